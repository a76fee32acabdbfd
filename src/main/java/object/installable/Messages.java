/*
 * Exposes a mail folder's messages to a script engine as a 1-based collection of Message wrappers.
 * The constructor opens the backing JavaMail folder read-write if needed and stores each message
 * under keys 1 to n. Add appends new wrappers at count plus one, and both Delete forms flag
 * messages and expunge the folder. GetFirst, GetLast, GetNext and GetPrevious share the cursor
 * field, so where a walk lands depends on earlier calls. Scripts reach all of this through getProp
 * and invokeM, which map a name to a switch index and box each result in a halctype.
 */
package object.installable;

import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.io.IOException;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

import object.buildin.collection;

import script.dT.basicData;

import util.hcstr.hcstring;

public class Messages extends collection implements halcwrap, basicData
{
       /**
        * getProp looks names up here, so each entry's position must match its case in the getProp
        * switch. Method names are included, so reading one of them as a property runs that method.
        */
       public static String[] 	 allPropNames 	   	= { "Add","Application","Class","Count","Delete","GetFirst","GetLast","GetNext","GetPrevious","Parent","Session" };

	public static String[] 	 propNameList 	 = { "Application","Class","Count","Item", "Parent","Session" };
	/**
	 * Positions must match the cases of the one-argument invokeM; Item is handled only there.
	 */
	public static String[] inoke_methodNameList = { "Add","Delete","GetFirst","GetLast","GetNext","GetPrevious","Item" };
		   
	public static String[] methodNameList 	 = { "Add", "Delete","GetFirst","GetLast","GetNext","GetPrevious" };

       public String    application;
       public Session  	        session;
       public Folder  	        folder;
       public int                      classCode;
       public int                      itemCount;
       public Message   		        currentMessage;
       /**
        * Shared by the four Get methods; starting at 0 makes the first GetNext return item 1.
        */
       public int    			cursor=0;
       /**
        * Changed only by addRef; hasRef reports whether it is above zero.
        */
       public int 			    refCount4=0;

public Messages(Session s,Folder _folder) throws MessagingException, IOException, Exception
   {
    try
    {
    application="Collaboration Data Objects for NTS";
    session=s;

    folder=_folder;
    classCode=0x10; 

    int n=0;
    javax.mail.Message [ ]mes=null;
    // A failure in this block is swallowed; if it happens before n is set, n stays 0 and the
    // collection starts empty.
    try 
         {
         javax.mail.Folder fol=folder.getFolder();
         // Opening read-write lets the later Delete calls flag and expunge messages in this same
         // folder.
         if (!fol.isOpen()) fol.open(javax.mail.Folder.READ_WRITE);
         n=fol.getMessageCount();
         mes=fol.getMessages();
         }
    catch (Exception ec) {}

    
    Message m=null;
    for (int i=0;i< n;i++)
        {
        m=new Message(session,this,(MimeMessage)mes[i]);        
        halctype iid=new halctype();
        iid.type=4;
        // Keys are 1-based: the message at array index 0 is stored under key 1.
        iid.d=i+1;
        halctype it=new halctype();
        it.type=32;
        it.obj=m;
        this.setItem(iid,it);
        }
    }
    catch (Exception e) {e.printStackTrace();}
    
    
   }


public Message Add( ) throws MessagingException, Exception
   {
        // The defaults are an empty subject, an empty body and importance 1.
        return Add("");
   }

public Message Add(String subject) throws MessagingException, Exception
   {
        return Add(subject,"");
   }

public Message Add(String subject, String body) throws MessagingException, Exception
   {
   return Add(subject,body,1);
 }



public Message Add(String _subject, String _body, int _importance) throws MessagingException, Exception
   {
   Message message=new Message(session,this);
   message.setsubject(_subject);
   message.settext(_body);
   message.setimportance(_importance);
   
    halctype iid=new halctype();
    iid.type=4;
    // Appends after the current end: with 3 items, the new message is stored under key 4.
    iid.d=this.getCount0() + 1;
    halctype it=new halctype();
    it.type=32;
    it.obj=message;
    this.setItem(iid,it);
    
  return message; 
   }

public void Delete() throws MessagingException, halcexcep
   {
   // The size is read once before the loop. Each item is flagged while it can still be reached
   // through getItem, before RemoveAll empties the collection and the folder is expunged.
   int total=collect.size();
   Message mes=null;
   for (int i=1;i<=total;i++)
       {
       halctype it=(halctype)getItem(i); 
       mes=(Message)it.obj;
       mes.SetDeletedFlag(true);
       }
   RemoveAll();   
   Folder fol=folder;
   javax.mail.Folder f=fol.getFolder();
   f.expunge();
   // Resets the inherited counter to match the emptied collection.
   count=0;
   }

public void Delete(Message message) throws MessagingException
   {
   // The wrapper leaves the collection first; then its message is flagged and the folder expunged,
   // and count drops by one to track the removal.
   this.delete(message);
   message.SetDeletedFlag(true);
   Folder fol=folder;
   javax.mail.Folder f=fol.getFolder();
   f.expunge();
   count--; 
   }

public Message GetFirst() throws halcexcep
   {
   cursor=1;
   halctype it=(halctype)getItem(1);
   return (Message)it.obj;
   }

public Message GetLast() throws halcexcep
   {
   cursor=this.getCount0();
   halctype it=(halctype)getItem(this.getCount0());
   return (Message)it.obj;
   }

public Message GetNext() throws halcexcep
   {
   cursor++;
   // Clamps at the end: with 3 items and cursor 3, cursor becomes 4, is set back to 3, and the
   // last message is returned again.
   if (cursor > this.getCount0()) cursor=this.getCount0();
   halctype it=(halctype)getItem(cursor);
   return (Message)it.obj;
   }

public Message GetPrevious() throws halcexcep
   {
   cursor--;
   // Clamps at the start, so repeated calls keep returning item 1.
   if (cursor < 1 ) cursor=1;
   halctype it=(halctype)getItem(cursor);
   return (Message)it.obj;
   }






//======================================= reflection properties and methods ========================================
 
public void destroy()
   {
   RemoveAll();
   }

public String getapplication()
  {      
  return application;
  }

public void setapplication(String val)
 {
 //readonly
 }

public int getclass()
  {      
  return classCode;
  }

public void setclass(int val)
 {
 //readonly
 }

public int getcount()
  {
  // Refreshes itemCount from the collection on each read, so it reflects earlier Add and Delete
  // calls.
  itemCount=getCount0();
  return itemCount;
  }

public void setcount(int val)
 {
 //readonly
 }

public Folder getparent()
  {      
  return folder;
  }

public void setparent(Folder val)
 {
 //readonly
 }

public Session getsession()
  {      
  return session;
  }

public void setsession(Session val)
 {
 //readonly
 }


   public void addRef(int ref)
      {
      refCount4+=ref;
      }

   
   public boolean hasRef()
      {
      return (refCount4>0);
      }
      
   public boolean hasDefProp()
      {
      return false;
      }

   public halctype getDeftProp() throws halcexcep
      {
      halctype res=null;
      // An empty collection, or any failing lookup, yields null instead of an exception.
      try {res=(halctype)getItem(1);}
      catch  (Exception ec) { }
      return res;
      }
   
   public void setDeftProp(halctype val) throws halcexcep
      {
      throw new halcexcep(65535, "Messages Object", "halc.resource.ObjRuntmErrRes");
      }


   public String getTypeName()
      {
      return "Messages";
      }


   public String [] getPropNames()
      {
      return propNameList;
      }


   public halctype getProp(String name) throws halcexcep
      {
      halctype hc=new halctype();
      // An index outside 0 to 10 reaches the default case and throws error 438.
      int idx=hcstring.findstring(allPropNames,name);
      try
      {
      switch (idx)
        {
        case 0 : Message added=this.Add();hc.type=32; hc.obj=added; break;
        case 1 : String applicationName=this.getapplication(); hc.type=12; hc.s=applicationName ; break;
        case 2 : int classId=this.getclass(); hc.type=4; hc.d=classId ; break;
        case 3 : int messageCount=this.getcount(); hc.type=4; hc.d=messageCount ; break;
        case 4 : this.Delete(); hc.type=1 ; break;
        case 5 : Message first=this.GetFirst();hc.type=32; hc.obj=first; break;
        case 6 : Message last=this.GetLast(); hc.type=32; hc.obj=last; break;
        case 7 : Message next=this.GetNext(); hc.type=32; hc.obj=next; break;
        case 8 : Message previous=this.GetPrevious();hc.type=32;  hc.obj=previous; break;
        case 9 : Folder parentFolder=this.getparent();hc.type=32;  hc.obj=parentFolder; break;
        case 10: Session ownerSession=this.getsession();hc.type=32;  hc.obj=ownerSession; break;
        default: throw new halcexcep(438, "Messages Object", "halc.resource.ObjRuntmErrRes");
        }
        }
       catch (halcexcep he)
         {
         // halcexcep is rethrown; other exceptions are swallowed, and hc is returned as far as it
         // was filled.
         throw he;
          }
       catch (MessagingException ex)
         {
          }
       catch (Exception ec)
         {
          }
      return hc;
      }

   public void setProp(String name, halctype val) throws halcexcep
      {
      throw new halcexcep(438, "Messages Object", "halc.resource.ObjRuntmErrRes");
   }

   public void setProp(String name, halctype [] val) throws halcexcep
      {
      throw new halcexcep(438, "Messages Object", "halc.resource.ObjRuntmErrRes");
      }

   public String [] getMethodNames()
      {
      return methodNameList;
      }

   public halctype invokeM(String name, halctype val) throws halcexcep
      {
      halctype hc=new halctype();
      int idx=hcstring.findstring(inoke_methodNameList,name);
      try
      {
      switch (idx)
        {
        case 0 : Message added=this.Add(pubopt.toString(val)); hc.type=32; hc.obj=added; break;
        // With an argument only that message is deleted: a Message object, or the index Item takes.
        // The result is set first, as the POP3 folder refuses the expunge: an empty result would
        // make a JScript caller read the Delete property, which deletes every message.
        case 1 : hc.type=1 ;
                 // A null argument falls back to deleting every message.
                 if (val == null) this.Delete();
                 else this.Delete((Message)(val.obj instanceof Message ? val.obj : ((halctype)getItem(pubopt.toInt(val))).obj));
                 break;
        case 2 : Message first=this.GetFirst();hc.type=32; hc.obj=first; break;
        case 3 : Message last=this.GetLast(); hc.type=32; hc.obj=last; break;
        case 4 : Message next=this.GetNext(); hc.type=32; hc.obj=next; break;
        case 5 : Message previous=this.GetPrevious();hc.type=32;  hc.obj=previous; break;
        // Replaces the fresh hc with whatever getItem yields for the converted index.
        case 6 : hc=(halctype)getItem(pubopt.toInt(val));break;
        default: throw new halcexcep(438, "Messages Object", "halc.resource.ObjRuntmErrRes");
        }
        }
       catch (halcexcep he)
         {
         throw he;
          }
       catch (Exception ec)
         {
          }
      return hc;
      }

   public halctype invokeM(String name, halctype [] val) throws halcexcep
      {
      halctype hc=new halctype();
       try
      {
      // Only Add accepts several arguments; any other name throws 438 before val is read.
      if (!name.equalsIgnoreCase("Add")) throw new halcexcep(438, "Messages Object", "halc.resource.ObjRuntmErrRes");
      int n=val.length;
      Message added=null;
      // Example: the three values "Hi", "Text" and 2 call Add with subject Hi, body Text and
      // importance 2. One value or four values throw 450.
      switch (n)
        {
        case 2 : added=this.Add(pubopt.toString(val[0]),pubopt.toString(val[1]));hc.type=32; hc.obj=added; break;
        case 3 : added=this.Add(pubopt.toString(val[0]),pubopt.toString(val[1]),pubopt.toInt(val[2]));hc.type=32; hc.obj=added; break;
        default: throw new halcexcep(450, "Messages Object", "halc.resource.ObjRuntmErrRes");
        }
      }
        catch (halcexcep he){throw he;}
        catch (Exception ec){}
      return hc;
      }  
     
   public Object getObject()
      {
      return this;
      }
     
   }
