/*
 * Wraps a list of strings for dynamic callers, built from one String or a String array, and
 * exposes it by count, by position and as one joined string. getValue and toString join the
 * entries with ', ', so {"a","b"} reads as 'a, b'. getItem(halctype) and the Item method count
 * positions from 1, while getItem(int) and setItem(int, String) index the array from 0. Missing
 * entries come back with type code 1 and a null string.
 */
package object.buildin;

import halc.com.halccollection;
import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import script.dT.basicData;

import util.enum_.halcenum;

public class multivalues implements halcwrap,basicData,halccollection{
	public String[] values = null;
	/**
	 * A null argument is not a String, so the cast leaves values null and getCount reports 0.
	 */
	public multivalues(Object items){
		if( items instanceof String ){
			values = new String[1];
			values[0] = (String)items;
		}else values = (String[])items;
	}
	public void addRef(int count) {
	}
	public void destroy() {

	}
	public int getCount(){
		return values==null?0:values.length;
	}
	public halctype getDeftProp() throws halcexcep{
		halctype result = new halctype();
		result.s = getValue();
		result.type = result.s==null?(byte)1:12;
		return result;
	}
	public String getItem(int i) {
		// Index is 0-based; an index at or past the length gives null.
		if(i>=values.length) return null;
		return values[i];
	}
	public halctype getItem(halctype i) throws halcexcep {
		halctype result = new halctype();
		int ivalue = pubopt.toInt(i);
		// Converts a 1-based position, so 2 reads values[1]; anything outside 1 to getCount leaves
		// s null.
		if(ivalue>0&&ivalue<=getCount())
			result.s = values[ivalue-1];
		result.type = result.s==null?(byte)1:12;
		return result;
	}
	public String[] getMethodNames() {
		return null;
	}
	public Object getObject() {
		return this;
	}
	public halctype getProp(String propertyName) throws halcexcep {
		halctype result = new halctype();
		if(propertyName.equalsIgnoreCase("Value")){
			result.s = getValue();
			// An empty joined value is reported with type code 1 here, unlike getDeftProp, which
			// uses 1 only for null.
			result.type = result.s==null||result.s.equals("")?(byte)1:12;
		}else if(propertyName.equalsIgnoreCase("Count")){
			result.type = 4;
			result.d = getCount();
		}else if(propertyName.equalsIgnoreCase("Item")){
			result.s = getValue();
			if(result.s==null) result.type = 1;else result.type = 12;
		}else result.type = 1;
		return result;
	}
	public String[] getPropNames() {
		return null;
	}
	public String getTypeName() {
		return "IStringList";
	}
	public String getValue(){
		String result = null;
		// Returns null rather than an empty string when there are no values; toString gives "" in
		// the same case.
		if(values!=null&&values.length>0){
			int i = 1;
			int len = values.length;
			result = values[0];
			while(i<len){
				result += ", "+values[i];
				i = i+1;
			}
		}
		return result;
	}
	public String[] getobjvalue(){
		return values;
	}
	public boolean hasDefProp() {
		return true;
	}
	public boolean hasRef() {
		return false;
	}
	public halctype invokeM(String methodName, halctype param) throws
		halcexcep {
		halctype result = new halctype();
		if(methodName.equalsIgnoreCase("getItem")){
			// getItem passes the number straight to the 0-based getItem(int).
			result.s = getItem(pubopt.toInt(param));
			result.type = result.s==null?(byte)1:12;
		}else if(methodName.equalsIgnoreCase("Item")){
			if(param==null){
				result.s = getValue();
				if(result.s==null) result.type = 1;else result.type = 12;
			}else{
				// Item takes a 1-based position and shifts it to 0-based; missing values or a
				// position out of range raise error 65534 instead of returning null.
				int ivalue = pubopt.toInt(param)-1;
				if(values==null||ivalue<0||ivalue>values.length-1)
					throw new halcexcep(65534,"","halc.resource.ObjRuntmErrRes");
				result.s = getItem(ivalue);
				result.type = result.s==null?(byte)1:12;
			}

		}
		return result;
	}
	public halctype invokeM(String methodName, halctype[] param) throws
		halcexcep {
		halctype result = new halctype();
		if(methodName.equalsIgnoreCase("setItem")){
			// setItem writes by 0-based index into the existing array, which does not grow.
			setItem(pubopt.toInt(param[0]),pubopt.toString(param[1]));
		}
		return result;
	}
	public halcenum newEnum() throws halcexcep {
		halcenum items = new halcenum();
		int len = getCount();
		for(int i=0;i<len;++i){
			halctype item = new halctype();
			item.s = values[i];
			item.type = item.s==null?(byte)1:12;
			items.add(item);
		}
		return items;
	}
	public void setCount(int Value){
	}
	public void setDeftProp(halctype prop) throws halcexcep {
		setValue(pubopt.toString(prop));
	}
	public void setItem(int index,String Value){
		values[index] = Value;
	}
	public void setItem(halctype index, halctype Value) throws halcexcep {
	}
	public void setProp(String PropertyName, halctype PropertyValue) throws
		halcexcep {
		if(PropertyName.equalsIgnoreCase("Value")){
			setValue(pubopt.toString(PropertyValue));
		}else if(PropertyName.equalsIgnoreCase("Count")){
			setCount(pubopt.toInt(PropertyValue));
		}
	}
	public void setProp(String PropertyName, halctype[] params) throws halcexcep {

	}
	public void setValue(String value){

	}
	public String toString(){
		String result = "";
		if(values!=null&&values.length>0){
			int i = 1;
			int len = values.length;
			result = values[0];
			while(i<len){
				result += ", "+values[i];
				i = i+1;
			}
		}
		return result;
	}
}
