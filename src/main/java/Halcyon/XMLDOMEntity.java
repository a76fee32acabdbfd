/*
 * Wraps a W3C DOM entity node as an XMLDOMNode, exposing its name, identifiers, text and XML
 * through getters and forwarding child edits to the DOM. Its child wrapper list comes from the
 * entity's DOM children, or, when there are none, from a single detached text node made from the
 * entity's value. After each successful append, insert, remove or replace, the list is rebuilt
 * from the DOM children. The method then returns a wrapper built by DOMNodeType, not the one
 * passed in.
 */
package Halcyon;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Entity;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class XMLDOMEntity extends XMLDOMNode {

  private Entity entity = null;
  /**
   * Owner document, set only when the entity has no DOM children, and used to create the
   * stand-alone text node.
   */
  private Document document;

  //Produced:
  private String notationName = "";
  /**
   * Like notationName, these start as "" and are overwritten by their getters whenever an entity
   * is present.
   */
  private String publicId = "";
  private String systemId = "";

  public XMLDOMEntity(XMLDOMNode parent, Entity entity) {
    super(parent, entity);
    this.entity = entity;
    this.parent = parent;
    // With no DOM children, the list is built by hand. A non-null value becomes one text node
    // created in the owner document, not attached to the entity, and wrapped with this as parent.
    // A null value leaves the list empty.
    if (!entity.hasChildNodes()) {
      document = entity.getOwnerDocument();

      XMLNodeList = new XMLDOMNodeList();
      String content = entity.getNodeValue();

      if (content != null) {
        Text domText = document.createTextNode(content);
        XMLDOMText text = new XMLDOMText(this, domText);
        XMLNodeList.addChild(text);
      }
    }
    else {
        XMLNodeList = new XMLDOMNodeList(this, entity.getChildNodes());
    }
  }

  public void setEntity(Entity entity) {
    this.entity = entity;
    // Rebuilds from the new entity's DOM children; the inherited node field, which transformNode
    // reads, is not changed here.
    XMLNodeList.setNodeList(this, entity.getChildNodes());
  }

  public XMLDOMNamedNodeMap getattributes() {
    // Created on the first call; later calls point the same map at the current entity's
    // attributes, so it follows setEntity.
    if (this.attributes == null) {
      attributes = new XMLDOMNamedNodeMap(this.entity.getAttributes());
    }
    else {
      attributes.setNamedNodeMap(this.entity.getAttributes());
    }
    return attributes;
  }

  /**
   * Same split as in the element wrapper: "ns:name" gives "name", no colon returns the whole name,
   * and null gives "".
   */
  public String getbaseName() {
    int i = -1;

    //Get name and split strip off the prefix
    this.nodeName = this.getnodeName();

    if (this.nodeName != null) {
      i = this.nodeName.indexOf(":");
      if (i != -1) {
        this.baseName = this.nodeName.substring(i + 1);
      }
      else {
        this.baseName = this.nodeName;
      }
    }
    else {
      this.baseName = "";
    }

    return baseName;
  }

  public XMLDOMNodeList getchildNodes() {
    return this.XMLNodeList;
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

  public XMLDOMNode getfirstChild() {
    // Reads the wrapper list, so the stand-alone text node counts as the first child.
    return ((XMLDOMNodeList)(this.XMLNodeList)).item(0L);
  }

  public XMLDOMNode getlastChild() {
    // On an empty list the index passed is -1.
    return ((XMLDOMNodeList)this.XMLNodeList).item(((XMLDOMNodeList)this.XMLNodeList).getlength() -1L);
  }

  public String getnamespaceURI() {
    return DOMNodeType.getNamespaceURI(this.entity);
  }

  public XMLDOMNode getnextSibling() {
    int nextInt = 0;

    // Needs a parent that holds this wrapper in its list; the last child asks for an index equal
    // to the list length.
    nextInt = parent.XMLNodeList.indexOf(this) + 1;
    return parent.XMLNodeList.item(nextInt);
  }

  public String getnodeName() {
    if (this.entity != null) {
      this.nodeName = this.entity.getNodeName();
    }
    return this.nodeName;
  }

  public long getnodeType() {
    if (this.entity != null) {
      this.nodeType = this.entity.getNodeType();
    }
    return this.nodeType;
  }

  public String getnodeTypeString() {
    return DOMNodeType.getTypeName((int) this.getnodeType());
  }

  public String getnodeTypedValue() {
    return this.nodeTypedValue;
  }

  public void setnodeTypedValue(String nodeTypedValue) {
    this.nodeTypedValue = nodeTypedValue;
  }

  public String getnodeValue() {
    // Always null, whatever the entity holds.
    return null;
  }

  public void setnodeValue(String nodeValue) {
    if (this.entity != null) {
      this.entity.setNodeValue(nodeValue);
    }
  }

  public String getnotationName() {
    // Read from the DOM each call; with no entity the last cached value, initially "", is
    // returned.
    if (this.entity != null) {
      this.notationName = this.entity.getNotationName();
    }
    return this.notationName;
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

  public String getprefix() {
    int i = -1;

    //Get name and split strip off the prefix
    this.nodeName = this.getnodeName();

    if (this.nodeName != null) {
      i = this.nodeName.indexOf(":");
      if (i != -1) {
        this.prefix = this.nodeName.substring(0, i);
      }
      else {
        this.prefix = "";
      }
    }
    else {
      this.prefix = "";
    }

    return this.prefix;
  }

  public XMLDOMNode getpreviousSibling() {
    int prevInt = 0;

    // The first child asks for index -1.
    prevInt = parent.XMLNodeList.indexOf(this) - 1;
    return parent.XMLNodeList.item(prevInt);
  }

  public String getpublicId() {
    if (this.entity != null) {
      this.publicId = this.entity.getPublicId();
    }
    return this.publicId;
  }

  public boolean getspecified() {

    boolean specified = true;

     // The wrapped node's DOM type is ENTITY_NODE, so the result is true.
     if (this.entity.getNodeType() == Node.ATTRIBUTE_NODE) {
      specified = ((Attr) this.entity).getSpecified();
    }

    return specified;
  }

  public String getsystemId() {
    if (this.entity != null) {
      this.systemId = this.entity.getSystemId();
    }
    return this.systemId;
  }

  public String gettext() {
    return DOMNodeType.getNodeText((Entity)this.entity);
  }

  public void settext(String newText) {
    DOMNodeType.setNodeText((Entity)this.entity, newText);
  }

  public String getxml() {
    return DOMNodeType.getNodeXML(this.entity);
  }

  //Methods:
  public XMLDOMNode appendChild(XMLDOMNode child) {

    Node childNode = null;

    // After a DOM append, the list is rebuilt from the DOM children, which drops the stand-alone
    // text wrapper made by the constructor.
    childNode = child.node;

    Node n = null;

    if (this.entity != null) {
      n = this.entity.appendChild(childNode);
    }
    if (n != null) {
      XMLNodeList.setNodeList(this, this.entity.getChildNodes());
      return DOMNodeType.getNodeObject(this, n);
    }
    return null;
  }

  public XMLDOMNode cloneNode(boolean deep) {
    Node clone = null;
    if (this.entity != null) {
      clone = this.entity.cloneNode(deep);
    }
    if (clone != null) {
      return DOMNodeType.getNodeObject(null, clone);
    }
    return null;
  }

  public boolean hasChildNodes() {
    // Counts wrapper children, so the stand-alone text node counts as a child.
    if (XMLNodeList.getlength() > 0) {
      return true;
    }
    return false;
  }

  public XMLDOMNode insertBefore(XMLDOMNode newChild, XMLDOMNode refChild)
                                 throws DOMException {
    Node newNode = null;

    if (this.entity != null) {
      // refChild must be non-null here because its node is read; appending by passing null is not
      // available.
      newNode = this.entity.insertBefore(newChild.node, refChild.node);
    }
    if (newNode != null) {
      XMLNodeList.setNodeList(this, this.entity.getChildNodes());
      return DOMNodeType.getNodeObject(this, newNode);
    }
    return null;
  }

  public XMLDOMNode removeChild(XMLDOMNode oldChild) throws DOMException {
    Node node = oldChild.node;
    Node refChild = null;
    // An entity with no DOM children returns null instead of a DOM error, even if its wrapper list
    // holds the stand-alone text node.
    if (this.entity.hasChildNodes()) {
      refChild = this.entity.removeChild(node);
    }
    if (refChild != null) {
      XMLNodeList.setNodeList(this, this.entity.getChildNodes());
      return DOMNodeType.getNodeObject(null, refChild);
    }
    return null;
  }

  public XMLDOMNode replaceChild(XMLDOMNode newChild, XMLDOMNode oldChild)
                                 throws DOMException {
    Node newNode = null;

    if (this.entity.hasChildNodes()) {
      // DOM replaceChild returns the removed node, so the result wraps oldChild's DOM node.
      newNode = this.entity.replaceChild(newChild.node, oldChild.node);
    }
    if (newNode != null) {
      XMLNodeList.setNodeList(this, this.entity.getChildNodes());
      return DOMNodeType.getNodeObject(null, newNode);
    }
    return null;
  }

  public XMLDOMNodeList selectNodes(String xSLPattern) {
    NodeList nodes = DOMNodeType.selectNodes(this.entity, xSLPattern);
    // The returned list is built from the DOM matches with this entity as parent.
    return new XMLDOMNodeList(this, nodes);
  }

  public XMLDOMNode selectSingleNode(String xSLPattern) {
    Node node = DOMNodeType.selectSingleNode(this.entity, xSLPattern);
    if (node != null) {
      return DOMNodeType.getTreeNodeObject(this, node);
    }
    return null;
  }

  public String transformNode(XMLDOMNode stylesheet) {
    // Reads the inherited node field rather than entity.
    return DOMNodeType.transformNode(node, stylesheet);
  }

  public void transformNodeToObject(XMLDOMNode stylesheet, XMLDOMNode outputObject) {
    DOMNodeType.transformNodeToObject(node, stylesheet, outputObject);
  }

}
