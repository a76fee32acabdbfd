/*
 * Describes XMLDOMProcessingInstruction to the JavaBeans introspector. It maps a fixed list of 24
 * properties to that class's lower-case get/set methods and finds 10 public methods by exact
 * parameter types. Class objects are resolved by name through class$ and cached in static fields
 * on first use. If any named method cannot be found, the matching descriptor method prints the
 * stack trace and throws java.lang.Error.
 */
package Halcyon;

import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.lang.reflect.Method;

public class XMLDOMProcessingInstructionBeanInfo extends SimpleBeanInfo {
	/**
	 * Resolved during class initialisation. The cache field is still null then, so class$ loads
	 * the class and also stores it in processingInstructionClass.
	 */
	private final static Class beanClass =
		XMLDOMProcessingInstructionBeanInfo.processingInstructionClass == null ?
		( XMLDOMProcessingInstructionBeanInfo.processingInstructionClass = class$(
		"Halcyon.XMLDOMProcessingInstruction" ) ) :
		XMLDOMProcessingInstructionBeanInfo.processingInstructionClass;

	/**
	 * A null write-method name makes a property read-only; only data, dataType, nodeTypedValue,
	 * nodeValue and text get setters. Each PropertyDescriptor constructor checks that the named
	 * methods exist on beanClass with matching signatures and throws IntrospectionException
	 * otherwise.
	 */
	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			PropertyDescriptor attributes = new PropertyDescriptor( "attributes",
				beanClass, "getattributes", null );
			PropertyDescriptor baseName = new PropertyDescriptor( "baseName",
				beanClass, "getbaseName", null );
			PropertyDescriptor childNodes = new PropertyDescriptor( "childNodes",
				beanClass, "getchildNodes", null );
			PropertyDescriptor data = new PropertyDescriptor( "data",
				beanClass, "getdata", "setdata" );
			PropertyDescriptor dataType = new PropertyDescriptor( "dataType",
				beanClass, "getdataType", "setdataType" );
			PropertyDescriptor definition = new PropertyDescriptor( "definition",
				beanClass, "getdefinition", null );
			PropertyDescriptor firstChild = new PropertyDescriptor( "firstChild",
				beanClass, "getfirstChild", null );
			PropertyDescriptor lastChild = new PropertyDescriptor( "lastChild",
				beanClass, "getlastChild", null );
			PropertyDescriptor namespaceURI = new PropertyDescriptor( "namespaceURI",
				beanClass, "getnamespaceURI", null );
			PropertyDescriptor nextSibling = new PropertyDescriptor( "nextSibling",
				beanClass, "getnextSibling", null );
			PropertyDescriptor nodeName = new PropertyDescriptor( "nodeName",
				beanClass, "getnodeName", null );
			PropertyDescriptor nodeType = new PropertyDescriptor( "nodeType",
				beanClass, "getnodeType", null );
			PropertyDescriptor nodeTypedValue = new PropertyDescriptor( "nodeTypedValue",
				beanClass, "getnodeTypedValue", "setnodeTypedValue" );
			PropertyDescriptor nodeTypeString = new PropertyDescriptor( "nodeTypeString",
				beanClass, "getnodeTypeString", null );
			PropertyDescriptor nodeValue = new PropertyDescriptor( "nodeValue",
				beanClass, "getnodeValue", "setnodeValue" );
			PropertyDescriptor ownerDocument = new PropertyDescriptor( "ownerDocument",
				beanClass, "getownerDocument", null );
			PropertyDescriptor parentNode = new PropertyDescriptor( "parentNode",
				beanClass, "getparentNode", null );
			PropertyDescriptor parsed = new PropertyDescriptor( "parsed",
				beanClass, "getparsed", null );
			PropertyDescriptor prefix = new PropertyDescriptor( "prefix",
				beanClass, "getprefix", null );
			PropertyDescriptor previousSibling = new PropertyDescriptor( "previousSibling",
				beanClass, "getpreviousSibling", null );
			PropertyDescriptor specified = new PropertyDescriptor( "specified",
				beanClass, "getspecified", null );
			PropertyDescriptor target = new PropertyDescriptor( "target",
				beanClass, "gettarget", null );
			PropertyDescriptor text = new PropertyDescriptor( "text",
				beanClass, "gettext", "settext" );
			PropertyDescriptor xml = new PropertyDescriptor( "xml",
				beanClass, "getxml", null );
			// A new array is built on every call; nothing is cached between calls.
			PropertyDescriptor[] rv = { attributes,
				baseName,
				childNodes,
				data,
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
				target,
				text,
				xml };
			return rv;
		} catch ( IntrospectionException e ) {
			// A name that does not match XMLDOMProcessingInstruction surfaces here. The trace is
			// printed and the failure becomes an unchecked Error, because the overridden method
			// declares no checked exceptions.
			e.printStackTrace();
			throw new Error( e.toString() );
		}
	}

	public MethodDescriptor[] getMethodDescriptors() {
		try {
			// Argument-type arrays for the lookups below. Each ternary reads the static cache and
			// calls class$ only when the cache is still null, storing the result.
			Class[] xmlnodeargs = { xmlDOMNodeClass == null ?
				( xmlDOMNodeClass = class$( "Halcyon.XMLDOMNode" ) ) :
				xmlDOMNodeClass };
			Class[] boolArgs = { boolean.class };
			// Two XMLDOMNode slots: evaluating the first fills xmlDOMNodeClass if needed, so the
			// second reads the cached value.
			Class[] xmlnodeargs2 = { xmlDOMNodeClass == null ?
				( xmlDOMNodeClass = class$( "Halcyon.XMLDOMNode" ) ) :
				xmlDOMNodeClass,
				xmlDOMNodeClass == null ?
				( xmlDOMNodeClass = class$( "Halcyon.XMLDOMNode" ) ) :
				xmlDOMNodeClass };
			// String parameter for selectNodes and selectSingleNode.
			Class[] stringArg = { stringClass == null ? ( stringClass = class$(
				"java.lang.String" ) ) : stringClass };
			// An empty array matches a method with no parameters, here hasChildNodes.
			Class[] noargs = new Class[0];
			// getMethod finds only public methods, including inherited ones, with exactly these
			// parameter types. transformNode is looked up with one XMLDOMNode and
			// transformNodeToObject with two.
			Method appendChild = beanClass.getMethod( "appendChild", xmlnodeargs );
			Method cloneNode = beanClass.getMethod( "cloneNode", boolArgs );
			Method hasChildNodes = beanClass.getMethod( "hasChildNodes", noargs );
			Method insertBefore = beanClass.getMethod( "insertBefore", xmlnodeargs2 );
			Method removeChild = beanClass.getMethod( "removeChild", xmlnodeargs );
			Method replaceChild = beanClass.getMethod( "replaceChild", xmlnodeargs2 );
			Method selectNodes = beanClass.getMethod( "selectNodes", stringArg );
			Method selectSingleNode = beanClass.getMethod( "selectSingleNode",
				stringArg );
			Method transformNode = beanClass.getMethod( "transformNode", xmlnodeargs );
			Method transformNodeToObject = beanClass.getMethod( "transformNodeToObject",
				xmlnodeargs2 );
			// Sized to exactly the ten lookups above, so adding a method needs a larger array and
			// a new slot.
			MethodDescriptor[] rv = new MethodDescriptor[10];
			rv[0] = new MethodDescriptor( appendChild );
			rv[1] = new MethodDescriptor( cloneNode );
			rv[2] = new MethodDescriptor( hasChildNodes );
			rv[3] = new MethodDescriptor( insertBefore );
			rv[4] = new MethodDescriptor( removeChild );
			rv[5] = new MethodDescriptor( replaceChild );
			rv[6] = new MethodDescriptor( selectNodes );
			rv[7] = new MethodDescriptor( selectSingleNode );
			rv[8] = new MethodDescriptor( transformNode );
			rv[9] = new MethodDescriptor( transformNodeToObject );
			return rv;
		} catch ( NoSuchMethodException n ) {
			n.printStackTrace();
			throw new Error( n.toString() );
		}
	}

	/**
	 * Loads a class by fully qualified name. It turns the checked ClassNotFoundException into
	 * NoClassDefFoundError, so it can be called from static field initialisers and expressions.
	 */
	static Class class$( String cls ) {
		try {
			return Class.forName( cls );
		} catch ( ClassNotFoundException e ) {
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}

	/**
	 * Caches for class$ results; each stays null until first needed.
	 */
	static Class processingInstructionClass;
	static Class xmlDOMNodeClass;
	static Class stringClass;
}
