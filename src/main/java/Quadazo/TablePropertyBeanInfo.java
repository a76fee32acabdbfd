/*
 * Describes TableProperty to JavaBeans introspection with explicit descriptors rather than
 * inferred ones. The static initializer resolves TableProperty once into TablePropertyBeanClass,
 * which the bean, method and property descriptor methods all use. Method descriptors cover the
 * public methods TableProperty declares, and all seven properties are read-write, with TClass
 * exposed under the name Class. On failure each method prints the message and returns null, so the
 * Introspector derives that part itself.
 */
package Quadazo;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class TablePropertyBeanInfo extends SimpleBeanInfo
{

    public TablePropertyBeanInfo()
    {
    }

    public BeanDescriptor getBeanDescriptor()
    {
        return new BeanDescriptor(TablePropertyBeanClass);
    }

    public MethodDescriptor[] getMethodDescriptors()
    {
        MethodDescriptor descriptors[] = new MethodDescriptor[0];
        Method methods[] = null;
        try
        {
            // Inherited public methods are excluded because getDeclaredMethods reports only those
            // declared in TableProperty.
            methods = TablePropertyBeanClass.getDeclaredMethods();
        }
        catch(SecurityException e)
        {
            System.out.println("TableProperties: " + e.getMessage());
            return null;
        }
        // expose every public method declared by the bean class
        for(int i = 0; i < methods.length; i++)
            if(Modifier.isPublic(methods[i].getModifiers()))
            {
                // TableProperty declares fourteen public methods, seven getters and seven setters,
                // so this copy runs fourteen times and fourteen descriptors are returned.
                MethodDescriptor grown[] = new MethodDescriptor[descriptors.length + 1];
                System.arraycopy(descriptors, 0, grown, 0, descriptors.length);
                grown[descriptors.length] = new MethodDescriptor(methods[i]);
                descriptors = grown;
            }

        return descriptors;
    }

    public PropertyDescriptor[] getPropertyDescriptors()
    {
        PropertyDescriptor descriptors[] = new PropertyDescriptor[7];
        try
        {
            descriptors[0] = new PropertyDescriptor("Border", TablePropertyBeanClass, "getBorder", "setBorder");
            descriptors[1] = new PropertyDescriptor("Width", TablePropertyBeanClass, "getWidth", "setWidth");
            descriptors[2] = new PropertyDescriptor("Align", TablePropertyBeanClass, "getAlign", "setAlign");
            descriptors[3] = new PropertyDescriptor("Caption", TablePropertyBeanClass, "getCaption", "setCaption");
            descriptors[4] = new PropertyDescriptor("Class", TablePropertyBeanClass, "getTClass", "setTClass");
            // The int properties need getters returning int and setters taking int; a type
            // mismatch throws IntrospectionException and the whole list is dropped.
            descriptors[5] = new PropertyDescriptor("CellSpacing", TablePropertyBeanClass, "getCellSpacing", "setCellSpacing");
            descriptors[6] = new PropertyDescriptor("CellPadding", TablePropertyBeanClass, "getCellPadding", "setCellPadding");
            return descriptors;
        }
        catch(IntrospectionException e)
        {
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
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    private static final Class TablePropertyBeanClass;
    static Class tablePropertyClass;

    // resolve the described bean class once, caching it
    static 
    {
        // tablePropertyClass is null when this class first initializes, so TableProperty is loaded
        // here, and a missing class raises NoClassDefFoundError.
        Class beanClass = tablePropertyClass == null ? (tablePropertyClass = loadClass("Quadazo.TableProperty")) : tablePropertyClass;
        TablePropertyBeanClass = beanClass;
    }
}
