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

import servlet.http.util.SysInfo;

/**
 * MSWC.MyInfo: site settings that every page shares, written to HOME/myinfo.xml.
 */
public class MyInfoComponentTest {
	static halctype str(String s) {
		return VariantConverter.fromString(s);
	}

	@Test
	public void storesReadsAndSavesUnderHome() throws Throwable {
		File home = Files.createTempDirectory("myinfo").toFile();
		SysInfo.homePath = home.getPath();
		halcwrap info = (halcwrap) new server().CreateObject("MSWC.MyInfo", null);
		info.setProp("PersonalName", str("Ann Lee"));
		info.setProp("CommunityMember", str("True"));
		assertEquals("Ann Lee", info.getProp("personalname").s);
		assertEquals("-1", info.getProp("CommunityMember").s);

		info.getClass().getMethod("finalize").invoke(info);
		String saved = new String(Files.readAllBytes(new File(home, "myinfo.xml").toPath()));
		assertTrue(saved, saved.contains("<PersonalName>Ann Lee</>"));
	}
}
