package admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.Test;

import servlet.http.util.SysInfo;
import servlet.webserver.AdminServerTest;
import servlet.webserver.WebHttpServer;

/**
 * The console's start, restart, stop and state messages drive a real page server: the admin
 * starts it through ServerLauncher (a child JVM finding HOME from its class path, here the
 * admin's HOME) and controls it on ProxyPort.
 */
public class PageServerControlTest
{
	static final int PROXY_PORT = 9185;

	static boolean listening()
	{
		try { new Socket("127.0.0.1", PROXY_PORT).close(); return true; } catch (Exception e) { return false; }
	}

	static void waitFor(boolean up) throws Exception
	{
		for (int i = 0; i < 300 && listening() != up; i++) Thread.sleep(100);
	}

	static long command(String cd) throws Exception
	{
		MessageReceiveClass r = AdminServerTest.send(1, "setstartstopstate", new String[] { cd }, null);
		assertEquals(0, r.IA[1]);
		return r.IA[0];
	}

	static long state() throws Exception
	{
		return AdminServerTest.send(0, "getstartstopstate", null, null).IA[0];
	}

	@Test(timeout = 120000)
	public void startRestartStopFromTheConsole() throws Exception
	{
		WebHttpServer server = AdminServerTest.startServer();
		File home = AdminServerTest.home;
		File classes = new File(SysInfo.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		Files.createSymbolicLink(new File(home, "classes").toPath(), classes.toPath());
		System.setProperty("java.class.path", new File(home, "classes") + File.pathSeparator + System.getProperty("java.class.path"));
		FileWriter w = new FileWriter(new File(home, "properties/server.properties"), true);
		w.write("ProxyHost=127.0.0.1\nProxyPort=" + PROXY_PORT + "\n");
		w.close();
		try {
			assertEquals(ProxyMethodClass.StopState, state());
			assertEquals(ProxyMethodClass.StartState, command("1"));
			waitFor(true);
			assertTrue(listening());
			assertEquals(ProxyMethodClass.StartState, state());
			assertEquals(ProxyMethodClass.StartState, command("0"));
			waitFor(true);
			assertEquals(ProxyMethodClass.StartState, state());
			assertEquals(ProxyMethodClass.StopState, command("2"));
			waitFor(false);
			assertEquals(ProxyMethodClass.StopState, state());
		} finally {
			if (listening()) ProxyMethodClass.controlProxyServer(-2);
			AdminServerTest.stopServer(server);
		}
	}
}
