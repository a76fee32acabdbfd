package HADO.ADOSQLSvr;

import MiriRix.ADOConnection;
import MiriRix.ADOException;
import MiriRix.ADORecordset;
import MiriRix.SyncroMethods;

import HADO.ADOTools;
import HADO.HCommand;
import HADO.HConnection;
import HADO.HError;
import HADO.HParameters;
import HADO.convtoqbe;
import java.lang.reflect.Array;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import unnamed.RowBuffer;
import unnamed.RowNode2;

public class SQLSvrRecordset implements ADORecordset, SyncroMethods
{

    public void Open(String source, ADOConnection connection)
        throws ADOException
    {
        if(state == 1L)
            throw new ADOException(3705, "VALROREX.RECORDSET.Open");
        if(source.equals(""))
            throw new ADOException(-2147217908, "VALROREX.RECORDSET.Open");
        if(!openSource(source))
        {
            if(connection == null || connection.getState() == 0L)
                throw new ADOException(3709, "VALROREX.RECORDSET.Open");
            this.source = source;
            this.connection = (HConnection)connection;
            executeQuery();
            ownsConnection = false;
            this.connection.rsCount++;
        } else
        {
            cursorLocation = 3L;
            cursorType = 3L;
            status = 8L;
        }
    }

    public void Open(String source, ADOConnection connection, long cursorType)
        throws ADOException
    {
        if(state == 1L)
            throw new ADOException(3705, "VALROREX.RECORDSET.Open");
        if(source.equals(""))
            throw new ADOException(-2147217908, "VALROREX.RECORDSET.Open");
        if(!openSource(source))
        {
            if(connection == null || connection.getState() == 0L)
                throw new ADOException(3709, "VALROREX.RECORDSET.Open");
            if(cursorType < 0L || cursorType > 3L)
                throw new ADOException(3001, "VALROREX.RECORDSET");
            this.source = source;
            this.connection = (HConnection)connection;
            this.cursorType = cursorType;
            executeQuery();
            ownsConnection = false;
            this.connection.rsCount++;
        } else
        {
            cursorLocation = 3L;
            this.cursorType = 3L;
            status = 8L;
        }
    }

    public void Open(String source, ADOConnection connection, long cursorType, long lockType)
        throws ADOException
    {
        if(state == 1L)
            throw new ADOException(3705, "VALROREX.RECORDSET.Open");
        if(source.equals(""))
            throw new ADOException(-2147217908, "VALROREX.RECORDSET.Open");
        if(connection != null && connection.getState() != 0L)
        {
            if(cursorType >= 0L && cursorType <= 3L)
            {
                if(lockType >= 1L && lockType <= 4L)
                {
                    if(!openSource(source))
                    {
                        this.source = source;
                        this.connection = (HConnection)connection;
                        this.cursorType = cursorType;
                        this.lockType = lockType;
                        executeQuery();
                        ownsConnection = false;
                        this.connection.rsCount++;
                    } else
                    {
                        cursorLocation = 3L;
                        this.cursorType = 3L;
                        status = 8L;
                    }
                    return;
                }
                throw new ADOException(3001, "VALROREX.RECORDSET");
            }
            throw new ADOException(3001, "VALROREX.RECORDSET");
        }
        throw new ADOException(3709, "VALROREX.RECORDSET.Open");
    }

    public void Open(String source, ADOConnection connection, long cursorType, long lockType, long options)
        throws ADOException
    {
        if(state == 1L)
            throw new ADOException(3705, "VALROREX.RECORDSET.Open");
        if(source.equals(""))
            throw new ADOException(-2147217908, "VALROREX.RECORDSET.Open");
        if(connection != null && connection.getState() != 0L)
        {
            if(cursorType >= 0L && cursorType <= 3L)
            {
                if(lockType >= 1L && lockType <= 4L)
                {
                    if(!openSource(source))
                    {
                        this.source = source;
                        this.connection = (HConnection)connection;
                        this.cursorType = cursorType;
                        this.lockType = lockType;
                        cmdType = (int)options;
                        executeQuery();
                        ownsConnection = false;
                        this.connection.rsCount++;
                    } else
                    {
                        cursorLocation = 3L;
                        this.cursorType = 3L;
                        status = 8L;
                    }
                    return;
                }
                throw new ADOException(3001, "VALROREX.RECORDSET");
            }
            throw new ADOException(3001, "VALROREX.RECORDSET");
        }
        throw new ADOException(3709, "VALROREX.RECORDSET.Open");
    }

    public void Open(String source, String connectString)
        throws ADOException
    {
        if(state == 1L)
            throw new ADOException(3705, "VALROREX.RECORDSET.Open");
        if(source.equals(""))
            throw new ADOException(-2147217908, "VALROREX.RECORDSET.Open");
        if(!openSource(source))
        {
            ownsConnection = true;
            this.source = source;
            connection = new HConnection();
            connection.Open(connectString);
            executeQuery();
            connection.rsCount++;
        } else
        {
            cursorLocation = 3L;
            cursorType = 3L;
            status = 8L;
        }
    }

    public void Open(String source, String connectString, long cursorType)
        throws ADOException
    {
        if(state == 1L)
            throw new ADOException(3705, "VALROREX.RECORDSET.Open");
        if(source.equals(""))
            throw new ADOException(-2147217908, "VALROREX.RECORDSET.Open");
        if(cursorType >= 0L && cursorType <= 3L)
        {
            if(!openSource(source))
            {
                ownsConnection = true;
                this.source = source;
                connection = new HConnection();
                connection.Open(connectString);
                this.cursorType = cursorType;
                executeQuery();
                connection.rsCount++;
            } else
            {
                cursorLocation = 3L;
                this.cursorType = 3L;
                status = 8L;
            }
            return;
        }
        throw new ADOException(3001, "VALROREX.RECORDSET");
    }

    public void Open(String source, String connectString, long cursorType, long lockType)
        throws ADOException
    {
        if(state == 1L)
            throw new ADOException(3705, "VALROREX.RECORDSET.Open");
        if(source.equals(""))
            throw new ADOException(-2147217908, "VALROREX.RECORDSET.Open");
        if(cursorType >= 0L && cursorType <= 3L)
        {
            if(lockType >= 1L && lockType <= 4L)
            {
                if(!openSource(source))
                {
                    ownsConnection = true;
                    this.source = source;
                    connection = new HConnection();
                    connection.Open(connectString);
                    this.cursorType = cursorType;
                    this.lockType = lockType;
                    executeQuery();
                    connection.rsCount++;
                } else
                {
                    cursorLocation = 3L;
                    this.cursorType = 3L;
                    status = 8L;
                }
                return;
            }
            throw new ADOException(3001, "VALROREX.RECORDSET");
        }
        throw new ADOException(3001, "VALROREX.RECORDSET");
    }

    public void Open(String source, String connectString, long cursorType, long lockType, long options)
        throws ADOException
    {
        if(state == 1L)
            throw new ADOException(3705, "VALROREX.RECORDSET.Open");
        if(source.equals(""))
            throw new ADOException(-2147217908, "VALROREX.RECORDSET.Open");
        if(cursorType >= 0L && cursorType <= 3L)
        {
            if(lockType >= 1L && lockType <= 4L)
            {
                if(!openSource(source))
                {
                    ownsConnection = true;
                    this.source = source;
                    connection = new HConnection();
                    connection.Open(connectString);
                    this.cursorType = cursorType;
                    this.lockType = lockType;
                    cmdType = (int)options;
                    executeQuery();
                    connection.rsCount++;
                } else
                {
                    cursorLocation = 3L;
                    this.cursorType = 3L;
                    status = 8L;
                }
                return;
            }
            throw new ADOException(3001, "VALROREX.RECORDSET");
        }
        throw new ADOException(3001, "VALROREX.RECORDSET");
    }

    public void RealDelete(Object obj)
        throws ADOException
    {
        RowBuffer row = (RowBuffer)obj;
        PreparedStatement statement = null;
        int length = row.columnNames.length;
        Vector values = row.current.values;
        StringBuffer buffer = new StringBuffer(new StringBuffer("DELETE FROM \"").append(paramValues.elementAt(0)).append("\"").toString());
        try
        {
            boolean first = true;
            for(int i = 0; i < length; i++)
            {
                // long text and binary columns cannot be compared in a WHERE clause
                if(row.columnTypes[i] != 201 && row.columnTypes[i] != 203 && row.columnTypes[i] != 205)
                {
                    if(!first)
                        buffer.append(" AND ");
                    else
                        buffer.append(" WHERE ");
                    first = false;
                    if(values.elementAt(i) == null)
                        buffer.append("\"").append(row.columnNames[i]).append("\" is null");
                    else
                        buffer.append("\"").append(row.columnNames[i]).append("\" = ?");
                }
            }

            statement = connection.connection.prepareStatement(buffer.toString());
            SQLSvrTools.setKeyParameters(statement, row, 0);
            int executeUpdate = statement.executeUpdate();
            statement.close();
            if(executeUpdate == 0)
            {
                SQLException sqlexception = new SQLException("Query based delete failed. The row to delete not be found.");
                HConnection.GetErrors().append(new HError(sqlexception, "VALROREX.RECORDSET"));
                ADOException adoexception = new ADOException(-2147467259, "VALROREX.RECORDSET");
                adoexception.setMessage("Query based delete failed. The row to delete not be found.");
                throw adoexception;
            }
        }
        catch(SQLException sqlexception)
        {
            try
            {
                if(statement != null)
                {
                    statement.close();
                    Object closed = null;
                }
            }
            catch(SQLException sqlexception1) { }
            raiseSqlError(sqlexception);
        }
        recordCount -= 1L;
    }

    private Object collectRows(int rowCount, int columns[])
        throws ADOException
    {
        Object value = null;
        Object converted = null;
        int index = 0;
        int offset = 0;
        int bounds[] = new int[2];
        int columnCount;
        if(columns == null)
            columnCount = fields.count;
        else
            columnCount = columns.length;
        bounds[0] = columnCount - 1;
        Object rows[][];
        if(cursorType == 2L)
        {
            Vector vector = new Vector();
            if(rowCount == -1)
            {
                while(!eof)
                {
                    Object row[] = new Object[columnCount];
                    for(int i = 0; i < columnCount; i++)
                    {
                        SQLSvrField field;
                        if(columns == null)
                            field = fields.items[i];
                        else
                            field = fields.items[columns[i]];
                        int type = field.type;
                        row[i] = SQLSvrTools.convertValue(field.type, field.getValue());
                    }

                    vector.addElement(row);
                    moveDynamic(13);
                }
            } else
            {
                for(; !eof && rowCount > 0; rowCount--)
                {
                    Object row[] = new Object[columnCount];
                    for(int i = 0; i < columnCount; i++)
                    {
                        SQLSvrField field;
                        if(columns == null)
                            field = fields.items[i];
                        else
                            field = fields.items[columns[i]];
                        row[i] = SQLSvrTools.convertValue(field.type, field.getValue());
                    }

                    vector.addElement(row);
                    moveDynamic(13);
                }

            }
            int size = vector.size();
            rows = new Object[columnCount][size];
            for(int i = 0; i < size; i++)
            {
                Object row[] = (Object[])vector.elementAt(i);
                for(int k = 0; k < columnCount; k++)
                    rows[k][i] = row[k];

            }

            return rows;
        }
        int available = (int)((recordCount - position) + 1L);
        if(rowCount != -1)
            available = rowCount < available ? rowCount : available;
        rows = new Object[columnCount][available];
        for(int i = 0; i < available; i++)
        {
            for(int k = 0; k < columnCount; k++)
            {
                SQLSvrField field;
                if(columns == null)
                    field = fields.items[k];
                else
                    field = fields.items[columns[k]];
                rows[k][i] = SQLSvrTools.convertValue(field.type, field.getValue());
            }

            if(cursorType == 0L)
                moveCursor(13, false);
            else
                moveKeyset(13);
        }

        return rows;
    }

    public void RealInsertInto(StringBuffer buffer, Object obj)
        throws ADOException
    {
        SQLSvrFields rowFields = (SQLSvrFields)obj;
        PreparedStatement statement = null;
        try
        {
            statement = connection.connection.prepareStatement(buffer.toString());
            SQLSvrTools.setFieldParameters(statement, rowFields);
            statement.executeUpdate();
            for(int i = 0; i < fields.count; i++)
            {
                Object value = null;
                SQLSvrField field = fields.items[i];
                if(field.autoIncrement)
                {
                    new String();
                    String s = new StringBuffer("select\t@@identity from ").append(paramValues.elementAt(0)).toString();
                    try
                    {
                        new Long(0L);
                        Statement statement1 = connection.connection.createStatement();
                        ResultSet resultset = statement1.executeQuery(s);
                        resultset.next();
                        Long identity = new Long(resultset.getString(1));
                        resultset.close();
                        statement1.close();
                        field.value = new Long(identity.longValue());
                        break;
                    }
                    catch(Exception exception) { }
                }
            }

            statement.close();
            statement = null;
            return;
        }
        catch(SQLException sqlexception)
        {
            try
            {
                if(statement != null)
                    statement.close();
            }
            catch(SQLException sqlexception1) { }
            raiseSqlError(sqlexception);
        }
    }

    private void saveRow(int mode, SQLSvrFields rowFields)
        throws ADOException
    {
        int count = rowFields.count;
        Object obj = null;
        switch(mode)
        {
        case 1:
            {
                editMode = 0L;
                int changed = 0;
                StringBuffer buffer = new StringBuffer("UPDATE \"");
                StringBuffer where = new StringBuffer("WHERE ");
                buffer.append(paramValues.elementAt(0)).append("\" SET ");
                if(cursorType == 2L)
                {
                    rowCache.current.values.removeAllElements();
                    for(int i = 0; i < count; i++)
                        rowCache.current.values.addElement(rowFields.items[i].originalValue);

                }
                for(int i = 0; i < count; i++)
                {
                    SQLSvrField field = rowFields.items[i];
                    if(field.appending)
                    {
                        field.originalValue = field.value;
                        buffer.append(new StringBuffer("\"").append(field.name).append("\"=?, ").toString());
                        changed++;
                    }
                }

                if(changed != 0)
                {
                    int length = rowCache.columnNames.length;
                    boolean first = true;
                    for(int i = 0; i < length; i++)
                    {
                        // long text and binary columns cannot be compared in a WHERE clause
                        if(rowCache.columnTypes[i] != 201 && rowCache.columnTypes[i] != 203 && rowCache.columnTypes[i] != 205)
                        {
                            if(!first)
                                where.append(" AND ");
                            first = false;
                            if(rowCache.current.values.elementAt(i) != null)
                                where.append("\"").append(rowCache.columnNames[i]).append("\" =? ");
                            else
                            if(rowCache.columnTypes[i] != 200 && rowCache.columnTypes[i] != 129)
                            {
                                where.append("\"").append(rowCache.columnNames[i]).append("\" is null ");
                            } else
                            {
                                // a missing character value may be stored as NULL or as an empty string
                                where.append("(\"").append(rowCache.columnNames[i]).append("\" is null ");
                                where.append(" OR ");
                                where.append("\"").append(rowCache.columnNames[i]).append("\" ='')");
                            }
                        }
                    }

                    buffer.setCharAt(buffer.length() - 2, ' ');
                    buffer.append(where);
                    connection.CallSynchroMethods(this, 6, changed, buffer, rowFields);
                }
                break;
            }

        case 2:
            {
                editMode = 0L;
                StringBuffer buffer = new StringBuffer("INSERT INTO ");
                buffer.append(paramValues.elementAt(0)).append(" (");
                StringBuffer valuesPart = new StringBuffer(") VALUES (");
                for(int i = 0; i < count; i++)
                {
                    SQLSvrField field = rowFields.items[i];
                    if(field.appending && !field.autoIncrement)
                    {
                        field.originalValue = field.value;
                        buffer.append(new StringBuffer("\"").append(field.name).append("\", ").toString());
                        valuesPart.append("?, ");
                    }
                }

                buffer.setCharAt(buffer.length() - 2, ' ');
                valuesPart.setCharAt(valuesPart.length() - 2, ')');
                buffer.append(valuesPart);
                connection.CallSynchroMethods(this, 5, 0, buffer, rowFields);
                if(cursorType != 2L && cursorType != 0L && (rowCache.keepInserted || cursorLocation == 3L))
                {
                    Vector vector = new Vector();
                    int length = rowCache.columnNames.length;
                    for(int i = 0; i < length; i++)
                    {
                        Object value = null;
                        for(int k = 0; k < count; k++)
                        {
                            if(rowCache.columnNames[i].equals(rowFields.items[k].name))
                            {
                                value = rowFields.items[k].value;
                                break;
                            }
                        }

                        vector.addElement(value);
                    }

                    // link the new row in as the last one before the list head
                    RowNode2 node = new RowNode2(vector);
                    node.previous = rowCache.head.previous;
                    node.next = rowCache.head;
                    rowCache.head.previous.next = node;
                    rowCache.head.previous = node;
                    rowCache.current = node;
                    recordCount += 1L;
                    position = recordCount;
                }
                break;
            }

        default:
            break;
        }
    }

    public void RealUpdateSet(StringBuffer buffer, Object obj, int i)
        throws ADOException
    {
        SQLSvrFields rowFields = (SQLSvrFields)obj;
        PreparedStatement statement = null;
        try
        {
            statement = connection.connection.prepareStatement(buffer.toString());
            SQLSvrTools.setFieldParameters(statement, rowFields);
            SQLSvrTools.setKeyParameters(statement, rowCache, i);
            statement.executeUpdate();
            onRowUpdated();
            statement.close();
            statement = null;
        }
        catch(SQLException sqlexception)
        {
            try
            {
                if(statement != null)
                    statement.close();
            }
            catch(SQLException sqlexception1) { }
            raiseSqlError(sqlexception);
        }
    }

    public void Requery()
        throws ADOException
    {
        if(state == 0L)
            throw new ADOException(3704, "VALROREX.RECORDSET");
        if(editMode != 1L && editMode != 2L)
        {
            try
            {
                if(statement != null)
                {
                    statement.close();
                    statement = null;
                }
            }
            catch(SQLException sqlexception)
            {
                raiseSqlError(sqlexception);
            }
            executeQuery();
            return;
        }
        throw new ADOException(3219, "VALROREX.RECORDSET");
    }

    public void Resync()
        throws ADOException
    {
        if(state == 0L)
            throw new ADOException(3704, "VALROREX.RECORDSET");
        syncRows(false);
        if(cursorType != 1L)
            throw new ADOException(3251, "VALROREX.RECORDSET");
    }

    public void Resync(int affectRecords)
        throws ADOException
    {
        if(state == 0L)
            throw new ADOException(3704, "VALROREX.RECORDSET");
        syncRows(false);
        if(cursorType != 1L)
            throw new ADOException(3251, "VALROREX.RECORDSET");
        if(affectRecords >= 1 && affectRecords <= 4)
            return;
        throw new ADOException(3001, "VALROREX.RECORDSET");
    }

    public void Save()
        throws ADOException
    {
    }

    public void Save(int format)
        throws ADOException
    {
    }

    public void Save(String path)
        throws ADOException
    {
        Save(path, 0);
    }

    public void Save(String path, int format)
        throws ADOException
    {
        new ADOTools().pubSave(path, format, this);
    }

    private void syncRows(boolean skipLog)
        throws ADOException
    {
        if(paramValues == null)
            return;
        if(editMode != 0L && paramValues.size() != 1)
            throw new ADOException(-2147418113, "VALROREX.RECORDSET");
        if(lockType == 4L)
        {
            editMode = 0L;
            if(skipLog)
                return;
            if(status == 1L || status == 2L)
            {
                Vector vector = new Vector();
                if(status == 1L)
                    vector.addElement(new Integer(2));
                else
                    vector.addElement(new Integer(1));
                SQLSvrFields copy = new SQLSvrFields();
                copy.count = fields.count;
                copy.items = new SQLSvrField[copy.count];
                for(int i = 0; i < copy.count; i++)
                {
                    copy.items[i] = new SQLSvrField();
                    copy.items[i].name = fields.items[i].name;
                    copy.items[i].type = fields.items[i].type;
                    copy.items[i].value = fields.items[i].value;
                    copy.items[i].appending = fields.items[i].appending;
                    copy.items[i].autoIncrement = fields.items[i].autoIncrement;
                    copy.items[i].originalValue = fields.items[i].originalValue;
                }

                vector.addElement(copy);
                undoLog.addElement(vector);
            }
            status = 8L;
            return;
        }
        if(status == 4L)
            if(cursorType == 2L)
                position -= 1L;
            else
                moveBack();
        status = 0L;
        saveRow((int)editMode, fields);
    }

    private void updateValues(Object names, Object values)
        throws ADOException
    {
        if(names != null && values != null)
        {
            Object obj = null;
            if(!names.getClass().isArray())
            {
                int index = fieldIndex(names);
                if(index < 0 || index >= fields.count)
                    throw new ADOException(3265, "VALROREX.RECORDSET");
                SQLSvrField field = (SQLSvrField)fields.Item(index);
                if(values.getClass().isArray())
                {
                    if(Array.getLength(values) != 1)
                        throw new ADOException(3001, "VALROREX.RECORDSET");
                    values = Array.get(values, 0);
                }
                field.setValue(values);
            } else
            {
                int length = Array.getLength(names);
                if(length < 1)
                    throw new ADOException(3001, "VALROREX.RECORDSET");
                if(values.getClass().isArray())
                {
                    if(length != Array.getLength(values))
                        throw new ADOException(3001, "VALROREX.RECORDSET");
                    for(int i = 0; i < length; i++)
                    {
                        int index = fieldIndex(Array.get(names, i));
                        if(index < 0 || index >= fields.count)
                            throw new ADOException(3265, "VALROREX.RECORDSET");
                        ((SQLSvrField)fields.Item(index)).setValue(Array.get(values, i));
                    }

                } else
                {
                    if(length != 1)
                        throw new ADOException(3001, "VALROREX.RECORDSET");
                    int index = fieldIndex(names);
                    if(index < 0 || index >= fields.count)
                        throw new ADOException(3265, "VALROREX.RECORDSET");
                    ((SQLSvrField)fields.Item(index)).setValue(values);
                }
            }
            syncRows(false);
            return;
        }
        throw new ADOException(3001, "VALROREX.RECORDSET");
    }

    public void executeQuery()
        throws ADOException
    {
        String s = null;
        if(cursorLocation == 3L)
        {
            cursorType = 3L;
            connectionString = new String(connection.ConnectionString);
        }
        usesParameters = false;
        if(fields.recordset == null)
            fields.recordset = this;
        switch(cmdType)
        {
        case -1:
        case 0:
        case 2:
        case 8:
            if(!source.toLowerCase().startsWith("select "))
            {
                s = new StringBuffer("SELECT * FROM ").append(source).toString();
                break;
            }
            s = source;
            break;

        case 1:
            {
                String s1 = source.trim();
                s = sqlConverter.Compatible(this, s1);
                int length = s.length();
                // a quoted name, a single word or a CALL statement is run as a procedure
                int callLike = 0;
                int pos = 0;
                if(s.charAt(0) == '"')
                {
                    if(s.charAt(length - 1) == '"')
                        callLike = 1;
                } else
                {
                    callLike = 1;
                    for(; pos < length && callLike != 0; pos++)
                        if(s.charAt(pos) == ' ')
                            callLike = 0;

                    if(s.toUpperCase().indexOf("CALL ") != -1)
                        callLike = 1;
                }
                if(s.indexOf("{") != 0 && callLike == 0)
                    break;
                executeProcedure();
                return;
            }

        case 4:
            executeProcedure();
            return;

        case 16:
            return;

        default:
            break;
        }
        if(command != null && ((HParameters)command.Parameters).Count > 0L && source.indexOf("?") != -1)
            usesParameters = true;
        StringBuffer buffer = new StringBuffer();
        boolean flag = connection.CallSynchroMethods(this, 1, 0, buffer, s);
        String s1 = buffer.toString();
        if(flag)
        {
            String s2 = SQLSvrTools.normalizeSql(s1.trim());
            String s3 = applySort(sort, s2);
            runQuery(applyFilter(filter, s3));
            if(pageSize >= recordCount)
                pageCount2 = 1L;
            else
            if(recordCount % pageSize > 0L)
                pageCount2 = recordCount / pageSize + 1L;
            else
                pageCount2 = recordCount / pageSize;
            if(cursorType == 0L)
                moveCursor(12, true);
            else
            if(cursorType == 2L)
            {
                try
                {
                    moveDynamic(12);
                }
                catch(ADOException adoexception)
                {
                    try
                    {
                        statement.close();
                        statement = null;
                    }
                    catch(SQLException sqlexception) { }
                    throw adoexception;
                }
            } else
            {
                moveKeyset(12);
            }
        }
    }

    public long absolutePage = -1L;
    public long position = -1L;
    public HCommand command = null;
    public HConnection connection = null;
    public boolean bof = false;
    public boolean eof = false;
    public long cursorLocation = 2L;
    public long cursorType = 0L;
    public long editMode = 0L;
    public String filter = "0";
    public long lockType = 1L;
    public long pageCount2 = -1L;
    public long pageSize = 10L;
    public long recordCount = -1L;
    public String sort = "";
    public String source = "";
    public long state = 0L;
    public long status = 0L;
    public SQLSvrFields fields = null;
    public Statement statement = null;
    public Vector undoLog = null;
    public int cmdType = -1;
    public Vector paramValues = null;
    public RowBuffer rowCache = null;
    public boolean ownsConnection = false;
    public boolean usesParameters = false;
    public convtoqbe sqlConverter = new convtoqbe();
    public String connectionString = null;
}
