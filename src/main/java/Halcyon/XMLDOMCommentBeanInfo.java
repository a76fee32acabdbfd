/*
 * Describes the comment wrapper class to JavaBeans introspection, so that bean tools see its
 * properties and operations without reflecting on every public method. The bean class is resolved
 * once in a static initializer. Each descriptor call then builds a fresh array, either name-based
 * property descriptors or method descriptors looked up by exact parameter types. The Class objects
 * those lookups need are loaded lazily through loadClass and cached in three static fields shared
 * by all calls. Any property or method that cannot be resolved is turned into an Error rather than
 * a checked exception.
 */
package Halcyon;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Extends SimpleBeanInfo, so any descriptor not overridden here falls back to that class's
 * defaults.
 */
public class XMLDOMCommentBeanInfo extends SimpleBeanInfo {
    /**
     * Set once at class initialization and read by all three descriptor methods as the
     * introspected type.
     */
    private static final Class beanClass;
    static {
        // The static fields are still null when this runs, so the ternary always takes the loading
        // branch here and stores the result in cachedCommentClass. A missing class surfaces as
        // NoClassDefFoundError from loadClass.
        beanClass =
          (Halcyon.XMLDOMCommentBeanInfo.cachedCommentClass != null) ?
          Halcyon.XMLDOMCommentBeanInfo.cachedCommentClass :
          (Halcyon.XMLDOMCommentBeanInfo.cachedCommentClass =
           loadClass("Halcyon.XMLDOMComment"));
    }

    /**
     * A new descriptor is made on every call, with no customizer class attached.
     */
    public BeanDescriptor getBeanDescriptor() {
        return new BeanDescriptor(beanClass);
    }

    /**
     * Declares twenty-four properties, filling each slot in a fixed order; the array size must
     * grow if a property is added, or the next assignment throws ArrayIndexOutOfBoundsException.
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        PropertyDescriptor[] pds = new PropertyDescriptor[24];
        // The PropertyDescriptor constructor checks that the named accessors exist on the bean
        // class with matching types, which is why these calls sit in the try.
        try {
            // A null write-method name marks the property read-only; of the twenty-four, only
            // data, dataType, nodeTypedValue and text are given setters.
            pds[0] = new PropertyDescriptor("attributes",
                                            beanClass,
                                            "getAttributes",
                                            null);
            pds[1] = new PropertyDescriptor("childNodes",
                                            beanClass,
                                            "getChildNodes",
                                            null);
            // Both accessor names are given, so introspection checks that setData takes the same
            // type that getData returns, String here.
            pds[2] = new PropertyDescriptor("data", beanClass, "getData", "setData");
            pds[3] = new PropertyDescriptor("firstChild",
                                            beanClass,
                                            "getFirstChild",
                                            null);
            pds[4] = new PropertyDescriptor("lastChild",
                                            beanClass,
                                            "getLastChild",
                                            null);
            pds[5] = new PropertyDescriptor("length", beanClass, "getLength", null);
            pds[6] = new PropertyDescriptor("nextSibling",
                                            beanClass,
                                            "getNextSibling",
                                            null);
            pds[7] = new PropertyDescriptor("nodeName",
                                            beanClass,
                                            "getNodeName",
                                            null);
            pds[8] = new PropertyDescriptor("nodeType",
                                            beanClass,
                                            "getNodeType",
                                            null);
            pds[9] = new PropertyDescriptor("nodeValue",
                                            beanClass,
                                            "getNodeValue",
                                            null);
            pds[10] = new PropertyDescriptor("ownerDocument",
                                             beanClass,
                                             "getOwnerDocument",
                                             null);
            pds[11] = new PropertyDescriptor("parentNode",
                                             beanClass,
                                             "getParentNode",
                                             null);
            pds[12] = new PropertyDescriptor("previousSibling",
                                             beanClass,
                                             "getPreviousSibling", null);
            pds[13] = new PropertyDescriptor("baseName",
                                             beanClass,
                                             "getBaseName",
                                             null);
            // Read-write: the setter only stores the string in the wrapper and does not touch the
            // DOM node.
            pds[14] = new PropertyDescriptor("dataType",
                                             beanClass,
                                             "getDataType",
                                             "setDataType");
            pds[15] = new PropertyDescriptor("definition",
                                             beanClass,
                                             "getDefinition",
                                             null);
            pds[16] = new PropertyDescriptor("namespaceURI",
                                             beanClass,
                                             "getNamespaceURI",
                                             null);
            // Read-write pair whose getter and setter both go to the node value of the wrapped
            // comment.
            pds[17] = new PropertyDescriptor("nodeTypedValue",
                                             beanClass,
                                             "getNodeTypedValue",
                                             "setNodeTypedValue");
            pds[18] = new PropertyDescriptor("nodeTypeString",
                                             beanClass,
                                             "getNodeTypeString", null);
            pds[19] = new PropertyDescriptor("parsed", beanClass, "getParsed", null);
            pds[20] = new PropertyDescriptor("prefix",
                                             beanClass,
                                             "getPrefix",
                                             null);
            pds[21] = new PropertyDescriptor("specified",
                                             beanClass,
                                             "getSpecified",
                                             null);
            // Read-write: setText writes through setData, so text and data change together.
            pds[22] = new PropertyDescriptor("text", beanClass, "getText", "setText");
            pds[23] = new PropertyDescriptor("xml",
                                             beanClass,
                                             "getXml",
                                             null);
            return pds;
        } catch (IntrospectionException ex) {
            // Introspection failure is rethrown as an unchecked Error carrying only the message
            // text, so callers need no checked-exception handling.
            throw new Error(ex.toString());
        }
    }

    /**
     * Exposes fifteen operations. Each is found by name plus an exact parameter-type array,
     * because Class.getMethod matches signatures exactly and overloads would otherwise be
     * ambiguous.
     */
    public MethodDescriptor[] getMethodDescriptors() {
        // Fifteen slots, one per getMethod lookup below; a new entry needs a larger array.
        MethodDescriptor[] mds = new MethodDescriptor[15];
        // Empty signature, used for hasChildNodes.
        Class[] args0 = new Class[0];
        // One XMLDOMNode parameter. The first call loads the class and stores it in
        // cachedNodeClass. Later ternaries, including both in args2 just below, then find it
        // non-null and reuse it.
        Class[] args1 =
          new Class[] { (Halcyon.XMLDOMCommentBeanInfo.cachedNodeClass != null) ?
                        Halcyon.XMLDOMCommentBeanInfo.cachedNodeClass :
                        (Halcyon.XMLDOMCommentBeanInfo.cachedNodeClass =
                         loadClass("Halcyon.XMLDOMNode")) };
        // Two XMLDOMNode parameters, for insertBefore, replaceChild and transformNodeToObject.
        Class[] args2 =
          new Class[] { (Halcyon.XMLDOMCommentBeanInfo.cachedNodeClass != null) ?
                        Halcyon.XMLDOMCommentBeanInfo.cachedNodeClass :
                        (Halcyon.XMLDOMCommentBeanInfo.cachedNodeClass =
                         loadClass("Halcyon.XMLDOMNode")),
                        (Halcyon.XMLDOMCommentBeanInfo.cachedNodeClass != null) ?
                        Halcyon.XMLDOMCommentBeanInfo.cachedNodeClass :
                        (Halcyon.XMLDOMCommentBeanInfo.cachedNodeClass =
                         loadClass("Halcyon.XMLDOMNode")) };
        // Primitive boolean, matching the cloneNode(boolean deep) signature; Boolean.class would
        // not match.
        Class[] args3 = new Class[] { Boolean.TYPE };
        // Single String parameter, shared by appendData, selectNodes and selectSingleNode.
        Class[] args4 =
          new Class[] { (Halcyon.XMLDOMCommentBeanInfo.cachedStringClass != null) ?
                        Halcyon.XMLDOMCommentBeanInfo.cachedStringClass :
                        (Halcyon.XMLDOMCommentBeanInfo.cachedStringClass =
                         loadClass("java.lang.String")) };
        // Two primitive ints (offset, count), used for deleteData and substringData.
        Class[] args5 = new Class[] { Integer.TYPE, Integer.TYPE };
        // int, int, String, the order replaceData declares as offset, count, replacement text.
        Class[] args6 =
          new Class[] { Integer.TYPE, Integer.TYPE,
                        (Halcyon.XMLDOMCommentBeanInfo.cachedStringClass != null) ?
                        Halcyon.XMLDOMCommentBeanInfo.cachedStringClass :
                        (Halcyon.XMLDOMCommentBeanInfo.cachedStringClass =
                         loadClass("java.lang.String")) };
        Class[] args7 = new Class[] { Integer.TYPE };
        // int then String, matching insertData(offset, data); the reverse order would raise
        // NoSuchMethodException.
        Class[] args8 =
          new Class[] { Integer.TYPE,
                        (Halcyon.XMLDOMCommentBeanInfo.cachedStringClass != null) ?
                        Halcyon.XMLDOMCommentBeanInfo.cachedStringClass :
                        (Halcyon.XMLDOMCommentBeanInfo.cachedStringClass =
                         loadClass("java.lang.String")) };

        try {
            // getMethod only finds public methods, including inherited ones, so each listed
            // operation must stay public on the comment class.
            mds[0] =
                    new MethodDescriptor(beanClass.
                                                 getMethod("appendChild",
                                                           args1));
            mds[1] =
                    new MethodDescriptor(beanClass.
                                                 getMethod("appendData",
                                                           args4));
            mds[2] =
                    new MethodDescriptor(beanClass.
                                                 getMethod("cloneNode",
                                                           args3));
            mds[3] =
                    new MethodDescriptor(beanClass.
                                                 getMethod("deleteData",
                                                           args5));
            mds[4] =
                    new MethodDescriptor(beanClass.
                                                 getMethod("hasChildNodes",
                                                           args0));
            // Uses the empty args0 array because hasChildNodes takes no arguments.
            mds[5] =
                    new MethodDescriptor(beanClass.
                                                 getMethod("insertBefore",
                                                           args2));
            mds[6] =
                    new MethodDescriptor(beanClass.
                                                 getMethod("insertData",
                                                           args8));
            mds[7] =
                    new MethodDescriptor(beanClass.
                                                 getMethod("removeChild",
                                                           args1));
            mds[8] =
                    new MethodDescriptor(beanClass.
                                                 getMethod("replaceChild",
                                                           args2));
            mds[9] =
                    new MethodDescriptor(beanClass.
                                                 getMethod("replaceData",
                                                           args6));
            // substringData reuses the int, int signature of deleteData rather than a dedicated
            // array.
            mds[10] =
                    new MethodDescriptor(beanClass.
                                                 getMethod("substringData",
                                                           args5));
            mds[11] =
                    new MethodDescriptor(beanClass.
                                                 getMethod("selectNodes",
                                                           args4));
            mds[12] =
                    new MethodDescriptor(beanClass.
                                                 getMethod("selectSingleNode",
                                                           args4));
            // transformNode is matched with a single XMLDOMNode parameter, the stylesheet node.
            mds[13] =
                    new MethodDescriptor(beanClass.
                                                 getMethod("transformNode",
                                                           args1));
            // transformNodeToObject takes the stylesheet and the output node, both as XMLDOMNode,
            // hence args2.
            mds[14] =
                    new MethodDescriptor(beanClass.
                                                 getMethod("transformNodeToObject",
                                                           args2));

            return mds;
        } catch (NoSuchMethodException ex) {
            // As with property lookup, a signature mismatch becomes an unchecked Error holding
            // only the message text.
            throw new Error(ex.toString());
        }
    }

    /**
     * Package-private static caches filled on first use by the assign-in-ternary pattern above.
     * They are shared by all instances, so each class is loaded at most once per field once it is
     * set.
     */
    static Class cachedCommentClass, // target bean class and the
             cachedNodeClass, // reference types used in the
             cachedStringClass; // method descriptor signatures.

    /**
     * Resolves a class by fully qualified name through Class.forName, which uses the caller's
     * class loader and initializes the class.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Converts the checked ClassNotFoundException into an unchecked linkage error. That
            // lets the method be called from the static initializer and from inside field
            // initializer expressions without try blocks.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
