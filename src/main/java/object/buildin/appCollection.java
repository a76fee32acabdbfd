/*
 * Exposes an App object as a script-visible collection, forwarding counts, lookups, stores and
 * removals to App. getItem(halctype) and setItem(halctype, halctype) choose how to read an index
 * from its true type code. An object index is replaced by its default property, a string is used
 * as a key, and anything else is converted to an int position. invokeM and getProp map method and
 * property names, ignoring case, onto these operations. newEnum walks App's vector to build an
 * enumeration of string items.
 */
package object.buildin;

import admin.App;

import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.util.Enumeration;

import util.enum_.halcenum;

public class appCollection extends  collection
{
    /**
     * Every delegating method dereferences this, so the constructor must be given a non-null App.
     */
    public App app=null;
    
	public appCollection(App _app) 
	{
        app=_app;
	}
	public void  EmptyAll() throws halcexcep
{
	app.empty_Table();
}
public void  RemoveAll()
{
	app.empty_Table();
}

public void changeKey(Object key1,Object key2)
{
//not implemented
}


/**
 * Copies the four fields by assignment, so for an object value both copies share the same wrapper
 * in obj.
 */
private halctype copyItem(halctype item)
{
halctype copy=new halctype();
copy.type=item.type;
copy.d=item.d;
copy.obj=item.obj;
copy.s=item.s;

return copy;
}
public void delete(Object value)
{
}
public void  destroy() 
{
}
public int getCount0() 
{
	// Narrows App's long count to int.
	return (int)app.getCount();
}

public halctype getDeftProp() throws halcexcep
 {
  	return null;		
} 
/**
 * Exceptions from App are printed and swallowed, so a failed lookup returns null, the same as a
 * missing entry.
 */
public Object getItem(int index) throws halcexcep
{
	Object value=null;
	
	try
	{
		value=app.getItem( index);
	}
	catch( Exception e) 
	{
		e.printStackTrace();
	}
	
	return value;
}
public halctype getItem(halctype index) throws halcexcep
{
	halctype result=new halctype();
	
  // 32: object, 12: string, 1: empty
  if (pubopt.getTrueType(index.type)==32)
	{		halctype deftValue= (((halcwrap) index.obj)).getDeftProp();
	   if (deftValue!=null)
	   { 
		if (pubopt.getTrueType(deftValue.type)!=12)
		 {
			Object found= getItem(pubopt.toInt(deftValue ));
			if (found!=null) 
				return (halctype) found;
			result.type=1;
			result.obj=null;
			return result;
		 	}
		else
		{
			Object found= getItem(pubopt.toString(deftValue ));
			if (found!=null) 
				return (halctype) found;
			result.type=1;
			result.obj=null;
			return result;
		}
	 }
       return null;
	}
   if (pubopt.getTrueType(index.type)==12)
   {
	   Object found=null;
	  try
	  {
	  	  // Exceptions from App are ignored here, so they end up as the empty result below.
	  	  found=app.getItem( pubopt.toString(index));
	  }
	  catch(Exception e)
	  {
	  }
	if (found!=null) 
	 return (halctype) found;
	  result.type=1;
	  result.obj=null;
	  return result;	
 }
   else
	{
   	  // Example: if position 3 holds a halcwrap, the result becomes type 32 with obj set to it. A
   	  // halctype is returned as is, and anything else gives the empty type 1.
   	  int position=pubopt.toInt(index  );	
   	  Object found= getItem(position);
	  if (found!=null &&  found instanceof halctype) 
			return (halctype) found;
	if (found instanceof halcwrap)
 	{
		result.type=32;
		result.obj=found;
		return result; 
 	}	
		
	result.type=1;
	result.obj=null;
	return result;
	}
}
public Object getItem(Object index) throws halcexcep
{
	return null;
}
public halctype getItemCount()
{
	long itemCount=app.getCount();
	halctype result= new halctype();
	result.d=itemCount;
	result.type=4;
	return result;
} 
public Object getItemkey(int index)
{
return app.getItemKey( index);
}
public String[] getMethodNames() 
{
	return null;
}

public Object getObject()
{
	return this;
}
public halctype getProp(String  propname) throws halcexcep 
{
	halctype result=new halctype();
	 
	   // Reading "removeall" as a property clears the table and returns an empty value.
	   if (propname.equalsIgnoreCase("count")  )
	   			{
		   				result.type=4;
		   				result.d=app.getCount() ;
		   				return result;
                }
	 
	   if (propname.equalsIgnoreCase("removeall")  )
	   			{
		   				RemoveAll() ;
		   				result.type=1;
		   				return result;
               }

 	 // Returns getDeftProp, which is always null.
 	 if (propname.equalsIgnoreCase("Item")   )
	 return getDeftProp();
		
	return null; 
}
public String[] getPropNames() 
{
	return null;
}
public String getTypeName()
{
	return "Collection";
}
public boolean hasDefProp() 
{
	return true;
}
public boolean hasRef() 
{
	return false;	
}
public halctype invokeM(String methodname,halctype inp) throws halcexcep 
{
	halctype  res=new halctype();;
	res.type=1;
	
	  if (methodname.equalsIgnoreCase("item"))
    {
  		return getItem( inp);
    }
     else   if (methodname.equalsIgnoreCase("key"))
    {
  		// A non-string argument returns the key at that position as a type 12 string. A string
  		// argument returns the input itself when an item exists under it, and an empty string
  		// otherwise.
  		if (pubopt.getTrueType(inp.type)!=12) 
   				{
  					String key=(String)  getItemkey(pubopt.toInt( inp));
  					res.s=key;
					res.type=12;				
					return res;
   				}
  		else    
   				 { halctype found=getItem( inp);
  				     if (found.type!=1)
  				    	 {
  				    		  return inp ;
  				    	 }
				         else
				        	 {
				        	   res.s="";
				        	   res.type=12;				
				        	   return res;
				        	 }
  				 }
    }
   else if (methodname.equalsIgnoreCase("RemoveAll"))
      {
    	  RemoveAll() ;
    	  return res;
     }
    else if (methodname.equalsIgnoreCase("remove"))
    {
    	   // Removal by position or by key; any failure inside App is swallowed by the remove
    	   // methods.
    	   if (pubopt.getTrueType(inp.type)!=12) 
    	   {
       			  remove(pubopt.toInt( inp));  
       			  return res;
    	   }
    	   else
    	   {
    	   		    remove(pubopt.toString( inp)); 
    	   		    return res;
    	   }
    }
    else
    	throw new halcexcep(450,"Runtime error","halc.resource.ObjRuntmErrRes") ;	
}
public halctype invokeM(String methodname,halctype[] inp) throws halcexcep 
{
  return null;
}
public halcenum  newEnum() throws halcexcep
{
		halcenum items=new halcenum();
		// Each element of App's vector is cast to String, so every enumerated item is type 12.
		Enumeration values=app.getVector().elements();
	    while(values.hasMoreElements())
		{
		halctype item=new halctype();
		item.s=(String)values.nextElement();
		item.type=12;	
		items.add(item);
		}

		return items;
}
public void  clear() 
{
}
public void remove(int index) 
{
	try
	{
		app.delVal(index);
	}
	catch( Exception e ) 
	{
	 
	}
}
public void remove(Object index) 
{
	try
	{
		
	 	app.delVal( (String)index);
	}
	catch( Exception e ) 
	{
	 
	}
}
public void  setDeftProp(halctype value) throws  halcexcep 
{
	throw new halcexcep(450,"Runtime error","halc.resource.ObjRuntmErrRes") ;
}
public void  setItem(int index,Object value) throws  halcexcep 
{	
	app.setItem(index  , (halctype) value);
}
public void setItem(halctype index, halctype value) throws  halcexcep 
{
	
	// The stored value is a copy, and for object values its wrapper gets addRef(1) before it is
	// stored.
	halctype copy=copyItem(value);
	if (pubopt.getTrueType(value.type)==32)
 ((halcwrap) copy.obj).addRef(1);

 
	 // An object index whose default property is null stores nothing.
	 if (pubopt.getTrueType(index.type)==32)
	    {
 		   halctype deftValue=((halcwrap) index.obj).getDeftProp();
		  if (deftValue!=null)
		  {
			  
			if  (pubopt.getTrueType(deftValue.type)!=12)
				 	setItem(pubopt.toInt(deftValue),copy );
			else
			 	setItem(pubopt.toString(deftValue),copy );
	
		  }
		 }
		 else
     	  { 
		 		   if (pubopt.getTrueType(index.type)==12)
		 		   		setItem(pubopt.toString(index),copy );
               else
		        		 setItem(pubopt.toInt(index),copy );     
    	
        }  
}
public void setItem(Object key,Object value) throws  halcexcep 
{
	// The cast sits outside the try, so a non-String key throws ClassCastException, while failures
	// from addVal are only printed.
	String name=(String)key;
	
	try
	{
	   app.addVal( name, value);
    }
	catch(Exception e)
	{
		e.printStackTrace();
	}
}
public void  setProp(String propname,halctype value) throws halcexcep 
{
 
	
}
public void setProp(String methodname,halctype[] inp) throws halcexcep 
{
	// For "item", inp[0] is the index and inp[1] the value.
	if (methodname.equalsIgnoreCase("item"))
    {
  		 setItem( inp[0],inp[1]);    
  	}
}
}
