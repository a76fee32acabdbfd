package admin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import servlet.webserver.AdminServerTest;
import servlet.webserver.WebHttpServer;

/** Each family of console screens saves a change with its set message and reads it back with its get message. */
public class ConsoleScreensTest
{
	static WebHttpServer server;

	@BeforeClass
	public static void setUp() throws Exception
	{
		server = AdminServerTest.startServer();
		Files.copy(new File("home/start-server.sh").toPath(), new File(AdminServerTest.home, "start-server.sh").toPath());
	}

	@AfterClass
	public static void tearDown() throws Exception
	{
		AdminServerTest.stopServer(server);
	}

	static MessageReceiveClass send(int method, String name, String[] sa, long[] ia, boolean[] ba) throws Exception
	{
		MessageSendClass m = new MessageSendClass();
		m.method = method;
		m.methodName = name;
		m.SA = sa;
		m.IA = ia;
		m.BA = ba;
		MessageReceiveClass r = AdminServerTest.send(m);
		assertEquals(name + ": " + r.CommMessage, 0, r.succ);
		return r;
	}

	static Properties settings(String name) throws Exception
	{
		Properties p = new Properties();
		FileInputStream in = new FileInputStream(new File(AdminServerTest.home, "properties/" + name));
		try { p.load(in); } finally { in.close(); }
		return p;
	}

	/** Sessions, engine pool, manager port and load balancing. */
	@Test
	public void serverSettings() throws Exception
	{
		send(1, "setsession", null, new long[] { 600000, 99 }, new boolean[] { true, false });
		MessageReceiveClass r = send(0, "getsession", null, null, null);
		assertArrayEquals(new long[] { 600000, 99 }, r.IA);
		assertTrue(r.BA[0] && !r.BA[1]);
		send(1, "setpoolset", null, new long[] { 3, 40, 120 }, null);
		assertArrayEquals(new long[] { 3, 40, 120 }, send(0, "getpoolset", null, null, null).IA);
		send(1, "setmanagerport", null, new long[] { 9186 }, null);
		assertEquals(9186, send(0, "getmanagerport", null, null, null).IA[0]);
		send(1, "setloadbala", new String[] { "<None>", "", "", "" }, new long[] { 0, 100 }, new boolean[] { true });
		assertTrue(send(0, "getloadbala", null, null, null).BA[0]);
		assertEquals("true", settings("server.properties").getProperty("ClusterEnable"));
	}

	/** Class path and heap, kept in the start script. */
	@Test
	public void startScriptSettings() throws Exception
	{
		MessageSendClass m = new MessageSendClass();
		m.method = 1;
		m.methodName = "setclasspath";
		m.key = "/opt/extra.jar";
		assertEquals(0, AdminServerTest.send(m).succ);
		assertEquals("/opt/extra.jar", send(0, "getclasspath", null, null, null).CommMessage);
		send(1, "setheapsize", new String[] { "256m", "32m" }, null, null);
		MessageReceiveClass r = send(0, "getheapsize", null, null, null);
		assertArrayEquals(new String[] { "256m", "32m" }, r.SA);
	}

	/** Log options and the log viewer. */
	@Test
	public void logs() throws Exception
	{
		File logs = new File(AdminServerTest.home, "logs");
		String[] files = { new File(logs, "a.log").getPath(), new File(logs, "e.log").getPath(), new File(logs, "s.log").getPath() };
		long[] ia = { 0, 0, 0, 1, 0, 1, 500, 0, 800 };
		send(1, "setnewlogoptions", files, ia, new boolean[] { true, false, true });
		MessageReceiveClass r = send(0, "getnewlogoptions", null, null, null);
		assertArrayEquals(files, r.SA);
		assertArrayEquals(ia, r.IA);
		assertTrue(r.BA[0] && !r.BA[1] && r.BA[2]);
		Files.write(new File(files[0]).toPath(), "GET /probe.asp 200\r\n".getBytes());
		r = send(0, "getviewaccesslog", new String[] { "", "access.log" }, new long[] { 25, 3 }, null);
		assertTrue(String.join("\n", r.SA).contains("/probe.asp"));
		// lines of the older rotated file, a.log.1, come first
		Files.write(new File(files[0] + ".1").toPath(), "GET /older.asp 200\r\n".getBytes());
		r = send(0, "getviewaccesslog", new String[] { "", "access.log" }, new long[] { 25, 3 }, null);
		assertArrayEquals(new String[] { "GET /older.asp 200", "GET /probe.asp 200" }, r.SA);
	}

	/** Servlets: add, read, edit and delete one. */
	@Test
	public void servlets() throws Exception
	{
		send(1, "addoneservlet", new String[] { "probe", "servlet.webserver.ServerControlServlet" }, null, new boolean[] { false });
		assertTrue(java.util.Arrays.deepToString(send(0, "getallservletsnameandclass", null, null, null).S2A).contains("probe"));
		send(1, "setoneservletproperty", new String[] { "probe", "admin.OtherServlet", "a probe", "a=1" }, null, null);
		MessageReceiveClass r = send(0, "getoneservletproperty", new String[] { "probe", "admin.OtherServlet" }, null, null);
		assertArrayEquals(new String[] { "admin.OtherServlet", "a probe", "a=1" }, r.SA);
		send(1, "deleteoneservlet", new String[] { "probe", "admin.OtherServlet" }, null, null);
		assertEquals(null, settings("servlets.properties").getProperty("servlet.probe.code"));
		assertEquals(null, settings("servlets.properties").getProperty("servlet.probe.description"));
	}

	/** Admin user and password, and the IP allow list. */
	@Test
	public void security() throws Exception
	{
		send(1, "setpasswordandusername", new String[] { "admin", "secret" }, new long[] { 0 }, null);
		assertEquals("secret", send(0, "getusernameandpassword", null, null, null).SA[1]);
		assertEquals(0, AdminServerTest.send(0, "getauthorization", new String[] { "admin", "secret" }, null).succ);
		assertEquals(2, AdminServerTest.send(0, "getauthorization", new String[] { "admin", "admin" }, null).succ);
		send(1, "setpasswordandusername", new String[] { "admin", "admin" }, new long[] { 0 }, null);
		send(1, "setiplist", new String[] { "127.0.0.1;10.1.2.3;" }, new long[] { 1, 1 }, null);
		MessageReceiveClass r = send(0, "getiplist", null, null, null);
		assertArrayEquals(new long[] { 1, 1 }, r.IA);
		assertEquals("127.0.0.1;10.1.2.3;\n", r.SA[0]);
		send(1, "setiplist", new String[] { "a" }, new long[] { 0, 0 }, null);
	}

	/** Database drivers and data connectors. */
	@Test
	public void databases() throws Exception
	{
		String[] drivers = { "org.mariadb.jdbc.Driver", "org.postgresql.Driver" };
		send(1, "setdatabasedrivers", drivers, null, null);
		assertTrue(String.join(",", send(0, "getdatabasedrivers", null, null, null).SA).contains("org.postgresql.Driver"));
		send(1, "setdatabasepool", null, new long[] { 20, 60000 }, new boolean[] { true });
		MessageReceiveClass pool = send(0, "getdatabasepool", null, null, null);
		assertTrue(pool.BA[0]);
		assertArrayEquals(new long[] { 20, 60000 }, pool.IA);
		boolean[] on = { false, false, false, true, false, false, true };
		send(1, "setdataconnector", null, null, on);
		assertArrayEquals(on, send(0, "getdataconnector", null, null, null).BA);
	}

	/** A licence file pasted into its screen is saved and shown; it licenses nothing. */
	@Test
	public void licence() throws Exception
	{
		MessageSendClass m = new MessageSendClass();
		m.method = 1;
		m.methodName = "setlicensefile";
		m.key = "line one\nline two";
		assertEquals(0, AdminServerTest.send(m).succ);
		assertArrayEquals(new String[] { "line one", "line two" }, send(0, "getlicensefile", null, null, null).SA);
		assertEquals(1, send(0, "getlicense", null, null, null).IA[0]); // -1 would be unlimited
	}

	/** Application settings: new application, its properties read, changed and read back, inherited from the root, then deleted. */
	@Test
	public void applications() throws Exception
	{
		File dir = new File(AdminServerTest.home, "screenapp");
		dir.mkdirs();
		MessageSendClass add = new MessageSendClass();
		add.method = 1;
		add.methodName = "app_addonenode";
		add.key = "Root";
		add.IA = new long[] { 1 };
		add.SA = new String[] { "screenapp", dir.getPath() };
		assertEquals(0, AdminServerTest.send(add).succ);
		MessageSendClass get = new MessageSendClass();
		get.methodName = "app_getnodemoreinformation";
		get.key = "Root\\screenapp";
		get.IA = new long[] { 1 };
		Application_Info info = (Application_Info) AdminServerTest.send(get).info;
		info.st = 777;
		info.sth = false;
		MessageSendClass set = new MessageSendClass();
		set.method = 1;
		set.methodName = "app_setnodeproperties";
		set.key = "screenapp";
		set.IA = new long[] { 1 };
		set.info = info;
		assertEquals(0, AdminServerTest.send(set).succ);
		assertEquals(777, ((Application_Info) AdminServerTest.send(get).info).st);
		// the inherit dialog: session timeout (2) back to the root's value
		MessageSendClass inherit = new MessageSendClass();
		inherit.method = 1;
		inherit.methodName = "app_setinheritproperty";
		inherit.key = "";
		inherit.IA = new long[] { 0, 2 };
		inherit.SA = new String[] { "screenapp" };
		assertEquals(0, AdminServerTest.send(inherit).succ);
		info = (Application_Info) AdminServerTest.send(get).info;
		get.IA = new long[] { 0 };
		assertEquals(((Application_Info) AdminServerTest.send(get).info).st, info.st);
		assertTrue(info.sth);
		get.IA = new long[] { 1 };
		send(1, "app_deleteonenode", new String[] { "screenapp" }, new long[] { 1 }, null);
		assertEquals(3, AdminServerTest.send(get).succ);
	}

	static Object field(Object o, String name) throws Exception
	{
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static void labels(Container c, List<String> out)
	{
		for (Component k : c.getComponents())
			if (k instanceof hsm.awt.CommLabel) out.add(((hsm.awt.CommLabel) k).getValue());
			else if (k instanceof Container) labels((Container) k, out);
	}

	static List<String> screenLabels(AdminApplet applet, int id) throws Exception
	{
		Node node = applet.allcomponent.treenodes.getNodeByID(id);
		Tree tree = applet.allcomponent.treezone.getnowTree();
		tree.ExpandNode(node.ParentNode);
		assertEquals(0, tree.setCurrentNode(node));
		List<String> out = new ArrayList<>();
		labels((Container) node.ClassObject, out);
		return out;
	}

	/** The console opened at the admin server's folder: Help on the log-in and on each toolbar part loads its page; Sessions and Heap label their fields. */
	@Test(timeout = 60000)
	public void helpPagesAndLabels() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		for (File f : new File("home/admin/docs/features").listFiles())
		{
			File to = new File(AdminServerTest.home, "admin/docs/features/" + f.getName());
			to.getParentFile().mkdirs();
			Files.copy(f.toPath(), to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		}
		String base = "http://127.0.0.1:" + server.server.getLocalPort() + "/";
		PrintStream out = System.out;
		ByteArrayOutputStream shown = new ByteArrayOutputStream();
		System.setOut(new PrintStream(shown, true));
		AdminApplet applet;
		try
		{
			applet = AdminConsole.start(base);
			AuthorizationDialog auth = (AuthorizationDialog) applet.getComponent(0);
			Button help = (Button) field(auth, "HelpButton");
			auth.actionPerformed(new ActionEvent(help, ActionEvent.ACTION_PERFORMED, "Help"));
			AdminConsoleTest.field(auth, "UserText").setText("admin");
			AdminConsoleTest.field(auth, "PassText").setText("admin");
			auth.doAuth();
			Component helpButton = (Component) field(applet.getComponent(0), "help");
			for (int i = 0; i < 5; i++)
			{
				applet.allcomponent.toolbar.changeButton(i);
				helpButton.dispatchEvent(new MouseEvent(helpButton, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
			}
			applet.allcomponent.toolbar.changeButton(0);
		}
		finally
		{
			System.setOut(out);
		}
		List<String> pages = new ArrayList<>();
		for (String line : shown.toString().split("\n"))
			if (line.startsWith("document: ")) pages.add(new URL(line.substring(10).trim()).getPath());
		assertEquals(Arrays.asList("/docs/features/remoteconsole.html", "/docs/features/admin.html", "/docs/features/servlet.html",
			"/docs/features/security.html", "/docs/features/db.html", "/docs/features/application.html"), pages);
		for (String page : pages)
			assertEquals(page, 200, ((HttpURLConnection) new URL(base + page.substring(1)).openConnection()).getResponseCode());
		assertEquals(Arrays.asList("Sessions", "URL Rewriting :", "Timeout", "milliseconds", "Maximum sessions:"), screenLabels(applet, 24));
		assertEquals(Arrays.asList("Initial heap:", "bytes (k or m suffix)", "Maximum heap:", "bytes (k or m suffix)"), screenLabels(applet, 28));
	}

	/** Columns wider than the list, scrolled sideways: the list is drawn shifted by the bar's value, and a click at its right end still selects the row. */
	@Test
	public void listScrollsColumns() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		hsm.awt.ListTaskSettings list = new hsm.awt.ListTaskSettings();
		list.setSize(150, 100);
		list.addItem("first host", "80", null);
		list.addItem("second host", "8080", null);
		java.awt.image.BufferedImage before = new java.awt.image.BufferedImage(150, 100, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.image.BufferedImage after = new java.awt.image.BufferedImage(150, 100, java.awt.image.BufferedImage.TYPE_INT_RGB);
		list.draw(before.getGraphics());
		java.awt.Scrollbar bar = (java.awt.Scrollbar) field(list, "Vscrollbar");
		bar.setValue(40);
		list.adjustmentValueChanged(new java.awt.event.AdjustmentEvent(bar, java.awt.event.AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, java.awt.event.AdjustmentEvent.TRACK, 40));
		list.draw(after.getGraphics());
		for (int x = 2; x < 100; x++)
			for (int y = 2; y < 80; y++)
				assertEquals(x + "," + y, before.getRGB(x + 40, y), after.getRGB(x, y));
		int row = list.getFontMetrics(list.getFont()).getHeight() * 2 + 1;
		list.mousePressed(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, 0, 0, 130, row, 1, false));
		assertEquals(0, list.getSelectedIndex());
	}

	/** The line merge used on Windows (its name and line ends) writes keys that java.util.Properties reads back as the same keys. */
	@Test
	public void mergedSaveKeepsKeysWithSeparators() throws Exception
	{
		File file = File.createTempFile("merged", ".properties");
		file.delete();
		Properties props = new Properties();
		props.setProperty("a b", "1");
		props.setProperty("x=y:z", "2");
		props.setProperty("#c", "3");
		props.setProperty("d\\e", "4");
		String os = System.getProperty("os.name"), separator = System.getProperty("line.separator");
		System.setProperty("os.name", "Windows 2000");
		System.setProperty("line.separator", "\r\n");
		try
		{
			CommonMethodClass.SaveProperties(file.getPath(), props);
			props.setProperty("a b", "5");
			CommonMethodClass.SaveProperties(file.getPath(), props);
		}
		finally
		{
			System.setProperty("os.name", os);
			System.setProperty("line.separator", separator);
			file.deleteOnExit();
		}
		assertEquals(props, CommonMethodClass.LoadProperties(file.getPath()));
		assertEquals(4, Files.readAllLines(file.toPath()).size());
	}

	/** A save that gets a reply other than the admin servlet's shows the error and leaves the console free. */
	@Test(timeout = 60000)
	public void failedSaveFreesConsole() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		AdminApplet applet = AdminConsole.start("http://127.0.0.1:" + server.server.getLocalPort() + "/");
		AuthorizationDialog auth = (AuthorizationDialog) applet.getComponent(0);
		AdminConsoleTest.field(auth, "UserText").setText("admin");
		AdminConsoleTest.field(auth, "PassText").setText("admin");
		auth.doAuth();
		screenLabels(applet, 24);
		HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		other.createContext("/", x -> { x.sendResponseHeaders(200, 4); x.getResponseBody().write("gone".getBytes()); x.close(); });
		other.start();
		Thread closer = new Thread(() -> {
			try
			{
				for (;; Thread.sleep(50))
					for (Window w : Window.getWindows())
						if (w instanceof MsgBox && w.isVisible()) EventQueue.invokeLater(() -> w.setVisible(false)); // the error box's OK
			}
			catch (InterruptedException e) {}
		});
		try
		{
			Field url = ServletClient.class.getDeclaredField("servlet");
			url.setAccessible(true);
			url.set(applet.allcomponent.servletclient, new URL("http://127.0.0.1:" + other.getAddress().getPort() + "/"));
			closer.start();
			Object sessions = applet.allcomponent.treenodes.getNodeByID(24).ClassObject;
			ActionEvent save = new ActionEvent(field(sessions, "SaveButton"), ActionEvent.ACTION_PERFORMED, "Save");
			EventQueue.invokeAndWait(() -> ((ActionListener) sessions).actionPerformed(save));
			assertFalse(applet.allcomponent.isBusy);
		}
		finally
		{
			closer.interrupt();
			other.stop(0);
		}
	}
}
