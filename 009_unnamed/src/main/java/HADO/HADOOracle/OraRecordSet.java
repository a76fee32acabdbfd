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

/**
 * Recordset that implements ADORecordset over JDBC statements and result sets. Its state is held
 * in public fields that collaborating classes read and write directly.
 */
public class OraRecordSet implements ADORecordset
{
    public Vector rowVector = null;
    public Vector bookmarkVector = null;
    public boolean updatable = false;
    public long position = 0L;
    public boolean atEnd = false;
    public long absolutePage = -1L;
    public long bookmark2 = -1L;
    public HConnection connection = null;
    public boolean eof = false;
    public boolean bof = false;
    public Object bookmarkValue = null;
    public long cacheSize = 1L;
    public long cursorLocation = 2L;
    public long cursorType = 0L;
    /**
     * 1 makes the recordset read-only: both AddNew overloads refuse with 3251. 4 defers saving of
     * added records.
     */
    public long lockType = 1L;
    public long editMode = 0L;
    public String filter = "";
    public String sort = "";
    public String source = "";
    public long openState = 0L;
    public long absolutePageCount = 0L;
    public long maxRecords = 0L;
    public long marshalOptions = 0L;
    public int maxRecords2 = 0;
    public long pageCount = -1L;
    public long pageSize = 10L;
    public boolean ownsConnection = false;
    public long cmdType = -1L;
    public OraFields fields = null;
    public String tableName = null;
    public ResultSet resultSet = null;
    public PreparedStatement pStatement = null;
    public CallableStatement cStatement = null;
    public Statement statement = null;
    public int BindParamNum;
    public HCommand command = null;
    public HProperties properties = null;
    public int cursorId = -1;
    public long currentBookmark = -1L;
    public boolean eofReached = false;
    public boolean bofReached = false;
    public int pageIndex = 0;
    public String tableName2 = null;
    public String schemaName = null;
    public String bookmark = null;
    public int cursorK;
    public int lockK;
    public boolean closed = false;
    public convtoqbe converter = new convtoqbe();
    public boolean executed = false;
    public String currentSql = null;
    public String cachekey = null;
    public CURSORLIB CursorLib = null;
    public long RecordCount = 0L;

    public ADOConnection ActiveConnection()
    {
        return connection;
    }
    
    /**
     * Starts a new empty record: every field is cleared and editMode becomes 2.
     */
    public void AddNew() throws ADOException
    {
        // Pending changes are saved before the open check and before the fields are cleared.
        saveSingle();
        checkOpen();
        // read-only recordsets cannot add records
        if( lockType == 1L ) 
        { 
            throw new ADOException( 3251, 
                "The operation requested by the application is not supported by the provider."
                ); 
        } 
        
        // Clears the modified flag, value and actual size of every field, so nothing from the
        // previous row carries into the new one.
        for( int f = 0; f < fields.count; f++ ) 
        { 
            fields.items[f].modified = false; 
            fields.items[f].value = null; 
            fields.items[f].actualSize = 0;
        }
        editMode = 2L; 
        eof = false; 
        bof = false; 
    }

    /**
     * Starts a new record and assigns values. Either both arguments are equal-length arrays, or
     * both are single values. Fields that are not named keep whatever they held.
     */
    public void AddNew( Object fieldList, Object values ) throws ADOException
    { 
        saveSingle();
        checkOpen();
        if( lockType == 1L ) 
        { 
            throw new ADOException( 3251, 
                "The operation requested by the application is not supported by the provider."
                ); 
        } 
        
        if( fieldList == null ||	values == null )
        { 
            throw new ADOException( 3001, 
                "The Application is using arguments that are of the wrong type ," + 
                    "are out of acceptable range,or are in conflict with one another." 
                    ); 
        } 
        
        // Set before the values are checked and assigned, so editMode stays 2 if a later argument
        // error is thrown.
        editMode = 2L; 
        
        if( fieldList.getClass().isArray() )
        { 
            if( !values.getClass().isArray() ) 
            { 
                throw new ADOException( 3001, 
                    "The Application is using arguments that are of the wrong type ," + 
                        "are out of acceptable range,or are in conflict with one another." 
                        ); 
            } 
            int NumFields = Array.getLength( fieldList ); 
            // Both arrays must have the same length; a length mismatch fails before any field is
            // set.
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
                if( element == null ) 
                { 
                    // A null entry fails here, but entries before it have already been assigned.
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
                    // Non-string selectors are read as numbers and truncated toward zero. For
                    // example Integer 3 selects index 3 and Double 2.9 selects index 2.
                    int index = (int) Double.valueOf( element.toString() ).floatValue(); 
                    field = (OraField) fields.Item( index ); 
                } 
                field.setValue( Array.get( values, i ) ); 
            } 
        } 
        else
        { 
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
            // For every other lock type the record is saved at once.
            saveSingle(); 
        } 
        eof = false; 
        bof = false;	
    }
    
    /**
     * Builds one field per result column from the metadata, but only when the field array is still
     * null after initFields. An existing array is kept.
     */
    public void buildFields( ResultSet resultSet ) throws ADOException   
    {
        try 
        { 
			ResultSetMetaData metaData = resultSet.getMetaData(); 
            int NumFields = metaData.getColumnCount(); 
			initFields( (long) NumFields ); 
			if( fields.items == null ) 
			{ 
				fields.items = new OraField[NumFields]; 
				String columnName = null; 
				int columnType = 0; 
				int columnWidth = 0; 
				int nPrecision  = 0; 
				for( int i = 1; i <= NumFields; i++ )
				{
					columnName  = metaData.getColumnName( i );
					columnType  = ADOTools.convertJDBCtoADOType( metaData.getColumnType( i ), 0 );
					nPrecision  = metaData.getPrecision( i );
					// For type 200 the width depends on the column name and the precision is
					// forced to 255. Other types keep the metadata precision.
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
						nPrecision = 255; 
					}
					// Metadata columns are 1-based, so column i fills slot i - 1.
					fields.items[i - 1] = 
					    createField( columnName, columnType, columnWidth, nPrecision ); 
				}
			} 
        }
        catch(SQLException e)
        {
            // Any metadata failure is reported as 3251, and the driver's message is dropped.
            throw new ADOException(3251, "The operation requested by the application is not supported by the provider."); 
        }
    }

    /**
     * Copies the current row into the fields and then closes the result set. The result set is
     * null afterwards, so a new one must be assigned before this runs again.
     */
    public void loadRecord() throws ADOException
    {
        OraTools.resetFieldFlags( this );      // clear field-flags 
        try 
        { 
            int columnCount = fields.count; 
            int columnType  = 0; 
            for( int i = 0; i < columnCount; i++ ) 
            { 
                columnType = fields.items[i].type; 
                if( columnType == 201 || 
                    columnType == 205 || 
                    columnType == 204 || 
                    columnType == 128 ) //do not use getString()
                {
                    // These types are not read through getString; the field loads them itself.
                    fields.items[i].loadLongValue(); // do complex data load if necessary 
                } 
                else                                     
                {
                    // JDBC columns are 1-based, field slots are 0-based.
                    fields.items[i].value = resultSet.getString( i + 1); 
                    // originalValue holds the value as loaded, next to value.
                    fields.items[i].originalValue = fields.items[i].value; 
                } 
                fields.items[i].loaded = true;           // set field-flag 
            } 
            // Closed only after every column is read, because reads need the open cursor.
            resultSet.close ();     // RELEASE R/O CURSOR ASAP 
            
            resultSet = null; 
        } 
        catch( SQLException sqle ) 
        { 
            // An SQLException leaves the result set open and the fields partly loaded.
            throwSqlError( sqle ); 
        } 
    }
    
    /**
     * Binds each vector entry to the parameter at its position plus one, converting by the entry's
     * ADO type.
     */
    private void bindVectorParams( PreparedStatement preparedStatement, Vector fdsets ) 
    throws ADOException
    {
        String src = null; 
        fdSet fd; 
        int type; 
        try 
        {
            int parNum = fdsets.size(); 
            for( int i = 0; i < parNum; i++ )
		{ 
			fd = (fdSet) fdsets.elementAt(i); 
			type = fd.Type; 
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
			case 2:                        // adSmallInt
				if( src != null ) 
				{ 
					// Math.round on a float returns an int, which is then narrowed to short. For
					// example "2.5" binds as 3 and "-2.5" binds as -2.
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
			case 16:                       // adTinyInt
				Double data = null;
				if( src != null ) 
				{ 
					data= Double.valueOf( ADOTools.check_data( src ) );

                    // Values above 255.5 or below -1.0 are rejected; the cast then truncates. For
                    // example 255.4 binds as 255, -0.5 as 0 and -1.0 as -1.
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
			case 20:          // adBigInt
				if( src != null ) 
				{ 
					// Math.round on a double returns a long, so "2.5" binds as 3 and "-2.5" as -2
					// without going through float.
					preparedStatement.setLong( i + 1, 
						   (long)Math.round( Double.valueOf( ADOTools.check_data( src ) ).
							   doubleValue() )
						   ); 
				}
				else
				{ 
					preparedStatement.setNull( i + 1, java.sql.Types.BIGINT ); 
				} 
				break; 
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
				// Each fallback rebinds the same position. Timestamp.valueOf needs "yyyy-mm-dd
				// hh:mm:ss[.f]"; a bare "yyyy-mm-dd" falls to setDate, and anything else is tried
				// as a time.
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
                    // Long and binary values must already be byte arrays. The string form is only
                    // used to test for null.
                    byte [] b = (byte [])fd.Val;
                    ByteArrayInputStream bai = 
                        new ByteArrayInputStream( b );
                    
                    if( type == 205 )
                    {
                        // The stream length comes from the entry's Size, not from the array
                        // length.
                        preparedStatement.setBinaryStream( i + 1, bai, 
                                 fd.Size ); 
                    }
                    else
                    {
                        // The bytes are decoded with the platform default charset.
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
                    // Only "0", after check_data and trimming, binds false. Every other non-null
                    // value, including "false", binds true.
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
			// Unlisted types bind nothing, so that parameter position is left unset.
			default:
				break;  
			} 
		} 
        } 
        catch( NumberFormatException nfe ) 
        { 
            // NumberFormatException extends IllegalArgumentException, so it must be caught before
            // the broader handler. Both map to 3421.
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
     * Binds the modified fields of the current record as statement parameters, in field order.
     */
    public void BindParam_Onetb( PreparedStatement preparedStatement ) throws ADOException 
    {
        OraField stmt = null;	//used to traverse the fields array 
        int ColCounter = 0;	//index of the next statement parameter 
        String src = null; 
        int type; 
        
        int columnCount = fields.count; 
        try
        { 
            for( int i = 0; i < columnCount; i++ )
            { 
                stmt = fields.items[i]; 
                if( !stmt.modified )          // only check modified fields 
                { 
                    continue; 
                } 
                
                // Parameters are numbered only over modified fields. The third modified field
                // binds as parameter 3 wherever it sits in the field list, so the statement must
                // list exactly the modified columns in field order.
                ColCounter++;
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
                case 16:                       // adTinyInt
                    if( src != null ) 
                    { 
                        Double data;
                        data= Double.valueOf( ADOTools.check_data( src ) );

                        // Same bounds as the vector binder: 255.4 binds as 255, -0.5 as 0, -1.0 as
                        // -1, and 256 fails with 3421.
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
                case 20:          // adBigInt
                    if( src != null ) 
                    { 
                        preparedStatement.setLong( ColCounter, 
                            (long)Math.round( Double.valueOf( ADOTools.check_data( src ) ).
                            doubleValue() ) 
                            ); 
                    }
                    else
                    { 
                        preparedStatement.setNull( ColCounter, java.sql.Types.BIGINT ); 
                    } 
                    break; 
                case 7:            // adDate
                    if( src != null ) 
                    { 
                        // Unlike the vector binder, the value goes through the VB time conversion
                        // before Date.valueOf. An empty string is not turned into NULL and ends in
                        // 3421.
                        preparedStatement.setDate( ColCounter, 
                            Date.valueOf( ADOTools.ConverVBTimetoJava( src ) ) 
                            ); 
                    }
                    else
                    { 
                        preparedStatement.setNull( ColCounter, java.sql.Types.DATE ); 
                    } 
                    break;
				case 135:                     // adDBTimeStamp
					// Same order as the vector binder: timestamp text first, then a plain date,
					// then a time. A value that fits none of them surfaces as 3421.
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
                            // The stream length is the field's actualSize.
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
                case 11:             // adBoolean
                    if( src != null ) 
                    { 
                        boolean bool;
                        // Text is read as an integer first: 0 is false and any other integer is
                        // true. If that fails, "true" or "false" in any case is accepted. Empty
                        // text binds NULL, and anything else raises error 13.
                        src = ADOTools.check_data( src );
                        if( src.equals( "" ) )
                        {
                            preparedStatement.setNull( ColCounter, java.sql.Types.BIT );
                            break;
                        }
                        try
                        {
                            if(new Integer((String)src).intValue()==0)
                                bool = false; 
                            else 
                                bool = true;
                        }
                        catch(Exception ee)
                        {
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
                // Modified fields of unlisted types still consume a parameter number but bind
                // nothing.
                default:
                    break;  
                } 
            }
        } 
        catch( NumberFormatException nfe ) 
        { 
            // NumberFormatException has to be caught ahead of its superclass
            // IllegalArgumentException. Both become error 3421.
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
     * Binds the command's parameters in order, converting each by its ADO type. Only SQLException
     * is mapped here; conversion errors propagate as thrown.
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
            updateCount=i+1;
            Object dst=((HParameter)par.vParm.elementAt(i)).Value;
            src = dst == null ? null : dst.toString();

            // The parameter type is mapped to JDBC and back so that every case below sees an ADO
            // type that convertJDBCtoADOType can produce.
            int convert_type2=ADOTools.convertADOTypeToJDBC(((HParameter)par.vParm.elementAt(i)).Type);

            type=ADOTools.convertJDBCtoADOType(convert_type2,0);
            try{
                switch(type)
                {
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
                case 16:     // adTinyInt
                    Double data=null;
                    if( src != null ) 
                    { 
                        data= Double.valueOf( ADOTools.check_data( src ) );

                        // Values above 255.5 or below -1.0 fail with 3421; the rest are truncated
                        // to a short, so 12.9 binds as 12.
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
                        // No check_data step here, so the text must parse as a double as it
                        // stands.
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
                            (long)Math.round( Double.valueOf( ADOTools.check_data( src ) ).
                            doubleValue() ) 
                            ); 
                    }
                    else
                    { 
                        preparedStatement.setNull( updateCount, java.sql.Types.BIGINT ); 
                    } 
                    break; 
                case 7:            // adDate
                    if( src != null ) 
                    { 
                        // Date.valueOf accepts only "yyyy-mm-dd" text. Other text throws
                        // IllegalArgumentException, which is not caught in this method.
                        preparedStatement.setDate( updateCount, 
                            Date.valueOf( src ) 
                            ); 
                    }
                    else
                    { 
                        preparedStatement.setNull( updateCount, java.sql.Types.DATE ); 
                    } 
                    break;
                case 135:                     // adDBTimeStamp
                    if( src != null ) 
                    { 
                        // A non-null value is tried as a timestamp, then a date, then a time. Each
                        // path breaks out, so the setNull below is reached only for a null value.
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
                    // Only reached when the value is null.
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
                        // The raw string is passed through for the driver to convert.
                        preparedStatement.setObject( updateCount, src); 
                    }
                    else
                    { 
                        preparedStatement.setNull( updateCount, java.sql.Types.NUMERIC ); 
                    } 
                    break;
                case 128:          // adBinary
                case 204:          // adVarBinary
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
                        byte [] b=(byte[])((HParameter)par.vParm.elementAt(i)).getValue();
                        // The stream length comes from the parameter's declared size.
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
                        // Only "0" after trimming is false. No check_data is applied here, and any
                        // other text binds true.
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
                    // Unlisted types are bound from their string form and left for the driver to
                    // convert.
                    preparedStatement.setObject(updateCount,src);
                    break;  
                }
            }
            catch(SQLException sqle1)
            {
                // The driver error is recorded in the shared connection error list before it is
                // rethrown. The thrown ADOException carries the driver's error code and message.
                HConnection.GetErrors().append( new HError(sqle1,"VALROREX.COMMAND")); 
                ADOException ae=new ADOException(sqle1.getErrorCode(),"VALROREX.COMMAND"); 
                ae.setMessage(sqle1.getMessage());
                throw ae;
            }  
        }
    }
}
