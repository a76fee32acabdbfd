/*
 * Wraps a JDBC connection behind an ADO-style connection object. Open turns its arguments, or an
 * ODBC.INI entry, into a connection string, and connectTo then either takes a pooled JDBC
 * connection stored under that exact string or loads the named driver, connects, fills ProValue
 * and derives dbType from the database metadata. dbType decides which recordset class
 * CreateRecordset loads by reflection, and executeCommand runs commands through that recordset.
 * State is 0 when closed and 1 when open, and most calls check it, so Open must come before
 * Execute and the transaction calls. Close and destroy either hand the JDBC connection back to the
 * static PoolingLib or close it, and errors go into one static list that every connection shares.
 */
package HADO;

import MiriRix.ADOConnection;
import MiriRix.ADOErrors;
import MiriRix.ADOException;
import MiriRix.ADOProperties;
import MiriRix.ADOProperty;
import MiriRix.ADORecordset;
import MiriRix.Check;
import MiriRix.SyncroMethods;
import MiriRix.para;
import MiriRix.synchro;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import unnamed.ConnectionNode;

public class HConnection implements ADOConnection {
	/**
	 * Database kind code. connectTo sets it from the product name, or from a pooled entry's
	 * poolSize; CreateRecordset uses it to pick a class. Connections with dbType 2 are never put
	 * back in the pool.
	 */
	public int dbType;
	public String pendingText = "";
	public long Attributes;
	public long CommandTimeout;
	public String ConnectionString;
	public long ConnectionTimeout;
	public long CursorLocation;
	public long isolationLevel;
	public long Mode;
	public String provider;
	/**
	 * 0 means closed and 1 means open. Only connectTo, Close and destroy change it, because
	 * setState ignores its argument.
	 */
	public long State;
	public String version;
	public String productName;
	public Connection connection;
	public boolean inTransaction;
	/**
	 * Holds 90 property slots, filled by connectTo only when it makes a fresh driver connection; a
	 * pooled reuse leaves them as they were. getProValue returns this same array.
	 */
	public String[] ProValue;
	public ADOProperties properties;
	/**
	 * Changed only through addRef.
	 */
	public int refCount;
	/**
	 * Static and created lazily by GetErrors or getErrors, so every connection appends to the same
	 * list.
	 */
	public static ADOErrors errors;

	/**
	 * Created by the first constructor call. close2 and searchPooling take entries from it and
	 * return them, keyed by ConnectionString.
	 */
	public static POOLINGLIB PoolingLib;
	public static int sleepDelay;
	public static boolean hasLoad;
	/**
	 * When not null, CreateRecordset only checks whether it has a key equal to dbType written as
	 * text. A missing key forces the generic recordset, and the stored value is never read.
	 */
	public static Hashtable connInfo;
	/**
	 * Maps a lowercased DSN name, as produced by dsnOf, to a full connection string that Open uses
	 * in its place.
	 */
	public static Hashtable ODBCINI = new Hashtable();
	/**
	 * Stays -1 until executeCommand copies the affected-row count from a recordset.
	 */
	public long CountRecordsAffected = -1;
	public static boolean IsPooling = true;
	/**
	 * Carries the JDBC connection in its connection field and the dbType in its poolSize field.
	 * Its serial field is stamped with the current time when the entry is reused and when it is
	 * returned.
	 */
	public ConnectionNode pooledEntry;
	public boolean opened;
	public DatabaseMetaData dbma;
	public int rsCount;
	public Check checker;

	/**
	 * Every recordset made by CreateRecordset is added here. Close and destroy close the ones
	 * still open and then empty the list.
	 */
	public Vector recordsets;

	public HConnection() {
		this(null);
	}

	/**
	 * check, when not null, vets every non-generic recordset that CreateRecordset makes. The other
	 * fields keep the defaults set above.
	 */
	public HConnection(Check check) {
		this.dbType = 0;
		this.pendingText = "";
		this.Attributes = 0L;
		this.CommandTimeout = 30L;
		this.ConnectionString = null;
		this.ConnectionTimeout = 15L;
		this.CursorLocation = 2L;
		this.isolationLevel = 0L;
		this.Mode = 0L;
		this.provider = "";
		this.State = 0L;
		this.version = "1.1";
		this.productName = null;

		this.connection = null;
		this.inTransaction = false;
		this.ProValue = new String[90];
		this.properties = null;
		this.refCount = 0;
		this.pooledEntry = null;
		this.opened = false;
		this.dbma = null;
		this.rsCount = 0;
		this.checker = null;
		this.recordsets = new Vector();

		this.checker = check;
		// PoolingLib is created once per process, by the first HConnection constructed.
		synchronized (HConnection.class) {
			if (!hasLoad) {
				PoolingLib = new POOLINGLIB();
				hasLoad = true;
			}
		}
	}

	/**
	 * Turns off auto-commit so that later statements on the connection belong to one JDBC
	 * transaction. The outer catch passes every throwable, ADOException included, up unchanged
	 * through rethrowUnchecked.
	 */
	public long BeginTrans() throws ADOException {
		try {
			if (this.State == 0L) {
				throw new ADOException(3704,
						"The operation requested by the Application is not allowed if the object is Closed.");
			}
			try {
				if (this.connection.getAutoCommit()) {
					this.connection.setAutoCommit(false);
				}

				// a transaction is already running: fails with a NullPointerException
				if (this.inTransaction) {
					throw null;
				}

			} catch (SQLException e1) {
				// A driver failure is logged in the shared error list and then rethrown as an
				// ADOException carrying the driver's error code and message.
				GetErrors().append(new HError(e1, "VALROREX.connection"));
				ADOException ae = new ADOException(e1.getErrorCode(), null);
				ae.setMessage(e1.getMessage());
				throw ae;
			}
			// Set only after auto-commit is off. CommitTrans and RollbackTrans refuse to run
			// without it.
			this.inTransaction = true;

			return 1L;
		} catch (final Throwable undeclared) {
			throw rethrowUnchecked(undeclared);
		}
	}

	/**
	 * synchronized on this connection, so recordset work sent through here runs one call at a time
	 * per connection. Only codes 1 and 3 return the callee's result; the other codes return false,
	 * and unknown codes do nothing. Code 1 needs o to be non-null.
	 */
	public synchronized boolean CallSynchroMethods(SyncroMethods sm, int method,
			int i1, StringBuffer sb, Object o) throws ADOException {
		switch (method) {
		case 1:
			return sm.CheckSource(sb, o.toString());
		case 2:
			sm.MakeLink_forNokey();
			break;
		case 3:
			return sm.fillKeyInfo();
		case 4:
			sm.ExeQuery(i1);
			break;
		case 5:
			sm.RealInsertInto(sb, o);
			break;
		case 6:
			sm.RealUpdateSet(sb, o, i1);
			break;
		case 7:
			sm.RealDelete(o);
			break;
		case 8:
			sm.GetDynamicRow(i1);
		}

		return false;
	}

	/**
	 * Only checks that the connection is open and does nothing else.
	 */
	public void Cancel() throws ADOException {
		if (this.State == 0L)
			throw new ADOException(3704,
					"The operation requested by the Application is not allowed if the object is Closed.");
	}

	public void Close() throws ADOException {
		if (this.State == 0L) {
			throw new ADOException(3704,
					"The operation requested by the Application is not allowed if the object is Closed.");
		}
		// Closes recordsets that are still open (state 1) except those with cursor location 3.
		// Those stay open, yet they are still dropped from the list below.
		int s = this.recordsets.size();
		for (int i = 0; i < s; i++) {
			ADORecordset rs = (ADORecordset) this.recordsets.elementAt(i);
			if (rs.getState() != 1L
					|| rs.getCursorLocation() == 3L)
				continue;
			rs.Close();
		}

		this.recordsets.removeAllElements();
		this.State = 0L;
		// Pooled connections are not closed. A transaction still open is rolled back, then their
		// entry is returned to PoolingLib under ConnectionString, and the JDBC connection stays
		// open for reuse.
		if ((IsPooling) && (this.dbType != 2)) {
			rollbackPending();
			startBackround();
			close2(this);
		} else {
			// The path for non-pooled or dbType 2 connections: the JDBC connection really is
			// closed.
			close1();
		}
	}

	public void CommitTrans() throws ADOException {
		try {
			if (this.State == 0L) {
				throw new ADOException(3704,
						"The operation requested by the Application is not allowed if the object is Closed.");
			}
			try {
				// no transaction is running: fails with a NullPointerException
				if (!this.inTransaction) {
					throw null;
				}
				this.connection.commit();
				this.inTransaction = false;
				// When bit 131072 of Attributes is set, auto-commit stays off and inTransaction
				// becomes true again, so the next statements start a new transaction without
				// another BeginTrans. Otherwise auto-commit is restored.
				if ((this.Attributes & 131072L) != 0L) {
					this.inTransaction = true;
				} else {
					this.connection.setAutoCommit(true);
				}
			} catch (SQLException e1) {
				GetErrors().append(new HError(e1, "VALROREX.connection"));
				ADOException ae = new ADOException(e1.getErrorCode(), null);
				ae.setMessage(e1.getMessage());
				throw ae;
			}
		} catch (final Throwable undeclared) {
			throw rethrowUnchecked(undeclared);
		}
	}

	public ADORecordset CreateRecordset() throws ADOException {
		ADORecordset recordset = null;

		Class cls = null;

		String className = null;
		Object objName = null;
		// If connInfo exists but has no key for this dbType, the generic recordset is used.
		// Otherwise the class comes from dbType, and unknown codes such as 8, which connectTo
		// assigns to unrecognised products, also fall back to HADO.GenericADO.Generic_Recordset.
		if (connInfo != null) {
			objName = connInfo.get(String.valueOf(this.dbType));
		}
		boolean isGeneric = false;

		if ((objName == null) && (connInfo != null)) {
			className = "HADO.GenericADO.Generic_Recordset";

			isGeneric = true;
		} else {
			switch (this.dbType) {
			case 2:
				className = "HADO.HADOOracle.OraRecordSet";
				break;
			case 3:
				className = "HADO.ADOSQLSvr.SQLSvrRecordset";
				break;
			case 1:
				className = "HADO.AccessADO.Access_Recordset";
				break;
			case 6:
				className = "HADO.CloudscapeADO.Cloudscape_Recordset";
				break;
			case 5:
				className = "HADO.SybaseADO.Sybase_Recordset";
				break;
			case 4:
				className = "HADO.InformixADO.Informix_Recordset";
				break;
			case 7:
				className ="HADO.ADOMysql.MysqlRecordset";
				break;
			default:
				className = "HADO.GenericADO.Generic_Recordset";

				isGeneric = true;
			}

		}

		try {
			// The class is loaded by name at run time. A missing or uninstantiable class therefore
			// shows up as error 751218 after a printed stack trace.
			cls = Class.forName(className);
			recordset = (ADORecordset) cls.newInstance();
			// The recordset is registered before the checker runs, so one the checker rejects
			// still stays in recordsets.
			traceRs(recordset);
		} catch (Exception e2) {
			e2.printStackTrace();
			ADOException ae = new ADOException(751218, "");
			ae.setMessage("Server error: Recordset could not be created");
			throw ae;
		}
		// Only non-generic recordsets are vetted: a non-null message from checker.check rejects
		// the recordset and becomes the exception text.
		if (!(isGeneric)) {
			String rt = null;
			if (this.checker != null) {
				if ((rt = this.checker.check(recordset.getAlias())) != null) {
					ADOException ae = new ADOException(751218, "");
					ae.setMessage(rt);
					throw ae;
				}
			}
		}

		return recordset;
	}

	public ADORecordset Execute(String commandText) throws ADOException {
		// Defaults to options 0 and command type 8.
		return Execute(commandText, 0L);
	}

	public ADORecordset Execute(String commandText, long options)
			throws ADOException {
		return Execute(commandText, options, 8L);
	}

	public ADORecordset Execute(String commandText, long options, long type)
			throws ADOException {
		return executeCommand(commandText, options, type);
	}

	private ADORecordset executeCommand(String commandText, long options, long type)
			throws ADOException {
		// The command type is checked before State, so a wrong type fails with 3001 even on a
		// closed connection.
		if ((type != 1L) && (type != 2L) && (type != 4L) && (type != 8L)
				&& (type != -1L) && (type != 16L)) {
			throw new ADOException(3001,
					"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
		}

		ADORecordset rs = null;
		if (this.State == 0L) {
			throw new ADOException(3704,
					"The operation requested by the Application is not allowed if the object is Closed.");
		}
		// A command made only of blanks adds a full error record to the shared list and then
		// throws. commandText must not be null.
		if (commandText.trim().equals("")) {

			HError error = new HError();
			error.number = -2147217908L;
			error.description = "No command has been set for the command object.";
			error.sqlState = "";
			error.nativeError = -2147217908L;
			error.helpContext = "";
			error.helpFile = "";
			error.source = "VALROREX.CONNECTION";
			GetErrors().append(error);
			throw new ADOException(-2147217908,
					"No command has been set for the command object.");
		}
		try {
			// With Mode 1 the connection is set read-only again before every command.
			if (this.Mode == 1L) {
				this.connection.setReadOnly(true);
			}
			rs = CreateRecordset();
			rs.setActiveConnection(this);
			// Each Execute result gets a fixed cursor type 0 and lock type 1. Only the command
			// type comes from the caller.
			rs.setCursorType(0L);
			rs.setLockType(1L);
			rs.setCmdType(type);
			rs.Open(commandText);
			if (rs.getState() == 1L)
				this.rsCount -= 1;
			// Readable afterwards through CountRecordsAffected.
			this.CountRecordsAffected = rs.getNUM_Affected();
			return rs;
		} catch (ADOException e) {
			throw e;
		} catch (SQLException e1) {
			GetErrors().append(new HError(e1, "VALROREX.connection"));
			ADOException ae = new ADOException(e1.getErrorCode(), null);
			ae.setMessage(e1.getMessage());
			throw ae;
		}

	}

	public static ADOErrors GetErrors() {
		if (errors == null) {
			errors = new HErrors();
		}
		return errors;
	}

	public void Open() throws ADOException {
		Open(this.ConnectionString);
	}

	public void Open(String connString) throws ADOException {
		Open(connString, null, null, -1L);
	}

	public void Open(String connString, String userID) throws ADOException {
		Open(connString, userID, null, -1L);
	}

	public void Open(String connString, String userID, String passWord)
			throws ADOException {
		Open(connString, userID, passWord, -1L);
	}

	/**
	 * Checks run in this order: already open, then options other than -1 or 16, then all of
	 * connString, userID, passWord and ConnectionString being null, then Mode other than 0, 1 or
	 * 3.
	 */
	public void Open(String connString, String userID, String passWord,
			long options) throws ADOException {
		if (this.State == 1L) {
			throw new ADOException(3705,
					"The operation requested by the application is not allowed if the object is open.");
		}
		if ((options != -1L) && (options != 16L))
			throw new ADOException(3001,
					"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
		if ((userID == null) && (passWord == null) && (connString == null)
				&& (this.ConnectionString == null)) {
			throw new ADOException(94, null);
		}
		if ((this.Mode != 0L) && (this.Mode != 1L)
				&& (this.Mode != 3L)) {
			throw new ADOException(-2147217887);
		}
		// With connString null, a userID or password alone is ignored and the stored
		// ConnectionString is used. If that is also null, nothing happens and State stays 0.
		if (connString != null) {
			// A DSN listed in ODBC.INI is replaced by its stored connection string, with the
			// given user and password put in place of its UID and PWD.
			String odbcConnstr = (String) ODBCINI.get(dsnOf(connString));
			if (odbcConnstr != null) {
				if (odbcConnstr.charAt(odbcConnstr.length() - 1) != ';')
					odbcConnstr += ";";
				if (userID != null)
					odbcConnstr = replaceKey(odbcConnstr, "UID", userID);
				if (passWord != null)
					odbcConnstr = replaceKey(odbcConnstr, "PWD", passWord);
				connectTo(null, odbcConnstr);
				return;
			}
			String Prarms = connString;
			// A bare name becomes a DSN entry. For example "sales" with user "u" and password "p"
			// turns into "DSN=sales;UID=u;PWD=p;". Any UID or PWD already in the string is kept,
			// and the new ones are appended after it.
			if (Prarms.indexOf("=") == -1) {
				Prarms = new StringBuffer().append("DSN=").append(Prarms)
						.toString();
			}
			if (Prarms.charAt(Prarms.length() - 1) != ';') {
				Prarms = new StringBuffer().append(Prarms).append(";")
						.toString();
			}
			if (userID != null) {
				Prarms = new StringBuffer().append(Prarms).append("UID=")
						.append(userID).append(";").toString();
			}
			if (passWord != null) {
				Prarms = new StringBuffer().append(Prarms).append("PWD=")
						.append(passWord).append(";").toString();
			}
			connectTo(null, Prarms);
		} else if (this.ConnectionString != null) {
			connectTo(null, this.ConnectionString);
		}
	}

	/**
	 * Lowercases and trims the string, then takes the text between the first '=' after "dsn" and
	 * the next ';'. Example: "DSN= Sales ;UID=a" gives "sales". If there is no "dsn" or no '='
	 * after it, the whole lowercased string is returned, so ODBCINI keys must be lowercase to
	 * match.
	 */
	private static String dsnOf(String connstr) {
		String dsnName = connstr.toLowerCase().trim();
		int index = dsnName.indexOf("dsn");
		if (index != -1) {
			index = dsnName.indexOf("=", index + 3);
			if (index != -1) {
				int endIndex = dsnName.indexOf(";", index + 1);
				dsnName = (endIndex != -1) ? dsnName.substring(index + 1, endIndex).trim()
						: dsnName.substring(index + 1).trim();
			}
		}
		return dsnName;
	}

	/**
	 * Finds the first case-insensitive occurrence of key and replaces everything up to the next
	 * ';'. Example: ("DSN=x;UID=old;", "UID", "bob") gives "DSN=x;UID=bob;". A ';' must follow the
	 * key, which Open makes sure of by adding a trailing ';' first. A missing key is appended as
	 * "key=value;".
	 */
	private static String replaceKey(String connstr, String key, String value) {
		int index = connstr.toLowerCase().indexOf(key.toLowerCase());
		if (index == -1)
			return connstr + key + "=" + value + ";";
		int endIndex = connstr.indexOf(";", index);
		return connstr.substring(0, index) + key + "=" + value + connstr.substring(endIndex);
	}

	/**
	 * Returns the raw JDBC connection, which is null before the first successful connect and after
	 * close1.
	 */
	public Object get_SQL_Conneciton() {
		return this.connection;
	}

	/**
	 * Returns null; property values are reached through getProperties or getProValue instead.
	 */
	public ADOProperty Properties(int Index) throws ADOException {

		return null;
	}

	public ADOProperty Properties(String Name) throws ADOException {

		return null;
	}

	/**
	 * Hands the pool entry back without closing recordsets, rolling back or changing State. It
	 * does nothing when the connection is closed, pooling is off, or dbType is 2.
	 */
	public void RecordsetClose() throws ADOException {
		if (this.State == 0L)
			return;
		if ((IsPooling) && (this.dbType != 2)) {
			startBackround();

			close2(this);
		}
	}

	public void RollbackTrans() throws ADOException {
		try {
			if (this.State == 0L) {
				throw new ADOException(3704,
						"The operation requested by the Application is not allowed if the object is Closed.");
			}
			try {
				// no transaction is running: fails with a NullPointerException
				if (!this.inTransaction) {
					throw null;
				}
				this.connection.rollback();
				this.inTransaction = false;
				// Same rule as CommitTrans, but tested on bit 262144: when it is set, a new
				// transaction stays open after the rollback.
				if ((this.Attributes & 262144L) != 0L) {
					this.inTransaction = true;
				} else {
					this.connection.setAutoCommit(true);
				}
			} catch (SQLException e1) {
				GetErrors().append(new HError(e1, "VALROREX.connection"));
				ADOException ae = new ADOException(e1.getErrorCode(), null);
				ae.setMessage(e1.getMessage());
				throw ae;
			}
		} catch (final Throwable undeclared) {
			throw rethrowUnchecked(undeclared);
		}
	}

	/**
	 * A negative ref releases references. The new count is returned.
	 */
	public int addRef(int ref) {
		this.refCount += ref;
		return this.refCount;
	}

	public void close1() throws ADOException {
		try {

			if (this.connection != null && !this.connection.isClosed()) {
				this.connection.close();
				// The field is cleared only after a successful close, so a connection the driver
				// already reports as closed stays referenced.
				this.connection = null;
			}

		} catch (SQLException e) {
			GetErrors().append(new HError(e, "VALROREX.connection"));
			ADOException ae = new ADOException(e.getErrorCode(), null);
			ae.setMessage(e.getMessage());
			throw ae;
		}
	}

	/** Rolls back a transaction still open, so no pending work goes back to the pool. */
	private void rollbackPending() {
		if (this.inTransaction) {
			try {
				this.connection.rollback();
			} catch (SQLException e1) {
			}
			this.inTransaction = false;
		}
	}

	/**
	 * static synchronized, like searchPooling, so taking and returning entries on PoolingLib never
	 * overlap. pooledEntry must already exist, which connectTo ensures for every pooled connection
	 * type.
	 */
	public static synchronized void close2(HConnection conn) {
		conn.pooledEntry.serial = new Date().getTime();
		PoolingLib.addEntry(conn.ConnectionString, conn.pooledEntry);
	}

	/**
	 * Stores ConnectString first, because searchPooling and close2 use it as the pool key, so only
	 * an identical string reuses a connection. adoc is not read.
	 */
	public void connectTo(ADOException adoc, String ConnectString) throws ADOException {
		this.ConnectionString = ConnectString;

		// Reuse path: the pooled connection gets fresh metadata and version, auto-commit back on
		// and read-only set from Mode, and dbType comes from poolSize. productName and ProValue
		// are not refreshed, and opened is not set.
		if ((IsPooling) && (searchPooling(this))) {
			try {
				this.connection = this.pooledEntry.connection;
				this.dbma = this.connection.getMetaData();
				this.version = this.dbma.getDatabaseProductVersion();
				this.connection.setAutoCommit(true);
				this.connection.setReadOnly(this.Mode == 1L);
				this.dbType = this.pooledEntry.poolSize;

				this.connection = this.pooledEntry.connection;
				this.pooledEntry.serial = (new Date()).getTime();
				this.State = 1L;
				return;
			} catch (SQLException e1) {
				// A pooled connection that fails its reset is closed and dropped rather than
				// returned, and the failure is logged as -2147467259.
				try {
					this.pooledEntry.connection.close();
				} catch (SQLException e2) {
				}
				this.connection = null;

				HError res = new HError(e1, "VALROREX.connection");
				res.setNumber(-2147467259L);
				res.setNativeError(-2147467259L);

				GetErrors().append(res);

				ADOException EE = new ADOException(-2147467259,
						"-Insufficient base table information for updating or refreshing.");

				EE.setMessage(e1.getMessage());

				throw EE;
			}
		}
		// Splits the blank-filtered string step by step: the driver class name first, then the URL
		// from what remains after the driver part, then the user and password from what remains
		// after the URL.
		ADOTools sTool = new ADOTools();
		String ConnStr = sTool.filterBlank(ConnectString);
		String driverName = sTool
				.getDriverName(ConnStr, ConnStr.toLowerCase());
		String URLcc = sTool.cut(ConnStr, driverName);

		String urlString = sTool.getURL(URLcc, URLcc.toLowerCase());

		String userPWD = sTool.cut(URLcc, urlString);
		String userIDStr = sTool.getUID(userPWD, userPWD.toLowerCase());

		String passwordStr = sTool.getPWD(userPWD, userPWD.toLowerCase());

		// restore the blanks around the password that filterBlank removed
		if (!passwordStr.equals("")) {
			String connString = ConnectString;
			String keyName = "pwd";
			// Searches the original string for the first "pwd", or failing that "password", and
			// scans the text after it. Example: "...PWD=  ab ;" gives strIE "=  ab ;" with "ab" at
			// 3; the backward walk prepends two blanks and stops at '=', and the forward walk
			// appends one blank and stops at ';', giving "  ab ".
			int keyPos = (connString.toLowerCase()).indexOf(keyName);
			if (keyPos == -1) {
				keyName = "password";
				keyPos = (connString.toLowerCase()).indexOf(keyName);
			}
			String strIE = connString.substring(keyPos + keyName.length());
			int before = strIE.indexOf(passwordStr);
			int after = before + passwordStr.length();
			do {
				before--;
				if (strIE.charAt(before) != ' ')
					break;
				passwordStr = ' ' + passwordStr;
			} while (true);

			if (after != strIE.length()) {
				while (strIE.charAt(after) == ' ') {
					passwordStr = passwordStr + ' ';
					after++;
				}

			}
		}

		try {

			// The driver is instantiated directly instead of going through DriverManager. Per the
			// JDBC contract, connect returns null when the driver does not accept the URL, which
			// is reported here as error 4200.
			Driver sDriver = (Driver) Class.forName(driverName).newInstance();
			Properties props = new Properties();
			props.put("user", userIDStr);
			props.put("password", passwordStr);

			this.connection = null;
			this.connection = sDriver.connect(urlString, props);

			if (this.connection == null) {
				throw new ADOException(4200, "Not found the Driver");
			}
			this.connection.setAutoCommit(true);

			this.dbma = this.connection.getMetaData();

			this.productName = this.dbma.getDatabaseProductName();

			this.version = this.dbma.getDatabaseProductVersion();
			// Every slot starts as "Not support" and the listed slots are then overwritten. Slot
			// 76 holds the password, 78 the user id, 84 ConnectionTimeout and 85 the connection
			// string.
			for (int i = 0; i < this.ProValue.length; i++) {
				this.ProValue[i] = "Not support";
			}

			this.ProValue[1] = "0";
			this.ProValue[2] = "False";
			this.ProValue[3] = "2";
			this.ProValue[6] = "1";
			this.ProValue[7] = "1";
			this.ProValue[10] = this.productName;
			this.ProValue[11] = this.version;
			this.ProValue[13] = "0";
			this.ProValue[14] = "1";
			this.ProValue[19] = "False";

			this.ProValue[20] = "False";
			this.ProValue[21] = "4";
			this.ProValue[22] = "1";
			this.ProValue[23] = "False";
			this.ProValue[24] = "2";
			this.ProValue[25] = "2";
			this.ProValue[32] = "Owner";
			this.ProValue[34] = "1";
			this.ProValue[35] = "31";
			this.ProValue[36] = "1052672";
			this.ProValue[37] = "0";
			this.ProValue[38] = "Table";
			this.ProValue[40] = "True";
			this.ProValue[41] = "2";
			this.ProValue[42] = "False";
			this.ProValue[43] = "1";
			this.ProValue[44] = "4";
			this.ProValue[45] = "4";
			this.ProValue[46] = "True";
			this.ProValue[47] = "True";
			this.ProValue[48] = "0";
			this.ProValue[49] = "1";

			this.ProValue[52] = "0";
			this.ProValue[53] = "True";
			this.ProValue[54] = "4";
			this.ProValue[55] = "True";
			this.ProValue[56] = "False";
			this.ProValue[57] = "123";
			this.ProValue[70] = String.valueOf(true);
			if ((passwordStr == null) || (passwordStr == ""))
				passwordStr = "Null";
			this.ProValue[76] = passwordStr;

			this.ProValue[77] = "Empty";
			this.ProValue[78] = userIDStr;
			this.ProValue[79] = "Empty";
			this.ProValue[80] = "Empty";
			this.ProValue[81] = "Empty";
			this.ProValue[82] = "Empty";

			this.ProValue[83] = "4";
			this.ProValue[84] = String.valueOf(this.ConnectionTimeout);

			this.ProValue[85] = this.ConnectionString;
			this.ProValue[86] = "1033";
			this.ProValue[87] = "Empty";
			this.ProValue[89] = "4096";

			// A null product or driver name gives 8. The tests run in order on the uppercased
			// product name, so a name containing the longer "MICROSOFT SQL SERVER" gets 3 before
			// the broader "SQL SERVER" test can give it 5.
			String dn = this.dbma.getDriverName();
			if ((this.productName == null) || (dn == null))
				this.dbType = 8;
			else {
				dn = dn.toUpperCase();

				this.productName = this.productName.toUpperCase();
				if (this.productName.indexOf("ORACLE") != -1) {
					this.dbType = 2;
				} else if (this.productName.indexOf("INFORMIX") != -1) {
					this.dbType = 4;
				} else if (this.productName.indexOf("ACCESS") != -1) {
					this.dbType = 1;
				} else if (this.productName.indexOf("MICROSOFT SQL SERVER") != -1) {
					this.dbType = 3;
				} else if (this.productName.indexOf("MYSQL") != -1) {
					this.dbType = 7;	
				}  else if (this.productName.indexOf("SYBASE SQL SERVER") != -1) {
					this.dbType = 5;
				} else if (this.productName
						.indexOf("ADAPTIVE SERVER ANYWHERE") != -1) {
					this.dbType = 5;
				} else if (this.productName.indexOf("SQL SERVER") != -1) {
					this.dbType = 5;
				}else if (this.productName.indexOf("SYBASE SQL ANYWHERE") != -1) {
					this.dbType = 5;
				
				} else {
					// For an unmatched product, 6 is chosen only when the identifier quote string
					// is non-empty and the uppercased driver name equals one of the two names
					// listed; every other case gets 8.
					String qd = this.dbma.getIdentifierQuoteString();
					if ((qd != null) && (!qd.equals("")))
						if ((dn.equals("CLOUDSCAPE JBMS LOCAL JDBC DRIVER"))
								|| (dn
										.equals("CLOUDSCAPE JBMS EMBEDDED JDBC DRIVER")))
							this.dbType = 6;
						else
							this.dbType = 8;
					else {
						this.dbType = 8;
					}
				}
			}

			if (this.Mode == 1L) {
				this.connection.setReadOnly(true);
			}
			// These ADOTools fields are static, so they always hold the values from the most
			// recent fresh connect by any connection.
			ADOTools.dbType = this.dbType;
			ADOTools.UserName = userIDStr.trim().toUpperCase();

			// The new entry is not placed in PoolingLib here. It reaches the pool only through
			// close2, called from Close, destroy or RecordsetClose.
			if ((IsPooling) && (this.dbType != 2)) {
				this.pooledEntry = new ConnectionNode();
				this.pooledEntry.poolSize = this.dbType;
				this.pooledEntry.connection = this.connection;
			}
		} catch (ClassNotFoundException e) {
			throw new ADOException(4200, "Not found the Driver");
		} catch (InstantiationException e) {
			throw new ADOException(4200, "Not found the Driver");
		} catch (IllegalAccessException e) {
			throw new ADOException(4200, "Not found the Driver");
		} catch (SQLException e1) {
			if (this.connection != null) {
				try {
					this.connection.close();
				} catch (SQLException e2) {
				}
				this.connection = null;
			}
			HError res = new HError(e1, "VALROREX.connection");
			res.setNumber(-2147467259L);
			res.setNativeError(0L);

			GetErrors().append(res);
			throw new ADOException(e1);
		}
		// Reached only on the fresh-connect path; the pooled path sets State itself and returns
		// before this.
		this.State = 1L;
		this.opened = true;
	}

	/**
	 * A quiet form of Close. It returns early when already closed and swallows ADOException from
	 * recordsets and from close1. It closes open recordsets whatever their cursor location, and it
	 * does not call startBackround.
	 */
	public void destroy() {
		if (this.State == 0L) {
			return;
		}
		try {
			int s = this.recordsets.size();
			for (int i = 0; i < s; i++) {
				ADORecordset rs = (ADORecordset) this.recordsets.elementAt(i);
				if (rs.getState() != 1L)
					continue;
				rs.Close();
			}

			// If a recordset's Close throws, the loop stops and the list is not emptied.
			this.recordsets.removeAllElements();
		} catch (ADOException localADOException) {
		}
		// This branch tests this connection's own dbType, as Close does.
		if ((IsPooling) && (this.dbType != 2)) {
			rollbackPending();
			close2(this);
		} else {
			try {
				close1();
			} catch (ADOException localADOException1) {
			}
		}
		this.State = 0L;
	}

	public long getAttributes() throws ADOException {
		return this.Attributes;
	}

	public long getCommandTimeout() throws ADOException {
		return this.CommandTimeout;
	}

	public String getConnectionString() throws ADOException {
		return this.ConnectionString;
	}

	public long getConnectionTimeout() throws ADOException {
		return this.ConnectionTimeout;
	}

	public long getCursorLocation() throws ADOException {
		return this.CursorLocation;
	}

	public int getDBType() {
		return this.dbType;
	}

	/**
	 * Returns the same static list as GetErrors.
	 */
	public ADOErrors getErrors() {
		if (errors == null) {
			errors = new HErrors();
		}
		return errors;
	}

	public long getIsolationLevel() throws ADOException {
		return this.isolationLevel;
	}

	public long getMode() throws ADOException {
		return this.Mode;
	}

	public String[] getProValue() throws ADOException {
		return this.ProValue;
	}

	/**
	 * The collection is created once, and Assgn(this) runs again on every call so its contents
	 * follow this connection.
	 */
	public ADOProperties getProperties() throws ADOException {
		if (this.properties == null) {
			this.properties = new HProperties();
		}
		((HProperties) this.properties).Assgn(this);
		return this.properties;
	}

	public String getProvider() throws ADOException {
		return this.provider;
	}

	public long getState() throws ADOException {
		return this.State;
	}

	public String getVersion() throws ADOException {
		return this.version;
	}

	private void handleMessage(String msg) {
	}

	/**
	 * Removes the entry stored under the exact ConnectionString. pooledEntry is overwritten even
	 * when nothing is found and becomes null then.
	 */
	public static synchronized boolean searchPooling(HConnection HConn) {
		HConn.pooledEntry = PoolingLib.takeEntry(HConn.ConnectionString);
		return HConn.pooledEntry != null;
	}

	public void setAttributes(long Attrs) throws ADOException {
		this.Attributes = Attrs;
	}

	public void setCommandTimeout(long cmd) throws ADOException {
		this.CommandTimeout = cmd;
	}

	/**
	 * Like setIsolationLevel, setMode and setProvider, this is allowed only while the connection
	 * is closed; otherwise it fails with 3705.
	 */
	public void setConnectionString(String str) throws ADOException {
		if (this.State == 1L)
			throw new ADOException(3705,
					"The operation requested by the application is not allowed if the object is open.");
		this.ConnectionString = str;
	}

	public void setConnectionTimeout(long cmd) throws ADOException {
		this.ConnectionTimeout = cmd;
	}

	public void setCursorLocation(long cur) throws ADOException {
		this.CursorLocation = cur;
	}

	/**
	 * Always refuses with 3219, because the error list is shared and static.
	 */
	public void setErrors(ADOErrors errors) throws ADOException {
		throw new ADOException(3219,
				"The operation requested by the application is not allowed in this context.");
	}

	public void setIsolationLevel(long Level) throws ADOException {
		if (this.State == 1L) {
			throw new ADOException(3705,
					"The operation requested by the application is not allowed if the object is open.");
		}
		this.isolationLevel = Level;
	}

	public void setMode(long mode) throws ADOException {
		if (this.State == 1L) {
			throw new ADOException(3705,
					"The operation requested by the application is not allowed if the object is open.");
		}
		this.Mode = mode;
	}

	public void setProperties(ADOProperties HProperties) throws ADOException {
	}

	public void setProvider(String _Provider) throws ADOException {
		if (this.State == 1L)
			throw new ADOException(3705,
					"The operation requested by the application is not allowed if the object is open.");
		this.provider = _Provider;
	}

	private void traceRs(ADORecordset rs) {
		this.recordsets.addElement(rs);
	}

	public void setState(long State) throws ADOException {
	}

	public void setVersion(String Version) throws ADOException {
	}

	public static synchronized void startBackround() {
	}

	/**
	 * Also synchronized on this connection, so these calls and CallSynchroMethods never run at the
	 * same time. Codes 14, 20 to 28 and 50 return results; code 50 runs executeCommand with p.l1
	 * as options and p.l2 as type. Any other code returns null.
	 */
	public synchronized Object synchroExecute(synchro sObj, int comt, para p)
			throws ADOException {
		switch (comt) {
		case 1:
			sObj.open(p.s1);
			break;
		case 2:
			sObj.movefirst();
			break;
		case 3:
			sObj.movelast();
			break;
		case 4:
			sObj.moveprevious();
			break;
		case 5:
			sObj.movenext();
			break;
		case 6:
			sObj.update();
			break;
		case 7:
			sObj.update(p.o1, p.o2);
			break;
		case 8:
			sObj.addnew();
			break;
		case 9:
			sObj.addnew(p.o1, p.o2);
			break;
		case 10:
			sObj.delete();
			break;
		case 11:
			sObj.requery();
			break;
		case 12:
			sObj.updatebatch(p.l1);
			break;
		case 13:
			sObj.resync(p.i1);
			break;
		case 14:
			return sObj.nextrecordset(p.i1);
		case 15:
			sObj.setsort(p.s1);
			break;
		case 16:
			sObj.setfilter(p.s1);
			break;
		case 17:
			sObj.find(p.s1, p.l1, p.i1);
			break;
		case 18:
			sObj.find(p.s1, p.l1, p.i1, p.i2);
			break;
		case 19:
			sObj.find(p.s1, p.l1, p.i1, p.s2);
			break;
		case 20:
			return sObj.getrows();
		case 21:
			return sObj.getrows(p.i1);
		case 22:
			return sObj.getrows(p.i1, p.i2);
		case 23:
			return sObj.getrows(p.i1, p.s1);
		case 24:
			return sObj.getrows(p.i1, p.s1, p.o1);
		case 25:
			return sObj.getrows(p.i1, p.i2, p.o1);
		case 26:
			return sObj.getstring(p.i1, p.i2, p.s1, p.s2, p.s3);
		case 27:
			return p.com.execute(p.i1);
		case 28:
			return p.com.execute(p.l1, p.o1, p.l2);
		case 29:
			sObj.close();
			break;
		case 50:
			return executeCommand(p.s1, p.l1, p.l2);
		}

		return null;
	}

	/**
	 * At the call sites T is inferred as RuntimeException and the cast is erased, so the original
	 * throwable, checked or not, propagates unchanged. The RuntimeException return type lets
	 * callers write throw in front of the call.
	 */
	private static <T extends Throwable> RuntimeException rethrowUnchecked(
			Throwable throwable) throws T {
		throw ((T) (throwable));
	}
}
