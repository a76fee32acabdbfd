/*
 * Filters, searches, repositions and sorts a recordset whose rows sit in a doubly linked list of
 * OIDNODEs reached from the cursor's BOFOidNode, and also inspects SQL text and reads long column
 * data. The public entry points applyFilter, moveRelative and sort first store their recordset in
 * the recordset field, and the private helpers and moveCursor read that field, so one of those
 * entry points must run first. Filtering never unlinks a row: it sets the node's beFiltered flag
 * and adjusts recordCount, and position lookups go through the recordset's FilteMove. Filter and
 * search strings are parsed into a tree by a lazily created find object that is kept in _find and
 * reused. The SQL helpers leave their findings in the public flags isTableName, isCallStatement
 * and hasMultipleSelects, which are only ever set to true here.
 */
package HADO.GenericADO;

import MiriRix.ADOException;
import MiriRix.ADOField;

import HADO.find;

import java.io.IOException;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.StringTokenizer;
import java.util.Vector;

public class Tools {

    /**
     * Set to true by prepareSql when the criteria is a braced statement whose body starts with
     * call; nothing in this class sets it back to false.
     */
    public boolean isCallStatement = false;
    /**
     * Set to true by prepareSql when the criteria has no space and is treated as a bare table
     * name.
     */
    public boolean isTableName = false;
    /**
     * Created on first use by whichever helper needs it, then shared by every later filter, search
     * and comparison on this instance.
     */
    public find _find = null;
    /**
     * The recordset being worked on, stored by applyFilter, moveRelative and sort; filterNode,
     * restoreFiltered, swapNodes, moveCursor, searchIndex and seekRow all read it rather than
     * taking a parameter.
     */
    public Generic_Recordset recordset = null;

    /**
     * Set by isModifyingQuery only when the text has no update, insert or delete token and more
     * than one select token.
     */
    public boolean hasMultipleSelects = false;

    /**
     * Total bytes read by the most recent readBlob call; it is reset to 0 at the start of each
     * read, which is why readBlob is synchronized.
     */
    public int byteCount = 0;

    /**
     * Identical nodes are equal without a lookup; otherwise the Oid vectors are compared by
     * find.CompareLibValue using the key field indexes, their types and the per-key descending
     * flags, and quickSort uses the result to stop its scans.
     */
    private boolean compareNodes(OIDNODE o1, OIDNODE o2, int[] fieldType, int[] key, boolean[] _dest) throws ADOException {

        if (o1 == o2) {
            return true;
        }

        if (_find == null) {
            _find = new find();
        }

        return _find.CompareLibValue((Vector) (o1.Oid), (Vector) (o2.Oid), fieldType, key, _dest);
    }

    /**
     * The node stays linked in the list and only its flag changes, so the caller continues from
     * its Next; a node with neither neighbour yields null, which ends the walk in searchFrom.
     */
    private OIDNODE filterNode(CURSORLIB cursor, OIDNODE currentNode) {
        OIDNODE rtn;

        currentNode.beFiltered = true;

        if (currentNode.Prev == null && currentNode.Next == null) {
            rtn = null;
        } else {
            rtn = currentNode.Next;
        }

        recordset.recordCount--;
        return rtn;
    }

    /**
     * A blank or "0" filter clears every flag from the first row on and counts each cleared row
     * back into recordCount. Any other filter re-evaluates the whole list in marking mode, where
     * previously filtered rows are restored before being tested, so successive filters replace one
     * another rather than stacking. The filter must not be null, since trim is called on it.
     */
    public void applyFilter(Generic_Recordset rs, String filter) throws ADOException {

        recordset = rs;

        if (filter.trim().equals("") || filter.trim().equals("0")) {

            restoreFiltered(recordset.cursor.BOFOidNode.Next);
            return;

        } else {
            //推論引擎並由第一筆資料開始過濾
            searchFrom(rs, recordset.cursor.BOFOidNode.Next, filter, true, true);
        }

    }

    /**
     * Moves numRecords rows from the current position and then searches for a row that satisfies
     * filter. With cursorType 2 the move is done on rowid through seekRow; otherwise the linked
     * list is walked node by node and the search runs from the landing node.
     */
    public void moveRelative(Generic_Recordset rs, String filter, int numRecords, int direction) throws ADOException {

        recordset = rs;
        OIDNODE tempNode;
        int i;

        if (this.recordset.cursorType == 2) {
            long nowPos = this.recordset.cursor.rowid;

            // A negative rowid means the cursor is already past the end, so eof is set and nothing
            // is fetched.
            if (nowPos < 0) {
                this.recordset.eof = true;
                return;
            }

            // For cursorType 2 the move is positional on rowid. A target before 0 is reported as
            // bof.
            long nextPos = nowPos + numRecords;

            // Example: rowid 3 and numRecords -5 give nextPos -2, so bof is set and seekRow is not
            // called.
            if (nextPos < 0) {
                this.recordset.bof = true;
                return;
            }

            seekRow(direction, nextPos, filter);

        } else {
            CURSORLIB cursor = rs.cursor;

            // Both a missing cursor and an empty list are rejected with the same 3001 error before
            // any node is touched.
            if (cursor == null) {
                throw new ADOException(3001,
                        "The Application is using arguments that are of the wrong type " + ",are out of acceptable range,"
                        + "or are in conflict with one another.");
            } else if (cursor.BOFOidNode.Next == null) {
                throw new ADOException(3001,
                        "The Application is using arguments that are of the wrong type " + ",are out of acceptable range,"
                        + "or are in conflict with one another.");
            }

            tempNode = cursor.CurrentOidNode;

            //最好有檢查的機制,查看傳入的Filter的key是否為物件的主屬性

            i = Math.abs(numRecords);

            // The walk uses Next and Prev directly, so filtered nodes are counted as steps here.
            // When the walk finishes, the post-decrement leaves i at -1; for numRecords 2 the
            // tests see 2, 1 and then 0, after which i is -1.
            while (i-- > 0 && tempNode != null) {
                if (numRecords > 0) {
                    tempNode = tempNode.Next;
                } else {
                    tempNode = tempNode.Prev;
                }
            }

            // Running off the end of the list sets eof, and running off the start sets bof.
            if (tempNode == null) {
                if (numRecords > 0) {
                    this.recordset.eof = true;
                } else {
                    this.recordset.bof = true;
                }
                return;
            }

            // On this path i is -1 in every case, because a walk that ran off the list has already
            // returned, so searchIndex always receives a nonzero count and starts with
            // moveCursor(10).
            if (this.recordset.cursorType == 1 && cursor.Is_Key_cursorlib) {
                //KeySet Cursor,且查詢全部的Key
                this.recordset.cursor.CurrentOidNode = tempNode;
                searchIndex(direction, filter, i);
            } else {
                // The scan direction follows direction, not the sign of numRecords: direction -1
                // scans through Prev, any other value through Next, and searchFrom leaves
                // CurrentOidNode on the first match or null.
                searchFrom(rs, tempNode, filter, false, (direction != -1));
                if (rs.bof || rs.eof) {
                    return;
                }
                rs.refreshCursor();
            }
        }
    }

    /**
     * Searches by driving the recordset's own moveCursor codes rather than walking nodes. The
     * filter is parsed into a tree, midtrav_FindIndex prepares it against the recordset, and then
     * each current row's field values are tested until one matches or the recordset reports 100.
     * If nothing matches, bof is set for direction -1 and eof otherwise.
     */
    private void searchIndex(int direction, String filter, int numRecords) throws ADOException {

        boolean last = true;
        int rc = 0;

        if (_find == null) {
            _find = new find();
        }

        find.link root = _find.binary_tree(filter);

        _find.midtrav_FindIndex(recordset, root);

        if (numRecords != 0) {
            rc = recordset.moveCursor(10, null);
        }

        do {

            // 100 signals that no more rows are available
            if (rc == 100) {
                break;
            } else {

                // The values are collected in field order for every field, which is the row shape
                // midtrav tests against the tree.
                Vector vOid = new Vector();

                for (int i = 0; i < recordset.fields.Field.length; i++) {
                    vOid.addElement(recordset.fields.Field[i].value);
                }

                // 0 means the current row matches the filter
                if (_find.midtrav(vOid, root, recordset) == 0) {
                    last = false;
                    break;
                } else if (direction == -1) {
                    rc = recordset.moveCursor(14, null);
                } else {
                    rc = recordset.moveCursor(13, null);
                }
            }

        } while (true);

        if (last) {

            if (direction == -1) {
                recordset.bof = true;
            } else {
                recordset.eof = true;
            }
        }
    }

    /**
     * Sorts by position using Hoare-style partitioning, where positions are counted by moveCursor,
     * so every fetch walks from the start of the list. swapNodes puts new nodes in place of the
     * swapped ones, which is why lNode and rNode are fetched again after each swap. mNode is used
     * only for its Oid, so the pivot value still holds even after its node has been replaced. Any
     * exception, including an ADOException from the comparison, is printed and rethrown as a
     * RuntimeException.
     */
    private void quickSort(int left, int right, int[] fieldType, int[] key, boolean[] _dest, int nKey) {

        int i = left;
        int j = right;

        OIDNODE mNode = null;
        OIDNODE lNode = null;
        OIDNODE rNode = null;

        try {
            if (left < right) {
                mNode = moveCursor((left + right) / 2);

                // The message is built even though logDebug discards it, so the pivot's Oid must
                // be a Vector holding at least one element.
                logDebug("Middle point value==" + ((Vector) mNode.Oid).elementAt(0).toString());

                while (i <= j) {
                    lNode = moveCursor(i);

                    // The scans fetch each node by index through moveCursor, which counts only
                    // rows that are not filtered, so the indexes i and j stay in step with the
                    // nodes.
                    while (!compareNodes(lNode, mNode, fieldType, key, _dest) && (i < right)) {
                        i++;
                        lNode = moveCursor(i);
                    }

                    rNode = moveCursor(j);

                    while (!compareNodes(mNode, rNode, fieldType, key, _dest) && (j > left)) {
                        j--;
                        rNode = moveCursor(j);
                    }

                    if (i <= j) {
                        swapNodes(lNode, rNode);
                        i++;
                        j--;
                    }

                }

                // After partitioning, j is below i, so the two recursive ranges do not overlap;
                // when left is not below right, the call does nothing.
                quickSort(left, j, fieldType, key, _dest, nKey);
                quickSort(i, right, fieldType, key, _dest, nKey);

            }

        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new RuntimeException(e);
        }

    }

    /**
     * Parses a comma-separated criteria such as "Name desc, Age" into key field indexes and
     * descending flags. That example gives the keys Name and Age with flags {true, false}.
     * Anything after the first space other than asc or desc, including " desc" from a doubled
     * space, raises error 3001.
     */
    public void sort(Generic_Recordset rs, String criteria) throws ADOException {
        recordset = rs;

        Vector v = splitFields(criteria);
        int nFields = v.size();
        int[] key = new int[nFields];
        boolean[] _dest = new boolean[nFields];
        String str, keyStr;
        int j;

        for (int i = 0; i < nFields; i++) {
            str = keyStr = (String) v.elementAt(i);

            if (keyStr.indexOf(" ") != (-1)) {
                str = keyStr.substring(0, keyStr.indexOf(" "));

                keyStr = keyStr.substring(keyStr.indexOf(" ") + 1);

                if (keyStr.equalsIgnoreCase("desc")) {
                    _dest[i] = true;
                } else if (!keyStr.equalsIgnoreCase("asc")) {
                    throw new ADOException(3001,
                            "The Application is using arguments that are of the wrong type "
                            + ",are out of acceptable range,or are in conflict with one another.");
                }
            }

            // An unknown field name raises error 8.
            j = recordset.fields.FindName(str);

            if (j == (-1)) {
                throw new ADOException(8,
                        "The specifies field can't be sort");
            }
            int ft = recordset.fields.Field[j].type;
            // These are the same four types that setFieldSize gives a size of -1, and a sort key
            // of any of them raises error 3117.
            if (ft == 201 || ft == 128 || ft == 205 || ft == 204) {
                throw new ADOException(3117,
                        "Can't sort on Memo or OLE Object.");
            }
            key[i] = j;
        }

        sortCursor(recordset.cursor, key, _dest, nFields);
    }

    /**
     * recordCount counts only unfiltered rows, which matches the positions moveCursor uses, so
     * quickSort covers indexes 0 to recs-1; a count of 0 sorts nothing.
     */
    private void sortCursor(CURSORLIB cursorLib, int[] key, boolean[] _dest, int nFields)
            throws ADOException {
        int recs = (int) recordset.recordCount;

        OIDNODE oNode = cursorLib.BOFOidNode.Next;

        recordset.cursor.CurrentOidNode = oNode;

        int[] fieldType = new int[nFields];

        for (int i = 0; i < fieldType.length; i++) {
            int idx = key[i];

            fieldType[i] = recordset.fields.Field[idx].type;
        }

        quickSort(0, recs - 1, fieldType, key, _dest, nFields);

        // The cursor is reset after the sort because the node that used to be first may have been
        // replaced by swapNodes.
        recordset.cursor.CurrentOidNode = cursorLib.BOFOidNode.Next;

    }

    /**
     * Turns criteria into SQL text. A single word such as "Orders" becomes "SELECT * FROM Orders"
     * and sets isTableName; an all-quoted name is wrapped the same way without setting the flag.
     * Text that starts with select, or is neither select nor braced, is returned unchanged. For
     * example, "{ call p(?) }" passes the call test, sets isCallStatement and is returned as
     * written.
     */
    public String prepareSql(String criteria) throws ADOException {
        int idx = criteria.indexOf(" ");

        if (idx == (-1)) {
            isTableName = true;

            return (new StringBuffer("SELECT * FROM ").append(criteria))
                    .toString();
        } else if ((criteria.charAt(0) == '\"')
                && (criteria.charAt(criteria.length() - 1) == '\"')) {
            return (new StringBuffer("SELECT * FROM ").append(criteria))
                    .toString();
        } else {
            String str = criteria;
            int len = str.length();

            if (!((str.substring(0, idx)).trim()).equalsIgnoreCase("select")) {
                if ((criteria.charAt(0) == '{')
                        && (criteria.charAt(len - 1) == '}')) {
                    // A braced statement not starting with call returns null.
                    if (((criteria.substring(1, len - 1)).trim())
                            .regionMatches(true, 0, "call", 0, 4)) {
                        isCallStatement = true;

                        return criteria;
                    }

                    return null;
                } else {
                    return criteria;
                }
            }

            return criteria;
        }
    }

    /**
     * Only spaces separate tokens, after parentheses and semicolons become spaces, so a keyword
     * next to a tab or newline is not counted; keywords inside string literals are counted.
     * Example: "insert into t select * from u" has one modify and one select and returns true,
     * while "update t set a=1" has one modify and no select and returns false.
     */
    public boolean isModifyingQuery(String sSql) {

        sSql = sSql.toLowerCase();

        sSql = sSql.replace('(', ' ');
        sSql = sSql.replace(')', ' ');
        sSql = sSql.replace(';', ' ');

        int selects = 0;
        int updates = 0;
        int inserts = 0;
        int deletes = 0;
        int modifies = 0;

        StringTokenizer st = new StringTokenizer(sSql, " ");
        String sTokens = "";

        while (st.hasMoreTokens()) {

            sTokens = st.nextToken();

            if (sTokens.equals("select")) {
                selects++;
            } else if (sTokens.equals("update")) {
                updates++;
            } else if (sTokens.equals("insert")) {
                inserts++;
            } else if (sTokens.equals("delete")) {
                deletes++;
            }

        }

        modifies = updates + inserts + deletes;

        if (modifies <= 1) {

            if (modifies > 0 && selects > 0) {
                return true;
            }

            if (selects > 1) {
                this.hasMultipleSelects = true;
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * Walks from node to the end of the list, clearing each flag and counting each cleared row
     * back into recordCount.
     */
    private void restoreFiltered(OIDNODE node) {

        while (node != null) {

            if (node.beFiltered) {
                recordset.recordCount++;
                node.beFiltered = false;
            }

            node = node.Next;
        }
    }

    /**
     * Works like searchIndex, but positions by rowid through fetchAt. When rowid already equals
     * nextPos, nothing is fetched and rc stays 0, so the row already loaded is tested first.
     */
    private void seekRow(int direction, long nextPos, String filter) throws ADOException {

        boolean last = true;
        int rc = 0;

        if (_find == null) {
            _find = new find();
        }

        find.link root = _find.binary_tree(filter);

        _find.midtrav_FindIndex(recordset, root);

        if (recordset.cursor.rowid != nextPos) {
            recordset.cursor.rowid = nextPos;

            rc = recordset.fetchAt(10);

        }
        do {
            // 100 signals that no more rows are available
            if (rc == 100) {
                break;
            } else {

                Vector vOid = new Vector();

                for (int i = 0; i < recordset.fields.Field.length; i++) {
                    vOid.addElement(recordset.fields.Field[i].value);
                }

                // 0 means the current row matches the filter
                if (_find.midtrav(vOid, root, recordset)
                        == 0) {

                    last = false;

                    break;

                } else if (direction == -1) {

                    rc = recordset.fetchAt(14);

                } else {

                    rc = recordset.fetchAt(13);

                }
            }
        } while (true);

        if (last) {

            if (direction == -1) {
                recordset.bof = true;
            } else {
                recordset.eof = true;
            }
        }
    }

    /**
     * Runs in two modes. With isMarkDeleted true it walks the whole list forward, restores each
     * filtered node, keeps the matches and filters the rest, and isNext is not consulted. With
     * isMarkDeleted false it walks in the isNext direction and stops at the first match.
     */
    private void searchFrom(Generic_Recordset rs, OIDNODE currentNode, String filter, boolean isMarkDeleted, boolean isNext) throws ADOException {

        CURSORLIB cursor;
        cursor = rs.cursor;

        if (cursor == null) {
            return;
        } else if (cursor.BOFOidNode.Next == null) {
            return;
        }

        if (this._find == null) {
            this._find = new find();
        }

        find.link root;

        root = this._find.binary_tree(filter);

        this._find.midtrav_FindIndex(rs, root);

        while (true) {
            if (currentNode == null) {
                break;
            }

            // Restoring before testing means a row dropped by an earlier filter gets a fresh test
            // against the new one.
            if (isMarkDeleted && currentNode.beFiltered) {

                recordset.recordCount++;
                currentNode.beFiltered = false;

            }

            if (this._find.midtrav((Vector) (currentNode.Oid), root, rs) == 0) {
                //符合條件,指至下一筆,安全過濾

                if (isMarkDeleted) {
                    currentNode = currentNode.Next;
                    continue;
                } else {
                    break;
                }

            } else {
                if (isMarkDeleted) {
                    //不符合條件則過濾
                    currentNode = filterNode(cursor, currentNode);
                } else {
                    if (isNext) {
                        currentNode = currentNode.Next;
                    } else {
                        currentNode = currentNode.Prev;
                    }
                }
            }
        }

        // After filtering, the cursor goes to the first node after BOF that is not filtered.
        if (isMarkDeleted) {
            // If every row was filtered, FilteMove returns null and CurrentOidNode is left where
            // it was.
            OIDNODE firstNode = recordset.FilteMove(cursor.BOFOidNode.Next, false);
            if (firstNode != null) {
                cursor.CurrentOidNode = firstNode;
            }
        } else if (!isMarkDeleted) {

            if ((isNext) && (currentNode == null)) {
                rs.eof = true;
            }

            if (!isNext && currentNode == null) {
                rs.bof = true;
            }

            // In search mode the cursor is always moved, even to null when the scan ran off the
            // list, in which case bof or eof has just been set.
            cursor.CurrentOidNode = currentNode;
        }
    }

    /**
     * Counts ? marks that are outside single quotes, with each quote toggling the quoted state.
     * Example: "a = ? and b = '?'" gives 1. A doubled quote toggles twice, so a mark after it
     * inside the same literal is still skipped.
     */
    public int countParameters(String sSql) {

        int len = sSql.length();
        int count = 0;

        boolean bLookingForClose = false;

        int i = 0;

        boolean bFlag = false;
        char ch;

        while (i < len) {

            ch = sSql.charAt(i);

            switch (ch) {
                case '\'':
                    bLookingForClose = !bLookingForClose;
                    break;
                case '?':
                    bFlag = true;
                    break;
            }

            if (bLookingForClose == false && bFlag) {
                count++;
            }

            bFlag = false;

            i++;
        }

        return count;
    }

    /**
     * Reads column i, counted from zero (hence i + 1 for JDBC), into one byte array. Types 128,
     * 204 and 205 are read as binary and all others as ASCII, and a failure opening the ASCII
     * stream yields null. A null stream, zero bytes, an IOException or an SQLException all return
     * null.
     */
    public synchronized byte[] readBlob(ResultSet rs, int colType, int i) {
        try {
            Vector streamList = new Vector();
            InputStream inStream = null;
            byte buf[];

            int len = 0;

            if (colType == 128 || colType == 204 || colType == 205) {
                inStream = rs.getBinaryStream(i + 1);
            } else {
                try {
                    inStream = rs.getAsciiStream(i + 1);
                } catch (Exception _ex) {
                }
            }

            if (inStream == null) {
                return null;
            }

            try {
            buf = new byte[1024];

            this.byteCount = 0;

            while ((len = inStream.read(buf)) != -1) {
                byteCount += len;
                // Each chunk is copied to its exact length, because a read may fill only part of
                // buf.
                byte[] b = new byte[len];

                System.arraycopy(buf, 0, b, 0, len);
                streamList.addElement(b);

                buf = new byte[1024];
            }

            if (this.byteCount == 0) {
                return null;
            }

            byte[] allByteArray = new byte[byteCount];

            int ind = 0;
            int size = streamList.size();

            for (int k = 0; k < size; k++) {

                byte[] b = (byte[]) streamList.elementAt(k);

                if (k < size - 1) {
                    // Each chunk is placed at ind, the count of bytes copied before it, so chunks
                    // of any length line up.
                    System.arraycopy(b, 0, allByteArray, ind, b.length);
                } else {
                    System.arraycopy(b, 0, allByteArray, ind, b.length);
                }

                ind += b.length;
            }

            return allByteArray;
            } finally {
                // An IOException from close is caught by the outer handler, so even a completed
                // read then returns null.
                inStream.close();
            }

        } catch (IOException ex) {
            return null;
        } catch (SQLException sex) {
            return null;
        }
    }

    /**
     * Swaps two row positions by putting new nodes in their places. It relies on rNode having a
     * Prev and lNode having a Next, which holds when lNode comes before rNode. Example with
     * adjacent nodes A L R B: the new L node is linked after L and before B, then L.Next, which is
     * now that new node, receives the new R node before it, giving A R' L' B.
     */
    private OIDNODE swapNodes(OIDNODE lNode, OIDNODE rNode) {

        if (lNode == rNode) {
            return lNode;
        }

        // The nodes themselves are not relinked. Fresh nodes carrying the swapped Oid values and
        // filter flags take their places, so any outside reference to lNode or rNode, and any
        // other field on them, is left behind.
        OIDNODE tempNodeL = new OIDNODE(lNode.Oid);
        tempNodeL.beFiltered = lNode.beFiltered;

        tempNodeL.Prev = rNode.Prev;
        rNode.Prev.Next = tempNodeL;
        if (rNode.Next != null) {
            tempNodeL.Next = rNode.Next;
            rNode.Next.Prev = tempNodeL;
        } else {
            recordset.cursor.EOFOidNode.Prev = tempNodeL;
        }

        OIDNODE tempNodeR = new OIDNODE(rNode.Oid);
        tempNodeR.beFiltered = rNode.beFiltered;

        lNode.Next.Prev = tempNodeR;
        tempNodeR.Next = lNode.Next;

        if (lNode.Prev != null) {
            tempNodeR.Prev = lNode.Prev;
            lNode.Prev.Next = tempNodeR;

        } else {
            recordset.cursor.BOFOidNode.Next = tempNodeR;
        }

        return tempNodeR;
    }

    /**
     * Ensures a trailing comma, then cuts at every comma and trims each piece; for example "a, b
     * desc" gives "a" and "b desc". A blank input throws StringIndexOutOfBoundsException on
     * charAt(-1), and ",," produces an empty entry.
     */
    private Vector splitFields(String fieldNames) {

        StringBuffer fname = new StringBuffer(fieldNames.trim());

        if (fname.charAt(fname.length() - 1) != ',') {
            fname.append(',');
        }

        fieldNames = fname.toString();

        Vector v = new Vector();

        int len = fieldNames.length();
        String s;
        int i = 0;
        char c;
        boolean split = false;
        int start = 0;
        boolean bFlag = false;

        while (i < len) {
            c = fieldNames.charAt(i);
            switch (c) {
                case ',':
                    split = true;
                    break;

            }

            if (bFlag == false && split) {
                split = false;
                s = fieldNames.substring(start, i);
                v.addElement(s.trim());
                start = i + 1;
            }

            i++;
        }

        return v;
    }

    /**
     * Writes the byte size for the field's type into f.actualSize and leaves other types
     * unchanged. The returned size is always 0. The field must be a Generic_Field, or the cast
     * throws ClassCastException.
     */
    public int setFieldSize(ADOField field) {
        Generic_Field f = (Generic_Field) field;

        int size = 0;

        // byte size per field type; -1 marks long and binary types
        switch (f.type) {
            case 2:
            case 16:
                f.actualSize = 2;
                break;
            case 3:
            case 4:
                f.actualSize = 4;
                break;
            case 5:
            case 6:
            case 20:
            case 131:
                f.actualSize = 8;
                break;
            case 7:
            case 134:
            case 135:
                f.actualSize = 16;
                break;
            case 11:
                f.actualSize = 1;
                break;
            case 128:
            case 201:
            case 204:
            case 205:
                f.actualSize = -1;
                break;
            default:
                break;
        }

        return size;
    }

    /**
     * Returns the node at the given position, counting only the nodes that FilteMove passes
     * through, or null when the list is shorter than index + 1. Each call walks from the first
     * node, so it costs time proportional to index, and recordset must already be set.
     */
    public OIDNODE moveCursor(int index) throws ADOException {
        OIDNODE tempNode = recordset.cursor.BOFOidNode.Next;

        int i = 0;

        tempNode = recordset.FilteMove(tempNode, false);

        while (tempNode != null) {

            if (i == index) {
                break;
            }

            OIDNODE Node = tempNode.Next;

            tempNode = recordset.FilteMove(Node, false);

            i++;
        }

        return tempNode;
    }

    private void logDebug(String str) {
        // debug output is disabled
    }
}
