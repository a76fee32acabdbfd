package object.installable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.mail.internet.MimeMessage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import servlet.http.PageServer;

/**
 * Through the page server (its own JVM and HOME, the web server module stand-in in front): pages
 * create the installable components with Server.CreateObject and use them on files made here.
 */
public class ComponentsPageServerTest {
	static PageServer pages;
	static GreenMail mail;
	static File temp;

	@BeforeClass
	public static void start() throws Exception {
		mail = new GreenMail(new ServerSetup[] { new ServerSetup(0, "127.0.0.1", "smtp").dynamicPort(),
				new ServerSetup(0, "127.0.0.1", "pop3").dynamicPort() });
		mail.start();
		mail.setUser("reader@localhost", "reader", "secret");
		pages = new PageServer("componentshome", 8141, 9141);
		File ini = new File(pages.home, "properties/browscap.ini");
		Files.write(ini.toPath(), ("[TestBrowser/1.*]\nparent=IE 6.0\nbrowser=Tester\nplatform=Linux\n\n"
				+ new String(Files.readAllBytes(ini.toPath()), "ISO-8859-1")).getBytes("ISO-8859-1"));
		temp = Files.createTempDirectory("pagefso").toFile();

		pages.page("site/schedule.txt", "REDIRECT /site/go.asp\nWIDTH 440\nHEIGHT 60\nBORDER 0\n*\n"
				+ "/img/one.gif\nhttp://one.example/\nAd One\n100\n");
		pages.page("site/tips.txt", "%% #5\n<i>Tip one</i>\n%% #0 // retired\n<b>Old tip</b>\n");
		pages.page("site/links.txt", "one.asp\tPage One\ntwo.asp\tPage Two\nthree.asp\tPage Three\n");
		pages.page("site/form.tpl", "<p>Hi <%%= name %%>!</p>\n");
		pages.page("site/two.asp", "<% Set ads = Server.CreateObject(\"MSWC.AdRotator\")\n"
				+ "Response.Write ads.GetAdvertisement(\"schedule.txt\") & \"|\"\n"
				+ "Set tips = Server.CreateObject(\"MSWC.ContentRotator\")\n"
				+ "Response.Write tips.ChooseContent(\"tips.txt\") & \"|\" & tips.GetAllContent(\"tips.txt\") & \"|\"\n"
				+ "Set nl = Server.CreateObject(\"MSWC.NextLink\")\n"
				+ "Response.Write nl.GetListCount(\"links.txt\") & nl.GetListIndex(\"links.txt\") & nl.GetNextURL(\"links.txt\") & \",\" & "
				+ "nl.GetNextDescription(\"links.txt\") & \",\" & nl.GetPreviousURL(\"links.txt\") & \",\" & nl.GetNthURL(\"links.txt\", 3) & \"|\"\n"
				+ "Set tools = Server.CreateObject(\"MSWC.Tools\")\n"
				+ "tools.ProcessForm \"out.asp\", \"form.tpl\"\n"
				+ "r = tools.Random\n"
				+ "Response.Write tools.FileExists(\"form.tpl\") & tools.FileExists(\"none.tpl\") & (r >= 0 And r <= 32767) & \"|\"\n"
				+ "Set bt = Server.CreateObject(\"MSWC.BrowserType\")\n"
				+ "Response.Write bt.Browser & \",\" & bt.version & \",\" & bt.platform & \",\" & bt.cookies %>");
		pages.page("counts.asp", "<% Set pc = Server.CreateObject(\"MSWC.PageCounter\")\npc.PageHit\n"
				+ "Set c = Server.CreateObject(\"MSWC.Counters\")\nc.Increment \"visits\"\n"
				+ "Response.Write pc.Hits & \"|\" & c.Get(\"visits\") %>");
		pages.page("reset.asp", "<% Set pc = Server.CreateObject(\"MSWC.PageCounter\")\npc.Reset \"/counts.asp\"\n"
				+ "Set c = Server.CreateObject(\"MSWC.Counters\")\nc.Set \"visits\", 41\nc.Remove \"none\"\n"
				+ "Set info = Server.CreateObject(\"MSWC.MyInfo\")\ninfo.PersonalName = \"Ann Lee\"\n"
				+ "Set st = Server.CreateObject(\"MSWC.Status\")\n"
				+ "Response.Write pc.Hits(\"/counts.asp\") & \"|\" & c.Get(\"visits\") & \"|\" & st.ServerVersion %>");
		pages.page("info.asp", "<% Set info = Server.CreateObject(\"MSWC.MyInfo\")\nResponse.Write info.PersonalName %>");
		pages.page("dict.asp", "<% Set d = Server.CreateObject(\"Scripting.Dictionary\")\nd.CompareMode = 1\n"
				+ "d.Add \"a\", \"one\"\nd.Add \"B\", \"two\"\nd.Item(\"c\") = \"three\"\nd.Key(\"c\") = \"C\"\n"
				+ "Response.Write d.Count & d.Exists(\"b\") & d(\"A\") & \"|\" & Join(d.Keys, \",\") & \"|\" & Join(d.Items, \",\")\n"
				+ "d.Remove \"a\"\nResponse.Write \"|\" & d.Count\nd.RemoveAll\nResponse.Write \"|\" & d.Count %>");
		String dir = temp.getPath();
		pages.page("fso.asp", "<% Set fso = Server.CreateObject(\"Scripting.FileSystemObject\")\n"
				+ "Set f = fso.CreateTextFile(\"" + dir + "/a.txt\", True)\nf.WriteLine \"first\"\nf.Write \"second\"\nf.Close\n"
				+ "Set f = fso.OpenTextFile(\"" + dir + "/a.txt\", 8)\nf.Write \"!\"\nf.Close\n"
				+ "Set f = fso.OpenTextFile(\"" + dir + "/a.txt\", 1)\nResponse.Write f.ReadLine & \",\" & f.ReadAll & \",\" & f.AtEndOfStream & \"|\"\nf.Close\n"
				+ "fso.CreateFolder \"" + dir + "/sub\"\nfso.CopyFile \"" + dir + "/a.txt\", \"" + dir + "/b.txt\"\n"
				+ "fso.MoveFile \"" + dir + "/b.txt\", \"" + dir + "/sub/\"\n"
				+ "Set top = fso.GetFolder(\"" + dir + "\")\n"
				+ "Response.Write top.Files.Count & top.Files.Count & top.SubFolders.Count & top.SubFolders.Count & \"|\"\n"
				+ "Set folder = fso.GetFolder(\"" + dir + "/sub\")\n"
				+ "For Each file In folder.Files\n  Response.Write file.Name & \",\" & file.Size & \",\"\nNext\n"
				+ "Response.Write fso.GetExtensionName(\"" + dir + "/sub/b.txt\") & \",\" & fso.FileExists(\"" + dir + "/b.txt\") & \"|\"\n"
				+ "fso.DeleteFolder \"" + dir + "/sub\"\nResponse.Write fso.FolderExists(\"" + dir + "/sub\") & \"|\"\n"
				+ "On Error Resume Next\nSet f = fso.OpenTextFile(\"" + dir + "/none.txt\")\nResponse.Write Err.Number %>");
		pages.page("mail.asp", "<% Set m = Server.CreateObject(\"CDONTS.NewMail\")\n"
				+ "m.AttachFile \"" + dir + "/note.txt\"\n"
				+ "m.Send \"writer@localhost\", \"reader@localhost\", \"Greetings\", \"Hello from a page\"\n"
				+ "Set s = Server.CreateObject(\"CDONTS.Session\")\ns.LogonSMTP \"Reader\", \"reader@localhost\", \"secret\"\n"
				+ "Set msgs = s.Inbox.Messages\nSet first = msgs.GetFirst\n"
				+ "Response.Write msgs.Count & \"|\" & first.Subject\ns.Logoff %>");
		Files.write(new File(temp, "note.txt").toPath(), "attached text".getBytes());
		pages.start("", "-Dmail.smtp.port=" + mail.getSmtp().getPort(), "-Dmail.pop3.port=" + mail.getPop3().getPort());
	}

	@AfterClass
	public static void stop() throws Exception {
		pages.stop();
		mail.stop();
	}

	@Test
	public void mswcComponentsReadTheFilesBesideThePage() throws Exception {
		String[] parts = pages.fetch("/site/two.asp", "User-Agent", "TestBrowser/1.5").split("\\|");
		assertEquals("<A HREF=\"/site/go.asp?url=http://one.example/&image=/img/one.gif\">"
				+ "<IMG SRC=\"/img/one.gif\" ALT=\"Ad One\"WIDTH=440 HEIGHT=60 BORDER=0 ></A>", parts[0]);
		assertEquals("<i>Tip one</i>\n", parts[1]);
		assertEquals("<i>Tip one</i>\n<hr>", parts[2]);
		assertEquals("32three.asp,Page Three,one.asp,three.asp", parts[3]);
		assertEquals("TrueFalseTrue", parts[4]);
		assertEquals("<p>Hi <%= name %>!</p>\n",
				new String(Files.readAllBytes(new File(pages.docs, "site/out.asp").toPath()), "ISO-8859-1"));
		assertEquals("Tester,6.0,Linux,True", parts[5]);
	}

	@Test
	public void countersPageCounterMyInfoAndStatusKeepState() throws Exception {
		assertEquals("0|41|unavailable", pages.fetch("/reset.asp"));
		assertEquals("1|42", pages.fetch("/counts.asp"));
		assertEquals("2|43", pages.fetch("/counts.asp"));
		assertEquals("Ann Lee", pages.fetch("/info.asp"));
	}

	@Test
	public void dictionaryAndFileSystemObject() throws Exception {
		assertEquals("3Trueone|a,b,C|one,two,three|2|0",
				pages.fetch("/dict.asp"));
		assertEquals("first,second!,True|2211|b.txt,13,txt,False|False|53", pages.fetch("/fso.asp"));
	}

	@Test
	public void newMailDeliversAndSessionReadsItBack() throws Exception {
		assertEquals("1|Greetings", pages.fetch("/mail.asp"));
		MimeMessage[] got = mail.getReceivedMessages();
		assertEquals(1, got.length);
		assertTrue(got[0].getContentType(), got[0].getContentType().startsWith("multipart"));
	}

	@Test
	public void xmlDomDocumentOnAPage() throws Exception {
		pages.page("xml.asp", "<% Set d = Server.CreateObject(\"Microsoft.XMLDOM\")\n"
				+ "d.loadXML \"<r><i>a</i><i>b</i></r>\"\n"
				+ "Set e = d.createElement(\"i\")\ne.appendChild d.createTextNode(\"c\")\nd.documentElement.appendChild e\n"
				+ "Response.Write d.getElementsByTagName(\"i\").length & \"|\" & d.selectSingleNode(\"/r/i[3]\").text\n"
				+ "d.loadXML \"<r><i>\"\nResponse.Write \"|\" & (d.parseError.errorCode <> 0) %>");
		assertEquals("3|c|True", pages.fetch("/xml.asp"));
	}
}
