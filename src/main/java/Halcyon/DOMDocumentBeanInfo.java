/*
 * Describes DOMDocument to JavaBeans introspection with a fixed list of 35 properties and 25
 * methods, because its accessors use names like getasync that the usual naming patterns would not
 * match. The bean class is looked up by name once, when this class is initialized, and kept in a
 * static field. Each call to getPropertyDescriptors or getMethodDescriptors builds a new array
 * against that class. Parameter types for the method lookups are also resolved by name on first
 * use and cached in shared static fields. If any listed name does not match DOMDocument, the
 * failure shows up as an Error when the descriptors are requested, not when this class loads.
 */
package Halcyon;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
* Bean Information class for DOMDocument
*/
public class DOMDocumentBeanInfo extends SimpleBeanInfo
{
	/**
	* Returns the bean descriptor for a javabean production
	*
	@return BeanDescriptor for the bean
	*/
	public  BeanDescriptor getBeanDescriptor()
	{
		// The descriptor carries only the bean class and names no customizer class.
		return new BeanDescriptor( BeanClass);
	}
	/**
	* returns a list of javabean style properties
	*
	@return array of PropertyDescriptors
	*/
	public  PropertyDescriptor[] getPropertyDescriptors()
	{
	    // The size must match the entries filled below, indices 0 through 34. A larger size would
	    // leave null slots in the result, and a smaller one would throw
	    // ArrayIndexOutOfBoundsException.
	    PropertyDescriptor[] rv=new PropertyDescriptor[35];
	    try {
			// The accessor names keep the lowercase letter after get and set, so they are passed
			// explicitly. PropertyDescriptor finds them on BeanClass by name and throws
			// IntrospectionException if either is absent.
			rv[0]=new PropertyDescriptor("async",BeanClass, "getasync", "setasync");
			rv[0].setDisplayName("async");
			// A null write method makes the property read-only, as for most DOM navigation
			// properties here.
			rv[1]=new PropertyDescriptor("attributes",BeanClass, "getattributes",null);
			rv[1].setDisplayName("attributes");
			rv[2]=new PropertyDescriptor("baseName",BeanClass, "getbaseName",null);
			rv[2].setDisplayName("baseName");
			rv[3]=new PropertyDescriptor("childNodes",BeanClass, "getchildNodes",null);
			rv[3].setDisplayName("childNodes");
			rv[4]=new PropertyDescriptor("dataType",BeanClass, "getdataType","setdataType");
			rv[4].setDisplayName("dataType");
			rv[5]=new PropertyDescriptor("definition",BeanClass, "getdefinition",null);
			rv[5].setDisplayName("definition");
			rv[6]=new PropertyDescriptor("doctype",BeanClass, "getdoctype",null);
			rv[6].setDisplayName("doctype");
			rv[7]=new PropertyDescriptor("documentElement",BeanClass, "getdocumentElement", "setdocumentElement");
			rv[7].setDisplayName("documentElement");
			rv[8]=new PropertyDescriptor("firstChild",BeanClass, "getfirstChild",null);
			rv[8].setDisplayName("firstChild");
			rv[9]=new PropertyDescriptor("implementation",BeanClass, "getimplementation",null);
			rv[9].setDisplayName("implementation");
			rv[10]=new PropertyDescriptor("lastChild",BeanClass, "getlastChild",null);
			rv[10].setDisplayName("lastChild");
			rv[11]=new PropertyDescriptor("namespaceURI",BeanClass, "getnamespaceURI",null);
			rv[11].setDisplayName("namespaceURI");
			rv[12]=new PropertyDescriptor("nextSibling",BeanClass, "getnextSibling",null);
			rv[12].setDisplayName("nextSibling");
			rv[13]=new PropertyDescriptor("nodeName",BeanClass, "getnodeName",null);
			rv[13].setDisplayName("nodeName");
			rv[14]=new PropertyDescriptor("nodeType",BeanClass, "getnodeType",null);
			rv[14].setDisplayName("nodeType");
			rv[15]=new PropertyDescriptor("nodeTypedValue",BeanClass, "getnodeTypedValue","setnodeTypedValue");
			rv[15].setDisplayName("nodeTypedValue");
			rv[16]=new PropertyDescriptor("nodeTypeString",BeanClass, "getnodeTypeString",null);
			rv[16].setDisplayName("nodeTypeString");
			rv[17]=new PropertyDescriptor("nodeValue",BeanClass, "getnodeValue","setnodeValue");
			rv[17].setDisplayName("nodeValue");
			rv[18]=new PropertyDescriptor("ondataavailable",BeanClass, "getondataavailable","setondataavailable");
			rv[18].setDisplayName("ondataavailable");
			rv[19]=new PropertyDescriptor("onreadystatechange",BeanClass, "getonreadystatechange", "setonreadystatechange");
			rv[19].setDisplayName("onreadystatechange");
			rv[20]=new PropertyDescriptor("ontransformnode",BeanClass, "getontransformnode", "setontransformnode");
			rv[20].setDisplayName("ontransformnode");
			rv[21]=new PropertyDescriptor("ownerDocument",BeanClass, "getownerDocument",null);
			rv[21].setDisplayName("ownerDocument");
			rv[22]=new PropertyDescriptor("parentNode",BeanClass, "getparentNode",null);
			rv[22].setDisplayName("parentNode");
			rv[23]=new PropertyDescriptor("parsed",BeanClass, "getparsed",null);
			rv[23].setDisplayName("parsed");
			rv[24]=new PropertyDescriptor("parseError",BeanClass, "getparseError",null);
			rv[24].setDisplayName("parseError");
			rv[25]=new PropertyDescriptor("prefix",BeanClass, "getprefix",null);
			rv[25].setDisplayName("prefix");
			rv[26]=new PropertyDescriptor("preserveWhiteSpace",BeanClass, "getpreserveWhiteSpace", "setpreserveWhiteSpace");
			rv[26].setDisplayName("preserveWhiteSpace");
			rv[27]=new PropertyDescriptor("previousSibling",BeanClass, "getpreviousSibling",null);
			rv[27].setDisplayName("previousSibling");
			rv[28]=new PropertyDescriptor("readyState",BeanClass, "getreadyState",null);
			rv[28].setDisplayName("readyState");
			rv[29]=new PropertyDescriptor("resolveExternals",BeanClass, "getresolveExternals", "setresolveExternals");
			rv[29].setDisplayName("resolveExternals");
			rv[30]=new PropertyDescriptor("specified",BeanClass, "getspecified",null);
			rv[30].setDisplayName("specified");
			rv[31]=new PropertyDescriptor("text",BeanClass, "gettext","settext");
			rv[31].setDisplayName("text");
			rv[32]=new PropertyDescriptor("url",BeanClass, "geturl",null);
			rv[32].setDisplayName("url");
			rv[33]=new PropertyDescriptor("validateOnParse",BeanClass, "getvalidateOnParse", "setvalidateOnParse");
			rv[33].setDisplayName("validateOnParse");
			rv[34]=new PropertyDescriptor("xml",BeanClass, "getxml",null);
			rv[34].setDisplayName("xml");
		} catch (IntrospectionException ex) {
			// The checked exception is printed and then turned into an Error, so a missing
			// accessor fails the whole introspection instead of returning a partly filled array.
			ex.printStackTrace();
			throw new Error(ex.toString());
		}
	 return rv;
	}
	/**
	* get a list of the available methods
	*
	@return array of MethodDescriptor
	*/
	public MethodDescriptor[] getMethodDescriptors()                                           
	{             
		// These arrays give the exact parameter types for getMethod. _0args matches only methods
		// that take no arguments.
		Class[] _0args={};
		Class[] _boolean={boolean.class};
		// The ternary uses the cached Class when the static field is already set; otherwise it
		// resolves the class and stores it through the assignment.
		Class[] _String={stringClass==null?(stringClass=classForName("java.lang.String")):stringClass};
		Class[] _XMLDOMNode={xmlDomNodeClass==null?(xmlDomNodeClass=classForName("Halcyon.XMLDOMNode")):xmlDomNodeClass};
		// Array initializer elements are evaluated left to right, so the second element sees the
		// field the first element just filled and does not resolve the class again.
		Class[] _String_String={stringClass==null?(stringClass=classForName("java.lang.String")):stringClass,stringClass==null?(stringClass=classForName("java.lang.String")):stringClass};
		Class[] _XMLDOMNode_XMLDOMNode={xmlDomNodeClass==null?(xmlDomNodeClass=classForName("Halcyon.XMLDOMNode")):xmlDomNodeClass,xmlDomNodeClass==null?(xmlDomNodeClass=classForName("Halcyon.XMLDOMNode")):xmlDomNodeClass};
		Class[] _Object_String_String={objectClass==null?(objectClass=classForName("java.lang.Object")):objectClass,stringClass==null?(stringClass=classForName("java.lang.String")):stringClass,stringClass==null?(stringClass=classForName("java.lang.String")):stringClass};
		// There are 25 entries, indices 0 through 24, and each one must be filled for the array to
		// have no null slots.
		MethodDescriptor[]  rv= new MethodDescriptor[25];
		try {
			// getMethod finds only public methods, including inherited ones, whose parameter types
			// match exactly. For example, appendChild must be declared with exactly one XMLDOMNode
			// parameter.
			rv[0]=new MethodDescriptor(BeanClass.getMethod("abort",_0args));
			rv[1]=new MethodDescriptor(BeanClass.getMethod("appendChild",_XMLDOMNode)); 
			rv[2]=new MethodDescriptor(BeanClass.getMethod("cloneNode",_boolean)); 
			rv[3]=new MethodDescriptor(BeanClass.getMethod("createAttribute",_String)); 
			rv[4]=new MethodDescriptor(BeanClass.getMethod("createCDATASection",_String)); 
			rv[5]=new MethodDescriptor(BeanClass.getMethod("createComment",_String)); 
			rv[6]=new MethodDescriptor(BeanClass.getMethod("createDocumentFragment",_0args)); 
			rv[7]=new MethodDescriptor(BeanClass.getMethod("createElement",_String)); 
			rv[8]=new MethodDescriptor(BeanClass.getMethod("createEntityReference",_String)); 
			// createNode is looked up with an Object first and then two Strings, so a signature
			// taking an int first would not match.
			rv[9]=new MethodDescriptor(BeanClass.getMethod("createNode",_Object_String_String)); 
			rv[10]=new MethodDescriptor(BeanClass.getMethod("createProcessingInstruction",_String_String)); 
			rv[11]=new MethodDescriptor(BeanClass.getMethod("createTextNode",_String)); 
			rv[12]=new MethodDescriptor(BeanClass.getMethod("getElementsByTagName",_String)); 
			rv[13]=new MethodDescriptor(BeanClass.getMethod("hasChildNodes",_0args)); 
			rv[14]=new MethodDescriptor(BeanClass.getMethod("insertBefore",_XMLDOMNode_XMLDOMNode)); 
			rv[15]=new MethodDescriptor(BeanClass.getMethod("load",_String)); 
			rv[16]=new MethodDescriptor(BeanClass.getMethod("loadXML",_String)); 
			rv[17]=new MethodDescriptor(BeanClass.getMethod("nodeFromID",_String)); 
			rv[18]=new MethodDescriptor(BeanClass.getMethod("removeChild",_XMLDOMNode)); 
			rv[19]=new MethodDescriptor(BeanClass.getMethod("replaceChild",_XMLDOMNode_XMLDOMNode)); 
			rv[20]=new MethodDescriptor(BeanClass.getMethod("save",_String)); 
			rv[21]=new MethodDescriptor(BeanClass.getMethod("selectNodes",_String)); 
			rv[22]=new MethodDescriptor(BeanClass.getMethod("selectSingleNode",_String)); 
			rv[23]=new MethodDescriptor(BeanClass.getMethod("transformNode",_XMLDOMNode)); 
			rv[24]=new MethodDescriptor(BeanClass.getMethod("transformNodeToObject",_XMLDOMNode_XMLDOMNode)); 

		} catch (NoSuchMethodException ex) {
			// Unlike the property path, this path prints no stack trace and keeps only the
			// exception text in the Error.
			throw new Error(ex.toString());
		}
		return rv;                                                                               

	} 
        /**
         * The initializer runs when the class is initialized. documentClass has no initializer of
         * its own and so is still null at that point, which means classForName runs and the result
         * is stored in both fields.
         */
        private static final Class BeanClass=DOMDocumentBeanInfo.documentClass==null?(DOMDocumentBeanInfo.documentClass=classForName("Halcyon.DOMDocument")):DOMDocumentBeanInfo.documentClass;
        /**
         * Because this field has no initializer, it is not reset to null after BeanClass has
         * stored the resolved class in it.
         */
        static  Class documentClass;
        /**
         * These cache fields start as null and are filled the first time getMethodDescriptors
         * needs each type.
         */
        static Class stringClass,xmlDomNodeClass,objectClass;
        static Class classForName(String s)
        {
		try {
			// Class.forName loads and initializes the named class using the caller's class loader.
			return Class.forName(s);
		} catch (ClassNotFoundException ex) {
			// The checked exception is turned into an unchecked NoClassDefFoundError that keeps
			// only the message. When this happens while BeanClass is being set, the Error
			// propagates unchanged out of class initialization.
			throw new NoClassDefFoundError(ex.getMessage());
		}
        }
}
