package HADO.CloudscapeADO;

import MiriRix.ADOException;
import MiriRix.ADOField;

import java.io.IOException;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *  This class provides functionality not directly part of the
 *  Cloudscape JDBC driver
 */
public class Tools {
    /*----------------------------
      Vars
     ----------------------------*/
    public boolean eof = false;
    public boolean multiStatement = false;
    public int byteCount = 0;
    public HADO.find finder = null;

    // Recordset being worked on
    public Cloudscape_Recordset recordset = null;

    /*----------------------------
      Find
     ----------------------------*/
    private boolean compareNodes(OIDNODE middle, OIDNODE node2, int keys[], int dataTypes[], boolean desc[])
	    throws ADOException {
	// A node compared with itself counts as a match without calling the finder, so the partition
	// scans always stop at the pivot.
	if (middle == node2) {
	    // It's a compare function, But return true when middle and node2 are the same
	    debugLog(".....eque .....");
	    return true;
	}

	if (finder == null) {
	    finder = new HADO.find();
	}

	return finder.CompareLibValue((Vector) middle.Oid, (Vector) node2.Oid, keys, dataTypes, desc);
    }

    /*----------------------------
      Find End
     ----------------------------*/

    /*----------------------------
      Filter
     ----------------------------*/

    /**
     *  Deletes a filterNode
     *
     *@param  cursorlib
     *@param  node
     *@return                The resulting node on deletion
     */
    private OIDNODE deleteNode(CURSORLIB cursorlib, OIDNODE node) {
	debugLog("DeleteNode..." + node + "\tnode.Prev=" + node.Prev + "\tnode.Next==" + node.Next);
	// The node is only marked, not unlinked, and RecordCount drops by one; unfilterNodes and
	// filterNodes undo both.
	node.beFiltered = true;
	OIDNODE Next;

	if (node.Prev == null && node.Next == null) {
	    Next = null;
	} else {
	    Next = node.Next;
	}

	recordset.RecordCount--;

	return Next;
    }

    /**
     *  Filters the OID for the given string
     *
     *@param  recordset
     *@param  filterValue
     */
    public void applyFilter(Cloudscape_Recordset recordset, String filterValue) throws ADOException {
	this.recordset = recordset;
	// A filter of only whitespace clears every mark instead of filtering.
	if (filterValue.trim().equals("")) {
	    unfilterNodes(recordset.CursorLib.BOFOidNode.Next);
	} else {
	    filterNodes(recordset, recordset.CursorLib.BOFOidNode.Next, filterValue, true, true);
	}
    }

    /**
     *  Moves the cursor by the given number of records and then
     *  searches for the next row matching the filter.
     *
     *@param  recordset
     *@param  filterValue
     *@param  skiprecords
     *@param  byDir
     *@exception  ADOException
     */

    public void move(Cloudscape_Recordset recordset,
	    String filterValue,
	    int skiprecords,
	    int byDir) throws ADOException {
	this.recordset = recordset;

	// cursorType 2 goes by row id through dynFind; type 1 on a key cursor library uses keySetFind;
	// everything else walks the OID list.
	if (recordset.cursorType == 2L) {
	    // /////////////////////////////////
	    // /If dynamic then move to record
	    // /////////////////////////////////

	    //OldRowID

	    long oldRowId = recordset.CursorLib.rowid;
	    if (oldRowId < 0) {
		recordset.eof = true;
		return;
	    }

	    // For example, rowid 5 with skiprecords -7 gives -2, which ends as bof without fetching.
	    long newRowId = oldRowId + skiprecords;
	    if (newRowId < 0) {
		recordset.bof = true;
		return;
	    }

	    dynFind(byDir, newRowId, filterValue);
	} else {

	    OIDNODE node;
	    CURSORLIB lib = recordset.CursorLib;
	    int skip;

	    if (lib == null || lib.BOFOidNode.Next == null) {
		throw (new ADOException(3001,
			"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another."));
	    }
	    // ////////////////////////////
	    // /Set Current Row's pointer
	    // /////////////////////////////
	    node = lib.CurrentOidNode;
	    // The post-decrement leaves skip at -1 once every step is taken, so whenever keySetFind is
	    // reached it receives -1, never 0. For example, skiprecords 3 tests 3, 2, 1 and 0, and
	    // ends at -1.
	    skip = Math.abs(skiprecords);
	    debugLog("\tskip==" + skip + "\tskiprecords==" + skiprecords);
	    while (skip-- > 0 && node != null) {
		if (skiprecords > 0) {
		    node = node.Next;
		} else {
		    node = node.Prev;
		}
	    }

	    // Running off the end sets eof, and off the start bof.
	    if (node == null) {
		if (skiprecords > 0) recordset.eof = true;
		else recordset.bof = true;
		return;
	    }

	    // ////////////////////////////
	    // /Is Key cursor library .
	    // ////////////////////////////
	    if (recordset.cursorType == 1L && lib.Is_Key_cursorlib) {
		recordset.CursorLib.CurrentOidNode = node;
		keySetFind(byDir, filterValue, skip);
	    } else {
		// Searches from the landed node for the first match, backward only when byDir is -1.
		filterNodes(recordset, node, filterValue, false, byDir != -1);

		if (recordset.bof || recordset.eof) {
		    return;
		}

		recordset.refreshCurrentRow();
	    }
	}
    }

    /**
     *  Adds a WHERE clause to a given SQL statement
     *
     *@param  where
     *@param  sql
     *@return
     */
    public String addWhereClause(String where, String sql) {
	String Sql = null;
	String TempSql = null;

	String rightPart = null;

	if (where.trim().equals("")) {
	    return sql;
	}
	TempSql = sql;
	String sqlToLower = sql.toLowerCase();

	// The ORDER BY tail is cut off and re-appended so the new condition lands before it. For
	// example, "select * from t order by a" with "x=1" gives "select * from t WHERE x=1 order by
	// a".
	int orderPos = sqlToLower.indexOf(" order ");

	if (orderPos != -1) {
	    TempSql = TempSql.substring(0, orderPos);
	    rightPart = sql.substring(orderPos);
	    sqlToLower = sqlToLower.substring(0, orderPos);
	}

	// An existing WHERE gets the condition joined with AND. For example, "... where y=2" becomes
	// "... where (y=2) AND (x=1)".
	if (sqlToLower.indexOf(" where ") == -1) {
	    Sql = new StringBuffer().append(TempSql).append(" WHERE ").append(where).toString();
	} else {
	    int wherePos = sqlToLower.indexOf(" where ") + 7;
	    Sql = new StringBuffer().append(TempSql.substring(0, wherePos)).append("(").append(TempSql.substring(wherePos))
		    .append(") AND (").append(where).append(")").toString();
	}
	if (rightPart != null) {
	    Sql = new StringBuffer().append(Sql).append(rightPart).toString();
	}
	return Sql;
    }

    /**
     *  Searches a key cursor for a node value and moves the
     *  cursor to that node if present
     *
     *@param  direction
     *@param  filterValue
     *@param  skip
     *@exception  ADOException
     */
    private void keySetFind(int direction, String filterValue, int skip) throws ADOException {
	int reval = 0;
	HADO.find.link treePtr = null;
	debugLog("\t KeySetFind........begin.==." + filterValue);

	if (finder == null) {
	    finder = new HADO.find();
	}

	treePtr = finder.binary_tree(filterValue);

	finder.midtrav_FindIndex(recordset, treePtr);

	int fieldlength = 0;

	// With skip at 0 no fetch happens and the current row is tested first.
	if (skip != 0) {
	    reval = recordset.DMFetch(10, null);
	}

	// Fetching continues until DMFetch returns 100; running out sets bof or eof by direction.
	while (reval != 100) {
	    Vector value = new Vector();
	    fieldlength = recordset.fields.Field.length;
	    for (int i = 0; i < fieldlength; i++) {
	    	value.addElement(recordset.fields.Field[i].value);
	    }

	    //Find or not ?
	    // /////////////////////////
	    //== O found
	    //!= 0 not found
	    //Discover this row on treePtr
	    // /////////////////////////
	    if (finder.midtrav(value, treePtr, recordset) == 0) {
		return;
	    }

	    if (direction == -1) {
		reval = recordset.DMFetch(14, null);
	    } else {
		reval = recordset.DMFetch(13, null);
	    }
	}

	if (direction == -1) {
	    recordset.bof = true;
	} else {
	    recordset.eof = true;
	}
    }

    /**
     *  Moves the cursor around Quicksort style
     *
     *@param  low
     *@param  high
     *@param  keys
     *@param  dataTypes
     *@param  desc
     *@param  count
     */
    private void quickSort(int low, int high, int keys[], int dataTypes[], boolean desc[], int count)
	    throws ADOException {
	int i;

	try {
	    OIDNODE node1;
	    OIDNODE node2;
	    OIDNODE middleNode;

	    int j;
	    i = low;
	    j = high;
	    if (low < high) {
		// ****************************************************
		// * Start sorting 
		// ****************************************************
		middleNode = moveCursor((low + high) / 2);
		// Positions are looked up with moveCursor, which walks from the list head on every call.
		debugLog("Middle point value==" + ((Vector) middleNode.Oid).elementAt(0).toString());

		while (i <= j) {
		    // ****************************************************
		    // * Step 1 : Set moving node to i or j 
		    // ****************************************************

		    node1 = moveCursor(i);
		    // The bounds i < high and j > low keep both scans inside the current range.
		    while (!compareNodes(node1, middleNode, keys, dataTypes, desc) && i < high) {
			node1 = node1.Next;
			i++;
		    }
		    debugLog("**************" + i);

		    node2 = moveCursor(j);
		    while (!compareNodes(middleNode, node2, keys, dataTypes, desc) && j > low) {
			node2 = node2.Prev;
			j--;
		    }

		    if (i <= j) {
			// ****************************************************
			// * Step 2 : Change the record 
			// ****************************************************
			swapNodes(node1, node2);

			i++;
			j--;
		    }
		}
		// ****************************************************
		// * Step 3 : Recursive calculation
		// ****************************************************
		quickSort(low, j, keys, dataTypes, desc, count);
		quickSort(i, high, keys, dataTypes, desc, count);
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	    throw e;
	}
    }

    /**
     *  Sorts the OID indices for the given SQL
     *
     *@param  recordset
     *@param  sqlToBeSorted
     *@exception  ADOException
     */
    public void sort(Cloudscape_Recordset recordset, String sqlToBeSorted) throws ADOException {
	this.recordset = recordset;

	Vector vector = splitFields(sqlToBeSorted);

	int count = vector.size();

	// Store key column index
	int keys[] = new int[count];

	// Store sort directive
	boolean desc[] = new boolean[count];

	for (int i = 0; i < count; i++) {

	    // /////////////////////////
	    // fieldExpr = "Name desc","Name asc","Name"
	    // a sort method we allow
	    // /////////////////////////

	    String fieldExpr = (String) vector.elementAt(i);
	    String fieldName = fieldExpr;
	    debugLog("\t..........Sort Field....." + fieldName);

	    /********************************************
	       If we do not allow sort by expression
	       then we must traverse this array 
	       (yuck)
	     ********************************************/
	    if (fieldExpr.indexOf(" ") != -1) {
		// The field name ends at the first space and the direction is everything after it. For
		// example, "Name  desc" with two spaces gives " desc", which throws 3001.
		fieldName = fieldExpr.substring(0, fieldExpr.indexOf(" "));
		String direction = fieldExpr.substring(fieldExpr.indexOf(" ") + 1);

		if (direction.equalsIgnoreCase("desc")) {
		    desc[i] = true;
		} else if (!direction.equalsIgnoreCase("asc")) {
		    throw (new ADOException(3001,
			    "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another."));
		}
	    }

	    // FindName gives -1 for an unknown field, which is reported as error 8.
	    keys[i] = recordset.fields.FindName(fieldName);

	    if (keys[i] == -1) {
		throw (new ADOException(8, "The specifies field can't be sort"));
	    }

	    // /////////////////////////////////
	    // /Can't Sort on Memo and OLEOBJ
	    // /////////////////////////////////

	    int type = this.recordset.fields.Field[keys[i]].type;
	    if (type == 201 || type == 128 || type == 205 || type == 204) {
		throw (new ADOException(3117, "Can't sort on Memo or OLE Object."));
	    }
	}

	startSort(this.recordset.CursorLib, keys, desc, count);
    }

    /**
     *  Manages a full sort operation
     *
     *@param  cursorlib
     *@param  keys
     *@param  desc
     *@param  count
     *@exception  ADOException
     */
    private void startSort(CURSORLIB cursorlib, int keys[], boolean desc[], int count)
	    throws ADOException {
	// To get the record count
	int records = (int) recordset.RecordCount;
	OIDNODE first = cursorlib.BOFOidNode.Next;
	recordset.CursorLib.CurrentOidNode = first;
	debugLog("\t...........Count......" + count);

	int dataTypes[] = new int[count];

	for (int i = 0; i < count; i++) {
	    dataTypes[i] = recordset.fields.Field[keys[i]].type;
	}

	// Sorts positions 0 to RecordCount - 1, counted the way moveCursor counts them.
	quickSort(0, records - 1, dataTypes, keys, desc, count);

    }

    /**
     *  Builds a SELECT statement when only a table name is given
     *
     *@param  sql
     *@return
     */
    public String buildSelect(String sql) throws ADOException {
	String fixed = sql.trim();

	int space_pos = fixed.indexOf(" ");

	// A single word is taken as a table name. For example, "t" gives "SELECT * FROM t".
	if (space_pos == -1) {
	    String sqlstr = new StringBuffer().append("SELECT * FROM ").append(fixed).toString();
	    return sqlstr;
	} else if ((fixed.charAt(0) == '"') && (fixed.charAt(fixed.length() - 1) == '"')) {
	    String sqlstr2 = new StringBuffer().append("SELECT * FROM ").append(fixed).toString();
	    return sqlstr2;
	}

	// A comma right before the first space, as in "a, b", is taken as a table list.
	if (fixed.charAt(space_pos - 1) == ',') {
	    String sqlstr3 = new StringBuffer().append("SELECT * FROM ").append(fixed).toString();
	    return sqlstr3;
	}

	// Trimming guarantees a non-space after any inner space, so this scan stays inside the string.
	while (fixed.charAt(space_pos) == ' ') {
	    space_pos++;
	}

	if (fixed.charAt(space_pos) == ',') {
	    String sqlstr4 = new StringBuffer().append("SELECT * FROM ").append(fixed).toString();
	    return sqlstr4;
	}

	// Anything else, such as "select * from t", is returned trimmed but unchanged.
	return fixed;
    }

    /**
     *  Decides if given a SQL string the SQL query is a multi statement
     *
     *@param  sql
     *@return      True or false
     */
    public boolean isMultiStatement(String sql) {
	String read = sql.toLowerCase();

	// Parentheses and semicolons become spaces so that "(select" is still counted.
	read = read.replace('(', ' ');
	read = read.replace(')', ' ');
	read = read.replace(';', ' ');

	int select_count = 0;
	int update_count = 0;
	int insert_count = 0;
	int delete_count = 0;
	StringTokenizer tokens = new StringTokenizer(read, " ");
	while (tokens.hasMoreTokens()) {
	    String temp = tokens.nextToken();
	    if (temp.equals("select")) {
		select_count++;
	    } else if (temp.equals("update")) {
		update_count++;
	    } else if (temp.equals("insert")) {
		insert_count++;
	    } else if (temp.equals("delete")) {
		delete_count++;
	    }
	}

	int updatecount = update_count + insert_count + delete_count;

	// True for two or more update, insert or delete words, or any of them alongside a select. For
	// example, "insert into t select * from u" gives true.
	if (updatecount > 1 || (updatecount > 0 && select_count > 0)) {
	    return true;
	} else {
	    // Several selects alone return false but set multiStatement, which is never reset here.
	    if (select_count > 1) {
		multiStatement = true;
	    }
	    return false;
	}
    }

    /**
     *  Switches all nodes
     *
     *@param  node
     */
    private void unfilterNodes(OIDNODE node) {
	while (node != null) {

	    if (node.beFiltered == true) {
		recordset.RecordCount++;
		node.beFiltered = false;
	    }
	    node = node.Next;
	}

    }

    /**
     *  Find a node on a dynamic cursor
     *
     *@param  searchdir
     *@param  newRowID
     *@param  whereExpr
     *@exception  ADOException
     */
    private void dynFind(int searchdir, long newRowID, String whereExpr) throws ADOException {
	int returnFetch = 0;
	HADO.find.link treePtr = null;
	debugLog("\tdynFind........begin.==." + whereExpr);

	if (finder == null) {
	    finder = new HADO.find();
	}

	treePtr = finder.binary_tree(whereExpr);

	finder.midtrav_FindIndex(recordset, treePtr);

	int fieldlength = 0;

	// A fetch happens only when the target row differs from the current one, and rowid is set
	// before DynDMFetch reads it.
	if (recordset.CursorLib.rowid != newRowID) {

	    debugLog("\t\tDyFind....gDy.CursorLib.rowid==." + recordset.CursorLib.rowid + "\t" + newRowID);
	    recordset.CursorLib.rowid = newRowID;
	    returnFetch = recordset.DynDMFetch(10);
	}

	while (returnFetch != 100) {
	    Vector value;

	    // Key cursor libraries build the row from the field values; others use cachedProperties as it is.
	    if (recordset.CursorLib.Is_Key_cursorlib) {

		value = new Vector();
		fieldlength = recordset.fields.Field.length;
		for (int i = 0; i < fieldlength; i++) {
		    value.addElement(recordset.fields.Field[i].value);
		}
	    } else {
		value = recordset.cachedProperties;
	    }

	    //Find or not ?
	    // /////////////////////////
	    //== O found
	    //!= 0 not found
	    // /////////////////////////

	    if (finder.midtrav(value, treePtr, recordset) == 0) {
		return;
	    }

	    if (searchdir == -1) {
		returnFetch = recordset.DynDMFetch(14);
	    } else {
		returnFetch = recordset.DynDMFetch(13);
	    }
	}

	if (searchdir == -1) {
	    recordset.bof = true;
	} else {
	    recordset.eof = true;
	}
    }

    /**
     *  Apply a filter to a node
     *
     *@param  recordset
     *@param  node
     *@param  filterValue
     *@param  isFilter
     *@param  isNext
     *@exception  ADOException
     */
     
    private void filterNodes(Cloudscape_Recordset recordset,
	    OIDNODE node, String filterValue,
	    boolean isFilter, boolean isNext) throws
	    ADOException {
	CURSORLIB lib = recordset.CursorLib;

	if (lib == null || lib.BOFOidNode.Next == null) {
	    throw (new ADOException(3001,
		    "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another."));
	}
	if (finder == null) {
	    finder = new HADO.find();
	}
	HADO.find.link treePtr = finder.binary_tree(filterValue);
	finder.midtrav_FindIndex(recordset, treePtr);
	while (node != null) {
	    debugLog("\tSet Filter .....");
	    // In filter mode each node's earlier mark is cleared and RecordCount restored before
	    // testing, so a new filter starts from the full list rather than the previous result.
	    if (isFilter) {
		if (node.beFiltered) {
		    this.recordset.RecordCount++;
		    node.beFiltered = false;
		}
	    }
	    // midtrav returns non-zero for a row that does not match.
	    if (finder.midtrav((Vector) node.Oid, treePtr, recordset) != 0) {

		if (isFilter) {
		    debugLog("\tFind the node and delete .. " + node);
		    /** 
		     * Find the node and delete. 
		     */
		    node = deleteNode(lib, node);

		    debugLog("\tFind the node and delete end  .. " + node);
		} else if (isNext) {
		    node = node.Next;
		} else {
		    node = node.Prev;
		}
		continue;
	    }

	    if (isFilter) {
		node = node.Next;
	    } else {
		// In navigation mode the walk stops at the first matching node.
		break;
	    }
	}

	// After filtering, the current node is reset to the first data node.
	if (isFilter && lib.BOFOidNode.Next != null) {
	    lib.CurrentOidNode = lib.BOFOidNode.Next;
	}

	// In navigation mode the current node becomes the match, or null with eof or bof set according
	// to direction.
	if (!isFilter) {
	    if (isNext && (node == null)) {
		recordset.eof = true;
	    }
	    if (!isNext && (node == null)) {
		recordset.bof = true;
	    }
	    lib.CurrentOidNode = node;
	}
    }

    /**
     *  Counts the number of parameters in a prepared statement SQL string
     *  does not count parameters within single quotes
     *
     *@param  sql
     *@return      Parameter count
     */
    public int countParameters(String sql) {
	int length = sql.length();
	int countParameters = 0; // # of parameters
	boolean inSingleQuotes = false; // inside ''
	boolean lastParameter = false;
	char c;

	for (int i = 0; i < length; i++) {
	    c = sql.charAt(i);
	    switch (c) {
		case '\'':
		    // Each quote toggles the state, so a doubled quote leaves it unchanged. For example,
		    // "a = ? and b = '?'" counts 1.
		    inSingleQuotes = !inSingleQuotes;
		    break;
		case '?':
		    lastParameter = true;
		    break;
	    }

	    if (!inSingleQuotes && lastParameter) {
		countParameters++;
	    }

	    lastParameter = false;
	}
	return countParameters;
    }

    /**
     *  Reads bytes from a blob field
     *
     *@param  rs
     *@param  dataType
     *@param  field
     *@return
     */
    public synchronized byte[] readBytes(ResultSet rs, int dataType, int field) {
	try {
	    Vector buffer = null;
	    InputStream is = null;
	    if ((dataType == 128) || (dataType == 204) ||
		    (dataType == 205)) {
		is = rs.getBinaryStream(field + 1);
	    } else {
		// If the ASCII stream cannot be obtained, the method returns null rather than throwing.
		try {
		    is = rs.getAsciiStream(field + 1);
		} catch (Exception sqle) {
		    //We just need to find out if this works, sometimes it does
		    //and sometimes it doesn't
		    //Negative answer... catch it and continue
		    //Positive answer ... keep the stream and break
		    is = null;
		}
	    }
	    if (is == null) {
		return null;
	    }
	    buffer = new Vector();
	    // byteCount is an instance field holding the total just read; the method is synchronized
	    // so concurrent calls do not mix it up.
	    byteCount = 0;
	    int bufferLength = 1024;
	    byte[] dataBytes = new byte[bufferLength];
	    int count;
	    byteCount = 0;
	    while ((count = is.read(dataBytes)) != -1) {
		count += is.readNBytes(dataBytes, count, bufferLength - count);
		byteCount += count;
		byte[] singleBuffer = new byte[count];
		System.arraycopy(dataBytes, 0, singleBuffer, 0, count);
		buffer.addElement(singleBuffer);

		// a read shorter than the 1024 byte buffer
		// is taken as the end of the data

		if (count != 1024) {
		    break;
		}

		dataBytes = new byte[bufferLength];
	    }
	    // A value that reads no bytes gives null, not an empty array.
	    if (byteCount == 0) {
		return null;
	    }
	    byte[] returnedBytes = new byte[byteCount];
	    // return all the bytes
	    int vectorLength = buffer.size();
	    // Every chunk but the last is exactly 1024 bytes, because the read loop stops on the first
	    // short read. That makes i * 1024 the right offset. For example, 2500 bytes gives chunks
	    // of 1024, 1024 and 452 at offsets 0, 1024 and 2048.
	    for (int i = 0; i < vectorLength; i++) {
		byte[] temp = (byte[]) buffer.elementAt(i);
		if (i < vectorLength - 1) // need to add to returnedBytes[1024]
		{
		    System.arraycopy(temp, 0, returnedBytes, i * bufferLength, temp.length);
		} else // needs to make the last array 
		{
		    // the last vector is only
		    // as big as it needs to be
		    System.arraycopy(temp, 0, returnedBytes, i * bufferLength, temp.length);
		}
	    }
	    is.close();
	    return returnedBytes;
	} catch (IOException e) {
	    return null;
	} catch (SQLException e) {
	    return null;
	}
    }

    /**
     *  Splits the fields string
     *
     *@param  fields
     *@return        The fields value
     */
    
    private Vector splitFields(String fields) {
    	
	/****************************************
	   1. Make sure the fields string
	   ends in ','
	 ***************************************/
	StringBuffer buf = new StringBuffer(fields.trim());
	// A trailing comma is added so the last field is emitted too. For example, "a desc, b" gives
	// "a desc" and "b".
	if (buf.charAt(buf.length() - 1) != ',') {
	    buf.append(',');
	}
	fields = buf.toString();

	/*************************************
	  2. Store vector
	 ************************************/
	Vector vector = new Vector();

	int fieldsLength = fields.length();
	
	// index to start with
	int start = 0;
	/*-----------------------------------------
	  flag inside brackets (never set)
	 ----------------------------------------*/
	boolean insideBrackets = false;
	// current char state
	char c;
	
	// did it come across a ,
	boolean gotUnique = false;

	for (int i = 0; i < fieldsLength; i++) {
	    c = fields.charAt(i);
	    
	    switch (c) {
		case ',':
		    gotUnique = true;
		    break;
	    }
	    //end case

	    /*-------------------------
	      3. Adding into []
	     -------------------------*/
	    if (!insideBrackets && gotUnique) {
		// Commas inside parentheses also split, and ",," yields an empty entry.
		vector.addElement(fields.substring(start, i).trim());
		start = i + 1;
	    }
	    gotUnique = false;
	}
	return vector;
    }

    /**
     *  Sets the field length
     *
     *@param  inter
     *@return
     */
    public int setFieldLength(ADOField inter) {
	Cloudscape_Field f = (Cloudscape_Field) inter;

	int len = 0;

	// Types not listed leave dataLength unchanged.
	switch (f.type) {
	    case 2:
	    case 16:
		f.dataLength = 2;
		break;
	    case 3:
	    case 4:
		f.dataLength = 4;
		break;
	    case 5:
	    case 6:
	    case 20:
	    case 131:
		f.dataLength = 8;
		break;
	    case 7:
	    case 134:
	    case 135:
		f.dataLength = 16;
		break;
	    case 11:
		f.dataLength = 1;
		break;

		/********************************************
		  variable length strings and objects
		  because we know these *always* bring
		  bytes back so we can store them as we wish
		 *******************************************/
	    case 128:
	    case 201:
	    case 204:
	    case 205:
		f.dataLength = -1;
		break;
	}
	// Always returns 0; the result is in f.dataLength.
	return len;
    }

    /**
     *  <p> Returns a given node on the Cursor. </p>
     *
     *@param  skip
     *@return       The Cursor OID node
     */
    public OIDNODE moveCursor(int skip) throws ADOException {
	OIDNODE node = null;
	int count = 0;

	// Returns the node at zero-based position skip from the first data node, passing each node
	// through FilteMove, or null if the list is shorter.
	node = recordset.CursorLib.BOFOidNode.Next;
	node = recordset.FilteMove(node, false);

	while (node != null) {

	    if (count == skip) {
		break;
	    }

	    node = node.Next;
	    node = recordset.FilteMove(node, false);
	    count++;
	}

	return node;
    }

    /*----------------------------
      Node manipulation
     ---------------------------*/
    /**
     *  Swaps two nodes
     *
     *@param  node1
     *@param  node2
     *@return
     */
    private OIDNODE swapNodes(OIDNODE node1, OIDNODE node2) {
	OIDNODE newNode;
	if (node1 == node2) {
	    return node1;
	}

	//Put a copy of node1 in node2's place
	newNode = new OIDNODE(node1.Oid);
	newNode.Prev = node2.Prev;
	node2.Prev.Next = newNode;
	if (node2.Next != null) {
	    newNode.Next = node2.Next;
	    node2.Next.Prev = newNode;
	} else {
	    // node2 was last, so the EOF sentinel's Prev must point at the replacement.
	    recordset.CursorLib.EOFOidNode.Prev = newNode;
	}

	//Put a copy of node2 in node1's place
	newNode = new OIDNODE(node2.Oid);
	node1.Next.Prev = newNode;
	newNode.Next = node1.Next;

	if (node1.Prev != null) {
	    newNode.Prev = node1.Prev;
	    node1.Prev.Next = newNode;
	} else {
	    // node1 had no Prev, so the BOF sentinel's Next must point at the replacement.
	    recordset.CursorLib.BOFOidNode.Next = newNode;
	}

	return newNode;
    }

    /*----------------------------
      Debugging
     ----------------------------*/
    /**
     *  Debug output hook; does nothing.
     *
     *@param  message
     */
    private void debugLog(String message) {
    }
}
