/*
 * Holds a named list of IntStack2 nodes that are read in order through a cursor, plus start and
 * end positions that stay -1 until their setters run.
 */
package unnamed;

public class Block2 implements java.lang.Cloneable{

public String name;
public int start = -1;
public int depth;
public int width;
public int end = -1;
public ObjectList nodes = null;
public int cursor = 0;

public Block2( int depth, int width, String name )
{
	// Stores one more than the depth passed in, so a depth of 2 is kept as 3.
	this.depth = depth + 1;
	this.width = width;
	this.name = name;
	nodes = new ObjectList( );
}

public void add( IntStack2 node )
{
	nodes.add( node );
}

public Object clone( )
{
	Object cOvr = null;
	try
	{
		cOvr = super.clone( );
	}
	catch( Exception e )
	{
		return null;
	}
return cOvr;
}

public int getStart( )
{
	return this.start;
}

public int getEnd( )
{
	return this.end;
}

public IntStack2 next( )
{
	return (IntStack2)nodes.get( cursor++ );
}

public IntStack2 nextOrNull( )
{
if( cursor < nodes.size( ) )
	return (IntStack2)nodes.get( cursor++ );
// Past the last node this returns null and leaves the cursor where it is.
return null;
}

public void rewind( )
{
	cursor = 0;
}

public void setStart( int start )
{
	this.start = start;
}

public void setEnd( int end )
{
	this.end = end;
}

}
