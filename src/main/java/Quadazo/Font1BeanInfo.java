/*
 * Describes Font1 to JavaBeans introspection with explicit descriptors, resolving the class once
 * in a static initializer and reusing it in every method. The method list covers every public
 * method Font1 declares, while the property list exposes five read-write properties and renames
 * the FClass accessors to a property called Class. On a reflection or descriptor failure a message
 * is printed and null is returned, leaving that part to the Introspector's own analysis.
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
*	Overrides the default bean info class for the Font object
*
*/
public class Font1BeanInfo extends SimpleBeanInfo
{

    public Font1BeanInfo()
    {
    }

    public BeanDescriptor getBeanDescriptor()
    {
        return new BeanDescriptor(Font1BeanClass);
    }

    public MethodDescriptor[] getMethodDescriptors()
    {
        MethodDescriptor descriptors[] = new MethodDescriptor[0];
        Method methods[] = null;
        try
        {
            // Only methods declared directly in Font1 are returned, so inherited Object methods
            // never appear.
            methods = Font1BeanClass.getDeclaredMethods();
        }
        catch(SecurityException e)
        {
            System.out.println("Font1: " + e.getMessage());
            return null;
        }
        // expose every public method declared by the bean class
        for(int i = 0; i < methods.length; i++)
            if(Modifier.isPublic(methods[i].getModifiers()))
            {
                // Growing by one per public method leaves the final array exactly as long as the
                // number of public methods.
                MethodDescriptor grown[] = new MethodDescriptor[descriptors.length + 1];
                System.arraycopy(descriptors, 0, grown, 0, descriptors.length);
                grown[descriptors.length] = new MethodDescriptor(methods[i]);
                descriptors = grown;
            }

        return descriptors;
    }

    public PropertyDescriptor[] getPropertyDescriptors()
    {
        PropertyDescriptor descriptors[] = new PropertyDescriptor[5];
        try
        {
            descriptors[0] = new PropertyDescriptor("Face", Font1BeanClass, "getFace", "setFace");
            descriptors[1] = new PropertyDescriptor("Size", Font1BeanClass, "getSize", "setSize");
            descriptors[2] = new PropertyDescriptor("Color", Font1BeanClass, "getColor", "setColor");
            // The property is named Class but bound to getFClass and setFClass, so tools show
            // Class while the field stays FClass.
            descriptors[3] = new PropertyDescriptor("Class", Font1BeanClass, "getFClass", "setFClass");
            descriptors[4] = new PropertyDescriptor("Bold", Font1BeanClass, "getBold", "setBold");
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

    private static final Class Font1BeanClass;
    static Class font1Class;

    // resolve the described bean class once, caching it
    static 
    {
        Class beanClass = font1Class == null ? (font1Class = loadClass("Quadazo.Font1")) : font1Class;
        Font1BeanClass = beanClass;
    }
}
