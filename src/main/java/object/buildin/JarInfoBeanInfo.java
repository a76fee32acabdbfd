package object.buildin;

import java.beans.MethodDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * BeanInfo for the class JarInfo.
 *
 */
public class JarInfoBeanInfo extends SimpleBeanInfo
{
  /** Holds class reference for class JarInfo */
  public static final Class jarInfoClass =
    JarInfoBeanInfo.jarInfoClassCache == null ? JarInfoBeanInfo.jarInfoClassCache =
    classForName("object.buildin.JarInfo") : JarInfoBeanInfo.jarInfoClassCache;

  /** Holds class reference for class JarInfo */
  public static Class jarInfoClassCache;

  /** Holds class reference for class String, loaded on first use */
  public static Class stringClassCache;

  /**
   * Resolves a class by name. A missing class becomes a NoClassDefFoundError, so callers never
   * receive null.
   */
  public static Class classForName(final String name)
  {
    try
    {
      final Class c = Class.forName(name);
      return c;
    }
    catch (final ClassNotFoundException ex)
    {
      // the named class doesn't exist
      throw new java.lang.NoClassDefFoundError(ex.getMessage());
    }
  }

  public MethodDescriptor[] getMethodDescriptors()
  {
    try
    {
      // The String class is looked up once and kept in stringClassCache for later calls.
      final Class[] paramString = { stringClassCache != null ?
        stringClassCache : (stringClassCache = classForName(
          "java.lang.String")) };
      final Class[] paramint = { int.class };

      // Every listed method must exist on JarInfo with exactly these parameter types. If any
      // lookup fails, the catch below swallows it and the method returns null instead of a partial
      // array.
      return(new MethodDescriptor[]
                {
                  new MethodDescriptor(jarInfoClass.getDeclaredMethod("getBeanInfo",
                      null)), new MethodDescriptor(jarInfoClass.getDeclaredMethod(
                      "getBeanInfo", paramString)),
                  new MethodDescriptor(jarInfoClass.getDeclaredMethod("getInstance", paramString)),
                  new MethodDescriptor(jarInfoClass.getDeclaredMethod("getBeanInfo", paramint)),

                  new MethodDescriptor(jarInfoClass.getDeclaredMethod("getCount", null)),
                  new MethodDescriptor(jarInfoClass.getDeclaredMethod("getName", paramint))
                });
    }
    catch (final Exception ex)
    {
      // any reflection failure yields no descriptors
    }
    // Null tells the bean introspector to fall back to its default method analysis.
    return null;
  }
}
