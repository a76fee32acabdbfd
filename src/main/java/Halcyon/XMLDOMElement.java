/*
 * Wraps a W3C DOM element in an XMLDOMNode that keeps two mirrors of it: an attribute map and a
 * list of child wrappers. Reads go straight to the DOM element. Structural changes go to the DOM
 * first and then rebuild the child list from the element's current children, so sibling lookups,
 * first and last child, and tag-name searches, which all read the wrapper lists, stay in line with
 * the DOM. A preserve flag comes from xml:space="preserve" on the element or from any ancestor
 * wrapper that has it set. It is settled before the child list is first built and is passed on
 * each rebuild.
 */
package Halcyon;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLDOMElement extends XMLDOMNode {
  /**
   * The wrapped DOM element; every DOM read and write goes through it, and most methods return a
   * default such as "" or null when it is null.
   */
  private Element element = null;

  //Produced:
  private String tagName = null;

  public //Constructor:
  XMLDOMElement(XMLDOMNode parent, Element element) {
    super(parent, element);
    this.parent = parent;
    this.element = element;

    // Built once here; setElement repoints this same map at a new element's attributes instead of
    // replacing it.
    XMLNamedNodeMap = new XMLDOMNamedNodeMap(element.getAttributes());

    // The lookup sits in a try because a missing xml:space attribute gives no item, and the cast
    // or getValue then throws; any exception leaves preserve as it was.
    try {
      String preserveVal = ((XMLDOMAttribute) XMLNamedNodeMap.getNamedItem("xml:space")).getValue();
      if (preserveVal != null && preserveVal.equals("preserve")) {
        this.preserve = true;
      }
    }
    catch (Exception e) {
    }

    // Ancestors are consulted only when the element's own attribute did not turn preserve on.
    if (!this.preserve) {
      this.preserve = getParentPreserve(this.parent);
    }

    // The flag must be final before this point, since the child wrappers are built with it here
    // and rebuilt with it later by resetChildList.
    if (this.preserve) {
      XMLNodeList = new XMLDOMNodeList(this, element.getChildNodes(), this.preserve);
    }
    else {
      XMLNodeList = new XMLDOMNodeList(this, element.getChildNodes());
    }
  }

  /**
   * Updates both element and the inherited node field, which transformNode reads, then refreshes
   * the attribute map and rebuilds the children. Preserve can only be turned on here: a missing or
   * different xml:space leaves an earlier true value in place, and ancestors are not checked
   * again.
   */
  public void setElement(Element element) {
    this.element = element;
    node = element;

    XMLNamedNodeMap.setNamedNodeMap(element.getAttributes());

    try {
      String preserveVal = ((XMLDOMAttribute) XMLNamedNodeMap.getNamedItem("xml:space")).getValue();
      if (preserveVal != null && preserveVal.equals("preserve")) {
        this.preserve = true;
      }
    }
    catch (Exception e) {
    }

    resetChildList();
  }

  //Properties:
  public XMLDOMNamedNodeMap getattributes() {
    return XMLNamedNodeMap;
  }

  /**
   * Takes the part after the first colon: "xs:element" gives indexOf 2 and returns "element", and
   * "a:b:c" returns "b:c". A name with no colon is returned whole, and a null name gives "". The
   * nodeName and baseName fields are overwritten as a side effect.
   */
  public String getbaseName() {
    int i = -1;

    //Get name and split strip off the prefix
    nodeName = this.getnodeName();

    if (nodeName != null) {
      i = nodeName.indexOf(":");
      if (i != -1) {
        baseName = nodeName.substring(i + 1);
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

  public String getdataType() {
    return dataType;
  }

  public void setdataType(String dataType) {
    this.dataType = dataType;
  }

  public XMLDOMNode getdefinition() {
    return definition;
  }

  public XMLDOMNode getfirstChild() {
    // Reads the wrapper list, not the DOM, so the result is whatever the last build or rebuild put
    // first.
    return ((XMLDOMNodeList)XMLNodeList).item(0L);
  }

  public XMLDOMNode getlastChild() {
    // The index is length minus one; on an empty list the index passed is -1, and what comes back
    // is decided by XMLDOMNodeList.
    return ((XMLDOMNodeList)XMLNodeList).item(((XMLDOMNodeList)XMLNodeList).getlength() -1L);
  }

  public String getnamespaceURI() {
    return DOMNodeType.getNamespaceURI(this.element);
  }

  public XMLDOMNode getnextSibling() {
    int nextInt = 0;

    // The position comes from the parent's wrapper list, so this needs a parent, and this wrapper
    // must be the object held in that list; for the last child the index asked for equals the list
    // length.
    nextInt = parent.XMLNodeList.indexOf(this) + 1;
    return parent.XMLNodeList.item(nextInt);
  }

  public String getnodeName() {
    if (this.element != null) {
      // Refreshed from the DOM on every call and cached, so with no element the previously cached
      // name is returned.
      this.nodeName = this.element.getNodeName();
    }
    return nodeName;
  }

  public long getnodeType() {
    if (this.element != null) {
      this.nodeType = this.element.getNodeType();
    }
    return nodeType;
  }

  public String getnodeTypeString() {
    // The type code is held as a long here and narrowed back to int for the name lookup.
    return DOMNodeType.getTypeName((int) this.getnodeType());
  }

  public String getnodeValue() {
    if (this.element != null) {
      return this.element.getNodeValue();
    }
    return "";
  }

  public void setnodeValue(String nodeValue) {
    if (this.element != null) {
      this.element.setNodeValue(nodeValue);
    }
  }

  public DOMDocument getownerDocument() {
    return DOMNodeType.getXMLDocument();
  }

  public XMLDOMNode getparentNode() {
    return parent;
  }

  public boolean getparsed() {
    return true;
  }

  /**
   * Mirror of getbaseName: "xs:element" gives "xs", while a name with no colon or a null name
   * gives "".
   */
  public String getprefix() {
    int i = -1;

    //Get name and split strip off the prefix
    nodeName = this.getnodeName();

    if (nodeName != null) {
      i = nodeName.indexOf(":");
      if (i != -1) {
        prefix = nodeName.substring(0, i);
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
    int prevInt = 0;

    // Mirror of getnextSibling; for the first child the index asked for is -1.
    prevInt = parent.XMLNodeList.indexOf(this) - 1;
    return parent.XMLNodeList.item(prevInt);
  }

  public boolean getspecified() {

    boolean specified = true;

    // The wrapped node is an Element, whose DOM type is ELEMENT_NODE, so this branch is not taken
    // and the result is true.
    if (this.element.getNodeType() == Node.ATTRIBUTE_NODE) {
      specified = ((Attr) this.element).getSpecified();
    }

    return specified;
  }

  public String gettagName() {
    if (this.element != null) {
      this.tagName = this.element.getTagName();
    }
    return tagName;
  }

  public String gettext() {
    return DOMNodeType.getNodeText(this.element);
  }

  public void settext(String newText) {
    // Failures are printed and swallowed, so the caller gets no sign that the text was left
    // unchanged.
    try {
      DOMNodeType.setNodeText(this.element, newText);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public String getxml() {
    return DOMNodeType.getNodeXML(this.element);
  }

  //Methods:
  public XMLDOMNode appendChild(XMLDOMNode child) {

    Node childNode = null;

    try {
      childNode = (Node) child.node;

      // A non-fragment child is appended in the DOM, and then its existing wrapper is added to the
      // list and reparented, so the caller's wrapper object becomes the one held in the tree and
      // no rebuild is needed.
      if (childNode.getNodeType() != Node.DOCUMENT_FRAGMENT_NODE) {
        if (this.element != null) {
          this.element.appendChild(childNode);
        }
        ((XMLDOMNodeList)XMLNodeList).addChild(child);
        child.parent = this;
      }
      else if (this.element != null) {
        this.element.appendChild(childNode);
        resetChildList();
      }
    }
    catch (Exception e) {
      // Any failure, including a DOM hierarchy or ownership error, is printed and reported as a
      // null result; on success the same child wrapper is returned.
      e.printStackTrace();

      return null;
    }

    return child;
  }

  public XMLDOMNode cloneNode(boolean deep) {
    Node clone = null;
    if (this.element != null) {
      clone = this.element.cloneNode(deep);
    }
    if (clone != null) {
      // The clone is detached, so its wrapper is given no parent.
      return DOMNodeType.getNodeObject(null, clone);
    }
    return null;
  }

  public String getAttribute(String attrName) {
    if (this.element != null) {
      // The DOM returns "" for an absent attribute, so "" covers both a missing attribute and a
      // missing element.
      return this.element.getAttribute(attrName);
    }
    return "";
  }

  public void setAttribute(String attrName, String newAttrValue) {
    if (this.element != null) {
      this.element.setAttribute(attrName, newAttrValue);
    }
  }

  public XMLDOMAttribute getAttributeNode(String attrName) {
    if (this.element != null) {
      // The wrapper is created even when the DOM returns null for an absent attribute, and it has
      // no parent.
      return new XMLDOMAttribute(null, this.element.getAttributeNode(attrName));
    }
    return null;
  }

  public XMLDOMAttribute setAttributeNode(XMLDOMNode newAttr) {
    Attr attr = null;

    if (this.element != null) {
      // DOM setAttributeNode returns the attribute it replaced, or null, so the returned wrapper
      // holds the old attribute, not newAttr.
      attr = this.element.setAttributeNode((Attr) newAttr.node);
      return new XMLDOMAttribute(null, attr);
    }
    return null;
  }

  public XMLDOMNodeList getElementsByTagName(String name) {
    // A fresh list is filled by the recursive helper; the starting element itself is never
    // included.
    XMLDOMNodeList nodeList = new XMLDOMNodeList();
    getElementsByTagName(name, this, nodeList);
    return nodeList;
  }

  /**
   * Depth-first pre-order walk over the wrapper child lists rather than the DOM, so matches come
   * in document order. For <a><b><c/></b><c/></a>, searching "c" from a checks b, adds the inner
   * c, then adds the outer c. "*" matches every element, and non-element children are skipped
   * without descending.
   */
  void getElementsByTagName(String name, XMLDOMNode node, XMLDOMNodeList nodeList) {
    XMLDOMNodeList children = null;
    XMLDOMNode child = null;
    int len = 0;

    if (node == null) {
      return;
    }

    children = node.XMLNodeList;
    len = (int) children.getlength();

    for (int i=0; i<len; i++) {
      child = (XMLDOMNode) children.item(i);
      if (child.node.getNodeType() == Node.ELEMENT_NODE) {
        if (name.equals("*")) {
          nodeList.addChild(child);
        }
        else if (((Element) child.node).getTagName().equals(name)) {
          nodeList.addChild(child);
        }
        // Descends into every element child, whether or not it matched.
        this.getElementsByTagName(name, child, nodeList);
      }
    }
  }

  public boolean hasChildNodes() {
    // Counts wrapper children, not DOM children.
    if (XMLNodeList.getlength() > 0) {
      return true;
    }
    return false;
  }

  /**
   * After a successful insert the child list is rebuilt from the DOM so the wrappers match again.
   * The rebuild keeps the preserve flag.
   */
  public XMLDOMNode insertBefore(XMLDOMNode newChild, XMLDOMNode refChild)
                                 throws DOMException {
    Node newNode = null;

    if (this.element != null) {
      // A null refChild passes a null node, which the DOM treats as appending at the end.
      newNode = this.element.insertBefore(newChild.node, refChild == null ? null : refChild.node);
    }
    if (newNode != null) {
      // The new child can land anywhere, so the list is rebuilt; otherwise sibling lookups that
      // use positions in this list would be off.
      resetChildList();
      return DOMNodeType.getNodeObject(this, newNode);
    }
    return null;
  }

  public XMLDOMNodeList selectNodes(String xSLPattern) {
    NodeList nodes = DOMNodeType.selectNodes(this.element, xSLPattern);
    // The returned list is built from the DOM matches with this element as parent.
    return new XMLDOMNodeList(this, nodes);
  }

  public XMLDOMNode selectSingleNode(String xSLPattern) {
    Node node = DOMNodeType.selectSingleNode(this.element, xSLPattern);
    if (node != null) {
      return DOMNodeType.getTreeNodeObject(this, node);
    }
    return null;
  }

  public String transformNode(XMLDOMNode stylesheet) {
    // Reads the inherited node field, which setElement keeps equal to element.
    return DOMNodeType.transformNode(node, stylesheet);
  }

  public void transformNodeToObject(XMLDOMNode stylesheet, XMLDOMNode outputObject) {
    DOMNodeType.transformNodeToObject(node, stylesheet, outputObject);
  }

  public void normalize() {
    if (this.element != null) {
      this.element.normalize();
    }
  }

  public void removeAttribute(String name) {
    if (this.element != null) {
      this.element.removeAttribute(name);
    }
  }

  public XMLDOMAttribute removeAttributeNode(XMLDOMNode oldAttr) {
    Attr attr = null;
    if (this.element != null) {
      attr = this.element.removeAttributeNode((Attr) oldAttr.node);
    }
    // A wrapper is returned even when there is no element, in which case it wraps null.
    return new XMLDOMAttribute(null, attr);
  }

  public XMLDOMNode removeChild(XMLDOMNode oldChild) throws DOMException {
    Node node = (Node)oldChild.node;
    Node refChild = null;
    // When the element has no children, the result is null instead of a DOM error; otherwise the
    // removed node comes back as a parentless wrapper.
    if (this.element.hasChildNodes()) {
      refChild = this.element.removeChild(node);
    }
    if (refChild != null) {
      resetChildList();
      return DOMNodeType.getNodeObject(null, refChild);
    }
    return null;
  }

  public XMLDOMNode replaceChild(XMLDOMNode newChild, XMLDOMNode oldChild)
                                 throws DOMException {
    Node newNode = null;

    if (this.element.hasChildNodes()) {
      // DOM replaceChild returns the node it removed, so the result wraps oldChild's DOM node, not
      // newChild; with no children the result is null.
      newNode = this.element.replaceChild(newChild.node, oldChild.node);
    }
    if (newNode != null) {
      resetChildList();
      return DOMNodeType.getNodeObject(null, newNode);
    }
    return null;
  }

  /**
   * Rebuilds the wrappers from the element's current DOM children. It runs after every structural
   * change except a plain non-fragment append, and the preserve flag picks which form is used.
   */
  private void resetChildList() {
    if (this.preserve) {
      XMLNodeList.setNodeList(this, this.element.getChildNodes(), this.preserve);
    }
    else {
      XMLNodeList.setNodeList(this, this.element.getChildNodes());
    }
  }

  /**
   * Walks up the parent chain and returns true at the first ancestor whose preserve is set, or
   * false after the root's null parent. For example, a false parent under a true grandparent gives
   * true. An exception part way up is swallowed and gives false.
   */
  boolean getParentPreserve(XMLDOMNode parent) {
    boolean preserve = false;

    if (parent == null) {
      return preserve;
    }
    preserve = parent.preserve;

    try {
      if (preserve) {
        return preserve;
      }
      else {
        preserve = getParentPreserve(parent.parent);
      }
    }
    catch (Exception ex) {
    }

    return preserve;
  }

}
