/*
 * Implements a recordset over a JDBC connection: it runs a query, a stored procedure call or a
 * metadata request, keeps rows or their key values in a doubly linked list of nodes owned by the
 * cursor object, and loads the current row into the fields collection on each successful move.
 * openSource, startSchem and openFromPath fill that list and then call initPosition, which
 * computes the page count and performs the first move. navigate and the Move family route each
 * move by sourceKind and cursorType to moveCursorRows, moveCursor or moveResultSet, whose return
 * codes 100 and -1 become the atEof and atBof flags. Edits collect in the edit buffer, which
 * flushBuffers executes before most moves unless lock type 4 holds them until UpdateBatch. The
 * public fields are the state all these methods share, so a recordset has to be opened before
 * navigation, editing or GetRows can work.
 */
package HADO.SybaseADO;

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
import HADO.HParameter;
import HADO.HParameters;
import HADO.convtoqbe;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.lang.reflect.Array;
import java.net.URL;
import java.net.URLConnection;
import java.sql.CallableStatement;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import unnamed.FieldUtils;
import unnamed.RecordsetFilter;
import unnamed.RecordsetBinder;

public class Sybase_Recordset implements ADORecordset {
  /**
   * Stored by setAbsolutePage and copied by Clone; getAbsolutePage computes its answer from the
   * flags and source kind instead of reading this field.
   */
  public long absolutePage = -1L;

  /**
   * Position of the current row counted from 1: moveCursorRows sets it to 1 on a first move, adds
   * or subtracts 1 on next or previous and sets it to recordCount on last, while Move adds the
   * offset that cursorLib.move reports. getAbsolutePosition returns it only for cursor location 3.
   */
  public long absolutePosition = -1L;

  /**
   * Shared with clones, which add a reference; Close and destroy hand it to close2 only when this
   * recordset owns it and pooling is on.
   */
  public HConnection connection = null;

  /**
   * Set or cleared by navigate from the move return code; Delete, Update, GetRows and GetString
   * refuse to work while it or atBof is true.
   */
  public boolean atEof = false;

  public boolean atBof = false;

  /**
   * Only stored and returned; no fetch logic reads it.
   */
  public long cacheSize = 1L;

  /**
   * Clone requires location 3, getAbsolutePosition reports a position only for 3, and
   * getRecordCount hides the count for location 2 with cursor type 0.
   */
  public long cursorLocation = 2L;

  /**
   * Restricted to 0 through 3 by setCursorType. Type 2 moves by re-running the query in
   * moveCursor, type 3 reads row values from the cursor nodes, and types 0 and 1 refetch the
   * current row by its key values; type 0 also refuses backward moves.
   */
  public long cursorType = 0L;

  /**
   * Restricted to 1 through 4 by setLockType. Lock type 1 makes the recordset read-only through
   * updatable, and lock type 4 leaves edits in the buffer until UpdateBatch or CancelBatch instead
   * of writing them on Update, Delete or a move.
   */
  public long lockType = 1L;

  /**
   * AddNew sets 2 and Delete sets 4; navigate, moveCursorRows and Update put it back to 0. A value
   * of 4 makes the next move unlink the current node.
   */
  public long editMode = 0L;

  /**
   * Kept after conversion by the QBE converter; getFilter reports "0" while it is empty.
   */
  public String filter = "";

  public String sort = "";

  public String source = "";

  /**
   * 1 while open and 0 after releaseResources or readOutParameters; Supports answers false and
   * setFilter or setSort only store their value while it is 0.
   */
  public long State = 0L;

  public long status = 0L;

  public long marshalOptions = 0L;

  /**
   * Passed to Statement.setMaxRows before a query runs, where JDBC treats 0 as no limit.
   */
  public int maxRecords = 0;

  public long pageCount = -1L;

  /**
   * Rows per page used by getPageCount, initPosition and setAbsolutePage; default 10.
   */
  public long pageSize = 10L;

  /**
   * Starts at -1, is reset to 0 and counted up by the fill methods, and is set back to -1 for
   * read-only cursors once openCursor has used it to decide State.
   */
  public long recordCount = 0L;

  /**
   * Holds the column descriptions and the values of the current row; every move writes into these
   * same objects.
   */
  public Sybase_Fields fields = null;

  /**
   * For stored procedure results and cursor type 2 this stays open because moves read from it;
   * cursor fills close it after copying.
   */
  public ResultSet resultSet = null;

  public PreparedStatement preparedStatement = null;

  public HCommand command = null;

  public Statement statement = null;

  public CallableStatement callableStatement = null;

  /**
   * True only while this recordset owns the connection; setActiveConnection, Clone and startSchem
   * clear it so Close leaves a shared connection alone.
   */
  public boolean releaseConnection = true;

  /**
   * The options value given to Open; openSource treats 2 as a bare table name, 4 as a stored
   * procedure, and -1, 1, 8 and 16 as command text.
   */
  public long cmdType = -1L;

  /**
   * The schema id given to startSchem; it picks the metadata call and how restrictions are placed.
   */
  public int schemaType = -1;

  public long reserved = -1L;

  /**
   * The keyed select built by moveCursorRows for refetching the current row, or for cursor type 2
   * the query that moveCursor re-runs; releaseResources clears it so it is rebuilt after a reopen.
   */
  public String commandText = null;

  /**
   * Long hash codes handed out by getBookmark; setBookmark accepts only values found here. It is
   * separate from cursorLib.bookmarks, which holds key column names.
   */
  public Vector bookmarks = null;

  /**
   * Owns the head and tail nodes, the current node and the list of row nodes between them; Clone
   * gives each copy its own clone.
   */
  public Sybase_Cursorlib cursorLib = null;

  /**
   * Pending inserts, updates and deletes; initPosition and Clone create a new one, and
   * releaseResources clears it.
   */
  public Sybase_ModifesBuffer editBuffer = null;

  public Sybase_SQLUtil sqlUtil = null;

  /**
   * Creates fields, binds parameters and copies row values between JDBC and the fields; openSource
   * and startSchem create a new one for each open.
   */
  public RecordsetBinder dbHelper = null;

  /**
   * Rewrites the source text in openSource and the filter text in setFilter through Compatible
   * before they are used.
   */
  public convtoqbe qbeConverter = new convtoqbe();

  /**
   * Created on first use by find, setFilter or setSort and then reused, so its criteria, sort
   * columns and direction carry over between calls.
   */
  public RecordsetFilter viewFilter = null;

  /**
   * Guards the forward-only stored procedure result: the first move-first sets it and any later
   * move-first is refused; nextResult clears it for each new result set.
   */
  public boolean restarted = false;

  /**
   * Cleared by lock type 1, schema opens, stored procedure results, fillCursor and key-less
   * cursors; every editing method checks it before doing anything.
   */
  public boolean updatable = true;

  // 1: command, 2: stored procedure statement, 3: schema, 4: read-only cursor
  public int sourceKind = 1;

  /**
   * The statements still to run from a multi-statement source; openSource takes the front one each
   * time, and NextRecordSet passes this same Vector to the next recordset.
   */
  public Vector sqlSet = null;

  public ADOTools tools = new ADOTools();

  /**
   * The count starts at -1 so getRecordCount reports unknown until an open counts rows.
   */
  public Sybase_Recordset() {
    recordCount = -1L;
  }

  /**
   * Always returns null; no properties are exposed.
   */
  public ADOProperty ADOProperties(int index) throws ADOException {
    return null;
  }

  public ADOProperty ADOProperties(String name) throws ADOException {
    return null;
  }

  /**
   * Unlike getActiveConnection, it returns the connection without checking that it is open.
   */
  public ADOConnection ActiveConnection() {
    return connection;
  }

  /**
   * Requires an opened recordset because fields, editBuffer and cursorLib are used directly. Field
   * values are cleared first so the new row starts empty, then the edit buffer records the new-row
   * edit and, except for cursor type 2, the current node becomes the last row node.
   */
  public void AddNew() throws ADOException {
    if (!updatable) {
      throw new ADOException(3251,
          "The operation requested by the application is not supported by the provider.");
    }
    FieldUtils.clearFieldValues(fields);
    editMode = 2L;
    atEof = false;
    atBof = false;
    editBuffer.modify(1, -1, null);
    if (cursorType != 2L) {
      cursorLib.current = cursorLib.tail.Prev;
    }
  }

  /**
   * Values are written only after AddNew has cleared the fields, so unnamed columns stay empty.
   * Example: names {"id", "name"} with values {7, "x"} sets field id to 7 and field name to "x".
   */
  public void AddNew(Object nameOrIndex, Object newValue)
      throws ADOException {
    // Parallel arrays must be given together and with the same length; a single name or index is
    // paired with a single value.
    if (nameOrIndex.getClass().isArray()) {
      if (!newValue.getClass().isArray()) {
        throw new ADOException(3001,
            "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
      }
      int length = Array.getLength(nameOrIndex);
      if (length != Array.getLength(newValue)) {
        throw new ADOException(3001,
            "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
      }
      AddNew();
      for (int i = 0; i < length; i++) {
        Object key = Array.get(nameOrIndex, i);
        Object val = Array.get(newValue, i);
        // A null name inside the array aborts after AddNew has already put the recordset into edit
        // mode 2.
        if (key == null)
          throw new ADOException(429381, "Can't found special col from fields");
        setFieldValue(key, val);
      }
    } else {
      AddNew();
      setFieldValue(nameOrIndex, newValue);
    }
  }

  /**
   * Used by startSchem, which creates cursorLib first because each column name is stored in
   * cursorLib.bookmarks here. Fields are created once per call only when none exist yet.
   */
  public void buildFields(ResultSet rs) throws ADOException {
    try {
      ResultSetMetaData rsmd = rs.getMetaData();
      int fieldCount = rsmd.getColumnCount();
      if (fields == null) {
        fields = new Sybase_Fields(this, fieldCount);
      }
      String name = null;
      int type = 0, precision = 0, size = 0;
      cursorLib.bookmarks = new Vector();
      for (int i = 1; i <= fieldCount; i++) {
        name = rsmd.getColumnName(i);
        cursorLib.bookmarks.addElement(name);
        type = Sybase_Type.toSybaseType(rsmd.getColumnType(i), 0);
        precision = rsmd.getPrecision(i);
        // Type 200 columns get a fixed size. Example: TABLE_NAME contains "_NAME" and gets 30,
        // while REMARKS contains none of the markers and gets 128; both get precision 255.
        if (type == 200) {
          if (name.indexOf("_NAME") == -1 && name.indexOf("_CAT") == -1
              && name.indexOf("_QUALIFIER") == -1
              && name.indexOf("_OWNER") == -1 && name.indexOf("_SCHEM") == -1)
            size = 128;
          else
            size = 30;
          precision = 255;
        }
        fields.vField[i - 1] =
            dbHelper.newField(name, type, size, precision, fields);
        // Marks the value as plain text so fillCursor and GetString read it with getString.
        fields.vField[i - 1].notChunkable = true;
      }
    } catch (SQLException se) {
      // Any metadata failure is reported as an unsupported operation rather than with the driver's
      // message.
      throw new ADOException(3251,
          "The operation requested by the application is not supported by the provider.");
    }
  }

  public void Cancel() throws ADOException {
  }

  /**
   * Has effect only with lock type 4. After applyBuffers is called on the edit buffer, the current
   * row is reloaded so the fields show stored values again: cursor type 2 re-runs its query, type
   * 3 copies values from the current node, and the others run the keyed select.
   */
  public void CancelBatch() throws ADOException {
    if (!updatable) {
      throw new ADOException(3251,
          "The operation requested by the application is not supported by the provider.");
    }
    if (lockType != 4L)
      return;
    editBuffer.applyBuffers();
    editMode = 0L;
    // At EOF or BOF there is no row to reload.
    if (atEof || atBof)
      return;
    if (cursorType == 2L)
      moveCursor(255);
    else if (cursorType == 3L)
      dbHelper.loadRowValues(cursorLib, fields);
    else
      fetchCurrentRow();
  }

  /**
   * Only 1, 2 and 4 pass the check; the value is not used after that.
   */
  public void CancelBatch(long affectRecords) throws ADOException {
    if ((affectRecords != 1L)
        && (affectRecords != 2L)
        && (affectRecords != 4L))
      throw new ADOException(3001,
          "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
    CancelBatch();
  }

  /**
   * Returns without change under lock type 4, where CancelBatch is the way out, and when no edit
   * is in progress or the row was deleted (edit modes 0 and 4).
   */
  public void CancelUpdate() throws ADOException {
    if (!updatable) {
      throw new ADOException(3251,
          "The operation requested by the application is not supported by the provider.");
    }
    if (lockType == 4L)
      return;
    if (editMode == 0L
        || editMode == 4L)
      return;
    editBuffer.applyBuffers();
    // At EOF or BOF it returns before the edit mode is reset, so the edit mode stays as it was.
    if (atEof || atBof)
      return;
    if (cursorType == 2L)
      moveCursor(255);
    else if (cursorType == 3L)
      dbHelper.loadRowValues(cursorLib, fields);
    else
      fetchCurrentRow();
    editMode = 0L;
  }

  /**
   * Only a cursor at location 3 can be cloned, and stored procedure results or read-only cursors
   * (source kinds 2 and 4) cannot. The first check differs from the location check only in giving
   * no message.
   */
  public ADORecordset Clone() throws ADOException {
    if ((cursorType == 0L || cursorType == 2L)
        && cursorLocation == 2L) {
      throw new ADOException(3251);
    }
    if (sourceKind == 2 || sourceKind == 4) {
      throw new ADOException(3251,
          "The operation requested by the application is not supported by the provider.");
    }
    if (cursorLocation != 3L)
      throw new ADOException(3251,
          "The operation requested by the application is not supported by the provider.");
    // The copy shares the connection, command, statements, result set, SQL helper and binder, but
    // gets its own edit buffer, cloned fields and cloned cursor list, so moving in one does not
    // move the other.
    Sybase_Recordset recorset = new Sybase_Recordset();
    recorset.connection = connection;
    // The connection gains a reference because the clone holds it too; releaseConnection false
    // keeps the clone's Close from returning it to the pool.
    recorset.connection.addRef(1);
    recorset.command = command;
    recorset.cursorType = cursorType;
    recorset.lockType = lockType;
    recorset.cmdType = cmdType;
    recorset.source = source;
    recorset.releaseConnection = false;
    recorset.cursorLocation = cursorLocation;
    recorset.schemaType = schemaType;
    recorset.status = status;
    recorset.marshalOptions = marshalOptions;
    recorset.maxRecords = maxRecords;
    recorset.pageSize = pageSize;
    recorset.absolutePage = absolutePage;
    recorset.absolutePosition = absolutePosition;
    recorset.recordCount = recordCount;
    recorset.filter = null;
    recorset.atEof = atEof;
    recorset.atBof = atBof;
    recorset.State = State;
    recorset.updatable = true;
    recorset.commandText = commandText;
    recorset.statement = statement;
    recorset.resultSet = resultSet;
    recorset.preparedStatement = preparedStatement;
    recorset.editBuffer = new Sybase_ModifesBuffer(recorset);
    recorset.sqlUtil = sqlUtil;
    recorset.sourceKind = sourceKind;
    recorset.dbHelper = dbHelper;
    try {
      recorset.fields = fields.Clone(recorset);
      recorset.cursorLib = (Sybase_Cursorlib) cursorLib.clone();
    } catch (CloneNotSupportedException e) {
      throw new ADOException(3251,
          "The operation requested by the application is not supported by the provider.");
    }
    // The position fields are copied above, but the clone then moves to its first row.
    recorset.MoveFirst();
    return recorset;
  }

  /**
   * Same as Clone but the copy takes batchType as its lock type; batch types 2 and 4 are refused.
   */
  public ADORecordset Clone(int batchType) throws ADOException {
    if ((cursorType == 0L || cursorType == 2L)
        && cursorLocation == 2L) {
      throw new ADOException(3251);
    }
    if (batchType == 2
        || batchType == 4) {
      throw new ADOException(3251);
    }
    if (sourceKind == 2 || sourceKind == 4) {
      throw new ADOException(3251,
          "The operation requested by the application is not supported by the provider.");
    }
    if (cursorLocation != 3L)
      throw new ADOException(3251,
          "The operation requested by the application is not supported by the provider.");
    Sybase_Recordset recorset = new Sybase_Recordset();
    recorset.connection = connection;
    recorset.connection.addRef(1);
    recorset.command = command;
    recorset.cursorType = cursorType;
    recorset.lockType = batchType;
    recorset.cmdType = cmdType;
    recorset.source = source;
    recorset.releaseConnection = false;
    recorset.cursorLocation = cursorLocation;
    recorset.schemaType = schemaType;
    recorset.status = status;
    recorset.marshalOptions = marshalOptions;
    recorset.maxRecords = maxRecords;
    recorset.pageSize = pageSize;
    recorset.absolutePage = absolutePage;
    recorset.absolutePosition = absolutePosition;
    recorset.recordCount = recordCount;
    recorset.filter = null;
    recorset.atEof = atEof;
    recorset.atBof = atBof;
    recorset.State = State;
    recorset.updatable = true;
    recorset.commandText = commandText;
    recorset.statement = statement;
    recorset.resultSet = resultSet;
    recorset.preparedStatement = preparedStatement;
    recorset.editBuffer = new Sybase_ModifesBuffer(recorset);
    recorset.sqlUtil = sqlUtil;
    recorset.sourceKind = sourceKind;
    recorset.dbHelper = dbHelper;
    try {
      recorset.fields = fields.Clone(recorset);
      recorset.cursorLib = (Sybase_Cursorlib) cursorLib.clone();
    } catch (CloneNotSupportedException e) {
      throw new ADOException(3251,
          "The operation requested by the application is not supported by the provider.");
    }
    recorset.MoveFirst();
    return recorset;
  }

  /**
   * releaseResources runs first so statements close before the connection can go back to the pool;
   * close2 is called only when the connection is still open, owned by this recordset, and pooling
   * is on.
   */
  public void Close() throws ADOException {
    try {
      releaseResources();
      if (connection.State != 0L && releaseConnection && HConnection.IsPooling)
        HConnection.close2(connection);
    } catch (SQLException se) {
      RecordsetBinder.throwAdoError(se);
    }
  }

  /**
   * Bookmarks are node ids compared by list position. Returns 1 when both name the same position,
   * 0 when the first comes earlier, 2 when it comes later. Example: bookmarks of the second and
   * fifth rows give indexes 2 and 5, so the result is 0.
   */
  public int CompareBookmarks(long BookMark1, long BookMark2)
      throws ADOException {
    if (sourceKind == 2 || sourceKind == 4) {
      throw new ADOException(3251,
          "The operation requested by the application is not supported by the provider.");
    }
    if (cursorType == 2L
        || cursorType == 0L) {
      throw new ADOException(3251,
          "The operation requested by the application is not supported by the provider.");
    }
    int index1, index2;
    // Bookmarks are int hash codes widened to long by getBookmark, so the cast gives back the
    // stored id.
    index1 = cursorLib.indexOfNode((int) BookMark1);
    index2 = cursorLib.indexOfNode((int) BookMark2);
    if (index1 == index2) {
      return 1;
    } else {
      if (index1 < index2) {
        return 0;
      } else
        return 2;
    }
  }

  // Builds the row cursor; updatable selects are keyed by the table's key columns.
  private Sybase_Cursorlib openCursor(String cmd, ResultSet rs)
      throws ADOException {
    // Reset so the fill methods below count rows from zero.
    recordCount = 0L;
    Sybase_Cursorlib cursor = new Sybase_Cursorlib(cursorType);
    DatabaseMetaData dbma = null;
    // A select that can be updated gets a keyed cursor unless the open already chose the read-only
    // kind 4.
    if (sqlUtil.isUpdatableSelect() && sourceKind != 4) {
      // Sets sqlUtil.schema and sqlUtil.tbName, which the key lookup below needs.
      sqlUtil.setTab();
      cursor.bookmarks = new Vector();
      try {
        switch ((int) cursorType) {
          case 0:
          case 1:
            dbma = connection.dbma;
            // For cursor types 0 and 1 the list holds key values only. When key columns are found,
            // they are mapped to the selected fields; if a key column is not selected, the result
            // set is closed and a second select of just the keys fills the list. Without keys the
            // list is filled from the default cursor columns.
            cursor.dirty =
                dbHelper.collectKeyColumns(fields, cursor.bookmarks,
                    sqlUtil.schema, sqlUtil.tbName, dbma);
            if (cursor.dirty) {
              if (mapCursorColumns(cursor))
                fillCursorWithFields(cursor, rs, fields);
              else {
                RecordsetBinder.closeResultSet(rs);
                refetchCursor(cursor, fields);
              }
            } else {
              dbHelper.initCursorColumns(cursor, fields);
              fillCursorWithFields(cursor, rs, fields);
            }
            break;
          case 2:
            // Cursor type 2 caches no rows; the query text is kept so moveCursor can re-run it.
            dbHelper.initCursorColumns(cursor, fields);
            commandText = cmd;
            break;
          case 3:
            dbHelper.initCursorColumns(cursor, fields);
            // Type 3 copies whole rows; fillCursor clears updatable, so it is set back here
            // afterwards.
            fillCursor(cursor, rs);
            updatable = true;
            break;
        }
      } catch (SQLException se) {
        RecordsetBinder.throwAdoError(se);
      } catch (ADOException ae) {
        throw (ae);
      }
      // A keyed cursor counts as open even when it holds no rows.
      State = 1L;
    } else {
      // Everything else becomes a read-only copy of all rows; State is open only when rows were
      // read, and the count is then dropped to -1.
      sourceKind = 4;
      fillCursor(cursor, rs);
      State = recordCount > 0L ? 1 : 0;
      recordCount = -1L;
    }
    return cursor;
  }

  /**
   * Needs an editable recordset positioned on a row that is not already deleted (edit mode 4).
   */
  public void Delete() throws ADOException {
    if (!updatable) {
      throw new ADOException(3251,
          "The operation requested by the application is not supported by the provider.");
    }
    if (atEof || atBof)
      throw new ADOException(3021,
          "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
    if (editMode == 4L)
      throw new ADOException(-2147217887,
          "Errors occurred");
    // The delete is recorded in the buffer and, outside lock type 4, executed at once; edit mode 4
    // then makes the next move unlink the current node.
    editBuffer.modify(3, -1, null);
    if (lockType != 4L) {
      flushBuffers();
    }
    editMode = 4L;
  }

  // The argument is not used.
  public void Delete(long param) throws ADOException {
    Delete();
  }

  // Moves within the cursor: 12 first, 13 next, 14 previous, 15 last, other values refetch.
  public int moveCursorRows(int whereto) throws ADOException {
    // Pending edits are executed before leaving the row, except under lock type 4, and the field
    // values are cleared before the next row is loaded.
    if (updatable) {
      if (lockType != 4L) {
        flushBuffers();
      }
      FieldUtils.clearFieldValues(fields);
    }
    int rc = 0;
    // An empty list, head linked straight to tail, reports no data.
    if (cursorLib.head.Next == cursorLib.tail)
      return 100;
    OIDNODE oldcurr;
    rc = 0;
    oldcurr = cursorLib.current;
    switch (whereto) {
    case 12:
      // A pending delete unlinks the current node as the first step of any move.
      if (editMode == 4L) {
        cursorLib.DeleteCurrentOidNode();
      }
      cursorLib.current = cursorLib.head.Next;
      absolutePosition = 1L;
      break;
    case 13:
      if (atEof) {
        throw new ADOException(3021,
            "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
      }
      // With a delete pending, unlinking the current node takes the place of stepping forward.
      if (editMode == 4L)
        cursorLib.DeleteCurrentOidNode();
      else
        cursorLib.current = cursorLib.current.Next;
      // Reaching a null link or a node whose Oid is null ends the move with 100, which navigate
      // turns into EOF.
      if (cursorLib.current == null)
        return 100;
      if (cursorLib.current.Oid == null) {
        return 100;
      }
      absolutePosition = absolutePosition + 1L;
      break;
    case 14:
      if (cursorType == 0L)
        throw new ADOException(3251,
            "The operation requested by the application is not supported by the provider.");
      if (atBof)
        throw new ADOException(3021,
            "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
      if (editMode == 4L)
        cursorLib.DeleteCurrentOidNode();
      // The step back starts from the node saved before any delete, so a deleted row's predecessor
      // is reached.
      cursorLib.current = oldcurr.Prev;
      if (cursorLib.current == null) {
        return 100;
      }
      if (cursorLib.current.Oid == null) {
        return 100;
      }
      absolutePosition = absolutePosition - 1L;
      break;
    case 15:
      if (editMode == 4L)
        cursorLib.DeleteCurrentOidNode();
      cursorLib.current = cursorLib.tail.Prev;
      if (cursorLib.current.Oid == null) {
        return 100;
      }
      absolutePosition = recordCount;
      break;
    }
    // Any value other than 12 to 15, such as 255 from Move, skips the switch and only reloads the
    // current row.
    editMode = 0L;
    editBuffer.setBuffersPosIsChanged(true);
    // Type 3 cursors and read-only copies hold full rows in the nodes; the other types keep only
    // key values and fetch the row from the database.
    if (cursorType == 3L || sourceKind == 4) {
      dbHelper.loadRowValues(cursorLib, fields);
    } else {
      // The keyed select is built once and cached in commandText. Example: select list "a, b",
      // from part "t" and keys [id, code] give "Select a, b from t  Where id = ?  And code = ? ",
      // whose markers fetchCurrentRow binds from the current node.
      if (commandText == null) {
        StringBuffer sb = new StringBuffer();
        sb.append(
            new StringBuffer("Select ").append(sqlUtil.get("select ")).append(
                " from ").append(sqlUtil.get("from ")).append("  Where ")
                .toString());
        int size = cursorLib.bookmarks.size();
        for (int i = 0; i < size; i++) {
          if (i != 0)
            sb.append(" And ");
          sb.append(new StringBuffer(
              String.valueOf(String.valueOf(cursorLib.bookmarks.elementAt(i))))
              .append(" = ? ").toString());
        }
        commandText = sb.toString();
      }
      rc = fetchCurrentRow();
    }
    return rc;
  }

  // Dynamic cursor: re-runs the query and skips to the wanted row.
  public int moveCursor(int action) throws ADOException {
    long pos = cursorLib.position;// current position, kept for a refetch
    // Picks the 1-based row number pos to stop at; other actions keep the stored position, which
    // Move has already shifted. Example: at position 3, next gives pos 4, and the query is then
    // run again and stepped 4 rows.
    switch (action) {
    case 12:
      pos = 1L;
      break;
    case 13:
      // A pending delete keeps pos unchanged for next.
      if (atBof)
        return 100;
      if (editMode != 4L) {
        pos = cursorLib.position + 1L;
      }
      break;
    case 15:
      // Last has to count the rows by reading the whole result; an empty result gives 100 and any
      // failure -1.
      try {
        resultSet = RecordsetBinder.closeResultSet(resultSet);
        resultSet = statement.executeQuery(commandText);
        pos = 0L;
        while (resultSet.next()) {
          pos++;
        }
        if (pos == 0L) {
          return 100;
        }
      } catch (Exception e) {
        return -1;
      }
      break;
    case 14:
      // Previous from the first row reports 100, which navigate turns into BOF.
      if (cursorLib.position != 1L) {
        pos -= 1L;
      }
      else
        return 100;
      break;
    default:
    }
    try {
      // The result set is reopened for every move and stepped forward pos rows; fewer rows than
      // pos gives 100 and leaves the stored position unchanged.
      resultSet = RecordsetBinder.closeResultSet(resultSet);
      resultSet = statement.executeQuery(commandText);
      for (int i = 0; i < pos; i++)
        if (!resultSet.next()) {
          return 100;
        }
      // The values are copied into the fields and the cursor's key values refreshed before the new
      // position is stored.
      dbHelper.readRowValues(resultSet, fields);
      dbHelper.initOidVector(cursorLib, fields);
    } catch (SQLException e) {
      e.printStackTrace();
      return -1;
    }
    cursorLib.position = pos;
    return 0;
  }

  // Forward-only result of a stored procedure.
  public int moveResultSet(int action) throws ADOException {
    // Move-first reads the row the result set is already on, which nextResult positioned, instead
    // of advancing.
    try {
      switch (action) {
      case 12:
        // Any ADOException thrown in this switch is caught below and returned as -1, so navigate
        // marks both EOF and BOF rather than passing the error on.
        if (restarted) {
          throw new ADOException(-2147217896,
              "The rowset was built over a live data feed and can't be restarted");
        }
        restarted = true;
        break;
      case 13:
        if (!restarted)
          restarted = true;
        // When no row is left the result set is closed and -1 returned, so both flags are set.
        if (resultSet.next() == false) {
          resultSet = RecordsetBinder.closeResultSet(resultSet);
          return -1;
        }
        break;
      case 14:
        throw new ADOException(3219,
            "The operation requested by the application is not allowed in this context.");
      case 15:
        throw new ADOException(-2147217896,
            "The rowset was built over a live data feed and can't be restarted");
      }
      // Any other action code, such as 255 from Move, only reads the current row again.
      dbHelper.readRowValues(resultSet, fields);
    } catch (SQLException e) {
      return -1;
    } catch (ADOException e) {
      return -1;
    }
    return 0;
  }

  /**
   * Throws 3265 before any open has created the fields collection.
   */
  public ADOField Fields(int pIndex) throws ADOException {
    if (fields == null) {
      throw new ADOException(3265,
          "ADO could not find the object in the collection "
              + "corresponding to the name or ordinal refrence requested by the application");
    }
    return fields.Item(pIndex);
  }

  /**
   * When Item returns null the value is dropped without an error.
   */
  public void Fields(int pIndex, String pValue) throws ADOException {
    ADOField nft = null;
    if (fields == null) {
      throw new ADOException(3265,
          "ADO could not find the object in the collection "
              + "corresponding to the name or ordinal refrence requested by the application");
    }
    nft = fields.Item(pIndex);
    if (nft != null)
    {
      nft.setValue(pValue);
    }
  }

  public ADOField Fields(String pName) throws ADOException {
    if (fields == null) {
      throw new ADOException(3265,
          "ADO could not find the object in the collection "
              + "corresponding to the name or ordinal refrence requested by the application");
    }
    return fields.Item(pName);
  }

  public void Fields(String pName, String pValue) throws ADOException {
    ADOField nft = null;

    if (fields == null) {
      throw new ADOException(3265,
          "ADO could not find the object in the collection "
              + "corresponding to the name or ordinal refrence requested by the application");
    }
    // The fields collection holds Sybase_Field objects, so the cast holds for any non-null item.
    nft = (Sybase_Field) fields.Item(pName);
    if (nft != null)
    {
      nft.setValue(pValue);
    }
  }

  /**
   * Refuses stored procedure results and cursor type 0, then searches forward from the current
   * row.
   */
  public void Find(String criteria) throws ADOException {
    if (sourceKind == 2
        || cursorType == 0L) {
      throw new ADOException(3251,
          "The operation requested by the application is not supported by the provider.");
    }

    find(criteria, 1);
  }

  /**
   * Moves pSkip rows through Move, which executes pending edits first, and then searches forward.
   */
  public void Find(String pCriteria, long pSkip) throws ADOException {
    if (sourceKind == 2
        || cursorType == 0L) {
      throw new ADOException(3251,
          "The operation requested by the application is not supported by the provider.");
    }

    Move((int) pSkip);
    find(pCriteria, 1);
  }

  /**
   * Also refuses cursor type 2; a start of 0 is passed on to Move.
   */
  public void Find(String pCriteria, long pSkip, int pDir) throws ADOException {
    if (cursorType == 2L
        || sourceKind == 2
        || cursorType == 0L) {
      throw new ADOException(3251,
          "The operation requested by the application is not supported by the provider.");
    }
    Find(pCriteria, pSkip, pDir, 0);
  }

  public void Find(String pCriteria, long pSkip, int pDir, int pStart)
      throws ADOException {
    if (cursorType == 2L
        || sourceKind == 2
        || cursorType == 0L) {
      throw new ADOException(3251,
          "The operation requested by the application is not supported by the provider.");
    }

    // Direction 1 skips forward and -1 backward, so a skip of 2 with direction -1 moves -2 rows;
    // any other direction is refused with 3001.
    if (pDir == 1) {
      Move((int) pSkip, pStart);
    } else if (pDir == -1) {
      Move((int) -pSkip, pStart);
    } else {
      throw new ADOException(3001,
          "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
    }
    find(pCriteria, pDir);
  }

  /**
   * pStart is a bookmark in decimal text; Move parses it with Long.parseLong, which throws
   * NumberFormatException for text that is not a number.
   */
  public void Find(String pCriteria, long pSkip, int pDir, String pStart)
      throws ADOException {
    if (cursorType == 2L
        || sourceKind == 2
        || cursorType == 0L) {
      throw new ADOException(3251,
          "The operation requested by the application is not supported by the provider.");
    }

    if (pDir == 1) {
      Move((int) pSkip, pStart);
    } else if (pDir == -1) {
      Move((int) -pSkip, pStart);
    } else {
      throw new ADOException(3001,
          "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
    }

    find(pCriteria, pDir);
  }

  public Object GetRows() throws ADOException {
    // Pending edits are executed before rows are read, so the returned values include them.
    if (updatable)
      flushBuffers();
    if (fields == null || atEof || atBof) {
      throw new ADOException(3021,
          "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
    }
    // Every column is returned, as indexes 0 to n-1.
    int[] fidx = new int[fields.size];
    for (int i = 0; i < fidx.length; i++)
      fidx[i] = i;
    // Stored procedure results and cursor type 2 read forward from the live result set; the other
    // kinds walk the cursor list.
    if (cursorType == 2L
        || sourceKind == 2)
      return getRowsByResult(-1, fidx);
    else
      return getRowsCursor(-1, fidx);
  }

  public Object GetRows(int pRows) throws ADOException {
    if (updatable)
      flushBuffers();
    if (fields == null || atEof || atBof) {
      throw new ADOException(3021,
          "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
    }
    // pRows must be positive or -1 for all remaining rows; 0 or -5 is refused with 3219.
    if (pRows <= 0 && pRows != -1) {
      throw new ADOException(3219,
          "The operation requested by the application is not allowed in this context.");
    }
    int[] fidx = new int[fields.size];
    for (int i = 0; i < fidx.length; i++)
      fidx[i] = i;
    if (cursorType == 2L
        || sourceKind == 2)
      return getRowsByResult(pRows, fidx);
    else
      return getRowsCursor(pRows, fidx);
  }

  public Object GetRows(int pRows, int pStart) throws ADOException {
    if (updatable)
      flushBuffers();
    if (fields == null || atEof || atBof) {
      throw new ADOException(3021,
          "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
    }
    if (sourceKind == 2
        || cursorType == 0L
        || cursorType == 2L) {
      throw new ADOException(3251,
          "The operation requested by the application is not supported by the provider.");
    }
    // A start of 1 moves to the first row and 2 to the last; other values read from the current
    // row. GetRows(pRows) then repeats the checks and the flush.
    switch (pStart) {
      case 1:
        MoveFirst();
        break;
      case 2:
        MoveLast();
        break;
    }
    return GetRows(pRows);
  }

  public Object GetRows(int pRows, int pStart, Object column)
      throws ADOException {
    if (updatable)
      flushBuffers();
    if (fields == null || atEof || atBof) {
      throw new ADOException(3021,
          "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
    }
    if (sourceKind == 2
        || cursorType == 0L
        || cursorType == 2L) {
      throw new ADOException(3251,
          "The operation requested by the application is not supported by the provider.");
    }
    switch (pStart) {
      case 1:
        MoveFirst();
        break;
      case 2:
        MoveLast();
        break;
    }
    int[] fidx;
    // Columns are a single name or index, or an array of them, each mapped through fieldIndex.
    // Example: {"id", 2} gives {position of id, 2}.
    if (column.getClass().isArray()) {
      int count = Array.getLength(column);
      fidx = new int[count];
      for (int i = 0; i < count; i++)
        fidx[i] = fieldIndex(Array.get(column, i));
    } else {
      fidx = new int[1];
      fidx[0] = fieldIndex(column);
    }
    if (cursorType == 2L
        || sourceKind == 2)
      return getRowsByResult(pRows, fidx);
    else
      return getRowsCursor(pRows, fidx);
  }

  public Object GetRows(int pRows, String pStart) throws ADOException {
    if (updatable)
      flushBuffers();
    if (fields == null || atEof || atBof) {
      throw new ADOException(3021,
          "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
    }
    if (sourceKind == 2
        || cursorType == 0L
        || cursorType == 2L) {
      throw new ADOException(3251,
          "The operation requested by the application is not supported by the provider.");
    }
    // pStart is the decimal text of a bookmark from getBookmark; setBookmark positions on that
    // node before reading.
    long bk = Long.parseLong(pStart);
    setBookmark(bk);
    return GetRows(pRows);
  }

  public Object GetRows(int pRows, String pStart, Object column)
      throws ADOException {
    if (updatable)
      flushBuffers();
    if (fields == null || atEof || atBof) {
      throw new ADOException(3021,
          "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
    }
    if (sourceKind == 2
        || cursorType == 0L
        || cursorType == 2L) {
      throw new ADOException(3251,
          "The operation requested by the application is not supported by the provider.");
    }

    long bk = Long.parseLong(pStart);
    setBookmark(bk);

    int[] fidx;
    if (column.getClass().isArray()) {
      int count = Array.getLength(column);
      fidx = new int[count];
      for (int i = 0; i < count; i++)
        fidx[i] = fieldIndex(Array.get(column, i));
    } else {
      fidx = new int[1];
      fidx[0] = fieldIndex(column);
    }
    if (cursorType == 2L
        || sourceKind == 2)
      return getRowsByResult(pRows, fidx);
    else
      return getRowsCursor(pRows, fidx);
  }

  public Object GetString() throws ADOException {
    // Defaults: format 2, all rows, tab between columns, newline between rows, empty text for
    // null.
    return GetString(2, -1, "\t", "\n", "");
  }

  public Object GetString(int pFormat) throws ADOException {
    return GetString(pFormat, -1, "\t", "\n", "");
  }

  public Object GetString(int pFormat, int pRows) throws ADOException {
    return GetString(pFormat, pRows, "\t", "\n", "");
  }

  public Object GetString(int pFormat, int pRows, String strColDelim)
      throws ADOException {
    return GetString(pFormat, pRows, strColDelim, "\n", "");
  }

  public Object GetString(int pFormat, int pRows, String strColDelim,
      String strRowDelim) throws ADOException {
    return GetString(pFormat, pRows, strColDelim, strRowDelim, "");
  }

  public Object GetString(int pFormat, int pRows, String strColDelim,
      String strRowDelim, String strNullExpr) throws ADOException {
    // Only format 2 is accepted, and pRows must be positive or -1.
    if (pFormat != 2) {
      throw new ADOException(3001,
          "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
    }
    if (pRows == 0 || pRows < -1)
      throw new ADOException(3219,
          "The operation requested by the application is not allowed in this context.");
    // Empty or null delimiters fall back to tab and newline; a null null-expression becomes empty
    // text.
    if (strColDelim == null || strColDelim.equals(""))
      strColDelim = "\t";
    if (strRowDelim == null || strRowDelim.equals(""))
      strRowDelim = "\n";
    if (strNullExpr == null)
      strNullExpr = "";
    if (fields == null || atEof || atBof) {
      throw new ADOException(3021,
          "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
    }

    String strRet = "";
    int rows = 0;
    int cols = fields.size;
    Object value = null;
    boolean fetchall = false;
    if (pRows == -1)
      fetchall = true;
    // Rows are appended from the current row onward, moving with navigate(13) until EOF or pRows
    // rows. Each text field is followed by the column delimiter, so the last column also gets one;
    // fields that are not text are left out. Example: a=1, b=null with defaults gives "1\t\t\n".
    while (!atEof && (rows < pRows || fetchall)) {
      for (int i = 0; i < cols; i++) {
        Sybase_Field fld = fields.vField[i];
        if (fld.notChunkable) {
          value = fld.getValue();
          if (value == null)
            value = strNullExpr;
          strRet =
              new StringBuffer(String.valueOf(strRet)).append(value.toString())
                  .append(strColDelim).toString();
        }
      }
      strRet = new StringBuffer(String.valueOf(strRet)).append(strRowDelim)
          .toString();
      rows++;

      navigate(13);
    }
    return strRet;
  }

  public void Move(int pRows) throws ADOException {
    // The flush happens even when pRows is 0 and nothing moves.
    if (updatable)
      flushBuffers();
    if (pRows == 0)
      return;
    switch (sourceKind) {
    case 1:
    case 3:
      switch ((int) cursorType) {
      case 0:
        // Cursor type 0 refuses a negative move and then falls into the code for types 1 and 3.
        if (pRows < 0) {
          throw new ADOException(-2147217884,
              "The rowset does not support fetching backwards.");
        }
      case 1:
      case 3:
        // cursorLib.move receives this recordset and the signed offset; its return value is added
        // to absolutePosition. When the move stops on the head, the tail or null, no row is
        // reloaded.
        absolutePosition = cursorLib.move(this, pRows, 0L) + absolutePosition;
        if (cursorLib.current == null || cursorLib.current == cursorLib.tail
            || cursorLib.current == cursorLib.head)
          break;
        moveCursorRows(255);
        break;

      case 2:
        // Cursor type 2 shifts the stored row number and re-runs the query to land on it.
        cursorLib.position = cursorLib.position + pRows;
        moveCursor(255);
        break;
      }
      break;
    case 2:
      if (pRows < 0)
        throw new ADOException(-2147217884,
            "The rowset does not support fetching backwards.");
      int forward = 0;
      try {
        // The empty loop steps the live result set up to pRows times and counts the steps in
        // forward. Example: pRows 3 with two rows left stops at 2 and sets atBof; with enough rows
        // moveResultSet(255) reads the row reached.
        for (forward = 0; forward < pRows && resultSet.next(); forward++) {}
        if (forward != pRows) {
          atBof = true;
        } else
          moveResultSet(255);
      } catch (SQLException se) {
        RecordsetBinder.throwAdoError(se);
      }
      break;
    case 4:
      // A read-only copy moves like cursor types 1 and 3 but has no backward check.
      absolutePosition = cursorLib.move(this, pRows, 0L) + absolutePosition;
      if (cursorLib.current == null || cursorLib.current == cursorLib.tail
          || cursorLib.current == cursorLib.head)
        break;
      moveCursorRows(255);
    }
  }

  /**
   * Works like Move(int) without executing pending edits first, and refuses cursor type 2, stored
   * procedure results and read-only copies.
   */
  public void Move(int pRows, int pStart) throws ADOException {
    if (pRows == 0)
      return;
    switch (sourceKind) {
      case 1:
      case 3:
        switch ((int) cursorType) {
          case 0:
            if (pRows < 0) {
              throw new ADOException(-2147217884,
                  "The rowset does not support fetching backwards.");
            }
          case 1:
          case 3:
            absolutePosition = cursorLib.move(this, pRows, 0L) + absolutePosition;
            if (cursorLib.current == null || cursorLib.current == cursorLib.tail
                || cursorLib.current == cursorLib.head)
              break;
            moveCursorRows(255);
            break;

          case 2:
            throw new ADOException(3251,
                "The operation requested by the application is not supported by the provider.");
        }
        break;
      case 2:
      case 4:
        throw new ADOException(3251,
            "The operation requested by the application is not supported by the provider.");
    }
  }

  public void Move(int pRows, String pStart) throws ADOException {
    // The move is counted from the bookmarked row, which setBookmark makes current first.
    if (updatable)
      flushBuffers();
    long bk = Long.parseLong(pStart);
    setBookmark(bk);
    Move(pRows);
  }

  public void MoveFirst() throws ADOException {
    // Each of the four moves goes through navigate, which sets the EOF and BOF flags from the
    // result.
    navigate(12);
  }

  public void MoveLast() throws ADOException {
    navigate(15);
  }

  public void MoveNext() throws ADOException {
    navigate(13);
  }

  public void MovePrevious() throws ADOException {
    navigate(14);
  }

  public ADORecordset NextRecordSet() throws ADOException {
    // A stored procedure advances to its next result on this same object.
    if (sourceKind == 2)
      return nextResult(false);
    try {
      // Otherwise this recordset's statements are closed and a new recordset runs the next
      // statement in sqlSet with the same connection and cursor settings; the Vector is shared, so
      // the statement it consumes is gone for this recordset too.
      releaseResources();
    } catch (SQLException se) {
      RecordsetBinder.throwAdoError(se);
    }
    Sybase_Recordset crs = new Sybase_Recordset();
    crs.connection = connection;
    crs.cursorType = cursorType;
    crs.lockType = lockType;
    crs.cursorLocation = cursorLocation;
    crs.sqlSet = sqlSet;
    crs.openSource();
    return crs;
  }

  public ADORecordset NextRecordSet(int pAffected) throws ADOException {
    // Negative values are refused; the count is not used otherwise.
    if (pAffected < 0) {
      throw new ADOException(3001,
          "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
    }
    return NextRecordSet();
  }

  public void Open() throws ADOException {
  }

  public void Open(String pSource) throws ADOException {
    // A null or blank source is refused as a type mismatch.
    if (pSource == null || pSource.trim().equals("")) {
      throw new ADOException(-2147352571, "Type mismatch.");
    }
    // Only a recordset without a connection tries the source as a saved file or URL; when that
    // fails it still needs fields or a connection to go on.
    if (openFromPath(pSource))// loaded from a saved file or URL
      return;
    if (connection == null
        && (fields == null || (fields != null && fields.size == 0))) {
      throw new ADOException(3709,
          "The application requested an operation on an object with a reference to a closed or invalid Connection object.");
    }

    source = pSource;
    openSource();
  }

  /**
   * This and the other Open overloads with empty bodies accept their arguments without acting on
   * them; the five-argument form with an ADOConnection is the one that opens.
   */
  public void Open(String pSource, ADOConnection connection) throws ADOException {
  }

  public void Open(String pSource, ADOConnection connection, long cursorType) throws ADOException {
  }

  public void Open(String pSource, ADOConnection connection, long cursorType, long lockType) throws ADOException {
  }

  public void Open(String pSource, ADOConnection activeConnection,
      long pCursorType, long pLockType, long options) throws ADOException {
    // The settings are stored before Open(pSource) because openSource and openCursor read them. A
    // lock type of 0 is treated as 1, so the result is read-only.
    setCursorType(pCursorType);
    if (pLockType == 0L)
      pLockType = 1L;
    setLockType(pLockType);
    // setActiveConnection clears releaseConnection, so a recordset opened this way does not return
    // the connection to the pool on Close.
    setActiveConnection(activeConnection);
    cmdType = options;
    Open(pSource);
  }

  public void Open(String pSource, String activeConnection) throws ADOException {
  }

  public void Open(String pSource, String activeConnection, long cursorType) throws ADOException {
  }

  public void Open(String pSource, String activeConnection, long cursorType, long lockType) throws ADOException {
  }

  public void Open(String pSource, String activeConnection, long cursorType, long lockType, long options) throws ADOException {
  }

  public void Requery() throws ADOException {
    // The connection string is kept because Close releases the statements and may return the old
    // connection to the pool before a new one is opened.
    String connStr = connection.ConnectionString;
    Close();

    connection = new HConnection();
    connection.Open(connStr);
    // A table open had its source rewritten to "Select * from" the table, so the from part is
    // taken back and openSource wraps it again.
    if (cmdType == 2L)
      source = sqlUtil.get("from ");
    // The source is appended to sqlSet, from whose front openSource takes the statement to run;
    // with a single-statement source the list is empty by now, so this source is the one run
    // again.
    sqlSet.addElement(source);
    Open(source, connection, cursorType, lockType, cmdType);
  }

  public void Resync() throws ADOException {
    Resync(1);
  }

  public void Resync(int vAffected) throws ADOException {
    // Refuses stored procedure results; for other kinds nothing further is done.
    if (sourceKind == 2)
      throw new ADOException(3251,
          "The operation requested by the application is not supported by the provider.");
  }

  public void Save() throws ADOException {
  }

  public void Save(int options) throws ADOException {
  }

  public void Save(String dest) throws ADOException {
    // Writing is left to ADOTools.pubSave with this recordset and the option value.
    tools.pubSave(dest, 0, this);
  }

  public void Save(String dest, int options) throws ADOException {
    tools.pubSave(dest, options, this);
  }

  // Runs the next statement of the source and opens the cursor over its result.
  public void openSource() throws ADOException {

    // The first call splits the source into its statements; each call then consumes the front
    // statement, which NextRecordSet relies on.
    if (sqlSet == null)
      sqlSet = tools.makeSQLSet(source);
    source = sqlSet.elementAt(0).toString();
    sqlSet.removeElementAt(0);
    dbHelper = new RecordsetBinder();

    switch ((int) cmdType) {
    case -1:
    case 1:
    case 8:
    case 16:
      // Command text is converted first; a statement that is not a select is run by executeSql.
      // When executeSql leaves the source unchanged the work is done, but a bare name it turned
      // into a select goes on to be opened as a query. Example: "authors" has no space and becomes
      // "Select * from authors".
      source = qbeConverter.Compatible(this, source);
      if (!Sybase_SQLUtil.isSelect(source)) {
        String oldSource = new String(source);
        executeSql(source);
        if (oldSource.equals(source)) {
          return;
        }
      }
      break;
    case 2:
      // A table name becomes a select of all its columns.
      source = new StringBuffer("Select * from ").append(source).toString();
      break;
    case 4:
      // Stored procedures use the escaped call syntax and return here without building a cursor.
      sqlUtil = new Sybase_SQLUtil(source);
      sqlUtil.applyEscape(true);
      openStoredProc();
      return;
    }
    sqlUtil = new Sybase_SQLUtil(source);
    // Parsing provides the select list, the from part and the table that openCursor and
    // moveCursorRows use later.
    sqlUtil.parseSelect();
    try {
      if (command == null) {
        // Without a command a plain statement runs the query; cursor type 0 then becomes a
        // read-only copy.
        statement = connection.connection.createStatement();
        statement.setMaxRows(maxRecords);
        resultSet = statement.executeQuery(source);
        if (cursorType == 0L)
          sourceKind = 4;
      } else {
        recordCount = -1L;
        // With a command the number of parameter markers decides between a plain statement and a
        // prepared one whose parameters come from the command; the result is always opened as a
        // read-only copy.
        command.Num_Quest = sqlUtil.countParams();
        if ((command.Num_Quest == 0)) {
          statement = connection.connection.createStatement();
          statement.setMaxRows(maxRecords);
          resultSet = statement.executeQuery(source);
        } else {
          command.Parameters = command.getParameters();
          preparedStatement = connection.connection.prepareStatement(source);
          dbHelper.bindParameters(preparedStatement,
              (HParameters) command.Parameters);
          resultSet = preparedStatement.executeQuery();
        }

        sourceKind = 4;
      }
      // The fields are rebuilt from the result's metadata before the cursor is filled, because the
      // fill methods read them.
      ResultSetMetaData rsmd = resultSet.getMetaData();
      fields = dbHelper.buildFields(this, rsmd);
    } catch (SQLException se) {
      RecordsetBinder.throwAdoError(se);
    }
    cursorLib = openCursor(source, resultSet);
    if (cursorLib == null)
      throw new ADOException(3219,
          "The operation requested by the application is not allowed in this context.");
    // Page count and the first move come last, once the cursor exists.
    initPosition();
  }

  // Calls a stored procedure, registering its output parameters.
  public void openStoredProc() throws ADOException {
    HParameters prms = null;
    int count = 0;
    if (command == null) {
      // Without a command the source is wrapped as is, so any arguments must be written in it.
      if (sqlUtil.escapedSql == null) {
        sqlUtil.escapedSql =
            new StringBuffer("{call ").append(source).append("}").toString();
      }
    } else {
      if (sqlUtil.escapedSql == null) {
        prms = (HParameters) command.getParameters();
        count = (int) prms.getCount();
        // With a command one marker is written per parameter. Example: procedure p with two
        // parameters gives "{call p(?,?)}"; setLength removes the trailing comma before ")}" is
        // added.
        StringBuffer sb =
            new StringBuffer(
                new StringBuffer("{call ").append(command.CommandText).append(
                    "(").toString());
        for (int i = 0; i < count; i++) {
          sb.append("?,");
        }
        sb.setLength(sb.length() - 1);
        sb.append(")}");
        sqlUtil.escapedSql = sb.toString();
      }
    }
    try {
      callableStatement = connection.connection.prepareCall(sqlUtil.escapedSql);
      for (int i = 0; i < count; i++) {
        HParameter prm = (HParameter) prms.Item(i);
        // Parameters with direction 2, 3 or 4 are registered as outputs at their 1-based position
        // with the JDBC type mapped from the parameter type, which readOutParameters later reads
        // back.
        if (prm.Direction == 2
            || prm.Direction == 4
            || prm.Direction == 3)
          callableStatement.registerOutParameter((i + 1),
              Sybase_Type.toJdbcType(prm.Type));
      }
      dbHelper.bindHParameters(callableStatement, prms);
      callableStatement.execute();
      // The result is forward-only and read-only; nextResult(true) looks at the first result
      // without advancing.
      sourceKind = 2;
      State = 1L;
      updatable = false;
      nextResult(true);
    } catch (SQLException se) {
      RecordsetBinder.throwAdoError(se);
    } catch (ADOException ae) {
      throw (ae);
    }
  }

  public boolean Supports(long CursorOptions) throws ADOException {
    // A closed recordset supports nothing.
    if (State == 0L) {
      return false;
    }
    // Options 256, 8192 and 131072 need cursor type 1 or 3; 512 and 16384 need any type but 0
    // outside stored procedure results; the four editing options need a connection whose Mode is
    // not 1 and an editable recordset.
    switch ((int) CursorOptions) {
      case 256:
      case 8192:
      case 131072:
        return cursorType == 1L
            || cursorType == 3L;
      case 512:
      case 16384:
        return cursorType != 0L
            && sourceKind != 2;
      case 65536:
      case 16778240:
      case 16779264:
      case 16809984:
        return connection != null && connection.Mode != 1L
            && updatable;
      default:
        return false;
    }
  }

  public void Update() throws ADOException {
    if (!updatable) {
      throw new ADOException(3251,
          "The operation requested by the application is not supported by the provider.");
    }
    if (atEof || atBof) {
      throw new ADOException(3021,
          "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
    }
    // Under lock type 4 the edit stays buffered until UpdateBatch.
    if (lockType == 4L)
      return;
    // After the edit is executed the row is read back so the fields show what was stored; cursor
    // type 3 keeps the values already in the fields.
    flushBuffers();
    if (cursorType == 2L)
      moveCursor(255);
    else if (cursorType != 3L)
      fetchCurrentRow();
    editMode = 0L;
  }

  public void Update(Object nameOrIndex, Object newValue) throws ADOException {
    if (!updatable) {
      throw new ADOException(3251,
          "The operation requested by the application is not supported by the provider.");
    }
    // Refused while a new row from AddNew is pending.
    if (editMode == 2L)
      throw new ADOException(-2147217893,
          "Provider cannot determine identity for newly inserted rows.");
    if (atEof || atBof)
      throw new ADOException(3021,
          "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
    // Under lock type 4 it returns before any of the given values is written.
    if (lockType == 4L)
      return;
    if (nameOrIndex.getClass().isArray()) {
      if (!newValue.getClass().isArray()) {
        throw new ADOException(3001,
            "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
      }
      int length = Array.getLength(nameOrIndex);
      if (length != Array.getLength(newValue)) {
        throw new ADOException(3001,
            "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
      }
      for (int i = 0; i < length; i++) {
        Object key = Array.get(nameOrIndex, i);
        Object val = Array.get(newValue, i);
        if (key == null)
          throw new ADOException(429381, "Can't found special col from fields");
        setFieldValue(key, val);
      }
    } else {
      setFieldValue(nameOrIndex, newValue);
    }
    Update();
  }

  public void UpdateBatch() throws ADOException {
    if (!updatable) {
      throw new ADOException(3251,
          "The operation requested by the application is not supported by the provider.");
    }
    // Only lock type 4 keeps edits to execute here; under other lock types they were written
    // already.
    if (lockType != 4L)
      return;
    try {
      editBuffer.executeBuffers();
    } catch (SQLException se) {
      new RecordsetBinder();
      RecordsetBinder.throwAdoError(se);
    }
    editMode = 0L;
  }

  public void UpdateBatch(long affectRecords) throws ADOException {
    // Only 1, 2 and 4 pass the check; the value is not used after that.
    if ((affectRecords != 1L)
        && (affectRecords != 2L)
        && (affectRecords != 4L))
      throw new ADOException(3001,
          "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
    UpdateBatch();
  }

  public boolean mapCursorColumns(Sybase_Cursorlib cursor) {
    // Each key name is searched for among the fields by exact name; a key that was not selected
    // returns false and leaves the cursor arrays unset, so openCursor selects the keys again.
    Vector btmks = cursor.bookmarks;
    int ksize = btmks.size();
    int fsize = fields.size;
    int kidx[] = new int[ksize];
    int ktype[] = new int[ksize];
    for (int i = 0; i < ksize; i++) {
      String kname = btmks.elementAt(i).toString();
      boolean found = false;
      for (int j = 0; j < fsize; j++)
        if (kname.equals(fields.vField[j].name)) {
          found = true;
          kidx[i] = j;
          ktype[i] = fields.vField[j].type;
          break;
        }
      if (!found)
        return false;
    }
    // keyColumns receives the field positions and keyTypes the field types. fillCursorWithFields
    // reads keyColumns as column positions, so with fields [name, id, code] and keys [id, code],
    // keyColumns is {1, 2} and columns 2 and 3 are read.
    cursor.keyColumns = kidx;
    cursor.keyTypes = ktype;
    return true;
  }

  public void setFieldValue(Object nameOrIndex, Object newValue)
      throws ADOException {
    Sybase_Field nf = null;
    // fieldIndex may give -1 for an unknown name, which the range check turns into 3265.
    int index = fieldIndex(nameOrIndex);
    if (index < 0 || index >= fields.size) {
      throw new ADOException(3265,
          "ADO could not find the object in the collection "
              + "corresponding to the name or ordinal refrence requested by the application");
    }
    nf = fields.vField[index];
    nf.setValue(newValue);
  }

  // Copies every row of the result set into the cursor.
  public void fillCursor(Sybase_Cursorlib cursor, ResultSet rs)
      throws ADOException {
    // A full copy of the rows is read-only.
    updatable = false;
    try {
      OIDNODE past = cursor.head;
      // JDBC columns are numbered from 1, so the loop runs to size inclusive and field i-1
      // describes column i.
      int cols = fields.size + 1;
      while (rs.next()) {
        recordCount++;
        Vector oid_k = new Vector();
        for (int i = 1; i < cols; i++) {
          // Text columns are stored as strings; other columns are read fully as bytes, through the
          // ASCII stream for type 201 and the binary stream otherwise, and a null stream stores
          // null.
          if (fields.vField[i - 1].notChunkable) {
            oid_k.addElement(rs.getString(i));
            continue;
          }
          InputStream istream = null;
          if (fields.vField[i - 1].type == 201)
            istream = rs.getAsciiStream(i);
          else
            istream = rs.getBinaryStream(i);
          byte[] buff = null;
          if (istream != null)
            buff = istream.readAllBytes();
          oid_k.addElement(buff);
        }
        // Each row becomes a node appended after the previous one, starting from head; tail is
        // linked after the last row once the loop ends.
        OIDNODE node = new OIDNODE();
        node.Oid = oid_k;
        node.Prev = past;
        past.Next = node;
        past = node;
      }
      past.Next = cursor.tail;
      cursor.tail.Prev = past;
      // The result set and both statements are closed, since the rows now live in the nodes.
      RecordsetBinder.closeResultSet(rs);
      preparedStatement = RecordsetBinder.closePreparedStatement(preparedStatement);
      statement = RecordsetBinder.closeStatement(statement);
    } catch (SQLException se) {
      RecordsetBinder.throwAdoError(se);
    } catch (IOException ioe) {
      throw new ADOException(4068,
          "Can't find specify file by the directory");
    }
  }

  // Selects only the key columns of the source and fills the cursor with them.
  public void refetchCursor(Sybase_Cursorlib cursor, Sybase_Fields flds)
      throws ADOException {
    try {
      // Keeps the source from its first unquoted "from" onward and selects only the key columns.
      // Example: source "select name from t where x=1" with key [id] gives "Select id from t where
      // x=1", since setLength drops the trailing comma.
      int start = sqlUtil.indexOfUnquoted(source, "from");
      String cond = source.substring(start);
      StringBuffer fields = new StringBuffer("Select ");
      int size = cursor.bookmarks.size();
      for (int i = 0; i < size; i++) {
        fields.append(new StringBuffer(String
            .valueOf(cursor.bookmarks.elementAt(i).toString())).append(" ,")
            .toString());
      }
      fields.setLength(fields.length() - 1);
      fields.append(cond);
      resultSet = dbHelper.executeCursorQuery(cursor, fields.toString(), statement);
      fillCursorWithFields(cursor, resultSet, flds);
    } catch (SQLException se) {
      RecordsetBinder.throwAdoError(se);
    }
  }

  public void destroy() {
    // A closed recordset has nothing to release.
    if (State == 0L)
      return;
    try {
      releaseResources();
      if (connection.State != 0L && releaseConnection && HConnection.IsPooling)
        HConnection.close2(connection);
    } catch (Exception se) {}
    fields = null;
  }

  // Runs a statement that returns no rows; a bare name is turned into a table select.
  public void executeSql(String sql) throws ADOException {
    try {
      // A statement in escaped call syntax is run as a stored procedure instead.
      sqlUtil = new Sybase_SQLUtil(sql);
      if (sqlUtil.applyEscape(false)) {
        openStoredProc();
        return;
      } else if (source.indexOf(" ") == -1) {
        source = new StringBuffer("Select * from ").append(source).toString();
        return;
      } else if (command == null) {
        statement = connection.connection.createStatement();
        statement.executeUpdate(source);
      } else {
        // With a command the parameter markers decide between a plain update and a prepared one
        // bound to the command's parameters.
        command.Num_Quest = sqlUtil.countParams();
        if (command.Num_Quest == 0) {
          statement = connection.connection.createStatement();
          statement.executeUpdate(source);
        } else {
          command.Parameters = command.getParameters();
          preparedStatement = connection.connection.prepareStatement(source);
          dbHelper.bindParameters(preparedStatement,
              (HParameters) command.Parameters);
          preparedStatement.executeUpdate();
        }
      }
      statement = RecordsetBinder.closeStatement(statement);
      preparedStatement = RecordsetBinder.closePreparedStatement(preparedStatement);
    } catch (SQLException se) {
      RecordsetBinder.throwAdoError(se);
    }
    // A statement that returns no rows leaves the recordset at EOF.
    atEof = true;
    atEof = true;
  }

  public int fetchCurrentRow() throws ADOException {
    try {
      // The keyed select is prepared on each call and bound from the current node's key values; no
      // matching row or any SQL error gives -1.
      preparedStatement = connection.connection.prepareStatement(commandText);
      dbHelper.bindCursorParams(cursorLib, preparedStatement);
      resultSet = preparedStatement.executeQuery();
      if (!resultSet.next())
        return -1;
      dbHelper.readRowValues(resultSet, fields);
      // Only the first matching row is read into the fields.
      resultSet = RecordsetBinder.closeResultSet(resultSet);
    } catch (SQLException e) {
      return -1;
    }
    return 0;
  }

  // Copies the output values of the stored procedure into its parameters and closes it.
  public void readOutParameters(HParameters parameters) throws ADOException {
    try {
      // Only parameters with direction 2, 3 or 4 are read, by their 1-based position; a null
      // output leaves the parameter's value unchanged and others are stored as text.
      int n = (int) parameters.getCount();
      for (int i = 0; i < n; i++) {
        HParameter prm = (HParameter) parameters.Item(i);
        if (prm.Direction == 2
            || prm.Direction == 3
            || prm.Direction == 4) {
          Object outValue = callableStatement.getObject(i + 1);
          if (outValue != null) {
            prm.Value = outValue.toString();
          }
        }
      }
      // Reading the outputs ends the procedure: the statement closes and the recordset is marked
      // closed at both EOF and BOF.
      callableStatement.close();
      atBof = true;
      atEof = true;
      State = 0L;
      resultSet = RecordsetBinder.closeResultSet(resultSet);
    } catch (SQLException e) {
      RecordsetBinder.throwAdoError(e);
    }
  }

  // Fills the cursor with the key column values of each row.
  public void fillCursorWithFields(Sybase_Cursorlib cursor, ResultSet rs,
      Sybase_Fields flds) throws ADOException {
    // The number of key names sets how many values each node stores; keyColumns holds 0-based
    // field positions, so 1 is added for JDBC.
    int size = cursor.bookmarks.size();
    try {
      OIDNODE past = cursor.head;
      int[] keyColumns = cursor.keyColumns;
      while (rs.next()) {
        recordCount++;
        Vector oid_k = new Vector();
        for (int i = 0; i < size; i++)
          oid_k.addElement(rs.getString(keyColumns[i] + 1));
        OIDNODE node = new OIDNODE();
        node.Oid = oid_k;
        node.Prev = past;
        past.Next = node;
        past = node;
      }
      // Tail is linked after the last row, or straight after head when the result was empty.
      past.Next = cursor.tail;
      cursor.tail.Prev = past;
      RecordsetBinder.closeResultSet(rs);
    } catch (SQLException se) {
      RecordsetBinder.throwAdoError(se);
    }
  }

  public void find(String criteria, int direction) throws ADOException {
    // A null criteria is a type mismatch.
    if (criteria == null)
      throw new ADOException(-2147352571, "Type mismatch.");
    // Source kinds 1, 3 and 4 pass the trimmed criteria and the direction to the view filter;
    // stored procedure results are refused.
    switch (sourceKind) {
    case 1:
    case 3:
    case 4:
      if (viewFilter == null)
        viewFilter = new RecordsetFilter(this);
      viewFilter.whereClause = criteria.trim();
      viewFilter.direction = direction;
      viewFilter.applyFilterByType();
      break;
    case 2:
      throw new ADOException(3251,
          "The operation requested by the application is not supported by the provider.");
    }

  }

  public void releaseResources() throws SQLException {

    // Needs an edit buffer, which initPosition or Clone creates. The statements are closed in
    // turn, and the bookmark list, the cached keyed select, the restart guard and State are reset
    // so the object can be opened again.
    editBuffer.clear();
    statement = RecordsetBinder.closeStatement(statement);
    resultSet = RecordsetBinder.closeResultSet(resultSet);
    preparedStatement = RecordsetBinder.closePreparedStatement(preparedStatement);
    callableStatement = RecordsetBinder.closeCallableStatement(callableStatement);
    bookmarks = null;
    commandText = null;
    restarted = false;
    State = 0L;
  }

  public long getAbsolutePage() throws ADOException {
    // Returns -1 for cursor type 2, stored procedure results and read-only copies, -3 at EOF, -2
    // at BOF, and -1 otherwise; the absolutePage field is not read.
    if (cursorType == 2L
        || sourceKind == 2
        || sourceKind == 4) {
      return -1L;
    }
    if (atEof) {
      return -3L;
    }
    if (atBof) {
      return -2L;
    }
    return -1L;
  }

  public long getAbsolutePosition() throws ADOException {
    // EOF and BOF are checked before the kind, so even a stored procedure result reports -3 or -2
    // there.
    if (atEof) {
      return -3L;
    }
    if (atBof) {
      return -2L;
    }
    if (cursorType == 2L
        || sourceKind == 2
        || sourceKind == 4) {
      return -1L;
    }
    return (cursorLocation != 3L)
        ? -1L
        : absolutePosition;
  }

  public ADOCommand getActiveCommand() throws ADOException {
    return command;
  }

  public ADOConnection getActiveConnection() throws ADOException {
    // Refuses a missing or closed connection with 3709.
    if (connection == null || connection.State == 0L)
      throw new ADOException(3709,
          "The application requested an operation on an object with a reference to a closed or invalid Connection object.");
    return connection;
  }

  public final String getAlias() {
    return "iASP_ADOCloudScape 1.000";
  }

  public boolean getBof() throws ADOException {
    return atBof;
  }

  // The bookmark is the hash code of the current cursor node.
  public long getBookmark() throws ADOException {
    // Only command and schema recordsets with cursor type 1 or 3 on a current row have bookmarks;
    // other source kinds not listed return 0.
    switch (sourceKind) {
      case 1:
      case 3:
        switch ((int) cursorType) {
          case 0:
          case 2:
            throw new ADOException(3251,
                "The operation requested by the application is not supported by the provider.");
          case 1:
          case 3:
            if (atBof || atEof) {
              throw new ADOException(3021,
                  "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
            }
            if (bookmarks == null)
              bookmarks = new Vector();
            // The node keeps its hash code as nodeId so findNodeById can find it, and the value
            // joins the list that setBookmark checks.
            int hc = cursorLib.current.hashCode();
            cursorLib.current.nodeId = hc;
            bookmarks.addElement(new Long(hc));
            return hc;
        }
        break;
      case 2:
      case 4:
        throw new ADOException(3251,
            "The operation requested by the application is not supported by the provider.");
    }
    return 0L;
  }

  public long getCacheSize() throws ADOException {
    return cacheSize;
  }

  public long getCmdType() {
    return cmdType;
  }

  public long getCursorLocation() throws ADOException {
    return cursorLocation;
  }

  public long getCursorType() throws ADOException {
    return cursorType;
  }

  public long getEditMode() throws ADOException {
    return editMode;
  }

  public boolean getEof() throws ADOException {
    return atEof;
  }

  public int fieldIndex(Object nameOrIndex) throws ADOException {
    // A String is looked up by name. Any other object goes through its text as a double, then a
    // float, then a truncating int cast: Integer 3 gives 3 and Double 2.9 gives 2. Text that is
    // not a number throws NumberFormatException.
    if (nameOrIndex.getClass().getName().equals("java.lang.String"))
      return fields.indexOf(nameOrIndex.toString());
    int index = (int) (Double.valueOf(nameOrIndex.toString())).floatValue();
    // A numeric index must be from 0 to the field count minus one.
    if (index < fields.getCount() && index >= 0)
      return index;
    throw new ADOException(429381,
        "Can't found special col from fields");
  }

  public ADOFields getFields() throws ADOException {
    if (fields == null) {
      // Creates an empty collection on first call so callers get an object even before an open.
      fields = new Sybase_Fields();
    }
    return fields;
  }

  public String getFilter() throws ADOException {
    if (filter != null && !filter.equals(""))
      return filter;
    return "0";
  }

  public long getLockType() throws ADOException {
    return lockType;
  }

  public long getMarshalOptions() throws ADOException {
    return marshalOptions;
  }

  public int getMaxRecords() throws ADOException {
    return maxRecords;
  }

  public int getNUM_Affected() {
    return 0;
  }

  public long getPageCount() throws ADOException {
    // Ceiling division of the record count by the page size. Example: 25 rows and page size 10
    // give 2, and 2*10 is not 25, so 3; stored procedure results and cursor type 2 give -1.
    if (cursorType == 2L
        || sourceKind == 2) {
      return -1L;
    }
    pageCount = recordCount / pageSize;
    if (pageCount * pageSize != recordCount) {
      pageCount++;
    }
    return pageCount;
  }

  public long getPageSize() throws ADOException {
    // Cursor type 2 and stored procedure results report -1; every other case returns the stored
    // page size.
    switch (sourceKind) {
      case 1:
      case 3:
        switch ((int) cursorType) {
          case 2:
            return -1L;
          case 0:
          case 1:
          case 3:
            return pageSize;
        }
        break;
      case 2:
        return -1L;
    }
    return pageSize;
  }

  public ADOProperties getProperties() throws ADOException {
    return null;
  }

  public long getRecordCount() throws ADOException {
    // The conditional covers the whole OR, so -1 is returned for cursor type 2 or for type 0 at
    // location 2, and recordCount otherwise.
    return (cursorLocation == 2L
        && cursorType == 0L)
            || cursorType == 2L ? -1L : recordCount;
  }

  // Advances the stored procedure to its next result set; without one, reads the output parameters.
  public Sybase_Recordset nextResult(boolean bof) throws ADOException {
    boolean bMoreResults = true;
    int rowsAffected;
    try {
      State = 1L;
      // On the first call the procedure has just executed, so the current result is inspected
      // instead of advancing.
      if (!bof)
        bMoreResults = callableStatement.getMoreResults();
      else
        bMoreResults = callableStatement.getResultSet() != null;
      // Per JDBC, no result set with an update count other than -1 means more results may follow,
      // so those counts are skipped; no result set with -1 means the end, and the output
      // parameters are read.
      while (!bMoreResults) {
        rowsAffected = callableStatement.getUpdateCount();
        if (rowsAffected != -1) {
          bMoreResults = callableStatement.getMoreResults();
        } else {
          readOutParameters((HParameters) command.getParameters());
          return this;
        }
      }
      resultSet = callableStatement.getResultSet();
      // This next() also positions on the first row, which moveResultSet(12) reads through
      // initPosition; an empty result set ends the procedure.
      if (!resultSet.next()) {
        readOutParameters((HParameters) command.getParameters());
        return this;
      }
      ResultSetMetaData rsmd = resultSet.getMetaData();
      // Each result set gets fields built from its own metadata, and the restart guard is reset.
      this.fields = dbHelper.buildFields(this, rsmd);
      this.restarted = false;
      initPosition();
      return this;
    } catch (SQLException se) {
      RecordsetBinder.throwAdoError(se);
    }
    return this;
  }

  public Object getRowsCursor(int pRows, int[] fidx) throws ADOException {
    // The current node's hash code locates its index in the list. Example: 10 rows with current
    // index 4 and pRows -1 gives 7 rows; pRows 5 at index 8 is cut to 3 because 8+5 exceeds 10.
    cursorLib.current.nodeId = cursorLib.current.hashCode();
    int pos = cursorLib.indexOfNode(cursorLib.current.nodeId);
    int rows = pRows, columns = fidx.length, col_idx;
    if (rows == -1)
      rows = (int) (recordCount - pos + 1L);
    else if (pos + rows > recordCount)
      rows = (int) (recordCount - pos + 1L);
    // The result is indexed [column][row], with each value converted by field type in
    // tools.getFieldValue.
    Object fld[][] = new Object[columns][rows];
    for (int r = 0; r < rows; r++) {
      for (int c = 0; c < columns; c++) {
        col_idx = fidx[c];
        Sybase_Field fld_c = fields.vField[col_idx];
        Object tmp = fld_c.getValue();
        fld[c][r] = tools.getFieldValue(fld_c.type, tmp);
      }
      // After each row the current node advances; reaching tail sets EOF and stops, leaving cells
      // of rows not reached null, otherwise moveCursorRows(255) loads the new current row into the
      // fields.
      cursorLib.current = cursorLib.current.Next;
      if (r != rows) {
        if (cursorLib.current == cursorLib.tail) {
          atEof = true;
          break;
        }
        moveCursorRows(255);
      }
    }
    return fld;
  }

  public Object getRowsByResult(int pRows, int[] fidx) throws ADOException {
    Vector rows = new Vector();
    int r = 0;
    boolean flag = true;
    boolean hasRows = true;
    try {
      while (flag && hasRows) {
        // The row the result set is on is copied first; text fields are stored as strings and
        // others as a String built from their bytes.
        dbHelper.readRowValues(resultSet, fields);
        Vector fld_r = new Vector();
        for (int i = 0; i < fidx.length; i++) {
          int col_idx = fidx[i];
          Object fld_c = fields.vField[col_idx].getValue();
          if (fld_c != null) {
            if (fields.vField[col_idx].notChunkable)
              fld_r.addElement(fld_c.toString());
            else
              fld_r.addElement(new String((byte[]) fld_c));
          } else
            fld_r.addElement(null);
        }
        rows.addElement(fld_r);
        r++;
        // With pRows -1 the count never matches, so reading goes on until next() finds no row.
        // Example: pRows 2 on five rows stops after two, with the result set on the third row
        // while the fields still hold the second.
        if (r == pRows)
          flag = false;
        hasRows = resultSet.next();
      }
    } catch (SQLException se) {
      RecordsetBinder.throwAdoError(se);
    }
    // Running out of rows or asking for all of them leaves the recordset at EOF.
    if (!hasRows)
      atEof = true;
    else if (pRows == -1) {
      atEof = true;
    }
    // The cursor position follows the number of rows consumed from the live result set. A stored
    // procedure result has no cursor.
    if (cursorLib != null)
      cursorLib.position += r;
    int columns = fidx.length, col_idx;
    // Rows were collected first because their number is only known at the end; the [column][row]
    // array is then filled with values converted by field type.
    Object fld[][] = new Object[columns][r];
    for (int row = 0; row < r; row++) {
      Vector fld_r = (Vector) rows.elementAt(row);
      for (int c = 0; c < columns; c++) {
        col_idx = fidx[c];
        Sybase_Field fld_c = fields.vField[col_idx];
        Object tmp = fld_r.elementAt(c);
        fld[c][row] = tools.getFieldValue(fld_c.type, tmp);
      }
    }
    return fld;
  }

  public ResultSet getRs() {
    return resultSet;
  }

  public String getSort() throws ADOException {
    return sort;
  }

  public String getSource() throws ADOException {
    return source;
  }

  public long getState() throws ADOException {
    return State;
  }

  public long getStatus() throws ADOException {
    return status;
  }

  // Computes the page count and moves to the first row.
  public void initPosition() throws ADOException {
    // Ceiling division with a minimum of one page. Example: 21 rows with page size 10 give 3
    // pages, and 0 or -1 rows give 1.
    int rc = 0;
    if (recordCount % pageSize > 0L) {
      pageCount = (recordCount / pageSize + 1L);
    } else {
      pageCount = (recordCount / pageSize);
    }
    if (pageCount == 0L) {
      pageCount = 1L;
    }
    // Lock type 1 makes the recordset read-only before the first move.
    if (lockType == 1L)
      updatable = false;
    // A new edit buffer is created here.
    editBuffer = new Sybase_ModifesBuffer(this);
    rc = 0;
    switch (sourceKind) {
      case 2:
        rc = moveResultSet(12);
        break;
      case 4:
        rc = moveCursorRows(12);
        break;
      default:
        int ksiz = 0;
        try {
          // A keyed cursor without key names cannot locate rows for editing, so it becomes
          // read-only; a missing key list counts as zero.
          ksiz = cursorLib.bookmarks.size();
        } catch (Exception e) {}
        if (ksiz == 0)
          updatable = false;
        if (cursorType == 2L) {
          rc = moveCursor(12);
        } else
          rc = moveCursorRows(12);
    }
    atEof = false;
    atBof = false;
    // No data or an error on the first move leaves the recordset at both BOF and EOF.
    if ((rc == 100) || (rc == -1)) {
      reportNoData(
          "ADOConst.SQL_NO_DATA_FOUND  || rc == ADOConst.SQL_ERROR at first time (init)");
      atBof = true;
      atEof = true;
    }
  }

  /**
   * Reverses the four bytes of an int so values written low byte first read correctly through
   * readInt. Example: 0x01020304 becomes 0x04030201.
   */
  public int swapInt(int x) {
    int v = (((x & 0xff) << 24) + ((x & 0xff00) << 8) + ((x & 0xff0000) >> 8)
        + ((x >> 24) & 0xff));
    return v;
  }

  public long swapLong(long x) {

    long v = 0;
    // Reverses the four bytes of the low half into t and of the high half into v, then puts t on
    // top, reversing all eight bytes. Example: 0x0102030405060708 gives t = 0x08070605 and v =
    // 0x04030201, so 0x0807060504030201.
    long t = (((x & ((1L << 8) - 1L)) << 24)
        + ((x & (((1L << 16) - 1L) - ((1L << 8) - 1L))) << 8)
        + ((x & (((1L << 24) - 1L) - ((1L << 16) - 1L))) >> 8)
        + ((x >> 24) & ((1L << 8) - 1L)));

    x = x >> 32;
    v = (((x & ((1L << 8) - 1L)) << 24)
        + ((x & (((1L << 16) - 1L) - ((1L << 8) - 1L))) << 8)
        + ((x & (((1L << 24) - 1L) - ((1L << 16) - 1L))) >> 8)
        + ((x >> 24) & ((1L << 8) - 1L)));

    return ((t << 32) + v);
  }

  public int swapShort(int x) {
    // Swaps the two low bytes. The callers build the value as b1<<8 | b2, so the result is b2<<8 |
    // b1, the pair read low byte first; bytes 0x0C, 0x00 give 12.
    int v = (((x >> 8) & 0xff) + ((x << 8) & 0xff00));
    return v;
  }

  // 12 first, 13 next, 14 previous, 15 last.
  public void navigate(int whereto) throws ADOException {
    // Stored procedure results move through moveResultSet and read-only copies through
    // moveCursorRows; otherwise cursor type 2 re-runs its query and the rest walk the list.
    int rc = 0;
    switch (sourceKind) {
    case 2:
      rc = moveResultSet(whereto);
      break;
    case 4:
      rc = moveCursorRows(whereto);
      break;
    default:
      switch ((int) cursorType) {
      case 2:
        rc = moveCursor(whereto);
        break;
      default:
        rc = moveCursorRows(whereto);
      }
    }
    atEof = false;
    atBof = false;
    // 100 sets EOF on a next move and BOF on first, previous or last; -1 sets both. Example:
    // previous from the first row returns 100 and sets BOF.
    if (rc == 100) {
      if (whereto == 13)
        atEof = true;
      else
        atBof = true;
    } else if (rc == -1) {
      atEof = atBof = true;
    }
    editMode = 0L;
  }

  // Opens a recordset saved as XML or in binary form, from a file or from a URL.
  private boolean openFromPath(String pSource) throws ADOException {

    // A recordset with a connection always reads its source from the database.
    if (connection != null)
      return false;
    if (pSource.equals("")) {
      throw new ADOException(-2146824579,
          "VALROREX.RECORDSET.Open");
    }
    char fileSeparator = System.getProperty("file.separator").charAt(0);
    // Backslashes become the platform separator. A source whose fifth character is ':' (as in
    // "http:") is opened as a URL, anything else as a file path.
    String source = pSource.trim().replace('\\', fileSeparator);
    boolean loadFromURL = false;
    boolean isAbsolute = false;
    String lowerCase = source.toLowerCase();
    if (lowerCase.length() > 4) {
      if (lowerCase.charAt(4) == ':') {
        isAbsolute = true;
        if (lowerCase.substring(0, 4).equals("http")) {
          loadFromURL = true;
        }
      }
    }
    // Saved rows are held in memory, so the recordset becomes a client-side type 3 cursor.
    cursorLocation = 3L;
    cursorType = 3L;
    status = 8L;
    // Rows read from a file are loaded into the fields by the binder, as after a query.
    dbHelper = new RecordsetBinder();

    File f = null;
    URL url = null;
    if (!isAbsolute) {
      // A bare file name is resolved against the working directory. Example: "rs.xml" becomes the
      // working directory, the separator and rs.xml.
      if (lowerCase.indexOf("/") == -1
          && lowerCase.indexOf(File.separator) == -1) {
        source = new StringBuffer(
            String.valueOf(System.getProperty("user.dir"))).append(
            File.separator).append(source).toString();
      }
      f = new File(source);
      if (f.isDirectory())
        throw new ADOException(75,
            "Path or File access error");
      // A missing file returns false so Open goes on to the database route.
      if (!(f.exists() && f.isFile()))
        return false;
      try {
        RandomAccessFile in = new RandomAccessFile(f, "r");
        byte b1 = in.readByte();
        byte b2 = in.readByte();
        byte b3 = in.readByte();
        byte b4 = in.readByte();
        // A file starting with "<xml" is read as text lines; anything else is read as the binary
        // layout below.
        if ((char) b1 == '<' && (char) b2 == 'x' && (char) b3 == 'm'
            && (char) b4 == 'l') {
          // The reader is past the first four bytes, so the first readLine returns the rest of
          // that line; five lines are skipped to reach the element type line.
          in.readLine();
          in.readLine();
          in.readLine();
          in.readLine();
          in.readLine();
          String line = in.readLine();
          Vector flds_v = new Vector();
          Vector names = new Vector();
          if (line.indexOf("s:ElementType") != -1) {
            line = in.readLine();
            // Each AttributeType line describes one column. The text between the first pair of
            // single quotes after an attribute is its value: "name='c1'" gives c1, which later
            // locates the column in row lines.
            while (line.indexOf("<s:AttributeType") != -1) {
              Sybase_Field fld = new Sybase_Field();
              fld.notChunkable = true;// every value in the XML form is text
              fld.parentfds = fields;
              int head = line.indexOf(" name=");
              if (head != -1) {
                String part = line.substring(head);
                int quote = part.indexOf("'");
                names.addElement(part.substring(quote + 1, part.substring(quote + 1)
                    .indexOf("'")
                    + quote + 1));
              }
              head = line.indexOf("rs:nullable=");
              if (head != -1) {
                String part = line.substring(head);
                int quote = part.indexOf("'");
                String str =
                    part.substring(quote + 1, part.substring(quote + 1).indexOf("'")
                        + quote + 1);
                // A nullable column gets 32 and 64 added to its attributes.
                if (str.equals("true")) {
                  fld.attributes += 32;
                  fld.attributes += 64;
                }
              }
              head = line.indexOf("rs:basecolumn=");
              if (head != -1) {
                String part = line.substring(head);
                part = part.substring(part.indexOf("'") + 1);
                fld.name = part.substring(0, part.indexOf("'"));
              } else {
                // When the attribute line has no base column, the next line is read for it, so
                // that line is consumed either way.
                String next = in.readLine();
                head = next.indexOf("rs:basecolumn=");
                if (head != -1) {
                  String part = next.substring(head);
                  part = part.substring(part.indexOf("'") + 1);
                  fld.name = part.substring(0, part.indexOf("'"));
                }
              }
              // The line after the attribute is expected to be the datatype line; type, maximum
              // length and precision come from it.
              String dtype = in.readLine();
              if (dtype.indexOf("<s:datatype") != -1) {
                head = dtype.indexOf("dt:type=");
                if (head != -1) {
                  String part = dtype.substring(head);
                  int quote = part.indexOf("'");
                  String str =
                      part.substring(quote + 1, part.substring(quote + 1).indexOf("'")
                          + quote + 1);
                  fld.type = (new ADOTools()).getFieldType(str);
                }
                head = dtype.indexOf("dt:maxLength=");
                if (head != -1) {
                  String part = dtype.substring(head);
                  int quote = part.indexOf("'");
                  String str =
                      part.substring(quote + 1, part.substring(quote + 1).indexOf("'")
                          + quote + 1);
                  fld.actualSize = Integer.valueOf(str);
                }
                head = dtype.indexOf("rs:precision=");
                if (head != -1) {
                  String part = dtype.substring(head);
                  int quote = part.indexOf("'");
                  String str =
                      part.substring(quote + 1, part.substring(quote + 1).indexOf("'")
                          + quote + 1);
                  fld.precision = Integer.valueOf(str);
                }
              }
              flds_v.addElement(fld);
              // The closing tag line is skipped before reading the next attribute line.
              in.readLine();
              line = in.readLine();
            }
          }
          int size = flds_v.size();
          fields = new Sybase_Fields(this, size);
          fields.vField = new Sybase_Field[size];
          String fld_names[] = new String[size];
          for (int i = 0; i < size; i++) {
            fields.vField[i] = (Sybase_Field) flds_v.elementAt(i);
            fld_names[i] = names.elementAt(i).toString();
          }
          in.readLine();
          in.readLine();
          line = in.readLine();
          if (line.indexOf("rs:data") != -1) {
            recordCount = 0L;
            cursorLib = new Sybase_Cursorlib(cursorType);
            cursorLib.head = null;
            cursorLib.tail = null;
            OIDNODE past = null;
            line = in.readLine();
            // Every line up to "</rs:data>" is one row, with each column's value taken from the
            // quoted text after its name and null when the name is missing. Example: "<z:row
            // c1='5' c2='x'/>" with names c1 and c2 gives ["5", "x"].
            while (!line.equals("</rs:data>")) {
              Vector rows = new Vector(size);
              for (int i = 0; i < size; i++) {
                int head = line.indexOf(fld_names[i]);
                if (head != -1) {
                  String part = line.substring(head);
                  int quote = part.indexOf("'");
                  rows.addElement(part.substring(quote + 1, part.substring(quote + 1)
                      .indexOf("'")
                      + quote + 1));
                } else
                  rows.addElement(null);
              }
              recordCount++;
              OIDNODE node = new OIDNODE();
              node.Oid = rows;
              // Head and tail are created with the first row; later rows link back to the previous
              // one.
              if (recordCount == 1L) {
                cursorLib.head = new OIDNODE();
                cursorLib.tail = new OIDNODE();
                cursorLib.head.Next = node;
              } else {
                node.Prev = past;
                past.Next = node;
              }
              past = node;
              line = in.readLine();
            }
            if (cursorLib.head == null || cursorLib.head.Next == null)
              ;
            else {
              // The last node's Next stays null, which moveCursorRows treats as the end of the
              // rows.
              cursorLib.tail.Prev = past;
              cursorLib.current = cursorLib.head.Next;
            }
            initPosition();
          }
          State = 1L;
          return true;
        }
        // Skips a fixed header, then reads the column count as a two-byte value stored low byte
        // first.
        in.skipBytes(55);
        b1 = in.readByte();
        b2 = in.readByte();
        int cols = swapShort(((b1 & 0xFF) << 8) | (b2 & 0xFF));
        fields = new Sybase_Fields(this, cols);
        in.skipBytes(69);
        fields.vField = new Sybase_Field[cols];
        String colName = null;
        for (int i = 0; i < cols; i++) {
          // For each column: 8 bytes skipped, a name length in characters, the name as two-byte
          // characters stored low byte first, 6 plus twice the name length bytes skipped, the type
          // and the defined size.
          in.skipBytes(8);
          fields.vField[i] = new Sybase_Field();
          b1 = in.readByte();
          b2 = in.readByte();
          int nbyte = swapShort(((b1 & 0xFF) << 8) | (b2 & 0xFF));
          char[] cbuf = new char[nbyte];
          int tempData;
          for (int k = 0; k < nbyte; k++) {
            b1 = in.readByte();
            b2 = in.readByte();
            tempData =
                swapShort(((b1 & 0xFF) << 8) | (b2 & 0xFF));
            cbuf[k] = (char) tempData;
          }
          colName = new String(cbuf);
          fields.vField[i].name = colName;
          in.skipBytes(6 + 2 * nbyte);
          b1 = in.readByte();
          b2 = in.readByte();
          fields.vField[i].type =
              swapShort(((b1 & 0xFF) << 8) | (b2 & 0xFF));
          b1 = in.readByte();
          b2 = in.readByte();
          fields.vField[i].definedSize =
              swapShort(((b1 & 0xFF) << 8) | (b2 & 0xFF));
          fields.vField[i].actualSize = fields.vField[i].definedSize;
          fields.vField[i].parentfds = fields;
          // Large object types keep their values as bytes; all other types are text.
          fields.vField[i].notChunkable = !Sybase_Type.isLobType(fields.vField[i].type);
          // Column types 200 and 129 are followed by 28 bytes, the others by 24.
          if (fields.Item(i).getType() == 200
              || fields.Item(i).getType() == 129) {
            in.skipBytes(28);
          } else
            in.skipBytes(24);
        }

        int columns = fields.size;
        recordCount = 0L;
        cursorLib = new Sybase_Cursorlib(cursorType);
        cursorLib.head = null;
        cursorLib.tail = null;
        boolean eof;
        // Before each row, a byte 15 that is the file's last byte ends the data; otherwise the
        // byte is pushed back by seeking one position back.
        int ch = in.readByte();

        if (ch == 15 && in.getFilePointer() == in.length()) {
          eof = true;
        } else {
          in.seek(in.getFilePointer() - 1L);
          eof = false;
        }
        OIDNODE past = null;
        while (eof == false) {
          Vector rows = new Vector(columns);
          for (int i = 0; i < columns; i++) {
            // Values are read by column type and stored as text. Example: type 3 reads four bytes
            // and swapInt turns 0x2A000000 into 42.
            switch (fields.vField[i].type) {
              case 16: {
                Byte b = new Byte(in.readByte());
                rows.addElement(b.toString());
                break;
              }
              case 2: {
                b1 = in.readByte();
                b2 = in.readByte();
                Integer ts =
                    new Integer(swapShort(((b1 & 0xFF) << 8) | (b2 & 0xFF)));
                rows.addElement(ts.toString());
                break;
              }
              case 11: {
                // Type 11 stores "0" for a zero byte and "-1" for anything else.
                if (in.readByte() == 0)
                  rows.addElement(new Integer(0).toString());
                else
                  rows.addElement(new Integer(-1).toString());
                break;
              }
              case 3: {
                int tempData = in.readInt();
                Integer ts = new Integer(swapInt(tempData));
                rows.addElement(ts.toString());
                break;
              }
              case 4:
              case 5:
              case 6:
              case 131: {

                // Types 4, 5, 6 and 131 read eight bytes as the bits of a double after swapLong
                // reverses their order.
                long x = in.readLong();
                Double v = new Double(Double.longBitsToDouble(swapLong(x)));
                rows.addElement(v.toString());
                break;
              }
              case 20: {
                long x = in.readLong();
                Long v = new Long(swapLong(x));
                rows.addElement(v.toString());
                break;
              }
              case 128:
              case 201:
              case 204:
              case 205: {
                // Byte values carry a four-byte length first; a negative length or one longer than
                // the rest of the file throws EOFException before any buffer is made.
                int tempData = in.readInt();
                int count = swapInt(tempData);
                if (count < 0 || count > in.length() - in.getFilePointer())
                  throw new EOFException();
                byte[] ret = new byte[count];
                for (int k = 0; k < ret.length; k++) {
                  b1 = in.readByte();
                  ret[k] = b1;
                }
                rows.addElement(ret);
                break;
              }
              case 8:
              case 129:
              case 200: {
                // Text values carry a one-byte length followed by one byte per character.
                int len = in.readByte();
                char[] cs = new char[len];
                for (int k = 0; k < len; k++) {
                  cs[k] = (char) in.readByte();
                }
                rows.addElement(new String(cs));
                break;
              }
              case 135: {
                // Type 135 reads six two-byte values, then skips two more; the text has no zero
                // padding, so month 3 is written "3", and all zeros store null.
                int year = swapShort(((in.readByte() & 0xFF) << 8) | (in.readByte() & 0xFF));
                int month = swapShort(((in.readByte() & 0xFF) << 8) | (in.readByte() & 0xFF));
                int day = swapShort(((in.readByte() & 0xFF) << 8) | (in.readByte() & 0xFF));
                int hour = swapShort(((in.readByte() & 0xFF) << 8) | (in.readByte() & 0xFF));
                int minute =
                    swapShort(((in.readByte() & 0xFF) << 8) | (in.readByte() & 0xFF));
                int second = swapShort(((in.readByte() & 0xFF) << 8) | (in.readByte() & 0xFF));
                in.readShort();
                in.readShort();
                String ret =
                    new StringBuffer(String.valueOf(year)).append("-").append(
                        month).append("-").append(day).append(" ")
                        .append(hour).append(":").append(minute).append(":")
                        .append(second).toString();
                if (ret.equals("0-0-0 0:0:0")) {
                  rows.addElement(null);
                } else {
                  rows.addElement(ret);
                }
                break;
              }
              // Any other type stops the load with an exception.
              default: {
                ADOException ad =
                    new ADOException(0, "VALROREX.RECORDSET.Save");
                ad.setMessage("Don't support the type of field in Save or Open a file .");
                throw ad;
              }
            }
          }
          recordCount++;
          OIDNODE node = new OIDNODE();
          node.Oid = rows;
          if (recordCount == 1L) {
            cursorLib.head = new OIDNODE();
            cursorLib.tail = new OIDNODE();
            cursorLib.head.Next = node;
          } else {
            node.Prev = past;
            past.Next = node;
          }
          past = node;
          ch = in.readByte();
          if (ch == 15 && in.getFilePointer() == in.length()) {
            eof = true;
          } else {
            in.seek(in.getFilePointer() - 1L);
            eof = false;
          }
        }
        if (cursorLib.head == null || cursorLib.head.Next == null)
          ;
        else {
          cursorLib.tail.Prev = past;
          cursorLib.current = cursorLib.head.Next;
        }
        initPosition();
        State = 1L;
      } catch (IOException e) {
        e.printStackTrace();
      }
      return true;
    }
    /* load from url */
    try {
      // The URL route parses the same two layouts from a stream that cannot seek.
      url = new URL(source);
      URLConnection conn = url.openConnection();
      conn.setDoInput(true);
      InputStream urlStream = conn.getInputStream();
      DataInputStream in = new DataInputStream(urlStream);
      byte b1 = in.readByte();
      byte b2 = in.readByte();
      byte b3 = in.readByte();
      byte b4 = in.readByte();
      // Counts the bytes consumed so far, so a reopened stream can be skipped to the same place.
      int offset = 4;
      if ((char) b1 == '<' && (char) b2 == 'x' && (char) b3 == 'm'
          && (char) b4 == 'l') {
        // The reader wraps the stream after the four bytes already read, so its first line is the
        // rest of the first line, matching the file route.
        BufferedReader reader = new BufferedReader(new InputStreamReader(urlStream));
        reader.readLine();
        reader.readLine();
        reader.readLine();
        reader.readLine();
        reader.readLine();
        String line = reader.readLine();
        Vector flds_v = new Vector();
        Vector names = new Vector();
        if (line.indexOf("s:ElementType") != -1) {
          line = reader.readLine();
          while (line.indexOf("<s:AttributeType") != -1) {
            Sybase_Field fld = new Sybase_Field();
            fld.notChunkable = true;// every value in the XML form is text
            fld.parentfds = fields;
            int head = line.indexOf(" name=");
            if (head != -1) {
              String part = line.substring(head);
              int quote = part.indexOf("'");
              names.addElement(part.substring(quote + 1, part
                  .substring(quote + 1).indexOf("'")
                  + quote + 1));
            }
            head = line.indexOf("rs:nullable=");
            if (head != -1) {
              String part = line.substring(head);
              int quote = part.indexOf("'");
              String str =
                  part.substring(quote + 1, part.substring(quote + 1).indexOf("'")
                      + quote + 1);
              if (str.equals("true")) {
                fld.attributes += 32;
                fld.attributes += 64;
              }
            }
            head = line.indexOf("rs:basecolumn=");
            if (head != -1) {
              String part = line.substring(head);
              part = part.substring(part.indexOf("'") + 1);
              fld.name = part.substring(0, part.indexOf("'"));
            } else {
              String next = reader.readLine();
              head = next.indexOf("rs:basecolumn=");
              if (head != -1) {
                String part = next.substring(head);
                part = part.substring(part.indexOf("'") + 1);
                fld.name = part.substring(0, part.indexOf("'"));
              }
            }
            String dtype = reader.readLine();
            if (dtype.indexOf("<s:datatype") != -1) {
              head = dtype.indexOf("dt:type=");
              if (head != -1) {
                String part = dtype.substring(head);
                int quote = part.indexOf("'");
                String str =
                    part.substring(quote + 1, part
                        .substring(quote + 1).indexOf("'")
                        + quote + 1);
                fld.type = (new ADOTools()).getFieldType(str);
              }
              head = dtype.indexOf("dt:maxLength=");
              if (head != -1) {
                String part = dtype.substring(head);
                int quote = part.indexOf("'");
                String str =
                    part.substring(quote + 1, part
                        .substring(quote + 1).indexOf("'")
                        + quote + 1);
                fld.actualSize = Integer.valueOf(str);
              }
              head = dtype.indexOf("rs:precision=");
              if (head != -1) {
                String part = dtype.substring(head);
                int quote = part.indexOf("'");
                String str =
                    part.substring(quote + 1, part
                        .substring(quote + 1).indexOf("'")
                        + quote + 1);
                fld.precision = Integer.valueOf(str);
              }
            }
            flds_v.addElement(fld);
            reader.readLine();
            line = reader.readLine();
          }
        }
        int size = flds_v.size();
        fields = new Sybase_Fields(this, size);
        fields.vField = new Sybase_Field[size];
        String fld_names[] = new String[size];
        for (int i = 0; i < size; i++) {
          fields.vField[i] = (Sybase_Field) flds_v.elementAt(i);
          fld_names[i] = names.elementAt(i).toString();
        }
        reader.readLine();
        reader.readLine();
        line = reader.readLine();
        if (line.indexOf("rs:data") != -1) {
          recordCount = 0L;
          cursorLib = new Sybase_Cursorlib(cursorType);
          cursorLib.head = null;
          cursorLib.tail = null;
          OIDNODE past = null;
          line = reader.readLine();
          while (!line.equals("</rs:data>")) {
            Vector rows = new Vector(size);
            for (int i = 0; i < size; i++) {
              int head = line.indexOf(fld_names[i]);
              if (head != -1) {
                String part = line.substring(head);
                int quote = part.indexOf("'");
                rows.addElement(part.substring(quote + 1, part.substring(
                    quote + 1).indexOf("'")
                    + quote + 1));
              } else
                rows.addElement(null);
            }
            recordCount++;
            OIDNODE node = new OIDNODE();
            node.Oid = rows;
            if (recordCount == 1L) {
              cursorLib.head = new OIDNODE();
              cursorLib.tail = new OIDNODE();
              cursorLib.head.Next = node;
            } else {
              node.Prev = past;
              past.Next = node;
            }
            past = node;
            line = reader.readLine();
          }
          if (cursorLib.head == null || cursorLib.head.Next == null)
            ;
          else {
            cursorLib.tail.Prev = past;
            cursorLib.current = cursorLib.head.Next;
          }
          initPosition();
        }
        State = 1L;
        return true;
      }
      in.skipBytes(55);
      b1 = in.readByte();
      b2 = in.readByte();
      int cols = swapShort(((b1 & 0xFF) << 8) | (b2 & 0xFF));
      fields = new Sybase_Fields(this, cols);
      in.skipBytes(69);
      // After the header the offset is 4 + 55 + 2 + 69 = 130.
      offset += 55 + 2 + 69;
      fields.vField = new Sybase_Field[cols];
      String colName = null;
      for (int i = 0; i < cols; i++) {
        in.skipBytes(8);
        fields.vField[i] = new Sybase_Field();
        b1 = in.readByte();
        b2 = in.readByte();
        int nbyte = swapShort(((b1 & 0xFF) << 8) | (b2 & 0xFF));
        char[] cbuf = new char[nbyte];
        int tempData;
        for (int k = 0; k < nbyte; k++) {
          b1 = in.readByte();
          b2 = in.readByte();
          tempData = swapShort(((b1 & 0xFF) << 8) | (b2 & 0xFF));
          cbuf[k] = (char) tempData;
        }
        colName = new String(cbuf);
        fields.vField[i].name = colName;
        in.skipBytes(6 + 2 * nbyte);
        b1 = in.readByte();
        b2 = in.readByte();
        fields.vField[i].type =
            swapShort(((b1 & 0xFF) << 8) | (b2 & 0xFF));
        b1 = in.readByte();
        b2 = in.readByte();
        fields.vField[i].definedSize =
            swapShort(((b1 & 0xFF) << 8) | (b2 & 0xFF));
        fields.vField[i].actualSize = fields.vField[i].definedSize;
        fields.vField[i].parentfds = fields;
        fields.vField[i].notChunkable = !Sybase_Type.isLobType(fields.vField[i].type);
        if (fields.Item(i).getType() == 200
            || fields.Item(i).getType() == 129) {
          in.skipBytes(28);
          // Adds exactly what each column consumed. Example: a three-character name of type 3 adds
          // 8+2+6+6+6+2+2+24 = 56.
          offset += 8 + 2 + 2 * nbyte + 6 + 2 * nbyte + 2 + 2 + 28;
        } else {
          in.skipBytes(24);
          offset += 8 + 2 + 2 * nbyte + 6 + 2 * nbyte + 2 + 2 + 24;
        }
      }

      int columns = fields.size;
      recordCount = 0L;
      cursorLib = new Sybase_Cursorlib(cursorType);
      cursorLib.head = null;
      cursorLib.tail = null;

      // the stream cannot seek back, so it is reopened and the bytes read so far are skipped
      boolean eof;
      int ch = in.readByte();
      // A byte 15 followed by the end of the stream ends the data; otherwise the URL is opened
      // again, and each row starts by skipping offset bytes from the beginning.
      if (ch == 15 && in.read() == -1) {
        eof = true;
      } else {
        conn = url.openConnection();
        urlStream = conn.getInputStream();
        in = new DataInputStream(urlStream);
        eof = false;
      }
      OIDNODE past = null;
      while (eof == false) {
        in.skipBytes(offset);
        Vector rows = new Vector(columns);
        for (int i = 0; i < columns; i++) {
          switch (fields.vField[i].type) {
          case 16: {
            Byte b = new Byte(in.readByte());
            rows.addElement(b.toString());
            // Each case adds the bytes it read so the next reopen skips past this row; type 135
            // reads eight two-byte values, hence 16.
            offset++;
            break;
          }
          case 2: {
            b1 = in.readByte();
            b2 = in.readByte();
            Integer ts =
                new Integer(swapShort(((b1 & 0xFF) << 8) | (b2 & 0xFF)));
            rows.addElement(ts.toString());
            offset += 2;
            break;
          }
          case 11: {
            if (in.readByte() == 0)
              rows.addElement(new Integer(0).toString());
            else
              rows.addElement(new Integer(-1).toString());
            offset++;
            break;
          }
          case 3: {
            int tempData = in.readInt();
            Integer ts = new Integer(swapInt(tempData));
            rows.addElement(ts.toString());
            offset += 4;
            break;
          }
          case 4:
          case 5:
          case 6:
          case 131: {

            long x = in.readLong();
            Double v = new Double(Double.longBitsToDouble(swapLong(x)));
            rows.addElement(v.toString());
            offset += 8;
            break;
          }
          case 20: {
            long x = in.readLong();
            Long v = new Long(swapLong(x));
            rows.addElement(v.toString());
            offset += 8;
            break;
          }
          case 128:
          case 201:
          case 204:
          case 205: {
            int tempData = in.readInt();
            // readBlock reads the length in chunks, and its array length is added together with
            // the four length bytes.
            byte[] ret = readBlock(in, swapInt(tempData));
            rows.addElement(ret);
            offset += 4 + ret.length;
            break;
          }
          case 8:
          case 129:
          case 200: {
            int len = in.readByte();
            char[] cs = new char[len];
            for (int k = 0; k < len; k++) {
              cs[k] = (char) in.readByte();
            }
            rows.addElement(new String(cs));
            offset += 1 + len;
            break;
          }
          case 135: {
            int year = swapShort(((in.readByte() & 0xFF) << 8) | (in.readByte() & 0xFF));
            int month = swapShort(((in.readByte() & 0xFF) << 8) | (in.readByte() & 0xFF));
            int day = swapShort(((in.readByte() & 0xFF) << 8) | (in.readByte() & 0xFF));
            int hour = swapShort(((in.readByte() & 0xFF) << 8) | (in.readByte() & 0xFF));
            int minute =
                swapShort(((in.readByte() & 0xFF) << 8) | (in.readByte() & 0xFF));
            int second = swapShort(((in.readByte() & 0xFF) << 8) | (in.readByte() & 0xFF));
            in.readShort();
            in.readShort();
            String ret =
                new StringBuffer(String.valueOf(year)).append("-").append(
                    month).append("-").append(day).append(" ").append(hour)
                    .append(":").append(minute).append(":").append(second)
                    .toString();
            if (ret.equals("0-0-0 0:0:0")) {
              rows.addElement(null);
            } else {
              rows.addElement(ret);
            }
            offset += 16;
            break;
          }
          default: {
            ADOException ad =
                new ADOException(0, "VALROREX.RECORDSET.Save");
            ad.setMessage("Don't support the type of field in Save or Open a file .");
            throw ad;
          }
          }
        }
        recordCount++;
        OIDNODE node = new OIDNODE();
        node.Oid = rows;
        if (recordCount == 1L) {
          cursorLib.head = new OIDNODE();
          cursorLib.tail = new OIDNODE();
          cursorLib.head.Next = node;
        } else {
          node.Prev = past;
          past.Next = node;
        }
        past = node;
        ch = in.readByte();
        if (ch == 15 && in.read() == -1) {
          eof = true;
        } else {
          conn = url.openConnection();
          urlStream = conn.getInputStream();
          in = new DataInputStream(urlStream);
          eof = false;
        }
      }
      if (cursorLib.head == null || cursorLib.head.Next == null)
        ;
      else {
        cursorLib.tail.Prev = past;
        cursorLib.current = cursorLib.head.Next;
      }
      initPosition();
      State = 1L;
    } catch (Exception e) {
      // Any failure on the URL route returns false, so Open goes on to the database route.
      return false;
    }
    return true;
  }

  private void reportNoData(String msg) {}

  // Reads len bytes, growing the buffer only as the data actually arrives.
  private static byte[] readBlock(DataInputStream in, int len) throws IOException {
    // A negative length ends with EOFException.
    if (len < 0)
      throw new EOFException();
    // The buffer is at most 8192 bytes, so a large declared length allocates only as data arrives.
    // Example: 20000 bytes arrive in reads of up to 8192, and a stream that ends early throws
    // EOFException.
    byte[] buf = new byte[Math.min(len, 8192)];
    ByteArrayOutputStream out = new ByteArrayOutputStream(buf.length);
    int remaining = len;
    while (remaining > 0) {
      int n = in.read(buf, 0, Math.min(remaining, buf.length));
      if (n < 0)
        throw new EOFException();
      out.write(buf, 0, n);
      remaining -= n;
    }
    return out.toByteArray();
  }

  public void setAbsolutePage(long pAbsolutePage) throws ADOException {
    // The flags are cleared and pending edits executed before the checks, so they happen even when
    // the call is refused.
    atBof = false;
    atEof = false;
    if (updatable) {
      flushBuffers();
    }
    if (sourceKind == 2 || sourceKind == 4) {
      throw new ADOException(3251,
          "The operation requested by the application is not supported by the provider.");
    }
    if (cursorType == 2L) {
      throw new ADOException(3251,
          "The operation requested by the application is not supported by the provider.");
    }
    // Pages are counted from 1.
    if (pAbsolutePage < 1L) {
      throw new ADOException(3001,
          "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
    }
    this.absolutePage = pAbsolutePage;
    // Example: page 3 with page size 10 gives position 20, which cursorLib.move receives with mode
    // 1 before the row is reloaded.
    absolutePosition = (pAbsolutePage - 1L) * pageSize;
    cursorLib.move(this, absolutePosition, 1L);
    moveCursorRows(255);
  }

  public void setAbsolutePosition(long pAbsolutePosition) throws ADOException {
    if (updatable)
      flushBuffers();
    if (pAbsolutePosition < 1L) {
      throw new ADOException(3001,
          "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
    }
    switch (sourceKind) {
      case 1:
      case 3:
        switch ((int) cursorType) {
          case 2:
          case 0:
            throw new ADOException(3251,
                "The operation requested by the application is not supported by the provider.");
          case 3:
          case 1:
            // Moves by the difference from the current position. Example: from 3 to 7 moves 4
            // rows; when the move ends at EOF or BOF the stored position is left unchanged.
            cursorLib.move(this, pAbsolutePosition - absolutePosition, 0L);
            if (atEof || atBof)
              break;
            absolutePosition = pAbsolutePosition;
            moveCursorRows(255);
        }
        break;
      case 2:
      case 4:
        throw new ADOException(3251,
            "The operation requested by the application is not supported by the provider.");
      default:
    }

  }

  public void setActiveCommand(ADOCommand ocmd) throws ADOException {
    // The command supplies the connection, and the lock and cursor types are forced to 1 and 0, so
    // opening through a command gives read-only rows that move only forward.
    command = (HCommand) ocmd;
    connection = command.ActiveConnection;
    lockType = 1L;
    cursorType = 0L;
  }

  public void setActiveConnection(ADOConnection aconn) throws ADOException {
    // A closed current connection is refused; the new connection itself is not checked.
    if (connection != null && connection.State == 0L) {
      throw new ADOException(3709,
          "The application requested an operation on an object with a reference to a closed or invalid Connection object.");
    }
    connection = (HConnection) aconn;
    // The caller owns this connection, so Close will not return it to the pool.
    releaseConnection = false;
  }

  public void setBof(boolean boolt) {}

  public void setBookmark(long pBookmark) throws ADOException {
    // Only command and schema recordsets with cursor type 1 or 3 can be positioned by bookmark.
    if (sourceKind == 2 || sourceKind == 4) {
      throw new ADOException(3251,
          "The operation requested by the application is not supported by the provider.");
    }
    if (cursorType == 0L
        || cursorType == 2L) {
      throw new ADOException(3251,
          "The operation requested by the application is not supported by the provider.");
    }
    // Uses the list that getBookmark creates, so a bookmark has to be taken before one can be set.
    int size = bookmarks.size();
    Long cknow = null;
    long ll = 0, hc = 0;
    try {
      cknow = new Long(pBookmark);
    } catch (Exception e) {
      throw new ADOException(3421, "Data type conversion error.");
    }
    // Only values handed out by getBookmark are accepted; one not in the list leaves hc at 0 and
    // is refused with 3001.
    for (int i = 0; i < size; i++) {
      ll = ((Long) bookmarks.elementAt(i)).longValue();
      if (ll == pBookmark) {
        hc = cknow.longValue();
        break;
      }
    }
    if (hc == 0L) {
      throw new ADOException(3001,
          "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
    }
    // A bookmark whose node is no longer in the list reports the record as deleted.
    OIDNODE node = cursorLib.findNodeById((int) hc);
    if (node == null) {
      throw new ADOException(-2147467269,
          "Record is deleted");
    }
    cursorLib.current = node;
    moveCursorRows(255);
  }

  public void setCacheSize(long size) throws ADOException {
    cacheSize = size;
  }

  public void setCmdType(long lcmdType) {
    cmdType = lcmdType;
  }

  public void setCursorLocation(long clocation) throws ADOException {
    cursorLocation = clocation;
  }

  public void setCursorType(long curType) throws ADOException {
    // That one value leaves the type unchanged; anything else outside 0 to 3 is refused.
    if (curType == -1734354678L) {
      return;
    }
    if (curType != 0L
        && curType != 1L
        && curType != 2L
        && curType != 3L) {
      throw new ADOException(3001,
          "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
    }
    cursorType = curType;
  }

  public void setEditMode(long var) throws ADOException {
    // The edit mode changes only through AddNew, Delete, moves and updates.
    throw new ADOException(3251,
        "The operation requested by the application is not supported by the provider.");
  }

  public void setEof(boolean boolt) {}

  public void setFields(ADOFields fields) {}

  public void setFilter(String pFilter) throws ADOException {
    // The filter is stored and converted before the State check, so a value set while closed is
    // kept.
    filter = pFilter;
    filter = qbeConverter.Compatible(this, filter);
    if (State == 0L)
      return;
    if (updatable)
      flushBuffers();
    if (pFilter == null)
      throw new ADOException(3001,
          "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
    // Source kinds 1, 3 and 4 pass the trimmed filter to the view filter and then move to the
    // first row; stored procedure results are refused.
    switch (sourceKind) {
    case 1:
    case 3:
    case 4:
      if (viewFilter == null)
        viewFilter = new RecordsetFilter(this);
      viewFilter.criteria = filter.trim();
      viewFilter.applyFilter();
      MoveFirst();
      break;
    case 2:
      throw new ADOException(3251,
          "The operation requested by the application is not supported by the provider.");
    }
  }

  public void setLockType(long pType) throws ADOException {
    if (pType == -1734354678L) {
      return;
    }
    // Only lock types 1 to 4 are accepted, apart from the one value ignored above; type 1 makes
    // the recordset read-only and the others editable.
    if (pType > 4L
        || pType < 1L) {
      throw new ADOException(3001,
          "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
    }
    lockType = pType;
    if (lockType == 1L) {
      updatable = false;
    } else {
      updatable = true;
    }
  }

  public void setMarshalOptions(long options) throws ADOException {
    marshalOptions = options;
  }

  public void setMaxRecords(int pMax) throws ADOException {
    maxRecords = pMax;
  }

  public void setPageCount(long pCount) throws ADOException {
    throw new ADOException(3251,
        "The operation requested by the application is not supported by the provider.");
  }

  public void setPageSize(long pSize) throws ADOException {
    // Stored without a check; getPageCount, initPosition and setAbsolutePage divide or multiply by
    // it.
    pageSize = pSize;
  }

  public void setProperties(ADOProperties prop) {}

  public void setRecordCount(long newVal) throws ADOException {}

  public void setSort(String pSort) throws ADOException {
    // The sort text is stored even while closed; blank text changes nothing further.
    sort = pSort;
    if (State == 0L)
      return;
    if (updatable)
      flushBuffers();
    if (sort == null || sort.trim().equals(""))
      return;
    switch (sourceKind) {
    case 1:
    case 3:
    case 4:
      if (viewFilter == null)
        viewFilter = new RecordsetFilter(this);
      // The trimmed columns go to the view filter, and the first row is made current after
      // sorting.
      viewFilter.orderByColumns = sort.trim();
      viewFilter.applySort();
      MoveFirst();
      break;
    case 2:
      throw new ADOException(3251,
          "The operation requested by the application is not supported by the provider.");
    }
  }

  public void setSource(String pSource) throws ADOException {
    // A null source is refused as a type mismatch.
    if (pSource == null) {
      throw new ADOException(-2147352571, "Type mismatch.");
    }
    source = pSource;
  }

  public void setState(long newVal) throws ADOException {}

  public void setStatus(long newVal) throws ADOException {}

  /**
   * Opens this recordset over schema information read from the database metadata of the
   * connection.
   * 
   * @param restrictions Optional array of query constraints (pass null if unused).
   * @param schemaId The schema query type id.
   * @throws ADOException An error occurs.
   */
  public void startSchem(String[] restrictions, int schemaId)
      throws ADOException {
    // Schema recordsets are read-only, leave the connection to its owner, and are built from a new
    // binder.
    this.schemaType = schemaId;
    DatabaseMetaData dbma = connection.dbma;
    if (dbma == null) {
      throw new ADOException(4239, "Open Schema fail.");
    }
    releaseConnection = false;
    String rst[] = new String[4];
    Vector vCatalogs = new Vector();
    sourceKind = 3;
    updatable = false;

    int length, i;
    dbHelper = new RecordsetBinder();
    // Restrictions are copied into four slots, and more than a schema type allows is refused.
    // Example: index restrictions {c, s, idx, type, t} give slots {c, s, t}, so getIndexInfo runs
    // with c, s and t.
    if (restrictions != null) {
      length = restrictions.length;
      switch (this.schemaType) {
        // The catalog schema accepts only a single null restriction.
        case 1:
          if (length > 1) {
            throw new ADOException(3251,
                "The operation requested by the application is not supported by the provider.");
          }
          if (restrictions[0] != null) {
            throw new ADOException(3251,
                "The operation requested by the application is not supported by the provider.");
          }
          break;
        case 4:
        case 16:
        case 20:
        case 29:
          if (length > 4) {
            throw new ADOException(3251,
                "The operation requested by the application is not supported by the provider.");
          }
          for (i = 0; i < length; i++)
            rst[i] = restrictions[i];
          break;

        // Schema types 12 and 14 take up to five restrictions; with fewer than four they are
        // copied as they stand, and type 12 then clears the third slot.
        case 12:
        case 14:
          if (length > 5) {
            throw new ADOException(3251,
                "The operation requested by the application is not supported by the provider.");
          }
          if (length < 4) {
            for (i = 0; i < length; i++)
              rst[i] = restrictions[i];
            if (this.schemaType == 12) {
              rst[2] = null;
            }
          } else {
            for (i = 0; i < 3; i++)
              rst[i] = restrictions[i];

            if (this.schemaType == 12) {
              rst[2] = (length == 5) ? restrictions[4] : null;
            }
          }
          break;
        // Types 13 and 27 take up to six restrictions and keep the first four.
        case 13:
        case 27:
          if (length > 6) {
            throw new ADOException(3251,
                "The operation requested by the application is not supported by the provider.");
          }
          if (length < 5) {
            for (i = 0; i < length; i++)
              rst[i] = restrictions[i];
          } else {
            for (i = 0; i < 4; i++)
              rst[i] = restrictions[i];
          }
          break;
        // Types 17 and 28 take up to three; type 17 refuses any that is not null.
        case 17:
        case 28:
          if (length > 3) {
            throw new ADOException(3251,
                "The operation requested by the application is not supported by the provider.");
          }
          for (i = 0; i < length; i++)
            rst[i] = restrictions[i];
          if (this.schemaType == 17) {
            if (rst[0] != null || rst[1] != null || rst[2] != null) {
              throw new ADOException(3251,
                  "The operation requested by the application is not supported by the provider.");
            }
          }
          break;
        // Type 22 takes up to two restrictions, both of which must be null.
        case 22:
          if (length > 2) {
            throw new ADOException(3251,
                "The operation requested by the application is not supported by the provider.");
          }
          for (i = 0; i < length; i++)
            rst[i] = restrictions[i];
          if (rst[0] != null || rst[1] != null) {
            throw new ADOException(3251,
                "The operation requested by the application is not supported by the provider.");
          }
          break;
      }
    }
    try {
      switch (this.schemaType) {
        case 1: // catalogs
          resultSet = dbma.getCatalogs();
          break;
        case 4: // columns
          // A column request without a schema uses ADOTools.UserName when it is set.
          if (rst[1] == null && ADOTools.UserName != null)
            rst[1] = ADOTools.UserName;
          if (rst[2] != null)
            rst[2] = rst[2].trim();
          resultSet =
              dbma.getColumns(rst[0], rst[1], rst[2], rst[3]);
          break;
        case 12: // indexes
          // An empty schema name is passed as null.
          if (rst[1] != null && rst[1].equals(""))
            rst[1] = null;
          resultSet =
              dbma.getIndexInfo(rst[0], rst[1], rst[2], false, false);
          break;
        case 22: // provider types
          resultSet = dbma.getTypeInfo();
          break;

        case 13: // column privileges
          // A table name containing a space is wrapped in double quotes.
          if (rst[2] != null) {
            rst[2] = rst[2].trim();
            if (rst[2].indexOf(" ") != -1)
              rst[2] =
                  new StringBuffer("\"").append(rst[2]).append("\"").toString();
          }
          resultSet =
              dbma.getColumnPrivileges(rst[0], rst[1], rst[2], rst[3]);
          break;

        case 14: // table privileges
          resultSet =
              dbma.getTablePrivileges(rst[0], rst[1], rst[2]);
          break;
        case 27: // foreign keys
          // A missing table name becomes empty text, and a fourth restriction is refused.
          if (rst[2] == null)
            rst[2] = "";
          if (rst[3] != null) {
            throw new ADOException(3251,
                "The operation requested by the application is not supported by the provider.");
          }
          resultSet =
              dbma.getExportedKeys(rst[0], rst[1], rst[2]);
          break;
        case 28: // primary keys
          resultSet =
              dbma.getPrimaryKeys(rst[0], rst[1], rst[2]);
          break;
        case 20: // tables; the fourth restriction is a comma separated list of table types
          // The fourth restriction is a comma list of table types. Example: "TABLE,VIEW" becomes
          // {"TABLE", "VIEW"}.
          if (rst[3] == null) {
            resultSet =
                dbma.getTables(rst[0], rst[1], rst[2], null);
          } else {
            String typesAsString = rst[3].toString();
            int head = typesAsString.indexOf(",");
            if (head != -1) {
              vCatalogs.addElement(typesAsString.substring(0, head));
              typesAsString = typesAsString.substring(head + 1);
              head = typesAsString.indexOf(",");
              while (head != -1) {
                vCatalogs.addElement(typesAsString.substring(0, head));
                typesAsString = typesAsString.substring(head + 1);
                head = typesAsString.indexOf(",");
              }
            }
            vCatalogs.addElement(typesAsString);
            String types[] = new String[vCatalogs.size()];
            vCatalogs.copyInto(types);
            resultSet =
                dbma.getTables(rst[0], rst[1], rst[2],
                    types);
          }
          break;

        case 16: // procedures
          resultSet =
              dbma.getProcedures(rst[0], rst[1], rst[2]);
          break;
        case 29: // procedure columns
          resultSet =
              dbma.getProcedureColumns(rst[0], rst[1], rst[2],
                  rst[3]);
          break;
        case 17: // schemata
          resultSet = dbma.getSchemas();
          break;
        default:
          throw new ADOException(3251,
              "The operation requested by the application is not supported by the provider.");
      }
    } catch (SQLException e) {
      // Any metadata failure is reported as unsupported.
      throw new ADOException(3251,
          "The operation requested by the application is not supported by the provider.");
    }
    // Schema rows are copied into a type 3 list; cursorLib is created before buildFields because
    // buildFields writes the column names into it.
    cursorType = 3L;
    cursorLib = new Sybase_Cursorlib(3L);
    cursorLib.dirty = true;
    buildFields(resultSet);
    try {
      OIDNODE past = cursorLib.head;
      int cols = fields.size;
      while (resultSet.next()) {
        recordCount++;
        Vector oid_k = new Vector();
        for (int col = 0; col < cols; col++) {
          // For schema type 22 the second column, the JDBC type number, is stored as the matching
          // provider type code.
          if (schemaType == 22 && col == 1) {
            oid_k.addElement(String.valueOf(Sybase_Type.toSybaseType(
                    Integer.parseInt(resultSet.getString(col + 1)), 0)));
          } else
            oid_k.addElement(resultSet.getString(col + 1));
        }
        OIDNODE node = new OIDNODE();
        node.Oid = oid_k;
        node.Prev = past;
        past.Next = node;
        past = node;
      }
      past.Next = cursorLib.tail;
      cursorLib.tail.Prev = past;
      // Current starts at the first row, or at tail when there are none; initPosition then
      // performs the first move.
      cursorLib.current = cursorLib.head.Next;
      resultSet = RecordsetBinder.closeResultSet(resultSet);
    } catch (SQLException se) {
      RecordsetBinder.throwAdoError(se);
    }
    initPosition();
    State = 1L;
  }

  public void flushBuffers() throws ADOException {
    try {
      // Executes pending edits and then resets the fields' chunk state; driver errors become ADO
      // errors.
      editBuffer.executeBuffers();
      fields.resetChunks();
    } catch (SQLException se) {
      RecordsetBinder.throwAdoError(se);
    }
  }
}
