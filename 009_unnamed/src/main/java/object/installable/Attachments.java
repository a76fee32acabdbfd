/*
 * Builds the attachment collection of a mail message and exposes it to scripts through the
 * halcwrap property and method interface. The constructor fills the collection at once by scanning
 * the parent message's MIME parts, and Add appends further entries. Both paths store each
 * Attachment under a numeric key one greater than getCount0(), so entries are numbered in
 * insertion order. Scripts read it through getProp, which resolves names by binary search over
 * propKeys, and through invokeM, which routes Add, Item and Delete calls.
 */
package object.installable;

import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.io.IOException;

import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;

import object.buildin.collection;

import unnamed.CaseInsensitiveStrings;

public class Attachments extends collection implements halcwrap                                                                 //集合类
{
      public String application;
      public int objectClass;
      public int count;
      /**
       * The message whose content msg_analyse reads; the constructor assigns it before the scan
       * runs.
       */
      public Message parent;
      public Session session;
      /**
       * Most recent attachment created by Add; attachments found by msg_analyse do not update it.
       */
      public Attachment lastAttachment=null;
      public Attachments(Session session,Message parent) throws halcexcep,MessagingException,IOException
      {
          this.session=session;
          this.parent=parent;
          objectClass=18;
          application="Collaboration Data Objects for NTS version 1.2";
          count=0;
          // Scanning runs last so that parent is already assigned when msg_analyse calls
          // parent.GetHandle().
          msg_analyse();
      }
      /**
       * The Add overloads chain down to the five-argument form, filling defaults: type 1 and empty
       * strings for source, content location and content base.
       */
      public Attachment Add(String name0) throws halcexcep
      {
        return Add(name0,1);
      }
      public Attachment Add(String name0,int type0) throws halcexcep
      {
         return Add(name0,type0,"");
      }
      public Attachment Add(String name0,int type0,String source0) throws halcexcep
      {
         return Add(name0,type0,source0,"");
      }
      public Attachment Add(String name0,int type0,String source0,String contentlocation0) throws halcexcep
      {
          return Add(name0,type0,source0,contentlocation0,"");
      }
      public Attachment Add(String name0,int type0,String source0,String contentlocation0,String contentbase0) throws halcexcep
      {
          // Only type 1 is accepted; any other type prints a notice and returns null without
          // touching the collection.
          if(type0!=1)
          {
              System.out.println("Now,don't support this type:"+type0);
          return null;
         }
          lastAttachment =new Attachment(this);
          lastAttachment.setname(name0);
          lastAttachment.settype(type0);
          lastAttachment.setsource(source0);
          lastAttachment.setcontentlocation(contentlocation0);
          lastAttachment.setcontentbase(contentbase0);
          halctype h1=new halctype();
          h1.type=4;
          // The key is one more than the current count, so with two items the new attachment goes
          // under 3, matching the numbering msg_analyse uses.
          h1.d=getCount0()+1;
          halctype h2=new halctype();
          h2.type=32;
          h2.obj=lastAttachment;
          setItem(h1,h2);
          return lastAttachment;
      }
       public void Delete()
      {
          RemoveAll();
      }
    /**
     * Kept in lower-case alphabetical order, because getProp finds names with a case-insensitive
     * binary search and each switch case depends on its position here.
     */
    public String[] propKeys={"application","class","count","delete","item","parent","session"};
    public int refCount2=0;
    public void addRef(int v)
    {
        refCount2+=v;
    }
    public void destroy()
    {
        RemoveAll();
    }
    public halctype getDeftProp() throws halcexcep
    {
        return (halctype)getItem(1);
    }
    public String[] getMethodNames()
    {
        return new String[]{"Add","Delete"};
    }
    public Object getObject()
    {
        return null;
    }
    public halctype getProp(String name) throws halcexcep
    {
        // Any index other than 0 to 6 reaches the default branch and raises error 438.
        int i=CaseInsensitiveStrings.binarySearch(propKeys,name);
        halctype rv=new halctype();
        switch(i)
        {
        case 0:
        {
            rv.type=12;
            rv.s=getapplication();
            break;
        }
        case 1:
        {
            rv.type=4;
            rv.d=getclass();
            break;
        }
        case 2:
        {
            rv.type=4;
            rv.d=getcount();
            break;
        }
        case 3:
        {
            // Reading the delete property empties the collection and returns the halctype as
            // freshly created.
            Delete();
            break;
        }
        case 4:
        {
           break;
        }
        case 5:
        {
            rv.type=32;
            rv.obj=getparent();
            break;
        }
        case 6:
        {
            rv.type=32;
            rv.obj=getsession();
            break;
        }
        default:throw new halcexcep(438,"Attachments Object","halc.resource.ObjRuntmErrRes");
        }
        return rv;
    }
    public String[] getPropNames()
    {
        return new String[]{"Application","Class","Count","Item","Parent","Session"};
    }
    public String getTypeName()
    {
        return "Attachments";
    }
    public String getapplication()
    {
        return application;
    }
    public int getclass()
    {
        return objectClass;
    }
    public int getcount()
    {
        // Refreshes the count field from the collection on every read, so the field holds the last
        // value read rather than a live total.
        count=getCount0();
        return count;
    }
    public Message getparent()
    {
        return parent;
    }
    public Session getsession()
    {
        return session;
    }
    public boolean hasDefProp()
    {
        return false;
    }
    public boolean hasRef()
    {
        return refCount2>0;
    }
    public halctype invokeM(String name, halctype value) throws halcexcep
    {
        halctype rv=new halctype();
        // Names match ignoring case; this single-argument Add gives the attachment type 1 and
        // empty source and locations.
        if(name.equalsIgnoreCase("Add"))
        {
            rv.type=32;
            rv.obj=Add(pubopt.toString(value));
        }
        else if(name.equalsIgnoreCase("Item"))
            rv=(halctype)getItem(pubopt.toInt(value));
        else if(name.equalsIgnoreCase("Delete"))
        {
            Delete();
            rv.type=1;
        }
        else throw new halcexcep(438,"Attachments Object","halc.resource.ObjRuntmErrRes");
        return rv;
    }
    public halctype invokeM(String name, halctype[] value) throws halcexcep
    {
        halctype rv=new halctype();
        // Chooses the Add overload from the argument count alone; the method name is not examined,
        // and counts other than 2 to 5 raise error 438.
        if(value.length==2)
        {
            rv.type=32;
            rv.obj=Add(pubopt.toString(value[0]),pubopt.toInt(value[1]));
        }
        else if(value.length==3)
        {
            rv.type=32;
            rv.obj=Add(pubopt.toString(value[0]),pubopt.toInt(value[1]),pubopt.toString(value[2]));
        }
        else if(value.length==4)
        {
            rv.type=32;
            rv.obj=Add(pubopt.toString(value[0]),pubopt.toInt(value[1]),pubopt.toString(value[2]),pubopt.toString(value[3]));
        }
        else if(value.length==5)
        {
            rv.type=32;
            rv.obj=Add(pubopt.toString(value[0]),pubopt.toInt(value[1]),pubopt.toString(value[2]),pubopt.toString(value[3]),pubopt.toString(value[4]));
        }
        else throw new halcexcep(438,"Attachments Object","halc.resource.ObjRuntmErrRes");
        return rv;
    }
    public void msg_analyse() throws halcexcep,MessagingException,IOException
    {
        // Only multipart content holds attachments; any other body returns at once and leaves the
        // collection empty.
        Object ob = parent.GetHandle().getContent();
        if(!(ob instanceof Multipart) ) return;
        MimeMultipart cp = (MimeMultipart)ob;
        int count=cp.getCount();
        // Body parts are copied into an array first and examined in a second pass.
        MimeBodyPart[] cpb=new MimeBodyPart[count];
        for(int i=0;i<count;i++)
            cpb[i]=(MimeBodyPart)cp.getBodyPart(i);
        MimeBodyPart b=null;
        for(int i=0;i<count;i++)
        {
            // A part counts as an attachment only when it has a non-empty file name; parts without
            // one are skipped.
            if(cpb[i].getFileName()!=null&&!cpb[i].getFileName().equals(""))
            {
                Attachment a=new Attachment(this);
                a.setname(cpb[i].getFileName());
                // getHeader with ";" joins repeated header values with that delimiter and returns
                // null when the header is absent, so these fields may be null.
                a.setcontentbase(cpb[i].getHeader("Content-base",";"));
                a.setcontentid(cpb[i].getHeader("Content-ID",";"));
                a.setcontentlocation(cpb[i].getHeader("Content-Location",";"));
                // The part's decoded content object becomes the source, whereas Add stores a
                // string there.
                a.setsource(cpb[i].getContent());
                a.settype(1);
                halctype h1=new halctype();
                h1.type=4;
                h1.d=getCount0()+1;
                halctype h2=new halctype();
                h2.type=32;
                h2.obj=a;
                setItem(h1,h2);
            }
        }
    }
    public void setDeftProp(halctype value) throws halcexcep
    {
        // No default-property writes are accepted, and both setProp forms reject every name with
        // error 438.
        throw new halcexcep(65535,"Attachments Object","halc.resource.ObjRuntmErrRes");
    }
    public void setProp(String name, halctype value) throws halcexcep
    {
        throw new halcexcep(438,"Attachments Object","halc.resource.ObjRuntmErrRes");
    }
    public void setProp(String name, halctype[] value) throws halcexcep
    {
        throw new halcexcep(438,"Attachments Object","halc.resource.ObjRuntmErrRes");
    }
    /**
     * These setters accept their argument and change nothing, so these properties stay read-only.
     */
    public void setapplication(String application)
    {
    }
    public void setclass(int objectClass)
    {
    }
    public void setparent()
    {
    }
    public void setsession()
    {
    }

}
