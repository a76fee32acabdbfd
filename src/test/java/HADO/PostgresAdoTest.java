package HADO;

import static org.junit.Assert.assertEquals;

import MiriRix.ADORecordset;
import org.junit.Test;

/** The ADO jobs on PostgreSQL: database aspdb, user asp, password asp on 127.0.0.1:5432. */
public class PostgresAdoTest extends AdoJobs {
    protected String jdbcUrl() { return "jdbc:postgresql://127.0.0.1:5432/aspdb"; }
    protected String driver() { return "org.postgresql.Driver"; }

    @Test public void dsnOpensThroughOdbcIni() throws Exception {
        // as VALROREX.ServerInterface.LoadODBC stores the [aspdb] section of ODBC.INI
        HConnection.ODBCINI.put("aspdb", "Driver=" + driver() + ";URL=" + jdbcUrl() + ";UID=nobody;PWD=x;");
        HConnection c = new HConnection();
        c.Open("aspdb", "asp", "asp");
        assertEquals("3", c.Execute("select count(*) from adojob").getFields().Item(0).getValue());
        c.Close();
    }

    @Test public void batchChangesAreCancelledOrWritten() throws Exception {
        ADORecordset rs = conn.CreateRecordset();
        rs.setCursorType(3);
        rs.setLockType(4);
        rs.Open("select id, name, qty from adojob order by id", conn);
        rs.MoveFirst();
        rs.MoveNext();
        rs.Delete();
        rs.MoveNext();
        rs.CancelBatch();
        assertEquals("1 2 3", ids(rs));
        rs.MoveFirst();
        rs.getFields().Item("qty").setValue("11");
        rs.MoveNext();
        rs.Delete();
        rs.MoveNext();
        rs.UpdateBatch();
        rs.Close();
        assertEquals("1 3", ids(open("select id from adojob order by id")));
        assertEquals("11", conn.Execute("select qty from adojob where id = 1").getFields().Item(0).getValue());
    }

    @Test public void keysetFilterKeepsTheOrOfTheQuery() throws Exception {
        ADORecordset rs = open("select id, name, qty from adojob where id = 1 or id = 3 order by id", 1);
        rs.setFilter("qty > 15");
        assertEquals("3", ids(rs));
    }
}
