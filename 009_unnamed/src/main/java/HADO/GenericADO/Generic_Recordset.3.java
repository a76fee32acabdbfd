package HADO.GenericADO;
import MiriRix.ADOConnection;
import MiriRix.ADOException;
import MiriRix.ADORecordset;
import MiriRix.para;
import MiriRix.synchro;

import HADO.ADOTools;
import HADO.HCommand;
import HADO.HConnection;
import HADO.HParameter;
import HADO.HParameters;
import HADO.convtoqbe;
import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * Most operations run locally, or, when hasClientConnection is true, go through
 * connection.synchroExecute with an operation code and a para argument bundle.
 */
public class Generic_Recordset implements ADORecordset, synchro {
    public Vector rows = null;
    public long bookmark = -1;
    public long position = -1;

    public HConnection connection = null;
    public boolean eof = false;
    public boolean bof = false;

    public String cachedQuery = null;
    public long cacheSize = 1;
    public long cursorLocation = 2;
    public long cursorType = 0;
    public long lockType = 1;
    public long editMode = 0;
    public String filter = null;
    public String sort = null;
    public String source = "";
    public long State = 0;
    public long options = 0;
    public int maxRecords2 = 0;
    
    public String tableName = null;    
    public ResultSet resultSet = null;
    public Statement statement = null;
    public int tableCount;    
    public Generic_Fields fields = null;
    public int commandType = -1;
    public HCommand command = null;
    public boolean allKeysFound = true;
    public int affectedRows = -1;
    public String commandText = null;

    public boolean updatable = true;
    public boolean fetching = false;
    public boolean errorOccurred = false;
    public boolean sortEnabled = false;
    public boolean filterEnabled = false;
    public boolean dynamicFlag=false;
    public convtoqbe qbeConverter = new convtoqbe();
    public long cmdType = -1;
    public boolean addNewPending = false;

    public Tools tools = new Tools();

    public int dataFormat = 8;

    public CURSORLIB CursorLib = null;
    public long RecordCount = 0;

    /**
     * One field's value plus its name, type, SQL type, stream length and index; getFieldState
     * reads StreamLen and Val.
     */
    public class fdSet {
        public Object Val = null;
        public int Type;
        public String Name = null;
        public int SQLType;
        public int StreamLen = 0;
        public int index;
    }

    /**
     * Arguments travel in the para fields i1, i2, s1 and o1; the operation code tells the two
     * GetRows forms apart.
     */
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

    /**
     * Calls formatRows directly, without going through hasClientConnection, with a tab between
     * columns, a newline after each row and "" for null values.
     */
    public Object GetString() throws ADOException {
        return formatRows(2, -1, "\t", "\n", "");
    }

    public Object GetString(int format) throws ADOException {
        // Only format 2 is accepted.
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
            // numRows must be positive or -1, and -1 means all remaining rows.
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
            // A null or empty column delimiter falls back to a tab.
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

    /**
     * Arguments are passed on unchecked; the shorter overloads do the validation and defaulting.
     */
    public Object GetString(int format, int numRows, String chdelim, String cddelim, String nullstr) throws ADOException {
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
     * Returns 0 for null and 1 when flagC is set and stream content is present (StreamLen > 0).
     * With flagC set, a null Val with no stream gives 2. Anything else gives -1, including a
     * non-fdSet object or flagC false.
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
        applyPending();
        // Backward moves are refused only when cursorType is 0 and commandType is still -1.
        if (cursorType == 0 && NumRecords < 0 && commandType == -1) {
            throw new ADOException(-2147217884, "The rowset does not support fetching backwards.");
        }
        long l1;
        // cursorType 2 counts from CursorLib.rowid; every other cursor type counts from position.
        if (cursorType == 2) {
            l1 = (long) NumRecords + CursorLib.rowid;
        } else {
            l1 = (long) NumRecords + position;
        }

        // A target of 0 returns at once, leaving addNewPending and the current row untouched; from
        // position 3, Move(-3) ends here.
        if (l1 == 0) {
            return;
        }
        if (cursorType == 2) {
            // A negative target sets bof without changing the current row.
            if (l1 < 0) {
                bof = true;
                addNewPending = false;
                return;
            }

            CursorLib.rowid = l1;
            DynDMFetch(10);
        } else if (l1 < 0) {
            bof = true;
            addNewPending = false;
            return;
        } else {
            this.moveToPosition(l1);
        }
        addNewPending = false;

    }

    public void Move(int NumRecords, int Start) throws ADOException {
        applyPending();
        long start = 0;
        if (cursorType == 2) {
            throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");

        }
        if (cursorType == 0 && commandType == -1) {
            throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
        }
        if (Start < 0 || Start > 2) {
            throw new ADOException(3219, "The operation requested by the application is not allowed in this context.");
        }
        // Every exception in this block, including the 3021 errors thrown inside it, surfaces as
        // 3159 "Invalid BookMark".
        try {
            if (Start == 0) {
                if (this.bof || this.eof) {
                    throw new ADOException(3021, "Either EOF or BOF is True, or the current record has bean deleted; "
                            + "the operation requested by the application requires a current record.");
                }
                // Start 0 moves relative to the current bookmark, 1 relative to row 1, and 2
                // relative to RecordCount.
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
        // The target is clamped to 1..RecordCount: with 10 rows, Start 2 and NumRecords -3 land on
        // row 7, while Start 1 and NumRecords -5 land on row 1 with bof set.
        long l1 = start + NumRecords;
        if (l1 < 1) {
            l1 = 1;
            bof = true;
        }
        if (l1 > this.RecordCount) {
            l1 = this.RecordCount;
            this.eof = true;
        }
        this.setAbsolutePosition((int) l1);
        addNewPending = false;

    }

    public void Move(int NumRecords, String Start) throws ADOException {

        long start = 0;
        try {
            // A bookmark is valid only from 0 to RecordCount - 1; a parse failure and a range
            // failure both give 3159, because the inner throw is caught by the same handler.
            start = Long.parseLong(Start);
            if ((start < 0) || ((start + 1) > this.RecordCount)) {
                throw new ADOException(3159, "Invalid BookMark.");
            }
        } catch (Exception e) {
            throw new ADOException(3159, "Invalid BookMark.");
        }
        this.Move(NumRecords, (int) start);
    }

    public void MoveFirst() throws ADOException {
        if (hasClientConnection()) {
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
        // Only dataFormat 2, 3 and 5 allow further result sets.
        if (dataFormat != 2 && dataFormat != 3 && dataFormat != 5) {
            throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
        }
        applyPending();
        Generic_Recordset ado = null;
        // Only a recordset opened with dynamicFlag set can produce a next one; otherwise null is
        // returned.
        if (dynamicFlag) {
            if (statement == null) {
                throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
            }
            try {
                // When neither another result set nor an update count is available, there are no
                // more results and null is returned.
                if ((statement.getMoreResults()) || (statement.getUpdateCount() != -1)) {
                    State = 0;
                } else {
                    return null;
                }

                fields.clearFields();

                // The new recordset shares this recordset's connection, command and open
                // statement, so closing the statement through either one affects both.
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
                ado.statement = this.statement;
                ado.resultSet = this.resultSet;

                if (ado.statement.getUpdateCount() == -1) {

                    if (this.resultSet == null) {
                        ado.resultSet = ado.statement.getResultSet();
                    }

                    ado.loadFieldMetadata(ado.resultSet.getMetaData());


                    ado.CursorLib = new CURSORLIB();
                    ado.fillCursor(ado.CursorLib, ado.resultSet, ado.fields.count, false);


                    if (ado.CursorLib == null) {
                        throw new ADOException(3219, "The operation requested by the application is not allowed in this context.");
                    }

                    ado.refreshPaging();

                } else {
                    // An update-count result becomes an open recordset with no fields and an empty
                    // cursor.
                    ado.fields = new Generic_Fields();
                    ado.CursorLib = new CURSORLIB();
                    ado.initCursor(ado.CursorLib);
                    ado.refreshPaging();
                }

                ado.State = 1;
            } catch (SQLException se) {
                // SQL errors while advancing are printed and reported as a null return, not
                // thrown.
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
            return (ADORecordset) connection.synchroExecute(this, 14, Apara);
        }

        return nextrecordset(defined);
    }

    public void Open() throws ADOException {
        this.Open(source);
    }

    public void Open(String source) throws ADOException {
        if (hasClientConnection()) {
            para Apara = new para();
            Apara.s1 = source;
            connection.synchroExecute(this, 1, Apara);
        } else {
            this.open(source);
        }
    }

    public void Open(String source, ADOConnection connection) throws ADOException {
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
        // A lockType of 0 becomes 1 only in the five-argument forms.
        if (lockType == 0) {
            lockType = 1;
        }
        this.setLockType(lockType);
        this.cmdType = cmdType;
        this.Open(source, con);
    }

    public void Open(String source, String connection) throws ADOException {
        // Each call creates and opens a new HConnection and replaces the current one.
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
            connection.synchroExecute(this, 11, null);
        } else {
            this.requery();
        }
    }

    public void Resync() throws ADOException {
        // Resync() passes 1 as affectRecords.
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
        // A current row is required; text is produced from the current row forward, never from the
        // first row.
        if ((fields == null) || eof || bof) {
            throw new ADOException(3021, "Either EOF or BOF is True, or the current record has bean deleted; "
                    + "the operation requested by the application requires a current record.");
        }
        Object result = "";
        int num = 0;
        // eof was already rejected above, so the loop always writes at least one row.
        int old = this.eof ? 100 : 0;
        boolean flagsave = false;
        long base_rowid = 0;
        int oldcolsCount = fields.count;
        Object aField;
        String str;

        // The start position is saved once, before the first row, and restored after the loop so
        // the caller's current row is kept.
        while (old != 100) {
            if (!flagsave) {
                if (cursorType == 2) {
                    base_rowid = CursorLib.rowid;
                } else {
                    base_rowid = get_bookmark(CursorLib.CurrentOidNode);
                }
                flagsave = true;
            }
            // Columns are joined with chdelim and the last column gets none; every row, including
            // the final one, ends with cddelim. Two columns "a" and null with defaults give
            // "a\t\n".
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
            if (old == 100) {
                this.eof = true;
            }
            // numRows -1 never matches num, so in that case the loop runs until the fetch returns
            // 100.
            if (num == numRows) {
                break;
            }
        }
        if (flagsave) {
            if (cursorType == 2) {
                Move((int) base_rowid);
            } else {
                moveCursor_to_BookMark(base_rowid);
            }
        }
        return result;
    }

    /**
     * Save() and Save(int) do nothing.
     */
    public void Save() throws ADOException {
    }

    public void Save(int UserFormat) throws ADOException {
    }

    /**
     * A file name alone saves with fileType 0.
     */
    public void Save(String FileName) throws ADOException {
        this.Save(FileName, 0);
    }

    public void Save(String fileString, int fileType) throws ADOException {
        applyPending();
        ADOTools adob = new ADOTools();
        adob.pubSave(fileString, fileType, this);

    }

    public synchronized void executeQuery3() throws ADOException{
        String sqltext = null;
        errorOccurred = false;
        updatable = true;
        fetching = false;

        // For dataFormat 7, one trailing semicolon is dropped after trimming: "SELECT 1; " becomes
        // "SELECT 1".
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
            // -1 and 8 go through toSelectSql; when it flags a procedure call, the flag is cleared
            // before the procedure runs so the next open starts clear.
            case -1:
            case 8:
                sqltext = tools.toSelectSql(this.commandText.trim());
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
                // source is replaced with the generated SELECT, so from here on it holds the
                // statement text, not the table name.
                tableName = this.source;
                sqltext = "SELECT * FROM " + tableName;
                this.source = sqltext;
                break;
            case 4:
                applySortAndFilter();
                return;
            // 16 returns without executing anything and leaves State unchanged.
            case 16:
                return;
            default:
                break;
        }
        String sql;
        // For cmdType values without a case, sqltext stays null and commandText runs as given,
        // with no table count and no decorateSql.
        if (sqltext != null) {
            this.commandText = sqltext;
            this.tableCount = ADOTools.Distin_Numoftbs(sqltext, Buffer);
            this.tableName = Buffer.toString();
            sql = decorateSql(sqltext, true, true);
        } else {
            sql = this.commandText;
        }

        errorOccurred = false;
        this.fetching = false;
        try {
            resultSet = this.executeSql(sql);
            // When executeSql flags an error, the method returns with State and the cursor
            // unchanged.
            if (errorOccurred) {
                return;
            }
            // A statement that returns no rows still opens the recordset with empty fields and an
            // empty cursor; a dynamic statement is kept open for NextRecordSet.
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

            loadFieldMetadata(resultSet.getMetaData());

            // Dynamic results are read-only and keep the statement open; static results are fully
            // read into the cursor, so the statement can be closed.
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
            // The statement is closed on SQL failure but the field is not cleared.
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
        executeProcedure(-1);
        if (sortEnabled) {
            setSort(sort);
        }
        if (filterEnabled) {
            setFilter(filter);
        }
    }

    private void executeProcedure(int adType) throws ADOException {
        // dynamicFlag is set for every procedure run, so the statement stays available to
        // NextRecordSet.
        this.errorOccurred = true;
        this.dynamicFlag = true;
        HParameters hps;
        String sexp;
        int m, k;
        hps = null;
        if (this.command != null) {
            hps = (HParameters) this.command.Parameters;
        }
        // Source text that already has both braces is passed to prepareCall as written; otherwise
        // a call escape is built from the parameter list.
        if (((this.source.indexOf('{')) != -1) && ((this.source.indexOf('}')) != -1)) {
            sexp = this.source;
        } else {
            Object hp;
            String rtnstr = "";
            String valstr = "";
            // With parameters of Direction 1, 4 and 2 on source "p", this builds "{ ? =  call
            // p(?,?)}": the Direction 4 entry becomes the leading " ? = " and every other entry
            // adds one placeholder.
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

        // The built or given text must yield a procedure name, or the call is refused with 3001
        // before any statement is prepared.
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
            // The statement field is reused for the call, so any earlier statement is closed
            // first.
            if (statement != null) {
                statement.close();
                statement = null;
            }
            statement = connection.connection.prepareCall(sexp);
            HParameter hp = null;

            int i, k2, pcnt, xx;
            if (cnt != 0) {
                pcnt = 1;
                i = 0;
                for (k = 0; k < cnt; k++) {
                    hp = (HParameter) hps.Item(k);
                    xx = hp.Direction;
                    // Directions 2, 3 and 4 are registered as output slots at k + 1, the entry's
                    // position in the parameter list, so that list order must match the
                    // placeholder order in the call text.
                    if ((xx == 2) || (xx == 4) || (xx == 3)) {
                        if (xx == 4) {
                            i++;
                        }
                        // Only one Direction 4 parameter is accepted; a second one raises
                        // -2147217887 before execution.
                        if (i > 1) {
                            throw new ADOException(-2147217887);
                        }
                        ((CallableStatement) statement).registerOutParameter(k + 1, ADOTools.convertADOTypeToJDBC(hp.Type));
                        pcnt++;
                    }
                }

                // pcnt starts at 1 and is raised once per registered output slot; two output
                // entries give pcnt 3.
                this.bindCallParametersFrom((CallableStatement) statement, hps, pcnt);
            }

            boolean isrs = ((CallableStatement) statement).execute();

            // After execution, each output entry's Value is replaced by the returned object's
            // text; a null return leaves the previous Value.
            if (cnt != 0) {
                Object obj1;
                String rev_val = null;
                for (k = 0; k < cnt; k++) {
                    hp = (HParameter) hps.Item(k);
                    k2 = hp.Direction;
                    if ((k2 == 2) || (k2 == 3) || (k2 == 4)) {

                        try {
                            obj1 = ((CallableStatement) statement).getObject(k + 1);
                            if (obj1 != null) {
                                rev_val = obj1.toString();
                                hp.Value = rev_val;
                            }
                        } catch (Exception e) {
                            // A failed read of an output slot leaves that parameter with an empty
                            // string rather than aborting the call.
                            hp.Value = "";
                        }

                    }
                }
            }

            // A call that returns no result set still opens the recordset, with eof and bof both
            // true and an empty field list.
            if (!isrs) {
                this.eof = true;
                this.bof = true;
                this.State = 1;
                fields = new Generic_Fields();
                return;
            }
            resultSet = this.statement.getResultSet();
            if (resultSet == null) {
                this.eof = true;
                this.bof = true;
                this.State = 1;
                fields = new Generic_Fields();
                return;
            }
            loadFieldMetadata(resultSet.getMetaData());
            CursorLib = buildResultCursor(resultSet);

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
        // A closed recordset (State 0) reports no support for any option.
        if (this.State == 0) {
            return false;
        }
        boolean rslt = false;
        // Options are grouped by the cursorType or lockType they require; values not listed here
        // return false.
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
            // This option also needs a connection whose Mode is not 1.
            case 1677824:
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
            connection.synchroExecute(this, 6, null);
        } else {
            update();
        }
    }

}
