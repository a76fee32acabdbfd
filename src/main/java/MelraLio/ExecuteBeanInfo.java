/*
 * Describes Execute to the JavaBeans Introspector: four read/write properties bound to explicitly
 * named getter and setter pairs, and the three no-argument execute methods. The Execute class is
 * loaded by name when this class initializes and is shared by both descriptor methods. If
 * reflection fails, either method prints the stack trace and returns null.
 */
package MelraLio;

import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.lang.reflect.Method;

/**
 * ExecuteBeanInfo
 */
public class ExecuteBeanInfo extends SimpleBeanInfo
{
    /**
     * executeClass is still null when this runs, so Execute is always loaded through classForName
     * and the class is stored in both fields.
     */
    public static final Class EXECUTE_CLASS = ExecuteBeanInfo.executeClass != null ? ExecuteBeanInfo.executeClass : (ExecuteBeanInfo.executeClass = classForName("MelraLio.Execute"));
    public static Class executeClass;

    /**
     * A missing class surfaces as NoClassDefFoundError.
     */
    public static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException ex)
        {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * Index 0 of getPropertyDescriptors, which is Application.
     */
    public int getDefaultPropertyIndex()
    {
        return 0;
    }

    public MethodDescriptor[] getMethodDescriptors()
    {
        try
        {
            Class[] paramTypes = null;
            paramTypes = new Class[0];
            // An empty parameter array selects the public no-argument method; if any lookup fails,
            // getMethod throws and the method returns null.
            Method ExecuteDosApp0 = EXECUTE_CLASS.getMethod("ExecuteDosApp", paramTypes);

            paramTypes = new Class[0];
            Method ExecuteWinApp1 = EXECUTE_CLASS.getMethod("ExecuteWinApp", paramTypes);

            paramTypes = new Class[0];
            Method ExecuteWinAppAndWait2 = EXECUTE_CLASS.getMethod("ExecuteWinAppAndWait", paramTypes);

            MethodDescriptor[] mds = new MethodDescriptor[3];
            mds[0] = new MethodDescriptor(ExecuteDosApp0);
            mds[1] = new MethodDescriptor(ExecuteWinApp1);
            mds[2] = new MethodDescriptor(ExecuteWinAppAndWait2);
            return mds;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return null;
    }

    public PropertyDescriptor[] getPropertyDescriptors()
    {
        try
        {
            // The accessor names are given explicitly because the properties are capitalized and
            // the boolean uses a get prefix; a missing accessor throws IntrospectionException.
            PropertyDescriptor property_0 = new PropertyDescriptor("Application", EXECUTE_CLASS, "getApplication", "setApplication");
            PropertyDescriptor property_1 = new PropertyDescriptor("Parameters", EXECUTE_CLASS, "getParameters", "setParameters");
            PropertyDescriptor property_2 = new PropertyDescriptor("ShowWindow", EXECUTE_CLASS, "getShowWindow", "setShowWindow");
            PropertyDescriptor property_3 = new PropertyDescriptor("TimeOut", EXECUTE_CLASS, "getTimeOut", "setTimeOut");
            return new PropertyDescriptor[] { property_0, property_1, property_2, property_3};
        }
        catch (IntrospectionException ex)
        {
            ex.printStackTrace();
        }
        return null;
    }
}
