package HADO.HADOOracle;
import MiriRix.ADOConnection;
import MiriRix.ADOException;
import MiriRix.ADORecordset;
import HADO.HCommand;
import HADO.HConnection;
import HADO.HProperties;
import HADO.HProperty;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * ADORecordset implementation that reads through a JDBC ResultSet and keeps rows as CURSORLIB
 * nodes. Most navigation methods call saveSingle and reset editMode to 0 before moving.
 */
public class OraRecordSet implements ADORecordset {
	public Vector rowVector = null;

	public Vector bookmarkVector = null;

	public boolean updatable = false;

	// This is the current position.
	public long position = 0;

	public boolean atEnd = false;

	public long absolutePage = -1;

	public HConnection connection = null;

	public boolean eof = false;

	public boolean bof = false;

	public long cacheSize = 1; // Default 1

	public long cursorLocation = 2;

	public long cursorType = 0;

	public long lockType = 1;

	public long editMode = 0;

	public String source = "";

	public long openState = 0;

	public long absolutePageCount = 0;

	public long pageCount = -1;

	/**
	 * Page size used to work out pageCount in Resync.
	 */
	public long pageSize = 10;

	public boolean ownsConnection = false;

	public long cmdType = -1;

	public OraFields fields = null;

	// Used for the update relating all changes to a specified table.
	public String tableName = null;

	public ResultSet resultSet = null;

	public HCommand command = null;

	public HProperties properties = null;

	public long currentBookmark = -1;

	public boolean bofReached = false;

	public String bookmark = null;

	public int cursorKind;

	public int lockKind;

	public String cacheKey = null;

	public CURSORLIB CursorLib = null;

	public long RecordCount = 0L;

	public void Delete(long affectRecords) throws ADOException {
		Delete();
	}

	/**
	 * Unlinks the cursor's current node and then places the cursor by dir. Returns -1 if there is
	 * no current node or dir is not 20 to 23, and 0 otherwise. On a bad dir the node has already
	 * been unlinked when -1 comes back.
	 */
	public int removeCurrentNode(int dir) {
		int dirUsed = 0;
		OIDNODE curNode = null;
		// Unlink the current node from the list of nodes.
		curNode = CursorLib.currentNode;
		if (curNode == null)
			return -1;
		// Interior node: the successor becomes current, and dirUsed is set to 1 so that dir 22 can
		// step back to the predecessor.
		if (curNode.Prev != null && curNode.Next != null) {
			curNode.Prev.Next = curNode.Next;
			curNode.Next.Prev = curNode.Prev;
			CursorLib.currentNode = curNode.Next;
			dirUsed = 1;
		} else if (curNode.Prev == null && curNode.Next != null) {
			// First node: firstNode.Next must follow the new head, or a later dir 20 would land on
			// the removed node.
			curNode.Next.Prev = null;
			CursorLib.currentNode = curNode.Next;
			CursorLib.firstNode.Next = curNode.Next;
		} else if (curNode.Prev != null && curNode.Next == null) {
			// Last node: lastNode.Prev must follow the new tail, or a later dir 23 would land on
			// the removed node.
			curNode.Prev.Next = null;
			dirUsed = 0;
			CursorLib.currentNode = curNode.Prev;
			CursorLib.lastNode.Prev = curNode.Prev;
		} else if (curNode.Prev == null && curNode.Next == null) {
			// Only node: the list becomes empty, so dir 20 and dir 23 also leave the current node
			// null.
			CursorLib.currentNode = null;
			CursorLib.lastNode.Prev = null;
			CursorLib.firstNode.Next = null;
		}
		switch (dir) {
		case 20:
			CursorLib.currentNode = CursorLib.firstNode.Next;
			break;
		case 21:
			break;
		// Dir 22 moves back only after an interior removal. After removing the head or tail it
		// keeps the neighbour already chosen.
		case 22:
			if (dirUsed == 1)
				CursorLib.currentNode = CursorLib.currentNode.Prev;
			break;
		case 23:
			CursorLib.currentNode = CursorLib.lastNode.Prev;
			break;
		default:
			// invalid direction defined.
			return -1;
		}
		editMode = 0;
		return 0;
	}

	public OraField Fields(int a) throws ADOException {
		// The reading accessors call saveSingle and checkOpen. The setters below call neither.
		saveSingle();
		checkOpen();
		if (fields == null) {
			throw new ADOException(3265,
					"ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
		}
		OraField sObj = null;
		sObj = (OraField) fields.Item(a);
		return sObj;
	}

	public void Fields(int a, String sObj) throws ADOException {
		if (fields == null) {
			throw new ADOException(3265,
					"ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
		}
		OraField field = null;
		field = (OraField) fields.Item(a);
		// An unknown field is ignored silently and the value is dropped.
		if (field != null) {
			field.setValue(sObj);
		}
	}

	public OraField Fields(String fieldName) throws ADOException {
		saveSingle();
		checkOpen();
		if (fields == null) {
			throw new ADOException(3265,
					"ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
		}
		OraField sObj = null;
		sObj = (OraField) fields.Item(fieldName);
		return sObj;
	}

	public void Fields(String a, String sObj) throws ADOException {
		if (fields == null) {
			throw new ADOException(3265,
					"ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
		}
		OraField field = null;
		field = (OraField) fields.Item(a);
		if (field != null) {
			field.setValue(sObj);
		}
	}

	public synchronized void Find(String Criteria) throws ADOException {
		saveSingle();
		editMode = 0;
		checkOpen();
		if (Criteria == null || Criteria.equals("")) {
			throw new ADOException(3001,
					"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
		}
		FINDER findObj = new FINDER();
		findObj.recordSet = this;
		// With no SkipRows or direction given, the search skips no rows and uses direction 1.
		findObj.find(Criteria, 0, 1);
	}

	public synchronized void Find(String Criteria, long SkipRows) throws ADOException {
		saveSingle();
		editMode = 0;
		checkOpen();
		if (Criteria == null || Criteria.equals("")) {
			throw new ADOException(3001,
					"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
		}
		FINDER findObj = new FINDER();
		findObj.recordSet = this;
		findObj.find(Criteria, SkipRows, 1);
	}

	public synchronized void Find(String Criteria, long SkipRows, int SearchDirection) throws ADOException {
		saveSingle();
		editMode = 0;
		checkOpen();
		if (Criteria == null || Criteria.equals("")) {
			throw new ADOException(3001,
					"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
		}
		FINDER findObj = new FINDER();
		findObj.recordSet = this;
		findObj.find(Criteria, SkipRows, SearchDirection);
	}

	public synchronized void Find(String Criteria, long SkipRows, int SearchDirection, int Start) throws ADOException {
		saveSingle();
		editMode = 0;
		checkOpen();
		if (Criteria == null || Criteria.equals("")) {
			throw new ADOException(3001,
					"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
		}
		// Starting a search from a bookmark is refused when cursorType is 2.
		if (cursorType == 2) {
			throw new ADOException(3251,
					"The operation requested by the application is not supported by the provider.");
		}
		FINDER findObj = new FINDER();
		findObj.recordSet = this;
		// The numeric start is turned into a string bookmark before searching.
		moveCursor_to_BookMark(new Integer(Start).toString());
		findObj.find(Criteria, SkipRows, SearchDirection);
	}

	public synchronized void Find(String Criteria, long SkipRows, int SearchDirection, String Start)
			throws ADOException {
		saveSingle();
		editMode = 0;
		checkOpen();
		if (Criteria == null || Criteria.equals("")) {
			throw new ADOException(3001,
					"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
		}
		if (cursorType == 2) {
			throw new ADOException(3251,
					"The operation requested by the application is not supported by the provider.");
		}
		FINDER findObj = new FINDER();
		findObj.recordSet = this;
		moveCursor_to_BookMark(Start);
		findObj.find(Criteria, SkipRows, SearchDirection);
	}

	public Object GetRows() throws ADOException {

		checkOpen();

		// Below will check for errors if
		// the object is open and at EOF or BOF.
		if (fields == null || this.eof == true || this.bof == true) {
			throw new ADOException(3021,
					"Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
		}
		int row1 = 1;
		int row2 = 0;
		Object[][] returnArray = null;
		int numberRows = 0;
		int maxFields = 0;

		// When atEnd is set, the node list does not give the position, so the stored position is
		// used.
		if (this.atEnd == true) {
			row2 = (int) this.position;
		} else {
			row2 = (int) indexOfNode(CursorLib.currentNode);
		}
		// Count the rows by reading the result set to its end.
		if (this.atEnd == true) {
			// The count comes from reopening the result set and reading it to the end. That
			// consumes the result set, so the cursor is moved back to row2 below.
			row1 = 0;
			try {
				if (resultSet != null) {
					resultSet.close();
				}
				resultSet = openResultSet();
				while (resultSet.next()) {
					row1++;
				}
			} catch (SQLException e) {

			}
		} else {
			row1 = (int) RecordCount;
		}
		if (this.atEnd == true) {
			this.moveCursor(10, new Integer(row2).toString());
		}
		// Rows from the current one through the last, inclusive. With 10 rows and the cursor on
		// row 4 this gives 10 - 4 + 1 = 7.
		numberRows = (int) row1 - row2 + 1;
		maxFields = fields.fieldCount;
		row1 = 0;
		int sqlType = 0;

		// The array is indexed [field][row], so returnArray[0] holds every value of the first
		// field.
		returnArray = new Object[maxFields][numberRows];
		// Each pass reads the current row and then calls MoveNext, so afterwards the cursor sits
		// one past the last row returned.
		for (; row1 < numberRows; row1++) {
			for (int recPos = 0; recPos < maxFields; recPos++) {
				final Object value = new Object();
				sqlType = fields.Item(recPos).getType();
				Object fieldObj = fields.Item(recPos).getValue();
				returnArray[recPos][row1] = (Object) getFieldValue(sqlType, fieldObj);
			}
			// Move to the next record.
			MoveNext();
		}
		return returnArray;
	}

	public Object GetRows(int rows) throws ADOException {

		checkOpen();

		// Below will check for errors if
		// the object is open and at EOF or BOF.
		if (fields == null || this.eof == true || this.bof == true) {
			throw new ADOException(3021,
					"Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
		}
		if (rows <= 0)
			throw new ADOException(3219,
					"The operation requested by the application is not allowed in this context.");
		int row1 = 1;
		int row2 = 0;
		Object[][] returnArray = null;
		int numberRows = 0;
		int maxFields = 0;

		if (this.atEnd == true) {
			row2 = (int) this.position;
		} else {
			row2 = (int) indexOfNode(CursorLib.currentNode);
		}
		// Count the rows by reading the result set to its end.
		if (this.atEnd == true) {
			row1 = 0;
			try {
				if (resultSet != null) {
					resultSet.close();
				}
				resultSet = openResultSet();
				while (resultSet.next()) {
					row1++;
				}
			} catch (SQLException e) {

			}
		} else {
			row1 = (int) RecordCount;
		}
		if (this.atEnd == true) {
			this.moveCursor(10, new Integer(row2).toString());
		}
		numberRows = (int) row1 - row2 + 1;
		// Return no more rows than requested.
		if (numberRows > rows)
			numberRows = rows;
		maxFields = fields.fieldCount;
		row1 = 0;
		int sqlType = 0;
		returnArray = new Object[maxFields][numberRows];
		for (; row1 < numberRows; row1++) {
			for (int recPos = 0; recPos < maxFields; recPos++) {
				final Object value = new Object();
				sqlType = fields.Item(recPos).getType();
				Object fieldObj = fields.Item(recPos).getValue();
				returnArray[recPos][row1] = (Object) getFieldValue(sqlType, fieldObj);
			}
			// Move to the next record.
			MoveNext();
		}
		return returnArray;
	}

	public Object GetRows(int rows, int Start) throws ADOException {
		checkOpen();
		// Reading from a start position is refused when cursorLocation is 2 and cursorType is 2 or
		// 0.
		if (cursorLocation == 2 && (cursorType == 2 || cursorType == 0))
			throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
		// Start 1 means first and 2 means last. Any other value is rejected here.
		if (Start == 1) {
			this.MoveFirst();
		} else {
			if (Start == 2) {
				this.MoveLast();
			} else {
				throw new ADOException(3001,
						"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
			}
		}
		return this.GetRows(rows);
	}

	public Object GetRows(int rows, int Start, Object Fields) throws ADOException {
		checkOpen();
		if (this.eof == true || this.bof == true) {
			throw new ADOException(3021,
					"Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
		}
		if (rows <= 0)
			throw new ADOException(3219,
					"The operation requested by the application is not allowed in this context.");
		// Unlike GetRows(int, int), a Start other than 1 or 2 is not an error. It leaves the
		// cursor where it is.
		if (Start == 1) {
			this.MoveFirst();
		} else {
			if (Start == 2) {
				this.MoveLast();
			}
		}
		return this.getRows(rows, Fields);
	}

	public Object GetRows(int rows, String Start) throws ADOException {
		checkOpen();
		if (cursorLocation == 2 && (cursorType == 2 || cursorType == 0))
			throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
		this.moveCursor_to_BookMark(Start);
		return this.GetRows(rows);
	}

	public Object GetRows(int rows, String Start, Object Fields) throws ADOException {
		checkOpen();
		if (cursorLocation == 2 && (cursorType == 2 || cursorType == 0))
			throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
		if (this.eof == true || this.bof == true) {
			throw new ADOException(3021,
					"Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
		}
		if (rows <= 0)
			throw new ADOException(3219,
					"The operation requested by the application is not allowed in this context.");
		this.moveCursor_to_BookMark(Start);
		return this.getRows(rows, Fields);
	}

	public Object GetString() throws ADOException {
		return (Object) joinFieldValues(2,
				-1, // All Rows
				"\t", // Separator
				"\n", // Row Separator
				"");
	}

	public Object GetString(int stringFormat) throws ADOException {
		// Only string format 2 is accepted. Any other format throws 3001.
		if (stringFormat == 2)
			return (Object) joinFieldValues(2,
					-1, // All Rows
					"\t", // Separator
					"\n", // Row Separator
					"");
		else
			throw new ADOException(3001,
					"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
	}

	public Object GetString(int stringFormat, int numRows) throws ADOException {
		if (stringFormat == 2) {

			// numRows of -1 means all rows. 0 and values below -1 are rejected.
			if (numRows == 0 || numRows < -1)
				throw new ADOException(3219, "The operation requested by the application is not allowed in this context.");
			return (Object) joinFieldValues(2,
					numRows, // Rows Defined
					"\t", // Separator
					"\n", // Row Separator
					"");
		} else {
			throw new ADOException(3001,
					"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
		}
	}

	public Object GetString(int stringFormat, int numRows, String columnDelimeter) throws ADOException {
		if (stringFormat == 2) {
			if (numRows == 0 || numRows < -1)
				throw new ADOException(3219, "The operation requested by the application is not allowed in this context.");
			// A null or empty column delimiter falls back to a tab.
			if (columnDelimeter == null || columnDelimeter.equals(""))
				columnDelimeter = "\t";
			return (Object) joinFieldValues(2,
					numRows, // Rows Defined
					columnDelimeter, // Separator
					"\n", // Row Separator
					"");
		} else {
			throw new ADOException(3001,
					"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
		}
	}

	public Object GetString(int stringFormat, int numRows, String columnDelimeter, String rowDelimeter)
			throws ADOException {
		if (stringFormat == 2) {
			if (numRows == 0 || numRows < -1)
				throw new ADOException(3219, "The operation requested by the application is not allowed in this context.");
			if (columnDelimeter == null || columnDelimeter.equals(""))
				columnDelimeter = "\t";
			// A null or empty row delimiter falls back to a newline.
			if (rowDelimeter == null || rowDelimeter.equals(""))
				rowDelimeter = "\n";
			return (Object) joinFieldValues(2,
					numRows, // Rows Defined
					columnDelimeter, // Separator
					rowDelimeter, // Row Separator
					"");
		} else {
			throw new ADOException(3001,
					"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
		}
	}

	public Object GetString(int stringFormat, int numRows, String columnDelimeter, String rowDelimeter,
			String nullExpr) throws ADOException {
		if (stringFormat == 2) {
			if (numRows == 0 || numRows < -1)
				throw new ADOException(3219, "The operation requested by the application is not allowed in this context.");
			if (columnDelimeter == null || columnDelimeter.equals(""))
				columnDelimeter = "\t";
			if (rowDelimeter == null || rowDelimeter.equals(""))
				rowDelimeter = "\n";
			// A null nullExpr is replaced by the empty string.
			if (nullExpr == null || nullExpr.equals(""))
				nullExpr = "";
			return (Object) joinFieldValues(2,
					numRows, // Rows Defined
					columnDelimeter, // Separator
					rowDelimeter, // Row Separator
					nullExpr);
		} else {
			throw new ADOException(3001,
					"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
		}
	}

	public void Move(int vCursor) throws ADOException {
		saveSingle();
		editMode = 0;
		checkCanMove();
		long row2 = 0;
		// With cursorType 0 only forward moves are allowed, so a negative offset throws.
		if (cursorType == 0) {
			if (vCursor < 0) {
				throw new ADOException(-2147217884, "The rowset does not support fetching backwards.");
			}
		}

		if (this.atEnd == true) {
			row2 = this.position;
		} else {
			row2 = indexOfNode(CursorLib.currentNode);
		}
		long newPosition = row2 + vCursor;
		// Moving before the first row sets bof and returns without moving. Example: on row 2,
		// Move(-3) gives -1.
		if (newPosition < 1) {
			// Before start even
			bof = true;
			return; // not an error.
		} else {
			moveToPosition(newPosition);
		}
	}

	public void Move(int vCursor, int Start) throws ADOException {
		saveSingle();
		editMode = 0;
		checkCanMove();
		// The bookmark is set first, so the relative move counts from Start and not from the
		// current row.
		this.setBookmark(new Integer(Start).toString());
		this.Move(vCursor);
	}

	public void Move(int vCursor, String Start) throws ADOException {
		saveSingle();
		editMode = 0;
		checkCanMove();
		this.setBookmark(Start);
		this.Move(vCursor);
	}

	public void MoveFirst() throws ADOException {
		checkCanMove();
		// Direction codes: 12 first, 13 next, 14 previous, 15 last.
		moveDirection(12);
	}

	public void MoveLast() throws ADOException {
		checkCanMove();
		moveDirection(15);
	}

	public void MoveNext() throws ADOException {
		checkCanMove();
		moveDirection(13);
	}

	public void MovePrevious() throws ADOException {
		checkCanMove();
		moveDirection(14);
	}

	public ADORecordset NextRecordSet() throws ADOException {
		saveSingle();
		editMode = 0;
		checkOpen();
		// cursorKind is the number of result sets and lockKind the index of the one open. lockKind
		// is also raised on this recordset, so each call advances once, and null comes back once
		// the index passes cursorKind or when cursorKind is not positive.
		if (cursorKind > 0) {
			lockKind++;
			if (lockKind > cursorKind) {
				return null;
			} else {
				OraRecordSet res = new OraRecordSet();
				res.source = source;
				res.cursorType = cursorType;
				res.lockType = lockType;
				res.cmdType = cmdType;
				res.connection = connection;
				res.command = command;
				res.currentBookmark = -1;
				// The new recordset shares this connection and command, so closing it must not
				// close the connection.
				res.ownsConnection = false;
				res.cursorKind = cursorKind;
				res.lockKind = lockKind;
				res.openProcedure(lockKind);
				return res;
			}
		} else
			return null;
	}

	public ADORecordset NextRecordSet(int affected) throws ADOException {
		saveSingle();
		editMode = 0;
		checkOpen();
		if (affected < 0) {
			throw new ADOException(3001,
					"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
		}
		return NextRecordSet();
	}

	public void Open() throws ADOException {
		checkNotOpen();
		// There needs to be either a connection or fields.
		if (connection == null && (fields == null || (fields != null && fields.fieldCount == 0))) {
			throw new ADOException(3709,
					"The application requested an operation on an object with a reference to a closed or invalid Connection object.");
		}
		// Detached open: eof and bof both start true and no result set is read. It returns before
		// rsCount is touched.
		if (fields != null && connection == null) {
			openState = 1;
			eof = true;
			bof = true;
			CURSORLIB lib = new CURSORLIB();
			initOidList(lib);
			return;
		}
		this.ownsConnection = false;
		open();
		// Counted only after open() succeeds, so a failing open leaves rsCount unchanged.
		connection.rsCount++;
	}

	public void Open(String Source) throws ADOException {
		checkNotOpen();
		if ((Source == null || Source.trim().equals("")) && connection != null)
			throw new ADOException(-2147352571, "Type mismatch.");
		// A source that loads directly fixes cursorLocation and cursorType at 3.
		if (loadFromSource(Source)) {
			cursorLocation = 3;
			cursorType = 3;
			absolutePageCount = 8;
		} else {
			// First check if the source is defined
			if (connection == null && (fields == null || (fields != null && fields.fieldCount == 0))) {
				throw new ADOException(3709,
						"The application requested an operation on an object with a reference to a closed or invalid Connection object.");
			}
			if (fields != null && connection == null) {
				openState = 1;
				eof = true;
				bof = true;
				CURSORLIB lib = new CURSORLIB();
				initOidList(lib);
				return;
			}
			this.source = Source;
			ownsConnection = false;
			open();
		}
		// This is reached on both paths, so connection must be set even when the source was
		// loaded.
		connection.rsCount++;
	}

	public void Open(String Source, ADOConnection ActiveConnection) throws ADOException {
		checkNotOpen();
		if ((Source == null || Source.trim().equals("")) && (connection != null || ActiveConnection != null))
			throw new ADOException(-2147352571, "Type mismatch.");
		if (loadFromSource(Source)) {
			cursorLocation = 3;
			cursorType = 3;
			absolutePageCount = 8;
		} else {
			if (ActiveConnection == null && connection == null && (fields == null || fields.fieldCount == 0)) {
				throw new ADOException(3709,
						"The application requested an operation on an object with a reference to a closed or invalid Connection object.");
			}
			// ActiveConnection replaces any earlier connection, even when it is null.
			this.connection = (HConnection) ActiveConnection;
			if (fields != null && connection == null) {
				openState = 1;
				eof = true;
				bof = true;
				CURSORLIB lib = new CURSORLIB();
				initOidList(lib);
				return;
			} else {
				// A connection with State 0 is rejected before any query runs.
				if (connection.State == 0) {
					throw new ADOException(3265,
							"ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
				}
			}
			ownsConnection = false;
			this.source = Source;
			open();
		}
		connection.rsCount++;
	}

	public void Open(String Source, ADOConnection ActiveConnection, long CursorType) throws ADOException {
		setCursorType(CursorType);
		Open(Source, ActiveConnection);
	}

	public void Open(String Source, ADOConnection ActiveConnection, long CursorType, long LockType)
			throws ADOException {
		setCursorType(CursorType);
		setLockType(LockType);
		Open(Source, ActiveConnection);
	}

	public void Open(String Source, ADOConnection ActiveConnection, long CursorType, long LockType, long Options)
			throws ADOException {
		setCursorType(CursorType);
		// Only the overloads that take Options turn a LockType of 0 into 1. The shorter overloads
		// pass it through unchanged.
		if (LockType == 0)
			LockType = 1;
		setLockType(LockType);
		this.cmdType = Options;
		Open(Source, ActiveConnection);
	}

	public void Open(String Source, String ConnectionDetails) throws ADOException {

		checkNotOpen();
		boolean loaded = loadFromSource(Source);
		if (loaded) {
			cursorLocation = 3;
			cursorType = 3;
			absolutePageCount = 8;
		} else {
			if (ConnectionDetails == null && connection == null && (fields == null || fields.fieldCount == 0)) {
				throw new ADOException(3709,
						"The application requested an operation on an object with a reference to a closed or invalid Connection object.");
			}
			// This recordset opens the connection itself, so ownsConnection is set to true.
			ownsConnection = true;
			// The recordset creates its own connection; any command is dropped.
			if (command != null)
				command = null;
			connection = new HConnection();
			connection.Open(ConnectionDetails);
			this.source = Source;
			open();
		}
		connection.rsCount++;
	}

	public void Open(String Source, String ConnectionDetails, long CursorType) throws ADOException {
		setCursorType(CursorType);
		Open(Source, ConnectionDetails);
	}

	public void Open(String Source, String ConnectionDetails, long CursorType, long LockType) throws ADOException {
		setCursorType(CursorType);
		setLockType(LockType);
		Open(Source, ConnectionDetails);
	}

	public void Open(String Source, String ConnectionDetails, long CursorType, long LockType, long Options)
			throws ADOException {
		setCursorType(CursorType);
		if (LockType == 0)
			LockType = 1;
		setLockType(LockType);
		this.cmdType = Options;
		Open(Source, ConnectionDetails);
	}

	public HProperty Properties(int index) throws ADOException {
		HProperty prop;
		if (properties == null)
			properties = new HProperties();
		// While open, the properties are refreshed from this recordset's state on every access.
		if (openState == 1)
			properties.Assgn(this);
		// Vector.elementAt throws ArrayIndexOutOfBoundsException for an index outside the
		// collection.
		prop = (HProperty) (properties.vProp.elementAt(index));
		return prop;
	}

	public HProperty Properties(String PropertyName) throws ADOException {
		HProperty prop;
		if (properties == null)
			properties = new HProperties();
		if (openState == 1)
			properties.Assgn(this);
		int cnt = properties.vProp.size();
		int i = 0;
		// Property names are matched without regard to case.
		while (i < cnt) {
			prop = (HProperty) (properties.vProp.elementAt(i));
			if (prop.name.equalsIgnoreCase(PropertyName))
				return prop;
			i++;
		}
		// The loop only exits with i equal to cnt, so a missing name always ends in error 3265.
		if (i == cnt) {
			throw new ADOException(3265,
					"ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
		}
		return null;
	}

	public void Requery() throws ADOException {
		editMode = 0;
		if (bofReached || command != null) {
			throw new ADOException(-2147217908, "No command has been set for the command object.");
		}
		this.Close();
		// Reopen the connection with the same connection string.
		String con = connection.ConnectionString;
		connection = new HConnection();
		connection.Open(con);
		// With cmdType 2 the query is rebuilt from tableName, not from the last source.
		if (cmdType == 2) {
			source = tableName;
		}
		this.eof = false;
		this.bof = false;
		Open(source);
	}

	public void Resync() throws ADOException {
		Resync(1);
	}

	public void Resync(int affectRecords) throws ADOException {
		saveSingle();
		editMode = 0;
		checkOpen();

		// Cursor type check and error
		if (cursorType == 2)
			throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
		// Get the bookmark details.
		long pos = indexOfNode(CursorLib.currentNode);
		String cur = CursorLib.bookmark;
		// affectRecords 1 refreshes only the current row. 2 rebuilds from cacheKey, 3 and 4
		// rebuild from the current bookmark, and anything else throws 3001.
		if (affectRecords == 1) {
			// Resync the current record and its values
			if (this.atEnd) {
				this.moveCursor(10, new Long(position).toString());
			} else {
				this.loadRowValues(bookmark);
			}
		} else if (affectRecords == 2) {
			// With no cacheKey there is nothing to rebuild from, so mode 2 does nothing.
			if (cacheKey == null || cacheKey.equals(""))
				return;
			else {
				try {
					if (resultSet != null) {
						resultSet.close();
						resultSet = null;
					}
				} catch (SQLException sqlExc) {
				}
				// Start the Cursor
				CursorLib = openCursor(cacheKey, null);
				if (CursorLib == null) {
					throw new ADOException(3219,
							"The operation requested by the application is not allowed in this context.");
				}

				// Page count rounds up: 25 records at 10 per page give 3 pages and 20 give 2. An
				// empty result still counts as 1 page.
				if (RecordCount % pageSize > 0) {
					pageCount = RecordCount / pageSize + 1;
				} else {
					pageCount = RecordCount / pageSize;
				}
				if (pageCount == 0) {
					pageCount = 1;
				}
				moveToPosition(pos);
			}
		} else if (affectRecords == 4 || affectRecords == 3) {
			// Reload and move back to the previous position.
			try {
				if (resultSet != null) {
					resultSet.close();
					resultSet = null;
				}
			} catch (SQLException sqlExc) {
			}
			// Start the Cursor
			CursorLib = openCursor(cur, null);
			if (CursorLib == null) {
				throw new ADOException(3219,
						"The operation requested by the application is not allowed in this context.");
			}
			// The same round-up rule as mode 2: 25 records at 10 per page give 3 pages, and 0
			// records are forced to 1 page.
			if (RecordCount % pageSize > 0) {
				pageCount = RecordCount / pageSize + 1;
			} else {
				pageCount = RecordCount / pageSize;
			}
			if (pageCount == 0) {
				pageCount = 1;
			}
			moveToPosition(pos);
		} else {
			throw new ADOException(3001,
					"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
		}
	}

}
