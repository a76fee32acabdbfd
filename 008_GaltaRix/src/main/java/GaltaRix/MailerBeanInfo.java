/*
 * Describes the mail bean class GaltaRix.Mailer to the JavaBeans introspector by listing thirteen
 * public methods and twenty-four properties by hand, rather than leaving them to be found through
 * reflection naming rules. The bean class is loaded once, when this class is initialized, and both
 * descriptor methods look up every member against that one Class object. Each descriptor method
 * builds its whole array inside one try block. A single missing member therefore makes it print
 * the stack trace and return null, which the BeanInfo contract treats as a request for the
 * introspector to analyse the class itself.
 */
package GaltaRix;

import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.lang.reflect.Method;

/**
 * This class is a Bean Information dummy.
 */

public class MailerBeanInfo extends SimpleBeanInfo {

    /**
     * Static fields initialize in text order, so mailerClass is still null here and the lookup
     * always runs at class initialization, also storing its result in mailerClass. If
     * GaltaRix.Mailer cannot be found, the NoClassDefFoundError from classForName makes
     * initializing this class fail before either descriptor method can run.
     */
    private static final Class beanClass = (MailerBeanInfo.mailerClass != null) ? MailerBeanInfo.mailerClass : (MailerBeanInfo.mailerClass = classForName("GaltaRix.Mailer"));

    /**
     * Filled as a side effect of the beanClass initializer above.
     */
    static Class mailerClass;
    /**
     * Filled the first time getMethodDescriptors needs a String parameter type, then reused for
     * every later String parameter.
     */
    static Class stringClass;

    /**
     * Turns the checked ClassNotFoundException into the unchecked NoClassDefFoundError so it can
     * be called from field initializers and expressions. Being an Error, it is not caught by the
     * catch (Exception) block in getMethodDescriptors.
     */
    static Class classForName(String s){
        try {
            return Class.forName(s);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    //--------------------------------------------------------------------------
    // Get Method Descriptors
    //--------------------------------------------------------------------------

    // method array
    public MethodDescriptor[] getMethodDescriptors(){

        // Thirteen slots, one per method filled below, so the size must change together with the
        // list of lookups.
        MethodDescriptor[] methods = new MethodDescriptor[13];

        try {

            // getMethod matches exact declared types, so Delete(int) is found only with int.class
            // and not with Integer.class.
            Class[] intParam = { int.class };
            Class[] stringParam = { (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String"))};
            Class[] noParams = { };
            // Used by RetrieveToFile and SaveAttachmentToFile, whose signatures take an int and
            // then a String, in that order.
            Class[] intStringParams = { int.class, (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String"))};

            // Each lookup finds only public methods, inherited ones included. It throws
            // NoSuchMethodException when the name or the parameter list does not match exactly,
            // for example a Delete taking long instead of int.
            Method closePop3 = beanClass.getMethod("ClosePop3", noParams);
            Method delete = beanClass.getMethod("Delete", intParam);
            Method eraseFile = beanClass.getMethod("EraseFile", stringParam);
            Method getAttachmentInfo = beanClass.getMethod("GetAttachmentInfo", intParam);
            Method getHeaderField = beanClass.getMethod("GetHeaderField", stringParam);
            Method getPopHeader = beanClass.getMethod("GetPopHeader", intParam);
            Method getPopHeaders = beanClass.getMethod("GetPopHeaders", noParams);
            Method openPop3 = beanClass.getMethod("OpenPop3", noParams);
            Method retrieve = beanClass.getMethod("Retrieve", intParam);
            Method retrieveToFile = beanClass.getMethod("RetrieveToFile", intStringParams);
            Method retrieveToMemory = beanClass.getMethod("RetrieveToMemory", intParam);
            Method saveAttachment = beanClass.getMethod("SaveAttachment", intParam);
            Method saveAttachmentToFile = beanClass.getMethod("SaveAttachmentToFile", intStringParams);

            // Slots follow the alphabetical order of the method names, and each descriptor takes
            // its name and parameter types from its Method object.
            methods[0] = new MethodDescriptor(closePop3); // ClosePop3
            methods[1] = new MethodDescriptor(delete); // Delete
            methods[2] = new MethodDescriptor(eraseFile); // EraseFile
            methods[3] = new MethodDescriptor(getAttachmentInfo); // GetAttachmentInfo
            methods[4] = new MethodDescriptor(getHeaderField); // GetHeaderField
            methods[5] = new MethodDescriptor(getPopHeader); // GetPopHeader
            methods[6] = new MethodDescriptor(getPopHeaders); // GetPopHeaders
            methods[7] = new MethodDescriptor(openPop3); // OpenPop3
            methods[8] = new MethodDescriptor(retrieve); // Retrieve
            methods[9] = new MethodDescriptor(retrieveToFile); // RetrieveToFile
            methods[10] = new MethodDescriptor(retrieveToMemory); // RetrieveToMemory
            methods[11] = new MethodDescriptor(saveAttachment); // SaveAttachment
            methods[12] = new MethodDescriptor(saveAttachmentToFile); // SaveAttachmentToFile

            } catch (Exception e) {
                // Any failed lookup discards the partly filled array, so the introspector falls
                // back to finding the methods by its own reflection.
                e.printStackTrace();
                return null;
            }

        return methods;
    }

    //--------------------------------------------------------------------------
    // Get Property Descriptors
    //--------------------------------------------------------------------------

    public PropertyDescriptor[] getPropertyDescriptors() {

        try {

            // The four-argument constructor names the getter and setter explicitly. It throws
            // IntrospectionException if either named method is missing or their types disagree.
            PropertyDescriptor attContentType = new PropertyDescriptor("AttContentType", beanClass, "getAttContentType", "setAttContentType");
            PropertyDescriptor attFileName = new PropertyDescriptor("AttFileName", beanClass, "getAttFileName", "setAttFileName");
            PropertyDescriptor attFileSize = new PropertyDescriptor("AttFileSize", beanClass, "getAttFileSize", "setAttFileSize");
            PropertyDescriptor attachmentCount = new PropertyDescriptor("AttachmentCount", beanClass, "getAttachmentCount", "setAttachmentCount");
            PropertyDescriptor bodyText = new PropertyDescriptor("BodyText", beanClass, "getBodyText", "setBodyText");
            PropertyDescriptor ccRecipients = new PropertyDescriptor("CC", beanClass, "getCC", "setCC");
            PropertyDescriptor error = new PropertyDescriptor("Error", beanClass, "getError", "setError");
            PropertyDescriptor encoding = new PropertyDescriptor("Encoding", beanClass, "getEncoding", "setEncoding");
            PropertyDescriptor fromAddr = new PropertyDescriptor("FromAddress", beanClass, "getFromAddress", "setFromAddress");
            PropertyDescriptor fromName = new PropertyDescriptor("FromName", beanClass, "getFromName", "setFromName");
            PropertyDescriptor mailDir = new PropertyDescriptor("MailDirectory", beanClass, "getMailDirectory", "setMailDirectory");
            PropertyDescriptor messageCount = new PropertyDescriptor("MessageCount", beanClass, "getMessageCount", "setMessageCount");
            // A null write method name makes the property read-only. These two names are also in
            // lower case, so tools see messageid and messageinfo rather than the getter-derived
            // spelling.
            PropertyDescriptor messageID = new PropertyDescriptor("messageid", beanClass, "getMessageID", null);
            PropertyDescriptor messageInfo = new PropertyDescriptor("messageinfo", beanClass, "getMessageInfo", null);
            PropertyDescriptor passwd = new PropertyDescriptor("Password", beanClass, "getPassword", "setPassword");
            PropertyDescriptor pop3Log = new PropertyDescriptor("Pop3Log", beanClass, "getPop3Log", "setPop3Log");
            PropertyDescriptor priority = new PropertyDescriptor("Priority", beanClass, "getPriority", "setPriority");
            PropertyDescriptor recipients = new PropertyDescriptor("Recipients", beanClass, "getRecipients", "setRecipients");
            PropertyDescriptor remoteHost = new PropertyDescriptor("RemoteHost", beanClass, "getRemoteHost", "setRemoteHost");
            PropertyDescriptor returnReceipt = new PropertyDescriptor("ReturnReceipt", beanClass, "getReturnReceipt", "setReturnReceipt");
            PropertyDescriptor subject = new PropertyDescriptor("Subject", beanClass, "getSubject", "setSubject");
            PropertyDescriptor timeOut = new PropertyDescriptor("TimeOut", beanClass, "getTimeOut", "setTimeOut");
            PropertyDescriptor userName = new PropertyDescriptor("UserName", beanClass, "getUserName", "setUserName");
            PropertyDescriptor version = new PropertyDescriptor("Version", beanClass, "getVersion", "setVersion");

            // Twenty-four descriptors, in the order they are declared above.
            PropertyDescriptor res[] = new PropertyDescriptor[]{
                attContentType, attFileName, attFileSize, attachmentCount,
                bodyText, ccRecipients, error, encoding,
                fromAddr, fromName, mailDir, messageCount,
                messageID, messageInfo, passwd, pop3Log,
                priority, recipients, remoteHost, returnReceipt,
                subject, timeOut, userName, version
            };

            return res;

        } catch (IntrospectionException ex) {
            // One bad descriptor drops all of them, and the null return tells the introspector to
            // derive the properties itself.
            ex.printStackTrace();
            return null;
        }


    }
}
