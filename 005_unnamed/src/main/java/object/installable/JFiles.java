/*
 * Exposes the inherited collection to the script runtime through halcwrap. getProp answers only
 * Count, and invokeM with the method name Item returns a lookup for one argument or stores through
 * setItem for two. newEnum copies the items into a halcenum for iteration. Every other property
 * name, every other method name and the default property raise a halcexcep. refCount6 is changed
 * only by addRef and read by hasRef.
 */
package object.installable;

import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import object.buildin.collection;

import script.dT.basicData;

import util.enum_.halcenum;

public class JFiles
  extends collection
  implements halcwrap, basicData
{
   public static String methodNames[]={
      "Item" };
      
   public String propNames[]={ "Count","Item"};

   public int refCount6=0;
  

   /**
    * Does nothing when collect is null; otherwise every stored element is removed.
    */
   public void RemoveAll(){
     if(collect !=null) collect.removeAllElements();
   };  
   
   
  public void addRef(int val){ refCount6+=val;};
  public void destroy(){ RemoveAll();};
  public halctype getDeftProp() throws halcexcep{
     throw new halcexcep(65535,"Files Object","halc.resource.ObjRuntmErrRes");
  };
   
  public String[] getMethodNames() { return  methodNames;  };
  public Object getObject(){ return (Object)this; };
   
  public halctype getProp(String pname) throws halcexcep{
    halctype qv=new halctype();
   int count_=0;
   // Count is taken from the collection through getCount0 at each call. Any other name, Item
   // included, raises error 438, because Item is reached only through invokeM.
   if(pname.equalsIgnoreCase("Count")){
     count_=getCount0();
     qv.type=4; // integer
     qv.d=count_;
     return qv;
   }
   qv.type=1;
    halcexcep rtexecp1=new halcexcep(438,"Runtime error","halc.resource.ObjRuntmErrRes");
  throw rtexecp1;  
        
  };  
  
  public String[] getPropNames(){ return (String[])propNames;  };
  public String getTypeName(){ 
     return "Files"; 
  };
  
  public boolean hasDefProp(){return false;};  
  /**
   * Any nonzero total counts as referenced, so a negative sum from addRef also gives true.
   */
  public boolean hasRef(){
     if( refCount6==0) {
        return false;
     } else {
        return true;
     }
  };
   
  public halctype invokeM(String fun_, halctype vv ) throws halcexcep{
   
        if( fun_.equalsIgnoreCase("Item")){
          return getItem(vv);   
        }

       halcexcep eee=new halcexcep(438,"Runtime error","halc.resource.ObjRuntmErrRes");
       throw eee;  
  };  
   
  public halctype invokeM(String fun_, halctype[] vv) throws halcexcep
  {
   halctype qq=new halctype();
  
        if(fun_.equalsIgnoreCase("Item")){
             // Exactly two arguments are passed as they are to setItem. Any other count returns an
             // empty result and leaves the collection unchanged.
             if(vv.length==2){
                setItem(vv[0],vv[1]);
                qq.type=1; // nothing to return
                return qq;
             }else {
                qq.type=1;
                return qq;
             }
        }

         halcexcep eee=new halcexcep(438,
           "Runtime error","Object doesn't support this property or method");
         throw eee;
  };   
   
  public halcenum newEnum() throws halcexcep{
    halcenum obj=new halcenum();
    halctype emt;
    int nn=collect.size();
    if(nn <1) return obj;
    // Positions are 1-based: with three elements getItem receives 1, 2 and 3, and the results
    // enter the enumeration in that order. An empty collection returns the empty enumeration at
    // once.
    for(int i=1; i<=nn; i++){
      emt=(halctype)getItem(i);
      obj.add(emt);
    };
    return obj;      
  };  
   
  public void setDeftProp(halctype vv)  throws halcexcep{
     throw new halcexcep(65535,"Files Object","halc.resource.ObjRuntmErrRes");
  };
  public void setProp(String pname, halctype vv)  throws halcexcep{
   
      halcexcep rtexecp1=new halcexcep(438,"Runtime error","halc.resource.ObjRuntmErrRes");
      throw rtexecp1;  
  };  
  public void setProp(String pname, halctype[] vv)  throws halcexcep{
   
      halcexcep rtexecp1=new halcexcep(438,"Runtime error","halc.resource.ObjRuntmErrRes");
      throw rtexecp1;  
  };   
   
   

}     // class
