/*
 * Supplies JavaBeans introspection data for XMLDOMAttribute: one bean descriptor, 24 property
 * descriptors and 10 method descriptors. Classes are resolved by name through loadClass and cached
 * in static fields, so the descriptors match the public methods of the loaded class, inherited
 * ones included. If a getter, setter or method is missing, the checked introspection exception is
 * turned into an Error.
 */
package Halcyon;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class XMLDOMAttributeBeanInfo extends SimpleBeanInfo 
{

  /**
   * attributeClass has no initializer and is still null when this runs, so the attribute class is
   * loaded by name here and cached in both fields.
   */
  private static final Class beanClass = XMLDOMAttributeBeanInfo.attributeClass == null ? (attributeClass = loadClass("Halcyon.XMLDOMAttribute")) : XMLDOMAttributeBeanInfo.attributeClass;
  static Class attributeClass;						

  public BeanDescriptor getBeanDescriptor()
  {
    return new BeanDescriptor(beanClass);
  }

  public PropertyDescriptor[] getPropertyDescriptors()
  {
    // The array size matches the 24 assignments below; any slot left unassigned would stay null.
    PropertyDescriptor[] properties = new PropertyDescriptor[24];

    try 
    {
      // A null write-method name makes a property read-only; only text, value, dataType and
      // nodeTypedValue get setters.
      properties[0] = new PropertyDescriptor("attributes", beanClass, "getAttributes", null);
      properties[1] = new PropertyDescriptor("childNodes", beanClass, "getChildNodes", null);
      properties[2] = new PropertyDescriptor("firstChild", beanClass, "getFirstChild", null);
      properties[3] = new PropertyDescriptor("lastChild", beanClass, "getLastChild", null);
      properties[4] = new PropertyDescriptor("name", beanClass, "getName", null);
      properties[5] = new PropertyDescriptor("nextSibling", beanClass, "getNextSibling", null);
      properties[6] = new PropertyDescriptor("nodeName", beanClass, "getNodeName", null);
      properties[7] = new PropertyDescriptor("nodeType", beanClass, "getNodeType", null);
      properties[8] = new PropertyDescriptor("nodeValue", beanClass, "getNodeValue", null);
      properties[9] = new PropertyDescriptor("ownerDocument", beanClass, "getOwnerDocument", null);
      properties[10] = new PropertyDescriptor("parentNode", beanClass, "getParentNode", null);
      properties[11] = new PropertyDescriptor("previousSibling", beanClass, "getPreviousSibling", null);
      properties[12] = new PropertyDescriptor("specified", beanClass, "getSpecified", null);
      properties[13] = new PropertyDescriptor("text", beanClass, "getText", "setText");
      properties[14] = new PropertyDescriptor("value", beanClass, "getValue", "setValue");
      properties[15] = new PropertyDescriptor("dataType", beanClass, "getDataType", "setDataType");
      properties[16] = new PropertyDescriptor("namespaceURI", beanClass, "getNamespaceURI", null);
      properties[17] = new PropertyDescriptor("definition", beanClass, "getDefinition", null);
      properties[18] = new PropertyDescriptor("nodeTypedValue", beanClass, "getNodeTypedValue", "setNodeTypedValue");
      properties[19] = new PropertyDescriptor("nodeTypeString", beanClass, "getNodeTypeString", null);
      properties[20] = new PropertyDescriptor("prefix", beanClass, "getPrefix", null);
      properties[21] = new PropertyDescriptor("parsed", beanClass, "getParsed", null);
      properties[22] = new PropertyDescriptor("baseName", beanClass, "getBaseName", null);
      properties[23] = new PropertyDescriptor("xml", beanClass, "getXml", null);
    } 
    catch(IntrospectionException e) 
    {
      // Failure means a named accessor is absent or has the wrong shape on the bean class, and it
      // is reported as an unchecked Error.
      throw new Error(e.toString());
    }

    return properties;
  }

  public MethodDescriptor[] getMethodDescriptors()
  {
		// Ten slots, one for each descriptor assigned below.
		MethodDescriptor methodDescriptor[] = new MethodDescriptor[10]; 

		// Parameter lists are grouped by shape: none, one node, two nodes, one boolean and one
		// String, and getMethod matches them exactly.
		Class args0[] = {};
		// nodeClass is loaded on first use and then reused by the later expressions on this line
		// and below.
		Class args1[] = {nodeClass == null ? (nodeClass = loadClass("Halcyon.XMLDOMNode")) : nodeClass};
		Class args2[] = {nodeClass == null ? (nodeClass = loadClass("Halcyon.XMLDOMNode")) : nodeClass, nodeClass == null ? (nodeClass = loadClass("Halcyon.XMLDOMNode")) : nodeClass};
		Class args3[] = {boolean.class};
		Class args4[] = {stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass};

		try 
    {
      // getMethod finds public methods including inherited ones, so a method declared only in
      // XMLDOMNode still resolves.
      methodDescriptor[0] = new MethodDescriptor(beanClass.getMethod("appendChild", args1));
      methodDescriptor[1] = new MethodDescriptor(beanClass.getMethod("cloneNode", args3));
      methodDescriptor[2] = new MethodDescriptor(beanClass.getMethod("hasChildNodes", args0));
      methodDescriptor[3] = new MethodDescriptor(beanClass.getMethod("insertBefore", args2));
      methodDescriptor[4] = new MethodDescriptor(beanClass.getMethod("removeChild", args1));
      methodDescriptor[5] = new MethodDescriptor(beanClass.getMethod("replaceChild", args2));
      methodDescriptor[6] = new MethodDescriptor(beanClass.getMethod("selectNodes", args4));
      methodDescriptor[7] = new MethodDescriptor(beanClass.getMethod("selectSingleNode", args4));
      // transformNode takes one node and transformNodeToObject takes two, so they reuse the node
      // argument lists.
      methodDescriptor[8] = new MethodDescriptor(beanClass.getMethod("transformNode", args1));
      methodDescriptor[9] = new MethodDescriptor(beanClass.getMethod("transformNodeToObject", args2));
    } 
    catch(NoSuchMethodException e)
    {
			throw new Error(e.toString());
    }

    return methodDescriptor;
  }

  static Class nodeClass;
	static Class stringClass;
  
  static Class loadClass (String s)
  {
    try {
      // The checked ClassNotFoundException becomes NoClassDefFoundError, so a missing class fails
      // during static initialization or on the first descriptor call.
      return Class.forName(s);
    }
    catch (ClassNotFoundException classnotfoundexception)
    {
      throw new NoClassDefFoundError(classnotfoundexception.getMessage());
    }
  }

}
