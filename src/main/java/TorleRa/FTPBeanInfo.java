/*
 * Describes the FTP class to JavaBeans introspection, loading it by name and exposing only the
 * public methods FTP declares itself, with nothing inherited.
 */
package TorleRa;

import java.beans.BeanDescriptor;
import java.beans.MethodDescriptor;
import java.beans.SimpleBeanInfo;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class FTPBeanInfo extends SimpleBeanInfo
{

   public BeanDescriptor getBeanDescriptor()
   {
      BeanDescriptor bDesp=new BeanDescriptor(FTPBeanClass);
      return bDesp;
   }
   
   /**
    * Grows the result by one array copy per public method, so n public methods cost n copies;
    * returns null if reflection is refused.
    */
   public MethodDescriptor[] getMethodDescriptors()
   {
      MethodDescriptor comMethodArray[] = new MethodDescriptor[0];
      MethodDescriptor[] MD1=null;
      Method m[]=null;
      try
      {
         m = FTPBeanClass.getDeclaredMethods();
      }
      catch (SecurityException e)
      {
         System.out.println("FTP: "+e.getMessage());
         return null;
      }
      for(int i=0;i<m.length;i++)
      {
         if(Modifier.isPublic(m[i].getModifiers()))
         {
            MD1 = new MethodDescriptor[comMethodArray.length+1];
            System.arraycopy(comMethodArray,0,MD1,0,comMethodArray.length);
            MD1[comMethodArray.length] = new MethodDescriptor(m[i]);
            comMethodArray=MD1;
         }
      }
      return comMethodArray;
   }
   /**
    * Turns ClassNotFoundException into NoClassDefFoundError so the lookup can run inside a static
    * initializer.
    */
   static Class classForName(String dotSpecName)
   {
      try
      {
         return Class.forName(dotSpecName);
      }
      catch(ClassNotFoundException e)
      {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
   
   /**
    * cachedFtpClass is still null when this initializer runs, so the class is looked up by name
    * once and stored in both fields.
    */
   private static final Class FTPBeanClass=FTPBeanInfo.cachedFtpClass!=null?FTPBeanInfo.cachedFtpClass:(FTPBeanInfo.cachedFtpClass=classForName("TorleRa.FTP"));
   static Class cachedFtpClass;
}
