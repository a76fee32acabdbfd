package HADO.GenericADO;

import MiriRix.ADOCommand;
import MiriRix.ADOConnection;
import MiriRix.ADOException;
import MiriRix.ADOFields;
import MiriRix.ADOProperties;
import MiriRix.ADORecordset;
import MiriRix.para;
import MiriRix.synchro;

import HADO.ADOTools;
import HADO.HCommand;
import HADO.HConnection;
import HADO.convtoqbe;
import java.lang.reflect.Array;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class Generic_Recordset implements ADORecordset, synchro {

  public Vector rows=null;
  public long bookmark=-1;
  public HConnection connection=null;
  public boolean eof=false,bof=false;
  public String cachedQuery=null;
  public long cacheSize=1;
  public long cursorLocation=2;
  public long cursorType=0;
  public long lockType=1;
  public long editMode=0;
  public String filter=null;
  public String sort=null;
  public String source="";
  public String commandText2="";
  public long State=0;
  public long marshalOptions=0;
  public int maxRecords2=0;
  public long pageCount2=-1;
  public long pageSize=10;
  public String tableName=null;
  public ResultSet resultSet=null;
  public Statement statement=null;
  public Generic_Fields fields=null;
  public int commandType=-1;
  public HCommand command=null;
  public String commandText=null;
  public String cursorName=null;
  public boolean updatable=true;
  public boolean fetching=false;
  public boolean errorOccurred=false;
  public boolean sortPending=false;
  public boolean filterEnabled=false;
  public boolean dynamicFlag=false;
  public convtoqbe qbeConverter=new convtoqbe();
  public long cmdType=-1;
  public boolean bookmarkable=true;
  public boolean addNewPending=false;
  public boolean closing=false;
  public String indexName=null;
  public Tools tools=new Tools();
  public boolean isSpecialDb=false;
  public boolean quoteIdentifiers=false;
  public int dataFormat=8;
  public Vector operationStack=null;
  public CURSORLIB CursorLib=null;
  public long RecordCount=0;
  public int[] fieldTypes;
  public boolean busy=false;


  public class CURFDS {
  	public Vector vfd=null;
  	public int Operation;
  	public OIDNODE oldOid=null;
  }

  public class fdSet {
  	public Object Val=null;
  	public int Type;
  	public String Name=null;
  	public int SQLType;
  	public int StreamLen=0;
  	public int index=0;
  }

  public void requery() throws ADOException {
    if(fetching||errorOccurred){
      throw new ADOException(-2147217908,"No command has been set for the command object.");
    }
    if(editMode!=0){
      throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");
    }

    // 1.close recordset
    Close();

    // 2.reopen the connection
    String cnnStr=connection.ConnectionString;
    connection=new HConnection();
    connection.Open(cnnStr);

    // 3.restore the last source and the pending filter and sort
    if(cmdType==2){
      source=tableName;
    }
    if(filter!=null){
      filterEnabled=true;
    }
    if(sort!=null){
      sortPending=true;
    }

    // 4.Open the recordset
    Open(source);
  }

  public void resync(int resyncVal) throws ADOException {
  	applyPending();
    if(fetching||errorOccurred){
      throw new ADOException(-2147467259,"Data source name not found and no default driver specified");
    }
    if(cursorType==2||dynamicFlag){
      throw new ADOException(3251,"The operation requested by the application is not supported by the provider.");
    }
    String sqlStr;

    try {
  	  long bm=get_bookmark(CursorLib.CurrentOidNode);
  	  boolean visitDB=false;
      if (statement==null){
      	statement=connection.connection.createStatement();
      	visitDB=true;
      }

      sqlStr=CursorLib.name;
      cursorName=null;

        if(resyncVal==1){
          CursorLib=null;
          CursorLib=buildCursor(sqlStr,null);
          if(CursorLib==null){
            throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");
          }
          if(((RecordCount%pageSize)>0)) pageCount2=((RecordCount/pageSize)+1); else pageCount2=(RecordCount/pageSize);
          if(pageCount2==0) pageCount2=1;
          moveToPosition(bm);
        }else if(resyncVal==2){
          if(!closing) return;
          if ((indexName==null)||(indexName.equals(""))){
          	return;
          }else {
          	CursorLib=null;
          	CursorLib=buildCursor(indexName,null);
          	if(CursorLib==null){
          		throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");
          	}
          	if(((RecordCount%pageSize)>0)) pageCount2=((RecordCount/pageSize)+1); else pageCount2=(RecordCount/pageSize);
          	if(pageCount2==0) pageCount2=1;
          	moveToPosition(bm);
          }
        }else if((resyncVal==4)||(resyncVal==3)){
          CursorLib=null;
          CursorLib=buildCursor(sqlStr,null);
          if(CursorLib==null){
            throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");
          }
          if(((RecordCount%pageSize)>0)) pageCount2=((RecordCount/pageSize)+1); else pageCount2=(RecordCount/pageSize);
          if(pageCount2==0) pageCount2=1;
          moveToPosition(bm);
        }else {
          throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
        }

 	  if((visitDB==true)&&(statement!=null)){
   	  	statement.close();
   	  	statement=null;
	  }
    }
    catch(SQLException SQLe) {
      throwSqlError(SQLe);
    }
  }

  private void applyPending() throws ADOException{
	if(lockType==4) {
		flushChanges();
	} else if (editMode!=0) {
		applyUpdate(false);
		if(editMode!=4) editMode=0;
	}
  }

  private void flushChanges() throws ADOException {
  	collectChanges(true);
  }
  private CURFDS collectChanges(boolean resetPendingFlag) throws ADOException {

	if((!bookmarkable)&&(resetPendingFlag)){
		bookmarkable=true;
		return null;
	}
	if(editMode==0) return null;
	if((operationStack==null)&&(resetPendingFlag)) operationStack=new Vector();
	Vector fieldDefs=new Vector();
	boolean originStatus=false;
	fdSet fd;
	CURFDS curfds=null;
	CURFDS curfds1=null;
	CURFDS curfds2=null;
	if((resetPendingFlag)&&(addNewPending)&&(editMode==4)){
		if(operationStack.size()!=0) operationStack.removeElementAt(operationStack.size()-1);
		editMode=0;
		return null;
	}

	boolean addnew=false;
	Vector fieldDefs2=null;
	// changes made after a pending add go into the field list of that add
	if((resetPendingFlag)&&(addNewPending)&&(editMode==1)){
		addnew=true;
		curfds2=(CURFDS)operationStack.lastElement();
		fieldDefs2=curfds2.vfd;
	}
	if (editMode!=4){
  	  for(int i=0;i<fields.count;i++){
		Generic_Field f=fields.Field[i];

		if(f.changed){
			originStatus=true;
		    fd=new fdSet();
			fd.index=i;
			fd.Name=f.name;
			fd.Type=f.type;
			if((f.type==205)||(f.type==128)||(f.type==201)||(f.type==204)){
				fd.StreamLen=f.actualSize;
			}
			fd.SQLType=f.bufferFlags;
			fd.Val=f.value;
			if (resetPendingFlag) f.changed=false;
		    if(addnew){
		      upsertField(fieldDefs2,fd);
			  continue;
		    }
		    fieldDefs.addElement(fd);
  	      }
  	    }
	}else {
	  // Add: collect the current oid node and the operation flag only
	  curfds=new CURFDS();
	  if(cursorType==2){
	    Object v=rows.clone();
	    curfds.oldOid=new OIDNODE((Object)v);
	  }else {
        curfds.oldOid=CursorLib.CurrentOidNode;
	  }
	  curfds.Operation=(int)editMode;
	  if (resetPendingFlag) {
	  	operationStack.addElement(curfds);
		if(cursorType!=2) {
	        if((CursorLib.CurrentOidNode.Next==null)&&(CursorLib.CurrentOidNode.Prev==null)){
	          removeCurrentNode(20);
	        }else {
	          removeCurrentNode(21);
	        }
		}
  	  }
   }
   if((originStatus)&&(!addnew)){
  	  curfds1=new CURFDS();
  	  curfds1.vfd=fieldDefs;
  	  if(editMode!=2){
    	if(cursorType==2){
      		Object v=rows.clone();
      		curfds1.oldOid=new OIDNODE((Object)v);
    	}else {
        	curfds1.oldOid=CursorLib.CurrentOidNode;
    	}
  	  }
  	  curfds1.Operation=(int)editMode;
	  if (resetPendingFlag) operationStack.addElement(curfds1);
  	}

  	if(editMode!=2) compactPendingOps();
  	editMode=0;
  	if(curfds!=null) return curfds; else return curfds1;
  }

  public void setAbsolutePage(long val) throws ADOException{
  	applyPending();
    if(cursorType==2){
      throw new ADOException(3251,"The operation requested by the application is not supported by the provider.");
    }
    if(val<1){
      throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
    }
    bookmark=val;
    long start=(bookmark-1)*pageSize+1;

    if (RecordCount==0){
      return;
    }
    moveToPosition(start);
  }

  public void setAbsolutePosition(long val) throws ADOException{
  	applyPending();
  	if(cursorType==2){
      throw new ADOException(3251,"The operation requested by the application is not supported by the provider.");
    }
    if(val<1){
      throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
    }
    moveToPosition(val);
  }

  public void setActiveCommand(ADOCommand command) throws ADOException {
    this.command=(HCommand)command;
  }

  public void setActiveConnection(ADOConnection con) throws ADOException {
    if(con!=null){
      if(((HConnection)con).State==0){
        throw new ADOException(3709,"The application requested an operation on an object with a reference to a closed or invalid Connection object.");
      }
    }
    connection=(HConnection)con;
    isSpecialDb=false;
    if(con!=null){
      dataFormat=connection.getDBType();
      if(dataFormat==4) isSpecialDb=true;
      quoteIdentifiers=(dataFormat==6)||(dataFormat==1);
    }
  }

  public void setBof(boolean val) throws ADOException {
    throw new ADOException(450,null);
  }

  public void setBookmark(long val) throws ADOException {
  	applyPending();
    if(cursorType==2){
      throw new ADOException(3251,"The operation requested by the application is not supported by the provider.");
    }
    moveCursor_to_BookMark(val);
  }

  public void setCacheSize(long val) throws ADOException {
    this.cacheSize=val;

  }

  public void setCmdType(long type){
    this.cmdType=type;
  }

  public void setCursorLocation(long val) throws ADOException {
      this.cursorLocation=val;
  }

  public void setCursorType(long val) throws ADOException {
    // unspecified value: keep the current cursor type
    if(val==-1734354678L){
      return;
    }
    if((val==0)||(val==1)||(val==2)||(val==3)){
      this.cursorType=val;
    }else {
      throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
    }
  }

  public void setEditMode(long val) throws ADOException {
    throw new ADOException(450,null);
  }

  public void setEof(boolean val) throws ADOException {
    throw new ADOException(450,null);
  }

  private void setFieldValues(Object obj,Object obj1) throws ADOException {
    String str=obj.getClass().getName();
    String str2=(obj1==null)?null:obj1.getClass().getName();
    Object [] arrays=null;
    int[] ids=null;

    //Name or Ordinal
    if(str.equals("java.lang.String")){     //e.g. rs.Fields("id")
      ids=new int[1];
      String name=obj.toString();
      int id=fields.FindName(name);
      if(id==-1){
        throw new ADOException(3265,"ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
      }else if(id>=fields.getCount()){
        throw new ADOException(429381,"Can't found special col from fields");
      }
      ids[0]=id;
    }else if (obj.getClass().isArray()){
    	int fieldCount=Array.getLength(obj);
    	ids=new int[fieldCount];

    	for(int i=0;i<fieldCount;i++){
    		Object obj3=Array.get(obj,i);
    		if (obj3==null) {
    			throw new ADOException(429381,"Can't found special col from fields");
    		}
    		if(obj3.getClass().getName().equals("java.lang.String")){
    			ids[i]=fields.FindName(obj3.toString());
			}else {
    		    ids[i]=(int)Double.valueOf(obj3.toString()).floatValue();
			}
			if(ids[i]==-1){
  	          	throw new ADOException(3265,"ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
  	        }else if(ids[i]>=fields.getCount()){
  	          	throw new ADOException(429381,"Can't found special col from fields");
  	        }
    	}
    }else {
        try {
            String tmp = obj.toString();
            ids = new int[1];
            ids[0] = (int)Double.valueOf(tmp).floatValue();
        }catch(Exception e){
            throw new ADOException(3265, "ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
        }
        if(ids[0] >= fields.getCount()) {
            throw new ADOException(429381, "Can't found special col from fields");
        }
    }
    if(ids!=null){
      for(int i=0;i<ids.length;i++){
      }
    }

    //get element form obj1
    if(obj1==null){
      arrays=new Object[1];
      arrays[0]=null;
    }else if(str2.equals("[B")){  //array of byte
      arrays=new Object[1];
      arrays[0]=(Object)obj1;
    }else if (obj1.getClass().isArray()){
    	int len=Array.getLength(obj1);
    	arrays=new Object[len];
    	for(int i=0;i<len;i++){
    		Object obj2=Array.get(obj1,i);
      	    arrays[i]=obj2;
    	}
    }

    if(arrays!=null){
      for(int i=0;i<arrays.length;i++){
      }
    }

    // set the value into fields
    int len=ids.length;
    if(len!=arrays.length){
      throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
    }
    for(int i=0;i<len;i++){
      fields.Item(ids[i]).setValue(arrays[i]);
    }
	flushPendingEdits();
  }

  public void setFields(ADOFields fields2) throws ADOException {
    throw new ADOException(438,null);
  }

  public void setFilter(String filter) throws ADOException {
    if(hasClientConnection()){
        para p=new para();
        p.s1=filter;
        connection.synchroExecute(this,16,p);
    }else {
        setfilter(filter);
    }
  }

  private void loadKeyTypes(ResultSetMetaData md,CURSORLIB cursor) throws SQLException {

  	int i=0,i2,j;
  	if(md!=null){
  	  i=md.getColumnCount();
  	  fieldTypes=new int[i];
  	  busy=true;
      i2=0;
      for (j=1;j<=i;j++){
        String f1=md.getColumnName(j);
        int f2=md.getColumnType(j);
        int f3=md.getScale(j);
        fieldTypes[j-1]=ADOTools.convertJDBCtoADOType(f2,f3);
        if (f1.equalsIgnoreCase((String)cursor.IndexNames.elementAt(i2))){
           cursor.keyType[i2]=fieldTypes[j-1];
           i2++;
           if(i2==cursor.IndexNames.size()){
           	  break;
           }
        }
	  }
  	}else {
  	  i=fields.Field.length;
  	  i2=0;
  	  for(int ii=0;ii<i;ii++){
  	    String f1=fields.Field[ii].name;
  	    int f2=fields.Field[ii].type;
  	    if (f1.equalsIgnoreCase((String)cursor.IndexNames.elementAt(i2))){
           cursor.keyType[i2]=f2;
           i2++;
           if(i2==cursor.IndexNames.size()){
           	  break;
           }
        }
  	  }
  	}
  }

  private Object getIndexValue(ResultSet rs,int i,boolean b) throws ADOException {
  	try {
        fdSet fd=new fdSet();
  	    String name=(String)CursorLib.IndexNames.elementAt(i);
        int t=CursorLib.keyType[i];
  	    // stream-typed keys carry no value
  	    if((t==201)||(t==205)||(t==128)||(t==204)){
  	      fd.StreamLen=1;
  	      return fd;
        }

  	    int k=fields.FindName(name);
  	    if(k!=-1){
  	        fd.Val=fields.Field[k].value;
  	        fd.SQLType=fields.Field[k].bufferFlags;
  	    } else {
  	      ResultSetMetaData md=rs.getMetaData();
  	      int k2=CursorLib.keyIndex[i];
  	      fd.SQLType=md.getColumnType(k2);
  	      fd.Val=rs.getString(k2);
  	    }
  	    fd.Name=name;
  	    fd.Type=CursorLib.keyType[i];
  	    if(b){
  	      return fd;
  	    }else {
  	      return fd.Val;
  	    }
  	} catch(SQLException e){
  		e.printStackTrace();
  		throwSqlError(e);
  	}
  	return null;
  }

  public void setLockType(long val) throws ADOException {
    // unspecified value: keep the current lock type
    if(val==-1734354678L){
      return;
    }
    if((val==1)||(val==2)||(val==3)||(val==4)){
       lockType=val;
       if(lockType==1){
          updatable=false;
       }else {
          updatable=true;
       }

    }else {
      throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
    }
  }

  public void setMarshalOptions(long val) throws ADOException {
    this.marshalOptions=val;
  }

  public void setMaxRecords(int val) throws ADOException {
    this.maxRecords2=val;

  }

  public void setPageCount(long val) throws ADOException {
    throw new ADOException(450,null);
  }

  public void setPageSize(long val) throws ADOException {
    if(val<=0){
      throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
    }
    this.pageSize=val;
    if(State==1){
      if(cursorType==2){
        try {
          if(resultSet!=null){
            resultSet.close();
          }
          boolean visitDb=false;
          if (statement==null) {
          	statement=connection.connection.createStatement();
          	visitDb=true;
          }
          resultSet=statement.executeQuery(CursorLib.DynSQL);
          long count=0;
          while(resultSet.next()){
            count++;
          }
          resultSet.close();
          resultSet=statement.executeQuery(CursorLib.DynSQL);
          // move back to the current row
          for(int i=0;i<CursorLib.rowid;i++){
            boolean b=resultSet.next();
            if (!b){
              break;
            }
          }
          if(pageSize>=count){
             pageCount2=1;
          }else {
             if((count%pageSize)>0)
                  pageCount2=((count/pageSize)+1);
             else
                  pageCount2=(count/pageSize);
          }
          if((visitDb==true)&&(statement!=null)){
            statement.close();
            statement=null;
          }
        }
        catch(SQLException e) {
          throwSqlError(e);
        }
      }else {
        if(pageSize>=RecordCount){
          pageCount2=1;
        }else {
          if((RecordCount%pageSize)>0)
            pageCount2=((RecordCount/pageSize)+1);
          else
            pageCount2=(RecordCount/pageSize);
        }
      }
    }
  }

  public void setProperties(ADOProperties val) throws ADOException {
    throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");
  }

  public void setRecordCount(long val) throws ADOException {
    throw new ADOException(450,null);
  }

  public void setSort(String sort) throws ADOException {
    if(hasClientConnection()){
        para p=new para();
        p.s1=sort;
        connection.synchroExecute(this,15,p);
    }else {
        setsort(sort);
    }
  }

  public void setSource(String commandText2) throws ADOException {
    if(commandText2==null){
      throw new ADOException(-2147352571,"Type mismatch.");
    }
    this.source=commandText2;
  }

  public void setState(long val) throws ADOException {
    throw new ADOException(450,null);
  }

  public void setStatus(long val) throws ADOException {
    throw new ADOException(450,null);
  }

  private void noteFilterCleared(String filter) {
  }

/**
 * Sets the filter and applies it to the current recordset.
 */
  public void setfilter(String filter) throws ADOException
  {
	applyPending();
	editMode=0;
  	if(filter==null){
  	  throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
  	}
  	this.filter=filter;
  	this.filter=qbeConverter.Compatible(this,this.filter);

  	if(State==0){
  	    filterEnabled=true;
  	}else {
  	    this.eof=true;
  	    bof=true;
  	    if((cursorType==2)||((cursorType==1)&&(CursorLib.Is_Key_cursorlib))){
        	try {
        		String str_where=null;
        		boolean visitDb=false;
              	str_where=tools.addWhereClause(this.filter,commandText);
              	if (statement==null) {
              		statement=connection.connection.createStatement();
              		visitDb=true;
            	}
              	CursorLib=buildCursor(str_where,null);
              	if((visitDb==true)&&(statement!=null)){
   	          		statement.close();
   	          		statement=null;
	          	}
              	refreshPaging();
	        } catch(SQLException e){
	  		  throwSqlError(e);
	        }
      	}else {
      	    tools.applyFilter(this,this.filter);
  	        refreshPaging();
  	    }
  	}
  }
/**
 * Sets the sort and applies the sort to the current recordset.
 */
  public void setsort(String sort) throws ADOException
  {
  	if(sort==null){
  	  throw new ADOException(-2147352571,"Type mismatch.");
  	}
  	this.sort=sort;

  	if(sort.trim().equals("")){
  		return;
  	}
  	// if the recordset is closed, simply set the flag as true
  	if (State==0) {
  		sortPending=true;
  		return;
  	}
  	// For an open recordset: rebuild the cursor from the database,
  	// or sort the rows already held
  	if((cursorType==2)||(cursorType==1)) {
        try {
            sortPending=true;
            String str_where=decorateSql(commandText,true,false);
            //rebuild
            boolean visitDb=false;
            if(statement==null){
                statement=connection.connection.createStatement();
                visitDb=true;
            }
            CursorLib=buildCursor(str_where,null);
            if((visitDb==true)&&(statement!=null)){
   	          	statement.close();
   	          	statement=null;
	        }
            refreshPaging();
        }catch(SQLException e){
      	    e.printStackTrace();
      	    throwSqlError(e);
		}
	}else {
    	this.eof=false;
    	bof=false;
		tools.sort(this,this.sort);
		refreshPaging();
	}
  }

	public void startSchemaWith(String [] schemaInfoList) throws ADOException {
		startSchem(schemaInfoList,commandType);
	}
}
