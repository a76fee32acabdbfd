package object.installable;

import static org.junit.Assert.assertEquals;

import halc.com.halcwrap;
import halc.datatype.halctype;

import java.io.File;
import java.nio.file.Files;

import object.buildin.server;

import org.junit.Test;

/**
 * MSWC.ContentRotator: weighted entries of a content schedule file; an entry of weight 0 is
 * never chosen nor listed.
 */
public class ContentRotatorComponentTest {
	@Test
	public void choosesAndListsWeightedEntries() throws Exception {
		File docs = Files.createTempDirectory("conrot").toFile();
		new File(docs, "tips").mkdirs();
		new File(docs, "tips/page.asp").createNewFile();
		Files.write(new File(docs, "tips/tips.txt").toPath(),
				"%% #5\n<i>Tip one</i>\n%% #0 // retired\n<b>Old tip</b>\n".getBytes());

		halcwrap rot = (halcwrap) new server(PageRequest.of(docs, "/tips/page.asp"), null)
				.CreateObject("MSWC.ContentRotator", null);
		halctype file = new halctype();
		file.type = 12;
		file.s = "tips.txt";
		assertEquals("<i>Tip one</i>\n", rot.invokeM("ChooseContent", file).s);
		assertEquals("<i>Tip one</i>\n<hr>", rot.invokeM("GetAllContent", file).s);
	}
}
