/*
 * Describes XMLDOMNotation to the java.beans Introspector, which uses these explicit descriptors
 * in place of its own reflection. Properties are named with their exact lower-case getter and
 * setter names, such as "getattributes", and only dataType, nodeTypedValue, nodeValue and text get
 * a setter; the other twenty are read-only. Method descriptors expose ten tree and query
 * operations, looked up by exact parameter types. Any name or signature that does not match the
 * bean class makes a descriptor method print the stack trace and throw an Error, so renaming or
 * retyping a member in XMLDOMNotation must be mirrored here.
 */
package Halcyon;

import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.lang.reflect.Method;

public class XMLDOMNotationBeanInfo extends SimpleBeanInfo {

    private final static Class beanClass = Halcyon.XMLDOMNotation.class;

    public PropertyDescriptor[] getPropertyDescriptors() {

        try {

            // A null write method name makes the property read-only; the trailing comment gives
            // the getter's return type.
            PropertyDescriptor p_attributes= new PropertyDescriptor("attributes",beanClass,"getattributes",null);	// XMLDOMNamedNodeMap
            PropertyDescriptor p_baseName= new PropertyDescriptor("baseName",beanClass,"getbaseName",null);		// String
            PropertyDescriptor p_childNodes= new PropertyDescriptor("childNodes",beanClass,"getchildNodes",null);	// XMLDOMNodeList
            PropertyDescriptor p_dataType= new PropertyDescriptor("dataType",beanClass,"getdataType","setdataType");	// String
            PropertyDescriptor p_definition= new PropertyDescriptor("definition",beanClass,"getdefinition",null); // XMLDOMNode
            PropertyDescriptor p_firstChild= new PropertyDescriptor("firstChild",beanClass,"getfirstChild",null); // XMLDOMNode
            PropertyDescriptor p_lastChild= new PropertyDescriptor("lastChild",beanClass,"getlastChild",null);	// XMLDOMNode
            PropertyDescriptor p_namespaceURI= new PropertyDescriptor("namespaceURI",beanClass,"getnamespaceURI",null);// String
            PropertyDescriptor p_nextSibling= new PropertyDescriptor("nextSibling",beanClass,"getnextSibling",null);	// XMLDOMNode
            PropertyDescriptor p_nodeName= new PropertyDescriptor("nodeName",beanClass,"getnodeName",null);		// String
            PropertyDescriptor p_nodeType= new PropertyDescriptor("nodeType",beanClass,"getnodeType",null);		// long
            PropertyDescriptor p_nodeTypedValue= new PropertyDescriptor("nodeTypedValue",beanClass,"getnodeTypedValue","setnodeTypedValue");	// String
            PropertyDescriptor p_nodeTypeString= new PropertyDescriptor("nodeTypeString",beanClass,"getnodeTypeString",null); // String
            PropertyDescriptor p_nodeValue= new PropertyDescriptor("nodeValue",beanClass,"getnodeValue","setnodeValue");	// String
            PropertyDescriptor p_ownerDocument= new PropertyDescriptor("ownerDocument",beanClass,"getownerDocument",null); // DOMDocument
            PropertyDescriptor p_parentNode= new PropertyDescriptor("parentNode",beanClass,"getparentNode",null);	// XMLDOMNode
            PropertyDescriptor p_parsed= new PropertyDescriptor("parsed",beanClass,"getparsed",null);			// boolean
            PropertyDescriptor p_prefix= new PropertyDescriptor("prefix",beanClass,"getprefix",null);			// String
            PropertyDescriptor p_previousSibling= new PropertyDescriptor("previousSibling",beanClass,"getpreviousSibling",null);	// XMLDOMNode
            PropertyDescriptor p_publicId= new PropertyDescriptor("publicId",beanClass,"getpublicId",null);	// String
            PropertyDescriptor p_specified= new PropertyDescriptor("specified",beanClass,"getspecified",null);	// boolean
            PropertyDescriptor p_systemId= new PropertyDescriptor("systemId",beanClass,"getsystemId",null);		// String
            PropertyDescriptor p_xml= new PropertyDescriptor("xml",beanClass,"getxml",null);			// String
            PropertyDescriptor p_text= new PropertyDescriptor("text",beanClass,"gettext","settext");		// String

            // The order of this array is the order tools receive the properties in.
            PropertyDescriptor[] result= {
                p_attributes,
		p_baseName,
                p_childNodes,
                p_dataType,
                p_definition,
                p_firstChild,
                p_lastChild,
		p_namespaceURI,
                p_nextSibling,
                p_nodeName,
                p_nodeType,
                p_nodeTypedValue,
                p_nodeTypeString,
                p_nodeValue,
                p_ownerDocument,
                p_parentNode,
                p_parsed,
                p_prefix,
                p_previousSibling,
                p_publicId,
                p_specified,
                p_systemId,
                p_xml,
                p_text
            } ;

            return result;

        }
        catch (IntrospectionException e) {
            e.printStackTrace();
            // Converting to Error lets introspection fail loudly even though the overridden method
            // declares no checked exception.
            throw new Error(e.toString());
        }
    }

    public MethodDescriptor[] getMethodDescriptors() {

        try {

            // Parameter types must equal the declared ones exactly, so XMLDOMNode.class matches
            // methods taking XMLDOMNode and not a subclass.
            Class xmlDOMNodeClass=Halcyon.XMLDOMNode.class;
            Class[] xmlDOMNodeArg= { xmlDOMNodeClass } ;
            // Boolean.TYPE is the primitive boolean class, needed because cloneNode takes boolean,
            // not Boolean.
            Class[] boolArg= { Boolean.TYPE } ;
            Class[] twoXMLDOMNodeArgs= { xmlDOMNodeClass,xmlDOMNodeClass } ;
            Class stringClass=String.class;
            Class[] stringArg= { stringClass } ;

            // An empty array matches the no-argument hasChildNodes.
            Class[] noArgs= {};

            // getMethod also finds public methods inherited from XMLDOMNode, but each of these is
            // declared in XMLDOMNotation.
            Method m_appendChild=beanClass.getMethod("appendChild",xmlDOMNodeArg);		// XMLDOMNode
            Method m_cloneNode=beanClass.getMethod("cloneNode",boolArg);			// XMLDOMNode
            Method m_hasChildNodes=beanClass.getMethod("hasChildNodes",noArgs);		// boolean
            Method m_insertBefore=beanClass.getMethod("insertBefore",twoXMLDOMNodeArgs); // XMLDOMNode
            Method m_removeChild=beanClass.getMethod("removeChild",xmlDOMNodeArg);	// XMLDOMNode
            Method m_replaceChild=beanClass.getMethod("replaceChild",twoXMLDOMNodeArgs); // XMLDOMNode
            Method m_selectNodes=beanClass.getMethod("selectNodes",stringArg);		// XMLDOMNodeList
            Method m_selectSingleNode=beanClass.getMethod("selectSingleNode",stringArg); // XMLDOMNode
            Method m_transformNode=beanClass.getMethod("transformNode",xmlDOMNodeArg);	// String
            Method m_transformNodeToObject=beanClass.getMethod("transformNodeToObject",twoXMLDOMNodeArgs); // void


            MethodDescriptor[] result= {
                new MethodDescriptor(m_appendChild),
                new MethodDescriptor(m_cloneNode),
                new MethodDescriptor(m_hasChildNodes),
                new MethodDescriptor(m_insertBefore),
                new MethodDescriptor(m_removeChild),
                new MethodDescriptor(m_replaceChild),
                new MethodDescriptor(m_selectNodes),
                new MethodDescriptor(m_selectSingleNode),
                new MethodDescriptor(m_transformNode),
                new MethodDescriptor(m_transformNodeToObject)
            };

            return result;

        }
        catch (NoSuchMethodException e) {
            e.printStackTrace();
            // A missing or changed method signature surfaces as an Error at introspection time,
            // not when the method is called.
            throw new Error(e.toString());
        }

    }

}
