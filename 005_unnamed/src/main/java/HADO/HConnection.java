/*
 * Implements an ADO-style connection on top of JDBC. Open normalizes a connection string,
 * substituting entries stored in the static ODBCINI table and adding UID/PWD pairs. connect then
 * either reuses a pooled JDBC connection taken from the shared pooling library by
 * ConnectionString, or loads the named driver through DriverManager and classifies the database
 * into dbType. dbType selects the recordset class that CreateRecordset instantiates reflectively,
 * and runCommand opens such a recordset against this connection. Transactions toggle JDBC
 * auto-commit alongside the inTransaction flag. State (0 closed, 1 open) gates most operations,
 * and Close or destroy either hands the connection back to the pool or closes it.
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
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import unnamed.ConnectionNode;

public class HConnection implements ADOConnection
{
  /**
   * Live JDBC connection; close1 sets it to null after closing it, and a failed connect also
   * leaves it null.
   */
  public Connection		connection = null;
  public DatabaseMetaData	dbma = null;
  /**
   * Database category, computed in connect or copied from a pooled node; it picks the recordset
   * class in CreateRecordset, and type 2 is never pooled.
   */
  public int			dbType = 0;
  public String			label = "";

  /**
   * Set only on the fresh-driver path of connect and uppercased there; runCommand searches it when
   * Mode is 1.
   */
  public String			dbProductName = null;

  /**
   * Bit 0x20000 keeps a transaction open after CommitTrans and bit 0x40000 does so after
   * RollbackTrans; setAttributes narrows the value to 0, 0x20000, 0x40000 or 0x60000.
   */
  public long			Attributes = 0;
  public long			CommandTimeout = 30;
  public String			ConnectionString = null;
  public long			ConnectionTimeout = 15;
  /**
   * Kept within 1..3 by setCursorLocation.
   */
  public long			CursorLocation = 2;
  public long			isolationLevel = 4096;
  /**
   * Open accepts only 0, 1 or 3; with 1, connect and runCommand make the JDBC connection read-only
   * for most database types.
   */
  public long			Mode = 0;
  public String			provider = "";
  /**
   * 0 means closed and 1 means open.
   */
  public long			State = 0;
  public String			version = "1.1";
  /**
   * Copied from the last recordset opened by runCommand; it stays -1 until then.
   */
  public long			CountRecordsAffected = -1;

  // Other internals.
  public boolean		inTransaction = false;
  public ADOProperties		properties = null;
  /**
   * Filled by fillProperties and handed out through getProValue.
   */
  public String []		ProValue = new String[90];
  /**
   * Changed only through addRef.
   */
  public int			refCount = 0;
  public ADOErrors		errors = null;
  /**
   * Shared by every instance and created once by the first constructor; searchPooling takes nodes
   * from it and close2 puts them back, keyed by connection string.
   */
  public static POOLINGLIB	poolingLib = null;
  public static boolean		poolingInitialized = false;
  /**
   * When non-null, CreateRecordset uses the generic recordset for any dbType that has no key here.
   */
  public static Hashtable	connInfo = null;
  /**
   * Global switch; when false, Close closes the JDBC connection instead of pooling it.
   */
  public static boolean		IsPooling = true;
  public static int		sleepDelay = 0;
  /**
   * Pool node for this connection, set by searchPooling on a pool hit or by connect for a fresh
   * connection.
   */
  public ConnectionNode		pooledConn = null;
  public boolean		opened = false;
  /**
   * Decremented by runCommand each time its recordset opens.
   */
  public int			rsCount = 0;
  public Check			check = null;
  /**
   * Maps lower-cased DSN names to stored connection strings; Open reads it on every call, so it
   * must be populated first.
   */
  public static Hashtable	ODBCINI;
  
  // Active recordset is related to active connection.
  public Vector recordsets = new Vector();
  /**
   * Parsed from the connection string in connect; fillProperties replaces a null or empty password
   * with "Null".
   */
  public String password = "";
  public String userId = "";   
  
  
  public HConnection() {
    // A connection without a Check object.
    this(null);
  }
  
  public HConnection(Check c) {
    check = c;
	// Locking on the class object ensures that concurrent first constructions create only one
	// POOLINGLIB.
	synchronized (HConnection.class) {
	  if (!poolingInitialized) {
        poolingLib = new POOLINGLIB();
        poolingInitialized = true;
      }
	}
  }
  
  /**
   * Auto-commit is switched off before the nesting check, so a second call leaves auto-commit off
   * and inTransaction unchanged. Returns 1 on success.
   */
  public long BeginTrans() throws ADOException {
    // throwing this null reference raises a NullPointerException
    RuntimeException alreadyInTransaction = null;
    if (State == 0)
      throw new ADOException(3704, "The operation requested by the Application is not allowed if the object is Closed.");
    try {
      if (connection.getAutoCommit() == true)
	connection.setAutoCommit(false);
      //check if we were already in transaction
      if (inTransaction == true) 
        throw alreadyInTransaction;
    } catch (SQLException e) {
      // JDBC failures are first recorded in the Errors collection, then rethrown as an
      // ADOException with the driver's error code and message.
      HError hError = new HError(e,"VALROREX.connection");
      GetErrors().append(hError);
      ADOException ae = new ADOException(e.getErrorCode(), null);
      ae.setMessage(e.getMessage());
      throw ae;
    }
    // The flag is set only after the JDBC calls succeed.
    inTransaction = true;
    return 1;
  }
  
  //Thread safe: CallSynchro
  public synchronized boolean CallSynchroMethods(SyncroMethods methods, 
					      int iWhat,
					      int iOneSelect, 
					      StringBuffer sb, 
					      Object oCondition) throws ADOException {
      // Passes a null value, which only case 6 uses.
      return(CallSynchroMethods(methods, iWhat, iOneSelect, sb, oCondition, null));
  }
  /**
   * Synchronized on this connection, so recordset operations from different threads run one at a
   * time against the shared JDBC connection. Only codes 1 and 3 return the method's result. Every
   * other code returns false, and unknown codes do nothing.
   */
  public synchronized boolean CallSynchroMethods(SyncroMethods methods, 
						 int iWhat,
						 int iOneSelect, 
						 StringBuffer sb, 
						 Object oCondition, 
						 Object value) throws ADOException {
    switch (iWhat) {
    case 1:
      // oCondition must be non-null here, because toString is called on it.
      return(methods.CheckSource(sb, oCondition.toString()));
    case 2:
      methods.MakeLink_forNokey();
      break;
    case 3:
      return(methods.fillKeyInfo());
    case 4:
      methods.ExeQuery(iOneSelect);
      break;
    case 5:
      methods.RealInsertInto(sb, oCondition);
      break;
    case 6:
      methods.RealUpdateSet(sb, oCondition, iOneSelect, value);
      break;
    case 7:
      methods.RealDelete(oCondition);
      break;
    case 8:
      methods.GetDynamicRow(iOneSelect);
      break;
    }
    return false;
  }
  
  //Cancel interface.
  public void Cancel() throws ADOException {
    // Only validates that the connection is open; nothing else is cancelled.
    if (State == 0)
      throw new ADOException(3704, "The operation requested by the Application is not allowed if the object is Closed.");
  }
  
  //Close the Connection
  public void Close() throws ADOException {
    if (State == 0)
      throw new ADOException(3704, "The operation requested by the Application is not allowed if the object is Closed.");
    
    // Open recordsets with cursor location 3 are left open, but they are still removed from the
    // list below.
    int len = recordsets.size();
    for (int i = 0; i < len; i++) {
      ADORecordset ado_dbrs = (ADORecordset) recordsets.elementAt(i);
      if (ado_dbrs.getState() == 1) {
	if (ado_dbrs.getCursorLocation() != 3)
	  ado_dbrs.Close();
      }
    }
    recordsets.removeAllElements();

    // State drops to 0 before the hand-off, so this object rejects further calls even though the
    // pooled JDBC connection stays open.
    State = 0;
     // Pooling time-stamps the node and stores it under ConnectionString. With pooling off or
     // dbType 2, the JDBC connection is closed.
     if (IsPooling && dbType != 2) {
      startBackround();
      close2(this);
    }
    else
      close1();
  }
  
  //Commit the transaction and reset to auto commit when it done.
  public void CommitTrans() throws ADOException {
    // throwing this null reference raises a NullPointerException
    RuntimeException notInTransaction = null;
    if (State == 0)
      throw new ADOException(3704, "The operation requested by the Application is not allowed if the object is Closed.");
    
    try {
      if ( inTransaction != true )
	throw notInTransaction;
      // After the commit, Attributes bit 0x20000 keeps the transaction going with auto-commit
      // still off; otherwise auto-commit is restored. Example: Attributes 0x60000 has both bits,
      // so commit and rollback both keep a transaction open.
      connection.commit(); 
      inTransaction = false;
      if ((Attributes & 131072) != 0) {
	inTransaction = true;
      }
      else
	connection.setAutoCommit(true);
    }catch (SQLException e){
      HError hError = new HError(e, "VALROREX.connection");
      GetErrors().append(hError);
      ADOException ae = new ADOException(e.getErrorCode(), null);
      ae.setMessage(e.getMessage());
      throw ae;
    }
    return;
  };
  
  public ADORecordset CreateRecordset() throws ADOException {
    // connInfo is keyed by the decimal text of dbType; for example, type 3 looks up "3".
    Object recordsetInfo = null;
    if (connInfo != null)
      recordsetInfo = connInfo.get(Integer.toString(dbType));

    try {
      Class recordsetClass;
      // A non-null connInfo without that key forces the generic class. Otherwise the switch
      // decides, and types 8 and any unlisted value fall to the generic class.
      if (recordsetInfo == null && connInfo != null) {
	recordsetClass = Class.forName("HADO.GenericADO.Generic_Recordset");
      }
      else
	switch(dbType) {
	case 1:
	  recordsetClass = Class.forName("HADO.AccessADO.Access_Recordset");
	  break;
	case 2:
	  recordsetClass = Class.forName("HADO.HADOOracle.OraRecordSet");
	  break;
	case 3:
	  recordsetClass = Class.forName("HADO.ADOSQLSvr.SQLSvrRecordset");
	  break;
	case 4:
	  recordsetClass = Class.forName("HADO.InformixADO.Informix_Recordset");
	  break;
	case 5:
	  recordsetClass = Class.forName("HADO.SybaseADO.Sybase_Recordset");
	  break;
	case 6:
	  recordsetClass = Class.forName("HADO.CloudscapeADO.Cloudscape_Recordset");
	  break;
	case 7:
	  recordsetClass = Class.forName("HADO.ADOMysql.MysqlRecordset");
	  break;
	case 9:
	  recordsetClass = Class.forName("HADO.HADODB2.DB2RecordSet");
	  break;
	default:
	  recordsetClass = Class.forName("HADO.GenericADO.Generic_Recordset");
	}

      // Created through the no-argument constructor and registered so that Close can later reach
      // it.
      ADORecordset recordset = (ADORecordset)recordsetClass.newInstance();
      addRecordset(recordset);
      return recordset;
    }
    catch (ADOException e){
      throw e;
    }
    catch (Exception e) {
      ADOException ae = new ADOException(8850);
      ae.setMessage("Fast ADO Connector isn't here, order it by visit http://www.vendor.example");
      throw ae;
    }
  }
  
  public ADORecordset Execute(String cmdstr) throws ADOException {
    // Defaults options to 0.
    return Execute(cmdstr, 0);
  }
  
  public ADORecordset Execute(String cmdstr,long options) throws ADOException {
    // Defaults the command type to 8.
    return Execute(cmdstr,options,8);
  }

  public ADORecordset Execute(String cmdstr,long options, long outCommType) throws ADOException {
      return runCommand(cmdstr, options, outCommType);
  }
  /**
   * Maps command type 512 to 2 and 0 to -1, then accepts only 1, 2, 4, 8, 16 or -1. For example,
   * Execute(sql) arrives with 8 and passes unchanged.
   */
  private ADORecordset runCommand(String cmdstr,long options, long outCommType) throws ADOException {
    ADORecordset ret = null;   

    if (outCommType == 512) {
      outCommType = 2;
    }
    else if (outCommType == 0) {
      outCommType = -1;
    }
    
    if ( (outCommType!=1) && (outCommType!=2) && 
	 (outCommType!=4) && (outCommType!=8) && (outCommType!=-1) && 
	 (outCommType != 16) )
	throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
    // Type validation runs before the state check, so a bad type on a closed connection reports
    // 3001.
    if (State == 0)
      throw new ADOException(3704,"The operation requested by the Application is not allowed if the object is Closed.");
    // A blank or whitespace-only command is appended to the Errors collection as an HError record
    // before the matching exception is thrown.
    if (cmdstr.trim().equals("")) {
      HError h = new HError();
      h.number = -2147217908;
      h.description = "No command has been set for the command object.";
      h.sqlState = "";
      h.nativeError = -2147217908;
      h.helpFile = "";
      h.helpContext = "";
      h.source = "VALROREX.CONNECTION";
      GetErrors().append(h);
      throw new ADOException(-2147217908,"No command has been set for the command object.");
    }
    
    try {
      // If the connection is in ReadOnly mode, we set the connection
      // ReadOnly before we run the command script.
      if ( (Mode==1) && dbProductName.indexOf("INFORMIX") == -1)
	connection.setReadOnly(true);
      ret = CreateRecordset();
      ret.setActiveConnection(this);
      // Cursor type 0 and lock type 1 are fixed for every command run through this path.
      ret.setCursorType(0);
      ret.setLockType(1);
      ret.setCmdType(outCommType);
      ret.Open(cmdstr);
      // Counted only when the recordset actually opened.
      if(ret.getState()== 1)
	  rsCount--;
      CountRecordsAffected = ret.getNUM_Affected();
    } catch (ADOException e){
      // ADOExceptions propagate without destroying the recordset. Other exceptions and Errors
      // destroy it first, then are wrapped as code -1 with the original message.
      throw e;
    } catch (Exception e){
      e.printStackTrace();
      if (ret != null)
	ret.destroy(false);
      	ADOException ae = new ADOException(-1);
      ae.setMessage(e.getMessage());
      throw ae;
    } catch (Error e){
      if (ret != null)
	ret.destroy(false);
      ADOException ae = new ADOException(-1);
      ae.setMessage(e.getMessage());
      throw ae;
    }
    
    
    return ret;
  }  	
  
  //get the Errors of this Connection
  public ADOErrors GetErrors() {
    // Created lazily, so every error path can append to it.
    if (errors == null)
      errors = new HErrors();
    return errors;
  };

  public void Open() throws ADOException {
    Open(ConnectionString);
  }
  
  public void Open(String connstr) throws ADOException {
    // Overloads pass null for missing arguments and -1 for options.
    Open(connstr,null,null,-1);
  }
  
  public void Open(String connstr, String user) throws ADOException {
    Open(connstr,user,null,-1);
  }
  
  public void Open(String connstr, String user, String pwd) throws ADOException {
    Open(connstr,user,pwd,-1);
  }
  
  //A DSN listed in ODBCINI is replaced by its stored connection string,
  //anything else is passed on as a DSN or a full connection string.
  public void Open(String connstr, String user, String pwd, long options) throws ADOException {
    // Checks run in this order: open state, options, all-null arguments, then Mode.
    if (State==1)			// check connection state!
	throw new ADOException(3705, "The operation requested by the application is not allowed if the object is open.");
    if ( (options!=-1) && (options != 16))	// check if correct option!
	throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
    // Fails only when all four are null; otherwise a null connstr falls back to ConnectionString
    // below.
    if (user == null && pwd == null && connstr == null && ConnectionString == null)	// check illegal dbConnection parameters
	throw new ADOException(94, null);
    if (Mode != 0 && Mode != 1 && Mode != 3) {			// unknown Mode
      throw new ADOException(-2147217887);
    }

    if (connstr == null) {
      connstr = ConnectionString;
      if (connstr == null) 				// if still no dbConnection string
	throw new ADOException(4200, "Not found the Driver");
    }
    
    //check ODBC setting
    String dsnName = connstr.toLowerCase().trim();
    int index = dsnName.indexOf("dsn");
    if (index != -1) {
      index = dsnName.indexOf("=", index + 3);
      if (index != -1) {
	int endIndex = dsnName.indexOf(";", index + 1);
	if (endIndex != -1) {
	  dsnName = dsnName.substring(index + 1, endIndex).trim();
	} else {
	  dsnName = dsnName.substring(index + 1).trim();
	}
      }
    }
    
    String odbcConnstr = (String)ODBCINI.get(dsnName);
    // A stored entry is used instead of connstr: it gets a trailing ';', and any UID or PWD pair
    // is replaced in place or appended.
    if (odbcConnstr != null) {
      if (odbcConnstr.charAt(odbcConnstr.length() - 1) != ';') {
	odbcConnstr += ";";
      }
      if (user != null) {
        // Example: stored "DSN=x;UID=old;" with user "bob" has "uid" at 6 and the next ';' at 13,
        // so the result is "DSN=x;" + "UID=bob" + ";" = "DSN=x;UID=bob;". A match at index 0
        // simply drops the old leading pair.
        index = odbcConnstr.toLowerCase().indexOf("uid");
        int endIndex = odbcConnstr.indexOf(";", index);
	if (index == -1) {
	  odbcConnstr += "UID=" + user + ";";
	} else if (index == 0) {
          odbcConnstr = "UID=" + user + odbcConnstr.substring(endIndex);
        } else {
	  odbcConnstr = odbcConnstr.substring(0, index) + 
	      "UID=" + user + odbcConnstr.substring(endIndex);
        }
      }
      if (pwd != null) {
        index = odbcConnstr.toLowerCase().indexOf("pwd");
        int endIndex = odbcConnstr.indexOf(";", index);
	if (index == -1) {
	  odbcConnstr += "PWD=" + pwd + ";";
	} else if (index == 0) {
          odbcConnstr = "PWD=" + pwd + odbcConnstr.substring(endIndex);
        } else {
	  odbcConnstr = odbcConnstr.substring(0, index) + 
	      "PWD=" + pwd + odbcConnstr.substring(endIndex);
        }
      }

      connect(null, odbcConnstr);
    } else {
      //not ODBC setting.
      if (connstr.indexOf("=") == -1)
        connstr = "DSN=" + connstr;
      
      String connstrTmp = connstr;
      if (connstr.charAt(connstr.length() - 1) != ';') {
        connstrTmp += ";";
      }
      if (user != null) {
        connstrTmp += "UID=" + user + ";";
      }
      if (pwd != null) {
        connstrTmp += "PWD=" + pwd + ";";
      }
      
      connect(null, connstrTmp);
    }
  }

  /**
   * Both Properties lookups return null.
   */
  public ADOProperty Properties(int index) throws ADOException {
    return(null);
  }

  public ADOProperty Properties(String propertyname) throws ADOException {
    return(null);
  }
  
  /**
   * Returns the connection to the pool while it is open but leaves State unchanged.
   */
  public void RecordsetClose() throws ADOException {
    if (State!=0) {
      //check pooling setting
      if (IsPooling && dbType != 2) {
	startBackround();
	close2(this);
      }
    }
  }
  
  //Roll back the transaction and reset to auto commit when it done.
  public void RollbackTrans() throws ADOException {
    // throwing this null reference raises a NullPointerException
    RuntimeException notInTransaction = null;
    if (State == 0)
      throw new ADOException(3704, "The operation requested by the Application is not allowed if the object is Closed.");
    
    try {
      if ( inTransaction != true )
	throw notInTransaction;

      // Mirrors CommitTrans, using Attributes bit 0x40000 to decide whether a new transaction
      // continues.
      connection.rollback(); 
      inTransaction = false;
      if ((Attributes & 262144) != 0)
	inTransaction = true;
      else
	connection.setAutoCommit(true);

    }catch (SQLException e){
      HError hError = new HError(e, "VALROREX.connection");
      GetErrors().append(hError);
      ADOException ae = new ADOException(e.getErrorCode(), null);
      ae.setMessage(e.getMessage());
      throw ae;
    }
    return;
  };

  /**
   * Adds any signed amount without bounds and returns the new count.
   */
  public int addRef(int addValue) {
    refCount = refCount + addValue;
    return(refCount);
  }

  public void close1() throws ADOException {
    try {
      // Closes only a non-null connection that is not already closed; the field is nulled only
      // after a successful close.
      if ( (connection != null) && (!connection.isClosed()) ) {
	connection.close();
	connection = null;
      }
    }catch (SQLException e){
      HError hError = new HError(e, "VALROREX.connection");
      GetErrors().append(hError);
      ADOException ae = new ADOException(e.getErrorCode(), null);
      ae.setMessage(e.getMessage());
      throw ae;
    }
    return;
  }

  /**
   * Static and synchronized together with searchPooling, so pool puts and takes are serialized. It
   * reads conn.pooledConn, so that node must be set.
   */
  public static synchronized void close2(HConnection conn) {
    conn.pooledConn.lastUsed = (new Date()).getTime();
    poolingLib.put(conn.ConnectionString, conn.pooledConn);
  }

  // Connect to the datasource, if we failed,we precisely tell the caller.
  // Throw an exception if we failed.
  private void connect(ADOException e, String connstr) throws ADOException {
    // Recorded first so that the pool lookup and later pool puts use this normalized string as
    // their key.
    ConnectionString = connstr;
    //Check if this connection is a pooled connection.
    if (IsPooling && searchPooling(this)) {
      try {
	connection = pooledConn.connection;
	dbma = connection.getMetaData();
	version = dbma.getDatabaseProductVersion();
	// A reused connection starts with auto-commit on and takes its dbType from the node; it is
	// made read-only in Mode 1 unless the node's type is 4.
	connection.setAutoCommit(true);
	//for ReadOnly mode, we set connetion ReadOnly.
	//for informix, no set.
	if ( (Mode==1) && pooledConn.dbType != 4)
	  connection.setReadOnly(true);
        dbType = pooledConn.dbType;
        connection = pooledConn.connection;
	pooledConn.lastUsed = (new Date()).getTime();
	State = 	1;
	return;
      }catch (SQLException e1){
	// If the pooled connection fails, it is closed and reported with code -2147467259; the node is
	// not put back into the pool.
	try {
	  pooledConn.connection.close();
	} catch (SQLException e2) {
	}
	connection = null;
	HError hError = new HError(e1, "VALROREX.connection");
	hError.setNumber(-2147467259);
	hError.setNativeError(-2147467259);
	GetErrors().append(hError);
	ADOException ae = new ADOException(-2147467259,"-Insufficient base table information for updating or refreshing.");
	ae.setMessage(e1.getMessage());
	throw ae;
      }
    }
    
    //We grub user and password informations from the connection string.
    ADOTools ctl = new ADOTools();
    
    // The driver name and then the URL are extracted and cut out of the string, so the UID and PWD
    // parsing sees only the rest.
    String driverName = ctl.getDriverName(connstr, connstr.toLowerCase());
    connstr = ctl.cut(connstr, driverName);
    
    String url = ctl.getURL(connstr, connstr.toLowerCase());
    connstr = ctl.cut(connstr, url);
    
    String lowerConnstr = connstr.toLowerCase();
    userId = ctl.getUID(connstr, lowerConnstr);			//user's name
    password = ctl.getPWD(connstr, lowerConnstr);			//user's password
    
    //connect to the datasource using JDBC Driver Manager.
    try {	
		 connection = null;
		 // A new driver instance is registered on each fresh connect, then the connection opens
		 // with the trimmed URL, user and password.
		 DriverManager.registerDriver((Driver)Class.forName(driverName.trim()).newInstance());
		 connection = DriverManager.getConnection(url.trim(), userId.trim(), password.trim());
		 if(connection == null)
		    throw new ADOException(4200, "Not found the Driver");
		 connection.setAutoCommit(true);		
      dbma = connection.getMetaData();
      // Product name and version are read before fillProperties, which copies them into ProValue
      // in their original case.
      dbProductName = dbma.getDatabaseProductName();
      version = dbma.getDatabaseProductVersion();
      
      //set this connection properties.
      fillProperties();
      //The type of this connection.
      String dbDriverName = dbma.getDriverName();
      // The first matching test wins: a name matching the test for type 3 never reaches the
      // broader "SQL SERVER" test for type 5. The DB2 test uses driverName from the connection
      // string, not the metadata. After that, a null or empty quote string gives 8, one of three
      // exact driver names gives 6, and anything else gives 8. A null product or driver name also
      // gives 8.
      if(dbProductName != null && dbDriverName != null)
     {
        dbDriverName = dbDriverName.toUpperCase();
	dbProductName = dbProductName.toUpperCase();
	if(dbProductName.indexOf("ORACLE") != -1)
	  dbType = 2;	
	else if(dbProductName.indexOf("INFORMIX") != -1)
	  dbType = 4;
	else if((dbProductName.indexOf("ACCESS") != -1))
	    dbType = 1;
	else if(dbProductName.indexOf("MICROSOFT SQL SERVER") != -1)
	  dbType = 3;
	else if(dbProductName.indexOf("MYSQL") != -1)
	  dbType = 7;
	else if((dbProductName.indexOf("SYBASE SQL SERVER") != -1)||(dbProductName.indexOf("ADAPTIVE SERVER ANYWHERE") != -1)
		||(dbProductName.indexOf("SQL SERVER") != -1)||(dbProductName.indexOf("SYBASE SQL ANYWHERE") != -1))
	  dbType = 5;
      else if(driverName.indexOf("DB2") != -1)
      dbType = 9;
    else {
     String qoutes=dbma.getIdentifierQuoteString();
     if (qoutes==null||qoutes.equals("")) {
       dbType=8;
     }else if (dbDriverName.equals("CLOUDSCAPE JBMS LOCAL JDBC DRIVER")||dbDriverName.equals("CLOUDSCAPE JBMS EMBEDDED JDBC DRIVER")||dbDriverName.equals("CLOUDSCAPE EMBEDDED JDBC DRIVER")) {
          dbType = 6;
      }else {
       dbType=8;
	}
    }
      }
	else {
	  //not found.......
	  dbType = 8;
	}
      
      if ( (Mode==1) && dbType != 4 )
	connection.setReadOnly(true);

      // These static fields are overwritten by every connect, so they reflect the most recent
      // connection opened by any instance.
      ADOTools.dbType = dbType;
      ADOTools.UserName = userId.trim().toUpperCase();

      // The node wraps this connection now but enters the pool only when the connection is closed.
      if (IsPooling && dbType != 2) {
	pooledConn = new ConnectionNode();
        pooledConn.dbType = dbType;
	pooledConn.connection = connection;
      }
    }catch (ClassNotFoundException e1){
      // Reflection failures while loading the driver all become 4200.
      throw new ADOException(4200, "Not found the Driver");
    } catch (InstantiationException e2){
      throw new ADOException(4200, "Not found the Driver");
    } catch (IllegalAccessException e2){
      throw new ADOException(4200, "Not found the Driver");
    } catch (SQLException e2){
      // On an SQLException, any half-opened connection is closed before the exception is wrapped.
      if (connection != null) {
	try {
	  connection.close();
	} catch (SQLException e3) {
	}
	connection = null;
      }
      throw new ADOException(e2);
    }
    // A fresh connection also sets opened, which the pooled path leaves unchanged.
    State = 1;
    
    opened = true;
   }
  
  public void destroy(){
    // Does nothing when already closed. Unlike Close, it closes every open recordset regardless of
    // cursor location and swallows ADOExceptions.
    if (State==0)
      return;
    //close active recordsets that belong to this dbConnection.
    try {
      int len = recordsets.size();
      for (int i = 0; i < len; i++) {
	ADORecordset ado_dbrs = (ADORecordset) recordsets.elementAt(i);
	if (ado_dbrs.getState() == 1) {
	  ado_dbrs.Close();
	}
      }
      recordsets.removeAllElements();
    } catch (ADOException ae) {
    }

    //check pooling
    if (IsPooling && ADOTools.dbType != 2) 
      close2(this);
    else {
      try {
	close1();
      } catch (ADOException ae) {
      }
    }
    // State is cleared only after the teardown steps.
    State = 0;
  }
  
  public long getAttributes() throws ADOException {
    return(Attributes);
  }
  
  public long getCommandTimeout() throws ADOException {
    return(CommandTimeout);
  }
  
  public String getConnectionString() throws ADOException {
    return ConnectionString;
  }
  
  public long getConnectionTimeout() throws ADOException {
    return(ConnectionTimeout);
  }
  
  public long getCursorLocation() throws ADOException {
      return CursorLocation;
  }
  
  public int getDBType() {
    return (dbType);
  }
  
  public ADOErrors getErrors() {
    return GetErrors();
  }
  
  public long getIsolationLevel() throws ADOException {
    return (isolationLevel);
  }
  
  public long getMode() throws ADOException {
    return Mode;
  }
  
  public String [] getProValue() throws ADOException {
    return ProValue;
  }
  
  public ADOProperties getProperties() throws ADOException {
    // Created lazily and refreshed from this connection on every call.
    if (properties == null)
    properties = new HProperties();
    //assgn  the datas from the dbConnection.
    ((HProperties)properties).Assgn(this);
    return(properties);
  }
  
  public String getProvider() throws ADOException {
    return(provider);
  }
  
  public long getState() throws ADOException {
    return(State);
  }
  
  public String getVersion() throws ADOException {
    // Returns a constant, not the version field that connect fills from metadata.
    return "1.000";
  }

  public Object get_SQL_Conneciton() {
    return connection;
  }

  private void release(String key) {
  }

  public void put(ADORecordset rs) {
  }
  
  public static synchronized boolean searchPooling(HConnection conn) {
    // pooledConn becomes whatever the pool returns, possibly null, and the result reports whether
    // a node was found.
    conn.pooledConn = poolingLib.take(conn.ConnectionString);
    return conn.pooledConn != null;
  }
  
  public void setAttributes(long value) throws ADOException {
    //Check our Attributes scope.
    if(value == -0x40000)
    Attributes = 0x40000;
	else { 
      if ( ( (value >= 0x60000) && (value < 0x200000) )
		|| (value < 0) || ( (value>0x260000-1) && (value <0x280000) ) )
	  Attributes = 0x60000;
      else if ( ((value >= 0x40000) && (value < 0x60000) )
		|| ( (value>0x240000-1) && (value <=0x260000-1) ) )
	  Attributes = 0x40000;
      else if ( ((value >= 0x20000) && (value < 0x40000)) 
		|| ((value>0x220000-1) && (value <=0x240000-1)))
	  Attributes = 0x20000;
      else
	Attributes = 0;
    }
  }
  
  public void setCommandTimeout(long timeout) throws ADOException {
    // Zero is accepted; only negative values are rejected.
    if (timeout < 0)
      throw new ADOException(3001, null);
    CommandTimeout = timeout;
  }
  
  public void setConnectionString(String constr) throws ADOException {
    if (State == 1) {
      throw new ADOException(3705, "The operation requested by the application is not allowed if the object is open.");
    }
    ConnectionString = constr;
  }
  
  public void setConnectionTimeout(long timeout) throws ADOException {
    // Allowed only while closed, and only for non-negative values.
    if (State == 1) {
      throw new ADOException(3705, "The operation requested by the application is not allowed if the object is open.");
    }
    if (timeout < 0)
      throw new ADOException(3001, null);
    ConnectionTimeout = timeout;
  }
  
  public void setCursorLocation(long value) throws ADOException {
    // Accepts 1 through 3 inclusive.
    if ( (value < 1) || (value > 3) )
	throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
    CursorLocation = value;
  }
  
  public void setErrors(ADOErrors err) throws ADOException {
    // The Errors collection cannot be replaced.
    throw new ADOException(3219, "The operation requested by the application is not allowed in this context.");
  }
  
  public void setIsolationLevel(long value) throws ADOException {
    // Stored without validation.
    isolationLevel = value;
  }
  
  public void setMode(long value) throws ADOException {
    // Allowed only while closed, for values 0..0x1F; Open later accepts only 0, 1 or 3.
    if (State == 1)
      throw new ADOException(3705, "The operation requested by the application is not allowed if the object is open.");
    if ( (value < 0) || (value > 0x1F ) )
	throw new ADOException(-2146825069);
    Mode = value;
  }
  
  /**
   * Fills the default properties of this connection.
   */
  private void fillProperties() {
    int i;
    // Every slot starts as "Not support", and only the indices assigned below are overwritten;
    // slots such as 0, 4 and 5 keep the default.
    for (i = 0; i < ProValue.length; i++)
      ProValue[i] = "Not support";

	ProValue[1] = "0";
	ProValue[2] = "False";
	ProValue[3] = "2";
	ProValue[6] = "1";
	ProValue[7] = "1";
	
    // Must run after connect reads the product name and version.
    ProValue[10] = dbProductName;
	ProValue[11] = version;		//version
	ProValue[13] = "0";
    ProValue[14] = "1";
    ProValue[19] = "False";
	ProValue[20] = "False";
	ProValue[21] = "4";
	ProValue[22] = "1";
    ProValue[23] = "False";
    ProValue[24] = "2";
    ProValue[25] = "2";
    ProValue[32] = "Owner";
    
    ProValue[34] = "1";
    ProValue[35] = "31";
    ProValue[36] = "1052672";
    
    ProValue[37] = "0";
	ProValue[38] = "Table";	//Data Type	We set it table currently.
    ProValue[40] = "True";
    ProValue[41] = "2";
    ProValue[42] = "False";
	ProValue[43] = "1";
    ProValue[44] = "4";
    ProValue[45] = "4";
	ProValue[46] = "True";
    ProValue[47] = "True";

    ProValue[48] = "0";
    ProValue[49] = "1";
    ProValue[52] = "0";
    ProValue[53] = "True";
    ProValue[54] = "4";
    ProValue[55] = "True";
    ProValue[56] = "False";
    ProValue[57] = "123";

	
    ProValue[70] = String.valueOf(true);
	// Modifies the password field itself, not only the array entry.
	if(password == null || password=="") 
	  password = "Null";
      ProValue[76] = password;
      ProValue[77] = "Empty";
      ProValue[78] = userId;
      ProValue[79] = "Empty";
      ProValue[80] = "Empty";
      ProValue[81] = "Empty";
      ProValue[82] = "Empty";
      ProValue[83] = "4";
      ProValue[84] = String.valueOf(ConnectionTimeout);
    
	// At this point ConnectionString holds the normalized string passed to connect, including any
	// UID and PWD pairs.
	ProValue[85] = ConnectionString;
	ProValue[86] = "1033";
      ProValue[87] = "Empty";
      ProValue[89] = "4096";
      
  }
  
  public void setProperties(ADOProperties props) throws ADOException {
  }
  
  public void setProvider(String provider) throws ADOException {
    if (State == 1) {
      throw new ADOException(3705, "The operation requested by the application is not allowed if the object is open.");
    }
    this.provider = provider;
  }
  
  private void addRecordset(ADORecordset aRecordset) throws ADOException {
	recordsets.addElement(aRecordset);
  }
   
  public void setState(long state) throws ADOException {
  }
  
  public void setVersion(String version) throws ADOException {
  }
  
  public static synchronized void startBackround() { 
  }
  
  /**
   * Synchronized on this connection like CallSynchroMethods. Codes that produce a value return it,
   * and every other code returns null. Codes 27 and 28 use pra.com instead of rs.
   */
  public synchronized Object synchroExecute(synchro rs, int what, para pra)
    throws ADOException {
    switch (what) {
      case 1:
      rs.open(pra.s1);
      break;
    case 2:
      rs.movefirst();
      break;
    case 3:
      rs.movelast();
      break;
    case 4:
      rs.moveprevious();
      break;
    case 5:
      rs.movenext();
      break;
    case 6:
      rs.update();
      break;
    case 7:
      rs.update(pra.o1, pra.o2);
      break;
    case 8:
      rs.addnew();
      break;
    case 9:
      rs.addnew(pra.o1, pra.o2);
      break;
    case 10:
      rs.delete();
      break;
    case 11:
        rs.requery();
      break;
    case 12:
      rs.updatebatch(pra.l1);
      break;
    case 13:
      rs.resync(pra.i1);
      break;
    case 14:
      return(rs.nextrecordset(pra.i1));
    case 15:
      rs.setsort(pra.s1);
      break;
    case 16:
      rs.setfilter(pra.s1);
      break;
    case 17:
      rs.find(pra.s1, pra.l1, pra.i1);
      break;
    case 18:
      rs.find(pra.s1, pra.l1, pra.i1, pra.i2);
      break;
    case 19:
      rs.find(pra.s1, pra.l1, pra.i1, pra.s2);
      break;
    case 20:
      return(rs.getrows());
    case 21:
      return(rs.getrows(pra.i1));
    case 22:
      return(rs.getrows(pra.i1, pra.i2));
    case 23:
      return(rs.getrows(pra.i1, pra.s1));
    case 24:
      return(rs.getrows(pra.i1, pra.s1, pra.o1));
    case 25:
      return(rs.getrows(pra.i1, pra.i2, pra.o1));
    case 26:
      return(rs.getstring(pra.i1, pra.i2, pra.s1, pra.s2, pra.s3));
      
    case 27:
      return(pra.com.execute(pra.i1));
    case 28:
      return(pra.com.execute(pra.l1, pra.o1, pra.l2));

    case 29:
      rs.close();
      break;

    case 50:
      // Calls runCommand directly, so pra.l2 still goes through the command-type mapping and
      // validation.
      return(runCommand(pra.s1, pra.l1, pra.l2));
    }
    return(null);
  }
}
