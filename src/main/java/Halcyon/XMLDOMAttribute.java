/*
 * Wraps a DOM attribute in the XMLDOMNode API and keeps an XMLDOMNodeList of child wrappers in
 * step with the attribute's DOM children. Reads go straight to the Attr. Each mutating call edits
 * the DOM first and then rebuilds the wrapper list from the attribute's child nodes, so the list
 * has to be reloaded after every DOM change. Document access, XPath, serialization and transforms
 * go through the static DOMNodeType helpers, and prefix and base name are cut from the qualified
 * node name at the first delimiter character found.
 */
package Halcyon;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class XMLDOMAttribute extends XMLDOMNode {

  /**
   * Wrapped DOM attribute, which setAttr can replace later; most getters fall back to null, an
   * empty string or zero when it is null.
   */
  private Attr attrib = null;
  /**
   * Characters that findPrefixEndPos searches for in array order; the first one present in the
   * name ends the prefix.
   */
  private int[] delimiter = { 0x3a };
  /**
   * Taken from DOMNodeType only when text nodes must be built; stays null until the constructor's
   * no-children branch or setValue fills it.
   */
  private Document document;

  public XMLDOMAttribute (XMLDOMNode parent, Attr attrib) {

    super(parent, attrib);

    this.attrib = attrib;
    // An attribute with no DOM children still gets one synthetic text child made from its value,
    // so the wrapper list holds one item whenever the value is non-null.
    if (!attrib.hasChildNodes()) {
      //create new node list
      XMLNodeList = new XMLDOMNodeList ();
      document = DOMNodeType.getDocument();
      String value = attrib.getValue ();
      if (value != null) {
        Text domText = document.createTextNode (value);
        XMLDOMText xmlText = new XMLDOMText (this, domText);
        XMLNodeList.addChild (xmlText);
      }
    }
    else {
      XMLNodeList = new XMLDOMNodeList (this, attrib.getChildNodes ());
    }
  }

  public void setAttr (Attr attrib) {

    this.attrib = attrib;
    // Reuses the existing list object and reloads it from the new attribute's children instead of
    // creating a new list.
    XMLNodeList.setNodeList (this, attrib.getChildNodes());
  }

  public XMLDOMNamedNodeMap getAttributes () {

    // Attributes carry no attributes of their own, so this returns null.
    return null;
  }

  public XMLDOMNodeList getChildNodes () {

    return XMLNodeList;
  }

  public XMLDOMNode getFirstChild () {

    return XMLNodeList.item (0);
  }

  public XMLDOMNode getLastChild () {

    return XMLNodeList.item (XMLNodeList.getlength ()-1);
  }

  public String getName () {

    if (attrib != null)
      return attrib.getName ();

    return null;
  }

  public XMLDOMNode getNextSibling () {

    // Attributes have no siblings in this model, so both sibling getters return null.
    return null;
  }

  public String getNodeName () {

    if (attrib != null)
      return attrib.getNodeName ();

    return null;
  }

  public long getNodeType () {

    if (attrib != null)
      return attrib.getNodeType ();

    // The DOM short type code is widened to long, and 0 is returned when no attribute is wrapped.
    return 0;
  }

  public String getNodeValue () {

    if (attrib != null)
      return attrib.getNodeValue ();

    // Unlike getValue and getName, the fallback here is an empty string rather than null.
    return "";
  }

  public void setNodeValue (String nodeValue) {

    if (attrib != null)
      attrib.setNodeValue (nodeValue);
  }

  public DOMDocument getOwnerDocument () {

    // The owner document comes from the shared DOMNodeType state, not from the wrapped attribute.
    return DOMNodeType.getXMLDocument ();
  }

  public XMLDOMNode getParentNode () {

    return parent;
  }

  public XMLDOMNode getPreviousSibling () {

    return null;
  }

  public boolean getSpecified () {

    if (attrib.getNodeType() == Node.ATTRIBUTE_NODE)
      return attrib.getSpecified ();

    return true;
  }

  public String getValue () {

    if (attrib != null)
      return attrib.getValue ();

    return null;
  }

  public void setValue (String value) {

    if (attrib != null) {
      attrib.setValue (value);
      // the document is only fetched in the constructor for attributes without children
      if (document == null)
        document = DOMNodeType.getDocument();
      Text text = document.createTextNode (value);
      // Puts a wrapper for the new text at index 0 of the list, matching the single text child the
      // constructor builds.
      XMLNodeList.setChild(this, text, 0);
    }
  }

  public String getBaseName() {

    String nodeName = attrib.getNodeName();
    // Example: a delimiter at index 3 makes the base name start at index 4; with no delimiter the
    // position is -1, so the whole name is returned.
    return nodeName.substring(findPrefixEndPos(nodeName) + 1);
  }

  public String getDataType() {

    // dataType and nodeTypedValue are plain inherited fields that are stored and returned without
    // touching the DOM.
    return dataType;
  }

  public void setDataType(String dataType) {

    this.dataType = dataType;
  }

  public XMLDOMNode getDefinition() {

    return null;
  }

  public String getNamespaceURI() {

    return DOMNodeType.getNamespaceURI(attrib);
  }

  public String getNodeTypedValue() {

    return nodeTypedValue;
  }

  public void setNodeTypedValue(String nodeTypedValue) {

    this.nodeTypedValue = nodeTypedValue;
  }

  public String getNodeTypeString() {

    return "attribute";
  }

  public boolean getParsed() {

    return true;
  }

  public String getPrefix() {

    String nodeName = attrib.getNodeName();
    int endPos = findPrefixEndPos(nodeName);
    // When no delimiter is found, -1 becomes 0, so substring gives an empty prefix instead of
    // throwing.
    if (endPos == -1)
      endPos++;
    String prefix = nodeName.substring(0, endPos);
    return prefix;
  }

  public String getText() {

    return DOMNodeType.getNodeText(attrib);
  }

  public void setText(String text) {

    DOMNodeType.setNodeText(attrib, text);
  }

  public String getXml() {

    return DOMNodeType.getNodeXML(attrib);
  }

  public XMLDOMNode appendChild (XMLDOMNode newChild) {

    // The DOM node behind the argument wrapper is what gets attached.
    Node appendChild = newChild.node;
    Node nodeAppendChild = null;
    if (attrib != null)
      nodeAppendChild = attrib.appendChild (appendChild);
    // The list is rebuilt from the DOM after the append so that later item and length calls see
    // the new child.
    XMLNodeList.setNodeList (this, attrib.getChildNodes ());
    if (nodeAppendChild != null)
      return DOMNodeType.getNodeObject (this, nodeAppendChild);

    return null;
  }

  public XMLDOMNode cloneNode (boolean deep) {

    Node clone = null;
    if (attrib != null) {
      clone = attrib.cloneNode (deep);
    }

    if(clone != null)
      return DOMNodeType.getNodeObject (null, clone);

    return null;
  }

  public boolean hasChildNodes () {

    int k = 0;
    // Counts the wrapper list, not the DOM children, so a synthetic text child built from the
    // value makes this true.
    if (XMLNodeList.getlength () > k)
      return true;

    return false;
  }

  public XMLDOMNode insertBefore (XMLDOMNode newChild, XMLDOMNode refChild) throws DOMException {

    Node insertBefore = null;
    if (attrib != null) {
      // A null refChild passes null to the DOM, which then appends the new child at the end.
      insertBefore = attrib.insertBefore (newChild.node, refChild == null ? null : refChild.node);
    }
    XMLNodeList.setNodeList (this, attrib.getChildNodes ());
    if (insertBefore != null)
      return DOMNodeType.getNodeObject (this, insertBefore);

    return null;
  }

  public XMLDOMNode removeChild (XMLDOMNode oldChild) throws DOMException {

    Node removeChild = oldChild.node;
    Node nodeRemoveChild = null;

    // With no DOM children nothing is removed, and null is returned without calling the DOM.
    if (attrib.hasChildNodes ()) {
      nodeRemoveChild = attrib.removeChild (removeChild);
      // set list again
      XMLNodeList.setNodeList (this, attrib.getChildNodes ());
    }

    if (nodeRemoveChild != null)
      return DOMNodeType.getNodeObject(null, nodeRemoveChild);

    return null;
  }

  public XMLDOMNode replaceChild (XMLDOMNode newChild, XMLDOMNode oldChild) throws DOMException {

    Node replaceChild = null;
    if (attrib.hasChildNodes ()) {
      replaceChild = attrib.replaceChild (newChild.node, oldChild.node);
    }
    // The list is rebuilt even when no replacement took place.
    XMLNodeList.setNodeList (this, attrib.getChildNodes ());

    if (replaceChild != null)
      return DOMNodeType.getNodeObject (null, replaceChild);

    return null;
  }

  public XMLDOMNodeList selectNodes(String xPath) {

    NodeList nodeList = DOMNodeType.selectNodes (attrib, xPath);
    // Results are wrapped in a new list tied to this attribute rather than in the cached child
    // list.
    return new XMLDOMNodeList(this, nodeList);
  }

  public XMLDOMNode selectSingleNode(String xPath) {

    Node node = DOMNodeType.selectSingleNode (attrib, xPath);
    // Unlike the child-mutation methods, matches are wrapped through getTreeNodeObject.
    if (node != null)
      return DOMNodeType.getTreeNodeObject (this, node);

    return null;
  }

  public String transformNode(XMLDOMNode stylesheet) {

    // Passes the inherited node field, not attrib, to the transform helper.
    return DOMNodeType.transformNode(node, stylesheet);
  }

  public void transformNodeToObject(XMLDOMNode stylesheet,
                                    XMLDOMNode outputObject) {

    DOMNodeType.transformNodeToObject(node, stylesheet, outputObject);
  }

  private int findPrefixEndPos(String nodeName) {

    int iCharPos = -1;
    int iSize = delimiter.length;
    int i = 0;
    // Tries each delimiter in order and stops at the first one found; the result is its index, or
    // -1 if none occurs.
    while (i < iSize) {
      iCharPos = nodeName.indexOf(delimiter[i]);
      if (iCharPos != -1)
        break;
      i++;
    }

    return iCharPos;
  }

}
