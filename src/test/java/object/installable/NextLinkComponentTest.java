package object.installable;

import static org.junit.Assert.assertEquals;
import unnamed.VariantConverter;

import halc.com.halcwrap;
import halc.datatype.halctype;

import java.io.File;
import java.nio.file.Files;

import object.buildin.server;

import org.junit.Test;

/**
 * MSWC.NextLink: a link list file read relative to the requesting page, and the page's place in
 * it.
 */
public class NextLinkComponentTest {
	static halctype str(String s) {
		return VariantConverter.fromString(s);
	}

	@Test
	public void readsListAroundCurrentPage() throws Exception {
		File docs = Files.createTempDirectory("nextlink").toFile();
		File pages = new File(docs, "pages");
		pages.mkdirs();
		new File(pages, "two.asp").createNewFile();
		Files.write(new File(pages, "links.txt").toPath(),
				"one.asp\tPage One\ntwo.asp\tPage Two\n\nthree.asp Page Three\n".getBytes());

		server srv = new server(PageRequest.of(docs, "/pages/two.asp"), null);
		halcwrap next = (halcwrap) srv.CreateObject("MSWC.NextLink", null);
		assertEquals(3, (int) next.invokeM("GetListCount", str("links.txt")).d);
		assertEquals(2, (int) next.invokeM("GetListIndex", str("links.txt")).d);
		assertEquals("three.asp", next.invokeM("GetNextURL", str("links.txt")).s);
		assertEquals("Page Three", next.invokeM("GetNextDescription", str("links.txt")).s);
		assertEquals("one.asp", next.invokeM("GetPreviousURL", str("links.txt")).s);
		halctype n = new halctype();
		n.type = 4;
		n.d = 1;
		assertEquals("Page One", next.invokeM("GetNthDescription", new halctype[] { str("links.txt"), n }).s);
	}
}
