/*
 * Wraps one string or an array of strings as a script value with a count, indexed items and a
 * joined text form. The default and the Value property both return the entries joined with ", ",
 * and a single empty string counts as zero items. Indexing differs by entry point: getItem(int)
 * and the script method getItem are 0-based, while getItem(halctype) and the method Item are
 * 1-based.
 */
package object.buildin;

import halc.com.halccollection;
import halc.com.halcwrap;
import halc.datatype.halcarr;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import script.dT.basicData;

import unnamed.ValueEnumerator;

public class multivalues implements halcwrap,basicData,halccollection
{
	/**
	 * Holds the array passed to the constructor itself, so setItem writes into that array.
	 */
	public String values[] = null;

	/**
	 * A String becomes a one-element array; anything else is cast to String[].
	 */
	public multivalues(Object name)
	{
		if (name instanceof String){
			values= new String[1];
			values[0] = (String) name;
		}
		else {
			values = (String[]) name;
		}
	}
	public void addRef(int no) {
	}

	public void destroy() {
	}

	/**
	 * For example {""} gives 0, while {"a",""} gives 2.
	 */
	public int getCount() {
		if (values.length==1&&"".equals(values[0]))
			return 0;
		else
	     return values.length;
	}

	public halctype getDeftProp() throws halcexcep {
		halctype ret=new halctype();
		ret.s=this.getValue();
		ret.type=("".equals(ret.s)?(byte)1:(byte)12);
		return ret;
	}

	/**
	 * Positions at or past the end print a message and return null.
	 */
	public String getItem(int key) {
		if (key>=values.length) {
			System.out.println("array index overflow");
			return null;
		}
		return values[key];
	}

	/**
	 * 1-based: for {"a","b"}, key 2 reads values[1]; keys outside 1 to getCount leave s unset.
	 */
	public halctype getItem(halctype key) throws halcexcep {
		halctype ret=new halctype();
		int iKey=pubopt.toInt(key);
		if (iKey>0&&iKey<=getCount())
		  ret.s=values[iKey-1];
		ret.type = (ret.s == "" ? (byte)1 : (byte)12);
		return ret;
	}


	public String[] getMethodNames() {
		return null;
	}

	public Object getObject() {
		return this;
	}

	/**
	 * Unknown property names return an empty halctype without error.
	 */
	public halctype getProp(String prop) throws halcexcep {
	     halctype ret=new halctype();
		 if (prop.equalsIgnoreCase("Value")){
		  ret.s=this.getValue();
		  ret.type=(ret.s==""?(byte)1:(byte)12);
		 }
		else if (prop.equalsIgnoreCase("Count")){
			ret.type=4;
			ret.d=this.getCount();
		}
		else if (prop.equalsIgnoreCase("Item")){
			ret.type=12;
			ret.s=getValue();
		}
		else if (prop.equalsIgnoreCase("getobjvalue")){
			ret.type=16;
			String[] s=this.getobjvalue();
			int len=s.length;
			halctype[] vv = new halctype[len];
			for (int i = 0; i < len; i++) {
				vv[i] = new halctype();
				vv[i].type = 12;
				vv[i].s = s[i];
			}
			// One-dimensional array whose sub[0] holds the upper bound, so three values give 2.
			halcarr arr = new halcarr();
			arr.dim = 1;
			arr.array = vv;
			arr.sub = new int[1];
			arr.sub[0] = len - 1;
			ret.obj = arr;
			return ret;
		}

	  return ret;
	}

	public String[] getPropNames() {
		return null;
	}

	public String getTypeName() {
		return "";
	}

	public String getValue() {
		String ret="";
		if (values.length>0){
		int len=values.length;
		ret=values[0];
		for (int i=1;i<len;i++){
			ret=ret+", "+values[i];
		}
		}
		return ret;
	}

	public String [] getobjvalue(){
		return values;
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
			int no=pubopt.toInt(arg);
			ret.s=this.getItem(no);
			ret.type =(ret.s==""?(byte)1:(byte)12);

		}else if (methodName.equalsIgnoreCase("Item")){
			// Item is 1-based, so Item(1) reads values[0] while getItem(1) reads values[1].
			int no=pubopt.toInt(arg)-1;
			ret.s=this.getItem(no);
			ret.type =(ret.s==""?(byte)1:(byte)12);
		}
		return ret;
	}

	public halctype invokeM(String methodName, halctype[] args) throws halcexcep {
		halctype ret=new halctype();
		if ( methodName.equalsIgnoreCase("setItem")){
			this.setItem(pubopt.toInt(args[0]),pubopt.toString(args[1]));
		}
		return ret;
	}

	public ValueEnumerator newEnum() throws halcexcep {
		ValueEnumerator vEnum = new ValueEnumerator();
		// Uses getCount, so a lone "" yields no elements.
		int mySize = getCount();
		halctype el;
		for (int i = 0; i < mySize; i++) {
			el = new halctype();
			el.s = values[i];
			el.type=(el.s==""?(byte)1:(byte)12);
			vEnum.add(el);
		}
		return vEnum;
	}

	public void setCount(int a) {
		//the count can't be set
	}

	public void setDeftProp(halctype value) throws halcexcep {
		this.setValue(pubopt.toString(value));
	}

	/**
	 * 0-based, unlike getItem(halctype).
	 */
	public void setItem(int key, String value) {
		values[key]=value;
	}

	public void setItem(halctype key, halctype value) throws halcexcep {
	}

	public void setProp(String prop, halctype value) throws halcexcep {
		if (prop.equalsIgnoreCase("Value")){
			this.setValue(pubopt.toString(value));
		}
		else if(prop.equalsIgnoreCase("Count")){
			this.setCount(pubopt.toInt(value));
		}
	}

	public void setProp(String prop,halctype args[]) throws halcexcep
	{
	}

	public void setValue(String value) {
	}

	public String toString() {
		String ret = "";
		if (values.length > 0) {
			int len = values.length;
			ret = values[0];
			for (int i = 1; i < len; i++) {
				ret = ret + ", " + values[i];
			}
		}
		return ret;
	}
}
