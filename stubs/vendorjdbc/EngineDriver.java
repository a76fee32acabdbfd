/*
 * Stand-in for the Oracle, SQL Server, Access, Informix, Sybase and Cloudscape JDBC drivers, which
 * can't be had here. "jdbc:engine:PRODUCT|DRIVERNAME|DELEGATE-URL" opens DELEGATE-URL (PostgreSQL
 * or MariaDB on loopback) and hands every call on to it; the metadata reports PRODUCT and
 * DRIVERNAME, the names HADO.HConnection routes by, so the page's connection reaches that
 * vendor's recordset engine, and a version naming PRODUCT and the delegate (the page's
 * Connection.Version).
 */
package vendorjdbc;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Logger;

public class EngineDriver implements Driver {
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) return null;
        String[] p = url.substring("jdbc:engine:".length()).split("\\|", 3);
        Connection real = DriverManager.getConnection(p[2], info);
        return wrap(Connection.class, real, p[0], p[1]);
    }

    static <T> T wrap(Class<T> type, Object real, String product, String driver) {
        InvocationHandler h = (proxy, m, args) -> {
            if (type == DatabaseMetaData.class && m.getName().equals("getDatabaseProductName")) return product;
            if (type == DatabaseMetaData.class && m.getName().equals("getDriverName")) return driver;
            if (type == DatabaseMetaData.class && m.getName().equals("getDatabaseProductVersion"))
                return product + " on " + ((DatabaseMetaData) real).getDatabaseProductName() + " "
                        + ((DatabaseMetaData) real).getDatabaseProductVersion();
            if (type == DatabaseMetaData.class && m.getName().equals("getConnection")) return proxy;
            try {
                Object r = m.invoke(real, args);
                return m.getName().equals("getMetaData") && r instanceof DatabaseMetaData
                        ? wrap(DatabaseMetaData.class, r, product, driver) : r;
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        };
        return type.cast(Proxy.newProxyInstance(EngineDriver.class.getClassLoader(), new Class[] {type}, h));
    }

    public boolean acceptsURL(String url) { return url.startsWith("jdbc:engine:"); }
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) { return new DriverPropertyInfo[0]; }
    public int getMajorVersion() { return 1; }
    public int getMinorVersion() { return 0; }
    public boolean jdbcCompliant() { return false; }
    public Logger getParentLogger() { return Logger.getGlobal(); }
}
