package object.buildin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import servlet.http.util.SysInfo;
import webmodule.WebServerModule;

/**
 * Through the page server (its own JVM and HOME, the web server module stand-in in front): the
 * session cookie keeps Session values across requests, Abandon drops them, Application values are
 * shared by two sessions, global.asa's events fire, and ObjectContext runs the page's transaction
 * events.
 */
public class SessionPageServerTest {
	static final int HTTP_PORT = 8131, PROXY_PORT = 9131;
	static WebServerModule front;
	static Process server;
	static File home;
	static List<String> setCookies;

	static boolean listening(int port) {
		try {
			new Socket("127.0.0.1", port).close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Gets a page, sending the cookies in jar[0] and keeping those the page sets. */
	static String get(String page, String[] jar) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL("http://127.0.0.1:" + HTTP_PORT + page).openConnection();
		con.setReadTimeout(30000);
		con.setInstanceFollowRedirects(false);
		if (jar[0] != null) con.setRequestProperty("Cookie", jar[0]);
		InputStream in = con.getInputStream();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1) b.write(c);
		in.close();
		List<String> set = setCookies = con.getHeaderFields().get("Set-Cookie");
		if (set != null)
			for (String s : set) {
				String pair = s.split(";")[0], name = pair.substring(0, pair.indexOf('=') + 1);
				StringBuilder kept = new StringBuilder();
				if (jar[0] != null)
					for (String k : jar[0].split("; "))
						if (!k.startsWith(name)) kept.append(k).append("; ");
				jar[0] = kept + pair;
			}
		return b.toString("ISO-8859-1").trim();
	}

	static void page(File dir, String name, String text) throws Exception {
		Files.write(new File(dir, name).toPath(), text.replace("\n", "\r\n").getBytes("ISO-8859-1"));
	}

	@BeforeClass
	public static void start() throws Exception {
		home = Files.createTempDirectory("sessionhome").toFile();
		File classes = new File(SysInfo.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		Files.createSymbolicLink(new File(home, "classes").toPath(), classes.toPath());
		File real = new File("home");
		new File(home, "properties").mkdirs();
		for (String f : new String[] { "properties/rules.properties", "properties/servlets.properties" })
			Files.copy(new File(real, f).toPath(), new File(home, f).toPath());
		String props = new String(Files.readAllBytes(new File(real, "properties/server.properties").toPath()), "ISO-8859-1");
		Files.write(new File(home, "properties/server.properties").toPath(),
				(props.replaceAll("ProxyPort=\\d+", "ProxyPort=" + PROXY_PORT) + "\nsession.inavalidationinterval=200\n").getBytes("ISO-8859-1"));
		File docs = new File(home, "www");
		docs.mkdirs();
		page(docs, "global.asa", "<SCRIPT LANGUAGE=VBScript RUNAT=Server>\n"
				+ "Sub Application_OnStart\n  Application(\"starts\") = Application(\"starts\") + 1\nEnd Sub\n"
				+ "Sub Session_OnStart\n  Session(\"started\") = \"yes\"\n  Application(\"sessions\") = Application(\"sessions\") + 1\nEnd Sub\n"
				+ "Sub Application_OnEnd\n  Set f = Server.CreateObject(\"Scripting.FileSystemObject\").CreateTextFile(\""
				+ new File(home, "ended.txt").getPath() + "\", True)\n  f.Write \"ended \" & Application(\"starts\")\n  f.Close\nEnd Sub\n"
				+ "Sub Session_OnEnd\n  Application(\"ended\") = Application(\"ended\") + 1\nEnd Sub\n"
				+ "</SCRIPT>\n"
				+ "<OBJECT RUNAT=Server SCOPE=Application ID=shared PROGID=\"Scripting.Dictionary\"></OBJECT>\n"
				+ "<OBJECT RUNAT=Server SCOPE=Session ID=own PROGID=\"Scripting.Dictionary\"></OBJECT>\n");
		page(docs, "statics.asp", "<% own.Add \"k\", \"v\"\nshared.Add Session.SessionID, \"v\"\nSession.LCID = 1031\n"
				+ "Response.Write Application.StaticObjects.Count & \"|\" & Session.StaticObjects.Count & \"|\" & own.Count & \"|\" & shared.Count & \"|\" & Session.LCID %>");
		page(docs, "set.asp", "<% Session(\"v\") = Request.QueryString(\"v\")\nSession.Timeout = 5\nApplication.Lock\n"
				+ "Application(\"a\") = Request.QueryString(\"v\")\nApplication.Unlock\nResponse.Write \"ok\" %>");
		page(docs, "get.asp", "<% Response.Write Session.Contents(\"v\") & \"|\" & Session(\"started\") & \"|\" & Application.Contents(\"a\") & \"|\" & "
				+ "Application(\"starts\") & \"|\" & Application(\"sessions\") & \"|\" & Application(\"ended\") %>");
		page(docs, "abandon.asp", "<% Session.Abandon\nResponse.Write \"gone\" %>");
		page(docs, "expire.asp", "<% Session.Timeout = 0 %>");
		page(docs, "id.asp", "<% Response.Write Session.SessionID & \"|\" & Session.Timeout %>");
		page(docs, "setcookie.asp", "<% Response.Cookies(\"prefs\")(\"color\") = \"blue\"\nResponse.Cookies(\"prefs\")(\"size\") = \"10\"\n"
				+ "Response.Cookies(\"plain\") = \"a b\"\nResponse.Cookies(\"plain\").Expires = #1/1/2030#\nResponse.Write \"set\" %>");
		page(docs, "getcookie.asp", "<% Response.Write Request.Cookies(\"prefs\")(\"color\") & \"|\" & Request.Cookies(\"prefs\")(\"size\") & \"|\" & "
				+ "Request.Cookies(\"plain\") & \"|\" & Request.Cookies(\"none\") %>");
		page(docs, "commit.asp", "<% ObjectContext.SetComplete %>\n<SCRIPT LANGUAGE=VBScript RUNAT=Server>\n"
				+ "Sub OnTransactionCommit\n  Response.Write \"committed\"\nEnd Sub\n"
				+ "Sub OnTransactionAbort\n  Response.Write \"aborted\"\nEnd Sub\n</SCRIPT>\n");
		page(docs, "jscommit.asp", "<%@ LANGUAGE=JScript %><% ObjectContext.SetComplete(); %>\n<SCRIPT LANGUAGE=JScript RUNAT=Server>\n"
				+ "function OnTransactionCommit() { Response.Write(\"committed\"); }\n</SCRIPT>\n");
		page(docs, "abort.asp", "<% ObjectContext.SetAbort %>\n<SCRIPT LANGUAGE=VBScript RUNAT=Server>\n"
				+ "Sub OnTransactionCommit\n  Response.Write \"committed\"\nEnd Sub\n"
				+ "Sub OnTransactionAbort\n  Response.Write \"aborted\"\nEnd Sub\n</SCRIPT>\n");

		front = new WebServerModule("127.0.0.1", HTTP_PORT, "127.0.0.1", PROXY_PORT, docs);
		front.rules.setProperty("*.asp", "jaspServlet");
		front.start();
		server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				new File(home, "classes").getPath() + File.pathSeparator + System.getProperty("java.class.path"),
				"servlet.http.HttpServer").directory(home).inheritIO().start();
		for (int i = 0; i < 300 && !listening(PROXY_PORT); i++) Thread.sleep(100);
	}

	@AfterClass
	public static void stop() throws Exception {
		// HttpServerControl stops the server, which ends the application: Application_OnEnd runs
		new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				new File(home, "classes").getPath() + File.pathSeparator + System.getProperty("java.class.path"),
				"servlet.http.HttpServerControl").directory(home).inheritIO().start().waitFor(20, TimeUnit.SECONDS);
		if (!server.waitFor(20, TimeUnit.SECONDS)) server.destroy();
		front.stop();
		File ended = new File(home, "ended.txt");
		assertEquals("ended 1", ended.exists() ? new String(Files.readAllBytes(ended.toPath())) : "");
	}

	@Test
	public void sessionsApplicationAndGlobalAsa() throws Exception {
		String[] one = new String[1], two = new String[1];
		assertEquals("ok", get("/set.asp?v=red", one));
		String first = get("/get.asp", one); // other tests' sessions may have started first
		int n = Integer.parseInt(first.split("\\|")[4]);
		assertEquals("red|yes|red|1|" + n + "|", first);
		assertEquals("|yes|red|1|" + (n + 1) + "|", get("/get.asp", two));
		assertEquals("gone", get("/abandon.asp", one));
		assertEquals("|yes|red|1|" + (n + 2) + "|1", get("/get.asp", one));
		assertEquals("1|1|1|1|1031", get("/statics.asp", one));
		assertEquals("1|1|1|2|1031", get("/statics.asp", two));
		get("/expire.asp", two); // swept at the next round (every 200 ms here), Session_OnEnd runs
		Thread.sleep(1000);
		assertEquals("|yes|red|1|" + (n + 3) + "|2", get("/get.asp", two));
		String id = get("/id.asp", one);
		assertEquals(id, get("/id.asp", one));
		assertNotEquals(id, get("/id.asp", two));
	}

	@Test
	public void cookiesComeBackOnTheNextRequest() throws Exception {
		String[] jar = new String[1];
		assertEquals("set", get("/setcookie.asp", jar));
		assertEquals(true, setCookies.toString().matches("(?i).*plain=a[+ ]b;[^,]*expires=[^;]*2030.*"));
		assertEquals("blue|10|a b|", get("/getcookie.asp", jar));
	}

	@Test
	public void objectContextFiresTheTransactionEvents() throws Exception {
		String[] jar = new String[1];
		assertEquals("committed", get("/commit.asp", jar));
		assertEquals("aborted", get("/abort.asp", jar));
		assertEquals("committed", get("/jscommit.asp", jar));
	}
}
