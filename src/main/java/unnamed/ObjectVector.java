/*
 * Keeps objects in an array that grows by 10 slots as it fills, with count as the next free index
 * and elements past count ignored.
 */
package unnamed;

public class ObjectVector implements java.lang.Cloneable{

	public static final int DEFAULT_SIZE = 10;
	public static final int GROWTH = 10;

	public Object[] elements = null;
	public int count = -1;
	public int capacity = -1;


	public ObjectVector( )
	{
		capacity = DEFAULT_SIZE;
		elements = new Object[capacity];
		count = 0;
	}

	public ObjectVector( int capacity )
	{
		this.capacity = capacity;
		this.elements = new Object[this.capacity];
		this.count = 0;
	}

	public void push( Object obj )
	{
		// The check grows one slot early: with capacity 10, the push made at count 9 grows the
		// array to 20.
		if( ( count + 1 ) >= capacity )
			grow( );
		elements[count++] = obj;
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


	public Object get( int i )
	{
		return elements[i];
	}

	public boolean isEmpty( )
	{
		return (count == 0) ? true : false;
	}

	private void grow( ){
		Object[] oldRef = elements;
		capacity += GROWTH;
		elements = new Object[capacity];
		System.arraycopy( oldRef, 0, elements, 0, oldRef.length );
		oldRef = null;
	}

	public void clear( )
	{
		count = 0;
	}

	public void remove( int index )
	{
		// Later elements shift left one place, and the old last slot keeps its reference.
		for( int i=index; i<count-1; i++ )
			elements[i] = elements[i+1];
		count--;
	}

	public int size( )
	{
		return count;
	}
}
