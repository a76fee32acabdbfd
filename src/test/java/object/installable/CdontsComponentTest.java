package object.installable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import unnamed.VariantConverter;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import java.io.File;
import java.nio.file.Files;

import javax.mail.Message.RecipientType;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import object.buildin.server;

import admin.IaspPermissionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import servlet.http.util.SysInfo;

/**
 * CDONTS.NewMail sends through the SMTP server that HOME/properties/cdonts.properties names;
 * CDONTS.Session reads the mailbox back over POP3. GreenMail serves both on loopback.
 */
public class CdontsComponentTest {
	GreenMail mail;

	@Before
	public void start() {
		mail = new GreenMail(new ServerSetup[] { new ServerSetup(0, "127.0.0.1", "smtp").dynamicPort(),
				new ServerSetup(0, "127.0.0.1", "pop3").dynamicPort() });
		mail.start();
		mail.setUser("reader@localhost", "reader", "secret");
		System.setProperty("mail.smtp.port", String.valueOf(mail.getSmtp().getPort()));
		System.setProperty("mail.pop3.port", String.valueOf(mail.getPop3().getPort()));
		SysInfo.homePath = new File("home").getAbsolutePath();
	}

	@After
	public void stop() {
		mail.stop();
	}

	static halctype str(String s) {
		return VariantConverter.fromString(s);
	}

	@Test
	public void newMailDeliversAndSessionReadsInbox() throws Exception {
		server srv = new server();
		halcwrap newMail = (halcwrap) srv.CreateObject("CDONTS.NewMail", null);
		File note = File.createTempFile("note", ".txt");
		Files.write(note.toPath(), "attached text".getBytes());
		newMail.invokeM("AttachFile", str(note.getPath()));
		newMail.invokeM("Send", new halctype[] { str("writer@localhost"), str("reader@localhost"),
				str("Greetings"), str("Hello from a page") });
		MimeMessage[] got = mail.getReceivedMessages();
		assertEquals(1, got.length);
		assertEquals("Greetings", got[0].getSubject());
		MimeMultipart parts = (MimeMultipart) got[0].getContent();
		assertEquals(2, parts.getCount());
		assertEquals(note.getName(), parts.getBodyPart(1).getFileName());

		halcwrap session = (halcwrap) srv.CreateObject("CDONTS.Session", null);
		session.invokeM("LogonSMTP", new halctype[] { str("Reader"), str("reader@localhost"), str("secret") });
		halcwrap inbox = (halcwrap) session.getProp("Inbox").obj;
		halcwrap messages = (halcwrap) inbox.getProp("Messages").obj;
		assertEquals(1, (int) messages.getProp("Count").d);
		halcwrap first = (halcwrap) messages.getProp("GetFirst").obj;
		assertEquals("Greetings", first.getProp("Subject").s);
		// a message read from the inbox cannot be sent again, as a property or as a method
		try {
			first.getProp("Send");
			fail("a refused send passed as sent");
		} catch (halcexcep expected) {
		}
		try {
			first.invokeM("Send", str(""));
			fail("a refused send passed as sent");
		} catch (halcexcep expected) {
		}
		session.invokeM("Logoff", str(""));
	}

	@Test
	public void newMailAttachesOnlyFilesTheApplicationMayRead() throws Exception {
		File shared = Files.createTempDirectory("shared").toFile(), note = new File(shared, "note.txt");
		Files.write(note.toPath(), "attached text".getBytes());
		server srv = new server();
		srv.setPermissionManager(new IaspPermissionManager("", shared.getPath(), false, false, false, false, true, true, false));
		halcwrap newMail = (halcwrap) srv.CreateObject("CDONTS.NewMail", null);
		newMail.invokeM("AttachFile", str(note.getPath()));
		for (String method : new String[] { "AttachFile", "AttachURL" })
			try {
				newMail.invokeM(method, new halctype[] { str(new File("pom.xml").getAbsolutePath()), str("pom.xml") });
				fail(method + " read a file outside the application's read paths");
			} catch (halcexcep expected) {
			}
	}

	@Test
	public void messagesDeleteWithAnArgumentDeletesThatMessageOnly() throws Exception {
		for (String subject : new String[] { "Keep", "Drop" })
			mail.getUserManager().getUser("reader").deliver(new MimeMessage(null,
					new java.io.ByteArrayInputStream(("Subject: " + subject + "\r\n\r\nbody").getBytes())));
		halcwrap session = (halcwrap) new server().CreateObject("CDONTS.Session", null);
		session.invokeM("LogonSMTP", new halctype[] { str("Reader"), str("reader@localhost"), str("secret") });
		halcwrap messages = (halcwrap) ((halcwrap) session.getProp("Inbox").obj).getProp("Messages").obj;
		halctype drop = messages.invokeM("Item", str("2"));
		assertEquals("Drop", ((halcwrap) drop.obj).getProp("Subject").s);
		messages.invokeM("Delete", drop);
		assertEquals(1, (int) messages.getProp("Count").d);
		session.invokeM("Logoff", str(""));
		MimeMessage[] left = mail.getReceivedMessages();
		assertEquals(1, left.length);
		assertEquals("Keep", left[0].getSubject());
	}

	@Test
	public void newMailSendsHtmlAndReportsAFailedSend() throws Exception {
		halcwrap newMail = (halcwrap) new server().CreateObject("CDONTS.NewMail", null);
		newMail.setProp("BodyFormat", str("0"));
		halctype[] args = { str("writer@localhost"), str("reader@localhost"), str("News"), str("<b>bold</b>") };
		newMail.invokeM("Send", args);
		assertEquals("text/html", mail.getReceivedMessages()[0].getContentType());
		// a recipient list may end with a semicolon
		args[1] = str("reader@localhost;");
		newMail.invokeM("Send", args);
		assertEquals(2, mail.getReceivedMessages().length);
		System.setProperty("mail.smtp.port", "24799"); // nothing listens there
		try {
			newMail.invokeM("Send", args);
			fail("a send that did not reach the server passed as sent");
		} catch (halcexcep expected) {
		}
	}

	@Test
	public void sessionReadsMailWithoutSenderAndSavesItsBinaryAttachment() throws Exception {
		byte[] data = { 0, (byte) 0xFF, 13, 10, 'x', (byte) 0x80 };
		MimeMessage m = new MimeMessage((javax.mail.Session) null);
		m.setRecipient(RecipientType.TO, new InternetAddress("reader@localhost"));
		m.setSubject("No sender");
		m.setHeader("X-Priority", "High");
		MimeBodyPart text = new MimeBodyPart(), file = new MimeBodyPart();
		text.setText("see the file");
		file.setDataHandler(new javax.activation.DataHandler(new javax.mail.util.ByteArrayDataSource(data, "application/octet-stream")));
		file.setFileName("data.bin");
		MimeMultipart parts = new MimeMultipart();
		parts.addBodyPart(text);
		parts.addBodyPart(file);
		m.setContent(parts);
		m.saveChanges();
		mail.getUserManager().getUser("reader").deliver(m);

		halcwrap session = (halcwrap) new server().CreateObject("CDONTS.Session", null);
		try {
			session.invokeM("LogonSMTP", new halctype[] { str("Reader"), str("reader@localhost"), str("wrong") });
			fail("a refused logon passed");
		} catch (halcexcep expected) {
		}
		session.invokeM("LogonSMTP", new halctype[] { str("Reader"), str("reader@localhost"), str("secret") });
		halcwrap messages = (halcwrap) ((halcwrap) session.getProp("Inbox").obj).getProp("Messages").obj;
		assertEquals(1, (int) messages.getProp("Count").d);
		halcwrap first = (halcwrap) messages.getProp("GetFirst").obj;
		assertEquals("No sender", first.getProp("Subject").s);
		halcwrap attachment = (halcwrap) ((halcwrap) first.getProp("Attachments").obj).invokeM("Item", str("1")).obj;
		File saved = File.createTempFile("saved", ".bin");
		Files.write(saved.toPath(), "an older and longer content".getBytes());
		attachment.invokeM("WriteToFile", str(saved.getPath()));
		assertArrayEquals(data, Files.readAllBytes(saved.toPath()));
		session.invokeM("Logoff", str(""));
	}
}
