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
import HADO.HProperties;
import java.lang.reflect.Array;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Vector;

public class OraRecordSet implements ADORecordset {

    public Vector rowVector = null;
    public Vector bookmarkVector = null;
    public boolean updatable = false;
    public long position = 0; //record's position
    public boolean atEnd = false;
    public long absolutePage = -1;
    public HConnection connection = null; //ADOConnection instance
    public boolean eof = false; //the value is true while cursor already locate last record
    public boolean bof = false; //the value is true while cursor already locate first record
    public long cacheSize = 1; //the records number of cache
    public long cursorLocation = 2; //Default Value = 2
    public long cursorType = 0; //Default Value = 0
    public long lockType = 1; //Default Value = 1
    public long editMode = 0; //The default value = 0
    public String filter = "";//record filter string
    public String sort = ""; //record sort string
    public String source = "";//The default value = EmptyString
    public long openState = 0; //The default value = 0
    public long absolutePageCount = 0;
    public long marshalOptions = 0;
    public int maxRecords2 = 0;
    public long pageCount = -1;//The number of pages that returned
    public long pageSize = 10; //The default value = 10
    public long cmdType = -1; //The default value = -1
    public OraFields fields = null; //ADOFields instance
    public String tableName = null; //tablename
    public ResultSet resultSet = null; //ResultSet instance
    public HCommand command = null; //Command instance
    public HProperties properties = null; //Property instance
    public long currentBookmark = -1;
    public boolean bofReached = false;
    public String bookmark = null;
    public String currentSql = null;
    public CURSORLIB CursorLib = null;
    public long RecordCount = 0;

    /**
     * Gets the absolute page.
     *
     * @return 当前页码
     * @throws ADOException
     */
    public long getAbsolutePage() throws ADOException {
        checkOpen();
        if (eof) {
            return -3L;
        }
        if (bof) {
            return -2L;
        }
        if (cursorLocation == 3L) {
            if (atEnd) {
                long page = 0;
                if (position % pageSize > 0) {
                    page = position / pageSize + 1;
                } else {
                    page = position / pageSize;
                }
                if (page == 0) {
                    page = 1;
                }
                return page;
            } else {
                return indexOfNode(CursorLib.current);
            }
        }
        return -1L;
    }

    /**
     * Gets the position in the ADORecordset.
     *
     * @return The position in the ADORecordset of the current record.
     * @throws ADOException
     */
    public long getAbsolutePosition() throws ADOException {
        checkOpen();
        if (eof) {
            return -3L;
        }
        if (bof) {
            return -2L;
        }
        if (cursorLocation == 3L) {
            if (atEnd) {
                return position;
            } else {
                return indexOfNode(CursorLib.current);
            }
        }
        return -1L;
    }

    /**
     * Gets the ADOCommand or URL that generated the ADORecordset
     *
     * @return The ADOCommand or URL that generated the ADORecordset
     * @throws ADOException
     */
    public ADOCommand getActiveCommand() throws ADOException {
        return command;
    }

    /**
     * Gets the open connection of the ADORecordset.
     *
     * @return ADOConnection
     * @throws ADOException
     */
    public ADOConnection getActiveConnection() throws ADOException {
        if (connection != null) {
            if (connection.State != 0L) {
                return connection;
            }
        }
        throw new ADOException(3709,
                "The application requested an operation on an object with a reference to a closed or invalid Connection object.");
    }

    public final String getAlias() {
        return "iASP_ADOOracle 1.000";
    }

    /**
     * Returns True if the current record position is before the first
     * ADORecordset record.
     *
     * @return True if the current record position is before the first
     * ADORecordset record, otherwise False
     * @throws ADOException
     */
    public boolean getBof() throws ADOException {
        checkOpen();
        return bof;
    }

    /**
     * Gets the bookmark that uniquely identifies the current record.
     *
     * @return The unique bookmark of the current record or position.
     * @throws ADOException
     */
    public long getBookmark() throws ADOException {
        checkOpen();
        if ((bof) || (eof)) {
            throw new ADOException(3021,
                    "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
        }
        if (cursorLocation == 3L) {
            if (atEnd) {
                return position;
            } else {
                return indexOfNode(CursorLib.current);
            }
        } else if (cursorType == 2L || cursorType == 0L) {
            throw new ADOException(3251,
                    "The operation requested by the application is not supported by the provider.");
        } else {
            return indexOfNode(CursorLib.current);
        }
    }

    /**
     * Gets the maximum number of records to cache in local memory.
     *
     * @return The maximum number of records to cache in local memory. The default value is 1.
     * @throws ADOException
     */
    public long getCacheSize() throws ADOException {
        return cacheSize;
    }

    /**
     * Gets the type of Command object represented by the ADOCommand Object or used to create the current ADORecordset.
     *
     * @return
     */
    public long getCmdType() {
        return cmdType;
    }

    /**
     * Indicates the location of the cursor engine.
     *
     * @return AdUseClient or AdUseServer
     * @throws ADOException
     */
    public long getCursorLocation() throws ADOException {
        return cursorLocation;
    }

    /**
     * Indicates the type of cursor used in the ADORecordset.
     *
     * @return AdOpenForwardOnly,AdOpenKeyset,AdOpenDynamic,AdOpenStatic,or AdOpenUnspecified
     * @throws ADOException
     */
    public long getCursorType() throws ADOException {
        return cursorType;
    }

    /**
     * Gets the status of the current record with respect to batch updates or other bulk operations.
     *
     * @return AdEditNone, adEditInProgress,AdEditAdd or AdEditDelete
     * @throws ADOException
     */
    public long getEditMode() throws ADOException {
        checkOpen();
        return editMode;
    }

    /**
     * Gets a value that indicates whether the current record position is after
     * the last record in a Recordset object.
     *
     * @return True if the current record position is after the last record in
     * a Recordset object, otherwise False
     * @throws ADOException
     */
    public boolean getEof() throws ADOException {
        checkOpen();
        return eof;
    }

    public String buildOrderBySql() throws ADOException {
        //Build sorted sql string
        String temp_currentSql = normalizeSql(currentSql);
        if (temp_currentSql == null) {
            throw new ADOException(8, "The specifies field can't be sort");
        }
        if (temp_currentSql.toLowerCase().indexOf(" order by ") == -1) { //if the source sql is not sort sql
            temp_currentSql += " ORDER BY ";
        } else {
            temp_currentSql += " , ";
        }
        temp_currentSql += sort;
        currentSql = temp_currentSql;
        return currentSql;
    }

    public String buildFilteredSql() throws ADOException {
        filter = filter.trim();
        filter = convertAccessSyntax(filter);
        String t_value = new String();
        String t_nocrliteral = filter.trim();
        int t_count = t_nocrliteral.length();
        int lcount = 0, rcount = 0;
        for (int i = 0; i != t_count; i++) {
            if (t_nocrliteral.charAt(i) == '(') {
                lcount++;
            } else {
                if (t_nocrliteral.charAt(i) == ')') {
                    rcount++;
                } else {
                    t_value += t_nocrliteral.charAt(i);
                }
            }
        }
        if (lcount != rcount) {
            throw new ADOException(3001,
                    "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
        }
        String temp_currentSql = normalizeSql(currentSql);
        int where_pos = temp_currentSql.toUpperCase().indexOf(" WHERE ");
        if (where_pos == -1) { //if the sql string didn't contain "where" string, add "where"
            boolean isOrder = false;
            int order_pos = temp_currentSql.toUpperCase().indexOf(" ORDER ");
            if (order_pos != -1) {
                if (temp_currentSql.substring(order_pos + 6).trim().toUpperCase().indexOf("BY ") != -1) {
                    isOrder = true;
                    temp_currentSql = temp_currentSql.substring(0, order_pos) + " where "
                            + filter + " " + temp_currentSql.substring(order_pos);
                }
            }
            if (!isOrder) {

                temp_currentSql += " where " + filter;
            }
        } else { //if the sql string did contain the "where" string
            temp_currentSql = temp_currentSql.substring(0, where_pos + 6) + " "
                    + filter + " and "
                    + temp_currentSql.substring(where_pos + 6);
        }
        return temp_currentSql;
    }

    /**
     * @param value 列值
     * @return 列的实际值
     * @throws ADOException
     */
    public Object getFieldValue(int type, Object value) throws
            ADOException {
        ADOTools tl = new ADOTools();
        return tl.getFieldValue(type, value);
    }

    /**
     * Gets the collection of ADOField objects for the ADORecordset.
     *
     * @return The collection of ADOField objects for the ADORecordset
     * @throws ADOException
     */
    public ADOFields getFields() throws ADOException {
        if (fields == null && openState == 0L) {
            fields = new OraFields();
        }
        return fields;
    }

    /**
     * Indicates the filter property for the ADORecordset.
     *
     * @return filter
     * @throws ADOException
     */
    public String getFilter() throws ADOException {
        if ((filter != null) && (!filter.equals(""))) {
            return filter;
        } else {
            return "0";
        }
    }

    /**
     * Gets the type of locking in effect for the ADORecordset .
     *
     * @return adLockReadOnly,adLockPessimistic,adLockOptimistic,adLockBatchOptimistic
     * @throws ADOException
     */
    public long getLockType() throws ADOException {
        return lockType;
    }

    /**
     * Gets the condition under which the records will be marshaled to the
     * server.
     *
     * @return adMarshalAll,adMarshalModifiedOnly,adMarshalAll
     * @throws ADOException
     */
    public long getMarshalOptions() throws ADOException {
        return marshalOptions;
    }

    /**
     * Indicates the maximum number of records to return in the ADORecordset .
     *
     * @return the maximum number of records to return in the ADORecordset
     * @throws ADOException
     */
    public int getMaxRecords() throws ADOException {
        return maxRecords2;
    }

    /**
     * Indicates the number of rows affected by the operation .
     *
     * @return the number of rows affected by the operation
     */
    public int getNUM_Affected() {
        return (int) currentBookmark;
    }

    /**
     * Indicates how many pages of data the ADORecordset contains. Page count is
     * equal to the number of ADORecordset.PageSize objects it takes to split
     * the ADORecordset.RecordCount.
     *
     * @return the pages'number
     */
    public long getPageCount() throws ADOException {
        checkOpen();
        if (pageSize >= RecordCount) {
            pageCount = 1;
        } else {
            if (RecordCount % pageSize > 0) {
                pageCount = RecordCount / pageSize + 1;
            } else {
                pageCount = RecordCount / pageSize;
            }
        }
        return pageCount;
    }

    /**
     * Indicates how many records constitute one page in the ADORecordset.
     *
     * @return The maximum number of records per page in the ADORecordset.
     * @throws ADOException
     */
    public long getPageSize() throws ADOException {
        return pageSize;
    }

    /**
     * Gets the property object.
     *
     * @return property object.
     * @throws ADOException
     */
    public ADOProperties getProperties() throws ADOException {
        if (properties == null) {
            properties = new HProperties();
        }
        if (openState == 1L) {
            properties.Assgn(this);
        }
        return properties;
    }

    /**
     * Gets the number of records in the ADORecordset object.
     *
     * @return The number of records in the ADORecordset object.
     * @throws ADOException
     */
    public long getRecordCount() throws ADOException {

        checkOpen();
        if (bofReached) {
            return RecordCount;
        }
        if (cursorLocation == 3L) {
            if (atEnd) {
                RecordCount = 0;
                try {
                    if (resultSet != null) {
                        resultSet.close();
                    }
                    resultSet = openResultSet();
                    if (resultSet.next()) {
                        RecordCount++;
                    }
                    return RecordCount;
                } catch (SQLException e) {
                    return -1L;
                }
            } else {
                return RecordCount;
            }

        } else if (atEnd || cursorType == 2L) {
            return -1L;
        } else {
            return RecordCount;
        }
    }

    /**
     * Returns the values of the given columns for up to the given number of
     * rows, starting at the current record.
     */

    private Object getRows(int rows, Object obj) throws ADOException {
        String type = obj.getClass().getName();
        int cols[] = null;
        //report colum index array
        //find colums
        if (obj.getClass().isArray()) { //if the column field is a array
            cols = new int[Array.getLength(obj)];
            for (int i = 0, len = cols.length; i < len; i++) {
                int index = -1;
                Object colobj = null;
                colobj = Array.get(obj, i);
                if (colobj.getClass().getName().equals("java.lang.String")) {
                    index = OraTools.findRecordFieldIndex(this, colobj.toString());
                } else {
                    index = (int) Double.valueOf(colobj.toString()).floatValue();
                }
                if (index == -1) {
                    throw new ADOException(429381, "Can't found special col from fields");
                }
                cols[i] = index;
            }
        } else { //if the column field is a single field
            cols = new int[1];
            int index = -1;
            if (type.equals("java.lang.String")) { //the colum is a field name
                index = OraTools.findRecordFieldIndex(this, obj.toString());
            } else {
                index = (int) Double.valueOf(obj.toString()).floatValue();
                if (index >= fields.getCount()) {
                    throw new ADOException(429381, "Can't found special col from fields");
                }
            }
            if (index == -1) {
                throw new ADOException(429381, "Can't found special col from fields");
            }
            cols[0] = index;
        }
        int col_count = cols.length;
        long current = indexOfNode(CursorLib.current);
        int row_count = (int) RecordCount - (int) current + 1;
        if (row_count > rows) {
            row_count = rows;
        }
        Object[][] rs = new Object[col_count][row_count];
        for (int i = 0; i < row_count; i++) {
            for (int j = 0; j < col_count; j++) {
                Object o = new Object();
                OraField f = fields.items[cols[j]];
                Object fobj = f.getValue();
                if (fobj != null) {
                    o = getFieldValue(f.type, fobj);
                    rs[j][i] = o;
                }
            }
            MoveNext();
        }
        return rs;
    }

    /**
     * Gets the java.sql.ResultSet of the ADORecordset .
     *
     * @return The java.sql.ResultSet object
     */
    public ResultSet getRs() {
        return resultSet;
    }

    /**
     * Indicates one or more field names the ADORecordset is sorted on and the
     * direction of the sort.
     *
     * @return SortString .
     */
    public String getSort() throws ADOException {
        return sort;
    }

    /**
     * Indicates the source for the data in a ADORecordset object.
     *
     * @return  source
     * @throws ADOException
     */
    public String getSource() throws ADOException {
        return source;
    }

    /**
     * Indicates whether the ADORecordset is open or closed.
     *
     * @return adStateOpen or adStateClosed
     * @throws ADOException
     */
    public long getState() throws ADOException {
        return openState;
    }

    /**
     * Indicates the status of a record with respect to batch updates or other
     * bulk operations.
     *
     * @return The status of a record with respect to batch updates or other
     * bulk operations
     * @throws ADOException
     */
    public long getStatus() throws ADOException {

        checkOpen();
        if (lockType != 4L) {
            if (editMode == 4L) {
                return 262144L;
            } else {
                return 0L;
            }
        } else {
            if (editMode == 0L) {
                if (atEnd) {
                    return 8L;
                }
                return CursorLib.current.STATUS;
            } else if (editMode == 1L) {
                return 2L;
            } else if (editMode == 2L) {
                return 1L;
            } else if (editMode == 4L) {
                return 4L;
            } else {
                return absolutePageCount;
            }
        }
    }

    /**
     * Marks the fields that are covered by an index of the table.
     */
    private void markIndexedFields(String column) {
        try {
            String prefix = "";
            int count = column.indexOf('.');
            prefix = count != -1 ? tableName.substring(count + 1) : tableName;
            if (prefix.indexOf('\"') != -1) {
                prefix = prefix.substring(1, prefix.length() - 1);
            }
            java.sql.ResultSet rs = connection.dbma.
                    getIndexInfo(null, ADOTools.UserName, prefix.toUpperCase(), true, true);
            while (rs.next()) {
                String column_name = rs.getString(9);
                if (column_name != null) {
                    int index = fields.FindName(column_name);
                    if (index != -1) {
                        fields.items[index].valid = true;
                    }
                }
            }
            rs.close();
            rs = null;
        } catch (Exception e) {
            // index information is optional; failures are ignored
        }
    }

    /**
     * Gets index of Oid Node
     */
    public long indexOfNode(OIDNODE porintOid) {
        if (atEnd) {
            return position;
        }
        OIDNODE pp = CursorLib.head.Next;
        int count = 1;
        Object o = porintOid.Oid;
        while (pp.Oid != o) {
            if (pp.Next != null) {
                pp = pp.Next;
            }
            count++;
        }
        return count;
    }

    private OraField createField(String fieldname, int type, int definedsize,
                                 int precision) {
        OraField f = new OraField();
        f.fieldName = fieldname;
        f.type = type;
        f.definedSize = definedsize;
        f.precision = precision;
        f.parentfds = fields;
        return f;
    }

    private void initFields(long count) {
        fields = new OraFields();
        fields.fieldCount = (int) count;
        fields.recordSet = this;
    }

    //****Byte order conversion: intelInt(intValue), intelShort(shortValue)
    //and intelLong(longValue) swap to Intel byte order
    public static int intelInt(int n) {
        return (n & 0xff) << 24 | (n & 0xff00) << 8 | (n & 0xff0000) >> 8 |
                (n >> 24) & 0xff;
    }

    public static long intelLong(long m) {
        long n8 = m >> 32;
        long n4 = m;
        int n4b1 = (int) ((n4 & 0xff) << 24 | (n4 & 0xff00) << 8 |
                (n4 & 0xff0000) >> 8 | (n4 >> 24) & 0xff);
        int n8b4 = (int) ((n8 & 0xff) << 24 | (n8 & 0xff00) << 8 |
                (n8 & 0xff0000) >> 8 | (n8 >> 24) & 0xff);
        return ((long) n4b1 << 32) | (n8b4 & 0xffffffffL);

    }

    public static int intelShort(int n) {
        return (n >> 8) & 0xff | (n << 8) & 0xff00;
    }

    /**
     * Move file cursor
     */
    public void moveDirection(int direction) throws ADOException {
        saveSingle();
        int fetchstate = 0;
        if ((direction == 13) && (eof == true)) {
            throw new ADOException(3021,
                    "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
        }
        if ((direction == 14) && (bof == true)) {
            throw new ADOException(3021,
                    "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
        }
        if (atEnd) {
            fetchstate = moveCursor(direction, null);
        } else {
            fetchstate = moveListCursor(direction, (Object) null);
        }
        if (fetchstate == 100) {
            if (direction == 13) {
                eof = true;
            } else {
                bof = true;
            }
        } else if (fetchstate == -1) {
            eof = true;
            bof = true;
        } else {
            eof = bof = false;
            editMode = 0;
        }
        editMode = 0;

    }

    /**
     * Move file cursor to special position
     */
    public void moveToPosition(long rows) throws ADOException {
        if (editMode == 4L) {
            removeCurrentNode(20);
        }
        if (atEnd == false) {
            if (CursorLib.head.Next == null) {
                return;
            } //no such position, return.
            OIDNODE pp = CursorLib.head.Next;
            int row_index = (int) rows;
            int count = 0;
            if (row_index < 1) {
                bof = true;
                return;
            } else {
                for (count = 1; count < row_index; count++) {
                    if (pp.Next.Oid == null) {
                        eof = true;
                        return;
                    } else {
                        pp = pp.Next;
                    }
                }
            }
            CursorLib.current = pp;
            bof = eof = false;
            loadRowValues(bookmark);
        } else {
            if (moveCursor(10, new Long(rows).toString()) ==
                300) {
                if (rows > 0) {
                    eof = true;
                } else if (rows < 0) {
                    bof = true;
                }
            }
        }
    }

    public void moveToBookmark(long m) throws ADOException {
        String bookmark = new Long(m).toString();
        moveCursor_to_BookMark(bookmark);
    }

    public void moveCursor_to_BookMark(String bookmark) throws ADOException {
        if (bookmark == null) {
            throw new ADOException(3159,
                    "Invalid BookMark.");
        }
        if (bookmark.equals("")) {
            throw new ADOException(3159,
                    "Invalid BookMark.");
        }
        int row;
        if (atEnd) {
            row = moveCursor(10, bookmark);
        } else {
            row = moveListCursor(10, (Object) bookmark);
        }
        if (row == 300) {
            throw new ADOException(3159,
                    "Invalid BookMark.");
        }
        bof = eof = false;
    }

    private void initOidList(CURSORLIB MyCursorLib) {
        MyCursorLib.head = new OIDNODE(null);
        MyCursorLib.tail = new OIDNODE(null);
        MyCursorLib.head.Next = null;
    }

    /**
     * Generate Fields when open ResultSet
     */
    public void buildFieldsFromMetaData(ResultSetMetaData rsmd) throws ADOException {
        try {
            int colcount = rsmd.getColumnCount();
            initFields(colcount);
            fields.items = new OraField[colcount];
            for (int i = 0; i < colcount; i++) {
                fields.items[i] = new OraField();
                fields.items[i].fieldName = rsmd.getColumnName(i + 1);
                int jtype = rsmd.getColumnType(i + 1);
                fields.items[i].actualSizeLimit = jtype;
                fields.items[i].dbName = connection.connection.getCatalog();
                fields.items[i].schemaName = rsmd.getSchemaName(i + 1);
                fields.items[i].tableName = tableName;
                int scale = rsmd.getScale(i + 1);
                int ttype = ADOTools.convertJDBCtoADOType(jtype, scale);
                if (ttype == 14 || ttype == 131) {
                    fields.items[i].numericScale = scale;
                } else {
                    fields.items[i].numericScale = 0xff;
                }
                fields.items[i].type = ttype;
                fields.items[i].definedSize = rsmd.getColumnDisplaySize(i + 1);
                fields.items[i].precision = rsmd.getPrecision(i + 1);
                fields.items[i].autoIncrement = rsmd.isAutoIncrement(i + 1);
                if (rsmd.isNullable(i + 1) == ResultSetMetaData.columnNullable) {
                    fields.items[i].attributes += 32;
                    fields.items[i].attributes += 64;
                }
                if (rsmd.isWritable(i + 1)) {
                    fields.items[i].attributes += 4;
                } else {
                    fields.items[i].attributes += 8;
                }
                if (ttype == 129 || ttype == 200) {
                    fields.items[i].actualSize = rsmd.getColumnDisplaySize(i + 1);
                } else {
                    OraTools.setFieldSize(fields.items[i]);
                }
                if (ttype == 205 || ttype == 128 || ttype == 204) {
                    fields.items[i].attributes += 128;
                } else {
                    fields.items[i].attributes += 16;
                }
                fields.items[i].parentfds = fields;
                fields.items[i].columnIndex = i;// real column index
            }
        } catch (SQLException sqle) {
            throwSqlError(sqle);
        }
    }

}
