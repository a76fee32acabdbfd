package HADO.HADOOracle;

import MiriRix.ADOCommand;
import MiriRix.ADOConnection;
import MiriRix.ADOException;
import MiriRix.ADOFields;
import MiriRix.ADOProperties;
import MiriRix.ADORecordset;

import HADO.ADOTools;
import HADO.HCommand;
import HADO.HConnection;
import HADO.convtoqbe;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public  class OraRecordSet implements ADORecordset{
	           
	  public  Vector      	   rowVector = null;
	  public  Vector            bookmarkVector = null;

	  public  long              position = 0;

	  public  boolean           atEnd = false;

	  public  long              absolutePage = -1;
	 
	  public  long              bookmark2    = -1;

	  public   HConnection  connection =null;

	  public boolean eof     = false;

	  public boolean bof     = false;

	  public long    cacheSize = 1;

	  public long    cursorLocation = 2;

	  public long    cursorType = 0;

	 
	  public long    lockType = 1;

	  public long    editMode = 0;

	  public String  filter = "";

	  public String  sort = "";

	  public String  source = "";
	 
	  public long    openState = 0;

	  public long    maxRecords = 0;

	   
	  public long    marshalOptions = 0;

	  public int    	maxRecords2 = 0;

	  public long    pageCount =-1;

	  public long    pageSize = 10;

	  public long    cmdType = -1;

      public OraFields        fields = null;

	  public   ResultSet  resultSet = null;

	  public PreparedStatement preparedStatement = null;

	  public Statement statement = null;

	  public HCommand command = null;

	  public boolean eofReached=false;

	  public boolean closed=false;

	  public convtoqbe converter=new convtoqbe();

	  public   boolean    executed=false;

	  public   String currentSql   = null;

	  public   String cacheKey = null;

	  public CURSORLIB CursorLib=null ;

	  public long RecordCount=0;


// ----------------------------------------------------
//	功能	执行SQL语句，打开RecordSet。
//	参数	无。
// ----------------------------------------------------

public ResultSet openResultSet()  throws ADOException
{
	      ResultSet rs=null;

         try{
			
				 if ( command!=null) {
					
					
					 if (command.Num_Quest ==0)
					 {
						 if (statement==null) statement=connection.connection.createStatement();

						
						 rs=statement.executeQuery( CursorLib.bookmark);
					 }
					 else
					 {
						 preparedStatement=connection.connection.prepareStatement( CursorLib.bookmark);

						 BindParams( preparedStatement) ;

						 rs=preparedStatement.executeQuery();

					 }
					 
				 }
				else
				{
						 if ( (statement==null) )
						 {
							statement=connection.connection.createStatement();
						 

						 }
						
						rs=statement.executeQuery( CursorLib.bookmark);
					
				 }


			  return rs;
          }catch (SQLException e)
        {
			   throwSqlError(e);
              return null;
        }
}

public void saveSingle()  throws ADOException
{
	  try{
	  if(openState==0) {

		        if( ((connection==null ))||(connection.State ==0)) return;

				if ( ( source==null)||( source.equals ("") )){
					throw new ADOException( -2147352571,"Type mismatch.");
				}
               if (executed==false){
				try{
						if (command!=null){
	 
						      command.Num_Quest=ADOTools.getNum_Quest(source);
						      if (command.Num_Quest ==0) 
							  {
					            statement=connection.connection.createStatement();
								 
						
						         resultSet=statement.executeQuery(source);
							  }
						     else
							  {
								   command.Parameters =  command.getParameters();

				                preparedStatement=connection.connection.prepareStatement(source);

										BindParams( preparedStatement) ;
			
								   resultSet=preparedStatement.executeQuery();
							  }
					
						}
						
						else
						{
							 statement=connection.connection.createStatement();
								
						
							 resultSet=statement.executeQuery(source);

						}

						if ( resultSet!=null){
							buildFieldsFromMetaData(resultSet.getMetaData());
						}

						executed=true;

					}    catch (SQLException e)
						 {
							 throwSqlError(e);
						 }
			}
	  return;
	  }

	  if (lockType==4)
	   {
			saveValue();
			return;
	  }

	  if (editMode!=0) 
	   {
		    saveRecord();
			if (editMode!=4)
			{
				editMode=0;
			}
	  }
	  return;
	  }catch (ADOException e)
	  {
		   throw e;
	  }

}


public void saveValue()  throws ADOException 
{


	    boolean changeflag=false;

	    if (editMode==0) return;

	    if (rowVector==null)
		{
		   rowVector= new Vector();
		} 

		bookmarkVector= new Vector();

		CURFDS newRow =null;

		fdSet d =null;

  if (editMode!=4)
  	{
	   for (int FCount=0;FCount < fields.fieldCount;FCount++)
	   {
		  d =null;
		 OraField field=fields.items[FCount];
		 if (field.changed==true)
		  {
			changeflag=true;
		     d = new fdSet();
			d.Name=field.fieldName;
			d.Type=field.type;
			d.SQLType=field.actualSizeLimit;
			d.Val=field.getValue();
			d.Size=field.actualSize;
		  }

		  if (d!=null) bookmarkVector.addElement(d);
		 
	  }
    }
   else 
     {
		 newRow=new CURFDS();
		 if ( maxRecords==2){
			newRow.oldOid = null;
		 }
		 else{
		    newRow.oldOid = CursorLib.currentNode;
		 }
		 newRow.Operation=3;

		 rowVector.addElement(newRow);
    }

  if (changeflag==true)
  {
	  
	  newRow=new CURFDS();
	  newRow.vfd=bookmarkVector;
	  if( (maxRecords==4) &&(editMode!=2) )
	  {
		  throw new ADOException( -2147467269,"Record is deleted");
	  }  
      if (maxRecords==2){
			  newRow.oldOid = null;
  	   }
	   else {
	      if (editMode!=2) {
		      OIDNODE oid=new OIDNODE(CursorLib.currentNode.Oid);
		       newRow.oldOid = oid;
			}
	   }
	 if (editMode==2)                newRow.Operation=1;
	  else if (editMode==1)  newRow.Operation=2;
		    else   newRow.Operation=3;

	 rowVector.addElement(newRow);
	  newRow=null;

  }

 return;
}

public void setAbsolutePage(long lpage)  throws ADOException
{
	   saveSingle();
	   editMode=0;

       checkOpen();
	   
	    if ((cursorLocation!=3)
		  &&((cursorType==2)||(cursorType==0)))
		{
	             throw new ADOException 
		             (3251,"The operation requested by the application is not supported by the provider.");
		}
		 
		if (lpage<1)
		{
			throw new ADOException           
			(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
	   }

     
	   absolutePage=lpage;

	  long position=0;

	   position=(absolutePage-1)*pageSize+1;

	 moveToPosition(position);    

}

public void setAbsolutePosition(long lposition)  throws ADOException
{
	   saveSingle();
	   editMode=0;

       checkOpen();
	   
	    if((cursorLocation!=3) 
		  &&((cursorType==2)||(cursorType==0)))
		{
             throw new ADOException 
	             (3251,"The operation requested by the application is not supported by the provider.");
		}

		
		if (lposition<1)
		{
			throw new ADOException           
			(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
	   }

		
	    moveToPosition(lposition);

}

public void setActiveCommand(ADOCommand cmd) throws ADOException{
	  checkNotOpen();

	   command=(HCommand)cmd;

	    source=command.CommandText;

	    connection=command.ActiveConnection;

}

public void setActiveConnection(ADOConnection con) throws ADOException{
	   connection =(HConnection)con;
}


public void setBof(boolean b)  throws ADOException
{
        checkOpen();

		throw new ADOException(450,null);
}

public void setBookmark(long abookmark) throws ADOException{
	   saveSingle();


	   editMode=0;

       checkOpen();

       String lbookmark;
       try{
            lbookmark=new Long(abookmark).toString();
	   }catch (Exception e){
          throw new ADOException(3159,"Invalid BookMark.");
	   }
	   if (cursorLocation==3)
	   {
		   moveCursor_to_BookMark(lbookmark);
	   }
	   else if ((cursorType!=2)&&(cursorType!=0))
	   {
		   moveCursor_to_BookMark(lbookmark);
	   }
	   else
	   {
              throw new ADOException 
		             (3251,"The operation requested by the application is not supported by the provider.");
	   }
}

public void setBookmark(String abookmark) throws ADOException{
	 
	   saveSingle();


	   editMode=0;

       checkOpen();

	   String lbookmark;
	   try{
            lbookmark=new Long(abookmark).toString();
	   }catch (Exception e){
          throw new ADOException(3159, "Invalid BookMark.");
	   }


	   if (cursorLocation==3) 
	   {
		   moveCursor_to_BookMark(lbookmark);
	   }
	   else if ( (cursorType!=2)&&(cursorType!=0))
	   {
		   moveCursor_to_BookMark(lbookmark);
	   }
	   else
	   {
              throw new ADOException 
		             (3251,"The operation requested by the application is not supported by the provider.");
	   }

}
public void setCacheSize(long lcacheSize) throws ADOException{
	  
	   cacheSize=lcacheSize;
	  
}

public void setCmdType(long cmdtype){
	cmdType=cmdtype;
}

public void setCursorLocation(long acursorLocation)  throws ADOException{
       checkNotOpen();

	  cursorLocation=acursorLocation;
}
public void setCursorType(long cursorType) throws ADOException{
	   checkNotOpen();
   
	   if (    (cursorType !=0)
		  && (cursorType !=1)
		  && (cursorType !=2)
		  && (cursorType !=3)
		  )
	   {
           throw new ADOException           
			   (3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
	   }
      this.cursorType=cursorType;
}
public void setEditMode(long editMode) throws ADOException{
	  
      checkOpen();
	  throw new ADOException(450,null);
}
public void setEof(boolean b)  throws ADOException
{

     checkOpen();

		throw new ADOException(450,null);	
}
public void setFields(ADOFields flds) throws ADOException
{
	    throw new ADOException           
	 	  (438,null);
   
}

public void setFilter(String filter)  throws ADOException{
	  if(filter==null)
          throw new ADOException           
			   (3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");

	 
	  if (openState==0) {
	      this.filter=filter;
		  this.filter=converter.Compatible(this,this.filter);
	      return;
	  }

		   if (closed) throw new ADOException(-2146825037,"VALROREX.RECORDSET");
		  
          saveSingle();


	    editMode=0;

		 this.filter=filter;
	     this.filter=converter.Compatible(this,this.filter);

		 filter=this.filter ;
		
         filter=filter.trim();


		 if ((filter.equals("")||(filter.equals("0"))||(filter.equals("-1")))) // we reopen the recordSet.
		 {
			      currentSql=source;
		          if (openState!=0){
						   currentSql=source;
		             
						   // an empty filter rebuilds the ORDER BY only for a non-empty sort
						   if ( sort!=null && (!filter.equals("") || !sort.equals(""))){
							   currentSql=buildOrderBySql();
						   }

						   CursorLib=openCursor(currentSql,null);

                           updatePaging();
						   

 
			         bof=false;
			         eof=false;
			    
                   }

		      return;
		 
         }
		 
		    filter=convertAccessSyntax(filter); 
		   
		    filter=stripParentheses(filter);

		 
			String sqlString, processedSql;

			   sqlString=currentSql;

				String sqlLower=currentSql.toLowerCase();

				String orderBy=null;
				String whereClause=null;
				int sqlIndex= sqlLower.indexOf(" order ");

				if (sqlIndex!=-1) {
					 whereClause=sqlString.substring(0,sqlIndex);
				     orderBy=sqlString.substring(sqlIndex);
				}
				else{
					whereClause=sqlString;
				}


				  int whereIndex=whereClause.toLowerCase().indexOf(" where ");

					if ( whereIndex==-1){
					  processedSql=whereClause+" WHERE "+filter ;
					}
					else
					{
                      processedSql=whereClause+" AND "+filter ;
					}

					if ( orderBy!=null ){
		              processedSql=processedSql+orderBy;
					}
	
					bof=false;
					eof=false;

                   try{
					if (resultSet!=null) 
						{
							resultSet.close();
							resultSet=null;
					  
						}
            
                  }catch (SQLException e)
                  {
                  }

                 currentSql=processedSql ;

				CursorLib=openCursor(currentSql,null);

				if (CursorLib ==null){
					 throw new ADOException           
			         (3219,"The operation requested by the application is not allowed in this context.");
				}


			    updatePaging();

		
                cacheKey=processedSql;
	  
	    
}

public void setLockType(long alockType)  throws ADOException
{
	    checkNotOpen();

       if    (alockType  ==1) ;
	   else if (alockType  ==2); 
	   else if (alockType  ==3);
	   else if (alockType  ==4) ;
		 else
		 {
                throw new ADOException           
			   (3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");

		  }
	   lockType=alockType;

		
}
public void setMarshalOptions(long marshalOptions)  throws ADOException
{
	        checkOpen();
			this.marshalOptions=marshalOptions;

}
public void setMaxRecords(int maxRecords) throws ADOException
{
	     checkNotOpen();
		 if (maxRecords>=0)
		 {
			 this.maxRecords2=maxRecords;
		 }
		 else 
		 {
			  throw new ADOException           
			   (3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range");
		 }
	     
}

public void setPageCount(long apageCount)  throws ADOException
{
	     checkOpen();
		 throw new ADOException(450,null); //only read	
}

public void setPageSize(long apageSize)  throws ADOException
{
		if (apageSize<=0) {
            throw new ADOException           
			(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
		}
		pageSize=apageSize;

		if (  apageSize>=RecordCount) 
		{
			pageCount=1;
		}
		else if ( RecordCount% pageSize>0){
			pageCount=RecordCount/pageSize+1;
		}
		else
		{
             pageCount=RecordCount/pageSize;
		}

		
}
public void setProperties(ADOProperties props) throws ADOException
{
	   throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");

}
public void setRecordCount(long arecordCount)  throws ADOException
{
	     checkOpen();
		 throw new ADOException(450,null);	
}
public void setSort(String sort)  throws ADOException
{
	  if (sort==null)
      {
		     throw new ADOException (94,null);
	  }

      this.sort=sort.trim();

	  if (openState==0) 
	  {
		  this.sort=sort;
		  return;
	  }

	  if (closed) throw new ADOException(-2146825037,"VALROREX.RECORDSET");

	  if (   (!sort.equals(""))    )
	  {
			 String lsort=sort;

		  	  boolean desc=false;

               String fieldString=sort;


            
		       for (int i=0;i<fieldString.length();i++){
				   if (fieldString.charAt(i)==' '){
					   lsort=fieldString.substring(0,i);
					   fieldString=fieldString.substring(i+1);

					  if ( fieldString.equalsIgnoreCase("desc")){
						  desc=true;
					  }
					  else if ( fieldString.equalsIgnoreCase("asc")){
						  desc=false;
					  }
					  else {
                       throw new ADOException           
			             (8,"The specifies field can't be sort");
					  }

					  break;
                   }
			  }

			  int index=OraTools.findRecordFieldIndex(this,lsort.toString());
			  
			  if(index==-1)
			  {
				 throw new ADOException (8,"The specifies field can't be sort");
			  }
		        
			 int fd=fields.items[index].type;
             if ( (fd==201) || (fd==128) ||
				 (fd==205)||(fd==204)
				)
			 {
                 throw new ADOException           
			     (3117,"Can't sort on Memo or OLE Object.");
			}

			 if (eofReached) {
				     					  	 
				 bof=false;
			     eof=false;

				 SortCursorLib(index, desc);

			 }
			 else
			 {
               
				   String processedSql, sqlString;

				   sqlString=currentSql;

				   processedSql=normalizeSql(sqlString);

				   if ( processedSql==null )
				   {
					    throw new ADOException           
			            (8,"The specifies field can't be sort");				   
				   }

				  int orderIndex=processedSql.toLowerCase().indexOf(" order by ");

                 if ( orderIndex==-1){
				       processedSql=processedSql+" ORDER BY ";
				 }
				else
				{
					processedSql=processedSql+" , ";
				}

				processedSql=processedSql+lsort;

				if (desc) processedSql=processedSql+" DESC";

				RecordCount=0;

				bof=false;
				eof=false;

                     try{
					if (resultSet!=null) {
						resultSet.close();
						resultSet=null;
					  
					}
              }catch (SQLException e)
              {
					}
		 
                 currentSql=processedSql ;

				 CursorLib=openCursor(currentSql,null);
				
			}


  	      if (CursorLib ==null){
							 throw new ADOException           
							 (3219,"The operation requested by the application is not allowed in this context.");
			}


			 updatePaging();


	  }
	  else {
          currentSql=source;
		  if (openState!=0){
						   currentSql=source;

						   if (filter!=null && (!filter.equals("")) ){
							   currentSql=buildFilteredSql();
						   }

						   CursorLib=openCursor(currentSql,null);

                           updatePaging();
			    
			         eof=false;
			         bof=false;

                   }
	  }
    
	   this.sort=sort;


	
}


public void setSource(String source ) throws ADOException
{
      checkNotOpen();

	  if (source==null) throw new ADOException(-2147352571,"Type mismatch.");
	 
	   this.source=source;
	 
}


public void setState(long astate)  throws ADOException
{
	    checkOpen();

		throw new ADOException(450,null);	

}
public void setStatus(long status)  throws ADOException
{
	    checkOpen();

		throw new ADOException(450,null);	

}

}
