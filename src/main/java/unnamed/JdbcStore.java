/*
 * Opens a JDBC connection from an argument array and can drop and recreate one table, choosing
 * column types by database product. The constructor stores the arguments, picks the table name and
 * opens the connection. recreateTable checks whether the table exists with a select, drops it if
 * so, reads the product name from the connection metadata, builds a create statement plus an
 * optional unique-index statement, and runs both on one Statement. close releases the connection
 * and sets it back to null.
 */
package unnamed;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Properties;

public class JdbcStore {
	/**
	 * Stays null when the constructor could not open a connection, and is null again after close.
	 */
	public Connection connection = null;
	public Object[] args = null;
	public String tableName = "";

	public JdbcStore(Object[] args) {
		this.args = args;
		// The array holds the driver class at 0, the URL at 1, the user at 2, the password at 3
		// and the table name at 4. A custom table name is used only when exactly five elements are
		// given; otherwise the name is App.
		if (args.length == 5) {
			tableName = (String)args[4];
		}
		else {
			tableName = "App";
		}
		// Open failures are printed and swallowed here, so a caller can only tell that opening
		// failed from a null connection.
		try {
			this.connection = this.openConnection();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Existence is inferred from whether a select on the table runs. Any failure, including one
	 * unrelated to the table, is read as the table being absent.
	 */
	private boolean tableExists() throws Exception {
		if (this.connection == null) return false;
		PreparedStatement ps = null;
		try {
			ps = connection.prepareStatement("select * from " + tableName);
			ps.execute();
			ps.close();
			return true;
		} catch (Exception ignore) {
			if (ps != null) {
				try {
					ps.close();
					ps = null;
				} catch (Exception nevermind) {
				}
			}
			return false;
		}
	}

	public void close() {
		if (this.connection != null) {
			try {
				this.connection.close();
				this.connection = null;
			} catch (Exception e) {
			}
		}
	}

	private Connection openConnection() throws Exception {		
		try {
			// The driver is created by reflection and its connect is called directly, so the class
			// needs a public no-argument constructor.
			Driver driver = (Driver) Class.forName((String)args[0]).newInstance();
			String dburl = (String)args[1];
			Properties dbprops = new Properties();
			// With two arguments, user and password are sent as empty strings; with three, only
			// the user is set; with four or more, both are set.
			if (args.length == 2) {
				dbprops.put("user","");
				dbprops.put("password","");
			}
			else if (args.length == 3) {
				dbprops.put("user",(String)args[2]);
			}
			else if (args.length > 3) {
				dbprops.put("user",(String)args[2]);
				dbprops.put("password",(String)args[3]);
			}
			return (driver.connect(dburl, dbprops));
		} catch (Exception e) {
				throw(e);
		}
	}
	
	public void recreateTable() throws Exception {
		try {
			// The old table is dropped before the create runs. dropTable rethrows its errors, so a
			// failed drop stops the rebuild.
			if (tableExists()) {
				dropTable();
			}
			DatabaseMetaData dbMetaData = this.connection.getMetaData();
			String[] statementList = getSchemaSql(dbMetaData);
			Statement createTableStmt = connection.createStatement();
			try {
				createTableStmt.execute(statementList[0]);
				long createStatus = createTableStmt.getUpdateCount();
				// The second statement is null for MySQL, whose unique key is declared inside the
				// create statement itself.
				if (statementList[1] != null) {
					createTableStmt.execute(statementList[1]);
				}
			} finally {
				createTableStmt.close();
			}
		} catch (Exception ignore) {
			throw (ignore);
		}
	}

	private void dropTable() throws Exception {
		PreparedStatement ps = null;
		try {
			ps = connection.prepareStatement("drop table " + tableName);
			ps.execute();
			ps.close();
		} catch (Exception ignore) {
			if (ps != null) {
				try {
					ps.close();
					ps = null;
				} catch (Exception nevermind) {
				}
			}
			throw (ignore);
		}
	}

	/**
	 * Returns the create-table SQL at index 0 and the create-unique-index SQL, or null, at index
	 * 1. Products are matched by substring on the upper-cased product name, checked in order, so
	 * the Microsoft SQL Server branch is taken before the generic SQL SERVER test.
	 */
	private String[] getSchemaSql(DatabaseMetaData dbdata) throws Exception {
		String _props3 = null;
		int dbtype = 0;
		StringBuffer schemaSql = null;
		String databaseName = dbdata.getDatabaseProductName().toUpperCase();
		String driverName = dbdata.getDriverName();
        String createTableString = "create table "+tableName;	
		if (databaseName.indexOf("ORACLE") != -1) {
			schemaSql = new StringBuffer(createTableString);
			schemaSql.append("(name varchar2(255),name1 varchar2(255),val  LONG RAW,valIndex number(10)) ");
			_props3 = "create unique index ";
			dbtype = 1;
		} else if (databaseName.indexOf("INFORMIX") != -1) {
			schemaSql = new StringBuffer(createTableString);
			schemaSql.append("(name varchar(255),name1 varchar(255),val byte) ,valIndex int");
			_props3 = "create unique index ";
			dbtype = 2;
		} else if (databaseName.indexOf("ACCESS") != -1) {
			schemaSql = new StringBuffer(createTableString);
			schemaSql.append("(name text(255),name1 text(255),val longbinary,valIndex integer) ");
			_props3 = "create unique index ";
			dbtype = 3;
		}
		//Microsoft SQL server uses a image datatype
		else if (databaseName.indexOf("MICROSOFT SQL SERVER") != -1) 
		{
			schemaSql =  new StringBuffer(createTableString);
			schemaSql.append("(name varchar(255),name1 varchar(255),val image,valIndex int) ");
			_props3 = "create unique index ";
			dbtype = 4;
		} else if (databaseName.indexOf("MYSQL") != -1) 
		{
			// the unique key is declared inside the table definition
			schemaSql = new StringBuffer(createTableString);
			schemaSql.append("(name varchar(255) not null,name1 varchar(255) not null,val longblob ,valIndex int, unique app_id(name) ) ");
			dbtype = 5;
		} 
		//Sybase and MSSQL
		else if (databaseName.indexOf("SYBASE SQL SERVER") != -1 || databaseName.indexOf("ADAPTIVE SERVER ANYWHERE") != -1||
				 databaseName.indexOf("SQL SERVER") != -1 || databaseName.indexOf("SYBASE SQL ANYWHERE") != -1) 
		{
			schemaSql = new StringBuffer(createTableString);
			schemaSql.append("(name varchar(255),name1 varchar(255),val image ,valIndex int)");
			_props3 = "create unique index ";
			dbtype = 6;
		} else {
			// For products not matched by name, an empty or null identifier quote string selects
			// the generic schema. Otherwise the driver name is compared exactly, case included,
			// against the Cloudscape names.
			String _props4 = dbdata.getIdentifierQuoteString();
			if (_props4 == null || _props4.equals("")) {
				schemaSql = new StringBuffer(createTableString);
				schemaSql.append("(name varchar(255),name1 varchar(255),val byte,valIndex integer)");
				_props3 = "create unique index ";
				dbtype = 8;
			} else if (driverName.equals("CLOUDSCAPE JBMS LOCAL JDBC DRIVER") || 
					   driverName.equals("CLOUDSCAPE JBMS EMBEDDED JDBC DRIVER") || 
					   driverName.equals("CLOUDSCAPE EMBEDDED JDBC DRIVER")) {
				schemaSql = new StringBuffer(createTableString);
				schemaSql.append("(name varchar(255),name1 varchar(255),val LONG BIT VARYING,valIndex int)");
				_props3 = "CREATE UNIQUE  BTREE INDEX ";
				dbtype = 7;
			} else {
				schemaSql = new StringBuffer(createTableString);
				schemaSql.append("(name varchar(255),name1 varchar(255),val byte,valIndex integer)");
				_props3= "create unique index ";
				dbtype = 8;
			}
		}
		if(_props3 != null) {
			// With table App and the default prefix, this gives "create unique index  App_id on
			// App(name)"; the doubled space comes from the prefix ending in a space.
			_props3 = _props3+" "+tableName+"_id on "+tableName+"(name)";
		}

		return new String[] { schemaSql.toString(), _props3 };
	}
}
