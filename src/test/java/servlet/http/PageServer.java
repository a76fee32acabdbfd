package servlet.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import servlet.http.util.SysInfo;
import webmodule.WebServerModule;

/**
 * Test fixture: the page server in its own JVM and HOME (a copy of the shipped settings, ProxyPort
 * changed), the web server module stand-in in front on loopback serving HOME/www, .asp pages to
 * jaspServlet; stopped with HttpServerControl.
 */
public class PageServer {
	public final int httpPort, proxyPort;
	public final File home, docs;
	public List<String> setCookies;
	WebServerModule front;
	Process server;

	public PageServer(String name, int httpPort, int proxyPort) throws Exception {
		this.httpPort = httpPort;
		this.proxyPort = proxyPort;
		home = Files.createTempDirectory(name).toFile();
		File classes = new File(SysInfo.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		Files.createSymbolicLink(new File(home, "classes").toPath(), classes.toPath());
		File real = new File("home"); // the shipped HOME
		new File(home, "properties").mkdirs();
		for (String f : new String[] { "properties/rules.properties", "properties/servlets.properties",
				"properties/browscap.ini", "properties/cdonts.properties" })
			Files.copy(new File(real, f).toPath(), new File(home, f).toPath());
		docs = new File(home, "www");
		docs.mkdirs();
	}

	public static boolean listening(int port) {
		try {
			new Socket("127.0.0.1", port).close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Writes a page (or any file) under the document root, lines ending in CR LF. */
	public void page(String name, String text) throws Exception {
		File f = new File(docs, name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.replace("\n", "\r\n").getBytes("ISO-8859-1"));
	}

	/** Starts the front and the server JVM; serverSettings are added to server.properties. */
	public void start(String serverSettings, String... jvmOptions) throws Exception {
		String props = new String(Files.readAllBytes(new File("home", "properties/server.properties").toPath()), "ISO-8859-1");
		Files.write(new File(home, "properties/server.properties").toPath(),
				(props.replaceAll("ProxyPort=\\d+", "ProxyPort=" + proxyPort) + "\n" + serverSettings + "\n").getBytes("ISO-8859-1"));
		front = new WebServerModule("127.0.0.1", httpPort, "127.0.0.1", proxyPort, docs);
		front.rules.setProperty("*.asp", "jaspServlet");
		front.start();
		server = java("servlet.http.HttpServer", jvmOptions);
		for (int i = 0; i < 300 && !listening(proxyPort); i++) Thread.sleep(100);
	}

	Process java(String main, String... jvmOptions) throws Exception {
		List<String> cmd = new java.util.ArrayList<String>();
		cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
		cmd.addAll(java.util.Arrays.asList(jvmOptions));
		cmd.add("-cp");
		cmd.add(new File(home, "classes").getPath() + File.pathSeparator + System.getProperty("java.class.path"));
		cmd.add(main);
		return new ProcessBuilder(cmd).directory(home).inheritIO().start();
	}

	/** Stops the server with HttpServerControl (the application ends), then the front. */
	public void stop() throws Exception {
		if (server != null) {
			java("servlet.http.HttpServerControl").waitFor(20, TimeUnit.SECONDS);
			if (!server.waitFor(20, TimeUnit.SECONDS)) server.destroy();
		}
		if (front != null) front.stop();
	}

	/** Gets a page, sending the cookies in jar[0] and keeping those the page sets. */
	public String get(String page, String[] jar) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL("http://127.0.0.1:" + httpPort + page).openConnection();
		con.setReadTimeout(60000);
		con.setInstanceFollowRedirects(false);
		if (jar[0] != null) con.setRequestProperty("Cookie", jar[0]);
		InputStream in = con.getInputStream();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1) b.write(c);
		in.close();
		List<String> set = setCookies = con.getHeaderFields().get("Set-Cookie");
		if (set != null)
			for (String s : set) {
				String pair = s.split(";")[0], name = pair.substring(0, pair.indexOf('=') + 1);
				StringBuilder kept = new StringBuilder();
				if (jar[0] != null)
					for (String k : jar[0].split("; "))
						if (!k.startsWith(name)) kept.append(k).append("; ");
				jar[0] = kept + pair;
			}
		return b.toString("ISO-8859-1").trim();
	}

	/** Gets a page with no cookies and the headers given as name, value pairs. */
	public String fetch(String page, String... headers) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL("http://127.0.0.1:" + httpPort + page).openConnection();
		con.setReadTimeout(60000);
		for (int i = 0; i + 1 < headers.length; i += 2) con.setRequestProperty(headers[i], headers[i + 1]);
		InputStream in = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while (in != null && (c = in.read()) != -1) b.write(c);
		if (in != null) in.close();
		return b.toString("ISO-8859-1").trim();
	}
}
