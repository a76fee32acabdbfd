package Quadazo;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class AspGridBeanInfo extends SimpleBeanInfo
{
  // The described bean class, loaded by name and cached
  private static final Class GridBeanClass =
          (AspGridBeanInfo.aspGridClassCache != null) ? AspGridBeanInfo.aspGridClassCache : (AspGridBeanInfo.aspGridClassCache = loadClass("Quadazo.AspGrid"));

  /**
   * Read by the GridBeanClass initializer above, before this declaration is reached. Static fields
   * start as null, so that first read always finds null, loads the class and stores it here.
   */
  static Class aspGridClassCache;

  /**
   * Turns a failed lookup into an Error, which may be thrown from a static initializer where the
   * checked ClassNotFoundException may not.
   */
  static Class loadClass(String clazz)
  {
    try
    {
      return Class.forName(clazz);
    }
    catch(ClassNotFoundException e)
    {
      // Errors thrown during static initialization propagate unchanged, so a missing
      // Quadazo.AspGrid makes this BeanInfo class itself fail to initialize.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Gets the bean's <code>BeanDescriptor</code>.
   *
   * @return BeanDescriptor for the grid bean class.
   */
  public BeanDescriptor getBeanDescriptor()
  {
    return new BeanDescriptor(GridBeanClass);
  }

  /**
   * Gets the bean's <code>MethodDescriptor</code>s.
   *
   * @return An array of MethodDescriptors describing the public methods
   * declared by the bean, or null if they cannot be accessed.
   */
  public MethodDescriptor[] getMethodDescriptors()
  {
    // Starts empty, so a class with no public declared methods yields a zero-length array rather
    // than null.
    MethodDescriptor[] _tmpList = new MethodDescriptor[0];
    Method[] _methods;
    // Only methods declared on the class itself; inherited public methods are not listed. Their
    // order is whatever reflection returns, which is unspecified.
    try {_methods = GridBeanClass.getDeclaredMethods();}
    catch (SecurityException e)
    {
      System.out.println("Grid: " + e.getMessage());
      // Null from a BeanInfo method tells the Introspector to fall back to its own reflection for
      // methods.
      return null;
    }
    for (int _i = 0; _i < _methods.length; _i++)
      if (Modifier.isPublic(_methods[_i].getModifiers()))
      {
        // Grows the array by one per public method, copying all earlier entries each time. For
        // example, 3 public methods allocate arrays of length 1, 2 and 3.
        MethodDescriptor[] _newList = new MethodDescriptor[_tmpList.length + 1];
        System.arraycopy(_tmpList, 0, _newList, 0, _tmpList.length);
        _newList[_tmpList.length] = new MethodDescriptor(_methods[_i]);
        _tmpList = _newList;
      }
    return _tmpList;
  }

  /**
   * Gets the bean's <code>PropertyDescriptor</code>s.
   *
   * @return An array of PropertyDescriptors describing the editable
   * properties supported by this bean, or null if introspection fails.
   */
  public PropertyDescriptor[] getPropertyDescriptors()
  {
    // The length must equal the number of slots filled below. An unassigned slot would stay null
    // inside the returned array.
    PropertyDescriptor[] rv = new PropertyDescriptor[19];
    try
    {
      // Each constructor checks by reflection that the named accessors exist with matching types.
      // Any mismatch throws, and the whole array is discarded.
      rv[0] = new PropertyDescriptor("SQL", GridBeanClass, "getSQL","setSQL");
      // A null getter name makes FileName write-only to builder tools.
      rv[1] = new PropertyDescriptor("FileName", GridBeanClass, null, "setFileName");
      rv[2] = new PropertyDescriptor("FormName", GridBeanClass, "getFormName", "setFormName");
      rv[3] = new PropertyDescriptor("NumberOnPage", GridBeanClass, "getNumberOnPage","setNumberOnPage");
      rv[4] = new PropertyDescriptor("CanAppend", GridBeanClass, "getCanAppend", "setCanAppend");
      rv[5] = new PropertyDescriptor("CanEdit", GridBeanClass, "getCanEdit", "setCanEdit");
      rv[6] = new PropertyDescriptor("CanDelete", GridBeanClass, "getCanDelete","setCanDelete");
      rv[7] = new PropertyDescriptor("ShowHeader", GridBeanClass, "getShowHeader", "setShowHeader");
      rv[8] = new PropertyDescriptor("UseImageButtons", GridBeanClass, "getUseImageButtons","setUseImageButtons");
      rv[9] = new PropertyDescriptor("MaxRows", GridBeanClass, "getMaxRows", "setMaxRows");
      rv[10] = new PropertyDescriptor("ImagePath", GridBeanClass, "getImagePath", "setImagePath");
      rv[11] = new PropertyDescriptor("ExtraFormItems", GridBeanClass, "getExtraFormItems", "setExtraFormItems");
      rv[12] = new PropertyDescriptor("SQLBeforeInsert", GridBeanClass, "getSQLBeforeInsert", "setSQLBeforeInsert");
      rv[13] = new PropertyDescriptor("SQLAfterInsert", GridBeanClass, "getSQLAfterInsert","setSQLAfterInsert");
      rv[14] = new PropertyDescriptor("SQLBeforeDelete", GridBeanClass, "getSQLBeforeDelete","setSQLBeforeDelete");
      rv[15] = new PropertyDescriptor("SQLAfterDelete", GridBeanClass, "getSQLAfterDelete","setSQLAfterDelete");
      rv[16] = new PropertyDescriptor("SQLBeforeUpdate", GridBeanClass, "getSQLBeforeUpdate", "setSQLBeforeUpdate");
      rv[17] = new PropertyDescriptor("SQLAfterUpdate", GridBeanClass, "getSQLAfterUpdate", "setSQLAfterUpdate");
      rv[18] = new PropertyDescriptor("DeleteButtonOnClick", GridBeanClass,null, "setDeleteButtonOnClick");
      return rv;
    }
    catch(IntrospectionException e)
    {
      System.out.println(e.getMessage());
      // Null makes the Introspector derive the properties itself from getter and setter names.
      return null;
    }
  }
}
