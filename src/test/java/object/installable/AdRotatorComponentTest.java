package object.installable;

import static org.junit.Assert.assertEquals;

import halc.com.halcwrap;
import halc.datatype.halctype;

import java.io.File;
import java.nio.file.Files;

import object.buildin.server;

import org.junit.Test;

/**
 * MSWC.AdRotator: the advertisement tag built from a schedule file beside the page.
 */
public class AdRotatorComponentTest {
	@Test
	public void buildsLinkedImageFromSchedule() throws Exception {
		File docs = Files.createTempDirectory("adrot").toFile();
		new File(docs, "ads").mkdirs();
		new File(docs, "ads/page.asp").createNewFile();
		Files.write(new File(docs, "ads/schedule.txt").toPath(), ("REDIRECT /ads/go.asp\nWIDTH 440\n"
				+ "HEIGHT 60\nBORDER 1\n*\n/img/one.gif\nhttp://one.example/\nAd One\n100\n").getBytes());

		halcwrap ads = (halcwrap) new server(PageRequest.of(docs, "/ads/page.asp"), null)
				.CreateObject("MSWC.AdRotator", null);
		halctype file = new halctype();
		file.type = 12;
		file.s = "schedule.txt";
		assertEquals("<A HREF=\"/ads/go.asp?url=http://one.example/&image=/img/one.gif\">"
				+ "<IMG SRC=\"/img/one.gif\" ALT=\"Ad One\"WIDTH=440 HEIGHT=60 BORDER=1 ></A>",
				ads.invokeM("GetAdvertisement", file).s);
	}

	@Test
	public void linkKeepsWholeHomeUrlAndTargetAndFollowsEachFilesBorder() throws Exception {
		File docs = Files.createTempDirectory("adrot").toFile();
		new File(docs, "page.asp").createNewFile();
		Files.write(new File(docs, "a.txt").toPath(), ("REDIRECT go.asp\nBORDER 2\n*\n/a.gif\n"
				+ "http://two.example/?x=1&y=2\nAd Two\n10\n").getBytes());
		Files.write(new File(docs, "b.txt").toPath(), ("REDIRECT go.asp\nBORDER 3\n*\n/b.gif\n-\nAd Three\n10\n")
				.getBytes());
		halcwrap ads = (halcwrap) new server(PageRequest.of(docs, "/page.asp"), null)
				.CreateObject("MSWC.AdRotator", null);
		ads.setProp("TargetFrame", str("main"));
		assertEquals("<A HREF=\"go.asp?url=http://two.example/?x=1%26y=2&image=/a.gif\" target=\"main\">"
				+ "<IMG SRC=\"/a.gif\" ALT=\"Ad Two\"BORDER=2 ></A>", ads.invokeM("GetAdvertisement", str("a.txt")).s);
		assertEquals("<IMG SRC=\"/b.gif\" ALT=\"Ad Three\"BORDER=3 >", ads.invokeM("GetAdvertisement", str("b.txt")).s);
	}

	@Test
	public void adLinesWithTagWordOrAsteriskStayAdFields() throws Exception {
		File docs = Files.createTempDirectory("adrot").toFile();
		new File(docs, "page.asp").createNewFile();
		Files.write(new File(docs, "c.txt").toPath(), ("REDIRECT go.asp\nBORDER 2\n*\n/img/border.gif\n"
				+ "http://width.example/\nA 5* hotel\n10\n").getBytes());
		halcwrap ads = (halcwrap) new server(PageRequest.of(docs, "/page.asp"), null)
				.CreateObject("MSWC.AdRotator", null);
		assertEquals("<A HREF=\"go.asp?url=http://width.example/&image=/img/border.gif\">"
				+ "<IMG SRC=\"/img/border.gif\" ALT=\"A 5* hotel\"BORDER=2 ></A>",
				ads.invokeM("GetAdvertisement", str("c.txt")).s);
	}

	static halctype str(String s) {
		halctype value = new halctype();
		value.type = 12;
		value.s = s;
		return value;
	}
}
