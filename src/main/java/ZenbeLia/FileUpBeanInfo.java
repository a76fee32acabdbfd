/*
 * Supplies JavaBeans introspection data for FileUp: a bean descriptor, descriptors for the public
 * methods FileUp itself declares, and sixteen property descriptors that bind property names to its
 * getters and setters. The FileUp class is looked up when this class is initialized and kept in a
 * static field that every descriptor method reads. Introspection failures are printed and answered
 * with null rather than thrown.
 */
package ZenbeLia;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Provides introspection of the ZenbeLia FileUp class.
 *
 */
public class FileUpBeanInfo extends SimpleBeanInfo {
   static Class fileUpClassCache;

   /**
    * Reuses fileUpClassCache if it is already set; otherwise loads FileUp by name and stores it
    * there as well.
    */
   private final static Class FileUpBeanClass = (fileUpClassCache != null) ? fileUpClassCache: (fileUpClassCache = loadClass("ZenbeLia.FileUp"));

   // Loads the named class.
   static Class loadClass (String s)
   {
      try {
         return Class.forName(s);
      } catch (ClassNotFoundException e) {
         // Rethrown as an Error, so a missing FileUp class makes initialization of this class fail
         // instead of leaving a null class.
         throw new NoClassDefFoundError(e.getMessage());
      }
   }


   /**
    * public BeanDescriptor getBeanDescriptor()  The BeanDescriptor
    * of the FileUp class.
    */
   public java.beans.BeanDescriptor getBeanDescriptor() {
      return new BeanDescriptor(FileUpBeanClass);
   }//end BeanDescriptor()

   
   /**
    * public MethodDescriptor[] getMethodDescriptors()  The method descriptors
    * of the public methods declared by the FileUp class.
    */
   public java.beans.MethodDescriptor[] getMethodDescriptors() {
	      MethodDescriptor eventSetDescriptors[] = {};
	      MethodDescriptor helper[] = null;

	      Method[] m;
	   
	      try {
	      	 // Only methods declared in FileUp are listed; public methods it inherits from
	      	 // IASPContext get no descriptor.
	      	 m = FileUpBeanClass.getDeclaredMethods();
	      } catch (SecurityException e) {
		        System.out.println("FileUp: " + e.getMessage());
		        return null;
		     }
	      
	      for (int i = 0; i < m.length; i++) {
		         int modifiers = m[i].getModifiers();
		         if (Modifier.isPublic(modifiers)) {
	                     // The array grows by one slot per public method and the earlier entries
	                     // are copied over, so three public methods give a length-3 result.
	                     helper = new MethodDescriptor[eventSetDescriptors.length
											+ 1];
			     System.arraycopy(eventSetDescriptors, 0, helper, 0, eventSetDescriptors.length);
			     helper[eventSetDescriptors.length] = new MethodDescriptor(m[i]);
			     eventSetDescriptors = helper;
		      }
		   }
	      
	      // With no public methods this is the empty starting array, not null.
	      return eventSetDescriptors;
	   }


   /*
    * public PropertyDescriptor[] getPropertyDescriptors()  The property descriptors
    * of the FileUp class.
    */
   public java.beans.PropertyDescriptor[] getPropertyDescriptors() {
      // Sixteen slots, one for each descriptor below, so none is left null on success.
      PropertyDescriptor[] pd = new PropertyDescriptor[16];
      
      try {
         // getter/setter methods for each property
         pd[0]= new PropertyDescriptor("Path", FileUpBeanClass, "getPath", "setPath");
         pd[1]= new PropertyDescriptor("MaxBytes", FileUpBeanClass, "getMaxBytes", "setMaxBytes");
         pd[2]= new PropertyDescriptor("OverWriteFiles", FileUpBeanClass, "getOverWriteFiles", "setOverWriteFiles");
         // A null setter name makes the property read-only.
         pd[3]= new PropertyDescriptor("TotalBytes", FileUpBeanClass, "getTotalBytes", null);
         pd[4]= new PropertyDescriptor("ContentDisposition", FileUpBeanClass, "getContentDisposition", null);
         pd[5]= new PropertyDescriptor("Error", FileUpBeanClass, "getError", null);
         pd[6]= new PropertyDescriptor("ContentType", FileUpBeanClass, "getContentType", null);
         pd[7]= new PropertyDescriptor("ServerName", FileUpBeanClass, "getServerName", null);
         pd[8]= new PropertyDescriptor("UserFileName", FileUpBeanClass, "getUserFileName", null);
         pd[9]= new PropertyDescriptor("IsEmpty", FileUpBeanClass, "getIsEmpty", null);
         pd[10]= new PropertyDescriptor("UseLastDateModified", FileUpBeanClass, "getUseDateLastModified", "setUseDateLastModified");
         pd[11]= new PropertyDescriptor("ContentTransferEncoding", FileUpBeanClass, "getContentTransferEncoding", null);
         pd[12]= new PropertyDescriptor("LastDateModified", FileUpBeanClass, "getDateLastModified", null);
         pd[13]= new PropertyDescriptor("LastDateModifiedUTC", FileUpBeanClass, "getDateLastModifiedUTC", null);
         pd[14]= new PropertyDescriptor("Count", FileUpBeanClass, "getCount", null);
         // The read method is looked up with no parameters, so this binds getItem(), which returns
         // an empty string, not getItem(String).
         pd[15]= new PropertyDescriptor("Item", FileUpBeanClass, "getItem",null);
         
         return pd;

      }catch (IntrospectionException e) {
           // One bad descriptor discards all of them, and null is returned instead of a partial
           // array.
           System.out.println(e.getMessage());
           return null;
      }
   }
}
