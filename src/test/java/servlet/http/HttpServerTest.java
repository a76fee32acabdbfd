package servlet.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.util.Properties;

import org.junit.Test;

import servlet.http.util.SysInfo;
import unnamed.ServerLauncher;
import webmodule.WebServerModule;

/**
 * Starts the page server the way the program does (ServerLauncher, a child JVM reading
 * HOME/properties), fetches a static file and a servlet through the web server module stand-in
 * on loopback, and stops the server with HttpServerControl.
 */
public class HttpServerTest
{
	static Properties settings(String name) throws Exception
	{
		Properties p = new Properties();
		InputStream in = new FileInputStream(SysInfo.getHomePath() + File.separator + "properties" + File.separator + name);
		try { p.load(in); } finally { in.close(); }
		return p;
	}

	static boolean listening(int port)
	{
		try { new Socket("127.0.0.1", port).close(); return true; } catch (Exception e) { return false; }
	}

	static byte[] readAll(InputStream in) throws Exception
	{
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) b.write(buf, 0, n);
		in.close();
		return b.toByteArray();
	}

	@Test
	public void startFetchThroughModuleAndStop() throws Exception
	{
		int proxyPort = Integer.parseInt(settings("server.properties").getProperty("ProxyPort"));
		int frontPort = Integer.parseInt(settings("webmodule.properties").getProperty("Port"));
		WebServerModule front = WebServerModule.fromSettings();
		front.start();
		try
		{
			new ServerLauncher().run();
			for (int i = 0; i < 300 && !listening(proxyPort); i++) Thread.sleep(100);
			assertTrue("page server listens on ProxyPort", listening(proxyPort));

			HttpURLConnection page = (HttpURLConnection) new URL("http://127.0.0.1:" + frontPort + "/index.html").openConnection();
			page.setReadTimeout(30000);
			assertEquals(200, page.getResponseCode());
			assertTrue(new String(readAll(page.getInputStream()), "ISO-8859-1").indexOf("page server is running") != -1);

			// ServerControlServlet answers a serialized command with a serialized Boolean; command 1 changes nothing
			HttpURLConnection servlet = (HttpURLConnection) new URL("http://127.0.0.1:" + frontPort + "/servlet/ServerControlServlet").openConnection();
			servlet.setDoOutput(true);
			servlet.setReadTimeout(30000);
			servlet.setRequestProperty("Content-Type", "application/octet-stream");
			OutputStream os = servlet.getOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(os);
			oos.writeObject("1");
			oos.flush();
			os.close();
			assertEquals(200, servlet.getResponseCode());
			ObjectInputStream ois = new ObjectInputStream(servlet.getInputStream());
			assertEquals(Boolean.FALSE, ois.readObject());
			ois.close();
		}
		finally
		{
			HttpServerControl.main(new String[0]);
			for (int i = 0; i < 100 && listening(proxyPort); i++) Thread.sleep(100);
			front.stop();
		}
		assertTrue("HttpServerControl stopped the server", !listening(proxyPort));
	}
}
