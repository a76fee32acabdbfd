/*
 * Adapts a wrapped ADOConnection for a script host, which reaches it by name through getProp,
 * setProp and invokeM. Those methods match the name case-insensitively against propNames or
 * methodNames, convert halctype arguments with pubopt, call the typed method and convert the
 * result back with VariantConverter. Most typed methods forward to the wrapped connection, while
 * the open flag tracks whether Open succeeded and guards Execute and OpenSchema. Recordsets and
 * commands register through setRecordset and setCommand, so Close and destroy can close them along
 * with the connection. An ADOException raised on the host path is rethrown as a halcexcep with the
 * same code, source and message.
 */
package VALROREX;

import MiriRix.ADOConnection;
import MiriRix.ADOErrors;
import MiriRix.ADOException;
import MiriRix.Check;

import HADO.HConnection;

import halc.com.halcwrap;
import halc.com.poolcom;
import halc.com.security.PermissionManager;
import halc.com.security.SecureAddon;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;
import hs.com.license.Feature;

import java.io.IOException;
import java.util.Vector;

import unnamed.AspPageParser;
import unnamed.VariantConverter;

public class CONNECTION implements halcwrap, poolcom, SecureAddon, Check {

    /**
     * Cached collection returned by getProperties, which rebuilds it according to propertiesState.
     */
    public PROPERTIES properties = null;

	/**
	 * 0 means nothing is built yet, 1 means it was built while closed, and 2 means it was built
	 * from the open connection's property names.
	 */
	public int propertiesState = 0;

	/**
	 * When set, Open asks it for database access before connecting; when null, Open skips the
	 * check.
	 */
	public PermissionManager permissionManager = null;

	/**
	 * The no-argument constructor puts an HConnection here, and getRecordsAffected and
	 * get_Sql_Connection cast it back, so those two need that kind of instance.
	 */
	public ADOConnection connection = null;

	/**
	 * Holds the last value returned by connection.addRef; hasRef tests it against zero.
	 */
	public int refCount = 0;

	public String name = null;

	public String dataSource = null;

	public String userId = null;

	/**
	 * Set only after connection.Open returns and cleared by Close and destroy; Execute and
	 * OpenSchema throw while it is false.
	 */
	public boolean open = false;

	/**
	 * Filled by setRecordset, then closed and emptied by Close or destroy.
	 */
	public Vector recordsets = new Vector();

	/**
	 * Filled by setCommand and closed together with the connection, like recordsets.
	 */
	public Vector commands = new Vector();

	/**
	 * The index order is the case numbering in getProp and setProp, so inserting or reordering a
	 * name changes which case runs; "state", for example, matches index 9 and reads getState.
	 * Entries from index 13 on are actions that getProp performs before returning null.
	 */
	public String[] propNames = { "Attributes", "CommandTimeout", "ConnectionString", "ConnectionTimeout", "CursorLocation", "DefaultDatabase", "IsolationLevel", "Mode",
    		"Provider", "State", "Version", "Properties", "Errors", "BeginTrans", "CommitTrans", "RollbackTrans", "Cancel", "Close", "Open" };

	/**
	 * The index order drives the switch in both invokeM overloads; "execute", for example, matches
	 * index 5. getMethodNames reports a different list.
	 */
	public String[] methodNames = { "BeginTrans", "CommitTrans", "RollbackTrans", "Cancel", "Close", "Execute", "Open", "OpenSchema", "Properties", "Errors", "list" };

	/**
	 * Loads the pooling settings only while ServerInterface.connInfo is still null, then copies
	 * the delay, the pooling flag and the connection info onto the new HConnection.
	 */
	public CONNECTION() throws halcexcep {
		connection = new HConnection(this);
		try {
		    if( ServerInterface.connInfo == null )
		        ServerInterface.loadProps(); 
		    ((HConnection)connection).sleepDelay = ServerInterface.DelayTime;
		    ((HConnection)connection).IsPooling = ServerInterface.IsPooling;
		    ((HConnection)connection).connInfo = ServerInterface.connInfo;
		}
		catch(IOException e) {
			// An IOException from reading the settings becomes a halcexcep with a fixed code and
			// message.
			halcexcep pe = new halcexcep(111112, "", null);
			pe.setMessage("Read Pooling config file error");
			throw pe;
		}
	}

	/**
	 * Wraps an existing connection without loading pooling settings.
	 */
	public CONNECTION(ADOConnection connection) {
		this.connection = connection;
	}

	/*** poolcom interface implementation ***/
	public void Activate() {
	}

	public void DeActivate() {
	}

	/**
	 * Returns false unconditionally, and Activate and DeActivate do nothing.
	 */
	public boolean CanBePooled() {
		return( false );
	}

	/*** com. method implementation ***/
	public long BeginTrans() throws ADOException {
		return connection.BeginTrans();
	}

	public void Cancel() throws ADOException {
		connection.Cancel();
	}

	/**
	 * Closes the wrapped connection first, so if that throws, open stays set and no tracked object
	 * is closed. Both lists are emptied afterwards, so a second Close does not revisit them.
	 */
	public void Close() throws ADOException {
		connection.Close();

        open = false;
        RECORDSET rs;

        int size = recordsets.size();
        for( int i = 0; i < size; i ++ ) {
        	rs = (RECORDSET)recordsets.elementAt( i );
        	// Recordsets that are already closed are skipped; commands are closed without any such
        	// check.
        	if( !rs.getClose() ) {
        		rs.conClose();
        	}
        }
        recordsets.removeAllElements();
        COMMAND cm;
        size = commands.size();
        for( int i = 0; i < size; i ++ ) {
        	cm = (COMMAND)commands.elementAt( i );
        	cm.conClose();
        }
        commands.removeAllElements();
	}

	public void CommitTrans() throws ADOException {
		connection.CommitTrans();
	}

	/**
	 * Builds a fresh ERRORS wrapper through getErrors and indexes it.
	 */
	public ERROR Errors(int ind) throws ADOException {
		return this.getErrors().Item( ind );
	}

	public RECORDSET Execute(String command) throws ADOException {
		// Runs with timeout 0 and options -1.
		return this.Execute( command, 0, -1 );
	}

	public RECORDSET executeWithTimeout(String command, long timeout) throws ADOException {
		return this.Execute( command, timeout, -1 );
	}

	/**
	 * Synchronized together with OpenSchema, so these calls run one at a time on a single wrapper;
	 * each call returns a new RECORDSET bound to this wrapper.
	 */
	synchronized public RECORDSET Execute(String command, long timeout, long options) throws ADOException {
		if( !open ) {
			// Thrown before the wrapped connection is touched whenever Open has not succeeded.
			throw new ADOException( 3704, "VALROREX.connection.Open" );
		}
        return new RECORDSET( connection.Execute( command, timeout, options ), this );
 	}

	public void Open() throws ADOException {
		// The shorter overloads pass null for missing strings and -1 for options.
		Open( null, null, null, -1 );
	}

	public void Open(String dataSource) throws ADOException {
		Open( dataSource, null, null, -1 );
	}

	public void Open(String dataSource, String userId) throws ADOException {
		Open( dataSource, userId, null, -1 );
	}

	public void Open(String dataSource, String userId, String password) throws ADOException {
		this.Open( dataSource, userId, password, -1 );
   	}

	public void Open(String dataSource, String userId, String password, long options) throws ADOException {

		// A SecurityException from the check becomes an ADOException carrying its message, and no
		// connection is attempted.
		if( permissionManager != null ) {
			try {
				permissionManager.checkDatabaseAccess();
			}
			catch( SecurityException e ) {
				ADOException ae = new ADOException( 751218, "" );
				ae.setMessage( e.getMessage() );
				throw ae;
			}
		}

        connection.Open( dataSource, userId, password, options );
        // Set only after connection.Open returns normally, so a failed open leaves the flag false.
        open = true;
    }

	public RECORDSET OpenSchema(int what) throws ADOException {
		return this.OpenSchema( what, null );
	}

	public RECORDSET OpenSchema(int what, String[] restrictions) throws ADOException {
		return this.OpenSchema( what, restrictions, null );
	}

	synchronized public RECORDSET OpenSchema(int what, String[] restrictions, Object schemId) throws ADOException {

		if( !open ) {
			throw new ADOException( 3705, "VALROREX.connection.Open" );
		}
		// Binds the new recordset to this connection before startSchem receives the restrictions
		// and the schema selector.
		RECORDSET rs;
		rs = new RECORDSET();
		rs.setActiveConnection( this );
		rs.startSchem( restrictions, what );
		return rs;
	}

	public PROPERTY Properties(int ind) throws ADOException,  halcexcep {
		// Goes through getProperties, so the first lookup may build the collection.
		return this.getProperties( this ).Item(ind );
	}

	public PROPERTY Properties(String name) throws ADOException,  halcexcep {
		return this.getProperties( this ).Item( name );
	}

	public void RollbackTrans() throws ADOException {
		connection.RollbackTrans();
	}

	public void addRef(int count) {
		// Keeps the count that the wrapped connection reports rather than computing one here.
		refCount = connection.addRef( count );
	}

	/**
	 * Uses connection.destroy instead of Close and afterwards sets both lists to null, so destroy
	 * must be the last call made on this object.
	 */
	public void destroy() {
		// in case user forget to close the object, this will close related object that haven't been closed.
		connection.destroy();
		open = false;
		// Any exception from closing the tracked objects is discarded, so this block never makes
		// destroy throw.
		try {
	        RECORDSET rs;
	        int size = recordsets.size(), i;
	        for( i = 0; i < size; i ++ ) {
	        	rs = (RECORDSET)recordsets.elementAt( i );
	        	if( !rs.getClose() ) {
	        		rs.conClose();
	        	}
	        }
	        recordsets.removeAllElements();
	        recordsets = null;

	        COMMAND cm;
	        size = commands.size();
	        for( i = 0; i < size; i ++ ) {
	        	cm = (COMMAND)commands.elementAt( i );
	        	cm.conClose();
	        }
	        commands.removeAllElements();
	        commands = null;
		}
		catch( Exception e ) {
		}
	}

	public long getAttributes() throws ADOException {
		return connection.getAttributes();
	}

	public long getCommandTimeout() throws ADOException {
		return connection.getCommandTimeout();
	}

	public String getConnectionString() throws ADOException {
		return connection.getConnectionString();
	}

	public long getConnectionTimeout() throws ADOException {
		return connection.getConnectionTimeout();
	}

	/**
	 * Reads the count that HConnection recorded for the last execution; the array form of invokeM
	 * writes it back into the caller's second Execute argument.
	 */
	private long getRecordsAffected() {
		return ((HConnection)connection).CountRecordsAffected;
	}

	public long getCursorLocation() throws ADOException {
		return connection.getCursorLocation();
	}

	/**
	 * The default property is the connection string.
	 */
	public halctype getDeftProp() throws halcexcep {
		try {
			return( VariantConverter.fromString( this.getConnectionString() ) );
		}
		catch( ADOException e ) {
			translateError( e );
		}
		// translateError always throws, so this return is never reached.
		return( null );
	}

	public ERRORS getErrors() {
		// A new ERRORS wrapper is built on every call.
		ADOErrors errors = connection.getErrors();
		return new ERRORS( errors );
	}

	public long getIsolationLevel() throws ADOException {
		return connection.getIsolationLevel();
	}

	public String[] getMethodNames() {
		return( new String[] { "BeginTrans", "Cancel", "Close", "CommitTrans", "Execute", "Open", "OpenSchema", "RollbackTrans", "Errors" } );
	}

	public long getMode() throws ADOException {
		return connection.getMode();
	}

	public Object getObject() {
		return( this );
	}

	/**
	 * An unmatched name leaves index at -1, which falls to the default case and fails. A match
	 * returns a converted value, or, for indices 13 to 18, performs the action and returns null.
	 */
	public halctype getProp(String propNameOrg) throws halcexcep {
		try {
			int index = -1;
			for( int k = 0; k < propNames.length; k ++ ) {
				if( propNameOrg.equalsIgnoreCase( propNames[ k ] ) ) {
					index = k;
					break;
				}
			}
			switch( index ) {
				case 0 :
					// Every numeric value is converted with type code 5.
					return( VariantConverter.fromNumber( this.getAttributes(), (byte)5 ) );
				case 1 :
					return( VariantConverter.fromNumber( this.getCommandTimeout(), (byte)5 ) );
				case 2 :
					return( VariantConverter.fromString( this.getConnectionString() ) );
				case 3 :
					return( VariantConverter.fromNumber( this.getConnectionTimeout(), (byte)5 ) );
				case 4 :
					return( VariantConverter.fromNumber( this.getCursorLocation(), (byte)5 ) );
				case 5 :
					// DefaultDatabase is not read from the connection and always yields an empty
					// string.
					return( VariantConverter.fromString( "" ) );
				case 6 :
					return( VariantConverter.fromNumber( this.getIsolationLevel(), (byte)5 ) );
				case 7 :
					return( VariantConverter.fromNumber( this.getMode(), (byte)5 ) );
				case 8 :
					return( VariantConverter.fromString( this.getProvider() ) );
				case 9 :
					return( VariantConverter.fromNumber( this.getState(), (byte)5 ) );
				case 10 :
					return( VariantConverter.fromString( this.getVersion() ) );

				case 11 :
					return( VariantConverter.fromObject( this.getProperties( this ) ) );

				case 12 :
					return( VariantConverter.fromObject( this.getErrors() ) );
				case 13 :
					this.BeginTrans();
					break;
				case 14 :
					this.CommitTrans();
					break;
				case 15 :
					this.RollbackTrans();
					break;
				case 16 :
					this.Cancel();
					break;
				case 17 :
					this.Close();
					break;
				case 18 :
					this.Open();
					break;
				default :
					// The thrown exception is caught below and rethrown as a halcexcep.
					throw new ADOException( -2146827850, "VALROREX.Connection." + propNameOrg );
			}
		}
		catch( ADOException e ) {
			translateError( e );
		}
		// Reached only after the action cases 13 to 18.
		return( null );
	}

	public String[] getPropNames() {
        return( new String[] { "Attributes", "CommandTimeout", "ConnectionString", "ConnectionTimeout", "CursorLocation", "DefaultDatabase", "IsolationLevel", "Mode",
       			"Provider", "State", "Version" } );
    }

	/**
	 * If called while closed, builds a collection once with no names and sets state 1. After Open,
	 * the next call sees state 1, rebuilds the collection from getProValue and sets state 2, and
	 * later calls reuse it. Close does not reset the state, so after Close the collection built
	 * while open is still returned.
	 */
	public PROPERTIES getProperties( CONNECTION conn ) throws ADOException, halcexcep {

		String[] names = null;

		if( !open ) {
			if( propertiesState == 0 ) {
				propertiesState = 1;
				properties = new PROPERTIES( conn, false, names );
			}
		}
		else {
			if( propertiesState != 2 ) {
				names = connection.getProValue();
				properties = new PROPERTIES( conn, true, names );
				propertiesState = 2;
			}
		}
		return( properties );

	}

	public String getProvider() throws ADOException {
		return connection.getProvider();
	}

	public long getState() throws ADOException {
		return connection.getState();
	}

    public String getTypeName() {
        return( "Connection" );
    }

	public String getVersion() throws ADOException {
		return connection.getVersion();
	}

	public Object get_Sql_Connection() {
		// Requires the wrapped connection to be an HConnection.
		return ((HConnection)connection).get_SQL_Conneciton();
	}

	public boolean hasDefProp() {
		return( true );
	}

	public boolean hasRef() {
		// Any nonzero count, negative included, counts as a reference.
		if( refCount == 0 ) return( false );
		return( true );
	}

	public halctype invokeM( String method, halctype argum ) throws halcexcep {
		try {
			int index = -1;
			for( int k = 0; k < methodNames.length; k ++ ) {
				if( method.equalsIgnoreCase( methodNames[ k ] ) ) {
					index = k;
					break;
				}
			}
			// Stays 13 when argum is null, so a missing Execute argument is rejected exactly like
			// an argument of type code 13 or 11.
			int argtype = 13;
			if( argum != null ) argtype = pubopt.getTrueType( argum.type );

			switch( index ) {
				case 0 :
					this.BeginTrans();
					break;
				case 1 :
					this.CommitTrans();
					break;
				case 2 :
					this.RollbackTrans();
					break;
				case 3 :
					this.Cancel();
					break;
				case 4 :
					this.Close();
					break;
				case 5 :
					// Execute rejects type codes 13 and 11 before converting the argument to
					// command text.
					if( argtype == 13 || argtype == 11 ) {
						throw new ADOException( -2147352571, "VALROREX.CONNECTION.Execute" );

					}
					return( VariantConverter.fromObject( this.Execute( pubopt.toString( argum ) ) ) );
				case 6 :
					// With no argument the parameterless Open runs; otherwise the argument is
					// taken as the data source.
					if( argum == null ) {
						this.Open();
						break;
					}
					if( argtype == 13 || argtype == 11 ) {
						throw new ADOException( -2147352571, "VALROREX.CONNECTION.Open" );
					}
					this.Open( pubopt.toString( argum ) );
					break;
				case 7 :
					// The argument becomes the int schema selector, with no restrictions.
					return( VariantConverter.fromObject( this.OpenSchema( pubopt.toInt( argum ) ) ) );
				case 8 :
					// Type code 12 looks up the property by name with pubopt.toString; any other
					// type looks it up by index with pubopt.toInt.
					if( argtype == 12 ) {
						return( VariantConverter.fromObject( this.Properties( pubopt.toString( argum ) ) ) );
					}
					else {
						return( VariantConverter.fromObject( this.Properties( pubopt.toInt( argum ) ) ) );
					}
				case 9 :
					return( VariantConverter.fromObject( this.Errors( pubopt.toInt( argum ) ) ) );
				case 10:
					// "list" is matched but returns null without doing anything.
					return( null );
				default :
					throw new ADOException( -2146827850, "VALROREX.Connection." + method );
			}
		}
		catch( ADOException e ) {
			translateError( e );
		}
		return( null );
	}

	/**
	 * Only Execute, Open and OpenSchema are handled here; any other name, BeginTrans included,
	 * ends in the default error. Each branch first enforces a maximum argument count and then
	 * rejects type codes 13 and 11 in the first argument.
	 */
	public halctype invokeM( String method, halctype[] argum ) throws halcexcep {
		try {
			byte argtype;
			int index = -1;
			for( int k = 0; k < methodNames.length; k ++ ) {
				if( method.equalsIgnoreCase( methodNames[ k ] ) ) {
					index = k;
					break;
				}
			}
			switch( index ) {
				case 5 :
					if( argum.length > 3 ) {
						throw new ADOException( 41001, "VALROREX.Connection.Execute" );
					}
					argtype = pubopt.getTrueType(argum[ 0 ].type );
					if( argtype == 13 || argtype == 11 ) {
						throw new ADOException( -2147352571, "VALROREX.CONNECTION.Execute" );

					}
					// The second argument is read as a timeout. For example, Execute("...", 30)
					// runs with timeout 30, and afterwards argum[1] holds type 5 and the
					// affected-record count.
					if( argum.length == 2 ) {
						argtype = pubopt.getTrueType(argum[ 1 ].type );
						if( argtype == 13 || argtype == 11 ) {
							throw new ADOException( -2147352571, "VALROREX.CONNECTION.Execute" );
						}
						halctype retval = VariantConverter.fromObject( this.executeWithTimeout( pubopt.toString( argum[0] ),
							pubopt.toLong( argum[ 1 ] ) ) );
						// the second argument receives the number of affected records
						argum[1].type = 5;
						argum[1].d = getRecordsAffected();
						return( retval );
					}
					else if( argum.length == 3 ) {
						argtype = pubopt.getTrueType(argum[ 1 ].type );
						if( argtype == 13 || argtype == 11 ) {
							throw new ADOException( -2147352571, "VALROREX.CONNECTION.Execute" );
						}
						// With three arguments the second is the timeout and the third the
						// options; the second is again overwritten with the count afterwards.
						halctype retval = VariantConverter.fromObject( this.Execute( pubopt.toString( argum[0] ),
							pubopt.toLong( argum[ 1 ] ), pubopt.toLong( argum[ 2 ] ) ) );
						argum[1].type = 5;
						argum[1].d = getRecordsAffected();
						return( retval );
					}
					break;
				case 7 :
					if( argum.length > 3 ) {
						throw new ADOException( 41001, "VALROREX.Connection.OpenSchema" );
					}
					argtype = pubopt.getTrueType( argum[ 0 ].type );
					if( argtype == 13 || argtype == 11 ) {
						throw new ADOException( -2147352571, "VALROREX.CONNECTION.Open" );
					}
					if( argum.length == 2 ) {
						argtype = pubopt.getTrueType( argum[ 1 ].type );
						// Type code 11 in the restriction argument is rejected with a different
						// code from the checks on the other arguments.
						if( argtype == 11 ) {
							throw new ADOException( 3251, "VALROREX.CONNECTION.Open" );
						}
						// Type code 16 is copied element by element into a restriction array sized
						// by getMaxNumber. Elements of type code 1 or 13 leave a null slot; for
						// example, three elements whose middle one has code 13 give {a, null, c}.
						if( argtype == 16 ) {
							int length = pubopt.getMaxNumber( argum[ 1 ] );
							String[] restrictions = new String[length];
							for( int k=0; k<length; k++ ) {
								if( pubopt.getTrueType( pubopt.getArrayElement( k, argum[ 1 ] ).type ) == 1 ||
									pubopt.getTrueType( pubopt.getArrayElement( k, argum[ 1 ] ).type ) == 13 ) {
									continue;
								}
								restrictions[ k ] = pubopt.toString( pubopt.getArrayElement( k, argum[ 1 ] ) );
							}
							return( VariantConverter.fromObject( this.OpenSchema( pubopt.toInt( argum[ 0 ] ), restrictions ) ) );
						}
						// Any other type becomes a one-element restriction array.
						String[] restrictions = new String[1];
						restrictions[0] = pubopt.toString( argum[ 1 ] );
						return( VariantConverter.fromObject( this.OpenSchema(pubopt.toInt( argum[ 0 ] ), restrictions ) ) );
					}
					else if( argum.length == 3 ) {
						argtype = pubopt.getTrueType( argum[ 1 ].type );
						if( argtype == 11 ) {
							throw new ADOException( 3251, "VALROREX.CONNECTION.Open" );
						}
						if( argtype == 16 ) {
							int length = pubopt.getMaxNumber( argum[ 1 ] );
							String[] restrictions = new String[length];
							for( int k=0; k<length; k++ ) {
								if( pubopt.getTrueType( pubopt.getArrayElement( k, argum[ 1 ] ).type ) == 1 ||
									pubopt.getTrueType( pubopt.getArrayElement( k, argum[ 1 ] ).type ) == 13 ) {
									continue;
								}
								restrictions[ k ] = pubopt.toString( pubopt.getArrayElement( k, argum[ 1 ] ) );
							}
							// The third argument is passed as its raw object, with no conversion.
							return( VariantConverter.fromObject( this.OpenSchema( pubopt.toInt( argum[ 0 ] ), restrictions, argum[ 2 ].obj ) ) );
						}
						String[] restrictions = new String[1];
						restrictions[0] = pubopt.toString( argum[ 1 ] );
						return( VariantConverter.fromObject( this.OpenSchema( pubopt.toInt( argum[ 0 ] ), restrictions, argum[ 2 ].obj ) ) );
					}
					break;
				case 6 :
					// Up to four arguments map to data source, user id, password and options, and
					// each is type-checked before conversion; options go through toLong.
					if( argum.length > 4 ) {
						throw new ADOException( 41001, "VALROREX.Connection.Open" );
					}
					argtype = pubopt.getTrueType(argum[ 0 ].type );
					if( argtype == 13 || argtype == 11 ) {
						throw new ADOException( -2147352571, "VALROREX.CONNECTION.Open" );
					}
					if( argum.length == 2 ) {
						argtype = pubopt.getTrueType(argum[ 1 ].type );
						if( argtype == 13 || argtype == 11 ) {
							throw new ADOException( -2147352571, "VALROREX.CONNECTION.Open" );
						}
						this.Open( pubopt.toString( argum[0] ), pubopt.toString( argum[ 1 ] ) );
						return( null );
					}
					else if( argum.length == 3 ) {
						argtype = pubopt.getTrueType(argum[ 1 ].type );
						if( argtype == 13 || argtype == 11 ) {
							throw new ADOException( -2147352571, "VALROREX.CONNECTION.Open" );
						}
						argtype = pubopt.getTrueType(argum[ 2 ].type );
						if( argtype == 13 || argtype == 11 ) {
							throw new ADOException( -2147352571, "VALROREX.CONNECTION.Open" );
						}
						this.Open( pubopt.toString( argum[0] ), pubopt.toString( argum[ 1 ] ),pubopt.toString(  argum[ 2 ] ) );
						return( null );
					}
					else if( argum.length == 4 ) {
						argtype = pubopt.getTrueType(argum[ 1 ].type );
						if( argtype == 13 || argtype == 11 ) {
							throw new ADOException( -2147352571, "VALROREX.CONNECTION.Open" );
						}
						argtype = pubopt.getTrueType(argum[ 2 ].type );
						if( argtype == 13 || argtype == 11 ) {
							throw new ADOException( -2147352571, "VALROREX.CONNECTION.Open" );
						}
						argtype = pubopt.getTrueType(argum[ 3 ].type );
						if( argtype == 13 || argtype == 11 ) {
							throw new ADOException( -2147352571, "VALROREX.CONNECTION.Open" );
						}
						this.Open( pubopt.toString( argum[0] ), pubopt.toString( argum[ 1 ] ), pubopt.toString( argum[ 2 ] ), pubopt.toLong( argum[ 3 ] ) );
						return( null );
					}
					break;
				default :
					throw new ADOException( -2146827850, "VALROREX.Connection." + method );
			}
		}
		catch( ADOException e ) {
			translateError( e );
		}
		return( null );
	}

	private void logError( String message ) {
	}

	public void setAttributes( long attribute ) throws ADOException {
		connection.setAttributes( attribute );
	}

	public void setCommand( COMMAND command ) {
		// There is no duplicate check, so a command added twice gets conClose twice on Close.
		commands.addElement( command );
	}

	public void setCommandTimeout( long timeout ) throws ADOException {
		connection.setCommandTimeout( timeout );
	}

	public void setConnectionString( String connectionString ) throws ADOException {
		connection.setConnectionString( connectionString );
	}

	public void setConnectionTimeout( long timeout ) throws ADOException {
		// Negative timeouts are rejected before they reach the connection; zero passes through.
		if( timeout <0 ) {
			throw new ADOException( 3001, null );
		}
		connection.setConnectionTimeout( timeout );
	}

	public void setCursorLocation( long cursorLocation ) throws ADOException {
		connection.setCursorLocation( cursorLocation );
	}

	public void setDeftProp(halctype value) throws halcexcep {
		try {
			// Writing the default property sets the connection string.
			setConnectionString( pubopt.toString( value ) );
		}
		catch( ADOException e ) {
			translateError( e );
		}
	}

	public void setErrors( ERRORS errors ) throws ADOException {
		// Errors is read-only, so this always throws.
		throw new ADOException( 3219, "VALROREX.CONNECTION" );
	}

	public void setIsolationLevel( long isolationLevel ) throws ADOException {
		connection.setIsolationLevel( isolationLevel );
	}

	public void setMode( long mode ) throws ADOException {
 		connection.setMode( mode );
 	}

	public void setPermissionManager( PermissionManager permissionManager ) {
		// Affects only later Open calls; null turns the check off.
		this.permissionManager = permissionManager;
	}

	/**
	 * A null value leaves tarType at 0, so the ConnectionString check passes, and the conversion is
	 * left to pubopt.
	 */
	public void setProp(String propNameOrg, halctype value) throws halcexcep {
		try {
			int index = -1;
			for( int k = 0; k < propNames.length; k ++ ) {
				if( propNameOrg.equalsIgnoreCase( propNames[ k ] ) ) {
					index = k;
					break;
				}
			}
			int tarType = 0;
			if( value != null ) {
				tarType = pubopt.getTrueType( value.type );
			}

			// Numeric properties go through toLong. DefaultDatabase is accepted and ignored, while
			// State, Version, Properties and Errors route to setters that always throw.
			switch( index ) {
				case 0 :
					this.setAttributes( pubopt.toLong(value) );
					break;
				case 1 :
					this.setCommandTimeout( pubopt.toLong(value) );
					break;
				case 2 :
					// Only ConnectionString checks the value's type, rejecting type codes 13, 11
					// and 32.
					if( tarType == 13 || tarType == 11 || tarType == 32 ) {
						throw new ADOException( -2147352571, "VALROREX.CONNECTION.Open" );
					}
					this.setConnectionString( pubopt.toString(value) );
					break;
				case 3 :
					this.setConnectionTimeout( pubopt.toLong(value) );
					break;
				case 4 :
					this.setCursorLocation( pubopt.toLong(value) );
					break;
				case 5 :
					break;
				case 6 :
					this.setIsolationLevel( pubopt.toLong(value) );
					break;
				case 7 :
					this.setMode( pubopt.toLong(value) );
					break;
				case 8 :
					this.setProvider( pubopt.toString(value) );
					break;
				case 9 :
					this.setState( pubopt.toLong(value) );
					break;
				case 10 :
					this.setVersion( pubopt.toString(value) );
					break;
				case 11 :
					this.setProperties( (PROPERTIES)value.obj );
					break;
				case 12 :
					this.setErrors( (ERRORS)value.obj );
					break;
				default :
					// Converted directly rather than thrown, which gives the same halcexcep that
					// the catch would.
					translateError( new ADOException( -2146827850, "VALROREX.Connection." + propNameOrg ) );
			}
		}
		catch( ADOException e ) {
			translateError( e );
		}
	}

	public void setProp(String propName, halctype[] argum) throws halcexcep {
		// Property writes with an argument list are never supported.
		translateError( new ADOException( -2146827850, "VALROREX.Connection." + propName ) );
	}

	public void setProperties( PROPERTIES properties ) throws ADOException {
		throw new ADOException( 3219, "VALROREX.CONNECTION" );
	}

	public void setProvider( String provider ) throws ADOException {
		connection.setProvider( provider );
	}

	public void setRecordset( RECORDSET recordset ) {
		// Like setCommand, it does no duplicate check.
		recordsets.addElement( recordset );
	}

	public void setState(long state) throws ADOException {
		// State is read-only, so this always throws.
		throw new ADOException( 3218, null );
	}

	public void setVersion( String version ) throws ADOException {
		throw new ADOException( 3218, "VALROREX.CONNECTION" );
	}

	/**
	 * Always throws, which is why callers end with an unreachable return null.
	 */
	private void translateError(ADOException e) throws halcexcep {
		halcexcep pe = new halcexcep(e.getErrorCode(), e.getSource(), null);
		pe.setMessage(e.getMessage());
		throw pe;
	}


	/**
	 * Handed to HConnection: while the licence count is negative, a database-specific recordset
	 * is allowed only when its engine is licensed; the message comes back otherwise.
	 */
	public String check(String alias) {
		if (AspPageParser.countManager.getCount() < 0)
			return Feature.check(alias);
		return null;
	}
}
