package HADO.ADOSQLSvr;

import MiriRix.ADOException;
import MiriRix.ADORecordset;
import MiriRix.SyncroMethods;
import HADO.HCommand;
import HADO.HConnection;
import HADO.HError;
import HADO.find;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import unnamed.RowBuffer;
import unnamed.RowNode2;

/**
 * Recordset whose rows are cached in rowCache as a doubly linked list between head and tail nodes,
 * with fields mirroring the current row.
 */
public class SQLSvrRecordset implements ADORecordset, SyncroMethods {
    public long absolutePage = -1L;
    public long position = -1L;
    public HCommand command = null;
    public HConnection connection = null;
    public boolean bof = false;
    public boolean eof = false;
    public long cursorLocation = 2L;
    public long cursorType = 0L;
    /**
     * "0" and "" both mean no filter.
     */
    public String filter = "0";
    public long lockType = 1L;
    public long maxRecords = 0L;
    public long recordCount = -1L;
    public long state = 0L;
    public long status = 0L;
    public SQLSvrFields fields = null;
    public Statement statement = null;
    public Vector undoLog = null;
    public Vector paramNames = null;
    public Vector paramValues = null;
    public RowBuffer rowCache = null;
    public Connection jdbcConnection = null;
    public boolean fixLinkedServers = false;

    /**
     * Adds the filter to the statement text as a WHERE condition, or as an AND condition when the
     * text already has " WHERE ". A filter of "" or "0" leaves sql unchanged.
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
                otherClauses = upper_sql.indexOf(" OPTION ");
            }

            // This test scans the whole statement text, not just the outer query.
            if (upper_sql.indexOf(" WHERE ") == -1) {
                if (otherClauses == -1) {
                    query.append(" WHERE ").append(sort_spec);
                } else {
                    // " WHERE " is 7 characters long, so the second insert puts the condition
                    // directly after it. For "SELECT a FROM t ORDER BY a", otherClauses is 15 and
                    // the result is "SELECT a FROM t WHERE <cond> ORDER BY a".
                    query.insert(otherClauses, " WHERE ").insert(otherClauses + 7, sort_spec);
                }
            } else {
                if (otherClauses == -1) {
                    query.append(" AND ").append(sort_spec);
                } else {
                    // " AND " is 5 characters long, so the condition lands right after it and in
                    // front of the trailing clause.
                    query.insert(otherClauses, " AND ").insert(otherClauses + 5, sort_spec);
                }
            }
            sql = query.toString();
        }

        return sql;
    }

    /**
     * Builds a new ORDER BY: the columns from sortSpec come first, then every old sort column that
     * sortSpec does not name. For "SELECT * FROM t ORDER BY a DESC, b" with sortSpec "b ASC", the
     * result is "SELECT * FROM t ORDER BY b ASC, a DESC".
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
                // Only the text before ORDER BY is kept. Any COMPUTE, FOR BROWSE or OPTION text is
                // not copied into query_s, so the rebuilt statement ends with the ORDER BY list.
                query_s = new StringBuffer(sql.substring(0, o_indx));

                spec_length = o_indx + sql_order_by.length();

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
            // One trailing comma is dropped so the split below does not produce an empty last
            // column.
            if (sort_spec.charAt(len - 1) == ',') {
                sort_spec = sort_spec.substring(0, len - 1);
            }
            int field_type;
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

        // A row already found missing on the server cannot be deleted. The error is also added to
        // the shared error collection before the exception is thrown.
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
        if (cursorType != 2L && paramValues.size() > 1) {
            throw new ADOException(-2147418113, "VALROREX.RECORDSET");
        }

        if (this.status == 4L) {
            throw new ADOException(-2147217887, "VALROREX.RECORDSET");
        }

        // Pending row changes are synchronised before the row is marked, so status 4 applies to
        // the row as stored.
        syncRows(false);

        // Setting status 4 here makes a second Delete on the same row fail at the check above.
        this.status = 4L;

        int fieldCount = rowCache.columnNames.length;

        // With lockType 4 nothing goes to the server yet. An entry of [Integer 4, copy of names,
        // types and values] is queued in undoLog for the later batch. Vector.clone copies the
        // list, not the value objects.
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

            cloneRow.current = new RowNode2(null);
            cloneRow.current.values = (Vector) rowCache.current.values.clone();
            deleteRow.addElement(cloneRow);
            undoLog.addElement(deleteRow);
        } else {
            // With cursorType 2, the row is first reset to the field values as loaded, so the
            // server row is located by its original contents rather than by unsaved edits.
            if (cursorType == 2L) {
                // rebuild the row values from the original field values
                rowCache.current.values.removeAllElements();

                for (int i = 0; i < fieldCount; i++) {
                    rowCache.current.values.addElement(fields.items[i].originalValue);
                }
            }
            connection.CallSynchroMethods(this, 7, 0, null, rowCache);
        }
    }

    public void Delete(long affectRecords) throws ADOException {
        if (this.state == 0L) {
            throw new ADOException(3704, "VALROREX.RECORDSET");
        }

        // Only 1 is carried out. Values 2 to 4 are reported as unsupported (3219), and anything
        // else as an invalid argument (3001).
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
        rowCache.current.next.previous = rowCache.current.previous;
        rowCache.current.previous.next = rowCache.current.next;
        rowCache.current = rowCache.current.previous;
        if (cursorType != 0L) {
            position -= 1L;
        }
    }

    /**
     * Pending changes are synchronised first so the resync starts from the stored state.
     */
    private void resyncRows(int affect) throws ADOException {
        syncRows(false);
        connection.CallSynchroMethods(this, 8, affect, null, null);
    }

    public void ExeQuery(int actType) throws ADOException {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        int fCount = rowCache.columnTypes.length;
        Vector row = rowCache.current.values;

        try {
            StringBuffer query = new StringBuffer(rowCache.queryBase.toString());
            boolean found = false;
            Object table_name = paramNames.elementAt(0);

            while (!found) {
                for (int j = 0; j < fCount; j++) {
                    if (j != 0) {
                        query.append(" AND ");
                    }

                    // When paramNames holds no table name, the double-quoted name in paramValues
                    // element 0 qualifies each column.
                    if (table_name != null) {
                        // A null value gets "is null" because "= ?" bound to null never matches in
                        // SQL. The number of "?" markers therefore equals the number of non-null
                        // columns.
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
                // retry on jdbcConnection without reopening it.
                try {
                    pstmt = this.connection.connection.prepareStatement(query.toString());
                } catch (Exception se) {
                    // fall back to a separately opened connection
                    if (!fixLinkedServers) {
                        this.openConnection();
                        fixLinkedServers = true;
                    }
                    pstmt = this.jdbcConnection.prepareStatement(query.toString());
                }

                SQLSvrTools.bindRowParams(pstmt, rowCache, 0);

                rs = pstmt.executeQuery();

                if (rs.next()) {
                    found = true;
                    // bind row
                    SQLSvrTools.readRow(rs, this.fields);
                } else {
                    // With cursorType 3, a row that has vanished on the server is an error. Other
                    // cursor types quietly drop the row from the cache, lower recordCount and try
                    // the neighbouring row.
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

                    // Action types 14 and 15 step backward to the previous node and lower position
                    // with it. Every other type steps forward, where position already names the
                    // next row.
                    if (actType != 15 && actType != 14) {
                        rowCache.current = rowCache.current.next;
                    } else {
                        rowCache.current = rowCache.current.previous;
                        position -= 1L;
                    }

                    // Only the head and tail nodes are expected to hold an empty values vector, so
                    // an empty row here means the walk has run off the cached rows. The loop then
                    // ends with position 0.
                    if (rowCache.current.values.size() == 0) {
                        found = true;
                        position = 0L;

                        if (rowCache.current == rowCache.head) {
                            bof = true;
                            // For action types 12 and 15, running onto a sentinel means no row is
                            // left in either direction, so both flags are set.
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
            handleSQLException(se);
        }
    }

    // skips rows marked as deleted, walking backward or forward
    private RowNode2 skipDeleted(RowNode2 rn, boolean comeBackward) {
        if (comeBackward) {
            while ((rn != null) && (rn.deleted)) {
                // Returns null if the walk runs past the end of the list. Otherwise it returns the
                // first node in that direction that is not marked deleted.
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
        Find(criteria, 0L, 1, 0);
    }

    public void Find(String criteria, long skipRecords) throws ADOException {
        Find(criteria, skipRecords, 1, 0);
    }

    public void Find(String criteria, long skipRecords, int seekDirection) throws ADOException {
        Find(criteria, skipRecords, seekDirection, 0);
    }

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

        if (start < 0 && start > 2) {
            throw new ADOException(3001, "VALROREX.RECORDSET");
        }

        // With an empty recordset, start 0 is an error and any other start returns without
        // searching.
        if (bof && eof) {
            if (start == 0)
                throw new ADOException(3001, "VALROREX.RECORDSET");
            else return;
        }

        // For start 0, a search that is already past the end in its own direction returns without
        // moving.
        if (start == 0) {
            if (direction == 1 && eof) {
                return;
            } else if (direction == -1 && bof) {
                return;
            }
        }

        find search = new find();
        find.link tree = search.binary_tree(criteria.trim());

        // The criteria tree is prepared against this recordset before any cursor movement.
        search.midtrav_FindIndex(this, tree);

        if (start == 1) {
            MoveFirst();
        } else if (start == 2) {
            MoveLast();
        }

        // skipRecords is applied after the start position, so the row at the start itself is
        // skipped when skipRecords is 1.
        Move((int) skipRecords);

        // midtrav returning 0 means the current field values satisfy the criteria.
        boolean found = (search.midtrav(SQLSvrTools.fieldValues(this.fields), tree, this) == 0);

        // The search stops at the first match or once eof is set.
        while (eof == false && (found == false)) {
            if (direction == 1) {
                MoveNext();
            } else {
                MovePrevious();
            }
            found = (search.midtrav(SQLSvrTools.fieldValues(this.fields), tree, this) == 0);
        }
    }

    public void Find(String criteria, long skipRecords, int seekDirection, String start)
            throws ADOException {
        if (state == 0L) {
            throw new ADOException(3704, "VALROREX.RECORDSET");
        }

        syncRows(false);

        long _start = 0L;

        // start must parse to a 1-based position in 1..recordCount. Both bad text and out-of-range
        // values raise the same error. While recordCount is -1, every value is rejected.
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

    private void moveCursor(int behavior, boolean pageFlush) throws ADOException {
        syncRows(false);

        // Behavior 12 restarts from the first row. With a live statement and no page flush, the
        // cache is emptied by linking head to tail and then refilled. Call 3 is tried first, with
        // call 2 as the fallback, unless the row is missing or several parameters are in use.
        if (behavior == 12) {
            if (!pageFlush && this.statement != null) {
                // empty the cache and fill it again from the start
                rowCache.head.next = rowCache.tail;
                rowCache.tail.previous = rowCache.head;
                rowCache.current = rowCache.head;

                if (!rowCache.rowMissing && paramValues.size() <= 1) {
                    if (!connection.CallSynchroMethods(this, 3, 0, null, null)) {
                        connection.CallSynchroMethods(this, 2, 0, null, null);
                    }
                } else {
                    connection.CallSynchroMethods(this, 2, 0, null, null);
                }
            }

            // Deleted nodes are skipped going forward. position counts 1-based from the first
            // cached row.
            rowCache.current = skipDeleted(rowCache.head.next, false);
            position = 1L;
        } else {
            rowCache.current = skipDeleted(rowCache.current.next, false);
            position += 1L;
        }

        // An empty cache sets both bof and eof and position 0. The tail check below then returns
        // without binding any fields.
        if (rowCache.head.next == rowCache.tail) {
            bof = true;
            eof = true;
            position = 0L;
        }

        if (rowCache.current == rowCache.tail) {
            eof = true;
            return;
        }

        // Both flags are cleared only once current is known to be a real row.
        bof = false;
        eof = false;

        bindCurrentRow(behavior);
    }

    /**
     * Without refetch, the cached row is copied into the fields and becomes their new original
     * value, with change tracking reset. With refetch, the row is read again: from the server
     * directly when the connection State is 0 and cursorLocation is 3, otherwise through synchro
     * call 4.
     */
    private void bindCurrentRow(int actType) throws ADOException {
        if (!this.rowCache.refetch) {
            int colCount = this.rowCache.columnTypes.length;
            Vector row = this.rowCache.current.values;

            for (int fCount = 0; fCount < colCount; fCount++) {
                SQLSvrField cField = this.fields.items[fCount];
                cField.value = row.elementAt(fCount);
                cField.originalValue = cField.value;
                cField.changed = false;
                cField.changeState = 0;

                // these types hold their data as byte arrays
                if (cField.type == 201 || cField.type == 203 || cField.type == 205 || cField.type == 128
                        || cField.type == 204 || cField.type == 72) {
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
}
