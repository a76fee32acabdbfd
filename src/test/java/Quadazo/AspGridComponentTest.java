package Quadazo;

import static org.junit.Assert.assertEquals;
import unnamed.VariantConverter;
import static org.junit.Assert.assertTrue;

import halc.com.halcwrap;
import halc.datatype.halctype;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import object.buildin.request;
import object.buildin.response;
import object.buildin.server;

import org.junit.Test;

import servlet.http.AspServletRequest;
import unnamed.BeanObjectWrapper;
import unnamed.HttpResponse;

/**
 * Quadazo.AspGrid as a page drives it: it lists a PostgreSQL table as an HTML table, and the
 * add, edit and delete buttons posted back to the page change the table.
 */
public class AspGridComponentTest {
	static final String URL = "jdbc:postgresql://127.0.0.1:5432/aspdb";

	static halctype str(String s) {
		return VariantConverter.fromString(s);
	}

	/** One request for the page holding the grid, the buttons and fields in its query string. */
	static String page(String query) throws Exception {
		final Hashtable vars = new Hashtable();
		vars.put("REQUEST_METHOD", "GET");
		vars.put("URL", "/grid.asp");
		vars.put("QUERY_STRING", query);
		HttpResponse conn = (HttpResponse) Proxy.newProxyInstance(AspGridComponentTest.class.getClassLoader(),
				new Class[] { HttpResponse.class }, (proxy, method, args) -> method.getName().equals("getHeader") ? vars.get(args[0])
						: method.getName().equals("getBody") ? new byte[0] : null);
		HttpServletRequest http = new AspServletRequest(conn);
		final ByteArrayOutputStream body = new ByteArrayOutputStream();
		final ServletOutputStream out = new ServletOutputStream() {
			public void write(int b) {
				body.write(b);
			}
		};
		HttpServletResponse res = (HttpServletResponse) Proxy.newProxyInstance(AspGridComponentTest.class.getClassLoader(),
				new Class[] { HttpServletResponse.class }, (proxy, method, args) -> method.getName().equals("getOutputStream") ? out : null);
		AspGrid grid = new AspGrid(); // as Server.CreateObject makes it, past the licence check
		grid.setBuiltInObj(new request(http, res), new response(http, res), new server(http, res));
		halcwrap g = new BeanObjectWrapper(grid);
		g.invokeM("connect", new halctype[] { str("org.postgresql.Driver"), str(URL), str("asp"), str("asp") });
		g.setProp("SQL", str("select id, name, qty from grid_item order by id"));
		g.invokeM("Display", (halctype) null);
		g.invokeM("Disconnect", (halctype) null);
		return body.toString();
	}

	static String rows(Statement st) throws Exception {
		StringBuilder sb = new StringBuilder();
		ResultSet rs = st.executeQuery("select id, name, qty from grid_item order by id");
		while (rs.next()) sb.append(rs.getInt(1)).append(' ').append(rs.getString(2)).append(' ').append(rs.getInt(3)).append(';');
		return sb.toString();
	}

	@Test
	public void listsAndChangesTable() throws Exception {
		PrintStream out = System.out; // each grid sends System.out to its error file
		File log = new File("iAspGrid_Error.txt");
		boolean hadLog = log.exists();
		try (Connection c = DriverManager.getConnection(URL, "asp", "asp"); Statement st = c.createStatement()) {
			st.execute("drop table if exists grid_item");
			st.execute("create table grid_item (id serial primary key, name varchar(20), qty integer)");
			st.execute("insert into grid_item (name, qty) values ('apple', 3), ('plum', 8)");

			String html = page("");
			assertTrue(html, html.contains("apple") && html.contains("plum"));

			page("Field1=pear&Field2=5&AspGridInsert1=Insert");
			assertEquals("1 apple 3;2 plum 8;3 pear 5;", rows(st));
			page("ID1=2&Field1=prune&Field2=9&AspGridSave1=Save");
			assertEquals("1 apple 3;2 prune 9;3 pear 5;", rows(st));
			page("ID1=1&AspGridDelete1=Delete");
			assertEquals("2 prune 9;3 pear 5;", rows(st));
		} finally {
			System.setOut(out);
			if (!hadLog) log.delete();
		}
	}
}
