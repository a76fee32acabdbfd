/*
 * Describes the Mailer bean to the JavaBeans Introspector by looking up its members through
 * reflection on the class held in mailerClass. getMethodDescriptors resolves thirteen public
 * methods by name and parameter types, fetching the String class once into a shared static cache
 * through loadClass. getPropertyDescriptors declares twenty-four properties. Most are read-only
 * because only a getter name is given, while six use the two-argument constructor, which finds
 * both accessors by naming convention. Each call builds fresh descriptor arrays; only the Mailer
 * and String Class objects persist between calls.
 */
package ZalviVik;

import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.lang.reflect.Method;

/**
 * Bean info for ZalviVik.Mailer.
 */
public class MailerBeanInfo extends SimpleBeanInfo {
	
  /**
   * At class initialization mailerClassCache is still at its default null, so this always loads
   * ZalviVik.Mailer once and stores it in both fields. mailerClassCache has no initializer of its
   * own, so that value is not reset later. A missing class raises NoClassDefFoundError here, and
   * MailerBeanInfo cannot be initialized.
   */
  public static final Class mailerClass = (MailerBeanInfo.mailerClassCache != null) ?
					MailerBeanInfo.mailerClassCache :
					(MailerBeanInfo.mailerClassCache = loadClass ("ZalviVik.Mailer"));

  /**
   * Filled once by the mailerClass initializer; later reads of mailerClass return the field, not
   * this cache.
   */
  public static Class mailerClassCache;

  /**
   * Turns the checked ClassNotFoundException into an unchecked error so the call can sit inside
   * field initializers and array literals, which cannot handle checked exceptions.
   */
  public static Class loadClass (String s) {
    try {
      return Class.forName(s);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Introspection instantiates this class reflectively, so it needs a public no-argument
   * constructor.
   */
  public MailerBeanInfo() {
  }

  /**
   * Lazily set the first time getMethodDescriptors needs String as a parameter type; later calls
   * reuse it instead of loading again.
   */
  public static Class stringClass;

//BEGIN_GETMETHODDESCRIPTORS_ARRAY MethodDescriptor[] getMethodDescriptors
  public MethodDescriptor[] getMethodDescriptors() {
	// A null parameter array makes getMethod look for a method with no parameters, the same as an
	// empty array.
	Class [] args0 = null;
	// Integer.TYPE is the primitive int class, so this matches Delete(int), not Delete(Integer).
	Class [] args1 = {Integer.TYPE};
	// The first of these lookups stores String in stringClass; args4, args9 and args12 then take
	// the cached value.
	Class [] args2 = {(stringClass != null) ? stringClass
		: (stringClass = loadClass ("java.lang.String"))};
	Class [] args3 = {Integer.TYPE};
	Class [] args4 = {(stringClass != null) ? stringClass
		: (stringClass = loadClass ("java.lang.String"))};
	Class [] args5 = {Integer.TYPE};
	Class [] args6 = null;
	Class [] args7 = null;
	Class [] args8 = {Integer.TYPE};
	// Order matters for matching: this finds RetrieveToFile(int, String) only, not (String, int).
	Class [] args9 = {Integer.TYPE,(stringClass != null) ? stringClass
		: (stringClass = loadClass ("java.lang.String"))};
	Class [] args10 = {Integer.TYPE};
	Class [] args11 = {Integer.TYPE};
	Class [] args12 = {Integer.TYPE,(stringClass != null) ? stringClass
		: (stringClass = loadClass ("java.lang.String"))};

	// Declared before the try so they stay in scope for building the descriptors after it.
	Method closePop3 = null;
	Method Delete = null;
	Method EraseFile = null;
	Method GetAttachmentInfo = null;
	Method GetHeaderField = null;
	Method GetPopHeader = null;
	Method GetPopHeaders = null;
	Method OpenPop3 = null;
	Method Retrieve = null;
	Method RetrieveToFile = null;
	Method RetrieveToMemory = null;
	Method SaveAttachment = null;
	Method SaveAttachmentToFile = null;

	// The lookups run in sequence, so when one throws, the ones after it are not attempted.
	try {
		closePop3 = mailerClass.getMethod ("ClosePop3", args0);
		Delete = mailerClass.getMethod ("Delete", args1);
		EraseFile = mailerClass.getMethod ("EraseFile", args2);
		GetAttachmentInfo = mailerClass.getMethod ("GetAttachmentInfo", args3);
		GetHeaderField = mailerClass.getMethod ("GetHeaderField", args4);
		GetPopHeader = mailerClass.getMethod ("GetPopHeader", args5);
		GetPopHeaders = mailerClass.getMethod ("GetPopHeaders", args6);
		OpenPop3 = mailerClass.getMethod ("OpenPop3", args7);
		Retrieve = mailerClass.getMethod ("Retrieve", args8);
		RetrieveToFile = mailerClass.getMethod ("RetrieveToFile", args9);
		RetrieveToMemory = mailerClass.getMethod ("RetrieveToMemory", args10);
		SaveAttachment = mailerClass.getMethod ("SaveAttachment", args11);
		SaveAttachmentToFile = mailerClass.getMethod ("SaveAttachmentToFile", args12);
	} catch (Exception e) {
		// Failures are printed rather than rethrown, so callers of this method see no checked
		// exception.
		e.printStackTrace();
	}

	// The indexes follow the order of the lookups above; thirteen slots, one per resolved method.
	MethodDescriptor[] result = new MethodDescriptor[13];

	result[0]=new MethodDescriptor (closePop3);
	result[1]=new MethodDescriptor (Delete);
	result[2]=new MethodDescriptor (EraseFile);
	result[3]=new MethodDescriptor (GetAttachmentInfo);
	result[4]=new MethodDescriptor (GetHeaderField);
	result[5]=new MethodDescriptor (GetPopHeader);
	result[6]=new MethodDescriptor (GetPopHeaders);
	result[7]=new MethodDescriptor (OpenPop3);
	result[8]=new MethodDescriptor (Retrieve);
	result[9]=new MethodDescriptor (RetrieveToFile);
	result[10]=new MethodDescriptor (RetrieveToMemory);
	result[11]=new MethodDescriptor (SaveAttachment);
	result[12]=new MethodDescriptor (SaveAttachmentToFile);

	return result;

  }
//END_GETMETHODDESCRIPTORS_ARRAY MethodDescriptor[] getMethodDescriptors


//BEGIN_GETPROPERTYDESCRIPTORS_ARRAY PropertyDescriptor[] getPropertyDescriptors
  public PropertyDescriptor[] getPropertyDescriptors() {

    // Any constructor below may throw IntrospectionException when the named accessor is not found
    // on Mailer, which abandons the whole array.
    try {
      // Passing null as the write method name makes the property read-only, with getAttContentType
      // as its only accessor.
      PropertyDescriptor AttContentType = new PropertyDescriptor ("AttContentType",mailerClass,"getAttContentType",null);
      PropertyDescriptor AttFileName = new PropertyDescriptor ("AttFileName",mailerClass,"getAttFileName",null);
      PropertyDescriptor AttFileSize = new PropertyDescriptor ("AttFileSize",mailerClass,"getAttFileSize",null);
      PropertyDescriptor AttachmentCount = new PropertyDescriptor ("AttachmentCount",mailerClass,"getAttachmentCount",null);
      PropertyDescriptor BodyText = new PropertyDescriptor ("BodyText",mailerClass,"getBodyText",null);
      PropertyDescriptor CC = new PropertyDescriptor ("CC",mailerClass,"getCC",null);
      PropertyDescriptor Error = new PropertyDescriptor ("Error",mailerClass,"getError",null);
      PropertyDescriptor Encoding = new PropertyDescriptor ("Encoding",mailerClass,"getEncoding",null);
      PropertyDescriptor FromAddress = new PropertyDescriptor ("FromAddress",mailerClass,"getFromAddress",null);
      PropertyDescriptor FromName = new PropertyDescriptor ("FromName",mailerClass,"getFromName",null);
      // The two-argument form derives getMailDirectory or isMailDirectory and setMailDirectory
      // from the name, so this property is both readable and writable.
      PropertyDescriptor MailDirectory = new PropertyDescriptor ("MailDirectory",mailerClass);
      PropertyDescriptor MessageCount = new PropertyDescriptor ("MessageCount",mailerClass,"getMessageCount",null);
      PropertyDescriptor MessageID = new PropertyDescriptor ("MessageID",mailerClass,"getMessageID",null);
      PropertyDescriptor MessageInfo = new PropertyDescriptor ("MessageInfo",mailerClass,"getMessageInfo",null);
      PropertyDescriptor Password = new PropertyDescriptor ("Password",mailerClass);
      PropertyDescriptor Pop3Log = new PropertyDescriptor ("Pop3Log",mailerClass);
      PropertyDescriptor Priority = new PropertyDescriptor ("Priority",mailerClass,"getPriority",null);
      PropertyDescriptor Recipients = new PropertyDescriptor ("Recipients",mailerClass,"getRecipients",null);
      PropertyDescriptor RemoteHost = new PropertyDescriptor ("RemoteHost",mailerClass);
      PropertyDescriptor ReturnReceipt = new PropertyDescriptor ("ReturnReceipt",mailerClass,"getReturnReceipt",null);
      PropertyDescriptor Subject = new PropertyDescriptor ("Subject",mailerClass,"getSubject",null);
      PropertyDescriptor TimeOut = new PropertyDescriptor ("TimeOut",mailerClass);
      PropertyDescriptor UserName = new PropertyDescriptor ("UserName",mailerClass);
      PropertyDescriptor Version = new PropertyDescriptor ("Version",mailerClass,"getVersion",null);

      // Holds all twenty-four descriptors; tools usually list the properties in this array order.
      PropertyDescriptor[] pds = new PropertyDescriptor[] {
                                      AttContentType,
                                      AttFileName,
                                      AttFileSize,
                                      AttachmentCount,
                                      BodyText,
                                      CC,
                                      Error,
                                      Encoding,
                                      FromAddress,
                                      FromName,
                                      MailDirectory,
                                      MessageCount,
                                      MessageID,
                                      MessageInfo,
                                      Password,
                                      Pop3Log,
                                      Priority,
                                      Recipients,
                                      RemoteHost,
                                      ReturnReceipt,
                                      Subject,
                                      TimeOut,
                                      UserName,
                                      Version,
                      };
	return pds;
    }
    catch (IntrospectionException e) {
      // The trace is printed and control falls through to the null return below.
      e.printStackTrace();
    }
    // Reached only after an IntrospectionException; a null result tells the Introspector to
    // discover the properties by its own reflection-based analysis instead.
    return null;
  }
//END_GETPROPERTYDESCRIPTORS_ARRAY PropertyDescriptor[] getPropertyDescriptors

}
