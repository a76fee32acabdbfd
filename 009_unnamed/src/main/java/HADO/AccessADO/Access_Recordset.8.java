package HADO.AccessADO;

import MiriRix.ADOCommand;
import MiriRix.ADOConnection;
import MiriRix.ADOException;
import MiriRix.ADORecordset;

import HADO.ADOTools;
import HADO.HCommand;
import HADO.HConnection;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;
import unnamed.ItemQueue;

/**
 * A recordset over JDBC statements. Field values are kept as strings, and rows live as OIDNODEs in
 * a doubly linked list held by CursorLib between BOF and EOF sentinels.
 */
public class Access_Recordset implements ADORecordset {
    public long bookmark = -1L;
    public long absolutePosition = -1L;
    public boolean eof2 = false;
    public boolean bof2 = false;
    public long cursorPosition = 0L;
    public long cacheSize = 1L;
    public long cursorLocation = 2L;
    public long cursorType = 0L;
    public long lockType = 1L;
    public long editMode = 0L;
    public long State = 0L;
    public int maxRecords = 0;
    public long pageCount = -1L;
    /**
     * Rows per page. It is the divisor for pageCount and for getAbsolutePage.
     */
    public long pageSize = 10L;
    public long cmdType = -1L;
    public CallableStatement callableStatement = null;
    public PreparedStatement preparedStatement = null;
    public Statement statement = null;
    public int[] columnTypes = null;
    public ResultSet resultSet = null;
    public HConnection connection = null;
    public HCommand command = null;
    public Vector fieldDataList = null;
    public boolean allColumnsInFields = true;
    public String bookmarkKey = null;
    public CURSORLIB CursorLib = null;
    public boolean updatable = true;
    public long RecordCount = 0L;
    public Access_Fields fields = null;

    /**
     * Binds field values to placeholders, starting at index 1+param2. A null field gets no
     * placeholder: param2 drops by one so later fields move down. With param2=0 and field 0 null,
     * field 1 binds at index 1.
     */
    public void bindFields(PreparedStatement param1, int param2) throws ADOException
    {
        String value=null;
        int len=fields.Count;
        for(int i=0;i<len;i++)
        {
            int type=fields.Field[i].type;
            value=(String)fields.Field[i].value;
            if(value==null)
            {
                // Skips the field without binding, keeping placeholder indexes contiguous.
                param2--;
                continue;
            }
            try{
                // switch on the ADO data type code of the field
                switch(type)
                {
                    case 2:
                        if(value==null || value.equals(""))
                        {
                            // An empty string binds SQL NULL rather than failing the numeric
                            // parse.
                            param1.setNull(i+1+param2,-6);
                            break;
                        }
                        // The value is rounded half up, so "2.5" binds 3 and "-2.5" binds -2.
                        param1.setShort(i+1+param2,(short)Math.round(Double.valueOf(value).floatValue()));
                        break;
                    case 3:
                        if(value==null || value.equals(""))
                        {
                            param1.setNull(i+1+param2,5);
                            break;
                        }
                        param1.setInt(i+1+param2,Math.round(Double.valueOf(value).floatValue()));
                        break;
                    case 4:
                    case 5:
                    case 6:
                        if(value==null || value.equals(""))
                        {
                            param1.setNull(i+1+param2,8);
                            break;
                        }
                        param1.setDouble(i+1+param2,Double.valueOf(value));
                        break;
                    case 8:
                    case 129:
                    case 200:
                        if(value==null)
                        {
                            if(type==129)
                            {
                                param1.setNull(i+1+param2,1);
                                break;
                            }
                            param1.setNull(i+1+param2,12);
                            break;
                        }
                        param1.setString(i+1+param2,value);
                        break;
                    case 11:
                        if(value==null || value.equals(""))
                            throw new ADOException(17887);

                        int temp=-1;
                        // Only "0" (spaces ignored) binds false as 0; any other text binds -1. An
                        // empty value throws 17887.
                        if(value.trim().equals("0"))
                        {
                            temp=0;
                        }
                        param1.setShort(i+1+param2,(short) temp);
                        break;
                    case 16:
                    {
                        if(value==null || value.equals(""))
                        {
                            param1.setNull(i+1+param2,-6);
                            break;
                        }
                        double d=Double.valueOf(ADOTools.check_data(value));
                        // Accepts -1.0 to 255.5 and then truncates toward zero, so "255.4" binds
                        // 255, "-0.9" binds 0 and "256" throws 3421.
                        if(d > 255.5 || d < -1.0)
                            throw new ADOException(3421, "Data type conversion error.");
                        param1.setShort(i+1+param2,(short)(int)d);
                    }
                    break;
                    case 20:
                        if(value==null || value.equals(""))
                        {
                            param1.setNull(i+1+param2,-5);
                            break;
                        }
                        param1.setLong(i+1+param2,Math.round(Double.valueOf(value).doubleValue()));
                        break;
                    case 128:
                    case 201:
                    case 204:
                    case 205:
                        if(value==null || value.equals(""))
                        {
                            param1.setNull(i+1+param2,-2);
                            break;
                        }
                        param1.setString(i+1+param2,value);
                        break;
                    case 131:
                        if(value==null || value.equals(""))
                        {
                            param1.setNull(i+1+param2,2);
                            break;
                        }
                        // Parsing the text straight into BigDecimal keeps every digit, with no
                        // detour through double.
                        param1.setBigDecimal(i+1+param2,new BigDecimal(value));
                        break;
                    case 135:
                        if(value==null || value.equals(""))
                        {
                            param1.setNull(i+1+param2,1);
                            break;
                        }
                        // A value with no '-' is taken as a bare time and put on day 1899-12-30,
                        // the zero day of VB dates.
                        if (value.indexOf("-")==-1)
                        {
                            value = ADOTools.ConverVBTimetoJava(value);
                            value= "1899-12-30 "+value;
                        }
                        param1.setObject(i+1+param2, value);
                        break;
                    // Other type codes bind nothing, but the index still advances with i.
                    default:
                        break;
                }
            }catch(SQLException e){throwSqlError(e);}
        }
    }

    /**
     * Binds the values held by the cursor's current row node.
     */
    public void bindCursorParams(PreparedStatement ps, int param, boolean useCurrentRow) throws ADOException
    {
        bindCursorValues(ps,param,useCurrentRow,CursorLib.CurrentOidNode.Oid);
    }

    /**
     * Binds one cursor row to placeholders from 1+paramI. Unlike bindFields, every column keeps
     * its slot at i+1+paramI, null or not.
     */
    public void bindCursorValues(PreparedStatement param1, int paramI, boolean param3,
            Object param4) throws ADOException
    {
        String value2=null;
        int len=columnTypes.length,index=1,correctIndex=0;
        Vector selectRow=null;
        // For cursor type 2 the values come from fdSet entries, so param4 is only read for the
        // other cursor types.
        if(cursorType!=2L)
            selectRow=(Vector)param4;
        for(int i=0;i<len;i++)
        {
            int type2=columnTypes[i];
            if(cursorType==3L)
            {
                if(!allColumnsInFields)
                {
                    String columnName=(String) CursorLib.vColname.elementAt(i);
                    correctIndex=Tools.findFieldIndexInFields(fields,columnName);
                    if(correctIndex==-1)
                    {
                        // Columns not among the fields sit after the field values in the row
                        // vector. With fields.Count=4, the first such column is read at 4 and the
                        // next at 5.
                        value2=(String)selectRow.elementAt(fields.Count-1+index);
                        index++;
                    } else{
                        value2=(String)selectRow.elementAt(correctIndex);
                    }
                }else{
                    String columnName=(String) CursorLib.vColname.elementAt(i);
                    correctIndex=Tools.findFieldIndexInFields(fields,columnName);
                    value2=(String)selectRow.elementAt(correctIndex);
                }
            } else if(cursorType==2L)
            {
                if(!allColumnsInFields)
                {
                    if(param3)
                    {
                        // When the current row is used, fieldDataList is replaced by it and stays
                        // that way for later calls.
                        fieldDataList=(Vector) CursorLib.CurrentOidNode.Oid;
                        fdSet temp2=(fdSet) fieldDataList.elementAt(i);
                        value2=temp2.Val!=null?temp2.Val.toString():null;
                        // For cursor type 2 the bound type comes from the stored value, not from
                        // columnTypes.
                        type2 = temp2.Type;
                    }else
                    {
                        fdSet temp2=(fdSet) fieldDataList.elementAt(i);
                        value2=temp2.Val!=null?temp2.Val.toString():null;
                        type2 = temp2.Type;
                    }
                }else if(param3)
                {
                    fdSet temp2=(fdSet) ((Vector) CursorLib.CurrentOidNode.Oid).elementAt(i);
                    value2=temp2.Val!=null?temp2.Val.toString():null;
                    type2 = temp2.Type;
                }
                else
                {
                    String columnName=(String) CursorLib.vColname.elementAt(i);
                    correctIndex=Tools.findFieldIndexInFields(fields,columnName);
                    // A column with no matching field ends the binding, leaving this and later
                    // placeholders untouched.
                    if(correctIndex==-1)
                        return;
                    value2=fields.Field[correctIndex].value!=null
                            ?fields.Field[correctIndex].value.toString():null;
                    type2 = fields.Field[correctIndex].type;
                }
            }else
                value2=selectRow.elementAt(i)!=null
                        ?selectRow.elementAt(i).toString():null;
            try{
                // switch on the ADO data type code of the column
                switch(type2)
                {
                case 2:
                    if(value2==null || value2.equals(""))
                    {
                        param1.setNull(i+1+paramI,-6);
                        break;
                    }
                    // check_data runs on the text before every numeric parse in this method.
                    value2=ADOTools.check_data(value2);
                    param1.setShort(i+1+paramI,(short)Math.round(Double.valueOf(value2).floatValue()));
                    break;
                case 3:
                    if(value2==null || value2.equals(""))
                    {
                        param1.setNull(i+1+paramI,5);
                        break;
                    }
                    value2=ADOTools.check_data(value2);
                    param1.setInt(i+1+paramI,Math.round(Double.valueOf(value2).floatValue()));
                    break;
                case 4:
                case 5:
                case 6:
                    if(value2==null || value2.equals(""))
                    {
                        param1.setNull(i+1+paramI,8);
                        break;
                    }
                    value2=ADOTools.check_data(value2);
                    param1.setDouble(i+1+paramI,Double.valueOf(value2));
                    break;
                case 8:
                case 129:
                case 200:
                    if(value2==null)
                    {
                        if(columnTypes[i]==129)
                            param1.setNull(i+1+paramI,1);
                        else
                            param1.setNull(i+1+paramI,12);
                        break;
                    }
                    param1.setString(i+1+paramI,value2);
                    break;
                case 11:
                    int temp=0;
                    // Any nonzero number binds -1 and zero binds 0. The value must parse as a
                    // number.
                    if(Double.valueOf(value2).doubleValue()!=0.0)
                        temp=-1;
                    param1.setShort(i+1+paramI,(short)temp);
                    break;
                case 16:
                {
                    if(value2==null || value2.equals(""))
                    {
                        param1.setNull(i+1+paramI,-6);
                        break;
                    }
                    value2=ADOTools.check_data(value2);
                    double d=Double.valueOf(value2);
                    if(d > 255.5 || d < -1.0)
                        throw new ADOException(3421, "Data type conversion error.");
                    param1.setShort(i+1+paramI,(short)(int)d);
                }
                break;
                case 20:
                    if(value2==null || value2.equals(""))
                    {
                        param1.setNull(i+1+paramI,-5);
                        break;
                    }
                    value2=ADOTools.check_data(value2);
                    param1.setLong(i+1+paramI,Math.round(Double.valueOf(value2).doubleValue()));
                    break;
                case 128:
                case 201:
                case 204:
                case 205:
                    if(value2==null || value2.equals(""))
                    {
                        param1.setNull(i+1+paramI,-2);
                        break;
                    }
                    param1.setString(i+1+paramI,value2);
                    break;
                case 131:
                    if(value2==null || value2.equals(""))
                    {
                        param1.setNull(i+1+paramI,2);
                        break;
                    }
                    value2=ADOTools.check_data(value2);
                    param1.setBigDecimal(i+1+paramI,new BigDecimal(value2));
                    break;
                case 135:
                    if(value2==null || value2.equals(""))
                    {
                        param1.setNull(i+1+paramI,1);
                        break;
                    }
                    if (value2.indexOf("-")==-1)
                    {
                        value2 = ADOTools.ConverVBTimetoJava(value2);
                        value2= "1899-12-30 "+value2;
                    }
                    param1.setObject(i+1+paramI, value2);
                    break;
                default:
                    break;
                }
            }catch(SQLException e){throwSqlError(e);}
        }
    }
    
	/**
	 * Links a node into the CursorLib list between the BOF and EOF sentinel nodes. The node's own
	 * Prev/Next choose the spot: neither set makes it the only node, both set puts it right after
	 * Prev, only Prev set appends it at the tail, and only Next set puts it at the head.
	 */
	private void insertOidNode(OIDNODE oidnode)
    {
    	if(oidnode.Prev == null && oidnode.Next == null)
    	{
    		CursorLib.BOFOidNode.Next = oidnode;
    		CursorLib.EOFOidNode.Prev = oidnode;
    	} else
    	if(oidnode.Prev != null && oidnode.Next != null)
    	{
    		// The passed Next is replaced, so only Prev decides where the node goes.
    		oidnode.Next = oidnode.Prev.Next;
    		oidnode.Prev.Next.Prev = oidnode;
    		oidnode.Prev.Next = oidnode;
    	} else
    	if(oidnode.Prev != null && oidnode.Next == null)
    	{
    		if(oidnode.Prev == null && oidnode.Next != null)
    			return;
    		if(CursorLib.EOFOidNode.Prev == null)
    		{
    			CursorLib.BOFOidNode.Next = oidnode;
    			CursorLib.EOFOidNode.Prev = oidnode;
    		} else
    		{
    			// The node's Prev is overwritten with the current tail, so the Prev it came with
    			// only selects this branch.
    			CursorLib.EOFOidNode.Prev.Next = oidnode;
    			oidnode.Prev = CursorLib.EOFOidNode.Prev;
    			CursorLib.EOFOidNode.Prev = oidnode;
    		}
    	} else
    	if(CursorLib.BOFOidNode.Next == null)
    	{
    		CursorLib.BOFOidNode.Next = oidnode;
    		CursorLib.EOFOidNode.Prev = oidnode;
    	} else
    	{
    		oidnode.Next = CursorLib.BOFOidNode.Next;
    		CursorLib.BOFOidNode.Next = oidnode;
    		oidnode.Next.Prev = oidnode;
    	}
    	// The list now holds at least one row, so neither end flag can stay set.
    	eof2 = false;
    	bof2 = false;
    }
    
    /**
     * Page count rounds up and is never below 1. With pageSize 10, 25 records give 3 pages, 20
     * give 2 and 0 give 1.
     */
    private void updatePageState() throws ADOException
    {
        
        if(RecordCount % pageSize > 0)
            pageCount=RecordCount / pageSize + 1;
        else
            pageCount=RecordCount / pageSize;
        
        if(pageCount==0) pageCount=1;
        
        int od=-1;
        if(cursorType==2L)
            od=seekRow(12);
        else
            od=move(12, null);
        // A result of 100 or -1 means no row was reached, so BOF and EOF are both set.
        if (od==100 || od==-1)
        {
            eof2 = true;
            bof2 = true;
        }
        else
        {
            eof2=false;
            bof2=false;
        }
        // Lock type 1 makes the recordset not updatable.
        if(lockType==1L) updatable=false;
    }
    
    /**
     * A closed recordset (State 0) returns at once, so a second call does nothing. Close errors
     * are ignored and State is set to 0 regardless.
     */
    public void destroy()
    {
        if(State==0L)return;
        connection.rsCount--;
        try{
            if(connection!=null && connection.State!=0L)
            {
                // The connection is closed here only when pooling is on.
                if(HConnection.IsPooling)
                {
                    HConnection.close2(connection);
                }
            }
            CursorLib=null;
            fields=null;
            closeResultSets(null);
            bookmarkKey=null;
        }catch(SQLException ex)
        {}
        State=0L;
    }
    
    /**
     * Builds fresh copies of the node and its successor and links them in swapped order. With A X
     * Y B and X passed in, the list becomes A Y' X' B and Y' is returned. X must have a Prev and a
     * Next, and X.Next.Prev must point back at X.
     */
    public OIDNODE exchangeOid(OIDNODE oidnode)
    {
        OIDNODE oidnode2 = new OIDNODE(oidnode.Oid);
        oidnode2.Prev = oidnode.Next;
        oidnode2.Next = oidnode.Next.Next;
        OIDNODE oidnode3 = new OIDNODE(oidnode.Next.Oid);
        oidnode3.Prev = oidnode2.Prev.Prev.Prev;
        oidnode3.Prev.Next = oidnode3;
        oidnode3.Next = oidnode2;
        oidnode3.Next.Prev = oidnode3;
        if(oidnode3.Next.Next != null) oidnode3.Next.Next.Prev = oidnode3.Next;
        return oidnode3;
    }
    
    /**
     * Reloads the current row into fields and always returns 0.
     */
    public int loadRowByQuery(String sql) throws ADOException
    {
        int latestRowIndex=0;
        int fiedCount=fields.Count;
        // Keyed cursors other than type 3 fetch the row again by key. Otherwise values come from
        // the row cached in the current node.
        if (cursorType!=3L && CursorLib.Is_Key_cursorlib)
        {
            try{
                preparedStatement=connection.connection.prepareStatement(sql);
                bindCursorParams(preparedStatement,0,false);
                resultSet=preparedStatement.executeQuery();
                Tools.prepareRead(this);
                if(resultSet.next())
                {
                    for(int i = 0; i < fiedCount; i++)
                        if(fields.Field[i].type == 201 || fields.Field[i].type == 205 ||
                                fields.Field[i].type == 204 || fields.Field[i].type == 128)
                        {
                            // Types 201, 205, 204 and 128 are not read as strings here. Their data
                            // is reset instead.
                            fields.Field[i].resetLongData();
                        }
                        else
                        {
                            fields.Field[i].originalValue=resultSet.getString(i+1);
                            fields.Field[i].value=fields.Field[i].originalValue;
                            fields.Field[i].valueLoaded=true;
                        }
                    resultSet.close();
                    resultSet=null;
                    preparedStatement.close();
                    return latestRowIndex;
                }
                // If no row matches, fields keep their previous values.
                resultSet.close();
                resultSet=null;
                preparedStatement.close();
                return latestRowIndex;
                
            }catch(SQLException e)
            {
                try{
                    if(preparedStatement!=null)
                        preparedStatement.close();
                    if(resultSet!=null)
                        resultSet.close();
                }catch(SQLException e2){}
                // Statements are closed first, then the SQL error code and message are passed on
                // unchanged.
                throw new ADOException(e.getErrorCode(), e.getMessage());
            }
        }
        String value2=null;
        Object tempObj=null;
        Vector rsOidList=(Vector) CursorLib.CurrentOidNode.Oid;
        for(int i = 0; i < fiedCount; i++)
        {
            tempObj=rsOidList.elementAt(i);
            if(fields.Field[i].type == 201 || fields.Field[i].type == 204 ||
                    fields.Field[i].type == 205 || fields.Field[i].type == 128)
            {
                fields.Field[i].longDataCache=null;
                if(tempObj!=null)
                {
                    // Long data is taken from the cached ItemQueue, and readOffset 0 makes the
                    // next read start at its beginning.
                    ItemQueue iq = (ItemQueue)tempObj;
                    fields.Field[i].items = iq.items;
                    fields.Field[i].timestamp = iq.timestamp;
                }else
                {
                    fields.Field[i].originalValue=null;
                }
                fields.Field[i].readOffset=0;
            }
            else
            {
                value2=null;
                if(tempObj!=null)
                {
                    value2= tempObj.toString();
                    fields.Field[i].originalValue=value2;
                }else if(tempObj==null && fields.Field[i].autoIncrement)
                {
                    // an empty auto-increment value follows on from the previous row
                    Vector prevOidList=(Vector) CursorLib.CurrentOidNode.Prev.Oid;
                    tempObj=prevOidList.elementAt(i);
                    // The result is formatted as a double, so a previous "41" gives "42.0".
                    fields.Field[i].originalValue=String.valueOf(Double.valueOf(tempObj.toString()).doubleValue()+1.0);
                }else
                {
                    fields.Field[i].originalValue=null;
                }
                // The value starts equal to the original, so the field loads as unchanged.
                fields.Field[i].value=fields.Field[i].originalValue;
                fields.Field[i].valueLoaded=true;
            }
        }
        return 0;
    }

    /**
     * Closes the given result set, then this recordset's own result set and statements, nulling
     * each so a repeat call skips it. A failing close stops the rest and is rethrown.
     */
    public void closeResultSets(ResultSet rs) throws SQLException
    {
        try{
            if(rs!=null)
            {
                rs.close();
                rs=null;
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
        }catch(SQLException ex){throw ex;}
    }

    public long getAbsolutePage() throws ADOException
    {
        checkOpen();
        // Cursor types 0 and 2 have no page, and neither does an empty recordset.
        if(cursorType==0L || cursorType==2L)
            return -1L;
        // EOF is tested before BOF, so when both are set the result is -3.
        if(eof2)
            return -3L;
        if(bof2)
            return -2L;
        if(RecordCount==0)
            return -1L;
        long pagenum=0,absp=findOidPosition(CursorLib.CurrentOidNode);
        // Page is the position divided by pageSize, rounded up. With pageSize 10, position 10 is
        // page 1 and 11 is page 2.
        if(absp % pageSize==0)
            pagenum=absp / pageSize;
        else
            pagenum=absp / pageSize + 1;
        // Position 0 still counts as page 1.
        if(pagenum==0)
            return 1;
        return pagenum;
    }

    public long getAbsolutePosition() throws ADOException
    {
        checkOpen();
        // When both flags are set, EOF's -3 wins.
        if(eof2)
            return -3L;
        if(bof2)
            return -2L;
        // Cursor type 2 reports the cursor's rowid. Other types report the stored
        // absolutePosition.
        if(cursorType==2L)
            return CursorLib.rowid;
        else
            return absolutePosition;
    }

    public ADOCommand getActiveCommand() throws ADOException
    {
        return command;
    }

    public ADOConnection getActiveConnection() throws ADOException
    {
        // A missing or closed connection throws 3709 instead of being returned.
        if(connection==null || connection.State==0L)
            throw new ADOException(3709,
                    "The application requested an operation on an object with a reference to a closed or invalid Connection object.");
        return connection;
    }
    public final String getAlias()
    {
        return ("iASP_ADOAccess 1.000");
    }
    public boolean getBof() throws ADOException
    {
        checkOpen();
        return bof2;
    }
    public long getBookmark() throws ADOException
    {
        checkOpen();
        // Needs a current record, so this throws 3021 at either end.
        if(bof2 || eof2)
            throw new ADOException(3021,
                    "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
        // The bookmark is the rowid for cursor type 2, otherwise the node's position in the row
        // list.
        if(cursorType==2L)
            return CursorLib.rowid;
        return findOidPosition(CursorLib.CurrentOidNode);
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
    public long getEditMode() throws ADOException
    {
        checkOpen();
        return editMode;
    }
    public boolean getEof() throws ADOException
    {
        checkOpen();
        return eof2;
    }
}
