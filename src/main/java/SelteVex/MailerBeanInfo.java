/*
 * Hands bean tools a fixed list of SelteVex.Mailer's methods and properties in place of automatic
 * discovery. The Mailer class is loaded during static initialization, and all descriptors are
 * looked up on it by reflection, with String.class cached in stringClass on first use. All method
 * lookups run inside one try block, and the descriptor array is built after it. The property list
 * is returned only if every property resolves; otherwise the result is null.
 */
package SelteVex;

import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.lang.reflect.Method;

/**
 * Bean description for SelteVex.Mailer. Unlike the ObdeMex version, most properties are found
 * by naming convention here, and Response and Version are read-only.
 */
public class MailerBeanInfo extends SimpleBeanInfo
{

  /**
   * Still null when beanClass is initialized, since it has no initializer, so the class is always
   * loaded there and stored here.
   */
  static Class mailerClass;
  private static final Class beanClass = (mailerClass != null) ? mailerClass :
                                         (mailerClass = loadClass("SelteVex.Mailer"));

  /**
   * Rethrows a missing class as NoClassDefFoundError, an Error, so a failure while initializing
   * beanClass propagates unchanged and this class cannot be used.
   */
  static Class loadClass(String s)
      {
      try
         {
         return Class.forName(s);
         }
       catch (ClassNotFoundException ex)
         {
         throw new NoClassDefFoundError(ex.getMessage());
         }
      }

  // Methods =============================================================

  public MethodDescriptor[] getMethodDescriptors()
      {
      // Parameter lists are one String, two Strings, none, String with one boolean, and String
      // with two booleans.
      Class cParams1[] = { (stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String")) };
      Class cParams2[] = { (stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String")),
                           (stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String")) };
      Class cParamsNone[] = {};
      Class cParams3[] = { (stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String")),
                           boolean.class };
      Class cParams4[] = { (stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String")),
                           boolean.class, boolean.class };

                // Declared before the try so that they stay in scope for the descriptor array
                // built after it.
                Method m1 =null;
                Method m2 =null;
                Method m3 =null;
                Method m4 =null;
                Method m6 =null;
                Method m7 =null;
                Method m8 =null;
                Method m9 =null;
                Method m10 =null;
                Method m11 =null;
                Method m12 =null;
                Method m13 =null;
                Method m14 =null;
                Method m15 =null;
                Method m16 =null;
                Method m17 =null;
                Method m18 =null;
                Method m20 =null;

      try
        {
        m1 = beanClass.getMethod("AddAttachment", cParams1);
        m2 = beanClass.getMethod("AddBCC", cParams2);
        m3 = beanClass.getMethod("AddCC", cParams2);
        m4 = beanClass.getMethod("AddExtraHeader", cParams1);
        m6 = beanClass.getMethod("AddRecipient", cParams2);
        m7 = beanClass.getMethod("ClearAllRecipients", cParamsNone);
        m8 = beanClass.getMethod("ClearAttachments", cParamsNone);
        m9 = beanClass.getMethod("ClearBCCs", cParamsNone);
        m10 = beanClass.getMethod("ClearBodyText", cParamsNone);
        m11 = beanClass.getMethod("ClearCCs", cParamsNone);
        m12 = beanClass.getMethod("ClearExtraHeaders", cParamsNone);
        m13 = beanClass.getMethod("ClearRecipients", cParamsNone);
        m14 = beanClass.getMethod("EncodeHeader", cParams1);
        // getMethod is case-sensitive, so these names must match Mailer's exactly, capital G
        // included; the three overloads are told apart by their parameter lists.
        m15 = beanClass.getMethod("GetBodyTextFromFile", cParams1);
        m16 = beanClass.getMethod("GetBodyTextFromFile", cParams3);
        m17 = beanClass.getMethod("GetBodyTextFromFile", cParams4);
        m18 = beanClass.getMethod("GetTempPath", cParamsNone);
        m20 = beanClass.getMethod("SendMail", cParamsNone);

        }
       catch (Exception e)
        {
        e.printStackTrace();
        }

      // Lists all eighteen looked-up methods in lookup order.
      MethodDescriptor mds[] = {
         new MethodDescriptor(m1),
new MethodDescriptor(m2),
new MethodDescriptor(m3),
new MethodDescriptor(m4),
new MethodDescriptor(m6),
new MethodDescriptor(m7),
new MethodDescriptor(m8),
new MethodDescriptor(m9),
new MethodDescriptor(m10),
new MethodDescriptor(m11),
new MethodDescriptor(m12),
new MethodDescriptor(m13),
new MethodDescriptor(m14),
new MethodDescriptor(m15),
new MethodDescriptor(m16),
new MethodDescriptor(m17),
new MethodDescriptor(m18),
new MethodDescriptor(m20)
      };
      return mds;
      }


   /**
    * No getDefaultPropertyIndex is declared here, so SimpleBeanInfo's -1 applies and tools get no
    * default property.
    */
   public PropertyDescriptor[] getPropertyDescriptors()
      {
      try
         {
         // The two-argument constructor derives accessor names from the property name, reading
         // through isBodyText or getBodyText and writing through setBodyText; it throws
         // IntrospectionException if either accessor is absent.
         PropertyDescriptor pd1 = new PropertyDescriptor("BodyText",beanClass);
         PropertyDescriptor pd2 = new PropertyDescriptor("CharSet",beanClass);
         PropertyDescriptor pd3 = new PropertyDescriptor("ConfirmRead",beanClass);
         PropertyDescriptor pd4 = new PropertyDescriptor("ContentType",beanClass);
         PropertyDescriptor pd6 = new PropertyDescriptor("CustomCharSet",beanClass);
         PropertyDescriptor pd7 = new PropertyDescriptor("DateTime",beanClass);
         PropertyDescriptor pd9 = new PropertyDescriptor("Encoding",beanClass);
         PropertyDescriptor pd8 = new PropertyDescriptor("FromAddress",beanClass);
         PropertyDescriptor pd10 = new PropertyDescriptor("FromName",beanClass);
         PropertyDescriptor pd11 = new PropertyDescriptor("IgnoreMalformedAddress",beanClass);
         PropertyDescriptor pd12 = new PropertyDescriptor("IgnoreRecipientErrors",beanClass);
         PropertyDescriptor pd13 = new PropertyDescriptor("Organization",beanClass);
         PropertyDescriptor pd14 = new PropertyDescriptor("Priority",beanClass);
         PropertyDescriptor pd16 = new PropertyDescriptor("RemoteHost",beanClass);
         PropertyDescriptor pd5 = new PropertyDescriptor("ReplyTo",beanClass);
         // A null write-method name makes the descriptor getter-only, so setResponse need not
         // exist on Mailer.
         PropertyDescriptor pd17 = new PropertyDescriptor("Response",beanClass, "getResponse", null);
         PropertyDescriptor pd18 = new PropertyDescriptor("ReturnReceipt",beanClass);
         PropertyDescriptor pd19 = new PropertyDescriptor("SMTPLog",beanClass);
         PropertyDescriptor pd20 = new PropertyDescriptor("Subject",beanClass);
         PropertyDescriptor pd21 = new PropertyDescriptor("SuppressMsgBody",beanClass);
         PropertyDescriptor pd22 = new PropertyDescriptor("TimeOut",beanClass);
         PropertyDescriptor pd23 = new PropertyDescriptor("Urgent",beanClass);
         PropertyDescriptor pd24 = new PropertyDescriptor("UseMSMailHeaders",beanClass);
         PropertyDescriptor pd25 = new PropertyDescriptor("Version",beanClass, "getVersion", null);
         PropertyDescriptor pd26 = new PropertyDescriptor("WordWrap",beanClass);
         PropertyDescriptor pd27 = new PropertyDescriptor("WordWrapLen",beanClass);

         // Sorted by property name, which is why pd9 comes before pd8 and pd5 follows pd16; there
         // are 26 entries, and the trailing comma adds none.
         PropertyDescriptor rv[] = {pd1, pd2, pd3, pd4, pd6, pd7, pd9, pd8,
                                    pd10, pd11, pd12, pd13, pd14, pd16, pd5, pd17, pd18,
                                    pd19, pd20, pd21, pd22, pd23, pd24, pd25, pd26, pd27,};

         return rv;
          }
       catch (IntrospectionException e)
          {
          e.printStackTrace();
          // Any one unresolved property discards the whole list; null tells the introspector to
          // find properties by its own analysis.
          return null;
          }

      }

   /**
    * Holds String.class once getMethodDescriptors first needs it; as a static field without an
    * initializer, it starts null though declared last.
    */
   static Class stringClass;
   }
