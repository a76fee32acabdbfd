package ZenbeLia;

import static org.junit.Assert.assertArrayEquals;
import unnamed.VariantConverter;
import static org.junit.Assert.assertEquals;

import Quadazo.MultipartPost;

import VALROREX.RECORDSET;

import halc.com.halcwrap;
import halc.datatype.halctype;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import object.buildin.request;
import object.buildin.response;
import object.buildin.server;

import org.junit.Test;

import unnamed.BeanObjectWrapper;

/**
 * ZenbeLia.FileUp as Server.CreateObject hands it to a page: a multipart POST with two files and a
 * text field is saved (files on disk equal the bytes sent), the field and file properties read
 * back, files go into database fields and out to the response, and a saved file is sent, each byte for byte.
 */
public class FileUpComponentTest {
	final ByteArrayOutputStream page = new ByteArrayOutputStream();

	static halctype str(String s) {
		return VariantConverter.fromString(s);
	}

	halcwrap fileUp() throws Exception {
		return fileUp(MultipartPost.request());
	}

	halcwrap fileUp(HttpServletRequest http) throws Exception {
		final ServletOutputStream out = new ServletOutputStream() {
			public void write(int b) {
				page.write(b);
			}
		};
		HttpServletResponse res = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { HttpServletResponse.class }, (proxy, method, args) -> method.getName().equals("getOutputStream") ? out : null);
		FileUp up = new FileUp(); // as Server.CreateObject makes it, past the licence check
		up.setBuiltInObj(new request(http, res), new response(http, res), new server(http, res));
		return new BeanObjectWrapper(up);
	}

	@Test
	public void savesFilesFieldsAndBlob() throws Exception {
		String url = "jdbc:mariadb://127.0.0.1:3306/aspdb";
		try (Connection c = DriverManager.getConnection(url, "asp", "asp"); Statement st = c.createStatement()) {
			st.execute("drop table if exists fileup_blob");
			st.execute("create table fileup_blob (id int primary key, data longblob)");
		}
		File dir = Files.createTempDirectory("fileup").toFile();
		String cwd = System.getProperty("user.dir");
		System.setProperty("user.dir", dir.getPath()); // the request is cached there
		try {
			halcwrap up = fileUp();
			up.setProp("Path", str(dir.getPath()));
			up.invokeM("save", (halctype) null);
			assertArrayEquals(MultipartPost.BINARY, Files.readAllBytes(new File(dir, "data.bin").toPath()));
			halcwrap second = (halcwrap) up.invokeM("form", str("file2")).obj;
			second.invokeM("save", (halctype) null);
			assertArrayEquals(MultipartPost.TEXT, Files.readAllBytes(new File(dir, "notes.txt").toPath()));
			assertEquals("hello world", up.invokeM("getItem", str("note")).s);
			assertEquals("hello world", up.invokeM("formEx", str("note")).s);
			assertEquals("", up.invokeM("formEx", str("nothere")).s);
			assertEquals("C:\\docs\\data.bin", up.getProp("UserFileName").s);
			assertEquals("application/octet-stream", up.getProp("ContentType").s);
			assertEquals(3000, (int) up.getProp("TotalBytes").d);

			RECORDSET rs = new RECORDSET();
			rs.Open("select * from fileup_blob", "driver=org.mariadb.jdbc.Driver;url=" + url + ";uid=asp;pwd=asp;", 1L, 3L);
			rs.AddNew();
			rs.Fields("id").setValue("1");
			second.invokeM("saveAsBlob", obj(rs.Fields("data")));
			rs.Update();
			rs.AddNew();
			rs.Fields("id").setValue("2");
			up.invokeM("saveAsBlob", obj(rs.Fields("data")));
			rs.Update();
			rs.MoveFirst();
			up.invokeM("transferBlob", obj(rs.Fields("data")));
			rs.MoveNext();
			up.invokeM("transferBlob", obj(rs.Fields("data")));
			rs.Close();
			up.invokeM("transferFile", str(new File(dir, "data.bin").getPath()));
			// binary content reaches the response byte for byte
			ByteArrayOutputStream sent = new ByteArrayOutputStream();
			sent.write(MultipartPost.TEXT);
			sent.write(MultipartPost.BINARY);
			sent.write(MultipartPost.BINARY);
			assertArrayEquals(sent.toByteArray(), page.toByteArray());
		} finally {
			System.setProperty("user.dir", cwd);
		}
	}

	/** A text field placed before the file input: Save stores the file. */
	@Test
	public void savesFileAfterTextField() throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		MultipartPost.part(body, "Content-Disposition: form-data; name=\"note\"\r\n\r\n", "hello world".getBytes());
		MultipartPost.part(body, "Content-Disposition: form-data; name=\"file1\"; filename=\"data.bin\"\r\n"
				+ "Content-Type: application/octet-stream\r\n\r\n", MultipartPost.BINARY);
		body.write(("--" + MultipartPost.BOUNDARY + "--\r\n").getBytes());
		File dir = Files.createTempDirectory("fileup").toFile();
		String cwd = System.getProperty("user.dir");
		System.setProperty("user.dir", dir.getPath());
		try {
			halcwrap up = fileUp(MultipartPost.request(body.toByteArray()));
			up.setProp("Path", str(dir.getPath()));
			up.invokeM("save", (halctype) null);
			assertArrayEquals(MultipartPost.BINARY, Files.readAllBytes(new File(dir, "data.bin").toPath()));
			assertEquals(0, (int) up.getProp("Error").d);
			assertEquals("data.bin", up.getProp("UserFileName").s);
		} finally {
			System.setProperty("user.dir", cwd);
		}
	}

	/** A body cut off before its closing boundary: Save returns, with the whole file before the cut saved. */
	@Test(timeout = 30000)
	public void cutBodyStillSaves() throws Exception {
		File dir = Files.createTempDirectory("fileup").toFile();
		String cwd = System.getProperty("user.dir");
		System.setProperty("user.dir", dir.getPath());
		try {
			halcwrap up = fileUp(MultipartPost.request(MultipartPost.cutBody()));
			up.setProp("Path", str(dir.getPath()));
			up.invokeM("save", (halctype) null);
			assertArrayEquals(MultipartPost.BINARY, Files.readAllBytes(new File(dir, "data.bin").toPath()));
		} finally {
			System.setProperty("user.dir", cwd);
		}
	}

	static halctype obj(Object o) {
		halctype h = new halctype();
		h.type = 32;
		h.obj = o;
		return h;
	}
}
