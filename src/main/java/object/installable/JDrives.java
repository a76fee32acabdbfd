/*
 * Exposes a collection to scripts as a Drives object, with a read-only Count property and an Item
 * method, both matched by name ignoring case. getProp and invokeM hand off to inherited collection
 * helpers (getCount0, getItem, setItem), and any unsupported name raises error 438. newEnum copies
 * the items into an enumeration, and a plain counter tracks references.
 */
package object.installable;

import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import object.buildin.collection;

import script.dT.basicData;

import util.enum_.halcenum;

public class JDrives extends collection implements halcwrap, basicData {
	public static String[] methodNames = {"Item"};
	public String[] propNames = {"Count", "Item"};
	/**
	 * addRef adds any delta, negative included, and hasRef is true whenever the sum is nonzero.
	 */
	public int                     refCount3    = 0;

	public void RemoveAll() {
		this.collect.removeAllElements();
	}
	public void addRef(int i) {
		this.refCount3 += i;
	}
	/**
	 * Only empties the collection; refCount3 is left as it is.
	 */
	public void destroy() {
		this.RemoveAll();
	}
	public halctype getDeftProp() throws halcexcep {
		throw new halcexcep(65535, "Drives Object", "halc.resource.ObjRuntmErrRes");
	}
	public String[] getMethodNames() {
		return methodNames;
	}
    public Object getObject() {
        return this;
    }
	public halctype getProp(String name) throws halcexcep {
		halctype ht = new halctype();
		if (name.equalsIgnoreCase("Count")) {
			ht.type = 4;
			ht.d    = this.getCount0();
			return ht;
		}
		// "Item" is listed in propNames yet still lands here, because only Count is readable as a
		// property.
		throw new halcexcep(438, "Runtime error", "halc.resource.ObjRuntmErrRes");
	}
	public String[] getPropNames() {
		return this.propNames;
	}
	public String getTypeName() {
		return "Drives";
	}
	public boolean hasDefProp() {
		return false;
	}
	public boolean hasRef() {
		if (this.refCount3 == 0) return false;
		return true;
	}
	public halctype invokeM(String name, halctype args) throws halcexcep {
		halctype ht = new halctype();
		if(name.equalsIgnoreCase("Item")){
			return this.getItem(args);
		}
		throw new halcexcep(438, "Runtime error", "halc.resource.ObjRuntmErrRes");
	}
	public halctype invokeM(String name, halctype[] args) throws halcexcep {
		halctype ht = new halctype();
		// Item with two arguments writes args[1] at position args[0]; any other argument count
		// falls through to error 438.
		if(name.equalsIgnoreCase("Item")&&args.length==2){
			this.setItem(args[0],args[1]);
			ht.type = 1;
			return ht;
		}
		throw new halcexcep(438, "Runtime error", "halc.resource.ObjRuntmErrRes");
	}
	public halcenum newEnum() throws halcexcep {
		halcenum he = new halcenum();
		int size = this.collect.size();
		// An empty collection gives an empty enumeration.
		if(size<1) return he;
		// items are 1-based
		for(int i=1;size>=i;i++){
			// With size 3 this calls getItem(1), getItem(2), then getItem(3).
			he.add((halctype)this.getItem(i));
		}
		return he;
	}
	public void setDeftProp(halctype ht) throws halcexcep {
		throw new halcexcep(65535, "Drives Object", "halc.resource.ObjRuntmErrRes");
	}
	public void setProp(String name, halctype obj) throws halcexcep {
		throw new halcexcep(438, "Runtime error", "halc.resource.ObjRuntmErrRes");
	}
	/**
	 * Like the single-value overload, this rejects every name, so no property can be written.
	 */
	public void setProp(String name, halctype[] ars) throws halcexcep {
		throw new halcexcep(438, "Runtime error", "halc.resource.ObjRuntmErrRes");
	}
}
