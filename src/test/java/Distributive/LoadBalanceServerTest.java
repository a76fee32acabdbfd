package Distributive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Test;

import servlet.http.util.SysInfo;
import webmodule.WebServerModule;

/**
 * The load balancer of HOME/properties/loadbalance.properties, in its own JVM, in front of two web
 * servers on the loopback addresses it names: requests go to both in turn, and a session cookie
 * naming a back end keeps the request on it, however long the header; one naming another host is
 * not followed.
 */
public class LoadBalanceServerTest
{
	static WebServerModule backEnd(String hostPort, String page) throws Exception
	{
		File root = Files.createTempDirectory("lb").toFile();
		FileWriter w = new FileWriter(new File(root, "which.html"));
		w.write(page);
		w.close();
		String[] hp = hostPort.split(":");
		WebServerModule m = new WebServerModule(hp[0], Integer.parseInt(hp[1]), "127.0.0.1", 1, root);
		m.start();
		return m;
	}

	static String get(String url, String cookie) throws Exception
	{
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (cookie != null) c.setRequestProperty("Cookie", cookie);
		InputStream in = c.getInputStream();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int n;
		byte[] buf = new byte[1024];
		while ((n = in.read(buf)) > 0) b.write(buf, 0, n);
		in.close();
		return b.toString("ISO-8859-1");
	}

	static String raw(String host, int port, String request) throws Exception
	{
		Socket s = new Socket(host, port);
		s.getOutputStream().write(request.getBytes("ISO-8859-1"));
		String reply = new String(s.getInputStream().readAllBytes(), "ISO-8859-1");
		s.close();
		return reply;
	}

	@Test
	public void roundRobinAndCookie() throws Exception
	{
		Properties p = new Properties();
		InputStream in = new FileInputStream(SysInfo.getHomePath() + File.separator + "properties" + File.separator + "loadbalance.properties");
		p.load(in);
		in.close();
		String host = p.getProperty("LoadBalanceServerHost");
		int port = Integer.parseInt(p.getProperty("LoadBalanceServerProxyPort"));
		String first = p.getProperty("iaspserver1"), second = p.getProperty("iaspserver2");
		WebServerModule a = backEnd(first, "A"), b = backEnd(second, "B"), c = backEnd("127.0.0.3:80", "C");
		Process balancer = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
			"-cp", System.getProperty("java.class.path"), "Distributive.LoadBalanceServer").inheritIO().start();
		try
		{
			boolean up = false;
			for (int i = 0; i < 200 && !up; i++)
			{
				try { new Socket(host, port).close(); up = true; } catch (Exception e) { Thread.sleep(100); }
			}
			assertTrue("load balancer listens", up);
			String url = "http://" + host + ":" + port + "/which.html";
			String r1 = get(url, null), r2 = get(url, null), r3 = get(url, null);
			assertTrue(r1.equals("A") && r2.equals("B") || r1.equals("B") && r2.equals("A"));
			assertEquals(r1, r3);
			// a session id ends in ":host:port" of the server that made it
			String cookie = "session=1234:" + second.substring(0, second.indexOf(':')) + ":9098";
			for (int i = 0; i < 3; i++)
				assertEquals("B", get(url, cookie));
			// a header longer than one read still goes to the back end its cookie names
			String reply = "";
			for (int i = 0; i < 2; i++)
			{
				reply = raw(host, port, "GET /which.html HTTP/1.0\r\nHost: " + host + "\r\nCookie: " + cookie + "; big=" + "x".repeat(1500) + "\r\n\r\n");
				assertTrue(reply, reply.endsWith("\r\n\r\nB"));
			}
			// bytes beyond ASCII reach the back end as they were sent
			for (WebServerModule m : new WebServerModule[] { a, b })
				Files.write(m.realFile("/\u00c3\u00a9.html").toPath(), "E".getBytes());
			reply = raw(host, port, "GET /\u00c3\u00a9.html HTTP/1.0\r\nHost: " + host + "\r\n\r\n");
			assertTrue(reply, reply.endsWith("\r\n\r\nE"));
			// a request without a Host line keeps its request line
			reply = raw(host, port, "GET /which.html HTTP/1.0\r\n\r\n");
			assertTrue(reply, reply.endsWith("\r\n\r\nA") || reply.endsWith("\r\n\r\nB"));
			// a cookie naming a host that is not a back end is not used: the request goes to one in turn
			String other = get(url, "session=1234:127.0.0.3:9098");
			assertTrue(other, other.equals("A") || other.equals("B"));
		}
		finally
		{
			balancer.destroy();
			a.stop();
			b.stop();
			c.stop();
		}
	}
}
