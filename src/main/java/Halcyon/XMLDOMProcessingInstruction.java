/*
 * Wraps a W3C DOM ProcessingInstruction as an XMLDOMNode, keeping the inherited XMLNodeList as a
 * mirror of the instruction's DOM child list. Each child-mutating method calls the DOM first. Only
 * when the DOM returns a node does it re-sync XMLNodeList and wrap the affected node through
 * DOMNodeType.getNodeObject. Property getters read from the wrapped instruction and store the
 * answer in inherited fields such as nodeName, nodeType and data, so with nothing wrapped they
 * return whatever was last cached. Mutating calls rethrow DOMException as java.lang.Error, while
 * getdata and getnodeValue swallow it and keep the cached value.
 */
package Halcyon;

import org.w3c.dom.DOMException;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;

/**
 * XMLDOM processing instruction proxy class
 */
public class XMLDOMProcessingInstruction extends XMLDOMNode {
	/**
	 * The DOM instruction that the delegating methods read and change; setProcessingInstruction
	 * replaces it.
	 */
	private ProcessingInstruction procinstruction = null;
	/**
	 * Last value read by getdata; it stays null until a successful read, and getnodeValue uses
	 * that null to pick its path.
	 */
	private String data = null;

	/**
	 * Creates a new instance of XMLDOMProcessingInstruction
	 */
	public XMLDOMProcessingInstruction( XMLDOMNode parent,
		ProcessingInstruction processingInstruction ) {
		// The superclass also receives the DOM node; transformNode and transformNodeToObject use
		// the inherited node field rather than procinstruction.
		super( parent, processingInstruction );
		procinstruction = processingInstruction;
		this.parent = parent;
		// The child wrapper list is built once here. Later methods re-point it with setNodeList
		// instead of replacing it, so getchildNodes keeps handing out the same object.
		XMLNodeList = new XMLDOMNodeList( this,
			processingInstruction.getChildNodes() );
	}

	/**
	 * Swaps the wrapped instruction and refreshes the existing child list in place, so the
	 * constructor must already have created XMLNodeList. It does not touch node, and cached fields
	 * keep their old values until a getter re-reads them.
	 */
	public void setProcessingInstruction( ProcessingInstruction processingInstruction ) {
		procinstruction = processingInstruction;
		XMLNodeList.setNodeList( this, processingInstruction.getChildNodes() );
	}

	/// methods
	public XMLDOMNode appendChild( XMLDOMNode newChild ) {
		// Under the W3C DOM a processing instruction takes no children, so a conforming DOM
		// rejects this with a DOMException, which is rethrown as Error. On success the new child
		// is wrapped with this node as its parent.
		try {
			Node newnode = null;
			Node child = newChild.node;
			if ( procinstruction != null ) {
				newnode = procinstruction.appendChild( child );
			}
			if ( newnode != null ) {
				XMLNodeList.setNodeList( this,
					procinstruction.getChildNodes() );
				return DOMNodeType.getNodeObject( this, newnode );
			} else {
				return null;
			}
		} catch ( DOMException d ) {
			throw new Error( d.toString() );
		}
	}

	/**
	 * Copies the instruction, with descendants when deep is true. The copy is wrapped with a null
	 * parent because a DOM clone belongs to no tree until it is inserted.
	 */
	public XMLDOMNode cloneNode( boolean deep ) {
		Node cloner = null;
		if ( procinstruction != null ) {
			cloner = procinstruction.cloneNode( deep );
		}
		if ( cloner != null ) {
			return DOMNodeType.getNodeObject( null, cloner );
		} else {
			return null;
		}
	}

	/**
	 * Answers from the mirrored XMLNodeList rather than asking the DOM, so it is only as current
	 * as the last re-sync.
	 */
	public boolean hasChildNodes() {
		if ( XMLNodeList.getlength() > 0 ) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Both arguments are dereferenced before the procinstruction check, so neither may be null.
	 * The inserted node comes back wrapped with this node as parent.
	 */
	public XMLDOMNode insertBefore( XMLDOMNode newChild, XMLDOMNode refChild ) {
		try {
			Node newnode = null;
			Node newChildNode = newChild.node;
			Node refChildNode = refChild.node;
			if ( procinstruction != null ) {
				newnode = procinstruction.insertBefore( newChildNode,
					refChildNode );
			}
			if ( newnode != null ) {
				XMLNodeList.setNodeList( this,
					procinstruction.getChildNodes() );
				return DOMNodeType.getNodeObject( this, newnode );
			} else {
				return null;
			}
		} catch ( DOMException d ) {
			throw new Error( d.toString() );
		}
	}

	/**
	 * The removed node is wrapped with a null parent because the DOM has detached it from this
	 * instruction.
	 */
	public XMLDOMNode removeChild( XMLDOMNode oldChild ) {
		try {
			Node oldnode = null;
			Node oldChildNode = oldChild.node;
			if ( procinstruction != null ) {
				oldnode = procinstruction.removeChild( oldChildNode );
			}
			if ( oldnode != null ) {
				XMLNodeList.setNodeList( this,
					procinstruction.getChildNodes() );
				return DOMNodeType.getNodeObject( null, oldnode );
			} else {
				return null;
			}
		} catch ( DOMException d ) {
			throw new Error( d.toString() );
		}
	}

	/**
	 * Returns the node that was replaced, not the new one. It is wrapped with a null parent since
	 * the DOM has detached it.
	 */
	public XMLDOMNode replaceChild( XMLDOMNode newChild, XMLDOMNode oldChild ) {
		try {
			Node oldnode = null;
			Node newChildNode = newChild.node;
			Node oldChildNode = oldChild.node;
			if ( procinstruction != null ) {
				oldnode = procinstruction.replaceChild( newChildNode,
					oldChildNode );
			}
			if ( oldnode != null ) {
				XMLNodeList.setNodeList( this,
					procinstruction.getChildNodes() );
				return DOMNodeType.getNodeObject( null, oldnode );
			} else {
				return null;
			}
		} catch ( DOMException d ) {
			throw new Error( d.toString() );
		}
	}

	/**
	 * Runs the query with this instruction as context and wraps the matches in a new list that is
	 * separate from XMLNodeList.
	 */
	public XMLDOMNodeList selectNodes( String queryString ) {
		NodeList selected = DOMNodeType.selectNodes( procinstruction,
			queryString );
		return new XMLDOMNodeList( this, selected );
	}

	/**
	 * Uses getTreeNodeObject rather than getNodeObject and parents the match to this wrapper; no
	 * match yields null.
	 */
	public XMLDOMNode selectSingleNode( String queryString ) {
		Node selected = DOMNodeType.selectSingleNode( procinstruction,
			queryString );
		if ( selected != null ) {
			return DOMNodeType.getTreeNodeObject( this, selected );
		} else {
			return null;
		}
	}

	public java.lang.String transformNode( XMLDOMNode stylesheet ) {
		// setProcessingInstruction does not change node, so after a swap these transforms still
		// use whatever node holds.
		return DOMNodeType.transformNode(node, stylesheet);
	}

	public void transformNodeToObject( XMLDOMNode stylesheet,
		XMLDOMNode outObject ) {
		DOMNodeType.transformNodeToObject( node, stylesheet, outObject );
	}

	/// properties
	public XMLDOMNamedNodeMap getattributes() {
		// Under the W3C DOM, getAttributes returns null for any node that is not an element, so an
		// instruction takes the null branch. Otherwise the inherited attributes wrapper is created
		// once and re-pointed on later calls.
		NamedNodeMap latest = procinstruction.getAttributes();
		if ( latest == null ) {
			return null;
		} else {
			if ( attributes == null ) {
				attributes = new XMLDOMNamedNodeMap( latest );
			} else {
				attributes.setNamedNodeMap( latest );
			}
			return attributes;
		}
	}

	/**
	 * Strips a namespace prefix from the node name: "a:b" gives "b", a name without a colon is
	 * returned whole, and a null name gives "". The result is also stored in the inherited
	 * baseName field.
	 */
	public String getbaseName() {
		int off;
		nodeName = getnodeName();
		if ( nodeName != null ) {
			off = nodeName.indexOf( ":" );
			if ( off != -1 ) {
				baseName = nodeName.substring( off + 1 );
			} else {
				baseName = nodeName;
			}
		} else {
			baseName = "";
		}
		return baseName;
	}

	public XMLDOMNodeList getchildNodes() {
		return XMLNodeList;
	}

	/**
	 * procinstruction is used without a null check. A DOMException is rethrown as java.lang.Error.
	 */
	public void setdata( String newData ) {
		try {
			procinstruction.setData( newData );
		} catch ( DOMException d ) {
			throw new Error( d.toString() );
		}
	}

	/**
	 * Refreshes the cache only when an instruction is wrapped. A DOMException is ignored and
	 * leaves the earlier value, which is null before any successful read.
	 */
	public String getdata() {
		try {
			if ( procinstruction != null ) {
				data = procinstruction.getData();
			}
		} catch ( DOMException i ) {}
		return data;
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

	public String getnamespaceURI() {
		return DOMNodeType.getNamespaceURI( procinstruction );
	}

	/**
	 * Finds this wrapper's position in the parent's child list and returns the entry one after it.
	 * This needs parent to be set and relies on the parent's list having been re-synced.
	 */
	public XMLDOMNode getnextSibling() {
		int index = ( ( XMLDOMNode ) this.parent ).XMLNodeList.indexOf( this ) +
			1;
		return( ( XMLDOMNode ) this.parent ).XMLNodeList.item( index );
	}

	/**
	 * With nothing wrapped, the last cached name is returned, possibly null.
	 */
	public String getnodeName() {
		if ( procinstruction != null ) {
			nodeName = procinstruction.getNodeName();
		}
		return nodeName;
	}

	public long getnodeType() {
		if ( procinstruction != null ) {
			nodeType = procinstruction.getNodeType();
		}
		return nodeType;
	}

	/**
	 * Returns gettext when an instruction is wrapped; otherwise it returns the value last given to
	 * setnodeTypedValue.
	 */
	public String getnodeTypedValue() {
		if ( procinstruction != null ) {
			nodeTypedValue = gettext();
		}
		return nodeTypedValue;
	}

	/**
	 * Only stores the field and never reaches the DOM; the next get with an instruction wrapped
	 * overwrites it.
	 */
	public void setnodeTypedValue( String newTypedValue ) {
		nodeTypedValue = newTypedValue;
	}

	public String getnodeTypeString() {
		// getnodeType returns the DOM's short widened to long; it is narrowed back to int for the
		// name lookup.
		return DOMNodeType.getTypeName( ( int ) getnodeType() );
	}

	/**
	 * On the first call data is null, so the value comes from getdata, which also fills data.
	 * Later calls read getNodeValue, which under the W3C DOM equals the instruction's data. A
	 * DOMException leaves the earlier nodeValue in place.
	 */
	public String getnodeValue() {
		try {
			if ( procinstruction != null ) {
				if ( data == null ) {
					nodeValue = getdata();
				} else {
					nodeValue = procinstruction.getNodeValue();
				}
			}
		} catch ( DOMException v ) {
			return nodeValue;
		}
		return nodeValue;
	}

	public void setnodeValue( String newNodeValue ) {
		try {
			if ( procinstruction != null ) {
				procinstruction.setNodeValue( newNodeValue );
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

	/**
	 * True exactly when an instruction is wrapped; no parse state is consulted.
	 */
	public boolean getparsed() {
		if ( procinstruction != null ) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Mirrors getbaseName: "a:b" gives "a", while a name without a colon or a null name gives "".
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
	 * Same lookup as getnextSibling, one position earlier.
	 */
	public XMLDOMNode getpreviousSibling() {
		int index = ( ( XMLDOMNode ) this.parent ).XMLNodeList.indexOf( this ) -
			1;
		return( ( XMLDOMNode ) this.parent ).XMLNodeList.item( index );
	}

	public boolean getspecified() {
		return true;
	}

	/**
	 * The target is the name that directly follows "<?" in the markup; the result is null when
	 * nothing is wrapped.
	 */
	public String gettarget() {
		if ( procinstruction != null ) {
			return procinstruction.getTarget();
		} else {
			return null;
		}
	}

	public String gettext() {
		return DOMNodeType.getNodeText( procinstruction );
	}

	public void settext( String newText ) {
		DOMNodeType.setNodeText( procinstruction, newText );
	}

	public String getxml() {
		return "";
	}
}
