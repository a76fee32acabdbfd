package AutoStart;

import static org.junit.Assert.assertTrue;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;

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

	@Test(timeout = 180000)
	public void startsTheServerFromAFolderWithASpace() throws Exception {
		int port = 24290;
		File real = new File(SysInfo.getHomePath());
		File home = new File(Files.createTempDirectory("watchdog").toFile(), "my home");
		new File(home, "properties").mkdirs();
		for (String dir : new String[] {"classes", "lib", "servlets", "www"})
			Files.createSymbolicLink(new File(home, dir).toPath(), new File(real, dir).toPath());
		for (File f : new File(real, "properties").listFiles())
			Files.copy(f.toPath(), new File(home, "properties/" + f.getName()).toPath());
		File settings = new File(home, "properties/server.properties");
		Files.write(settings.toPath(), new String(Files.readAllBytes(settings.toPath()), "ISO-8859-1")
				.replaceAll("(?m)^ProxyPort=.*$", "ProxyPort=" + port).getBytes("ISO-8859-1"));
		Files.copy(new File(real, "start-server.sh").toPath(), new File(home, "start-server.sh").toPath());
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process watchdog = new ProcessBuilder(java, "-cp", home + "/classes" + File.pathSeparator + System.getProperty("java.class.path"),
				"AutoStart.StartiASPServer").directory(home).inheritIO().start();
		try {
			assertTrue("the watchdog started the page server", waitFor(port, true, 60));
		} finally {
			watchdog.destroy();
			watchdog.waitFor();
			try (DataOutputStream stop = new DataOutputStream(new Socket("127.0.0.1", port).getOutputStream())) {
				stop.writeInt(-1);
			} catch (IOException e) {
			}
			waitFor(port, false, 20);
		}
	}
}
