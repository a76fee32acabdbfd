package Halcyon;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *  <code>DocumentFragment</code> is a "lightweight" or "minimal"
 *  <code>Document</code> object. It is very common to want to be able to
 *  extract a portion of a document's tree or to create a new fragment of a
 *  document. Imagine implementing a user command like cut or rearranging a
 *  document by moving fragments around. It is desirable to have an object
 *  which can hold such fragments and it is quite natural to use a Node for
 *  this purpose. While it is true that a <code>Document</code> object could
 *  fulfill this role, a <code>Document</code> object can potentially be a
 *  heavyweight object, depending on the underlying implementation. What is
 *  really needed for this is a very lightweight object. <code>DocumentFragment</code>
 * is such an object.
 * <p>Furthermore, various operations -- such as inserting nodes as children
 *  of another <code>Node</code> -- may take <code>DocumentFragment</code>
 * objects as arguments; this results in all the child nodes of the
 *  <code>DocumentFragment</code> being moved to the child list of this node.
 * <p> The children of a <code>DocumentFragment</code> node are zero or more
 *  nodes representing the tops of any sub-trees defining the structure of the
 *  document. <code>DocumentFragment</code> nodes do not need to be
 *  well-formed XML documents (although they do need to follow the rules
 *  imposed upon well-formed XML parsed entities, which can have multiple top
 *  nodes). For example, a <code>DocumentFragment</code> might have only one
 *  child and that child node could be a <code>Text</code> node. Such a
 *  structure model represents neither an HTML document nor a well-formed XML
 *  document.
 * <p> When a <code>DocumentFragment</code> is inserted into a
 *  <code>Document</code>  (or indeed any other <code>Node</code> that may
 *  take children) the children of the <code>DocumentFragment</code> and not
 * the <code>DocumentFragment</code> itself are inserted into the
 *  <code>Node</code> . This makes the <code>DocumentFragment</code> very
 * useful when the user wishes to create nodes that are siblings; the
 *  <code>DocumentFragment</code> acts as the parent of these nodes so that
 *  the user can use the standard methods from the <code>Node</code> interface,
 * such as <code>insertBefore()</code> and <code>appendChild()</code> .
 */
public class XMLDOMDocumentFragment extends XMLDOMNode {

    /**
     * The wrapped DOM fragment. Every child operation resyncs the wrapper list from it.
     */
    private DocumentFragment df = null;
    /**
     * Constructor
     */
    public XMLDOMDocumentFragment(XMLDOMNode parent, DocumentFragment docFrag) {
        super(parent, docFrag);
        df = docFrag;
        // The parameter shadows the field, so this.parent is needed to assign the field.
        this.parent = parent;
        XMLNodeList = new XMLDOMNodeList(this, df.getChildNodes());
    }
    /**
     * Set the document fragment to this node
     * @param docFrag DOM Document Fragment
     */
    public void setDocumentFragment(DocumentFragment docFrag) {
        df = docFrag;
        XMLNodeList.setNodeList(this, df.getChildNodes());
    }
    /**
     *  A <code>NamedNodeMap</code> containing the attributes of this node (if
     * it is an <code>Element</code> ) or <code>null</code> otherwise.
     */
    public XMLDOMNamedNodeMap getAttributes() {
        XMLDOMNamedNodeMap tempXMLDOMAttributes = null;
        if (df != null) {
            NamedNodeMap nnm = df.getAttributes();
	    // Unlike the comment wrapper, an empty map is also reported as null. Only a non-empty map
	    // is wrapped or rebound into the cached wrapper.
	    if ((nnm == null) || (nnm.getLength() == 0))
	        return null;
	    else if (attributes == null)
                attributes = new XMLDOMNamedNodeMap(nnm);
            else
                attributes.setNamedNodeMap(nnm);
        }
        // When df is null, the previously cached map is returned unchanged.
        return attributes;
    }
    /**
     *  The base name of the node; always empty for a document fragment.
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
        // The last index is length minus one, e.g. 4 children give item(3). An empty list asks for
        // item(-1).
        return XMLNodeList.item(XMLNodeList.getlength() - 1);
    }
    /**
     *  The namespace URI of this node, or null if it is unspecified.
     */
    public String getNamespaceURI() {
        return DOMNodeType.getNamespaceURI(df);
    }
    /**
     *  The node immediately following this node. If there is no such node,
     *  this returns <code>null</code> .
     */
    public XMLDOMNode getNextSibling() {
        // Any exception during the lookup, including a null parent, yields null instead of
        // propagating. The lookup uses the parent's wrapper list, not the DOM sibling link.
        try {
            int i = parent.XMLNodeList.indexOf(this) + 1;
            return parent.XMLNodeList.item(i);
        } catch (Exception e) {
            return null;
        }
    }
    public String getNodeName() {
        return "#document-fragment";
    }
    public short getNodeType() {
        return (short)Node.DOCUMENT_FRAGMENT_NODE;
    }
    /**
     * The typed value of the node, kept as text.
     */
    public String getNodeTypedValue() {
            // The typed value lives only in this wrapper field and is never written to the DOM
            // fragment.
            return nodeTypedValue;
    }
    public void setNodeTypedValue(String data) {
            nodeTypedValue = data;
    }
    /**
     *  This is a MSXML specific property that returns a string denoting the
     *  type of this node. Possible values include: element, text, pcdata, attribute,
     *  entity, entityref, pi, xmldecl, xmltype, comment, document, doctype, notation,
     *  documentfragment.
     */
    public String getNodeTypeString() {
        return "documentfragment";
    }
    /**
     *  The value of this node.
     */
    public String getNodeValue() {
        // Under the DOM rules, a fragment's node value is null and setting it has no effect, so
        // these two methods pass through without changing the text.
        if (df != null)
            return df.getNodeValue();
        else
            return null;
    }
    public void setNodeValue(String nodeValue){
        if (df != null)
            df.setNodeValue(nodeValue);
    }
    public DOMDocument getOwnerDocument() {
        return DOMNodeType.getXMLDocument();
    }
    public XMLDOMNode getParentNode() {
        return parent;
    }
    public boolean getParsed() {
        return true;
    }
    public String getPrefix() {
        String prefix = "";
        // The name is always "#document-fragment", which has no colon, so the prefix is an empty
        // string.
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
        try {
            int i = parent.XMLNodeList.indexOf(this) - 1;
            return parent.XMLNodeList.item(i);
        } catch (Exception e) {
            return null;
        }
    }
    public boolean getSpecified() {
        if (df.getNodeType() == Node.ATTRIBUTE_NODE)
            return ((Attr)df).getSpecified();
        else
            return true;
    }
    public String getText() {
        // Text is read and written through DOMNodeType, not the DOM node value, which is null for
        // a fragment.
        return DOMNodeType.getNodeText(df);
    }
    public void setText(String s) {
        DOMNodeType.setNodeText(df,s);
    }
    public String getXml() {
        return DOMNodeType.getNodeXML(df);
    }
    /**
     * Append a child node and return the child node
     * @return XMLDOMNode
     * @param child XMLDOMNode
     */
    public XMLDOMNode appendChild(XMLDOMNode child) {
        Node dn = child.node;
        Node added = null;
        if (df != null)
            added = df.appendChild(dn);
        // The wrapper list is resynced after the append so that the list-based hasChildNodes and
        // child accessors see the new node.
        XMLNodeList.setNodeList(this, df.getChildNodes());
        if (added != null)
            return DOMNodeType.getNodeObject(this, added);
        else
            return null;
    }
    /**
     * Clone the node and return the clone
     * @return XMLDOMNode
     * @param deep true to clone decendants
     */
    public XMLDOMNode cloneNode(boolean deep) {
        Node cloned = null;
        if (df != null)
            cloned = df.cloneNode(deep);
        // The clone is detached, so it is wrapped with a null parent.
        if (cloned != null)
            return DOMNodeType.getNodeObject(null, cloned);
        else
            return null;
    }
    /**
     * Test if this documentfragment has child nodes
     * @return boolean
     */
    public boolean hasChildNodes() {
        boolean res = false;
        if (XMLNodeList.getlength() > 0) {
            return true;
        }
        return res;
    }
    /**
     * Insert a child node immediatley before the reference child
     * @return XMLDOMNode
     * @param newChild new XMLDOMNode
     * @param refChild XMLDOMNode reference child node
     */
    public XMLDOMNode insertBefore(XMLDOMNode newChild, XMLDOMNode refChild) throws DOMException {
        Node inserted = null;
        if (df != null)
            inserted = df.insertBefore(newChild.node, refChild == null ? null : refChild.node);
	// The list is resynced only when the insert returned a node. A null result leaves the wrapper
	// list as it was.
	if (inserted != null) {
            XMLNodeList.setNodeList(this, df.getChildNodes());
            return DOMNodeType.getNodeObject(this, inserted);
	}
        else
            return null;
    }
    /**
     * Remove the child node
     * @return XMLDOMNode
     * @param child XMLDOMNode
     */
    public XMLDOMNode removeChild(XMLDOMNode child) throws DOMException {
        Node dn = child.node;
        Node removed = null;
        // The DOM is called only when the fragment reports children. Otherwise null is returned
        // without touching the list. The removed node is wrapped with a null parent because it is
        // detached.
        if (df.hasChildNodes()) {
            removed = df.removeChild(dn);
            XMLNodeList.setNodeList(this, df.getChildNodes());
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
        if (df.hasChildNodes())
            replaced = df.replaceChild(newChild.node, oldChild.node);
        // The wrapper list is resynced only when a replacement took place.
        if (replaced != null) {
            XMLNodeList.setNodeList(this, df.getChildNodes());
            return DOMNodeType.getNodeObject(null, replaced);
	}
        else
            return null;
    }
    /**
     * Select nodes using XPath
     * @return XMLDOMNodeList
     * @param xpath String
     */
    public XMLDOMNodeList selectNodes(String xpath) {
        NodeList nodeList = DOMNodeType.selectNodes(df, xpath);
        // The XPath result is wrapped with this fragment as the owner of the returned list.
        return new XMLDOMNodeList(this, nodeList);
    }
    /**
     * Select a single node using XPath
     * @return XMLDOMNode
     * @param xpath String
     */
    public XMLDOMNode selectSingleNode(String xpath) {
        Node node = DOMNodeType.selectSingleNode(df, xpath);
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
