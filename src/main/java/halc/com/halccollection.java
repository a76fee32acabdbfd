/*
 * Declares indexed reading and writing of halctype items by a halctype index, and enumeration of
 * the items through newEnum.
 */
package halc.com;

import halc.datatype.halctype;
import halc.exception.halcexcep;

import util.enum_.halcenum;

public interface halccollection {
	abstract halctype getItem(halctype index) throws halcexcep;
	abstract halcenum newEnum() throws halcexcep;
	abstract void setItem(halctype index, halctype item) throws halcexcep;
}
