/*
 * Describes the Halcyon.XMLDOMDocumentFragment class to the JavaBeans Introspector, which finds
 * this class through the ClassName-plus-BeanInfo naming rule. The bean class is loaded by name
 * into a static field when this class initializes. Both descriptor builders then look up getters,
 * setters and methods on it by exact name. If any name fails to match, the builder throws an Error
 * rather than return a partial array, so the names listed here must stay in step with the bean's
 * public methods.
 */
package Halcyon;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * XMLDOMDocumentFragment bean info
 */

public class XMLDOMDocumentFragmentBeanInfo extends SimpleBeanInfo {

  /**
   * Carries only the bean class and gives no customizer class.
   */
  public BeanDescriptor getBeanDescriptor() {
    return new BeanDescriptor(beanClass);
  }

  public PropertyDescriptor[] getPropertyDescriptors() {

    PropertyDescriptor rv[] = new PropertyDescriptor[22];

    try {
      // A null write-method name makes the property read-only. The constructor throws
      // IntrospectionException if the named getter is not a public method of the bean class.
      rv[ 0] = new PropertyDescriptor("attributes", beanClass, "getAttributes", null);
      rv[ 1] = new PropertyDescriptor("childNodes", beanClass, "getChildNodes", null);
      rv[ 2] = new PropertyDescriptor("firstChild", beanClass, "getFirstChild", null);
      rv[ 3] = new PropertyDescriptor("lastChild", beanClass, "getLastChild", null);
      rv[ 4] = new PropertyDescriptor("nextSibling", beanClass, "getNextSibling", null);
      rv[ 5] = new PropertyDescriptor("nodeName", beanClass, "getNodeName", null);
      rv[ 6] = new PropertyDescriptor("nodeType", beanClass, "getNodeType", null);
      // Only nodeValue, dataType, nodeTypedValue and text are given a setter, so these four alone
      // are writable through the bean.
      rv[ 7] = new PropertyDescriptor("nodeValue", beanClass, "getNodeValue", "setNodeValue");
      rv[ 8] = new PropertyDescriptor("ownerDocument", beanClass, "getOwnerDocument", null);
      rv[ 9] = new PropertyDescriptor("parentNode", beanClass, "getParentNode", null);
      rv[10] = new PropertyDescriptor("previousSibling", beanClass, "getPreviousSibling", null);
  
      rv[11] = new PropertyDescriptor("baseName", beanClass, "getBaseName", null);
      rv[12] = new PropertyDescriptor("dataType", beanClass, "getDataType", "setDataType");
      rv[13] = new PropertyDescriptor("definition", beanClass, "getDefinition", null);
      rv[14] = new PropertyDescriptor("namespaceURI", beanClass, "getNamespaceURI", null);
      rv[15] = new PropertyDescriptor("nodeTypedValue", beanClass, "getNodeTypedValue", "setNodeTypedValue");
      rv[16] = new PropertyDescriptor("nodeTypeString", beanClass, "getNodeTypeString", null);
      rv[17] = new PropertyDescriptor("parsed", beanClass, "getParsed", null);
      rv[18] = new PropertyDescriptor("Prefix", beanClass, "getPrefix", null);
      rv[19] = new PropertyDescriptor("specified", beanClass, "getSpecified", null);
      rv[20] = new PropertyDescriptor("text", beanClass, "getText", "setText");
      rv[21] = new PropertyDescriptor("xml", beanClass, "getXml", null);

      return rv;

    } catch (IntrospectionException e) {
      // Turns the checked exception into an unchecked Error, so a name mismatch stops
      // introspection instead of being swallowed.
      throw new Error(e.toString());
    }
  }

  public MethodDescriptor[] getMethodDescriptors() {
    MethodDescriptor rv[] = new MethodDescriptor[10];

    Class pType0[] = {};
    Class pType1[] = { nodeClass == null ? (nodeClass = loadClass("Halcyon.XMLDOMNode")) : nodeClass };
    // Both slots resolve to the same class: the first ternary loads and caches it, and the second
    // reads the cached field.
    Class pType2[] = { nodeClass == null ? (nodeClass = loadClass("Halcyon.XMLDOMNode")) : nodeClass,
                       nodeClass == null ? (nodeClass = loadClass("Halcyon.XMLDOMNode")) : nodeClass };
    // Boolean.TYPE is the primitive boolean class, so the lookup matches cloneNode(boolean) and
    // not cloneNode(Boolean).
    Class pType3[] = { Boolean.TYPE };
    Class pType4[] = { stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass };
    Class pType5[] = { Integer.TYPE, Integer.TYPE };
    Class pType6[] = { Integer.TYPE, Integer.TYPE, stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass };
    Class pType7[] = { Integer.TYPE };

    try {
      // getMethod finds public methods only, inherited ones included, and the parameter classes
      // must match exactly.
      rv[0] = new MethodDescriptor(beanClass.getMethod("appendChild", pType1));
      rv[1] = new MethodDescriptor(beanClass.getMethod("cloneNode", pType3));
      rv[2] = new MethodDescriptor(beanClass.getMethod("hasChildNodes", pType0));
      rv[3] = new MethodDescriptor(beanClass.getMethod("insertBefore", pType2));
      rv[4] = new MethodDescriptor(beanClass.getMethod("removeChild", pType1));
      rv[5] = new MethodDescriptor(beanClass.getMethod("replaceChild", pType2));

      rv[6] = new MethodDescriptor(beanClass.getMethod("selectNodes", pType4));
      rv[7] = new MethodDescriptor(beanClass.getMethod("selectSingleNode", pType4));
      rv[8] = new MethodDescriptor(beanClass.getMethod("transformNode", pType1));
      rv[9] = new MethodDescriptor(beanClass.getMethod("transformNodeToObject", pType2));
  
      return rv;

    } catch (NoSuchMethodException e) {
      throw new Error(e.toString());
    }
  }

  /**
   * Resolves a class by its fully qualified name and rethrows a missing class as
   * NoClassDefFoundError, so field initializers can call it without a try block.
   */
  static Class loadClass(String s) {
    try {
      return Class.forName(s);
    } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Runs during static initialization while fragmentClass is still null, so the class is loaded
   * and also stored in fragmentClass.
   */
  private static final Class beanClass = (XMLDOMDocumentFragmentBeanInfo.fragmentClass == null ? (XMLDOMDocumentFragmentBeanInfo.fragmentClass = loadClass("Halcyon.XMLDOMDocumentFragment")) : XMLDOMDocumentFragmentBeanInfo.fragmentClass);

  /**
   * Caches for Class objects, each filled the first time a ternary finds it null. They have no
   * initializers, so a value stored during initialization is kept.
   */
  static Class fragmentClass;
  static Class nodeClass;
  static Class stringClass;
}
