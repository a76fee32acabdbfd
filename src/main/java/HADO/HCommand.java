/*
 * Carries one command's text, type, timeout and parameter collection, and turns execution into
 * recordsets through its connection. The public Execute overloads only check that ActiveConnection
 * is set and not closed. They then pack this command and their arguments into a para object and
 * hand it to the connection's synchroExecute. The lowercase execute methods do the work: the
 * three-argument one binds supplied values into Parameters and calls Execute. execute(long) checks
 * the text, builds a recordset from the connection, opens it and stores the affected count in
 * RecordsAffected.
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
import static HADO.ADOConst.*;

import java.lang.reflect.Array;

public class HCommand implements ADOCommand
{
	public HConnection ActiveConnection=null;
	public String CommandText=null;
	public long  CommandTimeout=30;
	/**
	 * Starts as adCmdUnknown; the three-argument execute overwrites it with its adCmdType
	 * argument.
	 */
	public int CommandType=adCmdUnknown;
	public String Name="";
	public boolean prepared=false;
	public long State=0;
	public ADOProperties Properties=null;
    public ADOParameters Parameters=null;
	/**
	 * Refreshed from the parameter count just before each execute(long) creates its recordset.
	 */
	public int Num_Quest=0;
	public ThreadGroup threadGroup=null;
	/**
	 * Stays -1 until an execute(long) call completes; getCountRecordsAffected narrows it to int.
	 */
	public long RecordsAffected=-1;
	/**
	 * Set once prepareParameters has loaded the parameter list; destroy clears it so the next call
	 * loads the list again.
	 */
	public boolean parametersAssigned=false;
	public HCommand()
	{
		// Each command starts with its own collection bound to it, so the Parameters lookups find
		// a collection from the start.
		Parameters =new HParameters(this);
	}
	
	//methods

	public void Cancel() throws ADOException{}

	public ADOParameter CreateParameter() throws ADOException
	{
		// Defaults used by the shorter overloads: empty name, adEmpty type, input direction, size
		// 0, null value.
		return CreateParameter("",adEmpty,adParamInput,0,null);
	}

	public ADOParameter CreateParameter(String name) throws ADOException
	{
		return CreateParameter(name,adEmpty,adParamInput,0,null);
	}
	

	public ADOParameter CreateParameter(String name,int Type) throws ADOException
	{
		return CreateParameter(name,Type,adParamInput,0,null);
	}

	
	public ADOParameter CreateParameter(String name,int Type,int direction) throws ADOException
	{	
		return CreateParameter(name,Type,direction,0,null);
	}
	
	
	public ADOParameter CreateParameter(String name,int Type,int direction,int size) throws ADOException
	{
		return CreateParameter(name,Type,direction,size,null);
	}
	
	
	public ADOParameter CreateParameter (String name,int Type,int direction,int size,String value) throws ADOException
	{
		// Only directions 1 to 4 pass; 0 or 5 raises code 3001. The fields are then written
		// directly, so the value is not checked against the type. A null name throws
		// NullPointerException in the String copy, and the new parameter is returned without being
		// added to Parameters.
		if (direction>4||direction<=0)
		   throw new ADOException (3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
		HParameter parameter=new HParameter();
		parameter.name=new String(name);
		parameter.Type=Type;
		parameter.Direction=direction;
		parameter.size=size;
		parameter.Value=value;
		return parameter;
	}

	
	public ADORecordset Execute() throws ADOException
	{
		 return Execute(0);
	}

	
	public ADORecordset Execute(long adExecuteOption) throws ADOException
	{
		// Any state other than adStateClosed counts as open. The command and the option go into a
		// para object, and the connection runs them under code 27. The three-argument overload
		// below uses code 28 and also carries the parameter values and command type.
		if (ActiveConnection!=null&&ActiveConnection.State!= adStateClosed)
		{
		    para p=new para();
			p.com=this;p.l1=adExecuteOption;
			return (ADORecordset)ActiveConnection.synchroExecute(null,27,p);
		}
		else throw new ADOException(3709, "The application requested an operation on an object with a reference to a closed or invalid Connection object.");  		
	}
	
	
	public ADORecordset Execute(long Records,Object Connection) throws ADOException
	{
		// The second argument is passed on as the parameter values, with adCmdUnknown as the type.
		return Execute(Records,Connection,adCmdUnknown);
	}

	
	public ADORecordset Execute(long recAffected,Object parameters,long adCmdType) throws ADOException 
	{
		if (ActiveConnection!=null&&ActiveConnection.State!= adStateClosed)
		{
		   para p=new para();
		   p.com=this;p.l1=recAffected;
	       p.l2=adCmdType;p.o1=parameters;
		   return (ADORecordset)ActiveConnection.synchroExecute(null,28,p);
		}
		else throw new ADOException(3709, "The application requested an operation on an object with a reference to a closed or invalid Connection object.");  
	}
	
	
	public ADOParameter Parameters(int pos) throws ADOException
	{
		if (Parameters!=null) return Parameters.Item(pos);
		else throw new ADOException(3265, "ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application"); 
	}

	public void Parameters(int pos,String value) throws ADOException
	{
		// The item must be an HParameter, because it is cast before setValue applies its type
		// checks.
		if (Parameters!=null) ((HParameter)Parameters.Item(pos)).setValue(value);
		else throw new ADOException(3265, "ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application"); 
	}

	
	public ADOParameter Parameters(String sName) throws ADOException
	{
		if (Parameters!=null) return Parameters.Item(sName);	
		else throw new ADOException(3265, "ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application"); 
	}

	
	public void Parameters(String sName,String value) throws ADOException
	{
		if (Parameters!=null) ((HParameter)Parameters.Item(sName)).setValue(value);
		else throw new ADOException(3265, "ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application"); 
	}
	
	
	public ADOProperty Properties(int pos) throws ADOException
	{
		return null;
	}

	
	public ADOProperty Properties(String sName)	throws ADOException
	{
		return null;
	}

	public void destroy()
	{
		parametersAssigned=false;
	}
	
	public ADORecordset execute(long adCmdType) throws ADOException
	{
		// Empty or blank text is first recorded in the error list returned by
		// HConnection.GetErrors, then thrown with the same code.
		if(CommandText==null || CommandText.trim().equals(""))
		{
			HError err=new HError();
			err.number=0x80040E0C;
			err.description="No command has been set for the command object.";
			err.sqlState="";
			err.nativeError=0x80040E0C;
			err.helpContext="";
			err.helpFile="";
			err.source="VALROREX.CONNECTION";     
			HConnection.GetErrors().append(err);
			throw new ADOException(0x80040E0C,"No command has been set for the command object.");
		}
		if(Parameters != null)  Num_Quest = (int)Parameters.getCount();
		// ActiveConnection must be non-null here. The recordset receives this command, the
		// connection and the CommandType field before Open, and RecordsAffected is read from it
		// only after Open returns.
		ADORecordset rs=ActiveConnection.CreateRecordset();
		
		rs.setActiveCommand(this);	
		rs.setActiveConnection(ActiveConnection);			
		rs.setCmdType(CommandType);	
		
		rs.Open(CommandText);
	    RecordsAffected=rs.getNUM_Affected();
	    
        return rs;
	}

	private void reportError(String s)
	{
	}
	
	public ADORecordset execute (long adcmdText , Object oParam , long adCmdType ) throws ADOException 
	{
		// The type is stored first, so it is set whichever branch follows.
		CommandType=(int)adCmdType;
	 
		if(oParam!=null)
		{
            // A whole collection replaces Parameters outright; any other object is treated as
            // values for the existing parameters.
            if(oParam instanceof ADOParameters)
            {
				CommandType=(int)adCmdType;
				Parameters=(ADOParameters)oParam;
            }
            else 
            {
                 // Fill in the parameters array. These are only the parameters with data
                 // passed in from the Execute function. The parameter object can still be messed
                 // with by the user.
				 
				((HParameters)getParameters()).Refresh1();
		        // Only a one-dimensional array is accepted; a String[][] counts 2 dimensions and
		        // raises code 3001.
		        if(oParam.getClass().isArray())
				{
					int dimensions=countArrayDimensions( oParam);
                    if ( dimensions!=1 )
						throw new ADOException (3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
					
					Object o=null;
					int size=Array.getLength(oParam);

					// j advances only for parameters that take input, so output and return-value
					// parameters consume no element. With directions [input, output, input] and
					// {"a","b"}, parameter 0 gets "a" and parameter 2 gets "b". A shorter array
					// makes Array.get throw ArrayIndexOutOfBoundsException, and extra elements are
					// ignored.
					for (int i=0,j=0;i<Parameters.getCount();i++)
					{
                        int para=((HParameter)Parameters.Item(i)).getDirection();
						if (para==adParamOutput||para==adParamReturnValue) continue;
						o=Array.get(oParam,j++);
						Parameters.Item(i).setValue(o);
					}
                }
                else
				{
					if (Parameters.getCount()!=0)
					{
						// A single non-array value is given to every input parameter.
						for (int i=0;i<Parameters.getCount();i++)
						{
						  int para=((HParameter)Parameters.Item(i)).getDirection();
						  if (para==adParamOutput||para==adParamReturnValue) continue;
						  Parameters.Item(i).setValue(oParam);
						} 
					}
					else
					{
						// With no parameters, one is created to hold the value. setValue runs
						// while Type is adEmpty, then the direction becomes adParamUnknown and the
						// parameter is appended.
						HParameter param=new HParameter();
						param.setType(adEmpty);
						param.setValue(oParam);
						param.setDirection(adParamUnknown);
						Parameters.Append(param); 
					}
                 }
			} 
		}

		// The first argument becomes the execute option, so the run goes back through the
		// connection under code 27.
		return Execute (adcmdText);
	}
	
	//get-set functions
	
	
	public ADOConnection getActiveConnection() throws ADOException
	{
		// Unlike the public field, this getter throws code 3709 when the connection is missing or
		// closed.
		if (ActiveConnection==null || ActiveConnection.getState()==adStateClosed)
			throw new ADOException(3709, "The application requested an operation on an object with a reference to a closed or invalid Connection object.");  
		return ActiveConnection;
	}
	
	
	/**
	 * Counts nesting by following component types: int[][] gives 2 and a String gives 0. value
	 * must be non-null.
	 */
	public int countArrayDimensions(Object value)
	{
        int dim=0;
		Class cl=value.getClass();
		while ( cl.isArray())
		{
			dim++;
			cl=cl.getComponentType();
		}
		return dim;
	}

	
	public String getCommandText()throws ADOException
	{
		// A null text is reported as an empty string.
		if (CommandText==null) return "";
		return CommandText;
	}

	
	public long	getCommandTimeout()throws ADOException
	{
		return CommandTimeout;
	}

	
	public int getCommandType()	throws ADOException
	{
		return CommandType;
	}
	
	public int getCountRecordsAffected ()
	{
		// Narrowing cast, so counts above Integer.MAX_VALUE wrap.
		return (int)RecordsAffected;
	}

	
	public String getName()	throws ADOException
	{
		return Name;
	}

	
	public ADOParameters getParameters() throws ADOException
	{
		// Creates a collection on demand when the field is null.
		if (Parameters==null) Parameters=new HParameters(this);
		return Parameters;
	}

	
	public boolean getPrepared() throws ADOException
	{
		return prepared;
	}

	
	public ADOProperties	getProperties() throws ADOException
	{
		return null;
	}

	
	public long getState() throws ADOException
	{
		return State;
	}

	
	public void setActiveConnection(ADOConnection cn)throws ADOException
	{
		ActiveConnection=(HConnection)cn;
	}

	
	public void setCommandText(String CommandText) throws ADOException
	{
		this.CommandText=CommandText;
	}

	
	public void setCommandTimeout(long timeout)	throws ADOException
	{
		CommandTimeout=timeout;
	}

	
	public void setCommandType(int cmdType)throws ADOException
	{
		// Only the four command-type bits are accepted; any other value raises 3001 and leaves
		// CommandType unchanged.
		if (cmdType!=adCmdText&&cmdType!=adCmdTable&&cmdType!=adCmdStoredProc&&cmdType!=adCmdUnknown)
		{
			throw new ADOException (3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
		} 
        CommandType=cmdType;
	}

	
	public void setName(String sName) throws ADOException
	{
		// The name can be changed only while no connection is assigned.
		if (ActiveConnection!=null)
			throw new ADOException(3219, "The operation requested by the application is not allowed in this context.");  
		Name=sName;
	}

	private void prepareParameters() throws ADOException
	{
		// Loads the parameter list at most once until destroy resets the flag. It needs both text
		// and a connection, and runs only for text containing '?' or a stored-procedure type.
		if (parametersAssigned) return;
		if (CommandText==null||ActiveConnection==null) return;
	    if(CommandText.indexOf('?')!=-1||CommandType==adCmdStoredProc)
		{
			((HParameters)getParameters()).ensureLoaded();
			parametersAssigned=true;
		}
	}
	
	public void setParameters(ADOParameters parameters)	throws ADOException
	{
		throw new ADOException(3218, "Invalid use of  property.");
	}

	
	public void setPrepared(boolean prepared)throws ADOException
	{
        this.prepared=prepared;
	}

	
	public void setProperties(ADOProperties properties)	throws ADOException
	{
		throw new ADOException(5, "Invalid procedure call or argument");
	}

	
	public void setState(long state) throws ADOException
	{
		throw new ADOException(3218, "Invalid use of  property.");
	}

	
}
