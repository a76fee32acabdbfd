/*
 * Exposes an inherited collection to scripts as the object Files. Count is answered from
 * getCount0. Item reads an entry through getItem or, given two arguments, stores one through
 * setItem, and newEnum copies the entries into an enumerator. Property writes and default-property
 * writes always raise errors. The reference count only feeds hasRef, and destroy empties the
 * collection.
 */
package object.installable;

import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import script.dT.basicData;

import util.enum_.halcenum;

/**
 * Files 集合对象
 */

public class JFiles extends object.buildin.collection implements halcwrap,basicData
{
   public static String methodNames[]={"Item"};
   /**
    * getProp answers only Count; reading Item as a property raises 0x1b6.
    */
   public String propNames[]={"Count","Item"};
   /**
    * Changed only by addRef; any non-zero value makes hasRef true.
    */
   public int refCount3=0;

  
   public JFiles()
   {
       
   }
     /**
      * Tolerates an unset collection; destroy relies on this to empty it. Clears the inherited
      * count and keys too, so a refill starts from none.
      */
     public void RemoveAll()
   {
      if(collect!=null)
        super.RemoveAll();
   }


     public void addRef( int ref)
     {
       refCount3+=ref;
     }

     public void destroy()
     {
       RemoveAll();
     }

     public halctype getDeftProp() throws halcexcep
     {
       halctype result = new halctype();
       result.type=12;
       result.s="[Object]";
       return result;
     }

    public String[] getMethodNames()
     {
       return methodNames;
     }

     public Object getObject()
     {
       // Returns the collection object itself.
       return this;
     }

        public halctype getProp(String name) throws halcexcep
     {
        halctype result = new halctype();
        if(name.equalsIgnoreCase("Count"))
        {
           int fileCount= getCount0();
           result.type=4;

           result.d=fileCount;           
           return result;
        }
        result.type=1;
        throw new halcexcep(0x1b6,"Runtime error","halc.resource.ObjRuntmErrRes");
     }

     public String[] getPropNames()
     {
       return propNames;
     }

     public String getTypeName()
     {
        return "Files";
     }

     public boolean hasDefProp()
     {
        return false;
     }

     public boolean hasRef()
     {
       if(this.refCount3==0)
         return false;
       else
         return true;
     }

    /**
     * Item with exactly two arguments stores args[1] under key args[0]. Item with any other count
     * returns an empty result and changes nothing. Any other name raises 0x1b6, with a message
     * text where the other methods pass a resource name.
     */
    public halctype invokeM(String name,halctype[] args) throws halcexcep
     {
        halctype result = new halctype();
         if(name.equalsIgnoreCase("Item"))
         {
            if(args.length==2){
                setItem(args[0],args[1]);
                result.type=1;
                return result;
            }
             result.type=1;
             return result;
         }
         throw new halcexcep(0x1b6,"Runtime error","Object doesn't support this property or method");
     }

    public halctype invokeM(String name, halctype args) throws halcexcep
     {
         if(name.equalsIgnoreCase("Item"))
         {
            return getItem(args);
         }
         throw new halcexcep(0x1b6,"Runtime error","halc.resource.ObjRuntmErrRes");
     }

     /**
      * Walks positions 1 to collect.size() through getItem(int), so positions are 1-based and each
      * entry is cast to halctype. An empty collection gives an empty enumerator.
      */
     public halcenum newEnum() throws halcexcep
     {
        halcenum _tmp =new halcenum();
        int _tmpcount=collect.size();
        if(_tmpcount<1)
            return _tmp;
        for(int i=1;;i++)
        {
            if(_tmpcount<i)
              break;
            _tmp.add((halctype)getItem(i));
        }
        return _tmp;

     }

     public void setDeftProp(halctype value) throws halcexcep
     {
        throw new halcexcep(0xffff,"Files Object","halc.resource.ObjRuntmErrRes");
     }

     public void setProp(String name, halctype value) throws halcexcep
     {
       throw new halcexcep(0x1b6,"Runtime error","halc.resource.ObjRuntmErrRes");

     }

     public void setProp(String name, halctype[] args) throws halcexcep
     {
         throw new halcexcep(0x1b6,"Runtime error","halc.resource.ObjRuntmErrRes");

     }
}
