/*
 * Describes RalroVik.Conn to the JavaBeans Introspector: a plain bean descriptor, one method
 * descriptor for each public method Conn declares itself, and a fixed list of 18 named properties
 * bound to explicit getter and setter names. All three descriptor methods work on the Conn class
 * resolved once, at class initialization, through loadClass and the cache field.
 */
package RalroVik;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Bean information for RalroVik.Conn: its public methods and properties.
 */
public class ConnBeanInfo extends SimpleBeanInfo {
	/**
	 * Holds the loaded Conn class once the ConnBeanClass initializer has run.
	 */
	static Class cachedConnClass;
	/**
	 * Resolved once when the class initializes; a missing RalroVik.Conn surfaces as
	 * NoClassDefFoundError rather than a checked exception.
	 */
	private static final Class ConnBeanClass = cachedConnClass != null ? cachedConnClass : (cachedConnClass = loadClass("RalroVik.Conn"));
	
	

	/**
	 * Turns the checked ClassNotFoundException into an unchecked error so it can be called from a
	 * static field initializer.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Main description
	 */
	public BeanDescriptor getBeanDescriptor() {
		return new BeanDescriptor(ConnBeanClass);
	}
	
	
	public MethodDescriptor[] getMethodDescriptors()
	{
		// Starting from an empty array means a Conn with no public declared methods yields zero
		// descriptors rather than null.
		MethodDescriptor[] result = new MethodDescriptor[0] ;
		Method[] methods=null ;
		try
		{
			// getDeclaredMethods lists only methods Conn declares itself, so inherited public
			// methods are left out.
			methods=ConnBeanClass.getDeclaredMethods() ;
		}
		catch (java.lang.SecurityException se)
		{
			System.out.println("Upload: "+se.getMessage()) ;
			// A null result tells the Introspector to fall back to its own analysis of the
			// methods.
			return null ;
		}
		for (int i=0 ; i < methods.length ; i++)
		{
			if (Modifier.isPublic(methods[i].getModifiers()))
			{
				// The array grows by one for each public method, keeping the order that
				// getDeclaredMethods returned.
				MethodDescriptor[] ntemp= new MethodDescriptor[result.length+1] ;
				System.arraycopy(result, 0, ntemp, 0, result.length) ;
				ntemp[result.length]= new MethodDescriptor(methods[i]) ;
				result=ntemp ;
			}
		}
		
		return result ;
	}


	
	/**
	 * Properties descriptors
	 */
	public PropertyDescriptor[] getPropertyDescriptors() {
		// Eighteen slots, one for each property filled below; adding or removing a property means
		// changing this size too, or a null entry is returned.
		PropertyDescriptor[] result = new PropertyDescriptor[18];
		
		// Each constructor looks up the named getter and setter on Conn and throws
		// IntrospectionException if one is missing.
		try {
			//property Accept
			result[0] = new PropertyDescriptor("Accept",
					ConnBeanClass, "getAccept", "setAccept");
			result[0].setDisplayName("Accept");
			
			//property Authorization
			result[1] = new PropertyDescriptor("Authorization",
					ConnBeanClass, "getAuthorization", "setAuthorization");
			result[1].setDisplayName("Authorization");
			
			//property ContentType
			result[2] = new PropertyDescriptor("ContentType",
					ConnBeanClass, "getContentType", "setContentType");
			result[2].setDisplayName("ContentType");
			
			//property FollowRedirects
			result[3] = new PropertyDescriptor("FollowRedirects",
					ConnBeanClass, "getFollowRedirects", "setFollowRedirects");
			result[3].setDisplayName("FollowRedirects");
			
			//property Port
			result[4] = new PropertyDescriptor("Port",
					ConnBeanClass, "getPort", "setPort");
			result[4].setDisplayName("Port");
			
			//property PostData
			result[5] = new PropertyDescriptor("PostData",
					ConnBeanClass, "getPostData", "setPostData");
			result[5].setDisplayName("PostData");
			
			//property Proxy
			result[6] = new PropertyDescriptor("Proxy",
					ConnBeanClass, "getProxy", "setProxy");
			result[6].setDisplayName("Proxy");
			
			//property Host
			result[7] = new PropertyDescriptor("host",
					ConnBeanClass, "getHost", "setHost");
			// Unlike the others, the property name is lower-case host while the display name stays
			// Host.
			result[7].setDisplayName("Host");
			
			//property Protocol
			result[8] = new PropertyDescriptor("Protocol",
					ConnBeanClass, "getProtocol", "setProtocol");
			result[8].setDisplayName("Protocol");
			
			//property RequestMethod
			result[9] = new PropertyDescriptor("RequestMethod",
					ConnBeanClass, "getRequestMethod", "setRequestMethod");
			result[9].setDisplayName("RequestMethod");
			
			//property SaveFileTo
			result[10] = new PropertyDescriptor("SaveFileTo",
					ConnBeanClass, "getSaveFileTo", "setSaveFileTo");
			result[10].setDisplayName("SaveFileTo");
			
			//property TimeOut
			result[11] =new PropertyDescriptor("TimeOut",
					ConnBeanClass, "getTimeOut", "setTimeOut");
			result[11].setDisplayName("TimeOut");
			
			//property UserAgent
			result[12] =new PropertyDescriptor("UserAgent",
					ConnBeanClass, "getUserAgent", "setUserAgent");
			result[12].setDisplayName("UserAgent");
			
			//property headers
			result[13] =new PropertyDescriptor("Headers",
					ConnBeanClass, "getHeaders", "setHeaders");
			result[13].setDisplayName("Headers");
			
			//property Url
			result[14] =new PropertyDescriptor("Url",
					ConnBeanClass, "getUrls", "setUrls");
			// The Url property is bound to getUrls and setUrls.
			result[14].setDisplayName("Url");
			
			//property Registered_User
			result[15] =new PropertyDescriptor("Registered_User",
					ConnBeanClass, "getRegistered_User", null);
			// A null setter name makes Registered_User read-only, as Version is below.
			result[15].setDisplayName("Registered_User");
			
			//property Version
			result[16] =new PropertyDescriptor("Version",
					ConnBeanClass, "getVersion", null);
			result[16].setDisplayName("Version");
			
			//property Error
			result[17] =new PropertyDescriptor("Error",
					ConnBeanClass, "getError", "setError");
			result[17].setDisplayName("Error");
		} catch (IntrospectionException ex) {
			// Any single failure discards every descriptor and is rethrown as an unchecked Error
			// carrying the exception text.
			throw new Error(ex.toString());
		}

		return result;
	}

}
