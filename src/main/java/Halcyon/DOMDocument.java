/*
 * Wraps a W3C DOM Document as an XMLDOMNode whose get/set methods mirror a scriptable XML document
 * object: loading from a path, URL or string, creating and moving nodes, querying, transforming
 * and saving. One DOMParser per instance, created by reflection, does all parsing. After each
 * successful parse the new Document replaces the old one and is handed to the base node and to
 * DOMNodeType. parserChildNode then rebuilds XMLNodeList, the wrapper list that the child
 * accessors read. appendChild, insertBefore, removeChild and replaceChild change the DOM first and
 * then rebuild that list from the document's children. getxml serializes through DOMNodeType,
 * while save writes through the recursive saveNode.
 */
package Halcyon;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;

import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.NodeFactory;
import oracle.xml.parser.v2.XMLParser;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.DOMImplementation;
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
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

/*
    DOMDocument类
 */


public class DOMDocument extends XMLDOMNode
{
	/**
	 * Constant returned unchanged by getAlias.
	 */
	private static final String alias = "iASP_XMLDOM 1.000";

	/**
	 * The wrapped DOM tree; load and loadXML replace it only after a parse succeeds.
	 */
	private Document document = null;
	/**
	 * Created once in the no-argument constructor and reused by every load and loadXML call on
	 * this instance.
	 */
	private Object parserObj = null;

	/**
	 * Only stored and returned; neither load method reads it, so parsing always runs on the
	 * caller's thread.
	 */
	private boolean async = true;
	/**
	 * Cached wrapper for the DOCTYPE node, set by parserChildNode and reused or rebound by
	 * getdoctype.
	 */
	private XMLDOMDocumentType doctype = null;
	/**
	 * Cached wrapper for the root element, set by parserChildNode and checked against the DOM by
	 * getdocumentElement.
	 */
	private XMLDOMElement documentElement = null;
	private XMLDOMImplementation implementation = null;
	private Object ondataavailable = null;
	private Object onreadystatechange = null;
	private Object ontransformnode = null;
	/**
	 * Cleared at the start of load and loadXML and set to true only after parse returns; getparsed
	 * does not read it.
	 */
	private boolean parsed = false;
	/**
	 * Stays null until the first load or loadXML; an exception other than SAXParseException leaves
	 * the previous value in place.
	 */
	private XMLDOMParseError parseError = null;
	private boolean preserveWhiteSpace = false;
	/**
	 * Starts at 0; only load changes it.
	 */
	private long readyState = 0;
	/**
	 * Only stored and returned; external entities are always replaced by empty input through
	 * ignoreExternalEntities.
	 */
	private boolean resolveExternals = true;
	/**
	 * Set by load before parsing, so it holds the attempted URL even when the parse fails; loadXML
	 * leaves it unchanged.
	 */
	private String url = "";
	/**
	 * Only stored and returned; load always turns on schema validation mode regardless of this
	 * flag.
	 */
	private boolean validateOnParse = true;

	/**
	 * Used only in the no-argument constructor to create the initial empty Document.
	 */
	private Object nodeFactory = null;

	/**
	 * Filled lazily by createNode through classForName on first use and then shared by all
	 * instances.
	 */
	static Class classString;
	static Class classShort;
	static Class classInteger;
	static Class classLong;
	static Class classDouble;
	static Class classFloat;


	public DOMDocument()
	{
		// If any reflective step fails, the exception is printed and the remaining fields keep
		// their null defaults.
		try
		{
			Class domParser = Class.forName("oracle.xml.parser.v2.DOMParser");
			parserObj = domParser.newInstance();
			Class tempFactory = Class.forName("oracle.xml.parser.v2.NodeFactory");
			nodeFactory = tempFactory.newInstance();

			// A freshly created document has no children, so an empty wrapper list matches it
			// without calling parserChildNode.
			document = ((NodeFactory)nodeFactory).createDocument();

			super.setNode(document);

			XMLNodeList = new XMLDOMNodeList();

			// set document
			DOMNodeType.setDocument(document);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Stores the document and builds the base node and child list; no parser or node factory is created here.
	 */
	public DOMDocument(Document document)
	{
		this.document = document;
		super.setNode(document);
		parserChildNode(document.getChildNodes());
	}

	public final String getAlias()
	{
		return alias;
	}

	public void setasync(boolean value)
	{
		async = value;
	}

	public boolean getasync()
	{
		return async;
	}

	public XMLDOMNamedNodeMap getattributes()
	{	//TODO test

		return null;
	}

	public String getbaseName()
	{
		return "";
	}

	public XMLDOMNodeList getchildNodes()
	{	//XMLDOMChildNodes only support after document parser
		return XMLNodeList;
	}

	public void setdataType(String type)
	{
	}

	public String getdataType()
	{
		return null;
	}

	public XMLDOMNode getdefinition()
	{
		return null;
	}

	/**
	 * Scans the wrapper list, where the last DOCTYPE wrapper found wins, and otherwise falls back
	 * to the cached field. That wrapper is rebound to the DOM's current DocumentType, or a new one
	 * is made if none exists, so repeated calls return the same object.
	 */
	public XMLDOMDocumentType getdoctype()
	{
		XMLDOMDocumentType xmldoc = null;
		DocumentType doc = document.getDoctype();
		if (doc != null)
		{
			//if is not a new Document
			long len = XMLNodeList.getlength();
			for (int i = 0; i < len; i++)
			{
				XMLDOMNode node = XMLNodeList.item(i);
				if (node.node.getNodeType() == Node.DOCUMENT_TYPE_NODE)
				{
					doctype = (XMLDOMDocumentType)node;
				}
			}
			if (doctype != null)
			{
				doctype.setDoctype(doc);
			}
			else
			{
				doctype = new XMLDOMDocumentType(this, doc);
			}
			return doctype;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Keeps one wrapper for the root element and rebinds it to the DOM's current document element
	 * instead of making a new wrapper each time. For example, if the list holds a wrapper for
	 * element A but the DOM now reports B, that wrapper is pointed at B and returned. If the DOM
	 * has no root element, the result is null and the cached field is left as it is.
	 */
	public XMLDOMElement getdocumentElement()
	{
		XMLDOMElement xmlelemt = null;
		XMLDOMNode node=null;
		long len = XMLNodeList.getlength();
		for (int i = 0; i < len; i++)
		{
			node = (XMLDOMNode) XMLNodeList.item(i);
			if (node.node.getNodeType() == Node.ELEMENT_NODE)
			{
				documentElement = (XMLDOMElement) node;
			}
		}
		Element element = document.getDocumentElement();
		if (documentElement != null)
		{
			//if is not a new Document
			//TODO what if it is overlayed children elements?????
			Node nodeToo = this.documentElement.node;
			if(element != null && element == nodeToo)
				return this.documentElement;
			else if(element == null)
				return null;
			else
				this.documentElement.setElement(element);
		}
		else if(element != null)
		{
			this.documentElement = new XMLDOMElement(this, element);
			return this.documentElement;
		}
		else
			return null;

		return this.documentElement;
	}

	/**
	 * The field is assigned before the DOM call, and the wrapper list is not rebuilt here.
	 */
	public void setdocumentElement(XMLDOMElement elemtobj)
	{
		documentElement = elemtobj;
		document.replaceChild(elemtobj.node, document.getDocumentElement());
	}

	public XMLDOMNode getfirstChild()
	{
		return XMLNodeList.item(0L);
	}

	/**
	 * One wrapper is created on the first call and rebound to the document's DOMImplementation on
	 * later calls.
	 */
	public XMLDOMImplementation getimplementation()
	{
		DOMImplementation impl = document.getImplementation();

		if (implementation == null)
			implementation = new XMLDOMImplementation(impl);
		else
			implementation.setImplementation(impl);
		return implementation;
	}

	public XMLDOMNode getlastChild()
	{
		// Reads the wrapper list rather than the DOM, so the result reflects the last rebuild of
		// XMLNodeList.
		return XMLNodeList.item((int)XMLNodeList.getlength()-1);
	}

	public String getnamespaceURI()
	{
		return "";
	}

	public XMLDOMNode getnextSibling()
	{
		return null;
	}

	public String getnodeName()
	{
		String name = document.getNodeName();
		if (name == null)
			name = "";
		return name;
	}

	public long getnodeType()
	{
		// 9 is the DOM constant Node.DOCUMENT_NODE.
		return 9;
	}

	public String getnodeTypedValue()
	{
		return "";	//no definition in this version
	}

	public void setnodeTypedValue(String value)
	{
	}	//no definition in this version

	public String getnodeTypeString()
	{
		return "document";
	}

	public String getnodeValue()
	{
		return document.getNodeValue();
	}

	public void setnodeValue(String value)
	{
		document.setNodeValue(value);
	}

	public Object getondataavailable()
	{
		return ondataavailable;
	}

	public void setondataavailable(Object object)
	{
		ondataavailable = object;
	}

	public Object getonreadystatechange()
	{
		return onreadystatechange;
	}

	public void setonreadystatechange(Object object)
	{
		onreadystatechange = object;
	}

	public Object getontransformnode()
	{
		return ontransformnode;
	}

	public void setontransformnode(Object object)
	{
		ontransformnode = object;
	}

	public DOMDocument getownerDocument()
	{
		return null;
	}

	public XMLDOMNode getparentNode()
	{
		return null;
	}

	/**
	 * Always reports true, whatever the last load or loadXML returned.
	 */
	public boolean getparsed()
	{
		return true;
	}

	public XMLDOMParseError getparseError()
	{
		return parseError;
	}

	public String getprefix()
	{
		return "";
	}

	public boolean getpreserveWhiteSpace()
	{
		return preserveWhiteSpace;
	}

	public void setpreserveWhiteSpace(boolean value)
	{
		// Sets the inherited preserve field as well as this class's own flag, so both stay in
		// step.
		this.preserve = value;
		preserveWhiteSpace = value;
	}

	public XMLDOMNode getpreviousSibling()
	{
		return null;
	}

	public long getreadyState()
	{
		return readyState;
	}

	public boolean getresolveExternals()
	{
		return resolveExternals;
	}

	public void setresolveExternals(boolean ree)
	{
		resolveExternals = ree;
	}

	public boolean getspecified()
	{
		return true;
	}

	public String gettext()
	{
		// Returns the text of the root element only; anything outside it, such as comments or
		// processing instructions, is not included.
		return DOMNodeType.getNodeText(document.getDocumentElement());
	}

	public void settext(String value)
	{	//no definition in this version
	}

	public String geturl()
	{
		return url;
	}

	public boolean getvalidateOnParse()
	{
		return validateOnParse;
	}

	public void setvalidateOnParse(boolean value)
	{
		validateOnParse = value;
	}

	/**
	 * Serializes through DOMNodeType, not through saveNode, so its output can differ from what
	 * save writes.
	 */
	public String getxml()
	{
		NodeList childnodes = document.getChildNodes();
		return DOMNodeType.getNodeListXML(childnodes);
	}

	public void abort()
	{
		// Only sets the interrupt flag of the calling thread.
		Thread.currentThread().interrupt();
	}

	/**
	 * The returned wrapper is owned by this document, unlike most create methods, which pass a
	 * null owner.
	 */
	public XMLDOMNode appendChild(XMLDOMNode child)
	{
		Node appendedChild = null;
		try
		{
			Node newChild = child.node;
			// A DOMException, for example when adding a second root element, is caught below and
			// null is returned, and the list is not rebuilt.
			appendedChild = document.appendChild(newChild);
			// Rebuilds the wrappers from the DOM so that getfirstChild, getlastChild and
			// hasChildNodes see the new child.
			XMLNodeList.setNodeList(this, document.getChildNodes());
			if(appendedChild!=null)
				return (XMLDOMNode)DOMNodeType.getNodeObject(this, appendedChild);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public XMLDOMNode cloneNode(boolean deep)
	{
		Node cloneNode = document.cloneNode(deep);
		if (cloneNode != null)
			return (XMLDOMNode)DOMNodeType.getNodeObject(null, cloneNode);
		return null;
	}

	public XMLDOMAttribute createAttribute(String name)
	{
		Attr attribute = document.createAttribute(name);
		return new XMLDOMAttribute(null, attribute);	//TODO owner=null
	}

	public XMLDOMCDATASection createCDATASection(String data)
	{
		CDATASection cdatasection = document.createCDATASection(data);
		return new XMLDOMCDATASection(null, cdatasection);	//TODO owner=null
	}

	public XMLDOMComment createComment(String data)
	{
		Comment comment = document.createComment(data);
		return new XMLDOMComment(null, comment);	//TODO owner=null
	}

	public XMLDOMDocumentFragment createDocumentFragment()
	{
		DocumentFragment docFragment = document.createDocumentFragment();
		return new XMLDOMDocumentFragment(null, docFragment);	//TODO owner=null
	}

	public XMLDOMElement createElement(String tagName)
	{
		Element element = document.createElement(tagName);
		return new XMLDOMElement(null, element);	//TODO owner=null
	}

	public XMLDOMEntityReference createEntityReference(String name)
	{
		EntityReference entityRef = document.createEntityReference(name);
		return new XMLDOMEntityReference(null, entityRef);	//TODO owner=null
	}

	/**
	 * The type may be a name string or any of six boxed number types; numbers are cut to int, so
	 * 1.9 becomes 1 (ELEMENT_NODE). Any other class, or a code not handled by the switch, leaves
	 * the node null, and the method returns null.
	 */
	public XMLDOMNode createNode(Object type, String name, String namespaceURI)
	{
		int intType = 0;
		Node node = null;
		Class typeClass = type.getClass();
		if (typeClass.equals(classString == null ? (classString = classForName("java.lang.String")) : classString))
			intType = DOMNodeType.getNodeType(type.toString());
		else if (typeClass.equals(classShort == null ? (classShort = classForName("java.lang.Short")) : classShort))
			intType = ((Short) type).intValue();
		else if (typeClass.equals(classInteger == null ? (classInteger = classForName("java.lang.Integer")) : classInteger))
			intType = ((Integer) type).intValue();
		else if (typeClass.equals(classLong == null ? (classLong = classForName("java.lang.Long")) : classLong))
			intType = ((Long) type).intValue();
		else if (typeClass.equals(classDouble == null ? (classDouble = classForName("java.lang.Double")) : classDouble))
			intType = ((Double) type).intValue();
		else if (typeClass.equals(classFloat == null ? (classFloat = classForName("java.lang.Float")) : classFloat))
			intType = ((Float) type).intValue();

		switch (intType)
		{
			case Node.ELEMENT_NODE:
				node = document.createElement(name);
				// For an element, a non-empty namespace URI is stored as a plain xmlns attribute
				// on the new element.
				if (namespaceURI != null && !namespaceURI.equals(""))
				{
					((Element)node).setAttribute("xmlns", namespaceURI);
				}
				break;

			case Node.ATTRIBUTE_NODE:
				node = document.createAttribute(name);
				break;

			case Node.TEXT_NODE:
				node = document.createTextNode(name);
				break;

			case Node.CDATA_SECTION_NODE:
				node = document.createCDATASection(name);
				break;

			case Node.ENTITY_REFERENCE_NODE:
				node = document.createEntityReference(name);
				break;

			case Node.PROCESSING_INSTRUCTION_NODE:
				// Processing instructions are created with empty data, since this method has no
				// data parameter.
				node = document.createProcessingInstruction(name, "");
				break;

			case Node.COMMENT_NODE:
				node = document.createComment(name);
				break;

			case Node.DOCUMENT_FRAGMENT_NODE:
				node = document.createDocumentFragment();
				break;
		}
		if (node != null)
		{
			return (XMLDOMNode)DOMNodeType.getNodeObject(null, node);
		}
		return null;
	}

	public XMLDOMProcessingInstruction createProcessingInstruction(String target, String data)
	{
		ProcessingInstruction processingInstruction = document.createProcessingInstruction(target, data);
		return new XMLDOMProcessingInstruction(null, processingInstruction);	//TODO owner=null
	}

	public XMLDOMText createTextNode(String data)
	{
		Text text = document.createTextNode(data);
		return new XMLDOMText(null, text);	//TODO owner=null
	}

	public XMLDOMNodeList getElementsByTagName(String tagname)
	{
		NodeList nodes = document.getElementsByTagName(tagname);
		// The list comes straight from the DOM and is not cached in XMLNodeList.
		return new XMLDOMNodeList(this, nodes);
	}

	public boolean hasChildNodes()
	{
		// Counts the wrapper list, not the DOM's children.
		if (XMLNodeList.getlength() > 0)
			return true;
		else
			return false;
	}

	public XMLDOMNode insertBefore(XMLDOMNode newchild, XMLDOMNode refChild)
	{
		// With a null refChild, DOM insertBefore appends at the end. DOMExceptions are not caught
		// here, so they reach the caller.
		Node insertNode = document.insertBefore(newchild.node, refChild == null ? null : refChild.node);
		XMLNodeList.setNodeList(this, document.getChildNodes());
		if (insertNode != null)
		{
			return (XMLDOMNode)DOMNodeType.getNodeObject(this, insertNode);
		}
		return null;
	}

	/**
	 * readyState moves 1, 2, then 4, but 4 is set only after parse returns normally. The return
	 * value is the parsed field, which is cleared first and set to true only on success.
	 */
	public boolean load(String location)
	{
		// Cleared first so that any failure below returns false.
		parsed = false;
		// Plain paths are turned into file URLs by pathtourl before parsing.
		String url = pathtourl(location);
		readyState = 1;
		this.url = url;
		readyState = 2;
		try
		{
			DOMParser domParser = (DOMParser) parserObj;

			((XMLParser) domParser).setPreserveWhitespace(true);
			((XMLParser) domParser).setSchemaValidationMode(true);
			ignoreExternalEntities((XMLParser) domParser);

			((XMLParser) domParser).parse(url);

			parsed = true;
			readyState = 4;
			// The document is replaced only after parse has succeeded; on failure the previous
			// tree and wrappers remain.
			document = domParser.getDocument();
			super.setNode(document);

			//TODO 共性操作的基础 得到documentElement
			parserChildNode(document.getChildNodes());

			// set document
			DOMNodeType.setDocument(document);
			DOMNodeType.setXMLDocument(this);

			// A parse error built with no arguments marks a successful load.
			parseError = new XMLDOMParseError();
		}
		catch (SAXParseException e)
		{
			int line = e.getLineNumber();
			int offset = e.getColumnNumber();
			String reason = e.getMessage();
			String urlerror = e.getSystemId();
			// Line, column, message and system id from the parser become the error that
			// getparseError reports; readyState stays at 2.
			parseError = new XMLDOMParseError(line, offset, reason, urlerror);
		}
		catch (Exception e)
		{
			// Any other failure is only printed, and parseError keeps its earlier value.
			e.printStackTrace();
		}
		return parsed;
	}

	//TODO 解析xml
	public boolean loadXML(String xml)
	{
		// Unlike load, this leaves readyState and url untouched and applies no whitespace or
		// validation settings here.
		parsed = false;
		StringReader str = new StringReader(xml);
		InputSource inputSource = new InputSource(str);

		DOMParser domParser = (DOMParser) parserObj;

		try
		{
			ignoreExternalEntities((XMLParser) domParser);
			((XMLParser) domParser).parse(inputSource);
			parsed = true;

			Document tDocument = domParser.getDocument();
			document = tDocument;
			super.setNode(document);

			//TODO 共性操作的基础 得到documentElement
			parserChildNode(document.getChildNodes());

			// set document
			DOMNodeType.setDocument(document);
			DOMNodeType.setXMLDocument(this);

			parseError = new XMLDOMParseError();
		}
		catch (SAXParseException e)
		{
			int line = e.getLineNumber();
			int offset = e.getColumnNumber();
			String reason = e.getMessage();
			String urlerror = e.getSystemId();
			String xmlerror = e.getPublicId();
			parseError = new XMLDOMParseError(line, offset, reason, urlerror);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return parsed;
	}

	public XMLDOMNode nodeFromID(String idString)
	{
		return null;
	}

	public XMLDOMNode removeChild(XMLDOMNode oldChild)
	{
		Node oChild = oldChild.node;
		Node removeChild = null;
		// A document with no children returns null without touching the DOM or the wrapper list.
		if (document.hasChildNodes())
		{
			removeChild = document.removeChild(oChild);
			XMLNodeList.setNodeList(this, document.getChildNodes());
		}
		if (removeChild != null)
			return (XMLDOMNode)DOMNodeType.getNodeObject(null, removeChild);
		return null;
	}

	public XMLDOMNode replaceChild(XMLDOMNode newChild, XMLDOMNode oldChild)
	{
		Node replaceChild = null;
		try
		{
			if (document.hasChildNodes())
			{
				Node nChild = newChild.node;
				Node oChild = oldChild.node;
				// A DOMException here is printed, and null is returned.
				replaceChild = document.replaceChild(nChild, oChild);
				XMLNodeList.setNodeList(this, document.getChildNodes());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if (replaceChild != null)
			return (XMLDOMNode) DOMNodeType.getNodeObject(null, replaceChild);
		else
			return null;
	}

	/**
	 * Any existing file is deleted before writing, so a failure while writing can leave no file at
	 * all. Output uses the platform default charset, and errors are printed rather than thrown.
	 */
	public void save(String destination)
	{
		File xml = new File(destination);
		if (xml.exists())
		{
			xml.delete();
		}
		try
		{
			FileOutputStream fos = new FileOutputStream(xml);
			PrintWriter outWriter = new PrintWriter(fos);
			saveNode(outWriter, document);
			outWriter.close();
			fos.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public XMLDOMNodeList selectNodes(String patterns)
	{
		NodeList nodelist = null;
		nodelist = DOMNodeType.selectNodes(document, patterns);
		return new XMLDOMNodeList(this, nodelist);	//TODO owner ???
	}

	public XMLDOMNode selectSingleNode(String pattern)
	{
		Node node = DOMNodeType.selectSingleNode(document, pattern);
		if (node != null)
		{
			// Wraps the node through getTreeNodeObject, while the other methods use getNodeObject.
			return (XMLDOMNode) DOMNodeType.getTreeNodeObject(this, node);
		}
		return null;
	}

	public String transformNode(XMLDOMNode stylesheet)
	{
		// Passes the inherited node field, which setNode pointed at the current document.
		return DOMNodeType.transformNode(node, stylesheet);
	}

	public void transformNodeToObject(XMLDOMNode stylesheet , XMLDOMNode outputobject)
	{
		DOMNodeType.transformNodeToObject(node, stylesheet, outputobject);
	}

	private String pathtourl(String url)
	{
		if (url.indexOf("http://") == -1 && url.indexOf("ftp://") == -1)
		{
			String tempURL = url.replace('\\', '/');
			if (tempURL.indexOf(":") == -1)
			{
				if (tempURL.indexOf("/") != 0)
					tempURL = System.getProperty("user.dir") + "/" + tempURL;

				tempURL = tempURL.replace('\\', '/');
				tempURL = (tempURL.indexOf("/") == 0 ? "file://" : "file:///") + tempURL;
			}
			else
				tempURL = "file:///" + tempURL;
			return tempURL;
		}
		else
			return url;
	}

	private void saveNodeList(PrintWriter out, NodeList list)
	{
		int len = list.getLength();
		for (int i = 0; i < len; i++)
		{
			Node node = list.item(i);
			// Null items are skipped rather than stopping the loop.
			if (node != null)
				saveNode(out, node);
		}
	}

	/**
	 * Hand-written serializer. Names are printed exactly as stored; attribute values and text are escaped.
	 * Elements always get a separate end tag, e.g. <a x="1"></a>, never <a/>. Exceptions are
	 * printed, and output continues with the next node.
	 */
	private void saveNode(PrintWriter out, Node node)
	{
		short type = node.getNodeType();
		try
		{
			switch (type)
			{
				case Node.ELEMENT_NODE:
					String name = node.getNodeName();
					saveNodePerfix(out);
					out.print(name);
					// Each attribute is written by the ATTRIBUTE_NODE case below, which puts a
					// leading space before it.
					NamedNodeMap nodeList = node.getAttributes();
					int len = nodeList.getLength();
					for (int i = 0; i < len; i++)
					{
						Node tempNode = nodeList.item(i);
						if (tempNode != null)
						{
							saveNode(out, tempNode);
						}
					}
					saveNodeSuffix(out);
					if (node.hasChildNodes())
					{
						NodeList childList = node.getChildNodes();
						if (childList != null)
							saveNodeList(out, childList);
					}
					saveNodePerfix(out);
					out.print("/" + name);
					saveNodeSuffix(out);
					break;
				case Node.ATTRIBUTE_NODE:
					String attrName = ((Attr) node).getName();
					String attrValue = ((Attr) node).getValue();
					// Example: name x with value a"b gives  x="a&quot;b".
					out.print(" " + attrName + "=\"" + escapeMarkup(attrValue) + "\"");
					break;
				case Node.TEXT_NODE:
					out.print(escapeMarkup(((Text) node).getData()));
					break;
				case Node.CDATA_SECTION_NODE:
					out.print("<![CDATA[");
					// CDATA content is written raw, without escaping.
					out.print(((CDATASection) node).getData());
					out.print("]]>");
					break;
				case Node.ENTITY_REFERENCE_NODE:
					out.print("&");
					// Only the reference name is written, so the entity is not expanded on output.
					out.print(((EntityReference) node).getNodeName());
					out.print(";");
					break;
				case Node.ENTITY_NODE:
					Entity entity = (Entity) node;
					out.print("<!ENTITY ");
					out.print(entity.getNodeName());
					out.print(" ");
					String PublicID = entity.getPublicId();
					String SystemID = entity.getSystemId();
					// With a public id, both ids are written; without any id, the entity's value
					// is written as a quoted literal.
					if (PublicID != null)
					{
						out.print(" PUBLIC \"");
						out.print(PublicID);
						out.print("\" \"");
						out.print(SystemID);
						out.print("\"");
					}
					else if (SystemID != null)
					{
						out.print(" SYSTEM \"");
						out.print(SystemID);
						out.print("\"");
					}
					else
					{
						out.print("\"");
						out.print(entity.getNodeValue());
						out.print("\"");
					}
					out.print(">");
					break;
				case Node.PROCESSING_INSTRUCTION_NODE:
					String PIName = ((ProcessingInstruction) node).getNodeName();
					String PIValue = ((ProcessingInstruction) node).getData();
					saveNodePerfix(out);
					// Example: target xml with data version="1.0" gives <?xml version="1.0"?>.
					out.print("?" + PIName + " " + PIValue + "?");
					saveNodeSuffix(out);
					break;
				case Node.COMMENT_NODE:
					String comment = ((Comment) node).getNodeValue();
					saveNodePerfix(out);
					out.print("!--" + comment + "--");
					saveNodeSuffix(out);
					break;
				case Node.DOCUMENT_NODE:
					if (node.hasChildNodes())
					{
						NodeList docNodeList = node.getChildNodes();
						int docLen = docNodeList.getLength();
						for (int i = 0; i < docLen; i++)
						{
							Node tempNode = docNodeList.item(i);
							if (tempNode != null)
							{
								saveNode(out, tempNode);
								// Top-level children are separated by a newline, with none after
								// the last one.
								if (i < docLen - 1)
									out.print("\n");
							}
						}
					}
					else
					{
						out.print("");
					}
					break;
				case Node.DOCUMENT_TYPE_NODE:
					out.print("<!DOCTYPE ");
					out.print(((DocumentType) node).getName());
					// DocumentType attributes may be null under DOM, so the count defaults to 0.
					NamedNodeMap docNodeList = node.getAttributes();
					int docCount = 0;
					if (docNodeList != null)
						docCount = docNodeList.getLength();
					for (int i = 0; i < docCount; i++)
					{
						Node tempNode = docNodeList.item(i);
						if (tempNode != null)
						{
							saveNode(out, tempNode);
						}
					}
					out.print(" [\n");
					Node docTypeNode = node.getFirstChild();
					// Every internal-subset child, including the last, is followed by the platform
					// line separator before " ]>".
					while (docTypeNode != null)
					{
						saveNode(out, docTypeNode);
						docTypeNode = docTypeNode.getNextSibling();
						out.print(System.getProperty("line.separator"));
					}
					out.print(" ]>");
					break;
				default:

					break;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Every external entity, DTDs included, resolves to empty input. The parser therefore fetches
	 * nothing from files or the network for them, and their declarations contribute nothing.
	 */
	private static void ignoreExternalEntities(XMLParser parser)
	{
		parser.setEntityResolver(new EntityResolver()
		{
			public InputSource resolveEntity(String publicId, String systemId)
			{
				return new InputSource(new StringReader(""));
			}
		});
	}

	private void saveNodePerfix(PrintWriter out)
	{
		out.print("<");
	}

	private void saveNodeSuffix(PrintWriter out)
	{
		out.print(">");
	}

	/** Escapes &, <, > and " so that the value can stand in text or in a quoted attribute. */
	static String escapeMarkup(String value)
	{
		// & must be replaced first, or the & in the entities added later would be escaped again.
		// Example: a<b & "c" becomes a&lt;b &amp; &quot;c&quot;. A null value throws
		// NullPointerException.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}


	/**
	 * Replaces XMLNodeList with a new list made of one wrapper per DOM child, in DOM order, each
	 * owned by this document. As a side effect it updates the documentElement and doctype caches.
	 * A null list leaves the current wrappers unchanged.
	 */
	void parserChildNode(NodeList childnodes)
	{
		if (childnodes == null)
			return;

		XMLNodeList = new XMLDOMNodeList();
		int len = childnodes.getLength();

		XMLDOMNode objNode = null;
		for (int i = 0; i < len; i++)
		{
			Node node = childnodes.item(i);

			switch (node.getNodeType())
			{
				case Node.ELEMENT_NODE:
					// Assigns the root element cache and this child's wrapper in one step.
					objNode = documentElement = new XMLDOMElement(this, (Element) node);
					break;

				case Node.ATTRIBUTE_NODE:
					objNode = new XMLDOMAttribute(this, (Attr) node);
					break;

				case Node.TEXT_NODE:
					objNode = new XMLDOMText(this, (Text) node);
					break;

				case Node.ENTITY_NODE:
					objNode = new XMLDOMEntity(this, (Entity) node);
					break;

				case Node.PROCESSING_INSTRUCTION_NODE:
					objNode = new XMLDOMProcessingInstruction(this, (ProcessingInstruction) node);
					break;

				case Node.COMMENT_NODE:
					objNode = new XMLDOMComment(this, (Comment) node);
					break;

				case Node.DOCUMENT_TYPE_NODE:
					// Assigns the doctype cache and this child's wrapper in one step.
					objNode = doctype = new XMLDOMDocumentType(this, (DocumentType) node);
					break;

				case Node.ENTITY_REFERENCE_NODE:
					objNode = new XMLDOMEntityReference(this, (EntityReference) node);
					break;

				case Node.DOCUMENT_FRAGMENT_NODE:
					objNode = new XMLDOMDocumentFragment(this, (DocumentFragment) node);
					break;

				case Node.CDATA_SECTION_NODE:
					objNode = new XMLDOMCDATASection(this, (CDATASection) node);
					break;

				case Node.NOTATION_NODE:
					objNode = new XMLDOMNotation(this, (Notation) node);
					break;

			}
			// The wrapper is appended to the list, which is rebuilt on each call.
			XMLNodeList.addChild(objNode);
		}
	}

	/*
    Loads a class by name, reporting a missing class as
    NoClassDefFoundError.
    */
	static Class classForName(String name)
	{
		try
		{
			// Used by createNode, which stores the result in the static fields so each class is
			// looked up once.
			Class c = Class.forName(name);
			return c;
		}
		catch (ClassNotFoundException e)
		{
			// A subclass of LinkageError.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
