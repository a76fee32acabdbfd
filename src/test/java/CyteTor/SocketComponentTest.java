package CyteTor;

import static org.junit.Assert.assertEquals;
import unnamed.VariantConverter;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import halc.com.halcwrap;
import halc.datatype.halctype;

import object.buildin.server;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * CyteTor.Conn as a page reaches it through Server.CreateObject, holding a short dialogue with a
 * line server (GreenMail's SMTP service on loopback).
 */
public class SocketComponentTest {
	private GreenMail lineServer;

	static halctype str(String s) {
		return VariantConverter.fromString(s);
	}

	static halctype num(double d) {
		return VariantConverter.fromNumber(d, (byte) 5);
	}

	@Before
	public void start() {
		lineServer = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		lineServer.start();
	}

	@After
	public void stop() {
		lineServer.stop();
	}

	@Test
	public void holdsALineDialogue() throws Exception {
		halcwrap conn = (halcwrap) new server().CreateObject("CyteTor.Conn", null);
		conn.setProp("RemoteHost", str("127.0.0.1"));
		conn.setProp("Port", num(lineServer.getSmtp().getPort()));
		conn.setProp("Timeout", num(5));
		assertEquals(-1, (int) conn.invokeM("Open", new halctype[0]).d);

		assertTrue(conn.invokeM("ReadLn", new halctype[0]).s.startsWith("220 "));
		conn.invokeM("WriteLn", str("NOOP"));
		assertTrue(conn.invokeM("ReadLn", new halctype[0]).s.startsWith("250"));
		conn.invokeM("Write", str("QUIT\r\n"));
		assertTrue(conn.invokeM("ReadLn", new halctype[0]).s.startsWith("221"));
		conn.invokeM("Close", new halctype[0]);
		assertEquals(0, (int) conn.getProp("Connected").d);
		assertEquals(-1, (int) conn.getProp("Error").d);
	}

	@Test
	public void readsAnEmptyLineAsAnEmptyString() throws Exception {
		final ServerSocket ss = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		Thread t = new Thread(() -> {
			try (Socket s = ss.accept()) {
				OutputStream out = s.getOutputStream();
				out.write("+OK header\r\n\r\nbody\r\n".getBytes("US-ASCII"));
				out.flush();
				s.getInputStream().read();
			} catch (Exception e) {
			}
		});
		t.setDaemon(true);
		t.start();
		try {
			halcwrap conn = (halcwrap) new server().CreateObject("CyteTor.Conn", null);
			conn.setProp("RemoteHost", str("127.0.0.1"));
			conn.setProp("Port", num(ss.getLocalPort()));
			conn.setProp("Timeout", num(5));
			assertEquals(-1, (int) conn.invokeM("Open", new halctype[0]).d);
			assertEquals("+OK header", conn.invokeM("ReadLn", new halctype[0]).s);
			assertEquals("", conn.invokeM("ReadLn", new halctype[0]).s);
			assertEquals("body", conn.invokeM("ReadLn", new halctype[0]).s);
			conn.invokeM("Close", new halctype[0]);
			t.join(5000);
		} finally {
			ss.close();
		}
	}
}
