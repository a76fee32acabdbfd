/*
 * Wraps the attachments of a mail message as a 1-based collection that scripts can call. The
 * constructor stores the session and parent message. msg_analyse then reads the parent's MIME
 * content and adds one Attachment for each part that has a file name. Scripts reach the collection
 * through getProp and the two invokeM overloads, which map names or argument counts onto getItem,
 * Delete and the Add overloads. Each shorter Add overload fills in a default and calls the next,
 * ending at the five-argument form, which stores the new entry under the key one past the current
 * count.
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

import util.hcstr.hcstring;

public class Attachments extends collection implements halcwrap {


    /**
     * Adds n to refCount2, which hasRef tests; a negative n lowers the count.
     */
    public void addRef(int n) {
	refCount2 += n;
    }

    public void destroy() {
	RemoveAll();
    }

    /**
     * session and parent must be set before msg_analyse runs, because it reads the parent's
     * content; messaging and IO failures from that read propagate out of the constructor.
     */
    public Attachments(Session s, Message pmsg)
	throws halcexcep, MessagingException, IOException {
	session = s;
	parent = pmsg;
	classId = 18;
	application = "Collaboration Data Objects for NTS version 1.2";
	count = 0;
	msg_analyse();
    }

    public halctype getDeftProp() throws halcexcep {
	return (halctype)getItem(1);
	}

    public void setDeftProp(halctype deftProp) throws halcexcep {
	throw new halcexcep(65535, "Attachments Object",
			    "halc.resource.ObjRuntmErrRes");
	}

    public String[] getPropNames() {
	return new String[] {
	    "Application", "Class", "Count", "Item", "Parent", "Session"
	};
    }

    public halctype getProp(String name) throws halcexcep {
	// findstring yields a position in lookupNames, and the case numbers below depend on that
	// array's order; any other result falls to error 438.
	int ids = hcstring.findstring(lookupNames, name);
	halctype prop = new halctype();
	switch (ids) {
	case 0: //"application":
	    prop.type = 12;
	    prop.s = getapplication();
	    break;
	case 5: //Parent
	    prop.type = 32;
	    prop.obj = getparent();
	    break;
	case 6: //Session
	    prop.type = 32;
	    prop.obj = getsession();
	    break;
	case 1: // "class":
	    prop.type = 4;
	    prop.d = (double)getclass();
	    break;
	case 2: // "count":
	    prop.type = 4;
	    prop.d = (double)getcount();
	    break;
	// Reading the delete name empties the collection and returns a halctype whose fields were left
	// unset.
	case 3: //Delete
	    Delete();
	    break;
	// Reading Item as a property gives an unset halctype; items are fetched through invokeM
	// instead.
	case 4: // Item
	    break;
	default:
	    throw new halcexcep(438, "Attachments Object",
				"halc.resource.ObjRuntmErrRes");
	}
	return prop;
    }

    public void setProp(String name, halctype prop) throws halcexcep {
	throw new halcexcep(438, "Attachments Object",
			    "halc.resource.ObjRuntmErrRes");
    }

    public void setProp(String name, halctype[] args) throws halcexcep {
	throw new halcexcep(438, "Attachments Object",
			    "halc.resource.ObjRuntmErrRes");
    }

    /**
     * Dispatches by name, ignoring case: Add treats the argument as a file name with type 1, Item
     * converts it to an int key, and Delete empties the collection and returns type 1.
     */
    public halctype invokeM(String method_name, halctype arg)
	throws halcexcep {
	halctype ret = new halctype();
	if (method_name.equalsIgnoreCase("Add")) {
	    ret.type = 32;
	    ret.obj = Add(pubopt.toString(arg));
	} else if (method_name.equalsIgnoreCase("Item")) {
	    ret = (halctype)getItem(pubopt.toInt(arg));
	} else if (method_name.equalsIgnoreCase("Delete")) {
	    Delete();
	    ret.type = 1;
	} else
	    throw new halcexcep(438, "Attachments Object",
				"halc.resource.ObjRuntmErrRes");
	return ret;
    }

    /**
     * The method name is never read; the argument count alone picks an Add overload. For example,
     * three arguments become Add(name, type, source), and the two trailing fields default to empty
     * strings. Counts outside 2 to 5 throw 438.
     */
    public halctype invokeM(String method_name, halctype[] args)
	throws halcexcep {
	halctype ret = new halctype();
	if (args.length == 2) {
	    ret.type = 32;
	    ret.obj = Add(pubopt.toString(args[0]),
					      pubopt.toInt(args[1]));
	} else if (args.length == 3) {
	    ret.type = 32;
	    ret.obj = Add(pubopt.toString(args[0]),
					      pubopt.toInt(args[1]),
					      pubopt.toString(args[2]));
	} else if (args.length == 4) {
	    ret.type = 32;
	    ret.obj = Add(pubopt.toString(args[0]),
					      pubopt.toInt(args[1]),
					      pubopt.toString(args[2]),
					      pubopt.toString(args[3]));
	} else if (args.length == 5) {
	    ret.type = 32;
	    ret.obj = Add(pubopt.toString(args[0]),
					      pubopt.toInt(args[1]),
					      pubopt.toString(args[2]),
					      pubopt.toString(args[3]),
					      pubopt.toString(args[4]));
	} else
	    throw new halcexcep(438, "Attachments Object",
				"halc.resource.ObjRuntmErrRes");
	return ret;
    }

    public Object getObject() {
	return null;
    }

    public boolean hasDefProp() {
	return false;
    }

    public boolean hasRef() {
	return refCount2 > 0;
    }

    public String getTypeName() {
	return "Attachments";
    }

    public String[] getMethodNames() {
	return new String[] {
	    "Add", "Delete"
	};
    }

    public String getapplication() {//返回实现CDO的产品信息
	return application;
    }

    public int getclass() {//返回对象类型
	return classId;
    }

    public int getcount() {
	count = getCount0();
	return count;
    }

    public Message getparent() {
	return parent;
    }

    public Session getsession() {
	return session;
    }

    public void setclass(int classId_value) {

    }

    public Attachment Add(String strName) throws halcexcep {
	return Add(strName, 1);
    }

    public Attachment Add(String strName, int type) throws halcexcep {
	return Add(strName, type, "");
    }

    public Attachment Add(String strName, int type, String source)
	throws halcexcep {
	return Add(strName, type, source, "");
    }

    public Attachment Add(String strName, int type, String source,
			  String contentLocation) throws halcexcep {
	return Add(strName, type, source, contentLocation,
				       "");
    }

    /**
     * Any type other than 1 prints a message and returns null without storing anything.
     */
    public Attachment Add(String strName, int type, String source,
			  String contentLocation, String contentBase)
	throws halcexcep {
	// only file attachments (type 1) are supported
	if (type != 1) {
	    System.out.println("Now,don't support this type:" + type);
	    return null;
	}
	Attachment attAdd = new Attachment(this);
	// lastAttachment holds the most recent entry made by Add; msg_analyse does not set it.
	lastAttachment = attAdd;
	attAdd.setname(strName);
	attAdd.settype(type);
	attAdd.setsource(source);
	attAdd.setcontentlocation(contentLocation);
	attAdd.setcontentbase(contentBase);
	halctype index;
	index = new halctype();
	index.type = 4;
	// The key is one past the current count, so with two entries the new one goes under 3, which
	// keeps keys 1-based and in order.
	index.d = (double)getCount0() + 1;
	halctype value;
	value = new halctype();
	value.type = 32;
	value.obj = attAdd;
	setItem(index, value);
	return attAdd;
    }

    public void setapplication(String application_value) {

    }

    public void Delete() {
	RemoveAll();
    }

    public void setsession() {

    }

    public void setparent() {

    }

    public void msg_analyse() throws halcexcep, MessagingException,
    IOException {
	// Content that is not multipart, such as a plain text body, leaves the collection empty.
	Object content = parent.GetHandle() .getContent();
	if (!(content instanceof Multipart)) {
	    return;
	}
	MimeMultipart mimeMultiPart = (MimeMultipart)content;
	int partCount = mimeMultiPart.getCount();
	MimeBodyPart parts[] = new MimeBodyPart[partCount];
	for (int i = 0; i < partCount; i++) {
	    parts[i] = (MimeBodyPart) mimeMultiPart.getBodyPart(i);
	}

	String fileName;
	String contentBase;
	String contentId;
	String contentLocation;
	String fm = null;
	Object partContent;

	for (int i = 0; i < partCount; i++) {
	    // Only parts with a non-empty file name become attachments. For parts [text body, a.pdf,
	    // b.png], the body is skipped and the two files get keys 1 and 2.
	    if (!"".equals(parts[i].getFileName())
		&& parts[i].getFileName() != null) {
		Attachment attAdd = new Attachment(this);
		fileName = parts[i].getFileName();
		// With the ";" delimiter, JavaMail joins repeated header values with semicolons and
		// returns null when the header is absent.
		contentBase = parts[i].getHeader("Content-base", ";");
		contentId = parts[i].getHeader("Content-ID", ";");
		contentLocation = parts[i].getHeader("Content-Location", ";");

		attAdd.setname(fileName);
		attAdd.setcontentbase(contentBase);
		attAdd.setcontentid(contentId);
		attAdd.setcontentlocation(contentLocation);

		// The source holds the part's content object as JavaMail returns it, not a path.
		partContent = parts[i].getContent();
		attAdd.setsource(partContent);
		attAdd.settype(1);

		halctype key = new halctype();
		key.type = 4;
		key.d = getCount0() + 1;
		halctype value;
		value = new halctype();
		value.type = 32;
		value.obj = attAdd;

		setItem(key, value);
	    }
	}
    }

    public int classId;
    public String application;
    public int count;
    public Message parent = null;
    public Session session;
    public int refCount2 = 0;

    /**
     * The order must match the case numbers in getProp.
     */
    public String lookupNames[] = {
	"application", "class", "count", "delete", "item", "parent", "session"
    };

    public Attachment lastAttachment = null;
}
