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
}
