/*
 * Implements a recordset over a JDBC connection. open() turns the source into SQL: a query, a bare
 * table name, a stored-procedure call, a schema rowset through startSchem, or a saved file or URL
 * through loadFromSource. It runs that SQL, builds OraFields from the result metadata and caches
 * the rows in CursorLib, a doubly linked list of OIDNODE entries between two empty sentinel nodes.
 * Each node holds a Vector of column values, or a ROWID string when CursorLib.deleted is true, and
 * with atEnd set no list is kept and moveCursor re-runs the query to reach a row. AddNew, Update
 * and Delete set editMode, and saveRecord writes the change with generated INSERT, UPDATE or
 * DELETE statements; with lockType 4, saveValue queues CURFDS entries in rowVector for UpdateBatch
 * to replay. Most public methods require an open recordset through checkOpen, while setters of
 * opening options require a closed one through checkNotOpen.
 */
package HADO.HADOOracle;
import MiriRix.ADOConnection;
import MiriRix.ADOException;
import MiriRix.ADORecordset;

import HADO.ADOTools;
import HADO.HCommand;
import HADO.HConnection;
import HADO.HError;
import HADO.HParameter;
import HADO.HParameters;
import HADO.HProperties;
import HADO.convtoqbe;
import java.io.ByteArrayInputStream;
import java.lang.reflect.Array;
import java.sql.CallableStatement;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Vector;
import unnamed.ParamBinding;
import HADO.HProperty;
import java.util.StringTokenizer;
import MiriRix.ADOCommand;
import MiriRix.ADOFields;
import MiriRix.ADOProperties;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;
import HADO.HErrors;
import java.sql.DatabaseMetaData;

/**
 * All recordset state lives in public fields that helpers receive through this reference, for
 * example FINDER.recordSet, OraTools.resetFieldFlags(this) and ADOTools.pubSave(..., this).
 * openState 1 means open, and nearly every public operation starts with checkOpen,
 * checkOpenOrSchema or checkNotOpen to keep that open or closed order.
 */
public class OraRecordSet implements ADORecordset
{
    /**
     * Pending batch operations as CURFDS entries. saveValue appends them while lockType is 4, and
     * UpdateBatch replays them in order. The field is null when nothing is queued, and
     * UpdateBatch, CancelBatch, CancelUpdate and saveRecord set it back to null.
     */
    public Vector rowVector = null;
    /**
     * List of changed-field fdSet entries for the current edit. saveValue starts a fresh Vector
     * for each edit and hands it to the queued CURFDS as vfd, so removeAllElements on it also
     * empties that entry's list.
     */
    public Vector bookmarkVector = null;
    /**
     * Set from OraTools.VerifyFUNC on the upper-case SQL in openCursor; the row-id path runs only
     * when this is false, and the fallback after a failed row-id query forces it to true.
     */
    public boolean updatable = false;
    /**
     * 1-based number of the current record on the re-query path (atEnd). moveCursor's first and
     * next cases advance it, and getAbsolutePosition, getBookmark and indexOfNode report it while
     * atEnd is set.
     */
    public long position = 0L;
    /**
     * True when openCursor keeps no row list (cursorType 0 with lockType 1 on an eligible query).
     * Moves then re-run the query through moveCursor instead of walking CursorLib.
     */
    public boolean atEnd = false;
    /**
     * Last page number given to setAbsolutePage. The move itself goes through moveToPosition, so
     * the current record, not this value, tells where the cursor is.
     */
    public long absolutePage = -1L;
    /**
     * Incremented by CancelUpdate once for each queued delete whose node it links back into the
     * list.
     */
    public long bookmark2 = -1L;
    /**
     * Shared HConnection. Its rsCount is raised by Open, Clone and the Open overloads, and lowered
     * by Close and destroy.
     */
    public HConnection connection = null;
    public boolean eof = false;
    public boolean bof = false;
    public Object bookmarkValue = null;
    public long cacheSize = 1L;
    /**
     * Cursor location code, default 2; the value 3 enables the page, position and bookmark
     * reporting branches, and loadFromSource sets it to 3 after reading a file.
     */
    public long cursorLocation = 2L;
    /**
     * Cursor type 0 to 3 as setCursorType allows. Type 0 refuses backward moves in Move,
     * fetchRelative and moveCursor, and type 0 together with lockType 1 lets openCursor skip
     * building the row list.
     */
    public long cursorType = 0L;
    /**
     * Lock type 1 to 4 as setLockType allows; 1 refuses every write, and 4 makes edits queue
     * through saveValue until UpdateBatch writes them.
     */
    public long lockType = 1L;
    /**
     * Edit state of the current record: 0 none, 1 update, 2 insert and 4 deleted, as saveRecord's
     * cases, AddNew and Delete set and read it.
     */
    public long editMode = 0L;
    /**
     * Filter text after converter.Compatible. open() applies it to a closed recordset through
     * buildFilteredSql, and setFilter applies it to an open cursor by rebuilding it.
     */
    public String filter = "";
    /**
     * Sort text such as "name desc". open() adds it as ORDER BY through buildOrderBySql, and
     * setSort applies it to an open cursor.
     */
    public String sort = "";
    /**
     * Text given by the caller. For cmdType 2, open() replaces it with "SELECT * FROM " and the
     * table name, which is why Requery restores it from tableName.
     */
    public String source = "";
    /**
     * 0 closed and 1 open; checkOpen and checkNotOpen test it, and Close and destroy reset it.
     */
    public long openState = 0L;
    /**
     * Set to 8 after a file or URL is loaded and copied by Clone; getStatus returns it in batch
     * mode for an edit mode that none of its other branches handle.
     */
    public long absolutePageCount = 0L;
    /**
     * In batch mode Update stores the edit mode here before calling saveValue, which reads 2 to
     * skip the copy of the old row and 4 to reject a changed record as deleted.
     */
    public long maxRecords = 0L;
    public long marshalOptions = 0L;
    /**
     * Row cap; when above 0, open() adds a rownum condition through addRowLimit, except for
     * cursorType 2. setMaxRecords accepts only zero or more.
     */
    public int maxRecords2 = 0;
    /**
     * -1 until paging is computed. updatePaging, Resync, startSchem, getPageCount and setPageSize
     * set it to RecordCount / pageSize rounded up, and never below 1.
     */
    public long pageCount = -1L;
    /**
     * Records per page, default 10. setPageSize rejects zero and negative values, which keeps the
     * divisions in the page formulas defined.
     */
    public long pageSize = 10L;
    /**
     * True only when Open(String, String) created the connection; Close and destroy close the
     * connection only in that case.
     */
    public boolean ownsConnection = false;
    /**
     * Selects how open() reads source: -1, 1, 8 and 16 as SQL text, 2 as a bare table name, and 4
     * as a stored procedure.
     */
    public long cmdType = -1L;
    public OraFields fields = null;
    /**
     * Table targeted by the generated INSERT, UPDATE and DELETE statements and by the row-id
     * queries; open() fills it from countFromTables or from the bare table name.
     */
    public String tableName = null;
    /**
     * Result set the recordset is currently reading. loadRecord closes it and sets it to null
     * after copying one row, so the next re-query move opens a new one.
     */
    public ResultSet resultSet = null;
    public PreparedStatement pStatement = null;
    public CallableStatement cStatement = null;
    /**
     * Plain Statement reused by openResultSet and openCursor when the SQL has no placeholders;
     * normalizeSql, open() and saveSingle also store new statements here.
     */
    public Statement statement = null;
    public int BindParamNum;
    /**
     * Command whose parameters are bound by BindParams and BindParamsCall; setActiveCommand takes
     * source and connection from it.
     */
    public HCommand command = null;
    /**
     * Property collection built lazily by Properties and getProperties and refreshed from this
     * recordset through Assgn while open.
     */
    public HProperties properties = null;
    /**
     * Schema rowset id set by startSchem, -1 otherwise. checkOpenOrSchema accepts moves when it is
     * not -1, and Clone copies it.
     */
    public int cursorId = -1;
    /**
     * Update count of the last Delete, reported by getNUM_Affected; open() resets it to -1.
     */
    public long currentBookmark = -1L;
    /**
     * When true, setSort sorts the cached list in memory through SortCursorLib instead of
     * re-running the query; Close resets it.
     */
    public boolean eofReached = false;
    /**
     * Set by startSchem. It lets fetchRelative move backward on a forward-only cursor, makes
     * getRecordCount return the cached count, and makes Requery refuse.
     */
    public boolean bofReached = false;
    public int pageIndex = 0;
    public String tableName2 = null;
    public String schemaName = null;
    /**
     * Row-id lookup text built once by fetchRelative from endOfData, tableName and "Where ROWID =
     * ?"; loadRowValues runs it in row-id mode to fetch the current row.
     */
    public String bookmark = null;
    public int cursorK;
    public int lockK;
    /**
     * Set when the source is taken as a procedure call or a schema rowset. open() then calls
     * openProcedure, and setFilter and setSort refuse to work.
     */
    public boolean closed = false;
    /**
     * Used by open() and setFilter to rewrite the source and the filter text through Compatible
     * before they are used.
     */
    public convtoqbe converter = new convtoqbe();
    /**
     * Guards against running the source twice: open() and saveSingle execute it only while this is
     * false and set it afterwards.
     */
    public boolean executed = false;
    /**
     * The SQL actually run after sort, filter and row limit are applied; setFilter and setSort
     * extend it further.
     */
    public String currentSql = null;
    public String cachekey = null;
    /**
     * Row cache built by openCursor, openCallCursor, startSchem or loadFromSource; the navigation
     * and write methods all work on its currentNode.
     */
    public CURSORLIB CursorLib = null;
    /**
     * Number of rows in CursorLib. It is counted while the list is built and adjusted by inserts
     * and deletes, and the page formulas, GetRows and SortCursorLib read it.
     */
    public long RecordCount = 0L;

    /**
     * Returns the field as it is, even when it is null or closed; getActiveConnection is the
     * variant that checks the connection.
     */
    public ADOConnection ActiveConnection()
    {
        return connection;
    }
    
    /**
     * Starts a new, empty record. The insert itself is written later by saveRecord's insert case,
     * when Update, saveSingle or a move flushes editMode 2.
     */
    public void AddNew() throws ADOException
    {
        // Any edit still pending on the current record is written before its field values are
        // cleared below.
        saveSingle();
        checkOpen();
        // read-only recordsets cannot add records
        if( lockType == 1L ) 
        { 
            throw new ADOException( 3251, 
                "The operation requested by the application is not supported by the provider."
                ); 
        } 
        
        // Clearing changed on every field means saveRecord's INSERT lists only the columns set
        // after this call; fields left unset are not in the column list.
        for( int f = 0; f < fields.fieldCount; f++ ) 
        { 
            fields.items[f].changed = false; 
            fields.items[f].value = null; 
            fields.items[f].actualSize = 0;
        }
        // editMode 2 is what saveRecord, saveValue and Update treat as an insert.
        editMode = 2L; 
        // The new record counts as current even on an empty recordset, so both end flags are
        // cleared.
        eof = false; 
        bof = false; 
    }

    /**
     * Starts a new record, assigns the given values and, unless lockType is 4, inserts it at once.
     * fieldList and values are either one name and one value, or two arrays of equal length.
     */
    public void AddNew( Object fieldList, Object values ) throws ADOException
    { 
        // Any edit pending on the current record is written before the new record begins.
        saveSingle();
        checkOpen();
        if( lockType == 1L ) 
        { 
            throw new ADOException( 3251, 
                "The operation requested by the application is not supported by the provider."
                ); 
        } 
        
        // Both arguments are required; a null in either one is error 3001, raised before editMode
        // changes.
        if( fieldList == null ||	values == null )
        { 
            throw new ADOException( 3001, 
                "The Application is using arguments that are of the wrong type ," + 
                    "are out of acceptable range,or are in conflict with one another." 
                    ); 
        } 
        
        // editMode is set before the values are assigned, so a validation error below leaves the
        // recordset in insert mode.
        editMode = 2L; 
        
        if( fieldList.getClass().isArray() )
        { 
            // An array of names must come with an array of values; an array mixed with a scalar is
            // error 3001.
            if( !values.getClass().isArray() ) 
            { 
                throw new ADOException( 3001, 
                    "The Application is using arguments that are of the wrong type ," + 
                        "are out of acceptable range,or are in conflict with one another." 
                        ); 
            } 
            int NumFields = Array.getLength( fieldList ); 
            // The arrays must pair up one to one; for example two names with three values are
            // rejected.
            if( NumFields != Array.getLength( values ) )
            {
                throw new ADOException( 3001, 
                    "The Application is using arguments that are of the wrong type ," + 
                        "are out of acceptable range,or are in conflict with one another." 
                        ); 
            } 
            for( int i = 0; i < NumFields; i++ ) 
            { 
                Object element = Array.get( fieldList, i ); 
                // A null entry in the name list cannot address a field and raises 429381.
                if( element == null ) 
                { 
                    throw new ADOException( 429381, "Can't found special col from fields" ); 
                } 
                OraField field; 
                // a field is addressed either by name or by index
                if( element.getClass().getName().equals( "java.lang.String" ) )
                {
                    field = (OraField) fields.Item( element.toString() ); 
                }
                else
                {
                    // A non-string key is read as a number and truncated: "2" and "2.7" both
                    // select index 2.
                    int index = (int) Double.valueOf( element.toString() ).floatValue(); 
                    field = (OraField) fields.Item( index ); 
                } 
                // Each value goes through OraField.setValue, the same path as assigning one field
                // at a time.
                field.setValue( Array.get( values, i ) ); 
            } 
        } 
        else
        { 
            // A single name with an array of values is rejected as a type conflict.
            if (values.getClass().isArray())
            { 
                throw new ADOException( 3001, 
                    "The Application is using arguments that are of the wrong type ," + 
                        "are out of acceptable range,or are in conflict with one another." 
                        ); 
            } 
            ((OraField) fields.Item( fieldList.toString() )).setValue( values ); 
        } 
        // batch-optimistic recordsets keep the new record until the batch update
        if( lockType != 4L ) 
        { 
            // saveSingle sees editMode 2 and runs saveRecord's insert immediately, then sets
            // editMode back to 0.
            saveSingle(); 
        } 
        // The inserted record is current, so the end-of-data flags are cleared.
        eof = false; 
        bof = false;	
    }
    
    /**
     * Builds the field collection for startSchem from schema-rowset metadata. Unlike
     * buildFieldsFromMetaData, it gives character columns fixed widths instead of reading them
     * from the metadata.
     */
    public void buildFields( ResultSet resultSet ) throws ADOException   
    {
        try 
        { 
			ResultSetMetaData metaData = resultSet.getMetaData(); 
            int NumFields = metaData.getColumnCount(); 
			// initFields replaces fields with a fresh collection sized to the column count, so any
			// earlier fields are dropped.
			initFields( (long) NumFields ); 
			if( fields.items == null ) 
			{ 
				fields.items = new OraField[NumFields]; 
				String columnName = null; 
				int columnType = 0; 
				int columnWidth = 0; 
				int nPrecision  = 0; 
				// Metadata columns are 1-based, so column i fills items[i - 1].
				for( int i = 1; i <= NumFields; i++ )
				{
					columnName  = metaData.getColumnName( i );
					// The JDBC type is mapped to the recordset's type code with a scale of 0.
					columnType  = ADOTools.convertJDBCtoADOType( metaData.getColumnType( i ), 0 );
					nPrecision  = metaData.getPrecision( i );
					// Type 200 columns get a width of 30 when the name marks a catalog, schema or
					// object name (for example TABLE_NAME), and 128 otherwise (for example
					// REMARKS).
					if( columnType == 200 ) 
					{
						// catalog/schema/name columns are short identifiers
						if( columnName.indexOf( "_NAME" )  != -1 || 
							columnName.indexOf( "_CAT" )   != -1 ||
							columnName.indexOf( "_QUALIFIER" ) != -1 ||
							columnName.indexOf( "_OWNER" )     != -1 ||
							columnName.indexOf( "_SCHEM" )     != -1
							)
						{ 
							columnWidth = 30; 
						}
						else
                        { 
							columnWidth = 128; 
						} 
						// Every type 200 column reports a precision of 255, whatever the metadata
						// said.
						nPrecision = 255; 
					}
					// Columns of other types keep columnWidth from the previous type 200 column,
					// or 0 before the first one.
					fields.items[i - 1] = 
					    createField( columnName, columnType, columnWidth, nPrecision ); 
				}
			} 
        }
        catch(SQLException e)
        {
            // Any metadata failure is reported as 3251 rather than through throwSqlError, so the
            // driver's message is not kept.
            throw new ADOException(3251, "The operation requested by the application is not supported by the provider."); 
        }
    }

    /**
     * Copies the row that resultSet is positioned on into fields, then closes that result set.
     * moveCursor calls it after advancing to the wanted row.
     */
    public void loadRecord() throws ADOException
    {
        OraTools.resetFieldFlags( this );      // clear field-flags 
        try 
        { 
            int columnCount = fields.fieldCount; 
            int columnType  = 0; 
            for( int i = 0; i < columnCount; i++ ) 
            { 
                columnType = fields.items[i].type; 
                // Long text, long binary, var-binary and binary columns (201, 205, 204, 128) are
                // read by OraField.loadValue instead of getString.
                if( columnType == 201 || 
                    columnType == 205 || 
                    columnType == 204 || 
                    columnType == 128 ) //do not use getString()
                {
                    fields.items[i].loadValue(); // do complex data load if necessary 
                } 
                else                                     
                {
                    // Other columns are read as text, and the same text becomes originalValue, the
                    // baseline that saveRecord and Delete compare against in their WHERE clauses.
                    fields.items[i].value = resultSet.getString( i + 1); 
                    fields.items[i].originalValue = fields.items[i].value; 
                } 
                fields.items[i].loaded = true;           // set field-flag 
            } 
            resultSet.close ();     // RELEASE R/O CURSOR ASAP 
            
            // With resultSet null, the next moveCursor or GetRows call opens a fresh one through
            // openResultSet instead of touching the closed one.
            resultSet = null; 
        } 
        catch( SQLException sqle ) 
        { 
            // A driver error is logged and rethrown as an ADOException by throwSqlError.
            throwSqlError( sqle ); 
        } 
    }
    
    /**
     * Binds a list of fdSet values to placeholders 1, 2, ...; UpdateBatch uses it for the columns
     * of a queued insert and for the SET part of a queued update.
     */
    private void bindVectorParams( PreparedStatement preparedStatement, Vector fdsets ) 
    throws ADOException
    {
        String src = null; 
        fdSet fd; 
        int type; 
        try 
        {
            // Placeholders follow the vector order: element i binds to parameter i + 1, so the
            // vector must list the columns in the order the prepared SQL names them.
            int parNum = fdsets.size(); 
            for( int i = 0; i < parNum; i++ )
		{ 
			// Each element is an fdSet carrying its own type code and value; the recordset's
			// fields are not consulted.
			fd = (fdSet) fdsets.elementAt(i); 
			type = fd.Type; 
			// A null value makes src null, and each case below then binds a typed SQL NULL.
			if( fd.Val == null )
			{ 
				src = null; 
			} 
			else
            { 
				src = fd.Val.toString(); 
			} 

			switch( type )
			{ 
			// Small integers are parsed as a double, narrowed to float and rounded, so "12.6"
			// binds 13.
			case 2:                        // adSmallInt
				if( src != null ) 
				{ 
					preparedStatement.setShort( i + 1, 
					   (short) Math.round( Double.valueOf( ADOTools.check_data( src ) ).
				       floatValue() ) 
					   ); 
				}
				else
				{
					preparedStatement.setNull( i + 1, java.sql.Types.TINYINT ); 
				} 
				break;
			case 3:                        // adInteger
				if( src != null ) 
				{
					preparedStatement.setShort( i + 1, 
						  (short) Math.round( Double.valueOf( ADOTools.check_data( src ) ).
						  floatValue() )
						  ); 
				}
				else
				{ 
					preparedStatement.setNull( i + 1, java.sql.Types.SMALLINT ); 
				} 
				break; 
			// Values from -1 up to 255.5 are accepted and truncated toward zero, so 255.5 binds
			// 255 while 256 or -2 raise 3421.
			case 16:                       // adTinyInt
				Double data = null;
				if( src != null ) 
				{ 
					data= Double.valueOf( ADOTools.check_data( src ) );

                    if( data.doubleValue() > 255.5 ||
                        data.doubleValue() < -1.0 )
                    {
                        throw new ADOException( 3421, "Data type conversion error." ); 
                    }
					preparedStatement.setShort( i + 1, 
						(short)data.doubleValue() ); 
				}
				else
				{ 
					preparedStatement.setNull( i + 1, java.sql.Types.TINYINT ); 
				}
				break;
			// Single, double and currency values all bind as a Java double.
			case 4:		// adSingle
			case 5:     // adDouble
			case 6:     // adCurrency
				if( src != null )
				{ 
					preparedStatement.setDouble( i + 1, 
						 Double.valueOf( ADOTools.check_data( src ) ) 
						 ); 
				}
				else
				{ 
					preparedStatement.setNull( i + 1, java.sql.Types.DOUBLE ); 
				} 
				break; 
			// Big integers round the parsed double to the nearest long, so "7.5" binds 8.
			case 20:          // adBigInt
				if( src != null ) 
				{ 
					preparedStatement.setLong( i + 1, 
						   Math.round( Double.valueOf( ADOTools.check_data( src ) ).
							   doubleValue() )
						   ); 
				}
				else
				{ 
					preparedStatement.setNull( i + 1, java.sql.Types.BIGINT ); 
				} 
				break; 
			// An empty string counts as NULL. Any other text must have the yyyy-mm-dd form of
			// Date.valueOf, or its IllegalArgumentException becomes error 3421 below.
			case 7:            // adDate
				if( src != null && !src.equals( "" ) ) 
				{ 
			       preparedStatement.setDate( i + 1, 
							Date.valueOf( src )
							); 
				}
				else
				{ 
					preparedStatement.setNull( i + 1, java.sql.Types.DATE ); 
				} 
				break;
			case 135:                      // adDBTimeStamp
				// A null or empty value binds a TIMESTAMP NULL; other text must have the
				// yyyy-mm-dd hh:mm:ss form of Timestamp.valueOf, or the catch below retries it.
				try
				{ 
                    if( src != null &&
                        !src.equals( "" ) )
                    { 
                        preparedStatement.setTimestamp( i + 1, 
                                  Timestamp.valueOf( src ) ); 
                    }
                    else
                    { 
                        preparedStatement.setNull( i + 1, java.sql.Types.TIMESTAMP ); 
                    } 
                    // This break leaves the switch, so the fallback parses below run only when the
                    // timestamp attempt threw.
                    break;    
                } 
				catch(Exception e)	// not a timestamp: try a date, then a time
				{
					try 
					{ 
                        if( src != null && 
                            !src.equals( "" ) )
                        {
                            preparedStatement.setDate( i + 1,
                                   Date.valueOf( src )
                                   ); 
                        }
                        else
                        { 
                            preparedStatement.setNull( i + 1, java.sql.Types.DATE ); 
                        }
                        break; 
                    } 
					catch(Exception ee)
					{
                        // If the time parse also fails, its IllegalArgumentException escapes this
                        // catch and the outer handler turns it into 3421.
                        if( src != null && 
                            !src.equals( "" ))
                        { 
                           preparedStatement.setTime( i + 1, 
                               Time.valueOf( ADOTools.ConverVBTimetoJava( src ) ) 
                               ); 
                        }
                        else
                        { 
                            preparedStatement.setNull( i + 1, java.sql.Types.TIME ); 
                        }
                        break;
					}
				} 
			// Time text goes through ADOTools.ConverVBTimetoJava first; Time.valueOf then needs
			// the hh:mm:ss form.
			case 134:		// adDBTime
				if( src != null &&
					!src.equals("") )
				{ 
                   preparedStatement.setTime( i + 1, 
                                 Time.valueOf( ADOTools.ConverVBTimetoJava( src ) ) 
                                 ); 
				}
				else
				{ 
                   preparedStatement.setNull( i + 1, java.sql.Types.TIME ); 
				} 
				break;
			// Fixed and variable character values bind as strings, and NULL is typed CHAR for
			// both.
			case 129:         // adChar
			case 200:         // adVarChar
				if( src != null ) 
				{ 
					preparedStatement.setString( i + 1, src ); 
				}
				else
				{ 
					preparedStatement.setNull( i + 1, java.sql.Types.CHAR ); 
				} 
				break;
			// Numeric values pass the cleaned text to setObject, leaving the conversion to the
			// driver.
			case 131:         // adNumeric
				if( src != null ) 
				{ 
					preparedStatement.setObject( i + 1, 
						   ADOTools.check_data(src )
						   ); 
				}
				else
				{ 
					preparedStatement.setNull( i + 1, java.sql.Types.NUMERIC ); 
				} 
				break;
			case 128:          // adBinary
			case 204:          // adVarBinary
				if( src != null ) 
				{ 
					// For binary types Val itself must be a byte array; src only serves to test
					// for null.
					preparedStatement.setBytes( i + 1, (byte []) fd.Val ); 
				}
				else
				{ 
					if( type == 128 ) 
					{ 
						preparedStatement.setNull( i + 1, java.sql.Types.BINARY ); 
					}
					else
					{ 
						preparedStatement.setNull( i + 1, java.sql.Types.VARBINARY ); 
					} 
				} 
				break;
			case 201:          // adLongVarChar
			case 205:          // adLongVarBinary
				if( src != null )
				{ 
                    // Long values arrive as byte arrays. Type 205 streams them with the recorded
                    // Size as the length, and type 201 decodes them into a String with the
                    // platform default charset.
                    byte [] b = (byte [])fd.Val;
                    ByteArrayInputStream bai = 
                        new ByteArrayInputStream( b );
                    
                    if( type == 205 )
                    {
                        preparedStatement.setBinaryStream( i + 1, bai, 
                                 fd.Size ); 
                    }
                    else
                    {
                        preparedStatement.setString( i + 1, 
                             new String( b ) );
                    }
				}
				else
				{ 
					if( type == 205 ) 
					{ 
						preparedStatement.setNull( i + 1, java.sql.Types.LONGVARBINARY ); 
					}
					else
					{ 
						preparedStatement.setNull( i + 1, java.sql.Types.LONGVARCHAR ); 
					} 
				} 
				break;
			case 11:             // adBoolean
				if( src != null ) 
				{ 
					boolean bool;
                    // A trimmed "0" is false and any other text is true, so "-1" and "yes" both
                    // bind true.
                    if( ADOTools.check_data( src ).trim().equals("0") )
					{ 
						bool = false; 
					} 
					else
					{ 
						bool = true; 
					} 

					preparedStatement.setBoolean( i + 1, bool ); 
				}
				else
				{ 
					preparedStatement.setNull( i + 1, java.sql.Types.BIT ); 
				} 
				break; 
			// Type codes without a case leave their placeholder unbound.
			default:
				break;  
			} 
		} 
        } 
        catch( NumberFormatException nfe ) 
        { 
            // NumberFormatException is caught ahead of its superclass IllegalArgumentException;
            // both mean unparsable input and map to 3421, while driver errors go through
            // throwSqlError.
            throw new ADOException( 3421, "Data type conversion error." ); 
        } 
        catch( SQLException sqle ) 
        { 
            throwSqlError( sqle ); 
        } 
        catch( IllegalArgumentException iae )
        { 
            throw new ADOException( 3421, "Data type conversion error." ); 
        }
    }

    /**
     * Binds the changed fields of the current record, in field order, to placeholders 1, 2, ... of
     * a statement from saveRecord, whose SET or VALUES list names the changed fields in the same
     * order.
     */
    public void BindParam_Onetb( PreparedStatement preparedStatement ) throws ADOException 
    {
        OraField stmt = null;	//used to traverse the fields array 
        int ColCounter = 0;	//index of the next statement parameter 
        String src = null; 
        int type; 
        
        int columnCount = fields.fieldCount; 
        try
        { 
            for( int i = 0; i < columnCount; i++ )
            { 
                stmt = fields.items[i]; 
                if( !stmt.changed )          // only check modified fields 
                { 
                    continue; 
                } 
                
                // Counting before binding makes the first changed field parameter 1. After the
                // loop ColCounter equals the number of SET placeholders, which saveRecord also
                // counts to number its WHERE placeholders.
                ColCounter++;
                // The value is handled as text except in the binary cases, which bind the object
                // itself.
                if( stmt.value == null )
                { 
                    src = null; 
                } 
                else
                {
                    src = stmt.value.toString(); 
                } 
                
                type = stmt.type; 
                switch( type ) 
                { 
                // As in the other binders, the text is parsed as a double, narrowed to float and
                // rounded before binding as a short.
                case 2:                        // adSmallInt
                    if( src != null ) 
                    { 
                        preparedStatement.setShort( ColCounter, 
                            (short)Math.round( Double.valueOf( ADOTools.check_data( src ) ).
                            floatValue() ) 
                            ); 
                    } 
                    else
                    { 
                        preparedStatement.setNull( ColCounter, java.sql.Types.SMALLINT ); 
                    } 
                    break;
                case 3:                        // adInteger
                    if( src != null ) 
                    { 
                        preparedStatement.setShort( ColCounter, 
                            (short)Math.round( Double.valueOf( ADOTools.check_data( src ) ).
                            floatValue() ) 
                            ); 
                    } 
                    else
                    { 
                        preparedStatement.setNull( ColCounter, java.sql.Types.INTEGER ); 
                    } 
                    break;
                // Values from -1 up to 255.5 are accepted and truncated toward zero, so 255.5
                // binds 255 while 256 raises 3421.
                case 16:                       // adTinyInt
                    if( src != null ) 
                    { 
                        Double data;
                        data= Double.valueOf( ADOTools.check_data( src ) );

                        if( data.doubleValue() > 255.5 ||
                            data.doubleValue() < -1.0 )
                        {
                            throw new ADOException( 3421, "Data type conversion error." ); 
                        }

                        preparedStatement.setShort( ColCounter, 
                            (short)data.doubleValue() ); 
                    }
                    else
                    {
                        preparedStatement.setNull( ColCounter, java.sql.Types.TINYINT ); 
                    } 
                    break;
                // Single, double and currency values bind as a double parsed from the cleaned
                // text.
                case 4:		// adSingle
                case 5:     // adDouble
                case 6:     // adCurrency
                    if( src != null ) 
                    { 
                        preparedStatement.setDouble( ColCounter, 
                            Double.valueOf( ADOTools.check_data( src ) ) 
                            ); 
                    }
                    else
                    { 
                        preparedStatement.setNull( ColCounter, java.sql.Types.DOUBLE ); 
                    } 
                    break; 
                // Big integers bind the parsed double rounded to a long, so "7.5" binds 8.
                case 20:          // adBigInt
                    if( src != null ) 
                    { 
                        preparedStatement.setLong( ColCounter, 
                            Math.round( Double.valueOf( ADOTools.check_data( src ) ).
                            doubleValue() ) 
                            ); 
                    }
                    else
                    { 
                        preparedStatement.setNull( ColCounter, java.sql.Types.BIGINT ); 
                    } 
                    break; 
                // Here the date text passes through ADOTools.ConverVBTimetoJava before
                // Date.valueOf; a null value binds a DATE NULL.
                case 7:            // adDate
                    if( src != null ) 
                    { 
                        preparedStatement.setDate( ColCounter, 
                            Date.valueOf( ADOTools.ConverVBTimetoJava( src ) ) 
                            ); 
                    }
                    else
                    { 
                        preparedStatement.setNull( ColCounter, java.sql.Types.DATE ); 
                    } 
                    break;
				// A null or empty value binds a TIMESTAMP NULL; other text is tried as a
				// timestamp, then as a date, then as a time.
				case 135:                     // adDBTimeStamp
					try
					{ 
                        if( src != null &&
                            !src.equals( "" ) )
                        { 
                            preparedStatement.setTimestamp( ColCounter, 
                                Timestamp.valueOf( src ) ); 
                        }
                        else
                        { 
                            preparedStatement.setNull( ColCounter, java.sql.Types.TIMESTAMP ); 
                        } 
                        break;    
                    } 
					catch(Exception e)	// not a timestamp: try a date, then a time
					{
						// Reached only when the timestamp parse threw, so src is non-null and
						// non-empty here.
						try 
						{
                            preparedStatement.setDate( ColCounter, 
                                Date.valueOf( src ) 
                                ); 
                            break; 
                        } 
						catch(Exception ee)
						{
                            if( src != null &&
                                !src.equals( "" ) )
                            { 
                                preparedStatement.setTime( ColCounter, 
                                    Time.valueOf( ADOTools.ConverVBTimetoJava( src ) ) 
                                    ); 
                            }
                            else
                            { 
                                preparedStatement.setNull( ColCounter, java.sql.Types.TIME ); 
                            } 
                            break; 
                        } 
					} 
				// Time values pass through ADOTools.ConverVBTimetoJava first; Time.valueOf then
				// needs the hh:mm:ss form.
				case 134:                     // adDBTime
                    if( src != null ) 
                    { 
                        preparedStatement.setTime( ColCounter, 
                                               Time.valueOf( ADOTools.ConverVBTimetoJava( src ) 
                            )	); 
                    }
                    else
                    { 
                        preparedStatement.setNull( ColCounter, java.sql.Types.TIME ); 
                    } 
                    break; 
                    
                // Character types bind as strings; the NULL type follows the field, CHAR for 129
                // and VARCHAR for 200.
                case 129:         // adChar
                case 200:         // adVarChar
                    if( src != null ) 
                    { 
                        preparedStatement.setString( ColCounter, src ); 
                    }
                    else
                    { 
                        if( stmt.type == 129 )
                        { 
                            preparedStatement.setNull( ColCounter, java.sql.Types.CHAR ); 
                        }
                        else
                        { 
                            preparedStatement.setNull( ColCounter, java.sql.Types.VARCHAR ); 
                        } 
                    } 
                    break;
                // Binary fields bind the byte array returned by getValue; src only decides between
                // a value and NULL.
                case 128:          // adBinary
                case 204:          // adVarBinary
                    if( src != null ) 
                    { 
                        preparedStatement.setBytes( ColCounter, (byte []) stmt.getValue() ); 
                    }
                    else
                    { 
                        if( stmt.type == 128 ) 
                        { 
                            preparedStatement.setNull( ColCounter, java.sql.Types.BINARY ); 
                        }
                        else
                        { 
                            preparedStatement.setNull( ColCounter, java.sql.Types.VARBINARY ); 
                        } 
                    } 
                    break;
                // Long text (201) is decoded from its bytes with the platform default charset, and
                // long binary (205) streams actualSize bytes from the array.
                case 201:          // adLongVarChar
                case 205:          // adLongVarBinary
                    if( src != null )
                    { 
                        byte [] b = (byte [])stmt.value;
                        ByteArrayInputStream bai = 
                            new ByteArrayInputStream( b );
                        
                        if( stmt.type == 201 )
                        {
                            preparedStatement.setString( ColCounter, 
                                new String( b ) ); 
                        }
                        else
                        {
                            preparedStatement.setBinaryStream( ColCounter, bai, 
                                stmt.actualSize ); 
                        }
                    }
                    else
                    { 
                        if( stmt.type == 201 ) 
                        { 
                            preparedStatement.setNull( ColCounter, java.sql.Types.LONGVARCHAR ); 
                        }
                        else
                        { 
                            preparedStatement.setNull( ColCounter, java.sql.Types.LONGVARBINARY ); 
                        } 
                    } 
                    break;
                // The cleaned numeric text is handed to setObject for the driver to convert.
                case 131:         // adNumeric
                    if( src != null ) 
                    { 
                        preparedStatement.setObject( ColCounter, 
                            ADOTools.check_data( src )
                            ); 
                    }
                    else
                    { 
                        preparedStatement.setNull( ColCounter, java.sql.Types.NUMERIC ); 
                    } 
                    break;
                // Boolean fields accept integer text or the words true and false; a null value
                // binds a BIT NULL.
                case 11:             // adBoolean
                    if( src != null ) 
                    { 
                        boolean bool;
                        // The output of check_data is what gets tested, and an empty result binds
                        // a BIT NULL.
                        src = ADOTools.check_data( src );
                        if( src.equals( "" ) )
                        {
                            preparedStatement.setNull( ColCounter, java.sql.Types.BIT );
                            break;
                        }
                        // Integer text decides first: 0 is false and any other integer, such as
                        // "2", is true.
                        try
                        {
                            if(new Integer(src).intValue()==0)
                                bool = false; 
                            else 
                                bool = true;
                        }
                        catch(Exception ee)
                        {
                            // Non-integer text must be true or false in any letter case; anything
                            // else, such as "yes", raises ADOException 13.
                            if( src.equalsIgnoreCase("false") )
                                bool = false;
                            else if( src.equalsIgnoreCase("true") )
                                bool = true;
                            else
                                throw new ADOException( 13, null );
                        }

                        preparedStatement.setBoolean(ColCounter, bool );	
                    }
                    else
                    { 
                        preparedStatement.setNull( ColCounter, java.sql.Types.BIT ); 
                    } 
                    break; 
                default:
                    break;  
                } 
            }
        } 
        catch( NumberFormatException nfe ) 
        { 
            // Unparsable numbers and malformed date or time text both end as 3421, and driver
            // errors go through throwSqlError.
            throw new ADOException( 3421, "Data type conversion error." ); 
        }
        catch( SQLException sqle ) 
        { 
            throwSqlError( sqle ); 
        } 
        catch( IllegalArgumentException iae )
        { 
            throw new ADOException( 3421, "Data type conversion error." ); 
        }
    }

    /**
     * Binds the command's parameters, in collection order, to placeholders 1 to Count. openCursor,
     * open(), openResultSet and saveSingle call it when the SQL has question-mark placeholders.
     */
    public void BindParams(PreparedStatement preparedStatement ) throws ADOException
    {
        String src=null;
        int type; 
        HParameters par=(HParameters)this.command.getParameters();
        int par_num=(int)(par.Count);
        int updateCount=0;
        for(int i=0;i<par_num;i++)
        {
            // Parameter i binds to placeholder i + 1, so the collection order must match the order
            // of question marks in the SQL.
            updateCount=i+1;
            Object dst=((HParameter)par.vParm.elementAt(i)).Value;
            // A null parameter value makes each case bind a typed NULL.
            src = dst == null ? null : dst.toString();

            // The declared type is mapped to a JDBC type and back, and the switch runs on the
            // result of that round trip.
            int convert_type2=ADOTools.convertADOTypeToJDBC(((HParameter)par.vParm.elementAt(i)).Type);

            type=ADOTools.convertJDBCtoADOType(convert_type2,0);
            try{
                switch(type)
                {
                // Types 2 and 3 share this branch and bind a short rounded through float from the
                // parsed text.
                case 2:      // adSmallInt
                case 3:      // adInteger
                    if( src != null ) 
                    { 
                        preparedStatement.setShort( updateCount, 
                            (short)Math.round( Double.valueOf( ADOTools.check_data( src ) ).floatValue() ) 
                            ); 
                    }
                    else
                    { 
                        preparedStatement.setNull( updateCount, java.sql.Types.SMALLINT ); 
                    } 
                    break;
                // Values from -1 up to 255.5 are accepted and truncated toward zero, so 255.5
                // binds 255 while 256 raises 3421.
                case 16:     // adTinyInt
                    Double data=null;
                    if( src != null ) 
                    { 
                        data= Double.valueOf( ADOTools.check_data( src ) );

                        if(data.doubleValue() > 255.5 ||
                            data.doubleValue() < -1.0 )
                        {
                            throw new ADOException( 3421, "Data type conversion error." ); 
                        }
                        preparedStatement.setShort( updateCount, 
                            (short)data.doubleValue() ); 
                    }
                    else
                    { 
                        preparedStatement.setNull( updateCount, java.sql.Types.TINYINT ); 
                    } 
                    break;
                case 4:		// adSingle
                case 5:     // adDouble
                case 6:     // adCurrency
                    if( src != null )
                    { 
                        // This branch parses src directly with Double.valueOf, without
                        // ADOTools.check_data.
                        preparedStatement.setDouble( updateCount, 
                            Double.valueOf( src ) ); 
                    }
                    else
                    { 
                        preparedStatement.setNull( updateCount, java.sql.Types.DOUBLE ); 
                    } 
                    break; 
                case 20:          // adBigInt
                    if( src != null ) 
                    { 
                        preparedStatement.setLong( updateCount, 
                            Math.round( Double.valueOf( ADOTools.check_data( src ) ).
                            doubleValue() ) 
                            ); 
                    }
                    else
                    { 
                        preparedStatement.setNull( updateCount, java.sql.Types.BIGINT ); 
                    } 
                    break; 
                // Date text must have the yyyy-mm-dd form of Date.valueOf.
                case 7:            // adDate
                    if( src != null ) 
                    { 
                        preparedStatement.setDate( updateCount, 
                            Date.valueOf( src ) 
                            ); 
                    }
                    else
                    { 
                        preparedStatement.setNull( updateCount, java.sql.Types.DATE ); 
                    } 
                    break;
                // A non-null value is tried as a timestamp, then as a date, then as a time; each
                // successful bind breaks out of the switch.
                case 135:                     // adDBTimeStamp
                    if( src != null ) 
                    { 
                        try
                        { 
                            preparedStatement.setTimestamp( updateCount, 
                                Timestamp.valueOf( src ) ); 
                            break;    
                        } 
                        catch(Exception e)	// not a timestamp: try a date, then a time
                        {
                            try 
                            {
                                preparedStatement.setDate( updateCount, 
                                    Date.valueOf( src ) ); 
                                break; 
                            } 
                            catch(Exception ee)
                            {
                                preparedStatement.setTime( updateCount, 
                                    Time.valueOf( ADOTools.ConverVBTimetoJava( src ) ) ); 
                                break; 
                            }
                        } 
                    }
                    // Reached only for a null value, because each successful branch above ends in
                    // break.
                    preparedStatement.setNull( updateCount, java.sql.Types.TIMESTAMP ); 
                    break;
                case 134:		// adDBTime
                    if( src != null ) 
                    { 
                        preparedStatement.setTime( updateCount, 
                            Time.valueOf( ADOTools.ConverVBTimetoJava(src) ) 
                            ); 
                    }
                    else
                    { 
                        preparedStatement.setNull( updateCount, java.sql.Types.TIME ); 
                    } 
                    break;
                case 129:         // adChar
                case 200:         // adVarChar
                    if( src != null ) 
                    { 
                        preparedStatement.setString( updateCount, src ); 
                    }
                    else
                    { 
                        preparedStatement.setNull( updateCount, java.sql.Types.CHAR ); 
                    } 
                    break;
                case 131:         // adNumeric
                    if( src != null ) 
                    { 
                        // Numeric text goes to setObject unchanged.
                        preparedStatement.setObject( updateCount, src); 
                    }
                    else
                    { 
                        preparedStatement.setNull( updateCount, java.sql.Types.NUMERIC ); 
                    } 
                    break;
                case 128:          // adBinary
                case 204:          // adVarBinary
                    // Binary parameters bind the byte array from getValue; src only decides
                    // between a value and NULL.
                    if( src != null ) 
                    { 
                        preparedStatement.setBytes( updateCount, 
                            (byte[])((HParameter)par.vParm.elementAt(i)).getValue() ); 
                    }
                    else
                    { 
                        if( type == 128 ) 
                        { 
                            preparedStatement.setNull( updateCount, java.sql.Types.BINARY ); 
                        }
                        else
                        { 
                            preparedStatement.setNull( updateCount, java.sql.Types.VARBINARY ); 
                        } 
                    } 
                    break;
                case 201:          // adLongVarChar
                case 205:          // adLongVarBinary
                    if( src != null )
                    { 
                        // Long values are byte arrays. Type 205 streams getSize() bytes from them,
                        // and type 201 decodes them with the platform default charset.
                        byte [] b=(byte[])((HParameter)par.vParm.elementAt(i)).getValue();
                        int s_size=(int)((HParameter)par.vParm.elementAt(i)).getSize();
                        ByteArrayInputStream bai = 
                            new ByteArrayInputStream( b );
                        
                        if( type == 205 )
                        {
                            preparedStatement.setBinaryStream( updateCount, bai, 
                                s_size); 
                        }
                        else
                        {
                            preparedStatement.setString( updateCount, new String( b ) ); 
                        }   
                    }
                    else
                    { 
                        if( type == 205 ) 
                        { 
                            preparedStatement.setNull( updateCount, java.sql.Types.LONGVARBINARY ); 
                        }
                        else
                        { 
                            preparedStatement.setNull( updateCount, java.sql.Types.LONGVARCHAR ); 
                        } 
                    } 
                    break;
                case 11:             // adBoolean
                    if( src != null ) 
                    { 
                        boolean bool;
                        // A trimmed "0" binds false and any other text binds true.
                        if( src.trim().equals("0") )
                        { 
                            bool = false; 
                        } 
                        else
                        { 
                            bool = true; 
                        } 

                        preparedStatement.setBoolean(updateCount, bool);	
                    }
                    else
                    { 
                        preparedStatement.setNull( updateCount, java.sql.Types.BIT ); 
                    } 
                    break; 
                default:
                    // Unlisted types are still bound, with the text passed to setObject.
                    preparedStatement.setObject(updateCount,src);
                    break;  
                }
            }
            catch(SQLException sqle1)
            {
                // The driver error is added to the shared HConnection error collection under
                // "VALROREX.COMMAND", then rethrown with the driver's code and message.
                HConnection.GetErrors().append( new HError(sqle1,"VALROREX.COMMAND")); 
                ADOException ae=new ADOException(sqle1.getErrorCode(),"VALROREX.COMMAND"); 
                ae.setMessage(sqle1.getMessage());
                throw ae;
            }  
        }
    }

    /**
     * Prepared statement shared by openCursor, openResultSet and loadRowValues; closeStatements
     * closes it, and loadRowValues closes the previous one before replacing it.
     */
    public PreparedStatement preparedStatement = null;
    /**
     * Placeholder count from OraTools.countFromTables in open(), or -10 for a bare table name.
     * openCursor takes the row-id path only at -10, and CancelUpdate requires -10.
     */
    public int bindCount;
    /**
     * Number of result sets after the first that openProcedure counted; NextRecordSet compares
     * lockKind against it.
     */
    public int cursorKind;
    /**
     * Number of the procedure result set this recordset shows; NextRecordSet increments it on each
     * call.
     */
    public int lockKind;

    /**
     * Binds the input parameters of a stored-procedure call; the output and return-value positions
     * were registered beforehand by openCallCursor or openProcedure.
     */
    public void BindParamsCall(CallableStatement callablestatement)
        throws ADOException
    {
        int i = 0;
        int j = 0;
        int k = 0;
        String s = "";
        HParameters hparameters = (HParameters)command.getParameters();
        int l = (int)hparameters.Count;
        for(int i1 = 0; i1 < l; i1++)
        {
            int direction = ((HParameter)hparameters.vParm.elementAt(i1)).Direction;
            // output and return value parameters are not bound
            if(direction != 2 && direction != 4)
            {
                // Input parameters keep their collection position, so a skipped output parameter
                // still owns its placeholder number.
                int paramIndex = i1 + 1;
                String value = ((HParameter)hparameters.vParm.elementAt(i1)).Value.toString();
                int adoType = ((HParameter)hparameters.vParm.elementAt(i1)).Type;
                int jdbcType = ADOTools.convertADOTypeToJDBC(adoType);
                // The type is mapped to JDBC and back before the switch, as in BindParams.
                adoType = ADOTools.convertJDBCtoADOType(jdbcType, 0);
                boolean boolValue;
                // A driver error while binding this parameter is discarded by the empty catch
                // below, and binding continues with the next parameter.
                try
                {
                    switch(adoType)
                    {
                    case 128: // '\200'
                    case 204: // 'Ì'
                        if(value != null)
                        {
                            callablestatement.setBytes(paramIndex, (byte[])((HParameter)hparameters.vParm.elementAt(i1)).getValue());
                        } else
                        if(adoType == 128)
                        {
                            callablestatement.setNull(paramIndex, java.sql.Types.BINARY);
                        } else
                        {
                            callablestatement.setNull(paramIndex, java.sql.Types.VARBINARY);
                        }
                        break;

                    case 129: // '\201'
                    case 200: // 'È'
                        if(value != null)
                        {
                            callablestatement.setString(paramIndex, value);
                        } else
                        {
                            callablestatement.setNull(paramIndex, java.sql.Types.CHAR);
                        }
                        break;

                    // Values from -1 up to 255.5 are accepted and truncated toward zero; anything
                    // outside that range raises 3421.
                    case 16: // '\020'
                        if(value != null)
                        {
                            double d = Double.valueOf(ADOTools.check_data(value));
                            if(d > 255.5D || d < -1D)
                            {
                                throw new ADOException(3421, "Data type conversion error.");
                            }
                            callablestatement.setShort(paramIndex, (short)d);
                        } else
                        {
                            callablestatement.setNull(paramIndex, java.sql.Types.TINYINT);
                        }
                        break;

                    case 2: // '\002'
                    case 3: // '\003'
                        if(value != null)
                        {
                            // Type 3 binds an int rounded from a double, and type 2 binds a short
                            // rounded through float.
                            if(adoType == 3)
                                callablestatement.setInt(paramIndex, (int)Math.round(Double.valueOf(ADOTools.check_data(value)).doubleValue()));
                            else
                                callablestatement.setShort(paramIndex, (short)Math.round(Double.valueOf(ADOTools.check_data(value)).floatValue()));
                        }
                        else
                        {
                            callablestatement.setNull(paramIndex, java.sql.Types.SMALLINT);
                        }
                        break;

                    case 4: // '\004'
                    case 5: // '\005'
                    case 6: // '\006'
                        if(value != null)
                        {
                            callablestatement.setDouble(paramIndex, Double.valueOf(value).doubleValue());
                        }
                        else
                        {
                            callablestatement.setNull(paramIndex, java.sql.Types.DOUBLE);
                        }
                        break;

                    case 7: // '\007'
                        if(value != null)
                        {
                            callablestatement.setDate(paramIndex, Date.valueOf(value));
                        }
                        else
                        {
                            callablestatement.setNull(paramIndex, java.sql.Types.DATE);
                        }
                        break;

                    // The text is tried as a timestamp, then as a date, then as a time after
                    // ADOTools.ConverVBTimetoJava.
                    case 135: // '\207'
                        if(value != null)
                        {
                            try
                            {
                                Timestamp timestamp = Timestamp.valueOf(value);
                                callablestatement.setTimestamp(paramIndex, timestamp);
                            }
                            catch(Exception excpt)
                            {
                                try
                                {
                                    java.sql.Date date = Date.valueOf(value);
                                    callablestatement.setDate(paramIndex, date);
                                }
                                catch(Exception excpt1)
                                {
                                    java.sql.Time time = Time.valueOf(ADOTools.ConverVBTimetoJava(value));
                                    callablestatement.setTime(paramIndex, time);
                                }
                            }
                        }
                        else
                        {
                            callablestatement.setNull(paramIndex, java.sql.Types.TIMESTAMP);
                        }
                        break;

                    case 134: // '\206'
                        if(value != null)
                        {
                            java.sql.Time time1 = Time.valueOf(ADOTools.ConverVBTimetoJava(value));
                            callablestatement.setTime(paramIndex, time1);
                        }
                        else
                        {
                            callablestatement.setNull(paramIndex, java.sql.Types.TIME);
                        }
                        break;

                    case 20: // '\024'
                        if(value != null)
                        {
                            callablestatement.setLong(paramIndex, Math.round(Double.valueOf(ADOTools.check_data(value)).doubleValue()));
                        }
                        else
                        {
                            callablestatement.setNull(paramIndex, java.sql.Types.BIGINT);
                        }
                        break;

                    // Long values are byte arrays; 205 streams getSize() bytes from them and 201
                    // is decoded into a String.
                    case 201: // 'É'
                    case 205: // 'Í'
                        if(value != null)
                        {
                            byte bytes[] = (byte[])((HParameter)hparameters.vParm.elementAt(i1)).getValue();
                            int length = (int)((HParameter)hparameters.vParm.elementAt(i1)).getSize();
                            java.io.InputStream inputstream = new ByteArrayInputStream(bytes);
                            if(adoType == 205)
                            {
                                callablestatement.setBinaryStream(paramIndex, inputstream, length);
                            }
                            else
                            {
                                callablestatement.setString(paramIndex, new String(bytes));
                            }
                        }
                        else
                        if(adoType == 205)
                        {
                            callablestatement.setNull(paramIndex, java.sql.Types.LONGVARBINARY);
                        }
                        else
                        {
                            callablestatement.setNull(paramIndex, java.sql.Types.LONGVARCHAR);
                        }
                        break;

                    case 11: // '\013'
                        if(value != null)
                        {
                            // A trimmed "0" binds false and any other text binds true.
                            if(value.trim().equals("0"))
                            {
                                boolValue = false;
                            }
                            else
                            {
                                boolValue = true;
                            }
                            callablestatement.setBoolean(paramIndex, boolValue);
                        }
                        else
                        {
                            callablestatement.setNull(paramIndex, java.sql.Types.BIT);
                        }
                        break;

                    case 131: // '\203'
                        if(value != null)
                        {
                            callablestatement.setObject(paramIndex, value);
                        }
                        else
                        {
                            callablestatement.setNull(paramIndex, java.sql.Types.NUMERIC);
                        }
                        break;

                    // Unlisted types are left unbound.
                    default:
                        break;
                    }
                }
                catch(SQLException sqlexception) { }
            }
        }

    }

    /**
     * Binds the WHERE-clause values of saveRecord and Delete: each ParamBinding says which field's
     * originalValue fills which placeholder.
     */
    public void bindNamedParams(PreparedStatement preparedstatement, Vector vector)
        throws ADOException
    {
        int i = vector.size();
        // An empty binding list needs no work, as for a WHERE clause made only of IS NULL tests.
        if(i == 0)
        {
            return;
        }
        Object obj = null;
        Object obj1 = null;
        for(int l = 0; l < i; l++)
        {
            // Each binding names a field (columnIndex) and the placeholder it fills (paramIndex);
            // saveRecord has already offset the placeholder numbers past its SET placeholders.
            ParamBinding binding = (ParamBinding)vector.elementAt(l);
            OraField field = (OraField)fields.getField(binding.columnIndex);
            // The bound value is the field's originalValue as text, matching the row as it was
            // read; saveRecord and Delete create bindings only for fields whose originalValue is
            // not null.
            String value = field.originalValue.toString();
            int fieldType = field.type;
            try
            {
                switch(fieldType)
                {
                // Values from -1 up to 255.5 are accepted and truncated, and any other value
                // raises 3421.
                case 16: // '\020'
                    double d = Double.valueOf(ADOTools.check_data(value));
                    if(d > 255.5D || d < -1D)
                    {
                        throw new ADOException(3421, "Data type conversion error.");
                    }
                    preparedstatement.setShort(binding.paramIndex, (short)(int)d);
                    break;

                case 2: // '\002'
                    // Parsed without check_data, narrowed to float and rounded, so "3.5" binds 4.
                    short shortValue = (short)Math.round(Double.valueOf(value).floatValue());
                    preparedstatement.setShort(binding.paramIndex, shortValue);
                    break;

                case 3: // '\003'
                    // Math.round on a float gives an int, which is bound with setInt.
                    int intValue = Math.round(Double.valueOf(value).floatValue());
                    preparedstatement.setInt(binding.paramIndex, intValue);
                    break;

                case 4: // '\004'
                case 5: // '\005'
                case 6: // '\006'
                    preparedstatement.setDouble(binding.paramIndex, Double.valueOf(value));
                    break;

                case 20: // '\024'
                    // Big integers bind the parsed double rounded to a long.
                    long longValue = Math.round(Double.valueOf(value).doubleValue());
                    preparedstatement.setLong(binding.paramIndex, longValue);
                    break;

                case 11: // '\013'
                    boolean boolValue;
                    // A trimmed "0" binds false and any other text binds true.
                    if(value.trim().equals("0"))
                    {
                        boolValue = false;
                    } else
                    {
                        boolValue = true;
                    }
                    preparedstatement.setBoolean(binding.paramIndex, boolValue);
                    break;

                case 129: // '\201'
                case 200: // 'È'
                    preparedstatement.setString(binding.paramIndex, value);
                    break;

                case 135: // '\207'
                    int dashPos = value.indexOf("-");
                    // a value without a date part is a time on the VB zero date
                    if(dashPos == -1)
                    {
                        String time = ADOTools.ConverVBTimetoJava(value);
                        value = new StringBuffer("1899-12-30 ").append(time).toString();
                    }
                    // Timestamp.valueOf needs the full yyyy-mm-dd hh:mm:ss form, which the prefix
                    // above supplies for time-only values.
                    Timestamp timestamp = Timestamp.valueOf(value);
                    preparedstatement.setTimestamp(binding.paramIndex, timestamp);
                    break;

                case 131: // '\203'
                    preparedstatement.setObject(binding.paramIndex, value);
                    break;

                // Date, time and binary types have no case here, so their placeholders are left
                // unbound.
                default:
                    break;
                }
            }
            catch(SQLException sqlexception)
            {
                // Driver errors go through throwSqlError, which logs them and throws.
                throwSqlError(sqlexception);
            }
        }

    }

    /**
     * Binds one value per field, in field order, after offset earlier placeholders: the value at k
     * goes to index k + offset + 1, so with offset = 2 the first value lands on placeholder 3. Each
     * value's type comes from fields.items[k], so the vector must not be longer than items.
     */
    public void bindVectorParams(PreparedStatement preparedstatement, Vector vector, int offset)
        throws ADOException
    {
        try
        {
            Object obj = null;
            int count = vector.size();
            for(int k = 0; k < count; k++)
            {
                // The type comes from the field at the same position, not from the element, so
                // element k must belong to field k.
                int fieldType = fields.items[k].type;
                // The text form feeds the parsing branches, while the binary branch takes the
                // element object itself.
                String value = vector.elementAt(k).toString();
                // Long text and long binary types (201, 205) have no case here and stay unbound.
                switch(fieldType)
                {
                case 128: // '\200'
                case 204: // 'Ì'
                    Object bytes = vector.elementAt(k);
                    if(bytes != null)
                    {
                        // k + offset + 1 turns the 0-based element index into a placeholder number
                        // that lies after the first offset placeholders.
                        preparedstatement.setBytes(k + offset + 1, (byte[])bytes);
                    }
                    else
                    if(fieldType == 128)
                    {
                        preparedstatement.setNull(k + offset + 1, java.sql.Types.BINARY);
                    }
                    else
                    {
                        preparedstatement.setNull(k + offset + 1, java.sql.Types.VARBINARY);
                    }
                    break;

                case 129: // '\201'
                case 200: // 'È'
                    if(value != null)
                    {
                        preparedstatement.setString(k + offset + 1, value);
                    }
                    else
                    {
                        preparedstatement.setNull(k + offset + 1, java.sql.Types.CHAR);
                    }
                    break;

                case 16: // '\020'
                    if(value != null)
                    {
                        // Values from -1 up to 255.5 are accepted and truncated; anything else
                        // raises 3421.
                        double d = Double.valueOf(ADOTools.check_data(value));
                        if(d > 255.5D || d < -1D)
                        {
                            throw new ADOException(3421, "Data type conversion error.");
                        }
                        preparedstatement.setShort(k + offset + 1, (short)(int)d);
                    }
                    else
                    {
                        preparedstatement.setNull(k + offset + 1, java.sql.Types.TINYINT);
                    }
                    break;

                // Small integers bind a short rounded through float from the cleaned text.
                case 2: // '\002'
                    if(value != null)
                    {
                        preparedstatement.setShort(k + offset + 1, (short)Math.round(Double.valueOf(ADOTools.check_data(value)).floatValue()));
                    }
                    else
                    {
                        preparedstatement.setNull(k + offset + 1, java.sql.Types.TINYINT);
                    }
                    break;

                // Integers bind an int rounded from the parsed double.
                case 3: // '\003'
                    if(value != null)
                    {
                        preparedstatement.setInt(k + offset + 1, (int)Math.round(Double.valueOf(ADOTools.check_data(value)).doubleValue()));
                    }
                    else
                    {
                        preparedstatement.setNull(k + offset + 1, java.sql.Types.SMALLINT);
                    }
                    break;

                case 4: // '\004'
                case 5: // '\005'
                case 6: // '\006'
                    if(value != null)
                    {
                        preparedstatement.setDouble(k + offset + 1, Double.valueOf(ADOTools.check_data(value)));
                    }
                    else
                    {
                        preparedstatement.setNull(k + offset + 1, java.sql.Types.DOUBLE);
                    }
                    break;

                case 7: // '\007'
                    if(value != null)
                    {
                        preparedstatement.setDate(k + offset + 1, Date.valueOf(value));
                    }
                    else
                    {
                        preparedstatement.setNull(k + offset + 1, java.sql.Types.DATE);
                    }
                    break;

                case 20: // '\024'
                    if(value != null)
                    {
                        preparedstatement.setLong(k + offset + 1, Math.round(Double.valueOf(ADOTools.check_data(value)).doubleValue()));
                    }
                    else
                    {
                        preparedstatement.setNull(k + offset + 1, java.sql.Types.BIGINT);
                    }
                    break;

                case 11: // '\013'
                    if(value != null)
                    {
                        boolean boolValue;
                        if(ADOTools.check_data(value).trim().equals("0"))
                        {
                            boolValue = false;
                        }
                        else
                        {
                            boolValue = true;
                        }
                        preparedstatement.setBoolean(k + offset + 1, boolValue);
                    }
                    else
                    {
                        preparedstatement.setNull(k + offset + 1, java.sql.Types.BIT);
                    }
                    break;

                case 131: // '\203'
                    if(value != null)
                    {
                        preparedstatement.setObject(k + offset + 1, ADOTools.check_data(value));
                    }
                    else
                    {
                        preparedstatement.setNull(k + offset + 1, java.sql.Types.NUMERIC);
                    }
                    break;

                case 135: // '\207'
                    // try timestamp, then date, then time
                    try
                    {
                        // An empty value binds NULL; otherwise Timestamp.valueOf must accept the
                        // text, or the catch below retries it as a date.
                        if(value == null || value.equals(""))
                        {
                            preparedstatement.setNull(k + offset + 1, java.sql.Types.TIMESTAMP);
                        }
                        else
                        {
                            preparedstatement.setTimestamp(k + offset + 1, Timestamp.valueOf(value));
                        }
                    }
                    catch(Exception exc)
                    {
                        try
                        {
                            if(value == null || value.equals(""))
                            {
                                preparedstatement.setNull(k + offset + 1, java.sql.Types.DATE);
                            }
                            else
                            {
                                preparedstatement.setDate(k + offset + 1, Date.valueOf(value));
                            }
                        }
                        catch(Exception excpt)
                        {
                            // Last fallback: the text passes through ADOTools.ConverVBTimetoJava
                            // and binds as a time; a failure here reaches the outer handler as
                            // 3421.
                            if(value == null || value.equals(""))
                            {
                                preparedstatement.setNull(k + offset + 1, java.sql.Types.TIME);
                            }
                            else
                            {
                                preparedstatement.setTime(k + offset + 1, Time.valueOf(ADOTools.ConverVBTimetoJava(value)));
                            }
                        }
                    }
                    break;

                case 134: // '\206'
                    if(value != null)
                    {
                        preparedstatement.setTime(k + offset + 1, Time.valueOf(ADOTools.ConverVBTimetoJava(value)));
                    }
                    else
                    {
                        preparedstatement.setNull(k + offset + 1, java.sql.Types.TIME);
                    }
                    break;
                }
            }

        }
        catch(NumberFormatException numberformatexception)
        {
            // Unparsable numbers and malformed date or time text both end as 3421, and driver
            // errors go through throwSqlError.
            throw new ADOException(3421, "Data type conversion error.");
        }
        catch(SQLException sqlexception)
        {
            throwSqlError(sqlexception);
        }
        catch(IllegalArgumentException illegalargumentexception)
        {
            throw new ADOException(3421, "Data type conversion error.");
        }
    }

    /**
     * Only verifies that the recordset is open; no operation is started that could be stopped.
     */
    public void Cancel()
        throws ADOException
    {
        checkOpen();
    }

    /**
     * Discards the whole batch queue, puts back the nodes of queued deletes and reloads the
     * current record's values.
     */
    public void CancelBatch()
        throws ADOException
    {
        checkOpen();
        // Read-only recordsets have no batch to cancel.
        if(lockType == 1L)
        {
            throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
        }
        // Every cached node's STATUS is reset to 8, the value UpdateBatch also leaves behind, so
        // getStatus reports the same for every row.
        for(OIDNODE oidnode = CursorLib.firstNode.Next; oidnode != null; oidnode = oidnode.Next)
        {
            oidnode.STATUS = 8;
        }

        // The changed-field list of the current edit is dropped.
        if(bookmarkVector != null)
        {
            bookmarkVector.removeAllElements();
            bookmarkVector = null;
        }
        if(rowVector != null)
        {
            int i = 0;
            // Walking from the newest entry to the oldest, each queued delete that kept its node
            // is linked back into the list by linkNode.
            for(i = rowVector.size() - 1; i >= 0; i--)
            {
                CURFDS curfds = (CURFDS)rowVector.elementAt(i);
                if(curfds.Operation != 3 || curfds.oldOid == null)
                {
                    continue;
                }
                linkNode(curfds.oldOid);
            }

            // The queue is emptied and released, so a later UpdateBatch has nothing to replay.
            rowVector.removeAllElements();
            rowVector = null;
        } else
        if(atEnd)
        {
            // Without a queue, the current record is reloaded: the re-query path moves back to
            // position, and otherwise loadRowValues restores the values from the cached node or by
            // ROWID.
            moveCursor(10, (new Long(position)).toString());
        } else
        {
            loadRowValues(bookmark);
        }
        // Any edit in progress is abandoned.
        editMode = 0L;
    }

    /**
     * Accepts only affectRecords 1, 2 or 4 and then cancels the whole batch; the value does not
     * narrow what is cancelled.
     */
    public void CancelBatch(long affectRecords)
        throws ADOException
    {
        checkOpen();
        if(affectRecords != 1L && affectRecords != 2L && affectRecords != 4L)
        {
            throw new ADOException(3001, "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
        }
        if(rowVector != null)
        {
            long l1 = rowVector.size();
        }
        CancelBatch();
    }

    /**
     * Discards the pending edit of the current record, reloads its values and drops the batch
     * queue.
     */
    public void CancelUpdate()
        throws ADOException
    {
        checkOpen();
        // A current record is needed unless a new record is being added.
        if(editMode != 2L && (eof || bof))
        {
            throw new ADOException(3021, "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
        }
        // Only recordsets with bindCount -10, which open() sets for a bare table name (cmdType 2),
        // accept this call; others get 3001.
        if(bindCount != -10)
        {
            throw new ADOException(3001, "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
        }
        editMode = 0L;
        // The re-query path reloads by position, and the cached path reloads the node's values or
        // re-reads the row by ROWID.
        if(atEnd)
        {
            moveCursor(10, (new Long(position)).toString());
        } else
        {
            loadRowValues(bookmark);
        }
        if(bookmarkVector != null)
        {
            bookmarkVector.removeAllElements();
            bookmarkVector = null;
        }
        if(rowVector != null)
        {
            int i = 0;
            // Queued deletes are undone newest first by linking their nodes back, and bookmark2
            // counts each one.
            for(i = rowVector.size() - 1; i >= 0; i--)
            {
                CURFDS curfds = (CURFDS)rowVector.elementAt(i);
                if(curfds.Operation != 3)
                {
                    continue;
                }
                linkNode(curfds.oldOid);
                bookmark2++;
            }

            rowVector.removeAllElements();
            rowVector = null;
        }
    }

    /**
     * Opens a second recordset on the same connection, command and source with the same settings.
     * The source runs again through open(), so the clone starts on its first record rather than at
     * this one's position.
     */
    public ADORecordset Clone()
        throws ADOException
    {
        checkOpen();
        // With cursorLocation 2 only cursor types 1 and 3 can be cloned.
        if(cursorLocation == 2L && cursorType != 3L && cursorType != 1L)
        {
            throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
        }
        OraRecordSet oracle = new OraRecordSet();
        oracle.connection = connection;
        // The shared connection's rsCount goes up, matching the decrement the clone's Close will
        // make.
        oracle.connection.rsCount++;
        oracle.command = command;
        oracle.cursorType = cursorType;
        oracle.lockType = lockType;
        oracle.cmdType = cmdType;
        oracle.source = source;
        // The clone never owns the connection, so closing it leaves the connection open for this
        // recordset.
        oracle.ownsConnection = false;
        oracle.cursorLocation = cursorLocation;
        oracle.lockKind = lockKind;
        oracle.cursorKind = cursorKind;
        oracle.cursorId = cursorId;
        oracle.absolutePageCount = absolutePageCount;
        oracle.marshalOptions = marshalOptions;
        oracle.maxRecords2 = maxRecords2;
        oracle.pageSize = pageSize;
        oracle.filter = filter;
        oracle.open();
        return oracle;
    }

    /**
     * Same as Clone but with the given lock type; lock types 2 and 4 are refused with 3251.
     */
    public ADORecordset Clone(int i)
        throws ADOException
    {
        checkOpen();
        if(cursorLocation == 2L && cursorType != 3L && cursorType != 1L)
        {
            throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
        }
        if(i == 2 || i == 4)
        {
            throw new ADOException(3251);
        }
        OraRecordSet oracle = new OraRecordSet();
        oracle.connection = connection;
        oracle.connection.rsCount++;
        oracle.command = command;
        oracle.cursorType = cursorType;
        oracle.lockType = i;
        oracle.cmdType = cmdType;
        oracle.source = source;
        oracle.ownsConnection = false;
        oracle.cursorLocation = cursorLocation;
        oracle.lockKind = lockKind;
        oracle.cursorKind = cursorKind;
        oracle.cursorId = cursorId;
        oracle.absolutePageCount = absolutePageCount;
        oracle.marshalOptions = marshalOptions;
        oracle.maxRecords2 = maxRecords2;
        oracle.pageSize = pageSize;
        oracle.filter = filter;
        oracle.open();
        return oracle;
    }

    /**
     * Closes the recordset: it releases its statements, closes the connection when it owns it and
     * marks itself closed.
     */
    public void Close()
        throws ADOException
    {
        checkOpen();
        eofReached = false;
        bofReached = false;
        atEnd = false;
        // rsCount is decremented before the close attempts, so it drops even when closing a
        // statement fails.
        connection.rsCount--;
        executed = false;
        try
        {
            // The connection is closed only when this recordset opened it itself, as Open(String,
            // String) does.
            if(connection != null && connection.State != 0L && ownsConnection)
            {
                connection.close1();
            }
            // The field collection is detached from this recordset but kept, so its values stay
            // readable after Close.
            fields.recordSet = null;
            // Closes resultSet, statement and preparedStatement; callableStatement is not among
            // them.
            closeStatements((ResultSet)null);
            bookmark = null;
        }
        catch(SQLException sqlexception)
        {
            throwSqlError(sqlexception);
        }
        // openState 0 makes checkOpen reject further use until the recordset is opened again.
        openState = 0L;
    }

    /**
     * Orders two bookmarks, which are row numbers, after checking that both rows exist.
     */
    public int CompareBookmarks(long bookmark1, long bookmark2)
        throws ADOException
    {
        if(cursorType == 2L)
        {
            throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
        }
        checkOpen();
        // Both moves validate the bookmarks and raise 3159 for a row number that is not there; the
        // cursor ends on bookmark2.
        moveToBookmark(bookmark1);
        moveToBookmark(bookmark2);
        // Result 1 means equal, 0 means bookmark1 comes first and 2 means it comes later; for
        // example (3, 7) gives 0.
        if(bookmark1 == bookmark2)
        {
            return 1;
        }
        if(bookmark1 < bookmark2)
        {
            return 0;
        } else
        {
            return 2;
        }
    }

    /**
     * Builds the cursor state for statement sql. resultset may be null, and then the statement is
     * run here. sql must be at least seven characters long, or substring(7) throws.
     */
    private CURSORLIB openCursor(String sql, ResultSet resultset)
        throws ADOException
    {
        RecordCount = 0L;
        CURSORLIB cursorlib = new CURSORLIB();
        int distinct = 0;
        cursorlib.bookmark = sql;
        String upperSql = sql.toUpperCase();
        String selectList = upperSql.substring(7).trim();
        if(selectList.length() > 9)
        {
            String selectHead = selectList.substring(0, 9);
            if(selectHead != null && selectHead.equals("DISTINCT "))
            {
                distinct = 1;
            }
        }
        int badFrom = 0;
        // fromEnd points just past " FROM"; any character there other than a space or '(' means
        // the match was part of a longer word, and the row-id path is ruled out. When " FROM" is
        // absent, indexOf gives -1, so fromEnd is 4 and the fifth character is tested.
        int fromEnd = upperSql.indexOf(" FROM") + 5;
        if(upperSql.charAt(fromEnd) != ' ' && upperSql.charAt(fromEnd) != '(')
        {
            badFrom = 1;
        } else
        {
            cursorlib.endOfData = sql.substring(0, fromEnd);
        }
        updatable = OraTools.VerifyFUNC(upperSql);
        if(!updatable && distinct == 0 && bindCount == -10 && badFrom == 0 && cursorLocation != 3L)
        {
            if(cursorType == 0L && lockType == 1L)
            {
                atEnd = true;
                return cursorlib;
            }
            try
            {
                markIndexedFields(tableName);
                if(resultset != null)
                {
                    resultset.close();
                }
                cursorlib.deleted = true;
                Object obj = null;
                int fromPos = upperSql.indexOf(" FROM");
                if(fromPos == -1)
                {
                    return null;
                }
                String rowIdSql = new StringBuffer("Select rowid from ").append(sql.substring(fromPos + 5)).toString();
                if(command != null && command.Num_Quest != 0)
                {
                    preparedStatement = connection.connection.prepareStatement(rowIdSql);
                    BindParams(preparedStatement);
                    resultset = preparedStatement.executeQuery();
                } else
                {
                    if(statement == null)
                    {
                        statement = connection.connection.createStatement();
                    }
                    resultset = statement.executeQuery(rowIdSql);
                }
                // row ids are kept in a doubly linked list between two sentinel nodes
                cursorlib.firstNode = new OIDNODE(null);
                cursorlib.lastNode = new OIDNODE(null);
                if(!resultset.next())
                {
                    resultset.close();
                    resultset = null;
                    initOidList(cursorlib);
                    return cursorlib;
                }
                RecordCount++;
                OIDNODE oidnode = new OIDNODE(resultset.getString(1));
                cursorlib.firstNode.Next = oidnode;
                oidnode.Next = null;
                Object obj1 = null;
                cursorlib.currentNode = oidnode;
                OIDNODE oidnode1;
                for(oidnode1 = oidnode; resultset.next(); oidnode1 = oidnode1.Next)
                {
                    RecordCount++;
                    OIDNODE oidnode2 = new OIDNODE(resultset.getString(1));
                    oidnode2.Prev = oidnode1;
                    oidnode1.Next = oidnode2;
                }

                oidnode1.Next = cursorlib.lastNode;
                cursorlib.lastNode.Prev = oidnode1;
                resultset.close();
                resultset = null;
                return cursorlib;
            }
            catch(SQLException sqlexception1)
            {
                try
                {
                    if(command != null && command.Num_Quest != 0)
                    {
                        preparedStatement = connection.connection.prepareStatement(sql);
                        BindParams(preparedStatement);
                        resultset = preparedStatement.executeQuery();
                    } else
                    {
                        if(statement == null)
                        {
                            statement = connection.connection.createStatement();
                        }
                        resultset = statement.executeQuery(sql);
                    }
                }
                catch(SQLException sqlexception)
                {
                    throwSqlError(sqlexception);
                }
                try
                {
                    if(!resultset.next())
                    {
                        initOidList(cursorlib);
                        return cursorlib;
                    }
                }
                catch(SQLException sqlexception2) { }
                fillCursor(cursorlib, resultset);
                cursorlib.deleted = false;
                updatable = true;
                return cursorlib;
            }
        }
        try
        {
            if(resultset == null)
            {
                CursorLib.bookmark = cursorlib.bookmark;
                resultset = openResultSet();
            }
            if(!resultset.next())
            {
                initOidList(cursorlib);
                return cursorlib;
            }
        }
        catch(SQLException sqlexception3) { }
        fillCursor(cursorlib, resultset);
        return cursorlib;
    }	
public  CallableStatement      callableStatement    = null;

private 
CURSORLIB openCallCursor(String sql, int cursorIndex)throws ADOException {
int 	j = 0;
CURSORLIB newCursor ;
ResultSet drs = null ;
HParameters params = (HParameters) command.getParameters();


	newCursor = new CURSORLIB() ;
try{
	if(resultSet!=null) resultSet.close();
	if(callableStatement!=null) callableStatement.close();
	if(command!=null) {
		if(params==null ||(params!=null&&params.vParm.size()==0)){
		callableStatement = connection.connection.prepareCall(sql);
		callableStatement.execute() ;
		// step on to the requested result set
		if(cursorIndex!=-1){
			while(callableStatement.getMoreResults()){
				if(++j == cursorIndex)
				{
					drs = callableStatement.getResultSet();
					break;
				}
			}
		}else
			drs = callableStatement.getResultSet();
		}
		
		else
		{
		callableStatement = connection.connection.prepareCall(sql);
		int vecSize = params.vParm.size();
		for( int i = 0 ; i < vecSize; i++ )
		{
			HParameter pm = (HParameter)params.vParm.elementAt(i);
			if(pm.Direction==2||pm.Direction==4)
			callableStatement.registerOutParameter(i + 1,ADOTools.convertADOTypeToJDBC(pm.Type));
		} 
		//call the bind function
		BindParamsCall(callableStatement);
		try{
			callableStatement.execute() ;
		}catch( Exception e1 ) {
			e1.printStackTrace() ;
		} 
			
		if(cursorIndex!=-1){
			while(callableStatement.getMoreResults()){
				if(++j == cursorIndex)
				{
					drs = callableStatement.getResultSet();
					break;
				}
			}
		}else
		drs = callableStatement.getResultSet();
			
		}
		
	}
	else {
		
					callableStatement = connection.connection.prepareCall(sql);
		
					callableStatement.execute() ;
					if(cursorIndex!=-1){
						while(callableStatement.getMoreResults()){
							if(++j == cursorIndex)
							{
								drs = callableStatement.getResultSet();
								break;
							}
					}
						}else
						drs = callableStatement.getResultSet();	

				}	
	boolean hasRow;
	try
	{
		hasRow = drs.next();
	}
	catch(SQLException ex)
	{
		throwSqlError(ex);
		return null;
	}
	if (!hasRow)
	{
		RecordCount = 0 ;
		try
		{
			drs.close();
		}catch (SQLException ex) {
          throwSqlError(ex);
      }
		
		initOidList(newCursor);
		return newCursor;
	}
  	RecordCount++;
  	fillCursor(newCursor,drs);
  	drs.close();
}//the end of outter try
catch(SQLException ex)
{
      throwSqlError(ex);
}         
return   newCursor;
}
/**
 *fill the Recordset according to the current Result Set.
 */
private 
void fillCursor(CURSORLIB cursor, ResultSet rs)throws ADOException
{
	int         I,j;
      Vector      oid;

	  resultSet = rs;
      try
      {
       
		  if ( fields == null )
        {
            buildFieldsFromMetaData(resultSet.getMetaData());
        }
        
		j   = fields.fieldCount;
        oid = new Vector(j);
        for(I = 0; I < j; I++)
            {
				fields.items[I].loaded = false;
                int tempType = fields.items[I].type;

				if(tempType== 201
                    || tempType == 205
                    || tempType == 128
                    || tempType == 204)
                {
					 fdSet tempVal = new fdSet();
					fields.items[I].loadValue();
					tempVal.Val = fields.items[I].value;
					tempVal.Size = fields.items[I].actualSize;
					oid.addElement(tempVal);
                
                }
                else 
                {
                    oid.addElement(rs.getString(I + 1));
                }
            }

        //build the list node structure't head node and tail node
           RecordCount ++;
            cursor.firstNode   = new OIDNODE(null);
            cursor.lastNode    = new OIDNODE(null);
            OIDNODE tempNode    = new OIDNODE(oid);
            //insert ite into the dummy first
            tempNode.Prev      = cursor.firstNode;
            cursor.firstNode.Next   = tempNode;
            tempNode.Next           = null;
            
            cursor.currentNode = tempNode;
            OIDNODE nextNode = tempNode;
        //build the linked list from the current resultSet
         while ( rs.next())
            {
                RecordCount ++;
				oid = new Vector(j);
            	 for(I = 0; I < j; I++)
				 {
					fields.items[I].loaded = false;
					int tempType = fields.items[I].type;
				    if(tempType== 201
							 || tempType == 205
							 || tempType == 128
							 || tempType == 204)
					{
					fdSet tempVal = new fdSet();
					fields.items[I].loadValue();
					tempVal.Val = fields.items[I].value;
					tempVal.Size = fields.items[I].actualSize;
					oid.addElement(tempVal);
					}
					else 
						oid.addElement(rs.getString(I + 1));
				 }
				tempNode = new OIDNODE(oid);
                
				tempNode.Prev  = nextNode;
                nextNode.Next  = tempNode;
                nextNode       = tempNode;
                tempNode.Next  = null;
            }// end of while
            
    //add the dummy lastNode to the list
            cursor.lastNode.Prev  = nextNode;
            nextNode.Next        =  cursor.lastNode;
    
	}  
	 catch(SQLException ex)
	  {
	    throwSqlError(ex);
	  }     
    }

public  int fetchRelative (int limit ,Object param)throws ADOException
{
	OIDNODE currentNode ;
	int absoluteRowIndex = 0;
	int targetRowIndex = 0;
	//check if there are any OIDs in the cursor.
	if(CursorLib.firstNode.Next==null)
	return 100;
	
  currentNode= CursorLib.currentNode;

	OIDNODE 	tempNode ;
	// now for real fetching!
	switch (limit) {
		case 10: // absolute position
		{
			
			targetRowIndex = new Integer(param.toString()).intValue() ;
			 tempNode = CursorLib.firstNode.Next ;
  
			while( tempNode!=null && absoluteRowIndex != (targetRowIndex - 1) ) {
				tempNode = tempNode.Next ;
				absoluteRowIndex++ ;
				
			}
			if( tempNode!=null ) { // position found
				CursorLib.currentNode = tempNode ;
			}

			else {
				return 300 ;
				}
			break ;
		}
		case 12: // first
		{
			if(editMode!=4){
				CursorLib.currentNode = CursorLib.firstNode.Next ;
				break ;
			}
			removeCurrentNode(20);
			break ;
		}
		case 13: // next
			if(currentNode.Next!=null)
			{
				if(editMode!=4){
					CursorLib.currentNode = currentNode.Next;
					if(currentNode.Next.Oid==null)
						return 100;
					break ;
				}
				removeCurrentNode(21);
				if(CursorLib.currentNode.Oid==null)
					return 100;
				break ;
			}
			if(editMode==4)
				removeCurrentNode(21);
			return 100;
		
	 case 14: // previous
			if(cursorType==0&&!bofReached)
				throw(new ADOException(-2147217884,"The rowset does not support fetching backwards."));
			if(currentNode.Prev!=null)
			{
				if(editMode!=4){
					CursorLib.currentNode = currentNode.Prev;
					if(currentNode.Prev.Oid==null)
						return 100;
					break ;
				}
				removeCurrentNode(22);
				if(CursorLib.currentNode.Oid==null)
					return 100;
				break ;
			}
			return 100;
	 case 15: // last
			{
				if(cursorType==0&&!bofReached)
					throw(new ADOException(-2147217884,"The rowset does not support fetching backwards."));
				if(editMode!=4){
					CursorLib.currentNode = CursorLib.lastNode.Prev;
					break ;
				}
				if(currentNode.Next==null){
					removeCurrentNode(22);
					break ;
				}
				removeCurrentNode(23);
				break ;
			}
	 default:
	break;
		
		}//end of switch
	
	//set the EOF property of records.
	if (CursorLib.currentNode == null)
	{
            eof = true;
            bof= true;
           	return 100;
	}
	else if (bookmark == null) 
	{
			String qry = CursorLib.endOfData + " " + tableName + " Where ROWID = ?" ;
			
			bookmark = new StringBuffer( qry ).toString();
	}
	
	
	return loadRowValues(bookmark);

}
public int saveRecord()throws ADOException
{
StringBuffer SB;
int size=0,selected=0;
fdSet updatedData;
boolean searchable = true;
int I = 0;
int result = 0;
PreparedStatement pstst = null;
      
        
        switch((int) editMode)
        {
            case 1 :       //update
          
                 SB=new StringBuffer();
				 SB.append("UPDATE "); 
				 SB.append(tableName);
                 
				 SB.append(" SET ");
                 size = fields.fieldCount;
				 
                 int count=0;
				
                 //get the fields counts that has adjusted in current record
                  for(I=0;I < size;I++)
                  {
                    
                    if(fields.items[I].changed){
                      count += 1;
                      //bind the columns
                      String fieldName = fields.items[I].fieldName;
                      SB.append("\"");
					  SB.append(fieldName);
					  SB.append("\"");
					  SB.append("=");
                      SB.append("?");
                      if(I != size-1)
                      SB.append(",");
                      }
                   }
                if(count == 0)
                  return 0;
                int edLen = SB.length();
				if(SB.charAt(edLen-1) == ',')
				  SB.setCharAt(edLen-1,' ');
				SB.append(" WHERE  ");
				if(!CursorLib.deleted)
				{
                
                  boolean needAnd = false;
                  searchable = false;
                  int temp = 0;
                  Vector vPm = new Vector();
                  for(I = 0; I < size; I++)
                  {   
                    OraField field = fields.items[I];
                    int fieldType = field.type;
					if(fieldType!= 128
                    && fieldType!= 204
                    && fieldType!= 205
                    && fieldType!= 201){


                      searchable = true;
                      if(needAnd)
                        SB.append(" And ");
                      needAnd = true; //own fields don't need the first And verb
                      String fieldName = field.fieldName;
                      SB.append(new StringBuffer("\"" ).append(fieldName).append("\"").toString());
                      if(field.type == 200 || field.type == 129)
                       {
					   if((field.originalValue == null)||(field.originalValue.toString().equals("")))
                        SB.append(" IS NULL ");
					   else
					   {
                        SB.append("=? ");
                        temp = temp + 1;
						ParamBinding newBinding=new ParamBinding();
						newBinding.columnIndex=I;
						newBinding.paramIndex=temp+count;
						vPm.addElement(newBinding);
					  }
                      }
                      else
                      {
                        if(field.originalValue == null)
                          SB.append(" IS NULL ");
                        else
                        {
                          SB.append("=? ");
                          
                          
					  temp = temp + 1;
					  ParamBinding newBinding=new ParamBinding();
					  newBinding.columnIndex=I;
					  newBinding.paramIndex=temp+count;
					  vPm.addElement(newBinding);
						
                        }

                      }//end the else                

                    	  
                    }
                  }
                  if (!searchable)
                  {
                    throw(new ADOException(-2147467260 ,"The query is not updateable because it contains no searchable columns to use as a hopeful key."));
                  }
 
					try{
					 
					 pstst=connection.connection.prepareStatement(SB.toString());
						
				//call the bind function
                   BindParam_Onetb(pstst);
             		bindNamedParams(pstst,vPm);
					 
					result=pstst.executeUpdate();
                  
                  if(result!= 0)
                  { 
				   Vector objData = new Vector() ;
				   for(I = 0; I < size; I++)
				   		{
				   			int dType = fields.items[I].type ;
				   			if(dType== 201
                            || dType == 205
                            || dType == 128)
				   			{
				   				updatedData = new fdSet() ;
				   				updatedData.Val = fields.items[I].value ;
				   				updatedData.Size = fields.items[I].actualSize ;
				   				objData.addElement( fields.items[I].value ) ;
				   			}
				   			else
				   			{
				   				objData.addElement( fields.items[I].value ) ;
				   				fields.items[I].originalValue = fields.items[I].value ;
				   			}
				   		}
				   CursorLib.currentNode.Oid = objData ;
			
                 }
		} 
                catch(SQLException ex){
				for(I=0;I<size;I++)
				fields.items[I].changed = false;
				if (pstst != null)
                       {
                       try
                        {
                        pstst.close();
					    statement.close();
						resultSet.close();
                        }
                        catch (Exception ex1){}
						} 
                  throwSqlError(ex);
                  }
                }
                else  // update the row by its ROWID
                {
					SB.append("ROWID = ?");
					try{
					pstst = connection.connection.prepareStatement(SB.toString());
					//call the bind function
                   BindParam_Onetb(pstst);
					  pstst.setObject(count + 1,CursorLib.currentNode.Oid); 
					result=pstst.executeUpdate(); //update call!!
					
					 pstst.close();
					 }catch(SQLException ex){
					 for(I=0;I<size;I++)
				     fields.items[I].changed = false;
					 if (pstst != null)
                       {
                       try
                        {
                        pstst.close();
					    statement.close();
						resultSet.close();
                        }
                        catch (Exception ex1){}
						} 
					 throwSqlError(ex);
					 }
                    }
                  
                break;                  
            case 2 :             //insert
				SB = new StringBuffer();
				int  changedCount = 0;
				OIDNODE currentNode = null ; //pass to update the Recordset's Linked List
				fdSet updateFields ;
             // format the insert statement
             SB.append("Insert Into ");
             size = fields.fieldCount;
				 SB.append(tableName+"(");
             for(I = 0; I < size;I++)
             {
					 OraField adoField = fields.items[I];
					 
					 
					 if(adoField.changed)
					 {
						 if(changedCount!=0)
						 {
						 SB.append(",");
						 
						 }
						 SB.append("\"");
						 SB.append(adoField.fieldName);
						 SB.append("\"");
						 changedCount++;
						 
					 
				}
             }
				 if(changedCount!=0){
					 SB.append(") Values(");      //end the Insert String
					 while(changedCount!=0)
					 {
					 if(changedCount!=1)
					 SB.append("?,");
					 else SB.append("?)");
					 changedCount--;
					 }
			   
					 
					 try{
					 
					pstst=connection.connection.prepareStatement(SB.toString());
					//call the bind function
                   BindParam_Onetb(pstst);
					 result=pstst.executeUpdate();
					 
					
					 pstst.close();

					 }catch(SQLException ex){
					for(I=0;I<size;I++)
					 fields.items[I].changed = false;
				 	 if (pstst != null)
                       {
                       try
                        {
                        pstst.close();
					    statement.close();
						resultSet.close();
                        }
                        catch (Exception ex1){}
						} 
					  throwSqlError(ex);
					 }
				 }
				if (result!= 0)
                  {
				  // find the ROWID of the inserted row
					if(CursorLib.deleted)
					{
					   try{
						 	
						   SB = new StringBuffer("SELECT ROWID FROM ");
						   SB.append(tableName); 
						   SB.append("  Where ");
						   int k =0;
						   // field values are bound as parameters rather than quoted into the SQL
						   Vector textValues = new Vector();
               		  		for(I =0;I < size ;I++) // where value
               		  		{
                  
						   OraField adoField = fields.items[I];
						   if(adoField.changed)	
                  		      {
						           int ccType = adoField.type ;
							
							  if(ccType== 128
								|| ccType== 205
								|| ccType== 204
								|| ccType== 201
								|| ccType== 135
								|| ccType== 7
								|| ccType== 134)
							  	continue;
							 if(k!=0)
							 SB.append(" AND ");
							  SB.append(" \"");
						      SB.append(adoField.fieldName);
						      SB.append("\"");
						    
							 
						      if(adoField.type == 200 || adoField.type == 129)
						      {
						
								if((adoField.value == null)||(adoField.value.toString().equals("")))
								{
								SB.append(" IS "); 
								SB.append(" null ");	
								}
								else
								{
								SB.append("=?");
								textValues.addElement(adoField.value);
								}
						      }
						      else
						      {
						      	if(adoField.value==null)
								SB.append(" IS null");
								else
								{
								SB.append("=?");
								textValues.addElement(adoField.value);
								}
						      	
						    		}
						      	k++;
						    	  }
							  }
							  PreparedStatement rowIdQuery = connection.connection.prepareStatement(SB.toString());
							  for(int n = 0; n < textValues.size(); n++)
								  rowIdQuery.setObject(n + 1, textValues.elementAt(n));
							  ResultSet rowId = rowIdQuery.executeQuery();
							  
							  Object rowidObj = null ;
							  //check if the return value has duplicated value
                       if (rowId.next())
                       {
                    	    
                    	   rowidObj=rowId.getObject(1);
       					   
                    	   OIDNODE tmpNode = null ;
                    	   boolean foundSame =false ;
                    		tmpNode = CursorLib.firstNode.Next ;
                    		while( tmpNode != null )
                    		{
                    			if( tmpNode.toString().equals( rowidObj.toString() )  )
                    				
                    			{
                    				foundSame =true ;
                    				break ;
                    			}
                				tmpNode = tmpNode.Next ; 
                    		}
                    		
                    		if( !foundSame )
                    		{
                    		//we find the inserted row
                    		currentNode = new OIDNODE( rowidObj ) ;
                    		}
                    		else
                    		{
                    		while(rowId.next())
                    		{
                    			foundSame =false ;
                    			tmpNode = CursorLib.firstNode.Next ;
                    			
                    			rowidObj = rowId.getObject(1) ;
                    			
                    			while( tmpNode!=null )
                    			{
                    				if( tmpNode.toString().equals( rowidObj.toString() )  )
                    					
                    				{
                    					
                    					foundSame =true ;
                    					break ;
                    				}
                    				tmpNode = tmpNode.Next ; 
                    			}
                    			if( !foundSame )
                    			{
                    				currentNode = new OIDNODE( rowidObj ) ;
                    			}
                    		}
                    		if( foundSame  )
                    		{
                    			currentNode = new OIDNODE( rowidObj ) ;
                    		}
                    		}
                    		
                    		
                    		}//rowId.next()
                       else {
                    		
                    		rowId = statement.executeQuery(new StringBuffer("SELECT ROWID FROM " ).append(tableName).append("  Order By ROWID Desc").toString() );
							if(rowId.next())
                    			currentNode = new OIDNODE( rowId.getObject(1) ) ;
                    		else throw (new ADOException(3251,"The operation requested by the application is not supported by the provider."));
							
							}
							rowId.close();
							rowIdQuery.close();
						   }catch(SQLException ex){
						   throw (new ADOException(3251,"The operation requested by the application is not supported by the provider."));
						   }
						   }
            else {
				 		//build the node from the field values
				   Vector updateVector = new Vector() ;
					for(I=0;I<size;I++)
                	{ 
                  		selected = fields.items[I].type;
                	
                			if(selected== 201
                            		|| selected == 205
                            		|| selected == 128
                            		|| selected == 204)
                			{
                			updateFields = new fdSet() ;
                			updateFields.Val = fields.items[I].value ;
					   		updateFields.Size = fields.items[I].actualSize ;
					   		updateVector.addElement(updateFields);
                			continue;
                			}
                			updateVector.addElement(fields.items[I].value);
                			fields.items[I].originalValue = fields.items[I].value;
                		}
					currentNode = new OIDNODE( updateVector ) ;
							
				 }
				   
				   
					if (CursorLib.firstNode.Next != null)
					{
               		 //insert the node into the back of list
						currentNode.Prev = CursorLib.lastNode.Prev;
						CursorLib.lastNode.Prev.Next = currentNode;
						CursorLib.lastNode.Prev = currentNode;
						currentNode.Next = CursorLib.lastNode;
					}
					else
					{ 
         				 CursorLib.firstNode.Next = currentNode;
                		 CursorLib.lastNode.Prev = currentNode;
                		 currentNode.Prev = CursorLib.firstNode;
                		 editMode = 0;
               		}
					CursorLib.currentNode = currentNode;
				
					RecordCount++;
					eof = false;
					bof = false;
               
            }
            break;
                       
           default:
                break;
            }
        
        //clean up
        if (bookmarkVector != null)
        {
            bookmarkVector.removeAllElements();
            bookmarkVector = null;
        }       
		if (rowVector != null)
        {
            rowVector.removeAllElements();
            rowVector = null;
        }
		for(I=0;I<size;I++)
		 {
		 fields.items[I].changed = false;
		 fields.items[I].chunkPosition = 0;
		 fields.items[I].loaded = true;
		 }
        return 0;
}
private 
String addRowLimit(String sql) 
{
    String LSQL  = sql.toLowerCase();
    // keep the original text (string literals are case sensitive) unless lowercasing changed its length
    String text = (LSQL.length() == sql.length()) ? sql : LSQL;
    StringBuffer RS = new StringBuffer(); 

    // First, find the 'WHERE' clause, if any..
    int whereLoc = LSQL.indexOf(" where ");
    
    if(whereLoc == -1)
    {
        int endClause = -1;
                
        if (((endClause = LSQL.indexOf(" group by ")) != -1) ||
            ((endClause = LSQL.indexOf(" having ")) != -1) ||
            ((endClause = LSQL.indexOf(" order by ")) != -1) ) 
        {
            // Here, we found a GROUP BY, ORDER BY, or 
            // HAVING clause, so we have to paste in the WHERE
            String rowlimit = new String(" where rownum<=" + maxRecords2);
            RS.append(text.substring(0,endClause));
            RS.append(rowlimit);
            RS.append(text.substring(endClause));     
            return RS.toString();
        }

        // Here, nary a WHERE clause in sight..   
        // so just paste in the rownum clause after the query
        String rowlimit = new String(" where rownum<=" + maxRecords2);
        return text + rowlimit;     
    }

    // Here we have found a WHERE clause, so paste in the rownum
    // and add the original filter clause
    // .. where (rownum<=12) and ...
    RS.append(text.substring(0,whereLoc+7));

    String rowlimit = new String(" rownum<=" + maxRecords2 + " and ");
    RS.append(rowlimit);
    // Append the remainder
    RS.append(text.substring(whereLoc+6));
    return RS.toString();
}
public void Delete()throws ADOException
{

String UpdateSQL;
PreparedStatement pst     = null;
int ate = 0;
int j , i;
int Parno = 0;
boolean searchable = false; //whether have searchable columns
     
        checkOpen();
		if (lockType==1)
            throw(new ADOException(3251, "The operation requested by the application is not supported by the provider."));
        
        if(eof || bof)
            throw(new ADOException(3021, "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record."));
        
		if (editMode == 4)
            throw(new ADOException(-2147467269, "Record is deleted" ));
        saveSingle();
        if (lockType == 4)
        {
            editMode = 4;
            return;
        }
		if(!CursorLib.deleted){
         	UpdateSQL = new StringBuffer("Delete from ").append(tableName).append(" Where " ).toString();
			j = 0;
			i = 0;
			ate = fields.fieldCount;
			Vector vPm = new Vector();
			while(i<ate)
			{
			
			OraField dField = fields.items[i];
			int dType = dField.type ;
			if(dType== 128
			|| dType== 204
			|| dType== 205
			|| dType== 201){
            i++;
            continue;
			}
			searchable = true;
			if(j!=0)
			UpdateSQL += " And ";
			j++;
			UpdateSQL += new StringBuffer("\"").append(fields.items[i].fieldName).append("\"").toString();
			if(fields.items[i].type == 200 || fields.items[i].type == 129)
				{
				if((fields.items[i].originalValue == null)||(fields.items[i].originalValue.toString().equals("")))
				UpdateSQL += " IS NULL ";
				else
				{
				UpdateSQL += "=? ";
				Parno += 1;
				ParamBinding newBinding=new ParamBinding();
			    newBinding.columnIndex=i;
				newBinding.paramIndex=Parno;
				vPm.addElement(newBinding);
				
				}
				}
			else
			{
			if(fields.items[i].originalValue == null)
			UpdateSQL += " IS NULL ";
			else
			{
			UpdateSQL += "=? ";
			Parno += 1;
			ParamBinding newBinding=new ParamBinding();
		    newBinding.columnIndex=i;
			newBinding.paramIndex=Parno;
			vPm.addElement(newBinding);
			
			}
			}
			i++;
		}//while
		if (!searchable)
            throw(new ADOException(-2147467260 ,"The query is not updateable because it contains no searchable columns to use as a hopeful key."));
            
        try{
        	pst = connection.connection.prepareStatement(UpdateSQL);
        	bindNamedParams(pst,vPm);
		currentBookmark = pst.executeUpdate();
			
		pst.close();
        if (currentBookmark == 0)
       	return;
		
		}catch(SQLException ex){
		
		editMode =  0;
		if (pst != null)
        {
            try
            {
                pst.close();
                statement.close();
                resultSet.close();
            }
            catch (Exception ex1){}
        }
		throwSqlError(ex);	}    
	}
		else {
		
            UpdateSQL = new StringBuffer("Delete from ").append(tableName).append(" Where ROWID = ?").toString();
            
            try{
            	pst = connection.connection.prepareStatement(UpdateSQL);
            	pst.setObject(1,CursorLib.currentNode.Oid);
				currentBookmark = pst.executeUpdate();
				
				pst.close();
            	if (currentBookmark == 0)
            		return;
				}catch (SQLException ex)
            {
                editMode =  0;
                if (pst != null)
                {
                    try
                    {
                        pst.close();
                        statement.close();
                        resultSet.close();
                    }
                    catch (Exception ex1){}
                }
                      throwSqlError(ex);
            }
		}
	RecordCount--;
    editMode =  4;
}

	public String cacheKey = null;

	public void Delete(long affectRecords) throws ADOException {
		Delete();
	}

	public int removeCurrentNode(int dir) {
		int dirUsed = 0;
		OIDNODE curNode = null;
		// Unlink the current node from the list of nodes.
		curNode = CursorLib.currentNode;
		if (curNode == null)
			return -1;
		if (curNode.Prev != null && curNode.Next != null) {
			curNode.Prev.Next = curNode.Next;
			curNode.Next.Prev = curNode.Prev;
			CursorLib.currentNode = curNode.Next;
			dirUsed = 1;
		} else if (curNode.Prev == null && curNode.Next != null) {
			curNode.Next.Prev = null;
			CursorLib.currentNode = curNode.Next;
			CursorLib.firstNode.Next = curNode.Next;
		} else if (curNode.Prev != null && curNode.Next == null) {
			curNode.Prev.Next = null;
			dirUsed = 0;
			CursorLib.currentNode = curNode.Prev;
			CursorLib.lastNode.Prev = curNode.Prev;
		} else if (curNode.Prev == null && curNode.Next == null) {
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
		findObj.scroll(Criteria, 0, 1);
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
		findObj.scroll(Criteria, SkipRows, 1);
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
		findObj.scroll(Criteria, SkipRows, SearchDirection);
	}

	public synchronized void Find(String Criteria, long SkipRows, int SearchDirection, int Start) throws ADOException {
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
		moveCursor_to_BookMark(new Integer(Start).toString());
		findObj.scroll(Criteria, SkipRows, SearchDirection);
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
		findObj.scroll(Criteria, SkipRows, SearchDirection);
	}

	public Object GetRows() throws ADOException {

		checkOpen();

		// Below will check for errors if
		// the object is open and at EOF or BOF.
		if (fields == null || this.eof == true || this.bof == true) {
			throw new ADOException(3021,
					"Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
		}
		int row = 1;
		int currentRow = 0;
		Object[][] returnArray = null;
		int numberRows = 0;
		int maxFields = 0;

		if (this.atEnd == true) {
			currentRow = (int) this.position;
		} else {
			currentRow = (int) indexOfNode(CursorLib.currentNode);
		}
		// Count the rows by reading the result set to its end.
		if (this.atEnd == true) {
			// The count comes from reopening the result set and reading it to the end. That
			// consumes the result set, so the cursor is moved back to currentRow below.
			row = 0;
			try {
				if (resultSet != null) {
					resultSet.close();
				}
				resultSet = openResultSet();
				while (resultSet.next()) {
					row++;
				}
			} catch (SQLException e) {

			}
		} else {
			row = (int) RecordCount;
		}
		if (this.atEnd == true) {
			this.moveCursor(10, new Integer(currentRow).toString());
		}
		numberRows = row - currentRow + 1;
		maxFields = fields.fieldCount;
		row = 0;
		int sqlType = 0;

		returnArray = new Object[maxFields][numberRows];
		for (; row < numberRows; row++) {
			for (int recPos = 0; recPos < maxFields; recPos++) {
				final Object value = new Object();
				sqlType = fields.Item(recPos).getType();
				Object fieldObj = fields.Item(recPos).getValue();
				returnArray[recPos][row] = getFieldValue(sqlType, fieldObj);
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
		int row = 1;
		int currentRow = 0;
		Object[][] returnArray = null;
		int numberRows = 0;
		int maxFields = 0;

		if (this.atEnd == true) {
			currentRow = (int) this.position;
		} else {
			currentRow = (int) indexOfNode(CursorLib.currentNode);
		}
		// Count the rows by reading the result set to its end.
		if (this.atEnd == true) {
			row = 0;
			try {
				if (resultSet != null) {
					resultSet.close();
				}
				resultSet = openResultSet();
				while (resultSet.next()) {
					row++;
				}
			} catch (SQLException e) {

			}
		} else {
			row = (int) RecordCount;
		}
		if (this.atEnd == true) {
			this.moveCursor(10, new Integer(currentRow).toString());
		}
		numberRows = row - currentRow + 1;
		// Return no more rows than requested.
		if (numberRows > rows)
			numberRows = rows;
		maxFields = fields.fieldCount;
		row = 0;
		int sqlType = 0;
		returnArray = new Object[maxFields][numberRows];
		for (; row < numberRows; row++) {
			for (int recPos = 0; recPos < maxFields; recPos++) {
				final Object value = new Object();
				sqlType = fields.Item(recPos).getType();
				Object fieldObj = fields.Item(recPos).getValue();
				returnArray[recPos][row] = getFieldValue(sqlType, fieldObj);
			}
			// Move to the next record.
			MoveNext();
		}
		return returnArray;
	}

	public Object GetRows(int rows, int Start) throws ADOException {
		checkOpen();
		if (cursorLocation == 2 && (cursorType == 2 || cursorType == 0))
			throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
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
		return getRowsString(2,
				-1, // All Rows
				"\t", // Separator
				"\n", // Row Separator
				"");
	}

	public Object GetString(int stringFormat) throws ADOException {
		if (stringFormat == 2)
			return getRowsString(2,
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

			if (numRows == 0 || numRows < -1)
				throw new ADOException(3219, "The operation requested by the application is not allowed in this context.");
			return getRowsString(2,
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
			if (columnDelimeter == null || columnDelimeter.equals(""))
				columnDelimeter = "\t";
			return getRowsString(2,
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
			if (rowDelimeter == null || rowDelimeter.equals(""))
				rowDelimeter = "\n";
			return getRowsString(2,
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
			if (nullExpr == null || nullExpr.equals(""))
				nullExpr = "";
			return getRowsString(2,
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
		checkOpenOrSchema();
		long currentRow = 0;
		if (cursorType == 0) {
			if (vCursor < 0) {
				throw new ADOException(-2147217884, "The rowset does not support fetching backwards.");
			}
		}

		if (this.atEnd == true) {
			currentRow = this.position;
		} else {
			currentRow = indexOfNode(CursorLib.currentNode);
		}
		long newPosition = currentRow + vCursor;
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
		checkOpenOrSchema();
		this.setBookmark(new Integer(Start).toString());
		this.Move(vCursor);
	}

	public void Move(int vCursor, String Start) throws ADOException {
		saveSingle();
		editMode = 0;
		checkOpenOrSchema();
		this.setBookmark(Start);
		this.Move(vCursor);
	}

	public void MoveFirst() throws ADOException {
		checkOpenOrSchema();
		moveDirection(12);
	}

	public void MoveLast() throws ADOException {
		checkOpenOrSchema();
		moveDirection(15);
	}

	public void MoveNext() throws ADOException {
		checkOpenOrSchema();
		moveDirection(13);
	}

	public void MovePrevious() throws ADOException {
		checkOpenOrSchema();
		moveDirection(14);
	}

	public ADORecordset NextRecordSet() throws ADOException {
		saveSingle();
		editMode = 0;
		checkOpen();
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
		connection.rsCount++;
	}

	public void Open(String Source) throws ADOException {
		checkNotOpen();
		if ((Source == null || Source.trim().equals("")) && connection != null)
			throw new ADOException(-2147352571, "Type mismatch.");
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
			this.connection = (HConnection) ActiveConnection;
			if (fields != null && connection == null) {
				openState = 1;
				eof = true;
				bof = true;
				CURSORLIB lib = new CURSORLIB();
				initOidList(lib);
				return;
			} else {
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
		if (openState == 1)
			properties.Assgn(this);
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
		while (i < cnt) {
			prop = (HProperty) (properties.vProp.elementAt(i));
			if (prop.name.equalsIgnoreCase(PropertyName))
				return prop;
			i++;
		}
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
		if (affectRecords == 1) {
			// Resync the current record and its values
			if (this.atEnd) {
				this.moveCursor(10, new Long(position).toString());
			} else {
				this.loadRowValues(bookmark);
			}
		} else if (affectRecords == 2) {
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

    public Vector values=null;
    public Vector originalValues=null;
    public boolean dirty=false;
    public long absolutePosition=0L;
    public boolean filtered=false;
    public long lastBookmark=-1L;
    public PreparedStatement ps=null;

    // Joins the rows from the current one on into one string; binary columns are written as the null expression
    private Object getRowsString(int format, int numRows, String columnDelimiter, String rowDelimiter, String nullExpr) throws ADOException {
        checkOpen();
        if (fields!=null && !eof && !bof) {
            String result="";
            int rowCount=0;
            int count=fields.fieldCount;
            for (int col=0;col<count;col++) {
                String value;
                if (fields.items[col].type!=128 && fields.items[col].type!=204 && fields.items[col].type!=205) {
                    if (fields.items[col].value!=null) value=fields.items[col].value.toString();
                    else value=null;
                }
                else value=null;
                if (col!=count-1) {
                    if (value!=null) result+=value+columnDelimiter;
                    else result+=nullExpr+columnDelimiter;
                }
                else if (value!=null) result+=value;
                else result+=nullExpr;
            }
            String rows=result+rowDelimiter;
            if (++rowCount==numRows) return rows;
            int state=moveListCursor(13,(Object) null);
            int columns=fields.fieldCount;
            while (state!=100) {   // 100 marks the end of the records
                for (int col=0;col<columns;col++) {
                    String value;
                    if (fields.items[col].type!=128 && fields.items[col].type!=204 && fields.items[col].type!=205) {
                        if (fields.items[col].value!=null) value=fields.items[col].value.toString();
                        else value=null;
                    }
                    else value=null;
                    if (col!=columns-1) {
                        if (value!=null) rows+=value+columnDelimiter;
                        else rows+=nullExpr+columnDelimiter;
                    }
                    else if (value!=null) rows+=value;
                    else rows+=nullExpr;
                }
                rowCount++;
                rows+=rowDelimiter;
                state=moveListCursor(13,(Object) null);
                if (state==100) eof=true;
                if (rowCount==numRows) return rows;
            }
            return rows;
        }
        throw new ADOException(3021,
                "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
    }

    public void Save() throws ADOException {}

    public void Save(int persistFormat) throws ADOException {}

    public void Save(String destination) throws ADOException {
        Save(destination,0);
    }

    public void Save(String destination, int persistFormat) throws ADOException {
        saveSingle();
        checkOpen();
        new ADOTools().pubSave(destination,persistFormat,this);
    }

    // Sorts the cursor's node list on one column, passing forwards and backwards in turn
    public void SortCursorLib(int column, boolean descending) throws ADOException {
        int high=(int)RecordCount;
        int low=-1;
        CursorLib.currentNode=CursorLib.firstNode.Next;
        int type=fields.items[column].type;
        while (low<high) {
            low++;
            high--;
            moveCursor_to_BookMark(Long.toString(low+1));
            OIDNODE node=CursorLib.currentNode;
            int pos;
            for (pos=low;pos<high;pos++) {
                Vector row=(Vector)node.Oid;
                Vector nextRow=(Vector)node.Next.Oid;
                switch (type) {
                case 2:
                case 3:
                case 16:
                case 20: {
                    long value=Long.parseLong(row.elementAt(column).toString());
                    long nextValue=Long.parseLong(nextRow.elementAt(column).toString());
                    if (value>nextValue && !descending || value<nextValue && descending) node=exchangeOid(node);
                    break;
                }
                case 4:
                case 5:
                case 6:
                case 131: {
                    double value=Double.valueOf(row.elementAt(column).toString());
                    double nextValue=Double.valueOf(nextRow.elementAt(column).toString());
                    if (value>nextValue && !descending || value<nextValue && descending) node=exchangeOid(node);
                    break;
                }
                case 129:
                case 200: {
                    String text=row.elementAt(column).toString();
                    String nextText=nextRow.elementAt(column).toString();
                    if (!text.equals(nextText)) {
                        int length;
                        if (text.length()<nextText.length()) length=text.length();
                        else length=nextText.length();
                        int k;
                        for (k=0;k<length;k++) {
                            char c1=text.charAt(k);
                            char c2=nextText.charAt(k);
                            if (Character.isLetter(c1) && Character.isLetter(c2)) {
                                // letters compare without case
                                if (Character.toUpperCase(c1)>Character.toUpperCase(c2) && !descending
                                        || Character.toUpperCase(c1)<Character.toUpperCase(c2) && descending) {
                                    node=exchangeOid(node);
                                    break;
                                }
                                if (Character.toUpperCase(c1)<Character.toUpperCase(c2) && !descending
                                        || Character.toUpperCase(c1)>Character.toUpperCase(c2) && descending) {
                                    break;
                                }
                            }
                            else {
                                if (c1>c2 && !descending || c1<c2 && descending) {
                                    node=exchangeOid(node);
                                    break;
                                }
                                if (c1<c2 && !descending || c1>c2 && descending) {
                                    break;
                                }
                            }
                        }
                        // equal prefix: the shorter text goes first
                        if (k==length && text.substring(0,length).equalsIgnoreCase(nextText.substring(0,length))
                                && (text.length()<nextText.length() && !descending || text.length()>nextText.length() && descending)) {
                            node=exchangeOid(node);
                        }
                    }
                    break;
                }
                default:
                    break;
                }
                node=node.Next;
            }
            moveCursor_to_BookMark(Long.toString(pos+1));
            if (pos==RecordCount-1L) CursorLib.lastNode.Prev=node;
            CursorLib.currentNode=node;
            OIDNODE prevNode=CursorLib.currentNode.Prev;
            int back=high;
            while (--back>=low) {
                Vector row=(Vector)prevNode.Oid;
                Vector nextRow=(Vector)prevNode.Next.Oid;
                switch (type) {
                case 2:
                case 3:
                case 16:
                case 20: {
                    long value=Long.parseLong(row.elementAt(column).toString());
                    long nextValue=Long.parseLong(nextRow.elementAt(column).toString());
                    if (value>nextValue && !descending || value<nextValue && descending) prevNode=exchangeOid(prevNode);
                    break;
                }
                case 4:
                case 5:
                case 6:
                case 131: {
                    double value=Double.valueOf(row.elementAt(column).toString());
                    double nextValue=Double.valueOf(nextRow.elementAt(column).toString());
                    if (value>nextValue && !descending || value<nextValue && descending) prevNode=exchangeOid(prevNode);
                    break;
                }
                case 129:
                case 200: {
                    String text=row.elementAt(column).toString();
                    String nextText=nextRow.elementAt(column).toString();
                    if (!text.equals(nextText)) {
                        int length;
                        if (text.length()<nextText.length()) length=text.length();
                        else length=nextText.length();
                        int k;
                        for (k=0;k<length;k++) {
                            char c1=text.charAt(k);
                            char c2=nextText.charAt(k);
                            if (Character.isLetter(c1) && Character.isLetter(c2)) {
                                if (Character.toUpperCase(c1)>Character.toUpperCase(c2) && !descending
                                        || Character.toUpperCase(c1)<Character.toUpperCase(c2) && descending) {
                                    prevNode=exchangeOid(prevNode);
                                    break;
                                }
                                if (Character.toUpperCase(c1)<Character.toUpperCase(c2) && !descending
                                        || Character.toUpperCase(c1)>Character.toUpperCase(c2) && descending) {
                                    break;
                                }
                            }
                            else {
                                if (c1>c2 && !descending || c1<c2 && descending) {
                                    prevNode=exchangeOid(prevNode);
                                    break;
                                }
                                if (c1<c2 && !descending || c1>c2 && descending) {
                                    break;
                                }
                            }
                        }
                        if (k==length && text.substring(0,length).equalsIgnoreCase(nextText.substring(0,length))
                                && (text.length()<nextText.length() && !descending || text.length()>nextText.length() && descending)) {
                            prevNode=exchangeOid(prevNode);
                        }
                    }
                    break;
                }
                default:
                    break;
                }
                prevNode=prevNode.Prev;
            }
            moveCursor_to_BookMark(Long.toString(back+2));
            if (back==-1) CursorLib.firstNode=prevNode;
            CursorLib.currentNode=prevNode;
        }
        moveCursor_to_BookMark(Long.toString(1L));
    }

    public void open() throws ADOException {
        
        String sSQL, oldsource=null;
        StringBuffer temp=new StringBuffer();
        closed=false;
        currentBookmark=-1;
        
        sSQL=source;
        switch ((int)cmdType) {
        case -1:
        case 1:
        case 8:
        case 16:
            
            if (source.equals("")) oldsource=null;
    		else {
    			source=normalizeSql(source);
    			oldsource=source;
    		}
    		sSQL=converter.Compatible(this,oldsource);
    		bindCount=HADO.HADOOracle.OraTools.countFromTables(sSQL,temp);
        	tableName=temp.toString().trim();
            break;
        case 2: 
			bindCount=-10;
			tableName=source.trim();
			source="SELECT * FROM "+tableName;
			sSQL=source;
			break;

        case 4:
		      openProcedure(-1);  
		      return;

        }

        String sql,sqlu;
        boolean rs=true;
          
        sql=sSQL;
        currentSql=sql;
        sqlu=sql.toLowerCase();
        if ( closed==true) {
        	openProcedure(-1);
        	return;
        }
    	try {
            if ( sqlu.indexOf("select ") == -1  ) 
            // is not "SELECT " statement 
            {
                statement=connection.connection.createStatement();    // now, we're going to use Statement, because do not return ResultSet
                rs=statement.execute(currentSql);
                fields=new OraFields();
                openState=1; // signal that it's executed
                bof=true;
                eof=true;
                return;
            }
    } 
    catch (SQLException e) {throwSqlError(e);}

        
        if (!sort.equals("")) currentSql=buildOrderBySql();
        if (!filter.equals("")) currentSql=buildFilteredSql();
        if (maxRecords2>0 && cursorType!=2L) {
            currentSql=addRowLimit(currentSql);
        }
        if (executed==false) {
	    	try {
	    		if (command!=null) {
	    			command.Num_Quest=ADOTools.getNum_Quest(currentSql);
		    		if (command.Num_Quest==0) {
		    			statement=connection.connection.createStatement();
		                rs=statement.execute(currentSql);
		    		}
		    		else {
		                command.Parameters=command.getParameters();
		                ps=connection.connection.prepareStatement(currentSql);
		                BindParams(ps);
		                rs=ps.execute();
					}
				}
	    		else {
	                statement=connection.connection.createStatement();
	                rs=statement.execute(currentSql);
	    		}
	    		executed=true;
	            if (rs==false) {
			         fields=new OraFields();  // empty set
			         return;
	            }
	            if (statement!=null) resultSet=statement.getResultSet();  // set the result line
	            else resultSet=ps.getResultSet();
	            buildFieldsFromMetaData(resultSet.getMetaData());          
	        }
	    	catch (SQLException e) {throwSqlError(e);} 
	    }
        CursorLib=openCursor(currentSql,resultSet);
        if (CursorLib==null) throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");

        updatePaging();

        openState=1;

    } 

	public void openProcedure(int i) throws ADOException {
        String sql=null, callableSql=null;
        int out_cursor=-1;
        ResultSet rs=null;
        closed=true;  // this flag indicates that a stored procedure has been called
          HParameters params=(HParameters)command.getParameters();
         
          sql=source;
          
          int openBrace=source.indexOf('{');
          int closeBrace=source.indexOf('}');
        if ((openBrace!=-1)&&(closeBrace!=-1)) sql=source;
        else {
              if (command!=null && params!=null) {  // if there are parameters
                    int nSize=params.vParm.size();
                    
                    for (int j=0;j<nSize;j++) {
                        HParameter p=(HParameter)params.vParm.elementAt(j);
                        if (p.Direction==4) {  // there's a return value parameter
                            sql="{call "+source;
                            out_cursor=j;
                           }
                      }
                  if ((out_cursor==-1)&&(source.indexOf("(")==-1)) {    // do we have brackets??
                       sql="{call "+source;

                       if (nSize>=1) sql+="(";

                       for (int j=0;j<nSize;j++) {
                           HParameter p=(HParameter)params.vParm.elementAt(j);
                          sql+="?";
                          if (j!=nSize-1) sql+=",";
                         }
                       if (nSize>=1) sql+=")";

                       }
                    else {
                          if (source.indexOf("(")==-1) {
                              if (nSize>=1) sql+="(";

                               for (int j=0;j<nSize;j++) {
                                    if (j!=out_cursor) {
                                        HParameter p=(HParameter)params.vParm.elementAt(j);
                                        sql+="?";
                                        if (j!=nSize-1) sql+=",";
                                    }
                               }
                               if (nSize>=1) sql+=")";
                           }
                          else sql="{call "+source;
                     }
                sql+="}";
                }
                 else {
                sql="{ call "+source+"}";
                 }
           }
         callableSql=sql;
         if (ADOTools.procname(callableSql)==null) throw new ADOException(3001,
                 "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
         
         int sz=(int)params.Count;
     try {
         
       if (callableStatement!=null) {
         callableStatement.close();
         }
       if (sz!=0) {
       callableStatement=connection.connection.prepareCall(callableSql);
                int nSize=params.vParm.size();
        int paramIndex=-1;
        int value=nSize;
        for (int j1=0;j1<value;j1++) {
                HParameter param=(HParameter)params.vParm.elementAt(j1);
                paramIndex++;
                if ((param.Direction==2)||(param.Direction==3)||(param.Direction==4))
                    callableStatement.registerOutParameter(paramIndex+1,ADOTools.convertADOTypeToJDBC(param.Type));
               }
        boolean rsSucces=false;
        
        int j1=0,j;
        BindParamsCall(callableStatement);                
        rsSucces=callableStatement.execute();
        if (rsSucces==false) { // no result set: read the output parameters
          value=(int) params.Count;
                for (j=0;j<value;j++) {
                  j1=j;
                   HParameter param=(HParameter)params.vParm.elementAt(j); 
                   if (param.Direction==2 ||param.Direction==3 ||param.Direction==4) {
                          Object oJ=callableStatement.getObject(j1+1);
                          if (oJ!=null) param.Value=oJ.toString();
                          }
                   } 
          }
        if (rsSucces==true) {   // return cursor 
           if (i==-1) { // get the first block
            rs=callableStatement.getResultSet();
            ResultSetMetaData rsm=rs.getMetaData();
            while (rs.next()); // read the whole block before the output parameters
            int value1=(int) params.Count;
           for (j=0;j<value1;j++) {
                HParameter param=(HParameter)params.vParm.elementAt(j); 
                if (param.Direction==2 ||param.Direction==4 ||param.Direction==3) {
                        param.Value=callableStatement.getString(j+1);
                        }
                }
            buildFieldsFromMetaData(rsm);  // set the fields from this block
             while (callableStatement.getMoreResults()) { // count the remaining ResultSets
                cursorKind++;
             }
           }
           else {   // get the result set number i
               int crs=0;
               while (callableStatement.getMoreResults()) {
                 
                crs++;
                if (crs==i) {
                        rs=callableStatement.getResultSet();
                        break;
                   }
               
               }
              
            ResultSetMetaData rsm=rs.getMetaData();
            while (rs.next()); // read the whole block before the output parameters
            int paramCount=(int) params.Count;
           for (j=0;j<paramCount;j++) {
                HParameter param=(HParameter)params.vParm.elementAt(j); 
                if (param.Direction==2 ||param.Direction==4 ||param.Direction==3)   {
                         param.Value=callableStatement.getString(j+1);
                        }
            }
            buildFieldsFromMetaData(rsm);  // we are going to set the fields for this ResultSet
               
              }
         rs.close();
         rs=null;
         }
      else {
            for (;;) {
                  if (callableStatement.getUpdateCount()==-1 && !callableStatement.getMoreResults()) break;
                  if (callableStatement.getUpdateCount()!=-1) {
                        rs=callableStatement.getResultSet();
                        break;
                        }
                        else if (callableStatement.getMoreResults()) {
                         rs=callableStatement.getResultSet();
                          break;
                        }
                 }
            if (rs==null) {  // no result set found, we are quitting
               eof=true; bof=true;
                openState=1; // execute was done
               fields=new OraFields();
               return;
               }
            ResultSetMetaData metaData=rs.getMetaData();
            buildFieldsFromMetaData(metaData);  // set the fields from this ResultSet
            rs.close();
            rs=null;
        }
        }
      else {  // there are no parameters
           
           callableStatement=connection.connection.prepareCall(callableSql);
           boolean rsSucces=callableStatement.execute();
           if (rsSucces==false) {  // we're quitting
                 eof=true; bof=true;
                openState=1; // execute was done
               fields=new OraFields();
               return;
           }
            if (i==-1) {  // take the first result
                rs=callableStatement.getResultSet();
                ResultSetMetaData metaData=rs.getMetaData();
                buildFieldsFromMetaData(metaData);  // set the fields for the ResultSet
                while (callableStatement.getMoreResults()) cursorKind++;
                
                }
            else {  // take the result set number i
            int crs=0;
            while (callableStatement.getMoreResults()) {
                crs++;
                if (crs==i) {
                        rs=callableStatement.getResultSet(); 
                        break;
                }
               
            }       
            ResultSetMetaData metaData=rs.getMetaData();
            buildFieldsFromMetaData(metaData);  // set the fields for this Resultset
            }
             if (rs==null) {
               eof=true; bof=true;
                openState=1;  // it has been done execute
               fields=new OraFields();
               return;
             }
         rs.close();
         rs=null; // because we have already taken those fields 
       }
        CursorLib=openCallCursor(callableSql,i);
        if (CursorLib==null) throw new ADOException(3219,
                "The operation requested by the application is not allowed in this context.");
        updatePaging();

        openState=1;
     }  
    catch (SQLException e) {throwSqlError(e);} 
    } 

	public boolean Supports(long CursorOption) throws ADOException {

        boolean f=false;

        if (openState==0L) return false; // to be open

        switch ((int)CursorOption) {
        case 256:
        case 8192:
        case 131072:
        	switch ((int)cursorType) {
        		case 1:
        		case 3: f=true; return f;
        		default: return f;
        	}
        case 512:
            if (cursorType!=0L) f=true;
            break;
        case 65536:
        case 16779264:
        case 16809984:
            if (lockType!=1L) f=true; // not read-only
            break;
        case 16778240:
            if (connection!=null && connection.Mode!=1L && lockType!=1L) f=true;
            break;
        default:
            break;
        }

        return f;
   } 

	public void Update() throws ADOException {
    
        checkOpen();
        if (lockType==1L) throw new ADOException(3251,"The operation requested by the application is not supported by the provider.");
        if (editMode!=2L &&(eof||bof)) {
            throw new ADOException(3021,
                    "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
        }

        if (lockType==4L) { // batch mode: keep the edit mode and save the values
        	maxRecords=editMode; 
        	saveValue(); 
        	editMode=0; 
        	return;
        }
        if (editMode!=0) saveRecord(); 
        editMode=0; 
    }

	public void Update(Object criteria, Object values) throws ADOException {
		checkOpen();
		if (this.lockType == 1L)
			throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
		if (editMode == 2L)
			throw new ADOException(-2147217893, "Provider cannot determine identity for newly inserted rows.");
		if (this.eof || this.bof)
			throw new ADOException(3021, "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
		this.editMode = 1L;
		if (criteria.getClass().isArray()) {
			if (!values.getClass().isArray())
				throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
			int n = Array.getLength(criteria);
			if (n != Array.getLength(values))
				throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
			for (int i = 0; i < n; i++) {
				OraField field = null;
				Object key = Array.get(criteria,i);
				if (key != null) {
					if (key.getClass().getName().equals("java.lang.String"))
						field = (OraField)fields.Item(key.toString());
					else {
						Double dobj = Double.valueOf(key.toString());
						int id = (int)(dobj.floatValue());
						field = (OraField)fields.Item(id);
					}
					field.setValue(Array.get(values,i));
				}
				else
					throw new ADOException(429381, "Can't found special col from fields");
			}
		} else if (values.getClass().isArray()) {
			throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
		} else {
			OraField field = null;
			Object key = criteria;
				field = (OraField)fields.Item(key.toString());
				field.setValue(values.toString());
		}
		if (this.lockType == 4L) {
			maxRecords = this.editMode;
			saveValue();
			this.editMode = 0L;
		}
		else if (this.editMode != 0L) {
			saveRecord();
			this.editMode = 0L;
		} else {
			this.editMode = 0L;
		}
	}

	public void UpdateBatch() throws ADOException {
		checkOpen();
		saveSingle();
		editMode = 0L;

		if (lockType == 1L)
			throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
		if (rowVector == null) {
			return;
		}
		Vector curvector = null;
		java.sql.PreparedStatement ps = null;
		for (int i = 0, indv = rowVector.size(); i < indv; i++) {
			CURFDS rec = (CURFDS)rowVector.elementAt(i);
			if (i != 0) {
				if (curvector != null)
					curvector.removeAllElements();
			}
			curvector = rec.vfd;

			if (rec.Operation == 1) {  // insert
				if (curvector == null)
					continue;
				int maxV = curvector.size();
				StringBuffer uSql = new StringBuffer("Insert into  ");
				uSql.append(tableName).append(" ( ");
				for (int colIndex = 0; colIndex < maxV; colIndex++) {
					String newName = ((fdSet)curvector.elementAt(colIndex)).Name;
					uSql.append("\"" + newName + "\"");
					if (colIndex != (maxV - 1))
						uSql.append(",");
				}
				uSql.append(")");
				uSql.append(" Values(");
				for (int colIndex = 0;colIndex < maxV; colIndex++) {
					uSql.append("?");
					if (colIndex != (maxV - 1))
						uSql.append(",");
				}
				uSql.append(")");
				try {
					ps=connection.connection.prepareStatement(uSql.toString());
					bindVectorParams(ps, curvector);
					int uint = ps.executeUpdate();
					ps.close();
					ps = null;
					if (uint == 0)
						continue;
				} catch (SQLException ex) {
					try {
						ps.close();
						resultSet.close();
						statement.close();
					} catch (Exception e) {}
					editMode = 0L;
					throwSqlError(ex);
		        }
				OIDNODE newNode = null;
				if (CursorLib.deleted == true) {
					String findSql = "SELECT ROWID FROM " + tableName + " Order By ROWID Desc";
					try {
						ResultSet reo = statement.executeQuery(findSql);
						if (reo.next() == true) newNode = new OIDNODE(reo.getObject(1));
						else throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
						reo.close();
					} catch (SQLException ex) {
						throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
					}
				}
				int oidNum = fields.fieldCount;
				Vector newVct = new Vector(oidNum);
				for (int j = 0, oidi;  j < oidNum; j++) {
					for (oidi = 0; oidi < maxV; oidi++) {
						fdSet tfs = (fdSet)curvector.elementAt(oidi);
						if (fields.items[j].fieldName.equals(tfs.Name)){
							if (tfs.Val != null) fields.items[j].value = tfs.Val;
							else fields.items[j].value = null;
						}
						fields.items[j].originalValue = fields.items[j].value;
					}
				}
				if (CursorLib.deleted == false) {
					for (int j = 0; j < oidNum; j++) newVct.addElement(fields.items[j].value);
					newNode = new OIDNODE(newVct);
				}
				if (CursorLib.firstNode.Next != null) {
					newNode.Prev = CursorLib.lastNode.Prev;
					CursorLib.lastNode.Prev.Next = newNode;
					CursorLib.lastNode.Prev = newNode;
				}
				else {
					CursorLib.firstNode.Next = newNode;
					CursorLib.lastNode.Prev = newNode;
					editMode = 0L;
				}
				CursorLib.currentNode = newNode;
				RecordCount++;
			}
			else if (rec.Operation == 2) {  // update
				if (curvector == null)
					continue;
				int maxV = curvector.size();
				int oidNum = fields.fieldCount;
				StringBuffer uSql = new StringBuffer("UPDATE ");
				uSql.append(tableName);
				uSql.append(" SET ");
				for (int colIndex = 0; colIndex < maxV; colIndex++) {
					String newName = ((fdSet)curvector.elementAt(colIndex)).Name;
					uSql.append("\"" + newName + "\"");
					uSql.append(" = ?");
					if (colIndex < (maxV - 1))
						uSql.append(",");
				}
				int clen = uSql.length();
				if (uSql.charAt(clen - 1) == ',') uSql.setCharAt(clen - 1, ' ');
				if (CursorLib.deleted == false) {
					uSql.append(" WHERE ");
					boolean hasSet = false;
					boolean hasMany = false;
					for (int colIndex = 0; colIndex < oidNum; colIndex++) {
						OraField field = fields.items[colIndex];
						int sticktype = field.type;
						if (sticktype != 128 && sticktype != 204 &&
							sticktype != 205 && sticktype != 201) {
							hasSet = true;
							if (hasMany == true) uSql.append(" And ");
							uSql.append("\"" + field.fieldName + "\"");
							uSql.append("= ? ");
							hasMany = true;
						}
					}
					if (hasSet == false) throw new ADOException(-2147467260, "The query is not updateable because it contains no searchable columns to use as a hopeful key.");
				}
				else uSql.append(" WHERE " + " ROWID = ?");
				try {
					ps=connection.connection.prepareStatement(uSql.toString());
					bindVectorParams(ps, curvector);
					Object objoid = null;
					if (CursorLib.deleted == true) {
						if (rec.oldOid == null) objoid = CursorLib.currentNode.Oid;
						else objoid = rec.oldOid.Oid;
						ps.setObject(maxV + 1, objoid);
					}
					else {
						if (rec.oldOid == null) objoid = CursorLib.currentNode.Oid;
						else objoid = rec.oldOid.Oid;
						bindVectorParams(ps, (Vector)objoid, maxV);
					}
					int uint = ps.executeUpdate();
					ps.close();
					if (uint == 0) {
						continue;
					}
					for (int colIndex = 0; colIndex < oidNum; colIndex++) {
						for (int oidi = 0; oidi < maxV; oidi++) {
							fdSet tfs = (fdSet)curvector.elementAt(oidi);
							if (fields.items[colIndex].fieldName.equals(tfs.Name))
								if (tfs.Val != null) fields.items[colIndex].value = tfs.Val;
							fields.items[colIndex].originalValue = fields.items[colIndex].value;
						}
					}
					Vector newVct = new Vector(oidNum);
					if (CursorLib.deleted == false) {
						for (int colIndex = 0; colIndex < oidNum; colIndex++) {
							newVct.addElement(fields.items[colIndex].value);
						}
						OIDNODE newNode = new OIDNODE(newVct);
						CursorLib.currentNode = newNode;
					}
					CursorLib.currentNode = rec.oldOid;
					editMode = 0L;
				} catch (SQLException ex) {
					try {
						ps.close();
						statement.close();
						resultSet.close();
						preparedStatement.close();
				    } catch (Exception e) {}
					throwSqlError(ex);
				}
			}
			else if (rec.Operation == 3) {  // delete
				if (connection == null) continue;
				if (CursorLib.deleted == false) {
					StringBuffer uSql = new StringBuffer("delete from  ");
					uSql.append(tableName + " Where ");
					int oidNum = fields.fieldCount;
					boolean hasSet = false;
					boolean hasMany = false;
					for (int j = 0; j < oidNum; j++) {
						OraField field = fields.items[j];
						int sticktype = field.type;
						if (sticktype != 128 && sticktype != 204 &&
							sticktype != 205 && sticktype != 201) {
							hasSet = true;
							if (hasMany == true) uSql.append(" And ");
							uSql.append("\"" + field.fieldName + "\"");
							uSql.append("= ? ");
							hasMany = true;
						}
					}
					if (hasSet == false) throw new ADOException(-2147467260, "The query is not updateable because it contains no searchable columns to use as a hopeful key.");
					try {
						ps=connection.connection.prepareStatement(uSql.toString());
						Object objoid = null;
						if (rec.oldOid == null) objoid = CursorLib.currentNode.Oid;
						else objoid = rec.oldOid.Oid;
						bindVectorParams(ps, (Vector)objoid, 0);
						int uint = ps.executeUpdate();
						ps.close();
						if (uint == 0) {
							editMode = 0L;
							continue;
						}
					} catch (SQLException ex) {
						try {
							statement.close();
							resultSet.close();
							preparedStatement.close();
							ps.close();
						} catch (Exception e) {}
						throwSqlError(ex);
					}
				}
				else {
					String queryString = "delete from " + tableName + " Where rowid = ?";
					try {
						ps = connection.connection.prepareStatement(queryString);
						Object objoid = null;
						if (rec.oldOid == null) objoid = CursorLib.currentNode.Oid;
						else objoid = rec.oldOid.Oid;
						ps.setObject(1, objoid);
						int uint = ps.executeUpdate();
						ps.close();
						if (uint == 0) {
							editMode = 0L;
							if (rec.oldOid != null) linkNode(rec.oldOid);
							continue;
						}
					} catch (SQLException ex) {
						editMode = 0L;
						if (preparedStatement != null) {
							try {
								preparedStatement.close();
								resultSet.close();
								statement.close();
								ps.close();
							} catch (Exception e) {}
						}
						throwSqlError(ex);
					}
				}
				RecordCount--;
			}
			editMode = 0L;
		}
		if (bookmarkVector != null) {
			bookmarkVector.removeAllElements();
			bookmarkVector = null;
		}
		if (rowVector != null) {
			rowVector.removeAllElements();
			rowVector = null;
		}
		OIDNODE newNode = CursorLib.firstNode.Next;
		while (newNode != null) {
			newNode.STATUS = 8;
			newNode = newNode.Next; }
			eof = false; bof = false;
	}

	public void UpdateBatch(long arg) throws ADOException {
		checkOpen();
		if (arg != 1L && arg != 2L && arg != 4L)
			throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
		UpdateBatch();
	}

	// A bare table name becomes a "select * from" query; parameterized and call syntax marks the source as a procedure.
	public String normalizeSql(String sql) throws ADOException {
		int nc = sql.indexOf(" ");
		if (nc == -1) {
			if (sql.indexOf("?") != -1) { closed = true; return sql; }
			else {
				try {
					statement = connection.connection.createStatement();
					statement.execute ("select * from " + sql);
				} catch(Exception ex) { closed = true; return sql; }
				return "select * from " + sql;
			}
		}
		else {
			if (sql.charAt(0) == '"' && sql.charAt(sql.length() - 1) == '"') return "SELECT * FROM " + sql;
		}
		String cmd;
		cmd = sql;
		cmd.length();
		if (cmd.substring(0, nc).trim().equalsIgnoreCase("select")) return sql;
		if (sql.charAt(0) == '{' && sql.charAt(sql.length() - 1) == '}') { closed = true; return sql; }
		return sql;
	}

	// Puts a node back into the cursor's linked list.
	private void linkNode(OIDNODE node) {
		OIDNODE bnode = null;
		if (node.Prev == null && node.Next == null) { CursorLib.firstNode.Next = node; CursorLib.lastNode.Prev = node; }
		else if (node.Prev != null && node.Next != null) {
			bnode = node.Prev;
			node.Next = bnode.Next;
			bnode.Next.Prev = node;
			bnode.Next = node;
		}
		else if(node.Prev != null && node.Next == null) {
			if (node.Prev != null || node.Next == null) {
				if (CursorLib.lastNode.Prev == null) {
					CursorLib.firstNode.Next = node; CursorLib.lastNode.Prev = node;
				}
				else {
					bnode = CursorLib.lastNode.Prev;
					bnode.Next = node;
					node.Prev = bnode;
					CursorLib.lastNode.Prev = node;
				}
			}
		}
		else {
			if (CursorLib.firstNode.Next == null) {
				CursorLib.firstNode.Next = node;
				CursorLib.lastNode.Prev = node;
			}
			else {
				bnode = CursorLib.firstNode.Next;
				CursorLib.firstNode.Next = node;
				node.Next = bnode;
				bnode.Prev = node;
			}
		}
		eof = false; bof = false;
	}

	// Turns #m/d/y# date literals into 'd/MON/y' and the * wildcard into %.
	public String convertAccessSyntax(String cmd) {
		if (cmd.indexOf("#") != -1) {
			int stop = 0;
			int marker = 0;
			String[] names = {"JAN","FEB","MAR","APR","MAY","JUN","JUL","AUG","SEP","OCT","NOV","DEC"};
			StringBuffer newCm = new StringBuffer(cmd.substring(0,cmd.indexOf(0x23)));
			String prex = new String();
			if (cmd.charAt(cmd.length() - 1) != 0x23) {
				marker = 1;
				prex = new String(cmd.substring(cmd.lastIndexOf("#") + 1));
			}
			while (cmd.indexOf("#", stop) != -1) {
				int no = 1;
				String dnum;
				String mm = new String();
				String dd = new String();
				String yy = new String();
				int date1 = cmd.indexOf("#", stop);
				int date2 = cmd.indexOf("#", date1 + 2);
				if (stop != 0) newCm.append(cmd.substring(stop, date1));
				String jdate = new String(cmd.substring(date1 + 1, date2));
				StringTokenizer td = new StringTokenizer(jdate,"/");
				while (td.hasMoreTokens()) {
					dnum = new String();
					dnum = td.nextToken().trim();
					if (no == 1) {
						if (dnum.startsWith("0")) dnum = dnum.substring(1);
						mm = names[(new Integer(dnum)).intValue() - 1];
					}
					if (no == 2)
						dd = dnum;
					if (no == 3)
						yy = dnum;
					no++;
				}
				newCm.append("'");
				newCm.append(dd);
				newCm.append('/');
				newCm.append(mm);
				newCm.append('/');
				newCm.append(yy);
				newCm.append("'");
				stop = date2 + 1;
			}
			if (marker == 1) {
				newCm.append(prex);
			}
			cmd = newCm.toString();
		}
		cmd = cmd.replace('*','%');
		return cmd;
	}

	private void updatePaging() throws ADOException {
		int rc = 0;
		if (RecordCount % pageSize > 0) pageCount = (RecordCount / pageSize) + 1;
		else pageCount = RecordCount / pageSize;
		if (pageCount == 0) pageCount = 1;
		rc = ((atEnd) ? this.moveCursor(12,(String)null) : this.fetchRelative(12,(Object)null));
		if (rc == 100 || rc == -1) { bof = true; eof = true; }
	}

	public void destroy() {
		if (openState != 0L) {
			connection.rsCount--;
			try {
			    if (connection != null && connection.State != 0L && ownsConnection == true) {
					try { connection.close1(); } catch (ADOException ex) {}
				}
				CursorLib = null;
				fields = null;
				closeStatements(null);
			} catch (SQLException e) {}
			openState = 0L;
		}
	}

	// 12: first record, 13: record after the current position, 10: record number given in movement.
	public int moveCursor(int location,String movement) throws ADOException {
		try {
			int i = 0;
			switch (location) {
				case 12:
					if (resultSet != null) resultSet.close();
					position = 0;
					resultSet = openResultSet();
					if (resultSet.next()) {
						loadRecord();
						position++;
					}
					else {
						OraTools.resetFieldFlags(this);
						return -1;
					}
					break;
				case 13:
					if (resultSet != null) resultSet.close();
					resultSet = openResultSet();
					while (resultSet.next() == true) {
						i++;
						if (i == position) break;
					}
					if (i != position) {
						OraTools.resetFieldFlags(this);
						return -1;
					}
					if (resultSet.next()) {
						loadRecord();
						position++;
					}
					else {
						OraTools.resetFieldFlags(this);
						return -1;
					}
					break;
				case 10:
					int skip = 0;
					try { skip = new Integer(movement);} catch (Exception ex) { return 0x12c; }
					if (resultSet != null) resultSet.close();
					i = 1;
					resultSet = openResultSet();
					while (resultSet.next()) {
						if (i == skip) {
							loadRecord();
							return 0;
						}
						i++;
					}
					return 0x12c;
				default:
					throw new ADOException(-2147217884, "The rowset does not support fetching backwards.");
			}
		} catch (SQLException ex) { throwSqlError(ex); }
		return 0;
	}

	public OIDNODE exchangeOid(OIDNODE node) {
		OIDNODE oidno1, oidno2;
		oidno1 = new OIDNODE(node.Oid);
		oidno1.Prev = node.Next;
		oidno1.Next = node.Next.Next;
		oidno2 = new OIDNODE(node.Next.Oid);
		oidno2.Prev = oidno1.Prev.Prev.Prev;
		oidno2.Prev.Next = oidno2;
		oidno2.Next = oidno1;
		oidno2.Next.Prev = oidno2;
		if (oidno2.Next.Next != null) oidno2.Next.Next.Prev = oidno2.Next;
		return oidno2;
	}

	public int loadRowValues(String sql) throws ADOException {
		int bookorp = 0;
		int oidNum = fields.fieldCount;
		if (CursorLib.deleted == false) {
			Vector tVector = (Vector)CursorLib.currentNode.Oid;
			for (int i = 0; i < oidNum; i++) {
				int jtype = fields.items[i].type;
				if (jtype == 201 || jtype == 204 || jtype == 205 || jtype == 128) {
					fdSet fsv = (fdSet)tVector.elementAt(i);
					fields.items[i].chunkPosition = 0;
					fields.items[i].value = fsv.Val;
					fields.items[i].actualSize = fsv.Size;
				} else {
						fields.items[i].value = tVector.elementAt(i);
						fields.items[i].loaded = true;
				}
				fields.items[i].originalValue = fields.items[i].value;
			}
			return 0;
		}
		else {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
				}
				preparedStatement = connection.connection.prepareStatement(sql);
				Object objoid = CursorLib.currentNode.Oid;
				preparedStatement.setString(1, (String)objoid);
				resultSet = preparedStatement.executeQuery();
				OraTools.resetFieldFlags(this);
				if (resultSet.next() == true) {
					for (int i = 0; i < oidNum; i++) {
						int jtype = fields.items[i].type;
						fields.items[i].chunkPosition = 0;
						if (jtype == 201 || jtype == 205 || jtype == 204 || jtype == 128) {
							fields.items[i].loadValue();
						}
						else {
							fields.items[i].value = resultSet.getString(i + 1);
							fields.items[i].originalValue = fields.items[i].value;
						}
						fields.items[i].loaded = true;
					}
				} else { bookorp = -1; }
			} catch (SQLException ex) {
				throwSqlError(ex);
			}
		}
		return bookorp;
	}

	public void closeStatements(ResultSet childRS) throws SQLException {
		try {
			if (childRS != null) {
				childRS.close();
			}
			if (resultSet != null) {
				resultSet.close();
				resultSet = null;
			}
			if (statement != null) {
				statement.close();
				statement = null;
			}
			if (preparedStatement != null) {
				preparedStatement.close();
				preparedStatement = null;
			}
		} catch (SQLException ex) { throw ex; }
	}

    /**
     * Gets the absolute page.
     *
     * @return 当前页码
     * @throws ADOException
     */
    public long getAbsolutePage() throws ADOException {
        checkOpen();
        if (eof) {
            return -3L;
        }
        if (bof) {
            return -2L;
        }
        if (cursorLocation == 3L) {
            if (atEnd) {
                long page = 0;
                if (position % pageSize > 0) {
                    page = position / pageSize + 1;
                } else {
                    page = position / pageSize;
                }
                if (page == 0) {
                    page = 1;
                }
                return page;
            } else {
                return indexOfNode(CursorLib.currentNode);
            }
        }
        return -1L;
    }

    /**
     * Gets the position in the ADORecordset.
     *
     * @return The position in the ADORecordset of the current record.
     * @throws ADOException
     */
    public long getAbsolutePosition() throws ADOException {
        checkOpen();
        if (eof) {
            return -3L;
        }
        if (bof) {
            return -2L;
        }
        if (cursorLocation == 3L) {
            if (atEnd) {
                return position;
            } else {
                return indexOfNode(CursorLib.currentNode);
            }
        }
        return -1L;
    }

    /**
     * Gets the ADOCommand or URL that generated the ADORecordset
     *
     * @return The ADOCommand or URL that generated the ADORecordset
     * @throws ADOException
     */
    public ADOCommand getActiveCommand() throws ADOException {
        return command;
    }

    /**
     * Gets the open connection of the ADORecordset.
     *
     * @return ADOConnection
     * @throws ADOException
     */
    public ADOConnection getActiveConnection() throws ADOException {
        if (connection != null) {
            if (connection.State != 0L) {
                return connection;
            }
        }
        throw new ADOException(3709,
                "The application requested an operation on an object with a reference to a closed or invalid Connection object.");
    }

    public final String getAlias() {
        return "iASP_ADOOracle 1.000";
    }

    /**
     * Returns True if the current record position is before the first
     * ADORecordset record.
     *
     * @return True if the current record position is before the first
     * ADORecordset record, otherwise False
     * @throws ADOException
     */
    public boolean getBof() throws ADOException {
        checkOpen();
        return bof;
    }

    /**
     * Gets the bookmark that uniquely identifies the current record.
     *
     * @return The unique bookmark of the current record or position.
     * @throws ADOException
     */
    public long getBookmark() throws ADOException {
        checkOpen();
        if ((bof) || (eof)) {
            throw new ADOException(3021,
                    "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
        }
        if (cursorLocation == 3L) {
            if (atEnd) {
                return position;
            } else {
                return indexOfNode(CursorLib.currentNode);
            }
        } else if (cursorType == 2L || cursorType == 0L) {
            throw new ADOException(3251,
                    "The operation requested by the application is not supported by the provider.");
        } else {
            return indexOfNode(CursorLib.currentNode);
        }
    }

    /**
     * Gets the maximum number of records to cache in local memory.
     *
     * @return The maximum number of records to cache in local memory. The default value is 1.
     * @throws ADOException
     */
    public long getCacheSize() throws ADOException {
        return cacheSize;
    }

    /**
     * Gets the type of Command object represented by the ADOCommand Object or used to create the current ADORecordset.
     *
     * @return
     */
    public long getCmdType() {
        return cmdType;
    }

    /**
     * Indicates the location of the cursor engine.
     *
     * @return AdUseClient or AdUseServer
     * @throws ADOException
     */
    public long getCursorLocation() throws ADOException {
        return cursorLocation;
    }

    /**
     * Indicates the type of cursor used in the ADORecordset.
     *
     * @return AdOpenForwardOnly,AdOpenKeyset,AdOpenDynamic,AdOpenStatic,or AdOpenUnspecified
     * @throws ADOException
     */
    public long getCursorType() throws ADOException {
        return cursorType;
    }

    /**
     * Gets the status of the current record with respect to batch updates or other bulk operations.
     *
     * @return AdEditNone, adEditInProgress,AdEditAdd or AdEditDelete
     * @throws ADOException
     */
    public long getEditMode() throws ADOException {
        checkOpen();
        return editMode;
    }

    /**
     * Gets a value that indicates whether the current record position is after
     * the last record in a Recordset object.
     *
     * @return True if the current record position is after the last record in
     * a Recordset object, otherwise False
     * @throws ADOException
     */
    public boolean getEof() throws ADOException {
        checkOpen();
        return eof;
    }

    public String buildOrderBySql() throws ADOException {
        //Build sorted sql string
        String temp_currentSql = normalizeSql(currentSql);
        if (temp_currentSql == null) {
            throw new ADOException(8, "The specifies field can't be sort");
        }
        if (temp_currentSql.toLowerCase().indexOf(" order by ") == -1) { //if the source sql is not sort sql
            temp_currentSql += " ORDER BY ";
        } else {
            temp_currentSql += " , ";
        }
        temp_currentSql += sort;
        currentSql = temp_currentSql;
        return currentSql;
    }

    public String buildFilteredSql() throws ADOException {
        filter = filter.trim();
        filter = convertAccessSyntax(filter);
        String t_value = new String();
        String t_nocrliteral = filter.trim();
        int t_count = t_nocrliteral.length();
        int lcount = 0, rcount = 0;
        for (int i = 0; i != t_count; i++) {
            if (t_nocrliteral.charAt(i) == '(') {
                lcount++;
            } else {
                if (t_nocrliteral.charAt(i) == ')') {
                    rcount++;
                } else {
                    t_value += t_nocrliteral.charAt(i);
                }
            }
        }
        if (lcount != rcount) {
            throw new ADOException(3001,
                    "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
        }
        String temp_currentSql = normalizeSql(currentSql);
        int where_pos = temp_currentSql.toUpperCase().indexOf(" WHERE ");
        if (where_pos == -1) { //if the sql string didn't contain "where" string, add "where"
            boolean isOrder = false;
            int order_pos = temp_currentSql.toUpperCase().indexOf(" ORDER ");
            if (order_pos != -1) {
                if (temp_currentSql.substring(order_pos + 6).trim().toUpperCase().indexOf("BY ") != -1) {
                    isOrder = true;
                    temp_currentSql = temp_currentSql.substring(0, order_pos) + " where "
                            + filter + " " + temp_currentSql.substring(order_pos);
                }
            }
            if (!isOrder) {

                temp_currentSql += " where " + filter;
            }
        } else { //if the sql string did contain the "where" string
            temp_currentSql = temp_currentSql.substring(0, where_pos + 6) + " "
                    + filter + " and "
                    + temp_currentSql.substring(where_pos + 6);
        }
        return temp_currentSql;
    }

    /**
     * @param value 列值
     * @return 列的实际值
     * @throws ADOException
     */
    public Object getFieldValue(int type, Object value) throws
            ADOException {
        ADOTools tl = new ADOTools();
        return tl.getFieldValue(type, value);
    }

    /**
     * Gets the collection of ADOField objects for the ADORecordset.
     *
     * @return The collection of ADOField objects for the ADORecordset
     * @throws ADOException
     */
    public ADOFields getFields() throws ADOException {
        if (fields == null && openState == 0L) {
            fields = new OraFields();
        }
        return fields;
    }

    /**
     * Indicates the filter property for the ADORecordset.
     *
     * @return filter
     * @throws ADOException
     */
    public String getFilter() throws ADOException {
        if ((filter != null) && (!filter.equals(""))) {
            return filter;
        } else {
            return "0";
        }
    }

    /**
     * Gets the type of locking in effect for the ADORecordset .
     *
     * @return adLockReadOnly,adLockPessimistic,adLockOptimistic,adLockBatchOptimistic
     * @throws ADOException
     */
    public long getLockType() throws ADOException {
        return lockType;
    }

    /**
     * Gets the condition under which the records will be marshaled to the
     * server.
     *
     * @return adMarshalAll,adMarshalModifiedOnly,adMarshalAll
     * @throws ADOException
     */
    public long getMarshalOptions() throws ADOException {
        return marshalOptions;
    }

    /**
     * Indicates the maximum number of records to return in the ADORecordset .
     *
     * @return the maximum number of records to return in the ADORecordset
     * @throws ADOException
     */
    public int getMaxRecords() throws ADOException {
        return maxRecords2;
    }

    /**
     * Indicates the number of rows affected by the operation .
     *
     * @return the number of rows affected by the operation
     */
    public int getNUM_Affected() {
        return (int) currentBookmark;
    }

    /**
     * Indicates how many pages of data the ADORecordset contains. Page count is
     * equal to the number of ADORecordset.PageSize objects it takes to split
     * the ADORecordset.RecordCount.
     *
     * @return the pages'number
     */
    public long getPageCount() throws ADOException {
        checkOpen();
        if (pageSize >= RecordCount) {
            pageCount = 1;
        } else {
            if (RecordCount % pageSize > 0) {
                pageCount = RecordCount / pageSize + 1;
            } else {
                pageCount = RecordCount / pageSize;
            }
        }
        return pageCount;
    }

    /**
     * Indicates how many records constitute one page in the ADORecordset.
     *
     * @return The maximum number of records per page in the ADORecordset.
     * @throws ADOException
     */
    public long getPageSize() throws ADOException {
        return pageSize;
    }

    /**
     * Gets the property object.
     *
     * @return property object.
     * @throws ADOException
     */
    public ADOProperties getProperties() throws ADOException {
        if (properties == null) {
            properties = new HProperties();
        }
        if (openState == 1L) {
            properties.Assgn(this);
        }
        return properties;
    }

    /**
     * Gets the number of records in the ADORecordset object.
     *
     * @return The number of records in the ADORecordset object.
     * @throws ADOException
     */
    public long getRecordCount() throws ADOException {

        checkOpen();
        if (bofReached) {
            return RecordCount;
        }
        if (cursorLocation == 3L) {
            if (atEnd) {
                RecordCount = 0;
                try {
                    if (resultSet != null) {
                        resultSet.close();
                    }
                    resultSet = openResultSet();
                    if (resultSet.next()) {
                        RecordCount++;
                    }
                    return RecordCount;
                } catch (SQLException e) {
                    return -1L;
                }
            } else {
                return RecordCount;
            }

        } else if (atEnd || cursorType == 2L) {
            return -1L;
        } else {
            return RecordCount;
        }
    }

    /**
     * Returns the values of the given columns for up to the given number of
     * rows, starting at the current record.
     */

    private Object getRows(int rows, Object columns) throws ADOException {
        String type = columns.getClass().getName();
        int cols[] = null;
        //report colum index array
        //find colums
        if (columns.getClass().isArray()) { //if the column field is a array
            cols = new int[Array.getLength(columns)];
            for (int i = 0, len = cols.length; i < len; i++) {
                int index = -1;
                Object column = null;
                column = Array.get(columns, i);
                if (column.getClass().getName().equals("java.lang.String")) {
                    index = OraTools.findRecordFieldIndex(this, column.toString());
                } else {
                    index = (int) Double.valueOf(column.toString()).floatValue();
                }
                if (index == -1) {
                    throw new ADOException(429381, "Can't found special col from fields");
                }
                cols[i] = index;
            }
        } else { //if the column field is a single field
            cols = new int[1];
            int index = -1;
            if (type.equals("java.lang.String")) { //the colum is a field name
                index = OraTools.findRecordFieldIndex(this, columns.toString());
            } else {
                index = (int) Double.valueOf(columns.toString()).floatValue();
                if (index >= fields.getCount()) {
                    throw new ADOException(429381, "Can't found special col from fields");
                }
            }
            if (index == -1) {
                throw new ADOException(429381, "Can't found special col from fields");
            }
            cols[0] = index;
        }
        int col_count = cols.length;
        long current = indexOfNode(CursorLib.currentNode);
        int row_count = (int) RecordCount - (int) current + 1;
        if (row_count > rows) {
            row_count = rows;
        }
        Object[][] rs = new Object[col_count][row_count];
        for (int i = 0; i < row_count; i++) {
            for (int j = 0; j < col_count; j++) {
                Object o = new Object();
                OraField f = fields.items[cols[j]];
                Object fobj = f.getValue();
                if (fobj != null) {
                    o = getFieldValue(f.type, fobj);
                    rs[j][i] = o;
                }
            }
            MoveNext();
        }
        return rs;
    }

    /**
     * Gets the java.sql.ResultSet of the ADORecordset .
     *
     * @return The java.sql.ResultSet object
     */
    public ResultSet getRs() {
        return resultSet;
    }

    /**
     * Indicates one or more field names the ADORecordset is sorted on and the
     * direction of the sort.
     *
     * @return SortString .
     */
    public String getSort() throws ADOException {
        return sort;
    }

    /**
     * Indicates the source for the data in a ADORecordset object.
     *
     * @return  source
     * @throws ADOException
     */
    public String getSource() throws ADOException {
        return source;
    }

    /**
     * Indicates whether the ADORecordset is open or closed.
     *
     * @return adStateOpen or adStateClosed
     * @throws ADOException
     */
    public long getState() throws ADOException {
        return openState;
    }

    /**
     * Indicates the status of a record with respect to batch updates or other
     * bulk operations.
     *
     * @return The status of a record with respect to batch updates or other
     * bulk operations
     * @throws ADOException
     */
    public long getStatus() throws ADOException {

        checkOpen();
        if (lockType != 4L) {
            if (editMode == 4L) {
                return 262144L;
            } else {
                return 0L;
            }
        } else {
            if (editMode == 0L) {
                if (atEnd) {
                    return 8L;
                }
                return CursorLib.currentNode.STATUS;
            } else if (editMode == 1L) {
                return 2L;
            } else if (editMode == 2L) {
                return 1L;
            } else if (editMode == 4L) {
                return 4L;
            } else {
                return absolutePageCount;
            }
        }
    }

    /**
     * Marks the fields that are covered by an index of the table.
     */
    private void markIndexedFields(String column) {
        try {
            String prefix = "";
            int count = column.indexOf('.');
            prefix = count != -1 ? tableName.substring(count + 1) : tableName;
            if (prefix.indexOf('\"') != -1) {
                prefix = prefix.substring(1, prefix.length() - 1);
            }
            java.sql.ResultSet rs = connection.dbma.
                    getIndexInfo(null, ADOTools.UserName, prefix.toUpperCase(), true, true);
            while (rs.next()) {
                String column_name = rs.getString(9);
                if (column_name != null) {
                    int index = fields.FindName(column_name);
                    if (index != -1) {
                        fields.items[index].loaded = true;
                    }
                }
            }
            rs.close();
            rs = null;
        } catch (Exception e) {
            // index information is optional; failures are ignored
        }
    }

    /**
     * Gets index of Oid Node
     */
    public long indexOfNode(OIDNODE porintOid) {
        if (atEnd) {
            return position;
        }
        OIDNODE pp = CursorLib.firstNode.Next;
        int count = 1;
        Object o = porintOid.Oid;
        while (pp.Oid != o) {
            if (pp.Next != null) {
                pp = pp.Next;
            }
            count++;
        }
        return count;
    }

    private OraField createField(String fieldname, int type, int definedsize,
                                 int precision) {
        OraField f = new OraField();
        f.fieldName = fieldname;
        f.type = type;
        f.definedSize = definedsize;
        f.precision = precision;
        f.parentfds = fields;
        return f;
    }

    private void initFields(long count) {
        fields = new OraFields();
        fields.fieldCount = (int) count;
        fields.recordSet = this;
    }

    //****Byte order conversion: intelInt(intValue), intelShort(shortValue)
    //and intelLong(longValue) swap to Intel byte order
    public static int intelInt(int n) {
        return (n & 0xff) << 24 | (n & 0xff00) << 8 | (n & 0xff0000) >> 8 |
                (n >> 24) & 0xff;
    }

    public static long intelLong(long m) {
        long n8 = m >> 32;
        long n4 = m;
        int n4b1 = (int) ((n4 & 0xff) << 24 | (n4 & 0xff00) << 8 |
                (n4 & 0xff0000) >> 8 | (n4 >> 24) & 0xff);
        int n8b4 = (int) ((n8 & 0xff) << 24 | (n8 & 0xff00) << 8 |
                (n8 & 0xff0000) >> 8 | (n8 >> 24) & 0xff);
        return ((long) n4b1 << 32) | (n8b4 & 0xffffffffL);

    }

    public static int intelShort(int n) {
        return (n >> 8) & 0xff | (n << 8) & 0xff00;
    }

    /**
     * Move file cursor
     */
    public void moveDirection(int direction) throws ADOException {
        saveSingle();
        int fetchstate = 0;
        if ((direction == 13) && (eof == true)) {
            throw new ADOException(3021,
                    "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
        }
        if ((direction == 14) && (bof == true)) {
            throw new ADOException(3021,
                    "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
        }
        if (atEnd) {
            fetchstate = moveCursor(direction, null);
        } else {
            fetchstate = moveListCursor(direction, (Object) null);
        }
        if (fetchstate == 100) {
            if (direction == 13) {
                eof = true;
            } else {
                bof = true;
            }
        } else if (fetchstate == -1) {
            eof = true;
            bof = true;
        } else {
            eof = bof = false;
            editMode = 0;
        }
        editMode = 0;

    }

    /**
     * Move file cursor to special position
     */
    public void moveToPosition(long rows) throws ADOException {
        if (editMode == 4L) {
            removeCurrentNode(20);
        }
        if (atEnd == false) {
            if (CursorLib.firstNode.Next == null) {
                return;
            } //no such position, return.
            OIDNODE pp = CursorLib.firstNode.Next;
            int row_index = (int) rows;
            int count = 0;
            if (row_index < 1) {
                bof = true;
                return;
            } else {
                for (count = 1; count < row_index; count++) {
                    if (pp.Next.Oid == null) {
                        eof = true;
                        return;
                    } else {
                        pp = pp.Next;
                    }
                }
            }
            CursorLib.currentNode = pp;
            bof = eof = false;
            loadRowValues(bookmark);
        } else {
            if (moveCursor(10, new Long(rows).toString()) ==
                300) {
                if (rows > 0) {
                    eof = true;
                } else if (rows < 0) {
                    bof = true;
                }
            }
        }
    }

    public void moveToBookmark(long m) throws ADOException {
        String bookmark = new Long(m).toString();
        moveCursor_to_BookMark(bookmark);
    }

    public void moveCursor_to_BookMark(String bookmark) throws ADOException {
        if (bookmark == null) {
            throw new ADOException(3159,
                    "Invalid BookMark.");
        }
        if (bookmark.equals("")) {
            throw new ADOException(3159,
                    "Invalid BookMark.");
        }
        int row;
        if (atEnd) {
            row = moveCursor(10, bookmark);
        } else {
            row = moveListCursor(10, bookmark);
        }
        if (row == 300) {
            throw new ADOException(3159,
                    "Invalid BookMark.");
        }
        bof = eof = false;
    }

    /**
     * Walks the cached node list between the sentinels: 12 first, 13 next, 14 previous, 15 last,
     * 10 the record number given in arg. The new current node's values are loaded by
     * loadRowValues; 100 means the move left the list, 300 that the record number is not there.
     */
    private int moveListCursor(int direction, Object arg) throws ADOException {
        OIDNODE node = CursorLib.currentNode;
        switch (direction) {
        case 12: node = CursorLib.firstNode.Next; break;
        case 13: node = (node == null) ? null : node.Next; break;
        case 14: node = (node == null) ? null : node.Prev; break;
        case 15: node = CursorLib.lastNode.Prev; break;
        case 10:
            node = CursorLib.firstNode.Next;
            for (long n = Long.parseLong(arg.toString()); n > 1 && node != null && node.Oid != null; n--)
                node = node.Next;
            if (node == null || node.Oid == null)
                return 300;
            break;
        }
        if (node == null || node.Oid == null)
            return 100;
        CursorLib.currentNode = node;
        return loadRowValues(bookmark);
    }

    private void initOidList(CURSORLIB MyCursorLib) {
        MyCursorLib.firstNode = new OIDNODE(null);
        MyCursorLib.lastNode = new OIDNODE(null);
        MyCursorLib.firstNode.Next = null;
    }

    /**
     * Generate Fields when open ResultSet
     */
    public void buildFieldsFromMetaData(ResultSetMetaData rsmd) throws ADOException {
        try {
            int colcount = rsmd.getColumnCount();
            initFields(colcount);
            fields.items = new OraField[colcount];
            for (int i = 0; i < colcount; i++) {
                fields.items[i] = new OraField();
                fields.items[i].fieldName = rsmd.getColumnName(i + 1);
                int jtype = rsmd.getColumnType(i + 1);
                fields.items[i].dataPacketSize = jtype;
                fields.items[i].dbName = connection.connection.getCatalog();
                fields.items[i].schemaName = rsmd.getSchemaName(i + 1);
                fields.items[i].tableName = tableName;
                int scale = rsmd.getScale(i + 1);
                int ttype = ADOTools.convertJDBCtoADOType(jtype, scale);
                if (ttype == 14 || ttype == 131) {
                    fields.items[i].numericScale = scale;
                } else {
                    fields.items[i].numericScale = 0xff;
                }
                fields.items[i].type = ttype;
                fields.items[i].definedSize = rsmd.getColumnDisplaySize(i + 1);
                fields.items[i].precision = rsmd.getPrecision(i + 1);
                fields.items[i].autoIncrement = rsmd.isAutoIncrement(i + 1);
                if (rsmd.isNullable(i + 1) == ResultSetMetaData.columnNullable) {
                    fields.items[i].attributes += 32;
                    fields.items[i].attributes += 64;
                }
                if (rsmd.isWritable(i + 1)) {
                    fields.items[i].attributes += 4;
                } else {
                    fields.items[i].attributes += 8;
                }
                if (ttype == 129 || ttype == 200) {
                    fields.items[i].actualSize = rsmd.getColumnDisplaySize(i + 1);
                } else {
                    OraTools.setFieldSize(fields.items[i]);
                }
                if (ttype == 205 || ttype == 128 || ttype == 204) {
                    fields.items[i].attributes += 128;
                } else {
                    fields.items[i].attributes += 16;
                }
                fields.items[i].parentfds = fields;
                fields.items[i].columnIndex = i;// real column index
            }
        } catch (SQLException sqle) {
            throwSqlError(sqle);
        }
    }
	public Vector dataVector = null;
	public boolean activeFlag = false;
	public boolean changedFlag = false;
	public long startIndex = -1L;
	public long endIndex = -1L;

	private static byte[] readBytes(DataInputStream in, int length) throws IOException
	{
		if (length < 0)
			throw new EOFException();
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 8192));
		byte[] buf = new byte[8192];
		int remaining = length;
		while (remaining > 0)
		{
			int n = in.read(buf, 0, Math.min(buf.length, remaining));
			if (n < 0)
				throw new EOFException();
			out.write(buf, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	private boolean loadFromSource(String source) throws ADOException
	{
		//Load the data from the file or URL specified by the String 'source'.
		//XML files and binary files are both supported.
		if(null!=connection)
			return false;
		if( source.equals("") )
		{
			throw new ADOException(-2146824579,
						"VALROREX.RECORDSET.Open");
		}
			
		// Replace backslashes with the platform file separator
		char src=System.getProperty("file.separator").charAt(0); 
		source = source.trim().replace('\\',src);
		String lwSource;
		boolean isXml  = false;
		boolean isHttp = false;
		
		//Check whether the source is a URL.
		lwSource = source.toLowerCase();		
		if(lwSource.length() >4 && (lwSource.charAt(4) == ':'))
		{
			isXml = true;
			if( lwSource.substring(0,4).equals("http") )
				isHttp = true;
		}
		
		//if the file is local
		File inFile = null;
		//if file is from http
		URL url = null;
		URLConnection conn = null;
		InputStream rawStream = null;
		DataInputStream dataStream;
		
		if(!isXml)//local file
		{
			if(lwSource.indexOf("/")==-1&&lwSource.indexOf(File.separator)==-1)
				source = (new StringBuffer(String.valueOf(System.getProperty("user.dir")))).append(File.separator).append(source).toString();
			File file = new File(source);
			if(file.isDirectory())
				throw new ADOException(75, "Path or File access error");
			
			if ((file.exists()) && (file.isFile()))  
			{
			try 
			{
				// Init a RandomAccessFile to read a file. 
				RandomAccessFile RAFile = new RandomAccessFile(file,"r");
				// Judge if it is a xml file 
				byte char1;
				byte char2;
				byte char3;
				byte char4;						
				char1 = RAFile.readByte();
				char2 = RAFile.readByte();
				char3 = RAFile.readByte();
				char4 = RAFile.readByte();
				// it is a xml file
				if ((char)char1 == '<' && (char)char2 == 'x' && (char)char3 == 'm' && (char)char4 == 'l')
				{
					String readLine;
					// A Row length
					int rowLength=0;
					
					// Skip the header lines
					RAFile.readLine();
					RAFile.readLine();
					RAFile.readLine();								
					RAFile.readLine();
					RAFile.readLine();									
					// Read "<s:ElementType ..." 
					readLine = RAFile.readLine();							
					// Get all fileds
					OraField field = null;
					Vector vFields = new Vector();
					Vector vFdName = new Vector();
					
					if (readLine.indexOf("s:ElementType") != -1)
					{
						// Read "<s:att" 
						readLine = RAFile.readLine();
						while (readLine.indexOf("<s:AttributeType") != -1)
						{									
							int start;
							int last;
							field = new OraField();
							field.parentfds = fields;
								
							// Get field name 
							start = readLine.indexOf(" name=");
							if(start!=-1)
							{
								String part = readLine.substring(start);
								start = part.indexOf("'");
								part = part.substring(start+1);
								last = part.indexOf("'");	
								vFdName.addElement(part.substring(0, last));
							}													
							// Get field nullable 
							start = readLine.indexOf("rs:nullable=");
							if (start != -1)
							{
								String part = readLine.substring(start);
								start = part.indexOf("'");
								part = part.substring(start+1);
								last = part.indexOf("'");																				
								String sNullable = part.substring(0, last);
								if (sNullable.equals("true"))
								{
									field.attributes += 32;
									field.attributes += 64;
								}
							}
								
							// Get field baseColumn 
							start = readLine.indexOf("rs:basecolumn=");
							if (start != -1)
							{
								String part = readLine.substring(start);
								start = part.indexOf("'");
								part = part.substring(start+1);
								last = part.indexOf("'");																				
								String sBaseColumn = part.substring(0, last);
								field.fieldName = sBaseColumn;
							}
							else
							{
								// Read "...rs:basecolumn=...." 
								readLine = RAFile.readLine();
								start = readLine.indexOf("rs:basecolumn=");
								if (start != -1)
								{
									String part = readLine.substring(start);
									start = part.indexOf("'");
									part = part.substring(start+1);
									last = part.indexOf("'");																				
									String sBaseColumn = part.substring(0, last);
									field.fieldName = sBaseColumn;
								}
							}

							// Read "<s:datatype..." 
							readLine = RAFile.readLine();
							if (readLine.indexOf("<s:datatype") != -1)
							{
								// Get field type 
								start = readLine.indexOf("dt:type=");
								if (start != -1)
								{
									String part = readLine.substring(start);
									start = part.indexOf("'");
									part = part.substring(start+1);
									last = part.indexOf("'");																				
									String sType = part.substring(0, last);
									field.type = new ADOTools().getFieldType(sType);
								}
								
								// Get the field actual size 
								start = readLine.indexOf("dt:maxLength=");
								if (start != -1)
								{
									String part = readLine.substring(start);
									start = part.indexOf("'");
									part = part.substring(start+1);
									last = part.indexOf("'");																				
									String sSize = part.substring(0, last);									
									field.actualSize = Integer.valueOf(sSize);
								}
									
								// Get the field precision 
								start = readLine.indexOf("rs:precision=");
								if (start != -1)
								{
									String part = readLine.substring(start);
									start = part.indexOf("'");
									part = part.substring(start+1);
									last = part.indexOf("'");																				
									String sPrecision = part.substring(0, last);
									field.precision = Integer.valueOf(sPrecision);
								}										
							}
							vFields.addElement(field);
							//Prepare for next Field
							readLine = RAFile.readLine();
							//<s:Attribute
							readLine = RAFile.readLine();
						}
					}
					
					int fdCount = vFields.size();
					this.initFields(fdCount);					
					fields.items = new OraField[fdCount];
					String[] fdName = new String[fdCount];
					for(int i=0;i<fdCount;i++)
					{
						fields.items[i] = (OraField)vFields.elementAt(i);
						fdName[i]=vFdName.elementAt(i).toString();
							
					}
					// Skip two lines
					readLine = RAFile.readLine();
					readLine = RAFile.readLine();
					//s:data
					readLine = RAFile.readLine();
										
					if (readLine.indexOf("rs:data") != -1)
					{
						RecordCount = 0L;
						this.CursorLib = new CURSORLIB();
						this.CursorLib.bookmark = source;
						this.CursorLib.firstNode = null;
						this.CursorLib.lastNode = null;
						//xml record
						readLine = RAFile.readLine();										
						OIDNODE tmpNode = null;
						while(!readLine.equals("</rs:data>"))
						{
							// For Record
							Vector vFdValues = new Vector(fdCount);
							for (int col = 0; col < fdCount; col++) 
							{
								int iFdXPosition = readLine.indexOf(fdName[col]);
								if(iFdXPosition!=-1)
								{
									String part = readLine.substring(iFdXPosition);
									iFdXPosition = part.indexOf("'");
									part = part.substring(iFdXPosition+1);
									int last = part.indexOf("'");
									vFdValues.addElement(part.substring(0,last));
								}
									// The field value is null.
								else
									vFdValues.addElement(null);
							}
								
							RecordCount++;
							OIDNODE recNode = new OIDNODE(vFdValues);
							if (RecordCount == 1)
							{
								this.CursorLib.firstNode = new OIDNODE(null);
								this.CursorLib.lastNode = new OIDNODE(null);
								this.CursorLib.firstNode.Next = recNode;
							}
							else
							{
								recNode.Prev = tmpNode;
								tmpNode.Next = recNode;
							}
								tmpNode = recNode;
							//Prepare for next record
							readLine = RAFile.readLine();
						}
						if (this.CursorLib.firstNode != null && this.CursorLib.firstNode.Next != null)
						{
							this.CursorLib.lastNode.Prev = tmpNode;
							this.CursorLib.currentNode = this.CursorLib.firstNode.Next;
						}
							
						this.updatePaging();
					}
					//Set openState 
					this.openState = 1L;
					return true;
				}
				// it is not XML file.
				else
				{
					boolean adHorizon = false; 
					
					RAFile.skipBytes(55);
					// read two bytes
					int IfieldCount=this.intelShort(RAFile.readShort());
					if (IfieldCount < 0)
						throw new EOFException();
					
					this.initFields(IfieldCount);
					
					RAFile.skipBytes(69);
						
					OraField field = null;
					fields.items = new OraField[IfieldCount];
					for (int j = 0; j < IfieldCount; j++)
					{
						//The file has 8 bytes about each item,I just
						//want to skip then.	
						RAFile.skipBytes(8);
						fields.items[j] = new OraField();
						//Name's length
						int iTemp=this.intelShort(RAFile.readShort());
						if (iTemp < 0 || 2L*iTemp > RAFile.length() - RAFile.getFilePointer())
							throw new EOFException();
						//Name
						char[] iaFieldChars = new char[iTemp];
						for(int x=0; x < iTemp; ++x)
							iaFieldChars[x]=(char)this.intelShort(RAFile.readShort());
						fields.items[j].fieldName = new String(iaFieldChars);
						
						//skip 6 bytes + 2 bytes per name character
						RAFile.skipBytes(6+2*iTemp);
						//Type	
						fields.items[j].type = this.intelShort(RAFile.readShort());
						//Defined size 	
						fields.items[j].definedSize = this.intelShort(RAFile.readShort());
							
						fields.items[j].actualSize = fields.items[j].definedSize;
						//Parent collection
						fields.items[j].parentfds = fields;
						//types 200 and 129 have a longer descriptor
						if( fields.Item(j).getType()!=200
								&& fields.Item(j).getType()!=129 )
							RAFile.skipBytes(24);
						else
							RAFile.skipBytes(28);
					}
					
					int row=0;
					int col=0;
					int col_count = fields.fieldCount;
					Object fieldValue;
					
					//Initialize the Data
					RecordCount = 0L;
					this.CursorLib = new CURSORLIB();
					this.CursorLib.bookmark = source;
					this.CursorLib.firstNode = null;
					this.CursorLib.lastNode = null;
					
					if(  RAFile.readByte()==(byte)0x0F && RAFile.getFilePointer()==RAFile.length()) //end-of-file marker
						adHorizon=true;
					else
						RAFile.seek(RAFile.getFilePointer()-1);
					
					
					OIDNODE tmpNode = null;
					while(!adHorizon)
					{
						int iItem;
						col=0;
						Vector vec =new Vector(col_count);						
						while(col<col_count)
						{
							switch (fields.items[col].type)
							{
							case 2:	//2-byte integer
								iItem = this.intelShort(RAFile.readShort());
								fieldValue = Integer.toString(iItem);
								vec.addElement(fieldValue);
								break;
							case 3:	//4-byte integer
								fieldValue = Integer.toString(this.intelInt(RAFile.readInt()));
								vec.addElement(fieldValue);
								break;
							case 4:
							case 5:
							case 6:
							case 131:	//8-byte floating point
								fieldValue = Double.toString(Double.longBitsToDouble(this.intelLong(RAFile.readLong())));
								vec.addElement(fieldValue);
								break;
							case 8:
							case 129:
							case 200:	//1-byte length followed by the characters
								int avLength2 = RAFile.readByte();
								if (avLength2 < 0)
									throw new EOFException();
								char[] strTmp = new char[avLength2];
								for(int i = 0; i < avLength2; ++i)
									strTmp[i] = (char)( RAFile.readByte());
								fieldValue = new String(strTmp);
								vec.addElement(fieldValue);
								break;
							case 11:		//if false,'0' else'-1'
								iItem = RAFile.readByte();
								fieldValue = (iItem==0)?Integer.toString(0):Integer.toString(-1);
								vec.addElement(fieldValue);
								break;
							case 16:	//1-byte integer
								fieldValue= Byte.toString(RAFile.readByte());
								vec.addElement(fieldValue);
								break;
							case 20:	//8-byte integer
								fieldValue = Long.toString(this.intelLong(RAFile.readLong()));
								vec.addElement(fieldValue);
								break;
							case 128:
							case 201:
							case 204:
							case 205:	//4-byte length followed by the bytes
								int avLengthBin = this.intelInt(RAFile.readInt());
								if (avLengthBin < 0 || avLengthBin > RAFile.length() - RAFile.getFilePointer())
									throw new EOFException();
								byte[] abTmp = new byte[avLengthBin];
								for(int i=0;i<avLengthBin;i++)
									abTmp[i] = RAFile.readByte();
								fieldValue=new fdSet();
								((fdSet)fieldValue).Size = avLengthBin;
								((fdSet)fieldValue).Val = abTmp;
								vec.addElement(fieldValue);
								break;
							case 135: //date and time, 16 bytes
								int av_year = this.intelShort(RAFile.readShort());
								int av_month = this.intelShort(RAFile.readShort());
								int av_day = this.intelShort(RAFile.readShort());
								int av_hour = this.intelShort(RAFile.readShort());
								int av_minute = this.intelShort(RAFile.readShort());
								int av_second = this.intelShort(RAFile.readShort());
								short av_day_of_week = RAFile.readShort();
								short av_day_of_year = RAFile.readShort();
								fieldValue = new String(av_year+"-"+av_month+"-"+av_day+" "+av_hour+":"+av_minute+":"+av_second);
								if(fieldValue.equals("0-0-0 0:0:0")) 
									fieldValue=null;//an empty date is stored as null
								vec.addElement(fieldValue);
								break;												
							default:
								ADOException aoe = new ADOException(0, "VALROREX.RECORDSET.Save");
								aoe.setMessage("Don't support the type of field in Save or Open a file .");
								throw aoe;
							}//switch
							col++;
						}//inner while
						
						RecordCount++;
						OIDNODE recNode = new OIDNODE(vec);//add a node
						if (RecordCount == 1)
						{
							this.CursorLib.firstNode = new OIDNODE(null);
							this.CursorLib.lastNode = new OIDNODE(null);
							this.CursorLib.firstNode.Next = recNode;
						}
						else
						{
							recNode.Prev = tmpNode;
							tmpNode.Next = recNode;
						}
						tmpNode = recNode;
						
						if(  RAFile.readByte()==(byte)0x0F && RAFile.getFilePointer()==RAFile.length()) //end-of-file marker
							adHorizon=true;
						else
							RAFile.seek(RAFile.getFilePointer()-1);
					}//outside while
					
					if (this.CursorLib.firstNode != null && this.CursorLib.firstNode.Next != null)
					{
						this.CursorLib.lastNode.Prev = tmpNode;
						this.CursorLib.currentNode = this.CursorLib.firstNode.Next;
					}
					
					this.updatePaging();
					//Set openState 
					this.openState = 1L;
					return true;
				}//else END "NOT XML FORMAT"
			}//TRY
			catch (IOException ioe){
				return true;
			}
		}//if 
		else   //Didn't find the file.
			return false;
		}//File
		else//read from a URL
		{
			try 
			{
				url = new URL(source);					
				conn = url.openConnection();
				conn.setDoInput(true);		
				// DataInputStream has no buffer of its own, so rawStream continues right after the
				// four bytes read through dataStream.
				rawStream = conn.getInputStream(); 				
				dataStream = new DataInputStream(rawStream);
				// if the file is xml read by this segment of codes
				int xmlLen = 0;
				byte char1;
				byte char2;
				byte char3;
				byte char4;						
				char1 = dataStream.readByte();
				char2 = dataStream.readByte();
				char3 = dataStream.readByte();
				char4 = dataStream.readByte();
				// the 4 bytes already read
				int adfd = 4;
				// it is a xml file
				if ((char)char1 == '<' && (char)char2 == 'x' && (char)char3 == 'm' && (char)char4 == 'l')
				{
					String readLine;
					// A Row length
					int rowLength=0;
					BufferedReader in = new BufferedReader(new InputStreamReader(rawStream));
					// Skip the header lines
					in.readLine();
					in.readLine();
					in.readLine();								
					in.readLine();
					in.readLine();									
					// Read "<s:ElementType ..." 
					readLine = in.readLine();							
					// Get all fileds
					OraField field = null;
					Vector vFields = new Vector();
					Vector vFdName = new Vector();

					if (readLine.indexOf("s:ElementType") != -1)
					{
						// Read "<s:att" 
						readLine = in.readLine();
						while (readLine.indexOf("<s:AttributeType") != -1)
						{								
							int start;
							int last;
							field = new OraField();
							field.parentfds = fields;
								
							// Get field name 
							start = readLine.indexOf(" name=");
							if(start!=-1)
							{
								String part = readLine.substring(start);
								start = part.indexOf("'");
								part = part.substring(start+1);
								last = part.indexOf("'");	
								vFdName.addElement(part.substring(0, last));
							}													
							// Get field nullable 
							start = readLine.indexOf("rs:nullable=");
							if (start != -1)
							{
								String part = readLine.substring(start);
								start = part.indexOf("'");
								part = part.substring(start+1);
								last = part.indexOf("'");																				
								String sNullable = part.substring(0, last);
								if (sNullable.equals("true"))
								{
									field.attributes += 32;
									field.attributes += 64;
								}
							}
								
							// Get field baseColumn 
							start = readLine.indexOf("rs:basecolumn=");
							if (start != -1)
							{
								String part = readLine.substring(start);
								start = part.indexOf("'");
								part = part.substring(start+1);
								last = part.indexOf("'");																				
								String sBaseColumn = part.substring(0, last);
								field.fieldName = sBaseColumn;
							}
							else
							{
								// Read "...rs:basecolumn=...." 
								readLine = in.readLine();
								start = readLine.indexOf("rs:basecolumn=");
								if (start != -1)
								{
									String part = readLine.substring(start);
									start = part.indexOf("'");
									part = part.substring(start+1);
									last = part.indexOf("'");																				
									String sBaseColumn = part.substring(0, last);
									field.fieldName = sBaseColumn;
								}
							}

							// Read "<s:datatype..." 
							readLine = in.readLine();
							if (readLine.indexOf("<s:datatype") != -1)
							{
								// Get field type 
								start = readLine.indexOf("dt:type=");
								if (start != -1)
								{
									String part = readLine.substring(start);
									start = part.indexOf("'");
									part = part.substring(start+1);
									last = part.indexOf("'");																				
									String sType = part.substring(0, last);
									field.type = new ADOTools().getFieldType(sType);
								}
								
								// Get the field actual size 
								start = readLine.indexOf("dt:maxLength=");
								if (start != -1)
								{
									String part = readLine.substring(start);
									start = part.indexOf("'");
									part = part.substring(start+1);
									last = part.indexOf("'");																				
									String sSize = part.substring(0, last);									
									field.actualSize = Integer.valueOf(sSize);
								}
									
								// Get the field precision 
								start = readLine.indexOf("rs:precision=");
								if (start != -1)
								{
									String part = readLine.substring(start);
									start = part.indexOf("'");
									part = part.substring(start+1);
									last = part.indexOf("'");																				
									String sPrecision = part.substring(0, last);
									field.precision = Integer.valueOf(sPrecision);
								}										
							}
							vFields.addElement(field);
							//Prepare for next Field
							readLine = in.readLine();
							//<s:Attribute
							readLine = in.readLine();
						}
					}
						
					int fdCount = vFields.size();
					this.initFields(fdCount);					
					fields.items = new OraField[fdCount];
					String[] fdName = new String[fdCount];
					for(int i=0;i<fdCount;i++)
					{
						fields.items[i] = (OraField)vFields.elementAt(i);
						fdName[i]=vFdName.elementAt(i).toString();
							
					}
					// Skip two lines
					readLine = in.readLine();
					readLine = in.readLine();
					//s:data
					readLine = in.readLine();
										
					if (readLine.indexOf("rs:data") != -1)
					{
						RecordCount = 0L;
						this.CursorLib = new CURSORLIB();
						this.CursorLib.bookmark = source;
						this.CursorLib.firstNode = null;
						this.CursorLib.lastNode = null;
						//xml record
						readLine = in.readLine();										
						OIDNODE tmpNode = null;
						while(!readLine.equals("</rs:data>"))
						{
							// For Record
							Vector vFdValues = new Vector(fdCount);
							for (int col = 0; col < fdCount; col++) 
							{
								int iFdXPosition = readLine.indexOf(fdName[col]);
								if(iFdXPosition!=-1)
								{
									String part = readLine.substring(iFdXPosition);
									iFdXPosition = part.indexOf("'");
									part = part.substring(iFdXPosition+1);
									int last = part.indexOf("'");
									vFdValues.addElement(part.substring(0,last));
								}
									// The field value is null.
								else
									vFdValues.addElement(null);
							}
								
							RecordCount++;
							OIDNODE recNode = new OIDNODE(vFdValues);
							if (RecordCount == 1)
							{
								this.CursorLib.firstNode = new OIDNODE(null);
								this.CursorLib.lastNode = new OIDNODE(null);
								this.CursorLib.firstNode.Next = recNode;
							}
							else
							{
								recNode.Prev = tmpNode;
								tmpNode.Next = recNode;
							}
								tmpNode = recNode;
							//Prepare for next record
							readLine = in.readLine();
						}
						if (this.CursorLib.firstNode != null && this.CursorLib.firstNode.Next != null)
						{
							this.CursorLib.lastNode.Prev = tmpNode;
							this.CursorLib.currentNode = this.CursorLib.firstNode.Next;
						}
							
						this.updatePaging();
					}
					//Set openState 
					this.openState = 1L;
					return true;
				}
				// if the file is not xml read by this segment of codes
				boolean adHorizon = false; 
		
				dataStream.skipBytes(55);
				// read two bytes
				int IfieldCount = intelShort(dataStream.readShort());
				if (IfieldCount < 0)
					throw new EOFException();
					
				adfd+=55; 
				adfd+=2;
					
				this.initFields(IfieldCount);
					
				//read 69 bytes ---we need't them
				dataStream.skipBytes(69);
				adfd+=69;
					
					
				OraField field = null;
				fields.items = new OraField[IfieldCount];
				for (int j = 0; j < IfieldCount; j++)
				{
					//The file has 8 bytes about each item,I just
					//want to skip then.	
					dataStream.skipBytes(8);
					adfd+=8;
					fields.items[j] = new OraField();
					//Name's length
					int iTemp=intelShort(dataStream.readShort());
					if (iTemp < 0)
						throw new EOFException();
					adfd += 2;
					//Name
					char[] iaFieldChars = new char[iTemp];
					for(int x=0; x < iTemp; ++x)
						iaFieldChars[x]=(char)intelShort(dataStream.readShort());
					fields.items[j].fieldName = new String(iaFieldChars);
						
					adfd+=2*iTemp;
					//skip 6 bytes + 2 bytes per name character
					dataStream.skipBytes(6+2*iTemp);
					adfd+=6+2*iTemp;
					//Type	
					fields.items[j].type=intelShort(dataStream.readShort());
					adfd +=2;
					//Defined size 	
					fields.items[j].definedSize=intelShort(dataStream.readShort());
					adfd +=2;
						
					fields.items[j].actualSize = fields.items[j].definedSize;
					//Parent collection
					fields.items[j].parentfds = fields;
					//types 200 and 129 have a longer descriptor
					if( fields.Item(j).getType() != 200 && fields.Item(j).getType() != 129 )
					{
						dataStream.skipBytes(24);
						adfd+=24;
					}else
					{
						dataStream.skipBytes(28);
						adfd +=28;
					}				
				}
	
				int row=0;
				int col=0;
				int col_count = fields.fieldCount;
				Object fieldValue;
					
				//Initialize the Data
				RecordCount = 0L;
				this.CursorLib = new CURSORLIB();
				this.CursorLib.bookmark = source;
				this.CursorLib.firstNode = null;
				this.CursorLib.lastNode = null;
					
				if(  dataStream.readByte()==(byte)0x0F && dataStream.read()==-1) //end-of-file marker
					adHorizon=true;
				else
				{
					// reopen the stream; the loop skips back to the record position
					InputStream new_dis = url.openConnection().getInputStream();						
					dataStream = new DataInputStream(new_dis);
				}
					
					
				OIDNODE tmpNode = null;
				while(!adHorizon)
				{
					int iItem;						
						
					dataStream.skipBytes(adfd);
					col=0;
					Vector vec =new Vector(col_count);						
					while(col<col_count)
					{
						switch (fields.items[col].type)
						{
						case 2:	//2-byte integer
							iItem = intelShort(dataStream.readShort());
							fieldValue = Integer.toString(iItem);
							vec.addElement(fieldValue);
							adfd+=2;
							break;
						case 3:	//4-byte integer
							fieldValue = Integer.toString(intelInt(dataStream.readInt()));
							vec.addElement(fieldValue);
							adfd+=4;
							break;
						case 4:
						case 5:
						case 6:
						case 131:	//8-byte floating point
							fieldValue = Double.toString(Double.longBitsToDouble(intelLong(dataStream.readLong())));
							vec.addElement(fieldValue);
							adfd+=8;
							break;
						case 8:
						case 129:
						case 200:	//1-byte length followed by the characters
								int avLength2 = dataStream.readByte();
								if (avLength2 < 0)
									throw new EOFException();
								char[] strTmp = new char[avLength2];
								for(int i = 0; i < avLength2; ++i)
									strTmp[i] = (char)( dataStream.readByte());
								fieldValue = new String(strTmp);
								vec.addElement(fieldValue);
								adfd += avLength2+1;
								break;
						case 11:		//if false,'0' else'-1'
							iItem = dataStream.readByte();
							fieldValue = (iItem==0)?Integer.toString(0):Integer.toString(-1);
							vec.addElement(fieldValue);
							adfd++;
							break;
						case 16:	//1-byte integer
							fieldValue= Byte.toString(dataStream.readByte());
							vec.addElement(fieldValue);
							adfd++;
							break;
						case 20:	//8-byte integer
							fieldValue = Long.toString(intelLong(dataStream.readLong()));
							vec.addElement(fieldValue);
							adfd+=8;
							break;
						case 128:
						case 201:
						case 204:
						case 205:	//4-byte length followed by the bytes
							int avLengthBin = intelInt(dataStream.readInt());
							byte[] abTmp = readBytes(dataStream, avLengthBin);
							fieldValue=new fdSet();
							((fdSet)fieldValue).Size = avLengthBin;
							((fdSet)fieldValue).Val = abTmp;
							vec.addElement(fieldValue);
							adfd += 4+avLengthBin;
							break;
						case 135: //date and time, 16 bytes
							int av_year = intelShort(dataStream.readShort());
							int av_month = intelShort(dataStream.readShort());
							int av_day = intelShort(dataStream.readShort());
							int av_hour = intelShort(dataStream.readShort());
							int av_minute = intelShort(dataStream.readShort());
							int av_second = intelShort(dataStream.readShort());
							short av_day_of_week = dataStream.readShort();
							short av_day_of_year = dataStream.readShort();
							fieldValue = new String(av_year+"-"+av_month+"-"+av_day+" "+av_hour+":"+av_minute+":"+av_second);
							if(fieldValue.equals("0-0-0 0:0:0")) 
								fieldValue=null;//an empty date is stored as null
							vec.addElement(fieldValue);
							adfd += 16;
							break;												
						default:
							ADOException aoe = new ADOException(0, "VALROREX.RECORDSET.Save");
							aoe.setMessage("Don't support the type of field in Save or Open a file .");
							throw aoe;
						}//switch
						col++;
					}//inner while
						
					RecordCount++;
					OIDNODE recNode = new OIDNODE(vec);//add a node
					if (RecordCount == 1)
					{
						this.CursorLib.firstNode = new OIDNODE(null);
						this.CursorLib.lastNode = new OIDNODE(null);
						this.CursorLib.firstNode.Next = recNode;
					}
					else
					{
						recNode.Prev = tmpNode;
						tmpNode.Next = recNode;
					}
					tmpNode = recNode;
						
					if(  dataStream.readByte()==(byte)0x0F && dataStream.read()==-1) //end-of-file marker
						adHorizon=true;
					else
					{
							InputStream new_dis = url.openConnection().getInputStream();
								
							dataStream = new DataInputStream(new_dis);
					}
					adfd--;
				}//outside while
					
				if (this.CursorLib.firstNode != null && this.CursorLib.firstNode.Next != null)
				{
					this.CursorLib.lastNode.Prev = tmpNode;
					this.CursorLib.currentNode = this.CursorLib.firstNode.Next;
				}
					
				this.updatePaging();
				//Set openState 
				this.openState = 1L;
				return true;
			} catch (Exception ex) {return false;}
		}			
	}


// ----------------------------------------------------
//	功能	执行SQL语句，打开RecordSet。
//	参数	无。
// ----------------------------------------------------

public ResultSet openResultSet()  throws ADOException
{
	      ResultSet rs=null;

         try{
			
				 if ( command!=null) {
					
					
					 if (command.Num_Quest ==0)
					 {
						 if (statement==null) statement=connection.connection.createStatement();

						
						 rs=statement.executeQuery( CursorLib.bookmark);
					 }
					 else
					 {
						 preparedStatement=connection.connection.prepareStatement( CursorLib.bookmark);

						 BindParams( preparedStatement) ;

						 rs=preparedStatement.executeQuery();

					 }
					 
				 }
				else
				{
						 if ( (statement==null) )
						 {
							statement=connection.connection.createStatement();
						 

						 }
						
						rs=statement.executeQuery( CursorLib.bookmark);
					
				 }


			  return rs;
          }catch (SQLException e)
        {
			   throwSqlError(e);
              return null;
        }
}

public void saveSingle()  throws ADOException
{
	  try{
	  if(openState==0) {

		        if( ((connection==null ))||(connection.State ==0)) return;

				if ( ( source==null)||( source.equals ("") )){
					throw new ADOException( -2147352571,"Type mismatch.");
				}
               if (executed==false){
				try{
						if (command!=null){
	 
						      command.Num_Quest=ADOTools.getNum_Quest(source);
						      if (command.Num_Quest ==0) 
							  {
					            statement=connection.connection.createStatement();
								 
						
						         resultSet=statement.executeQuery(source);
							  }
						     else
							  {
								   command.Parameters =  command.getParameters();

				                preparedStatement=connection.connection.prepareStatement(source);

										BindParams( preparedStatement) ;
			
								   resultSet=preparedStatement.executeQuery();
							  }
					
						}
						
						else
						{
							 statement=connection.connection.createStatement();
								
						
							 resultSet=statement.executeQuery(source);

						}

						if ( resultSet!=null){
							buildFieldsFromMetaData(resultSet.getMetaData());
						}

						executed=true;

					}    catch (SQLException e)
						 {
							 throwSqlError(e);
						 }
			}
	  return;
	  }

	  if (lockType==4)
	   {
			saveValue();
			return;
	  }

	  if (editMode!=0) 
	   {
		    saveRecord();
			if (editMode!=4)
			{
				editMode=0;
			}
	  }
	  return;
	  }catch (ADOException e)
	  {
		   throw e;
	  }

}


public void saveValue()  throws ADOException 
{


	    boolean changeflag=false;

	    if (editMode==0) return;

	    if (rowVector==null)
		{
		   rowVector= new Vector();
		} 

		bookmarkVector= new Vector();

		CURFDS newRow =null;

		fdSet d =null;

  if (editMode!=4)
  	{
	   for (int FCount=0;FCount < fields.fieldCount;FCount++)
	   {
		  d =null;
		 OraField field=fields.items[FCount];
		 if (field.changed==true)
		  {
			changeflag=true;
		     d = new fdSet();
			d.Name=field.fieldName;
			d.Type=field.type;
			d.SQLType=field.dataPacketSize;
			d.Val=field.getValue();
			d.Size=field.actualSize;
		  }

		  if (d!=null) bookmarkVector.addElement(d);
		 
	  }
    }
   else 
     {
		 newRow=new CURFDS();
		 if ( maxRecords==2){
			newRow.oldOid = null;
		 }
		 else{
		    newRow.oldOid = CursorLib.currentNode;
		 }
		 newRow.Operation=3;

		 rowVector.addElement(newRow);
    }

  if (changeflag==true)
  {
	  
	  newRow=new CURFDS();
	  newRow.vfd=bookmarkVector;
	  if( (maxRecords==4) &&(editMode!=2) )
	  {
		  throw new ADOException( -2147467269,"Record is deleted");
	  }  
      if (maxRecords==2){
			  newRow.oldOid = null;
  	   }
	   else {
	      if (editMode!=2) {
		      OIDNODE oid=new OIDNODE(CursorLib.currentNode.Oid);
		       newRow.oldOid = oid;
			}
	   }
	 if (editMode==2)                newRow.Operation=1;
	  else if (editMode==1)  newRow.Operation=2;
		    else   newRow.Operation=3;

	 rowVector.addElement(newRow);
	  newRow=null;

  }

 return;
}

public void setAbsolutePage(long lpage)  throws ADOException
{
	   saveSingle();
	   editMode=0;

       checkOpen();
	   
	    if ((cursorLocation!=3)
		  &&((cursorType==2)||(cursorType==0)))
		{
	             throw new ADOException 
		             (3251,"The operation requested by the application is not supported by the provider.");
		}
		 
		if (lpage<1)
		{
			throw new ADOException           
			(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
	   }

     
	   absolutePage=lpage;

	  long position=0;

	   position=(absolutePage-1)*pageSize+1;

	 moveToPosition(position);    

}

public void setAbsolutePosition(long lposition)  throws ADOException
{
	   saveSingle();
	   editMode=0;

       checkOpen();
	   
	    if((cursorLocation!=3) 
		  &&((cursorType==2)||(cursorType==0)))
		{
             throw new ADOException 
	             (3251,"The operation requested by the application is not supported by the provider.");
		}

		
		if (lposition<1)
		{
			throw new ADOException           
			(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
	   }

		
	    moveToPosition(lposition);

}

public void setActiveCommand(ADOCommand cmd) throws ADOException{
	  checkNotOpen();

	   command=(HCommand)cmd;

	    source=command.CommandText;

	    connection=command.ActiveConnection;

}

public void setActiveConnection(ADOConnection con) throws ADOException{
	   connection =(HConnection)con;
}


public void setBof(boolean b)  throws ADOException
{
        checkOpen();

		throw new ADOException(450,null);
}

public void setBookmark(long abookmark) throws ADOException{
	   saveSingle();


	   editMode=0;

       checkOpen();

       String lbookmark;
       try{
            lbookmark=new Long(abookmark).toString();
	   }catch (Exception e){
          throw new ADOException(3159,"Invalid BookMark.");
	   }
	   if (cursorLocation==3)
	   {
		   moveCursor_to_BookMark(lbookmark);
	   }
	   else if ((cursorType!=2)&&(cursorType!=0))
	   {
		   moveCursor_to_BookMark(lbookmark);
	   }
	   else
	   {
              throw new ADOException 
		             (3251,"The operation requested by the application is not supported by the provider.");
	   }
}

public void setBookmark(String abookmark) throws ADOException{
	 
	   saveSingle();


	   editMode=0;

       checkOpen();

	   String lbookmark;
	   try{
            lbookmark=new Long(abookmark).toString();
	   }catch (Exception e){
          throw new ADOException(3159, "Invalid BookMark.");
	   }


	   if (cursorLocation==3) 
	   {
		   moveCursor_to_BookMark(lbookmark);
	   }
	   else if ( (cursorType!=2)&&(cursorType!=0))
	   {
		   moveCursor_to_BookMark(lbookmark);
	   }
	   else
	   {
              throw new ADOException 
		             (3251,"The operation requested by the application is not supported by the provider.");
	   }

}
public void setCacheSize(long lcacheSize) throws ADOException{
	  
	   cacheSize=lcacheSize;
	  
}

public void setCmdType(long cmdtype){
	cmdType=cmdtype;
}

public void setCursorLocation(long acursorLocation)  throws ADOException{
       checkNotOpen();

	  cursorLocation=acursorLocation;
}
public void setCursorType(long cursorType) throws ADOException{
	   checkNotOpen();
   
	   if (    (cursorType !=0)
		  && (cursorType !=1)
		  && (cursorType !=2)
		  && (cursorType !=3)
		  )
	   {
           throw new ADOException           
			   (3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
	   }
      this.cursorType=cursorType;
}
public void setEditMode(long editMode) throws ADOException{
	  
      checkOpen();
	  throw new ADOException(450,null);
}
public void setEof(boolean b)  throws ADOException
{

     checkOpen();

		throw new ADOException(450,null);	
}
public void setFields(ADOFields flds) throws ADOException
{
	    throw new ADOException           
	 	  (438,null);
   
}

public void setFilter(String filter)  throws ADOException{
	  if(filter==null)
          throw new ADOException           
			   (3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");

	 
	  if (openState==0) {
	      this.filter=filter;
		  this.filter=converter.Compatible(this,this.filter);
	      return;
	  }

		   if (closed) throw new ADOException(-2146825037,"VALROREX.RECORDSET");
		  
          saveSingle();


	    editMode=0;

		 this.filter=filter;
	     this.filter=converter.Compatible(this,this.filter);

		 filter=this.filter ;
		
         filter=filter.trim();


		 if ((filter.equals("")||(filter.equals("0"))||(filter.equals("-1")))) // we reopen the recordSet.
		 {
			      currentSql=source;
		          if (openState!=0){
						   currentSql=source;
		             
						   // an empty filter rebuilds the ORDER BY only for a non-empty sort
						   if ( sort!=null && (!filter.equals("") || !sort.equals(""))){
							   currentSql=buildOrderBySql();
						   }

						   CursorLib=openCursor(currentSql,null);

                           updatePaging();
						   

 
			         bof=false;
			         eof=false;
			    
                   }

		      return;
		 
         }
		 
		    filter=convertAccessSyntax(filter); 
		   
		    filter=stripParentheses(filter);

		 
			String sqlString, processedSql;

			   sqlString=currentSql;

				String sqlLower=currentSql.toLowerCase();

				String orderBy=null;
				String whereClause=null;
				int sqlIndex= sqlLower.indexOf(" order ");

				if (sqlIndex!=-1) {
					 whereClause=sqlString.substring(0,sqlIndex);
				     orderBy=sqlString.substring(sqlIndex);
				}
				else{
					whereClause=sqlString;
				}


				  int whereIndex=whereClause.toLowerCase().indexOf(" where ");

					if ( whereIndex==-1){
					  processedSql=whereClause+" WHERE "+filter ;
					}
					else
					{
                      processedSql=whereClause.substring(0,whereIndex+7)+"("+whereClause.substring(whereIndex+7)+") AND ("+filter+")" ;
					}

					if ( orderBy!=null ){
		              processedSql=processedSql+orderBy;
					}
	
					bof=false;
					eof=false;

                   try{
					if (resultSet!=null) 
						{
							resultSet.close();
							resultSet=null;
					  
						}
            
                  }catch (SQLException e)
                  {
                  }

                 currentSql=processedSql ;

				CursorLib=openCursor(currentSql,null);

				if (CursorLib ==null){
					 throw new ADOException           
			         (3219,"The operation requested by the application is not allowed in this context.");
				}


			    updatePaging();

		
                cacheKey=processedSql;
	  
	    
}

public void setLockType(long alockType)  throws ADOException
{
	    checkNotOpen();

       if    (alockType  ==1) ;
	   else if (alockType  ==2); 
	   else if (alockType  ==3);
	   else if (alockType  ==4) ;
		 else
		 {
                throw new ADOException           
			   (3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");

		  }
	   lockType=alockType;

		
}
public void setMarshalOptions(long marshalOptions)  throws ADOException
{
	        checkOpen();
			this.marshalOptions=marshalOptions;

}
public void setMaxRecords(int maxRecords) throws ADOException
{
	     checkNotOpen();
		 if (maxRecords>=0)
		 {
			 this.maxRecords2=maxRecords;
		 }
		 else 
		 {
			  throw new ADOException           
			   (3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range");
		 }
	     
}

public void setPageCount(long apageCount)  throws ADOException
{
	     checkOpen();
		 throw new ADOException(450,null); //only read	
}

public void setPageSize(long apageSize)  throws ADOException
{
		if (apageSize<=0) {
            throw new ADOException           
			(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
		}
		pageSize=apageSize;

		if (  apageSize>=RecordCount) 
		{
			pageCount=1;
		}
		else if ( RecordCount% pageSize>0){
			pageCount=RecordCount/pageSize+1;
		}
		else
		{
             pageCount=RecordCount/pageSize;
		}

		
}
public void setProperties(ADOProperties props) throws ADOException
{
	   throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");

}
public void setRecordCount(long arecordCount)  throws ADOException
{
	     checkOpen();
		 throw new ADOException(450,null);	
}
public void setSort(String sort)  throws ADOException
{
	  if (sort==null)
      {
		     throw new ADOException (94,null);
	  }

      this.sort=sort.trim();

	  if (openState==0) 
	  {
		  this.sort=sort;
		  return;
	  }

	  if (closed) throw new ADOException(-2146825037,"VALROREX.RECORDSET");

	  if (   (!sort.equals(""))    )
	  {
			 String lsort=sort;

		  	  boolean desc=false;

               String fieldString=sort;


            
		       for (int i=0;i<fieldString.length();i++){
				   if (fieldString.charAt(i)==' '){
					   lsort=fieldString.substring(0,i);
					   fieldString=fieldString.substring(i+1);

					  if ( fieldString.equalsIgnoreCase("desc")){
						  desc=true;
					  }
					  else if ( fieldString.equalsIgnoreCase("asc")){
						  desc=false;
					  }
					  else {
                       throw new ADOException           
			             (8,"The specifies field can't be sort");
					  }

					  break;
                   }
			  }

			  int index=OraTools.findRecordFieldIndex(this,lsort.toString());
			  
			  if(index==-1)
			  {
				 throw new ADOException (8,"The specifies field can't be sort");
			  }
		        
			 int fd=fields.items[index].type;
             if ( (fd==201) || (fd==128) ||
				 (fd==205)||(fd==204)
				)
			 {
                 throw new ADOException           
			     (3117,"Can't sort on Memo or OLE Object.");
			}

			 if (eofReached) {
				     					  	 
				 bof=false;
			     eof=false;

				 SortCursorLib(index, desc);

			 }
			 else
			 {
               
				   String processedSql, sqlString;

				   sqlString=currentSql;

				   processedSql=normalizeSql(sqlString);

				   if ( processedSql==null )
				   {
					    throw new ADOException           
			            (8,"The specifies field can't be sort");				   
				   }

				  int orderIndex=processedSql.toLowerCase().indexOf(" order by ");

                 if ( orderIndex==-1){
				       processedSql=processedSql+" ORDER BY ";
				 }
				else
				{
					processedSql=processedSql+" , ";
				}

				processedSql=processedSql+lsort;

				if (desc) processedSql=processedSql+" DESC";

				RecordCount=0;

				bof=false;
				eof=false;

                     try{
					if (resultSet!=null) {
						resultSet.close();
						resultSet=null;
					  
					}
              }catch (SQLException e)
              {
					}
		 
                 currentSql=processedSql ;

				 CursorLib=openCursor(currentSql,null);
				
			}


  	      if (CursorLib ==null){
							 throw new ADOException           
							 (3219,"The operation requested by the application is not allowed in this context.");
			}


			 updatePaging();


	  }
	  else {
          currentSql=source;
		  if (openState!=0){
						   currentSql=source;

						   if (filter!=null && (!filter.equals("")) ){
							   currentSql=buildFilteredSql();
						   }

						   CursorLib=openCursor(currentSql,null);

                           updatePaging();
			    
			         eof=false;
			         bof=false;

                   }
	  }
    
	   this.sort=sort;


	
}


public void setSource(String source ) throws ADOException
{
      checkNotOpen();

	  if (source==null) throw new ADOException(-2147352571,"Type mismatch.");
	 
	   this.source=source;
	 
}


public void setState(long astate)  throws ADOException
{
	    checkOpen();

		throw new ADOException(450,null);	

}
public void setStatus(long status)  throws ADOException
{
	    checkOpen();

		throw new ADOException(450,null);	

}

	// Opens the recordset on a schema rowset read through the connection's DatabaseMetaData.
	public void startSchem(String[] restriction, int ischema) throws ADOException
	{
		closed = true;
		cursorId = ischema;
		DatabaseMetaData dbma = connection.dbma;
		ownsConnection = false;
		bofReached = true;
		if (dbma == null)
		{
			throw new ADOException(4239, "Open Schema fail.");
		}
		String[] tRestriction = new String[4];
		Vector v = new Vector();
		Object schem_obj = null;
		if (restriction != null)
		{
			int len = restriction.length;
			switch (cursorId)
			{
			case 13:
			case 27:
				if (len > 6)
				{
					throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
				}
				if (len < 5)
				{
					for (int c1 = 0; c1 < len; c1++)
					{
						tRestriction[c1] = restriction[c1];
					}

				}
				else
				{
					for (int c2 = 0; c2 < 4; c2++)
					{
						tRestriction[c2] = restriction[c2];
					}

				}
				break;

			case 12:
			case 14:
				if (len > 5)
				{
					throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
				}
				if (len < 4)
				{
					for (int c1 = 0; c1 < len; c1++)
					{
						tRestriction[c1] = restriction[c1];
					}

					if (cursorId == 12)
					{
						tRestriction[2] = null;
					}
				}
				else
				{
					for (int c2 = 0; c2 < 3; c2++)
					{
						tRestriction[c2] = restriction[c2];
					}

					if (cursorId == 12)
					{
						tRestriction[2] = len != 5 ? null : restriction[4];
					}
				}
				break;

			case 4:
			case 16:
			case 20:
			case 29:
				if (len > 4)
				{
					throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
				}
				for (int i = 0; i < len; i++)
				{
					tRestriction[i] = restriction[i];
				}

				break;

			case 17:
			case 28:
				if (len > 3)
				{
					throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
				}
				for (int c1 = 0; c1 < len; c1++)
				{
					tRestriction[c1] = restriction[c1];
				}

				if (cursorId == 17 && (tRestriction[0] != null || tRestriction[1] != null || tRestriction[2] != null))
				{
					throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
				}
				break;

			case 22:
				if (len > 2)
				{
					throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
				}
				for (int c1 = 0; c1 < len; c1++)
				{
					tRestriction[c1] = restriction[c1];
				}

				if (tRestriction[0] != null || tRestriction[1] != null)
				{
					throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
				}
				break;

			case 1:
				if (len > 1)
				{
					throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
				}
				if (restriction[0] != null)
				{
					throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
				}
				break;
			}
		}
		ResultSet rs = null;
		try
		{
			switch (cursorId)
			{
			case 20:
				if (tRestriction[1] == null && ADOTools.UserName != null)
				{
					tRestriction[1] = ADOTools.UserName;
				}
				if (tRestriction[3] == null)
				{
					rs = dbma.getTables(tRestriction[0], tRestriction[1], tRestriction[2], null);
					break;
				}
				// comma-separated list of table types
				String table = tRestriction[3].toString();
				int p = table.indexOf(",");
				if (p != -1)
				{
					v.addElement(table.substring(0, p));
					table = table.substring(p + 1);
					for (p = table.indexOf(","); p != -1; p = table.indexOf(","))
					{
						v.addElement(table.substring(0, p));
						table = table.substring(p + 1);
					}

				}
				v.addElement(table);
				String tab[] = new String[v.size()];
				v.copyInto(tab);
				rs = dbma.getTables(tRestriction[0], tRestriction[1], tRestriction[2], tab);
				break;

			case 4:
				if (tRestriction[1] == null && ADOTools.UserName != null)
				{
					tRestriction[1] = ADOTools.UserName;
				}
				if (tRestriction[2] != null)
				{
					tRestriction[2] = tRestriction[2].trim();
					if (tRestriction[2].indexOf(" ") != -1)
					{
						tRestriction[2] = (new StringBuffer("\"")).append(tRestriction[2]).append("\"").toString();
					}
				}
				rs = dbma.getColumns(tRestriction[0], tRestriction[1], tRestriction[2], tRestriction[3]);
				break;

			case 17:
				rs = dbma.getSchemas();
				break;

			case 28:
				rs = dbma.getPrimaryKeys(tRestriction[0], tRestriction[1], tRestriction[2]);
				break;

			case 27:
				if (tRestriction[2] == null)
				{
					tRestriction[2] = "";
				}
				if (tRestriction[3] != null)
				{
					throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
				}
				rs = dbma.getExportedKeys(tRestriction[0], tRestriction[1], tRestriction[2]);
				break;

			case 1:
				rs = dbma.getCatalogs();
				break;

			case 12:
				if (tRestriction[1] != null && tRestriction[1].equals(""))
				{
					tRestriction[1] = null;
				}
				rs = dbma.getIndexInfo(tRestriction[0], tRestriction[1], tRestriction[2], false, false);
				break;

			case 13:
				if (tRestriction[2] != null)
				{
					tRestriction[2] = tRestriction[2].trim();
					if (tRestriction[2].indexOf(" ") != -1)
					{
						tRestriction[2] = (new StringBuffer("\"")).append(tRestriction[2]).append("\"").toString();
					}
				}
				rs = dbma.getColumnPrivileges(tRestriction[0], tRestriction[1], tRestriction[2], tRestriction[3]);
				break;

			case 14:
				rs = dbma.getTablePrivileges(tRestriction[0], tRestriction[1], tRestriction[2]);
				break;

			case 16:
				rs = dbma.getProcedures(tRestriction[0], tRestriction[1], tRestriction[2]);
				break;

			case 29:
				rs = dbma.getProcedureColumns(tRestriction[0], tRestriction[1], tRestriction[2], tRestriction[3]);
				break;

			case 22:
				rs = dbma.getTypeInfo();
				break;

			default:
				throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
			}
		}
		catch (SQLException ex)
		{
			throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
		}
		buildFields(rs);
		CursorLib = new CURSORLIB();
		try
		{
			if (rs.next())
			{
				RecordCount++;
				Vector vec = new Vector(fields.fieldCount);
				int fieldCount = fields.fieldCount;
				for (int c1 = 0; c1 < fieldCount; c1++)
				{
					fields.items[c1].changed = false;
					if (cursorId == 22 && c1 == 1)
					{
						vec.addElement(String.valueOf(ADOTools.convertJDBCtoADOType(Integer.parseInt(rs.getString(c1 + 1)), 0)));
					}
					else
					{
						vec.addElement(rs.getString(c1 + 1));
					}
				}

				CursorLib.firstNode = new OIDNODE(null);
				CursorLib.lastNode = new OIDNODE(null);
				OIDNODE fnode = new OIDNODE(vec);
				fnode.Prev = CursorLib.firstNode;
				CursorLib.firstNode.Next = fnode;
				fnode.Next = null;
				schem_obj = null;
				CursorLib.currentNode = fnode;
				OIDNODE node = fnode;
				while (rs.next())
				{
					RecordCount++;
					Vector row = new Vector(fields.fieldCount);
					for (int c1 = 0; c1 < fieldCount; c1++)
					{
						fields.items[c1].changed = false;
						if (cursorId == 22 && c1 == 1)
						{
							row.addElement(String.valueOf(ADOTools.convertJDBCtoADOType(Integer.parseInt(rs.getString(c1 + 1)), 0)));
						}
						else
						{
							row.addElement(rs.getString(c1 + 1));
						}
					}

					OIDNODE newNode = new OIDNODE(row);
					newNode.Prev = node;
					node.Next = newNode;
					node = newNode;
				}
				node.Next = null;
				CursorLib.lastNode.Prev = node;
				rs.close();
			}
			else
			{
				initOidList(CursorLib);
			}
		}
		catch (SQLException sqle)
		{
			sqle.printStackTrace();
			throwSqlError(sqle);
		}
		if (RecordCount % pageSize > 0L)
		{
			pageCount = RecordCount / pageSize + 1L;
		}
		else
		{
			pageCount = RecordCount / pageSize;
		}
		if (pageCount == 0L)
		{
			pageCount = 1L;
		}
		if (fetchRelative(12, null) == 100)
		{
			bof = true;
			eof = true;
		}
		openState = (long) 1;
	}

	// Removes parentheses from the string; throws if they are unbalanced.
	private String stripParentheses(String str) throws ADOException
	{
		StringBuffer buf = new StringBuffer();
		int barLevel = 0;
		for (int char_count = 0; char_count < str.length(); char_count++)
		{
			char chr = str.charAt(char_count);
			if (chr == '(')
			{
				barLevel++;
				continue;
			}
			if (chr == ')')
			{
				barLevel--;
			}
			else
			{
				buf.append(chr);
			}
		}

		if (barLevel != 0)
		{
			throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
		}
		else
		{
			return buf.toString();
		}
	}

	private void throwSqlError(SQLException sqle) throws ADOException
	{
		HErrors errors = (HErrors) HConnection.GetErrors();
		errors.append(new HError(sqle, "VALROREX.RECORDSET"));
		ADOException e = new ADOException(-2147467260, "The query is not updateable because it contains no searchable columns to use as a hopeful key.");
		e.setMessage(sqle.getMessage());
		throw e;
	}

	private void checkOpen() throws ADOException
	{
		if (openState == 0)
		{
			throw new ADOException(3704, "The operation requested by the Application is not allowed if the object is Closed.");
		}
		else
		{
			return;
		}
	}

	private void checkOpenOrSchema() throws ADOException
	{
		if (openState == 0 && cursorId == -1)
		{
			throw new ADOException(3704, "The operation requested by the Application is not allowed if the object is Closed.");
		}
		else
		{
			return;
		}
	}

	private void checkNotOpen() throws ADOException
	{
		if (openState == 1)
		{
			throw new ADOException(3705, "The operation requested by the application is not allowed if the object is open.");
		}
		else
		{
			return;
		}
	}
}
