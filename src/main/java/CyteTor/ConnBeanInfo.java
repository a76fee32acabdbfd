/*
 * Supplies JavaBeans introspection metadata for the class loaded by name as CyteTor.Conn: a bean
 * descriptor, no icons, the public methods declared directly on that class, and six fixed
 * properties. The class object is cached in a shared static field, and the superclass's bean info
 * is returned as additional info so inherited features are still described.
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

//----------Clase ConnBeanInfo.

public class ConnBeanInfo extends SimpleBeanInfo {
        /**
         * When connClass is still null, the assignment inside the expression stores the loaded
         * class in the static field, so later instances reuse it without calling Class.forName
         * again.
         */
        private final Class beanClass
          = connClass!=null?connClass:(connClass = loadClass ("CyteTor.Conn"));
        static Class connClass;
        static Class loadClass (String s) {
                try {
                        return(Class.forName (s));
                } catch(ClassNotFoundException e) {
                        // Converting to the unchecked NoClassDefFoundError lets the field
                        // initializer call this without declaring a checked exception.
                        throw new NoClassDefFoundError(e.getMessage());
                }
        }

        public BeanInfo[] getAdditionalBeanInfo() {
            try {
                BeanInfo[] bi = new BeanInfo[1];
                bi[0] = Introspector.getBeanInfo(beanClass.getSuperclass());
                return bi;
            } catch (IntrospectionException e) {
                throw new Error(e.toString());
            }
        }


        public BeanDescriptor getBeanDescriptor(){
                return(new BeanDescriptor(beanClass));
        }

        public Image getIcon(int iconKind) {
            // Every case falls through to default, so null is returned for any icon kind.
            switch (iconKind) {
                case ICON_COLOR_16x16:
                case ICON_MONO_16x16:
                case ICON_COLOR_32x32:
                case ICON_MONO_32x32:
                default:
                        return(null);
            }

        }

        public MethodDescriptor[] getMethodDescriptors() {
            MethodDescriptor[] methods = new MethodDescriptor[0];
            Method[] methodObjects;

              try {
                  methodObjects = beanClass.getDeclaredMethods();
              } catch (SecurityException e) {
                  System.out.println("iASP_Sock: "+e.getMessage());
                  // Returns null rather than an empty array when the security manager denies
                  // listing declared methods.
                  return null;
              }

              // getDeclaredMethods lists only methods declared on this class, not inherited ones;
              // the array grows by one copy per public method found.
              for( int i = 0; i < methodObjects.length; i++ ) {
                  if( Modifier.isPublic( methodObjects[i].getModifiers() ) ) {
                      MethodDescriptor[] temp = new MethodDescriptor[methods.length + 1];
                      System.arraycopy( methods, 0, temp, 0, methods.length );
                      temp[ methods.length ] = new MethodDescriptor( methodObjects[i] );
                      methods = temp;
                  }
              }

              return methods;
        }

        public PropertyDescriptor[] getPropertyDescriptors(){
            try {
                // A null write method makes connected, error and version read-only; a missing
                // getter or setter raises IntrospectionException, rethrown as Error.
                PropertyDescriptor connected= new PropertyDescriptor ("connected", beanClass, "isConnected",  null);
                PropertyDescriptor error = new PropertyDescriptor ("error", beanClass, "getError",  null);
                PropertyDescriptor port = new PropertyDescriptor ("port", beanClass, "getPort", "setPort");
                PropertyDescriptor remotehost = new PropertyDescriptor ("remotehost", beanClass, "getRemoteHost", "setRemoteHost");
                PropertyDescriptor timeout = new PropertyDescriptor ("timeout", beanClass, "getTimeout", "setTimeout");
                PropertyDescriptor version = new PropertyDescriptor ("version", beanClass, "getVersion",  null);
                PropertyDescriptor rv[] = {connected, error, port, remotehost, timeout, version};
                return(rv);
            } catch (IntrospectionException e) {
                throw new Error(e.toString());
            }
        }
}
