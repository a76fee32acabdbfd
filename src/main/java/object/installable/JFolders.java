/*
 * Holds folder objects in an inherited collection keyed by name and exposes it to scripts as
 * Folders. AddFolders builds a JFolder for a name and stores it with setItem. Item reads an entry
 * with getItem or, given a key and a value, stores one, and Count comes from getCount0.
 * Single-argument calls are dispatched by a case-insensitive binary search over methodNames, and
 * every property write raises an error.
 */
package object.installable;

import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import script.dT.basicData;

import unnamed.CaseInsensitiveStrings;

import util.enum_.halcenum;

/**
 * Folders 集合对象
 */

public class JFolders extends object.buildin.collection implements halcwrap,basicData
{
   /**
    * Sorted case-insensitively for the binary search in invokeM; index 0 is AddFolders and 1 is
    * Item, matching the switch cases.
    */
   public static String methodNames[]={"AddFolders","Item"};
   public String propNames[]={"Count","Item"};
   /**
    * Changed only by addRef; any non-zero value makes hasRef true.
    */
   public int refCount4=0;


     public JFolders()
     {

     }

     /**
      * The name is both the path given to JFolder and the key passed to setItem. A halcexcep from
      * the JFolder constructor ends the call before anything is stored.
      */
     public void AddFolders(String name) throws halcexcep
     {
        JFolder jfolder = new JFolder(name);
        halctype tt1 = new halctype();
        tt1.type=12;
        tt1.s=name;

        halctype tt2 = new halctype();
        tt2.type=32;
        tt2.obj=jfolder;
        setItem(name,jfolder);
     }

     public void RemoveAll()
     {

          super.RemoveAll();

     }


     public void addRef( int ref){
       refCount4+=ref;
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
       // Returns null rather than the collection.
       return null;
     }

    /**
     * Only Count is answered; Item, though listed in propNames, raises 0x1b6 when read as a
     * property.
     */
    public halctype getProp(String name) throws halcexcep
     {
          halctype result=new halctype();
          if(name.equalsIgnoreCase("Count"))
          {
              result.type=4;
              result.d=getCount0();
              return result;
          }
          throw new halcexcep(0x1b6,"Runtime error","halc.resource.ObjRuntmErrRes");

     }

     public String[] getPropNames()
     {
       return propNames;
     }

     public String getTypeName()
     {
        return "Folders";
     }

     public boolean hasDefProp()
     {
        return false;
     }

     public boolean hasRef()
     {
       if(this.refCount4==0)
         return false;
       else
         return true;
     }

     /**
      * Only Item with exactly two arguments, key then value, is accepted; any other name or
      * argument count raises 0x1b6.
      */
     public halctype invokeM(String name,halctype[] args) throws halcexcep
     {
        halctype result = new halctype();
         if(name.equalsIgnoreCase("Item") && args.length==2)
         {
                setItem(args[0],args[1]);
                result.type=1;
                return result;
         }
         throw new halcexcep(0x1b6,"Runtime error","halc.resource.ObjRuntmErrRes");
     }

    public halctype invokeM(String name, halctype args) throws halcexcep
     {
        halctype result=new halctype();
        // Any index other than 0 or 1 falls to the default case and raises 0x1b6.
        switch(CaseInsensitiveStrings.binarySearch(methodNames, name))
         {
           case 0:
                AddFolders(pubopt.toString(args));
                result.type=1;
                break;
           case 1:
                result=getItem(args);
                break;
           default:
                throw new halcexcep(0x1b6,"Runtime error","halc.resource.ObjRuntmErrRes");
         }
         return result;
     }



     /**
      * Copies the entries in order by 1-based position, from 1 to collect.size(), through
      * getItem(int). With no entries the enumerator comes back empty.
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

     /**
      * Setting the default property always raises 0xffff.
      */
     public void setDeftProp(halctype value) throws halcexcep
     {
        throw new halcexcep(0xffff,"Folders Object","halc.resource.ObjRuntmErrRes");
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
