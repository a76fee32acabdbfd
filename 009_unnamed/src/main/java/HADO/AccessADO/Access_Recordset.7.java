package HADO.AccessADO;

import MiriRix.ADOException;
import MiriRix.ADORecordset;
import HADO.HConnection;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import unnamed.DataBlock;
import unnamed.ItemQueue;

/**
 * ADORecordset backed by JDBC statements. Batched edits in oidList are replayed as INSERT, UPDATE
 * and DELETE statements, and the CURSORLIB node list and fields are kept in step with what the
 * database accepted.
 */
public class Access_Recordset implements ADORecordset{
	public long bookmark = -1; 
	public long absolutePosition = -1; 
	public boolean eof2 = false; 
	public boolean bof2 = false;

	public long cursorPosition=0;
	public long cacheSize=1;
	public long cursorType=0;
	public long lockType=1;
	public long editMode=0;
	public long State=0; 
		public CallableStatement callableStatement=null;
	public String tableName=null;
	public int[] columnTypes=null;
	public ResultSet resultSet=null;		
	public PreparedStatement preparedStatement=null;
	public HConnection connection=null ;
	public Access_Fields fields=null;
	public int cursorKind;	
	public String indexName=null; 
	public Vector oidList=null;  
	public Vector fieldValues=null;
	public CURSORLIB CursorLib=null; 	 
	public long RecordCount=0;
	public boolean Supports(long CursorOptions)throws ADOException{
		boolean r=false;
		// A closed recordset supports nothing. Options 256, 8192 and 131072 need cursorType 1 or
		// 3, and 512 needs any non-zero cursorType. 16384 holds whenever open. 65536, 16779264 and
		// 16809984 need lockType other than 1, and 1677824 also needs a connection whose Mode is
		// not 1.
		if(this.State==0) return false;
		switch((int)CursorOptions){
			case 256:
			case 8192:
			case 131072:
				 switch ((int)cursorType){
				     case 1:
				     case 3:
						r=true;
						break;
				     default:	break;
				 }
				break;
			case 512:if(this.cursorType!=0) r=true;break;

			case 16384:r=true;break;
			case 65536:
			case 16779264:
			case 16809984:if(lockType!=1)r=true;break;

			case 1677824:  if(this.connection!=null&&this.connection.Mode!=1&&lockType!=1)r=true;break;

			default:;	
		}
		return r;
	}


	public void Update() throws ADOException{
			this.checkOpen();
			if(cursorKind!=-10)
		    	throw new ADOException( 3251, "The operation requested by the application is not supported by the provider.");
			// With editMode 2 the call proceeds even when there is no current record.
			if(this.editMode!=2&&(eof2||bof2))throw new ADOException(3021, "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
		   	// With lockType 4, edits stay pending for UpdateBatch and nothing is written here.
		   	if(lockType==4) return ;
	 	
			// editMode is reset to 0 even when there was no edit to send.
			if(editMode!=0)
			DMSQLSetPos_2();
			editMode=0;}

	public void Update(Object Field, Object val)throws ADOException{
			checkOpen();
			if(this.cursorKind!=-10)
		    	throw new ADOException( 3251, "The operation requested by the application is not supported by the provider.");
	   		// Field updates are refused while editMode is 2.
	   		if(editMode==2)	throw new ADOException(-2147217893,"Provider cannot determine identity for newly inserted rows.");
			if(eof2||this.bof2) throw new ADOException( 3021, "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
			// cursorType 0 cannot be updated field by field.
			if(cursorType==0)throw new ADOException( -2147418113, "The query is not updateable, because the from clause is not a single simple table name.");
			if(lockType==4) return ;
			// Both the field and the value must be non-null, otherwise 3001 is thrown.
			if(Field!=null&&val!=null){
				setFieldValues(Field,val);
				if(editMode!=0 )
					DMSQLSetPos_2();
				editMode=0;
			}else
				throw new ADOException(3001, "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
			return;
	}

	public void UpdateBatch()throws ADOException{

    	    checkOpen();
			// Pending single-row edits are saved before the batch runs, even when the cursor kind
			// is then rejected.
			this.saveSingle();
	   		if(this.cursorKind!=-10)
		    	throw new ADOException( 3251, "The operation requested by the application is not supported by the provider.");
			if(oidList==null) return;
			int nodeCount=oidList.size();
			int count=0;
			CURFDS updatenode;   //更新节点
            OIDNODE oidnode=null;  //oid结点用最新的更新记录服务
			Vector vfd=new Vector();//field值
			Vector vColvalue=null;
			StringBuffer sql=null;
			int colCount=0;

          	// Nodes are applied in list order. Operation 1 inserts, 2 updates and 3 deletes, and a
          	// node with no field values is skipped for insert and update.
          	for(int i=0;i<nodeCount;i++){
				updatenode=(CURFDS)oidList.elementAt(i);

				if(i!=0&&vfd!=null)
					vfd.removeAllElements();
				vfd=updatenode.vfd;

			  	if(updatenode.Operation==1){

					if(updatenode.vfd==null) continue;
				 	sql=new StringBuffer("Insert into  "+tableName+" ( ");
					count=vfd.size();
			   		for(int j=0;j<count;j++) {
			   			sql.append(((fdSet)vfd.elementAt(j)).Name); 
			   			if(j!=count-1) sql.append(",");
			   	   }
					sql.append(") Values("); 
					for(int j=0;j<count;j++){
						sql.append("?");
						if(j!=count-1) sql.append(",");
					}
					sql.append(")");

		   			try{ 
						preparedStatement=connection.connection.prepareStatement(sql.toString());
						bindParameters(preparedStatement,vfd);
						int insertcount=preparedStatement.executeUpdate();
						preparedStatement.close();
						preparedStatement=null;
						// A zero row count or cursorType 2 leaves the cursor list, the fields and
						// RecordCount untouched.
						if(insertcount==0)  continue;
						if(cursorType==2)  continue;

		            	int fc=fields.Count;
		            	vColvalue=new Vector(fc);

						for(int k=0;k<fc;k++)
		                   for(int m=0;m<count;m++){
		                	   fdSet fvalue=(fdSet)vfd.elementAt(m);
							   if(this.fields.Field[k].name.equals(fvalue.Name)){
							    	if(fvalue.Val!=null)
							    	{
							    		fields.Field[k].value=fvalue.Val.toString();
							    	}
							    	else if(fvalue.LongBlob!=null)
									{
										fields.Field[k].value=fields.Field[k].chunksAsString();
									}
									else
										fields.Field[k].value=null;
							   }
							    // originalValue is set for every field, so the values just written
							    // become the baseline for later UPDATE and DELETE WHERE clauses.
							    fields.Field[k].originalValue=fields.Field[k].value;

		                   }

						count=vfd.size();
						for(int z=0;z<count;z++){
							Object temp= ((fdSet)vfd.elementAt(z)).Val;
							// A null value is stored as an empty string. Non-null values must be
							// Strings or the cast fails.
							if(temp==null) vColvalue.addElement("");
							else vColvalue.addElement((String)temp);
						}

						oidnode=new OIDNODE(vColvalue);

						//更新为非空表
		            	this.RecordCount++;
		            	// An empty list is recognised by the BOF sentinel having no Next. The
		            	// first row is linked to both sentinels, and the fields take their pending
		            	// chunks as loaded data. Later rows are appended just before the EOF
		            	// sentinel.
		            	if(this.CursorLib.BOFOidNode.Next==null){
		            		 this.CursorLib.BOFOidNode.Next=oidnode;
		            		 this.CursorLib.CurrentOidNode=oidnode;
		            		 this.CursorLib.EOFOidNode.Prev=oidnode;
		  	                 this.editMode=0;

		                     //对字段重新赋值；
		                     int c=this.fields.Count;
		                     for( int y=0;y<c;y++){
		       		          this.fields.Field[y].loaded=true;
		     				  this.fields.Field[y].chunks=this.fields.Field[y].pendingChunks;
							  if(this.fields.Field[y].chunks!=null){
		       			   	  this.fields.Field[y].totalSize=0;
		       			   	  int chunkslen=fields.Field[y].chunks.size();
		 		           	  for(int u=0;u<chunkslen;u++)
		       		          	this.fields.Field[y].totalSize+=((DataBlock)this.fields.Field[y].chunks.elementAt(u)).length;
		                	  // A field whose chunks total zero bytes is marked partial.
		                	  if(fields.Field[y].totalSize!=0)
		                	  	 this.fields.Field[y].partial=false;
		                	  else
		                	  	 this.fields.Field[y].partial=true;
		     				  }
		                	 }
		            	 }
		            	 else{
		            	 	oidnode.Prev=this.CursorLib.EOFOidNode.Prev;
		   	            	this.CursorLib.EOFOidNode.Prev.Next=oidnode;
		  	                this.CursorLib.EOFOidNode.Prev=oidnode;
	
		            	}
		            	 this.CursorLib.CurrentOidNode=oidnode;
	
		   			}catch(SQLException e2){
	                    editMode=0;
	                    	throwSqlError(e2);
		   			}
		        }else if(updatenode.Operation==2){

				   	Object oldRecord=updatenode.oldOid.Oid;
		        	Vector vOldRecord=(Vector)oldRecord;
			     	if(updatenode.vfd==null){
						continue;
					}
					sql=new StringBuffer("UPDATE ");
					sql.append(this.tableName);
		            sql.append(" SET ");
					count=vfd.size();
					colCount=CursorLib.vColname.size();
		            for(int j=0;j<count;j++){
		            	sql.append("\""+((fdSet)vfd.elementAt(j)).Name+"\"");
		                sql.append(" = ?");
		                if(j<count-1)
		                	sql.append(",");
		            }

		            int sqllen=sql.length();
		            if(sql.charAt(sqllen-1)==','){
		                 sql.setCharAt(sqllen-1,' ');
		             }
		             sql.append(" WHERE  ");
		             Vector oldKeyValues=new Vector();

					if(CursorLib.Is_Key_cursorlib==false){
							if(cursorType==2)
		                         throw new ADOException(-2147467260,"The query is not updateable because it contains no searchable columns to use as a hopeful key.");
							int k=0;
							int lenfde=fields.Count;
		                	boolean keyb=false;
							for(int l=0;l<lenfde;l++){
								Access_Field field=fields.Field[l];
								int type=field.type;
								// Columns of types 128, 204, 205 and 201 never enter the WHERE
								// clause. If every column is of these types, the update is refused
								// with -2147467260.
								if(type==128||type==204||type==205||type==201)	continue;
								keyb=true;
								if(k!=0) sql.append(" And ");
								sql.append("\""+field.name+"\"");
	 		                    // For type codes 129, 8 and 200 (and 135 below), an empty or null
	 		                    // old value is matched as ''. Any other type is matched with is
	 		                    // null. Only non-empty old values become parameters.
	 		                    if(type==129||type==8||type==200)
		                    	{
					                  if(vOldRecord.elementAt(l)==null||((String)vOldRecord.elementAt(l)).equals(""))
					                	  sql.append("='' ");
									  else
					                	  {
					                	  sql.append("=? ");
					                	  oldKeyValues.addElement(vOldRecord.elementAt(l));
					                	  }
						          }else if(type==135)
			                	  {

						                  if(vOldRecord.elementAt(l)==null||((String)vOldRecord.elementAt(l)).equals(""))
						                	  sql.append("='' ");
										  else
						                	  {
						                	  sql.append("=? ");
						                	  oldKeyValues.addElement(vOldRecord.elementAt(l));
						                	  }
	 			                  }else{
														
						                  if(vOldRecord.elementAt(l)==null||((String)vOldRecord.elementAt(l)).equals(""))
						                	  sql.append(" is null ");
										  else
						              	  {
						              	  sql.append("=? ");
						              	  oldKeyValues.addElement(vOldRecord.elementAt(l));
						              	  }
	 			                  }
								k++;
		  					}
			                if(!keyb) throw new ADOException(-2147467260,"The query is not updateable because it contains no searchable columns to use as a hopeful key.");
						}else{
		                    // Keyed cursors match on every key column. The values are bound by
		                    // bindCursorValues after the count SET parameters.
		                    for(int l=0;l<colCount;l++){
		                    	 String colname=(String)CursorLib.vColname.elementAt(l);
						         sql.append("\""+colname+"\""+" =? ");
								 if(l!=colCount-1) sql.append(" And ");
							}
						}
						try{
		                	preparedStatement=connection.connection.prepareStatement(sql.toString());
							bindParameters(preparedStatement,vfd);
							for(int p=0;p<oldKeyValues.size();p++)
								preparedStatement.setString(count+p+1,(String)oldKeyValues.elementAt(p));
							if(CursorLib.Is_Key_cursorlib)
		                		bindCursorValues(preparedStatement,count, true, updatenode.oldOid.Oid);
							int insertcount=preparedStatement.executeUpdate();
							preparedStatement.close();
							if(insertcount==0)  continue;
							if(cursorType==2)
								  continue;

							int tmpSize=((Vector)CursorLib.CurrentOidNode.Oid).size();
		                    colCount=CursorLib.vColname.size();
		
							int lenfde=this.fields.Count;
							for(int k=0;k<lenfde;k++)
		                   		for(int m=0;m<count;m++){
		                         fdSet fdset=(fdSet)vfd.elementAt(m);
			            		 if(this.fields.Field[k].name.equals(fdset.Name)){
		                         	if(fdset.Val!=null)
							    	{
							    		fields.Field[k].value=fdset.Val.toString();
							    	}
							    	else if(fdset.LongBlob!=null)
									{
										fields.Field[k].value=fields.Field[k].chunksAsString();
									}
									else
										fields.Field[k].value=null;
		                		}
		              		    fields.Field[k].originalValue=fields.Field[k].value;
			                }
		
			                Vector vctemp;
			                // Keyed cursors other than type 3 rebuild the row from the key column
			                // values. The node's previous entry is kept for any name getField
			                // rejects.
			                if(cursorType!=3&&CursorLib.Is_Key_cursorlib==true)
		                	{
		                       vctemp=new Vector(tmpSize);
		                       for(int k=0;k<colCount;k++){//取出对应的新旧值
		                         try{
		                             String tempStr=(String)fields.getField((String)CursorLib.vColname.elementAt(k)).getValue();
		                             vctemp.addElement(tempStr);
		                         }catch(ADOException e){
		                             vctemp.addElement(((Vector)CursorLib.CurrentOidNode.Oid).elementAt(k));
		                         }
		                      }
		                    }else{
		                       Vector notheroid=null;
		                       lenfde=fields.Count;
		                       notheroid=new Vector();
		                       for(int k=lenfde-1;k<tmpSize;k++)
		                            notheroid.addElement(((Vector)CursorLib.CurrentOidNode.Oid).elementAt(k));

		                       vctemp=new Vector(tmpSize);
		                       for(int k=0;k<lenfde;k++){
		                            Object koidtemp;
		                        	int type=this.fields.Field[k].type;
		                        	// Columns of types 201, 205 and 128 are stored as an ItemQueue
		                        	// holding the chunks, with the total size in timestamp.
		                        	if(type==201||type==205||type==128||type==205)
		                        	{
		                        	   ItemQueue kq=new ItemQueue();
		                           	   kq.items=fields.Field[k].chunks;
		                               kq.timestamp=fields.Field[k].totalSize;
		                               koidtemp=kq;
		                        	}else{
		                              koidtemp=fields.Field[k].value;
		                        	}
		                            vctemp.addElement(koidtemp);
		                       }
		                       for(int k=0;k<notheroid.size();k++)
		                           vctemp.addElement(notheroid.elementAt(k));
		                     }
		                     // The rebuilt values replace the row of the node being edited, and
		                     // that node becomes current.
		                     this.CursorLib.CurrentOidNode=(OIDNODE)updatenode.oldOid;
		                     this.CursorLib.CurrentOidNode.Oid=(Object)vctemp;
		                     this.editMode=0;
                    	}catch(SQLException e2){
		                    // With cursorType 3, any SQL failure is reported as 4238, since the
		                    // row may have been changed or deleted by someone else.
		                    if(this.cursorType==3)
								throw new ADOException(4238, "Maybe current record has been deleted or Updated.");
		                    else throwSqlError(e2);

		            	}

		       }else if(updatenode.Operation==3){

				   	if(updatenode.oldOid==null&&this.cursorType!=2) return;

					sql=new StringBuffer("Delete from ");
						sql.append(this.tableName+" Where ");
					if(CursorLib.Is_Key_cursorlib==false){
						if(cursorType==2)
                              throw new ADOException(-2147467260,"The query is not updateable because it contains no searchable columns to use as a hopeful key.");
								int k=0,lenfds=fields.Count;
								boolean keyb=false;
								for(int l=0;l<lenfds;l++){
					 				Access_Field field=fields.Field[l];
		                    		int type=field.type;
									if(type==128||type==204||type==205||type==201)   continue;
									if(k!=0) sql.append(" And ");
		                    		keyb=true;
									sql.append("\""+field.name+"\"");
		                    		// Here only a null original value becomes is null for types
		                    		// 129, 8 and 200, and an empty string still gets a
		                    		// placeholder. The placeholders are filled by bindFields with
		                    		// offset 0.
		                    		if(type==129||type==8||type==200)
		                    			{
						                  if(field.originalValue==null)
						                	  sql.append(" is null ");
										  else
						                	  sql.append("=? ");
						          }else{

						                  if(field.originalValue==null||((String)field.originalValue).equals(""))
						                	  sql.append(" is null ");
										  else
						              	  sql.append("=? ");
	 			                  }
								k++;
		                	}
							if(keyb==false)
	                         throw new ADOException(-2147467260,"The query is not updateable because it contains no searchable columns to use as a hopeful key.");
	                    } else {
							count=CursorLib.vColname.size();
							for(int l=0;l<count;l++){
	                         if(l!=0) sql.append(" And ");
	                         String key=(String)CursorLib.vColname.elementAt(l);
		                     // Key columns are qualified with indexName, and their values are
		                     // bound from the first parameter.
		                     sql.append(indexName+"."+key+" =? ");
							}
					}
		            try{
		               int deletecount=0;
					   if(CursorLib.Is_Key_cursorlib) {
							preparedStatement=connection.connection.prepareStatement(sql.toString());
							bindCursorValues(preparedStatement,0,true,updatenode.oldOid.Oid);
					        deletecount=preparedStatement.executeUpdate();
					  		preparedStatement.close();

		                } else {
							preparedStatement=connection.connection.prepareStatement(sql.toString());
		      				bindFields(preparedStatement,0);
					        deletecount=preparedStatement.executeUpdate();
					  		preparedStatement.close();
	
		                }

		                // When no row was deleted, the node is put back into the cursor list and
		                // RecordCount stays as it was.
		                if(deletecount==0){
	                        this.editMode=0;
		                    this.insertOidNode(updatenode.oldOid);
		                    continue;
		                }
					}catch(SQLException e2){
	                     this.editMode=0;
		                 if(preparedStatement!=null)
		                 try{preparedStatement.close();
		                 }catch(SQLException e3){}
		                 throwSqlError(e2);
		            }

		            // With cursorType 2 the node is also put back, and rowid is decremented
		            // instead of RecordCount.
		            if(cursorType==2){
		            	 this.CursorLib.rowid--;
		                 insertOidNode(updatenode.oldOid);
	               		 continue;
		            }else {
	            		this.RecordCount--;

	            	 }
		       }

				this.editMode=0;
			}
		// After a full pass the pending edit lists are dropped and EOF/BOF are cleared.
		if(this.fieldValues!=null){
			this.fieldValues.removeAllElements();
			this.fieldValues=null;}
		if(this.oidList!=null){
			this.oidList.removeAllElements();
	 		this.oidList=null;}
		this.eof2=false;
		bof2=false;
		return;
	}


    public void  UpdateBatch(long AffectRecords)throws ADOException{
           	this.checkOpen();
   			// Only 1, 2 and 4 are accepted, and the value does not otherwise change what is
   			// written.
   			if(AffectRecords!=1&&AffectRecords!=2&&AffectRecords!=4)
   				throw new ADOException( 3001, "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
	   		this.UpdateBatch();return ;

    }


	/**
	 * Turns a bare table reference into a full query. "Orders" and "a , b" become "SELECT * FROM
	 * Orders" and "SELECT * FROM a , b". "select x from t" is returned unchanged. An empty string
	 * gives "SELECT * FROM ".
	 */
	public String buildSelectQuery(String sql)throws ADOException {
       	  int i=sql.indexOf(" ");
       	  if(i==-1) { sql="SELECT * FROM "+sql;}
       	  else if(sql.charAt(0)=='"'&&sql.charAt(sql.length()-1)=='"')  sql="SELECT * FROM "+sql;
       	  else {
       	  	 // A comma just before or just after the first space run means a table list rather
       	  	 // than a statement.
       	  	 if(sql.charAt(i-1)==',')
   				sql="SELECT * FROM "+sql;
   			 else{
   		 		while(sql.charAt(i)==' ') i++;
   			 	if(sql.charAt(i)==',') sql="SELECT * FROM "+sql;
         	   }
          }
       	  return sql;
     }
	

}
