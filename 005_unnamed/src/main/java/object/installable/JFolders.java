/*
 * Holds JFolder objects in the inherited collection and exposes them to the script runtime. The
 * one-argument invokeM looks the method name up in methodNames and dispatches by position.
 * AddFolders converts the argument to a string, builds a JFolder from it and stores it under that
 * same string, while Item returns a lookup. The array form of Item stores through setItem only
 * when given exactly two arguments. Count is the only readable property, and anything else raises
 * error 438.
 */
package object.installable;

import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import object.buildin.collection;

import script.dT.basicData;

import util.enum_.halcenum;
import util.hcstr.hcstring;

public class JFolders
  extends collection
  implements halcwrap, basicData
{
   public static String methodNames[]={
      "AddFolders",
      "Item" };
      
   public String propNames[]={ "Count","Item"};

   public int refCount7=0; 

   public void AddFolders(String vv) throws halcexcep 
   {  
      halctype tmp, tmpObj;
      JFolder folder=new JFolder( vv   );

      tmp=new halctype();
      tmp.type=12; // string
      tmp.s=vv ;
  
      tmpObj=new halctype();
      tmpObj.type=32; // object instance
      tmpObj.obj=(Object)folder;
      // The key is the same string the JFolder was built from, so a later Item lookup uses that
      // string.
      setItem(vv, folder);
   };  

   public void RemoveAll(){ collect.removeAllElements();};  

   public void addRef(int val){ refCount7+=val;};
   public void destroy(){ RemoveAll();};
   public halctype getDeftProp() throws halcexcep{ 
      throw new halcexcep(65535,"Folders Object","halc.resource.ObjRuntmErrRes"); 
   };
   
   public String[] getMethodNames() { return (String[])methodNames;  };
   public Object getObject(){ return null; };
   
   public halctype getProp( String pname ) throws halcexcep
   {
      halctype qq=new halctype(); 
   
      // The count is read from the collection at each call, so it reflects folders added since the
      // last read.
      if( pname.equalsIgnoreCase("Count") ) {
     
           int count_=getCount0();
           qq.type=4; // integer
           qq.d=count_;
           return qq;

      }
   
      throw new halcexcep(438,"Runtime error","halc.resource.ObjRuntmErrRes");
   }; 

   public String[] getPropNames(){ return (String[])propNames;  };
   public String getTypeName(){ 
     return "Folders"; 
   };
  
   public boolean hasDefProp(){return false;};  

   /**
    * Any nonzero total from addRef, negative included, reports a reference.
    */
   public boolean hasRef()
   {
      if( refCount7==0) {
         return false;
      } else {
         return true;
      }
   };
   
   public halctype invokeM( String method, halctype vv ) throws halcexcep
   {
      halctype qq=new halctype(); 
      // Case numbers follow the order of methodNames, so reordering that array changes which
      // method each name reaches.
      int x= hcstring.findstring(methodNames,method);

      switch( x ){
         case 0:
           AddFolders( pubopt.toString(vv) );
           qq.type=1; // nothing to return;
           return qq;

         case 1:
           return getItem(vv);   

         default:
          halcexcep rtrr=new halcexcep(438,
               "Runtime error","halc.resource.ObjRuntmErrRes");
          throw rtrr;  
      }
     
   };
   
   public halctype invokeM( String fun_, halctype[] vv) throws halcexcep
   {
      halctype qq=new halctype();
    
      // A store needs exactly two arguments. With one or three arguments it raises error 438, just
      // as an unknown name does.
      if( fun_.equalsIgnoreCase("Item") && vv.length==2 ) {
            setItem(vv[0],vv[1]); 
            qq.type=1;       
            return qq;
      }   

      halcexcep eee=new halcexcep( 438, "Runtime error", "halc.resource.ObjRuntmErrRes" );

      throw eee;   
   };  
   
   public halcenum newEnum() throws halcexcep
   {
      halctype emt;
      halcenum obj=new halcenum();
      int nn=collect.size();
      if(nn <1) return obj;
      // Positions are 1-based: with two folders getItem receives 1, then 2. An empty collection
      // returns the empty enumeration.
      for(int i=1; i<=nn; i++){
        emt=(halctype)getItem(i);
        obj.add(emt);
      };
      return obj;      
   };  
   
   public void setDeftProp(halctype vv) throws halcexcep
   {
     throw new halcexcep(65535,"Folders Object","halc.resource.ObjRuntmErrRes");
   };
   
   public void setProp( String pname, halctype vv ) throws halcexcep
   {
      halcexcep rtexecp=new halcexcep(438,"Runtime error","halc.resource.ObjRuntmErrRes");
      throw rtexecp;  
   };
   
  
   public void setProp( String pname, halctype[] vv ) throws halcexcep
   {
      halcexcep rtexecp=new halcexcep(438,"Runtime error","halc.resource.ObjRuntmErrRes");
      throw rtexecp;  
   };  

}  // class
