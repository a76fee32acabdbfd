package HADO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.DriverManager;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import servlet.http.PageServer;

/**
 * Through the page server (its own JVM and HOME, the web server module stand-in in front): a
 * VBScript page uses VALROREX.CONNECTION, RECORDSET and COMMAND on PostgreSQL and on MariaDB
 * (database aspdb, user asp, on loopback), and each vendor's engine through the stand-in driver
 * vendorjdbc.EngineDriver; a database that can't be reached skips its test.
 */
public class AdoPageServerTest {
	static final String POSTGRES = "driver=org.postgresql.Driver;url=jdbc:postgresql://127.0.0.1:5432/aspdb;uid=asp;pwd=asp;";
	static final String MARIADB = "driver=org.mariadb.jdbc.Driver;url=jdbc:mariadb://127.0.0.1:3306/aspdb;uid=asp;pwd=asp;";
	static final String PG_URL = "jdbc:postgresql://127.0.0.1:5432/aspdb", MARIA_URL = "jdbc:mariadb://127.0.0.1:3306/aspdb";
	static final String TABLE = "(id int primary key, name varchar(20), qty int)";
	/** Each engine's product and driver name, the delegate and the table (Oracle's rows keyed by ROWID). */
	static final String[][] ENGINES = {
			{ "Oracle|Oracle JDBC driver|" + PG_URL + "?stringtype=unspecified", "(rowid serial, id int primary key, name varchar(20), qty int)" },
			{ "Microsoft SQL Server|SQL Server driver|" + PG_URL, TABLE }, { "ACCESS|ODBC driver|" + PG_URL, TABLE },
			{ "Informix Dynamic Server|Informix JDBC driver|" + PG_URL, TABLE }, { "Sybase SQL Server|jConnect|" + MARIA_URL, TABLE },
			{ "DBMS:cloudscape|Cloudscape JBMS Embedded JDBC Driver|" + PG_URL, TABLE } };
	static PageServer pages;

	@BeforeClass
	public static void start() throws Exception {
		pages = new PageServer("adohome", 8151, 9151);
		for (String[] db : new String[][] { { "pg", POSTGRES }, { "maria", MARIADB } }) {
			String saved = new File(pages.home, db[0] + ".rs").getPath();
			pages.page(db[0] + ".asp", "<% Set cn = Server.CreateObject(\"VALROREX.CONNECTION\")\n"
					+ "cn.Open \"" + db[1] + "\"\n"
					+ "On Error Resume Next\ncn.Execute \"drop table adopage\"\nOn Error Goto 0\n"
					+ "cn.Execute \"create table adopage (id int primary key, name varchar(20), qty int)\"\n"
					+ "Set rs = Server.CreateObject(\"VALROREX.RECORDSET\")\n"
					+ "rs.Open \"select id, name, qty from adopage\", cn, 3, 3\n"
					+ "names = Array(\"one\", \"two\", \"three\", \"four\")\n"
					+ "For i = 1 To 4\n  rs.AddNew\n  rs.Fields(\"id\").Value = i\n  rs.Fields(\"name\").Value = names(i - 1)\n"
					+ "  rs.Fields(\"qty\").Value = i * 10\n  rs.Update\nNext\n"
					+ "rs.MoveFirst\nrs.Fields(\"qty\").Value = 11\nrs.Update\nrs.MoveLast\nrs.Delete\nrs.Close\n"
					+ "rs.Open \"select id, name, qty from adopage order by id\", cn, 3, 3\n"
					+ "Do While Not rs.EOF\n  Response.Write rs(\"id\") & \",\" & rs(\"name\") & \",\" & rs(\"qty\") & \";\"\n  rs.MoveNext\nLoop\n"
					+ "Response.Write \"|\"\n"
					+ "rs.Filter = \"qty > 15\"\nResponse.Write rs.RecordCount & \";\"\nrs.Filter = \"\"\n"
					+ "rs.Sort = \"qty desc\"\nrs.MoveFirst\nResponse.Write rs(\"id\") & \";\"\n"
					+ "rs.MoveFirst\nrs.Find \"name LIKE 'tw*'\"\nResponse.Write rs(\"name\") & \"|\"\n"
					+ "rs.Save \"" + saved + "\"\nrs.Close\n"
					+ "Set cmd = Server.CreateObject(\"VALROREX.COMMAND\")\nSet cmd.ActiveConnection = cn\n"
					+ "cmd.CommandText = \"select name from adopage where id = ?\"\n"
					+ "cmd.Parameters.Append cmd.CreateParameter(\"id\", 3, 1, 4, 2)\n"
					+ "Set r2 = cmd.Execute\nResponse.Write r2(\"name\") & \"|\"\n"
					+ "cn.Close\n"
					+ "Set off = Server.CreateObject(\"VALROREX.RECORDSET\")\noff.Open \"" + saved + "\"\n"
					+ "off.MoveLast\nResponse.Write off.RecordCount & \";\" & off(\"name\") & \"|\"\n"
					+ "On Error Resume Next\nSet cn = Server.CreateObject(\"VALROREX.CONNECTION\")\ncn.Open \"" + db[1] + "\"\n"
					+ "cn.Errors.Clear\ncn.Execute \"selec nothing\"\n"
					+ "Response.Write (Err.Number <> 0) & \";\" & cn.Errors.Count & \";\" & (Len(cn.Errors(0).Description) > 0) %>");
			pages.page(db[0] + "bad.asp", "<% Set cn = Server.CreateObject(\"VALROREX.CONNECTION\")\ncn.Open \"" + db[1] + "\"\n"
					+ "Response.Write \"before\"\ncn.Execute \"selec nothing\"\nResponse.Write \"after\" %>");
		}
		for (int i = 0; i < ENGINES.length; i++)
			pages.page("engine" + i + ".asp", "<% Set cn = Server.CreateObject(\"VALROREX.CONNECTION\")\n"
					+ "cn.Open \"driver=vendorjdbc.EngineDriver;url={jdbc:engine:" + ENGINES[i][0] + "};uid=asp;pwd=asp;\"\n"
					+ "On Error Resume Next\ncn.Execute \"drop table t24_eng\"\nOn Error Goto 0\n"
					+ "cn.Execute \"create table t24_eng " + ENGINES[i][1] + "\"\n"
					+ "cn.Execute \"insert into t24_eng (id, name, qty) values (1, 'one', 10)\"\n"
					+ "cn.Execute \"insert into t24_eng (id, name, qty) values (2, 'two', 20)\"\n"
					+ "Response.Write cn.Version & \"|\"\nSet rs = Server.CreateObject(\"VALROREX.RECORDSET\")\n"
					+ "rs.Open \"select id, name, qty from t24_eng order by id\", cn, 1, 3\n"
					+ "Response.Write rs(\"name\") & \",\"\nrs.MoveNext\nResponse.Write rs(\"name\") & \"|\"\n"
					+ "rs.Fields(\"qty\").Value = 21\nrs.Update\nrs.AddNew\nrs.Fields(\"id\").Value = 3\n"
					+ "rs.Fields(\"name\").Value = \"three\"\nrs.Fields(\"qty\").Value = 30\nrs.Update\nrs.Close\n"
					+ "Set rs = Server.CreateObject(\"VALROREX.RECORDSET\")\n"
					+ "rs.Open \"select id, name, qty from t24_eng order by id\", cn, 3, 1\na = rs.GetRows\n"
					+ "For r = 0 To UBound(a, 2)\n  Response.Write a(0, r) & \",\" & a(1, r) & \",\" & a(2, r) & \";\"\nNext\ncn.Close %>");
		pages.page("nodriver.asp", "<% Set cn = Server.CreateObject(\"VALROREX.CONNECTION\")\n"
				+ "cn.Open \"driver=no.such.Driver;url=" + PG_URL + ";uid=asp;pwd=asp;\"\nResponse.Write \"opened\" %>");
		pages.start("");
	}

	@AfterClass
	public static void stop() throws Exception {
		pages.stop();
	}

	static void reachable(String url) {
		try {
			DriverManager.getConnection(url, "asp", "asp").close();
		} catch (Exception e) {
			Assume.assumeNoException(e);
		}
	}

	static void runs(String db) throws Exception {
		assertEquals("1,one,11;2,two,20;3,three,30;|2;3;two|two|3;one|True;1;True", pages.fetch("/" + db + ".asp"));
		String bad = pages.fetch("/" + db + "bad.asp");
		assertTrue(bad, bad.startsWith("before") && bad.indexOf("after") == -1 && bad.indexOf("Vbscript Runtime") != -1
				&& bad.indexOf("bad.asp</font><font face=\"Arial\" size=2>,line 4") != -1);
	}

	@Test
	public void postgresThroughAPage() throws Exception {
		reachable("jdbc:postgresql://127.0.0.1:5432/aspdb");
		runs("pg");
	}

	/** Each vendor's engine through the stand-in driver: read two rows, update one, add one, read back. */
	@Test
	public void everyEngineThroughAPage() throws Exception {
		reachable(PG_URL);
		reachable(MARIA_URL);
		for (int i = 0; i < ENGINES.length; i++) {
			String out = pages.fetch("/engine" + i + ".asp");
			assertTrue(out, out.startsWith(ENGINES[i][0].split("\\|")[0] + " on ")
					&& out.endsWith("|one,two|1,one,10;2,two,21;3,three,30;"));
		}
		String bad = pages.fetch("/nodriver.asp");
		assertTrue(bad, bad.contains("error 'ASP 0185 : 4200'") && bad.contains("Not found the Driver")
				&& !bad.contains("opened"));
	}

	@Test
	public void mariaDbThroughAPage() throws Exception {
		reachable("jdbc:mariadb://127.0.0.1:3306/aspdb");
		runs("maria");
	}
}
