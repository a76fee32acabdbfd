package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import remotevalue.Value;
import servlet.http.util.SysInfo;
import util.vect.HalcVector;
import webmodule.WebServerModule;

/**
 * A page run under jaspDServlet (page server in its own JVM and HOME, the web server module
 * stand-in in front) stops at a breakpoint set through the debug port, though it ran once before
 * the debugger attached; the port reports the line, a variable's value and the page's variables,
 * then lets the page finish. The same for a JScript page, and for watches that the engine can't
 * assign plainly (an object without a default property, a name never set).
 */
public class DebugServerTest {
	static final int HTTP_PORT = 23291, PROXY_PORT = 23292, DEBUG_PORT = 23293;

	static void write(File f, String s) throws Exception {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), s.getBytes("ISO-8859-1"));
	}

	static void waitFor(int port) throws Exception {
		for (int i = 0; i < 300; i++) {
			try { new Socket("127.0.0.1", port).close(); return; } catch (Exception e) { Thread.sleep(100); }
		}
	}

	static String get(String page) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + HTTP_PORT + page).openConnection();
		c.setReadTimeout(60000);
		InputStream in = c.getInputStream();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int n;
		while ((n = in.read()) != -1) b.write(n);
		in.close();
		return b.toString("ISO-8859-1");
	}

	/** One request to the debug port, as the debugger client sends it, and its reply. */
	static ValueMap send(ValueMap request) throws Exception {
		Socket s = new Socket("127.0.0.1", DEBUG_PORT);
		try {
			ObjectOutputStream out = new ObjectOutputStream(s.getOutputStream());
			out.writeObject(request);
			out.flush();
			return (ValueMap) new ObjectInputStream(s.getInputStream()).readObject();
		} finally {
			s.close();
		}
	}

	static WebServerModule front;
	static Process server;
	static ExecutorService pool = Executors.newCachedThreadPool();

	@BeforeClass
	public static void start() throws Exception {
		File home = Files.createTempDirectory("debughome").toFile(), real = new File("home"); // the shipped HOME
		Files.createSymbolicLink(new File(home, "classes").toPath(),
				new File(SysInfo.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toPath());
		write(new File(home, "properties/servlets.properties"), "servlet.jaspDServlet.code=bellelor.jaspservlet.jaspDServlet\n");
		write(new File(home, "properties/rules.properties"), "*.asp=jaspDServlet\n");
		String props = new String(Files.readAllBytes(new File(real, "properties/server.properties").toPath()), "ISO-8859-1");
		write(new File(home, "properties/server.properties"), props.replaceAll("(?m)^ProxyPort=.*$", "ProxyPort=" + PROXY_PORT));
		File docs = new File(home, "www");
		write(new File(docs, "debug.asp"), "<html>\r\n<%\r\nx = 6 * 7\r\ny = \"after\"\r\n%>\r\n<%= y %>\r\n");
		write(new File(docs, "debugjs.asp"), "<%@ LANGUAGE=\"JScript\" %>\r\n<html>\r\n<%\r\nvar n = 6 * 7;\r\n"
				+ "var arr = new Array(\"a\", \"b\");\r\nvar o = new Object();\r\no.color = \"red\";\r\nvar s = \"after\";\r\n%>\r\n<%= s %>\r\n");
		write(new File(docs, "dict.asp"), "<html>\r\n<%\r\nn = 42\r\nSet d = CreateObject(\"Scripting.Dictionary\")\r\n"
				+ "d.Add \"color\", \"red\"\r\ny = \"after\"\r\n%>\r\n<%= y %>\r\n");

		front = new WebServerModule("127.0.0.1", HTTP_PORT, "127.0.0.1", PROXY_PORT, docs);
		front.rules.setProperty("*.asp", "jaspDServlet");
		front.start();
		server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Djasp.debug.port=" + DEBUG_PORT, "-cp",
				new File(home, "classes").getPath() + File.pathSeparator + System.getProperty("java.class.path"),
				"servlet.http.HttpServer").directory(home).inheritIO().start();
		waitFor(PROXY_PORT);
		assertEquals("<html>after", get("/debug.asp").replaceAll("\\s", "")); // cached before the debugger comes
		get("/debug.asp?load=1"); // starts the debug port
	}

	@AfterClass
	public static void stop() throws Exception {
		pool.shutdownNow();
		server.destroy();
		server.waitFor();
		front.stop();
	}

	static ValueMap request(int type, String key, Object value) {
		ValueMap m = new ValueMap();
		m.put("Type", new Integer(type));
		if (key != null) m.put(key, value);
		return m;
	}

	/** Sets a breakpoint at the line, requests the page and answers once the page stops there. */
	static Future<String> stopAt(String page, int line) throws Exception {
		HalcVector lines = new HalcVector();
		lines.addElement(new Integer(line));
		Future<ValueMap> stopped = pool.submit(() -> send(request(0, "BreakInfo", lines)));
		Thread.sleep(1000); // the debug port has taken the request before the page comes
		Future<String> html = pool.submit(() -> get(page));
		assertEquals(line, ((Integer) stopped.get(60, TimeUnit.SECONDS).get("Line")).intValue());
		return html;
	}

	static Value watch(String name) throws Exception {
		return (Value) send(request(8, "Watch", name)).get("WatchValue");
	}

	static ValueMap locals() throws Exception {
		return (ValueMap) send(request(12, "OutPut", new Integer(2))).get("Locals");
	}

	/** Lets the page run to its end and returns its HTML. */
	static String go(Future<String> html) throws Exception {
		assertEquals(-1, ((Integer) send(request(0, null, null)).get("Line")).intValue());
		return html.get(60, TimeUnit.SECONDS).replaceAll("\\s", "");
	}

	@Test
	public void listingOfMissingFolderAnswersAndPortStaysOpen() throws Exception {
		ValueMap list = request(100, "Type0", new Integer(1));
		list.put("CurPath", "/nosuch");
		assertEquals(0, ((HalcVector) send(list).get("Dir")).size());
		list.put("CurPath", "/");
		assertTrue(((HalcVector) send(list).get("FileName")).contains("debug.asp"));
	}

	@Test
	public void pageStopsAtBreakpointAndReportsVariable() throws Exception {
		Future<String> page = stopAt("/debug.asp", 4);
		assertEquals("42", watch("x").getValue());
		ValueMap names = locals();
		assertEquals("42", ((Value) names.get("x")).getValue());
		assertEquals(2, names.size()); // x and y
		assertEquals("<html>after", go(page));
	}

	@Test
	public void jscriptPageStopsStepsAndReportsVariables() throws Exception {
		Future<String> page = stopAt("/debugjs.asp", 7);
		assertEquals(8, ((Integer) send(request(1, null, null)).get("Line")).intValue()); // one step
		assertEquals("42", watch("n").getValue());
		assertEquals("\"b\"", watch("arr[1]").getValue());
		assertEquals("\"red\"", watch("o.color").getValue());
		ValueMap names = locals();
		assertEquals("42", ((Value) names.get("n")).getValue());
		assertTrue(names.has("arr") && names.has("o"));
		assertEquals("error", watch("nosuch").getType());
		assertEquals("<html>after", go(page));
	}

	@Test
	public void objectWithoutDefaultPropertyAndUndefinedNameAnswer() throws Exception {
		Future<String> page = stopAt("/dict.asp", 6);
		ValueMap names = locals();
		assertEquals("42", ((Value) names.get("n")).getValue());
		assertEquals("Object", ((Value) names.get("d")).getType());
		assertEquals("Object", watch("d").getType());
		assertEquals("\"red\"", watch("d.Item(\"color\")").getValue());
		assertEquals("error", watch("nosuch").getType());
		assertEquals("<html>after", go(page));
	}
}
