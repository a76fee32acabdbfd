package HADO;

import static org.junit.Assert.*;

import MiriRix.ADOException;
import MiriRix.ADORecordset;
import java.io.File;
import java.sql.DriverManager;
import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * The ADO jobs run through HConnection, HCommand and the recordset the connection routes to.
 * Subclasses name the database; a test is skipped only when that database can't be reached.
 */
public abstract class AdoJobs {
    protected abstract String jdbcUrl();
    protected abstract String driver();

    HConnection conn;

    @Before public void setUp() throws Exception {
        try {
            DriverManager.getConnection(jdbcUrl(), "asp", "asp").close();
        } catch (Exception e) {
            Assume.assumeNoException(e);
        }
        conn = new HConnection();
        conn.Open("driver=" + driver() + ";url=" + jdbcUrl() + ";uid=asp;pwd=asp;");
        try { conn.Execute("drop table adojob"); } catch (ADOException e) { }
        conn.Execute("create table adojob (id int primary key, name varchar(20), qty int)");
        conn.Execute("insert into adojob values (1, 'one', 10)");
        conn.Execute("insert into adojob values (2, 'two', 20)");
        conn.Execute("insert into adojob values (3, 'three', 30)");
    }

    @After public void tearDown() throws Exception {
        if (conn != null) conn.Close();
    }

    ADORecordset open(String sql) throws ADOException {
        return open(sql, 3);
    }

    ADORecordset open(String sql, long cursorType) throws ADOException {
        ADORecordset rs = conn.CreateRecordset();
        rs.setCursorType(cursorType);
        rs.setLockType(3);
        rs.Open(sql, conn);
        return rs;
    }

    static String ids(ADORecordset rs) throws ADOException {
        StringBuilder sb = new StringBuilder();
        rs.MoveFirst();
        while (!rs.getEof()) {
            sb.append(rs.getFields().Item("id").getValue()).append(' ');
            rs.MoveNext();
        }
        return sb.toString().trim();
    }

    @Test public void connectionExecutesAndRollsBack() throws Exception {
        ADORecordset rs = conn.Execute("select name from adojob where id = 2");
        assertEquals("two", rs.getFields().Item(0).getValue());
        conn.BeginTrans();
        conn.Execute("delete from adojob");
        conn.RollbackTrans();
        assertEquals("3", conn.Execute("select count(*) from adojob").getFields().Item(0).getValue());
        HConnection.GetErrors().Clear();
        try {
            conn.Execute("selec nothing");
            fail("bad SQL must raise");
        } catch (ADOException e) {
            assertEquals(1, HConnection.GetErrors().getCount());
            assertNotNull(HConnection.GetErrors().Item(0).getDescription());
        }
    }

    @Test public void recordsetAddsUpdatesDeletesAndMoves() throws Exception {
        ADORecordset rs = open("select id, name, qty from adojob");
        assertEquals(3, rs.getRecordCount());
        rs.AddNew();
        rs.getFields().Item("id").setValue("4");
        rs.getFields().Item("name").setValue("four");
        rs.getFields().Item("qty").setValue("40");
        rs.Update();
        rs.MoveFirst();
        rs.getFields().Item("qty").setValue("11");
        rs.Update();
        rs.MoveLast();
        rs.MovePrevious();
        assertEquals("3", rs.getFields().Item("id").getValue());
        rs.Delete();
        rs.Close();
        ADORecordset check = open("select id, qty from adojob order by id");
        assertEquals("1 2 4", ids(check));
        check.MoveFirst();
        assertEquals("11", check.getFields().Item("qty").getValue());
    }

    @Test public void recordsetFiltersSortsAndFinds() throws Exception {
        ADORecordset rs = open("select id, name, qty from adojob");
        rs.setFilter("qty > 15 AND name <> 'x'");
        assertEquals(2, rs.getRecordCount());
        assertEquals("2 3", ids(rs));
        rs.setFilter("");
        rs.setSort("qty desc");
        assertEquals("3 2 1", ids(rs));
        rs.MoveFirst();
        rs.Find("name LIKE 'o*'");
        assertEquals("1", rs.getFields().Item("id").getValue());
    }

    @Test public void recordsetSortsWithFilterOn() throws Exception {
        conn.Execute("insert into adojob values (4, 'four', 40)");
        conn.Execute("insert into adojob values (5, 'five', 5)");
        ADORecordset rs = open("select id, name, qty from adojob order by id");
        rs.setFilter("qty <> 30");
        rs.setSort("qty");
        assertEquals("5", rs.getFields().Item("id").getValue());
        assertEquals("5 1 2 4", ids(rs));
    }

    @Test public void keysetFilterIsRequeriedAndCleared() throws Exception {
        ADORecordset rs = open("select id, name, qty from adojob", 1);
        rs.setFilter("qty < 25");
        assertEquals("1 2", ids(rs));
        rs.setFilter("");
        assertEquals(3, rs.getRecordCount());
    }

    @Test public void recordsetSavesAndReopensWithoutDatabase() throws Exception {
        File f = File.createTempFile("adojob", ".rs");
        f.delete();
        ADORecordset rs = open("select id, name, qty from adojob order by id");
        rs.Save(f.getPath());
        rs.Close();
        ADORecordset off = new HADO.NoConnectADO.Recordset();
        off.setCursorType(3);
        off.Open(f.getPath());
        assertEquals(3, off.getRecordCount());
        off.MoveLast();
        assertEquals("three", off.getFields().Item("name").getValue());
        off.Requery();
        assertEquals(3, off.getRecordCount());
        off.MoveLast();
        assertEquals("three", off.getFields().Item("name").getValue());
        f.delete();
    }

    /** A pooled connection comes back with no pending work and writable again. */
    @Test public void pooledConnectionComesBackClean() throws Exception {
        String cs = conn.ConnectionString;
        conn.BeginTrans();
        conn.Execute("delete from adojob");
        conn.Close();
        conn = new HConnection();
        conn.setMode(1L);
        conn.Open(cs);
        conn.Close();
        conn = new HConnection();
        conn.Open(cs);
        assertFalse(conn.connection.isReadOnly());
        assertEquals("3", conn.Execute("select count(*) from adojob").getFields().Item(0).getValue());
    }

    @Test public void commandRunsWithParameter() throws Exception {
        HCommand cmd = new HCommand();
        cmd.setActiveConnection(conn);
        cmd.setCommandText("select name from adojob where id = ?");
        cmd.getParameters().Append(cmd.CreateParameter("id", 3, 1, 4, "3"));
        ADORecordset rs = cmd.execute(-1L);
        assertEquals("three", rs.getFields().Item(0).getValue());
        assertEquals("memo", cmd.CreateParameter("note", 201, 1, 10, "memo").getValue());
        cmd.getParameters().Append(cmd.CreateParameter("id", 3, 1, 4, "1"));
        cmd.getParameters().Delete("id");
        assertEquals(0, cmd.getParameters().getCount());
    }

    @Test public void pageCommandReleasesTheConnectionItLeaves() throws Exception {
        String cs = "driver=" + driver() + ";url=" + jdbcUrl() + ";uid=asp;pwd=asp;";
        VALROREX.COMMAND cmd = new VALROREX.COMMAND();
        cmd.setActiveConnection(cs);
        VALROREX.CONNECTION first = cmd.getActiveConnection();
        cmd.setActiveConnection(cs);
        assertEquals(0L, first.getState());
        cmd.setCommandText("select name from adojob where id = 3");
        assertEquals("three", cmd.Execute().recordset.getFields().Item(0).getValue());
    }

    @Test public void pageRecordsetReleasesTheConnectionItLeaves() throws Exception {
        String cs = "driver=" + driver() + ";url=" + jdbcUrl() + ";uid=asp;pwd=asp;";
        VALROREX.RECORDSET rs = new VALROREX.RECORDSET();
        rs.Open("select name from adojob where id = 2", cs);
        VALROREX.CONNECTION first = rs.getActiveConnection();
        rs.Close();
        rs.Open("select name from adojob where id = 3", cs);
        assertEquals(0L, first.getState());
        assertEquals("three", rs.recordset.getFields().Item(0).getValue());
    }

    @Test public void pageFieldReadsFilesOnlyFromTheApplicationsReadPaths() throws Exception {
        try { conn.Execute("drop table adofile"); } catch (ADOException e) { }
        conn.Execute("create table adofile (id int primary key, body text)");
        File dir = new File("target/adofile").getAbsoluteFile();
        dir.mkdirs();
        File inside = new File(dir, "body.txt");
        java.nio.file.Files.write(inside.toPath(), "inside".getBytes());
        VALROREX.RECORDSET rs = new VALROREX.RECORDSET();
        rs.setPermissionManager(new admin.IaspPermissionManager("", dir.getPath(), false, false, true, false, true, false, false));
        rs.Open("select id, body from adofile", "driver=" + driver() + ";url=" + jdbcUrl() + ";uid=asp;pwd=asp;", 1, 3);
        rs.AddNew();
        rs.getFields().Item("id").setValue("1");
        try {
            rs.getFields().Item("body").setValue("$file:" + new File("pom.xml").getAbsolutePath());
            fail("a field read a file outside the application's read paths");
        } catch (SecurityException e) { }
        rs.getFields().Item("body").setValue("$file:" + inside.getPath());
        rs.Update();
        rs.Close();
        assertEquals("1", conn.Execute("select count(*) from adofile").getFields().Item(0).getValue().toString());
    }
}
