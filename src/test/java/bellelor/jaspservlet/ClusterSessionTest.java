package bellelor.jaspservlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import admin.App;
import servlet.http.util.SysInfo;
import webmodule.WebServerModule;

/**
 * Two page servers, each in its own JVM and HOME with ClusterEnable=true and the cluster servlet
 * (DistributivejaspServlet) on *.asp, behind the load balancer; the shared table lives in MariaDB,
 * whose driver reports "MySQL" so that the store picks its MySQL table. A value stored through one
 * back end is read through the other.
 */
public class ClusterSessionTest
{
	static final int LB_PORT = 8170, FRONT_A = 8171, FRONT_B = 8172, PROXY_A = 9171, PROXY_B = 9172;
	static final String DB = "DatabaseDriver=org.mariadb.jdbc.Driver\nDatabaseURL=jdbc:mariadb://127.0.0.1:3306/aspdb?useMysqlMetadata=true\n"
		+ "DatabaseUSER=asp\nDatabasePASS=asp\n";

	static File home(String name) throws Exception
	{
		File home = Files.createTempDirectory(name).toFile();
		Files.createSymbolicLink(new File(home, "classes").toPath(),
			new File(SysInfo.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toPath());
		new File(home, "properties").mkdirs();
		return home;
	}

	static void write(File f, String s) throws Exception
	{
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), s.getBytes("ISO-8859-1"));
	}

	static Process java(File home, String main) throws Exception
	{
		return new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
			new File(home, "classes").getPath() + File.pathSeparator + System.getProperty("java.class.path"), main)
			.inheritIO().start();
	}

	static File pageServer(String label, int proxyPort) throws Exception
	{
		File home = home("cluster" + label), real = new File(SysInfo.getHomePath());
		Files.copy(new File(real, "properties/servlets.properties").toPath(), new File(home, "properties/servlets.properties").toPath());
		write(new File(home, "properties/rules.properties"), "*.asp=DistributivejaspServlet\n");
		String props = new String(Files.readAllBytes(new File(real, "properties/server.properties").toPath()), "ISO-8859-1");
		write(new File(home, "properties/server.properties"), props.replaceAll("(?m)^ProxyPort=.*$", "ProxyPort=" + proxyPort)
			.replaceAll("(?m)^ClusterEnable=.*$", "ClusterEnable=true") + DB);
		write(new File(home, "www/set.asp"), label + ":<% Application(\"shared\") = \"from " + label + "\" %>");
		write(new File(home, "www/get.asp"), label + ":<%= Application(\"shared\") %>");
		return home;
	}

	static void waitFor(int port) throws Exception
	{
		for (int i = 0; i < 300; i++)
		{
			try { new Socket("127.0.0.1", port).close(); return; } catch (Exception e) { Thread.sleep(100); }
		}
	}

	static String get(String url) throws Exception
	{
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setReadTimeout(30000);
		InputStream in = c.getInputStream();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int n;
		while ((n = in.read()) != -1) b.write(n);
		in.close();
		return b.toString("ISO-8859-1");
	}

	/** A back end that opens the shared table after values were stored there numbers its new values after them. */
	@Test
	public void storeOpenedLaterAddsAfterStoredValues() throws Exception
	{
		Object[] db = { "org.mariadb.jdbc.Driver", "jdbc:mariadb://127.0.0.1:3306/aspdb?useMysqlMetadata=true", "asp", "asp", "AppOrder" };
		App first = new App(), later = new App();
		first.open_Table(db);
		first.empty_Table();
		first.addVal("a", "1");
		first.addVal("b", "2");
		first.addVal("c", "3");
		later.open_Table(db);
		try
		{
			assertEquals(true, later.addVal("d", "4"));
			assertEquals("D", later.getItemKey(4));
			assertEquals("4", later.getItem(4));
		}
		finally
		{
			later.connection.close();
			first.close_Table();
		}
	}

	@Test
	public void valueSetThroughOneBackEndIsReadThroughTheOther() throws Exception
	{
		File a = pageServer("A", PROXY_A), b = pageServer("B", PROXY_B), lb = home("balancer");
		write(new File(lb, "properties/loadbalance.properties"), "LoadBalanceServerHost=127.0.0.1\nLoadBalanceServerProxyPort=" + LB_PORT
			+ "\niaspserver1=127.0.0.1:" + FRONT_A + "\niaspserver2=127.0.0.1:" + FRONT_B + "\n" + DB);
		Properties rules = new Properties();
		rules.setProperty("*.asp", "DistributivejaspServlet");
		WebServerModule frontA = new WebServerModule("127.0.0.1", FRONT_A, "127.0.0.1", PROXY_A, new File(a, "www"));
		WebServerModule frontB = new WebServerModule("127.0.0.1", FRONT_B, "127.0.0.1", PROXY_B, new File(b, "www"));
		frontA.rules = rules;
		frontB.rules = rules;
		frontA.start();
		frontB.start();
		Process serverA = java(a, "servlet.http.HttpServer"), serverB = java(b, "servlet.http.HttpServer");
		Process balancer = java(lb, "Distributive.LoadBalanceServer");
		try
		{
			waitFor(PROXY_A);
			waitFor(PROXY_B);
			waitFor(LB_PORT);
			String set = get("http://127.0.0.1:" + LB_PORT + "/set.asp");
			String read = get("http://127.0.0.1:" + LB_PORT + "/get.asp");
			String setOn = set.substring(0, 1);
			assertNotEquals(setOn, read.substring(0, 1));
			assertEquals(read.substring(0, 1) + ":from " + setOn, read);
		}
		finally
		{
			balancer.destroy();
			java(a, "servlet.http.HttpServerControl").waitFor(20, TimeUnit.SECONDS);
			java(b, "servlet.http.HttpServerControl").waitFor(20, TimeUnit.SECONDS);
			if (!serverA.waitFor(20, TimeUnit.SECONDS)) serverA.destroy();
			if (!serverB.waitFor(20, TimeUnit.SECONDS)) serverB.destroy();
			frontA.stop();
			frontB.stop();
		}
	}
}
