/*
 * Holds one error record, filled either field by field, as HCommand does, or from a SQLException.
 */
package HADO;

import MiriRix.ADOError;
import MiriRix.ADOException;

import java.sql.SQLException;

/*错误对象HError用于保存数据提供程序或ADO的错误信息。*/
public class HError implements ADOError 
{
	public String description="";
	public String helpContext="";
	public String helpFile="";
	/**
	 * No initializer, so the number is 0 until set.
	 */
	public long number;
	public String source="";
	public String sqlState="";
	public long nativeError=0;
	
	public HError()
	{
	}
	public HError(short id)
	{
		
	}
	public HError(SQLException e,String s)
	{
		// The driver's vendor code fills both number and nativeError, and the caller's string
		// becomes the source.
		number=e.getErrorCode();
		description=e.getMessage();
		sqlState=e.getSQLState();
		nativeError=number;
		helpContext="";
		helpFile="";
		source=s;
	}
	public void destroy()
	{
	}	
	public String getDescription() throws ADOException
	{ 
		return description;
	}
	public void setDescription(String description) throws ADOException
	{ 
		this.description=description;
	}
	public String getHelpContext() throws ADOException
	{
		return helpContext;
	}
	public void setHelpContext(String helpContext) throws ADOException
	{
		// Help context and help file cannot be set through these methods: both throw code 3219, so
		// they change only through the public fields or the constructor.
		throw new ADOException(3219,"VALROREX.ERROR");
	}
	public String getHelpFile() throws ADOException
	{
		return helpFile;
	}
	public void setHelpFile(String helpFile) throws ADOException
	{
	    throw new ADOException(3219,"VALROREX.ERROR");
	}
	public long getNativeError() throws ADOException
	{
		return nativeError;
	}
	public void setNativeError(long nativeError) throws ADOException
	{
		this.nativeError=nativeError;
	}
	public long getNumber() throws ADOException
	{ 
		return number;
	}
	public void setNumber(long number) throws ADOException
	{ 
		this.number=number;
	}
	public String getSource() throws ADOException
	{
		return source;
	}
	public void setSource(String source) throws ADOException
	{
		this.source=source;
	}
	public String getSQLState() throws ADOException
	{ 
		return sqlState;
	}
	public void setSQLState(String sqlState) throws ADOException
	{ 
		this.sqlState=sqlState;
	}
}
