/*
 * Keeps the ordered parameter list of an HCommand and moves the command's Num_Quest counter with
 * it on every add, delete and reload. Parameters come either from Append, which marks the list as
 * user-built and stops automatic loading, or lazily from the command text on the first Item or
 * getCount call. Placeholders in plain SQL become generic Param1..ParamN entries, while procedure
 * calls are described through JDBC DatabaseMetaData.getProcedureColumns. Refresh and Refresh1
 * subtract the old count from Num_Quest, empty the list and load it again.
 */
package HADO;

import MiriRix.ADOException;
import MiriRix.ADOParameter;
import MiriRix.ADOParameters;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.Vector;

public class HParameters implements ADOParameters{
	/**
	 * Number of parameters held; Item and Delete check indexes against it rather than against
	 * vParm's size.
	 */
	public long Count =0L;
	/**
	 * Set once a load has been attempted, even with null command text, so the lazy load runs only
	 * once until a refresh clears it.
	 */
	public boolean loaded =false;
	/**
	 * Set by Append; while true, loadParameters returns at once and Refresh1 does nothing.
	 */
	public boolean appended =false;
	public int mode =0;
	public Vector vParm =null;
	public HCommand command =null;
	/**
	 * Raised before a refresh reload and lowered only after that reload returns normally.
	 */
	public boolean refreshing =false;


	public HParameters(){
		this.vParm =null;
	}

	public HParameters(HCommand command){
		this.command =command;
		this.vParm =null;
	}

	/**
	 * Rejects a null parameter (94), a missing command (4062), type 0, and size 0 for the listed
	 * types (3708); e.g. type 200 with size 0 fails, while type 200 with size 50 is added.
	 */
	public void Append(ADOParameter parameter) throws ADOException{
		if(parameter==null)
			throw new ADOException(94, null);
		
		if(command == null)
			throw new ADOException(4062, "VALROREX.PARAMETERS");
		
		int dataType = parameter.getType();
		if (dataType == 0)
		 throw new ADOException(3708, "VALROREX.PARAMETERS");
		// string and binary types need a size
		if (parameter.getSize() == 0 && (dataType == 8 || dataType == 129 || dataType == 200 || dataType == 201 || dataType == 130 || dataType == 202 || dataType == 203))
		 throw new ADOException(3708, "VALROREX.PARAMETERS");

		if(vParm==null)
		vParm=new Vector();

		vParm.addElement(parameter);
		// Num_Quest moves together with Count, so Delete and Refresh can subtract the same amount.
		command.Num_Quest++;
		Count++;
		appended=true;
	}

	/**
	 * Runs a non-forced load, so the dbType 5 shortcuts and errors below apply.
	 */
	public void ensureLoaded() throws ADOException{
		loadParameters(false);
	}

	/**
	 * Returns at once when parameters were appended, without setting loaded. Otherwise CommandType
	 * chooses: 1, 8 and -1 parse the text, 4 and 0 load metadata using the whole text as the
	 * procedure name, and any other type leaves the list as it is.
	 */
	private void loadParameters(boolean forceLoadNow) throws ADOException{
		int commandtype=command.CommandType;
		String cmdtxt=command.CommandText;
		if (appended) {
            return;
        }

        loaded=true;
		if (cmdtxt == null) {
            return;
        }
		// For dbType 5 without forcing, type 8 always, and type 1 with no space in the trimmed
		// text, are read as a bare procedure name; e.g. "getOrders" is loaded here, while "select
		// ..." falls through and throws below.
		if ((command.ActiveConnection.dbType == 5) && !forceLoadNow && (commandtype==8 || commandtype==1)) {
			if(commandtype != 1) {loadProcedureParameters(cmdtxt, true); return; }

			String cmd = cmdtxt.trim();
             if (cmd.indexOf(" ") == -1) {
                 loadProcedureParameters(cmdtxt, true); return;
             }
		}

		if ( commandtype==1 || commandtype==8 || commandtype==-1) {
			if (!forceLoadNow && (command.ActiveConnection.dbType==5)) {
				 throw new ADOException(-2147217839);
			 }

			String q = "?";
			int q_pos = cmdtxt.indexOf(q.charAt(0));
			String cmd = cmdtxt.trim().toLowerCase();

			// Text without "call " counts as plain SQL: each placeholder counted by
			// ADOTools.getNum_Quest becomes an input entry named Param1, Param2 and so on.
			int call= cmd.indexOf("call ");
			if( call==-1) {
				 if (!forceLoadNow && (command.ActiveConnection.dbType==5)) {
					 throw new ADOException(-2147217839);
				 }
				int  question_quant = ADOTools.getNum_Quest(cmd);
				Count=0;
				if(vParm==null)
					vParm=new Vector();

				for( int i=0; i < question_quant; i++) {
					 HParameter p=new HParameter();
					 p.name = new StringBuffer("Param").append(i + 1).toString();
					 p.Direction =0;
					 vParm.addElement(p);
					 command.Num_Quest++;
					 Count++;
				}
				return;
			}

			 if (cmd.charAt(0)=='{')
				 	{
						String name=ADOTools.procname(cmd);
						if (name==null) {
                            throw new ADOException(-2147217900, "VALROREX.PARAMETERS");
                        }
						
						// placeholders before "call" are the return value
						String cm=cmd.substring(0,call);
						int question_quant_ret = 0;
						int question_quant =0;
						if(cm.length()>2)
							question_quant_ret = ADOTools.getNum_Quest(cm.trim());
							// More than one placeholder before "call" is rejected.
							if (question_quant_ret > 1) {
                                throw new ADOException(-2147217900, "VALROREX.PARAMETERS");
                            }
						
						cm=cmd.substring(call+5+name.length());
						if(cm.length()>3)
							question_quant = ADOTools.getNum_Quest(cm.trim());
							// Metadata is tried first; it resets Count, and if it finds columns
							// the generic entries below are not built.
							loadProcedureParameters(name,false);
							// E.g. "{? = call p(?, ?)}", with procname yielding "p": the text
							// before "call " is "{? = " (one return placeholder), the rest after
							// "call p" is "(?, ?)}" (two), so all_question is 3.
							int all_question = question_quant_ret + question_quant;
							// Generic entries are built only when metadata found nothing, the
							// first as a return value (Direction 4) when a placeholder preceded
							// "call"; if metadata found fewer than all_question parameters,
							// -2147467272 is thrown.
							if(Count==0 && all_question!=0) {
							if(vParm==null)
								vParm=new Vector();

							for( int i=0; i < all_question; i++) {
   								HParameter p=new HParameter();
   								p.name= new StringBuffer("Param").append(i + 1).toString();
   								if( i==0 && question_quant_ret!=0)
   								p.Direction =4;
   								else
   								p.Direction =0;

								vParm.addElement(p);
								command.Num_Quest++;
								Count++;
							}
							return;
						} else if(Count < all_question)
							    throw new ADOException(-2147467272, "VALROREX.PARAMETERS");
				 }
				 else  throw new ADOException(-2147467270,"VALROREX.PARAMETERS");
			}  else if (commandtype==4 || commandtype==0) {
			 loadProcedureParameters(cmdtxt, true);
		 }
	}


	/**
	 * Index must be below Count; removal shifts every later parameter down one index.
	 */
	public void Delete(int value) throws ADOException{
	if(command==null)
	 throw new ADOException(4062,"VALROREX.PARAMETERS.Delete");

	 if (Count == 0 || value >= Count || vParm == null)
	     {throw new ADOException(3265,"VALROREX.PARAMETERS.Delete");}

	 vParm.removeElementAt(value);
	 Count--;
	 command.Num_Quest--;
}

public void Delete(String value) throws ADOException{
	if(command==null)
	 throw new ADOException(4062,"VALROREX.PARAMETERS.Delete");
	int iindex=0;

   if (value == null || value.trim().equals(""))
       throw new ADOException(94,null);

	// Removes every parameter with this name; no match is not an error. The index steps back
	// after a removal, so no following element is skipped.
	for( int i=0; i<Count; i++)
	{
		HParameter p=(HParameter)vParm.elementAt(i);
		// Name comparison is case-sensitive.
		if (p.name.equals(value)) {
			vParm.removeElementAt(i);
			Count--;
			command.Num_Quest--;
			i--;
		}
	}
}

	/**
	 * Loads on first access; e.g. with Count 2, index 2 throws 3265.
	 */
	public ADOParameter Item(int value)throws ADOException {
		if(!loaded)
		ensureLoaded();

		if(Count == 0 || value > (Count - 1))
		{
			throw new ADOException(3265,"VALROREX.PARAMETERS");}

			if(vParm==null)return null;

			return (ADOParameter)vParm.elementAt(value);
	}

    /**
     * Loads on first access, then returns the first of the first Count entries whose name matches
     * exactly, case-sensitive; no match throws 3265. With no list at all it returns null before
     * the name is checked.
     */
    public ADOParameter Item(String value)throws ADOException {
    	if(!loaded)
		ensureLoaded();
		if(vParm==null)return null;

		if (value == null || value.trim().equals(""))
			throw new ADOException(94, null);

    	int iindex=0;
    	for( iindex=0; iindex<Count; iindex++)
		{
			HParameter p=(HParameter)vParm.elementAt(iindex);
			if (p.name.equals(value)) {
				return p;
			}
		}
	    throw new ADOException(3265,"VALROREX.PARAMETERS");
    }


/**
 * Rejects a missing command (4062) and dbType 1; empty command text keeps the current list.
 * Otherwise appended parameters are discarded too and replaced by loaded ones.
 */
public void Refresh() throws ADOException{
      if(command==null)
         throw new ADOException(4062,"VALROREX.PARAMETERS.Refresh");

      if(command.ActiveConnection.dbType==1)
         throw new ADOException(-2147217839,"VALROREX.PARAMETERS.Refresh");

      String cmdtxt=command.CommandText;

		if( cmdtxt==null || cmdtxt.equals("") )
			 return;

			loaded=false;
			appended=false;
			// Subtracting Count before zeroing it removes this list's share of Num_Quest; e.g.
			// Num_Quest 5 with Count 3 leaves 2.
			command.Num_Quest -= Count;
			Count=0;
			refreshing=true;

			if( vParm!= null && vParm.size()!=0 )
            vParm.removeAllElements();

         ensureLoaded();
         refreshing=false;
}

/**
 * Unlike Refresh, keeps an appended list, skips the dbType 1 check, and loads with forceLoadNow
 * set, which bypasses the dbType 5 shortcuts and errors.
 */
public void Refresh1() throws ADOException{
   if(appended)
		return;

 	if(command==null)
		throw new ADOException(4062,"VALROREX.PARAMETERS.Refresh");

	String cmdtxt=command.CommandText;

	if( cmdtxt==null || cmdtxt.equals("") )
	 return;

    loaded=false;
	appended=false;
	command.Num_Quest -= Count;
  	Count=0;
  	refreshing=true;

	if( vParm!= null && vParm.size()!=0 )
	vParm.removeAllElements();

   loadParameters(true);
   refreshing=false;
}

/**
 * Reads one metadata row per procedure column: 4 COLUMN_NAME, 5 COLUMN_TYPE, 6 DATA_TYPE, 8
 * PRECISION, 9 LENGTH, 10 SCALE, 12 NULLABLE. A null connection returns at once; any exception
 * closes the result set and ends the load quietly, keeping what was added so far.
 */
private void loadProcedureParameters(String p_name, boolean query) throws ADOException{
    HConnection conn=command.ActiveConnection;
		if(conn==null) {
            return;
        }
        ResultSet info=null;
		try {
			DatabaseMetaData dbmd=conn.connection.getMetaData();

        // dbType 2 looks the name up in upper case.
        if((command.ActiveConnection.dbType==2)) {
            info=dbmd.getProcedureColumns(null,null,p_name.toUpperCase(),null);
        } else {
            info=dbmd.getProcedureColumns(null,null,p_name,null);
        }
        if(info==null) {
            return;
        }
			if( vParm==null) {
            vParm=new Vector();
        }
        Count=0;
        short jdbcType=0;
        short dir=0;
        short colType=0;
        short noNulls=0;
        short precision=0;
        while(info.next())
        {
            HParameter temp=new HParameter();
            temp.name=info.getString(4);
            dir=info.getShort(5);
            // JDBC column kind to ADO parameter direction
            switch (dir) 
            {
                case DatabaseMetaData.procedureColumnInOut: temp.Direction = 3; break;
                case DatabaseMetaData.procedureColumnOut: temp.Direction = 2; break;
                case DatabaseMetaData.procedureColumnReturn: temp.Direction = 4; break;
                // procedureColumnIn and procedureColumnUnknown keep their JDBC values as the
                // direction.
                default: temp.Direction = dir; break;
            }
            // Result columns are dropped, after the direction has already been
            // mapped.
            if(dir==DatabaseMetaData.procedureColumnResult)
                continue;
            
            jdbcType = info.getShort(6);
            
            temp.precision = info.getInt(8);
            temp.size = info.getInt(9);
            temp.numericScale = info.getShort(10);
            noNulls = info.getShort(12);
            // procedureNullable (1) gives 64 and procedureNullableUnknown (2) gives 32;
            // procedureNoNulls keeps its value 0.
            if( noNulls==1 )
                    temp.attributes=64L;
            else
                 if( noNulls==2 )
                     temp.attributes=32L;
                 else
                     temp.attributes=noNulls;

                temp.JdbcType=jdbcType;
                temp.Type=ADOTools.convertJDBCtoADOType(jdbcType, temp.numericScale);
                // For dbType 1, type 200 becomes 202 and the size is halved, e.g. 100 becomes 50.
                if(command.ActiveConnection.dbType==1 && temp.Type==200)
                {
                    temp.Type=202;
                    temp.size = temp.size / 2;
                }
                vParm.addElement(temp);
                command.Num_Quest++;
                Count++;

                // dbType 5 stops once two parameters have been added.
                if ((conn.dbType==5) && (Count == 2))
                    break;
		}
		info.close();
	    }
	    catch(Exception e){
		    try{
			    if(info!=null)
				info.close();
			    return;
		    }
		    catch(Exception fclose){
			    return;
		    }
	    }
    }

	/**
	 * Leaves loaded, appended and the command's Num_Quest as they are, so a later Item call does
	 * not reload.
	 */
	public void destroy(){
		this.Count=0;
		this.vParm=null;
	}

  /**
   * Triggers the lazy load when there is text and nothing was appended or loaded, then returns the
   * vector's size, which can differ from Count.
   */
  public long getCount() throws ADOException {
      if (command.CommandText != null && !appended && !loaded) {
          ensureLoaded();
      }
	if( vParm==null) return 0;
       long counter=vParm.size();
	     return counter;
  }


   public void setCount(long x) throws ADOException {
         throw new ADOException(3218, "VALROREX.PARAMETERS");
   }
}
