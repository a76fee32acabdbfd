package admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.TextField;
import java.lang.reflect.Field;

import org.junit.Assume;
import org.junit.Test;

import servlet.webserver.AdminServerTest;
import servlet.webserver.WebHttpServer;

/** The console started against the admin server checks its version, logs in and loads a screen. */
public class AdminConsoleTest
{
	static TextField field(Object o, String name) throws Exception
	{
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (TextField) f.get(o);
	}

	@Test(timeout = 60000)
	public void consoleLogsInAndLoadsAScreen() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		WebHttpServer server = AdminServerTest.startServer();
		try {
			AdminApplet applet = AdminConsole.start("http://127.0.0.1:" + server.server.getLocalPort() + "/index.html");
			assertEquals(GetMethodClass.version + "." + GetMethodClass.versionMinor, applet.allcomponent.versionString);
			Component[] comps = applet.getComponents();
			assertTrue(comps.length == 1 && comps[0] instanceof AuthorizationDialog);
			field(comps[0], "UserText").setText("admin");
			field(comps[0], "PassText").setText("admin");
			((AuthorizationDialog) comps[0]).doAuth();
			assertTrue(applet.getComponent(0) instanceof AllZone);
			Node sessions = applet.allcomponent.treenodes.getNodeByID(24);
			Tree tree = applet.allcomponent.treezone.getnowTree();
			tree.ExpandNode(sessions.ParentNode);
			assertEquals(0, tree.setCurrentNode(sessions));
		} finally {
			AdminServerTest.stopServer(server);
		}
	}
}
