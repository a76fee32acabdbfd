package RalroVik;

import static org.junit.Assert.assertArrayEquals;
import unnamed.VariantConverter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sun.net.httpserver.HttpServer;

import halc.com.halcwrap;
import halc.datatype.halcarr;
import halc.datatype.halctype;

import java.io.File;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Test;

import unnamed.BeanObjectWrapper;

import admin.IaspPermissionManager;

/**
 * RalroVik.Conn, the HTTP client, as a page drives it: it fetches a page from a server on
 * loopback (which keeps HTTP/1.0 connections alive when asked), reads a header and the page's
 * links, posts form data, and saves a page to a file.
 */
public class HttpClientComponentTest {
	static final String PAGE = "<html><body>\r\n<a href=\"/one.html\">one</a> and <A HREF=\"two.html\">two</A>\r\n</body></html>\r\n";

	static halctype str(String s) {
		return VariantConverter.fromString(s);
	}

	static halcwrap client(String url) throws Exception {
		halcwrap http = new BeanObjectWrapper(new Conn());
		http.setProp("Url", str(url));
		halctype ms = new halctype();
		ms.type = 5;
		ms.d = 5000;
		http.setProp("TimeOut", ms);
		return http;
	}

	@Test
	public void fetchesPostsAndSaves() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/page.html", ex -> {
			byte[] b = (ex.getRequestMethod().equals("POST") ? new String(ex.getRequestBody().readNBytes(
					Integer.parseInt(ex.getRequestHeaders().getFirst("Content-Length")))) + " by "
					+ ex.getRequestHeaders().getFirst("Authorization") + "\r\n" : PAGE).getBytes();
			ex.getResponseHeaders().add("Content-Type", "text/html");
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		server.start();
		PrintStream out = System.out; // each Conn sends System.out to its debug log
		File log = new File("iasphttpdebug.log");
		boolean hadLog = log.exists();
		File dir = Files.createTempDirectory("http").toFile();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/page.html";
			halcwrap http = client(url);
			assertEquals(PAGE, http.invokeM("GetURL", (halctype) null).s);
			assertEquals("text/html", http.invokeM("GetHeader", str("Content-Type")).s);
			halcarr links = (halcarr) http.invokeM("GetHREFs", (halctype) null).obj;
			assertEquals("/one.html", links.array[0].s);
			assertEquals("two.html", links.array[1].s);

			http = client(url);
			http.setProp("RequestMethod", str("POST"));
			http.setProp("PostData", str("a=1&b=2"));
			http.setProp("Authorization", str("ann:secret"));
			assertEquals("a=1&b=2 by Basic YW5uOnNlY3JldA==\r\n", http.invokeM("GetURL", (halctype) null).s);

			http = client(url);
			File saved = new File(dir, "page.html");
			http.setProp("SaveFileTo", str(saved.getPath()));
			http.invokeM("GetURL", (halctype) null);
			assertArrayEquals(PAGE.getBytes(), Files.readAllBytes(saved.toPath()));

			// an application that may read the folder but not write to it saves nothing there
			http = client(url);
			Conn conn = (Conn) ((BeanObjectWrapper) http).target;
			conn.setPermissionManager(new IaspPermissionManager("", dir.getPath(), false, false, false, false, true, true, false));
			File refused = new File(dir, "refused.html");
			http.setProp("SaveFileTo", str(refused.getPath()));
			http.invokeM("GetURL", (halctype) null);
			assertEquals(Conn.SECURITY_EXCEPTION, conn.getError());
			assertFalse(refused.exists());

			http = client("http://nosuchhost.invalid/page.html");
			http.invokeM("GetURL", (halctype) null);
			assertEquals(Conn.INVALID_PORT_OR_HOST, ((Conn) ((BeanObjectWrapper) http).target).getError());
		} finally {
			System.setOut(out);
			if (!hadLog) log.delete();
			server.stop(0);
		}
	}

	@Test(timeout = 30000)
	public void followsARelativeRedirectToABinaryDocumentAndSavesItWhole() throws Exception {
		byte[] doc = new byte[512];
		for (int i = 0; i < doc.length; i++) doc[i] = (byte) (i % 7 == 0 ? '\n' : i);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/old.bin", ex -> {
			ex.getResponseHeaders().add("Location", "/doc.bin");
			ex.sendResponseHeaders(302, -1);
			ex.close();
		});
		server.createContext("/doc.bin", ex -> {
			ex.sendResponseHeaders(200, doc.length);
			ex.getResponseBody().write(doc);
			ex.close();
		});
		server.start();
		PrintStream out = System.out;
		File log = new File("iasphttpdebug.log");
		boolean hadLog = log.exists();
		File saved = File.createTempFile("doc", ".bin");
		try {
			halcwrap http = client("http://127.0.0.1:" + server.getAddress().getPort() + "/old.bin");
			http.setProp("SaveFileTo", str(saved.getPath()));
			http.invokeM("GetURL", (halctype) null);
			assertArrayEquals(doc, Files.readAllBytes(saved.toPath()));
		} finally {
			System.setOut(out);
			if (!hadLog) log.delete();
			saved.delete();
			server.stop(0);
		}
	}
}
