package HADO.HADOOracle;

import MiriRix.ADOException;
import MiriRix.ADORecordset;
import HADO.ADOTools;
import HADO.HCommand;
import HADO.HConnection;
import HADO.HParameter;
import HADO.HParameters;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;
import unnamed.ParamBinding;

// This file shows one section of the OraRecordSet class. This section opens callable cursors,
// fills the row cache, moves the current position, saves edits and deletes the current record.
// Members used here and declared elsewhere in the class:
//   throwSqlError(SQLException e)
//   initOidList(CURSORLIB cursorlib)
//   buildFieldsFromMetaData(ResultSetMetaData metaData)
//   removeCurrentNode(int mode)
//   loadRowValues(String sql)
//   bindNamedParams(PreparedStatement statement, Vector vector)
//   checkOpen()
//   saveSingle()
//   BindParam_Onetb(PreparedStatement statement)
//   BindParamsCall(CallableStatement statement)
public
class OraRecordSet implements ADORecordset {
public  Vector           rowVector        = null;
public  Vector           bookmarkVector   = null;
public  long             position      = 0;
public  boolean          atEnd    = false;
public  HConnection         connection    = null;
public  boolean          eof           = false;
public  boolean          bof           = false;
public  long                 cursorType  = 0;
// (0)adOpenForwardOnly (1)adOpenKeyset (2)adOpenDynamic (3)adOpenStatic
public  long                 lockType    = 1;
// (1)adLockReadOnly (2)adLockPessimistic (3)adLockOptimistic (4)adLockBatchOptimistic
public  long                editMode    = 0;
// (0)adEditNone (1)adEditInProgress (2)adEditAdd (4)adEditDelete
public  String           filter        = "";                 
public  String           source        = "";
public  int             maxRecords2   = 0;
public  OraFields       fields        = null;                  
public  String           tableName     = null;
public  ResultSet        resultSet      = null;	
public  CallableStatement      callableStatement    = null;	
public  Statement        statement      = null;	
public  HCommand         command        = null;
public  long		       currentBookmark  = -1;
public	boolean    bofReached = false;
public	String	bookmark	=	null;
public  CURSORLIB          CursorLib   = null;
public  long                 RecordCount  = 0;

/**
 * Opens the call sql and caches its rows in a new CURSORLIB. A cursorIndex of -1 takes the first
 * result. A cursorIndex of n takes the result reached by the nth getMoreResults call, so 1 means
 * the second result set. The result set and call left from an earlier open are closed first.
 */
private 
CURSORLIB openCallCursor(String sql, int cursorIndex)throws ADOException {
int 	j = 0;
CURSORLIB newCursor ;
ResultSet drs = null ;
HParameters params = (HParameters) command.getParameters();


	newCursor = new CURSORLIB() ;
try{
	if(resultSet!=null) resultSet.close();
	if(callableStatement!=null) callableStatement.close();
	if(command!=null) {
		// A call without bound parameters runs as it is. The branch below registers out parameters
		// and binds values before executing.
		if(params==null ||(params!=null&&params.vParm.size()==0)){
		callableStatement = connection.connection.prepareCall(sql);
		callableStatement.execute() ;
		// step on to the requested result set
		if(cursorIndex!=-1){
			// j counts the result sets after the first one. If getMoreResults runs out before
			// reaching cursorIndex, drs stays null.
			while(callableStatement.getMoreResults()){
				if(++j == cursorIndex)
				{
					drs = callableStatement.getResultSet();
					break;
				}
			}
		}else
			drs = callableStatement.getResultSet();
		}
		
		else
		{
		callableStatement = connection.connection.prepareCall(sql);
		int vecSize = params.vParm.size();
		for( int i = 0 ; i < vecSize; i++ )
		{
			HParameter pm = (HParameter)params.vParm.elementAt(i);
			// Parameters with Direction 2 or 4 are registered as out parameters at JDBC index i +
			// 1. The order of params.vParm must therefore match the placeholder order in sql.
			if(pm.Direction==2||pm.Direction==4)
			callableStatement.registerOutParameter(i + 1,ADOTools.convertADOTypeToJDBC(pm.Type));
		} 
		//call the bind function
		BindParamsCall(callableStatement);
		try{
			callableStatement.execute() ;
		}catch( Exception e1 ) {
			e1.printStackTrace() ;
		} 
			
		if(cursorIndex!=-1){
			while(callableStatement.getMoreResults()){
				if(++j == cursorIndex)
				{
					drs = callableStatement.getResultSet();
					break;
				}
			}
		}else
		drs = callableStatement.getResultSet();
			
		}
		
	}
	else {
		
					callableStatement = connection.connection.prepareCall(sql);
		
					callableStatement.execute() ;
					if(cursorIndex!=-1){
						while(callableStatement.getMoreResults()){
							if(++j == cursorIndex)
							{
								drs = callableStatement.getResultSet();
								break;
							}
					}
						}else
						drs = callableStatement.getResultSet();	

				}	
	boolean hasRow;
	try
	{
		// drs is left on its first row, and fillCursor reads that row before calling next again.
		hasRow = drs.next();
	}
	catch(SQLException ex)
	{
		throwSqlError(ex);
		return null;
	}
	// An empty result leaves RecordCount at 0 and returns an empty list set up by initOidList.
	if (!hasRow)
	{
		RecordCount = 0 ;
		try
		{
			drs.close();
		}catch (SQLException ex) {
          throwSqlError(ex);
      }
		
		initOidList(newCursor);
		return newCursor;
	}
  	RecordCount++;
  	fillCursor(newCursor,drs);
  	drs.close();
}//the end of outter try
catch(SQLException ex)
{
      throwSqlError(ex);
}         
return   newCursor;
}
/**
 *fill the Recordset according to the current Result Set.
 */
private 
void fillCursor(CURSORLIB cursor, ResultSet rs)throws ADOException
{
	int         I,j;
      Vector      oid;

	  // rs is stored as resultSet before any column is read.
	  resultSet = rs;
      try
      {
       
		  // Fields are built from the metadata only on first use. Later fills reuse the same field
		  // list, so rs must have the same columns.
		  if ( fields == null )
        {
            buildFieldsFromMetaData(resultSet.getMetaData());
        }
        
		j   = fields.fieldCount;
        oid = new Vector(j);
        for(I = 0; I < j; I++)
            {
				fields.items[I].loaded = false;
                int tempType = fields.items[I].type;

				// Columns of types 201, 205, 128 and 204 are loaded through the field and cached
				// as an fdSet of value and actual size. Every other column is cached as a string
				// from getString, whatever its type.
				if(tempType== 201
                    || tempType == 205
                    || tempType == 128
                    || tempType == 204)
                {
					 fdSet tempVal = new fdSet();
					fields.items[I].loadValue();
					tempVal.Val = fields.items[I].value;
					tempVal.Size = fields.items[I].actualSize;
					oid.addElement(tempVal);
                
                }
                else 
                {
                    oid.addElement(rs.getString(I + 1));
                }
            }

        //build the list node structure't head node and tail node
           RecordCount ++;
            // firstNode and lastNode are sentinels with a null Oid, and real rows always lie
            // between them. So firstNode.Next is the first row and lastNode.Prev is the last.
            // Moves treat a null Oid as having run off either end.
            cursor.firstNode   = new OIDNODE(null);
            cursor.lastNode    = new OIDNODE(null);
            OIDNODE tempNode    = new OIDNODE(oid);
            //insert ite into the dummy first
            tempNode.Prev      = cursor.firstNode;
            cursor.firstNode.Next   = tempNode;
            tempNode.Next           = null;
            
            // The current position starts on the first real row.
            cursor.currentNode = tempNode;
            OIDNODE nextNode = tempNode;
        //build the linked list from the current resultSet
         while ( rs.next())
            {
                RecordCount ++;
				oid = new Vector(j);
            	 for(I = 0; I < j; I++)
				 {
					fields.items[I].loaded = false;
					int tempType = fields.items[I].type;
				    if(tempType== 201
							 || tempType == 205
							 || tempType == 128
							 || tempType == 204)
					{
					fdSet tempVal = new fdSet();
					fields.items[I].loadValue();
					tempVal.Val = fields.items[I].value;
					tempVal.Size = fields.items[I].actualSize;
					oid.addElement(tempVal);
					}
					else 
						oid.addElement(rs.getString(I + 1));
				 }
				tempNode = new OIDNODE(oid);
                
				tempNode.Prev  = nextNode;
                nextNode.Next  = tempNode;
                nextNode       = tempNode;
                tempNode.Next  = null;
            }// end of while
            
    //add the dummy lastNode to the list
            cursor.lastNode.Prev  = nextNode;
            // Closing the list after the loop keeps the sentinel rule. With one row the list is
            // firstNode, row, lastNode.
            nextNode.Next        =  cursor.lastNode;
    
	}  
	 catch(SQLException ex)
	  {
	    throwSqlError(ex);
	  }     
    }

/**
 * Moves the current position according to limit: 10 absolute (param is a 1-based row number), 12
 * first, 13 next, 14 previous, 15 last. Returns 100 when the list is empty or the move lands on a
 * sentinel, and 300 when the absolute walk runs off the list. Otherwise it returns the result of
 * loading the row. While editMode is 4, the deleted node is dropped through removeCurrentNode
 * instead of a plain move.
 */
public  int fetchRelative (int limit ,Object param)throws ADOException
{
	OIDNODE currentNode ;
	int absoluteRowIndex = 0;
	int targetRowIndex = 0;
	//check if there are any OIDs in the cursor.
	if(CursorLib.firstNode.Next==null)
	return 100;
	
  currentNode= CursorLib.currentNode;

	OIDNODE 	tempNode ;
	// now for real fetching!
	switch (limit) {
		case 10: // absolute position
		{
			
			targetRowIndex = new Integer(param.toString()).intValue() ;
			 tempNode = CursorLib.firstNode.Next ;
  
			// Example: param "3" starts on the first row and steps twice to reach the third. A
			// target of 0 or below never matches, so the walk runs off the list and 300 is
			// returned.
			while( tempNode!=null && absoluteRowIndex != (targetRowIndex - 1) ) {
				tempNode = tempNode.Next ;
				absoluteRowIndex++ ;
				
			}
			if( tempNode!=null ) { // position found
				CursorLib.currentNode = tempNode ;
			}

			else {
				return 300 ;
				}
			break ;
		}
		case 12: // first
		{
			if(editMode!=4){
				CursorLib.currentNode = CursorLib.firstNode.Next ;
				break ;
			}
			removeCurrentNode(20);
			break ;
		}
		case 13: // next
			if(currentNode.Next!=null)
			{
				if(editMode!=4){
					CursorLib.currentNode = currentNode.Next;
					// This checks the node just moved to. Stepping past the last row lands on the
					// lastNode sentinel and returns 100, with the position left there.
					if(currentNode.Next.Oid==null)
						return 100;
					break ;
				}
				removeCurrentNode(21);
				if(CursorLib.currentNode.Oid==null)
					return 100;
				break ;
			}
			// On the lastNode sentinel, a pending delete is still removed before the end is
			// reported.
			if(editMode==4)
				removeCurrentNode(21);
			return 100;
		
	 case 14: // previous
			// A forward-only cursor (cursorType 0) refuses backward moves unless bofReached is
			// set.
			if(cursorType==0&&!bofReached)
				throw(new ADOException(-2147217884,"The rowset does not support fetching backwards."));
			if(currentNode.Prev!=null)
			{
				if(editMode!=4){
					CursorLib.currentNode = currentNode.Prev;
					if(currentNode.Prev.Oid==null)
						return 100;
					break ;
				}
				removeCurrentNode(22);
				if(CursorLib.currentNode.Oid==null)
					return 100;
				break ;
			}
			return 100;
	 case 15: // last
			{
				if(cursorType==0&&!bofReached)
					throw(new ADOException(-2147217884,"The rowset does not support fetching backwards."));
				if(editMode!=4){
					CursorLib.currentNode = CursorLib.lastNode.Prev;
					break ;
				}
				if(currentNode.Next==null){
					removeCurrentNode(22);
					break ;
				}
				removeCurrentNode(23);
				break ;
			}
	 default:
	break;
		
		}//end of switch
	
	//set the EOF property of records.
	if (CursorLib.currentNode == null)
	{
            eof = true;
            bof= true;
           	return 100;
	}
	else if (bookmark == null) 
	{
			// The ROWID lookup is built once from endOfData and tableName and cached in bookmark.
			// Later moves reuse it, so bookmark must be reset if either of them changes.
			String qry = CursorLib.endOfData + " " + tableName + " Where ROWID = ?" ;
			
			bookmark = new StringBuffer( qry ).toString();
	}
	
	
	return loadRowValues(bookmark);

}
/**
 * Writes the pending edit of the current record: editMode 1 runs an UPDATE, 2 runs an INSERT, and
 * any other value only resets the field flags. Every path that does not throw returns 0, including
 * when nothing was changed.
 */
public int saveRecord()throws ADOException
{
StringBuffer SB;
int size=0,selected=0;
fdSet updatedData;
boolean searchable = true;
int I = 0;
int result = 0;
PreparedStatement pstst = null;
      
        
        switch((int) editMode)
        {
            case 1 :       //update
          
                 SB=new StringBuffer();
				 SB.append("UPDATE "); 
				 SB.append(tableName);
                 
				 SB.append(" SET ");
                 size = fields.fieldCount;
				 
                 int count=0;
				
                 //get the fields counts that has adjusted in current record
                  for(I=0;I < size;I++)
                  {
                    
                    if(fields.items[I].changed){
                      count += 1;
                      //bind the columns
                      String fieldName = fields.items[I].fieldName;
                      SB.append("\"");
					  SB.append(fieldName);
					  SB.append("\"");
					  SB.append("=");
                      SB.append("?");
                      // A comma follows every changed field except the last column. If the last
                      // column is unchanged, the trailing comma is blanked below: with columns A,
                      // B, C and only A changed, the SET list becomes "\"A\"=? ".
                      if(I != size-1)
                      SB.append(",");
                      }
                   }
                // When nothing changed, no statement runs and the field flags stay as they are.
                if(count == 0)
                  return 0;
                int edLen = SB.length();
				if(SB.charAt(edLen-1) == ',')
				  SB.setCharAt(edLen-1,' ');
				SB.append(" WHERE  ");
				// CursorLib.deleted decides how the row is found. If it is false, the row is
				// matched on the original values of every searchable column. If it is true, it is
				// matched by ROWID, which is held as the current node's Oid.
				if(!CursorLib.deleted)
				{
                
                  boolean needAnd = false;
                  searchable = false;
                  int temp = 0;
                  Vector vPm = new Vector();
                  for(I = 0; I < size; I++)
                  {   
                    OraField field = fields.items[I];
                    int fieldType = field.type;
					// Columns of types 128, 204, 205 and 201 are left out of the key.
					if(fieldType!= 128
                    && fieldType!= 204
                    && fieldType!= 205
                    && fieldType!= 201){


                      searchable = true;
                      if(needAnd)
                        SB.append(" And ");
                      needAnd = true; //own fields don't need the first And verb
                      String fieldName = field.fieldName;
                      SB.append(new StringBuffer("\"" ).append(fieldName).append("\"").toString());
                      // For types 200 and 129, an empty original string is matched with IS NULL
                      // just like a null one. Neither case takes a placeholder.
                      if(field.type == 200 || field.type == 129)
                       {
					   if((field.originalValue == null)||(field.originalValue.toString().equals("")))
                        SB.append(" IS NULL ");
					   else
					   {
                        SB.append("=? ");
                        temp = temp + 1;
						ParamBinding newBinding=new ParamBinding();
						newBinding.columnIndex=I;
						// WHERE placeholders follow the count SET placeholders. With two changed
						// fields, the first key value binds at index 3.
						newBinding.paramIndex=temp+count;
						vPm.addElement(newBinding);
					  }
                      }
                      else
                      {
                        if(field.originalValue == null)
                          SB.append(" IS NULL ");
                        else
                        {
                          SB.append("=? ");
                          
                          
					  temp = temp + 1;
					  ParamBinding newBinding=new ParamBinding();
					  newBinding.columnIndex=I;
					  newBinding.paramIndex=temp+count;
					  vPm.addElement(newBinding);
						
                        }

                      }//end the else                

                    	  
                    }
                  }
                  // If every column is of an excluded type, no WHERE condition can be built.
                  if (!searchable)
                  {
                    throw(new ADOException(-2147467260 ,"The query is not updateable because it contains no searchable columns to use as a hopeful key."));
                  }
 
					try{
					 
					 pstst=connection.connection.prepareStatement(SB.toString());
						
				//call the bind function
                   BindParam_Onetb(pstst);
             		bindNamedParams(pstst,vPm);
					 
					result=pstst.executeUpdate();
                  
                  // The cached node is replaced with the current values only when a row was
                  // updated. The non-binary columns then take those values as their new originals
                  // for the next match.
                  if(result!= 0)
                  { 
				   Vector objData = new Vector() ;
				   for(I = 0; I < size; I++)
				   		{
				   			int dType = fields.items[I].type ;
				   			if(dType== 201
                            || dType == 205
                            || dType == 128)
				   			{
				   				updatedData = new fdSet() ;
				   				updatedData.Val = fields.items[I].value ;
				   				updatedData.Size = fields.items[I].actualSize ;
				   				objData.addElement( fields.items[I].value ) ;
				   			}
				   			else
				   			{
				   				objData.addElement( fields.items[I].value ) ;
				   				fields.items[I].originalValue = fields.items[I].value ;
				   			}
				   		}
				   CursorLib.currentNode.Oid = objData ;
			
                 }
		} 
                catch(SQLException ex){
				// On failure the changed flags are cleared before the error is raised, so the edit
				// is lost from the fields.
				for(I=0;I<size;I++)
				fields.items[I].changed = false;
				if (pstst != null)
                       {
                       try
                        {
                        pstst.close();
					    statement.close();
						resultSet.close();
                        }
                        catch (Exception ex1){}
						} 
                  throwSqlError(ex);
                  }
                }
                else  // update the row by its ROWID
                {
					SB.append("ROWID = ?");
					try{
					pstst = connection.connection.prepareStatement(SB.toString());
					//call the bind function
                   BindParam_Onetb(pstst);
					  // The ROWID placeholder comes right after the count SET placeholders.
					  pstst.setObject(count + 1,CursorLib.currentNode.Oid); 
					result=pstst.executeUpdate(); //update call!!
					
					 pstst.close();
					 }catch(SQLException ex){
					 for(I=0;I<size;I++)
				     fields.items[I].changed = false;
					 if (pstst != null)
                       {
                       try
                        {
                        pstst.close();
					    statement.close();
						resultSet.close();
                        }
                        catch (Exception ex1){}
						} 
					 throwSqlError(ex);
					 }
                    }
                  
                break;                  
            case 2 :             //insert
				SB = new StringBuffer();
				int  changedCount = 0;
				OIDNODE currentNode = null ; //pass to update the Recordset's Linked List
				fdSet updateFields ;
             // format the insert statement
             SB.append("Insert Into ");
             size = fields.fieldCount;
				 SB.append(tableName+"(");
             for(I = 0; I < size;I++)
             {
					 OraField adoField = fields.items[I];
					 
					 
					 if(adoField.changed)
					 {
						 // Only changed columns are named in the INSERT; the other columns get the
						 // table defaults.
						 if(changedCount!=0)
						 {
						 SB.append(",");
						 
						 }
						 SB.append("\"");
						 SB.append(adoField.fieldName);
						 SB.append("\"");
						 changedCount++;
						 
					 
				}
             }
				 // With no changed column nothing is inserted, result stays 0 and the list is left
				 // as it is.
				 if(changedCount!=0){
					 SB.append(") Values(");      //end the Insert String
					 // There is one placeholder per changed column; three changed columns give
					 // "?,?,?)".
					 while(changedCount!=0)
					 {
					 if(changedCount!=1)
					 SB.append("?,");
					 else SB.append("?)");
					 changedCount--;
					 }
			   
					 
					 try{
					 
					pstst=connection.connection.prepareStatement(SB.toString());
					//call the bind function
                   BindParam_Onetb(pstst);
					 result=pstst.executeUpdate();
					 
					
					 pstst.close();

					 }catch(SQLException ex){
					for(I=0;I<size;I++)
					 fields.items[I].changed = false;
				 	 if (pstst != null)
                       {
                       try
                        {
                        pstst.close();
					    statement.close();
						resultSet.close();
                        }
                        catch (Exception ex1){}
						} 
					  throwSqlError(ex);
					 }
				 }
				if (result!= 0)
                  {
				  // find the ROWID of the inserted row
					if(CursorLib.deleted)
					{
					   // In ROWID mode the new node's Oid must hold the new row's ROWID, so it is
					   // looked up using the inserted values.
					   try{
						 	
						   SB = new StringBuffer("SELECT ROWID FROM ");
						   SB.append(tableName); 
						   SB.append("  Where ");
						   int k =0;
						   // field values are bound as parameters rather than quoted into the SQL
						   Vector textValues = new Vector();
               		  		for(I =0;I < size ;I++) // where value
               		  		{
                  
						   OraField adoField = fields.items[I];
						   if(adoField.changed)	
                  		      {
						           int ccType = adoField.type ;
							
							  // Columns of these types are not compared in the lookup. A null
							  // value, or an empty string for types 200 and 129, matches with IS
							  // NULL.
							  if(ccType== 128
								|| ccType== 205
								|| ccType== 204
								|| ccType== 201
								|| ccType== 135
								|| ccType== 7
								|| ccType== 134)
							  	continue;
							 if(k!=0)
							 SB.append(" AND ");
							  SB.append(" \"");
						      SB.append(adoField.fieldName);
						      SB.append("\"");
						    
							 
						      if(adoField.type == 200 || adoField.type == 129)
						      {
						
								if((adoField.value == null)||(adoField.value.toString().equals("")))
								{
								SB.append(" IS "); 
								SB.append(" null ");	
								}
								else
								{
								SB.append("=?");
								textValues.addElement(adoField.value);
								}
						      }
						      else
						      {
						      	if(adoField.value==null)
								SB.append(" IS null");
								else
								{
								SB.append("=?");
								textValues.addElement(adoField.value);
								}
						      	
						    		}
						      	k++;
						    	  }
							  }
							  PreparedStatement rowIdQuery = connection.connection.prepareStatement(SB.toString());
							  for(int n = 0; n < textValues.size(); n++)
								  rowIdQuery.setObject(n + 1, textValues.elementAt(n));
							  ResultSet rowId = rowIdQuery.executeQuery();
							  
							  // Several rows can match the inserted values. A ROWID already in the
							  // list belongs to an earlier row, so the search looks for one that
							  // is not yet listed. A later unlisted ROWID replaces an earlier one,
							  // and if the last ROWID read is already listed it is taken anyway.
							  Object rowidObj = null ;
							  //check if the return value has duplicated value
                       if (rowId.next())
                       {
                    	    
                    	   rowidObj=rowId.getObject(1);
       					   
                    	   OIDNODE tmpNode = null ;
                    	   boolean foundSame =false ;
                    		tmpNode = CursorLib.firstNode.Next ;
                    		while( tmpNode != null )
                    		{
                    			if( tmpNode.toString().equals( rowidObj.toString() )  )
                    				
                    			{
                    				foundSame =true ;
                    				break ;
                    			}
                				tmpNode = tmpNode.Next ; 
                    		}
                    		
                    		if( !foundSame )
                    		{
                    		//we find the inserted row
                    		currentNode = new OIDNODE( rowidObj ) ;
                    		}
                    		else
                    		{
                    		while(rowId.next())
                    		{
                    			foundSame =false ;
                    			tmpNode = CursorLib.firstNode.Next ;
                    			
                    			rowidObj = rowId.getObject(1) ;
                    			
                    			while( tmpNode!=null )
                    			{
                    				if( tmpNode.toString().equals( rowidObj.toString() )  )
                    					
                    				{
                    					
                    					foundSame =true ;
                    					break ;
                    				}
                    				tmpNode = tmpNode.Next ; 
                    			}
                    			if( !foundSame )
                    			{
                    				currentNode = new OIDNODE( rowidObj ) ;
                    			}
                    		}
                    		if( foundSame  )
                    		{
                    			currentNode = new OIDNODE( rowidObj ) ;
                    		}
                    		}
                    		
                    		
                    		}//rowId.next()
                       else {
                    		
                    		// When nothing matches, the highest ROWID in the table is taken. An
                    		// empty table fails with 3251.
                    		rowId = statement.executeQuery(new StringBuffer("SELECT ROWID FROM " ).append(tableName).append("  Order By ROWID Desc").toString() );
							if(rowId.next())
                    			currentNode = new OIDNODE( rowId.getObject(1) ) ;
                    		else throw (new ADOException(3251,"The operation requested by the application is not supported by the provider."));
							
							}
							rowId.close();
							rowIdQuery.close();
						   }catch(SQLException ex){
						   // Any SQL error during the lookup is reported as 3251 instead of the
						   // original error.
						   throw (new ADOException(3251,"The operation requested by the application is not supported by the provider."));
						   }
						   }
            else {
				 		//build the node from the field values
				   Vector updateVector = new Vector() ;
					// Outside ROWID mode the node caches the values the same way fillCursor does:
					// an fdSet for types 201, 205, 128 and 204, and the plain value otherwise. The
					// plain value also becomes the original value.
					for(I=0;I<size;I++)
                	{ 
                  		selected = fields.items[I].type;
                	
                			if(selected== 201
                            		|| selected == 205
                            		|| selected == 128
                            		|| selected == 204)
                			{
                			updateFields = new fdSet() ;
                			updateFields.Val = fields.items[I].value ;
					   		updateFields.Size = fields.items[I].actualSize ;
					   		updateVector.addElement(updateFields);
                			continue;
                			}
                			updateVector.addElement(fields.items[I].value);
                			fields.items[I].originalValue = fields.items[I].value;
                		}
					currentNode = new OIDNODE( updateVector ) ;
							
				 }
				   
				   
					// The new row goes in before the lastNode sentinel and becomes the current
					// row.
					if (CursorLib.firstNode.Next != null)
					{
               		 //insert the node into the back of list
						currentNode.Prev = CursorLib.lastNode.Prev;
						CursorLib.lastNode.Prev.Next = currentNode;
						CursorLib.lastNode.Prev = currentNode;
						currentNode.Next = CursorLib.lastNode;
					}
					else
					{ 
         				 CursorLib.firstNode.Next = currentNode;
                		 CursorLib.lastNode.Prev = currentNode;
                		 currentNode.Prev = CursorLib.firstNode;
                		 editMode = 0;
               		}
					CursorLib.currentNode = currentNode;
				
					RecordCount++;
					eof = false;
					bof = false;
               
            }
            break;
                       
           default:
                break;
            }
        
        //clean up
        if (bookmarkVector != null)
        {
            bookmarkVector.removeAllElements();
            bookmarkVector = null;
        }       
		if (rowVector != null)
        {
            rowVector.removeAllElements();
            rowVector = null;
        }
		// size is still 0 for edit modes other than 1 and 2, so the flags are reset only after an
		// update or insert.
		for(I=0;I<size;I++)
		 {
		 fields.items[I].changed = false;
		 fields.items[I].chunkPosition = 0;
		 fields.items[I].loaded = true;
		 }
        return 0;
}
/**
 * Limits sql to maxRecords2 rows with an Oracle rownum condition. Keywords are searched in a
 * lowercased copy and match only with a single space on each side. Examples with maxRecords2 = 50:
 * "select a from t order by a" gives "select a from t where rownum<=50 order by a", and "select a
 * from t where b=1" gives "select a from t where  rownum<=50 and  b=1".
 */
private 
String addRowLimit(String sql) 
{
    String LSQL  = sql.toLowerCase();
    // keep the original text (string literals are case sensitive) unless lowercasing changed its length
    String text = (LSQL.length() == sql.length()) ? sql : LSQL;
    StringBuffer RS = new StringBuffer(); 

    // First, find the 'WHERE' clause, if any..
    int whereLoc = LSQL.indexOf(" where ");
    
    if(whereLoc == -1)
    {
        int endClause = -1;
                
        // GROUP BY, HAVING and ORDER BY are tried in that order, not by their position in the
        // query. The rownum clause is inserted before the first one found.
        if (((endClause = LSQL.indexOf(" group by ")) != -1) ||
            ((endClause = LSQL.indexOf(" having ")) != -1) ||
            ((endClause = LSQL.indexOf(" order by ")) != -1) ) 
        {
            // Here, we found a GROUP BY, ORDER BY, or 
            // HAVING clause, so we have to paste in the WHERE
            String rowlimit = new String(" where rownum<=" + maxRecords2);
            RS.append(text.substring(0,endClause));
            RS.append(rowlimit);
            RS.append(text.substring(endClause));     
            return RS.toString();
        }

        // Here, nary a WHERE clause in sight..   
        // so just paste in the rownum clause after the query
        String rowlimit = new String(" where rownum<=" + maxRecords2);
        return text + rowlimit;     
    }

    // Here we have found a WHERE clause, so paste in the rownum
    // and add the original filter clause
    // .. where (rownum<=12) and ...
    RS.append(text.substring(0,whereLoc+7));

    // The remainder is cut at whereLoc + 6, which keeps the space after WHERE, so it starts with a
    // space.
    String rowlimit = new String(" rownum<=" + maxRecords2 + " and ");
    RS.append(rowlimit);
    // Append the remainder
    RS.append(text.substring(whereLoc+6));
    return RS.toString();
}
/**
 * Deletes the current record. The checks run in order: the recordset is open, it is not read-only
 * (lockType 1), there is a current record, and that record is not already deleted. saveSingle
 * writes pending edits first. With lockType 4, only editMode is set to 4 and no SQL runs.
 */
public void Delete()throws ADOException
{

String UpdateSQL;
PreparedStatement pst     = null;
int ate = 0;
int j , i;
int Parno = 0;
boolean searchable = false; //whether have searchable columns
     
        checkOpen();
		if (lockType==1)
            throw(new ADOException(3251, "The operation requested by the application is not supported by the provider."));
        
        if(eof || bof)
            throw(new ADOException(3021, "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record."));
        
		if (editMode == 4)
            throw(new ADOException(-2147467269, "Record is deleted" ));
        saveSingle();
        if (lockType == 4)
        {
            editMode = 4;
            return;
        }
		// The key follows the same rules as the update in saveRecord: original values of every
		// column not of type 128, 204, 205 or 201, with placeholders numbered from 1.
		if(!CursorLib.deleted){
         	UpdateSQL = new StringBuffer("Delete from ").append(tableName).append(" Where " ).toString();
			j = 0;
			i = 0;
			ate = fields.fieldCount;
			Vector vPm = new Vector();
			while(i<ate)
			{
			
			OraField dField = fields.items[i];
			int dType = dField.type ;
			if(dType== 128
			|| dType== 204
			|| dType== 205
			|| dType== 201){
            i++;
            continue;
			}
			searchable = true;
			if(j!=0)
			UpdateSQL += " And ";
			j++;
			UpdateSQL += new StringBuffer("\"").append(fields.items[i].fieldName).append("\"").toString();
			if(fields.items[i].type == 200 || fields.items[i].type == 129)
				{
				if((fields.items[i].originalValue == null)||(fields.items[i].originalValue.toString().equals("")))
				UpdateSQL += " IS NULL ";
				else
				{
				UpdateSQL += "=? ";
				Parno += 1;
				ParamBinding newBinding=new ParamBinding();
			    newBinding.columnIndex=i;
				newBinding.paramIndex=Parno;
				vPm.addElement(newBinding);
				
				}
				}
			else
			{
			if(fields.items[i].originalValue == null)
			UpdateSQL += " IS NULL ";
			else
			{
			UpdateSQL += "=? ";
			Parno += 1;
			ParamBinding newBinding=new ParamBinding();
		    newBinding.columnIndex=i;
			newBinding.paramIndex=Parno;
			vPm.addElement(newBinding);
			
			}
			}
			i++;
		}//while
		if (!searchable)
            throw(new ADOException(-2147467260 ,"The query is not updateable because it contains no searchable columns to use as a hopeful key."));
            
        try{
        	pst = connection.connection.prepareStatement(UpdateSQL);
        	bindNamedParams(pst,vPm);
		// The affected row count goes into currentBookmark. If 0 rows are affected, the method
		// returns with RecordCount and editMode unchanged.
		currentBookmark = pst.executeUpdate();
			
		pst.close();
        if (currentBookmark == 0)
       	return;
		
		}catch(SQLException ex){
		
		// On failure editMode goes back to 0 before the error is raised.
		editMode =  0;
		if (pst != null)
        {
            try
            {
                pst.close();
                statement.close();
                resultSet.close();
            }
            catch (Exception ex1){}
        }
		throwSqlError(ex);	}    
	}
		else {
		
            // In ROWID mode the current node's Oid holds the ROWID.
            UpdateSQL = new StringBuffer("Delete from ").append(tableName).append(" Where ROWID = ?").toString();
            
            try{
            	pst = connection.connection.prepareStatement(UpdateSQL);
            	pst.setObject(1,CursorLib.currentNode.Oid);
				currentBookmark = pst.executeUpdate();
				
				pst.close();
            	if (currentBookmark == 0)
            		return;
				}catch (SQLException ex)
            {
                editMode =  0;
                if (pst != null)
                {
                    try
                    {
                        pst.close();
                        statement.close();
                        resultSet.close();
                    }
                    catch (Exception ex1){}
                }
                      throwSqlError(ex);
            }
		}
	// editMode 4 makes the next move drop this node through removeCurrentNode.
	RecordCount--;
    editMode =  4;
}
}
