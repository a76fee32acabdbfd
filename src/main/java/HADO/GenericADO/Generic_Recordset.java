/*
 * Presents query results as a scrollable, editable recordset over JDBC. executeQuery3 opens SQL
 * text, a table name or a procedure call, and OpenFromPath loads a saved binary or XML file. Rows
 * go into a linked list of OIDNODE held by CursorLib, except that cursorType 2 keeps only the SQL
 * and reruns it up to rowid. Navigation moves the current node or rowid and copies that row into
 * fields. Edits raise editMode; applyPending turns changed fields into CURFDS entries that
 * executeChange writes through buildSql and the bind helpers, either at once or queued in
 * operationStack until UpdateBatch when lockType is 4.
 */
package HADO.GenericADO;
import MiriRix.ADOConnection;
import MiriRix.ADOException;
import MiriRix.ADOProperties;
import MiriRix.ADOProperty;
import MiriRix.ADORecordset;
import MiriRix.para;
import MiriRix.synchro;

import HADO.ADOTools;
import HADO.HCommand;
import HADO.HConnection;
import HADO.HParameter;
import HADO.HParameters;
import HADO.convtoqbe;
import java.io.RandomAccessFile;
import java.sql.CallableStatement;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;
import MiriRix.ADOField;
import java.io.ByteArrayInputStream;
import MiriRix.ADOCommand;
import MiriRix.ADOFields;
import java.lang.reflect.Array;
import java.sql.ResultSetMetaData;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import HADO.HError;

/**
 * The capitalized interface methods forward to connection.synchroExecute with a numeric operation
 * code when hasClientConnection is true, which means dataFormat 3 with a connection set. Otherwise
 * they call the lowercase method of the same name, which holds the real logic. State is 0 while
 * the recordset is closed and 1 once a source has been loaded.
 */
public class Generic_Recordset implements ADORecordset,synchro {

    /**
     * One queued change in operationStack. CancelBatch restores oldOid for entries whose Operation
     * is 4.
     */
    public class CURFDS {
        /**
         * Changed columns as fdSet entries, each carrying its field ordinal in index. It stays
         * null for delete entries, which need only the row.
         */
        public Vector vfd = null;
        /**
         * The editMode in force when the change was collected: 1 update, 2 insert, 4 delete.
         * executeChange dispatches on this value.
         */
        public int Operation;
        /**
         * Node of the affected row, used to build the WHERE clause. For cursorType 2 it wraps a
         * clone of rows. Insert entries leave it null because the row does not exist yet.
         */
        public OIDNODE oldOid = null;
    }

    /**
     * One column value plus the metadata needed to bind it. It serves three roles: a changed field
     * inside CURFDS.vfd, a stream cell inside a cached row, and an entry of rows for cursorType 2.
     */
    public class fdSet {
        /**
         * Column value. For the stream types 128, 201, 204 and 205 it holds the bytes read by
         * tools.readBytes or from a saved file.
         */
        public Object Val = null;
        /**
         * ADO type code; bindValue switches on it to choose the JDBC setter.
         */
        public int Type;
        public String Name = null;
        /**
         * JDBC type, copied from the field's bufferFlags or from result set metadata.
         */
        public int SQLType;
        /**
         * Byte length of a stream value. A positive length makes getFieldState report the cell as
         * a stream (1), and a nonzero length stops bindValue from turning the value into text.
         * getIndexValue sets it to 1 for stream keys that carry no value.
         */
        public int StreamLen=0;
        /**
         * Ordinal of the field. upsertField uses it to replace an earlier change of the same
         * column, and executeChange uses it to write the value back into the right cell.
         */
        public int index=0;
    }

    /**
     * For cursorType 2, the current row as read by loadCurrentRow: one fdSet per column, or one
     * fdSet per key column for a key cursor. collectChanges clones it as the old row for updates
     * and deletes.
     */
    public Vector rows=null;
    public long currentPosition = -1L;
    public long lastPosition = -1L;
    public HConnection connection = null;
    public boolean eof = false;
    public boolean bof = false;
    public String cursorName = null;
    public long cacheSize = 1L;
    /**
     * A cursorLocation of 3 forces cursorType 3 in open. A value of 2 makes getRecordCount return
     * -1 with cursorType 0, and makes Clone refuse with cursorType 0 or 2.
     */
    public long cursorLocation = 2L;
    /**
     * One of 0 to 3, as setCursorType enforces. 2 switches navigation to DynDMFetch, which reruns
     * DynSQL. 3 caches full rows even when a unique key exists. 0 refuses backward moves unless
     * commandType is set.
     */
    public long cursorType = 0L;
    /**
     * One of 1 to 4, as setLockType enforces. 1 makes the recordset read-only after every
     * refreshPaging. 4 queues changes in operationStack until UpdateBatch instead of writing them.
     */
    public long lockType = 1L;
    /**
     * 0 means no edit, 1 field edits in progress, 2 a new row being added, 4 the current row
     * deleted. getStatus reports these values, and navigation reacts to 4 by unlinking the deleted
     * node.
     */
    public long editMode = 0L;
    public String filter = null;
    public String sortCriteria = null;
    public String source = "";
    public String dataMember = "";
    /**
     * 0 closed, 1 open. close returns at once when it is 0, and setPageSize recomputes pages only
     * when it is 1.
     */
    public long State = 0L;
    public long options = 0L;
    public long marshalOptions = 0L;
    public int maxRecords2 = 0;
    public long absolutePage = -1L;
    /**
     * Rows per page, kept positive by setPageSize. Every page count is the ceiling of the row
     * count divided by this value, with at least one page.
     */
    public long pageSize = 10L;
    /**
     * Target table for generated INSERT, UPDATE and DELETE statements. executeQuery3 fills it from
     * the SQL through ADOTools.Distin_Numoftbs, or from the source itself when cmdType is 2.
     */
    public String tableName = null;
    public ResultSet resultSet = null;
    public PreparedStatement preparedStatement = null;
    public CallableStatement callableStatement = null;
    public Statement statement = null;
    public Generic_Fields fields = null;
    /**
     * Schema query kind set by startSchem, and -1 for ordinary queries. Forward-only checks
     * compare it with -1, so schema recordsets may still move backward. A value of 22 makes
     * fillCursor translate the second column.
     */
    public int commandType = -1;
    public HCommand command = null;
    public ADOProperties properties = null;
    /**
     * Reset to true before each buildCursor. It becomes false when a unique-key column is absent
     * from the select list and has to be appended to the query.
     */
    public boolean allKeysFound = true;
    /**
     * -1 until a statement reports an update count. runQuery and deletes in executeChange set it,
     * and getNUM_Affected returns it.
     */
    public int affectedRows = -1;
    public boolean fetchComplete = false;
    public int fetchedCount = 0;
    public int maxRecords = 0;
    public int recordOffset = 0;
    public boolean firstFetch = true;
    public Vector savedRows = null;
    public String commandText = null;
    /**
     * Alternate query text that resync(2) rebuilds from, but only while closing is set.
     */
    public String indexName = null;
    /**
     * Whether edits may be written. setLockType and refreshPaging tie it to lockType,
     * executeQuery3 resets it to true, and procedure and schema results force it to false.
     */
    public boolean updatable = true;
    public boolean readOnlyCursor = false;
    public boolean retriedQuery = false;
    public boolean isTableOnly=false;
    public boolean isSQLOnly=false;
    /**
     * Set when the executed text contains further statements or yields further results. It is
     * tracked only for dataFormat 2, 3 and 5.
     */
    public boolean multipleSelects = false;
    public String catalogName = null;
    public String baseTableName = null;
    public String schemaName = null;
    /**
     * Applied to cmdType 1 sources and to every filter string before the string is used.
     */
    public convtoqbe qbeConverter = new convtoqbe();
    /**
     * How executeQuery3 reads the source: -1 and 8 as SQL text, 1 through qbeConverter, 2 as a
     * table name, 4 as a procedure call, and 16 not at all.
     */
    public long cmdType = -1L;
    public boolean keepCursorOpen = true;
    public RandomAccessFile tempFile = null;
    public boolean usingTempFile = false;
    public static int nextId = 0;
    public boolean hasError = false;
    public String errorMessage = null;
    /**
     * Helper whose public fields (blobLength, isTableOnly, multipleSelects, procedureCall) carry
     * the results of its calls back to this class, so each is read or reset right after the
     * matching call.
     */
    public Tools tools = new Tools();
    /**
     * True only for dataFormat 4. Queries then try executeQuery first and fall back to execute
     * when that throws.
     */
    public boolean isSpecialDb = false;
    /**
     * True for dataFormat 1 and 6. Generated SQL then wraps column names in double quotes.
     */
    public boolean quoteIdentifiers = false;
    /**
     * Database kind from connection.getDBType. 3 routes calls through synchroExecute and brackets
     * names in quoteName. 2 changes metadata lookups and numeric binding. 2, 3 and 5 enable
     * handling of multiple results.
     */
    public int dataFormat = 8;
    /**
     * Only sized by CancelBatch(long); the queued changes themselves live in operationStack.
     */
    public Vector pendingChanges = null;
    /**
     * Row cache: BOF and EOF sentinels, the current node, key metadata and, for dynamic cursors,
     * DynSQL and rowid.
     */
    public CURSORLIB CursorLib = null;
    /**
     * -1 before anything is opened, then the number of cached rows. Inserts and deletes in
     * executeChange keep it in step with the cache.
     */
    public long RecordCount = 0L;
    /**
     * ADO types of every column of the last key query, filled by loadKeyTypes. Its length sets how
     * many columns fillCursor reads for key-based caches.
     */
    public int[] fieldTypes;
    public boolean dynamicCursorOut = false;
    public int fetchStatus = 0;

    public Generic_Recordset() {
        // Starting at -1 separates a recordset that was never opened from an empty one; any load
        // resets the count to 0.
        RecordCount = -1L;
    }

    /**
     * Both property lookups return null, and getProperties does the same.
     */
    public ADOProperty ADOProperties(String sItem)	throws ADOException{return null;}
    public ADOProperty ADOProperties(int nIndex)	throws ADOException{return null;}
    /**
     * Returns the field directly. Unlike getActiveConnection, it hands back a closed or null
     * connection without error.
     */
    public ADOConnection ActiveConnection() {return connection;}
    public void AddNew()throws ADOException
    {
        // Operation code 8 asks the client connection to perform the add on this recordset.
        if (hasClientConnection())  {
            connection.synchroExecute(this,8 ,null);
            return ;
        } else  addnew();
    }

    public void AddNew(Object oFieldList, Object oValues) throws ADOException
    {
        // The field list and the values travel in para.o1 and para.o2 under code 9.
        if (hasClientConnection()) {
            para p = new para();
            p.o1 = oFieldList;
            p.o2 = oValues;
            connection.synchroExecute(this,9,p) ;
            return ;
        } else
             addnew(oFieldList,oValues);
    }

    // Reads the current row of the result set into the fields and the row vector.
    private int loadCurrentRow() throws ADOException {
        // Used by cursorType 2 after DynDMFetch has positioned resultSet on the wanted row.
        // Non-stream columns are read with getString, so every loaded value is text, and the
        // loaded value is kept as originalValue. A plain cursor gets one fdSet per column in rows;
        // a key cursor gets only the key fdSets built by getIndexValue, in IndexNames order.
        try {
            int count = fields.count;
            if (rows == null) {
                rows = new Vector();
            } else {
                // rows is cleared in place. collectChanges clones it before queuing, so queued
                // changes keep the old row.
                rows.removeAllElements();
            }
            for (int i = 0; i < count; i++) {
                fields.Field[i].value = null;
                fields.Field[i].changed = false;
                fields.Field[i].chunkPosition = 0;
                int type = fields.Field[i].type;
                if (type != 201 && type != 205 && type != 204 && type != 128) {
                    fields.Field[i].value = resultSet.getString(i + 1);
                    fields.Field[i].originalValue = fields.Field[i].value;
                    fields.Field[i].actualSize = 0;
                } else {
                    // long text and binary columns
                    fields.Field[i].chunkPosition = 0;
                    // blobLength is read from tools straight after the call, so no other tools
                    // call may come between them.
                    fields.Field[i].value = tools.readBytes(resultSet, type, i);
                    fields.Field[i].actualSize = tools.blobLength;
                }
                if (!CursorLib.Is_Key_cursorlib) {
                    fdSet set = new fdSet();
                    set.Name = fields.Field[i].name;
                    set.Val = fields.Field[i].value;
                    set.Type = fields.Field[i].type;
                    set.SQLType = fields.Field[i].bufferFlags;
                    set.StreamLen = fields.Field[i].actualSize;
                    rows.addElement(set);
                }
            }
            // A key cursor's rows holds key entries only. This matches getSearchValue for
            // cursorType 2, which reads the pos-th entry as the pos-th key.
            if (CursorLib.Is_Key_cursorlib) {
                int size = CursorLib.IndexNames.size();
                for (int i = 0; i < size; i++) {
                    rows.addElement(getIndexValue(resultSet, i, true));
                }
                return 0;
            }
            return 0;
        } catch (SQLException e) {
            // A read failure returns 100, the same code callers treat as having no row, and the
            // error is not recorded anywhere.
            return 100;
        }
    }

    /**
     * Binds only values whose getFieldState is -1. bindIndex counts bound values, so positions
     * stay contiguous. For example, with offset 2 and three values where the second is skipped,
     * the others go to positions 3 and 4. When requireValues is set, type-11 values are not bound
     * at all.
     */
    private void bindValues(PreparedStatement statement, Vector values, int offset, boolean requireValues) throws ADOException {
        int size = values.size();
        int bindIndex = 0;
        for (int i = 0; i < size; i++) {
            Object value = values.elementAt(i);
            // getFieldState gives -1 for any non-null value. With requireValues, however, a stream
            // fdSet gives 1 and an fdSet with a null value gives 2. Those cells are skipped, which
            // matches the columns buildSql leaves out or writes as is null.
            if (getFieldState(value, requireValues) == -1) {
                if (value instanceof fdSet) {
                    fdSet set = (fdSet) value;
                    if (requireValues && set.Val == null && set.StreamLen == 0) {
                        throw new ADOException(3001,
                                "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
                    }
                    int type = set.Type;
                    // Boolean columns (type 11) get no placeholder in the WHERE clauses buildSql
                    // writes, so they are not bound when requireValues is set.
                    if (type != 11 || !requireValues) {
                        bindValue(statement, type, null, set, bindIndex++ + 1 + offset);
                    }
                } else {
                    // Plain values come from a full cached row, so their type is taken from the
                    // field at the same ordinal i. This branch therefore needs the vector to be
                    // aligned with fields.
                    String text = values.elementAt(i).toString();
                    if (text == null && requireValues) {
                        throw new ADOException(3001,
                                "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
                    }
                    int type = fields.Field[i].type;
                    if (type != 11 || !requireValues) {
                        bindValue(statement, type, text, null, bindIndex++ + 1 + offset);
                    }
                }
            }
        }
    }

    private void bindParameters(PreparedStatement statement, HParameters parameters) throws ADOException {
        // Without an offset, parameter i goes to placeholder i+1.
        bindParameters(statement, parameters, 0);
    }

    private void bindParameters(PreparedStatement statement, HParameters parameters, int offset) throws ADOException {
        // Each parameter is bound as the text of its value, and its ADO type decides the setter
        // inside bindValue.
        int count = (int) parameters.Count;
        String value = "";
        for (int i = 0; i < count; i++) {
            HParameter parameter = (HParameter) parameters.Item(i);
            if (value != null) {
                value = parameter.getValue().toString();
            }
            bindValue(statement, parameter.getType(), value, null, i + 1 + offset);
        }
    }

    /**
     * With offset 1, each input lands at its own one-based position in the list, which is also the
     * position of its placeholder. Skipped output parameters keep their slots: for in, out, in, the
     * inputs go to 1 and 3.
     */
    private void bindParameters(CallableStatement statement, HParameters parameters) throws ADOException {
        bindParameters(statement, parameters, 1);
    }

    private void bindParameters(CallableStatement statement, HParameters parameters, int offset) throws ADOException {
        // Parameters with direction 2 or 4 are skipped here. In-out parameters (direction 3) are
        // both registered by executeProcedure and bound here.
        int count = (int) parameters.Count;
        String value = "";
        for (int i = 0; i < count; i++) {
            HParameter parameter = (HParameter) parameters.Item(i);
            int direction = parameter.getDirection();
            // output and return value parameters are not bound
            if (direction != 2 && direction != 4) {
                if (value != null) {
                    value = parameter.getValue().toString();
                }
                bindValue(statement, parameter.getType(), value, null, i + offset);
            }
        }
    }

    /**
     * Does nothing and returns.
     */
    public void Cancel() throws ADOException {}

    public void CancelBatch() throws ADOException {
        // Only an updatable recordset can have queued changes to cancel.
        if (!updatable) {
            throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
        }
        if (operationStack != null) {
            // Walks from the newest entry to the oldest. Deleted rows were unlinked from the list
            // when they were queued, so each one is relinked through its own kept Prev and Next
            // pointers. Dynamic cursors keep no list, so nothing is relinked for them.
            for (int i = operationStack.size() - 1; i >= 0; i--) {
                CURFDS curfds = (CURFDS) operationStack.elementAt(i);
                if (curfds.Operation == 4 && cursorType != 2L) {
                    insertOidNode(curfds.oldOid);
                }
            }
            // Setting the stack to null lets the next batch collection start with a fresh vector.
            operationStack.removeAllElements();
            operationStack = null;
        }
        // The current row is reloaded, so field values edited since the last collection are
        // replaced by the stored ones.
        editMode = 0L;
        // cursorType 2 rereads the row from the open result set; the other types call
        // loadCurrentRecord.
        if (cursorType == 2L) {
            loadCurrentRow();
        } else {
            loadCurrentRecord();
        }
    }

    public void CancelBatch(long affectRecords) throws ADOException {
        // Only the values 1, 2 and 4 are accepted, but every queued change is cancelled whatever
        // the value.
        if (affectRecords != 1L && affectRecords != 2L && affectRecords != 4L) {
            throw new ADOException(3001,
                    "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
        }
        if (pendingChanges != null) {
            long pendingCount = pendingChanges.size();
        }
        CancelBatch();
    }

    public void CancelUpdate() throws ADOException {
        // The EOF/BOF check runs first, so its error wins over the tableCount check. editMode 2 is
        // exempt from it.
        if (editMode != 2L && (eof || bof)) {
            throw new ADOException(3021,
                    "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
        }
        // The -10 value of tableCount, which executeQuery3 gets from ADOTools.Distin_Numoftbs, is
        // the same precondition checked by addnew, delete, update and UpdateBatch.
        if (tableCount != -10) {
            throw new ADOException(3219, "The operation requested by the application is not allowed in this context.");
        }
        editMode = 0L;
        if (cursorType == 2L) {
            // Direction 10 reruns DynSQL and stops at the current rowid, reloading the stored row
            // over the edited fields.
            DynDMFetch(10);
        } else {
            loadCurrentRecord();
        }
    }

    /**
     * Returns null after a successful applySortAndFilter retry, so callers must treat null as "query
     * reopened" rather than "no result". Replaces the statement field on every call.
     */
    private ResultSet runQuery(String sql) throws SQLException, ADOException {
        // Detection of multiple statements happens only for dataFormat 2, 3 and 5, the same
        // formats NextRecordSet accepts.
        boolean checkMultiSelects = dataFormat == 2 || dataFormat == 3 || dataFormat == 5;
        if (checkMultiSelects) {
            multipleSelects = tools.hasModification(sql);
        }
        ResultSet rs = null;
        boolean flg = false;
        // The prepared path runs only when a command is attached and tools.countParameters finds
        // placeholders in its source. Everything else runs as a plain Statement further down.
        if (command != null) {
            command.Num_Quest = tools.countParameters(source);
            if (command.Num_Quest != 0) {
                command.Parameters = command.getParameters();
                // Placeholders without a parameter collection are reported as error -2147217887
                // before anything runs.
                if (command.Parameters == null) {
                    throw new ADOException(-2147217887);
                }
                statement = connection.connection.prepareStatement(sql);
                bindParameters((PreparedStatement) statement, (HParameters) command.Parameters);
                try {
                    // When executeQuery succeeds, flg stays false, so the update count is also
                    // read below, but rs is kept and returned.
                    if (isSpecialDb) {
                        try {
                            rs = ((PreparedStatement) statement).executeQuery();
                        } catch (Exception e) {
                            flg = ((PreparedStatement) statement).execute();
                        }
                    } else {
                        flg = ((PreparedStatement) statement).execute();
                    }
                } catch (SQLException e) {
                    // This path clears isTableOnly and tries applySortAndFilter once, without checking
                    // isTableOnly. If the reopen fails, the original SQLException is thrown.
                    tools.isTableOnly = false;
                    retriedQuery = true;
                    try {
                        applySortAndFilter();
                        return null;
                    } catch (Exception e1) {
                        throw e;
                    }
                }
                if (flg) {
                    rs = statement.getResultSet();
                } else {
                    affectedRows = statement.getUpdateCount();
                }
                // When the tools helper has flagged multiple selects, the flag is reset and the
                // statement is probed for a further result. In JDBC getMoreResults closes the
                // current result set, so the statement is then executed again and its fresh first
                // result set replaces rs.
                if (checkMultiSelects && tools.multipleSelects) {
                    tools.multipleSelects = false;
                    try {
                        if (statement.getMoreResults() || statement.getUpdateCount() != -1) {
                            multipleSelects = true;
                        }
                    } catch (SQLException e) {
                        throwSqlError(e);
                    }
                    if (((PreparedStatement) statement).execute()) {
                        rs.close();
                        rs = statement.getResultSet();
                    }
                }
                return rs;
            }
        }
        // A new Statement is always created here and stored in statement, replacing any earlier
        // reference.
        statement = connection.connection.createStatement();
        try {
            if (isSpecialDb) {
                try {
                    rs = statement.executeQuery(sql);
                } catch (SQLException e) {
                    flg = statement.execute(sql);
                }
            } else {
                flg = statement.execute(sql);
            }
        } catch (SQLException e) {
            // The plain-statement path retries only while tools.isTableOnly is set, and clears it
            // first, so at most one reopen happens.
            if (tools.isTableOnly) {
                tools.isTableOnly = false;
                retriedQuery = true;
                try {
                    applySortAndFilter();
                    return null;
                } catch (Exception e1) {
                    throw e;
                }
            }
            throw e;
        }
        if (flg) {
            rs = statement.getResultSet();
        } else {
            affectedRows = statement.getUpdateCount();
        }
        // Same probe-and-rerun step as on the prepared path, except that an error from the probe
        // is ignored here.
        if (checkMultiSelects && tools.multipleSelects) {
            tools.multipleSelects = false;
            try {
                if (statement.getMoreResults() || statement.getUpdateCount() != -1) {
                    multipleSelects = true;
                }
            } catch (SQLException e) {}
            if (statement.execute(sql)) {
                rs.close();
                rs = statement.getResultSet();
            }
        }
        return rs;
    }

    public ADORecordset Clone() throws ADOException {
        // A clone reruns the query with the copied settings, so it reads fresh rows rather than
        // sharing this cache. It is refused with 3251 when the cursor type is 0 or 2 and
        // cursorLocation is 2. Settings not copied, such as dataFormat, isSpecialDb,
        // quoteIdentifiers and sort, keep the defaults of a new recordset.
        if ((cursorType != 0L && cursorType != 2L) || cursorLocation != 2L) {
            Generic_Recordset rs = new Generic_Recordset();
            rs.connection = this.connection;
            rs.command = this.command;
            rs.cursorType = this.cursorType;
            rs.lockType = this.lockType;
            rs.cmdType = this.cmdType;
            rs.source = this.source;
            rs.cursorLocation = this.cursorLocation;
            rs.recordOffset = this.recordOffset;
            rs.maxRecords = this.maxRecords;
            rs.commandType = this.commandType;
            rs.options = this.options;
            rs.marshalOptions = this.marshalOptions;
            rs.maxRecords2 = this.maxRecords2;
            rs.pageSize = this.pageSize;
            rs.filter  = this.filter;
            rs.source = this.source;
            rs.executeQuery3();
            return rs;
        }
        throw new ADOException(3251);
    }

    public ADORecordset Clone(int nLockType) throws ADOException {
        if ((cursorType != 0L && cursorType != 2L) || cursorLocation != 2L) {
            // Lock types 2 and 4 are refused for a clone with 3251. Any other value replaces this
            // recordset's lock type in the clone.
            if (nLockType != 2 && nLockType != 4) {
                Generic_Recordset rs = new Generic_Recordset();
                rs.connection = this.connection;
                rs.command = this.command;
                rs.cursorType = this.cursorType;
                rs.lockType = nLockType;
                rs.cmdType = this.cmdType;
                rs.source = this.source;
                rs.cursorLocation = this.cursorLocation;
                rs.recordOffset = this.recordOffset;
                rs.maxRecords = this.maxRecords;
                rs.commandType = this.commandType;
                rs.options = this.options;
                rs.marshalOptions = this.marshalOptions;
                rs.maxRecords2 = this.maxRecords2;
                rs.pageSize = this.pageSize;
                rs.filter  = this.filter;
                rs.source = this.source;
                rs.executeQuery3();
                return rs;
            }
            throw new ADOException(3251);
        }
        throw new ADOException(3251);
    }

    public void Close() throws ADOException{
        // Code 29 hands the closing to the client connection.
        if (hasClientConnection()) {
            connection.synchroExecute(this, 29,null);
            return  ;
        } else
            close();
    }

    public int CompareBookmarks(long BookMark1, long BookMark2)
            throws ADOException {
        // Dynamic cursors have no bookmarks.
        if (cursorType == 2L)
            throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");

        // Both moves validate the bookmarks, throwing 3159 outside 1 to RecordCount, and leave the
        // cursor on BookMark2. The result compares the numbers only: (3, 5) gives 0, (5, 3) gives
        // 2, and equal values give 1.
        moveCursor_to_BookMark(BookMark1);
        moveCursor_to_BookMark(BookMark2);
        if (BookMark1 == BookMark2)
            return 1;
        else if (BookMark1 < BookMark2)
            return 0;
        else
            return 2;
    }

    private CURSORLIB buildCursor(String sql, ResultSet rs) throws ADOException {
        // Builds the row cache for sql, reusing rs while it is still open. Without the key lookup,
        // or when the lookup finds no unique index, every row is cached in full. With a unique
        // index, IndexNames gets its columns and Is_Key_cursorlib is set. cursorType 3 still
        // caches full rows and cursorType 2 keeps only DynSQL. Other types cache the key query's
        // rows, so loadCurrentRecord later fetches each full row by its key.
        RecordCount = 0L;
        CURSORLIB cursorlib = new CURSORLIB();
        cursorlib.name = sql;
        // The key lookup runs only when tableCount is -10 and the cursor is not both type 0 and
        // lock 1; otherwise rs is filled as it is.
        if (tableCount == -10 && (cursorType != 0L || lockType != 1L)) {
            String simpleTxt = sql.toLowerCase();
            boolean isDistinct = false;
            // Skips the first seven characters, the length of "select ", and compares the next
            // nine with "distinct ". For "select distinct a from t" the rest starts with "distinct
            // ", so the key lookup is skipped. The test needs more than nine characters after the
            // keyword.
            String testSt = simpleTxt.substring(7).trim();
            if (testSt.length() > 9) {
                testSt = testSt.substring(0, 9);
                if (testSt != null && testSt.equals("distinct "))
                    isDistinct = true;
            }

            // Cuts at the first of where, group, having, order, tried in that order. For "select a
            // from t where x=1", clausePos is 15, len is 16, and SQLA is "select a from t " with its
            // trailing space.
            int clausePos = simpleTxt.indexOf(" where ");
            if (clausePos == -1) {
                clausePos = simpleTxt.indexOf(" group ");
                if (clausePos == -1) {
                    clausePos = simpleTxt.indexOf(" having ");
                    if (clausePos == -1) {
                        clausePos = simpleTxt.indexOf(" order ");
                    }
                }
            }

            int len;
            if (clausePos == -1) {
                len = simpleTxt.length();
            } else
                len = clausePos + 1;

            cursorlib.SQLA = sql.substring(0, len);

            // Queries for which ADOTools.VerifyFUNC returns true, and DISTINCT queries, skip the
            // key lookup and fall through to the full-row fill at the end of the method.
            if (!ADOTools.VerifyFUNC(simpleTxt) && !isDistinct) {
                DatabaseMetaData dbmd = this.connection.dbma;
                boolean haveIndex = false;
                cursorlib.IndexNames = new Vector();
                // tableName is split at its first dot into schema and table. A part containing a
                // double quote loses its first and last characters, so "s"."t" gives schema s and
                // table t.
                int pos = tableName.indexOf('.');
                if (pos != -1) {
                    schemaName = tableName.substring(0, pos);
                    if (schemaName.indexOf('"') != -1)
                        schemaName = schemaName.substring(1, schemaName.length() - 1);
                    baseTableName = tableName.substring(pos + 1);
                } else {
                    baseTableName = tableName;
                }

                if (baseTableName.indexOf('"') != -1) {
                    baseTableName = baseTableName.substring(1, baseTableName.length() - 1);
                }

                // look up the exact spelling of the table and its schema
                if (dataFormat != 2) {
                    String[] tarray = {"TABLE"};
                    try {
                        // rs is closed before the metadata query. Paths below that need rows run
                        // the query again when rs is null.
                        if (rs != null) {
                            rs.close();
                            rs = null;
                        }
                        ResultSet tChk = dbmd.getTables(null, null, null, tarray);
                        while (tChk.next()) {
                            String cat = tChk.getString(2);
                            String tName = tChk.getString(3);
                            // Table names are matched regardless of case, and the metadata
                            // spelling replaces the one from the SQL. Column 2 of getTables is the
                            // schema, which replaces schemaName when it is not empty.
                            if (baseTableName.equalsIgnoreCase(tName)) {
                                baseTableName = tName;
                                if (cat != null && !cat.equals("")) schemaName = cat;
                                break;
                            }
                        }
                        tChk.close();
                    } catch (SQLException e) {
                        throwSqlError(e);
                    }
                }

                String checkIndex = null;
                baseTableName = baseTableName.trim();
                try {
                    ResultSet rSet;
                    // Arguments differ by format. dataFormat 6 passes an empty catalog, and
                    // dataFormat 2 uses ADOTools.UserName as schema and upper-cases the table; the
                    // others pass null and schemaName. Only unique indexes are requested. Column 6
                    // is the index name and column 9 the column name.
                    if (dataFormat != 6) {
                        if (dataFormat != 2) {
                            rSet = dbmd.getIndexInfo(null, schemaName, baseTableName, true, true);
                        } else {
                            rSet = dbmd.getIndexInfo(null, ADOTools.UserName, baseTableName.toUpperCase(), true, true);
                        }
                    } else {
                        rSet = dbmd.getIndexInfo("", schemaName, baseTableName, true, true);
                    }

                    // collect the columns of the first unique index only
                    boolean sameIndex = true;
                    while (rSet.next()) {
                        String keyIndexName = rSet.getString(6);
                        String keyColumnName = rSet.getString(9);
                        if (keyColumnName != null) {
                            // Every column of any unique index that is also a field is flagged
                            // uniqueIndex, even after the first index has been collected.
                            int tmp_pos = fields.FindName(keyColumnName);
                            if (tmp_pos != -1)
                                fields.Field[tmp_pos].uniqueIndex = true;
                            // The first row whose index name differs from the collected one turns
                            // sameIndex off for good, so later rows only set flags. Rows (PK,id),
                            // (PK,org), (UX,email) give IndexNames id and org.
                            if ((checkIndex != null) && (keyIndexName != null) &&
                                !keyIndexName.equals(checkIndex)) {
                                sameIndex = false;
                                checkIndex = null;
                            } else if (sameIndex) {
                                checkIndex = keyIndexName;
                                if (keyColumnName != null) {
                                    cursorlib.IndexNames.addElement(keyColumnName);
                                    haveIndex = true;
                                }
                            }
                        }
                    }
                    rSet.close();
                } catch (SQLException e) {
                    haveIndex = false;
                }

                if (!haveIndex) {
                    try {
                        // A dynamic cursor without a key keeps only the SQL and reruns it on every
                        // move.
                        if (cursorType == 2L) {
                            cursorlib.DynSQL = cursorlib.name;
                            return cursorlib;
                        }
                        // When rs was closed for the metadata query, it is reopened through
                        // executeQuery2 on a fresh statement.
                        if (rs == null) {
                            if (statement != null) {
                                statement.close();
                                statement = null;
                            }
                            rs = executeQuery2(cursorlib.name);
                        }
                        fillCursor(cursorlib, rs, this.fields.count, false);
                        return cursorlib;
                    } catch (SQLException e) {
                        throwSqlError(e);
                    }
                }

                noteFilterCleared("\t have Index.."+cursorlib.IndexNames);

                int nkeys = cursorlib.IndexNames.size();
                // keyIndex holds one-based column positions. A key found among the fields uses its
                // ordinal plus one. A first key that is missing gets the position after the last
                // field, and each later missing key gets the previous position plus one. With
                // three fields and missing keys a and b, the positions are 4 and 5.
                cursorlib.keyType = new int[nkeys];
                cursorlib.keyIndex = new int[nkeys];
                cursorlib.Is_Key_cursorlib = true;

                Vector a_fldkey = new Vector();
                for (int i = 0; i < nkeys; i++) {
                    String fldkey = (String) cursorlib.IndexNames.elementAt(i);
                    int fieldIndex = fields.FindName(fldkey);
                    if (fieldIndex == -1) {
                        allKeysFound = false;
                        a_fldkey.addElement(fldkey);
                        if (i==0) {
                            cursorlib.keyIndex[0] = fields.Field.length+1;
                        }
                        else {
                            cursorlib.keyIndex[i] = cursorlib.keyIndex[i-1] + 1;
                        }
                    } else {
                        cursorlib.keyIndex[i] = fieldIndex+1;
                    }
                }

                // key columns missing from the select list are appended to it
                if ( !allKeysFound ) {
                    // Missing keys are inserted just before the first " from ", quoted when
                    // quoteIdentifiers is set. "select name from t" with a missing id becomes
                    // "select name,id from t".
                    int fromPos = sql.toLowerCase().indexOf(" from ");
                    String selectPart = sql.substring(0, fromPos);
                    String fromPart = sql.substring(fromPos);
                    StringBuffer constant = new StringBuffer();
                    constant.append(",");

                    int numNotKey = a_fldkey.size();
                    int noKeyIndices[] = new int[numNotKey];

                    if(this.quoteIdentifiers){
                        for(int i=0;i<numNotKey;i++){
                            constant.append("\"");
                            constant.append(a_fldkey.elementAt(i));
                            constant.append("\"");
                            if(i!=numNotKey-1)		constant.append(",");
                        }
                    }else{
                        for(int i=0;i<numNotKey;i++){
                            constant.append(a_fldkey.elementAt(i));
                            if(i!=numNotKey-1)		constant.append(",");
                        }
                    }
                    String headSuffix = "";
                    sql = selectPart+constant.toString()+fromPart;
                }

                // commandText now holds the query, possibly extended with key columns. buildSql
                // case 4 later adds the key conditions to it when loading a single row.
                cursorlib.DynSQL = sql;
                this.commandText = sql;
                if (cursorType == 3L) {
                    // With appended keys, the query is rerun so fieldTypes describes every
                    // returned column, and fillCursor reads that many columns per row.
                    if (!allKeysFound) {
                        try {
                            if (rs != null) {
                                rs.close();
                                rs = null;
                            }
                            if (statement != null) {
                                statement.close();
                                statement = null;
                            }
                            rs = executeQuery2(sql);
                            loadKeyTypes(rs.getMetaData(), cursorlib);
                            fillCursor(cursorlib, rs, this.fieldTypes.length, false);
                            return cursorlib;
                        } catch (SQLException e) {throwSqlError(e);}
                    } else {
                        try{
                            loadKeyTypes(null,cursorlib);
                            // rs can still be open here when dataFormat 2 skipped the table lookup
                            // that closes it; otherwise the query is rerun on statement.
                            if (rs == null) {
                                rs = statement.executeQuery(sql);
                            }
                            fillCursor(cursorlib, rs, this.fields.count, false);
                            return cursorlib;
                        }catch (SQLException e) {throwSqlError(e);}
                        catch(ADOException ae){throw ae;}
                    }
                }

                // build "select KeyA,KeyB,... from ..." to read the keys
                int fromPos = sql.toLowerCase().indexOf(" from ");
                String selectList = sql.substring(7, fromPos);
                String fromPart = sql.substring(fromPos);
                String key="select ";
                for (int i = 0; i < nkeys; i++) {
                    if (this.quoteIdentifiers)
                        key+="\"" + (String) cursorlib.IndexNames.elementAt(i)+"\"";
                    else
                        key+=(String) cursorlib.IndexNames.elementAt(i);
                    if (i!=nkeys-1) key += ",";
                }
                String keySql;
                // The key query lists the key columns first. With isSpecialDb the original select
                // list follows, so key a, select list x,y and " from t" give "select a,x,y from
                // t"; otherwise the result is "select a from t".
                if (isSpecialDb) {
                    keySql = key + "," + selectList + fromPart;
                } else {
                    keySql = key + fromPart;
                }

                try {
                    if (rs!=null) {
                        rs.close();
                    }
                    if (statement!=null) {
                        statement.close();
                        statement=null;
                    }
                    ResultSet keyRs = executeQuery2(keySql);
                    loadKeyTypes(keyRs.getMetaData(), cursorlib);
                    // A dynamic key cursor only needs keyType; its rows are read later through
                    // DynSQL.
                    if (cursorType == 2L) {
                        keyRs.close();
                        return cursorlib;
                    }
                    // Each cached row now holds the columns of the key query, whose leading
                    // entries are the key values in IndexNames order.
                    fillCursor(cursorlib, keyRs, this.fieldTypes.length, false);
                    return cursorlib;
                } catch(SQLException e) {
                    throwSqlError(e);
                    return null;
                }
            }
            fillCursor(cursorlib, rs, this.fields.count, false);
            return cursorlib;
        }
        // Also reached when tableCount is not -10, or when the cursor is both forward-only and
        // read-only; rs must still be open here.
        fillCursor(cursorlib, rs, this.fields.count, false);
        return cursorlib;
    }

    /**
     * One-based position of the current row in non-dynamic cursors. DMFetch, moveToPosition and
     * moveCursor_to_BookMark maintain it, and getAbsolutePosition returns it.
     */
    public long position = -1L;
    /**
     * When false, fillCursor closes the result set it read and clears resultSet.
     */
    public boolean keepResultSetOpen = false;
    /**
     * When it is 3, an insert reads back the identity value into the first auto-increment field.
     */
    public int databaseType = 8;
    public int[] columnTypes;
    /**
     * When true, fillCursor takes column types from columnTypes instead of fields; a fill that
     * finds rows turns it off again.
     */
    public boolean useColumnTypes = false;

    private CURSORLIB loadCursor(ResultSet set) throws ADOException {
        // Fills a fresh cache with full rows of set, one entry per field.
        CURSORLIB cursorlib = new CURSORLIB();
        fillCursor(cursorlib, set, fields.count, false);
        return cursorlib;
    }

    // Reads all rows of the result set into the linked list of the cursor
    private void fillCursor(CURSORLIB cursorlib, ResultSet set, int columnCount, boolean asStrings) throws ADOException {
        // Replaces the sentinels, so any earlier chain is dropped. The sentinels never join the
        // chain: the first node has Prev null, the last has Next null, and only BOFOidNode.Next
        // and EOFOidNode.Prev point in. Node index counts from 1. With no rows, CurrentOidNode
        // stays as it was, and navigation sees BOFOidNode.Next as null.
        try {
            RecordCount = 0L;
            cursorlib.BOFOidNode = new OIDNODE(null);
            cursorlib.EOFOidNode = new OIDNODE(null);
            cursorlib.BOFOidNode.Next = null;
            Object tmp = null;
            OIDNODE last = null;
            while (set.next()) {
                RecordCount += 1L;
                Vector vector = new Vector(columnCount);
                for (int col = 0; col < columnCount; col++) {
                    // Schema results are kept as plain strings, while query results keep stream
                    // columns as fdSet so their length survives.
                    if (asStrings) {
                        // the second column holds a JDBC type that is given back as ADO type
                        if (commandType == 22 && col == 1) {
                            vector.addElement(String.valueOf(ADOTools.convertJDBCtoADOType(Integer.parseInt(set.getString(col
                                    + 1)), 0)));
                        } else {
                            vector.addElement(set.getString(col + 1));
                        }
                    } else {
                        int type;
                        if (useColumnTypes) {
                            type = columnTypes[col];
                        } else {
                            type = fields.Field[col].type;
                        }
                        // long and binary columns are kept as fdSet together with their stream length
                        if (type != 201 && type != 205 && type != 128 && type != 204) {
                            vector.addElement(set.getString(col + 1));
                        } else {
                            fdSet stream = new fdSet();
                            stream.Val = tools.readBytes(set, type, col);
                            stream.StreamLen = tools.blobLength;
                            vector.addElement(stream);
                        }
                    }
                }
                OIDNODE node = new OIDNODE(vector);
                node.index = (int) RecordCount;
                // The first node also becomes current, so a later DMFetch(12) starts from it.
                if (RecordCount == 1L) {
                    cursorlib.BOFOidNode.Next = node;
                    cursorlib.CurrentOidNode = node;
                } else {
                    node.Prev = last;
                    last.Next = node;
                }
                node.Next = null;
                last = node;
            }
            if (RecordCount != 0L) {
                useColumnTypes = false;
                cursorlib.EOFOidNode.Prev = last;
            }
            // resultSet is cleared even when set is a different result set, so resultSet is null
            // after a closing fill.
            if (!keepResultSetOpen) {
                set.close();
                resultSet = null;
            }
            return;
        } catch (SQLException e) {
            // The result set is closed before throwSqlError, which always throws.
            try {
                set.close();
            } catch (SQLException e1) {}
            throwSqlError(e);
        }
    }

    // Moves in the cached cursor: 12 first, 13 next, 14 previous, 15 last; 100 means no row
    public int DMFetch(int direction, Object arg) throws ADOException {
        // An empty list answers 100 for every direction. When editMode is 4, the current node is
        // the deleted row. Instead of stepping, unlinkCurrentNode removes it and picks the
        // neighbour the direction calls for, so the deleted row leaves the cache on the next move.
        if (CursorLib.BOFOidNode.Next == null) {
            return 100;
        }
        OIDNODE current = CursorLib.CurrentOidNode;
        switch (direction) {
            case 12:
                position = 1L;
                if (editMode != 4L) {
                    CursorLib.CurrentOidNode = CursorLib.BOFOidNode.Next;
                } else {
                    unlinkCurrentNode(20);
                }
                // Filtered nodes are skipped forward from the chosen node. Running off the end
                // leaves no current node, and 100 is returned below.
                CursorLib.CurrentOidNode = FilteMove(CursorLib.CurrentOidNode, false);
                break;
            case 13:
                if (current.Next != null) {
                    if (editMode != 4L) {
                        // position advances only on a real step. After an unlink, the following
                        // node slides into the same position number.
                        position += 1L;
                        CursorLib.CurrentOidNode = current.Next;
                        // A following node without row data counts as past the end.
                        if (current.Next.Oid == null) {
                            return 100;
                        }
                    } else {
                        unlinkCurrentNode(21);
                    }
                    CursorLib.CurrentOidNode = FilteMove(CursorLib.CurrentOidNode, false);
                    break;
                }
                // At the last node with a pending delete, the node is still unlinked before the
                // end is reported.
                if (editMode == 4L) {
                    unlinkCurrentNode(21);
                    CursorLib.CurrentOidNode = FilteMove(CursorLib.CurrentOidNode, false);
                }
                return 100;
            case 14:
                if (current.Prev != null) {
                    position -= 1L;
                    if (editMode != 4L) {
                        CursorLib.CurrentOidNode = current.Prev;
                        if (current.Prev.Oid == null) {
                            return 100;
                        }
                    } else {
                        unlinkCurrentNode(22);
                    }
                    CursorLib.CurrentOidNode = FilteMove(CursorLib.CurrentOidNode, true);
                    break;
                }
                // Stepping back from the first node resets position to 1 and reports 100.
                position = 1L;
                return 100;
            case 15:
                if (editMode != 4L) {
                    CursorLib.CurrentOidNode = CursorLib.EOFOidNode.Prev;
                    // position becomes the row count, or -1 for an empty cache, even when
                    // filtering hides some rows.
                    if (RecordCount > 0L) {
                        position = RecordCount;
                    } else {
                        position = -1L;
                    }
                } else if (current.Next == null) {
                    position -= 1L;
                    unlinkCurrentNode(22);
                } else {
                    unlinkCurrentNode(23);
                }
                CursorLib.CurrentOidNode = FilteMove(CursorLib.CurrentOidNode, true);
                break;
            default:
                break;
        }
        if (CursorLib.CurrentOidNode == null) {
            return 100;
        }
        // loadCurrentRecord returns 0, so callers see 0 on success.
        return loadCurrentRecord();
    }

    private int flushChanges(boolean force) throws ADOException {
        // Without force, a pending delete is left for navigation to handle and nothing is written.
        if (!force && editMode == 4L) {
            return 0;
        }
        if (!updatable) {
            throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
        }
        // collectChanges(false) builds the change without queuing it, so it is executed straight
        // away. The result is 1 when no row was affected.
        CURFDS curfds = collectChanges(false);
        if (curfds == null) {
            return 0;
        }
        return executeChange(curfds, false);
    }

    public void Delete () throws ADOException {
        // Code 10 hands the delete to the client connection.
        if (hasClientConnection()) connection.synchroExecute(this,10,null);
        else delete();
    }

    public void Delete (long record) throws ADOException {
        // The record argument is ignored; only the current row is deleted.
        Delete();
    }

    // Removes the current node from the list and positions the cursor as the move requires
    private int unlinkCurrentNode(int direction) {
        // Only the neighbours' links change. The removed node keeps its own Prev and Next, which
        // insertOidNode uses to put it back. Direction 20 moves to the first row, 21 keeps the row
        // that followed (or preceded, at the tail), 22 steps back to the row that preceded, and 23
        // moves to the last row. For A-B-C with B current, 22 first lands on C, then C.Prev gives
        // A.
        int hadBoth = 0;
        Object tmp = null;
        OIDNODE node = CursorLib.CurrentOidNode;
        if (node == null) {
            return -1;
        }
        if (node.Prev != null && node.Next != null) {
            node.Prev.Next = node.Next;
            node.Next.Prev = node.Prev;
            CursorLib.CurrentOidNode = node.Next;
            hadBoth = 1;
        } else if (node.Prev == null && node.Next != null) {
            node.Next.Prev = null;
            CursorLib.CurrentOidNode = node.Next;
            CursorLib.BOFOidNode.Next = node.Next;
        } else if (node.Prev != null && node.Next == null) {
            node.Prev.Next = null;
            CursorLib.CurrentOidNode = node.Prev;
            CursorLib.EOFOidNode.Prev = node.Prev;
            hadBoth = 0;
        } else if (node.Prev == null && node.Next == null) {
            CursorLib.CurrentOidNode = null;
            CursorLib.EOFOidNode.Prev = null;
            CursorLib.BOFOidNode.Next = null;
        }
        switch (direction) {
            case 20:
                CursorLib.CurrentOidNode = CursorLib.BOFOidNode.Next;
                break;
            case 21:
                break;
            case 22:
                if (hadBoth == 1) {
                    CursorLib.CurrentOidNode = CursorLib.CurrentOidNode.Prev;
                }
                break;
            case 23:
                CursorLib.CurrentOidNode = CursorLib.EOFOidNode.Prev;
                break;
            default:
                return -1;
        }
        // Clearing editMode here stops the next move from unlinking again. An unknown direction
        // returns -1 before this point and leaves editMode set.
        editMode = 0L;
        return 0;
    }

    // Moves in a dynamic cursor by running its query again and skipping to the row number
    public int DynDMFetch(int direction) throws ADOException {
        // rowid is the one-based number of the current row. Every move reruns DynSQL and calls
        // next rowid times, so a move costs time in proportion to the row number. The result is 0
        // on success, 100 when stepping past either end, and -1 when a row expected at rowid is
        // missing.
        int rc = 0;
        try {
            // The statement is closed at the end only when none existed on entry. executeQuery2
            // creates one lazily, and a statement owned by the caller must stay open.
            int ownsStatement = 0;
            if (statement == null) {
                ownsStatement = 1;
            }
            switch (direction) {
                case 10:
                    {
                        resultSet = executeQuery2(CursorLib.DynSQL);
                        // Direction 10 rereads the row at the current rowid. Cancels and absolute
                        // moves use it after setting rowid.
                        for (int row = 0; row < CursorLib.rowid; row++) {
                            if (!resultSet.next()) {
                                return -1;
                            }
                        }
                        loadCurrentRow();
                        break;
                    }
                case 12:
                    resultSet = executeQuery2(CursorLib.DynSQL);
                    // Direction 12 resets rowid to 1. An empty result clears the field values and
                    // returns -1.
                    CursorLib.rowid = 1L;
                    if (resultSet.next()) {
                        loadCurrentRow();
                        break;
                    }
                    fields.clearValues();
                    return -1;
                case 13:
                    {
                        resultSet = executeQuery2(CursorLib.DynSQL);
                        // After a delete (editMode 4), the same row number already names the
                        // following row, so rowid is not advanced.
                        if (editMode != 4L) {
                            CursorLib.rowid += 1L;
                        }
                        for (int row = 0; row < CursorLib.rowid; row++) {
                            if (!resultSet.next()) {
                                return 100;
                            }
                        }
                        loadCurrentRow();
                        break;
                    }
                case 14:
                    {
                        // At row 1 a backward move clears the field values and reports 100 without
                        // running the query.
                        if (CursorLib.rowid == 1L) {
                            fields.clearValues();
                            return 100;
                        }
                        CursorLib.rowid -= 1L;
                        resultSet = executeQuery2(CursorLib.DynSQL);
                        for (int row = 0; row < CursorLib.rowid; row++) {
                            if (!resultSet.next()) {
                                return -1;
                            }
                        }
                        loadCurrentRow();
                        break;
                    }
                case 15:
                    {
                        resultSet = executeQuery2(CursorLib.DynSQL);
                        // The last row is found by counting all rows, then reopening the query and
                        // stepping to that count; rowid becomes the count.
                        int rowCount = 0;
                        while (resultSet.next()) {
                            rowCount++;
                        }
                        resultSet.close();
                        resultSet = executeQuery2(CursorLib.DynSQL);
                        for (int row = 0; row < rowCount; row++) {
                            if (!resultSet.next()) {
                                return -1;
                            }
                        }
                        loadCurrentRow();
                        CursorLib.rowid = rowCount;
                        break;
                    }
                default:
                    break;
            }
            // The values have already been copied into fields and rows, so the result set is
            // closed after each move.
            if (resultSet != null) {
                resultSet.close();
                resultSet = null;
            }
            if (ownsStatement != 0 && statement != null) {
                statement.close();
                statement = null;
            }
        } catch (SQLException e) {
            throwSqlError(e);
        }
        return 0;
    }

    private void flushPendingEdits() throws ADOException {
        // In batch mode the edit is queued by collectChanges(true). Otherwise any edit is written
        // at once, and editMode is reset to 0.
        if (lockType == 4L) {
            flushChanges();
            return;
        }
        if (editMode != 0L) {
            flushChanges(false);
        }
        editMode = 0L;
    }

    // Writes one pending change to the database: 1 update, 2 insert, 4 delete
    private int executeChange(CURFDS curfds, boolean keepFieldState) throws ADOException {
        // Each case builds SQL with buildSql, binds the values, runs the statement, then updates
        // the cache to match. The result is 1 when the statement changed no row, or when an insert
        // had no fields, and 0 otherwise. SQL errors go through throwSqlError. When keepFieldState
        // is false, every field's changed flag and chunk position are cleared afterwards.
        int result = 0;
        int updated = 0;
        Object tmp = null;
        Object tmp1 = null;
        int operation = curfds.Operation;
        PreparedStatement statement = null;
        switch (operation) {
            case 1:
                {
                    // Placeholders come in SET order first, then WHERE order, so key or old-row
                    // values start at position vfd.size()+1. For SET a=?,b=? WHERE id =? the id
                    // value goes to position 3.
                    String sql = buildSql(2, curfds, (Vector) curfds.oldOid.Oid);
                    try {
                        statement = connection.connection.prepareStatement(sql);
                        bindValues(statement, curfds.vfd, 0, false);
                        // Key cursors compare only key columns; otherwise every searchable old
                        // value from the cached full row is compared.
                        if (CursorLib.Is_Key_cursorlib) {
                            bindKeys(statement, curfds.vfd.size(), curfds.oldOid.Oid, sql);
                        } else {
                            bindValues(statement, (Vector) curfds.oldOid.Oid, curfds.vfd.size(), true);
                        }
                        int executeUpdate = statement.executeUpdate();
                        statement.close();
                        // No matching row means the row changed or vanished in the database, and
                        // the cache is left alone.
                        if (executeUpdate == 0) {
                            return 1;
                        }
                        Object tmp2 = null;
                        Vector row;
                        // The row to update in the cache is rows for dynamic cursors and the
                        // current node's row otherwise. UpdateBatch makes the queued node current
                        // before each update.
                        if (cursorType == 2L) {
                            row = rows;
                        } else {
                            row = (Vector) CursorLib.CurrentOidNode.Oid;
                        }
                        Object tmp3 = null;
                        Object tmp4 = null;
                        Vector vfd = curfds.vfd;
                        int size = vfd.size();
                        int keyColumnsOnly = 0;
                        // A key-only cache (anything but cursorType 3) stores just key values.
                        // Only changed key columns are written back, matched to IndexNames in
                        // order, and the loop stops after the last key. A full-row cache writes
                        // each changed value to its ordinal.
                        if (cursorType != 3L && CursorLib.Is_Key_cursorlib) {
                            keyColumnsOnly = 1;
                        }
                        int keyIndex = 0;
                        for (int n = 0; n < size; n++) {
                            fdSet set = (fdSet) vfd.elementAt(n);
                            if (keyColumnsOnly != 0) {
                                if (((String) CursorLib.IndexNames.elementAt(keyIndex)).equalsIgnoreCase(set.Name)) {
                                    // Stream values are stored as the whole fdSet so the cell
                                    // keeps its length.
                                    if (set.StreamLen == 0) {
                                        row.setElementAt(set.Val, keyIndex);
                                    } else {
                                        row.setElementAt(set, keyIndex);
                                    }
                                    keyIndex++;
                                    if (keyIndex == CursorLib.IndexNames.size()) {
                                        break;
                                    }
                                }
                            } else {
                                int type = set.Type;
                                Object cell;
                                if (type != 201 && type != 205 && type != 128 && type != 204) {
                                    cell = set.Val;
                                } else {
                                    cell = set;
                                }
                                row.setElementAt(cell, set.index);
                            }
                        }
                        break;
                    } catch (SQLException e) {
                        // On failure the changed flags are cleared before the error is raised, so
                        // the same edits are not collected again.
                        int count = fields.count;
                        for (int n = 0; n < count; n++) {
                            fields.Field[n].changed = false;
                        }
                        try {
                            if (statement != null) {
                                statement.close();
                            }
                        } catch (SQLException e1) {}
                        e.printStackTrace();
                        throwSqlError(e);
                        break;
                    }
                }
            case 2:
                {
                    Object tmp2 = null;
                    // buildSql returns null when no field was set. updated then stays 0, and the
                    // result is 1.
                    String sql = buildSql(1, curfds, null);
                    if (sql != null) {
                        try {
                            statement = connection.connection.prepareStatement(sql);
                            bindValues(statement, curfds.vfd, 0, false);
                            updated = statement.executeUpdate();
                            statement.close();
                        } catch (SQLException e) {
                            for (int n = 0; n < fields.count; n++) {
                                fields.Field[n].changed = false;
                            }
                            if (statement != null) {
                                try {
                                    statement.close();
                                } catch (SQLException e1) {}
                            }
                            e.printStackTrace();
                            throwSqlError(e);
                        }
                    }
                    if (updated == 0) {
                        return 1;
                    }
                    // read back the generated identity value
                    if (databaseType == 3) {
                        for (int n = 0; n < fields.count; n++) {
                            if (fields.Field[n].autoIncrement) {
                                new String();
                                String identitySql = new StringBuffer("select\t@@identity from ").append(tableName).toString();
                                try {
                                    new Long(0L);
                                    Statement statement1 = connection.connection.createStatement();
                                    ResultSet set = statement1.executeQuery(identitySql);
                                    set.next();
                                    Long identity = new Long(set.getString(1));
                                    set.close();
                                    statement1.close();
                                    fields.Field[n].value = new Long(identity.longValue());
                                    break;
                                } catch (Exception e) {}
                            }
                        }
                    }
                    // A dynamic cursor has no list, so rows is rebuilt to reflect the new record.
                    // Changes are walked in field order, with null for untouched fields. With four
                    // fields and changes at 0 and 2, rows becomes set0, null, set2, null. The
                    // clamp on setIndex keeps the last change in view without running past the
                    // vector.
                    if (cursorType == 2L) {
                        if (rows == null) {
                            rows = new Vector();
                        } else {
                            rows.removeAllElements();
                        }
                        if (!CursorLib.Is_Key_cursorlib) {
                            int count = fields.count;
                            int setIndex = 0;
                            for (int n = 0; n < count; n++) {
                                fdSet set = (fdSet) curfds.vfd.elementAt(setIndex);
                                if (set.index == n) {
                                    rows.addElement(set);
                                    setIndex++;
                                    if (setIndex == curfds.vfd.size()) {
                                        setIndex--;
                                    }
                                } else {
                                    rows.addElement(null);
                                }
                            }
                            break;
                        }
                        // For a key cursor, rows gets one entry per key: the next change when the
                        // key is a field, null otherwise.
                        int setIndex = 0;
                        int size = CursorLib.IndexNames.size();
                        for (int n = 0; n < size; n++) {
                            int unusedIndex = 0;
                            fdSet set;
                            if (fields.FindName((String) CursorLib.IndexNames.elementAt(n)) != -1) {
                                set = (fdSet) curfds.vfd.elementAt(setIndex);
                                setIndex++;
                            } else {
                                set = null;
                            }
                            rows.addElement(set);
                        }
                        break;
                    }
                    Object tmp3 = null;
                    Vector vector = new Vector();
                    // Non-dynamic cursors append a node at the tail and make it current. A
                    // key-only cache stores key values, and a full cache stores the whole row with
                    // null for fields not set. RecordCount and position grow by one, and both end
                    // flags clear.
                    if (cursorType != 3L && CursorLib.Is_Key_cursorlib) {
                        int setIndex = 0;
                        int size = CursorLib.IndexNames.size();
                        for (int n = 0; n < size; n++) {
                            int unusedIndex = 0;
                            int fieldIndex = fields.FindName((String) CursorLib.IndexNames.elementAt(n));
                            Object cell;
                            if (fieldIndex != -1) {
                                fdSet set = (fdSet) curfds.vfd.elementAt(setIndex);
                                setIndex++;
                                int type = set.Type;
                                if (type != 201 && type != 205 && type != 128 && type != 204) {
                                    cell = set.Val;
                                    fields.Field[set.index].originalValue = fields.Field[fieldIndex].value;
                                } else {
                                    cell = set;
                                }
                            } else {
                                cell = null;
                            }
                            vector.addElement(cell);
                        }
                    } else {
                        for (int n = 0; n < fields.count; n++) {
                            vector.addElement(null);
                        }
                        int size = curfds.vfd.size();
                        for (int n = 0; n < size; n++) {
                            fdSet set = (fdSet) curfds.vfd.elementAt(n);
                            int type = set.Type;
                            Object cell;
                            if (type != 201 && type != 205 && type != 128 && type != 204) {
                                cell = set.Val;
                                fields.Field[set.index].originalValue = cell;
                            } else {
                                cell = set;
                            }
                            vector.setElementAt(cell, set.index);
                        }
                    }
                    RecordCount += 1L;
                    OIDNODE node = new OIDNODE(vector);
                    node.index = (int) RecordCount;
                    // In an empty list the node becomes both the first and the last row.
                    if (CursorLib.BOFOidNode.Next != null) {
                        node.Prev = CursorLib.EOFOidNode.Prev;
                        CursorLib.EOFOidNode.Prev.Next = node;
                        CursorLib.EOFOidNode.Prev = node;
                    } else {
                        CursorLib.BOFOidNode.Next = node;
                        CursorLib.EOFOidNode.Prev = node;
                    }
                    CursorLib.CurrentOidNode = node;
                    eof = false;
                    bof = false;
                    position += 1L;
                    break;
                }
            case 4:
                {
                    String sql = buildSql(3, curfds, (Vector) curfds.oldOid.Oid);
                    try {
                        PreparedStatement statement1 = connection.connection.prepareStatement(sql);
                        // A delete binds from position 1, because its statement has only WHERE
                        // placeholders.
                        if (CursorLib.Is_Key_cursorlib) {
                            bindKeys(statement1, 0, curfds.oldOid.Oid, sql);
                        } else {
                            bindValues(statement1, (Vector) curfds.oldOid.Oid, 0, true);
                        }
                        affectedRows = statement1.executeUpdate();
                        statement1.close();
                        if (affectedRows == 0) {
                            return 1;
                        }
                    } catch (SQLException e) {
                        throwSqlError(e);
                    }
                    // RecordCount and position drop only when a row was really deleted. The node
                    // was unlinked when queued in batch mode; otherwise the next move unlinks it.
                    RecordCount -= 1L;
                    position -= 1L;
                    break;
                }
            default:
                break;
        }
        if (!keepFieldState) {
            int count = fields.count;
            for (int n = 0; n < count; n++) {
                fields.Field[n].changed = false;
                fields.Field[n].chunkPosition = 0;
            }
            return 0;
        }
        return 0;
    }

    public ADOField Fields(int idx) throws ADOException {
        // The field accessors raise 3265 while no field collection exists; getFields instead
        // creates an empty collection.
        if (fields ==null)
            throw new ADOException(3265,"ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");

        return fields.Item(idx);
    }
    public void Fields (int idx,String value) throws ADOException{
        if (fields ==null)
            throw new ADOException(3265,"ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");

        Generic_Field field = (Generic_Field)fields.Item(idx);
        // A null item is ignored instead of being reported.
        if (field==null)
            return;
        field.setValue(value);
    }

    public ADOField Fields (String name) throws ADOException{
        if (fields ==null)
            throw new ADOException(3265,"ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");

        return fields.Item(name);
    }
    public void Fields (String name,String value) throws ADOException{
        if (fields ==null)
            throw new ADOException(3265,"ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");

        Generic_Field field = (Generic_Field)fields.Item(name);
        if (field==null)
            return;
        field.setValue(value);
    }

    // Skips filtered nodes, backward when reverse is set
    public OIDNODE FilteMove(OIDNODE oidnode, boolean reverse) {
        // Returns the first node from oidnode on, in the chosen direction, whose beFiltered flag
        // is clear, or null after running off either end. An unfiltered oidnode comes back
        // unchanged.
        while (oidnode != null && oidnode.beFiltered) {
            if (reverse) {
                oidnode = oidnode.Prev;
                continue;
            }
            oidnode = oidnode.Next;
        }
        return oidnode;
    }

    public void Find (String criteria) throws ADOException {
        // Defaults: no rows skipped, search direction 1.
        Find(criteria, 0L, 1);
    }

    public void Find (String criteria, long skipRecords) throws ADOException {
        Find(criteria, skipRecords, 1);
    }

    public void Find (String criteria, long skipRecords, int searchDirection) throws ADOException {
        if (hasClientConnection()) {
            para paras = new para();
            paras.s1 = criteria;
            paras.l1 = skipRecords;
            paras.i1 = searchDirection;
            // Codes 17, 18 and 19 separate the start forms: none, an int position, and a bookmark
            // string.
            connection.synchroExecute(this,17,paras);
        }
        else find(criteria, skipRecords, searchDirection);
    }

    public void Find (String criteria, long skipRecords, int searchDirection, int start) throws ADOException {
        if (hasClientConnection()) {
            para paras = new para();
            paras.s1 = criteria;
            paras.l1 = skipRecords;
            paras.i1 = searchDirection;
            paras.i2 = start;
            connection.synchroExecute(this,18,paras);
        }
        else find(criteria, skipRecords, searchDirection, start);
    }

    public void Find (String criteria, long skipRecords, int searchDirection, String start) throws ADOException {
        if (hasClientConnection()) {
            para paras = new para();
            paras.s1 = criteria;
            paras.l1 = skipRecords;
            paras.i1 = searchDirection;
            paras.s2 = start;
            connection.synchroExecute(this,19,paras);
        }
        else find(criteria, skipRecords, searchDirection, start);
    }

    public Object GetRows () throws ADOException {
        // Code 20 fetches every row; the other GetRows forms use codes 21 to 25.
        if (hasClientConnection())
            return connection.synchroExecute(this,20,null);
        else return getrows();
    }

    public Object GetRows (int numRows) throws ADOException {
        if (hasClientConnection()) {
            para paras = new para();
            paras.i1 = numRows;
            return connection.synchroExecute(this,21,paras);
        }
        else  return getrows(numRows);
    }

    public Object GetRows (int numRows,int fieldNames) throws ADOException {
        if (hasClientConnection()) {
            para paras = new para();
            paras.i1 = numRows;
            paras.i2 = fieldNames;
            return connection.synchroExecute(this,22,paras);
        }
        else  return getrows(numRows, fieldNames);
    }
    /**
     * Page number last passed to setAbsolutePage.
     */
    public long bookmark = -1;

    public String cachedQuery = null;
    /**
     * Sort text as last given; decorateSql appends it when sortPending is set.
     */
    public String sort = null;
    /**
     * Result of ADOTools.Distin_Numoftbs for the last query. The value -10 is required before any
     * add, update or delete.
     */
    public int tableCount;
    /**
     * Set while startSchem loads a schema recordset. requery and resync refuse to run while it is
     * set.
     */
    public boolean fetching = false;
    /**
     * Set by executeProcedure at its start. executeQuery3 returns right after runQuery when it is
     * set, because the procedure path has already built the cache. requery and resync refuse to
     * run while it is set.
     */
    public boolean errorOccurred = false;
    /**
     * When set, applySortAndFilter reapplies sort after a procedure call.
     */
    public boolean sortEnabled = false;
    /**
     * A filter waiting to be merged into the next query. decorateSql applies it once and clears
     * it, and applySortAndFilter reapplies it.
     */
    public boolean filterEnabled = false;
    /**
     * Set by executeProcedure. Such a result is loaded in full and read-only, and NextRecordSet
     * works only while it is set.
     */
    public boolean dynamicFlag=false;
    /**
     * Set by addnew and cleared by moves and batch completion. In batch mode it makes later edits
     * merge into the queued insert, and makes a delete drop that insert.
     */
    public boolean addNewPending = false;

    public Object GetRows(int numRows, int start, Object fields) throws ADOException {
        if (hasClientConnection()) {
            para Apara = new para();
            Apara.i1 = numRows;
            Apara.i2 = start;
            Apara.o1 = fields;
            return connection.synchroExecute(this, 25, Apara);
        } else {
            return this.getrows(numRows, start, fields);
        }
    }

    public Object GetRows(int numRows, String start) throws ADOException {
        if (hasClientConnection()) {
            para Apara = new para();
            Apara.i1 = numRows;
            Apara.s1 = start;
            return connection.synchroExecute(this, 23, Apara);
        } else {
            return this.getrows(numRows, start);
        }
    }

    public Object GetRows(int numRows, String start, Object fields) throws ADOException {
        if (hasClientConnection()) {
            para Apara = new para();
            Apara.i1 = numRows;
            Apara.s1 = start;
            Apara.o1 = fields;
            return connection.synchroExecute(this, 24, Apara);
        } else {
            return this.getrows(numRows, start, fields);
        }
    }

    public Object GetString() throws ADOException {
        // Tab between columns, newline after each row, empty text for nulls, and every row from
        // the current one on.
        return formatRows(2, -1, "\t", "\n", "");
    }

    public Object GetString(int format) throws ADOException {
        if (format != 2) {
            throw new ADOException(3001, "The Application is using arguments that are of the wrong type ,"
                    + "are out of acceptable range,or are in conflict with one another.");
        }
        return formatRows(2, -1, "\t", "\n", "");
    }

    public Object GetString(int format, int numRows) throws ADOException {
        if (format != 2) {
            throw new ADOException(3001, "The Application is using arguments that are of the wrong type ,"
                    + "are out of acceptable range,or are in conflict with one another.");
        } else {
            // -1 means all rows; 0 and values below -1 are rejected with 3219.
            if ((numRows == 0) || (numRows < -1)) {
                throw new ADOException(3219,
                        "The operation requested by the application is not allowed in this context.");
            }
            return formatRows(2, numRows, "\t", "\n", "");
        }
    }

    public Object GetString(int format, int numRows, String chdelim) throws ADOException {
        if (format != 2) {
            throw new ADOException(3001, "The Application is using arguments that are of the wrong type ,"
                    + "are out of acceptable range,or are in conflict with one another.");
        } else {
            if ((numRows == 0) || (numRows < -1)) {
                throw new ADOException(3219,
                        "The operation requested by the application is not allowed in this context.");
            }
            if ((chdelim == null) || chdelim.equals("")) {
                chdelim = "\t";
            }
            return formatRows(2, numRows, chdelim, "\n", "");
        }
    }

    public Object GetString(int format, int numRows, String chdelim, String cddelim) throws ADOException {
        if (format != 2) {
            throw new ADOException(3001, "The Application is using arguments that are of the wrong type ,"
                    + "are out of acceptable range,or are in conflict with one another.");
        } else {
            if ((numRows == 0) || (numRows < -1)) {
                throw new ADOException(3219,
                        "The operation requested by the application is not allowed in this context.");
            }
            if ((chdelim == null) || chdelim.equals("")) {
                chdelim = "\t";
            }
            if ((cddelim == null) || cddelim.equals("")) {
                cddelim = "\n";
            }
            return formatRows(2, numRows, chdelim, cddelim, "");
        }
    }

    public Object GetString(int format, int numRows, String chdelim, String cddelim, String nullstr) throws ADOException {
        // Only this five-argument form goes through synchroExecute, with code 26. The shorter
        // forms call formatRows directly and never reach the client connection.
        if (hasClientConnection()) {
            para Apara = new para();
            Apara.i1 = format;
            Apara.i2 = numRows;
            Apara.s1 = chdelim;
            Apara.s2 = cddelim;
            Apara.s3 = nullstr;
            return (String) connection.synchroExecute(this, 26, Apara);
        } else {
            return this.getstring(format, numRows, chdelim, cddelim, nullstr);
        }
    }

    /**
     * Classifies a cell for WHERE building and binding: 0 for null, -1 for an ordinary value. With
     * flagC, an fdSet with a positive StreamLen gives 1 (a stream, not comparable) and one with a
     * null Val gives 2 (compared with is null). Without flagC every non-null cell gives -1.
     */
    private int getFieldState(Object Field, boolean flagC) {

        if (Field != null) {
            if (Field instanceof fdSet) {
                fdSet FieldPtr = (fdSet) Field;
                if (flagC) {
                    if (FieldPtr.StreamLen > 0) {
                        return 1;
                    } else if (FieldPtr.Val == null) {
                        return 2;
                    }
                }
            }
        } else {
            return 0;
        }
        return -1;
    }

    public void Move(int NumRecords) throws ADOException {
        // Pending edits are applied before moving, as in every navigation method.
        applyPending();
        // Forward-only cursors may not move backward unless commandType marks a schema recordset.
        if (cursorType == 0 && NumRecords < 0 && commandType == -1) {
            throw new ADOException(-2147217884, "The rowset does not support fetching backwards.");
        }
        long target;
        // The target is relative to rowid for dynamic cursors and to position otherwise: from
        // position 3, Move(-2) targets row 1.
        if (cursorType == 2) {
            target = (long) NumRecords + CursorLib.rowid;
        } else {
            target = (long) NumRecords + position;
        }

        // A target of 0 returns without moving, so from position 3 Move(-3) leaves the cursor
        // where it is; only negative targets set bof.
        if (target == 0) {
            return;
        }
        if (cursorType == 2) {
            if (target < 0) {
                bof = true;
                addNewPending = false;
                return;
            }

            // A dynamic cursor jumps by setting rowid and rereading that row with direction 10.
            CursorLib.rowid = target;
            DynDMFetch(10);
        } else if (target < 0) {
            bof = true;
            addNewPending = false;
            return;
        } else {
            this.moveToPosition(target);
        }
        addNewPending = false;

    }

    public void Move(int NumRecords, int Start) throws ADOException {
        applyPending();
        long start = 0;
        // Moves counted from a start point need row numbers, which dynamic cursors and
        // forward-only query cursors lack.
        if (cursorType == 2) {
            throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");

        }
        if (cursorType == 0 && commandType == -1) {
            throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
        }
        if (Start < 0 || Start > 2) {
            throw new ADOException(3219, "The operation requested by the application is not allowed in this context.");
        }
        try {
            // Start 0 counts from the current bookmark, 1 from the first row and 2 from the last.
            // Every error raised while finding the start, including the 3021 checks, is caught
            // below and reported as 3159.
            if (Start == 0) {
                if (this.bof || this.eof) {
                    throw new ADOException(3021, "Either EOF or BOF is True, or the current record has bean deleted; "
                            + "the operation requested by the application requires a current record.");
                }
                start = getBookmark();
            } else if (Start == 1) {
                if (this.bof && (NumRecords < 0)) {
                    throw new ADOException(3021, "Either EOF or BOF is True, or the current record has bean deleted; "
                            + "the operation requested by the application requires a current record.");
                }
                start = 1;
            } else if (Start == 2) {
                if (this.eof && (NumRecords > 0)) {
                    throw new ADOException(3021, "Either EOF or BOF is True, or the current record has bean deleted; "
                            + "the operation requested by the application requires a current record.");
                }
                start = this.RecordCount;
            }
        } catch (Exception _ex) {
            throw new ADOException(3159, "Invalid BookMark.");
        }
        long target = start + NumRecords;
        // The target is clamped to the range 1 to RecordCount. With ten rows, start 1 and
        // NumRecords 12, the cursor goes to row 10.
        if (target < 1) {
            target = 1;
            bof = true;
        }
        if (target > this.RecordCount) {
            target = this.RecordCount;
            this.eof = true;
        }
        this.setAbsolutePosition((int) target);
        addNewPending = false;

    }

    public void Move(int NumRecords, String Start) throws ADOException {

        long start = 0;
        try {
            // A bookmark is valid only from 1 to RecordCount; a parse failure and a range
            // failure both give 3159, because the inner throw is caught by the same handler.
            start = Long.parseLong(Start);
            if ((start < 1) || (start > this.RecordCount)) {
                throw new ADOException(3159, "Invalid BookMark.");
            }
        } catch (Exception e) {
            throw new ADOException(3159, "Invalid BookMark.");
        }
        // The bookmark becomes an offset from the first row: bookmark 4 with NumRecords 2 calls
        // Move(5, 1), which reaches row 6.
        this.Move(NumRecords + (int) start - 1, 1);
    }

    public void MoveFirst() throws ADOException {
        if (hasClientConnection()) {
            // Codes 2, 3, 5 and 4 carry first, last, next and previous to the client connection.
            connection.synchroExecute(this, 2, null);
        } else {
            this.movefirst();
        }
    }

    public void MoveLast() throws ADOException {
        if (hasClientConnection()) {
            connection.synchroExecute(this, 3, null);
        } else {
            this.movelast();
        }
    }

    public void MoveNext() throws ADOException {
        if (hasClientConnection()) {
            connection.synchroExecute(this, 5, null);
        } else {
            this.movenext();
        }
    }

    public void MovePrevious() throws ADOException {
        if (hasClientConnection()) {
            connection.synchroExecute(this, 4, null);
        } else {
            this.moveprevious();
        }
    }

    public ADORecordset NextRecordSet() throws ADOException {
        // Only dataFormat 2, 3 and 5 support further results, and only after a procedure call
        // (dynamicFlag); otherwise null is returned.
        if (dataFormat != 2 && dataFormat != 3 && dataFormat != 5) {
            throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
        }
        applyPending();
        Generic_Recordset ado = null;
        if (dynamicFlag) {
            if (statement == null) {
                throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
            }
            try {
                // getMoreResults advances the shared statement and closes its current result set.
                // With neither a result set nor an update count there is nothing more, and null is
                // returned.
                if ((statement.getMoreResults()) || (statement.getUpdateCount() != -1)) {
                    State = 0;
                } else {
                    return null;
                }

                // This recordset's fields are cleared, since its result set is no longer current.
                fields.clearFields();

                ado = new Generic_Recordset();
                ado.dynamicFlag = true;
                ado.updatable = this.updatable;
                ado.fetching = this.fetching;
                ado.errorOccurred = this.errorOccurred;
                ado.source = this.source;
                ado.cursorType = this.cursorType;
                ado.lockType = this.lockType;
                ado.command = this.command;
                ado.connection = this.connection;
                // The new recordset takes over the same statement and result set reference.
                ado.statement = this.statement;
                ado.resultSet = this.resultSet;

                // A result that is an update count produces an open recordset with no fields and
                // no rows.
                if (ado.statement.getUpdateCount() == -1) {

                    if (this.resultSet == null) {
                        ado.resultSet = ado.statement.getResultSet();
                    }

                    ado.buildFields(ado.resultSet.getMetaData());


                    ado.CursorLib = new CURSORLIB();
                    ado.fillCursor(ado.CursorLib, ado.resultSet, ado.fields.count, false);


                    if (ado.CursorLib == null) {
                        throw new ADOException(3219, "The operation requested by the application is not allowed in this context.");
                    }

                    ado.refreshPaging();

                } else {
                    ado.fields = new Generic_Fields();
                    ado.CursorLib = new CURSORLIB();
                    ado.initCursor(ado.CursorLib);
                    ado.refreshPaging();
                }

                ado.State = 1;
            } catch (SQLException se) {
                // JDBC errors here are printed and answered with null instead of being raised.
                se.printStackTrace();
                return null;
            }
        }
        return ado;
    }

    public ADORecordset NextRecordSet(int defined) throws ADOException {

        if (hasClientConnection()) {
            para Apara = new para();
            Apara.l1 = defined;
            // Code 14 runs nextrecordset on the client connection, with the argument in para.l1.
            return (ADORecordset) connection.synchroExecute(this, 14, Apara);
        }

        return nextrecordset(defined);
    }

    public void Open() throws ADOException {
        // Reopens with the current source text.
        this.Open(source);
    }

    public void Open(String source) throws ADOException {
        if (hasClientConnection()) {
            para Apara = new para();
            Apara.s1 = source;
            // Code 1 opens through the client connection.
            connection.synchroExecute(this, 1, Apara);
        } else {
            this.open(source);
        }
    }

    public void Open(String source, ADOConnection connection) throws ADOException {
        // setActiveConnection rejects a closed connection before anything is opened.
        this.setActiveConnection(connection);
        this.Open(source);
    }

    public void Open(String source, ADOConnection con, long cursorType) throws ADOException {
        this.setCursorType(cursorType);
        this.Open(source, con);
    }

    public void Open(String source, ADOConnection con, long cursorType, long lockType) throws ADOException {
        this.setCursorType(cursorType);
        this.setLockType(lockType);
        this.Open(source, con);
    }

    public void Open(String source, ADOConnection con, long cursorType, long lockType, long cmdType) throws ADOException {
        this.setCursorType(cursorType);
        // A lockType of 0 becomes 1 because setLockType accepts only 1 to 4.
        if (lockType == 0) {
            lockType = 1;
        }
        this.setLockType(lockType);
        this.cmdType = cmdType;
        this.Open(source, con);
    }

    public void Open(String source, String connection) throws ADOException {
        // A new connection is created and opened from the connection string, and it replaces the
        // current one.
        this.connection = new HConnection();
        this.connection.Open(connection);
        this.Open(source);
    }

    public void Open(String source, String con, long cursorType) throws ADOException {
        this.setCursorType(cursorType);
        this.Open(source, con);
    }

    public void Open(String source, String con, long cursorType, long lockType) throws ADOException {
        this.setCursorType(cursorType);
        this.setLockType(lockType);
        this.Open(source, con);
    }

    public void Open(String source, String con, long cursorType, long lockType, long cmdType) throws ADOException {
        this.setCursorType(cursorType);
        if (lockType == 0) {
            lockType = 1;
        }
        this.setLockType(lockType);
        this.cmdType = cmdType;
        this.Open(source, con);
    }

    public void Requery() throws ADOException {
        if (hasClientConnection()) {
            // Code 11 requeries on the client connection.
            connection.synchroExecute(this, 11, null);
        } else {
            this.requery();
        }
    }

    public void Resync() throws ADOException {
        // Mode 1 is the default for resync.
        this.Resync(1);
    }

    public void Resync(int affectRecords) throws ADOException {
        if (hasClientConnection()) {
            para Apara = new para();
            Apara.l1 = affectRecords;
            connection.synchroExecute(this, 13, Apara);
        } else {
            this.resync(affectRecords);
        }
    }

    private Object formatRows(int format, int numRows, String chdelim, String cddelim, String nullstr) throws ADOException {
        // Builds delimited text from the current row onward, advancing the cursor, then returns
        // the cursor to the row it started on. Rows (a, b) and (c, null) with the default
        // delimiters give "a\tb\nc\t\n", since the null text is empty.
        if ((fields == null) || eof || bof) {
            throw new ADOException(3021, "Either EOF or BOF is True, or the current record has bean deleted; "
                    + "the operation requested by the application requires a current record.");
        }
        Object result = "";
        int num = 0;
        int old = this.eof ? 100 : 0;
        boolean flagsave = false;
        long base_rowid = 0;
        int oldcolsCount = fields.count;
        Object aField;
        String str;

        while (old != 100) {
            // The start row is saved once, as rowid for dynamic cursors and as a bookmark
            // otherwise, so the cursor can be restored after the loop.
            if (!flagsave) {
                if (cursorType == 2) {
                    base_rowid = CursorLib.rowid;
                } else {
                    base_rowid = get_bookmark(CursorLib.CurrentOidNode);
                }
                flagsave = true;
            }
            for (int j = 0; j < oldcolsCount; j++) {
                aField = fields.Field[j].value;
                // non-string values are written like nulls
                if ((aField != null) && !(aField instanceof String)) {
                    str = null;
                } else {
                    str = (String) aField;
                }
                if (j != (oldcolsCount - 1)) {
                    if (str != null) {
                        result = result + str + chdelim;
                    } else {
                        result = result + nullstr + chdelim;
                    }
                } else {
                    if (str != null) {
                        result = result + str;
                    } else {
                        result = result + nullstr;
                    }
                }
            }

            num++;
            result = result + cddelim;

            if (cursorType == 2) {
                old = DynDMFetch(13);
            } else {
                old = DMFetch(13, null);
            }
            // Reaching the end sets eof and ends the loop; the restore below clears eof again.
            if (old == 100) {
                this.eof = true;
            }
            // numRows -1 never equals num, so the loop runs to the last row.
            if (num == numRows) {
                break;
            }
        }
        if (flagsave) {
            if (cursorType == 2) {
                CursorLib.rowid = base_rowid;
                DynDMFetch(10);
                this.eof = false;
            } else {
                moveCursor_to_BookMark(base_rowid);
            }
        }
        return result;
    }

    /**
     * Does nothing; the forms without a file name write nothing.
     */
    public void Save() throws ADOException {
    }

    public void Save(int UserFormat) throws ADOException {
    }

    public void Save(String FileName) throws ADOException {
        // File type 0 is the default format.
        this.Save(FileName, 0);
    }

    public void Save(String fileString, int fileType) throws ADOException {
        // Pending edits are applied first so the saved rows include them. ADOTools.pubSave then
        // writes the file from this recordset.
        applyPending();
        ADOTools adob = new ADOTools();
        adob.pubSave(fileString, fileType, this);

    }

    public synchronized void executeQuery3() throws ADOException{
        // Main open path. It resets per-query state, turns the source into SQL according to
        // cmdType, runs it, builds fields from the metadata, builds the row cache and moves to the
        // first row. On this path State becomes 1 only at the very end.
        String sqltext = null;
        errorOccurred = false;
        updatable = true;
        fetching = false;

        // dataFormat 7 sources lose surrounding blanks and one trailing semicolon.
        if ((source != null) && (dataFormat == 7)) {
            source = source.trim();
            int si = source.lastIndexOf(";");
            if (si == (source.length() - 1)) {
                source = source.substring(0, source.length() - 1);
            }
        }
        this.affectedRows = -1;

        StringBuffer Buffer = new StringBuffer();
        this.RecordCount = 0;
        this.commandText = this.source;
        // cmdType selects how the source text is interpreted
        switch (((int) cmdType)) {
            case -1:
            case 8:
                sqltext = tools.toSelectSql(this.commandText.trim());
                // tools.toSelectSql reports a procedure call through procedureCall, which is reset
                // here before the call path runs.
                if (tools.procedureCall) {
                    tools.procedureCall = false;
                    applySortAndFilter();
                    return;
                }
                break;
            case 1:
                sqltext = qbeConverter.Compatible(this, this.source);
                break;
            case 2:
                tableName = this.source;
                // The table name becomes a SELECT * query and replaces source; requery later
                // restores the plain name from tableName.
                sqltext = "SELECT * FROM " + tableName;
                this.source = sqltext;
                break;
            case 4:
                applySortAndFilter();
                return;
            case 16:
                // Code 16 opens nothing and leaves the state as it was.
                return;
            default:
                break;
        }
        String sql;
        if (sqltext != null) {
            this.commandText = sqltext;
            // ADOTools.Distin_Numoftbs gives the value stored in tableCount and writes the table
            // name into Buffer. decorateSql then merges any pending sort and filter.
            this.tableCount = ADOTools.Distin_Numoftbs(sqltext, Buffer);
            this.tableName = Buffer.toString();
            sql = decorateSql(sqltext, true, true);
        } else {
            // With no SQL produced, as for a cmdType without a case, the source text runs
            // unchanged.
            sql = this.commandText;
        }

        errorOccurred = false;
        this.fetching = false;
        try {
            resultSet = this.runQuery(sql);
            // errorOccurred is set by executeProcedure, which runQuery reaches through
            // applySortAndFilter when the query fails. That path has already loaded the result, so
            // nothing more is done here.
            if (errorOccurred) {
                return;
            }
            // No result set means an update or another statement without rows. The recordset gets
            // empty fields and an empty cache, and refreshPaging sets both end flags.
            if (resultSet == null) {
                if ((!dynamicFlag) && (this.statement != null)) {
                    statement.close();
                    statement = null;
                }
                fields = new Generic_Fields();
                CursorLib = new CURSORLIB();
                initCursor(CursorLib);
                refreshPaging();
                return;
            }

            buildFields(resultSet.getMetaData());

            // A dynamicFlag result is loaded in full and marked read-only. Otherwise buildCursor
            // builds the cache, possibly running key queries on statement, which is closed
            // afterwards.
            if (dynamicFlag) {
                updatable = false;
                CursorLib = new CURSORLIB();
                fillCursor(CursorLib, resultSet, fields.count, false);
            } else {
                this.allKeysFound = true;
                CursorLib = buildCursor(sql, resultSet);
                if (statement != null) {
                    statement.close();

                    statement = null;
                }
            }
        } catch (SQLException SE) {
            if (statement != null) {
                try {
                    statement.close();
                } catch (Exception IC) {
                }
            }
            SE.printStackTrace();
            throwSqlError(SE);
        } catch (ADOException ADOE) {
            ADOE.printStackTrace();
            throw ADOE;
        }

        if (CursorLib == null) {
            throw new ADOException(3219, "The operation requested by the application is not allowed in this context.");
        }
        refreshPaging();
        State = 1;
    }

    private void applySortAndFilter() throws ADOException {
        // Runs source as a procedure call, then reapplies a pending sort and filter through the
        // public setters, which may route through the client connection.
        executeProcedure(-1);
        if (sortEnabled) {
            setSort(sort);
        }
        if (filterEnabled) {
            setFilter(filter);
        }
    }

    private void executeProcedure(int adType) throws ADOException {
        // Both flags are set before anything runs, so even a failing call leaves the recordset
        // marked as a procedure result.
        this.errorOccurred = true;
        this.dynamicFlag = true;
        HParameters hps;
        String sexp;
        int m, k;
        hps = null;
        if (this.command != null) {
            hps = (HParameters) this.command.Parameters;
        }
        // Source text already in escape braces runs as it is; otherwise the call is built from the
        // parameters. A return-value parameter (direction 4) adds ? = and every other parameter
        // adds a placeholder. Source p with a return value and two inputs gives { ? =  call
        // p(?,?)}.
        if (((this.source.indexOf('{')) != -1) && ((this.source.indexOf('}')) != -1)) {
            sexp = this.source;
        } else {
            Object hp;
            String rtnstr = "";
            String valstr = "";
            if ((hps != null) && ((m = (int) hps.getCount()) != 0)) {
                boolean state1 = true;
                for (k = 0; k < m; k++) {
                    hp = hps.Item(k);
                    if (((HParameter) hp).Direction == 4) {
                        rtnstr = " ? = ";
                    } else {
                        if (state1) {
                            valstr = valstr + "?";
                            state1 = false;
                        } else {
                            valstr = valstr + ",?";
                        }
                    }
                }
                if (!valstr.equals("")) {
                    sexp = "{" + rtnstr + " call " + this.source + "(" + valstr + ")}";
                } else {
                    sexp = "{" + rtnstr + " call " + this.source + "}";
                }
            } else {
                sexp = "{ call " + this.source + "}";
            }
        }

        // ADOTools.procname must find a procedure name in the call text; otherwise the call is
        // refused with 3001.
        if (ADOTools.procname(sexp) == null) {
            throw new ADOException(3001, "The Application is using arguments that are of the wrong type ,"
                    + "are out of acceptable range,or are in conflict with one another.");
        }
        int cnt;
        if (hps == null) {
            cnt = 0;
        } else {
            cnt = (int) hps.getCount();
        }
        try {
            // Any earlier statement is closed first, because statement is about to be replaced by
            // the callable one.
            if (statement != null) {
                statement.close();
                statement = null;
            }
            statement = connection.connection.prepareCall(sexp);
            HParameter hp = null;

            int i, direction, xx;
            if (cnt != 0) {
                i = 0;
                for (k = 0; k < cnt; k++) {
                    hp = (HParameter) hps.Item(k);
                    xx = hp.Direction;
                    // Out (2), in-out (3) and return (4) parameters are registered at their
                    // one-based list position. A second return parameter is rejected with
                    // -2147217887.
                    if ((xx == 2) || (xx == 4) || (xx == 3)) {
                        if (xx == 4) {
                            i++;
                        }
                        if (i > 1) {
                            throw new ADOException(-2147217887);
                        }
                        ((CallableStatement) statement).registerOutParameter(k + 1, ADOTools.convertADOTypeToJDBC(hp.Type));
                    }
                }

                // Inputs and in-out values are bound by the callable form of bindParameters, which
                // keeps list positions.
                this.bindParameters((CallableStatement) statement, hps);
            }

            boolean isrs = ((CallableStatement) statement).execute();

            // After execution, output values are copied back into each parameter's Value as text.
            // A value that cannot be read becomes an empty string, and a null value leaves the old
            // one.
            if (cnt != 0) {
                Object outValue;
                String rev_val = null;
                for (k = 0; k < cnt; k++) {
                    hp = (HParameter) hps.Item(k);
                    direction = hp.Direction;
                    if ((direction == 2) || (direction == 3) || (direction == 4)) {

                        try {
                            outValue = ((CallableStatement) statement).getObject(k + 1);
                            if (outValue != null) {
                                rev_val = outValue.toString();
                                hp.Value = rev_val;
                            }
                        } catch (Exception e) {
                            hp.Value = "";
                        }

                    }
                }
            }

            // A call without a result set still opens the recordset, with both end flags set and
            // no fields.
            if (!isrs) {
                this.eof = true;
                this.bof = true;
                this.State = 1;
                fields = new Generic_Fields();
                return;
            }
            // Only the first result set is loaded; NextRecordSet can reach later ones through the
            // same statement.
            resultSet = this.statement.getResultSet();
            if (resultSet == null) {
                this.eof = true;
                this.bof = true;
                this.State = 1;
                fields = new Generic_Fields();
                return;
            }
            buildFields(resultSet.getMetaData());
            // The procedure's rows are cached in full.
            CursorLib = loadCursor(resultSet);

            if (CursorLib == null) {
                throw new ADOException(3219, "The operation requested by the application is not allowed in this context.");
            }
            this.refreshPaging();
            this.State = 1;
        } catch (SQLException SE) {
            throwSqlError(SE);
        }
    }

    public boolean Supports(long CursorOptions) throws ADOException {
        // A closed recordset supports nothing. Each option code is answered from cursorType,
        // lockType or the connection's Mode, without asking the driver.
        if (this.State == 0) {
            return false;
        }
        boolean rslt = false;
        switch ((int) CursorOptions) {
            case 256:
            case 8192:
            case 131072:
                int orans = (int) this.cursorType;
                if ((orans == 1) || (orans == 3)) {
                    rslt = true;
                }
                break;
            case 65536:
            case 16779264:
            case 16809984:
                if (this.lockType != 1) {
                    rslt = true;
                }
                break;
            case 512:
                if (this.cursorType != 0) {
                    rslt = true;
                }
                break;
            case 16778240:
                if (this.connection != null) {
                    long modetemp = this.connection.Mode;
                    if ((modetemp != 1) && (this.lockType != 1)) {
                        rslt = true;
                    }
                }
                break;
        }
        return rslt;
    }

    public void Update() throws ADOException {
        if (hasClientConnection()) {
            // Code 6 commits the current edit on the client connection.
            connection.synchroExecute(this, 6, null);
        } else {
            update();
        }
    }
    public Vector rowVector = null;              // 0=Closed
    /**
     * Cached page count, recomputed by refreshPaging, getPageCount, setPageSize and resync.
     */
    public long pageCount2 = -1;
    public boolean cursorOpen = false;
    /**
     * A sort waiting to be merged into the next query by decorateSql.
     */
    public boolean sortPending = false;
    public RandomAccessFile dataFile = null;
    /**
     * Queued CURFDS changes for batch mode (lockType 4), oldest first. collectChanges creates the
     * vector on demand, and UpdateBatch or CancelBatch empty it and drop it.
     */
    public Vector operationStack = null;
    public void Update(Object Fields,Object Values) throws ADOException{
            if(hasClientConnection()==true){
                para para1 =new para();
                para1.o1=Fields;
                para1.o2=Values;
                // Code 7 carries the field list and values to the client connection.
                connection.synchroExecute(this,7,para1);
            }
            else
                update(Fields,Values);
    }
    public void UpdateBatch() throws ADOException{
        try{
            // applyPending queues the edit in progress, so it becomes part of the batch.
            applyPending();
            int i=0,size=0;
            // Batch updates require tableCount -10, the same precondition as addnew.
            if( tableCount != -10) {
                throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");
            }
            if( operationStack==null) return;
            size = operationStack.size();

            for( i=0; i<size; i++) {
                CURFDS fds = (CURFDS )operationStack.elementAt(i);
                int op = fds.Operation;
                // Operation 1 makes its saved node the cursor's current node before the change
                // is written.
                if( op ==  1) {
                    CursorLib.CurrentOidNode = fds.oldOid;
                }
                // A nonzero result means the statement changed no row.
                if( executeChange(fds,false) != 0) {
                     // Operation 4 entries that deleted no row are relinked into the node list,
                     // except on dynamic cursors (cursorType 2).
                     if(op == 4 && cursorType != 2) {
                        insertOidNode( fds.oldOid );
                      }
                }
            }
            // The stack is dropped only after every entry has run; an exception leaves it in
            // place.
            if( operationStack != null) {
                operationStack.removeAllElements();
                operationStack = null;
            }
            addNewPending = false;
            editMode = 0;
        }catch(Exception e3){e3.printStackTrace();
            if (e3 instanceof ADOException) throw (ADOException) e3;
    }
}
    public void UpdateBatch(long para) throws ADOException{
        // Code 12 runs the batch on the client connection.
        if(hasClientConnection()==true){
            para para1 =new para();
            para1.l1=para;
            connection.synchroExecute(this,12,para1);
        }
        else
            updatebatch(para);
    }
    
    private String decorateSql(String sql, boolean applyOrder, boolean applyCriteria)    {
        // Each flag is consumed when applied, so the sort and filter are merged into one query
        // only. The sort is appended as ORDER BY unless "order" already occurs anywhere in the
        // text; then it follows a comma, so "select * from t order by b" with sort a becomes
        // "select * from t order by b ,a".
        if(sortPending == true && applyOrder ) {
            sortPending = false;
            String aw = "order";
            if(sql.toLowerCase().indexOf(aw) == -1)
                sql=sql+" ORDER BY "+sort;
            else
                sql=sql+" ,"+sort;
        }
        // The filter goes through tools.addWhereClause, which merges it into the statement's
        // condition.
        if(filterEnabled== true && applyCriteria==true){
            filterEnabled = false;
            sql=tools.addWhereClause(filter, sql);
        }
        return sql;
    }    // HADO Connection reference
    /** 准备 AddNew */
    public void addnew() throws ADOException{
        // The previous edit is finished first, written or queued, so it cannot mix with the new
        // row.
        applyPending();
        if(this.updatable==false)
            throw new ADOException(3251,"The operation requested by the application is not supported by the provider.");
        if(tableCount != -10) {
            throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");
        }

        // Every field's value and chunk position are reset so no value from an earlier edit carries
        // into the new row.
        for(int i=0; i< fields.count;i++) {
            fields.Field[i].value = null;
            fields.Field[i].chunkPosition = 0;
        }
        // editMode 2 lets update skip the current-record check and makes collectChanges produce an
        // insert.
        editMode=2;
        this.eof = false;
        this.bof = false;

        addNewPending = true;
    }

    /** AddNew(FieldList, Values) */
    public void addnew(Object fields,Object values) throws ADOException{
        // AddNew may route through the client connection. setFieldValues then assigns the values
        // and ends with flushPendingEdits, so the row is written or queued at once.
        AddNew();
        setFieldValues(fields, values);
    }

    private void bindValue( java.sql.PreparedStatement pstmt, int type, String val, fdSet fSet,int index ) throws ADOException
    {
         long i;
         java.sql.Date dateVal;
         double d;

         try{
            // Values arrive either as text in val or inside fSet. A non-stream fdSet is turned
            // into text, and a null value becomes an empty string. Numeric, date, time and boolean
            // types bind an empty string as SQL NULL, while the string types 8, 129 and 200 bind
            // it as an empty string.
            if( val == null && fSet != null && fSet.StreamLen == 0) {
                if(fSet.Val == null)
                    val = "";
                else 
                    val =   fSet.Val.toString();
            }

        // Parse failures in the numeric and date cases, such as NumberFormatException, are not
        // caught by the SQLException handler below and reach the caller unchanged.
        switch (type)
        {
        case 2:     // adSmallInt
            if(val == null || val.equals(""))
                pstmt.setNull(index,java.sql.Types.SMALLINT);
            else {
                val = ADOTools.check_data(val);
                i = Short.parseShort(val);
                pstmt.setShort( index,(short)i);
            }
            break;

        case 3:     // adInteger
            if(val == null || val.equals(""))
                pstmt.setNull(index,java.sql.Types.INTEGER);
            else {
                val = ADOTools.check_data(val);
                pstmt.setInt(index,Integer.parseInt(val));
            }
            break;

        case 4:     // adSingle
        case 5:     // adDouble
        case 6:     // adCurrency
            if(val == null || val.equals(""))
                pstmt.setNull(index,java.sql.Types.DOUBLE);
            else {
                val = ADOTools.check_data(val);
                d = Double.valueOf(val);
                pstmt.setDouble(index,d);
            }
            break;

        case 7:     // adDate
            if(val == null || val.equals(""))
                pstmt.setNull(index,java.sql.Types.DATE);
            else {
                dateVal = java.sql.Date.valueOf(val);
                pstmt.setDate(index,dateVal);
            }
            break;

        case 8:     // adBSTR
        case 129:   // adChar
        case 200:   // adVarChar
            if(val == null)
            {
                 if(type == 129)
                    pstmt.setNull(index,java.sql.Types.CHAR);
                 else
                    pstmt.setNull(index,java.sql.Types.VARCHAR);
                }
            else
            {
                try
                {
                        // A driver that rejects setString gets the value through setObject
                        // instead.
                        pstmt.setString(index,val);
                }catch(java.sql.SQLException e){
                    pstmt.setObject(index, val);
                }
           }  
            break;

        case 11:    // adBoolean
           if(val == null || val.equals(""))
               pstmt.setNull(index,java.sql.Types.BIT);
            else
            {
                // Numbers are true when nonzero, and the words true and false are accepted in any
                // case; anything else raises error 13. The result is bound as the text 1 or 0.
                boolean boolVal =true;
                val = ADOTools.check_data(val);
                if(val.equals("")) {
                    pstmt.setNull(index,java.sql.Types.BIT);
                    break;
                }
                try{
                    if(new Integer(val).intValue()!=0)
                        boolVal= true;
                    else
                        boolVal=false;
                }catch(Exception eex)
                {
                    if(val.equalsIgnoreCase("false"))
                        boolVal=false;
                    else if(val.equalsIgnoreCase("true"))
                        boolVal=true;
                    else
                         throw new ADOException(13, null);
                }
                pstmt.setObject(index,(boolVal==true)?"1":"0");
            }
            break;

        case 16:    // adTinyInt
            if(val == null || val.equals(""))
                pstmt.setNull(index,java.sql.Types.TINYINT);
            else {
                val = ADOTools.check_data(val);
                d = Double.valueOf(val);
                // Values must lie between -1 and 255.5 and are truncated toward zero: 200.7 binds
                // as 200.
                if(d > 255.5 || d < -1.0)
                    throw new ADOException(3421,"Data type conversion error.");
                pstmt.setShort(index,(short)(int)d);
            }
            break;

        case 20:    // adBigInt
            if(val == null || val.equals(""))
                pstmt.setNull(index,java.sql.Types.BIGINT);
            else {
                val = ADOTools.check_data(val);
                i = Long.parseLong(val);
                pstmt.setLong(index,i);
            }
            break;

        case 128:   // adBinary
        case 201:   // adLongVarChar
        case 204:   // adVarBinary
        case 205:   // adLongVarBinary
            // Stream types need their bytes in fSet, and a value given only as text binds NULL.
            // Type 201 is sent as an ASCII stream and the others as binary streams, each with
            // StreamLen as the length.
            if(fSet == null)
            {
                if(val != null && !val.equals("")) {
                }
                pstmt.setNull(index,java.sql.Types.BINARY);
            }
            else {
               if(fSet.Val != null){
                    ByteArrayInputStream in = new ByteArrayInputStream((byte[])fSet.Val);
                    int length = fSet.StreamLen;
                    if(type == 128 || type==205 || type==204)
                        pstmt.setBinaryStream(index,in,length);
                    else
                        pstmt.setAsciiStream(index,in,length);
               }else
                    pstmt.setNull(index,java.sql.Types.BINARY);
            }

        break;

        case 131:   // adNumeric
            if(val == null || val.equals(""))
                pstmt.setNull(index,java.sql.Types.NUMERIC);
            else{
                val = ADOTools.check_data(val);
                // dataFormat 2 gets the numeric text through setObject; other formats get a
                // BigDecimal.
                if(this.dataFormat == 2)
                    pstmt.setObject(index, val);
                else
                    pstmt.setBigDecimal(index,new java.math.BigDecimal(val));
            }
            break;

        case 134:   // adDBTime
            // The text goes through ADOTools.ConverVBTimetoJava before java.sql.Time.valueOf
            // parses it.
            if(val == null || val.equals(""))
                pstmt.setNull(index,java.sql.Types.TIME);
            else
                pstmt.setTime(index, java.sql.Time.valueOf(ADOTools.ConverVBTimetoJava(val)));
            break;

        case 135:   // adDBTimeStamp
            // A driver that refuses a TIMESTAMP null gets a TIME null instead.
            if(val == null || val.equals("")) {
                    try{
                        pstmt.setNull(index,java.sql.Types.TIMESTAMP);
                     }catch(java.sql.SQLException e){
                        try{
                            pstmt.setNull(index,java.sql.Types.TIME);
                        }catch(Exception er){
                            throwSqlError(e);
                        }
                    }
            }
            else{
                // The text is tried as a full timestamp (yyyy-mm-dd hh:mm:ss), then as a date
                // (yyyy-mm-dd), and finally as a time after ADOTools.ConverVBTimetoJava.
                try{
                    pstmt.setTimestamp(index, java.sql.Timestamp.valueOf(val));
                }catch(Exception eee2){
                    try {
                         pstmt.setDate(index, java.sql.Date.valueOf(val));
                     }catch(Exception eee){
                        pstmt.setTime(index, java.sql.Time.valueOf(ADOTools.ConverVBTimetoJava(val)));
                   }
                }
            }

            break;

        // Types without a case are bound with setObject on the text.
        default:pstmt.setObject(index, val);
            break;
        }
    }catch(java.sql.SQLException eex){eex.printStackTrace();throwSqlError(eex);}
}

    /**
     * Running counter for key columns stored after the fields in a cursorType 3 row.
     * getSearchValue reads and advances it, and bindKeys and buildSql reset it to 1, so both
     * passes over the keys see the same positions.
     */
    public int keyIndexOffset =0;

    private void bindKeys(java.sql.PreparedStatement ps, int offset, Object key, String oraSql) throws ADOException{
         int t=0,keySize =0, paramCount=0;
         String val=null;
        
        // countPlaceholders counts the ? marks after WHERE, including those from the command's own
        // condition.
        paramCount =  countPlaceholders(oraSql);
        keySize = CursorLib.keyType.length;
        
        Vector vec = (Vector)key;
        keyIndexOffset =1;

        // Key values are bound at parameter positions offset+1 onward. A key whose search value is
        // null has no placeholder, so it is skipped and later keys take the next positions.
        int bound=0;
        for(t=0; t<keySize; t++){
                int keyType =CursorLib.keyType[t];

                // For keys id and code with code null, the statement has id =? and code is null,
                // and only id is bound, at offset+1.
                if((val=getSearchValue(t,vec)) != null) {
                    bindValue(ps,keyType, val, null, ++bound + offset);
                }
        }
        
        // When placeholders outnumber the bound keys, the remaining placeholders are filled from
        // the command's parameters, starting after the bound keys.
        if( bound + offset !=  paramCount && command != null){// remaining placeholders come from the command's parameters
            // A merged lookup shows how this works: in select * from t where id =? and x=?, one
            // key is bound at position 1 while two placeholders exist, so the command parameters
            // start at position 2.
            bindParameters(ps, (HParameters)command.Parameters, bound + offset);
        }
    }

    /**
     * Relinks a node removed by unlinkCurrentNode, relying on the Prev and Next it kept. With both
     * null it becomes the only row. With both set it goes back right after its old Prev, which
     * must still be linked. With Prev only it is appended at the tail; with Next only it is put at
     * the head. Both end flags are cleared.
     */
    private void insertOidNode( OIDNODE pOidNode) {
        OIDNODE curNode =null;
        if( pOidNode.Prev == null && pOidNode.Next == null) {
            CursorLib.BOFOidNode.Next =  pOidNode;
            CursorLib.EOFOidNode.Prev  =  pOidNode;
        }
        else if(pOidNode.Prev  != null && pOidNode.Next  != null) {
            curNode = pOidNode.Prev ;
            pOidNode.Next  = curNode.Next ;
            curNode.Next .Prev =  pOidNode;
            curNode.Next =  pOidNode;
        }
        else if(pOidNode.Prev  != null && pOidNode.Next  == null) {
            if(pOidNode.Prev  == null && pOidNode.Next  != null) return;
            //insert at the end of the list
            if( this.CursorLib.EOFOidNode.Prev == null) {
                this.CursorLib.BOFOidNode.Next=pOidNode;
                this.CursorLib.EOFOidNode.Prev=pOidNode;
            }
            else{
                curNode =  this.CursorLib.EOFOidNode.Prev;
                curNode.Next   = pOidNode;
                pOidNode.Prev  = curNode;
                this.CursorLib.EOFOidNode.Prev = pOidNode;
            }
        }
        else {
            //insert at the head of the list
            if( this.CursorLib.BOFOidNode.Next == null) {
                this.CursorLib.BOFOidNode.Next = pOidNode;
                this.CursorLib.EOFOidNode.Prev = pOidNode;
            }
            else{
                curNode =  this.CursorLib.BOFOidNode.Next;
                this.CursorLib.BOFOidNode.Next = pOidNode;
                pOidNode.Next  = curNode;
                curNode.Prev  = pOidNode;
            }
        }

        eof = false;
        bof = false;
    }
    // Drops the earlier pending operation on the same record as the last one
    private void compactPendingOps() {
        // Keeps one entry per row. The newest entry is compared with the older ones by
        // oldOid.index, skipping inserts, and the first older match is removed. When the newest is
        // a delete, it first takes over the older entry's node, so [update row 5, delete row 5]
        // becomes [delete row 5].
        int i = 0, size = 0;
        int index = 0;
        int lastOp = 0;
        CURFDS last = null;
        CURFDS dd = null;

        if(operationStack == null || operationStack.size() == 0) return;
        size = operationStack.size();
        last = (CURFDS )operationStack.lastElement();
        index = last.oldOid.index;
        lastOp = last.Operation;

        for( i=0; i<size-1; i++) {
            dd = (CURFDS )operationStack.elementAt(i);
            if(dd.Operation == 2 || index != dd.oldOid.index) continue;
            if( lastOp == 4) {
                last.oldOid = dd.oldOid;
                operationStack.setElementAt(last, size-1);
            }
            operationStack.removeElementAt(i);
            break;
        }
    }
 

    //Modify and Insert
    private void upsertField(Vector fieldDefs, fdSet fld) {
        // Replaces the entry with the same field index in place, keeping its position, or appends
        // the field when none matches.
        boolean new_field=true;
        int i=0,size=fieldDefs.size();

        if(size==0){
            fieldDefs.addElement(fld);
            return;
        }

        for(i = 0; i < size; i++)
        {
            Object vb = fieldDefs.elementAt(i);
            fdSet fs = (fdSet) vb;
            if(fs.index== fld.index)
            {
                fieldDefs.setElementAt(fld,i);
                new_field = false;
                break;
            }
        }
        if(new_field == true) {
            fieldDefs.addElement(fld);
        }
    }
    // Recomputes the page count and moves to the first record
    private void refreshPaging() throws ADOException{
        // The page count is the ceiling of RecordCount over pageSize, and at least 1: 25 rows in
        // pages of 10 give 3, and an empty result gives 1. The move to the first row then sets
        // both end flags when there is no row.
        int ret=0;
        if(this.RecordCount % this.pageSize > 0)
            pageCount2 = this.RecordCount / this.pageSize + 1;
        else
            pageCount2 = this.RecordCount / this.pageSize;

        if( pageCount2 == 0)
            pageCount2 = 1;

        if(cursorType == 2)
            ret= DynDMFetch(12);
        else
            ret= DMFetch(12,null);
        if(ret == 100 || ret == -1)
        {
            bof = true;
            eof = true;
        }
        else
        {
            bof = false;
            eof = false;
        }

        // Read-only lock type 1 disables updates after every load.
        if(this.lockType == 1)
            this.updatable = false;
    }
    public void close() throws ADOException{
    // Closing twice is harmless, because State 0 returns at once.
    if(State == 0) {
        return;
   }
    this.cursorOpen = false;
    this.fetching = false;
    // The connection's open-recordset count drops by one, and the connection is told that a
    // recordset closed.
    if(connection !=null){
        connection.rsCount -= 1;
        connection.RecordsetClose();
   }
    try{
        // The statement, result set and prepared statement are closed, and the cache, edit mode
        // and the fields' back reference are cleared. RecordCount and the field collection stay.
        closeResources((java.sql.ResultSet)null);
        CursorLib=null;
        editMode = 0L;
        cursorName = null;
        if(fields!=null) fields.parentdy=null;//set parent Recordset object to null;
     }catch(java.sql.SQLException eex){ throwSqlError(eex); }
    
     try{
         // Errors closing the data file are ignored, so State still becomes 0.
         if(dataFile!=null){
            dataFile.close();
            dataFile=null;
        }
     }catch(Exception ee){}
    State = 0;
    }
  	public String commandText2="";
  	/**
  	 * Cleared by delete when an unsaved new row is deleted in batch mode. The next
  	 * collectChanges(true) then queues nothing and sets it back, so that row never reaches the
  	 * database.
  	 */
  	public boolean bookmarkable=true;
  
  
//used to combine sql
	private String buildSql(int sqlOperation,CURFDS fs,Vector searchOids) throws ADOException
	{
	        // Returns SQL for operations 1 insert, 2 update and 3 delete. Operation 4 instead
	        // stores a single-row lookup in cursorName and returns null. Placeholder order here
	        // must match the binding order in executeChange and loadCurrentRecord.
	        String sql =null;
	        switch(sqlOperation)
	        {
	          case 1: //insert
	          {
                int n=fs.vfd.size();
                StringBuffer sqlText=new StringBuffer("Insert Into ");
                int k=0;
                sqlText.append(tableName+"(");
                String placeholders = "";
                // An insert lists the changed columns with one placeholder each: names a and b
                // into t give Insert Into t(a,b) Values(?,?). With no changes sql stays null.
                for(int i=0;i<n;i++)
                {
              	   fdSet fd=(fdSet)fs.vfd.elementAt(i);

              	   if(k!=0)
              	   {
              		   sqlText.append(",");
              		   placeholders=placeholders+",?";
              	   }
              	   else
              		   placeholders=placeholders+"?";

              	   if(quoteIdentifiers)
              		   sqlText.append("\"");
              	   sqlText.append(quoteName( fd.Name));
              	   if(quoteIdentifiers)
              		   sqlText.append("\"");

              	   k++;
                }

                if(k!=0)
                {
                	sqlText.append(")"+" Values("+placeholders+")");
                	sql =sqlText.toString();
                }
                break;
	          }
                 
	          case 2: //update
	          {
	            StringBuffer sqlText=new StringBuffer();
                sqlText.append("UPDATE ");
                sqlText.append(tableName);
                sqlText.append(" SET ");
                int count=0;

	            int n=fs.vfd.size();
	            // An update without any changed column has nothing to set, so null is returned.
	            if(n==0)
	            	return null;
	            
	            for(int i=0;i<n;i++)
	            {
	                   String t=((fdSet)fs.vfd.elementAt(i)).Name;

	                   if(quoteIdentifiers)
	              		   sqlText.append("\"");
	                   
	                   sqlText.append(quoteName(t));
	                   
	                   if(quoteIdentifiers)
	              		   sqlText.append("\"");
	                   
	                   sqlText.append("=?"); 
	                 	                 
	                   if(i!=n-1)
	                	   sqlText.append(",");
	            }
	            
	            // A trailing comma left by the loop is replaced by a blank.
	            int length=sqlText.length();
	            if(sqlText.charAt(length-1)==',')
	            	sqlText.setCharAt(length-1,' ');
	            sqlText.append(" WHERE  ");
	            
	            // Key cursors match on the unique key columns. A null key value is written as is
	            // null without a placeholder, and bindKeys skips the same nulls.
	            if(CursorLib.Is_Key_cursorlib)
	            {
		              this.keyIndexOffset=1;
		              int searchOidSize=CursorLib.IndexNames.size(); 
		              
		              for(int r=0;r<searchOidSize;r++)
				      {
				            if(r!=0)
				        	 sqlText.append(" And ");
				          
				            if(quoteIdentifiers)
				              	sqlText.append("\"");
				            
				            sqlText.append(quoteName(CursorLib.IndexNames.elementAt(r).toString()));
				            
				            if(quoteIdentifiers)
				              	sqlText.append("\"");
				            
				            if(getSearchValue(r,searchOids)==null)
				              sqlText.append(" is null ");
				            else
				              sqlText.append(" =? ");
				      } 
	            }
	            else     
	            {
	            	//the old values of all searchable columns form the where clause
	            	int found=0;
	            	int fCount=fields.count;
	            	Vector v_OId=(Vector)fs.oldOid.Oid;
	            	for(int vPos=0;vPos<fCount;vPos++)
	            	{
	            		// Boolean columns are never compared, and neither are stream cells (state
	            		// 1). Null cells (states 0 and 2) become is null. bindValues with
	            		// requireValues skips exactly these cells, so placeholders and values line
	            		// up.
	            		if(fields.Field[vPos].type==11)
	            			continue;
	            		int state=getFieldState(v_OId.elementAt(vPos),true);
	            		if(state==1)
	            			continue;
	            		Generic_Field field=fields.Field[vPos];
	            		found=1;
	            		if(count!=0)
	            			sqlText.append(" And ");
	            		if(quoteIdentifiers)
	            			sqlText.append("\"");
	            		sqlText.append(quoteName(field.name));
	            		if(quoteIdentifiers)
	            			sqlText.append("\"");
	            		if(state!=2&&state!=0)
	            			sqlText.append("= ? ");
	            		else
	            			sqlText.append(" is null ");
	            		count++;
	            	}
	            	// A row without any comparable column cannot be located, so the statement is
	            	// refused with -2147467260.
	            	if(found==0)
	            		throw new ADOException(-2147467260,"The query is not updateable because it contains no searchable columns to use as a hopeful key.");
	            }
	            	 
	            sql =sqlText.toString();
	            break;
	          }

	          case 3: //delete
	          {
		            StringBuffer sqlText=new StringBuffer();
		            sqlText.append(new StringBuffer("Delete from ").append(tableName).append(" Where ").toString());
		            
		            // Unquoted key names in a delete are qualified with the table name, as in
		            // Delete from t Where t.id =? .
		            if(CursorLib.Is_Key_cursorlib)
		            {
	                    int searchOidSize=CursorLib.IndexNames.size(); 
	                    int first=1;  //first==1 states that it is the first PK col,no need to add 'and'
	                    this.keyIndexOffset=1;
	                    
	                    for(int m=0;m<searchOidSize;m++)
			        	{
			                if(first==0)
			                   sqlText.append(" And ");
			                first=0;  
			                String t=(String)CursorLib.IndexNames.elementAt(m);
			              	   
			                if(quoteIdentifiers)
			                	sqlText.append(new StringBuffer("\"").append(t).append("\"").toString());
			                else
			                	sqlText.append(new StringBuffer(String.valueOf(baseTableName)).append(".").append(quoteName( t)).toString());
			                
	                        if(getSearchValue(m,searchOids)==null)
	                        	sqlText.append(" is null ");
	                        else 
	    				        sqlText.append(" =? ");
			        	}
		            }
		            else
		            {
			            int m=0;
			            int first=0;
		                int fNum=fields.count;
		                Vector vOids=(Vector)fs.oldOid.Oid;
			           
			            for(int i=0;i<fNum;i++)
			        	{
			            	// Without a key, every comparable old value is used. Stream types are
			            	// excluded both by their cell state and by their field type.
			            	if(fields.Field[i].type==11)
			            		continue;
			            	
			                Object fOid=vOids.elementAt(i);
			                
			                if(getFieldState(fOid,true)!=1)
			                {
			                	String fValue; 
			                	if(fOid instanceof fdSet)
			                		fValue=(String)((fdSet)fOid).Val;	
			                	else
			                		fValue=(String)fOid;
			                       
			                  Generic_Field field=fields.Field[i];
			                  int fieldType=fields.Field[i].type;
			                 
			                  //long binary and text columns are not searchable
			                  if(fieldType==128||fieldType==204||fieldType==205||fieldType==201)
			                      continue;
			                  first=1;
			              	  if(m!=0)
			              		   sqlText.append(" And ");
	
				              if(quoteIdentifiers)
				              	   sqlText.append(new StringBuffer("\"").append( field.name).append("\"").toString());
				              else
				              	   sqlText.append(new StringBuffer(" ").append(quoteName( field.name)).toString());
	
	                          // Both branches write the same test; only the spacing differs by
	                          // type.
	                          if(fieldType!=129&&fieldType!=200&&fieldType!=7&&fieldType!=134&&fieldType!=135)
	                          {
	                        	   if(fValue==null)
	                        		   sqlText.append(" is null ");
	                        	   else
	                        		   sqlText.append("=? ");
	                          }
	                          else if(fValue==null)
	                        	   sqlText.append(" is null ");
	                          else
	                        	   sqlText.append(" =? ");
	                          
	                          m=m+1;
		                    }
			            }
			            
			            if(first==0)
			            	throw new ADOException(-2147467260,"The query is not updateable because it contains no searchable columns to use as a hopeful key.");
		            }
	            
	            sql=sqlText.toString();
	            break;
	          }

	          case 4:  //loading currentRow
	          {
	            // The key condition for one row is merged into commandText. With an existing WHERE
	            // it becomes the first condition, joined by and. Without one it goes before ORDER
	            // BY, or is appended when there is no ORDER BY. With key id, select * from t order
	            // by a becomes select * from t where id =? followed by the order clause.
	            StringBuffer whereClause = new StringBuffer();
        		int searchOidSize=CursorLib.IndexNames.size();
        		this.keyIndexOffset=1;
        		for(int r=0;r<searchOidSize;r++)
                {
        		   if(r!=0)
                	 whereClause.append(" And ");
                   if(quoteIdentifiers)
                	 whereClause.append(new StringBuffer("\"").append( CursorLib.IndexNames.elementAt(r)).append("\"").toString());
              	   else
                	 whereClause.append(quoteName( CursorLib.IndexNames.elementAt(r).toString()));
                  
                   if(getSearchValue(r,searchOids)==null)
                	 whereClause.append(" is null ");
                   else
                	 whereClause.append(" =? ");
        		}
        		//the key condition is merged into the command's where clause, or put before its order by
                int spos = commandText.toUpperCase().indexOf(" WHERE ");
                if(spos==-1)
                {
                	int opos = commandText.toUpperCase().indexOf(" ORDER ");
                   	
                    if(opos!=-1&&commandText.substring(opos+6).trim().toUpperCase().indexOf("BY ")!=-1)
                    	cursorName=new StringBuffer(String.valueOf(commandText.substring(0,opos))).append(" where ").append(whereClause.toString()).append(" ").append(commandText.substring(opos)).toString();
                    else
                    	cursorName=new StringBuffer(String.valueOf(commandText)).append(" where ").append(whereClause.toString()).toString();
                }
                else
                {
                	cursorName=new StringBuffer(String.valueOf(commandText.substring(0,spos+6))).append(" ").append(whereClause.toString()).append(" and ").append(commandText.substring(spos+6)).toString();
                } 
	            break;
	          }
	          default: 
	        	break;
	        }
	        return sql;
	}
  //Function: Performs a delete operation
  
    public void delete() throws ADOException
  {
	  // Checks run in order: updatable (3251), tableCount -10 (3219), then a current row (3021).
	  if(!updatable)
      {
          throw new ADOException(3251,"The operation requested by the application is not supported by the provider.");
      }
	  if(tableCount!=-10)
      {
      	 throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");
      }
	  if(bof||eof)
	  {
	    	throw new ADOException(3021,"Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
	  }
	
	if(cursorType!=2)
	{
		OIDNODE currentNode=CursorLib.CurrentOidNode;
		// An empty cache, or a delete already pending on this row, is refused.
		if(CursorLib.BOFOidNode.Next==null || editMode==4)
		{
			throw new ADOException(3021,"Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
		}
	}
	
	// In batch mode, pending field edits are queued first and the delete is only marked; the next
	// applyPending queues it and unlinks the node. Deleting an unsaved new row clears bookmarkable
	// instead, so nothing is queued for it.
	if(lockType==4)
	{
		if(editMode!=2)
			this.flushChanges();
		else
		 	bookmarkable=false;
		editMode=4;
		
		return;
	 }
	
	//updates to db directly
	applyPending();
	
	editMode = 4;
	flushChanges(true);
	// collectChanges resets editMode, so it is set to 4 again; the next move then unlinks the
	// deleted node from the cache.
	editMode = 4;
}


	public void destroy()
	{
	   // Works like close, but also drops the field collection and swallows every error; the data
	   // file is left as it is.
	   if(State!=0)
	   {
	      try{
		  if(connection!=null)
		  {
			  connection.rsCount--;
			  connection.RecordsetClose();
		  }
		  CursorLib=null;
		  fields=null;
	      closeResources((ResultSet)null);
	      }
	      catch(Exception e)
	      {}

	      State=0;
	   }
	}
	

  //Function:Loads the current row into the fields
  public int loadCurrentRecord() throws ADOException
  {
	    // Two sources: a key-only cache fetches the row from the database by its key, while full
	    // caches copy the node's values. Every field loses its changed flag, and non-stream fields
	    // record the loaded value as originalValue.
	    int i =0; //return 0 for loading successfully
	    int fNum=fields.count;
	    
	  if(cursorType!=3&&CursorLib.Is_Key_cursorlib)
	  {
	  	try
	  	{
	    	// buildSql(4) writes the lookup into cursorName, and bindKeys binds the key values,
	    	// followed by any command parameters.
	    	buildSql(4,null,(Vector)CursorLib.CurrentOidNode.Oid);
	    	preparedStatement=connection.connection.prepareStatement(cursorName);
	    	//bind param to prepareStatement
	    	bindKeys(preparedStatement,0,CursorLib.CurrentOidNode.Oid,cursorName);
		    resultSet=preparedStatement.executeQuery();
		    // When no row matches, the fields keep their previous values and 0 is still returned.
		    if(resultSet.next())
		    {	
				for(int k=0;k<fNum;k++)
				{
				    fields.Field[k].value=null;
				    fields.Field[k].changed=false;
				    fields.Field[k].chunkPosition=0;
				    int iType=fields.Field[k].type;
				    if(iType!=201&&iType!=205&&iType!=204&&iType!=128)
				    {
				    	fields.Field[k].value=resultSet.getString(k+1); 
				    	fields.Field[k].originalValue=fields.Field[k].value;
				    }
				    else
				    {	
				    	fields.Field[k].chunkPosition=0;
				    	fields.Field[k].value=tools.readBytes(resultSet,iType,k);
				    	fields.Field[k].actualSize=tools.blobLength;
				    }
				}
		    }
		    resultSet.close();
		    preparedStatement.close();
	        preparedStatement=null;
	        resultSet=null;
	  	}
		catch(SQLException e)
		{
			try
			{
			   if(preparedStatement!=null)
			       preparedStatement.close();
			   if(resultSet!=null)
			        resultSet.close();
			   resultSet=null;
			   preparedStatement=null;
			}
			catch(Exception e3){}
			
			e.printStackTrace();  
		    throwSqlError(e);
		}
		return i;
	}

	Vector vRecord = (Vector)this.CursorLib.CurrentOidNode.Oid;
	for(int k=0;k<fNum;k++)
	{
	       fields.Field[k].value=null;
	       fields.Field[k].changed=false;
	       fields.Field[k].chunkPosition=0;
		   int fieldType=fields.Field[k].type;
	    if(fieldType!=201&&fieldType!=204&&fieldType!=205&&fieldType!=128)
		{
			fields.Field[k].value=vRecord.elementAt(k);
		    fields.Field[k].originalValue=fields.Field[k].value;
		}
		else
		{		    	
			// Stream cells are stored as fdSet, whose bytes and length are unpacked into the
			// field.
			fdSet fds=(fdSet)vRecord.elementAt(k);
	        fields.Field[k].chunkPosition=0;
	        fields.Field[k].value=fds.Val;
	        fields.Field[k].actualSize=fds.StreamLen;
		}
	}
	
	return 0;
}

	public void find(String criteria,long skipRows,int searchDirection)throws ADOException
	{
	    // Pending edits are applied and an empty criteria string is rejected before searching.
	    applyPending();
	    if(criteria==null||criteria.equals(""))
	       throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
	    findFrom(criteria,skipRows,searchDirection);
	}

	public void find(String criteria,long skipRows,int searchDirection,int 	start)throws ADOException
	{
	    // Start 1 and 2 move to the first or last row through the public move methods, which apply
	    // pending edits; 0 searches from the current row. The criteria text is not checked in this
	    // form.
	    if(start!=0&&start!=1&&start!=2)
	        throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
	    
	    if(start==1)
	        MoveFirst();
	    else if(start==2)
	        MoveLast();
	    findFrom(criteria,skipRows,searchDirection);
	}
	
	public void find(String criteria,long skipRows,int searchDirection,String bookmark)throws ADOException
	{
	    applyPending();
	    if(criteria==null||criteria.equals(""))
	       throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
	    
	    // Dynamic cursors have no bookmarks. A bookmark that is not a number raises
	    // NumberFormatException.
	    if(cursorType==2)
	    	throw new ADOException(3251,"The operation requested by the application is not supported by the provider.");
	   
	    moveCursor_to_BookMark(Long.parseLong(bookmark));
	    findFrom(criteria,skipRows,searchDirection);
	}
	
	private void findFrom(String criteria,long skipRows,int searchDirection) throws ADOException
	{
	   // A search needs a current, undeleted row. The skipping and matching are done by
	   // tools.skipRecords on this recordset.
	   if(eof||bof)
	       throw new ADOException(3021,"Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");

	   if(this.editMode==4)
	       throw new ADOException(3021,"Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
	   
	   tools.skipRecords(this,criteria, (int)skipRows,searchDirection);
	}
	
	
   //close inner stmt and rs
   private  void closeResources(ResultSet result) throws SQLException
   {
	   // Closes the given result set and this object's result set, statement and prepared
	   // statement, nulling each field. The first failure stops the rest and propagates.
	   try
	   {
		   if(result!=null)
		   {
			   result.close();
			   result=null;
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
	   }
	   catch(SQLException e)
	   {throw e;}
   }

  //we get this data according to pagesize and the current bookmark
   public long getAbsolutePage()throws ADOException
  {
      // -3 at eof, -2 at bof and -1 with no rows; otherwise the page that holds the current
      // bookmark. Bookmark 23 with pageSize 10 gives page 3, and bookmark 20 gives page 2.
      if(eof)
          return -3;
      if(bof)
          return -2;
      if(RecordCount==0)
          return -1;
      
      long offset=this.get_bookmark(CursorLib.CurrentOidNode);
      long maxNum=0;
      if(offset%this.pageSize==0)
    	  maxNum=offset/this.pageSize;
      else
          maxNum=offset/this.pageSize+1;
      if(maxNum==0)
          maxNum=1;
      return maxNum;
  }


  public long getAbsolutePosition() throws ADOException
  {
      // -3 and -2 mark eof and bof, as in getAbsolutePage.
      if(eof)
          return -3;
      if(bof)
          return -2;
      
      return position;
  }

  public ADOCommand getActiveCommand() throws ADOException
  {
      return command;
  }

  public ADOConnection getActiveConnection() throws ADOException
  {
      // A missing or closed connection raises 3709.
      if(connection!=null&&connection.State!=0)
          return connection;
      throw new ADOException(3709,"The application requested an operation on an object with a reference to a closed or invalid Connection object.");
  }

  public final String getAlias()
  {
      return "iASP_ADO 1.000";
  }
  
  //counts the '?' placeholders after the where keyword
  private int countPlaceholders(String commandText)
  {
	  // The search starts one character past the text that follows " where ", so only marks in the
	  // condition are counted. Without WHERE the result is 0.
	  int count=0;
	  int pos=-1;
      pos=commandText.toLowerCase().indexOf(" where ");
      
      if(pos==-1)
      return 0;
      pos+=7;
    
      pos=commandText.indexOf("?",pos+1);
      while(pos!=-1)
  	{ 
  	count++;
  	pos=commandText.indexOf("?",pos+1);
  	} 
  	
  	return count;
  }
  
  //property get methods
  public boolean getBof() throws ADOException
  {
      return bof;
  }
  
  public long getBookmark() throws ADOException
  {
  		// The bookmark is the current row's one-based number among unfiltered rows, found by
  		// walking from the first node.
  		if(cursorType==2)
  		{
  	   	 	throw new ADOException(3251,"The operation requested by the application is not supported by the provider.");
  	    }
  		if(bof||eof)
      	{
      	             throw new ADOException(3021,"Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
     	}
      
      return get_bookmark(CursorLib.CurrentOidNode);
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

  //fetches up to aRows rows (-1 for all) from the current row on, column-major
    private Object fetchRows(int aRows,int[] selectedCols) throws ADOException
    { 
	    // Reruns DynSQL on its own statement and collects rows from rowid on: aRows of them, or
	    // all when aRows is -1. With rowid 3 and aRows 2 it returns rows 3 and 4. Values are
	    // converted by field type and returned as data[column][row]. The cursor does not move, but
	    // eof is set afterwards.
	    Vector vectors=new Vector();
	    int total=0;
	    Statement statement2=null;
        try
        {
	        statement2=connection.connection.createStatement();
	        ResultSet rs=statement2.executeQuery(CursorLib.DynSQL);
	        int fetched=0;
	        boolean go=true;
	        // A single -1 selects every column of the result.
	        if(selectedCols.length==1&&selectedCols[0]==-1)
	        {
		        int count=rs.getMetaData().getColumnCount();
		        selectedCols=new int[count];
		    
		        for(int i2=0;i2<count;i2++)
		           selectedCols[i2]=i2;
	        }
	  
	        int rowNo=0;
		    while(rs.next()&&go)
			{
			  rowNo++;
			  
			  if(rowNo<CursorLib.rowid)
			     continue;
			  Vector row=new Vector();
		       for(int i3=0;i3<selectedCols.length;i3++)
		       {
			       String val=rs.getString(selectedCols[i3]+1);
			      
			       if(val!=null)
				        row.addElement(val);
			       else
				        row.addElement(null);
               }
                
               vectors.addElement(row);
               fetched++; 
            
               if(aRows!=-1&&fetched==aRows)//aRows==-1 means retrieve all records
                   go=false;
			}
			
		    total=fetched;
		    rs.close();
		    statement2.close();
		    statement2=null;
	     }
		catch(SQLException e)
		{
	        if(statement2!=null)
	        {
		        try{
		            statement2.close();
		        }
		        catch(Exception e2){}
	        }
	        throwSqlError(e);
		}
	
        int rLen=selectedCols.length;
        Object[][] data=new Object[rLen][total];
        ADOTools Rs_Tools=new ADOTools();
        for(int i2=0;i2<total;i2++)
        {
	        Vector values=(Vector)vectors.elementAt(i2);
	        for(int j2=0;j2<rLen;j2++)
	        {
		        String Val=(String)values.elementAt(j2);
		        data[j2][i2]=Rs_Tools.getFieldValue(fields.Field[selectedCols[j2]].type,Val);
	        }
        }
	  
        eof=true;
	    return data;
    }
    
  
  public long getEditMode() throws ADOException
  {
      return editMode;
  }
  
  public boolean getEof() throws ADOException
  {
      return eof;
  }
  
  private String quoteName(String name)
  {
	  // dataFormat 3 wraps names in brackets. quoteIdentifiers adds double quotes only for formats
	  // 1 and 6, so a name never gets both.
	  if(dataFormat==3)
	     return new StringBuffer("[").append(name).append("]").toString();
	  else
		 return name;
  }

  public ADOFields getFields() throws ADOException
  {
	  // A closed recordset without fields gets an empty collection instead of null.
	  if(fields==null&&(State==0))
		  fields=new Generic_Fields();
	 
      return fields;
  }
  
  public String getFilter() throws ADOException
  {
      // No filter is reported as the text 0.
      if(filter==null||filter.equals(""))
          return "0";
      
      return filter;
  }
  
  //value of the pos-th key column in oldOids, null if it cannot be read
  private String getSearchValue(int pos,Vector oldOids)
  {
	  // Reads the pos-th key's old value from a row. cursorType 3 holds full rows: a key that is a
	  // field is read at its ordinal, and a missing key is read after the fields at
	  // fields.count-1+keyIndexOffset, which then grows; with three fields the first missing key
	  // is element 3 and the next element 4. Dynamic rows hold key fdSets in key order, and other
	  // key caches hold key values. Any failure returns null, which callers turn into is null.
	  String value;
	  try
	  {
	    if(cursorType==3)
		{ 
			String keyName=(String)this.CursorLib.IndexNames.elementAt(pos);
			int actualPos=fields.FindName(keyName);
	  	    if(actualPos==-1)
	  	    {
	  		   value=(String)oldOids.elementAt(fields.count-1+this.keyIndexOffset);
	  		   this.keyIndexOffset++;
	  	    }
	  	    else
	  	       value=(String)oldOids.elementAt(actualPos);
		}
	    else if(cursorType==2)
		   value = ((fdSet)oldOids.elementAt(pos)).Val.toString();
	    else
		   value=oldOids.elementAt(pos).toString();
      }
	  catch(Exception e)
	  {
		  e.printStackTrace();
		  value=null;
	  }
	  return value;
  }

  public long getLockType() throws ADOException
  {
      return lockType;
  }

  public long getMarshalOptions() throws ADOException
  {
      return marshalOptions;
  }

  public int getMaxRecords() throws ADOException
  {
      return maxRecords2;
  }

  public int getNUM_Affected() 
  {
      return affectedRows;
  }

  public long getPageCount() throws ADOException
  {
	// Dynamic cursors count rows by running DynSQL, then reopen it and step back to rowid; other
	// cursors use RecordCount. A page size at least as large as the row count gives one page;
	// otherwise the ceiling is taken, so 25 rows in pages of 10 give 3.
	if(cursorType==2)
	{
		try
		{
			if(resultSet!=null)
		     resultSet.close();
			boolean selfStatement=false;
			// A statement made here is closed afterwards, while a statement the caller already had
			// stays open.
			if(statement==null)
			{	selfStatement=true;
			   statement=connection.connection.createStatement();
			}
			resultSet=statement.executeQuery(CursorLib.DynSQL);
			long count=0;
		    while(resultSet.next())
		    {
		    	count++;
		    }
		    resultSet.close();
		    //re-open and move back to the current row
		    resultSet=statement.executeQuery(CursorLib.DynSQL);
		    int jj=0;
		    while(jj<CursorLib.rowid&&resultSet.next())
		         jj++;
		        
		    if(pageSize>=count)
		       pageCount2=1;
		    else if(count%pageSize>0)
		   	       pageCount2=count/pageSize+1;
		    else
		   		pageCount2=count/pageSize;
		    
		    if(selfStatement)
		   	{
		    if(statement!=null)
				{ 
				  statement.close();
				  statement=null;
				}
		   	}
		}
		catch(SQLException e)
		{
			throwSqlError(e);
		}
	}
	else
	{
        if(pageSize>=this.RecordCount)
           pageCount2=1;
        else if(RecordCount%pageSize>0)
       	   pageCount2=RecordCount/pageSize+1;
        else
        	pageCount2=RecordCount/pageSize;
	}
       return pageCount2;
  }

    public long getPageSize()
                throws ADOException{
        return pageSize;
    }

    public ADOProperties getProperties()
                throws ADOException{
        return null;
    }

    public long getRecordCount()
                throws ADOException{
        // Forward-only cursors at location 2 and dynamic cursors report -1, whatever RecordCount
        // holds.
        if((this.cursorLocation == 2 && this.cursorType == 0)
            || this.cursorType == 2)
                return -1;
        return this.RecordCount;
    }

    private Object fetchRows(int numRows, int start, int[] columns)
                throws ADOException{
        // numRows -1 means every row. start 0 reads from the current row, 1 from the first and 2
        // from the last.
        if(numRows < -1)
            throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");
        if(numRows == -1)
            numRows = (int) this.RecordCount;
        //start: 0 = current record, 1 = first record, 2 = last record
        if( start != 0
                    && start != 1
                    && start != 2
                    )
            throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");

        if (start == 1)
            this.MoveFirst();
        else if (start == 2)
            this.MoveLast();

        if (this.fields == null || this.eof || this.bof)
            throw new ADOException(3021,"Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");

        int currentRecordNum=0,curs=0;
        // Dynamic cursors fetch only from the current row, through the query-based fetchRows.
        if(cursorType == 2){
            if(start != 0)
                throw new ADOException(3251,"The operation requested by the application is not supported by the provider.");
            else{

                return fetchRows(numRows,columns);
            }
        }

        currentRecordNum = get_bookmark(CursorLib.CurrentOidNode);
        // The count is capped at the rows left: with ten rows and the cursor at bookmark 8, asking
        // for 5 reads 3.
        int tempCount = (int)this.RecordCount - currentRecordNum + 1;

        int fetchedRecordNum = 0;
        if(tempCount <= numRows)
            numRows = tempCount;
        int originalColNum = 0;
        boolean special = false;
        //a single -1 means all columns
        if(columns.length == 1 && columns[0] == -1){
            special = true;
            originalColNum = fields.count;
        }
        else{
            originalColNum = columns.length;
        }

        Object[][] returnObj = null ;

        ADOTools aToolex = new ADOTools();
        returnObj = new Object[originalColNum][numRows];
        try{
            while(fetchedRecordNum < numRows){
                int i=0;

                if(special){
                    for( i=0 ; i < originalColNum ; i++) {
                        Object originalObj = new Object();
                        originalObj = fields.Item(i).getValue();
                        int tmpStream = fields.Item(i).getType();
                        returnObj[i][fetchedRecordNum] = aToolex.getFieldValue(tmpStream,originalObj);
                    }
                }
                else{
                    for( i=0 ; i < originalColNum ; i++) {
                        Object originalObj = new Object();
                        int tmpStream = fields.Item(columns[i]).getType();
                        originalObj = fields.Item(columns[i]).getValue();
                        returnObj[i][fetchedRecordNum] = aToolex.getFieldValue(tmpStream,originalObj);
                    }
                }
                // Each row is read from fields before the cursor advances, so the cursor ends past
                // the last row read, at eof when the rows ran out.
                this.MoveNext();
                fetchedRecordNum++;
            }
        }catch (ArrayIndexOutOfBoundsException ae){
            throw new ADOException(3265,"ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
        }

        return returnObj;
    }

    public ResultSet getRs(){return this.resultSet;}

    private ResultSet executeQuery2(String sql)
                throws SQLException,ADOException{

        // Runs sql on this.statement, creating it only when missing; the new execution closes any
        // result set still open on that statement. When the command has placeholders, a prepared
        // statement is made once and the command parameters are bound again on every call, and an
        // existing statement is executed again as it was prepared. Returns null when no result set
        // is produced.
        ResultSet rs = null;

        boolean returnRS=false;
        if(command == null || command.Num_Quest == 0){
            if(this.statement==null)
                this.statement = connection.connection.createStatement();
            try{
                if (isSpecialDb)
                    try{
                        rs = statement.executeQuery(sql);
                    }catch(SQLException e){
                        returnRS=statement.execute(sql);
                    }
                else
                    returnRS=statement.execute(sql);
            }catch(SQLException se){
                throw se;
            }
            if(returnRS)
                rs = statement.getResultSet();
        }
        else{
            if( this.statement == null )
                this.statement = connection.connection.prepareStatement(sql);

            bindParameters((PreparedStatement)statement,(HParameters)command.Parameters);
            if (isSpecialDb)
                try{
                    rs = ((PreparedStatement)statement).executeQuery();
                }   catch(Exception e){
                    returnRS = ((PreparedStatement)statement).execute();
                }
            else returnRS = ((PreparedStatement)statement).execute();
            if(returnRS)
                rs = ((PreparedStatement)statement).getResultSet();
        }

        return rs;
    }

    public String getSort()
                throws ADOException{
        return this.sort;
    }

    public String getSource()
                throws ADOException{
        return this.source;
    }

    public long getState()
                throws ADOException{
        return this.State;
    }

    public long getStatus()
                throws ADOException{
        // Outside batch mode, a pending delete reports 262144 and anything else 0. In batch mode
        // editMode 0 gives 8, 1 gives 2, 2 gives 1 and 4 gives 4; any other edit mode returns
        // options.
        if(lockType != 4){
            if(editMode == 4)
                return 262144;
            else
                return 0;
        }
        if(editMode == 0){

            if(updatable == false)
                return 8;

            return 8;
        }else if(editMode == 1)
            return 2;
        else if(editMode == 2)
            return 1;
        else if(editMode == 4)
            return 4;
        return options;
    }

    public int get_bookmark(OIDNODE onode){
        // Counts unfiltered nodes from the first until one holds the same row object as onode,
        // giving its one-based number. onode must be in the list and unfiltered.
        OIDNODE temp = FilteMove(CursorLib.BOFOidNode.Next,false);
        int i=1;
        Object o = onode.Oid;
        while (temp.Oid!=o) {
            if(temp.Next !=null){
                temp = FilteMove(temp.Next,false);
                i++;
            }
        }
        return i;
    }

    public String getfdSet(Object fdset){
        // Returns the text of a cache cell: the value of an fdSet, the cell's own text otherwise,
        // or null for a null cell or value.
        if(fdset == null)
            return null;
        if(fdset instanceof fdSet){
            Object obj = null;
            obj = ((fdSet)fdset).Val;
            if(obj == null) return null;
        return obj.toString();
        }
        return fdset.toString();
    }

    public Object getrows()
                throws ADOException{
        // Goes back through the public GetRows, so the client connection sees the request together
        // with the row count.
        return this.GetRows((int)this.RecordCount);
    }

    public Object getrows(int nRows)
                throws ADOException{
        // Starts at the current row (start 0).
        return this.GetRows(nRows,0);
    }

    public Object getrows(int nRows, int start)
                throws ADOException{
        int[] columns=new int[1];
        //-1 means fetch all columns
        columns[0] = -1;
        return fetchRows(nRows,start,columns);
    }

    public Object getrows(int nRows, int start, Object cols)
                throws ADOException{

        if(this.fields == null)
            throw new ADOException(3021,"Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
        int[] columns=null;
        // Columns may be one name, an array of names or numbers, or any object whose text is a
        // number. Numbers are truncated, so 2.7 selects column 2. A name not found gives 3265, and
        // an ordinal past the end gives 429381.
        if(cols.getClass().getName().equals("java.lang.String")){
            columns=new int[1];
            String colName = cols.toString();
            int iCol = fields.FindName(colName);
            if(iCol == -1)
                throw new ADOException(3265,"ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
            if(iCol >= fields.getCount())
                throw new ADOException(429381,"Can't found special col from fields");
            columns[0] = iCol;
        }
        else if (cols.getClass().isArray()) {

            int arrayLen = Array.getLength(cols);
            columns=new int[arrayLen];
            Object element = null;
            for (int j = 0; j < arrayLen; j++) {
                element = Array.get(cols, j);
                if(element == null)
                    throw new ADOException(429381,"Can't found special col from fields");
                if(element.getClass().getName().equals("java.lang.String"))
                    columns[j] = fields.FindName(element.toString());
                else
                    columns[j] = ((int)(Double.valueOf(element.toString())).floatValue());

                if(columns[j] == -1)
                    throw new ADOException(3265,"ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
                if(columns[j] >= fields.getCount())
                    throw new ADOException(429381,"Can't found special col from fields");
            }
        }else{
            try{
                String colName = cols.toString();
                columns=new int[1];
                double d = Double.valueOf(colName).floatValue();
                columns[0] = (int)d;
            }catch(Exception e){
                throw new ADOException(3265,"ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
            }
            if(columns[0] >= fields.getCount())
                throw new ADOException(429381,"Can't found special col from fields");
        }
        return fetchRows(nRows,start,columns);
    }

    public Object getrows(int nRows, String bookmark)
                throws ADOException{
        // The bookmark text must be a number, otherwise NumberFormatException escapes; the rows
        // are then read from that row on.
        moveCursor_to_BookMark(Long.parseLong(bookmark));
            return GetRows(nRows);
    }

    public Object getrows(int nRows, String bookmark, Object cols)
                throws ADOException{
        moveCursor_to_BookMark(Long.parseLong(bookmark));
        return GetRows(nRows,0,cols);
    }

    public Object getstring(int stringFormat, int numRows, String coldelim, String rowdelim, String nullexpr)
                throws ADOException {
        //only the clip-string format (2) is supported
        if(stringFormat != 2)
            throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
        if (numRows == 0 || numRows < -1)
            throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");

        if (coldelim == null || coldelim.equals(""))
                    coldelim = "\t";
        if (rowdelim == null || rowdelim.equals(""))
                    rowdelim = "\n";
        if (nullexpr == null || nullexpr.equals(""))
                    nullexpr = "";

        return formatRows(2,numRows,coldelim,rowdelim,nullexpr);
    }

    private boolean hasClientConnection(){
        // Only dataFormat 3 with a connection routes calls through synchroExecute.
        if (this.dataFormat==3
            && this.connection!=null)
                return true;
        return false;
    }

    //builds a Generic_Field in one place
    private Generic_Field createField(String fieldName,int fieldType,int definedSize,int precision){
        // Builds a field linked to the current collection; fieldType is an ADO type code.
        Generic_Field field = new Generic_Field();
        field.name = fieldName;
        field.type = fieldType;
        field.definedSize = definedSize;
        field.precision = precision;
        field.parentfds = fields;
        return field;
    }

    //initialize fields with fieldCount
    private void initFields(long fieldCount){
        // Sets count before the Field array exists, so callers must allocate fields.Field with the
        // same length.
        fields = new Generic_Fields(this);
        fields.count = (int)fieldCount;
        fields.parentdy = this;
    }

    //byte-order swaps between big-endian and little-endian values
    public static int intelInt(int i)
        {return ((i&0xFF)<<24)+((i&0xFF00)<<8)+((i&0xFF0000)>>8)+((i>>24)&0xFF);}
    /**
     * The intel helpers reverse byte order so little-endian file values can be read with
     * big-endian readers. intelInt turns 0x01020304 into 0x04030201, and intelLong reverses all
     * eight bytes by swapping each half and exchanging the halves.
     */
    public static long intelLong(long i)
        {long low = ((i&0xFFL)<<24)+((i&0xFF00L)<<8)+((i&0xFF0000L)>>8)+((i>>24)&0xFFL);
         long high = i>>32;
         return (low<<32)+
                 (((high&0xFFL)<<24)+((high&0xFF00L)<<8)+((high&0xFF0000L)>>8)+((high>>24)&0xFFL));}
    /**
     * Swaps the two low bytes and drops the rest, so a sign-extended short from readShort becomes
     * 0 to 65535: -256 (bytes FF 00) gives 255.
     */
    public static int intelShort(int i)
        {return ( ((i>>8)&0xFF)+((i<<8)&0xFF00) );}

    //dm: 12 = first, 13 = next, 14 = previous, 15 = last
    private void moveCursor(int dm) throws ADOException{
        // Directions: 12 first, 13 next, 14 previous, 15 last. A delete pending on entry is
        // remembered, because applyPending may resolve it.
        boolean needRemoveNewRecord=false;
        if(this.editMode==4)
            needRemoveNewRecord=true;
        applyPending();
        // In batch mode, queuing the delete has already unlinked the node and made a neighbouring
        // row current, so MoveNext stops here.
        if(this.lockType==4
           && dm==13 && needRemoveNewRecord)
        {
                this.editMode=0;
                this.addNewPending=false;
                return;
        }

        int result = 0;
        boolean checkFirst = false;

        // Moving next at eof or previous at bof is refused with 3021.
        if(dm==13) {
            if(this.eof)
                throw new ADOException(3021,"Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
        }else if(dm==14){
            if(this.bof)
                throw new ADOException(3021,"Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
        }

        if(this.cursorType == 2) {
            result = this.DynDMFetch(dm);
        }else{
            result = this.DMFetch(dm,null);
        }
        // 100 sets eof after a forward step and bof for any other direction, so first or last on
        // an empty cache sets bof only. -1 from a dynamic fetch sets both flags.
        if(result==100){
            if(dm==13)
                this.eof=true;
            else
                this.bof=true;
        }
        else if(result==-1){
            this.eof=true;
            this.bof=true;
        }
        else{
            this.eof=false;
            this.bof=false;
            this.editMode=0;
        }

        this.editMode=0;
        this.addNewPending=false;
    }

    private void moveToPosition(long value) throws ADOException {
        int i;

        // A pending delete is removed from the list before counting, so positions count only the
        // remaining rows.
        if (this.editMode == 4) {
      this.unlinkCurrentNode(20);
      this.editMode = 0;
    }

        OIDNODE oidnode = this.CursorLib.BOFOidNode.Next;

        if (oidnode == null)
                    return;

        oidnode = FilteMove(oidnode,false);

        // A position below 1 sets bof without moving.
        if ( (int) value < 1) {
      bof = true;
      return;
        }

        // Walks value-1 unfiltered steps. Running out of rows sets eof and leaves the current row
        // and position unchanged.
        for (i = 1; i < (int) value; i++) {

            if (oidnode.Next == null) {
        this.eof=true;
                return;
            }
            oidnode = FilteMove(oidnode.Next,false);
        }

        this.position = (int) value;
        this.CursorLib.CurrentOidNode = oidnode;
        this.bof = false;
        this.eof = false;
        this.loadCurrentRecord();
    }

    public void moveCursor_to_BookMark(long pBookMark) throws ADOException {
        long crn = this.RecordCount;
        // Bookmarks run from 1 to RecordCount, counting unfiltered rows from the first.
        if (pBookMark < 1 || pBookMark > crn)
                    throw new ADOException(3159,"Invalid BookMark.");
        int nMoveStep;
        OIDNODE BeginOidNode = this.CursorLib.BOFOidNode.Next;
        nMoveStep = (int) pBookMark - 1;
        // After a delete (edit mode 4) the current node is removed before walking, so the walk
        // counts the list without it.
        if (this.editMode == 4) {
                    this.unlinkCurrentNode(20);
                    this.editMode = 0;
                    BeginOidNode = this.CursorLib.BOFOidNode.Next;
        }
        BeginOidNode = FilteMove(BeginOidNode,false);
        // Each step skips filtered rows; running out of rows raises 3159.
        for (int i = 0; i < nMoveStep; i++) {
            if (BeginOidNode.Next != null){
                BeginOidNode = FilteMove(BeginOidNode.Next,false);
            }
            else
                throw new ADOException(3159,"Invalid BookMark.");
        }
        this.position = pBookMark;
        this.CursorLib.CurrentOidNode = BeginOidNode;
        this.bof = false;
        this.eof = false;
        this.loadCurrentRecord();
    }
    public void movefirst()
                throws ADOException{
        moveCursor(12);
    }

    public void movelast()
                throws ADOException{
        // Forward-only cursors cannot jump to the last row unless commandType marks a schema
        // recordset.
        if (this.cursorType==0
           && this.commandType==-1)
                    throw new ADOException(-2147217884,"The rowset does not support fetching backwards.");
        moveCursor(15);
    }

    public void movenext()
                throws ADOException{
        if(this.eof)
            throw new ADOException(3021,"Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
        moveCursor(13);
    }

    public void moveprevious()
                throws ADOException{
        // Forward-only cursors refuse backward steps here with 3219, while Move uses -2147217884
        // for the same case.
        if (this.cursorType == 0
           && this.commandType==-1)
         throw new ADOException(3219, "The operation requested by the application is not allowed in this context.");
        if (this.bof)
            throw new ADOException(3021, "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
        moveCursor(14);
    }

    private void initCursor(CURSORLIB cursorLib){
            // Creates a fresh, empty pair of sentinels and leaves CurrentOidNode untouched.
            cursorLib.BOFOidNode=new OIDNODE(null);
            cursorLib.EOFOidNode=new OIDNODE(null);
            cursorLib.BOFOidNode.Next=null;
    }

    //builds the fields collection from the result set metadata
    private void buildFields(ResultSetMetaData metaData)
                throws ADOException{
        try{
            int columnCount = metaData.getColumnCount();
            if(dynamicFlag){
                //count only the columns whose names can be read
                int readable = 0;
                try{
                    for(int col = 0; col < columnCount; col++){
                        metaData.getColumnName(col + 1);
                        readable++;
                    }
                }catch(Exception e){}
                columnCount = readable;
            }
            initFields((long)columnCount);
            fields.Field = new Generic_Field[columnCount];
            for(int i = 0; i < columnCount; i++){
                fields.Field[i] = new Generic_Field();
                fields.Field[i].name = metaData.getColumnName(i + 1);
                int columnType = metaData.getColumnType(i + 1);
                fields.Field[i].bufferFlags = columnType;
                if(dataFormat != 5){
                    fields.Field[i].dbName = connection.connection.getCatalog();
                    fields.Field[i].schemaName = metaData.getSchemaName(i + 1);
                }
                fields.Field[i].tableName = tableName;
                int scale = metaData.getScale(i + 1);
                int adoType = ADOTools.convertJDBCtoADOType(columnType, scale);
                //scale is kept only for decimal (14) and numeric (131) types
                if(adoType != 14 && adoType != 131)
                    fields.Field[i].numericScale = 255;
                else
                    fields.Field[i].numericScale = scale;
                fields.Field[i].autoIncrement = metaData.isAutoIncrement(i + 1);
                fields.Field[i].type = adoType;
                fields.Field[i].definedSize = metaData.getColumnDisplaySize(i + 1);
                fields.Field[i].precision = metaData.getPrecision(i + 1);
                if(metaData.isNullable(i + 1) == 1){
                    fields.Field[i].attributes += 32;
                    fields.Field[i].attributes += 64;
                }
                if(metaData.isWritable(i + 1))
                    fields.Field[i].attributes += 4;
                else
                    fields.Field[i].attributes += 8;
                if(adoType != 129 && adoType != 200)
                    tools.setFieldSize(fields.Field[i]);
                else
                    fields.Field[i].actualSize = metaData.getColumnDisplaySize(i + 1);
                if(adoType != 205 && adoType != 128 && adoType != 204)
                    fields.Field[i].attributes += 16;
                else
                    fields.Field[i].attributes += 128;
                fields.Field[i].parentfds = fields;
                fields.Field[i].sourceIndex = i;
            }
        }catch(SQLException e){
            e.printStackTrace();
            throwSqlError(e);
        }
        Object obj = null;
    }

    public ADORecordset nextrecordset(int ra)
                throws ADOException{
        applyPending();
        if(ra<0)
            throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
        return this.NextRecordSet();
    }

    public void open(String cp)
                throws ADOException{
        //an empty source is only allowed while no connection is set
        if( ( cp==null || cp.trim().equals("") ) && connection!=null )
            throw new ADOException(-2147212908,"No command was set for the command object.");

        boolean b = this.OpenFromPath(cp);
        if(b==false){

            if( ( connection==null ) && ( fields==null || (fields != null && fields.count==0) ) )
                throw new ADOException(3709,"The application requested an operation on an object with a reference to a closed or invalid Connection object.");
            if(this.cursorLocation==3)
                this.cursorType = 3 ;
            this.source=cp;
            this.executeQuery3();
            this.connection.rsCount++;
        }
    };	
    
    
    private static byte[] readBlock(DataInput in, int len) throws IOException{
        if( len < 0 ){
            throw new IOException("Invalid field length: " + len);
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream(Math.min(len, 8192));
        byte[] chunk = new byte[8192];
        int remaining = len;
        while( remaining > 0 ){
            int n = Math.min(remaining, chunk.length);
            in.readFully(chunk, 0, n);
            buf.write(chunk, 0, n);
            remaining -= n;
        }
        return buf.toByteArray();
    }

    private boolean OpenFromPath(String path) throws ADOException{
     
        
        if( this.connection != null ) return false;

        if(path.equals("")){
            throw new ADOException(-2146824579,"VALROREX.RECORDSET.Open");
        }
        
        String sysContext; 
        char sysLabel;
        
        sysContext = System.getProperty("file.separator");
        sysLabel = sysContext.charAt(0);
        String fileName = path.trim().replace('\\',sysLabel);
        boolean xml = false;    // true when the path is an http url
        boolean isURL = false;  // if ture : the path is a url format
        String temp = fileName.toLowerCase();
        if(temp.length()>4){
            if(temp.charAt(4) == ':'){
                isURL = true;
                if( temp.substring(0,4).equals("http")){
                    xml = true;
                }
            }
        }
        
        cursorLocation = 3;
        cursorType = 3;
        options = 8;
        
        if( isURL == false){    // 如果是本地文件系统，那么使用文件访问的方法去访问数据源

            File file = null;

            temp = fileName.toLowerCase();
            if( temp.indexOf("/") != -1 || temp.indexOf(java.io.File.separator) != -1 ){
                file = new File(fileName);
            }else{
                fileName = System.getProperty("user.dir")+java.io.File.separator + fileName;
                file = new File(fileName);
            }

            if( file.isDirectory() ){
                throw new ADOException(75,"Path or File access error");
            }
            
            if( file.exists() && file.isFile() ){
                RandomAccessFile raf = null;

                try{

                    raf = new RandomAccessFile(file,"r");

                    byte tb1 = raf.readByte();
                    byte tb2 = raf.readByte();
                    byte tb3 = raf.readByte();
                    byte tb4 = raf.readByte();
                    char ch1 = (char)tb1;
                    char ch2 = (char)tb2;
                    char ch3 = (char)tb3;
                    char ch4 = (char)tb4;

                    if( ch1 != '<' || ch2 != 'x' || ch3 != 'm' || ch4 != 'l'){
                        //
                        //    reading fields info    
                        //

                        raf.skipBytes(55);
                        int fieldNumbers = raf.readShort();

                        fieldNumbers = Generic_Recordset.intelShort(fieldNumbers);

                        this.initFields(fieldNumbers);

                        raf.skipBytes(69);
                        fields.Field = new Generic_Field[fieldNumbers];

                        String fieldName = null;
                        for( int i = 0; i < fieldNumbers; i++ ){

                            raf.skipBytes(8);

                            fields.Field[i] = new Generic_Field();

                            int fieldNameLength = raf.readShort();
                            fieldNameLength = Generic_Recordset.intelShort(fieldNameLength);
                            if( fieldNameLength < 0 ){
                                throw new IOException("Invalid field name length: " + fieldNameLength);
                            }

                            char[] nameChars = new char[fieldNameLength];

                            for(int j = 0; j < fieldNameLength; j++){
                                nameChars[j] = (char)Generic_Recordset.intelShort(raf.readShort());
                            }

                            fieldName = new String(nameChars);
                            fields.Field[i].name = fieldName ;

                            raf.skipBytes(fieldNameLength*2+6);

                            int type = raf.readShort();
                            type = Generic_Recordset.intelShort(type);
                            fields.Field[i].type = type;

                            int length = raf.readShort();
                            length = Generic_Recordset.intelShort(length);
                            fields.Field[i].definedSize = length;
                            fields.Field[i].actualSize = length;

                            fields.Field[i].parentfds = fields;

                            if( fields.Item(i).getType() != 200 && fields.Item(i).getType() != 129 ){
                                raf.skipBytes(24);
                            }else{
                                raf.skipBytes(28);
                            }                                                               
                        }

                        //
                        //  reading records data
                        //

                        java.util.Vector data;
                        boolean eof = false; 

                        int nf = fields.count;
                        int rn = 0;
                        RecordCount = 0;

                        CursorLib = new CURSORLIB();
                        (CursorLib).name = fileName;
                        (CursorLib).BOFOidNode = null;
                        (CursorLib).EOFOidNode = null;

                        OIDNODE TmpNode,EndOidNode;

                        // a trailing byte 15 at the end of the file marks the end of the records
                        if(raf.readByte() == 15 && raf.getFilePointer() == raf.length()){ 
                            eof = true;
                        }else{
                            raf.seek( raf.getFilePointer() - 1 );
                            eof = false;
                        }

                        EndOidNode = null;
                        while( !eof ){

                            data = new java.util.Vector(nf);

                            for(rn = 0; rn < nf; rn++){
                                switch(fields.Field[rn].type){

                                    case 2:     // adSmallInt
                                                data.addElement(Integer.toString(Generic_Recordset.intelShort(raf.readShort())));
                                                break;
                                    case 3:     // adInteger
                                                data.addElement(Integer.toString(Generic_Recordset.intelInt(raf.readInt())));
                                                break;

                                    case 4:     // adSingle
                                    case 5:     // adDouble
                                    case 6:     // adCurrency
                                    case 131:   // adNumeric
                                                data.addElement(Double.toString(Double.longBitsToDouble(Generic_Recordset.intelLong(raf.readLong()))));
                                                break;
                                    case 200:
                                    case 129:
                                    case 8:     // adBSTR
                                                byte tLen = raf.readByte();
                                                if( tLen < 0 ){
                                                    throw new IOException("Invalid field length: " + tLen);
                                                }
                                                char[] desc = new char[tLen];
                                                for(int x = 0; x < tLen; x++){
                                                    desc[x] = (char)raf.readByte();
                                                }
                                                data.addElement(new String(desc));
                                                break;
                                    case 11:    // adBoolean
                                                tLen = raf.readByte();
                                                if( tLen == 0 ){
                                                    data.addElement(Integer.toString(0));
                                                }else{
                                                    data.addElement(Integer.toString(-1));
                                                }
                                                break; 

                                    case 205:
                                    case 204:
                                    case 201:
                                    case 128:   // bytes object

                                                int tLenB = intelInt(raf.readInt());
                                                byte[] byets = Generic_Recordset.readBlock(raf, tLenB);
                                                fdSet fdset = new fdSet();
                                                fdset.StreamLen = tLenB;
                                                fdset.Val = byets;
                                                data.addElement(fdset);
                                                break;
                                    case 16:    // adTinyInt
                                                data.addElement(Byte.toString(raf.readByte()));
                                                break;
                                    case 20:    // adBigInt
                                                data.addElement(Long.toString(Generic_Recordset.intelLong(raf.readLong())));
                                                break;

                                    case 135:
                                                int year = Generic_Recordset.intelShort(raf.readShort());
                                                int month = Generic_Recordset.intelShort(raf.readShort());
                                                int day = Generic_Recordset.intelShort(raf.readShort());

                                                int hour =  Generic_Recordset.intelShort(raf.readShort());
                                                int minute =  Generic_Recordset.intelShort(raf.readShort());
                                                int second =  Generic_Recordset.intelShort(raf.readShort());
                                                // milliseconds, not used
                                                raf.readShort();
                                                raf.readShort();
                                                StringBuffer tempS = new StringBuffer("");
                                                tempS = tempS.append(year).append("-").append(month).append("-").append(day);
                                                tempS = tempS.append(" ").append(hour);
                                                tempS = tempS.append(":").append(minute).append(":").append(second);

                                                if( tempS.toString().equals("0-0-0 0:0:0") ){
                                                    data.addElement(null);
                                                }else{
                                                    data.addElement(tempS.toString());
                                                }

                                                break;
                                    default:    ADOException ee;
                                                ee = new ADOException(0, "VALROREX.RECORDSET.Save");
                                                ee.setMessage("Don't support the type of field in Save or Open a file .");
                                                throw ee;
                                }
                            }
                            RecordCount++;
                            TmpNode = new OIDNODE(data);
                            if( RecordCount == 1) {
                                CursorLib.BOFOidNode = new OIDNODE(null);
                                CursorLib.EOFOidNode = new OIDNODE(null);
                                CursorLib.BOFOidNode.Next = TmpNode;
                            }else{
                                TmpNode.Prev = EndOidNode;
                                EndOidNode.Next = TmpNode;
                            }
                            EndOidNode = TmpNode;

                            if(raf.readByte() == 15 && raf.getFilePointer() == raf.length()){ 
                                eof = true;
                            }else{
                                raf.seek( raf.getFilePointer() - 1 );
                                eof = false;
                            }
                       }

                        if( CursorLib.BOFOidNode != null && CursorLib.BOFOidNode.Next != null){
                            CursorLib.EOFOidNode.Prev = EndOidNode;
                            CursorLib.CurrentOidNode = (CursorLib.BOFOidNode).Next;
                        }

                        this.refreshPaging();

                    }else{  // xml file 
                        
                        int position_fx = 0;
                        String line = null;
                        
                        // skip the header lines
                        raf.readLine();
                        raf.readLine();
                        raf.readLine();
                        raf.readLine();
                        raf.readLine();
                        line = raf.readLine();
                        
                        java.util.Vector tempVector = new java.util.Vector();
                        java.util.Vector nameVector = new java.util.Vector();
                       
                        if(line.indexOf("s:ElementType") != -1){

                            line = raf.readLine();

                            while(line.indexOf("<s:AttributeType") != -1){
                                //
                                //  store each attributes info into fields.Field[num]
                                //
                                Generic_Field fields_Filed = new Generic_Field();
                                fields_Filed.parentfds = this.fields;
                                // getting field's name
                                position_fx = line.indexOf(" name=");
                                if( position_fx != -1){
                                    String TmpS = line.substring(position_fx);
                                    int quote = TmpS.indexOf("'");
                                    nameVector.addElement(TmpS.substring(quote+1,TmpS.substring(quote+1).indexOf("'")+quote+1));
                                }
                                // getting field's attributes
                                position_fx = line.indexOf("rs:nullable=");
                                if( position_fx != -1){
                                    String TmpS = line.substring(position_fx);
                                    int quote = TmpS.indexOf("'");

                                    if(TmpS.substring(quote+1,TmpS.substring(quote+1).indexOf("'")+quote+1).equals("true")){
                                        fields_Filed.attributes += 32;
                                        fields_Filed.attributes += 64;
                                    }
                                }

                                // getting field's name
                                position_fx = line.indexOf("rs:basecolumn=");
                                if( position_fx != -1){
                                    String TmpS = line.substring(position_fx);
                                    int quote = TmpS.indexOf("'");
                                    TmpS =    TmpS.substring(quote+1);
                                    fields_Filed.name = TmpS.substring(0,TmpS.indexOf("'"));
                                }else{
                                    line = raf.readLine();

                                    position_fx = line.indexOf("rs:basecolumn=");
                                    if( position_fx != -1){
                                        String TmpS = line.substring(position_fx);
                                        int quote = TmpS.indexOf("'");
                                        TmpS =    TmpS.substring(quote+1);
                                        fields_Filed.name = TmpS.substring(0,TmpS.indexOf("'"));
                                    }   

                                }

                                line = raf.readLine();
                                if( line.indexOf("<s:datatype") != -1){
                                    int quote = 0;
                                    // reading field's data type
                                    position_fx = line.indexOf("dt:type=");
                                    if( position_fx != -1){
                                        String TmpS = line.substring(position_fx);
                                        quote = TmpS.indexOf("'");
                                        TmpS = TmpS.substring(quote+1,TmpS.substring(quote+1).indexOf("'")+quote+1);

                                        ADOTools tool = new ADOTools();

                                        fields_Filed.type = tool.getFieldType(TmpS);
                                    }

                                    position_fx = line.indexOf("dt:maxLength=");
                                    if( position_fx != -1){
                                        String TmpS = line.substring(position_fx);
                                        quote = TmpS.indexOf("'");
                                        TmpS = TmpS.substring(quote+1,TmpS.substring(quote+1).indexOf("'")+quote+1);

                                        fields_Filed.actualSize = Integer.valueOf(TmpS);
                                    } 
                                    position_fx = line.indexOf("rs:precision=");
                                    if( position_fx != -1){
                                        String TmpS = line.substring(position_fx);
                                        quote = TmpS.indexOf("'");
                                        TmpS = TmpS.substring(quote+1,TmpS.substring(quote+1).indexOf("'")+quote+1);
                                        fields_Filed.precision = Integer.valueOf(TmpS);
                                    }
                                }

                                tempVector.addElement(fields_Filed);                                    

                                line = raf.readLine();
                                line = raf.readLine();
                            }
                        }
                        
                        int numberOfFields = tempVector.size();
                        this.initFields(numberOfFields);
                        fields.Field = new Generic_Field[numberOfFields];
                        
                        String[] colNames = new String[numberOfFields];
                        // get fields attributes
                        for(int l = 0; l < numberOfFields; l++ )
                        {
                            fields.Field[l] = (Generic_Field)tempVector.elementAt(l);
                            colNames[l] = nameVector.elementAt(l).toString(); 
                        }
                        line = raf.readLine();
                        line = raf.readLine();
                        line = raf.readLine();
                        if( line.indexOf("rs:data") != -1 ){
                            RecordCount = 0;
                            CursorLib = new CURSORLIB();
                            (CursorLib).name = fileName;
                            (CursorLib).BOFOidNode = null;
                            (CursorLib).EOFOidNode = null;
                            line = raf.readLine();

                            OIDNODE TmpNode,EndOidNode = null;


                            while( !line.equals("</rs:data>") ){
                                
                                java.util.Vector data = new java.util.Vector(numberOfFields);

                                for (int l = 0; l < numberOfFields; l++)
                                {
                                    int quote = 0;
                                    position_fx = line.indexOf(colNames[l]);
                                    if( position_fx != -1){
                                        String value = line.substring(position_fx);
                                        quote = value.indexOf("'");
                                        value = value.substring(quote+1,value.substring(quote+1).indexOf("'")+quote+1);
                                        data.addElement(value);
                                    }else{
                                        data.addElement(null); // cause of fields count was same as cols count
                                    }

                                }

                                RecordCount++;
                                TmpNode = new OIDNODE(data);
                                if( RecordCount == 1) {
                                    CursorLib.BOFOidNode = new OIDNODE(null);
                                    CursorLib.EOFOidNode = new OIDNODE(null);
                                    CursorLib.BOFOidNode.Next = TmpNode;
                                }else{
                                    TmpNode.Prev = EndOidNode;
                                    EndOidNode.Next = TmpNode;
                                }
                                EndOidNode = TmpNode;

                                line = raf.readLine();
                            }

                            if( CursorLib.BOFOidNode != null && CursorLib.BOFOidNode.Next != null){
                                CursorLib.EOFOidNode.Prev = EndOidNode;
                                CursorLib.CurrentOidNode = (CursorLib.BOFOidNode).Next;
                            }

                            this.refreshPaging();

                        }
                    }
                    this.State = 1;
                    return true;

                }catch(IOException ioErr){
                    ioErr.printStackTrace();
                    throw new ADOException(75,"Path or File access error");
                }finally{
                    if( raf != null ){
                        try{
                            raf.close();
                        }catch(IOException closeErr){}
                    }
                }
            }

            return false;
        }

        //get from url
        DataInputStream dis = null;
        
        try{
            URL url = new URL(fileName);
            
            URLConnection urlconn = null;
            urlconn = url.openConnection();
            urlconn.setDoInput(true);
        
            InputStream getS = urlconn.getInputStream();
            dis = new DataInputStream(getS);
            int pointer = 0;
            byte tb1 = dis.readByte();
            byte tb2 = dis.readByte();
            byte tb3 = dis.readByte();
            byte tb4 = dis.readByte();
        
            pointer += 4;
            
            char ch1 = (char)tb1;
            char ch2 = (char)tb2;
            char ch3 = (char)tb3;
            char ch4 = (char)tb4;
            
            if( ch1 != '<' || ch2 != 'x' || ch3 != 'm' || ch4 != 'l'){
                dis.skipBytes(55);
                int fieldNumbers = dis.readShort();
                pointer += 55+2;
                
                fieldNumbers = Generic_Recordset.intelShort(fieldNumbers);

                this.initFields(fieldNumbers);

                dis.skipBytes(69);
                
                pointer += 69;
                
                fields.Field = new Generic_Field[fieldNumbers];  

                String fieldName = null;
                for( int i = 0; i < fieldNumbers; i++ ){

                    dis.skipBytes(8);
                    pointer += 8;

                    fields.Field[i] = new Generic_Field();

                    int fieldNameLength = dis.readShort();
                    pointer += 2;
                    fieldNameLength = Generic_Recordset.intelShort(fieldNameLength);
                    if( fieldNameLength < 0 ){
                        throw new IOException("Invalid field name length: " + fieldNameLength);
                    }

                    char[] nameChars = new char[fieldNameLength];

                    for(int j = 0; j < fieldNameLength; j++){
                        nameChars[j] = (char)Generic_Recordset.intelShort(dis.readShort());
                    }
                    pointer += fieldNameLength*2;

                    fieldName = new String(nameChars);
                    fields.Field[i].name = fieldName ;

                    dis.skipBytes(fieldNameLength*2+6);
                    pointer += fieldNameLength*2+6;

                    int type = dis.readShort();
                    pointer += 2;
                    type = Generic_Recordset.intelShort(type);
                    fields.Field[i].type = type;

                    int length = dis.readShort();
                    pointer += 2;
                    length = Generic_Recordset.intelShort(length);
                    fields.Field[i].definedSize = length;
                    fields.Field[i].actualSize = length;

                    fields.Field[i].parentfds = fields;

                    if( fields.Item(i).getType() != 200 && fields.Item(i).getType() != 129 ){
                        dis.skipBytes(24);
                        pointer+=24;
                    }else{
                        dis.skipBytes(28);
                        pointer+=28;
                    }                                                               
                }

                java.util.Vector data;
                boolean eof = false; 

                int nf = fields.count;
                int rn = 0;
                RecordCount = 0;

                CursorLib = new CURSORLIB();
                (CursorLib).name = fileName;
                (CursorLib).BOFOidNode = null;
                (CursorLib).EOFOidNode = null;

                OIDNODE TmpNode,EndOidNode;

                // the stream cannot seek back, so it is reopened and skipped up to the next record
                if(dis.readByte() == 15 && dis.read() == -1){ 
                    eof = true;
                }else{
                    dis.close();
                    InputStream getS1 = url.openConnection().getInputStream();
                    dis = new DataInputStream(getS1);
                    eof = false;
                }

                EndOidNode = null;
                while( !eof ){

                    dis.skipBytes(pointer);
                    data = new java.util.Vector(nf);

                    for(rn = 0; rn < nf; rn++){
                        switch(fields.Field[rn].type){

                            case 2:     // adSmallInt
                                        data.addElement(Integer.toString(Generic_Recordset.intelShort(dis.readShort())));
                                        pointer += 2;
                                        break;
                            case 3:     // adInteger
                                        data.addElement(Integer.toString(Generic_Recordset.intelInt(dis.readInt())));
                                        pointer += 4;
                                        break;

                            case 4:     // adSingle
                            case 5:     // adDouble
                            case 6:     // adCurrency
                            case 131:   // adNumeric
                                        data.addElement(Double.toString(Double.longBitsToDouble(Generic_Recordset.intelLong(dis.readLong()))));
                                        pointer += 8;
                                        break;
                            case 200:
                            case 129:
                            case 8:     // adBSTR
                                        byte tLen = dis.readByte();
                                        if( tLen < 0 ){
                                            throw new IOException("Invalid field length: " + tLen);
                                        }
                                        char[] desc = new char[tLen];
                                        for(int x = 0; x < tLen; x++){
                                            desc[x] = (char)dis.readByte();
                                        }
                                        data.addElement(new String(desc));
                                        pointer += 1 + tLen;
                                        break;
                            case 11:    // adBoolean
                                        tLen = dis.readByte();
                                        if( tLen == 0 ){
                                            data.addElement(Integer.toString(0));
                                        }else{
                                            data.addElement(Integer.toString(-1));
                                        }
                                        pointer++;
                                        break; 

                            case 205:
                            case 204:
                            case 201:
                            case 128:   // bytes object

                                    int tLenB = intelInt(dis.readInt());
                                    byte[] byets = Generic_Recordset.readBlock(dis, tLenB);
                                    fdSet fdset = new fdSet();
                                    fdset.StreamLen = tLenB;
                                    fdset.Val = byets;
                                    data.addElement(fdset);
                                    pointer += 4+tLenB;
                                    break;
                            case 16:    // adTinyInt
                                        byte r = dis.readByte();
                                        data.addElement(Byte.toString(r));
                                        pointer++;
                                        break;

                            case 20:    // adBigInt
                                        long big = Generic_Recordset.intelLong(dis.readLong());
                                        data.addElement(Long.toString(big));
                                        pointer += 8;
                                        break;


                            case 135:
                                        int year = Generic_Recordset.intelShort(dis.readShort());
                                        int month = Generic_Recordset.intelShort(dis.readShort());
                                        int day = Generic_Recordset.intelShort(dis.readShort());

                                        int hour =  Generic_Recordset.intelShort(dis.readShort());
                                        int minute =  Generic_Recordset.intelShort(dis.readShort());
                                        int second =  Generic_Recordset.intelShort(dis.readShort());
                                        // milliseconds, not used
                                        dis.readShort();
                                        dis.readShort();
                                        StringBuffer tempS = new StringBuffer("");
                                        tempS = tempS.append(year).append("-").append(month).append("-").append(day);
                                        tempS = tempS.append(" ").append(hour);
                                        tempS = tempS.append(":").append(minute).append(":").append(second);
                                        if( tempS.toString().equals("0-0-0 0:0:0") ){
                                            data.addElement(null);
                                        }else{
                                            data.addElement(tempS.toString());
                                        }
                                        pointer += 16;
                                        break;
                            default:    ADOException ee;
                                        ee = new ADOException(0, "VALROREX.RECORDSET.Save");
                                        ee.setMessage("Don't support the type of field in Save or Open a file .");
                                        throw ee;
                        }
                    }
                    RecordCount++;
                    TmpNode = new OIDNODE(data);
                    if( RecordCount == 1) {
                        CursorLib.BOFOidNode = new OIDNODE(null);
                        CursorLib.EOFOidNode = new OIDNODE(null);
                        CursorLib.BOFOidNode.Next = TmpNode;
                    }else{
                        TmpNode.Prev = EndOidNode;
                        EndOidNode.Next = TmpNode;
                    }
                    EndOidNode = TmpNode;
                    if(dis.readByte() == 15 && dis.read() == -1){ 
                        eof = true;
                    }else{
                        dis.close();
                        InputStream getS1 = url.openConnection().getInputStream();
                        dis = new DataInputStream(getS1);
                        eof = false;
                    }
                }

                if( CursorLib.BOFOidNode != null && CursorLib.BOFOidNode.Next != null){
                    CursorLib.EOFOidNode.Prev = EndOidNode;
                    CursorLib.CurrentOidNode = (CursorLib.BOFOidNode).Next;
                }

                this.refreshPaging();
                this.State = 1;
                return true;

            }else{  // xml

                int position_fx = 0;
                String line = null;

                BufferedReader rd = new BufferedReader(new InputStreamReader(getS));
                // skip the header lines
                line = rd.readLine();
                line = rd.readLine();
                line = rd.readLine();
                line = rd.readLine();
                line = rd.readLine();
                
                line = rd.readLine();
            
                java.util.Vector tempVector = new java.util.Vector();
                java.util.Vector nameVector = new java.util.Vector();
           
                if(line.indexOf("s:ElementType") != -1){

                    line = rd.readLine();

                    while(line.indexOf("<s:AttributeType") != -1){
                    //
                    //  store each attributes info into fields.Field[num]
                    //
                        Generic_Field fields_Filed = new Generic_Field();
                        fields_Filed.parentfds = this.fields;
                        // getting field's name
                        position_fx = line.indexOf(" name=");
                        if( position_fx != -1){
                            String TmpS = line.substring(position_fx);
                            int quote = TmpS.indexOf("'");
                            nameVector.addElement(TmpS.substring(quote+1,TmpS.substring(quote+1).indexOf("'")+quote+1));
                        }
                        // getting field's attributes
                        position_fx = line.indexOf("rs:nullable=");
                        if( position_fx != -1){
                            String TmpS = line.substring(position_fx);
                            int quote = TmpS.indexOf("'");

                            if(TmpS.substring(quote+1,TmpS.substring(quote+1).indexOf("'")+quote+1).equals("true")){
                                fields_Filed.attributes += 32;
                                fields_Filed.attributes += 64;
                            }
                        }

                        // getting field's name
                        position_fx = line.indexOf("rs:basecolumn=");
                        if( position_fx != -1){
                            String TmpS = line.substring(position_fx);
                            int quote = TmpS.indexOf("'");
                            TmpS = TmpS.substring(quote+1);
                            fields_Filed.name = TmpS.substring(0,TmpS.indexOf("'"));
                        }else{
                            line = rd.readLine();
                            position_fx = line.indexOf("rs:basecolumn=");
                            if( position_fx != -1){
                                String TmpS = line.substring(position_fx);
                                int quote = TmpS.indexOf("'");
                                TmpS = TmpS.substring(quote+1);
                                fields_Filed.name = TmpS.substring(0,TmpS.indexOf("'"));
                            }   

                        }

                        line = rd.readLine();
                        if( line.indexOf("<s:datatype") != -1){
                            int quote = 0;
                // reading field's data type
                            position_fx = line.indexOf("dt:type=");
                            if( position_fx != -1){
                                String TmpS = line.substring(position_fx);
                                quote = TmpS.indexOf("'");
                                TmpS = TmpS.substring(quote+1,TmpS.substring(quote+1).indexOf("'")+quote+1);

                                ADOTools tool = new ADOTools();

                                fields_Filed.type = tool.getFieldType(TmpS);
                            }

                            position_fx = line.indexOf("dt:maxLength=");
                            if( position_fx != -1){
                                String TmpS = line.substring(position_fx);
                                quote = TmpS.indexOf("'");
                                TmpS = TmpS.substring(quote+1,TmpS.substring(quote+1).indexOf("'")+quote+1);

                                fields_Filed.actualSize = Integer.valueOf(TmpS);
                            } 
                            position_fx = line.indexOf("rs:precision=");
                            if( position_fx != -1){
                                String TmpS = line.substring(position_fx);
                                quote = TmpS.indexOf("'");
                                TmpS = TmpS.substring(quote+1,TmpS.substring(quote+1).indexOf("'")+quote+1);
                                fields_Filed.precision = Integer.valueOf(TmpS);
                            }
                        }

                        tempVector.addElement(fields_Filed);                                    

                        line = rd.readLine();
                        line = rd.readLine();
                    }
                }

                int numberOfFields = tempVector.size();
                this.initFields(numberOfFields);
                fields.Field = new Generic_Field[numberOfFields];
            
                String[] colNames = new String[numberOfFields];
            // get fields attributes
                for(int l = 0; l < numberOfFields; l++ )
                {
                    fields.Field[l] = (Generic_Field)tempVector.elementAt(l);
                    colNames[l] = nameVector.elementAt(l).toString(); 
                }
                line = rd.readLine();
                line = rd.readLine();
                line = rd.readLine();

                if( line.indexOf("rs:data") != -1 ){
                    RecordCount = 0;
                    CursorLib = new CURSORLIB();
                    (CursorLib).name = fileName;
                    (CursorLib).BOFOidNode = null;
                    (CursorLib).EOFOidNode = null;
                    line = rd.readLine();

                    OIDNODE TmpNode,EndOidNode = null;


                    while( !line.equals("</rs:data>") ){
                    
                        java.util.Vector data = new java.util.Vector(numberOfFields);

                        for (int l = 0; l < numberOfFields; l++)
                        {
                            int quote = 0;
                            position_fx = line.indexOf(colNames[l]);
                            if( position_fx != -1){
                                String value = line.substring(position_fx);
                                quote = value.indexOf("'");
                                value = value.substring(quote+1,value.substring(quote+1).indexOf("'")+quote+1);
                                data.addElement(value);
                            }else{
                                data.addElement(null); // cause of fields count was same as cols count
                            }

                        }

                        RecordCount++;
                        TmpNode = new OIDNODE(data);
                        if( RecordCount == 1) {
                            CursorLib.BOFOidNode = new OIDNODE(null);
                            CursorLib.EOFOidNode = new OIDNODE(null);
                            CursorLib.BOFOidNode.Next = TmpNode;
                        }else{
                            TmpNode.Prev = EndOidNode;
                            EndOidNode.Next = TmpNode;
                        }
                        EndOidNode = TmpNode;

                        line = rd.readLine();
                    }

                    if( CursorLib.BOFOidNode != null && CursorLib.BOFOidNode.Next != null){
                        CursorLib.EOFOidNode.Prev = EndOidNode;
                        CursorLib.CurrentOidNode = (CursorLib.BOFOidNode).Next;
                    }

                    this.refreshPaging();
                }

                this.State = 1;
                return true;
            }
        }catch(Exception localEx){
            return false;
        }finally{
            if( dis != null ){
                try{
                    dis.close();
                }catch(IOException closeErr){}
            }
        }
    }
  public boolean closing=false;
  public boolean busy=false;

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
		flushChanges(false);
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
	    curfds.oldOid=new OIDNODE(v);
	  }else {
        curfds.oldOid=CursorLib.CurrentOidNode;
	  }
	  curfds.Operation=(int)editMode;
	  if (resetPendingFlag) {
	  	operationStack.addElement(curfds);
		if(cursorType!=2) {
	        if((CursorLib.CurrentOidNode.Next==null)&&(CursorLib.CurrentOidNode.Prev==null)){
	          unlinkCurrentNode(20);
	        }else {
	          unlinkCurrentNode(21);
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
      		curfds1.oldOid=new OIDNODE(v);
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

  private void setFieldValues(Object fieldList,Object values) throws ADOException {
    String listClassName=fieldList.getClass().getName();
    String valuesClassName=(values==null)?null:values.getClass().getName();
    Object [] arrays=null;
    int[] ids=null;

    //Name or Ordinal
    if(listClassName.equals("java.lang.String")){     //e.g. rs.Fields("id")
      ids=new int[1];
      String name=fieldList.toString();
      int id=fields.FindName(name);
      if(id==-1){
        throw new ADOException(3265,"ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
      }else if(id>=fields.getCount()){
        throw new ADOException(429381,"Can't found special col from fields");
      }
      ids[0]=id;
    }else if (fieldList.getClass().isArray()){
    	int fieldCount=Array.getLength(fieldList);
    	ids=new int[fieldCount];

    	for(int i=0;i<fieldCount;i++){
    		Object element=Array.get(fieldList,i);
    		if (element==null) {
    			throw new ADOException(429381,"Can't found special col from fields");
    		}
    		if(element.getClass().getName().equals("java.lang.String")){
    			ids[i]=fields.FindName(element.toString());
			}else {
    		    ids[i]=(int)Double.valueOf(element.toString()).floatValue();
			}
			if(ids[i]==-1){
  	          	throw new ADOException(3265,"ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
  	        }else if(ids[i]>=fields.getCount()){
  	          	throw new ADOException(429381,"Can't found special col from fields");
  	        }
    	}
    }else {
        try {
            String tmp = fieldList.toString();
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

    //get element form values
    if(values==null){
      arrays=new Object[1];
      arrays[0]=null;
    }else if(valuesClassName.equals("[B")){  //array of byte
      arrays=new Object[1];
      arrays[0]=values;
    }else if (values.getClass().isArray()){
    	int len=Array.getLength(values);
    	arrays=new Object[len];
    	for(int i=0;i<len;i++){
    		Object element=Array.get(values,i);
      	    arrays[i]=element;
    	}
    }else{
      arrays=new Object[1];
      arrays[0]=values;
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

  	int i=0,keyIndex,j;
  	if(md!=null){
  	  i=md.getColumnCount();
  	  fieldTypes=new int[i];
  	  busy=true;
      keyIndex=0;
      for (j=1;j<=i;j++){
        String columnName=md.getColumnName(j);
        int columnType=md.getColumnType(j);
        int scale=md.getScale(j);
        fieldTypes[j-1]=ADOTools.convertJDBCtoADOType(columnType,scale);
        if (columnName.equalsIgnoreCase((String)cursor.IndexNames.elementAt(keyIndex))){
           cursor.keyType[keyIndex]=fieldTypes[j-1];
           keyIndex++;
           if(keyIndex==cursor.IndexNames.size()){
           	  break;
           }
        }
	  }
  	}else {
  	  i=fields.Field.length;
  	  keyIndex=0;
  	  for(int ii=0;ii<i;ii++){
  	    String columnName=fields.Field[ii].name;
  	    int columnType=fields.Field[ii].type;
  	    if (columnName.equalsIgnoreCase((String)cursor.IndexNames.elementAt(keyIndex))){
           cursor.keyType[keyIndex]=columnType;
           keyIndex++;
           if(keyIndex==cursor.IndexNames.size()){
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
              	// buildCursor keeps the text it ran in commandText; the filter is not part of the base
              	// query, so clearing or changing it later starts from the unfiltered text again.
              	String baseText=commandText;
              	CursorLib=buildCursor(str_where,null);
              	commandText=baseText;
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

    public void startSchem(String[] args, int commandType) throws ADOException {
        this.commandType=commandType;
        DatabaseMetaData dbma=connection.dbma;
        fetching=true;
        if(dbma == null)
            throw new ADOException(4239,"Open Schema fail.");
        CursorLib=new CURSORLIB();
        // restriction arguments for the three- and four-argument metadata calls
        String[] temp_args_2=new String[3];
        String[] temp_args_4=new String[4];
        Vector tableTypes=new Vector();
        if(args!=null)
        {
            int ArgLen=args.length;
            if(ArgLen>1){
                if(this.commandType==4||this.commandType==20||this.commandType==13||this.commandType==29)
                {
                    if(ArgLen<4){
                        // With fewer than four arguments, they are copied to the front of the
                        // four-slot array and the remaining slots stay null.
                        System.arraycopy(args,0,temp_args_4,0,ArgLen);
                    }else if(ArgLen==4){
                        temp_args_4=args;
                        // the fourth argument of a table query is a comma separated list of table types
                        if(this.commandType==20&&temp_args_4[3]!=null)
                        {
                            String tempS=temp_args_4[3];
                            int posT=tempS.indexOf(",");
                            if(posT!=-1)
                            {
                                tableTypes.addElement(tempS.substring(0,posT));
                                tempS=tempS.substring(posT+1);
                                posT=tempS.indexOf(",");
                                while(posT!=-1)
                                {
                                    tableTypes.addElement(tempS.substring(0,posT));
                                    tempS=tempS.substring(posT+1);
                                    posT=tempS.indexOf(",");
                                }
                            }
                            tableTypes.addElement(tempS);
                        }
                    }else if((ArgLen==5||ArgLen==6)&&this.commandType==13){
                        temp_args_4[0]=args[0];
                        temp_args_4[1]=args[1];
                        temp_args_4[2]=args[2];
                        temp_args_4[3]=args[3];
                    }else{
                        throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
                    }
                }else if(this.commandType==28 ||this.commandType==14 ||this.commandType==27 ||this.commandType==12){
                    // Three or fewer arguments are copied to the front of the three-slot array.
                    // Longer lists are accepted only in the forms below.
                    if(ArgLen<=3)
                        System.arraycopy(args,0,temp_args_2,0,ArgLen);
                    else if((ArgLen==4||ArgLen==5)&&(this.commandType==27 ||this.commandType==14))
                    {
                        temp_args_2[0]=args[0];
                        temp_args_2[1]=args[1];
                        temp_args_2[2]=args[2];
                    } else if(this.commandType==12&&ArgLen==5)
                    {
                        temp_args_2[0]=args[0];
                        temp_args_2[1]=args[1];
                        if(args[4]!=null)
                        {
                            args[4]=args[4].trim();
                            if(args[4].indexOf(" ")!=-1&&dataFormat ==2)
                                args[4]="\""+args[4]+"\"";
                        }
                        temp_args_2[2]=args[4];
                    } else if(ArgLen==6&&this.commandType==27 )
                    {
                        temp_args_2[0]=args[0];
                        temp_args_2[1]=args[1];
                        temp_args_2[2]=args[2];
                    }else throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
                }
            }else if(this.commandType==4||this.commandType==20||this.commandType==13||this.commandType==29)
                temp_args_4[0]=args[0];
            else if(this.commandType==28 ||this.commandType==14 ||this.commandType==27 ||this.commandType==12)
                temp_args_2[0]=args[0];
        }
        try{
            ResultSet rs=null;
            switch(this.commandType)
            {
                case 1:
                    rs=dbma.getCatalogs();
                    break;
                case 4:
                    if(dataFormat ==2)
                    {
                        if(temp_args_4[1] ==null&&ADOTools.UserName !=null)
                            temp_args_4[1]=ADOTools.UserName;
                        if(temp_args_4[2]!=null)
                        {
                            temp_args_4[2]=temp_args_4[2].trim();
                            if(temp_args_4[2].indexOf(" ")!=-1)
                                temp_args_4[2]="\""+temp_args_4[2]+"\"";
                        }
                    }
                    rs=dbma.getColumns(temp_args_4[0],temp_args_4[1],
                      temp_args_4[2],temp_args_4[3]);
                    break;
                case 12:
                    if(temp_args_2[1]!=null&&temp_args_2[1].equals("")) temp_args_2[1]=null;
                    rs=dbma.getIndexInfo(temp_args_2[0],temp_args_2[1],temp_args_2[2],false,false);
                    break;
                case 13:
                    if(dataFormat ==2 &&temp_args_4[2]!=null)
                    {
                        temp_args_4[2]=temp_args_4[2].trim();
                        if(temp_args_4[2].indexOf(" ")!=-1)
                            temp_args_4[2]="\""+temp_args_4[2]+"\"";
                    }
                    rs=dbma.getColumnPrivileges(temp_args_4[0],temp_args_4[1],temp_args_4[2],temp_args_4[3]);
                    break;
                case 14:
                    rs=dbma.getTablePrivileges(temp_args_2[0],temp_args_2[1],temp_args_2[2]);
                    break;
                case 16:
                    rs=dbma.getProcedures(temp_args_2[0],temp_args_2[1],temp_args_2[2]);
                    break;
                case 17:
                    rs=dbma.getSchemas();
                    break;
                case 20:
                    if(dataFormat ==2&&temp_args_4[1] ==null&&ADOTools.UserName !=null)
                        temp_args_4[1]=ADOTools.UserName;
                    if(temp_args_4[3]==null)
                        rs=dbma.getTables(temp_args_4[0],temp_args_4[1],temp_args_4[2],null);
                    else{
                        String[] tableTypesArray=new String[tableTypes.size()];
                        tableTypes.copyInto(tableTypesArray);
                        rs=dbma.getTables(temp_args_4[0],temp_args_4[1],temp_args_4[2],tableTypesArray);
                    }
                    break;
                case 22:
                    rs=dbma.getTypeInfo();
                    break;
                case 27:
                    rs=dbma.getExportedKeys(temp_args_2[0],temp_args_2[1],temp_args_2[2]);
                    break;
                case 28:
                    rs=dbma.getPrimaryKeys(temp_args_2[0],temp_args_2[1],temp_args_2[2]);
                    break;
                case 29:
                    rs=dbma.getProcedureColumns(temp_args_4[0],temp_args_4[1],
                      temp_args_4[2],temp_args_4[3]);
                    break;
                default:throw new ADOException(3251,"The operation requested by the application is not supported by the provider.");
            }
            ResultSetMetaData md=rs.getMetaData();
            buildFields(md);
            fillCursor(CursorLib,rs,fields.count,true);
            rs.close();
        }catch(SQLException sE){throwSqlError(sE);}
        if(RecordCount%pageSize>0)
            pageCount2=RecordCount/pageSize+1;
        else
            pageCount2=RecordCount/pageSize;
        if(pageCount2==0)
            pageCount2=1;
        if(DMFetch(12,null)==100)
        {
            bof=true;
            eof=true;
        }
        updatable=false;
        State=1L;
    }
    private void throwSqlError(SQLException sE) throws ADOException {
        try{closeResources(null);}catch(Exception nothing){}
        sE.printStackTrace();
        HConnection.GetErrors().append(new HError(sE,"VALROREX.RecordSet"));
        throw new ADOException(sE);
    }
    /**
     * Needs an updatable recordset and tableCount -10. It also needs a current record, unless
     * editMode is 2, in which case EOF and BOF are not checked.
     */
    public void update() throws ADOException
    {
        if(!updatable)
            throw new ADOException(3251,"The operation requested by the application is not supported by the provider.");
        if(editMode !=2L&&(eof ||bof))
            throw new ADOException(3021,
              "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
        if(tableCount != -10)
            throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");
        flushPendingEdits();
    }
    public void update(Object Fields,Object Values) throws ADOException
    {
        if(!updatable)
            throw new ADOException(3251,"The operation requested by the application is not supported by the provider.");
        if(editMode ==2L)
            throw new ADOException(-2147217893,"Provider cannot determine identity for newly inserted rows.");
        else if(eof ||bof)
            throw new ADOException(3021,
              "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
        if(tableCount != -10)
            throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");
        setFieldValues(Fields,Values);
    }
    public void updatebatch(long AffectRecord) throws ADOException
    {
        if(AffectRecord!=1L&&AffectRecord!=2L
          &&AffectRecord!=4L)
            throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
        UpdateBatch();
    }
}
