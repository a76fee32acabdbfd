/*
 * Describes the mail bean class ZalviVik.Mailer to the JavaBeans introspector with a hand-made
 * list of thirteen methods and twenty-four properties. The bean class is loaded once at class
 * initialization, and every lookup runs against it. Method lookups share one try block that only
 * prints a failure, after which all thirteen descriptors are built from whatever Method values
 * were found. Property descriptors share one try block too; any IntrospectionException makes
 * getPropertyDescriptors print it and return null, which the BeanInfo contract reads as a request
 * for automatic analysis. Most properties are published as read-only.
 */
package ZalviVik;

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
     * Static fields are initialized in text order, so mailerClass is still null here and
     * Class.forName always runs once, at class initialization. A missing ZalviVik.Mailer makes
     * initializing this class fail with NoClassDefFoundError.
     */
    private static final Class beanClass = (MailerBeanInfo.mailerClass != null) ? MailerBeanInfo.mailerClass : (MailerBeanInfo.mailerClass = classForName("ZalviVik.Mailer"));

    /**
     * Filled as a side effect of the beanClass initializer above.
     */
    static Class mailerClass;
    /**
     * Filled on the first call to getMethodDescriptors and reused for every later String parameter
     * type.
     */
    static Class stringClass;

    /**
     * Wraps ClassNotFoundException in the unchecked NoClassDefFoundError so it can be used inside
     * field initializers and expressions. As an Error, it passes through catch (Exception) blocks.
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

        // Thirteen slots, which must stay in step with the thirteen lookups and assignments below.
        MethodDescriptor[] methods = new MethodDescriptor[13];

        // a null parameter array stands for a method without parameters
        Class[] closePop3Params = null;
        // Each list must give the exact declared parameter types, for example int.class for
        // Delete(int), because Integer.class would not match.
        Class[] deleteParams = { int.class };
        Class[] eraseFileParams = { (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String"))};
        Class[] attachmentInfoParams = { int.class };
        Class[] headerFieldParams = { (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String"))};
        Class[] popHeaderParams = { int.class };
        Class[] popHeadersParams = null;
        Class[] openPop3Params = null;
        Class[] retrieveParams = { int.class };
        // RetrieveToFile and SaveAttachmentToFile take an int followed by a String, in that order.
        Class[] retrieveToFileParams = { int.class, (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String"))};
        Class[] retrieveToMemoryParams = { int.class };
        Class[] saveAttachmentParams = { int.class };
        Class[] saveAttachmentToFileParams = { int.class, (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String"))};

        // Declared outside the try block so the descriptor construction after it can read them,
        // and null until their own lookup succeeds.
        Method closePop3 = null;
        Method delete = null;
        Method eraseFile = null;
        Method getAttachmentInfo = null;
        Method getHeaderField = null;
        Method getPopHeader = null;
        Method getPopHeaders = null;
        Method openPop3 = null;
        Method retrieve = null;
        Method retrieveToFile = null;
        Method retrieveToMemory = null;
        Method saveAttachment = null;
        Method saveAttachmentToFile = null;

        try {
            // Lookups run in this order and stop at the first one that throws. That failure is
            // printed, and every variable not yet reached keeps its null start value.
            closePop3 = beanClass.getMethod("ClosePop3", closePop3Params);
            delete = beanClass.getMethod("Delete", deleteParams);
            eraseFile = beanClass.getMethod("EraseFile", eraseFileParams);
            getAttachmentInfo = beanClass.getMethod("GetAttachmentInfo", attachmentInfoParams);
            getHeaderField = beanClass.getMethod("GetHeaderField", headerFieldParams);
            getPopHeader = beanClass.getMethod("GetPopHeader", popHeaderParams);
            getPopHeaders = beanClass.getMethod("GetPopHeaders", popHeadersParams);
            openPop3 = beanClass.getMethod("OpenPop3", openPop3Params);
            retrieve = beanClass.getMethod("Retrieve", retrieveParams);
            retrieveToFile = beanClass.getMethod("RetrieveToFile", retrieveToFileParams);
            retrieveToMemory = beanClass.getMethod("RetrieveToMemory", retrieveToMemoryParams);
            saveAttachment = beanClass.getMethod("SaveAttachment", saveAttachmentParams);
            saveAttachmentToFile = beanClass.getMethod("SaveAttachmentToFile", saveAttachmentToFileParams);
        } catch (Exception e) {
                e.printStackTrace();
            }

        // Slots follow the alphabetical order of the method names, and each descriptor takes its
        // name and parameter types from its Method.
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

        return methods;
    }

    //--------------------------------------------------------------------------
    // Get Property Descriptors
    //--------------------------------------------------------------------------

    public PropertyDescriptor[] getPropertyDescriptors() {

        try {

            // With the four-argument form and a null write method name, each such property is
            // read-only with the named getter as its only accessor. IntrospectionException is
            // thrown if that getter is missing.
            PropertyDescriptor attContentType = new PropertyDescriptor("AttContentType", beanClass, "getAttContentType", null);
            PropertyDescriptor attFileName = new PropertyDescriptor("AttFileName", beanClass, "getAttFileName", null);
            PropertyDescriptor attFileSize = new PropertyDescriptor("AttFileSize", beanClass, "getAttFileSize", null);
            PropertyDescriptor attachmentCount = new PropertyDescriptor("AttachmentCount", beanClass, "getAttachmentCount", null);
            PropertyDescriptor bodyText = new PropertyDescriptor("BodyText", beanClass, "getBodyText", null);
            PropertyDescriptor ccRecipients = new PropertyDescriptor("CC", beanClass, "getCC", null);
            PropertyDescriptor error = new PropertyDescriptor("Error", beanClass, "getError", null);
            PropertyDescriptor encoding = new PropertyDescriptor("Encoding", beanClass, "getEncoding", null);
            PropertyDescriptor fromAddr = new PropertyDescriptor("FromAddress", beanClass, "getFromAddress", null);
            PropertyDescriptor fromName = new PropertyDescriptor("FromName", beanClass, "getFromName", null);
            // The two-argument form derives accessor names from the property name: MailDirectory
            // gives isMailDirectory or getMailDirectory for reading and setMailDirectory for
            // writing. Both a reader and the setter must exist, so this property stays writable,
            // and the same holds for Password, Pop3Log, RemoteHost, TimeOut and UserName.
            PropertyDescriptor mailDir = new PropertyDescriptor("MailDirectory", beanClass);
            PropertyDescriptor messageCount = new PropertyDescriptor("MessageCount", beanClass, "getMessageCount", null);
            PropertyDescriptor messageID = new PropertyDescriptor("MessageID", beanClass, "getMessageID", null);
            PropertyDescriptor messageInfo = new PropertyDescriptor("MessageInfo", beanClass, "getMessageInfo", null);
            PropertyDescriptor passwd = new PropertyDescriptor("Password", beanClass);
            PropertyDescriptor pop3Log = new PropertyDescriptor("Pop3Log", beanClass);
            PropertyDescriptor priority = new PropertyDescriptor("Priority", beanClass, "getPriority", null);
            PropertyDescriptor recipients = new PropertyDescriptor("Recipients", beanClass, "getRecipients", null);
            PropertyDescriptor remoteHost = new PropertyDescriptor("RemoteHost", beanClass);
            PropertyDescriptor returnReceipt = new PropertyDescriptor("ReturnReceipt", beanClass, "getReturnReceipt", null);
            PropertyDescriptor subject = new PropertyDescriptor("Subject", beanClass, "getSubject", null);
            PropertyDescriptor timeOut = new PropertyDescriptor("TimeOut", beanClass);
            PropertyDescriptor userName = new PropertyDescriptor("UserName", beanClass);
            PropertyDescriptor version = new PropertyDescriptor("Version", beanClass, "getVersion", null);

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
            // A single failing descriptor discards all twenty-four, and the null return makes the
            // introspector derive the properties by its own reflection.
            ex.printStackTrace();
            return null;
        }


    }
}
