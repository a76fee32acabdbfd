/*
 * Holds one error record (number, description, SQL state, native code, help data and source) that
 * callers such as HCommand fill through its public fields and append to a connection's errors. The
 * getters return the fields as stored, while help context and help file cannot be set through
 * their setters, which throw 3219.
 */
package HADO;

import MiriRix.ADOError;
import MiriRix.ADOException;

import java.sql.SQLException;

public class HError implements ADOError  {
	
	public String description = "";
	public String helpContext = "0";
	public String helpFile = "";
	public long number ;
	public String source = "";
	public String sqlState = "";
	public long nativeError = 0L;
	
	/**
	 * The short argument is ignored, and every field keeps its default, with number at 0.
	 */
	public HError(short type){
	}

	public HError(){
	}
	
	/**
	 * Copies a JDBC SQLException: its vendor error code becomes both number and native error, and
	 * help context drops from its "0" default to empty.
	 */
	public HError( SQLException sqle , String source){
		this.number		 = sqle.getErrorCode();
		this.description = sqle.getMessage();
		this.sqlState    = sqle.getSQLState();
		this.nativeError = number;
		this.helpContext = "";
		this.helpFile = "" ;
		this.source = source ;
	}

	public void destroy(){
	}
	
	public String getDescription() throws ADOException {
		return description;
	}

	public String getHelpContext() throws ADOException {
		return helpContext;
	}

	public String getHelpFile() throws ADOException {
		return helpFile;
	}

	public long getNativeError() throws ADOException {
		return nativeError;
	}

	public long getNumber() throws ADOException {
		return number;
	}
	public String getSQLState() throws ADOException {
		return sqlState;
	}
	public String getSource() throws ADOException {
		return source;
	}
	public void setDescription(String description) throws ADOException {
		this.description = description ;
	}
	public void setHelpContext(String helpContext) throws ADOException {
		throw new ADOException( 3219 , "VALROREX.ERROR" );
	}
	
	public void setHelpFile(String helpFile) throws ADOException {
		throw new ADOException( 3219 , "VALROREX.ERROR" );
	}
	
	public void setNativeError(long nativeError) throws ADOException {
		this.nativeError = nativeError ;
	}
	
	public void setNumber(long number) throws ADOException {
		this.number = number ;
	}
	
	public void setSQLState(String sQLState) throws ADOException {
		this.sqlState = sQLState ;
	}
	
	public void setSource(String source) throws ADOException {
		this.source = source ;
	}
	
}
