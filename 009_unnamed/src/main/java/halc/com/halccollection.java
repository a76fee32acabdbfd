/*
 * Declares keyed get and set of halctype items plus a ValueEnumerator over them.
 */
package halc.com;

import halc.datatype.halctype;
import halc.exception.halcexcep;

import unnamed.ValueEnumerator;

public interface halccollection 
{
	public halctype getItem (halctype item) throws halcexcep;
	public void setItem(halctype item, halctype obj) throws halcexcep;
	public ValueEnumerator newEnum() throws halcexcep;
}
