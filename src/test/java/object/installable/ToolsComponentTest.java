package object.installable;

import static org.junit.Assert.assertEquals;
import unnamed.VariantConverter;
import static org.junit.Assert.assertTrue;

import halc.com.halcwrap;
import halc.datatype.halctype;

import java.io.File;
import java.nio.file.Files;

import object.buildin.server;

import org.junit.Test;

/**
 * MSWC.Tools: FileExists and ProcessForm on files beside the page, Random in 0..32767.
 */
public class ToolsComponentTest {
	static halctype str(String s) {
		return VariantConverter.fromString(s);
	}

	@Test
	public void checksFilesProcessesFormsAndDrawsRandom() throws Exception {
		File docs = Files.createTempDirectory("tools").toFile();
		new File(docs, "site").mkdirs();
		new File(docs, "site/page.asp").createNewFile();
		Files.write(new File(docs, "site/form.tpl").toPath(), "<p>Hi <%%= name %%>!</p>\n".getBytes());
		halcwrap tools = (halcwrap) new server(PageRequest.of(docs, "/site/page.asp"), null)
				.CreateObject("MSWC.Tools", null);

		assertEquals(-1, (int) tools.invokeM("FileExists", str("form.tpl")).d);
		assertEquals(0, (int) tools.invokeM("FileExists", str("none.tpl")).d);
		tools.invokeM("ProcessForm", new halctype[] { str("out.asp"), str("form.tpl") });
		assertEquals("<p>Hi <%= name %>!</p>\n",
				new String(Files.readAllBytes(new File(docs, "site/out.asp").toPath())));
		int r = (int) tools.getProp("Random").d;
		assertTrue(r >= 0 && r <= 32767);
	}
}
