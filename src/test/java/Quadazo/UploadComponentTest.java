package Quadazo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import unnamed.VariantConverter;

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
 * Quadazo.Upload as Server.CreateObject hands it to a page: an uploaded file goes into a
 * PostgreSQL row (toDataBase) and back out to a file (fromDataBase).
 */
public class UploadComponentTest {
	static halctype str(String s) {
		return VariantConverter.fromString(s);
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
		System.setProperty("user.dir", dir.getPath()); // the request is cached there
		try {
			HttpServletRequest http = MultipartPost.request();
			Upload upload = new Upload(); // as Server.CreateObject makes it, past the licence check
			upload.setBuiltInObj(new request(http, null), null, new server(http, null));
			halcwrap up = new BeanObjectWrapper(upload);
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

	/** A binary file (an image) goes into a bytea column, by insert and by update, and comes back byte for byte. */
	@Test
	public void binaryFileGoesIntoDatabaseRowAndBack() throws Exception {
		String url = "jdbc:postgresql://127.0.0.1:5432/aspdb";
		try (Connection c = DriverManager.getConnection(url, "asp", "asp"); Statement st = c.createStatement()) {
			st.execute("drop table if exists upload_blob");
			st.execute("create table upload_blob (id integer primary key, data bytea)");
		}
		String dsn = "driver=org.postgresql.Driver;url=" + url + ";uid=asp;pwd=asp;";
		File dir = Files.createTempDirectory("upload").toFile();
		String cwd = System.getProperty("user.dir");
		System.setProperty("user.dir", dir.getPath());
		try {
			halcwrap up = upload(MultipartPost.request());
			up.invokeM("save", str(dir.getPath()));
			halcwrap file = (halcwrap) up.invokeM("files", str("file1")).obj;
			file.invokeM("toDataBase", new halctype[] { str(dsn), str("insert into upload_blob (id, data) values (7, ?)") });
			((halcwrap) up.invokeM("files", str("file2")).obj).invokeM("toDataBase", new halctype[] { str(dsn), str("insert into upload_blob (id, data) values (8, ?)") });
			file.invokeM("toDataBase", new halctype[] { str(dsn), str("update upload_blob set data = ? where id = 8") });
			File back = new File(dir, "back.bin");
			for (String id : new String[] { "7", "8" }) {
				up.invokeM("fromDataBase", new halctype[] { str(dsn), str("select data from upload_blob where id = " + id), str(back.getPath()) });
				assertArrayEquals(id, MultipartPost.BINARY, Files.readAllBytes(back.toPath()));
			}
		} finally {
			System.setProperty("user.dir", cwd);
		}
	}

	static halcwrap upload(HttpServletRequest http) throws Exception {
		Upload upload = new Upload();
		upload.setBuiltInObj(new request(http, null), null, new server(http, null));
		return new BeanObjectWrapper(upload);
	}

	/** File.Copy to a folder puts the uploaded file there under its own name. */
	@Test
	public void copyPutsFileInFolder() throws Exception {
		File dir = Files.createTempDirectory("upload").toFile();
		File to = new File(dir, "to");
		to.mkdir();
		String cwd = System.getProperty("user.dir");
		System.setProperty("user.dir", dir.getPath());
		try {
			halcwrap up = upload(MultipartPost.request());
			up.invokeM("save", str(dir.getPath()));
			halcwrap file = (halcwrap) up.invokeM("files", str("file2")).obj;
			file.invokeM("copy", str(to.getPath()));
			assertArrayEquals(MultipartPost.TEXT, Files.readAllBytes(new File(to, "notes.txt").toPath()));
		} finally {
			System.setProperty("user.dir", cwd);
		}
	}

	/** A body cut off before its closing boundary: Save returns, with the whole file before the cut saved. */
	@Test(timeout = 30000)
	public void cutBodyStillSaves() throws Exception {
		File dir = Files.createTempDirectory("upload").toFile();
		String cwd = System.getProperty("user.dir");
		System.setProperty("user.dir", dir.getPath());
		try {
			halcwrap up = upload(MultipartPost.request(MultipartPost.cutBody()));
			assertEquals(1, (int) up.invokeM("save", str(dir.getPath())).d);
			assertArrayEquals(MultipartPost.BINARY, Files.readAllBytes(new File(dir, "data.bin").toPath()));
		} finally {
			System.setProperty("user.dir", cwd);
		}
	}
}
