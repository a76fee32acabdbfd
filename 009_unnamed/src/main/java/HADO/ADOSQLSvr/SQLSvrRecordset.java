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
import unnamed.RowNode2;

/**
 * Recordset over a JDBC connection. State 0 means closed, and most operations then throw 3704.
 * Clone increments connection.rsCount and Close decrements it.
 */
public class SQLSvrRecordset implements ADORecordset, SyncroMethods {


    public long absolutePage = -1, position = -1;
    public HCommand command = null;
    public HConnection connection = null;
    public boolean bof = false, eof = false;
    public long pageCount = -1, cacheSize = 1;
    public long cursorLocation = 2, cursorType = 0;
    public long editMode = 0;
    public String filter = "0", lastSource = null;
    public long lockType = 1;
    public long cacheSize2 = 0;
    public int maxRecords = 0;
    public long pageCount2 = -1, pageSize = 10, recordCount = -1;
    public String sort = "", source = "";
    public long state = 0;
    public long status = 0;
    public HProperties properties = null;
    public SQLSvrFields fields = null;
    public Statement statement = null;
    public PreparedStatement preparedStatement = null;
    public Vector undoLog = null;
    public int cmdType = -1;
    public Vector paramNames = null, paramValues = null;
    public RowBuffer rowCache = null;
    public boolean ownsConnection = false;
    public boolean usesParameters = false;
    public boolean executing = false;
    public convtoqbe sqlConverter = new convtoqbe();
    public Connection jdbcConnection = null;
    public String connectionString = null;
    public boolean dirty = false;

    public SQLSvrRecordset() {
        // The field collection points back at this recordset until Close clears the link.
        fields = new SQLSvrFields();
        fields.recordset = this;
    }

    public ADOConnection ActiveConnection() {
        return this.connection;
    }

    public void AddNew() throws ADOException {

        int count;
        SQLSvrField fieldNow;
        if ((state == 0)) {
            throw new ADOException(3704, "VALROREX.RECORDSET");
        }
        // Adding is refused for lockType 1 or while executing.
        if (((lockType == 1) || (executing))) {
            throw new ADOException(3251, "VALROREX.RECORDSET");
        }
        // Pending rows are synced before the field values are wiped for the new row.
        this.syncRows(false);
        count = fields.count;
        fieldNow = null;
        for (int i = 0; i < count; i++) {
            fieldNow = fields.items[i];
            fieldNow.value = null;
            fieldNow.originalValue = null;
            fieldNow.appending = false;
            // For these field types the chunk read position restarts at 0, so chunked access
            // begins from the start of the new row.
            if (((fieldNow.type == 201) || (fieldNow.type == 205) || (fieldNow.type == 203))) {
                fieldNow.chunkPosition = 0;
            }
        }
        // Under lockType 4 the new row is marked in status for the batch.
        if (lockType == 4) {
            status = 1;
        }
        // editMode 2 marks an AddNew in progress. Close refuses to run until CancelUpdate resets
        // it.
        editMode = 2;
        eof = false;
        bof = false;
    }

    public void AddNew(Object FieldList, Object Values) throws ADOException {
        this.AddNew();
        // Values are applied after AddNew has cleared every field, so fields not listed stay null.
        this.setFieldValues(FieldList, Values);
    }

    /*
     * Sets up the field layout for the given schema query type.
     */
    public void buildSchema(int schema) {
        switch (schema) {
            case 1:
                fields.count = 1;
                fields.items = new SQLSvrField[1];
                fields.items[0] = createField("CATALOG_NAME", 202, 30, 255, 0);
                break;
            case 4:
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

    public void Cancel() throws ADOException {
        if (state == 0) {
            throw new ADOException(3704, "VALROREX.RECORDSET");
        }

    }

    public void CancelBatch() throws ADOException {
        if (state == 0) {
            throw new ADOException(3704, "VALROREX.RECORDSET");
        }
        if (cmdType == 4) {
            throw new ADOException(3251, "VALROREX.RECORDSET");
        }
        // undoLog is created only by CheckSource when lockType is 4, so it is touched only under
        // that same lock type.
        if (lockType == 4) {
            undoLog.removeAllElements();
        }
        status = 262144;
        editMode = 0;
    }

    public void CancelBatch(long affectRecords) throws ADOException {
        CancelBatch();
    }

    public void CancelUpdate() throws ADOException {
        int count;
        SQLSvrField fieldNow;
        if (state == 0) {
            throw new ADOException(3704, "VALROREX.RECORDSET");
        }
        if (cmdType == 4) {
            throw new ADOException(3251, "VALROREX.RECORDSET");
        }
        // Resets every field the same way AddNew does, dropping both the value and the original
        // value.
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
     * Executes stmt, with or without bound parameters. On success it opens the recordset and loads
     * the field layout from the result metadata. Returns true when the statement produced a result
     * set.
     */
    public boolean CheckSource(StringBuffer out,String stmt) throws ADOException {

        HParameters parameters = null;
        HParameter parameterNow;
        boolean hasRows = false;
        ResultSet rsSQLSvr = null;
        int jj = 0;
        if (usesParameters == false) {
            try {
                statement = connection.connection.createStatement();
                hasRows = statement.execute(stmt);
            } catch (SQLException ee) {
                boolean doErr = true;
                SQLException eeSave = ee;
                // The retry needs statement to exist, so a failure inside createStatement itself
                // goes straight to the error path.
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
                // Close failures during cleanup are swallowed, so the reported error is the SQL
                // failure from the last attempt. It is logged to the shared error collection and
                // thrown as -2147217900 with the driver's message.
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
                // Without a command, jj stays 0 and nothing is bound. Parameters are bound by
                // JDBC's 1-based index, so item 0 goes to placeholder 1.
                jj = (int) parameters.Count;
            }
            try {
                statement = connection.connection.createStatement();
                preparedStatement = connection.connection.prepareStatement(stmt);
                for (int i2 = 0; i2 < jj; i2++) {
                    parameterNow = (HParameter) parameters.Item(i2);
                    Object valueBuf = parameterNow.getValue();
                    int bufType = parameterNow.getType();
                    SQLSvrTools.bindParameter(preparedStatement, bufType, (i2 + 1), valueBuf);
                }
                hasRows = preparedStatement.execute();
            } catch (SQLException ee) {
                boolean doErr = true;
                SQLException eeSave = ee;
                // Retries once with the converted text for command types other than 1 and 2.
                // Compatible converts the source field, not the failed stmt, and the same
                // parameters are bound again.
                if ((cmdType != 1) && (cmdType != 2)) {
                    String newSrc = source;
                    stmt = sqlConverter.Compatible(this, newSrc);
                    try {
                        preparedStatement = connection.connection.prepareStatement(stmt);
                        for (int i2 = 0; i2 < jj; i2++) {
                            parameterNow = (HParameter) parameters.Item(i2);
                            Object valueBuf = parameterNow.getValue();
                            int bufType = parameterNow.getType();
                            SQLSvrTools.bindParameter(preparedStatement, bufType, (i2 + 1), valueBuf);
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
        // out receives the text that actually ran, which is either the original or the converted
        // statement.
        out.append(stmt);
        if (hasRows) {
            state = 1;
            // With lockType 4 the batch status is set and a fresh undoLog is created. CancelBatch
            // depends on it existing.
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

                // Only the column metadata is read here. The result set and any prepared statement
                // are closed right away, while the plain statement stays open until Close.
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

    public ADORecordset Clone() throws ADOException {

        SQLSvrRecordset clone;
        if (state == 0) {
            throw new ADOException(3704, "VALROREX.RECORDSET");
        }
        // Cloning is refused for cursor types 0 and 2 at cursor location 2.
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
        // The clone re-runs the query with copied settings rather than sharing this cursor's rows.
        // rsCount is counted only after executeQuery returns without throwing.
        clone.executeQuery();
        connection.rsCount++;
        return clone;
    }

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
        // The clone takes the requested lock type instead of this recordset's.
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

    public void Close() throws ADOException {

        // rsCount is decremented before any check, so it also drops when this call throws 3704 or
        // 3219.
        connection.rsCount--;
        if (state == 0) {
            throw new ADOException(3704, "VALROREX.RECORDSET");
        }
        // A pending edit or AddNew (editMode 1 or 2) blocks closing. Call CancelUpdate first to
        // reset editMode to 0.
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
        // Clears the back-reference the constructor set, so the fields no longer reach this
        // recordset after Close.
        fields.recordset = null;
        state = 0;
        executing = false;
    }

    public int CompareBookmarks(long bm1, long bm2) throws ADOException {

        return 0;
    }

    private void prepareQuery(String source) throws ADOException {

        StringBuffer wholeWhere;
        rowCache = new RowBuffer();
        rowCache.head = new RowNode2(new Vector());

        // For every cursor type except 2, the cache starts as an empty head and tail pair linked
        // both ways. Type 2 keeps only the head.
        if (cursorType != 2) {
            rowCache.tail = new RowNode2(new Vector());
            rowCache.head.next = rowCache.tail;
            rowCache.tail.previous = rowCache.head;
        }

        wholeWhere = new StringBuffer();
        if (maxRecords > 0) {
            // limit the query with "top n" right after "select"
            wholeWhere = new StringBuffer("select ");
            // Assumes the source starts with a six-character keyword such as "select". Those
            // characters are replaced by "select top n". With maxRecords 3, "select a from t"
            // becomes "select top 3 a from t". A source shorter than six characters makes
            // substring throw.
            String q = new String(source.substring(6));
            wholeWhere.append(new StringBuffer("top ").append(maxRecords).toString());
            wholeWhere.append(q);
        }


        rowCache.current = rowCache.head;
        if (maxRecords > 0) {
            rowCache.query = wholeWhere.toString();
        } else {
            // parseSelect and the whereBase scan below use the source without the "top n" prefix.
            // Only the stored query carries the limit.
            rowCache.query = source;
        }

        paramValues = new Vector();
        paramNames = new Vector();
        // paramValues and paramNames must be new, empty vectors before this call, because
        // parseSelect fills them. The branch below reads their size.
        rowCache.complexSelect = SQLSvrTools.parseSelect(source, paramValues, paramNames);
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


        // Builds whereBase from the text before the first clause keyword, so callers can append
        // their own conditions. The keywords are tried in a fixed order (WHERE, GROUP BY, HAVING,
        // ORDER BY, COMPUTE, FOR BROWSE), not by where they appear. Each must be surrounded by
        // spaces, so a tab or newline before it is not found. The index comes from the upper-cased
        // copy but cuts the original text, so both must have the same length.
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
        // " WHERE " is always appended, even when the cut was at ORDER BY. "select a from t order
        // by a" gives "select a from t WHERE ", and "select a from t where x=1" gives the same
        // base.
        rowCache.whereBase.append(" WHERE ");

    } // prepareQuery

}
