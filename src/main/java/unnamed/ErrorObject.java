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
	public ErrorObject(unnamed.ScriptGlobals scope,halctype v1,halctype v2,unnamed.ScriptContext ctx)
	{
		super();
		this.executor=ctx;
		// Number is only set when v1 is given; otherwise it stays 0, which getProp reports as
		// "number".
		if(v1!=null) this.number=(int)v1.d; 
		this.scope=scope.errorObject;
		errorString=new halctype();
		errorString.type=12;
		errorString.s="[object Error]";
		// The map is seeded with "a s p" before toString and valueOf are added; newEnum skips the
		// first two keys on that basis.
		properties=new unnamed.SymbolMap("a s p");
		// The caller's holder v2 is retyped to tag 14 and made to point at this object, so the
		// caller sees the new error through it.
		v2.type=14;
		v2.obj=this;
		halctype toStr=new halctype();
		toStr.type=15;
		toStr.obj="function toString() { [native code] } ";
		properties.put("toString",toStr);
		halctype fval=new halctype();
		fval.type=15;
		fval.obj="function valueOf() { [native code] } ";
		properties.put("valueOf",fval);
	}
	public ErrorObject(unnamed.ScriptGlobals scope,halctype v1,halctype[] v2)
	{
		super();
		// Expects v2 to hold at least two entries: [0] the numeric code (truncated to int) and [1]
		// the description text.
		this.number=(int)v2[0].d; 
		this.description=v2[1].s;
		this.errorString=new halctype();
		this.errorString.type=12;
		this.errorString.s="[object Error]";
		this.scope=scope.errorObject;
		v1.obj=this;
		v1.type=14;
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
	public ErrorObject(unnamed.ScriptGlobals scope,halctype[] v1,halctype v2,unnamed.ScriptContext ctx)
	{
		super();
		this.executor=ctx;
		// Same layout as the array constructor: v1[0] is the code and v1[1] the description; a
		// shorter array throws.
		this.number=(int)v1[0].d; 
		this.description=v1[1].s;
		this.errorString=new halctype();
		this.errorString.type=12;
		this.errorString.s="[object Error]";
		this.scope=scope.errorObject;
		v2.type=14;
		v2.obj=this;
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
	/**
	 * Lookup order is own properties, then the prototype function, then a synthesized
	 * "constructor", and last the number and description fields. An own or inherited property
	 * named "number" shadows the field.
	 */
	public halctype getProp(String propName) throws halcexcep
	{
		halctype header=properties.get(propName);
		// scope is checked for null here only; newEnum dereferences it without a check.
		if(header==null&&scope!=null) header=scope.lookupProp(propName);
		if(header==null&&propName.equalsIgnoreCase("constructor"))
		{
			header=new halctype();
			header.type=15;
			header.obj=scope;
		}
		if(header==null){
			if(propName.compareTo("number")==0){
				halctype num=new halctype();
				num.type=4;
				// The cast keeps the result whole, e.g. a code of -2146823281 is returned
				// unchanged as a double.
				num.d=(int)this.number;
				return num;
			}
			if(propName.compareTo("description")==0){
				halctype desc=new halctype();
				desc.type=12;
				desc.s=this.description;
				return desc;
			}
		}
		return header;
	}
	public halctype getErrorString() {
		return errorString;
	}
	/**
	 * toString and valueOf are answered directly from errorString and never reach the property map
	 * entries with the same names.
	 */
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
			// This overload tags valueOf's result 44 with the text in s, while the array overload
			// uses tag 32 with the text in obj; callers may rely on either form.
			v.type=44;
			v.s=TypeConverter.toText(errorString).s;
			return v;
		}
		halctype func=getProp(name);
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
				halctype ctxobj=new halctype();
				ctxobj.obj=this;
				// The receiver is passed as a tag-2 holder pointing at this object.
				ctxobj.type=2;
				v=executor.invokeCallable(func, args, ctxobj);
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
					// Arguments are copied element by element into a fresh array, so the callee
					// cannot replace the caller's slots.
					for(nround=0;nround<len;nround++) args2[nround]=args[nround];
				}
				halctype ctxobj=new halctype();
				ctxobj.obj=this;
				ctxobj.type=2;
				v=executor.invokeCallable(func, args2, ctxobj);
			 }
		}
		return v;
	}
	/**
	 * Prototype keys are listed last to first, then own keys from index 2 on, then the number and
	 * description fields.
	 */
	public halcenum newEnum() throws halcexcep
	{
		halcenum enu=new halcenum();
		HalcVector tVct=scope.getPropTable().getKeys();
		for(int n=tVct.size()-1;n>=0;n--){
			halctype i=new halctype();
			i.type=12;
			i.s=(String)tVct.elementAt(n);
			enu.add(i);
		}
		tVct=properties.getKeys();
		int len=tVct.size();
		for(int n=2;n<len;n++){
			halctype i=new halctype();
			i.type=12;
			i.s=(String)tVct.elementAt(n);
			enu.add(i);
		}
		halctype i=new halctype();
		i.type=12;
		i.s="number";
		enu.add(i);
		i=new halctype();
		i.type=12;
		i.s="description";
		enu.add(i);
		return enu;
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
