/*
 * Implements a recordset over a JDBC connection: executeOpen runs the source SQL, loadFieldsMeta
 * builds the field array from the result metadata, and openCursor either copies the rows into a
 * doubly linked list of OIDNODE rows held in CursorLib or, for cursorType 2, keeps only SQL text
 * that is run again on every move. Navigation goes through fetchMove into DMFetch (walking the
 * list) or DynDMFetch (re-query and skip), and refreshCurrentRow copies the current row into the
 * fields. Edits set editMode, and flushPending, collectChanges and applyChange turn dirty fields
 * into INSERT, UPDATE or DELETE statements. These run at once or, with lockType 4, wait in
 * pendingChanges until UpdateBatch. When a unique index is found, rows are matched and re-read by
 * key values; when no connection is set, loadFromSource instead rebuilds the list from a saved XML
 * or binary file or URL.
 */
package HADO.CloudscapeADO;

import MiriRix.ADOCommand;
import MiriRix.ADOConnection;
import MiriRix.ADOException;
import MiriRix.ADOField;
import MiriRix.ADOFields;
import MiriRix.ADOProperties;
import MiriRix.ADOProperty;
import MiriRix.ADORecordset;

import HADO.ADOTools;
import HADO.HCommand;
import HADO.HConnection;
import HADO.HError;
import HADO.HParameter;
import HADO.HParameters;
import HADO.convtoqbe;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLConnection;
import java.sql.CallableStatement;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Vector;

public class Cloudscape_Recordset implements ADORecordset {

    /**
     * Row snapshot for the re-query path, rebuilt by fetchRow. An unkeyed cursor holds one fdSet
     * per column here; a keyed one holds one entry per index column instead. collectChanges clones
     * it as the old row of a change, and applyChange rewrites it after an UPDATE or INSERT so it
     * keeps matching the row on screen.
     */
    public Vector cachedProperties = null;

    /**
     * Only stored by setAbsolutePage; getAbsolutePage works the page out again from the current
     * bookmark instead of reading this value.
     */
    public long absolutePage = -1L;

    /**
     * 1-based position of the current row on the list path. DMFetch, moveToAbsolute,
     * moveCursor_to_BookMark and applyChange keep it in step, and DMFetch sets it to -1 when
     * MoveLast finds no rows. getAbsolutePosition reports -3 at EOF and -2 at BOF instead of this
     * value.
     */
    public long absolutePosition = -1L;

    /**
     * Owning connection. Its connection field supplies the JDBC Connection and its dbma field the
     * DatabaseMetaData. Open increments its rsCount, and Close and destroy decrement it.
     */
    public HConnection connection = null;

    /**
     * eof and bof are both set to true when no row is current, such as after an empty open or a
     * filter that hides every row. Most move and edit methods check them first and throw 3021 when
     * a current row is needed.
     */
    public boolean eof = false;

    public boolean bof = false;

    public String commandText = null;

    public long cacheSize = 1L;

    /**
     * Defaults to 2. Open forces cursorType 3 when this is 3, and loadFromSource sets it to 3 for
     * recordsets read from a file or URL. Clone and getRecordCount combine it with cursorType.
     */
    public long cursorLocation = 2L;

    /**
     * Cursor kind used across the class. 0 refuses backward moves (Move with a negative count,
     * MoveLast, MovePrevious) unless a schema rowset is open. 2 selects the re-query path, with
     * DynDMFetch and cachedProperties and no row list. 3 keeps full rows even on a keyed cursor. 1
     * re-opens the cursor through SQL for sort, and also for a filter when the cursor is keyed.
     */
    public long cursorType = 0L;

    /**
     * 1 makes the recordset read-only: setLockType and initPosition clear updatable. 4 queues
     * edits in pendingChanges until UpdateBatch or CancelBatch. Every other value writes each
     * change to the database as soon as it is saved.
     */
    public long lockType = 1L;

    // 0 = none, 1 = editing, 2 = adding, 4 = deleted
    public long editMode = 0L;

    /**
     * Filter criteria after convert.Compatible has rewritten them. getFilter reports "0" when this
     * is null or empty.
     */
    public String filter = null;

    public String sort = null;

    public String source = "";

    public String tag = "";

    /**
     * 0 while closed and 1 once executeOpen, startSchem or loadFromSource succeeds. Close and
     * destroy only act when it is non-zero, and Supports answers false while it is 0.
     */
    public long State = 0L;

    public long status = 0L;

    public long marshalOptions = 0L;

    public int maxRecords = 0;

    /**
     * Number of pages, computed as RecordCount divided by pageSize and rounded up, never below 1.
     * For example, 23 rows with a page size of 10 give 3 pages.
     */
    public long pageCount = -1L;

    /**
     * Rows per page. setPageSize accepts only positive values, so the divisions that compute
     * pageCount never divide by zero.
     */
    public long pageSize = 10L;

    /**
     * Table text returned through a buffer by ADOTools.Distin_Numoftbs, or the source itself for
     * cmdType 2. It is the target table of every generated INSERT, UPDATE and DELETE, and
     * openCursor splits it at a dot to look up the table's unique index.
     */
    public String fromTables = null;

    /**
     * Result set of the last query. closeResultSets closes it, and DynDMFetch and getPageCount
     * replace it on each re-query.
     */
    public ResultSet resultSet = null;

    public PreparedStatement preparedStmt = null;

    public CallableStatement callableStmt = null;

    /**
     * Shared scratch statement. Methods that find it null create it and close it again afterwards
     * (the ownStatement and ab flags). openResultSet reuses whatever statement is already here, so
     * openCursor closes it before running different SQL.
     */
    public Statement statement = null;

    /**
     * Result of ADOTools.Distin_Numoftbs for the open SELECT. AddNew, Delete, Update,
     * Update(fieldList, values), CancelUpdate and UpdateBatch only proceed when it equals -10, and
     * openCursor only searches for index keys in that case.
     */
    public int tableCount;

    public Cloudscape_Fields fields = null;

    /**
     * -1 for an ordinary query. startSchem stores the schema kind here. Any other value lifts the
     * backward-move checks, and kind 22 makes fillCursor convert the second column's type number.
     */
    public int schemaType = -1;

    public HCommand activeCommand = null;

    public ADOProperties properties = null;

    /**
     * Cleared by openCursor when some index column is missing from the select list. The query is
     * then widened with those columns, and keyValueAt reads their values from after the field
     * values.
     */
    public boolean keyFieldsComplete = true;

    /**
     * Rows removed by the last DELETE. executeOpen resets it to -1, and getNUM_Affected exposes
     * it.
     */
    public int numAffected = -1;

    public boolean active = false;

    public int pendingCount = 0;

    public int cacheMode = 0;

    public int batchMode = 0;

    /**
     * True until executeOpen splits the source into statements with makeSQLSet. NextRecordSet
     * creates recordsets with it false, so that each one runs its queued statement as given
     * instead of splitting it again.
     */
    public boolean firstOpen = true;

    /**
     * Statements still waiting after the first one. It is shared by reference between a recordset
     * and the ones NextRecordSet creates, and each of those removes the head of the list.
     */
    public Vector nextSets = null;

    public boolean hasNextRecordset = false;

    /**
     * The statement actually run, after splitting and SELECT building. setFilter, setSort and the
     * keyed re-read built by buildSql kind 4 all start from this text.
     */
    public String sqlText = null;

    /**
     * Keyed re-read query built by buildSql kind 4; refreshCurrentRow prepares it and binds the
     * node's key values to it.
     */
    public String dynamicSql = null;

    public boolean updatable = true;

    /**
     * Set by startSchem. Requery and Resync refuse to run while it is true, because there is no
     * query to run again.
     */
    public boolean schemaOpen = false;

    /**
     * Marks a sort or filter that still has to be added to the SQL text. decorateSql clears each
     * flag as it appends the clause, so a clause is added only once per request.
     */
    public boolean sortPending = false;

    public boolean filterPending = false;

    /**
     * Filled by openCursor from fromTables and the table metadata. After the lookup, baseTable is
     * passed to getIndexInfo as the schema and schemaName as the table.
     */
    public String schemaName = null;

    public String baseTable = null;

    public ADOTools adoTools = new ADOTools();

    public convtoqbe convert = new convtoqbe();

    public long cmdType = -1L;

    /**
     * Cleared when Delete meets a row that is still being added in batch mode. The next
     * collectChanges(true) then returns without queuing anything and sets this flag back to true.
     */
    public boolean deleteFlag = true;

    public RandomAccessFile randomFile = null;

    /**
     * True from AddNew until the next move. In batch mode, collectChanges uses it to fold further
     * edits into the queued insert, or to drop that insert when the new row is deleted.
     */
    public boolean addingRow = false;

    /**
     * Resync(2) re-opens the cursor from resyncSource only while resyncAllowed is true and the
     * text is non-empty; otherwise it returns without doing anything.
     */
    public boolean resyncAllowed = false;

    public String resyncSource = null;

    public Tools tools = new Tools();

    /**
     * Queue of CURFDS changes in batch mode, kept in the order they were made. UpdateBatch applies
     * them front to back, and CancelBatch walks them back to front to relink deleted rows.
     */
    public Vector pendingChanges = null;

    /**
     * Row store. BOFOidNode.Next is the first row, EOFOidNode.Prev the last and CurrentOidNode the
     * current one; the rows themselves do not point back to these two sentinels. On the re-query
     * path it carries DynSQL and the 1-based rowid instead of rows.
     */
    public CURSORLIB CursorLib = null;

    /**
     * Set to -1 by the constructor and recounted by fillCursor and the loaders. applyChange adds
     * one on an insert and subtracts one on a delete, so it stays in step with the list without
     * re-reading it.
     */
    public long RecordCount = 0L;

    /**
     * Type codes taken from result metadata by mapKeyTypes when the key columns were appended to
     * the query or selected alone. fillCursor reads these instead of the field types while
     * useColumnTypes is set, and clears the flag once at least one row has been read.
     */
    public int[] columnTypes;

    public boolean useColumnTypes = false;

    /**
     * Counter for key columns stored after the field values. buildSql and bindKeyValues reset it
     * to 1, and keyValueAt advances it for each missing key it reads, so successive calls reach
     * successive appended slots.
     */
    public int bindOffset = 0;

    /**
     * RecordCount starts at -1; executeOpen, startSchem and the loaders set it to 0 before
     * counting rows.
     */
    public Cloudscape_Recordset() {
        RecordCount = -1L;
    }

    public ADOProperty ADOProperties(int param) throws ADOException {

        return null;
    }

    public ADOProperty ADOProperties(String param) throws ADOException {

        return null;
    }

    public ADOConnection ActiveConnection() {
        return this.connection;
    }

    /**
     * Starts a new row. Every field value and data length is cleared and editMode becomes 2, so
     * that the fields later set drive the INSERT built in collectChanges. Read-only recordsets
     * fail with 3251, and recordsets whose tableCount is not -10 fail with 3219. eof and bof are
     * cleared so the new row counts as current.
     */
    public void AddNew() throws ADOException {
        // Saves or queues any edit still in progress before the field values are wiped; without
        // this step those changes would be lost.
        this.flushPending();
        if (!updatable) {
            throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
        }
        if (this.tableCount != -10) {
            throw new ADOException(3219, "The operation requested by the application is not allowed in this context.");
        }
        for (int i = 0; i < this.fields.Count; i++) {
            this.fields.Field[i].value = null;
            this.fields.Field[i].dataLength = 0;
        }
        this.editMode = 2L;
        this.eof = false;
        this.bof = false;
        this.addingRow = true;
    }

    /**
     * Same as AddNew, then assigns the given values and saves at once through setFieldValues,
     * which ends in saveCurrent.
     */
    public void AddNew(Object fieldList, Object values) throws ADOException {
        AddNew();
        setFieldValues(fieldList, values);
    }

    /**
     * Copies the current row of resultSet into the fields for the re-query path and rebuilds
     * cachedProperties as that row's snapshot. Each field's dirty flag and chunk offset are reset
     * first. Returns 0, or 100 when JDBC throws while reading.
     */
    private int fetchRow() throws ADOException {
        try {
            int cntColumns = this.fields.Count;
            Object tmpValue = null;
            // The snapshot vector is reused rather than replaced, so clones taken earlier by
            // collectChanges keep their own copies.
            if (cachedProperties == null) {
                cachedProperties = new Vector();
            } else {
                cachedProperties.removeAllElements();
            }
            for (int currentColumn = 0; currentColumn < cntColumns; currentColumn++) {
                this.fields.Field[currentColumn].value = null;
                this.fields.Field[currentColumn].dirty = false;
                this.fields.Field[currentColumn].chunkOffset = 0;
                int jdbcType = this.fields.Field[currentColumn].type;
                // 128, 201, 204 and 205 are the codes this class treats as stream columns
                // everywhere: they are read as bytes through tools.readBytes, with the byte count
                // in dataLength. Every other code is read with getString and also becomes the
                // field's original value.
                if (jdbcType != 201 && jdbcType != 205 && jdbcType != 204 && jdbcType != 128) {
                    this.fields.Field[currentColumn].value = resultSet.getString(currentColumn + 1);
                    this.fields.Field[currentColumn].originalValue = this.fields.Field[currentColumn].value;
                    this.fields.Field[currentColumn].dataLength = 0;
                } else {
                    this.fields.Field[currentColumn].chunkOffset = 0;
                    this.fields.Field[currentColumn].value = this.tools.readBytes(resultSet, jdbcType, currentColumn);
                    this.fields.Field[currentColumn].dataLength = this.tools.byteCount;
                }
                // Only an unkeyed cursor records every column as an fdSet (name, value, code, JDBC
                // type, stream length). A keyed cursor records key values after the loop instead,
                // because buildSql and keyValueAt read keyed rows by key position.
                if (!this.CursorLib.Is_Key_cursorlib) {
                    fdSet tempCharSetFD = new fdSet();
                    tempCharSetFD.Name = this.fields.Field[currentColumn].name;
                    tempCharSetFD.Val = this.fields.Field[currentColumn].value;
                    tempCharSetFD.Type = this.fields.Field[currentColumn].type;
                    tempCharSetFD.SQLType = this.fields.Field[currentColumn].bufferSize;
                    tempCharSetFD.StreamLen = this.fields.Field[currentColumn].dataLength;
                    cachedProperties.addElement(tempCharSetFD);
                }
            }
            // For a keyed cursor the snapshot holds one fdSet per index column, as produced by
            // indexKeyValue with AsFieldValue true. keyValueAt reads these for cursorType 2
            // through fdSet.Val.
            if (this.CursorLib.Is_Key_cursorlib) {
                int keyCount = this.CursorLib.IndexNames.size();
                for (int i = 0; i < keyCount; i++) {
                    cachedProperties.addElement(indexKeyValue(resultSet, i, true));
                }
                return 0;
            }
            return 0;
        } catch (SQLException sqlExcpn) {
            return 100;
        }
    }

    /**
     * Binds a vector of values to consecutive placeholders that start after startPosition. Only
     * entries that classifyValue reports as bindable (-1) receive a placeholder; nulls and, in
     * WHERE mode, fdSets holding a stream or a null value are skipped. For example, startPosition
     * 2 and a vector [fdSet a, null, fdSet b] bind a at 3 and b at 4.
     */
    private void bindVector(PreparedStatement preparedStatement, Vector bindVector, int startPosition,
        boolean isWhere) throws ADOException {
        Object current = null;
        int tmpint = bindVector.size();
        int colC = 0;
        for (int i = 0; i < tmpint; i++) {
            Object properties_stempobject = bindVector.elementAt(i);
            // The skip must match the SQL text: buildSql writes " is null " for exactly the values
            // classifyValue reports as 0 or 2, so those take no placeholder.
            if (classifyValue(properties_stempobject, isWhere) == -1) {
                if (properties_stempobject instanceof fdSet) {
                    fdSet curPropf = (fdSet) properties_stempobject;
                    if (isWhere && curPropf.Val == null && curPropf.StreamLen == 0) {
                        throw new ADOException(3001,
                            "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
                    }
                    int jdbcType = curPropf.Type;
                    log("null");
                    bindValue(preparedStatement, jdbcType, null, curPropf, colC++ + 1 + startPosition);
                } else {
                    // A plain, non-fdSet entry is bound as its toString text, with the type code
                    // of the field at the same index in the vector.
                    String whereSetFieldValue = bindVector.elementAt(i).toString();
                    if (whereSetFieldValue == null && isWhere) {
                        throw new ADOException(3001,
                            "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
                    }
                    int jdbcType = this.fields.Field[i].type;
                    log("not is null");
                    bindValue(preparedStatement, jdbcType, whereSetFieldValue, null, colC++ + 1 + startPosition);
                }
            }
        }
    }

    private void bindParameters(PreparedStatement parmStatement, HParameters parameters2) throws ADOException {
        bindParametersFrom(parmStatement, parameters2, 0);
    }

    /**
     * Binds each command parameter as text taken from getValue().toString(), using the parameter's
     * own type code, at position index + 1 + offset. bindKeyValues passes the number of keys
     * already bound as offset, so the parameters follow them.
     */
    private void bindParametersFrom(PreparedStatement pStatement, HParameters parameters2, int offset)
        throws ADOException {
        int j = (int) parameters2.Count;
        int usedCount = 0;
        int skipped = 0;
        String valueText = "";
        for (int jj = 0; jj < j; jj++) {
            int position = jj + 1;
            HParameter tempParameter = (HParameter) parameters2.Item(jj);
            String tmpValueString = tempParameter.getValue().toString();
            bindValue(pStatement, tempParameter.getType(), tmpValueString, null, jj + 1 + offset);
        }
    }

    /**
     * Binds only parameters whose direction is neither 2 nor 4, numbering them 1, 2, ... in the
     * order met, so skipped parameters leave no gaps. For example, directions 1, 2, 1 bind the
     * first and third parameters at positions 1 and 2.
     */
    private void bindCallParameters(CallableStatement cssStatement, HParameters parameters2) throws ADOException {
        int j = (int) parameters2.Count;
        int unusedCount = 0;
        int skipped = 0;
        String valueText = "";
        int usedCount = 0;
        for (int jj = 0; jj < j; jj++) {
            HParameter tempParameter = (HParameter) parameters2.Item(jj);
            int direction = tempParameter.getDirection();
            if (direction != 2 && direction != 4) {
                String tmpValueString = tempParameter.getValue().toString();
                bindValue(cssStatement, tempParameter.getType(), tmpValueString, null, usedCount++ + 1);
            }
        }
    }

    public void Cancel() throws ADOException {
    }

    /**
     * Discards the queued batch changes. Read-only recordsets fail with 3251. Afterwards editMode
     * is reset and the current row is read again, by re-query (DynDMFetch 10) or from the list,
     * which overwrites any values that were typed but not yet queued.
     */
    public void CancelBatch() throws ADOException {
        if (!updatable) {
            throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
        }
        if (this.pendingChanges != null) {
            // Walks the queue from last to first, the reverse of the order in which nodes were
            // unlinked, and relinks the node of each queued delete (Operation 4), since
            // collectChanges took that node out of the list when the delete was queued.
            for (int i = this.pendingChanges.size() - 1; i >= 0; i--) {
                CURFDS change = (CURFDS) this.pendingChanges.elementAt(i);
                if (change.Operation == 4) {
                    relinkNode(change.oldOid);
                }
            }
            this.pendingChanges.removeAllElements();
            this.pendingChanges = null;
        }
        // Resetting editMode before the reload keeps DMFetch and refreshCurrentRow from treating
        // the row as deleted.
        this.editMode = 0L;
        if (this.cursorType == 2L) {
            DynDMFetch(10);
        } else {
            refreshCurrentRow();
        }
    }

    /**
     * Accepts only 1, 2 or 4 and throws 3001 for anything else. Every accepted value cancels the
     * whole queue, because CancelBatch takes no argument.
     */
    public void CancelBatch(long affectRecords) throws ADOException {
        if (affectRecords != 1L && affectRecords != 2L && affectRecords != 4L) {
            throw new ADOException(3001,
                "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
        }
        if (this.pendingChanges != null) {
            long changeCount = this.pendingChanges.size();
        }
        CancelBatch();
    }

    /**
     * Abandons the edit in progress: editMode is reset and the current row is reloaded,
     * overwriting edited field values with stored ones. A current row is needed unless a row is
     * being added, and edits must be allowed (tableCount -10).
     */
    public void CancelUpdate() throws ADOException {
        if (this.editMode != 2L && (this.eof || this.bof)) {
            throw new ADOException(3021,
                "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
        }
        if (this.tableCount != -10) {
            throw new ADOException(3219, "The operation requested by the application is not allowed in this context.");
        }
        this.editMode = 0L;
        if (this.cursorType == 2L) {
            DynDMFetch(10);
        } else {
            refreshCurrentRow();
        }
    }

    /**
     * Builds a new recordset with the same connection, command, cursor and lock settings, page
     * size and filter text, and opens it by running the source again through executeOpen. The copy
     * therefore has its own rows and cursor and shares no list with this one. It is refused with
     * 3251 when cursorLocation is 2 and cursorType is 0 or 2.
     */
    public ADORecordset Clone() throws ADOException {
        if (cursorType != 0L && cursorType != 2L || cursorLocation != 2L) {
            Cloudscape_Recordset recordset = new Cloudscape_Recordset();
            recordset.connection = connection;
            recordset.activeCommand = activeCommand;
            recordset.cursorType = cursorType;
            recordset.lockType = lockType;
            recordset.cmdType = cmdType;
            recordset.source = source;
            recordset.cursorLocation = cursorLocation;
            recordset.batchMode = batchMode;
            recordset.cacheMode = cacheMode;
            recordset.schemaType = schemaType;
            recordset.status = status;
            recordset.marshalOptions = marshalOptions;
            recordset.maxRecords = maxRecords;
            recordset.pageSize = pageSize;
            recordset.filter = filter;
            recordset.source = source;
            recordset.hasNextRecordset = hasNextRecordset;
            // The copy keeps firstOpen true, so its source is split into statements again and its
            // own nextSets are built from that text.
            recordset.executeOpen();
            return recordset;
        }
        throw new ADOException(3251);
    }

    /**
     * Same as Clone but with the given lock type, which is stored without going through
     * setLockType; lock types 2 and 4 are refused with 3251.
     */
    public ADORecordset Clone(int newLockType) throws ADOException {
        if (cursorType != 0L && cursorType != 2L || this.cursorLocation != 2L) {
            if (newLockType != 2 && newLockType != 4) {
                Cloudscape_Recordset recordset = new Cloudscape_Recordset();
                recordset.connection = connection;
                recordset.activeCommand = activeCommand;
                recordset.cursorType = cursorType;
                recordset.lockType = newLockType;
                recordset.cmdType = cmdType;
                recordset.source = source;
                recordset.cursorLocation = this.cursorLocation;
                recordset.batchMode = batchMode;
                recordset.cacheMode = cacheMode;
                recordset.schemaType = schemaType;
                recordset.status = status;
                recordset.marshalOptions = marshalOptions;
                recordset.maxRecords = maxRecords;
                recordset.pageSize = pageSize;
                recordset.filter = filter;
                recordset.source = source;
                recordset.hasNextRecordset = hasNextRecordset;
                recordset.executeOpen();
                return recordset;
            }
            throw new ADOException(3251);
        }
        throw new ADOException(3251);
    }

    /**
     * Closes an open recordset. The connection's rsCount is decremented and the connection is told
     * through RecordsetClose; then the result set and statements are closed, the row list and
     * keyed SQL are dropped, any open file is closed and State becomes 0.
     */
    public void Close() throws ADOException {

        // Returns at once while closed, so repeated calls never decrement rsCount twice.
        if (this.State == 0L) {
            return;
        }

        this.active = false;
        this.schemaOpen = false;
        this.hasNextRecordset = false;

        if (this.connection != null) {
            this.connection.rsCount--;
            this.connection.RecordsetClose();
        }

        // handleError always throws, so a failure while closing JDBC objects leaves State at 1 and
        // skips the file close below.
        try {
            this.closeResultSets((ResultSet) null);
            CursorLib = null;
            dynamicSql = null;
            // The fields stay readable after Close; only their back link to this recordset is cut.
            if (fields != null) {
                fields.parentdy = null;
            }
        } catch (SQLException sqlExcpn) {
            this.handleError(sqlExcpn);
        }

        try {
            if (this.randomFile != null) {
                this.randomFile.close();
                this.randomFile = null;
            }
        } catch (Exception excp) {
        }

        this.State = 0L;
    }

    /**
     * Checks both bookmarks by moving to them in turn. This leaves the cursor on bookmark2 and
     * throws 3159 for a bookmark outside 1..RecordCount. The result then comes only from comparing
     * the numbers: 0 when the first is smaller, 1 when equal, 2 when larger. Not available on the
     * re-query path.
     */
    public int CompareBookmarks(long bookmark1, long bookmark2) throws ADOException {
        if (this.cursorType == 2L) {
            throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
        }
        moveCursor_to_BookMark(bookmark1);
        moveCursor_to_BookMark(bookmark2);
        if (bookmark1 == bookmark2) {
            return 1;
        }
        if (bookmark1 < bookmark2) {
            return 0;
        }
        return 2;
    }

    /**
     * Builds the CURSORLIB for a query. Unless edits are possible (tableCount -10) and the cursor
     * is something other than type 0 with lock type 1, every row of existingResultSet is copied
     * into the list. Otherwise the method looks for a unique index on the table. With no index
     * found, it copies the rows, or for type 2 keeps the SQL for re-query. With an index, it marks
     * the cursor keyed and stores full rows (type 3) or only key values per row.
     */
    private CURSORLIB openCursor(String paramSQLText, ResultSet existingResultSet) throws ADOException {
        RecordCount = 0L;
        int tempInteger = -1;
        Object tempObject = null;
        CURSORLIB pCursorLib = new CURSORLIB();
        pCursorLib.name = paramSQLText;
        // Any other combination falls through to the plain copy at the end of the method.
        if (this.tableCount == -10 && (this.cursorType != 0L || this.lockType != 1L)) {
            String tempSQLSelect = paramSQLText.toLowerCase();
            int onlyFlag = 0;
            // Assumes the text begins with a seven-character "select ". For example, "select
            // distinct a from t" leaves "distinct a from t", whose first nine characters are
            // "distinct ", so onlyFlag becomes 1 and the cursor is not keyed.
            String tempSQLDistinct = tempSQLSelect.substring(7).trim();
            if (tempSQLDistinct.length() > 9) {
                tempSQLDistinct = tempSQLDistinct.substring(0, 9);
                if (tempSQLDistinct != null && tempSQLDistinct.equals("distinct ")) {
                    onlyFlag = 1;
                }
            }
            // The first keyword found, checked in the order WHERE, GROUP, HAVING, ORDER rather
            // than by position, ends the part saved in SQLA; the +1 keeps the space before the
            // keyword. For example, "select * from t where x=1" has " where " at 15, so SQLA is
            // "select * from t ".
            int findStr = tempSQLSelect.indexOf(" where ");
            if (findStr == -1) {
                findStr = tempSQLSelect.indexOf(" group ");
                if (findStr == -1) {
                    findStr = tempSQLSelect.indexOf(" having ");
                    if (findStr == -1) {
                        findStr = tempSQLSelect.indexOf(" order ");
                    }
                }
            }
            int selectEnd;
            if (findStr == -1) {
                selectEnd = tempSQLSelect.length();
            } else {
                selectEnd = findStr + 1;
            }
            pCursorLib.SQLA = paramSQLText.substring(0, selectEnd);
            // Keys are looked up only when ADOTools.VerifyFUNC reports false and the query is not
            // DISTINCT; otherwise the plain copy at the end applies.
            if (!ADOTools.VerifyFUNC(tempSQLSelect) && onlyFlag == 0) {
                DatabaseMetaData dbma = this.connection.dbma;
                Object dbmaResult = null;
                int succIndexFound = 0;
                pCursorLib.IndexNames = new Vector();
                // fromTables containing a dot is split: the text before the dot goes to baseTable
                // and the text after it to schemaName, each stripped of one surrounding pair of
                // quotes. Without a dot the whole text becomes schemaName. For example, "APP"."T"
                // gives baseTable APP and schemaName T.
                int dotIndex = this.fromTables.indexOf('.');
                if (dotIndex != -1) {
                    baseTable = this.fromTables.substring(0, dotIndex);
                    int quoteIndex = baseTable.indexOf('"');
                    if (quoteIndex != -1) {
                        baseTable = baseTable.substring(1, baseTable.length() - 1);
                    }
                    schemaName = this.fromTables.substring(dotIndex + 1);
                    if (schemaName.indexOf('"') != -1) {
                        schemaName = schemaName.substring(1, schemaName.length() - 1);
                    }
                } else {
                    schemaName = this.fromTables;
                    if (schemaName.indexOf('"') != -1) {
                        schemaName = schemaName.substring(1, schemaName.length() - 1);
                    }
                }
                String[] tempStringA = {"TABLE"};
                try {
                    // The live result set is closed before the metadata queries run. From here on
                    // existingResultSet is null, so every later branch runs the query again.
                    if (existingResultSet != null) {
                        existingResultSet.close();
                        existingResultSet = null;
                    }
                    // In getTables rows, column 2 is TABLE_SCHEM and column 3 TABLE_NAME. The loop
                    // finds the table whose name matches schemaName ignoring case, adopts the
                    // database's spelling of it, and takes its schema into baseTable when one is
                    // given.
                    ResultSet dbmaResultSet = dbma.getTables(null, null, null, tempStringA);
                    while (dbmaResultSet.next()) {
                        String catalogName = dbmaResultSet.getString(2);
                        String schemaName2 = dbmaResultSet.getString(3);
                        if (!this.schemaName.equalsIgnoreCase(schemaName2)) {
                            continue;
                        }
                        schemaName = schemaName2;
                        if (catalogName != null && !catalogName.equals("")) {
                            this.baseTable = catalogName;
                        }
                        break;
                    }
                    dbmaResultSet.close();
                } catch (SQLException sqlExcpn) {
                    this.handleError(sqlExcpn);
                }
                Object indexResult = null;
                Object indexColumn = null;
                String tempLastUsedOidIndexName = null;
                this.schemaName = this.schemaName.trim();
                try {
                    // Only unique indexes are requested. JDBC returns index rows grouped by index
                    // name, with INDEX_NAME in column 6 and COLUMN_NAME in column 9. Every listed
                    // column marks its field uniqueIndex, but only the columns of the first index
                    // seen go into IndexNames.
                    ResultSet dbmaResultSet = dbma.getIndexInfo("", this.baseTable, this.schemaName, true, true);
                    int isFirstRow = 1;
                    while (dbmaResultSet.next()) {
                        String currVal = dbmaResultSet.getString(6);
                        String columnName = dbmaResultSet.getString(9);
                        if (columnName != null) {
                            int fieldIndex = this.fields.FindName(columnName);
                            if (fieldIndex != -1) {
                                this.fields.Field[fieldIndex].uniqueIndex = true;
                            }
                            // When the index name changes, isFirstRow drops to 0 and
                            // tempLastUsedOidIndexName is cleared, so no column of a later index
                            // is added. For example, PK(ID) followed by U1(CODE) gives IndexNames
                            // [ID].
                            if (tempLastUsedOidIndexName != null && currVal != null
                                && !currVal.equals(tempLastUsedOidIndexName)) {
                                isFirstRow = 0;
                                tempLastUsedOidIndexName = null;
                                continue;
                            }
                            if (isFirstRow != 0) {
                                tempLastUsedOidIndexName = currVal;
                                if (columnName != null) {
                                    pCursorLib.IndexNames.addElement(columnName);
                                    succIndexFound = 1;
                                }
                            }
                        }
                    }
                    dbmaResultSet.close();
                } catch (SQLException sqlExcpn) {
                    // A failure while reading index information counts as "no key found" rather
                    // than an error, so the cursor falls back to copying whole rows.
                    succIndexFound = 0;
                }
                // No key: type 2 keeps the whole query as DynSQL for re-query, and every other
                // type runs the query again (the first result set was closed above) and copies
                // every row.
                if (succIndexFound == 0) {
                    try {
                        if (this.cursorType == 2L) {
                            pCursorLib.DynSQL = pCursorLib.name;
                            return pCursorLib;
                        }
                        if (existingResultSet == null) {
                            if (statement != null) {
                                statement.close();
                                statement = null;
                            }
                            existingResultSet = this.openResultSet(pCursorLib.name);
                        }
                        this.fillCursor(pCursorLib, existingResultSet, this.fields.Count, false);
                        return pCursorLib;
                    } catch (SQLException sqlExcpn) {
                        this.handleError(sqlExcpn);
                    }
                }
                // keyIndex holds where each key can be read. A key that is a field stores its
                // field position + 1. A key missing from the select list stores its 0-based
                // position among the widened columns, counting up from Field.length, and
                // indexKeyValue adds 1 to read it. For example, 3 fields and missing keys X and Y
                // give 3 and 4, which are read from columns 4 and 5.
                int keyCntr = pCursorLib.IndexNames.size();
                pCursorLib.keyType = new int[keyCntr];
                pCursorLib.keyIndex = new int[keyCntr];
                pCursorLib.Is_Key_cursorlib = true;
                Vector keyFields = new Vector();
                // keyType stays zero here; mapKeyTypes fills it later from metadata or field
                // types.
                for (int k = 0; k < keyCntr; k++) {
                    String indName = (String) pCursorLib.IndexNames.elementAt(k);
                    int fieldIndex = this.fields.FindName(indName);
                    if (fieldIndex == -1) {
                        keyFieldsComplete = false;
                        keyFields.addElement(indName);
                        if (k == 0) {
                            pCursorLib.keyIndex[0] = this.fields.Field.length;
                        } else {
                            pCursorLib.keyIndex[k] = pCursorLib.keyIndex[k - 1] + 1;
                        }
                    } else {
                        pCursorLib.keyIndex[k] = fieldIndex + 1;
                    }
                }
                if (!keyFieldsComplete) {
                    // add the key columns missing from the select list
                    int fromPos = paramSQLText.toLowerCase().indexOf(" from ");
                    // The split happens at the first " from ". For example, "select a from t" with
                    // missing key ID becomes select a,"ID" from t.
                    String selectPart = paramSQLText.substring(0, fromPos);
                    String fromPart = paramSQLText.substring(fromPos);
                    StringBuffer strBuf = new StringBuffer();
                    strBuf.append(",");
                    int size = keyFields.size();
                    int[] indexOfKeyFields = new int[size];
                    for (int k = 0; k < size; k++) {
                        strBuf.append("\"");
                        strBuf.append(keyFields.elementAt(k));
                        strBuf.append("\"");
                        if (k != size - 1) {
                            strBuf.append(",");
                        }
                    }
                    String outname = "";
                    paramSQLText = selectPart + strBuf.toString() + fromPart;
                }
                // DynSQL is the query, widened when keys were missing, and is used both by the
                // re-query path and by the type 3 copy below.
                pCursorLib.DynSQL = paramSQLText;
                // Type 3 keeps full rows, including the appended key columns. mapKeyTypes fills
                // columnTypes from the widened result, so fillCursor reads every column, appended
                // ones included, with the right codes.
                if (this.cursorType == 3L) {
                    if (!keyFieldsComplete) {
                        try {
                            if (existingResultSet != null) {
                                existingResultSet.close();
                                existingResultSet = null;
                            }
                            if (statement != null) {
                                statement.close();
                                statement = null;
                            }
                            existingResultSet = this.openResultSet(paramSQLText);
                            mapKeyTypes(existingResultSet.getMetaData(), pCursorLib);
                            fillCursor(pCursorLib, existingResultSet, this.columnTypes.length, false);
                            return pCursorLib;
                        } catch (SQLException sqlExcpn) {
                            this.handleError(sqlExcpn);
                        }
                    } else {
                        // With every key in the select list, key types come straight from the
                        // fields and no metadata is needed.
                        try {
                            mapKeyTypes(null, pCursorLib);
                            if (existingResultSet == null) {
                                existingResultSet = statement.executeQuery(paramSQLText);
                            }
                            fillCursor(pCursorLib, existingResultSet, this.fields.Count, false);
                            return pCursorLib;
                        } catch (SQLException sqlExcpn) {
                            this.handleError(sqlExcpn);
                        } catch (ADOException ee) {
                            throw ee;
                        }
                    }
                }
                // select only the key columns
                int index2 = paramSQLText.toLowerCase().indexOf(" from ");
                paramSQLText.substring(7, index2);
                String fromPart = paramSQLText.substring(index2);
                // Builds a query that selects only the key columns over the same FROM part. For
                // example, keys ID and NO with FROM part " from t where x=1" give "select ID,NO
                // from t where x=1". Each list node then holds only key values, and
                // refreshCurrentRow reads the full row by key.
                String keySelect = "select ";
                for (int k = 0; k < keyCntr; k++) {
                    keySelect = keySelect + (String) pCursorLib.IndexNames.elementAt(k);
                    if (k != keyCntr - 1) {
                        keySelect = keySelect + ",";
                    }
                }
                String keySQLText = keySelect + fromPart;
                try {
                    if (existingResultSet != null) {
                        existingResultSet.close();
                        existingResultSet = null;
                    }
                    if (statement != null) {
                        statement.close();
                        statement = null;
                    }
                    ResultSet keyResultSet = this.openResultSet(keySQLText);
                    mapKeyTypes(keyResultSet.getMetaData(), pCursorLib);
                    // For type 2 only the key types are needed; no rows are copied, and the keyed
                    // query stays in DynSQL.
                    if (this.cursorType == 2L) {
                        return pCursorLib;
                    }
                    this.fillCursor(pCursorLib, keyResultSet, this.columnTypes.length, false);
                    return pCursorLib;
                } catch (SQLException sqlExcpn) {
                    this.handleError(sqlExcpn);
                    return null;
                }
            }
            // Reached when ADOTools.VerifyFUNC reports true or the query is DISTINCT; the rows are
            // copied as they are.
            fillCursor(pCursorLib, existingResultSet, this.fields.Count, false);
            return pCursorLib;
        }
        this.fillCursor(pCursorLib, existingResultSet, this.fields.Count, false);
        return pCursorLib;
    }

    /**
     * Reads every remaining row of the result set into a new doubly linked list between fresh BOF
     * and EOF sentinels. Rows are counted into RecordCount, and each node's index is numbered from
     * 1. Each row is a Vector of cntColumn values: strings, or fdSet holders with bytes and length
     * for stream codes. With useStrings every value is read as a string, which is how startSchem
     * loads schema rowsets.
     */
    private void fillCursor(CURSORLIB pCursorLIB, ResultSet existingResultSet, int cntColumn, boolean useStrings)
        throws ADOException {
        try {
            RecordCount = 0L;
            // The first node's Prev and the last node's Next stay null rather than pointing to the
            // sentinels. With no rows BOFOidNode.Next and EOFOidNode.Prev both stay null, which
            // DMFetch reads as an empty cursor.
            pCursorLIB.BOFOidNode = new OIDNODE(null);
            pCursorLIB.EOFOidNode = new OIDNODE(null);
            pCursorLIB.BOFOidNode.Next = null;
            Object tempObject = null;
            OIDNODE tmpOidNode = null;
            while (existingResultSet.next()) {
                RecordCount += 1L;
                Vector fieldData = new Vector(cntColumn);
                for (int i = 0; i < cntColumn; i++) {
                    if (useStrings) {
                        // For schema kind 22 the second column is a JDBC type number, and it is
                        // stored converted by convertJDBCtoADOType so that it uses the same codes
                        // as the fields.
                        if (this.schemaType == 22 && i == 1) {
                            fieldData.addElement(String.valueOf(ADOTools.convertJDBCtoADOType(Integer
                                .parseInt(existingResultSet.getString(i + 1)), 0)));
                        } else {
                            fieldData.addElement(existingResultSet.getString(i + 1));
                        }
                    } else {
                        int jdbcType;
                        // columnTypes is used when the row layout differs from the fields, for
                        // example when key columns were appended or selected alone.
                        if (useColumnTypes) {
                            jdbcType = columnTypes[i];
                        } else {
                            jdbcType = this.fields.Field[i].type;
                        }
                        if (jdbcType != 201 && jdbcType != 205 && jdbcType != 128 && jdbcType != 204) {
                            fieldData.addElement(existingResultSet.getString(i + 1));
                        } else {
                            fdSet myset = new fdSet();
                            myset.Val = tools.readBytes(existingResultSet, jdbcType, i);
                            myset.StreamLen = tools.byteCount;
                            fieldData.addElement(myset);
                        }
                    }
                }
                // Nodes are chained in result order, and the first one becomes current, ready for
                // initPosition's first fetch.
                OIDNODE lAnotherExternalOIDNODE = new OIDNODE(fieldData);
                lAnotherExternalOIDNODE.index = (int) this.RecordCount;
                if (RecordCount == 1L) {
                    pCursorLIB.BOFOidNode.Next = lAnotherExternalOIDNODE;
                    pCursorLIB.CurrentOidNode = lAnotherExternalOIDNODE;
                } else {
                    lAnotherExternalOIDNODE.Prev = tmpOidNode;
                    tmpOidNode.Next = lAnotherExternalOIDNODE;
                }
                lAnotherExternalOIDNODE.Next = null;
                tmpOidNode = lAnotherExternalOIDNODE;
            }
            // useColumnTypes is cleared only when at least one row was read.
            if (RecordCount != 0L) {
                this.useColumnTypes = false;
                pCursorLIB.EOFOidNode.Prev = tmpOidNode;
            }
            log("close the rs");
            return;
        } catch (SQLException sqlExcpn) {
            this.handleError(sqlExcpn);
        }
    }

    // 12 = first, 13 = next, 14 = previous, 15 = last
    public int DMFetch(int direction, Object bookmark) throws ADOException {
        // Moves CursorLib.CurrentOidNode in the direction given by the code in the comment above.
        // Filtered nodes are skipped with FilteMove, and the fields are reloaded through
        // refreshCurrentRow, whose result is returned. An empty list returns 100 at once. When the
        // current row is marked deleted (editMode 4), unlinkCurrent removes it first, and its
        // repositioning replaces the plain step.
        if (CursorLib.BOFOidNode.Next == null) {
            return 100;
        }
        OIDNODE current = CursorLib.CurrentOidNode;
        switch (direction) {
            // First row: the position becomes 1. A deleted current row is unlinked with moveTo 20,
            // which also lands on the new first node.
            case 12:
                absolutePosition = 1L;
                if (editMode != 4L) {
                    CursorLib.CurrentOidNode = CursorLib.BOFOidNode.Next;
                } else {
                    unlinkCurrent(20);
                }
                CursorLib.CurrentOidNode = FilteMove(CursorLib.CurrentOidNode, false);
                break;
            // Next row: after a delete, unlinkCurrent(21) has already made the following node
            // current, so no further step is taken and absolutePosition stays the same. A
            // following node without row data ends the move with 100.
            case 13:
                if (current.Next != null) {
                    if (editMode != 4L) {
                        absolutePosition += 1L;
                        CursorLib.CurrentOidNode = current.Next;
                        if (current.Next.Oid == null) {
                            return 100;
                        }
                    } else {
                        unlinkCurrent(21);
                    }
                    CursorLib.CurrentOidNode = FilteMove(CursorLib.CurrentOidNode, false);
                    break;
                }
                // At the end of the list a deleted row is still unlinked before 100 is returned,
                // so the list never keeps a node whose DELETE already ran.
                if (editMode == 4L) {
                    unlinkCurrent(21);
                    CursorLib.CurrentOidNode = FilteMove(CursorLib.CurrentOidNode, false);
                }
                return 100;
            // Previous row: absolutePosition is lowered before the delete check, and
            // unlinkCurrent(22) then steps back from the removed node. At the front the position
            // is set to 1 and 100 is returned.
            case 14:
                if (current.Prev != null) {
                    absolutePosition -= 1L;
                    if (editMode != 4L) {
                        CursorLib.CurrentOidNode = current.Prev;
                        if (current.Prev.Oid == null) {
                            return 100;
                        }
                    } else {
                        unlinkCurrent(22);
                    }
                    CursorLib.CurrentOidNode = FilteMove(CursorLib.CurrentOidNode, true);
                    break;
                }
                absolutePosition = 1L;
                return 100;
            // Last row: the position becomes RecordCount, or -1 when RecordCount is 0. A deleted
            // last row is unlinked with moveTo 22 and the position drops by one, because its
            // predecessor is now the last row.
            case 15:
                if (editMode != 4L) {
                    CursorLib.CurrentOidNode = CursorLib.EOFOidNode.Prev;
                    if (RecordCount > 0L) {
                        absolutePosition = RecordCount;
                    } else {
                        absolutePosition = -1L;
                    }
                } else if (current.Next == null) {
                    absolutePosition -= 1L;
                    unlinkCurrent(22);
                } else {
                    unlinkCurrent(23);
                }
                CursorLib.CurrentOidNode = FilteMove(CursorLib.CurrentOidNode, true);
                break;
            default:
                break;
        }
        // A filter can leave no visible node at all; both flags are then set and 100 is returned
        // without reading any fields.
        if (CursorLib.CurrentOidNode == null) {
            eof = true;
            bof = true;
            return 100;
        }
        return refreshCurrentRow();
    }

    /**
     * Writes the edit in progress straight to the database: collectChanges(false) builds the
     * change without queuing it, and applyChange runs it. A delete mark (editMode 4) is skipped
     * unless setUnchanged is true, which only Delete passes, so a later flush does not delete the
     * row a second time. Read-only recordsets fail with 3251.
     */
    private int commitPending(boolean setUnchanged) throws ADOException {
        if (!setUnchanged && this.editMode == 4L) {
            return 0;
        }
        if (!updatable) {
            throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
        }
        return applyChange(collectChanges(false), false);
    }

    /**
     * Deletes the current row. It needs a current row not already marked deleted, an updatable
     * recordset and tableCount -10. Delete only runs the DELETE or queues the mark; the row's node
     * is taken out of the list by the next move.
     */
    public void Delete() throws ADOException {
        if (!updatable) {
            throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
        }
        if (this.tableCount != -10) {
            throw new ADOException(3219, "The operation requested by the application is not allowed in this context.");
        }
        // On the list path the list must hold at least one row and the row must not already be
        // marked deleted; either case throws 3021.
        if (!this.eof && !this.bof) {
            if (this.cursorType != 2L) {
                OIDNODE current = CursorLib.CurrentOidNode;
                if (CursorLib.BOFOidNode.Next == null || this.editMode == 4L) {
                    throw new ADOException(3021,
                        "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
                }
            }
            // Batch mode only marks the row. An edit already in progress is queued first with
            // flushBatch, and the delete itself is queued by the next flush. A row still being
            // added is abandoned instead: deleteFlag makes the next batch flush return without
            // queuing it.
            if (this.lockType == 4L) {
                if (this.editMode != 2L) {
                    flushBatch();
                } else {
                    this.deleteFlag = false;
                }
                this.editMode = 4L;
                return;
            }
            // Immediate mode: any pending edit is written first, then editMode 4 makes
            // commitPending build and run the DELETE.
            flushPending();
            this.editMode = 4L;
            commitPending(true);
            // editMode is set back to 4 after collectChanges reset it, so that the next move
            // (DMFetch, moveToAbsolute or moveCursor_to_BookMark) unlinks the deleted row's node.
            this.editMode = 4L;
            return;
        }
        throw new ADOException(3021,
            "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
    }

    /**
     * affectRecords is ignored; only the current row is deleted.
     */
    public void Delete(long affectRecords) throws ADOException {
        Delete();
    }

    // removes the current node from the list; 20 = go first, 21 = next, 22 = previous, 23 = last
    private int unlinkCurrent(int moveTo) {
        // Returns -1 when there is no current node. The removed node keeps its own Prev and Next
        // links, which relinkNode relies on to put it back. After any removal, editMode is reset
        // and 0 is returned, except for an unknown moveTo, which returns -1 after the node is
        // already unlinked.
        int hadBoth = 0;
        Object removed = null;
        OIDNODE current = CursorLib.CurrentOidNode;
        if (current == null) {
            return -1;
        }
        // Node cases: a middle node is bridged and its successor becomes current; a first node
        // makes its successor the new first row; a last node makes its predecessor current and
        // last; a sole node empties the list.
        if (current.Prev != null && current.Next != null) {
            current.Prev.Next = current.Next;
            current.Next.Prev = current.Prev;
            CursorLib.CurrentOidNode = current.Next;
            hadBoth = 1;
        } else if (current.Prev == null && current.Next != null) {
            current.Next.Prev = null;
            CursorLib.CurrentOidNode = current.Next;
            CursorLib.BOFOidNode.Next = current.Next;
        } else if (current.Prev != null && current.Next == null) {
            current.Prev.Next = null;
            CursorLib.CurrentOidNode = current.Prev;
            CursorLib.EOFOidNode.Prev = current.Prev;
            hadBoth = 0;
        } else if (current.Prev == null && current.Next == null) {
            CursorLib.CurrentOidNode = null;
            CursorLib.EOFOidNode.Prev = null;
            CursorLib.BOFOidNode.Next = null;
        }
        // The moveTo codes follow the existing comment on this method; 21 keeps whatever node the
        // removal made current.
        switch (moveTo) {
            case 20:
                CursorLib.CurrentOidNode = CursorLib.BOFOidNode.Next;
                break;
            case 21:
                break;
            case 22:
                // For 22 the method steps back only when the node had both neighbours: current is
                // then the successor, whose Prev is now the removed node's predecessor. When a
                // last node was removed, current is already the predecessor.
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
        editMode = 0L;
        return 0;
    }

    /**
     * Re-query path: every move runs CursorLib.DynSQL again through openResultSet and calls next()
     * rowid times to reach the row, then fetchRow copies it. rowid is the 1-based position. For
     * example, at rowid 3 direction 13 sets rowid 4 and steps four times. The method returns -1 or
     * 100 when the rows run out, otherwise 0; fetchRow's own status is not passed on.
     */
    public int DynDMFetch(int direction) throws ADOException {
        int result = 0;
        try {
            int ownStatement = 0;
            if (statement == null) {
                ownStatement = 1;
            }
            switch (direction) {
                // Direction 10 re-reads the row at the current rowid; CancelBatch, CancelUpdate
                // and Move use it after changing the data or the position.
                case 10: {
                    resultSet = openResultSet(CursorLib.DynSQL);
                    for (int i = 0; i < CursorLib.rowid; i++) {
                        if (!resultSet.next()) {
                            return -1;
                        }
                    }
                    fetchRow();
                    break;
                }
                // First row: rowid becomes 1. An empty result clears the field values and returns
                // -1, which callers treat as both BOF and EOF.
                case 12:
                    resultSet = openResultSet(CursorLib.DynSQL);
                    CursorLib.rowid = 1L;
                    if (resultSet.next()) {
                        fetchRow();
                        break;
                    }
                    fields.clearValues();
                    return -1;
                case 13: {
                    resultSet = openResultSet(CursorLib.DynSQL);
                    // After a delete, the row at rowid is gone and the following row has moved up
                    // into that position, so rowid is not advanced.
                    if (editMode != 4L) {
                        CursorLib.rowid += 1L;
                    }
                    for (int i = 0; i < CursorLib.rowid; i++) {
                        if (!resultSet.next()) {
                            return 100;
                        }
                    }
                    fetchRow();
                    break;
                }
                case 14: {
                    // Already on row 1: the field values are cleared and 100 is returned, which
                    // fetchMove turns into BOF.
                    if (CursorLib.rowid == 1L) {
                        fields.clearValues();
                        return 100;
                    }
                    CursorLib.rowid -= 1L;
                    resultSet = openResultSet(CursorLib.DynSQL);
                    for (int i = 0; i < CursorLib.rowid; i++) {
                        if (!resultSet.next()) {
                            return -1;
                        }
                    }
                    fetchRow();
                    break;
                }
                // Last row: the rows are counted in one pass, then the query is run again and
                // stepped to that count; rowid ends on the last row.
                case 15: {
                    resultSet = openResultSet(CursorLib.DynSQL);
                    int rowCount = 0;
                    while (resultSet.next()) {
                        rowCount++;
                    }
                    resultSet.close();
                    resultSet = openResultSet(CursorLib.DynSQL);
                    for (int i = 0; i < rowCount; i++) {
                        if (!resultSet.next()) {
                            return -1;
                        }
                    }
                    fetchRow();
                    CursorLib.rowid = rowCount;
                    break;
                }
                default:
                    break;
            }
            // The result set is always closed, but the statement only when this call created it
            // (ownStatement), so a statement owned by a caller survives.
            if (resultSet != null) {
                resultSet.close();
                resultSet = null;
            }
            if (ownStatement != 0 && statement != null) {
                statement.close();
                statement = null;
            }
        } catch (SQLException sqlExcpn) {
            handleError(sqlExcpn);
        }
        return 0;
    }

    /**
     * Ends the edit in progress. In batch mode it only queues the change through flushBatch;
     * otherwise a non-idle editMode is written at once through commitPending. editMode is reset
     * either way.
     */
    private void saveCurrent() throws ADOException {
        if (lockType == 4L) {
            flushBatch();
            return;
        }
        if (editMode != 0L) {
            commitPending(false);
        }
        editMode = 0L;
    }

    /**
     * Executes one recorded change and mirrors it into the row store. Operation 1 updates the row
     * matched by key values or, unkeyed, by all old column values; 2 inserts and appends a node; 4
     * deletes. Returns 1 when the statement touched no row, which UpdateBatch uses to relink a
     * queued delete. Otherwise it returns 0 and, outside batch replay, clears every field's dirty
     * flag and chunk offset.
     */
    private int applyChange(CURFDS _upSet, boolean updateBATCH) throws ADOException {
        int _theReturn = 0;
        int affectedRows = 0;
        Object collectField = null;
        Object theObject = null;
        int operationType = _upSet.Operation;
        PreparedStatement tmpPreparedStatement = null;
        switch (operationType) {
            // Placeholders of the UPDATE are the SET values first (1..vfd.size()), then the WHERE
            // values, which continue after them.
            case 1: {
                String theSQLUpdate = buildSql(2, _upSet, (Vector) _upSet.oldOid.Oid);
                log("SQL = " + theSQLUpdate);
                try {
                    tmpPreparedStatement = connection.connection.prepareStatement(theSQLUpdate);
                    this.bindVector(tmpPreparedStatement, _upSet.vfd, 0, false);
                    // A keyed cursor binds the stored key values after the SET values; an unkeyed
                    // one binds the old row's values in WHERE mode.
                    if (CursorLib.Is_Key_cursorlib) {
                        bindKeyValues(tmpPreparedStatement, _upSet.vfd.size(), _upSet.oldOid.Oid, theSQLUpdate);
                    } else {
                        this.bindVector(tmpPreparedStatement, (Vector) _upSet.oldOid.Oid, _upSet.vfd.size(), true);
                    }
                    int rows = tmpPreparedStatement.executeUpdate();
                    log("rows = " + rows);
                    tmpPreparedStatement.close();
                    if (rows == 0) {
                        return 1;
                    }
                    Object cacheProps = null;
                    Vector rowValues;
                    // The new values are written into the stored row: the cachedProperties
                    // snapshot on the re-query path, otherwise the current node's vector.
                    // UpdateBatch makes the queued node current before calling, so the right row
                    // receives them.
                    if (this.cursorType == 2L) {
                        rowValues = this.cachedProperties;
                    } else {
                        rowValues = (Vector) this.CursorLib.CurrentOidNode.Oid;
                    }
                    Object thefdSet = null;
                    Object ost = null;
                    Vector cfdvfds = _upSet.vfd;
                    int theviefdss = cfdvfds.size();
                    int istrue = 0;
                    // A keyed cursor that stores only key values (not type 3) copies only changed
                    // key columns. It walks IndexNames in step: a changed field is written into
                    // slot keyi only when its name equals the next unmatched key, and the walk
                    // stops after the last key.
                    if (this.cursorType != 3L && this.CursorLib.Is_Key_cursorlib) {
                        istrue = 1;
                    }
                    int keyi = 0;
                    for (int j = 0; j < theviefdss; j++) {
                        fdSet changed = (fdSet) cfdvfds.elementAt(j);
                        if (istrue != 0) {
                            if (((String) CursorLib.IndexNames.elementAt(keyi)).equalsIgnoreCase(changed.Name)) {
                                if (changed.StreamLen == 0) {
                                    rowValues.setElementAt(changed.Val, keyi);
                                } else {
                                    rowValues.setElementAt(changed, keyi);
                                }
                                keyi++;
                                if (keyi == CursorLib.IndexNames.size()) {
                                    break;
                                }
                            }
                        } else {
                            // Full rows store plain values for ordinary columns and the fdSet
                            // itself for stream codes, at the field's index, matching what
                            // fillCursor and refreshCurrentRow expect.
                            int fieldType = changed.Type;
                            Object stored;
                            if (fieldType != 201 && fieldType != 205 && fieldType != 128 && fieldType != 204) {
                                stored = changed.Val;
                            } else {
                                stored = changed;
                            }
                            rowValues.setElementAt(stored, changed.index);
                        }
                    }
                    break;
                } catch (SQLException sqlExcpn) {
                    // On failure the dirty flags are cleared and the statement is closed before
                    // handleError throws, so the failed edit is not retried by a later flush.
                    int cntFields = this.fields.Count;
                    for (int i2 = 0; i2 < cntFields; i2++) {
                        this.fields.Field[i2].dirty = false;
                    }
                    try {
                        if (tmpPreparedStatement != null) {
                            tmpPreparedStatement.close();
                        }
                    } catch (SQLException sqlExcpn2) {
                    }
                    sqlExcpn.printStackTrace();
                    this.handleError(sqlExcpn);
                    break;
                }
            }
            // INSERT with one placeholder per changed field, bound in vfd order.
            case 2: {
                Object insertSource = null;
                String theSQLInsert = buildSql(1, _upSet, null);
                if (theSQLInsert != null) {
                    try {
                        tmpPreparedStatement = connection.connection.prepareStatement(theSQLInsert);
                        this.bindVector(tmpPreparedStatement, _upSet.vfd, 0, false);
                        affectedRows = tmpPreparedStatement.executeUpdate();
                        tmpPreparedStatement.close();
                    } catch (SQLException sqlExcpn) {
                        for (int i2 = 0; i2 < this.fields.Count; i2++) {
                            this.fields.Field[i2].dirty = false;
                        }
                        if (tmpPreparedStatement != null) {
                            try {
                                tmpPreparedStatement.close();
                            } catch (SQLException sqlExcpn2) {
                            }
                        }
                        sqlExcpn.printStackTrace();
                        this.handleError(sqlExcpn);
                    }
                }
                // affectedRows stays 0 when buildSql returned null because no field changed, so
                // such an insert returns 1 and adds no node.
                if (affectedRows == 0) {
                    return 1;
                }
                // On the re-query path there is no list, so cachedProperties is rebuilt to look
                // like a fetched row of the new record.
                if (this.cursorType == 2L) {
                    if (this.cachedProperties == null) {
                        this.cachedProperties = new Vector();
                    } else {
                        this.cachedProperties.removeAllElements();
                    }
                    if (!this.CursorLib.Is_Key_cursorlib) {
                        // Unkeyed snapshot: vfd is in field order, because collectChanges appends
                        // dirty fields by index, so one walk places each changed fdSet at its
                        // field index and null everywhere else. For example, 4 fields with changes
                        // at 1 and 3 give [null, set1, null, set3].
                        int cntFields = this.fields.Count;
                        int j = 0;
                        for (int p = 0; p < cntFields; p++) {
                            fdSet tempfdSet = (fdSet) _upSet.vfd.elementAt(j);
                            if (tempfdSet.index == p) {
                                this.cachedProperties.addElement(tempfdSet);
                                j++;
                                if (j == _upSet.vfd.size()) {
                                    j--;
                                }
                            } else {
                                this.cachedProperties.addElement(null);
                            }
                        }
                        break;
                    }
                    // Keyed snapshot: one entry per key, taking the next changed fdSet for keys
                    // that are fields and null for keys missing from the select list.
                    int thee = 0;
                    int theKeyscounts = this.CursorLib.IndexNames.size();
                    for (int j = 0; j < theKeyscounts; j++) {
                        int fieldPos = 0;
                        fdSet tmpfdSet;
                        if (this.fields.FindName((String) this.CursorLib.IndexNames.elementAt(j)) != -1) {
                            tmpfdSet = (fdSet) _upSet.vfd.elementAt(thee);
                            thee++;
                        } else {
                            tmpfdSet = null;
                        }
                        this.cachedProperties.addElement(tmpfdSet);
                    }
                    break;
                }
                // List path: the new node holds key values only (keyed cursor, not type 3) or a
                // full row with null for columns that were not set. The inserted values also
                // become the fields' original values.
                Object newRow = null;
                Vector newprops = new Vector();
                // For each key that is a field, the next changed fdSet is taken; plain values are
                // stored directly and stream values as their fdSet.
                if (this.cursorType != 3L && this.CursorLib.Is_Key_cursorlib) {
                    int thee = 0;
                    int theKeyscounts = this.CursorLib.IndexNames.size();
                    for (int j = 0; j < theKeyscounts; j++) {
                        int fieldPos = 0;
                        int fieK = this.fields.FindName((String) this.CursorLib.IndexNames.elementAt(j));
                        Object ost;
                        if (fieK != -1) {
                            fdSet tempfdSet = (fdSet) _upSet.vfd.elementAt(thee);
                            thee++;
                            int fieldType = tempfdSet.Type;
                            if (fieldType != 201 && fieldType != 205 && fieldType != 128 && fieldType != 204) {
                                ost = tempfdSet.Val;
                                this.fields.Field[tempfdSet.index].originalValue = this.fields.Field[fieK].value;
                            } else {
                                ost = tempfdSet;
                            }
                        } else {
                            ost = null;
                        }
                        newprops.addElement(ost);
                    }
                } else {
                    for (int j = 0; j < this.fields.Count; j++) {
                        newprops.addElement(null);
                    }
                    int iTemp = _upSet.vfd.size();
                    for (int j = 0; j < iTemp; j++) {
                        fdSet tempfdSet = (fdSet) _upSet.vfd.elementAt(j);
                        int fieldType = tempfdSet.Type;
                        Object ost;
                        if (fieldType != 201 && fieldType != 205 && fieldType != 128 && fieldType != 204) {
                            ost = tempfdSet.Val;
                            this.fields.Field[tempfdSet.index].originalValue = ost;
                        } else {
                            ost = tempfdSet;
                        }
                        newprops.setElementAt(ost, tempfdSet.index);
                    }
                }
                // The new node is appended after the last row whatever the current position, gets
                // index RecordCount and becomes current. absolutePosition is increased by one.
                RecordCount += 1L;
                OIDNODE inOidNode = new OIDNODE(newprops);
                inOidNode.index = (int) this.RecordCount;
                if (this.CursorLib.BOFOidNode.Next != null) {
                    inOidNode.Prev = this.CursorLib.EOFOidNode.Prev;
                    this.CursorLib.EOFOidNode.Prev.Next = inOidNode;
                    this.CursorLib.EOFOidNode.Prev = inOidNode;
                } else {
                    this.CursorLib.BOFOidNode.Next = inOidNode;
                    this.CursorLib.EOFOidNode.Prev = inOidNode;
                }
                this.CursorLib.CurrentOidNode = inOidNode;
                this.eof = false;
                this.bof = false;
                this.absolutePosition += 1L;
                break;
            }
            // DELETE matched by key values or, unkeyed, by the old row's values. Returns 1 when no
            // row matched, and the node stays in the list. Otherwise RecordCount and
            // absolutePosition drop by one; unlinking the node is left to the next move or to the
            // queued-delete code in collectChanges.
            case 4: {
                String theSQLDelete = buildSql(3, _upSet, (Vector) _upSet.oldOid.Oid);
                log("SQL = " + theSQLDelete);
                try {
                    // Key values start at placeholder 1 because the DELETE has no SET part.
                    if (this.CursorLib.Is_Key_cursorlib) {
                        PreparedStatement deleteStatement = connection.connection.prepareStatement(theSQLDelete);
                        bindKeyValues(deleteStatement, 0, _upSet.oldOid.Oid, theSQLDelete);
                        this.numAffected = deleteStatement.executeUpdate();
                        deleteStatement.close();
                        if (this.numAffected == 0) {
                            return 1;
                        }
                    } else {
                        log("stmt = " + this.statement);
                        PreparedStatement deleteStatement = connection.connection.prepareStatement(theSQLDelete);
                        try {
                            // bindRowValues binds exactly the columns that buildSql kind 3 wrote
                            // as "=?", in the same order.
                            bindRowValues(deleteStatement, (Vector) _upSet.oldOid.Oid);
                            this.numAffected = deleteStatement.executeUpdate();
                        } finally {
                            deleteStatement.close();
                        }
                        log("num =" + this.numAffected);
                        if (this.numAffected == 0) {
                            return 1;
                        }
                    }
                } catch (SQLException sqlExcpn) {
                    this.handleError(sqlExcpn);
                }
                // These counts run even when handleError was reached, but handleError always
                // throws, so the counts only change after a successful DELETE.
                RecordCount -= 1L;
                this.absolutePosition -= 1L;
                break;
            }
            default:
                break;
        }
        // The dirty flags stay set during UpdateBatch replay (updateBATCH true), where the queued
        // changes carry their own field lists.
        if (!updateBATCH) {
            int cntFields = this.fields.Count;
            for (int p = 0; p < cntFields; p++) {
                this.fields.Field[p].dirty = false;
                this.fields.Field[p].chunkOffset = 0;
            }
            return 0;
        }
        return _theReturn;
    }

    /**
     * The Fields accessors throw 3265 before the recordset has a fields collection, for example on
     * a new recordset that was never opened.
     */
    public ADOField Fields(int iIndex) throws ADOException {

        if (this.fields == null) {
            throw new ADOException(3265, "ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
        }

        return this.fields.Item(iIndex);
    }

    /**
     * Sets a value through the field's own setValue, looked up by ordinal; nothing is set when
     * Item returns null.
     */
    public void Fields(int iIndex, String s) throws ADOException {

        if (this.fields == null) {
            throw new ADOException(3265, "ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
        }

        Cloudscape_Field field = (Cloudscape_Field) this.fields.Item(iIndex);
        if (field != null)
            field.setValue(s);
    }

    public ADOField Fields(String field_name) throws ADOException {

        if (this.fields == null) {
            throw new ADOException(3265, "ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
        }

        return this.fields.Item(field_name);
    }

    public void Fields(String sIndex, String s) throws ADOException {

        if (this.fields == null) {
            throw new ADOException(3265, "ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
        }

        Cloudscape_Field field = (Cloudscape_Field) this.fields.Item(sIndex);
        if (field != null)
            field.setValue(s);
    }

    /**
     * Skips nodes whose beFiltered flag is set, following Prev when back is true and Next
     * otherwise. Returns the first visible node, or null when the end of the list is reached. For
     * example, going forward from A over A(filtered), B returns B.
     */
    public OIDNODE FilteMove(OIDNODE currnode, boolean back) {
        while (true) {
            if (currnode == null)
                break;
            if (currnode.beFiltered) {
                if (back) {
                    currnode = currnode.Prev;
                } else {
                    currnode = currnode.Next;
                }
            } else {
                break;
            }
        }
        return currnode;
    }

    public void Find(String criteria) throws ADOException {
        Find(criteria, 0L, 1);
    }

    public void Find(String criteria, long skipRecords) throws ADOException {
        Find(criteria, skipRecords, 1);
    }

    /**
     * Empty or null criteria throw 3001. Pending edits are flushed before findCore hands the
     * search to tools.move.
     */
    public void Find(String criteria, long skipRecords, int searchDirection) throws ADOException {
        flushPending();
        if (criteria != null && !criteria.equals("")) {
            findCore(criteria, skipRecords, searchDirection);
            return;
        }
        throw new ADOException(3001,
            "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
    }

    /**
     * start 0 searches from the current row, 1 moves to the first row first and 2 to the last;
     * other values throw 3001.
     */
    public void Find(String criteria, long skipRecords, int searchDirection, int start) throws ADOException {
        if (start != 0 && start != 1 && start != 2) {
            throw new ADOException(3001,
                "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
        }
        if (start == 1) {
            MoveFirst();
        } else if (start == 2) {
            MoveLast();
        }
        findCore(criteria, skipRecords, searchDirection);
    }

    /**
     * start is a bookmark, a 1-based row rank, parsed with Long.parseLong. The re-query path has
     * no bookmarks and throws 3251.
     */
    public void Find(String criteria, long skipRecords, int searchDirection, String start) throws ADOException {
        flushPending();
        if (criteria != null && !criteria.equals("")) {
            if (cursorType == 2L) {
                throw new ADOException(3251,
                    "The operation requested by the application is not supported by the provider.");
            }
            moveCursor_to_BookMark(Long.parseLong(start));
            findCore(criteria, skipRecords, searchDirection);
            return;
        }
        throw new ADOException(3001,
            "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
    }

    /**
     * Requests RecordCount rows from the current row; getRowsCore clips the count to the rows
     * actually left.
     */
    public Object GetRows() throws ADOException {
        return GetRows((int) RecordCount);
    }

    public Object GetRows(int iNumRows) throws ADOException {
        return GetRows(iNumRows, 0);
    }

    /**
     * A resultFields of {-1} means every column.
     */
    public Object GetRows(int iNumRows, int start) throws ADOException {
        int[] resultFields = new int[1];
        resultFields[0] = -1;
        return getRowsCore(iNumRows, start, resultFields);
    }

    /**
     * Resolves "what" into column indexes. A String is looked up by name. Array elements are
     * looked up by name or, when not strings, read as a number truncated to int, so 2.7 becomes 2.
     * Any other object is read as a number. Unknown names give 3265, and indexes at or beyond the
     * field count give 429381.
     */
    public Object GetRows(int iNumRows, int start, Object what) throws ADOException {
        if (this.fields == null) {
            throw new ADOException(3021,
                "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
        }
        Object stemp = null;
        int[] resultFields;
        // The class name is compared because a String must be matched by name even though it could
        // also parse as a number.
        if (what.getClass().getName().equals("java.lang.String")) {
            resultFields = new int[1];
            String fieldName = what.toString();
            int fieldIndex = this.fields.FindName(fieldName);
            if (fieldIndex == -1) {
                throw new ADOException(3265,
                    "ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
            }
            if (fieldIndex >= this.fields.getCount()) {
                throw new ADOException(429381, "Can't found special col from fields");
            }
            resultFields[0] = fieldIndex;
        } else if (what.getClass().isArray()) {
            int inum = Array.getLength(what);
            resultFields = new int[inum];
            for (int i = 0; i < inum; i++) {
                Object element = Array.get(what, i);
                if (element == null) {
                    throw new ADOException(429381, "Can't found special col from fields");
                }
                if (element.getClass().getName().equals("java.lang.String")) {
                    resultFields[i] = this.fields.FindName(element.toString());
                } else {
                    // Numbers go through Double and float, so "3", 3 and 3.0 all select column 3.
                    resultFields[i] = (int) Double.valueOf(element.toString()).floatValue();
                }
                if (resultFields[i] == -1) {
                    throw new ADOException(3265,
                        "ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
                }
                if (resultFields[i] >= this.fields.getCount()) {
                    throw new ADOException(429381, "Can't found special col from fields");
                }
            }
        } else {
            try {
                String text = what.toString();
                resultFields = new int[1];
                resultFields[0] = (int) Double.valueOf(text).floatValue();
            } catch (Exception e) {
                throw new ADOException(3265,
                    "ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
            }
            if (resultFields[0] >= this.fields.getCount()) {
                throw new ADOException(429381, "Can't found special col from fields");
            }
        }
        return this.getRowsCore(iNumRows, start, resultFields);
    }

    /**
     * Returns a column-major array dst[column][row], starting at the current row and advancing
     * with MoveNext. A count of -1 means RecordCount, and below -1 throws 3219. start moves first
     * (1) or last (2). Each value passes through adoTools.getFieldValue with the field's type. The
     * re-query path hands off to fetchDynamicRows and refuses any start other than 0.
     */
    private Object getRowsCore(int iNumRows, int start, int[] resultFields) throws ADOException {
        if (iNumRows < -1) {
            throw new ADOException(3219, "The operation requested by the application is not allowed in this context.");
        }
        if (iNumRows == -1) {
            iNumRows = (int) RecordCount;
        }
        if (start != 0 && start != 1 && start != 2) {
            throw new ADOException(3001,
                "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
        }
        if (start == 1) {
            MoveFirst();
        } else if (start == 2) {
            MoveLast();
        }
        if (fields != null && !this.eof && !bof) {
            int rowsRead = 0;
            if (cursorType == 2L) {
                if (start != 0) {
                    throw new ADOException(3251,
                        "The operation requested by the application is not supported by the provider.");
                }
                return fetchDynamicRows(iNumRows, resultFields);
            }
            // On the list path the count is clipped to the rows remaining, RecordCount - bookmark
            // + 1. For example, RecordCount 10, current row 8 and a request for 5 give 3 rows.
            int position = get_bookmark(CursorLib.CurrentOidNode);
            int rowCount = (int) RecordCount - position + 1;
            if (rowCount > iNumRows) {
                rowCount = iNumRows;
            }
            int columnCount = resultFields.length;
            int allColumns = 0;
            // {-1} widens the request to every column.
            if (columnCount == 1 && resultFields[0] == -1) {
                allColumns = 1;
                columnCount = fields.Count;
            }
            // Column-major layout, so dst[c] is one column across all returned rows.
            Object[][] dst = new Object[columnCount][rowCount];
            int row = 0;
            while (row < rowCount) {
                try {
                    if (allColumns != 0) {
                        for (int c = 0; c < columnCount; c++) {
                            dst[c][row] = adoTools.getFieldValue(fields.Field[c].type, fields.Field[c].getValue());
                        }
                    } else {
                        for (int c = 0; c < columnCount; c++) {
                            dst[c][row] = adoTools.getFieldValue(fields.Field[resultFields[c]].type,
                                fields.Field[resultFields[c]].getValue());
                        }
                    }
                    // After the last returned row, MoveNext leaves the cursor at EOF, so a second
                    // call without repositioning throws 3021.
                    MoveNext();
                    row++;
                } catch (ArrayIndexOutOfBoundsException e) {
                    throw new ADOException(3265,
                        "ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
                }
            }
            return dst;
        }
        throw new ADOException(3021,
            "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
    }

    public Object GetRows(int iNumRows, String start) throws ADOException {
        moveCursor_to_BookMark(Long.parseLong(start));
        return GetRows(iNumRows);
    }

    public Object GetRows(int iNumRows, String start, Object what) throws ADOException {
        moveCursor_to_BookMark(Long.parseLong(start));
        return GetRows(iNumRows, 0, what);
    }

    /**
     * Defaults: a tab between columns, a newline after each row, empty text for null, and all
     * rows.
     */
    public Object GetString() throws ADOException {
        return getStringCore(2, -1, "\t", "\n", "");
    }

    public Object GetString(int format) throws ADOException {
        if (format != 2) {
            throw new ADOException(3001,
                "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
        }
        return getStringCore(2, -1, "\t", "\n", "");
    }

    /**
     * Only format 2 is accepted. numRows -1 means all rows; 0 and values below -1 throw 3219.
     */
    public Object GetString(int format, int numRows) throws ADOException {
        if (format != 2) {
            throw new ADOException(3001,
                "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
        }
        if (numRows != 0 && numRows >= -1) {
            return getStringCore(2, numRows, "\t", "\n", "");
        }
        throw new ADOException(3219, "The operation requested by the application is not allowed in this context.");
    }

    public Object GetString(int format, int numRows, String columnDelimiter) throws ADOException {
        if (format != 2) {
            throw new ADOException(3001,
                "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
        }
        if (numRows != 0 && numRows >= -1) {
            if (columnDelimiter == null || columnDelimiter.equals("")) {
                columnDelimiter = "\t";
            }
            return getStringCore(2, numRows, columnDelimiter, "\n", "");
        }
        throw new ADOException(3219, "The operation requested by the application is not allowed in this context.");
    }

    public Object GetString(int format, int numRows, String columnDelimiter, String rowDelimiter)
        throws ADOException {
        if (format != 2) {
            throw new ADOException(3001,
                "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
        }
        if (numRows != 0 && numRows >= -1) {
            if (columnDelimiter == null || columnDelimiter.equals("")) {
                columnDelimiter = "\t";
            }
            if (rowDelimiter == null || rowDelimiter.equals("")) {
                rowDelimiter = "\n";
            }
            return getStringCore(2, numRows, columnDelimiter, rowDelimiter, "");
        }
        throw new ADOException(3219, "The operation requested by the application is not allowed in this context.");
    }

    public Object GetString(int format, int numRows, String columnDelimiter, String rowDelimiter,
        String nullExpr) throws ADOException {
        if (format != 2) {
            throw new ADOException(3001,
                "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
        }
        if (numRows != 0 && numRows >= -1) {
            if (columnDelimiter == null || columnDelimiter.equals("")) {
                columnDelimiter = "\t";
            }
            if (rowDelimiter == null || rowDelimiter.equals("")) {
                rowDelimiter = "\n";
            }
            if (nullExpr == null || nullExpr.equals("")) {
                nullExpr = "";
            }
            return getStringCore(2, numRows, columnDelimiter, rowDelimiter, nullExpr);
        }
        throw new ADOException(3219, "The operation requested by the application is not allowed in this context.");
    }

    // 0 = null, 1 = stream value, 2 = null value in a set, -1 = bindable
    private int classifyValue(Object value, boolean isWhere) {
        // Outside WHERE mode every non-null value is bindable (-1). In WHERE mode an fdSet holding
        // stream bytes returns 1 and one with a null value returns 2. bindVector binds only -1,
        // and buildSql writes " is null " for 0 and 2.
        if (value == null) {
            return 0;
        }
        if (value instanceof fdSet && isWhere) {
            fdSet set = (fdSet) value;
            if (set.StreamLen > 0) {
                return 1;
            }
            if (set.Val == null) {
                return 2;
            }
        }
        return -1;
    }

    /**
     * Moves numRecords rows relative to the current one. On the re-query path the target is rowid
     * + numRecords and DynDMFetch(10) fetches it; otherwise moveToAbsolute walks the list. A
     * negative count on a type 0 cursor throws unless a schema rowset is open.
     */
    public void Move(int numRecords) throws ADOException {
        flushPending();
        if (cursorType == 0L && numRecords < 0 && schemaType == -1) {
            throw new ADOException(-2147217884, "The rowset does not support fetching backwards.");
        }
        long offset = numRecords;
        long target;
        if (cursorType == 2L) {
            target = offset + CursorLib.rowid;
        } else {
            target = offset + absolutePosition;
        }
        // A target of exactly 0 leaves the cursor in place, and a negative target only sets bof.
        // For example, at position 3, Move(-3) does nothing and Move(-4) sets bof.
        if (target == 0L) {
            return;
        }
        if (cursorType == 2L) {
            if (target < 0L) {
                bof = true;
                addingRow = false;
                return;
            }
            CursorLib.rowid = target;
            DynDMFetch(10);
        } else {
            if (target < 0L) {
                bof = true;
                addingRow = false;
                return;
            }
            moveToAbsolute(target);
        }
        addingRow = false;
    }

    /**
     * Moves relative to a starting point: start 0 is the current bookmark, 1 the first row, 2 the
     * last. The target is clamped to 1..RecordCount and reached through setAbsolutePosition. Not
     * available on the re-query path or, outside schema rowsets, on type 0 cursors. A start
     * outside 0..2 throws 3219.
     */
    public void Move(int numRecords, int start) throws ADOException {
        flushPending();
        if (cursorType == 2L) {
            throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
        }
        if (cursorType == 0L && schemaType == -1) {
            throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
        }
        // The catch takes every Exception, so the 3021 checks inside the try surface as 3159
        // "Invalid BookMark".
        if (start >= 0 && start <= 2) {
            long base = 0L;
            try {
                if (start == 0) {
                    if (bof || this.eof) {
                        throw new ADOException(3021,
                            "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
                    }
                    base = getBookmark();
                } else if (start == 1) {
                    if (bof && numRecords < 0) {
                        throw new ADOException(3021,
                            "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
                    }
                    base = 1L;
                } else if (start == 2) {
                    if (this.eof && numRecords > 0) {
                        throw new ADOException(3021,
                            "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
                    }
                    base = RecordCount;
                }
            } catch (Exception e) {
                throw new ADOException(3159, "Invalid BookMark.");
            }
            // For example, RecordCount 5, start 2 and numRecords 3 give 8, which is clamped to row
            // 5.
            long target = base + numRecords;
            if (target < 1L) {
                target = 1L;
                bof = true;
            }
            if (target > RecordCount) {
                target = RecordCount;
                this.eof = true;
            }
            setAbsolutePosition((int) target);
            addingRow = false;
            return;
        }
        throw new ADOException(3219, "The operation requested by the application is not allowed in this context.");
    }

    /**
     * The bookmark text must parse and lie within 1..RecordCount, otherwise 3159 is thrown. The
     * target is clamped like the overload above; for example, bookmark 2 with numRecords -5 moves
     * to row 1.
     */
    public void Move(int numRecords, String start) throws ADOException {
        long base = 0L;
        long bookmark;
        try {
            bookmark = Long.parseLong(start);
            if (bookmark < 1L || bookmark > RecordCount) {
                throw new ADOException(3159, "Invalid BookMark.");
            }
        } catch (Exception e) {
            throw new ADOException(3159, "Invalid BookMark.");
        }
        long target = bookmark + numRecords;
        if (target - 1L < 0L) {
            target = 1L;
            addingRow = false;
            bof = true;
        }
        if (target > RecordCount) {
            target = RecordCount;
            this.eof = true;
        }
        setAbsolutePosition((int) target);
        addingRow = false;
    }

    public void MoveFirst() throws ADOException {
        fetchMove(12);
    }

    /**
     * Type 0 cursors cannot move to the last row unless a schema rowset is open.
     */
    public void MoveLast() throws ADOException {
        if (cursorType == 0L && schemaType == -1) {
            throw new ADOException(-2147217884, "The rowset does not support fetching backwards.");
        }
        fetchMove(15);
    }

    public void MoveNext() throws ADOException {
        if (eof) {
            throw new ADOException(3021,
                "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
        }
        fetchMove(13);
    }

    public void MovePrevious() throws ADOException {
        if (cursorType == 0L && schemaType == -1) {
            throw new ADOException(3219, "The operation requested by the application is not allowed in this context.");
        }
        if (bof) {
            throw new ADOException(3021,
                "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
        }
        fetchMove(14);
    }

    /**
     * Opens the next queued statement in a new recordset and leaves this one open. The new
     * recordset shares nextSets and removes its head as its own source, and firstOpen false stops
     * executeOpen from splitting that text again. Cursor, lock and command type and the connection
     * are copied. Throws 3251 when nothing is queued.
     */
    public ADORecordset NextRecordSet() throws ADOException {
        flushPending();
        if (!hasNextRecordset) {
            throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
        }
        Cloudscape_Recordset recordset = new Cloudscape_Recordset();
        recordset.firstOpen = false;
        recordset.nextSets = nextSets;
        // Because the vector is shared, each call consumes one statement for every recordset in
        // the chain.
        recordset.source = (String) nextSets.elementAt(0);
        nextSets.removeElementAt(0);
        recordset.cursorType = cursorType;
        recordset.lockType = lockType;
        recordset.cmdType = cmdType;
        recordset.connection = connection;
        recordset.executeOpen();
        return recordset;
    }

    /**
     * recordsAffected is only checked for being non-negative; it is not filled in.
     */
    public ADORecordset NextRecordSet(int recordsAffected) throws ADOException {
        flushPending();
        if (recordsAffected < 0) {
            throw new ADOException(3001,
                "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
        }
        return NextRecordSet();
    }

    public void Open() throws ADOException {
        this.Open(this.source);
    }

    /**
     * Proceeds when a non-blank source is given or no connection is set; otherwise throws the "no
     * command" error.
     */
    public void Open(String tempSource) throws ADOException {
        // A blank source is still passed on when there is no connection, so loadFromSource can
        // report it with its own error.
        if (tempSource != null && !tempSource.trim().equals("") || this.connection == null) {
            // Without a connection, loadFromSource tries to read the source as a saved file or
            // URL; if that succeeds the recordset is already open and nothing else runs.
            if (!loadFromSource(tempSource)) {
                if (this.connection == null && (this.fields == null || this.fields != null && fields.Count == 0)) {
                    throw new ADOException(3709,
                        "The application requested an operation on an object with a reference to a closed or invalid Connection object.");
                }
                // Failing both a connection and loaded fields gives 3709. cursorLocation 3 forces
                // cursorType 3 before the query runs.
                if (this.cursorLocation == 3L) {
                    this.cursorType = 3L;
                }
                this.source = tempSource;
                this.executeOpen();
                this.connection.rsCount++;
            }
            return;
        }
        throw new ADOException(-2147212908, "No command was set for the command object.");
    }

    public void Open(String source, ADOConnection activeConnection) throws ADOException {
        setActiveConnection(activeConnection);
        this.Open(source);
    }

    public void Open(String source, ADOConnection activeConnection, long cursorType) throws ADOException {
        this.setCursorType(cursorType);
        this.Open(source, activeConnection);
    }

    public void Open(String source, ADOConnection activeConnection, long cursorType, long lockType)
        throws ADOException {
        this.setCursorType(cursorType);
        this.setLockType(lockType);
        this.Open(source, activeConnection);
    }

    /**
     * A lockType of 0 is treated as 1 (read-only), and options becomes cmdType, which selects how
     * executeOpen reads the source.
     */
    public void Open(String source, ADOConnection activeConnection, long cursorType, long lockType,
        long options) throws ADOException {
        this.setCursorType(cursorType);
        if (lockType == 0L) {
            lockType = 1L;
        }
        this.setLockType(lockType);
        this.cmdType = options;
        this.Open(source, activeConnection);
    }

    /**
     * Creates and opens a new HConnection from the connection string, replacing any connection
     * already set.
     */
    public void Open(String source, String activeConnection) throws ADOException {

        this.connection = new HConnection();
        this.connection.Open(activeConnection);

        this.Open(source);
    }

    public void Open(String source, String activeConnection, long cursorType) throws ADOException {
        this.setCursorType(cursorType);
        this.Open(source, activeConnection);
    }

    public void Open(String source, String activeConnection, long cursorType, long lockType)
        throws ADOException {
        this.setCursorType(cursorType);
        this.setLockType(lockType);
        this.Open(source, activeConnection);
    }

    public void Open(String source, String activeConnection, long cursorType, long lockType, long options)
        throws ADOException {
        this.setCursorType(cursorType);
        if (lockType == 0L) {
            lockType = 1L;
        }
        this.setLockType(lockType);
        this.cmdType = options;
        this.Open(source, activeConnection);
    }

    /**
     * Runs the query again from scratch. Requires no schema rowset and no edit in progress. Close
     * runs first; then a new HConnection is opened with the old connection string and replaces the
     * existing object. Filter and sort are marked pending so decorateSql adds them again during
     * Open.
     */
    public void Requery() throws ADOException {
        if (schemaOpen) {
            throw new ADOException(-2147217908, "No command has been set for the command object.");
        }
        if (editMode != 0L) {
            throw new ADOException(3219, "The operation requested by the application is not allowed in this context.");
        }
        Close();
        String connectionString = connection.ConnectionString;
        connection = new HConnection();
        connection.Open(connectionString);
        // executeOpen rewrote source into "SELECT * FROM ..." for cmdType 2, so the source is
        // reset to fromTables before opening again.
        if (cmdType == 2L) {
            source = fromTables;
        }
        if (filter != null) {
            filterPending = true;
        }
        if (sort != null) {
            sortPending = true;
        }
        Open(source);
    }

    public void Resync() throws ADOException {
        Resync(1);
    }

    /**
     * Rebuilds the row list by running openCursor again and returns to the same bookmark, the
     * 1-based rank of the current visible node. Not available on schema rowsets or on the re-query
     * path.
     */
    public void Resync(int affectRecords) throws ADOException {
        flushPending();
        if (schemaOpen) {
            throw new ADOException(-2147467259, "Data source name not found and no default driver specified");
        }
        if (cursorType == 2L) {
            throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
        }
        // Pending edits were flushed above, so nothing typed is lost when the list is replaced.
        try {
            long bookmark = get_bookmark(CursorLib.CurrentOidNode);
            int ownStatement = 0;
            // A statement is made available for openCursor and closed at the end only if this call
            // created it.
            if (statement == null) {
                ownStatement = 1;
                statement = connection.connection.createStatement();
            }
            String cursorName = CursorLib.name;
            dynamicSql = null;
            if (affectRecords == 1) {
                CursorLib = null;
                CursorLib = openCursor(cursorName, null);
                if (CursorLib == null) {
                    throw new ADOException(3219,
                        "The operation requested by the application is not allowed in this context.");
                }
                if (RecordCount % pageSize > 0L) {
                    pageCount = RecordCount / pageSize + 1L;
                } else {
                    pageCount = RecordCount / pageSize;
                }
                if (pageCount == 0L) {
                    pageCount = 1L;
                }
                moveToAbsolute(bookmark);
            } else if (affectRecords == 2) {
                if (!resyncAllowed) {
                    return;
                }
                if (resyncSource == null || resyncSource.equals("")) {
                    return;
                }
                CursorLib = null;
                CursorLib = openCursor(resyncSource, null);
                if (CursorLib == null) {
                    throw new ADOException(3219,
                        "The operation requested by the application is not allowed in this context.");
                }
                if (RecordCount % pageSize > 0L) {
                    pageCount = RecordCount / pageSize + 1L;
                } else {
                    pageCount = RecordCount / pageSize;
                }
                if (pageCount == 0L) {
                    pageCount = 1L;
                }
                moveToAbsolute(bookmark);
            } else {
                // Modes 3 and 4 behave like mode 1; any other value throws 3001. pageCount is
                // recomputed the same way everywhere: 23 rows with a page size of 10 give 3.
                if (affectRecords != 4 && affectRecords != 3) {
                    throw new ADOException(3001,
                        "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
                }
                CursorLib = null;
                CursorLib = openCursor(cursorName, null);
                if (CursorLib == null) {
                    throw new ADOException(3219,
                        "The operation requested by the application is not allowed in this context.");
                }
                if (RecordCount % pageSize > 0L) {
                    pageCount = RecordCount / pageSize + 1L;
                } else {
                    pageCount = RecordCount / pageSize;
                }
                if (pageCount == 0L) {
                    pageCount = 1L;
                }
                moveToAbsolute(bookmark);
            }
            if (ownStatement != 0 && statement != null) {
                statement.close();
                statement = null;
            }
        } catch (SQLException sqlExcpn) {
            handleError(sqlExcpn);
        }
    }

    /**
     * Concatenates rows starting at the current one: columns are joined by columnDelimiter, every
     * row including the last is followed by rowDelimiter, and null or non-string values are
     * written as nullExpr. The cursor steps forward after each row, stops after numRows rows (-1
     * means until the end) and is left at EOF when the end was reached.
     */
    private Object getStringCore(int format, int numRows, String columnDelimiter, String rowDelimiter,
        String nullExpr) throws ADOException {
        if (fields != null && !eof && !bof) {
            String result = "";
            int rowsDone = 0;
            int fieldCount = fields.Count;
            int fetchStatus = eof ? 100 : 0;
            int columnCount = fields.Count;
            while (fetchStatus != 100) {
                for (int col = 0; col < columnCount; col++) {
                    Object value = fields.Field[col].value;
                    String text;
                    // Byte arrays from stream columns are not text, so they are written as
                    // nullExpr. For example, rows (1, null) and (2, x) with the defaults give "1",
                    // tab, newline, "2", tab, "x", newline.
                    if (value != null && !(value instanceof String)) {
                        text = null;
                    } else {
                        text = (String) value;
                    }
                    if (col != columnCount - 1) {
                        if (text != null) {
                            result = result + text + columnDelimiter;
                        } else {
                            result = result + nullExpr + columnDelimiter;
                        }
                    } else if (text != null) {
                        result = result + text;
                    } else {
                        result = result + nullExpr;
                    }
                }
                rowsDone++;
                result = result + rowDelimiter;
                // Each step is a real move, so after the call the current row is the one after the
                // last row written.
                if (cursorType == 2L) {
                    fetchStatus = DynDMFetch(13);
                } else {
                    fetchStatus = DMFetch(13, null);
                }
                if (fetchStatus == 100) {
                    eof = true;
                }
                if (rowsDone == numRows) {
                    return result;
                }
            }
            return result;
        }
        throw new ADOException(3021,
            "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
    }

    public void Save() throws ADOException {
    }

    public void Save(int persistFormat) throws ADOException {
    }

    public void Save(String destination) throws ADOException {
        Save(destination, 0);
    }

    /**
     * Flushes pending edits so the saved data matches what is shown, then adoTools.pubSave writes
     * the recordset.
     */
    public void Save(String destination, int persistFormat) throws ADOException {
        flushPending();
        adoTools.pubSave(destination, persistFormat, this);
    }

    /**
     * Runs the source and builds the fields and the cursor. The cmdType picks how the text is
     * read, a SELECT is decorated with pending sort and filter, and the statement runs plain or
     * prepared. A statement with no result set leaves empty fields and cursor. Otherwise metadata
     * becomes fields, openCursor builds the row store, initPosition moves to the first row and
     * State becomes 1.
     */
    public synchronized void executeOpen() throws ADOException {
        this.updatable = true;
        this.schemaOpen = false;
        this.numAffected = -1;
        StringBuffer fromTableBuf = new StringBuffer();
        RecordCount = 0L;
        String selectSource = null;
        this.sqlText = this.source;

        // On the first open the text is split by makeSQLSet: the first statement runs now and the
        // rest wait in nextSets for NextRecordSet.
        if (this.firstOpen && !this.sqlText.trim().equals("")) {
            this.nextSets = adoTools.makeSQLSet(this.sqlText);
            this.sqlText = (String) this.nextSets.elementAt(0);
            this.nextSets.removeElementAt(0);
            this.firstOpen = false;
        }
        this.hasNextRecordset = this.nextSets != null && this.nextSets.size() > 0;

        // -1 or 8 lets tools.buildSelect shape the text, 1 passes it through convert.Compatible,
        // and 2 treats it as a table name and reads every column. 4 and 16 return without running
        // anything, leaving State unchanged.
        switch ((int) this.cmdType) {
            case -1:
            case 8:
                selectSource = tools.buildSelect(this.sqlText.trim());
                break;
            case 1: {
                String commandSource = this.source;
                selectSource = convert.Compatible(this, commandSource);
                break;
            }
            case 2:
                this.fromTables = this.source;
                selectSource = "SELECT * FROM " + this.fromTables;
                this.source = selectSource;
                break;
            case 4:
                return;
            case 16:
                return;
            default:
                break;
        }

        String bPrepare;
        // For a SELECT, tableCount is taken from ADOTools.Distin_Numoftbs (it decides whether
        // edits are allowed), fromTables from the same call, and the pending sort and filter are
        // appended.
        if (selectSource != null) {
            this.sqlText = selectSource;
            this.tableCount = ADOTools.Distin_Numoftbs(selectSource, fromTableBuf);
            this.fromTables = fromTableBuf.toString();
            bPrepare = this.decorateSql(selectSource, true, true);
        } else {
            bPrepare = this.sqlText;
        }

        schemaOpen = false;
        int usedCount = 0;

        try {
            boolean executeState;
            // When ADOTools.getNum_Quest reports placeholders in source, the statement is prepared
            // and bound from the command's parameters; otherwise it runs as plain text.
            if (activeCommand != null) {
                this.activeCommand.Num_Quest = ADOTools.getNum_Quest(this.source);
                if (this.activeCommand.Num_Quest == 0) {
                    statement = connection.connection.createStatement();
                    executeState = statement.execute(bPrepare);
                } else {
                    this.activeCommand.Parameters = this.activeCommand.getParameters();
                    this.preparedStmt = connection.connection.prepareStatement(bPrepare);
                    this.bindParameters(this.preparedStmt, (HParameters) this.activeCommand.Parameters);
                    executeState = this.preparedStmt.execute();
                }
            } else {
                statement = connection.connection.createStatement();
                executeState = statement.execute(bPrepare);
            }

            // execute returned false, meaning an update count instead of rows: the recordset gets
            // an empty field list and an empty cursor, and State is not set to 1.
            if (!executeState) {
                if (statement != null) {
                    statement.close();
                    statement = null;
                }
                this.fields = new Cloudscape_Fields();

                this.CursorLib = new CURSORLIB();
                initCursor(CursorLib);
                this.initPosition();
                return;
            }

            if (preparedStmt != null) {
                this.resultSet = preparedStmt.getResultSet();
            } else {
                this.resultSet = statement.getResultSet();
            }
            // Fields must exist before openCursor, because it looks up index columns by field name
            // and reads field types.
            this.loadFieldsMeta(resultSet.getMetaData());
            this.keyFieldsComplete = true;
            // openCursor receives the live result set; the plain copy reads rows straight from it,
            // while the keyed paths close it and query again.
            this.CursorLib = this.openCursor(bPrepare, resultSet);

            if (statement != null) {
                statement.close();
                statement = null;
            }
        } catch (SQLException sqlExcpn) {
            if (statement != null) {
                try {
                    statement.close();
                } catch (Exception e) {
                }
            }
            sqlExcpn.printStackTrace();
            this.handleError(sqlExcpn);
        } catch (ADOException ee) {
            ee.printStackTrace();
            throw ee;
        }

        // A missing cursor is reported as 3219 and State stays 0.
        if (CursorLib == null) {
            throw new ADOException(3219,
                "The operation requested by the application is not allowed in this context.");
        }

        this.initPosition();
        this.State = 1L;
    }

    /**
     * Answers from the cursor and lock settings only, and false while closed. Options 256, 8192
     * and 131072 hold for cursor types 1 and 3; 512 for any type but 0; 65536, 16779264 and
     * 16809984 for any lock type but 1. 16778240 also needs a connection whose Mode is not 1.
     */
    public boolean Supports(long CursorOptions) throws ADOException {
        boolean rRet = false;
        if (this.State == 0L) {
            return false;
        }
        switch ((int) CursorOptions) {
            case 256:
            case 8192:
            case 131072:
                switch ((int) this.cursorType) {
                    case 1:
                    case 3:
                        rRet = true;
                        return rRet;
                    default:
                        return rRet;
                }
            case 512:
                if (this.cursorType != 0L) {
                    rRet = true;
                }
                break;
            case 65536:
            case 16779264:
            case 16809984:
                if (this.lockType != 1L) {
                    rRet = true;
                }
                break;
            case 16778240:
                if (this.connection != null && this.connection.Mode != 1L && this.lockType != 1L) {
                    rRet = true;
                }
                break;
            default:
                break;
        }
        return rRet;
    }

    /**
     * Writes or queues the edit in progress through saveCurrent. Needs an updatable recordset, a
     * current row unless a row is being added, and tableCount -10.
     */
    public void Update() throws ADOException {
        if (!updatable) {
            throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
        }
        if (editMode != 2L && (eof || bof)) {
            throw new ADOException(3021,
                "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
        }
        if (tableCount != -10) {
            throw new ADOException(3219, "The operation requested by the application is not allowed in this context.");
        }
        saveCurrent();
    }

    /**
     * Assigns and saves values on the current row through setFieldValues. It is refused while a
     * new row is being added, because the new row has no identity to update.
     */
    public void Update(Object fieldList, Object values) throws ADOException {
        if (!updatable) {
            throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
        }
        if (editMode == 2L) {
            throw new ADOException(-2147217893, "Provider cannot determine identity for newly inserted rows.");
        }
        if (!eof && !bof) {
            if (tableCount != -10) {
                throw new ADOException(3219,
                    "The operation requested by the application is not allowed in this context.");
            }
            setFieldValues(fieldList, values);
            return;
        }
        throw new ADOException(3021,
            "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
    }

    /**
     * Applies the queued changes in order, then drops the queue and resets editMode and addingRow.
     * Edits must be allowed (tableCount -10); an empty queue returns at once. ADOException is
     * rethrown after printing, while any other exception is only printed.
     */
    public void UpdateBatch() throws ADOException {
        try {
            flushPending();
            if (tableCount != -10) {
                throw new ADOException(3219,
                    "The operation requested by the application is not allowed in this context.");
            }
            if (pendingChanges == null) {
                return;
            }
            int size = pendingChanges.size();
            for (int i = 0; i < size; i++) {
                CURFDS change = (CURFDS) pendingChanges.elementAt(i);
                int operation = change.Operation;
                // For an update, the queued node becomes current first, because applyChange writes
                // the new values into CurrentOidNode.
                if (operation == 1) {
                    CursorLib.CurrentOidNode = change.oldOid;
                }
                // A queued delete that matched no row (applyChange returned 1) has its node put
                // back into the list. The re-query path has no list node to relink.
                if (applyChange(change, true) != 0 && operation == 4 && cursorType != 2L) {
                    relinkNode(change.oldOid);
                }
            }
            if (pendingChanges != null) {
                pendingChanges.removeAllElements();
                pendingChanges = null;
            }
            addingRow = false;
            editMode = 0L;
            return;
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof ADOException) {
                throw (ADOException) e;
            }
        }
    }

    /**
     * Same validation as CancelBatch(long): only 1, 2 or 4 are accepted, and each applies the
     * whole queue.
     */
    public void UpdateBatch(long affectRecords) throws ADOException {
        if (affectRecords != 1L && affectRecords != 2L && affectRecords != 4L) {
            throw new ADOException(3001,
                "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
        }
        UpdateBatch();
    }

    /**
     * Appends the pending sort and filter, each at most once, clearing their pending flags. With
     * no ORDER BY present the sort becomes " ORDER BY <sort>"; with one present it follows a
     * comma. For example, "select * from t order by a" with sort "b" gives "select * from t order
     * by a ,b". The filter is merged in by tools.addWhereClause.
     */
    private String decorateSql(String sql, boolean useSort, boolean useFilter) {

        String strret = sql;

        if (this.sortPending && useSort) {
            this.sortPending = false;
            if (sql.toLowerCase().indexOf(" order by ") == -1) {
                strret += " ORDER BY " + this.sort;
            } else {
                strret += " ," + this.sort;
            }
        }

        if (this.filterPending && useFilter) {
            this.filterPending = false;
            strret = this.tools.addWhereClause(this.filter, strret);
        }
        return strret;
    }

    /**
     * Binds one value by type code at placeholder colC. Numeric, date and time codes bind SQL NULL
     * of the matching JDBC type for null or empty text, while the string codes bind an empty
     * string as it is. Numbers pass through ADOTools.check_data before parsing. SQL errors go to
     * handleError, which throws; parse errors propagate as runtime exceptions.
     */
    private void bindValue(PreparedStatement preparedStatement, int jdbcType, String whereSetFieldValue,
        fdSet curPropf, int colC) throws ADOException {

        try {
            // A null text with an fdSet holding no stream takes the fdSet's value as text, which
            // is how bindVector hands over changed values.
            if (whereSetFieldValue == null && curPropf != null && curPropf.StreamLen == 0) {
                log("fdset.val =" + curPropf.Val);
                if (curPropf.Val != null) {
                    whereSetFieldValue = curPropf.Val.toString();
                }
                log("data = " + whereSetFieldValue);
            }
            switch (jdbcType) {
                // Code 2 is bound with setShort, code 3 with setInt, and codes 4, 5 and 6 with
                // setDouble.
                case 2:
                    if (whereSetFieldValue != null && !whereSetFieldValue.equals("")) {
                        preparedStatement.setShort(colC, Short.parseShort(ADOTools.check_data(whereSetFieldValue)));
                        break;
                    }
                    preparedStatement.setNull(colC, Types.SMALLINT);
                    break;
                case 3:
                    if (whereSetFieldValue != null && !whereSetFieldValue.equals("")) {
                        preparedStatement.setInt(colC, Integer.parseInt(ADOTools.check_data(whereSetFieldValue)));
                        break;
                    }
                    preparedStatement.setNull(colC, Types.INTEGER);
                    break;
                case 4:
                case 5:
                case 6:
                    if (whereSetFieldValue != null && !whereSetFieldValue.equals("")) {
                        preparedStatement.setDouble(colC,
                            Double.valueOf(ADOTools.check_data(whereSetFieldValue)).doubleValue());
                        break;
                    }
                    preparedStatement.setNull(colC, Types.DOUBLE);
                    break;
                // Code 7 uses Date.valueOf, which accepts only yyyy-[m]m-[d]d text and throws
                // IllegalArgumentException otherwise.
                case 7:
                    if (whereSetFieldValue != null && !whereSetFieldValue.equals("")) {
                        preparedStatement.setDate(colC, Date.valueOf(whereSetFieldValue));
                        break;
                    }
                    preparedStatement.setNull(colC, Types.DATE);
                    break;
                case 8:
                case 129:
                case 200:
                    // String codes 8, 129 and 200 try setString and fall back to setObject when
                    // the driver refuses; null binds CHAR NULL for 129 and VARCHAR NULL for the
                    // others.
                    if (whereSetFieldValue != null) {
                        try {
                            preparedStatement.setString(colC, whereSetFieldValue);
                            break;
                        } catch (SQLException sqlexception) {
                            preparedStatement.setObject(colC, whereSetFieldValue);
                            break;
                        }
                    }
                    if (jdbcType == 129) {
                        preparedStatement.setNull(colC, Types.CHAR);
                        break;
                    }
                    preparedStatement.setNull(colC, Types.VARCHAR);
                    break;
                // Code 11: integer text 0 is false and any other integer true, for example "-1"
                // binds true. Non-numeric text must be "true" or "false" ignoring case, otherwise
                // error 13 is thrown. Text that check_data empties binds NULL.
                case 11:
                    if (whereSetFieldValue != null && !whereSetFieldValue.equals("")) {
                        String checkedValue = ADOTools.check_data(whereSetFieldValue);
                        if (checkedValue.equals("")) {
                            preparedStatement.setNull(colC, Types.BIT);
                            break;
                        }
                        boolean tempBool;
                        try {
                            if (new Integer(checkedValue).intValue() == 0) {
                                tempBool = false;
                            } else {
                                tempBool = true;
                            }
                        } catch (Exception e) {
                            if (checkedValue.equalsIgnoreCase("false")) {
                                tempBool = false;
                            } else {
                                if (!checkedValue.equalsIgnoreCase("true")) {
                                    throw new ADOException(13, null);
                                }
                                tempBool = true;
                            }
                        }
                        preparedStatement.setBoolean(colC, tempBool);
                        break;
                    }
                    preparedStatement.setNull(colC, Types.BIT);
                    break;
                // Code 16 accepts values from -1.0 to 255.5 and truncates them to a short: "12.9"
                // binds 12, while "300" throws 3421.
                case 16:
                    if (whereSetFieldValue != null && !whereSetFieldValue.equals("")) {
                        double tempDouble = Double.valueOf(ADOTools.check_data(whereSetFieldValue)).doubleValue();
                        if (!(tempDouble > 255.5) && !(tempDouble < -1.0)) {
                            preparedStatement.setShort(colC, (short) (int) tempDouble);
                            break;
                        }
                        throw new ADOException(3421, "Data type conversion error.");
                    }
                    preparedStatement.setNull(colC, Types.TINYINT);
                    break;
                case 20:
                    if (whereSetFieldValue != null && !whereSetFieldValue.equals("")) {
                        preparedStatement.setLong(colC, Long.parseLong(ADOTools.check_data(whereSetFieldValue)));
                        break;
                    }
                    preparedStatement.setNull(colC, Types.BIGINT);
                    break;
                // Stream codes 128, 204 and 205 bind the fdSet's bytes with setBinaryStream and
                // StreamLen as the length; null bytes bind BINARY NULL. Without an fdSet nothing
                // is bound at this placeholder.
                case 128:
                case 204:
                case 205:
                    if (curPropf != null) {
                        if (curPropf.Val != null) {
                            ByteArrayInputStream is = new ByteArrayInputStream((byte[]) curPropf.Val);
                            int Len = curPropf.StreamLen;
                            if (jdbcType != 128 && jdbcType != 205 && jdbcType != 204) {
                                preparedStatement.setAsciiStream(colC, is, Len);
                                break;
                            }
                            preparedStatement.setBinaryStream(colC, is, Len);
                            break;
                        }
                        preparedStatement.setNull(colC, Types.BINARY);
                        break;
                    }
                    if (whereSetFieldValue != null && !whereSetFieldValue.equals("")) {
                    }
                    break;
                case 131:
                    if (whereSetFieldValue != null && !whereSetFieldValue.equals("")) {
                        String checkedValue = ADOTools.check_data(whereSetFieldValue);
                        preparedStatement.setBigDecimal(colC, new BigDecimal(checkedValue));
                        break;
                    }
                    preparedStatement.setNull(colC, Types.NUMERIC);
                    break;
                // Code 134 text is first converted by ADOTools.ConverVBTimetoJava, then parsed
                // with Time.valueOf.
                case 134:
                    if (whereSetFieldValue != null && !whereSetFieldValue.equals("")) {
                        preparedStatement.setTime(colC, Time.valueOf(ADOTools.ConverVBTimetoJava(whereSetFieldValue)));
                        break;
                    }
                    preparedStatement.setNull(colC, Types.TIME);
                    break;
                // Code 135 tries a full timestamp, then a date, then a time: text holding only a
                // date fails Timestamp.valueOf and is bound with setDate.
                case 135:
                    if (whereSetFieldValue != null && !whereSetFieldValue.equals("")) {
                        try {
                            preparedStatement.setTimestamp(colC, Timestamp.valueOf(whereSetFieldValue));
                            break;
                        } catch (Exception ex) {
                            try {
                                preparedStatement.setDate(colC, Date.valueOf(whereSetFieldValue));
                                break;
                            } catch (Exception exx) {
                                preparedStatement.setTime(colC,
                                    Time.valueOf(ADOTools.ConverVBTimetoJava(whereSetFieldValue)));
                                break;
                            }
                        }
                    }
                    // A null for code 135 binds TIMESTAMP NULL, falling back to TIME NULL when the
                    // driver refuses.
                    try {
                        preparedStatement.setNull(colC, Types.TIMESTAMP);
                        break;
                    } catch (SQLException sqlExcpn) {
                        try {
                            preparedStatement.setNull(colC, Types.TIME);
                            break;
                        } catch (Exception exception) {
                            handleError(sqlExcpn);
                            break;
                        }
                    }
                // Code 201 binds the fdSet's bytes as an ASCII stream of StreamLen bytes, or
                // LONGVARCHAR NULL; without an fdSet nothing is bound.
                case 201:
                    log("#################");
                    if (curPropf != null) {
                        if (curPropf.Val != null) {
                            log("fdset.Val = " + curPropf.Val);
                            preparedStatement.setAsciiStream(colC, new ByteArrayInputStream((byte[]) curPropf.Val),
                                curPropf.StreamLen);
                            break;
                        }
                        preparedStatement.setNull(colC, Types.LONGVARCHAR);
                    }
                    break;
                // Any other code is passed to setObject as text and left for the driver to
                // convert.
                default:
                    preparedStatement.setObject(colC, whereSetFieldValue);
                    break;
            }
        } catch (SQLException sqlExcpn) {
            sqlExcpn.printStackTrace();
            this.handleError(sqlExcpn);
        }
    }

    /**
     * Binds key values for a keyed WHERE clause after colStartC earlier placeholders, skipping
     * null keys because buildSql wrote " is null " for them. bindOffset is reset to 1 so
     * keyValueAt reads appended key values from the start. For example, 2 SET values and 2
     * non-null keys bind the keys at 3 and 4.
     */
    private void bindKeyValues(PreparedStatement preparedStatement, int colStartC, Object fld, String SQLa)
        throws ADOException {
        int bindLen = this.countParams(SQLa);
        int len = this.CursorLib.keyType.length;
        log("bindlen===" + bindLen + "\tlen==" + len);
        Object keyObject = null;
        Vector tempfld = (Vector) fld;
        this.bindOffset = 1;
        int boundKeys = 0;
        for (int z = 0; z < len; z++) {
            int jdbcType = this.CursorLib.keyType[z];
            String KeyValueStr = keyValueAt(z, tempfld);
            if (KeyValueStr != null) {
                bindValue(preparedStatement, jdbcType, KeyValueStr, null, ++boundKeys + colStartC);
            }
        }
        // When placeholders remain, as in the re-read query whose original WHERE text may carry
        // the command's own "?" marks, the command parameters are bound next, numbered from the
        // key count + 1.
        if (boundKeys + colStartC != bindLen && this.activeCommand != null) {
            bindParametersFrom(preparedStatement, (HParameters) this.activeCommand.Parameters, boundKeys);
        }
    }

    /**
     * Binds the old row's values for an unkeyed DELETE in field order, matching buildSql kind 3.
     * Stream columns are skipped. Codes 129, 200, 7, 134 and 135 are bound when non-null, the rest
     * only when non-null and non-empty. For example, an old row ("", 5) with a code 200 and a code
     * 3 column binds "" at 1 and 5 at 2.
     */
    private void bindRowValues(PreparedStatement preparedStatement, Vector oldRow) throws ADOException {
        int position = 0;
        int fieldCount = fields.Count;
        for (int col = 0; col < fieldCount; col++) {
            int type = fields.Field[col].type;
            if (type != 128 && type != 204 && type != 205 && type != 201) {
                Object oldValue = oldRow.elementAt(col);
                String text;
                if (oldValue instanceof fdSet) {
                    text = (String) ((fdSet) oldValue).Val;
                } else {
                    text = (String) oldValue;
                }
                boolean bound;
                if (type != 129 && type != 200 && type != 7 && type != 134 && type != 135) {
                    bound = text != null && !text.equals("");
                } else {
                    bound = text != null;
                }
                if (bound) {
                    position++;
                    bindValue(preparedStatement, type, text, null, position);
                }
            }
        }
    }

    /**
     * Puts an unlinked node back using the Prev and Next links it still holds. A node that had
     * both neighbours is spliced in after its old predecessor; one that was last is appended at
     * the current end; one that was first is pushed to the front; a sole node becomes the whole
     * list. eof and bof are cleared afterwards.
     */
    private void relinkNode(OIDNODE node) {
        Object linked = null;
        if (node.Prev == null && node.Next == null) {
            CursorLib.BOFOidNode.Next = node;
            CursorLib.EOFOidNode.Prev = node;
        } else if (node.Prev != null && node.Next != null) {
            OIDNODE previous = node.Prev;
            node.Next = previous.Next;
            previous.Next.Prev = node;
            previous.Next = node;
        } else if (node.Prev != null && node.Next == null) {
            if (node.Prev != null || node.Next == null) {
                if (CursorLib.EOFOidNode.Prev == null) {
                    CursorLib.BOFOidNode.Next = node;
                    CursorLib.EOFOidNode.Prev = node;
                } else {
                    OIDNODE last = CursorLib.EOFOidNode.Prev;
                    last.Next = node;
                    node.Prev = last;
                    CursorLib.EOFOidNode.Prev = node;
                }
            }
        } else if (CursorLib.BOFOidNode.Next == null) {
            CursorLib.BOFOidNode.Next = node;
            CursorLib.EOFOidNode.Prev = node;
        } else {
            OIDNODE first = CursorLib.BOFOidNode.Next;
            CursorLib.BOFOidNode.Next = node;
            node.Next = first;
            first.Prev = node;
        }
        eof = false;
        bof = false;
    }

    // drops an earlier pending change on the same row as the last one
    private void trimPending() {
        // Finds the first earlier queued change, other than an insert, on the same node index as
        // the newest one, and removes it, so one row keeps one queued change. When the newest
        // change is a delete it takes the earlier change's node. For example, [update row 3,
        // insert, delete row 3] becomes [insert, delete row 3].
        if (pendingChanges != null && pendingChanges.size() != 0) {
            int size = pendingChanges.size();
            CURFDS last = (CURFDS) pendingChanges.lastElement();
            int index = last.oldOid.index;
            int operation = last.Operation;
            int k = 0;
            while (k < size - 1) {
                CURFDS earlier = (CURFDS) pendingChanges.elementAt(k);
                if (earlier.Operation == 2 || index != earlier.oldOid.index) {
                    k++;
                    continue;
                }
                // The delete keeps the earlier change's node so that UpdateBatch and CancelBatch
                // relink the node that was actually taken out of the list.
                if (operation == 4) {
                    last.oldOid = earlier.oldOid;
                    pendingChanges.setElementAt(last, size - 1);
                }
                pendingChanges.removeElementAt(k);
                break;
            }
            return;
        }
    }

    /**
     * Keeps one fdSet per field index: a set whose index is already present replaces the old one
     * in place, otherwise it is appended. collectChanges uses it to fold later edits of a queued
     * new row into its insert.
     */
    private void addOrReplace(Vector changedFields, fdSet set) {
        if (changedFields.size() == 0) {
            changedFields.addElement(set);
            return;
        }
        int size = changedFields.size();
        int notFound = 1;
        for (int k = 0; k < size; k++) {
            if (((fdSet) changedFields.elementAt(k)).index == set.index) {
                changedFields.setElementAt(set, k);
                notFound = 0;
                break;
            }
        }
        if (notFound != 0) {
            changedFields.addElement(set);
        }
    }

    /**
     * Computes pageCount (rounded up, at least 1) and fetches the first row. A status of 100 or -1
     * means an empty or fully filtered cursor, and sets both eof and bof.
     */
    private void initPosition() throws ADOException {
        int unusedStatus = 0;
        if (RecordCount % pageSize > 0L) {
            pageCount = RecordCount / pageSize + 1L;
        } else {
            pageCount = RecordCount / pageSize;
        }
        if (pageCount == 0L) {
            pageCount = 1L;
        }
        int fetchStatus;
        if (cursorType == 2L) {
            fetchStatus = DynDMFetch(12);
        } else {
            fetchStatus = DMFetch(12, null);
        }
        if (fetchStatus != 100 && fetchStatus != -1) {
            bof = false;
            eof = false;
        } else {
            bof = true;
            eof = true;
        }
        // Lock type 1 makes the recordset read-only after every open, whatever updatable was
        // before.
        if (lockType == 1L) {
            updatable = false;
        }
    }

    // 1 = insert, 2 = update, 3 = delete, 4 = keyed reselect into dynamicSql
    private String buildSql(int kind, CURFDS change, Vector keys) throws ADOException {
        // Kinds 1 to 3 return statement text; kind 4 returns null and leaves its query in
        // dynamicSql. keys is the stored row (key values or the old full row) and decides between
        // "=?" and " is null " for each condition, which the binders mirror.
        String sql = null;
        Object firstValue = null;
        Object secondValue = null;
        int keyPos = 0;
        switch (kind) {
            // For example, changes to A and B on table T give Insert Into T("A","B") Values(?,?).
            // With no changed fields the method returns null.
            case 1: {
                StringBuffer buffer = new StringBuffer("Insert Into ");
                int size = change.vfd.size();
                buffer.append(fromTables + "(");
                String placeholders = "";
                int columns = 0;
                for (int k = 0; k < size; k++) {
                    fdSet set = (fdSet) change.vfd.elementAt(k);
                    if (columns != 0) {
                        buffer.append(",");
                        placeholders = placeholders + ",?";
                    } else {
                        placeholders = placeholders + "?";
                    }
                    buffer.append("\"");
                    buffer.append(escapeName(set.Name));
                    buffer.append("\"");
                    columns++;
                }
                if (columns != 0) {
                    buffer.append(") Values(" + placeholders + ")");
                    sql = buffer.toString();
                }
                break;
            }
            // SET lists every changed column; WHERE matches keys or, unkeyed, every non-stream
            // column of the old row. For example, key ID with a value and a change to NAME give
            // UPDATE T SET "NAME"=? WHERE "ID" =? (spacing aside). A change with no fields returns
            // null.
            case 2: {
                StringBuffer buffer = new StringBuffer();
                buffer.append("UPDATE ");
                buffer.append(fromTables);
                buffer.append(" SET ");
                int written = 0;
                int size = change.vfd.size();
                if (size == 0) {
                    return null;
                }
                for (int k = 0; k < size; k++) {
                    String columnName = ((fdSet) change.vfd.elementAt(k)).Name;
                    buffer.append("\"");
                    buffer.append(escapeName(columnName));
                    buffer.append("\"");
                    buffer.append("=?");
                    if (k != size - 1) {
                        buffer.append(",");
                    }
                }
                int length = buffer.length();
                if (buffer.charAt(length - 1) == ',') {
                    buffer.setCharAt(length - 1, ' ');
                }
                buffer.append(" WHERE  ");
                // Keyed: one condition per index column, joined by And; a key that keyValueAt
                // cannot read is tested with " is null ".
                if (CursorLib.Is_Key_cursorlib) {
                    bindOffset = 1;
                    int keyCount = CursorLib.IndexNames.size();
                    for (int k = 0; k < keyCount; k++) {
                        if (k != 0) {
                            buffer.append(" And ");
                        }
                        buffer.append("\"");
                        buffer.append(escapeName(CursorLib.IndexNames.elementAt(k).toString()));
                        buffer.append("\"");
                        if (keyValueAt(k, keys) == null) {
                            buffer.append(" is null ");
                        } else {
                            buffer.append(" =? ");
                        }
                    }
                } else {
                    // Unkeyed: an old value that is null, or an fdSet with a null value, is tested
                    // with " is null ", every other with "= ?". With only stream columns there is
                    // nothing to match on, and -2147467260 is thrown.
                    int searchable = 0;
                    int conditions = 0;
                    int fieldCount = fields.Count;
                    Vector oldRow = (Vector) change.oldOid.Oid;
                    for (int col = 0; col < fieldCount; col++) {
                        Cloudscape_Field field = fields.Field[col];
                        int type = field.type;
                        if (type != 128 && type != 204 && type != 205 && type != 201) {
                            int valueKind = classifyValue(oldRow.elementAt(col), true);
                            searchable = 1;
                            if (conditions != 0) {
                                buffer.append(" And ");
                            }
                            buffer.append("\"");
                            buffer.append(escapeName(field.name));
                            buffer.append("\"");
                            if (valueKind != 2 && valueKind != 0) {
                                buffer.append("= ? ");
                            } else {
                                buffer.append(" is null ");
                            }
                            conditions++;
                        }
                    }
                    if (searchable == 0) {
                        throw new ADOException(-2147467260,
                            "The query is not updateable because it contains no searchable columns to use as a hopeful key.");
                    }
                }
                sql = buffer.toString();
                break;
            }
            // Same shape as the UPDATE WHERE. The unkeyed test also treats an empty old value as
            // null for codes other than 129, 200, 7, 134 and 135, exactly as bindRowValues decides
            // what to bind.
            case 3: {
                StringBuffer buffer = new StringBuffer();
                buffer.append("Delete from " + fromTables + " Where ");
                if (CursorLib.Is_Key_cursorlib) {
                    int keyCount = CursorLib.IndexNames.size();
                    int first = 1;
                    bindOffset = 1;
                    for (; keyPos < keyCount; keyPos++) {
                        if (first == 0) {
                            buffer.append(" And ");
                        }
                        first = 0;
                        String keyName = (String) CursorLib.IndexNames.elementAt(keyPos);
                        buffer.append("\"" + keyName + "\"");
                        if (keyValueAt(keyPos, keys) == null) {
                            buffer.append(" is null ");
                        } else {
                            buffer.append(" =? ");
                        }
                    }
                } else {
                    int searchable = 0;
                    int conditions = 0;
                    int fieldCount = fields.Count;
                    Vector oldRow = (Vector) change.oldOid.Oid;
                    for (int col = 0; col < fieldCount; col++) {
                        int type = fields.Field[col].type;
                        if (type != 128 && type != 204 && type != 205 && type != 201) {
                            Object oldValue = oldRow.elementAt(col);
                            classifyValue(oldValue, true);
                            String text;
                            if (oldValue instanceof fdSet) {
                                text = (String) ((fdSet) oldValue).Val;
                            } else {
                                text = (String) oldValue;
                            }
                            Cloudscape_Field field = fields.Field[col];
                            if (type != 128 && type != 204 && type != 205 && type != 201) {
                                searchable = 1;
                                if (conditions != 0) {
                                    buffer.append(" And ");
                                }
                                buffer.append("\"" + field.name + "\"");
                                if (type != 129 && type != 200 && type != 7 && type != 134 && type != 135) {
                                    if (text != null && !text.equals("")) {
                                        buffer.append("=?");
                                    } else {
                                        buffer.append(" is null ");
                                    }
                                } else if (text == null) {
                                    buffer.append(" is null ");
                                } else {
                                    buffer.append("=?");
                                }
                                conditions++;
                            }
                        }
                    }
                    if (searchable == 0) {
                        throw new ADOException(-2147467260,
                            "The query is not updateable because it contains no searchable columns to use as a hopeful key.");
                    }
                }
                sql = buffer.toString();
                break;
            }
            // Builds the keyed re-read query from sqlText, not a statement to return. Without
            // WHERE the key test goes before an ORDER BY or at the end: "select * from t order by
            // a" becomes select * from t where "ID" =? order by a. With WHERE it goes straight
            // after it: "select * from t where x=1" becomes select * from t where "ID" =? and x=1
            // (spacing aside).
            case 4: {
                StringBuffer buffer = new StringBuffer();
                int keyCount = CursorLib.IndexNames.size();
                bindOffset = 1;
                for (int k = 0; k < keyCount; k++) {
                    if (k != 0) {
                        buffer.append(" And ");
                    }
                    buffer.append("\"" + CursorLib.IndexNames.elementAt(k) + "\"");
                    if (keyValueAt(k, keys) == null) {
                        buffer.append(" is null ");
                    } else {
                        buffer.append(" =? ");
                    }
                }
                // The keyword search is done on upper-cased text but the slices are taken from the
                // original, which keeps the user's case.
                int whereIndex = sqlText.toUpperCase().indexOf(" WHERE ");
                if (whereIndex == -1) {
                    int orderIndex = sqlText.toUpperCase().indexOf(" ORDER ");
                    if (orderIndex != -1 && sqlText.substring(orderIndex + 6).trim().toUpperCase().indexOf("BY ") != -1) {
                        dynamicSql = sqlText.substring(0, orderIndex) + " where " + buffer.toString() + " "
                            + sqlText.substring(orderIndex);
                        break;
                    }
                    dynamicSql = sqlText + " where " + buffer.toString();
                    break;
                }
                dynamicSql = sqlText.substring(0, whereIndex + 6) + " " + buffer.toString() + " and "
                    + sqlText.substring(whereIndex + 6);
                break;
            }
            default:
                break;
        }
        return sql;
    }

    /**
     * Like Close, but ignores every exception, also drops the fields, and does not close an open
     * file.
     */
    public void destroy() {
        if (this.State != 0L) {
            try {

                if (this.connection != null) {
                    this.connection.rsCount--;
                    this.connection.RecordsetClose();
                }
                CursorLib = null;
                fields = null;
                this.closeResultSets((ResultSet) null);

            } catch (Exception sqlExcpn) {

            }
            this.State = 0L;

        }
    }

    /**
     * Loads the current node into the fields and returns 0. Each field's dirty flag and chunk
     * offset are reset on the way.
     */
    public int refreshCurrentRow() throws ADOException {
        int result = 0;
        int fieldCount = fields.Count;
        int unusedIndex = 0;
        // A keyed cursor that stores only key values (not type 3) re-reads the row from the
        // database with the query buildSql kind 4 puts into dynamicSql, binding the node's key
        // values. If the row is gone the fields keep their previous values.
        if (cursorType != 3L && CursorLib.Is_Key_cursorlib) {
            try {
                buildSql(4, null, (Vector) CursorLib.CurrentOidNode.Oid);
                preparedStmt = connection.connection.prepareStatement(dynamicSql);
                bindKeyValues(preparedStmt, 0, CursorLib.CurrentOidNode.Oid, dynamicSql);
                resultSet = preparedStmt.executeQuery();
                if (resultSet.next()) {
                    for (int col = 0; col < fieldCount; col++) {
                        fields.Field[col].value = null;
                        fields.Field[col].dirty = false;
                        fields.Field[col].chunkOffset = 0;
                        int type = fields.Field[col].type;
                        if (type != 201 && type != 205 && type != 204 && type != 128) {
                            fields.Field[col].value = resultSet.getString(col + 1);
                            fields.Field[col].originalValue = fields.Field[col].value;
                        } else {
                            fields.Field[col].chunkOffset = 0;
                            fields.Field[col].value = tools.readBytes(resultSet, type, col);
                            fields.Field[col].dataLength = tools.byteCount;
                        }
                    }
                    // The node's key slots are refreshed from the loaded fields, so later UPDATE
                    // and DELETE statements match the values now in the database.
                    int keyCount = CursorLib.IndexNames.size();
                    for (int k = 0; k < keyCount; k++) {
                        ((Vector) CursorLib.CurrentOidNode.Oid).setElementAt(indexKeyValue(resultSet, k, false), k);
                    }
                }
                resultSet.close();
                preparedStmt.close();
                preparedStmt = null;
                resultSet = null;
            } catch (SQLException sqlExcpn) {
                try {
                    if (preparedStmt != null) {
                        preparedStmt.close();
                    }
                    if (resultSet != null) {
                        resultSet.close();
                    }
                    resultSet = null;
                    preparedStmt = null;
                } catch (Exception e) {
                }
                sqlExcpn.printStackTrace();
                handleError(sqlExcpn);
            }
            return result;
        }
        // Otherwise values come straight from the node's vector: plain values become the original
        // value, and stream columns are read from their fdSet bytes and length.
        Vector row = (Vector) CursorLib.CurrentOidNode.Oid;
        for (int col = 0; col < fieldCount; col++) {
            fields.Field[col].value = null;
            fields.Field[col].dirty = false;
            fields.Field[col].chunkOffset = 0;
            int type = fields.Field[col].type;
            if (type != 201 && type != 204 && type != 205 && type != 128) {
                fields.Field[col].value = row.elementAt(col);
                fields.Field[col].originalValue = fields.Field[col].value;
            } else {
                fdSet set = (fdSet) row.elementAt(col);
                fields.Field[col].chunkOffset = 0;
                fields.Field[col].value = set.Val;
                fields.Field[col].dataLength = set.StreamLen;
            }
        }
        return 0;
    }

    /**
     * Needs a current row that is not marked deleted; the search and the move happen in
     * tools.move.
     */
    private void findCore(String criteria, long skipRecords, int searchDirection) throws ADOException {
        if (!eof && !bof) {
            if (this.editMode == 4L) {
                throw new ADOException(3021,
                    "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
            }
            tools.move(this, criteria, (int) skipRecords, searchDirection);
            return;
        }
        throw new ADOException(3021,
            "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
    }

    /**
     * Closes the passed result set, then this.resultSet, statement and preparedStmt, in that
     * order, nulling the fields. The first failure stops the rest and is rethrown.
     */
    private void closeResultSets(ResultSet resultSet) throws SQLException {
        try {
            if (resultSet != null) {
                resultSet.close();
                resultSet = null;
            }
            if (this.resultSet != null) {
                this.resultSet.close();
                this.resultSet = null;
            }
            if (statement != null) {
                statement.close();
                statement = null;
            }
            if (this.preparedStmt != null) {
                this.preparedStmt.close();
                this.preparedStmt = null;
            }
            return;
        } catch (SQLException sqlExcpn) {
            throw sqlExcpn;
        }
    }

    /**
     * Returns -3 at EOF, -2 at BOF and -1 when empty; otherwise the bookmark divided by pageSize,
     * rounded up. For example, with a page size of 10, bookmark 21 gives page 3 and bookmark 20
     * gives page 2.
     */
    public long getAbsolutePage() throws ADOException {
        long absolutePage = -1;
        long posinteger = -1;
        if (this.eof) {
            absolutePage = -3;
        } else if (this.bof) {
            absolutePage = -2;
        } else if (this.RecordCount == 0) {
            absolutePage = -1;
        } else {
            posinteger = this.get_bookmark(this.CursorLib.CurrentOidNode);
            if (posinteger % this.pageSize == 0)
                absolutePage = posinteger / this.pageSize;
            else
                absolutePage = posinteger / this.pageSize + 1;
            if (absolutePage == 0)
                absolutePage = 1;
        }
        return absolutePage;
    }

    /**
     * Returns -3 at EOF and -2 at BOF; otherwise the stored position.
     */
    public long getAbsolutePosition() throws ADOException {
        if (this.eof) {
            return -3;
        } else if (this.bof) {
            return -2;
        } else {
            return this.absolutePosition;
        }
    }

    public ADOCommand getActiveCommand() throws ADOException {

        return this.activeCommand;
    }

    public ADOConnection getActiveConnection() throws ADOException {

        if (this.connection != null && this.connection.State != 0L) {
            return this.connection;
        }
        throw new ADOException(3709,
            "The application requested an operation on an object with a reference to a closed or invalid Connection object.");
    }

    public final String getAlias() {
        return "iASP_ADOCloudScape 1.000";
    }

    /**
     * Counts every "?" character in the text; bindKeyValues compares this count with what it has
     * bound.
     */
    private int countParams(String SQLa) {
        int ret = 0;
        int aa = -1;
        while ((aa = SQLa.indexOf("?", aa + 1)) != -1) {
            ret++;
        }
        return ret;
    }

    public boolean getBof() throws ADOException {

        return this.bof;
    }

    /**
     * Bookmarks are 1-based ranks among visible rows, found by walking from the first row with
     * get_bookmark. Not available on the re-query path, and 3021 without a current row.
     */
    public long getBookmark() throws ADOException {
        if (this.cursorType == 2L) {
            throw new ADOException(3251,
                "The operation requested by the application is not supported by the provider.");
        }
        if (!this.bof && !this.eof) {
            return this.get_bookmark(this.CursorLib.CurrentOidNode);
        }
        throw new ADOException(3021,
            "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
    }

    public long getCacheSize() throws ADOException {

        return this.cacheSize;

    }

    public long getCmdType() {
        return this.cmdType;
    }

    public long getCursorLocation() throws ADOException {
        return this.cursorLocation;
    }

    public long getCursorType() throws ADOException {
        return this.cursorType;
    }

    /**
     * Runs DynSQL on a fresh statement and collects rows from position rowid onward, numOfRows of
     * them or all with -1, as strings. They are then converted with the field types into
     * dst[column][row]. The cursor does not move, but eof is set afterwards. With resultFields
     * {-1} every column of the result is taken.
     */
    private Object fetchDynamicRows(int numOfRows, int[] resultFields) throws ADOException {
        Vector theRows = new Vector();
        int rowCount = 0;
        Statement stmtDyn = null;
        try {
            stmtDyn = connection.connection.createStatement();
            ResultSet rsDyn = stmtDyn.executeQuery(this.CursorLib.DynSQL);
            int rowsRead = 0;
            int rowFound = 1;
            if (resultFields.length == 1 && resultFields[0] == -1) {
                int cntFields = rsDyn.getMetaData().getColumnCount();
                resultFields = new int[cntFields];
                for (int i = 0; i < cntFields; i++) {
                    resultFields[i] = i;
                }
            }
            int xcnt = 0;
            while (rsDyn.next() && rowFound != 0) {
                xcnt++;
                // xcnt counts rows from 1, so rows before the current rowid are read and dropped.
                if (xcnt >= this.CursorLib.rowid) {
                    Vector vRow = new Vector();
                    for (int i = 0; i < resultFields.length; i++) {
                        String oneRow = rsDyn.getString(resultFields[i] + 1);
                        if (oneRow != null) {
                            vRow.addElement(oneRow);
                        } else {
                            vRow.addElement(null);
                        }
                    }
                    theRows.addElement(vRow);
                    rowsRead++;
                    if (numOfRows != -1 && rowsRead == numOfRows) {
                        rowFound = 0;
                    }
                }
            }
            rowCount = rowsRead;
            rsDyn.close();
            rsDyn = null;
            stmtDyn.close();
            stmtDyn = null;
        } catch (SQLException sqlExcpn) {
            if (stmtDyn != null) {
                try {
                    stmtDyn.close();
                } catch (Exception e) {
                }
            }
            this.handleError(sqlExcpn);
        }
        int cntFields = resultFields.length;
        Object[][] dst = new Object[cntFields][rowCount];
        for (int r = 0; r < rowCount; r++) {
            Vector vRow = (Vector) theRows.elementAt(r);
            for (int c = 0; c < cntFields; c++) {
                String tmpString = (String) vRow.elementAt(c);
                dst[c][r] = adoTools.getFieldValue(this.fields.Field[resultFields[c]].type, tmpString);
            }
        }
        // eof is set even when rows remain, which ends a loop driven by GetRows.
        this.eof = true;
        return dst;
    }

    public long getEditMode() throws ADOException {

        return this.editMode;
    }

    public boolean getEof() throws ADOException {

        return this.eof;
    }

    /**
     * Returns the name unchanged; buildSql passes column names through it before quoting.
     */
    private String escapeName(String name) {
        return name;
    }

    /**
     * Creates an empty collection only while closed and without fields; otherwise returns the
     * collection as it is, possibly null.
     */
    public ADOFields getFields() throws ADOException {
        if (this.fields == null && this.State == 0L)
            this.fields = new Cloudscape_Fields();
        return this.fields;
    }

    /**
     * "0" stands for "no filter" when none is set.
     */
    public String getFilter() throws ADOException {
        if (filter != null && !filter.equals("")) {
            return filter;
        }
        return "0";
    }

    /**
     * Returns key number keyPos as text from a stored row, or null on any failure; buildSql turns
     * null into " is null " and bindKeyValues skips it. Type 2 rows hold fdSet key entries written
     * by fetchRow. Rows of other types, except type 3, hold key values by position.
     */
    private String keyValueAt(int keyPos, Vector keyValues) {
        Object keyObject = null;
        String value;
        try {
            Object fieldObject = null;
            // Type 3 rows are full rows: a selected key is read at its field index, and a missing
            // one after the field values at Count - 1 + bindOffset. For example, with 4 fields,
            // missing keys X and Y are read from elements 4 and 5, since bindOffset starts at 1.
            if (cursorType == 3L) {
                String keyName = (String) CursorLib.IndexNames.elementAt(keyPos);
                int fieldIndex = fields.FindName(keyName);
                if (fieldIndex == -1) {
                    // key columns missing from the select list follow the field values
                    value = (String) keyValues.elementAt(fields.Count - 1 + bindOffset);
                    bindOffset++;
                } else {
                    value = (String) keyValues.elementAt(fieldIndex);
                }
            } else if (cursorType == 2L) {
                value = ((fdSet) keyValues.elementAt(keyPos)).Val.toString();
            } else {
                value = keyValues.elementAt(keyPos).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            value = null;
        }
        return value;
    }

    public long getLockType() throws ADOException {
        return this.lockType;
    }

    public long getMarshalOptions() throws ADOException {

        return this.marshalOptions;
    }

    public int getMaxRecords() throws ADOException {
        return this.maxRecords;
    }

    public int getNUM_Affected() {
        return this.numAffected;
    }

    /**
     * On the re-query path the rows of DynSQL are counted by running it, then it runs again and
     * steps to rowid; the list path uses RecordCount. A count no larger than pageSize gives 1,
     * otherwise the result is rounded up; for example, 25 rows with a page size of 10 give 3.
     */
    public long getPageCount() throws ADOException {
        if (this.cursorType == 2L) {
            try {
                if (resultSet != null)
                    resultSet.close();
                int ab = 0;
                if (statement == null) {
                    ab = 1;
                    statement = connection.connection.createStatement();
                }
                resultSet = statement.executeQuery(this.CursorLib.DynSQL);
                long tempRecCount = 0;
                while (resultSet.next())
                    tempRecCount++;
                resultSet.close();
                resultSet = statement.executeQuery(this.CursorLib.DynSQL);
                for (int i = 0; i < this.CursorLib.rowid; i++) {
                    if (resultSet.next() == false)
                        break;
                }
                // The comparison also gives 1 for zero rows, where rounding up alone would give 0.
                if (pageSize >= tempRecCount) {
                    this.pageCount = 1;
                } else {
                    if (tempRecCount % this.pageSize > 0) {
                        this.pageCount = tempRecCount / this.pageSize + 1;
                    } else {
                        this.pageCount = tempRecCount / this.pageSize;
                    }
                }
                if (ab != 0 && statement != null) {
                    statement.close();
                    statement = null;
                }
            } catch (SQLException sqlExcpn) {
                this.handleError(sqlExcpn);
            }
        } else {
            if (pageSize >= this.RecordCount) {
                this.pageCount = 1;
            } else {
                if (this.RecordCount % this.pageSize > 0) {
                    this.pageCount = this.RecordCount / this.pageSize + 1;
                } else {
                    this.pageCount = this.RecordCount / this.pageSize;
                }
            }
        }
        return this.pageCount;
    }

    public long getPageSize() throws ADOException {

        return this.pageSize;
    }

    public ADOProperties getProperties() throws ADOException {

        return null;
    }

    /**
     * Returns -1 on the re-query path and for cursorType 0 at location 2, where the count is not
     * reported; otherwise RecordCount.
     */
    public long getRecordCount() throws ADOException {

        if (this.cursorLocation == 2L && this.cursorType == 0L || this.cursorType == 2L) {
            return -1;
        }

        return this.RecordCount;
    }

    public ResultSet getRs() {
        return this.resultSet;
    }

    /**
     * Returns the result set of theSQLText, or null when execution yields none.
     */
    private ResultSet openResultSet(String theSQLText) throws SQLException, ADOException {
        ResultSet lResultSet = null;
        int usedCount = 0;

        // With a command that has placeholders, the existing statement is reused as a
        // PreparedStatement and created from theSQLText only when none exists. A prepared
        // statement already present therefore runs the SQL it was prepared with, which is why
        // openCursor closes statement before changing the SQL.
        if (this.activeCommand != null && this.activeCommand.Num_Quest != 0) {

            if (statement == null)
                statement = connection.connection.prepareStatement(theSQLText);

            this.bindParameters((PreparedStatement) statement, (HParameters) this.activeCommand.Parameters);

            if (((PreparedStatement) statement).execute()) {
                lResultSet = statement.getResultSet();
            }
            return lResultSet;
        }
        if (statement == null) {
            statement = connection.connection.createStatement();
        }
        boolean lExecuteStatus;
        try {
            lExecuteStatus = statement.execute(theSQLText);
        } catch (SQLException sqlException) {
            throw sqlException;
        }
        if (lExecuteStatus) {
            lResultSet = statement.getResultSet();
        }
        return lResultSet;
    }

    public String getSort() throws ADOException {
        return this.sort;
    }

    public String getSource() throws ADOException {

        return this.source;
    }

    public long getState() throws ADOException {
        return this.State;
    }

    /**
     * Outside batch mode returns 262144 for a deleted row and 0 otherwise. In batch mode, editMode
     * 0, 1, 2 and 4 map to 8, 2, 1 and 4; any other mode returns the stored status.
     */
    public long getStatus() throws ADOException {
        if (lockType != 4L) {
            if (editMode == 4L) {
                return 262144L;
            }
            return 0L;
        }
        if (editMode == 0L) {
            if (!updatable) {
                return 8L;
            }
            return 8L;
        }
        if (editMode == 1L) {
            return 2L;
        }
        if (editMode == 2L) {
            return 1L;
        }
        if (editMode == 4L) {
            return 4L;
        }
        return this.status;
    }

    /**
     * Counts visible nodes from the first until it finds the one whose row vector is the same
     * object as the target's; identity, not equality, is compared. A node not in the list gives
     * the count reached at the end. For example, with rows A, B(filtered) and C, row C has
     * bookmark 2.
     */
    public int get_bookmark(OIDNODE bookmarkNode) {

        OIDNODE runner = FilteMove(CursorLib.BOFOidNode.Next, false);

        int count = 1;
        Object aob = bookmarkNode.Oid;

        while (runner.Oid != aob) {
            if (runner.Next == null) {
                break;
            } else {
                runner = FilteMove(runner.Next, false);
                count++;
            }
        }
        return count;
    }

    /**
     * Unwraps a stored cell to text: null stays null, an fdSet yields its value's text or null,
     * and anything else its toString.
     */
    public String getfdSet(Object fds) {
        Object tempval = null;
        if (fds == null) {
            return null;
        }
        if (fds instanceof fdSet) {
            tempval = ((fdSet) fds).Val;
            if (tempval == null) {
                return null;
            } else {
                return tempval.toString();
            }
        } else {
            return fds.toString();
        }
    }

    private Cloudscape_Field createField(String name, int type, int definedSize, int precision) {
        Cloudscape_Field field = new Cloudscape_Field();
        field.name = name;
        field.type = type;
        field.definedSize = definedSize;
        field.precision = precision;
        field.parentfds = fields;
        return field;
    }

    /**
     * Replaces fields with a new collection tied to this recordset and sized by count; callers
     * then allocate and fill Field.
     */
    private void initFields(long count) {
        fields = new Cloudscape_Fields(this);
        fields.Count = (int) count;
        fields.parentdy = this;
    }

    /**
     * Reverses the byte order of a 32-bit value, so little-endian data read by the big-endian
     * RandomAccessFile and DataInputStream readers gets its intended value. For example,
     * 0x04030201 becomes 0x01020304.
     */
    public static int intelInt(int i) {
        return ((i & 0xff) << 24) + ((i & 0xff00) << 8) + ((i & 0xff0000) >> 8) + (i >> 24 & 0xff);
    }

    /**
     * Reverses all eight bytes: each 32-bit half is swapped like intelInt and the halves trade
     * places. For example, 0x0807060504030201 becomes 0x0102030405060708.
     */
    public static long intelLong(long l) {
        long low = l;
        long swappedLow = ((low & 0xffL) << 24) + ((low & 0xff00L) << 8) + ((low & 0xff0000L) >> 8) + (low >> 24 & 0xffL);
        long high = l >> 32;
        return (swappedLow << 32)
            + (((high & 0xffL) << 24) + ((high & 0xff00L) << 8) + ((high & 0xff0000L) >> 8) + (high >> 24 & 0xffL));
    }

    /**
     * Swaps the two low bytes, so 0x0102 becomes 0x0201. Only the low 16 bits of the input matter,
     * and the result is always between 0 and 65535, never negative.
     */
    public static int intelShort(int i) {
        return (i >> 8 & 0xff) + (i << 8 & 0xff00);
    }

    /**
     * Shared path for MoveFirst, MoveLast, MoveNext and MovePrevious. It records whether the row
     * was marked deleted, flushes pending edits, refuses moving past EOF or BOF, then fetches in
     * the given direction. Afterwards editMode and addingRow are reset.
     */
    private void fetchMove(int direction) throws ADOException {
        int wasDeleted = 0;
        if (editMode == 4L) {
            wasDeleted = 1;
        }
        flushPending();
        // In batch mode the flush has just queued the delete, and unlinkCurrent(21) already moved
        // to the following row, so a MoveNext stops there instead of skipping one more row.
        if (lockType == 4L && direction == 13 && wasDeleted != 0) {
            editMode = 0L;
            addingRow = false;
            return;
        }
        int unusedStatus = 0;
        if (direction == 13 && eof) {
            throw new ADOException(3021,
                "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
        }
        if (direction == 14 && bof) {
            throw new ADOException(3021,
                "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
        }
        int fetchStatus;
        if (cursorType == 2L) {
            fetchStatus = DynDMFetch(direction);
        } else {
            fetchStatus = DMFetch(direction, null);
        }
        // 100 sets eof for a forward move and bof for the others; -1 (an empty result) sets both;
        // any other status clears both.
        if (fetchStatus == 100) {
            if (direction == 13) {
                eof = true;
            } else {
                bof = true;
            }
        } else if (fetchStatus == -1) {
            eof = true;
            bof = true;
        } else {
            eof = false;
            bof = false;
        }
        editMode = 0L;
        addingRow = false;
    }

    /**
     * Walks position - 1 visible steps from the first visible row, then makes that node current
     * and loads it. A row deleted in place is unlinked first, which also resets editMode. For
     * example, position 3 with rows A, B(filtered), C and D lands on D.
     */
    private void moveToAbsolute(long position) throws ADOException {
        if (this.editMode == 4L) {
            unlinkCurrent(20);
            this.editMode = 0L;
        }
        OIDNODE first = CursorLib.BOFOidNode.Next;
        if (first == null) {
            return;
        }
        OIDNODE runner = FilteMove(first, false);
        int target = (int) position;
        if (target < 1) {
            bof = true;
            return;
        }
        for (int k = 1; k < target; k++) {
            if (runner.Next == null) {
                eof = true;
                return;
            }
            runner = FilteMove(runner.Next, false);
        }
        absolutePosition = target;
        CursorLib.CurrentOidNode = runner;
        bof = false;
        eof = false;
        refreshCurrentRow();
    }

    /**
     * Same walk as moveToAbsolute, but a bookmark outside 1..RecordCount, or one past the last
     * visible row, throws 3159 instead of setting a flag.
     */
    public void moveCursor_to_BookMark(long newbookmark) throws ADOException {
        if (newbookmark >= 1 && newbookmark <= this.RecordCount) {
            OIDNODE runner = this.CursorLib.BOFOidNode.Next;
            int steps = (int) newbookmark - 1;
            if (this.editMode == 4L) {
                this.unlinkCurrent(20);
                this.editMode = 0L;
                runner = this.CursorLib.BOFOidNode.Next;
            }
            runner = FilteMove(runner, false);
            for (int j = 0; j < steps; j++) {
                if (runner.Next == null) {
                    throw new ADOException(3159, "Invalid BookMark.");
                }
                runner = FilteMove(runner.Next, false);
            }
            this.absolutePosition = newbookmark;
            CursorLib.CurrentOidNode = runner;
            this.bof = false;
            this.eof = false;
            this.refreshCurrentRow();
            return;
        }
        throw new ADOException(3159, "Invalid BookMark.");
    }

    /**
     * Gives a cursor its two sentinels with nothing between them, the shape DMFetch reads as no
     * rows.
     */
    private void initCursor(CURSORLIB cursorlib) {
        cursorlib.BOFOidNode = new OIDNODE(null);
        cursorlib.EOFOidNode = new OIDNODE(null);
        cursorlib.BOFOidNode.Next = null;
    }

    /**
     * Creates one field per result column. The JDBC type is kept in bufferSize, and the code from
     * ADOTools.convertJDBCtoADOType in type. Display size and precision are copied, and flags
     * holds the column position. Attribute bits are added up from the metadata: 32 and 64 for
     * nullable columns, 4 for writable ones (8 otherwise), and 16 for non-stream codes (128
     * otherwise).
     */
    private void loadFieldsMeta(ResultSetMetaData resultSetMetaData) throws ADOException {
        try {
            int cntCols = resultSetMetaData.getColumnCount();
            this.initFields((long) cntCols);

            fields.Field = new Cloudscape_Field[cntCols];

            for (int i = 0; i < cntCols; i++) {
                fields.Field[i] = new Cloudscape_Field();

                fields.Field[i].name = resultSetMetaData.getColumnName(i + 1);

                int typ = resultSetMetaData.getColumnType(i + 1);
                fields.Field[i].bufferSize = typ;

                fields.Field[i].dbName = "";
                fields.Field[i].schemaName = resultSetMetaData.getSchemaName(i + 1);
                fields.Field[i].tableName = this.fromTables;

                int scal = resultSetMetaData.getScale(i + 1);
                int tType = ADOTools.convertJDBCtoADOType(typ, scal);
                // Scale is kept only for converted codes 14 and 131; every other code records 255.
                if (tType != 14 && tType != 131) {
                    fields.Field[i].numericScale = 255;
                } else {
                    fields.Field[i].numericScale = scal;
                }

                fields.Field[i].autoIncrement = resultSetMetaData.isAutoIncrement(i + 1);
                fields.Field[i].type = tType;

                fields.Field[i].definedSize = resultSetMetaData.getColumnDisplaySize(i + 1);

                fields.Field[i].precision = resultSetMetaData.getPrecision(i + 1);

                // A nullable column also sets hasDefault.
                if (resultSetMetaData.isNullable(i + 1) == ResultSetMetaData.columnNullable) {
                    fields.Field[i].attributes += 32;
                    fields.Field[i].attributes += 64;
                    fields.Field[i].hasDefault = true;
                }

                if (resultSetMetaData.isWritable(i + 1)) {
                    fields.Field[i].attributes += 4;
                } else {
                    fields.Field[i].attributes += 8;
                }

                // For codes 129 and 200 the data length is the display size; other codes are sized
                // by tools.setFieldLength.
                if (tType != 129 && tType != 200) {
                    tools.setFieldLength(fields.Field[i]);
                } else {
                    fields.Field[i].dataLength = resultSetMetaData.getColumnDisplaySize(i + 1);
                }

                if (tType != 205 && tType != 128 && tType != 204) {
                    fields.Field[i].attributes += 16;
                } else {
                    fields.Field[i].attributes += 128;
                }

                fields.Field[i].parentfds = fields;
                fields.Field[i].flags = i;
            }

        } catch (SQLException sqlExcpn) {

            sqlExcpn.printStackTrace();
            this.handleError(sqlExcpn);

        }
        Object metaObject = null;
    }

    // opens a saved recordset (XML or binary) from a file or URL; false when the source is not one
    private boolean loadFromSource(String sourceText) throws ADOException {
        // Runs only without a connection, returning false at once otherwise; an empty source
        // throws. The first four bytes pick the format: "<xml" selects a line-based XML reader,
        // anything else the binary layout. A missing file returns false. File IO failures give
        // error 75, while any failure on a URL returns false.
        if (connection != null) {
            return false;
        }
        if (sourceText.equals("")) {
            throw new ADOException(-2146824579, "VALROREX.RECORDSET.Open");
        }
        // Backslashes are turned into the platform separator, so either style of path works on any
        // system.
        char separator = System.getProperty("file.separator").charAt(0);
        String path = sourceText.trim().replace('\\', separator);
        int unusedFlag = 0;
        int isUrl = 0;
        String lowerPath = path.toLowerCase();
        // A colon at index 4 marks a URL, as in "http:"; a drive path such as "C:\x" has its colon
        // at index 1 and stays a file.
        if (lowerPath.length() > 4 && lowerPath.charAt(4) == ':') {
            isUrl = 1;
            if (lowerPath.substring(0, 4).equals("http")) {
                int isHttp = 1;
            }
        }
        // cursorLocation, cursorType and status are set before anything is opened, so they stay
        // changed even when the method returns false.
        this.cursorLocation = 3L;
        cursorType = 3L;
        status = 8L;
        Object firstObject = null;
        Object secondObject = null;
        if (isUrl == 0) {
            // A bare file name with no separator is resolved against user.dir.
            if (lowerPath.indexOf("/") == -1 && lowerPath.indexOf(File.separator) == -1) {
                path = System.getProperty("user.dir") + File.separator + path;
            }
            File file = new File(path);
            if (file.isDirectory()) {
                throw new ADOException(75, "Path or File access error");
            }
            if (file.exists() && file.isFile()) {
                RandomAccessFile input = null;
                try {
                    input = new RandomAccessFile(file, "r");
                    byte byte0 = input.readByte();
                    byte byte1 = input.readByte();
                    byte byte2 = input.readByte();
                    byte byte3 = input.readByte();
                    // The XML reader depends on a fixed line layout. After the rest of the first
                    // line and four more lines, the next line must contain s:ElementType. Then
                    // each line holding <s:AttributeType describes one column and is followed by
                    // an optional basecolumn line, a datatype line and one closing line.
                    if ((char) byte0 == '<' && (char) byte1 == 'x' && (char) byte2 == 'm' && (char) byte3 == 'l') {
                        int unusedCount = 0;
                        input.readLine();
                        input.readLine();
                        input.readLine();
                        input.readLine();
                        input.readLine();
                        String schemaLine = input.readLine();
                        Vector parsedFields = new Vector();
                        Vector attributeNames = new Vector();
                        if (schemaLine.indexOf("s:ElementType") != -1) {
                            for (String attributeLine = input.readLine(); attributeLine.indexOf("<s:AttributeType") != -1;
                                attributeLine = input.readLine()) {
                                Cloudscape_Field field = new Cloudscape_Field();
                                field.parentfds = fields;
                                // Attribute values are read between the first pair of single
                                // quotes after the attribute name; for example, name='c1' yields
                                // c1. The short name is what row lines are searched for later.
                                int nameIndex = attributeLine.indexOf(" name=");
                                if (nameIndex != -1) {
                                    String rest = attributeLine.substring(nameIndex);
                                    int quote = rest.indexOf("'");
                                    attributeNames.addElement(rest.substring(quote + 1,
                                        rest.substring(quote + 1).indexOf("'") + quote + 1));
                                }
                                // rs:nullable='true' adds attribute bits 32 and 64, the same bits
                                // loadFieldsMeta sets for nullable columns.
                                int nullableIndex = attributeLine.indexOf("rs:nullable=");
                                if (nullableIndex != -1) {
                                    String rest = attributeLine.substring(nullableIndex);
                                    int quote = rest.indexOf("'");
                                    if (rest.substring(quote + 1, rest.substring(quote + 1).indexOf("'") + quote + 1)
                                        .equals("true")) {
                                        field.attributes += 32;
                                        field.attributes += 64;
                                    }
                                }
                                // The base column name becomes the field name, whether it is found
                                // on the attribute line or on the line after it.
                                int baseColumnIndex = attributeLine.indexOf("rs:basecolumn=");
                                if (baseColumnIndex != -1) {
                                    String rest = attributeLine.substring(baseColumnIndex);
                                    String quoted = rest.substring(rest.indexOf("'") + 1);
                                    field.name = quoted.substring(0, quoted.indexOf("'"));
                                } else {
                                    String nextLine = input.readLine();
                                    int nextIndex = nextLine.indexOf("rs:basecolumn=");
                                    if (nextIndex != -1) {
                                        String rest = nextLine.substring(nextIndex);
                                        String quoted = rest.substring(rest.indexOf("'") + 1);
                                        field.name = quoted.substring(0, quoted.indexOf("'"));
                                    }
                                }
                                // The datatype line supplies the type code through
                                // adoTools.getFieldType, plus dataLength from dt:maxLength and
                                // precision from rs:precision when they are present.
                                String typeLine = input.readLine();
                                if (typeLine.indexOf("<s:datatype") != -1) {
                                    int typeIndex = typeLine.indexOf("dt:type=");
                                    if (typeIndex != -1) {
                                        String rest = typeLine.substring(typeIndex);
                                        int quote = rest.indexOf("'");
                                        String typeName = rest.substring(quote + 1,
                                            rest.substring(quote + 1).indexOf("'") + quote + 1);
                                        field.type = adoTools.getFieldType(typeName);
                                    }
                                    int maxLengthIndex = typeLine.indexOf("dt:maxLength=");
                                    if (maxLengthIndex != -1) {
                                        String rest = typeLine.substring(maxLengthIndex);
                                        int quote = rest.indexOf("'");
                                        field.dataLength = Integer.valueOf(rest.substring(quote + 1,
                                            rest.substring(quote + 1).indexOf("'") + quote + 1));
                                    }
                                    int precisionIndex = typeLine.indexOf("rs:precision=");
                                    if (precisionIndex != -1) {
                                        String rest = typeLine.substring(precisionIndex);
                                        int quote = rest.indexOf("'");
                                        field.precision = Integer.valueOf(rest.substring(quote + 1,
                                            rest.substring(quote + 1).indexOf("'") + quote + 1));
                                    }
                                }
                                parsedFields.addElement(field);
                                input.readLine();
                            }
                        }
                        int size = parsedFields.size();
                        initFields((long) size);
                        fields.Field = new Cloudscape_Field[size];
                        String[] names = new String[size];
                        for (int k = 0; k < size; k++) {
                            fields.Field[k] = (Cloudscape_Field) parsedFields.elementAt(k);
                            names[k] = attributeNames.elementAt(k).toString();
                        }
                        input.readLine();
                        input.readLine();
                        // Without an rs:data line no rows are read; the fields are still set up
                        // and State still becomes 1.
                        if (input.readLine().indexOf("rs:data") != -1) {
                            RecordCount = 0L;
                            CursorLib = new CURSORLIB();
                            CursorLib.name = path;
                            CursorLib.BOFOidNode = null;
                            CursorLib.EOFOidNode = null;
                            String rowLine = input.readLine();
                            OIDNODE previous = null;
                            // Each line up to "</rs:data>" is one row. A column's value is the
                            // quoted text after the first occurrence of its short name on the
                            // line, or null when the name is absent. For example, with names c1
                            // and c2, <z:row c1='5'/> gives ["5", null].
                            for (; !rowLine.equals("</rs:data>"); rowLine = input.readLine()) {
                                Vector row = new Vector(size);
                                for (int k = 0; k < size; k++) {
                                    int attributeIndex = rowLine.indexOf(names[k]);
                                    if (attributeIndex != -1) {
                                        String rest = rowLine.substring(attributeIndex);
                                        int quote = rest.indexOf("'");
                                        row.addElement(rest.substring(quote + 1,
                                            rest.substring(quote + 1).indexOf("'") + quote + 1));
                                    } else {
                                        row.addElement(null);
                                    }
                                }
                                RecordCount += 1L;
                                OIDNODE node = new OIDNODE(row);
                                if (RecordCount == 1L) {
                                    CursorLib.BOFOidNode = new OIDNODE(null);
                                    CursorLib.EOFOidNode = new OIDNODE(null);
                                    CursorLib.BOFOidNode.Next = node;
                                } else {
                                    node.Prev = previous;
                                    previous.Next = node;
                                }
                                previous = node;
                            }
                            if (CursorLib.BOFOidNode != null && CursorLib.BOFOidNode.Next != null) {
                                CursorLib.EOFOidNode.Prev = previous;
                                CursorLib.CurrentOidNode = CursorLib.BOFOidNode.Next;
                            }
                            initPosition();
                        }
                        // A file that parsed as XML is reported as handled, so Open does not go on
                        // to executeOpen.
                        State = 1L;
                        return true;
                    }
                    // Binary layout, read with fixed skips: 55 bytes after the four already read,
                    // a 2-byte column count, 69 bytes, then per column 8 bytes, a 2-byte name
                    // length, that many 2-byte characters, 6 + 2 × length bytes, a 2-byte type and
                    // a 2-byte defined size, then 24 bytes (28 for codes 200 and 129). All numbers
                    // are little-endian.
                    input.skipBytes(55);
                    int columnCount = intelShort(input.readShort());
                    initFields((long) columnCount);
                    input.skipBytes(69);
                    fields.Field = new Cloudscape_Field[columnCount];
                    Object columnObject = null;
                    for (int col = 0; col < columnCount; col++) {
                        input.skipBytes(8);
                        fields.Field[col] = new Cloudscape_Field();
                        int nameLength = intelShort(input.readShort());
                        char[] nameChars = new char[nameLength];
                        for (int k = 0; k < nameLength; k++) {
                            nameChars[k] = (char) intelShort(input.readShort());
                        }
                        fields.Field[col].name = new String(nameChars);
                        input.skipBytes(6 + 2 * nameLength);
                        fields.Field[col].type = intelShort(input.readShort());
                        fields.Field[col].definedSize = intelShort(input.readShort());
                        fields.Field[col].dataLength = fields.Field[col].definedSize;
                        fields.Field[col].parentfds = fields;
                        if (fields.Item(col).getType() != 200 && fields.Item(col).getType() != 129) {
                            input.skipBytes(24);
                        } else {
                            input.skipBytes(28);
                        }
                    }
                    int unusedRow = 0;
                    int fieldCount = fields.Count;
                    RecordCount = 0L;
                    CursorLib = new CURSORLIB();
                    CursorLib.name = path;
                    CursorLib.BOFOidNode = null;
                    CursorLib.EOFOidNode = null;
                    // a byte 15 at the end of the file marks the end of the rows
                    int atEnd;
                    // When the byte read is not the final 15 it belongs to the next row, so the
                    // file pointer is moved back one byte.
                    if (input.readByte() == 15 && input.getFilePointer() == input.length()) {
                        atEnd = 1;
                    } else {
                        input.seek(input.getFilePointer() - 1L);
                        atEnd = 0;
                    }
                    OIDNODE previous = null;
                    while (atEnd == 0) {
                        Vector row = new Vector(fieldCount);
                        for (int col = 0; col < fieldCount; col++) {
                            // Row values are decoded by field type. Codes 2 and 3 are 2- and
                            // 4-byte integers; 4, 5, 6 and 131 are 8-byte doubles; 8, 129 and 200
                            // a length byte and one byte per character; 11 a byte read as 0 or -1;
                            // 16 a signed byte; 20 a long; stream codes a 4-byte length and bytes,
                            // stored in an fdSet. Any other code aborts with an unsupported-type
                            // error.
                            switch (fields.Field[col].type) {
                                case 2:
                                    row.addElement(Integer.toString(intelShort(input.readShort())));
                                    break;
                                case 3:
                                    row.addElement(Integer.toString(intelInt(input.readInt())));
                                    break;
                                case 4:
                                case 5:
                                case 6:
                                case 131:
                                    row.addElement(Double.toString(Double.longBitsToDouble(intelLong(input.readLong()))));
                                    break;
                                case 8:
                                case 129:
                                case 200: {
                                    byte textLength = input.readByte();
                                    char[] chars = new char[textLength];
                                    for (int k = 0; k < textLength; k++) {
                                        chars[k] = (char) input.readByte();
                                    }
                                    row.addElement(new String(chars));
                                    break;
                                }
                                case 11:
                                    if (input.readByte() == 0) {
                                        row.addElement(Integer.toString(0));
                                        break;
                                    }
                                    row.addElement(Integer.toString(-1));
                                    break;
                                case 16:
                                    row.addElement(Byte.toString(input.readByte()));
                                    break;
                                case 20:
                                    row.addElement(Long.toString(intelLong(input.readLong())));
                                    break;
                                case 128:
                                case 201:
                                case 204:
                                case 205: {
                                    int byteCount = intelInt(input.readInt());
                                    byte[] bytes = new byte[byteCount];
                                    for (int k = 0; k < byteCount; k++) {
                                        bytes[k] = input.readByte();
                                    }
                                    fdSet set = new fdSet();
                                    set.StreamLen = byteCount;
                                    set.Val = bytes;
                                    row.addElement(set);
                                    break;
                                }
                                case 135: {
                                    int year = intelShort(input.readShort());
                                    int month = intelShort(input.readShort());
                                    int day = intelShort(input.readShort());
                                    int hour = intelShort(input.readShort());
                                    int minute = intelShort(input.readShort());
                                    int second = intelShort(input.readShort());
                                    input.readShort();
                                    input.readShort();
                                    String timestamp = year + "-" + month + "-" + day + " " + hour + ":" + minute + ":"
                                        + second;
                                    // Timestamp parts are joined without zero padding, so month 3
                                    // appears as "3"; all six parts being zero means no value and
                                    // is stored as null.
                                    if (timestamp.equals("0-0-0 0:0:0")) {
                                        row.addElement(null);
                                        break;
                                    }
                                    row.addElement(timestamp);
                                    break;
                                }
                                default: {
                                    ADOException error = new ADOException(0, "VALROREX.RECORDSET.Save");
                                    error.setMessage("Don't support the type of field in Save or Open a file .");
                                    throw error;
                                }
                            }
                        }
                        RecordCount += 1L;
                        OIDNODE node = new OIDNODE(row);
                        if (RecordCount == 1L) {
                            CursorLib.BOFOidNode = new OIDNODE(null);
                            CursorLib.EOFOidNode = new OIDNODE(null);
                            CursorLib.BOFOidNode.Next = node;
                        } else {
                            node.Prev = previous;
                            previous.Next = node;
                        }
                        previous = node;
                        if (input.readByte() == 15 && input.getFilePointer() == input.length()) {
                            atEnd = 1;
                        } else {
                            input.seek(input.getFilePointer() - 1L);
                            atEnd = 0;
                        }
                    }
                    if (CursorLib.BOFOidNode != null && CursorLib.BOFOidNode.Next != null) {
                        CursorLib.EOFOidNode.Prev = previous;
                        CursorLib.CurrentOidNode = CursorLib.BOFOidNode.Next;
                    }
                    initPosition();
                    State = 1L;
                    return true;
                } catch (IOException e) {
                    e.printStackTrace();
                    throw new ADOException(75, "Path or File access error");
                } finally {
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException closeExcpn) {
                        }
                    }
                }
            }
            return false;
        }
        // The URL branch mirrors the file readers; for XML, the BufferedReader continues from the
        // stream after the four bytes already read.
        try {
            URL url = new URL(path);
            URLConnection urlConnection = url.openConnection();
            urlConnection.setDoInput(true);
            InputStream inputStream = urlConnection.getInputStream();
            DataInputStream stream = new DataInputStream(inputStream);
            int unusedCount = 0;
            byte byte0 = stream.readByte();
            byte byte1 = stream.readByte();
            byte byte2 = stream.readByte();
            byte byte3 = stream.readByte();
            int headerLength = 4;
            // The XML parsing here is the same line-based scheme as the file branch.
            if ((char) byte0 == '<' && (char) byte1 == 'x' && (char) byte2 == 'm' && (char) byte3 == 'l') {
                int unusedLine = 0;
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                reader.readLine();
                reader.readLine();
                reader.readLine();
                reader.readLine();
                reader.readLine();
                String schemaLine = reader.readLine();
                Vector parsedFields = new Vector();
                Vector attributeNames = new Vector();
                if (schemaLine.indexOf("s:ElementType") != -1) {
                    for (String attributeLine = reader.readLine(); attributeLine.indexOf("<s:AttributeType") != -1;
                        attributeLine = reader.readLine()) {
                        Cloudscape_Field field = new Cloudscape_Field();
                        field.parentfds = fields;
                        int nameIndex = attributeLine.indexOf(" name=");
                        if (nameIndex != -1) {
                            String rest = attributeLine.substring(nameIndex);
                            int quote = rest.indexOf("'");
                            attributeNames.addElement(rest.substring(quote + 1,
                                rest.substring(quote + 1).indexOf("'") + quote + 1));
                        }
                        int nullableIndex = attributeLine.indexOf("rs:nullable=");
                        if (nullableIndex != -1) {
                            String rest = attributeLine.substring(nullableIndex);
                            int quote = rest.indexOf("'");
                            if (rest.substring(quote + 1, rest.substring(quote + 1).indexOf("'") + quote + 1)
                                .equals("true")) {
                                field.attributes += 32;
                                field.attributes += 64;
                            }
                        }
                        int baseColumnIndex = attributeLine.indexOf("rs:basecolumn=");
                        if (baseColumnIndex != -1) {
                            String rest = attributeLine.substring(baseColumnIndex);
                            String quoted = rest.substring(rest.indexOf("'") + 1);
                            field.name = quoted.substring(0, quoted.indexOf("'"));
                        } else {
                            String nextLine = reader.readLine();
                            int nextIndex = nextLine.indexOf("rs:basecolumn=");
                            if (nextIndex != -1) {
                                String rest = nextLine.substring(nextIndex);
                                String quoted = rest.substring(rest.indexOf("'") + 1);
                                field.name = quoted.substring(0, quoted.indexOf("'"));
                            }
                        }
                        String typeLine = reader.readLine();
                        if (typeLine.indexOf("<s:datatype") != -1) {
                            int typeIndex = typeLine.indexOf("dt:type=");
                            if (typeIndex != -1) {
                                String rest = typeLine.substring(typeIndex);
                                int quote = rest.indexOf("'");
                                String typeName = rest.substring(quote + 1,
                                    rest.substring(quote + 1).indexOf("'") + quote + 1);
                                field.type = adoTools.getFieldType(typeName);
                            }
                            int maxLengthIndex = typeLine.indexOf("dt:maxLength=");
                            if (maxLengthIndex != -1) {
                                String rest = typeLine.substring(maxLengthIndex);
                                int quote = rest.indexOf("'");
                                field.dataLength = Integer.valueOf(rest.substring(quote + 1,
                                    rest.substring(quote + 1).indexOf("'") + quote + 1));
                            }
                            int precisionIndex = typeLine.indexOf("rs:precision=");
                            if (precisionIndex != -1) {
                                String rest = typeLine.substring(precisionIndex);
                                int quote = rest.indexOf("'");
                                field.precision = Integer.valueOf(rest.substring(quote + 1,
                                    rest.substring(quote + 1).indexOf("'") + quote + 1));
                            }
                        }
                        parsedFields.addElement(field);
                        reader.readLine();
                    }
                }
                int size = parsedFields.size();
                initFields((long) size);
                fields.Field = new Cloudscape_Field[size];
                String[] names = new String[size];
                for (int k = 0; k < size; k++) {
                    fields.Field[k] = (Cloudscape_Field) parsedFields.elementAt(k);
                    names[k] = attributeNames.elementAt(k).toString();
                }
                reader.readLine();
                reader.readLine();
                if (reader.readLine().indexOf("rs:data") != -1) {
                    RecordCount = 0L;
                    CursorLib = new CURSORLIB();
                    CursorLib.name = path;
                    CursorLib.BOFOidNode = null;
                    CursorLib.EOFOidNode = null;
                    String rowLine = reader.readLine();
                    OIDNODE previous = null;
                    for (; !rowLine.equals("</rs:data>"); rowLine = reader.readLine()) {
                        Vector row = new Vector(size);
                        for (int k = 0; k < size; k++) {
                            int attributeIndex = rowLine.indexOf(names[k]);
                            if (attributeIndex != -1) {
                                String rest = rowLine.substring(attributeIndex);
                                int quote = rest.indexOf("'");
                                row.addElement(rest.substring(quote + 1,
                                    rest.substring(quote + 1).indexOf("'") + quote + 1));
                            } else {
                                row.addElement(null);
                            }
                        }
                        RecordCount += 1L;
                        OIDNODE node = new OIDNODE(row);
                        if (RecordCount == 1L) {
                            CursorLib.BOFOidNode = new OIDNODE(null);
                            CursorLib.EOFOidNode = new OIDNODE(null);
                            CursorLib.BOFOidNode.Next = node;
                        } else {
                            node.Prev = previous;
                            previous.Next = node;
                        }
                        previous = node;
                    }
                    if (CursorLib.BOFOidNode != null && CursorLib.BOFOidNode.Next != null) {
                        CursorLib.EOFOidNode.Prev = previous;
                        CursorLib.CurrentOidNode = CursorLib.BOFOidNode.Next;
                    }
                    initPosition();
                }
                State = 1L;
                return true;
            }
            // A network stream cannot seek, so offset counts the bytes before the next row: it
            // starts at the header size, the column descriptors are added below, and each row adds
            // its own length.
            stream.skipBytes(55);
            int columnCount = intelShort(stream.readShort());
            initFields((long) columnCount);
            stream.skipBytes(69);
            // bytes read so far; the stream is reopened and skipped for each row
            int offset = headerLength + 55 + 2 + 69;
            fields.Field = new Cloudscape_Field[columnCount];
            Object columnObject = null;
            for (int col = 0; col < columnCount; col++) {
                stream.skipBytes(8);
                fields.Field[col] = new Cloudscape_Field();
                int nameLength = intelShort(stream.readShort());
                char[] nameChars = new char[nameLength];
                for (int k = 0; k < nameLength; k++) {
                    nameChars[k] = (char) intelShort(stream.readShort());
                }
                fields.Field[col].name = new String(nameChars);
                stream.skipBytes(6 + 2 * nameLength);
                fields.Field[col].type = intelShort(stream.readShort());
                fields.Field[col].definedSize = intelShort(stream.readShort());
                fields.Field[col].dataLength = fields.Field[col].definedSize;
                fields.Field[col].parentfds = fields;
                if (fields.Item(col).getType() != 200 && fields.Item(col).getType() != 129) {
                    stream.skipBytes(24);
                    // Each column descriptor adds 8 skipped bytes, the 2-byte length, the name, 6
                    // + 2 × length skipped bytes, the 2-byte type and size, and 24 or 28 trailing
                    // bytes. For example, a 3-character name with 24 trailing bytes adds 56.
                    offset = offset + 8 + 2 + 2 * nameLength + 6 + 2 * nameLength + 2 + 2 + 24;
                } else {
                    stream.skipBytes(28);
                    offset = offset + 8 + 2 + 2 * nameLength + 6 + 2 * nameLength + 2 + 2 + 28;
                }
            }
            int unusedRow = 0;
            int fieldCount = fields.Count;
            RecordCount = 0L;
            CursorLib = new CURSORLIB();
            CursorLib.name = path;
            CursorLib.BOFOidNode = null;
            CursorLib.EOFOidNode = null;
            int atEnd;
            // The end test reads the 15 marker and then expects the end of the stream. Otherwise
            // the URL is opened again, and the loop skips offset bytes to reach the next row.
            if (stream.readByte() == 15 && stream.read() == -1) {
                atEnd = 1;
            } else {
                InputStream reopened = url.openConnection().getInputStream();
                stream = new DataInputStream(reopened);
                atEnd = 0;
            }
            OIDNODE previous = null;
            while (atEnd == 0) {
                // Every row therefore re-reads the source from the start; offset is what keeps the
                // position across reconnections.
                stream.skipBytes(offset);
                Vector row = new Vector(fieldCount);
                for (int col = 0; col < fieldCount; col++) {
                    switch (fields.Field[col].type) {
                        case 2:
                            row.addElement(Integer.toString(intelShort(stream.readShort())));
                            offset += 2;
                            break;
                        case 3:
                            row.addElement(Integer.toString(intelInt(stream.readInt())));
                            offset += 4;
                            break;
                        case 4:
                        case 5:
                        case 6:
                        case 131:
                            row.addElement(Double.toString(Double.longBitsToDouble(intelLong(stream.readLong()))));
                            offset += 8;
                            break;
                        case 8:
                        case 129:
                        case 200: {
                            byte textLength = stream.readByte();
                            char[] chars = new char[textLength];
                            for (int k = 0; k < textLength; k++) {
                                chars[k] = (char) stream.readByte();
                            }
                            row.addElement(new String(chars));
                            offset = offset + 1 + textLength;
                            break;
                        }
                        case 11:
                            if (stream.readByte() == 0) {
                                row.addElement(Integer.toString(0));
                            } else {
                                row.addElement(Integer.toString(-1));
                            }
                            offset++;
                            break;
                        case 16:
                            row.addElement(Byte.toString(stream.readByte()));
                            offset++;
                            break;
                        case 20:
                            row.addElement(Long.toString(intelLong(stream.readLong())));
                            offset += 8;
                            break;
                        case 128:
                        case 201:
                        case 204:
                        case 205: {
                            int byteCount = intelInt(stream.readInt());
                            byte[] bytes = new byte[byteCount];
                            for (int k = 0; k < byteCount; k++) {
                                bytes[k] = stream.readByte();
                            }
                            fdSet set = new fdSet();
                            set.StreamLen = byteCount;
                            set.Val = bytes;
                            row.addElement(set);
                            offset = offset + 4 + byteCount;
                            break;
                        }
                        case 135: {
                            int year = intelShort(stream.readShort());
                            int month = intelShort(stream.readShort());
                            int day = intelShort(stream.readShort());
                            int hour = intelShort(stream.readShort());
                            int minute = intelShort(stream.readShort());
                            int second = intelShort(stream.readShort());
                            stream.readShort();
                            stream.readShort();
                            String timestamp = year + "-" + month + "-" + day + " " + hour + ":" + minute + ":"
                                + second;
                            // The eight 2-byte parts, two of them ignored, account for the 16
                            // bytes added to offset.
                            if (timestamp.equals("0-0-0 0:0:0")) {
                                row.addElement(null);
                            } else {
                                row.addElement(timestamp);
                            }
                            offset += 16;
                            break;
                        }
                        default: {
                            ADOException error = new ADOException(0, "VALROREX.RECORDSET.Save");
                            error.setMessage("Don't support the type of field in Save or Open a file .");
                            throw error;
                        }
                    }
                }
                RecordCount += 1L;
                OIDNODE node = new OIDNODE(row);
                if (RecordCount == 1L) {
                    CursorLib.BOFOidNode = new OIDNODE(null);
                    CursorLib.EOFOidNode = new OIDNODE(null);
                    CursorLib.BOFOidNode.Next = node;
                } else {
                    node.Prev = previous;
                    previous.Next = node;
                }
                previous = node;
                if (stream.readByte() == 15 && stream.read() == -1) {
                    atEnd = 1;
                } else {
                    InputStream reopened = url.openConnection().getInputStream();
                    stream = new DataInputStream(reopened);
                    atEnd = 0;
                }
            }
            if (CursorLib.BOFOidNode != null && CursorLib.BOFOidNode.Next != null) {
                CursorLib.EOFOidNode.Prev = previous;
                CursorLib.CurrentOidNode = CursorLib.BOFOidNode.Next;
            }
            initPosition();
            State = 1L;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Discards its argument, so the log calls throughout the class have no effect.
     */
    private void log(String xx) {
        return;
    }

    /**
     * Settles the edit in progress before another operation. In batch mode it queues the edit
     * through flushBatch; otherwise a non-idle edit is written at once with commitPending.
     */
    private void flushPending() throws ADOException {
        if (this.lockType == 4L) {
            this.flushBatch();
            return;
        }

        if (this.editMode != 0L) {
            this.commitPending(false);
            // A delete mark survives the flush so that the next move unlinks the deleted row's
            // node; every other mode returns to 0.
            if (this.editMode != 4L) {
                this.editMode = 0L;
            }
        }
    }

    private void flushBatch() throws ADOException {
        collectChanges(true);
    }

    /**
     * Turns the edit in progress into a CURFDS change. Edits and adds record one fdSet per dirty
     * field, in field order. A delete records only the row node, or on the re-query path a copy of
     * cachedProperties. With commit true the change is appended to pendingChanges; with false it
     * is only returned for commitPending. Returns null when there is nothing to record.
     */
    private CURFDS collectChanges(boolean commit) throws ADOException {
        // The first batch flush after a delete of a row still being added queues nothing and
        // re-arms deleteFlag.
        if (!this.deleteFlag && commit) {
            this.deleteFlag = true;
            return null;
        }

        if (this.editMode == 0L) {
            return null;
        }

        if (this.pendingChanges == null && commit)
            this.pendingChanges = new Vector();

        Vector vfieldb = new Vector();
        int haveChanged = 0;
        Object theObje = null;
        Object cloneObject = null;
        CURFDS tmpCURFDS = null;

        // A new row that was queued and then deleted in the same batch: its insert, the last
        // queued change, is removed and nothing else is recorded.
        if (commit && this.addingRow && editMode == 4L) {

            if (this.pendingChanges.size() != 0)
                this.pendingChanges.removeElementAt(this.pendingChanges.size() - 1);

            editMode = 0L;
            return null;
        }

        int isAdd = 0;
        Vector tempvfieldb = null;
        // Further edits of a freshly queued new row (addingRow with editMode 1) are folded into
        // that insert's field list with addOrReplace instead of queuing an update.
        if (commit && this.addingRow && this.editMode == 1L) {
            isAdd = 1;
            tempvfieldb = ((CURFDS) this.pendingChanges.lastElement()).vfd;
        }

        if (this.editMode != 4L) {
            for (int index = 0; index < this.fields.Count; index++) {
                Object fieldObject = null;
                Cloudscape_Field tmpField = this.fields.Field[index];
                if (tmpField.dirty) {
                    haveChanged = 1;

                    fdSet _fdSet = new fdSet();
                    _fdSet.index = index;
                    _fdSet.Name = tmpField.name;
                    _fdSet.Type = tmpField.type;

                    if (tmpField.type == 205 || tmpField.type == 128 || tmpField.type == 201 || tmpField.type == 204) {
                        _fdSet.StreamLen = tmpField.dataLength;
                    }
                    _fdSet.SQLType = tmpField.bufferSize;
                    _fdSet.Val = tmpField.value;

                    if (commit) {
                        tmpField.dirty = false;
                    }

                    if (isAdd != 0) {
                        this.addOrReplace(tempvfieldb, _fdSet);
                    } else {
                        vfieldb.addElement(_fdSet);
                    }
                }
            }
        } else {
            // A delete carries no field values, only the row it applies to.
            tmpCURFDS = new CURFDS();

            if (this.cursorType == 2L) {
                Object cloneCachedProperties = this.cachedProperties.clone();
                tmpCURFDS.oldOid = new OIDNODE(cloneCachedProperties);
            } else {
                tmpCURFDS.oldOid = this.CursorLib.CurrentOidNode;
            }

            tmpCURFDS.Operation = (int) editMode;
            if (commit) {
                this.pendingChanges.addElement(tmpCURFDS);

                // Once the delete is queued, its node leaves the list: a sole node is removed with
                // moveTo 20, any other with 21, which makes the following row current.
                if (this.cursorType != 2L) {
                    if (this.CursorLib.CurrentOidNode.Next == null && this.CursorLib.CurrentOidNode.Prev == null) {
                        this.unlinkCurrent(20);
                    } else {
                        this.unlinkCurrent(21);
                    }
                }
            }
        }

        if (haveChanged != 0 && isAdd == 0) {
            tmpCURFDS = new CURFDS();
            tmpCURFDS.vfd = vfieldb;
            // Inserts have no old node; edits record the node, or a copy of the snapshot on the
            // re-query path, to match against later.
            if (editMode != 2L) {
                if (this.cursorType == 2L) {
                    Object cloneCachedProperties = this.cachedProperties.clone();
                    tmpCURFDS.oldOid = new OIDNODE(cloneCachedProperties);
                } else {
                    tmpCURFDS.oldOid = this.CursorLib.CurrentOidNode;
                }
            }

            tmpCURFDS.Operation = (int) editMode;
            if (commit) {
                this.pendingChanges.addElement(tmpCURFDS);
            }
        }

        // trimPending runs after every change except an insert, so one row keeps only its newest
        // queued edit or delete.
        if (editMode != 2L) {
            this.trimPending();
        }

        this.editMode = 0L;

        return tmpCURFDS;
    }

    /**
     * Moves to the first row of the page. Pending edits are flushed first, the re-query path
     * throws 3251 and a page below 1 throws 3001.
     */
    public void setAbsolutePage(long absolutePage) throws ADOException {

        this.flushPending();

        if (this.cursorType == 2L) {
            throw new ADOException(3251,
                "The operation requested by the application is not supported by the provider.");
        }
        if (absolutePage < 1) {
            throw new ADOException(3001,
                "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
        }
        this.absolutePage = absolutePage;
        // The first row of a page is (page - 1) × pageSize + 1; for example, page 3 with a page
        // size of 10 starts at row 21. An empty recordset only stores the page.
        long tempPosition = (this.absolutePage - 1) * this.pageSize + 1;
        if (this.RecordCount == 0)
            return;

        this.moveToAbsolute(tempPosition);
    }

    public void setAbsolutePosition(long absolutePosition) throws ADOException {

        this.flushPending();

        if (this.cursorType == 2L) {
            throw new ADOException(3251,
                "The operation requested by the application is not supported by the provider.");
        }
        if (absolutePosition < 1) {
            throw new ADOException(3001,
                "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
        }
        this.moveToAbsolute(absolutePosition);
    }

    public void setActiveCommand(ADOCommand newActiveCommand) throws ADOException {

        this.activeCommand = (HCommand) newActiveCommand;

    }

    /**
     * Rejects a closed connection with 3709; null is accepted and clears the connection.
     */
    public void setActiveConnection(ADOConnection newConnection) throws ADOException {
        if (newConnection != null && ((HConnection) newConnection).State == 0L) {
            throw new ADOException(3709,
                "The application requested an operation on an object with a reference to a closed or invalid Connection object.");
        }
        this.connection = (HConnection) newConnection;
    }

    /**
     * Read-only property: the setters for BOF, EOF, edit mode, page count, record count, state and
     * status all throw 450.
     */
    public void setBof(boolean newbof) throws ADOException {

        throw new ADOException(450, null);
    }

    public void setBookmark(long newbookmark) throws ADOException {

        this.flushPending();

        if (this.cursorType == 2L) {
            throw new ADOException(3251,
                "The operation requested by the application is not supported by the provider.");

        }
        this.moveCursor_to_BookMark(newbookmark);
    }

    public void setCacheSize(long newCacheSize) throws ADOException {

        this.cacheSize = newCacheSize;

    }

    public void setCmdType(long newCmdType) {
        this.cmdType = newCmdType;
    }

    public void setCursorLocation(long newCursorLocation) throws ADOException {
        this.cursorLocation = newCursorLocation;
    }

    /**
     * Values outside 0 to 3 throw 3001.
     */
    public void setCursorType(long newCursorType) throws ADOException {

        // This value leaves the cursor type unchanged instead of being validated.
        if (newCursorType == -1734354678L) {
            return;
        }

        if (newCursorType != 0L && newCursorType != 1L && newCursorType != 2L && newCursorType != 3L) {
            throw new ADOException(3001,
                "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
        }
        this.cursorType = newCursorType;
    }

    public void setEditMode(long newEditMode) throws ADOException {
        throw new ADOException(450, null);
    }

    public void setEof(boolean neweof) throws ADOException {

        throw new ADOException(450, null);
    }

    /**
     * Assigns values to the fields named or numbered in fieldList, then saves through saveCurrent.
     * fieldList is resolved as in GetRows. values may be a single object, a byte array kept whole
     * as one value, or an array matched element by element. For example, fieldList {"A","B"} with
     * values {1, 2} sets A to 1 and B to 2.
     */
    private void setFieldValues(Object fieldList, Object values) throws ADOException {
        String valueClass = values == null ? null : values.getClass().getName();
        Object fieldObject = null;
        Object[] valueArray = null;
        int[] resultFields;
        // Unknown names throw 3265; indexes at or beyond the field count throw 429381.
        if (fieldList.getClass().getName().equals("java.lang.String")) {
            resultFields = new int[1];
            String fieldName = fieldList.toString();
            int fieldIndex = fields.FindName(fieldName);
            if (fieldIndex == -1) {
                throw new ADOException(3265,
                    "ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
            }
            if (fieldIndex >= fields.getCount()) {
                throw new ADOException(429381, "Can't found special col from fields");
            }
            resultFields[0] = fieldIndex;
        } else if (fieldList.getClass().isArray()) {
            int length = Array.getLength(fieldList);
            resultFields = new int[length];
            for (int i = 0; i < length; i++) {
                Object element = Array.get(fieldList, i);
                if (element == null) {
                    throw new ADOException(429381, "Can't found special col from fields");
                }
                if (element.getClass().getName().equals("java.lang.String")) {
                    resultFields[i] = fields.FindName(element.toString());
                } else {
                    resultFields[i] = (int) Double.valueOf(element.toString()).floatValue();
                }
                if (resultFields[i] == -1) {
                    throw new ADOException(3265,
                        "ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
                }
                if (resultFields[i] >= fields.getCount()) {
                    throw new ADOException(429381, "Can't found special col from fields");
                }
            }
        } else {
            try {
                String text = fieldList.toString();
                resultFields = new int[1];
                resultFields[0] = (int) Double.valueOf(text).floatValue();
            } catch (Exception e) {
                throw new ADOException(3265,
                    "ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
            }
            if (resultFields[0] >= fields.getCount()) {
                throw new ADOException(429381, "Can't found special col from fields");
            }
        }
        // A null values argument counts as one null value, so it can only go with a single field.
        if (values == null) {
            valueArray = new Object[1];
            valueArray[0] = null;
        } else if (valueClass.equals("[B")) {
            valueArray = new Object[1];
            valueArray[0] = values;
        } else if (values.getClass().isArray()) {
            int length = Array.getLength(values);
            valueArray = new Object[length];
            for (int i = 0; i < length; i++) {
                valueArray[i] = Array.get(values, i);
            }
        } else {
            valueArray = new Object[1];
            valueArray[0] = values;
        }
        int length = resultFields.length;
        // The number of fields and values must agree, otherwise 3001 is thrown before any field is
        // changed.
        if (length != valueArray.length) {
            throw new ADOException(3001,
                "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
        }
        for (int i = 0; i < length; i++) {
            fields.Item(resultFields[i]).setValue(valueArray[i]);
        }
        saveCurrent();
    }

    public void setFields(ADOFields newFields) throws ADOException {

        throw new ADOException(438, null);
    }

    /**
     * Stores the filter after convert.Compatible; null throws 3001. While closed it is only marked
     * pending for executeOpen. When open, pending edits are flushed, and the cursor is then
     * refiltered and placed back on its first visible row.
     */
    public void setFilter(String newFilter) throws ADOException {

        this.flushPending();
        this.editMode = 0L;

        if (newFilter == null) {
            throw new ADOException(3001,
                "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
        }

        this.filter = convert.Compatible(this, newFilter);

        if (this.State == 0L) {
            this.filterPending = true;
        } else {
            this.eof = true;
            this.bof = true;
            // List-based cursors are filtered in memory by tools.applyFilter. The re-query path
            // and keyed type 1 cursors instead re-open the cursor from sqlText, with the filter
            // added by tools.addWhereClause.
            if (this.cursorType != 2L && (this.cursorType != 1L || !this.CursorLib.Is_Key_cursorlib)) {
                this.tools.applyFilter(this, this.filter);
                this.initPosition();
            } else {
                try {
                    String tempSQLText = tools.addWhereClause(this.filter, this.sqlText);

                    int ab = 0;
                    if (statement == null) {
                        ab = 1;
                        statement = connection.connection.createStatement();
                    }

                    this.CursorLib = openCursor(tempSQLText, null);

                    if (ab != 0 && statement != null) {
                        statement.close();
                        statement = null;
                    }

                    this.initPosition();
                } catch (SQLException sqlExcpn) {
                    this.handleError(sqlExcpn);
                }
            }
        }
    }

    /**
     * Fills keyType for each index column. With metadata it also records every column's converted
     * code in columnTypes, which switches fillCursor to them. Without metadata it matches against
     * the field names.
     */
    private void mapKeyTypes(ResultSetMetaData resultSetMetaData, CURSORLIB pCursorLIB) throws SQLException {
        int keyPos = 0;
        int unusedColumn = 0;
        if (resultSetMetaData != null) {
            int numColumns = resultSetMetaData.getColumnCount();
            columnTypes = new int[numColumns];
            useColumnTypes = true;
            for (int column = 1; column <= numColumns; column++) {
                String columnName = resultSetMetaData.getColumnName(column);
                int sqlDataType = resultSetMetaData.getColumnType(column);
                int scale = resultSetMetaData.getScale(column);
                columnTypes[column - 1] = ADOTools.convertJDBCtoADOType(sqlDataType, scale);
                // Matching is sequential: a column is compared only with the next unmatched key,
                // and the method stops once every key has a type.
                if (columnName.equalsIgnoreCase((String) pCursorLIB.IndexNames.elementAt(keyPos))) {
                    pCursorLIB.keyType[keyPos] = columnTypes[column - 1];
                    keyPos++;
                    if (keyPos == pCursorLIB.IndexNames.size()) {
                        return;
                    }
                }
            }
            return;
        }
        int numColumns = fields.Field.length;
        for (int column = 0; column < numColumns; column++) {
            String columnName = fields.Field[column].name;
            int dataType = fields.Field[column].type;
            if (columnName.equalsIgnoreCase((String) pCursorLIB.IndexNames.elementAt(keyPos))) {
                pCursorLIB.keyType[keyPos] = dataType;
                keyPos++;
                if (keyPos == pCursorLIB.IndexNames.size()) {
                    break;
                }
            }
        }
    }

    /**
     * Produces key number ind for the current result row. For a non-stream key the value comes
     * from the loaded field of that name or, for a key missing from the select list, from result
     * column keyIndex[ind] + 1. With AsFieldValue it returns an fdSet (value, name, code, JDBC
     * type) as fetchRow stores it; otherwise just the value.
     */
    private Object indexKeyValue(ResultSet rs, int ind, boolean AsFieldValue) throws ADOException {
        try {
            fdSet _indexKeyValue = new fdSet();
            String _indexName = (String) CursorLib.IndexNames.elementAt(ind);
            int _fieldType = CursorLib.keyType[ind];

            if (_fieldType != 201 && _fieldType != 205 && _fieldType != 128 && _fieldType != 204) {
                int fieldfartidx = this.fields.FindName(_indexName);
                if (fieldfartidx != -1) {
                    _indexKeyValue.Val = this.fields.Field[fieldfartidx].value;
                    _indexKeyValue.SQLType = this.fields.Field[fieldfartidx].bufferSize;
                } else {
                    ResultSetMetaData metaData = rs.getMetaData();
                    // keyIndex holds a 0-based position for missing keys, so one is added for the
                    // 1-based JDBC column.
                    int ub = CursorLib.keyIndex[ind] + 1;
                    _indexKeyValue.SQLType = metaData.getColumnType(ub);
                    _indexKeyValue.Val = rs.getString(ub);
                }
                _indexKeyValue.Name = _indexName;
                _indexKeyValue.Type = CursorLib.keyType[ind];
                if (AsFieldValue) {
                    return _indexKeyValue;
                }
                return _indexKeyValue.Val;
            }
            _indexKeyValue.StreamLen = 1;
            return _indexKeyValue;
        } catch (SQLException sqlExcpn) {
            sqlExcpn.printStackTrace();
            this.handleError(sqlExcpn);
            return null;
        }
    }

    /**
     * Accepts 1 to 4 and throws 3001 otherwise; the same special value as setCursorType leaves the
     * lock type unchanged. Lock type 1 clears updatable, and the others set it.
     */
    public void setLockType(long newLockType) throws ADOException {
        if (newLockType == -1734354678L)
            return;
        if (newLockType != 1L && newLockType != 2L && newLockType != 3L && newLockType != 4L) {
            throw new ADOException(3001,
                "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
        }
        this.lockType = newLockType;
        if (newLockType == 1L)
            this.updatable = false;
        else
            this.updatable = true;

    }

    public void setMarshalOptions(long newMarshalOptions) throws ADOException {

        this.marshalOptions = newMarshalOptions;
    }

    public void setMaxRecords(int newMaxRecords) throws ADOException {

        this.maxRecords = newMaxRecords;
    }

    public void setPageCount(long newPageCount) throws ADOException {
        throw new ADOException(450, null);
    }

    /**
     * Must be positive, otherwise 3001 is thrown. While open, pageCount is recomputed as in
     * getPageCount; for example, 7 rows with a page size of 3 give 3 pages.
     */
    public void setPageSize(long pageSize) throws ADOException {

        if (pageSize <= 0) {
            throw new ADOException(3001,
                "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
        }
        this.pageSize = pageSize;
        if (this.State == 1L) {
            if (this.cursorType == 2L) {
                try {
                    if (resultSet != null)
                        resultSet.close();
                    int ab = 0;
                    if (statement == null) {
                        ab = 1;
                        statement = connection.connection.createStatement();
                    }
                    resultSet = statement.executeQuery(this.CursorLib.DynSQL);
                    long tempRecCount = 0;
                    while (resultSet.next())
                        tempRecCount++;

                    resultSet.close();
                    resultSet = statement.executeQuery(this.CursorLib.DynSQL);

                    for (int i = 0; i < this.CursorLib.rowid; i++) {
                        if (resultSet.next() == false)
                            break;
                    }

                    if (pageSize >= tempRecCount) {
                        this.pageCount = 1;
                    } else {
                        if (tempRecCount % this.pageSize > 0) {
                            this.pageCount = tempRecCount / this.pageSize + 1;
                        } else {
                            this.pageCount = tempRecCount / this.pageSize;
                        }
                    }

                    if (ab != 0 && statement != null) {
                        statement.close();
                        statement = null;
                    }
                    return;
                } catch (SQLException sqlExcpn) {
                    this.handleError(sqlExcpn);
                }
            } else {
                if (pageSize >= this.RecordCount) {
                    this.pageCount = 1;
                } else {
                    if (this.RecordCount % this.pageSize > 0) {
                        this.pageCount = this.RecordCount / this.pageSize + 1;
                    } else {
                        this.pageCount = this.RecordCount / this.pageSize;
                    }
                }
            }
        }
    }

    public void setProperties(ADOProperties ades) throws ADOException {

        throw new ADOException(3219,
            "The operation requested by the application is not allowed in this context.");
    }

    public void setRecordCount(long newRecordCount) throws ADOException {

        throw new ADOException(450, null);
    }

    /**
     * Null throws a type mismatch; blank text is stored but triggers nothing. While closed the
     * sort is marked pending for executeOpen.
     */
    public void setSort(String newSort) throws ADOException {

        if (newSort == null) {
            throw new ADOException(-2147352571, "Type mismatch.");
        }

        this.sort = newSort;
        if (!newSort.trim().equals("")) {
            if (this.State == 0L) {
                this.sortPending = true;
                return;
            }
            // Cursors of types 0 and 3 are sorted in memory by tools.sort. Types 1 and 2 re-open
            // the cursor from sqlText with the ORDER BY added by decorateSql. Either way the
            // cursor returns to the first row.
            if (this.cursorType != 2L && this.cursorType != 1L) {
                this.eof = false;
                this.bof = false;
                this.tools.sort(this, this.sort);
                this.initPosition();
            } else {
                try {

                    this.sortPending = true;

                    String tempSQLText = this.decorateSql(this.sqlText, true, false);
                    int ab = 0;

                    if (statement == null) {
                        ab = 1;
                        statement = connection.connection.createStatement();
                    }
                    this.CursorLib = openCursor(tempSQLText, null);
                    if (ab != 0 && statement != null) {
                        statement.close();
                        statement = null;
                    }
                    this.initPosition();

                } catch (SQLException sqlExcpn) {
                    sqlExcpn.printStackTrace();
                    this.handleError(sqlExcpn);
                }
            }
        }
    }

    public void setSource(String newSource) throws ADOException {
        if (newSource == null) {
            throw new ADOException(-2147352571, "Type mismatch.");
        }
        this.source = newSource;
    }

    public void setState(long newState) throws ADOException {

        throw new ADOException(450, null);
    }

    public void setStatus(long newStatus) throws ADOException {
        throw new ADOException(450, null);
    }

    /**
     * Opens the schema rowset for the schema kind already stored in schemaType.
     */
    public void openSchema(String[] restrictions) throws ADOException {
        startSchem(restrictions, schemaType);
    }

    /**
     * Opens a metadata rowset instead of a query: the schema kind picks a DatabaseMetaData call,
     * and the restrictions array is mapped to its arguments. The rows are read as strings into the
     * list and the cursor is placed on the first row. The result is read-only, and State becomes
     * 1. A missing metadata object throws 4239, and unknown kinds throw 3251.
     */
    public void startSchem(String[] restrictions, int schema) throws ADOException {
        this.schemaType = schema;
        DatabaseMetaData dbma = this.connection.dbma;
        schemaOpen = true;
        if (dbma == null) {
            throw new ADOException(4239, "Open Schema fail.");
        }
        CursorLib = new CURSORLIB();
        String[] keyRestrictions = new String[3];
        String[] columnRestrictions = new String[4];
        Vector tableTypes = new Vector();
        Object schemaObject = null;
        int unusedCount = 0;
        if (restrictions != null) {
            int length = restrictions.length;
            if (length > 1) {
                // Kinds 4, 20, 13 and 29 take up to four column-style restrictions; kinds 28, 14,
                // 27 and 12 take three key-style ones. Longer arrays are accepted only for 27 and
                // 14 with 4 or 5 entries, 12 with 5 (the fifth is the table), 27 with 6, and 13
                // with 5 or 6; anything else throws 3001.
                if (this.schemaType != 4 && this.schemaType != 20 && this.schemaType != 13 && this.schemaType != 29) {
                    if (this.schemaType == 28 || this.schemaType == 14 || this.schemaType == 27 || this.schemaType == 12) {
                        if (length <= 3) {
                            System.arraycopy(restrictions, 0, keyRestrictions, 0, length);
                        } else if (length != 4 && length != 5 || this.schemaType != 27 && this.schemaType != 14) {
                            if (this.schemaType == 12 && length == 5) {
                                keyRestrictions[0] = restrictions[0];
                                keyRestrictions[1] = restrictions[1];
                                if (restrictions[4] != null) {
                                    restrictions[4] = restrictions[4].trim();
                                }
                                keyRestrictions[2] = restrictions[4];
                            } else {
                                if (length != 6 || this.schemaType != 27) {
                                    throw new ADOException(3001,
                                        "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
                                }
                                keyRestrictions[0] = restrictions[0];
                                keyRestrictions[1] = restrictions[1];
                                keyRestrictions[2] = restrictions[2];
                            }
                        } else {
                            keyRestrictions[0] = restrictions[0];
                            keyRestrictions[1] = restrictions[1];
                            keyRestrictions[2] = restrictions[2];
                        }
                    }
                } else if (length < 4) {
                    System.arraycopy(restrictions, 0, columnRestrictions, 0, length);
                } else if (length == 4) {
                    columnRestrictions = restrictions;
                    // For kind 20 the fourth restriction is a comma-separated list of table types;
                    // for example, "TABLE,VIEW" becomes TABLE and VIEW.
                    if (this.schemaType == 20 && columnRestrictions[3] != null) {
                        // table types are given as a comma separated list
                        String typeList = columnRestrictions[3];
                        int commaIndex = typeList.indexOf(",");
                        if (commaIndex != -1) {
                            tableTypes.addElement(typeList.substring(0, commaIndex));
                            typeList = typeList.substring(commaIndex + 1);
                            for (int nextComma = typeList.indexOf(","); nextComma != -1;
                                nextComma = typeList.indexOf(",")) {
                                tableTypes.addElement(typeList.substring(0, nextComma));
                                typeList = typeList.substring(nextComma + 1);
                            }
                        }
                        tableTypes.addElement(typeList);
                    }
                } else {
                    if (length != 5 && length != 6 || this.schemaType != 13) {
                        throw new ADOException(3001,
                            "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
                    }
                    columnRestrictions[0] = restrictions[0];
                    columnRestrictions[1] = restrictions[1];
                    columnRestrictions[2] = restrictions[2];
                    columnRestrictions[3] = restrictions[3];
                }
            } else if (this.schemaType != 4 && this.schemaType != 20 && this.schemaType != 13 && this.schemaType != 29) {
                if (this.schemaType == 28 || this.schemaType == 14 || this.schemaType == 27 || this.schemaType == 12) {
                    keyRestrictions[0] = restrictions[0];
                }
            } else {
                columnRestrictions[0] = restrictions[0];
            }
        }
        try {
            ResultSet schemaResultSet;
            switch (this.schemaType) {
                case 1:
                    schemaResultSet = dbma.getCatalogs();
                    break;
                case 4:
                    schemaResultSet = dbma.getColumns(columnRestrictions[0], columnRestrictions[1],
                        columnRestrictions[2], columnRestrictions[3]);
                    break;
                case 12:
                    // An empty schema for kind 12 becomes null, which JDBC reads as "do not narrow
                    // by schema", rather than "no schema".
                    if (keyRestrictions[1] != null && keyRestrictions[1].equals("")) {
                        keyRestrictions[1] = null;
                    }
                    schemaResultSet = dbma.getIndexInfo(keyRestrictions[0], keyRestrictions[1], keyRestrictions[2],
                        false, false);
                    break;
                case 13:
                    schemaResultSet = dbma.getColumnPrivileges(columnRestrictions[0], columnRestrictions[1],
                        columnRestrictions[2], columnRestrictions[3]);
                    break;
                case 14:
                    schemaResultSet = dbma.getTablePrivileges(keyRestrictions[0], keyRestrictions[1], keyRestrictions[2]);
                    break;
                case 16:
                    schemaResultSet = dbma.getProcedures(keyRestrictions[0], keyRestrictions[1], keyRestrictions[2]);
                    break;
                case 17:
                    schemaResultSet = dbma.getSchemas();
                    break;
                case 20: {
                    if (columnRestrictions[3] == null) {
                        schemaResultSet = dbma.getTables(columnRestrictions[0], columnRestrictions[1],
                            columnRestrictions[2], null);
                        break;
                    }
                    String[] types = new String[tableTypes.size()];
                    tableTypes.copyInto(types);
                    schemaResultSet = dbma.getTables(columnRestrictions[0], columnRestrictions[1],
                        columnRestrictions[2], types);
                    break;
                }
                case 22:
                    schemaResultSet = dbma.getTypeInfo();
                    break;
                case 27:
                    schemaResultSet = dbma.getExportedKeys(keyRestrictions[0], keyRestrictions[1], keyRestrictions[2]);
                    break;
                case 28:
                    schemaResultSet = dbma.getPrimaryKeys(keyRestrictions[0], keyRestrictions[1], keyRestrictions[2]);
                    break;
                case 29:
                    schemaResultSet = dbma.getProcedureColumns(columnRestrictions[0], columnRestrictions[1],
                        columnRestrictions[2], columnRestrictions[3]);
                    break;
                default:
                    throw new ADOException(3251,
                        "The operation requested by the application is not supported by the provider.");
            }
            loadFieldsMeta(schemaResultSet.getMetaData());
            // Schema rows are read as strings, with fields built from the metadata of the schema
            // result.
            fillCursor(CursorLib, schemaResultSet, fields.Count, true);
            schemaResultSet.close();
        } catch (SQLException sqlExcpn) {
            handleError(sqlExcpn);
        }
        // Same page count rule as everywhere else, then a first fetch; 100 marks the rowset empty.
        if (RecordCount % pageSize > 0L) {
            pageCount = RecordCount / pageSize + 1L;
        } else {
            pageCount = RecordCount / pageSize;
        }
        if (pageCount == 0L) {
            pageCount = 1L;
        }
        if (DMFetch(12, null) == 100) {
            bof = true;
            this.eof = true;
        }
        updatable = false;
        State = 1L;
    }

    /**
     * Closes the open JDBC objects, ignoring failures, adds the SQL error to the shared list from
     * HConnection.GetErrors, and rethrows it as an ADOException. It always throws, so callers
     * never continue past it.
     */
    private void handleError(SQLException sqlExcpn) throws ADOException {
        try {
            this.closeResultSets((ResultSet) null);
        } catch (Exception e) {
        }

        sqlExcpn.printStackTrace();
        HConnection.GetErrors().append(new HError(sqlExcpn, "VALROREX.RecordSet"));
        throw new ADOException(sqlExcpn);

    }

    /**
     * One recorded change. Operation uses the editMode codes, vfd holds the changed fields as
     * fdSet entries, and oldOid is the row node it applies to; an insert has no node.
     */
    public class CURFDS {
        public Vector vfd = null;

        public int Operation;

        public OIDNODE oldOid = null;
    }

    /**
     * One column value in transit. Val is the text or byte array, StreamLen the byte count for
     * stream codes (0 otherwise), Type this class's type code, SQLType the JDBC type, index the
     * field position and Name the column name.
     */
    public class fdSet {
        public Object Val = null;

        public int Type;

        public String Name = null;

        public int SQLType;

        public int StreamLen = 0;

        public int index = 0;
    }
}
