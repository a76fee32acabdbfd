/*
 * Static helpers for a wrapper layer over W3C DOM nodes parsed by the Oracle XML parser. They
 * convert between node-type names and DOM type codes, and they build or rebind the XMLDOM wrapper
 * that matches a DOM node's type. They read and set node text, and resolve a node's namespace URI
 * by walking xmlns attributes up through its ancestors. They also run XPath and XSLT through
 * Oracle's XMLNode and serialize nodes to markup with nodeToString. All state is static and shared
 * by every caller, including nodePrefix, which getNamespaceURI sets and getParentNamespaceURI
 * reads during the same ancestor walk.
 */
package Halcyon;

import java.net.URL;

import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLNode;
import oracle.xml.parser.v2.XSLStylesheet;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Entity;
import org.w3c.dom.EntityReference;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Notation;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;

public class DOMNodeType {

	public static int count = 0;

	/**
	 * Each setter below replaces the one shared value that every caller of the matching getter
	 * then sees.
	 */
	private static String url = "";
	private static Document document = null;
	private static DOMDocument xmldocument = null;
	/**
	 * Index i holds the name for DOM type code i + 1, so "element" is code 1 (ELEMENT_NODE) and
	 * "notation" is code 12 (NOTATION_NODE); getNodeType and getTypeName both rely on this order.
	 */
	private static String[] nodeTypeName =
	{
		"element",
		"attribute",
		"text",
		"cdatasection",
		"entityreference",
		"entity",
		"processinginstruction",
		"comment",
		"document",
		"documenttype",
		"documentfragment",
		"notation" };

	// Static methods

	public static void setURL(String u) {
		url = u;
	}

	public static String getURL() {
		return url;
	}

	public static void setDocument(Document d) {
		document = d;
	}

	public static Document getDocument() {
		return document;
	}

	public static void setXMLDocument(DOMDocument d) {
		xmldocument = d;
	}

	public static DOMDocument getXMLDocument() {
		return xmldocument;
	}

	// Node Type Methods

	public static int getNodeType(String nodeType) {
		// Scans from the last name down to index 0 (the loop stops below Node.ELEMENT_NODE, which
		// is 1), comparing without regard to case, so "Comment" matches index 7 and returns 8. A
		// null argument throws NullPointerException.
		int i = nodeTypeName.length;
		while (i >= Node.ELEMENT_NODE) {
			if (nodeType.equalsIgnoreCase(nodeTypeName[i - 1])) {
				return i;
			}
			i--;
		}
		// No name matched; 0 is not a DOM node type code.
		return 0;
	}

	public static String getTypeName(int nodeType) {
		// Only codes 1 to 12 map to a name, for example 9 gives "document"; 0, negatives and
		// anything above 12 give "".
		if (nodeType > 0 && nodeType < 13) {
			return nodeTypeName[nodeType - 1];
		} else {
			return "";
		}
	}

	// Node Object Methods

	public static XMLDOMNode getNodeObject(XMLDOMNode xnode, Node node) {

		// A null node yields no wrapper. A type outside the switch, or a constructor that throws,
		// also returns null, because xn is never assigned.
		if (node == null) return null;

		XMLDOMNode xn = null;
		try {
			short nodeType = node.getNodeType();
			switch (nodeType) {
				case Node.ELEMENT_NODE :
					xn = new XMLDOMElement(xnode, (Element) node);
					break;
				case Node.ATTRIBUTE_NODE :
					xn = new XMLDOMAttribute(xnode, (Attr) node);
					break;
				case Node.TEXT_NODE :
					xn = new XMLDOMText(xnode, (Text) node);
					break;
				case Node.CDATA_SECTION_NODE :
					xn = new XMLDOMCDATASection(xnode, (CDATASection) node);
					break;
				case Node.ENTITY_REFERENCE_NODE :
					xn = new XMLDOMEntityReference(xnode, (EntityReference) node);
					break;
				case Node.ENTITY_NODE :
					xn = new XMLDOMEntity(xnode, (Entity) node);
					break;
				case Node.PROCESSING_INSTRUCTION_NODE :
					xn = new XMLDOMProcessingInstruction(xnode, (ProcessingInstruction) node);
					break;
				case Node.COMMENT_NODE :
					xn = new XMLDOMComment(xnode, (Comment) node);
					break;
				case Node.DOCUMENT_NODE :
					// Document wrappers are built without the xnode parent, unlike every other
					// type here.
					xn = new DOMDocument((Document) node);
					break;
				case Node.DOCUMENT_TYPE_NODE :
					xn = new XMLDOMDocumentType(xnode, (DocumentType) node);
					break;
				case Node.DOCUMENT_FRAGMENT_NODE :
					xn = new XMLDOMDocumentFragment(xnode, (DocumentFragment) node);
					break;
				case Node.NOTATION_NODE :
					xn = new XMLDOMNotation(xnode, (Notation) node);
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return xn;
	}

	/**
	 * Returns the wrapper that already stands for node in the tree xnode belongs to, so that its
	 * parent and siblings can be reached. A node with no wrapper there, such as an attribute, gets
	 * a new wrapper without a parent.
	 */
	public static XMLDOMNode getTreeNodeObject(XMLDOMNode xnode, Node node) {
		XMLDOMNode top = xnode;
		while (top.parent != null) top = top.parent;
		// Checks the root wrapper itself first; if the root has no child list, no other wrapper is
		// searched before a new one is built.
		XMLDOMNode xn = top.node == node ? top : null;
		if (xn == null && top.getchildNodes() != null) xn = top.getchildNodes().find(node);
		return xn != null ? xn : getNodeObject(null, node);
	}

	public static XMLDOMNode setNodeObject(XMLDOMNode xnode, Node node) {

		// Rebinds the existing wrapper xnode to a new DOM node of the same type instead of
		// building a new wrapper. node must be non-null, since its type is read outside the try.
		if (xnode == null) return null;

		short nodeType = node.getNodeType();
		XMLDOMNode xn = xnode;
		try {
			// If xnode's class does not match node's type, the cast throws ClassCastException,
			// which is printed and caught, and xnode is returned unchanged.
			switch (nodeType) {
				case Node.ELEMENT_NODE :
					xn = xnode;
					((XMLDOMElement) xn).setElement((Element) node);
					break;
				case Node.ATTRIBUTE_NODE :
					xn = xnode;
					((XMLDOMAttribute) xn).setAttr((Attr) node);
					break;
				case Node.TEXT_NODE :
					xn = xnode;
					((XMLDOMText) xn).setText((Text) node);
					break;
				case Node.CDATA_SECTION_NODE :
					xn = xnode;
					((XMLDOMCDATASection) xn).setCDATASection((CDATASection) node);
					break;
				case Node.ENTITY_REFERENCE_NODE :
					xn = xnode;
					((XMLDOMEntityReference) xn).setEntityReference((EntityReference) node);
					break;
				case Node.ENTITY_NODE :
					xn = xnode;
					((XMLDOMEntity) xn).setEntity((Entity) node);
					break;
				case Node.PROCESSING_INSTRUCTION_NODE :
					xn = xnode;
					((XMLDOMProcessingInstruction) xn).setProcessingInstruction((ProcessingInstruction) node);
					break;
				case Node.COMMENT_NODE :
					xn = xnode;
					((XMLDOMComment) xn).setComment((Comment) node);
					break;
				case Node.DOCUMENT_NODE :
					// A document is the one case that returns a new wrapper and leaves xnode
					// untouched.
					xn = new DOMDocument((Document) node);
					break;
				case Node.DOCUMENT_TYPE_NODE :
					xn = xnode;
					((XMLDOMDocumentType) xn).setDoctype((DocumentType) node);
					break;
				case Node.DOCUMENT_FRAGMENT_NODE :
					xn = xnode;
					((XMLDOMDocumentFragment) xn).setDocumentFragment((DocumentFragment) node);
					break;
				case Node.NOTATION_NODE :
					xn = xnode;
					((XMLDOMNotation) xn).setNotation((Notation) node);
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return xn;
	}

	// Text Methods

	public static String getNodeListText(NodeList nodeList) {
		String text = "";
		// A null list gives ""; null items are skipped, and the remaining items' text is joined in
		// list order.
		if (nodeList == null) return text;
		int size = nodeList.getLength();
		Node node = null;
		for (int i = 0; i < size; i++) {
			node = nodeList.item(i);
			if (node != null) {
				text += getNodeText(node);
			}
		}
		return text;
	}

	public static String getNodeText(Node node) {
		String text = "";
		if (node == null) return text;
		short type = node.getNodeType();
		try {
			// Containers recurse through their children, and leaves contribute their value. For
			// example, <a>x<b>y</b><!--c--></a> yields "xyc", because comment children count too.
			switch (type) {
				case Node.ELEMENT_NODE :
					if (node.hasChildNodes()) {
						text += getNodeListText(node.getChildNodes());
					}
					break;
				case Node.ATTRIBUTE_NODE :
					text += ((Attr) node).getValue();
					break;
				case Node.TEXT_NODE :
					text += ((Text) node).getNodeValue();
					break;
				case Node.CDATA_SECTION_NODE :
					text += ((CDATASection) node).getNodeValue();
					break;
				case Node.ENTITY_REFERENCE_NODE :
					if (node.hasChildNodes()) {
						text += getNodeListText(node.getChildNodes());
					}
					break;
				case Node.ENTITY_NODE :
					text += node.getNodeValue();
					break;
				case Node.PROCESSING_INSTRUCTION_NODE :
					text += ((ProcessingInstruction) node).getData();
					break;
				case Node.COMMENT_NODE :
					text += ((Comment) node).getNodeValue();
					break;
				case Node.DOCUMENT_NODE :
					if (node.hasChildNodes()) {
						// Only the document element is read, so comments or processing
						// instructions beside the root add nothing.
						text += getNodeText(((Document) node).getDocumentElement());
					}
					break;
				case Node.DOCUMENT_TYPE_NODE :
					break;
				case Node.DOCUMENT_FRAGMENT_NODE :
					if (node.hasChildNodes()) {
						text += getNodeListText(node.getChildNodes());
					}
					break;
				case Node.NOTATION_NODE :
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return text;
	}

	/**
	 * Joins getNodeXML of each non-null item in order; a null list gives "".
	 */
	public static String getNodeListXML(NodeList nodeList) {
		String text = "";
		if (nodeList == null) return text;
		int size = nodeList.getLength();
		Node node = null;
		for (int i = 0; i < size; i++) {
			node = nodeList.item(i);
			if (node != null) {
				text += getNodeXML(node);
			}
		}
		return text;
	}

	public static String getNodeXML(Node node) {
		String text = "";
		// node must be non-null, since its type is read before the try.
		short type = node.getNodeType();
		try {
			// Despite the name, this builds text rather than markup. Elements named "title" (any
			// case) contribute nothing, attributes give name=value without quotes, and CDATA,
			// processing instructions and comments are dropped. So
			// <p>Hi<title>T</title><![CDATA[z]]></p> yields "Hi".
			switch (type) {
				case Node.ELEMENT_NODE :
					String name = ((Element) node).getTagName();
					if (node.hasChildNodes() && !name.equalsIgnoreCase("title")) {
						text += getNodeListXML(node.getChildNodes());
					}
					break;
				case Node.ATTRIBUTE_NODE :
					text += ((Attr) node).getName() + "=" + ((Attr) node).getValue();
					break;
				case Node.TEXT_NODE :
					text += ((Text) node).getNodeValue();
					break;
				case Node.CDATA_SECTION_NODE :
					break;
				case Node.ENTITY_REFERENCE_NODE :
					if (node.hasChildNodes()) {
						text += getNodeListXML(node.getChildNodes());
					} else {
						// A reference with no expanded children is written as "&" plus its name,
						// with no closing semicolon.
						text += "&" + node.getNodeName();
					}
					break;
				case Node.ENTITY_NODE :
					if (node.hasChildNodes()) {
						text += getNodeListXML(node.getChildNodes());
					}
					break;
				case Node.PROCESSING_INSTRUCTION_NODE :
					break;
				case Node.COMMENT_NODE :
					break;
				case Node.DOCUMENT_NODE :
					if (node.hasChildNodes()) {
						text += getNodeListXML(node.getChildNodes());
					}
					break;
				case Node.DOCUMENT_TYPE_NODE :
					if (node.hasChildNodes()) {
						text += getNodeListXML(node.getChildNodes());
					} else {
						// A doctype with no children contributes only "]>".
						text += "]>";
					}
					break;
				case Node.DOCUMENT_FRAGMENT_NODE :
					if (node.hasChildNodes()) {
						text += getNodeListXML(node.getChildNodes());
					}
					break;
				case Node.NOTATION_NODE :
					if (node.hasChildNodes()) {
						text += getNodeListXML(node.getChildNodes());
					}
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return text;
	}

	/**
	 * The replacement text node comes from the document that owns node, so it also works while
	 * another document is the static one. A failure is rethrown as Error.
	 */
	public static void setNodeText(Node node, String text) {
		short type = node.getNodeType();
		Node txtnode = null;
		// A Document has no owner document, so txtnode stays null for it; the Document case below
		// never uses txtnode.
		if (node.getOwnerDocument() != null) {
			txtnode = node.getOwnerDocument().createTextNode(text);
		}
		try {
			switch (type) {
				case Node.ELEMENT_NODE :
					NodeList nodeList = node.getChildNodes();
					// The child list is live and shrinks with each removal, so the loop runs the
					// original count and always removes item 0.
					int size = nodeList.getLength();
					for (int i = 0; i < size; i++) {
						Node n = nodeList.item(0);
						if (n != null) {
							node.removeChild(n);
						}
					}
					node.appendChild(txtnode);
					break;
				case Node.ATTRIBUTE_NODE :
					((Attr) node).setValue(text);
					break;
				case Node.TEXT_NODE :
					node.setNodeValue(text);
					break;
				case Node.CDATA_SECTION_NODE :
					node.setNodeValue(text);
					break;
				case Node.ENTITY_REFERENCE_NODE :
					node.setNodeValue(text);
					break;
				case Node.ENTITY_NODE :
					node.setNodeValue(text);
					break;
				case Node.PROCESSING_INSTRUCTION_NODE :
					node.setNodeValue(text);
					break;
				case Node.COMMENT_NODE :
					node.setNodeValue(text);
					break;
				case Node.DOCUMENT_NODE :
					// Documents, doctypes and notations are left unchanged.
					break;
				case Node.DOCUMENT_TYPE_NODE :
					break;
				case Node.DOCUMENT_FRAGMENT_NODE :
					node.setNodeValue(text);
					break;
				case Node.NOTATION_NODE :
					break;
			}
		} catch (Exception e) {
			throw new Error(e.toString());
		}
	}

	// Namespace Methods

	private static String nodePrefix = null;

	public static String getNamespaceURI(Node node) {
		Attr attr = null;
		nodePrefix = null;
		String namespaceURI = "";
		if (node == null) return namespaceURI;
		String nodeName = node.getNodeName();
		// The prefix is whatever precedes the first colon; an unprefixed name leaves nodePrefix
		// null.
		int index = nodeName.indexOf(":");
		if (index != -1) {
			nodePrefix = nodeName.substring(0, index);
		}
		NamedNodeMap map = node.getAttributes();
		if (map != null) {
			for (int i = 0; i < map.getLength(); i++) {
				attr = (Attr) map.item(i);
				String name = attr.getName();
				index = name.indexOf(":");
				String attrPrefix = name;
				String declaredPrefix = null;
				if (index != -1) {
					attrPrefix = name.substring(0, index);
					declaredPrefix = name.substring(index + 1);
				}
				// A plain "xmlns" attribute (declaredPrefix null) matches an unprefixed node, and
				// "xmlns:p" matches a node with prefix p. The first match returns its value at
				// once, so xmlns="" returns "" without looking at ancestors.
				if (attrPrefix.equals("xmlns")) {
					if ((nodePrefix != null && declaredPrefix != null && nodePrefix.equals(declaredPrefix)) || (nodePrefix == null && declaredPrefix == null)) {
						namespaceURI = attr.getValue();
						return namespaceURI;
					}
				}
			}
		}
		// Reaching here means the node itself declares nothing for its prefix. For example, for
		// <a:x xmlns:a="u1"><a:y/></a:x>, calling this on y walks to x and returns "u1".
		if (namespaceURI == "" || namespaceURI == null) {
			Node pnode = node.getParentNode();
			if (pnode != null) {
				namespaceURI = getParentNamespaceURI(pnode);
			}
		}
		if (namespaceURI == null) namespaceURI = "";
		return namespaceURI;
	}

	/**
	 * Applies the same matching as getNamespaceURI, using the shared nodePrefix rather than this
	 * node's own name. It recurses through parents until a declaration matches or a node has no
	 * parent, and returns "" if none matches.
	 */
	private static String getParentNamespaceURI(Node node) {
		Attr attr = null;
		String namespaceURI = "";
		if (node == null) return namespaceURI;
		String nodeName = node.getNodeName();
		NamedNodeMap map = node.getAttributes();
		if (map != null) {
			for (int i = 0; i < map.getLength(); i++) {
				attr = (Attr) map.item(i);
				String name = attr.getName();
				int index = name.indexOf(":");
				String attrPrefix = name;
				String declaredPrefix = null;
				if (index != -1) {
					attrPrefix = name.substring(0, index);
					declaredPrefix = name.substring(index + 1);
				}
				if (attrPrefix.equals("xmlns")) {
					if ((nodePrefix != null && declaredPrefix != null && nodePrefix.equals(declaredPrefix)) || (nodePrefix == null && declaredPrefix == null)) {
						namespaceURI = attr.getValue();
						return namespaceURI;
					}
				}
			}
		}
		if (namespaceURI == "" || namespaceURI == null) {
			Node pnode = node.getParentNode();
			if (pnode != null) {
				namespaceURI = getParentNamespaceURI(pnode);
			}
		}
		if (namespaceURI == null) namespaceURI = "";
		return namespaceURI;
	}

	// XPath Methods

	public static NodeList selectNodes(Node node, String xpath) {
		NodeList nodeList = null;
		try {
			// The node must be an Oracle XMLNode. A failed cast or any error from the query
			// returns null instead of throwing.
			nodeList = ((XMLNode) node).selectNodes(xpath);
		} catch (Exception e) {
			return null;
		}
		return nodeList;
	}

	public static Node selectSingleNode(Node node, String xpath) {
		Node xn = null;
		try {
			// As in selectNodes, any failure, including a non-Oracle node, returns null.
			xn = ((XMLNode) node).selectSingleNode(xpath);
		} catch (Exception e) {
			return null;
		}
		return xn;
	}

	// XSLT Methods

	public static String transformNode(XMLDOMNode node) {
		Element el = null;
		// No stylesheet is applied. node.node must be a Document, and only its document element is
		// serialized, so anything outside the root is left out; a document without a root gives
		// "".
		el = ((Document) node.node).getDocumentElement();
		StringBuffer buff = new StringBuffer();
		if (el != null) {
			nodeToString(buff, el);
		}
		return buff.toString();
	}

	public static String transformNode(Node node, XMLDOMNode xslNode) {
		DocumentFragment df = null;
		XSLStylesheet stylesheet = null;
		try {
			// The stylesheet document must be an Oracle XMLDocument and is built with a null base
			// URL. A failure is printed, df stays null, and the result is "".
			stylesheet = new XSLStylesheet((XMLDocument) xslNode.node, (URL) null);
			df = ((XMLNode) node).transformNode(stylesheet);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		StringBuffer buff = new StringBuffer();
		if (df != null) {
			// The result fragment's top-level nodes are serialized with "\n" between them.
			nodeToString(buff, df);
		}
		return buff.toString();
	}

	public static void transformNodeToObject(Node node, XMLDOMNode xslNode, XMLDOMNode xnode) {
		// Replace the children of xnode with a copy of the result of transforming node by xslNode
		NodeList nodelist = xnode.node.getChildNodes();
		// Removes the children from last to first, so that removals from the live list do not
		// shift the indexes still to be visited. The old children are gone before the transform
		// runs, so a failed transform leaves xnode empty.
		for (int i = nodelist.getLength() - 1; i >= 0; i--) {
			try {
				xnode.node.removeChild(nodelist.item(i));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		Node source = null;
		// Clears the wrapper list so that it cannot hold wrappers for the removed children; it is
		// rebuilt after the new content is appended.
		xnode.XMLNodeList.removeAll();
		try {
			source = ((XMLNode) node).transformNode(new XSLStylesheet((XMLDocument) xslNode.node, (URL) null));
			// A Document cannot be appended under another node, so its document element is
			// imported instead.
			if (source.getNodeType() == Node.DOCUMENT_NODE)
				source = ((Document) source).getDocumentElement();
			// getOwnerDocument is null for a Document node, so a document wrapper uses its own
			// node as the owner.
			Document owner = xnode.node.getNodeType() == Node.DOCUMENT_NODE ? (Document) xnode.node : xnode.node.getOwnerDocument();
			// Deep-copies the result into the target's document, because the transform output
			// belongs to a different document and could not be appended directly.
			Node documentn = owner.importNode(source, true);
			xnode.node.appendChild(documentn);
			// Rebuilds the wrapper list from the DOM children now present, with xnode as their
			// parent.
			xnode.XMLNodeList.setNodeList(xnode, xnode.node.getChildNodes());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// Serialize Object

	static void nodeToString(StringBuffer buff, Node node) {
		// Recursively appends markup for node to buff. An exception is printed and stops that
		// node's output, leaving whatever was already appended.
		short type = node.getNodeType();
		NamedNodeMap attrs;
		String name;
		NodeList list;
		int length, i;
		Node child;
		try {
			switch (type) {
				// Attributes are emitted inside the start tag before ">" is appended; each
				// attribute serializes as a leading space plus name="value", with the value
				// escaped.
				case Node.ELEMENT_NODE :
					length = 0;
					name = node.getNodeName();
					buff.append("<").append(name);
					attrs = node.getAttributes();
					length = attrs.getLength();
					for (i = 0; i < length; i++) {
						child = attrs.item(i);
						if (child != null) {
							nodeToString(buff, child);
						}
					}
					buff.append(">");
					list = node.getChildNodes();
					for (i = 0; i < list.getLength(); i++) {
						nodeToString(buff, list.item(i));
					}
					// An end tag is always written, so an empty element such as <br/> comes out as
					// "<br></br>".
					buff.append("</").append(name).append(">");
					break;
				case Node.ATTRIBUTE_NODE :
					name = ((Attr) node).getName();
					String value = ((Attr) node).getValue();
					buff.append(" ").append(name).append("=").append("\"").append(DOMDocument.escapeMarkup(value)).append("\"");
					break;
				case Node.TEXT_NODE :
					String d = ((Text) node).getData();
					// Text is escaped through DOMDocument.escapeMarkup, while the CDATA data below
					// is written unescaped between its markers.
					buff.append(DOMDocument.escapeMarkup(d));
					break;
				case Node.CDATA_SECTION_NODE :
					buff.append("<![CDATA[");
					buff.append(((CDATASection) node).getData());
					buff.append("]]>");
					break;
				case Node.ENTITY_REFERENCE_NODE :
					// Entity references and, further down, notations produce no output.
					break;
				case Node.ENTITY_NODE :
					Entity entity = (Entity) node;
					buff.append("<!ENTITY ");
					buff.append(entity.getNodeName());
					buff.append(" ");
					String notationName = entity.getPublicId();
					String systemId = entity.getSystemId();
					// A public id is followed by the system id. A system id alone uses SYSTEM.
					// With neither, the entity's value is written in quotes, as an internal
					// entity.
					if (notationName != null) {
						buff.append(" PUBLIC ");
						buff.append(notationName);
						buff.append(" ");
						buff.append(systemId);
					} else if (systemId != null) {
						buff.append(" SYSTEM ");
						buff.append(systemId);
					} else {
						buff.append("\"");
						buff.append(entity.getNodeValue());
						buff.append("\"");
					}
					buff.append(">");
					break;
				case Node.PROCESSING_INSTRUCTION_NODE :
					String theNodeName = ((ProcessingInstruction) node).getNodeName();
					String theData = ((ProcessingInstruction) node).getData();
					buff.append("<");
					// A target "t" with data "d" is written as "<?t d?>".
					buff.append("?" + theNodeName + " " + theData + "?");
					buff.append(">");
					break;
				case Node.COMMENT_NODE :
					String comment = ((Comment) node).getNodeValue();
					buff.append("<");
					buff.append("!--" + comment + "--");
					buff.append(">");
					break;
				case Node.DOCUMENT_NODE :
					if (node.hasChildNodes()) {
						NodeList docNodeList = node.getChildNodes();
						int dsize = docNodeList.getLength();
						for (i = 0; i < dsize; i++) {
							Node docnode = docNodeList.item(i);
							if (docnode != null) {
								nodeToString(buff, docnode);
								// Newlines go only between items: a document whose children are a
								// comment and a root element becomes the comment, "\n", then the
								// element.
								if (i < dsize - 1) {
									buff.append("\n");
								}
							}
						}
					} else {
						buff.append("");
					}
					break;
				case Node.DOCUMENT_TYPE_NODE :
					buff.append("<!DOCTYPE ");
					buff.append(((DocumentType) node).getName());
					// DOM gives a doctype no attributes, so attrs is normally null and length
					// falls back to 0.
					attrs = node.getAttributes();
					if (attrs != null) {
						length = attrs.getLength();
					} else {
						length = 0;
					}
					for (i = 0; i < length; i++) {
						child = attrs.item(i);
						if (child != null) {
							nodeToString(buff, child);
						}
					}
					buff.append(" [");
					buff.append("\n");
					child = node.getFirstChild();
					while (child != null) {
						nodeToString(buff, child);
						child = child.getNextSibling();
						// Each child is followed by the platform line separator, so a doctype
						// named "html" with no children becomes "<!DOCTYPE html [\n ]>".
						buff.append(System.getProperty("line.separator"));
					}
					buff.append(" ]>");
					break;
				case Node.DOCUMENT_FRAGMENT_NODE :
					if (node.hasChildNodes()) {
						NodeList fragNodeList = node.getChildNodes();
						int fsize = fragNodeList.getLength();
						for (i = 0; i < fsize; i++) {
							Node fragnode = fragNodeList.item(i);
							if (fragnode != null) {
								nodeToString(buff, fragnode);
								// As in the document case, "\n" separates the top-level nodes but
								// does not follow the last one.
								if (i < fsize - 1) {
									buff.append("\n");
								}
							}
						}
					} else {
						buff.append("");
					}
					break;
				case Node.NOTATION_NODE :
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
