package object.buildin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import servlet.http.PageServer;

/**
 * Through the page server (its own JVM and HOME, the web server module stand-in in front): the
 * session cookie keeps Session values across requests, Abandon drops them, Application values are
 * shared by two sessions, global.asa's events fire, ObjectContext runs the page's transaction
 * events, and a posted form fills Request.Form.
 */
public class SessionPageServerTest {
	static PageServer pages;
	static File home;

	@BeforeClass
	public static void start() throws Exception {
		pages = new PageServer("sessionhome", 8131, 9131);
		home = pages.home;
		pages.page("global.asa", "<SCRIPT LANGUAGE=VBScript RUNAT=Server>\n"
				+ "Sub Application_OnStart\n  Application(\"starts\") = Application(\"starts\") + 1\nEnd Sub\n"
				+ "Sub Session_OnStart\n  Session(\"started\") = \"yes\"\n  Application(\"sessions\") = Application(\"sessions\") + 1\nEnd Sub\n"
				+ "Sub Application_OnEnd\n  Set f = Server.CreateObject(\"Scripting.FileSystemObject\").CreateTextFile(\""
				+ new File(home, "ended.txt").getPath() + "\", True)\n  f.Write \"ended \" & Application(\"starts\")\n  f.Close\nEnd Sub\n"
				+ "Sub Session_OnEnd\n  Application(\"ended\") = Application(\"ended\") + 1\nEnd Sub\n"
				+ "</SCRIPT>\n"
				+ "<OBJECT RUNAT=Server SCOPE=Application ID=shared PROGID=\"Scripting.Dictionary\"></OBJECT>\n"
				+ "<OBJECT RUNAT=Server SCOPE=Session ID=own PROGID=\"Scripting.Dictionary\"></OBJECT>\n");
		pages.page("statics.asp", "<% own.Add \"k\", \"v\"\nshared.Add Session.SessionID, \"v\"\nSession.LCID = 1031\n"
				+ "Response.Write Application.StaticObjects.Count & \"|\" & Session.StaticObjects.Count & \"|\" & own.Count & \"|\" & shared.Count & \"|\" & Session.LCID %>");
		pages.page("set.asp", "<% Session(\"v\") = Request.QueryString(\"v\")\nSession.Timeout = 5\nApplication.Lock\n"
				+ "Application(\"a\") = Request.QueryString(\"v\")\nApplication.Unlock\nResponse.Write \"ok\" %>");
		pages.page("get.asp", "<% Response.Write Session.Contents(\"v\") & \"|\" & Session(\"started\") & \"|\" & Application.Contents(\"a\") & \"|\" & "
				+ "Application(\"starts\") & \"|\" & Application(\"sessions\") & \"|\" & Application(\"ended\") %>");
		pages.page("abandon.asp", "<% Session.Abandon\nResponse.Write \"gone\" %>");
		pages.page("expire.asp", "<% Session.Timeout = 0 %>");
		pages.page("id.asp", "<% Response.Write Session.SessionID & \"|\" & Session.Timeout %>");
		pages.page("setcookie.asp", "<% Response.Cookies(\"prefs\")(\"color\") = \"blue\"\nResponse.Cookies(\"prefs\")(\"size\") = \"10\"\n"
				+ "Response.Cookies(\"plain\") = \"a b\"\nResponse.Cookies(\"plain\").Expires = #1/1/2030#\nResponse.Write \"set\" %>");
		pages.page("getcookie.asp", "<% Response.Write Request.Cookies(\"prefs\")(\"color\") & \"|\" & Request.Cookies(\"prefs\")(\"size\") & \"|\" & "
				+ "Request.Cookies(\"plain\") & \"|\" & Request.Cookies(\"none\") %>");
		pages.page("commit.asp", "<% ObjectContext.SetComplete %>\n<SCRIPT LANGUAGE=VBScript RUNAT=Server>\n"
				+ "Sub OnTransactionCommit\n  Response.Write \"committed\"\nEnd Sub\n"
				+ "Sub OnTransactionAbort\n  Response.Write \"aborted\"\nEnd Sub\n</SCRIPT>\n");
		pages.page("jscommit.asp", "<%@ LANGUAGE=JScript %><% ObjectContext.SetComplete(); %>\n<SCRIPT LANGUAGE=JScript RUNAT=Server>\n"
				+ "function OnTransactionCommit() { Response.Write(\"committed\"); }\n</SCRIPT>\n");
		pages.page("jsset.asp", "<%@ LANGUAGE=JScript %><% Session.Contents(\"x\") = 5; Application.Contents(\"js\") = \"app\"; %>set");
		pages.page("jsget.asp", "<%@ LANGUAGE=JScript %><% function C(v) { this.v = v; }\nvar o = new Object(); o.C = C; var r = Request;\n"
				+ "Response.Write(Request(\"p\") + r(\"p\") + \"|\" + Session(\"x\") + \"|\" + Application(\"js\") + \"|\" + \"a b c\".split(\" \")[1] + \"|\"\n"
				+ "  + new o.C(3).v + \"|\" + /\\d+/.exec(\"ab12\") + \"|\" + \"x1y22\".replace(/\\d+/g, \"#\")); %>");
		pages.page("abort.asp", "<% ObjectContext.SetAbort %>\n<SCRIPT LANGUAGE=VBScript RUNAT=Server>\n"
				+ "Sub OnTransactionCommit\n  Response.Write \"committed\"\nEnd Sub\n"
				+ "Sub OnTransactionAbort\n  Response.Write \"aborted\"\nEnd Sub\n</SCRIPT>\n");

		pages.page("form.asp", "<% Response.Write Request.Form(\"city\") & \"|\" & Request.Form(\"tag\").Count %>");
		pages.start("session.inavalidationinterval=200");
	}

	@AfterClass
	public static void stop() throws Exception {
		pages.stop(); // HttpServerControl stops the server, which ends the application: Application_OnEnd runs
		File ended = new File(home, "ended.txt");
		assertEquals("ended 1", ended.exists() ? new String(Files.readAllBytes(ended.toPath())) : "");
	}

	@Test
	public void sessionsApplicationAndGlobalAsa() throws Exception {
		String[] one = new String[1], two = new String[1];
		assertEquals("ok", pages.get("/set.asp?v=red", one));
		String first = pages.get("/get.asp", one); // other tests' sessions may have started first
		int n = Integer.parseInt(first.split("\\|")[4]);
		assertEquals("red|yes|red|1|" + n + "|", first);
		assertEquals("|yes|red|1|" + (n + 1) + "|", pages.get("/get.asp", two));
		assertEquals("gone", pages.get("/abandon.asp", one));
		assertEquals("|yes|red|1|" + (n + 2) + "|1", pages.get("/get.asp", one));
		assertEquals("1|1|1|1|1031", pages.get("/statics.asp", one));
		assertEquals("1|1|1|2|1031", pages.get("/statics.asp", two));
		pages.get("/expire.asp", two); // swept at the next round (every 200 ms here), Session_OnEnd runs
		Thread.sleep(1000);
		assertEquals("|yes|red|1|" + (n + 3) + "|2", pages.get("/get.asp", two));
		String id = pages.get("/id.asp", one);
		assertEquals(id, pages.get("/id.asp", one));
		assertNotEquals(id, pages.get("/id.asp", two));
	}

	/** Past the time and counter bytes a session id is random, not the same for every session. */
	@Test
	public void sessionIdsDifferBeyondTheCounter() throws Exception {
		String[] one = new String[1], two = new String[1];
		pages.get("/id.asp", one);
		pages.get("/id.asp", two);
		assertNotEquals(one[0].split("[=:]")[1].substring(13), two[0].split("[=:]")[1].substring(13));
	}

	@Test
	public void jscriptReadsTheObjectsDefaultItemsAcrossRequests() throws Exception {
		String[] jar = new String[1];
		assertEquals("set", pages.get("/jsset.asp", jar));
		assertEquals("hihi|5|app|b|3|12|x#y#", pages.get("/jsget.asp?p=hi", jar));
	}

	@Test
	public void cookiesComeBackOnTheNextRequest() throws Exception {
		String[] jar = new String[1];
		assertEquals("set", pages.get("/setcookie.asp", jar));
		assertEquals(true, pages.setCookies.toString().matches("(?i).*plain=a[+ ]b;[^,]*expires=[^;]*2030.*"));
		assertEquals("blue|10|a b|", pages.get("/getcookie.asp", jar));
	}

	/** A form posted with a charset in its content type still fills Request.Form. */
	@Test
	public void formPostedWithACharsetFillsRequestForm() throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL("http://127.0.0.1:" + pages.httpPort + "/form.asp").openConnection();
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		con.getOutputStream().write("city=Oslo&tag=a&tag=b".getBytes("ISO-8859-1"));
		assertEquals("Oslo|2", new String(con.getInputStream().readAllBytes(), "ISO-8859-1").trim());
	}

	@Test
	public void objectContextFiresTheTransactionEvents() throws Exception {
		String[] jar = new String[1];
		assertEquals("committed", pages.get("/commit.asp", jar));
		assertEquals("aborted", pages.get("/abort.asp", jar));
		assertEquals("committed", pages.get("/jscommit.asp", jar));
	}
}
