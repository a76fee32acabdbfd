/*
 * Supplies JavaBeans introspection metadata for the class named Halcyon.XMLDOMCDATASection: a bean
 * descriptor, 24 property descriptors and 16 method descriptors. The Class objects it needs are
 * looked up by name through loadClass and cached in static fields, so later calls reuse them. Each
 * time a descriptor array is built, its accessor and method names are checked against the bean
 * class. Any mismatch surfaces as an Error rather than a checked exception.
 */
package Halcyon;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class XMLDOMCDATASectionBeanInfo
    extends SimpleBeanInfo
{
  /**
   * Resolved once during class initialization. Static fields initialize in textual order and
   * cdataSectionClass below has no initializer, so it is still null here. loadClass therefore
   * always runs, and it also fills that cache.
   */
  private static final Class<?> beanClass = XMLDOMCDATASectionBeanInfo.cdataSectionClass == null ? (XMLDOMCDATASectionBeanInfo.cdataSectionClass = loadClass("Halcyon.XMLDOMCDATASection")) : XMLDOMCDATASectionBeanInfo.cdataSectionClass;
  /**
   * Lazily filled Class caches used by the ternaries below; each stays null until its name is
   * first looked up.
   */
  static Class<?> cdataSectionClass;
  static Class<?> xmlDomNodeClass;
  static Class<?> stringClass;

  public BeanDescriptor getBeanDescriptor()
  {
    return new BeanDescriptor(beanClass);
  }

  public PropertyDescriptor[] getPropertyDescriptors()
  {
    // Sized for exactly the 24 entries at indices 0 to 23; adding a property needs a larger array
    // or the store throws ArrayIndexOutOfBoundsException.
    PropertyDescriptor[] descs = new PropertyDescriptor[24];
    try {
      // A null write-method name makes the property read-only; the constructor still checks that
      // the named getter exists on beanClass and throws IntrospectionException if not.
      descs[0] = new PropertyDescriptor("attributes", beanClass, "getAttributes", null);

      descs[1] = new PropertyDescriptor("childNodes", beanClass, "getChildNodes", null);

      // Read-write: both getData and setData must exist, and the setter's parameter type must
      // match the getter's return type.
      descs[2] = new PropertyDescriptor("data", beanClass, "getData", "setData");

      descs[3] = new PropertyDescriptor("firstChild", beanClass, "getFirstChild", null);

      descs[4] = new PropertyDescriptor("lastChild", beanClass, "getLastChild", null);

      descs[5] = new PropertyDescriptor("length", beanClass, "getLength", null);

      descs[6] = new PropertyDescriptor("nextSibling", beanClass, "getNextSibling", null);

      descs[7] = new PropertyDescriptor("nodeName", beanClass, "getNodeName", null);

      descs[8] = new PropertyDescriptor("nodeType", beanClass, "getNodeType", null);

      descs[9] = new PropertyDescriptor("nodeValue", beanClass, "getNodeValue", "setNodeValue");

      descs[10] = new PropertyDescriptor("ownerDocument", beanClass, "getOwnerDocument", null);

      descs[11] = new PropertyDescriptor("parentNode", beanClass, "getParentNode", null);

      descs[12] = new PropertyDescriptor("previousSibling", beanClass, "getPreviousSibling", null);

      descs[13] = new PropertyDescriptor("baseName", beanClass, "getBaseName", null);

      descs[14] = new PropertyDescriptor("dataType", beanClass, "getDataType", "setDataType");

      descs[15] = new PropertyDescriptor("definition", beanClass, "getDefinition", null);

      descs[16] = new PropertyDescriptor("namespaceURI", beanClass, "getNamespaceURI", null);

      descs[17] = new PropertyDescriptor("nodeTypedValue", beanClass, "getNodeTypedValue", "setNodeTypedValue");

      descs[18] = new PropertyDescriptor("nodeTypeString", beanClass, "getNodeTypeString", null);

      descs[19] = new PropertyDescriptor("parsed", beanClass, "getParsed", null);

      descs[20] = new PropertyDescriptor("Prefix", beanClass, "getPrefix", null);

      descs[21] = new PropertyDescriptor("specified", beanClass, "getSpecified", null);

      descs[22] = new PropertyDescriptor("text", beanClass, "getText", "setText");

      descs[23] = new PropertyDescriptor("xml", beanClass, "getXml", null);

      return descs;
    } catch (IntrospectionException ex) {
      // Turns the checked IntrospectionException into an unchecked Error that carries only its
      // text.
      throw new Error(ex.toString());
    }
  }

  public MethodDescriptor[] getMethodDescriptors()
  {
    MethodDescriptor[] methods = new MethodDescriptor[16];
    // An empty parameter array makes getMethod match only the no-argument overload.
    Class<?>[] voidParams = new Class<?>[0];
    Class<?>[] nodeParam = { xmlDomNodeClass == null ? (xmlDomNodeClass = loadClass("Halcyon.XMLDOMNode")) : xmlDomNodeClass };

    // Both slots hold the same class; the first ternary fills xmlDomNodeClass if needed, so the
    // second reads the cache.
    Class<?>[] twoNodesParams = { xmlDomNodeClass == null ? (xmlDomNodeClass = loadClass("Halcyon.XMLDOMNode")) : xmlDomNodeClass, xmlDomNodeClass == null ? (xmlDomNodeClass = loadClass("Halcyon.XMLDOMNode")) : xmlDomNodeClass };

    // Boolean.TYPE is the primitive boolean, so the lookup matches cloneNode(boolean) and not a
    // Boolean overload.
    Class<?>[] booleanParams = { Boolean.TYPE };

    Class<?>[] stringParam = { stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass };

    Class<?>[] twoIntsParams = { Integer.TYPE, Integer.TYPE };

    Class<?>[] threeParams = { Integer.TYPE, Integer.TYPE, stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass };

    Class<?>[] offsetParam = { Integer.TYPE };

    Class<?>[] offsetStringParams = { Integer.TYPE, stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass };

    try
    {
      // getMethod finds public methods only, including inherited ones, and needs the exact
      // parameter types; any miss throws NoSuchMethodException, which abandons the whole array.
      methods[0] = new MethodDescriptor(beanClass.getMethod("appendChild", nodeParam));

      methods[1] = new MethodDescriptor(beanClass.getMethod("appendData", stringParam));

      methods[2] = new MethodDescriptor(beanClass.getMethod("cloneNode", booleanParams));

      methods[3] = new MethodDescriptor(beanClass.getMethod("deleteData", twoIntsParams));

      methods[4] = new MethodDescriptor(beanClass.getMethod("hasChildNodes", voidParams));

      methods[5] = new MethodDescriptor(beanClass.getMethod("insertBefore", twoNodesParams));

      methods[6] = new MethodDescriptor(beanClass.getMethod("insertData", offsetStringParams));

      methods[7] = new MethodDescriptor(beanClass.getMethod("removeChild", nodeParam));

      methods[8] = new MethodDescriptor(beanClass.getMethod("replaceChild", twoNodesParams));

      methods[9] = new MethodDescriptor(beanClass.getMethod("replaceData", threeParams));

      methods[10] = new MethodDescriptor(beanClass.getMethod("splitText", offsetParam));

      methods[11] = new MethodDescriptor(beanClass.getMethod("substringData", twoIntsParams));

      methods[12] = new MethodDescriptor(beanClass.getMethod("selectNodes", stringParam));

      methods[13] = new MethodDescriptor(beanClass.getMethod("selectSingleNode", stringParam));

      methods[14] = new MethodDescriptor(beanClass.getMethod("transformNode", nodeParam));

      methods[15] = new MethodDescriptor(beanClass.getMethod("transformNodeToObject", twoNodesParams));

      return methods;
    } catch (NoSuchMethodException ex) {
      throw new Error(ex.toString());
    }
  }
  /**
   * Lets field initializers and expressions load a class without handling a checked exception; a
   * missing class becomes a NoClassDefFoundError with the same message.
   */
  static Class<?> loadClass(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
