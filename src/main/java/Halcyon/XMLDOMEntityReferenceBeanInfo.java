/*
 * Describes the XMLDOMEntityReference bean to JavaBeans introspection through a bean descriptor,
 * property descriptors that name each accessor method explicitly, and method descriptors found by
 * reflection. Compared with the entity descriptor, it has no notationName, publicId or systemId
 * properties. Class objects come from classForName and are cached in static fields on first use. A
 * missing class, accessor or method surfaces as an unchecked Error instead of a partial result.
 */
package Halcyon;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class XMLDOMEntityReferenceBeanInfo extends SimpleBeanInfo {


  /**
   * Runs during class initialization while entityReferenceClass is still null, so the class is
   * loaded and cached in both fields.
   */
  private static final Class BeanClass =
    XMLDOMEntityReferenceBeanInfo.entityReferenceClass == null
    ? XMLDOMEntityReferenceBeanInfo.entityReferenceClass
    = classForName("Halcyon.XMLDOMEntityReference")
    : XMLDOMEntityReferenceBeanInfo.entityReferenceClass;

  public XMLDOMEntityReferenceBeanInfo() {
  }

  /**
   * Cache of loaded Class objects; a null field triggers a lookup in the conditional expressions
   * below.
   */
  static Class entityReferenceClass, stringClass, nodeClass;
  public BeanDescriptor getBeanDescriptor()  {
    return new BeanDescriptor(BeanClass);
  } 


  /**
   * Explicit accessor names are needed because the bean's getters keep a lowercase first letter
   * after "get" (for example getbaseName), which default introspection naming would not match. A
   * null setter name makes a property read-only, so dataType, nodeTypedValue, nodeValue and text
   * are the only writable properties. The size 22 must match the number of assignments below.
   */
  public PropertyDescriptor[] getPropertyDescriptors() {
    PropertyDescriptor[] result = new PropertyDescriptor[22];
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
      result[14] = new PropertyDescriptor("ownerDocument", BeanClass, "getownerDocument", null);
      result[15] = new PropertyDescriptor("parentNode", BeanClass, "getparentNode", null);
      result[16] = new PropertyDescriptor("parsed", BeanClass, "getparsed", null);
      result[17] = new PropertyDescriptor("prefix", BeanClass, "getprefix", null);
      result[18] = new PropertyDescriptor("previousSibling", BeanClass, "getpreviousSibling", null);
      result[19] = new PropertyDescriptor("specified", BeanClass, "getspecified", null);
      result[20] = new PropertyDescriptor("text", BeanClass, "gettext", "settext");
      result[21] = new PropertyDescriptor("xml", BeanClass, "getxml", null);
    } catch (IntrospectionException e) {
      e.printStackTrace();
      // Any IntrospectionException means an accessor named above does not exist on the bean. It is
      // printed, then rethrown as an Error so no partly filled array escapes.
      throw new Error(e.toString());
    }
    return result;
  }

  /**
   * getMethod matches exact parameter types. For example, removeChild is found only through an
   * array holding XMLDOMNode itself, and cloneNode only through the primitive boolean type.
   */
  public MethodDescriptor[] getMethodDescriptors() {
    Class[] boolean_0ArgClasses = new Class[0];
    Class[] boolean_1ArgClasses = {boolean.class };
    // On first use the String class is loaded and stored in stringClass; later calls reuse the
    // cached value.
    Class[] string_1ArgClasses = {stringClass == null ? XMLDOMEntityReferenceBeanInfo.stringClass = classForName("java.lang.String") : stringClass };
    Class[] node_1ArgClasses = {nodeClass == null ? XMLDOMEntityReferenceBeanInfo.nodeClass = classForName("Halcyon.XMLDOMNode") : nodeClass };

    Class[] string_2ArgClasses = {stringClass == null ? XMLDOMEntityReferenceBeanInfo.stringClass = classForName("java.lang.String") : stringClass, stringClass == null ? XMLDOMEntityReferenceBeanInfo.stringClass = classForName("java.lang.String") : stringClass };
    Class[] node_2ArgClasses = {nodeClass == null ? XMLDOMEntityReferenceBeanInfo.nodeClass = classForName("Halcyon.XMLDOMNode") : nodeClass, nodeClass == null ? XMLDOMEntityReferenceBeanInfo.nodeClass = classForName("Halcyon.XMLDOMNode") : nodeClass };

    // One slot for each lookup below, filled in the same order.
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
    } catch (NoSuchMethodException e) {
      // A method missing from the bean stops introspection with an Error that carries the method
      // name.
      throw new Error(e.toString());
    }
    return result;
  }
  /**
   * Turns the checked lookup failure into NoClassDefFoundError so callers in initializers and
   * expressions need no try block.
   */
  static Class classForName(String className) {
    try { return Class.forName(className); }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
