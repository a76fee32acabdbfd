/*
 * Gives bean introspection a hand-written description of SelteVex.Mailer: a fixed set of 18 method
 * descriptors and 26 property descriptors. The Mailer class is loaded by name once, in the static
 * initializer, and shared through mailerClass. getMethodDescriptors builds a parameter-type array
 * for each signature, looks each method up by name and signature, and wraps it in a descriptor.
 * getPropertyDescriptors builds descriptors from property names. Both methods build new arrays on
 * every call and keep no results between calls.
 */
package SelteVex;

import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.lang.reflect.Method;

/**
 * Explicit BeanInfo for SelteVex.Mailer. Only the methods and properties listed here are exposed to
 * bean tools.
 */
public class MailerBeanInfo extends SimpleBeanInfo {
	/**
	 * Set by the static block below. mailerClass keeps the value it had at that moment, so a later
	 * write to this public field does not change the class the descriptors are built from.
	 */
	public static java.lang.Class mailerType;
	/**
	 * Loaded lazily inside getMethodDescriptors; once set, every later null check skips
	 * Class.forName.
	 */
	public static java.lang.Class stringType;
	/**
	 * Final, assigned exactly once in the static block, and used for every method and property
	 * lookup.
	 */
	public static final java.lang.Class mailerClass;
	
	static {
		if (mailerType == null) {
			try {
				mailerType = Class.forName("SelteVex.Mailer");
			} catch (ClassNotFoundException ex) {
				// Raising an Error here makes initialization of MailerBeanInfo itself fail when
				// Mailer cannot be loaded, and later attempts to use this class then get
				// NoClassDefFoundError.
				throw new NoClassDefFoundError(ex.getMessage());
			}
		}
		mailerClass = mailerType;
	}
	
	/**
	 *  Describes the public methods of Mailer
	 */
	
	public MethodDescriptor[] getMethodDescriptors() {
		
		// Signature (String), used for AddAttachment.
		Class[] p1 = new Class[1];
		
		// After this block has run, stringType is non-null, so each of the later checks in this
		// method finds it already set and loads nothing.
		if (stringType == null) {
			try {
				stringType = Class.forName("java.lang.String");
			} catch (ClassNotFoundException ex) {
				throw new NoClassDefFoundError(ex.getMessage());
			}
		}
		
		p1[0] = stringType;
		// Signature (String, String) for AddBCC; p3 repeats it for AddCC, p4 is (String) for
		// AddExtraHeader and p5 is (String, String) for AddRecipient.
		Class[] p2 = new Class[2];
		
		if (stringType == null) {
			try {
				stringType = Class
				.forName ("java.lang.String");
			} catch (ClassNotFoundException ex) {
				throw new NoClassDefFoundError(ex.getMessage());
			}
		}
		
		p2[0] = stringType;
		
		if (stringType == null) {
			try {
				stringType =
				Class.forName("java.lang.String");
			} catch (ClassNotFoundException ex) {
				throw new NoClassDefFoundError(ex.getMessage());
			}
		}
		
		p2[1] = stringType;
		Class[] p3 = new Class[2];
		
		if (stringType == null) {
			try {
				stringType =
				Class.forName("java.lang.String");
			} catch (ClassNotFoundException ex) {
				throw new NoClassDefFoundError(ex.getMessage());
			}
		}
		
		p3[0] = stringType;
		
		if (stringType == null) {
			try {
				stringType =
				Class.forName("java.lang.String");
			} catch (ClassNotFoundException ex) {
				throw new NoClassDefFoundError(ex.getMessage());
			}
		}
		
		p3[1] = stringType;	
		Class[] p4 = new Class[1];
		
		if (stringType == null) {
			try {
				stringType =
				Class.forName("java.lang.String");
			} catch (ClassNotFoundException ex) {
				throw new NoClassDefFoundError(ex.getMessage());
			}
		}
		
		p4[0] = stringType;
		Class[] p5 = new Class[2];
		
		if (stringType == null) {
			try {
				stringType =
				Class.forName("java.lang.String");
			} catch (ClassNotFoundException ex) {
				throw new NoClassDefFoundError(ex.getMessage());
			}
		}
		
		p5[0] = stringType;
		
		if (stringType == null) {
			try {
				stringType =
				Class.forName("java.lang.String");
			} catch (ClassNotFoundException ex) {
				throw new NoClassDefFoundError(ex.getMessage());
			}
		}
		
		p5[1] = stringType;
		// p6 to p12 stay null; Class.getMethod treats a null parameter array as an empty one, so
		// these select the no-argument Clear methods.
		Class[] p6 = null;
		Class[] p7 = null;
		Class[] p8 = null;
		Class[] p9 = null;
		Class[] p10 = null;
		Class[] p11 = null;
		Class[] p12 = null;
		// p13 is (String) for EncodeHeader; p14 is (String) for the first of three
		// GetBodyTextFromFile overloads.
		Class[] p13 = new Class[1];
		
		if (stringType == null) {
			try {
				stringType =
				Class.forName("java.lang.String");
			} catch (ClassNotFoundException ex) {
				throw new NoClassDefFoundError(ex.getMessage());
			}
		}
		
		p13[0] = stringType;
		Class[] p14 = new Class[1];
		
		if (stringType == null) {
			try {
				stringType =
				Class.forName("java.lang.String");
			} catch (ClassNotFoundException ex) {
				throw new NoClassDefFoundError(ex.getMessage());
			}
		}
		
		p14[0] = stringType;
		Class[] p15 = new Class[2];
		
		if (stringType == null) {
			try {
				stringType =
				Class.forName("java.lang.String");
			} catch (ClassNotFoundException ex) {
				throw new NoClassDefFoundError(ex.getMessage());
			}
		}
		
		p15[0] = stringType;
		// Boolean.TYPE is the primitive boolean class, so this matches GetBodyTextFromFile(String,
		// boolean), not a version that takes a Boolean object.
		p15[1] = Boolean.TYPE;
		Class[] p16 = new Class[3];
		
		if (stringType == null) {
			try {
				stringType =
				Class.forName("java.lang.String");
			} catch (ClassNotFoundException ex) {
				throw new NoClassDefFoundError(ex.getMessage());
			}
		}
		
		p16[0] = stringType;
		// p16 selects the third overload, GetBodyTextFromFile(String, boolean, boolean).
		p16[1] = Boolean.TYPE;
		p16[2] = Boolean.TYPE;
		// Null again, meaning no arguments, for GetTempPath and SendMail.
		Class[] p17 = null;
		Class[] p18 = null;
		Method addaTTACHMENTMethod1 = null;
		Method aDDBCCMethod2 = null;
		Method aDDCCMethod3 = null;
		Method addexxTRAHEADERMethod4 = null;
		Method addRecipientMethod5 = null;
		Method clearallReCiPiEtnSMethod6 = null;
		Method cLEARaTTACHMENTSMethod7 = null;
		Method clbbccsmethod8 = null;
		Method clearbodyTExtmethod9 = null;
		Method clearcCsmethod10 = null;
		Method clearextraHeaDERSmethod11 = null;
		Method clearrecipientSmethod12 = null;
		Method eNCODEheadERmethod13 = null;
		Method getBODYTextfromfILEmethod1 = null;
		Method getBODYTextfromfileflagmethod15 = null;
		Method getBODYtextfromFileflagsmethod16 = null;
		Method gETTEMPPATHMethod17 = null;
		Method sendMailMethod18 = null;
		
		// getMethod finds only public methods, including inherited ones. The lookups run in order,
		// so if one of them throws, its variable and every variable after it keep their null value
		// and only the stack trace is printed.
		try {
			addaTTACHMENTMethod1 = mailerClass.getMethod("AddAttachment",
			p1);
			aDDBCCMethod2 = mailerClass.getMethod("AddBCC", p2);
			aDDCCMethod3 = mailerClass.getMethod("AddCC", p3);
			addexxTRAHEADERMethod4 = mailerClass.getMethod("AddExtraHeader",
			p4);
			addRecipientMethod5 = mailerClass.getMethod("AddRecipient",p5);
			clearallReCiPiEtnSMethod6 = mailerClass.getMethod("ClearAllRecipients", p6);
			cLEARaTTACHMENTSMethod7 = mailerClass.getMethod(
			"ClearAttachments", p7);
			clbbccsmethod8 = mailerClass.getMethod("ClearBCCs", p8);
			clearbodyTExtmethod9 = mailerClass.getMethod("ClearBodyText", p9);
			clearcCsmethod10 = mailerClass.getMethod("ClearCCs", p10);
			clearextraHeaDERSmethod11 = mailerClass.getMethod(
			"ClearExtraHeaders", p11);
			clearrecipientSmethod12 = mailerClass.getMethod("ClearRecipients", p12);
			eNCODEheadERmethod13 = mailerClass.getMethod("EncodeHeader", p13);
			getBODYTextfromfILEmethod1 = mailerClass.getMethod("GetBodyTextFromFile", p14);
			getBODYTextfromfileflagmethod15 = mailerClass.getMethod("GetBodyTextFromFile", p15);
			getBODYtextfromFileflagsmethod16 = mailerClass.getMethod("GetBodyTextFromFile", p16);
			gETTEMPPATHMethod17 = mailerClass.getMethod("GetTempPath", p17);
			sendMailMethod18 =mailerClass.getMethod("SendMail", p18);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		// Slot order follows the lookup order above. The three GetBodyTextFromFile entries share a
		// name and are told apart only by the parameter lists they were looked up with.
		MethodDescriptor mdArray[] = new MethodDescriptor[18];
		
		mdArray[0] = new MethodDescriptor(addaTTACHMENTMethod1);
		mdArray[1] = new MethodDescriptor(aDDBCCMethod2);
		mdArray[2] = new MethodDescriptor(aDDCCMethod3);
		mdArray[3] = new MethodDescriptor(addexxTRAHEADERMethod4);
		mdArray[4] = new MethodDescriptor(addRecipientMethod5);
		mdArray[5] = new MethodDescriptor(clearallReCiPiEtnSMethod6);
		mdArray[6] = new MethodDescriptor(cLEARaTTACHMENTSMethod7);
		mdArray[7] = new MethodDescriptor(clbbccsmethod8);
		mdArray[8] = new MethodDescriptor(clearbodyTExtmethod9);
		mdArray[9] = new MethodDescriptor(clearcCsmethod10);
		mdArray[10] = new MethodDescriptor(clearextraHeaDERSmethod11);
		mdArray[11] = new MethodDescriptor(clearrecipientSmethod12);
		mdArray[12] = new MethodDescriptor(eNCODEheadERmethod13);
		mdArray[13] = new MethodDescriptor(getBODYTextfromfILEmethod1);
		mdArray[14] = new MethodDescriptor(getBODYTextfromfileflagmethod15);
		mdArray[15] = new MethodDescriptor(getBODYtextfromFileflagsmethod16);
		mdArray[16] = new MethodDescriptor(gETTEMPPATHMethod17);
		mdArray[17] = new MethodDescriptor(sendMailMethod18);
		return mdArray;
	}
	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			// The two-argument constructor derives accessor names from the property name: for
			// "BodyText" it needs isBodyText or getBodyText, plus setBodyText. If either is
			// missing, it throws IntrospectionException.
			PropertyDescriptor bodyTEXTProperty = new PropertyDescriptor("BodyText", mailerClass);
			PropertyDescriptor charSETProperty = new PropertyDescriptor("CharSet", mailerClass);
			PropertyDescriptor confirmREADProperty = new PropertyDescriptor("ConfirmRead", mailerClass);
			PropertyDescriptor content_typeProperty = new PropertyDescriptor("ContentType", mailerClass);
			PropertyDescriptor custom_charsetProperty = new PropertyDescriptor("CustomCharSet", mailerClass);
			PropertyDescriptor datetimeProperty = new PropertyDescriptor("DateTime", mailerClass);
			PropertyDescriptor encodingProperty = new PropertyDescriptor("Encoding", mailerClass);
			PropertyDescriptor fromaddressProperty = new PropertyDescriptor("FromAddress", mailerClass);
			PropertyDescriptor fromnameProperty = new PropertyDescriptor("FromName", mailerClass);

			PropertyDescriptor ignoremalformedaddressProperty =
			new PropertyDescriptor("IgnoreMalformedAddress", mailerClass);
			PropertyDescriptor ignorerecipienterrorsProperty =
			new PropertyDescriptor("IgnoreRecipientErrors", mailerClass);
			PropertyDescriptor organizationProperty =
			new PropertyDescriptor("Organization", mailerClass);
			PropertyDescriptor priorityProperty =
			new PropertyDescriptor("Priority", mailerClass);
			PropertyDescriptor remotehostProperty =
			new PropertyDescriptor("RemoteHost", mailerClass);
			PropertyDescriptor replytoProperty =
			new PropertyDescriptor("ReplyTo", mailerClass);
			// The four-argument form names getResponse as the reader and passes null as the
			// writer, so Response is read-only and Mailer needs no setter for it.
			PropertyDescriptor responseProperty =
			new PropertyDescriptor("Response", mailerClass, "getResponse", null);
			PropertyDescriptor return_receiptProperty =
			new PropertyDescriptor("ReturnReceipt", mailerClass);
			PropertyDescriptor smtplogProperty =
			new PropertyDescriptor("SMTPLog", mailerClass);

			PropertyDescriptor subjectProperty =
			new PropertyDescriptor("Subject", mailerClass);
			PropertyDescriptor suppressmsgbodyProperty =
			new PropertyDescriptor("SuppressMsgBody", mailerClass);
			PropertyDescriptor timeoutProperty =
			new PropertyDescriptor("TimeOut", mailerClass);
			PropertyDescriptor urgentProperty =
			new PropertyDescriptor("Urgent", mailerClass);
			PropertyDescriptor usemsmailheadersProperty =
			new PropertyDescriptor("UseMSMailHeaders", mailerClass);
			// Read-only in the same way as Response: only getVersion is required.
			PropertyDescriptor versionProperty =
			new PropertyDescriptor("Version", mailerClass, "getVersion", null);
			// WordWrap and WordWrapLen are separate properties, so each needs its own getter and
			// setter pair.
			PropertyDescriptor wordWRAPProperty =
			new PropertyDescriptor("WordWrap", mailerClass);
			PropertyDescriptor word_wrapProperty =
			new PropertyDescriptor("WordWrapLen", mailerClass);
			
			// Tools receive the properties in this order; the array holds all 26 descriptors built
			// above.
			PropertyDescriptor rv[] = {
				bodyTEXTProperty,
				charSETProperty,
				confirmREADProperty,
				content_typeProperty,
				custom_charsetProperty,
				datetimeProperty,
				encodingProperty,
				fromaddressProperty,
				fromnameProperty,
				ignoremalformedaddressProperty,
				ignorerecipienterrorsProperty,
				organizationProperty,
				priorityProperty,
				remotehostProperty,
				replytoProperty,
				responseProperty,
				return_receiptProperty,
				smtplogProperty,
				subjectProperty,
				suppressmsgbodyProperty,
				timeoutProperty,
				urgentProperty,
				usemsmailheadersProperty,
				versionProperty,
				wordWRAPProperty,
				word_wrapProperty };

			return rv;
		} catch (IntrospectionException ex) {
			// One bad property name or accessor aborts the whole list. Returning null from a
			// BeanInfo tells the Introspector to fall back to automatic analysis of Mailer, so
			// none of the explicit descriptors is used.
			ex.printStackTrace();
			return null;
		}
	}
}
