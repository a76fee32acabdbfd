/*
 * Wraps one W3C DOM node in a bean-style object whose lower-case get/set methods read the node
 * live and cache the answer in public fields, while child navigation goes through a list of
 * wrappers held in XMLNodeList. Each child-changing call (appendChild, insertBefore, removeChild,
 * replaceChild) first changes the DOM and then rebuilds XMLNodeList from the DOM's current
 * children, so after a successful change the wrapper list follows the tree. Sibling lookups go
 * through the parent's list, and text, XML, selection, transformation and wrapper creation are
 * handed to DOMNodeType helpers.
 */
package Halcyon;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class wraps DOM Tree nodes so that they can be used in a uniform way
 */
public class XMLDOMNode {

    /**
     * The wrapped DOM node; the name, type and value getters read it live and fall back to their
     * cached field when it is null.
     */
    public Node node = null;
    public XMLDOMNamedNodeMap attributes;
    public String baseName = null;
    public String nodeName = null;
    public String dataType = "";
    public XMLDOMNode definition = null;
    public long nodeType = 0;
    public String nodeTypedValue = null;
    public String nodeValue = null;
    public String prefix = null;
    public XMLDOMNode parent = null;

    /**
     * Child wrappers, assigned from outside this class; child navigation and the child-changing
     * methods expect it to be set, and item calls on it move its nextNode cursor.
     */
    public XMLDOMNodeList XMLNodeList = null;
    public XMLDOMNamedNodeMap XMLNamedNodeMap = null;
    public boolean preserve = false;

    /**
     * Constructor
     */
    public XMLDOMNode() {
    }

    public XMLDOMNode( XMLDOMNode parent, Node node ) {
        this.parent = parent;
        this.node = node;
    }

    public void setNode( Node node ) {
        this.node = node;
    }

    /**
     * One map wrapper is reused across calls and rebound each time to the node's current attribute
     * map, so a caller holding an earlier result sees the rebinding too.
     */
    public XMLDOMNamedNodeMap getattributes() {
        if ( attributes == null ) {
            attributes = new XMLDOMNamedNodeMap( node.getAttributes() );
        }
        else {
            attributes.setNamedNodeMap( node.getAttributes() );
        }

        return attributes;
    }

    public String getbaseName() {
        int colon = -1;

        // Example: "xsl:template" has its colon at index 3, giving "template"; a name without a
        // colon is returned whole, and a null name gives "".
        nodeName = getnodeName();
        if ( nodeName != null ) {
            colon = nodeName.indexOf( ":" );
            if ( colon != -1 ) {
                baseName = nodeName.substring( colon + 1 );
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

    public void setdataType( String dataType ) {
        this.dataType = dataType;
    }

    public String getdataType() {
        return dataType;
    }

    public XMLDOMNode getdefinition() {
        return definition;
    }

    public XMLDOMNode getfirstChild() {
        // item returns null for an out-of-range index, so a node with an empty child list yields
        // null here and in getlastChild, which asks for index -1.
        return XMLNodeList.item( 0 );
    }

    public XMLDOMNode getlastChild() {
        return XMLNodeList.item( XMLNodeList.getlength() - 1 );
    }

    public String getnamespaceURI() {
        return DOMNodeType.getNamespaceURI( node );
    }

    public XMLDOMNode getnextSibling() {
        long cur;

        // The sibling is found by position in the parent's wrapper list, so children left out of
        // that list, such as whitespace-only text, are stepped over; one past the last entry, item
        // returns null.
        cur = ( ( XMLDOMNode )parent ).XMLNodeList.indexOf( this );
        cur = cur + 1;
        return ( ( XMLDOMNode )parent ).XMLNodeList.item( cur );
    }

    /**
     * With no DOM node, the last cached or directly assigned nodeName is returned.
     */
    public String getnodeName() {
        if ( node != null ) {
            nodeName = node.getNodeName();
        }
        return nodeName;
    }

    public long getnodeType() {
        if ( node != null ) {
            nodeType = node.getNodeType();
        }
        return nodeType;
    }

    public String getnodeTypedValue() {
        return nodeTypedValue;
    }

    public void setnodeTypedValue( String nodeTypedValue ) {
        this.nodeTypedValue = nodeTypedValue;
    }

    public String getnodeTypeString() {
        long type;

        type = getnodeType();
        // The DOM type code is narrowed to int for DOMNodeType's name lookup.
        return DOMNodeType.getTypeName( ( int )type );
    }

    public String getnodeValue() {
        if ( node != null ) {
            nodeValue = node.getNodeValue();
        }
        return nodeValue;
    }

    /**
     * Only the DOM node changes here; the nodeValue field catches up on the next getnodeValue
     * call.
     */
    public void setnodeValue( String value ) {
        if ( node != null ) {
            node.setNodeValue( value );
        }
    }

    /**
     * The document comes from DOMNodeType, not from this node's own DOM owner.
     */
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
        int colon = -1;

        // Example: "xsl:template" gives "xsl"; a name without a colon and a null name both give
        // "".
        nodeName = getnodeName();
        if ( nodeName != null ) {
            colon = nodeName.indexOf( ":" );
            if ( colon != -1 ) {
                prefix = nodeName.substring( 0, colon );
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
        long cur;

        cur = ( ( XMLDOMNode )parent ).XMLNodeList.indexOf( this );
        cur = cur - 1;
        return ( ( XMLDOMNode )parent ).XMLNodeList.item( cur );
    }

    public boolean getspecified() {
        boolean specified = true;

        // Nodes other than attributes always report true.
        if ( node.getNodeType() == Node.ATTRIBUTE_NODE ) {
            specified = ( ( Attr )node ).getSpecified();
        }
        return specified;
    }

    public String gettext() {
        return DOMNodeType.getNodeText( node );
    }

    public void settext( String text ) {
        DOMNodeType.setNodeText( node, text );
    }

    public String getxml() {
        return DOMNodeType.getNodeXML( node );
    }

    public XMLDOMNode appendChild( XMLDOMNode node ) {
        Node child = node.node;
        Node returnNode = null;

        // A wrapper with no DOM node leaves the tree alone and returns null.
        if ( this.node != null ) {
            returnNode = this.node.appendChild( child );
        }
        if ( returnNode != null ) {
            // The rebuilt list skips whitespace-only text children, so it can be shorter than the
            // DOM child list.
            XMLNodeList.setNodeList( this, this.node.getChildNodes() );
            return DOMNodeType.getNodeObject( this, returnNode );
        }
        else {
            return null;
        }
    }

    public XMLDOMNode cloneNode( boolean deep ) {
        Node cloned = null;

        if ( node != null ) {
            cloned = node.cloneNode( deep );
        }
        if ( cloned != null ) {
            // The clone is not attached to any tree, so its wrapper gets no parent.
            return DOMNodeType.getNodeObject( null, cloned );
        }
        else {
            return null;
        }
    }

    public boolean hasChildNodes() {
        // Counts the wrappers in XMLNodeList rather than DOM children, so children left out of
        // that list do not count.
        if ( XMLNodeList.getlength() > 0 ) {
            return true;
        }
        else {
            return false;
        }
    }

    public XMLDOMNode insertBefore( XMLDOMNode newChild, XMLDOMNode refChild ) throws DOMException {
        Node child = null;

        if ( node != null ) {
            child = node.insertBefore( newChild.node, refChild.node );
        }
        if ( child != null ) {
            XMLNodeList.setNodeList( this, node.getChildNodes() );
            return DOMNodeType.getNodeObject( this, child );
        }
        else {
            return null;
        }
    }

    public XMLDOMNode removeChild( XMLDOMNode child ) throws DOMException {
        Node child1 = child.node;
        Node rel = null;

        // A node with no DOM children skips the DOM call and returns null.
        if ( node != null && node.hasChildNodes() ) {
            rel = node.removeChild( child1 );
        }
        if ( rel != null ) {
            XMLNodeList.setNodeList( this, node.getChildNodes() );
            // The removed node is detached, so its new wrapper gets no parent.
            return DOMNodeType.getNodeObject( null, rel );
        }
        else {
            return null;
        }
    }

    public XMLDOMNode replaceChild( XMLDOMNode newChild, XMLDOMNode oldChild ) throws DOMException {
        Node child = null;

        if ( node != null && node.hasChildNodes() ) {
            child = node.replaceChild( newChild.node, oldChild.node );
        }
        if ( child != null ) {
            XMLNodeList.setNodeList( this, node.getChildNodes() );
            // DOM replaceChild returns the old child, now detached, so its wrapper gets no parent.
            return DOMNodeType.getNodeObject( null, child );
        }
        else {
            return null;
        }
    }

    public XMLDOMNodeList selectNodes( String pattern ) {
        XMLDOMNodeList values;
        NodeList selected;

        selected = DOMNodeType.selectNodes( node, pattern );
        // The matches are wrapped as children of this node, with whitespace-only text matches
        // dropped by the list constructor.
        values = new XMLDOMNodeList( this, selected );
        return values;
    }

    public XMLDOMNode selectSingleNode( String pattern ) {
        Node selected;

        selected = DOMNodeType.selectSingleNode( node, pattern );
        if ( selected != null ) {
            return DOMNodeType.getTreeNodeObject( this, selected );
        }
        else {
            return null;
        }
    }

    public String transformNode( XMLDOMNode stylesheet ) {
        // DOMNodeType runs the stylesheet over the wrapped node and returns the output as a
        // string.
        return DOMNodeType.transformNode(node, stylesheet);
    }

    public void transformNodeToObject( XMLDOMNode stylesheet, XMLDOMNode newDoc ) {
        DOMNodeType.transformNodeToObject( node, stylesheet, newDoc );

    }
}
