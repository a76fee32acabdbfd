package AutoStart;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import servlet.http.HttpServerControl;
import servlet.http.PageServer;
import servlet.http.util.SysInfo;

/**
 * The watchdog, run as its own program on the built HOME, starts the page server through
 * start-server.sh when ProxyPort refuses, and starts it again after HttpServerControl stops it.
 */
public class StartiASPServerTest {
	static boolean waitFor(int port, boolean up, int seconds) throws Exception {
		for (int i = 0; i < seconds * 10 && PageServer.listening(port) != up; i++) Thread.sleep(100);
		return PageServer.listening(port) == up;
	}

	@Test(timeout = 180000)
	public void restartsTheServerAfterItIsStopped() throws Exception {
		int port = 9098;
		assertTrue("nothing listens on ProxyPort yet", !PageServer.listening(port));
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process watchdog = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "AutoStart.StartiASPServer")
				.directory(new File(SysInfo.getHomePath())).inheritIO().start();
		try {
			assertTrue("the watchdog started the page server", waitFor(port, true, 60));
			HttpServerControl.main(new String[0]);
			assertTrue("HttpServerControl stopped it", waitFor(port, false, 20));
			assertTrue("the watchdog started it again", waitFor(port, true, 60));
		} finally {
			watchdog.destroy();
			watchdog.waitFor();
			HttpServerControl.main(new String[0]);
			waitFor(port, false, 20);
		}
	}
}
