/*
 * Wraps an enumeration so callers can walk it with atEnd, item, moveFirst and moveNext. The
 * constructor accepts only a tag-16 array or a tag-32 collection. It takes the enumeration from
 * ScriptArray.enumerateValues or halccollection.newEnum. A null source, or one whose enumeration
 * throws, gives an empty halcenum. invokeM handles the four cursor names itself. When that yields
 * no value, the name is looked up through getProp, a tag-15 result is run by the ScriptContext,
 * and a tag-1 value is the last resort.
 */
package unnamed;

import halc.com.halccollection;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import util.enum_.halcenum;
import util.vect.HalcVector;

public class EnumeratorObject extends unnamed.ScriptObject implements halccollection{

	public int index=0;
	public int count=0;
	public JsFunction scope;
	public unnamed.SymbolMap properties;
	public halcenum enumeration;
	public halctype enumeratorValue;
	public unnamed.ScriptContext executor;
	public String[] methodNames5={"atEnd","item","moveFirst","moveNext"};
	public String[] basicMethodNames={"toString","valueOf"}; 
	public EnumeratorObject(unnamed.ScriptGlobals scope,halctype arrayObj,halctype v,unnamed.ScriptContext ctx) throws halcexcep
	{
		super();
		byte typeCode=-1;
		if(arrayObj!=null){
			// getTypeCode masks tags above 32, so a source tagged 48 passes as 16 and is cast to
			// ScriptArray.
			typeCode=getTypeCode(arrayObj);
			if(typeCode!=32&&typeCode!=16) 
				throw new halcexcep(451, "ijscript.object.JEnu", "halc.resource.ijsRunErrRes");
		}
		this.scope=scope.enumeratorObject;
		// Marks the shared prototype hidden and names it, affecting every user of that
		// prototype.
		this.scope.hidden=true;
		this.scope.setName("Enumerator");
		this.properties=new unnamed.SymbolMap("a s p");
		halctype toStr=new halctype();
		toStr.type=15;
		toStr.obj="function toString() { [native code] } ";
		properties.put("toString",toStr);
		halctype fval=new halctype();
		fval.type=15;
		fval.obj="function valueOf() { [native code] } ";
		properties.put("valueOf",fval);
		this.enumeratorValue=v;
		// The caller's v is made to reference this enumerator and is also kept as enumeratorValue.
		v.obj=this;
		this.executor=ctx;
		if(arrayObj==null) enumeration=new halcenum();
		else
		{
			try 
			{
				if(typeCode==16) enumeration=((ScriptArray)arrayObj.obj).enumerateValues();
				else enumeration=((halccollection)arrayObj.obj).newEnum();
			}
			catch(Exception e) 
			{
			  // A failed enumeration is printed and an empty enumeration is used instead.
			  e.printStackTrace();
			  enumeration=new halcenum();
			}
		}
	}
	/**
	 * True once the enumeration reports no more elements, which is at once for an empty one.
	 */
	public boolean isAtEnd(){ if(enumeration.hasMoreElement()) return false; else return true; }
	public halctype getItem(halctype i) throws halcexcep { 
		return null; 
	}
	public String[] getMethodNames(){ return methodNames5; }
	/**
	 * Lookup order: own map, then prototype, then "constructor", then a tag-1 placeholder, so the
	 * result is never null.
	 */
	public halctype getProp(String propName) throws halcexcep{
		halctype prop=properties.get(propName);
		if(prop==null) prop=scope.lookupProp(propName);
		if(prop==null&&propName.equalsIgnoreCase("constructor")){
			prop=new halctype();
			prop.type=15;
			prop.obj=scope;
		}
		if(prop==null){ 
			prop=new halctype();
			prop.type=1;
		}
		return prop;
	}
	public String[] propNames3;
	public String[] getPropNames(){
		HalcVector tVct=properties.getKeys();
		String[] oldPropNames=scope.getPropNames();
		int len3=oldPropNames.length;
		int len=tVct.size();
		propNames3=new String[len+len3];
		System.arraycopy(oldPropNames,0,propNames3,0,len3);
		for(int n=0;n<len;n++) propNames3[n+len3]=tVct.elementAt(n).toString();
		return propNames3;
	}
	// Reduces a type tag to its base type code.
	public static byte getTypeCode(halctype v){
		// Here only tags 18 to 31 become 15, so tag 17 passes through unchanged, unlike in the
		// boolean object.
		byte type=v.type;
		if(type>32){
			return (byte)(type&0x001f);
		}else if(type==16){
			return type;   
		}else if(type>17&&type<32) type=15;
		return type;
	}
	public boolean hasDefProp(){ return false; }
	public halctype invokeM(String name,halctype arg) throws halcexcep
	{
		halctype v=null;
		if(name.equals("atEnd"))
		{
			v=new halctype();
			v.type=2;
			// atEnd is reported as a tag-2 value, 1 at the end and 0 otherwise.
			if(isAtEnd()) v.d=1;
			else v.d=0;
		}
		else
		{
			// Names are matched case-sensitively: "moveFirst" and "moveNext" match here, as
			// methodNames5 lists them; other spellings go to getProp.
			if (name.compareTo("item") == 0)
				v = getCurrentItem();
			else if (name.compareTo("moveFirst") == 0)
				moveFirst();
			else if (name.compareTo("moveNext") == 0)
				moveNext();
		}
		// moveFirst and moveNext leave v null, as does item when getCurrentItem fails. Those names
		// still go through getProp, so any tag-15 property of the same name is invoked after the
		// move.
		if(v==null)
		{
			halctype func = getProp(name);
			if (func.type == 15) {
				halctype[] args = null;
				if (arg != null) {
					args = new halctype[1];
					args[0] = arg;
				}
				halctype thisValue = new halctype();
				thisValue.obj = this;
				// The receiver handed to the callable wraps this object with tag 9.
				thisValue.type = 9;
				v = executor.invokeCallable(func, args, thisValue);
			}
		}
		if(v==null)
		{
			v=new halctype();
			v.type=1;
		}
		return v;
	}
	public halctype invokeM(String name,halctype[] args) throws halcexcep
	{
		halctype v=null;
		if(name.equals("atEnd"))
		{
			v=new halctype();
			v.type=2;
			if(isAtEnd()) v.d=1;
			else v.d=0;
		}
		else
		{
			if (name.compareTo("item") == 0)
				v = getCurrentItem();
			else if (name.compareTo("moveFirst") == 0)
				moveFirst();
			else if (name.compareTo("moveNext") == 0)
				moveNext();
		}
		if(v==null) 
		{
			halctype func=getProp(name);
			if(func.type==15)
			{
				halctype[] args2=null;
				if(args!=null)
				{
					int nround=0;
					int len=args.length;
					args2=new halctype[len];
					for(nround=0;nround<len;nround++) args2[nround]=args[nround];
				}
				halctype thisValue=new halctype();
				thisValue.obj=this;
				thisValue.type=9;
				v=executor.invokeCallable(func,args2,thisValue);
			}
		}
		if(v==null)
		{
			v=new halctype();
			v.type=1;
		}
		return v;
	}
	/**
	 * A null item becomes a tag-1 value. An exception from getItem is swallowed and null is
	 * returned, which invokeM treats as no result.
	 */
	public halctype getCurrentItem(){
		try {
			halctype v=enumeration.getItem();
			if(v==null){
				halctype undef=new halctype();
				undef.type=1;
				return undef;
			}else return v;
		}catch(Exception ex){}
		return null;
	}
	public void moveFirst(){
		// Rewinds by setting the enumeration's current index to 0.
		enumeration.setCurrentIndex(0);
	}
	public void moveNext(){
		enumeration.moveNext();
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
		// The first two own keys that getKeys reports are skipped.
		for(int n=2;n<len;n++){
			halctype i=new halctype();
			i.type=12;
			i.s=(String)tVct.elementAt(n);
			names.add(i);
		}
		return names;
	}
	public void setItem(halctype i, halctype v) throws halcexcep { 
	}
	public void setProp(String name,halctype value) throws halcexcep{
		if(properties==null){
			properties=new unnamed.SymbolMap(name);
			properties.value=value;
		}else properties.put(name,value);
	}

}
