/*
 * Describes XMLDOMNode to JavaBeans introspection by naming its lower-case accessors explicitly:
 * 22 properties, of which dataType, nodeTypedValue, nodeValue and text have setters and the rest
 * are read-only, plus 10 operations looked up by exact parameter types. Each call builds fresh
 * descriptor arrays, and a renamed or re-typed method in XMLDOMNode makes the matching call print
 * the failure and throw Error rather than return a partial array.
 */
package Halcyon;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Each PROPERTY_ and METHOD_ constant is the slot its descriptor takes in the returned array, so
 * the constants must stay dense from 0 and each array size must equal its count.
 */
public class XMLDOMNodeBeanInfo extends SimpleBeanInfo {

    // Bean descriptor//GEN-FIRST:BeanDescriptor
    /**
     * Gets the bean's <code>BeanDescriptor</code>s.
     *
     * @return BeanDescriptor describing the editable
     * properties of this bean.  May return null if the
     * information should be obtained by automatic analysis.
     */
    public BeanDescriptor getBeanDescriptor() {
        // Built with no customizer class, so the display name defaults to the short class name,
        // XMLDOMNode.
        return new BeanDescriptor( BeanClass );
    }//GEN-HEADEREND:BeanDescriptor

    // Property identifiers//GEN-FIRST:Properties
    private static final int PROPERTY_attributes = 0;

    /**
     * These indexes run in the same order as the descriptors built below; adding a property needs
     * a new index here, a larger array and a new assignment, or the array is left with a null
     * slot.
     */
    private static final int PROPERTY_baseName = 1;
    private static final int PROPERTY_childNodes = 2;
    private static final int PROPERTY_dataType = 3;
    private static final int PROPERTY_definition = 4;
    private static final int PROPERTY_firstChild = 5;
    private static final int PROPERTY_lastChild = 6;
    private static final int PROPERTY_namespaceURI = 7;
    private static final int PROPERTY_nextSibling = 8;
    private static final int PROPERTY_nodeName = 9;
    private static final int PROPERTY_nodeType = 10;
    private static final int PROPERTY_nodeTypedValue = 11;
    private static final int PROPERTY_nodeTypeString = 12;
    private static final int PROPERTY_nodeValue = 13;
    private static final int PROPERTY_ownerDocument = 14;
    private static final int PROPERTY_parentNode = 15;
    private static final int PROPERTY_parsed = 16;
    private static final int PROPERTY_prefix = 17;
    private static final int PROPERTY_previousSibling = 18;
    private static final int PROPERTY_specified = 19;
    private static final int PROPERTY_text = 20;
    private static final int PROPERTY_xml = 21;

    /**
     * Every property and method descriptor below is resolved against this class.
     */
    private static final Class BeanClass = Halcyon.XMLDOMNode.class;
    // Property array
    /**
     * Gets the bean's <code>PropertyDescriptor</code>s.
     *
     * @return An array of PropertyDescriptors describing the editable
     * properties supported by this bean.  May return null if the
     * information should be obtained by automatic analysis.
     * <p>
     * If a property is indexed, then its entry in the result array will
     * belong to the IndexedPropertyDescriptor subclass of PropertyDescriptor.
     * A client of getPropertyDescriptors can use "instanceof" to check
     * if a given PropertyDescriptor is an IndexedPropertyDescriptor.
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        // Size 22 covers PROPERTY_attributes through PROPERTY_xml, indexes 0 to 21.
        PropertyDescriptor[] properties = new PropertyDescriptor[ 22 ];
        try {
            // The getter name is passed explicitly so lower-case names such as getattributes are
            // bound; a null write method makes the property read-only.
            properties[PROPERTY_attributes] = new PropertyDescriptor( "attributes", BeanClass, "getattributes", null );
            properties[PROPERTY_baseName] = new PropertyDescriptor( "baseName", BeanClass, "getbaseName", null );
            properties[PROPERTY_childNodes] = new PropertyDescriptor( "childNodes", BeanClass, "getchildNodes", null );
            // dataType is one of four read-write properties; the named setter must take the
            // getter's return type, String here, or the constructor throws IntrospectionException.
            properties[PROPERTY_dataType] = new PropertyDescriptor( "dataType", BeanClass, "getdataType", "setdataType" );
            properties[PROPERTY_definition] = new PropertyDescriptor( "definition", BeanClass, "getdefinition", null );
            properties[PROPERTY_firstChild] = new PropertyDescriptor( "firstChild", BeanClass, "getfirstChild", null );
            properties[PROPERTY_lastChild] = new PropertyDescriptor( "lastChild", BeanClass, "getlastChild", null );
            properties[PROPERTY_namespaceURI] = new PropertyDescriptor( "namespaceURI", BeanClass, "getnamespaceURI", null );
            // Reading the sibling and child properties calls their getters, so a bean tool that
            // reads them runs XMLDOMNode's list lookups and moves the parent list's cursor.
            properties[PROPERTY_nextSibling] = new PropertyDescriptor( "nextSibling", BeanClass, "getnextSibling", null );
            properties[PROPERTY_nodeName] = new PropertyDescriptor( "nodeName", BeanClass, "getnodeName", null );
            properties[PROPERTY_nodeType] = new PropertyDescriptor( "nodeType", BeanClass, "getnodeType", null );
            properties[PROPERTY_nodeTypedValue] = new PropertyDescriptor( "nodeTypedValue", BeanClass, "getnodeTypedValue", "setnodeTypedValue" );
            properties[PROPERTY_nodeTypeString] = new PropertyDescriptor( "nodeTypeString", BeanClass, "getnodeTypeString", null );
            // setnodeValue writes only to the wrapped DOM node.
            properties[PROPERTY_nodeValue] = new PropertyDescriptor( "nodeValue", BeanClass, "getnodeValue", "setnodeValue" );
            properties[PROPERTY_ownerDocument] = new PropertyDescriptor( "ownerDocument", BeanClass, "getownerDocument", null );
            properties[PROPERTY_parentNode] = new PropertyDescriptor( "parentNode", BeanClass, "getparentNode", null );
            properties[PROPERTY_parsed] = new PropertyDescriptor( "parsed", BeanClass, "getparsed", null );
            properties[PROPERTY_prefix] = new PropertyDescriptor( "prefix", BeanClass, "getprefix", null );
            properties[PROPERTY_previousSibling] = new PropertyDescriptor( "previousSibling", BeanClass, "getpreviousSibling", null );
            properties[PROPERTY_specified] = new PropertyDescriptor( "specified", BeanClass, "getspecified", null );
            // text is read and written through DOMNodeType by gettext and settext.
            properties[PROPERTY_text] = new PropertyDescriptor( "text", BeanClass, "gettext", "settext" );
            properties[PROPERTY_xml] = new PropertyDescriptor( "xml", BeanClass, "getxml", null );
        } catch( IntrospectionException ex ) {
            // A missing or mismatched accessor lands here: the trace is printed and the failure
            // rethrown as Error, so introspection stops instead of returning an array with a null
            // slot.
            ex.printStackTrace(); //GEN-HEADEREND:Properties
            throw new Error( ex.toString() ); //GEN-HEADEREND:Properties//GEN-HEADEREND:Properties
        }

        //GEN-LAST:Properties
        return properties;
    }

    // Method identifiers//GEN-FIRST:Methods
    private static final int METHOD_appendChild = 0;

    /**
     * Method slots follow the same dense-index rule as the property slots.
     */
    private static final int METHOD_cloneNode = 1;
    private static final int METHOD_hasChildNodes = 2;
    private static final int METHOD_insertBefore = 3;
    private static final int METHOD_removeChild = 4;
    private static final int METHOD_replaceChild = 5;
    private static final int METHOD_selectNodes = 6;
    private static final int METHOD_selectSingleNode = 7;
    private static final int METHOD_transformNode = 8;
    private static final int METHOD_transformNodeToObject = 9;
    // Method array
    /**
     * Gets the bean's <code>MethodDescriptor</code>s.
     *
     * @return An array of MethodDescriptors describing the methods
     * implemented by this bean.  May return null if the information
     * should be obtained by automatic analysis.
     */
    public MethodDescriptor[] getMethodDescriptors() {
        // Size 10 covers METHOD_appendChild through METHOD_transformNodeToObject, indexes 0 to 9.
        MethodDescriptor[] methods = new MethodDescriptor[ 10 ];
        Class[] params;
        // Shared empty parameter list for the no-argument hasChildNodes.
        params = new Class[0];
        try {
            // getMethod finds only public methods whose parameter types match exactly, so each
            // Class array must follow XMLDOMNode's signatures.
            methods[METHOD_appendChild] = new MethodDescriptor( BeanClass.getMethod( "appendChild", new Class[]{ XMLDOMNode.class } ) );
            // cloneNode takes a primitive boolean, so boolean.class is needed; Boolean.class would
            // not match.
            methods[METHOD_cloneNode] = new MethodDescriptor( BeanClass.getMethod( "cloneNode", new Class[]{ boolean.class } ) );
            methods[METHOD_hasChildNodes] = new MethodDescriptor( BeanClass.getMethod( "hasChildNodes", params ) );
            // Two-argument operations list their parameter classes in declaration order: newChild
            // before refChild here, newChild before oldChild for replaceChild.
            methods[METHOD_insertBefore] = new MethodDescriptor( BeanClass.getMethod( "insertBefore", new Class[]{ XMLDOMNode.class, XMLDOMNode.class } ) );
            methods[METHOD_removeChild] = new MethodDescriptor( BeanClass.getMethod( "removeChild", new Class[]{ XMLDOMNode.class } ) );
            methods[METHOD_replaceChild] = new MethodDescriptor( BeanClass.getMethod( "replaceChild", new Class[]{ XMLDOMNode.class, XMLDOMNode.class } ) );
            methods[METHOD_selectNodes] = new MethodDescriptor( BeanClass.getMethod( "selectNodes", new Class[]{ String.class } ) );
            methods[METHOD_selectSingleNode] = new MethodDescriptor( BeanClass.getMethod( "selectSingleNode", new Class[]{ String.class } ) );
            methods[METHOD_transformNode] = new MethodDescriptor( BeanClass.getMethod( "transformNode", new Class[]{ XMLDOMNode.class } ) );
            methods[METHOD_transformNodeToObject] = new MethodDescriptor( BeanClass.getMethod( "transformNodeToObject", new Class[]{ XMLDOMNode.class, XMLDOMNode.class } ) );
        } catch( NoSuchMethodException ex ) {
            // A lookup failure prints its trace and is rethrown as Error, the same way the
            // property path handles IntrospectionException.
            ex.printStackTrace(); //GEN-HEADEREND:Methods
            throw new Error( ex.toString() ); //GEN-HEADEREND:Methods//GEN-HEADEREND:Methods
        }

        //GEN-LAST:Methods
        return methods;
    }


}
