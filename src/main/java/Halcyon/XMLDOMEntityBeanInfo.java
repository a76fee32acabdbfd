/*
 * Describes the XMLDOMEntity bean to JavaBeans introspection through a bean descriptor, property
 * descriptors that name each accessor method explicitly, and method descriptors looked up by
 * reflection from arrays of parameter types. Class objects come from classForName and are cached
 * in static fields the first time they are needed, then reused. Any class, accessor or method that
 * cannot be found becomes an unchecked Error, so introspection fails outright instead of returning
 * a partly filled array.
 */
package Halcyon;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class XMLDOMEntityBeanInfo extends SimpleBeanInfo {

  /**
   * Set during class initialization. entityClass has no initializer, so it is still null here, the
   * lookup runs, and the loaded class is stored in entityClass as well as in BeanClass.
   */
  private static final Class BeanClass =
    XMLDOMEntityBeanInfo.entityClass == null
    ? XMLDOMEntityBeanInfo.entityClass
    = classForName("Halcyon.XMLDOMEntity")
    : XMLDOMEntityBeanInfo.entityClass;


  public XMLDOMEntityBeanInfo() {
  }

  /**
   * Cache of loaded Class objects, filled by the conditional expressions in this class; null means
   * the class has not been looked up yet.
   */
  static Class entityClass, stringClass, nodeClass;

  public BeanDescriptor getBeanDescriptor() {
    return new BeanDescriptor(BeanClass);
  }


  /**
   * Each property is paired with explicit accessor names because the bean's getters keep the
   * property's lowercase first letter after "get" (for example getattributes), which default
   * introspection naming would not find. A null write-method name makes a property read-only, so
   * only dataType, nodeTypedValue, nodeValue and text get setters. The array size must equal the
   * number of assignments, or trailing slots stay null.
   */
  public PropertyDescriptor[] getPropertyDescriptors() {
    PropertyDescriptor[] result = new PropertyDescriptor[25];
    try {
      result[0] = new PropertyDescriptor("attributes", BeanClass, "getattributes", null);
      result[1] = new PropertyDescriptor("baseName", BeanClass, "getbaseName", null);
      result[2] = new PropertyDescriptor("childNodes", BeanClass, "getchildNodes", null);
      result[3] = new PropertyDescriptor("dataType", BeanClass, "getdataType", "setdataType");
      result[4] = new PropertyDescriptor("definition", BeanClass, "getdefinition", null);
      result[5] = new PropertyDescriptor("firstChild", BeanClass, "getfirstChild", null);
      result[6] = new PropertyDescriptor("lastChild", BeanClass, "getlastChild", null);
      result[7] = new PropertyDescriptor("namespaceURI", BeanClass, "getnamespaceURI", null);
      result[8] = new PropertyDescriptor("nextSibling", BeanClass, "getnextSibling", null);
      result[9] = new PropertyDescriptor("nodeName", BeanClass, "getnodeName", null);
      result[10] = new PropertyDescriptor("nodeType", BeanClass, "getnodeType", null);
      result[11] = new PropertyDescriptor("nodeTypedValue", BeanClass, "getnodeTypedValue", "setnodeTypedValue");
      result[12] = new PropertyDescriptor("nodeTypeString", BeanClass, "getnodeTypeString", null);
      result[13] = new PropertyDescriptor("nodeValue", BeanClass, "getnodeValue", "setnodeValue");
      result[14] = new PropertyDescriptor("notationName", BeanClass, "getnotationName", null);
      result[15] = new PropertyDescriptor("ownerDocument", BeanClass, "getownerDocument", null);
      result[16] = new PropertyDescriptor("parentNode", BeanClass, "getparentNode", null);
      result[17] = new PropertyDescriptor("parsed", BeanClass, "getparsed", null);
      result[18] = new PropertyDescriptor("prefix", BeanClass, "getprefix", null);
      result[19] = new PropertyDescriptor("previousSibling", BeanClass, "getpreviousSibling", null);
      result[20] = new PropertyDescriptor("publicId", BeanClass, "getpublicId", null);
      result[21] = new PropertyDescriptor("specified", BeanClass, "getspecified", null);
      result[22] = new PropertyDescriptor("systemId", BeanClass, "getsystemId", null);
      result[23] = new PropertyDescriptor("text", BeanClass, "gettext", "settext");
      result[24] = new PropertyDescriptor("xml", BeanClass, "getxml", null);
    }
    catch (IntrospectionException e) {
      // Reaching this means an accessor named above does not exist on the bean. Rethrowing it as
      // an Error stops introspection with the cause text instead of returning partial descriptors.
      e.printStackTrace();
      throw new Error(e.toString());
    }
    return result;
  }

  /**
   * getMethod matches exact declared parameter types, so each array must list the types exactly as
   * the bean declares them. For example, appendChild is found only through an array holding
   * XMLDOMNode itself, not a subclass of it.
   */
  public MethodDescriptor[] getMethodDescriptors()
  {
    // The empty array matches a method with no parameters, which is how hasChildNodes is found.
    Class[] boolean_0ArgClasses = new Class[0];
    Class[] boolean_1ArgClasses = {boolean.class };
    // Each conditional loads the class on first use, caches it in the static field, and reuses the
    // cached value on later calls.
    Class[] string_1ArgClasses = {stringClass == null ? XMLDOMEntityBeanInfo.stringClass = classForName("java.lang.String") : stringClass };
    Class[] node_1ArgClasses = {nodeClass == null ? XMLDOMEntityBeanInfo.nodeClass = classForName("Halcyon.XMLDOMNode") : nodeClass };
    Class[] string_2ArgClasses = {stringClass == null ? XMLDOMEntityBeanInfo.stringClass = classForName("java.lang.String") : stringClass, stringClass == null ? XMLDOMEntityBeanInfo.stringClass = classForName("java.lang.String") : stringClass };
    Class[] node_2ArgClasses = {nodeClass == null ? XMLDOMEntityBeanInfo.nodeClass = classForName("Halcyon.XMLDOMNode") : nodeClass, nodeClass == null ? XMLDOMEntityBeanInfo.nodeClass = classForName("Halcyon.XMLDOMNode") : nodeClass };

    // Ten slots, one for each lookup below, in the same order.
    MethodDescriptor[] result = new MethodDescriptor[10];
    try {
      result[0] = new MethodDescriptor(BeanClass.getMethod("appendChild", node_1ArgClasses));
      result[1] = new MethodDescriptor(BeanClass.getMethod("cloneNode", boolean_1ArgClasses));
      result[2] = new MethodDescriptor(BeanClass.getMethod("hasChildNodes", boolean_0ArgClasses));
      result[3] = new MethodDescriptor(BeanClass.getMethod("insertBefore", node_2ArgClasses));
      result[4] = new MethodDescriptor(BeanClass.getMethod("removeChild", node_1ArgClasses));
      result[5] = new MethodDescriptor(BeanClass.getMethod("replaceChild", node_2ArgClasses));
      result[6] = new MethodDescriptor(BeanClass.getMethod("selectNodes", string_1ArgClasses));
      result[7] = new MethodDescriptor(BeanClass.getMethod("selectSingleNode", string_1ArgClasses));
      result[8] = new MethodDescriptor(BeanClass.getMethod("transformNode", node_1ArgClasses));
      result[9] = new MethodDescriptor(BeanClass.getMethod("transformNodeToObject", node_2ArgClasses));
    }
    catch (NoSuchMethodException e) {
      // A missing method means the bean and this descriptor list disagree, and it is reported as
      // an unchecked Error.
      throw new Error(e.toString());
    }
    return result;
  }
  /**
   * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so lookups
   * can sit inside field initializers and conditional expressions without try blocks.
   */
  static Class classForName(String className) {
    try { return Class.forName(className); }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
