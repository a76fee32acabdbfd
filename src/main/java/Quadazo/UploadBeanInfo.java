/*
 * Supplies JavaBeans metadata for Quadazo.Upload, which is loaded by name into a static field that
 * every descriptor method reads. It describes that class's own public methods and two properties
 * whose getter and setter names are given explicitly.
 */
package Quadazo;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class UploadBeanInfo extends SimpleBeanInfo
{

	static Class classForName(java.lang.String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (java.lang.ClassNotFoundException e)
		{
			// Turns the checked lookup failure into an Error, so a missing Upload class fails
			// initialization of this class.
			throw new java.lang.NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * The cache field, declared below, is still null here, so the class is looked up by name and
	 * stored in both fields.
	 */
	private static final java.lang.Class UploadBeanClass = (UploadBeanInfo.uploadClassCache != null) ? UploadBeanInfo.uploadClassCache : (UploadBeanInfo.uploadClassCache = classForName("Quadazo.Upload"));
	static Class uploadClassCache;

public java.beans.BeanDescriptor getBeanDescriptor() 
{
	return new BeanDescriptor(UploadBeanClass);
}

public MethodDescriptor[] getMethodDescriptors()
{
	// Suck in the public methods
	MethodDescriptor[] methods = new MethodDescriptor[0];
	Method[] allMethods = null;

	try 
	{
		allMethods = UploadBeanClass.getDeclaredMethods();
	} 
	catch (SecurityException e) 
	{
		System.out.println("Upload: " + e.getMessage());
		return null;
	}
	// Examine all methods
	for (int i=0; i<allMethods.length; i++)
	{
		// Only interested in public ones
		if (Modifier.isPublic(allMethods[i].getModifiers()))
		{
			// Grows the array by one per public method; inherited methods never appear because
			// getDeclaredMethods omits them.
			MethodDescriptor[] tmpMethods = new MethodDescriptor[methods.length + 1];
			System.arraycopy(methods, 0, tmpMethods, 0, methods.length);
			tmpMethods[methods.length] = new MethodDescriptor(allMethods[i]);
			methods = tmpMethods;
		}
	}
	return methods;
}

public PropertyDescriptor[] getPropertyDescriptors() 
{
	PropertyDescriptor[] pds = new PropertyDescriptor[2];

	try
	{
		pds[0] = new PropertyDescriptor("MaxSize", UploadBeanClass, "getMaxSize", "setMaxSize");
		pds[1] = new PropertyDescriptor("OverwriteFiles", UploadBeanClass, "getOverWriteFiles", "setOverWriteFiles");
	}
	catch (IntrospectionException e)
	{
		System.out.println(e.getMessage());
		// A null result tells the Introspector to fall back to reflection for properties.
		return null;
	}
	return pds;
}
}
