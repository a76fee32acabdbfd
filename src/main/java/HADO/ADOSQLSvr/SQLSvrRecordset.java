/*
 * Implements an ADO-style recordset on top of a JDBC connection. A source is opened as a table
 * name, a SELECT, a stored-procedure call, a schema query or a saved file, and its rows are cached
 * in rowCache, a doubly linked list of RowNode objects between empty sentinel nodes. Opening runs
 * through executeQuery or executeCommand, which merge the sort and filter into the SQL, load the
 * column layout into fields and fill the cache; dynamic cursors (cursorType 2) instead run the SQL
 * again on every move. Edits wait in the field objects until syncRows, which most navigation
 * methods call first, turns them into UPDATE, INSERT or DELETE text, or queues them in undoLog
 * under lockType 4 for UpdateBatch. Much of the database work is handed to
 * connection.CallSynchroMethods with a numeric action code, and the public RealInsertInto,
 * RealUpdateSet and RealDelete methods take the same SQL buffers and row objects that saveRow and
 * Delete hand over.
 */
package HADO.ADOSQLSvr;

import MiriRix.ADOConnection;
import MiriRix.ADOException;
import MiriRix.ADORecordset;
import MiriRix.SyncroMethods;
import HADO.HCommand;
import HADO.HConnection;
import HADO.HError;
import HADO.HParameter;
import HADO.HParameters;
import HADO.HProperties;
import HADO.convtoqbe;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import unnamed.RowBuffer;
import unnamed.RowNode;
import HADO.find;
import java.io.InputStream;
import java.lang.reflect.Array;
import HADO.ADOTools;
import MiriRix.ADOCommand;
import MiriRix.ADOFields;
import MiriRix.ADOProperties;
import java.sql.CallableStatement;
import java.sql.DatabaseMetaData;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;
import java.sql.Driver;
import java.util.Properties;

/**
 * The public fields below hold the recordset's whole state and are read and written directly by
 * the methods here; nothing in this class synchronizes access to them.
 */
public class SQLSvrRecordset implements ADORecordset, SyncroMethods {


    /**
     * position is the 1-based index of the current row in the cache, 0 when the cache is empty,
     * and one past the last row after moveCursor(13) lands on the tail; absolutePage is written by
     * getAbsolutePage and setAbsolutePage.
     */
    public long absolutePage = -1, position = -1;
    public HCommand command = null;
    public HConnection connection = null;
    /**
     * bof and eof are both true when the cache holds no rows; MoveFirst, MoveLast and Move refuse
     * to run in that state with 3021.
     */
    public boolean bof = false, eof = false;
    public long pageCount = -1, cacheSize = 1;
    /**
     * cursorLocation 3 makes executeQuery force cursorType to 3 and keep the connection string;
     * cursorType 0 is forward-only and 2 dynamic (re-queried on each move), while the other types
     * move over the cached row list.
     */
    public long cursorLocation = 2, cursorType = 0;
    /**
     * editMode 2 is set by AddNew and makes saveRow build an INSERT, 1 makes it build an UPDATE,
     * and 0 means no pending change; Close, Requery and NextRecordSet refuse while a change is
     * pending.
     */
    public long editMode = 0;
    /**
     * The filter values "0" and "" both mean no filter: appendFilter skips them and getFilter
     * reports "0" for an empty one.
     */
    public String filter = "0", lastSource = null;
    /**
     * lockType 1 makes AddNew, Delete, Update and UpdateBatch refuse with 3251; lockType 4 queues
     * edits and deletes in undoLog for UpdateBatch instead of sending them at once.
     */
    public long lockType = 1;
    /**
     * cacheSize2 is the value getMarshalOptions returns and Clone copies.
     */
    public long cacheSize2 = 0;
    /**
     * A maxRecords above 0 makes prepareQuery insert a TOP clause into the cached SQL;
     * setMaxRecords rejects negative values.
     */
    public int maxRecords = 0;
    /**
     * pageCount2 is recomputed from recordCount and pageSize after each open and by getPageCount.
     * recordCount counts the cached rows, but for dynamic cursors Move stores its step count in
     * it, and getRecordCount reports -1 for those cursors.
     */
    public long pageCount2 = -1, pageSize = 10, recordCount = -1;
    public String sort = "", source = "";
    /**
     * state 0 is closed and 1 open; most public methods throw 3704 when it is 0, and only
     * CheckSource, executeCommand, openSource and startSchem set it to 1.
     */
    public long state = 0;
    /**
     * status 4 marks the current row as deleted until the next syncRows removes it from the cache;
     * under lockType 4, AddNew sets 1, syncRows queues status 1 as an insert and status 2 as an
     * update, and then sets 8.
     */
    public long status = 0;
    public HProperties properties = null;
    /**
     * fields holds one SQLSvrField per column; each keeps the current value, the originalValue
     * taken from the cache row, and the appending flag that saveRow uses to pick the changed
     * columns.
     */
    public SQLSvrFields fields = null;
    /**
     * statement is a shared JDBC Statement left open after CheckSource or executeCommand; the
     * non-parameterized re-queries in GetDynamicRow, openQuery and MakeLink_forNokey run on it,
     * and moveCursor(int, boolean) refills the cache only while it is non-null.
     */
    public Statement statement = null;
    /**
     * preparedStatement is used only inside CheckSource for parameterized sources, and every path
     * through CheckSource closes it before returning or throwing.
     */
    public PreparedStatement preparedStatement = null;
    /**
     * Each undoLog entry is a Vector whose element 0 is an Integer change type (1 update, 2
     * insert, 4 delete) and whose element 1 is a SQLSvrFields copy or, for a delete, a one-row
     * RowBuffer; UpdateBatch replays them in order.
     */
    public Vector undoLog = null;
    /**
     * cmdType selects how executeQuery treats source: -1, 0, 2 and 8 as a table name or SELECT, 1
     * as text that may be a procedure call, 4 as a procedure call, 16 as nothing to run.
     * executeCommand sets it to 4, which Update, CancelUpdate and CancelBatch refuse.
     */
    public int cmdType = -1;
    /**
     * paramNames and paramValues are filled by SQLSvrTools.parseSelect. Element 0 of paramValues
     * is the table name in the generated DELETE, UPDATE and INSERT text, and element 0 of
     * paramNames is the table alias in ExeQuery and fillKeyInfo; more than one paramValues entry
     * blocks edits and deletes.
     */
    public Vector paramNames = null, paramValues = null;
    /**
     * rowCache is a doubly linked list of RowNode rows between head and tail sentinels whose
     * values vectors are empty; rowCache.current is the cursor, and a node with an empty values
     * vector is treated as a sentinel.
     */
    public RowBuffer rowCache = null;
    /**
     * ownsConnection is true only when Open built the HConnection from a connect string; Close and
     * destroy then close that connection once its rsCount falls below 1.
     */
    public boolean ownsConnection = false;
    /**
     * usesParameters is recomputed by executeQuery and is true when the command has parameters and
     * source contains '?'; it makes each re-query prepare a statement and bind the command
     * parameters by position.
     */
    public boolean usesParameters = false;
    /**
     * executing is set by executeCommand and startSchem; while it is true AddNew refuses, setSort
     * throws, and setFilter filters the cached rows instead of re-running the query.
     */
    public boolean executing = false;
    /**
     * sqlConverter.Compatible rewrites SQL text; CheckSource retries a failing statement with its
     * output, and it is also applied to filters and to cmdType 1 text.
     */
    public convtoqbe sqlConverter = new convtoqbe();
    public Connection jdbcConnection = null;
    /**
     * connectionString is copied from the connection only for client cursors (cursorLocation 3),
     * and openDirectConnection parses it.
     */
    public String connectionString = null;
    public boolean dirty = false;

    /**
     * The link from fields back to this recordset is cleared by Close and restored by
     * executeQuery, so a reopened recordset reuses the same SQLSvrFields object.
     */
    public SQLSvrRecordset() {
        fields = new SQLSvrFields();
        fields.recordset = this;
    }

    /**
     * Unlike getActiveConnection, this accessor applies no state check and returns null when no
     * connection is set.
     */
    public ADOConnection ActiveConnection() {
        return this.connection;
    }

    /**
     * Starts a new row: every field is cleared so the insert carries only the columns set
     * afterwards, and editMode 2 tells the next syncRows to build an INSERT through saveRow. Fails
     * on a closed recordset, with lockType 1, or while a procedure or schema result is executing.
     */
    public void AddNew() throws ADOException {

        int count;
        SQLSvrField fieldNow;
        if ((state == 0)) {
            throw new ADOException(3704, "VALROREX.RECORDSET");
        }
        if (((lockType == 1) || (executing))) {
            throw new ADOException(3251, "VALROREX.RECORDSET");
        }
        // Saves any edit already pending before the field values are wiped; without this call the
        // earlier change would be lost.
        this.syncRows(false);
        count = fields.count;
        fieldNow = null;
        for (int i = 0; i < count; i++) {
            fieldNow = fields.items[i];
            fieldNow.value = null;
            fieldNow.originalValue = null;
            fieldNow.appending = false;
            // Long text and binary fields also reset their chunk position, so chunked access on
            // the new row starts at offset 0.
            if (((fieldNow.type == 201) || (fieldNow.type == 205) || (fieldNow.type == 203))) {
                fieldNow.chunkPosition = 0;
            }
        }
        // Under lockType 4 the new row is not sent now; status 1 tells syncRows to queue it in
        // undoLog as an insert.
        if (lockType == 4) {
            status = 1;
        }
        editMode = 2;
        // Clearing eof and bof lets Update run on the new row even when the cursor was past either
        // end.
        eof = false;
        bof = false;
    }

    /**
     * updateValues assigns the values and then calls syncRows, so the new row is written, or
     * queued under lockType 4, before this returns.
     */
    public void AddNew(Object FieldList, Object Values) throws ADOException {
        this.AddNew();
        this.updateValues(FieldList, Values);
    }

    /*
     * Sets up the field layout for the given schema query type.
     */
    public void buildSchema(int schema) {
        // Each case matches the columns of the DatabaseMetaData call that startSchem makes for the
        // same number (1 getCatalogs, 4 getColumns, 12 getIndexInfo, 13 getColumnPrivileges, 14
        // getTablePrivileges, 16 getProcedures, 17 getSchemas, 20 getTables, 22 getTypeInfo, 27
        // getExportedKeys, 28 getPrimaryKeys, 29 getProcedureColumns). startSchem copies result
        // columns by position, so the order here must follow the JDBC result; an unknown number
        // leaves fields unchanged.
        switch (schema) {
            case 1:
                fields.count = 1;
                fields.items = new SQLSvrField[1];
                // createField takes the name, type, defined size, precision and attribute bits, in
                // that order.
                fields.items[0] = createField("CATALOG_NAME", 202, 30, 255, 0);
                break;
            case 4:
                // startSchem copies only as many result columns as this layout declares, here the
                // first 19 of getColumns.
                fields.count = 19;
                fields.items = new SQLSvrField[19];
                fields.items[0] = createField("TABLE_CATALOG", 202, 30, 255, 64);
                fields.items[1] = createField("TABLE_SCHEMA", 202, 30, 255, 64);
                fields.items[2] = createField("TABLE_NAME", 202, 30, 255, 0);
                fields.items[3] = createField("COLUMN_NAME", 202, 30, 255, 0);
                fields.items[4] = createField("DATA_TYPE", 18, 2, 5, 16);
                fields.items[5] = createField("TYPE_NAME", 200, 30, 255, 0);
                fields.items[6] = createField("COLUMN_SIZE", 3, 4, 10, 16);
                fields.items[7] = createField("BUFFER_LENGTH", 3, 4, 10, 16);
                fields.items[8] = createField("DECIMAL_DIGITS", 2, 2, 5, 80);
                fields.items[9] = createField("NUM_PREC_RADIX", 2, 2, 5, 80);
                fields.items[10] = createField("NULLABLE ", 2, 2, 5, 80);
                fields.items[11] = createField("REMARKS", 200, 64, 255, 64);
                fields.items[12] = createField("COLUMN_DEF", 200, 128, 255, 64);
                fields.items[13] = createField("SQL_DATA_TYPE", 2, 2, 5, 16);
                fields.items[14] = createField("SQL_DATETIME_SUB", 2, 2, 5, 80);
                fields.items[15] = createField("CHAR_OCTET_LENGTH", 19, 4, 10, 80);
                fields.items[16] = createField("ORDINAL_POSITION", 19, 4, 10, 80);
                fields.items[17] = createField("IS_NULLABLE", 202, 30, 255, 64);
                fields.items[18] = createField("SS_DATA_TYPE", 17, 1, 3, 80);
                break;
            case 12:
                fields.count = 13;
                fields.items = new SQLSvrField[13];
                fields.items[0] =createField("TABLE_CATALOG", 202, 30, 255, 64);
                fields.items[1] =createField("TABLE_SCHEMA", 202, 30, 255, 64);
                fields.items[2] =createField("TABLE_NAME", 202, 30, 255, 0);
                fields.items[3] =createField("NON_UNIQUE", 11, 2, 255, 80);
                fields.items[4] =createField("INDEX_QUALIFIER", 202, 30, 255, 64);
                fields.items[5] =createField("INDEX_NAME", 202, 30, 255, 64);
                fields.items[6] =createField("TYPE", 18, 2, 5, 16);
                fields.items[7] =createField("ORDINAL_POSITION", 19, 4, 10, 80);
                fields.items[8] =createField("COLUMN_NAME", 202, 30, 255, 64);
                fields.items[9] =createField("ASC_OR_DESC", 129, 1, 1, 16);
                fields.items[10] =createField("CARDINALITY", 3, 4, 10, 80);
                fields.items[11] =createField("PAGES", 3, 4, 10, 80);
                fields.items[12] =createField("FILTER_CONDITION", 202, 128, 255, 64);
                break;
            case 13:
                fields.count = 8;
                fields.items = new SQLSvrField[8];
                fields.items[0] = createField("TABLE_CATALOG", 202, 30, 255, 64);
                fields.items[1] = createField("TABLE_SCHEMA", 202, 30, 255, 64);
                fields.items[2] = createField("TABLE_NAME", 202, 30, 255, 0);
                fields.items[3] = createField("COLUMN_NAME", 202, 30, 255, 0);
                fields.items[4] = createField("GRANTOR", 202, 30, 255, 64);
                fields.items[5] = createField("GRANTEE", 202, 128, 255, 64);
                fields.items[6] = createField("PRIVILEGE", 202, 128, 255, 64);
                fields.items[7] = createField("IS_GRANTABLE", 11, 2, 255, 80);
                break;
            case 14:
                fields.count = 7;
                fields.items = new SQLSvrField[7];
                fields.items[0] = createField("TABLE_CATALOG", 202, 30, 255, 64);
                fields.items[1] = createField("TABLE_SCHEMA", 202, 30, 255, 64);
                fields.items[2] = createField("TABLE_NAME", 202, 30, 255, 0);
                fields.items[3] = createField("GRANTOR", 202, 30, 255, 64);
                fields.items[4] = createField("GRANTEE", 202, 128, 255, 64);
                fields.items[5] = createField("PRIVILEGE", 202, 128, 255, 64);
                fields.items[6] = createField("IS_GRANTABLE", 11, 2, 255, 64);
                break;
            case 16:
                fields.count = 8;
                fields.items = new SQLSvrField[8];
                fields.items[0] = createField("PROCEDURE_CATALOG", 202, 30, 255, 64);
                fields.items[1] = createField("PROCEDURE_SCHEMA", 202, 30, 255, 64);
                fields.items[2] = createField("PROCEDURE_NAME", 202, 30, 255, 0);
                fields.items[3] = createField("NUM_INPUT_PARAMS", 3, 4, 10, 80);
                fields.items[4] = createField("NUM_OUTPUT_PARAMS", 3, 4, 10, 80);
                fields.items[5] = createField("NUM_RESULT_SETS", 3, 4, 10, 80);
                fields.items[6] = createField("REMARKS", 202, 128, 255, 64);
                fields.items[7] = createField("PROCEDURE_TYPE", 2, 2, 5, 80);
                break;
            case 17:
                fields.count = 1;
                fields.items = new SQLSvrField[1];
                fields.items[0] = createField("SCHEMA_NAME", 202, 30, 255, 64);
                break;
            case 20:
                fields.count = 5;
                fields.items = new SQLSvrField[5];
                fields.items[0] = createField("TABLE_CATALOG", 202, 30, 255, 64);
                fields.items[1] = createField("TABLE_SCHEMA", 202, 30, 255, 64);
                fields.items[2] = createField("TABLE_NAME", 202, 30, 255, 64);
                fields.items[3] = createField("TABLE_TYPE", 202, 15, 255, 64);
                fields.items[4] = createField("REMARKS", 202, 254, 255, 64);
                break;
            case 22:
                // For this layout startSchem converts column 1, DATA_TYPE, from a JDBC type number
                // to an ADO type as it copies each row.
                fields.count = 20;
                fields.items = new SQLSvrField[20];
                fields.items[0] =createField("TYPE_NAME", 202, 128, 255, 0);
                fields.items[1] =createField("DATA_TYPE", 18, 2, 5, 16);
                fields.items[2] =createField("COLUMN_SIZE", 19, 4, 10, 16);
                fields.items[3] =createField("LITERAL_PREFIX", 202, 128, 255, 64);
                fields.items[4] =createField("LITERAL_SUFFIX", 202, 128, 255, 64);
                fields.items[5] =createField("CREATE_PARAMS", 202, 128, 255, 64);
                fields.items[6] =createField("IS_NULLABLE", 11, 2, 255, 80);
                fields.items[7] =createField("CASE_SENSITIVE", 11, 2, 255, 80);
                fields.items[8] =createField("SEARCHABLE", 19, 4, 10, 16);
                fields.items[9] =createField("UNSIGNED_ATTRIBUTE", 11, 2, 255, 80);
                fields.items[10] =createField("FIXED_PREC_SCALE", 11, 2, 255, 16);
                fields.items[11] =createField("AUTO_UNIQUE_VALUE", 11, 2, 255, 80);
                fields.items[12] =createField("LOCAL_TYPE_NAME", 202, 128, 255, 64);
                fields.items[13] =createField("MINIMUM_SCALE", 2, 2, 5, 80);
                fields.items[14] =createField("MAXIMUM_SCALE", 2, 2, 5, 80);
                fields.items[15] =createField("SQL_DATA_TYPE", 2, 2, 5, 16);
                fields.items[16] =createField("SQL_DATETIME_SUB", 2, 2, 5, 80);
                fields.items[17] =createField("NUM_PREC_RADIX", 3, 4, 10, 80);
                fields.items[18] =createField("INTERVAL_PRECISION", 2, 2, 5, 80);
                fields.items[19] =createField("USERTYPE", 2, 2, 5, 80);
                break;
            case 27:
                fields.count = 13;
                fields.items = new SQLSvrField[13];
                fields.items[0] =createField("PK_TABLE_CATALOG", 200, 30, 255, 64);
                fields.items[1] =createField("PK_TABLE_SCHEMA", 200, 30, 255, 64);
                fields.items[2] =createField("PK_TABLE_NAME", 200, 30, 255, 0);
                fields.items[3] =createField("PK_COLUMN_NAME", 200, 30, 255, 0);
                fields.items[4] =createField("FK_TABLE_CATALOG", 200, 30, 255, 64);
                fields.items[5] =createField("FK_TABLE_SCHEMA", 200, 30, 255, 64);
                fields.items[6] =createField("FK_TABLE_NAME", 200, 30, 255, 0);
                fields.items[7] =createField("FK_COLUMN_NAME", 200, 30, 255, 0);
                fields.items[8] =createField("ORDINAL", 19, 4, 10, 80);
                fields.items[9] =createField("UPDATE_RULE", 19, 4, 10, 64);
                fields.items[10] =createField("DELETE_RULE", 19, 4, 10, 64);
                fields.items[11] =createField("FK_NAME", 202, 30, 255, 64);
                fields.items[12] =createField("PK_NAME", 202, 30, 255, 64);
                break;
            case 28:
                fields.count = 6;
                fields.items = new SQLSvrField[6];
                fields.items[0] = createField("TABLE_CATALOG", 200, 30, 255, 64);
                fields.items[1] = createField("TABLE_SCHEMA", 200, 30, 255, 64);
                fields.items[2] = createField("TABLE_NAME", 200, 30, 255, 0);
                fields.items[3] = createField("COLUMN_NAME", 200, 30, 255, 0);
                fields.items[4] = createField("ORDINAL", 19, 4, 255, 80);
                fields.items[5] = createField("PK_NAME", 200, 30, 255, 64);
                break;
            case 29:
                fields.count = 20;
                fields.items = new SQLSvrField[20];
                fields.items[0] =createField("PROCEDURE_CATALOG", 202, 127, 255, 64);
                fields.items[1] =createField("PROCEDURE_SCHEMA", 202, 30, 255, 64);
                fields.items[2] =createField("PROCEDURE_NAME", 202, 91, 255, 0);
                fields.items[3] =createField("COLUMN_NAME", 202, 30, 255, 0);
                fields.items[4] =createField("COLUMN_TYPE", 18, 2, 5, 16);
                fields.items[5] =createField("DATA_TYPE", 18, 2, 5, 16);
                fields.items[6] =createField("TYPE_NAME", 202, 30, 255, 0);
                fields.items[7] =createField("COLUMN_SIZE", 3, 4, 10, 80);
                fields.items[8] =createField("BUFFER_LENGTH", 3, 4, 10, 80);
                fields.items[9] =createField("DECIMAL_DIGITS", 2, 2, 5, 80);
                fields.items[10] =createField("NUM_PREC_RADIX", 2, 2, 5, 80);
                fields.items[11] =createField("NULLABLE", 2, 2, 5, 80);
                fields.items[12] =createField("DESCRIPTION", 202, 254, 255, 64);
                fields.items[13] =createField("COLUMN_DEF", 202, 254, 255, 64);
                fields.items[14] =createField("SQL_DATA_TYPE", 2, 2, 5, 16);
                fields.items[15] =createField("SQL_DATETIME_SUB", 2, 2, 5, 80);
                fields.items[16] =createField("CHAR_OCTET_LENGTH", 3, 4, 10, 80);
                fields.items[17] =createField("ORDINAL_POSITION", 3, 4, 10, 80);
                fields.items[18] =createField("IS_NULLABLE", 11, 2, 255, 64);
                fields.items[19] =createField("SS_DATA_TYPE", 17, 1, 3, 80);
                break;
            default:
                break;
        }

    } // buildSchema

    /**
     * Apart from the open check, this changes nothing.
     */
    public void Cancel() throws ADOException {
        if (state == 0) {
            throw new ADOException(3704, "VALROREX.RECORDSET");
        }

    }

    /**
     * Drops the queued batch changes without restoring the field values or cache rows they came
     * from; editMode returns to 0 and status is set to 262144.
     */
    public void CancelBatch() throws ADOException {
        if (state == 0) {
            throw new ADOException(3704, "VALROREX.RECORDSET");
        }
        if (cmdType == 4) {
            throw new ADOException(3251, "VALROREX.RECORDSET");
        }
        if (lockType == 4) {
            // undoLog is only created when an open runs under lockType 4, so it is cleared only in
            // that mode.
            undoLog.removeAllElements();
        }
        status = 262144;
        editMode = 0;
    }

    /**
     * affectRecords is ignored; all queued changes are discarded.
     */
    public void CancelBatch(long affectRecords) throws ADOException {
        CancelBatch();
    }

    /**
     * Abandons the pending edit by clearing every field's value and originalValue instead of
     * reloading the row, so the fields read null until the cursor moves and bindCurrentRow fills
     * them again.
     */
    public void CancelUpdate() throws ADOException {
        int count;
        SQLSvrField fieldNow;
        if (state == 0) {
            throw new ADOException(3704, "VALROREX.RECORDSET");
        }
        if (cmdType == 4) {
            throw new ADOException(3251, "VALROREX.RECORDSET");
        }
        editMode = 0;
        count = fields.count;
        fieldNow = null;
        for (int i = 0; i < count; i++) {
            fieldNow = fields.items[i];
            fieldNow.value = null;
            fieldNow.originalValue = null;
            fieldNow.appending = false;
            if ((fieldNow.type == 201) || (fieldNow.type == 205) || (fieldNow.type == 203)) {
                fieldNow.chunkPosition = 0;
            }
        }
    }

    /**
     * Runs stmt to learn whether it yields rows and, if so, loads the column layout into fields
     * without keeping any rows. The SQL that finally ran is appended to out; the shared statement
     * stays open, while preparedStatement and the result set are closed. A failing statement is
     * retried once with converted source text, except for cmdType 1 and 2.
     */
    public boolean CheckSource(StringBuffer out,String stmt) throws ADOException {

        HParameters parameters = null;
        HParameter parameterNow;
        boolean hasRows = false;
        ResultSet rsSQLSvr = null;
        int paramCount = 0;
        // Without parameters the text is executed directly on a new Statement.
        if (usesParameters == false) {
            try {
                statement = connection.connection.createStatement();
                hasRows = statement.execute(stmt);
            } catch (SQLException ee) {
                boolean doErr = true;
                SQLException eeSave = ee;
                // The retry converts source, not stmt, so out then holds the converted source
                // text.
                if ((cmdType != 1) && (cmdType != 2) && (statement != null)) {
                    String newSrc = source;
                    stmt = sqlConverter.Compatible(this, newSrc);
                    try {
                        hasRows = statement.execute(stmt);
                        doErr = false;
                    } catch (SQLException e3) {
                        eeSave = e3;
                    }
                }
                // When both tries fail, the error is added to the connection's error list and
                // rethrown as -2147217900 carrying the last SQLException's message.
                if (doErr) {
                    try {
                        if (statement != null) {
                            statement.close();
                            statement = null;
                        }
                    } catch (SQLException e) {
                    }
                    HConnection.GetErrors().append(new HError(eeSave, "VALROREX.RECORDSET"));
                    ADOException ado = new ADOException(-2147217900, "VALROREX.RECORDSET");
                    ado.setMessage(eeSave.getMessage());
                    throw ado;
                }
            }
        } else {
            if (command != null) {
                parameters = (HParameters) command.Parameters;
                // Without a command, paramCount stays 0 and nothing is bound. Parameters are bound by
                // JDBC's 1-based index, so item 0 goes to placeholder 1.
                paramCount = (int) parameters.Count;
            }
            try {
                // A plain Statement is created beside the prepared one and kept open when rows
                // come back; moveCursor(int, boolean) tests it and fillKeyInfo closes and reopens
                // it.
                statement = connection.connection.createStatement();
                preparedStatement = connection.connection.prepareStatement(stmt);
                for (int i2 = 0; i2 < paramCount; i2++) {
                    parameterNow = (HParameter) parameters.Item(i2);
                    Object valueBuf = parameterNow.getValue();
                    int bufType = parameterNow.getType();
                    SQLSvrTools.setParameter(preparedStatement, bufType, (i2 + 1), valueBuf);
                }
                hasRows = preparedStatement.execute();
            } catch (SQLException ee) {
                boolean doErr = true;
                SQLException eeSave = ee;
                // The converted retry is prepared anew and every parameter is bound again, since a
                // PreparedStatement is tied to its SQL text.
                if ((cmdType != 1) && (cmdType != 2)) {
                    String newSrc = source;
                    stmt = sqlConverter.Compatible(this, newSrc);
                    try {
                        preparedStatement = connection.connection.prepareStatement(stmt);
                        for (int i2 = 0; i2 < paramCount; i2++) {
                            parameterNow = (HParameter) parameters.Item(i2);
                            Object valueBuf = parameterNow.getValue();
                            int bufType = parameterNow.getType();
                            SQLSvrTools.setParameter(preparedStatement, bufType, (i2 + 1), valueBuf);
                        }
                        hasRows = preparedStatement.execute();
                        doErr = false;
                    } catch (SQLException e3) {
                        eeSave = e3;
                    }
                }
                if (doErr) {
                    try {
                        if (preparedStatement != null) {
                            preparedStatement.close();
                            preparedStatement = null;
                        }
                        if (statement != null) {
                            statement.close();
                            statement = null;
                        }
                    } catch (SQLException e) {
                    }
                    HConnection.GetErrors().append(new HError(eeSave, "VALROREX.RECORDSET"));
                    ADOException ado = new ADOException(-2147217900, "VALROREX.RECORDSET");
                    ado.setMessage(eeSave.getMessage());
                    throw ado;
                }
            }
        }
        out.append(stmt);
        if (hasRows) {
            // Only a statement that returns rows opens the recordset; with no result set state is
            // left as it was and false is returned.
            state = 1;
            // Opening under lockType 4 starts an empty undoLog; status 8 is the value syncRows
            // also sets after queuing a change.
            if (lockType == 4) {
                status = 8;
                undoLog = new Vector();
            } else {
                status = 0;
            }
            try {
                if (usesParameters == false) {
                    rsSQLSvr = statement.getResultSet();
                } else {
                    rsSQLSvr = preparedStatement.getResultSet();
                }

                // No rows are read here; the result set is closed right after loadFieldMetadata
                // fills fields.
                ResultSetMetaData info = rsSQLSvr.getMetaData();
                loadFieldMetadata(info);

                rsSQLSvr.close();
                rsSQLSvr = null;
                if (preparedStatement != null) {
                    preparedStatement.close();
                    preparedStatement = null;
                }
            } catch (SQLException e) {
                try {
                    if (rsSQLSvr != null) {
                        rsSQLSvr.close();
                        rsSQLSvr = null;
                    }
                    if (preparedStatement != null) {
                        preparedStatement.close();
                        preparedStatement = null;
                    }
                    if (statement != null) {
                        statement.close();
                        statement = null;
                    }
                } catch (SQLException ex) {
                }
                HConnection.GetErrors().append(new HError(e, "VALROREX.RECORDSET"));
                ADOException ado = new ADOException(-2147217900, "VALROREX.RECORDSET");
                ado.setMessage(e.getMessage());
                throw ado;
            }
        } else {
            try {
                if (statement != null) {
                    statement.close();
                    statement = null;
                }
                if (preparedStatement != null) {
                    preparedStatement.close();
                    preparedStatement = null;
                }
            } catch (SQLException e) {
            }
        }
        return hasRows;
    }

    /**
     * Opens a separate copy by running the same source again with the same settings instead of
     * copying cached rows, so the clone gets its own cache and its cursor on the first row.
     * Forward-only and dynamic cursors with cursorLocation 2 cannot be cloned. The shared
     * connection's rsCount is raised so closing either recordset keeps it alive for the other.
     */
    public ADORecordset Clone() throws ADOException {

        SQLSvrRecordset clone;
        if (state == 0) {
            throw new ADOException(3704, "VALROREX.RECORDSET");
        }
        if (((cursorType == 0) || (cursorType == 2)) && (cursorLocation == 2)) {
            throw new ADOException(3251);
        }
        clone = new SQLSvrRecordset();
        clone.connection = this.connection;
        clone.command = this.command;
        clone.cursorLocation = this.cursorLocation;
        clone.cursorType = this.cursorType;
        clone.filter = this.filter;
        clone.lockType = this.lockType;
        clone.cacheSize2 = this.cacheSize2;
        clone.maxRecords = this.maxRecords;
        clone.pageSize = this.pageSize;
        clone.source = this.source;
        clone.status = this.status;
        clone.sort = this.sort;
        clone.cmdType = this.cmdType;
        clone.ownsConnection = this.ownsConnection;
        // executeQuery builds the clone's cache from the server, so changes not yet saved here do
        // not appear in the clone.
        clone.executeQuery();
        connection.rsCount++;
        return clone;
    }

    /**
     * Same as Clone, but the copy gets the given lockType; lockType 2 and 4 are refused for the
     * copy.
     */
    public ADORecordset Clone(int lockType) throws ADOException {

        SQLSvrRecordset clone;
        if (state == 0) {
            throw new ADOException(3704, "VALROREX.RECORDSET");
        } else if (((cursorType == 0) || (cursorType == 2)) && (cursorLocation == 2)) {
            throw new ADOException(3251);
        } else if ((lockType == 2) || (lockType == 4)) {
            throw new ADOException(3251);
        }
        clone = new SQLSvrRecordset();
        clone.connection = this.connection;
        clone.command = this.command;
        clone.cursorLocation = this.cursorLocation;
        clone.cursorType = this.cursorType;
        clone.filter = this.filter;
        clone.lockType = lockType;
        clone.cacheSize2 = this.cacheSize2;
        clone.maxRecords = this.maxRecords;
        clone.pageSize = this.pageSize;
        clone.source = this.source;
        clone.status = this.status;
        clone.sort = this.sort;
        clone.cmdType = this.cmdType;
        clone.ownsConnection = this.ownsConnection;
        clone.executeQuery();
        connection.rsCount++;
        return clone;
    }

    /**
     * Releases the shared statement and detaches fields, and also closes the connection when this
     * recordset opened it and no other recordset on it remains. Refuses while an AddNew or edit is
     * pending.
     */
    public void Close() throws ADOException {

        connection.rsCount--;
        if (state == 0) {
            throw new ADOException(3704, "VALROREX.RECORDSET");
        }
        if ((editMode == 1) || (editMode == 2)) {
            throw new ADOException(3219, "VALROREX.RECORDSET");
        }
        try {
            if (statement != null) {
                statement.close();
                statement = null;
            }
        } catch (SQLException ee) {
            this.handleSqlError(ee);
        }
        fields.recordset = null;
        state = 0;
        executing = false;
        // Checking State keeps an already closed connection from being closed again.
        if (ownsConnection && (connection.rsCount < 1) && (connection.State != 0L)) {
            connection.close1();
            connection.State = 0L;
        }
    }

    /**
     * Bookmarks are not compared: any pair gives 0.
     */
    public int CompareBookmarks(long bm1, long bm2) throws ADOException {

        return 0;
    }

    /**
     * Prepares rowCache for a SELECT that just ran: creates the sentinel list, stores the SQL to
     * run again (with TOP when maxRecords is set), parses table names into paramValues and
     * paramNames, loads rows through the connection for non-dynamic cursors, and builds whereBase,
     * the SELECT text up to its first trailing clause plus " WHERE ", which ExeQuery extends to
     * re-read single rows.
     */
    private void prepareQuery(String source) throws ADOException {

        StringBuffer wholeWhere;
        rowCache = new RowBuffer();
        rowCache.head = new RowNode(new Vector());

        // A dynamic cursor gets only a head node: its rows are never cached, because GetDynamicRow
        // queries again on each move.
        if (cursorType != 2) {
            rowCache.tail = new RowNode(new Vector());
            rowCache.head.next = rowCache.tail;
            rowCache.tail.previous = rowCache.head;
        }

        wholeWhere = new StringBuffer();
        // Example: maxRecords 5 and source "select a from t" give "select top 5 a from t". The cut
        // at character 6 assumes source starts with the six-letter select keyword.
        if (maxRecords > 0) {
            // limit the query with "top n" right after "select"
            wholeWhere = new StringBuffer("select ");
            String q = new String(source.substring(6));
            wholeWhere.append(new StringBuffer("top ").append(maxRecords).toString());
            wholeWhere.append(q);
        }


        rowCache.current = rowCache.head;
        if (maxRecords > 0) {
            rowCache.sql = wholeWhere.toString();
        } else {
            rowCache.sql = source;
        }

        paramValues = new Vector();
        paramNames = new Vector();
        // parseSelect sees the original source, not the TOP form; its boolean result is stored as
        // complexSelect and, with the paramValues count, picks the fill action below.
        rowCache.complexSelect = SQLSvrTools.parseSelect(source, paramValues, paramNames);
        // recordCount restarts at 0 before the cache is filled.
        recordCount = 0;
        /*
         * For this cursor type, save the column names and types for our value cache.
         */
        if (cursorType == 2) {
            int count = fields.count;
            rowCache.columnNames = new String[count];
            rowCache.columnTypes = new int[count];
            for (int jj = 0; jj < count; jj++) {
                SQLSvrField field = fields.items[jj];
                rowCache.columnNames[jj] = field.name;
                rowCache.columnTypes[jj] = field.type;
            }
            return;
        } else if (!((rowCache.complexSelect == false) && (paramValues.size() <= 1))) {
            connection.CallSynchroMethods(this, 2, 0, null, null);
        } else if (!connection.CallSynchroMethods(this, 3, 0, null, null)) {
            connection.CallSynchroMethods(this, 2, 0, null, null);
        }


        // The search checks WHERE, GROUP BY, HAVING, ORDER BY, COMPUTE and FOR BROWSE in that
        // order and cuts at the first one found, dropping the original conditions. Example:
        // "select * from t where x=1 order by a" gives whereBase "select * from t WHERE ".
        String upperCaseSource = source.toUpperCase();
        int whereLoc = -1;
        whereLoc = upperCaseSource.indexOf(" WHERE ");
        if (whereLoc == -1) {
            whereLoc = upperCaseSource.indexOf(" GROUP BY ");
        }
        if (whereLoc == -1) {
            whereLoc = upperCaseSource.indexOf(" HAVING ");
        }
        if (whereLoc == -1) {
            whereLoc = upperCaseSource.indexOf(" ORDER BY ");
        }
        if (whereLoc == -1) {
            whereLoc = upperCaseSource.indexOf(" COMPUTE ");
        }
        if (whereLoc == -1) {
            whereLoc = upperCaseSource.indexOf(" FOR BROWSE");
        }
        rowCache.whereBase = new StringBuffer();
        if (whereLoc != -1) {
            rowCache.whereBase.append(source.substring(0, whereLoc));
        } else {
            rowCache.whereBase.append(source);
        }
        rowCache.whereBase.append(" WHERE ");

    } // prepareQuery


    /**
     * Set only by ExeQuery, after openDirectConnection has produced a connection.
     */
    public boolean fixLinkedServers = false;

    /**
     * Merges the filter into sql as extra WHERE conditions, built by SQLSvrTools.buildWhereClause
     * from the filter and the field list. The sort_spec parameter only serves as scratch space for
     * that clause. Filters "" and "0" return sql unchanged.
     */
    private String appendFilter(String sort_spec, String sql) throws ADOException {
        if (!filter.equals("") && !filter.equals("0")) {
            sort_spec = SQLSvrTools.buildWhereClause(filter, fields);

            StringBuffer query = new StringBuffer(sql);
            String upper_sql = sql.toUpperCase();
            int otherClauses = -1;

            // the filter goes in front of the first trailing clause
            if ((otherClauses = upper_sql.indexOf(" GROUP BY ")) != -1) {
            } else if ((otherClauses = upper_sql.indexOf(" HAVING ")) != -1) {
            } else if ((otherClauses = upper_sql.indexOf(" ORDER BY ")) != -1) {
            } else if ((otherClauses = upper_sql.indexOf(" COMPUTE ")) != -1) {
            } else if ((otherClauses = upper_sql.indexOf(" FOR BROWSE")) != -1) {
            } else {
                // OPTION is only searched for when none of the earlier clauses is present.
                otherClauses = upper_sql.indexOf(" OPTION ");
            }

            // Example: "select * from t order by a" with the clause "x=1" becomes "select * from t
            // WHERE x=1 order by a": " WHERE " goes in at the ORDER BY offset and the clause 7
            // characters later. When a WHERE is already present, " AND " and a 5-character offset
            // are used.
            if (upper_sql.indexOf(" WHERE ") == -1) {
                if (otherClauses == -1) {
                    query.append(" WHERE ").append(sort_spec);
                } else {
                    query.insert(otherClauses, " WHERE ").insert(otherClauses + 7, sort_spec);
                }
            } else {
                if (otherClauses == -1) {
                    query.append(" AND ").append(sort_spec);
                } else {
                    query.insert(otherClauses, " AND ").insert(otherClauses + 5, sort_spec);
                }
            }
            sql = query.toString();
        }

        return sql;
    }

    /**
     * Puts sortSpec in front of the query's ORDER BY. The existing list is split into columns and
     * directions; each new column must name a field (else 3265) and must not be a long text or
     * binary field (else 3117), and a repeated column keeps its first direction. New columns come
     * first, then old ones the new spec leaves out, and the rebuilt text ends with the ORDER BY
     * list. An empty sortSpec returns sql unchanged.
     */
    private String applySortOrder(String sortSpec, String sql) throws ADOException {
        if (!sortSpec.equals("")) {
            Vector curr_spec = new Vector();
            Vector curr_order = new Vector();
            Vector new_spec = new Vector();
            Vector new_order = new Vector();

            String upper_sql = sql.toUpperCase();
            String order_by_part = null;
            StringBuffer query_s = null;
            String sql_order_by = " ORDER BY ";
            int o_indx = upper_sql.indexOf(sql_order_by);
            int spec_length;
            if (o_indx != -1) {
                query_s = new StringBuffer(sql.substring(0, o_indx));

                // spec_length points just past " ORDER BY ", where the existing column list
                // starts.
                spec_length = o_indx + sql_order_by.length();

                // The list ends at COMPUTE, FOR BROWSE or OPTION, checked in that order, or at the
                // end of the text.
                if ((o_indx = upper_sql.indexOf(" COMPUTE ")) == -1) {
                    if ((o_indx = upper_sql.indexOf(" FOR BROWSE")) == -1) {
                        o_indx = upper_sql.indexOf(" OPTION ");
                    }
                }

                if (o_indx == -1) {
                    order_by_part = sql.substring(spec_length);
                } else {
                    order_by_part = sql.substring(spec_length, o_indx);
                }

                // split the existing ORDER BY list into columns and directions
                while ((o_indx = order_by_part.indexOf(",")) != -1) {
                    String tmp_order_by = order_by_part.substring(0, o_indx).trim();
                    order_by_part = order_by_part.substring(o_indx + 1);
                    order_by_part = order_by_part.trim();

                    // Directions are found by searching " ASC" or " DESC" inside the item; an item
                    // with neither gets an empty direction.
                    if ((o_indx = tmp_order_by.toUpperCase().indexOf(" ASC")) != -1) {
                        curr_spec.addElement(tmp_order_by.substring(0, o_indx).trim());
                        curr_order.addElement(" ASC");
                    } else if ((o_indx = tmp_order_by.toUpperCase().indexOf(" DESC")) != -1) {
                        curr_spec.addElement(tmp_order_by.substring(0, o_indx).trim());
                        curr_order.addElement(" DESC");
                    } else {
                        curr_spec.addElement(tmp_order_by.trim());
                        curr_order.addElement("");
                    }
                }

                if ((o_indx = order_by_part.toUpperCase().indexOf(" ASC")) != -1) {
                    curr_spec.addElement(order_by_part.substring(0, o_indx).trim());
                    curr_order.addElement(" ASC");
                } else if ((o_indx = order_by_part.toUpperCase().indexOf(" DESC")) != -1) {
                    curr_spec.addElement(order_by_part.substring(0, o_indx).trim());
                    curr_order.addElement(" DESC");
                } else {
                    curr_spec.addElement(order_by_part.trim());
                    curr_order.addElement("");
                }
            } else {
                if ((o_indx = upper_sql.indexOf(" COMPUTE ")) == -1) {
                    if ((o_indx = upper_sql.indexOf(" FOR BROWSE")) == -1) {
                        o_indx = upper_sql.indexOf(" OPTION ");
                    }
                }

                if (o_indx == -1) {
                    query_s = new StringBuffer(sql);
                } else {
                    query_s = new StringBuffer(sql.substring(0, o_indx));
                }
            }

            int si;
            boolean found;
            int j;
            String sort_spec = sortSpec.trim();
            int len = sort_spec.length();
            // A trailing comma is dropped so the last item is not empty.
            if (sort_spec.charAt(len - 1) == ',') {
                sort_spec = sort_spec.substring(0, len - 1);
            }
            int field_type;
            // Every comma-separated item but the last is handled in this loop; the last has no
            // comma after it and is handled below.
            while ((o_indx = sort_spec.indexOf(",")) != -1) {
                String tmp_order_by = sort_spec.substring(0, o_indx).trim();
                sort_spec = (sort_spec.substring(o_indx + 1)).trim();

                found = false;
                field_type = -1;
                if ((o_indx = tmp_order_by.toUpperCase().indexOf(" ASC")) != -1) {
                    tmp_order_by = tmp_order_by.substring(0, o_indx).trim();

                    // check if the field exists
                    for (j = 0; j < fields.count; j++) {
                        if (tmp_order_by.equalsIgnoreCase(fields.items[j].name)) {
                            field_type = fields.items[j].type;
                            break;
                        }
                    }
                    if (field_type == -1) {
                        throw new ADOException(3265, "VALROREX.RECORDSET");
                    }

                    if (field_type == 201 || field_type == 203 || field_type == 205) {
                        // field is a blob, can't sort
                        throw new ADOException(3117, "VALROREX.RECORDSET");
                    }

                    // check if field is already in new_spec
                    for (si = 0; si < new_spec.size(); si++) {
                        if (tmp_order_by.equalsIgnoreCase(new_spec.elementAt(si).toString())) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        new_spec.addElement(tmp_order_by.trim());
                        new_order.addElement(" ASC");
                    }
                } else if ((o_indx = tmp_order_by.toUpperCase().indexOf(" DESC")) != -1) {
                    tmp_order_by = tmp_order_by.substring(0, o_indx).trim();

                    // check if the field exists
                    for (j = 0; j < fields.count; j++) {
                        if (tmp_order_by.equalsIgnoreCase(fields.items[j].name)) {
                            field_type = fields.items[j].type;
                            break;
                        }
                    }
                    if (field_type == -1) {
                        throw new ADOException(3265, "VALROREX.RECORDSET");
                    }

                    if (field_type == 201 || field_type == 203 || field_type == 205) {
                        // field is a blob, can't sort
                        throw new ADOException(3117, "VALROREX.RECORDSET");
                    }

                    // check if field is already in new_spec
                    for (si = 0; si < new_spec.size(); si++) {
                        if (tmp_order_by.equalsIgnoreCase(new_spec.elementAt(si).toString())) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        new_spec.addElement(tmp_order_by.trim());
                        new_order.addElement(" DESC");
                    }
                } else {
                    tmp_order_by = tmp_order_by.trim();

                    // check if the field exists
                    for (j = 0; j < fields.count; j++) {
                        if (tmp_order_by.equalsIgnoreCase(fields.items[j].name)) {
                            field_type = fields.items[j].type;
                            break;
                        }
                    }
                    if (field_type == -1) {
                        throw new ADOException(3265, "VALROREX.RECORDSET");
                    }

                    if (field_type == 201 || field_type == 203 || field_type == 205) {
                        // field is a blob, can't sort
                        throw new ADOException(3117, "VALROREX.RECORDSET");
                    }

                    // check if field is already in new_spec
                    for (si = 0; si < new_spec.size(); si++) {
                        if (tmp_order_by.equalsIgnoreCase(new_spec.elementAt(si).toString())) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        new_spec.addElement(tmp_order_by.trim());
                        new_order.addElement("");
                    }
                }
            }

            // check the final entry in the sort spec
            found = false;
            field_type = -1;

            if ((o_indx = sort_spec.toUpperCase().indexOf(" ASC")) != -1) {
                sort_spec = sort_spec.substring(0, o_indx).trim();

                // check if the field exists
                for (j = 0; j < fields.count; j++) {
                    if (sort_spec.equalsIgnoreCase(fields.items[j].name)) {
                        field_type = fields.items[j].type;
                        break;
                    }
                }
                if (field_type == -1) {
                    throw new ADOException(3265, "VALROREX.RECORDSET");
                }

                if (field_type == 201 || field_type == 203 || field_type == 205) {
                    // field is a blob, can't sort
                    throw new ADOException(3117, "VALROREX.RECORDSET");
                }

                for (si = 0; si < new_spec.size(); si++) {
                    if (sort_spec.equalsIgnoreCase(new_spec.elementAt(si).toString())) {
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    new_spec.addElement(sort_spec.trim());
                    new_order.addElement(" ASC");
                }
            } else if ((o_indx = sort_spec.toUpperCase().indexOf(" DESC")) != -1) {
                sort_spec = sort_spec.substring(0, o_indx).trim();

                // check if the field exists
                for (j = 0; j < fields.count; j++) {
                    if (sort_spec.equalsIgnoreCase(fields.items[j].name)) {
                        field_type = fields.items[j].type;
                        break;
                    }
                }

                if (field_type == -1) {
                    throw new ADOException(3265, "VALROREX.RECORDSET");
                }

                if (field_type == 201 || field_type == 203 || field_type == 205) {
                    // field is a blob, can't sort
                    throw new ADOException(3117, "VALROREX.RECORDSET");
                }

                for (si = 0; si < new_spec.size(); si++) {
                    if (sort_spec.equalsIgnoreCase(new_spec.elementAt(si).toString())) {
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    new_spec.addElement(sort_spec.trim());
                    new_order.addElement(" DESC");
                }
            } else {
                sort_spec = sort_spec.trim();

                // check if the field exists
                for (j = 0; j < fields.count; j++) {
                    if (sort_spec.equalsIgnoreCase(fields.items[j].name)) {
                        field_type = fields.items[j].type;
                        break;
                    }
                }

                if (field_type == -1) {
                    throw new ADOException(3265, "VALROREX.RECORDSET");
                }

                if (field_type == 201 || field_type == 203 || field_type == 205) {
                    // field is a blob, can't sort
                    throw new ADOException(3117, "VALROREX.RECORDSET");
                }

                // check if field is already in new_spec
                for (si = 0; si < new_spec.size(); si++) {
                    if (sort_spec.equalsIgnoreCase(new_spec.elementAt(si).toString())) {
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    new_spec.addElement(sort_spec.trim());
                    new_order.addElement("");
                }
            }
            si = new_spec.size();

            // Example: "select * from t order by a desc, b" with sortSpec "b asc, c" gives "select
            // * from t ORDER BY b ASC, c, a DESC".
            query_s.append(sql_order_by);

            for (int ni = 0; ni < si; ni++) {
                if (ni != 0) {
                    query_s.append(", ");
                }
                query_s.append(new_spec.elementAt(ni)).append(new_order.elementAt(ni));
            }

            // keep the old sort columns that the new order does not mention
            for (int ni = 0; ni < curr_spec.size(); ni++) {
                found = false;
                for (int nj = 0; nj < si; nj++) {
                    if ((curr_spec.elementAt(ni).toString()).equalsIgnoreCase(new_spec.elementAt(nj).toString())) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    query_s.append(", ").append(curr_spec.elementAt(ni)).append(curr_order.elementAt(ni));
                }
            }
            sql = query_s.toString();
        }
        return sql;
    }

    /**
     * Marks the current row deleted and deletes it on the server, or queues it under lockType 4.
     * The node stays in the cache with status 4 until the next syncRows unlinks it, so the cursor
     * still points at it and getAbsolutePosition refuses meanwhile. Rows flagged rowMissing,
     * sources with several paramValues entries on a cached cursor, and a second delete of the same
     * row are rejected.
     */
    public void Delete() throws ADOException {
        if (this.state == 0L) {
            throw new ADOException(3704, "VALROREX.RECORDSET");
        }

        if (lockType == 1L) {
            throw new ADOException(3251, "VALROREX.RECORDSET");
        }

        if (this.eof || this.bof) {
            throw new ADOException(3021, "VALROREX.RECORDSET");
        }

        // rowCache.rowMissing also forces a full refill in moveCursor(int, boolean); here it
        // blocks the delete with the same message RealDelete uses.
        if (this.rowCache.rowMissing) {
            SQLException se = new SQLException(
                "Query based delete failed. The row to delete not be found.");
            HError herr = new HError(se, "VALROREX.RECORDSET");
            HConnection.GetErrors().append(herr);
            ADOException e = new ADOException(-2147467259, "VALROREX.RECORDSET");
            e.setMessage(
                "Query based delete failed. The row to delete not be found.");
            throw e;
        }
        // Cached cursors need at most one paramValues entry for a query-built delete; dynamic
        // cursors skip this check.
        if (cursorType != 2L && paramValues.size() > 1) {
            throw new ADOException(-2147418113, "VALROREX.RECORDSET");
        }

        if (this.status == 4L) {
            throw new ADOException(-2147217887, "VALROREX.RECORDSET");
        }

        // syncRows must run before status becomes 4; otherwise it would unlink the row being
        // deleted before it is logged or sent.
        syncRows(false);

        this.status = 4L;

        // The cache holds either every column or, after fillKeyInfo, only the key columns, and the
        // delete uses whichever the cache holds.
        int fieldCount = rowCache.columnNames.length;

        if (lockType == 4L) {
            // batch mode: keep a copy of the row for the later batch update
            Vector deleteRow = new Vector();
            deleteRow.addElement(new Integer(4));
            RowBuffer cloneRow = new RowBuffer();

            cloneRow.columnNames = new String[fieldCount];
            cloneRow.columnTypes = new int[fieldCount];

            System.arraycopy(rowCache.columnNames, 0, cloneRow.columnNames, 0, fieldCount);

            for (int i = 0; i < fieldCount; i++) {
                cloneRow.columnTypes[i] = rowCache.columnTypes[i];
            }

            cloneRow.current = new RowNode(null);
            // The values are cloned so later changes to the cached node do not alter the queued
            // delete.
            cloneRow.current.values = (Vector) rowCache.current.values.clone();
            deleteRow.addElement(cloneRow);
            undoLog.addElement(deleteRow);
        } else {
            if (cursorType == 2L) {
                // rebuild the row values from the original field values
                rowCache.current.values.removeAllElements();

                for (int i = 0; i < fieldCount; i++) {
                    rowCache.current.values.addElement(fields.items[i].originalValue);
                }
            }
            // rowCache goes to action 7 as the row to delete; RealDelete takes a RowBuffer of the
            // same shape.
            connection.CallSynchroMethods(this, 7, 0, null, rowCache);
        }
    }

    /**
     * Only affectRecords 1 is supported; 2 to 4 raise 3219 and other values 3001.
     */
    public void Delete(long affectRecords) throws ADOException {
        if (this.state == 0L) {
            throw new ADOException(3704, "VALROREX.RECORDSET");
        }

        if (affectRecords < 1L || affectRecords > 4L) {
            throw new ADOException(3001, "VALROREX.RECORDSET");
        }

        if (affectRecords == 1L) {
            this.Delete();
        } else {
            throw new ADOException(3219, "VALROREX.RECORDSET");
        }
    }

    // removes the current row from the cache and steps back to the previous one
    private void unlinkCurrent() {
        // Both neighbours must exist, so current must be a real row between the sentinels.
        // Stepping back to the previous node means the next MoveNext lands on the row after the
        // removed one; position is not lowered for forward-only cursors.
        rowCache.current.next.previous = rowCache.current.previous;
        rowCache.current.previous.next = rowCache.current.next;
        rowCache.current = rowCache.current.previous;
        if (cursorType != 0L) {
            position -= 1L;
        }
    }

    private void resyncRows(int affect) throws ADOException {
        // Saves pending edits before handing the affect value to action 8.
        syncRows(false);
        connection.CallSynchroMethods(this, 8, affect, null, null);
    }

    /**
     * Re-reads the current row from the server by matching every cached column, and copies the
     * result into fields. If the row is gone it is unlinked, recordCount drops, and the cursor
     * moves on (backward for 14 and 15, forward otherwise) and tries again, until a row is found
     * or a sentinel is reached. cursorType 3 instead fails with -2147217885.
     */
    public void ExeQuery(int actType) throws ADOException {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        int fCount = rowCache.columnTypes.length;
        Vector row;

        try {
            StringBuffer query = new StringBuffer();
            boolean found = false;
            // Element 0 of paramNames is the alias used to qualify columns; when it is null, the
            // double-quoted table name from paramValues is used instead.
            Object table_name = paramNames.elementAt(0);

            while (!found) {
                if (rs != null) {
                    rs.close();
                    rs = null;
                }
                if (pstmt != null) {
                    pstmt.close();
                    pstmt = null;
                }
                // The query is rebuilt on each pass because the current row changes after a
                // missing row is skipped.
                query.setLength(0);
                query.append(rowCache.whereBase.toString());
                row = rowCache.current.values;
                // Example: cache columns id and name with values 7 and null and alias x give
                // whereBase plus "x.id = ? AND x.name is null"; SQLSvrTools.bindRowParams fills
                // the placeholders from the same row.
                for (int j = 0; j < fCount; j++) {
                    if (j != 0) {
                        query.append(" AND ");
                    }

                    if (table_name != null) {
                        if (row.elementAt(j) == null) {
                            query.append(table_name).append(".").append(rowCache.columnNames[j]).append(" is null");
                        } else {
                            query.append(table_name).append(".").append(rowCache.columnNames[j]).append(" = ?");
                        }
                    } else if (row.elementAt(j) == null) {
                        query.append("\"").append(paramValues.elementAt(0)).append("\".\"")
                                .append(rowCache.columnNames[j]).append("\" is null");
                    } else {
                        query.append("\"").append(paramValues.elementAt(0)).append("\".\"")
                                .append(rowCache.columnNames[j]).append("\" = ?");
                    }
                }

                // If the statement cannot be prepared on the recordset's own connection, a
                // separate JDBC connection is opened once. fixLinkedServers then keeps every later
                // retry on directConnection without reopening it.
                try {
                    pstmt = this.connection.connection.prepareStatement(query.toString());
                } catch (Exception se) {
                    // fall back to a separately opened connection
                    if (!fixLinkedServers) {
                        this.openDirectConnection();
                        fixLinkedServers = (this.directConnection != null);
                    }
                    if (this.directConnection == null) {
                        throw new SQLException(se.getMessage());
                    }
                    pstmt = this.directConnection.prepareStatement(query.toString());
                }

                SQLSvrTools.bindRowParams(pstmt, rowCache, 0);

                rs = pstmt.executeQuery();

                // One matching row is enough; its columns go into fields through
                // SQLSvrTools.readRow.
                if (rs.next()) {
                    found = true;
                    // bind row
                    SQLSvrTools.readRow(rs, this.fields);
                } else {
                    if (cursorType == 3L) {
                        try {
                            if (rs != null) {
                                rs.close();
                                rs = null;
                            }
                            if (pstmt != null) {
                                pstmt.close();
                                pstmt = null;
                            }
                        } catch (SQLException se) {
                        }
                        throw new ADOException(-2147217885, "VALROREX.RECORDSET");
                    }
                    found = false;

                    // the row is gone from the server: remove node, move on
                    rowCache.current.next.previous = rowCache.current.previous;
                    rowCache.current.previous.next = rowCache.current.next;

                    recordCount -= 1L;

                    // The codes follow moveCursor: 14 (previous) and 15 (last) step backward and
                    // lower position, the rest step forward.
                    if (actType != 15 && actType != 14) {
                        rowCache.current = rowCache.current.next;
                    } else {
                        rowCache.current = rowCache.current.previous;
                        position -= 1L;
                    }

                    // An empty values vector means a sentinel was reached, which ends the loop
                    // with position 0. At the head bof is set and at the tail eof; for 12 (first)
                    // and 15 (last) both are set, since the walk found no row in its only
                    // direction.
                    if (rowCache.current.values.size() == 0) {
                        found = true;
                        position = 0L;

                        if (rowCache.current == rowCache.head) {
                            bof = true;
                            if (actType == 12 || actType == 15) {
                                eof = true;
                            }
                        } else if (rowCache.current == rowCache.tail) {
                            eof = true;
                            if (actType == 12 || actType == 15) {
                                bof = true;
                            }
                        }
                    }
                }
            }

            rs.close();
            rs = null;
            pstmt.close();
        } catch (SQLException se) {
            try {
                if (rs != null) {
                    rs.close();
                    rs = null;
                }
                if (pstmt != null) {
                    pstmt.close();
                    pstmt = null;
                }
            } catch (SQLException se1) {
            }
            // handleSqlError always throws, so a failed re-read leaves fields as they were.
            handleSqlError(se);
        }
    }

    // skips rows marked as deleted, walking backward or forward
    private RowNode skipDeleted(RowNode rn, boolean comeBackward) {
        // Returns rn itself when it is not flagged deleted, otherwise the nearest unflagged node
        // in the chosen direction, or null if the walk runs past the end of the links.
        if (comeBackward) {
            while ((rn != null) && (rn.deleted)) {
                rn = rn.previous;
            }
        } else {
            while ((rn != null) && (rn.deleted)) {
                rn = rn.next;
            }
        }
        return rn;
    }

    public void Find(String criteria) throws ADOException {
        // Searches forward from the current row without skipping any rows.
        Find(criteria, 0L, 1, 0);
    }

    public void Find(String criteria, long skipRecords) throws ADOException {
        Find(criteria, skipRecords, 1, 0);
    }

    public void Find(String criteria, long skipRecords, int seekDirection) throws ADOException {
        Find(criteria, skipRecords, seekDirection, 0);
    }

    /**
     * Tests the criteria against one row at a time: the string is parsed into a tree by
     * find.binary_tree, prepared against this recordset by midtrav_FindIndex, and midtrav returns
     * 0 for a match. The cursor is placed by start (0 current row, 1 first, 2 last), moved by
     * skipRecords, then stepped in the seek direction until a match or eof/bof; with no match it
     * ends at eof going forward or bof going backward.
     */
    public void Find(String criteria, long skipRecords, int seekDirection, int start) throws ADOException {
        int direction;

        if (state == 0L) {
            throw new ADOException(3704, "VALROREX.RECORDSET");
        }
        syncRows(false);

        // check search criteria
        if (criteria == null || criteria.trim().equals("")) {
            throw new ADOException(3001, "VALROREX.RECORDSET");
        }

        if (seekDirection == 1) {
            direction = 1;
        } else if (seekDirection == -1) {
            direction = -1;
        } else {
            throw new ADOException(3001, "VALROREX.RECORDSET");
        }

        if (start < 0 || start > 2) {
            throw new ADOException(3001, "VALROREX.RECORDSET");
        }

        // On an empty recordset a search from the current row is an error, while a search from the
        // first or last row just finds nothing.
        if (bof && eof) {
            if (start == 0)
                throw new ADOException(3001, "VALROREX.RECORDSET");
            else return;
        }

        // Searching forward from eof or backward from bof returns at once and leaves the cursor
        // where it is.
        if (start == 0) {
            if (direction == 1 && eof) {
                return;
            } else if (direction == -1 && bof) {
                return;
            }
        }

        find search = new find();
        find.link tree = search.binary_tree(criteria.trim());

        search.midtrav_FindIndex(this, tree);

        if (start == 1) {
            MoveFirst();
        } else if (start == 2) {
            MoveLast();
        }

        // Move(0) returns without moving, so with skipRecords 0 the starting row itself is tested
        // first.
        Move((int) skipRecords);

        boolean found = (search.midtrav(SQLSvrTools.fieldValues(this.fields), tree, this) == 0);

        // The search stops at the first match, or once eof is set going forward or bof going
        // backward.
        while ((direction == 1 ? eof == false : bof == false) && (found == false)) {
            if (direction == 1) {
                MoveNext();
            } else {
                MovePrevious();
            }
            found = (search.midtrav(SQLSvrTools.fieldValues(this.fields), tree, this) == 0);
        }
    }

    /**
     * start is a 1-based row number given as text; a value that is not a number or lies outside
     * 1..recordCount gives -2147217906, the inner throw being caught and rethrown with the same
     * code. The cursor is placed there and the search runs from the current row.
     */
    public void Find(String criteria, long skipRecords, int seekDirection, String start)
            throws ADOException {
        if (state == 0L) {
            throw new ADOException(3704, "VALROREX.RECORDSET");
        }

        syncRows(false);

        long _start = 0L;

        try {
            _start = Long.parseLong(start);
            if (_start < 1L || _start > recordCount) {
                throw new ADOException(-2147217906, "VALROREX.RECORDSET");
            }
        } catch (Exception e) {
            throw new ADOException(-2147217906, "VALROREX.RECORDSET");
        }

        setAbsolutePosition(_start);
        Find(criteria, skipRecords, seekDirection, 0);
    }

    /**
     * Forward-only navigation over the cache: 12 goes to the first row and any other code to the
     * next. For 12 with pageFlush false and an open statement, the cache is emptied and filled
     * again from the server, so MoveFirst on a forward-only cursor reads the rows again; pageFlush
     * true skips that right after the cache was filled.
     */
    private void moveCursor(int behavior, boolean pageFlush) throws ADOException {
        syncRows(false);

        if (behavior == 12) {
            if (!pageFlush && this.statement != null) {
                // empty the cache and fill it again from the start
                rowCache.head.next = rowCache.tail;
                rowCache.tail.previous = rowCache.head;
                rowCache.current = rowCache.head;

                // Same fill choice as prepareQuery, except that a cache flagged rowMissing always
                // uses action 2.
                if (!rowCache.rowMissing && paramValues.size() <= 1) {
                    if (!connection.CallSynchroMethods(this, 3, 0, null, null)) {
                        connection.CallSynchroMethods(this, 2, 0, null, null);
                    }
                } else {
                    connection.CallSynchroMethods(this, 2, 0, null, null);
                }
            }

            rowCache.current = skipDeleted(rowCache.head.next, false);
            // position restarts at 1 even when the first node turns out to be the tail; the empty
            // check below then sets it to 0.
            position = 1L;
        } else {
            rowCache.current = skipDeleted(rowCache.current.next, false);
            position += 1L;
        }

        // An empty list sets both flags, and current is then the tail, so the tail check returns
        // before binding.
        if (rowCache.head.next == rowCache.tail) {
            bof = true;
            eof = true;
            position = 0L;
        }

        if (rowCache.current == rowCache.tail) {
            eof = true;
            return;
        }

        bof = false;
        eof = false;

        // Only a real row is bound into fields.
        bindCurrentRow(behavior);
    }

    /**
     * Loads the current cache row into fields. When the cache holds every column (hasKeyInfo
     * false) values are copied by position, so cache column i must be field i, and each value also
     * becomes the field's originalValue, the baseline that saveRow and Delete match against. When
     * the cache holds only key columns, the full row is read from the server: through ExeQuery for
     * a client cursor whose connection state is 0, otherwise through action 4 with the direction
     * code.
     */
    private void bindCurrentRow(int actType) throws ADOException {
        if (!this.rowCache.hasKeyInfo) {
            int colCount = this.rowCache.columnTypes.length;
            Vector row = this.rowCache.current.values;

            for (int fCount = 0; fCount < colCount; fCount++) {
                SQLSvrField cField = this.fields.items[fCount];
                cField.value = row.elementAt(fCount);
                cField.originalValue = cField.value;
                cField.appending = false;
                cField.chunkPosition = 0;

                // these types hold their data as byte arrays
                if (cField.type == 201 || cField.type == 203 || cField.type == 205 || cField.type == 128
                        || cField.type == 204 || cField.type == 72) {
                    // The cast needs byte[] values; fillRows stores these types from getBytes or
                    // SQLSvrTools.readStreamBytes. actualSize becomes the array length, or 0 for
                    // null.
                    if (cField.value != null) {
                        cField.actualSize = ((byte[]) cField.value).length;
                    } else {
                        cField.actualSize = 0;
                    }
                }
            }
        } else {
            if (connection.State == 0L && this.cursorLocation == 3L)
                ExeQuery(actType);
            else
                this.connection.CallSynchroMethods(this, 4, actType, null, null);
        }
    }
	
	
	/**
	 * Moves a dynamic cursor by running rowCache.sql again on each call and walking the fresh
	 * result to the target position, then reading that row into fields with SQLSvrTools.readRow;
	 * no rows are cached. Method codes: 10 relative move by recordCount (set by Move), 12 first,
	 * 13 next, 14 previous, 15 last.
	 */
	public void GetDynamicRow(int method) throws ADOException
	{
		ResultSet results = null;
		PreparedStatement stmt = null;
		HParameter parameter;
		Object value;
		int pos;

		try {
			if (usesParameters) {
				HParameters parameters = null;
				int count = 0;			
				if (command != null) {
					parameters = (HParameters) command.Parameters;
					count = (int) parameters.Count;
				}
		
				stmt = connection.connection.prepareStatement(rowCache.sql);
				
				for (int i=0; i<count; i++) {
					parameter = (HParameter) parameters.Item(i);
					value = parameter.getValue();

					SQLSvrTools.setParameter(stmt, parameter.getType(), i+1, value);
				}
				
				results = stmt.executeQuery();
			}
			else {
				// Without parameters this path runs on the shared statement, which CheckSource
				// left open.
				results = statement.executeQuery(rowCache.sql);
			}

			switch(method) {
			// Example: at position 3 with recordCount 2 the target is 5; if the result has only 4
			// rows, the walk ends with eof set and position 5, one past the last row.
			case 10: // move by recordCount rows
				if (results.next()) {
					position += recordCount;

					pos = 1;
					boolean x = true;
										
					if (recordCount < 0) {
						// A backward move past the first row sets bof without reading any row.
						if (position < 1) {
							bof = true;
							eof = false;
							break;
						}
						
						while (x && pos < position) {
							pos++;
							x = results.next();
						}
						
						if (x) {
							bof = false;
							eof = false;
							
							SQLSvrTools.readRow(results, fields);
						}
						else {
							bof = true;
							eof = false;
							position = pos;
						}
					}
					else {
						while (x && pos < position) {
							pos++;
							x = results.next();
						}
						
						if (x) {
							bof = false;
							eof = false;
							
							SQLSvrTools.readRow(results, fields);
						}
						else {
							bof = false;
							eof = true;
							position = pos;
						}
					}
				}
				else {
					// An empty result means there is nothing to move over: both flags are set and
					// position returns to 0.
					bof = true;
					eof = true;	
					position = 0;
				}
				break;
			case 12: // first
				if (results.next()) {
					SQLSvrTools.readRow(results, fields);
					bof = false;
					eof = false;	
					position = 1;					
				}
				else {
					bof = true;
					eof = true;	
					position = 0;
				}
				break;
			case 13: // next
				if (results.next()) {
					pos = 1;
					boolean x = true;
					// The target is one past the current position; running out of rows leaves eof
					// set and position one past the last row.
					position++;
					
					while (x && pos < position) {
						pos++;
						x = results.next();
					}
					
					if (x) {
						bof = false;
						eof = false;
						
						SQLSvrTools.readRow(results, fields);
					}
					else {
						bof = false;
						eof = true;				
						position = pos;
					}
				}
				else {
					bof = true;
					eof = true;	
					position = 0;
				}			
				break;
			case 14: // previous
				// At the first row a previous move only sets bof; the query has already run but no
				// row is read, and fields keep the first row.
				if (position <= 1) {
					bof = true;
				}
				else {
					if (results.next()) {
						pos = 1;
						boolean x = true;
						position--;
						
						while (x && pos < position) {
							pos++;
							x = results.next();
						}
						
						if (x) {
							bof = false;
							eof = false;		
							SQLSvrTools.readRow(results, fields);					
						}
						else {
							bof = false;
							eof = true;
							position = pos;
						}		
					}
					else {
						bof = true;
						eof = true;
						position = 0;
					}
				}
				break;
			case 15: // last
				// Last walks the whole result and binds every row on the way, so the final binding
				// is the last row and position ends equal to the row count.
				position = 0;
				if (results.next()) {
					SQLSvrTools.readRow(results, fields);
					position = 1;
					while (results.next()) {						
						SQLSvrTools.readRow(results, fields);
						position++;
					}
					
					bof = false;
					eof = false;						
					
				}
				else {
					bof = true;
					eof = true;	
				}
				break;
			}
			
			// Only the PreparedStatement made for this call is closed; the shared statement stays
			// open for the next move.
			results.close();
			results = null;
			
			if (stmt != null) {
				stmt.close();
				stmt = null;
			}			
		}
		catch (SQLException e) {
			try {
				if (results != null) {
					results.close();
					results = null;
				}
				if (stmt != null) {
					stmt.close();
					stmt = null;
				}
			}
			catch (SQLException ex) {
			}
			
			handleSqlError(e);
		}
	}
	

	/**
	 * Reads all remaining rows from the current one onward.
	 */
	public Object GetRows() throws ADOException
	{
		return GetRows(-1, 0);
	}


	public Object GetRows(int rows) throws ADOException
	{
		return GetRows(rows, 0);
	}


	/**
	 * Returns a column-major array, rows[column][row], of up to rows records starting at the
	 * current row, or at the first or last row when start is 1 or 2, and leaves the cursor after
	 * the last record read. rows -1 means all remaining.
	 */
	public Object GetRows(int rows, int start) throws ADOException
	{
		if (state == 0) {
			throw new ADOException(3704, "VALROREX.RECORDSET");
		}
		
		syncRows(false);
		
		if (eof || bof) {
			throw new ADOException(3021, "VALROREX.RECORDSET");			
		}
		
		// Only -1 or a positive count is accepted.
		if (rows < 1 && rows != -1) {
			throw new ADOException(3219, "VALROREX.RECORDSET");
		}
		
		if (start < 0 || start > 2) {			
			throw new ADOException(3001, "VALROREX.RECORDSET");	
		}

		// start 1 and 2 reposition before collecting; 0 keeps the current row.
		if (start == 1) {
			MoveFirst();
		}
		else if (start == 2) {
			MoveLast();
		}
			
		return collectRows(rows, (int[]) null);	
	}	
	
	
	/**
	 * Same as GetRows(rows, start) but limited to the listed fields, given as one name or index or
	 * as an array of them; each must resolve to an existing field or 3265 is thrown.
	 */
	public Object GetRows(int rows, int start, Object fields) throws ADOException
	{
		if (state == 0) {
			throw new ADOException(3704, "VALROREX.RECORDSET");
		}
		
		syncRows(false);
		
		if (eof || bof) {
			throw new ADOException(3021, "VALROREX.RECORDSET");			
		}
		
		if (rows < 1 && rows != -1) {
			throw new ADOException(3219, "VALROREX.RECORDSET");
		}
		
		if (start < 0 || start > 2) {			
			throw new ADOException(3001, "VALROREX.RECORDSET");	
		}
		
		if (fields == null) {
			throw new ADOException(3265, "VALROREX.RECORDSET");
		}

		if (start == 1) {
			MoveFirst();
		}
		else if (start == 2) {
			MoveLast();
		}

		int [] nums = null;
		Object field;
		int size;
		int i;
		
		// findFieldIndex accepts names, ignoring case, and numbers; the range check catches both
		// unknown names (-1) and indexes past the end.
		if (fields.getClass().isArray()) {
			size = Array.getLength(fields);
			nums = new int [size];

			for (i=0; i<size; i++) {				
				field  = Array.get(fields, i);
				nums[i] = findFieldIndex(field);
				
				if (nums[i] < 0 || nums[i] >= this.fields.count)
				{
					throw new ADOException(3265, "VALROREX.RECORDSET");
				}
			}
		}
		else {
			nums = new int [1];
			nums[0] = findFieldIndex(fields);
			
			if (nums[0] < 0 || nums[0] >= this.fields.count)
			{
				throw new ADOException(3265, "VALROREX.RECORDSET");
			}
		}
		
		return collectRows(rows, nums);
	}
	

	/**
	 * start is a 1-based row number as text. Forward-only and dynamic cursors are refused before
	 * the number is parsed, as setAbsolutePosition cannot place them.
	 */
	public Object GetRows(int rows, String start) throws ADOException
	{
		if (state == 0) {
			throw new ADOException(3704, "VALROREX.RECORDSET");
		}
		
		syncRows(false);

		if (cursorType == 2 || cursorType == 0) {
			throw new ADOException(3251, "VALROREX.RECORDSET");
		}
		
		if (eof || bof) {
			throw new ADOException(3021, "VALROREX.RECORDSET");			
		}
		
		if (rows < 1 && rows != -1) {
			throw new ADOException(3219, "VALROREX.RECORDSET");
		}
		
		long numStart = 0;
		try {
			numStart = Long.parseLong(start);
			if (numStart < 1 || numStart > recordCount) {
				throw new ADOException(-2147217906, "VALROREX.RECORDSET");
			}	
		}
		catch (Exception e) {
			throw new ADOException(-2147217906, "VALROREX.RECORDSET");	
		}

		setAbsolutePosition(numStart);
		
		return collectRows(rows, (int[]) null);	
	}
	

	/**
	 * After positioning, the call delegates with start 0 so GetRows reads from the row just
	 * chosen; the delegate repeats the open and eof/bof checks.
	 */
	public Object GetRows(int rows, String start, Object fields) throws ADOException
	{
		if (state == 0) {
			throw new ADOException(3704, "VALROREX.RECORDSET");
		}
		
		syncRows(false);

		if (cursorType == 2 || cursorType == 0) {
			throw new ADOException(3251, "VALROREX.RECORDSET");
		}
				
		if (eof || bof) {
			throw new ADOException(3021, "VALROREX.RECORDSET");			
		}
		
		if (rows < 1 && rows != -1) {
			throw new ADOException(3219, "VALROREX.RECORDSET");
		}
		
		long numStart = 0;
		try {
			numStart = Long.parseLong(start);
			if (numStart < 1 || numStart > recordCount) {
				throw new ADOException(-2147217906, "VALROREX.RECORDSET");
			}	
		}
		catch (Exception e) {
			throw new ADOException(-2147217906, "VALROREX.RECORDSET");	
		}

		setAbsolutePosition(numStart);
		
		return GetRows(rows, 0, fields);
	}
	

	/**
	 * Defaults: format 2, all rows, tab between columns, newline after each row, empty text for
	 * nulls.
	 */
	public Object GetString() throws ADOException
	{
		return GetString(2, -1, null, null, "");
	}


	public Object GetString(int stringFormat) throws ADOException
	{
		return GetString(stringFormat, -1, null, null, "");
	}


	public Object GetString(int stringFormat, int numRows) throws ADOException
	{
		return GetString(stringFormat, numRows, null, null, "");
	}


	public Object GetString(int stringFormat, int numRows, String columnDelimeter) throws ADOException
	{
		return GetString(stringFormat, numRows, columnDelimeter, null, "");
	}


	public Object GetString(int stringFormat, int numRows, String columnDelimeter, String rowDelimeter) throws ADOException
	{
		return GetString(stringFormat, numRows, columnDelimeter, rowDelimeter, "");
	}


	/**
	 * Builds a text table from the current row onward, calling MoveNext after each row, so the
	 * recordset ends at eof once all rows are read. Only format 2 is accepted. Null values print
	 * as nullExpression, and byte-array values become text through the platform's default charset.
	 * Example: field values "a" and null with the defaults give "a\t\n".
	 */
	public Object GetString(int stringFormat, int numRows, String colDelim, String rowDelim, String nullExpression) throws ADOException
	{
		if (state == 0) {
			throw new ADOException(3704, "VALROREX.RECORDSET");
		}

		if (stringFormat != 2) { // adClipString
			throw new ADOException(3001, "VALROREX.RECORDSET.GetString");
		}

		if (numRows < 1 && numRows != -1) {
			throw new ADOException(3219, "VALROREX.RECORDSET");
		}
		
		if (eof || bof) {
			throw new ADOException(3021, "VALROREX.RECORDSET");			
		}		

		// A null column delimiter falls back to a tab, and a null row delimiter to a newline.
		if (colDelim == null) {
			colDelim = "\t";
		}
		
		if (rowDelim == null) {
			rowDelim = "\n";
		}		
	
		int i;
		String buffer = "";
		String line = "";		
		SQLSvrField field;
		int count = fields.count;

		// numRows -1 keeps reading until eof.
		if (numRows == -1) {
			while (!eof) {
				line = "";
			
				for (i=0; i<count; i++) {
					field = fields.items[i];
					
					if (field.value == null) {
						line += nullExpression;
					}
					else if (field.value.getClass().isArray()) {
						// This is a blob, just convert it to a String
						line += new String((byte[]) field.value);
					}
					else {
						line += field.value.toString();
					}

					if (i == count - 1) {
						line += rowDelim;
					}
					else {
						line += colDelim;
					}
				}
				
				buffer += line;		
				MoveNext();
			}
		}
		else {
			// A positive numRows stops after that many rows or at eof, whichever comes first.
			while (!eof && numRows > 0) {
				line = "";
			
				for (i=0; i<count; i++) {
					field = fields.items[i];
					
					if (field.value == null) {
						line += nullExpression;
					}
					else if (field.value.getClass().isArray()) {
						// This is a blob, just convert it to a String
						line += new String((byte[]) field.value);
					}
					else if (field.type == 11 && new Integer(field.value.toString()).intValue() == 1) { // adBoolean true is written as -1
						line += (new Integer(-1)).toString();
					}
					else {
						line += field.value.toString();
					}

					if (i == count - 1) {
						line += rowDelim;
					}
					else {
						line += colDelim;
					}
				}
				
				buffer += line;		
				numRows--;
				MoveNext();
			}
		}

		return buffer;
	}


	/********************************************************************
	*
	*  Support methods.
	*
	********************************************************************/
	
	// Fills the cache with rows from a ResultSet that might have fewer columns than the RowBuffer
	private void fillRows(ResultSet resultSet, int colCount, int [] colNums) throws SQLException
	{
		// Appends every remaining row of resultSet after rowCache.current, moving current to each
		// new node and raising recordCount, so rows keep result order. With colNums null, result
		// column c is read with type columnTypes[c]. With colNums, column c is read only when it
		// equals colNums[i], taking columnTypes[i], and reading stops once every entry is used, so
		// colNums must list result columns in rising order. Example: colNums {0, 2} over 4 columns
		// reads columns 0 and 2 only.
		RowNode node;
		InputStream stream;
		int type;
		int c, i;

		while (resultSet.next()) {
			Vector row = new Vector();
			i = 0;
			
			for (c = 0; c < colCount; c++) {
				type = -1;
			
				if (colNums == null) {
					type = rowCache.columnTypes[c];
				}
				else if (c == colNums[i]) {
					type = rowCache.columnTypes[i];
					i++;
				}

				if (type != -1) {
					if (type == 205) { // adLongVarBinary
						stream = resultSet.getBinaryStream(c + 1);
						if (stream != null) {
							row.addElement(SQLSvrTools.readStreamBytes(stream));
						}
						else {
							row.addElement(null);
						}
					}
					else if (type == 201) { // adLongVarChar
						stream = resultSet.getAsciiStream(c + 1);
						if (stream != null) {
							row.addElement(SQLSvrTools.readStreamBytes(stream));
						}
						else {
							row.addElement(null);
						}							
					}
					else if (type == 203) { // adLongVarWChar
						stream = resultSet.getUnicodeStream(c + 1);
						if (stream != null) {
							row.addElement(SQLSvrTools.readStreamBytes(stream));
						}
						else {
							row.addElement(null);
						}						
					}
					else if (type == 204 || type == 128 || type == 72) { // adVarBinary, adBinary, adGUID
                        // A NegativeArraySizeException from getBytes stores a null value instead
                        // of failing the fill.
                        try {
                            row.addElement(resultSet.getBytes(c + 1));
                        }
                        catch (NegativeArraySizeException e) {
                            row.addElement(null);
                        }
                    }
					else if (type == 7 || type == 133 || type == 134 || type == 135) { // adDate, adDBDate, adDBTime, adDBTimeStamp
						// Date and time types are kept as Timestamps; every other type is read as
						// a String.
						row.addElement(resultSet.getTimestamp(c + 1));		
					}
					else {
						row.addElement(resultSet.getString(c + 1));		
					}	
				}
				
				// Setting c to colCount ends the column loop once all listed columns have been
				// read.
				if (colNums != null && i == colNums.length) {
					c = colCount;
				}				
			}
			
			// Add it to the list
			node = new RowNode(row);
			// The node is linked in after current, so current must not be the tail; inserting
			// after the head of an empty list places it just before the tail.
			node.previous = rowCache.current;
			node.next = rowCache.current.next;
			rowCache.current.next.previous = node;
			rowCache.current.next = node;
			rowCache.current = node;
			
			recordCount += 1;
		}
	}


	/**
	 * Runs sql and appends its rows to the cache. Result columns are matched to rowCache.columnNames by
	 * exact, case-sensitive name.
	 */
	private void openQuery(StringBuffer sql) throws ADOException
	{
		ResultSet results = null;
		PreparedStatement stmt = null;
		HParameter parameter;
		Object value;

		try {
			if (usesParameters) {
				HParameters parameters  = null;
				int         count       = 0;

				if (command != null) {
					parameters = (HParameters) command.Parameters;
					count      = (int) parameters.Count;
				}

				stmt = connection.connection.prepareStatement(sql.toString());

				for (int i=0; i<count; i++) {
					parameter = (HParameter) parameters.Item(i);
					value = parameter.getValue();

					SQLSvrTools.setParameter(stmt, parameter.getType(), i+1, value);
				}

				results = stmt.executeQuery();
			}
			else {
				results = statement.executeQuery(sql.toString());
			}

			// Map the column numbers
			int count = rowCache.columnTypes.length;
			// One slot per cache column records which result column feeds it.
			int [] colNums = new int [count];
			ResultSetMetaData info = results.getMetaData();
			int c;
			int i;
			int size = info.getColumnCount();
			int type;
			String name;

			// Each result column is matched by exact name to a cache column; the first match
			// records the result position in colNums and refreshes that column's type from the
			// result metadata through SQLSvrTools.toAdoType.
			for (c=0; c<size; c++) {
				name = info.getColumnName(c+1);

				for (i=0; i<count; i++) {
					if (name.equals(rowCache.columnNames[i])) {
						type = SQLSvrTools.toAdoType(info.getColumnType(c+1), info.getScale(c+1));
						rowCache.columnTypes[i] = type;
						colNums[i] = c;
						break;
					}
				}
			}

			// fillRows then reads the whole result using this mapping.
			fillRows(results, size, colNums);

			results.close();
			results = null;

			if (stmt != null) {
				stmt.close();
				stmt = null;
			}
		}
		catch (SQLException e) {
			// On failure the shared statement is closed as well before the error is reported.
			try {
				if (results != null) {
					results.close();
					results = null;
				}
				if (stmt != null) {
					stmt.close();
					stmt = null;
				}
				if (statement != null) {
					statement.close();
					statement = null;
				}
			}
			catch (SQLException ex) {
			}

			handleSqlError(e); 
		}
	}


	// Makes the link without a key.
	public void MakeLink_forNokey() throws ADOException
	{
		// Fills the cache with every column, in field order, by running rowCache.sql again;
		// hasKeyInfo is not set, so bindCurrentRow later copies cached values into fields by
		// position. Rows are appended after rowCache.current.
		int numFields = fields.count;
	
		rowCache.columnNames = new String [numFields];
		rowCache.columnTypes   = new int [numFields];
		
		for (int i = 0; i < numFields; i++)
		{
			rowCache.columnNames[i] = fields.items[i].name;
			rowCache.columnTypes[i]   = fields.items[i].type;
		}

		
		ResultSet results = null;
		PreparedStatement stmt = null;
		HParameter parameter;
		Object value;

		try {
			if (usesParameters) {
				HParameters parameters = null;
				int count = 0;			
				if (command != null) {
					parameters = (HParameters) command.Parameters;
					count = (int) parameters.Count;
				}
		
				stmt = connection.connection.prepareStatement(rowCache.sql);
				
				for (int i=0; i<count; i++) {
					parameter = (HParameter) parameters.Item(i);
					value = parameter.getValue();

					SQLSvrTools.setParameter(stmt, parameter.getType(), i+1, value);
				}
				
				results = stmt.executeQuery();
			}
			else {
				// Without parameters the shared statement runs the text, so it must still be open.
				results = statement.executeQuery(rowCache.sql);
			}

			fillRows(results, numFields, null);

			results.close();
			results = null;
			
			if (stmt != null) {
				stmt.close();
				stmt = null;
			}
		}
		catch (SQLException e) {
			try {
				if (results != null) {
					results.close();
					results = null;
				}
				if (stmt != null) {
					stmt.close();
					stmt = null;
				}
				if (statement != null) {
					statement.close();
					statement = null;
				}
			}
			catch (SQLException ex) {
			}
			
			handleSqlError(e);
		}
	}


	// Move on the cursor.
	public void Move(int numRecords) throws ADOException
	{
		// Moves numRecords rows from the current row, skipping rows flagged deleted. Dynamic
		// cursors hand the move to the connection (action 8, method 10) with the step count stored
		// in recordCount. Other cursors walk the cache and stop at a sentinel: reaching the tail
		// sets eof and reaching the head sets bof, with position unchanged; otherwise the row is
		// bound and position shifts by the requested count. Forward-only cursors refuse negative
		// moves.
		if (state == 0) {
			throw new ADOException(3704, "VALROREX.RECORDSET");
		}
		
		syncRows(false);
		
		if (cursorType == 0 && numRecords < 0) {
			throw new ADOException(-2147217884, "VALROREX.RECORDSET");
		}

		if (bof && eof) {
			throw new ADOException(3021, "VALROREX.RECORDSET");
		}

		if (numRecords == 0) {
			return;
		}

		if (cursorType == 2) { // adOpenDynamic
			// recordCount carries the offset for the synchronized move
			recordCount = numRecords;
			connection.CallSynchroMethods(this, 0x08, 10, null, null);
		}
		else {
			int numRecs = numRecords;
			
			// Example: at position 2 of 5 rows, Move(2) binds row 4 and sets position 4; Move(10)
			// stops at the tail and only sets eof.
			if (numRecords > 0) {				
				bof = false;
				
				while (numRecords > 0) {
					if (rowCache.current != rowCache.tail) {
						rowCache.current = skipDeleted(rowCache.current.next, false);
						numRecords--;
					}
					else {
						break;
					}
				}
				
				if (rowCache.current == rowCache.tail) {
					eof = true;
				}
				else {
					bindCurrentRow(13);
					// The full requested count is added because the walk only stops early at a
					// sentinel, in which case this line is skipped.
					position += numRecs;
				}
			}
			else {
				eof = false;
				
				while (numRecords < 0) {
					if (rowCache.current != rowCache.head) {
						rowCache.current = skipDeleted(rowCache.current.previous, true);
						numRecords++;
					}
					else {
						break;
					}
				}
				
				if (rowCache.current == rowCache.head) {
					bof = true;
				}
				else {
					bindCurrentRow(14);
					position += numRecs;
				}			
			}
		}
	}


	/**
	 * Places the cursor on row start (1-based) and then moves numRecords from there; forward-only
	 * and dynamic cursors are refused.
	 */
	public void Move(int numRecords, int start) throws ADOException
	{
		if (state == 0) {
			throw new ADOException(3704, "VALROREX.RECORDSET");
		}
		
		syncRows(false);

		if (cursorType == 2 || cursorType == 0) {
			throw new ADOException(3251, "VALROREX.RECORDSET");
		}		
		
		if (bof && eof) {
			throw new ADOException(3021, "VALROREX.RECORDSET");
		}

		if (start < 1 || start > recordCount) {
			throw new ADOException(-2147217906, "VALROREX.RECORDSET");
		}

		setAbsolutePosition(start);

		Move(numRecords);
	}


	/**
	 * Same as Move(int, int) with start given as text; non-numbers and values outside
	 * 1..recordCount give -2147217906.
	 */
	public void Move(int numRecords, String start) throws ADOException
	{
		if (state == 0) {
			throw new ADOException(3704, "VALROREX.RECORDSET");
		}
		
		syncRows(false);

		if (cursorType == 2 || cursorType == 0) {
			throw new ADOException(3251, "VALROREX.RECORDSET");
		}
		
		if (bof && eof) {
			throw new ADOException(3021, "VALROREX.RECORDSET");
		}

		long numStart = 0;
		try {
			numStart = Long.parseLong(start);
			if (numStart < 1 || numStart > recordCount) {
				throw new ADOException(-2147217906, "VALROREX.RECORDSET");
			}	
		}
		catch (Exception e) {
			throw new ADOException(-2147217906, "VALROREX.RECORDSET");	
		}

		setAbsolutePosition(numStart);

		Move(numRecords);
	}


	/**
	 * Forward-only cursors go through moveCursor(12, false), which fills the cache again from the
	 * server when the statement is open; dynamic cursors re-run the query; other cursors jump to
	 * the first cached row.
	 */
	public void MoveFirst() throws ADOException
	{
		if (state == 0) {
			throw new ADOException(3704, "VALROREX.RECORDSET");
		}

		if (bof && eof) {
			throw new ADOException(3021, "VALROREX.RECORDSET");
		}

		if (cursorType == 0) { // adOpenForwardOnly
			moveCursor(12, false);
		}
		else if (cursorType == 2) { // adOpenDynamic	
			GetDynamicRow(12);
		}
		else {
			moveCursor(12);
		}
	}


	/**
	 * Forward-only cursors cannot go to the last row and get -2147217884, the same code Move uses
	 * for a backward step.
	 */
	public void MoveLast() throws ADOException
	{
		if (state == 0) {
			throw new ADOException(3704, "VALROREX.RECORDSET");
		}

		if (bof && eof) {
			throw new ADOException(3021, "VALROREX.RECORDSET");
		}

		if (cursorType == 0) { // adOpenForwardOnly
			throw new ADOException(-2147217884, "VALROREX.RECORDSET");
		}
		else if (cursorType == 2) { // adOpenDynamic
			GetDynamicRow(15);
		}
		else {
			moveCursor(15);
		}
	}


	/**
	 * Refused at eof; from the last row the move lands on the tail and sets eof.
	 */
	public void MoveNext() throws ADOException
	{
		if (state == 0) {
			throw new ADOException(3704, "VALROREX.RECORDSET");
		}

		if (eof) {
			throw new ADOException(3021, "VALROREX.RECORDSET");
		}

		if (cursorType == 0) { // adOpenForwardOnly
			moveCursor(13, false);
		}
		else if (cursorType == 2) { // adOpenDynamic
			GetDynamicRow(13);
		}
		else {
			moveCursor(13);
		}
	}


	/**
	 * Forward-only cursors cannot step back and get -2147217884.
	 */
	public void MovePrevious() throws ADOException
	{
		if (state == 0) {
			throw new ADOException(3704, "VALROREX.RECORDSET");
		}

		if (bof) {
			throw new ADOException(3021, "VALROREX.RECORDSET");
		}

		if (cursorType == 0) { // adOpenForwardOnly
			throw new ADOException(-2147217884, "VALROREX.RECORDSET");
		}
		else if (cursorType == 2) { // adOpenDynamic
			GetDynamicRow(14);
		}
		else {
			moveCursor(14);
		}
	}


	/**
	 * Both NextRecordSet overloads return null; this one first checks that a statement exists and
	 * no edit is pending.
	 */
	public ADORecordset NextRecordSet() throws ADOException
	{
		if (statement == null) {
			throw new ADOException(3251, "VALROREX.RECORDSET");
		}
		
		if (editMode != 0) {
			throw new ADOException(3219, "VALROREX.RECORDSET");
		}
		
		new SQLSvrRecordset();
		
		return null;
	}


	public ADORecordset NextRecordSet(int recordsAffected) throws ADOException
	{
		return null;
	}


	/**
	 * Opens with the source, connection and settings already stored in the fields. Unlike the
	 * overloads, it does not try source as a file first, and it needs an open connection (3709
	 * otherwise).
	 */
	public void Open() throws ADOException
	{		
		if (state == 1) { // adStateOpen
			throw new ADOException(3705, "The operation requested by the application is not allowed if the object is open.");
		}
		
		if (connection != null && connection.getState() != 0) { // adStateClosed
			if (source.equals("")) {
				throw new ADOException(0x80020005, "Type mismatch.");
			}
			
			executeQuery();
			// ownsConnection false: the connection belongs to the caller, and Close leaves it
			// open.
			ownsConnection = false;
			connection.rsCount++;
		}
		else {		
			throw new ADOException(3709, "The application requested an operation on an object with a reference to a closed or invalid Connection object.");
		}
	}

	/**
	 * Tries openSource first, which loads a saved recordset from a file or URL only when no
	 * connection is set; when it returns false, source runs as SQL on the current connection. A
	 * file-loaded recordset becomes a client cursor of type 3 with status 8.
	 */
	public void Open(String source) throws ADOException
	{
		if (state == 1) { // adStateOpen
			throw new ADOException(3705, "VALROREX.RECORDSET.Open");
		}

		if (source.equals("")) {
			throw new ADOException(-2147217908, "VALROREX.RECORDSET.Open");
		}
		else
		{
			executing = false;
			
			if (!openSource(source))
			{
				if (connection == null || connection.getState() == 0)
				{
					throw new ADOException(3709, "VALROREX.RECORDSET.Open");
				}

				this.source = source;
				executeQuery();
				ownsConnection = false;
				connection.rsCount++;
			} else {
				cursorLocation = 3;
				cursorType = 3;
				status = 8;
			}
		}
	}

    /**
     * openSource tests the connection field, which still holds its earlier value here, so with no
     * connection set yet a source naming an existing file is loaded from it even when a connection
     * is passed.
     */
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

    /**
     * cursorType is checked only on the SQL path; a file load always uses cursorType 3.
     */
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

    /**
     * Here the connection and both ranges (cursor 0 to 3, lock 1 to 4) are checked before
     * openSource runs, so even a file source needs an open connection passed in.
     */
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

    /**
     * options becomes cmdType, which decides in executeQuery whether source is a table, a SELECT
     * or a procedure call.
     */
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

    /**
     * Creates and opens a new HConnection from connectString and marks it as owned, so Close or
     * destroy closes it when the last recordset on it goes away.
     */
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

    /**
     * The cursor type is checked before any connection is created; values outside 0 to 3 give
     * 3001.
     */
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

    /**
     * Both ranges are checked before any connection is created.
     */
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

    /**
     * Deletes one row on the server with a DELETE whose WHERE matches every cached column except
     * long text and binary ones; null values are written as "is null" and the rest bound by
     * SQLSvrTools.bindRowParams. Zero affected rows is reported as an error. recordCount is
     * lowered only after a successful delete, because both failure paths throw first.
     */
    public void RealDelete(Object obj)
        throws ADOException
    {
        RowBuffer row = (RowBuffer)obj;
        PreparedStatement statement = null;
        int length = row.columnNames.length;
        Vector values = row.current.values;
        // The table name is element 0 of paramValues, wrapped in double quotes.
        StringBuffer buffer = new StringBuffer(new StringBuffer("DELETE FROM \"").append(paramValues.elementAt(0)).append("\"").toString());
        try
        {
            boolean first = true;
            // Example: columns id, note (long text) and name, with name null, give DELETE FROM "t"
            // WHERE "id" = ? AND "name" is null.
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
            SQLSvrTools.bindRowParams(statement, row, 0);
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
            handleSqlError(sqlexception);
        }
        recordCount -= 1L;
    }

    /**
     * Collects up to rowCount rows (-1 for all) from the current row into a column-major array,
     * rows[column][row], over the chosen field indexes or all fields, each value converted by
     * SQLSvrTools.toAdoData. The cursor advances past each row read.
     */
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
        // A dynamic cursor's row count is unknown, so rows are gathered in a Vector by re-querying
        // with GetDynamicRow(13) until eof or the limit, then transposed.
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
                        row[i] = SQLSvrTools.toAdoData(field.type, field.getValue());
                    }

                    vector.addElement(row);
                    GetDynamicRow(13);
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
                        row[i] = SQLSvrTools.toAdoData(field.type, field.getValue());
                    }

                    vector.addElement(row);
                    GetDynamicRow(13);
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
        // For cached cursors the count is known up front: recordCount - position + 1 rows remain.
        // Example: 10 rows at position 4 give 7, or rowCount if that is smaller.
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
                rows[k][i] = SQLSvrTools.toAdoData(field.type, field.getValue());
            }

            // Forward-only cursors step with moveCursor(13, false), the others with
            // moveCursor(13).
            if(cursorType == 0L)
                moveCursor(13, false);
            else
                moveCursor(13);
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
            SQLSvrTools.bindFields(statement, rowFields);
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
                        // break ends the loop once an identity value is stored.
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
            handleSqlError(sqlexception);
        }
    }

    /**
     * Turns a pending edit into SQL: mode 1 builds an UPDATE and mode 2 an INSERT, both against
     * paramValues element 0, and passes the text and rowFields on through the connection; other
     * modes do nothing. rowFields is either the live fields or a copy from undoLog, and fields
     * with appending set are the changed ones.
     */
    private void saveRow(int mode, SQLSvrFields rowFields)
        throws ADOException
    {
        int count = rowFields.count;
        Object obj = null;
        switch(mode)
        {
        case 1:
            {
                // editMode is cleared before the SQL is sent, so a failed save does not leave the
                // edit pending.
                editMode = 0L;
                int changed = 0;
                StringBuffer buffer = new StringBuffer("UPDATE \"");
                StringBuffer where = new StringBuffer("WHERE ");
                buffer.append(paramValues.elementAt(0)).append("\" SET ");
                // For a dynamic cursor the current node is rebuilt from the fields' originalValue
                // before the loop below overwrites originalValue, so the WHERE matches the row as
                // it was read.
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

                // With no changed field nothing is sent.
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
                            // Non-null cached values become "=?" placeholders, bound from the
                            // cache row after the SET values.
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

                    // The last ", " of the SET list becomes two spaces. Example: a changed name
                    // gives UPDATE "t" SET "name"=?  WHERE "id" =? .
                    buffer.setCharAt(buffer.length() - 2, ' ');
                    buffer.append(where);
                    // changed is passed along with the text; RealUpdateSet, which takes the same
                    // buffer, fields and an int, uses its int as the index from which
                    // bindRowParams binds the WHERE values.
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
                    // Auto-increment fields are left out so the database assigns them;
                    // RealInsertInto reads the value back.
                    if(field.appending && !field.autoIncrement)
                    {
                        field.originalValue = field.value;
                        buffer.append(new StringBuffer("\"").append(field.name).append("\", ").toString());
                        valuesPart.append("?, ");
                    }
                }

                // Example: fields a and b give INSERT INTO t ("a", "b"  ) VALUES (?, ?) , with the
                // last comma of the column list turned into a space and that of the value list
                // into the closing parenthesis.
                buffer.setCharAt(buffer.length() - 2, ' ');
                valuesPart.setCharAt(valuesPart.length() - 2, ')');
                buffer.append(valuesPart);
                connection.CallSynchroMethods(this, 5, 0, buffer, rowFields);
                // Cursor types other than 0 and 2 add the new row to the cache when keepInserted
                // is set or the cursor is client-side; values are picked by name, so a cache
                // holding only key columns stores just those.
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

                    // link the new row in as the last one before the list tail
                    RowNode node = new RowNode(vector);
                    node.previous = rowCache.tail.previous;
                    node.next = rowCache.tail;
                    rowCache.tail.previous.next = node;
                    rowCache.tail.previous = node;
                    rowCache.current = node;
                    recordCount += 1L;
                    // The new row becomes current, at the last position.
                    position = recordCount;
                }
                break;
            }

        default:
            break;
        }
    }

    /**
     * Runs the UPDATE built by saveRow: SQLSvrTools.bindChangedFields binds the new values, then
     * bindRowParams binds the current cache row from index i for the WHERE part. After success the
     * new values are copied into the cache row so later WHERE clauses match the stored row.
     */
    public void RealUpdateSet(StringBuffer buffer, Object obj, int i)
        throws ADOException
    {
        SQLSvrFields rowFields = (SQLSvrFields)obj;
        PreparedStatement statement = null;
        try
        {
            statement = connection.connection.prepareStatement(buffer.toString());
            SQLSvrTools.bindChangedFields(statement, rowFields);
            SQLSvrTools.bindRowParams(statement, rowCache, i);
            statement.executeUpdate();
            storeChangedFields();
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
            handleSqlError(sqlexception);
        }
    }

    /**
     * Runs source again from the start through executeQuery, which builds a new cache and moves to
     * the first row; the old statement is closed first. Refused while an AddNew or edit is
     * pending.
     */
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
                handleSqlError(sqlexception);
            }
            executeQuery();
            return;
        }
        throw new ADOException(3219, "VALROREX.RECORDSET");
    }

    /**
     * Only cursorType 1 is accepted; apart from saving pending edits nothing is re-read.
     */
    public void Resync()
        throws ADOException
    {
        if(state == 0L)
            throw new ADOException(3704, "VALROREX.RECORDSET");
        syncRows(false);
        if(cursorType != 1L)
            throw new ADOException(3251, "VALROREX.RECORDSET");
    }

    /**
     * affectRecords must be 1 to 4; it is checked but not used further.
     */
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

    /**
     * Save without a path does nothing.
     */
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

    /**
     * Writing the file is done by ADOTools.pubSave with this recordset as the source.
     */
    public void Save(String path, int format)
        throws ADOException
    {
        new ADOTools().pubSave(path, format, this);
    }

    /**
     * Commits a pending change; most navigation and read methods call it first. Under lockType 4
     * the change is only recorded: an AddNew row (status 1) is queued as an insert and an edited
     * row (status 2) as an update, each with a copy of the fields, and status becomes 8; skipLog
     * true skips the queuing. Otherwise a row deleted by Delete (status 4) is removed from the
     * cache now, and saveRow sends the edit named by editMode.
     */
    private void syncRows(boolean skipLog)
        throws ADOException
    {
        // paramValues stays null until prepareQuery runs, so recordsets opened without it, as
        // procedure, schema and file results are, return here.
        if(paramValues == null)
            return;
        // A pending edit needs exactly one paramValues entry; otherwise -2147418113 is thrown.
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
                // The copy has its own field records but shares the value objects, so later edits
                // to fields do not change the queued entry.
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
        // A deleted row is removed lazily: dynamic cursors only lower position, cached cursors
        // unlink the node.
        if(status == 4L)
            if(cursorType == 2L)
                position -= 1L;
            else
                unlinkCurrent();
        status = 0L;
        // status is reset before saving; saveRow does nothing when editMode is 0.
        saveRow((int)editMode, fields);
    }

    /**
     * Assigns values to fields named by a name, an index or arrays of them, then saves through
     * syncRows. A single name takes a scalar or a one-element array, and a names array needs a
     * values array of the same length. Null arguments give 3001 and unknown fields 3265.
     */
    private void updateValues(Object names, Object values)
        throws ADOException
    {
        if(names != null && values != null)
        {
            Object obj = null;
            if(!names.getClass().isArray())
            {
                int index = findFieldIndex(names);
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
                        int index = findFieldIndex(Array.get(names, i));
                        if(index < 0 || index >= fields.count)
                            throw new ADOException(3265, "VALROREX.RECORDSET");
                        ((SQLSvrField)fields.Item(index)).setValue(Array.get(values, i));
                    }

                } else
                {
                    if(length != 1)
                        throw new ADOException(3001, "VALROREX.RECORDSET");
                    int index = findFieldIndex(names);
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

    /**
     * Opens the recordset from source according to cmdType: builds the SQL, runs it through
     * connection action 1 (its boolean result is taken as whether rows came back, and buffer as
     * the SQL that ran), then merges sort and filter, prepares the cache, computes the page count
     * and moves to the first row. cmdType 4 and procedure-like text go to executeCommand instead;
     * cmdType 16 does nothing.
     */
    public void executeQuery()
        throws ADOException
    {
        String sql = null;
        if(cursorLocation == 3L)
        {
            // A client cursor is always type 3, and the connection string is kept for
            // openDirectConnection.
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
            // Example: source "orders" becomes SELECT * FROM orders; text already starting with
            // "select " in any case is used as it is.
            if(!source.toLowerCase().startsWith("select "))
            {
                sql = new StringBuffer("SELECT * FROM ").append(source).toString();
                break;
            }
            sql = source;
            break;

        case 1:
            {
                // cmdType 1 text runs as a procedure call when it is a double-quoted name, a
                // single word without spaces, contains CALL, or starts with '{'. Example:
                // "sp_list" has no space and goes to executeCommand, while "select * from t" runs
                // as SQL.
                String trimmed = source.trim();
                sql = sqlConverter.Compatible(this, trimmed);
                int length = sql.length();
                // a quoted name, a single word or a CALL statement is run as a procedure
                int callLike = 0;
                int pos = 0;
                if(sql.charAt(0) == '"')
                {
                    if(sql.charAt(length - 1) == '"')
                        callLike = 1;
                } else
                {
                    callLike = 1;
                    for(; pos < length && callLike != 0; pos++)
                        if(sql.charAt(pos) == ' ')
                            callLike = 0;

                    if(sql.toUpperCase().indexOf("CALL ") != -1)
                        callLike = 1;
                }
                if(sql.indexOf("{") != 0 && callLike == 0)
                    break;
                executeCommand();
                return;
            }

        case 4:
            executeCommand();
            return;

        case 16:
            return;

        default:
            break;
        }
        // Parameters are used only when the command has some and source contains a '?'
        // placeholder.
        if(command != null && ((HParameters)command.Parameters).Count > 0L && source.indexOf("?") != -1)
            usesParameters = true;
        StringBuffer buffer = new StringBuffer();
        boolean hasRows = connection.CallSynchroMethods(this, 1, 0, buffer, sql);
        String ranSql = buffer.toString();
        if(hasRows)
        {
            // The SQL that ran is normalized, then the sort is merged into its ORDER BY and the
            // filter into its WHERE before the cache is prepared.
            String normalized = SQLSvrTools.normalizeSql(ranSql.trim());
            String sorted = applySortOrder(sort, normalized);
            prepareQuery(appendFilter(filter, sorted));
            // Example: 25 rows with pageSize 10 give 3 pages, 20 rows give 2, and any count up to
            // pageSize gives 1.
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
                    GetDynamicRow(12);
                }
                catch(ADOException adoexception)
                {
                    // If the first dynamic read fails, the shared statement is closed before the
                    // error is rethrown.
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
                moveCursor(12);
            }
        }
    }

  /**
   * Runs source as a stored-procedure call through a CallableStatement and, when it returns a
   * result set, caches all its rows. Sorting is not allowed, cursor types 0 to 2 become 3, and
   * executing is set so later filters act on the cache. cmdType becomes 4, so Requery comes back
   * here and edits are refused.
   */
  private void executeCommand()
    throws ADOException
  {
    if (!this.sort.equals("")) {
      throw new ADOException(-2146825037, "VALROREX.RECORDSET");
    }
    if ((this.cursorType == 2L) || (this.cursorType == 1L) || (this.cursorType == 0L)) {
      this.cursorType = 3L;
    }

    this.executing = true;

    boolean firstParameter = false;

    StringBuffer callText = new StringBuffer();

    HParameters parameters = null;

    int parameterCount = 0;

    if (this.command != null) {
      parameters = (HParameters)this.command.Parameters;
      parameterCount = (int)parameters.Count;
    }

    // a source already written in call escape syntax is used as given
    if ((1 == this.cmdType) && (this.source.indexOf("{") != -1))
    {
      String escaped = this.source.trim().substring(1).trim();

      // A leading return placeholder is dropped: "{?= call p(?)}" becomes "{ call p(?)}".
      if ((escaped.charAt(0) == '?') && (escaped.substring(1).trim().charAt(0) == '='))
      {
        callText.append("{").append(escaped.substring(escaped.indexOf("=") + 1));
      }
      else {
        callText.append(this.source);
      }
    }
    else
    {
      firstParameter = true;
      // One '?' is added per parameter whose direction is not 4 and whose value is not null;
      // example: two such parameters on p give "{ call p (? ,?) }", none gives "{ call p }".
      callText.append("{ call ").append(this.source);

      for (int n = 0; n < parameterCount; ++n) {
        HParameter parameter = (HParameter)parameters.Item(n);

        if ((parameter.Direction != 4) && (parameter.getValue() != null)) {
          if (firstParameter) {
            callText.append(" (?");
            firstParameter = false;
          }
          else {
            callText.append(" ,?");
          }
        }
      }

      if (!firstParameter) {
        callText.append(")");
      }
      callText.append(" }");
    }

    this.cmdType = 4;
    String callSql = callText.toString();

    ResultSet resultSet = null;

    CallableStatement callableStatement = null;

    boolean hasResultSet = false;
    try
    {
      this.statement = this.connection.connection.createStatement();

      callableStatement = this.connection.connection.prepareCall(callSql);

      // The same test as above decides which parameters are bound, so the JDBC indexes line up
      // with the placeholders.
      int parameterIndex = 1;

      for (int n = 0; n < parameterCount; ++n) {
        HParameter parameter = (HParameter)parameters.Item(n);
        Object value = parameter.getValue();

        if ((parameter.Direction != 4) && (value != null)) {
          int type = parameter.getType();
          // A JdbcType of 0 is filled in once from the parameter's type and kept on the parameter.
          if (parameter.JdbcType == 0)
          {
            parameter.JdbcType = SQLSvrTools.toJdbcType(type);
          }

          // Directions 2 and 3 are registered as output parameters before the value is set.
          if ((parameter.Direction == 2) || (parameter.Direction == 3))
          {
            callableStatement.registerOutParameter(parameterIndex, parameter.JdbcType);
          }

          SQLSvrTools.setParameter(callableStatement, type, parameterIndex++, value);
        }
      }

      hasResultSet = callableStatement.execute();

      // Without a result set the call still runs, but state is left unchanged.
      if (hasResultSet)
      {
        this.state = 1L;
        if (this.lockType == 4L) {
          this.status = 8L;
          this.undoLog = new Vector();
        }

        else {
          this.status = 0L;
        }

        resultSet = callableStatement.getResultSet();

        loadFieldMetadata(resultSet.getMetaData());

        // A fresh cache with head and tail sentinels receives every row at once, since the
        // callable statement is closed right after.
        this.rowCache = new RowBuffer();
        this.rowCache.head = new RowNode(new Vector());
        this.rowCache.tail = new RowNode(new Vector());
        this.rowCache.head.next = this.rowCache.tail;
        this.rowCache.tail.previous = this.rowCache.head;
        this.rowCache.current = this.rowCache.head;

        this.rowCache.sql = callSql;

        this.recordCount = 0L;
        // The cache columns are all result columns, so bindCurrentRow copies values by position.
        int columnCount = this.fields.count;

        this.rowCache.columnNames = new String[columnCount];
        this.rowCache.columnTypes = new int[columnCount];
        for (int n = 0; n < columnCount; ++n) {
          this.rowCache.columnNames[n] = this.fields.items[n].name;
          this.rowCache.columnTypes[n] = this.fields.items[n].type;
        }

        fillRows(resultSet, columnCount, null);

        if (resultSet != null) {
          resultSet.close();
          resultSet = null;
        }

        if (this.pageSize >= this.recordCount)
          this.pageCount2 = 1L;
        else if (this.recordCount % this.pageSize > 0L)
          this.pageCount2 = (this.recordCount / this.pageSize + 1L);
        else {
          this.pageCount2 = (this.recordCount / this.pageSize);
        }
        if (this.cursorType == 0L) {
          moveCursor(12, true);
        }
        else if (this.cursorType == 2L)
          GetDynamicRow(12);
        else {
          moveCursor(12);
        }
      }

      if (callableStatement != null)
        callableStatement.close();
    }
    catch (SQLException sqlException)
    {
      try
      {
        if (resultSet != null)
          resultSet.close();
        if (callableStatement != null)
          callableStatement.close();
      }
      catch (SQLException ignored) {
      }
      HConnection.GetErrors().append(new HError(sqlException, "VALROREX.RECORDSET"));

      ADOException adoException = new ADOException(-2147217900, "VALROREX.RECORDSET");

      adoException.setMessage(sqlException.getMessage());

      throw adoException;
    }

    // A filter set before opening is applied to the cached rows through setFilter once they exist.
    if ((!this.filter.equals("0")) && (hasResultSet)) {
      setFilter(this.filter);
    }
  }

  // 12 moves to the first row, 13 to the next, 14 to the previous, 15 to the last
  private void moveCursor(int direction)
    throws ADOException
  {
    // Moves over the cached list for cursor types other than 0 and 2. Pending edits are saved
    // first, except for a client cursor whose connection state is 0, such as a recordset loaded
    // from a file. Deleted rows are skipped; 13 onto the tail sets eof and leaves position one
    // past the last row, and 14 onto the head sets bof.
    if ((this.connection.State != 0L) || (this.cursorLocation != 3L)) {
      syncRows(false);
    }

    // An empty cache sets both flags and leaves position and current alone.
    if (this.rowCache.head.next == this.rowCache.tail) {
      this.bof = true;
      this.eof = true;
      return;
    }

    switch (direction)
    {
    case 13:
      this.rowCache.current = skipDeleted(this.rowCache.current.next, false);
      this.position += 1L;
      this.bof = false;
      if (this.rowCache.current == this.rowCache.tail)
        this.eof = true;
      break;
    case 14:
      this.rowCache.current = skipDeleted(this.rowCache.current.previous, true);
      this.position -= 1L;
      this.eof = false;
      if (this.rowCache.current == this.rowCache.head)
        this.bof = true;
      break;
    case 15:
      this.rowCache.current = skipDeleted(this.rowCache.tail.previous, true);
      if (this.rowCache.current == this.rowCache.head) {
        this.bof = true;
        this.eof = true;
        this.position = 0L;
      }
      else {
        this.bof = false;
        this.eof = false;
        // Going to the last row sets position to recordCount.
        this.position = this.recordCount;
      }
      break;
    case 12:
      this.rowCache.current = skipDeleted(this.rowCache.head.next, false);
      if (this.rowCache.current == this.rowCache.tail) {
        this.bof = true;
        this.eof = true;
        this.position = 0L;
      }
      else {
        this.bof = false;
        this.eof = false;
        this.position = 1L;
      }
      break;
    }

    if (this.rowCache.current.values.size() != 0)
      bindCurrentRow(direction);
  }

  /**
   * Answers from lockType, cursorType and the connection's Mode only; a closed recordset and any
   * option not listed report false. The first group needs a lockType other than 1, 16778240 also
   * needs a connection whose Mode is not 1, 256, 8192 and 131072 need cursorType 1 or 3, and 512
   * needs any cursor type but 0.
   */
  public boolean Supports(long option)
    throws ADOException
  {
    boolean supported = false;

    if (this.state == 0L) {
      return false;
    }
    switch ((int)option) {
    case 65536:
    case 16779264:
    case 16809984:
      if (this.lockType != 1L) {
        supported = true;
      }
      break;
    case 16778240:
      if ((this.connection != null) &&
        (this.connection.Mode != 1L) &&
        (this.lockType != 1L)) {
        supported = true;
      }
      break;
    case 256:
    case 8192:
    case 131072:
      switch ((int)this.cursorType) {
      case 1:
      case 3:
        supported = true;
      }

      break;
    case 512:
      if (this.cursorType != 0L) {
        supported = true;
      }
      break;
    }

    return supported;
  }

  /**
   * Saves the pending edit now. Refused for procedure results (cmdType 4), lockType 1 and
   * read-only caches, and at bof or eof. syncRows(true) sends the edit through saveRow, while
   * under lockType 4 it only clears editMode.
   */
  public void Update()
    throws ADOException
  {
    if (this.state == 0L) {
      throw new ADOException(3704, "VALROREX.RECORDSET");
    }

    if ((!(this.cmdType == 4)) && (this.lockType != 1L) && (!this.rowCache.readOnly))
    {
      if ((this.eof) || (this.bof)) {
        throw new ADOException(3021, "VALROREX.RECORDSET");
      }

      syncRows(true);
      return;
    }

    throw new ADOException(3251, "VALROREX.RECORDSET");
  }

  /**
   * Saves any pending edit, then assigns and saves the given values; refused on a row added by
   * AddNew that is still pending.
   */
  public void Update(Object fieldList, Object values)
    throws ADOException
  {
    if (this.state == 0L) {
      throw new ADOException(3704, "VALROREX.RECORDSET");
    }

    if ((!(this.cmdType == 4)) && (this.lockType != 1L) && (!this.rowCache.readOnly))
    {
      if (this.editMode == 2L) {
        throw new ADOException(-2147217893, "Provider cannot determine identity for newly inserted rows.");
      }

      if ((this.eof) || (this.bof)) {
        throw new ADOException(3021, "VALROREX.RECORDSET");
      }

      syncRows(true);

      updateValues(fieldList, values);
      return;
    }

    throw new ADOException(3251, "VALROREX.RECORDSET");
  }

  /**
   * Replays undoLog in order: type 1 through saveRow as an update, type 2 as an insert, anything
   * else as a delete of the stored RowBuffer through action 7; the log is then cleared. saveRow
   * builds an update's WHERE from rowCache.current, the row current at replay time.
   */
  public void UpdateBatch()
    throws ADOException
  {
    if (this.state == 0L) {
      throw new ADOException(3704, "VALROREX.RECORDSET");
    }

    if ((!(this.cmdType == 4)) && (this.lockType != 1L) && (!this.rowCache.readOnly))
    {
      if ((this.eof) || (this.bof)) {
        throw new ADOException(3021, "VALROREX.RECORDSET");
      }

      syncRows(false);

      // undoLog is only created when an open runs under lockType 4.
      if (this.undoLog == null) return;

      int size = this.undoLog.size();

      for (int i = 0; i < size; ++i) {
        Vector change = (Vector)this.undoLog.elementAt(i);

        int changeType = Integer.parseInt(change.elementAt(0).toString());
        if (changeType == 1) {
          saveRow(1, (SQLSvrFields)change.elementAt(1));
        } else if (changeType == 2) {
          saveRow(2, (SQLSvrFields)change.elementAt(1));
        }
        else {
          RowBuffer rows = (RowBuffer)change.elementAt(1);
          this.connection.CallSynchroMethods(this, 7, 0, null, rows);
        }
      }

      this.undoLog.removeAllElements();
      return;
    }

    throw new ADOException(3251, "VALROREX.RECORDSET");
  }

  public void UpdateBatch(long options)
    throws ADOException
  {
    UpdateBatch();
  }

  /**
   * Releases the recordset without throwing: closes the statement and, for an open recordset,
   * lowers the connection's rsCount, closes an owned connection once none remain, and drops
   * fields. Errors while closing are ignored.
   */
  public void destroy() {
    try {
      if (this.statement != null) {
        this.statement.close();
        this.statement = null;
      }
    }
    catch (SQLException ignored) {
    }
    if (this.state != 0L) {
      if ((this.connection != null) && (this.connection.State != 0L)) {
        this.connection.rsCount -= 1;
        if ((this.ownsConnection) && (this.connection.rsCount < 1))
          try {
            this.connection.close1();
            this.connection.State = 0L;
          }
          catch (ADOException ignored) {
          }
      }
      this.fields = null;
      this.state = 0L;
    }
  }

  /**
   * Rebuilds fields from JDBC result metadata: name, ADO type from SQLSvrTools.toAdoType(JDBC
   * type, scale), auto-increment, numeric scale (only for types 131 and 14, otherwise 255),
   * catalog, schema, base table name (kept in text), defined size, precision and attribute bits.
   * Metadata positions are 1-based, field indexes 0-based.
   */
  private void loadFieldMetadata(ResultSetMetaData metaData) throws SQLException {
    int columnCount = metaData.getColumnCount();

    this.fields.count = columnCount;

    this.fields.items = new SQLSvrField[columnCount];

    for (int k = 0; k < columnCount; ++k) {
      this.fields.items[k] = new SQLSvrField();
      this.fields.items[k].name = metaData.getColumnName(k + 1);

      int columnType = metaData.getColumnType(k + 1);
      int scale = metaData.getScale(k + 1);
      this.fields.items[k].type = SQLSvrTools.toAdoType(columnType, scale);

      this.fields.items[k].autoIncrement = metaData.isAutoIncrement(k + 1);

      if ((this.fields.items[k].type == 131) || (this.fields.items[k].type == 14))
      {
        this.fields.items[k].numericScale = scale;
      }
      else this.fields.items[k].numericScale = 255;

      this.fields.items[k].dbName = this.connection.connection.getCatalog();

      this.fields.items[k].schemaName = metaData.getSchemaName(k + 1);

      this.fields.items[k].text = metaData.getTableName(k + 1);

      // Defined size comes from the type for fixed-size types and from the display size otherwise.
      // Type 72 matches the 16-byte branch first, so the half-display-size rule applies to 128 and
      // 204; example: a display size of 20 gives 10.
      if ((this.fields.items[k].type == 16) || (this.fields.items[k].type == 17) || (this.fields.items[k].type == 11))
      {
        this.fields.items[k].definedSize = 1;
      }
      else if ((this.fields.items[k].type == 2) || (this.fields.items[k].type == 18)) {
        this.fields.items[k].definedSize = 2;
      }
      else if ((this.fields.items[k].type == 3) || (this.fields.items[k].type == 19) || (this.fields.items[k].type == 4)) {
        this.fields.items[k].definedSize = 4;
      }
      else if ((this.fields.items[k].type == 20) || (this.fields.items[k].type == 21) || (this.fields.items[k].type == 5) || (this.fields.items[k].type == 6) || (this.fields.items[k].type == 133) || (this.fields.items[k].type == 134))
      {
        this.fields.items[k].definedSize = 8;
      }
      else if ((this.fields.items[k].type == 135) || (this.fields.items[k].type == 72)) {
        this.fields.items[k].definedSize = 16;
      }
      else if ((this.fields.items[k].type == 131) || (this.fields.items[k].type == 14)) {
        this.fields.items[k].definedSize = 19;
      }
      else if ((this.fields.items[k].type == 128) || (this.fields.items[k].type == 204) || (this.fields.items[k].type == 72))
      {
        this.fields.items[k].definedSize = (metaData.getColumnDisplaySize(k + 1) / 2);
      }
      else {
        this.fields.items[k].definedSize = metaData.getColumnDisplaySize(k + 1);
      }

      this.fields.items[k].precision = metaData.getPrecision(k + 1);

      // Fixed-size types add attribute 16 and set flags[3]; long text and binary types add 128 and
      // set flags[6].
      if ((this.fields.items[k].type == 16) || (this.fields.items[k].type == 2) || (this.fields.items[k].type == 3) || (this.fields.items[k].type == 20) || (this.fields.items[k].type == 17) || (this.fields.items[k].type == 18) || (this.fields.items[k].type == 19) || (this.fields.items[k].type == 21) || (this.fields.items[k].type == 4) || (this.fields.items[k].type == 5) || (this.fields.items[k].type == 6) || (this.fields.items[k].type == 14) || (this.fields.items[k].type == 131) || (this.fields.items[k].type == 11) || (this.fields.items[k].type == 129) || (this.fields.items[k].type == 130) || (this.fields.items[k].type == 128) || (this.fields.items[k].type == 133) || (this.fields.items[k].type == 134) || (this.fields.items[k].type == 135) || (this.fields.items[k].type == 72))
      {
        this.fields.items[k].attributes += 16;
        this.fields.items[k].flags[3] = true;
      }
      else if ((this.fields.items[k].type == 205) || (this.fields.items[k].type == 201) || (this.fields.items[k].type == 203)) {
        this.fields.items[k].attributes += 128;
        this.fields.items[k].flags[6] = true;
      }

      // Columns that are not read-only add 8 and flags[2] when writable, or 4 and flags[1]
      // otherwise.
      if (!metaData.isReadOnly(k + 1))
        if (metaData.isWritable(k + 1)) {
          this.fields.items[k].attributes += 8;
          this.fields.items[k].flags[2] = true;
        }
        else {
          this.fields.items[k].attributes += 4;
          this.fields.items[k].flags[1] = true;
        }
      // isNullable 1 is ResultSetMetaData.columnNullable; such columns add 32 and 64 and set
      // flags[4] and flags[5].
      if (metaData.isNullable(k + 1) == 1)
      {
        this.fields.items[k].attributes += 32;
        this.fields.items[k].attributes += 64;
        this.fields.items[k].flags[4] = true;
        this.fields.items[k].flags[5] = true;
      }

      this.fields.items[k].fields = this.fields;
    }
  }

  /**
   * Looks for a unique index whose columns can identify rows and, if one is found, fills the cache
   * again holding only those key columns, with hasKeyInfo set so bindCurrentRow fetches full rows
   * from the server. The key columns are put at the front of the select list of rowCache.sql and
   * openQuery fills the cache. Returns whether key mode was set up.
   */
  public boolean fillKeyInfo() throws ADOException {
    String tableName = this.paramValues.elementAt(0).toString();
    String schemaName = null;
    String catalogName = null;
    // paramValues element 0 may be catalog.schema.table, schema.table or table. Example:
    // "db.dbo.t" gives catalog db, schema dbo and table t; "dbo.t" gives schema dbo only; empty
    // parts become null.
    int dot = tableName.indexOf(".");
    if (dot != -1) {
      catalogName = tableName.substring(0, dot);
      tableName = tableName.substring(dot + 1);
      int secondDot = tableName.indexOf(".");

      if (secondDot != -1) {
        if (catalogName.equals(""))
          catalogName = null;
        schemaName = tableName.substring(0, secondDot);

        if (schemaName.equals("")) schemaName = null;
        tableName = tableName.substring(secondDot + 1);
      }
      else {
        // a two-part name is schema.table
        schemaName = catalogName;
        catalogName = null;
        if (schemaName.equals("")) schemaName = null;
      }
    }

    // A double-quoted table name is unquoted for the metadata lookup.
    if (tableName.charAt(0) == '"') {
      tableName = tableName.substring(1, tableName.length() - 1);
    }

    boolean found = false;
    ResultSet indexInfo = null;
    try {
      DatabaseMetaData metaData = this.connection.dbma;
      String indexName = null;
      Vector keyColumns = new Vector();
      boolean allMatched = false;
      // The shared statement is closed during the metadata read and a new one is created
      // afterwards.
      try {
        this.statement.close();
      }
      catch (Exception ignored) {
      }
      // Only unique indexes are requested, and approximate statistics are allowed.
      indexInfo = metaData.getIndexInfo(catalogName, schemaName, tableName, true, true);

      boolean next = indexInfo.next();
      while (next) {
        // INDEX_NAME and COLUMN_NAME of the index row
        String rowIndexName = indexInfo.getString(6);
        String columnName = indexInfo.getString(9);
        if (rowIndexName == null) {
          next = indexInfo.next();
          continue;
        }
        // Every unique-index column found among the fields is marked uniqueIndex, whichever index
        // ends up chosen.
        int fieldIndex = this.fields.FindName(columnName);
        if (fieldIndex != -1) {
          this.fields.items[fieldIndex].uniqueIndex = true;
        }
        // Columns are collected for the first index seen until a row of another index appears.
        if (indexName == null) indexName = rowIndexName;
        if (!indexName.equals(rowIndexName)) {
          // another index starts: keep the collected one if all its columns are in the recordset
          allMatched = true;
          int size = keyColumns.size();
          for (int i = 0; i < size; ++i) {
            String keyColumn = keyColumns.elementAt(i).toString();
            boolean inFields = false;
            for (int j = 0; j < this.fields.count; ++j) {
              if (keyColumn.equalsIgnoreCase(this.fields.items[j].name)) {
                inFields = true;
                j = this.fields.count;
              }
            }
            if (!inFields) {
              allMatched = false;
              i = size;
            }
          }
          if (allMatched) {
            next = false;
            continue;
          }
          next = indexInfo.next();
          if (next) {
            keyColumns.removeAllElements();
            indexName = rowIndexName;
          }
          continue;
        }
        keyColumns.addElement(columnName);
        next = indexInfo.next();
        found = true;
      }
      indexInfo.close();
      indexInfo = null;
      try {
        this.statement = this.connection.connection.createStatement();
      } catch (Exception ignored) {
      }
      // For DISTINCT or GROUP BY queries the key columns are used only when the collected index
      // was fully matched against the fields.
      if (((this.rowCache.sql.toUpperCase().indexOf(" DISTINCT ") != -1) || (this.rowCache.sql.toUpperCase().indexOf(" GROUP BY ") != -1)) && (!allMatched))
      {
        found = false;
      }

      if (found) {
        StringBuffer query = new StringBuffer(this.rowCache.sql);

        int size = keyColumns.size();

        this.rowCache.columnNames = new String[size];
        this.rowCache.columnTypes = new int[size];
        this.rowCache.hasKeyInfo = true;

        StringBuffer keyList = new StringBuffer();

        // Key columns are qualified with the alias from paramNames, or with the double-quoted
        // table name when there is no alias.
        Object tableAlias = this.paramNames.elementAt(0);

        for (int i = 0; i < size; ++i) {
          String keyColumn = keyColumns.elementAt(i).toString();

          this.rowCache.columnNames[i] = keyColumn;
          if (tableAlias != null) {
            keyList.append(tableAlias).append(".").append(keyColumn).append(", ");
          }
          else
          {
            keyList.append("\"").append(tableName).append("\".\"").append(keyColumn).append("\"").append(", ");
          }
        }

        // the key columns go first in the select list, after a TOP clause if there is one
        String lowerSql = this.rowCache.sql.toLowerCase();
        // Example: "select * from t" with key id and no alias becomes select "t"."id", * from t,
        // inserted at offset 7 just after "select "; with "select top 5 ..." the list goes in
        // after "5 ".
        if (lowerSql.indexOf("top") != -1) {
          try {
            String afterTop = lowerSql.substring(lowerSql.indexOf("top") + 4).trim();
            String topCount = afterTop.substring(0, afterTop.indexOf(" "));
            Integer.parseInt(topCount);
            query.insert(lowerSql.indexOf(topCount) + topCount.length() + 1, (Object)keyList);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        else {
          query.insert(7, (Object)keyList);
        }

        openQuery(query);
        return found;
      }
      return found;
    } catch (SQLException sqlException) {
      found = false;
      try {
        if (indexInfo != null) {
          indexInfo.close();
        }
      } catch (SQLException ignored) {
      }
      handleSqlError(sqlException);
    }
    return found;
  }

  /**
   * Computes the 1-based page of position for client cursors (cursorLocation 3); other locations
   * get -1. Example: with pageSize 10, position 10 is on page 1 and position 11 on page 2.
   */
  public long getAbsolutePage()
    throws ADOException
  {
    if (this.state == 0L) {
      throw new ADOException(3704, "VALROREX.RECORDSET");
    }

    if (this.cursorType == 2L) {
      throw new ADOException(3251, "VALROREX.RECORDSET");
    }

    if ((this.cursorLocation == 3L) && 
      (this.cursorType != 2L)) {
      if (this.position % this.pageSize > 0L) {
        this.absolutePage = (this.position / this.pageSize + 1L);
      }
      else {
        this.absolutePage = (this.position / this.pageSize);
      }
      return this.absolutePage;
    }

    return -1L;
  }

  /**
   * Returns position for client cursors; -1 when empty, -2 at bof, -3 at eof, and -1 for other
   * locations. A deleted current row gives -2147217885.
   */
  public long getAbsolutePosition()
    throws ADOException
  {
    if (this.state == 0L) {
      throw new ADOException(3704, "VALROREX.RECORDSET");
    }

    if ((this.cursorType == 2L) || (this.cursorType == 0L))
    {
      throw new ADOException(3251, "VALROREX.RECORDSET");
    }

    if (this.status == 4L) {
      throw new ADOException(-2147217885, "VALROREX.RECORDSET");
    }

    if ((this.eof) && (this.bof)) {
      return -1L;
    }

    if (this.bof) {
      return -2L;
    }

    if (this.eof) {
      return -3L;
    }

    if (this.cursorLocation == 3L) {
      return this.position;
    }

    return -1L;
  }

  public ADOCommand getActiveCommand()
    throws ADOException
  {
    return this.command;
  }

  /**
   * Error 91 is thrown only when the recordset is closed and has no connection.
   */
  public ADOConnection getActiveConnection()
    throws ADOException
  {
    if ((this.state == 0L) && (this.connection == null)) {
      throw new ADOException(91, "VALROREX.RECORDSET");
    }
    return this.connection;
  }

  public final String getAlias() {
    return "iASP_ADOSqlServer 1.000";
  }

  public boolean getBof()
    throws ADOException
  {
    if (this.state == 0L) {
      throw new ADOException(3704, "VALROREX.RECORDSET");
    }
    return this.bof;
  }

  /**
   * The bookmark is the row position, which setBookmark accepts back.
   */
  public long getBookmark()
    throws ADOException
  {
    if (this.state == 0L) {
      throw new ADOException(3704, "VALROREX.RECORDSET");
    }

    if ((this.cursorType == 2L) || (this.cursorType == 0L))
    {
      throw new ADOException(3251, "VALROREX.RECORDSET");
    }

    if ((this.eof) || (this.bof)) {
      throw new ADOException(3021, "VALROREX.RECORDSET");
    }

    return this.position;
  }

  public long getCacheSize()
    throws ADOException
  {
    return this.cacheSize;
  }

  public long getCmdType()
  {
    return this.cmdType;
  }

  public long getCursorLocation()
    throws ADOException
  {
    return this.cursorLocation;
  }

  public long getCursorType()
    throws ADOException
  {
    return this.cursorType;
  }

  public long getEditMode()
    throws ADOException
  {
    if (this.state == 0L) {
      throw new ADOException(3704, "VALROREX.RECORDSET");
    }

    if ((this.eof) || (this.bof)) {
      throw new ADOException(3021, "VALROREX.RECORDSET");
    }

    return this.editMode;
  }

  public boolean getEof()
    throws ADOException
  {
    if (this.state == 0L) {
      throw new ADOException(3704, "VALROREX.RECORDSET");
    }
    return this.eof;
  }

  /**
   * Numbers are taken as indexes after conversion through Double, so 2.7 gives 2, with no range
   * check; strings match field names ignoring case; anything else, or an unknown name, gives -1.
   * Callers check the range.
   */
  private int findFieldIndex(Object key)
  {
    int index = -1;

    int count = this.fields.count;

    if ((key instanceof Number))
      try {
        index = new Double(key.toString()).intValue();
      }
      catch (Exception e) {
        index = -1;
      }
    else if ((key instanceof String)) {
      String name = key.toString();

      for (int k = 0; k < count; ++k) {
        if (name.equalsIgnoreCase(this.fields.items[k].name)) {
          return k;
        }
      }
    }
    return index;
  }

  public ADOFields getFields()
    throws ADOException
  {
    return this.fields;
  }

  /**
   * A null or empty filter reads back as "0".
   */
  public String getFilter()
    throws ADOException
  {
    if ((this.filter != null) && (!this.filter.equals("")))
      return this.filter;
    return "0";
  }

  public long getLockType()
    throws ADOException
  {
    return this.lockType;
  }

  public long getMarshalOptions()
    throws ADOException
  {
    return this.cacheSize2;
  }

  public int getMaxRecords()
    throws ADOException
  {
    return this.maxRecords;
  }

  public int getNUM_Affected() {
    return 0;
  }

  /**
   * Recomputes the page count from recordCount; example: 21 rows with pageSize 10 give 3.
   */
  public long getPageCount()
    throws ADOException
  {
    if (this.state == 0L) {
      throw new ADOException(3704, "VALROREX.RECORDSET");
    }
    if (this.pageSize >= this.recordCount) {
      this.pageCount2 = 1L;
    }
    else if (this.recordCount % this.pageSize > 0L)
      this.pageCount2 = (this.recordCount / this.pageSize + 1L);
    else {
      this.pageCount2 = (this.recordCount / this.pageSize);
    }
    return this.pageCount2;
  }

  public long getPageSize()
    throws ADOException
  {
    return this.pageSize;
  }

  public ADOProperties getProperties()
    throws ADOException
  {
    return null;
  }

  /**
   * Forward-only and dynamic cursors report -1; for dynamic ones recordCount holds Move's step
   * count instead.
   */
  public long getRecordCount()
    throws ADOException
  {
    if (this.state == 0L) {
      throw new ADOException(3704, "VALROREX.RECORDSET");
    }

    if ((this.cursorType == 0L) || (this.cursorType == 2L)) {
      return -1L;
    }

    return this.recordCount;
  }

  public ResultSet getRs() {
    return null;
  }

  public String getSort()
    throws ADOException
  {
    return this.sort;
  }

  public String getSource()
    throws ADOException
  {
    return this.source;
  }

  public long getState()
    throws ADOException
  {
    return this.state;
  }

  /**
   * status can only be read on a row, not at bof or eof.
   */
  public long getStatus()
    throws ADOException
  {
    if (this.state == 0L) {
      throw new ADOException(3704, "VALROREX.RECORDSET");
    }

    if ((this.eof) || (this.bof)) {
      throw new ADOException(3021, "VALROREX.RECORDSET");
    }
    return this.status;
  }

  /**
   * Builds a schema field for buildSchema with the given layout and a link back to the fields
   * collection.
   */
  private SQLSvrField createField(String name, int type, int definedSize, int precision, int attributes)
  {
    SQLSvrField field = new SQLSvrField();

    field.name = name;
    field.type = type;
    field.definedSize = definedSize;
    field.precision = precision;
    field.attributes = attributes;
    field.fields = this.fields;

    return field;
  }

  // reverses the byte order of a 32-bit value
  public static int intelInt(int value)
  {
    // Example: 0x11223344 becomes 0x44332211. Saved files hold little-endian values, while
    // RandomAccessFile and DataInputStream read big-endian, so each read is passed through this.
    return (value & 0xFF) << 24 | (value & 0xFF00) << 8 | (value & 0xFF0000) >> 8 | value >> 24 & 0xFF;
  }

  // swaps the bytes within each 32-bit half and exchanges the halves
  public static long intelLong(long value)
  {
    // Example: 0x0102030405060708 becomes 0x0807060504030201, a full reversal; the sign-extending
    // shift into high does not matter because only its low 32 bits are used.
    long low = ((value & 0xFFL) << 24) + ((value & 0xFF00L) << 8) + ((value & 0xFF0000L) >> 8) + (value >> 24 & 0xFFL);
    long high = value >> 32;
    return (low << 32)
      + (((high & 0xFFL) << 24) + ((high & 0xFF00L) << 8) + ((high & 0xFF0000L) >> 8) + (high >> 24 & 0xFFL));
  }

  // reverses the byte order of a 16-bit value
  public static int intelShort(int value)
  {
    // Only the low 16 bits are used, so the result is always 0 to 65535; example: 0x1234 gives
    // 0x3412, and a readShort result of -2 gives 65279.
    return value >> 8 & 0xFF | value << 8 & 0xFF00;
  }

    /**
     * Loads a saved recordset from a local file or URL when no connection is set, returning false
     * when the source is not such a file so the caller runs it as SQL. The first four bytes pick
     * the format: "<xml" means the XML layout, anything else the binary one. Either way fields and
     * a sentinel-bounded cache are built, the page count set and the cursor placed on the first
     * row. An IOException while reading a local file is swallowed; any exception while reading a
     * URL returns false.
     */
    private boolean openSource(String txt) throws ADOException {
        if (connection != null)
            return false;

        if (txt.equals(""))
            throw new ADOException(-2146824579, "VALROREX.RECORDSET.Open");

        char c = System.getProperty("file.separator").charAt(0);
        // Backslashes become the platform separator, and a bare name is looked up in the working
        // directory (user.dir).
        String strFile = txt.trim().replace('\\', c);
        String strTmp = strFile.toLowerCase();

        // a scheme prefix such as "http:" marks the source as a URL
        boolean bURL = false, bHttp = false;
        // A colon at index 4, as in "http:" or "file:", marks the source as a URL.
        if ((strTmp.length() > 4)
                && (strTmp.charAt(4) == ':')) {
            bURL = true;
            if (strTmp.substring(0, 4).equals("http"))
                bHttp = true;
        }

        File FileTmp = null;
        if (bURL == false) {
            if ((strTmp.indexOf("/") == -1)
                    && (strTmp.indexOf(File.separator) == -1))
                strFile = System.getProperty("user.dir") + File.separator + strFile;

            FileTmp = new File(strFile);
            // A directory is an error (75); a missing file just returns false.
            if (FileTmp.isDirectory()) {
                throw new ADOException(75, "Path or File access error");
            }
            if (!((FileTmp.exists())
                    && (FileTmp.isFile())))
                return false;
        }
        if (bURL != true) {
            RandomAccessFile myfile = null;
            try {
                myfile = new RandomAccessFile(FileTmp, "r");

                int i = 0;

                byte[] bftmp = new byte[4];
                bftmp[0] = myfile.readByte();
                bftmp[1] = myfile.readByte();
                bftmp[2] = myfile.readByte();
                bftmp[3] = myfile.readByte();
                boolean bXML = false;
                if ((char)bftmp[0] == '<'
                        && (char)bftmp[1] == 'x'
                        && (char)bftmp[2] == 'm'
                        && (char)bftmp[3] == 'l')
                    bXML = true;

                // The XML layout is read line by line at fixed places: five lines are skipped, the
                // sixth must hold the s:ElementType element, and each following s:AttributeType
                // line describes one column.
                if (bXML) {
                    // skip the header lines before the schema element
                    myfile.readLine();
                    myfile.readLine();
                    myfile.readLine();
                    myfile.readLine();
                    myfile.readLine();
                    String st = myfile.readLine();

                    Vector vFields = new Vector();
                    Vector vNames = new Vector();
                    if (st.indexOf("s:ElementType") != -1) {
                        st = myfile.readLine();
                        while (st.indexOf("<s:AttributeType") != -1) {
                            SQLSvrField tmpField = new SQLSvrField();
                            tmpField.fields = fields;

                            // An attribute value is the text between the first pair of single
                            // quotes after the key; example: " name='c1' rs:number='1'" yields c1.
                            // The name value is kept to find values in the row lines, and
                            // rs:basecolumn, on this line or the next, becomes the field name.
                            int iTmp = st.indexOf(" name=");
                            if (iTmp != -1) {
                                String attrText = st.substring(iTmp);
                                int openQuote = attrText.indexOf("\'");
                                String value = attrText.substring(openQuote + 1);
                                int closeQuote = value.indexOf("\'");
                                vNames.addElement(attrText.substring(openQuote + 1, closeQuote + openQuote + 1));
                            }

                            iTmp = st.indexOf("rs:nullable=");
                            if (iTmp != -1) {
                                String attrText = st.substring(iTmp);
                                int openQuote = attrText.indexOf("\'");
                                String value = attrText.substring(openQuote + 1);
                                int closeQuote = value.indexOf("\'");
                                value = attrText.substring(openQuote + 1, closeQuote + openQuote + 1);
                                // rs:nullable='true' adds attribute bits 32 and 64, as
                                // loadFieldMetadata does for nullable columns.
                                if (value.equals("true")) {
                                    tmpField.attributes += 32;
                                    tmpField.attributes += 64;
                                }
                            }

                            iTmp = st.indexOf("rs:basecolumn=");
                            if (iTmp != -1) {
                                st = st.substring(iTmp);
                                int openQuote = st.indexOf("\'");
                                String value = st.substring(openQuote + 1);
                                int closeQuote = value.indexOf("\'");
                                tmpField.name = value.substring(0, closeQuote);
                            } else {
                                st = myfile.readLine();
                                iTmp = st.indexOf("rs:basecolumn=");
                                if (iTmp != -1) {
                                    st = st.substring(iTmp);
                                    int openQuote = st.indexOf("\'");
                                    String value = st.substring(openQuote + 1);
                                    int closeQuote = value.indexOf("\'");
                                    tmpField.name = value.substring(0, closeQuote);
                                }
                            }

                            st = myfile.readLine();
                            // The s:datatype line gives the type, mapped by ADOTools.getFieldType,
                            // plus dt:maxLength as actualSize and rs:precision as precision.
                            if (st.indexOf("<s:datatype") != -1) {
                                iTmp = st.indexOf("dt:type=");
                                if (iTmp != -1) {
                                    String attrText = st.substring(iTmp);
                                    int openQuote = attrText.indexOf("\'");
                                    String value = attrText.substring(openQuote + 1);
                                    int closeQuote = value.indexOf("\'");
                                    value = attrText.substring(openQuote + 1, closeQuote + openQuote + 1);
                                    tmpField.type = new ADOTools().getFieldType(value);
                                }

                                iTmp = st.indexOf("dt:maxLength=");
                                if (iTmp != -1) {
                                    String attrText = st.substring(iTmp);
                                    int openQuote = attrText.indexOf("\'");
                                    String value = attrText.substring(openQuote + 1);
                                    int closeQuote = value.indexOf("\'");
                                    value = attrText.substring(openQuote + 1, closeQuote + openQuote + 1);
                                    tmpField.actualSize = Integer.valueOf(value);
                                }

                                iTmp = st.indexOf("rs:precision=");
                                if (iTmp != -1) {
                                    String attrText = st.substring(iTmp);
                                    int openQuote = attrText.indexOf("\'");
                                    String value = attrText.substring(openQuote + 1);
                                    int closeQuote = value.indexOf("\'");
                                    value = attrText.substring(openQuote + 1, closeQuote + openQuote + 1);
                                    tmpField.precision = Integer.valueOf(value);
                                }
                            }

                            vFields.addElement(tmpField);
                            // Two lines are skipped after each column's type line before the next
                            // column is examined.
                            st = myfile.readLine();
                            st = myfile.readLine();
                        }
                    }

                    // fields is replaced by a new collection built from the parsed columns.
                    long iCount2 = vFields.size();
                    fields = new SQLSvrFields();
                    fields.count = (int) iCount2;
                    fields.recordset = this;
                    fields.items = new SQLSvrField[fields.count];
                    String[] pstrFields = new String[(int) iCount2];
                    for (int l = 0; l < iCount2; l++) {
                        fields.items[l] = (SQLSvrField) vFields.elementAt(l);
                        pstrFields[l] = vNames.elementAt(l).toString();
                    }


                    // Three lines are skipped before the rs:data element; without it no rows are
                    // loaded, but the recordset is still opened.
                    st = myfile.readLine();
                    st = myfile.readLine();
                    st = myfile.readLine();
                    if (st.indexOf("rs:data") != -1) {
                        recordCount = 0;
                        rowCache = new RowBuffer();
                        rowCache.head = null;
                        rowCache.tail = null;
                        rowCache.strFileName = strFile;

                        st = myfile.readLine();
                        RowNode curNode = null;
                        // Each row line up to "</rs:data>" gives one row: for every column its
                        // attribute name is searched in the line and the quoted text after it is
                        // stored as a String, or null when the name is absent.
                        while (!st.equals("</rs:data>")) {
                            Vector newRow = new Vector((int) iCount2);
                            for (int k = 0; k < iCount2; k++) {
                                int ii = st.indexOf(pstrFields[k]);
                                if (ii != -1) {
                                    String attrText = st.substring(ii);
                                    int iTmp = attrText.indexOf("\'");
                                    String value = attrText.substring(iTmp + 1);
                                    int closeQuote = value.indexOf("\'");
                                    value = attrText.substring(iTmp + 1, closeQuote + iTmp + 1);
                                    newRow.addElement(value);
                                } else
                                    newRow.addElement(null);
                            }
                            recordCount++;
                            RowNode rn2Tmp = new RowNode(newRow);
                            // head and tail are data-less sentinels created with the
                            // first row; head.next points at the first row and each later row
                            // links back to its predecessor.
                            if (recordCount == 1) {
                                rowCache.head = new RowNode(null);
                                rowCache.tail = new RowNode(null);
                                rowCache.head.next = rn2Tmp;
                                curNode = rn2Tmp;
                            } else {
                                rn2Tmp.previous = curNode;
                                curNode.next = rn2Tmp;
                                curNode = rn2Tmp;
                            }
                            st = myfile.readLine();
                        }
                        // Only runs when at least one row was read: the first and last rows are
                        // linked to the sentinels, which get empty values, and the current position
                        // is set to the first. With no rows both sentinels stay null.
                        if (rowCache.head != null)
                            if (rowCache.head.next != null) {
                                rowCache.tail.previous = curNode;
                                curNode.next = rowCache.tail;
                                rowCache.head.next.previous = rowCache.head;
                                rowCache.head.values = new Vector();
                                rowCache.tail.values = new Vector();
                                rowCache.current = rowCache.head.next;
                            }

                        // The page count uses the same rule as executeQuery.
                        if (pageSize >= recordCount)
                            pageCount2 = 1;
                        else {
                            if ((recordCount % pageSize) > 0)
                                pageCount2 = (recordCount / pageSize) + 1;
                            else
                                pageCount2 = recordCount / pageSize;
                        }

                        if (cursorType == 0)
                            moveCursor(12, true);
                        else if (cursorType == 2) {
                            try {
                                GetDynamicRow(12);
                            } catch (ADOException e) {
                                try {
                                    statement.close();
                                    statement = null;
                                } catch (SQLException f) {
                                }
                                throw e;
                            }
                        } else {
                            moveCursor(12);
                        }
                    }

                    state = 1;
                } else {
                    // The binary layout is little-endian: a 55-byte skip, the column count, a
                    // 69-byte skip, then one description per column.
                    myfile.skipBytes(55);
                    i = myfile.readShort();
                    int iCount2 = intelShort(i);
                    if (iCount2 < 0)
                        throw new IOException("Invalid field count");

                    fields = new SQLSvrFields();
                    fields.count = iCount2;
                    fields.recordset = this;

                    myfile.skipBytes(69);

                    fields.items = new SQLSvrField[fields.count];
                    for (int j = 0; j < fields.count; j++) {
                        // Each column description is 8 skipped bytes, a name length and that many
                        // UTF-16 code units, a skip of 6 + 2 × length bytes, the type, the defined
                        // size, and a 24-byte tail (28 for types 200 and 129).
                        myfile.skipBytes(4 + 4);

                        fields.items[j] = new SQLSvrField();

                        int iTemp = 0;
                        iTemp = myfile.readShort();
                        iTemp = intelShort(iTemp);
                        int iLen = iTemp;
                        // The name length is checked against the bytes left in the file before the
                        // array is allocated.
                        if (iLen < 0 || (long) iLen * 2 > myfile.length() - myfile.getFilePointer())
                            throw new IOException("Invalid field name length");
                        char[] stTmp = new char[iLen];
                        for (int k = 0; k < iLen; k++) {
                            iTemp = myfile.readShort();
                            iTemp = intelShort(iTemp);

                            stTmp[k] = (char) iTemp;
                        }
                        fields.items[j].name = new String(stTmp);

                        myfile.skipBytes(7 + iLen * 2 - 1);

                        iTemp = myfile.readShort();
                        iTemp = intelShort(iTemp);
                        fields.items[j].type = iTemp;

                        iTemp = myfile.readShort();
                        iTemp = intelShort(iTemp);
                        fields.items[j].definedSize = iTemp;
                        fields.items[j].actualSize = fields.items[j].definedSize;
                        fields.items[j].fields = fields;

                        if ((fields.Item(j).getType() != 200)
                                && (fields.Item(j).getType() != 129))
                            myfile.skipBytes(21 + 3);
                        else
                            myfile.skipBytes(31 - 3);
                    }

                    int numbOfRows = 0;
                    int propsPerRecord = fields.count;
                    recordCount = 0;

                    rowCache = new RowBuffer();
                    rowCache.head = null;
                    rowCache.tail = null;
                    rowCache.strFileName = strFile;
                    // a trailing byte 15 at the end of the file ends the rows
                    boolean readAll = true;
                    // When the byte read is not the end marker, seeking back one position returns
                    // it to the row data; the same test runs after each row.
                    if ((myfile.readByte() != 15)
                            || (myfile.getFilePointer() != myfile.length())) {
                        readAll = false;
                        myfile.seek(myfile.getFilePointer() - 1);
                    }

                    RowNode curNode = null;
                    while (!readAll) {
                        Vector newRow = new Vector(propsPerRecord);
                        for (int k = 0; k < propsPerRecord; k++) {
                            // Each value is read by its column type and stored as a String, except
                            // byte arrays for types 128, 201, 204 and 205; an unsupported type
                            // stops the load with an ADOException, which the IOException handler
                            // does not catch.
                            switch (fields.items[k].type) {
                            case 20:
                                newRow.addElement(Long.toString(intelLong(myfile
                                        .readLong())));
                                break;
                            case 3:
                                int iTmp = myfile.readInt();
                                iTmp = intelInt(iTmp);
                                newRow.addElement(Integer.toString(iTmp));
                                break;
                            case 2:
                                iTmp = myfile.readShort();
                                iTmp = intelShort(iTmp);
                                newRow.addElement(Integer.toString(iTmp));
                                break;
                            // Type 11 values are stored as "0" or "-1".
                            case 11:
                                int iTmp2 = myfile.readByte();
                                if (iTmp2 == 0)
                                    newRow.addElement(Integer.toString(0));
                                else
                                    newRow.addElement(Integer.toString(-1));
                                break;
                            case 4:
                            case 5:
                            case 6:
                            case 131:
                                long lTmp = myfile.readLong();
                                lTmp = intelLong(lTmp);
                                newRow.addElement(Double
                                        .toString(Double.longBitsToDouble(lTmp)));
                                break;
                            // Type 135 is six little-endian shorts joined as "a-b-c d:e:f" and two
                            // ignored shorts; all zeros is stored as null.
                            case 135:
                                iTmp = myfile.readShort();
                                iTmp = intelShort(iTmp);
                                int iTmp3 = iTmp;
                                iTmp = myfile.readShort();
                                iTmp = intelShort(iTmp);
                                int iTmp4 = iTmp;
                                iTmp = myfile.readShort();
                                iTmp = intelShort(iTmp);
                                int iTmp5 = iTmp;
                                iTmp = myfile.readShort();
                                iTmp = intelShort(iTmp);
                                int iTmp6 = iTmp;
                                iTmp = myfile.readShort();
                                iTmp = intelShort(iTmp);
                                int iTmp7 = iTmp;
                                iTmp = myfile.readShort();
                                iTmp = intelShort(iTmp);
                                int iTmp8 = iTmp;
                                myfile.readShort();
                                myfile.readShort();
                                String st = Integer.toString(iTmp3);
                                st = st + "-";
                                st = st + Integer.toString(iTmp4);
                                st = st + "-";
                                st = st + Integer.toString(iTmp5);
                                st = st + " ";
                                st = st + Integer.toString(iTmp6);
                                st = st + ":";
                                st = st + Integer.toString(iTmp7);
                                st = st + ":";
                                st = st + Integer.toString(iTmp8);
                                if (st.equals("0-0-0 0:0:0"))
                                    newRow.addElement(null);
                                else
                                    newRow.addElement(st);
                                break;
                            case 8:
                            case 129:
                            case 200:
                                // Types 8, 129 and 200 have a one-byte length and one byte per
                                // character; a length byte of 128 or more reads as negative and
                                // stops the load.
                                iTmp = myfile.readByte();
                                if (iTmp < 0)
                                    throw new IOException("Invalid field length");
                                char[] stTmp2 = new char[iTmp];
                                for (int kk = 0; kk < iTmp; kk++) {
                                    iTmp2 = myfile.readByte();
                                    stTmp2[kk] = (char) iTmp2;
                                }
                                newRow.addElement(new String(stTmp2));
                                break;
                            case 128:
                            case 201:
                            case 204:
                            case 205:
                                iTmp = myfile.readInt();
                                iTmp = intelInt(iTmp);
                                // Byte-array lengths are checked against the bytes left in the
                                // file before allocation.
                                if (iTmp < 0 || iTmp > myfile.length() - myfile.getFilePointer())
                                    throw new IOException("Invalid field length");
                                byte[] b = new byte[iTmp];
                                for (int kk = 0; kk < iTmp; kk++)
                                    b[kk] = myfile.readByte();
                                newRow.addElement(b);
                                break;
                            case 16:
                                newRow.addElement(Byte.toString(myfile.readByte()));
                                break;
                            default:
                                ADOException e = new ADOException(0,
                                        "VALROREX.RECORDSET.Save");
                                e.setMessage("Don't support the type of field in Save or Open a file .");
                                throw e;
                            }
                        }
                        recordCount++;
                        RowNode rn2Tmp = new RowNode(newRow);
                        // Sentinels are created with the first row, as in the XML branch.
                        if (recordCount == 1) {
                            rowCache.head = new RowNode(null);
                            rowCache.tail = new RowNode(null);
                            rowCache.head.next = rn2Tmp;
                            curNode = rn2Tmp;
                        } else {
                            rn2Tmp.previous = curNode;
                            curNode.next = rn2Tmp;
                            curNode = rn2Tmp;
                        }
                        if ((myfile.readByte() != 15)
                                || (myfile.getFilePointer() != myfile.length())) {
                            readAll = false;
                            myfile.seek(myfile.getFilePointer() - 1);
                        } else
                            readAll = true;
                    }

                    // With at least one row, the chain is tied to the sentinels, whose values
                    // become empty vectors as moveCursor expects, and current is set to the first
                    // row.
                    if (rowCache.head != null)
                        if (rowCache.head.next != null) {
                            rowCache.tail.previous = curNode;
                            curNode.next = rowCache.tail;
                            rowCache.head.next.previous = rowCache.head;
                            rowCache.head.values = new Vector();
                            rowCache.tail.values = new Vector();
                            rowCache.current = rowCache.head.next;
                        }

                    if (pageSize >= recordCount)
                        pageCount2 = 1;
                    else {
                        if ((recordCount % pageSize) > 0)
                            pageCount2 = (recordCount / pageSize) + 1;
                        else
                            pageCount2 = recordCount / pageSize;
                    }

                    if (cursorType == 0)
                        moveCursor(12, true);
                    else if (cursorType == 2) {
                        try {
                            GetDynamicRow(12);
                        } catch (ADOException e) {
                            try {
                                statement.close();
                                statement = null;
                            } catch (SQLException f) {
                            }
                            throw e;
                        }
                    } else {
                        moveCursor(12);
                    }

                    state = 1;
                }
            } catch (IOException e) {
            } finally {
                if (myfile != null) {
                    try {
                        myfile.close();
                    } catch (IOException e) {
                    }
                }
            }
        } else {
            // A URL cannot seek, so the same two layouts are read from a stream, and any exception
            // makes the method return false.
            BufferedReader myfile = null;
            URL url = null;
            URLConnection urlcon = null;
            try {
                url = new URL(strFile);
                urlcon = url.openConnection();

                urlcon.setDoInput(true);
                InputStream myStream = urlcon.getInputStream();
                DataInputStream myRandomStream = new DataInputStream(myStream);

                int i = 0;
                byte[] bftmp = new byte[4];
                bftmp[0] = myRandomStream.readByte();
                bftmp[1] = myRandomStream.readByte();
                bftmp[2] = myRandomStream.readByte();
                bftmp[3] = myRandomStream.readByte();
                boolean bXML = false;
                i = 4;
                if ((char)bftmp[0] == '<'
                        && (char)bftmp[1] == 'x'
                        && (char)bftmp[2] == 'm'
                        && (char)bftmp[3] == 'l')
                    bXML = true;

                if (bXML) {
                    // The reader wraps the stream after the four format bytes were consumed, so
                    // the first skipped header line starts after them.
                    myfile = new BufferedReader(new InputStreamReader(myStream));

                    // skip the header lines before the schema element
                    myfile.readLine();
                    myfile.readLine();
                    myfile.readLine();
                    myfile.readLine();
                    myfile.readLine();
                    String st = myfile.readLine();

                    Vector vFields = new Vector();
                    Vector vNames = new Vector();
                    if (st.indexOf("s:ElementType") != -1) {
                        st = myfile.readLine();
                        while (st.indexOf("<s:AttributeType") != -1) {
                            SQLSvrField tmpField = new SQLSvrField();
                            tmpField.fields = fields;

                            int iTmp = st.indexOf(" name=");
                            if (iTmp != -1) {
                                String attrText = st.substring(iTmp);
                                int openQuote = attrText.indexOf("\'");
                                String value = attrText.substring(openQuote + 1);
                                int closeQuote = value.indexOf("\'");
                                vNames.addElement(attrText.substring(openQuote + 1, closeQuote + openQuote + 1));
                            }

                            iTmp = st.indexOf("rs:nullable=");
                            if (iTmp != -1) {
                                String attrText = st.substring(iTmp);
                                int openQuote = attrText.indexOf("\'");
                                String value = attrText.substring(openQuote + 1);
                                int closeQuote = value.indexOf("\'");
                                value = attrText.substring(openQuote + 1, closeQuote + openQuote + 1);
                                if (value.equals("true")) {
                                    tmpField.attributes += 32;
                                    tmpField.attributes += 64;
                                }
                            }

                            iTmp = st.indexOf("rs:basecolumn=");
                            if (iTmp != -1) {
                                st = st.substring(iTmp);
                                int openQuote = st.indexOf("\'");
                                String value = st.substring(openQuote + 1);
                                int closeQuote = value.indexOf("\'");
                                tmpField.name = value.substring(0, closeQuote);
                            } else {
                                st = myfile.readLine();
                                iTmp = st.indexOf("rs:basecolumn=");
                                if (iTmp != -1) {
                                    st = st.substring(iTmp);
                                    int openQuote = st.indexOf("\'");
                                    String value = st.substring(openQuote + 1);
                                    int closeQuote = value.indexOf("\'");
                                    tmpField.name = value.substring(0, closeQuote);
                                }
                            }

                            st = myfile.readLine();
                            if (st.indexOf("<s:datatype") != -1) {
                                iTmp = st.indexOf("dt:type=");
                                if (iTmp != -1) {
                                    String attrText = st.substring(iTmp);
                                    int openQuote = attrText.indexOf("\'");
                                    String value = attrText.substring(openQuote + 1);
                                    int closeQuote = value.indexOf("\'");
                                    value = attrText.substring(openQuote + 1, closeQuote + openQuote + 1);
                                    tmpField.type = new ADOTools().getFieldType(value);
                                }

                                iTmp = st.indexOf("dt:maxLength=");
                                if (iTmp != -1) {
                                    String attrText = st.substring(iTmp);
                                    int openQuote = attrText.indexOf("\'");
                                    String value = attrText.substring(openQuote + 1);
                                    int closeQuote = value.indexOf("\'");
                                    value = attrText.substring(openQuote + 1, closeQuote + openQuote + 1);
                                    tmpField.actualSize = Integer.valueOf(value);
                                }

                                iTmp = st.indexOf("rs:precision=");
                                if (iTmp != -1) {
                                    String attrText = st.substring(iTmp);
                                    int openQuote = attrText.indexOf("\'");
                                    String value = attrText.substring(openQuote + 1);
                                    int closeQuote = value.indexOf("\'");
                                    value = attrText.substring(openQuote + 1, closeQuote + openQuote + 1);
                                    tmpField.precision = Integer.valueOf(value);
                                }
                            }

                            vFields.addElement(tmpField);
                            st = myfile.readLine();
                            st = myfile.readLine();
                        }
                    }

                    long iCount2 = vFields.size();
                    fields = new SQLSvrFields();
                    fields.count = (int) iCount2;
                    fields.recordset = this;
                    fields.items = new SQLSvrField[fields.count];
                    String[] pstrFields = new String[(int) iCount2];
                    for (int l = 0; l < iCount2; l++) {
                        fields.items[l] = (SQLSvrField) vFields.elementAt(l);
                        pstrFields[l] = vNames.elementAt(l).toString();
                    }


                    st = myfile.readLine();
                    st = myfile.readLine();
                    st = myfile.readLine();
                    if (st.indexOf("rs:data") != -1) {
                        recordCount = 0;

                        rowCache = new RowBuffer();
                        rowCache.head = null;
                        rowCache.tail = null;
                        rowCache.strFileName = strFile;

                        st = myfile.readLine();
                        RowNode curNode = null;
                        while (!st.equals("</rs:data>")) {
                            Vector newRow = new Vector((int) iCount2);
                            for (int k = 0; k < iCount2; k++) {
                                int ii = st.indexOf(pstrFields[k]);
                                if (ii != -1) {
                                    String attrText = st.substring(ii);
                                    int iTmp = attrText.indexOf("\'");
                                    String value = attrText.substring(iTmp + 1);
                                    int closeQuote = value.indexOf("\'");
                                    value = attrText.substring(iTmp + 1, closeQuote + iTmp + 1);
                                    newRow.addElement(value);
                                } else
                                    newRow.addElement(null);
                            }
                            recordCount++;
                            RowNode rn2Tmp = new RowNode(newRow);
                            if (recordCount == 1) {
                                rowCache.head = new RowNode(null);
                                rowCache.tail = new RowNode(null);
                                rowCache.head.next = rn2Tmp;
                                curNode = rn2Tmp;
                            } else {
                                rn2Tmp.previous = curNode;
                                curNode.next = rn2Tmp;
                                curNode = rn2Tmp;
                            }
                            st = myfile.readLine();
                        }
                        if (rowCache.head != null)
                            if (rowCache.head.next != null) {
                                rowCache.tail.previous = curNode;
                                rowCache.current = rowCache.head.next;
                            }

                        if (pageSize >= recordCount)
                            pageCount2 = 1;
                        else {
                            if ((recordCount % pageSize) > 0)
                                pageCount2 = (recordCount / pageSize) + 1;
                            else
                                pageCount2 = recordCount / pageSize;
                        }

                        if (cursorType == 0)
                            moveCursor(12, true);
                        else if (cursorType == 2) {
                            try {
                                GetDynamicRow(12);
                            } catch (ADOException e) {
                                try {
                                    statement.close();
                                    statement = null;
                                } catch (SQLException f) {
                                }
                                throw e;
                            }
                        } else {
                            moveCursor(12);
                        }
                    }

                    state = 1;
                } else {
                    myRandomStream.skipBytes(55);
                    int iCount2 = intelShort(myRandomStream.readShort());
                    if (iCount2 < 0)
                        throw new IOException("Invalid field count");

                    fields = new SQLSvrFields();
                    fields.count = iCount2;
                    fields.recordset = this;

                    myRandomStream.skipBytes(69);
                    // i tracks the byte offset, since the stream cannot seek back
                    i += 55 + 2 + 69;

                    fields.items = new SQLSvrField[fields.count];
                    for (int j = 0; j < fields.count; j++) {
                        myRandomStream.skipBytes(4 + 4);

                        fields.items[j] = new SQLSvrField();

                        int iTemp = 0;
                        iTemp = myRandomStream.readShort();
                        iTemp = intelShort(iTemp);
                        int iLen = iTemp;
                        if (iLen < 0)
                            throw new IOException("Invalid field name length");
                        char[] stTmp = new char[iLen];
                        for (int k = 0; k < iLen; k++) {
                            iTemp = myRandomStream.readShort();
                            iTemp = intelShort(iTemp);
                            stTmp[k] = (char) iTemp;
                        }
                        fields.items[j].name = new String(stTmp);

                        myRandomStream.skipBytes(7 + iLen * 2 - 1);

                        iTemp = myRandomStream.readShort();
                        iTemp = intelShort(iTemp);
                        fields.items[j].type = iTemp;

                        iTemp = myRandomStream.readShort();
                        iTemp = intelShort(iTemp);
                        fields.items[j].definedSize = iTemp;
                        fields.items[j].actualSize = fields.items[j].definedSize;
                        fields.items[j].fields = fields;

                        if ((fields.Item(j).getType() != 200) &&
                                (fields.Item(j).getType() != 129)) {
                            myRandomStream.skipBytes(21 + 3);
                            // The offset grows by the same amounts the file branch reads and
                            // skips: 8 + 2 + 2 × length for the name, 6 + 2 × length, 2 + 2 for
                            // type and size, and 24 or 28.
                            i += 8 + 2 + iLen * 2 + 6 + iLen * 2 + 2 + 2 + 24;
                        } else {
                            myRandomStream.skipBytes(31 - 3);
                            i += 8 + 2 + iLen * 2 + 6 + iLen * 2 + 2 + 2 + 28;
                        }
                    }

                    int numbOfRows = 0;
                    int propsPerRecord;
                    propsPerRecord = fields.count;
                    recordCount = 0;

                    rowCache = new RowBuffer();
                    rowCache.head = null;
                    rowCache.tail = null;
                    rowCache.strFileName = strFile;

                    // a byte 15 followed by the end of the stream ends the rows;
                    // otherwise the stream is reopened and skipped to offset i
                    boolean readAll = true;
                    // The end test reads the marker byte and one more; if data continues, the URL
                    // is opened again and the next row is read after skipping i bytes from the
                    // start.
                    if ((myRandomStream.readByte() != 15)
                            || (myRandomStream.read() != -1)) {
                        readAll = false;
                        myStream = url.openConnection().getInputStream();
                        myRandomStream = new DataInputStream(myStream);
                    } else
                        readAll = true;

                    RowNode curNode = null;
                    while (!readAll) {
                        myRandomStream.skipBytes(i);
                        Vector newRow = new Vector(propsPerRecord);
                        for (int k = 0; k < propsPerRecord; k++) {
                            switch (fields.items[k].type) {
                            case 20:
                                newRow.addElement(Long.toString(intelLong(myRandomStream
                                        .readLong())));
                                // Each value read also adds its size to i so the reopened stream
                                // can be skipped to the next row.
                                i += 8;
                                break;
                            case 3:
                                int iTmp = myRandomStream.readInt();
                                iTmp = intelInt(iTmp);
                                newRow.addElement(Integer.toString(iTmp));
                                i += 4;
                                break;
                            case 2:
                                iTmp = myRandomStream.readShort();
                                iTmp = intelShort(iTmp);
                                newRow.addElement(Integer.toString(iTmp));
                                i += 2;
                                break;
                            case 11:
                                int iTmp2 = myRandomStream.readByte();
                                if (iTmp2 == 0)
                                    newRow.addElement(Integer.toString(0));
                                else
                                    newRow.addElement(Integer.toString(-1));
                                i += 1;
                                break;
                            case 4:
                            case 5:
                            case 6:
                            case 131:
                                long lTmp = myRandomStream.readLong();
                                lTmp = intelLong(lTmp);
                                newRow.addElement(Double
                                        .toString(Double.longBitsToDouble(lTmp)));
                                i += 8;
                                break;
                            case 135:
                                iTmp = myRandomStream.readShort();
                                iTmp = intelShort(iTmp);
                                int iTmp3 = iTmp;
                                iTmp = myRandomStream.readShort();
                                iTmp = intelShort(iTmp);
                                int iTmp4 = iTmp;
                                iTmp = myRandomStream.readShort();
                                iTmp = intelShort(iTmp);
                                int iTmp5 = iTmp;
                                iTmp = myRandomStream.readShort();
                                iTmp = intelShort(iTmp);
                                int iTmp6 = iTmp;
                                iTmp = myRandomStream.readShort();
                                iTmp = intelShort(iTmp);
                                int iTmp7 = iTmp;
                                iTmp = myRandomStream.readShort();
                                iTmp = intelShort(iTmp);
                                int iTmp8 = iTmp;
                                myRandomStream.readShort();
                                myRandomStream.readShort();
                                String st = Integer.toString(iTmp3);
                                st = st + "-";
                                st = st + Integer.toString(iTmp4);
                                st = st + "-";
                                st = st + Integer.toString(iTmp5);
                                st = st + " ";
                                st = st + Integer.toString(iTmp6);
                                st = st + ":";
                                st = st + Integer.toString(iTmp7);
                                st = st + ":";
                                st = st + Integer.toString(iTmp8);
                                if (st.equals("0-0-0 0:0:0"))
                                    newRow.addElement(null);
                                else
                                    newRow.addElement(st);
                                i += 16;
                                break;
                            case 8:
                            case 129:
                            case 200:
                                iTmp = myRandomStream.readByte();
                                if (iTmp < 0)
                                    throw new IOException("Invalid field length");
                                char[] stTmp2 = new char[iTmp];
                                for (int kk = 0; kk < iTmp; kk++) {
                                    iTmp2 = myRandomStream.readByte();
                                    stTmp2[kk] = (char) iTmp2;
                                }
                                newRow.addElement(new String(stTmp2));
                                i += 1 + iTmp;
                                break;
                            case 128:
                            case 201:
                            case 204:
                            case 205:
                                iTmp = myRandomStream.readInt();
                                iTmp = intelInt(iTmp);
                                // readBytes reads exactly the stated length, since one stream read
                                // may return less.
                                byte[] b = readBytes(myRandomStream, iTmp);
                                newRow.addElement(b);
                                i += 4 + iTmp;
                                break;
                            case 16:
                                newRow.addElement(Byte.toString(myRandomStream
                                        .readByte()));
                                i += 1;
                                break;
                            default:
                                ADOException e = new ADOException(0,
                                        "VALROREX.RECORDSET.Save");
                                e.setMessage("Don't support the type of field in Save or Open a file .");
                                throw e;
                            }
                        }
                        recordCount++;
                        RowNode rn2Tmp = new RowNode(newRow);
                        if (recordCount == 1) {
                            rowCache.head = new RowNode(null);
                            rowCache.tail = new RowNode(null);
                            rowCache.head.next = rn2Tmp;
                            curNode = rn2Tmp;
                        } else {
                            rn2Tmp.previous = curNode;
                            curNode.next = rn2Tmp;
                            curNode = rn2Tmp;
                        }

                        if ((myRandomStream.readByte() != 15)
                                || (myRandomStream.read() != -1)) {
                            readAll = false;
                            myStream = url.openConnection().getInputStream();
                            myRandomStream = new DataInputStream(myStream);
                        } else
                            readAll = true;
                    }

                    if (rowCache.head != null)
                        if (rowCache.head.next != null) {
                            rowCache.tail.previous = curNode;
                            rowCache.current = rowCache.head.next;
                        }

                    if (pageSize >= recordCount)
                        pageCount2 = 1;
                    else {
                        if ((recordCount % pageSize) > 0)
                            pageCount2 = (recordCount / pageSize) + 1;
                        else
                            pageCount2 = recordCount / pageSize;
                    }

                    if (cursorType == 0)
                        moveCursor(12, true);
                    else if (cursorType == 2) {
                        try {
                            GetDynamicRow(12);
                        } catch (ADOException e) {
                            try {
                                statement.close();
                                statement = null;
                            } catch (SQLException f) {
                            }
                            throw e;
                        }
                    } else {
                        moveCursor(12);
                    }

                    state = 1;
                }
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads exactly len bytes, looping because InputStream.read may return fewer. The output
     * buffer starts at no more than 8192 bytes, so a large declared length is not allocated before
     * the data arrives. A negative length is an IOException and a short stream an EOFException.
     */
    private static byte[] readBytes(DataInputStream in, int len) throws IOException {
        if (len < 0)
            throw new IOException("Invalid field length");
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(len, 8192));
        byte[] buf = new byte[8192];
        int remaining = len;
        while (remaining > 0) {
            int n = in.read(buf, 0, Math.min(buf.length, remaining));
            if (n < 0)
                throw new EOFException();
            out.write(buf, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }
	/**
	 * directConnection is a separate JDBC connection that ExeQuery falls back to when a row query
	 * cannot be prepared on the main connection; it stays null until openDirectConnection
	 * succeeds.
	 */
	public Connection directConnection = null;

	// прямое подключение через JDBC-драйвер по строке подключения
	private void openDirectConnection() {
		// Parses connectionString with ADOTools into driver class, URL, user and password, loads
		// the driver by reflection and connects with user and password properties. Any failure is
		// printed and leaves directConnection unchanged.
		try {
			ADOTools tools = new ADOTools();
			String s = tools.filterBlank(connectionString);
			String driverName = tools.getDriverName(s, s.toLowerCase());
			String rest = tools.cut(s, driverName);
			String url = tools.getURL(rest, rest.toLowerCase());
			String params = tools.cut(rest, url);
			String paramsLower = params.toLowerCase();
			String uid = tools.getUID(params, paramsLower);
			String pwd = tools.getPWD(params, paramsLower);
			Driver driver = (Driver) Class.forName(driverName).newInstance();
			Properties properties = new Properties();
			properties.put("user", uid);
			properties.put("password", pwd);
			directConnection = driver.connect(url, properties);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// переносит изменённые значения полей в текущую строку кэша
	private void storeChangedFields() {
		// After RealUpdateSet succeeds, copies each changed non-auto-increment field value into
		// the cache column of the same name, ignoring case, and clears its appending flag. Fields
		// without a cache column, as when the cache holds only key columns, are only cleared.
		int count = fields.count;
		for (int i = 0; i < count; i++) {
			SQLSvrField field = fields.items[i];
			if (field.appending && !field.autoIncrement) {
				String name = field.name;
				int idx;
				for (idx = 0; idx < rowCache.columnNames.length && !field.name.equalsIgnoreCase(rowCache.columnNames[idx]); idx++) {}
				if (idx < rowCache.columnNames.length) {
					Object value = field.value;
					rowCache.current.values.setElementAt(value, idx);
				}
				field.appending = false;
			}
		}
	}

	/**
	 * Adopts the command's type and connection; the command's connection must be open and this
	 * recordset closed.
	 */
	public void setActiveCommand(ADOCommand com) throws ADOException {
		if (com.getActiveConnection().getState() == 0L)throw new ADOException(3709,"VALROREX.RECORDSET");
		if (state == 1L)throw new ADOException(3705,"VALROREX.RECORDSET");
		command = (HCommand)com;
		cmdType = command.CommandType;
		connection = command.ActiveConnection;
	}

	/**
	 * A null argument detaches the connection; a closed connection is refused.
	 */
	public void setActiveConnection(ADOConnection conn) throws ADOException {
		// если notopen, ProviderError = 3709
		// если !notclosed, ProviderError = 3705
		if ((conn != null)&&(conn.getState() == 0L))throw new ADOException(3709,"VALROREX.RECORDSET");
		if (state == 1L)throw new ADOException(3705,"VALROREX.RECORDSET");
		connection = (HConnection)conn;
	}

	/**
	 * Bof is read-only: after the open check this always throws 41001, as the setters for
	 * EditMode, Eof, PageCount, RecordCount and Status do.
	 */
	public void setBof(boolean bof) throws ADOException {
		// если notopen, RC = 3704
		if(state==0L)throw new ADOException(3704,"VALROREX.RECORDSET");
		throw new ADOException(41001,"VALROREX.RECORDSET.Bof");
	}

	/**
	 * A bookmark is a 1-based row position, so this is setAbsolutePosition with a range check
	 * against recordCount.
	 */
	public void setBookmark(long bookmark) throws ADOException {
		// если notopen, RC = 3704
		if(state==0L)throw new ADOException(3704,"VALROREX.RECORDSET");
		syncRows(false);
		// если тип курсора не поддерживает позиционирование, RC = 3251
		if(cursorType==2L||cursorType==0L)
			throw new ADOException(3251,"VALROREX.RECORDSET");
		// установка Bookmark
		if(bookmark < 1 || bookmark > recordCount)
			throw new ADOException(-2147217906,"VALROREX.RECORDSET");
		setAbsolutePosition(bookmark);
	}

	/**
	 * The value is only stored.
	 */
	public void setCacheSize(long cacheSize2) throws ADOException {
		cacheSize=cacheSize2;
	}

	public void setCmdType(long command) {
		cmdType=(int)command;
	}

	/**
	 * Takes effect on the next open; no range check is made.
	 */
	public void setCursorLocation(long cursorLocation2) throws ADOException {
		// если notclosed, RC = 3705
		if (state == 1L) throw new ADOException(3705,"VALROREX.RECORDSET");
		cursorLocation=cursorLocation2;
	}

	/**
	 * Takes effect on the next open; only 0 to 3 are accepted.
	 */
	public void setCursorType(long cursorType2) throws ADOException {
		// если notclosed, RC = 3705
		if (state == 1L) throw new ADOException(3705,"VALROREX.RECORDSET");
		// если недопустимая логика работы, RC = 3001
		if (cursorType2 < 0 || cursorType2 > 3L) throw new ADOException(3001,"VALROREX.RECORDSET");
		cursorType=cursorType2;
	}

	public void setEditMode(long editMode) throws ADOException {
		// если notopen, RC = 3704
		if (state == 0L) throw new ADOException(3704,"VALROREX.RECORDSET");
		throw new ADOException(41001,"VALROREX.RECORDSET");
	}

	public void setEof(boolean eof) throws ADOException {
		if(state==0L)throw new ADOException(3704,"VALROREX.RECORDSET");
		throw new ADOException(41001,"VALROREX.RECORDSET.Eof");
	}

	/**
	 * fields cannot be replaced from outside.
	 */
	public void setFields(ADOFields fields2) throws ADOException {
		throw new ADOException(3219,"VALROREX.RECORDSET.Properties");
	}

	/**
	 * On a closed recordset the filter is only stored, converted by sqlConverter. On an open one
	 * pending edits are saved, then ordinary queries are closed and run again so appendFilter adds
	 * the filter to the SQL. For procedure and schema results (executing) the raw filter is
	 * applied to the cached rows by SQLSvrTools.applyFind and the cursor returns to the first row;
	 * dynamic cursors are not repositioned.
	 */
	public void setFilter(String filter2) throws ADOException {
	  // если filter не задан, RC = 3001
	  if(filter2==null) throw new ADOException(3001,"VALROREX.RECORDSET");
		if(this.state==0L) {
			this.filter=filter2;
			this.filter = sqlConverter.Compatible(this, this.filter);
			return;
		}
		syncRows(false);
		if(filter2.equals("") && filter.equals("")) return;
		if (!executing) {
			try {
				if(statement!=null) statement.close();
				statement=null;
			} catch (SQLException e) {
				handleSqlError(e);
			}
			// fields.items is dropped so executeQuery rebuilds the layout.
			fields.items = null;
			state=0L;
			this.filter=filter2;
			this.filter = sqlConverter.Compatible(this, this.filter);
			executeQuery();
			return;
		}
		filter=filter2;
		SQLSvrTools.applyFind(this, filter);
		if (cursorType==0L) moveCursor(12,true);
		else if (cursorType!=2L) moveCursor(12);
	}

	/**
	 * Takes effect on the next open; only 1 to 4 are accepted.
	 */
	public void setLockType(long lockType2) throws ADOException {
		// если notclosed, RC = 3705
		if (state == 1L) throw new ADOException(3705,"VALROREX.RECORDSET");
		// если недопустимая логика работы, RC = 3001
		if (lockType2 < 1 || lockType2 > 4L)
			throw new ADOException(3001,"VALROREX.RECORDSET");
		lockType=lockType2;
	}

	public void setMarshalOptions(long marshal) throws ADOException {
		// если notopen, RC = 3704
		if (state == 0L) throw new ADOException(3704,"VALROREX.RECORDSET");
		throw new ADOException(3251,"VALROREX.RECORDSET");
	}

	/**
	 * Takes effect on the next open through the TOP clause that prepareQuery adds.
	 */
	public void setMaxRecords(int maxRecords2) throws ADOException {
		// если notclosed, RC = 3705
		if (state == 1L) throw new ADOException(3705,"VALROREX.RECORDSET");
		// если значение отрицательное, RC = 3705
		if (maxRecords2 < 0) throw new ADOException(3705,"VALROREX.RECORDSET");
		maxRecords=maxRecords2;
	}

	public void setPageCount(long pageCount2) throws ADOException {
		if(state==0L)throw new ADOException(3704,"VALROREX.RECORDSET");
		throw new ADOException(41001,"VALROREX.RECORDSET");
	}

	/**
	 * Example: 25 rows with size 10 give 3 pages. This writes pageCount, while getPageCount
	 * computes pageCount2 on its own.
	 */
	public void setPageSize(long pageSize2) throws ADOException {
		if(pageSize2<=0)
			throw new ADOException(3001,"VALROREX.RECORDSET.PageSize");
		pageSize=pageSize2;
		if(pageSize2>=recordCount)
			pageCount = 1;
		else {
			if(recordCount%pageSize>0) pageCount = recordCount/pageSize+1;
			else pageCount = recordCount/pageSize;
		}
	}

	public void setProperties(ADOProperties properties1) throws ADOException {
	}

	public void setRecordCount(long recordCount2) throws ADOException {
		// если notopen, RC = 3704
		if(state==0L)throw new ADOException(3704,"VALROREX.RECORDSET");
		// остальные ошибки
		throw new ADOException(41001,"VALROREX.RECORDSET");
	}

	/**
	 * On a closed recordset the sort is stored for the next open; on an open one the query is
	 * closed and run again so applySortOrder merges the new sort. Procedure and schema results
	 * refuse sorting.
	 */
	public void setSort(String sort2) throws ADOException {
	  // если sort не задан, ошибка
	  if(sort2==null) throw new ADOException(-2147352571,"VALROREX.RECORDSET");
		if(state==0L) {
			this.sort=sort2;
		} else {
		  if(executing==true) throw new ADOException(-2146825037,"VALROREX.RECORDSET");
			syncRows(false);
			try{
			  if(statement!=null) statement.close();
  			  statement=null;
			} catch(SQLException e) {
			  handleSqlError(e);
			}
			fields.items=null;
			state=0L;
			this.sort=sort2;
			executeQuery();
		}
	}

	/**
	 * Only a closed recordset can change its source.
	 */
	public void setSource(String source) throws ADOException {
		// если notclosed, RC = 3705
		if(state==1L)throw new ADOException(3705,"VALROREX.RECORDSET");
		if(source==null)throw new ADOException(-2147352571,"VALROREX.RECORDSET.Source");
		this.source=source;
	}
//---------------------------------------------------

	public void setState(long state) throws ADOException {
		// State cannot be set from outside.
		throw new ADOException(41001,"VALROREX.RECORDSET");
	}

	public void setStatus(long status) throws ADOException {
		if(state==0L)throw new ADOException(3704,"VALROREX.RECORDSET");
		throw new ADOException(41001,"VALROREX.RECORDSET");
	}

	// заполняет recordset данными схемы из метаданных соединения
	public void startSchem(String[] restrictions, int schema) throws ADOException {
		// Opens the recordset on a schema query: checks and maps the restrictions into up to four
		// DatabaseMetaData arguments, runs the matching call, builds the fixed layout with
		// buildSchema, copies every result row into a new cache as Strings, then moves to the
		// first row and marks the recordset open. executing stays set, so setSort refuses and
		// setFilter filters the cache.
		executing = true;
		DatabaseMetaData dbma = connection.dbma;
		ResultSet set = null;
		if (dbma == null) throw new ADOException(4239, "VALROREX.CONNECTION");
		String[] args = new String[4];
		Vector vector = new Vector<>();
		if (restrictions != null) {
			// Each schema accepts a different number of restrictions; too many, or values the call
			// cannot use, give 3251.
			int length = restrictions.length;
			switch (schema) {
				case 1:
					if (length > 1) throw new ADOException(3251, "VALROREX.CONNECTION.OpenSchema");
					if (length > 0 && restrictions[0] != null) throw new ADOException(3251, "VALROREX.CONNECTION.OpenSchema");
					break;
				case 4:
				case 16:
				case 20:
				case 29:
					if (length > 4) throw new ADOException(3251, "VALROREX.CONNECTION.OpenSchema");
					for (int k = 0; k < length; k++) args[k] = restrictions[k];
					break;
				case 12:
				case 14:
					if (length > 5) throw new ADOException(3251, "VALROREX.CONNECTION.OpenSchema");
					// For 12 and 14 fewer than four restrictions are copied as given; with four or
					// five the first three are used. For 12 the third argument is null unless a
					// fifth restriction is given, which takes its place.
					if (length < 4) {
						for (int k = 0; k < length; k++) args[k] = restrictions[k];
						if (schema == 12) args[2] = null;
						break;
					}
					for (int k = 0; k < 3; k++) args[k] = restrictions[k];
					if (schema == 12) args[2] = length == 5 ? restrictions[4] : null;
					break;
				case 13:
				case 27:
					if (length > 6) throw new ADOException(3251, "VALROREX.CONNECTION.OpenSchema");
					// Schemas 13 and 27 use at most the first four restrictions.
					if (length < 5) {
						for (int k = 0; k < length; k++) args[k] = restrictions[k];
						break;
					}
					for (int k = 0; k < 4; k++) args[k] = restrictions[k];
					break;
				case 17:
				case 28:
					if (length > 3) throw new ADOException(3251, "VALROREX.CONNECTION.OpenSchema");
					for (int k = 0; k < length; k++) args[k] = restrictions[k];
					// Schema 17 accepts restrictions only when all are null, and schema 22
					// likewise for its two.
					if (schema == 17 && (args[0] != null || args[1] != null || args[2] != null))
						throw new ADOException(3251, "VALROREX.CONNECTION.OpenSchema");
					break;
				case 22:
					if (length > 2) throw new ADOException(3251, "VALROREX.CONNECTION.OpenSchema");
					for (int k = 0; k < length; k++) args[k] = restrictions[k];
					if (args[0] == null && args[1] == null) break;
					throw new ADOException(3251, "VALROREX.CONNECTION.OpenSchema");
				default:
					break;
			}
		}
		try {
			switch (schema) {
				case 1:
					set = dbma.getCatalogs();
					break;
				case 4:
					set = dbma.getColumns(args[0], args[1], args[2], args[3]);
					break;
				case 12:
					// An empty schema restriction for index info is passed as null.
					if (args[1] != null && args[1].equals("")) args[1] = null;
					set = dbma.getIndexInfo(args[0], args[1], args[2], false, false);
					break;
				case 13:
					set = dbma.getColumnPrivileges(args[0], args[1], args[2], args[3]);
					break;
				case 14:
					set = dbma.getTablePrivileges(args[0], args[1], args[2]);
					break;
				case 16:
					set = dbma.getProcedures(args[0], args[1], args[2]);
					break;
				case 17:
					set = dbma.getSchemas();
					break;
				case 20:
					{
						// Table types arrive as one comma-separated string; example: "TABLE,VIEW"
						// becomes the array {TABLE, VIEW}, with no trimming of spaces.
						if (args[3] == null) {
							set = dbma.getTables(args[0], args[1], args[2], null);
							break;
						}
						// типы таблиц перечислены через запятую
						String s = args[3];
						int indexOf = s.indexOf(",");
						if (indexOf != -1) {
							vector.addElement(s.substring(0, indexOf));
							s = s.substring(indexOf + 1);
							for (int next = s.indexOf(","); next != -1; next = s.indexOf(",")) {
								vector.addElement(s.substring(0, next));
								s = s.substring(next + 1);
							}
						}
						vector.addElement(s);
						String[] types = new String[vector.size()];
						vector.copyInto(types);
						set = dbma.getTables(args[0], args[1], args[2], types);
						break;
					}
				case 22:
					set = dbma.getTypeInfo();
					break;
				case 27:
					// A null table name is passed to getExportedKeys as an empty string.
					if (args[2] == null) args[2] = "";
					set = dbma.getExportedKeys(args[0], args[1], args[2]);
					break;
				case 28:
					set = dbma.getPrimaryKeys(args[0], args[1], args[2]);
					break;
				case 29:
					set = dbma.getProcedureColumns(args[0], args[1], args[2], args[3]);
					break;
				default:
					throw new ADOException(3251, "VALROREX.CONNECTION.OpenSchema");
			}
		} catch (SQLException e) {
			// A failing metadata call is reported as 3251 rather than as the SQL error.
			try {
				if (set != null) set.close();
			} catch (SQLException e1) {}
			throw new ADOException(3251, "VALROREX.CONNECTION.OpenSchema");
		}
		buildSchema(schema);
		rowCache = new RowBuffer();
		rowCache.head = new RowNode(new Vector<>());
		rowCache.tail = new RowNode(new Vector<>());
		rowCache.head.next = rowCache.tail;
		rowCache.tail.previous = rowCache.head;
		rowCache.current = rowCache.head;
		this.recordCount = 0L;
		int count = fields.count;
		rowCache.columnNames = new String[count];
		rowCache.columnTypes = new int[count];
		for (int k = 0; k < count; k++) {
			rowCache.columnNames[k] = fields.items[k].name;
			rowCache.columnTypes[k] = fields.items[k].type;
		}
		try {
			// Only the first fields.count result columns are copied, by position.
			while (set.next()) {
				this.recordCount += 1L;
				Vector row = new Vector<>(count);
				for (int k = 0; k < count; k++) {
					// для TypeInfo тип данных переводится из JDBC в ADO
					if (schema == 22 && k == 1) {
						// Column 1 of type info, DATA_TYPE, is converted from the JDBC type number
						// to an ADO type.
						row.addElement(String.valueOf(ADOTools.convertJDBCtoADOType(Integer.parseInt(set.getString(k + 1)), 0)));
					} else {
						row.addElement(set.getString(k + 1));
					}
				}
				// Nodes go in after current, so rows keep result order before the tail.
				RowNode node = new RowNode(row);
				node.previous = rowCache.current;
				node.next = rowCache.current.next;
				rowCache.current.next.previous = node;
				rowCache.current.next = node;
				rowCache.current = node;
			}
			set.close();
		} catch (SQLException e) {
			try {
				if (set != null) set.close();
			} catch (SQLException e1) {}
			handleSqlError(e);
		}
		// moveCursor(12, true) places the cursor on the first row without running anything again.
		moveCursor(12, true);
		state = 1L;
	}


    
	/**
	 * Moves to the first row of a 1-based page: page p starts at (p - 1) × pageSize + 1; example:
	 * page 3 with pageSize 10 goes to row 21. Dynamic cursors, empty recordsets and pages below 1
	 * are refused.
	 */
	public void setAbsolutePage(long absolutePage2) throws ADOException {
		// если notopen, RC = 3704
		if(state==0L)throw new ADOException(3704,"VALROREX.RECORDSET");
		syncRows(false);
		// если тип курсора не поддерживает переход, RC = 3251
		if(cursorType==2L)throw new ADOException(3251,"VALROREX.RECORDSET");
		// если нет записей, RC = 3021
		if(recordCount==0) throw new ADOException(3021,"AbsolutePage");
		// если отрицательное значение, RC = 3001
		if(absolutePage2<1) throw new ADOException(3001,"VALROREX.RECORDSET");
			absolutePage=absolutePage2;
			setAbsolutePosition((absolutePage-1)*pageSize+1);
	}

	/**
	 * Walks the cache from the current position to the 1-based target, skipping deleted rows,
	 * binds the row reached and records the target as position. A target past recordCount only
	 * sets eof. Forward-only and dynamic cursors are refused.
	 */
	public void setAbsolutePosition(long position2) throws ADOException {
		// если notopen, RC = 3704
		if(state==0L)throw new ADOException(3704,"VALROREX.RECORDSET");
		syncRows(false);
		// если тип курсора не поддерживает позиционирование, RC = 3251
		if(cursorType==2L || cursorType==0L)
			throw new ADOException(3251,"VALROREX.RECORDSET");
		// если позиция меньше 1, RC = 3001
		if(position2<1) throw new ADOException(3001,"VALROREX.RECORDSET");
		// если позиция больше числа записей
		if(position2>recordCount) {
			eof=true;
			return;
		}
		bof=false;
		eof=false;
		boolean isMove=false;
		// Moving back binds with code 14 and moving forward with 13, which bindCurrentRow passes
		// on when it re-reads rows in key mode.
		if(position2<position) {
			long count=position-position2;
			for(int i=0;i<count && rowCache.current.previous!=null;i++){
				rowCache.current=skipDeleted(rowCache.current.previous,true);
				isMove=true;
			}
			if(isMove)bindCurrentRow(14);
		} else if (position2>position) {
			long count=position2-position;
			for(int i=0;i<count && rowCache.current.next!=null;i++){
				rowCache.current=skipDeleted(rowCache.current.next,false);
				isMove=true;
			}
			if(isMove)bindCurrentRow(13);
		}
		position=position2;
	}

	/**
	 * Always throws: the SQLException is added to the connection's shared error list and rethrown
	 * as -2147217887 with the same message, so code after a call to this is never reached.
	 */
	private void handleSqlError(SQLException e) throws ADOException {
		HConnection.GetErrors().append(new HError(e, "VALROREX.RECORDSET"));
		ADOException e2 = new ADOException(-2147217887, "VALROREX.RECORDSET");
		e2.setMessage(e.getMessage());
		throw e2;
	}
}
