/*
 * Filters, finds and sorts the rows of a Sybase_Recordset, held as OIDNODE entries in a doubly
 * linked list between the cursor's head and tail sentinels. Each entry point picks a strategy from
 * the cursor type, treating source kind 4 as type 3. Type 3 evaluates a find expression tree
 * against the values stored in each node. Types 0 and 1 re-run the command with each node's keys
 * bound and the condition appended. Type 2 rewrites the SQL text. Filtering unlinks nodes and
 * keeps them in removedOids for undoFilter, while sorting collects sort values per node, orders
 * them with an insertion sort and relinks the list.
 */
package unnamed;

import MiriRix.ADOException;

import HADO.SybaseADO.OIDNODE;
import HADO.SybaseADO.Sybase_Cursorlib;
import HADO.SybaseADO.Sybase_Fields;
import HADO.SybaseADO.Sybase_Recordset;
import HADO.SybaseADO.Sybase_Type;
import HADO.convtoqbe;
import HADO.find;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

// Handles find/filter/sort operations for Sybase_Recordset.
public class RecordsetFilter {
    public Sybase_Recordset recordset;
    public RecordsetBinder binder;
    /**
     * Expression parser for criteria, created on first use.
     */
    public find finder = null;
    /**
     * Passes whereClause through Compatible before it is used; created on first use.
     */
    public convtoqbe qbeConverter = null;
    public String criteria;
    /**
     * Nodes unlinked by filtering, in removal order; created by applyFilter and emptied by
     * undoFilter.
     */
    public Vector removedOids;
    public boolean filtered = false;
    /**
     * commandText as it was before appendCriteria, restored by undoFilter.
     */
    public String originalSql;
    public String whereClause;
    /**
     * -1 makes the seek methods walk backward; any other value walks forward.
     */
    public int direction;
    /**
     * Comma-separated column list, each column optionally followed by asc or desc.
     */
    public String orderByColumns;
    /**
     * commandText as it was before applyOrderBy added an order by.
     */
    public String sqlBackup;
    /**
     * Per sort key, the field type that picks the comparison and the direction flag; both are
     * filled by sortByFields.
     */
    public int[] sortTypes;
    public boolean[] sortAscending;

    /**
     * binder is the recordset's dbHelper, so both objects share one RecordsetBinder.
     */
    public RecordsetFilter(Sybase_Recordset sybase_Recordset) {
        this.recordset = sybase_Recordset;
        this.binder = sybase_Recordset.dbHelper;
    }

    // Returns 0 when equal, 1 when the first value comes after the second in the requested order, else -1.
    public int compareFieldValues(Object value, Object otherValue, int column, boolean ascending) throws ADOException {
        // The comparison mode comes from the sort key's field type; types without a case here fall
        // to the numeric comparison at the end.
        switch (this.sortTypes[column]) {
            case 7: 
            case 134: 
            case 135: {
                // A null date sorts first when ascending and last when descending; two nulls are
                // equal.
                if (value == null || otherValue == null) {
                    if (value == otherValue) {
                        return 0;
                    }
                    return (value == null) == ascending ? -1 : 1;
                }
                // Both texts are completed by Sybase_Type.completeDateTime and parsed with
                // Timestamp.valueOf, which throws IllegalArgumentException rather than
                // ADOException for text it cannot parse.
                String text = Sybase_Type.completeDateTime(value.toString());
                String otherText = Sybase_Type.completeDateTime(otherValue.toString());
                Timestamp timestamp = Timestamp.valueOf(text);
                Timestamp timestamp2 = Timestamp.valueOf(otherText);
                if (timestamp.equals(timestamp2)) {
                    return 0;
                }
                if (ascending) {
                    return timestamp.after(timestamp2) ? 1 : -1;
                }
                return timestamp.before(timestamp2) ? 1 : -1;
            }
            case 11: {
                // A boolean becomes 1 for the text True and 0 for anything else, null included,
                // and is then compared as a number, so True sorts after False in ascending order.
                if (value == null) {
                    value = "0";
                }
                if (otherValue == null) {
                    otherValue = "0";
                }
                value = value.toString().equals("True") ? "1" : "0";
                otherValue = otherValue.toString().equals("True") ? "1" : "0";
                break;
            }
            case 204: 
            case 205: 
            case 128: 
            case 201: {
                // Byte-array types are decoded with the platform default charset and then fall
                // through, with no break, to the string comparison below.
                value = new String((byte[])value);
                otherValue = new String((byte[])otherValue);
            }
            case 200: 
            case 129: {
                // Nulls compare as the empty string, so they come before any non-empty text when
                // ascending; compareTo orders by UTF-16 code units, so the comparison is
                // case-sensitive.
                if (value == null) {
                    value = "";
                }
                if (otherValue == null) {
                    otherValue = "";
                }
                String text = value.toString();
                String otherText = otherValue.toString();
                if (text.equals(otherText)) {
                    return 0;
                }
                if (ascending) {
                    return text.compareTo(otherText) > 0 ? 1 : -1;
                }
                return text.compareTo(otherText) < 0 ? 1 : -1;
            }
        }
        Double number = 0.0;
        Double otherNumber = 0.0;
        try {
            // Any parse failure, including a null value whose toString throws, is reported as a
            // type mismatch.
            number = new Double(value.toString());
            otherNumber = new Double(otherValue.toString());
        }
        catch (Exception exception) {
            throw new ADOException(-2147352571, "Type mismatch.");
        }
        // Example: 2.0 against 10.0 gives -1 ascending and 1 descending.
        if (number.doubleValue() == otherNumber.doubleValue()) {
            return 0;
        }
        if (ascending) {
            return number.doubleValue() > otherNumber.doubleValue() ? 1 : -1;
        }
        return number.doubleValue() < otherNumber.doubleValue() ? 1 : -1;
    }

    /**
     * Saves commandText in originalSql for undoFilter, then adds the criteria after Where, or
     * after And when an unquoted where is already present. The query is not re-run here. Example:
     * select * from t with criteria a=1 becomes select * from t Where a=1.
     */
    public void appendCriteria() throws ADOException {
        this.originalSql = this.recordset.commandText;
        String connector = "";
        connector = this.recordset.sqlUtil.indexOfUnquoted(this.originalSql.toLowerCase(), "where") == -1 ? new String(" Where ") : new String(" And ");
        this.recordset.commandText = new String(new StringBuffer(String.valueOf(this.recordset.commandText)).append(connector).append(this.criteria).toString());
    }

    /**
     * Runs a find for type-2 cursors. It adds whereClause to a copy of commandText, leaving
     * commandText itself unchanged, and re-executes the query.
     */
    public void applyWhereFilter() throws ADOException {
        if (this.qbeConverter == null) {
            this.qbeConverter = new convtoqbe();
        }
        this.whereClause = this.qbeConverter.Compatible(this.recordset, this.whereClause);
        int insertAt = 0;
        String lowerSql = new String(this.recordset.commandText.toLowerCase());
        StringBuffer stringBuffer = new StringBuffer(this.recordset.commandText);
        // With an existing where, the clause goes right after where and its space, followed by
        // and. Example: select * from t where b=2 with x=1 becomes select * from t where x=1 and
        // b=2.
        if (this.recordset.sqlUtil.get("where ") != null) {
            insertAt = this.recordset.sqlUtil.indexOfUnquoted(lowerSql, "where ") + 6;
            stringBuffer.insert(insertAt, new StringBuffer(String.valueOf(this.whereClause)).append(" and ").toString());
        } else if (this.recordset.sqlUtil.get("from ") != null) {
            // Without a where, the clause goes after the from part, at the keyword's position plus
            // the length of the text sqlUtil holds for that part plus five; into is handled the
            // same way. If none of the three parts is found, the query runs unchanged.
            insertAt = this.recordset.sqlUtil.indexOfUnquoted(lowerSql, "from ") + this.recordset.sqlUtil.get("from ").length() + 5;
            stringBuffer.insert(insertAt, new StringBuffer(" where ").append(this.whereClause).toString());
        } else if (this.recordset.sqlUtil.get("into ") != null) {
            insertAt = this.recordset.sqlUtil.indexOfUnquoted(lowerSql, "into ") + this.recordset.sqlUtil.get("into ").length() + 5;
            stringBuffer.insert(insertAt, new StringBuffer(" where ").append(this.whereClause).toString());
        }
        // Position is reset to 1 before executing. An empty result sets atEof; otherwise the first
        // row is read into the fields and its key vector is rebuilt.
        this.recordset.cursorLib.position = 1L;
        try {
            this.recordset.resultSet = RecordsetBinder.closeResultSet(this.recordset.resultSet);
            this.recordset.resultSet = this.recordset.statement.executeQuery(stringBuffer.toString());
            if (this.recordset.resultSet.next()) {
                this.binder.readRowValues(this.recordset.resultSet, this.recordset.fields);
                this.binder.initOidVector(this.recordset.cursorLib, this.recordset.fields);
            } else {
                this.recordset.atEof = true;
            }
        }
        catch (SQLException sQLException) {
            RecordsetBinder.throwAdoError(sQLException);
        }
    }

    /**
     * Adds orderByColumns to commandText for type-2 cursors after saving the old text in
     * sqlBackup; the query is not re-run here.
     */
    public void applyOrderBy() throws ADOException {
        this.sqlBackup = new String(this.recordset.commandText);
        int insertAt = 0;
        String lowerSql = new String(this.recordset.commandText.toLowerCase());
        StringBuffer stringBuffer = new StringBuffer(this.recordset.commandText);
        // An existing order by keeps its columns, but the new ones are placed first so they take
        // precedence. Example: order by b with orderByColumns a becomes order by a , b.
        if (this.recordset.sqlUtil.get("order by ") != null) {
            insertAt = this.recordset.sqlUtil.indexOfUnquoted(lowerSql, "order by ") + 9;
            stringBuffer.insert(insertAt, new StringBuffer(String.valueOf(this.orderByColumns)).append(" , ").toString());
        } else if (this.recordset.sqlUtil.get("compute ") != null) {
            insertAt = this.recordset.sqlUtil.indexOfUnquoted(lowerSql, "compute ");
            stringBuffer.insert(insertAt, new StringBuffer(" order by ").append(this.orderByColumns).append(" ").toString());
        } else {
            stringBuffer.append(new StringBuffer(" order by ").append(this.orderByColumns).append(" ").toString());
        }
        this.recordset.commandText = stringBuffer.toString();
    }

    /**
     * Makes criteria the active filter. An empty string or 0 only removes the current filter, and
     * an existing filter is undone first, so filters replace each other rather than stack.
     */
    public void applyFilter() throws ADOException {
        if (this.removedOids == null) {
            this.removedOids = new Vector();
        }
        if (this.criteria.equals("") || this.criteria.equals("0")) {
            this.undoFilter();
            return;
        }
        if (this.filtered) {
            this.undoFilter();
        }
        // A cursor type outside 0 to 3 filters nothing, but the filter is still marked as applied.
        int cursorType = (int)this.recordset.cursorType;
        if (this.recordset.sourceKind == 4) {
            cursorType = 3;
        }
        switch (cursorType) {
            case 3: {
                this.filterByIndex();
                break;
            }
            case 2: {
                this.appendCriteria();
                break;
            }
            case 0: 
            case 1: {
                this.filterCursorRows();
                break;
            }
        }
        this.filtered = true;
    }

    /**
     * Finds the next matching row, choosing the method by cursor type the same way applyFilter
     * does.
     */
    public void applyFilterByType() throws ADOException {
        int cursorType = (int)this.recordset.cursorType;
        if (this.recordset.sourceKind == 4) {
            cursorType = 3;
        }
        switch (cursorType) {
            case 3: {
                this.seekIndexMatch();
                break;
            }
            case 2: {
                this.applyWhereFilter();
                break;
            }
            case 0: 
            case 1: {
                this.seekMatchingRow();
                break;
            }
        }
    }

    /**
     * Keeps only the nodes whose keys, bound into commandText plus And criteria, return at least
     * one row. commandText must therefore take one parameter per bookmark.
     */
    public void filterCursorRows() throws ADOException {
        StringBuffer stringBuffer = new StringBuffer(this.recordset.commandText);
        stringBuffer.append(new StringBuffer(" And ").append(this.criteria).toString());
        OIDNODE node = this.recordset.cursorLib.head.Next;
        PreparedStatement preparedStatement = null;
        try {
            preparedStatement = this.recordset.connection.connection.prepareStatement(stringBuffer.toString());
            while (node != this.recordset.cursorLib.tail) {
                this.recordset.cursorLib.current = node;
                this.binder.bindCursorParams(this.recordset.cursorLib, preparedStatement);
                ResultSet resultSet = preparedStatement.executeQuery();
                if (!resultSet.next()) {
                    this.removedOids.addElement(this.recordset.cursorLib.current);
                    // The node is unlinked but keeps its own Prev and Next, so node.Next below
                    // still advances, and undoFilter can splice it back later.
                    node.Prev.Next = node.Next;
                    node.Next.Prev = node.Prev;
                    Sybase_Recordset sybase_Recordset = this.recordset;
                    sybase_Recordset.recordCount = sybase_Recordset.recordCount - 1L;
                }
                resultSet.close();
                node = node.Next;
            }
        }
        catch (SQLException sQLException) {
            RecordsetBinder.throwAdoError(sQLException);
        }
        finally {
            try {
                // The statement is closed even after an error; a failure to close is ignored so it
                // does not replace an exception already being thrown.
                RecordsetBinder.closePreparedStatement(preparedStatement);
            }
            catch (SQLException sQLException) {
            }
        }
    }

    /**
     * Starts at the current node and walks backward or forward by direction until a node's keys
     * make the statement return a row, stopping at the head or tail sentinel.
     */
    public void seekMatchingRow() throws ADOException {
        if (this.qbeConverter == null) {
            this.qbeConverter = new convtoqbe();
        }
        this.whereClause = this.qbeConverter.Compatible(this.recordset, this.whereClause);
        StringBuffer stringBuffer = new StringBuffer(this.recordset.commandText);
        stringBuffer.append(new StringBuffer(" And ").append(this.whereClause).toString());
        OIDNODE node = this.recordset.cursorLib.current;
        try {
            PreparedStatement preparedStatement = this.recordset.connection.connection.prepareStatement(stringBuffer.toString());
            boolean found = false;
            while (node != this.recordset.cursorLib.tail && node != this.recordset.cursorLib.head) {
                this.recordset.cursorLib.current = node;
                this.binder.bindCursorParams(this.recordset.cursorLib, preparedStatement);
                ResultSet resultSet = preparedStatement.executeQuery();
                if (resultSet.next()) {
                    found = true;
                    resultSet.close();
                    break;
                }
                resultSet.close();
                if (this.direction == -1) {
                    node = node.Prev;
                    continue;
                }
                node = node.Next;
            }
            preparedStatement.close();
            // On a match, that node stays current, and setBuffersPosIsChanged(true) is called
            // before moveCursorRows(255). With no match, atEof is set and current is left on the
            // last node tried.
            if (found) {
                this.recordset.editBuffer.setBuffersPosIsChanged(true);
                this.recordset.moveCursorRows(255);
            } else {
                this.recordset.atEof = true;
            }
        }
        catch (SQLException sQLException) {
            RecordsetBinder.throwAdoError(sQLException);
        }
    }

    /**
     * Sorts the node list in memory by orderByColumns: it parses the columns, loads each node's
     * sort values, sorts those entries and relinks the list in the new order.
     */
    public void sortByFields() throws ADOException {
        int commaAt;
        int[] fieldIndexes;
        Sybase_Fields sybase_Fields = this.recordset.fields;
        Sybase_Cursorlib sybase_Cursorlib = this.recordset.cursorLib;
        int start = 0;
        int suffixAt = 0;
        Vector columnNames = new Vector();
        // Example: name desc, id splits into name desc and id, giving ascending flags false and
        // true. The suffix must be a lower-case asc or desc after a space, and no suffix means
        // ascending.
        while ((commaAt = this.orderByColumns.indexOf(",", start)) != -1) {
            columnNames.addElement(this.orderByColumns.substring(start, commaAt).trim());
            start = commaAt + 1;
        }
        columnNames.addElement(this.orderByColumns.substring(start, this.orderByColumns.length()).trim());
        int sortCount = columnNames.size();
        int fieldCount = sybase_Fields.size;
        this.sortAscending = new boolean[sortCount];
        this.sortTypes = new int[sortCount];
        fieldIndexes = new int[sortCount];
        for (int i = 0; i < sortCount; ++i) {
            String columnName = columnNames.elementAt(i).toString();
            suffixAt = columnName.indexOf(" asc");
            if (suffixAt != -1) {
                this.sortAscending[i] = true;
                columnName = columnName.substring(0, suffixAt).trim();
            } else {
                suffixAt = columnName.indexOf(" desc");
                if (suffixAt != -1) {
                    this.sortAscending[i] = false;
                    columnName = columnName.substring(0, suffixAt).trim();
                } else {
                    this.sortAscending[i] = true;
                }
            }
            boolean found = false;
            for (int j = 0; j < fieldCount; ++j) {
                // Column names match field names ignoring case; a name with no matching field
                // throws ADOException with code 8.
                if (!columnName.equalsIgnoreCase(sybase_Fields.vField[j].name)) continue;
                found = true;
                fieldIndexes[i] = j;
                this.sortTypes[i] = sybase_Fields.vField[j].type;
                break;
            }
            if (found) continue;
            throw new ADOException(8, "The specifies field can't be sort");
        }
        Vector rows = new Vector();
        OIDNODE node = sybase_Cursorlib.head.Next;
        int cursorType = (int)this.recordset.cursorType;
        if (this.recordset.sourceKind == 4) {
            cursorType = 3;
        }
        // Each row entry holds the sort key values followed by its node.
        while (node != sybase_Cursorlib.tail) {
            sybase_Cursorlib.current = node;
            // Type 3 takes values from the node's stored Oid vector; other types fetch the row
            // through the recordset.
            if (cursorType == 3) {
                this.binder.loadRowValues(sybase_Cursorlib, sybase_Fields);
            } else {
                this.recordset.fetchCurrentRow();
            }
            Vector row = new Vector();
            for (int i = 0; i < sortCount; ++i) {
                row.addElement(sybase_Fields.vField[fieldIndexes[i]].value);
            }
            // The node goes last, at index sortCount, where relinkSortedNodes reads it.
            row.addElement(node);
            rows.addElement(row);
            node = node.Next;
        }
        this.insertionSortRows(rows);
        this.relinkSortedNodes(rows);
    }

    /**
     * Cursor types 0, 1 and 3 sort the loaded nodes in memory, type 2 only changes the SQL text,
     * and any other type does nothing.
     */
    public void applySort() throws ADOException {
        int cursorType = (int)this.recordset.cursorType;
        if (this.recordset.sourceKind == 4) {
            cursorType = 3;
        }
        switch (cursorType) {
            case 3: 
            case 0: 
            case 1: {
                this.sortByFields();
                break;
            }
            case 2: {
                this.applyOrderBy();
                break;
            }
        }
    }

    /**
     * Filters in memory: parses criteria into a tree, passes it to midtrav_FindIndex, then
     * evaluates it with midtrav against each node's stored values.
     */
    public void filterByIndex() throws ADOException {
        if (this.finder == null) {
            this.finder = new find();
        }
        find.link link = this.finder.binary_tree(this.criteria);
        this.finder.midtrav_FindIndex(this.recordset, link);
        OIDNODE node = this.recordset.cursorLib.head.Next;
        Vector oid = (Vector)node.Oid;
        while (node != this.recordset.cursorLib.tail) {
            this.recordset.cursorLib.current = node;
            this.binder.loadRowValues(this.recordset.cursorLib, this.recordset.fields);
            // A non-zero result means no match, so the node is unlinked, kept in removedOids and
            // recordCount drops by one, as in filterCursorRows.
            if (this.finder.midtrav(oid, link, this.recordset) != 0) {
                this.removedOids.addElement(node);
                node.Prev.Next = node.Next;
                node.Next.Prev = node.Prev;
                Sybase_Recordset sybase_Recordset = this.recordset;
                sybase_Recordset.recordCount = sybase_Recordset.recordCount - 1L;
            }
            node = node.Next;
            // When the loop reaches the tail, this reads the tail sentinel's Oid, which must be a
            // Vector or null for the cast to succeed.
            oid = (Vector)node.Oid;
        }
    }

    /**
     * Counterpart of seekMatchingRow for in-memory cursors. It evaluates the criteria tree against
     * each node's stored values from the current node in the chosen direction, and a result of
     * zero means a match.
     */
    public void seekIndexMatch() throws ADOException {
        if (this.finder == null) {
            this.finder = new find();
        }
        find.link link = this.finder.binary_tree(this.criteria);
        this.finder.midtrav_FindIndex(this.recordset, link);
        OIDNODE node = this.recordset.cursorLib.current;
        Vector oid = (Vector)node.Oid;
        boolean found = false;
        while (node != this.recordset.cursorLib.tail && node != this.recordset.cursorLib.head) {
            this.recordset.cursorLib.current = node;
            this.binder.loadRowValues(this.recordset.cursorLib, this.recordset.fields);
            if (this.finder.midtrav(oid, link, this.recordset) == 0) {
                found = true;
                break;
            }
            if (this.direction == -1) {
                node = node.Prev;
            } else {
                node = node.Next;
            }
            oid = (Vector)node.Oid;
        }
        if (found) {
            this.recordset.editBuffer.setBuffersPosIsChanged(true);
            this.recordset.moveCursorRows(255);
        } else {
            this.recordset.atEof = true;
        }
    }

    /**
     * Rebuilds the list between the head and tail sentinels in the order of rows; with no rows,
     * the head links straight to the tail.
     */
    public void relinkSortedNodes(Vector rows) {
        OIDNODE last = this.recordset.cursorLib.head;
        int rowCount = rows.size();
        // Each node sits after its sort values, so its index equals the number of sort keys.
        int nodeIndex = this.sortAscending.length;
        for (int i = 0; i < rowCount; ++i) {
            Vector row = (Vector)rows.elementAt(i);
            OIDNODE node = (OIDNODE)row.elementAt(nodeIndex);
            node.Prev = last;
            last.Next = node;
            last = node;
        }
        last.Next = this.recordset.cursorLib.tail;
        this.recordset.cursorLib.tail.Prev = last;
    }

    /**
     * Cursors other than type 2, or with source kind 4, splice each removed node back between the
     * Prev and Next it still points to, count it again and make the first node current. Type 2
     * restores commandText from originalSql instead.
     */
    public void undoFilter() {
        if (this.recordset.cursorType != 2L || this.recordset.sourceKind == 4) {
            int removedCount = this.removedOids.size();
            for (int i = 0; i < removedCount; ++i) {
                OIDNODE node = (OIDNODE)this.removedOids.elementAt(i);
                OIDNODE previous = node.Prev;
                node.Next.Prev = node;
                previous.Next = node;
                Sybase_Recordset sybase_Recordset = this.recordset;
                sybase_Recordset.recordCount = sybase_Recordset.recordCount + 1L;
            }
            this.removedOids.removeAllElements();
            this.recordset.cursorLib.current = this.recordset.cursorLib.head.Next;
        } else {
            this.recordset.commandText = this.originalSql;
        }
        this.filtered = false;
    }

    /**
     * Stable insertion sort on row entries: each row moves back past earlier rows only while it
     * compares strictly less, so equal rows keep their order.
     */
    public void insertionSortRows(Vector rows) throws ADOException {
        Vector earlierRow;
        int column;
        Vector row;
        int position;
        int rowCount = rows.size();
        int keyCount = this.sortTypes.length;
        if (rowCount == 1) {
            return;
        }
        for (int i = 1; i < rowCount; ++i) {
            row = (Vector)rows.elementAt(i);
            for (position = i - 1; position >= 0; --position) {
                earlierRow = (Vector)rows.elementAt(position);
                column = -1;
                int comparison = 0;
                // Sort keys are compared in turn until one differs; if every key ties, the
                // comparison stays 0.
                while (comparison == 0 && ++column < keyCount) {
                    comparison = this.compareFieldValues(row.elementAt(column), earlierRow.elementAt(column), column, this.sortAscending[column]);
                }
                if (comparison < 0) continue;
                break;
            }
            // Example: for rows [3] then [1] ascending, [1] is less than [3], position ends at -1,
            // and [1] is reinserted at index 0.
            rows.removeElementAt(i);
            rows.insertElementAt(row, position + 1);
        }
    }
}
