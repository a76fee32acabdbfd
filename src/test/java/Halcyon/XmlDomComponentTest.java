package Halcyon;

import static org.junit.Assert.assertEquals;
import unnamed.VariantConverter;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import halc.com.halcwrap;
import halc.datatype.halctype;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import object.buildin.server;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Microsoft.XMLDOM as a page reaches it: Server.CreateObject maps it to Halcyon.DOMDocument
 * wrapped by its BeanInfo.
 */
public class XmlDomComponentTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static halctype str(String s) {
		return VariantConverter.fromString(s);
	}

	static halctype num(double d) {
		return VariantConverter.fromNumber(d, (byte) 5);
	}

	static halcwrap obj(halctype h) {
		return (halcwrap) h.obj;
	}

	static halctype[] args(halctype... a) {
		return a;
	}

	static halcwrap newDom() throws Exception {
		return (halcwrap) new server().CreateObject("Microsoft.XMLDOM", null);
	}

	@Test
	public void loadsFileWalksEditsAndSaves() throws Exception {
		File xml = tmp.newFile("books.xml");
		Files.write(xml.toPath(), "<lib><book id=\"1\">Emma</book><book id=\"2\">Ivanhoe</book></lib>".getBytes("UTF-8"));
		halcwrap dom = newDom();
		assertEquals(-1, (int) dom.invokeM("load", str(xml.getPath())).d);

		halcwrap root = obj(dom.getProp("documentElement"));
		assertEquals("lib", root.getProp("nodeName").s);
		halcwrap books = obj(dom.invokeM("getElementsByTagName", str("book")));
		assertEquals(2, (int) books.getProp("length").d);
		halcwrap second = obj(books.invokeM("item", num(1)));
		assertEquals("Ivanhoe", second.getProp("text").s);
		halcwrap attrs = obj(second.getProp("attributes"));
		assertEquals("2", obj(attrs.invokeM("getNamedItem", str("id"))).getProp("value").s);

		halcwrap added = obj(dom.invokeM("createElement", str("book")));
		added.invokeM("appendChild", args(dom.invokeM("createTextNode", str("Persuasion"))));
		halcwrap attr = obj(dom.invokeM("createAttribute", str("id")));
		attr.setProp("value", str("3"));
		obj(added.getProp("attributes")).invokeM("setNamedItem", wrapped(attr));
		root.invokeM("insertBefore", args(wrapped(added), books.invokeM("item", num(0))));
		root.invokeM("removeChild", args(books.invokeM("item", num(0))));
		halcwrap other = obj(dom.invokeM("createElement", str("magazine")));
		root.invokeM("replaceChild", args(wrapped(other), books.invokeM("item", num(1))));
		assertEquals(2, (int) obj(root.getProp("childNodes")).getProp("length").d);
		assertEquals("Persuasion", dom.getProp("text").s);

		File out = new File(tmp.getRoot(), "out.xml");
		dom.invokeM("save", str(out.getPath()));
		assertEquals("<lib><book id=\"3\">Persuasion</book><magazine></magazine></lib>",
				new String(Files.readAllBytes(out.toPath()), "UTF-8"));
	}

	static halctype wrapped(halcwrap w) {
		halctype h = new halctype();
		h.type = 32;
		h.obj = w;
		return h;
	}

	@Test
	public void selectsNodesAndTransformsWithAStylesheetFromHttp() throws Exception {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		byte[] xsl = ("<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
				+ "<xsl:output method=\"html\"/><xsl:template match=\"/\"><ul><xsl:for-each select=\"lib/book\">"
				+ "<li><xsl:value-of select=\".\"/></li></xsl:for-each></ul></xsl:template></xsl:stylesheet>").getBytes("UTF-8");
		http.createContext("/list.xsl", ex -> {
			ex.sendResponseHeaders(200, xsl.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(xsl);
			}
		});
		http.start();
		try {
			halcwrap dom = newDom();
			assertEquals(-1, (int) dom.invokeM("loadXML",
					str("<lib><book>Emma</book><book>Ivanhoe</book><dvd>Up</dvd></lib>")).d);
			assertEquals(2, (int) obj(dom.invokeM("selectNodes", str("lib/book"))).getProp("length").d);
			assertEquals("Up", obj(dom.invokeM("selectSingleNode", str("//dvd"))).getProp("text").s);

			halcwrap style = newDom();
			assertEquals(-1, (int) style.invokeM("load",
					str("http://127.0.0.1:" + http.getAddress().getPort() + "/list.xsl")).d);
			String html = dom.invokeM("transformNode", args(wrapped(style))).s;
			assertTrue(html, html.replaceAll("\\s", "").contains("<ul><li>Emma</li><li>Ivanhoe</li></ul>"));
		} finally {
			http.stop(0);
		}
	}

	@Test
	public void aSelectedNodeKnowsItsParentAndSiblings() throws Exception {
		halcwrap dom = newDom();
		dom.invokeM("loadXML", str("<r><a>1</a><b>2</b><c>3</c></r>"));
		halcwrap b = obj(dom.invokeM("selectSingleNode", str("//b")));
		assertEquals("r", obj(b.getProp("parentNode")).getProp("nodeName").s);
		assertEquals("3", obj(b.getProp("nextSibling")).getProp("text").s);
		halcwrap root = obj(dom.getProp("documentElement"));
		assertEquals("1", obj(obj(root.invokeM("selectSingleNode", str("b"))).getProp("previousSibling")).getProp("text").s);
	}

	@Test
	public void aSecondLoadReplacesTheDocumentAndAFailedOneReturnsFalse() throws Exception {
		halcwrap dom = newDom();
		assertEquals(-1, (int) dom.invokeM("loadXML", str("<a><b/></a>")).d);
		assertEquals(-1, (int) dom.invokeM("loadXML", str("<c/>")).d);
		assertEquals(1, (int) obj(dom.getProp("childNodes")).getProp("length").d);
		assertEquals("c", obj(dom.getProp("firstChild")).getProp("nodeName").s);
		assertEquals(0, (int) dom.invokeM("loadXML", str("<c>")).d);
		assertEquals(0, (int) dom.invokeM("load", str(new File(tmp.getRoot(), "missing.xml").getPath())).d);
	}

	@Test
	public void setsTextOnAnElementWhileAnotherDocumentIsLoaded() throws Exception {
		halcwrap dom = newDom();
		dom.invokeM("loadXML", str("<r><i>a</i></r>"));
		newDom().invokeM("loadXML", str("<x/>"));
		halcwrap root = obj(dom.getProp("documentElement"));
		root.setProp("text", str("new"));
		assertEquals("new", root.getProp("text").s);
	}

	@Test
	public void nextNodeWalksEveryEntry() throws Exception {
		halcwrap dom = newDom();
		dom.invokeM("loadXML", str("<r><i>a</i><i>b</i></r>"));
		halcwrap items = obj(dom.invokeM("getElementsByTagName", str("i")));
		items.invokeM("reset", args());
		assertEquals("a", obj(items.invokeM("nextNode", args())).getProp("text").s);
		assertEquals("b", obj(items.invokeM("nextNode", args())).getProp("text").s);
		assertEquals(null, items.invokeM("nextNode", args()).obj);
	}

	@Test
	public void setNamedItemReplacesAnAttributeOfTheSameName() throws Exception {
		halcwrap dom = newDom();
		dom.invokeM("loadXML", str("<r id=\"1\"/>"));
		halcwrap attrs = obj(obj(dom.getProp("documentElement")).getProp("attributes"));
		halcwrap attr = obj(dom.invokeM("createAttribute", str("id")));
		attr.setProp("value", str("2"));
		attrs.invokeM("setNamedItem", wrapped(attr));
		assertEquals(1, (int) attrs.getProp("length").d);
		assertEquals("2", obj(attrs.invokeM("getNamedItem", str("id"))).getProp("value").s);
	}

	@Test
	public void savedAndTransformedMarkupIsEscaped() throws Exception {
		halcwrap dom = newDom();
		assertEquals(-1, (int) dom.invokeM("loadXML",
				str("<a t=\"x &amp; &quot;y&quot;\">1 &lt; 2 &amp; 3</a>")).d);
		File out = new File(tmp.getRoot(), "escaped.xml");
		dom.invokeM("save", str(out.getPath()));
		halcwrap again = newDom();
		assertEquals(-1, (int) again.invokeM("load", str(out.getPath())).d);
		halcwrap root = obj(again.getProp("documentElement"));
		assertEquals("1 < 2 & 3", root.getProp("text").s);
		assertEquals("x & \"y\"", root.invokeM("getAttribute", str("t")).s);

		halcwrap style = newDom();
		style.invokeM("loadXML", str("<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
				+ "<xsl:template match=\"/\"><p title=\"{a/@t}\"><xsl:value-of select=\"a\"/></p></xsl:template></xsl:stylesheet>"));
		assertEquals("<p title=\"x &amp; &quot;y&quot;\">1 &lt; 2 &amp; 3</p>",
				dom.invokeM("transformNode", args(wrapped(style))).s.trim());
	}

	@Test
	public void badXmlFillsParseError() throws Exception {
		halcwrap dom = newDom();
		assertEquals(0, (int) dom.invokeM("loadXML", str("<a>\n<b></a>")).d);
		halcwrap err = obj(dom.getProp("parseError"));
		assertTrue(err.getProp("errorCode").d != 0);
		assertEquals(1, (int) err.getProp("line").d); // zero-based
		assertTrue(err.getProp("reason").s.length() > 0);
	}

	@Test
	public void namespaceURIFindsItsPrefixAfterAnotherDeclaration() throws Exception {
		halcwrap dom = newDom();
		dom.invokeM("loadXML", str("<a:r xmlns:b=\"urn:b\" xmlns:a=\"urn:a\"><a:i/></a:r>"));
		halcwrap root = obj(dom.getProp("documentElement"));
		assertEquals("urn:a", root.getProp("namespaceURI").s);
		assertEquals("urn:a", obj(root.getProp("firstChild")).getProp("namespaceURI").s);
	}

	@Test
	public void transformNodeToObjectWritesTheFragmentsResultIntoTheOutput() throws Exception {
		halcwrap dom = newDom();
		dom.invokeM("loadXML", str("<lib><book>Emma</book></lib>"));
		halcwrap frag = obj(dom.invokeM("createDocumentFragment", args()));
		frag.invokeM("appendChild", args(dom.getProp("documentElement")));
		halcwrap style = newDom();
		style.invokeM("loadXML", str("<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
				+ "<xsl:template match=\"/\"><ul><xsl:for-each select=\"lib/book\"><li><xsl:value-of select=\".\"/></li></xsl:for-each></ul></xsl:template></xsl:stylesheet>"));
		halcwrap out = newDom();
		out.invokeM("loadXML", str("<old/>"));
		frag.invokeM("transformNodeToObject", args(wrapped(style), wrapped(out)));
		halcwrap root = obj(out.getProp("documentElement"));
		assertEquals("ul", root.getProp("nodeName").s);
		assertEquals("Emma", root.getProp("text").s);
	}

	@Test
	public void aCDATASectionTransformsAsTheTextNodeItExtends() throws Exception {
		halcwrap dom = newDom();
		dom.invokeM("loadXML", str("<lib/>"));
		halcwrap style = newDom();
		style.invokeM("loadXML", str("<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
				+ "<xsl:template match=\"/\"><out/></xsl:template></xsl:stylesheet>"));
		halcwrap text = obj(dom.invokeM("createTextNode", str("x")));
		halcwrap cdata = obj(dom.invokeM("createCDATASection", str("x")));
		assertEquals(text.invokeM("transformNode", args(wrapped(style))).s,
				cdata.invokeM("transformNode", args(wrapped(style))).s);
	}
}
