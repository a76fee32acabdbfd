package object.installable;

import static org.junit.Assert.assertEquals;

import halc.com.halcwrap;

import java.io.File;
import java.nio.file.Files;

import javax.servlet.http.HttpServletRequest;

import object.buildin.request;
import object.buildin.server;

import org.junit.Test;

import servlet.http.util.SysInfo;

/**
 * MSWC.BrowserType: the capabilities of the requesting browser from the shipped
 * HOME/properties/browscap.ini, a parent section's values under the child's own.
 */
public class BrowserTypeComponentTest {
	@Test
	public void readsCapabilitiesOfUserAgent() throws Exception {
		SysInfo.homePath = new File("home").getAbsolutePath();
		File docs = Files.createTempDirectory("browser").toFile();
		HttpServletRequest http = PageRequest.of(docs, "/page.asp", "User-Agent",
				"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1)");
		server srv = new server(http, null);
		srv.setBuiltInObj(new request(http, null), null, null, null);
		halcwrap browser = (halcwrap) srv.CreateObject("MSWC.BrowserType", null);

		assertEquals("IE", browser.getProp("Browser").s);
		assertEquals("6.0", browser.getProp("version").s);
		assertEquals("WinNT", browser.getProp("platform").s);
		assertEquals(-1, (int) browser.getProp("cookies").d);
		assertEquals(2, browser.getProp("cookies").type);
	}
}
