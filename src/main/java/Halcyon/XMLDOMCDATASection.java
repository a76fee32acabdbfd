/*
 * Wraps a DOM CDATA section as an XMLDOMText and forwards character-data edits to the DOM node
 * while keeping an XMLDOMNodeList of child wrappers. Child mutations change the DOM first and then
 * reload the wrapper list from the section's child nodes. Sibling lookups work from this wrapper's
 * position in the parent wrapper's list, so that list has to be current. Node name, node type and
 * type string are fixed constants, and text, XML, namespace, XPath and transforms go through the
 * DOMNodeType helpers.
 */
package Halcyon;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.DOMException;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLDOMCDATASection extends XMLDOMText {

  /**
   * Wrapped DOM CDATA node; most methods return null or 0, or do nothing, when it is null.
   */
  private CDATASection dSection = null;
  /**
   * Cached attribute-map wrapper; this class reads it but never assigns it.
   */
  private XMLDOMNamedNodeMap attributes = null;

  /**
   * Leaves dSection null until setCDATASection is called.
   */
  public XMLDOMCDATASection () {

  }

  public XMLDOMCDATASection(XMLDOMNode parent, CDATASection dSection) {

    super (parent, dSection);
    this.parent = parent;
    this.dSection = dSection;
    // The child list is built from the DOM children at construction, and later mutations reload
    // it.
    XMLNodeList = new XMLDOMNodeList (this,  dSection.getChildNodes ());
  }

  public void setCDATASection(CDATASection dSection) {

    this.dSection = dSection;
    XMLNodeList.setNodeList (this, dSection.getChildNodes ());
  }

  public XMLDOMNamedNodeMap getAttributes() {

    XMLDOMNamedNodeMap attr = null;
    if (dSection != null) {
      // If the DOM returns a null map, null is returned straight away.
      NamedNodeMap namedNodeMap = dSection.getAttributes ();
      if (namedNodeMap == null)
        return null;

      // While the cached wrapper is null, each call builds and returns a fresh wrapper without
      // storing it; once a wrapper is cached, it is pointed at the current map instead.
      if(attributes == null) {
        attr = new XMLDOMNamedNodeMap (namedNodeMap);
        return attr;
      }
      else {
        attributes.setNamedNodeMap (namedNodeMap);
      }
    }
    
    return attributes;
  }

  public XMLDOMNodeList getChildNodes() {

    return XMLNodeList;
  }

  public String getData() {

    if (dSection != null) 
      return dSection.getData ();

    return null;
  }

  public void setData(String data) {

    if (dSection != null) 
      dSection.setData (data);
  }

  public String getDataType() {

    return dataType;
  }

  public void setDataType(String dataType) {

    this.dataType = dataType;
  }

  public XMLDOMNode getFirstChild() {

    return XMLNodeList.item (0);
  }

  public XMLDOMNode getLastChild() {

    return XMLNodeList.item (XMLNodeList.getlength ()-1);
  }

  public int getLength() {

    // Length is the number of characters in the section's data, not a child count.
    if (dSection != null)
      return dSection.getLength ();

    return 0;
  }

  public XMLDOMNode getNextSibling() {

    // The sibling is found from this wrapper's position in the parent's child list: position p
    // gives item p + 1.
    int i = parent.XMLNodeList.indexOf (this) + 1;
    return parent.XMLNodeList.item (i);
  }

  public String getNodeName() {

    return "#cdata-section";
  }

  public short getNodeType() {

    return Node.CDATA_SECTION_NODE;
  }

  public String getNodeValue() {

    if (dSection != null)
      return dSection.getNodeValue ();

    return null;
  }

  public void setNodeValue(String value){

    if (dSection != null)
      dSection.setNodeValue (value);
  }

  public DOMDocument getOwnerDocument() {

    return DOMNodeType.getXMLDocument ();
  }

  public XMLDOMNode getParentNode() {

    return parent;
  }

  public XMLDOMNode getPreviousSibling() {

    // Mirror of getNextSibling: position p gives item p - 1.
    int i = parent.XMLNodeList.indexOf (this) - 1;
    return parent.XMLNodeList.item (i);
  }

  public boolean getSpecified() {

    // Returns true unless the wrapped node reports the attribute type, in which case the DOM flag
    // is read through a cast.
    if (dSection.getNodeType () == Node.ATTRIBUTE_NODE)
      return ((Attr)dSection).getSpecified ();

    return true;
  }

  public String getText() {

    return DOMNodeType.getNodeText (dSection);
  }

  public void setText(String text) {

    DOMNodeType.setNodeText (dSection, text);
  }

  public String getXml() {

    return DOMNodeType.getNodeXML (dSection);
  }

  public boolean getParsed() {

    return true;
  }

  public String getPrefix() {

    // getNodeName here returns a fixed name with no colon, so the prefix comes out empty.
    String nodeName = getNodeName ();
    int i = nodeName.indexOf (":");
    String prefix;
    if (i == -1)
      prefix = "";
    else
      prefix = nodeName.substring (0, i);

    return prefix;
  }

  public String getBaseName() {

    return "";
  }

  public String getNodeTypeString() {

    return "cdatasection";
  }

  public String getNodeTypedValue() {

    // The typed value is the raw node value, with no data-type conversion.
    if (dSection != null)
      return dSection.getNodeValue ();

    return null;
  }

  public void setNodeTypedValue(String nodeTypedValue) {

    if (dSection != null)
      dSection.setNodeValue (nodeTypedValue);
  }

  public XMLDOMNode getDefinition() {

    return null;
  }

  public String getNamespaceURI() {

    return DOMNodeType.getNamespaceURI(dSection);
  }

  public XMLDOMNode appendChild(XMLDOMNode newChild) {

    Node appendChild = newChild.node;
    Node nodeAppendChild = null;
    if (dSection != null) {
      nodeAppendChild = dSection.appendChild (appendChild);
      // Reloaded only when the DOM call ran, so the list follows the section's children.
      XMLNodeList.setNodeList (this, dSection.getChildNodes ());
    }

    if (nodeAppendChild != null)
      return DOMNodeType.getNodeObject (this, nodeAppendChild);

    return null;
  }

  public void appendData(String arg) {

    if (dSection != null) 
      dSection.appendData (arg);
  }

  public XMLDOMNode cloneNode(boolean deep) {

    Node clone = null;
    if (dSection != null) {
      clone = dSection.cloneNode (deep);
    }
    
    if(clone != null)
      return DOMNodeType.getNodeObject (null, clone);
    
    return null;
  }

  public void deleteData(int offset, int count) {

    if (dSection != null)
      dSection.deleteData (offset, count);
  }

  public boolean hasChildNodes() {

    int k = 0;
    // Tests the wrapper list length instead of asking the DOM.
    if (XMLNodeList.getlength () > k)
      return true;

    return false;
  }

  public XMLDOMNode insertBefore(XMLDOMNode newChild, XMLDOMNode refChild) throws DOMException {

    Node insertBefore = null;
    if (dSection != null) {
      insertBefore = dSection.insertBefore (newChild.node, refChild.node);
      XMLNodeList.setNodeList (this, dSection.getChildNodes ());
    }
    if (insertBefore != null)
      return DOMNodeType.getNodeObject (this, insertBefore);

    return null;
  }

  public void insertData(int offset, String arg) {

    if (dSection != null) 
      dSection.insertData (offset, arg);
  }

  public XMLDOMNode removeChild(XMLDOMNode oldChild) throws DOMException {

    Node removeChild = oldChild.node;
    Node nodeRemoveChild = null;
        
    // Without DOM children the call is skipped and null is returned.
    if (dSection != null && dSection.hasChildNodes ()) {
      nodeRemoveChild = dSection.removeChild (removeChild);
      // set list again
      XMLNodeList.setNodeList (this, dSection.getChildNodes ());           
    }    
    
    if (nodeRemoveChild != null)
      return DOMNodeType.getNodeObject(null, nodeRemoveChild);

    return null;
  }

  public XMLDOMNode replaceChild(XMLDOMNode newChild, XMLDOMNode oldChild) throws DOMException {

    Node replaceChild = null;
    if (dSection != null && dSection.hasChildNodes ()) {
      // The DOM returns the node that was replaced, and it is wrapped below with a null parent.
      replaceChild = dSection.replaceChild (newChild.node, oldChild.node);
      XMLNodeList.setNodeList (this, dSection.getChildNodes ());
    }

    if (replaceChild != null)
      return DOMNodeType.getNodeObject (null, replaceChild);

    return null;
  }

  public void replaceData(int offset, int count, String arg) {

    if (dSection != null)
      dSection.replaceData (offset, count, arg);
  }

  public XMLDOMNode splitText(int offset) {

    // The DOM keeps the data before offset in this node and returns a new node with the rest; for
    // data "abcdef" and offset 2, this keeps "ab" and the new node holds "cdef", wrapped as text
    // under this section's parent.
    if (dSection != null)
      return new XMLDOMText (parent, dSection.splitText (offset));

    return null;
  }

  public String substringData(int offset, int count) {

    if (dSection != null)
      return dSection.substringData (offset, count);

    return null;
  }

  public XMLDOMNodeList selectNodes(String xPath) {
    
    NodeList nodeList = DOMNodeType.selectNodes (dSection, xPath);
    // XPath results go into a new list tied to this section rather than into the child list.
    return new XMLDOMNodeList (this, nodeList);
  }
  
  public XMLDOMNode selectSingleNode(String xPath) {
    
    Node node = DOMNodeType.selectSingleNode (dSection, xPath);
    // Matches are wrapped through getTreeNodeObject with this section as context.
    if (node != null)
      return DOMNodeType.getTreeNodeObject (this, node);
    
    return null;
  }
  
  public String transformNode(XMLDOMNode stylesheet) {
    
    // Transforms use the inherited node field, not dSection.
    return (DOMNodeType.transformNode (node, stylesheet));
  }
  
  public void transformNodeToObject(XMLDOMNode stylesheet, XMLDOMNode outputObject) {
    
    DOMNodeType.transformNodeToObject (node, stylesheet, outputObject);
  }

}
