/*
 * Describes XMLDOMText to JavaBeans introspection by naming every accessor and operation
 * explicitly. getPropertyDescriptors pairs each property with lowercase accessors such as getdata
 * and setdata, which the default get/set naming pattern would not match to a property called data.
 * getMethodDescriptors looks up fifteen public operations by exact name and parameter types
 * through reflection. Both methods build fresh arrays on each call and turn any lookup failure
 * into an Error.
 */
package Halcyon;

import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.lang.reflect.Method;

/*
 * Bean information describing the properties and methods of
 * XMLDOMText for Halcyon DOM
 *
 */
public
class XMLDOMTextBeanInfo extends SimpleBeanInfo 
{
  /**
   * Every descriptor and reflective lookup resolves against this class, so renaming or changing a
   * signature on XMLDOMText must be mirrored here.
   */
  private final static Class beanClass = XMLDOMText.class;


//  ------------------------------------------------------------------------
  // XMLDOMTextBeanInfo
//  ------------------------------------------------------------------------
  public
  XMLDOMTextBeanInfo()
  {
  }


//  ------------------------------------------------------------------------
  // getPropertyDescriptors
//  ------------------------------------------------------------------------
  public PropertyDescriptor[] 
  getPropertyDescriptors() 
  {
    // Each constructor checks that the named accessor exists on beanClass, so a single missing or
    // renamed getter aborts the whole array through the catch below.
    try
    {
      // A null write-method name makes the property read-only; nineteen of the twenty-four
      // properties are built this way.
      PropertyDescriptor attributes      = new PropertyDescriptor("attributes", beanClass, "getattributes", null);
      PropertyDescriptor baseName        = new PropertyDescriptor("baseName", beanClass, "getbaseName", null);
      PropertyDescriptor childNodes      = new PropertyDescriptor("childNodes", beanClass, "getchildNodes", null);
      // Read/write properties pass both accessor names; only data, dataType, nodeTypedValue,
      // nodeValue and text do so.
      PropertyDescriptor data            = new PropertyDescriptor("data", beanClass, "getdata", "setdata");
      PropertyDescriptor dataType        = new PropertyDescriptor("dataType", beanClass, "getdataType", "setdataType");
      PropertyDescriptor definition      = new PropertyDescriptor("definition", beanClass, "getdefinition", null);
      PropertyDescriptor firstChild      = new PropertyDescriptor("firstChild", beanClass, "getfirstChild", null);
      PropertyDescriptor lastChild       = new PropertyDescriptor("lastChild", beanClass, "getlastChild", null);
      PropertyDescriptor length          = new PropertyDescriptor("length", beanClass, "getlength", null);
      PropertyDescriptor namespaceURI    = new PropertyDescriptor("namespaceURI", beanClass, "getnamespaceURI", null);
      PropertyDescriptor nextSibling     = new PropertyDescriptor("nextSibling", beanClass, "getnextSibling", null);
      PropertyDescriptor nodeName        = new PropertyDescriptor("nodeName", beanClass, "getnodeName", null);
      PropertyDescriptor nodeType        = new PropertyDescriptor("nodeType", beanClass, "getnodeType", null);
      PropertyDescriptor nodeTypedValue  = new PropertyDescriptor("nodeTypedValue", beanClass, "getnodeTypedValue", "setnodeTypedValue");
      PropertyDescriptor nodeTypeString  = new PropertyDescriptor("nodeTypeString", beanClass, "getnodeTypeString", null);
      PropertyDescriptor nodeValue       = new PropertyDescriptor("nodeValue", beanClass, "getnodeValue", "setnodeValue");
      PropertyDescriptor ownerDocument   = new PropertyDescriptor("ownerDocument", beanClass, "getownerDocument", null);
      PropertyDescriptor parentNode      = new PropertyDescriptor("parentNode", beanClass, "getparentNode", null);
      PropertyDescriptor parsed          = new PropertyDescriptor("parsed", beanClass, "getparsed", null);
      PropertyDescriptor prefix          = new PropertyDescriptor("prefix", beanClass, "getprefix", null);
      PropertyDescriptor previousSibling = new PropertyDescriptor("previousSibling", beanClass, "getpreviousSibling", null);
      PropertyDescriptor specified       = new PropertyDescriptor("specified", beanClass, "getspecified", null);
      PropertyDescriptor text            = new PropertyDescriptor("text", beanClass, "gettext", "settext");
      PropertyDescriptor xml             = new PropertyDescriptor("xml", beanClass, "getxml", null);
      
      // The descriptors reach tools in this order, and every variable declared above must be
      // listed here or that property is not published.
      PropertyDescriptor rv[] = {attributes, baseName, childNodes, data,
				     dataType, definition, firstChild, lastChild,
				     length, namespaceURI, nextSibling, nodeName,
				     nodeType, nodeTypedValue, nodeTypeString, nodeValue,
				     ownerDocument, parentNode, parsed, prefix,
				     previousSibling, specified, text, xml};
      return rv;
     }
     catch (IntrospectionException e) 
     {
       // The trace is printed first because the Error below is built only from the exception's
       // text, not from the exception itself.
       e.printStackTrace();
       // Rethrowing as an unchecked Error lets the method keep the getPropertyDescriptors
       // signature inherited from SimpleBeanInfo, which declares no checked exception.
       throw new Error(e.toString());
     }
  }

//  ------------------------------------------------------------------------
  // getMethodDescriptors
  // appendChild ( XMLDOMNode newChild );
  // appendData ( String arg );
  // cloneNode ( boolean deep );
  // deleteData ( int offset, int count );
  // hasChildNodes (  );
  // insertBefore ( XMLDOMNode newChild, XMLDOMNode refChild );
  // insertData ( int offset, String arg );
  // removeChild ( XMLDOMNode oldChild );
  // replaceChild ( XMLDOMNode newChild, XMLDOMNode oldChild );
  // selectNodes ( String patternString );
  // selectSingleNode ( String patternString );
  // splitText ( int offset );
  // substringData ( int offset, int count );
  // transformNode ( XMLDOMNode stylesheet );
  // transformNodeToObject ( XMLDOMNode stylesheet, XMLDOMNode outputObject );
//  ------------------------------------------------------------------------
  public MethodDescriptor[]
  getMethodDescriptors()
  {
    try
    {
      // These parameter-type arrays are shared by several lookups below; s matches a single
      // XMLDOMNode argument and ss matches two.
      Class[] s      = { XMLDOMNode.class };
      // Boolean.TYPE is the primitive boolean class, so this matches cloneNode(boolean) and not a
      // method taking a Boolean object.
      Class[] sb      = { Boolean.TYPE };
      Class[] ss      = { XMLDOMNode.class, XMLDOMNode.class };
      Class[] string  = { String.class };
      // An empty array selects the no-argument overload, which is how hasChildNodes() is found.
      Class[] empty   = {};
      // Integer.TYPE is primitive int; ii fits (offset, count) methods, is fits (offset, String),
      // and i fits a single int offset.
      Class[] ii   = { Integer.TYPE, Integer.TYPE };
      Class[] is   = { Integer.TYPE, String.class };
      Class[] i   = { Integer.TYPE };
      
      // getMethod searches public methods, including inherited ones, and the parameter types must
      // match exactly, or NoSuchMethodException is thrown.
      Method appendChild = beanClass.getMethod("appendChild", s);
      Method appendData = beanClass.getMethod("appendData", string);
      Method cloneNode = beanClass.getMethod("cloneNode", sb);
      Method deleteData = beanClass.getMethod("deleteData", ii);
      Method hasChildNodes = beanClass.getMethod("hasChildNodes", empty);
      Method insertBefore = beanClass.getMethod("insertBefore", ss);
      Method insertData = beanClass.getMethod("insertData", is);
      Method removeChild = beanClass.getMethod("removeChild", s);
      Method replaceChild = beanClass.getMethod("replaceChild", ss);
      Method selectNodes = beanClass.getMethod("selectNodes", string);
      Method selectSingleNode = beanClass.getMethod("selectSingleNode", string);
      Method splitText = beanClass.getMethod("splitText", i);
      Method substringData = beanClass.getMethod("substringData", ii);
      Method transformNode = beanClass.getMethod("transformNode", s);
      Method transformNodeToObject = beanClass.getMethod("transformNodeToObject", ss);
           
      // The length is fixed at fifteen to match the assignments below; adding an operation
      // requires raising this size, otherwise the new index is out of bounds.
      MethodDescriptor[] returnVal = new MethodDescriptor[15];
      returnVal[0] = new MethodDescriptor(appendChild);
      returnVal[1] = new MethodDescriptor(appendData);
      returnVal[2] = new MethodDescriptor(cloneNode);
      returnVal[3] = new MethodDescriptor(deleteData);
      returnVal[4] = new MethodDescriptor(hasChildNodes);
      returnVal[5] = new MethodDescriptor(insertBefore);
      returnVal[6] = new MethodDescriptor(insertData);
      returnVal[7] = new MethodDescriptor(removeChild);
      returnVal[8] = new MethodDescriptor(replaceChild);
      returnVal[9] = new MethodDescriptor(selectNodes);
      returnVal[10] = new MethodDescriptor(selectSingleNode);
      returnVal[11] = new MethodDescriptor(splitText);
      returnVal[12] = new MethodDescriptor(substringData);
      returnVal[13] = new MethodDescriptor(transformNode);
      // Index 14 fills the last slot, so no entry is left null.
      returnVal[14] = new MethodDescriptor(transformNodeToObject);

      return returnVal;
    }
    catch (NoSuchMethodException e) 
    {
      // As with properties, the trace is printed because only the exception's text is carried into
      // the Error.
      e.printStackTrace();
      throw new Error(e.toString());
    }
  }

}
