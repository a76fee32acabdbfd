/*
 * Wraps a W3C DOM EntityReference in the XMLDOMNode property interface. Most getters read through
 * to the wrapped node directly or through static helpers on DOMNodeType. appendChild,
 * insertBefore, removeChild and replaceChild delegate to the DOM node, then resync the cached
 * XMLNodeList wrapper from the DOM's current children and wrap the result. Sibling lookups go
 * through the parent wrapper's XMLNodeList, so that list must hold this exact wrapper. dataType
 * and nodeTypedValue are stored only on the wrapper and never reach the DOM.
 */
package Halcyon;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.EntityReference;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLDOMEntityReference extends XMLDOMNode {

  /**
   * The wrapped DOM node. appendChild, insertBefore, cloneNode, the nodeValue accessors and the
   * name and type getters check it for null, while the other members read it directly.
   */
  private EntityReference entityReference = null;

  public XMLDOMEntityReference(XMLDOMNode parent, EntityReference entityReference) {

    // transformNode and transformNodeToObject use the inherited node field rather than
    // entityReference.
    super(parent, entityReference);
    this.entityReference = entityReference;

    // Sibling lookups read parent.XMLNodeList, so the parent must be the wrapper whose child list
    // contains this one.
    this.parent = parent;

    // Do the Children
    XMLNodeList = new XMLDOMNodeList(this, entityReference.getChildNodes());

  }

  /**
   * Reuses the existing XMLNodeList wrapper rather than creating a new one, so a list already
   * returned by getchildNodes reflects the new node's children.
   */
  public void setEntityReference(EntityReference entityReference) {

    this.entityReference = entityReference;

    XMLNodeList.setNodeList(this, entityReference.getChildNodes());

  }

  /**
   * Created on the first call. Later calls refresh the same map object from the DOM's current
   * attributes, so callers holding it see the updates.
   */
  public XMLDOMNamedNodeMap getattributes() {

    if(attributes == null) {
      attributes = new XMLDOMNamedNodeMap(entityReference.getAttributes());
    }
    else {
      attributes.setNamedNodeMap(entityReference.getAttributes());
    }
    return attributes;

  }

  /**
   * The local part is everything after the first colon: "ns:foo" gives index 2 and the result
   * "foo", "foo" has no colon and is returned whole, and a null name gives "".
   */
  public String getbaseName() {
    nodeName = getnodeName();
    if(nodeName != null) {
      int index = nodeName.indexOf(":");
      if(index != -1) {
        baseName = nodeName.substring(index+1);
      }
      else {
        baseName = nodeName;
      }
    }
    else {
      baseName = "";
    }
    return baseName;
  }

  public XMLDOMNodeList getchildNodes() {
    return XMLNodeList;
  }

  public void setdataType(String dataType) {
    this.dataType = dataType;
  }

  public String getdataType() {
    return dataType;
  }

  public XMLDOMNode getdefinition() {
    return definition;
  }

  /**
   * Reads the cached list, which is current only as of the last resync.
   */
  public XMLDOMNode getfirstChild() {
    return XMLNodeList.item(0);
  }

  public XMLDOMNode getlastChild() {
    return XMLNodeList.item(XMLNodeList.getlength()-1);
  }

  public String getnamespaceURI() {
    return DOMNodeType.getNamespaceURI(entityReference);
  }

  /**
   * Takes this wrapper's position in the parent's list and adds one; if this wrapper sits at
   * position 2, the method returns item(3).
   */
  public XMLDOMNode getnextSibling() {
    int index = parent.XMLNodeList.indexOf(this)+1;
    return parent.XMLNodeList.item(index);
  }

  /**
   * When a node is wrapped, the cached nodeName is refreshed from the DOM; otherwise the last
   * cached value is returned.
   */
  public String getnodeName() {
    if(entityReference != null) {
      nodeName = entityReference.getNodeName();
    }
    return nodeName;
  }

  public long getnodeType() {
    if(entityReference != null) {
      nodeType = entityReference.getNodeType();
    }
    return nodeType;
  }

  /**
   * getnodeType widens the DOM short to long for the bean property, and this narrows it back to
   * int for the name lookup.
   */
  public String getnodeTypeString() {
    return DOMNodeType.getTypeName((int)getnodeType());
  }

  public String getnodeTypedValue() {
    return nodeTypedValue;
  }

  public void setnodeTypedValue(String nodeTypedValue) {
    this.nodeTypedValue = nodeTypedValue;
  }

  /**
   * A wrapper with no node reports "" rather than null.
   */
  public String getnodeValue() {
    if (entityReference != null) {
      return entityReference.getNodeValue();
    }
    else {
      return "";
    }
  }

  public void setnodeValue(String nodeValue) {
    if (entityReference != null) {
      entityReference.setNodeValue(nodeValue);
    }
  }

  public DOMDocument getownerDocument() {
    return DOMNodeType.getXMLDocument();
  }

  public XMLDOMNode getparentNode() {
    return (XMLDOMNode)parent;
  }

  public boolean getparsed() {
    // parsed is not tracked, always true
    return true;
  }

  /**
   * The prefix is the text before the first colon: "ns:foo" gives "ns", while a name with no colon
   * or a null name gives "".
   */
  public String getprefix() {
    nodeName = getnodeName();// re-read, the cached nodeName may not be in sync
    if(nodeName != null) {
      int index = nodeName.indexOf(":");
      if(index != -1) {
        prefix = nodeName.substring(0,index);
      }
      else {
        prefix = "";
      }
    }
    else {
      prefix = "";
    }
    return prefix;
  }

  public XMLDOMNode getpreviousSibling() {
    int index = parent.XMLNodeList.indexOf(this)-1;
    return parent.XMLNodeList.item(index);
  }

  /**
   * Only an attribute node asks the DOM whether its value was specified. The Attr cast runs only
   * after the type check, and every other node type reports true.
   */
  public boolean getspecified() {
    boolean specified = true;

    if(entityReference.getNodeType() == org.w3c.dom.Node.ATTRIBUTE_NODE) {
      specified = ((Attr)entityReference).getSpecified();
    }
// An entityRef is inherently specified while
// an attribute may have been specified or used a default.
    return specified;
  }

  public String gettext() {
    return DOMNodeType.getNodeText(entityReference);
  }

  public void settext(String text) {
    DOMNodeType.setNodeText(entityReference, text);
  }

  public String getxml() {
    return DOMNodeType.getNodeXML(entityReference);
  }

  /**
   * Delegates to the DOM, then resyncs the child list from getChildNodes so the cached wrappers
   * match the DOM. The appended node is wrapped with this as its parent. The method returns null
   * when no node is wrapped.
   */
  public XMLDOMNode appendChild(XMLDOMNode newChild) {
    // now updated from DOM
    org.w3c.dom.Node childNode = newChild.node;
    Node resultNode = null;
    if (entityReference != null) {
      resultNode = entityReference.appendChild(childNode);
    }
    if(resultNode != null) {
      XMLNodeList.setNodeList(this, entityReference.getChildNodes());
      return DOMNodeType.getNodeObject(this, resultNode);
    }
    else {
      return null;
    }
  }

  /**
   * The clone is wrapped with a null parent because it is not attached to this tree.
   */
  public XMLDOMNode cloneNode(boolean childrenFlag) {
    Node resultNode = null;
    if (entityReference != null) {
      resultNode = entityReference.cloneNode(childrenFlag);
    }
    if(resultNode != null) {
      return DOMNodeType.getNodeObject(null, resultNode);
    }
    else {
      return null;
    }
  }

  /**
   * Uses the cached list length, so the answer reflects the last resync rather than a fresh DOM
   * query.
   */
  public boolean hasChildNodes(){
    if(XMLNodeList.getlength() > 0) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Both arguments must be non-null wrappers because their node fields are dereferenced. On
   * success, the child list is resynced and the inserted node is wrapped with this as its parent.
   */
  public XMLDOMNode insertBefore(XMLDOMNode newChild, XMLDOMNode oldChild) throws DOMException {
    // now updated from DOM
    Node resultNode = null;
    if (entityReference != null) {
      resultNode = entityReference.insertBefore(newChild.node, oldChild.node);
    }

    if(resultNode != null) {
      XMLNodeList.setNodeList(this, entityReference.getChildNodes());
      return DOMNodeType.getNodeObject(this, resultNode);
    }
    else {
      return null;
    }
  }

  /**
   * The call is skipped when the DOM node has no children, in which case the method returns null.
   * The removed node is detached, so it is wrapped with a null parent.
   */
  public XMLDOMNode removeChild(XMLDOMNode oldChild) throws DOMException {
    // now updated from DOM
    org.w3c.dom.Node childNode = oldChild.node;
    Node resultNode = null;
    if (entityReference.hasChildNodes()) {
      resultNode = entityReference.removeChild(childNode);
    }
    if (resultNode != null) {
      XMLNodeList.setNodeList(this, entityReference.getChildNodes());
      return DOMNodeType.getNodeObject(null, resultNode);
    }
    else {
      return null;
    }
  }

  /**
   * DOM replaceChild returns the old child. That node is now detached, so it is wrapped with a
   * null parent after the child list is resynced.
   */
  public XMLDOMNode replaceChild(XMLDOMNode newChild, XMLDOMNode oldChild) throws DOMException {
    // now updated from DOM
    Node resultNode = null;
    if (entityReference.hasChildNodes()) {
      resultNode = entityReference.replaceChild(newChild.node, oldChild.node);
    }
    if(resultNode != null) {
      XMLNodeList.setNodeList(this, entityReference.getChildNodes());
      return DOMNodeType.getNodeObject(null, resultNode);
    }
    else {
      return null;
    }
  }

  /**
   * Builds a new list wrapper on every call, unlike getchildNodes, which returns the shared cached
   * list.
   */
  public XMLDOMNodeList selectNodes(String xpath) {

    NodeList nodeList = DOMNodeType.selectNodes(entityReference, xpath);
    return new XMLDOMNodeList(this, nodeList);

  }

  /**
   * Wraps a match with getTreeNodeObject rather than getNodeObject, and returns null when the path
   * matches nothing.
   */
  public XMLDOMNode selectSingleNode(String xpath) {

    Node node = DOMNodeType.selectSingleNode(entityReference, xpath);
    if(node != null) {
      return DOMNodeType.getTreeNodeObject(this, node);
    }
    else {
      return null;
    }

  }

  /**
   * The stylesheet is applied to the inherited node field and the output is returned as text.
   */
  public String transformNode(XMLDOMNode stylesheet) {
    return DOMNodeType.transformNode(node, stylesheet);
  }

  public void transformNodeToObject(XMLDOMNode stylesheet, XMLDOMNode outputObject) {
    DOMNodeType.transformNodeToObject(node, stylesheet,outputObject);
  }
}
