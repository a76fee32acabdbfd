/*
 * Holds the settings of one command (text, type, timeout, parameters and connection) and runs it
 * against an HConnection. Each public Execute overload checks that the connection is open, packs
 * this command and its options into a para, and hands it to the connection's synchroExecute with a
 * dispatch code. The lowercase execute(long) instead builds a recordset from the connection, links
 * it to this command and opens it with CommandText, keeping the affected-row count. The
 * three-argument execute validates the command type, copies the supplied values into the parameter
 * collection and then goes through Execute(options). Failures surface as ADOException, and some
 * paths also append an HError to the connection's errors.
 */
package HADO;

import MiriRix.ADOCommand;
import MiriRix.ADOConnection;
import MiriRix.ADOException;
import MiriRix.ADOParameter;
import MiriRix.ADOParameters;
import MiriRix.ADOProperties;
import MiriRix.ADOProperty;
import MiriRix.ADORecordset;
import MiriRix.para;

import java.lang.reflect.Array;

public class HCommand implements ADOCommand{
	
	/**
	 * Public and read directly; null, or a connection whose State is 0, makes each Execute
	 * overload fail before any dispatch.
	 */
	public HConnection ActiveConnection = null;
	public String CommandText = null;
	public long CommandTimeout = 30L;
	/**
	 * Starts at 8, one of the values setCommandType accepts; type 2 makes getCommandText put a
	 * select clause in front of the text.
	 */
	public int CommandType = 8;
	public String Name = "";
	public boolean prepared = false;
	public long State = 0L; 
	public ADOProperties Properties = null;
	public ADOParameters Parameters = null;
	/**
	 * Refreshed from the parameter collection's Count each time execute(long) runs, and stays 0
	 * until then.
	 */
	public int Num_Quest = 0;
	/**
	 * Holds -1 until execute(long) stores the recordset's affected count; getCountRecordsAffected
	 * narrows it to int.
	 */
	public long recordsAffected = -1L;
	public boolean opened = false;
	
	/**
	 * Creates the parameter collection up front, bound to this command, so the Parameters
	 * accessors find a collection unless the three-argument execute later replaces it.
	 */
	public HCommand(){
		Parameters = new HParameters(this);
	}

	public void Cancel() throws ADOException {		
	}
	/**
	 * Each shorter overload forwards to the five-argument form, defaulting type to 0, direction to
	 * 1, size to 0 and value to null; this one also uses an empty name.
	 */
	public ADOParameter CreateParameter() throws ADOException {
		return CreateParameter("", 0 , 1 , 0, null);
	}

	public ADOParameter CreateParameter(String name) throws ADOException {
		return CreateParameter(name, 0 , 1 , 0, null);
	}

	public ADOParameter CreateParameter(String name, int Type) throws ADOException {
		return CreateParameter(name, Type , 1 , 0, null);
	}
	public ADOParameter CreateParameter(String name, int Type, int Direction) throws ADOException {
		return CreateParameter(name, Type , Direction, 0, null);
	}

	public ADOParameter CreateParameter(String name, int Type, int Direction, int size) throws ADOException {
		return CreateParameter(name,Type,Direction,size,null);
	}

	/**
	 * Type must lie in 0..206 and direction in 1..4, both inclusive, so type 207 or direction 0
	 * raises 3001 before anything is built. The new parameter is returned but is not added to this
	 * command's Parameters here.
	 */
	public ADOParameter CreateParameter(String name, int Type, int Direction, int size, String Value) throws ADOException {
		HParameter _par = null;
		if ( ( Type < 0 || Type > 206 ) )
			throw new ADOException( 3001,"The Application is using arguments that are of the wrong type " +
										",are out of acceptable range,or are in conflict with one another.");		
		if ( Direction > 4 || Direction <= 0 )
			throw new ADOException( 3001,"The Application is using arguments that are of the wrong type " +
										",are out of acceptable range,or are in conflict with one another.");		
		_par = new HParameter();
		_par.name = new String(name);
		_par.Type = Type;
		_par.Direction = Direction;
		_par.size = size;
		_par.Value = Value;
		return _par;
	}

	public ADORecordset Execute() throws ADOException {
		return Execute(0L);
	}

	public ADORecordset Execute(long Options) throws ADOException {
		if ( ActiveConnection == null || ActiveConnection.State == 0L ){
			HError _error = new HError();

			_error.number = -2147217909L;
			_error.description = "[Microsoft][ODBC Driver Manager] Driver\'s SQLSetConnectAttr failed.";
			_error.sqlState = "";
			_error.nativeError = -2147217909L;
			_error.helpContext = "";
			_error.helpFile = "";
			_error.source = "VALROREX.CONNECTION";

			// With no connection object the error travels only in the exception; otherwise the
			// same number and text are also recorded in the connection's errors before throwing.
			if ( ActiveConnection != null ) {
				ActiveConnection.GetErrors().append(_error);
			}
			throw new ADOException( -2147217909 ,
								"[Microsoft][ODBC Driver Manager] Driver\'s SQLSetConnectAttr failed." );
		}

		// Packs the call for synchroExecute: com is this command and l1 the options, with no other
		// para fields set on this path.
		para _para = new para();
		_para.com = this;
		_para.l1 = Options;
		// 27: plain command execution through the connection's synchronized dispatcher
		return (ADORecordset)ActiveConnection.synchroExecute(null, 27 , _para );
	}
	
	/**
	 * Forwards with execute type 8, the same value CommandType starts with.
	 */
	public ADORecordset Execute(long Options, Object Parameters) throws ADOException{
		return Execute(Options, Parameters, 8L);
	}
	
	/**
	 * Unlike Execute(long), a missing or closed connection raises 3709 without recording an
	 * HError. The second argument goes in o1 and the execute type in l2, dispatched under code 28.
	 */
	public ADORecordset Execute(long Options, Object RecordsAffected, long ExecuteType) throws ADOException {
		if ( ActiveConnection == null || ActiveConnection.State == 0L )
			throw new ADOException( 3709 ,
								"The application requested an operation on an object with a reference to a closed or invalid Connection object." );
		
		para _para = new para();
		_para.com = this;
		_para.l1  = Options;
		_para.l2  = ExecuteType;
		_para.o1  = RecordsAffected;
		
		// 28: command execution with parameters and command type
		return (ADORecordset)ActiveConnection.synchroExecute(null, 28 , _para );
	}
	
	/**
	 * Each of the four Parameters accessors needs a collection and throws 3265 when it is null;
	 * lookups by index or name are left to the collection, and the setters cast the found item to
	 * HParameter so its setValue conversions apply.
	 */
	public ADOParameter Parameters(int index) throws ADOException{
		if (this.Parameters == null)
			throw new ADOException( 3265,"ADO could not find the object in the collection corresponding " +
										"to the name or ordinal refrence requested by the application");

		return Parameters.Item(index);
	}
	public void Parameters(int index, String hostname) throws ADOException{
		if (this.Parameters == null)
			throw new ADOException( 3265,"ADO could not find the object in the collection corresponding " +
										"to the name or ordinal refrence requested by the application");
		((HParameter)Parameters.Item(index)).setValue(hostname);
	}
	
	
	public ADOParameter Parameters(String Name) throws ADOException{
		if (this.Parameters == null)
			throw new ADOException( 3265,"ADO could not find the object in the collection corresponding " +
										"to the name or ordinal refrence requested by the application");

		return Parameters.Item(Name);
	}

	public void Parameters(String Name, String hostname) throws ADOException{
		if (this.Parameters == null)
			throw new ADOException( 3265,"ADO could not find the object in the collection corresponding " +
										"to the name or ordinal refrence requested by the application");
		((HParameter)Parameters.Item(Name)).setValue(hostname);
	}

	/**
	 * Property lookups return null here, as does getProperties.
	 */
	public ADOProperty Properties(int index) throws ADOException{
		return null;
	}

	public ADOProperty Properties(String Name) throws ADOException{
		return null;
	}
	
	/**
	 * Only clears the opened flag; connection, text and parameters stay set.
	 */
	public void destroy() {
		opened = false;
	}

	public ADORecordset execute(long param1) throws ADOException
	{
		// Blank or whitespace-only text, for example "   ", is rejected before any recordset
		// exists: an HError goes into the connection's errors and the same number is thrown.
		if ((CommandText == null) || (CommandText.trim().equals(""))) {
			HError b_gHError = new HError();

			b_gHError.number = -2147217908L;
			b_gHError.description = "No command has been set for the command object.";
			b_gHError.sqlState = "";
			b_gHError.nativeError = -2147217908L;
			b_gHError.helpContext = "";
			b_gHError.helpFile = "";
			b_gHError.source = "VALROREX.CONNECTION";

			ActiveConnection.GetErrors().append(b_gHError);
			throw new ADOException(-2147217908, "No command has been set for the command object.");
		}
		// The collection is cast to HParameters to read its Count field.
		if ( Parameters != null ) {
			Num_Quest = (int) ((HParameters) Parameters).Count;
		}
		ADORecordset _rs = ActiveConnection.CreateRecordset();

		// The recordset is linked to this command, the connection and the command type, and only
		// then opened with CommandText; the affected count is read after Open returns. An
		// ADOException passes through unchanged, while any other Exception or Error first destroys
		// the recordset with destroy(false) and is rethrown as ADOException -1 carrying the
		// original message.
		try {
			_rs.setActiveCommand( this );
			_rs.setActiveConnection( ActiveConnection );
			_rs.setCmdType( CommandType );
			_rs.Open( CommandText );
			recordsAffected = _rs.getNUM_Affected();
		} catch ( ADOException e ) {
			throw e;
		} catch ( Exception e ) {
			if ( _rs != null ) {
				_rs.destroy( false );
			}
			ADOException _e = new ADOException( -1 );
			_e.setMessage( e.getMessage() );
			throw _e;
		} catch ( Error e ) {
			if ( _rs != null ) {
				_rs.destroy( false );
			}
			ADOException _e = new ADOException( -1 );
			_e.setMessage( e.getMessage() );
			throw _e;
		}

		return _rs ;
	}

	public ADORecordset execute(long options, Object RecordsAffected, long commandType) throws ADOException
	{
		// Accepts -1 (0xFFFFFFFF is an int literal, widened to the long -1), 0, 1, 2, 4 and 8; any
		// other value throws -2146825287 before anything changes.
		if ((commandType == 0xFFFFFFFF) || (commandType == 0L) || (commandType == 1L) || (commandType == 2L) || (commandType == 4L) || (commandType == 8L))
		{
			// Stored directly rather than through setCommandType, so -1 and 0, which that setter
			// rejects, can end up in CommandType.
			CommandType = (int)commandType;
			if (RecordsAffected != null)
			{
				// A supplied ADOParameters replaces the command's collection outright; no values
				// are merged.
				if ((RecordsAffected instanceof ADOParameters))
				{
					CommandType = (int)commandType;
					Parameters = (ADOParameters) RecordsAffected;
				}
				else
				{
					((HParameters) getParameters()).Refresh1();
					// After Refresh1 runs on the collection, a one-dimensional array fills the
					// input parameters in order, skipping directions 2 and 4: with directions 1,
					// 2, 1 and array {a, b}, a goes to item 0 and b to item 2, and surplus
					// elements are ignored. An array with any other number of dimensions raises
					// 3001.
					if (RecordsAffected.getClass().isArray()) {
						if(!(ADOTools.getArrayDims(RecordsAffected) == 1)) {
							throw new ADOException( 3001,"The Application is using arguments that are of the wrong type " +
							",are out of acceptable range,or are in conflict with one another.");
						}
						
						int l = Array.getLength(RecordsAffected);
						int k = 0;
						
						// output and return-value parameters take no input value
						for(int i = 0; i < Parameters.getCount(); i++) {
							int flag = ((HParameter) Parameters.Item(i)).getDirection();
							if(!((flag == 2) || (flag == 4))) {
								Object obj = Array.get(RecordsAffected, k++);
								Parameters.Item(i).setValue(obj);		
							}
						}
					}
					else if ((Parameters).getCount() != 0L)
					{

						// A single non-array value is copied into every parameter whose direction
						// is not 2 or 4.
						for (int i = 0; i < Parameters.getCount(); i++) {
							int j = ((HParameter)Parameters.Item(i)).getDirection();
							if ((j != 2) && (j != 4)) {
								 Parameters.Item(i).setValue(RecordsAffected);
							}
						}

					} else {
						// With an empty collection the value becomes one new parameter, type 0 and
						// direction 0, appended to the collection.
						HParameter _param = new HParameter();
						_param.setType(0);
						_param.setValue(RecordsAffected);
						_param.setDirection(0);
						Parameters.Append( _param);
					}
				}

			}

		}
		else
		{
			throw new ADOException(-2146825287);
		}

		// Every accepted path ends here, so the connection check and dispatch code 27 apply; the
		// execute type given to this method is used only to set CommandType.
		return Execute(options);
	}
	
	/**
	 * Returns the connection only while it is open; a missing or closed one raises 3709 instead of
	 * returning null.
	 */
	public ADOConnection getActiveConnection() throws ADOException{
		if ( ActiveConnection == null || ActiveConnection.getState() == 0L )
			throw new ADOException( 3709 , "The application requested an operation on " +
										   "an object with a reference to a closed or invalid Connection object." );

		return ActiveConnection;
	}
	/**
	 * Null text reads back as an empty string; with CommandType 2, stored text "orders" reads back
	 * as "select * from orders".
	 */
	public String getCommandText() throws ADOException{
		if (CommandText == null)
		{
			return "";
		}
		if (CommandType == 2)
		{	
			return new StringBuffer("select * from ").append(CommandText).toString();
		}
		return CommandText;
	}
	public long getCommandTimeout() throws ADOException{
		return CommandTimeout;
	}
	public int getCommandType() throws ADOException {
		return CommandType;
	}
	
	/**
	 * The long count is narrowed to int and reads -1 until execute(long) has run.
	 */
	public int getCountRecordsAffected()
	{
		return (int) recordsAffected;
	}
	public String getName() throws ADOException{
		return Name;
	}
	/**
	 * Recreates the collection if the field is null, so this getter never returns null.
	 */
	public ADOParameters getParameters() throws ADOException{
		if(Parameters == null)
		{
			Parameters = new HParameters(this);
		}
		return Parameters; 
	}
	public boolean getPrepared() throws ADOException{
		return prepared;
	}
	public ADOProperties getProperties() throws ADOException{
		return null;
	}
	public long getState() throws ADOException{
		return State;
	}

	private void checkName( String str )
	{
	}
	
	/**
	 * Null detaches the command. Otherwise the connection must be an HConnection and open, or 3704
	 * is thrown and the old connection is kept.
	 */
	public void setActiveConnection(ADOConnection Connection) throws ADOException{
		if ( Connection == null) {
			ActiveConnection = null ;
			return;
		} else if ( ((HConnection) Connection).getState() == 0L ){
			throw new ADOException( 3704 , null );
		}
		this.ActiveConnection = (HConnection) Connection;
		return;
	}
	
	public void setCommandText(String CommnadText) throws ADOException {
		this.CommandText = CommnadText ;
	}

	/**
	 * Zero is accepted; only negative timeouts raise 3001.
	 */
	public void setCommandTimeout(long CommandTimeout) throws ADOException{
		if( CommandTimeout < 0L) throw new ADOException( 3001 );
		this.CommandTimeout = CommandTimeout;
		return;
	}

	/**
	 * Only 1, 2, 4 and 8 are accepted here, a narrower set than the three-argument execute allows.
	 */
	public void setCommandType(int setcommandtype) throws ADOException {
		if ((setcommandtype == 8) || (setcommandtype == 1) || (setcommandtype == 2) || (setcommandtype == 4)) {
			CommandType = setcommandtype ;
		}
		else {
			throw new ADOException( 3001,"The Application is using arguments that are of the wrong type " +
			",are out of acceptable range,or are in conflict with one another.");
		}
		return;
	}
	/**
	 * The name can change only while no connection is attached; otherwise 3219 is raised.
	 */
	public void setName(String name) throws ADOException{
		if( ActiveConnection != null ) throw new ADOException( 3219 ,
		"The operation requested by the application is not allowed in this context." );
		Name = name;
		return;
	}

	/**
	 * Parameters cannot be replaced through this setter; it always throws 3218, as setState does.
	 */
	public void setParameters(ADOParameters Parameters) throws ADOException{
		throw new ADOException( 3218, "Invalid use of  property.");
	}
	public void setPrepared(boolean Prepared) throws ADOException{
		this.prepared = Prepared;
		return;
	}
	public void setProperties(ADOProperties Properties) throws ADOException{
		throw new ADOException( 5, "Invalid procedure call or argument" );
	}
	public void setState(long State) throws ADOException{
		throw new ADOException( 3218, "Invalid use of  property.");
	}
}
