package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Test;

import xitami.LrwpPeer;

/**
 * TcpWebServerConnection.main, in its own JVM, subscribes ".asp" at the LRWP port of the Xitami
 * stand-in and answers a browser's .asp request with its table of server variables.
 */
public class TcpWebServerConnectionTest
{
	static final int HTTP_PORT = 8100, LRWP_PORT = 8101;

	@Test
	public void servesAspThroughLrwp() throws Exception
	{
		LrwpPeer web = new LrwpPeer("127.0.0.1", HTTP_PORT, LRWP_PORT, Files.createTempDirectory("lrwp").toFile());
		web.start();
		Process peer = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
			System.getProperty("java.class.path"), "unnamed.TcpWebServerConnection", ".asp", "127.0.0.1",
			String.valueOf(LRWP_PORT)).inheritIO().start();
		try
		{
			for (int i = 0; i < 200 && web.peers.get(".asp") == null; i++) Thread.sleep(100);
			assertTrue("subscribed", web.peers.get(".asp") != null);
			java.net.URLConnection con = new URL("http://127.0.0.1:" + HTTP_PORT + "/page.asp?x=1").openConnection();
			con.setReadTimeout(30000);
			InputStream in = con.getInputStream();
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			int c;
			while ((c = in.read()) != -1) b.write(c);
			in.close();
			String page = b.toString("ISO-8859-1");
			assertTrue(page, page.startsWith("Response 1<hr>"));
			assertTrue(page, page.indexOf("<TR><TD>QUERY_STRING</td><td>x=1</td></tr>") != -1);
			assertTrue(page, page.indexOf("<TR><TD>SCRIPT_NAME</td><td>/page.asp</td></tr>") != -1);
		}
		finally
		{
			peer.destroy();
			web.stop();
		}
	}

	/** A web server that refuses the subscription: connect fails and reports the server's reason. */
	@Test
	public void reportsRefusedSubscription() throws Exception
	{
		final ServerSocket web = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		new Thread() {
			public void run() {
				try
				{
					Socket s = web.accept();
					s.getInputStream().read(new byte[256]);
					OutputStream out = s.getOutputStream();
					out.write("REJECTED\377no such application\377".getBytes("ISO-8859-1"));
					out.flush();
				}
				catch (Exception e) { }
			}
		}.start();
		try
		{
			TcpWebServerConnection c = new TcpWebServerConnection("127.0.0.1", web.getLocalPort());
			assertFalse(c.connect(".asp", null, null));
			assertEquals("Subscription Refused: no such application", c.getStatusMessage());
		}
		finally
		{
			web.close();
		}
	}
}
