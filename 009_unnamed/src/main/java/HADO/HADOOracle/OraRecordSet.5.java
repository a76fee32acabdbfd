package HADO.HADOOracle;
import MiriRix.ADOException;
import MiriRix.ADORecordset;

import HADO.ADOTools;
import HADO.HCommand;
import HADO.HConnection;
import HADO.HParameter;
import HADO.HParameters;
import HADO.convtoqbe;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * All state lives in public fields. openState stays 0 until an open succeeds and is then set to 1,
 * and Supports answers false for every option while it is 0.
 */
public class OraRecordSet implements ADORecordset {

    public Vector values=null;
    public Vector originalValues=null;
    public boolean dirty=false;
    public long absolutePosition=0L;
    public boolean filtered=false;
    public long lastBookmark=-1L;
    public HConnection connection=null;
    public boolean eof=false;
    public boolean bof=false;
    public long cursorType=0L;
    public long lockType=1L;
    public long editMode=0L;
    public String filter="";
    public String sort="";
    public String source="";
    public long openState=0L;
    public long maxRecords=0L;
    public int maxRecords2=0;
    public long cmdType=-1L;
    public OraFields fields=null;
    public String tableName=null;
    public ResultSet resultSet=null;
    public PreparedStatement ps=null;
    public CallableStatement callableStatement=null;
    public Statement statement=null;
    public int bindCount;
    public HCommand command=null;
    public long currentBookmark=-1L;
    public int cursorKind;
    public boolean closed=false;
    public convtoqbe converter=new convtoqbe();
    public boolean executed=false;
    public String currentSql=null;
    public CURSORLIB CursorLib=null;
    public long RecordCount=0L;

    // Joins the rows from the current one on into one string; binary columns are written as the null expression
    private Object getRowsString(int format, int numRows, String columnDelimiter, String rowDelimiter, String nullExpr) throws ADOException {
        // The current row is written first and counts as one, so numRows 1 returns only that row.
        // A numRows of 0 or below never equals the count, so every row up to the end is written.
        checkOpen();
        if (fields!=null && !eof && !bof) {
            String result="";
            int rowCount=0;
            int count=fields.count;
            for (int col=0;col<count;col++) {
                String value;
                // Columns of type 128, 204 and 205 are never converted to text; they always get
                // nullExpr, as a null value does.
                if (fields.fieldList[col].type!=128 && fields.fieldList[col].type!=204 && fields.fieldList[col].type!=205) {
                    if (fields.fieldList[col].value!=null) value=fields.fieldList[col].value.toString();
                    else value=null;
                }
                else value=null;
                // Only the last column goes without a trailing columnDelimiter. Each row,
                // including the last, ends with rowDelimiter: columns "a" and null with "," ";"
                // "NULL" give "a,NULL;".
                if (col!=count-1) {
                    if (value!=null) result+=value+columnDelimiter;
                    else result+=nullExpr+columnDelimiter;
                }
                else if (value!=null) result+=value;
                else result+=nullExpr;
            }
            String rows=result+rowDelimiter;
            if (++rowCount==numRows) return rows;
            // Each further row is read by moving the cursor, so the recordset is left on the last
            // row written or past the end.
            int state=moveRecord(13,(Object) null);
            int columns=fields.count;
            while (state!=100) {   // 100 marks the end of the records
                for (int col=0;col<columns;col++) {
                    String value;
                    if (fields.fieldList[col].type!=128 && fields.fieldList[col].type!=204 && fields.fieldList[col].type!=205) {
                        if (fields.fieldList[col].value!=null) value=fields.fieldList[col].value.toString();
                        else value=null;
                    }
                    else value=null;
                    if (col!=columns-1) {
                        if (value!=null) rows+=value+columnDelimiter;
                        else rows+=nullExpr+columnDelimiter;
                    }
                    else if (value!=null) rows+=value;
                    else rows+=nullExpr;
                }
                rowCount++;
                rows+=rowDelimiter;
                state=moveRecord(13,(Object) null);
                // eof is set only when a move inside the loop reaches the end; if the first move
                // already returns 100, the loop body never runs.
                if (state==100) eof=true;
                if (rowCount==numRows) return rows;
            }
            return rows;
        }
        throw new ADOException(3021,
                "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
    }

    public void Save() throws ADOException {}

    public void Save(int persistFormat) throws ADOException {}

    public void Save(String destination) throws ADOException {
        // Persist format 0 is passed when none is given.
        Save(destination,0);
    }

    public void Save(String destination, int persistFormat) throws ADOException {
        // saveSingle runs before checkOpen, so the pending save happens first and the open check
        // comes after it.
        saveSingle();
        checkOpen();
        new ADOTools().pubSave(destination,persistFormat,this);
    }

    // Sorts the cursor's node list on one column, passing forwards and backwards in turn
    public void SortCursorLib(int column, boolean descending) throws ADOException {
        // This is a cocktail sort over the node list. Each pass narrows low and high by one: a
        // forward pass bubbles from low toward high, then a backward pass returns toward low. With
        // RecordCount 4, pass one compares positions 0-1, 1-2 and 2-3 forward and the same three
        // back; pass two compares 1-2 forward and back; then low 2 passes high 1 and the loop
        // ends.
        int high=(int)RecordCount;
        int low=-1;
        CursorLib.currentNode=CursorLib.firstNode.Next;
        int type=fields.fieldList[column].type;
        while (low<high) {
            low++;
            high--;
            // Bookmarks are 1-based, so position low is bookmark low+1.
            moveCursor_to_BookMark(Long.toString(low+1));
            OIDNODE node=CursorLib.currentNode;
            int pos;
            for (pos=low;pos<high;pos++) {
                Vector row=(Vector)node.Oid;
                Vector nextRow=(Vector)node.Next.Oid;
                switch (type) {
                // Integer types are compared through their text, so every cell in the column must
                // be non-null and parse as a long, or the sort throws.
                case 2:
                case 3:
                case 16:
                case 20: {
                    long value=Long.parseLong(row.elementAt(column).toString());
                    long nextValue=Long.parseLong(nextRow.elementAt(column).toString());
                    if (value>nextValue && !descending || value<nextValue && descending) node=exchangeOid(node);
                    break;
                }
                // The same rule holds for decimal types, parsed as double.
                case 4:
                case 5:
                case 6:
                case 131: {
                    double value=Double.valueOf(row.elementAt(column).toString());
                    double nextValue=Double.valueOf(nextRow.elementAt(column).toString());
                    if (value>nextValue && !descending || value<nextValue && descending) node=exchangeOid(node);
                    break;
                }
                // Text compares by the first differing character. Letters compare
                // case-insensitively; any other pair compares by char value. "b" against "B"
                // decides nothing and moves to the next character.
                case 129:
                case 200: {
                    String text=row.elementAt(column).toString();
                    String nextText=nextRow.elementAt(column).toString();
                    // Texts that are exactly equal are never exchanged, so their relative order is
                    // kept.
                    if (!text.equals(nextText)) {
                        int length;
                        if (text.length()<nextText.length()) length=text.length();
                        else length=nextText.length();
                        int k;
                        for (k=0;k<length;k++) {
                            char c1=text.charAt(k);
                            char c2=nextText.charAt(k);
                            if (Character.isLetter(c1) && Character.isLetter(c2)) {
                                // letters compare without case
                                if (Character.toUpperCase(c1)>Character.toUpperCase(c2) && !descending
                                        || Character.toUpperCase(c1)<Character.toUpperCase(c2) && descending) {
                                    node=exchangeOid(node);
                                    break;
                                }
                                if (Character.toUpperCase(c1)<Character.toUpperCase(c2) && !descending
                                        || Character.toUpperCase(c1)>Character.toUpperCase(c2) && descending) {
                                    break;
                                }
                            }
                            else {
                                if (c1>c2 && !descending || c1<c2 && descending) {
                                    node=exchangeOid(node);
                                    break;
                                }
                                if (c1<c2 && !descending || c1>c2 && descending) {
                                    break;
                                }
                            }
                        }
                        // equal prefix: the shorter text goes first
                        if (k==length && text.substring(0,length).equalsIgnoreCase(nextText.substring(0,length))
                                && (text.length()<nextText.length() && !descending || text.length()>nextText.length() && descending)) {
                            node=exchangeOid(node);
                        }
                    }
                    break;
                }
                // Columns of any other type leave the order unchanged, although the passes still
                // run.
                default:
                    break;
                }
                // exchangeOid returns the node to continue from, so the walk follows the returned
                // node rather than the one held before.
                node=node.Next;
            }
            moveCursor_to_BookMark(Long.toString(pos+1));
            // When the forward pass reaches the final position, the list's lastNode is relinked to
            // the node now at the end.
            if (pos==RecordCount-1L) CursorLib.lastNode.Prev=node;
            CursorLib.currentNode=node;
            OIDNODE prevNode=CursorLib.currentNode.Prev;
            int back=high;
            // The backward pass compares each node with its successor, from position high-1 down
            // to low.
            while (--back>=low) {
                Vector row=(Vector)prevNode.Oid;
                Vector nextRow=(Vector)prevNode.Next.Oid;
                switch (type) {
                case 2:
                case 3:
                case 16:
                case 20: {
                    long value=Long.parseLong(row.elementAt(column).toString());
                    long nextValue=Long.parseLong(nextRow.elementAt(column).toString());
                    if (value>nextValue && !descending || value<nextValue && descending) prevNode=exchangeOid(prevNode);
                    break;
                }
                case 4:
                case 5:
                case 6:
                case 131: {
                    double value=Double.valueOf(row.elementAt(column).toString());
                    double nextValue=Double.valueOf(nextRow.elementAt(column).toString());
                    if (value>nextValue && !descending || value<nextValue && descending) prevNode=exchangeOid(prevNode);
                    break;
                }
                case 129:
                case 200: {
                    String text=row.elementAt(column).toString();
                    String nextText=nextRow.elementAt(column).toString();
                    if (!text.equals(nextText)) {
                        int length;
                        if (text.length()<nextText.length()) length=text.length();
                        else length=nextText.length();
                        int k;
                        for (k=0;k<length;k++) {
                            char c1=text.charAt(k);
                            char c2=nextText.charAt(k);
                            if (Character.isLetter(c1) && Character.isLetter(c2)) {
                                if (Character.toUpperCase(c1)>Character.toUpperCase(c2) && !descending
                                        || Character.toUpperCase(c1)<Character.toUpperCase(c2) && descending) {
                                    prevNode=exchangeOid(prevNode);
                                    break;
                                }
                                if (Character.toUpperCase(c1)<Character.toUpperCase(c2) && !descending
                                        || Character.toUpperCase(c1)>Character.toUpperCase(c2) && descending) {
                                    break;
                                }
                            }
                            else {
                                if (c1>c2 && !descending || c1<c2 && descending) {
                                    prevNode=exchangeOid(prevNode);
                                    break;
                                }
                                if (c1<c2 && !descending || c1>c2 && descending) {
                                    break;
                                }
                            }
                        }
                        if (k==length && text.substring(0,length).equalsIgnoreCase(nextText.substring(0,length))
                                && (text.length()<nextText.length() && !descending || text.length()>nextText.length() && descending)) {
                            prevNode=exchangeOid(prevNode);
                        }
                    }
                    break;
                }
                default:
                    break;
                }
                prevNode=prevNode.Prev;
            }
            moveCursor_to_BookMark(Long.toString(back+2));
            // back is -1 only when the backward pass reaches position 0; the node reached then
            // becomes the list's firstNode.
            if (back==-1) CursorLib.firstNode=prevNode;
            CursorLib.currentNode=prevNode;
        }
        // The cursor always ends on the first record after sorting.
        moveCursor_to_BookMark(Long.toString(1L));
    }

    public void open() throws ADOException {
        
        String sSQL, oldsource=null;
        StringBuffer temp=new StringBuffer();
        // closed is cleared before the command type is handled; openProcedure sets it to true.
        closed=false;
        currentBookmark=-1;
        
        sSQL=source;
        switch ((int)cmdType) {
        case -1:
        case 1:
        case 8:
        case 16:
            
            // An empty source is passed to the converter as null, not as an empty string.
            if (source.equals("")) oldsource=null;
    		else {
    			source=normalizeSql(source);
    			oldsource=source;
    		}
    		sSQL=converter.Compatible(this,oldsource);
    		bindCount=HADO.HADOOracle.OraTools.countFromTables(sSQL,temp);
        	tableName=temp.toString().trim();
            break;
        // For this command type, source is taken as a table name and replaced by a select of all
        // its columns, so a reopen sees the built SELECT as its source.
        case 2: 
			bindCount=-10;
			tableName=source.trim();
			source="SELECT * FROM "+tableName;
			sSQL=source;
			break;

        // This command type never reaches the SQL path below and is run as a procedure with its
        // first result.
        case 4:
		      openProcedure(-1);  
		      return;

        }

        String sql,sqlu;
        boolean rs=true;
          
        sql=sSQL;
        currentSql=sql;
        sqlu=sql.toLowerCase();
        // closed was cleared above, so it is true here only if the converter call, which receives
        // this recordset, set it. The statement is then run as a procedure.
        if ( closed==true) {
        	openProcedure(-1);
        	return;
        }
    	try {
            // The test needs "select" followed by a space anywhere in the lowercased text. Any
            // other statement is executed once with an empty field set and both bof and eof true.
            if ( sqlu.indexOf("select ") == -1  ) 
            // is not "SELECT " statement 
            {
                statement=connection.connection.createStatement();    // now, we're going to use Statement, because do not return ResultSet
                rs=statement.execute(currentSql);
                fields=new OraFields();
                openState=1; // signal that it's executed
                bof=true;
                eof=true;
                return;
            }
    } 
    catch (SQLException e) {throwSqlError(e);}

        
        // The order matters: the sort is applied first, then the filter is built from the sorted
        // SQL, then the row limit is added. The limit is skipped when maxRecords2 is 0 or
        // cursorType is 2.
        if (!sort.equals("")) currentSql=buildOrderBySql();
        if (!filter.equals("")) currentSql=buildFilteredSql();
        if (maxRecords2>0 && cursorType!=2L) {
            currentSql=addRowLimit(currentSql);
        }
        // Once executed is true, a later open does not run the SQL again and builds the cursor
        // from the resultSet it already holds.
        if (executed==false) {
	    	try {
	    		if (command!=null) {
	    			command.Num_Quest=ADOTools.getNum_Quest(currentSql);
		    		// With a count of zero the SQL runs as a plain Statement; otherwise the
		    		// command's parameters are bound to a PreparedStatement.
		    		if (command.Num_Quest==0) {
		    			statement=connection.connection.createStatement();
		                rs=statement.execute(currentSql);
		    		}
		    		else {
		                command.Parameters=command.getParameters();
		                ps=connection.connection.prepareStatement(currentSql);
		                BindParams(ps);
		                rs=ps.execute();
					}
				}
	    		else {
	                statement=connection.connection.createStatement();
	                rs=statement.execute(currentSql);
	    		}
	    		executed=true;
	            // A statement that returns no ResultSet leaves an empty field set, and openState
	            // stays as it was.
	            if (rs==false) {
			         fields=new OraFields();  // empty set
			         return;
	            }
	            if (statement!=null) resultSet=statement.getResultSet();  // set the result line
	            else resultSet=ps.getResultSet();
	            buildFieldsFromMetaData(resultSet.getMetaData());          
	        }
	    	catch (SQLException e) {throwSqlError(e);} 
	    }
        CursorLib=openCursor(currentSql,resultSet);
        if (CursorLib==null) throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");

        updatePaging();

        openState=1;

    } 

	public void openProcedure(int i) throws ADOException {
        String sql=null, callableSql=null;
        int out_cursor=-1;
        ResultSet rs=null;
        // closed set to true marks this recordset as opened through a procedure call.
        closed=true;  // this flag indicates that a stored procedure has been called
          HParameters params=(HParameters)command.getParameters();
         
          sql=source;
          
          int se1=source.indexOf('{');
          int se2=source.indexOf('}');
        // A source that already holds both braces is used unchanged as the call text.
        if ((se1!=-1)&&(se2!=-1)) sql=source;
        else {
              if (command!=null && params!=null) {  // if there are parameters
                    int nSize=params.vParm.size();
                    
                    for (int j=0;j<nSize;j++) {
                        HParameter p=(HParameter)params.vParm.elementAt(j);
                        // A parameter with Direction 4 starts the text as "{call " plus source. If
                        // several match, the last one's index is kept.
                        if (p.Direction==4) {  // there's a return value parameter
                            sql="{call "+source;
                            out_cursor=j;
                           }
                      }
                  // With no Direction 4 parameter and no parentheses, one placeholder is built per
                  // parameter: source p with two parameters gives "{call p(?,?)}".
                  if ((out_cursor==-1)&&(source.indexOf("(")==-1)) {    // do we have brackets??
                       sql="{call "+source;

                       if (nSize>=1) sql+="(";

                       for (int j=0;j<nSize;j++) {
                           HParameter p=(HParameter)params.vParm.elementAt(j);
                          sql+="?";
                          if (j!=nSize-1) sql+=",";
                         }
                       if (nSize>=1) sql+=")";

                       }
                    else {
                          if (source.indexOf("(")==-1) {
                              if (nSize>=1) sql+="(";

                               // The Direction 4 parameter gets no placeholder: three parameters
                               // with that one at index 0 give "{call p(?,?)}".
                               for (int j=0;j<nSize;j++) {
                                    if (j!=out_cursor) {
                                        HParameter p=(HParameter)params.vParm.elementAt(j);
                                        sql+="?";
                                        if (j!=nSize-1) sql+=",";
                                    }
                               }
                               if (nSize>=1) sql+=")";
                           }
                          else sql="{call "+source;
                     }
                sql+="}";
                }
                 else {
                // With no parameters the call text is "{ call " plus source plus "}".
                sql="{ call "+source+"}";
                 }
           }
         callableSql=sql;
         if (ADOTools.procname(callableSql)==null) throw new ADOException(3001,
                 "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
         
         int sz=(int)params.Count;
     try {
         
       if (callableStatement!=null) {
         callableStatement.close();
         }
       if (sz!=0) {
       callableStatement=connection.connection.prepareCall(callableSql);
                int nSize=params.vParm.size();
        int j2=-1;
        int value=nSize;
        for (int j1=0;j1<value;j1++) {
                HParameter p1=(HParameter)params.vParm.elementAt(j1);
                j2++;
                // Output parameters are registered at their 1-based position in the parameter
                // list. Every parameter counts toward the position, whatever its direction.
                if ((p1.Direction==2)||(p1.Direction==3)||(p1.Direction==4))
                    callableStatement.registerOutParameter(j2+1,ADOTools.convertADOTypeToJDBC(p1.Type));
               }
        boolean rsSucces=false;
        
        int j1=0,j;
        BindParamsCall(callableStatement);                
        rsSucces=callableStatement.execute();
        if (rsSucces==false) { // no result set: read the output parameters
          value=(int) params.Count;
                for (j=0;j<value;j++) {
                  j1=j;
                   HParameter p1=(HParameter)params.vParm.elementAt(j); 
                   if (p1.Direction==2 ||p1.Direction==3 ||p1.Direction==4) {
                          Object oJ=callableStatement.getObject(j1+1);
                          // A null output value leaves the parameter's Value unchanged.
                          if (oJ!=null) p1.Value=oJ.toString();
                          }
                   } 
          }
        if (rsSucces==true) {   // return cursor 
           if (i==-1) { // get the first block
            rs=callableStatement.getResultSet();
            ResultSetMetaData rsm=rs.getMetaData();
            while (rs.next()); // read the whole block before the output parameters
            int value1=(int) params.Count;
           for (j=0;j<value1;j++) {
                HParameter p1=(HParameter)params.vParm.elementAt(j); 
                if (p1.Direction==2 ||p1.Direction==4 ||p1.Direction==3) {
                        p1.Value=callableStatement.getString(j+1);
                        }
                }
            buildFieldsFromMetaData(rsm);  // set the fields from this block
             // cursorKind counts the result sets after the first. It is incremented here and never
             // reset.
             while (callableStatement.getMoreResults()) { // count the remaining ResultSets
                cursorKind++;
             }
           }
           else {   // get the result set number i
               // i counts result sets after the first, so i 1 means the second. If i is larger
               // than the number available, rs is still null when its metadata is read.
               int crs=0;
               while (callableStatement.getMoreResults()) {
                 
                crs++;
                if (crs==i) {
                        rs=callableStatement.getResultSet();
                        break;
                   }
               
               }
              
            ResultSetMetaData rsm=rs.getMetaData();
            while (rs.next()); // read the whole block before the output parameters
            int sz2=(int) params.Count;
           for (j=0;j<sz2;j++) {
                HParameter p1=(HParameter)params.vParm.elementAt(j); 
                if (p1.Direction==2 ||p1.Direction==4 ||p1.Direction==3)   {
                         p1.Value=callableStatement.getString(j+1);
                        }
            }
            buildFieldsFromMetaData(rsm);  // we are going to set the fields for this ResultSet
               
              }
         rs.close();
         rs=null;
         }
      else {
            // This loop stops at the first ResultSet it can take, or when there is neither an
            // update count nor a further result.
            for (;;) {
                  if (callableStatement.getUpdateCount()==-1 && !callableStatement.getMoreResults()) break;
                  if (callableStatement.getUpdateCount()!=-1) {
                        rs=(ResultSet) callableStatement.getResultSet();
                        break;
                        }
                        else if (callableStatement.getMoreResults()) {
                         rs=(ResultSet) callableStatement.getResultSet();
                          break;
                        }
                 }
            if (rs==null) {  // no result set found, we are quitting
               eof=true; bof=true;
                openState=1; // execute was done
               fields=new OraFields();
               return;
               }
            ResultSetMetaData rsm2=rs.getMetaData();
            buildFieldsFromMetaData(rsm2);  // set the fields from this ResultSet
            rs.close();
            rs=null;
        }
        }
      else {  // there are no parameters
           
           callableStatement=connection.connection.prepareCall(callableSql);
           boolean rsSucces=callableStatement.execute();
           if (rsSucces==false) {  // we're quitting
                 eof=true; bof=true;
                openState=1; // execute was done
               fields=new OraFields();
               return;
           }
            if (i==-1) {  // take the first result
                rs=(ResultSet) callableStatement.getResultSet();
                ResultSetMetaData rsm2=rs.getMetaData();
                buildFieldsFromMetaData(rsm2);  // set the fields for the ResultSet
                while (callableStatement.getMoreResults()) cursorKind++;
                
                }
            else {  // take the result set number i
            int crs=0;
            while (callableStatement.getMoreResults()) {
                crs++;
                if (crs==i) {
                        rs=(ResultSet) callableStatement.getResultSet(); 
                        break;
                }
               
            }       
            ResultSetMetaData rsm2=rs.getMetaData();
            buildFieldsFromMetaData(rsm2);  // set the fields for this Resultset
            }
             if (rs==null) {
               eof=true; bof=true;
                openState=1;  // it has been done execute
               fields=new OraFields();
               return;
             }
         rs.close();
         rs=null; // because we have already taken those fields 
       }
        // The cursor is opened again from the call text and the same result index i.
        CursorLib=openCallCursor(callableSql,i);
        if (CursorLib==null) throw new ADOException(3219,
                "The operation requested by the application is not allowed in this context.");
        updatePaging();

        openState=1;
     }  
    catch (SQLException e) {throwSqlError(e);} 
    } 

	public boolean Supports(long CursorOption) throws ADOException {

        boolean f=false;

        if (openState==0L) return false; // to be open

        switch ((int)CursorOption) {
        // These three options are supported only for cursor types 1 and 3.
        case 256:
        case 8192:
        case 131072:
        	switch ((int)cursorType) {
        		case 1:
        		case 3: f=true; return f;
        		default: return f;
        	}
        case 512:
            // Every cursor type except 0 supports this option.
            if (cursorType!=0L) f=true;
            break;
        case 65536:
        case 16779264:
        case 16809984:
            if (lockType!=1L) f=true; // not read-only
            break;
        case 1677824:
            // This option also needs a connection whose Mode is not 1.
            if (connection!=null && connection.Mode!=1L && lockType!=1L) f=true;
            break;
        default:
            break;
        }

        return f;
   } 

	public void Update() throws ADOException {
    
        checkOpen();
        // A recordset with lockType 1 cannot update and fails with error 3251.
        if (lockType==1L) throw new ADOException(3251,"The operation requested by the application is not supported by the provider.");
        // editMode 2 may update even at EOF or BOF; any other mode needs a current record.
        if (editMode!=2L &&(eof||bof)) {
            throw new ADOException(3021,
                    "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
        }

        if (lockType==4L) { // batch mode: keep the edit mode and save the values
        	// maxRecords is reused here to hold the edit mode before editMode is reset.
        	maxRecords=editMode; 
        	saveValue(); 
        	editMode=0; 
        	return;
        }
        // With editMode 0 there is nothing to save, and the call only confirms the state.
        if (editMode!=0) saveRecord(); 
        editMode=0; 
    }
}
