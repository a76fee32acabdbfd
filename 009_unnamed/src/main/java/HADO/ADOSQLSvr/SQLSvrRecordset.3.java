package HADO.ADOSQLSvr;

import MiriRix.ADOException;
import MiriRix.ADORecordset;
import MiriRix.SyncroMethods;
import HADO.HCommand;
import HADO.HConnection;
import HADO.HParameter;
import HADO.HParameters;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import unnamed.RowBuffer;
import unnamed.RowNode2;

// Implementation of VALROREX.Recordset backed by a linked list of rows.
public class SQLSvrRecordset implements ADORecordset, SyncroMethods
{
	public  long absolutePage        = -1;
	public  long position            = -1;
	public  HCommand command         = null;
	public  HConnection connection   = null;
	public  boolean bof              = false;
	public  boolean eof              = false;
	public  long cursorLocation      = 2; // adUseServer
	public  long cursorType          = 0; // adOpenForwardOnly
	public  long editMode            = 0; // adEditNone
	public  long recordCount         = -1;
	public  String source            = "";
	public  long state               = 0; // adStateClosed
	public  long status              = 0; // adRecOK
	public  SQLSvrFields fields      = null;

	public    Statement  statement     = null;
	public  RowBuffer   rowCache        = null;
	public  boolean    ownsConnection = false;
	public  boolean    usesParameters = false;

	public  boolean executing = false;
	
	
	/**
	 * Each call re-runs rowCache.sql and walks forward from row 1 to reach position, so the cost
	 * grows with the position. method selects the move: 10 is relative by recordCount, 12 first,
	 * 13 next, 14 previous and 15 last. position is 1-based, and 0 means there is no current row.
	 */
	public void GetDynamicRow(int method) throws ADOException
	{
		ResultSet results = null;
		PreparedStatement stmt = null;
		HParameter parameter;
		Object value;
		int pos;

		try {
			if (usesParameters) {
				HParameters parameters = null;
				int count = 0;			
				if (command != null) {
					parameters = (HParameters) command.Parameters;
					count = (int) parameters.Count;
				}
		
				// Parameters bind in collection order to placeholders 1..count. With no command,
				// count stays 0 and nothing is bound.
				stmt = connection.connection.prepareStatement(rowCache.sql);
				
				for (int i=0; i<count; i++) {
					parameter = (HParameter) parameters.Item(i);
					value = parameter.getValue();

					SQLSvrTools.bindParameter(stmt, parameter.getType(), i+1, value);
				}
				
				results = stmt.executeQuery();
			}
			else {
				results = statement.executeQuery(rowCache.sql);
			}

			switch(method) {
			case 10: // move by recordCount rows
				if (results.next()) {
					// In case 10, recordCount holds the signed offset stored by Move, not a row
					// count.
					position += recordCount;

					pos = 1;
					boolean x = true;
										
					if (recordCount < 0) {
						if (position > 0) {
							bof = true;
							eof = false;
							break;
						}
						
						while (x && pos < position) {
							pos++;
							x = results.next();
						}
						
						if (x) {
							bof = false;
							eof = false;
							
							SQLSvrTools.readRow(results, fields);
						}
						else {
							bof = true;
							eof = false;
							position = pos;
						}
					}
					else {
						while (x && pos < position) {
							pos++;
							x = results.next();
						}
						
						// When x is false the scan ran past the end and pos is one past the last
						// row. With 3 rows and a target of 5, pos stops at 4 and position becomes
						// 4.
						if (x) {
							bof = false;
							eof = false;
							
							SQLSvrTools.readRow(results, fields);
						}
						else {
							bof = false;
							eof = true;
							position = pos;
						}
					}
				}
				else {
					bof = true;
					eof = true;	
					position = 0;
				}
				break;
			case 12: // first
				if (results.next()) {
					SQLSvrTools.readRow(results, fields);
					bof = false;
					eof = false;	
					position = 1;					
				}
				else {
					bof = true;
					eof = true;	
					position = 0;
				}
				break;
			case 13: // next
				if (results.next()) {
					pos = 1;
					boolean x = true;
					position++;
					
					while (x && pos < position) {
						pos++;
						x = results.next();
					}
					
					if (x) {
						bof = false;
						eof = false;
						
						SQLSvrTools.readRow(results, fields);
					}
					else {
						bof = false;
						eof = true;				
						position = pos;
					}
				}
				else {
					bof = true;
					eof = true;	
					position = 0;
				}			
				break;
			case 14: // previous
				// At or before the first row, only bof is raised. The bound row and position are
				// left as they were.
				if (position <= 1) {
					bof = true;
				}
				else {
					if (results.next()) {
						pos = 1;
						boolean x = true;
						position--;
						
						while (x && pos < position) {
							pos++;
							x = results.next();
						}
						
						if (x) {
							bof = false;
							eof = false;		
							SQLSvrTools.readRow(results, fields);					
						}
						else {
							bof = false;
							eof = true;
							position = pos;
						}		
					}
					else {
						bof = true;
						eof = true;
						position = 0;
					}
				}
				break;
			case 15: // last
				// position ends as the total row count, so 3 rows leave position at 3.
				position = 0;
				if (results.next()) {
					position = 1;
					while (results.next()) {						
						SQLSvrTools.readRow(results, fields);
						position++;
					}
					
					bof = false;
					eof = false;						
					
				}
				else {
					bof = true;
					eof = true;	
				}
				break;
			}
			
			// This closes on the success path. The catch below closes on failure and then reports
			// through handleSqlError.
			results.close();
			results = null;
			
			if (stmt != null) {
				stmt.close();
				stmt = null;
			}			
		}
		catch (SQLException e) {
			try {
				if (results != null) {
					results.close();
					results = null;
				}
				if (stmt != null) {
					stmt.close();
					stmt = null;
				}
			}
			catch (SQLException ex) {
			}
			
			handleSqlError(e);
		}
	}
	

	public Object GetRows() throws ADOException
	{
		return GetRows(-1, 0);
	}


	public Object GetRows(int rows) throws ADOException
	{
		return GetRows(rows, 0);
	}


	/**
	 * start 0 keeps the current row, 1 moves first and 2 moves last. rows -1 means all remaining
	 * rows. All checks run before any move, so a rejected call leaves the cursor where it was.
	 */
	public Object GetRows(int rows, int start) throws ADOException
	{
		if (state == 0) {
			throw new ADOException(3704, "VALROREX.RECORDSET");
		}
		
		syncRows(false);
		
		if (eof || bof) {
			throw new ADOException(3021, "VALROREX.RECORDSET");			
		}
		
		if (rows < 1 && rows != -1) {
			throw new ADOException(3219, "VALROREX.RECORDSET");
		}
		
		if (start < 0 || start > 2) {			
			throw new ADOException(3001, "VALROREX.RECORDSET");	
		}

		if (start == 1) {
			MoveFirst();
		}
		else if (start == 2) {
			MoveLast();
		}
			
		return getRows(rows, (int[]) null);	
	}	
	
	
	public Object GetRows(int rows, int start, Object fields) throws ADOException
	{
		if (state == 0) {
			throw new ADOException(3704, "VALROREX.RECORDSET");
		}
		
		syncRows(false);
		
		if (eof || bof) {
			throw new ADOException(3021, "VALROREX.RECORDSET");			
		}
		
		if (rows < 1 && rows != -1) {
			throw new ADOException(3219, "VALROREX.RECORDSET");
		}
		
		if (start < 0 || start > 2) {			
			throw new ADOException(3001, "VALROREX.RECORDSET");	
		}
		
		if (fields == null) {
			throw new ADOException(3265, "VALROREX.RECORDSET");
		}

		if (start == 1) {
			MoveFirst();
		}
		else if (start == 2) {
			MoveLast();
		}

		int [] nums = null;
		Object field;
		int size;
		int i;
		
		// A single name or index is treated as a one-element list. The parameter shadows
		// this.fields, so the bound check uses this.fields.count.
		if (fields.getClass().isArray()) {
			size = Array.getLength(fields);
			nums = new int [size];

			for (i=0; i<size; i++) {				
				field  = Array.get(fields, i);
				nums[i] = findFieldIndex(field);
				
				if (nums[i] < 0 || nums[i] >= this.fields.count)
				{
					throw new ADOException(3265, "VALROREX.RECORDSET");
				}
			}
		}
		else {
			nums = new int [1];
			nums[0] = findFieldIndex(fields);
			
			if (nums[0] < 0 || nums[0] >= this.fields.count)
			{
				throw new ADOException(3265, "VALROREX.RECORDSET");
			}
		}
		
		return getRows(rows, nums);
	}
	

	/**
	 * start is a numeric bookmark: a 1-based row number from 1 to recordCount. It is refused on
	 * forward-only and dynamic cursors.
	 */
	public Object GetRows(int rows, String start) throws ADOException
	{
		if (state == 0) {
			throw new ADOException(3704, "VALROREX.RECORDSET");
		}
		
		syncRows(false);

		if (cursorType == 2 || cursorType == 0) {
			throw new ADOException(3251, "VALROREX.RECORDSET");
		}
		
		if (eof || bof) {
			throw new ADOException(3021, "VALROREX.RECORDSET");			
		}
		
		if (rows < 1 && rows != -1) {
			throw new ADOException(3219, "VALROREX.RECORDSET");
		}
		
		long numStart = 0;
		// The range error thrown inside the try is caught below, so an out-of-range number and an
		// unparsable string both give -2147217906.
		try {
			numStart = Long.parseLong(start);
			if (numStart < 1 || numStart > recordCount) {
				throw new ADOException(-2147217906, "VALROREX.RECORDSET");
			}	
		}
		catch (Exception e) {
			throw new ADOException(-2147217906, "VALROREX.RECORDSET");	
		}

		setAbsolutePosition(numStart);
		
		return getRows(rows, (int[]) null);	
	}
	

	public Object GetRows(int rows, String start, Object fields) throws ADOException
	{
		if (state == 0) {
			throw new ADOException(3704, "VALROREX.RECORDSET");
		}
		
		syncRows(false);

		if (cursorType == 2 || cursorType == 0) {
			throw new ADOException(3251, "VALROREX.RECORDSET");
		}
				
		if (eof || bof) {
			throw new ADOException(3021, "VALROREX.RECORDSET");			
		}
		
		if (rows < 1 && rows != -1) {
			throw new ADOException(3219, "VALROREX.RECORDSET");
		}
		
		long numStart = 0;
		try {
			numStart = Long.parseLong(start);
			if (numStart < 1 || numStart > recordCount) {
				throw new ADOException(-2147217906, "VALROREX.RECORDSET");
			}	
		}
		catch (Exception e) {
			throw new ADOException(-2147217906, "VALROREX.RECORDSET");	
		}

		setAbsolutePosition(numStart);
		
		// Start 0 keeps the row just positioned by setAbsolutePosition.
		return GetRows(rows, 0, fields);
	}
	

	public Object GetString() throws ADOException
	{
		return GetString(2, -1, null, null, "");
	}


	public Object GetString(int stringFormat) throws ADOException
	{
		return GetString(stringFormat, -1, null, null, "");
	}


	public Object GetString(int stringFormat, int numRows) throws ADOException
	{
		return GetString(stringFormat, numRows, null, null, "");
	}


	public Object GetString(int stringFormat, int numRows, String columnDelimeter) throws ADOException
	{
		return GetString(stringFormat, numRows, columnDelimeter, null, "");
	}


	public Object GetString(int stringFormat, int numRows, String columnDelimeter, String rowDelimeter) throws ADOException
	{
		return GetString(stringFormat, numRows, columnDelimeter, rowDelimeter, "");
	}


	/**
	 * Only adClipString (2) is accepted. numRows -1 reads to EOF; otherwise at most numRows rows
	 * are read. Reading advances with MoveNext, so the cursor ends on EOF or on the row after the
	 * last one written.
	 */
	public Object GetString(int stringFormat, int numRows, String colDelim, String rowDelim, String nullExpression) throws ADOException
	{
		if (state == 0) {
			throw new ADOException(3704, "VALROREX.RECORDSET");
		}

		if (stringFormat != 2) { // adClipString
			throw new ADOException(3001, "VALROREX.RECORDSET.GetString");
		}

		if (numRows < 1 && numRows != -1) {
			throw new ADOException(3219, "VALROREX.RECORDSET");
		}
		
		if (eof || bof) {
			throw new ADOException(3021, "VALROREX.RECORDSET");			
		}		

		if (colDelim == null) {
			colDelim = "\t";
		}
		
		if (rowDelim == null) {
			rowDelim = "\n";
		}		
	
		int i;
		// Each field is followed by colDelim except the last, which gets rowDelim. Two columns
		// give "a\tb\n" with the defaults.
		String buffer = "";
		String line = "";		
		SQLSvrField field;
		int count = fields.count;

		if (numRows == -1) {
			while (!eof) {
				line = "";
			
				for (i=0; i<count; i++) {
					field = fields.items[i];
					
					// A null field writes nullExpression, which is empty by default. Byte arrays
					// are decoded with the platform default charset.
					if (field.value == null) {
						line += nullExpression;
					}
					else if (field.value.getClass().isArray()) {
						// This is a blob, just convert it to a String
						line += new String((byte[]) field.value);
					}
					else {
						line += field.value.toString();
					}

					if (i == count - 1) {
						line += rowDelim;
					}
					else {
						line += colDelim;
					}
				}
				
				buffer += line;		
				MoveNext();
			}
		}
		else {
			while (!eof && numRows > 0) {
				line = "";
			
				for (i=0; i<count; i++) {
					field = fields.items[i];
					
					if (field.value == null) {
						line += nullExpression;
					}
					else if (field.value.getClass().isArray()) {
						// This is a blob, just convert it to a String
						line += new String((byte[]) field.value);
					}
					else if (field.type == 11 && new Integer(field.value.toString()).intValue() == 1) { // adBoolean true is written as -1
						line += (new Integer(-1)).toString();
					}
					else {
						line += field.value.toString();
					}

					if (i == count - 1) {
						line += rowDelim;
					}
					else {
						line += colDelim;
					}
				}
				
				buffer += line;		
				numRows--;
				MoveNext();
			}
		}

		return buffer;
	}


	/********************************************************************
	*
	*  Support methods.
	*
	********************************************************************/
	
	// Fills the cache with rows from a ResultSet that might have fewer columns than the RowBuffer
	private void fillRows(ResultSet resultSet, int colCount, int [] colNums) throws SQLException
	{
		RowNode2 node;
		InputStream stream;
		int type;
		int c, i;

		// Each row is linked in right after rowCache.current and becomes current, so rows are
		// added in result order from the current node. current.next must be non-null.
		while (resultSet.next()) {
			Vector row = new Vector();
			i = 0;
			
			for (c = 0; c < colCount; c++) {
				type = -1;
			
				// With colNums null, result column c feeds cache column c. Otherwise colNums must
				// be ascending, because the walk compares colNums[i] only with the next result
				// column. An entry smaller than the one before it is passed over, and so is every
				// entry after it.
				if (colNums == null) {
					type = rowCache.types[c];
				}
				else if (c == colNums[i]) {
					type = rowCache.types[i];
					i++;
				}

				if (type != -1) {
					if (type == 205) { // adLongVarBinary
						stream = resultSet.getBinaryStream(c + 1);
						if (stream != null) {
							row.addElement(SQLSvrTools.readStreamBytes(stream));
						}
						else {
							row.addElement(null);
						}
					}
					else if (type == 201) { // adLongVarChar
						stream = resultSet.getAsciiStream(c + 1);
						if (stream != null) {
							row.addElement(SQLSvrTools.readStreamBytes(stream));
						}
						else {
							row.addElement(null);
						}							
					}
					else if (type == 203) { // adLongVarWChar
						stream = resultSet.getUnicodeStream(c + 1);
						if (stream != null) {
							row.addElement(SQLSvrTools.readStreamBytes(stream));
						}
						else {
							row.addElement(null);
						}						
					}
					else if (type == 204 || type == 128 || type == 72) { // adVarBinary, adBinary, adGUID
                        try {
                            row.addElement(resultSet.getBytes(c + 1));
                        }
                        catch (NegativeArraySizeException e) {
                            row.addElement(null);
                        }
                    }
					else if (type == 7 || type == 133 || type == 134 || type == 135) { // adDate, adDBDate, adDBTime, adDBTimeStamp
						row.addElement(resultSet.getTimestamp(c + 1));		
					}
					else {
						row.addElement(resultSet.getString(c + 1));		
					}	
				}
				
				// Once every mapped column has been read, the column loop stops early.
				if (colNums != null && i == colNums.length) {
					c = colCount;
				}				
			}
			
			// Add it to the list
			node = new RowNode2(row);
			node.previous = rowCache.current;
			node.next = rowCache.current.next;
			rowCache.current.next.previous = node;
			rowCache.current.next = node;
			rowCache.current = node;
			
			// recordCount counts the rows added to the cache and keeps growing across calls.
			recordCount += 1;
		}
	}


	/**
	 * Runs sql and appends its rows to the cache. Result columns are matched to rowCache.names by
	 * exact, case-sensitive name.
	 */
	private void openQuery(StringBuffer sql) throws ADOException
	{
		ResultSet results = null;
		PreparedStatement stmt = null;
		HParameter parameter;
		Object value;

		try {
			if (usesParameters) {
				HParameters parameters  = null;
				int         count       = 0;

				if (command != null) {
					parameters = (HParameters) command.Parameters;
					count      = (int) parameters.Count;
				}

				stmt = connection.connection.prepareStatement(sql.toString());

				for (int i=0; i<count; i++) {
					parameter = (HParameter) parameters.Item(i);
					value = parameter.getValue();

					SQLSvrTools.bindParameter(stmt, parameter.getType(), i+1, value);
				}

				results = stmt.executeQuery();
			}
			else {
				results = statement.executeQuery(sql.toString());
			}

			// Map the column numbers
			int count = rowCache.types.length;
			// colNums[i] holds the 0-based result column for cache column i. A cache name with no
			// match keeps 0.
			int [] colNums = new int [count];
			ResultSetMetaData info = results.getMetaData();
			int c;
			int i;
			int size = info.getColumnCount();
			int type;
			String name;

			for (c=0; c<size; c++) {
				name = info.getColumnName(c+1);

				for (i=0; i<count; i++) {
					if (name.equals(rowCache.names[i])) {
						type = SQLSvrTools.toAdoType(info.getColumnType(c+1), info.getScale(c+1));
						// The cached type is replaced by the one the driver reports for the
						// matched column.
						rowCache.types[i] = type;
						colNums[i] = c;
						break;
					}
				}
			}

			fillRows(results, size, colNums);

			results.close();
			results = null;

			if (stmt != null) {
				stmt.close();
				stmt = null;
			}
		}
		catch (SQLException e) {
			try {
				if (results != null) {
					results.close();
					results = null;
				}
				if (stmt != null) {
					stmt.close();
					stmt = null;
				}
				// On failure the shared statement is also closed and cleared, so a later
				// non-parameter query needs a new one.
				if (statement != null) {
					statement.close();
					statement = null;
				}
			}
			catch (SQLException ex) {
			}

			handleSqlError(e); 
		}
	}


	// Makes the link without a key.
	public void MakeLink_forNokey() throws ADOException
	{
		// The cache columns are copied from fields in order, so fillRows reads result columns by
		// position with no name mapping.
		int numFields = fields.count;
	
		rowCache.names = new String [numFields];
		rowCache.types   = new int [numFields];
		
		for (int i = 0; i < numFields; i++)
		{
			rowCache.names[i] = fields.items[i].name;
			rowCache.types[i]   = fields.items[i].type;
		}

		
		ResultSet results = null;
		PreparedStatement stmt = null;
		HParameter parameter;
		Object value;

		try {
			if (usesParameters) {
				HParameters parameters = null;
				int count = 0;			
				if (command != null) {
					parameters = (HParameters) command.Parameters;
					count = (int) parameters.Count;
				}
		
				stmt = connection.connection.prepareStatement(rowCache.sql);
				
				for (int i=0; i<count; i++) {
					parameter = (HParameter) parameters.Item(i);
					value = parameter.getValue();

					SQLSvrTools.bindParameter(stmt, parameter.getType(), i+1, value);
				}
				
				results = stmt.executeQuery();
			}
			else {
				results = statement.executeQuery(rowCache.sql);
			}

			fillRows(results, numFields, null);

			results.close();
			results = null;
			
			if (stmt != null) {
				stmt.close();
				stmt = null;
			}
		}
		catch (SQLException e) {
			try {
				if (results != null) {
					results.close();
					results = null;
				}
				if (stmt != null) {
					stmt.close();
					stmt = null;
				}
				if (statement != null) {
					statement.close();
					statement = null;
				}
			}
			catch (SQLException ex) {
			}
			
			handleSqlError(e);
		}
	}


	// Move on the cursor.
	public void Move(int numRecords) throws ADOException
	{
		// Negative moves are refused on forward-only cursors. A zero move returns only after the
		// state checks.
		if (state == 0) {
			throw new ADOException(3704, "VALROREX.RECORDSET");
		}
		
		syncRows(false);
		
		if (cursorType == 0 && numRecords < 0) {
			throw new ADOException(-2147217884, "VALROREX.RECORDSET");
		}

		if (bof && eof) {
			throw new ADOException(3021, "VALROREX.RECORDSET");
		}

		if (numRecords == 0) {
			return;
		}

		if (cursorType == 2) { // adOpenDynamic
			// recordCount carries the offset for the synchronized move
			recordCount = numRecords;
			connection.CallSynchroMethods(this, 0x08, 10, null, null);
		}
		else {
			int numRecs = numRecords;
			
			if (numRecords > 0) {				
				bof = false;
				
				// Head and tail are boundary nodes, and deleted rows are skipped without being
				// counted. Reaching tail sets eof and leaves position unchanged. Otherwise
				// position moves by the full request, so 3 plus 2 gives 5.
				while (numRecords > 0) {
					if (rowCache.current != rowCache.tail) {
						rowCache.current = skipDeleted(rowCache.current.next, false);
						numRecords--;
					}
					else {
						break;
					}
				}
				
				if (rowCache.current == rowCache.tail) {
					eof = true;
				}
				else {
					bindCurrentRow(13);
					position += numRecs;
				}
			}
			else {
				eof = false;
				
				// Reaching head sets bof and leaves position unchanged. Otherwise position drops
				// by the full request, so 5 minus 2 gives 3.
				while (numRecords < 0) {
					if (rowCache.current != rowCache.head) {
						rowCache.current = skipDeleted(rowCache.current.previous, true);
						numRecords++;
					}
					else {
						break;
					}
				}
				
				if (rowCache.current == rowCache.head) {
					bof = true;
				}
				else {
					bindCurrentRow(14);
					position += numRecs;
				}			
			}
		}
	}


	/**
	 * start is a 1-based row from 1 to recordCount. The move is then made relative to that row.
	 */
	public void Move(int numRecords, int start) throws ADOException
	{
		if (state == 0) {
			throw new ADOException(3704, "VALROREX.RECORDSET");
		}
		
		syncRows(false);

		if (cursorType == 2 || cursorType == 0) {
			throw new ADOException(3251, "VALROREX.RECORDSET");
		}		
		
		if (bof && eof) {
			throw new ADOException(3021, "VALROREX.RECORDSET");
		}

		if (start < 1 || start > recordCount) {
			throw new ADOException(-2147217906, "VALROREX.RECORDSET");
		}

		setAbsolutePosition(start);

		Move(numRecords);
	}


	public void Move(int numRecords, String start) throws ADOException
	{
		if (state == 0) {
			throw new ADOException(3704, "VALROREX.RECORDSET");
		}
		
		syncRows(false);

		if (cursorType == 2 || cursorType == 0) {
			throw new ADOException(3251, "VALROREX.RECORDSET");
		}
		
		if (bof && eof) {
			throw new ADOException(3021, "VALROREX.RECORDSET");
		}

		long numStart = 0;
		try {
			numStart = Long.parseLong(start);
			if (numStart < 1 || numStart > recordCount) {
				throw new ADOException(-2147217906, "VALROREX.RECORDSET");
			}	
		}
		catch (Exception e) {
			throw new ADOException(-2147217906, "VALROREX.RECORDSET");	
		}

		setAbsolutePosition(numStart);

		Move(numRecords);
	}


	public void MoveFirst() throws ADOException
	{
		if (state == 0) {
			throw new ADOException(3704, "VALROREX.RECORDSET");
		}

		if (bof && eof) {
			throw new ADOException(3021, "VALROREX.RECORDSET");
		}

		if (cursorType == 0) { // adOpenForwardOnly
			moveCursor(12, false);
		}
		else if (cursorType == 2) { // adOpenDynamic	
			synchronizeAt(12);
		}
		else {
			moveCursor(12);
		}
	}


	public void MoveLast() throws ADOException
	{
		if (state == 0) {
			throw new ADOException(3704, "VALROREX.RECORDSET");
		}

		if (bof && eof) {
			throw new ADOException(3021, "VALROREX.RECORDSET");
		}

		if (cursorType == 0) { // adOpenForwardOnly
			throw new ADOException(-2147217884, "VALROREX.RECORDSET");
		}
		else if (cursorType == 2) { // adOpenDynamic
			synchronizeAt(15);
		}
		else {
			moveCursor(15);
		}
	}


	public void MoveNext() throws ADOException
	{
		if (state == 0) {
			throw new ADOException(3704, "VALROREX.RECORDSET");
		}

		if (eof) {
			throw new ADOException(3021, "VALROREX.RECORDSET");
		}

		if (cursorType == 0) { // adOpenForwardOnly
			moveCursor(13, false);
		}
		else if (cursorType == 2) { // adOpenDynamic
			synchronizeAt(13);
		}
		else {
			moveCursor(13);
		}
	}


	public void MovePrevious() throws ADOException
	{
		if (state == 0) {
			throw new ADOException(3704, "VALROREX.RECORDSET");
		}

		if (bof) {
			throw new ADOException(3021, "VALROREX.RECORDSET");
		}

		if (cursorType == 0) { // adOpenForwardOnly
			throw new ADOException(-2147217884, "VALROREX.RECORDSET");
		}
		else if (cursorType == 2) { // adOpenDynamic
			synchronizeAt(14);
		}
		else {
			moveCursor(14);
		}
	}


	public ADORecordset NextRecordSet() throws ADOException
	{
		if (statement == null) {
			throw new ADOException(3251, "VALROREX.RECORDSET");
		}
		
		if (editMode != 0) {
			throw new ADOException(3219, "VALROREX.RECORDSET");
		}
		
		new SQLSvrRecordset();
		
		return null;
	}


	public ADORecordset NextRecordSet(int recordsAffected) throws ADOException
	{
		return null;
	}


	/**
	 * Runs the source already set, using a connection that is not closed. The connection was
	 * supplied from outside, so it is not owned and its rsCount goes up.
	 */
	public void Open() throws ADOException
	{		
		if (state == 1) { // adStateOpen
			throw new ADOException(3705, "The operation requested by the application is not allowed if the object is open.");
		}
		
		if (connection != null && connection.getState() != 0) { // adStateClosed
			if (source.equals("")) {
				throw new ADOException(0x80020005, "Type mismatch.");
			}
			
			executeQuery();
			ownsConnection = false;
			connection.rsCount++;
		}
		else {		
			throw new ADOException(3709, "The application requested an operation on an object with a reference to a closed or invalid Connection object.");
		}
	}

	public void Open(String source) throws ADOException
	{
		if (state == 1) { // adStateOpen
			throw new ADOException(3705, "VALROREX.RECORDSET.Open");
		}

		if (source.equals("")) {
			throw new ADOException(-2147217908, "VALROREX.RECORDSET.Open");
		}
		else
		{
			executing = false;
			
			if (!openSource(source))
			{
				if (connection == null || connection.getState() == 0)
				{
					throw new ADOException(3709, "VALROREX.RECORDSET.Open");
				}

				this.source = source;
				executeQuery();
				ownsConnection = false;
				connection.rsCount++;
			} else {
				// A source that openSource handles is opened as a client-side static cursor.
				cursorLocation = 3;
				cursorType = 3;
				status = 8;
			}
		}
	}

}
