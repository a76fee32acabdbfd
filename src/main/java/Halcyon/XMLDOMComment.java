package Halcyon;

import org.w3c.dom.Attr;
import org.w3c.dom.Comment;
import org.w3c.dom.DOMException;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *  Wraps a DOM <code>Comment</code> node as an <code>XMLDOMCharacterData</code>.
 */
public class XMLDOMComment extends XMLDOMCharacterData {
    /**
     * The wrapped DOM comment. It stays null after the no-argument constructor until setComment is
     * called. While it is null, the guarded accessors return null or 0, and the guarded mutators
     * do nothing.
     */
    private Comment cmt = null;
    /**
     * Constructor
     */
    public XMLDOMComment() {
        super();
    }
    /**
     * Constructor
     * @param p XMLDOMNode
     * @param comment Comment
     */
    public XMLDOMComment(XMLDOMNode p, Comment comment) {
        super(p, comment);
        parent = p;
        cmt = comment;
        // The child list is built only after cmt is assigned, because it is read from cmt's
        // children. Child navigation and hasChildNodes read this wrapper list rather than asking
        // the DOM node.
        XMLNodeList = new XMLDOMNodeList(this, cmt.getChildNodes());
    }
    /**
     * Set the comment
     * @param comment DOM comment
     */
    public void setComment(Comment comment) {
        cmt = comment;
        node = comment;
        // The existing list object is rebound, not replaced, so a caller already holding the
        // result of getChildNodes keeps a reference to the same object.
        XMLNodeList.setNodeList(this, cmt.getChildNodes());
    }
    /**
     *  A <code>NamedNodeMap</code> containing the attributes of this node (if
     * it is an <code>Element</code> ) or <code>null</code> otherwise.
     */
    public XMLDOMNamedNodeMap getAttributes() {
        XMLDOMNamedNodeMap tempXMLDOMAttributes = null;
        if (cmt != null) {
            NamedNodeMap nnm = cmt.getAttributes();
            if (nnm == null) {
                return null;
            }
            // The wrapper map is created once and then rebound on later calls, so repeated calls
            // return the same object. An empty DOM map is still wrapped here; only a null map
            // gives null.
            if (attributes == null) {
                attributes = new XMLDOMNamedNodeMap(nnm);
            } else {
                attributes.setNamedNodeMap(nnm);
            }
        }
        // When cmt is null, whatever map was cached earlier is returned unchanged, which is null
        // if none was ever made.
        return attributes;
    }
    /**
     *  The base name of the node; always empty for a comment.
     */
    public String getBaseName() {
        return "";
    }
    /**
     *  A <code>NodeList</code> that contains all children of this node. If
     * there are no children, this is a <code>NodeList</code> containing no
     * nodes. The content of the returned <code>NodeList</code> is "live" in
     * the sense that, for instance, changes to the children of the node
     * object that it was created from are immediately reflected in the
     *  nodes returned by the <code>NodeList</code> accessors; it is not a
     *  static snapshot of the content of the node. This is true for every
     * <code>NodeList</code> , including the ones returned by the
     * <code>getElementsByTagName</code> method.
     */
    public XMLDOMNodeList getChildNodes() {
        return XMLNodeList;
    }
    /**
     *  The text of the comment.
     */
    public String getData() {
        if (cmt != null)
            return cmt.getData();
        else
            return null;
    }
    public void setData(String data) {
        if (cmt != null)
            cmt.setData(data);
    }
    /**
     * Get the data type
     * @return String
     */
    public String getDataType() {
        return dataType;
    }
    /**
     * Set the data type
     * @param data String
     */
    public void setDataType(String data) {
        dataType = data;
    }
    /**
     *  A reference to data definition node of this node in the XML-Data.
     */
    public XMLDOMNode getDefinition() {
            return null;
    }
    /**
     *  The first child of this node. If there is no such node, this returns
     *  <code>null</code> .
     */
    public XMLDOMNode getFirstChild() {
        return XMLNodeList.item(0);
    }
    /**
     *  The last child of this node. If there is no such node, this returns
     *  <code>null</code> .
     */
    public XMLDOMNode getLastChild() {
        // The last index is length minus one, e.g. 3 children give item(2). An empty list asks for
        // item(-1).
        return XMLNodeList.item(XMLNodeList.getlength() - 1);
    }
    /**
     *  The length of the <code>CharacterData</code> node. The length is
     * measured in 16-bit units (see
     *  <code>DOMString</code> ) and not Unicode characters.
     */
    public int getLength() {
        if (cmt != null)
            return cmt.getLength();
        else
            return 0;
    }
    /**
     *  The namespace URI of this node, or null if it is unspecified.
     */
    public String getNamespaceURI() {
        return DOMNodeType.getNamespaceURI(cmt);
    }
    /**
     *  The node immediately following this node. If there is no such node,
     *  this returns <code>null</code> .
     */
    public XMLDOMNode getNextSibling() {
        // The sibling is found by position in the parent's wrapper list, not through the DOM
        // sibling link. The parent must be set; a null parent makes this cast-and-dereference
        // throw NullPointerException.
        int i = parent.XMLNodeList.indexOf(this) + 1;
        return parent.XMLNodeList.item(i);
    }
    public String getNodeName() {
        return "#comment";
    }
    public short getNodeType() {
        return (short)Node.COMMENT_NODE;
    }
    /**
     * The text value of the node.  Even the typed value for this node is text.
     */
    public String getNodeTypedValue() {
        if (cmt != null)
            return cmt.getNodeValue();
        else
            return null;
    }
    public void setNodeTypedValue(String data) {
        cmt.setNodeValue(data);
    }
    /**
     *  This is a MSXML specific property that returns a string denoting the
     *  type of this node. Possible values include: element, text, pcdata, attribute,
     *  entity, entityref, pi, xmldecl, xmltype, comment, document, doctype, notation.
     */
    public String getNodeTypeString() {
        return "comment";
    }
    /**
     *  The value of this node.
     */
    public String getNodeValue() {
        if (cmt != null)
            return cmt.getNodeValue();
        else
            return null;
    }
    public void setNodeValue(String nodeValue){
        cmt.setNodeValue(nodeValue);
    }
    public DOMDocument getOwnerDocument() {
        // The owner document comes from DOMNodeType, not from the wrapped DOM node.
        return DOMNodeType.getXMLDocument();
    }
    public XMLDOMNode getParentNode() {
        return parent;
    }
    public boolean getParsed() {
        return true;
    }
    public String getPrefix() {
        // The name is always "#comment", which has no colon, so this returns an empty string.
        String prefix = "";
        String s = getNodeName();
        int i = s.indexOf(":");
        if (i == -1) {
            prefix = "";
        } else {
            prefix = s.substring(0,i);
        }
        return prefix;
    }
    /**
     *  The node immediately preceding this node. If there is no such node,
     *  this returns <code>null</code> .
     */
    public XMLDOMNode getPreviousSibling() {
        int i = parent.XMLNodeList.indexOf(this) - 1;
        return parent.XMLNodeList.item(i);
    }
    public boolean getSpecified() {
        if (cmt.getNodeType() == Node.ATTRIBUTE_NODE)
            return ((Attr)cmt).getSpecified();
        else
            return true;
    }
    /**
     * For a comment, the DOM node value is its data, so getText, getData and getNodeValue read the
     * same text.
     */
    public String getText() {
        return cmt.getNodeValue();
    }
    public void setText(String s) {
        cmt.setData(s);
    }
    public String getXml() {
        return DOMNodeType.getNodeXML(cmt);
    }
    /**
     * Append a child node and return the child node
     * @return XMLDOMNode
     * @param child XMLDOMNode
     */
    public XMLDOMNode appendChild(XMLDOMNode child) {
        Node dn = child.node;
        Node added = null;
        if (cmt != null) {
            added = cmt.appendChild(dn);
            // The wrapper list is resynced after the DOM change so that hasChildNodes and
            // getFirstChild/getLastChild, which read it, see the new child.
            XMLNodeList.setNodeList(this, cmt.getChildNodes());
        }
        if (added != null)
            return DOMNodeType.getNodeObject(this, added);
        else
            return null;
    }
    /**
     * Append a character data block to this element
     * @param s String
     */
    public void appendData(String s) {
        if (cmt != null)
            cmt.appendData(s);
    }
    /**
     * Clone the node and return the clone
     * @return XMLDOMNode
     * @param deep boolean flag to deep clone
     */
    public XMLDOMNode cloneNode(boolean deep) {
        Node cloned = null;
        if (cmt != null)
            cloned = cmt.cloneNode(deep);
        // A clone has no parent yet, so it is wrapped with a null parent.
        if (cloned != null)
            return DOMNodeType.getNodeObject(null, cloned);
        else
            return null;
    }
    /**
     * Delete data from this character data element
     * @param offset int
     * @param count int
     */
    public void deleteData(int offset, int count) {
        if (cmt != null)
            cmt.deleteData(offset, count);
    }
    /**
     * Test if this comment has child nodes
     * @return boolean
     */
    public boolean hasChildNodes() {
        boolean res = false;
        // This answers from the wrapper list, so it is only as current as the last setNodeList
        // call.
        if (XMLNodeList.getlength() > 0) {
            return true;
        }
        return res;
    }
    /**
     * Insert a child node and return the node
     * @return XMLDOMNode
     * @param child XMLDOMNode
     * @param refChild XMLDOMNode reference child node
     */
    public XMLDOMNode insertBefore(XMLDOMNode child, XMLDOMNode refChild) throws DOMException {
        Node inserted = null;
        if (cmt != null) {
            inserted = cmt.insertBefore(child.node, refChild.node);
            XMLNodeList.setNodeList(this, cmt.getChildNodes());
        }
        if (inserted != null)
            return DOMNodeType.getNodeObject(this, inserted);
        else
            return null;
    }
    /**
     * Insert character data
     * @param offset int
     * @param data String
     */
    public void insertData(int offset, String data) {
        if (cmt != null)
            cmt.insertData(offset, data);
    }
    /**
     * Remove the child node
     * @return XMLDOMNode
     * @param child XMLDOMNode
     */
    public XMLDOMNode removeChild(XMLDOMNode child) throws DOMException {
        Node dn = child.node;
        Node removed = null;
        // The DOM is called and the list resynced only when cmt reports children. Otherwise
        // nothing is removed and null is returned. The removed node is wrapped with a null parent
        // because it is now detached.
        if (cmt != null && cmt.hasChildNodes()) {
            removed = cmt.removeChild(dn);
            XMLNodeList.setNodeList(this, cmt.getChildNodes());
        }
        if (removed != null)
            return DOMNodeType.getNodeObject(null, removed);
        else
            return null;
    }
    /**
     * Replace child node with a new child node
     * @return XMLDOMNode replaced child node
     * @param newChild new child XMLDOMNode
     * @param oldChild existing child node to be replaced
     */
    public XMLDOMNode replaceChild(XMLDOMNode newChild, XMLDOMNode oldChild) throws DOMException {
        Node replaced = null;
        if (cmt != null && cmt.hasChildNodes()) {
            replaced = cmt.replaceChild(newChild.node, oldChild.node);
            XMLNodeList.setNodeList(this, cmt.getChildNodes());
        }
        if (replaced != null)
            return DOMNodeType.getNodeObject(null, replaced);
        else
            return null;
    }
    public void replaceData(int offset, int count, String s) {
        if (cmt != null)
            cmt.replaceData(offset, count, s);
    }
    /**
     * Gets substring of data from offset for count
     * @param offset int
     * @param count int
     */
    public String substringData(int offset, int count) {
        if (cmt != null)
            return cmt.substringData(offset, count);
        return null;
    }
    /**
     * Select nodes using XPath
     * @return XMLDOMNodeList
     * @param xpath String
     */
    public XMLDOMNodeList selectNodes(String xpath) {
        // The XPath result is wrapped with this node as the owner of the returned list.
        NodeList nodeList = DOMNodeType.selectNodes(cmt, xpath);
        return new XMLDOMNodeList(this, nodeList);
    }
    /**
     * Select a single node using XPath
     * @return XMLDOMNode
     * @param xpath String
     */
    public XMLDOMNode selectSingleNode(String xpath) {
        Node node = DOMNodeType.selectSingleNode(cmt, xpath);
        if (node != null)
            return DOMNodeType.getTreeNodeObject(this, node);
        else
            return null;
    }
    /**
     * Transform this node using the XSL and return the result
     * @return String
     * @param xsl XMLDOMNode
     */
    public String transformNode(XMLDOMNode xsl) {
        return DOMNodeType.transformNode(node, xsl);
    }
    /**
     * Transform this node using the XSL into the output node
     * @param xsl XMLDOMNode
     * @param outNode XMLDOMNode
     */
    public void transformNodeToObject(XMLDOMNode xsl, XMLDOMNode outNode) {
        DOMNodeType.transformNodeToObject(node, xsl, outNode);
    }
}
