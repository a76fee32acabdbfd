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
    public find finder = null;
    public convtoqbe qbeConverter = null;
    public String criteria;
    public Vector removedOids;
    public boolean filtered = false;
    public String originalSql;
    public String whereClause;
    public int direction;
    public String orderByColumns;
    public String sqlBackup;
    public int[] sortTypes;
    public boolean[] sortAscending;

    public RecordsetFilter(Sybase_Recordset sybase_Recordset) {
        this.recordset = sybase_Recordset;
        this.binder = sybase_Recordset.dbHelper;
    }

    // Returns 0 when equal, 1 when the first value comes after the second in the requested order, else -1.
    public int compareFieldValues(Object object, Object object2, int n, boolean bl) throws ADOException {
        switch (this.sortTypes[n]) {
            case 7: 
            case 134: 
            case 135: {
                if (object == null || object2 == null) {
                    if (object == object2) {
                        return 0;
                    }
                    return (object == null) == bl ? -1 : 1;
                }
                String string = Sybase_Type.completeDateTime(object.toString());
                String string2 = Sybase_Type.completeDateTime(object2.toString());
                Timestamp timestamp = Timestamp.valueOf(string);
                Timestamp timestamp2 = Timestamp.valueOf(string2);
                if (timestamp.equals(timestamp2)) {
                    return 0;
                }
                if (bl) {
                    return timestamp.after(timestamp2) ? 1 : -1;
                }
                return timestamp.before(timestamp2) ? 1 : -1;
            }
            case 11: {
                if (object == null) {
                    object = "0";
                }
                if (object2 == null) {
                    object2 = "0";
                }
                object = object.toString().equals("True") ? "1" : "0";
                object2 = object2.toString().equals("True") ? "1" : "0";
                break;
            }
            case 204: 
            case 205: 
            case 128: 
            case 201: {
                object = new String((byte[])object);
                object2 = new String((byte[])object2);
            }
            case 200: 
            case 129: {
                if (object == null) {
                    object = "";
                }
                if (object2 == null) {
                    object2 = "";
                }
                String string = object.toString();
                String string3 = object2.toString();
                if (string.equals(string3)) {
                    return 0;
                }
                if (bl) {
                    return string.compareTo(string3) > 0 ? 1 : -1;
                }
                return string.compareTo(string3) < 0 ? 1 : -1;
            }
        }
        Double d = 0.0;
        Double d2 = 0.0;
        try {
            Double d3 = new Double(object.toString());
            Double d4 = new Double(object2.toString());
            d = (Double)d3;
            d2 = (Double)d4;
        }
        catch (Exception exception) {
            throw new ADOException(-2147352571, "Type mismatch.");
        }
        if (d.doubleValue() == d2.doubleValue()) {
            return 0;
        }
        if (bl) {
            return d.doubleValue() > d2.doubleValue() ? 1 : -1;
        }
        return d.doubleValue() < d2.doubleValue() ? 1 : -1;
    }

    public void appendCriteria() throws ADOException {
        this.originalSql = this.recordset.commandText;
        String string = "";
        string = this.recordset.sqlUtil.indexOfUnquoted(this.originalSql.toLowerCase(), "where") == -1 ? new String(" Where ") : new String(" And ");
        this.recordset.commandText = new String(new StringBuffer(String.valueOf(this.recordset.commandText)).append(string).append(this.criteria).toString());
    }

    public void applyWhereFilter() throws ADOException {
        if (this.qbeConverter == null) {
            this.qbeConverter = new convtoqbe();
        }
        this.whereClause = this.qbeConverter.Compatible(this.recordset, this.whereClause);
        int n = 0;
        String string = new String(this.recordset.commandText.toLowerCase());
        StringBuffer stringBuffer = new StringBuffer(this.recordset.commandText);
        if (this.recordset.sqlUtil.get("where ") != null) {
            n = this.recordset.sqlUtil.indexOfUnquoted(string, "where ") + 6;
            stringBuffer.insert(n, new StringBuffer(String.valueOf(this.whereClause)).append(" and ").toString());
        } else if (this.recordset.sqlUtil.get("from ") != null) {
            n = this.recordset.sqlUtil.indexOfUnquoted(string, "from ") + this.recordset.sqlUtil.get("from ").length() + 5;
            stringBuffer.insert(n, new StringBuffer(" where ").append(this.whereClause).toString());
        } else if (this.recordset.sqlUtil.get("into ") != null) {
            n = this.recordset.sqlUtil.indexOfUnquoted(string, "into ") + this.recordset.sqlUtil.get("into ").length() + 5;
            stringBuffer.insert(n, new StringBuffer(" where ").append(this.whereClause).toString());
        }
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

    public void applyOrderBy() throws ADOException {
        this.sqlBackup = new String(this.recordset.commandText);
        int n = 0;
        String string = new String(this.recordset.commandText.toLowerCase());
        StringBuffer stringBuffer = new StringBuffer(this.recordset.commandText);
        if (this.recordset.sqlUtil.get("order by ") != null) {
            n = this.recordset.sqlUtil.indexOfUnquoted(string, "order by ") + 9;
            stringBuffer.insert(n, new StringBuffer(String.valueOf(this.orderByColumns)).append(" , ").toString());
        } else if (this.recordset.sqlUtil.get("compute ") != null) {
            n = this.recordset.sqlUtil.indexOfUnquoted(string, "compute ");
            stringBuffer.insert(n, new StringBuffer(" order by ").append(this.orderByColumns).append(" ").toString());
        } else {
            stringBuffer.append(new StringBuffer(" order by ").append(this.orderByColumns).append(" ").toString());
        }
        this.recordset.commandText = stringBuffer.toString();
    }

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
        int n = (int)this.recordset.cursorType;
        if (this.recordset.sourceKind == 4) {
            n = 3;
        }
        switch (n) {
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

    public void applyFilterByType() throws ADOException {
        int n = (int)this.recordset.cursorType;
        if (this.recordset.sourceKind == 4) {
            n = 3;
        }
        switch (n) {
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

    public void filterCursorRows() throws ADOException {
        StringBuffer stringBuffer = new StringBuffer(this.recordset.commandText);
        stringBuffer.append(new StringBuffer(" And ").append(this.criteria).toString());
        OIDNODE oIDNODE = this.recordset.cursorLib.head.Next;
        PreparedStatement preparedStatement = null;
        try {
            preparedStatement = this.recordset.connection.connection.prepareStatement(stringBuffer.toString());
            while (oIDNODE != this.recordset.cursorLib.tail) {
                this.recordset.cursorLib.current = oIDNODE;
                this.binder.bindCursorParams(this.recordset.cursorLib, preparedStatement);
                ResultSet resultSet = preparedStatement.executeQuery();
                if (!resultSet.next()) {
                    this.removedOids.addElement(this.recordset.cursorLib.current);
                    oIDNODE.Prev.Next = oIDNODE.Next;
                    oIDNODE.Next.Prev = oIDNODE.Prev;
                    Sybase_Recordset sybase_Recordset = this.recordset;
                    sybase_Recordset.recordCount = sybase_Recordset.recordCount - 1L;
                }
                resultSet.close();
                oIDNODE = oIDNODE.Next;
            }
        }
        catch (SQLException sQLException) {
            RecordsetBinder.throwAdoError(sQLException);
        }
        finally {
            try {
                RecordsetBinder.closePreparedStatement(preparedStatement);
            }
            catch (SQLException sQLException) {
            }
        }
    }

    public void seekMatchingRow() throws ADOException {
        if (this.qbeConverter == null) {
            this.qbeConverter = new convtoqbe();
        }
        this.whereClause = this.qbeConverter.Compatible(this.recordset, this.whereClause);
        StringBuffer stringBuffer = new StringBuffer(this.recordset.commandText);
        stringBuffer.append(new StringBuffer(" And ").append(this.whereClause).toString());
        OIDNODE oIDNODE = this.recordset.cursorLib.current;
        try {
            PreparedStatement preparedStatement = this.recordset.connection.connection.prepareStatement(stringBuffer.toString());
            boolean bl = false;
            while (oIDNODE != this.recordset.cursorLib.tail && oIDNODE != this.recordset.cursorLib.head) {
                this.recordset.cursorLib.current = oIDNODE;
                this.binder.bindCursorParams(this.recordset.cursorLib, preparedStatement);
                ResultSet resultSet = preparedStatement.executeQuery();
                if (resultSet.next()) {
                    bl = true;
                    resultSet.close();
                    break;
                }
                resultSet.close();
                if (this.direction == -1) {
                    oIDNODE = oIDNODE.Prev;
                    continue;
                }
                oIDNODE = oIDNODE.Next;
            }
            preparedStatement.close();
            if (bl) {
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

    public void sortByFields() throws ADOException {
        int n;
        int[] fieldIndexes;
        Sybase_Fields sybase_Fields = this.recordset.fields;
        Sybase_Cursorlib sybase_Cursorlib = this.recordset.cursorLib;
        int n2 = 0;
        int n3 = 0;
        Vector vector = new Vector();
        while ((n = this.orderByColumns.indexOf(",", n2)) != -1) {
            vector.addElement(this.orderByColumns.substring(n2, n).trim());
            n2 = n + 1;
        }
        vector.addElement(this.orderByColumns.substring(n2, this.orderByColumns.length()).trim());
        int n4 = vector.size();
        int n5 = sybase_Fields.size;
        this.sortAscending = new boolean[n4];
        this.sortTypes = new int[n4];
        fieldIndexes = new int[n4];
        for (int i = 0; i < n4; ++i) {
            String string = vector.elementAt(i).toString();
            n3 = string.indexOf(" asc");
            if (n3 != -1) {
                this.sortAscending[i] = true;
                string = string.substring(0, n3).trim();
            } else {
                n3 = string.indexOf(" desc");
                if (n3 != -1) {
                    this.sortAscending[i] = false;
                    string = string.substring(0, n3).trim();
                } else {
                    this.sortAscending[i] = true;
                }
            }
            boolean bl = false;
            for (int j = 0; j < n5; ++j) {
                if (!string.equalsIgnoreCase(sybase_Fields.vField[j].name)) continue;
                bl = true;
                fieldIndexes[i] = j;
                this.sortTypes[i] = sybase_Fields.vField[j].type;
                break;
            }
            if (bl) continue;
            throw new ADOException(8, "The specifies field can't be sort");
        }
        Vector vector2 = new Vector();
        OIDNODE oIDNODE = sybase_Cursorlib.head.Next;
        int n6 = (int)this.recordset.cursorType;
        if (this.recordset.sourceKind == 4) {
            n6 = 3;
        }
        // Each row entry holds the sort key values followed by its node.
        while (oIDNODE != sybase_Cursorlib.tail) {
            sybase_Cursorlib.current = oIDNODE;
            if (n6 == 3) {
                this.binder.loadRowValues(sybase_Cursorlib, sybase_Fields);
            } else {
                this.recordset.fetchCurrentRow();
            }
            Vector vector3 = new Vector();
            for (int i = 0; i < n4; ++i) {
                vector3.addElement(sybase_Fields.vField[fieldIndexes[i]].value);
            }
            vector3.addElement(oIDNODE);
            vector2.addElement(vector3);
            oIDNODE = oIDNODE.Next;
        }
        this.insertionSortRows(vector2);
        this.relinkSortedNodes(vector2);
    }

    public void applySort() throws ADOException {
        int n = (int)this.recordset.cursorType;
        if (this.recordset.sourceKind == 4) {
            n = 3;
        }
        switch (n) {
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

    public void filterByIndex() throws ADOException {
        if (this.finder == null) {
            this.finder = new find();
        }
        find.link link = this.finder.binary_tree(this.criteria);
        this.finder.midtrav_FindIndex(this.recordset, link);
        OIDNODE oIDNODE = this.recordset.cursorLib.head.Next;
        Vector vector = (Vector)oIDNODE.Oid;
        while (oIDNODE != this.recordset.cursorLib.tail) {
            this.recordset.cursorLib.current = oIDNODE;
            this.binder.loadRowValues(this.recordset.cursorLib, this.recordset.fields);
            if (this.finder.midtrav(vector, link, this.recordset) != 0) {
                this.removedOids.addElement(oIDNODE);
                oIDNODE.Prev.Next = oIDNODE.Next;
                oIDNODE.Next.Prev = oIDNODE.Prev;
                Sybase_Recordset sybase_Recordset = this.recordset;
                sybase_Recordset.recordCount = sybase_Recordset.recordCount - 1L;
            }
            oIDNODE = oIDNODE.Next;
            vector = (Vector)oIDNODE.Oid;
        }
    }

    public void seekIndexMatch() throws ADOException {
        if (this.finder == null) {
            this.finder = new find();
        }
        find.link link = this.finder.binary_tree(this.criteria);
        this.finder.midtrav_FindIndex(this.recordset, link);
        OIDNODE oIDNODE = this.recordset.cursorLib.current;
        Vector vector = (Vector)oIDNODE.Oid;
        boolean bl = false;
        while (oIDNODE != this.recordset.cursorLib.tail && oIDNODE != this.recordset.cursorLib.head) {
            this.recordset.cursorLib.current = oIDNODE;
            this.binder.loadRowValues(this.recordset.cursorLib, this.recordset.fields);
            if (this.finder.midtrav(vector, link, this.recordset) == 0) {
                bl = true;
                break;
            }
            if (this.direction == -1) {
                oIDNODE = oIDNODE.Prev;
            } else {
                oIDNODE = oIDNODE.Next;
            }
            vector = (Vector)oIDNODE.Oid;
        }
        if (bl) {
            this.recordset.editBuffer.setBuffersPosIsChanged(true);
            this.recordset.moveCursorRows(255);
        } else {
            this.recordset.atEof = true;
        }
    }

    public void relinkSortedNodes(Vector vector) {
        OIDNODE oIDNODE = this.recordset.cursorLib.head;
        int n = vector.size();
        int n2 = this.sortAscending.length;
        for (int i = 0; i < n; ++i) {
            Vector vector2 = (Vector)vector.elementAt(i);
            OIDNODE oIDNODE2 = (OIDNODE)vector2.elementAt(n2);
            oIDNODE2.Prev = oIDNODE;
            oIDNODE.Next = oIDNODE2;
            oIDNODE = oIDNODE2;
        }
        oIDNODE.Next = this.recordset.cursorLib.tail;
        this.recordset.cursorLib.tail.Prev = oIDNODE;
    }

    public void undoFilter() {
        if (this.recordset.cursorType != 2L || this.recordset.sourceKind == 4) {
            int n = this.removedOids.size();
            for (int i = 0; i < n; ++i) {
                OIDNODE oIDNODE = (OIDNODE)this.removedOids.elementAt(i);
                OIDNODE oIDNODE2 = oIDNODE.Prev;
                oIDNODE.Next.Prev = oIDNODE;
                oIDNODE2.Next = oIDNODE;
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

    public void insertionSortRows(Vector vector) throws ADOException {
        Vector vector2;
        int n;
        Vector vector3;
        int n2;
        int n3 = vector.size();
        int n4 = this.sortTypes.length;
        if (n3 == 1) {
            return;
        }
        for (int i = 1; i < n3; ++i) {
            vector3 = (Vector)vector.elementAt(i);
            Object object = null;
            int n5 = 0;
            for (n2 = i - 1; n2 >= 0; --n2) {
                vector2 = (Vector)vector.elementAt(n2);
                n = -1;
                int n6 = 0;
                while (n6 == 0 && ++n < n4) {
                    n6 = this.compareFieldValues(vector3.elementAt(n), vector2.elementAt(n), n, this.sortAscending[n]);
                }
                if (n6 < 0) continue;
                break;
            }
            vector.removeElementAt(i);
            vector.insertElementAt(vector3, n2 + 1);
        }
    }
}
