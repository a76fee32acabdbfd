/*
 * Gives JavaBeans introspection an explicit description of Header1: a bean descriptor, one method
 * descriptor for each public method Header1 declares, and six property descriptors. The Header1
 * class is loaded once by the static initializer and held in Header1BeanClass, which all three
 * descriptor methods read. Failures print a message and return null so the Introspector falls back
 * to its default analysis for that part.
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
*	Overrides the default bean info class for the Header Object
*
*/
public class Header1BeanInfo extends SimpleBeanInfo
{

    public Header1BeanInfo()
    {
    }

    public BeanDescriptor getBeanDescriptor()
    {
        return new BeanDescriptor(Header1BeanClass);
    }

    public MethodDescriptor[] getMethodDescriptors()
    {
        MethodDescriptor descriptors[] = new MethodDescriptor[0];
        Method methods[] = null;
        try
        {
            // Only methods declared in Header1 itself are listed, in whatever order reflection
            // reports them.
            methods = Header1BeanClass.getDeclaredMethods();
        }
        catch(SecurityException e)
        {
            System.out.println("JSock: " + e.getMessage());
            return null;
        }
        // expose every public method declared by the bean class
        for(int i = 0; i < methods.length; i++)
            if(Modifier.isPublic(methods[i].getModifiers()))
            {
                // With six public getters and six public setters in Header1, the array grows
                // twelve times and twelve descriptors are returned.
                MethodDescriptor grown[] = new MethodDescriptor[descriptors.length + 1];
                System.arraycopy(descriptors, 0, grown, 0, descriptors.length);
                grown[descriptors.length] = new MethodDescriptor(methods[i]);
                descriptors = grown;
            }

        return descriptors;
    }

    public PropertyDescriptor[] getPropertyDescriptors()
    {
        PropertyDescriptor descriptors[] = new PropertyDescriptor[6];
        try
        {
            descriptors[0] = new PropertyDescriptor("Align", Header1BeanClass, "getAlign", "setAlign");
            descriptors[1] = new PropertyDescriptor("VAlign", Header1BeanClass, "getVAlign", "setVAlign");
            descriptors[2] = new PropertyDescriptor("Width", Header1BeanClass, "getWidth", "setWidth");
            descriptors[3] = new PropertyDescriptor("Height", Header1BeanClass, "getHeight", "setHeight");
            descriptors[4] = new PropertyDescriptor("BGColor", Header1BeanClass, "getBGColor", "setBGColor");
            // Font is read-only here because no write method is named, so bean tools reach font
            // settings only through the Font1 object that getFont returns.
            descriptors[5] = new PropertyDescriptor("Font", Header1BeanClass, "getFont", null);
            return descriptors;
        }
        catch(IntrospectionException e)
        {
            System.out.println("Header1 " + e.getMessage());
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
            // Rethrowing as an Error means a missing Header1 class stops initialization of this
            // class rather than leaving Header1BeanClass unset.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    private static final Class Header1BeanClass;
    static Class header1Class;

    // resolve the described bean class once, caching it
    static 
    {
        // Loads Quadazo.Header1 once at class initialisation and keeps it in the cache field.
        Class beanClass = header1Class == null ? (header1Class = loadClass("Quadazo.Header1")) : header1Class;
        Header1BeanClass = beanClass;
    }
}
