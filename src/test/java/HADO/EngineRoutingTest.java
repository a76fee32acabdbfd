package HADO;

import static HADO.AdoJobs.ids;
import static org.junit.Assert.*;

import MiriRix.ADOException;
import MiriRix.ADORecordset;
import VALROREX.CONNECTION;
import VALROREX.RECORDSET;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import org.junit.Assume;
import org.junit.Test;

/**
 * Each database engine reached through the page's CONNECTION (which hands itself in as the
 * licence check) and RECORDSET, on MariaDB or PostgreSQL behind the stand-in
 * vendorjdbc.EngineDriver, which reports the product name the routing reads. Informix's catalog queries (systables, sysindexes) fail on the
 * delegate, and the engine takes its path for a table without a unique index.
 */
public class EngineRoutingTest {
    static final String PG = "jdbc:postgresql://127.0.0.1:5432/aspdb";
    static final String MARIA = "jdbc:mariadb://127.0.0.1:3306/aspdb";

    static Connection plain(String url) throws Exception {
        try {
            return DriverManager.getConnection(url, "asp", "asp");
        } catch (Exception e) {
            Assume.assumeNoException(e);
            return null;
        }
    }

    static final String TABLE = "create table engjob (id int primary key, name varchar(20), qty int)";

    void run(String product, String driverName, String url, Class<?> engine) throws Exception {
        run(product, driverName, url, engine, TABLE);
    }

    /** Opens a keyset recordset on the engine, moves, updates one row and adds one. */
    void run(String product, String driverName, String url, Class<?> engine, String table) throws Exception {
        CONNECTION conn = routed(url, table, engine(product, driverName, url));
        RECORDSET page = new RECORDSET();
        page.Open("select id, name, qty from engjob order by id", conn, 1, 3);
        ADORecordset rs = page.recordset;
        assertEquals(engine, rs.getClass());
        // CONNECTION.check let the engine through: the program runs unlicensed (count not negative)
        assertTrue(unnamed.AspPageParser.countManager.getCount() >= 0);
        rs.MoveLast();
        assertEquals("3", String.valueOf(rs.getFields().Item("id").getValue()));
        rs.MoveFirst();
        rs.MoveNext();
        rs.getFields().Item("qty").setValue("21");
        rs.Update();
        rs.AddNew();
        rs.getFields().Item("id").setValue("4");
        rs.getFields().Item("name").setValue("four");
        rs.getFields().Item("qty").setValue("40");
        rs.Update();
        page.Close();
        conn.Close();
        try (Connection db = plain(url); Statement st = db.createStatement();
                ResultSet r = st.executeQuery("select id, qty from engjob order by id")) {
            StringBuilder sb = new StringBuilder();
            while (r.next()) sb.append(r.getInt(1)).append('=').append(r.getInt(2)).append(' ');
            assertEquals("1=10 2=21 3=30 4=40", sb.toString().trim());
        }
    }

    /** The connection string that routes to the engine of the given product and driver name, over the database at url. */
    static String engine(String product, String driverName, String url) {
        return "driver=vendorjdbc.EngineDriver;url={jdbc:engine:" + product + "|" + driverName + "|" + url + "};uid=asp;pwd=asp;";
    }

    static final String SQL_SERVER = engine("Microsoft SQL Server", "SQL Server driver", PG);
    static final String MYSQL = engine("MySQL", "MySQL Connector/J", MARIA);

    /** Lays out engjob at url: the given table, rows 1, 2, 3, then the given statements. */
    static void fill(String url, String table, String... sql) throws Exception {
        try (Connection db = plain(url); Statement st = db.createStatement()) {
            try { st.execute("drop table engjob"); } catch (Exception e) { }
            st.execute(table);
            st.execute("insert into engjob (id, name, qty) values (1, 'one', 10), (2, 'two', 20), (3, 'three', 30)");
            for (String s : sql) st.execute(s);
        }
    }

    /** Lays out engjob at url as fill does and opens a CONNECTION with the given connection string. */
    static CONNECTION routed(String url, String table, String connection, String... sql) throws Exception {
        fill(url, table, sql);
        CONNECTION conn = new CONNECTION();
        conn.Open(connection);
        return conn;
    }

    static String rows(String url, String sql) throws Exception {
        try (Connection db = plain(url); Statement st = db.createStatement(); ResultSet r = st.executeQuery(sql)) {
            StringBuilder sb = new StringBuilder();
            while (r.next()) sb.append(r.getString(1)).append('=').append(r.getString(2)).append(' ');
            return sb.toString().trim();
        }
    }

    @Test public void sqlServerDynamicCursorMovesBackAndRereadsTheLastRow() throws Exception {
        fill(PG, TABLE);
        HADO.ADOSQLSvr.SQLSvrRecordset rs = new HADO.ADOSQLSvr.SQLSvrRecordset();
        rs.Open("select id, name, qty from engjob order by id", SQL_SERVER, 2L, 3L);
        rs.MoveLast();
        rs.Move(-1);
        assertEquals("2", String.valueOf(rs.getFields().Item("id").getValue()));
        rs.Close();
        rs = new HADO.ADOSQLSvr.SQLSvrRecordset();
        rs.Open("select id, qty from engjob where id = 2", SQL_SERVER, 2L, 3L);
        sql(PG, "update engjob set qty = 22 where id = 2");
        rs.MoveLast();
        assertEquals("22", String.valueOf(rs.getFields().Item("qty").getValue()));
        rs.Close();
    }

    @Test public void sqlServerFindsBackwardUntilTheFirstRow() throws Exception {
        fill(PG, TABLE);
        HADO.ADOSQLSvr.SQLSvrRecordset rs = new HADO.ADOSQLSvr.SQLSvrRecordset();
        rs.Open("select id, name, qty from engjob order by id", SQL_SERVER, 3L, 3L);
        rs.MoveLast();
        rs.Find("name = 'four'", 0, -1);
        assertTrue(rs.getBof());
        rs.Close();
    }

    @Test public void sqlServerKeysetSkipsARowDeletedOnTheServer() throws Exception {
        fill(PG, TABLE);
        HADO.ADOSQLSvr.SQLSvrRecordset rs = new HADO.ADOSQLSvr.SQLSvrRecordset();
        rs.Open("select id, name, qty from engjob order by id", SQL_SERVER, 1L, 3L);
        sql(PG, "delete from engjob where id = 2");
        rs.MoveNext();
        assertEquals("3", String.valueOf(rs.getFields().Item("id").getValue()));
        rs.Close();
    }

    @Test public void sqlServerClientCursorKeepsAnAddedRowAndClosesItsOwnConnection() throws Exception {
        fill(PG, TABLE);
        HADO.ADOSQLSvr.SQLSvrRecordset rs = new HADO.ADOSQLSvr.SQLSvrRecordset();
        rs.setCursorLocation(3);
        rs.Open("select id, name, qty from engjob order by id", SQL_SERVER, 1L, 3L);
        rs.AddNew();
        rs.getFields().Item("id").setValue("4");
        rs.getFields().Item("name").setValue("four");
        rs.getFields().Item("qty").setValue("40");
        rs.Update();
        assertEquals(4, rs.getRecordCount());
        HConnection own = rs.connection;
        rs.Close();
        assertNull(own.connection);
        assertEquals("1=10 2=20 3=30 4=40", rows(PG, "select id, qty from engjob order by id"));
    }

    @Test public void mysqlCloseClosesItsOwnConnection() throws Exception {
        fill(MARIA, TABLE);
        HADO.ADOMysql.MysqlRecordset rs = new HADO.ADOMysql.MysqlRecordset();
        rs.Open("select id from engjob", MYSQL, 0L, 1L);
        HConnection own = rs.connection;
        rs.Close();
        assertNull(own.connection);
    }

    @Test public void sqlServerBooleanFieldTakesANumber() throws Exception {
        try (Connection db = plain(PG); Statement st = db.createStatement()) {
            try { st.execute("drop table engbit"); } catch (Exception e) { }
            st.execute("create table engbit (id int primary key, flag boolean)");
            st.execute("insert into engbit values (1, true)");
        }
        HADO.ADOSQLSvr.SQLSvrRecordset rs = new HADO.ADOSQLSvr.SQLSvrRecordset();
        rs.Open("select id, flag from engbit", SQL_SERVER, 1L, 3L);
        rs.getFields().Item("flag").setValue(Integer.valueOf(0));
        assertEquals("0", rs.getFields().Item("flag").getValue());
        rs.Update();
        assertEquals("0", rs.getFields().Item("flag").getOriginalValue());
        rs.Close();
        assertEquals("1=f", rows(PG, "select id, flag from engbit"));
    }

    @Test public void sqlServerReadsTwelveHourTimesAndLikeWildcards() throws Exception {
        assertEquals("2020-01-05 00:30:00.0", HADO.ADOSQLSvr.SQLSvrTools.parseTimestamp("5-Jan-2020 12:30:00 AM").toString());
        assertEquals("2020-01-05 12:30:00.0", HADO.ADOSQLSvr.SQLSvrTools.parseTimestamp("5-Jan-2020 12:30:00 PM").toString());
        assertEquals("2020-01-05 00:30:00.0", HADO.ADOSQLSvr.SQLSvrTools.parseTimestamp("5-Jan-2020 0:30:00").toString());
        assertEquals("2020-01-05 15:00:00.0", HADO.ADOSQLSvr.SQLSvrTools.parseTimestamp("5-Jan-2020 3 PM").toString());
        assertEquals("1/5/2020 12:30:00 PM", HADO.ADOSQLSvr.SQLSvrTools.formatDisplayDate(java.sql.Timestamp.valueOf("2020-01-05 12:30:00")));
        fill(PG, TABLE);
        HADO.ADOSQLSvr.SQLSvrRecordset rs = new HADO.ADOSQLSvr.SQLSvrRecordset();
        rs.Open("select id, name, qty from engjob", SQL_SERVER, 3L, 3L);
        assertEquals("qty LIKE '2%'", HADO.ADOSQLSvr.SQLSvrTools.buildWhereClause("qty LIKE 2*", rs.fields).trim());
        rs.Close();
    }

    static String sybase(String sql, long lockType, Edit edit) throws Exception {
        CONNECTION conn = new CONNECTION();
        conn.Open("driver=vendorjdbc.EngineDriver;url={jdbc:engine:Sybase SQL Server|jConnect|" + MARIA + "};uid=asp;pwd=asp;");
        RECORDSET page = new RECORDSET();
        page.Open(sql, conn, 1, lockType);
        String seen = edit.run(page.recordset);
        page.Close();
        conn.Close();
        return seen;
    }

    interface Edit { String run(ADORecordset rs) throws Exception; }

    @Test public void sybaseUpdatesAChangedKeyThroughAnAliasAfterASpace() throws Exception {
        fill(MARIA, TABLE);
        sybase("select name nm, id, qty from engjob order by id", 3, rs -> {
            rs.getFields().Item("id").setValue("5");
            rs.Update();
            rs.getFields().Item("qty").setValue("55");
            rs.Update();
            return null;
        });
        assertEquals("2=20 3=30 5=55", rows(MARIA, "select id, qty from engjob order by id"));
    }

    /** The key binds by its column's type, not by its position: a text key in the third column. */
    @Test public void sybaseUpdatesAndDeletesByATextKeyInTheThirdColumn() throws Exception {
        fill(MARIA, "create table engjob (id int, name varchar(20) primary key, qty int)");
        sybase("select qty, id, name from engjob order by id", 3, rs -> {
            rs.MoveNext();
            rs.getFields().Item("qty").setValue("21");
            rs.Update();
            rs.MoveFirst();
            rs.Delete();
            return null;
        });
        assertEquals("2=21 3=30", rows(MARIA, "select id, qty from engjob order by id"));
    }

    /** A dynamic cursor keys rows by every column: after an insert the new row's keys come from their positions. */
    @Test public void sybaseInsertsThroughADynamicCursor() throws Exception {
        fill(MARIA, TABLE);
        CONNECTION conn = new CONNECTION();
        conn.Open(engine("Sybase SQL Server", "jConnect", MARIA));
        RECORDSET page = new RECORDSET();
        page.Open("select id, name, qty from engjob", conn, 2, 3);
        page.recordset.AddNew();
        page.recordset.getFields().Item("id").setValue("4");
        page.recordset.getFields().Item("qty").setValue("40");
        page.recordset.Update();
        page.Close();
        conn.Close();
        assertEquals("1=10 2=20 3=30 4=40", rows(MARIA, "select id, qty from engjob order by id"));
    }

    /** A table without a key is keyed by all its columns, read from their positions. */
    @Test public void sybaseUpdatesARowOfATableWithoutAKey() throws Exception {
        fill(MARIA, "create table engjob (id int, name varchar(20), qty int)");
        sybase("select id, name, qty from engjob order by id", 3, rs -> {
            rs.MoveNext();
            rs.getFields().Item("qty").setValue("21");
            rs.Update();
            return null;
        });
        assertEquals("1=10 2=21 3=30", rows(MARIA, "select id, qty from engjob order by id"));
    }

    @Test public void sybaseSortsADateColumnHoldingANull() throws Exception {
        try (Connection db = plain(MARIA); Statement st = db.createStatement()) {
            try { st.execute("drop table engjob"); } catch (Exception e) { }
            st.execute("create table engjob (id int primary key, d datetime)");
            st.execute("insert into engjob values (1, '2020-01-02 00:00:00'), (2, null), (3, '2020-01-01 00:00:00')");
        }
        assertEquals("2 3 1", sybase("select id, d from engjob", 3, rs -> {
            rs.setSort("d");
            return ids(rs);
        }));
    }

    @Test public void sybaseCancelBatchPutsADeletedRowBack() throws Exception {
        fill(MARIA, TABLE);
        String back = sybase("select id, name, qty from engjob order by id", 4, rs -> {
            rs.MoveNext();
            rs.Delete();
            rs.CancelBatch();
            StringBuilder sb = new StringBuilder();
            rs.MoveLast();
            for (int i = 0; i < 4 && !rs.getBof(); i++) {
                sb.append(rs.getFields().Item("id").getValue()).append(' ');
                rs.MovePrevious();
            }
            return sb.toString().trim();
        });
        assertEquals("3 2 1", back);
    }

    @Test public void sybaseStoresTwelveAmAsMidnight() throws Exception {
        fill(MARIA, TABLE, "alter table engjob add d datetime");
        sybase("select id, d from engjob order by id", 3, rs -> {
            rs.getFields().Item("d").setValue("1/5/2020 12:30:00 AM");
            rs.Update();
            return null;
        });
        assertEquals("1=2020-01-05 00:30:00", rows(MARIA, "select id, d from engjob where id = 1"));
    }

    @Test public void sybaseGetRowsOnADynamicCursorKeepsEachRow() throws Exception {
        CONNECTION conn = routed(MARIA, TABLE, engine("Sybase SQL Server", "jConnect", MARIA));
        RECORDSET page = new RECORDSET();
        page.Open("select id, qty from engjob order by id", conn, 2, 1);
        Object[][] a = (Object[][]) page.recordset.GetRows(2);
        conn.Close();
        assertEquals("1=10 2=20", ((MiriRix.Data) a[0][0]).val + "=" + ((MiriRix.Data) a[1][0]).val + " "
                + ((MiriRix.Data) a[0][1]).val + "=" + ((MiriRix.Data) a[1][1]).val);
    }

    /** A saved binary file opened by its path and over a URL: a two-byte column, then the rows after it. */
    @Test public void sybaseReopensASavedFileByPathAndOverAUrl() throws Exception {
        CONNECTION conn = mysql("create table engjob (id int primary key, name varchar(20), qty smallint)");
        File f = File.createTempFile("engjob", ".rs");
        f.delete();
        open(conn, "select qty, id from engjob order by id", 3, 2).Save(f.getPath());
        conn.Close();
        ADORecordset off = new HADO.SybaseADO.Sybase_Recordset();
        off.Open(f.getPath());
        off.MoveLast();
        assertEquals("3=30", value(off, "id") + "=" + value(off, "qty"));
        off = new HADO.SybaseADO.Sybase_Recordset();
        off.Open(f.toURI().toString());
        off.MoveLast();
        assertEquals("3=30", value(off, "id") + "=" + value(off, "qty"));
        f.delete();
    }

    @Test public void sybaseCallsAProcedureThatReturnsNoRows() throws Exception {
        CONNECTION conn = routed(MARIA, TABLE, engine("Sybase SQL Server", "jConnect", MARIA));
        try { sql(MARIA, "drop procedure engout"); } catch (Exception e) { }
        sql(MARIA, "create procedure engout(in a int, out b int, out c boolean) begin set b = a + 1; set c = a > 9; end");
        HCommand cmd = new HCommand();
        cmd.setActiveConnection((HConnection) conn.connection);
        cmd.setCommandType(4);
        cmd.setCommandText("engout");
        cmd.getParameters().Append(cmd.CreateParameter("a", 3, 1, 4, "5"));
        cmd.getParameters().Append(cmd.CreateParameter("b", 3, 2, 4, null));
        cmd.getParameters().Append(cmd.CreateParameter("c", 11, 2, 1, null));
        cmd.execute(-1L);
        assertEquals("6", cmd.getParameters().Item("b").getValue());
        assertEquals("0", cmd.getParameters().Item("c").getValue());
        conn.Close();
    }

    @Test public void sybaseGetRowsOnAProcedureResult() throws Exception {
        CONNECTION conn = routed(MARIA, TABLE, engine("Sybase SQL Server", "jConnect", MARIA));
        try { sql(MARIA, "drop procedure engsel"); } catch (Exception e) { }
        sql(MARIA, "create procedure engsel(in a int) select id from engjob where qty > a order by id");
        HCommand cmd = new HCommand();
        cmd.setActiveConnection((HConnection) conn.connection);
        cmd.setCommandType(4);
        cmd.setCommandText("engsel");
        cmd.getParameters().Append(cmd.CreateParameter("a", 3, 1, 4, "15"));
        Object[][] a = (Object[][]) cmd.execute(-1L).GetRows(-1);
        conn.Close();
        assertEquals("2 3", ((MiriRix.Data) a[0][0]).val + " " + ((MiriRix.Data) a[0][1]).val);
    }

    @Test public void oracle() throws Exception {
        // The engine keys rows by Oracle's ROWID pseudo-column, bound as text: here a real column.
        run("Oracle", "Oracle JDBC driver", PG + "?stringtype=unspecified", HADO.HADOOracle.OraRecordSet.class,
                "create table engjob (rowid serial, id int primary key, name varchar(20), qty int)");
    }

    /** Opens a keyset recordset on the Oracle engine over a fresh engjob table. */
    ADORecordset openOracle(RECORDSET page) throws Exception {
        try (Connection db = plain(PG); Statement st = db.createStatement()) {
            try { st.execute("drop table engjob"); } catch (Exception e) { }
            st.execute("create table engjob (rowid serial, id int primary key, name varchar(20), country varchar(20))");
            st.execute("insert into engjob (id, name) values (1, 'one'), (2, 'two'), (3, 'three')");
        }
        CONNECTION conn = new CONNECTION();
        conn.Open("driver=vendorjdbc.EngineDriver;url={jdbc:engine:Oracle|Oracle JDBC driver|" + PG + "?stringtype=unspecified};uid=asp;pwd=asp;");
        page.Open("select id, name, country from engjob order by id", conn, 1, 3);
        return page.recordset;
    }

    @Test public void oracleFindTestsTheLastRowAndStopsAtBofBeforeTheFirst() throws Exception {
        RECORDSET page = new RECORDSET();
        ADORecordset rs = openOracle(page);
        rs.MoveLast();
        rs.Find("name = 'three'");
        assertFalse(rs.getEof());
        assertEquals("3", String.valueOf(rs.getFields().Item("id").getValue()));
        rs.MoveFirst();
        rs.Find("id = 1", 1, -1);
        assertTrue(rs.getBof());
        page.Close();
    }

    /** A column whose name holds COUNT (country) is no aggregate: the row still updates. */
    @Test public void oracleUpdatesAColumnNamedLikeAFunction() throws Exception {
        RECORDSET page = new RECORDSET();
        ADORecordset rs = openOracle(page);
        rs.MoveFirst();
        rs.getFields().Item("country").setValue("fr");
        rs.Update();
        page.Close();
        try (Connection db = plain(PG); Statement st = db.createStatement();
                ResultSet r = st.executeQuery("select country from engjob where id = 1")) {
            assertTrue(r.next());
            assertEquals("fr", r.getString(1));
        }
    }

    @Test public void sqlServer() throws Exception {
        run("Microsoft SQL Server", "SQL Server driver", PG, HADO.ADOSQLSvr.SQLSvrRecordset.class);
    }

    @Test public void access() throws Exception {
        run("ACCESS", "ODBC driver", PG, HADO.AccessADO.Access_Recordset.class);
    }

    @Test public void informix() throws Exception {
        run("Informix Dynamic Server", "Informix JDBC driver", PG, HADO.InformixADO.Informix_Recordset.class);
    }

    static final String INFORMIX = engine("Informix Dynamic Server", "Informix JDBC driver", PG);

    /** An Informix command binds an integer past the short range and a text longer than one driver buffer. */
    @Test public void informixCommandBindsIntegerAndLongText() throws Exception {
        try (Connection db = plain(PG); Statement st = db.createStatement()) {
            try { st.execute("drop table engmemo"); } catch (Exception e) { }
            st.execute("create table engmemo (id int primary key, memo text)");
        }
        StringBuilder memo = new StringBuilder();
        for (int i = 0; i < 3000; i++) memo.append(i).append(' ');
        CONNECTION conn = new CONNECTION();
        conn.Open(INFORMIX);
        VALROREX.COMMAND cmd = new VALROREX.COMMAND();
        cmd.setActiveConnection(conn);
        cmd.setCommandText("insert into engmemo (id, memo) values (?, ?)");
        cmd.getParameters().Append(cmd.CreateParameter("id", 3, 1, 4, "70000"));
        cmd.getParameters().Append(cmd.CreateParameter("memo", 201, 1, memo.length(), memo.toString()));
        cmd.Execute();
        conn.Close();
        try (Connection db = plain(PG); Statement st = db.createStatement();
                ResultSet r = st.executeQuery("select id, memo from engmemo")) {
            assertTrue(r.next());
            assertEquals(70000, r.getInt(1));
            assertTrue("the whole text is stored", memo.toString().equals(r.getString(2)));
        }
    }

    /** Informix batch edits: a move from the last row's bookmark; a deleted row comes back on cancel and leaves once saved. */
    @Test public void informixBatchDeletesAndBookmarks() throws Exception {
        CONNECTION conn = routed(PG, TABLE, INFORMIX, "insert into engjob (id, name, qty) values (4, 'four', 40)");
        RECORDSET page = new RECORDSET();
        page.Open("select id, name, qty from engjob order by id", conn, 3, 4);
        ADORecordset rs = page.recordset;
        rs.Move(-1, "4");
        assertEquals("3", String.valueOf(rs.getFields().Item("id").getValue()));
        rs.MoveFirst();
        rs.Delete();
        rs.MoveNext();
        rs.CancelBatch();
        assertEquals("1 2 3 4", ids(rs));
        rs.MoveFirst();
        rs.Delete();
        rs.MoveNext();
        rs.UpdateBatch();
        assertEquals("2 3 4", ids(rs));
        page.Close();
        conn.Close();
    }

    /** Informix fields on a new row: a number into a text column, bytes set or appended in chunks. */
    @Test public void informixNewRowTakesNumbersAndBytes() throws Exception {
        try (Connection db = plain(PG); Statement st = db.createStatement()) {
            try { st.execute("drop table engjob"); } catch (Exception e) { }
            st.execute("create table engjob (id int primary key, name varchar(20), data bytea)");
            st.execute("insert into engjob (id, name) values (1, 'one')");
        }
        CONNECTION conn = new CONNECTION();
        conn.Open(INFORMIX);
        RECORDSET page = new RECORDSET();
        page.Open("select id, name, data from engjob", conn, 1, 3);
        ADORecordset rs = page.recordset;
        rs.AddNew();
        rs.getFields().Item("id").setValue("5");
        rs.getFields().Item("name").setValue(Integer.valueOf(5));
        rs.getFields().Item("data").AppendChunk(new byte[] {1, 2});
        rs.getFields().Item("data").AppendChunk(new byte[] {3});
        assertArrayEquals(new byte[] {1, 2, 3}, (byte[]) rs.getFields().Item("data").getValue());
        rs.getFields().Item("data").setValue(new byte[] {4, 5});
        assertArrayEquals(new byte[] {4, 5}, (byte[]) rs.getFields().Item("data").getValue());
        rs.Update();
        page.Close();
        conn.Close();
        try (Connection db = plain(PG); Statement st = db.createStatement();
                ResultSet r = st.executeQuery("select name, data from engjob where id = 5")) {
            assertTrue(r.next());
            assertEquals("5", r.getString(1));
            assertArrayEquals(new byte[] {4, 5}, r.getBytes(2));
        }
    }

    @Test public void sybase() throws Exception {
        run("Sybase SQL Server", "jConnect", MARIA, HADO.SybaseADO.Sybase_Recordset.class);
    }

    @Test public void cloudscape() throws Exception {
        run("DBMS:cloudscape", "Cloudscape JBMS Embedded JDBC Driver", PG, HADO.CloudscapeADO.Cloudscape_Recordset.class);
    }

    @Test public void cloudscapeSortsAndDeletes() throws Exception {
        try (Connection db = plain(PG); Statement st = db.createStatement()) {
            try { st.execute("drop table engjob"); } catch (Exception e) { }
            st.execute(TABLE);
            st.execute("insert into engjob (id, name, qty) values (1, 'one', 20), (2, 'two', 30), (3, 'three', 10)");
        }
        CONNECTION conn = new CONNECTION();
        conn.Open("driver=vendorjdbc.EngineDriver;url={jdbc:engine:DBMS:cloudscape|Cloudscape JBMS Embedded JDBC Driver|" + PG + "};uid=asp;pwd=asp;");
        RECORDSET page = new RECORDSET();
        page.Open("select id, name, qty from engjob", conn, 3, 3);
        ADORecordset rs = page.recordset;
        rs.setSort("qty desc");
        assertEquals("2 1 3", ids(rs));
        rs.MoveFirst();
        rs.Delete();
        assertEquals(2, rs.getRecordCount());
        page.Close();
        conn.Close();
    }

    @Test public void mysql() throws Exception {
        run("MySQL", "MySQL Connector/J", MARIA, HADO.ADOMysql.MysqlRecordset.class);
    }

    @Test public void mysqlAppendsNewFieldsAndRefusesADuplicate() throws Exception {
        ADORecordset rs = new HADO.ADOMysql.MysqlRecordset();
        rs.getFields().Append("id", 3, 4);
        rs.getFields().Append("name", 200, 20);
        assertEquals(2, rs.getFields().getCount());
        try {
            rs.getFields().Append("ID", 3, 4);
            fail("a second field named id");
        } catch (MiriRix.ADOException e) {
        }
    }

    @Test public void mysqlKeepsTheChunksAppendedToANewRow() throws Exception {
        try (Connection db = plain(MARIA); Statement st = db.createStatement()) {
            try { st.execute("drop table engmemo"); } catch (Exception e) { }
            st.execute("create table engmemo (id int primary key, memo longtext)");
        }
        CONNECTION conn = new CONNECTION();
        conn.Open(MYSQL);
        RECORDSET page = new RECORDSET();
        page.Open("select id, memo from engmemo", conn, 1, 3);
        ADORecordset rs = page.recordset;
        rs.AddNew();
        rs.getFields().Item("id").setValue("1");
        rs.getFields().Item("memo").AppendChunk("first ");
        rs.getFields().Item("memo").AppendChunk("second");
        assertEquals("first second", rs.getFields().Item("memo").getValue());
        rs.Update();
        page.Close();
        conn.Close();
    }

    @Test public void mysqlTurnsValueListIntoIn() throws Exception {
        CONNECTION conn = mysql(TABLE);
        RECORDSET page = new RECORDSET();
        page.Open("select id from engjob where id=1|3 order by id", conn, 3, 1, 1);
        ADORecordset rs = page.recordset;
        rs.MoveLast();
        assertEquals("3", String.valueOf(rs.getFields().Item("id").getValue()));
        rs.MovePrevious();
        assertEquals("1", String.valueOf(rs.getFields().Item("id").getValue()));
        page.Close();
        conn.Close();
    }

    @Test public void mysqlKeepsColonsInLiteralsAndExcludesNegatedSets() throws Exception {
        CONNECTION conn = routed(MARIA, TABLE, MYSQL, "insert into engjob (id, name, qty) values (4, 'x', 40)");
        RECORDSET page = new RECORDSET();
        page.Open("select id from engjob where name <> '10:30' and name like '[^tx]%' order by id", conn, 3, 1, 1);
        ADORecordset rs = page.recordset;
        assertEquals(1, rs.getRecordCount());
        assertEquals("1", String.valueOf(rs.getFields().Item("id").getValue()));
        page.Close();
        conn.Close();
    }
    /** A fresh engjob table (three rows) and a connection routed to the ACCESS engine. */
    CONNECTION access(String table) throws Exception {
        return routed(PG, table, engine("ACCESS", "ODBC driver", PG));
    }

    /** Lays out engjob with the given table and rows 1, 2, 3, and opens the MySQL engine on it. */
    CONNECTION mysql(String table) throws Exception {
        return routed(MARIA, table, MYSQL);
    }

    @Test public void accessSortsOnOpenAndSortsAgainBeforeAFilter() throws Exception {
        CONNECTION conn = access(TABLE);
        RECORDSET page = new RECORDSET();
        page.setSort("qty desc");
        page.Open("select id, name, qty from engjob", conn, 3, 3);
        ADORecordset rs = page.recordset;
        assertEquals("3 2 1", ids(rs));
        rs.setSort("name");
        rs.setSort("qty desc");
        rs.setFilter("qty > 15");
        assertEquals("3 2", ids(rs));
        page.Close();
        conn.Close();
    }

    @Test public void accessFindsFromTheCurrentRow() throws Exception {
        CONNECTION conn = access(TABLE);
        RECORDSET page = new RECORDSET();
        page.Open("select id, name, qty from engjob order by id", conn, 3, 3);
        ADORecordset rs = page.recordset;
        rs.MoveFirst();
        rs.MoveNext();
        rs.Find("qty <> 20");
        assertEquals("3", String.valueOf(rs.getFields().Item("id").getValue()));
        page.Close();
        conn.Close();
    }

    @Test public void accessSetsANumberAndKeepsTheChunksOfANewRow() throws Exception {
        CONNECTION conn = access("create table engjob (id int primary key, name varchar(20), qty int, pic bytea)");
        RECORDSET page = new RECORDSET();
        page.Open("select id, name, qty, pic from engjob order by id", conn, 1, 3);
        ADORecordset rs = page.recordset;
        assertTrue(rs.Supports(16778240));
        rs.MoveFirst();
        rs.getFields().Item("qty").setValue(Integer.valueOf(11));
        rs.Update();
        rs.AddNew();
        rs.getFields().Item("id").setValue("4");
        rs.getFields().Item("pic").AppendChunk("first ");
        rs.getFields().Item("pic").AppendChunk("second");
        assertEquals(12, rs.getFields().Item("pic").getActualSize());
        assertEquals("first second", new String((byte[]) rs.getFields().Item("pic").getValue()));
        rs.CancelUpdate();
        page.Close();
        conn.Close();
        try (Connection db = plain(PG); Statement st = db.createStatement();
                ResultSet r = st.executeQuery("select qty from engjob where id = 1")) {
            assertTrue(r.next());
            assertEquals(11, r.getInt(1));
        }
    }

    /** A new row's value longer than one driver buffer, in two chunks, is stored whole through the Access engine. */
    @Test public void accessStoresALongValueOfANewRow() throws Exception {
        CONNECTION conn = access("create table engjob (id int primary key, name varchar(20), qty int, pic bytea)");
        RECORDSET page = new RECORDSET();
        page.Open("select id, name, qty, pic from engjob order by id", conn, 1, 3);
        ADORecordset rs = page.recordset;
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 3000; i++) text.append(i).append(' ');
        rs.AddNew();
        rs.getFields().Item("id").setValue("4");
        rs.getFields().Item("pic").AppendChunk(text.toString());
        rs.getFields().Item("pic").AppendChunk(text.toString());
        rs.Update();
        page.Close();
        conn.Close();
        try (Connection db = plain(PG); Statement st = db.createStatement();
                ResultSet r = st.executeQuery("select pic from engjob where id = 4")) {
            assertTrue(r.next());
            assertTrue("the whole value is stored", (text.toString() + text).equals(new String(r.getBytes(1))));
        }
    }

    @Test public void accessReopensASavedFileWithNoRows() throws Exception {
        CONNECTION conn = access(TABLE);
        RECORDSET page = new RECORDSET();
        page.Open("select id, name, qty from engjob where id > 10", conn, 3, 3);
        File f = File.createTempFile("engjob", ".rs");
        f.delete();
        page.recordset.Save(f.getPath());
        page.Close();
        conn.Close();
        ADORecordset off = new HADO.AccessADO.Access_Recordset();
        off.setCursorType(3);
        off.Open(f.getPath());
        assertEquals(0, off.getRecordCount());
        assertTrue(off.getEof());
        off.Close();
        f.delete();
    }

    static ADORecordset open(CONNECTION conn, String sql, long cursorType, long cursorLocation) throws Exception {
        ADORecordset rs = ((HConnection) conn.connection).CreateRecordset();
        rs.setCursorType(cursorType);
        rs.setLockType(3);
        rs.setCursorLocation(cursorLocation);
        rs.Open(sql, conn.connection);
        return rs;
    }

    static void sql(String url, String statement) throws Exception {
        try (Connection db = plain(url); Statement st = db.createStatement()) {
            st.execute(statement);
        }
    }

    static Object value(ADORecordset rs, String field) throws Exception {
        return rs.getFields().Item(field).getValue();
    }

    @Test public void mysqlKeysetSkipsARowDeletedOnTheServer() throws Exception {
        CONNECTION conn = mysql(TABLE);
        ADORecordset rs = open(conn, "select id, name, qty from engjob order by id", 1, 2);
        sql(MARIA, "delete from engjob where id = 2");
        rs.MoveFirst();
        rs.MoveNext();
        assertEquals("3", value(rs, "id"));
        conn.Close();
    }

    @Test public void mysqlClientKeysetKeepsTheAddedRow() throws Exception {
        CONNECTION conn = mysql(TABLE);
        ADORecordset rs = open(conn, "select id, name, qty from engjob order by id", 1, 3);
        rs.AddNew();
        rs.getFields().Item("id").setValue("4");
        rs.getFields().Item("name").setValue("four");
        rs.Update();
        assertEquals(4, rs.getRecordCount());
        rs.MoveFirst();
        rs.MoveLast();
        assertEquals("four", value(rs, "name"));
        conn.Close();
    }

    @Test public void mysqlDynamicCursorMovesBackAndRereadsALoneLastRow() throws Exception {
        CONNECTION conn = mysql(TABLE);
        ADORecordset rs = open(conn, "select id, name, qty from engjob order by id", 2, 2);
        rs.MoveLast();
        rs.Move(-1);
        assertFalse(rs.getBof());
        assertEquals("2", value(rs, "id"));
        ADORecordset one = open(conn, "select id, qty from engjob where id = 3", 2, 2);
        sql(MARIA, "update engjob set qty = 33 where id = 3");
        one.MoveLast();
        assertEquals("33", value(one, "qty"));
        conn.Close();
    }

    @Test public void mysqlFindsBackwardUpToBofAndRefusesAStartOutsideItsRange() throws Exception {
        CONNECTION conn = mysql(TABLE);
        ADORecordset rs = open(conn, "select id, name, qty from engjob order by id", 3, 2);
        rs.MoveLast();
        rs.Find("qty = 99", 0, -1);
        assertTrue(rs.getBof());
        try {
            rs.Find("qty = 20", 0, 1, 5);
            fail("start 5");
        } catch (ADOException e) {
            assertEquals(3001, e.getErrorCode());
        }
        conn.Close();
    }

    @Test public void mysqlReopensItsSavedFileAndRefusesACutOne() throws Exception {
        CONNECTION conn = mysql(TABLE);
        File full = File.createTempFile("engjob", ".rs"), none = File.createTempFile("engnone", ".rs");
        full.delete();
        none.delete();
        ADORecordset rs = open(conn, "select id, name, qty from engjob order by id", 3, 2);
        rs.Save(full.getPath());
        rs.Close();
        rs = open(conn, "select id, name, qty from engjob where id = 9", 3, 2);
        rs.Save(none.getPath());
        conn.Close();
        ADORecordset off = new HADO.ADOMysql.MysqlRecordset();
        off.Open(full.getPath());
        assertEquals(3, off.getRecordCount());
        assertEquals("one", value(off, "name"));
        off = new HADO.ADOMysql.MysqlRecordset();
        off.Open(none.getPath());
        assertTrue(off.getBof() && off.getEof());
        byte[] data = Files.readAllBytes(full.toPath());
        Files.write(full.toPath(), Arrays.copyOf(data, data.length - 10));
        try {
            new HADO.ADOMysql.MysqlRecordset().Open(full.getPath());
            fail("a cut file");
        } catch (ADOException e) {
        }
        full.delete();
        none.delete();
    }

    @Test public void mysqlCallsAProcedureWithAnInOutParameter() throws Exception {
        CONNECTION conn = mysql(TABLE);
        try { sql(MARIA, "drop procedure engproc"); } catch (Exception e) { }
        sql(MARIA, "create procedure engproc(inout b int, in a int) begin set b = a + b; select id from engjob where qty > b order by id; end");
        HCommand cmd = new HCommand();
        cmd.setActiveConnection((HConnection) conn.connection);
        cmd.setCommandType(4);
        cmd.setCommandText("engproc");
        cmd.getParameters().Append(cmd.CreateParameter("b", 3, 3, 4, "5"));
        cmd.getParameters().Append(cmd.CreateParameter("a", 3, 1, 4, "10"));
        assertEquals("2", value(cmd.execute(-1L), "id"));
        conn.Close();
    }

    @Test public void mysqlFiltersWithNotEqualAndAnUpperCaseLikeOnADate() throws Exception {
        CONNECTION conn = mysql("create table engjob (id int primary key, name varchar(20), qty int, d date)");
        sql(MARIA, "update engjob set d = '2000-01-02' where id <> 2");
        ADORecordset rs = open(conn, "select id, qty, d from engjob order by id", 3, 2);
        rs.setFilter("qty != 20");
        assertEquals(2, rs.getRecordCount());
        rs.setFilter("d LIKE #2000-01-02#");
        assertEquals(2, rs.getRecordCount());
        conn.Close();
    }

    @Test public void mysqlShowsAndStoresNoonAndMidnight() throws Exception {
        CONNECTION conn = mysql("create table engjob (id int primary key, name varchar(20), qty int, at datetime)");
        sql(MARIA, "update engjob set at = '2000-01-02 12:30:00' where id = 1");
        ADORecordset rs = open(conn, "select id, at from engjob order by id", 3, 2);
        rs.MoveFirst();
        assertEquals("01/02/2000 12:30:00 PM", value(rs, "at"));
        assertEquals("1/2/2000 12:30:00 PM", rs.getFields().Item("at").getOriginalValue());
        rs.getFields().Item("at").setValue("1/2/2000 12:45:00 PM");
        rs.Update();
        rs.MoveNext();
        rs.getFields().Item("at").setValue("1/2/2000 0:15:00");
        rs.Update();
        conn.Close();
        try (Connection db = plain(MARIA); Statement st = db.createStatement();
                ResultSet r = st.executeQuery("select at from engjob where id < 3 order by id")) {
            r.next();
            assertEquals("2000-01-02 12:45:00", r.getString(1));
            r.next();
            assertEquals("2000-01-02 00:15:00", r.getString(1));
        }
    }
}
