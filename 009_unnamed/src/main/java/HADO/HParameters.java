/*
 * Keeps the parameter list of an HCommand, filled either by explicit Append calls or lazily by
 * Assign, which builds entries from the command text or from the database's procedure metadata.
 * Each added entry raises Count and command.Num_Quest together, and Delete and Refresh lower them
 * together. The appended flag stops Assign from replacing a caller-built list. The assigned flag
 * lets Item and getCount run Assign only until Refresh clears both flags, empties the list and
 * rebuilds it.
 */
package HADO;

import MiriRix.ADOException;
import MiriRix.ADOParameter;
import MiriRix.ADOParameters;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.Vector;

public class HParameters implements ADOParameters{
	public HCommand command=null;
	public long Count=0;
	public Vector vParm=null;
	public boolean assigned=false;
	public boolean appended=false;
	public int 	state=0;
	public boolean refreshing=false;
	public HParameters(){
		vParm=null;
	}
	public HParameters(HCommand parent){
		command=parent;
		vParm=null;
	}
	/**
	 * Needs a parent command and a parameter whose type is not 0; a null parameter is rejected
	 * before the parent is checked.
	 */
	public void Append(ADOParameter parm)throws ADOException
	{
		if(parm==null){
				throw new ADOException(94,null);
		}
		if(command==null)
		{		//No parent for this object
			throw new ADOException(4062,"VALROREX.PARAMETERS");
		}
		if(parm.getType()==0)
		{		//an empty type is rejected
			throw new ADOException(3708,"VALROREX.PARAMETERS");
		}
		if(vParm==null)
			vParm =new Vector();
		(vParm).addElement(parm);
		(command).Num_Quest++;
		Count++;
		appended=true;
	}
	/**
	 * Command types 1, 8 and -1 are parsed from the text, and type 4 treats the text as a
	 * procedure name and reads its metadata. For a text containing "call ", the counts before
	 * "call " (iten) and after the procedure name (tot) are taken with ADOTools.getNum_Quest.
	 * Example: with iten=1 and tot=2 and no metadata rows, three entries Param1..Param3 are made,
	 * and Param1 gets Direction 4.
	 */
	public void Assign() throws ADOException
	{
		int	type=0;
		String	proc="";
		type=command.CommandType;

		String			str=null;
		
		str=command.CommandText;
		// Returns before assigned is set, so each later Item call re-enters Assign and returns
		// here.
		if(appended)
			return;
	
		assigned=true;

		if(str==null)
		{	return; //	no command text, nothing to assign
		}
		if((type==1)||(type==8)||(type==-1))
		{
				str.indexOf('?');
					if (command.ActiveConnection.dbType==5)
					{
						throw new ADOException(-2147217839);
					}
					StringBuffer sf=new StringBuffer(str);
					    String s=sf.toString();
						s=s.trim().toLowerCase();
					int i=s.indexOf("call ");
					proc="";
					if (i!=-1)	
					{
						char c;
						c = s.charAt(0);
						// A text containing "call " must begin with '{' once trimmed.
						if(c!='{') 
								throw new ADOException(-2147467270 ,"VALROREX.PARAMETERS");
						proc=ADOTools.procname(s);
						if(proc==null)
								throw new ADOException(-2147217900,"VALROREX.PARAMETERS");
						String s2 = s.substring(0,i);
						int iten=0;
						int tot=0;
						if(s2.length()>2)
								iten=ADOTools.getNum_Quest(s2.trim());
						if(iten>1)
							throw new ADOException(-2147217900,"VALROREX.PARAMETERS");
						// Skips the five characters of "call " and the procedure name, so only the
						// argument part is counted.
						String s3 = s.substring(i+5+proc.length());//i+5
						if(s3.length()>3)
							tot=ADOTools.getNum_Quest(s3.trim());
						// Resets Count and adds one entry per metadata row, so the branches below
						// see the metadata count. With no metadata rows, entries are made from the
						// text; with fewer rows than the text needs, an exception is raised.
						loadProcedureParameters(proc,false);
						tot=tot+iten;
						if(Count==0L && tot==0)  
						{
							return;							// no parameter
						}
						
						else
							if(  ((Count==0) && (tot!=0))   )
								{
									if(vParm==null)
										vParm =new Vector();
									for (int itot=0;itot<tot;itot++) 
									{
										HParameter par=new HParameter();
										par.name="Param"+ String.valueOf(itot+1);
										// a leading "?=" marks the first parameter as the return value
									 	if( (itot==0) && (iten!=0))
											par.Direction=4;
										else					par.Direction=0;
										
										(vParm).addElement(par);
										(command).Num_Quest++;
										Count++;
									}		
							}
						else
							if ( Count < tot ) 
							{
								throw new ADOException(-2147467272,"VALROREX.PARAMETERS");
							}
					}
					else
					{	if (command.ActiveConnection.dbType==5)
						{
							throw new ADOException(-2147217839);
						}
						
						// one parameter for each '?' in the command text
						int num=ADOTools.getNum_Quest(s);
						// The list is rebuilt from zero, one input entry per '?' counted in the
						// text.
						Count=0;
						if(vParm==null)
								vParm =new Vector();
						for(int i1=0;i1<num;i1++)
						{
									HParameter par =new HParameter();
									par.name="Param"+ String.valueOf(i1+1);
									par.Direction=0;
									(vParm).addElement(par);
									(command).Num_Quest++;
									Count++;
						}
					}		
		}
		else if(type==4)
		{
			// load the parameter descriptions from the database metadata
			loadProcedureParameters(str,true);
		}
	}

	/**
	 * Later entries shift down one place, so their indexes change after a delete.
	 */
	public void Delete(int idx)throws ADOException
	{
		if(command==null)
		{
				throw new ADOException(4062,"VALROREX.PARAMETERS.Delete");
		}
		if ((Count==0)||(idx>=Count)||(vParm==null))
		{
			throw new ADOException(3265,"VALROREX.PARAMETERS.Delete");
		}
		vParm.removeElementAt(idx);
		Count--;
		command.Num_Quest--;
		return;
	}
	/**
	 * Valid indexes run from 0 to Count-1; the first call fills the list through Assign.
	 */
	public ADOParameter Item(int idx)throws ADOException
	{
		if(!assigned) this.Assign();
		if((Count==0)||(idx>(Count-1)))
		{
			throw new ADOException (3265,"VALROREX.PARAMETERS");
		}
		if(vParm==null) 
		{
			return null;
		}
		return(ADOParameter)vParm.elementAt(idx);
	}
	/**
	 * Names are matched case-sensitively, and the first match wins.
	 */
	public ADOParameter Item(String idx)throws ADOException
	{
		if(!assigned) this.Assign();
		if(vParm==null) return null;
		if((idx==null)||(idx.trim().equals(""))) 
			throw new ADOException(94,null);
		for(int i=0;i<Count;i++)
		{
			HParameter parm=(HParameter)vParm.elementAt(i);
			if (parm.name.equals(idx))
			{
				return parm;
			}
		}
		throw new ADOException(3265,"VALROREX.PARAMETERS");
	}
	/**
	 * Num_Quest drops by the old Count before Count is zeroed, so Assign can add the new entries
	 * back. Example: Count 3 and Num_Quest 3 give 0, then a rebuild of two entries gives 2.
	 */
	public void Refresh()throws ADOException
	{
		if(command==null)
				throw new ADOException(4062,"VALROREX.PARAMETERS.Refresh");
		String s=command.CommandText;
		if((s==null)||(s.equals("")))
						return;
		assigned=false;
		appended=false;
		command.Num_Quest-=Count;
		Count=0;
		refreshing=true;
		if((vParm!=null)&&(vParm.size()!=0))
		    vParm.removeAllElements();

		Assign();
		refreshing=false;
		return;
	}
	/**
	 * Keeps a list built by Append instead of rebuilding it.
	 */
	public void Refresh1()throws ADOException
	{	if (appended) return ;
		Refresh();
	}
	
	
	/**
	 * Any exception ends the load quietly, keeping the entries added so far.
	 */
	private void loadProcedureParameters(String stored,boolean useWhereClause) throws ADOException
	{
		HConnection conn1 =this.command.ActiveConnection;
		if(conn1==null)
				return;
		ResultSet rss=null;
		try{
			DatabaseMetaData dbmd =conn1.connection.getMetaData(); 
			

			// For dbType 2 the procedure name is looked up in upper case.
			if (command.ActiveConnection.dbType==2)
				rss=dbmd.getProcedureColumns(null,null,stored.toUpperCase(),null);
			else
				rss=dbmd.getProcedureColumns(null,null,stored ,null);
			if(rss==null)return;
			if(vParm==null)
				vParm =new Vector();
			int i=0;
			int presLevel=0;
			Count=0;
			// Column numbers follow the JDBC getProcedureColumns layout. Result-set columns are
			// skipped, and In or Unknown columns keep the JDBC constant as their Direction.
			while(rss.next())
			{
				HParameter par =new HParameter();
				par.name=rss.getString(4);//COLUMN_NAME
				short Column_Type=rss.getShort(5);//COLUMN_TYPE
				switch(Column_Type)
				{
					case DatabaseMetaData.procedureColumnInOut:
									par.Direction=3;
									break;
					case DatabaseMetaData.procedureColumnOut:
									par.Direction=2;
									break;
					case DatabaseMetaData.procedureColumnReturn:
									par.Direction=4;
									break;
					case DatabaseMetaData.procedureColumnResult:
									continue;
					default:	
									par.Direction=Column_Type;
									break; 
				}
				
				
				par.JdbcType=rss.getShort(6);//DATA_TYPE

				presLevel=rss.getShort(8);//PRECISION
				
				par.Precision=(short)presLevel;

				par.NumericScale=rss.getShort(10);//SCALE
				par.Size		=rss.getShort(9);//LENGTH

				short Nullable =rss.getShort(12);//NULLABLE
				// JDBC nullable 1 becomes attribute 64 and nullable-unknown 2 becomes 32; other
				// values are copied as they are.
				if(Nullable==1)
								par.Attributes=64L;
				else if(Nullable==2)
								par.Attributes=32L;
				else
					par.Attributes=Nullable;

				par.Type=ADOTools.convertJDBCtoADOType((int)par.JdbcType,par.NumericScale);
				(vParm).addElement(par);
				(command).Num_Quest++;
			    Count++;
				// For dbType 5 the load stops after two entries.
				if((conn1.dbType==5)&&(Count==2))
				{
					break;
				}
			}
			rss.close();
		}
		catch(Exception e)
		{
			return;	
		}
		finally
		{
			if(rss!=null)
			{
				try{ rss.close(); }catch(Exception e2){}
			}
		}
				
	}
	/**
	 * Clears the parameter list.
	 */
	public void destroy()
	{
		Count=0;vParm=null;
	}
	/**
	 * Needs a parent command, and returns the list size rather than Count.
	 */
	public long getCount()throws ADOException
	{
		if((command.CommandText!=null)&&(appended==false)&&(assigned==false))
			Assign();
		if(vParm==null) 
		{
			return ((long)0);
		}else{return (vParm.size());}

	}
	public void setCount(long c)throws ADOException
	{
	  throw new ADOException(3218,"VALROREX.PARAMETERS");
	}
	
}
