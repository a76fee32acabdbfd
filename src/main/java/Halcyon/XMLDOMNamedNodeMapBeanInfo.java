package Halcyon;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * BeanInfo for XMLDOMNamedNodeMap. It lists the read-only "length" property and eight methods
 * explicitly, so bean tools see exactly these members.
 */
public class XMLDOMNamedNodeMapBeanInfo extends SimpleBeanInfo {

    // Bean descriptor//GEN-FIRST:BeanDescriptor
    /**
     * Gets the bean's <code>BeanDescriptor</code>s.
     *
     * @return BeanDescriptor describing the editable
     * properties of this bean.  May return null if the
     * information should be obtained by automatic analysis.
     */
    public BeanDescriptor getBeanDescriptor() {
        return new BeanDescriptor( BeanClass );
    }//GEN-HEADEREND:BeanDescriptor

    // Property identifiers//GEN-FIRST:Properties
    private static final int PROPERTY_length = 0;

    /**
     * Every descriptor below is looked up by name on this class. Renaming a method in
     * XMLDOMNamedNodeMap without updating these strings fails only at run time, not at compile
     * time.
     */
    private static final Class BeanClass = Halcyon.XMLDOMNamedNodeMap.class;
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
        // The array size must equal the number of PROPERTY_ constants, because each constant is
        // the slot its descriptor is stored in.
        PropertyDescriptor[] properties = new PropertyDescriptor[ 1 ];
        try {
            // The null write method makes "length" read-only. The getter name is passed explicitly
            // because it is "getlength", not the capitalised form.
            properties[PROPERTY_length] = new PropertyDescriptor( "length", BeanClass, "getlength", null );
        } catch( IntrospectionException ex ) {
            // A lookup failure becomes an unchecked Error, so a name mismatch surfaces on the
            // first introspection call.
            throw new Error( ex.toString() ); //GEN-HEADEREND:Properties
        }

        //GEN-LAST:Properties
        return properties;
    }

    // Method identifiers//GEN-FIRST:Methods
    private static final int METHOD_item = 0;

    private static final int METHOD_getNamedItem = 1;
    private static final int METHOD_getQualifiedItem = 2;
    private static final int METHOD_nextNode = 3;
    private static final int METHOD_removeNamedItem = 4;
    private static final int METHOD_removeQualifiedItem = 5;
    private static final int METHOD_reset = 6;
    private static final int METHOD_setNamedItem = 7;
    // Method array
    /**
     * Gets the bean's <code>MethodDescriptor</code>s.
     *
     * @return An array of MethodDescriptors describing the methods
     * implemented by this bean.  May return null if the information
     * should be obtained by automatic analysis.
     */
    public MethodDescriptor[] getMethodDescriptors() {
        // Size 8 matches METHOD_item through METHOD_setNamedItem (0 to 7). Adding a method means
        // adding a constant and raising this size.
        MethodDescriptor[] methods = new MethodDescriptor[ 8 ];
        Class[] params;
        // Shared empty parameter list for the no-argument methods nextNode and reset.
        params = new Class[0];
        try {
            // getMethod matches exact parameter types, so item must take a primitive long, not int
            // or Long.
            methods[METHOD_item] = new MethodDescriptor( BeanClass.getMethod( "item", new Class[]{ long.class } ) );
            methods[METHOD_getNamedItem] = new MethodDescriptor( BeanClass.getMethod( "getNamedItem", new Class[]{ String.class } ) );
            methods[METHOD_getQualifiedItem] = new MethodDescriptor( BeanClass.getMethod( "getQualifiedItem", new Class[]{ String.class, String.class } ) );
            methods[METHOD_nextNode] = new MethodDescriptor( BeanClass.getMethod( "nextNode", params ) );
            methods[METHOD_removeNamedItem] = new MethodDescriptor( BeanClass.getMethod( "removeNamedItem", new Class[]{ String.class } ) );
            methods[METHOD_removeQualifiedItem] = new MethodDescriptor( BeanClass.getMethod( "removeQualifiedItem", new Class[]{ String.class, String.class } ) );
            methods[METHOD_reset] = new MethodDescriptor( BeanClass.getMethod( "reset", params ) );
            methods[METHOD_setNamedItem] = new MethodDescriptor( BeanClass.getMethod( "setNamedItem", new Class[]{ XMLDOMNode.class } ) );
        } catch( NoSuchMethodException ex ) {
            throw new Error( ex.toString() ); //GEN-HEADEREND:Methods
        }

        //GEN-LAST:Methods
        return methods;
    }


}
