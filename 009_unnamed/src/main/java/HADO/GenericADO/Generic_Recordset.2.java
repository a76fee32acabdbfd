package HADO.GenericADO;
import MiriRix.ADOException;
import MiriRix.ADOField;
import MiriRix.ADORecordset;
import MiriRix.para;
import MiriRix.synchro;

import HADO.ADOTools;
import HADO.HConnection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * Each public operation goes through connection.synchroExecute with its own operation code when
 * hasClientConnection() is true. Otherwise it calls the matching lowercase method directly.
 */
public class Generic_Recordset implements ADORecordset,synchro {

    public Vector rows = null;
    public long absolutePage = -1L;
    /**
     * One-based number of the current row, and -1 until a row is positioned.
     */
    public long position = -1L;
    public HConnection connection = null;
    public boolean eof = false, bof = false;
    public long cacheSize = 1L;
    public long cursorType = 0L;
    public long lockType = 1L;
    public long editMode = 0L;
    public int maxRecords = 0;
    public String tableName = null;

    public ResultSet resultSet = null;
    public Statement statement = null;
    public Generic_Fields fields = null;

    public int commandType = -1;
    public int affectedRows = -1;
    public boolean updatable = true;
    public boolean keepResultSetOpen = false;
    public Tools tools = new Tools();
    public int databaseType = 8;

    public CURSORLIB CursorLib = null;
    public long RecordCount = 0L;
    public int[] columnTypes;
    /**
     * When set, fillCursor takes column types from columnTypes instead of fields. It is cleared
     * only after a fill that reads at least one row.
     */
    public boolean useColumnTypes = false;

    /**
     * One pending change. vfd holds the fdSet values, Operation picks update (1), insert (2) or
     * delete (4) in executeChange, and oldOid is the cached node whose row gives the old values
     * for the WHERE clause.
     */
    public class CURFDS {
        public Vector vfd;
        public int Operation;
        public OIDNODE oldOid;

        public CURFDS() {
            vfd = null;
            oldOid = null;
        }
    }

    /**
     * One column value in a pending change or a cached row. index is the column's position in the
     * row vector, and StreamLen is nonzero only for values read as streams.
     */
    public class fdSet {
        public Object Val;
        public int Type;
        public String Name;
        public int SQLType;
        public int StreamLen;
        public int index;

        public fdSet() {
            Val = null;
            Name = null;
            StreamLen = 0;
            index = 0;
        }
    }

    private CURSORLIB loadCursor(ResultSet set) throws ADOException {
        CURSORLIB cursorlib = new CURSORLIB();
        // Typed read with one entry per field.
        fillCursor(cursorlib, set, fields.count, false);
        return cursorlib;
    }

    // Reads all rows of the result set into the linked list of the cursor
    private void fillCursor(CURSORLIB cursorlib, ResultSet set, int columnCount, boolean asStrings) throws ADOException {
        try {
            // The cursor is rebuilt from scratch, so the count restarts at zero.
            RecordCount = 0L;
            // BOF and EOF are sentinels with a null row and only point inward. The first row's
            // Prev and the last row's Next stay null, so walking the list ends on null, not on a
            // sentinel.
            cursorlib.BOFOidNode = new OIDNODE(null);
            cursorlib.EOFOidNode = new OIDNODE(null);
            cursorlib.BOFOidNode.Next = null;
            Object tmp = null;
            OIDNODE last = null;
            // On an empty result set BOFOidNode.Next and EOFOidNode.Prev stay null and
            // CurrentOidNode is left as it was. DMFetch checks BOFOidNode.Next for this case.
            while (set.next()) {
                RecordCount += 1L;
                Vector vector = new Vector(columnCount);
                // JDBC columns are one-based, hence col + 1.
                for (int col = 0; col < columnCount; col++) {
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
                            stream.Val = tools.readStream(set, type, col);
                            stream.StreamLen = tools.streamLength;
                            vector.addElement(stream);
                        }
                    }
                }
                OIDNODE node = new OIDNODE(vector);
                // Row numbers are one-based, so the third row read gets index 3.
                node.index = (int) RecordCount;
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
                // The explicit column types are used up by the first fill that reads rows. An
                // empty fill keeps them for the next one.
                useColumnTypes = false;
                cursorlib.EOFOidNode.Prev = last;
            }
            // With keepResultSetOpen set, the result set stays open and resultSet keeps referring
            // to it.
            if (!keepResultSetOpen) {
                set.close();
                resultSet = null;
            }
            return;
        } catch (SQLException e) {}
    }

    // Moves in the cached cursor: 12 first, 13 next, 14 previous, 15 last; 100 means no row
    public int DMFetch(int direction, Object arg) throws ADOException {
        if (CursorLib.BOFOidNode.Next == null) {
            return 100;
        }
        OIDNODE current = CursorLib.CurrentOidNode;
        switch (direction) {
            case 12:
                position = 1L;
                // editMode 4 marks the current row as deleted. The move then unlinks it first, and
                // the code passed to unlinkCurrentNode chooses where the cursor lands.
                if (editMode != 4L) {
                    CursorLib.CurrentOidNode = CursorLib.BOFOidNode.Next;
                } else {
                    unlinkCurrentNode(20);
                }
                // Filtered rows are skipped in the direction of the move. If every remaining row
                // is filtered, the node becomes null and 100 is returned.
                CursorLib.CurrentOidNode = FilteMove(CursorLib.CurrentOidNode, false);
                break;
            case 13:
                // On the last row the cursor does not move and position is kept. A deleted current
                // row is still unlinked before 100 is returned.
                if (current.Next != null) {
                    if (editMode != 4L) {
                        position += 1L;
                        CursorLib.CurrentOidNode = current.Next;
                        // A node with a null row is a sentinel and ends the move.
                        if (current.Next.Oid == null) {
                            return 100;
                        }
                    } else {
                        unlinkCurrentNode(21);
                    }
                    CursorLib.CurrentOidNode = FilteMove(CursorLib.CurrentOidNode, false);
                    break;
                }
                if (editMode == 4L) {
                    unlinkCurrentNode(21);
                    CursorLib.CurrentOidNode = FilteMove(CursorLib.CurrentOidNode, false);
                }
                return 100;
            case 14:
                if (current.Prev != null) {
                    // Position drops before the edit mode check, so it also drops when a deleted
                    // row is unlinked.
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
                // Moving back from the first row pins the position to 1.
                position = 1L;
                return 100;
            case 15:
                if (editMode != 4L) {
                    CursorLib.CurrentOidNode = CursorLib.EOFOidNode.Prev;
                    // With no rows, position goes back to -1.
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
        return loadCurrentRecord();
    }

    /**
     * A row marked deleted (editMode 4) is written only when force is set. A recordset that is not
     * updatable fails with 3251 before any change is collected.
     */
    private int flushChanges(boolean force) throws ADOException {
        if (!force && editMode == 4L) {
            return 0;
        }
        if (!updatable) {
            throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
        }
        return executeChange(collectChanges(false), false);
    }

    public void Delete () throws ADOException {
        if (hasClientConnection()) connection.synchroExecute(this,10,null);
        else delete();
    }

    /**
     * The record argument is not used, so this deletes the current row like Delete().
     */
    public void Delete (long record) throws ADOException {
        Delete();
    }

    // Removes the current node from the list and positions the cursor as the move requires
    private int unlinkCurrentNode(int direction) {
        // Set only when the removed node had neighbours on both sides. Direction 22 then steps
        // back from the following node to the preceding one.
        int hadBoth = 0;
        Object tmp = null;
        OIDNODE node = CursorLib.CurrentOidNode;
        if (node == null) {
            return -1;
        }
        // Each branch keeps BOFOidNode.Next and EOFOidNode.Prev on the first and last remaining
        // rows, and sets both to null when the list empties.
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
        // 20 lands on the first row and 23 on the last. 21 keeps the neighbour chosen above: the
        // next row, or the previous one when the last row was removed.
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
                // An unknown direction returns -1 after the node has already been unlinked, and
                // editMode is left unchanged.
                return -1;
        }
        // Clearing editMode ends the deleted state, so the next move does not unlink again.
        editMode = 0L;
        return 0;
    }

    // Moves in a dynamic cursor by running its query again and skipping to the row number
    public int DynDMFetch(int direction) throws ADOException {
        // Returns 0 on success, 100 past either end, and -1 when the query now gives fewer rows
        // than the stored row number. CursorLib.rowid is the one-based current row, and every move
        // reruns DynSQL and reads forward to it, so a move to row 50 costs 50 fetches.
        int rc = 0;
        try {
            // When no statement exists on entry, a statement present after the move is closed and
            // cleared before returning.
            int ownsStatement = 0;
            if (statement == null) {
                ownsStatement = 1;
            }
            switch (direction) {
                // Direction 10 reloads the current row number from a fresh run of the query.
                case 10:
                    {
                        resultSet = executeDynamicQuery(CursorLib.DynSQL);
                        for (int row = 0; row < CursorLib.rowid; row++) {
                            if (!resultSet.next()) {
                                return -1;
                            }
                        }
                        loadDynamicRecord();
                        break;
                    }
                case 12:
                    resultSet = executeDynamicQuery(CursorLib.DynSQL);
                    CursorLib.rowid = 1L;
                    if (resultSet.next()) {
                        loadDynamicRecord();
                        break;
                    }
                    fields.clearValues();
                    return -1;
                case 13:
                    {
                        resultSet = executeDynamicQuery(CursorLib.DynSQL);
                        // After a delete the next row shifts into the current row number, so rowid
                        // is not advanced.
                        if (editMode != 4L) {
                            CursorLib.rowid += 1L;
                        }
                        for (int row = 0; row < CursorLib.rowid; row++) {
                            if (!resultSet.next()) {
                                return 100;
                            }
                        }
                        loadDynamicRecord();
                        break;
                    }
                case 14:
                    {
                        // Moving back from the first row clears the field values without running
                        // the query.
                        if (CursorLib.rowid == 1L) {
                            fields.clearValues();
                            return 100;
                        }
                        CursorLib.rowid -= 1L;
                        resultSet = executeDynamicQuery(CursorLib.DynSQL);
                        for (int row = 0; row < CursorLib.rowid; row++) {
                            if (!resultSet.next()) {
                                return -1;
                            }
                        }
                        loadDynamicRecord();
                        break;
                    }
                case 15:
                    {
                        // The last row is found by counting all rows in one run and then reading
                        // up to that count in a second run.
                        resultSet = executeDynamicQuery(CursorLib.DynSQL);
                        int rowCount = 0;
                        while (resultSet.next()) {
                            rowCount++;
                        }
                        resultSet.close();
                        resultSet = executeDynamicQuery(CursorLib.DynSQL);
                        for (int row = 0; row < rowCount; row++) {
                            if (!resultSet.next()) {
                                return -1;
                            }
                        }
                        loadDynamicRecord();
                        CursorLib.rowid = rowCount;
                        break;
                    }
                default:
                    break;
            }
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

    /**
     * With lockType 4, edits are left to the batch update and editMode is not reset. Otherwise any
     * pending edit is written and editMode returns to 0.
     */
    private void flushPendingEdits() throws ADOException {
        if (lockType == 4L) {
            updateBatch();
            return;
        }
        if (editMode != 0L) {
            flushChanges(false);
        }
        editMode = 0L;
    }

    // Writes one pending change to the database: 1 update, 2 insert, 4 delete
    private int executeChange(CURFDS curfds, boolean keepFieldState) throws ADOException {
        // Returns 1 when the statement changed no rows, which leaves the cache untouched, and 0
        // otherwise.
        int result = 0;
        int updated = 0;
        Object tmp = null;
        Object tmp1 = null;
        int operation = curfds.Operation;
        PreparedStatement statement = null;
        switch (operation) {
            case 1:
                {
                    // The new values are bound from parameter 1. The old row or its key values
                    // follow at offset vfd.size(), so the WHERE parameters come after the SET
                    // parameters.
                    String s = buildSql(2, curfds, (Vector) curfds.oldOid.Oid);
                    try {
                        statement = connection.connection.prepareStatement(s);
                        bindValues(statement, curfds.vfd, 0, false);
                        if (CursorLib.Is_Key_cursorlib) {
                            bindKeyValues(statement, curfds.vfd.size(), curfds.oldOid.Oid, s);
                        } else {
                            bindValues(statement, (Vector) curfds.oldOid.Oid, curfds.vfd.size(), true);
                        }
                        int executeUpdate = statement.executeUpdate();
                        statement.close();
                        if (executeUpdate == 0) {
                            return 1;
                        }
                        Object tmp2 = null;
                        Vector row;
                        // Cursor type 2 keeps its single row in rows. Other cursors update the
                        // current cached node.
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
                        // A keyset cursor caches only the key columns, in IndexNames order. Values
                        // are therefore matched by name, and the loop stops once every key has
                        // been stored.
                        if (cursorType != 3L && CursorLib.Is_Key_cursorlib) {
                            keyColumnsOnly = 1;
                        }
                        int keyIndex = 0;
                        for (int n = 0; n < size; n++) {
                            fdSet set = (fdSet) vfd.elementAt(n);
                            if (keyColumnsOnly != 0) {
                                if (((String) CursorLib.IndexNames.elementAt(keyIndex)).equalsIgnoreCase(set.Name)) {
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
                                // Stream columns stay as fdSet so the stream length is kept with
                                // the value.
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
                        // On failure every field's modified flag is cleared before the error is
                        // raised.
                        int count = fields.count;
                        for (int n = 0; n < count; n++) {
                            fields.Field[n].modified = false;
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
                    String s = buildSql(1, curfds, null);
                    // When buildSql gives no statement, nothing runs and updated stays 0, so 1 is
                    // returned.
                    if (s != null) {
                        try {
                            statement = connection.connection.prepareStatement(s);
                            bindValues(statement, curfds.vfd, 0, false);
                            updated = statement.executeUpdate();
                            statement.close();
                        } catch (SQLException e) {
                            for (int n = 0; n < fields.count; n++) {
                                fields.Field[n].modified = false;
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
                        // Only the first identity field whose value is read is filled. A failed
                        // read leaves that field as it was and moves on to the next identity
                        // field.
                        for (int n = 0; n < fields.count; n++) {
                            if (fields.Field[n].identity) {
                                new String();
                                String s2 = new StringBuffer("select\t@@identity from ").append(tableName).toString();
                                try {
                                    new Long(0L);
                                    Statement statement1 = connection.connection.createStatement();
                                    ResultSet set = statement1.executeQuery(s2);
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
                    // Cursor type 2 holds only the inserted row, so rows is rebuilt rather than
                    // appended to.
                    if (cursorType == 2L) {
                        if (rows == null) {
                            rows = new Vector();
                        } else {
                            rows.removeAllElements();
                        }
                        if (!CursorLib.Is_Key_cursorlib) {
                            int count = fields.count;
                            int setIndex = 0;
                            // One slot per field, holding the fdSet whose index matches, or null.
                            // This needs vfd sorted by ascending index. The clamp keeps setIndex
                            // on the last set once all sets are used.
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
                        int setIndex = 0;
                        int size = CursorLib.IndexNames.size();
                        // One slot per key name. Names that have a field take the next fdSet in
                        // vfd order, so vfd must list the key columns in IndexNames order.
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
                    // Keyset rows hold only the key columns. Other rows hold every field, with
                    // null for fields not in the change.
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
                                // The stored value becomes the field's original value for later
                                // updates.
                                fields.Field[set.index].originalValue = cell;
                            } else {
                                cell = set;
                            }
                            vector.setElementAt(cell, set.index);
                        }
                    }
                    RecordCount += 1L;
                    OIDNODE node = new OIDNODE(vector);
                    // RecordCount is raised first, so the node gets the new count as its one-based
                    // index. With three cached rows, the inserted row gets 4.
                    node.index = (int) RecordCount;
                    // The new row is appended at the tail and becomes current. In an empty list it
                    // becomes both first and last.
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
                    // Only the old row or its key values are bound, starting at parameter 1.
                    String s = buildSql(3, curfds, (Vector) curfds.oldOid.Oid);
                    try {
                        PreparedStatement statement1 = connection.connection.prepareStatement(s);
                        if (CursorLib.Is_Key_cursorlib) {
                            bindKeyValues(statement1, 0, curfds.oldOid.Oid, s);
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
                    // The cached node is not removed here. DMFetch unlinks the current node on its
                    // next move while editMode is 4.
                    RecordCount -= 1L;
                    position -= 1L;
                    break;
                }
            default:
                break;
        }
        // Without keepFieldState, every field's modified flag and status are reset after a change
        // is written.
        if (!keepFieldState) {
            int count = fields.count;
            for (int n = 0; n < count; n++) {
                fields.Field[n].modified = false;
                fields.Field[n].status = 0;
            }
            return 0;
        }
        return 0;
    }

    /**
     * Fails with 3265 while no fields are loaded.
     */
    public ADOField Fields(int idx) throws ADOException {
        if (fields ==null)
            throw new ADOException(3265,"ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");

        return fields.Item(idx);
    }
    /**
     * A missing field is ignored without error.
     */
    public void Fields (int idx,String value) throws ADOException{
        if (fields ==null)
            throw new ADOException(3265,"ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");

        Generic_Field field = (Generic_Field)fields.Item(idx);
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
        while (oidnode != null && oidnode.beFiltered) {
            if (reverse) {
                oidnode = oidnode.Prev;
                continue;
            }
            oidnode = oidnode.Next;
        }
        return oidnode;
    }

    /**
     * Defaults to no skipped records and search direction 1.
     */
    public void Find (String criteria) throws ADOException {
        Find(criteria, 0L, 1);
    }

    public void Find (String criteria, long skipRecords) throws ADOException {
        Find(criteria, skipRecords, 1);
    }

    /**
     * Operation codes 17, 18 and 19 tell the Find overloads apart by the kind of start argument.
     */
    public void Find (String criteria, long skipRecords, int searchDirection) throws ADOException {
        if (hasClientConnection()) {
            para paras = new para();
            paras.s1 = criteria;
            paras.l1 = skipRecords;
            paras.i1 = searchDirection;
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

    /**
     * Operation codes 20, 21 and 22 match the three GetRows overloads in order.
     */
    public Object GetRows () throws ADOException {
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
}
