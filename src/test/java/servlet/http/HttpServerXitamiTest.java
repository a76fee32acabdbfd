package servlet.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;

import servlet.http.util.SysInfo;
import xitami.LrwpPeer;

/**
 * "HttpServer --with-xitami", in its own JVM and HOME, reads XitamiHome from server.properties,
 * subscribes the rules' .asp at the LRWP port of the Xitami config and runs an .asp page that the
 * Xitami stand-in hands over; a missing page gets 404.
 */
public class HttpServerXitamiTest
{
	static final int HTTP_PORT = 8102, LRWP_PORT = 8103;

	@Test
	public void servesAspWithXitami() throws Exception
	{
		File home = Files.createTempDirectory("xitamihome").toFile();
		File classes = new File(SysInfo.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		Files.createSymbolicLink(new File(home, "classes").toPath(), classes.toPath());
		File real = new File(SysInfo.getHomePath());
		new File(home, "properties").mkdirs();
		for (String f : new String[] { "properties/rules.properties", "properties/servlets.properties" })
			Files.copy(new File(real, f).toPath(), new File(home, f).toPath());
		File xitami = new File(home, "xitami");
		xitami.mkdirs();
		Files.write(new File(xitami, "xitami.cfg").toPath(), ("[Lrwp]\n    port=" + LRWP_PORT + "\n    allow-all=1\n").getBytes());
		String props = new String(Files.readAllBytes(new File(real, "properties/server.properties").toPath()), "ISO-8859-1");
		Files.write(new File(home, "properties/server.properties").toPath(),
			(props + "\nXitamiHome=" + xitami.getPath() + "\n").getBytes("ISO-8859-1"));
		File docs = new File(home, "www");
		docs.mkdirs();
		Files.write(new File(docs, "hello.asp").toPath(), "<html><% Response.Write(\"Hello \" & (1+2)) %></html>".getBytes());

		LrwpPeer web = new LrwpPeer("127.0.0.1", HTTP_PORT, LRWP_PORT, docs);
		web.start();
		Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
			new File(home, "classes").getPath() + File.pathSeparator + System.getProperty("java.class.path"),
			"servlet.http.HttpServer", "--with-xitami").inheritIO().start();
		try
		{
			for (int i = 0; i < 300 && web.peers.get(".asp") == null; i++) Thread.sleep(100);
			assertTrue("page server subscribed .asp", web.peers.get(".asp") != null);
			java.net.URLConnection con = new URL("http://127.0.0.1:" + HTTP_PORT + "/hello.asp").openConnection();
			con.setReadTimeout(30000);
			InputStream in = con.getInputStream();
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			int c;
			while ((c = in.read()) != -1) b.write(c);
			in.close();
			assertTrue(b.toString("ISO-8859-1"), b.toString("ISO-8859-1").indexOf("<html>Hello 3</html>") != -1);
			java.net.HttpURLConnection missing = (java.net.HttpURLConnection) new URL("http://127.0.0.1:" + HTTP_PORT + "/missing.asp").openConnection();
			missing.setReadTimeout(30000);
			assertEquals(404, missing.getResponseCode());
		}
		finally
		{
			server.destroy();
			web.stop();
		}
	}
}
