/*
 * Declares what a script-visible object provides: named property reads and writes, a default
 * property, method calls with one or several halctype arguments, lists of method and property
 * names, and reference bookkeeping through addRef, hasRef and destroy.
 */
package halc.com;

import halc.datatype.halctype;
import halc.exception.halcexcep;

public interface halcwrap {
	abstract void addRef(int i);
	abstract void destroy();
	abstract halctype getDeftProp() throws halcexcep;
	abstract String[] getMethodNames();
	abstract Object getObject();
	abstract halctype getProp(String name) throws halcexcep;
	abstract String[] getPropNames();
	abstract String getTypeName();
	abstract boolean hasDefProp();
	abstract boolean hasRef();
	abstract halctype invokeM(String name, halctype post) throws halcexcep;
	abstract halctype invokeM(String name, halctype[] post) throws halcexcep;
	abstract void setDeftProp(halctype item) throws halcexcep;
	abstract void setProp(String name, halctype item) throws halcexcep;
	abstract void setProp(String name, halctype[] item) throws halcexcep;
}
