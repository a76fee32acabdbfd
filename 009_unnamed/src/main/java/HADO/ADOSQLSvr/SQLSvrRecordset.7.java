package HADO.ADOSQLSvr;

import MiriRix.ADOCommand;
import MiriRix.ADOConnection;
import MiriRix.ADOException;
import MiriRix.ADOFields;
import MiriRix.ADOProperties;
import MiriRix.ADORecordset;
import MiriRix.SyncroMethods;

import HADO.ADOTools;
import HADO.HCommand;
import HADO.HConnection;
import HADO.HError;
import HADO.convtoqbe;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.Vector;

import unnamed.RowBuffer;
import unnamed.RowNode;

//-----------------------------------------------------------------------

public class SQLSvrRecordset implements ADORecordset,SyncroMethods {

public long absolutePage = -1L;
public long position     = -1L;

public HCommand    command = null;
public HConnection connection = null;

public boolean bof   = false;
public boolean eof   = false;

public long    cacheSize          = 1L;
public long    cursorLocation     = 2L;
public long    cursorType         = 0L;
public String  filter = "0";
public long    lockType           = 1L;
public int maxRecords = 0;
public long pageCount=-1L;
public long    pageSize           = 10L;
public long    recordCount        = -1L;
public String  sort = "";
public String source = "";
// 0 - закрыт, 1 - открыт
public long state=0L;
public SQLSvrFields fields=null;

public Statement statement=null;
public int cmdType=-1;

	public RowBuffer rowCache=null;
	public boolean executing=false;
	public convtoqbe sqlConverter = new convtoqbe();
	public Connection directConnection = null;
	public String connectionString = null;

	// прямое подключение через JDBC-драйвер по строке подключения
	private void openDirectConnection() {
		try {
			ADOTools tools = new ADOTools();
			String s = tools.filterBlank(connectionString);
			String driverName = tools.getDriverName(s, s.toLowerCase());
			String rest = tools.cut(s, driverName);
			String url = tools.getURL(rest, rest.toLowerCase());
			String params = tools.cut(rest, url);
			String paramsLower = params.toLowerCase();
			String uid = tools.getUID(params, paramsLower);
			String pwd = tools.getPWD(params, paramsLower);
			// The driver class named in the connection string is loaded reflectively. User and
			// password are passed as connection properties.
			Driver driver = (Driver) Class.forName(driverName).newInstance();
			Properties properties = new Properties();
			properties.put("user", uid);
			properties.put("password", pwd);
			directConnection = driver.connect(url, properties);
		} catch (Exception e) {
			// Any failure is only printed, and directConnection stays null.
			e.printStackTrace();
		}
	}

	// переносит изменённые значения полей в текущую строку кэша
	private void storeChangedFields() {
		int count = fields.count;
		for (int i = 0; i < count; i++) {
			SQLSvrField field = fields.fieldArray[i];
			// Excluded fields keep their changed flag. Other changed fields are cleared even when
			// no cache column matches their name.
			if (field.changed && !field.excluded) {
				String name = field.name;
				int idx;
				// Cache columns are matched by name, ignoring case.
				for (idx = 0; idx < rowCache.fieldNames.length && !field.name.equalsIgnoreCase(rowCache.fieldNames[idx]); idx++) {}
				if (idx < rowCache.fieldNames.length) {
					Object value = field.value;
					rowCache.current.values.setElementAt(value, idx);
				}
				field.changed = false;
			}
		}
	}

	public void setActiveCommand(ADOCommand com) throws ADOException {
		// The command must already have an open connection, and the recordset must be closed.
		if (com.getActiveConnection().getState() == 0L)throw new ADOException(3709,"VALROREX.RECORDSET");
		if (state == 1L)throw new ADOException(3705,"VALROREX.RECORDSET");
		command = (HCommand)com;
		cmdType = command.CommandType;
		connection = command.ActiveConnection;
	}

	public void setActiveConnection(ADOConnection conn) throws ADOException {
		// если notopen, ProviderError = 3709
		// если !notclosed, ProviderError = 3705
		if ((conn != null)&&(conn.getState() == 0L))throw new ADOException(3709,"VALROREX.RECORDSET");
		if (state == 1L)throw new ADOException(3705,"VALROREX.RECORDSET");
		connection = (HConnection)conn;
	}

	public void setBof(boolean bof) throws ADOException {
		// если notopen, RC = 3704
		if(state==0L)throw new ADOException(3704,"VALROREX.RECORDSET");
		// Bof is read-only. On an open recordset this always throws 41001.
		throw new ADOException(41001,"VALROREX.RECORDSET.Bof");
	}

	public void setBookmark(long bookmark) throws ADOException {
		// если notopen, RC = 3704
		if(state==0L)throw new ADOException(3704,"VALROREX.RECORDSET");
		syncRows(false);
		// если тип курсора не поддерживает позиционирование, RC = 3251
		if(cursorType==2L||cursorType==0L)
			throw new ADOException(3251,"VALROREX.RECORDSET");
		// установка Bookmark
		if(bookmark < 1 || bookmark > recordCount)
			throw new ADOException(-2147217906,"VALROREX.RECORDSET");
		setAbsolutePosition(bookmark);
	}

	public void setCacheSize(long cacheSize2) throws ADOException {
		cacheSize=cacheSize2;
	}

	public void setCmdType(long command) {
		cmdType=(int)command;
	}

	public void setCursorLocation(long cursorLocation2) throws ADOException {
		// если notclosed, RC = 3705
		if (state == 1L) throw new ADOException(3705,"VALROREX.RECORDSET");
		cursorLocation=cursorLocation2;
	}

	public void setCursorType(long cursorType2) throws ADOException {
		// если notclosed, RC = 3705
		if (state == 1L) throw new ADOException(3705,"VALROREX.RECORDSET");
		// если недопустимая логика работы, RC = 3001
		if (cursorType2 < 0 || cursorType2 > 3L) throw new ADOException(3001,"VALROREX.RECORDSET");
		cursorType=cursorType2;
	}

	public void setEditMode(long editMode) throws ADOException {
		// если notopen, RC = 3704
		if (state == 0L) throw new ADOException(3704,"VALROREX.RECORDSET");
		throw new ADOException(41001,"VALROREX.RECORDSET");
	}

	public void setEof(boolean eof) throws ADOException {
		if(state==0L)throw new ADOException(3704,"VALROREX.RECORDSET");
		throw new ADOException(41001,"VALROREX.RECORDSET.Eof");
	}

	public void setFields(ADOFields fields2) throws ADOException {
		throw new ADOException(3219,"VALROREX.RECORDSET.Properties");
	}

	public void setFilter(String filter2) throws ADOException {
	  // если filter не задан, RC = 3001
	  if(filter2==null) throw new ADOException(3001,"VALROREX.RECORDSET");
		if(this.state==0L) {
			this.filter=filter2;
			this.filter = sqlConverter.Compatible(this, this.filter);
			return;
		}
		syncRows(false);
		// An empty filter on an open recordset that already has an empty filter causes no requery.
		if(filter2.equals("") && filter.equals("")) return;
		if (!executing) {
			try {
				if(statement!=null) statement.close();
				statement=null;
			} catch (SQLException e) {
				handleSqlError(e);
			}
			// While not executing, a new filter closes the statement and re-runs the query with
			// the converted filter.
			fields.items = null;
			state=0L;
			this.filter=filter2;
			this.filter = sqlConverter.Compatible(this, this.filter);
			executeQuery();
			return;
		}
		// While executing, the filter is applied to the rows already held. Cursor type 2 is not
		// repositioned afterwards.
		filter=filter2;
		SQLSvrTools.applyFind(this, filter);
		if (cursorType==0L) moveCursor(12,true);
		else if (cursorType!=2L) moveServerCursor(12);
	}

	public void setLockType(long lockType2) throws ADOException {
		// если notclosed, RC = 3705
		if (state == 1L) throw new ADOException(3705,"VALROREX.RECORDSET");
		// если недопустимая логика работы, RC = 3001
		if (lockType2 < 1 || lockType2 > 4L)
			throw new ADOException(3001,"VALROREX.RECORDSET");
		lockType=lockType2;
	}

	public void setMarshalOptions(long marshal) throws ADOException {
		// если notopen, RC = 3704
		if (state == 0L) throw new ADOException(3704,"VALROREX.RECORDSET");
		throw new ADOException(3251,"VALROREX.RECORDSET");
	}

	public void setMaxRecords(int maxRecords2) throws ADOException {
		// если notclosed, RC = 3705
		if (state == 1L) throw new ADOException(3705,"VALROREX.RECORDSET");
		// если значение отрицательное, RC = 3705
		if (maxRecords2 < 0) throw new ADOException(3705,"VALROREX.RECORDSET");
		maxRecords=maxRecords2;
	}

	public void setPageCount(long pageCount2) throws ADOException {
		if(state==0L)throw new ADOException(3704,"VALROREX.RECORDSET");
		throw new ADOException(41001,"VALROREX.RECORDSET");
	}

	/**
	 * Page count is the ceiling of recordCount / pageSize: 25 records with page size 10 give 3
	 * pages. A page size not below the record count always gives 1 page, including when the count
	 * is -1 or 0.
	 */
	public void setPageSize(long pageSize2) throws ADOException {
		if(pageSize2<=0)
			throw new ADOException(3001,"VALROREX.RECORDSET.PageSize");
		pageSize=pageSize2;
		if(pageSize2>=recordCount)
			pageCount = 1;
		else {
			if(recordCount%pageSize>0) pageCount = recordCount/pageSize+1;
			else pageCount = recordCount/pageSize;
		}
	}

	public void setProperties(ADOProperties properties1) throws ADOException {
	}

	public void setRecordCount(long recordCount2) throws ADOException {
		// если notopen, RC = 3704
		if(state==0L)throw new ADOException(3704,"VALROREX.RECORDSET");
		// остальные ошибки
		throw new ADOException(41001,"VALROREX.RECORDSET");
	}

	public void setSort(String sort2) throws ADOException {
	  // если sort не задан, ошибка
	  if(sort2==null) throw new ADOException(-2147352571,"VALROREX.RECORDSET");
		if(state==0L) {
			this.sort=sort2;
		} else {
		  // A sort cannot be changed while executing. Otherwise the query is re-run with the new
		  // sort.
		  if(executing==true) throw new ADOException(-2146825037,"VALROREX.RECORDSET");
			syncRows(false);
			try{
			  if(statement!=null) statement.close();
  			  statement=null;
			} catch(SQLException e) {
			  handleSqlError(e);
			}
			fields.items=null;
			state=0L;
			this.sort=sort2;
			executeQuery();
		}
	}

	public void setSource(String source) throws ADOException {
		// если notclosed, RC = 3705
		if(state==1L)throw new ADOException(3705,"VALROREX.RECORDSET");
		if(source==null)throw new ADOException(-2147352571,"VALROREX.RECORDSET.Source");
		this.source=source;
	}
//---------------------------------------------------

	public void setState(long state) throws ADOException {
		throw new ADOException(41001,"VALROREX.RECORDSET");
	}

	public void setStatus(long status) throws ADOException {
		if(state==0L)throw new ADOException(3704,"VALROREX.RECORDSET");
		throw new ADOException(41001,"VALROREX.RECORDSET");
	}

	// заполняет recordset данными схемы из метаданных соединения
	public void startSchem(String[] restrictions, int schema) throws ADOException {
		executing = true;
		DatabaseMetaData dbma = connection.dbma;
		ResultSet set = null;
		if (dbma == null) throw new ADOException(4239, "VALROREX.CONNECTION");
		String[] args = new String[4];
		Vector vector = new Vector<>();
		if (restrictions != null) {
			int length = restrictions.length;
			// Restrictions are checked per schema before any metadata call. The four-slot args
			// array must never receive more than four values, which the length checks guarantee
			// for every branch that copies.
			switch (schema) {
				case 1:
					if (length > 1) throw new ADOException(3251, "VALROREX.CONNECTION.OpenSchema");
					if (length > 0 && restrictions[0] != null) throw new ADOException(3251, "VALROREX.CONNECTION.OpenSchema");
					break;
				case 4:
				case 16:
				case 20:
				case 29:
					if (length > 4) throw new ADOException(3251, "VALROREX.CONNECTION.OpenSchema");
					for (int k = 0; k < length; k++) args[k] = restrictions[k];
					break;
				case 12:
				case 14:
					if (length > 5) throw new ADOException(3251, "VALROREX.CONNECTION.OpenSchema");
					if (length < 4) {
						for (int k = 0; k < length; k++) args[k] = restrictions[k];
						if (schema == 12) args[2] = null;
						break;
					}
					// With four or five restrictions only the first three are copied. For schema
					// 12 the third slot comes from the fifth restriction, or is null when there
					// are only four.
					for (int k = 0; k < 3; k++) args[k] = restrictions[k];
					if (schema == 12) args[2] = length == 5 ? restrictions[4] : null;
					break;
				case 13:
				case 27:
					if (length > 6) throw new ADOException(3251, "VALROREX.CONNECTION.OpenSchema");
					if (length < 5) {
						for (int k = 0; k < length; k++) args[k] = restrictions[k];
						break;
					}
					// With five or six restrictions only the first four are used.
					for (int k = 0; k < 4; k++) args[k] = restrictions[k];
					break;
				case 17:
				case 28:
					if (length > 3) throw new ADOException(3251, "VALROREX.CONNECTION.OpenSchema");
					for (int k = 0; k < length; k++) args[k] = restrictions[k];
					// Schema 17 accepts restrictions only if all of them are null.
					if (schema == 17 && (args[0] != null || args[1] != null || args[2] != null))
						throw new ADOException(3251, "VALROREX.CONNECTION.OpenSchema");
					break;
				case 22:
					if (length > 2) throw new ADOException(3251, "VALROREX.CONNECTION.OpenSchema");
					for (int k = 0; k < length; k++) args[k] = restrictions[k];
					if (args[0] == null && args[1] == null) break;
					throw new ADOException(3251, "VALROREX.CONNECTION.OpenSchema");
				default:
					break;
			}
		}
		try {
			switch (schema) {
				case 1:
					set = dbma.getCatalogs();
					break;
				case 4:
					set = dbma.getColumns(args[0], args[1], args[2], args[3]);
					break;
				case 12:
					// An empty schema name is passed as null.
					if (args[1] != null && args[1].equals("")) args[1] = null;
					// unique=false and approximate=false request every index with exact
					// statistics.
					set = dbma.getIndexInfo(args[0], args[1], args[2], false, false);
					break;
				case 13:
					set = dbma.getColumnPrivileges(args[0], args[1], args[2], args[3]);
					break;
				case 14:
					set = dbma.getTablePrivileges(args[0], args[1], args[2]);
					break;
				case 16:
					set = dbma.getProcedures(args[0], args[1], args[2]);
					break;
				case 17:
					set = dbma.getSchemas();
					break;
				case 20:
					{
						if (args[3] == null) {
							set = dbma.getTables(args[0], args[1], args[2], null);
							break;
						}
						// типы таблиц перечислены через запятую
						String s = args[3];
						// Table types are split on commas without trimming. "TABLE,VIEW" gives
						// {"TABLE","VIEW"}, a value without commas gives one element, and "TABLE,"
						// keeps an empty last element.
						int indexOf = s.indexOf(",");
						if (indexOf != -1) {
							vector.addElement(s.substring(0, indexOf));
							s = s.substring(indexOf + 1);
							for (int next = s.indexOf(","); next != -1; next = s.indexOf(",")) {
								vector.addElement(s.substring(0, next));
								s = s.substring(next + 1);
							}
						}
						vector.addElement(s);
						String[] types = new String[vector.size()];
						vector.copyInto(types);
						set = dbma.getTables(args[0], args[1], args[2], types);
						break;
					}
				case 22:
					set = dbma.getTypeInfo();
					break;
				case 27:
					// A null table name is sent as an empty string.
					if (args[2] == null) args[2] = "";
					set = dbma.getExportedKeys(args[0], args[1], args[2]);
					break;
				case 28:
					set = dbma.getPrimaryKeys(args[0], args[1], args[2]);
					break;
				case 29:
					set = dbma.getProcedureColumns(args[0], args[1], args[2], args[3]);
					break;
				// This exception is not an SQLException, so it passes straight out of the catch
				// below.
				default:
					throw new ADOException(3251, "VALROREX.CONNECTION.OpenSchema");
			}
		} catch (SQLException e) {
			try {
				if (set != null) set.close();
			} catch (SQLException e1) {}
			throw new ADOException(3251, "VALROREX.CONNECTION.OpenSchema");
		}
		initSchemaFields(schema);
		rowCache = new RowBuffer();
		// Head and tail are empty sentinel nodes, so inserting never has to check for null
		// neighbours.
		rowCache.head = new RowNode(new Vector<>());
		rowCache.tail = new RowNode(new Vector<>());
		rowCache.head.next = rowCache.tail;
		rowCache.tail.prev = rowCache.head;
		rowCache.current = rowCache.head;
		this.recordCount = 0L;
		int count = fields.count;
		rowCache.fieldNames = new String[count];
		rowCache.fieldTypes = new int[count];
		for (int k = 0; k < count; k++) {
			rowCache.fieldNames[k] = fields.fieldArray[k].name;
			rowCache.fieldTypes[k] = fields.fieldArray[k].type;
		}
		try {
			while (set.next()) {
				this.recordCount += 1L;
				Vector row = new Vector<>(count);
				for (int k = 0; k < count; k++) {
					// для TypeInfo тип данных переводится из JDBC в ADO
					if (schema == 22 && k == 1) {
						// The second column of type info is converted from a JDBC type code to an
						// ADO type and stored as text.
						row.addElement(String.valueOf(ADOTools.convertJDBCtoADOType(Integer.parseInt(set.getString(k + 1)), 0)));
					} else {
						row.addElement(set.getString(k + 1));
					}
				}
				// Each row is linked in after current, and current then advances, so rows keep the
				// result set's order.
				RowNode node = new RowNode(row);
				node.prev = rowCache.current;
				node.next = rowCache.current.next;
				rowCache.current.next.prev = node;
				rowCache.current.next = node;
				rowCache.current = node;
			}
			set.close();
		} catch (SQLException e) {
			try {
				if (set != null) set.close();
			} catch (SQLException e1) {}
			handleSqlError(e);
		}
		// The recordset is marked open only after every row has been loaded.
		moveCursor(12, true);
		state = 1L;
	}


    
	public void setAbsolutePage(long absolutePage2) throws ADOException {
		// если notopen, RC = 3704
		if(state==0L)throw new ADOException(3704,"VALROREX.RECORDSET");
		syncRows(false);
		// если тип курсора не поддерживает переход, RC = 3251
		if(cursorType==2L)throw new ADOException(3251,"VALROREX.RECORDSET");
		// если нет записей, RC = 3021
		if(recordCount==0) throw new ADOException(3021,"AbsolutePage");
		// если отрицательное значение, RC = 3001
		if(absolutePage2<1) throw new ADOException(3001,"VALROREX.RECORDSET");
			absolutePage=absolutePage2;
			// Pages are 1-based, so page 3 with page size 10 starts at position (3-1)*10+1 = 21.
			setAbsolutePosition((absolutePage-1)*pageSize+1);
	}

	public void setAbsolutePosition(long position2) throws ADOException {
		// если notopen, RC = 3704
		if(state==0L)throw new ADOException(3704,"VALROREX.RECORDSET");
		syncRows(false);
		// если тип курсора не поддерживает позиционирование, RC = 3251
		if(cursorType==2L || cursorType==0L)
			throw new ADOException(3251,"VALROREX.RECORDSET");
		// если позиция меньше 1, RC = 3001
		if(position2<1) throw new ADOException(3001,"VALROREX.RECORDSET");
		// если позиция больше числа записей
		if(position2>recordCount) {
			eof=true;
			return;
		}
		bof=false;
		eof=false;
		boolean isMove=false;
		// Moves relative to the stored position, one cache node per step, so the cost grows with
		// the distance. Stepping stops early at the list end.
		if(position2<position) {
			long count=position-position2;
			for(int i=0;i<count && rowCache.current.prev!=null;i++){
				rowCache.current=skipDeleted(rowCache.current.prev,true);
				isMove=true;
			}
			// The current row is rebound only when at least one step was taken.
			if(isMove)bindCurrentRow(14);
		} else if (position2>position) {
			long count=position2-position;
			for(int i=0;i<count && rowCache.current.next!=null;i++){
				rowCache.current=skipDeleted(rowCache.current.next,false);
				isMove=true;
			}
			if(isMove)bindCurrentRow(13);
		}
		position=position2;
	}

	/**
	 * Records the driver error in the shared error collection, then always throws, carrying the
	 * driver's message.
	 */
	private void handleSqlError(SQLException e) throws ADOException {
		HConnection.GetErrors().append(new HError(e, "VALROREX.RECORDSET"));
		ADOException e2 = new ADOException(-2147217887, "VALROREX.RECORDSET");
		e2.setMessage(e.getMessage());
		throw e2;
	}
}
