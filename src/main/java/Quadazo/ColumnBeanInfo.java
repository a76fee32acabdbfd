/*
 * Supplies JavaBeans introspection data for Quadazo.Column through explicit bean, method and
 * property descriptors instead of naming-pattern inference. A static initializer resolves the
 * Column class once into ColumnBeanClass, and every descriptor method builds its result from that
 * field. On a SecurityException or IntrospectionException the matching method prints a message and
 * returns null, which the Introspector treats as a request to fall back to its own reflection for
 * that part.
 */
package Quadazo;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Describes the Quadazo.Column bean explicitly, so introspection uses only the properties and
 * methods listed here, not ones inferred from naming patterns.
 */
public class ColumnBeanInfo extends SimpleBeanInfo
{

    public ColumnBeanInfo()
    {
    }

    public BeanDescriptor getBeanDescriptor()
    {
        return new BeanDescriptor(ColumnBeanClass);
    }

    public MethodDescriptor[] getMethodDescriptors()
    {
        MethodDescriptor descriptors[] = new MethodDescriptor[0];
        Method methods[] = null;
        try
        {
            // getDeclaredMethods lists only methods declared in Column itself, in no fixed order,
            // so inherited public methods are not described.
            methods = ColumnBeanClass.getDeclaredMethods();
        }
        catch(SecurityException e)
        {
            System.out.println("JSock: " + e.getMessage());
            // Returning null lets the Introspector analyze the methods by reflection instead.
            return null;
        }
        // expose every public method declared by the bean class
        for(int i = 0; i < methods.length; i++)
            if(Modifier.isPublic(methods[i].getModifiers()))
            {
                // The array is rebuilt one slot larger for each public method, so with three
                // public methods it goes from length 0 to 1, 2 and 3, and no unused slots remain
                // at the end.
                MethodDescriptor grown[] = new MethodDescriptor[descriptors.length + 1];
                System.arraycopy(descriptors, 0, grown, 0, descriptors.length);
                grown[descriptors.length] = new MethodDescriptor(methods[i]);
                descriptors = grown;
            }

        return descriptors;
    }

    public PropertyDescriptor[] getPropertyDescriptors()
    {
        // The size must match the twelve assignments below, since an unfilled slot would be
        // returned as null.
        PropertyDescriptor descriptors[] = new PropertyDescriptor[12];
        try
        {
            // A null write method name makes Header, Cell, Index and FormHtml read-only; each
            // named getter must exist on Column with a matching type or the constructor throws
            // IntrospectionException.
            descriptors[0] = new PropertyDescriptor("Header", ColumnBeanClass, "getHeader", null);
            descriptors[1] = new PropertyDescriptor("Cell", ColumnBeanClass, "getCell", null);
            descriptors[2] = new PropertyDescriptor("Index", ColumnBeanClass, "getIndex", null);
            descriptors[3] = new PropertyDescriptor("Caption", ColumnBeanClass, "getCaption", "setCaption");
            // Hidden has only a setter, so bean tools see it as write-only.
            descriptors[4] = new PropertyDescriptor("Hidden", ColumnBeanClass, null, "setHidden");
            descriptors[5] = new PropertyDescriptor("ReadOnly", ColumnBeanClass, "getReadOnly", "setReadOnly");
            descriptors[6] = new PropertyDescriptor("CanSort", ColumnBeanClass, "getCanSort", "setCanSort");
            descriptors[7] = new PropertyDescriptor("DefaultValue", ColumnBeanClass, "getDefaultValue", "setDefaultValue");
            descriptors[8] = new PropertyDescriptor("Array", ColumnBeanClass, "getArray", "setArray");
            descriptors[9] = new PropertyDescriptor("VArray", ColumnBeanClass, "getVArray", "setVArray");
            descriptors[10] = new PropertyDescriptor("FormHtml", ColumnBeanClass, "getFormHtml", null);
            descriptors[11] = new PropertyDescriptor("FieldName", ColumnBeanClass, "getFieldName", "setFieldName");
            return descriptors;
        }
        catch(IntrospectionException e)
        {
            // One bad descriptor discards all twelve, and the null return makes the Introspector
            // derive the properties itself.
            System.out.println(e.getMessage());
        }
        return null;
    }

    static Class loadClass(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException e)
        {
            // Turning the checked exception into an Error lets the static initializer call this
            // without a throws clause; the Error propagates out of class initialization unchanged.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    private static final Class ColumnBeanClass;
    static Class columnClass;

    // resolve the described bean class once, caching it
    static 
    {
        // columnClass is still null on first initialization, so loadClass always runs here.
        Class beanClass = columnClass == null ? (columnClass = loadClass("Quadazo.Column")) : columnClass;
        ColumnBeanClass = beanClass;
    }
}
