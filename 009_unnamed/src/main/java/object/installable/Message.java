/*
 * Wraps a javax.mail MimeMessage as a script object whose properties and methods are reached by
 * name through getProp, setProp and invokeM. The constructors build a message in one of three
 * ways: with no mail message at all, as a new MimeMessage appended to the parent collection's
 * folder, or around an existing MimeMessage whose priority, content headers and body text are read
 * once into fields. Size, subject and the two times are read from mimeMessage on every call and
 * cached in fields. Header setters write both the MimeMessage and the matching field, so later
 * reads agree.
 */
package object.installable;

import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import javax.mail.BodyPart;
import javax.mail.Flags;
import javax.mail.MessagingException;
import javax.mail.Transport;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import script.dT.basicData;

import unnamed.CaseInsensitiveStrings;

public class Message implements halcwrap, basicData {
	
	/**
	 * Alphabetical; getProp and setProp switch on the position found for a name, so inserting or
	 * reordering a name shifts every case number after it.
	 */
	public static String[] propertyNames={
		"Application", "Attachments", "Class", "ContentBase", "ContentID", 		//0-4
		"ContentLocation", "Delete", "HTMLText", "Importance", "MessageFormat", //5-9
		"Parent", "Recipients", "Send", "Sender", "Session",					//10-14
		"Size", "Subject", "Text", "TimeReceived", "TimeSent"					//15-19
	};
	
	/**
	 * Returned by getPropNames; it leaves out Delete and Send, which are actions, and its
	 * positions are not used by any switch.
	 */
	public static String[] readablePropNames={
		"Application", "Attachments", "Class", "ContentBase", "ContentID", 		//0-4
		"ContentLocation", "HTMLText", "Importance", "MessageFormat",			//5-8
		"Parent", "Recipients", "Sender", "Session",							//9-12
		"Size", "Subject", "Text", "TimeReceived", "TimeSent"					//13-17
	};
	
	/**
	 * invokeM also accepts Recipients, which is not in this list.
	 */
	public static String[] methodNames={
		"Delete", "Send"
	};

	/**
	 * Null after the MimeMultipart constructor; set by the other two constructors.
	 */
	public MimeMessage mimeMessage; 
	
	public String application;
	public Attachments attachments;
	public int	classType;
	public String contentBase;
	public String contentId;
	public String contentLocation;
	public String htmlText;
	public int importance;
	public int messageFormat;
	public Messages parent;
	public Recipients recipients;
	public AddressEntry sender;
	public Session session;
	public int size;
	public String subject;
	public String text;
	public String timeReceived;
	public String timeSent;

	/**
	 * The three importance levels handled by setimportance and by the X-Priority mapping in the
	 * wrapping constructor.
	 */
	public static final int CdoLow = 0;
	public static final int CdoNormal = 1;
	public static final int CdoHigh = 2;

	/**
	 * Stored only; every constructor sets CdoMime, and no code here changes the MIME content from
	 * it.
	 */
	public static final int CdoMime = 0;
	public static final int CdoText = 1;

	/**
	 * hasRef reports true only while this is positive.
	 */
	public int refCount=0;
	
	//Create a message without an underlying MimeMessage
	public Message(Session session, MimeMultipart mm) throws MessagingException, Exception
	{
   	 // Only these descriptive fields are set; mimeMessage, parent, recipients and sender stay
   	 // null.
   	 this.application="Collaboration Data Objects for NTS"; 
   	 this.session=session;
	 this.attachments=null;
   	 this.classType=3;
	 this.importance=CdoNormal;
	 this.messageFormat=CdoMime;
	}


	//Create a new one
	public Message(Session session, Messages messages) throws MessagingException, Exception
	{
   	 // The message is appended to the parent collection's folder before any field is set, so a
   	 // failing append throws out of the constructor.
   	 mimeMessage = new MimeMessage(session.getSession());
   	 javax.mail.Message[] msgs={mimeMessage};
   	 messages.getparent().getFolder().appendMessages(msgs);
   	 
   	 this.application="Collaboration Data Objects for NTS"; 
   	 this.session=session;
	 this.parent=messages;
	 this.attachments=null;
   	 this.classType=3;
	 this.importance=CdoNormal;
	 this.messageFormat=CdoMime;
	 // Recipients and AddressEntry receive this object, so they are built after the other fields
	 // are set.
	 this.recipients= new Recipients(session, this);
	 this.sender= new AddressEntry(session,this);
	}
   
	//Wrap an existing message
	public Message(Session session, Messages messages, MimeMessage msg) throws MessagingException, IOException, Exception {
  	 int i;
   
   	 this.mimeMessage=msg; 
 	 this.application="Collaboration Data Objects for NTS"; 
   	 this.session=session;
	 this.parent=messages;
	 this.classType=3;
	 
	 // Only the first character is read: 1-2 map to High, 3 to Normal, 4-5 to Low. "2 (High)"
	 // gives CdoHigh. Any other first character gives CdoNormal.
	 String[] headers=mimeMessage.getHeader("X-Priority");
	 if(headers==null)
		 this.importance=CdoNormal;
	 else {
		 importance=CdoNormal;
		 String inp=headers[0];
		 i=inp.length()>0 ? Character.digit(inp.charAt(0), 10) : -1;
		 switch(i) {
		 case 1:
		 case 2:
			 importance=CdoHigh;
			 break;
		 case 3:
			 importance=CdoNormal;
			 break;
		 case 4:
		 case 5:
			 importance=CdoLow;
			 break;
		 }
	 }
	 // With ";" as the delimiter, repeated headers are joined into one string; an absent header
	 // gives null, which getProp reports as type 1.
	 contentBase = mimeMessage.getHeader("Content-Base", ";");
	 contentLocation= mimeMessage.getHeader("Content-Location", ";");
	 contentId= mimeMessage.getHeader("Content-ID", ";");
	 messageFormat=CdoMime;
	 // A String body fills text and htmlText, a multipart body is searched part by part, and a
	 // stream is read only when it is text/html.
	 Object o=mimeMessage.getContent();
	 text=null;
	 htmlText=null;
	 if(o instanceof String) {
		 text=(String) o;
		 htmlText=text;
	 }
	 if(o instanceof MimeMultipart)
		 readMultipart((MimeMultipart) o);
	 if(o instanceof InputStream) {
		 try {
		 String ct=mimeMessage.getContentType();
		 // Parameters after the first semicolon are cut off, so "text/html; charset=x" compares
		 // equal to "text/html"; any other stream type leaves text and htmlText null.
		 int x=ct.indexOf(";");
		 if(x!=-1)
			 ct=ct.substring(0,x);
		 if(ct.equals("text/html")) {
			 StringBuffer sb=new StringBuffer();
			 InputStream is=(InputStream) o;
			 // Each byte becomes one char with no charset decoding, so byte 0xC3 is stored as char
			 // U+00C3.
			 while (true) {
				 x=is.read();
				 if(x==-1)
					 break;
				 sb.append((char) x);
			 }
			 text=sb.toString();
			 htmlText=text;
		 }
		 } finally {
			 ((InputStream) o).close();
		 }
	 }
	 // Only this constructor creates attachments; the others leave the field null.
	 this.recipients= new Recipients(session, this);
	 this.attachments= new Attachments(session, this);
	 this.sender= new AddressEntry(session,this);
	}
   
	/**
	 * Removal is done by the parent Messages collection, which receives this object.
	 */
	public void Delete() throws MessagingException {
		parent.Delete(this);
	}
	
	/**
	 * Depth-first search for the first part whose content is a String; for a mixed message holding
	 * an alternative part (plain, html) followed by an attachment, the plain text is taken. Once a
	 * nested search finds text, the loop stops.
	 */
	private void readMultipart(MimeMultipart mp) throws MessagingException, IOException {
		int count= mp.getCount();
		String resx=null;
		String resy=null;
		for(int i=0;i<count;i++) {
			BodyPart bp=mp.getBodyPart(i);
			Object o=bp.getContent();
			if(o instanceof String) {
				text=(String) o;
				htmlText=text;
				break;
			} else if(o instanceof MimeMultipart) {
				readMultipart((MimeMultipart) o);
				if(text!=null)
					return;
			}
		}
		
	}
	
	public MimeMessage GetHandle() {
		return mimeMessage;
	}
	
	/**
	 * X-Mailer is set again on each send; Transport.send uses the session the MimeMessage was
	 * built on.
	 */
	public void Send() throws MessagingException {
		mimeMessage.setHeader("X-Mailer", "Example Mail Agent");
		Transport.send(mimeMessage);
	}
	
	/**
	 * Only the DELETED flag is changed, on or off; the message stays in its folder.
	 */
	public void SetDeletedFlag(boolean flag) throws MessagingException {
		mimeMessage.setFlag(Flags.Flag.DELETED, flag);
	}
	
	
	public void addRef(int ref) {
		refCount += ref;
	}

	public void destroy() {	
	}

	/**
	 * The subject, even though hasDefProp reports false. A MessagingException is reported as
	 * 0xffff.
	 */
	public halctype getDeftProp() throws halcexcep {
		halctype h=new halctype();
		try {
			String s=getsubject();
			h.type=12;
			h.s=s;
		} catch (MessagingException e) {
			throw new halcexcep(0xffff, "Message Object",  "halc.resource.ObjRuntmErrRes");
		}
		return h;
	}

	public String[] getMethodNames() {
		return methodNames;
	}

	public Object getObject() {
		return (Object)this;
	}

	/**
	 * Reading Delete or Send performs that action and returns type 1, which is also what a null
	 * header maps to. A MessagingException is reported as 0xffff. Unknown names throw 438.
	 */
	public halctype getProp(String arg0) throws halcexcep {
   		halctype h=new halctype();
   		int pt=CaseInsensitiveStrings.binarySearch(propertyNames,arg0);
   		try {
   			// Any position without a case, including the one found for an unknown name, falls to
   			// default.
   			switch(pt) {
   			case 0:
   				String s1=getapplication();
				h.type=12;
				h.s=s1;
	   		    break;
   			case 1:
   				Attachments s2=getattachments();
   				h.type=32;
   				h.obj=s2;
   				break;
   			case 2:
   				int s3=getclass();
				h.type=4;
				h.d=s3;
   		   		break;
   			case 3:
   				String s4=getcontentbase();
   				if(s4==null)
   					h.type=1;
   				else {
	   				h.type=12;
   					h.s=s4;
   				}
   				break;
   			case 4:
   				String s5=getcontentid();
   				if(s5==null)
   					h.type=1;
   				else {
   					h.type=12;
   					h.s=s5;
   				}
   				break;
   			case 5:
   				String s6=getcontentlocation();
   				if(s6==null)
   					h.type=1;
   				else {
   					h.type=12;
   					h.s=s6;
   				}
   				break;
   			case 6:
   				// Reading this property deletes the message through the parent collection.
   				Delete();
   				h.type=1;
   				break;
   			case 7:
   				String s7=gethtmltext();
   				h.type=12;
   				h.s=s7;
   				break;
   			case 8:
   				int s8=getimportance();
   				h.type=4;
   				h.d=s8;
   				break;
   			case 9:
   				int s9=getmessageformat();
   				h.type=4;
   				h.d=s9;
   				break;
   			case 10:
   				Messages s10=getparent();
   				h.type=32;
   				h.obj=s10;
   				break;
   			case 11:
   				Recipients s11=getrecipients();
   				h.type=32;
   				h.obj=s11;
   				break;
   			case 12:
   				// Reading this property sends the message.
   				this.Send();
   				h.type=1;
   				break;
   			case 13:
   				AddressEntry s13=getsender();
   				h.type=32;
   				h.obj=s13;
   				break;
   			case 14:
   				Session s14=getsession();
   				h.type=32;
   				h.obj=s14;
   				break;
   			case 15:
   				int s15=getsize();
   				h.type=5;
   				h.d=s15;
   				break;
   			case 16:
				String s16=getsubject();
				h.type=12;
				h.s=s16;
				break;
   			case 17:
				String s17=gettext();
				h.type=12;
				h.s=s17;
				break;
   			case 18:
				String s18=gettimereceived();
				h.type=12;
				h.s=s18;
				break;
   			case 19:
				String s19=gettimesent();
				h.type=12;
				h.s=s19;
				break;
   			default:
   				throw new halcexcep(438, "Message Object",  "halc.resource.ObjRuntmErrRes");
   			}
   		} catch (MessagingException e) {
			throw new halcexcep(0xffff, "Message Object",  "halc.resource.ObjRuntmErrRes");
		}
		return h;
	}

	public String[] getPropNames() {
		return readablePropNames;
	}

	public String getTypeName() {
		return "Message";
	}

	public String getapplication() {
		return this.application;
	}

	public Attachments getattachments() {
		return this.attachments;
	}

	public int getclass() {
		return this.classType;
	}

	public String getcontentbase() {
		return this.contentBase;
	}

	public String getcontentid() throws MessagingException {
		return contentId;
	}

	public String getcontentlocation() {
		return contentLocation;
	}

	public String gethtmltext() {
		return htmlText;
	}

	public int getimportance() {
		return importance;
	}

	public int getmessageformat() {
		return messageFormat;
	}

	public Messages getparent() {
		return parent;
	}

	public Recipients getrecipients() {
		return recipients;
	}

	public AddressEntry getsender() {
		return sender;
	}

	public Session getsession() {
		return session;
	}

	public int getsize() throws MessagingException {
		// The cached size is refreshed on every call; javax.mail gives -1 when the size cannot be
		// determined.
		size=mimeMessage.getSize();
		return size;
	}

	public String getsubject() throws MessagingException {
		// The subject is always re-read from the MimeMessage, so a header changed elsewhere shows
		// up here.
		subject=mimeMessage.getSubject();
		return subject;
	}

	public String gettext() {
		return text;
	}

	public String gettimereceived() throws MessagingException {
		// With no received date, as for a newly composed message, the sent time is returned
		// instead.
		Date d=mimeMessage.getReceivedDate();
		if(d!=null) {
			timeReceived=d.toString();
			return timeReceived;
		}
		return gettimesent();
	}

	public String gettimesent() throws MessagingException {
		// With no sent date, the value cached by an earlier call is returned, or null if none was
		// ever cached.
		Date d=mimeMessage.getSentDate();
		if(d!=null) {
			timeSent=d.toString();
		}
		return timeSent;
	}

	public boolean hasDefProp() {
		return false;
	}

	public boolean hasRef() {
		if(refCount>0)
			return true;
		return false;
	}

	/**
	 * A MessagingException from Delete or Send is reported as 0xffff.
	 */
	public halctype invokeM(String arg0, halctype arg1) throws halcexcep {
		try {
			halctype h=new halctype();
			// Recipients(n) returns a single Recipient through recipients(int), not the whole
			// collection.
			if(arg0.equalsIgnoreCase("Recipients")) {
				h.type=32;
				h.obj=recipients(pubopt.toInt(arg1));
			}
			else if(arg0.equalsIgnoreCase("Delete")) {
				Delete();
				h.type=1;
			}
			else if(arg0.equalsIgnoreCase("Send")) {
				Send();
				h.type=1;
			}
			else
				throw new halcexcep(438, "Message Object",  "halc.resource.ObjRuntmErrRes");
			return h;
		}catch(MessagingException e) {
			throw new halcexcep(0xffff, "Message Object",  "halc.resource.ObjRuntmErrRes");
		}
	}

	public halctype invokeM(String arg0, halctype[] arg1) throws halcexcep {
		throw new halcexcep(438, "Message Object",  "halc.resource.ObjRuntmErrRes");
	}

	public Recipient recipients(int arg) throws halcexcep {
		// getItem returns a halctype whose obj is cast to Recipient; the meaning of arg is defined
		// by Recipients.getItem.
		return  (Recipient) ((halctype)(recipients.getItem(arg))).obj;
	}

	public void setDeftProp(halctype arg0) throws halcexcep {
		throw new halcexcep(0xffff, "Message Object",  "halc.resource.ObjRuntmErrRes");
	}

	/**
	 * Only these properties are writable; every other name throws 438. Recipients expects a
	 * wrapped object whose getObject is a Recipients. A MessagingException is reported as 0xffff.
	 */
	public void setProp(String arg0, halctype arg1) throws halcexcep {
		// Only the positions with a case below are writable; all others throw 438.
		int pt=CaseInsensitiveStrings.binarySearch(propertyNames,arg0);
   		try {
   			switch(pt) {
   			case 3:
   				setcontentbase(pubopt.toString(arg1));
   				break;
   			case 5:
   				setcontentlocation(pubopt.toString(arg1));
   				break;
   			case 7:
   				sethtmltext(pubopt.toString(arg1));
   				break;
   			case 8:
   				setimportance(pubopt.toInt(arg1));
   				break;
   			case 9:
   				setmessageformat(pubopt.toInt(arg1));
   				break;
   			case 11:
   				// arg1.obj must implement halcwrap and wrap a Recipients; any other object raises
   				// a ClassCastException, which the MessagingException handler here does not catch.
   				setrecipients((Recipients) ((halcwrap) arg1.obj).getObject());
   				break;
   			case 16:
				setsubject(pubopt.toString(arg1));
				break;
   			case 17:
				settext(pubopt.toString(arg1));
				break;
   			default:
   				throw new halcexcep(438, "Message Object",  "halc.resource.ObjRuntmErrRes");
   			}
   		} catch (MessagingException e) {
			throw new halcexcep(0xffff, "Message Object",  "halc.resource.ObjRuntmErrRes");
		}
	}

	public void setProp(String arg0, halctype[] arg1) throws halcexcep {
		throw new halcexcep(438, "Message Object",  "halc.resource.ObjRuntmErrRes");
	}

	/**
	 * This and the other setters that only return leave their property unchanged; setProp never
	 * calls them.
	 */
	public void setapplication(String application) {
		return;
	}

	public void setattachments(Attachments attachments) {
		return;
	}

	public void setclass(int classType) {
		return;
	}

	public void setcontentbase(String arg) throws MessagingException {
		// The header and the field are updated together, so getProp returns the new value without
		// re-reading the header.
		mimeMessage.setHeader("Content-Base", arg);
		this.contentBase=arg;
		return;
	}

	public void setcontentid(String contentId) throws MessagingException {
		return;
	}

	public void setcontentlocation(String arg) throws MessagingException {
		mimeMessage.setHeader("Content-Location", arg);
		this.contentLocation=arg;
		return;
	}

	/**
	 * The body is stored as text/html; text and htmlText are kept equal.
	 */
	public void sethtmltext(String arg) throws MessagingException {
		// Replaces the whole body, including any earlier multipart content.
		mimeMessage.setContent(arg, "text/html");
		this.htmlText=arg;
		this.text=htmlText;
		return;
	}

	/**
	 * Normal removes any existing X-Priority header. A value outside the three constants
	 * is stored but writes no header.
	 */
	public void setimportance(int arg) throws MessagingException {
		switch(arg) {
		case CdoHigh:
			mimeMessage.setHeader("X-Priority", "1");
			break;
		case CdoNormal:
			mimeMessage.removeHeader("X-Priority");
			break;
		case CdoLow:
			mimeMessage.setHeader("X-Priority", "5");
			break;
		}
		this.importance=arg;
	}

	public void setmessageformat(int messageFormat) {
		// Only the field changes; the MimeMessage content is not touched.
		this.messageFormat=messageFormat;
		return;
	}

	public void setparent(Messages parent) {
		return;
	}

	public void setrecipients(Recipients arg) {
		// Only the field is replaced; the MimeMessage's address headers are not changed here.
		recipients=arg;
		return;
	}

	public void setsender(AddressEntry sender) {
		return;
	}

	public void setsession(Session session) {
		return;
	}

	public void setsize(int size) {
		return;
	}

	public void setsubject(String arg) throws MessagingException {
		// The field is set as well, but getsubject re-reads the MimeMessage on every call anyway.
		mimeMessage.setSubject(arg);
		this.subject=arg;
		return;
	}

	public void settext(String arg) throws MessagingException {
		// setText stores the body as plain text, replacing any HTML body set earlier; both fields
		// are kept equal.
		mimeMessage.setText(arg);
		this.text=arg;
		this.htmlText=text;
		return;
	}

	public void settimereceived(String timeReceived)  {
		return;
	}

	public void settimesent(String timeSent) {
		return;
	}

}
