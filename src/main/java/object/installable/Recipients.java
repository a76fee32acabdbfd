/*
 * Presents the recipient headers of one MIME message to scripts as a collection of Recipient
 * objects, stored through the inherited collection. The constructor reads the TO, then BCC, then
 * CC addresses and appends one Recipient per address at index getCount0()+1. Each Add and each
 * single-recipient Delete then rewrites all three header fields from the collection, so later
 * changes flow from the collection back to the message. Scripts reach it through getProp and two
 * invokeM overloads, which switch on a name's position in the name arrays.
 */
package object.installable;

import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import javax.mail.Message.RecipientType;
import javax.mail.MessagingException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import object.buildin.collection;

import script.dT.basicData;

public class Recipients extends collection implements halcwrap,basicData
{
  public static final int CdoTo  = 1;
  public static final int CdoCc  = 2;
  public static final int CdoBcc = 3;
  /**
   * A name's position here is the getProp case number; because Add and Delete are listed, reading
   * either property changes the collection.
   */
  public static String allPropNames[]  =   {"Add", "Application", "Class", "Count", "Delete", "Parent", "Session"};
  public static String readPropNames[] =   {"Application", "Class", "Count", "Item", "Parent", "Session"};
  /**
   * invokeM(String, halctype) switches on position here: 0 is Add, 1 is Delete and 2 is Item.
   */
  public static String methodNames[]   =   {"Add", "Delete", "Item"};
  /**
   * This is the list getMethodNames reports; it lacks Item, which invokeM still handles.
   */
  public static String methodNamesDelete[] =   {"Add", "Delete"};

  public Session session;
  public Message message;

  public String application;
  public int recipientClass;
  public int count;
  public Recipient lastRecipient;

  public int refCount5 = 0;
  public Recipients(Session ses, Message m)
      throws MessagingException, Exception
  {
    application="Collaboration Data Objects for NTS";
    session=ses;
    message=m;
    // Fixed class code reported by the Class property; setclass ignores writes.
    recipientClass=17;
    // collect all the recipients of the message
    MimeMessage mime=message.GetHandle();
    InternetAddress[] recipient = null;
    halctype index=null;
    halctype tobject=null;
    // JavaMail returns null when the header is absent, which the null check below skips.
    recipient=(InternetAddress[])mime.getRecipients(RecipientType.TO);
    if(recipient!=null)
    {
      for (int i = 0, I=recipient.length; i < I;i++)
      {
        Recipient r=new Recipient(session, this);
        r.setname(recipient[i].getPersonal());
        if (r.getname() == null)
        {
          r.setname(recipient[i].getAddress());
        }
        r.setaddress(recipient[i].getAddress());
        r.settype(CdoTo);
        index = new halctype();
        index.type=4;
        // Each recipient goes one past the current getCount0(), so stored order follows reading
        // order.
        index.d=getCount0()+1;
        tobject = new halctype();
        tobject.type = 32;
        tobject.obj = r;
        this.setItem(index,tobject);
      }
    }
    // BCC is read before CC, so BCC recipients sit ahead of CC recipients in the collection.
    recipient = (InternetAddress[]) mime.getRecipients(RecipientType.BCC);
    if (recipient != null)
    {
      for (int i = 0, I = recipient.length; i < I; i++)
      {
        Recipient r = new Recipient(session, this);
        r.setname(recipient[i].getPersonal());
        if (r.getname() == null)
        {
          r.setname(recipient[i].getAddress());
        }
        r.setaddress(recipient[i].getAddress());
        r.settype(CdoBcc);
        index = new halctype();
        index.type = 4;
        index.d = getCount0() + 1;
        tobject = new halctype();
        tobject.type = 32;
        tobject.obj = r;
        this.setItem(index,tobject);
      }
    }
    recipient = (InternetAddress[]) mime.getRecipients(RecipientType.CC);
    if (recipient != null){
      for (int i = 0, I = recipient.length; i < I; i++)
      {
        Recipient r = new Recipient(session, this);
        r.setname(recipient[i].getPersonal());
        if (r.getname() == null)
        {
          r.setname(recipient[i].getAddress());
        }
        r.setaddress(recipient[i].getAddress());
        r.settype(CdoCc);
        index = new halctype();
        index.type = 4;
        index.d = getCount0() + 1;
        tobject = new halctype();
        tobject.type = 32;
        tobject.obj = r;
        this.setItem(index,tobject);
      }
    }
  }

  /**
   * The shorter Add overloads default the name and address to "" and the type to CdoTo, then share
   * the full version below.
   */
  public Recipient Add()
  throws Exception {
    return(Add(""));
  }
  public Recipient Add(String name )
  throws Exception {
    return(Add(name,""));
  }
  public Recipient Add(String name,String address)
  throws Exception {
    return(Add(name,address,CdoTo));
  }

  public Recipient Add(String name,String address,int type)
  throws Exception {
    Recipient r=new Recipient(session,this);
    r.setname(name);
    r.setaddress(address);
    r.settype(type);
    halctype index = new halctype();
    index.type = 4;
    index.d = getCount0() + 1;
    halctype tobject = new halctype();
    tobject.type = 32;
    tobject.obj = r;
    // The recipient is stored before the headers are rewritten, so ResetAllRecipient already sees
    // it.
    this.setItem(index,tobject);

    try{
      // A failed rewrite is discarded: the recipient stays in the collection and is still
      // returned, and the headers keep whatever the rewrite reached.
      ResetAllRecipient();
    }catch(Exception ex){}
    return r;
  }

  /**
   * Clears the collection only; the message headers stay as they are until the next Add or
   * Delete(r) rebuilds them.
   */
  public void Delete()
  {
  RemoveAll();
  }

  public void Delete(Recipient r)
  throws Exception
  {
    // The header rewrite runs after removal, so the deleted recipient is no longer written back; a
    // rewrite failure is discarded.
    delete(r);
    try{
      ResetAllRecipient();
    }catch(Exception ex){}
  }


  /**
   * Rebuilds the TO, BCC and CC headers from the collection: each is first set to one empty
   * address, then each stored recipient is added under the field matching its type.
   */
  public void ResetAllRecipient()
  throws Exception
  {
      int i, I;
      I=collect.size();
      // update all recipients of the message
      InternetAddress address[] = new InternetAddress[1];
      address[0] = new InternetAddress("");
      Recipient recipient;
      message.GetHandle().setRecipients(RecipientType.TO, address);
      message.GetHandle().setRecipients(RecipientType.BCC, address);
      message.GetHandle().setRecipients(RecipientType.CC, address);
      RecipientType rtype=null;
      for (i = 0; i < I; i++)
      {
        recipient = (Recipient) ((halctype)getItem(i)).obj;
        // The stored address and name become the address and personal part; this constructor can
        // throw, ending the rebuild with only the earlier recipients written.
        address[0] = new InternetAddress(recipient.getaddress(),
                                         recipient.getname());
        switch (recipient.gettype())
        {
          case CdoTo:
            rtype = RecipientType.TO;
            break;
          case CdoCc:
            rtype = RecipientType.CC;
            break;
          case CdoBcc:
            rtype = RecipientType.BCC;
            break;
          // Any type code outside 1 to 3 leaves rtype null for the call below.
          default:
            rtype = null;
            break;
        }
        // The one-element array is reused, so each call adds exactly the current recipient.
        message.GetHandle().addRecipients(rtype, address);
        }
  }

    public void addRef(int i)
    {
      refCount5+=i;
    }

    public void destroy()
    {
      // Destroying the wrapper empties the collection without touching the message headers.
      RemoveAll();
    }

    /**
     * Returns the item getItem gives for 1, or null when that throws; hasDefProp reports false
     * regardless.
     */
    public halctype getDeftProp() throws halcexcep
    {
      halctype t=null;
      try{
        t=(halctype)getItem(1);
      }catch(Exception ex){}
      return t;
    }

    public String[] getMethodNames()
    {
      return methodNamesDelete;
    }

    public Object getObject()
    {
      return this;
    }


    /**
     * Reading "Add" appends a blank recipient and reading "Delete" clears the collection, so both
     * properties change state. Script errors, an unknown name among them, are raised; other
     * failures are swallowed and leave an empty value.
     */
    public halctype getProp(String prop) throws halcexcep{
      halctype h=new halctype();
      int index=util.hcstr.hcstring.findstring(allPropNames,prop);
      try{
        String text=null;
        int    number;
        Session    ownerSession   =null;
        Message    parentMessage   =null;
        Recipient  added    =null;
        switch(index){
          // Reading Add appends a recipient with empty name and address and type CdoTo, and
          // returns it as an object value.
          case 0: added=Add(); h.type=32; h.obj=added; break;
          case 1: text=getapplication(); h.type=12; h.s=text; break;
          case 2: number=getclass(); h.type=4; h.d=number; break;
          case 3: number=getcount(); h.type=4; h.d=number; break;
          case 4: Delete(); h.type=1; break;
          case 5: parentMessage=getparent(); h.type=32; h.obj=parentMessage; break;
          case 6: ownerSession=getsession(); h.type=32; h.obj=ownerSession; break;
          default:throw new halcexcep(438,"Recipients Object", "halc.resource.ObjRuntmErrRes");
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
      return "Recipients";
    }

    public String getapplication(){ return application; }

    public int getclass(){
      return recipientClass;
    }

    public int getcount(){
      // Refreshes the count field from getCount0() on each read, so the field is current only
      // after this call.
      count = getCount0();
      return count;
    }
    public Message getparent() { return message; }
    public Session getsession(){ return session; }

    public boolean hasDefProp()
    {
      return false;
    }

    public boolean hasRef()
    {
      return (refCount5>0);
    }

    public halctype invokeM(String methodName, halctype prop)
      throws halcexcep
    {
    halctype h = new halctype();
    int index = util.hcstr.hcstring.findstring(methodNames, methodName);
    try
    {
      switch (index)
      {
        case 0: {
                  // With one argument, Add takes it as the name, with an empty address and type
                  // CdoTo.
                  Recipient ho = Add(pubopt.toString(prop));
                  h.type = 32;
                  h.obj = ho;
                }
                break;
        case 1: Delete() ;
        h.type=1; break;
        // Item converts the argument with pubopt.toInt and returns what getItem gives in place of
        // the new halctype.
        case 2: h = (halctype) getItem(pubopt.toInt(prop));
        break;
        default: throw new halcexcep(438, "Recipients Object",
                                       "halc.resource.ObjRuntmErrRes");
      }
    }
    catch (halcexcep ex)
    {
      throw ex;
    }
    catch (Exception ex)
    {
    }
    return h;
  }

  /**
   * Only Add takes several arguments: two give name and address with type To, three also give the
   * type. Other counts raise error 450, and another name 438; other failures are swallowed and
   * leave an empty value.
   */
  public halctype invokeM(String methodName, halctype prop[]) throws halcexcep{
    halctype h=new halctype();
    try
    {
      if (methodName.equalsIgnoreCase("Add"))
      {
        switch (prop.length)
        {
          case 2:
            {
              Recipient  added=null ;
              added = Add(pubopt.toString(prop[0]),pubopt.toString(prop[1]));
              h.type=32;
              h.obj=added;
            }
            break;
          case 3:
            {
              Recipient  added=null ;
              added = Add(pubopt.toString(prop[0]),pubopt.toString(prop[1]),pubopt.toInt(prop[2]));
              h.type=32;
              h.obj=added;
            }
            break;
          default: throw new halcexcep(450, "Recipients Object",
                                         "halc.resource.ObjRuntmErrRes");
        }
      }
      else throw new halcexcep(438, "Recipients Object",
                               "halc.resource.ObjRuntmErrRes");

    }
    catch(halcexcep ex)
    {
      throw ex;
    }
    catch(Exception ex)
    {
    }
    return h;
  }

    public void setDeftProp(halctype value) throws halcexcep
    {
      // The default property is never writable; this raises error 0xffff.
      throw new halcexcep(0xffff,"Recipients Object","halc.resource.ObjRuntmErrRes");
    }

    public void setProp(String prop, halctype value) throws halcexcep
    {
      // No property of the collection can be written by name; every setProp call raises 438.
      throw new halcexcep(438,"Recipients Object","halc.resource.ObjRuntmErrRes");
    }

    public void setProp(String prop, halctype args[]) throws halcexcep
    {
      throw new halcexcep(438,"Recipients Object","halc.resource.ObjRuntmErrRes");
    }

    public void setapplication(String s){
     // unsettable
    }

    public void setclass(int i){
      // unsettable
    }

    public void setcount(int c){
      // unsettable
    }

    public void setparent(Folder f){
      // unsettable
    }

    public void setsession(Session s){
      // unsettable
    }
}
