package object.buildin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

import util.hcstr.hcstring;

/**
 * The Server object: CreateObject by ProgID, by Java class name and from a jar, MapPath and the
 * encoders.
 */
public class ServerObjectTest {
	/** A request for /app/page.asp under the document root docs. */
	static HttpServletRequest request(final File docs) {
		return (HttpServletRequest) Proxy.newProxyInstance(ServerObjectTest.class.getClassLoader(),
				new Class[] { HttpServletRequest.class }, (proxy, method, args) -> {
					switch (method.getName()) {
						case "getHeader":
							return "SCRIPT_NAME".equals(args[0]) ? "/app/page.asp" : null;
						case "getRequestURI":
							return "/app/page.asp";
						case "getRealPath":
							return new File(docs, (String) args[0]).getPath();
						default:
							return null;
					}
				});
	}

	/** Its field n is public, but the class that declares it is not, so it cannot be read. */
	static class HiddenBase {
		public int n = 5;
	}

	public static class Hidden extends HiddenBase {
	}

	@Test
	public void everyProgIdIsFoundAtItsOwnIndex() {
		for (int i = 0; i < server.adoProgIds.length; i++)
			assertEquals(server.adoProgIds[i], i, hcstring.findstring(server.adoProgIds, server.adoProgIds[i]));
		for (int i = 0; i < server.mswcProgIds.length; i++)
			assertEquals(server.mswcProgIds[i], i, hcstring.findstring(server.mswcProgIds, server.mswcProgIds[i]));
	}

	@Test
	public void createsProgIdJavaClassAndJarObjects() throws Exception {
		File docs = Files.createTempDirectory("server").toFile();
		new File(docs, "app").mkdirs();
		new File(docs, "app/page.asp").createNewFile();
		server srv = new server(request(docs), null);

		assertEquals("Dictionary", ((halcwrap) srv.CreateObject("scripting.dictionary", null)).getTypeName());
		halcwrap vector = (halcwrap) srv.CreateObject("java.util.Vector", null);
		try {
			vector.getProp("firstElement"); // the method throws on an empty Vector
			fail();
		} catch (halcexcep e) {
			assertEquals(438, e.errorNumber);
		}
		try {
			((halcwrap) srv.CreateObject(Hidden.class.getName(), null)).getProp("n");
			fail();
		} catch (halcexcep e) {
			assertEquals(438, e.errorNumber);
		}

		String entry = "util/enum_/halcenum.class";
		try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(docs, "app/addin.jar")));
				InputStream in = getClass().getClassLoader().getResourceAsStream(entry)) {
			jar.putNextEntry(new JarEntry(entry));
			jar.write(in.readAllBytes());
		}
		halctype name = new halctype();
		name.type = 12;
		name.s = "util.enum_.halcenum";
		assertTrue(srv.CreateObject("addin.jar", new halctype[] { name }) instanceof halcwrap);
		JarInfo info = JarLoader.loadJar(srv.MapPath("addin.jar"));
		assertEquals(1, info.getCount());
		assertEquals("util.enum_.halcenum", info.getName(0));
	}

	@Test
	public void mapsPathsAndEncodes() throws Exception {
		File docs = Files.createTempDirectory("server").toFile();
		new File(docs, "app").mkdirs();
		new File(docs, "app/page.asp").createNewFile();
		server srv = new server(request(docs), null);
		assertEquals(new File(docs, "app/data/x.txt").getPath(), srv.MapPath("data/x.txt"));
		assertEquals(new File(docs, "img").getPath(), srv.MapPath("/img"));
		assertEquals("a&lt;&quot;b&quot;&gt;", srv.HTMLEncode("a<\"b\">"));
		assertEquals("a%2Db%2Ec+d", srv.URLEncode("a-b.c d"));
	}
}
