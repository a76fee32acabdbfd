/*
 * Supplies the bean introspector with a hand-written list of Mailer's public methods and
 * read-write properties in place of its own discovery. The Mailer class is loaded once during
 * static initialization, and every descriptor is resolved against it by reflection. The String
 * class used in parameter lists is cached lazily in stringClass.
 */
package ObdeMex;

import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.lang.reflect.Method;

/**
 * Describes ObdeMex.Mailer to bean tools. It lists the exposed methods and properties by name,
 * so each name and parameter list here must match a public member of Mailer exactly.
 */
public class MailerBeanInfo extends SimpleBeanInfo {

  /**
   * Caches the loaded Mailer class; it has no initializer, so it is still null when beanClass
   * below is initialized, and the load always happens there.
   */
  static Class mailerClass;
  private static final Class beanClass = (mailerClass != null) ? mailerClass :
                                         (mailerClass = loadClass ("ObdeMex.Mailer"));
  
  /**
   * Turns a missing class into a NoClassDefFoundError; because that is an Error, a failure while
   * initializing beanClass propagates as is rather than being wrapped, and this class fails to
   * load.
   */
  static Class loadClass (String s) {
    try {
      return Class.forName (s);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError (ex.getMessage());
    }
  }

  /**
   * Index 0 points at the first entry of the getPropertyDescriptors array, which is BodyText, so
   * tools treat BodyText as the default property.
   */
  public int getDefaultPropertyIndex () {
    return 0;
  }
  
  // Methods =============================================================
  
  public MethodDescriptor[] getMethodDescriptors () {
      try {
        // Parameter lists for the lookups below are one String, two Strings, none, String plus
        // boolean, and String plus two booleans; stringClass is filled on first use and reused
        // afterwards.
        Class[] cParams1 = { (stringClass != null) ? stringClass : (stringClass = loadClass ("java.lang.String")) };
        Class[] cParams2 = { (stringClass != null) ? stringClass : (stringClass = loadClass ("java.lang.String")),
                             (stringClass != null) ? stringClass : (stringClass = loadClass ("java.lang.String")) };
        Class[] cParamsNone = {};
        Class[] cParams3 = { (stringClass != null) ? stringClass : (stringClass = loadClass ("java.lang.String")),
                             boolean.class };
        Class[] cParams4 = { (stringClass != null) ? stringClass : (stringClass = loadClass ("java.lang.String")),
                             boolean.class, boolean.class };
        

        Method m1 = beanClass.getMethod ("AddAttachment", cParams1);
        Method m2 = beanClass.getMethod ("AddBCC", cParams2);
        Method m3 = beanClass.getMethod ("AddCC", cParams2);
        Method m4 = beanClass.getMethod ("AddExtraHeader", cParams1);
        // getMethod matches names case-sensitively, so Addrecipient with one String and
        // AddRecipient with two Strings are separate lookups, and both must exist on Mailer.
        Method m5 = beanClass.getMethod ("Addrecipient", cParams1);
        Method m6 = beanClass.getMethod ("AddRecipient", cParams2);
        Method m7 = beanClass.getMethod ("ClearAllRecipients", cParamsNone);
        Method m8 = beanClass.getMethod ("ClearAttachments", cParamsNone);
        Method m9 = beanClass.getMethod ("ClearBCCs", cParamsNone);
        Method m10 = beanClass.getMethod ("ClearBodyText", cParamsNone);
        Method m11 = beanClass.getMethod ("ClearCCs", cParamsNone);
        Method m12 = beanClass.getMethod ("ClearExtraHeaders", cParamsNone);
        Method m13 = beanClass.getMethod ("ClearRecipients", cParamsNone);
        Method m14 = beanClass.getMethod ("EncodeHeader", cParams1);
        // The three getBodyTextFromFile entries differ only in parameter list, so each overload
        // gets its own descriptor.
        Method m15 = beanClass.getMethod ("getBodyTextFromFile", cParams1);
        Method m16 = beanClass.getMethod ("getBodyTextFromFile", cParams3);
        Method m17 = beanClass.getMethod ("getBodyTextFromFile", cParams4);
        Method m18 = beanClass.getMethod ("getTempPath", cParamsNone);
        Method m20 = beanClass.getMethod ("SendMail", cParamsNone);


        
        // Holds 19 descriptors in lookup order; a NoSuchMethodException or SecurityException from
        // any getMethod call above skips this and lands in the catch.
        MethodDescriptor mds[] = {
          new MethodDescriptor (m1),
          new MethodDescriptor (m2),
          new MethodDescriptor (m3),
          new MethodDescriptor (m4),
          new MethodDescriptor (m5),
          new MethodDescriptor (m6),
          new MethodDescriptor (m7),
          new MethodDescriptor (m8),
          new MethodDescriptor (m9),
          new MethodDescriptor (m10),
          new MethodDescriptor (m11),
          new MethodDescriptor (m12),
          new MethodDescriptor (m13),
          new MethodDescriptor (m14),
          new MethodDescriptor (m15),
          new MethodDescriptor (m16),
          new MethodDescriptor (m17),
          new MethodDescriptor (m18),
          new MethodDescriptor (m20)
        };
        return mds;
      } catch (Exception e) { 
        e.printStackTrace ();
      }
    
    // Null from a BeanInfo method tells the introspector to work out the methods itself by
    // reflection.
    return null;
  }

  
  public PropertyDescriptor[] getPropertyDescriptors () {
    try {
      // Each descriptor names its getter and setter explicitly; the constructor throws
      // IntrospectionException when either is missing or their types disagree, so one mismatch
      // discards the whole list.
      PropertyDescriptor pd1 = new PropertyDescriptor ("BodyText", beanClass, "getBodyText", "setBodyText");
      PropertyDescriptor pd2 = new PropertyDescriptor ("CharSet", beanClass, "getCharSet", "setCharSet");
      PropertyDescriptor pd3 = new PropertyDescriptor ("ConfirmRead", beanClass, "getConfirmRead", "setConfirmRead");
      PropertyDescriptor pd4 = new PropertyDescriptor ("ContentType", beanClass, "getContentType", "setContentType");
      PropertyDescriptor pd6 = new PropertyDescriptor ("CustomCharSet", beanClass, "getCustomCharSet", "setCustomCharSet");
      PropertyDescriptor pd7 = new PropertyDescriptor ("DateTime", beanClass, "getDateTime", "setDateTime");
      PropertyDescriptor pd9 = new PropertyDescriptor ("Encoding", beanClass, "getEncoding", "setEncoding");
      PropertyDescriptor pd8 = new PropertyDescriptor ("FromAddress", beanClass, "getFromAddress", "setFromAddress");
      PropertyDescriptor pd10 = new PropertyDescriptor ("FromName", beanClass, "getFromName", "setFromName");
      PropertyDescriptor pd11 = new PropertyDescriptor ("IgnoreMalformedAddress", beanClass, "getIgnoreMalformedAddress", "setIgnoreMalformedAddress");
      PropertyDescriptor pd12 = new PropertyDescriptor ("IgnoreRecipientErrors", beanClass, "getIgnoreRecipientErrors", "setIgnoreRecipientErrors");
      PropertyDescriptor pd13 = new PropertyDescriptor ("Organization", beanClass, "getOrganization", "setOrganization");
      PropertyDescriptor pd14 = new PropertyDescriptor ("Priority", beanClass, "getPriority", "setPriority");
      PropertyDescriptor pd16 = new PropertyDescriptor ("RemoteHost", beanClass, "getRemoteHost", "setRemoteHost");
      PropertyDescriptor pd5 = new PropertyDescriptor ("ReplyTo", beanClass, "getReplyTo", "setReplyTo");
      PropertyDescriptor pd17 = new PropertyDescriptor ("Response", beanClass, "getResponse", "setResponse");
      PropertyDescriptor pd18 = new PropertyDescriptor ("ReturnReceipt", beanClass, "getReturnReceipt", "setReturnReceipt");
      PropertyDescriptor pd19 = new PropertyDescriptor ("SMTPLog", beanClass, "getSMTPLog", "setSMTPLog");
      PropertyDescriptor pd20 = new PropertyDescriptor ("Subject", beanClass, "getSubject", "setSubject");
      PropertyDescriptor pd21 = new PropertyDescriptor ("SuppressMsgBody", beanClass, "getSuppressMsgBody", "setSuppressMsgBody");
      PropertyDescriptor pd22 = new PropertyDescriptor ("TimeOut", beanClass, "getTimeOut", "setTimeOut");
      PropertyDescriptor pd23 = new PropertyDescriptor ("Urgent", beanClass, "getUrgent", "setUrgent");
      PropertyDescriptor pd24 = new PropertyDescriptor ("UseMSMailHeaders", beanClass, "getUseMSMailHeaders", "setUseMSMailHeaders");
      PropertyDescriptor pd25 = new PropertyDescriptor ("Version", beanClass, "getVersion", "setVersion");
      PropertyDescriptor pd26 = new PropertyDescriptor ("WordWrap", beanClass, "getWordWrap", "setWordWrap");
      PropertyDescriptor pd27 = new PropertyDescriptor ("WordWrapLen", beanClass, "getWordWrapLen", "setWordWrapLen");

      // Ordered by property name, so index 0 is BodyText; pd9 precedes pd8 and pd5 sits after pd16
      // to keep that order. There are 26 entries; the trailing comma adds none.
      PropertyDescriptor rv[] = {pd1, pd2, pd3, pd4, pd6, pd7, 
                                 pd9, pd8, pd10, pd11, pd12, pd13, pd14, pd16, pd5, pd17, pd18,
                                 pd19, pd20, pd21, pd22, pd23, pd24, pd25, pd26, pd27,};
      
      return rv;
    } catch (IntrospectionException e) {
      e.printStackTrace ();
      // Null again hands property discovery back to the introspector.
      return null;
    }
    
  }

  /**
   * Set to String.class on first use by getMethodDescriptors; though declared last, a static field
   * with no initializer starts null regardless of position.
   */
  static Class stringClass;
}
