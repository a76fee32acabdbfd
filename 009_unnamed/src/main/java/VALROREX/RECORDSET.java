/*
 * Wraps one ADORecordset as a Recordset that scripts can use. Scripts reach it by name through
 * getProp, setProp and the two invokeM overloads. These find the name's position in propertyNames
 * or methodNames, switch on that position to the typed methods below, and convert halctype
 * arguments and results with pubopt and DateConverter. The typed methods guard state with the
 * closed flag through ensureOpen and ensureClosed, then delegate to the wrapped recordset. Every
 * Open overload funnels into Open(String, CONNECTION, long, long, long), and attaching a
 * connection replaces the wrapped recordset with one created by that connection, carrying settings
 * across. The CONNECTION's life is shared through reference counts that addRef and
 * attachConnection raise and Close and destroy lower, destroying it when hasRef reports none left.
 */
package VALROREX;

import MiriRix.ADOException;
import MiriRix.ADORecordset;
import MiriRix.Data;

import HADO.HConnection;
import HADO.NoConnectADO.Recordset;

import halc.com.halccollection;
import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.io.File;
import java.net.URL;

import unnamed.DateConverter;
import unnamed.PermissionAware;
import unnamed.PoolableObject;
import unnamed.ScriptSecurityManager;
import unnamed.ValueEnumerator;

/**
 * VALROREX Recordset object exposed to scripts, wrapping an ADORecordset.
 */

public class RECORDSET implements halcwrap, halccollection, PoolableObject, PermissionAware {
    /**
     * System property key; sourceExists takes its first character as the path separator, both to
     * normalise backslashes and to build paths under user.dir.
     */
    private static final String FILE_SEPARATOR = "file.separator";
    /**
     * Lookup table for getProp and setProp. A name's index, matched case-insensitively, is the
     * case label in both switches, so inserting, removing or reordering entries shifts every later
     * label and must be mirrored there. Entries 23 to 40 name actions that getProp performs, while
     * setProp accepts only labels 0 to 22, 41, 44 and 45.
     */
    public String[] propertyNames = {"absolutepage", "absoluteposition", "activeconnection", "bof", "bookmark",
            "cachesize", "cursorlocation", "cursortype", "editmode", "eof", "filter", "locktype",
            "marshaloptions", "maxrecords", "pagecount", "pagesize", "recordcount", "sort", "source",
            "state", "status", "fields", "properties", "addnew", "cancelbatch", "cancelupdate", "clone",
            "close", "delete", "getrows", "movefirst", "movelast", "moveprevious", "movenext", "nextrecordset",
            "requery", "resync", "update", "open", "UpdateBatch", "cancel", "ActiveCommand", "GetString", "getAlias",
            "index", "DataMember"};
    /**
     * Lookup table for both invokeM overloads, matched case-insensitively; the index is the switch
     * label, so order matters exactly as in propertyNames. rdssubmit and reopen have no case in
     * either switch and end in the default error. comparebookmark has a case only in the
     * array-argument overload.
     */
    public String[] methodNames = {"addnew", "cancel", "cancelbatch", "cancelupdate", "clone", "close", "comparebookmark",
                              "delete", "find", "getrows", "getstring", "move", "movefirst", "movelast", "movenext", "moveprevious",
                              "nextrecordset", "open", "rdssubmit", "reopen", "requery", "resync", "save", "supports", "update", "UpdateBatch",
                              "fields", "properties", "getAlias"};
    /**
     * Filled on first use by getProperties(RECORDSET) and returned by every later Properties(int)
     * and Properties(String) call; getProperties() with no argument ignores it.
     */
    public PROPERTIES cachedProperties = null;
    /**
     * Open's connectionless branch asks it for database access, setActiveConnection(String) hands
     * it to the new CONNECTION, and toArrayParams passes it to FIELD.checkFileValue for each
     * value. It is set through setPermissionManager and may stay null, in which case Open skips
     * its check.
     */
    public ScriptSecurityManager permissionManager;
    /**
     * The recordset every delegate call goes to; attachConnection and conClose replace it with a
     * new object, so code must not hold on to it across those calls.
     */
    public ADORecordset recordset = null;
    /**
     * The attached CONNECTION, or null. Clones and next recordsets are created with the same
     * object, and its life is governed by its reference count rather than by any single wrapper.
     */
    public CONNECTION connection;
    /**
     * Built from the wrapped recordset after a connected open, a first or post-Close
     * connectionless open, a requery or a schema start. It is null until then and again after
     * conClose. Item lookups, setItem and newEnum fail with error 3265 while it is null.
     */
    public FIELDS fields = null;
    public long absolutePosition = 0L;
    public long cursorType = 1L;
    public long cacheSize = 10L;
    public long lockType = 1L;
    public String alias = null;
    public String connectionString = null;
    public String commandText = null;
    public int cmdTypeOverride = 0;
    /**
     * Consulted by ensureOpen and ensureClosed. It starts true and is cleared only when the
     * constructor sees a nonzero state, when Open sees state 1, or by startSchem. It is set again
     * by Close, conClose, destroy, and by NextRecordset on the wrapper it leaves.
     */
    public boolean closed = true;
    /**
     * filterPending, sortPending and sourcePending mark a setting made while closed;
     * attachConnection copies each marked value onto the recordset it creates and clears the flag,
     * so each is carried over once.
     */
    public boolean filterPending = false;
    public boolean sortPending = false;
    public boolean sourcePending = false;
    /**
     * Set by setCursorLocation and reset by Close and conClose. While it is set, a connected Open
     * keeps the location the script chose instead of forcing location 3.
     */
    public boolean clientCursor = false;
    /**
     * Set only by the constructor that adopts an existing ADORecordset. The first addRef that
     * leaves refCount positive takes one connection reference and clears it, so that reference is
     * taken at most once per wrapper.
     */
    public boolean connectionRefPending = false;
    public String index = "";
    public String dataMember = "";
    /**
     * True when setActiveConnection(String) opened the connection on a recordset whose location is
     * not 3; Close releases a reference only in that case. setActiveConnection(CONNECTION) and
     * refreshConnection clear it.
     */
    public boolean connectionOwned = false;
    /**
     * Set by Close and cleared at the end of a successful Open. On Open's connectionless path it
     * selects the branch that checks that the source exists and rebuilds fields.
     */
    public boolean justClosed = false;
    // value stored back into the argument after Delete(long)
    public long deleteResult = -1L;
    /**
     * Script reference count changed by addRef; hasRef treats any nonzero value as referenced.
     */
    public int refCount = 0;

    /**
     * RECORDSET()
     */
    public RECORDSET() {
        // A connectionless Recordset lets a bare wrapper be configured and opened later without a
        // connection; closed stays true until an Open succeeds.
        recordset = new Recordset();
    }

    /**
     * RECORDSET(ADORecordset, CONNECTION)
     *
     * @param recordset
     * @param conn
     * @throws ADOException
     */
    public RECORDSET(ADORecordset recordset, CONNECTION conn) throws ADOException {
        this.recordset = recordset;
        this.connection = conn;
        this.connectionRefPending = true;
        // Registers with the connection, if any, before fields are built; recordset must be
        // non-null.
        if (this.connection != null) {
            this.connection.setRecordset(this);
        }
        // Fields are built at once so Item and newEnum work on an adopted recordset that is
        // already open; state 0 leaves closed true and any other state counts as open.
        fields = new FIELDS(recordset.getFields(), this);
        if (recordset.getState() != 0L) {
            closed = false;
        }
    }

    /**
     * Activate()
     */
    public void Activate() {}

    /**
     * addNew()
     *
     * @throws ADOException
     */
    public void AddNew() throws ADOException {
        // Like most delegates below, ensureOpen runs first, so a closed wrapper reports error 3704
        // itself before the wrapped recordset is touched.
        ensureOpen();
        recordset.AddNew();
    }

    /**
     * addNew(halctype, halctype)
     *
     * @param fieldList
     * @param values
     * @throws ADOException, halcexcep
     */
    public void AddNew(halctype fieldList, halctype values) throws ADOException, halcexcep {
        // The field list and the value list are converted separately: the first with the
        // field-selection rules of toArrayParams, the second with the value rules, which also run
        // FIELD.checkFileValue. This overload does not call ensureOpen.
        recordset.AddNew(toArrayParams(fieldList, true), toArrayParams(values, false));
    }

    /**
     * CanBePooled()
     */
    public boolean CanBePooled() {
        // Instances always report that they cannot be pooled.
        return false;
    }

    /**
     * cancel()
     *
     * @throws ADOException
     */
    public void Cancel() throws ADOException {
        ensureOpen();
        recordset.Cancel();
    }

    /**
     * cancelBatch() *
     *
     * @throws ADOException
     */
    public void CancelBatch() throws ADOException {
        ensureOpen();
        recordset.CancelBatch();
    }

    /**
     * cancelBatch(long) *
     *
     * @param affectRecords
     * @throws ADOException
     */
    public void CancelBatch(long affectRecords) throws ADOException {
        ensureOpen();
        recordset.CancelBatch(affectRecords);
    }

    /**
     * cancelUpdate() *
     *
     * @throws ADOException
     */
    public void CancelUpdate() throws ADOException {
        ensureOpen();
        recordset.CancelUpdate();
    }

    /**
     * clone()
     *
     * @throws ADOException
     */
    public RECORDSET Clone() throws ADOException {
        ensureOpen();
        // The clone is wrapped with this wrapper's connection. Its constructor registers it with
        // that connection and defers taking a reference until the clone's own refCount first turns
        // positive.
        ADORecordset new_recordset = recordset.Clone();
        return new RECORDSET(new_recordset, connection);
    }

    /**
     * clone(int)
     *
     * @param LockType
     * @throws ADOException
     */
    public RECORDSET Clone(int LockType) throws ADOException {
        ensureOpen();
        // Same as Clone(), with the lock type passed through to the wrapped recordset's Clone.
        ADORecordset rs1 = recordset.Clone(LockType);
        return new RECORDSET(rs1, connection);
    }

    /**
     * close() *
     *
     * @throws ADOException
     */
    public void Close() throws ADOException {
        ensureOpen();
        // The wrapped recordset is closed before any flag changes, so if it throws, closed stays
        // false and the wrapper still reports open.
        recordset.Close();
        // justClosed makes the next connectionless Open re-check the source and rebuild fields.
        // clientCursor is reset so a later connected Open may again force location 3.
        justClosed = true;
        closed = true;
        clientCursor = false;
        // release a connection that was opened by this recordset
        if (connectionOwned && connection != null) {
            // Only a connection this recordset opened from a string is released here. When this
            // was its last reference, the connection is destroyed and dropped, and the wrapped
            // recordset's active connection is cleared so it no longer points at it.
            connection.addRef(-1);
            if (!connection.hasRef()) {
                connection.destroy();
                connection = null;
                recordset.setActiveConnection(null);
            }
        }
    }

    /**
     * compareBookmarks(long, long)
     *
     * @param bookmark1
     * @param bookmark2
     * @throws ADOException
     */
    public int CompareBookmarks(long bookmark1, long bookmark2) throws ADOException {
        ensureOpen();
        return recordset.CompareBookmarks(bookmark1, bookmark2);
    }

    /**
     * DeActivate()
     */
    public void DeActivate() {}

    /**
     * Delete() *
     *
     * @throws ADOException, halcexcep
     */
    public void Delete() throws ADOException, halcexcep {
        ensureOpen();
        recordset.Delete();
    }

    /**
     * Delete(long) *
     *
     * @param affectRecords
     * @throws ADOException, halcexcep
     */
    public void Delete(long affectRecords) throws ADOException, halcexcep {
        ensureOpen();
        // affectRecords is passed through unchanged. The value invokeM copies back to the caller
        // afterwards is deleteResult, since this method returns nothing.
        recordset.Delete(affectRecords);
    }

    /**
     * FIELD Item(int)
     *
     * @param n
     * @throws ADOException
     */
    public FIELD Fields(int n) throws ADOException {
        if (fields == null) {
            // Error 3265 while no fields have been built, that is, before any open that builds
            // them.
            throw new ADOException(3265, "VALROREX.RECORDSET.Item");
        }
        return fields.Item(n);
    }

    /**
     * find(String)
     * find(String, long)
     * find(String, long, int)
     * find(String, long, int, int)
     * find(String, long, int, String)
     * *
     * @param Criteria
     * @throws ADOException
     */
    public void Find(String s) throws ADOException {
        // Defaults are skip 0 and direction 1, supplied through the three-argument form, which
        // performs the open check.
        Find(s, 0L, 1);
    }

    /**
     * Find(String, long)
     *
     * @param Criteria
     * @param SkipRecords
     * @throws ADOException
     */
    public void Find(String s, long skip) throws ADOException {
        Find(s, skip, 1);
    }

    /**
     * Find(String, long, int)
     *
     * @param Criteria
     * @param SkipRecords
     * @param SearchDirection
     * @throws ADOException
     */
    public void Find(String s, long skip, int searchdirection) throws ADOException {
        ensureOpen();
        recordset.Find(s, skip, searchdirection);
    }

    /**
     * Find(String, long, int, int)
     *
     * @param Criteria
     * @param SkipRecords
     * @param SearchDirection
     * @param Start
     * @throws ADOException
     */
    public void Find(String s, long skip, int searchdirection, int start) throws ADOException {
        ensureOpen();
        recordset.Find(s, skip, searchdirection, start);
    }

    /**
     * Find(String, long, int, String)
     *
     * @param Criteria
     * @param SkipRecords
     * @param SearchDirection
     * @param Start
     * @throws ADOException
     */
    public void Find(String s, long skip, int searchdirection, String start) throws ADOException {
        ensureOpen();
        recordset.Find(s, skip, searchdirection, start);
    }

    /**
     * getRows()
     * getRows(int)
     * getRows(int, int)
     * getRows(int, int, halctype)
     * getRows(int, String)
     * getRow(int, String, halctype)
     *
     * @throws ADOException, halcexcep
     */
    public halctype GetRows() throws ADOException, halcexcep {
        ensureOpen();
        // The wrapped GetRows returns a raw array; toHalctype requires it to be two-dimensional
        // and converts each cell into a halctype array.
        return toHalctype(recordset.GetRows());
    }

    /**
     * getRows(int)
     *
     * @param Rows
     * @throws ADOException, halcexcep
     */
    public halctype GetRows(int iNum) throws ADOException, halcexcep {
        ensureOpen();
        return toHalctype(recordset.GetRows(iNum));
    }

    /**
     * getRows(int, int)
     *
     * @param Rows
     * @param Start
     * @throws ADOException, halcexcep
     */
    public halctype GetRows(int iNum, int start) throws ADOException, halcexcep {
        ensureOpen();
        return toHalctype(recordset.GetRows(iNum, start));
    }

    /**
     * getRows(int, int, halctype)
     *
     * @param Rows
     * @param Start
     * @param FieldsHC
     * @throws ADOException, halcexcep
     */
    public halctype GetRows(int iNum, int start, halctype fields) throws ADOException, halcexcep {
        ensureOpen();
        // The field selection goes through the field-selection rules of toArrayParams, so it may
        // be one name, one index, or an array of them.
        return toHalctype(recordset.GetRows(iNum, start, toArrayParams(fields, true)));
    }

    /**
     * getRows(int, String)
     *
     * @param Rows
     * @param Start
     * @throws ADOException, halcexcep
     */
    public halctype GetRows(int iNum, String start) throws ADOException, halcexcep {
        ensureOpen();
        return toHalctype(recordset.GetRows(iNum, start));
    }

    /**
     * getRow(int, String, halctype)
     *
     * @param Rows
     * @param Start
     * @param FieldsHC
     * @throws ADOException, halcexcep
     */
    public halctype GetRows(int iNum, String start, halctype fields) throws ADOException, halcexcep {
        ensureOpen();
        return toHalctype(recordset.GetRows(iNum, start, toArrayParams(fields, true)));
    }

    /**
     * getString()
     * getString(int)
     * getString(int, int)
     * getString(int, int, String, String)
     * getString(int, int, String, String, String)
     * *
     * @throws ADOException
     */
    public String GetString() throws ADOException {
        // Defaults for the five-argument form are first argument 2, all columns (-1), tab between
        // columns, newline between rows, and an empty string for nulls. The array form of invokeM
        // starts from the same defaults.
        return GetString(2, -1, "\t", "\n", "");
    }

    /**
     * getString(int)
     *
     * @param Rows
     * @throws ADOException
     */
    public String GetString(int iNum) throws ADOException {
        return GetString(iNum, -1, "\t", "\n", "");
    }

    /**
     * getString(int, int, String, String, String)
     *
     * @param Rows
     * @param Columns
     * @param ColumnDelimiter
     * @param RowDelimiter
     * @param NullExpr
     * @throws ADOException
     */
    public String GetString(int iNum, int columns, String columnSeparater, String lineSeparater, String stringNull) throws ADOException {
        ensureOpen();
        // The wrapped call returns Object, and the cast expects a String.
        return (String) recordset.GetString(iNum, columns, columnSeparater, lineSeparater, stringNull);
    }

    /**
     * move(int) move(int, int) move(int, String) *
     *
     * @param Rows
     * @throws ADOException
     */
    public void Move(int iRec) throws ADOException {
        ensureOpen();
        recordset.Move(iRec);
    }

    /**
     * move(int, int) *
     *
     * @param Rows
     * @param Start
     * @throws ADOException
     */
    public void Move(int iRec, int start) throws ADOException {
        ensureOpen();
        recordset.Move(iRec, start);
    }

    /**
     * move(int, String) *
     *
     * @param Rows
     * @param Start
     * @throws ADOException
     */
    public void Move(int iRec, String start) throws ADOException {
        ensureOpen();
        recordset.Move(iRec, start);
    }

    /**
     * moveFirst() *
     *
     * @throws ADOException, halcexcep
     */
    public void MoveFirst() throws ADOException, halcexcep {
        ensureOpen();
        recordset.MoveFirst();
    }

    /**
     * moveLast() *
     *
     * @throws ADOException, halcexcep
     */
    public void MoveLast() throws ADOException, halcexcep {
        ensureOpen();
        recordset.MoveLast();
    }

    /**
     * moveNext()
     *
     * @throws ADOException, halcexcep
     */
    public void MoveNext() throws ADOException, halcexcep {
        ensureOpen();
        // At BOF the wrapper calls MoveFirst instead of MoveNext, and at EOF MovePrevious calls
        // MoveLast instead. Both read the position through getBof or getEof, which repeat the open
        // check.
        if (getBof()) {
            recordset.MoveFirst();
        } else {
            recordset.MoveNext();
        }
    }

    /**
     * movePrevious()
     *
     * @throws ADOException, halcexcep
     */
    public void MovePrevious() throws ADOException, halcexcep {
        ensureOpen();
        if (getEof()) {
            recordset.MoveLast();
        } else {
            recordset.MovePrevious();
        }
    }

    /**
     * nextRecordset()
     * nextRecordset(int)
     *
     * @throws ADOException, halcexcep
     */
    public RECORDSET NextRecordset() throws ADOException, halcexcep {
        // Zero is passed as the records-affected argument.
        return NextRecordset(0);
    }

    /**
     * nextRecordset(int)
     *
     * @param RecordsAffected
     * @throws ADOException, halcexcep
     */
    public RECORDSET NextRecordset(int recordsAffected) throws ADOException, halcexcep {
        ensureOpen();
        ADORecordset rsNext = recordset.NextRecordSet(recordsAffected);
        // When the wrapped recordset has no further result, a new closed wrapper around a
        // connectionless Recordset is returned and this wrapper's flags are left as they were.
        if (rsNext == null) {
            return new RECORDSET();
        }
        RECORDSET recordsetNext = new RECORDSET(rsNext, connection);
        // When a following result exists, this wrapper is marked closed without Close, so its
        // connection reference and owned-connection handling are untouched; the returned wrapper
        // shares the same connection.
        closed = true;
        return recordsetNext;
    }

    /**
     * open()                                    *
     *
     * @throws ADOException
     */
    public void Open() throws ADOException {
        // Reopens with the stored source, the attached connection, and the current cursor type,
        // stored lock type and command type.
        Open(getSource());
    }

    /**
     * open(String)                              *
     *
     * @param Source
     * @throws ADOException
     */
    public void Open(String sql) throws ADOException {
        Open(sql, connection);
    }

    /**
     * Open()
     * open(String)
     * open(String, CONNECTION)
     * open(String, CONNECTION, long)
     * open(String, CONNECTION, long, long)
     * open(String, CONNECTION, long, long, long)
     * open(String, String)
     * open(String, String, long)
     * open(String, String, long, long)
     * open(String, String, long, long, long)
     * *
     * @param Source
     * @param ActiveConnection
     * @throws ADOException
     */
    public void Open(String sql, CONNECTION conn) throws ADOException {
        // getLockTypeRaw is used rather than getLockType, so the stored lock value reaches Open
        // without the location-3 mapping of 2 to 4.
        Open(sql, conn, getCursorType(), getLockTypeRaw(), getCmdType());
    }

    /**
     * open(String, CONNECTION, long)  *
     *
     * @param Source
     * @param ActiveConnection
     * @param CursorType
     * @throws ADOException
     */
    public void Open(String sql, CONNECTION conn, long cursorType) throws ADOException {
        Open(sql, conn, cursorType, getLockTypeRaw(), getCmdType());
    }

    /**
     * open(String, CONNECTION, long, long)  *
     *
     * @param Source
     * @param ActiveConnection
     * @param CursorType
     * @param LockType
     * @throws ADOException
     */
    public void Open(String sql, CONNECTION conn, long cursorType, long lockType) throws ADOException {
        Open(sql, conn, cursorType, lockType, getCmdType());
    }

    /**
     * open(String, CONNECTION, long, long, long)  *
     *
     * @param Source
     * @param ActiveConnection
     * @param CursorType
     * @param LockType
     * @param Options
     * @throws ADOException
     */
    public void Open(String sql, CONNECTION conn, long cursorType, long lockType, long options) throws ADOException {
        logDebug("**************recordset open .sqlstr.==" + sql + "\tcursortype==" + cursorType
                + "\tlocktype==" + lockType + "\toptions=" + options);

        // Opening an already open wrapper fails with 3705 before any setting is touched. A lock
        // type of -1 is then replaced by 1, so Open(sql, conn, 3, -1, 1) runs with lock type 1.
        ensureClosed();
        if (lockType == (-1L)) {
            lockType = 1L;
        }
        // Without a connection, the wrapped recordset opens the source itself; the options
        // argument is not applied on either connectionless path.
        if (conn == null) {
            // no connection: the source is opened directly by a connectionless Recordset
            if (permissionManager != null && (recordset instanceof Recordset)) {
                // The database check runs only when a security manager is set and the wrapped
                // object is the connectionless Recordset. A SecurityException becomes ADOException
                // 751218 carrying its message.
                try {
                    permissionManager.checkDatabaseAccess();
                } catch (SecurityException e3) {
                    ADOException ae = new ADOException(751218, "");
                    ae.setMessage(e3.getMessage());
                    throw ae;
                }
            }
            // On a first open, or a reopen after Close, the source must exist as a file or parse
            // as a URL; the recordset then opens with cursor type 3 and the caller's lock type,
            // and fields are rebuilt. Otherwise existing fields are kept, and location 3, cursor
            // type 3 and lock type 4 are forced regardless of the arguments.
            if (justClosed || fields == null) {
                if (sourceExists(sql) == false) { // source file or URL not found
                    throw new ADOException(-2146824579, null);
                }
                recordset.setCursorType(3L); // static cursor
                recordset.setLockType(lockType);
                recordset.Open(sql);
                fields = new FIELDS(recordset.getFields(), this);
                // Only state 1 counts as open; any other state leaves closed true, so a following
                // Open is not refused by ensureClosed.
                if (recordset.getState() == 1L) {
                    closed = false;
                }
            } else {
                recordset.setCursorLocation(3L);
                recordset.setCursorType(3L);
                recordset.setLockType(4L);
                recordset.Open(sql);
                if (recordset.getState() == 1L) {
                    closed = false;
                }
            }
        } else {   // conn != null
            // A different connection is attached first. attachConnection swaps in a recordset
            // created by that connection, so every setting below lands on the new object.
            if (connection != conn) {
                setActiveConnection(conn);
            }
            // client-side cursor on the connection or on the recordset
            if ((conn.getCursorLocation() == 3L && clientCursor == false) ||
                    recordset.getCursorLocation() == 3L) {
                // This branch is taken when the connection uses location 3 and the script has not
                // chosen a location, or when the recordset already has location 3. The recordset
                // is switched to location 3 unless the script chose one, then given cursor type 3
                // and the caller's lock type directly. Example: connection at 3, clientCursor
                // false, recordset elsewhere gives location 3 and cursor type 3.
                if (clientCursor == false) {
                    recordset.setCursorLocation(3L);
                }
                recordset.setCursorType(3L);
                recordset.setLockType(lockType);
            } else {
                // Otherwise the caller's cursor type is used and the lock type goes through
                // setLockType, which applies the active-command rule of applyLockType.
                recordset.setCursorType(cursorType);
                setLockType(lockType);
            }
            recordset.setCmdType(options);
            recordset.Open(sql);
            // Fields are rebuilt after every connected open; a FIELDS obtained before this call is
            // not replaced within it.
            fields = new FIELDS(recordset.getFields(), this);
            if (recordset.getState() == 1L) {
                closed = false;
            }
        }
        // Reached only when no step above threw, so a failed Open leaves justClosed as it was.
        justClosed = false;
    }

    /**
     * open(String, String)
     * open(String, String, long)
     * open(String, String, long, long)
     * open(String, String, long, long, long)
     * @param Source
     * @param ActiveConnectionS
     * @throws ADOException, halcexcep
     */
    public void Open(String sql, String connectionString) throws ADOException, halcexcep {
        Open(sql, connectionString, getCursorType(), getLockTypeRaw(), getCmdType());
    }

    /**
     * open(String, String, long)
     *
     * @param Source
     * @param ActiveConnectionS
     * @param CursorType
     * @throws ADOException, halcexcep
     */
    public void Open(String sql, String connectionString, long cursorType) throws ADOException, halcexcep {
        Open(sql, connectionString, cursorType, getLockTypeRaw(), getCmdType());
    }

    /**
     * open(String, String, long, long)
     *
     * @param Source
     * @param ActiveConnectionS
     * @param CursorType
     * @param LockType
     * @throws ADOException, halcexcep
     */
    public void Open(String sql, String connectionString, long cursorType, long lockType) throws ADOException, halcexcep {
        Open(sql, connectionString, cursorType, lockType, getCmdType());
    }

    /**
     * open(String, String, long, long, long)
     *
     * @param Source
     * @param ActiveConnectionS
     * @param CursorType
     * @param LockType
     * @param Options
     * @throws ADOException, halcexcep
     */
    public void Open(String sql, String connectionString, long cursorType, long lockType, long options) throws ADOException, halcexcep {
        // setActiveConnection(String) opens a new CONNECTION and, when the wrapper is closed,
        // attaches it; the open then uses whatever this.connection holds.
        setActiveConnection(connectionString);
        Open(sql, connection, cursorType, lockType, options);
    }

    /**
     * properties accessor method  *
     *
     * @throws ADOException, halcexcep
     */
    public PROPERTY Properties(int iIndex1) throws ADOException, halcexcep {
        // Both Properties overloads read the collection cached by getProperties(this), so it is
        // built once per wrapper.
        PROPERTIES props = getProperties(this);
        return props.Item(iIndex1);
    }

    /**
     * proerties accessor method  *
     *
     * @throws ADOException, halcexcep
     */
    public PROPERTY Properties(String s) throws ADOException, halcexcep {
        PROPERTIES props = getProperties(this);
        return props.Item(s);
    }

    /**
     * requery()                                 *
     *
     * @throws ADOException, halcexcep
     */
    public void Requery() throws ADOException, halcexcep {
        ensureOpen();
        // Fields are rebuilt from the requeried recordset.
        recordset.Requery();
        fields = new FIELDS(recordset.getFields(), this);
    }

    /**
     * resync()
     * resync(int) *
     *
     * @throws ADOException, halcexcep
     */
    public void Resync() throws ADOException, halcexcep {
        // The default affected-records argument is 1.
        Resync(1);
    }

    /**
     * resync(int) *
     *
     * @param affectRecords
     * @throws ADOException, halcexcep
     */
    public void Resync(int affectRecords) throws ADOException, halcexcep {
        ensureOpen();
        recordset.Resync(affectRecords);
    }

    /**
     * Save()
     * Save(int)
     * Save(String)
     * Save(String, int)
     * *
     * @throws ADOException
     */
    public void Save() throws ADOException {
        ensureOpen();
        recordset.Save();
    }

    /**
     * Save(int) *
     *
     * @param permissions
     * @throws ADOException
     */
    public void Save(int iPermissions) throws ADOException {
        ensureOpen();
        recordset.Save(iPermissions);
    }

    /**
     * Save(String) *
     *
     * @param destination
     * @throws ADOException
     */
    public void Save(String sDestination) throws ADOException {
        ensureOpen();
        recordset.Save(sDestination);
    }

    /**
     * Save(String, int) *
     *
     * @param destination
     * @param permissions
     * @throws ADOException
     */
    public void Save(String sDestination, int iPermissions) throws ADOException {
        ensureOpen();
        recordset.Save(sDestination, iPermissions);
    }

    /**
     * supports(long)                            *
     *
     * @param options
     * @throws ADOException
     */
    public boolean Supports(long option) throws ADOException {
        // There is no open check; the wrapped recordset answers Supports in any state.
        return recordset.Supports(option);
    }

    /**
     * update()
     * update(halctype, halctype)*
     *
     * @throws ADOException, halcexcep
     */
    public void Update() throws ADOException, halcexcep {
        ensureOpen();
        recordset.Update();
    }

    /**
     * update(halctype, halctype)                *
     *
     * @param fieldList
     * @param values
     * @throws ADOException, halcexcep
     */
    public void Update(halctype fields, halctype values) throws ADOException, halcexcep {
        // As in AddNew(fields, values), there is no open check. Names go through the
        // field-selection rules of toArrayParams and values through its value rules.
        recordset.Update(toArrayParams(fields, true), toArrayParams(values, false));
    }

    /**
     * updateBatch()
     * updateBatch(long) *
     *
     * @throws ADOException, halcexcep
     */
    public void UpdateBatch() throws ADOException, halcexcep {
        // The default affected-records argument is 4.
        UpdateBatch(4L);
    }

    /**
     * updateBatch(long) *
     *
     * @param affectRecords
     * @throws ADOException, halcexcep
     */
    public void UpdateBatch(long affectRecords) throws ADOException, halcexcep {
        ensureOpen();
        recordset.UpdateBatch(affectRecords);
    }

    /**
     * addRef  &nbsp;
     *       *
     *
     * @param ref
     */
    public void addRef(int ref) {
        // A negative ref lowers the count. A connection reference is taken on the first call that
        // leaves refCount above zero while connectionRefPending is set. Later calls never add
        // another, and a count falling back to zero does not release it here.
        this.refCount += ref;
        if (this.refCount > 0 && connectionRefPending && connection != null) {
            connectionRefPending = false;
            connection.addRef(1);
        }
    }

    /**
     * throw an exception if recordset is closed.
     *
     * @throws ADOException
     */
    private void ensureOpen() throws ADOException {
        // Only the wrapper's own flag is checked, not the wrapped recordset's state.
        if (closed == true) {
            throw new ADOException(3704, null);
        }
    }

    /**
     * throw an exception if recordset is open.
     *
     * @throws ADOException
     */
    private void ensureClosed() throws ADOException {
        if (closed == false) {
            throw new ADOException(3705, null);
        }
    }

    /**
     * close the current recordset      ** @throws ADOException
     */
    public void conClose() throws ADOException {
        // A recordset at location 3 is left entirely unchanged.
        if (getCursorLocation() == 3L) {
            return;
        }
        // Otherwise the wrapper drops its fields and connection without calling addRef on the
        // connection. It then switches to a fresh connectionless Recordset that carries the
        // current settings, so the script can reopen with the same options.
        closed = true;
        fields = null;
        clientCursor = false;
        connection = null;
// create a Recordset to set the initial value.
        ADORecordset rs_temp = new Recordset();
        // Settings are read from the old recordset before the swap. Because location-3 recordsets
        // returned above, getLockType here yields the stored lock type unchanged.
        rs_temp.setCursorType(getCursorType());
        rs_temp.setLockType(getLockType());
        rs_temp.setPageSize(getPageSize());
        rs_temp.setCacheSize(getCacheSize());
        rs_temp.setCursorLocation(getCursorLocation());
        rs_temp.setMaxRecords(getMaxRecords());
        // A non-null filter, sort or source is copied now and also flagged as pending, so
        // attachConnection copies it again onto a recordset made by a later connection.
        if (getFilter() != null) {
            filterPending = true;
            rs_temp.setFilter(getFilter());
        }
        if (getSort() != null) {
            sortPending = true;
            rs_temp.setSort(getSort());
        }
        if (getSource() != null) {
            sourcePending = true;
            rs_temp.setSource(getSource());
        }
        this.recordset = rs_temp;        // point to the obj with default value
    }

    /**
     * getParamsArray()
     * *
     * @param vals
     * @param fromHC
     * @throws ADOException, halcexcep
     */
    private Object toArrayParams(halctype vals, boolean fromHC) throws ADOException, halcexcep {
        // With fromHC true, the code converts a field selection: one name, one integer index, or
        // an array of them. With fromHC false, it converts values, and every result goes through
        // FIELD.checkFileValue. Any return is an Object[], even though the declared type is
        // Object.
        byte valType = pubopt.getTrueType(vals.type);
        Object[] toreturn = null;
        if (fromHC) {
            switch (valType) {
                // A type-12 value is read as a string and types 3 to 7 as an Integer; each gives a
                // one-element array.
                case 12:
                    toreturn = new Object[1];
                    toreturn[0] = pubopt.toString(vals);
                    break;
                case 3:
                case 5:
                case 4:
                case 6:
                case 7:
                    toreturn = new Object[1];
                    toreturn[0] = new Integer(pubopt.toInt(vals));
                    break;
                // Type 16 is expanded element by element with the same rules, for
                // pubopt.getMaxNumber elements; an element of any other type throws halcexcep 3265
                // directly.
                case 16:
                    int length1 = pubopt.getMaxNumber(vals);
                    toreturn = new Object[length1];
                    for (int i1 = 0; i1 < length1; i1++) {
                        byte type1 = pubopt.getTrueType(pubopt.getArrayElement(i1, vals).type);
                        switch (type1) {
                            case 12:
                                toreturn[i1] = pubopt.toString(pubopt.getArrayElement(i1, vals));
                                break;
                            case 3:
                            case 5:
                            case 4:
                            case 6:
                            case 7:
                                toreturn[i1] = new Integer(pubopt.toInt(pubopt.getArrayElement(i1, vals)));
                                break;
                            default:
                                throw new halcexcep(3265, "VALROREX.RecordSet.Update", "halc.resource.ADORuntmErrRes");
                        }
                    }
                    break;
                default:
                    // throwHalcError always throws, so an unsupported selection type never reaches
                    // the return.
                    throwHalcError(new ADOException(3265, "VALROREX.RecordSet.Update"));
                    break;
                }
            } else {
            switch (valType) {
                // Types 13 and 1 become a Java null, type 17 a byte array, and any other scalar
                // type a string.
                case 13:
                case 1:
                    toreturn = new Object[1];
                    toreturn[0] = null;
                    break;
                case 17:
                    toreturn = new Object[1];
                    toreturn[0] = pubopt.toByteArray(vals);
                    break;
                // In a value array each element follows the scalar rules, except that a nested
                // array of type 16 is refused with halcexcep 3265. Example: elements of type 12, 1
                // and 17 give a string, null and a byte array.
                case 16:
                    int length1 = pubopt.getMaxNumber(vals);
                    toreturn = new Object[length1];
                    for (int i1 = 0; i1 < length1; i1++) {
                        byte type1 = pubopt.getTrueType(pubopt.getArrayElement(i1, vals).type);
                        switch (type1) {
                            case 13:
                            case 1:
                                toreturn[i1] = null;
                                break;
                            case 17:
                                toreturn[i1] = pubopt.toByteArray(pubopt.getArrayElement(i1, vals));
                                break;
                            case 16:
                                throw new halcexcep(3265, "VALROREX.RecordSet.Update", "halc.resource.ADORuntmErrRes");
                            default:
                                toreturn[i1] = pubopt.toString(pubopt.getArrayElement(i1, vals));
                                break;
                        }
                    }
                    break;
                default:
                    toreturn = new Object[1];
                    toreturn[0] = pubopt.toString(vals);
                    break;
            }
            // Each converted value, null ones included, is passed to FIELD.checkFileValue with the
            // permission manager before the array is returned.
            for (int i1 = 0; i1 < toreturn.length; i1++)
                FIELD.checkFileValue(permissionManager, toreturn[i1]);
        }

        // debug
        if (toreturn != null) {
            // This loop only feeds logDebug, which does nothing; the array is not altered.
            for (int i1 = 0; i1 < toreturn.length; i1++) {
                logDebug("\tfieldIndex==" + toreturn[i1]);
            }
        }

        return toreturn;
    }

    /**
     * toHalctype()   convert object[] obj to halctype              *
     *
     * @param obj
     * @throws ADOException, halcexcep
     */
    private halctype toHalctype(Object obj) throws ADOException, halcexcep {
        // The raw result must be exactly two-dimensional; anything else is ADOException -1. The
        // first dimension is taken as rows and objArray[0] is read for the column count, so at
        // least one row is needed.
        int objDimension = arrayDepth(obj);
        if (objDimension != 2) {
            throw new ADOException(-1, "");
        }
        Object[][] objArray = (Object[][]) obj;
        int row = objArray.length, col = objArray[0].length;

        // makeArray receives upper bounds, not sizes, so 3 rows by 2 columns gives {2, 1}. Cells
        // are filled column by column, each stored at index (row, column) with both index values
        // typed 4.
        halctype toreturn = DateConverter.makeArray(new int[]{row - 1, col - 1});
        halctype[] index = new halctype[2];
        Object tempObj = null;
        Data tempData = null;
        halctype tempHC = null;
        for (int i1 = 0; i1 < col; i1++) {
            for (int j1 = 0; j1 < row; j1++) {
                index[0] = DateConverter.makeTypedValue(j1, (byte) 4);
                index[1] = DateConverter.makeTypedValue(i1, (byte) 4);
                tempObj = objArray[j1][i1];
                // Each cell gets a fresh halctype. A null Java cell becomes type 13; otherwise the
                // cell must be a Data, whose type is copied and whose value goes into s, d or obj
                // according to that type.
                tempHC = new halctype();

                if (tempObj == null) {
                    tempHC.type = 13;
                } else {
                    tempData = (Data) tempObj;
                    tempHC.type = tempData.type;
                
                    logDebug("type=" + tempHC.type + "\tobj=" + tempData.val);
                
                    // For type 12 the cell holds the value's text, or an empty string when the
                    // value is null.
                    if (tempData.type == 12) {
                        if (tempData.val == null) {
                            tempHC.s = "";
                        } else {
                            tempHC.s = tempData.val.toString();
                        }
                    } else if (tempData.type == 4 || tempData.type == 5 || tempData.type == 8
                                || tempData.type == 6 || tempData.type == 7 || tempData.type == 2) {
                        // Types 2, 4, 5, 6, 7 and 8 are parsed as a double from the value's text;
                        // a null value or unparsable text makes the cell type 13. Example: a value
                        // "12.5" gives d = 12.5.
                        try {
                            tempHC.d = Double.valueOf(tempData.val.toString()).doubleValue();
                        } catch (Exception e3) {
                            tempHC.type = 13;
                        }
                    } else if (tempData.type == 9) {
                        // Type 9 values go through ConvertDate.date2long; a null or empty value
                        // or a failed conversion marks the cell type 13.
                        if (tempData.val == null||tempData.val.toString().equals("")) {
                            // An empty value keeps type 13 whatever date2long does next, because
                            // nothing resets the type. A null value also makes the conversion
                            // throw, and the catch sets 13 again.
                            tempHC.type = 13;
                        }
                        try {
                            tempHC.d = ConvertDate.date2long(tempData.val.toString());
                        } catch (Exception e3) {
                            tempHC.type = 13;
                        }
                    } else {
                        // Any other type keeps the raw value object in obj.
                        tempHC.obj = tempData.val;
                    }
                }
                DateConverter.assignAt(toreturn, index, tempHC);
            }
        }
        return toreturn;
    }

    /**
     * close the recordset finally.
     */
    public void destroy() {
        // destroy releases one connection reference whether or not this recordset opened the
        // connection, and destroys the connection when none remain. Unlike Close, it neither
        // checks the open state nor clears the connection field.
        if (connection != null) {
            connection.addRef(-1);
            if (!connection.hasRef()) {
                connection.destroy();
            }
        }
        // The wrapped recordset is destroyed unconditionally and the wrapper marked closed.
        recordset.destroy();
        closed = true;
    }

    /**
     * getAbsolutePage() *
     *
     * @throws ADOException
     */
    public long getAbsolutePage() throws ADOException {
        ensureOpen();
        return recordset.getAbsolutePage();
    }

    /**
     * getAbsolutePosition()                     *
     *
     * @throws ADOException
     */
    public long getAbsolutePosition() throws ADOException {
        ensureOpen();
        return recordset.getAbsolutePosition();
    }

    /**
     * activeCommand property accessor method  *
     *
     * @throws ADOException
     */
    public COMMAND getActiveCommand() throws ADOException {
        ensureOpen();
        // A new COMMAND wrapper around the wrapped recordset's active command is made on every
        // call.
        COMMAND command = new COMMAND(recordset.getActiveCommand());
        return command;
    }

    /**
     * activeConnection property accessor method*
     *
     * @throws ADOException
     */
    public CONNECTION getActiveConnection() throws ADOException {
        // There is no open check; the result is null when no connection is attached.
        return connection;
    }

    /**
     * getAlias() *
     */
    public String getAlias() {
        // A closed wrapper answers with a fixed alias string without asking the wrapped recordset.
        if (closed) {
            return "iASP_ADO 1.000";
        }
        return recordset.getAlias();
    }

    /**
     * count an array's dimension
     */
    private int arrayDepth(Object obj) {
        // Counts array levels by walking component types: Object[][] gives 2, Object[] gives 1,
        // and a non-array gives 0. obj must not be null.
        int depth = 0;
        Class arrayType = obj.getClass();
        while (arrayType.isArray()) {
            depth++;
            arrayType = arrayType.getComponentType();
        }
        return depth;
    }

    /**
     * getBof()                                  *
     *
     * @throws ADOException
     */
    public boolean getBof() throws ADOException {
        ensureOpen();
        return recordset.getBof();
    }

    /**
     * getBookmark() *
     *
     * @throws ADOException
     */
    public long getBookmark() throws ADOException {
        ensureOpen();
        return recordset.getBookmark();
    }

    /**
     * get the cacheSize of the recordSet
     */
    public long getCacheSize() throws ADOException {
        // Cache size, page size, filter, sort, source, state, cursor type and location are read
        // without an open check. conClose and attachConnection rely on this when they copy
        // settings from a closed recordset.
        return recordset.getCacheSize();
    }

    /**
     * getClose() *
     */
    public boolean getClose() {
        return closed;
    }

    /**
     * getCmdType()
     */
    private int getCmdType() {
        // The stored command type is narrowed from long to int for the Open overloads.
        return (int) recordset.getCmdType();
    }

    /**
     * cursorLocation property accessor method*
     *
     * @throws ADOException
     */
    public long getCursorLocation() throws ADOException {
        return recordset.getCursorLocation();
    }

    /**
     * getCursorType()              *
     *
     * @throws ADOException
     */
    public long getCursorType() throws ADOException {
        return recordset.getCursorType();
    }

    /**
     * getDataMember()
     */
    public String getDataMember() {
        return dataMember;
    }

    /**
     * getDeftProp()
     */
    public halctype getDeftProp() throws halcexcep {
        try {
            // The default property is the Fields collection, so getFields may build it on a closed
            // wrapper. An ADOException becomes a halcexcep, and the final return exists only for
            // the compiler.
            FIELDS fields = getFields();
            return DateConverter.wrapObject(fields);
        } catch (ADOException ae) {
            throwHalcError(ae);
        }
        return null;
    }

    /**
     * editMode property accessor method*
     *
     * @throws ADOException
     */
    public long getEditMode() throws ADOException {
        ensureOpen();
        return recordset.getEditMode();
    }

    /**
     * getEof()                                  *
     *
     * @throws ADOException
     */
    public boolean getEof() throws ADOException {
        ensureOpen();
        return recordset.getEof();
    }

    /**
     * fields property accessor method *
     *
     * @throws ADOException
     */
    public FIELDS getFields() throws ADOException {
        // Only a closed wrapper without fields builds them on demand; an open wrapper returns the
        // collection built when it was opened.
        if (closed && fields == null) {
            fields = new FIELDS(recordset.getFields(), this);
        }
        return this.fields;
    }

    /**
     * filter property accessor method *
     *
     * @throws ADOException
     */
    public String getFilter() throws ADOException {
        return recordset.getFilter();
    }

    /**
     * getIndex()
     */
    public String getIndex() {
        return index;
    }

    /**
     * getItem(halctype)
     *
     * @param vals
     * @throws halcexcep
     */
    public halctype getItem(halctype vals) throws halcexcep {
        try {
            // A type-12 key looks the field up by name; any other key is converted with
            // pubopt.toInt and used as an index.
            if (fields == null) {
                throw new ADOException(3265, "VALROREX.RECORDSET.Item");
            }
            if (pubopt.getTrueType(vals.type) == 12) {
                return DateConverter.wrapObject(fields.Item(pubopt.toString(vals)));
            }
            return DateConverter.wrapObject(fields.Item(pubopt.toInt(vals)));
        } catch (ADOException ae) {
            throwHalcError(ae);
        }
        return null;
    }

    /**
     * lockType property accessor method*
     *
     * @throws ADOException
     */
    public long getLockType() throws ADOException {
        // With cursor location 3, a stored lock type of 2 is reported as 4; every other
        // combination is reported as stored. The Open paths use getLockTypeRaw, so this mapping
        // never feeds back into the stored value.
        if (recordset.getCursorLocation() == 3L && recordset.getLockType() == 2L) {
            return 4L;
        }
        return recordset.getLockType();
    }

    // lock type as stored, without the client-cursor mapping of getLockType()
    private long getLockTypeRaw() throws ADOException {
        return recordset.getLockType();
    }

    /**
     * marshalOptions property accessor method*
     *
     * @throws ADOException
     */
    public long getMarshalOptions() throws ADOException {
        return recordset.getMarshalOptions();
    }

    /**
     * maxRecords property accessor method*
     *
     * @throws ADOException
     */
    public int getMaxRecords() throws ADOException {
        return recordset.getMaxRecords();
    }

    /**
     * getMethodNames                            *
     */
    public String[] getMethodNames() {
        // Display names for the host. It leaves out fields, properties and getAlias, which
        // methodNames includes, and dispatch in invokeM does not read it.
        return new String[]{"AddNew", "Cancel", "CancelBatch", "CancelUpdate", "Clone", "Close", "CompareBookmark",
                    "Delete", "Find", "GetRows", "GetString", "Move", "MoveFirst", "MoveLast", "MoveNext", "MovePrevious",
                    "NextRecordset", "Open", "RDSSubmit", "ReOpen", "Requery", "Resync", "Save", "Supports",
                    "Update", "UpdateBatch"};
    }

    /**
     * getObject                                 *
     */
    public Object getObject() {
        return this;
    }

    /**
     * pageCount property accessor method*
     *
     * @throws ADOException
     */
    public long getPageCount() throws ADOException {
        ensureOpen();
        return recordset.getPageCount();
    }

    /**
     * get the pageSize of the recordSet
     */
    public long getPageSize() throws ADOException {
        return recordset.getPageSize();
    }

    /**
     * getProp(String)                           *
     *
     * @param propName
     * @throws halcexcep
     */
    public halctype getProp(String propName) throws halcexcep {
        try {
            int label = -1;
            try {
                // Finds propName's index in propertyNames. An unknown name runs off the end of the
                // array and a null name fails on the call, and either exception becomes error
                // -2146827850.
                while (!propName.equalsIgnoreCase(propertyNames[++label])) {
                }
            } catch (Exception e3) {
                throw new ADOException(-2146827850, "VALROREX.Recordset." + propName);
            }
            halctype toreturn = null;
            // Most cases return a converted halctype: numbers typed 5, the bookmark typed 7,
            // objects wrapped by DateConverter.wrapObject and strings by makeString. The action
            // entries run their method and return null.
            switch (label) {
                case 0: {  // absolutepage
                    toreturn = DateConverter.makeTypedValue(getAbsolutePage(), (byte) 5);
                    break;
                }
                case 1: {  // absoluteposition
                    toreturn = DateConverter.makeTypedValue(getAbsolutePosition(), (byte) 5);
                    break;
                }
                case 2: {  // activeconnection
                    toreturn = DateConverter.wrapObject(getActiveConnection());
                    break;
                }
                case 3: {  // bof
                    // Booleans are returned as -1.0 for true and 0.0 for false, typed 2.
                    if (getBof()) {
                        toreturn = DateConverter.makeTypedValue(-1.0, (byte) 2);
                    } else {
                        toreturn = DateConverter.makeTypedValue(0.0, (byte) 2);
                    }
                    break;
                }
                case 4: {  // bookmark
                    toreturn = DateConverter.makeTypedValue(getBookmark(), (byte) 7);
                    break;
                }
                case 5: {  // cachesize
                    toreturn = DateConverter.makeTypedValue(getCacheSize(), (byte) 5);
                    break;
                }
                case 6: {  // cursorlocation
                    toreturn = DateConverter.makeTypedValue(getCursorLocation(), (byte) 5);
                    break;
                }
                case 7: {  // cursortype
                    toreturn = DateConverter.makeTypedValue(getCursorType(), (byte) 5);
                    break;
                }
                case 8: {  // editmode
                    toreturn = DateConverter.makeTypedValue(getEditMode(), (byte) 5);
                    break;
                }
                case 9: {  // eof
                    if (getEof()) {
                        toreturn = DateConverter.makeTypedValue(-1.0, (byte) 2);
                    } else {
                        toreturn = DateConverter.makeTypedValue(0.0, (byte) 2);
                    }
                    break;
                }
                case 10: {  // filter
                    toreturn = DateConverter.makeString(getFilter());
                    break;
                }
                case 11: {  // locktype
                    toreturn = DateConverter.makeTypedValue(getLockType(), (byte) 5);
                    break;
                }
                case 12: {  // marshaloptions
                    toreturn = DateConverter.makeTypedValue(getMarshalOptions(), (byte) 5);
                    break;
                }
                case 13: {  // maxrecords
                    toreturn = DateConverter.makeTypedValue(getMaxRecords(), (byte) 5);
                    break;
                }
                case 14: {  // pagecount
                    toreturn = DateConverter.makeTypedValue(getPageCount(), (byte) 5);
                    break;
                }
                case 15: {  // pagesize
                    toreturn = DateConverter.makeTypedValue(getPageSize(), (byte) 5);
                    break;
                }
                case 16: {  // recordcount
                    toreturn = DateConverter.makeTypedValue(getRecordCount(), (byte) 5);
                    break;
                }
                case 17: {  // sort
                    toreturn = DateConverter.makeString(getSort());
                    break;
                }
                case 18: {  // source
                    toreturn = DateConverter.makeString(getSource());
                    break;
                }
                case 19: {  // state
                    toreturn = DateConverter.makeTypedValue(getState(), (byte) 5);
                    break;
                }
                case 20: {  // status
                    toreturn = DateConverter.makeTypedValue(getStatus(), (byte) 5);
                    break;
                }
                case 21: {  // fields
                    toreturn = DateConverter.wrapObject(getFields());
                    break;
                }
                case 22: {  // properties
                    toreturn = DateConverter.wrapObject(getProperties());
                    break;
                }
                case 23: {  // addnew
                    AddNew();
                    break;
                }
                case 24: {  // cancelbatch
                    CancelBatch();
                    break;
                }
                case 25: {  // cancelupdate
                    CancelUpdate();
                    break;
                }
                case 26: {  // clone
                    toreturn = DateConverter.wrapObject(Clone());
                    break;
                }
                case 27: {  // close
                    Close();
                    break;
                }
                case 28: {  // delete
                    Delete();
                    break;
                }
                case 29: {  // getrows
                    toreturn = GetRows();
                    break;
                }
                case 30: {  // movefirst
                    MoveFirst();
                    break;
                }
                case 31: {  // movelast
                    MoveLast();
                    break;
                }
                case 32: {  // moveprevious
                    MovePrevious();
                    break;
                }
                case 33: {  // movenext
                    MoveNext();
                    break;
                }
                case 34: {  // nextrecordset
                    toreturn = DateConverter.wrapObject(NextRecordset());
                    break;
                }
                case 35: {  // requery
                    Requery();
                    break;
                }
                case 36: {  // resync
                    Resync();
                    break;
                }
                case 37: {  // update
                    Update();
                    break;
                }
                case 38: {  // open
                    Open();
                    break;
                }
                case 39: {  // updatebatch
                    UpdateBatch();
                    break;
                }
                case 40: {  // cancel
                    Cancel();
                    break;
                }
                case 41: {  // activecommand
                    toreturn = DateConverter.wrapObject(getActiveCommand());
                    break;
                }
                case 42: {   // getstring
                    toreturn = DateConverter.makeString(GetString());
                    break;
                }
                case 43: { // get alias
                    toreturn = DateConverter.makeString(getAlias());
                    break;
                }
                case 44: { // get index
                    toreturn = DateConverter.makeString(getIndex());
                    break;
                }
                case 45: { // get dataMember
                    toreturn = DateConverter.makeString(getDataMember());
                    break;
                }
                default: {
                    throw new ADOException(-2146827850, "VALROREX.Recordset." + propName);
                }
            }
            return toreturn;
        } catch (ADOException ae) {
            // throwHalcError always throws, so the return null after it is never reached.
            throwHalcError(ae);
        }
        return null;
    }

    /**
     * getPropNames()
     */
    public String[] getPropNames() {    // just return readable(get) properties
        // Readable properties advertised to the host; fields, properties, index, DataMember and
        // the action entries are absent even though getProp handles them.
        return new String[]{
                    "absolutepage", "absoluteposition", "activeconnection", "bof", "bookmark",
                    "cachesize", "cursorlocation", "cursortype", "editmode", "eof", "filter", "locktype",
                    "marshaloptions", "maxrecords", "pagecount", "pagesize", "recordcount", "sort", "source",
                    "state", "status", "ActiveCommand"
                };
    }

    /**
     * Properties accessor method  *
     *
     * @throws ADOException, halcexcep
     */
    public PROPERTIES getProperties() throws ADOException, halcexcep {
        // Builds a new PROPERTIES on each call, unlike getProperties(RECORDSET), which caches its
        // result.
        return new PROPERTIES(this);
    }

    /**
     * get Properties  for getProperties() and for Properties(i)
     *
     * @param obj
     * @throws ADOException, halcexcep
     */
    public PROPERTIES getProperties(RECORDSET obj) throws ADOException, halcexcep {
        // All 90 slots are set to "Not support" except slot 10, which is set to "30". The table
        // matters only on the first call; once cachedProperties exists it is returned even if obj
        // is another recordset.
        String[] property_name_type = new String[90];
        for (int i1 = 0; i1 < property_name_type.length; i1++) {
            property_name_type[i1] = "Not support";
        }
        property_name_type[10] = "30";
        if (cachedProperties == null) {
            cachedProperties = new PROPERTIES(obj, true, property_name_type);
        }
        return cachedProperties;
    }

    /**
     * recordCount property accessor method *
     *
     * @throws ADOException
     */
    public long getRecordCount() throws ADOException {
        ensureOpen();
        return recordset.getRecordCount();
    }

    /**
     * get sort
     */
    public String getSort() throws ADOException {
        return recordset.getSort();
    }

    /**
     * source property accessor method     *
     *
     * @throws ADOException
     */
    public String getSource() throws ADOException {
        return recordset.getSource();
    }

    /**
     * state property accessor method      *
     *
     * @throws ADOException
     */
    public long getState() throws ADOException {
        return recordset.getState();
    }

    /**
     * status property accessor method     *
     *
     * @throws ADOException
     */
    public long getStatus() throws ADOException {
        ensureOpen();
        return recordset.getStatus();
    }

    /**
     * getTypeName()                             *
     */
    public String getTypeName() {
        return "Recordset";
    }

    /**
     * hasDefProp
     */
    public boolean hasDefProp() {
        return true;
    }

    public boolean hasRef() {
        // Any nonzero count, including a negative one left by unmatched addRef(-1) calls, counts
        // as referenced.
        if (refCount == 0) {
            return false;
        }
        return true;
    }

    /**
     * invokeM(String, halctype)                 Collection
     * *
     *
     * @param methodName
     * @param vals
     * @throws halcexcep
     */
    public halctype invokeM(String methodName, halctype vals) throws halcexcep {
        try {
            int label = -1;
            try {
                // Same lookup as getProp but against methodNames; vals null means no argument was
                // passed.
                while (!methodName.equalsIgnoreCase(methodNames[++label])) {
                }
            } catch (Exception e3) {
                throw new ADOException(-2146827850, "VALROREX.Recordset." + methodName);
            }
            halctype toreturn = null;
            byte valTrueType = 0;
            if (vals != null) {
                // A type-13 argument is refused with -2147352571 for delete, getrows, getstring,
                // move, nextrecordset, open, resync, save, updatebatch and properties, which are
                // labels 7, 9, 10, 11, 16, 17, 21, 22, 25 and 27. Other methods pass it on to
                // pubopt.
                valTrueType = pubopt.getTrueType(vals.type);
                // for null as argument
                if (valTrueType == 13 && (label == 7 || label == 9 || label == 10 || label == 11 || label == 16 || label == 17 || label == 21 || label == 22 || label == 25 || label == 27)) {
                    throw new ADOException(-2147352571, "VALROREX.Recordset." + methodName);
                }
            }
            switch (label) {
                case 0: {  // addnew
                    AddNew();
                    break;
                }
                case 1: {  // cancel
                    Cancel();
                    break;
                }
                case 2: {  // cancelbatch
                    // With an argument, the value is converted with pubopt.toLong; without one,
                    // the no-argument form runs.
                    if (vals == null) {
                        CancelBatch();
                    } else {
                        CancelBatch(pubopt.toLong(vals));
                    }
                    break;
                }
                case 3: {  // cancelupdate
                    CancelUpdate();
                    break;
                }
                case 4: {  // clone
                    if (vals == null) {
                        toreturn = DateConverter.wrapObject(Clone());
                    } else {
                        toreturn = DateConverter.wrapObject(Clone(pubopt.toInt(vals)));
                    }
                    break;
                }
                case 5: {  // close
                    Close();
                    break;
                }
                case 7: {  // delete
                    if (vals == null) {
                        Delete();
                    } else {
                        // After the delete, the caller's halctype is overwritten with
                        // deleteResult, initially -1, as type 5.
                        Delete(pubopt.toLong(vals));
                        vals.d = deleteResult;
                        vals.type = 5;
                    }
                    break;
                }
                case 8: {  // find
                    Find(pubopt.toString(vals));
                    break;
                }
                case 9: {  // getrows
                    if (vals == null) {
                        toreturn = GetRows();
                    } else {
                        toreturn = GetRows(pubopt.toInt(vals));
                    }
                    break;
                }
                case 10: {  // getstring
                    // The single argument becomes GetString's first argument; the other four keep
                    // the defaults of GetString(int).
                    toreturn = DateConverter.makeString(GetString(pubopt.toInt(vals)));
                    break;
                }
                case 11: {  // move
                    Move(pubopt.toInt(vals));
                    break;
                }
                case 12: {  // movefirst
                    MoveFirst();
                    break;
                }
                case 13: {  // movelast
                    MoveLast();
                    break;
                }
                case 14: {  // movenext
                    MoveNext();
                    break;
                }
                case 15: {  // moveprevious
                    MovePrevious();
                    break;
                }
                case 16: {  // nextrecordset
                    // The next recordset is returned as a raw type-32 halctype holding the
                    // RECORDSET, not through wrapObject.
                    RECORDSET nrs = null;
                    if (vals == null) {
                        nrs = NextRecordset();
                    } else {
                        nrs = NextRecordset(pubopt.toInt(vals));
                    }
                    toreturn = new halctype();
                    toreturn.obj = nrs;
                    toreturn.type = 32;
                    break;
                }
                case 17: {  // open
                    if (vals == null) {
                        Open();
                    } else {
                        // For a one-argument open, a missing argument (type 14) reuses the stored
                        // source, and a COMMAND becomes the active command and supplies the
                        // source. Type 11 is error -2146824579, any other non-12 type is 3001, and
                        // a type-12 value is the source text. Open(String) then uses the attached
                        // connection.
                        String realSource = null;
                        if (valTrueType == 14) {
                            realSource = getSource();
                        } else if (valTrueType == 32 && vals.obj instanceof COMMAND) {
                            // first arg is a command
                            setActiveCommand((COMMAND) (vals.obj));
                            realSource = getSource();
                        } else if (valTrueType == 11) {
                            throw new ADOException(-2146824579, "VALROREX.RecordSet.Open");
                        } else if (valTrueType != 12) {
                            throw new ADOException(3001, "VALROREX.RECORDSET.Open");
                        } else {
                            realSource = pubopt.toString(vals);
                        }
                        Open(realSource);
                    }
                    break;
                }
                case 20: {  // requery
                    Requery();
                    break;
                }
                case 21: {  // resync
                    if (vals == null) {
                        Resync();
                    } else {
                        Resync(pubopt.toInt(vals));
                    }
                    break;
                }
                case 22: {  // save
                    Save(pubopt.toString(vals));
                    break;
                }
                case 23: {  // supports
                    if (Supports(pubopt.toLong(vals))) {
                        toreturn = DateConverter.makeTypedValue(-1.0, (byte) 2);
                    } else {
                        toreturn = DateConverter.makeTypedValue(0.0, (byte) 2);
                    }
                    break;
                }
                case 24: {  // update
                    Update();
                    break;
                }
                case 25: {  // updatebatch
                    if (vals == null) {
                        UpdateBatch();
                    } else {
                        UpdateBatch(pubopt.toLong(vals));
                    }
                    break;
                }
                case 26: {  // item
                    // Label 26 is "fields" in methodNames, so calling fields with one argument
                    // returns that field through getItem.
                    toreturn = getItem(vals);
                    break;
                }
                case 27: {  // properties
                    // A type-12 argument selects a property by name; anything else selects one by
                    // index through pubopt.toInt.
                    if (valTrueType == 12) {
                        toreturn = DateConverter.wrapObject(Properties(pubopt.toString(vals)));
                    } else {
                        toreturn = DateConverter.wrapObject(Properties(pubopt.toInt(vals)));
                    }
                    break;
                }
                case 28: { // get alias
                    toreturn = DateConverter.makeString(getAlias());
                    break;
                }
                default: {
                    throw new ADOException(-2146827850, "VALROREX.Recordset." + methodName);
                }
            }
            return toreturn;
        } catch (ADOException ae) {
            throwHalcError(ae);
        }
        return null;
    }

    /**
     * invokeM(String, halctype[])
     * *
     *
     * @param methodName
     * @param arg_array
     * @throws halcexcep
     */
    public halctype invokeM(String methodName, halctype[] arg_array) throws halcexcep {
        try {
            int label = -1;

            try {
                // Same lookup as the single-argument overload with the comparison reversed; a null
                // name never matches and ends in the default error. Only labels that have a case
                // below accept an argument array, and the rest end in -2146827850.
                while (!methodNames[++label].equalsIgnoreCase(methodName)) {
                }
            } catch (Exception e3) {
                throw new ADOException(-2146827850, "VALROREX.Recordset." + methodName);
            }
            switch (label) {
                case 0: {  // addnew
                    // Needs exactly two arguments with a field list present; a missing first
                    // argument is 3001 and any other count is 41001.
                    if (arg_array.length == 2) {
                        if (pubopt.getTrueType(arg_array[0].type) == 14) {
                            throw new ADOException(3001, "VALROREX.RECORDSET.AddNew");
                        }
                        AddNew(arg_array[0], arg_array[1]);
                    } else {
                        throw new ADOException(41001, "VALROREX.RECORDSET.AddNew");
                    }
                    break;
                }
                case 6: {  // comparebookmark
                    if (arg_array.length == 2) {
                        // The comparison result is returned as a type-4 value.
                        return DateConverter.makeTypedValue(CompareBookmarks(pubopt.toLong(arg_array[0]), pubopt.toLong(arg_array[1])), (byte) 4);
                    } else {
                        throw new ADOException(41001, "VALROREX.RECORDSET.CompareBookmarks");
                    }
                }
                case 8: {  // find
                    // Two, three or four arguments map to the matching Find overloads. A fourth
                    // argument of type 12 is refused with -2147217906, type 7 is passed as a
                    // string start, and any other type as an integer start.
                    if (arg_array.length == 2) {
                        Find(pubopt.toString(arg_array[0]), pubopt.toLong(arg_array[1]));
                    } else if (arg_array.length == 3) {
                        Find(pubopt.toString(arg_array[0]), pubopt.toLong(arg_array[1]), pubopt.toInt(arg_array[2]));
                    } else if (arg_array.length == 4) {
                        byte valType = pubopt.getTrueType(arg_array[3].type);
                        if (valType == 12) {
                            throw new ADOException(-2147217906, "VALROREX.Recordset.Find");
                        } else if (valType == 7) {
                            Find(pubopt.toString(arg_array[0]), pubopt.toLong(arg_array[1]), pubopt.toInt(arg_array[2]), pubopt.toString(arg_array[3]));
                        } else {
                            Find(pubopt.toString(arg_array[0]), pubopt.toLong(arg_array[1]), pubopt.toInt(arg_array[2]), pubopt.toInt(arg_array[3]));
                        }
                    } else {
                        throw new ADOException(41001, "VALROREX.RECORDSET.Find");
                    }
                    break;
                }
                case 9: {  // getrows
                    // At most three arguments are accepted. The row count defaults to the current
                    // record count, which also enforces the open check. A first argument of type 3
                    // to 7 or 12 replaces it, type 11 is refused, and a missing or other-typed
                    // first argument keeps it. Example: (missing, 0) on 25 records calls
                    // GetRows(25, 0).
                    if (arg_array.length > 3) {
                        throw new ADOException(41001, "VALROREX.RECORDSET.GetRows");
                    }
                    int numRows = (int) getRecordCount();
                    byte valType = pubopt.getTrueType(arg_array[0].type);
                    if (valType != 14) {
                        if (valType == 3 || valType == 5 || valType == 4 || valType == 6 || valType == 7
                                || valType == 12) {
                            if (arg_array.length == 4 && pubopt.toLong(arg_array[3]) == 0L) {
                                throw new ADOException(3001, "VALROREX.RECORDSET.GetRows");
                            } else {
                                numRows = pubopt.toInt(arg_array[0]);
                            }
                        } else if (valType == 11) {
                            throw new ADOException(-2147352571, "VALROREX.RECORDSET.GetRows");
                        }
                    }
                    // The second argument is the start: type 12 is refused, type 7 is passed as a
                    // string, and others as an integer. With three arguments, a missing start
                    // becomes 0 and the third argument is the field selection. With one argument,
                    // nothing is fetched and null is returned.
                    if (arg_array.length == 2) {
                        byte valTypeSec = pubopt.getTrueType(arg_array[1].type);
                        if (valTypeSec == 12) {
                            throw new ADOException(-2147217906, "VALROREX.Recordset.Find");
                        } else if (valTypeSec == 7) {
                            return GetRows(numRows, pubopt.toString(arg_array[1]));
                        } else {
                            return GetRows(numRows, pubopt.toInt(arg_array[1]));
                        }
                    } else if (arg_array.length == 3) {
                        byte valTypeSec = pubopt.getTrueType(arg_array[1].type);
                        if (valTypeSec == 14) {
                            return GetRows(numRows, 0, arg_array[2]);
                        } else if (valTypeSec == 12) {
                            throw new ADOException(-2147217906, "VALROREX.Recordset.Find");
                        } else if (valTypeSec == 7) {
                            return GetRows(numRows, pubopt.toString(arg_array[1]), arg_array[2]);
                        } else {
                            return GetRows(numRows, pubopt.toInt(arg_array[1]), arg_array[2]);
                        }
                    } else {
                        return null;
                    }
                }
                case 10: {  // getstring
                    if (arg_array.length > 5) {
                        throw new ADOException(41001, "VALROREX.RECORDSET.GetString");
                    }
                    // Defaults match GetString(): 2, -1, tab, newline and an empty null text, and
                    // each type-14 argument keeps its default. The first two arguments are read
                    // whatever the count. Example: (missing, 5, comma) gives GetString(2, 5,
                    // comma, newline, empty).
                    int numRows = 2;
                    int numColumns = -1;
                    String colDeli = "\t";
                    String rowDeli = "\n";
                    String nullExp = "";
                    byte valType0 = pubopt.getTrueType(arg_array[0].type);
                    byte valType1 = pubopt.getTrueType(arg_array[1].type);
                    logDebug("getString  ......type0==" + valType0 + "\txtype1==" + valType1);
                    if (valType0 != 14) {
                        numRows = pubopt.toInt(arg_array[0]);
                    }
                    if (valType1 != 14) {
                        numColumns = pubopt.toInt(arg_array[1]);
                    }
                    if (arg_array.length >= 3 && pubopt.getTrueType(arg_array[2].type) != 14) {
                        colDeli = pubopt.toString(arg_array[2]);
                    }
                    if (arg_array.length >= 4 && pubopt.getTrueType(arg_array[3].type) != 14) {
                        rowDeli = pubopt.toString(arg_array[3]);
                    }
                    if (arg_array.length == 5 && pubopt.getTrueType(arg_array[4].type) != 14) {
                        nullExp = pubopt.toString(arg_array[4]);
                    }
                    return DateConverter.makeString(GetString(numRows, numColumns, colDeli, rowDeli, nullExp));
                }
                case 11: {  // move
                    // Move with two arguments sends a type-12 start as a string and anything else
                    // as an integer; one-argument Move is handled by the other invokeM.
                    if (arg_array.length == 2) {
                        if (pubopt.getTrueType(arg_array[1].type) == 12) {
                            Move(pubopt.toInt(arg_array[0]), pubopt.toString(arg_array[1]));
                        } else {
                            Move(pubopt.toInt(arg_array[0]), pubopt.toInt(arg_array[1]));
                        }
                    } else {
                        throw new ADOException(41001, "VALROREX.RECORDSET.Move");
                    }
                    break;
                }
                case 17: {  // open
                    if (arg_array.length > 5) {
                        throw new ADOException(41001, "VALROREX.RECORDSET.Open");
                    }
                    String realSource = null;
                    CONNECTION currentConn = null;

                    // Cursor and lock type start from the current stored values. The command type
                    // starts at -1 and, unlike in the Open overloads, is not taken from the
                    // recordset when the fifth argument is absent.
                    long openCursorType = getCursorType();
                    long openLockType = getLockTypeRaw();
                    long openCmdType = -1;

                    byte valType0 = pubopt.getTrueType(arg_array[0].type);
                    byte valType1 = pubopt.getTrueType(arg_array[1].type);
                    // **first arg **
                    // is Optional And argument is missing
                    if (valType0 == 14) {
                        // A missing source reuses the stored one.
                        realSource = getSource();
                    } // first arg is command
                    else if (valType0 == 32 && arg_array[0].obj instanceof COMMAND) {
                        // With a COMMAND as the source, a connection argument is refused with
                        // 3707. setActiveCommand takes the connection, source and command type
                        // from the command, and the fifth argument's type is overwritten to 14
                        // before it is read below.
                        if (valType1 != 14) {
                            throw new ADOException(3707, "VALROREX.RECORDSET.Open");
                        }
                        setActiveCommand((COMMAND) (arg_array[0].obj)); // this act set commandText commandType connection
                        realSource = getSource();
                        currentConn = this.connection;
                        if (arg_array.length == 5) {
                            arg_array[4].type = 14;
                        }
                    } else if (valType0 == 11) {
                        // Type 11 as source is error -2147212908 here, a different code from the
                        // one-argument form.
                        throw new ADOException(-2147212908, "VALROREX.RecordSet.Open");
                    } else if (valType0 != 12) {
                        throw new ADOException(3001, "VALROREX.RECORDSET.Open");
                    } else {
                        realSource = pubopt.toString(arg_array[0]);
                    }
                    // ****************************************
                    // second arg: connection string or connection
                    if (valType1 == 14) {
                        // For the second argument, missing keeps the attached connection and type
                        // 12 opens and attaches a new connection from the string. Type 32 is cast
                        // to CONNECTION and attached later by Open if it differs from the current
                        // one. Anything else is 3001.
                        currentConn = this.connection;
                    } else if (valType1 == 12) {
                        setActiveConnection(pubopt.toString(arg_array[1])); // set this->connection
                        currentConn = this.connection;
                    } else if (valType1 == 32) {
                        currentConn = (CONNECTION) (arg_array[1].obj);
                    } else {
                        throw new ADOException(3001, "VALROREX.RECORDSET.Open");
                    }

                    // ****************************************
                    // third arg
                    // >>> cursor type ;
                    if (arg_array.length >= 3) {
                        // The third argument is the cursor type: missing keeps the default, type
                        // 13 is error 3159, and any other type is converted with pubopt.toLong.
                        byte valType2 = pubopt.getTrueType(arg_array[2].type);
                        if (valType2 == 14) { // optional
                        } else if (valType2 == 13) {
                            throw new ADOException(3159, "");
                        } else {
                            openCursorType = pubopt.toLong(arg_array[2]);
                        }
                    }

                    // ****************************************
                    // fourth arg
                    // >>> lock type ;
                    if (arg_array.length >= 4) {
                        // The fourth argument is the lock type: a numeric or type-12 value must
                        // not convert to 0 (3001), type 13 is 3159, and missing keeps the stored
                        // lock type. A value of -1 passes here and becomes 1 inside Open.
                        byte valType2 = pubopt.getTrueType(arg_array[3].type);
                        if (valType2 == 14) { // optional
                        } else if (valType2 == 3 || valType2 == 5 || valType2 == 4 || valType2 == 6 || valType2 == 7 || valType2 == 12) {
                            openLockType = pubopt.toLong(arg_array[3]);
                            if (openLockType == 0) {
                                throw new ADOException(3001, "VALROREX.RECORDSET.Open");
                            }
                        } else if (valType2 == 13) {
                            throw new ADOException(3159, "");
                        } else {
                            openLockType = pubopt.toLong(arg_array[3]);
                        }
                    }

                    // ****************************************
                    // fifth arg
                    // >>> command type ;
                    if (arg_array.length == 5) {
                        // The fifth argument is the command type: type 13 is 3159, and any other
                        // type, a missing one included, is converted with pubopt.toLong.
                        byte valType2 = pubopt.getTrueType(arg_array[4].type);
                        if (valType2 == 13) {
                            throw new ADOException(3159, "");
                        }
                        else {
                            openCmdType = pubopt.toLong(arg_array[4]);
                        }

                    }

                    // ***************************************
                    // invoke open method
                    Open(realSource, currentConn, openCursorType, openLockType, openCmdType);
                    return null;
                }
                case 22: {  // save
                    // Save needs both a destination and a permissions value here; the one-argument
                    // form is handled by the other invokeM.
                    Save(pubopt.toString(arg_array[0]), pubopt.toInt(arg_array[1]));
                    return null;
                }
                case 24: {  // update
                    if (arg_array.length == 2) {
                        // Same argument rules as addnew: exactly two arguments and a present field
                        // list.
                        if (pubopt.getTrueType(arg_array[0].type) == 14) {
                            throw new ADOException(3001, "VALROREX.RECORDSET.Open");
                        }
                        Update(arg_array[0], arg_array[1]);
                    } else {
                        throw new ADOException(41001, "VALROREX.RECORDSET.Update");
                    }
                    break;
                }
                default: {
                    throw new ADOException(-2146827850, "VALROREX.Recordset." + methodName);
                }
            }
        } catch (ADOException ae) {
            throwHalcError(ae);
        }
        return null;
    }

    /**
     * enumerate the fields as halctype values
     */
    public ValueEnumerator newEnum() throws halcexcep {
        try {
            // The enumeration yields each field, wrapped with wrapObject, in index order; no
            // fields means error 3265.
            if (fields == null) {
                throw new ADOException(3265, "VALROREX.RECORDSET.Item");
            }

            ValueEnumerator toreturn = new ValueEnumerator();
            int fieldsNum = fields.getCount();
            for (int i1 = 0; i1 < fieldsNum; i1++) {
                toreturn.add(DateConverter.wrapObject(fields.Item(i1)));
            }
            return toreturn;
        } catch (ADOException ae) {
            throwHalcError(ae);
        }
        return null;
    }

    /**
     * sourceExists()           *
     * @param s
     * @throws ADOException
     */
    private boolean sourceExists(String s) throws ADOException {
        // An empty source is refused with the same code Open uses for a source that is not found;
        // a null source fails on the call.
        if (s.equals("")) {
            throw new ADOException(-2146824579, "VALROREX.RECORDSET.Open");
        }
        // The source is trimmed and backslashes become the platform separator, so on a system
        // using slash, a\b.csv becomes a/b.csv before any check.
        char fs = System.getProperty(FILE_SEPARATOR).charAt(0);
        s = s.trim().replace('\\', fs);
        int index1 = 0;
        boolean isCsv = false;
        boolean isUrl = false;
        String lower = s.toLowerCase();
        // a four-letter scheme such as "http:", or "https:", marks a URL
        if ((lower.length() > 4 && lower.charAt(4) == ':') || lower.startsWith("https:")) {
            // A colon at index 4, as in http: or file:, or an https: prefix makes the source a
            // URL.
            isUrl = true;
            if (lower.substring(0, 4).equals("http")) {
                isCsv = true;
            }
        }
        if (isUrl == false) {
            // A bare name with no separator is resolved against user.dir, so data.csv becomes
            // user.dir, the separator, then data.csv. The path must then name an existing regular
            // file; a directory gives false.
            if (lower.indexOf("/") == -1 && lower.indexOf(fs) == -1) {
                s = System.getProperty("user.dir") + fs + s;

            }
            File f = new File(s);
            if (f.exists() && f.isFile()) {
                return true;
            }
            return false;
        }
        try {
            // A URL only has to parse; it is not opened or fetched here.
            URL url1 = new URL(s);
            return true;
        } catch (Exception e3) {
            return false;
        }
    }

    // debug log hook; does nothing
    private void logDebug(String s) {
    }

    /**
     * Detaches the connection with the same guards as setActiveConnection(CONNECTION). A recordset
     * not at location 3 must be closed (3705 otherwise) and loses connectionOwned, and
     * attachConnection(null) then clears this.connection and the wrapped recordset's active
     * connection. An open location-3 recordset keeps everything, and no reference is released.
     */
    private void refreshConnection() throws ADOException {
        if (getCursorLocation() != 3L) {
            ensureClosed();
            connectionOwned = false;
        }
        if (getCursorLocation() != 3L || closed) {
            attachConnection((CONNECTION) null);
        }
    }

    /**
     * absolutePage property mutator method     *
     *
     * @param mode
     * @throws ADOException
     */
    public void setAbsolutePage(long mode) throws ADOException {
        ensureOpen();
        recordset.setAbsolutePage(mode);
    }

    /**
     * absolutePosition property mutator method *
     *
     * @param cacheSize
     * @throws ADOException
     */
    public void setAbsolutePosition(long cacheSize) throws ADOException {
        ensureOpen();
        recordset.setAbsolutePosition(cacheSize);
    }

    /**
     * activeCommand property mutator method*   
     *
     * @param command
     * @throws ADOException
     */
    public void setActiveCommand(COMMAND command) throws ADOException {
        // Only a closed wrapper accepts a command. The command's connection is attached first,
        // which may swap the wrapped recordset, so the command, source text and command type are
        // then set on the current one.
        ensureClosed();

        // ( set activeConnection property:
        // 1. clientcursor, set the activeconnection: if connection is opened
        // 2. serverCursor, set the activeconnection and close the original )
        setActiveConnection(command.getActiveConnection());
        recordset.setActiveCommand(command.adoCommand);
        recordset.setSource(command.getCommandText());
        recordset.setCmdType(command.getCommandType());
    }

    /**
     * activeConnection property mutator method*  
     *
     * @param conn
     * @throws ADOException
     */
    public void setActiveConnection(CONNECTION conn) throws ADOException {
        // When the location is not 3, the wrapper must be closed and the connection counts as
        // supplied rather than owned. A location-3 wrapper attaches only while closed; while open,
        // the call changes nothing.
        if (getCursorLocation() != 3L) {
            ensureClosed();
            connectionOwned = false;
        }
        if (getCursorLocation() != 3L || closed) {
            attachConnection(conn);
        }
    }

    /**
     * activeConnection property mutator method *
     *
     * @param connectionString
     * @throws halcexcep, ADOException
     */
    public void setActiveConnection(String connectionString) throws ADOException, halcexcep {
        if (getCursorLocation() != 3L) {
            ensureClosed();
            connectionOwned = true;
        }
        if (getCursorLocation() != 3L || closed) {
            // The new connection gets this wrapper's security manager before opening. If Open
            // throws, nothing is attached, although connectionOwned may already be true.
            CONNECTION conn = new CONNECTION();
            conn.setPermissionManager(this.permissionManager);
            conn.Open(connectionString);
            attachConnection(conn);
        }
    }

    /**
     * bof property mutator method              *
     *
     * @param value
     * @throws ADOException
     */
    public void setBof(boolean value) throws ADOException {
        // Read-only property: error 450, as for EditMode, EOF, RecordCount, State and Status.
        throw new ADOException(450, null);
    }

    /**
     * bookmark property mutator method         *
     *
     * @param cacheSize
     * @throws ADOException
     */
    public void setBookmark(long cacheSize) throws ADOException {
        ensureOpen();
        recordset.setBookmark(cacheSize);
    }

    /**
     * cacheSize property mutator method        *
     *
     * @param cacheSize
     * @throws ADOException
     */
    public void setCacheSize(long cacheSize) throws ADOException {
        recordset.setCacheSize(cacheSize);
    }

    /**
     * setCmdType
     */
    public void setCommandType(int value) {
        recordset.setCmdType(value);
    }

    /**
     * reset the connection's value      *
     *
     * @param conn  represent the new connection
     * @throws ADOException
     */
    private void attachConnection(CONNECTION conn) throws ADOException {
        // this.connection is set first, but the getters below still read the old wrapped
        // recordset, so every setting is copied from it before the swap at the end.
        this.connection = conn;
        if (conn != null) {
            // conn.connection must be an HConnection; the new recordset is created by it and bound
            // to it.
            HConnection conV = (HConnection) conn.connection;
            ADORecordset temp_rs = conV.CreateRecordset();
            temp_rs.setActiveConnection(conV);
            // carry the current settings over to the new recordset
            temp_rs.setCursorType(getCursorType());
            // applyLockType calls ensureClosed, which passes because callers reach here only when
            // closed or, for locations other than 3, after their own ensureClosed.
            applyLockType(getLockTypeRaw(), temp_rs);
            temp_rs.setPageSize(getPageSize());
            temp_rs.setCacheSize(getCacheSize());
            temp_rs.setCursorLocation(getCursorLocation());
            temp_rs.setMaxRecords(getMaxRecords());
            // Pending filter, sort and source are applied once to the new recordset and their
            // flags cleared.
            if (filterPending) {
                filterPending = false;
                temp_rs.setFilter(getFilter());
            }
            if (sortPending) {
                sortPending = false;
                temp_rs.setSort(getSort());
            }
            if (sourcePending) {
                sourcePending = false;
                temp_rs.setSource(getSource());
            }
            // The previous recordset is closed only if the wrapper is open, then replaced. The
            // wrapper registers with the connection and takes one reference, and any reference
            // held on a previous connection is not released here.
            if (!closed) {
                recordset.Close();
            }
            recordset = temp_rs;
            this.connection.setRecordset(this);
            this.connection.addRef(1);
        } else {
            // With null, only the current recordset's active connection is cleared; the recordset
            // object stays the same.
            recordset.setActiveConnection(null);
        }
    }

    /**
     * cursorLocation property mutator method   *
     *
     * @param cacheSize
     * @throws ADOException
     */
    public void setCursorLocation(long cacheSize) throws ADOException {
        ensureClosed();
        // ensureClosed has already passed, so clientCursor is always set. Once a script chooses a
        // location, a connected Open stops forcing location 3 until Close or conClose resets it.
        if (closed) {
            clientCursor = true;
        }
        recordset.setCursorLocation(cacheSize);
    }

    /**
     * cursorType property mutator method       *
     *
     * @param cacheSize
     * @throws ADOException
     */
    public void setCursorType(long cacheSize) throws ADOException {
        ensureClosed();
        recordset.setCursorType(cacheSize);
    }

    /**
     * setDataMember
     */
    public void setDataMember(String value) throws ADOException {
        ensureClosed();
        this.dataMember = value;
    }

    /**
     * setDeftProp
     */
    public void setDeftProp(halctype val) throws halcexcep {

        // Assigning the default property is refused with error 438, raised as a halcexcep.
        throwHalcError(new ADOException(438, null));
        return;
    }

    /**
     * editMode property mutator method*        
     *
     * @param editMode
     * @throws ADOException
     */
    public void setEditMode(long editMode) throws ADOException {
        throw new ADOException(450, null);
    }

    /**
     * eof property mutator method              *
     *
     * @param value
     * @throws ADOException
     */
    public void setEof(boolean value) throws ADOException {
        throw new ADOException(450, null);
    }

    /**
     * fields property mutator method           *
     *
     * @param fields
     * @throws ADOException
     */
    public void setFields(FIELDS fields) throws ADOException {
        throw new ADOException(438, null);
    }

    /**
     * filter property mutator method           *
     *
     * @param cacheSize
     * @throws ADOException
     */
    public void setFilter(String cacheSize) throws ADOException {
        // A filter set while closed is flagged so attachConnection carries it to a connection's
        // recordset; it is set on the current recordset either way, and setSort follows the same
        // rule.
        if (closed) {
            filterPending = true;
        }
        recordset.setFilter(cacheSize);
    }

    /**
     * setIndex()
     */
    public void setIndex(String value) throws ADOException {
        ensureClosed();
        this.index = value;
    }

    /**
     * setItem()
     */
    public void setItem(halctype vals_0, halctype vals_1) throws halcexcep {
        try {
            // Handles assignment through Fields(key) = value: it needs an open wrapper with built
            // fields and finds the field by name for type 12, or by index otherwise. The value
            // goes to the field's setDeftProp, and a null field is skipped without error.
            ensureOpen();
            if (fields == null) {
                throw new ADOException(3265, "VALROREX.RECORDSET.setItem");
            }
            byte vals_0Type = pubopt.getTrueType(vals_0.type);
            FIELD theField = null;
            if (vals_0Type == 12) {
                theField = fields.Item(pubopt.toString(vals_0));
            } else {
                theField = fields.Item(pubopt.toInt(vals_0));
            }
            if (theField != null) {
                theField.setDeftProp(vals_1);
            }
        } catch (ADOException ae) {
            ae.printStackTrace();
            throwHalcError(ae);
        }
    }

    /**
     * lockType property mutator method         *
     *
     * @param value
     * @throws ADOException
     */
    public void setLockType(long value) throws ADOException {
        applyLockType(value, recordset);
    }

    /**
     * Set lock type for a given recordset.      *
     *
     * @param value
     * @param recordset
     * @throws ADOException
     */
    private void applyLockType(long value, ADORecordset recordset) throws ADOException {
        // When the recordset has an active command, lock types 1 to 4 are kept and any other value
        // becomes 1; for example, 5 becomes 1. Without a command, the value is stored as given.
        ensureClosed();
        if (recordset.getActiveCommand() != null) {
            if (value == 1L || value == 2L
                    || value == 3L || value == 4L) {
                recordset.setLockType(value);
            } else {
                recordset.setLockType(1L);
            }
        } else {
            recordset.setLockType(value);
        }
    }

    /**
     * marshalOptions property mutator method   *
     *
     * @param cacheSize
     * @throws ADOException
     */
    public void setMarshalOptions(long cacheSize) throws ADOException {
        ensureOpen();
        recordset.setMarshalOptions(cacheSize);
    }

    /**
     * maxRecords property mutator method       *
     *
     * @param maxRecords
     * @throws ADOException
     */
    public void setMaxRecords(int maxRecords) throws ADOException {
        ensureClosed();
        recordset.setMaxRecords(maxRecords);
    }

    /**
     * pageCount property mutator method        *
     *
     * @param cacheSize
     * @throws ADOException
     */
    public void setPageCount(long cacheSize) throws ADOException {
        ensureOpen();
        recordset.setPageCount(cacheSize);
    }

    /**
     * pageSize property mutator method         *
     *
     * @param cacheSize
     * @throws ADOException
     */
    public void setPageSize(long cacheSize) throws ADOException {
        recordset.setPageSize(cacheSize);
    }
    
    public void setPermissionManager(ScriptSecurityManager manager) {
        this.permissionManager = manager;
    }

    /**
     * setProp(String, halctype)                 *
     *
     * @param propName
     * @param value
     * @throws halcexcep
     */
    public void setProp(String propName, halctype value) throws halcexcep {
        try {
            int label = -1;
            try {
                // compare with every property name
                while (!propName.equalsIgnoreCase(propertyNames[++label])) {
                }
            } catch (Exception e3) {
                throw new ADOException(-2146827850, "VALROREX.Recordset." + propName);
            }
            // A null value object leaves valTrueType 0, which passes the type checks. A type-13
            // value is refused with -2147352571 for labels 0, 1, 4 to 8, 11 to 16, 19 and 20.
            byte valTrueType = 0;
            if (value != null) {
                valTrueType = pubopt.getTrueType(value.type);
            }
            // null is not allowed for these properties
            if (valTrueType == 13 && (label == 0 || label == 1 || label == 4 || label == 5 || label == 6 || label == 7 || label == 8 || label == 11 || label == 12 || label == 13 || label == 14 || label == 15 || label == 16 || label == 19 || label == 20)) {
                throw new ADOException(-2147352571, "VALROREX.Recordset." + propName);
            }
            switch (label) {
                case 0: {   // absolutepage
                    setAbsolutePage(pubopt.toLong(value));
                    break;
                }
                case 1: {   // absoluteposition
                    setAbsolutePosition(pubopt.toLong(value));
                    break;
                }
                case 2: {   // activeconnection
                    // ActiveConnection accepts three forms: a type-12 connection string, opened as
                    // a new connection; type 11, which detaches through refreshConnection; or a
                    // type-32 object cast to CONNECTION. Anything else is 3001.
                    if (valTrueType == 12) {
                        setActiveConnection(pubopt.toString(value));
                    } else if (valTrueType == 11) {
                        refreshConnection();
                    } else if (valTrueType == 32) {
                        setActiveConnection((CONNECTION) (value.obj));
                    } else {
                        throw new ADOException(3001, "VALROREX.RECORDSET.AcitveConnection");
                    }
                    break;
                }
                case 3: {   // bof
                    // Assigning BOF or EOF raises error 450 directly as a halcexcep.
                    throwHalcError(new ADOException(450, null));
                    break;
                }
                case 4: {   // bookmark
                    setBookmark(pubopt.toLong(value));
                    break;
                }
                case 5: {  // cachesize
                    setCacheSize(pubopt.toLong(value));
                    break;
                }
                case 6: {   // cursorlocation
                    setCursorLocation(pubopt.toLong(value));
                    break;
                }
                case 7: {  // cursortype
                    setCursorType(pubopt.toLong(value));
                    break;
                }
                case 8: {   // editmode
                    setEditMode(pubopt.toLong(value));
                    break;
                }
                case 9: {   // eof
                    throwHalcError(new ADOException(450, null));
                    break;
                }
                case 10: {   // filter
                    // Filter accepts a type-12 string, or the number 0 as type 4 or 5, which
                    // clears it to an empty string. Types 13, 11 and 1 are 3001 and anything else
                    // is -2147352571. Example: Filter = 0 calls setFilter with an empty string,
                    // while Filter = 1 fails.
                    if (valTrueType == 13 || valTrueType == 11 || valTrueType == 1) {
                        throw new ADOException(3001, "VALROREX.RECORDSET.Filter");
                    } else if (valTrueType == 12) {
                        setFilter(pubopt.toString(value));
                    } else if ((valTrueType == 4 || valTrueType == 5) && pubopt.toInt(value) == 0) {
                        setFilter("");
                    } else {
                        throw new ADOException(-2147352571, "VALROREX.RECORDSET.Filter");
                    }
                    break;
                }
                case 11: {   // locktype
                    setLockType(pubopt.toLong(value));
                    break;
                }
                case 12: {   // marshaloptions
                    setMarshalOptions(pubopt.toLong(value));
                    break;
                }
                case 13: {   // maxrecords
                    setMaxRecords(pubopt.toInt(value));
                    break;
                }
                case 14: {   // pagecount
                    setPageCount(pubopt.toLong(value));
                    break;
                }
                case 15: {   // pagesize
                    setPageSize(pubopt.toLong(value));
                    break;
                }
                case 16: {   // recordcount
                    setRecordCount(pubopt.toLong(value));
                    break;
                }
                case 17: {   // sort
                    if (valTrueType == 13 || valTrueType == 11) {
                        throw new ADOException(-2147352571, "VALROREX.RECORDSET.Sort");
                    } else {
                        setSort(pubopt.toString(value));
                    }
                    break;
                }
                case 18: {   // source: a command object or a source string
                    // Source refuses types 13 and 11. A COMMAND is linked back to this recordset
                    // and becomes the active command, which also sets the source text; anything
                    // else is converted to a string.
                    if (valTrueType == 13 || valTrueType == 11) {
                        throw new ADOException(-2147352571, "VALROREX.RECORDSET.Source");
                    } else if (valTrueType == 32 && value.obj instanceof COMMAND) {
                        COMMAND aux = (COMMAND) (value.obj);
                        aux.setRecordset(this);
                        this.setActiveCommand(aux);
                        logDebug("setSource para is a command .");
                    } else {
                        setSource(pubopt.toString(value));
                    }
                    break;
                }
                case 19: {   // state
                    setState(pubopt.toLong(value));
                    break;
                }
                case 20: {   // status
                    setStatus(pubopt.toLong(value));
                    break;
                }
                case 21: {   // fields             fields is readonly ........
                    // Fields and Properties assignments are refused by their setters with 438 and
                    // 3219.
                    setFields((FIELDS) value.obj);
                    break;
                }
                case 22: {   // properties
                    setProperties((PROPERTIES) value.obj);
                    break;
                }
                case 41: {  // activecommand
                    // ActiveCommand assignment casts the value object to COMMAND without a type
                    // check.
                    setActiveCommand((COMMAND) value.obj);
                    break;
                }
                case 44: {  // set index   
                    setIndex(pubopt.toString(value));
                    break;
                }
                case 45: { // set dataMember
                    setDataMember(pubopt.toString(value));
                    break;
                }
                default: {
                    throw new ADOException(-2146827850, "VALROREX.Recordset." + propName);
                }
            }
        } catch (ADOException ae) {  // exception to halcexcep
            throwHalcError(ae);
        }
    }

    /**
     * setProp(String, halctype[])               *
     *
     * @param propName
     * @param vals
     * @throws halcexcep
     */
    public void setProp(String propName, halctype[] vals) throws halcexcep {
        // Only a two-value Fields assignment is handled, as Fields(key) = value through setItem;
        // any other name or count is ignored without error.
        if (propName.equalsIgnoreCase("Fields") && vals.length == 2) {
            setItem(vals[0], vals[1]);
        }
    }

    /**
     * properties property mutator method       *
     *
     * @param propertiesM
     * @throws ADOException
     */
    public void setProperties(PROPERTIES propertiesM) throws ADOException {
        throw new ADOException(3219, "VALROREX.RecordSet.ADOProperties");
    }

    /**
     * recordCount property mutator method      *
     *
     * @param cacheSize
     * @throws ADOException
     */
    public void setRecordCount(long cacheSize) throws ADOException {
        throw new ADOException(450, null);

    }

    /**
     * sort property mutator method             *
     *
     * @param cacheSize
     * @throws ADOException
     */
    public void setSort(String cacheSize) throws ADOException {
        if (closed) {
            sortPending = true;
        }
        recordset.setSort(cacheSize);
    }

    /**
     * source property mutator method           *
     *
     * @param cacheSize
     * @throws ADOException
     */
    public void setSource(String cacheSize) throws ADOException {
        // The pending flag is set only when closed, and ensureClosed then refuses an open wrapper
        // with 3705, so an open wrapper's source is never changed.
        if (closed) {
            sourcePending = true;
        }
        ensureClosed();
        recordset.setSource(cacheSize);
    }

    /**
     * state property mutator method            *
     *
     * @param value
     * @throws ADOException
     */
    public void setState(long value) throws ADOException {
        throw new ADOException(450, null);
    }

    /**
     * status property mutator method           *
     *
     * @param value
     * @throws ADOException
     */
    public void setStatus(long value) throws ADOException {
        throw new ADOException(450, null);

    }

    /**
     * start a schema query                      *
     *
     * @param columns
     * @param criteriaSize
     * @throws ADOException
     */
    public void startSchem(String[] columns, int criteriaSize) throws ADOException {
        // The wrapped recordset runs the schema query; fields are rebuilt and the wrapper is
        // marked open without checking the reported state.
        recordset.startSchem(columns, criteriaSize);
        fields = new FIELDS(recordset.getFields(), this);
        this.closed = false;
    }

    /**
     * throw Halc error to the halcexcep.        *
     *
     * @param ae
     * @throws halcexcep
     */
    private void throwHalcError(ADOException ae) throws halcexcep {
        // Prints the stack trace, copies the error code, source and message into a halcexcep with
        // no resource name, and throws it, so it never returns normally.
        ae.printStackTrace();
        halcexcep he = new halcexcep(ae.getErrorCode(), ae.getSource(), null);
        he.setMessage(ae.getMessage());
        throw he;
    }

}
