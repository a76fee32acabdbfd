/*
 * Supplies JavaBeans introspection metadata for CyteTor.Conn. The class is loaded by name once and
 * cached, then used to build six property descriptors and a method descriptor for each public
 * method Conn declares. The superclass's bean info is chained in, so inherited features are merged
 * in too. Introspection failures surface as Errors rather than checked exceptions.
 */
package CyteTor;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class ConnBeanInfo extends SimpleBeanInfo {
   /**
    * The static connClass cache means Class.forName runs only for the first instance; if Conn is
    * missing, construction fails with NoClassDefFoundError.
    */
   private final Class beanClass = (connClass != null ? connClass : (connClass = classForName("CyteTor.Conn")));
   static Class connClass = null;
   
	/* Bean info of the bean's superclass */
   public BeanInfo[] getAdditionalBeanInfo() {
      try {
         BeanInfo[] result = { Introspector.getBeanInfo(beanClass.getSuperclass()) };

         return result;
      } catch (IntrospectionException ie) {
         throw new Error(ie.toString());
      }
   }
   
   public BeanDescriptor getBeanDescriptor()
   {
      BeanDescriptor bd = new BeanDescriptor(beanClass);
      return bd;
   }
   
   public Image getIcon(int iconType) {
      return null;
   }

   public PropertyDescriptor[] getPropertyDescriptors() {
      try {
         // A null write-method name makes connected, error and version read-only; any getter or
         // setter name that Conn lacks raises IntrospectionException, rethrown here as Error.
         PropertyDescriptor connected = new PropertyDescriptor("connected", beanClass, "isConnected", null);
         PropertyDescriptor error = new PropertyDescriptor("error", beanClass, "getError", null);
         PropertyDescriptor port = new PropertyDescriptor("port", beanClass, "getPort", "setPort");
         PropertyDescriptor remoteHost = new PropertyDescriptor("remotehost",beanClass, "getRemoteHost", "setRemoteHost");
         PropertyDescriptor timeout = new PropertyDescriptor("timeout", beanClass, "getTimeout", "setTimeout");
         PropertyDescriptor version = new PropertyDescriptor("version", beanClass, "getVersion", null);
         PropertyDescriptor result[] = { connected, error, port, remoteHost, timeout, version };
         return result;
      } catch (IntrospectionException ie) {
         throw new Error(ie.toString());
      }
   }
   
   public MethodDescriptor[] getMethodDescriptors() {
      MethodDescriptor result[] = new MethodDescriptor[ 0 ];
      int i;
      Method methodList[] = null;
      try {
         methodList = beanClass.getDeclaredMethods();
      } catch (SecurityException e) {
      	System.out.println("iASP_Sock: " + e.getMessage());
      	// Returning null tells the Introspector to fall back to its own method analysis.
      	return null;	
      }

      for (i = 0; i < methodList.length; i++) {
         Method method = methodList[i];
         if (Modifier.isPublic(method.getModifiers())) {
            // The array grows by one per public method, so 3 public methods out of 5 declared give
            // a length of 3.
            MethodDescriptor newMethod[] = new MethodDescriptor[result.length + 1];
            System.arraycopy(result,0,newMethod,0, result.length);
            newMethod[result.length] = new MethodDescriptor(method);
            result = newMethod;
         }
      }
      
      return result;
   }
   
   static Class classForName(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException ex) {
         // Wrapping in an unchecked Error lets the field initializer call this without handling a
         // checked exception.
         throw new NoClassDefFoundError(ex.getMessage());
      }
   }
}
