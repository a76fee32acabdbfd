package Halcyon;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * BeanInfo for XMLDOMNodeList. It exposes the read-only "length" property and the item, nextNode
 * and reset methods.
 */
public class XMLDOMNodeListBeanInfo extends SimpleBeanInfo {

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
     * Descriptors are found by name on this class. Renaming getlength, item, nextNode or reset
     * there breaks these lookups only at run time.
     */
    private static final Class BeanClass = Halcyon.XMLDOMNodeList.class;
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
        // Size 1 matches the single PROPERTY_ constant.
        PropertyDescriptor[] properties = new PropertyDescriptor[ 1 ];
        try {
            properties[PROPERTY_length] = new PropertyDescriptor( "length", BeanClass, "getlength", null );
        } catch( IntrospectionException ex ) {
            throw new Error( ex.toString() ); //GEN-HEADEREND:Properties
        }

        //GEN-LAST:Properties
        return properties;
    }

    // Method identifiers//GEN-FIRST:Methods
    private static final int METHOD_item = 0;

    private static final int METHOD_nextNode = 1;
    private static final int METHOD_reset = 2;
    // Method array
    /**
     * Gets the bean's <code>MethodDescriptor</code>s.
     *
     * @return An array of MethodDescriptors describing the methods
     * implemented by this bean.  May return null if the information
     * should be obtained by automatic analysis.
     */
    public MethodDescriptor[] getMethodDescriptors() {
        // Size 3 matches METHOD_item through METHOD_reset (0 to 2).
        MethodDescriptor[] methods = new MethodDescriptor[ 3 ];
        Class[] params;
        params = new Class[0];
        try {
            // item is looked up with a primitive long parameter, matching item(long). An overload
            // taking int would not be found.
            methods[METHOD_item] = new MethodDescriptor( BeanClass.getMethod( "item", new Class[]{ long.class } ) );
            methods[METHOD_nextNode] = new MethodDescriptor( BeanClass.getMethod( "nextNode", params ) );
            methods[METHOD_reset] = new MethodDescriptor( BeanClass.getMethod( "reset", params ) );
        } catch( NoSuchMethodException ex ) {
            // A missing method becomes an unchecked Error on the first introspection call.
            throw new Error( ex.toString() ); //GEN-HEADEREND:Methods
        }

        //GEN-LAST:Methods
        return methods;
    }


}
