package object.buildin;

import admin.App;

import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.util.Enumeration;

import util.enum_.halcenum;

/**
 * Collection view over an App's table; every read, write and removal is passed on to app.
 */
public class appCollection extends  collection
{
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

public void changeKey(Object a1,Object a2)
{
//not implemented
}


/**
 * Shallow copy: obj is shared with the source, so a wrapped object is not duplicated, only
 * referenced again.
 */
private halctype copyItem(halctype abc1)
{
halctype abc=new halctype();
abc.type=abc1.type;
abc.d=abc1.d;
abc.obj=abc1.obj;
abc.s=abc1.s;

return abc;
}
public void delete(Object a1)
{
}
public void  destroy() 
{
}
public int getCount0() 
{
	int count= (int)app.getCount();
	return count;	
}

public halctype getDeftProp() throws halcexcep
 {
  	return null;		
} 
public Object getItem(int ad) throws halcexcep
{
	Object a=null;
	
	try
	{
		a=app.getItem( ad);
	}
	catch( Exception e) 
	{
		e.printStackTrace();
	}
	
	return a;
}
/**
 * Index type decides lookup: an object index is resolved through its default property, a string by
 * key, anything else as a number. A miss yields type 1 with null obj; an object without a default
 * property yields null.
 */
public halctype getItem(halctype inx) throws halcexcep
{
	halctype abc2=new halctype();
	
  // 32: object, 12: string, 1: empty
  if (pubopt.getTrueType(inx.type)==32)
	{		halctype dp= (((halcwrap) inx.obj)).getDeftProp();
	   if (dp!=null)
	   { 
		if (pubopt.getTrueType(dp.type)!=12)
		 {
			Object ds= getItem(pubopt.toInt(dp ));
			if (ds!=null) 
				return (halctype) ds;
			abc2.type=1;
			abc2.obj=null;
			return abc2;
		 	}
		else
		{
			Object ds= getItem(pubopt.toString(dp ));
			if (ds!=null) 
				return (halctype) ds;
			abc2.type=1;
			abc2.obj=null;
			return abc2;
		}
	 }
       // Callers must handle null here, unlike the empty value returned on a miss.
       return null;
	}
   if (pubopt.getTrueType(inx.type)==12)
   {
	   Object res=null;
	  try
	  {
	  	  // Lookup failures are swallowed and read as a miss.
	  	  res=app.getItem( pubopt.toString(inx));
	  }
	  catch(Exception a)
	  {
	  }
	if (res!=null) 
	 return (halctype) res;
	  abc2.type=1;
	  abc2.obj=null;
	  return abc2;	
 }
   else
	{
   	  int mpi=pubopt.toInt(inx  );	
   	  Object ds= getItem(mpi);
	  // A raw halcwrap from the table is boxed as type 32; any other non-halctype value becomes
	  // empty.
	  if (ds!=null &&  ds instanceof halctype) 
			return (halctype) ds;
	if (ds instanceof halcwrap)
 	{
		abc2.type=32;
		abc2.obj=ds;
		return abc2; 
 	}	
		
	abc2.type=1;
	abc2.obj=null;
	return abc2;
	}
}
public Object getItem(Object a1) throws halcexcep
{
	return null;
}
public halctype getItemCount()
{
	long ic=app.getCount();
	halctype result= new halctype();
	result.d=ic;
	result.type=4;
	return result;
} 
public Object getItemkey(int ad)
{
return app.getItemKey( ad);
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
/**
 * Unknown method names raise error 450 rather than returning empty.
 */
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
  		// A numeric key returns the stored key name; a string key is echoed back if present,
  		// otherwise an empty string.
  		if (pubopt.getTrueType(inp.type)!=12) 
   				{
  					String xb=(String)  getItemkey(pubopt.toInt( inp));
  					res.s=xb;
					res.type=12;				
					return res;
   				}
  		else    
   				 { halctype ttt=getItem( inp);
  				     if (ttt.type!=1)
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
public halctype invokeM(String a1,halctype[] a2) throws halcexcep 
{
  return null;
}
/**
 * Enumerates the App's vector, whose elements must be Strings or the cast fails.
 */
public halcenum  newEnum() throws halcexcep
{
		halcenum res=new halcenum();
		Enumeration va=app.getVector().elements();
	    while(va.hasMoreElements())
		{
		halctype nw=new halctype();
		nw.s=(String)va.nextElement();
		nw.type=12;	
		res.add(nw);
		}

		return res;
}
public void  clear() 
{
}
/**
 * Removal errors are ignored, so removing a missing entry does nothing.
 */
public void remove(int ad) 
{
	try
	{
		app.delVal(ad);
	}
	catch( Exception e ) 
	{
	 
	}
}
public void remove(Object ad) 
{
	try
	{
		
	 	app.delVal( (String)ad);
	}
	catch( Exception e ) 
	{
	 
	}
}
public void  setDeftProp(halctype vl) throws  halcexcep 
{
	throw new halcexcep(450,"Runtime error","halc.resource.ObjRuntmErrRes") ;
}
public void  setItem(int ac,Object vl) throws  halcexcep 
{	
	app.setItem(ac  , (halctype) vl);
}
/**
 * The stored copy takes one added reference when it wraps an object; this happens before resolving
 * the index, so it also happens when an object index has no default property and nothing is
 * stored.
 */
public void setItem(halctype inx, halctype vl) throws  halcexcep 
{
	
	halctype s2=copyItem(vl);
	if (pubopt.getTrueType(vl.type)==32)
 ((halcwrap) s2.obj).addRef(1);

 
	 if (pubopt.getTrueType(inx.type)==32)
	    {
 		   halctype dp=((halcwrap) inx.obj).getDeftProp();
		  if (dp!=null)
		  {
			  
			if  (pubopt.getTrueType(dp.type)!=12)
				 	setItem(pubopt.toInt(dp),s2 );
			else
			 	setItem(pubopt.toString(dp),s2 );
	
		  }
		 }
		 else
     	  { 
		 		   if (pubopt.getTrueType(inx.type)==12)
		 		   		setItem(pubopt.toString(inx),s2 );
               else
		        		 setItem(pubopt.toInt(inx),s2 );     
    	
        }  
}
/**
 * Keys must be Strings; addVal errors are printed, not rethrown.
 */
public void setItem(Object ac,Object vl) throws  halcexcep 
{
	String s=(String)ac;
	
	try
	{
	   app.addVal( s, vl);
    }
	catch(Exception b)
	{
		b.printStackTrace();
	}
}
public void  setProp(String propname,halctype vl) throws halcexcep 
{
 
	
}
/**
 * Expects inp[0] as index and inp[1] as value; other names are ignored.
 */
public void setProp(String methodname,halctype[] inp) throws halcexcep 
{
	if (methodname.equalsIgnoreCase("item"))
    {
  		 setItem( inp[0],inp[1]);    
  	}
}
}
