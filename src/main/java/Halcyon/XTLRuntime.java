package Halcyon;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Wraps a W3C DOM node and mirrors its children in XMLNodeList. Every mutator below refreshes that
 * list after a successful DOM change, so cached child lookups stay in step with the tree.
 */
public
class XTLRuntime extends XMLDOMNode
{
  public
  XTLRuntime(XMLDOMNode parg, Node narg)
  {
    super(parg, narg);
    node = narg;
    // narg must be non-null here because getChildNodes is called unconditionally, even though
    // later methods test node for null.
    XMLNodeList = new XMLDOMNodeList(this, narg.getChildNodes());
  }

//  ------------------------------------------------------------------------
  // appendChild
  // This method adds the node newChild to the end of the list of children 
  // of this node. If the newChild is already in the tree, it is first 
  // removed.
//  ------------------------------------------------------------------------
  public
  XMLDOMNode 
  appendChild(XMLDOMNode newChild)
  {
    try
    {
    org.w3c.dom.Node previousChild = null;
    // newChild must be non-null, since its node field is read before any check.
    org.w3c.dom.Node hchild = newChild.node;
    if (node != null)
      previousChild = node.appendChild(hchild);

    // A null result means node was null and nothing was appended.
    if (previousChild != null)
    {
      // Refresh the cached list so that childNodes, firstChild, lastChild and hasChildNodes see
      // the new child.
      XMLNodeList.setNodeList(this, node.getChildNodes());
      return DOMNodeType.getNodeObject(this, previousChild);
    }
    else
      return null;
    }
    catch (org.w3c.dom.DOMException de)
    {
      // DOM failures such as hierarchy or wrong-document errors are rethrown as Error, which a
      // caller catching Exception will not intercept.
      throw new Error(de.toString());
    }
  }

//  ------------------------------------------------------------------------
  // cloneNode
// This method returns a duplicate copy of the current node. 
//  deep specifies whether or not children of the node should also be 
// duplicated.
  // @param    deep        If true, recursively clone the subtree under 
  // the specified node;
//    if false, clone only the node itself 
  // (and its attributes, if it is an Element).
//  ------------------------------------------------------------------------
  public
  XMLDOMNode 
  cloneNode(boolean deep)
  {
    Node replacedChild = null;
    if (node != null)
      replacedChild = node.cloneNode(deep);

    if (replacedChild != null)
    {
      // The clone is not in the tree, so it is wrapped with a null parent. The child list is not
      // refreshed because this node is unchanged.
      return DOMNodeType.getNodeObject(null, replacedChild);
    }
    else
      return null;
  }

//  ------------------------------------------------------------------------
  // hasChildNodes
  // This method returns boolean indicating whether this node has children.
//  ------------------------------------------------------------------------
  public
  boolean 
  hasChildNodes()
  {
    // Answers from the cached list, not the live DOM node, so the result is only as current as the
    // last refresh.
    if (XMLNodeList.getlength() > 0L)
      return true;
    else
      return false;
  }

//  ------------------------------------------------------------------------
  // insertBefore
  // This method  inserts the node newChild before the existing child node 
  // refChild. If refChild is null, insert newChild at the end of the list 
  // of children.
  // If newChild is a DocumentFragment object, all of its children are 
  // inserted, in the same order, before refChild. If the newChild is 
  // already in the tree, it is first removed.
//  ------------------------------------------------------------------------
  public
  XMLDOMNode 
  insertBefore(XMLDOMNode newChild, XMLDOMNode refChild)
  {
    try
    {
    Node rv = null;
    org.w3c.dom.Node newHChild = newChild.node;
    // A null refChild is passed as null to the DOM, which then appends newChild at the end.
    org.w3c.dom.Node refHChild = refChild == null ? null : refChild.node;
    if (node != null)
      rv = node.insertBefore(newHChild, refHChild);
    if (rv != null)
    {
      XMLNodeList.setNodeList(this, node.getChildNodes());
      // The inserted node is wrapped with this node as its parent. The results of removeChild and
      // replaceChild are detached and get a null parent instead.
      return DOMNodeType.getNodeObject(this, rv);
    }
    else
      return null;
   }
   catch (org.w3c.dom.DOMException de)
   {
      throw new Error(de.toString());
   }
  }

//  ------------------------------------------------------------------------
  // removeChild
  // This method removes the child node indicated by oldChild from the 
  // list of children, and returns it.
//  ------------------------------------------------------------------------
  public
  XMLDOMNode 
  removeChild(XMLDOMNode oldChild)
  {
    try
    {
    Node oldHChild = oldChild.node;
    // With no children there is nothing to remove, so null is returned without calling the DOM.
    // Unlike appendChild, this dereferences node without a null test.
    if (node.hasChildNodes())
    {
      Node result = null;
      result = node.removeChild(oldHChild);
      if (result != null)
      {
        XMLNodeList.setNodeList(this, node.getChildNodes());
        // The removed node is now detached, hence the null parent.
        return DOMNodeType.getNodeObject(null, result);
      }
      else
        return null;
    }
    else
      return null;
   }
   catch (org.w3c.dom.DOMException de)
   {
      throw new Error(de.toString());
   }
  }

//  ------------------------------------------------------------------------
  // replaceChild
  // This method replaces the child node oldChild with newChild in the 
  // list of children, and returns the oldChild node.
//  ------------------------------------------------------------------------
  public
  XMLDOMNode 
  replaceChild(XMLDOMNode newChild, XMLDOMNode oldChild)
  {
    try
    {
    Node replacedChild = null;
    Node newDOMChild = newChild.node;
    Node oldDOMChild = oldChild.node;
    if (node.hasChildNodes())
      replacedChild = node.replaceChild(newDOMChild, oldDOMChild);
    if (replacedChild != null)
    {
      XMLNodeList.setNodeList(this, node.getChildNodes());
      // Returns the old, replaced child, now detached and wrapped with a null parent.
      return DOMNodeType.getNodeObject(null, replacedChild);
    }
    else
      return null;
   }
   catch (org.w3c.dom.DOMException de)
   {
      throw new Error(de.toString());
   }
  }

//  ------------------------------------------------------------------------
  // selectNodes
// This method executes the patternString search and returns a collection 
// of matching nodes specified by patternString as a node list.
//  ------------------------------------------------------------------------
  public
  XMLDOMNodeList 
  selectNodes(String patternString)
  {
    NodeList rv = DOMNodeType.selectNodes(node, patternString); 
    // Each call builds a new wrapper, separate from XMLNodeList. The mutators above refresh only
    // XMLNodeList, never this one.
    return new XMLDOMNodeList(this, rv);
  }

//  ------------------------------------------------------------------------
  // selectSingleNode
// This method applies the patternString pattern against the context of 
// the current node and returns the first matching node. If no node 
// matches the search, the selectSingleNode method returns null.
//  ------------------------------------------------------------------------
  public 
  XMLDOMNode 
  selectSingleNode(String patternString)
  {
    XMLDOMNode rv = null;
    Node node1 = DOMNodeType.selectSingleNode(node, patternString);
     
    if (node1 != null)
      return DOMNodeType.getTreeNodeObject(this, node1);
    else
      return rv;
  }

//  ------------------------------------------------------------------------
  // transformNode
  // This method transforms using the specified XSL style sheet and returns
  // the transformation result as a string.
//  ------------------------------------------------------------------------
  public
  String transformNode(XMLDOMNode stylesheet)
  {
    return DOMNodeType.transformNode(node, stylesheet);
  }

//  ------------------------------------------------------------------------
  // transformNodeToObject
  // @param    stylesheet        An XMLDOMNode representing the style 
//   sheet that contains the desired XSL transformation elements.
  // @param    outputObject        Node into which the result 
//   is to be written.
//  ------------------------------------------------------------------------
  public
  void 
  transformNodeToObject(XMLDOMNode stylesheet, XMLDOMNode outputObject)
  {
     DOMNodeType.transformNodeToObject(node, stylesheet, outputObject);
  }

  public int
  absoluteChildNumber(XMLDOMNode arg1)
  {
    return -1;
  }
  public int
  ancestorChildNumber(String arg1, XMLDOMNode arg2)
  {
    return -1;
  }
  public int
  childNumber(XMLDOMNode arg1)
  {
    return -1;
  }
  public int
  depth(XMLDOMNode arg1)
  {
    return -1;
  }
  public String
  formatDate(XMLDOMNode arg1, String arg2, XMLDOMNode arg3)
  {
    return "";
  }
  public String
  formatIndex(int arg1, String arg2)
  {
    return "";
  }
  public String
  formatNumber(double arg1, String arg2)
  {
    return "";
  }
  public String
  formatTime(XMLDOMNode arg1, String arg2, XMLDOMNode arg3)
  {
    return "";
  }
  public int
  uniqueID(XMLDOMNode arg1)
  {
    return -1;
  }

//
//  ------------------------------------------------------------------------
  // getattributes Indicates the attributes of this node.  Method for the 
//   attribute attributes
//  ------------------------------------------------------------------------
  public XMLDOMNamedNodeMap
  getattributes()
  {
    // The wrapper is created once and afterwards re-pointed at the current attribute map. Callers
    // holding an earlier returned object therefore see the update.
    org.w3c.dom.NamedNodeMap attributes1 = node.getAttributes();
    if (attributes == null)
      attributes = new XMLDOMNamedNodeMap(attributes1);
    else
      attributes.setNamedNodeMap(attributes1); 
    return attributes;
  }
//  ------------------------------------------------------------------------
  // getbaseName Returns the base name of the node. Method for the 
//  attribute baseName
// The substring after the prefix, if any, has been removed. For the 
// text node the returned baseName is to be "#text". For the 
// comment node the returned baseName is to be "#comment". For the 
// cdatasection node the returned baseName is to be "#cdata-section".
//  ------------------------------------------------------------------------
  public String
  getbaseName()
  {
      // Computed once and cached, so a later name change does not recompute it. Example:
      // "xsl:value-of" gives "value-of", and "#text" has no colon and is kept whole.
      if (baseName == null)
      {
        if (nodeName == null)
          nodeName = this.getnodeName();
          
        if (nodeName != null)
        {
          int index = nodeName.indexOf(":");
          if (index != -1)
            baseName = nodeName.substring(index+1);
          else
            baseName = nodeName;
        }
        else
          baseName = "";
     }
     return baseName;
  }

//  ------------------------------------------------------------------------
  // getchildNodes Holds all the children of this node. Method for 
//  attribute childNodes
//  ------------------------------------------------------------------------
  public XMLDOMNodeList
  getchildNodes()
  {
    return XMLNodeList;
  }

//  ------------------------------------------------------------------------
  // getdataType Returns the DTD data type. Method for attribute dataType
//  ------------------------------------------------------------------------
  public String
  getdataType()
  {
     return dataType;
  }
  // Method for attribute dataType
  public void
  setdataType(String arg)
  {
    dataType = arg;
  }

//  ------------------------------------------------------------------------
  // getdefinition Node definition. Method for attribute definition
//  ------------------------------------------------------------------------
  public XMLDOMNode
  getdefinition()
  {
    return definition;
  }

//  ------------------------------------------------------------------------
  // getfirstChild Returns the first child of this node. Method for the 
//  attribute firstChild
//  ------------------------------------------------------------------------
  public XMLDOMNode
  getfirstChild()
  {
    return XMLNodeList.item(0);
  }

//  ------------------------------------------------------------------------
  //  getlastChild Returns the last child of this node. Method for the 
//  attribute lastChild
//  ------------------------------------------------------------------------
  public XMLDOMNode
  getlastChild()
  {
    // With no children the length is 0, so this asks for index -1.
    return XMLNodeList.item(XMLNodeList.getlength() - 1);
  }

//  ------------------------------------------------------------------------
  // getnamespaceURI Returns if the node belongs to a namespace with the 
//  namespaceURI specified property. Method for the attribute namespaceURI
//  ------------------------------------------------------------------------
  public String 
  getnamespaceURI()
  { 
    return DOMNodeType.getNamespaceURI(node); 
  }

//  ------------------------------------------------------------------------
  // getnextSibling Returns the next sibling under the same parent of the 
//  node. Method for the attribute nextSibling
//  ------------------------------------------------------------------------
  public XMLDOMNode
  getnextSibling()
  {
    // Siblings come from the parent's cached child list, so parent must be set and must list this
    // wrapper. For the first child the previous lookup asks index -1, and for the last child the
    // next lookup asks index length.
    XMLDOMNode parent1 = (XMLDOMNode)parent;
    int index = parent1.XMLNodeList.indexOf(this);
    return parent1.XMLNodeList.item(++index);
  }

//  ------------------------------------------------------------------------
  // getnodeName Specifies the name of the node. Method for the 
//  attribute nodeName
// name of a text node could be "#text".
//  ------------------------------------------------------------------------
  public String
  getnodeName()
  {
     // Always reread from the DOM node and stored in nodeName, which getbaseName and getprefix
     // then use.
     nodeName = node.getNodeName();
     return nodeName;
  }

//  ------------------------------------------------------------------------
  // getnodeType Returns the type of the node. Method for the 
//  attribute nodeType
//  ------------------------------------------------------------------------
  public long 
  getnodeType()
  {
    // With no DOM node, the last stored nodeType is returned.
    if (node != null)
      this.nodeType = node.getNodeType();

    return this.nodeType;
  }
//  ------------------------------------------------------------------------
  // getnodeTypedValue Provides the typed value of the node. Method for 
//  the attribute nodeTypedValue
//  ------------------------------------------------------------------------
  public String
  getnodeTypedValue()
  {
    if (node != null)
    {
      // this should check nodeType to see what to return.
      nodeTypedValue = this.gettext();
    }
    return nodeTypedValue;
  }
  // Method for the attribute nodeTypedValue
  public void
  setnodeTypedValue(String arg)
  {
     nodeTypedValue = arg;
  }

//  ------------------------------------------------------------------------
  // getnodeTypeString Provides a String representation of the node type. 
//  Method for the attribute nodeTypeString
//  ------------------------------------------------------------------------
  public String
  getnodeTypeString()
  {
    // DOM node type codes are small short values, so the int cast loses nothing.
    return DOMNodeType.getTypeName((int)this.getnodeType());
  }

//  ------------------------------------------------------------------------
  // getnodeValue Returns the value of this node. Method for the attribute 
//  nodeValue
//  ------------------------------------------------------------------------
  public String
  getnodeValue()
  {
    try
    {
    if (node != null)
      nodeValue = node.getNodeValue();
    }
    catch (org.w3c.dom.DOMException de)
    {
    }
    return nodeValue;
  }
  // Method for the attribute nodeValue
  public void 
  setnodeValue(String arg)
  {
    try
    {
    if (node != null)
      node.setNodeValue(arg);
    }
    catch (org.w3c.dom.DOMException de)
    {
      throw new Error(de.toString());
    }
  }

//  ------------------------------------------------------------------------
  // getownerDocument The Document Object associated with this node. Method for the 
//  attribute ownerDocument
//  ------------------------------------------------------------------------
  public DOMDocument
  getownerDocument()
  {
    return DOMNodeType.getXMLDocument();
  }

//  ------------------------------------------------------------------------
  // getparentNode The parent of this node. Method for the attribute 
//  parentNode
// All nodes, except Attr, Document, DocumentFragment, Entity, and Notation
// may have a parent. However, if a node has just been created and not yet
//  added to the tree, or if it has been removed from the tree, this is null.
//  ------------------------------------------------------------------------
  public XMLDOMNode
  getparentNode()
  {
    return parent;
  }

//  ------------------------------------------------------------------------
  // getparsed Returns if the node and all its descendant nodes have already 
//  been parsed and instantiated. Method for the attribute parsed
//  ------------------------------------------------------------------------
  public boolean
  getparsed()
  {
    // Reports only whether a DOM node is attached.
    if (node != null)
      return true;
    else
      return false;
  }

//  ------------------------------------------------------------------------
  // getprefix Returns the namespace prefix of the node. Method for the attribute
//  prefix
//  ------------------------------------------------------------------------
  public String
  getprefix()
  {
     // Unlike getbaseName, this is recomputed on each call. Example: "xsl:template" gives "xsl",
     // and a name without a colon gives "" rather than null.
     nodeName = this.getnodeName();
     if (nodeName != null)
     {
       int index = nodeName.indexOf(":");
       if (index != -1)
         prefix = nodeName.substring(0,index);
       else
         prefix = "";
     }
     else
         prefix = "";
     return prefix;
  }

//  ------------------------------------------------------------------------
  // getpreviousSibling Returns the previous sibling under the same parent 
//  of the node. Method for the attribute previousSibling
//  ------------------------------------------------------------------------
  public XMLDOMNode
  getpreviousSibling()
  {
    XMLDOMNode parent1 = (XMLDOMNode)parent;
    int index = parent1.XMLNodeList.indexOf(this);
    return parent1.XMLNodeList.item(--index);
  }

//  ------------------------------------------------------------------------
  // getspecified Returns if this attribute was explicitly given a value in 
//  the document or is simply the default value from the DTD. Method for 
//  the attribute specified
//  ------------------------------------------------------------------------
  public boolean
  getspecified()
  {
    return true;
  }

//  ------------------------------------------------------------------------
  // gettext Returns the concatenated text for the node and all descendants.
//  Method for the attribute text
//  ------------------------------------------------------------------------
  public String
  gettext()
  {
     return DOMNodeType.getNodeText(node);
  }
  public void
  settext(String arg)
  {
    DOMNodeType.setNodeText(node, arg);
  }


//  ------------------------------------------------------------------------
  // getxml Returns the XML representation of the node and its descendants.
//  Method for the attribute xml
//  ------------------------------------------------------------------------
  public String
  getxml()
  {
    return DOMNodeType.getNodeXML(node);
  }
}
