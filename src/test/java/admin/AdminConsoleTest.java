package admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.GraphicsEnvironment;

import org.junit.Assume;
import org.junit.Test;

import servlet.webserver.AdminServerTest;
import servlet.webserver.WebHttpServer;

/** The console started against the admin server checks its version and opens the login screen. */
public class AdminConsoleTest
{
	@Test(timeout = 60000)
	public void consoleOpensTheLoginScreen() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		WebHttpServer server = AdminServerTest.startServer();
		try {
			AdminApplet applet = AdminConsole.start("http://127.0.0.1:" + server.server.getLocalPort() + "/index.html");
			assertEquals(GetMethodClass.version + "." + GetMethodClass.versionMinor, applet.allcomponent.versionString);
			Component[] comps = applet.getComponents();
			assertTrue(comps.length == 1 && comps[0] instanceof AuthorizationDialog);
		} finally {
			AdminServerTest.stopServer(server);
		}
	}
}
