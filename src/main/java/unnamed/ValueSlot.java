/*
 * Pairs a halctype value with an int of attributes, both public and mutable.
 */
package unnamed;

import halc.datatype.halctype;

public class ValueSlot 
{
	public halctype value;
	public int attributes;
	public ValueSlot(halctype value,int attributes)
	{
		super();
		this.value=value;
		this.attributes=attributes;
	}
}
