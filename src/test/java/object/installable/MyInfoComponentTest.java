package object.installable;

import static org.junit.Assert.assertEquals;
import unnamed.VariantConverter;
import static org.junit.Assert.assertTrue;

import halc.com.halccollection;
import halc.com.halcwrap;
import halc.datatype.halctype;

import java.io.File;
import java.nio.file.Files;

import object.buildin.server;

import org.junit.Test;

import servlet.http.util.SysInfo;

import util.enum_.halcenum;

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

		// an unset name reads as empty, and enumerating lists every stored entry
		assertEquals(1, info.getProp("NeverSet").type);
		assertEquals(1, info.invokeM("NeverSet", str("1")).type);

		halccollection all = (halccollection) info;
		StringBuilder listed = new StringBuilder();
		for (halcenum e = all.newEnum(); e.hasMoreElement(); e.moveNext())
			listed.append(e.getItem().s).append('|');
		StringBuilder stored = new StringBuilder();
		for (int i = 0; i < myinfo.xmlLines.size(); i++)
			stored.append(all.getItem(VariantConverter.fromNumber(i, (byte) 4)).s).append('|');
		assertEquals(stored.toString(), listed.toString());

		// an indexed entry keeps the case it was given
		halctype one = VariantConverter.fromNumber(1, (byte) 4);
		info.setProp("Link", new halctype[] { one, str("Home Page") });
		assertEquals("Home Page", info.invokeM("Link", one).s);
	}
}
