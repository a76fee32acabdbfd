/*
 * Exposes one mail recipient to a script engine through a name-based property and method
 * interface, holding its name, address and a To/Cc/Bcc type code in public fields. Property reads
 * go through getProp, which finds the name's position in allPropNames and switches on it; writes
 * reach only Address, Type and, through the default property, Name. Deleting a recipient is passed
 * to the owning Recipients list, which removes it and rewrites the message's recipient headers.
 * addRef adjusts refCount and hasRef tests it, while destroy does nothing.
 */
package object.installable;

import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import script.dT.basicData;

public class Recipient implements halcwrap, basicData
{
  /**
   * Values stored in type; Recipients maps 1, 2 and 3 to the TO, CC and BCC header fields when it
   * rebuilds the message.
   */
  public static final int CdoTo  = 1;
  public static final int CdoCc  = 2;
  public static final int CdoBcc = 3;

/**
 * A name's position here is the case number used by both getProp and setProp, so reordering this
 * array changes which property each case serves.
 */
public static String allPropNames[]  = {"Address","Application","Class","Delete","Name","Parent","Session","Type"};
/**
 * Returned by getPropNames; Delete is left out of this list even though getProp still accepts it.
 */
public static String readPropNames[] = {"Address","Application","Class","Name","Parent","Session","Type"};
  public static String methodNames[] = {"Delete"};

  public Session    session;
  public Recipients parent;

  public String  address;
  public String  application;
  public int     recipientClass;
  public String  name;
  public int     type;

  public int refCount = 0;

  public Recipient(Session ses, Recipients pa){
    application="Collaboration Data Objects for NTS";
    session=ses; parent=pa;
    // Fixed class code reported by the Class property; setclass ignores writes, so this stays 4.
    recipientClass=4;
  }

  public void Delete() throws Exception{
    parent.Delete(this);
  }

  public void addRef(int i){
    refCount+=i;
  }

  public void destroy(){
  }

  /**
   * The default property is the name, returned with the same type tag 12 that getProp uses for
   * string values.
   */
  public halctype getDeftProp() throws halcexcep
  {
    halctype h = new halctype();
    h.type = 12;
    h.s    = getname();
    return h ;
  }

  public String[] getMethodNames()
  {
    return methodNames;
  }

  public Object getObject()
  {
    return this;
  }

  /**
   * Index follows allPropNames, not readPropNames. Script errors, including an unknown name, are
   * raised; other failures are swallowed and leave an empty value.
   */
  public halctype getProp(String prop) throws halcexcep{
    halctype h=new halctype();
    int index=util.hcstr.hcstring.findstring(allPropNames,prop);
    try{
      String text=null;
      int    number;
      Recipients parentList   =null ;
      Session    ownerSession   =null ;
      switch(index){
        case 0: text=getaddress(); h.type=12; h.s=text; break;
        case 1: text=getapplication(); h.type=12; h.s=text; break;
        case 2: number=getclass(); h.type=4; h.d=number; break;
        // Reading Delete removes this recipient through its parent and yields a type-1 value with
        // no content.
        case 3: {Delete(); h.type=1;} break;
        case 4: text=getname(); h.type=12; h.s=text; break;
        case 5: parentList=getparent(); h.type=32; h.obj=parentList; break;
        case 6: ownerSession=getsession(); h.type=32; h.obj=ownerSession; break;
        case 7: number=gettype(); h.type=4; h.d=number; break;
        default: throw new halcexcep(438,"Recipient Object","halc.resource.ObjRuntmErrRes");
      }
    }catch(halcexcep ex){
      throw ex;
    }catch(Exception ex){
    }
    return h;
  }

  public String[] getPropNames()
  {
    return readPropNames;
  }

  public String getTypeName()
  {
    return "Recipient";
  }

  public String getaddress(){ return address; }

  public String getapplication(){ return application; }

  public int getclass(){
    return recipientClass;
  }

  public String getname(){ return name; }

  public Recipients getparent()
  {
    return parent;
  }

  public Session getsession(){ return session; }

  public int gettype(){ return type; }

  public boolean hasDefProp()
  {
    return true;
  }

  public boolean hasRef(){
    return (refCount>0);
  }

  public halctype invokeM(String methodName, halctype prop)
    throws halcexcep
  {
  if(methodName.equalsIgnoreCase("Delete"))
  {
    // A failed removal or header rewrite is discarded, so the script still receives the type-1
    // result.
    try{ Delete(); }
     catch(Exception ex){}
    halctype htmp=new halctype();
    htmp.type=1;
    return htmp;
  }

  throw new halcexcep(438,"Recipient Object","halc.resource.ObjRuntmErrRes");
  }

  /**
   * Calls with an argument array are never accepted here and always raise 438.
   */
  public halctype invokeM(String methodName, halctype args[]) throws halcexcep
  {
    throw new halcexcep(438,"Recipient Object","halc.resource.ObjRuntmErrRes");
  }

  public void setDeftProp(halctype value) throws halcexcep
  {
    // Writing the default property sets the name after pubopt converts the value to a string.
    setname(pubopt.toString(value));
  }

  /**
   * Index comes from allPropNames, where 0 is "Address" and 7 is "Type"; these cases set
   * address and type.
   */
  public void setProp(String prop, halctype value) throws halcexcep{
    // Every other name raises 438, read-only names such as Name included; Name can be written only
    // through setDeftProp.
    int index=util.hcstr.hcstring.findstring(allPropNames,prop);
    switch(index)
    {
      case 0: setaddress(pubopt.toString(value));  break;
      case 7: settype(pubopt.toInt(value)); break;
      default: throw new halcexcep(438,"Recipient Object","halc.resource.ObjRuntmErrRes");
    }
  }

  public void setProp(String prop, halctype args[]) throws halcexcep
  {
    throw new halcexcep(438,"Recipient Object","halc.resource.ObjRuntmErrRes");
  }

  public void setaddress(String s){
    address=s;
  }

  public void setapplication(String s){
    // unsettable
  }

  public void setclass(int i){
    // unsettable
  }

  /**
   * Recipients also calls this while parsing headers, passing the address when the header has no
   * personal name.
   */
  public void setname(String s){
    name=s;
  }

  public void setparent(Recipients r){
    // unsettable
  }

  public void setsession(Session s){
    // unsettable
  }

  public void settype(int i){
    type=i;
  }
}
