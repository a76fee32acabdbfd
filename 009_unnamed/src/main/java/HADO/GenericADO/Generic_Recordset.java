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

/**
 * Recordset over a JDBC result set. Public methods that have a client connection hand the work to
 * connection.synchroExecute with an operation number and return; otherwise they run the local
 * lower-case method.
 */
public class Generic_Recordset implements ADORecordset,synchro {

    /**
     * One queued change in pendingChanges. CancelBatch restores oldOid for entries whose Operation
     * is 4.
     */
    public class CURFDS {
        public Vector vfd = null;
        public int Operation;
        public OIDNODE oldOid = null;
    }

    /**
     * Copy of one column value with its name, type, SQL type and stream length. loadCurrentRow
     * stores these in rows when the cursor is not key-based.
     */
    public class fdSet {
        public Object Val = null;
        public int Type;
        public String Name = null;
        public int SQLType;
        public int StreamLen=0;
        public int index=0;
    }

    public Vector rows=null;
    public long currentPosition = -1L;
    public long lastPosition = -1L;
    public HConnection connection = null;
    public boolean eof = false;
    public boolean bof = false;
    public String cursorName = null;
    public long cacheSize = 1L;
    public long cursorLocation = 2L;
    public long cursorType = 0L;
    public long lockType = 1L;
    public long editMode = 0L;
    public String filter = null;
    public String sortCriteria = null;
    public String source = "";
    public String dataMember = "";
    public long State = 0L;
    public long options = 0L;
    public long marshalOptions = 0L;
    public int maxRecords2 = 0;
    public long absolutePage = -1L;
    public long pageSize = 10L;
    public String tableName = null;
    public ResultSet resultSet = null;
    public PreparedStatement preparedStatement = null;
    public CallableStatement callableStatement = null;
    public Statement statement = null;
    public int editState;
    public Generic_Fields fields = null;
    public int commandType = -1;
    public HCommand command = null;
    public ADOProperties properties = null;
    public boolean allKeysFound = true;
    public int affectedRows = -1;
    public boolean fetchComplete = false;
    public int fetchedCount = 0;
    public int maxRecords = 0;
    public int recordOffset = 0;
    public boolean firstFetch = true;
    public Vector savedRows = null;
    public String commandText = null;
    public String indexName = null;
    public boolean updatable = true;
    public boolean readOnlyCursor = false;
    public boolean retriedQuery = false;
    public boolean isTableOnly=false;
    public boolean isSQLOnly=false;
    public boolean multipleSelects = false;
    public String catalogName = null;
    public String baseTableName = null;
    public String schemaName = null;
    public convtoqbe qbeConverter = new convtoqbe();
    public long cmdType = -1L;
    public boolean keepCursorOpen = true;
    public RandomAccessFile tempFile = null;
    public boolean usingTempFile = false;
    public static int nextId = 0;
    public boolean hasError = false;
    public String errorMessage = null;
    public Tools tools = new Tools();
    public boolean isSpecialDb = false;
    public boolean quoteIdentifiers = false;
    public int dataFormat = 8;
    public Vector pendingChanges = null;
    public CURSORLIB CursorLib = null;
    public long RecordCount = 0L;
    public int[] fieldTypes;
    public boolean dynamicCursorOut = false;
    public int fetchStatus = 0;

    /**
     * Starts at -1 rather than the field's 0; buildCursor sets it back to 0 before filling.
     */
    public Generic_Recordset() {
        RecordCount = -1L;
    }

    public ADOProperty ADOProperties(String sItem)	throws ADOException{return null;}
    public ADOProperty ADOProperties(int nIndex)	throws ADOException{return null;}
    public ADOConnection ActiveConnection() {return connection;}
    public void AddNew()throws ADOException
    {
        if (hasClientConnection())  {
            connection.synchroExecute(this,8 ,null);
            return ;
        } else  addnew();
    }

    /**
     * Both arguments travel to synchroExecute in one para, as o1 and o2.
     */
    public void AddNew(Object oFieldList, Object oValues) throws ADOException
    {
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
        // Returns 0 on success and 100 when the result set throws SQLException. An ADOException
        // from the helpers propagates instead.
        try {
            int count = fields.count;
            if (rows == null) {
                rows = new Vector();
            } else {
                // The same vector is cleared and reused, so it only ever holds the current row,
                // and anything holding a reference to it sees it change.
                rows.removeAllElements();
            }
            // Each field is reset before it is read, so a read that fails part-way leaves null in
            // that field and the ones after it, never the previous row's value.
            for (int i = 0; i < count; i++) {
                fields.Field[i].value = null;
                fields.Field[i].changed = false;
                fields.Field[i].status = 0;
                int type = fields.Field[i].type;
                if (type != 201 && type != 205 && type != 204 && type != 128) {
                    // JDBC columns are 1-based, hence i + 1. Only this branch sets originalValue;
                    // the other branch leaves it as it was.
                    fields.Field[i].value = resultSet.getString(i + 1);
                    fields.Field[i].originalValue = fields.Field[i].value;
                    fields.Field[i].streamLength = 0;
                } else {
                    // long text and binary columns
                    fields.Field[i].status = 0;
                    // streamLength is read from tools straight after the call, so no other tools
                    // call may come between them.
                    fields.Field[i].value = tools.getLongValue(resultSet, type, i);
                    fields.Field[i].streamLength = tools.streamLength;
                }
                // Key cursors keep key values in rows instead of column copies.
                if (!CursorLib.Is_Key_cursorlib) {
                    fdSet set = new fdSet();
                    set.Name = fields.Field[i].name;
                    set.Val = fields.Field[i].value;
                    set.Type = fields.Field[i].type;
                    set.SQLType = fields.Field[i].sqlType;
                    set.StreamLen = fields.Field[i].streamLength;
                    rows.addElement(set);
                }
            }
            // One entry per index column, in IndexNames order.
            if (CursorLib.Is_Key_cursorlib) {
                int size = CursorLib.IndexNames.size();
                for (int i = 0; i < size; i++) {
                    rows.addElement(getKeyValue(resultSet, i, true));
                }
                return 0;
            }
            return 0;
        } catch (SQLException e) {
            return 100;
        }
    }

    /**
     * Binds only values whose getValueState is -1. bindIndex counts bound values, so positions
     * stay contiguous. For example, with offset 2 and three values where the second is skipped,
     * the others go to positions 3 and 4. When requireValues is set, type-11 values are not bound
     * at all.
     */
    private void bindValues(PreparedStatement statement, Vector values, int offset, boolean requireValues) throws ADOException {
        int size = values.size();
        int bindIndex = 0;
        for (int i = 0; i < size; i++) {
            Object value = values.elementAt(i);
            if (getValueState(value, requireValues) == -1) {
                if (value instanceof fdSet) {
                    fdSet set = (fdSet) value;
                    // With requireValues set, an fdSet that has neither a value nor a stream
                    // length is rejected with 3001.
                    if (requireValues && set.Val == null && set.StreamLen == 0) {
                        throw new ADOException(3001,
                                "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
                    }
                    int type = set.Type;
                    if (type != 11 || !requireValues) {
                        setParameter(statement, type, null, set, bindIndex++ + 1 + offset);
                    }
                } else {
                    String text = values.elementAt(i).toString();
                    if (text == null && requireValues) {
                        throw new ADOException(3001,
                                "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
                    }
                    // Non-fdSet values take their type from fields.Field[i], so values must line
                    // up index for index with the fields.
                    int type = fields.Field[i].type;
                    if (type != 11 || !requireValues) {
                        setParameter(statement, type, text, null, bindIndex++ + 1 + offset);
                    }
                }
            }
        }
    }

    private void bindParameters(PreparedStatement statement, HParameters parameters) throws ADOException {
        bindParameters(statement, parameters, 0);
    }

    /**
     * Every parameter is bound, whatever its direction, at i + 1 + offset.
     */
    private void bindParameters(PreparedStatement statement, HParameters parameters, int offset) throws ADOException {
        int count = (int) parameters.Count;
        String value = "";
        for (int i = 0; i < count; i++) {
            HParameter parameter = (HParameter) parameters.Item(i);
            if (value != null) {
                value = parameter.getValue().toString();
            }
            setParameter(statement, parameter.getType(), value, null, i + 1 + offset);
        }
    }

    /**
     * With offset 1 and bindIndex starting at 0, the first input lands at position 1. Skipped
     * output parameters shift later inputs down: for in, out, in, the inputs go to 1 and 2.
     */
    private void bindParameters(CallableStatement statement, HParameters parameters) throws ADOException {
        bindParameters(statement, parameters, 1);
    }

    private void bindParameters(CallableStatement statement, HParameters parameters, int offset) throws ADOException {
        int count = (int) parameters.Count;
        String value = "";
        int bindIndex = 0;
        for (int i = 0; i < count; i++) {
            HParameter parameter = (HParameter) parameters.Item(i);
            int direction = parameter.getDirection();
            // output and return value parameters are not bound
            if (direction != 2 && direction != 4) {
                if (value != null) {
                    value = parameter.getValue().toString();
                }
                setParameter(statement, parameter.getType(), value, null, bindIndex++ + offset);
            }
        }
    }

    public void Cancel() throws ADOException {}

    public void CancelBatch() throws ADOException {
        if (!updatable) {
            throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
        }
        if (pendingChanges != null) {
            // Walks newest to oldest, so when several entries refer to the same record, the oldest
            // saved oid is restored last and wins.
            for (int i = pendingChanges.size() - 1; i >= 0; i--) {
                CURFDS curfds = (CURFDS) pendingChanges.elementAt(i);
                if (curfds.Operation == 4) {
                    restoreOid(curfds.oldOid);
                }
            }
            pendingChanges.removeAllElements();
            pendingChanges = null;
        }
        editMode = 0L;
        // cursorType 2 rereads the row from the open result set; the other types call
        // refreshCurrent.
        if (cursorType == 2L) {
            loadCurrentRow();
        } else {
            refreshCurrent();
        }
    }

    public void CancelBatch(long affectRecords) throws ADOException {
        // Only 1, 2 and 4 are accepted; any accepted value cancels the whole batch in the same
        // way.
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
        // The EOF/BOF check runs first, so its error wins over the editState check. editMode 2 is
        // exempt from it.
        if (editMode != 2L && (eof || bof)) {
            throw new ADOException(3021,
                    "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
        }
        if (editState != -10) {
            throw new ADOException(3219, "The operation requested by the application is not allowed in this context.");
        }
        editMode = 0L;
        if (cursorType == 2L) {
            DynDMFetch(10);
        } else {
            refreshCurrent();
        }
    }

    /**
     * Returns null after a successful reopenQuery retry, so callers must treat null as "query
     * reopened" rather than "no result". Replaces the statement field on every call.
     */
    private ResultSet runQuery(String sql) throws SQLException, ADOException {
        boolean checkMultiSelects = dataFormat == 2 || dataFormat == 3 || dataFormat == 5;
        if (checkMultiSelects) {
            multipleSelects = tools.hasModification(sql);
        }
        ResultSet rs = null;
        boolean flg = false;
        if (command != null) {
            // The question marks are counted in source, not in the sql argument, so both must
            // agree.
            command.Num_Quest = tools.countQuestionMarks(source);
            if (command.Num_Quest != 0) {
                command.Parameters = command.getParameters();
                if (command.Parameters == null) {
                    throw new ADOException(-2147217887);
                }
                statement = connection.connection.prepareCall(sql);
                // statement is typed as Statement and cast to PreparedStatement, so Java picks the
                // PreparedStatement overload: every parameter is bound, from position 1, whatever
                // its direction.
                bindParameters((PreparedStatement) statement, (HParameters) command.Parameters);
                try {
                    if (isSpecialDb) {
                        try {
                            // If executeQuery succeeds, flg stays false, so rs is kept and
                            // getUpdateCount is still read below.
                            rs = ((PreparedStatement) statement).executeQuery();
                        } catch (Exception e) {
                            flg = ((PreparedStatement) statement).execute();
                        }
                    } else {
                        flg = ((PreparedStatement) statement).execute();
                    }
                } catch (SQLException e) {
                    // This path clears canRetry and tries reopenQuery once, without checking
                    // canRetry. If the reopen fails, the original SQLException is thrown.
                    tools.canRetry = false;
                    retriedQuery = true;
                    try {
                        reopenQuery();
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
                // The flag is cleared before probing, so the probe runs once per setting. The
                // statement is then executed again and the first result set is replaced by the new
                // one.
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
            // The plain-statement path retries only while tools.canRetry is set, and clears it
            // first, so at most one reopen happens.
            if (tools.canRetry) {
                tools.canRetry = false;
                retriedQuery = true;
                try {
                    reopenQuery();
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

    /**
     * Allowed unless cursorType is 0 or 2 while cursorLocation is 2. The copy gets its own
     * executeQuery3 run. isSpecialDb, quoteIdentifiers and dataFormat are not copied and keep
     * their defaults.
     */
    public ADORecordset Clone() throws ADOException {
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
            // Lock types 2 and 4 are rejected even when the cursor allows cloning.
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
        if (hasClientConnection()) {
            connection.synchroExecute(this, 29,null);
            return  ;
        } else
            close();
    }

    public int CompareBookmarks(long BookMark1, long BookMark2)
            throws ADOException {
        if (cursorType == 2L)
            throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");

        // Both moves run, so the cursor ends on BookMark2 and a bad bookmark fails here. The
        // result depends only on the numbers: equal gives 1, a smaller first gives 0, a larger
        // first gives 2. For example, (5, 9) returns 0.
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
        RecordCount = 0L;
        CURSORLIB cursorlib = new CURSORLIB();
        cursorlib.name = sql;
        // The key lookup runs only when editState is -10 and the cursor is not both type 0 and
        // lock 1; otherwise rs is filled as it is.
        if (editState == -10 && (cursorType != 0L || lockType != 1L)) {
            String simpleTxt = sql.toLowerCase();
            boolean isDistinct = false;
            // substring(7) skips "select " and requires the text to be at least 7 characters. For
            // "select distinct a from t", the next 9 characters are "distinct ".
            String testSt = simpleTxt.substring(7).trim();
            if (testSt.length() > 9) {
                testSt = testSt.substring(0, 9);
                if (testSt != null && testSt.equals("distinct "))
                    isDistinct = true;
            }

            // Cuts at the first of where, group, having, order, tried in that order. For "select a
            // from t where x=1", p1 is 15, len is 16, and SQLA is "select a from t " with its
            // trailing space.
            int p1 = simpleTxt.indexOf(" where ");
            if (p1 == -1) {
                p1 = simpleTxt.indexOf(" group ");
                if (p1 == -1) {
                    p1 = simpleTxt.indexOf(" having ");
                    if (p1 == -1) {
                        p1 = simpleTxt.indexOf(" order ");
                    }
                }
            }

            int len;
            if (p1 == -1) {
                len = simpleTxt.length();
            } else
                len = p1 + 1;

            cursorlib.SQLA = sql.substring(0, len);

            // Queries that VerifyFUNC flags, and DISTINCT queries, are never treated as key
            // cursors. tableName must be set here.
            if (!ADOTools.VerifyFUNC(simpleTxt) && !isDistinct) {
                DatabaseMetaData dbmd = this.connection.dbma;
                boolean haveIndex = false;
                cursorlib.IndexNames = new Vector();
                // Splits at the first dot. A name containing a quote loses its first and last
                // character, so "S"."T" becomes schema S, table T.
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
                    // rs is closed first, so later steps run the query again when they need rows.
                    // The first case-insensitive TABLE_NAME match fixes the spelling, and a
                    // non-empty TABLE_SCHEM replaces the schema.
                    String[] tarray = {"TABLE"};
                    try {
                        if (rs != null) {
                            rs.close();
                            rs = null;
                        }
                        ResultSet tChk = dbmd.getTables(null, null, null, tarray);
                        while (tChk.next()) {
                            String cat = tChk.getString(2);
                            String tName = tChk.getString(3);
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
                    // Asks for unique indexes only. Columns 6 and 9 are INDEX_NAME and
                    // COLUMN_NAME.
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
                    // Every key column found in the select list gets keyColumn, but IndexNames
                    // keeps only the first index's columns. For rows (PK, id) and (UX, code),
                    // IndexNames is [id] and both fields are marked. Once another index name
                    // appears, sameIndex stays false.
                    while (rSet.next()) {
                        String keyIndexName = rSet.getString(6);
                        String keyColumnName = rSet.getString(9);
                        if (keyColumnName != null) {
                            int tmp_pos = fields.FindName(keyColumnName);
                            if (tmp_pos != -1)
                                fields.Field[tmp_pos].keyColumn = true;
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
                    // An index lookup that fails counts as no unique index.
                    haveIndex = false;
                }

                if (!haveIndex) {
                    try {
                        // cursorType 2 without a key keeps the plain SQL and returns without
                        // fetching.
                        if (cursorType == 2L) {
                            cursorlib.DynSQL = cursorlib.name;
                            return cursorlib;
                        }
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
                cursorlib.keyType = new int[nkeys];
                cursorlib.keyIndex = new int[nkeys];
                cursorlib.Is_Key_cursorlib = true;

                Vector a_fldkey = new Vector();
                // keyIndex holds 1-based column positions. Keys missing from the select list get
                // numbers after the last field: with 4 fields and both keys missing, they get 5
                // and 6.
                for (int i = 0; i < nkeys; i++) {
                    String fldkey = (String) cursorlib.IndexNames.elementAt(i);
                    int p2 = fields.FindName(fldkey);
                    if (p2 == -1) {
                        allKeysFound = false;
                        a_fldkey.addElement(fldkey);
                        if (i==0) {
                            cursorlib.keyIndex[0] = fields.Field.length+1;
                        }
                        else {
                            cursorlib.keyIndex[i] = cursorlib.keyIndex[i-1] + 1;
                        }
                    } else {
                        cursorlib.keyIndex[i] = p2+1;
                    }
                }

                // key columns missing from the select list are appended to it
                if ( !allKeysFound ) {
                    // Missing keys are inserted before the first " from ": "select a from t" with
                    // key id becomes "select a,id from t".
                    int vpos2 = sql.toLowerCase().indexOf(" from ");
                    String from1 = sql.substring(0, vpos2);
                    String from2 = sql.substring(vpos2);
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
                    sql = from1+constant.toString()+from2;
                }

                cursorlib.DynSQL = sql;
                // commandText now holds the query with any added keys.
                this.commandText = sql;
                if (cursorType == 3L) {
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
                            if (rs == null) {
                                // When every key was already selected and rs is closed, the query
                                // runs again on the current statement, which must still be open
                                // here.
                                rs = statement.executeQuery(sql);
                            }
                            fillCursor(cursorlib, rs, this.fields.count, false);
                            return cursorlib;
                        }catch (SQLException e) {throwSqlError(e);}
                        catch(ADOException ae){throw ae;}
                    }
                }

                // build "select KeyA,KeyB,... from ..." to read the keys
                int vpos2 = sql.toLowerCase().indexOf(" from ");
                // Builds the key query from the text after position 7. For keys id and code,
                // "select a from t where x=1" becomes "select id,code from t where x=1".
                // isSpecialDb keeps the select list after the keys.
                String selectList = sql.substring(7, vpos2);
                String fromPart = sql.substring(vpos2);
                String key="select ";
                for (int i = 0; i < nkeys; i++) {
                    if (this.quoteIdentifiers)
                        key+="\"" + (String) cursorlib.IndexNames.elementAt(i)+"\"";
                    else
                        key+=(String) cursorlib.IndexNames.elementAt(i);
                    if (i!=nkeys-1) key += ",";
                }
                String keySql;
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
                    // cursorType 2 keeps only the key types here and does not fetch rows.
                    if (cursorType == 2L) {
                        keyRs.close();
                        return cursorlib;
                    }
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
        fillCursor(cursorlib, rs, this.fields.count, false);
        return cursorlib;
    }
}
