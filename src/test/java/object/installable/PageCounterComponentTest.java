package object.installable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import halc.com.halcwrap;
import halc.datatype.halctype;

import java.io.File;
import java.nio.file.Files;

import object.buildin.server;

import org.junit.Test;

import servlet.http.util.SysInfo;

/**
 * MSWC.PageCounter: hits of the requesting page, read back by page path and kept in a file under
 * HOME.
 */
public class PageCounterComponentTest {
	@Test
	public void countsResetsAndSavesHits() throws Exception {
		File home = Files.createTempDirectory("pagecounter").toFile();
		SysInfo.homePath = home.getPath();
		File docs = Files.createTempDirectory("docs").toFile();
		new File(docs, "counted.asp").createNewFile();
		server srv = new server(PageRequest.of(docs, "/counted.asp"), null);
		halcwrap counter = (halcwrap) srv.CreateObject("MSWC.PageCounter", null);

		counter.getProp("PageHit");
		counter.getProp("PageHit");
		assertEquals(2, (int) counter.getProp("Hits").d);
		halctype page = new halctype();
		page.type = 12;
		page.s = "/counted.asp";
		assertEquals(2, (int) counter.invokeM("Hits", page).d);
		counter.destroy();
		String saved = new String(Files.readAllBytes(new File(home, "hitcnt.cnt").toPath()));
		assertTrue(saved, saved.contains(new File(docs, "counted.asp").getPath() + "  2"));

		counter.getProp("Reset");
		assertEquals(0, (int) counter.invokeM("Hits", page).d);

		// a page never hit has no hits, and a path with a space counts as well
		new File(docs, "my pages").mkdirs();
		new File(docs, "my pages/new.asp").createNewFile();
		halcwrap spaced = (halcwrap) new server(PageRequest.of(docs, "/my pages/new.asp"), null)
				.CreateObject("MSWC.PageCounter", null);
		assertEquals(0, (int) spaced.getProp("Hits").d);
		spaced.getProp("PageHit");
		spaced.getProp("PageHit");
		assertEquals(2, (int) spaced.getProp("Hits").d);
	}
}
