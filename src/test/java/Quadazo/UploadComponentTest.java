package Quadazo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import halc.com.halcwrap;
import halc.datatype.halctype;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import javax.servlet.http.HttpServletRequest;

import object.buildin.request;
import object.buildin.server;

import unnamed.BeanObjectWrapper;

import org.junit.Test;

/**
 * Quadazo.Upload as Server.CreateObject hands it to a page: a multipart POST with two files and a
 * text field is saved, the files on disk equal the bytes sent, the field reads back.
 */
public class UploadComponentTest {
	static halctype str(String s) {
		halctype h = new halctype();
		h.type = 12;
		h.s = s;
		return h;
	}

	static halcwrap upload(File dir) throws Exception {
		HttpServletRequest http = MultipartPost.request();
		Upload upload = new Upload(); // as Server.CreateObject makes it, past the licence check
		upload.setBuiltInObj(new request(http, null), null, new server(http, null));
		return new BeanObjectWrapper(upload);
	}

	@Test
	public void savesFilesAndReadsField() throws Exception {
		File dir = Files.createTempDirectory("upload").toFile();
		String cwd = System.getProperty("user.dir");
		System.setProperty("user.dir", dir.getPath()); // the request is cached there
		try {
			halcwrap up = upload(dir);
			assertEquals(2, (int) up.invokeM("save", str(dir.getPath())).d);
			assertArrayEquals(MultipartPost.BINARY, Files.readAllBytes(new File(dir, "data.bin").toPath()));
			assertArrayEquals(MultipartPost.TEXT, Files.readAllBytes(new File(dir, "notes.txt").toPath()));
			halcwrap note = (halcwrap) up.invokeM("form", str("note")).obj;
			assertEquals("hello world", note.getProp("Value").s);
			halcwrap missing = (halcwrap) up.invokeM("form", str("nothere")).obj;
			assertEquals("", missing.getProp("Value").s);
		} finally {
			System.setProperty("user.dir", cwd);
		}
	}

	@Test
	public void fileGoesIntoDatabaseRowAndBack() throws Exception {
		String url = "jdbc:postgresql://127.0.0.1:5432/aspdb";
		try (Connection c = DriverManager.getConnection(url, "asp", "asp"); Statement st = c.createStatement()) {
			st.execute("drop table if exists upload_file");
			st.execute("create table upload_file (id integer primary key, data text)");
		}
		String dsn = "driver=org.postgresql.Driver;url=" + url + ";uid=asp;pwd=asp;";
		File dir = Files.createTempDirectory("upload").toFile();
		String cwd = System.getProperty("user.dir");
		System.setProperty("user.dir", dir.getPath());
		try {
			halcwrap up = upload(dir);
			up.invokeM("save", str(dir.getPath()));
			halcwrap file = (halcwrap) up.invokeM("files", str("file2")).obj;
			file.invokeM("toDataBase", new halctype[] { str(dsn), str("insert into upload_file (id, data) values (7, ?)") });
			File back = new File(dir, "back.txt");
			up.invokeM("fromDataBase", new halctype[] { str(dsn), str("select data from upload_file where id = 7"), str(back.getPath()) });
			assertArrayEquals(MultipartPost.TEXT, Files.readAllBytes(back.toPath()));
		} finally {
			System.setProperty("user.dir", cwd);
		}
	}
}
