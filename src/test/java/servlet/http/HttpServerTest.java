package servlet.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Properties;

import org.junit.Test;

import servlet.http.util.SysInfo;
import unnamed.ServerLauncher;
import unnamed.parseAsp;
import webmodule.WebServerModule;

/**
 * Starts the page server the way the program does (ServerLauncher, a child JVM reading
 * HOME/properties), fetches a static file and a servlet through the web server module stand-in
 * on loopback, and stops the server with HttpServerControl.
 */
public class HttpServerTest
{
	static Properties settings(String name) throws Exception
	{
		Properties p = new Properties();
		InputStream in = new FileInputStream(SysInfo.getHomePath() + File.separator + "properties" + File.separator + name);
		try { p.load(in); } finally { in.close(); }
		return p;
	}

	static boolean listening(int port)
	{
		try { new Socket("127.0.0.1", port).close(); return true; } catch (Exception e) { return false; }
	}

	static byte[] readAll(InputStream in) throws Exception
	{
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) b.write(buf, 0, n);
		in.close();
		return b.toByteArray();
	}

	@Test
	public void startFetchThroughModuleAndStop() throws Exception
	{
		int proxyPort = Integer.parseInt(settings("server.properties").getProperty("ProxyPort"));
		int frontPort = Integer.parseInt(settings("webmodule.properties").getProperty("Port"));
		WebServerModule front = WebServerModule.fromSettings();
		front.start();
		try
		{
			new ServerLauncher().run();
			for (int i = 0; i < 300 && !listening(proxyPort); i++) Thread.sleep(100);
			assertTrue("page server listens on ProxyPort", listening(proxyPort));

			HttpURLConnection page = (HttpURLConnection) new URL("http://127.0.0.1:" + frontPort + "/index.html").openConnection();
			page.setReadTimeout(30000);
			assertEquals(200, page.getResponseCode());
			assertTrue(new String(readAll(page.getInputStream()), "ISO-8859-1").indexOf("page server is running") != -1);

			// ServerControlServlet answers a serialized command with a serialized Boolean; command 1 changes nothing
			HttpURLConnection servlet = (HttpURLConnection) new URL("http://127.0.0.1:" + frontPort + "/servlet/ServerControlServlet").openConnection();
			servlet.setDoOutput(true);
			servlet.setReadTimeout(30000);
			servlet.setRequestProperty("Content-Type", "application/octet-stream");
			OutputStream os = servlet.getOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(os);
			oos.writeObject("1");
			oos.flush();
			os.close();
			assertEquals(200, servlet.getResponseCode());
			ObjectInputStream ois = new ObjectInputStream(servlet.getInputStream());
			assertEquals(Boolean.FALSE, ois.readObject());
			ois.close();
		}
		finally
		{
			HttpServerControl.main(new String[0]);
			for (int i = 0; i < 100 && listening(proxyPort); i++) Thread.sleep(100);
			front.stop();
		}
		assertTrue("HttpServerControl stopped the server", !listening(proxyPort));
	}

	static String get(int port, String path) throws Exception
	{
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
		c.setReadTimeout(30000);
		assertEquals(200, c.getResponseCode());
		return new String(readAll(c.getInputStream()), "ISO-8859-1");
	}

	static HttpURLConnection header(int port, String path) throws Exception
	{
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
		c.setReadTimeout(30000);
		assertEquals(200, c.getResponseCode());
		return c;
	}

	/**
	 * A VBScript page (with an include and a JScript function of a script block), a JScript page,
	 * a page with a syntax error and pages setting Response.Expires, ExpiresAbsolute and Charset go
	 * through the front to jaspServlet; parseAsp renders the VBScript page offline to the same HTML.
	 */
	@Test
	public void servesAspPagesThroughModule() throws Exception
	{
		int proxyPort = Integer.parseInt(settings("server.properties").getProperty("ProxyPort"));
		int frontPort = Integer.parseInt(settings("webmodule.properties").getProperty("Port"));
		WebServerModule front = WebServerModule.fromSettings();
		File dir = new File(front.documentRoot, "asptest");
		dir.mkdirs();
		Files.write(new File(dir, "head.inc").toPath(), "<p><%= \"inc\" & 1 %></p>".getBytes());
		Files.write(new File(dir, "vb.asp").toPath(), ("<html><!--#include file=\"head.inc\"--><%\n"
			+ "Dim a(2), i, t\nFunction Twice(n)\n  Twice = n * 2\nEnd Function\n"
			+ "Sub Show(x)\n  Response.Write x & \";\"\nEnd Sub\n"
			+ "For i = 0 To 2 : a(i) = Twice(i) : Next\nt = 0\nDo While t < 3 : t = t + 1 : Loop\n"
			+ "If t = 3 Then Show Join(a, \",\") Else Show \"no\"\n"
			+ "Select Case t\n  Case 3 : Show \"three\"\n  Case Else : Show \"other\"\nEnd Select\n"
			+ "Show UCase(Mid(\"hello\", 2, 3)) & Replace(\"a-b\", \"-\", \"+\") & Len(\"abc\")\n"
			+ "Show Year(DateSerial(2001, 2, 3)) & \"/\" & Month(DateSerial(2001, 2, 3)) & \" \" & Round(2.567, 2) & \" \" & Sqr(16) & \" \" & (7 Mod 3)\n"
			+ "%><%= JsAdd(2, 3) %></html>\n"
			+ "<script language=\"JScript\" runat=\"server\">\nfunction JsAdd(a, b) { return \"js\" + (a + b); }\n</script>\n").getBytes());
		Files.write(new File(dir, "js.asp").toPath(), ("<%@ LANGUAGE=\"JScript\" %><html><%\n"
			+ "var o = { name: \"abc\", n: 2 }, a = [3, 4, 5], keys = \"\";\nfunction sq(x) { return x * x; }\n"
			+ "for (var k in o) keys += k + \",\";\n"
			+ "switch (a.length) { case 3: Response.Write(\"three;\"); break; default: Response.Write(\"other;\"); }\n"
			+ "Response.Write(keys + sq(a[1]) + \";\" + \"Hello\".toUpperCase().substring(1, 3) + \";\" + Math.max(2, 9) + \";\"\n"
			+ "  + new Date(2000, 1, 3).getMonth() + \";\" + \"a1b2\".replace(/[0-9]/g, \"#\"));\n%></html>").getBytes());
		Files.write(new File(dir, "exp.asp").toPath(), "<% Response.Expires = 5 %>".getBytes());
		Files.write(new File(dir, "abs.asp").toPath(), "<% Response.ExpiresAbsolute = #1/2/2030 3:04:05 PM# %>".getBytes());
		Files.write(new File(dir, "cs.asp").toPath(), "<% Response.Charset = \"utf-8\"\nResponse.ContentType = \"text/plain\" %>".getBytes());
		Files.write(new File(dir, "err.asp").toPath(), "<html><% Response.Write \"before\"\nIf x Then\n%></html>".getBytes());
		front.start();
		try
		{
			new ServerLauncher().run();
			for (int i = 0; i < 300 && !listening(proxyPort); i++) Thread.sleep(100);
			String vb = get(frontPort, "/asptest/vb.asp");
			assertEquals("<html><p>inc1</p>\n0,2,4;three;ELLa+b3;2001/2 2.57 4 1;js5</html>\n", vb);
			assertEquals("<html>three;name,n,16;EL;9;1;a#b#</html>\n", get(frontPort, "/asptest/js.asp"));
			String err = get(frontPort, "/asptest/err.asp");
			assertTrue(err, err.indexOf("Compilation Error Report Page") != -1 && err.indexOf("/asptest/err.asp  line 3") != -1
				&& err.indexOf("before") == -1);

			// the page's Expires (minutes ahead, or a local date) and Charset reach the headers; a page
			// that sets none keeps the fixed past Expires written with the session cookie
			long ahead = header(frontPort, "/asptest/exp.asp").getExpiration() - System.currentTimeMillis();
			assertTrue("Expires " + ahead + " ms ahead", ahead > 290000 && ahead <= 301000);
			assertEquals(LocalDateTime.of(2030, 1, 2, 15, 4, 5).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(),
				header(frontPort, "/asptest/abs.asp").getExpiration());
			assertEquals("text/plain; charset=utf-8", header(frontPort, "/asptest/cs.asp").getContentType());
			assertEquals("Thu, 01 Dec 1994 16:00:00 GMT", header(frontPort, "/asptest/vb.asp").getHeaderField("Expires"));

			File html = new File(dir, "vb.html");
			parseAsp.main(new String[] { new File(dir, "vb.asp").getPath(), html.getPath() });
			assertEquals(vb, new String(Files.readAllBytes(html.toPath()), "ISO-8859-1"));

			// the cached page is parsed again once an include it pulled in changes
			File inc = new File(dir, "head.inc");
			Files.write(inc.toPath(), "<p>changed</p>".getBytes());
			inc.setLastModified(System.currentTimeMillis() + 10000);
			assertTrue(get(frontPort, "/asptest/vb.asp").startsWith("<html><p>changed</p>"));
		}
		finally
		{
			HttpServerControl.main(new String[0]);
			for (int i = 0; i < 100 && listening(proxyPort); i++) Thread.sleep(100);
			front.stop();
			for (File f : dir.listFiles()) f.delete();
			dir.delete();
		}
		assertTrue("HttpServerControl stopped the server", !listening(proxyPort));
	}
}
