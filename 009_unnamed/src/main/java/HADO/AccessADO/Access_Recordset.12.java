package HADO.AccessADO;
import MiriRix.ADOException;
import MiriRix.ADORecordset;

import HADO.ADOTools;
import HADO.HConnection;
import HADO.HError;
import java.sql.CallableStatement;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class Access_Recordset implements ADORecordset {
    public long bookmark = -1L;
    public boolean eof2 = false;
    public boolean bof2 = false;
    public long cursorPosition = 0L;
    public long cacheSize = 1L;
    public long cursorLocation = 2L;
    public long cursorType = 0L;
    public long lockType = 1L;
    public long State = 0L;
    public long pageCount = -1L;
    public long pageSize = 10L;
    public CallableStatement callableStatement = null;
    public HConnection connection = null;
    public Access_Fields fields = null;
    public int SchemaId = -1;
    public boolean bof = false;
    public CURSORLIB CursorLib = null;
    public boolean updatable = true;
    public long RecordCount = 0L;

    /**
     * Fills this recordset from JDBC metadata for one ADO schema id, using the ADO restriction
     * array as filter arguments. The result is always read-only, and State becomes 1 when it
     * finishes.
     */
    public void startSchem(String strings[], int nSchemId) throws ADOException {
        updatable = false;
        cursorType = 0L;
        lockType = 1L;
        SchemaId = nSchemId;
        ResultSet rs = null;
        DatabaseMetaData dbma = connection.dbma;
        bof = true;
        if (dbma == null) {
            throw new ADOException(4239, "");
        }
        // Four slots cover every JDBC call used below. Slots left null mean that argument does not
        // narrow the search.
        String strs[] = new String[4];
        Vector vector = new Vector();
        int length = 0;
        if (strings != null) {
            length = strings.length;
            switch (SchemaId) {
                /* adSchemaCatalogs */
                case 1:
                    if (length > 1) {
                        throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
                    }
                    if (strings[0] != null) {
                        throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
                    }
                    break;
                /* adSchemaColumns */
                case 4:
                /* adSchemaProcedures */
                case 16:
                /* adSchemaTables */
                case 20:
                /* adSchemaProcedureColumns */
                case 29:
                    if (length > 4) {
                        throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
                    }
                    for (int i = 0; i < length; i++) {
                        strs[i] = strings[i];
                    }
                    break;
                /* adSchemaIndexes */
                case 12:
                    if (length > 5) {
                        throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
                    }
                    // With fewer than four restrictions, slot 2 is cleared, so the third
                    // restriction never reaches getIndexInfo's table argument.
                    if (length < 4) {
                        for (int i = 0; i < length; i++) {
                            strs[i] = strings[i];
                        }
                        if (SchemaId == 12) {
                            strs[2] = null;
                        }
                        break;
                    }
                    // With four or five restrictions, the fifth (when given) becomes the table
                    // argument and the fourth is dropped.
                    for (int i = 0; i < 3; i++) {
                        strs[i] = strings[i];
                    }
                    if (SchemaId == 12) {
                        strs[2] = (length == 5) ? strings[4] : null;
                    }
                    break;
                /* adSchemaProviderTypes */
                case 22:
                    if (length > 2) {
                        throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
                    }
                    for (int i = 0; i < length; i++) {
                        strs[i] = strings[i];
                    }
                    // Provider types accept restriction entries only when both are null. Any
                    // non-null value is rejected.
                    if (strs[0] == null && strs[1] == null) {
                        break;
                    } else {
                        throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
                    }
            }
        }
        try {
            switch (SchemaId) {
                /* adSchemaCatalogs */
                case 1:
                    rs = dbma.getCatalogs();
                    break;
                /* adSchemaColumns */
                case 4:
                    rs = dbma.getColumns(strs[0], strs[1], strs[2], strs[3]);
                    break;
                /* adSchemaIndexes */
                case 12:
                    // In JDBC an empty schema matches only objects without a schema, while null
                    // matches every schema. An empty restriction is therefore widened to all
                    // schemas.
                    if (strs[1] != null && strs[1].equals("")) {
                        strs[1] = null;
                    }
                    // unique=false returns all indexes, not only unique ones. approximate=false
                    // asks for exact statistics.
                    rs = dbma.getIndexInfo(strs[0], strs[1], strs[2], false, false);
                    break;
                /* adSchemaProcedures */
                case 16:
                    rs = dbma.getProcedures(strs[0], strs[1], strs[2]);
                    break;
                /* adSchemaTables */
                case 20:
                    if (strs[3] == null) {
                        rs = dbma.getTables(strs[0], strs[1], strs[2], null);
                        break;
                    }
                    // the table type restriction is a comma-separated list
                    String str = strs[3];
                    int iindex = str.indexOf(",");
                    if (iindex != -1) {
                        vector.addElement(str.substring(0, iindex));
                        str = str.substring(iindex + 1);
                        for (iindex = str.indexOf(","); iindex != -1; iindex = str.indexOf(",")) {
                            vector.addElement(str.substring(0, iindex));
                            str = str.substring(iindex + 1);
                        }
                    }
                    vector.addElement(str);
                    String s[] = new String[vector.size()];
                    vector.copyInto(s);
                    rs = dbma.getTables(strs[0], strs[1], strs[2], s);
                    break;
                /* adSchemaProviderTypes */
                case 22:
                    rs = dbma.getTypeInfo();
                    break;
                /* adSchemaProcedureColumns */
                case 29:
                    rs = dbma.getProcedureColumns(strs[0], strs[1], strs[2], strs[3]);
                    break;
                default:
                    throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
            }
        } catch (SQLException e) {
            // Any SQLException from the metadata call is reported as unsupported, and its own code
            // and message are dropped.
            throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
        }
        buildFields(rs);
        CursorLib = new CURSORLIB();
        try {
            // The first row is linked directly after the BOF node. Later rows are appended to the
            // tail in the loop below.
            if (rs.next()) {
                RecordCount++;
                Vector vec1 = new Vector(fields.Count);
                int count = fields.Count;
                for (int i1 = 0; i1 < count; i1++) {
                    fields.Field[i1].changed = false;
                    // Column 2 of getTypeInfo is DATA_TYPE, a JDBC type code that is converted to
                    // the ADO type before it is stored as text.
                    if (SchemaId == 22 && i1 == 1) {
                        vec1.addElement(String.valueOf(ADOTools.convertJDBCtoADOType(Integer.parseInt(rs.getString(i1 + 1)), 0)));
                    } else {
                        vec1.addElement(rs.getString(i1 + 1));
                    }
                }
                CursorLib.BOFOidNode = new OIDNODE(null);
                CursorLib.EOFOidNode = new OIDNODE(null);
                OIDNODE oidnode3 = new OIDNODE(vec1);
                OIDNODE li = oidnode3;
                li.Prev = CursorLib.BOFOidNode;
                CursorLib.BOFOidNode.Next = li;
                li.Next = null;
                CursorLib.CurrentOidNode = li;
                while (rs.next()) {
                    RecordCount++;
                    Vector vec2 = new Vector(fields.Count);
                    for (int i1 = 0; i1 < count; i1++) {
                        fields.Field[i1].changed = false;
                        if (SchemaId == 22 && i1 == 1) {
                            vec2.addElement(String.valueOf(ADOTools.convertJDBCtoADOType(Integer.parseInt(rs.getString(i1 + 1)), 0)));
                        } else {
                            vec2.addElement(rs.getString(i1 + 1));
                        }
                    }
                    OIDNODE oidnode5 = new OIDNODE(vec2);
                    oidnode5.Prev = li;
                    li.Next = oidnode5;
                    li = oidnode5;
                }
                // Forward links end at null, not at the EOF node. Only EOFOidNode.Prev points back
                // to the last row.
                li.Next = null;
                CursorLib.EOFOidNode.Prev = li;
                rs.close();
            } else {
                resetCursorNodes(CursorLib);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            throwSqlError(e);
        }
        // The page count is the ceiling of RecordCount / pageSize. With pageSize 10, 25 rows give
        // 3 pages, 20 rows give 2, and 0 rows give 0, which is raised to 1 below.
        if ((RecordCount % pageSize) > 0L) {
            pageCount = (RecordCount / pageSize) + 1L;
        } else {
            pageCount = RecordCount / pageSize;
        }
        if (pageCount == 0L) {
            pageCount = 1L;
        }
        // When the initial move returns 100, both bof2 and eof2 are set.
        if (move(12, null) == 100) {
            bof2 = true;
            eof2 = true;
        }
        updatable = false;
        State = 1L;
    }

    /**
     * Records the error on the connection's error collection before throwing, and the thrown code
     * is the driver's vendor code.
     */
    private void throwSqlError(SQLException e) throws ADOException {
        HConnection.GetErrors().append(new HError(e, e.getMessage()));
        ADOException ado = new ADOException(e.getErrorCode(), e.getMessage());
        ado.setMessage(e.getMessage());
        throw ado;
    }

    /**
     * State 0 means closed.
     */
    private void checkOpen() throws ADOException {
        if (State == 0L) {
            throw new ADOException(3704, "The operation requested by the Application is not allowed if the object is Closed.");
        }
    }

    /**
     * A closed recordset passes this check only if it was opened for a schema.
     */
    private void checkNotClosedOrSchema() throws ADOException {
        if (State == 0L && SchemaId == -1) {
            throw new ADOException(3704, "The operation requested by the Application is not allowed if the object is Closed.");
        }
    }

    private void checkNotOpen() throws ADOException {
        if (State == 1L) {
            throw new ADOException(3705, "The operation requested by the application is not allowed if the object is open.");
        }
    }
}
