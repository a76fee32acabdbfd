package Quadazo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;

import servlet.http.PageServer;

/**
 * Through the page server (its own JVM and HOME, the web server module stand-in in front): a
 * browser's multipart POST with two files and a text field reaches an .asp page that saves it with
 * Server.CreateObject("Quadazo.Upload"), and another that saves it with ZenbeLia.FileUp.
 */
public class UploadPageServerTest {
	static PageServer pages;

	static String post(String page) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL("http://127.0.0.1:" + pages.httpPort + page).openConnection();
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
		pages = new PageServer("uploadhome", 8121, 9121);
		File home = pages.home;
		File one = new File(home, "one"), two = new File(home, "two");
		one.mkdirs();
		two.mkdirs();
		pages.page("upload.asp", "<% Set up = Server.CreateObject(\"Quadazo.Upload\")\n"
				+ "n = up.Save(\"" + one.getPath() + "\")\n"
				+ "Response.Write n & \"|\" & up.Form(\"note\").Value & \"|\" & up.Form(\"none\").Value %>");
		pages.page("fileup.asp", "<% Set up = Server.CreateObject(\"ZenbeLia.FileUp\")\n"
				+ "up.Path = \"" + two.getPath() + "\"\n"
				+ "up.Save\n"
				+ "Response.Write up.UserFileName & \"|\" & up.getItem(\"note\") %>");

		pages.start("");
		try {
			assertEquals("2|hello world|", post("/upload.asp").trim());
			assertArrayEquals(MultipartPost.BINARY, Files.readAllBytes(new File(one, "data.bin").toPath()));
			assertArrayEquals(MultipartPost.TEXT, Files.readAllBytes(new File(one, "notes.txt").toPath()));
			assertEquals("C:\\docs\\data.bin|hello world", post("/fileup.asp").trim());
			assertArrayEquals(MultipartPost.BINARY, Files.readAllBytes(new File(two, "data.bin").toPath()));
		} finally {
			pages.stop();
		}
	}
}
