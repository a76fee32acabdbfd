/*
 * Wraps a W3C DOM Text node as an XMLDOMCharacterData and forwards character edits and child
 * operations to it. After each successful child change the inherited XMLNodeList is re-synced.
 * Getters refresh inherited cache fields from the DOM and fall back to the cached value when
 * nothing is wrapped. splitText records where it split in spiltpos and spiltflag, and
 * getnodeTypedValue later uses them to trim its result. DOMException from an edit is rethrown as
 * java.lang.Error, while getdata and getnodeValue swallow it.
 */
package Halcyon;

import org.w3c.dom.DOMException;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * XMLDOM text proxy class
 */
public class XMLDOMText extends XMLDOMCharacterData {
	/**
	 * Stays null after the no-argument constructor, so insertData and deleteData do nothing and
	 * getlength returns -1 until setText supplies a node.
	 */
	private Text textd = null;
	/**
	 * Cached getdata result; it starts as "", so with no node wrapped getdata returns an empty
	 * string.
	 */
	private String data = "";
	/**
	 * Split offset written by splitText and read only by getnodeTypedValue.
	 */
	private int spiltpos = 0;
	/**
	 * Holds only the most recent appendData argument. gettext() concatenates it after the node
	 * text only when no node is wrapped.
	 */
	private String appenddata = null;
	/**
	 * Set by splitText and never cleared; once true, getnodeTypedValue trims its result on every
	 * call.
	 */
	private boolean spiltflag = false;

	/**
	 * Leaves textd null, so the wrapper holds no DOM node until setText is called.
	 */
	public XMLDOMText() {}

	/**
	 * Creates a new instance of XMLDOMText
	 */
	public XMLDOMText( XMLDOMNode parent, Text text ) {
		// The child list is created once here and later re-pointed by setNodeList.
		super( parent, text );
		textd = text;
		XMLNodeList = new XMLDOMNodeList( this, text.getChildNodes() );
	}

	/**
	 * Swaps the wrapped node and refreshes the existing child list in place.
	 */
	public void setText( Text textc ) {
		textd = textc;
		XMLNodeList.setNodeList( this, textc.getChildNodes() );
	}

	/// methods
	public XMLDOMNode appendChild( XMLDOMNode newChild ) {
		// Under the W3C DOM, Text nodes take no children, so a conforming DOM rejects this with a
		// DOMException that is rethrown as Error. On success the child is wrapped with this node
		// as parent.
		try {
			Node newnode = null;
			Node child = newChild.node;
			if ( textd != null ) {
				newnode = textd.appendChild( child );
			}
			if ( newnode != null ) {
				XMLNodeList.setNodeList( this, textd.getChildNodes() );
				return DOMNodeType.getNodeObject( this, newnode );
			} else {
				return null;
			}
		} catch ( DOMException d ) {
			throw new Error( d.toString() );
		}
	}

	public void appendData( java.lang.String arg ) {
		try {
			// The argument is recorded before the DOM call, so it is kept even if that call
			// throws.
			appenddata = arg;
			if ( textd != null ) {
				textd.appendData( arg );
			}
		} catch ( DOMException d ) {
			throw new Error( d.toString() );
		}
	}

	/**
	 * Copies the node and wraps the copy with no parent.
	 */
	public XMLDOMNode cloneNode( boolean deep ) {
		Node latest = null;
		if ( textd != null ) {
			latest = textd.cloneNode( deep );
		}
		if ( latest != null ) {
			return DOMNodeType.getNodeObject( null, latest );
		} else {
			return null;
		}
	}

	/**
	 * Follows CharacterData rules: a negative count, or an offset below 0 or past the length,
	 * raises DOMException, which is rethrown as Error.
	 */
	public void deleteData( int offset, int count ) {
		try {
			if ( textd != null ) {
				textd.deleteData( offset, count );
			}
		} catch ( DOMException d ) {
			throw new Error( d.toString() );
		}
	}

	public boolean hasChildNodes() {
		if ( XMLNodeList.getlength() > 0 ) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Unlike appendChild, the inserted node is wrapped with a null parent.
	 */
	public XMLDOMNode insertBefore( XMLDOMNode newChild, XMLDOMNode refChild ) {
		try {
			Node newnode = null;
			Node newChildNode = newChild.node;
			Node refChildNode = refChild.node;
			if ( textd != null ) {
				newnode = textd.insertBefore( newChildNode, refChildNode );
			}
			if ( newnode != null ) {
				XMLNodeList.setNodeList( this, textd.getChildNodes() );
				return DOMNodeType.getNodeObject( null, newnode );
			} else {
				return null;
			}
		} catch ( DOMException d ) {
			throw new Error( d.toString() );
		}
	}

	public void insertData( int offset, java.lang.String arg ) {
		try {
			if ( textd != null ) {
				textd.insertData( offset, arg );
			}
		} catch ( DOMException d ) {
			throw new Error( d.toString() );
		}
	}

	/**
	 * On success the removed node is wrapped with no parent.
	 */
	public XMLDOMNode removeChild( XMLDOMNode oldChild ) {
		try {
			Node oldnode = null;
			Node oldChildNode = oldChild.node;
			// If textd is null or has no children, null is returned without touching oldChild.
			if ( textd != null && textd.hasChildNodes() ) {
				oldnode = textd.removeChild( oldChildNode );
			}
			if ( oldnode != null ) {
				XMLNodeList.setNodeList( this, textd.getChildNodes() );
				return DOMNodeType.getNodeObject( null, oldnode );
			} else {
				return null;
			}
		} catch ( DOMException d ) {
			throw new Error( d.toString() );
		}
	}

	/**
	 * Guarded the same way as removeChild; it returns the replaced node wrapped with no parent.
	 */
	public XMLDOMNode replaceChild( XMLDOMNode newChild, XMLDOMNode oldChild ) {
		try {
			Node oldnode = null;
			Node newChildNode = newChild.node;
			Node oldChildNode = oldChild.node;
			if ( textd != null && textd.hasChildNodes() ) {
				oldnode = textd.replaceChild( newChildNode, oldChildNode );
			}
			if ( oldnode != null ) {
				XMLNodeList.setNodeList( this, textd.getChildNodes() );
				return DOMNodeType.getNodeObject( null, oldnode );
			} else {
				return null;
			}
		} catch ( DOMException d ) {
			throw new Error( d.toString() );
		}
	}

	/**
	 * Records the split point and sets spiltflag even when nothing is wrapped. The DOM keeps the
	 * first part in this node and returns the rest as a new node, wrapped under this node's
	 * parent. If gettext reports "hello", splitText(2) leaves "he" and returns "llo". splitText(9)
	 * exceeds the length, so it splits at 0 and resets spiltpos to 0. A negative arg passes the
	 * length check, and the DOM raises DOMException, rethrown as Error.
	 */
	public XMLDOMNode splitText( int arg ) {
		try {
			spiltpos = arg;
			spiltflag = true;
			Node newnode = null;
			if ( textd != null ) {
				if ( spiltpos <= this.gettext().length() ) {
					newnode = textd.splitText( arg );
				} else {
					spiltpos = 0;
					newnode = textd.splitText( 0 );
				}
			}
			if ( newnode != null ) {
				return DOMNodeType.getNodeObject( parent, newnode );
			} else {
				return null;
			}
		} catch ( DOMException d ) {
			throw new Error( d.toString() );
		}
	}

	/**
	 * Returns null when nothing is wrapped. Under the W3C DOM, a count that runs past the end
	 * returns the characters up to the end.
	 */
	public String substringData( int offset, int count ) {
		try {
			if ( textd != null ) {
				return textd.substringData( offset, count );
			} else {
				return null;
			}
		} catch ( DOMException d ) {
			throw new Error( d.toString() );
		}
	}

	public XMLDOMNodeList selectNodes( String queryString ) {
		NodeList selected = DOMNodeType.selectNodes( textd, queryString );
		return new XMLDOMNodeList( this, selected );
	}

	public XMLDOMNode selectSingleNode( String queryString ) {
		Node selected = DOMNodeType.selectSingleNode( textd, queryString );
		if ( selected != null ) {
			return DOMNodeType.getTreeNodeObject( this, selected );
		} else {
			return null;
		}
	}

	public java.lang.String transformNode( XMLDOMNode stylesheet ) {
		return DOMNodeType.transformNode(node, stylesheet);
	}

	public void transformNodeToObject( XMLDOMNode stylesheet,
		XMLDOMNode outObject ) {
		DOMNodeType.transformNodeToObject( node, stylesheet, outObject );
	}

	/// properties
	public XMLDOMNamedNodeMap getattributes() {
		// Reuses the inherited attributes wrapper and re-points it on later calls.
		NamedNodeMap latest = textd.getAttributes();
		if ( attributes == null ) {
			attributes = new XMLDOMNamedNodeMap( latest );
		} else {
			attributes.setNamedNodeMap( latest );
		}
		return attributes;
	}

	/**
	 * Returns the inherited baseName field as it is; unlike getprefix, it derives nothing from the
	 * node name.
	 */
	public String getbaseName() {
		return baseName;
	}

	public XMLDOMNodeList getchildNodes() {
		return XMLNodeList;
	}

	/**
	 * A DOMException keeps the earlier cached value.
	 */
	public String getdata() {
		try {
			if ( textd != null ) {
				data = textd.getData();
			}
		} catch ( DOMException i ) {}
		return data;
	}

	public void setdata( String newData ) {
		try {
			if ( textd != null ) {
				textd.setData( newData );
			}
		} catch ( DOMException i ) {
			throw new Error( i.toString() );
		}
	}

	public String getdataType() {
		return dataType;
	}

	public void setdataType( String dt ) {
		dataType = dt;
	}

	public XMLDOMNode getdefinition() {
		return definition;
	}

	public XMLDOMNode getfirstChild() {
		return XMLNodeList.item( 0 );
	}

	public XMLDOMNode getlastChild() {
		return XMLNodeList.item( XMLNodeList.getlength() - 1 );
	}

	/**
	 * Returns -1 when nothing is wrapped, which callers can tell apart from an empty node's 0.
	 */
	public int getlength() {
		if ( textd != null ) {
			return textd.getLength();
		} else {
			return -1;
		}
	}

	public String getnamespaceURI() {
		return DOMNodeType.getNamespaceURI( textd );
	}

	public XMLDOMNode getnextSibling() {
		int index = ( ( XMLDOMNode ) this.parent ).XMLNodeList.indexOf( this ) +
			1;
		return( ( XMLDOMNode ) this.parent ).XMLNodeList.item( index );
	}

	public String getnodeName() {
		nodeName = textd.getNodeName();
		return nodeName;
	}

	public long getnodeType() {
		if ( textd != null ) {
			nodeType = textd.getNodeType();
		}
		return nodeType;
	}

	/**
	 * Starts from gettext when a node is wrapped; once splitText has run, it trims to the recorded
	 * split position. After splitText(2) on "hello" this yields "he", and after a fall-back split
	 * at 0 it yields "".
	 */
	public java.lang.String getnodeTypedValue() {
		if ( textd != null ) {
			nodeTypedValue = gettext();
		}
		if ( spiltflag == true ) {
			if ( spiltpos == 0 ) {
				nodeTypedValue = "";
			} else {
				nodeTypedValue = nodeTypedValue.substring( 0, spiltpos );
			}
		}
		return nodeTypedValue;
	}

	/**
	 * Only stored; a later get with a node wrapped replaces it.
	 */
	public void setnodeTypedValue( String newTypedValue ) {
		nodeTypedValue = newTypedValue;
	}

	public String getnodeTypeString() {
		return DOMNodeType.getTypeName( ( int ) getnodeType() );
	}

	public String getnodeValue() {
		try {
			nodeValue = textd.getNodeValue();
		} catch ( DOMException v ) {}
		// A DOMException keeps the earlier nodeValue.
		return nodeValue;
	}

	public void setnodeValue( String newNodeValue ) {
		try {
			if ( textd != null ) {
				textd.setNodeValue( newNodeValue );
			}
		} catch ( DOMException v ) {
			throw new Error( v.toString() );
		}
	}

	public DOMDocument getownerDocument() {
		return DOMNodeType.getXMLDocument();
	}

	public XMLDOMNode getparentNode() {
		return parent;
	}

	public boolean getparsed() {
		if ( textd != null ) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The W3C DOM names every Text node "#text", which has no colon, so this yields "".
	 */
	public String getprefix() {
		int off;
		nodeName = getnodeName();
		if ( nodeName != null ) {
			off = nodeName.indexOf( ":" );
			if ( off != -1 ) {
				prefix = nodeName.substring( 0, off );
			} else {
				prefix = "";
			}
		} else {
			prefix = "";
		}
		return prefix;
	}

	/**
	 * Same lookup as getnextSibling, one position earlier in the parent's list.
	 */
	public XMLDOMNode getpreviousSibling() {
		int index = ( ( XMLDOMNode ) this.parent ).XMLNodeList.indexOf( this ) -
			1;
		return( ( XMLDOMNode ) this.parent ).XMLNodeList.item( index );
	}

	public boolean getspecified() {
		return true;
	}

	public String gettext() {
		// Node text, followed by the last appendData argument when one was given and no node is
		// wrapped.
		String str = DOMNodeType.getNodeText( textd );
		if ( appenddata != null && textd == null ) {
			str = str.concat( appenddata );
		}
		return str;
	}

	public void settext( String newText ) {
		DOMNodeType.setNodeText( textd, newText );
	}

	public String getxml() {
		// Serialisation of the wrapped node is left to DOMNodeType.
		return DOMNodeType.getNodeXML( textd );
	}
}
