package servlet.webserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import admin.AdminResponse;
import admin.MessageReceiveClass;
import admin.MessageSendClass;
import admin.ResourceMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import servlet.http.util.SysInfo;

/** The admin web server answers the console's messages through ManagerServlet. */
public class AdminServerTest
{
	static WebHttpServer server;
	public static File home;

	static void write(File f, String text) throws Exception
	{
		f.getParentFile().mkdirs();
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
	}

	/** Lays out a HOME with the admin server's settings and starts the server on loopback. */
	public static WebHttpServer startServer() throws Exception
	{
		if (home == null) home = Files.createTempDirectory("adminhome").toFile();
		write(new File(home, "properties/server.properties"), "server.port=0\nserver.host=127.0.0.1\nfirst.login=false\n");
		write(new File(home, "properties/servlets.properties"), "servlet.ManagerServlet.code=admin.ManagerServlet\n");
		write(new File(home, "properties/rules.properties"), "*.asp=jaspServlet\n");
		write(new File(home, "admin/index.html"), "<html><applet code=\"admin.AdminApplet\"></applet></html>\n");
		SysInfo.homePath = home.getPath();
		ResourceMessage.homePath = home.getPath();
		WebHttpServer s = new WebHttpServer();
		s.setDaemon(true);
		s.start();
		for (int i = 0; i < 100 && s.server == null; i++) Thread.sleep(50);
		return server = s;
	}

	public static void stopServer(WebHttpServer s) throws Exception
	{
		s.stop();
		s.server.close();
	}

	@BeforeClass
	public static void setUp() throws Exception
	{
		startServer();
	}

	@AfterClass
	public static void tearDown() throws Exception
	{
		stopServer(server);
	}

	/** Posts the message as the console's ServletClient does and reads the reply. */
	public static MessageReceiveClass send(int method, String name, String[] sa, long[] ia) throws Exception
	{
		MessageSendClass msc = new MessageSendClass();
		msc.method = method;
		msc.methodName = name;
		msc.SA = sa;
		msc.IA = ia;
		return send(msc);
	}

	public static MessageReceiveClass send(MessageSendClass msc) throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(bytes);
		oos.writeObject(msc);
		oos.close();
		URL url = new URL("http://127.0.0.1:" + server.server.getLocalPort() + "/servlet/ManagerServlet");
		HttpURLConnection c = (HttpURLConnection) url.openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/octet-stream");
		OutputStream out = c.getOutputStream();
		out.write(bytes.toByteArray());
		out.close();
		InputStream in = c.getInputStream();
		return new AdminResponse(in).content;
	}

	@Test
	public void versionMatchesTheConsole() throws Exception
	{
		Field f = Class.forName("admin.AdminApplet").getDeclaredField("versionnumber");
		f.setAccessible(true);
		MessageReceiveClass r = send(0, "getversion", null, null);
		assertEquals(0, r.succ);
		assertEquals(f.get(null), r.CommMessage);
	}

	@Test
	public void loginChecksThePassword() throws Exception
	{
		assertEquals(0, send(0, "getauthorization", new String[] { "admin", "admin" }, null).succ);
		assertEquals(2, send(0, "getauthorization", new String[] { "admin", "wrong" }, null).succ);
	}

	@Test
	public void handlerSettingsReadBackInTheOrderTheyAreSet() throws Exception
	{
		MessageReceiveClass set = send(1, "sethandler", null, new long[] { 1, 120, 30, 5, 4096 });
		assertEquals(0, set.succ);
		MessageReceiveClass get = send(0, "gethandler", null, new long[] { 1 });
		assertEquals(120, get.IA[1]);
		assertEquals(30, get.IA[2]);
		assertEquals(5, get.IA[3]);
		assertEquals(4096, get.IA[4]);
	}

	@Test
	public void engineSettingMapsTheAspRule() throws Exception
	{
		assertEquals(0, send(1, "setcompileengineset", new String[] { "out" }, new long[] { 1, 1, 0 }).succ);
		MessageReceiveClass get = send(0, "getcompileengineset", null, null);
		assertEquals(1, get.IA[0]);
		assertEquals(1, get.IA[1]);
		assertTrue(new String(Files.readAllBytes(new File(home, "properties/rules.properties").toPath())).contains("IspServlet"));
	}

	@Test
	public void servicePortIsTheOneThePageServerReads() throws Exception
	{
		assertEquals(0, send(1, "setproxyport", null, new long[] { 9124 }).succ);
		java.util.Properties p = new java.util.Properties();
		p.load(new java.io.FileInputStream(new File(home, "properties/server.properties")));
		assertEquals("9124", p.getProperty("ProxyPort"));
		assertEquals(9124, send(0, "getproxyport", null, null).IA[0]);
	}

	@Test
	public void servesTheConsolePage() throws Exception
	{
		URL url = new URL("http://127.0.0.1:" + server.server.getLocalPort() + "/index.html");
		HttpURLConnection c = (HttpURLConnection) url.openConnection();
		assertEquals(200, c.getResponseCode());
		assertTrue(new String(c.getInputStream().readAllBytes()).contains("admin.AdminApplet"));
	}
}
