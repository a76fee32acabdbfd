/*
 * Describes Cell1 to java.beans introspection: a bean descriptor, the public methods Cell1
 * declares, and a fixed list of eleven properties mapped to named accessors. The Cell1 class
 * object is loaded by name once, during this class's static initialization, and shared by all
 * three methods. Security and introspection failures print the message and return null instead of
 * an array.
 */
package Quadazo;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class Cell1BeanInfo extends SimpleBeanInfo
{
  // The described bean class, loaded by name and cached
  private static final Class Cell1BeanClass =
          (Cell1BeanInfo.cell1ClassCache != null) ? Cell1BeanInfo.cell1ClassCache : (Cell1BeanInfo.cell1ClassCache = loadClass("Quadazo.Cell1"));

  /**
   * Static fields initialize in text order, so this is still null when Cell1BeanClass is set
   * above; loadClass therefore runs once and its result is stored in both fields.
   */
  static Class cell1ClassCache;

  /**
   * Same load-and-wrap pattern as the grid BeanInfo. A missing Quadazo.Cell1 fails initialization
   * of this class with NoClassDefFoundError.
   */
  static Class loadClass(String clazz)
  {
    try
    {
      return Class.forName(clazz);
    }
    catch(ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  public BeanDescriptor getBeanDescriptor()
  {
    return new BeanDescriptor(Cell1BeanClass);
  }
  /**
   * getDeclaredMethods skips inherited methods, so only Cell1's own public methods are listed, 21
   * for the class as shown (11 getters, 10 setters); the array grows by one copy per match.
   */
  public MethodDescriptor[] getMethodDescriptors()
  {
    MethodDescriptor[] _tmpList = new MethodDescriptor[0];
    Method[] _methods;
    try {_methods = Cell1BeanClass.getDeclaredMethods();}
    catch (SecurityException e)
    {
      System.out.println("Cell1BeanClass: " + e.getMessage());
      return null;
    }
    for (int _i = 0; _i < _methods.length; _i++)
    {
      if (Modifier.isPublic(_methods[_i].getModifiers()))
      {
        MethodDescriptor[] _newList = new MethodDescriptor[_tmpList.length + 1];
        System.arraycopy(_tmpList, 0, _newList, 0, _tmpList.length);
        _newList[_tmpList.length] = new MethodDescriptor(_methods[_i]);
        _tmpList = _newList;
      }
    }
    return _tmpList;
  }
  public PropertyDescriptor[] getPropertyDescriptors()
  {
    // The size must equal the number of entries filled below, or unfilled slots stay null.
    PropertyDescriptor[] rv = new PropertyDescriptor[11];
    try
    {
      rv[0] = new PropertyDescriptor("NoWrap", Cell1BeanClass, "getNoWrap", "setNoWrap");
      rv[1] = new PropertyDescriptor("Align", Cell1BeanClass, "getAlign", "setAlign");
      rv[2] = new PropertyDescriptor("VAlign", Cell1BeanClass, "getVAlign", "setVAlign");
      rv[3] = new PropertyDescriptor("Width", Cell1BeanClass, "getWidth", "setWidth");
      rv[4] = new PropertyDescriptor("Height", Cell1BeanClass, "getHeight", "setHeight");
      rv[5] = new PropertyDescriptor("BGColor", Cell1BeanClass, "getBGColor", "setBGColor");
      // Exposes the CClass field under the property name Class by naming its accessors explicitly.
      rv[6] = new PropertyDescriptor("Class", Cell1BeanClass, "getCClass", "setCClass");
      rv[7] = new PropertyDescriptor("InputSize", Cell1BeanClass, "getInputSize", "setInputSize");
      rv[8] = new PropertyDescriptor("InputMaxLength", Cell1BeanClass, "getInputMaxLength", "setInputMaxLength");
      // A null read method makes this property write-only here, even though Cell1 declares
      // getInputUserAttributes.
      rv[9] = new PropertyDescriptor("InputUserAttributes", Cell1BeanClass, null, "setInputUserAttributes");
      // Read-only, since Cell1 has no setFont.
      rv[10] = new PropertyDescriptor("Font", Cell1BeanClass, "getFont", null);
      return rv;
    }
    catch(IntrospectionException e)
    {
      System.out.println(e.getMessage());
      return null;
    }
  }
}
