/*
 * Wraps an org.w3c.dom.CharacterData node as an XMLDOMNode. It keeps a typed reference to the
 * native node plus a wrapped list of its children. Text and tree operations delegate to the native
 * node. Names are split at the first colon. Siblings are found through the parent wrapper's child
 * list. Queries and transforms go through the static DOMNodeType helpers, and several typed
 * properties return fixed values.
 */
package Halcyon;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLDOMCharacterData extends XMLDOMNode
{
  /**
   * Stays null after the no-argument constructor, so every delegating method would then throw
   * NullPointerException.
   */
  CharacterData cd = null;

  public XMLDOMCharacterData()
  {
  }

  public XMLDOMCharacterData(XMLDOMNode parent, CharacterData native_node) {
    super(parent, native_node);
    // The same native node passed to the superclass, kept with its CharacterData type so data
    // methods need no cast.
    this.cd = native_node;

    // Child list read by getChildNodes, getFirstChild and getLastChild; appendchild rebuilds it
    // after a change.
    this.XMLNodeList = 
      new XMLDOMNodeList(this, 
      native_node.getChildNodes());
  }

  public XMLDOMNamedNodeMap getAttributes()
  {
    // A new wrapper on every call. Per the DOM standard, non-element nodes return null attributes,
    // so the wrapper is built around null.
    return new XMLDOMNamedNodeMap(this.cd.getAttributes());
  }

  public String getBaseName() {
    // Drops everything up to the first colon: "ns:item" gives "item", and a name without a colon
    // is returned whole.
    String nodeName = getNodeName();
    int i = nodeName.indexOf(":");
    if (i != -1) {
      nodeName = nodeName.substring(i + 1);
    }
    return nodeName;
  }

  public XMLDOMNodeList getChildNodes() {
    return this.XMLNodeList;
  }

  public String getData() {
    return this.cd.getData();
  }

  public void setData(String data) {
    this.cd.setData(data);
  }

  public String getDataType() {
    return null;
  }

  public void setDataType(String datatype) {
  }

  public XMLDOMNode getDefinition() {
    return null;
  }

  public XMLDOMNode getFirstChild() {
    return this.XMLNodeList.item(0L);
  }

  public XMLDOMNode getLastChild() {
    // The last index is length minus one: a list of 3 asks for item(2), and an empty list asks for
    // item(-1).
    return this.XMLNodeList.item(this.XMLNodeList.getlength() - 1L);
  }

  public int getLength() {
    return this.cd.getLength();
  }

  public String getNamespaceURI() {
    return DOMNodeType.getNamespaceURI(this.cd);
  }

  public XMLDOMNode getNextSibling() {
    // Position in the parent's child list plus one: a node at index 2 asks for item(3). This needs
    // a non-null parent.
    int i = this.parent.XMLNodeList.indexOf(this) + 1;

    return this.parent.XMLNodeList.item(i);
  }

  public String getNodeName() {
    return this.cd.getNodeName();
  }

  public short getNodeType() {
    return this.cd.getNodeType();
  }

  /**
   * Typed values are not supported here: the getter always returns "" and the setter ignores its
   * argument.
   */
  public String getNodeTypedValue() {
    return "";
  }

  public void setNodeTypedValue(String value) {
  }

  public String getNodeTypeString() {
    return DOMNodeType.getTypeName(getNodeType());
  }

  public String getNodeValue() {
    return this.cd.getNodeValue();
  }

  public void setNodeValue(String value) {
    this.cd.setNodeValue(value);
  }

  public DOMDocument getOwnerDocument() {
    return new DOMDocument(this.cd.getOwnerDocument());
  }

  public XMLDOMNode getParentNode() {
    return this.parent;
  }

  public boolean getParsed() {
    return false;
  }

  public String getPrefix() {
    // The text before the first colon: "ns:item" gives "ns", and a name without a colon gives "".
    String prefix = "";
    String nodeName = getNodeName();
    int i = nodeName.indexOf(":");
    if (i == -1) {
      prefix = "";
    } else {
      prefix = nodeName.substring(0, i);
    }
    return prefix;
  }

  public XMLDOMNode getPreviousSibling() {
    // Position in the parent's list minus one, so the first child asks for item(-1).
    int i = this.parent.XMLNodeList.indexOf(this) - 1;

    return this.parent.XMLNodeList.item(i);
  }

  public boolean getSpecified() {
    return false;
  }

  public String getText() {
    return DOMNodeType.getNodeText(this.cd);
  }

  public void setText(String text) {
    DOMNodeType.setNodeText(this.cd, text);
  }

  public String getXml() {
    return DOMNodeType.getNodeXML(this.cd);
  }

  public XMLDOMNode appendchild(XMLDOMNode domnode)
  {
    Node node = null;
    node = domnode.node;
    node = this.cd.appendChild(node);
    // Rebuilds the cached child list so later getChildNodes and first/last lookups see the
    // appended node.
    this.XMLNodeList.setNodeList(this, this.cd.getChildNodes());

    // The returned wrapper has no parent, like the ones from cloning, removal and replacement.
    return new XMLDOMNode(null, node);
  }

  public void appendData(String data) {
    this.cd.appendData(data);
  }

  public XMLDOMNode cloenNode(boolean deep) {
    return new XMLDOMNode(null, this.cd.cloneNode(deep));
  }

  public void deleteData(int offset, int count) {
    // DOM offsets count UTF-16 units: on "hello", deleteData(1, 3) removes "ell" and leaves "ho".
    this.cd.deleteData(offset, count);
  }

  public boolean hasChildNodes() {
    return this.cd.hasChildNodes();
  }

  public XMLDOMNode insertBefore(XMLDOMNode domnode, XMLDOMNode domnode1)
  {
    Node node = null;
    Node node1 = null;
    node = domnode.node;
    node1 = domnode1.node;
    // The native call inserts the first node before the second. Unlike the other child operations,
    // the result is wrapped with this as its parent.
    node = this.cd.insertBefore(node, node1);

    return new XMLDOMNode(this, node);
  }

  public void insertData(int offset, String data) {
    this.cd.insertData(offset, data);
  }

  public XMLDOMNode removeChild(XMLDOMNode domnode)
  {
    Node node = null;
    node = domnode.node;
    node = this.cd.removeChild(node);

    return new XMLDOMNode(null, node);
  }

  public XMLDOMNode replaceChild(XMLDOMNode domnode, XMLDOMNode domnode1)
  {
    Node node = null;
    Node node1 = null;
    node = domnode.node;
    node1 = domnode1.node;
    // Per DOM, replaceChild puts the first node in place of the second and returns the removed
    // second node.
    node = this.cd.replaceChild(node, node1);

    return new XMLDOMNode(null, node);
  }

  public void replaceData(int offset, int count, String data) {
    // On "hello", replaceData(0, 1, "J") gives "Jello", and substringData(1, 3) gives "ell".
    this.cd.replaceData(offset, count, data);
  }

  public String substringData(int offset, int count) {
    return this.cd.substringData(offset, count);
  }

  public XMLDOMNodeList selectNodes(String querystr)
  {
    NodeList node = null;

    node = DOMNodeType.selectNodes(this.cd, querystr);
    return new XMLDOMNodeList(this, node);
  }

  public XMLDOMNode selectSingleNode(String querystr)
  {
    Node node = null;
    // Returns null when the query matches nothing; otherwise DOMNodeType.getTreeNodeObject chooses
    // the wrapper for the found node, with this as its parent.
    node = DOMNodeType.selectSingleNode(this.cd, querystr);
    if (node != null) {
      return DOMNodeType.getTreeNodeObject(this, node);
    }
    return null;
  }

  public String transformNode(XMLDOMNode stylesheet)
  {
    // Uses the node field inherited from XMLDOMNode rather than cd.
    return DOMNodeType.transformNode(node, stylesheet);
  }

  public void transformNodeToObject(XMLDOMNode stylesheet, XMLDOMNode output)
  {
    DOMNodeType.transformNodeToObject(node, stylesheet, output);
  }
}
