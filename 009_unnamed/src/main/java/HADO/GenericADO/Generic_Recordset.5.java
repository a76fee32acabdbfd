package HADO.GenericADO;

import MiriRix.ADOCommand;
import MiriRix.ADOConnection;
import MiriRix.ADOException;
import MiriRix.ADOFields;
import MiriRix.ADORecordset;
import MiriRix.synchro;

import HADO.ADOTools;
import HADO.HCommand;
import HADO.HConnection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class Generic_Recordset implements ADORecordset,synchro {


	public Vector rows=null;

	public long bookmark= -1;
	public long position= -1;
	public HConnection connection = null;
  	public boolean eof = false;//whether current cursor is at end of file
  	public boolean bof = false;//whether current cursor is at start of file
  	public long cacheSize=1;
  	public long cursorLocation =2;
  	public long cursorType =0;
  	public long lockType=1;
  	public long editMode =0;
  	public String filter=null;
  	public String commandText2="";
  	public long State=0;
  	public long marshalOptions=0;

  	public int maxRecords2 = 0;


  	public long pageCount2=-1;
  	public long pageSize =10;

  	public String tableName = null;
   	public ResultSet resultSet=null;
  	public PreparedStatement preparedStatement=null;
  	public Statement statement=null;
    public int editState;

  	public Generic_Fields fields = null;
 	public HCommand command = null;
 	public int affectedRows = -1;
 	public String commandText=null;
 	public String cursorName=null;
    public boolean updatable = true;
  	public String baseTableName=null;
  	public long cmdType=-1;
  	public boolean bookmarkable=true;
  	public  Tools tools=new Tools();

  	//col name is a reserved word 
  	public boolean quoteIdentifiers=false; 

  	//3: identifiers are wrapped in brackets
  	public int dataFormat = 8;
    
    public CURSORLIB CursorLib=null;
    
    public long RecordCount=0;
    
    //offset used when a key column is not among the fields
    public int keyIndexOffset=0; 

  //the following class is used to describe one single field structure, when we make a field list,
  //the field list is a vector of fdSet
  public class fdSet
  {
    public int Type;
    public String Name;
    public Object Val=null;
    public int SQLType;
    public int StreamLen=0;
    public int index=0;
  }
  
  /**
   * The columns and the operation for one pending change. oldOid keeps the node from before the
   * change, which is used to find the row.
   */
  public class CURFDS
  {
    public int Operation;
    public Vector vfd=null;
    //after OID is updated,the previous OID value should be held in oldOid
    public OIDNODE oldOid=null;
  }
  
  
//used to combine sql
	private String buildSql(int sqlOperation,CURFDS fs,Vector searchOids) throws ADOException
	{
	        String sql =null;
	        switch(sqlOperation)
	        {
	          case 1: //insert
	          {
                int n=fs.vfd.size();
                StringBuffer sb1=new StringBuffer("Insert Into ");
                int k=0;
                sb1.append(tableName+"(");
                String sb2 = "";
                for(int i=0;i<n;i++)
                {
              	   fdSet fd=(fdSet)fs.vfd.elementAt(i);

              	   if(k!=0)
              	   {
              		   sb1.append(",");
              		   sb2=sb2+",?";
              	   }
              	   else
              		   sb2=sb2+"?";

              	   if(quoteIdentifiers)
              		   sb1.append("\"");
              	   sb1.append(quoteName( fd.Name));
              	   if(quoteIdentifiers)
              		   sb1.append("\"");

              	   k++;
                }

                // With no fields nothing is built, and the method returns null.
                if(k!=0)
                {
                	// For fields a and b this gives "Insert Into t(a,b) Values(?,?)", with one
                	// placeholder per column, in the same order as vfd.
                	sb1.append(")"+" Values("+sb2+")");
                	sql =sb1.toString();
                }
                break;
	          }
                 
	          case 2: //update
	          {
	            StringBuffer sb3=new StringBuffer();
                sb3.append("UPDATE ");
                sb3.append(tableName);
                sb3.append(" SET ");
                int count=0;

	            int n=fs.vfd.size();
	            // Nothing to set, so no statement is built.
	            if(n==0)
	            	return null;
	            
	            for(int i=0;i<n;i++)
	            {
	                   String t=((fdSet)fs.vfd.elementAt(i)).Name;

	                   if(quoteIdentifiers)
	              		   sb3.append("\"");
	                   
	                   sb3.append(quoteName(t));
	                   
	                   if(quoteIdentifiers)
	              		   sb3.append("\"");
	                   
	                   sb3.append("=?"); 
	                 	                 
	                   if(i!=n-1)
	                	   sb3.append(",");
	            }
	            
	            int t8=sb3.length();
	            if(sb3.charAt(t8-1)==',')
	            	sb3.setCharAt(t8-1,' ');
	            sb3.append(" WHERE  ");
	            
	            if(CursorLib.Is_Key_cursorlib)
	            {
		              // Reset before each key loop, since getSearchValue advances keyIndexOffset
		              // for every key column that is not among the fields.
		              this.keyIndexOffset=1;
		              int searchOidSize=CursorLib.IndexNames.size(); 
		              
		              for(int r=0;r<searchOidSize;r++)
				      {
				            if(r!=0)
				        	 sb3.append(" And ");
				          
				            if(quoteIdentifiers)
				              	sb3.append("\"");
				            
				            sb3.append(quoteName(CursorLib.IndexNames.elementAt(r).toString()));
				            
				            if(quoteIdentifiers)
				              	sb3.append("\"");
				            
				            // Null key values use "is null", because "=?" with a null parameter
				            // would match no row.
				            if(getSearchValue(r,searchOids)==null)
				              sb3.append(" is null ");
				            else
				              sb3.append(" =? ");
				      } 
	            }
	            else     
	            {
	            	//the old values of all searchable columns form the where clause
	            	int found=0;
	            	int fCount=fields.count;
	            	Vector v_OId=(Vector)fs.oldOid.Oid;
	            	for(int vPos=0;vPos<fCount;vPos++)
	            	{
	            		if(fields.Field[vPos].type==11)
	            			continue;
	            		int state=getFieldState(v_OId.elementAt(vPos),true);
	            		if(state==1)
	            			continue;
	            		Generic_Field field=fields.Field[vPos];
	            		found=1;
	            		if(count!=0)
	            			sb3.append(" And ");
	            		if(quoteIdentifiers)
	            			sb3.append("\"");
	            		sb3.append(quoteName(field.name));
	            		if(quoteIdentifiers)
	            			sb3.append("\"");
	            		if(state!=2&&state!=0)
	            			sb3.append("= ? ");
	            		else
	            			sb3.append(" is null ");
	            		count++;
	            	}
	            	// An update whose where clause would match any row is refused.
	            	if(found==0)
	            		throw new ADOException(-2147467260,"The query is not updateable because it contains no searchable columns to use as a hopeful key.");
	            }
	            	 
	            sql =sb3.toString();
	            break;
	          }

	          case 3: //delete
	          {
		            StringBuffer sb3=new StringBuffer();
		            sb3.append(new StringBuffer("Delete from ").append(tableName).append(" Where ").toString());
		            
		            if(CursorLib.Is_Key_cursorlib)
		            {
	                    int searchOidSize=CursorLib.IndexNames.size(); 
	                    int first=1;  //first==1 states that it is the first PK col,no need to add 'and'
	                    this.keyIndexOffset=1;
	                    
	                    for(int m=0;m<searchOidSize;m++)
			        	{
			                if(first==0)
			                   sb3.append(" And ");
			                first=0;  
			                String t=(String)CursorLib.IndexNames.elementAt(m);
			              	   
			                if(quoteIdentifiers)
			                	sb3.append(new StringBuffer("\"").append(t).append("\"").toString());
			                else
			                	sb3.append(new StringBuffer(String.valueOf(baseTableName)).append(".").append(quoteName( t)).toString());
			                
	                        if(getSearchValue(m,searchOids)==null)
	                        	sb3.append(" is null ");
	                        else 
	    				        sb3.append(" =? ");
			        	}
		            }
		            else
		            {
			            int m=0;
			            int first=0;
		                int fNum=fields.count;
		                Vector vOids=(Vector)fs.oldOid.Oid;
			           
			            for(int i=0;i<fNum;i++)
			        	{
			            	if(fields.Field[i].type==11)
			            		continue;
			            	
			                Object fOid=vOids.elementAt(i);
			                
			                if(getFieldState(fOid,true)!=1)
			                {
			                	String fValue; 
			                	if(fOid instanceof fdSet)
			                		fValue=(String)((fdSet)fOid).Val;	
			                	else
			                		fValue=(String)fOid;
			                       
			                  Generic_Field field=fields.Field[i];
			                  int type2=fields.Field[i].type;
			                 
			                  //long binary and text columns are not searchable
			                  if(type2==128||type2==204||type2==205||type2==201)
			                      continue;
			                  first=1;
			              	  if(m!=0)
			              		   sb3.append(" And ");
	
				              if(quoteIdentifiers)
				              	   sb3.append(new StringBuffer("\"").append( field.name).append("\"").toString());
				              else
				              	   sb3.append(new StringBuffer(" ").append(quoteName( field.name)).toString());
	
	                          if(type2!=129&&type2!=200&&type2!=7&&type2!=134&&type2!=135)
	                          {
	                        	   if(fValue==null)
	                        		   sb3.append(" is null ");
	                        	   else
	                        		   sb3.append("=? ");
	                          }
	                          else if(fValue==null)
	                        	   sb3.append(" is null ");
	                          else
	                        	   sb3.append(" =? ");
	                          
	                          m=m+1;
		                    }
			            }
			            
			            // first stays 0 only if every field was skipped, which would leave an
			            // empty where clause.
			            if(first==0)
			            	throw new ADOException(-2147467260,"The query is not updateable because it contains no searchable columns to use as a hopeful key.");
		            }
	            
	            sql=sb3.toString();
	            break;
	          }

	          case 4:  //loading currentRow
	          {
	            // Builds no sql and returns null. The keyed select for the current row is left in
	            // cursorName for loadCurrentRecord.
	            StringBuffer sb4 = new StringBuffer();
        		int searchOidSize=CursorLib.IndexNames.size();
        		this.keyIndexOffset=1;
        		for(int r=0;r<searchOidSize;r++)
                {
        		   if(r!=0)
                	 sb4.append(" And ");
                   if(quoteIdentifiers)
                	 sb4.append(new StringBuffer("\"").append( CursorLib.IndexNames.elementAt(r)).append("\"").toString());
              	   else
                	 sb4.append(quoteName( CursorLib.IndexNames.elementAt(r).toString()));
                  
                   if(getSearchValue(r,searchOids)==null)
                	 sb4.append(" is null ");
                   else
                	 sb4.append(" =? ");
        		}
        		//the key condition is merged into the command's where clause, or put before its order by
                int spos = commandText.toUpperCase().indexOf(" WHERE ");
                if(spos==-1)
                {
                	int opos = commandText.toUpperCase().indexOf(" ORDER ");
                   	
                    if(opos!=-1&&commandText.substring(opos+6).trim().toUpperCase().indexOf("BY ")!=-1)
                    	cursorName=new StringBuffer(String.valueOf(commandText.substring(0,opos))).append(" where ").append(sb4.toString()).append(" ").append(commandText.substring(opos)).toString();
                    else
                    	cursorName=new StringBuffer(String.valueOf(commandText)).append(" where ").append(sb4.toString()).toString();
                }
                else
                {
                	cursorName=new StringBuffer(String.valueOf(commandText.substring(0,spos+6))).append(" ").append(sb4.toString()).append(" and ").append(commandText.substring(spos+6)).toString();
                } 
	            break;
	          }
	          default: 
	        	break;
	        }
	        return sql;
	}
  //Function: Performs a delete operation
  
    public void delete() throws ADOException
  {
	  if(!updatable)
      {
          throw new ADOException(3251,"The operation requested by the application is not supported by the provider.");
      }
	  if(editState!=-10)
      {
      	 throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");
      }
	  if(bof||eof)
	  {
	    	throw new ADOException(3021,"Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
	  }
	
	if(cursorType!=2)
	{
		OIDNODE currentNode=CursorLib.CurrentOidNode;
		// Except for cursorType 2, a delete needs at least one node after the BOF node and a
		// record not already marked deleted.
		if(CursorLib.BOFOidNode.Next==null || editMode==4)
		{
			throw new ADOException(3021,"Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
		}
	}
	
	// With lockType 4 the delete is only recorded in editMode and nothing is sent to the database
	// here.
	if(lockType==4)
	{
		if(editMode!=2)
			this.flushChanges();
		else
		 	bookmarkable=false;
		editMode=4;
		
		return;
	 }
	
	//updates to db directly
	applyPending();
	
	// editMode is set before applyUpdate so it performs a delete, and set again afterwards so the
	// record stays marked deleted whatever applyUpdate leaves in editMode.
	editMode = 4;
	applyUpdate(true);
	editMode = 4;
}


	public void destroy()
	{
	   // Runs only on an open recordset. Errors are swallowed and State is still reset, so a
	   // second call does nothing.
	   if(State!=0)
	   {
	      try{
		  if(connection!=null)
		  {
			  // Releases this recordset's count on the connection.
			  connection.rsCount--;
			  connection.RecordsetClose();
		  }
		  CursorLib=null;
		  fields=null;
	      closeResources((ResultSet)null);
	      }
	      catch(Exception e)
	      {}

	      State=0;
	   }
	}
	

  //Function:Loads the current row into the fields
  public int loadCurrentRecord() throws ADOException
  {
	    int i =0; //return 0 for loading successfully
	    int fNum=fields.count;
	    
	  // Key cursors other than cursorType 3 re-read the row from the database by its key. Other
	  // cursors copy the values cached in the current node.
	  if(cursorType!=3&&CursorLib.Is_Key_cursorlib)
	  {
	  	try
	  	{
	    	buildSql(4,null,(Vector)CursorLib.CurrentOidNode.Oid);
	    	preparedStatement=connection.connection.prepareStatement(cursorName);
	    	//bind param to prepareStatement
	    	bindKeys(preparedStatement,0,CursorLib.CurrentOidNode.Oid,cursorName);
		    resultSet=preparedStatement.executeQuery();
		    // If no row matches the key, the fields keep their previous values.
		    if(resultSet.next())
		    {	
				for(int k=0;k<fNum;k++)
				{
				    fields.Field[k].value=null;
				    fields.Field[k].changed=false;
				    fields.Field[k].chunkPosition=0;
				    int iType=fields.Field[k].type;
				    // Long binary and text types are read as bytes, with their length taken from
				    // tools.blobLength. originalValue is kept only for the other types.
				    if(iType!=201&&iType!=205&&iType!=204&&iType!=128)
				    {
				    	fields.Field[k].value=resultSet.getString(k+1); 
				    	fields.Field[k].originalValue=fields.Field[k].value;
				    }
				    else
				    {	
				    	fields.Field[k].chunkPosition=0;
				    	fields.Field[k].value=tools.readBytes(resultSet,iType,k);
				    	fields.Field[k].actualSize=tools.blobLength;
				    }
				}
		    }
		    resultSet.close();
		    preparedStatement.close();
	        preparedStatement=null;
	        resultSet=null;
	  	}
		catch(SQLException e)
		{
			try
			{
			   if(preparedStatement!=null)
			       preparedStatement.close();
			   if(resultSet!=null)
			        resultSet.close();
			   resultSet=null;
			   preparedStatement=null;
			}
			catch(Exception e3){}
			
			e.printStackTrace();  
		    throwSqlError(e);
		}
		return i;
	}

	Vector vRecord = (Vector)this.CursorLib.CurrentOidNode.Oid;
	for(int k=0;k<fNum;k++)
	{
	       fields.Field[k].value=null;
	       fields.Field[k].changed=false;
	       fields.Field[k].chunkPosition=0;
		   int type2=fields.Field[k].type;
	    if(type2!=201&&type2!=204&&type2!=205&&type2!=128)
		{
			fields.Field[k].value=vRecord.elementAt(k);
		    fields.Field[k].originalValue=fields.Field[k].value;
		}
		else
		{		    	
			// Long columns are cached as fdSet, so their value and length come from Val and
			// StreamLen.
			fdSet fds=(fdSet)vRecord.elementAt(k);
	        fields.Field[k].chunkPosition=0;
	        fields.Field[k].value=fds.Val;
	        fields.Field[k].actualSize=fds.StreamLen;
		}
	}
	
	return 0;
}

	public void find(String criteria,long skipRows,int searchDirection)throws ADOException
	{
	    applyPending();
	    if(criteria==null||criteria.equals(""))
	       throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
	    findFrom(criteria,skipRows,searchDirection);
	}

	public void find(String criteria,long skipRows,int searchDirection,int 	start)throws ADOException
	{
	    if(start!=0&&start!=1&&start!=2)
	        throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
	    
	    // start 0 searches from the current row, 1 from the first and 2 from the last. Any other
	    // value is rejected.
	    if(start==1)
	        MoveFirst();
	    else if(start==2)
	        MoveLast();
	    findFrom(criteria,skipRows,searchDirection);
	}
	
	public void find(String criteria,long skipRows,int searchDirection,String bookmark)throws ADOException
	{
	    applyPending();
	    if(criteria==null||criteria.equals(""))
	       throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
	    
	    // Bookmarks are not supported on cursorType 2.
	    if(cursorType==2)
	    	throw new ADOException(3251,"The operation requested by the application is not supported by the provider.");
	   
	    // A non-numeric bookmark throws NumberFormatException before the search starts.
	    moveCursor_to_BookMark(Long.parseLong(bookmark));
	    findFrom(criteria,skipRows,searchDirection);
	}
	
	private void findFrom(String criteria,long skipRows,int searchDirection) throws ADOException
	{
	   if(eof||bof)
	       throw new ADOException(3021,"Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");

	   // A record already marked deleted cannot be the start of a search.
	   if(this.editMode==4)
	       throw new ADOException(3021,"Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
	   
	   tools.skipRecords(this,criteria, (int)skipRows,searchDirection);
	}
	
	
   //close inner stmt and rs
   private  void closeResources(ResultSet result) throws SQLException
   {
	   try
	   {
		   if(result!=null)
		   {
			   result.close();
			   result=null;
		   }
		if(resultSet!=null)
	    {
		resultSet.close();
		resultSet=null;
		}
		if(statement!=null)
		{
		statement.close();
		statement=null;
		}
		if(preparedStatement!=null)
		{
		preparedStatement.close();
		preparedStatement=null;
		}
	   }
	   catch(SQLException e)
	   {throw e;}
   }

  //we get this data according to pagesize and the current bookmark
   public long getAbsolutePage()throws ADOException
  {
      // Negative results signal the state: -3 at EOF, -2 at BOF, -1 with no records.
      if(eof)
          return -3;
      if(bof)
          return -2;
      if(RecordCount==0)
          return -1;
      
      long offset=this.get_bookmark(CursorLib.CurrentOidNode);
      long maxNum=0;
      // The page is rounded up, e.g. bookmark 25 with pageSize 10 gives page 3 and bookmark 20
      // gives page 2. A pageSize of 0 throws ArithmeticException.
      if(offset%this.pageSize==0)
    	  maxNum=offset/this.pageSize;
      else
          maxNum=offset/this.pageSize+1;
      // Bookmark 0 still counts as page 1.
      if(maxNum==0)
          maxNum=1;
      return maxNum;
  }


  public long getAbsolutePosition() throws ADOException
  {
      if(eof)
          return -3;
      if(bof)
          return -2;
      
      return position;
  }

  public ADOCommand getActiveCommand() throws ADOException
  {
      return command;
  }

  public ADOConnection getActiveConnection() throws ADOException
  {
      if(connection!=null&&connection.State!=0)
          return connection;
      throw new ADOException(3709,"The application requested an operation on an object with a reference to a closed or invalid Connection object.");
  }

  public final String getAlias()
  {
      return "iASP_ADO 1.000";
  }
  
  //counts the '?' placeholders after the where keyword
  private int countPlaceholders(String commandText)
  {
	  int count=0;
	  int pos=-1;
      // Only '?' after the first " where " is counted, case-insensitively, e.g. "select * from t
      // where a=? and b=?" gives 2. Without a where it gives 0.
      pos=commandText.toLowerCase().indexOf(" where ");
      
      if(pos==-1)
      return 0;
      pos+=7;
    
      pos=commandText.indexOf("?",pos+1);
      while(pos!=-1)
  	{ 
  	count++;
  	pos=commandText.indexOf("?",pos+1);
  	} 
  	
  	return count;
  }
  
  //property get methods
  public boolean getBof() throws ADOException
  {
      return bof;
  }
  
  public long getBookmark() throws ADOException
  {
  		// Bookmarks are not supported on cursorType 2, and need a current record.
  		if(cursorType==2)
  		{
  	   	 	throw new ADOException(3251,"The operation requested by the application is not supported by the provider.");
  	    }
  		if(bof||eof)
      	{
      	             throw new ADOException(3021,"Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
     	}
      
      return get_bookmark(CursorLib.CurrentOidNode);
  }
  
  public long getCacheSize() throws ADOException
  {
      return cacheSize;
  }

  public long getCmdType()
  {
	  return cmdType;
  }
  
  public long getCursorLocation() throws ADOException
  {
      return cursorLocation;
  }
  
  public long getCursorType() throws ADOException
  {
      return cursorType;
  }

  //fetches up to aRows rows (-1 for all) from the current row on, column-major
    private Object fetchRows(int aRows,int[] selectedCols) throws ADOException
    { 
	    Vector vectors=new Vector();
	    int total=0;
	    Statement statement2=null;
        try
        {
	        statement2=connection.connection.createStatement();
	        ResultSet rs=statement2.executeQuery(CursorLib.DynSQL);
	        int fetched=0;
	        boolean go=true;
	        // A single -1 selects every column in the result set. Otherwise the entries must be
	        // valid indexes into fields.Field.
	        if(selectedCols.length==1&&selectedCols[0]==-1)
	        {
		        int count=rs.getMetaData().getColumnCount();
		        selectedCols=new int[count];
		    
		        for(int i2=0;i2<count;i2++)
		           selectedCols[i2]=i2;
	        }
	  
	        int rowNo=0;
		    while(rs.next()&&go)
			{
			  rowNo++;
			  
			  // rowNo counts from 1, so the first row kept is number CursorLib.rowid. Earlier rows
			  // are read and dropped.
			  if(rowNo<CursorLib.rowid)
			     continue;
			  Vector vector2=new Vector();
		       for(int i3=0;i3<selectedCols.length;i3++)
		       {
			       String val=rs.getString(selectedCols[i3]+1);
			      
			       if(val!=null)
				        vector2.addElement(val);
			       else
				        vector2.addElement(null);
               }
                
               vectors.addElement(vector2);
               fetched++; 
            
               // With aRows -1 the loop runs to the end of the result set. Otherwise it stops
               // after aRows rows.
               if(aRows!=-1&&fetched==aRows)//aRows==-1 means retrieve all records
                   go=false;
			}
			
		    total=fetched;
		    rs.close();
		    statement2.close();
		    statement2=null;
	     }
		catch(SQLException e)
		{
	        if(statement2!=null)
	        {
		        try{
		            statement2.close();
		        }
		        catch(Exception e2){}
	        }
	        throwSqlError(e);
		}
	
        int rLen=selectedCols.length;
        // The result is column-major, data[column][row]. Two columns of three rows give
        // Object[2][3].
        Object[][] data=new Object[rLen][total];
        ADOTools Rs_Tools=new ADOTools();
        for(int i2=0;i2<total;i2++)
        {
	        Vector values=(Vector)vectors.elementAt(i2);
	        for(int j2=0;j2<rLen;j2++)
	        {
		        String Val=(String)values.elementAt(j2);
		        data[j2][i2]=Rs_Tools.getFieldValue(fields.Field[selectedCols[j2]].type,Val);
	        }
        }
	  
        // eof is set after every fetch, whether or not rows remained.
        eof=true;
	    return data;
    }
    
  
  public long getEditMode() throws ADOException
  {
      return editMode;
  }
  
  public boolean getEof() throws ADOException
  {
      return eof;
  }
  
  private String quoteName(String name)
  {
	  // dataFormat 3 wraps names in brackets. Together with quoteIdentifiers this gives quotes
	  // around the brackets.
	  if(dataFormat==3)
	     return new StringBuffer("[").append(name).append("]").toString();
	  else
		 return name;
  }

  public ADOFields getFields() throws ADOException
  {
	  // An empty field list is made only while the recordset is closed.
	  if(fields==null&&(State==0))
		  fields=new Generic_Fields();
	 
      return fields;
  }
  
  public String getFilter() throws ADOException
  {
      // An absent or empty filter is reported as "0".
      if(filter==null||filter.equals(""))
          return "0";
      
      return filter;
  }
  
  //value of the pos-th key column in oldOids, null if it cannot be read
  private String getSearchValue(int pos,Vector oldOids)
  {
	  String val2;
	  try
	  {
	    if(cursorType==3)
		{ 
			String keyName=(String)this.CursorLib.IndexNames.elementAt(pos);
			int actualPos=fields.FindName(keyName);
	  	    if(actualPos==-1)
	  	    {
	  		   // A key column that is not a field is read from the slots after the fields, in
	  		   // order. With 4 fields and two such keys, the indices are 4 and 5, because
	  		   // keyIndexOffset starts at 1 and grows with each read.
	  		   val2=(String)oldOids.elementAt(fields.count-1+this.keyIndexOffset);
	  		   this.keyIndexOffset++;
	  	    }
	  	    else
	  	       val2=(String)oldOids.elementAt(actualPos);
		}
	    else if(cursorType==2)
		   val2 = ((fdSet)oldOids.elementAt(pos)).Val.toString();
	    else
		   val2=oldOids.elementAt(pos).toString();
      }
	  catch(Exception e)
	  {
		  e.printStackTrace();
		  // Any read failure gives null, which buildSql turns into an "is null" test instead of a
		  // bound parameter.
		  val2=null;
	  }
	  return val2;
  }

  public long getLockType() throws ADOException
  {
      return lockType;
  }

  public long getMarshalOptions() throws ADOException
  {
      return marshalOptions;
  }

  public int getMaxRecords() throws ADOException
  {
      return maxRecords2;
  }

  public int getNUM_Affected() 
  {
      return affectedRows;
  }

  public long getPageCount() throws ADOException
  {
	if(cursorType==2)
	{
		try
		{
			if(resultSet!=null)
		     resultSet.close();
			boolean selfStatement=false;
			if(statement==null)
			{	selfStatement=true;
			   statement=connection.connection.createStatement();
			}
			resultSet=statement.executeQuery(CursorLib.DynSQL);
			long count=0;
		    while(resultSet.next())
		    {
		    	count++;
		    }
		    resultSet.close();
		    //re-open and move back to the current row
		    resultSet=statement.executeQuery(CursorLib.DynSQL);
		    int jj=0;
		    while(jj<CursorLib.rowid&&resultSet.next())
		         jj++;
		        
		    // A pageSize at least as large as the row count, including a count of 0, gives one
		    // page. Otherwise it is rounded up, e.g. 25 rows with pageSize 10 give 3.
		    if(pageSize>=count)
		       pageCount2=1;
		    else if(count%pageSize>0)
		   	       pageCount2=count/pageSize+1;
		    else
		   		pageCount2=count/pageSize;
		    
		    // Only a statement created here is closed. A statement that already existed is left
		    // open for the recordset.
		    if(selfStatement)
		   	{
		    if(statement!=null)
				{ 
				  statement.close();
				  statement=null;
				}
		   	}
		}
		catch(SQLException e)
		{
			throwSqlError(e);
		}
	}
	else
	{
        if(pageSize>=this.RecordCount)
           pageCount2=1;
        else if(RecordCount%pageSize>0)
       	   pageCount2=RecordCount/pageSize+1;
        else
        	pageCount2=RecordCount/pageSize;
	}
       return pageCount2;
  } 

}
