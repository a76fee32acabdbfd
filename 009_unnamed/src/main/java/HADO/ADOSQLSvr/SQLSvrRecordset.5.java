package HADO.ADOSQLSvr;

import MiriRix.ADOCommand;
import MiriRix.ADOConnection;
import MiriRix.ADOException;
import MiriRix.ADOFields;
import MiriRix.ADOProperties;
import MiriRix.ADORecordset;
import MiriRix.SyncroMethods;
import HADO.HCommand;
import HADO.HConnection;
import HADO.HError;
import HADO.HParameter;
import HADO.HParameters;
import java.sql.CallableStatement;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import unnamed.RowBuffer;
import unnamed.RowNode2;

public class SQLSvrRecordset
  implements ADORecordset, SyncroMethods
{
  public long absolutePage = -1L;
  public long position = -1L;
  public HCommand command = null;
  public HConnection connection = null;
  public boolean bof = false;
  public boolean eof = false;
  public long cacheSize = 1L;
  public long cursorLocation = 2L;
  public long cursorType = 0L;
  public long editMode = 0L;
  public String filter = "0";
  public long lockType = 1L;
  public long cacheSize2 = 0L;
  public int maxRecords = 0;
  public long pageCount2 = -1L;
  public long pageSize = 10L;
  public long recordCount = -1L;
  public String sort = "";
  public String source = "";
  public long state = 0L;
  public long status = 0L;
  public SQLSvrFields fields = null;
  public Statement statement = null;
  public Vector undoLog = null;
  public int cmdType = -1;
  public Vector paramNames = null;
  public Vector paramValues = null;
  public RowBuffer rowCache = null;
  public boolean ownsConnection = false;
  public boolean executing = false;

  private void executeCommand()
    throws ADOException
  {
    // Any non-empty sort throws before anything is executed.
    if (!this.sort.equals("")) {
      throw new ADOException(-2146825037, "VALROREX.RECORDSET");
    }
    // Cursor types 0, 1 and 2 are replaced by 3 before execution.
    if ((this.cursorType == 2L) || (this.cursorType == 1L) || (this.cursorType == 0L)) {
      this.cursorType = 3L;
    }

    this.executing = true;

    boolean firstParameter = false;

    StringBuffer callText = new StringBuffer();

    HParameters parameters = null;

    int parameterCount = 0;

    if (this.command != null) {
      parameters = (HParameters)this.command.Parameters;
      parameterCount = (int)parameters.Count;
    }

    // a source already written in call escape syntax is used as given
    if ((1 == this.cmdType) && (this.source.indexOf("{") != -1))
    {
      // The first trimmed character is dropped as the opening brace, so "{ ? = call p(?) }" leaves
      // "? = call p(?) }".
      String escaped = this.source.trim().substring(1).trim();

      // A leading "? =" return slot is cut off and the brace put back, giving "{ call p(?) }"; any
      // other escaped text is passed on unchanged.
      if ((escaped.charAt(0) == '?') && (escaped.substring(1).trim().charAt(0) == '='))
      {
        callText.append("{").append(escaped.substring(escaped.indexOf("=") + 1));
      }
      else {
        callText.append(this.source);
      }
    }
    else
    {
      firstParameter = true;
      callText.append("{ call ").append(this.source);

      // Only parameters whose Direction is not 4 and whose value is not null get a placeholder.
      // Source "p" with two such parameters gives "{ call p (? ,?) }", and with none gives "{ call
      // p }". The binding loop below applies the same test, so placeholders and bound values stay
      // equal in number.
      for (int n = 0; n < parameterCount; ++n) {
        HParameter parameter = (HParameter)parameters.Item(n);

        if ((parameter.Direction != 4) && (parameter.getValue() != null)) {
          if (firstParameter) {
            callText.append(" (?");
            firstParameter = false;
          }
          else {
            callText.append(" ,?");
          }
        }
      }

      if (!firstParameter) {
        callText.append(")");
      }
      callText.append(" }");
    }

    // From here cmdType is 4, which makes both Update overloads and UpdateBatch throw for this
    // recordset.
    this.cmdType = 4;
    String callSql = callText.toString();

    ResultSet resultSet = null;

    CallableStatement callableStatement = null;

    boolean hasResultSet = false;
    try
    {
      this.statement = this.connection.connection.createStatement();

      callableStatement = this.connection.connection.prepareCall(callSql);

      int parameterIndex = 1;

      for (int n = 0; n < parameterCount; ++n) {
        HParameter parameter = (HParameter)parameters.Item(n);
        Object value = parameter.getValue();

        if ((parameter.Direction != 4) && (value != null)) {
          int type = parameter.getType();
          // A JdbcType already set on the parameter is kept; only 0 is derived from the ADO type,
          // and the result is stored back on the parameter.
          if (parameter.JdbcType == 0)
          {
            parameter.JdbcType = SQLSvrTools.toJdbcType(type);
          }

          if ((parameter.Direction == 2) || (parameter.Direction == 3))
          {
            callableStatement.registerOutParameter(n, parameter.JdbcType);
          }

          // parameterIndex is the 1-based JDBC position and advances only for bound parameters, so
          // skipped parameters leave no gap.
          SQLSvrTools.setParameter(callableStatement, type, parameterIndex++, value);
        }
      }

      hasResultSet = callableStatement.execute();

      if (hasResultSet)
      {
        this.state = 1L;
        if (this.lockType == 4L) {
          this.status = 8L;
          this.undoLog = new Vector();
        }

        else {
          this.status = 0L;
        }

        resultSet = callableStatement.getResultSet();

        loadFieldMetadata(resultSet.getMetaData());

        // The cache is a list between two sentinel nodes with empty value vectors; head.next ==
        // tail means no rows, and the cursor starts on head.
        this.rowCache = new RowBuffer();
        this.rowCache.head = new RowNode2(new Vector());
        this.rowCache.tail = new RowNode2(new Vector());
        this.rowCache.head.next = this.rowCache.tail;
        this.rowCache.tail.previous = this.rowCache.head;
        this.rowCache.current = this.rowCache.head;

        this.rowCache.sql = callSql;

        this.recordCount = 0L;
        int columnCount = this.fields.count;

        this.rowCache.columnNames = new String[columnCount];
        this.rowCache.columnTypes = new int[columnCount];
        for (int n = 0; n < columnCount; ++n) {
          this.rowCache.columnNames[n] = this.fields.items[n].name;
          this.rowCache.columnTypes[n] = this.fields.items[n].type;
        }

        fillRows(resultSet, columnCount, null);

        if (resultSet != null) {
          resultSet.close();
          resultSet = null;
        }

        // 25 rows with page size 10 give 3 pages, 20 rows give 2, and 0 to 10 rows give 1.
        if (this.pageSize >= this.recordCount)
          this.pageCount2 = 1L;
        else if (this.recordCount % this.pageSize > 0L)
          this.pageCount2 = (this.recordCount / this.pageSize + 1L);
        else {
          this.pageCount2 = (this.recordCount / this.pageSize);
        }
        if (this.cursorType == 0L) {
          moveForwardOnly(12, true);
        }
        else if (this.cursorType == 2L)
          synchronizeAt(12);
        else {
          moveCursor(12);
        }
      }

      // Only the callable statement is closed here; the one from createStatement is kept in
      // this.statement and closed by destroy.
      if (callableStatement != null)
        callableStatement.close();
    }
    catch (SQLException sqlException)
    {
      try
      {
        if (resultSet != null)
          resultSet.close();
        if (callableStatement != null)
          callableStatement.close();
      }
      catch (SQLException ignored) {
      }
      // The driver error is added to the shared connection error list before the ADO exception,
      // which carries the driver message, is thrown.
      HConnection.GetErrors().append(new HError(sqlException, "VALROREX.RECORDSET"));

      ADOException adoException = new ADOException(-2147217900, "VALROREX.RECORDSET");

      adoException.setMessage(sqlException.getMessage());

      throw adoException;
    }

    // "0" means no filter; it is applied only after the rows are loaded, and only when a result
    // set came back.
    if ((!this.filter.equals("0")) && (hasResultSet)) {
      setFilter(this.filter);
    }
  }

  // 12 moves to the first row, 13 to the next, 14 to the previous, 15 to the last
  private void moveCursor(int direction)
    throws ADOException
  {
    // Syncing is skipped only when the connection state is 0 and cursorLocation is 3.
    if ((this.connection.State != 0L) || (this.cursorLocation != 3L)) {
      syncRows(false);
    }

    if (this.rowCache.head.next == this.rowCache.tail) {
      this.bof = true;
      this.eof = true;
      return;
    }

    switch (direction)
    {
    case 13:
      this.rowCache.current = skipDeleted(this.rowCache.current.next, false);
      this.position += 1L;
      this.bof = false;
      if (this.rowCache.current == this.rowCache.tail)
        this.eof = true;
      break;
    case 14:
      this.rowCache.current = skipDeleted(this.rowCache.current.previous, true);
      this.position -= 1L;
      this.eof = false;
      if (this.rowCache.current == this.rowCache.head)
        this.bof = true;
      break;
    case 15:
      this.rowCache.current = skipDeleted(this.rowCache.tail.previous, true);
      if (this.rowCache.current == this.rowCache.head) {
        this.bof = true;
        this.eof = true;
        this.position = 0L;
      }
      else {
        this.bof = false;
        this.eof = false;
        this.position = this.recordCount;
      }
      break;
    case 12:
      this.rowCache.current = skipDeleted(this.rowCache.head.next, false);
      if (this.rowCache.current == this.rowCache.tail) {
        this.bof = true;
        this.eof = true;
        this.position = 0L;
      }
      else {
        this.bof = false;
        this.eof = false;
        this.position = 1L;
      }
      break;
    }

    // Sentinels hold empty vectors, so nothing is bound when the cursor stops on head or tail.
    if (this.rowCache.current.values.size() != 0)
      bindCurrentRow(direction);
  }

  public boolean Supports(long option)
    throws ADOException
  {
    boolean supported = false;

    if (this.state == 0L) {
      return false;
    }
    switch ((int)option) {
    case 65536:
    case 16779264:
    case 16809984:
      if (this.lockType != 1L) {
        supported = true;
      }
      break;
    case 1677824:
      if ((this.connection != null) &&
        (this.connection.Mode != 1L) &&
        (this.lockType != 1L)) {
        supported = true;
      }
      break;
    case 256:
    case 8192:
    case 131072:
      switch ((int)this.cursorType) {
      case 1:
      case 3:
        supported = true;
      }

      break;
    case 512:
      if (this.cursorType != 0L) {
        supported = true;
      }
      break;
    }

    return supported;
  }

  public void Update()
    throws ADOException
  {
    if (this.state == 0L) {
      throw new ADOException(3704, "VALROREX.RECORDSET");
    }

    // Checks run in order: closed, then updatable (cmdType not 4, lockType not 1, cache not
    // read-only), then on a current row.
    if ((!(this.cmdType == 4)) && (this.lockType != 1L) && (!this.rowCache.readOnly))
    {
      if ((this.eof) || (this.bof)) {
        throw new ADOException(3021, "VALROREX.RECORDSET");
      }

      syncRows(true);
      return;
    }

    throw new ADOException(3251, "VALROREX.RECORDSET");
  }

  public void Update(Object fieldList, Object values)
    throws ADOException
  {
    if (this.state == 0L) {
      throw new ADOException(3704, "VALROREX.RECORDSET");
    }

    if ((!(this.cmdType == 4)) && (this.lockType != 1L) && (!this.rowCache.readOnly))
    {
      // editMode 2 is rejected before the row position is checked.
      if (this.editMode == 2L) {
        throw new ADOException(-2147217893, "Provider cannot determine identity for newly inserted rows.");
      }

      if ((this.eof) || (this.bof)) {
        throw new ADOException(3021, "VALROREX.RECORDSET");
      }

      // Pending edits are synced before the new values are written.
      syncRows(true);

      setFieldValues(fieldList, values);
      return;
    }

    throw new ADOException(3251, "VALROREX.RECORDSET");
  }

  public void UpdateBatch()
    throws ADOException
  {
    if (this.state == 0L) {
      throw new ADOException(3704, "VALROREX.RECORDSET");
    }

    if ((!(this.cmdType == 4)) && (this.lockType != 1L) && (!this.rowCache.readOnly))
    {
      if ((this.eof) || (this.bof)) {
        throw new ADOException(3021, "VALROREX.RECORDSET");
      }

      syncRows(false);

      // undoLog is created at open only when lockType is 4, so otherwise there is nothing to
      // replay.
      if (this.undoLog == null) return;

      // Each entry holds a change type at 0 and, at 1, the fields for types 1 and 2 or a RowBuffer
      // for any other type, which goes to CallSynchroMethods with 7.
      int size = this.undoLog.size();

      for (int i = 0; i < size; ++i) {
        Vector change = (Vector)this.undoLog.elementAt(i);

        int changeType = Integer.parseInt(change.elementAt(0).toString());
        if (changeType == 1) {
          executeChange(1, (SQLSvrFields)change.elementAt(1));
        } else if (changeType == 2) {
          executeChange(2, (SQLSvrFields)change.elementAt(1));
        }
        else {
          RowBuffer rows = (RowBuffer)change.elementAt(1);
          this.connection.CallSynchroMethods(this, 7, 0, null, rows);
        }
      }

      // The log is cleared only after every entry is replayed; if one throws, all entries stay
      // logged, including those already replayed.
      this.undoLog.removeAllElements();
      return;
    }

    throw new ADOException(3251, "VALROREX.RECORDSET");
  }

  public void UpdateBatch(long options)
    throws ADOException
  {
    // options is ignored.
    UpdateBatch();
  }

  public void destroy() {
    try {
      if (this.statement != null) {
        this.statement.close();
        this.statement = null;
      }
    }
    catch (SQLException ignored) {
    }
    // The count drop and close happen only while state is nonzero, so a second destroy changes
    // nothing. The connection is closed only when this recordset owns it and no other recordset is
    // counted on it.
    if (this.state != 0L) {
      if ((this.connection != null) && (this.connection.State != 0L)) {
        this.connection.rsCount -= 1;
        if ((this.ownsConnection) && (this.connection.rsCount < 1))
          try {
            this.connection.close1();
            this.connection.State = 0L;
          }
          catch (ADOException ignored) {
          }
      }
      this.fields = null;
      this.state = 0L;
    }
  }

  /**
   * JDBC columns are 1-based, hence k + 1 for array slot k.
   */
  private void loadFieldMetadata(ResultSetMetaData metaData) throws SQLException {
    int columnCount = metaData.getColumnCount();

    this.fields.count = columnCount;

    this.fields.items = new SQLSvrField[columnCount];

    for (int k = 0; k < columnCount; ++k) {
      this.fields.items[k] = new SQLSvrField();
      this.fields.items[k].name = metaData.getColumnName(k + 1);

      int columnType = metaData.getColumnType(k + 1);
      int scale = metaData.getScale(k + 1);
      this.fields.items[k].type = SQLSvrTools.toAdoType(columnType, scale);

      this.fields.items[k].autoIncrement = metaData.isAutoIncrement(k + 1);

      // Scale is kept only for types 131 and 14; every other type gets 255.
      if ((this.fields.items[k].type == 131) || (this.fields.items[k].type == 14))
      {
        this.fields.items[k].numericScale = scale;
      }
      else this.fields.items[k].numericScale = 255;

      this.fields.items[k].dbName = this.connection.connection.getCatalog();

      this.fields.items[k].schemaName = metaData.getSchemaName(k + 1);

      this.fields.items[k].text = metaData.getTableName(k + 1);

      if ((this.fields.items[k].type == 16) || (this.fields.items[k].type == 17) || (this.fields.items[k].type == 11))
      {
        this.fields.items[k].definedSize = 1;
      }
      else if ((this.fields.items[k].type == 2) || (this.fields.items[k].type == 18)) {
        this.fields.items[k].definedSize = 2;
      }
      else if ((this.fields.items[k].type == 3) || (this.fields.items[k].type == 19) || (this.fields.items[k].type == 4)) {
        this.fields.items[k].definedSize = 4;
      }
      else if ((this.fields.items[k].type == 20) || (this.fields.items[k].type == 21) || (this.fields.items[k].type == 5) || (this.fields.items[k].type == 6) || (this.fields.items[k].type == 133) || (this.fields.items[k].type == 134))
      {
        this.fields.items[k].definedSize = 8;
      }
      else if ((this.fields.items[k].type == 135) || (this.fields.items[k].type == 72)) {
        this.fields.items[k].definedSize = 16;
      }
      else if ((this.fields.items[k].type == 131) || (this.fields.items[k].type == 14)) {
        this.fields.items[k].definedSize = 19;
      }
      else if ((this.fields.items[k].type == 128) || (this.fields.items[k].type == 204) || (this.fields.items[k].type == 72))
      {
        // The display size is halved, so 20 becomes 10.
        this.fields.items[k].definedSize = (metaData.getColumnDisplaySize(k + 1) / 2);
      }
      else {
        this.fields.items[k].definedSize = metaData.getColumnDisplaySize(k + 1);
      }

      this.fields.items[k].precision = metaData.getPrecision(k + 1);

      // Each attribute bit is paired with a flag and both are set together: 16 with flags[3], 128
      // with flags[6], 8 with flags[2], 4 with flags[1], 32 and 64 with flags[4] and flags[5].
      if ((this.fields.items[k].type == 16) || (this.fields.items[k].type == 2) || (this.fields.items[k].type == 3) || (this.fields.items[k].type == 20) || (this.fields.items[k].type == 17) || (this.fields.items[k].type == 18) || (this.fields.items[k].type == 19) || (this.fields.items[k].type == 21) || (this.fields.items[k].type == 4) || (this.fields.items[k].type == 5) || (this.fields.items[k].type == 6) || (this.fields.items[k].type == 14) || (this.fields.items[k].type == 131) || (this.fields.items[k].type == 11) || (this.fields.items[k].type == 129) || (this.fields.items[k].type == 130) || (this.fields.items[k].type == 128) || (this.fields.items[k].type == 133) || (this.fields.items[k].type == 134) || (this.fields.items[k].type == 135) || (this.fields.items[k].type == 72))
      {
        this.fields.items[k].attributes += 16;
        this.fields.items[k].flags[3] = true;
      }
      else if ((this.fields.items[k].type == 205) || (this.fields.items[k].type == 201) || (this.fields.items[k].type == 203)) {
        this.fields.items[k].attributes += 128;
        this.fields.items[k].flags[6] = true;
      }

      // A column that is not read-only gets 8 if writable and 4 otherwise; a read-only column gets
      // neither.
      if (!metaData.isReadOnly(k + 1))
        if (metaData.isWritable(k + 1)) {
          this.fields.items[k].attributes += 8;
          this.fields.items[k].flags[2] = true;
        }
        else {
          this.fields.items[k].attributes += 4;
          this.fields.items[k].flags[1] = true;
        }
      // 1 is the JDBC columnNullable value; unknown nullability adds nothing.
      if (metaData.isNullable(k + 1) == 1)
      {
        this.fields.items[k].attributes += 32;
        this.fields.items[k].attributes += 64;
        this.fields.items[k].flags[4] = true;
        this.fields.items[k].flags[5] = true;
      }

      this.fields.items[k].fields = this.fields;
    }
  }

  /**
   * Looks for a unique index whose columns are all in the recordset and, if key columns were
   * collected, reruns the cached SQL with them prepended to the select list. Returns whether
   * columns were added; a SQLException goes to handleSqlError and yields false.
   */
  public boolean fillKeyInfo() throws ADOException {
    String tableName = this.paramValues.elementAt(0).toString();
    String schemaName = null;
    String catalogName = null;
    // "db.dbo.t" gives catalog db, schema dbo, table t; "dbo.t" gives schema dbo; "t" leaves both
    // null. Empty parts become null so getIndexInfo does not filter on them.
    int dot = tableName.indexOf(".");
    if (dot != -1) {
      catalogName = tableName.substring(0, dot);
      tableName = tableName.substring(dot + 1);
      int secondDot = tableName.indexOf(".");

      if (secondDot != -1) {
        if (catalogName.equals(""))
          catalogName = null;
        schemaName = tableName.substring(0, secondDot);

        if (schemaName.equals("")) schemaName = null;
        tableName = tableName.substring(secondDot + 1);
      }
      else {
        // a two-part name is schema.table
        schemaName = catalogName;
        catalogName = null;
        if (schemaName.equals("")) schemaName = null;
      }
    }

    // A name starting with a quote loses its first and last characters, so "\"t\"" becomes t.
    if (tableName.charAt(0) == '"') {
      tableName = tableName.substring(1, tableName.length() - 1);
    }

    boolean found = false;
    ResultSet indexInfo = null;
    try {
      DatabaseMetaData metaData = this.connection.dbma;
      String indexName = null;
      Vector keyColumns = new Vector();
      boolean allMatched = false;
      try {
        // The shared statement is closed for the metadata query and recreated afterwards; failures
        // of either step are ignored.
        this.statement.close();
      }
      catch (Exception ignored) {
      }
      // With unique set to true only unique indexes are listed.
      indexInfo = metaData.getIndexInfo(catalogName, schemaName, tableName, true, true);

      boolean next = indexInfo.next();
      while (next) {
        // INDEX_NAME and COLUMN_NAME of the index row
        String rowIndexName = indexInfo.getString(6);
        String columnName = indexInfo.getString(9);
        // Rows without an index name, such as table statistics rows, are skipped.
        if (rowIndexName == null) {
          next = indexInfo.next();
          continue;
        }
        int fieldIndex = this.fields.FindName(columnName);
        if (fieldIndex != -1) {
          this.fields.items[fieldIndex].uniqueIndex = true;
        }
        if (indexName == null) indexName = rowIndexName;
        if (!indexName.equals(rowIndexName)) {
          // another index starts: keep the collected one if all its columns are in the recordset
          allMatched = true;
          int size = keyColumns.size();
          for (int i = 0; i < size; ++i) {
            String keyColumn = keyColumns.elementAt(i).toString();
            boolean inFields = false;
            for (int j = 0; j < this.fields.count; ++j) {
              if (keyColumn.equalsIgnoreCase(this.fields.items[j].name)) {
                inFields = true;
                j = this.fields.count;
              }
            }
            if (!inFields) {
              allMatched = false;
              i = size;
            }
          }
          if (allMatched) {
            next = false;
            continue;
          }
          next = indexInfo.next();
          if (next) {
            keyColumns.removeAllElements();
            indexName = rowIndexName;
          }
          continue;
        }
        keyColumns.addElement(columnName);
        next = indexInfo.next();
        // found turns true as soon as any index column is collected, whether or not its index
        // later matches.
        found = true;
      }
      indexInfo.close();
      indexInfo = null;
      try {
        this.statement = this.connection.connection.createStatement();
      } catch (Exception ignored) {
      }
      // With DISTINCT or GROUP BY, columns are added only when an index matched fully, since extra
      // select columns would change the rows these queries return.
      if (((this.rowCache.sql.toUpperCase().indexOf(" DISTINCT ") != -1) || (this.rowCache.sql.toUpperCase().indexOf(" GROUP BY ") != -1)) && (!allMatched))
      {
        found = false;
      }

      if (found) {
        StringBuffer query = new StringBuffer(this.rowCache.sql);

        int size = keyColumns.size();

        this.rowCache.columnNames = new String[size];
        this.rowCache.columnTypes = new int[size];
        this.rowCache.hasKeyInfo = true;

        StringBuffer keyList = new StringBuffer();

        Object tableAlias = this.paramNames.elementAt(0);

        for (int i = 0; i < size; ++i) {
          String keyColumn = keyColumns.elementAt(i).toString();

          this.rowCache.columnNames[i] = keyColumn;
          if (tableAlias != null) {
            keyList.append(tableAlias).append(".").append(keyColumn).append(", ");
          }
          else
          {
            keyList.append("\"").append(tableName).append("\".\"").append(keyColumn).append("\"").append(", ");
          }
        }

        // the key columns go first in the select list, after a TOP clause if there is one
        String lowerSql = this.rowCache.sql.toLowerCase();
        // With alias x, "select top 5 a from t" becomes "select top 5 x.id, a from t". If the word
        // after "top" is not a number, as when "top" sits inside another word, the trace is
        // printed and the query runs unchanged.
        if (lowerSql.indexOf("top") != -1) {
          try {
            String afterTop = lowerSql.substring(lowerSql.indexOf("top") + 4).trim();
            String topCount = afterTop.substring(0, afterTop.indexOf(" "));
            Integer.parseInt(topCount);
            query.insert(lowerSql.indexOf(topCount) + topCount.length() + 1, (Object)keyList);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        else {
          // Position 7 is just after "SELECT ", so "SELECT a FROM t" becomes "SELECT x.id, a FROM
          // t".
          query.insert(7, (Object)keyList);
        }

        openQuery(query);
        return found;
      }
      return found;
    } catch (SQLException sqlException) {
      found = false;
      try {
        if (indexInfo != null) {
          indexInfo.close();
        }
      } catch (SQLException ignored) {
      }
      handleSqlError(sqlException);
    }
    return found;
  }

  public long getAbsolutePage()
    throws ADOException
  {
    if (this.state == 0L) {
      throw new ADOException(3704, "VALROREX.RECORDSET");
    }

    if (this.cursorType == 2L) {
      throw new ADOException(3251, "VALROREX.RECORDSET");
    }

    if ((this.cursorLocation == 3L) && 
      (this.cursorType != 2L)) {
      // Pages are 1-based: position 11 with page size 10 gives 2, position 10 gives 1. Only
      // cursorLocation 3 computes a page; other locations return -1.
      if (this.position % this.pageSize > 0L) {
        this.absolutePage = (this.position / this.pageSize + 1L);
      }
      else {
        this.absolutePage = (this.position / this.pageSize);
      }
      return this.absolutePage;
    }

    return -1L;
  }

  public long getAbsolutePosition()
    throws ADOException
  {
    if (this.state == 0L) {
      throw new ADOException(3704, "VALROREX.RECORDSET");
    }

    if ((this.cursorType == 2L) || (this.cursorType == 0L))
    {
      throw new ADOException(3251, "VALROREX.RECORDSET");
    }

    if (this.status == 4L) {
      throw new ADOException(-2147217885, "VALROREX.RECORDSET");
    }

    // Both flags set means no rows and gives -1; bof alone gives -2, eof alone -3.
    if ((this.eof) && (this.bof)) {
      return -1L;
    }

    if (this.bof) {
      return -2L;
    }

    if (this.eof) {
      return -3L;
    }

    if (this.cursorLocation == 3L) {
      return this.position;
    }

    return -1L;
  }

  public ADOCommand getActiveCommand()
    throws ADOException
  {
    return this.command;
  }

  public ADOConnection getActiveConnection()
    throws ADOException
  {
    if ((this.state == 0L) && (this.connection == null)) {
      throw new ADOException(91, "VALROREX.RECORDSET");
    }
    return this.connection;
  }

  public final String getAlias() {
    return "iASP_ADOSqlServer 1.000";
  }

  public boolean getBof()
    throws ADOException
  {
    if (this.state == 0L) {
      throw new ADOException(3704, "VALROREX.RECORDSET");
    }
    return this.bof;
  }

  public long getBookmark()
    throws ADOException
  {
    if (this.state == 0L) {
      throw new ADOException(3704, "VALROREX.RECORDSET");
    }

    if ((this.cursorType == 2L) || (this.cursorType == 0L))
    {
      throw new ADOException(3251, "VALROREX.RECORDSET");
    }

    if ((this.eof) || (this.bof)) {
      throw new ADOException(3021, "VALROREX.RECORDSET");
    }

    return this.position;
  }

  public long getCacheSize()
    throws ADOException
  {
    return this.cacheSize;
  }

  public long getCmdType()
  {
    return this.cmdType;
  }

  public long getCursorLocation()
    throws ADOException
  {
    return this.cursorLocation;
  }

  public long getCursorType()
    throws ADOException
  {
    return this.cursorType;
  }

  public long getEditMode()
    throws ADOException
  {
    if (this.state == 0L) {
      throw new ADOException(3704, "VALROREX.RECORDSET");
    }

    if ((this.eof) || (this.bof)) {
      throw new ADOException(3021, "VALROREX.RECORDSET");
    }

    return this.editMode;
  }

  public boolean getEof()
    throws ADOException
  {
    if (this.state == 0L) {
      throw new ADOException(3704, "VALROREX.RECORDSET");
    }
    return this.eof;
  }

  private int findFieldIndex(Object key)
  {
    int index = -1;

    int count = this.fields.count;

    // Numbers are truncated, so 2.7 gives 2, and are not range-checked. Names match
    // case-insensitively and the first hit wins; other key types and unknown names give -1.
    if ((key instanceof Number))
      try {
        index = new Double(key.toString()).intValue();
      }
      catch (Exception e) {
        index = -1;
      }
    else if ((key instanceof String)) {
      String name = key.toString();

      for (int k = 0; k < count; ++k) {
        if (name.equalsIgnoreCase(this.fields.items[k].name)) {
          return k;
        }
      }
    }
    return index;
  }

  public ADOFields getFields()
    throws ADOException
  {
    return this.fields;
  }

  public String getFilter()
    throws ADOException
  {
    // Null or empty is reported as "0", the no-filter value.
    if ((this.filter != null) && (!this.filter.equals("")))
      return this.filter;
    return "0";
  }

  public long getLockType()
    throws ADOException
  {
    return this.lockType;
  }

  public long getMarshalOptions()
    throws ADOException
  {
    return this.cacheSize2;
  }

  public int getMaxRecords()
    throws ADOException
  {
    return this.maxRecords;
  }

  public int getNUM_Affected() {
    return 0;
  }

  public long getPageCount()
    throws ADOException
  {
    if (this.state == 0L) {
      throw new ADOException(3704, "VALROREX.RECORDSET");
    }
    // Recomputed on every call with the same rule as at open.
    if (this.pageSize >= this.recordCount) {
      this.pageCount2 = 1L;
    }
    else if (this.recordCount % this.pageSize > 0L)
      this.pageCount2 = (this.recordCount / this.pageSize + 1L);
    else {
      this.pageCount2 = (this.recordCount / this.pageSize);
    }
    return this.pageCount2;
  }

  public long getPageSize()
    throws ADOException
  {
    return this.pageSize;
  }

  public ADOProperties getProperties()
    throws ADOException
  {
    return null;
  }

  public long getRecordCount()
    throws ADOException
  {
    if (this.state == 0L) {
      throw new ADOException(3704, "VALROREX.RECORDSET");
    }

    if ((this.cursorType == 0L) || (this.cursorType == 2L)) {
      return -1L;
    }

    return this.recordCount;
  }

  public ResultSet getRs() {
    return null;
  }

  public String getSort()
    throws ADOException
  {
    return this.sort;
  }

  public String getSource()
    throws ADOException
  {
    return this.source;
  }

  public long getState()
    throws ADOException
  {
    return this.state;
  }

  public long getStatus()
    throws ADOException
  {
    if (this.state == 0L) {
      throw new ADOException(3704, "VALROREX.RECORDSET");
    }

    if ((this.eof) || (this.bof)) {
      throw new ADOException(3021, "VALROREX.RECORDSET");
    }
    return this.status;
  }

  private SQLSvrField createField(String name, int type, int definedSize, int precision, int attributes)
  {
    SQLSvrField field = new SQLSvrField();

    field.name = name;
    field.type = type;
    field.definedSize = definedSize;
    field.precision = precision;
    field.attributes = attributes;
    field.fields = this.fields;

    return field;
  }

  // reverses the byte order of a 32-bit value
  public static int intelInt(int value)
  {
    // 0x12345678 gives 0x78563412; the mask after >> 24 drops sign extension, so 0x80000000 gives
    // 0x00000080.
    return (value & 0xFF) << 24 | (value & 0xFF00) << 8 | (value & 0xFF0000) >> 8 | value >> 24 & 0xFF;
  }

  // swaps the bytes within each 32-bit half and exchanges the halves
  public static long intelLong(long value)
  {
    // Together this reverses all eight bytes: 0x0102030405060708 gives 0x0807060504030201.
    long low = ((value & 0xFFL) << 24) + ((value & 0xFF00L) << 8) + ((value & 0xFF0000L) >> 8) + (value >> 24 & 0xFFL);
    long high = value >> 32;
    return (low << 32)
      + (((high & 0xFFL) << 24) + ((high & 0xFF00L) << 8) + ((high & 0xFF0000L) >> 8) + (high >> 24 & 0xFFL));
  }

  // reverses the byte order of a 16-bit value
  public static int intelShort(int value)
  {
    // 0x1234 gives 0x3412; bits above the low 16 are dropped.
    return value >> 8 & 0xFF | value << 8 & 0xFF00;
  }
}
