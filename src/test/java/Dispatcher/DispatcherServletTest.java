package Dispatcher;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import servlet.http.util.SysInfo;
import webmodule.WebServerModule;

/**
 * With the rule *.asp=DispatcherServlet, a page server in its own JVM and HOME hands an .asp
 * page to the dispatcher, which runs it through the interpreter servlet (jaspServlet).
 */
public class DispatcherServletTest
{
	static final int PROXY_PORT = 9096, FRONT_PORT = 8096;

	static Process java(File home, String... args) throws Exception
	{
		String[] cmd = new String[args.length + 3];
		cmd[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
		cmd[1] = "-cp";
		cmd[2] = new File(home, "classes").getPath() + File.pathSeparator + System.getProperty("java.class.path");
		System.arraycopy(args, 0, cmd, 3, args.length);
		return new ProcessBuilder(cmd).inheritIO().start();
	}

	static boolean listening(int port)
	{
		try { new Socket("127.0.0.1", port).close(); return true; } catch (Exception e) { return false; }
	}

	@Test
	public void aspPageRunsThroughInterpreter() throws Exception
	{
		File home = Files.createTempDirectory("disphome").toFile();
		Files.createSymbolicLink(new File(home, "classes").toPath(),
			new File(SysInfo.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toPath());
		File real = new File(SysInfo.getHomePath());
		new File(home, "properties").mkdirs();
		Files.copy(new File(real, "properties/servlets.properties").toPath(), new File(home, "properties/servlets.properties").toPath());
		Files.write(new File(home, "properties/rules.properties").toPath(), "*.asp=DispatcherServlet\n".getBytes());
		String props = new String(Files.readAllBytes(new File(real, "properties/server.properties").toPath()), "ISO-8859-1");
		Files.write(new File(home, "properties/server.properties").toPath(),
			props.replaceAll("(?m)^ProxyPort=.*$", "ProxyPort=" + PROXY_PORT).getBytes("ISO-8859-1"));
		File docs = new File(home, "www");
		docs.mkdirs();
		Files.write(new File(docs, "hello.asp").toPath(), "<html><% Response.Write(\"Hello \" & (1+2)) %></html>".getBytes());

		WebServerModule front = new WebServerModule("127.0.0.1", FRONT_PORT, "127.0.0.1", PROXY_PORT, docs);
		front.rules = new Properties();
		front.rules.setProperty("*.asp", "DispatcherServlet");
		front.start();
		Process server = java(home, "servlet.http.HttpServer");
		try
		{
			for (int i = 0; i < 300 && !listening(PROXY_PORT); i++) Thread.sleep(100);
			URLConnection con = new URL("http://127.0.0.1:" + FRONT_PORT + "/hello.asp").openConnection();
			con.setReadTimeout(30000);
			InputStream in = con.getInputStream();
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			int c;
			while ((c = in.read()) != -1) b.write(c);
			in.close();
			assertTrue(b.toString("ISO-8859-1"), b.toString("ISO-8859-1").indexOf("<html>Hello 3</html>") != -1);
		}
		finally
		{
			java(home, "servlet.http.HttpServerControl").waitFor(20, TimeUnit.SECONDS);
			if (!server.waitFor(20, TimeUnit.SECONDS)) server.destroy();
			front.stop();
		}
	}
}
