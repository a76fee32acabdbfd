package Quadazo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;

import servlet.http.util.SysInfo;
import webmodule.WebServerModule;

/**
 * Through the page server (its own JVM and HOME, the web server module stand-in in front): a
 * browser's multipart POST with two files and a text field reaches an .asp page that saves it with
 * Server.CreateObject("Quadazo.Upload"), and another that saves it with ZenbeLia.FileUp.
 */
public class UploadPageServerTest {
	static final int HTTP_PORT = 8121, PROXY_PORT = 9121;

	static boolean listening(int port) {
		try {
			new Socket("127.0.0.1", port).close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	static String post(String page) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL("http://127.0.0.1:" + HTTP_PORT + page).openConnection();
		con.setDoOutput(true);
		con.setReadTimeout(30000);
		con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + MultipartPost.BOUNDARY);
		OutputStream out = con.getOutputStream();
		out.write(MultipartPost.body());
		out.close();
		InputStream in = con.getInputStream();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1) b.write(c);
		in.close();
		return b.toString("ISO-8859-1");
	}

	@Test
	public void pagesSaveTheUpload() throws Exception {
		File home = Files.createTempDirectory("uploadhome").toFile();
		File classes = new File(SysInfo.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		Files.createSymbolicLink(new File(home, "classes").toPath(), classes.toPath());
		File real = new File("home"); // the shipped HOME
		new File(home, "properties").mkdirs();
		for (String f : new String[] { "properties/rules.properties", "properties/servlets.properties" })
			Files.copy(new File(real, f).toPath(), new File(home, f).toPath());
		String props = new String(Files.readAllBytes(new File(real, "properties/server.properties").toPath()), "ISO-8859-1");
		Files.write(new File(home, "properties/server.properties").toPath(),
				props.replaceAll("ProxyPort=\\d+", "ProxyPort=" + PROXY_PORT).getBytes("ISO-8859-1"));
		File docs = new File(home, "www"), one = new File(home, "one"), two = new File(home, "two");
		docs.mkdirs();
		one.mkdirs();
		two.mkdirs();
		Files.write(new File(docs, "upload.asp").toPath(), ("<% Set up = Server.CreateObject(\"Quadazo.Upload\")\r\n"
				+ "n = up.Save(\"" + one.getPath() + "\")\r\n"
				+ "Response.Write n & \"|\" & up.Form(\"note\").Value & \"|\" & up.Form(\"none\").Value %>").getBytes());
		Files.write(new File(docs, "fileup.asp").toPath(), ("<% Set up = Server.CreateObject(\"ZenbeLia.FileUp\")\r\n"
				+ "up.Path = \"" + two.getPath() + "\"\r\n"
				+ "up.Save\r\n"
				+ "Response.Write up.UserFileName & \"|\" & up.getItem(\"note\") %>").getBytes());

		WebServerModule front = new WebServerModule("127.0.0.1", HTTP_PORT, "127.0.0.1", PROXY_PORT, docs);
		front.rules.setProperty("*.asp", "jaspServlet");
		front.start();
		Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				new File(home, "classes").getPath() + File.pathSeparator + System.getProperty("java.class.path"),
				"servlet.http.HttpServer").directory(home).inheritIO().start();
		try {
			for (int i = 0; i < 300 && !listening(PROXY_PORT); i++) Thread.sleep(100);
			assertEquals("2|hello world|", post("/upload.asp").trim());
			assertArrayEquals(MultipartPost.BINARY, Files.readAllBytes(new File(one, "data.bin").toPath()));
			assertArrayEquals(MultipartPost.TEXT, Files.readAllBytes(new File(one, "notes.txt").toPath()));
			assertEquals("C:\\docs\\data.bin|hello world", post("/fileup.asp").trim());
			assertArrayEquals(MultipartPost.BINARY, Files.readAllBytes(new File(two, "data.bin").toPath()));
		} finally {
			server.destroy();
			server.waitFor();
			front.stop();
		}
	}
}
