package connector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;

import servlet.http.util.SysInfo;

/**
 * The console connector tool, run as a user would (its own JVM, answers typed line by line), in a
 * HOME of its own: it writes the module lines into copies of httpd.conf, obj.conf and a Xitami
 * defaults.cfg, the Xitami keys into server.properties and --with-xitami into start-server.sh; a
 * second run leaves one active copy of each line; a directory without httpd.conf is refused.
 */
public class IaspConnectorTest
{
	File home;

	/** A HOME beside the build's: the classes and the shipped module placeholders (bin/) linked
	 *  in, the shipped settings copied. */
	File makeHome() throws Exception
	{
		File h = Files.createTempDirectory("connhome").toFile();
		File classes = new File(SysInfo.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		File link = classes.isDirectory() ? new File(h, "classes") : new File(new File(h, "lib"), classes.getName());
		link.getParentFile().mkdirs();
		Files.createSymbolicLink(link.toPath(), classes.toPath());
		File real = new File(SysInfo.getHomePath());
		new File(h, "properties").mkdirs();
		for (String f : new String[] { "properties/server.properties", "properties/rules.properties", "start-server.sh" })
			Files.copy(new File(real, f).toPath(), new File(h, f).toPath(), StandardCopyOption.REPLACE_EXISTING);
		Files.createSymbolicLink(new File(h, "bin").toPath(), new File(real, "bin").toPath());
		return h;
	}

	File dir(String name, String file, String text) throws Exception
	{
		File d = new File(home, name);
		d.mkdirs();
		if (file != null) Files.write(new File(d, file).toPath(), text.getBytes("ISO-8859-1"));
		return d;
	}

	/** Runs the tool, typing one answer every 400 ms, and returns what it printed. */
	String run(String... answers) throws Exception
	{
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
			classPath(), "connector.iasp_connector").redirectErrorStream(true).start();
		final InputStream in = p.getInputStream();
		final StringBuffer out = new StringBuffer();
		Thread reader = new Thread() {
			public void run() {
				try { int c; while ((c = in.read()) != -1) out.append((char) c); } catch (Exception e) { }
			}
		};
		reader.start();
		OutputStream os = p.getOutputStream();
		try
		{
			for (String a : answers)
			{
				Thread.sleep(400);
				os.write((a + "\n").getBytes());
				os.flush();
			}
			Thread.sleep(1000);
			os.close();
		}
		catch (Exception closedByTool) { }
		for (int i = 0; i < 100 && p.isAlive(); i++) Thread.sleep(100);
		p.destroy();
		reader.join(5000);
		return out.toString();
	}

	String classPath()
	{
		File lib = new File(home, "lib");
		String first = lib.isDirectory() ? lib.listFiles()[0].getPath() : new File(home, "classes").getPath();
		return first + File.pathSeparator + System.getProperty("java.class.path");
	}

	static int count(File f, String linePrefix) throws Exception
	{
		int n = 0;
		for (String line : Files.readAllLines(f.toPath(), java.nio.charset.StandardCharsets.ISO_8859_1))
			if (line.trim().startsWith(linePrefix)) n++;
		return n;
	}

	@Test
	public void consoleToolConfiguresEachServerOnce() throws Exception
	{
		home = makeHome();
		File apache = dir("apache", "httpd.conf", "ServerRoot \"/tmp\"\nPort 80\n");
		File netscape = dir("netscape", "obj.conf", "<Object name=\"default\">\nNameTrans fn=\"document-root\" root=\"/tmp/www\"\n</Object>\n");
		File xitami = dir("xitami", "xitami.cfg", "[Server]\ndefaults=defaults.cfg\n");
		Files.write(new File(xitami, "defaults.cfg").toPath(), "[Lrwp]\n    enabled=1\n    port=81\n    allow-all=1\n".getBytes());
		File props = new File(home, "properties/server.properties");

		// Input ending at the proxy prompts keeps the settings and ends as "N" does.
		assertTrue(run("y", "1", "15", apache.getPath()).indexOf("Configuration successful!") != -1);
		for (int i = 0; i < 2; i++)
		{
			assertTrue(run("y", "1", "15", apache.getPath(), "", "", "", "N").indexOf("Configuration successful!") != -1);
			assertTrue(run("y", "1", "6", netscape.getPath(), "", "", "", "N").indexOf("Configuration successful!") != -1);
			assertTrue(run("y", "1", "16", xitami.getPath(), "", "", "", "N").indexOf("Configuration successful!") != -1);
		}
		File httpd = new File(apache, "httpd.conf");
		assertEquals(1, count(httpd, "LoadModule iasp_module"));
		assertEquals(1, count(httpd, "IaspConfig server \"" + home.getPath()));
		File obj = new File(netscape, "obj.conf");
		assertEquals(1, count(obj, "Init fn=\"iaspinit\""));
		assertEquals(1, count(obj, "NameTrans fn=\"assign-name\" from=\"*.asp\""));
		File defaults = new File(xitami, "defaults.cfg");
		assertEquals(1, count(defaults, "[Alias]"));
		assertEquals(1, count(defaults, "iasp=" + home.getPath()));
		assertEquals(1, count(props, "XitamiHome=" + xitami.getPath()));
		assertEquals(1, count(props, "ProxyPort="));
		assertEquals(1, count(new File(home, "start-server.sh"), "java "));
		assertTrue(new String(Files.readAllBytes(new File(home, "start-server.sh").toPath())).indexOf("servlet.http.HttpServer --with-xitami") != -1);

		File empty = dir("empty", null, null);
		assertTrue(run("y", "1", "15", empty.getPath()).indexOf("httpd.conf\"\n  not found, please try again!") != -1);
	}
}
