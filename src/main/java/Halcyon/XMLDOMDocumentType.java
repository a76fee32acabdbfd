/*
 * Wraps a W3C DOM DocumentType as an XMLDOMNode and keeps a mirror of its children in the public
 * XMLNodeList field. The constructor or setDoctype fills the mirror. Each child-changing method
 * first calls the DOM node and, when that call returns a node, rebuilds the mirror with
 * setNodeList. Most getters re-read the wrapped node and store the result in a field, and that
 * field is returned unchanged when no node is wrapped. Sibling lookups go through the parent's
 * mirror, and text, XML, selection and transforms are handed to static DOMNodeType helpers.
 */
package Halcyon;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.DocumentType;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class simulates the Microsoft XML DOM DocumentType object.
 * In addition to providing the standard DOM DocumentType methods,
 * it adds XML-SL methods available in Microsoft's implementation.
 */

public class XMLDOMDocumentType extends XMLDOMNode {

  /**
   * Exceptions raised while building the child list are printed and not rethrown, so XMLNodeList
   * may be left null.
   */
  public XMLDOMDocumentType(XMLDOMNode parent, DocumentType doctype) {
    super(parent, doctype);
    try {
      this.documenttype = doctype;
      this.parent = parent;
      DOMNodeType.count++;

      // create childNodes representation
      NodeList w3nodelist = doctype.getChildNodes();
      // If the DOM list reports zero length, the code walks firstChild and nextSibling instead, so
      // children reachable only through sibling links still show up. With no children at all, the
      // walk adds nothing.
      if ((w3nodelist != null) && (w3nodelist.getLength() == 0)) {
        this.XMLNodeList = new XMLDOMNodeList();
        Node node = doctype.getFirstChild();
        while (node != null) {
          this.XMLNodeList.addChild(this, node);
          node = node.getNextSibling();
        }
      } else
        this.XMLNodeList = new XMLDOMNodeList(this, doctype.getChildNodes());

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Replaces the wrapped node after construction. In the else branch it refills the existing list
   * instead of creating a new one, so XMLNodeList must already be non-null.
   */
  public void setDoctype(DocumentType doctype) {
    this.documenttype = doctype;
    // rebuild NodeList representation from original
    NodeList list = doctype.getChildNodes();
    if ((list != null) && (list.getLength() == 0)) {
      this.XMLNodeList = new XMLDOMNodeList();
      Node child = doctype.getFirstChild();
      int index = 0;
      while (child != null) {
        this.XMLNodeList.setChild(this, child, index++);
        child = child.getNextSibling();
      }
    } else
      this.XMLNodeList.setNodeList(this, doctype.getChildNodes());
  }

  /**
   * Builds a new map wrapper on every call. With no wrapped node, it returns whatever the
   * inherited attributes field last held.
   */
  public XMLDOMNamedNodeMap getattributes() {
    if (documenttype != null) {
      NamedNodeMap attributes = documenttype.getAttributes();
      this.attributes = new XMLDOMNamedNodeMap(attributes);
    }
    return this.attributes;
  }

  /**
   * Drops everything up to and including the first colon. For example, "xsl:stylesheet" gives
   * "stylesheet", a name without a colon comes back whole, and a null name gives "".
   */
  public String getbaseName() {
    String result = getnodeName();
    if (result != null) {
      int pos = result.indexOf(":");
      if (pos != -1) result = result.substring(pos + 1);
    } else
      result = "";
    baseName = result;
    return baseName;
  }

  public XMLDOMNodeList getchildNodes() {
    return XMLNodeList;
  }

  public void setdataType(String datatype) {
    dataType = datatype;
  }

  public String getdataType() {
    return dataType;
  }

  public XMLDOMNode getdefinition() {
    return null;
  }

  public XMLDOMNamedNodeMap getentities() {
    if (documenttype != null)
      entities = new XMLDOMNamedNodeMap(documenttype.getEntities());
    return entities;
  }

  public XMLDOMNode getfirstChild() {
    return XMLNodeList.item(0);
  }

  public XMLDOMNode getlastChild() {
    return XMLNodeList.item(XMLNodeList.getlength() - 1);
  }

  public String getname() {
    if (documenttype != null)
      name = documenttype.getName();
    return name;
  }

  public String getnamespaceURI() {
    String result = DOMNodeType.getNamespaceURI(documenttype);
    return result;
  }

  /**
   * Needs a non-null parent whose XMLNodeList contains this wrapper. The result is the entry one
   * position after this wrapper in that list; getpreviousSibling uses the entry one position
   * before.
   */
  public XMLDOMNode getnextSibling() {
    int index = ((XMLDOMNode) this.parent).XMLNodeList.indexOf(this);
    index++;
    XMLDOMNode nextnode = ((XMLDOMNode) this.parent).XMLNodeList.item(index);
    return nextnode;
  }

  public String getnodeName() {
    if (documenttype != null) nodeName = documenttype.getNodeName();
    return nodeName;
  }

  public long getnodeType() {
    if (documenttype != null) nodeType = documenttype.getNodeType();
    return nodeType;
  }

  public String getnodeTypedValue() {
    return nodeTypedValue;
  }

  public void setnodeTypedValue(String value) {
    nodeTypedValue = value;
  }

  public String getnodeTypeString() {
    return DOMNodeType.getTypeName((int) getnodeType());
  }

  /**
   * With no wrapped node this returns "" rather than null.
   */
  public String getnodeValue() {
    String result;
    if (documenttype != null)
      result = documenttype.getNodeValue();
    else result = "";
    return result;
  }

  public void setnodeValue(String nodeValue) {
    if (documenttype != null) documenttype.setNodeValue(nodeValue);
  }

  public XMLDOMNamedNodeMap getnotations() {
    if (documenttype != null)
      notations = new XMLDOMNamedNodeMap(documenttype.getNotations());
    return notations;
  }

  /**
   * Ignores the wrapped node and returns the document held by DOMNodeType, cast to DOMDocument.
   */
  public DOMDocument getownerDocument() {
    return (DOMDocument) DOMNodeType.getXMLDocument();
  }

  public XMLDOMNode getparentNode() {
    return parent;
  }

  public boolean getparsed() {
    return true;
  }

  public XMLDOMNode getpreviousSibling() {
    int index = ((XMLDOMNode) this.parent).XMLNodeList.indexOf(this);
    index--;
    XMLDOMNode nextnode = ((XMLDOMNode) this.parent).XMLNodeList.item(index);
    return nextnode;
  }

  /**
   * Recomputes nodeName only when the cached field is null; otherwise the cached value is used as
   * it is. For example, "xsl:stylesheet" yields "xsl", and a name without a colon yields "".
   */
  public String getprefix() {
    if (nodeName == null) nodeName = getnodeName();
    if (nodeName != null) {
      int pos = nodeName.indexOf(":");
      if (pos != -1)
        prefix = nodeName.substring(0, pos);
      else
        prefix = "";
    } else
      prefix = "";
    return prefix;
  }

  /**
   * Reads the wrapped node directly, so documenttype must be non-null here. The result is true
   * unless that node reports ATTRIBUTE_NODE, in which case the node's Attr specified flag is
   * returned.
   */
  public boolean getspecified() {
    boolean result = true;
    if (documenttype.getNodeType() == Node.ATTRIBUTE_NODE) {
      result = ((Attr) documenttype).getSpecified();
    }
    return result;
  }

  public String gettext() {
    String text = DOMNodeType.getNodeText(documenttype);
    return text;
  }

  public void settext(String text) {
    DOMNodeType.setNodeText(documenttype, text);
  }

  public String getxml() {
    String result = DOMNodeType.getNodeXML(documenttype);
    return result;
  }


  /* Node methods */


  public XMLDOMNode appendChild(XMLDOMNode childNode) {
    // The DOM call runs first, so a DOMException from it propagates and leaves the mirror
    // unchanged. On success the mirror is rebuilt and the appended node is wrapped with this
    // wrapper as its parent.
    Node child = childNode.node;
    Node result = null;
    if (documenttype != null)
      result = documenttype.appendChild(child);
    if (result != null) {
      // rebuild NodeList representation from original
      XMLNodeList.setNodeList(this, documenttype.getChildNodes());
      return DOMNodeType.getNodeObject(this, result);
    }
    return null;
  }

  /**
   * The clone is wrapped with a null parent because a DOM clone has no parent.
   */
  public XMLDOMNode cloneNode(boolean deep) {
    Node result = null;
    if (documenttype != null)
      result = documenttype.cloneNode(deep);
    if (result != null)
      return DOMNodeType.getNodeObject(null, result);
    return null;
  }

  /**
   * Answers from the mirror rather than the DOM node, so the result is only current after the
   * mirror has been rebuilt.
   */
  public boolean hasChildNodes() {
    if (XMLNodeList.getlength() > 0)
      return true;
    return false;
  }

  public XMLDOMNode insertBefore(XMLDOMNode newChild, XMLDOMNode refChild)
                                                              throws DOMException {
    Node result = null;
    if (documenttype != null) {
      result = documenttype.insertBefore(newChild.node, refChild.node);
    }
    if (result != null) {
      // rebuild NodeList representation from original
      this.XMLNodeList.setNodeList(this, documenttype.getChildNodes());
      return DOMNodeType.getNodeObject(this, result);
    }
    return null;
  }

  public XMLDOMNode removeChild(XMLDOMNode childNode) throws DOMException {
    Node child = childNode.node;
    Node result = null;
    // When the wrapped node has no children, the DOM call is skipped and null is returned.
    // documenttype must be non-null here.
    if (documenttype.hasChildNodes())
      result = documenttype.removeChild(child);
    if (result != null) {
      // rebuild NodeList representation from original
      XMLNodeList.setNodeList(this, documenttype.getChildNodes());
      // The removed node is detached, so its wrapper gets a null parent.
      return (DOMNodeType.getNodeObject(null, result));
    }
    return null;
  }

  public XMLDOMNode replaceChild(XMLDOMNode newChild, XMLDOMNode oldChild)
                                                             throws DOMException {
    Node result = null;
    if (documenttype.hasChildNodes())
      result = documenttype.replaceChild(newChild.node, oldChild.node);
    if (result != null) {
      // rebuild NodeList representation from original
      this.XMLNodeList.setNodeList(this, documenttype.getChildNodes());
      // DOM replaceChild returns the old child, which is now detached, so it is wrapped with a
      // null parent.
      return DOMNodeType.getNodeObject(null, result);
    }
    return null;
  }


  /* Additional XML-SL methods */


  public XMLDOMNodeList selectNodes(String pattern) {
    NodeList nodelist = DOMNodeType.selectNodes(documenttype, pattern);
    XMLDOMNodeList xmlnodelist = new XMLDOMNodeList(this, nodelist);
    return xmlnodelist;
  }

  public XMLDOMNode selectSingleNode(String pattern) {
    // Returns null when nothing matches. A match is wrapped through getTreeNodeObject rather than
    // getNodeObject.
    Node node = DOMNodeType.selectSingleNode(documenttype, pattern);
    if (node != null)
      return DOMNodeType.getTreeNodeObject(this, node);
    return null;
  }

  public String transformNode(XMLDOMNode stylesheet) {
    // Passes the inherited node field, not documenttype, to the helper.
    return DOMNodeType.transformNode(node, stylesheet);
  }

  public void transformNodeToObject(XMLDOMNode stylesheet, XMLDOMNode outputObject) {
    DOMNodeType.transformNodeToObject(node, stylesheet, outputObject);
  }


  /* Private variables */


  private DocumentType documenttype = null;
  /**
   * Hold the last wrapper built by getentities and getnotations. These are returned as they are
   * when no node is wrapped.
   */
  private XMLDOMNamedNodeMap entities = null;
  private XMLDOMNamedNodeMap notations = null;
  private String name = "";
  /**
   * Public mirror of the wrapped node's children. Every child-changing method above rebuilds it
   * after a successful DOM call.
   */
  public XMLDOMNodeList XMLNodeList = null;
}
