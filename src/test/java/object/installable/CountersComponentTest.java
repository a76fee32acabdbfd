package object.installable;

import static org.junit.Assert.assertEquals;
import unnamed.VariantConverter;
import static org.junit.Assert.assertTrue;

import halc.com.halcwrap;
import halc.datatype.halctype;

import java.io.File;
import java.nio.file.Files;

import object.buildin.server;

import org.junit.BeforeClass;
import org.junit.Test;

import servlet.http.util.SysInfo;

/**
 * MSWC.Counters: named counters shared by every page, kept in a file under HOME.
 */
public class CountersComponentTest {
	static File home;

	@BeforeClass
	public static void setHome() throws Exception {
		home = Files.createTempDirectory("counters").toFile();
		SysInfo.homePath = home.getPath();
	}

	static halctype str(String s) {
		return VariantConverter.fromString(s);
	}

	static halctype num(int n) {
		halctype h = new halctype();
		h.type = 4;
		h.d = n;
		return h;
	}

	@Test
	public void setIncrementGetRemoveAndSave() throws Exception {
		halcwrap counters = (halcwrap) new server().CreateObject("MSWC.Counters", null);
		counters.invokeM("Set", new halctype[] { str("visits"), num(41) });
		counters.invokeM("Increment", str("visits"));
		assertEquals(42, (int) counters.invokeM("Get", str("visits")).d);
		counters.invokeM("Increment", str("fresh"));
		assertEquals(1, (int) counters.invokeM("Get", str("fresh")).d);
		counters.invokeM("Remove", str("fresh"));
		assertEquals(0, (int) counters.invokeM("Get", str("fresh")).d);
		// a name with a space counts as well
		counters.invokeM("Increment", str("home page"));
		assertEquals(1, (int) counters.invokeM("Get", str("home page")).d);

		counters.destroy();
		String saved = new String(Files.readAllBytes(new File(home, "counters.txt").toPath()));
		assertTrue(saved, saved.contains("visits  42"));
	}
}
