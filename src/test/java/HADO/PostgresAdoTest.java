package HADO;

import static org.junit.Assert.assertEquals;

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
}
