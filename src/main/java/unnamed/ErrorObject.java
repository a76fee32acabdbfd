/*
 * Holds an error with a numeric code, a description and a fixed "[object Error]" tag-12 string,
 * and points the caller's holder at itself with tag 14. The three constructors differ in where the
 * code and description come from and which ScriptContext runs calls. getProp falls back to number
 * and description only after own properties, the prototype and "constructor" all miss, and may
 * return null. invokeM answers toString and valueOf from errorString and sends other tag-15
 * properties to the ScriptContext.
 */
package unnamed;

import halc.com.halccollection;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import util.enum_.halcenum;
import util.vect.HalcVector;

public class ErrorObject extends unnamed.ScriptObject implements halccollection{
	public JsFunction scope;
	public int number;
	public String description;
	public halctype errorString;
	public unnamed.ScriptContext executor;
	public unnamed.SymbolMap properties;
	public ErrorObject(unnamed.ScriptGlobals scope,halctype code,halctype holder,unnamed.ScriptContext ctx)
	{
		super();
		this.executor=ctx;
		// Number is only set when code is given; otherwise it stays 0, which getProp reports as
		// "number".
		if(code!=null) this.number=(int)code.d; 
		this.scope=scope.errorObject;
		errorString=new halctype();
		errorString.type=12;
		errorString.s="[object Error]";
		properties=new unnamed.SymbolMap("a s p");
		// The caller's holder is retyped to tag 14 and made to point at this object, so the
		// caller sees the new error through it.
		holder.type=14;
		holder.obj=this;
		halctype toStr=new halctype();
		toStr.type=15;
		toStr.obj="function toString() { [native code] } ";
		properties.put("toString",toStr);
		halctype fval=new halctype();
		fval.type=15;
		fval.obj="function valueOf() { [native code] } ";
		properties.put("valueOf",fval);
	}
	public ErrorObject(unnamed.ScriptGlobals scope,halctype holder,halctype[] args)
	{
		super();
		// This constructor takes its ScriptContext from the globals' host rather than from a
		// parameter.
		this.executor=scope.host;
		// Expects args to hold at least two entries: [0] the numeric code (truncated to int) and [1]
		// the description text.
		this.number=(int)args[0].d; 
		this.description=args[1].s;
		this.errorString=new halctype();
		this.errorString.type=12;
		this.errorString.s="[object Error]";
		this.scope=scope.errorObject;
		holder.obj=this;
		holder.type=14;
		properties=new unnamed.SymbolMap("a s p");
		halctype toStr=new halctype();
		toStr.type=15;
		toStr.obj="function toString() { [native code] } ";
		properties.put("toString",toStr);
		halctype fval=new halctype();
		fval.type=15;
		fval.obj="function valueOf() { [native code] } ";
		properties.put("valueOf",fval);
	}
	public ErrorObject(unnamed.ScriptGlobals scope,halctype[] args,halctype holder,unnamed.ScriptContext ctx)
	{
		super();
		this.executor=ctx;
		// Same layout as the array constructor: args[0] is the code and args[1] the description; a
		// shorter array throws.
		this.number=(int)args[0].d; 
		this.description=args[1].s;
		this.errorString=new halctype();
		this.errorString.type=12;
		this.errorString.s="[object Error]";
		this.scope=scope.errorObject;
		holder.type=14;
		holder.obj=this;
		properties=new unnamed.SymbolMap("a s p");
		halctype toStr=new halctype();
		toStr.type=15;
		toStr.obj="function toString() { [native code] } ";
		properties.put("toString",toStr);
		halctype fval=new halctype();
		fval.type=15;
		fval.obj="function valueOf() { [native code] } ";
		properties.put("valueOf",fval);
	}
	public halctype getItem(halctype i) throws halcexcep 
	{
		return null; 
	}
	public halctype getProp(String propName) throws halcexcep
	{
		halctype prop=properties.get(propName);
		// A null scope is skipped here instead of being searched.
		if(prop==null&&scope!=null) prop=scope.lookupProp(propName);
		if(prop==null&&propName.equalsIgnoreCase("constructor"))
		{
			prop=new halctype();
			prop.type=15;
			prop.obj=scope;
		}
		// A name that nothing resolves, other than number and description, yields null rather than
		// a placeholder.
		if(prop==null){
			if(propName.compareTo("number")==0){
				halctype num=new halctype();
				num.type=4;
				// The code is returned whole as a double, e.g. -2146823281 stays
				// -2146823281.
				num.d=this.number;
				return num;
			}
			if(propName.compareTo("description")==0){
				halctype desc=new halctype();
				desc.type=12;
				// description is null after the first constructor, so the returned tag-12 value
				// then carries a null s.
				desc.s=this.description;
				return desc;
			}
		}
		return prop;
	}
	public halctype getErrorString() {
		// The same errorString instance is returned on every call, so changes the caller makes to
		// it show up in later toString and valueOf results.
		return errorString;
	}
	public halctype invokeM(String name,halctype arg) throws halcexcep
	{
		halctype v=null;
		if(name.compareTo("toString")==0)
		{
			v=TypeConverter.toText(errorString);
			return v;
		}
		if(name.compareTo("valueOf")==0)
		{
			v=new halctype();
			// This overload returns the text in s under tag 44, which getTypeCode in the other
			// objects reduces to 12. The array overload returns it in obj under tag 32.
			v.type=44;
			v.s=TypeConverter.toText(errorString).s;
			return v;
		}
		halctype func=getProp(name);
		// A null func means nothing resolved the name, and null is returned to the caller.
		if(func!=null)
		{
			if(func.type==15)
			{
				halctype[] args=null;
				if(arg!=null)
				{
					args=new halctype[1];
					args[0]=arg;
				}
				halctype thisValue=new halctype();
				thisValue.obj=this;
				thisValue.type=2;
				v=executor.invokeCallable(func, args, thisValue);
			}
		}
		return v;
	}
	public halctype invokeM(String name,halctype[] args) throws halcexcep
	{
		halctype v=null;
		// As in the single-argument overload, toString is answered directly from errorString.
		if(name.compareTo("toString")==0){
			v=TypeConverter.toText(errorString);
			return v;
		}
		if(name.compareTo("valueOf")==0){
			v=new halctype();
			v.type=32;
			v.obj=TypeConverter.toText(errorString).s;
			return v;
		}
		halctype func=getProp(name);
		if(func!=null){
			if(func.type==15){
				halctype[] args2=null;
				if(args!=null){
					int nround=0;
					int len=args.length;
					args2=new halctype[len];
					for(nround=0;nround<len;nround++) args2[nround]=args[nround];
				}
				halctype thisValue=new halctype();
				thisValue.obj=this;
				thisValue.type=2;
				v=executor.invokeCallable(func, args2, thisValue);
			 }
		}
		return v;
	}
	public halcenum newEnum() throws halcexcep
	{
		halcenum names=new halcenum();
		HalcVector tVct=scope.getPropTable().getKeys();
		for(int n=tVct.size()-1;n>=0;n--){
			halctype i=new halctype();
			i.type=12;
			i.s=(String)tVct.elementAt(n);
			names.add(i);
		}
		tVct=properties.getKeys();
		int len=tVct.size();
		for(int n=2;n<len;n++){
			halctype i=new halctype();
			i.type=12;
			i.s=(String)tVct.elementAt(n);
			names.add(i);
		}
		// number and description are appended last, after the reversed prototype keys and the own
		// keys from index 2 on, even when no description was set.
		halctype i=new halctype();
		i.type=12;
		i.s="number";
		names.add(i);
		i=new halctype();
		i.type=12;
		i.s="description";
		names.add(i);
		return names;
	}
	public void setItem(halctype i, halctype v) throws halcexcep { 
	}
	public void setProp(String name,halctype value) throws halcexcep
	{
		if(properties==null){
			properties=new unnamed.SymbolMap(name);
			properties.value=value;
		}else{
			properties.put(name,value);
		}
	}
}
