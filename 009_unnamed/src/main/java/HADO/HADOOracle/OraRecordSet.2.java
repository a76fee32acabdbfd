package HADO.HADOOracle;

import MiriRix.ADOException;
import MiriRix.ADORecordset;
import HADO.ADOTools;
import HADO.HCommand;
import HADO.HConnection;
import HADO.HParameter;
import HADO.HParameters;
import java.io.ByteArrayInputStream;
import java.sql.CallableStatement;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Vector;

import unnamed.ParamBinding;

/**
 * Recordset over an Oracle connection; when the statement allows it, the rows are tracked as a
 * linked list of row ids inside CursorLib.
 */
public class OraRecordSet implements ADORecordset
{

    public Vector rowVector = null;
    public Vector bookmarkVector = null;
    public boolean updatable = false;
    public long position = 0L;
    public boolean atEnd = false;
    public long absolutePage = -1L;
    public long bookmark2 = -1L;
    public HConnection connection = null;
    public boolean eof = false;
    public boolean bof = false;
    public long cursorLocation = 2L;
    public long cursorType = 0L;
    public long lockType = 1L;
    public long editMode = 0L;
    public String filter = "";
    public String source = "";
    public long openState = 0L;
    public long absolutePageCount = 0L;
    public long marshalOptions = 0L;
    public int maxRecords2 = 0;
    public long pageSize = 10L;
    public boolean ownsConnection = false;
    public long cmdType = -1L;
    public OraFields fields = null;
    public String tableName = null;
    public PreparedStatement preparedStatement = null;
    public Statement statement = null;
    public int bindCount;
    public HCommand command = null;
    public int cursorId = -1;
    public boolean eofReached = false;
    public boolean bofReached = false;
    public String bookmark = null;
    public int cursorKind;
    public int lockKind;
    public boolean executed = false;
    public CURSORLIB CursorLib = null;
    public long RecordCount = 0L;

    /**
     * Binds the command's input parameters onto a callable statement. Each value is read through
     * toString. Its ADO type goes through the JDBC mapping and back, so only the normalised codes
     * below are matched, and a type with no case is left unbound. setNull takes java.sql.Types
     * codes, such as -2 BINARY, 1 CHAR, 91 DATE and 93 TIMESTAMP.
     */
    public void BindParamsCall(CallableStatement callablestatement)
        throws ADOException
    {
        int i = 0;
        int j = 0;
        int k = 0;
        String s = "";
        HParameters hparameters = (HParameters)command.getParameters();
        int l = (int)hparameters.Count;
        for(int i1 = 0; i1 < l; i1++)
        {
            int j1 = ((HParameter)hparameters.vParm.elementAt(i1)).Direction;
            // output and return value parameters are not bound
            if(j1 != 2 && j1 != 4)
            {
                // JDBC indexes start at 1. The index follows the parameter's position, so a
                // skipped output parameter keeps its slot and later ones do not shift down.
                int k1 = i1 + 1;
                String s1 = ((HParameter)hparameters.vParm.elementAt(i1)).Value.toString();
                int l1 = ((HParameter)hparameters.vParm.elementAt(i1)).Type;
                int l1_ = ADOTools.convertADOTypeToJDBC(l1);
                l1 = ADOTools.convertJDBCtoADOType(l1_, 0);
                boolean flag;
                // An SQLException from any setter is dropped and binding moves on to the next
                // parameter; ADOException and parse errors still propagate.
                try
                {
                    switch(l1)
                    {
                    case 128: // '\200'
                    case 204: // 'Ì'
                        if(s1 != null)
                        {
                            callablestatement.setBytes(k1, (byte[])((HParameter)hparameters.vParm.elementAt(i1)).getValue());
                        } else
                        if(l1 == 128)
                        {
                            callablestatement.setNull(k1, -2);
                        } else
                        {
                            callablestatement.setNull(k1, -3);
                        }
                        break;

                    case 129: // '\201'
                    case 200: // 'È'
                        if(s1 != null)
                        {
                            callablestatement.setString(k1, s1);
                        } else
                        {
                            callablestatement.setNull(k1, 1);
                        }
                        break;

                    case 16: // '\020'
                        if(s1 != null)
                        {
                            double d = Double.valueOf(ADOTools.check_data(s1));
                            // Only -1 to 255.5 is accepted. The cast then truncates toward zero,
                            // so "255.4" binds 255 and "-0.9" binds 0.
                            if(d > 255.5D || d < -1D)
                            {
                                throw new ADOException(3421, "Data type conversion error.");
                            }
                            callablestatement.setShort(k1, (short)d);
                        } else
                        {
                            callablestatement.setNull(k1, -6);
                        }
                        break;

                    case 2: // '\002'
                    case 3: // '\003'
                        if(s1 != null)
                        {
                            // Rounding goes through float before the cast, so "2.5" binds 3.
                            callablestatement.setShort(k1, (short)Math.round(Double.valueOf(ADOTools.check_data(s1)).floatValue()));
                        }
                        else
                        {
                            callablestatement.setNull(k1, 5);
                        }
                        break;

                    case 4: // '\004'
                    case 5: // '\005'
                    case 6: // '\006'
                        if(s1 != null)
                        {
                            callablestatement.setDouble(k1, Double.valueOf(s1).doubleValue());
                        }
                        else
                        {
                            callablestatement.setNull(k1, 8);
                        }
                        break;

                    case 7: // '\007'
                        if(s1 != null)
                        {
                            callablestatement.setDate(k1, Date.valueOf(s1));
                        }
                        else
                        {
                            callablestatement.setNull(k1, 91);
                        }
                        break;

                    case 135: // '\207'
                        if(s1 != null)
                        {
                            // The text is tried as a timestamp ("yyyy-mm-dd hh:mm:ss"), then as a
                            // date ("yyyy-mm-dd"), then as a time after ConverVBTimetoJava. A
                            // failure in the last attempt is not caught here.
                            try
                            {
                                Timestamp timestamp = Timestamp.valueOf(s1);
                                callablestatement.setTimestamp(k1, timestamp);
                            }
                            catch(Exception excpt)
                            {
                                try
                                {
                                    java.sql.Date date = Date.valueOf(s1);
                                    callablestatement.setDate(k1, date);
                                }
                                catch(Exception excpt1)
                                {
                                    java.sql.Time time = Time.valueOf(ADOTools.ConverVBTimetoJava(s1));
                                    callablestatement.setTime(k1, time);
                                }
                            }
                        }
                        else
                        {
                            callablestatement.setNull(k1, 93);
                        }
                        break;

                    case 134: // '\206'
                        if(s1 != null)
                        {
                            java.sql.Time time1 = Time.valueOf(ADOTools.ConverVBTimetoJava(s1));
                            callablestatement.setTime(k1, time1);
                        }
                        else
                        {
                            callablestatement.setNull(k1, 92);
                        }
                        break;

                    case 20: // '\024'
                        if(s1 != null)
                        {
                            callablestatement.setLong(k1, Math.round(Double.valueOf(ADOTools.check_data(s1)).doubleValue()));
                        }
                        else
                        {
                            callablestatement.setNull(k1, -5);
                        }
                        break;

                    case 201: // 'É'
                    case 205: // 'Í'
                        if(s1 != null)
                        {
                            byte abyte0[] = (byte[])((HParameter)hparameters.vParm.elementAt(i1)).getValue();
                            int i2 = (int)((HParameter)hparameters.vParm.elementAt(i1)).getSize();
                            java.io.InputStream inputstream = new ByteArrayInputStream(abyte0);
                            // Type 205 is streamed with the length from getSize(); type 201 is
                            // turned into a String with the platform default charset.
                            if(l1 == 205)
                            {
                                callablestatement.setBinaryStream(k1, inputstream, i2);
                            }
                            else
                            {
                                callablestatement.setString(k1, new String(abyte0));
                            }
                        }
                        else
                        if(l1 == 205)
                        {
                            callablestatement.setNull(k1, -4);
                        }
                        else
                        {
                            callablestatement.setNull(k1, -1);
                        }
                        break;

                    case 11: // '\013'
                        if(s1 != null)
                        {
                            // Only "0" after trimming means false; any other text, such as "-1" or
                            // "false", binds true.
                            if(s1.trim().equals("0"))
                            {
                                flag = false;
                            }
                            else
                            {
                                flag = true;
                            }
                            callablestatement.setBoolean(k1, flag);
                        }
                        else
                        {
                            callablestatement.setNull(k1, -7);
                        }
                        break;

                    case 131: // '\203'
                        if(s1 != null)
                        {
                            callablestatement.setObject(k1, s1);
                        }
                        else
                        {
                            callablestatement.setNull(k1, 2);
                        }
                        break;

                    default:
                        break;
                    }
                }
                catch(SQLException sqlexception) { }
            }
        }

    }

    /**
     * Binds each ParamBinding's field onto that binding's placeholder index, using the field's
     * originalValue rather than its current value. An empty vector returns at once. No value is
     * checked for null, and a type without a case is left unbound.
     */
    public void bindNamedParams(PreparedStatement preparedstatement, Vector vector)
        throws ADOException
    {
        int i = vector.size();
        if(i == 0)
        {
            return;
        }
        Object obj = null;
        Object obj1 = null;
        for(int l = 0; l < i; l++)
        {
            ParamBinding parambinding2 = (ParamBinding)vector.elementAt(l);
            OraField oracle1 = (OraField)fields.getField(parambinding2.field);
            String s = oracle1.originalValue.toString();
            int j1 = oracle1.type;
            try
            {
                switch(j1)
                {
                case 16: // '\020'
                    double d = Double.valueOf(ADOTools.check_data(s));
                    if(d > 255.5D || d < -1D)
                    {
                        throw new ADOException(3421, "Data type conversion error.");
                    }
                    // This case casts through int and truncates, so "3.9" binds 3, where the other
                    // integer cases round.
                    preparedstatement.setShort(parambinding2.paramIndex, (short)(int)d);
                    break;

                case 2: // '\002'
                    short word0 = (short)Math.round(Double.valueOf(s).floatValue());
                    preparedstatement.setShort(parambinding2.paramIndex, word0);
                    break;

                case 3: // '\003'
                    int i1 = Math.round(Double.valueOf(s).floatValue());
                    preparedstatement.setInt(parambinding2.paramIndex, i1);
                    break;

                case 4: // '\004'
                case 5: // '\005'
                case 6: // '\006'
                    preparedstatement.setDouble(parambinding2.paramIndex, Double.valueOf(s));
                    break;

                case 20: // '\024'
                    long l1 = Math.round(Double.valueOf(s).doubleValue());
                    preparedstatement.setLong(parambinding2.paramIndex, l1);
                    break;

                case 11: // '\013'
                    boolean flag;
                    if(s.trim().equals("0"))
                    {
                        flag = false;
                    } else
                    {
                        flag = true;
                    }
                    preparedstatement.setBoolean(parambinding2.paramIndex, flag);
                    break;

                case 129: // '\201'
                case 200: // 'È'
                    preparedstatement.setString(parambinding2.paramIndex, s);
                    break;

                case 135: // '\207'
                    int k1 = s.indexOf("-");
                    // a value without a date part is a time on the VB zero date
                    if(k1 == -1)
                    {
                        String s1 = ADOTools.ConverVBTimetoJava(s);
                        s = new StringBuffer("1899-12-30 ").append(s1).toString();
                    }
                    // Any '-' in the text counts as a date being present, so such text must
                    // already be in Timestamp.valueOf form.
                    Timestamp timestamp = Timestamp.valueOf(s);
                    preparedstatement.setTimestamp(parambinding2.paramIndex, timestamp);
                    break;

                case 131: // '\203'
                    preparedstatement.setObject(parambinding2.paramIndex, s);
                    break;

                default:
                    break;
                }
            }
            catch(SQLException sqlexception)
            {
                // SQL errors go through throwSqlError; parse errors from valueOf are not caught
                // here.
                throwSqlError(sqlexception);
            }
        }

    }

    /**
     * Binds one value per field, in field order, after i earlier placeholders: the value at k goes
     * to index k + i + 1, so with i = 2 the first value lands on placeholder 3. Each value's type
     * comes from fields.items[k], so the vector must not be longer than items.
     */
    public void bindVectorParams(PreparedStatement preparedstatement, Vector vector, int i)
        throws ADOException
    {
        try
        {
            Object obj = null;
            int j = vector.size();
            for(int k = 0; k < j; k++)
            {
                int l = fields.items[k].type;
                String s = vector.elementAt(k).toString();
                // The switch has no default, so a type without a case leaves its placeholder
                // unbound.
                switch(l)
                {
                case 128: // '\200'
                case 204: // 'Ì'
                    // Binary types bind the element itself, not its text.
                    Object obj1 = vector.elementAt(k);
                    if(obj1 != null)
                    {
                        preparedstatement.setBytes(k + i + 1, (byte[])obj1);
                    }
                    else
                    if(l == 128)
                    {
                        preparedstatement.setNull(k + i + 1, -2);
                    }
                    else
                    {
                        preparedstatement.setNull(k + i + 1, -3);
                    }
                    break;

                case 129: // '\201'
                case 200: // 'È'
                    if(s != null)
                    {
                        preparedstatement.setString(k + i + 1, s);
                    }
                    else
                    {
                        preparedstatement.setNull(k + i + 1, 1);
                    }
                    break;

                case 16: // '\020'
                    if(s != null)
                    {
                        double d = Double.valueOf(ADOTools.check_data(s));
                        if(d > 255.5D || d < -1D)
                        {
                            throw new ADOException(3421, "Data type conversion error.");
                        }
                        preparedstatement.setShort(k + i + 1, (short)(int)d);
                    }
                    else
                    {
                        preparedstatement.setNull(k + i + 1, -6);
                    }
                    break;

                case 2: // '\002'
                    if(s != null)
                    {
                        preparedstatement.setShort(k + i + 1, (short)Math.round(Double.valueOf(ADOTools.check_data(s)).floatValue()));
                    }
                    else
                    {
                        preparedstatement.setNull(k + i + 1, -6);
                    }
                    break;

                case 3: // '\003'
                    if(s != null)
                    {
                        preparedstatement.setShort(k + i + 1, (short)Math.round(Double.valueOf(ADOTools.check_data(s)).floatValue()));
                    }
                    else
                    {
                        preparedstatement.setNull(k + i + 1, 5);
                    }
                    break;

                case 4: // '\004'
                case 5: // '\005'
                case 6: // '\006'
                    if(s != null)
                    {
                        preparedstatement.setDouble(k + i + 1, Double.valueOf(ADOTools.check_data(s)));
                    }
                    else
                    {
                        preparedstatement.setNull(k + i + 1, 8);
                    }
                    break;

                case 7: // '\007'
                    if(s != null)
                    {
                        preparedstatement.setDate(k + i + 1, Date.valueOf(s));
                    }
                    else
                    {
                        preparedstatement.setNull(k + i + 1, 91);
                    }
                    break;

                case 20: // '\024'
                    if(s != null)
                    {
                        preparedstatement.setLong(k + i + 1, Math.round(Double.valueOf(ADOTools.check_data(s)).doubleValue()));
                    }
                    else
                    {
                        preparedstatement.setNull(k + i + 1, -5);
                    }
                    break;

                case 11: // '\013'
                    if(s != null)
                    {
                        boolean flag;
                        if(ADOTools.check_data(s).trim().equals("0"))
                        {
                            flag = false;
                        }
                        else
                        {
                            flag = true;
                        }
                        preparedstatement.setBoolean(k + i + 1, flag);
                    }
                    else
                    {
                        preparedstatement.setNull(k + i + 1, -7);
                    }
                    break;

                case 131: // '\203'
                    if(s != null)
                    {
                        preparedstatement.setObject(k + i + 1, ADOTools.check_data(s));
                    }
                    else
                    {
                        preparedstatement.setNull(k + i + 1, 2);
                    }
                    break;

                case 135: // '\207'
                    // try timestamp, then date, then time
                    try
                    {
                        // Here empty text binds NULL as well as null. Timestamp, then Date, then
                        // the VB time form are tried in turn, and an exception from the last try
                        // reaches the outer handlers.
                        if(s == null || s.equals(""))
                        {
                            preparedstatement.setNull(k + i + 1, 93);
                        }
                        else
                        {
                            preparedstatement.setTimestamp(k + i + 1, Timestamp.valueOf(s));
                        }
                    }
                    catch(Exception exc)
                    {
                        try
                        {
                            if(s == null || s.equals(""))
                            {
                                preparedstatement.setNull(k + i + 1, 91);
                            }
                            else
                            {
                                preparedstatement.setDate(k + i + 1, Date.valueOf(s));
                            }
                        }
                        catch(Exception excpt)
                        {
                            if(s == null || s.equals(""))
                            {
                                preparedstatement.setNull(k + i + 1, 92);
                            }
                            else
                            {
                                preparedstatement.setTime(k + i + 1, Time.valueOf(ADOTools.ConverVBTimetoJava(s)));
                            }
                        }
                    }
                    break;

                case 134: // '\206'
                    if(s != null)
                    {
                        preparedstatement.setTime(k + i + 1, Time.valueOf(ADOTools.ConverVBTimetoJava(s)));
                    }
                    else
                    {
                        preparedstatement.setNull(k + i + 1, 92);
                    }
                    break;
                }
            }

        }
        catch(NumberFormatException numberformatexception)
        {
            // NumberFormatException is a subclass of IllegalArgumentException, so its handler has
            // to stay before the broader one; both become ADO error 3421.
            throw new ADOException(3421, "Data type conversion error.");
        }
        catch(SQLException sqlexception)
        {
            throwSqlError(sqlexception);
        }
        catch(IllegalArgumentException illegalargumentexception)
        {
            throw new ADOException(3421, "Data type conversion error.");
        }
    }

    public void Cancel()
        throws ADOException
    {
        checkOpen();
    }

    /**
     * Discards all pending batch changes and reloads the current row. A lockType of 1 is rejected
     * with 3251.
     */
    public void CancelBatch()
        throws ADOException
    {
        checkOpen();
        if(lockType == 1L)
        {
            throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
        }
        // Every row-id node after the head sentinel gets STATUS 8.
        for(OIDNODE oidnode = CursorLib.firstNode.Next; oidnode != null; oidnode = oidnode.Next)
        {
            oidnode.STATUS = 8;
        }

        if(bookmarkVector != null)
        {
            bookmarkVector.removeAllElements();
            bookmarkVector = null;
        }
        if(rowVector != null)
        {
            int i = 0;
            // The pending list is walked from its end, so the latest recorded change is undone
            // first. Only Operation 3 entries with an oldOid are relinked.
            for(i = rowVector.size() - 1; i >= 0; i--)
            {
                CURFDS curfds = (CURFDS)rowVector.elementAt(i);
                if(curfds.Operation != 3 || curfds.oldOid == null)
                {
                    continue;
                }
                linkNode(curfds.oldOid);
            }

            rowVector.removeAllElements();
            rowVector = null;
        } else
        if(atEnd)
        {
            moveCursor(10, (new Long(position)).toString());
        } else
        {
            loadRowValues(bookmark);
        }
        editMode = 0L;
    }

    public void CancelBatch(long l)
        throws ADOException
    {
        checkOpen();
        // Only 1, 2 and 4 are accepted, and any of them cancels the whole batch.
        if(l != 1L && l != 2L && l != 4L)
        {
            throw new ADOException(3001, "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
        }
        if(rowVector != null)
        {
            long l1 = rowVector.size();
        }
        CancelBatch();
    }

    public void CancelUpdate()
        throws ADOException
    {
        checkOpen();
        // A current record is required unless editMode is 2.
        if(editMode != 2L && (eof || bof))
        {
            throw new ADOException(3021, "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
        }
        // Only allowed while bindCount is -10.
        if(bindCount != -10)
        {
            throw new ADOException(3001, "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
        }
        editMode = 0L;
        if(atEnd)
        {
            moveCursor(10, (new Long(position)).toString());
        } else
        {
            loadRowValues(bookmark);
        }
        if(bookmarkVector != null)
        {
            bookmarkVector.removeAllElements();
            bookmarkVector = null;
        }
        if(rowVector != null)
        {
            int i = 0;
            for(i = rowVector.size() - 1; i >= 0; i--)
            {
                CURFDS curfds = (CURFDS)rowVector.elementAt(i);
                if(curfds.Operation != 3)
                {
                    continue;
                }
                // Each relinked row raises bookmark2 by one.
                linkNode(curfds.oldOid);
                bookmark2++;
            }

            rowVector.removeAllElements();
            rowVector = null;
        }
    }

    /**
     * With cursorLocation 2, a clone needs cursorType 3 or 1. The clone shares the connection and
     * command, is counted in rsCount and never owns the connection, so closing it leaves the
     * connection open. open() runs the cursor again instead of copying rows.
     */
    public ADORecordset Clone()
        throws ADOException
    {
        checkOpen();
        if(cursorLocation == 2L && cursorType != 3L && cursorType != 1L)
        {
            throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
        }
        OraRecordSet oracle = new OraRecordSet();
        oracle.connection = connection;
        oracle.connection.rsCount++;
        oracle.command = command;
        oracle.cursorType = cursorType;
        oracle.lockType = lockType;
        oracle.cmdType = cmdType;
        oracle.source = source;
        oracle.ownsConnection = false;
        oracle.cursorLocation = cursorLocation;
        oracle.lockKind = lockKind;
        oracle.cursorKind = cursorKind;
        oracle.cursorId = cursorId;
        oracle.absolutePageCount = absolutePageCount;
        oracle.marshalOptions = marshalOptions;
        oracle.maxRecords2 = maxRecords2;
        oracle.pageSize = pageSize;
        oracle.filter = filter;
        oracle.open();
        return oracle;
    }

    public ADORecordset Clone(int i)
        throws ADOException
    {
        checkOpen();
        if(cursorLocation == 2L && cursorType != 3L && cursorType != 1L)
        {
            throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
        }
        // Lock types 2 and 4 cannot be requested for a clone.
        if(i == 2 || i == 4)
        {
            throw new ADOException(3251);
        }
        OraRecordSet oracle = new OraRecordSet();
        oracle.connection = connection;
        oracle.connection.rsCount++;
        oracle.command = command;
        oracle.cursorType = cursorType;
        oracle.lockType = i;
        oracle.cmdType = cmdType;
        oracle.source = source;
        oracle.ownsConnection = false;
        oracle.cursorLocation = cursorLocation;
        oracle.lockKind = lockKind;
        oracle.cursorKind = cursorKind;
        oracle.cursorId = cursorId;
        oracle.absolutePageCount = absolutePageCount;
        oracle.marshalOptions = marshalOptions;
        oracle.maxRecords2 = maxRecords2;
        oracle.pageSize = pageSize;
        oracle.filter = filter;
        oracle.open();
        return oracle;
    }

    public void Close()
        throws ADOException
    {
        checkOpen();
        eofReached = false;
        bofReached = false;
        atEnd = false;
        // rsCount drops before the close is attempted, so it is lowered even when closing fails.
        connection.rsCount--;
        executed = false;
        try
        {
            // Only a recordset that owns a connection whose State is not 0 closes it.
            if(connection != null && connection.State != 0L && ownsConnection)
            {
                connection.close1();
            }
            fields.recordSet = null;
            closeStatements((ResultSet)null);
            bookmark = null;
        }
        catch(SQLException sqlexception)
        {
            throwSqlError(sqlexception);
        }
        openState = 0L;
    }

    /**
     * Both bookmarks are checked by moving to them, which leaves the cursor on the second. The
     * result is 1 if they are equal, 0 if the first is smaller and 2 if it is greater.
     */
    public int CompareBookmarks(long l, long l1)
        throws ADOException
    {
        if(cursorType == 2L)
        {
            throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
        }
        checkOpen();
        moveToBookmark(l);
        moveToBookmark(l1);
        if(l == l1)
        {
            return 1;
        }
        if(l < l1)
        {
            return 0;
        } else
        {
            return 2;
        }
    }

    /**
     * Builds the cursor state for statement s. resultset may be null, and then the statement is
     * run here. s must be at least seven characters long, or substring(7) throws.
     */
    private CURSORLIB openCursor(String s, ResultSet resultset)
        throws ADOException
    {
        RecordCount = 0L;
        CURSORLIB cursorlib = new CURSORLIB();
        int i = 0;
        cursorlib.bookmark = s;
        String s1 = s.toUpperCase();
        // Skipping seven characters passes over "SELECT ", so the DISTINCT test looks at the start
        // of the select list.
        String s2 = s1.substring(7).trim();
        if(s2.length() > 9)
        {
            String s3 = s2.substring(0, 9);
            if(s3 != null && s3.equals("DISTINCT "))
            {
                i = 1;
            }
        }
        int i1 = 0;
        // j points just past " FROM"; any character there other than a space or '(' means the
        // match was part of a longer word, and the row-id path is ruled out. When " FROM" is
        // absent, indexOf gives -1, so j is 4 and the fifth character is tested.
        int j = s1.indexOf(" FROM") + 5;
        if(s1.charAt(j) != ' ' && s1.charAt(j) != '(')
        {
            i1 = 1;
        } else
        {
            // endOfData keeps the statement text up to and including " FROM".
            cursorlib.endOfData = s.substring(0, j);
        }
        updatable = OraTools.VerifyFUNC(s1);
        // The row-id list is only tried for a statement VerifyFUNC rejects, with no DISTINCT, a
        // clean FROM, bindCount of -10 and a cursorLocation other than 3; anything else falls
        // through to fillCursor at the end.
        if(!updatable && i == 0 && bindCount == -10 && i1 == 0 && cursorLocation != 3L)
        {
            // With cursorType 0 and lockType 1 no row-id list is kept; atEnd is set and the cursor
            // comes back without firstNode or lastNode.
            if(cursorType == 0L && lockType == 1L)
            {
                atEnd = true;
                return cursorlib;
            }
            try
            {
                markIndexedFields(tableName);
                if(resultset != null)
                {
                    // The caller's result set is closed because the row-id query below replaces
                    // it.
                    resultset.close();
                }
                cursorlib.deleted = true;
                Object obj = null;
                int k = s1.indexOf(" FROM");
                if(k == -1)
                {
                    return null;
                }
                // The row-id query reuses everything after " FROM", so WHERE and ORDER BY carry
                // over. For example, "SELECT A FROM T WHERE B=1" becomes "Select rowid from  T
                // WHERE B=1".
                String s4 = new StringBuffer("Select rowid from ").append(s.substring(k + 5)).toString();
                // A nonzero Num_Quest sends the query through a prepared statement so BindParams
                // can fill the placeholders; otherwise one plain statement is created once and
                // reused.
                if(command != null && command.Num_Quest != 0)
                {
                    preparedStatement = connection.connection.prepareStatement(s4);
                    BindParams(preparedStatement);
                    resultset = preparedStatement.executeQuery();
                } else
                {
                    if(statement == null)
                    {
                        statement = connection.connection.createStatement();
                    }
                    resultset = statement.executeQuery(s4);
                }
                // row ids are kept in a doubly linked list between two sentinel nodes
                cursorlib.firstNode = new OIDNODE(null);
                cursorlib.lastNode = new OIDNODE(null);
                // An empty result still gets both sentinels, and initOidList sets up the empty
                // list.
                if(!resultset.next())
                {
                    resultset.close();
                    resultset = null;
                    initOidList(cursorlib);
                    return cursorlib;
                }
                RecordCount++;
                OIDNODE oidnode = new OIDNODE(resultset.getString(1));
                cursorlib.firstNode.Next = oidnode;
                oidnode.Next = null;
                Object obj1 = null;
                cursorlib.currentNode = oidnode;
                OIDNODE oidnode1;
                // Each new node is linked both ways to its predecessor; RecordCount ends equal to
                // the number of row ids read.
                for(oidnode1 = oidnode; resultset.next(); oidnode1 = oidnode1.Next)
                {
                    RecordCount++;
                    OIDNODE oidnode2 = new OIDNODE(resultset.getString(1));
                    oidnode2.Prev = oidnode1;
                    oidnode1.Next = oidnode2;
                }

                // The last real node is joined to the tail sentinel, so walking Next from
                // firstNode ends at lastNode.
                oidnode1.Next = cursorlib.lastNode;
                cursorlib.lastNode.Prev = oidnode1;
                resultset.close();
                resultset = null;
                return cursorlib;
            }
            catch(SQLException sqlexception1)
            {
                // If the row-id query throws an SQLException, the original statement runs instead
                // and the cursor is filled from its rows. On this path deleted is cleared and
                // updatable is forced to true.
                try
                {
                    if(command != null && command.Num_Quest != 0)
                    {
                        preparedStatement = connection.connection.prepareStatement(s);
                        BindParams(preparedStatement);
                        resultset = preparedStatement.executeQuery();
                    } else
                    {
                        if(statement == null)
                        {
                            statement = connection.connection.createStatement();
                        }
                        resultset = statement.executeQuery(s);
                    }
                }
                catch(SQLException sqlexception)
                {
                    throwSqlError(sqlexception);
                }
                try
                {
                    // next() has already moved onto the first row when fillCursor is called, here
                    // and below. An SQLException from next() is dropped, and fillCursor still
                    // runs.
                    if(!resultset.next())
                    {
                        initOidList(cursorlib);
                        return cursorlib;
                    }
                }
                catch(SQLException sqlexception2) { }
                fillCursor(cursorlib, resultset);
                cursorlib.deleted = false;
                updatable = true;
                return cursorlib;
            }
        }
        try
        {
            if(resultset == null)
            {
                // The statement text is copied onto the CursorLib field, not the new local, before
                // openResultSet runs.
                CursorLib.bookmark = cursorlib.bookmark;
                resultset = openResultSet();
            }
            if(!resultset.next())
            {
                initOidList(cursorlib);
                return cursorlib;
            }
        }
        catch(SQLException sqlexception3) { }
        fillCursor(cursorlib, resultset);
        return cursorlib;
    }

}
