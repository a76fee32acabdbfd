/*
 * Describes the DemoCreateObject bean to introspection: five properties with get/set accessors
 * built from each property name, and one exposed method, repeatmessage(int). The target class is
 * resolved once when this class is initialized. Either descriptor method returns null if a
 * property or its accessors, or that method, cannot be found.
 */
package sunw.demo.buttons;

import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class DemoCreateObjectBeanInfo extends SimpleBeanInfo {

    static Class demoCreateObjectClass;

    private static final Class beanClass =
	demoCreateObjectClass != null ? demoCreateObjectClass :
	(demoCreateObjectClass =
	 classForName("sunw.demo.buttons.DemoCreateObject"));

    public PropertyDescriptor[] getPropertyDescriptors() {
	String propNames[] =
	    {"name", "address", "age", "sex", "salary"};

	try {
	    int n = propNames.length;

	    PropertyDescriptor pds[] = new PropertyDescriptor[n];
	    for (int i = 0; i < n; i++) {
		// Accessor names keep the property's case, so "name" needs methods named getname and
		// setname.
		pds[i] = new PropertyDescriptor(
			     propNames[i],
			     beanClass,
			     new StringBuffer()
			     .append("get").append(propNames[i]).toString(),
			     new StringBuffer()
			     .append("set").append(propNames[i]).toString()
			     );
	    }
	    return pds;
	} catch(Exception e) {
	    return null;
	}
    }

    public MethodDescriptor[] getMethodDescriptors() {
	try {
	    Class paramClasses[] = {int.class};
	    MethodDescriptor mds[] = new MethodDescriptor[1];
	    mds[0] = new MethodDescriptor(
			beanClass.getDeclaredMethod("repeatmessage",
						    paramClasses));
	    return mds;
	} catch (Exception e) {
	    return null;
	}
    }

    static Class classForName(String name) {
	try {
	    return Class.forName(name);
	} catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }
}
