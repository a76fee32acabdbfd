package HADO;

/** The ADO jobs on PostgreSQL: database aspdb, user asp, password asp on 127.0.0.1:5432. */
public class PostgresAdoTest extends AdoJobs {
    protected String jdbcUrl() { return "jdbc:postgresql://127.0.0.1:5432/aspdb"; }
    protected String driver() { return "org.postgresql.Driver"; }
}
