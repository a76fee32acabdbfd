/*
 * Supplies JavaBeans introspection metadata for XMLDOMElement: a bean descriptor, 22 property
 * descriptors mapped onto its lowercase-named accessors, and 18 method descriptors. Class objects
 * are resolved by name through loadClass and cached in static fields, so each is looked up once
 * and then reused. Any mismatch between the names listed here and the element's public methods
 * surfaces as an Error when a descriptor array is requested.
 */
package Halcyon;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class XMLDOMElementBeanInfo extends SimpleBeanInfo {

    // Bean descriptor
    private static final Class BeanClass = XMLDOMElementBeanInfo.elementClassCache == null ? (XMLDOMElementBeanInfo.elementClassCache = loadClass("Halcyon.XMLDOMElement")) : XMLDOMElementBeanInfo.elementClassCache;

    public BeanDescriptor getBeanDescriptor() {
        // The descriptor names the wrapper class, not this info class.
        return new BeanDescriptor(BeanClass);
    }

    // Property descriptors
    public PropertyDescriptor[] getPropertyDescriptors() {
        // Sized for exactly 22 entries, 0 to 21; adding a property means changing the size, or
        // unfilled slots stay null. The getter names are given explicitly because default naming
        // would look for getAttributes rather than getattributes.
        PropertyDescriptor[] properties = new PropertyDescriptor[22];
        try {
            // A null write-method name makes a property read-only; only dataType, nodeValue and
            // text are given setters.
            properties[0] = new PropertyDescriptor("attributes", BeanClass, "getattributes", null);
            properties[1] = new PropertyDescriptor("baseName", BeanClass, "getbaseName", null);
            properties[2] = new PropertyDescriptor("childNodes", BeanClass, "getchildNodes", null);
            properties[3] = new PropertyDescriptor("dataType", BeanClass, "getdataType", "setdataType");
            properties[4] = new PropertyDescriptor("definition", BeanClass, "getdefinition", null);
            properties[5] = new PropertyDescriptor("firstChild", BeanClass, "getfirstChild", null);
            properties[6] = new PropertyDescriptor("lastChild", BeanClass, "getlastChild", null);
            properties[7] = new PropertyDescriptor("namespaceURI", BeanClass, "getnamespaceURI", null);
            properties[8] = new PropertyDescriptor("nextSibling", BeanClass, "getnextSibling", null);
            properties[9] = new PropertyDescriptor("nodeName", BeanClass, "getnodeName", null);
            properties[10] = new PropertyDescriptor("nodeType", BeanClass, "getnodeType", null);
            properties[11] = new PropertyDescriptor("nodeTypeString", BeanClass, "getnodeTypeString", null);
            properties[12] = new PropertyDescriptor("nodeValue", BeanClass, "getnodeValue", "setnodeValue");
            properties[13] = new PropertyDescriptor("ownerDocument", BeanClass, "getownerDocument", null);
            properties[14] = new PropertyDescriptor("parentNode", BeanClass, "getparentNode", null);
            properties[15] = new PropertyDescriptor("parsed", BeanClass, "getparsed", null);
            properties[16] = new PropertyDescriptor("prefix", BeanClass, "getprefix", null);
            properties[17] = new PropertyDescriptor("previousSibling", BeanClass, "getpreviousSibling", null);
            properties[18] = new PropertyDescriptor("specified", BeanClass, "getspecified", null);
            properties[19] = new PropertyDescriptor("tagName", BeanClass, "gettagName", null);
            properties[20] = new PropertyDescriptor("text", BeanClass, "gettext", "settext");
            properties[21] = new PropertyDescriptor("xml", BeanClass, "getxml", null);
            return properties;
        }
         catch (IntrospectionException ex) {
            // A single missing accessor fails the whole call with an Error instead of returning a
            // partial array.
            ex.printStackTrace();
            throw new Error(ex.toString());
        }
    }

    // Method descriptors
    public MethodDescriptor[] getMethodDescriptors() {
        // Parameter lists matched against public signatures: c1 takes no arguments, c2 a boolean,
        // c3 a String, c4 an XMLDOMNode, c5 two Strings and c6 two XMLDOMNodes.
        Class[] c1 = {};
        Class[] c2 = {Boolean.TYPE};
        // Each cache expression loads the class on first use and reuses the static field
        // afterwards.
        Class[] c3 = {stringClassCache == null ? (stringClassCache = loadClass("java.lang.String")) : stringClassCache};
        Class[] c4 = {nodeClassCache == null ? (nodeClassCache = loadClass("Halcyon.XMLDOMNode")) : nodeClassCache};
        Class[] c5 = {stringClassCache == null ? (stringClassCache = loadClass("java.lang.String")) : stringClassCache, stringClassCache == null ? (stringClassCache = loadClass("java.lang.String")) : stringClassCache};
        Class[] c6 = {nodeClassCache == null ? (nodeClassCache = loadClass("Halcyon.XMLDOMNode")) : nodeClassCache, nodeClassCache == null ? (nodeClassCache = loadClass("Halcyon.XMLDOMNode")) : nodeClassCache};

        // Sized for exactly 18 entries, matching the assignments below.
        MethodDescriptor[] methods = new MethodDescriptor[18];
        try {
            methods[0] = new MethodDescriptor(BeanClass.getMethod("appendChild", c4));
            methods[1] = new MethodDescriptor(BeanClass.getMethod("cloneNode", c2));
            methods[2] = new MethodDescriptor(BeanClass.getMethod("getAttribute", c3));
            methods[3] = new MethodDescriptor(BeanClass.getMethod("getAttributeNode", c3));
            // getMethod sees only public methods, so this resolves to the one-argument
            // getElementsByTagName, not the package-level three-argument helper.
            methods[4] = new MethodDescriptor(BeanClass.getMethod("getElementsByTagName", c3));
            methods[5] = new MethodDescriptor(BeanClass.getMethod("hasChildNodes", c1));
            methods[6] = new MethodDescriptor(BeanClass.getMethod("insertBefore", c6));
            methods[7] = new MethodDescriptor(BeanClass.getMethod("normalize", c1));
            methods[8] = new MethodDescriptor(BeanClass.getMethod("removeAttribute", c3));
            methods[9] = new MethodDescriptor(BeanClass.getMethod("removeAttributeNode", c4));
            methods[10] = new MethodDescriptor(BeanClass.getMethod("removeChild", c4));
            methods[11] = new MethodDescriptor(BeanClass.getMethod("replaceChild", c6));
            methods[12] = new MethodDescriptor(BeanClass.getMethod("selectNodes", c3));
            methods[13] = new MethodDescriptor(BeanClass.getMethod("selectSingleNode", c3));
            methods[14] = new MethodDescriptor(BeanClass.getMethod("setAttribute", c5));
            methods[15] = new MethodDescriptor(BeanClass.getMethod("setAttributeNode", c4));
            // transformNode takes a single XMLDOMNode stylesheet, so it shares c4 with the
            // node-taking methods.
            methods[16] = new MethodDescriptor(BeanClass.getMethod("transformNode", c4));
            methods[17] = new MethodDescriptor(BeanClass.getMethod("transformNodeToObject", c6));
            return methods;
        }
         catch (NoSuchMethodException ex) {
            ex.printStackTrace();
            // As with properties, an unmatched signature fails the whole call with an Error.
            throw new Error(ex.toString());
        }
    }

    // Helper methods
     static Class elementClassCache;

     /**
      * Turns ClassNotFoundException into NoClassDefFoundError. BeanClass is initialised before the
      * later cache declarations, which is allowed because they are referenced by class name. Since
      * elementClassCache has no initializer, the value stored while BeanClass is set up is not
      * reset afterwards.
      */
     static Class loadClass (String className) {
        try {
            return Class.forName(className);
        }
         catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

     /**
      * Filled lazily by getMethodDescriptors and shared by all instances of this info class.
      */
     static Class stringClassCache;
     static Class nodeClassCache;

}
