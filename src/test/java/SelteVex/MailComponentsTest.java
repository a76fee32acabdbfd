package SelteVex;

import static org.junit.Assert.assertArrayEquals;
import unnamed.VariantConverter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;

import java.io.File;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Date;

import javax.mail.internet.MimeMessage;

import object.buildin.server;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * SelteVex.Mailer sends a mail to GreenMail, ZalviVik.Mailer reads it back over POP3; both as a
 * page reaches them through Server.CreateObject. The mailers take their ports from the mail.*
 * system properties, as JavaMail does.
 */
public class MailComponentsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private GreenMail mail;

	static halctype str(String s) {
		return VariantConverter.fromString(s);
	}

	static halctype num(double d) {
		return VariantConverter.fromNumber(d, (byte) 5);
	}

	@Before
	public void start() {
		mail = new GreenMail(new ServerSetup[] { new ServerSetup(0, "127.0.0.1", "smtp").dynamicPort(),
				new ServerSetup(0, "127.0.0.1", "pop3").dynamicPort() });
		mail.start();
		mail.setUser("bob@example.org", "bob", "bobpw");
		mail.setUser("carol@example.org", "carol", "carolpw");
		System.setProperty("mail.smtp.port", String.valueOf(mail.getSmtp().getPort()));
		System.setProperty("mail.pop3.port", String.valueOf(mail.getPop3().getPort()));
	}

	@After
	public void stop() {
		mail.stop();
		System.clearProperty("mail.smtp.port");
		System.clearProperty("mail.pop3.port");
	}

	@Test
	public void sendsWithAttachmentAndReadsItBack() throws Exception {
		byte[] data = new byte[1500];
		for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 13);
		File attachment = tmp.newFile("report.bin");
		Files.write(attachment.toPath(), data);

		halcwrap smtp = (halcwrap) new server().CreateObject("SelteVex.Mailer", null);
		smtp.setProp("RemoteHost", str("127.0.0.1"));
		smtp.setProp("FromName", str("Alice"));
		smtp.setProp("FromAddress", str("alice@example.org"));
		smtp.setProp("Subject", str("Quarterly report"));
		smtp.setProp("BodyText", str("See the attached file."));
		smtp.invokeM("AddRecipient", new halctype[] { str("Bob"), str("bob@example.org") });
		smtp.invokeM("AddCC", new halctype[] { str("Carol"), str("carol@example.org") });
		smtp.invokeM("AddAttachment", str(attachment.getPath()));
		smtp.invokeM("AddExtraHeader", str("X-Page: orders.asp"));
		smtp.setProp("Priority", num(1));
		assertEquals(-1, (int) smtp.invokeM("SendMail", (halctype) null).d);
		assertEquals(2, mail.getReceivedMessages().length);
		assertEquals("orders.asp", mail.getReceivedMessages()[0].getHeader("X-Page")[0].trim());
		assertEquals("1", mail.getReceivedMessages()[0].getHeader("X-Priority")[0]);

		halcwrap pop3 = (halcwrap) new server().CreateObject("ZalviVik.Mailer", null);
		pop3.setProp("RemoteHost", str("127.0.0.1"));
		pop3.setProp("UserName", str("bob"));
		pop3.setProp("Password", str("bobpw"));
		pop3.setProp("MailDirectory", str(tmp.getRoot().getPath()));
		assertEquals(1, (int) pop3.invokeM("OpenPop3", (halctype) null).d);
		assertEquals(1, (int) pop3.getProp("MessageCount").d);
		assertEquals(1, (int) pop3.invokeM("Retrieve", num(1)).d);
		assertEquals("Quarterly report", pop3.getProp("Subject").s);
		assertEquals("alice@example.org", pop3.getProp("FromAddress").s);
		assertEquals("Alice", pop3.getProp("FromName").s);
		assertTrue(pop3.getProp("BodyText").s.startsWith("See the attached file."));
		assertEquals(1, (int) pop3.getProp("AttachmentCount").d);
		File saved = new File(tmp.newFolder("in"), "copy.bin");
		assertEquals(1, pubopt.toInt(pop3.invokeM("SaveAttachmentToFile", new halctype[] { num(1), str("in/copy.bin") })));
		assertArrayEquals(data, Files.readAllBytes(saved.toPath()));
		Files.write(saved.toPath(), new byte[3000]); // a larger older file of that name
		assertEquals(1, pubopt.toInt(pop3.invokeM("SaveAttachmentToFile", new halctype[] { num(1), str("in/copy.bin") })));
		assertArrayEquals(data, Files.readAllBytes(saved.toPath()));
		assertEquals(1, (int) pop3.invokeM("Delete", num(1)).d);
		pop3.invokeM("ClosePop3", (halctype) null);

		assertEquals(1, (int) pop3.invokeM("OpenPop3", (halctype) null).d);
		assertEquals(0, (int) pop3.getProp("MessageCount").d);
		pop3.invokeM("ClosePop3", (halctype) null);
	}

	@Test
	public void unreachableMailHostFillsResponse() throws Exception {
		ServerSocket probe = new ServerSocket(0);
		int closedPort = probe.getLocalPort();
		probe.close();
		System.setProperty("mail.smtp.port", String.valueOf(closedPort));

		halcwrap smtp = (halcwrap) new server().CreateObject("SelteVex.Mailer", null);
		smtp.setProp("RemoteHost", str("127.0.0.1"));
		smtp.setProp("FromAddress", str("alice@example.org"));
		smtp.invokeM("AddRecipient", new halctype[] { str("Bob"), str("bob@example.org") });
		assertEquals(0, (int) smtp.invokeM("SendMail", (halctype) null).d);
		assertNotNull(smtp.getProp("Response").s);
	}

	/** A SelteVex.Mailer for the local mail server, from alice to bob. */
	private static halcwrap newSender() throws Exception {
		halcwrap smtp = (halcwrap) new server().CreateObject("SelteVex.Mailer", null);
		smtp.setProp("RemoteHost", str("127.0.0.1"));
		smtp.setProp("FromAddress", str("alice@example.org"));
		smtp.invokeM("AddRecipient", new halctype[] { str("Bob"), str("bob@example.org") });
		return smtp;
	}

	@Test
	public void sentMailKeepsEveryExtraHeaderAndItsDate() throws Exception {
		halcwrap smtp = newSender();
		smtp.setProp("DateTime", str("3/14/2025 10:30:00 AM"));
		smtp.invokeM("AddExtraHeader", str("X-Page: orders.asp"));
		smtp.invokeM("AddExtraHeader", str("X-Batch: 7"));
		assertEquals(-1, (int) smtp.invokeM("SendMail", (halctype) null).d);
		MimeMessage got = mail.getReceivedMessages()[0];
		assertEquals("orders.asp", got.getHeader("X-Page")[0].trim());
		assertEquals("7", got.getHeader("X-Batch")[0].trim());
		assertEquals(new Date(Date.parse("3/14/2025 10:30:00 AM")), got.getSentDate());
		assertEquals("3/14/2025 10:30:00 AM", pubopt.toString(smtp.getProp("DateTime")));
	}

	@Test
	public void smtpLogGoesToItsFileAndLeavesStandardOutputAlone() throws Exception {
		PrintStream console = System.out;
		try {
			File log = new File(tmp.getRoot(), "smtp.log");
			halcwrap smtp = newSender();
			smtp.setProp("SMTPLog", str(log.getPath()));
			assertEquals(-1, (int) smtp.invokeM("SendMail", (halctype) null).d);
			assertSame(console, System.out);
			assertTrue(new String(Files.readAllBytes(log.toPath())).contains("RCPT TO:<bob@example.org>"));

			smtp = newSender();
			smtp.setProp("SMTPLog", str(new File(tmp.getRoot(), "no-such-folder/smtp.log").getPath()));
			smtp.invokeM("SendMail", (halctype) null);
			assertSame(console, System.out);
		} finally {
			System.setOut(console);
		}
	}
}
