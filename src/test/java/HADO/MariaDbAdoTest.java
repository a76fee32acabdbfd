package HADO;

/** The ADO jobs on MariaDB: database aspdb, user asp, password asp on 127.0.0.1:3306. */
public class MariaDbAdoTest extends AdoJobs {
    protected String jdbcUrl() { return "jdbc:mariadb://127.0.0.1:3306/aspdb"; }
    protected String driver() { return "org.mariadb.jdbc.Driver"; }
}
