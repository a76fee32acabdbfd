package SellaNex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import halc.com.halcwrap;
import halc.datatype.halcarr;
import halc.datatype.halctype;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Vector;

import org.junit.Test;

import unnamed.BeanObjectWrapper;

/**
 * SellaNex.Conn, the NNTP reader, as a page drives it: against a news server on loopback it lists
 * the groups, selects one, reads an article with an attachment and posts an article.
 */
public class NntpComponentTest {
	static final byte[] ATTACHED = { 0, 1, 2, (byte) 200, (byte) 255, 10, 13, 46 };
	static final String ARTICLE = "From: \"Ann Lee\" <ann@example.org>\r\nNewsgroups: local.test\r\n"
			+ "Subject: first post\r\nMessage-ID: <1@example.org>\r\nLines: 9\r\nMIME-Version: 1.0\r\n"
			+ "Content-Type: multipart/mixed;\r\n\tboundary=\"XX\"\r\n\r\n"
			+ "--XX\r\nContent-Type: text/plain;\r\n\tcharset=\"us-ascii\"\r\n\r\nhello news\r\n"
			+ "--XX\r\nContent-Type: application/octet-stream;\r\n\tname=\"a.bin\"\r\nContent-Transfer-Encoding: base64\r\n"
			+ "Content-Disposition: attachment;\r\n\tfilename=\"a.bin\"\r\n\r\n"
			+ Base64.getEncoder().encodeToString(ATTACHED) + "\r\n--XX--\r\n";
	static final String NOTES = "From: ann@example.org\r\nNewsgroups: local.test\r\nSubject: notes\r\n"
			+ "MIME-Version: 1.0\r\nContent-Type: multipart/mixed; boundary=\"YY\"\r\n\r\n"
			+ "--YY\r\nContent-Type: text/plain\r\n\r\nsee the notes\r\n"
			+ "--YY\r\nContent-Type: text/plain\r\nContent-Disposition: attachment; filename=\"notes.txt\"\r\n\r\n"
			+ "line one\r\nline two\r\n--YY--\r\n";
	final Vector posted = new Vector();

	/** A news server holding one group with one article; it stores what is posted. */
	void serve(ServerSocket ss) {
		try (Socket s = ss.accept()) {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
			PrintWriter out = new PrintWriter(s.getOutputStream(), true);
			out.print("200 loopback news ready\r\n");
			out.flush();
			String line;
			while ((line = in.readLine()) != null) {
				String cmd = line.toUpperCase();
				if (cmd.equals("LIST")) out.print("215 list\r\nlocal.test 1 1 y\r\nlocal.other 0 1 y\r\n.\r\n");
				else if (cmd.equals("GROUP LOCAL.TEST")) out.print("211 1 1 1 local.test\r\n");
				else if (cmd.equals("ARTICLE 1")) out.print("220 1 <1@example.org>\r\n" + ARTICLE + ".\r\n");
				else if (cmd.equals("ARTICLE 2")) out.print("220 2 <2@example.org>\r\n" + NOTES + ".\r\n");
				else if (cmd.equals("POST")) {
					out.print("340 send it\r\n");
					out.flush();
					StringBuffer a = new StringBuffer();
					while (!(line = in.readLine()).equals(".")) a.append(line).append("\n");
					posted.addElement(a.toString());
					out.print("240 posted\r\n");
				} else if (cmd.equals("QUIT")) {
					out.print("205 bye\r\n");
					out.flush();
					return;
				} else out.print("500 what\r\n");
				out.flush();
			}
		} catch (Exception e) {
		}
	}

	static halctype val(Object v) {
		halctype h = new halctype();
		if (v instanceof String) {
			h.type = 12;
			h.s = (String) v;
		} else {
			h.type = 5;
			h.d = ((Integer) v).intValue();
		}
		return h;
	}

	@Test
	public void listsReadsAndPosts() throws Exception {
		final ServerSocket ss = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		Thread t = new Thread(() -> serve(ss));
		t.setDaemon(true);
		t.start();
		File dir = Files.createTempDirectory("nntp").toFile();
		try {
			halcwrap news = new BeanObjectWrapper(new Conn());
			news.setProp("server", val("127.0.0.1:" + ss.getLocalPort()));
			news.setProp("attachmentdirectory", val(dir.getPath()));
			assertEquals(-1, (int) news.invokeM("Connect", (halctype) null).d);

			halcarr groups = (halcarr) news.getProp("newsgroups").obj;
			assertEquals("local.test", groups.array[0].s);
			assertEquals(-1, (int) news.invokeM("SelectGroup", val("local.test")).d);
			assertEquals(1, (int) news.getProp("totalarticles").d);

			assertEquals(-1, (int) news.invokeM("GetArticle", val(1)).d);
			assertEquals("first post", news.getProp("subject").s);
			assertEquals("ann@example.org", news.getProp("fromaddress").s);
			assertEquals("hello news", news.getProp("bodytext").s);
			assertEquals(1, (int) news.getProp("attachmentcount").d);
			assertEquals(-1, (int) news.invokeM("SaveAttachment", val(1)).d);
			assertEquals("a.bin", news.getProp("attfilename").s);
			assertArrayEquals(ATTACHED, Files.readAllBytes(new File(dir, "a.bin").toPath()));

			news.setProp("subject", val("reply"));
			news.setProp("bodytext", val("a reply\r\n.dot line"));
			news.setProp("fromaddress", val("bob@example.org"));
			news.setProp("groups", val("local.test"));
			assertEquals(-1, (int) news.invokeM("PostArticle", (halctype) null).d);
			news.invokeM("Disconnect", (halctype) null);
			t.join(5000);
			String article = (String) posted.elementAt(0);
			assertTrue(article, article.contains("Subject: reply\n"));
			assertTrue(article, article.contains("Newsgroups: local.test\n"));
			assertTrue(article, article.contains("\na reply\n..dot line\n"));
		} finally {
			ss.close();
		}
	}

	@Test
	public void keepsTheTypeAndLinesOfATextAttachment() throws Exception {
		final ServerSocket ss = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		Thread t = new Thread(() -> serve(ss));
		t.setDaemon(true);
		t.start();
		File dir = Files.createTempDirectory("nntp").toFile();
		try {
			halcwrap news = new BeanObjectWrapper(new Conn());
			news.setProp("server", val("127.0.0.1:" + ss.getLocalPort()));
			news.setProp("attachmentdirectory", val(dir.getPath()));
			assertEquals(-1, (int) news.invokeM("Connect", (halctype) null).d);

			assertEquals(-1, (int) news.invokeM("GetArticle", val(2)).d);
			assertEquals("see the notes", news.getProp("bodytext").s);
			assertEquals(-1, (int) news.invokeM("SaveAttachment", val(1)).d);
			assertEquals("text/plain", news.getProp("attcontenttype").s);
			assertEquals("line one\nline two", new String(Files.readAllBytes(new File(dir, "notes.txt").toPath())));

			assertEquals(-1, (int) news.invokeM("GetArticle", val(1)).d);
			assertEquals(-1, (int) news.invokeM("GetAttachmentInfo", val(1)).d);
			assertEquals("application/octet-stream", news.getProp("attcontenttype").s);
			news.invokeM("Disconnect", (halctype) null);
			t.join(5000);
		} finally {
			ss.close();
		}
	}

	@Test
	public void aPostWithAMissingAttachmentLeavesTheConnectionUsable() throws Exception {
		final ServerSocket ss = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		Thread t = new Thread(() -> serve(ss));
		t.setDaemon(true);
		t.start();
		File dir = Files.createTempDirectory("nntp").toFile();
		try {
			halcwrap news = new BeanObjectWrapper(new Conn());
			news.setProp("server", val("127.0.0.1:" + ss.getLocalPort()));
			news.setProp("timeout", val(2));
			assertEquals(-1, (int) news.invokeM("Connect", (halctype) null).d);

			news.setProp("subject", val("with a file"));
			news.setProp("bodytext", val("see the file"));
			news.setProp("fromaddress", val("bob@example.org"));
			news.setProp("groups", val("local.test"));
			news.invokeM("AddAttachment", val(new File(dir, "missing.bin").getPath()));
			assertEquals(0, (int) news.invokeM("PostArticle", (halctype) null).d);
			assertEquals(-1, (int) news.invokeM("SelectGroup", val("local.test")).d);
			news.invokeM("Disconnect", (halctype) null);
			t.join(5000);
			assertEquals(0, posted.size());
		} finally {
			ss.close();
		}
	}
}
