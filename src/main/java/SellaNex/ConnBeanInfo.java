/*
 * Supplies JavaBeans introspection metadata for the class SellaNex.Conn, which is loaded by name
 * through reflection and cached in a static field shared by all instances. The Introspector asks
 * this BeanInfo for a bean descriptor, an icon, the public methods and an explicit list of
 * properties. It also asks for the superclass's own BeanInfo so that inherited features are merged
 * in. Properties are not discovered by naming patterns but are listed by hand, each tied to named
 * getter and setter methods. A property given no setter is read-only.
 */
package SellaNex;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * The Introspector looks for a BeanInfo class named after the bean plus "BeanInfo". Constructing
 * an instance loads Conn first, so a missing Conn class makes construction itself fail.
 */
public class ConnBeanInfo extends SimpleBeanInfo {

    /**
     * Reuses the cached class if an earlier instance loaded it; otherwise loads "SellaNex.Conn"
     * once and caches it in connClass.
     */
    private final Class beanClass = connClass != null ? connClass : (connClass = loadClass("SellaNex.Conn"));

    // A variable to hold onto a cached copy of the connClass
    //      object when the Class is loaded.
    static Class connClass;

    /**
     * A factory method for loading the class. And if this operation fails
     *      it throws a NoClassDefFound error.
     * @param s the name of the class.
     * @return the object of the class.
     */
    static Class loadClass(String s) {
        try {
            // Class.forName also initializes Conn, so that class's static initializers run the
            // first time any ConnBeanInfo is created.
            return Class.forName(s);
        }
        catch (ClassNotFoundException classnotfoundexception) {
            // The checked exception is turned into an Error because loadClass runs from a field
            // initializer, where a checked exception cannot be thrown.
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    /**
     * <p>
     * Method to obtain additional information about the bean.
     * </p><p>
     * Returns the <code>BeanInfo</code> of the superclass of the
     *      <code>Conn</code> class.
     * </p>
     * @return the bean info of the superclass.
     */
    public BeanInfo[] getAdditionalBeanInfo() {
        try {
            // Only this class's declared methods are reported by getMethodDescriptors, so the
            // superclass's BeanInfo is what brings inherited methods and properties into the
            // merged result.
            return new BeanInfo[] {
                Introspector.getBeanInfo(beanClass.getSuperclass())
            };
        }
        catch (IntrospectionException introspectionexception) {
            // BeanInfo methods cannot declare checked exceptions, so introspection failure is
            // rethrown unchecked and stops the caller's introspection.
            throw new Error(introspectionexception.toString());
        }
    }

    /**
     * <p>Method to return an overall description of a bean.</p>
     * @return The overall description of a bean.
     */
    public BeanDescriptor getBeanDescriptor() {
        // No customizer class is given, so tools get only the bean class and its default name.
        return new BeanDescriptor(beanClass);
    }

    /**
     *  <p>Method to return an icon of a bean.</p>
     * @return Always <code>null</code>.
     * @param i the int.
     */
    public Image getIcon(int i) {
        // Returning null for every icon kind i tells bean tools there is no icon to show.
        return null;
    }

    /**
     * Get the public methods of the bean.
     * @return an array of method descriptors, or <code>null</code> if the
     *          methods could not be read.
     */
    public MethodDescriptor[] getMethodDescriptors() {
        // Starting from an empty array means a class with no public declared methods yields a
        // zero-length array, not null.
        MethodDescriptor amethoddescriptor[] = new MethodDescriptor[0];

        Method amethod[];
        try {
            // getDeclaredMethods covers only methods declared in Conn itself, of any access level,
            // and leaves out inherited ones.
            amethod = beanClass.getDeclaredMethods();
        }
        catch (SecurityException securityexception) {
            System.out.println("iASP_Sock: " + securityexception.getMessage());
            // Returning null rather than an empty array lets the Introspector fall back to its own
            // reflection analysis of the methods.
            return null;
        }
        for (int i = 0; i < amethod.length; i++) {
            // Private, protected and package-private methods are skipped, so only public ones
            // become descriptors.
            if (!Modifier.isPublic(amethod[i].getModifiers()))
                continue;
            // The array grows by one slot for each public method, copying the old contents each
            // time; with three public methods, arrays of length 1, 2 and 3 are built in turn.
            // Order follows getDeclaredMethods, which does not promise any order.
            MethodDescriptor amethoddescriptor2[] = new MethodDescriptor[amethoddescriptor.length + 1];
            System.arraycopy(amethoddescriptor, 0, amethoddescriptor2, 0, amethoddescriptor.length);
            amethoddescriptor2[amethoddescriptor.length] = new MethodDescriptor(amethod[i]);
            amethoddescriptor = amethoddescriptor2;
        }

        return amethoddescriptor;
    }

    /**
     * <p>Method to obtain the properties of the bean.</p>
     * @return An array of properties.
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // Each constructor looks up the named methods on Conn; a null setter name makes the
            // property read-only. If any named method is absent, an IntrospectionException ends
            // the whole list, not just that entry.
            PropertyDescriptor Attcontenttype =
                  new PropertyDescriptor("attcontenttype", beanClass, "getAttContentType", null);
            PropertyDescriptor Attfilename =
                  new PropertyDescriptor("attfilename", beanClass, "getAttFileName", null);
            PropertyDescriptor Attfilesize =
                  new PropertyDescriptor("attfilesize", beanClass, "getAttFileSize", null);
            PropertyDescriptor Attachmentcount =
                  new PropertyDescriptor("attachmentcount", beanClass, "getAttachmentCount", null);
            PropertyDescriptor Attachmentdirectory =
                  new PropertyDescriptor("attachmentdirectory", beanClass, "getAttachmentDirectory", "setAttachmentDirectory");
            PropertyDescriptor Bodytext =
                  new PropertyDescriptor("bodytext", beanClass, "getBodyText", "setBodyText");
            PropertyDescriptor Charset =
                  new PropertyDescriptor("charset", beanClass, "getCharSet", "setCharSet");
            PropertyDescriptor Contenttype =
                  new PropertyDescriptor("contenttype", beanClass, "getContentType", "setContentType");
            PropertyDescriptor Connected =
                  new PropertyDescriptor("connected", beanClass, "isConnected", null);
            PropertyDescriptor Currentarticle =
                  new PropertyDescriptor("currentarticle", beanClass, "getCurrentArticle", null);
            PropertyDescriptor Customcharset =
                  new PropertyDescriptor("customcharset", beanClass, "getCustomCharSet", "setCustomCharSet");
            PropertyDescriptor Datetime =
                  new PropertyDescriptor("datetime", beanClass, "getDateTime", "setDateTime");
            PropertyDescriptor Distribution =
                  new PropertyDescriptor("distribution", beanClass, "getDistribution", "setDistribution");
            PropertyDescriptor Encoding =
                  new PropertyDescriptor("encoding", beanClass, "getEncoding", "setEncoding");
            PropertyDescriptor Expires =
                  new PropertyDescriptor("expires", beanClass, "getExpires", null);
            // Property names are used exactly as written, case included, so "expirationDate",
            // "nntpLog", "userName", "wordWrap" and "WordWrapLen" must be matched with that casing
            // by callers and tools.
            PropertyDescriptor Expirationdate =
                  new PropertyDescriptor("expirationDate", beanClass, "getExpirationDate", "setExpirationDate");
            PropertyDescriptor Firstarticle =
                  new PropertyDescriptor("firstarticle", beanClass, "getFirstArticle", null);
            PropertyDescriptor Followupto =
                  new PropertyDescriptor("followupto", beanClass, "getFollowUpTo", "setFollowUpTo");
            PropertyDescriptor Fromname =
                  new PropertyDescriptor("fromname", beanClass, "getFromName", "setFromName");
            PropertyDescriptor Fromaddress =
                  new PropertyDescriptor("fromaddress", beanClass, "getFromAddress", "setFromAddress");
            PropertyDescriptor Groups =
                  new PropertyDescriptor("groups", beanClass, "getGroups", "setGroups");
            PropertyDescriptor Lastarticle =
                  new PropertyDescriptor("lastarticle", beanClass, "getLastArticle", null);
            PropertyDescriptor Lines =
                  new PropertyDescriptor("lines", beanClass, "getLines", null);
            PropertyDescriptor MessageID =
                  new PropertyDescriptor("messageid", beanClass, "getMessageID", null);
            // Here the property name and getter name differ, "newsgroups" against
            // getAllNewsgroups, which pattern-based discovery would not pair; the explicit
            // descriptor makes the link.
            PropertyDescriptor Newsgroups =
                  new PropertyDescriptor("newsgroups", beanClass, "getAllNewsgroups", null);
            PropertyDescriptor nntpLog =
                  new PropertyDescriptor("nntpLog", beanClass, "getNNTPLog", "setNNTPLog");
            PropertyDescriptor organization =
                  new PropertyDescriptor("organization", beanClass, "getOrganization", "setOrganization");
            PropertyDescriptor password =
                  new PropertyDescriptor("password", beanClass, "getPassword", "setPassword");
            PropertyDescriptor pgppath =
                  new PropertyDescriptor("pgppath", beanClass, "getPGPPath", "setPGPPath");
            PropertyDescriptor Pgpparams =
                  new PropertyDescriptor("pgpparams", beanClass, "getPGPParams", "setPGPParams");
            PropertyDescriptor References =
                  new PropertyDescriptor("references", beanClass, "getReferences", "setReferences");
            PropertyDescriptor Replyto =
                  new PropertyDescriptor("replyto", beanClass, "getReplyTo", "setReplyTo");
            PropertyDescriptor Response =
                  new PropertyDescriptor("response", beanClass, "getResponse", null);
            PropertyDescriptor Server =
                  new PropertyDescriptor("server", beanClass, "getServer", "setServer");
            PropertyDescriptor Subject =
                  new PropertyDescriptor("subject", beanClass, "getSubject", "setSubject");
            PropertyDescriptor Suppressmsgbody =
                  new PropertyDescriptor("suppressmsgbody", beanClass, "isSuppressMsgBody", "setSuppressMsgBody");
            PropertyDescriptor Timeout =
                  new PropertyDescriptor("timeout", beanClass, "getTimeOut", "setTimeOut");
            PropertyDescriptor Totalarticles =
                  new PropertyDescriptor("totalarticles", beanClass, "getTotalArticles", null);
            PropertyDescriptor userName =
                  new PropertyDescriptor("userName", beanClass, "getUserName", "setUserName");
            PropertyDescriptor Version =
                  new PropertyDescriptor("version", beanClass, "getVersion", null);
            PropertyDescriptor wordWrap =
                  new PropertyDescriptor("wordWrap", beanClass, "isWordWrap", "setWordWrap");
            PropertyDescriptor WordWrapLen =
                  new PropertyDescriptor("WordWrapLen", beanClass, "getWordWrapLen", "setWordWrapLen");

            // The array holds 42 descriptors, and tools will list the properties in this order.
            return new PropertyDescriptor[] {
                Attcontenttype, Attfilename, Attfilesize, Attachmentcount, Attachmentdirectory,
                Bodytext, Charset, Contenttype, Connected, Currentarticle,
                Customcharset, Datetime, Distribution, Encoding, Expires,
                Expirationdate, Firstarticle, Followupto, Fromname, Fromaddress,
                Groups, Lastarticle, Lines, MessageID, Newsgroups,
                nntpLog, organization, password, pgppath, Pgpparams,
                References, Replyto, Response, Server, Subject,
                Suppressmsgbody, Timeout, Totalarticles, userName, Version,
                wordWrap, WordWrapLen
            };
        }

        catch (IntrospectionException introspectionexception) {
            // As in getAdditionalBeanInfo, the checked exception is wrapped in an Error because
            // the method cannot declare it.
            throw new Error(introspectionexception.toString());
        }
    }
}
