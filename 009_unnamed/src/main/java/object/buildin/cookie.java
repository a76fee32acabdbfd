/*
 * Exposes a servlet cookie to a script runtime as an object whose properties, keyed sub-items and
 * default value are reached by name through the halcwrap calls. It holds two alternative contents:
 * a single string in value and keyed entries in items. Writing any item sets value to "", while
 * setValue swaps in an empty collection, so whichever was written last is what getDefault and
 * getDeftProp hand out, chosen by HasKeys. Script keys that arrive as wrapped objects are replaced
 * by their default property and retried; other keys go to the integer or string lookups by their
 * true type.
 */
package object.buildin;

import halc.com.halccollection;
import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import javax.servlet.http.Cookie;

import script.dT.basicData;

import unnamed.CaseInsensitiveStrings;
import unnamed.ValueEnumerator;
import util.cookie.CookieShare;

public class cookie extends Cookie implements halcwrap,basicData,halccollection,CookieShare
{
	/**
	 * Keyed sub-values, read by 1-based position in KeyAndValueGroup and newEnum; setValue and
	 * setDefault replace the whole collection rather than clearing it.
	 */
	public collection items=new collection();
	/**
	 * getValue and setValue are overridden to use this field, so after construction they neither
	 * read nor update the value held by the Cookie superclass.
	 */
	public String value;
	
	public cookie(String name, String value) {
		super(name, value);
		this.value=value;
	}
	/**
	 * A cookie counts as keyed as soon as one item is stored.
	 */
	public boolean HasKeys()
	{
		if (items==null||items.getCount0()==0) return false;
		else return true;
	}
	/**
	 * Joins entries as key=value with no separator between pairs, so a=1 and b=2 give "a=1b=2";
	 * with no items the result stays null rather than "".
	 */
	public String KeyAndValueGroup()
	{
		String key=null;
		if (items!=null){
			for (int i=1;i<=items.getCount0();i++){
				String k=(String)items.getItemkey(i);
				key=(key==null?"":key)+k+"="+getItem(k);
			}
			return key;
		}
		else
			return key;
	}
	public void addRef(int no) {
	}

	public void destroy() {
	}

	public Object getDefault() {
		if (HasKeys()) return items;
		else return value;
	}

	/**
	 * Type 32 with the collection in obj when keyed, otherwise type 12 with the plain string in s.
	 */
	public halctype getDeftProp() throws halcexcep {
		halctype ret=new halctype();
		if (HasKeys()){
			ret.type=32;
			ret.obj=items;
		}
		else{
			ret.type=12;
			ret.s=value;
		}
		return ret;
	}

	public int getExpires() {
		return super.getMaxAge();
	}

	/**
	 * Any exception from the collection, such as a missing position, becomes "" instead of being
	 * passed on.
	 */
	public String getItem(int key) {
		try{
			return (String)items.getItem(key);
		}catch(Exception ex){
			return "";
		}
	}

	/**
	 * An object key is replaced by its default property and looked up again, one wrapper level per
	 * call; a null default ends in error 438, and a null result is returned with type 1.
	 */
	public halctype getItem(halctype key) throws halcexcep {
		halctype ret=new halctype();
		ret.type=12;
		byte type2 = pubopt.getTrueType(key.type);
		if (type2 == 32) {
			halcwrap r = (halcwrap) key.obj;
			halctype d = r.getDeftProp();
			if (d == null) {
				throw new halcexcep(438, null, null);
			} else {
				return getItem(d);
			}
		} else if (type2 != 12) {
			ret.s=this.getItem(pubopt.toInt(key));
		} else {
			ret.s=this.getItem(pubopt.toString(key));
		}
		if (ret.s==null) ret.type=1;
		return ret;
	}

	public String getItem(String key) {
		try{
			return (String)items.getItem(key);
		}catch(Exception ex){
			return "";
		}
	}

	/**
	 * getProp and setProp binary-search this array, so it must stay sorted case-insensitively, and
	 * its positions fix the switch cases: 0 is Count, 2 Expires, 6 Value; -1 is treated as no
	 * match.
	 */
	public String[] propNames = new String[] {"Count", "Domain",
			"Expires", "HasKeys", "Path", "Secure", "Value"};

	public String[] getMethodNames() {
		return new String[]{"HasKeys"};
	}

	public Object getObject() {
		return this;
	}

	public halctype getProp(String prop) throws halcexcep {
		int index = CaseInsensitiveStrings.binarySearch(propNames, prop);
		halctype ret=new halctype();
		if (index != -1) {
			switch (index) {
				case 0:
					ret.type=4;
					ret.d=items.getCount0();
					break;
				case 1:
					ret.type=12;
					ret.s=((Cookie)this).getDomain();
					break;
				case 2:
					ret.type=9;
					ret.d=getExpires();
					break;
				case 3:
					ret.type=2;
					// Booleans are given as -1 for true and 0 for false, here and for Secure.
					ret.d=HasKeys()?-1:0;
					break;
				case 4:
					ret.type=12;
					ret.s=((Cookie)this).getPath();
					break;
				case 5:
					ret.type=2;
					ret.d=((Cookie)this).getSecure()?-1:0;
					break;
				case 6:
					ret.type=12;
					ret.s=getValue();
					break;
			}
		} else {
			throw new halcexcep(438, "Cookie Object",
								"halc.resource.ObjRuntmErrRes");
		}
		return ret;
	}

	/**
	 * Lists only the five names setProp acts on; Count and HasKeys fall through its switch without
	 * effect.
	 */
	public String[] getPropNames() {
		return new String[]{"Domain","Expires","Path","Secure","Value"};
	}

	public String getTypeName() {
		return "Cookie";
	}

	public String getValue() {
		return value;
	}

	public boolean hasDefProp() {
		return true;
	}

	public boolean hasRef() {
		return false;
	}

	public halctype invokeM(String methodName, halctype arg) throws halcexcep {
		halctype ret=new halctype();
		if(methodName.equalsIgnoreCase("getItem")){
			ret.type=12;
			byte type2 = pubopt.getTrueType(arg.type);
			if (type2 == 32) {
				halcwrap r = (halcwrap) arg.obj;
				halctype d = r.getDeftProp();
				if (d == null) {
					throw new halcexcep(438, null, null);
				} else {
					return invokeM(methodName,d);
				}
			} else if (type2 != 12) {
				ret.s=this.getItem(pubopt.toInt(arg));
			} else {
				ret.s=this.getItem(pubopt.toString(arg));
			}
		}
		else
			throw new halcexcep(438, "Cookie Object",
					  "halc.resource.ObjRuntmErrRes");
		return ret;
	}

	/**
	 * Only setItem is accepted, with args[0] as key and args[1] as value; args[0] is read before
	 * the name check, so an empty array fails even for an unknown name.
	 */
	public halctype invokeM(String methodName, halctype[] args) throws
			halcexcep {
		halctype ret=new halctype();
		byte type2=pubopt.getTrueType(args[0].type);
		if (methodName.equalsIgnoreCase("setItem")) {
			if (type2 == 32) {
				halcwrap r = (halcwrap) args[0].obj;
				halctype d = r.getDeftProp();
				// The unwrapped key is written back into the caller's array before recursing, and
				// the recursive result is dropped for the empty ret.
				args[0] = d;
				if (d == null) {
					throw new halcexcep(438, null, null);
				} else {
					invokeM(methodName,args);
					return ret;
				}
			} else if (type2 != 12) {
				this.setItem(pubopt.toInt(args[0]),pubopt.toString(args[1]));
			} else {
				this.setItem(pubopt.toString(args[0]),pubopt.toString(args[1]));
			}
		}else{
			throw new halcexcep(438, "Cookie Object",
								"halc.resource.ObjRuntmErrRes");
		}
		return ret;
	}

	/**
	 * Enumerates keys, not values, each with the key in s.
	 */
	public ValueEnumerator newEnum() throws halcexcep {
		ValueEnumerator vEnum = new ValueEnumerator();
		int mySize=items.getCount0();
		halctype el;
		for (int i = 1; i <= mySize; i++) {
			el = new halctype();
			el.type = 12;
			el.s = (String)items.getItemkey(i);
			vEnum.add(el);
		}
		return vEnum;

	}

	/**
	 * A collection replaces items and keeps value; anything else is cast to String, stored as
	 * value, and items is reset.
	 */
	public void setDefault(Object value) {
	  if (value instanceof collection){
			items=(collection)value;
		}
	  else{
	  items=new collection();
		this.value=(String)value;
		}
	}

	public void setDeftProp(halctype value) throws halcexcep {

	}

	public void setExpires(int a) {
		super.setMaxAge(a);
	}

	public void setItem(int key, String value) throws halcexcep {
		items.setItem(key,value);
		this.value="";
	}

	public void setItem(halctype key, halctype value) throws halcexcep {
		byte type2 = pubopt.getTrueType(key.type);
		if (type2 == 32) {
			halcwrap r = (halcwrap) key.obj;
			halctype d = r.getDeftProp();
			if (d == null) {
				throw new halcexcep(438, null, null);
			} else {
			   setItem(d,value);
			}
		} else if (type2 != 12) {
			this.setItem(pubopt.toInt(key),pubopt.toString(value));
		} else {
			this.setItem(pubopt.toString(key),pubopt.toString(value));
		}
	}

	/**
	 * Exceptions are swallowed; value is cleared only if the store succeeded.
	 */
	public void setItem(String key, String value) {
	  try{
			items.setItem(key,value);
			this.value="";
		}catch(Exception ex){}
	}

	public void setProp(String prop, halctype value) throws halcexcep {
		int index = CaseInsensitiveStrings.binarySearch(propNames, prop);
		if (index != -1) {
			switch (index) {
				case 1:
					((Cookie)this).setDomain(pubopt.toString(value));
					break;
				// The caller's value type is changed in place before conversion: 5 becomes 9, 70
				// becomes 73, 40 becomes 41, exactly 32 stays, and 64 becomes 41.
				case 2:
					// force base type 9 while keeping the 32/64 flag bits
					if (value.type < 32) {
						value.type = 9;
					} else if (value.type > 64) {
						value.type = 73;
					} else if (value.type > 32) {
						value.type = 41;
					}
					setExpires(pubopt.toInt(value));
					break;
				case 4:
					((Cookie)this).setPath(pubopt.toString(value));
					break;
				case 5:
					((Cookie)this).setSecure(pubopt.toDouble(value) != 0.0);
					break;
				case 6:
					setValue(pubopt.toString(value));
					break;
			}
		} else {
			throw new halcexcep(438, "Cookie Object",
								"halc.resource.ObjRuntmErrRes");
		}
	}

	public void setProp(String prop,halctype args[]) throws halcexcep
	{
	}
	public void setValue(String value) {
		this.value=value;
		items=new collection();
	}
}
