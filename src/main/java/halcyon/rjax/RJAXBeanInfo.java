/*
 * Describes the RJAX class to JavaBeans introspection: its bean class, one event set, seven
 * properties, its public methods and an icon. The two Class fields are resolved at class
 * initialization through classForName, which turns a missing class into NoClassDefFoundError.
 * Introspection failures are printed to standard output. getPropertyDescriptors and
 * getMethodDescriptors then return null, while getEventSetDescriptors returns its array with a
 * null entry.
 */
package halcyon.rjax;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class RJAXBeanInfo extends SimpleBeanInfo 
{
    /**
     * The cache field is still null during static initialization, so classForName always runs here
     * and its result is also stored in the cache.
     */
    private static final Class rJAXBeanClass = (RJAXBeanInfo.rJAXClassCache != null) ? RJAXBeanInfo.rJAXClassCache : (RJAXBeanInfo.rJAXClassCache = classForName("halcyon.rjax.RJAX"));
    private static final Class rJAXListenerClass = (RJAXBeanInfo.rJAXListenerClassCache != null) ? RJAXBeanInfo.rJAXListenerClassCache : (RJAXBeanInfo.rJAXListenerClassCache = classForName("halcyon.rjax.RJAXEventListener")); 
    /**
     * These names must match the RJAXEventListener methods that RJAX.fireRJAXEvent calls;
     * EventSetDescriptor throws IntrospectionException if one is missing.
     */
    private static final String rJAXListenerMethods[] = {"rjaxObjectCreated", "rjaxResultArrival", "rjaxRequestSend", "rjaxError"};
	/**
	 * Loaded lazily by getIcon and shared by all instances; while loading yields null, each
	 * getIcon call tries again.
	 */
	public static Image RJAXBeanIcon = null;
	static Class rJAXClassCache, rJAXListenerClassCache;

    public BeanDescriptor getBeanDescriptor() {
        return new BeanDescriptor(rJAXBeanClass);
    }

    public EventSetDescriptor[] getEventSetDescriptors()
	{
		EventSetDescriptor[] rJAXBeanEvents = new EventSetDescriptor[1];
		try
		{
			// The add and remove method names are looked up on RJAX by reflection.
			rJAXBeanEvents[0] = new EventSetDescriptor(rJAXBeanClass, "rjaxEvents", rJAXListenerClass, rJAXListenerMethods, "addRJAXEventListener", "removeRJAXEventListener");
		}
		catch(IntrospectionException ie)
		{
			System.out.println(ie.getMessage());
		}
		return(rJAXBeanEvents);
	}

    public PropertyDescriptor[] getPropertyDescriptors()
	{
		// Each descriptor names its getter and setter explicitly, so property names such as uid
		// and pwd need not match the method names; any failure discards all seven and returns
		// null.
		PropertyDescriptor[] rJAXBeanProperties = new PropertyDescriptor[7];
		try
		{
			rJAXBeanProperties[0] = new PropertyDescriptor("Port", rJAXBeanClass, "getPort", "setPort");
			rJAXBeanProperties[0].setDisplayName("Port");
			rJAXBeanProperties[1] = new PropertyDescriptor("Host", rJAXBeanClass, "getHost", "setHost");
			rJAXBeanProperties[1].setDisplayName("RemoteHost");
			rJAXBeanProperties[2] = new PropertyDescriptor("CommunicationAdapter", rJAXBeanClass, "getCommunicationAdapter", "setCommunicationAdapter");
			rJAXBeanProperties[2].setDisplayName("CommAdapter");
			rJAXBeanProperties[3] = new PropertyDescriptor("ServiceName", rJAXBeanClass, "getServiceName", "setServiceName");
			rJAXBeanProperties[3].setDisplayName("Service");
			rJAXBeanProperties[4] = new PropertyDescriptor("uid", rJAXBeanClass, "getUserID", "setUserID");
			rJAXBeanProperties[4].setDisplayName("UserID");
			rJAXBeanProperties[5] = new PropertyDescriptor("pwd", rJAXBeanClass, "getPassword", "setPassword");
			rJAXBeanProperties[5].setDisplayName("Password");
			rJAXBeanProperties[6] = new PropertyDescriptor("timeout", rJAXBeanClass, "getTimeout", "setTimeout");
			rJAXBeanProperties[6].setDisplayName("Timeout");
		}
		catch(IntrospectionException ie)
		{
			System.out.println(ie.getMessage());
			return(null);
		}
		return(rJAXBeanProperties);
	}

    public MethodDescriptor[] getMethodDescriptors()
	{
		// Grows the array one slot per public method, so the result holds exactly the public
		// methods declared on RJAX itself, without inherited ones.
		MethodDescriptor[] rJAXPublicMethods = new MethodDescriptor[0];
		Method[] rJAXMethods = null;
		try
		{
			rJAXMethods = rJAXBeanClass.getDeclaredMethods();
		}
		catch(SecurityException se)
		{
			System.out.println("RJAX: " + se.getMessage());
			return(null);
		}
		for(int index = 0; index < rJAXMethods.length; index++)
		{
			if(Modifier.isPublic(rJAXMethods[index].getModifiers()))
			{
				MethodDescriptor[] tempMethodDescriptor = new MethodDescriptor[rJAXPublicMethods.length + 1];
				System.arraycopy(rJAXPublicMethods, 0, tempMethodDescriptor, 0, rJAXPublicMethods.length);
				tempMethodDescriptor[rJAXPublicMethods.length] = new MethodDescriptor(rJAXMethods[index]);
				rJAXPublicMethods = tempMethodDescriptor;
			}
		}
		return(rJAXPublicMethods);
	}

    public Image getIcon(int iconKind) 
	{
		// Mono and color kinds get the same scaled image: 16x16 kinds scale to 16 pixels and 32x32
		// kinds to 32, and any other kind returns null.
		if(RJAXBeanIcon == null)
			RJAXBeanIcon = loadImage("rjax.gif");
		if(iconKind == ICON_COLOR_16x16 && RJAXBeanIcon != null) 
			return(RJAXBeanIcon.getScaledInstance(16, 16, Image.SCALE_AREA_AVERAGING));
		if (iconKind == ICON_COLOR_32x32 && RJAXBeanIcon != null)
			return(RJAXBeanIcon.getScaledInstance(32, 32, Image.SCALE_AREA_AVERAGING));
		if (iconKind == ICON_MONO_16x16 && RJAXBeanIcon != null) 
			return(RJAXBeanIcon.getScaledInstance(16, 16, Image.SCALE_AREA_AVERAGING));
		if (iconKind == ICON_MONO_32x32 && RJAXBeanIcon != null) 
			return(RJAXBeanIcon.getScaledInstance(32, 32, Image.SCALE_AREA_AVERAGING));
		return(null);
	}

    /**
     * Converts the checked exception to an error so the method can be used in static field
     * initializers.
     */
    static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		} 
		catch(ClassNotFoundException e) 
		{
			throw new NoClassDefFoundError(e.getMessage());
	        }
    }
}
