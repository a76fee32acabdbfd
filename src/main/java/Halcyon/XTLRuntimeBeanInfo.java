/*
 * Describes Halcyon.XTLRuntime to JavaBeans introspection by hand rather than leaving
 * SimpleBeanInfo's defaults. getPropertyDescriptors binds 22 named properties to explicitly
 * spelled accessors, read-only unless a setter name is given. getMethodDescriptors looks up 19
 * public methods by exact parameter types. Class objects come from classForName and are cached in
 * static fields, and beanClass is resolved once when this class initializes. Any accessor or
 * method that cannot be found becomes an Error, so a mismatch with XTLRuntime surfaces as soon as
 * introspection runs.
 */
package Halcyon;

import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.lang.reflect.Method;

/** JavaBeans RuntimeBeanInfo */
public class XTLRuntimeBeanInfo extends SimpleBeanInfo
{
    /** Class object for our RuntimeBean */
    private final static Class beanClass = (XTLRuntimeBeanInfo.xtlRuntimeClass == null) ?
	    (XTLRuntimeBeanInfo.xtlRuntimeClass = classForName("Halcyon.XTLRuntime")) :
		XTLRuntimeBeanInfo.xtlRuntimeClass;

    /** @see SimpleBeanInfo#getPropertyDescriptors() */
    public PropertyDescriptor[] getPropertyDescriptors() {
	try {
	    // The accessor names are passed explicitly because the getters are spelled with a
	    // lowercase letter after "get". The two-argument constructor would look for getAttributes
	    // instead. A null write-method name makes the property read-only. The constructor throws
	    // IntrospectionException if the named method is absent or does not fit.
	    PropertyDescriptor attributes = new PropertyDescriptor("attributes",		 XTLRuntimeBeanInfo.beanClass, 
													"getattributes", null);
	    PropertyDescriptor baseName = new PropertyDescriptor("baseName",		 XTLRuntimeBeanInfo.beanClass, 
													"getbaseName", null);
	    PropertyDescriptor childNodes = new PropertyDescriptor("childNodes",		 XTLRuntimeBeanInfo.beanClass, 
													"getchildNodes", null);
	    // dataType is one of four writable properties, with nodeTypedValue, nodeValue and text.
	    // Each of these needs a matching setter on XTLRuntime.
	    PropertyDescriptor dataType = new PropertyDescriptor("dataType",		 XTLRuntimeBeanInfo.beanClass, 
													"getdataType", "setdataType");
	    PropertyDescriptor definition = new PropertyDescriptor("definition",		 XTLRuntimeBeanInfo.beanClass, 
													"getdefinition", null);
	    PropertyDescriptor firstChild = new PropertyDescriptor("firstChild",		 XTLRuntimeBeanInfo.beanClass, 
													"getfirstChild", null);
	    PropertyDescriptor lastChild = new PropertyDescriptor("lastChild",		 XTLRuntimeBeanInfo.beanClass, 
													"getlastChild", null);
	    PropertyDescriptor namespaceURI = new PropertyDescriptor("namespaceURI",		 XTLRuntimeBeanInfo.beanClass, 
													"getnamespaceURI", null);
	    PropertyDescriptor nextSibling = new PropertyDescriptor("nextSibling",		 XTLRuntimeBeanInfo.beanClass, 
													"getnextSibling", null);
	    PropertyDescriptor nodeName = new PropertyDescriptor("nodeName",		 XTLRuntimeBeanInfo.beanClass, 
													"getnodeName", null);
	    PropertyDescriptor nodeType = new PropertyDescriptor("nodeType",		 XTLRuntimeBeanInfo.beanClass, 
													"getnodeType", null);
	    PropertyDescriptor nodeTypedValue = new PropertyDescriptor("nodeTypedValue",		 XTLRuntimeBeanInfo.beanClass, 
													"getnodeTypedValue", "setnodeTypedValue");
	    PropertyDescriptor nodeTypeString = new PropertyDescriptor("nodeTypeString",		 XTLRuntimeBeanInfo.beanClass, 
													"getnodeTypeString", null);
	    PropertyDescriptor nodeValue = new PropertyDescriptor("nodeValue",		 XTLRuntimeBeanInfo.beanClass, 
													"getnodeValue", "setnodeValue");
	    PropertyDescriptor ownerDocument = new PropertyDescriptor("ownerDocument",		 XTLRuntimeBeanInfo.beanClass, 
													"getownerDocument", null);
	    PropertyDescriptor parentNode = new PropertyDescriptor("parentNode",		 XTLRuntimeBeanInfo.beanClass, 
													"getparentNode", null);
	    PropertyDescriptor parsed = new PropertyDescriptor("parsed",		 XTLRuntimeBeanInfo.beanClass, 
													"getparsed", null);
	    PropertyDescriptor prefix = new PropertyDescriptor("prefix",		 XTLRuntimeBeanInfo.beanClass, 
													"getprefix", null);
	    PropertyDescriptor previousSibling = new PropertyDescriptor("previousSibling",		 XTLRuntimeBeanInfo.beanClass, 
													"getpreviousSibling", null);
	    PropertyDescriptor specified = new PropertyDescriptor("specified",		 XTLRuntimeBeanInfo.beanClass, 
													"getspecified", null);
	    PropertyDescriptor text = new PropertyDescriptor("text",		 XTLRuntimeBeanInfo.beanClass, 
													"gettext", "settext");
	    PropertyDescriptor xml = new PropertyDescriptor("xml",		 XTLRuntimeBeanInfo.beanClass, 
													"getxml", null);
			return (new PropertyDescriptor[] {
						attributes,
						baseName,
						childNodes,
						dataType,
						definition,
						firstChild,
						lastChild,
						namespaceURI,
						nextSibling,
						nodeName,
						nodeType,
						nodeTypedValue,
						nodeTypeString,
						nodeValue,
						ownerDocument,
						parentNode,
						parsed,
						prefix,
						previousSibling,
						specified,
						text,
						xml
			});
	} catch (IntrospectionException ex) {
	    // The trace is printed to standard error before rethrowing. One missing accessor fails the
	    // whole call rather than returning a partial array.
	    ex.printStackTrace();
	    // Wrapping in an unchecked Error keeps the overriding signature, which declares no checked
	    // exceptions.
	    throw new Error(ex.toString());
	}
    }

    /** @see SimpleBeanInfo#getMethodDescriptors() */
    public MethodDescriptor[] getMethodDescriptors() {
	try {
		// The first call resolves the class and stores it in the static field, and later calls
		// reuse it.
		Class ccxmlDomNodeClass = ((xmlDomNodeClass == null) ? (xmlDomNodeClass = classForName("Halcyon.XMLDOMNode")) : xmlDomNodeClass);
		Class ccStringClass = ((stringClass == null) ? (stringClass = classForName("java.lang.String")) : stringClass);
	    Class[] ccxmlDomNode1 = {ccxmlDomNodeClass};
	    Class[] ccxmlDomNode2 = {ccxmlDomNodeClass, ccxmlDomNodeClass};
	    Class[] ccString1 = {ccStringClass};
	    // An empty parameter array selects the no-argument overload; it is used below for
	    // hasChildNodes.
	    Class[] ccString2 = {};
	    Class[] ccString3 = {ccStringClass, ccxmlDomNodeClass};
	    Class[] ccString4 = {ccxmlDomNodeClass, ccStringClass, ccxmlDomNodeClass};
	    // Integer.TYPE is primitive int. getMethod matches parameter types exactly, so a
	    // formatIndex declared with Integer would not be found.
	    Class[] ccInt1 = {Integer.TYPE, ccStringClass};
	    // formatNumber takes a primitive double, like XTLRuntime declares it.
	    Class[] ccDouble1 = {Double.TYPE, ccStringClass};
			// getMethod finds only public methods, including inherited ones. The first failed
			// lookup throws NoSuchMethodException and skips all later lookups.
			Method appendChild = XTLRuntimeBeanInfo.beanClass.getMethod("appendChild", ccxmlDomNode1);
			// Boolean.TYPE is primitive boolean, so this matches cloneNode(boolean) and not
			// cloneNode(Boolean).
			Method cloneNode = XTLRuntimeBeanInfo.beanClass.getMethod("cloneNode", new Class[]{Boolean.TYPE});
			Method hasChildNodes = XTLRuntimeBeanInfo.beanClass.getMethod("hasChildNodes", ccString2);
			Method insertBefore = XTLRuntimeBeanInfo.beanClass.getMethod("insertBefore", ccxmlDomNode2);
			Method removeChild = XTLRuntimeBeanInfo.beanClass.getMethod("removeChild", ccxmlDomNode1);
			Method replaceChild = XTLRuntimeBeanInfo.beanClass.getMethod("replaceChild", ccxmlDomNode2);
			Method selectNodes = XTLRuntimeBeanInfo.beanClass.getMethod("selectNodes", ccString1);
			Method selectSingleNode = XTLRuntimeBeanInfo.beanClass.getMethod("selectSingleNode", ccString1);
			Method transformNode = XTLRuntimeBeanInfo.beanClass.getMethod("transformNode", ccxmlDomNode1);
			Method transformNodeToObject = XTLRuntimeBeanInfo.beanClass.getMethod("transformNodeToObject", ccxmlDomNode2);
			Method absoluteChildNumber = XTLRuntimeBeanInfo.beanClass.getMethod("absoluteChildNumber", ccxmlDomNode1);
			Method ancestorChildNumber = XTLRuntimeBeanInfo.beanClass.getMethod("ancestorChildNumber", ccString3);
			Method childNumber = XTLRuntimeBeanInfo.beanClass.getMethod("childNumber", ccxmlDomNode1);
			Method depth = XTLRuntimeBeanInfo.beanClass.getMethod("depth", ccxmlDomNode1);
			Method formatDate = XTLRuntimeBeanInfo.beanClass.getMethod("formatDate", ccString4);
			Method formatIndex = XTLRuntimeBeanInfo.beanClass.getMethod("formatIndex", ccInt1);
			Method formatNumber = XTLRuntimeBeanInfo.beanClass.getMethod("formatNumber", ccDouble1);
			Method formatTime = XTLRuntimeBeanInfo.beanClass.getMethod("formatTime", ccString4);
			Method uniqueID = XTLRuntimeBeanInfo.beanClass.getMethod("uniqueID", ccxmlDomNode1);
			// Descriptor order follows the lookups above. Each MethodDescriptor takes its name
			// from its Method.
			return (new MethodDescriptor[] { 
						new MethodDescriptor(appendChild),
						new MethodDescriptor(cloneNode),
						new MethodDescriptor(hasChildNodes),
						new MethodDescriptor(insertBefore),
						new MethodDescriptor(removeChild),
						new MethodDescriptor(replaceChild),
						new MethodDescriptor(selectNodes),
						new MethodDescriptor(selectSingleNode),
						new MethodDescriptor(transformNode),
						new MethodDescriptor(transformNodeToObject),
						new MethodDescriptor(absoluteChildNumber),
						new MethodDescriptor(ancestorChildNumber),
						new MethodDescriptor(childNumber),
						new MethodDescriptor(depth),
						new MethodDescriptor(formatDate),
						new MethodDescriptor(formatIndex),
						new MethodDescriptor(formatNumber),
						new MethodDescriptor(formatTime),
						new MethodDescriptor(uniqueID)
			});
	} catch (NoSuchMethodException ex) {
		// As with the properties, any failed lookup aborts the whole array instead of omitting one
		// method.
		ex.printStackTrace();
		throw new Error(ex.toString());
	}
    }

    /** Loads a class by name, turning a missing class into a NoClassDefFoundError */
    static Class classForName(String className) {
	try {
	    // The one-argument Class.forName initializes the class and uses the loader of
	    // XTLRuntimeBeanInfo.
	    return( Class.forName(className));
	} catch (ClassNotFoundException ex) {
	    // NoClassDefFoundError is unchecked, so the static initializer of beanClass and the
	    // descriptor methods can call this without catch blocks. Thrown from that initializer, it
	    // leaves XTLRuntimeBeanInfo unusable.
	    throw new NoClassDefFoundError(ex.getMessage());
	}
    }
    
	/**
	 * Declared without an initializer, so it still holds null when the beanClass initializer above
	 * reads it. The assignment made there is not overwritten afterward.
	 */
	static Class xtlRuntimeClass;
	/**
	 * Filled on the first getMethodDescriptors call and reused afterward.
	 */
	static Class xmlDomNodeClass;
	/**
	 * Cached the same way. It holds String's Class, which is used in several parameter signatures.
	 */
	static Class stringClass;
}
