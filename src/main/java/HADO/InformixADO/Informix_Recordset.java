/*
 * Implements a recordset over JDBC. Opening a query, a table name, a stored-procedure call or a
 * saved file loads column metadata into an Informix_Fields set and builds a CURSORLIB. For most
 * cursor types the CURSORLIB caches every row as a doubly linked chain of OIDNODEs between a BOF
 * and an EOF sentinel node; for cursorType 2 it keeps only DynSQL and a 1-based rowid and re-runs
 * the query on every move. Navigation moves CursorLib.CurrentOidNode (or rowid) and then copies
 * that row into the fields through refreshRow or loadCurrentRow. Field edits are gathered by
 * collectChanges into CURFDS records, which applyOperation turns into UPDATE, INSERT or DELETE
 * statements, queued in batchOps until UpdateBatch when lockType is 4. Many public methods call
 * saveSingle first so a pending edit is written before the cursor moves, and ensureOpen and
 * ensureNotOpen guard the State field that opening sets to 1 and Close resets to 0.
 */
package HADO.InformixADO;

import MiriRix.ADOCommand;
import MiriRix.ADOConnection;
import MiriRix.ADOException;
import MiriRix.ADOField;
import MiriRix.ADOFields;
import MiriRix.ADOProperties;
import MiriRix.ADOProperty;
import MiriRix.ADORecordset;

import HADO.ADOTools;
import HADO.HCommand;
import HADO.HConnection;
import HADO.HError;
import HADO.HParameter;
import HADO.HParameters;
import HADO.convtoqbe;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLConnection;
import java.sql.CallableStatement;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Vector;

import unnamed.DataBlock;

/**
 * Holds all cursor, edit and connection state in public fields and passes itself to Tools,
 * convtoqbe and ADOTools helpers, which read and change that state.
 */
public class Informix_Recordset implements ADORecordset
{
	/**
	 * For cursorType 2, the current row as reloaded by loadCurrentRow: one fdSet per column, or
	 * one key value per unique-index column on a key-based cursor; collectChanges clones it as the
	 * old row of an edit.
	 */
	public	Vector		cachedRows					= null;
	/**
	 * Last page requested through setAbsolutePage; stays -1 until then.
	 */
	public	long		absolutePage				= -1;
	/**
	 * 1-based index of the current row in the cached chain, kept by moveAndFetch, moveToPosition,
	 * applyOperation and moveCursor_to_BookMark; -1 before any row has been reached.
	 */
	public	long		position					= -1;
	public	HConnection	connection					= null;
	public	boolean		eof							= false;
	public	boolean		bof							= false;
	public	String		savedText					= null;
	public	String		lastSql						= null;
	/**
	 * Only stored and returned; no fetch logic reads it.
	 */
	public	long		cacheSize					= 1;
	/**
	 * A value of 3 forces cursorType 3 in createCursor; Clone refuses when it is 2 and cursorType
	 * is 0 or 2; getRecordCount reports -1 when it is 2 with cursorType 0.
	 */
	public	long		cursorLocation				= 2;
	/**
	 * 2 selects the re-query path (moveCursorRow, getRowsFromSql, cachedRows); 0 forbids backward
	 * moves for non-schema recordsets; other values use the cached OIDNODE chain.
	 */
	public	long		cursorType					= 0;
	/**
	 * 1 makes the recordset read-only through setLockType and initCursorPosition; 4 makes
	 * saveSingle and commitEdit queue edits in batchOps instead of writing them.
	 */
	public	long		lockType					= 1;
	/**
	 * 0 means no edit; AddNew sets 2 and Delete sets 4. collectChanges copies the value into
	 * CURFDS.Operation, which applyOperation reads as 1 for UPDATE, 2 for INSERT and 4 for DELETE.
	 */
	public	long		editMode					= 0;
	public	String		filter						= "";
	public	String		sort						= "";
	public	String		source						= "";
	public	String		baseQuery					= "";
	public	String		indexQuery					= "";
	/**
	 * 0 while closed and 1 once a cursor is built; ensureOpen and ensureNotOpen test it.
	 */
	public	long		State						= 0;
	public	long		status						= 0;
	public	long		marshalOptions				= 0;
	public	int			maxRecords					= 0;
	/**
	 * Ceiling of RecordCount divided by pageSize, at least 1; recomputed by initCursorPosition,
	 * Resync, getPageCount and setPageSize.
	 */
	public	long		pageCount					= -1;
	public	long		pageSize					= 10;
	/**
	 * True only when this recordset created its HConnection (Open with a connection string,
	 * Requery); Close then closes that connection.
	 */
	public	boolean		ownsConnection				= false;
	public	CallableStatement		callStatement		= null;
	public	DatabaseMetaData		metaData			= null;
	/**
	 * Table named by the statement, as extracted by ADOTools.Distin_Numoftbs or given directly
	 * with cmdType 2; the generated UPDATE, INSERT and DELETE statements target it, and
	 * createCursor splits it into schemaName and tableName.
	 */
	public	String					sourceTable			= null;
	public	ResultSet				resultSet			= null;
	public	PreparedStatement		preparedStatement	= null;
	public	Statement				statement			= null;
	public	Statement				SelectQbe_stmt		= null;
	/**
	 * Result of ADOTools.Distin_Numoftbs, or -10 when cmdType 2 names a table; AddNew, Update,
	 * Delete, UpdateBatch and the key lookup in createCursor all require the value -10.
	 */
	public	int						tableCount;
	public	Informix_Fields			fields				= null;
	/**
	 * -1 for ordinary recordsets; startSchem stores the requested schema kind, which also relaxes
	 * ensureConnected and the forward-only checks in Move, MoveLast and MovePrevious.
	 */
	public	int						schemaType			= -1;
	public	HCommand				command				= null;
	public	ADOProperties			properties			= null;
	/**
	 * Cleared by createCursor when a unique-index column is not in the select list, in which case
	 * those columns are appended to the query and read by position.
	 */
	public	boolean					Key_fieldinfields	= true;
	/**
	 * Row count of the last executeUpdate or DELETE; -1 after openFromSource resets it.
	 */
	public	long					numAffected			= -1;
	public	boolean					opened				= false;
	public	int				rowLimit		= 0;
	public	int				parseFlags		= 0;
	public	int				optionFlags		= 0;
	public	boolean			active			= true;
	public	Vector			pending			= null;
	/**
	 * Parameterised SELECT ... key=? statement built once by refreshRow from currentSql; Close
	 * clears it so the next open rebuilds it.
	 */
	public	String			keyWhereSql		= null;
	/**
	 * Guards AddNew, Delete, Update and CancelBatch; setLockType sets it true for lock types 2 to
	 * 4, and initCursorPosition and startSchem set it false again.
	 */
	public	boolean			updatable		= false;
	public	String			tableName		= null;
	public	String			schemaName		= null;
	public	String			currentSql		= null;
	public	Tools			tools			= new Tools();
	public	convtoqbe		convt			= new convtoqbe();
	public	long			cmdType			= -1;
	/**
	 * True only while startSchem fills its cursor, making fillCursor store every column as a
	 * string instead of reading stream columns.
	 */
	public	boolean			fromSchema		= false;
	/**
	 * Cleared by Delete when a row added under lockType 4 is deleted before being committed; the
	 * next collectChanges(true) then returns without queuing and sets it back to true.
	 */
	public	boolean			flushAllowed	= true;
	public	boolean			batchUpdate		= false;
	/**
	 * Set by createCursor when the catalog query returns at least one unique-index column name.
	 */
	public	boolean			keyFound		= false;
	/**
	 * Recordset type codes of every column of the widened key query, filled by mapKeyTypes; while
	 * trueColumnTypes is true fillCursor reads rows with these types instead of the field types,
	 * and it resets the flag after rows were read.
	 */
	public	int				columnTypes[];
	public	boolean			trueColumnTypes	= false;
	/**
	 * Makes the next normalizeSource add ORDER BY with sort; set by setSort and Requery while the
	 * recordset cannot sort in place.
	 */
	public	boolean			sortPending		= false;
	/**
	 * Resync(2) rebuilds the cursor from savedPath only when this flag is set and the path is not
	 * empty.
	 */
	public	boolean			hasSavedPath	= false;
	public	String			savedPath		= null;
	/**
	 * Makes the next normalizeSource add the filter through Tools.addWhereClause; set by setFilter
	 * while closed and by Requery.
	 */
	public	boolean			filterPending	= false;
	/**
	 * CURFDS records queued in lockType 4 mode, sent in order by UpdateBatch and undone by
	 * CancelBatch.
	 */
	public	Vector			batchOps		= null;
	public	Vector			batchRows		= null;
	/**
	 * Current cursor: query text, key metadata, cached row chain or rowid; replaced by every open,
	 * Resync, filter and sort rebuild.
	 */
	public	CURSORLIB		CursorLib		= null;
	/**
	 * Rows cached by the last fillCursor or file load; applyOperation adjusts it by one on insert
	 * and delete.
	 */
	public	long			RecordCount		= 0;
	public	ADOTools		adotools		= new ADOTools();
	/**
	 * Incremented on each destroy call and passed to the logging call only.
	 */
	public	static int		destroyCount	= 0;
	/**
	 * Byte total of the most recent readBlobChunks call; callers read it right after that call to
	 * size the chunks they stored.
	 */
	public	int				StreamLength	= 0;

	public Informix_Recordset()
	{
	}

	/**
	 * Binds a connection for schema queries; a null connection throws 3709 before anything is
	 * stored.
	 */
	public Informix_Recordset(HConnection conn, int schemaType) throws ADOException
	{
		if (conn == null)
		{
			throw new ADOException(3709, "VALROREX.RecordSet");
		}
		this.connection = conn;
		this.schemaType = schemaType;
	}

	public Informix_Recordset(String source, ADOCommand command, long options) throws ADOException
	{
	}

	/**
	 * Stores source and command type first, so a null connection throws 3709 with those already
	 * set; the query runs later through Open.
	 */
	public Informix_Recordset(String source, HConnection conn, long cmdType) throws ADOException
	{
		if (source != null)
		{
			this.source = source;
		}
		this.cmdType = cmdType;
		if (conn == null)
		{
			throw new ADOException(3709, "VALROREX.RecordSet");
		}
		this.connection = conn;
	}

	/**
	 * Opens at construction, either a saved file through loadFromPath or a query over a new
	 * connection created from the string.
	 */
	public Informix_Recordset(String filepath, String conn) throws ADOException
	{
		this.Open(filepath, conn);
	}

	public ADOConnection ActiveConnection()
	{
		return connection;
	}

	/*
		Adds a new record to an updateable recordset.
	*/
	public void AddNew() throws ADOException
	{
		// Writes or queues any pending edit of the current row before the field buffer is cleared
		// for the new row.
		this.saveSingle();
		ensureOpen();
		if (!updatable)
		{
			throw new ADOException(3251, "VALROREX.RecordSet.AddNew");
		}
		// Only recordsets over a single editable table (tableCount -10) accept inserts; 629
		// otherwise.
		if (tableCount != -10)
		{
			throw new ADOException(629, "VALROREX.RecordSet.AddNew");
		}
		// Clears every field: plain types lose their value, the four stream-read types 128, 201,
		// 204 and 205 lose their chunk lists, pending chunks and file stream instead.
		for (int i = 0; i < fields.fieldCount; i++)
		{
			int type = fields.Field[i].type;
			if (type != 128 && type != 204 && type != 205 && type != 201)
			{
				fields.Field[i].value = null;
			}
			else
			{
				fields.Field[i].chunks = null;
				fields.Field[i].totalBytes = 0;
				fields.Field[i].pendingChunks = null;
				fields.Field[i].fileStream = null;
			}
			fields.Field[i].chunksLoaded = false;
		}
		// editMode 2 makes collectChanges build an INSERT without an old row; eof and bof are
		// cleared so field writes are accepted.
		this.editMode = 2;
		this.eof = false;
		this.bof = false;
	}

	public void AddNew(Object fieldList, Object values) throws ADOException
	{
		// updateFields ends with commitEdit, so the new row is written at once, or queued under
		// lockType 4.
		AddNew();
		updateFields(fieldList, values);
	}

	/*
		Reads the current row of the result set into the fields.
		Returns 0 when it succeeds.
	*/
	public int loadCurrentRow() throws ADOException
	{
		// Reads from resultSet, which moveCursorRow has already advanced to the target row;
		// releaseFieldValues empties the fields first.
		Tools.releaseFieldValues(this);
		try
		{
			int len = fields.fieldCount;
			// cachedRows is reused for the new row, so any Vector previously taken from it by
			// reference now holds this row.
			if (cachedRows == null)
				cachedRows = new Vector();
			else
				cachedRows.removeAllElements();
			for (int i = 0; i < len; i++)
			{
				int fldType = fields.Field[i].type;
				if (fldType != 201 && fldType != 205 && fldType != 204 && fldType != 128)
				{
					fields.Field[i].value = resultSet.getString(i + 1);
					fields.Field[i].originalValue = fields.Field[i].value;
					fields.Field[i].chunksLoaded = true;
					// A non-key cursor keeps each column as an fdSet with name, value and type so
					// collectChanges and bindValues can later use it as the old row.
					if (!CursorLib.Is_Key_cursorlib)
					{
						fdSet fdset = new fdSet();
						fdset.Name = fields.Field[i].name;
						fdset.Val = fields.Field[i].value;
						fdset.Type = fields.Field[i].type;
						cachedRows.addElement(fdset);
					}
				}
				else
				{
					// Stream columns are read in 1024-byte chunks; StreamLength holds the byte
					// total read for this column.
					fields.Field[i].chunkOffset = 0;
					fields.Field[i].chunks = readBlobChunks(resultSet, fldType, i);
					fields.Field[i].totalBytes = StreamLength;
					if (!CursorLib.Is_Key_cursorlib)
					{
						fdSet fdset = new fdSet();
						fdset.StreamLen = (int) fields.Field[i].totalBytes;
						fdset.LongBlob = fields.Field[i].chunks;
						cachedRows.addElement(fdset);
					}
				}
			}
			// A key-based cursor stores only the key values, as fdSets from readKeyValue, which
			// bindKeyValues later reads through Val for cursorType 2.
			if (CursorLib.Is_Key_cursorlib)
			{
				int keylen = CursorLib.IndexNames.size();
				for (int i = 0; i < keylen; i++)
					cachedRows.addElement(readKeyValue(resultSet, i, true));
				return 0;
			}
			return 0;
		}
		catch (SQLException e)
		{
			// A read error is reported as 100 instead of an exception, which callers treat like
			// having no row.
			return 100;
		}
	}

	/**
	 * Binds each value of vtr that classifyValue reports as -1 to consecutive placeholders
	 * starting at index+1, skipping nulls and uncomparable streams just as the WHERE builders in
	 * applyOperation wrote "is null" or left those columns out. Example: vtr holding "7", null,
	 * "x" with index 2 and numberbyl true binds "7" at 3 and "x" at 4.
	 */
	private void bindValues(PreparedStatement pstmt, Vector vtr, int index, boolean numberbyl) throws ADOException
	{
		int icnt = vtr.size();
		int parameterIndex = 0;
		for (int i = 0; i < icnt; i++)
		{
			Object fdsObj = vtr.elementAt(i);
			if (classifyValue(fdsObj, numberbyl) == -1)
			{
				if (fdsObj instanceof fdSet)
				{
					fdSet fd = (fdSet) fdsObj;
					// In WHERE binding a value with neither text nor stream length cannot be
					// compared, so it throws -1.
					if (numberbyl && fd.Val == null && fd.StreamLen == 0)
					{
						throw new ADOException(-1, "VALROREX.Recordset");
					}
					bindParameter(pstmt, fd.Type, null, fd, parameterIndex + 1 + index);
				}
				else
				{
					// Plain values take the type of the field at the same position i, so vtr must
					// be in field order.
					String oldValue = vtr.elementAt(i).toString();
					if (oldValue == null && numberbyl)
					{
						throw new ADOException(-1, "VALROREX.Recordset");
					}
					// parameterIndex only counts bound values, keeping placeholders dense when
					// values are skipped.
					bindParameter(pstmt, this.fields.Field[i].type, oldValue, null, parameterIndex + 1 + index);
				}
				++parameterIndex;
			}
		}
	}

	public void Cancel() throws ADOException
	{
		// Only checks that the recordset is open; no edit state is changed.
		ensureOpen();
	}

	public void CancelBatch() throws ADOException
	{
		ensureOpen();
		if (!updatable)
		{
			throw new ADOException(3251, "VALROREX.RecordSet.CancelBatch");
		}
		// Drops any rows collected for the batch before the queued operations are undone.
		if (batchRows != null)
		{
			batchRows.removeAllElements();
			batchRows = null;
		}
		if (batchOps != null)
		{
			// Walks the queue backwards and re-links the node of each queued delete, so deleted
			// rows reappear in the chain.
			for (int i = batchOps.size() - 1; i >= 0; --i)
			{
				CURFDS curfds = (CURFDS) batchOps.elementAt(i);
				if (curfds.Operation == 4)
				{
					insertOidNode(curfds.oldOid);
				}
			}
			batchOps.removeAllElements();
			batchOps = null;
		}
		editMode = 0;
		// Reloads the current row so the fields lose any uncommitted values: by re-query for
		// cursorType 2, else from the cache or by key.
		if (cursorType == 2)
		{
			loadCurrentRow();
		}
		else
		{
			refreshRow();
		}
	}

	public void CancelBatch(long AffectRecords) throws ADOException
	{
		ensureOpen();
		// Accepts 1, 2 and 4; each cancels the whole batch through CancelBatch.
		if (AffectRecords != 1 && AffectRecords != 2 && AffectRecords != 4)
		{
			throw new ADOException(3001, "VALROREX.RecordSet.CancelBatch");
		}
		if (batchOps != null)
		{
			long iNum = batchOps.size();
		}
		CancelBatch();
	}

	public void CancelUpdate() throws ADOException
	{
		ensureOpen();
		// Cancelling an insert is allowed even at eof or bof; other edits need a current row.
		if (editMode != 2 && (eof || bof))
		{
			throw new ADOException(3021, "VALROREX.RecordSet.CancelUpdate");
		}
		if (tableCount != -10)
		{
			throw new ADOException(629, "VALROREX.RecordSet.CanceUpdate");
		}
		editMode = 0;
		// cursorType 2 re-reads the row at rowid from the database; others refresh from the cache
		// or by key.
		if (cursorType == 2)
		{
			moveCursorRow(10);
		}
		else
		{
			refreshRow();
		}
	}

	public ADORecordset Clone() throws ADOException
	{
		ensureOpen();
		// Refused with 3251 when cursorLocation is 2 with cursorType 0 or 2; otherwise builds a
		// new recordset with the same settings that re-runs the source through openFromSource, so
		// it has its own cursor positioned on the first row.
		if (!((this.cursorType == 0 || this.cursorType == 2) && this.cursorLocation == 2))
		{
			Informix_Recordset rs = new Informix_Recordset();
			rs.connection		= this.connection;
			rs.command			= this.command;
			rs.cursorType		= this.cursorType;
			rs.lockType			= this.lockType;
			rs.cmdType			= this.cmdType;
			rs.source			= this.source;
			// The clone shares the connection but never owns it, so closing the clone leaves the
			// connection open.
			rs.ownsConnection	= false;
			rs.cursorLocation	= this.cursorLocation;
			rs.optionFlags		= this.optionFlags;
			rs.parseFlags		= this.parseFlags;
			rs.schemaType		= this.schemaType;
			rs.status			= this.status;
			rs.marshalOptions	= this.marshalOptions;
			rs.maxRecords		= this.maxRecords;
			rs.pageSize			= this.pageSize;
			rs.filter			= this.filter;
			rs.openFromSource();
			return rs;
		}
		throw new ADOException(3251);
	}

	public ADORecordset Clone(int LockType) throws ADOException
	{
		ensureOpen();
		if (!((this.cursorType == 0 || this.cursorType == 2) && this.cursorLocation == 2))
		{
			// Lock types 2 and 4 are refused for clones; the given lock type replaces the original
			// one.
			if (LockType != 2 && LockType != 4)
			{
				Informix_Recordset rs = new Informix_Recordset();
				rs.connection		= this.connection;
				rs.command			= this.command;
				rs.cursorType		= this.cursorType;
				rs.lockType			= LockType;
				rs.cmdType			= this.cmdType;
				rs.source			= this.source;
				rs.ownsConnection	= false;
				rs.cursorLocation	= this.cursorLocation;
				rs.optionFlags		= this.optionFlags;
				rs.parseFlags		= this.parseFlags;
				rs.schemaType		= this.schemaType;
				rs.status			= this.status;
				rs.marshalOptions	= this.marshalOptions;
				rs.maxRecords		= this.maxRecords;
				rs.pageSize			= this.pageSize;
				rs.filter			= this.filter;
				rs.openFromSource();
				return rs;
			}
			throw new ADOException(3251);
		}
		throw new ADOException(3251);
	}

	public void Close() throws ADOException
	{
		ensureOpen();
		opened = false;
		// Open increments this count of open recordsets on the connection and Close decrements it.
		if (connection != null)
			connection.rsCount--;
		try
		{
			// Closes the connection only when this recordset created it; pooled connections go
			// back through close2 unless ADOTools.dbType is 2.
			if (connection != null && connection.State != 0 && this.ownsConnection)
			{
				if (HConnection.IsPooling && ADOTools.dbType != 2)
				{
					HConnection.close2(connection);
				}
				else
				{
					connection.close1();
				}
			}
			CursorLib = null;
			// Breaks the field set's link back to this recordset before the statements are closed.
			fields.parentdy = null;
			closeResultSets((ResultSet) null);
			keyWhereSql = null;
		}
		catch (SQLException sqe)
		{
			handleSqlError(sqe);
		}
		// Reached only when closing raised no SQLException, since handleSqlError always throws.
		State = 0;
	}

	public int CompareBookmarks(long bmk1, long bmk2) throws ADOException
	{
		// Bookmarks are 1-based row positions; moving to each one validates it (3159 when out of
		// range) and leaves the current row on bmk2. Returns 0 when bmk1 is before bmk2, 1 when
		// equal and 2 when after, so (3, 5) gives 0.
		if (cursorType == 2)
			throw new ADOException(3251, "VALROREX.RecordSet.GetRows");
		ensureOpen();
		moveCursor_to_BookMark(bmk1);
		moveCursor_to_BookMark(bmk2);
		long d1 = bmk1;
		long d2 = bmk2;
		if (d1 == d2) return 1;
		if (d1 < d2) return 0;
		return 2;
	}

	/**
	 * Builds the cursor for a SELECT. When the statement has no aggregate or DISTINCT, names one
	 * editable table (tableCount -10) and is not forward-only read-only, it looks up the table's
	 * unique index so rows can be identified by key; otherwise it caches every row of res as it
	 * is.
	 */
	private CURSORLIB createCursor(String cmd, ResultSet res) throws ADOException
	{
		RecordCount = 0;
		CURSORLIB lib = new CURSORLIB();
		lib.name = cmd;
		String cmdLower = cmd.toLowerCase();
		boolean distinct_flag = false;
		// Skips the first seven characters, the "select " keyword, to test for a following
		// "distinct ".
		String cmdtmp = cmdLower.substring(7).trim();
		if (cmdtmp.length() > 9)
		{
			String tmp = cmdtmp.substring(0, 9);
			if (tmp != null && tmp.equals("distinct "))
			{
				distinct_flag = true;
			}
		}
		// Finds the first of where, group, having and order; SQLA keeps the text up to and
		// including the space before it. Example: "select a from t where x=1" gives SQLA "select a
		// from t ".
		int i = cmdLower.indexOf(" where ");
		if (i == -1)
		{
			i = cmdLower.indexOf(" group ");
			if (i == -1)
			{
				i = cmdLower.indexOf(" having ");
				if (i == -1)
				{
					i = cmdLower.indexOf(" order ");
				}
			}
		}
		int end;
		if (i == -1)
		{
			end = cmdLower.length();
		}
		else
		{
			end = i + 1;
		}
		lib.SQLA = cmd.substring(0, end);
		boolean hasAggregate = ADOTools.VerifyFUNC(cmdLower);
		// A cursor location of 3 always uses cursorType 3.
		if (cursorLocation == 3)
		{
			cursorType = 3;
		}
		if (!hasAggregate && !distinct_flag && tableCount == -10 && (cursorType != 0 || lockType != 1))
		{
			lib.IndexNames = new Vector();
			// An "owner.table" source is split into schemaName and tableName; a plain name fills
			// only tableName.
			int j = sourceTable.indexOf('.');
			if (j != -1)
			{
				schemaName = sourceTable.substring(0, j);
				tableName = sourceTable.substring(j + 1);
			}
			else
			{
				tableName = sourceTable;
			}
			// read the columns of the table's unique index from the Informix catalog
			try
			{
				PreparedStatement tabStmt = connection.connection.prepareStatement("select tabid from systables where tabname=?");
				short tabid;
				try
				{
					tabStmt.setString(1, tableName.toLowerCase());
					ResultSet rs = tabStmt.executeQuery();
					rs.next();
					tabid = rs.getShort(1);
					rs.close();
				}
				finally
				{
					tabStmt.close();
				}
				Statement stmt = connection.connection.createStatement();
				// Reads result columns 6 through 21 of the first unique index row as up to 16
				// column numbers, taking absolute values and stopping at the first 0.
				ResultSet indexRs = stmt.executeQuery("select * from sysindexes where tabid=" + tabid + "and idxtype='U'");
				if (indexRs.next())
				{
					int colno[] = new int[16];
					for (int m = 6; m < 22; m++)
					{
						int t = Math.abs(indexRs.getShort(m));
						if (t == 0) break;
						colno[m - 6] = t;
					}
					StringBuffer columnQuery = new StringBuffer();
					// Builds a lookup such as "select colname from syscolumns where tabid=12 and (
					// colno= 2 or  colno= 5)" to turn the numbers into column names.
					columnQuery.append("select colname from syscolumns where tabid=" + tabid + " and (");
					for (int m = 0; m < 16 && colno[m] != 0; m++)
					{
						if (m != 0)
							columnQuery.append(" or ");
						columnQuery.append(" colno= ");
						columnQuery.append(colno[m]);
					}
					columnQuery.append(")");
					indexRs = stmt.executeQuery(columnQuery.toString());
					while (indexRs.next())
					{
						String tm = indexRs.getString(1).trim();
						if (tm != null)
						{
							lib.IndexNames.addElement(tm);
							keyFound = true;
						}
					}
				}
				stmt.close();
				indexRs.close();
			}
			catch (SQLException e)
			{
				// A catalog error is printed and treated as a table without a unique key.
				e.printStackTrace();
				keyFound = false;
			}
			// Without a key, cursorType 2 keeps only the query text as DynSQL to re-run on each
			// move; other types cache every row of the result.
			if (!keyFound)
			{
				try
				{
					if (cursorType == 2)
					{
						if (res != null)
						{
							res.close();
							res = null;
						}
						lib.DynSQL = lib.name;
						return lib;
					}
					if (res == null)
						res = statement.executeQuery(lib.name);
					try
					{
						fillCursor(lib, res, fields.fieldCount);
						return lib;
					}
					catch (ADOException e)
					{
						throw e;
					}
				}
				catch (SQLException sqe)
				{
					handleSqlError(sqe);
				}
			}
			// keyIndex holds, per key column, the 0-based result position to read it from:
			// select-list columns use their field index plus one, and keys outside the select list
			// are numbered after the last field. Example: with 3 fields and key id not selected,
			// keyIndex[0] is 3 and readKeyValue reads column 4, the first appended column.
			int len = lib.IndexNames.size();
			lib.keyType = new int[len];
			lib.keyIndex = new int[len];
			lib.Is_Key_cursorlib = true;
			Vector value = new Vector();
			for (int p = 0; p < len; p++)
			{
				String keyNamereal = (String) lib.IndexNames.elementAt(p);
				int index = Tools.findFieldIndex(fields, keyNamereal);
				if (index == -1)
				{
					Key_fieldinfields = false;
					value.addElement(keyNamereal);
					// key columns missing from the select list are appended after the fields
					if (p == 0)
					{
						lib.keyIndex[0] = fields.Field.length;
					}
					else
					{
						lib.keyIndex[p] = lib.keyIndex[p - 1] + 1;
					}
				}
				else
				{
					lib.keyIndex[p] = index + 1;
					fields.Field[index].uniqueIndex = true;
				}
			}
			// When every key column is selected, its type comes from the matching field; a name
			// that still cannot be found throws 429381.
			if (Key_fieldinfields)
			{
				for (int il = 0; il < len; il++)
				{
					int index = Tools.findFieldIndex(fields, (String) lib.IndexNames.elementAt(il));
					if (index == -1)
						throw new ADOException(429381, "VALROREX.RecordSet.Open");
					lib.keyType[il] = fields.Field[index].type;
				}
			}
			else
			{
				// Appends the unselected key columns to the select list, so "select a,b from t"
				// with key id becomes "select a,b,id from t".
				int fromPos = cmd.toLowerCase().indexOf(" from ");
				String select = cmd.substring(0, fromPos);
				String from = cmd.substring(fromPos);
				StringBuffer add = new StringBuffer();
				add.append(",");
				int vlen = value.size();
				int kty[] = new int[vlen];
				for (int yu = 0; yu < vlen; yu++)
				{
					add.append(value.elementAt(yu));
					if (yu != (vlen - 1)) add.append(",");
				}
				String addnew = "";
				cmd = select + add.toString() + from;
			}
			// DynSQL is the statement re-run by cursorType 2 navigation and getRowsFromSql.
			lib.DynSQL = cmd;
			// cursorType 3 caches full rows; with appended keys it re-runs the widened query and
			// records the result column types through mapKeyTypes.
			if (cursorType == 3)
			{
				if (!Key_fieldinfields)
				{
					try
					{
						if (res != null)
						{
							res.close();
							res = null;
						}
						res = statement.executeQuery(cmd);
						mapKeyTypes(res.getMetaData(), lib);
						fillCursor(lib, res, columnTypes.length);
						return lib;
					}
					catch (SQLException sqe)
					{
						handleSqlError(sqe);
					}
				}
				else
				{
					try
					{
						if (res == null)
						{
							res = statement.executeQuery(cmd);
						}
						fillCursor(lib, res, fields.fieldCount);
						return lib;
					}
					catch (SQLException sqe)
					{
						handleSqlError(sqe);
					}
					catch (ADOException e)
					{
						return null;
					}
				}
			}
			// Other key-based cursors run a query with the key columns first: key id and "select
			// name from t" give "select id , name from t". Rows cached from it start with the key
			// values, which refreshRow, bindKeyValues and applyOperation read from those leading
			// slots.
			int fromPos = cmd.toLowerCase().indexOf(" from ");
			String selectList = cmd.substring(7, fromPos);
			String fromPart = cmd.substring(fromPos);
			String sub = "select ";
			for (int yz = 0; yz < len; yz++)
			{
				sub = sub + (String) lib.IndexNames.elementAt(yz);
				if (yz != len - 1)
				{
					sub = sub + ",";
				}
			}
			sub = sub + " , " + selectList + fromPart;
			try
			{
				if (res != null)
				{
					res.close();
				}
				ResultSet keyRs = statement.executeQuery(sub);
				mapKeyTypes(keyRs.getMetaData(), lib);
				// cursorType 2 keeps only the statement and key types; rows are fetched per move
				// by moveCursorRow.
				if (cursorType == 2)
				{
					return lib;
				}
				fillCursor(lib, keyRs, columnTypes.length);
				return lib;
			}
			catch (SQLException sqe)
			{
				handleSqlError(sqe);
				return null;
			}
		}
		// Reached when no key lookup applies; caches all rows of res, and a failure is returned as
		// null, which callers turn into 3219.
		try
		{
			fillCursor(lib, res, fields.fieldCount);
			return lib;
		}
		catch (ADOException e)
		{
			return null;
		}
	}

	/**
	 * Creates a cursor filled from res with the current field count; procedure results use it.
	 */
	private CURSORLIB buildCursor(ResultSet res, int len) throws ADOException
	{
		CURSORLIB lb = new CURSORLIB();
		fillCursor(lb, res, fields.fieldCount);
		return lb;
	}

	/**
	 * Reads every remaining row of rs into a new chain of OIDNODEs between fresh BOF and EOF
	 * sentinels, counting them in RecordCount and making the first row current. Each row is a
	 * Vector of fieldQty entries: column text, or for stream types an fdSet with the chunk list
	 * and byte length. Closes rs and clears resultSet afterwards.
	 */
	private void fillCursor(CURSORLIB curlib, ResultSet rs, int fieldQty) throws ADOException
	{
		try
		{
			RecordCount = 0;
			curlib.BOFOidNode = new OIDNODE(null);
			curlib.EOFOidNode = new OIDNODE(null);
			curlib.BOFOidNode.Next = null;
			OIDNODE oidnodp = null;
			while (rs.next())
			{
				++RecordCount;
				Vector example = new Vector(fieldQty);
				for (int i = 0; i < fieldQty; i++)
				{
					if (fromSchema)
					{
						// For schema kind 22 the second column holds a JDBC type code, which is
						// stored converted to the recordset's type code.
						if (schemaType == 22 && i == 1)
							example.addElement(String.valueOf(ADOTools.convertJDBCtoADOType(Integer.parseInt(rs.getString(i + 1)), 0)));
						else
							example.addElement(rs.getString(i + 1));
					}
					else
					{
						int gettype;
						// Uses the column types of the widened key query when mapKeyTypes has
						// recorded them, since that row can be longer than the field list.
						if (trueColumnTypes)
						{
							gettype = columnTypes[i];
						}
						else
						{
							gettype = fields.Field[i].type;
						}
						if (gettype != 201 && gettype != 205 && gettype != 128 && gettype != 204)
						{
							example.addElement(rs.getString(i + 1));
						}
						else
						{
							fdSet tmp = new fdSet();
							tmp.LongBlob = readBlobChunks(rs, gettype, i);
							tmp.StreamLen = StreamLength;
							example.addElement(tmp);
						}
					}
				}
				OIDNODE oidnode = new OIDNODE(example);
				// The first row's Prev is the BOF sentinel, whose Oid is null; moveAndFetch and
				// DeleteOidNode rely on that link.
				if (RecordCount == 1)
				{
					oidnode.Prev = curlib.BOFOidNode;
					curlib.BOFOidNode.Next = oidnode;
					curlib.CurrentOidNode = oidnode;
				}
				else
				{
					oidnode.Prev = oidnodp;
					oidnodp.Next = oidnode;
				}
				oidnode.Next = null;
				oidnodp = oidnode;
			}
			// The EOF sentinel's Prev points at the last row; an empty result leaves both sentinel
			// links null, which moveAndFetch reads as no rows.
			if (RecordCount != 0)
			{
				trueColumnTypes = false;
				curlib.EOFOidNode.Prev = oidnodp;
			}
			rs.close();
			resultSet = null;
		}
		catch (SQLException e)
		{
			handleSqlError(e);
		}
	}

	/**
	 * Moves within the cached chain: 12 first, 13 next, 14 previous, 15 last. Filtered nodes are
	 * skipped with FilteMove and the new row is loaded through refreshRow. Returns 100 when there
	 * is no row to land on. With a pending delete (editMode 4) the current node is first unlinked
	 * by DeleteOidNode, whose code chooses the next current node.
	 */
	public int moveAndFetch(int option, Object tmp) throws ADOException
	{
		// An empty chain has no row to move to.
		if (CursorLib.BOFOidNode.Next == null)
		{
			return 100;
		}
		OIDNODE EOFNode = CursorLib.EOFOidNode.Prev;
		OIDNODE OCurNode = CursorLib.CurrentOidNode;
		switch (option)
		{
			case 12:
				position = 1;
				if (editMode != 4)
				{
					CursorLib.CurrentOidNode = CursorLib.BOFOidNode.Next;
				}
				else
				{
					DeleteOidNode(20);
				}
				CursorLib.CurrentOidNode = FilteMove(CursorLib.CurrentOidNode, false);
				break;
			case 13:
				if (OCurNode.Next != null)
				{
					if (editMode != 4)
					{
						++position;
						CursorLib.CurrentOidNode = OCurNode.Next;
						// Stops on a node that holds no row data.
						if (OCurNode.Next.Oid == null)
						{
							return 100;
						}
					}
					else
					{
						DeleteOidNode(21);
					}
					CursorLib.CurrentOidNode = FilteMove(CursorLib.CurrentOidNode, false);
					break;
				}
				if (editMode == 4)
				{
					DeleteOidNode(21);
					CursorLib.CurrentOidNode = FilteMove(CursorLib.CurrentOidNode, false);
				}
				return 100;
			case 14:
				if (OCurNode.Prev != null)
				{
					--position;
					if (editMode != 4)
					{
						CursorLib.CurrentOidNode = OCurNode.Prev;
						// Stepping back from the first row lands on the BOF sentinel, whose Oid is
						// null, returning 100 with position 0; a later next step returns to the
						// first row.
						if (OCurNode.Prev.Oid == null)
						{
							return 100;
						}
					}
					else
					{
						DeleteOidNode(22);
					}
					CursorLib.CurrentOidNode = FilteMove(CursorLib.CurrentOidNode, true);
					break;
				}
				position = 1;
				return 100;
			case 15:
				if (editMode != 4)
				{
					CursorLib.CurrentOidNode = CursorLib.EOFOidNode.Prev;
					// position becomes RecordCount, or -1 when nothing is cached.
					if (RecordCount > 0)
					{
						position = RecordCount;
					}
					else
					{
						position = -1;
					}
				}
				else if (OCurNode.Next == null)
				{
					--position;
					DeleteOidNode(22);
				}
				else
				{
					DeleteOidNode(23);
				}
				// Filtered rows are skipped backwards from the last row.
				CursorLib.CurrentOidNode = FilteMove(CursorLib.CurrentOidNode, true);
				break;
			default:
				break;
		}
		// All remaining rows were filtered out or the chain was emptied, so both flags are set.
		if (CursorLib.CurrentOidNode == null)
		{
			eof = true;
			bof = true;
			return 100;
		}
		// Releases the statement of the previous key lookup before refreshRow prepares a new one.
		if (preparedStatement != null)
		{
			try
			{
				preparedStatement.close();
				preparedStatement = null;
			}
			catch (SQLException sqe)
			{
				handleSqlError(sqe);
			}
		}
		return refreshRow();
	}

	/**
	 * Writes the pending edit of the current row at once. A pending delete is only written when
	 * isClose is true, as Delete passes; otherwise it waits for the next move. Returns 0 with
	 * nothing to write, else applyOperation's result (1 when no row matched).
	 */
	private int flushEdits(boolean isClose) throws ADOException
	{
		if (!isClose && editMode == 4)
		{
			return 0;
		}
		CURFDS changes = collectChanges(false);
		if (changes == null)
		{
			return 0;
		}
		return applyOperation(changes, false);
	}

	public void Delete() throws ADOException
	{
		if (!updatable)
		{
			throw new ADOException(3251, "VALROREX.RecordSet.Delete");
		}
		if (tableCount != -10)
		{
			throw new ADOException(629, "VALROREX.RecordSet.Delete");
		}
		if (eof || bof)
		{
			throw new ADOException(3021, "VALROREX.RecordSet.Delete");
		}
		// Cached cursors also need a non-empty chain and a row not already marked deleted.
		if (cursorType != 2)
		{
			OIDNODE oidnode = CursorLib.CurrentOidNode;
			if (CursorLib.BOFOidNode.Next == null || editMode == 4)
			{
				throw new ADOException(3021, "VALROREX.RecordSet.Delete");
			}
		}
		// Under lockType 4 a delete only marks the row: an earlier edit is queued first by
		// commitPending, and deleting a not yet committed new row (editMode 2) clears flushAllowed
		// so the next commit queues nothing.
		if (lockType == 4)
		{
			if (editMode != 2)
			{
				commitPending();
			}
			else
			{
				flushAllowed = false;
			}
			editMode = 4;
			return;
		}
		// Writes any pending edit first, then sends the DELETE at once; editMode is set to 4 again
		// afterwards because collectChanges resets it, so the next move unlinks the deleted node.
		this.saveSingle();
		editMode = 4;
		flushEdits(true);
		editMode = 4;
	}

	public void Delete(long bmk) throws ADOException
	{
		this.Delete();
	}

	/**
	 * Unlinks the current node and picks a new current one: the following node, or the previous
	 * one when it was last. after_delete then adjusts: 20 goes to the first row, 21 keeps that
	 * choice, 22 steps back when the node had neighbours on both sides, 23 goes to the last row;
	 * other codes return -1. Because the first row's Prev is the BOF sentinel, removing it through
	 * the first branch also updates BOFOidNode.Next.
	 */
	public int DeleteOidNode(int after_delete)
	{
		int delete_prev = 0;
		OIDNODE oidnode = CursorLib.CurrentOidNode;
		if (oidnode == null)
		{
			return -1;
		}
		if (oidnode.Prev != null && oidnode.Next != null)
		{
			oidnode.Prev.Next = oidnode.Next;
			oidnode.Next.Prev = oidnode.Prev;
			CursorLib.CurrentOidNode = oidnode.Next;
			delete_prev = 1;
		}
		else if (oidnode.Prev == null && oidnode.Next != null)
		{
			oidnode.Next.Prev = null;
			CursorLib.CurrentOidNode = oidnode.Next;
			CursorLib.BOFOidNode.Next = oidnode.Next;
		}
		else if (oidnode.Prev != null && oidnode.Next == null)
		{
			oidnode.Prev.Next = null;
			CursorLib.CurrentOidNode = oidnode.Prev;
			CursorLib.EOFOidNode.Prev = oidnode.Prev;
			delete_prev = 0;
		}
		else if (oidnode.Prev == null && oidnode.Next == null)
		{
			CursorLib.CurrentOidNode = null;
			CursorLib.EOFOidNode.Prev = null;
			CursorLib.BOFOidNode.Next = null;
		}
		switch (after_delete)
		{
			case 20:
				CursorLib.CurrentOidNode = CursorLib.BOFOidNode.Next;
				break;
			case 21:
				break;
			case 22:
				if (delete_prev == 1)
				{
					CursorLib.CurrentOidNode = CursorLib.CurrentOidNode.Prev;
				}
				break;
			case 23:
				CursorLib.CurrentOidNode = CursorLib.EOFOidNode.Prev;
				break;
			default:
				return -1;
		}
		// A successful unlink ends the delete edit.
		editMode = 0;
		return 0;
	}

	/**
	 * Navigation for cursorType 2, where nothing is cached: each move closes the old result set,
	 * re-runs DynSQL, calls next() rowid times to reach the target and loads it with
	 * loadCurrentRow. Codes: 10 repositions to rowid, 12 first, 13 next, 14 previous, 15 last.
	 * Returns 0 on success, 100 past either end, -1 when the target row no longer exists.
	 */
	public int moveCursorRow(int move_to) throws ADOException
	{
		try
		{
			switch (move_to)
			{
				case 10:
				{
					if (resultSet != null)
					{
						resultSet.close();
						resultSet = null;
					}
					if (statement == null)
					{
						statement = connection.connection.createStatement();
					}
					resultSet = statement.executeQuery(CursorLib.DynSQL);
					for (int i = 0; i < CursorLib.rowid; i++)
					{
						if (!resultSet.next())
							return -1;
					}
					loadCurrentRow();
					break;
				}
				case 12:
					if (resultSet != null)
					{
						resultSet.close();
						resultSet = null;
					}
					if (statement == null)
					{
						statement = connection.connection.createStatement();
					}
					resultSet = statement.executeQuery(CursorLib.DynSQL);
					CursorLib.rowid = 1;
					if (resultSet.next())
					{
						loadCurrentRow();
						break;
					}
					Tools.releaseFieldValues(this);
					return -1;
				case 13:
				{
					if (resultSet != null)
					{
						resultSet.close();
						resultSet = null;
					}
					if (statement == null)
					{
						statement = connection.connection.createStatement();
					}
					resultSet = statement.executeQuery(CursorLib.DynSQL);
					// After a delete the following row has moved up into the same rowid, so the
					// counter is not advanced.
					if (editMode != 4)
						CursorLib.rowid++;
					for (int i = 0; i < CursorLib.rowid; i++)
					{
						if (!resultSet.next())
							return 100;
					}
					loadCurrentRow();
					break;
				}
				case 14:
				{
					// Already on the first row, so the move fails with 100 and the fields are
					// cleared.
					if (CursorLib.rowid == 1)
					{
						Tools.releaseFieldValues(this);
						return 100;
					}
					CursorLib.rowid--;
					if (resultSet != null)
					{
						resultSet.close();
						resultSet = null;
					}
					if (statement == null)
					{
						statement = connection.connection.createStatement();
					}
					resultSet = statement.executeQuery(CursorLib.DynSQL);
					for (int i = 0; i < CursorLib.rowid; i++)
					{
						if (!resultSet.next())
							return -1;
					}
					loadCurrentRow();
					break;
				}
				case 15:
				{
					if (resultSet != null)
					{
						resultSet.close();
						resultSet = null;
					}
					if (statement == null)
					{
						statement = connection.connection.createStatement();
					}
					resultSet = statement.executeQuery(CursorLib.DynSQL);
					// Counts the rows in one pass, then re-runs the query and stops on the last
					// one: with 7 rows, 7 next() calls and rowid 7.
					int re = 0;
					while (resultSet.next())
						re++;
					resultSet.close();
					resultSet = statement.executeQuery(CursorLib.DynSQL);
					for (int i = 0; i < re; i++)
					{
						if (!resultSet.next())
							return -1;
					}
					loadCurrentRow();
					CursorLib.rowid = re;
					break;
				}
				default:
					break;
			}
			debugLog("rs===" + resultSet);
			// The result set is closed after every move; the row values stay in the fields and
			// cachedRows.
			if (resultSet != null)
			{
				resultSet.close();
				resultSet = null;
			}
		}
		catch (SQLException e)
		{
			e.printStackTrace();
			handleSqlError(e);
		}
		return 0;
	}

	private void commitEdit() throws ADOException
	{
		// Under lockType 4 the edit is queued for UpdateBatch instead of written.
		if (lockType == 4)
		{
			commitPending();
			return;
		}
		if (editMode != 0)
		{
			flushEdits(false);
		}
		editMode = 0;
	}

	/**
	 * Runs statement text that returns no rows through executeUpdate and stores the row count in
	 * numAffected. When the command has ? placeholders (Num_Quest above 0) its parameters are
	 * fetched and bound first.
	 */
	public void executeCommand(String sql) throws ADOException
	{
		debugLog("execute .... " + sql);
		try
		{
			if (command == null)
			{
				statement = connection.connection.createStatement();
				numAffected = statement.executeUpdate(sql);
				statement.close();
			}
			else if (command.Num_Quest > 0)
			{
				command.Parameters = command.getParameters();
				if (preparedStatement != null)
				{
					preparedStatement.close();
				}
				preparedStatement = connection.connection.prepareStatement(sql);
				Tools.bindParameters(preparedStatement, (HParameters) command.Parameters);
				numAffected = preparedStatement.executeUpdate();
				preparedStatement.close();
			}
			else
			{
				statement = connection.connection.createStatement();
				numAffected = statement.executeUpdate(sql);
				statement.close();
			}
			// Gives a command-only recordset an empty field set so field access finds a
			// collection.
			if (fields == null)
			{
				createFields(0);
			}
			statement = null;
			preparedStatement = null;
		}
		catch (SQLException e)
		{
			e.printStackTrace();
			handleSqlError(e);
		}
	}

	/**
	 * Turns one CURFDS into SQL against sourceTable. Operation 1 builds an UPDATE of the changed
	 * columns, 2 an INSERT that also appends the row to the cache, 4 a DELETE; the old row is
	 * identified by its key columns on key-based cursors, or by every comparable column otherwise.
	 * Returns 1 when nothing was written or no row matched, else 0. isFlush false also resets each
	 * field's edit state.
	 */
	private int applyOperation(CURFDS currentfds, boolean isFlush) throws ADOException
	{
		int retnum = 0;
		int operation = currentfds.Operation;
		PreparedStatement pstmt = null;
		switch (operation)
		{
			case 1:
			{
				StringBuffer h = new StringBuffer();
				h.append("UPDATE ");
				h.append(sourceTable);
				h.append(" SET ");
				int len = 0;
				// Example: changed name and qty give "UPDATE t SET name=?,qty=?".
				int iLen = currentfds.vfd.size();
				for (int i = 0; i < iLen; i++)
				{
					fdSet fdstmp = (fdSet) currentfds.vfd.elementAt(i);
					++len;
					h.append(fdstmp.Name);
					h.append("=?");
					if (i != iLen - 1)
					{
						h.append(",");
					}
				}
				if (len == 0) return 1;
				int slen = h.length();
				if (h.charAt(slen - 1) == ',')
				{
					h.setCharAt(slen - 1, ' ');
				}
				h.append(" WHERE  ");
				// Key-based rows are matched by every unique-index column, as in " WHERE  id =?
				// And sub =? ".
				if (CursorLib.Is_Key_cursorlib)
				{
					int keyCount = CursorLib.IndexNames.size();
					for (int i = 0; i < keyCount; i++)
					{
						if (i != 0)
						{
							h.append(" And ");
						}
						h.append(CursorLib.IndexNames.elementAt(i));
						h.append(" =? ");
					}
				}
				else
				{
					// Without a key every old column takes part: null values become "is null",
					// uncomparable streams (classifyValue 1) are left out, and the rest compare
					// with "= ?". No usable column throws -2147467260.
					int hasKey = 0;
					int whereCount = 0;
					int keylen = fields.fieldCount;
					Vector vctmp = (Vector) currentfds.oldOid.Oid;
					for (int i = 0; i < keylen; i++)
					{
						int invalid = classifyValue(vctmp.elementAt(i), true);
						debugLog("invalid==" + invalid);
						if (invalid != 1)
						{
							Informix_Field adifield = fields.Field[i];
							hasKey = 1;
							if (whereCount != 0)
							{
								h.append(" And ");
							}
							h.append(adifield.name);
							if (invalid == 0)
							{
								h.append(" is null ");
							}
							else
							{
								h.append("= ? ");
							}
							whereCount++;
						}
					}
					if (hasKey == 0)
					{
						throw new ADOException(-2147467260, "VALROREX.RecordSet.Update");
					}
				}
				try
				{
					debugLog("update .... ===" + h.toString());
					pstmt = connection.connection.prepareStatement(h.toString());
					// SET values take placeholders 1 to len and the WHERE values follow from
					// len+1; with two changed columns the first key binds at 3.
					bindValues(pstmt, currentfds.vfd, 0, false);
					if (CursorLib.Is_Key_cursorlib)
					{
						bindKeyValues(pstmt, len, currentfds.oldOid.Oid);
					}
					else
					{
						bindValues(pstmt, (Vector) currentfds.oldOid.Oid, len, true);
					}
					retnum = pstmt.executeUpdate();
					pstmt.close();
					// No matching row leaves the cache unchanged and returns 1.
					if (retnum == 0)
					{
						return 1;
					}
					// write the new values back into the cached row
					Vector v;
					if (cursorType == 2)
					{
						v = cachedRows;
					}
					else
					{
						v = (Vector) CursorLib.CurrentOidNode.Oid;
					}
					Vector vtr = currentfds.vfd;
					int ListSize = vtr.size();
					boolean alldiff = false;
					// Rows of key-based cursors other than type 3 hold the key columns first, so
					// only changed key columns are written back, matched to IndexNames in order;
					// the other values are re-read by refreshRow.
					if (cursorType != 3 && CursorLib.Is_Key_cursorlib)
					{
						alldiff = true;
					}
					int cl = 0;
					for (int i = 0; i < ListSize; ++i)
					{
						fdSet fdstmp = (fdSet) vtr.elementAt(i);
						if (alldiff)
						{
							if (((String) CursorLib.IndexNames.elementAt(cl)).equalsIgnoreCase(fdstmp.Name))
							{
								if (fdstmp.StreamLen == 0 && cursorType != 2)
								{
									v.setElementAt(fdstmp.Val, cl);
								}
								else
								{
									v.setElementAt(fdstmp, cl);
								}
								++cl;
								if (cl == CursorLib.IndexNames.size()) break;
							}
						}
						else
						{
							// Other cursors store the new value at the field's own index; stream
							// types keep the whole fdSet.
							int type = fdstmp.Type;
							Object objval;
							if (type != 201 && type != 205 && type != 128 && type != 204)
							{
								objval = fdstmp.Val;
							}
							else
							{
								objval = fdstmp;
							}
							v.setElementAt(objval, fdstmp.index);
						}
					}
					break;
				}
				catch (SQLException sqe)
				{
					// A failed update clears every dirty flag before the error is rethrown, so the
					// same change is not sent again.
					int flen = fields.fieldCount;
					for (int i = 0; i < flen; i++)
					{
						fields.Field[i].dirty = false;
					}
					try
					{
						if (pstmt != null)
						{
							pstmt.close();
						}
					}
					catch (SQLException e)
					{
					}
					sqe.printStackTrace();
					handleSqlError(sqe);
					break;
				}
			}
			case 2:
			{
				int columnCount = 0;
				// Example: changed name and qty give "Insert Into t(name,qty) Values(?,?)".
				StringBuffer s = new StringBuffer("Insert Into ");
				int vlen = currentfds.vfd.size();
				s.append(sourceTable + "(");
				String placeholders = "";
				for (int i = 0; i < vlen; i++)
				{
					fdSet fdstmp = (fdSet) currentfds.vfd.elementAt(i);
					if (columnCount != 0)
					{
						s.append(",");
						placeholders = placeholders + ",?";
					}
					else
					{
						placeholders = placeholders + "?";
					}
					s.append(fdstmp.Name);
					columnCount++;
				}
				if (columnCount != 0)
				{
					s.append(") Values(" + placeholders + ")");
					try
					{
						pstmt = connection.connection.prepareStatement(s.toString());
						bindValues(pstmt, currentfds.vfd, 0, false);
						retnum = pstmt.executeUpdate();
						pstmt.close();
					}
					catch (SQLException sqe)
					{
						for (int i = 0; i < vlen; i++)
						{
							fields.Field[i].dirty = false;
						}
						if (pstmt != null)
						{
							try
							{
								pstmt.close();
							}
							catch (SQLException e1)
							{
							}
						}
						handleSqlError(sqe);
					}
				}
				// Also reached when no column was changed, since retnum stays 0.
				if (retnum == 0)
				{
					return 1;
				}
				// cursorType 2 caches no chain, so the inserted row becomes cachedRows: one slot
				// per field, or one per key column on a key-based cursor.
				if (cursorType == 2)
				{
					if (cachedRows == null)
						cachedRows = new Vector();
					else
						cachedRows.removeAllElements();
					if (!CursorLib.Is_Key_cursorlib)
					{
						int tmplen = fields.fieldCount;
						int j = 0;
						// Lines the changed columns up by field index: 3 fields with changes at 0
						// and 2 give fd0, null, fd2; j steps back at the end so the last change is
						// not read past.
						for (int i = 0; i < tmplen; i++)
						{
							fdSet fdtmp = (fdSet) currentfds.vfd.elementAt(j);
							if (fdtmp.index == i)
							{
								cachedRows.addElement(fdtmp);
								j++;
								if (j == currentfds.vfd.size()) j--;
							}
							else
							{
								cachedRows.addElement(null);
							}
						}
						break;
					}
					int j = 0;
					int keyCount = CursorLib.IndexNames.size();
					for (int i = 0; i < keyCount; i++)
					{
						fdSet fdtmp;
						if (Tools.findFieldIndex((ADORecordset) this, (String) CursorLib.IndexNames.elementAt(i)) != -1)
						{
							fdtmp = (fdSet) currentfds.vfd.elementAt(j);
							j++;
						}
						else
						{
							fdtmp = null;
						}
						cachedRows.addElement(fdtmp);
					}
					break;
				}
				// Builds the cached row in the same layout fillCursor uses: only the key values on
				// key-based cursors other than type 3, one slot per field otherwise.
				Vector onlyNode = new Vector();
				if (cursorType != 3 && CursorLib.Is_Key_cursorlib)
				{
					int j = 0;
					int tmplen = CursorLib.IndexNames.size();
					for (int i = 0; i < tmplen; i++)
					{
						int index = Tools.findFieldIndex((ADORecordset) this, (String) CursorLib.IndexNames.elementAt(i));
						Object columnValue;
						if (index != -1)
						{
							fdSet fdtmp = (fdSet) currentfds.vfd.elementAt(j);
							j++;
							int type = fdtmp.Type;
							if (type != 201 && type != 205 && type != 128 && type != 204)
							{
								columnValue = fdtmp.Val;
								fields.Field[fdtmp.index].originalValue = fields.Field[index].value;
							}
							else if (fdtmp.Val != null)
							{
								columnValue = fdtmp.Val;
							}
							else
							{
								columnValue = fdtmp.LongBlob;
							}
						}
						else
						{
							columnValue = null;
						}
						onlyNode.addElement(columnValue);
					}
				}
				else
				{
					for (int i = 0; i < fields.fieldCount; i++)
					{
						onlyNode.addElement(null);
					}
					for (int i = 0; i < vlen; i++)
					{
						fdSet tmpdfs = (fdSet) currentfds.vfd.elementAt(i);
						int type = tmpdfs.Type;
						Object columnValue;
						if (type != 201 && type != 205 && type != 128 && type != 204)
						{
							columnValue = tmpdfs.Val;
							fields.Field[tmpdfs.index].originalValue = columnValue;
						}
						else if (tmpdfs.Val != null)
						{
							columnValue = tmpdfs.Val;
						}
						else
						{
							fdSet fa_tmp = new fdSet();
							fa_tmp.LongBlob = (Vector) tmpdfs.LongBlob;
							fa_tmp.StreamLen = tmpdfs.StreamLen;
							columnValue = fa_tmp;
						}
						onlyNode.setElementAt(columnValue, tmpdfs.index);
					}
				}
				// The new row is appended after the last cached row, or becomes the only row of an
				// empty chain.
				OIDNODE newnode = new OIDNODE(onlyNode);
				if (CursorLib.BOFOidNode.Next != null)
				{
					newnode.Prev = CursorLib.EOFOidNode.Prev;
					CursorLib.EOFOidNode.Prev.Next = newnode;
					CursorLib.EOFOidNode.Prev = newnode;
				}
				else
				{
					CursorLib.BOFOidNode.Next = newnode;
					CursorLib.EOFOidNode.Prev = newnode;
				}
				// Pending chunks of each field become its committed chunks; totalBytes is their
				// byte total and incomplete is set when that total is 0.
				int flen = fields.fieldCount;
				for (int i = 0; i < flen; i++)
				{
					fields.Field[i].chunksLoaded = true;
					fields.Field[i].chunks = fields.Field[i].pendingChunks;
					if (fields.Field[i].chunks != null)
					{
						fields.Field[i].totalBytes = 0;
						int chunkCount = fields.Field[i].chunks.size();
						for (int j = 0; j < chunkCount; j++)
						{
							fields.Field[i].totalBytes += (long) ((DataBlock) fields.Field[i].chunks.elementAt(j)).length;
						}
						if (fields.Field[i].totalBytes != 0)
							fields.Field[i].incomplete = false;
						else
							fields.Field[i].incomplete = true;
					}
				}
				// The inserted row becomes current and counts towards RecordCount and position.
				CursorLib.CurrentOidNode = newnode;
				RecordCount++;
				eof = false;
				bof = false;
				++position;
				break;
			}
			case 4:
			{
				StringBuffer s = new StringBuffer();
				// Key-based deletes qualify each key with tableName, as in "Delete from t Where
				// t.id =? ".
				s.append("Delete from " + sourceTable + " Where ");
				debugLog("delete 0000CursorLib.Is_Key_cursorlib=" + CursorLib.Is_Key_cursorlib);
				if (CursorLib.Is_Key_cursorlib)
				{
					int iLen = CursorLib.IndexNames.size();
					boolean iskey1 = true;
					for (int i = 0; i < iLen; i++)
					{
						if (!iskey1)
						{
							s.append(" And ");
						}
						iskey1 = false;
						String Name = (String) CursorLib.IndexNames.elementAt(i);
						s.append(tableName + "." + Name + " =? ");
					}
				}
				else
				{
					int hasKey = 0;
					int whereCount = 0;
					int plen = fields.fieldCount;
					Vector oldRow = (Vector) currentfds.oldOid.Oid;
					debugLog("delete  1111 nokey ... . =" + plen);
					// Without a key only non-stream columns are compared; a null old value becomes
					// "is null".
					for (int i = 0; i < plen; i++)
					{
						Object obj = oldRow.elementAt(i);
						int invalid = classifyValue(obj, true);
						debugLog("id  ===" + invalid + "\tobj=" + obj);
						if (invalid != 1)
						{
							String value;
							if (obj != null)
							{
								if (obj instanceof fdSet)
								{
									value = (String) ((fdSet) obj).Val;
								}
								else
								{
									value = (String) obj;
								}
							}
							else
							{
								value = null;
							}
							Informix_Field field = fields.Field[i];
							int ftype2 = fields.Field[i].type;
							if (ftype2 != 128 && ftype2 != 204 && ftype2 != 205 && ftype2 != 201)
							{
								hasKey = 1;
								if (whereCount != 0)
								{
									s.append(" And ");
								}
								s.append(" " + field.name);
								if (ftype2 != 129 && ftype2 != 200 && ftype2 != 7 && ftype2 != 134 && ftype2 != 135)
								{
									if (value == null) { s.append(" is null "); }
									else { s.append(" =? "); }
								}
								else if (value == null)
								{
									s.append(" is null ");
								}
								else
								{
									s.append(" =? ");
								}
								whereCount++;
							}
						}
					}
					if (hasKey == 0)
					{
						throw new ADOException(-2147467260, "VALROREX.RecordSet.Delete");
					}
				}
				try
				{
					debugLog("delete == " + s.toString());
					PreparedStatement deleteStmt = connection.connection.prepareStatement(s.toString());
					if (CursorLib.Is_Key_cursorlib)
					{
						bindKeyValues(deleteStmt, 0, currentfds.oldOid.Oid);
					}
					else
					{
						// Binds the old row's values in the same order the WHERE clause was
						// written, skipping the nulls and streams it left out.
						bindValues(deleteStmt, (Vector) currentfds.oldOid.Oid, 0, true);
					}
					numAffected = deleteStmt.executeUpdate();
					debugLog("NUM_Affected " + numAffected);
					deleteStmt.close();
					if (numAffected == 0)
					{
						return 1;
					}
				}
				catch (SQLException sqe)
				{
					handleSqlError(sqe);
				}
				// RecordCount and position drop at once; the node stays linked until the next
				// move, which sees editMode 4 and unlinks it.
				--RecordCount;
				--position;
				break;
			}
			default:
				break;
		}
		// Single edits reset the fields' dirty, chunk and append state; UpdateBatch passes true
		// and leaves field state alone.
		if (!isFlush)
		{
			int ilen = fields.fieldCount;
			for (int i = 0; i < ilen; i++)
			{
				fields.Field[i].chunksLoaded = true;
				fields.Field[i].dirty = false;
				fields.Field[i].pendingChunks = null;
				fields.Field[i].chunkOffset = 0;
				fields.Field[i].appending = false;
			}
			return 0;
		}
		return 0;
	}

	public ADOField Fields(int index) throws ADOException
	{
		// Reading a field needs an open recordset and throws 3265 when there are no fields.
		ensureOpen();
		if (fields == null) throw new ADOException(3265, "VALROREX.RecordSet.Fields");
		return this.fields.Item(index);
	}

	public void Fields(int index, String value) throws ADOException
	{
		// Setting a value does not check State; an unknown index gives no field and nothing is
		// set.
		if (fields == null) throw new ADOException(3265, "VALROREX.RecordSet.Fields");
		Informix_Field fld = (Informix_Field) this.fields.Item(index);
		if (fld != null)
		{
			fld.setValue(value);
		}
	}

	public ADOField Fields(String name) throws ADOException
	{
		ensureOpen();
		if (fields == null) throw new ADOException(3265, "VALROREX.RecordSet.Fields");
		return this.fields.Item(name);
	}

	public void Fields(String Name, String value) throws ADOException
	{
		if (fields == null) throw new ADOException(3265, "VALROREX.RecordSet.Fields");
		Informix_Field fld = (Informix_Field) this.fields.Item(Name);
		if (fld != null)
		{
			fld.setValue(value);
		}
	}

	/**
	 * Skips nodes marked beFiltered in the given direction and returns the first visible one, or
	 * null when it runs off the chain; from a filtered row 2 whose next row 3 is visible it
	 * returns row 3.
	 */
	public OIDNODE FilteMove(OIDNODE OCurNode, boolean isPrev)
	{
		while (OCurNode != null && OCurNode.beFiltered)
		{
			if (isPrev)
				OCurNode = OCurNode.Prev;
			else
				OCurNode = OCurNode.Next;
		}
		return OCurNode;
	}

	public void Find(String criteria) throws ADOException
	{
		Find(criteria, 0, 1);
	}

	public void Find(String criteria, long SkipRows) throws ADOException
	{
		Find(criteria, SkipRows, 1);
	}

	public void Find(String criteria, long SkipRows, int SearchDirection) throws ADOException
	{
		// Writes any pending edit before searching; empty criteria throw 3001.
		saveSingle();
		if (criteria == null || criteria.equals(""))
		{
			throw new ADOException(3001, "VALROREX.RECORDSET.Find");
		}
		findRecord(criteria, SkipRows, SearchDirection);
	}

	public void Find(String criteria, long SkipRows, int SearchDirection, int Start) throws ADOException
	{
		if (Start != 0 && Start != 1 && Start != 2)
		{
			throw new ADOException(3001, "VALROREX.CONNECTION.GetRows");
		}
		// Start 1 searches from the first row, 2 from the last, 0 from the current one.
		if (Start == 1)
		{
			MoveFirst();
		}
		else if (Start == 2)
		{
			MoveLast();
		}
		findRecord(criteria, SkipRows, SearchDirection);
	}

	public void Find(String criteria, long SkipRows, int SearchDirection, String Start) throws ADOException
	{
		saveSingle();
		if (criteria == null || criteria.equals(""))
		{
			throw new ADOException(3001, "VALROREX.RECORDSET.Find");
		}
		if (cursorType == 2)
			throw new ADOException(3251, "VALROREX.RECORDSET.GetRows");
		// The start is a bookmark given as text and must parse as a number.
		moveCursor_to_BookMark(Long.parseLong(Start));
		findRecord(criteria, SkipRows, SearchDirection);
	}

	public Object GetRows() throws ADOException
	{
		// Fetches up to RecordCount rows, so every row from the current one onward.
		return GetRows((int) RecordCount);
	}

	public Object GetRows(int Rows) throws ADOException
	{
		return GetRows(Rows, 0);
	}

	public Object GetRows(int Rows, int Start) throws ADOException
	{
		// A single -1 stands for every field in field order.
		int[] Fields = new int[1];
		Fields[0] = -1;
		return getRowsFromCursor(Rows, Start, Fields);
	}

	public Object GetRows(int Rows, int Start, Object Fields) throws ADOException
	{
		if (fields == null)
		{
			throw new ADOException(3021, "VALROREX.RECORDSET.GetRows");
		}
		if (Rows <= 0)
		{
			throw new ADOException(3219, "VALROREX.CONNECTION.GetRows");
		}
		int[] fieldposition;
		// Fields is an array or a single value of names or 0-based indexes; an unknown name throws
		// 3265 and an index above fieldCount throws 429381.
		if (adotools.isArray(Fields))
		{
			int len = adotools.getArrayLen(Fields);
			fieldposition = new int[len];
			for (int i = 0; i < len; i++)
			{
				Object fld = ADOTools.getArrayValue(Fields, i, true);
				int res = -1;
				if (fld instanceof String)
				{
					res = fields.FindName((String) fld);
				}
				else if (fld instanceof Integer)
				{
					res = ((Integer) fld).intValue();
					if (res > fields.fieldCount)
					{
						throw new ADOException(429381, "VALROREX.RecordSet.Update");
					}
				}
				if (res == -1)
				{
					throw new ADOException(3265, "VALROREX.RecordSet.Update");
				}
				fieldposition[i] = res;
			}
		}
		else
		{
			fieldposition = new int[1];
			Object fld = ADOTools.getArrayValue(Fields, 0, false);
			int res = -1;
			if (fld instanceof String)
			{
				res = fields.FindName((String) fld);
			}
			else if (fld instanceof Integer)
			{
				res = ((Integer) fld).intValue();
				if (res > fields.fieldCount)
				{
					throw new ADOException(429381, "VALROREX.RecordSet.Update");
				}
			}
			if (res == -1)
			{
				throw new ADOException(3265, "VALROREX.RecordSet.Update");
			}
			fieldposition[0] = res;
		}
		return getRowsFromCursor(Rows, Start, fieldposition);
	}

	public Object GetRows(int Rows, String Start) throws ADOException
	{
		// Moves to the bookmark first, then reads from there.
		moveCursor_to_BookMark(Long.parseLong(Start));
		return GetRows(Rows);
	}

	public Object GetRows(int Rows, String Start, Object Fields) throws ADOException
	{
		moveCursor_to_BookMark(Long.parseLong(Start));
		return GetRows(Rows, 0, Fields);
	}

	public Object GetString() throws ADOException
	{
		// Tab between columns, newline after each row, empty text for nulls, no row limit.
		return buildString(2, -1, "\t", "\n", "");
	}

	public Object GetString(int StringFormat) throws ADOException
	{
		if (StringFormat != 2)
		{
			throw new ADOException(3001, "VALROREX.RecordSet.GetString");
		}
		return buildString(2, -1, "\t", "\n", "");
	}

	public Object GetString(int StringFormat, int MaxRows) throws ADOException
	{
		if (StringFormat != 2)
		{
			throw new ADOException(3001, "VALROREX.RecordSet.GetString");
		}
		// MaxRows must be -1 for all rows or a positive limit.
		if (MaxRows == 0 || MaxRows < -1)
		{
			throw new ADOException(3219, "VALROREX.ADOConnection.GetString");
		}
		return buildString(2, MaxRows, "\t", "\n", "");
	}

	public Object GetString(int StringFormat, int MaxRows, String ColumnDelimeter) throws ADOException
	{
		if (StringFormat != 2)
		{
			throw new ADOException(3001, "VALROREX.RecordSet.GetString");
		}
		if (MaxRows == 0 || MaxRows < -1)
		{
			throw new ADOException(3219, "VALROREX.ADOConnection.GetString");
		}
		if (ColumnDelimeter == null || ColumnDelimeter.equals(""))
		{
			// Empty delimiters and null expressions fall back to the defaults.
			ColumnDelimeter = "\t";
		}
		return buildString(2, MaxRows, ColumnDelimeter, "\n", "");
	}

	public Object GetString(int StringFormat, int MaxRows, String ColumnDelimeter, String RowDelimeter) throws ADOException
	{
		if (StringFormat != 2)
		{
			throw new ADOException(3001, "VALROREX.RecordSet.GetString");
		}
		if (MaxRows == 0 || MaxRows < -1)
		{
			throw new ADOException(3219, "VALROREX.ADOConnection.GetString");
		}
		if (ColumnDelimeter == null || ColumnDelimeter.equals(""))
		{
			ColumnDelimeter = "\t";
		}
		if (RowDelimeter == null || RowDelimeter.equals(""))
		{
			RowDelimeter = "\n";
		}
		return buildString(2, MaxRows, ColumnDelimeter, RowDelimeter, "");
	}

	public Object GetString(int StringFormat, int MaxRows, String ColumnDelimeter, String RowDelimeter, String NullExpr) throws ADOException
	{
		if (StringFormat != 2)
		{
			throw new ADOException(3001, "VALROREX.RecordSet.GetString");
		}
		if (MaxRows == 0 || MaxRows < -1)
		{
			throw new ADOException(3219, "VALROREX.ADOConnection.GetString");
		}
		if (ColumnDelimeter == null || ColumnDelimeter.equals(""))
		{
			ColumnDelimeter = "\t";
		}
		if (RowDelimeter == null || RowDelimeter.equals(""))
		{
			RowDelimeter = "\n";
		}
		if (NullExpr == null || NullExpr.equals(""))
		{
			NullExpr = "";
		}
		return buildString(2, MaxRows, ColumnDelimeter, RowDelimeter, NullExpr);
	}

	/*
		Returns 0 for a null value, 1 for a blob that can't be compared,
		-1 for a value that is bound as a parameter.
	*/
	private int classifyValue(Object value, boolean Ismark4blob)
	{
		if (value == null)
		{
			return 0;
		}
		// Only fdSets are inspected, and only when Ismark4blob is true; without it an fdSet counts
		// as bindable whatever it holds.
		if (value instanceof fdSet && Ismark4blob)
		{
			fdSet fds = (fdSet) value;
			// Only an fdSet with StreamLen -1 is compared by its Val; readKeyValue gives stream
			// keys StreamLen 1, so they report 1.
			if (fds.StreamLen != -1)
			{
				return 1;
			}
			if (fds.Val == null)
			{
				return 0;
			}
		}
		return -1;
	}

	public void Move(int NumRecords) throws ADOException
	{
		saveSingle();
		ensureConnected();
		// Forward-only non-schema recordsets refuse backward moves.
		if (cursorType == 0 && NumRecords < 0 && schemaType == -1)
			throw new ADOException(-2147217884, "VALROREX.RecordSet.Move");
		if (cursorType == 2)
		{
			// cursorType 2 moves by rowid: from row 4, Move(-5) gives -1, which sets bof without
			// moving; otherwise the query is re-run to the new rowid.
			long rid = CursorLib.rowid + NumRecords;
			if (rid < 1)
			{
				bof = true;
				return;
			}
			CursorLib.rowid = rid;
			moveCursorRow(10);
		}
		else
		{
			// Cached cursors move by position: position 3 and Move(2) go to row 5; positions below
			// 1 only set bof.
			long v = position + NumRecords;
			if (v < 1)
			{
				bof = true;
				return;
			}
			moveToPosition(v);
		}
	}

	public void Move(int NumRecords, int Start) throws ADOException
	{
		saveSingle();
		ensureConnected();
		if (cursorType == 2) throw new ADOException(3251, "VALROREX.RECORDSET.GetRows");
		if (cursorType == 0 && schemaType == -1)
		{
			throw new ADOException(3251, "VALROREX.RECORDSET.Move");
		}
		// Start 0 counts from the current bookmark, 1 from the first row, 2 from the last; the
		// target is clamped to 1..RecordCount, setting bof or eof at the clamps. Example: 10 rows,
		// Start 2, NumRecords 3 gives 13, clamped to 10 with eof set.
		if (Start >= 0 && Start <= 2)
		{
			long b = 0;
			try
			{
				if (Start == 0)
				{
					if (bof || eof)
					{
						throw new ADOException(3021, "VALROREX.RECORDSET.Move");
					}
					b = getBookmark();
				}
				else if (Start == 1)
				{
					if (bof && NumRecords < 0)
					{
						throw new ADOException(3021, "VALROREX.RECORDSET.Move");
					}
					b = 1;
				}
				else if (Start == 2)
				{
					if (eof && NumRecords > 0)
					{
						throw new ADOException(3021, "VALROREX.RECORDSET.Move");
					}
					b = RecordCount;
				}
			}
			catch (Exception e)
			{
				// Any failure inside the try, the 3021 checks included, surfaces as 3159.
				throw new ADOException(3159, "VALROREX.RECORDSET.Move");
			}
			b += NumRecords;
			if (b < 1)
			{
				b = 1;
				bof = true;
			}
			if (b > RecordCount)
			{
				b = RecordCount;
				eof = true;
			}
			setAbsolutePosition((int) b);
			return;
		}
		throw new ADOException(3219, "VALROREX.CONNECTION.Move");
	}

	public void Move(int NumRecords, String Start) throws ADOException
	{
		saveSingle();
		ensureConnected();
		if (cursorType == 2) throw new ADOException(3251, "VALROREX.RECORDSET.GetRows");
		if (cursorType == 0 && schemaType == -1)
		{
			throw new ADOException(3251, "VALROREX.RECORDSET.Move");
		}
		long Start1;
		try
		{
			// The start bookmark must parse and lie within 1..RecordCount, else 3159; the target
			// is then clamped like the overload above.
			Start1 = Long.parseLong(Start);
			if (Start1 < 1 || Start1 > RecordCount)
			{
				throw new ADOException(3159, "VALROREX.RECORDSET.Move");
			}
		}
		catch (Exception e)
		{
			throw new ADOException(3159, "VALROREX.RECORDSET.Move");
		}
		long b = Start1 + NumRecords;
		if (b - 1 < 0)
		{
			b = 1;
			bof = true;
		}
		if (b > RecordCount)
		{
			b = RecordCount;
			eof = true;
		}
		setAbsolutePosition((int) b);
	}

	public void MoveFirst() throws ADOException
	{
		ensureConnected();
		navigate(12);
	}

	public void MoveLast() throws ADOException
	{
		ensureConnected();
		// Forward-only non-schema recordsets cannot jump to the last row.
		if (cursorType == 0 && schemaType == -1)
		{
			throw new ADOException(-2147217884, "VALROREX.RecordSet.MoveLast");
		}
		navigate(15);
	}

	public void MoveNext() throws ADOException
	{
		ensureConnected();
		navigate(13);
	}

	public void MovePrevious() throws ADOException
	{
		ensureConnected();
		if (cursorType == 0 && schemaType == -1)
		{
			throw new ADOException(3219, "VALROREX.RecordSet.MovePrevious");
		}
		navigate(14);
	}

	public ADORecordset NextRecordSet() throws ADOException
	{
		// Writes any pending edit, then always throws 3251.
		saveSingle();
		throw new ADOException(3251, "VALROREX.Informix_Recordset.NextRecordSet");
	}

	public ADORecordset NextRecordSet(int RecordsAffected) throws ADOException
	{
		return NextRecordSet();
	}

	public void Open() throws ADOException
	{
		ensureNotOpen();
		// An open needs a connection, or fields that were defined before opening.
		if (connection == null && (fields == null || (fields != null && fields.fieldCount == 0)))
		{
			throw new ADOException(3709, "VALROREX.RecordSet.Open");
		}
		ownsConnection = false;
		openFromSource();
		// Counts this recordset on the connection; Close and destroy decrement the count.
		connection.rsCount++;
	}

	public void Open(String source) throws ADOException
	{
		ensureNotOpen();
		// A saved file is tried first (only when no connection is set); otherwise the source runs
		// as a query. A blank source with a connection throws 2147.
		if (source != null && !source.trim().equals("") || connection == null)
		{
			if (!loadFromPath(source))
			{
				if (connection == null && (fields == null || (fields != null && fields.fieldCount == 0)))
				{
					throw new ADOException(3709, "VALROREX.RecordSet.Open");
				}
				this.source = source;
				ownsConnection = false;
				openFromSource();
				connection.rsCount++;
			}
			return;
		}
		throw new ADOException(2147, "VALROREX.RecordSet.Open");
	}

	public void Open(String source, ADOConnection connection) throws ADOException
	{
		ensureNotOpen();
		if (source != null && !source.trim().equals("") || this.connection == null && connection == null)
		{
			if (!loadFromPath(source))
			{
				if (connection == null && this.connection == null && (fields == null || fields.fieldCount == 0))
				{
					throw new ADOException(3709, "VALROREX.RecordSet.Open");
				}
				// Falls back to the recordset's own connection; a closed one throws 3265.
				if (connection == null)
				{
					connection = this.connection;
				}
				if (connection.getState() == 0)
				{
					throw new ADOException(3265, "VALROREX.RecordSet.Open");
				}
				ownsConnection = false;
				this.connection = (HConnection) connection;
				this.source = source;
				openFromSource();
				this.connection.rsCount++;
			}
			return;
		}
		throw new ADOException(2147, "VALROREX.RecordSet.Open");
	}

	public void Open(String source, ADOConnection connection, long cursorType) throws ADOException
	{
		setCursorType(cursorType);
		Open(source, connection);
	}

	public void Open(String source, ADOConnection connection, long cursorType, long LockType) throws ADOException
	{
		setCursorType(cursorType);
		setLockType(LockType);
		Open(source, connection);
	}

	public void Open(String source, ADOConnection connection, long cursorType, long lockType, long options) throws ADOException
	{
		setCursorType(cursorType);
		// A lock type of 0 is treated as 1; options becomes the command type read by
		// openFromSource.
		if (lockType == 0) lockType = 1;
		setLockType(lockType);
		this.cmdType = options;
		Open(source, connection);
	}

	public void Open(String source, String connection) throws ADOException
	{
		ensureNotOpen();
		if (source != null && !source.trim().equals("") || this.connection == null && connection == null)
		{
			if (!loadFromPath(source))
			{
				if (connection == null && this.connection == null && (fields == null || fields.fieldCount == 0))
				{
					throw new ADOException(3709, "VALROREX.RecordSet.Open");
				}
				// Creates and owns a new connection from the string, so Close also closes it.
				ownsConnection = true;
				this.connection = new HConnection();
				this.connection.Open(connection);
				this.source = source;
				openFromSource();
				this.connection.rsCount++;
			}
			return;
		}
		throw new ADOException(2147, "VALROREX.RecordSet.Open");
	}

	public void Open(String source, String connection, long cursorType) throws ADOException
	{
		setCursorType(cursorType);
		Open(source, connection);
	}

	public void Open(String source, String connection, long cursorType, long LockType) throws ADOException
	{
		setCursorType(cursorType);
		setLockType(LockType);
		Open(source, connection);
	}

	public void Open(String source, String connection, long cursorType, long lockType, long options) throws ADOException
	{
		setCursorType(cursorType);
		if (lockType == 0) lockType = 1;
		setLockType(lockType);
		this.cmdType = options;
		Open(source, connection);
	}

	public ADOProperty Properties(int Index) throws ADOException
	{
		return null;
	}

	public ADOProperty Properties(String Name) throws ADOException
	{
		return null;
	}

	public void Requery() throws ADOException
	{
		// Refused while an edit is pending.
		if (editMode != 0)
		{
			throw new ADOException(3219, "VALROREX.Recordset.Requery");
		}
		Close();
		// Reopens on a fresh connection built from the old connection string.
		String connStr = connection.ConnectionString;
		connection = new HConnection();
		connection.Open(connStr);
		// openFromSource rewrote the source of a cmdType 2 open into "SELECT * FROM t"; restoring
		// the table name lets it be wrapped again.
		if (cmdType == 2) source = sourceTable;
		// A filter or sort in force is reapplied by normalizeSource through the pending flags.
		if (!"".equals(filter))
		{
			filterPending = true;
		}
		if (!"".equals(sort))
		{
			sortPending = true;
		}
		Open(source);
		// Open(String) set ownsConnection false, but this recordset created the connection, so
		// Close must close it.
		ownsConnection = true;
	}

	public void Resync() throws ADOException
	{
		Resync(1);
	}

	public void Resync(int ResyncValues) throws ADOException
	{
		saveSingle();
		ensureOpen();
		if (cursorType == 2) throw new ADOException(3251, "VALROREX.RECORDSET.GetRows");
		// The position is read before the cursor is rebuilt so the same row number can be
		// restored.
		long curPos = readPosition(CursorLib.CurrentOidNode);
		String cmd = CursorLib.name;
		if (ResyncValues == 1)
		{
			// Rebuilds the cursor by re-running its full statement, then recomputes pageCount: 25
			// rows at page size 10 give 3 pages.
			CursorLib = null;
			CursorLib = createCursor(cmd, null);
			if (CursorLib == null)
			{
				throw new ADOException(3219, "VALROREX.RECORDSET.Resync");
			}
			if (RecordCount % pageSize > 0) pageCount = RecordCount / pageSize + 1;
			else pageCount = RecordCount / pageSize;
			if (pageCount == 0) pageCount = 1;
			moveToPosition(curPos);
		}
		else if (ResyncValues == 2)
		{
			// Mode 2 rebuilds from savedPath instead, and does nothing when no path is saved.
			if (!hasSavedPath) return;
			if (savedPath == null || savedPath.equals("")) return;
			CursorLib = null;
			CursorLib = createCursor(savedPath, null);
			if (CursorLib == null)
			{
				throw new ADOException(3219, "VALROREX.RECORDSET.Resync");
			}
			if (RecordCount % pageSize > 0) pageCount = RecordCount / pageSize + 1;
			else pageCount = RecordCount / pageSize;
			if (pageCount == 0) pageCount = 1;
			moveToPosition(curPos);
		}
		else
		{
			// Modes 3 and 4 behave like mode 1; any other value throws 3001.
			if (ResyncValues != 4 && ResyncValues != 3)
			{
				throw new ADOException(3001, "VALROREX.RECORDSET.Resync");
			}
			CursorLib = null;
			CursorLib = createCursor(cmd, null);
			if (CursorLib == null)
			{
				throw new ADOException(3219, "VALROREX.RECORDSET.Resync");
			}
			if (RecordCount % pageSize > 0) pageCount = RecordCount / pageSize + 1;
			else pageCount = RecordCount / pageSize;
			if (pageCount == 0) pageCount = 1;
			moveToPosition(curPos);
		}
	}

	/**
	 * Concatenates rows from the current one onward, moving with moveAndFetch(13): fields are
	 * joined by ColumnDelimeter, each row ends with RowDelimeter, and null or non-string values
	 * become NullExpr. Two fields "a" and null with NullExpr "-" give "a\t-\n". Stops after
	 * MaxRows rows or at the end, where eof is set.
	 */
	private Object buildString(int StringFormat, int MaxRows, String ColumnDelimeter, String RowDelimeter, String NullExpr) throws ADOException
	{
		ensureOpen();
		if (fields != null && !eof && !bof)
		{
			String result = "";
			int row = 0;
			// eof was just checked to be false, so ret starts at 0.
			int ret = eof ? 100 : 0;
			int len = fields.fieldCount;
			while (ret != 100)
			{
				for (int i = 0; i < len; i++)
				{
					Object tmp = fields.Field[i].value;
					String tmpstr;
					if (tmp != null && !(tmp instanceof String))
					{
						tmpstr = null;
					}
					else
					{
						tmpstr = (String) tmp;
					}
					if (i != len - 1)
					{
						if (tmpstr != null)
						{
							result = result + tmpstr + ColumnDelimeter;
						}
						else
						{
							result = result + NullExpr + ColumnDelimeter;
						}
					}
					else if (tmpstr != null)
					{
						result = result + tmpstr;
					}
					else
					{
						result = result + NullExpr;
					}
				}
				++row;
				result = result + RowDelimeter;
				ret = moveAndFetch(13, (Object) null);
				if (ret == 100)
				{
					eof = true;
				}
				if (row == MaxRows)
				{
					return result;
				}
			}
			return result;
		}
		throw new ADOException(3021, "VALROREX.RecordSet.GetString");
	}

	public void Save() throws ADOException
	{
	}

	public void Save(int pf) throws ADOException
	{
	}

	public void Save(String FileName) throws ADOException
	{
		this.Save(FileName, 0);
	}

	public void Save(String FileName, int PersistFormat) throws ADOException
	{
		// Writes any pending edit so the saved data includes it.
		saveSingle();
		adotools.pubSave(FileName, PersistFormat, this);
	}

	/*
		Called by Open().
	*/
	public void openFromSource() throws ADOException
	{
		this.eof = false;
		this.bof = false;
		numAffected = -1;
		StringBuffer b = new StringBuffer();
		RecordCount = 0;
		String cmdf = null;
		currentSql = source;
		// cmdType chooses how source becomes SQL: -1 and 8 go through normalizeSource, 1 through
		// convt.Compatible, 2 treats it as a table name (tableCount -10), 4 calls it as a
		// procedure, 16 does nothing.
		switch ((int) this.cmdType)
		{
			case -1:
			case 8:
				cmdf = normalizeSource(currentSql);
				// normalizeSource returns null when it has already run the text as a procedure or
				// command, leaving no cursor to build.
				if (cmdf == null) return;
				currentSql = cmdf;
				tableCount = ADOTools.Distin_Numoftbs(cmdf, b);
				sourceTable = b.toString();
				break;
			case 1:
			{
				String cmdtmp = currentSql;
				cmdf = convt.Compatible(this, cmdtmp);
				tableCount = ADOTools.Distin_Numoftbs(cmdf, b);
				sourceTable = b.toString();
				break;
			}
			case 2:
				tableCount = -10;
				sourceTable = currentSql;
				cmdf = "SELECT * FROM " + sourceTable;
				currentSql = cmdf;
				source = cmdf;
				break;
			case 4:
				this.executeProcedure(-1);
				return;
			case 16:
				return;
			default:
				break;
		}
		try
		{
			if (command != null)
			{
				// Statements with ? placeholders are prepared with the command's parameters;
				// others run as plain statements.
				command.Num_Quest = ADOTools.getNum_Quest(source);
				if (command.Num_Quest == 0)
				{
					statement = connection.connection.createStatement();
					resultSet = statement.executeQuery(cmdf);
				}
				else
				{
					command.Parameters = command.getParameters();
					preparedStatement = connection.connection.prepareStatement(cmdf);
					Tools.bindParameters(preparedStatement, (HParameters) command.Parameters);
					resultSet = preparedStatement.executeQuery();
				}
			}
			else
			{
				statement = connection.connection.createStatement();
				resultSet = statement.executeQuery(cmdf);
			}
			ResultSetMetaData result = resultSet.getMetaData();
			metaData = connection.connection.getMetaData();
			loadFieldMetadata(result);
		}
		catch (SQLException sqe)
		{
			// When a prepared statement exists the failed query is retried as a procedure call,
			// which sets State itself.
			if (preparedStatement != null)
			{
				try
				{
					preparedStatement.close();
					executeProcedure(-1);
					return;
				}
				catch (Exception e)
				{
					handleSqlError(sqe);
				}
			}
			else
			{
				handleSqlError(sqe);
			}
		}
		// Reset before createCursor, which clears it when key columns are not selected.
		this.Key_fieldinfields = true;
		// createCursor reads and closes resultSet.
		CursorLib = this.createCursor(cmdf, resultSet);
		if (CursorLib == null)
		{
			throw new ADOException(3219, "VALROREX.ADOConnection.Open");
		}
		// Positions on the first row and sets bof and eof when there is none.
		initCursorPosition();
		State = 1;
	}

	public void executeProcedure(int tablecount) throws ADOException
	{
		String tmp;
		// Text already in braces is kept; an "? =" prefix before CALL is dropped, so "{? = call
		// p(?)}" becomes "{ call p(?)}".
		if (this.source.indexOf('{') != -1 && this.source.indexOf('}') != -1)
		{
			tmp = this.source;
			String sourceU = this.source.toUpperCase();
			int t = sourceU.indexOf("CALL");
			if (t != -1)
			{
				String tmp1 = sourceU.substring(0, t).trim();
				if (tmp1.charAt(tmp1.length() - 1) == '=')
				{
					tmp = "{" + this.source.substring(tmp1.length());
				}
			}
		}
		else if (command != null && command.Parameters != null)
		{
			// Otherwise builds a call with one ? per parameter whose Direction is not 2, 3 or 4:
			// two such parameters on "proc" give "{ call proc(?,?)}".
			int paramCount = (int) command.Parameters.getCount();
			String call = "{ call " + this.source;
			if (paramCount >= 1)
			{
				call = call + "(";
			}
			for (int i = 0; i < paramCount; i++)
			{
				int direction = ((HParameter) command.Parameters.Item(i)).Direction;
				if (direction != 2 && direction != 4 && direction != 3)
				{
					call = call + "?";
					if (i != paramCount - 1)
					{
						call = call + ",";
					}
				}
			}
			if (paramCount >= 1)
			{
				call = call + ")";
			}
			tmp = call + "}";
		}
		else
		{
			tmp = "{ call " + this.source + "}";
		}
		ResultSet rst = null;
		int len = 0;
		if (command != null && command.Parameters != null)
		{
			len = (int) command.Parameters.getCount();
		}
		try
		{
			if (callStatement != null)
			{
				callStatement.close();
			}
			if (len == 0)
			{
				callStatement = connection.connection.prepareCall(tmp);
				// A call that returns no result set leaves an open recordset with no fields and
				// both bof and eof set.
				if (!callStatement.execute())
				{
					eof = true;
					bof = true;
					State = 1;
					fields = new Informix_Fields();
					return;
				}
				rst = callStatement.getResultSet();
				loadFieldMetadata(rst.getMetaData());
			}
			else
			{
				command.Parameters = command.getParameters();
				callStatement = connection.connection.prepareCall(tmp);
				try
				{
					Tools.bindParameters(callStatement, (HParameters) this.command.Parameters);
					if (!callStatement.execute())
					{
						// rst is still null here, so a call without a result set always gives the
						// empty open recordset.
						if (rst == null)
						{
							eof = true;
							bof = true;
							State = 1;
							fields = new Informix_Fields();
							return;
						}
						loadFieldMetadata(rst.getMetaData());
					}
					else
					{
						rst = callStatement.getResultSet();
						loadFieldMetadata(rst.getMetaData());
					}
				}
				catch (SQLException e)
				{
					e.printStackTrace();
					handleSqlError(e);
				}
			}
			// Rows come from buildCursor, which closes rst after reading.
			CursorLib = this.buildCursor(rst, tablecount);
			if (CursorLib == null)
			{
				throw new ADOException(3219, "VALROREX.RECORDSET.Open");
			}
			this.initCursorPosition();
			State = 1;
			if (rst != null)
			{
				rst.close();
			}
			if (callStatement != null)
			{
				callStatement.close();
			}
		}
		catch (SQLException ex)
		{
			handleSqlError(ex);
		}
	}

	public boolean Supports(long CursorOptions) throws ADOException
	{
		boolean result = false;
		// A closed recordset supports nothing.
		if (State == 0)
		{
			return false;
		}
		switch ((int) CursorOptions)
		{
			// These three options require cursorType 1 or 3, 512 any cursorType but 0, and the
			// next three any lock type but 1; 16778240 also needs a connection Mode other than 1.
			case 256:
			case 8192:
			case 131072:
				switch ((int) cursorType)
				{
					case 1:
					case 3:
						result = true;
						return result;
					default:
						return result;
				}
			case 512:
				if (cursorType != 0) result = true;
				break;
			case 65536:
			case 16779264:
			case 16809984:
				if (lockType != 1) result = true;
				break;
			case 16778240:
				if (connection != null && connection.Mode != 1 && lockType != 1)
				{
					result = true;
				}
				break;
			default:
				break;
		}
		return result;
	}

	public void Update() throws ADOException
	{
		if (!updatable)
		{
			throw new ADOException(3251, "VALROREX.RecordSet.Update");
		}
		// Inserts may be saved at eof or bof; other updates need a current row.
		if (editMode != 2 && (eof || bof))
		{
			throw new ADOException(3021, "VALROREX.RecordSet.Update");
		}
		if (tableCount != -10)
		{
			throw new ADOException(629, "VALROREX.RecordSet.Update");
		}
		// Writes the pending edit at once, or queues it under lockType 4.
		commitEdit();
	}

	public void Update(Object Fields, Object Values) throws ADOException
	{
		if (!updatable)
		{
			throw new ADOException(3251, "VALROREX.RecordSet.Update");
		}
		// Refused while a new row is pending.
		if (this.editMode == 2)
		{
			throw new ADOException(-2147217893, "Provider cannot determine identity for newly inserted rows.");
		}
		if (!eof && !bof)
		{
			if (tableCount != -10)
			{
				throw new ADOException(629, "VALROREX.RecordSet.Update");
			}
			updateFields(Fields, Values);
			return;
		}
		throw new ADOException(3021, "VALROREX.RecordSet.Update");
	}

	public void UpdateBatch() throws ADOException
	{
		// Under lockType 4 this queues the current edit as the batch's last operation.
		this.saveSingle();
		if (tableCount != -10)
		{
			throw new ADOException(3251, "VALROREX.RECORDSET.UpdateBatch");
		}
		if (batchOps == null) return;
		int oidlen = batchOps.size();
		for (int i = 0; i < oidlen; i++)
		{
			CURFDS curfds = (CURFDS) batchOps.elementAt(i);
			int operation = curfds.Operation;
			if (operation == 1)
			{
				// Each queued update makes its old node current so the new values are written back
				// into it.
				CursorLib.CurrentOidNode = curfds.oldOid;
			}
			// A delete that matched no row, on a cached cursor, re-links its node so the row stays
			// visible.
			if (applyOperation(curfds, true) != 0 && operation == 4 && cursorType != 2)
			{
				insertOidNode(curfds.oldOid);
			}
		}
		if (batchOps != null)
		{
			batchOps.removeAllElements();
			batchOps = null;
		}
		editMode = 0;
	}

	public void UpdateBatch(long AffectRecords) throws ADOException
	{
		ensureOpen();
		if (AffectRecords != 1 && AffectRecords != 2 && AffectRecords != 4)
		{
			throw new ADOException(3001, "VALROREX.RecordSet.UpdateBatch");
		}
		UpdateBatch();
	}

	public String normalizeSource(String source) throws ADOException
	{
		// Example: "orders" becomes "SELECT * FROM orders", with " ORDER BY qty" added when sort
		// "qty" is pending; a quoted name is wrapped the same way.
		String trimmed = source.trim();
		String orderBy = "";
		String tmp = null;
		if (this.sortPending)
		{
			orderBy = " ORDER BY " + this.sort;
			sortPending = false;
		}
		int space = trimmed.indexOf(" ");
		if (space == -1)
		{
			tmp = "SELECT * FROM " + trimmed + orderBy;
		}
		else if (trimmed.charAt(0) == '"' && trimmed.charAt(trimmed.length() - 1) == '"')
		{
			tmp = "SELECT * FROM " + trimmed + orderBy;
		}
		else
		{
			int length = trimmed.length();
			if (trimmed.substring(0, space).trim().equalsIgnoreCase("select"))
			{
				// The test for an existing clause looks for "order" anywhere in the text; when
				// found, the sort is appended after a comma, so "select * from t order by a" with
				// sort "b" becomes "... order by a,b".
				if (trimmed.toLowerCase().indexOf("order") == -1)
				{
					tmp = trimmed + orderBy;
				}
				else
				{
					tmp = trimmed;
					if (!orderBy.equals(""))
					{
						tmp = new StringBuffer(trimmed).append(",").append(this.sort).toString();
						sortPending = false;
					}
				}
			}
			else if (trimmed.charAt(0) == '{' && trimmed.charAt(length - 1) == '}')
			{
				// A braced call is run as a procedure; any other non-SELECT text runs through
				// executeCommand, and tmp stays null in both cases.
				if (trimmed.substring(1, length - 1).trim().regionMatches(true, 0, "call", 0, 4))
				{
					executeProcedure(-1);
				}
			}
			else
			{
				executeCommand(trimmed);
			}
		}
		// The pending filter is added last, so it applies to the text built above.
		if (this.filterPending)
		{
			tmp = this.tools.addWhereClause(filter, tmp);
			filterPending = false;
		}
		return tmp;
	}

	/**
	 * Binds one value by recordset type code. Text is cleaned by ADOTools.check_data and parsed
	 * for the matching setter; empty text binds SQL NULL. When no text is given, fds.Val supplies
	 * it (null becomes empty text) unless fds holds a chunk Vector, a FileInputStream or a
	 * LongBlob.
	 */
	private void bindParameter(PreparedStatement pstmt, int Type, String str, fdSet fds, int index) throws ADOException
	{
		try
		{
			if (str == null && fds != null && !(fds.Val instanceof Vector)
					&& !(fds.Val instanceof FileInputStream) && fds.LongBlob == null)
			{
				if (fds.Val == null)
				{
					str = "";
				}
				else
				{
					str = fds.Val.toString();
				}
			}
			debugLog("bind type==" + Type + "\tdata==" + str + "\tindex==" + index);
			switch (Type)
			{
				case 2:
					if (str != null && !str.equals(""))
					{
						pstmt.setShort(index, Short.parseShort(ADOTools.check_data(str)));
						break;
					}
					pstmt.setNull(index, Types.SMALLINT);
					break;
				case 3:
					if (str != null && !str.equals(""))
					{
						pstmt.setInt(index, Integer.parseInt(ADOTools.check_data(str)));
						break;
					}
					pstmt.setNull(index, Types.INTEGER);
					break;
				case 4:
				case 5:
				case 6:
					if (str != null && !str.equals(""))
					{
						pstmt.setDouble(index, Double.valueOf(ADOTools.check_data(str)).doubleValue());
						break;
					}
					pstmt.setNull(index, Types.DOUBLE);
					break;
				case 7:
					if (str != null && !str.equals(""))
					{
						pstmt.setDate(index, Date.valueOf(str));
						break;
					}
					pstmt.setNull(index, Types.DATE);
					break;
				case 8:
				case 129:
				case 200:
					if (str != null)
					{
						pstmt.setString(index, str);
						break;
					}
					if (Type == 129)
					{
						pstmt.setNull(index, Types.CHAR);
						break;
					}
					pstmt.setNull(index, Types.VARCHAR);
					break;
				case 11:
					if (str != null && !str.equals(""))
					{
						String s = ADOTools.check_data(str);
						if (s.equals(""))
						{
							pstmt.setNull(index, Types.BIT);
							break;
						}
						boolean b;
						try
						{
							// Integers bind 0 as false and any other number as true; otherwise
							// only "true" and "false" in any case are accepted, and other text
							// throws 13.
							if (new Integer(s).intValue() == 0)
							{
								b = false;
							}
							else
							{
								b = true;
							}
						}
						catch (Exception e)
						{
							if (s.equalsIgnoreCase("false"))
							{
								b = false;
							}
							else
							{
								if (!s.equalsIgnoreCase("true"))
								{
									throw new ADOException(13, null);
								}
								b = true;
							}
						}
						pstmt.setBoolean(index, b);
						break;
					}
					pstmt.setNull(index, Types.BIT);
					break;
				case 16:
					if (str != null && !str.equals(""))
					{
						double s2 = Double.valueOf(ADOTools.check_data(str)).doubleValue();
						// Accepts values from -1.0 up to 255.5 and truncates them to a short:
						// "200" binds 200, while "300" throws 3421.
						if (!(s2 > 255.5) && !(s2 < -1.0))
						{
							pstmt.setShort(index, (short) (int) s2);
							break;
						}
						throw new ADOException(3421, null);
					}
					pstmt.setNull(index, Types.TINYINT);
					break;
				case 20:
					if (str != null && !str.equals(""))
					{
						pstmt.setLong(index, Long.parseLong(ADOTools.check_data(str)));
						break;
					}
					pstmt.setNull(index, Types.BIGINT);
					break;
				case 128:
				case 201:
				case 204:
				case 205:
					if (str != null && !str.equals(""))
					{
						int strleng = str.length();
						if (strleng == 0)
						{
							pstmt.setNull(index, Types.BINARY);
							break;
						}
						// Non-empty text is streamed as one chunk, each char cast to its low byte,
						// so 'A' becomes 65; type 201 uses an ASCII stream, the other three a
						// binary stream.
						DataBlock tmpchunk = new DataBlock();
						tmpchunk.data = new byte[strleng];
						tmpchunk.length = strleng;
						for (int j = 0; j < strleng; j++)
						{
							tmpchunk.data[j] = (byte) str.charAt(j);
						}
						Vector tmpvc = new Vector();
						tmpvc.addElement(tmpchunk);
						Hstream strStream = new Hstream(tmpvc, strleng);
						if (Type == 201)
						{
							pstmt.setAsciiStream(index, strStream, strleng);
							break;
						}
						pstmt.setBinaryStream(index, strStream, strleng);
						break;
					}
					if (fds != null)
					{
						// A file stream in Val is streamed with StreamLen bytes.
						if (fds.Val != null)
						{
							if (Type != 128 && Type != 205 && Type != 204)
							{
								pstmt.setAsciiStream(index, (FileInputStream) fds.Val, fds.StreamLen);
								break;
							}
							pstmt.setBinaryStream(index, (FileInputStream) fds.Val, fds.StreamLen);
							break;
						}
						if (fds.LongBlob != null)
						{
							boolean found = false;
							Vector tmpobj = (Vector) fds.LongBlob;
							// Only a LongBlob with exactly one chunk is streamed; any other chunk
							// count binds NULL.
							if (tmpobj.size() == 1)
							{
								DataBlock chunk = (DataBlock) tmpobj.elementAt(0);
								if (chunk != null)
								{
									found = true;
									ByteArrayInputStream input = new ByteArrayInputStream(chunk.data);
									int len = fds.StreamLen;
									if (Type != 128 && Type != 205 && Type != 204)
									{
										pstmt.setAsciiStream(index, input, len);
									}
									else
									{
										pstmt.setBinaryStream(index, input, len);
									}
								}
							}
							if (!found)
							{
								pstmt.setNull(index, Types.BINARY);
							}
							break;
						}
						pstmt.setNull(index, Types.BINARY);
						break;
					}
					pstmt.setNull(index, Types.BINARY);
					break;
				case 131:
					if (str != null && !str.equals(""))
					{
						String s = ADOTools.check_data(str);
						// dbType 2 passes decimal text through setObject; others bind a
						// BigDecimal.
						if (ADOTools.dbType == 2)
						{
							pstmt.setObject(index, s);
							break;
						}
						pstmt.setBigDecimal(index, new BigDecimal(s));
						break;
					}
					pstmt.setNull(index, Types.NUMERIC);
					break;
				case 134:
					if (str != null && !str.equals(""))
					{
						// Time text is first converted by ADOTools.ConverVBTimetoJava to the form
						// Time.valueOf accepts.
						pstmt.setTime(index, Time.valueOf(ADOTools.ConverVBTimetoJava(str)));
						break;
					}
					pstmt.setNull(index, Types.TIME);
					break;
				case 135:
					// Tries full timestamp text, then falls back to date-only text, then to time
					// text.
					try
					{
						if (str != null && !str.equals(""))
						{
							pstmt.setTimestamp(index, Timestamp.valueOf(str));
							break;
						}
						pstmt.setNull(index, Types.TIMESTAMP);
						break;
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
						try
						{
							pstmt.setDate(index, Date.valueOf(str));
							break;
						}
						catch (Exception ee)
						{
							if (str != null && !str.equals(""))
							{
								pstmt.setTime(index, Time.valueOf(ADOTools.ConverVBTimetoJava(str)));
								break;
							}
							pstmt.setNull(index, Types.TIME);
							break;
						}
					}
				default:
					// Any other type is bound as text through setObject.
					pstmt.setObject(index, str);
					break;
			}
		}
		catch (SQLException e)
		{
			e.printStackTrace();
			handleSqlError(e);
		}
	}

	private void bindCurrentKey(PreparedStatement pstmt, int index) throws ADOException
	{
		// Identifies the current cached row by its key values.
		bindKeyValues(pstmt, index, CursorLib.CurrentOidNode.Oid);
	}

	/**
	 * Binds every key column value from keyRow to placeholders index+1 onward, typed by
	 * CursorLib.keyType; a value that cannot be read throws -1. Example: a WHERE after two SET
	 * values uses index 2, so the first key binds at 3.
	 */
	private void bindKeyValues(PreparedStatement pstmt, int index, Object keyRow) throws ADOException
	{
		int len = CursorLib.keyType.length;
		Vector vc = (Vector) keyRow;
		int addfield = 1;
		for (int i = 0; i < len; i++)
		{
			int type = CursorLib.keyType[i];
			String data;
			try
			{
				// Type 3 rows are full select rows with unselected keys after the fields: with 3
				// fields the first such key is element 3.
				if (cursorType == 3)
				{
					String name = (String) CursorLib.IndexNames.elementAt(i);
					int i1 = Tools.findFieldIndex(fields, name);
					if (i1 == -1)
					{
						data = vc.elementAt(fields.fieldCount - 1 + addfield).toString();
						addfield++;
					}
					else
					{
						data = vc.elementAt(i1).toString();
					}
				}
				else if (cursorType == 2)
				{
					// cursorType 2 rows are cachedRows, whose key slots hold fdSets from
					// readKeyValue.
					data = ((fdSet) vc.elementAt(i)).Val.toString();
				}
				else
				{
					// Other key-based rows hold the key values first, in IndexNames order.
					data = vc.elementAt(i).toString();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				data = null;
			}
			if (data == null)
			{
				throw new ADOException(-1, "VALROREX.Recordset");
			}
			bindParameter(pstmt, type, data, null, i + 1 + index);
		}
	}

	/**
	 * Re-links a node removed by DeleteOidNode using the Prev and Next it still holds: with both
	 * neighbours it goes back after its old Prev, with only Prev it is appended at the end, with
	 * only Next it goes in front, and an empty chain makes it the only row.
	 */
	private void insertOidNode(OIDNODE node)
	{
		if (node.Prev == null && node.Next == null)
		{
			CursorLib.BOFOidNode.Next = node;
			CursorLib.EOFOidNode.Prev = node;
		}
		else if (node.Prev != null && node.Next != null)
		{
			OIDNODE prev = node.Prev;
			node.Next = prev.Next;
			prev.Next.Prev = node;
			prev.Next = node;
		}
		else if (node.Prev != null && node.Next == null)
		{
			if (node.Prev != null || node.Next == null)
			{
				if (CursorLib.EOFOidNode.Prev == null)
				{
					CursorLib.BOFOidNode.Next = node;
					CursorLib.EOFOidNode.Prev = node;
				}
				else
				{
					OIDNODE prev = CursorLib.EOFOidNode.Prev;
					prev.Next = node;
					node.Prev = prev;
					CursorLib.EOFOidNode.Prev = node;
				}
			}
		}
		else if (CursorLib.BOFOidNode.Next == null)
		{
			CursorLib.BOFOidNode.Next = node;
			CursorLib.EOFOidNode.Prev = node;
		}
		else
		{
			OIDNODE next = CursorLib.BOFOidNode.Next;
			CursorLib.BOFOidNode.Next = node;
			node.Next = next;
			next.Prev = node;
		}
		eof = false;
		bof = false;
	}

	/**
	 * Replaces the entry for the same field index or appends the new one; changing field 2 twice
	 * keeps only the second fdSet.
	 */
	private void mergeFieldSet(Vector vector, fdSet set)
	{
		if (vector.size() == 0)
		{
			vector.addElement(set);
			return;
		}
		int len = vector.size();
		boolean add = true;
		for (int i = 0; i < len; i++)
		{
			fdSet tmpdfs = (fdSet) vector.elementAt(i);
			if (tmpdfs.index == set.index)
			{
				vector.setElementAt(set, i);
				add = false;
				break;
			}
		}
		if (add)
		{
			vector.addElement(set);
		}
	}

	private void initCursorPosition() throws ADOException
	{
		int ret;
		// Ceiling of RecordCount divided by pageSize, with 0 rows still giving 1 page: 21 rows at
		// size 10 give 3.
		if (RecordCount % pageSize > 0) pageCount = RecordCount / pageSize + 1;
		else pageCount = RecordCount / pageSize;
		if (pageCount == 0) pageCount = 1;
		if (cursorType == 2)
			ret = moveCursorRow(12);
		else
			ret = moveAndFetch(12, (Object) null);
		// No row to land on marks both ends.
		if (ret == 100 || ret == -1)
		{
			bof = true;
			eof = true;
		}
		// Read-only lock type clears updatable after every open.
		if (lockType == 1) updatable = false;
	}

	/**
	 * Tears down an open recordset like Close but without its checks; any failure is ignored and
	 * State still returns to 0.
	 */
	public void destroy()
	{
		debugLog("now destroy xxxxx==" + (destroyCount++));
		if (State != 0)
		{
			try
			{
				if (connection != null)
				{
					connection.rsCount--;
					// Tells the connection a recordset was closed, in addition to lowering its
					// count.
					connection.RecordsetClose();
				}
				CursorLib = null;
				fields = null;
				closeResultSets((ResultSet) null);
			}
			catch (Exception e)
			{
			}
			State = 0;
		}
	}

	/**
	 * Copies the current row into the fields and returns 0. Key-based cursors other than type 3
	 * re-read the row from the database by its key; others copy the cached values of the current
	 * node.
	 */
	public int refreshRow() throws ADOException
	{
		int result = 0;
		int fieldQty = fields.fieldCount;
		if (cursorType != 3 && CursorLib.Is_Key_cursorlib)
		{
			// re-read the current row from the database by its key
			try
			{
				// Built once: "select * from t order by a" with key id gives "select * from t
				// where id =?  order by a", and text containing "where" gets " And " instead.
				if (keyWhereSql == null)
				{
					StringBuffer tb = new StringBuffer();
					int orderPos = currentSql.toLowerCase().indexOf(" order ");
					String orderPart = (orderPos == -1) ? "" : currentSql.substring(orderPos);
					tb.append((orderPos == -1) ? currentSql : currentSql.substring(0, orderPos));
					if (currentSql.toLowerCase().indexOf("where") == -1) tb.append(" where ");
					else tb.append(" And ");
					int len2 = CursorLib.IndexNames.size();
					for (int y = 0; y < len2; y++)
					{
						if (y != 0)
						{
							tb.append(" And ");
						}
						tb.append(String.valueOf(CursorLib.IndexNames.elementAt(y)) + " =? ");
					}
					tb.append(orderPart);
					keyWhereSql = tb.toString();
				}
				if (preparedStatement != null)
				{
					preparedStatement.close();
				}
				preparedStatement = connection.connection.prepareStatement(keyWhereSql);
				bindCurrentKey(preparedStatement, 0);
				resultSet = preparedStatement.executeQuery();
				Tools.releaseFieldValues(this);
				// No row with that key throws -2147352567.
				if (resultSet.next())
				{
					for (int x = 0; x < fieldQty; x++)
					{
						int ftype = fields.Field[x].type;
						if (ftype != 201 && ftype != 205 && ftype != 204 && ftype != 128)
						{
							fields.Field[x].value = resultSet.getString(x + 1);
							fields.Field[x].originalValue = fields.Field[x].value;
						}
						else
						{
							fields.Field[x].chunksLoaded = true;
							fields.Field[x].chunkOffset = 0;
							fields.Field[x].chunks = readBlobChunks(resultSet, ftype, x);
							fields.Field[x].totalBytes = StreamLength;
						}
						fields.Field[x].chunksLoaded = true;
					}
					int keyCount = CursorLib.IndexNames.size();
					// The cached key values are refreshed from the row just read.
					for (int y = 0; y < keyCount; y++)
					{
						Object tobj = readKeyValue(resultSet, y, false);
						((Vector) CursorLib.CurrentOidNode.Oid).setElementAt(tobj, y);
					}
					resultSet.close();
					resultSet = null;
					return result;
				}
				throw new ADOException(-2147352567, "VALROREX.RecordSet.Open");
			}
			catch (SQLException sqe)
			{
				sqe.printStackTrace();
				// Records the error with the connection's errors and throws its vendor code.
				HConnection.GetErrors().append(new HError(sqe, "VALROREX.RecordSet"));
				throw new ADOException(sqe.getErrorCode(), null);
			}
		}
		try
		{
			// Cached element x belongs to field x; stream types hold an fdSet with the chunk list
			// and byte total.
			Vector vct = (Vector) CursorLib.CurrentOidNode.Oid;
			for (int x = 0; x < fieldQty; x++)
			{
				int ftype = fields.Field[x].type;
				if (ftype != 201 && ftype != 204 && ftype != 205 && ftype != 128)
				{
					fields.Field[x].value = vct.elementAt(x);
					fields.Field[x].originalValue = fields.Field[x].value;
				}
				else
				{
					fields.Field[x].fileStream = null;
					fdSet fdmtp = (fdSet) vct.elementAt(x);
					fields.Field[x].chunkOffset = 0;
					fields.Field[x].chunks = (Vector) fdmtp.LongBlob;
					fields.Field[x].totalBytes = fdmtp.StreamLen;
				}
				fields.Field[x].chunksLoaded = true;
			}
			return 0;
		}
		catch (Exception e)
		{
			// A bad cached row is only printed and 0 is still returned.
			e.printStackTrace();
		}
		return 0;
	}

	private void findRecord(String criteria, long SkipRows, int SearchDirection) throws ADOException
	{
		// Searching needs a current row and refuses while a delete is pending.
		if (!eof && !bof)
		{
			if (editMode == 4)
			{
				throw new ADOException(-2147217886, "VALROREX.RECORDSET");
			}
			tools.locateRelative(this, criteria, (int) SkipRows, SearchDirection);
			return;
		}
		throw new ADOException(3021, "VALROREX.FIELD");
	}

	/**
	 * Closes rs and the shared result set and statements, clearing each field; the first failure
	 * stops the rest and is rethrown.
	 */
	public void closeResultSets(ResultSet rs) throws SQLException
	{
		try
		{
			if (rs != null)
			{
				rs.close();
			}
			if (resultSet != null)
			{
				resultSet.close();
				resultSet = null;
			}
			if (statement != null)
			{
				statement.close();
				statement = null;
			}
			if (preparedStatement != null)
			{
				preparedStatement.close();
				preparedStatement = null;
			}
		}
		catch (SQLException sqe)
		{
			throw sqe;
		}
	}

	public long getAbsolutePage() throws ADOException
	{
		ensureOpen();
		// -3 at eof, -2 at bof, -1 with no rows; otherwise the page of the current row: row 11 at
		// page size 10 is page 2.
		if (eof) return -3;
		if (bof) return -2;
		if (RecordCount == 0) return -1;
		long pos = readPosition(CursorLib.CurrentOidNode);
		long tmp;
		if (pos % pageSize == 0) tmp = pos / pageSize;
		else tmp = pos / pageSize + 1;
		if (tmp == 0) return 1;
		return tmp;
	}

	/*
		Returns the current record position.
	*/
	public long getAbsolutePosition() throws ADOException
	{
		ensureOpen();
		// Same -3 and -2 codes as getAbsolutePage.
		if (eof) return -3;
		if (bof) return -2;
		return position;
	}

	public ADOCommand getActiveCommand() throws ADOException
	{
		return command;
	}

	public ADOConnection getActiveConnection() throws ADOException
	{
		return connection;
	}

	public final String getAlias()
	{
		return "iASP_ADOInformix 1.000";
	}

	public boolean getBof() throws ADOException
	{
		ensureOpen();
		return bof;
	}

	public long getBookmark() throws ADOException
	{
		ensureOpen();
		if (cursorType == 2)
			throw new ADOException(3251, "VALROREX.RecordSet.Bookmark");
		// A bookmark is the 1-based position of the current row among visible rows.
		if (!bof && !eof)
			return readPosition(CursorLib.CurrentOidNode);
		throw new ADOException(3021, "VALROREX.RecordSet.Bookmark");
	}

	public long getCacheSize() throws ADOException
	{
		return cacheSize;
	}

	public long getCmdType()
	{
		return this.cmdType;
	}

	public long getCursorLocation() throws ADOException
	{
		return cursorLocation;
	}

	public long getCursorType() throws ADOException
	{
		return cursorType;
	}

	/**
	 * GetRows for cursorType 2: re-runs DynSQL, skips the rows before rowid and collects up to
	 * rows rows (-1 for all) of the chosen columns, converted by field type. Returns an array
	 * indexed column first, then row, and sets eof. Example: rowid 3 and rows 2 return result rows
	 * 3 and 4.
	 */
	private Object getRowsFromSql(int rows, int[] fields) throws ADOException
	{
		Vector vector = new Vector();
		int iRowCount = 0;
		try
		{
			Statement stmt = connection.connection.createStatement();
			ResultSet rst = stmt.executeQuery(CursorLib.DynSQL);
			int fetched = 0;
			boolean go = true;
			// A single -1 selects every result column.
			if (fields.length == 1 && fields[0] == -1)
			{
				int len = rst.getMetaData().getColumnCount();
				fields = new int[len];
				for (int m = 0; m < len; m++)
					fields[m] = m;
			}
			int c = 0;
			while (rst.next() && go)
			{
				++c;
				// c counts rows from 1, so collection starts at the current row.
				if (c >= CursorLib.rowid)
				{
					Vector tmp = new Vector();
					for (int m = 0; m < fields.length; m++)
					{
						String t = rst.getString(fields[m] + 1);
						if (t != null)
							tmp.addElement(t);
						else
							tmp.addElement(null);
					}
					vector.addElement(tmp);
					fetched++;
					if (rows != -1 && fetched == rows)
					{
						go = false;
					}
				}
			}
			iRowCount = fetched;
			rst.close();
			stmt.close();
		}
		catch (SQLException sqe)
		{
			handleSqlError(sqe);
		}
		int l = fields.length;
		Object[][] mul = new Object[l][iRowCount];
		for (int m1 = 0; m1 < iRowCount; m1++)
		{
			Vector tmp = (Vector) vector.elementAt(m1);
			for (int m2 = 0; m2 < l; m2++)
			{
				String tm = (String) tmp.elementAt(m2);
				mul[m2][m1] = adotools.getFieldValue(this.fields.Field[fields[m2]].type, tm);
			}
		}
		eof = true;
		return mul;
	}

	public long getEditMode() throws ADOException
	{
		ensureOpen();
		return editMode;
	}

	public boolean getEof() throws ADOException
	{
		ensureOpen();
		return eof;
	}

	public ADOFields getFields() throws ADOException
	{
		// Returns a new empty field set while closed and unset; an open recordset returns its own
		// set.
		if (fields == null && State == 0)
		{
			fields = new Informix_Fields();
		}
		return fields;
	}

	public String getFilter() throws ADOException
	{
		ensureOpen();
		if (filter != null && !filter.equals(""))
		{
			return filter;
		}
		// Returns "0" when no filter is set.
		return "0";
	}

	public long getLockType() throws ADOException
	{
		return this.lockType;
	}

	public long getMarshalOptions() throws ADOException
	{
		return this.marshalOptions;
	}

	public int getMaxRecords() throws ADOException
	{
		return this.maxRecords;
	}

	public int getNUM_Affected()
	{
		return (int) numAffected;
	}

	public long getPageCount() throws ADOException
	{
		// cursorType 2 reports -1; otherwise ceiling of RecordCount divided by pageSize, and 1
		// when pageSize covers all rows.
		if (cursorType == 2) pageCount = -1;
		else if (pageSize >= RecordCount) pageCount = 1;
		else if (RecordCount % pageSize > 0) pageCount = RecordCount / pageSize + 1;
		else pageCount = RecordCount / pageSize;
		return pageCount;
	}

	public long getPageSize() throws ADOException
	{
		return this.pageSize;
	}

	public ADOProperties getProperties() throws ADOException
	{
		return null;
	}

	public long getRecordCount() throws ADOException
	{
		ensureOpen();
		// cursorType 2 and cursorType 0 at location 2 report -1.
		if (cursorLocation == 2 && cursorType == 0 || cursorType == 2) return -1;
		return RecordCount;
	}

	/**
	 * Collects rows from the current one by reading the fields and calling MoveNext. The count is
	 * the lesser of rows and the rows left: 10 rows, position 8 and rows 5 give 3. Returns an
	 * array indexed column first, then row; cursorType 2 reads through getRowsFromSql and accepts
	 * only Start 0.
	 */
	private Object getRowsFromCursor(int rows, int Start, int[] fields) throws ADOException
	{
		if (rows < -1)
		{
			throw new ADOException(3219, "VALROREX.CONNECTION.GetRows");
		}
		if (rows == -1) rows = (int) RecordCount;
		if (Start != 0 && Start != 1 && Start != 2)
		{
			throw new ADOException(3001, "VALROREX.CONNECTION.GetRows");
		}
		if (Start == 1)
			MoveFirst();
		else if (Start == 2)
			MoveLast();
		if (this.fields != null && !eof && !bof)
		{
			if (cursorType == 2)
			{
				if (Start != 0)
					throw new ADOException(3251, "VALROREX.RECORDSET.GetRows");
				return getRowsFromSql(rows, fields);
			}
			int pos = readPosition(CursorLib.CurrentOidNode);
			int count = (int) RecordCount - pos + 1;
			if (count > rows) count = rows;
			int vclen = fields.length;
			boolean iApply = false;
			if (vclen == 1 && fields[0] == -1)
			{
				iApply = true;
				vclen = this.fields.fieldCount;
			}
			int exa[] = new int[2];
			Object[][] ret = new Object[vclen][count];
			int i = 0;
			while (i < count)
			{
				try
				{
					if (iApply)
					{
						for (int p = 0; p < vclen; p++)
						{
							ret[p][i] = adotools.getFieldValue(this.fields.Field[p].type, this.fields.Field[p].value);
						}
					}
					else
					{
						for (int p = 0; p < vclen; p++)
						{
							ret[p][i] = adotools.getFieldValue(this.fields.Field[fields[p]].type, this.fields.Field[fields[p]].value);
						}
					}
					MoveNext();
					i++;
				}
				catch (ArrayIndexOutOfBoundsException e)
				{
					throw new ADOException(3265, "VALROREX.RECORDSET.GetRows");
				}
			}
			return ret;
		}
		throw new ADOException(3021, "VALROREX.RECORDSET.GetRows");
	}

	public ResultSet getRs()
	{
		return resultSet;
	}

	public String getSort() throws ADOException
	{
		ensureOpen();
		return this.sort;
	}

	public String getSource() throws ADOException
	{
		return this.source;
	}

	public long getState() throws ADOException
	{
		return this.State;
	}

	public long getStatus() throws ADOException
	{
		ensureOpen();
		return this.status;
	}

	/*
		Returns the 1-based position of the node among the unfiltered rows.
	*/
	public int readPosition(OIDNODE node)
	{
		OIDNODE cur = FilteMove(CursorLib.BOFOidNode.Next, false);
		int k = 1;
		Object target = node.Oid;
		// Compares Oid references, not contents, stepping over filtered nodes; a node not found
		// yields the count at the end of the chain.
		while (cur.Oid != target)
		{
			if (cur.Next != null)
			{
				cur = FilteMove(cur, false).Next;
				k++;
			}
			else
			{
				break;
			}
		}
		return k;
	}

	/**
	 * Text of a cached value: an fdSet gives its Val, anything else its toString, and null stays
	 * null.
	 */
	public String getfdSet(Object tmp)
	{
		if (tmp == null)
		{
			return null;
		}
		if (tmp instanceof fdSet)
		{
			Object val = ((fdSet) tmp).Val;
			if (val == null)
			{
				return null;
			}
			return val.toString();
		}
		return tmp.toString();
	}

	private Informix_Field createField(String name, int type, int length, int precision)
	{
		// Creates an unattached field linked to the current field set.
		Informix_Field field = new Informix_Field();
		field.name			= name;
		field.type			= type;
		field.definedSize	= length;
		field.precision		= precision;
		field.parentfds		= this.fields;
		return field;
	}

	private void createFields(long fieldQty)
	{
		// The Field array itself is allocated and filled by the caller.
		fields = new Informix_Fields();
		fields.fieldCount = (int) fieldQty;
		fields.parentdy = this;
	}

	/**
	 * RandomAccessFile and DataInputStream read big-endian values, so these helpers reverse byte
	 * order: 0x11223344 becomes 0x44332211.
	 */
	public static int intelInt(int my_int)
	{
		return ((my_int & 0xFF) << 24) +
				((my_int & 0xFF00) << 8) +
				((my_int & 0xFF0000) >> 8) +
				((my_int >> 24) & 0xFF);
	}

	/**
	 * Reverses all eight bytes by swapping each half and exchanging the halves: 0x0102030405060708
	 * becomes 0x0807060504030201.
	 */
	public static long intelLong(long my_long)
	{
		long low = ((my_long & 0xFFL) << 24) + ((my_long & 0xFF00L) << 8)
				+ ((my_long & 0xFF0000L) >> 8) + ((my_long >> 24) & 0xFFL);
		long high = my_long >> 32;
		return (low << 32)
				+ (((high & 0xFFL) << 24) + ((high & 0xFF00L) << 8) + ((high & 0xFF0000L) >> 8) + ((high >> 24) & 0xFFL));
	}

	/**
	 * Swaps the two low bytes: 0x1234 becomes 0x3412.
	 */
	public static int intelShort(int my_short)
	{
		int mh = (my_short >> 8) & 0xFF;
		int ml = (my_short << 8) & 0xFF00;
		return mh + ml;
	}

	/**
	 * Reads column chfsindex+1 as a stream, ASCII unless the type is 128, 204 or 205, into
	 * DataBlock chunks and leaves the byte total in StreamLength. Synchronized on the recordset
	 * because StreamLength is shared. Returns null for a null column or a read failure.
	 */
	private synchronized Vector readBlobChunks(ResultSet rs, int chfsType, int chfsindex)
	{
		try
		{
			InputStream myInputStream;
			if (chfsType != 128 && chfsType != 204 && chfsType != 205)
			{
				try
				{
					myInputStream = rs.getAsciiStream(chfsindex + 1);
				}
				catch (Exception e)
				{
					myInputStream = null;
				}
			}
			else
			{
				myInputStream = rs.getBinaryStream(chfsindex + 1);
			}
			if (myInputStream == null)
			{
				return null;
			}
			Vector tmpc = new Vector();
			StreamLength = 0;
			byte bb[] = new byte[1024];
			int aachunk = 0;
			long charsRead;
			while ((charsRead = myInputStream.read(bb)) != -1)
			{
				DataBlock bufferChunk = new DataBlock();
				++aachunk;
				// A short read copies exactly the bytes read; chunk sizes follow what each read
				// returns, at most 1024.
				if (charsRead != 1024)
				{
					bufferChunk.data = new byte[(int) charsRead];
					if (aachunk == 1)
					{
						// a 205 column holding a bitmap with an 8-byte header: strip the header
						if (chfsType == 205 && charsRead > 10 && bb[8] == 66 && bb[9] == 77)
						{
							byte[] stripped = new byte[(int) charsRead - 8];
							int j = 0;
							for (int k = 8; k < (int) charsRead; k++)
							{
								stripped[j] = bb[k];
								j++;
							}
							bufferChunk.data = stripped;
						}
						else
						{
							for (int j = 0; j < (int) charsRead; j++)
							{
								bufferChunk.data[j] = bb[j];
							}
						}
					}
					else
					{
						for (int j = 0; j < (int) charsRead; j++)
						{
							bufferChunk.data[j] = bb[j];
						}
					}
				}
				else
				{
					if (aachunk == 1)
					{
						// Same header check on a full first block; the stored chunk is then 1016
						// bytes.
						if (chfsType == 205 && charsRead > 10 && bb[8] == 66 && bb[9] == 77)
						{
							byte[] stripped = new byte[(int) charsRead - 8];
							int j = 0;
							for (int k = 8; k < bb.length; k++)
							{
								stripped[j] = bb[k];
								j++;
							}
							bufferChunk.data = stripped;
						}
						else
						{
							bufferChunk.data = bb;
						}
					}
					else
					{
						// A full block is handed over whole and a fresh buffer taken, so later
						// reads do not overwrite it.
						bufferChunk.data = bb;
					}
					bb = new byte[1024];
				}
				bufferChunk.length = bufferChunk.data.length;
				tmpc.addElement(bufferChunk);
				StreamLength += bufferChunk.length;
			}
			myInputStream.close();
			return tmpc;
		}
		catch (IOException e)
		{
			return null;
		}
		catch (SQLException e)
		{
			return null;
		}
	}

	/**
	 * Shared path of MoveFirst, MoveLast, MoveNext and MovePrevious: writes the pending edit,
	 * moves in the cache or by re-query, and maps the result to the flags. 100 sets eof for a next
	 * step and bof otherwise, -1 sets both, success clears both.
	 */
	public void navigate(int navigationCmd) throws ADOException
	{
		int isDelete = 0;
		if (editMode == 4)
		{
			isDelete = 1;
		}
		saveSingle();
		// Under lockType 4, queuing a delete has already made the following row current, so
		// MoveNext only ends the delete mode.
		if (lockType == 4 && navigationCmd == 13 && isDelete != 0)
		{
			editMode = 0;
			return;
		}
		// Moving next at eof or back at bof throws 3021.
		if (navigationCmd == 13 && eof)
		{
			throw new ADOException(3021, "VALROREX.RecordSet.Move");
		}
		if (navigationCmd == 14 && bof)
		{
			throw new ADOException(3021, "VALROREX.RecordSet.Move");
		}
		int result;
		if (cursorType == 2)
			result = moveCursorRow(navigationCmd);
		else
			result = moveAndFetch(navigationCmd, (Object) null);
		if (result == 100)
		{
			if (navigationCmd == 13)
			{
				eof = true;
			}
			else
			{
				bof = true;
			}
		}
		else if (result == -1)
		{
			eof = true;
			bof = true;
		}
		else
		{
			eof = false;
			bof = false;
			editMode = 0;
		}
		// editMode is cleared whatever the result.
		editMode = 0;
	}

	public void moveToPosition(long newPos) throws ADOException
	{
		// A pending delete is applied first by unlinking its node.
		if (editMode == 4)
		{
			DeleteOidNode(20);
			editMode = 0;
		}
		OIDNODE OCurNode = CursorLib.BOFOidNode.Next;
		if (OCurNode == null) return;
		OCurNode = FilteMove(OCurNode, false);
		int Position = (int) newPos;
		if (Position < 1)
		{
			bof = true;
			return;
		}
		// Walks Position-1 steps over visible nodes: position 3 takes two steps; running off the
		// end sets eof and leaves the current row unchanged.
		for (int p2 = 1; p2 < Position; p2++)
		{
			if (OCurNode.Next == null)
			{
				eof = true;
				return;
			}
			OCurNode = FilteMove(OCurNode.Next, false);
		}
		position = Position;
		CursorLib.CurrentOidNode = OCurNode;
		bof = false;
		eof = false;
		refreshRow();
	}

	public void moveCursor_to_BookMark(long bmk) throws ADOException
	{
		OIDNODE OCurNode = CursorLib.BOFOidNode.Next;
		// The bookmark must lie within 1..RecordCount, else 3159.
		if (bmk >= 1 && bmk <= RecordCount)
		{
			long steps = bmk - 1;
			if (editMode == 3)
			{
				DeleteOidNode(20);
			}
			for (long p2 = 0; p2 < steps; p2++)
			{
				if (OCurNode.Next == null)
				{
					throw new ADOException(3159, "VALROREX.RecordSet.Bookmark");
				}
				OCurNode = FilteMove(OCurNode.Next, false);
			}
			position = bmk;
			CursorLib.CurrentOidNode = OCurNode;
			bof = false;
			eof = false;
			refreshRow();
			return;
		}
		throw new ADOException(3159, "VALROREX.RecordSet.Bookmark");
	}

	/**
	 * Gives the cursor a fresh pair of unlinked sentinel nodes.
	 */
	private void resetCursorNodes(CURSORLIB lib)
	{
		lib.BOFOidNode = new OIDNODE(null);
		lib.EOFOidNode = new OIDNODE(null);
		lib.BOFOidNode.Next = null;
	}

	/**
	 * Builds one field per result column from JDBC metadata: name, type converted by
	 * ADOTools.convertJDBCtoADOType, sizes, precision and attribute bits. A nullable, writable,
	 * non-stream column gains 32, 64, 4 and 16, which is 116 in all.
	 */
	public void loadFieldMetadata(ResultSetMetaData result) throws ADOException
	{
		try
		{
			int fieldQty = result.getColumnCount();
			this.createFields((long) fieldQty);
			fields.Field = new Informix_Field[fieldQty];
			for (int i = 0; i < fieldQty; i++)
			{
				fields.Field[i] = new Informix_Field();
				fields.Field[i].name = result.getColumnName(i + 1);
				int tmpType = result.getColumnType(i + 1);
				fields.Field[i].maxLength = tmpType;
				fields.Field[i].dbName = connection.connection.getCatalog();
				fields.Field[i].schemaName = result.getSchemaName(i + 1);
				fields.Field[i].tableName = sourceTable;
				int scale = result.getScale(i + 1);
				int adoType = ADOTools.convertJDBCtoADOType(tmpType, scale);
				// Numeric scale is kept only for types 14 and 131; others get 255.
				if (adoType != 14 && adoType != 131)
				{
					fields.Field[i].numericScale = 255;
				}
				else
				{
					fields.Field[i].numericScale = scale;
				}
				fields.Field[i].type = adoType;
				fields.Field[i].definedSize = result.getColumnDisplaySize(i + 1);
				fields.Field[i].precision = result.getPrecision(i + 1);
				fields.Field[i].autoIncrement = result.isAutoIncrement(i + 1);
				if (result.isNullable(i + 1) == 1)
				{
					fields.Field[i].attributes += 32;
					fields.Field[i].attributes += 64;
					fields.Field[i].useStringAccess = true;
				}
				if (result.isWritable(i + 1))
				{
					fields.Field[i].attributes += 4;
				}
				else
				{
					fields.Field[i].attributes += 8;
				}
				// Types 129 and 200 take their actual size from the display size; others are sized
				// by Tools.setFieldSize.
				if (adoType != 129 && adoType != 200)
				{
					Tools.setFieldSize(fields.Field[i]);
				}
				else
				{
					fields.Field[i].actualSize = result.getColumnDisplaySize(i + 1);
				}
				if (adoType != 205 && adoType != 128 && adoType != 204)
				{
					fields.Field[i].attributes += 16;
				}
				else
				{
					fields.Field[i].attributes += 128;
				}
				fields.Field[i].parentfds = fields;
				fields.Field[i].ordinal = i;
			}
		}
		catch (SQLException sqe)
		{
			handleSqlError(sqe);
		}
	}

	/*
		Opens a recordset persisted as XML or in the binary format, from a file or a URL.
		Returns false when the source is not such a file.
	*/
	private boolean loadFromPath(String source) throws ADOException
	{
		// Only tried when no connection is set.
		if (this.connection != null)
		{
			return false;
		}
		if (source.equals(""))
		{
			throw new ADOException(-2146824579, "VALROREX.RECORDSET.Open");
		}
		char sep = System.getProperty("file.separator").charAt(0);
		// Backslashes become the platform separator.
		String path = source.trim().replace('\\', sep);
		boolean local_flag = false;
		String tstr = path.toLowerCase();
		// A colon as the fifth character, as after a four-letter scheme, sends the path to the URL
		// branch below.
		if (tstr.length() > 4 && tstr.charAt(4) == ':')
		{
			local_flag = true;
			if (tstr.substring(0, 4).equals("http"))
			{
				boolean retflag = true;
			}
		}
		if (!local_flag)
		{
			// A bare file name is resolved against user.dir.
			if (tstr.indexOf("/") == -1 && tstr.indexOf(File.separator) == -1)
			{
				path = System.getProperty("user.dir") + File.separator + path;
			}
			File file = new File(path);
			if (file.isDirectory())
			{
				throw new ADOException(75, "Path or File access error");
			}
			if (file.exists() && file.isFile())
			{
				RandomAccessFile f = null;
				try
				{
					f = new RandomAccessFile(file, "r");
					byte c1 = f.readByte();
					byte c2 = f.readByte();
					byte c3 = f.readByte();
					byte c4 = f.readByte();
					// A file starting with the four characters "<xml" is read as text: five lines
					// are skipped, the sixth must hold s:ElementType, and each following
					// s:AttributeType line gives a column's name, nullability, base column and
					// datatype line.
					if ((char) c1 == '<' && (char) c2 == 'x' && (char) c3 == 'm' && (char) c4 == 'l')
					{
						f.readLine();
						f.readLine();
						f.readLine();
						f.readLine();
						f.readLine();
						String strLine = f.readLine();
						Vector vct = new Vector();
						Vector nameavt = new Vector();
						if (strLine.indexOf("s:ElementType") != -1)
						{
							for (String attrLine = f.readLine(); attrLine.indexOf("<s:AttributeType") != -1; attrLine = f.readLine())
							{
								Informix_Field fds = new Informix_Field();
								fds.parentfds = fields;
								int texpos = attrLine.indexOf(" name=");
								if (texpos != -1)
								{
									String part = attrLine.substring(texpos);
									int quote = part.indexOf("'");
									// Takes the text between the next pair of single quotes: "
									// name='qty'" gives qty.
									nameavt.addElement(part.substring(quote + 1, part.substring(quote + 1).indexOf("'") + quote + 1));
								}
								int nullPos = attrLine.indexOf("rs:nullable=");
								if (nullPos != -1)
								{
									String part = attrLine.substring(nullPos);
									int quote = part.indexOf("'");
									// A nullable column gains attributes 32 and 64, as in
									// loadFieldMetadata.
									if (part.substring(quote + 1, part.substring(quote + 1).indexOf("'") + quote + 1).equals("true"))
									{
										fds.attributes += 32;
										fds.attributes += 64;
									}
								}
								int basePos = attrLine.indexOf("rs:basecolumn=");
								if (basePos != -1)
								{
									String part = attrLine.substring(basePos);
									String rest = part.substring(part.indexOf("'") + 1);
									fds.name = rest.substring(0, rest.indexOf("'"));
								}
								else
								{
									String nextLine = f.readLine();
									int nextPos = nextLine.indexOf("rs:basecolumn=");
									if (nextPos != -1)
									{
										String part = nextLine.substring(nextPos);
										String rest = part.substring(part.indexOf("'") + 1);
										fds.name = rest.substring(0, rest.indexOf("'"));
									}
								}
								String typeLine = f.readLine();
								if (typeLine.indexOf("<s:datatype") != -1)
								{
									int typePos = typeLine.indexOf("dt:type=");
									if (typePos != -1)
									{
										String part = typeLine.substring(typePos);
										int quote = part.indexOf("'");
										String typeName = part.substring(quote + 1, part.substring(quote + 1).indexOf("'") + quote + 1);
										fds.type = adotools.getFieldType(typeName);
									}
									int lengthPos = typeLine.indexOf("dt:maxLength=");
									if (lengthPos != -1)
									{
										String part = typeLine.substring(lengthPos);
										int quote = part.indexOf("'");
										fds.actualSize = Integer.valueOf(part.substring(quote + 1, part.substring(quote + 1).indexOf("'") + quote + 1));
									}
									int precisionPos = typeLine.indexOf("rs:precision=");
									if (precisionPos != -1)
									{
										String part = typeLine.substring(precisionPos);
										int quote = part.indexOf("'");
										fds.precision = Integer.valueOf(part.substring(quote + 1, part.substring(quote + 1).indexOf("'") + quote + 1));
									}
								}
								vct.addElement(fds);
								f.readLine();
							}
						}
						int fieldQty = vct.size();
						this.createFields((long) fieldQty);
						fields.Field = new Informix_Field[fieldQty];
						String fiArr[] = new String[fieldQty];
						for (int fi = 0; fi < fieldQty; fi++)
						{
							fields.Field[fi] = (Informix_Field) vct.elementAt(fi);
							fiArr[fi] = nameavt.elementAt(fi).toString();
						}
						f.readLine();
						f.readLine();
						// Rows follow an rs:data line up to "</rs:data>"; each column's value is
						// read after the first occurrence of its name in the row line, and absent
						// names give null.
						if (f.readLine().indexOf("rs:data") != -1)
						{
							RecordCount = 0;
							CursorLib = new CURSORLIB();
							CursorLib.name = path;
							CursorLib.BOFOidNode = null;
							CursorLib.EOFOidNode = null;
							String dataLine = f.readLine();
							OIDNODE prev = null;
							for (; !dataLine.equals("</rs:data>"); dataLine = f.readLine())
							{
								Vector vctData = new Vector(fieldQty);
								for (int ai = 0; ai < fieldQty; ai++)
								{
									int texpos = dataLine.indexOf(fiArr[ai]);
									if (texpos != -1)
									{
										String part = dataLine.substring(texpos);
										int quote = part.indexOf("'");
										vctData.addElement(part.substring(quote + 1, part.substring(quote + 1).indexOf("'") + quote + 1));
									}
									else
									{
										vctData.addElement(null);
									}
								}
								RecordCount++;
								OIDNODE curNode = new OIDNODE(vctData);
								if (RecordCount == 1)
								{
									CursorLib.BOFOidNode = new OIDNODE(null);
									CursorLib.EOFOidNode = new OIDNODE(null);
									CursorLib.BOFOidNode.Next = curNode;
								}
								else
								{
									curNode.Prev = prev;
									prev.Next = curNode;
								}
								prev = curNode;
							}
							if (CursorLib.BOFOidNode != null && CursorLib.BOFOidNode.Next != null)
							{
								CursorLib.EOFOidNode.Prev = prev;
								CursorLib.CurrentOidNode = CursorLib.BOFOidNode.Next;
							}
							initCursorPosition();
						}
						State = 1;
						return true;
					}
					// Any other file is read in the binary layout: fixed header bytes, a
					// byte-swapped field count, then per field a name of byte-swapped UTF-16
					// chars, type and size, with 24 or 28 trailing bytes depending on type.
					f.skipBytes(55);
					int fieldQty = intelShort(f.readShort());
					createFields((long) fieldQty);
					f.skipBytes(69);
					fields.Field = new Informix_Field[fieldQty];
					for (int i = 0; i < fieldQty; i++)
					{
						f.skipBytes(8);
						fields.Field[i] = new Informix_Field();
						int mm = intelShort(f.readShort());
						char[] tempArray = new char[mm];
						for (int t = 0; t < mm; t++)
						{
							tempArray[t] = (char) intelShort(f.readShort());
						}
						fields.Field[i].name = new String(tempArray);
						f.skipBytes(6 + 2 * mm);
						fields.Field[i].type = intelShort(f.readShort());
						fields.Field[i].definedSize = intelShort(f.readShort());
						fields.Field[i].actualSize = fields.Field[i].definedSize;
						fields.Field[i].parentfds = fields;
						if (fields.Item(i).getType() != 200 && fields.Item(i).getType() != 129)
						{
							f.skipBytes(24);
						}
						else
						{
							f.skipBytes(28);
						}
					}
					int fieldCount = fields.fieldCount;
					RecordCount = 0;
					CursorLib = new CURSORLIB();
					CursorLib.name = path;
					CursorLib.BOFOidNode = null;
					CursorLib.EOFOidNode = null;
					boolean iseof;
					// a 15 as the last byte of the file ends the rows
					if (f.readByte() == 15 && f.getFilePointer() == f.length())
					{
						iseof = true;
					}
					else
					{
						// Steps back one byte so the row reader starts at the byte just checked.
						f.seek(f.getFilePointer() - 1);
						iseof = false;
					}
					OIDNODE prev = null;
					while (!iseof)
					{
						Vector vctData = new Vector(fieldCount);
						for (int ai = 0; ai < fieldCount; ai++)
						{
							// Reads each value by type: shorts, ints, longs and doubles
							// byte-swapped; text as a length byte and single-byte chars; 11 as "0"
							// or "-1"; streams as a swapped 4-byte length and bytes in an fdSet;
							// 135 as six shorts plus two skipped. Other types throw.
							switch (fields.Field[ai].type)
							{
								case 2:
									vctData.addElement(Integer.toString(intelShort(f.readShort())));
									break;
								case 3:
									vctData.addElement(Integer.toString(intelInt(f.readInt())));
									break;
								case 4:
								case 5:
								case 6:
								case 131:
									vctData.addElement(Double.toString(Double.longBitsToDouble(intelLong(f.readLong()))));
									break;
								case 8:
								case 129:
								case 200:
								{
									byte mm = f.readByte();
									char[] tempArray = new char[mm];
									for (int t = 0; t < mm; t++)
									{
										tempArray[t] = (char) f.readByte();
									}
									vctData.addElement(new String(tempArray));
									break;
								}
								case 11:
									if (f.readByte() == 0)
									{
										vctData.addElement(Integer.toString(0));
										break;
									}
									vctData.addElement(Integer.toString(-1));
									break;
								case 16:
									vctData.addElement(Byte.toString(f.readByte()));
									break;
								case 20:
									vctData.addElement(Long.toString(intelLong(f.readLong())));
									break;
								case 128:
								case 201:
								case 204:
								case 205:
								{
									int mm = intelInt(f.readInt());
									byte[] temp = new byte[mm];
									for (int t = 0; t < mm; t++)
									{
										temp[t] = f.readByte();
									}
									fdSet ad = new fdSet();
									ad.StreamLen = mm;
									ad.Val = temp;
									vctData.addElement(ad);
									break;
								}
								case 135:
								{
									int year = intelShort(f.readShort());
									int month = intelShort(f.readShort());
									int day = intelShort(f.readShort());
									int hour = intelShort(f.readShort());
									int minute = intelShort(f.readShort());
									int second = intelShort(f.readShort());
									f.readShort();
									f.readShort();
									// Date parts are joined without zero padding, and all parts 0
									// means null.
									String tmpstr = year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second;
									if (tmpstr.equals("0-0-0 0:0:0"))
									{
										vctData.addElement(null);
										break;
									}
									vctData.addElement(tmpstr);
									break;
								}
								default:
								{
									ADOException ae = new ADOException(0, "VALROREX.RECORDSET.Save");
									ae.setMessage("Don't support the type of field in Save or Open a file .");
									throw ae;
								}
							}
						}
						RecordCount++;
						OIDNODE curNode = new OIDNODE(vctData);
						if (RecordCount == 1)
						{
							CursorLib.BOFOidNode = new OIDNODE(null);
							CursorLib.EOFOidNode = new OIDNODE(null);
							CursorLib.BOFOidNode.Next = curNode;
						}
						else
						{
							curNode.Prev = prev;
							prev.Next = curNode;
						}
						prev = curNode;
						if (f.readByte() == 15 && f.getFilePointer() == f.length())
						{
							iseof = true;
						}
						else
						{
							f.seek(f.getFilePointer() - 1);
							iseof = false;
						}
					}
					if (CursorLib.BOFOidNode != null && CursorLib.BOFOidNode.Next != null)
					{
						CursorLib.EOFOidNode.Prev = prev;
						CursorLib.CurrentOidNode = CursorLib.BOFOidNode.Next;
					}
					initCursorPosition();
					State = 1;
					return true;
				}
				catch (IOException ioe)
				{
				}
				finally
				{
					if (f != null)
					{
						try
						{
							f.close();
						}
						catch (IOException ce)
						{
						}
					}
				}
				// Returns true after an IOException as well, so Open does not fall back to a
				// query.
				return true;
			}
			// A path that is not an existing file returns false and Open runs the source as a
			// query.
			return false;
		}
		try
		{
			URL p = new URL(path);
			URLConnection uc = p.openConnection();
			uc.setDoInput(true);
			InputStream myInputStream = uc.getInputStream();
			DataInputStream dis = new DataInputStream(myInputStream);
			byte c1 = dis.readByte();
			byte c2 = dis.readByte();
			byte c3 = dis.readByte();
			byte c4 = dis.readByte();
			int locn = 4;
			if ((char) c1 == '<' && (char) c2 == 'x' && (char) c3 == 'm' && (char) c4 == 'l')
			{
				// The reader wraps the same stream just after the four bytes already read.
				BufferedReader bf = new BufferedReader(new InputStreamReader(myInputStream));
				bf.readLine();
				bf.readLine();
				bf.readLine();
				bf.readLine();
				bf.readLine();
				String strLine = bf.readLine();
				Vector vct = new Vector();
				Vector nameavt = new Vector();
				if (strLine.indexOf("s:ElementType") != -1)
				{
					for (String attrLine = bf.readLine(); attrLine.indexOf("<s:AttributeType") != -1; attrLine = bf.readLine())
					{
						Informix_Field fds = new Informix_Field();
						fds.parentfds = fields;
						int texpos = attrLine.indexOf(" name=");
						if (texpos != -1)
						{
							String part = attrLine.substring(texpos);
							int quote = part.indexOf("'");
							nameavt.addElement(part.substring(quote + 1, part.substring(quote + 1).indexOf("'") + quote + 1));
						}
						int nullPos = attrLine.indexOf("rs:nullable=");
						if (nullPos != -1)
						{
							String part = attrLine.substring(nullPos);
							int quote = part.indexOf("'");
							if (part.substring(quote + 1, part.substring(quote + 1).indexOf("'") + quote + 1).equals("true"))
							{
								fds.attributes += 32;
								fds.attributes += 64;
							}
						}
						int basePos = attrLine.indexOf("rs:basecolumn=");
						if (basePos != -1)
						{
							String part = attrLine.substring(basePos);
							String rest = part.substring(part.indexOf("'") + 1);
							fds.name = rest.substring(0, rest.indexOf("'"));
						}
						else
						{
							String nextLine = bf.readLine();
							int nextPos = nextLine.indexOf("rs:basecolumn=");
							if (nextPos != -1)
							{
								String part = nextLine.substring(nextPos);
								String rest = part.substring(part.indexOf("'") + 1);
								fds.name = rest.substring(0, rest.indexOf("'"));
							}
						}
						String typeLine = bf.readLine();
						if (typeLine.indexOf("<s:datatype") != -1)
						{
							int typePos = typeLine.indexOf("dt:type=");
							if (typePos != -1)
							{
								String part = typeLine.substring(typePos);
								int quote = part.indexOf("'");
								String typeName = part.substring(quote + 1, part.substring(quote + 1).indexOf("'") + quote + 1);
								fds.type = adotools.getFieldType(typeName);
							}
							int lengthPos = typeLine.indexOf("dt:maxLength=");
							if (lengthPos != -1)
							{
								String part = typeLine.substring(lengthPos);
								int quote = part.indexOf("'");
								fds.actualSize = Integer.valueOf(part.substring(quote + 1, part.substring(quote + 1).indexOf("'") + quote + 1));
							}
							int precisionPos = typeLine.indexOf("rs:precision=");
							if (precisionPos != -1)
							{
								String part = typeLine.substring(precisionPos);
								int quote = part.indexOf("'");
								fds.precision = Integer.valueOf(part.substring(quote + 1, part.substring(quote + 1).indexOf("'") + quote + 1));
							}
						}
						vct.addElement(fds);
						bf.readLine();
					}
				}
				int fieldQty = vct.size();
				this.createFields((long) fieldQty);
				fields.Field = new Informix_Field[fieldQty];
				String fiArr[] = new String[fieldQty];
				for (int fi = 0; fi < fieldQty; fi++)
				{
					fields.Field[fi] = (Informix_Field) vct.elementAt(fi);
					fiArr[fi] = nameavt.elementAt(fi).toString();
				}
				bf.readLine();
				bf.readLine();
				if (bf.readLine().indexOf("rs:data") != -1)
				{
					RecordCount = 0;
					CursorLib = new CURSORLIB();
					CursorLib.name = path;
					CursorLib.BOFOidNode = null;
					CursorLib.EOFOidNode = null;
					String dataLine = bf.readLine();
					OIDNODE prev = null;
					for (; !dataLine.equals("</rs:data>"); dataLine = bf.readLine())
					{
						Vector vctData = new Vector(fieldQty);
						for (int ai = 0; ai < fieldQty; ai++)
						{
							int texpos = dataLine.indexOf(fiArr[ai]);
							if (texpos != -1)
							{
								String part = dataLine.substring(texpos);
								int quote = part.indexOf("'");
								vctData.addElement(part.substring(quote + 1, part.substring(quote + 1).indexOf("'") + quote + 1));
							}
							else
							{
								vctData.addElement(null);
							}
						}
						RecordCount++;
						OIDNODE curNode = new OIDNODE(vctData);
						if (RecordCount == 1)
						{
							CursorLib.BOFOidNode = new OIDNODE(null);
							CursorLib.EOFOidNode = new OIDNODE(null);
							CursorLib.BOFOidNode.Next = curNode;
						}
						else
						{
							curNode.Prev = prev;
							prev.Next = curNode;
						}
						prev = curNode;
					}
					if (CursorLib.BOFOidNode != null && CursorLib.BOFOidNode.Next != null)
					{
						CursorLib.EOFOidNode.Prev = prev;
						CursorLib.CurrentOidNode = CursorLib.BOFOidNode.Next;
					}
					initCursorPosition();
				}
				State = 1;
				return true;
			}
			dis.skipBytes(55);
			int fieldQty = intelShort(dis.readShort());
			this.createFields((long) fieldQty);
			dis.skipBytes(69);
			// byte offset of the first row, used to skip back to the current row after reopening the stream
			int offset = locn + 55 + 2 + 69;
			fields.Field = new Informix_Field[fieldQty];
			for (int i = 0; i < fieldQty; i++)
			{
				dis.skipBytes(8);
				fields.Field[i] = new Informix_Field();
				int mm = intelShort(dis.readShort());
				char[] tempArray = new char[mm];
				for (int t = 0; t < mm; t++)
				{
					tempArray[t] = (char) intelShort(dis.readShort());
				}
				fields.Field[i].name = new String(tempArray);
				dis.skipBytes(6 + 2 * mm);
				fields.Field[i].type = intelShort(dis.readShort());
				fields.Field[i].definedSize = intelShort(dis.readShort());
				fields.Field[i].actualSize = fields.Field[i].definedSize;
				fields.Field[i].parentfds = fields;
				if (fields.Item(i).getType() != 200 && fields.Item(i).getType() != 129)
				{
					dis.skipBytes(24);
					// Adds each field's header length to the offset: a 3-character non-text field
					// adds 8+2+6+6+6+2+2+24, which is 56.
					offset = offset + 8 + 2 + 2 * mm + 6 + 2 * mm + 2 + 2 + 24;
				}
				else
				{
					dis.skipBytes(28);
					offset = offset + 8 + 2 + 2 * mm + 6 + 2 * mm + 2 + 2 + 28;
				}
			}
			int fieldCount = fields.fieldCount;
			RecordCount = 0;
			CursorLib = new CURSORLIB();
			CursorLib.name = path;
			CursorLib.BOFOidNode = null;
			CursorLib.EOFOidNode = null;
			boolean iseof;
			// A stream cannot be rewound, so unless the data ends right after a 15, the URL is
			// reopened and each row skips offset bytes from the start.
			if (dis.readByte() == 15 && dis.read() == -1)
			{
				iseof = true;
			}
			else
			{
				InputStream is = p.openConnection().getInputStream();
				dis = new DataInputStream(is);
				iseof = false;
			}
			OIDNODE prev = null;
			while (!iseof)
			{
				// offset grows by each value's size, so every reopened stream skips to the next
				// row.
				dis.skipBytes(offset);
				Vector vctData = new Vector(fieldCount);
				for (int ai = 0; ai < fieldCount; ai++)
				{
					switch (fields.Field[ai].type)
					{
						case 2:
							vctData.addElement(Integer.toString(intelShort(dis.readShort())));
							offset += 2;
							break;
						case 3:
							vctData.addElement(Integer.toString(intelInt(dis.readInt())));
							offset += 4;
							break;
						case 4:
						case 5:
						case 6:
						case 131:
							vctData.addElement(Double.toString(Double.longBitsToDouble(intelLong(dis.readLong()))));
							offset += 8;
							break;
						case 8:
						case 129:
						case 200:
						{
							byte mm = dis.readByte();
							char[] tempArray = new char[mm];
							for (int t = 0; t < mm; t++)
							{
								tempArray[t] = (char) dis.readByte();
							}
							vctData.addElement(new String(tempArray));
							offset = offset + 1 + mm;
							break;
						}
						case 11:
							if (dis.readByte() == 0)
							{
								vctData.addElement(Integer.toString(0));
							}
							else
							{
								vctData.addElement(Integer.toString(-1));
							}
							offset++;
							break;
						case 16:
							vctData.addElement(Byte.toString(dis.readByte()));
							offset++;
							break;
						case 20:
							vctData.addElement(Long.toString(intelLong(dis.readLong())));
							offset += 8;
							break;
						case 128:
						case 201:
						case 204:
						case 205:
						{
							int aa = intelInt(dis.readInt());
							byte[] temp = new byte[aa];
							for (int t = 0; t < aa; t++)
							{
								temp[t] = dis.readByte();
							}
							fdSet ad = new fdSet();
							ad.StreamLen = aa;
							ad.Val = temp;
							vctData.addElement(ad);
							offset = offset + 4 + aa;
							break;
						}
						case 135:
						{
							int year = intelShort(dis.readShort());
							int month = intelShort(dis.readShort());
							int day = intelShort(dis.readShort());
							int hour = intelShort(dis.readShort());
							int minute = intelShort(dis.readShort());
							int second = intelShort(dis.readShort());
							dis.readShort();
							dis.readShort();
							String tmpstr = year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second;
							if (tmpstr.equals("0-0-0 0:0:0"))
							{
								vctData.addElement(null);
							}
							else
							{
								vctData.addElement(tmpstr);
							}
							offset += 16;
							break;
						}
						default:
						{
							ADOException ae = new ADOException(0, "VALROREX.RECORDSET.Save");
							ae.setMessage("Don't support the type of field in Save or Open a file .");
							throw ae;
						}
					}
				}
				RecordCount++;
				OIDNODE curNode = new OIDNODE(vctData);
				if (RecordCount == 1)
				{
					CursorLib.BOFOidNode = new OIDNODE(null);
					CursorLib.EOFOidNode = new OIDNODE(null);
					CursorLib.BOFOidNode.Next = curNode;
				}
				else
				{
					curNode.Prev = prev;
					prev.Next = curNode;
				}
				prev = curNode;
				if (dis.readByte() == 15 && dis.read() == -1)
				{
					iseof = true;
				}
				else
				{
					InputStream is = p.openConnection().getInputStream();
					dis = new DataInputStream(is);
					iseof = false;
				}
			}
			if (CursorLib.BOFOidNode != null && CursorLib.BOFOidNode.Next != null)
			{
				CursorLib.EOFOidNode.Prev = prev;
				CursorLib.CurrentOidNode = CursorLib.BOFOidNode.Next;
			}
			initCursorPosition();
			State = 1;
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * Logging calls have no effect; their argument strings are still built.
	 */
	private void debugLog(String msg)
	{
	}

	public void saveSingle() throws ADOException
	{
		try
		{
			// Under lockType 4 the edit is queued; otherwise it is written, and a pending delete
			// keeps editMode 4 so the next move unlinks its node.
			if (lockType == 4)
			{
				commitPending();
				return;
			}
			if (editMode != 0)
			{
				flushEdits(false);
				if (editMode != 4)
				{
					editMode = 0;
				}
			}
		}
		catch (ADOException e)
		{
			throw e;
		}
	}

	private void commitPending() throws ADOException
	{
		collectChanges(true);
	}

	/*
		Collects the pending change of the current row; with isCommit it is added to the batch.
	*/
	private CURFDS collectChanges(boolean isCommit) throws ADOException
	{
		// Skips one commit after Delete cleared flushAllowed, and re-arms it.
		if (!flushAllowed && isCommit)
		{
			flushAllowed = true;
			return null;
		}
		if (editMode == 0)
		{
			return null;
		}
		if (batchOps == null && isCommit)
		{
			batchOps = new Vector();
		}
		Vector vctmp = new Vector();
		boolean ischange = false;
		CURFDS currentfds = null;
		// With batchUpdate set, a delete removes the last queued operation instead of queuing.
		if (isCommit && batchUpdate && editMode == 4)
		{
			batchOps.removeElementAt(batchOps.size() - 1);
			return null;
		}
		boolean onlyOneBC = false;
		Vector batchFields = null;
		// With batchUpdate set, updates merge into the first queued operation's field list.
		if (isCommit && batchUpdate && editMode == 1)
		{
			onlyOneBC = true;
			batchFields = ((CURFDS) batchOps.firstElement()).vfd;
		}
		if (editMode != 4)
		{
			// Each dirty field becomes an fdSet with index, name, type and value: plain values as
			// they are, streams as the file stream, the summed pending chunks of a new row (1024 +
			// 300 gives 1324), or the loaded chunks.
			for (int i = 0; i < fields.fieldCount; i++)
			{
				Informix_Field fdtmp = fields.Field[i];
				if (fdtmp.dirty)
				{
					ischange = true;
					fdSet fdset = new fdSet();
					fdset.index = i;
					fdset.Name = fdtmp.name;
					fdset.Type = fdtmp.type;
					if (fdtmp.type != 205 && fdtmp.type != 128 && fdtmp.type != 201 && fdtmp.type != 204)
					{
						fdset.Val = fdtmp.value;
					}
					else if (fdtmp.fileStream != null)
					{
						fdset.Val = fdtmp.fileStream;
						fdset.StreamLen = fdtmp.actualSize;
					}
					else if (editMode == 2)
					{
						int totalLen = 0;
						Vector dtmp = fields.Field[i].pendingChunks;
						if (dtmp != null && dtmp.size() != 0)
						{
							int sizetmp = dtmp.size();
							for (int d = 0; d < sizetmp; d++)
							{
								totalLen += ((DataBlock) dtmp.elementAt(d)).length;
							}
							fdset.LongBlob = dtmp;
							fdset.StreamLen = totalLen;
						}
					}
					else
					{
						fdset.StreamLen = (int) fields.Field[i].totalBytes;
						fdset.LongBlob = fields.Field[i].chunks;
					}
					// Queued edits clear the field's dirty state now; immediate writes leave that
					// to applyOperation.
					if (isCommit)
					{
						fdtmp.dirty = false;
						fdtmp.pendingChunks = null;
						fdtmp.chunkOffset = 0;
						fdtmp.appending = false;
					}
					if (onlyOneBC)
					{
						mergeFieldSet(batchFields, fdset);
					}
					else
					{
						vctmp.addElement(fdset);
					}
				}
			}
		}
		else
		{
			currentfds = new CURFDS();
			// cursorType 2 reloads cachedRows on every move, so the old row is kept as a clone;
			// cached cursors keep the node itself.
			if (cursorType == 2)
			{
				Object tmp = cachedRows.clone();
				currentfds.oldOid = new OIDNODE(tmp);
			}
			else
			{
				currentfds.oldOid = CursorLib.CurrentOidNode;
			}
			currentfds.Operation = (int) editMode;
			if (isCommit)
			{
				batchOps.addElement(currentfds);
				// A queued delete unlinks its node now; CancelBatch or a failed UpdateBatch
				// re-links it.
				if (cursorType != 2)
				{
					if (CursorLib.CurrentOidNode.Next == null && CursorLib.CurrentOidNode.Prev == null)
					{
						DeleteOidNode(20);
					}
					else
					{
						DeleteOidNode(21);
					}
				}
			}
		}
		// Changes become one CURFDS; an insert (editMode 2) has no old row.
		if (ischange && !onlyOneBC)
		{
			currentfds = new CURFDS();
			currentfds.vfd = vctmp;
			if (editMode != 2)
			{
				if (cursorType == 2)
				{
					Object tmp = cachedRows.clone();
					currentfds.oldOid = new OIDNODE(tmp);
				}
				else
				{
					currentfds.oldOid = CursorLib.CurrentOidNode;
				}
			}
			currentfds.Operation = (int) editMode;
			if (isCommit)
			{
				batchOps.addElement(currentfds);
			}
		}
		// editMode is always cleared here; null means nothing to write.
		editMode = 0;
		return currentfds;
	}

	public void setAbsolutePage(long page) throws ADOException
	{
		this.saveSingle();
		ensureOpen();
		if (cursorType == 2)
			throw new ADOException(3251, "VALROREX.RecordSet.Bookmark");
		if (page < 1)
		{
			throw new ADOException(3001, "VALROREX.RecordSet.AbsolutePage");
		}
		absolutePage = page;
		// First row of the page: page 3 at size 10 is row 21.
		long pos = (absolutePage - 1) * pageSize + 1;
		if (RecordCount == 0) return;
		moveToPosition(pos);
	}

	public void setAbsolutePosition(long position) throws ADOException
	{
		this.saveSingle();
		ensureOpen();
		if (cursorType == 2)
		{
			throw new ADOException(3251, "VALROREX.RecordSet.Bookmark");
		}
		if (position < 1)
		{
			throw new ADOException(3001, "VALROREX.RecordSet.AbsolutePosition");
		}
		moveToPosition(position);
	}

	public void setActiveCommand(ADOCommand command) throws ADOException
	{
		this.command = (HCommand) command;
		// The command supplies connection and source text.
		this.connection = this.command.ActiveConnection;
		this.source = this.command.CommandText;
	}

	public void setActiveConnection(ADOConnection connection) throws ADOException
	{
		ensureNotOpen();
		// Refused while open, and when the current connection is closed.
		if (this.connection != null && this.connection.State == 0)
		{
			throw new ADOException(3709, "VALROREX.COMMAND.setActiveConnection");
		}
		this.connection = (HConnection) connection;
	}

	public void setBof(boolean bof) throws ADOException
	{
		ensureOpen();
		// Read-only: throws 450 once open.
		throw new ADOException(450, null);
	}

	public void setBookmark(long bookmark) throws ADOException
	{
		this.saveSingle();
		ensureOpen();
		if (cursorType == 2)
			throw new ADOException(3251, "VALROREX.RecordSet.Bookmark");
		moveCursor_to_BookMark(bookmark);
	}

	public void setCacheSize(long cacheSize) throws ADOException
	{
		this.cacheSize = cacheSize;
	}

	public void setCmdType(long cmdType)
	{
		this.cmdType = cmdType;
	}

	public void setCursorLocation(long cursorLocation) throws ADOException
	{
		this.cursorLocation = cursorLocation;
	}

	public void setCursorType(long cursorType) throws ADOException
	{
		// The value -1734354678 is ignored; only 0 to 3 are accepted.
		if (cursorType == -1734354678L) return;
		if (cursorType != 0 && cursorType != 1 && cursorType != 2 && cursorType != 3)
		{
			throw new ADOException(3001, "VALROREX.RecordSet.CursorType");
		}
		this.cursorType = cursorType;
	}

	public void setEditMode(long editMode) throws ADOException
	{
		ensureOpen();
		this.editMode = editMode;
	}

	public void setEof(boolean eof) throws ADOException
	{
		ensureOpen();
		throw new ADOException(450, null);
	}

	/**
	 * Resolves field names or indexes and values, checks the counts match (3001), sets each field
	 * and then writes the edit through commitEdit. Example: Fields "qty" with Values 5 sets one
	 * field.
	 */
	private void updateFields(Object Fields, Object Values) throws ADOException
	{
		if (Fields == null)
		{
			throw new ADOException(3265, "VALROREX.RecordSet.Update");
		}
		int fieldposition[];
		if (adotools.isArray(Fields))
		{
			int len = adotools.getArrayLen(Fields);
			fieldposition = new int[len];
			for (int i = 0; i < len; i++)
			{
				Object fld = ADOTools.getArrayValue(Fields, i, true);
				int res = -1;
				if (fld instanceof String)
				{
					res = fields.FindName((String) fld);
				}
				else if (fld instanceof Integer)
				{
					res = ((Integer) fld).intValue();
					if (res > fields.fieldCount)
					{
						throw new ADOException(429381, "VALROREX.RecordSet.Update");
					}
				}
				if (res == -1)
				{
					throw new ADOException(3265, "VALROREX.RecordSet.Update");
				}
				fieldposition[i] = res;
			}
		}
		else
		{
			fieldposition = new int[1];
			Object fld = ADOTools.getArrayValue(Fields, 0, false);
			int res = -1;
			if (fld instanceof String)
			{
				res = fields.FindName((String) fld);
			}
			else if (fld instanceof Integer)
			{
				res = ((Integer) fld).intValue();
				if (res > fields.fieldCount)
				{
					throw new ADOException(429381, "VALROREX.RecordSet.Update");
				}
			}
			if (res == -1)
			{
				throw new ADOException(3265, "VALROREX.RecordSet.Update");
			}
			fieldposition[0] = res;
		}
		if (fieldposition != null)
		{
			for (int i = 0; i < fieldposition.length; i++)
			{
				debugLog("\tfieldIndex==" + fieldposition[i]);
			}
		}
		Object value[];
		// A null Values sets one null, so it must pair with a single field.
		if (Values == null)
		{
			value = new Object[1];
			value[0] = null;
		}
		else if (adotools.isArray(Values))
		{
			int len = adotools.getArrayLen(Values);
			value = new Object[len];
			for (int i = 0; i < len; i++)
			{
				value[i] = Array.get(Values, i);
			}
		}
		else
		{
			value = new Object[1];
			value[0] = Values;
		}
		if (value != null)
		{
			for (int i = 0; i < value.length; i++)
			{
				debugLog("\tfieldValue==" + value[i]);
			}
		}
		int len = fieldposition.length;
		if (len != value.length)
		{
			throw new ADOException(3001, "VALROREX.RECORDSET.PageSize");
		}
		for (int i = 0; i < len; i++)
		{
			fields.Item(fieldposition[i]).setValue(value[i]);
		}
		commitEdit();
	}

	public void setFields(ADOFields fields) throws ADOException
	{
		throw new ADOException(438, null);
	}

	public void setFilter(String filter) throws ADOException
	{
		this.saveSingle();
		this.editMode = 0;
		if (filter == null)
		{
			throw new ADOException(3001, "VALROREX.RECORDSET.Filter");
		}
		this.filter = filter;
		// convt.Compatible rewrites the filter before it is used.
		this.filter = convt.Compatible(this, this.filter);
		// Closed recordsets apply the filter at the next open; cursorType 2 and key-based type 1
		// rebuild the cursor with the filter added to currentSql; others filter the cached rows
		// through Tools.locateFirst.
		if (this.State == 0)
		{
			filterPending = true;
		}
		else if (cursorType != 2 && (cursorType != 1 || !CursorLib.Is_Key_cursorlib))
		{
			tools.locateFirst(this, this.filter);
			eof = false;
			bof = false;
			initCursorPosition();
		}
		else
		{
			CursorLib = createCursor(tools.addWhereClause(this.filter, currentSql), null);
			eof = false;
			bof = false;
			initCursorPosition();
		}
	}

	/**
	 * Walks the result columns in order, storing each one's type code in columnTypes, and records
	 * keyType for each column matching the next key name in IndexNames order, so keys must appear
	 * in that order.
	 */
	private void mapKeyTypes(ResultSetMetaData m, CURSORLIB lib) throws SQLException
	{
		int i = 0;
		if (m != null)
		{
			int length = m.getColumnCount();
			columnTypes = new int[length];
			trueColumnTypes = true;
			for (int cln = 1; cln <= length; cln++)
			{
				String name1 = m.getColumnName(cln);
				int typ = m.getColumnType(cln);
				int scale = m.getScale(cln);
				columnTypes[cln - 1] = ADOTools.convertJDBCtoADOType(typ, scale);
				if (name1.equalsIgnoreCase((String) lib.IndexNames.elementAt(i)))
				{
					lib.keyType[i] = columnTypes[cln - 1];
					i++;
					if (i == lib.IndexNames.size())
					{
						return;
					}
				}
			}
			return;
		}
		// Without metadata the key types come from the fields, matched in field order.
		int length = fields.Field.length;
		for (int s = 0; s < length; s++)
		{
			String name1 = fields.Field[s].name;
			int typ = fields.Field[s].type;
			if (name1.equalsIgnoreCase((String) lib.IndexNames.elementAt(i)))
			{
				lib.keyType[i] = typ;
				i++;
				if (i == lib.IndexNames.size())
				{
					break;
				}
			}
		}
	}

	/**
	 * Returns key column index of the current row: from the field when it is selected, else from
	 * result column keyIndex+1. hasHBlob true returns an fdSet, as cachedRows stores it; false
	 * returns the bare value.
	 */
	private Object readKeyValue(ResultSet resultSet2, int index, boolean hasHBlob) throws ADOException
	{
		try
		{
			fdSet tmpfdset = new fdSet();
			String name = (String) CursorLib.IndexNames.elementAt(index);
			int type = CursorLib.keyType[index];
			if (type != 201 && type != 205 && type != 128 && type != 204)
			{
				int i = Tools.findFieldIndex(fields, name);
				if (i != -1)
				{
					tmpfdset.Val = fields.Field[i].value;
				}
				else
				{
					tmpfdset.Val = resultSet2.getString(CursorLib.keyIndex[index] + 1);
				}
				tmpfdset.Name = name;
				tmpfdset.Type = CursorLib.keyType[index];
				if (hasHBlob)
				{
					return tmpfdset;
				}
				return tmpfdset.Val;
			}
			// A stream-type key returns an fdSet with StreamLen 1 and no value, which
			// classifyValue reports as uncomparable.
			tmpfdset.StreamLen = 1;
			return tmpfdset;
		}
		catch (SQLException e)
		{
			e.printStackTrace();
			handleSqlError(e);
			return null;
		}
	}

	public void setLockType(long l) throws ADOException
	{
		if (l == -1734354678L) return;
		if (l != 1 && l != 2 && l != 3 && l != 4)
		{
			throw new ADOException(3001, "VALROREX.RecordSet.LockType");
		}
		lockType = l;
		// Lock type 1 is read-only; 2 to 4 are updatable.
		if (l == 1)
		{
			updatable = false;
		}
		else
		{
			updatable = true;
		}
	}

	public void setMarshalOptions(long marshalOptions) throws ADOException
	{
		ensureOpen();
		this.marshalOptions = marshalOptions;
	}

	public void setMaxRecords(int maxRecords) throws ADOException
	{
		ensureNotOpen();
		this.maxRecords = maxRecords;
	}

	public void setPageCount(long pageCount) throws ADOException
	{
		throw new ADOException(450, null);
	}

	public void setPageSize(long size) throws ADOException
	{
		// Page size must be positive; 3001 otherwise.
		if (size <= 0)
		{
			throw new ADOException(3001, "VALROREX.RECORDSET.PageSize");
		}
		pageSize = size;
		if (State == 1)
		{
			// cursorType 2 counts rows by running DynSQL, then re-runs it and advances to rowid;
			// 25 rows at size 10 give 3 pages, size 30 gives 1.
			if (cursorType == 2)
			{
				try
				{
					if (resultSet != null)
						resultSet.close();
					resultSet = statement.executeQuery(CursorLib.DynSQL);
					long c = 0;
					while (resultSet.next())
						c++;
					resultSet.close();
					resultSet = statement.executeQuery(CursorLib.DynSQL);
					for (int i = 0; i < CursorLib.rowid && resultSet.next(); i++)
					{
					}
					if (size >= c)
					{
						pageCount = 1;
						return;
					}
					if (c % pageSize > 0)
					{
						pageCount = c / pageSize + 1;
						return;
					}
					pageCount = c / pageSize;
					return;
				}
				catch (SQLException e)
				{
					handleSqlError(e);
				}
			}
			else if (size >= RecordCount)
			{
				pageCount = 1;
			}
			else if (RecordCount % pageSize > 0)
			{
				pageCount = RecordCount / pageSize + 1;
			}
			else
			{
				pageCount = RecordCount / pageSize;
			}
		}
	}

	public void setProperties(ADOProperties properties) throws ADOException
	{
		throw new ADOException(3219, "VALROREX.RecordSet.ADOProperties");
	}

	public void setRecordCount(long recordCount) throws ADOException
	{
		ensureOpen();
		throw new ADOException(450, null);
	}

	public void setSort(String sort) throws ADOException
	{
		if (sort == null)
		{
			throw new ADOException(94, null);
		}
		this.sort = sort;
		// A blank sort is stored without effect.
		if (!sort.trim().equals(""))
		{
			if (this.State == 0)
			{
				sortPending = true;
				return;
			}
			// cursorType 1 and 2 rebuild the cursor with ORDER BY through normalizeSource; others
			// sort the cached rows through Tools.sortBy.
			if (cursorType == 2 || cursorType == 1)
			{
				sortPending = true;
				CursorLib = createCursor(normalizeSource(currentSql), null);
				initCursorPosition();
				return;
			}
			eof = false;
			bof = false;
			tools.sortBy(this, this.sort);
			initCursorPosition();
		}
	}

	public void setSource(String source) throws ADOException
	{
		ensureNotOpen();
		if (source == null)
		{
			throw new ADOException(-2147352571, "VALROREX.RecordSet.Source");
		}
		this.source = source;
	}

	public void setState(long state) throws ADOException
	{
		ensureOpen();
		throw new ADOException(450, null);
	}

	public void setStatus(long status) throws ADOException
	{
		ensureOpen();
		throw new ADOException(450, null);
	}

	public void openSchema(String Querytype[]) throws ADOException
	{
		startSchem(Querytype, schemaType);
	}

	/**
	 * Opens a catalog result: checks the restriction count for the schema kind, copies
	 * restrictions into ruscados (catalog, schema, table, fourth value), calls the matching
	 * DatabaseMetaData method, then loads fields and caches every row as text, read-only.
	 */
	public void startSchem(String Querytype[], int schemaType) throws ADOException
	{
		this.schemaType = schemaType;
		DatabaseMetaData dbma = connection.dbma;
		if (dbma == null)
		{
			throw new ADOException(4239, "VALROREX.CONNECTION.OpenSchema");
		}
		String ruscados[] = new String[4];
		Vector vt = new Vector();
		if (Querytype != null)
		{
			int len = Querytype.length;
			switch (this.schemaType)
			{
				case 1:
					if (len > 1)
					{
						throw new ADOException(3251, "VALROREX.CONNECTION.OpenSchema");
					}
					if (Querytype[0] != null)
					{
						throw new ADOException(3251, "VALROREX.CONNECTION.OpenSchema");
					}
					break;
				case 4:
				case 16:
				case 20:
				case 29:
					if (len > 4)
					{
						throw new ADOException(3251, "VALROREX.CONNECTION.OpenSchema");
					}
					for (int i = 0; i < len; i++)
					{
						ruscados[i] = Querytype[i];
					}
					break;
				case 12:
				case 14:
					if (len > 5)
					{
						throw new ADOException(3251, "VALROREX.CONNECTION.OpenSchema");
					}
					if (len < 4)
					{
						for (int i = 0; i < len; i++)
						{
							ruscados[i] = Querytype[i];
						}
						// For kind 12 the table name used later is the fifth restriction, or null
						// with fewer than five.
						if (this.schemaType == 12)
						{
							ruscados[2] = null;
						}
						break;
					}
					for (int i = 0; i < 3; i++)
					{
						ruscados[i] = Querytype[i];
					}
					if (this.schemaType == 12)
					{
						ruscados[2] = (len == 5) ? Querytype[4] : null;
					}
					break;
				case 13:
				case 27:
					if (len > 6)
					{
						throw new ADOException(3251, "VALROREX.CONNECTION.OpenSchema");
					}
					if (len < 5)
					{
						for (int i = 0; i < len; i++)
						{
							ruscados[i] = Querytype[i];
						}
						break;
					}
					for (int i = 0; i < 4; i++)
					{
						ruscados[i] = Querytype[i];
					}
					break;
				case 17:
				case 28:
					if (len > 3)
					{
						throw new ADOException(3251, "VALROREX.CONNECTION.OpenSchema");
					}
					for (int i = 0; i < len; i++)
					{
						ruscados[i] = Querytype[i];
					}
					// Kind 17 accepts only null restrictions, and kind 22 likewise.
					if (this.schemaType == 17 && (ruscados[0] != null || ruscados[1] != null || ruscados[2] != null))
					{
						throw new ADOException(3251, "VALROREX.CONNECTION.OpenSchema");
					}
					break;
				case 22:
					if (len > 2)
					{
						throw new ADOException(3251, "VALROREX.CONNECTION.OpenSchema");
					}
					for (int i = 0; i < len; i++)
					{
						ruscados[i] = Querytype[i];
					}
					if (ruscados[0] == null && ruscados[1] == null)
					{
						break;
					}
					throw new ADOException(3251, "VALROREX.CONNECTION.OpenSchema");
				default:
					break;
			}
		}
		ResultSet catalogs;
		try
		{
			switch (this.schemaType)
			{
				case 1:
					catalogs = dbma.getCatalogs();
					break;
				case 4:
					catalogs = dbma.getColumns(ruscados[0], ruscados[1], ruscados[2], ruscados[3]);
					break;
				case 12:
				{
					if (ruscados[1] != null && ruscados[1].equals(""))
					{
						ruscados[1] = null;
					}
					// Kind 12 reads index rows of the named table from the sysindexes catalog,
					// aliasing columns to the JDBC index names.
					indexQuery = "select idxname  index_name,nunique non_unique, owner table_schem,idxtype asc_or_desc from sysindexes where tabid =(select tabid from systables where tabname=?)";
					PreparedStatement indexStatement = connection.connection.prepareStatement(indexQuery);
					indexStatement.setString(1, ruscados[2]);
					SelectQbe_stmt = indexStatement;
					catalogs = indexStatement.executeQuery();
					break;
				}
				case 13:
					catalogs = dbma.getColumnPrivileges(ruscados[0], ruscados[1], ruscados[2], ruscados[3]);
					break;
				case 14:
					catalogs = dbma.getTablePrivileges(ruscados[0], ruscados[1], ruscados[2]);
					break;
				case 16:
					catalogs = dbma.getProcedures(ruscados[0], ruscados[1], ruscados[2]);
					break;
				case 17:
					catalogs = dbma.getSchemas();
					break;
				case 20:
				{
					if (ruscados[3] == null)
					{
						catalogs = dbma.getTables(ruscados[0], ruscados[1], ruscados[2], null);
						break;
					}
					// the table types are given as a comma separated list
					String sjavu = ruscados[3];
					// Example: "TABLE,VIEW" becomes the two types TABLE and VIEW.
					int index = sjavu.indexOf(",");
					if (index != -1)
					{
						vt.addElement(sjavu.substring(0, index));
						sjavu = sjavu.substring(index + 1);
						for (int next = sjavu.indexOf(","); next != -1; next = sjavu.indexOf(","))
						{
							vt.addElement(sjavu.substring(0, next));
							sjavu = sjavu.substring(next + 1);
						}
					}
					vt.addElement(sjavu);
					String sret[] = new String[vt.size()];
					vt.copyInto(sret);
					catalogs = dbma.getTables(ruscados[0], ruscados[1], ruscados[2], sret);
					break;
				}
				case 22:
					catalogs = dbma.getTypeInfo();
					break;
				case 27:
					if (ruscados[2] == null)
					{
						// Kind 27 passes "" for a null table name.
						ruscados[2] = "";
					}
					catalogs = dbma.getExportedKeys(ruscados[0], ruscados[1], ruscados[2]);
					break;
				case 28:
					catalogs = dbma.getPrimaryKeys(ruscados[0], ruscados[1], ruscados[2]);
					break;
				case 29:
					catalogs = dbma.getProcedureColumns(ruscados[0], ruscados[1], ruscados[2], ruscados[3]);
					break;
				default:
					throw new ADOException(3251, "VALROREX.CONNECTION.OpenSchema");
			}
		}
		catch (SQLException e)
		{
			// Any metadata failure surfaces as 3251.
			throw new ADOException(3251, "VALROREX.CONNECTION.OpenSchema");
		}
		// While set, fillCursor stores every catalog column as text.
		fromSchema = true;
		try
		{
			loadFieldMetadata(catalogs.getMetaData());
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		CursorLib = new CURSORLIB();
		fillCursor(CursorLib, catalogs, this.fields.fieldCount);
		if (CursorLib == null)
		{
			throw new ADOException(3219, "VALROREX.ADOConnection.Open");
		}
		this.initCursorPosition();
		fromSchema = false;
		updatable = false;
		State = 1;
	}

	/*
		Called when an SQLException occurs; records the error and throws it as an ADOException.
	*/
	private void handleSqlError(SQLException e) throws ADOException
	{
		try
		{
			// Closes the shared statements first, ignoring failures there.
			this.closeResultSets((ResultSet) null);
		}
		catch (Exception e1)
		{
		}
		HConnection.GetErrors().append(new HError(e, "VALROREX.RecordSet"));
		// The thrown error carries the SQLException's message.
		ADOException exc = new ADOException(-2147217887, "VALROREX.RECORDSET");
		exc.setMessage(e.getMessage());
		throw exc;
	}

	private void ensureOpen() throws ADOException
	{
		// 3704 while closed.
		if (State == 0)
			throw new ADOException(3704, null);
	}

	private void ensureConnected() throws ADOException
	{
		// Schema recordsets (schemaType not -1) pass even while closed.
		if (State == 0 && schemaType == -1)
			throw new ADOException(3704, null);
	}

	private void ensureNotOpen() throws ADOException
	{
		// 3705 while open.
		if (State == 1)
		{
			throw new ADOException(3705, null);
		}
	}
}
