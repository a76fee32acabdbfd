/*
 * Wraps an org.w3c.dom.Notation in the XMLDOMNode API and keeps a cached child list, XMLNodeList,
 * built from the notation's child nodes. Each tree edit (append, insert, remove, replace) goes to
 * the DOM notation first, rebuilds XMLNodeList only when the DOM call returns a node, and wraps
 * that node through DOMNodeType. The child-list getters and hasChildNodes read only this cache, so
 * they show the state as of the last rebuild. Most property getters read the live notation, and
 * several also store what they read in inherited fields.
 */
package Halcyon;

import org.w3c.dom.DOMException;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Notation;

public class XMLDOMNotation extends XMLDOMNode {

  /**
   * The wrapped DOM notation; most methods null-check it before use.
   */
  private Notation natation=null;

  public XMLDOMNotation ( XMLDOMNode parent, Notation natation ) {

    super(parent,natation);
    this.natation=natation;
    this.parent=parent;
    // The notation must be non-null here, because its child list is read at once to fill the
    // cache.
    XMLNodeList=new XMLDOMNodeList(this,natation.getChildNodes());

  }

  public void setNotation(Notation natation) {
    this.natation=natation;
    // The cache is rebuilt for the new notation so child getters don't keep returning the old
    // notation's children.
    XMLNodeList.setNodeList(this,natation.getChildNodes());
  }

  // Notation methods
  public XMLDOMNode appendChild(XMLDOMNode newChild) {
    try {

      Node newNode=null;
      org.w3c.dom.Node child=newChild.node;

      if (natation != null) newNode=natation.appendChild(child);

      // The cache is rebuilt only after the DOM accepted the child, and the new wrapper gets this
      // node as its parent.
      if (newNode != null) {
	XMLNodeList.setNodeList(this,natation.getChildNodes());
	return (DOMNodeType.getNodeObject(this,newNode));
      }
    }
    catch (DOMException ex) { throw new Error(ex.toString()); }

    return null;
  }

  public XMLDOMNode cloneNode(boolean deep) {

    Node newNode=null;

    if (natation != null) newNode=natation.cloneNode(deep);
    // The copy gets a null parent, since a DOM clone is not attached to any tree.
    if (newNode != null) return(DOMNodeType.getNodeObject(null,newNode));

    return null;

  }

  public boolean hasChildNodes() {
    // Counts the cached list, so it only sees children added through this wrapper or present at
    // the last rebuild.
    if ((XMLNodeList.getlength() > 0)) return true;
    return false;
  }


  public XMLDOMNode insertBefore(XMLDOMNode newChild, XMLDOMNode refChild) {

    try {
      Node newNode=null;
      org.w3c.dom.Node child=newChild.node;
      org.w3c.dom.Node nextChild=refChild.node;

      if (natation != null) newNode=natation.insertBefore(child,nextChild);
      if (newNode != null) {
	XMLNodeList.setNodeList(this,natation.getChildNodes());
	return (DOMNodeType.getNodeObject(this,newNode));
      }
    }
    catch (DOMException ex) { throw new Error(ex.toString()); }

    return null;
  }


  public XMLDOMNode removeChild(XMLDOMNode oldChild) {

    try {
      Node oldNode=null;
      org.w3c.dom.Node child=oldChild.node;

      if (natation != null) oldNode=natation.removeChild(child);
      if (oldNode != null) {
	XMLNodeList.setNodeList(this,natation.getChildNodes());
	// The removed node is wrapped with a null parent because it is now detached.
	return (DOMNodeType.getNodeObject(null,oldNode));
      }
    }
    catch (DOMException ex) { throw new Error(ex.toString()); }
    return null;

  }


  public XMLDOMNode replaceChild(XMLDOMNode newChild, XMLDOMNode oldChild) {
    try {

      Node oldNode=null;
      org.w3c.dom.Node newNod=newChild.node;
      org.w3c.dom.Node oldNod=oldChild.node;

      if (natation != null) oldNode=natation.replaceChild(newNod,oldNod);
      if (oldNode != null) {
	XMLNodeList.setNodeList(this,natation.getChildNodes());
	// Returns the replaced (old) child, wrapped with a null parent, as DOM replaceChild does.
	return (DOMNodeType.getNodeObject(null,oldNode));
      }
    }
    catch (DOMException ex) { throw new Error(ex.toString()); }
    return null;

  }


  public XMLDOMNodeList selectNodes(String pattern) {
    NodeList ns=DOMNodeType.selectNodes(natation,pattern);
    // Builds a new list wrapper on each call; it is not stored in XMLNodeList.
    return new XMLDOMNodeList(this,ns);
  }

  public XMLDOMNode selectSingleNode(String pattern) {

    Node n=DOMNodeType.selectSingleNode(natation,pattern);
    if (n != null) return (DOMNodeType.getTreeNodeObject(this,n));
    return null;

  }


  public String transformNode(XMLDOMNode stylesheet) {

    return DOMNodeType.transformNode(node, stylesheet);

  }

  public void transformNodeToObject(XMLDOMNode stylesheet, XMLDOMNode output) {

    DOMNodeType.transformNodeToObject(node, stylesheet,output);

  }

  public XMLDOMNamedNodeMap getattributes() {

    NamedNodeMap nnm = natation.getAttributes();
    // One map wrapper is reused across calls and repointed at the notation's current attributes.
    if (attributes==null) attributes=new XMLDOMNamedNodeMap(nnm);
    else attributes.setNamedNodeMap(nnm);

    return attributes;

  }


  public String getbaseName() {

    nodeName=getnodeName();

    if (nodeName != null) {

      int pos=nodeName.indexOf(":");
      // For the name "x:gif", pos is 1 and the base name is "gif"; a name without a colon is
      // returned whole.
      if (pos != -1) baseName=nodeName.substring(pos+1);
      else baseName=nodeName;
    }
    else baseName="";

    return baseName;

  }


  public XMLDOMNodeList getchildNodes() {

    return XMLNodeList;

  }

  public String getdataType() { return dataType; }
  public void setdataType(String dataType) { this.dataType=dataType; }

  public XMLDOMNode getdefinition() { return definition; }


  public XMLDOMNode getfirstChild() { return ((XMLDOMNode)XMLNodeList.item(0)); }


  /**
   * Reads index length-1; on an empty list this is item(-1), whose result rests on
   * XMLDOMNodeList.item.
   */
  public XMLDOMNode getlastChild() { return ((XMLDOMNode)XMLNodeList.item(XMLNodeList.getlength()-1)); }


  public String getnamespaceURI() { 

    return DOMNodeType.getNamespaceURI(natation);

  }


 public XMLDOMNode getnextSibling() {

    // The sibling is found by position in the parent's cached list, e.g. at index 2 this returns
    // item(3), so parent must be set.
    int pos=parent.XMLNodeList.indexOf(this)+1;

    return parent.XMLNodeList.item(pos);

  }


  public String getnodeName() {

    nodeName=natation.getNodeName();
    return nodeName;

  }


  public long getnodeType() {

    // When no notation is wrapped, the last stored nodeType is returned.
    if (natation != null) nodeType=(long)natation.getNodeType();
    return nodeType;

  }

  public String getnodeTypedValue() {

    if (natation != null) nodeTypedValue=gettext();
    return nodeTypedValue;

  }
  public void setnodeTypedValue(String nodeTypedValue) { this.nodeTypedValue=nodeTypedValue; }
  public String getnodeTypeString() { 

    return DOMNodeType.getTypeName((int)getnodeType());

  }


  public String getnodeValue() {

    // A DOMException on read is not rethrown; the cached nodeValue field is returned instead.
    try { return (natation.getNodeValue()); }
    catch (DOMException ex) { return nodeValue; }

  }
  /**
   * A DOMException is rethrown as java.lang.Error.
   */
  public void setnodeValue(String nodeValue) {

    try { natation.setNodeValue(nodeValue); }
    catch (DOMException ex) { throw new Error(ex.toString()); }

  }


  public DOMDocument getownerDocument() {

    return DOMNodeType.getXMLDocument();

  }


  public XMLDOMNode getparentNode() { return parent; }


  public boolean getparsed() {
    // True whenever a notation is wrapped.
    if (natation != null) return true;
    return false;
  }


  public String getprefix() {

    nodeName=getnodeName();

    if (nodeName != null) {

      int pos=nodeName.indexOf(":");
      // For "x:gif" the prefix is "x"; a name with no colon or a null name yields "".
      if (pos != -1) prefix=nodeName.substring(0,pos);
      else prefix="";
    }
    else prefix="";
    return prefix;

  }


 public XMLDOMNode getpreviousSibling() {

    int pos=parent.XMLNodeList.indexOf(this)-1;

    return parent.XMLNodeList.item(pos);

  }


  public String getpublicId() {

    if (natation != null) {
      return natation.getPublicId();
    }
    return null;

  }


  /**
   * Reports true for every notation.
   */
  public boolean getspecified() { return true; }


  public String getsystemId() {

    if (natation != null) {
      return natation.getSystemId();
    }
    return null;

  }


  public String getxml() {

    return DOMNodeType.getNodeXML(natation);

  }


  public String gettext() {

    return DOMNodeType.getNodeText(natation);

  }

  public void settext(String s) { DOMNodeType.setNodeText(natation,s); }

}
