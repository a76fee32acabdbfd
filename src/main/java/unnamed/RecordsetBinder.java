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
    public void bindParameters(PreparedStatement preparedStatement, HParameters hParameters) throws ADOException {
        int n = (int)hParameters.Count;
        for (int i = 0; i < n; ++i) {
            HParameter hParameter = (HParameter)hParameters.vParm.elementAt(i);
            int n2 = hParameter.Type;
            Object object = hParameter.Value;
            n2 = Sybase_Type.toSybaseType(Sybase_Type.toJdbcType(n2), 0);
            if (Sybase_Type.isLobType(n2)) {
                object = object.toString().getBytes();
            }
            FieldUtils.bindParameter(preparedStatement, object, i, n2);
        }
    }

    public void bindCursorParams(Sybase_Cursorlib sybase_Cursorlib, PreparedStatement preparedStatement) throws ADOException {
        int n = sybase_Cursorlib.bookmarks.size();
        Vector vector = (Vector)sybase_Cursorlib.current.Oid;
        for (int i = 0; i < n; ++i) {
            int n2 = sybase_Cursorlib.keyTypes[i];
            FieldUtils.bindParameter(preparedStatement, vector.elementAt(i), i, n2);
        }
    }

    public void bindHParameters(PreparedStatement preparedStatement, HParameters hParameters) throws SQLException, ADOException {
        int n = (int)hParameters.getCount();
        for (int i = 0; i < n; ++i) {
            HParameter hParameter = (HParameter)hParameters.Item(i);
            FieldUtils.bindParameter(preparedStatement, hParameter.getValue(), i, hParameter.getType());
        }
    }

    public Sybase_Fields buildFields(Sybase_Recordset sybase_Recordset, ResultSetMetaData resultSetMetaData) throws ADOException {
        try {
            int n = resultSetMetaData.getColumnCount();
            Sybase_Fields sybase_Fields = new Sybase_Fields(sybase_Recordset, n);
            Sybase_Field sybase_Field = null;
            for (int i = 0; i < n; ++i) {
                sybase_Fields.vField[i] = new Sybase_Field();
                sybase_Field = sybase_Fields.vField[i];
                sybase_Field.displayName = resultSetMetaData.getColumnLabel(i + 1);
                try {
                    sybase_Field.name = sybase_Recordset.sqlUtil.getTrueName(i).toString();
                }
                catch (NullPointerException nullPointerException) {
                    sybase_Field.name = sybase_Field.displayName;
                }
                int n2 = resultSetMetaData.getColumnType(i + 1);
                int n3 = resultSetMetaData.getScale(i + 1);
                int n4 = Sybase_Type.toSybaseType(n2, n3);
                if (n4 == 14 || n4 == 131) {
                    sybase_Field.numericScale = n3;
                } else {
                    sybase_Field.numericScale = 255;
                }
                sybase_Field.autoIncrement = resultSetMetaData.isAutoIncrement(i + 1);
                sybase_Field.type = n4;
                sybase_Field.definedSize = resultSetMetaData.getColumnDisplaySize(i + 1);
                sybase_Field.precision = resultSetMetaData.getPrecision(i + 1);
                if (resultSetMetaData.isNullable(i + 1) == 1) {
                    sybase_Field.attributes+=32;
                    sybase_Field.attributes+=64;
                    sybase_Field.readOnly = true;
                }
                if (resultSetMetaData.isWritable(i + 1)) {
                    sybase_Field.attributes+=4;
                } else {
                    sybase_Field.attributes+=8;
                }
                if (n4 == 129 || n4 == 200) {
                    sybase_Field.actualSize = resultSetMetaData.getColumnDisplaySize(i + 1);
                } else {
                    Sybase_Type.setFieldSize(sybase_Field);
                }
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
            return null;
        }
    }

    public void initCursorColumns(Sybase_Cursorlib sybase_Cursorlib, Sybase_Fields sybase_Fields) {
        int n = sybase_Fields.size;
        int n2 = 0;
        for (int i = 0; i < n; ++i) {
            if (!sybase_Fields.vField[i].notChunkable) continue;
            ++n2;
        }
        sybase_Cursorlib.keyColumns = new int[n2];
        sybase_Cursorlib.keyTypes = new int[n2];
        int n3 = 0;
        for (int i = 0; i < n; ++i) {
            Sybase_Field sybase_Field = sybase_Fields.vField[i];
            if (!sybase_Field.notChunkable) continue;
            sybase_Cursorlib.bookmarks.addElement(sybase_Field.name);
            sybase_Cursorlib.keyColumns[n3] = i;
            sybase_Cursorlib.keyTypes[n3++] = sybase_Field.type;
        }
    }

    public ResultSet executeCursorQuery(Sybase_Cursorlib sybase_Cursorlib, String string, Statement statement) throws SQLException {
        ResultSet resultSet = statement.executeQuery(string);
        ResultSetMetaData resultSetMetaData = resultSet.getMetaData();
        int n = sybase_Cursorlib.bookmarks.size();
        sybase_Cursorlib.keyTypes = new int[n];
        sybase_Cursorlib.keyColumns = new int[n];
        for (int i = 0; i < n; ++i) {
            int n2 = resultSetMetaData.getColumnType(i + 1);
            int n3 = resultSetMetaData.getScale(i + 1);
            sybase_Cursorlib.keyTypes[i] = Sybase_Type.toSybaseType(n2, n3);
            sybase_Cursorlib.keyColumns[i] = i;
        }
        return resultSet;
    }

    public void selectCursorColumns(Sybase_Cursorlib sybase_Cursorlib, Sybase_Fields sybase_Fields, Vector vector) throws SQLException {
        int n = vector.size();
        int n2 = 0;
        sybase_Cursorlib.keyColumns = new int[n];
        sybase_Cursorlib.keyTypes = new int[n];
        for (int i = 0; i < n; ++i) {
            String string = vector.elementAt(i).toString();
            int n3 = sybase_Fields.size;
            for (int j = 0; j < n3; ++j) {
                Sybase_Field sybase_Field = sybase_Fields.vField[j];
                if (!sybase_Field.name.equals(string)) continue;
                sybase_Cursorlib.bookmarks.addElement(string);
                sybase_Cursorlib.keyColumns[n2] = j;
                sybase_Cursorlib.keyTypes[n2++] = sybase_Field.type;
            }
        }
        if (n2 == 0) {
            sybase_Cursorlib.dirty = false;
        }
    }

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

    public void readRowValues(ResultSet resultSet, Sybase_Fields sybase_Fields) throws ADOException {
        int n = sybase_Fields.size;
        for (int i = 0; i < n; ++i) {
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
                RecordsetBinder.throwAdoError(sQLException);
            }
        }
    }

    public void loadRowValues(Sybase_Cursorlib sybase_Cursorlib, Sybase_Fields sybase_Fields) throws ADOException {
        Vector vector = (Vector)sybase_Cursorlib.current.Oid;
        int n = sybase_Fields.size;
        for (int i = 0; i < n; ++i) {
            Sybase_Field sybase_Field = sybase_Fields.vField[i];
            Object e = vector.elementAt(i);
            if (e == null) {
                sybase_Field.value = null;
                continue;
            }
            if (sybase_Field.notChunkable) {
                sybase_Field.value = e.toString();
                sybase_Field.originalValue = sybase_Fields.vField[i].value;
                continue;
            }
            byte[] bytes = (byte[])e;
            sybase_Field.value = bytes;
            sybase_Field.actualSize = bytes.length;
        }
    }

    public boolean collectKeyColumns(Sybase_Fields sybase_Fields, Vector vector, String string, String string2, DatabaseMetaData databaseMetaData) {
        ResultSet resultSet = null;
        try {
            resultSet = databaseMetaData.getBestRowIdentifier(null, string, string2, 2, true);
            if (resultSet.next()) {
                String string3 = resultSet.getString(2);
                if (string3 != null) {
                    int n = sybase_Fields.FindName(string3);
                    if (n != -1) {
                        sybase_Fields.vField[n].uniqueIndex = true;
                    }
                    vector.addElement(string3);
                }
                resultSet.close();
                resultSet = null;
                return true;
            }
            resultSet.close();
            resultSet = null;
        }
        catch (SQLException sQLException) {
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
        String string4 = null;
        Object object = null;
        String string5 = null;
        ResultSet resultSet2 = null;
        try {
            resultSet2 = databaseMetaData.getIndexInfo(null, string, string2, true, false);
            boolean bl = true;
            while (resultSet2.next()) {
                String string6 = resultSet2.getString(9);
                string4 = resultSet2.getString(6);
                if (string6 != null) {
                    int n = sybase_Fields.FindName(string6);
                    if (n != -1) {
                        sybase_Fields.vField[n].uniqueIndex = true;
                    }
                    if (bl) {
                        if (string5 == null) {
                            if (string4 != null) {
                                vector.addElement(string6);
                            }
                        } else if (string4 != null && string5.equals(string4)) {
                            vector.addElement(string6);
                        } else {
                            bl = false;
                        }
                    }
                    string5 = string4;
                }
            }
            resultSet2.close();
            resultSet2 = null;
            return string4 != null;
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
            vector.removeAllElements();
            return false;
        }
    }

    public Sybase_Field newField(String string, int n, int n2, int n3, Sybase_Fields sybase_Fields) {
        Sybase_Field sybase_Field = new Sybase_Field();
        sybase_Field.name = string;
        sybase_Field.type = n;
        sybase_Field.definedSize = n2;
        sybase_Field.precision = n3;
        sybase_Field.parentfds = sybase_Fields;
        return sybase_Field;
    }

    public void initOidVector(Sybase_Cursorlib sybase_Cursorlib, Sybase_Fields sybase_Fields) throws SQLException {
        sybase_Cursorlib.current.Oid = new Vector();
        Vector vector = (Vector)sybase_Cursorlib.current.Oid;
        for (int i = 0; i < sybase_Fields.size; ++i) {
            if (!sybase_Fields.vField[i].notChunkable) continue;
            vector.addElement(sybase_Fields.vField[i].value);
        }
    }

    public static void throwAdoError(SQLException sQLException) throws ADOException {
        HError hError = new HError(sQLException, "VALROREX.RecordSet");
        HConnection.GetErrors().append(hError);
        ADOException aDOException = new ADOException(-2147217887);
        aDOException.setMessage(sQLException.getMessage());
        throw aDOException;
    }
}
