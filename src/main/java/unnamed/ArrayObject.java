/*
 * Script array object with three stores: positional items grown by setItem, namedItems filled from
 * a symbol table by fillFromScope and searched by name, and a props map for string-keyed
 * properties. getItem picks the store by the key's type tag. invokeM answers getItem, toString and
 * valueOf itself (the array form also answers setItem). For any other name it calls a type-15
 * property through the ScriptContext that fillFromScope saved. count is shared: fillFromScope sets
 * it to the named-item count and setItem to the positional length. newEnum lists keys from all
 * three stores.
 */
package unnamed;

import halc.com.halccollection;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import java.util.Vector;

import util.enum_.halcenum;
import util.vect.HalcVector;

/**
 *JArr, the Array object.
 */
public class ArrayObject extends ScriptObject implements halccollection
{
	/**
	 * Positional values; slots between stored indices stay null until getItem fills them with a
	 * type-1 value.
	 */
	public halctype[] items;
	/**
	 * Values matched by fillFromScope; getItem and newEnum use each one's s field as its name.
	 */
	public halctype[] namedItems;
	public SymbolMap props=null;
	/**
	 * Context saved by fillFromScope; invokeM calls function properties through it.
	 */
	public ScriptContext invoker7;
	/**
	 * Supplies the leading names in getPropNames.
	 */
	public JsFunction propSource;
	public String[] propNames9;
	/**
	 * Number of named items after fillFromScope, or the positional length after setItem grows the
	 * array; whichever ran last decides the value.
	 */
	public int count=0;
	public ArrayObject(){      }
	public int getCount()
	{
	    return count;
	}
  public boolean hasDefProp()
  {
    return false;
  }
	/**
	 * Fills the named items from the symbol table: the names matching
	 * the given name, or all top-level names for "*", "" or no name.
	 */
	public halctype fillFromScope(ScriptSymbolTable tabl,halctype name,ScriptContext scontext) 
	{
	    this.invoker7=scontext;
	    String tmpName=null;
	    if(name!=null)
	    	tmpName=name.s;
	    Vector mVector=null;
	    halctype val;
	    if((name!=null)&&(tmpName.compareTo("*")!=0)&&(tmpName.compareTo("")!=0))
	    {
		    val= new halctype();
		    mVector=tabl.matchNames(name.s);
		    namedItems= new halctype[mVector.size()];
		    // count is reused here as the fill index; after the loop it holds the number of
		    // matched names, so an empty match leaves it at 0.
		    count=0;
			// Moves matches from the front of the vector, so namedItems keeps the vector's order
			// and the vector ends empty.
			while(!mVector.isEmpty())
		    {
		        namedItems[count]=(halctype)mVector.elementAt(0);
				count++;
			    mVector.removeElementAt(0);
		    }
		    // Returns a type-16 wrapper whose obj is this array, the same form invokeM passes as
		    // the this value.
		    val.type=16;
		    val.s=null;
		    val.obj=this;
		    return val;
	    }
	    val= new halctype();
	    mVector=tabl.getTopLevelNames();
	    namedItems= new halctype[mVector.size()];
	    count=0;
		while(!mVector.isEmpty())
		{
			namedItems[count]=(halctype)mVector.elementAt(0);
			count++;
			mVector.removeElementAt(0);
	    }
	    val.type=16;
	    val.s=null;
	    val.obj=this;
	    return val;
	}
	public halctype[] getItems()
	{
	    return items;
	}
	public halctype getDeftProp() throws halcexcep
	{
	    halctype deftVal=new halctype();
	    deftVal.type=12;
	    deftVal.s="undefined";
	    return deftVal;
	}
	public halctype getItem(halctype id) throws halcexcep
	{
	    int i=-1;
	    // Keys tagged 12 or 44 search namedItems by exact string match and return null, not
	    // undefined, when nothing matches; any other key is converted to a number.
	    if((id.type==12)||(id.type==44))
	    {
			int typecount=(namedItems==null)?0:namedItems.length;
		    for(int k=0;k<typecount;k++)
		    if(namedItems[k].s.compareTo(id.s)==0)
		        return namedItems[k];
		    return null;
	    }else
	    {
			double d=TypeConverter.toNumber(id).d; 
		    if(Double.isNaN(d))
		        throw new halcexcep(9,"ijscript.object.JArr","halc.resource.ijsRunErrRes");
		    // Truncates toward zero, so 2.7 reads slot 2; a negative or too-large index yields a
		    // fresh undefined value.
		    i=(int)d;
		    if((items!=null)&&(i<items.length)&&(i>=0))
		    {
		        halctype item=items[i];
		        // An empty slot is filled with a type-1 value stored in the array, so later reads
		        // return that same object.
		        if(item==null)
		        {
		            item= new halctype();
		            item.type=1;
		            items[i]=item;
					return item;
		        }else
		        	return item;
		    }
		    else
		    {
		        halctype undefinedValue= new halctype();
		        undefinedValue.type=12;
		        undefinedValue.s="undefined";
		        return undefinedValue;
		    }
	    }
	}
	public halctype getLengthValue() throws halcexcep
	{
		halctype hc= new halctype();
		hc.type=4;
		// Reports count, which fillFromScope sets to the number of named items.
		hc.d=count;
		return hc;
	}

	/**
	 * The single argument, if given, is passed as a one-element array; an unknown method or a
	 * non-function property yields a new type-1 value.
	 */
	public halctype invokeM(String method, halctype hc) throws halcexcep
	{
	    halctype result=null;
		if(method.equals("getItem"))
	        return getItem(hc);
	    else
	    if (method.compareTo("toString")==0)
		{
		    halctype text= new halctype();
		    text.type=12;
			text.s=toString();
		    return text;
		}else
	    if(method.compareTo("valueOf")==0)
		{
		    halctype primitive= new halctype();
		    primitive.type=44;
		    primitive.obj=this.toPrimitive();
		    primitive.s=(String)this.toPrimitive();
		    return primitive;
		}
	    halctype func=getProp(method);
	    if(func.type==15)
	    {
			halctype[] args=null;
	        if(hc!=null)
	        {
	            args=new halctype[1];
	            args[0]=hc;
	        }
	        halctype thisValue= new halctype();
		    thisValue.obj=this;
			thisValue.type=16;
			result=invoker7.invokeCallable(func,args,thisValue);
	    }
	    if(result==null)
	    {
	        result= new halctype();
	        result.type=1;
	    }
	    return result;
	}

	public halctype invokeM(String method, halctype[] hcs) throws halcexcep
	{
	    halctype result=new halctype();
		if(method.compareTo("getItem")==0)
	        return getItem(hcs[0]);
	    // setItem does not return early: after the store the property lookup below still runs, and
	    // unless a function property named setItem exists the blank result made above is returned.
	    if(method.compareTo("setItem")==0)
	        setItem(hcs[0],hcs[1]);
	    else
	    if (method.compareTo("toString")==0)
		{
		    halctype text= new halctype();
		    text.type=12;
			text.s=toString();
		    return text;
		}else
	    if(method.compareTo("valueOf")==0)
		{
		    halctype primitive= new halctype();
		    primitive.type=44;
		    primitive.obj=this.toPrimitive();
		    primitive.s=(String)this.toPrimitive();
		    return primitive;
		}
	    halctype func=getProp(method);
	    if(func.type==15)
	    {
			halctype[] args=null;
	        if(hcs!=null)
	            args=hcs;
	        halctype thisValue= new halctype();
		    thisValue.obj=this;
			thisValue.type=16;
			result=invoker7.invokeCallable(func,args,thisValue);
	    }
	    if(result==null)
	    {
	        result= new halctype();
	        result.type=1;
	    }
	    return result;
	}

	/**
	 * Order: names of non-null named items, then indices of non-null positional slots as type-4
	 * numbers, then property keys, skipping any key equal to "asp".
	 */
	public halcenum newEnum() throws halcexcep
	{
		halcenum names= new halcenum();
		HalcVector vector=null;
	    if(namedItems!=null)
	    {
		    int tmpcount=namedItems.length;
		    for(int j=0;j<tmpcount;j++)
		    if(namedItems[j]!=null)
			{
		        halctype name= new halctype();
		        name.type=12;
				name.s=namedItems[j].s;
		        names.add(name);
			}
		}
	    if(items!=null)
		{
		    int tmpcount=items.length;
		    for(int k=0;k<tmpcount;k++)
		    if(items[k]!=null)
			{
		        halctype index= new halctype();
		        index.type=4;
		        index.d=k;
		        names.add(index);
		    }
		}
	    if(this.props!=null)
	    {
	        vector=props.getKeys();
	        int tmpcount=vector.size();
	        for(int l=0;l<tmpcount;l++)
	        {
	            halctype key= new halctype();
	            key.type=12;
	            key.s=(String)vector.elementAt(l);
	            if(true&&key.s.equals("asp"))
					continue;
	            names.add(key);
	        }
	    }
		return names;
	}
	public void setDeftProp(halctype aval) throws halcexcep
	{

	}
	/**
	 * Example: with count 3, setting key 5 makes a 6-slot array, copies slots 0 to 2, leaves 3 and
	 * 4 null and sets count to 6; the value stored is a clone of aval.
	 */
	public void setItem(halctype key,halctype aval) throws halcexcep
	{
	    double number=TypeConverter.toNumber(key).d;
	    if(Double.isNaN(number))
	        throw new halcexcep(9,"ijscript.object.JArr","halc.resource.ijsRunErrRes");
	    int index=(int)number;
		// Any exception during the store, such as one from a negative index, is printed and not
		// rethrown.
		try
		{
		    if(index>=count)
		    {
		        if(this.items!=null)
		        {
		            halctype[] oldItems=this.items;
		            this.items=new halctype[index+1];
		            System.arraycopy(oldItems,0,this.items,0,count);
		            count=index+1;
		        }else
		        {
		            this.items=new halctype[index+1];
		            this.items[index]=(halctype)aval.clone();
		            count=index+1;
		        }
		    }
		    this.items[index]=(halctype)aval.clone();
		}
		catch(Exception exception)
		{
		    exception.printStackTrace();
		}
	}

	public void setProp(String string,halctype aval) throws halcexcep
	{
	 	// The first property creates the map with its name and sets its value directly; later ones
	 	// go through put.
	 	if (props==null)
		{
		    props=new SymbolMap(string);
		    props.value=aval;
		}else
			props.put(string,aval);
	}

	public halctype getProp(String string) throws halcexcep
	{
	  // props may still be unset; unknown "toString" and "valueOf" get native function
	  // placeholders of type 15.
	  halctype hc=(props==null)?null:props.get(string);
	  if(hc==null)
	  {
	    hc=new halctype();
	    if (string.compareTo("toString")==0)
	    {
	      hc.type=15;
	      hc.obj="function toString() { [native code] }";
	      return hc;
	    }
	    else
		  if (string.compareTo("valueOf")==0)
	      {
	        hc.type=15;
	        hc.obj="function valueOf() { [native code] }";
	        return hc;
	      }
	    hc.type=1;
	  }
	  return hc;
	}

	public void setProp(String string,halctype[] ahalctype) throws halcexcep
	{

	}

	/**
	 * Source names come first, then own keys: 2 source names and 3 keys give a 5-entry array with
	 * the keys at 2 to 4; the array is also kept in propNames9.
	 */
	public String[] getPropNames()
	{

		HalcVector vec=props.getKeys();
		String[] sp=propSource.getPropNames();
		int j=sp.length;
		int k=vec.size();
		propNames9=new String[j + k];

		System.arraycopy(sp,0,propNames9,0,j);

		for (int i=0;i<k;i++)
			propNames9[i+j]=vec.elementAt(i).toString();

		return propNames9;
	}
    /**
     * Folds type tags: a tag above 32 keeps its low five bits (44 becomes 12), 16 stays, 18 to 31
     * become 15, and anything else is unchanged.
     */
    public static byte typeCode(halctype hc)
    {
        byte type=hc.type;
        if(type>32)
            return (byte)(type & 0x1f);
        if(type==16)
            return type;
        if((type>17)&&(type<32))
            return 15;
        else
            return type;
    }
}
