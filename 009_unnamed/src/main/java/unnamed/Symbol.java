/*
 * Represents a named symbol carrying a halctype value, linked to other symbols through child and
 * sibling references.
 */
package unnamed;

import halc.datatype.halctype;

public class Symbol implements java.lang.Cloneable{


public Symbol( String name )
{
	this.name = name;
	owner = null;
	index = -1;
	enabled = true;
}

public String name;
public halctype value;
public int kind;
public Recorder owner;
public Symbol child;
public Symbol sibling;
public int index = -1;
public boolean enabled;



public Object clone( )
{
	Symbol cOvr = null;

	try{
		cOvr = (Symbol)super.clone( );

	cOvr.name = name;
	// A null value is copied as null.
	cOvr.value = ( value != null ) ? (halctype)value.clone( ) : null;
	cOvr.kind = kind;
	cOvr.owner = owner;

	// Child and sibling are cloned recursively, so the whole linked chain below this symbol is
	// copied, while owner stays shared.
	if( child != null )
		cOvr.child = (Symbol)child.clone( );

	if( sibling != null )
		cOvr.sibling = (Symbol)sibling.clone( );

	cOvr.index = index;
	cOvr.enabled = enabled;
	}
	catch( Exception e )
	{
		e.printStackTrace( );
		return null;
	}
return cOvr;
}

public void reset( )
{
	// Child, sibling, kind and enabled are left as they are.
	value = null;
	owner = null;
	name = null;
	index = -1;
}
}
