package HADO.AccessADO;
import MiriRix.ADOException;
import MiriRix.ADOField;
import MiriRix.ADORecordset;

import HADO.ADOTools;
import HADO.HConnection;
import HADO.find;
import java.lang.reflect.Array;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class Access_Recordset implements ADORecordset {
	public long bookmark = -1;
	public long absolutePosition = -1;
	public boolean eof2 = false;
	public boolean bof2 = false;
	public long cursorPosition = 0;
	public long cacheSize = 1;
	/**
	 * cursorType 2 is rejected with 3251 by Find and by GetRows overloads that take a start
	 * position.
	 */
	public long cursorType = 0;
	public long lockType = 1;
	public String sort = "";
	public ResultSet resultSet = null;
	public Statement statement = null;
	public HConnection connection = null;
	public Access_Fields fields = null;
	public ADOTools tools = new ADOTools();
	public CURSORLIB CursorLib = null;
	public long RecordCount = 0;

	// Re-runs the cursor query and positions it: 10 = row CursorLib.rowid, 12 = first,
	// 13 = next, 14 = previous, 15 = last.
	public int seekRow(int op) throws ADOException {
		int ret = 0;
		try {
			switch (op) {
			case 10:
                if (resultSet != null) {
                    resultSet.close();
                    resultSet = null;
                }
                
                if (statement == null)
                    statement = connection.connection.createStatement();
                // No position is kept between calls. The query is re-run and rowid rows are
                // skipped with next(), so the result set rests on row rowid, counted from 1.
                resultSet =
                    (ResultSet)statement.executeQuery(CursorLib.DynSQL);
                for (int i = 0; i < CursorLib.rowid; i++) {
                    if (resultSet.next() == false) {
                        statement.close();
                        statement = null;
                        return -1;
                    }
                }
                ret = fetchRow();
                break;
			case 12:
                if (resultSet != null) {
                    resultSet.close();
                    resultSet = null;
                }
                if (statement == null)
                    statement = connection.connection.createStatement();
                resultSet =
                    (ResultSet)statement.executeQuery(CursorLib.DynSQL);
                // rowid is set before the empty check, so it stays 1 even when -1 is returned.
                CursorLib.rowid = 1;
                if (resultSet.next()==false) {
                    Tools.releaseFieldBuffers(this);
                    statement.close();
                    statement = null;
                    return -1;
                }
                ret = fetchRow();
                break;
            case 13:
                if (resultSet != null) {
                    resultSet.close();
                    resultSet = null;
                }
                if (statement == null)
                    statement = connection.connection.createStatement();
                resultSet =
                    (ResultSet)statement.executeQuery(CursorLib.DynSQL);
                // rowid is advanced before the scan, so when 100 is returned past the last row,
                // rowid is left one beyond the row count.
                CursorLib.rowid++;
                for (int i = 0; i < CursorLib.rowid; i++) {
                    if (resultSet.next() == false) {
                        statement.close();
                        statement = null;
                        return 100;
                    }
                }
                ret = fetchRow();
                break;
            case 14:
                // The first row has nothing before it. Field buffers are released and 100 is
                // returned without running the query.
                if (CursorLib.rowid == 1) {
                    Tools.releaseFieldBuffers(this);
                    return 100;
                }
                // rowid is lowered before the scan. From row 5 the query is re-read up to row 4.
                CursorLib.rowid--;
                if (resultSet != null) {
                    resultSet.close();
                    resultSet = null;
                }
                if (statement == null)
                    statement = connection.connection.createStatement();
                resultSet =
                    (ResultSet)statement.executeQuery(CursorLib.DynSQL);
                for (int i = 0; i < CursorLib.rowid; i++) {
                    if (resultSet.next() == false) {
                        statement.close();
                        statement = null;
                        return -1;
                    }
                }
                ret = fetchRow();
                break;
            case 15:
                if (resultSet != null) {
                    resultSet.close();
                    resultSet = null;
                }
                if (statement == null)
                    statement = connection.connection.createStatement();
                resultSet =
                    (ResultSet)statement.executeQuery(CursorLib.DynSQL);
                // The last row is found by counting all rows, then re-running the query and
                // stepping that many rows. With 7 rows, both passes call next() 7 times.
                int i, rid = 0;
                while (resultSet.next() != false)
                    rid++;
                resultSet.close();
                if (rid == 0) {
                    statement.close();
                    statement = null;
                    return -1;
                }
                resultSet =
                    (ResultSet)statement.executeQuery(CursorLib.DynSQL);
                for (i = 0; i < rid; i++) {
                    if (resultSet.next() == false) {
                        statement.close();
                        statement = null;
                        return -1;
                    }
                }
                ret = fetchRow();
                // rowid is set only after fetchRow, and only when the result is not empty.
                CursorLib.rowid = rid;
                break;
			default:
				break;
			}
			// Each call closes its statement, which under JDBC also closes resultSet, so no cursor
			// stays open between moves and the next move creates a new statement.
			if (statement != null) {
				statement.close();
				statement = null;
			}
		}catch (SQLException e){
			throwSqlError(e);
		}
		// Every completed move returns 0. Callers see -1 or 100 only from the early returns above.
		return 0;
	}
	public ADOField Fields(int index) throws ADOException {
		checkOpen();
	    if(fields==null)throw new ADOException(3265,"ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
	    return fields.Item(index);
	}
	public void Fields(int index,String value) throws ADOException {
	    if(fields==null)throw new ADOException(3265,"ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
	    Access_Field f=(Access_Field)fields.Item(index);
	    // When Item returns null, the value is dropped without error.
	    if(f != null){f.setValue(value);}
	}
	public Access_Field Fields(String name) throws ADOException {
		checkOpen();
	    if(fields==null)throw new ADOException(3265,"ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
	    return (Access_Field)fields.Item(name);
	}
	public void Fields(String name,String value) throws ADOException {
	    if(fields==null)throw new ADOException(3265,"ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
	    Access_Field f=(Access_Field)fields.Item(name);
	    if(f != null){f.setValue(value);}
	}
	public void Find(String criteria) throws ADOException {
		Find(criteria,0,1,0);
	}
	public void Find(String criteria,long skipRecords) throws ADOException {
		Find(criteria,skipRecords,1,0);
	}
	public void Find(String criteria,long skipRecords,int searchDirection) throws ADOException {
		Find(criteria,skipRecords,searchDirection,0);
	}
	public void Find(String criteria,long skipRecords,int searchDirection,int start) throws ADOException {
		saveSingle();
		checkOpen();
		if(criteria==null || criteria.equals(""))throw new ADOException(3001,
				"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
		if(cursorType==2){
			//3251
			throw new ADOException(3251,"The operation requested by the application is not supported by the provider.");
		}
		// At end of file nothing is searched and the position stays unchanged.
		if(eof2){
			return;
		}
		find f=new find();
		find.link head=f.binary_tree(criteria);
		f.midtrav_FindIndex(this,head);
		// start: 0 = current record, 1 = first, 2 = last
		if(start==1){
			this.MoveFirst();
		}else if(start==2){
			this.MoveLast();
		}else if(start!=0){
			throw new ADOException(3001);
		}
		this.Move((int)skipRecords);
		// midtrav returns 0 on a match. The first test reads the node after CursorLib.BOFOidNode,
		// and later tests read CursorLib.CurrentOidNode.
		boolean found=f.midtrav((Vector)CursorLib.BOFOidNode.Next.Oid,head,this)==0?true:false;
		// searchDirection 1 moves forward and any other value moves backward. The loop ends only
		// on a match or eof2.
		while(!eof2 && !found){
			if(searchDirection==1){
				this.MoveNext();
			}else{
				this.MovePrevious();
			}
			found=f.midtrav((Vector)CursorLib.CurrentOidNode.Oid,head,this)==0?true:false;
		}
		return;
	}
	public void Find(String criteria,long skipRecords,int searchDirection,String start) throws ADOException {
		saveSingle();
		checkOpen();
		if(criteria==null|| criteria.equals(""))throw new ADOException(3001,
				"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
		if(cursorType==2){
			//3251
			throw new ADOException(3251,"The operation requested by the application is not supported by the provider.");
		}
		// The bookmark must parse as a long. The record is chosen through setAbsolutePosition, and
		// the search then runs from it as start 0.
		long bookmark=0;
		try{
			bookmark=Long.parseLong(start);
		}catch(Exception e){
			throw new ADOException(-2147217906,"Invalid BookMark.");
		}
		setAbsolutePosition(bookmark);
		Find(criteria,skipRecords,searchDirection,0);
		return;
	}
	public Object GetRows()throws ADOException{
		checkOpen();
		if(fields == null || eof2 || bof2)throw new ADOException(3021,
				"Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
		int all_row=0;
		if(cursorType ==2){
			try{
	            if(resultSet != null){
	            	resultSet.close();
	            }
	            if(statement == null){
	            	statement = connection.connection.createStatement();
	            }
	            resultSet = (ResultSet)statement.executeQuery(CursorLib.DynSQL);
	            long allcount=0,i=0;
	            while(resultSet.next() != false)allcount++;
	            resultSet.close();
	            // This counts rows from the current one to the end, inclusive. With 10 rows and
	            // rowid 4, all_row is 7.
	            all_row=(int)(allcount - CursorLib.rowid +1);
	            // The query is run again and rowid rows are skipped, so the result set rests on
	            // the current row before copying.
	            resultSet = (ResultSet)statement.executeQuery(CursorLib.DynSQL);
	            for(i=0;i<CursorLib.rowid;i++){
	            	if(resultSet.next()==false)break;
	            }
			} catch(SQLException e){
				throwSqlError(e);
			}
		}else{
			int cur=(int)findOidPosition(CursorLib.CurrentOidNode);
			// For other cursor types the count comes from the position of
			// CursorLib.CurrentOidNode. RecordCount 10 at position 4 gives 7.
			all_row=(int)RecordCount - cur +1;
		}
		int col = fields.Count;
		int j,i,row=0;
		// The array is column-major, as datar[column][row].
		Object datar[][]= new Object[col][all_row];
		for(j=0;j<all_row;j++){
			for(i=0;i<col;i++){
				Access_Field fd=(Access_Field) fields.Field[i];
				datar[i][j] = tools.getFieldValue(fd.type,fd.getValue());
			}
			// Each copied row advances the cursor, so afterwards the current record is the one
			// after the last row copied.
			this.MoveNext();
		}
		return datar;
	}
	public Object GetRows(int rows) throws ADOException {
		checkOpen();
		if(fields==null||eof2||bof2)throw new ADOException(3021,
				"Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
		if(rows<=0)throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");
		int all_row=0;
		if(cursorType == 2){
			try{
	            if(resultSet != null){
	            	resultSet.close();
	            }
	            if(statement == null){
	            	statement = connection.connection.createStatement();
	            }
	            resultSet = (ResultSet)statement.executeQuery(CursorLib.DynSQL);
	            long allcount=0,i=0;
	            while(resultSet.next() != false)allcount++;
	            resultSet.close();
	            resultSet = null;
	            all_row=(int)(allcount - CursorLib.rowid +1);
	            resultSet = (ResultSet)statement.executeQuery(CursorLib.DynSQL);
	            for(i=0;i<CursorLib.rowid;i++){
	            	if(resultSet.next()==false)break;
	            }
			} catch(SQLException e){
				throwSqlError(e);
			}
		}else{
			int cur=(int)findOidPosition(CursorLib.CurrentOidNode);
			all_row=(int)RecordCount - cur +1;
		}
		// rows caps the count. With 7 rows left and rows 3, three rows are returned.
		if(all_row>rows)all_row=rows;
		int col = fields.Count;
		int j,i,row=0;
		Object datar[][]= new Object[col][all_row];
		for(j=0;j<all_row;j++){
			for(i=0;i<col;i++){
				Access_Field fd=(Access_Field) fields.Field[i];
				datar[i][j] = tools.getFieldValue(fd.type,fd.getValue());
			}
			this.MoveNext();
		}
		return datar;
	}
	public Object GetRows(int rows,int start) throws ADOException {
		checkOpen();
		if(cursorType == 2){
			//3251
			throw new ADOException(3251,"The operation requested by the application is not supported by the provider.");
		}
		if(fields==null||eof2||bof2)throw new ADOException(3021,
				"Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
		if(rows<=0)throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");
		// start 0 keeps the current record, 1 calls moveRelative(12) and 2 moves last. Any other
		// value is rejected with 3001.
		if(start==1){
			this.moveRelative(12);
		}else if(start==2){
			this.MoveLast();
		}else if(start!=0){
			throw new ADOException(3001);
		}
		int col = fields.Count;
		int cur=(int)findOidPosition(CursorLib.CurrentOidNode);
		int all_row=(int)RecordCount - cur +1;
		if(all_row>rows)all_row=rows;
		int j,i,row=0;
		Object datar[][]= new Object[col][all_row];
		for(j=0;j<all_row;j++){
			for(i=0;i<col;i++){
				Access_Field fd=(Access_Field) fields.Field[i];
				datar[i][j] = tools.getFieldValue(fd.type,fd.getValue());
			}
			this.MoveNext();
		}
		return datar;
	}
	public Object GetRows(int rows,int start,int field)throws ADOException {
		// Only one column is returned, as datar[0][row]. field is an ordinal from 0 to
		// fields.Count-1.
		if(field<0||field>fields.Count-1)throw new ADOException(3265,
				"ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
		if(start==1){
			this.moveRelative(12);
		}else if(start==2){
			this.MoveLast();
		}else if(start!=0){
			throw new ADOException(3001);
		}
		int cur=(int)findOidPosition(CursorLib.CurrentOidNode);
		int all_row=(int)RecordCount - cur +1;
		if(all_row>rows)all_row=rows;
		int j,i,row=0;
		Object datar[][]= new Object[1][all_row];
		for(j=0;j<all_row;j++){
			Access_Field fd=(Access_Field) fields.Field[field];
			datar[0][j] = tools.getFieldValue(fd.type,fd.getValue());
			this.MoveNext();
		}
		return datar;
	}

	public Object GetRows(int rows,int start,Object field)throws ADOException {
		checkOpen();
		if(cursorType == 2){
			//3251
			throw new ADOException(3251,"The operation requested by the application is not supported by the provider.");
		}
		if(eof2 || bof2)throw new ADOException(3021,
				"Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
		if(rows<=0)throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");
		if(start==1){
			this.moveRelative(12);
		}else if(start==2){
			this.MoveLast();
		}
		// field may be an array of names or ordinals, a single name or a single number. Any other
		// type is rejected with the bookmark error code.
		String classn=field.getClass().getName();
		if(field.getClass().isArray()){
			int dim=tools.getArrayDims(field);
			if(dim!=1)throw new ADOException(3001,
					"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
			int length=Array.getLength(field);
			int cur=(int)findOidPosition(CursorLib.CurrentOidNode);
			int all_row=(int)RecordCount - cur +1;
			if(all_row>rows)all_row=rows;
			int j,i,index=-1,col=0,row=0;
			Object datar[][]= new Object[length][all_row];
			int tempfield[]=new int[length];
			col=fields.Count;
			for(i=0;i<length;i++){
				// Object arrays may mix names and numbers. Float and Double ordinals are
				// truncated, so 2.7 selects column 2.
				if(classn.equals("[Ljava.lang.Object;")){
					Object o=Array.get(field,i);
					String className=o.getClass().getName();
					if(className.equals("java.lang.String")){
						index=Tools.findFieldIndex(this,o.toString());
					}else if(className.equals("java.lang.Integer") || className.equals("java.lang.Byte")||
							 className.equals("java.lang.Long") || className.equals("java.lang.Short") ){
							index=Integer.parseInt(o.toString());
					}else if(className.equals("java.lang.Float") || className.equals("java.lang.Double") ){
							index=Double.valueOf(o.toString()).intValue();
					}else{
						throw new ADOException(3001,
							"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another." );
					}
				}else if(classn.equals("[Ljava.lang.String;")){
					String s=Array.get(field,i).toString();
					index=Tools.findFieldIndex(this,s);
				}else if(classn.equals("[I")||classn.equals("[B")||classn.equals("[J")||classn.equals("[S") ){
					index=Array.getInt(field,i);
				}else if(classn.equals("[F")||classn.equals("[D")){
					index=Array.getInt(field,i);
				}else{
					throw new ADOException(3001,
							"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
				}
				// A name that is not found gives -1. Each resolved index is kept in tempfield in
				// array order, so column i of the result follows element i of field.
				if(index==-1||index>=col)throw new ADOException(3265,
						"ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
				else tempfield[i]=index;
			}
			for(j=0;j<all_row;j++){
				for(i=0;i<length;i++){
					Access_Field fd=(Access_Field) fields.Field[tempfield[i]];
					datar[i][j] = tools.getFieldValue(fd.type,fd.getValue());
				}
				this.MoveNext();
			}
			return datar;
		}else if(classn.equals("java.lang.String")){
			return GetRows(rows,start,field.toString());
		}else if(classn.equals("java.lang.Integer") || classn.equals("java.lang.Byte")||
				 classn.equals("java.lang.Long") || classn.equals("java.lang.Double") ||
				 classn.equals("java.lang.Float") || classn.equals("java.lang.Short") ){
			// A single number is truncated to an int ordinal and handled by the int overload.
			return GetRows(rows,start,(int)Double.valueOf(field.toString()).intValue());
		}else{
			throw new ADOException(-2147217906,"Invalid BookMark.");
		}
	}

	public Object GetRows(int rows,int start,String field)throws ADOException {
		if(field==null||field.equals(""))throw new ADOException(94,"Invalid use of Null");
		if(start==1){
			this.moveRelative(12);
		}else if(start==2){
			this.MoveLast();
		}else if(start!= 0){
			throw new ADOException(3001);
		}
		int rowid=0,dim=0,i,j;
		int tempfield[]=new int[2];
		int index=-1;
		int col=0;
		// strip any table qualifier from the field name
		while((index=field.indexOf('.'))!=-1){
			field=field.substring(index+1);
		}
		col = fields.Count;
		for(i=0;i<col;i++){
			Access_Field fd=(Access_Field) fields.Field[i];
			// Names match case-insensitively and the first match wins. i equals col when none
			// matched.
			if(fd.name.equalsIgnoreCase(field)) break;

		}
		if(i<col){
			int cur=(int)findOidPosition(CursorLib.CurrentOidNode);
			int all_row=(int)RecordCount - cur +1;
			if(all_row>rows)all_row=rows;
			int row=0;
			Object datar[][]= new Object[1][all_row];
			for(row=0;row<all_row;row++){
				Access_Field fd=(Access_Field) fields.Field[i];
				datar[0][row]=tools.getFieldValue(fd.type,fd.value);
				this.MoveNext();
			}
			return datar;

		}
		throw new ADOException(3265,"ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");

	}
	public Object GetRows(int rows,String start)throws ADOException{
		//3251
			checkOpen();
			if(cursorType ==2){
				throw new ADOException(3251,"The operation requested by the application is not supported by the provider.");
			}
			if(fields==null||eof2||bof2)throw new ADOException(3021,
					"Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
			if(rows<=0)throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");
			int direction=0;
			try{
				// start must parse as an integer. Non-numeric text gives 3001.
				direction=Integer.parseInt(start);
			}catch(Exception e ){throw new ADOException(3001);}
			if(direction==1){
				this.moveRelative(12);
			}else if(direction==2){
				this.MoveLast();
			}else if(direction!= 0){
				throw new ADOException(3001);
			}
			int col = fields.Count;
			int cur=(int)findOidPosition(CursorLib.CurrentOidNode);
			int all_row=(int)RecordCount - cur +1;
			if(all_row>rows)all_row=rows;
			int j,i,row=0;
			Object datar[][]= new Object[col][all_row];
			for(j=0;j<all_row;j++){
				for(i=0;i<col;i++){
					Access_Field fd=(Access_Field) fields.Field[i];
					datar[i][j] = tools.getFieldValue(fd.type,fd.getValue());
				}
				this.MoveNext();
			}
			return datar;

	}
	public Object GetRows(int rows,String start,Object field)throws ADOException {
		int direction=0;
		try{
			// start is parsed as a float and truncated, so "1.0" and "1.9" both mean 1.
			direction=Float.valueOf(start).intValue();
		}catch(Exception e ){throw new ADOException(-2147217906,"Invalid BookMark.");}
		return GetRows(rows,direction,field);
	}

	public Object GetString()throws ADOException{
		// Only format 2 is produced. -1 is the row count this class also accepts in
		// GetString(format,rows).
		return collectRows(2,-1,"\t","\n","");

	}
	public Object GetString(int format)throws ADOException{
		if(format!=2)throw new ADOException(3001,
				"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
		return collectRows(2,-1,"\t","\n","");

	}
	public Object GetString(int format,int rows)throws ADOException{
		if(format!=2)throw new ADOException(3001,
				"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
		// rows must be positive or -1. Zero and values below -1 give 3219.
		if(rows==0 ||rows<-1)throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");
		return collectRows(2,rows,"\t","\n","");

	}
}
