package unnamed;

import static org.junit.Assert.assertEquals;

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

import org.junit.Test;

import remotevalue.Value;
import servlet.http.util.SysInfo;
import util.vect.HalcVector;
import webmodule.WebServerModule;

/**
 * A page run under jaspDServlet (page server in its own JVM and HOME, the web server module
 * stand-in in front) stops at a breakpoint set through the debug port, though it ran once before
 * the debugger attached; the port reports the line, a variable's value and the page's variables,
 * then lets the page finish.
 */
public class DebugServerTest {
	static final int HTTP_PORT = 8191, PROXY_PORT = 9191, DEBUG_PORT = 9192;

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

	@Test
	public void pageStopsAtBreakpointAndReportsVariable() throws Exception {
		File home = Files.createTempDirectory("debughome").toFile(), real = new File("home"); // the shipped HOME
		Files.createSymbolicLink(new File(home, "classes").toPath(),
				new File(SysInfo.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toPath());
		write(new File(home, "properties/servlets.properties"), "servlet.jaspDServlet.code=bellelor.jaspservlet.jaspDServlet\n");
		write(new File(home, "properties/rules.properties"), "*.asp=jaspDServlet\n");
		String props = new String(Files.readAllBytes(new File(real, "properties/server.properties").toPath()), "ISO-8859-1");
		write(new File(home, "properties/server.properties"), props.replaceAll("(?m)^ProxyPort=.*$", "ProxyPort=" + PROXY_PORT));
		File docs = new File(home, "www");
		write(new File(docs, "debug.asp"), "<html>\r\n<%\r\nx = 6 * 7\r\ny = \"after\"\r\n%>\r\n<%= y %>\r\n");

		WebServerModule front = new WebServerModule("127.0.0.1", HTTP_PORT, "127.0.0.1", PROXY_PORT, docs);
		front.rules.setProperty("*.asp", "jaspDServlet");
		front.start();
		Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Djasp.debug.port=" + DEBUG_PORT, "-cp",
				new File(home, "classes").getPath() + File.pathSeparator + System.getProperty("java.class.path"),
				"servlet.http.HttpServer").directory(home).inheritIO().start();
		ExecutorService pool = Executors.newCachedThreadPool();
		try {
			waitFor(PROXY_PORT);
			assertEquals("<html>after", get("/debug.asp").replaceAll("\\s", "")); // cached before the debugger comes
			get("/debug.asp?load=1"); // starts the debug port

			ValueMap run = new ValueMap();
			run.put("Type", new Integer(0));
			HalcVector lines = new HalcVector();
			lines.addElement(new Integer(4));
			run.put("BreakInfo", lines);
			Future<ValueMap> stopped = pool.submit(() -> send(run));
			Thread.sleep(1000); // the debug port has taken the request before the page comes
			Future<String> page = pool.submit(() -> get("/debug.asp"));

			assertEquals(4, ((Integer) stopped.get(60, TimeUnit.SECONDS).get("Line")).intValue());
			ValueMap watch = new ValueMap();
			watch.put("Type", new Integer(8));
			watch.put("Watch", "x");
			assertEquals("42", ((Value) send(watch).get("WatchValue")).getValue());
			ValueMap locals = new ValueMap();
			locals.put("Type", new Integer(12));
			locals.put("OutPut", new Integer(2));
			ValueMap names = (ValueMap) send(locals).get("Locals");
			assertEquals("42", ((Value) names.get("x")).getValue());
			assertEquals(2, names.size()); // x and y

			ValueMap go = new ValueMap();
			go.put("Type", new Integer(0));
			assertEquals(-1, ((Integer) send(go).get("Line")).intValue());
			assertEquals("<html>after", page.get(60, TimeUnit.SECONDS).replaceAll("\\s", ""));
		} finally {
			pool.shutdownNow();
			server.destroy();
			server.waitFor();
			front.stop();
		}
	}
}
