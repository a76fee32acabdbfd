/*
 * Moves data between JDBC objects and the recordset model. It binds statement parameters, turns
 * result-set metadata into Sybase_Fields, reads row values into those fields, and keeps a
 * Sybase_Cursorlib's key columns in step with them. Key columns are either the fields whose
 * notChunkable flag is set or the ones named in a key list. Their names go into bookmarks, their
 * ordinals into keyColumns and their types into keyTypes, while the current node's Oid vector
 * carries their values. bindCursorParams reads those arrays and that vector, so one of
 * initCursorColumns, executeCursorQuery or selectCursorColumns, plus a filled Oid vector, must
 * come before it. SQLExceptions caught here are passed to throwAdoError, which records them and
 * throws an ADOException.
 */
package unnamed;

import MiriRix.ADOException;

import HADO.HConnection;
import HADO.HError;
import HADO.HParameter;
import HADO.HParameters;
import HADO.SybaseADO.Sybase_Cursorlib;
import HADO.SybaseADO.Sybase_Field;
import HADO.SybaseADO.Sybase_Fields;
import HADO.SybaseADO.Sybase_Recordset;
import HADO.SybaseADO.Sybase_Type;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

// Binds parameters, builds field metadata and reads row data for Sybase_Recordset.
public class RecordsetBinder {
    /**
     * Binds each HParameter in list order, reading the public Count and vParm members directly.
     * Each type goes through toJdbcType and back through toSybaseType with scale 0, so the bound
     * type is whatever that round trip yields rather than the stored one.
     */
    public void bindParameters(PreparedStatement preparedStatement, HParameters hParameters) throws ADOException {
        int count = (int)hParameters.Count;
        for (int i = 0; i < count; ++i) {
            HParameter hParameter = (HParameter)hParameters.vParm.elementAt(i);
            int type = hParameter.Type;
            Object value = hParameter.Value;
            type = Sybase_Type.toSybaseType(Sybase_Type.toJdbcType(type), 0);
            // For large-object types the value is bound as the bytes of its string form, encoded
            // with the platform default charset because getBytes is called without one.
            if (Sybase_Type.isLobType(type)) {
                value = value.toString().getBytes();
            }
            // The position passed on is zero-based; any shift to JDBC's one-based indexes is left
            // to FieldUtils.bindParameter.
            FieldUtils.bindParameter(preparedStatement, value, i, type);
        }
    }

    /**
     * Binds the current node's key values, one per bookmark. The prepared statement must take as
     * many parameters as there are bookmarks, and keyTypes and the Oid vector must hold at least
     * that many entries in the same order.
     */
    public void bindCursorParams(Sybase_Cursorlib sybase_Cursorlib, PreparedStatement preparedStatement) throws ADOException {
        int keyCount = sybase_Cursorlib.bookmarks.size();
        Vector keyValues = (Vector)sybase_Cursorlib.current.Oid;
        for (int i = 0; i < keyCount; ++i) {
            int keyType = sybase_Cursorlib.keyTypes[i];
            FieldUtils.bindParameter(preparedStatement, keyValues.elementAt(i), i, keyType);
        }
    }

    /**
     * Works like bindParameters but uses the accessor methods, and passes the stored type on
     * unchanged.
     */
    public void bindHParameters(PreparedStatement preparedStatement, HParameters hParameters) throws SQLException, ADOException {
        int count = (int)hParameters.getCount();
        for (int i = 0; i < count; ++i) {
            HParameter hParameter = (HParameter)hParameters.Item(i);
            FieldUtils.bindParameter(preparedStatement, hParameter.getValue(), i, hParameter.getType());
        }
    }

    /**
     * Builds one Sybase_Field per result column, filling name, type, sizes and an attributes sum
     * from the metadata; JDBC column indexes start at 1, hence every i + 1.
     */
    public Sybase_Fields buildFields(Sybase_Recordset sybase_Recordset, ResultSetMetaData resultSetMetaData) throws ADOException {
        try {
            int columnCount = resultSetMetaData.getColumnCount();
            Sybase_Fields sybase_Fields = new Sybase_Fields(sybase_Recordset, columnCount);
            Sybase_Field sybase_Field = null;
            for (int i = 0; i < columnCount; ++i) {
                sybase_Fields.vField[i] = new Sybase_Field();
                sybase_Field = sybase_Fields.vField[i];
                sybase_Field.displayName = resultSetMetaData.getColumnLabel(i + 1);
                try {
                    // The underlying column name comes from the recordset's sqlUtil; if that
                    // lookup throws NullPointerException, the column label is used as the name as
                    // well.
                    sybase_Field.name = sybase_Recordset.sqlUtil.getTrueName(i).toString();
                }
                catch (NullPointerException nullPointerException) {
                    sybase_Field.name = sybase_Field.displayName;
                }
                int jdbcType = resultSetMetaData.getColumnType(i + 1);
                int scale = resultSetMetaData.getScale(i + 1);
                int type = Sybase_Type.toSybaseType(jdbcType, scale);
                // Only types 14 and 131 keep the metadata scale; every other type stores 255.
                if (type == 14 || type == 131) {
                    sybase_Field.numericScale = scale;
                } else {
                    sybase_Field.numericScale = 255;
                }
                sybase_Field.autoIncrement = resultSetMetaData.isAutoIncrement(i + 1);
                sybase_Field.type = type;
                sybase_Field.definedSize = resultSetMetaData.getColumnDisplaySize(i + 1);
                sybase_Field.precision = resultSetMetaData.getPrecision(i + 1);
                // Attributes accumulate with +=, so each flag below is added onto the value a new
                // Sybase_Field starts with. A nullable column gains 32 and 64 and is marked
                // read-only.
                if (resultSetMetaData.isNullable(i + 1) == ResultSetMetaData.columnNullable) {
                    sybase_Field.attributes+=32;
                    sybase_Field.attributes+=64;
                    sybase_Field.readOnly = true;
                }
                if (resultSetMetaData.isWritable(i + 1)) {
                    sybase_Field.attributes+=4;
                } else {
                    sybase_Field.attributes+=8;
                }
                // Types 129 and 200 take their actual size from the display size; every other type
                // is sized by Sybase_Type.setFieldSize.
                if (type == 129 || type == 200) {
                    sybase_Field.actualSize = resultSetMetaData.getColumnDisplaySize(i + 1);
                } else {
                    Sybase_Type.setFieldSize(sybase_Field);
                }
                // notChunkable is true exactly for non-LOB types. That flag later selects the key
                // columns and the string read path; here it adds 16, while LOB fields add 128.
                sybase_Field.notChunkable = !Sybase_Type.isLobType(sybase_Field.type);
                if (!sybase_Field.notChunkable) {
                    sybase_Field.attributes+=128;
                } else {
                    sybase_Field.attributes+=16;
                }
                sybase_Field.parentfds = sybase_Fields;
                sybase_Field.ordinal = i;
            }
            return sybase_Fields;
        }
        catch (SQLException sQLException) {
            RecordsetBinder.throwAdoError(sQLException);
            // Not reached, since throwAdoError always throws; the compiler still needs a return.
            return null;
        }
    }

    /**
     * Takes every non-LOB field as a key column, in field order. A first pass counts them to size
     * the arrays, and a second appends each name to bookmarks and records its ordinal and type.
     * Example: fields text (LOB), id, name give keyColumns {1, 2}. bookmarks is only appended to,
     * so its size matches the new arrays only if it was empty on entry.
     */
    public void initCursorColumns(Sybase_Cursorlib sybase_Cursorlib, Sybase_Fields sybase_Fields) {
        int fieldCount = sybase_Fields.size;
        int keyCount = 0;
        for (int i = 0; i < fieldCount; ++i) {
            if (!sybase_Fields.vField[i].notChunkable) continue;
            ++keyCount;
        }
        sybase_Cursorlib.keyColumns = new int[keyCount];
        sybase_Cursorlib.keyTypes = new int[keyCount];
        int keyIndex = 0;
        for (int i = 0; i < fieldCount; ++i) {
            Sybase_Field sybase_Field = sybase_Fields.vField[i];
            if (!sybase_Field.notChunkable) continue;
            sybase_Cursorlib.bookmarks.addElement(sybase_Field.name);
            sybase_Cursorlib.keyColumns[keyIndex] = i;
            sybase_Cursorlib.keyTypes[keyIndex++] = sybase_Field.type;
        }
    }

    /**
     * Runs the key query and treats its first bookmarks.size() columns as the key columns in
     * bookmark order, so the SQL must select them first. keyColumns become 0, 1, 2 and so on, and
     * the types come from the result metadata.
     */
    public ResultSet executeCursorQuery(Sybase_Cursorlib sybase_Cursorlib, String sql, Statement statement) throws SQLException {
        ResultSet resultSet = statement.executeQuery(sql);
        ResultSetMetaData resultSetMetaData = resultSet.getMetaData();
        int keyCount = sybase_Cursorlib.bookmarks.size();
        sybase_Cursorlib.keyTypes = new int[keyCount];
        sybase_Cursorlib.keyColumns = new int[keyCount];
        for (int i = 0; i < keyCount; ++i) {
            int jdbcType = resultSetMetaData.getColumnType(i + 1);
            int scale = resultSetMetaData.getScale(i + 1);
            sybase_Cursorlib.keyTypes[i] = Sybase_Type.toSybaseType(jdbcType, scale);
            sybase_Cursorlib.keyColumns[i] = i;
        }
        return resultSet;
    }

    /**
     * Matches each requested key name against the field names case-sensitively. Each match appends
     * the name to bookmarks and records the field's ordinal and type in the next array slot.
     */
    public void selectCursorColumns(Sybase_Cursorlib sybase_Cursorlib, Sybase_Fields sybase_Fields, Vector keyNames) throws SQLException {
        int nameCount = keyNames.size();
        int keyCount = 0;
        sybase_Cursorlib.keyColumns = new int[nameCount];
        sybase_Cursorlib.keyTypes = new int[nameCount];
        for (int i = 0; i < nameCount; ++i) {
            String name = keyNames.elementAt(i).toString();
            int fieldCount = sybase_Fields.size;
            for (int j = 0; j < fieldCount; ++j) {
                Sybase_Field sybase_Field = sybase_Fields.vField[j];
                if (!sybase_Field.name.equals(name)) continue;
                sybase_Cursorlib.bookmarks.addElement(name);
                sybase_Cursorlib.keyColumns[keyCount] = j;
                sybase_Cursorlib.keyTypes[keyCount++] = sybase_Field.type;
            }
        }
        // The arrays are sized for every requested name, so unmatched names leave trailing zero
        // slots; when nothing matched at all, the cursor's dirty flag is cleared.
        if (keyCount == 0) {
            sybase_Cursorlib.dirty = false;
        }
    }

    /**
     * Each close helper ignores null and returns null, so a caller can close and clear a reference
     * in one assignment, as in resultSet = closeResultSet(resultSet).
     */
    public static final CallableStatement closeCallableStatement(CallableStatement callableStatement) throws SQLException {
        if (callableStatement != null) {
            callableStatement.close();
        }
        return null;
    }

    public static final Connection closeConnection(Connection connection) throws SQLException {
        if (connection != null) {
            connection.close();
        }
        return null;
    }

    public static final PreparedStatement closePreparedStatement(PreparedStatement preparedStatement) throws SQLException {
        if (preparedStatement != null) {
            preparedStatement.close();
        }
        return null;
    }

    public static final ResultSet closeResultSet(ResultSet resultSet) throws SQLException {
        if (resultSet != null) {
            resultSet.close();
        }
        return null;
    }

    public static final Statement closeStatement(Statement statement) throws SQLException {
        if (statement != null) {
            statement.close();
        }
        return null;
    }

    /**
     * Reads the row the result set is positioned on, so next() must already have returned true.
     * Non-LOB columns are read as strings and copied to originalValue, type 201 is read through
     * the ASCII stream, and other LOBs through the binary stream.
     */
    public void readRowValues(ResultSet resultSet, Sybase_Fields sybase_Fields) throws ADOException {
        int fieldCount = sybase_Fields.size;
        for (int i = 0; i < fieldCount; ++i) {
            Sybase_Field sybase_Field = sybase_Fields.vField[i];
            try {
                if (sybase_Field.notChunkable) {
                    sybase_Field.value = resultSet.getString(i + 1);
                    sybase_Field.originalValue = sybase_Fields.vField[i].value;
                    continue;
                }
                if (sybase_Field.type == 201) {
                    FieldUtils.readStreamIntoField(sybase_Field, resultSet.getAsciiStream(i + 1));
                    continue;
                }
                FieldUtils.readStreamIntoField(sybase_Field, resultSet.getBinaryStream(i + 1));
            }
            catch (SQLException sQLException) {
                // The first failing column throws, leaving the later fields with their previous
                // values.
                RecordsetBinder.throwAdoError(sQLException);
            }
        }
    }

    /**
     * Fills the fields from the current node's Oid vector instead of the database, taking entry i
     * for field i. A null entry clears the value without touching originalValue, and a non-LOB
     * entry becomes its string form and is also saved as originalValue. A LOB entry must be a byte
     * array, and its length becomes actualSize.
     */
    public void loadRowValues(Sybase_Cursorlib sybase_Cursorlib, Sybase_Fields sybase_Fields) throws ADOException {
        Vector keyValues = (Vector)sybase_Cursorlib.current.Oid;
        int fieldCount = sybase_Fields.size;
        for (int i = 0; i < fieldCount; ++i) {
            Sybase_Field sybase_Field = sybase_Fields.vField[i];
            Object value = keyValues.elementAt(i);
            if (value == null) {
                sybase_Field.value = null;
                continue;
            }
            if (sybase_Field.notChunkable) {
                sybase_Field.value = value.toString();
                sybase_Field.originalValue = sybase_Fields.vField[i].value;
                continue;
            }
            byte[] bytes = (byte[])value;
            sybase_Field.value = bytes;
            sybase_Field.actualSize = bytes.length;
        }
    }

    /**
     * Finds key columns for schema.table and appends their names to keyNames. Every matched field
     * is flagged uniqueIndex, and the return value tells whether a key source was found.
     */
    public boolean collectKeyColumns(Sybase_Fields sybase_Fields, Vector keyNames, String schema, String table, DatabaseMetaData databaseMetaData) {
        ResultSet resultSet = null;
        try {
            // Only the first best-row-identifier row is used; its column 2 is COLUMN_NAME in the
            // JDBC layout. Any row at all returns true, even if its name is null.
            resultSet = databaseMetaData.getBestRowIdentifier(null, schema, table, DatabaseMetaData.bestRowSession, true);
            if (resultSet.next()) {
                String columnName = resultSet.getString(2);
                if (columnName != null) {
                    int fieldIndex = sybase_Fields.FindName(columnName);
                    if (fieldIndex != -1) {
                        sybase_Fields.vField[fieldIndex].uniqueIndex = true;
                    }
                    keyNames.addElement(columnName);
                }
                resultSet.close();
                resultSet = null;
                return true;
            }
            resultSet.close();
            resultSet = null;
        }
        catch (SQLException sQLException) {
            // A failure here is swallowed after the result set is closed, and the unique-index
            // lookup below is tried instead.
            if (resultSet != null) {
                try {
                    resultSet.close();
                    resultSet = null;
                }
                catch (SQLException sQLException2) {
                }
            }
        }
        // No best row identifier: fall back to the columns of the first unique index.
        String indexName = null;
        String previousIndexName = null;
        ResultSet resultSet2 = null;
        try {
            // Asks for unique indexes only; column 9 is COLUMN_NAME and column 6 is INDEX_NAME.
            // Rows with a null column name are skipped without updating previousIndexName.
            resultSet2 = databaseMetaData.getIndexInfo(null, schema, table, true, false);
            boolean inFirstIndex = true;
            while (resultSet2.next()) {
                String columnName = resultSet2.getString(9);
                indexName = resultSet2.getString(6);
                if (columnName != null) {
                    int fieldIndex = sybase_Fields.FindName(columnName);
                    if (fieldIndex != -1) {
                        sybase_Fields.vField[fieldIndex].uniqueIndex = true;
                    }
                    // Only the first index's columns go into keyNames: the first row starts it,
                    // rows with the same index name extend it, and the first different name closes
                    // it. Example: (ix1,a), (ix1,b), (ix2,c) gives keyNames [a, b], while a, b and
                    // c are all flagged.
                    if (inFirstIndex) {
                        if (previousIndexName == null) {
                            if (indexName != null) {
                                keyNames.addElement(columnName);
                            }
                        } else if (indexName != null && previousIndexName.equals(indexName)) {
                            keyNames.addElement(columnName);
                        } else {
                            inFirstIndex = false;
                        }
                    }
                    previousIndexName = indexName;
                }
            }
            resultSet2.close();
            resultSet2 = null;
            // True when the last row read named an index; no rows gives false.
            return indexName != null;
        }
        catch (SQLException sQLException) {
            if (resultSet2 != null) {
                try {
                    resultSet2.close();
                    resultSet2 = null;
                }
                catch (SQLException sQLException2) {
                }
            }
            // On failure keyNames is emptied, which also drops any names this call added before
            // the error.
            keyNames.removeAllElements();
            return false;
        }
    }

    /**
     * Creates a field with only these properties and its parent set. Ordinal, attributes and the
     * other sizes keep their defaults, and the field is not placed into the collection here.
     */
    public Sybase_Field newField(String name, int type, int definedSize, int precision, Sybase_Fields sybase_Fields) {
        Sybase_Field sybase_Field = new Sybase_Field();
        sybase_Field.name = name;
        sybase_Field.type = type;
        sybase_Field.definedSize = definedSize;
        sybase_Field.precision = precision;
        sybase_Field.parentfds = sybase_Fields;
        return sybase_Field;
    }

    /**
     * Replaces the current node's Oid with a new vector of the non-LOB field values in field
     * order. That is the same order initCursorColumns uses for keyTypes, so bindCursorParams can
     * bind the vector later.
     */
    public void initOidVector(Sybase_Cursorlib sybase_Cursorlib, Sybase_Fields sybase_Fields) throws SQLException {
        sybase_Cursorlib.current.Oid = new Vector();
        Vector keyValues = (Vector)sybase_Cursorlib.current.Oid;
        for (int i = 0; i < sybase_Fields.size; ++i) {
            if (!sybase_Fields.vField[i].notChunkable) continue;
            keyValues.addElement(sybase_Fields.vField[i].value);
        }
    }

    /**
     * Appends the SQL error to HConnection's error list, then throws an ADOException carrying a
     * fixed code and the SQL message; it never returns normally.
     */
    public static void throwAdoError(SQLException sQLException) throws ADOException {
        HError hError = new HError(sQLException, "VALROREX.RecordSet");
        HConnection.GetErrors().append(hError);
        ADOException aDOException = new ADOException(-2147217887);
        aDOException.setMessage(sQLException.getMessage());
        throw aDOException;
    }
}
