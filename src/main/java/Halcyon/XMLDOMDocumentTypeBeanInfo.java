/*
 * Tells the JavaBeans Introspector which properties and methods of Halcyon.XMLDOMDocumentType to
 * expose, using that class's lowercase accessor names such as getattributes and settext. The bean
 * class is loaded by name into a static cache when this class initializes. Both builders look up
 * members on it by exact name and signature. A mismatch is printed and rethrown as an Error, so a
 * partial descriptor array is never returned.
 */
package Halcyon;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class XMLDOMDocumentTypeBeanInfo extends SimpleBeanInfo {
  public BeanDescriptor getBeanDescriptor() {
    return new BeanDescriptor(BeanClass);
  }
  public PropertyDescriptor[] getPropertyDescriptors() {
    PropertyDescriptor rv[] = new PropertyDescriptor[25];
    try {
      // Each getter must be a public no-argument method of the bean class, and a null setter name
      // makes the property read-only. Only dataType, nodeTypedValue, nodeValue and text have
      // setters, so these four alone are writable.
      rv[ 0] = new PropertyDescriptor("attributes", BeanClass, "getattributes", null);
      rv[ 1] = new PropertyDescriptor("baseName", BeanClass, "getbaseName", null);
      rv[ 2] = new PropertyDescriptor("childNodes", BeanClass, "getchildNodes", null);
      // The setter must take one argument of the getter's return type, here setdataType(String)
      // paired with getdataType().
      rv[ 3] = new PropertyDescriptor("dataType", BeanClass, "getdataType", "setdataType");
      rv[ 4] = new PropertyDescriptor("definition", BeanClass, "getdefinition", null);
      rv[ 5] = new PropertyDescriptor("entities", BeanClass, "getentities", null);
      rv[ 6] = new PropertyDescriptor("firstChild", BeanClass, "getfirstChild", null);
      rv[ 7] = new PropertyDescriptor("lastChild", BeanClass, "getlastChild", null);
      rv[ 8] = new PropertyDescriptor("name", BeanClass, "getname", null);
      rv[ 9] = new PropertyDescriptor("namespaceURI", BeanClass, "getnamespaceURI", null);
      rv[10] = new PropertyDescriptor("nextSibling", BeanClass, "getnextSibling", null);
      rv[11] = new PropertyDescriptor("nodeName", BeanClass, "getnodeName", null);
      // getnodeType returns long, so builder tools see this property as a long.
      rv[12] = new PropertyDescriptor("nodeType", BeanClass, "getnodeType", null);
      rv[13] = new PropertyDescriptor("nodeTypedValue", BeanClass, "getnodeTypedValue", "setnodeTypedValue");
      rv[14] = new PropertyDescriptor("nodeTypeString", BeanClass, "getnodeTypeString", null);
      rv[15] = new PropertyDescriptor("nodeValue", BeanClass, "getnodeValue", "setnodeValue");
      rv[16] = new PropertyDescriptor("notations", BeanClass, "getnotations", null);
      rv[17] = new PropertyDescriptor("ownerDocument", BeanClass, "getownerDocument", null);
      rv[18] = new PropertyDescriptor("parentNode", BeanClass, "getparentNode", null);
      rv[19] = new PropertyDescriptor("parsed", BeanClass, "getparsed", null);
      rv[20] = new PropertyDescriptor("prefix", BeanClass, "getprefix", null);
      rv[21] = new PropertyDescriptor("previousSibling", BeanClass, "getpreviousSibling", null);
      rv[22] = new PropertyDescriptor("specified", BeanClass, "getspecified", null);
      rv[23] = new PropertyDescriptor("text", BeanClass, "gettext", "settext");
      rv[24] = new PropertyDescriptor("xml", BeanClass, "getxml", null);
      return rv;
    } catch (IntrospectionException e) {
      // Prints the stack trace, then converts the checked exception into an unchecked Error that
      // ends introspection.
      e.printStackTrace();
      throw new Error(e.toString());
    }
  }
  public MethodDescriptor[] getMethodDescriptors() {
    Class pType0[] = {};
    // Boolean.TYPE is the primitive boolean class, which matches cloneNode(boolean deep).
    Class pType1[] = { Boolean.TYPE };
    Class pType2[] = { stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass };
    Class pType3[] = { nodeClass == null ? (nodeClass = loadClass("Halcyon.XMLDOMNode")) : nodeClass };
    Class pType4[] = { stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass,
                       stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass };
    // The first element loads and caches XMLDOMNode, and the second finds the cache already set.
    Class pType5[] = { nodeClass == null ? (nodeClass = loadClass("Halcyon.XMLDOMNode")) : nodeClass,
                       nodeClass == null ? (nodeClass = loadClass("Halcyon.XMLDOMNode")) : nodeClass };
    MethodDescriptor rv[] = new MethodDescriptor[10];
    try {
      // getMethod matches parameter classes exactly, so appendChild must be declared with an
      // XMLDOMNode parameter and not a subtype or supertype.
      rv[0] = new MethodDescriptor(BeanClass.getMethod("appendChild", pType3));
      rv[1] = new MethodDescriptor(BeanClass.getMethod("cloneNode", pType1));
      rv[2] = new MethodDescriptor(BeanClass.getMethod("hasChildNodes", pType0));
      rv[3] = new MethodDescriptor(BeanClass.getMethod("insertBefore", pType5));
      rv[4] = new MethodDescriptor(BeanClass.getMethod("removeChild", pType3));
      rv[5] = new MethodDescriptor(BeanClass.getMethod("replaceChild", pType5));
      rv[6] = new MethodDescriptor(BeanClass.getMethod("selectNodes", pType2));
      rv[7] = new MethodDescriptor(BeanClass.getMethod("selectSingleNode", pType2));
      rv[8] = new MethodDescriptor(BeanClass.getMethod("transformNode", pType3));
      // Uses pType5, the same two-XMLDOMNode list as insertBefore and replaceChild, matching
      // transformNodeToObject(XMLDOMNode, XMLDOMNode).
      rv[9] = new MethodDescriptor(BeanClass.getMethod("transformNodeToObject", pType5));
      return rv;
    } catch (NoSuchMethodException e) {
      e.printStackTrace();
      throw new Error(e.toString());
    }
  }
  /**
   * Rethrows a missing class as NoClassDefFoundError, an unchecked error that the static
   * initializer below can use without a try block.
   */
  static Class loadClass(String s) {
    try {
      return Class.forName(s);
    } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
    }
  }
  /**
   * Evaluated once at class initialization, while documentTypeClass is still null, so the class is
   * loaded and stored there as well.
   */
  private static final Class BeanClass = (XMLDOMDocumentTypeBeanInfo.documentTypeClass == null ? (XMLDOMDocumentTypeBeanInfo.documentTypeClass = loadClass("Halcyon.XMLDOMDocumentType")) : XMLDOMDocumentTypeBeanInfo.documentTypeClass);
  /**
   * Caches filled on first use by the ternaries above. They have no initializers, so values stored
   * during initialization persist.
   */
  static Class documentTypeClass;
  static Class stringClass;
  static Class nodeClass;
}
