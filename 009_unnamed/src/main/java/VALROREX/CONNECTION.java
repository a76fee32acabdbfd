/*
 * Wraps an ADOConnection, by default an HConnection, as a scriptable connection object. Property
 * reads and writes and method calls arrive as a name plus halctype values. The name is matched
 * case-insensitively against a name array, the matching Java method is called, and results are
 * wrapped back through DateConverter. Most work is delegated to the wrapped connection; this class
 * adds an open flag, a permission check before Open, tracking of recordsets and commands that
 * Close shuts down, and a cached PROPERTIES. Execute and OpenSchema throw 3705 until Open has
 * succeeded, and ADOException failures in dispatch are rethrown as halcexcep.
 */
package VALROREX;

import MiriRix.ADOConnection;
import MiriRix.ADOErrors;
import MiriRix.ADOException;
import MiriRix.Check;

import HADO.HConnection;

import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.io.IOException;
import java.util.Vector;

import unnamed.AspPage;
import unnamed.DateConverter;
import unnamed.LicenseChecker;
import unnamed.PermissionAware;
import unnamed.PoolableObject;
import unnamed.ScriptSecurityManager;

public class CONNECTION implements halcwrap, PoolableObject, PermissionAware, Check{
	/**
	 * Cached collection built by getProperties(CONNECTION); propertiesState decides when it is
	 * rebuilt.
	 */
	public PROPERTIES properties=null;
	/**
	 * Goes from 0 to 1 on the first getProperties(CONNECTION) call while closed, and to 2 on the
	 * first call while open; Close does not reset it.
	 */
	public int propertiesState=0;   //0=new;1=not open;2=open
	public ScriptSecurityManager permissionManager=null;
	/**
	 * The wrapped connection that almost every getter, setter and action forwards to.
	 */
	public ADOConnection connection=null;
	/**
	 * Holds the count last returned by connection.addRef; hasRef reports whether it is nonzero.
	 */
	public int refCount=0;
	public String unusedTextOne=null;
	public String unusedTextTwo=null;
	public String unusedTextThree=null;

	/**
	 * Set only after connection.Open returns without throwing; Close and destroy clear it, and
	 * Execute and OpenSchema refuse to run while it is false.
	 */
	public boolean isOpen=false;
	/**
	 * Static, so the pooling configuration is read at most once per loaded class, shared by every
	 * instance.
	 */
	public static boolean hasLoad=false;
	/**
	 * Recordsets registered through setRecordset; Close closes any still open and then empties the
	 * list.
	 */
	public Vector recordsets=new Vector();
	public Vector commands=new Vector();

	/**
	 * Array positions must match the case numbers in getProp and setProp; entries 13 to 18 are
	 * actions that getProp performs when read as properties.
	 */
	public String[] propertyNames = { 
		"Attributes", "CommandTimeout", "ConnectionString",
		"ConnectionTimeout", "CursorLocation", "DefaultDatabase",
		"IsolationLevel", "Mode", "Provider",
		"State", "Version", "Properties",
		"Errors", "BeginTrans", "CommitTrans",
		"RollbackTrans", "Cancel", "Close",
		"Open"
	};

	/**
	 * Positions must match the case numbers in both invokeM overloads; "list" is accepted but
	 * returns null.
	 */
	public String[] methodNamesList = { 
		"BeginTrans", "CommitTrans", "RollbackTrans",
		"Cancel", "Close", "Execute",
		"Open", "OpenSchema", "Properties",
		"Errors", "list"
	};



	/**
	 * Returned by getPropNames; it holds the first eleven entries of propertyNames, leaving out
	 * the object-valued and action names.
	 */
	public String[]	 propertyNamesReadOnly = {
		"Attributes", "CommandTimeout", "ConnectionString",
		"ConnectionTimeout", "CursorLocation", "DefaultDatabase",
		"IsolationLevel", "Mode", "Provider",
		"State", "Version"
	};
	
	/**
	 * The value written back into the second Execute argument after an array-form Execute call.
	 */
	public long noTimeout = -1;
	/**
	 * Creates an HConnection bound to this wrapper. Only the instance that performs the first load
	 * gets the delay, pooling flag and connection info copied into its HConnection; later
	 * instances skip the whole block.
	 */
	public CONNECTION() throws halcexcep{ 
		connection = new HConnection(this);
		
		try{
			if(!hasLoad){	
				ServerInterface.loadProps();
			// Set only after loadProps returns, so an IOException leaves it false and the next
			// construction tries the load again.
			hasLoad = true;
				((HConnection)connection).sleepDelay = ServerInterface.DelayTime;
			((HConnection)connection).IsPooling = ServerInterface.IsPooling;
				((HConnection)connection).connInfo = ServerInterface.connInfo;		
			}
			
		}catch(IOException izoe){
			// Reports the configuration read failure as halcexcep code 111112 through
			// rethrowAsHalcException.
			rethrowAsHalcException(new ADOException(111112, "Read Pooling config file error"));
		}

	}

	/**
	 * Wraps a connection that already exists, skipping the configuration load and the HConnection
	 * setup.
	 */
	public CONNECTION(ADOConnection connection){
		this.connection = connection;
	}

	public void Activate(){
	}

	public long BeginTrans() throws ADOException{
		return connection.BeginTrans();
	}

	/**
	 * Reports to the pool that this wrapper is not reusable.
	 */
	public boolean CanBePooled(){
		return false;
	}
	
	public void Cancel() throws ADOException {
		connection.Cancel();
	}

	/**
	 * Closes the underlying connection first; if that throws, isOpen stays true and no dependent
	 * objects are touched. Recordsets that are not already closed get conClose, every command gets
	 * conClose, and both lists are emptied so a later Close does not revisit them.
	 */
	public void Close() throws ADOException {
		connection.Close();
		isOpen=false;
		int len=recordsets.size();
		for(int i=0;i<len;i++){
			RECORDSET obj=(RECORDSET)recordsets.elementAt(i);
			if(!obj.getClose())
				obj.conClose();	
		}
		recordsets.removeAllElements();
		
		len=commands.size();
		for(int i=0;i<len;i++){
			COMMAND cmd=(COMMAND)commands.elementAt(i);
			cmd.conClose();
		}
		commands.removeAllElements();
	}

	public void CommitTrans() throws ADOException {
		connection.CommitTrans();
	}

	
	public void DeActivate(){
	}

	public ERROR Errors(int index) throws ADOException {
		ERRORS errors=getErrors();
		return errors.Item(index); 
	}
	
	/**
	 * Defaults recordsAffected to 0 and options to -1.
	 */
	public RECORDSET Execute(String commandText) throws ADOException {
		return Execute(commandText, 0, -1);
	}
	
	public RECORDSET Execute(String commandText, long recordsAffected) throws ADOException {
		return(Execute(commandText, recordsAffected, -1));
	}
	
	/**
	 * Synchronized with OpenSchema on this instance. The underlying result is wrapped in a
	 * RECORDSET that keeps a reference back to this connection.
	 */
	public synchronized RECORDSET Execute(String commandText, long recordsAffected, long options)throws ADOException {
		if(!isOpen)
			throw new ADOException(3705, "VALROREX.connection.Open");
		return new RECORDSET(connection.Execute(commandText, recordsAffected, options),this);
	}
	
	/**
	 * The shorter Open overloads pass null for each missing string and -1 for options.
	 */
	public void Open() throws ADOException{
		Open(null, null, null, -1);
	}
	
	public void Open(String connectionString) throws ADOException {
		Open(connectionString, null, null, -1);
	}
	
	public void Open(String connectionString, String userID) throws ADOException {
		Open(connectionString, userID, null, -1);
	}
	
	public void Open(String connectionString, String userID, String password) throws ADOException {
		Open(connectionString, userID, password, -1);
	}
	
	public void Open(String connectionString, String userID, String password, long options) throws ADOException {
		// The password is masked before logging, although logMessage has an empty body.
		logMessage((new StringBuffer("open ...")).append(connectionString).append("\t UserID=").append(userID).append("\tPassWord==").append("****").toString());
		// The permission check runs before any connect attempt, so a denied script never reaches
		// connection.Open.
		if(permissionManager != null){
			try{
				permissionManager.checkDatabaseAccess();
			}catch(SecurityException se){
				// Maps the SecurityException to ADOException 751218 and carries its message over.
				ADOException ade=new ADOException(751218,"");
				ade.setMessage(se.getMessage());
				throw ade;
			}  
		}
		connection.Open(connectionString, userID, password, options);
		// Reached only if connection.Open did not throw.
		isOpen = true;
	}
	
	public RECORDSET OpenSchema(int schemaType) throws ADOException {
		return OpenSchema(schemaType, null);
	}
	
	public RECORDSET OpenSchema(int schemaType, String[] types)throws ADOException {
		return OpenSchema(schemaType, types, null);
	}

	/**
	 * Builds an empty RECORDSET, attaches this connection, and lets startSchem fill it from the
	 * schema type and the type filter.
	 */
	public synchronized RECORDSET OpenSchema(int schemaType, String[] types, Object info)throws ADOException {
		if(!isOpen)
			throw new ADOException(3705, "VALROREX.connection.Open");
		RECORDSET record = new RECORDSET();
		record.setActiveConnection(this);
		record.startSchem(types,schemaType);
		return record;
	}
	
	/**
	 * Uses the cached collection from getProperties(this), while the String overload builds a new
	 * PROPERTIES through getProperties() on every call.
	 */
	public PROPERTY Properties(int index) throws ADOException, halcexcep{
		PROPERTIES props=getProperties(this);
		return props.Item(index);
	}

	public PROPERTY Properties(String index) throws ADOException, halcexcep{
		PROPERTIES props=getProperties();
		return props.Item(index);
	}

	public void RollbackTrans() throws ADOException{
		connection.RollbackTrans();
	}

	/**
	 * The wrapped connection decides the new count; this method only stores it.
	 */
	public void addRef(int cnt){
		refCount = connection.addRef(cnt);
	}

	/**
	 * Returns null while the parser table status is zero or positive. A negative status, for
	 * example -1, returns the LicenseChecker message formatted for sql.
	 */
	public String check(String sql){
		String tmps=null;
		int k = AspPage.parserTables.getStatus();
		if(k < 0)
			tmps = LicenseChecker.formatMessage(sql);
		return tmps;
	}

	/**
	 * Tears down the wrapped connection and clears isOpen, but does not close registered
	 * recordsets or commands the way Close does.
	 */
	public void destroy(){
		connection.destroy();
		isOpen = false;
	}
	
	public long getAttributes() throws ADOException{
		return connection.getAttributes();
	}
	
	public long getCommandTimeout() throws ADOException{
		return connection.getCommandTimeout();
	}
	
	public String getConnectionString() throws ADOException{
		return connection.getConnectionString();
	}

	public long getConnectionTimeout() throws ADOException{
		return connection.getConnectionTimeout();
	}
	
	public long getCursorLocation() throws ADOException{
		return connection.getCursorLocation();
	}

	/**
	 * The default property is ConnectionString, returned as a string value.
	 */
	public halctype getDeftProp() throws halcexcep {
		try{
			return DateConverter.makeString(getConnectionString());
		}catch(ADOException ne){
			rethrowAsHalcException(ne);
			// Unreachable, because rethrowAsHalcException always throws; it only satisfies the
			// compiler.
			return null;
		}
	}

	public ERRORS getErrors(){
		ADOErrors ackerr = connection.getErrors();
		ERRORS errs = new ERRORS(ackerr);
		return errs;
	}

	public long getIsolationLevel() throws ADOException{
		return connection.getIsolationLevel();
	}

	/**
	 * Builds a new nine-name array on each call, separate from methodNamesList.
	 */
	public String[] getMethodNames (){
		String[] methodNames = {
		 "BeginTrans", "Cancel", "Close", "CommitTrans",
		 "Execute", "Open", "OpenSchema",
		 "RollbackTrans", "Errors"
		};
		return methodNames;
	}

	public long getMode() throws ADOException{
		return connection.getMode();
	}

	public Object getObject(){
		return this;
	}

	public halctype getProp(String name) throws halcexcep{
		halctype result = null;
		try{
			int index = -1;
			// Linear, case-insensitive search; an unknown name leaves index at -1, which falls to
			// the default branch.
			for(int i=0; i<propertyNames.length; i++){
				if(name.equalsIgnoreCase(propertyNames[i])){
					index = i;
					break;
				}
			}
			// Numeric properties are wrapped with type code 5, and strings through makeString.
			// Example: "state" matches index 9 and returns getState() as a type-5 value.
			// DefaultDatabase returns an empty string whatever the connection holds.
			switch(index){
				case 0: //Attributes
					result = DateConverter.makeTypedValue(getAttributes(), (byte)5);
					break;
				case 1: //CommandTimeout
					result = DateConverter.makeTypedValue(getCommandTimeout(), (byte)5);
					break;
				case 2: //ConnectionString
					result = DateConverter.makeString(getConnectionString());
					break;
				case 3: //ConnectionTimeout
					result = DateConverter.makeTypedValue(getConnectionTimeout(), (byte)5);
					break;
				case 4: //CursorLocation
					result = DateConverter.makeTypedValue(getCursorLocation(), (byte)5);
					break;
				case 5: //DefaultDatabase
					result = DateConverter.makeString("");
					break;
				case 6: //IsolationLevel
					result = DateConverter.makeTypedValue(getIsolationLevel(), (byte)5);
					break;
				case 7: //Mode
					result = DateConverter.makeTypedValue(getMode(), (byte)5);
					break;
				case 8: //Provider
					result = DateConverter.makeString(getProvider());
					break;
				case 9: //State
					result = DateConverter.makeTypedValue(getState(), (byte)5);
					break;
				case 10: //Version
					result = DateConverter.makeString(getVersion());
					break;
				case 11: //Properties
					result = DateConverter.wrapObject(getProperties());
					break;
				case 12: //Errors
					result = DateConverter.wrapObject(getErrors());
					break;
				// The action names run their method and leave result null, so reading "Close"
				// closes the connection.
				case 13: //BeginTrans
					BeginTrans();
					break;
				case 14: //CommitTrans
					CommitTrans();
					break;
				case 15: //RollbackTrans
					RollbackTrans();
					break;
				case 16: //Cancel
					Cancel();
					break;
				case 17: //Close
					Close();
					break;
				case 18: //Open
					Open();
					break;
				default:
					// Carries the requested name in the source text; the catch below turns it into
					// a halcexcep.
					throw new ADOException(0x800A01B6, (new StringBuffer("VALROREX.Connection.")).append(name).toString());
			}
		}catch(ADOException ne){
			rethrowAsHalcException(ne);
		}
		return result;
	}

	public String[] getPropNames(){
		return propertyNamesReadOnly;
	}

	public PROPERTIES getProperties() throws ADOException, halcexcep{
		return new PROPERTIES(this);
	}


	/**
	 * Example: a first call while closed sets state 1 and builds a collection without keys. Later
	 * calls while still closed return that same object. The first call after Open fetches the
	 * keys, rebuilds with true, and sets state 2, and every call after that returns the cached
	 * collection.
	 */
	public PROPERTIES getProperties(CONNECTION obj) throws ADOException, halcexcep{
		String[] keys = null;
		if(!isOpen){
			if(propertiesState==0){
				propertiesState=1;
				properties = new PROPERTIES(obj,false,keys);
			}
		}else{
			if(propertiesState != 2){
				keys = connection.getProValue();
				properties = new PROPERTIES(obj,true,keys);
				propertiesState=2;
			}
		}
		return properties;  
	}

	public String getProvider() throws ADOException{
		return connection.getProvider();
	}
	
	public long getState()throws ADOException{
		return connection.getState();
	}

	public String getTypeName(){
		return "Connection";
	}
	
	public String getVersion() throws ADOException{
		return connection.getVersion();
	}

	public boolean hasDefProp(){
		return true;
	}

	public boolean hasRef(){
		if(refCount == 0)
			return false;
		return true;
	}

	public halctype invokeM(String name, halctype param) throws halcexcep{
		halctype result = null;
		try{
			int index = -1;
			for(int i=0; i<methodNamesList.length; i++){
				if(name.equalsIgnoreCase(methodNamesList[i])){
					index = i;
					break;
				}
			}
			// A null param keeps the type at 13, so Execute with no argument is rejected with
			// 0x80020005 along with explicit types 13 and 11.
			byte tmpb = 13;
			if(param != null)
				tmpb = pubopt.getTrueType(param.type);
			switch(index){
				case 0: //BeginTrans
					BeginTrans();
					break;
				case 1: //CommitTrans
					CommitTrans();
					break;
				case 2: //RollbackTrans
					RollbackTrans();
					break;
				case 3: //Cancel
					Cancel();
					break;
				case 4: //Close
					Close();
					break;
				case 5: //Execute
					if((tmpb == 13) || (tmpb == 11))
						throw new ADOException(0x80020005,"VALROREX.CONNECTION.Execute");
					result = DateConverter.wrapObject(Execute(pubopt.toString(param)));
					break;
				case 6: //Open
					// Open without an argument opens with the defaults instead of being rejected.
					if(param == null){
						Open();
						break;
					}
					if((tmpb == 13) || (tmpb == 11))
						throw new ADOException(0x80020005,"VALROREX.CONNECTION.Open");
					Open(pubopt.toString(param));
					break;
				case 7: //OpenSchema
					result = DateConverter.wrapObject(OpenSchema(pubopt.toInt(param)));
					break;
				case 8: //Properties
					// Type 12 selects lookup by name; any other type is converted to an int index.
					if(tmpb == 12)
						result = DateConverter.wrapObject(Properties(pubopt.toString(param)));
					else
						result = DateConverter.wrapObject(Properties(pubopt.toInt(param)));
					break;
				case 9: //Errors
					result = DateConverter.wrapObject(Errors(pubopt.toInt(param)));
					break;
				case 10: //list
					result=null;
					break;
				default:
					throw new ADOException(0x800A01B6, (new StringBuffer("VALROREX.Connection.")).append(name).toString());
			}
		}catch(ADOException ne){
			rethrowAsHalcException(ne);
		}
		return result;
	}

	/**
	 * Handles only Execute, Open and OpenSchema; any other name, even a valid one like Close,
	 * reaches the default and fails with 0x800A01B6. params[0] is read without a length check, so
	 * an empty array throws ArrayIndexOutOfBoundsException, which the catch does not convert.
	 */
	public halctype invokeM(String name, halctype[] params) throws halcexcep{
		halctype result = null;
		try{
			int index = -1;
			int position=0;
			for(int i=0; i<methodNamesList.length; i++){
				if(name.equalsIgnoreCase(methodNamesList[i])){
					index = i;
					break;
				}
			}
			switch(index){
				case 5: //Execute
					// More than three arguments fails with 41001. With exactly one argument
					// neither branch below runs, so nothing is executed and null is returned.
					if(params.length>3)
						throw new ADOException(41001,"VALROREX.Connection.Execute");
					byte tmptype=pubopt.getTrueType(params[0].type);
					if((tmptype == 13) || (tmptype == 11))
						throw new ADOException(0x80020005,"VALROREX.CONNECTION.Execute");
					if(params.length == 2){
						tmptype=pubopt.getTrueType(params[1].type);
						if((tmptype == 13) || (tmptype == 11))
							throw new ADOException(0x80020005,"VALROREX.CONNECTION.Execute");
						result= DateConverter.wrapObject(Execute(pubopt.toString(params[0]),pubopt.toLong(params[1])));
						// Overwrites the second argument in place with type 5 and the value -1, so
						// a caller holding that halctype sees -1 after the call.
						params[1].type = 5;
						params[1].d = noTimeout;
					}
					else if(params.length == 3){
						tmptype=pubopt.getTrueType(params[1].type);
						if((tmptype == 13) || (tmptype == 11))
							throw new ADOException(0x80020005,"VALROREX.CONNECTION.Execute");
						result= DateConverter.wrapObject(Execute(pubopt.toString(params[0]),pubopt.toLong(params[1]),pubopt.toLong(params[2])));
						params[1].type = 5;
						params[1].d = noTimeout;
					}else result = null;
					break;
				case 6: //Open
					// More than four arguments fails with 41001. A single argument falls to the
					// final else, so the connection is not opened.
					if(params.length>4)
						throw new ADOException(41001,"VALROREX.Connection.Open");
					tmptype=pubopt.getTrueType(params[0].type);
					if((tmptype == 13) || (tmptype == 11))
						throw new ADOException(0x80020005,"VALROREX.CONNECTION.Open");
					if(params.length == 2){
						tmptype=pubopt.getTrueType(params[1].type);
						if((tmptype == 13) || (tmptype == 11))
							throw new ADOException(0x80020005,"VALROREX.CONNECTION.Open");
						Open(pubopt.toString(params[0]),pubopt.toString(params[1]));
					}
					else if(params.length == 3){
						tmptype=pubopt.getTrueType(params[1].type);
						if((tmptype == 13) || (tmptype == 11))
							throw new ADOException(0x80020005,"VALROREX.CONNECTION.Open");
						tmptype=pubopt.getTrueType(params[2].type);
						if((tmptype == 13) || (tmptype == 11))
							throw new ADOException(0x80020005,"VALROREX.CONNECTION.Open");
						Open(pubopt.toString(params[0]),pubopt.toString(params[1]),pubopt.toString(params[2]));
					}
					else if(params.length == 4){
						tmptype=pubopt.getTrueType(params[1].type);
						if((tmptype == 13) || (tmptype == 11))
							throw new ADOException(0x80020005,"VALROREX.CONNECTION.Open");
						tmptype=pubopt.getTrueType(params[2].type);
						if((tmptype == 13) || (tmptype == 11))
							throw new ADOException(0x80020005,"VALROREX.CONNECTION.Open");
						tmptype=pubopt.getTrueType(params[3].type);
						if((tmptype == 13) || (tmptype == 11))
							throw new ADOException(0x80020005,"VALROREX.CONNECTION.Open");
						Open(pubopt.toString(params[0]),pubopt.toString(params[1]),pubopt.toString(params[2]),pubopt.toLong(params[3]));
					}
					else
						result = null;
					break;
				case 7: //OpenSchema
					if(params.length>3)
						throw new ADOException(41001,"VALROREX.Connection.OpenSchema");
					tmptype=pubopt.getTrueType(params[0].type);
					if((tmptype == 13) || (tmptype == 11))
						throw new ADOException(0x80020005,"VALROREX.CONNECTION.Open");
					// A type-11 second argument fails with 3251. Type 16 is read as an array, and
					// any other type is wrapped as a one-element filter.
					if(params.length == 2){
						tmptype=pubopt.getTrueType(params[1].type);
						if(tmptype == 11)
							throw new ADOException(3251,"VALROREX.CONNECTION.Open");
						else if(tmptype == 16){
							// Elements of type 1 or 13 are skipped and leave null slots. Example:
							// three elements where the second is type 13 give {first, null,
							// third}.
							int ex=pubopt.getMaxNumber(params[1]);
							String[] types = new String[ex];
							for(int i=0; i<ex; i++){
								if((pubopt.getTrueType(pubopt.getArrayElement(i,params[1]).type) != 1) && (pubopt.getTrueType(pubopt.getArrayElement(i,params[1]).type) != 13))
									types[i] = pubopt.toString(pubopt.getArrayElement(i,params[1]));
							}
							result = DateConverter.wrapObject(OpenSchema(pubopt.toInt(params[0]),types));
						}else{
							String[] types = new String[1];
							types[0] = pubopt.toString(params[1]);
							result = DateConverter.wrapObject(OpenSchema(pubopt.toInt(params[0]),types));
						}
					}else if(params.length == 3){
						tmptype=pubopt.getTrueType(params[1].type);
						if(tmptype == 11)
							throw new ADOException(3251,"VALROREX.CONNECTION.Open");
						else if(tmptype == 16){
							int ex=pubopt.getMaxNumber(params[1]);
							String[] types = new String[ex];
							for(int i=0; i<ex; i++){
								if((pubopt.getTrueType(pubopt.getArrayElement(i,params[1]).type) != 1) && (pubopt.getTrueType(pubopt.getArrayElement(i,params[1]).type) != 13))
									types[i] = pubopt.toString(pubopt.getArrayElement(i,params[1]));
							}
							// The third argument's raw obj is passed through as info.
							result = DateConverter.wrapObject(OpenSchema(pubopt.toInt(params[0]),types,params[2].obj));
						}
						else{
							String[] types = new String[1];
							types[0] = pubopt.toString(params[1]);
							result = DateConverter.wrapObject(OpenSchema(pubopt.toInt(params[0]),types,params[2].obj));
						}
					}else result = null;
					break;
				default:
					throw new ADOException(0x800A01B6, (new StringBuffer("VALROREX.Connection.")).append(name).toString());
			}
		}catch(ADOException ne){
			rethrowAsHalcException(ne);
		}
		return result;
	}

	/**
	 * Empty body, so every message passed here is discarded.
	 */
	private void logMessage(String message){
	}

	public void setAttributes(long value) throws ADOException {
		connection.setAttributes(value);
	}
	
	/**
	 * Registers a command so that Close can call its conClose.
	 */
	public void setCommand(COMMAND obj){
		commands.addElement(obj);
	}
	
	public void setCommandTimeout(long value) throws ADOException {
		connection.setCommandTimeout(value);
	}
	
	public void setConnectionString(String value) throws ADOException {
		connection.setConnectionString(value);
	}

	public void setConnectionTimeout(long value) throws ADOException {
		connection.setConnectionTimeout(value);
	}

	public void setCursorLocation(long value) throws ADOException  {
		connection.setCursorLocation(value);
	}

	/**
	 * Assigning the default property sets ConnectionString.
	 */
	public void setDeftProp(halctype param) throws halcexcep{
		try{
			setConnectionString(pubopt.toString(param));
		}catch(ADOException ne){
			rethrowAsHalcException(ne);
		}
	}

	/**
	 * Errors cannot be assigned; this always throws 3219.
	 */
	public void setErrors(ERRORS obj) throws ADOException{
		throw new ADOException(3219,"VALROREX.CONNECTION");
	}

	public void setIsolationLevel(long value) throws ADOException {
		connection.setIsolationLevel(value);
	}

	public void setMode(long p) throws ADOException {
		connection.setMode(p);
	}

	public void setPermissionManager(ScriptSecurityManager p){
		permissionManager = p;
	}

	public void setProp(String name, halctype param) throws halcexcep{
		try{
			int index = -1;
			for(int i=0; i<propertyNames.length; i++){
				if(name.equalsIgnoreCase(propertyNames[i])){
					index = i;
					break;
				}
			}
			// Defaults to 0 when param is null, so only the ConnectionString check below sees a
			// real type; the other branches convert param directly.
			byte tmpb = 0;
			if(param != null)
				tmpb = pubopt.getTrueType(param.type);
			switch(index){
				case 0: //Attributes
					setAttributes(pubopt.toLong(param));
					break;
				case 1: //CommandTimeout
					setCommandTimeout(pubopt.toLong(param));
					break;
				case 2: //ConnectionString
					// Types 13, 11 and 32 are rejected as connection strings with 0x80020005.
					if((tmpb == 13) || (tmpb == 11) || (tmpb == 32))
						throw new ADOException(0x80020005,"VALROREX.CONNECTION.Open");
					setConnectionString(pubopt.toString(param));
					break;
				case 3: //ConnectionTimeout
					setConnectionTimeout(pubopt.toLong(param));
					break;
				case 4: //CursorLocation
					setCursorLocation(pubopt.toLong(param));
					break;
				// Writes to DefaultDatabase are accepted and ignored.
				case 5: //DefaultDatabase
					break;
				case 6: //IsolationLevel
					setIsolationLevel(pubopt.toLong(param));
					break;
				case 7: //Mode
					setMode(pubopt.toLong(param));
					break;
				case 8: //Provider
					setProvider(pubopt.toString(param));
					break;
				// State, Version, Properties and Errors are listed so their setters can raise the
				// read-only errors.
				case 9: //State
					setState(pubopt.toLong(param));
					break;
				case 10: //Version
					setVersion(pubopt.toString(param));
					break;
				case 11: //Properties
					setProperties((PROPERTIES)param.obj);
					break;
				case 12: //Errors
					setErrors((ERRORS)param.obj);
					break;
				// Names 13 to 18 have no case here, so trying to assign an action name fails like
				// an unknown name.
				default:
					rethrowAsHalcException(new ADOException(0x800A01B6, (new StringBuffer("VALROREX.Connection.")).append(name).toString()));
			}
		}catch(ADOException ne){
			rethrowAsHalcException(ne);
		}
	}

	/**
	 * Indexed property assignment is not supported and always fails with 0x800A01B6.
	 */
	public void setProp(String name, halctype[] param) throws halcexcep{
		rethrowAsHalcException(new ADOException(0x800A01B6, (new StringBuffer("VALROREX.Connection.")).append(name).toString()));
	}

	public void setProperties(PROPERTIES obj) throws ADOException{
		throw new ADOException(3219,"VALROREX.CONNECTION");
	}
	
	public void setProvider(String value) throws ADOException {
		connection.setProvider(value);
	}
	
	/**
	 * Registers a recordset so that Close can shut it down.
	 */
	public void setRecordset(RECORDSET obj){
		recordsets.addElement(obj);
	}
	
	public void setState(long p) throws ADOException{
		// State is read-only; unlike setVersion, the source is null.
		throw new ADOException(3218,null);
	}
	
	public void setVersion(String p) throws ADOException {
		throw new ADOException(3218,"VALROREX.CONNECTION");
	}


	/**
	 * Copies the code, source and message into a halcexcep and throws it, so this method never
	 * returns normally.
	 */
	private void rethrowAsHalcException(ADOException ade) throws halcexcep{
		halcexcep he = new halcexcep(ade.getErrorCode(),ade.getSource(),null);
		he.setMessage(ade.getMessage());
		throw he;
	}
}
