package HADO.AccessADO;
import MiriRix.ADOConnection;
import MiriRix.ADOException;
import MiriRix.ADORecordset;

import HADO.ADOTools;
import HADO.HCommand;
import HADO.HConnection;
import HADO.HProperties;
import HADO.convtoqbe;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.util.Vector;

import unnamed.DataBlock;
import java.io.FileInputStream;
import java.sql.Types;
import java.sql.DatabaseMetaData;
import unnamed.ItemQueue;
import MiriRix.ADOField;
import HADO.find;
import MiriRix.ADOProperty;
import HADO.HParameters;
import HADO.HProperty;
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
import HADO.HError;

public class Access_Recordset implements ADORecordset
{
	public long		bookmark = -1;
	public long		absolutePosition = -1;

	public boolean	eof2 = false,
					bof2 = false;

	public long		cursorPosition = 0;
	public long		cacheSize = 1;
	public long		cursorLocation = 2;
	public long		cursorType = 0;
	public long		lockType = 1;
	public long		editMode = 0;
	public String	filter = "";
	public String	sort = "";

	public String	source = "";
	public long		State = 0;
	public long		absolutePage = 0;
	public int		maxRecords = 0;
	public long		pageCount = -1;

	public long 	pageSize = 10;
	public long 	cmdType = -1;

	public CallableStatement callableStatement = null;
	public String            tableName         = null;
	public int[]             columnTypes       = null;
	public ResultSet 		 resultSet 		 = null;
	public PreparedStatement preparedStatement = null;
	public Statement		 statement 		 = null;
	public HConnection	  	 connection = null;
	public HCommand		     command 		 = null;
	public HProperties  	 properties = null;
	public Access_Fields	     fields 	 = null;
	public int				 cursorKind;
	public long				 marshalOptions = 0;
	public Vector			 fieldDataList = null;
	public int 				 SchemaId = -1;
	public boolean 			 allColumnsInFields = true;
	public int     			 bookmarkIndex = -1;
	public boolean 			 eof = false;
	public boolean 			 bof = false;


	public String bookmarkKey    = null;
	public String indexName      = null;
	public String dataSource     = null;
	public convtoqbe	        qbeConverter            = new convtoqbe();
	public boolean				autoCommit              = true;
	public int                  bookmarkOffset          = 0;
	public ADOTools             tools                   = new ADOTools();
	public boolean              locked                  = false;
	public String				cursorName              = "";
	public boolean              autoSync                = false;
	public String               lastSql                 = null;

	public Vector				oidList                 =null;
	public Vector               fieldValues             =null;
	public CURSORLIB             CursorLib               =null;
	public boolean               updatable               =true;

	public long                 RecordCount             =0;
	public  String              baseTable               =null;


	public ADOConnection ActiveConnection()
	{
	    return this.connection;
	}


	public void AddNew() throws ADOException
	{
		// Pending changes are saved before the open and provider checks run.
		this.saveSingle();
		this.checkOpen();
		if(this.updatable == false)
		{
			throw new ADOException(3251,"The operation requested by the application is not supported by the provider.");
    	}
		int i = 0;
		// Only cursorKind -10 supports adding records; every other kind raises 3251.
		if(this.cursorKind != -10)
		{
	    	throw new ADOException(3251,"The operation requested by the application is not supported by the provider.");
		}
		// Ordinary fields are cleared to null; long and binary fields drop their chunks, pending
		// chunks, stream and size so nothing from the current row is written into the new one.
		for(i=0; i<this.fields.Count; i++)
		{
	    	int type = this.fields.Field[i].type;
	    	// 128 adBinary, 204 adVarBinary, 205 adLongVarBinary, 201 adLongVarChar, 11 adBoolean
	    	if((type != 128) && (type != 204) && (type != 205) && (type != 201) && (type != 11))
	    	{
				this.fields.Field[i].value = null;
	    	}
	    	else
	    	{
				if(type == 11)
				{
		    		// Booleans start at "0" rather than null because bindParameters parses the
		    		// value with Double.valueOf and writes 0 or -1.
		    		this.fields.Field[i].value = "0";
				}
				else
				{
		    		this.fields.Field[i].chunks=null;
		    		this.fields.Field[i].totalSize=0;
		    		this.fields.Field[i].pendingChunks=null;
		    		this.fields.Field[i].fileStream=null;
				}
	    	}
		}
		// editMode 2 marks a new record; bindParameters then reads long data from pendingChunks.
		this.editMode = 2;
		this.eof2 = false;
		this.bof2 = false;

   		if (this.editMode==4)
	   	{
			this.DeleteOidNode(0);
			this.editMode = 0;
		}
    }


	public void AddNew(Object key, Object values) throws ADOException
	{
		try
		{
			// A null key or values is rejected with 3001 before AddNew runs, so the current record
			// is not saved or cleared.
			if((key != null) && (values != null))
			{
	    		// AddNew, the assignments and Update run in order; a failure in setFieldValues
	    		// leaves the record in add mode without calling Update.
	    		this.AddNew();
	    		this.setFieldValues(key,values);
	    		this.Update();
			}
			else
			{
	    		throw new ADOException(3001,
	    				"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
			}
		}
		catch(ADOException ADOe)
		{
			throw ADOe;
		}
	}


	/**
	 * Assigns values to fields addressed by name or ordinal; either a single key and value,
	 * or two one-dimensional arrays of equal length.
	 */
	public void setFieldValues(Object key, Object values) throws ADOException
	{
		boolean keyIsArray = key.getClass().isArray();
		boolean valuesAreArray = values.getClass().isArray();
		int fieldCount = this.fields.Count;
		String keyClass = key.getClass().getName();
		int[] indexes;
		Object[] newValues;
		if (keyIsArray)
		{
			// An array key needs a one-dimensional array of values of the same length; a scalar
			// key takes values as a single value.
			if (!valuesAreArray || this.tools.getArrayDims(key) != 1 || this.tools.getArrayDims(values) != 1)
			{
				throw new ADOException(3001,
						"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
			}
			int keyCount = Array.getLength(key);
			int valueCount = Array.getLength(values);
			if (valueCount != keyCount)
			{
				throw new ADOException(3001,
						"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
			}
			indexes = new int[keyCount];
			newValues = new Object[valueCount];
			for (int k = 0; k < keyCount; k++)
			{
				int idx;
				if (keyClass.equals("[Ljava.lang.Object;"))
				{
					Object element = Array.get(key, k);
					String elementClass = element.getClass().getName();
					if (elementClass.equals("java.lang.String"))
					{
						idx = Tools.findFieldIndex(this, element.toString());
					}
					else if (elementClass.equals("java.lang.Integer") || elementClass.equals("java.lang.Byte")
							|| elementClass.equals("java.lang.Long") || elementClass.equals("java.lang.Short"))
					{
						idx = Integer.parseInt(element.toString());
					}
					else if (elementClass.equals("java.lang.Float") || elementClass.equals("java.lang.Double"))
					{
						// Fractional ordinals are truncated, so 2.9 addresses field 2.
						idx = Double.valueOf(element.toString()).intValue();
					}
					else
					{
						throw new ADOException(3001,
								"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
					}
				}
				else if (keyClass.equals("[Ljava.lang.String;"))
				{
					idx = Tools.findFieldIndex(this, Array.get(key, k).toString());
				}
				else
				{
					if (!keyClass.equals("[I") && !keyClass.equals("[B") && !keyClass.equals("[J") && !keyClass.equals("[S")
							&& !keyClass.equals("[F") && !keyClass.equals("[D"))
					{
						throw new ADOException(3001,
								"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
					}
					idx = ((Number) Array.get(key, k)).intValue();
				}
				// -1 is the not-found result of a name lookup; ordinals at or past the field count
				// are rejected too.
				if (idx == -1 || idx >= fieldCount)
				{
					throw new ADOException(3265,
							"ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
				}
				indexes[k] = idx;
				newValues[k] = Array.get(values, k);
			}
		}
		else
		{
			int idx = -1;
			String className = key.getClass().getName();
			if (className.equals("java.lang.String"))
			{
				idx = Tools.findFieldIndex(this, key.toString());
			}
			else if (className.equals("java.lang.Integer") || className.equals("java.lang.Byte")
					|| className.equals("java.lang.Long") || className.equals("java.lang.Short")
					|| className.equals("java.lang.Float") || className.equals("java.lang.Double"))
			{
				// A scalar numeric key is truncated through Double, so 3.7 addresses field 3; a
				// key of any other class leaves idx at -1 and raises 3265.
				idx = Double.valueOf(key.toString()).intValue();
			}
			if (idx == -1 || idx >= fieldCount)
			{
				throw new ADOException(3265,
						"ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
			}
			indexes = new int[1];
			indexes[0] = idx;
			newValues = new Object[1];
			newValues[0] = values;
		}
		// Every key is resolved and checked before any field is assigned, so one bad name or
		// ordinal leaves all fields unchanged.
		for (int k = 0; k < indexes.length; k++)
		{
			this.fields.Field[indexes[k]].setValue(newValues[k]);
		}
	}


	public void buildFields(ResultSet rs) throws ADOException 
	{
		try
		{
	    	ResultSetMetaData rsMd = rs.getMetaData();
	    	int colCount = rsMd.getColumnCount();
	    	if (this.fields == null) 
	    	{
				this.allocateFields(colCount);
	    	}
			// Fields are built only once; if the array already exists the call returns without
			// touching it.
			if (this.fields.Field == null) 
	    	{
				this.fields.Field = new Access_Field[colCount];
	    	}
	    	else 
	    	{
	    		return;
	    	}
	    	String   columnName = null;
	    	int      type = 0, adoType;
	    	int      attribute = 0;
	    	int      rsPrecision = 0;
	    	for (int i = 1; i <= colCount; i++) 
	    	{
	    		columnName   = rsMd.getColumnName(i);
	    		type         = rsMd.getColumnType(i);
	    		adoType      = ADOTools.convertJDBCtoADOType(type, 0);
	    		rsPrecision  = rsMd.getPrecision(i);
	    		// 200 = adVarChar; the attribute is kept from the previous column otherwise
	    		if(adoType == 200)
	    		{
		    		// Names containing _NAME, _CAT, _QUALIFIER, _OWNER or _SCHEM get attribute 30,
		    		// any other adVarChar column 128, and precision is forced to 255.
		    		if (columnName.indexOf("_NAME")!= -1) attribute=30;
	    			else 
	    			if (columnName.indexOf("_CAT")!= -1) attribute=30;
	    			else 
	    			if (columnName.indexOf("_QUALIFIER")!= -1) attribute=30;
	    			else 
	    			if (columnName.indexOf("_OWNER")!= -1) attribute=30;
	    			else 
	    			if (columnName.indexOf("_SCHEM")!= -1) attribute=30;
	    			else attribute=128;
		    		rsPrecision = 255;
	    		}
	    		this.fields.Field[i - 1] = this.createField(columnName, adoType, attribute, rsPrecision);
	    	}
	    	return;
		}
		catch(SQLException SQLe)
		{
	    	throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
		}
	} 


	public int fetchRow() throws ADOException 
	{
	    // Buffers from the previous row are released before the new row is read.
	    Tools.releaseFieldBuffers(this);
	    try 
	    {
			int i=0;
			int colCount = fields.Count;

			if (this.allColumnsInFields)
			{
				for (i = 0; i < colCount; i++) 
	    		{
					int type = fields.Field[i].type;
					// long and binary columns (201, 205, 204, 128) are loaded in chunks
					if (type != 201 && type != 205 && type != 204 && type != 128) 
					{
		    			// JDBC columns are 1-based, so field i reads column i+1; originalValue
		    			// starts equal to the fetched value.
		    			fields.Field[i].value = resultSet.getString(i+1);
		    			fields.Field[i].originalValue =  fields.Field[i].value;
		    			fields.Field[i].loaded = true;
					}
					else 
					{
		    			fields.Field[i].loadChunks();
					}
	    		}
	    		// When every column is in fields, no fieldDataList is built for this row.
	    		return 0;
			}

			for (i = 0; i < colCount; i++) 
	    	{
				int type = fields.Field[i].type;
				if (type != 201 && type != 205 && type != 204 && type != 128) 
	    		{
		    		fields.Field[i].value = resultSet.getString(i+1);
		    		fields.Field[i].originalValue =  fields.Field[i].value;
		    		fields.Field[i].loaded = true;
	    		}
	    		else 
	    		{
		    		fields.Field[i].loadChunks();
				}
    		}

	    	// The list is cleared and reused, so it only holds entries for the current row.
	    	if (this.fieldDataList == null)
	    	{
				this.fieldDataList = new Vector();
			}
			else
			{
				this.fieldDataList.removeAllElements();
			}
	    	ResultSetMetaData rsMd = resultSet.getMetaData();
	    	int colCount1 = rsMd.getColumnCount();
	    	String colName1;
	    	int colSize = this.CursorLib.vColname.size();
			String targetColumn = null;
			int idx = -1;
			// One entry is made per name in CursorLib.vColname, in that order; names held in
			// fields reuse the loaded value.
			for (int j = 0; j < colSize; j++) 
			{
		    	targetColumn = (String) this.CursorLib.vColname.elementAt(j);
		    	idx = Tools.findFieldIndex(this, targetColumn);
		    	// Names not in fields are matched against the result set ignoring case; every
		    	// matching column adds an entry, and a name with no match adds none.
		    	if (idx == -1) 
		   		{
					for (int k = 1; k <= colCount1; k++) 
					{
			    		colName1 = rsMd.getColumnName(k);
			    		int type = rsMd.getColumnType(k);
			    		int rsScale = rsMd.getScale(k);
			    		if (colName1.equalsIgnoreCase(targetColumn)) 
			    		{
							int adoType = ADOTools.convertJDBCtoADOType(type, rsScale);
							fdSet fdSet = new fdSet();
							fdSet.Name = colName1;
							fdSet.Type = adoType;
							fdSet.Val = resultSet.getObject(k);
							fieldDataList.addElement(fdSet);
			    		}
					}
				}
				else 
				{
		    		fdSet fdSet = new fdSet();
		    		fdSet.Name = fields.Field[idx].name;
		    		fdSet.Val = fields.Field[idx].value;
		    		fdSet.Type = fields.Field[idx].type;
		    		fieldDataList.addElement(fdSet);
				}
			}
		}
		catch(SQLException e) 
		{
	    	this.throwSqlError(e);
		}
		// The return value is always 0; failures are reported only by exception.
		return 0;
	} 


  public void bindParameters(PreparedStatement ps) throws ADOException 
  {
      // Value is not reset for binary and long types; those cases read the field directly instead.
      String Value = null;
      int i;
      int colnr = 0;
      try 
      {
	  	int colcount = this.fields.Count;
	  	for(i = 0; i < colcount; i++) 
	  	{
	      	if(this.fields.Field[i].modified == true) 
	      	{
		  		colnr++;
		  		int type = this.fields.Field[i].type;
		  		// binary and long columns are bound from their streams or chunks below
		  		if (type != 128 && type != 204 && type != 205 && type != 201)
		  		{
		      		if(this.fields.Field[i].value != null) 
		      		{
			  			Value = this.fields.Field[i].value.toString();
		      		} 
		      		else 
		      		{
			  			Value = null;
		      		}
		    	}
		    	double p = 0;
		    	BigDecimal bignum;
		    	int numchar = 0;
		    	switch(type) 
		    	{
	            	case 2: // adSmallInt
	            		if(!(Value == null || Value.equals(""))) 
		            	{
							Value = ADOTools.check_data(Value);
							// Rounding uses Math.round, so "2.5" binds as 3 and "-2.5" as -2.
							ps.setShort(colnr, (short) (Math.round(Double.valueOf(Value).floatValue())));
			      		}
		    			else 
		    			{
		    				ps.setNull(colnr, java.sql.Types.SMALLINT);
		    			}
		    			break;
	        		case 3: // adInteger
	        			if(!(Value == null || Value.equals(""))) 
		        			{
							Value = ADOTools.check_data(Value);
		        			ps.setInt(colnr, Math.round(Double.valueOf(Value).floatValue()));
             			} 
		    			else 
		    			{
		    				ps.setNull(colnr, java.sql.Types.INTEGER);
		    			}
		    			break;
	        		case 4: // adSingle
	        		case 5: // adDouble
	        		case 6: // adCurrency
	        			if(!(Value == null || Value.equals(""))) 
		        		{
							Value = ADOTools.check_data(Value);
		        			p = Double.valueOf(Value);
		        			ps.setDouble(colnr, p);
		    			} 
		    			else 
		    			{
		    				ps.setNull(colnr, java.sql.Types.DOUBLE);
		    			}
		    			break;
	        		case 8:   // adBSTR
	           		case 129: // adChar
	           		case 200: // adVarChar
	            		if(Value != null) 
		        		{
		            		ps.setString(colnr, Value);
		    			} 
		    			else if(type == 129) 
	                	{
		            		ps.setNull(colnr, java.sql.Types.CHAR);
	                	} 
		    			else 
		    			{
		            		ps.setNull(colnr, java.sql.Types.VARCHAR);
		    			}
		    			break;
	        		case 11: // adBoolean, stored as 0 / -1
	        			// Any nonzero value binds as -1, so "1" and "-1" both store -1, and "0"
	        			// stores 0.
	        			if(Double.valueOf(Value).doubleValue() != 0) 
		        		{
		        			numchar = -1;
		    			}
		    			ps.setShort(colnr, (short) numchar);
		    			break;
	        		case 16: // adTinyInt
	        			if(!(Value == null || Value.equals(""))) 
		        		{
							Value = ADOTools.check_data(Value);
		            		p = Double.valueOf(Value);
		            		// The accepted range is -1 to 255.5, and the cast truncates toward
		            		// zero, so 255.4 binds as 255.
		            		if(p > 255.5) 
		            		{
		    					throw new ADOException(3421, "Data type conversion error.");
		            		}
		            		if(p < -1) 
		            		{
		    					throw new ADOException(3421, "Data type conversion error.");
		            		}
		            		ps.setShort(colnr, (short) (int) p);
		        		} 
		    			else 
		    			{
		    				ps.setNull(colnr, java.sql.Types.TINYINT);
		    			}
		    			break;
	        		case 20: // adBigInt
	        			if(!(Value == null || Value.equals(""))) 
		        			{
							Value = ADOTools.check_data(Value);
		        			ps.setLong(colnr, Math.round(Double.valueOf(Value).doubleValue()));
		    			} 
		    			else 
		    			{
		    				ps.setNull(colnr, java.sql.Types.BIGINT);
		    			}
		    			break;
	        		case 128: // adBinary
		    		case 201: // adLongVarChar
		    		case 204: // adVarBinary
		    		case 205: // adLongVarBinary
                    	int numBytes = 0;
                    	Access_Field field = this.fields.Field[i];
                    	// A file stream set on the field takes precedence over chunks and is bound
                    	// with actualSize as its length.
                    	if(field.fileStream != null) 
                    	{
                            if(field.type == 128 ||
							   field.type == 205 ||
							   field.type == 204)
							{
                    			ps.setBinaryStream(colnr, field.fileStream, field.actualSize);
                        	} 
	                    	else
	                    	{
	                    		ps.setAsciiStream(colnr, field.fileStream, field.actualSize);
	                    	}
                    	} 
	                    else 
	                    {
	                    	Hstream stream;
	                    	Vector vBlock;
	                    	DataBlock dBlock;				
	                    	int size = 0;
	                    	vBlock = null;
	                    	// A new record (editMode 2) binds from pendingChunks; otherwise the
	                    	// chunks already loaded are used with totalSize as the length.
	                    	if (this.editMode==2)
	                    	{
								vBlock = this.fields.Field[i].pendingChunks;
								if (vBlock == null || vBlock.size() == 0) 
								{
									ps.setNull(colnr, this.fields.Field[i].chunkSize);
									// This break leaves the outer switch, so the field is bound
									// once as null.
									break;
		    					}
								size = vBlock.size();
								// The stream length is the sum of the block lengths; blocks of 100
								// and 50 bytes give a 150-byte stream.
								for(int counter = 0; counter < size; counter++) 
								{
		    						dBlock = (DataBlock) vBlock.elementAt(counter);
		    						numBytes += dBlock.length;
								}
			    				stream = new Hstream(vBlock, numBytes);
			    				switch(this.fields.Field[i].type) 
			    				{
				    				case 205:
				    				case 204:
				    				case 128:
										ps.setBinaryStream(colnr, stream, numBytes);
										break;
									default:
										ps.setAsciiStream(colnr, stream, numBytes);
	                        	}
								break;
							}
			  				numBytes = (int) this.fields.Field[i].totalSize;
		    				if(numBytes == 0) 
		    				{
								ps.setNull(colnr, this.fields.Field[i].chunkSize);
		    					break;
		    				}
		    				stream = new Hstream(this.fields.Field[i].chunks, numBytes);
		    				switch(this.fields.Field[i].type) 
		    				{
				    			case 205:
				    			case 204:
				    			case 128:
									ps.setBinaryStream(colnr, stream, numBytes);
									break;
		
								default:
									ps.setAsciiStream(colnr, stream, numBytes);
	                    	}
	                	}
		    			break;
	        		case 131: // adNumeric
	        			if(!(Value == null || Value.equals(""))) 
		        		{
							Value = ADOTools.check_data(Value);
		        			bignum = new BigDecimal(Value);
		        			ps.setBigDecimal(colnr, bignum);
		        		} 
		    			else 
		    			{
		    				ps.setNull(colnr, java.sql.Types.NUMERIC);
		    			}
		    			break;
        			case 135: // adDBTimeStamp: tried as object, then as date, then as time
                    	try 
                    	{
                    		// The string is first handed to the driver as is; if that throws, it
                    		// is retried as a yyyy-mm-dd date, then converted and bound as an
                    		// hh:mm:ss time.
                    		if(!(Value == null || Value.equals(""))) 
                    		{
                    			ps.setObject(colnr, Value);
                    		} 
                    		else 
                        	{
                    			ps.setNull(colnr, java.sql.Types.CHAR);
                        	}
                		} 
                    	catch(Exception e) 
                    	{
                    		try 
						  	{
                    			if(!(Value == null || Value.equals(""))) 
								{
									ps.setDate(colnr, Date.valueOf(Value));
								} 
                    			else 
								{
									ps.setNull(colnr, java.sql.Types.DATE);
								}
                        	}
                        	catch(Exception e3) 
						  	{
							  	if(!(Value == null || Value.equals(""))) 
							  	{
							  		Value = ADOTools.ConverVBTimetoJava(Value);
							  		ps.setTime(colnr, Time.valueOf(Value));
							  	}
							  	else 
							  	{
								  	ps.setNull(colnr, java.sql.Types.TIME);
							  	}
							}
                    	}
                    	break;
					default:
		    			break;
				}
	  		}
        }
	} 
	catch(NumberFormatException nfe) 
	{
	    throw new ADOException(3421, "Data type conversion error.");
	}
	catch(SQLException e) 
	{
	    this.throwSqlError(e);
	}
	catch(IllegalArgumentException iae) 
	{
	    throw new ADOException(3421, "Data type conversion error.");
	}
	} 


	/**
	 * Binds each command parameter to the placeholder at the same position; JDBC indices start at
	 * 1, hence columnIndex + 1. A Val that is not a FileInputStream must be a String or null, and
	 * null is turned into "", so most types bind SQL NULL for it.
	 */
	private void bindParameters(PreparedStatement pstmt, Vector cmdParams) throws ADOException {
		int size = 0;
		int dataType = 0;
		int columnIndex = 0;

		fdSet parameter;
		String dataValue = null;

		try {
			size = cmdParams.size();

			for (columnIndex = 0; columnIndex < size; columnIndex++) {

				parameter = (fdSet) cmdParams.elementAt(columnIndex);
				dataType = parameter.Type;

				// A stream value leaves dataValue null, so only the long-data cases below read it,
				// straight from parameter.Val.
				if (!(parameter.Val instanceof FileInputStream)) {

					if (parameter.Val == null)
						dataValue = "";
					else
						dataValue = (String) parameter.Val;
				} else
					dataValue = null;

				// dataType holds an ADO data type code
				switch (dataType) {

				case 3:
					if (dataValue == null || dataValue.equals(""))
						pstmt.setNull(columnIndex + 1, Types.SMALLINT);
					else {
						dataValue = ADOTools.check_data(dataValue);
						// Rounds through float, half up: "2.5" binds 3 and "-2.5" binds -2.
						pstmt.setInt(columnIndex + 1, Math.round(Double.valueOf(dataValue).floatValue()));
					}
					break;

				case 8:
				case 129:
				case 200:
					if (dataValue != null)
						pstmt.setString(columnIndex + 1, dataValue);
					else
						pstmt.setNull(columnIndex + 1, Types.CHAR);
					break;

				case 11:
					if (dataValue == null || dataValue.equals("")) {
						// Unlike the numeric cases, an empty boolean is an error, not NULL.
						throw new ADOException(17887);
					} else {
						dataValue = ADOTools.check_data(dataValue);
						boolean Val = true;
						// Only "0" after trimming is false; any other text, "false" included,
						// binds true.
						if (dataValue.trim().equals("0"))
							Val = false;
						pstmt.setBoolean(columnIndex + 1, Val);
					}

					break;

				case 128:
				case 201:
				case 204:
				case 205:
					if (dataValue == null || dataValue.equals("")) {
						// With no text, a stream Val is passed as is, otherwise LongBlob chunks
						// are wrapped in an Hstream; with neither, nothing is bound at this index.
						if (parameter.Val != null) {
							if (dataType == 205 || dataType == 204 || dataType == 128) {
								pstmt.setBinaryStream(columnIndex + 1, (FileInputStream) parameter.Val,
										parameter.StreamLen);
							} else {
								pstmt.setAsciiStream(columnIndex + 1, (FileInputStream) parameter.Val,
										parameter.StreamLen);
							}
						} else if (parameter.LongBlob != null) {
							Hstream ins = new Hstream((Vector) parameter.LongBlob, parameter.StreamLen);
							if (dataType == 205 || dataType == 204 || dataType == 128)
								pstmt.setBinaryStream(columnIndex + 1, ins, parameter.StreamLen);
							else
								pstmt.setAsciiStream(columnIndex + 1, ins, parameter.StreamLen);
						}

					} else {

						int bsize = dataValue.length();
						if (bsize == 0)
							pstmt.setNull(columnIndex + 1, Types.BINARY);
						else {
							byte[] bytes = new byte[bsize];
							DataBlock cb1 = new DataBlock();
							cb1.data = bytes;
							cb1.length = bsize;
							for (int n = 0; n < bsize; n++) {
								cb1.data[n] = (byte) dataValue.charAt(n);
							}

							Vector vb = new Vector();
							vb.addElement(cb1);
							Hstream ins = new Hstream(vb, bsize);
							// Type 201 goes as ASCII and 128, 204 and 205 as binary, the same
							// split as the stream branch above.
							if (dataType == 201)
								pstmt.setAsciiStream(columnIndex + 1, ins, bsize);
							else
								pstmt.setBinaryStream(columnIndex + 1, ins, bsize);
						}

					}
					break;

				case 2:
					if (dataValue == null || dataValue.equals(""))
						pstmt.setNull(columnIndex + 1, Types.TINYINT);
					else {
						dataValue = ADOTools.check_data(dataValue);
						pstmt.setShort(columnIndex + 1, (short) Math.round(Double.valueOf(dataValue).floatValue()));
					}
					break;

				case 16:
					if (dataValue == null || dataValue.equals("")) {
						pstmt.setNull(columnIndex + 1, Types.TINYINT);
					} else {
						dataValue = ADOTools.check_data(dataValue);
						double mm = Double.valueOf(dataValue);
						// Accepts -1 through 255.5; the cast then truncates toward zero, so 255.4
						// binds 255 and -0.9 binds 0.
						if (mm > 255.5 || mm < -1) {
							throw new ADOException(3421, "Data type conversion error.");
						}
						pstmt.setShort(columnIndex + 1, (short) mm);
					}
					break;

				case 20:
					if (dataValue == null || dataValue.equals(""))
						pstmt.setNull(columnIndex + 1, Types.BIGINT);
					else {
						dataValue = ADOTools.check_data(dataValue);
						pstmt.setLong(columnIndex + 1, Math.round(Double.valueOf(dataValue).doubleValue()));
					}
					break;

				case 131:
					if (dataValue == null || dataValue.equals(""))
						pstmt.setNull(columnIndex + 1, Types.NUMERIC);
					else {
						dataValue = ADOTools.check_data(dataValue);
						pstmt.setBigDecimal(columnIndex + 1, new java.math.BigDecimal(dataValue));
					}
					break;

				case 4:
				case 5:
				case 6:
					if (dataValue == null || dataValue.equals(""))
						pstmt.setNull(columnIndex + 1, Types.DOUBLE);
					else {
						dataValue = ADOTools.check_data(dataValue);
						pstmt.setDouble(columnIndex + 1, Double.valueOf(dataValue));
					}
					break;

				case 135:
					// Binds the text as an object first; if the driver refuses, retries it as a
					// yyyy-mm-dd date, then as a time after ConverVBTimetoJava.
					try {
						if (dataValue == null || dataValue.equals("")) {
							pstmt.setNull(columnIndex + 1, Types.CHAR);
						} else {
							pstmt.setObject(columnIndex + 1, dataValue);
						}
					} catch (Exception e) {
						try {
							if (dataValue == null || dataValue.equals(""))
								pstmt.setNull(columnIndex + 1, Types.DATE);
							else {
								pstmt.setDate(columnIndex + 1, java.sql.Date.valueOf(dataValue));
							}
						} catch (Exception e2) {
							if (dataValue == null || dataValue.equals(""))
								pstmt.setNull(columnIndex + 1, Types.TIME);
							else {
								dataValue = ADOTools.ConverVBTimetoJava(dataValue);
								pstmt.setTime(columnIndex + 1, java.sql.Time.valueOf(dataValue));
							}
						}
					}
					break;

				}
			}

		} catch (NumberFormatException ie) {
			// NumberFormatException comes from Double.valueOf and BigDecimal. It must stay ahead
			// of the IllegalArgumentException catch, its superclass, or the class will not
			// compile.
			throw new ADOException(3421, "Data type conversion error.");
		} catch (SQLException se) {
			throwSqlError(se);
		} catch (IllegalArgumentException se) {
			throw new ADOException(3421, "Data type conversion error.");
		}
	}

	/**
	 * Binds only modified fields, and x counts the bound ones, so the statement's placeholders
	 * must follow the order of the modified fields in fields.Field. The loop runs parentFds.Count
	 * times over this.fields, which must hold at least that many entries.
	 */
	public void BindParam_Onetb(Access_Fields parentFds, PreparedStatement pstmt) throws ADOException {
		int columnIndex = 0;
		String dataValue = null;
		int dataType = 0;

		int flen = parentFds.Count;
		int x = -1;

		try {
			for (int n = 0; n < flen; n++) {
				Access_Field fi = fields.Field[n];
				if (fi.modified) {
					x++;
					dataType = fi.type;
					// Long-data types take their content from fileStream or pendingChunks, never
					// from fi.value.
					if (dataType == 204 || dataType == 128 || dataType == 205 || dataType == 201) {
						dataValue = null;
					} else {
						if (fi.value != null)
							dataValue = fi.value.toString();
						else
							dataValue = null;
					}
					// fi.type holds an ADO data type code
					switch (fi.type) {
					case 3:
						if (dataValue == null || dataValue.equals(""))
							pstmt.setNull(x + 1, Types.INTEGER);
						else {
							dataValue = ADOTools.check_data(dataValue);
							pstmt.setInt(x + 1, Math.round(Double.valueOf(dataValue).floatValue()));
						}
						break;

					case 8:
					case 129:
					case 200:
						// A null value binds CHAR NULL for type 129 and VARCHAR NULL for 8 and
						// 200.
						if (dataValue != null)
							pstmt.setString(x + 1, dataValue);
						else if (fi.type == 129)
							pstmt.setNull(x + 1, Types.CHAR);
						else
							pstmt.setNull(x + 1, Types.VARCHAR);
						break;

					case 11: {
						int yy = 0;
						try {
							// A null or non-numeric value fails here and is reported as error 13.
							// Zero is stored as 0 and any other number as -1, so "1" binds -1.
							double b = Double.valueOf(dataValue).doubleValue();
							if (b == 0.0d)
								yy = 0;
							else
								yy = -1;
						} catch (Exception ex) {
							throw new ADOException(13);
						}
						pstmt.setShort(x + 1, (short) yy);
					}
						break;

					case 128:
					case 201:
					case 204:
					case 205:
						int ft = fi.type;

						if (fi.fileStream != null) {
							if (ft == 205 || ft == 204 || ft == 128) {
								pstmt.setBinaryStream(x + 1, fi.fileStream, fi.actualSize);
							} else {
								pstmt.setAsciiStream(x + 1, fi.fileStream, fi.actualSize);
							}
						} else {

							int nm = 0;
							DataBlock indb;
							int blsize = 0;
							java.util.Vector vb = fi.pendingChunks;
							if (vb == null || vb.size() == 0) {
								pstmt.setNull(x + 1, fi.chunkSize);
							} else {
								indb = null;
								int chunkCount = vb.size();
								// The stream length is the sum of the chunk lengths; chunks of
								// 4096 and 100 give 4196.
								for (nm = 0; nm < chunkCount; nm++) {
									indb = (DataBlock) vb.elementAt(nm);
									blsize += indb.length;
								}

								Hstream ins = new Hstream(vb, blsize);
								if (ft == 205 || ft == 204 || ft == 128)
									pstmt.setBinaryStream(x + 1, ins, blsize);
								else
									pstmt.setAsciiStream(x + 1, ins, blsize);
							}
						}
						break;

					case 2:
						if (dataValue == null || dataValue.equals(""))
							pstmt.setNull(x + 1, Types.SMALLINT);
						else {
							dataValue = ADOTools.check_data(dataValue);
							pstmt.setShort(x + 1, (short) Math.round(Double.valueOf(dataValue).floatValue()));
						}
						break;

					case 16:
						if (dataValue == null || dataValue.equals("")) {
							pstmt.setNull(x + 1, Types.TINYINT);
						} else {
							dataValue = ADOTools.check_data(dataValue);

							double mm = Double.valueOf(dataValue);
							if (mm > 255.5 || mm < -1) {
								throw new ADOException(3421, "Data type conversion error.");
							}
							pstmt.setShort(x + 1, (short) mm);
						}
						break;

					case 20:
						if (dataValue == null || dataValue.equals(""))
							pstmt.setNull(x + 1, Types.BIGINT);
						else {
							dataValue = ADOTools.check_data(dataValue);
							pstmt.setLong(x + 1, Math.round(Double.valueOf(dataValue).doubleValue()));
						}
						break;

					case 131:
						if (dataValue == null || dataValue.equals(""))
							pstmt.setNull(x + 1, Types.NUMERIC);
						else {
							dataValue = ADOTools.check_data(dataValue);
							pstmt.setBigDecimal(x + 1, new java.math.BigDecimal(dataValue));
						}
						break;

					case 4:
					case 5:
					case 6:
						if (dataValue == null || dataValue.equals(""))
							pstmt.setNull(x + 1, Types.DOUBLE);
						else {
							dataValue = ADOTools.check_data(dataValue);
							pstmt.setDouble(x + 1, Double.valueOf(dataValue));
						}
						break;

					case 135:
						try {
							if (dataValue == null || dataValue.equals("")) {
								pstmt.setNull(x + 1, Types.CHAR);
							} else {
								pstmt.setObject(x + 1, dataValue);
							}
						} catch (Exception e) {
							try {
								// No empty check is needed here because an empty value was already
								// bound as NULL in the first attempt.
								pstmt.setDate(x + 1, java.sql.Date.valueOf(dataValue));
							} catch (Exception e2) {
								if (dataValue == null || dataValue.equals(""))
									pstmt.setNull(x + 1, Types.TIME);
								else {
									dataValue = ADOTools.ConverVBTimetoJava(dataValue);
									pstmt.setTime(x + 1, java.sql.Time.valueOf(dataValue));
								}
							}
						}
						break;

					}
				}

			}
		} catch (NumberFormatException ie) {
			throw new ADOException(3421, "Data type conversion error.");
		} catch (SQLException se) {
			throwSqlError(se);
		} catch (IllegalArgumentException se) {
			throw new ADOException(3421, "Data type conversion error.");
		}
	}

	public void Cancel() throws ADOException {
		checkOpen();
	}

	public void CancelBatch() throws ADOException {
		checkOpen();

		if (updatable == false) {
			throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
		}

		// Pending field values are dropped before the row list is undone.
		if (fieldValues != null) {
			fieldValues.removeAllElements();
			fieldValues = null;
		}

		if (oidList != null) {

			int ddsize = oidList.size();

			CURFDS fd;
			// Walks the list backwards so deleted rows are put back in the reverse of the order
			// they were removed; only delete entries (Operation 3) are restored.
			for (int nn = ddsize - 1; nn >= 0; nn--) {
				fd = (CURFDS) oidList.elementAt(nn);
				if (fd.Operation == 3) { // delete
					insertOidNode(fd.oldOid);

				}
			}

			oidList.removeAllElements();
			oidList = null;

		}
		editMode = 0;

		moveRelative(10);

	}

	public void CancelBatch(long affectrecord) throws ADOException {
		checkOpen();

		// Only 1, 2 and 4 are accepted, and all three cancel the whole batch the same way.
		if (affectrecord != 1L && affectrecord != 2L && affectrecord != 4L) {
			throw new ADOException(3001,
					"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
		}

		if (oidList != null) {
			long dsize = oidList.size();
		}

		CancelBatch();
	}

	public void CancelUpdate() throws ADOException {
		checkOpen();

		// In edit mode 2 there may be no current record, so the EOF/BOF check applies only to
		// other modes.
		if (editMode != 2) {

			if (eof2 || bof2) {
				throw new ADOException(3021,
						"Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
			}
		}

		// Only cursors of kind -10 support cancelling an update.
		if (cursorKind != -10) {
			throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
		}

		if (fieldValues != null) {
			fieldValues.removeAllElements();
			fieldValues = null;
		}

		if (oidList != null) {

			int ddsize = oidList.size();
			CURFDS fd;
			for (int nn = ddsize - 1; nn >= 0; nn--) {
				fd = (CURFDS) oidList.elementAt(nn);
				if (fd.Operation == 3) { // delete
					insertOidNode(fd.oldOid);
					// Each restored row shifts the current position forward by one.
					absolutePosition++;
				}
			}

			oidList.removeAllElements();
			oidList = null;

		}

		editMode = 0;

		moveRelative(10);

	}

	public ADORecordset Clone() throws ADOException {
		checkOpen();

		// Cursor types 0 and 2 with cursor location 2 cannot be cloned.
		if ((cursorType == 0L || cursorType == 2L) && cursorLocation == 2L)
			throw new ADOException(3251);

		// The clone copies settings only and runs the query again through executeCommand;
		// position, bookmark and pending edits are not carried over.
		Access_Recordset recdy = new Access_Recordset();
		recdy.connection = this.connection;
		recdy.command = this.command;
		recdy.cursorType = this.cursorType;
		recdy.lockType = this.lockType;
		recdy.cmdType = this.cmdType;
		recdy.source = this.source;
		recdy.cursorLocation = this.cursorLocation;
		recdy.SchemaId = this.SchemaId;
		recdy.absolutePage = this.absolutePage;
		recdy.marshalOptions = this.marshalOptions;
		recdy.maxRecords = this.maxRecords;
		recdy.pageSize = this.pageSize;
		recdy.filter = this.filter;
		recdy.executeCommand();
		return recdy;
	}

	public ADORecordset Clone(int laktype) throws ADOException {

		checkOpen();

		if ((cursorType == 0L || cursorType == 2L) && cursorLocation == 2L)
			throw new ADOException(3251);

		// Lock types 2 and 4 are refused for a clone.
		if (laktype == 2 || laktype == 4) {
			throw new ADOException(3251);
		}

		Access_Recordset recdy = new Access_Recordset();
		recdy.connection = this.connection;
		recdy.command = this.command;
		recdy.cursorType = this.cursorType;
		recdy.lockType = laktype;
		recdy.cmdType = this.cmdType;
		recdy.source = this.source;
		recdy.cursorLocation = this.cursorLocation;
		recdy.SchemaId = this.SchemaId;
		recdy.absolutePage = this.absolutePage;
		recdy.marshalOptions = this.marshalOptions;
		recdy.maxRecords = this.maxRecords;
		recdy.pageSize = this.pageSize;
		recdy.filter = this.filter;

		recdy.executeCommand();
		return recdy;
	}

	/* ***********************************************************************************************
	 *	This method closes an open object and any dependent objects.
	 ************************************************************************************************/ 
	public void Close() throws ADOException {
		checkOpen();
		eof = false;
		bof = false;

		if (connection != null) connection.rsCount--;
		try {

			if (connection != null && connection.State != 0L) {
				// The connection is handed back only when pooling is on; otherwise it stays open
				// for its owner.
				if (HConnection.IsPooling) {
					HConnection.close2(connection);
				}
			}

			if (CursorLib != null) {
				CursorLib = null;
			}

			bookmarkOffset = 0;
			fields.parentdy = this;
			closeResultSets((ResultSet) null);
			this.bookmarkKey = null;
			fields = null;
		} catch (SQLException se) {
			throwSqlError(se);
		}

		State = 0;
	}

	/* ***********************************************************************************************
	 * 	This method compares two bookmarks and returns an
	 * 	indication of their relative order.
	 *************************************************************************************************/
	public int CompareBookmarks(long ibookmark, long jbookmark) throws ADOException {

		// Cursor type 2 is rejected before the open check.
		if (cursorType == 2L)
			throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");

		checkOpen();

		// Moves to each bookmark in turn, so the cursor is left on jbookmark.
		moveCursor_to_BookMark(ibookmark);
		moveCursor_to_BookMark(jbookmark);

		// The order comes from the numeric values alone: 1 if equal, 0 if the first is smaller, 2
		// if larger; for example 5 and 9 give 0.
		if (ibookmark == jbookmark)
			return 1;
		else if (ibookmark < jbookmark)
			return 0;
		else
			return 2;
	}


	private CURSORLIB openCursor(String sql, ResultSet res)
			throws ADOException {
		int distinctSw = 0;
		RecordCount = 0;
		int i;
		int[] etype = null;
		CURSORLIB Lib = new CURSORLIB();
		Lib.name = sql;
		String nsql = sql.toLowerCase();
		// a DISTINCT select is not updatable
		String afterSelect = nsql.substring(7).trim();
		if (afterSelect.length() > 9) {
			String head = afterSelect.substring(0, 9);
			if (head != null && head.equals("distinct ")) {
				updatable = false;
				distinctSw = 1;
			}
		}
		// Offsets found in the lowercase copy are used to cut the original sql, which relies on
		// lowercasing keeping the length. The first clause found, checked in the order where,
		// group, having, order, marks the cut.
		int is = nsql.indexOf(" where ");
		if (is == -1)
		{
		  is = nsql.indexOf(" group ");
		  if (is == -1)
		  {
		     is = nsql.indexOf(" having ");
		     if (is == -1)
			  	is = nsql.indexOf(" order ");
		  }
		}
		if (is == -1)
			i = sql.length();
		else i = is + 1;
		Lib.SQLA = sql.substring(0, i);
		if (!ADOTools.VerifyFUNC(nsql) && (cursorType != 0L ||
			lockType != 1L)) {

			// look for the columns of one unique index
			DatabaseMetaData dbm = connection.dbma;
			boolean found, found2 = false;
			Lib.vColname = new Vector();

			String qualifier = null; String owner = null;
				indexName = tableName;
				String table = indexName;
				String uk = null;
				ResultSet ress;
				try {
					// Only unique indexes are asked for. Per JDBC, column 6 is INDEX_NAME and
					// column 9 is COLUMN_NAME, and rows come grouped by index, which the
					// first-index rule below relies on.
					ress = dbm.getIndexInfo(qualifier, owner, table,
						true, true);
					found = true; String ndx; uk = null;
					while (ress.next()) {
						ndx=ress.getString(6);// index name
						String TCOL_NAME = ress.getString(9);// col name
						// Statistics rows carry no column name and are skipped.
						if (TCOL_NAME != null)
						{
							i = fields.FindName(TCOL_NAME);
							if (i!=-1)
								fields.Field[i].uniqueIndex =true;
							// only the columns of the first index are taken
							if (uk != null)
								if (ndx!=null && !ndx.equals(uk))
								{  found=false; uk=null; continue;}
							if (found) {
								uk=ndx;
								if (TCOL_NAME != null)
								{
									Lib.vColname.addElement(TCOL_NAME);
									found2=true;}
							}
						}
					}
					ress.close();
				} catch (SQLException ezze) {
					// A failed index lookup is handled the same as a table without a unique index.
					found2 = false; 
				}
				
				// Without key columns, a dynamic cursor keeps only the SQL and every other cursor
				// type loads whole rows.
				if (!found2) {

					// no key columns found
					try {
						if (cursorType == 2L) {
							// dynamic cursor: keep the SQL only
							if (res != null) {
								res.close();
								res = null;
							}
							Lib.DynSQL = Lib.name;
							return Lib;
						}
						if (statement == null)
							statement = connection.connection.createStatement();
						if (res == null)

							res = statement.executeQuery(Lib.name);

						if (!res.next())
						{

							RecordCount = 0; resetCursorNodes(Lib);
							if (statement != null) {
								statement.close();
								statement = null;
							}
							return Lib;
						}
					} catch (SQLException ee) {
						throwSqlError(ee);
					}
					RecordCount++;
					try {
						loadRecords(Lib, res);
						return Lib;
					} catch (ADOException e) {
						return null;
					}
				}
				i = Lib.vColname.size();
				columnTypes = new int[i];
				Lib.Is_Key_cursorlib = true;
				int pos = -1;
				Vector coln = new Vector();
				for (int j = 0; j < i; j++) {
					pos = -1;
					String TCOL_NAME = (String) Lib.vColname.elementAt(j);
					pos = Tools.findFieldIndexInFields(fields, TCOL_NAME);
					if (pos == -1)
					{	allColumnsInFields = false;
						coln.addElement(TCOL_NAME);
					}
				}
				if (allColumnsInFields) {
					for (int j = 0; j < i; j++) {
						pos = -1;
						String TCOL_NAME = (String) Lib.vColname.elementAt(j);
						pos = Tools.findFieldIndexInFields(fields, TCOL_NAME);
						if (pos == -1) throw new ADOException(429381, "Can't found special col from fields");
						columnTypes[j] = fields.Field[pos].type;
					}
				} else {
					// add the key columns that are not among the fields to the select list
					pos = sql.toLowerCase().indexOf(" from ");
					String crap1 = sql.substring(0, pos);
					String crap2 = sql.substring(pos);
					StringBuffer sb = new StringBuffer();
					sb.append(",");

					i = coln.size();
					etype = new int[i]; int il;
					for (il=0;il<i;il++)
					{
					  sb.append("\""); 
					  sb.append(coln.elementAt(il));
					  sb.append("\"");
					  if (il==i -1) break;
					  sb.append(",");
					}
					String fix = "";
					sql = crap1 + sb.toString() + crap2;
				}
				if (cursorType == 2L) {
					try {
						if (res != null) {
							res.close();
							res = null;
						}
						Lib.DynSQL = sql;
						return Lib;
					} catch (SQLException ete) {}
				}
				try {if (statement == null)	statement = connection.connection.createStatement(); } catch (SQLException ee) {}
				if (cursorType == 3L) {

					if (!allColumnsInFields) {
						try {
							if (res != null) {
								res.close();
								res = null;
							}

							res = statement.executeQuery(sql);
							if (!res.next()) {
								RecordCount = 0L;
								resetCursorNodes(Lib);
								if (statement != null) {
									statement.close();
									statement = null;
								}
								return Lib;
							}

							ResultSetMetaData rsmd = null;
							rsmd = res.getMetaData();
							int numberOfColumns = rsmd.getColumnCount(),
								col_Type,col_size;
							for (int ll = 1; ll <= numberOfColumns; ll++) {
								String col = rsmd.getColumnName(ll);
								col_Type = rsmd.getColumnType(ll);
								col_size = rsmd.getScale(ll);
								int lm;
								for  (lm=0;lm<Lib.vColname.size();lm++) {
								  if (col.equalsIgnoreCase((String)Lib.vColname.elementAt(lm)))
									columnTypes[lm] = ADOTools.convertJDBCtoADOType(col_Type,col_size);

								  for  (int ln=0;ln<i;ln++)
								    if (col.equalsIgnoreCase((String)coln.elementAt(ln)))
									  etype[ln] = columnTypes[lm];
								}
							}
						} catch (SQLException ee) {
							throwSqlError(ee);
						}

						RecordCount++;
						Object st;
						try {
							Vector v;
							int fcntmax = fields.Count;
							int fcntmax2 = fcntmax+i;
							v = new Vector(fcntmax2);
							for (int y = 0; y < fcntmax; y++) {
								fields.Field[y].loaded = false;
								int test = fields.Field[y].type;
								// These four types are read through loadChunks into an ItemQueue,
								// with the total size kept in timestamp. Every other type is
								// stored as its string.
								if (test == 201
									|| test == 205
									|| test == 128
									|| test == 204) {
									fields.Field[y].chunks = null;
									fields.Field[y].totalSize = 0L;
									fields.Field[y].value = null;
									ItemQueue w = new ItemQueue();
									fields.Field[y].loadChunks();
									w.items = fields.Field[y].chunks;
									w.timestamp = fields.Field[y].totalSize;
									v.addElement(w);
								} else {
									st = res.getString(y + 1);
									v.addElement(st);
								}
							}
							int which=0;
							
							// the added key columns follow the fields
							for (int y = fcntmax; y < fcntmax2; y++) {
								int test = etype[which];
								if (test == 201
									|| test == 205
									|| test == 128
									|| test == 204) {
									Access_Field af =null;
									af = new Access_Field();
									af.chunks = null;
									af.totalSize = 0L;
									af.value = null;
									af.ordinal = y;
									af.parentfds.parentdy = this;
									ItemQueue w = new ItemQueue();

									af.loadChunks();
									w.items = af.chunks;
									w.timestamp = af.totalSize;
									v.addElement(w);

								} else {
										st = res.getString(y + 1);
										v.addElement(st);
									}
								which++;
							}

							// The list runs from the BOF sentinel through the rows. The last row's
							// Next stays null and EOFOidNode is reached only through its Prev, so
							// move sees the end as a null Next.
							Lib.BOFOidNode = new OIDNODE(null);
							Lib.EOFOidNode = new OIDNODE(null);
							OIDNODE n = new OIDNODE(v);
							OIDNODE p = null;
							n.Prev = Lib.BOFOidNode;

							Lib.BOFOidNode.Next = n;
							n.Next = null;
							p = null; Lib.CurrentOidNode = n; p = n;
							while (res.next()) {
							RecordCount++;
								Vector vs = new Vector(fcntmax);
								for (int y = 0; y < fcntmax; y++) {
									fields.Field[y].loaded = false;
									int test = fields.Field[y].type;
									if (test == 201
										|| test == 205
										|| test == 204
										|| test == 128) {
										fields.Field[y].chunks = null;
										fields.Field[y].totalSize = 0L;
										fields.Field[y].value = null;

										ItemQueue w = new ItemQueue();
										fields.Field[y].loadChunks();
										w.items = fields.Field[y].chunks;
										w.timestamp = fields.Field[y].totalSize;
										vs.addElement(w);
									} else {
										st = res.getString(y + 1);
										vs.addElement(st);
									}
								}
								which=0;
								for (int y = fcntmax; y < fcntmax2; y++) {
									int test = etype[which];
									if (test == 201
										|| test == 205
										|| test == 128
										|| test == 204) {
										Access_Field af = null;
										af = new Access_Field();
										af.chunks = null;
										af.totalSize = 0L;
										af.value = null;
										af.ordinal = y;
										af.parentfds.parentdy = this;
										ItemQueue w = new ItemQueue();
										af.loadChunks();
										w.items = af.chunks;
										w.timestamp = af.totalSize;
										vs.addElement(w);
									} else {
										st = res.getString(y + 1);
										vs.addElement(st);
									}
									which++;
								}

								OIDNODE q = new OIDNODE(vs);
								q.Prev = p;
								p.Next = q;
								q.Next = null;
								p = q;
							}
							Lib.EOFOidNode.Prev = p;
							// All rows are copied into nodes, so the statement is closed and set
							// to null, and the next open creates a new one.
							if (statement != null) {
								statement.close();
								statement = null;
							}
						} catch (SQLException ee) {
							throwSqlError(ee);
						}
						return Lib;
					} else // all key columns are among the fields
					{
						try {
							if (res != null) {
								res.close();
								res = null;
							}
							res = statement.executeQuery(sql);
							if (!res.next()) {
								RecordCount = 0L;resetCursorNodes(Lib);
								return Lib;
							}
							RecordCount++;
							loadRecords(Lib, res);

							if (statement != null) {
								statement.close();
								statement = null;
							}
						} catch (SQLException ee) {
							throwSqlError(ee);
						} catch (ADOException e) {
							return null;
						}
						return Lib;
					}
				} else // other cursors keep the key columns only
				{
					// Other cursor types keep only the key values, in vColname order. The full row
					// is fetched later with the bookmark query.
					int koff = sql.toLowerCase().indexOf(" from ");
					String rrk = sql.substring(koff);
					String first;
					first = "select ";
					for (i = 0; i < Lib.vColname.size(); i++) {
						String cl; cl = (String)Lib.vColname.elementAt(i);
						first = first + cl;  
						if (i != Lib.vColname.size() - 1)
							first+=",";
					}
					sql = first + rrk;

					try {
						if (res != null)
							res.close();
						res = statement.executeQuery(sql);
						ResultSetMetaData rsmd = null;

						rsmd = res.getMetaData();

						int numberOfColumns = rsmd.getColumnCount();

						for (int ll = 1; ll <= numberOfColumns; ll++) {
							String col = rsmd.getColumnName(ll);
							int col_Type,col_size;
							col_Type = rsmd.getColumnType(ll);
							col_size = rsmd.getScale(ll);
							for  (int lm=0;lm<Lib.vColname.size();lm++)
							  if (col.equalsIgnoreCase((String)Lib.vColname.elementAt(lm)))
								columnTypes[lm] = ADOTools.convertJDBCtoADOType(col_Type, col_size);
						}
					} catch (SQLException ee) {
						throwSqlError(ee);
					}
					try {
						if (!res.next())
						{
							// no records found
							RecordCount = 0; resetCursorNodes(Lib);

							return Lib;
						}
						RecordCount++;
						Vector v = new Vector();
						i = Lib.vColname.size();
						for (int b = 1; b < i + 1; b++) {
							Object smb = res.getString(b);
							v.addElement(smb);
						}
						Lib.BOFOidNode = new OIDNODE(null);
						Lib.EOFOidNode = new OIDNODE(null);
						OIDNODE n = new OIDNODE(v); OIDNODE p = null;
						Lib.BOFOidNode.Next = n; 
						n.Next = null;
						p = null; Lib.CurrentOidNode = n; p = n;
						while (res.next()) {
						RecordCount++;
							Vector vs = new Vector();
							for (int b = 1; b < i + 1; b++) {
								Object smb = res.getString(b);
								vs.addElement(smb);
							}
							OIDNODE q = new OIDNODE(vs);
							q.Prev = p;
							p.Next = q;
							p = q;
						}
						p.Next = null;
						Lib.EOFOidNode.Prev = p;
						if (statement != null) {
							statement.close();
							statement = null;
						}
						// The key values are already copied, so the result set is closed as well.
						res.close();
						res = null;
						return Lib;
					} catch (SQLException ee) {
						throwSqlError(ee);
					}
					return Lib;
				}

		}
		try {
			if (res == null) {
				if (statement == null)
					statement = connection.connection.createStatement();
				res = statement.executeQuery(sql);
			}
			if (!res.next()) {
				RecordCount = 0; resetCursorNodes(Lib);
				return Lib;
			}
		} catch (SQLException ee) {
			throwSqlError(ee);
		}
		RecordCount++;
		try {
			loadRecords(Lib, res);
			return Lib;
		} catch (ADOException e) {
			return null;
		}
	}

	private void loadRecords(CURSORLIB lib, ResultSet rx)
			throws ADOException {
		// The result set is kept in resultSet and is not closed here.
		resultSet = rx;
			try {
				// Fields are built from the result metadata only when none exist yet.
				if (fields == null) {
					ResultSetMetaData meta = resultSet.getMetaData();
					loadFieldsFromMetaData(meta);
					meta = null;
				}
				int lc = fields.Count;
				Vector v = new Vector(lc);

				for (int y = 0; y < lc; y++) {
					fields.Field[y].loaded = false;
					int test = fields.Field[y].type;
					if (test == 201 || test == 205
							|| test == 128
							|| test == 204) {
						fields.Field[y].chunks = null;
						fields.Field[y].totalSize = 0L;
						fields.Field[y].value = null;
						ItemQueue w = new ItemQueue();
						fields.Field[y].loadChunks();
						w.items = fields.Field[y].chunks;
						w.timestamp = fields.Field[y].totalSize;
						v.addElement(w);
					} else {
						Object st = resultSet.getString(y + 1);
						v.addElement(st);
					}
				}

				lib.BOFOidNode = new OIDNODE(null);
				lib.EOFOidNode = new OIDNODE(null);
				OIDNODE n = new OIDNODE(v);
				OIDNODE p = null;
				n.Prev = lib.BOFOidNode;
				lib.BOFOidNode.Next = n;
				n.Next = null;
				p = null;
				lib.CurrentOidNode = n;
				p = n;
				while (resultSet.next()) {
					RecordCount++;
					Vector vs = new Vector(lc);
					for (int y = 0; y < lc; y++) {
						fields.Field[y].loaded = false;
						int test = fields.Field[y].type;
						if (test == 201
							|| test == 205
							|| test == 128
							|| test == 204) {
							fields.Field[y].chunks = null;
							fields.Field[y].totalSize = 0L;
							fields.Field[y].value = null;
							ItemQueue w = new ItemQueue();
							fields.Field[y].loadChunks();
							w.items = fields.Field[y].chunks;
							w.timestamp = fields.Field[y].totalSize;
							vs.addElement(w);
						} else {
							int a = fields.Field[y].type;
								// From the second row on, type 135 is read as a Timestamp; other
								// types are read as strings.
								if (a == 135)
									vs.addElement(resultSet.getTimestamp(y + 1));
								else vs.addElement(resultSet.getString(y + 1));
						}
					}
					OIDNODE q = new OIDNODE(vs);
					q.Prev = p;
					p.Next = q;
					q.Next = null;
					p = q;
				}
				lib.EOFOidNode.Prev = p;

			} catch (SQLException e) {
				// a read error is reported rather than keeping the rows loaded so far
				throwSqlError(e);
			}
	}

	public int move(int type, Object Params) throws ADOException {
		int returnValue = 0;
		// 100 is returned when the cursor has no rows or when a move runs past either end.
		if (CursorLib.BOFOidNode.Next == null) return 100;
		OIDNODE nextNode = null;
		OIDNODE prevNode = null;

		OIDNODE cuNode2 = CursorLib.EOFOidNode.Prev;
		OIDNODE cuNode = CursorLib.CurrentOidNode;
		switch (type) {
			case 12: // first
				absolutePosition = 1L;
				// When editMode is 4, the move goes to DeleteOidNode with the code for its
				// direction instead of changing CurrentOidNode here.
				if (editMode==4) {
						DeleteOidNode(20);
						break;
					}
				CursorLib.CurrentOidNode = CursorLib.BOFOidNode.Next;
				break;
			case 13: // next
				if (cuNode.Next != null) {
					if (editMode==4) {
						DeleteOidNode(21);
						break;
					}
					absolutePosition++;
					CursorLib.CurrentOidNode = cuNode.Next;
					if (cuNode.Next.Oid == null) return 100;
					break;
				}
				if (editMode==4) DeleteOidNode(21);
				return 100;
			case 14: // previous
				if (cuNode.Prev != null) {
					// The position drops before the check, so moving back onto the BOF sentinel,
					// whose Oid is null, still lowers it and then returns 100.
					absolutePosition--;
					if (editMode==4) {
						DeleteOidNode(22);
						break;
					}
					CursorLib.CurrentOidNode = cuNode.Prev;
					if (cuNode.Prev.Oid == null) return 100;
					break;
				}
				// This is reached only from the BOF sentinel itself, since it is the only node
				// without a Prev.
				absolutePosition = 1L;
				return 100;
			case 15: // last
				if (editMode==4) {
						if (cuNode.Next == null) {
							absolutePosition--;
							DeleteOidNode(22);
							break;
						}
						DeleteOidNode(23);
						break;
					}
				CursorLib.CurrentOidNode = CursorLib.EOFOidNode.Prev;
				// After a move to last, the position equals RecordCount, or -1 when no rows were
				// counted.
				if (RecordCount>0) absolutePosition = RecordCount; else absolutePosition = -1;
					break;
			default:
				break;
		}

		if (CursorLib.CurrentOidNode == null) {
			eof2 = true;
			bof2 = true;
			return 100;
		}
		// Each move closes the previous row's prepared statement before the new row is loaded.
		if (preparedStatement != null) {
			try {preparedStatement.close();preparedStatement = null;} catch (SQLException e) { throwSqlError(e);}
		}
		// The bookmark query is built once and reused until bookmarkKey is set back to null, so it
		// stays tied to the SQLA and key columns it was built from. For example: select a from t
		// Where "id" =? And "k" =? . Without key columns it stays null.
		if (bookmarkKey == null) {
			StringBuffer cmbKey = new StringBuffer();
			cmbKey.append(CursorLib.SQLA);// sql without WHERE
			cmbKey.append(" Where ");
			if (CursorLib.Is_Key_cursorlib)
			 {
				int i;
				i = CursorLib.vColname.size();
				for (int b = 0; b < i; b++) {
					if (b != 0)
					 {
					    cmbKey.append(" And ");
					  }
					Object bb =
							"\"" + CursorLib.vColname.elementAt(b) + "\"";
					cmbKey.append(bb + " =? ");
				}
				bookmarkKey = cmbKey.toString();
			}
		}
		return loadRowByQuery(bookmarkKey);

	}
  public long    recordPosition     =-1;
  public long    AbsolutePage_return=0;
  public long    AbsolutePage_get   =1;    //1: edit, 2: add, 4: deleted
  public String  sourceName         ="";
  public int[]   rowStatus          =null;
  public int     openOptions;
  public Vector  keyFieldSets       =null; //fdSet entries used as the key of a dynamic cursor
  public boolean firstFetch         =true;
  public int     affectedRows       =-1;   //rows affected by the last executeUpdate()
  public boolean undoable           =true;
  public int     deletedCount       =0;
  public Vector  dataBlocks         =null;
  public Vector  objectBlocks       =null;

  /**
   * Writes the pending edit (editMode 1) or the pending new record (editMode 2)
   * to the database and keeps the cursor's oid list in step.
   */
  public int DMSQLSetPos_2() throws ADOException
  {
    int RowNumber =0;
    PreparedStatement t=null;

    switch((int)editMode)
    {
      case 1:
      {
        int nullKey=0;
        StringBuffer SelectStat=new StringBuffer();
        SelectStat.append("UPDATE ");
        SelectStat.append(tableName);
        SelectStat.append(" SET ");
        int Count=0;
        int fdsiz=fields.Count;
        for(int loop=0;loop<fdsiz;loop++)
        {
          if(fields.Field[loop].modified)
          {
            Count++;
            String s_field=fields.Field[loop].name;
            SelectStat.append("\"");
            SelectStat.append(s_field);
            SelectStat.append("\"=");
            SelectStat.append("?");
            if(loop!=fdsiz-1)
              SelectStat.append(",");
          }
        }
        // With nothing modified there is no UPDATE. This return skips the flag reset at the end of
        // the method.
        if(Count==0)
        {
          return 0;
        }
        int slen=SelectStat.length();
        // A trailing comma remains when the last modified field is not the last field. For
        // example, with fields a, b, c and only a modified, the text is "a"=?, and the comma
        // becomes a space.
        if(SelectStat.charAt(slen-1)==',')//means there is a last ','
          SelectStat.setCharAt(slen-1,' ');

        SelectStat.append(" WHERE  ");

        if(CursorLib.Is_Key_cursorlib)
        {
          if(cursorType==2&&!firstFetch)
          {
            int vSize=keyFieldSets.size();
            for(int loop=0;loop<vSize;loop++)
            {
              String s_field=((fdSet)keyFieldSets.elementAt(loop)).Name;

              if(loop!=0)
                SelectStat.append(" And ");

              SelectStat.append(new StringBuffer("\"").append(s_field).append("\"").append(" =? ").toString());
            }
          }
          else
          {
            int vSize=CursorLib.vColname.size();
            for(int loop=0;loop<vSize;loop++)
            {
              if(loop!=0)
                SelectStat.append(" And ");

              String s_field=(String)CursorLib.vColname.elementAt(loop);
              int at=Tools.findFieldIndexInFields(fields,s_field);
              if(fields.Field[at].originalValue==null)
              {
                nullKey=1;
                SelectStat.append(new StringBuffer("\"").append(CursorLib.vColname.elementAt(loop))
                        .append("\"").append(" is null ").toString());
              }
              else
              {
                nullKey=0;
                SelectStat.append(new StringBuffer("\"").append(CursorLib.vColname.elementAt(loop))
                        .append("\"").append(" =? ").toString());
              }
            }
          }
        }
        else
        {
          boolean searchable=false;
          int cond=0;
          for(int loop=0;loop<fdsiz;loop++)
          {
            Access_Field fe=fields.Field[loop];
            int attr=fe.type;
            // Types 128, 204, 205 and 201 are held as blocks, as in the ItemQueue branch below,
            // and are never used as WHERE conditions.
            if(attr!=128&&attr!=204&&attr!=205&&attr!=201)
            {
              searchable=true;
              if(cond!=0)
                SelectStat.append(" And ");

              SelectStat.append(new StringBuffer("\"").append(fe.name).append("\"").toString());
              // Matching is on the value read before the edit. A null original value becomes "is
              // null", which has no placeholder.
              if(fe.originalValue!=null)
              {
                SelectStat.append("= ? ");
              }
              else
              {
                SelectStat.append(" is null ");
              }
              cond++;
            }
          }
          if(!searchable)
          {
            throw new ADOException(-2147467260,"The query is not updateable because it contains no searchable columns to use as a hopeful key.");
          }
        }

        try
        {
          t=connection.connection.prepareStatement(SelectStat.toString());
          bindParameters(t);
          if(CursorLib.Is_Key_cursorlib)
          {
            if(cursorType==2)
            {
              bindCursorValues(t,Count,false,fields);
            }
            else if(nullKey==0)
            {
              bindCursorParams(t,Count,false);
            }
          }
          else
          {
            bindFields(t,Count);
          }
          int updated=t.executeUpdate();
          t.close();
          // Zero rows means the row no longer matched its original values, so values are rolled
          // back and the oid node is left as it was. The break also skips the block cleanup below,
          // but not the flag reset after the switch.
          if(updated==0)
          {
            for(int k=0;k<fields.Count;k++)
            {
              fields.Field[k].value=fields.Field[k].originalValue;
            }
            break;
          }

          // Dynamic cursors keep no oid list for edits, so oidSize stays 0 and CurrentOidNode is
          // not replaced for them.
          int oidSize=0;
          if(cursorType!=2)
          {
            oidSize=((Vector)CursorLib.CurrentOidNode.Oid).size();
          }
          Vector OIDVector;
          if(cursorType!=3&&CursorLib.Is_Key_cursorlib)
          {
            OIDVector=new Vector(oidSize);
            int vSize=CursorLib.vColname.size();
            for(int loop=0;loop<vSize;loop++)
            {
              try
              {
                OIDVector.addElement((String)fields.getField((String)CursorLib.vColname.elementAt(loop)).getValue());
              }
              catch(ADOException e)
              {
                // If a key column cannot be read from fields, the old oid entry at the same
                // position is kept.
                OIDVector.addElement(((Vector)CursorLib.CurrentOidNode.Oid).elementAt(loop));
              }
            }
          }
          else
          {
            int fieldCount=fields.Count;
            Vector extraOid=new Vector();
            if(cursorType!=2)
            {
              // This copies the oid entries from index fieldCount up to oidSize-1. For example,
              // with 3 fields and 5 oid entries it copies entries 3 and 4, which are appended
              // after the 3 new field values.
              for(int k=fieldCount;k<oidSize;k++)
              {
                extraOid.addElement(((Vector)CursorLib.CurrentOidNode.Oid).elementAt(k));
              }
            }
            OIDVector=new Vector();
            for(int loop=0;loop<fieldCount;loop++)
            {
              int dataType=fields.Field[loop].type;
              Object ai_Obj;
              if(dataType!=201&&dataType!=205&&dataType!=128&&dataType!=204)
              {
                ai_Obj=fields.Field[loop].value;
                // The original value now becomes the new value, so that a later update or delete
                // matches the row as it is stored.
                fields.Field[loop].originalValue=fields.Field[loop].value;
              }
              else
              {
                ItemQueue queue=new ItemQueue();
                queue.items=fields.Field[loop].chunks;
                queue.timestamp=fields.Field[loop].totalSize;
                ai_Obj=queue;
              }
              OIDVector.addElement(ai_Obj);
            }
            for(int k=0;k<extraOid.size();k++)
            {
              OIDVector.addElement(extraOid.elementAt(k));
            }
          }
          if(cursorType!=2)
          {
            CursorLib.CurrentOidNode.Oid=OIDVector;
          }
        }
        catch(SQLException se)
        {
          // On failure the pending edit is dropped by clearing every modified flag before the
          // error is raised.
          int t1=fields.Count;
          for(int k=0;k<t1;k++)
          {
            fields.Field[k].modified=false;
          }
          try
          {
            if(t!=null)
            {
              t.close();
            }
          }
          catch(SQLException e){}
          throwSqlError(se);
        }
        if(objectBlocks!=null)
        {
          objectBlocks.removeAllElements();
          objectBlocks=null;
        }
        if(dataBlocks!=null)
        {
          dataBlocks.removeAllElements();
          dataBlocks=null;
        }
        break;
      }
      case 2:
      {
        int Count=0;
        StringBuffer SelectStat=new StringBuffer("Insert Into ");
        int fdsiz=fields.Count;
        SelectStat.append(new StringBuffer(String.valueOf(tableName)).append("(").toString());
        for(int loop=0;loop<fdsiz;loop++)
        {
          Access_Field fe=fields.Field[loop];
          if(fe.modified)
          {
            if(Count!=0)
              SelectStat.append(",");
            SelectStat.append("\"");
            SelectStat.append(fe.name);
            SelectStat.append("\"");
            Count++;
          }
        }

        // With no modified field, no INSERT is run and RowNumber stays 0, so no oid node is added.
        if(Count!=0)
        {
          SelectStat.append(") Values(");
          // Count counts down the placeholders. For example, 3 gives "?,?,?)".
          for(;Count!=0;Count--)
          {
            if(Count!=1)
              SelectStat.append("?,");
            else
              SelectStat.append("?)");
          }

          try
          {
            t=connection.connection.prepareStatement(SelectStat.toString());
            // The parameters must be bound in the same order as the column list above.
            BindParam_Onetb(fields,t);
            RowNumber=t.executeUpdate();
            t.close();
          }
          catch(SQLException e)
          {
            for(int k=0;k<fdsiz;k++)
              fields.Field[k].modified=false;

            if(t!=null)
            {
              try
              {
                t.close();
              }
              catch(SQLException e1){}
            }

            throwSqlError(e);
          }
        }

        // Dynamic cursors keep no local oid list, so an inserted row is not appended for them.
        if(RowNumber!=0&&cursorType!=2)
        {
          int vSize=CursorLib.vColname.size();

          if(CursorLib.Is_Key_cursorlib)
          {
            ResultSet i_ResultSet=null;
            ResultSet keyResult=null;
            try
            {
              DatabaseMetaData t_metaData=connection.dbma;
              for(int k=0;k<vSize;k++)
              {
                String colname=(String)CursorLib.vColname.elementAt(k);
                i_ResultSet=t_metaData.getColumns(null,null,tableName,colname);
                while(i_ResultSet.next())
                {
                  String metaName=i_ResultSet.getString(4);//column name
                  String colrestrain=i_ResultSet.getString(18);//IS_NULLABLE
                  //a non-nullable key column left empty is read back from the table
                  if(metaName.equalsIgnoreCase(colname)&&colrestrain.equals("NO")
                     &&((Access_Field)fields.Item(colname)).value==null)
                  {
                    // Every row of the column is read and each one overwrites the field, so the
                    // field ends up with the value from the last row returned.
                    StringBuffer constrain=new StringBuffer(new StringBuffer("SELECT ")
                            .append(colname).append(" FROM ").append(tableName).toString());
                    PreparedStatement t1=connection.connection.prepareStatement(constrain.toString());
                    keyResult=t1.executeQuery();
                    while(keyResult.next())
                    {
                      fields.Item(colname).setValue(keyResult.getString(1));
                    }
                    if(t1!=null)
                    {
                      t1.close();
                    }
                    keyResult.close();
                  }
                }
                i_ResultSet.close();
              }
            }
            catch(SQLException se)
            {
              try
              {
                if(i_ResultSet!=null) {i_ResultSet.close();}
                if(keyResult!=null){keyResult.close();}
              }
              catch(SQLException e1){}
            }
          }

          Vector OIDVector=new Vector();
          if(cursorType!=3&&CursorLib.Is_Key_cursorlib)
          {
            for(int loop=0;loop<vSize;loop++)
            {
              int bi_Key=Tools.findFieldIndex(this,(String)CursorLib.vColname.elementAt(loop));
              Object ai_Obj;
              if(bi_Key!=-1)
              {
                int dataType=fields.Field[bi_Key].type;
                if(dataType!=201&&dataType!=205&&dataType!=128&&dataType!=204)
                {
                  ai_Obj=fields.Field[bi_Key].value;
                  fields.Field[bi_Key].originalValue=fields.Field[bi_Key].value;
                }
                else
                {
                  // Block-typed key columns store the pendingChunks vector itself as their oid entry.
                  ai_Obj=fields.Field[bi_Key].pendingChunks;
                }
              }
              else
              {
                ai_Obj=null;
              }
              OIDVector.addElement(ai_Obj);
            }
          }
          else
          {
            for(int loop=0;loop<fdsiz;loop++)
            {
              int dataType=fields.Field[loop].type;
              Object ai_Obj;
              if(dataType!=201&&dataType!=205&&dataType!=128&&dataType!=204)
              {
                ai_Obj=fields.Field[loop].value;
                fields.Field[loop].originalValue=fields.Field[loop].value;
              }
              else
              {
                ItemQueue queue=new ItemQueue();
                queue.items=fields.Field[loop].pendingChunks;
                queue.timestamp=fields.Field[loop].totalSize;
                ai_Obj=queue;
              }
              OIDVector.addElement(ai_Obj);
            }
          }

          OIDNODE ob_Oid=new OIDNODE(OIDVector);

          if(ob_Oid!=null)
          {
            // Nodes never link to the sentinels: the first node has Prev null and the last has
            // Next null, while BOFOidNode.Next and EOFOidNode.Prev point at them. Only this
            // empty-list branch resets editMode and refreshes the stored and block state.
            if(CursorLib.BOFOidNode.Next==null)
            {
              CursorLib.BOFOidNode.Next=ob_Oid;
              CursorLib.EOFOidNode.Prev=ob_Oid;
              editMode=0;
              for(int k=0;k<fdsiz;k++)
              {
                fields.Field[k].loaded=true;
                fields.Field[k].chunks=fields.Field[k].pendingChunks;
                if(fields.Field[k].chunks!=null)
                {
                  fields.Field[k].totalSize=0;
                  int blockCount=fields.Field[k].chunks.size();
                  for(int m=0;m<blockCount;m++)
                  {
                    // totalSize is the sum of the block lengths. For example, blocks of 100 and
                    // 50 give 150, so partial is false.
                    fields.Field[k].totalSize+=
                                 (long)((DataBlock)fields.Field[k].chunks.elementAt(m)).length;
                  }
                  if(fields.Field[k].totalSize!=0)
                  {
                    fields.Field[k].partial=false;
                  }
                  else
                  {
                    fields.Field[k].partial=true;
                  }
                }
              }
            }
            else
            {
              // The new node is appended at the end and keeps Next as null.
              ob_Oid.Prev=CursorLib.EOFOidNode.Prev;
              CursorLib.EOFOidNode.Prev.Next=ob_Oid;
              CursorLib.EOFOidNode.Prev=ob_Oid;
            }
            CursorLib.CurrentOidNode=ob_Oid;
            RecordCount+=1;
            bof=false;
            eof=false;

            if(objectBlocks!=null)
            {
              objectBlocks.removeAllElements();
              objectBlocks=null;
            }

            if(dataBlocks!=null)
            {
              dataBlocks.removeAllElements();
              dataBlocks=null;
            }
            recordPosition+=1;
          }
        }
        break;
      }
      default:
        break;
    }

    // This reset runs after every path through the switch, including a failed match and an unknown
    // editMode.
    int noset=fields.Count;
    for(int k=0;k<noset;k++)
    {
      fields.Field[k].modified=false;
      fields.Field[k].pendingChunks=null;
      fields.Field[k].chunkSize=0;
      fields.Field[k].appending=false;
    }

    return 0;
  }

  public void Delete() throws ADOException
  {
    checkOpen();
    if(!updatable)
    {
      throw new ADOException(3251,"The operation requested by the application is not supported by the provider.");
    }
    // Delete is accepted only when the recordset was opened with option -10.
    if(openOptions!=-10)
    {
      throw new ADOException(3251,"The operation requested by the application is not supported by the provider.");
    }

    PreparedStatement tmp=null;

    if(!bof&&!eof)
    {
      OIDNODE aX=CursorLib.CurrentOidNode;
      // For non-dynamic cursors, an empty list or a record already marked deleted has no current
      // record to delete.
      if(   (cursorType!=2)
         && ((CursorLib.BOFOidNode.Next==null)||(editMode==4)))
      {
        throw new ADOException(3021,"Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
      }

      // In batch mode the delete is only marked. A record added but not yet saved (editMode 2)
      // cannot be undone.
      if(lockType==4)//batch mode: the delete is only marked
      {
        if(editMode!=2)
        {
          saveValue();
        }
        else
        {
          undoable=false;
        }
        editMode=4;
        return;
      }

      saveSingle();
      int loop=0;
      StringBuffer s=new StringBuffer();
      int vSize=CursorLib.vColname.size();
      s.append(new StringBuffer("Delete from ").append(tableName).append(" Where ").toString());

      if(CursorLib.Is_Key_cursorlib)
      {
        boolean first=true;
        if(cursorType==2&&!firstFetch)
        {
          int vect_Size=keyFieldSets.size();
          while(loop<vect_Size)
          {
            if(!first)
            {
              s.append(" And ");
            }
            first=false;
            fdSet aField=(fdSet)keyFieldSets.elementAt(loop);
            String CandField=aField.Name;
            s.append(new StringBuffer("\"").append(CandField).append("\" = ?").toString());
            loop++;
            // Each pass overwrites aX.Oid, so after the loop it holds the last keyFieldSets entry,
            // and aX is what the dynamic-cursor bind below reads from.
            aX.Oid=aField;
          }
        }
        else
        {
          for(;loop<vSize;loop++)
          {
            if(!first)
            {
              s.append(" And ");
            }
            first=false;
            String CandField=(String)CursorLib.vColname.elementAt(loop);
            s.append(new StringBuffer("\"").append(CandField).append("\" = ?").toString());
          }
        }
      }
      else
      {
        boolean searchable=false;
        int tmp_affect=0;
        int vcSize=fields.Count;
        for(int k=0;k<vcSize;k++)
        {
          Access_Field FieldObj=fields.Field[k];
          Object tmp_v=FieldObj.value;
          int attr=FieldObj.type;
          if(attr!=128&&attr!=204&&attr!=205&&attr!=201)
          {
            searchable=true;
            if(tmp_affect!=0)
              s.append(" And ");

            s.append(new StringBuffer("\"").append(FieldObj.name).append("\"").toString());
            // For types other than 129, 8 and 200, an empty string counts as null. The value is
            // cast to String here, so it must be a String or null.
            if(attr!=129&&attr!=8&&attr!=200)
            {
              if(tmp_v!=null&&!((String)tmp_v).equals(""))
              {
                s.append("=? ");
              }
              else
              {
                s.append(" is null ");
              }
            }
            else if(tmp_v==null)
            {
              s.append(" is null ");
            }
            else
            {
              s.append("=? ");
            }
            tmp_affect++;
          }
        }
        if(!searchable)
        {
          throw new ADOException(-2147467260,"The query is not updateable because it contains no searchable columns to use as a hopeful key.");
        }
      }

      try
      {
        if(CursorLib.Is_Key_cursorlib)
        {
          tmp=connection.connection.prepareStatement(s.toString());
          if(cursorType==2)
          {
            bindCursorValues(tmp,0,false,aX);
          }
          else
          {
            bindCursorParams(tmp,0,false);
          }
          affectedRows=tmp.executeUpdate();
          tmp.close();
          // When no row matched, values are rolled back and the method returns without marking the
          // record deleted or changing the counts.
          if(affectedRows==0)
          {
            for(int m=0;m<fields.Count;m++)
            {
              fields.Field[m].value=fields.Field[m].originalValue;
            }
            return;
          }
        }
        else
        {
          tmp=connection.connection.prepareStatement(s.toString());
          bindFields(tmp,0);
          affectedRows=tmp.executeUpdate();
          tmp.close();
          if(affectedRows==0)
          {
            for(int m=0;m<fields.Count;m++)
            {
              fields.Field[m].value=fields.Field[m].originalValue;
            }
            return;
          }
        }
      }
      catch(SQLException se)
      {
        // A failed delete leaves the record not deleted.
        editMode=0;
        if(tmp!=null)
        {
          try
          {
            tmp.close();
          }
          catch(SQLException e){}
        }
        throwSqlError(se);
      }

      // The deleted row's oid node is not unlinked here. Dynamic cursors instead reset their query
      // and lower rowid.
      if(cursorType==2)
      {
        CursorLib.DynSQL=new StringBuffer("SELECT * FROM ").append(tableName).toString();
        CursorLib.name=CursorLib.DynSQL;
        CursorLib.rowid-=1;
      }
      else
      {
        RecordCount-=1;
        recordPosition-=1;
      }

      deletedCount++;
      editMode=4;
      return;
    }
    throw new ADOException(3021,"Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
  }

  public void Delete(long deletePage) throws ADOException
  {
    // deletePage is ignored, and only the current record is deleted.
    Delete();
  }

  /**
   * Unlinks the current oid node and moves the current node according to adAction
   * (20: first, 21: the following node, 22: the previous node, 23: last).
   */
  public int DeleteOidNode(int adAction)
  {
    int inMiddle=0;//1 when the removed node had neighbours on both sides

    OIDNODE node=CursorLib.CurrentOidNode;
    if(node==null)
    {
      return -1;
    }

    // Once the node is removed, the current position moves to the following node, or to the
    // previous one when the removed node was last. Removing the only node leaves the list empty
    // and the current node null.
    if((node.Prev!=null)&&(node.Next!=null))
    {
      node.Prev.Next=node.Next;
      node.Next.Prev=node.Prev;
      CursorLib.CurrentOidNode=node.Next;
      inMiddle=1;
    }
    else if((node.Prev==null)&&(node.Next!=null))
    {
      node.Next.Prev=null;
      CursorLib.CurrentOidNode=node.Next;
      CursorLib.BOFOidNode.Next=node.Next;
    }
    else if((node.Prev!=null)&&(node.Next==null))
    {
      node.Prev.Next=null;
      CursorLib.CurrentOidNode=node.Prev;
      CursorLib.EOFOidNode.Prev=node.Prev;
      inMiddle=0;
    }
    else if((node.Prev==null)&&(node.Next==null))
    {
      CursorLib.CurrentOidNode=null;
      CursorLib.EOFOidNode.Prev=null;
      CursorLib.BOFOidNode.Next=null;
    }

    switch(adAction)
    {
      case 20:
        CursorLib.CurrentOidNode=CursorLib.BOFOidNode.Next;
        break;
      case 21:
        break;
      case 22:
        // The move back happens only when the removed node had both neighbours. In that case it
        // lands on the removed node's former Prev. If the removed node was the last, the branch
        // above already chose Prev.
        if(inMiddle==1)
          CursorLib.CurrentOidNode=CursorLib.CurrentOidNode.Prev;
        break;
      case 23:
        CursorLib.CurrentOidNode=CursorLib.EOFOidNode.Prev;
        break;
      default:
        // An unknown action returns -1 after the node has already been unlinked, and editMode is
        // left unchanged.
        return -1;
    }

    editMode=0;
    return 0;
  }

	// Re-runs the cursor query and positions it: 10 = row CursorLib.rowid, 12 = first,
	// 13 = next, 14 = previous, 15 = last.
	public int seekRow(int op) throws ADOException {
		int ret = 0;
		try {
			switch (op) {
			case 10:
                if (resultSet != null) {
                    resultSet.close();
                    resultSet = null;
                }
                
                if (statement == null)
                    statement = connection.connection.createStatement();
                // No position is kept between calls. The query is re-run and rowid rows are
                // skipped with next(), so the result set rests on row rowid, counted from 1.
                resultSet =
                    statement.executeQuery(CursorLib.DynSQL);
                for (int i = 0; i < CursorLib.rowid; i++) {
                    if (resultSet.next() == false) {
                        statement.close();
                        statement = null;
                        return -1;
                    }
                }
                ret = fetchRow();
                break;
			case 12:
                if (resultSet != null) {
                    resultSet.close();
                    resultSet = null;
                }
                if (statement == null)
                    statement = connection.connection.createStatement();
                resultSet =
                    statement.executeQuery(CursorLib.DynSQL);
                // rowid is set before the empty check, so it stays 1 even when -1 is returned.
                CursorLib.rowid = 1;
                if (resultSet.next()==false) {
                    Tools.releaseFieldBuffers(this);
                    statement.close();
                    statement = null;
                    return -1;
                }
                ret = fetchRow();
                break;
            case 13:
                if (resultSet != null) {
                    resultSet.close();
                    resultSet = null;
                }
                if (statement == null)
                    statement = connection.connection.createStatement();
                resultSet =
                    statement.executeQuery(CursorLib.DynSQL);
                // rowid is advanced before the scan, so when 100 is returned past the last row,
                // rowid is left one beyond the row count.
                CursorLib.rowid++;
                for (int i = 0; i < CursorLib.rowid; i++) {
                    if (resultSet.next() == false) {
                        statement.close();
                        statement = null;
                        return 100;
                    }
                }
                ret = fetchRow();
                break;
            case 14:
                // The first row has nothing before it. Field buffers are released and 100 is
                // returned without running the query.
                if (CursorLib.rowid == 1) {
                    Tools.releaseFieldBuffers(this);
                    return 100;
                }
                // rowid is lowered before the scan. From row 5 the query is re-read up to row 4.
                CursorLib.rowid--;
                if (resultSet != null) {
                    resultSet.close();
                    resultSet = null;
                }
                if (statement == null)
                    statement = connection.connection.createStatement();
                resultSet =
                    statement.executeQuery(CursorLib.DynSQL);
                for (int i = 0; i < CursorLib.rowid; i++) {
                    if (resultSet.next() == false) {
                        statement.close();
                        statement = null;
                        return -1;
                    }
                }
                ret = fetchRow();
                break;
            case 15:
                if (resultSet != null) {
                    resultSet.close();
                    resultSet = null;
                }
                if (statement == null)
                    statement = connection.connection.createStatement();
                resultSet =
                    statement.executeQuery(CursorLib.DynSQL);
                // The last row is found by counting all rows, then re-running the query and
                // stepping that many rows. With 7 rows, both passes call next() 7 times.
                int i, rid = 0;
                while (resultSet.next() != false)
                    rid++;
                resultSet.close();
                if (rid == 0) {
                    statement.close();
                    statement = null;
                    return -1;
                }
                resultSet =
                    statement.executeQuery(CursorLib.DynSQL);
                for (i = 0; i < rid; i++) {
                    if (resultSet.next() == false) {
                        statement.close();
                        statement = null;
                        return -1;
                    }
                }
                ret = fetchRow();
                // rowid is set only after fetchRow, and only when the result is not empty.
                CursorLib.rowid = rid;
                break;
			default:
				break;
			}
			// Each call closes its statement, which under JDBC also closes resultSet, so no cursor
			// stays open between moves and the next move creates a new statement.
			if (statement != null) {
				statement.close();
				statement = null;
			}
		}catch (SQLException e){
			throwSqlError(e);
		}
		// Every completed move returns 0. Callers see -1 or 100 only from the early returns above.
		return 0;
	}
	public ADOField Fields(int index) throws ADOException {
		checkOpen();
	    if(fields==null)throw new ADOException(3265,"ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
	    return fields.Item(index);
	}
	public void Fields(int index,String value) throws ADOException {
	    if(fields==null)throw new ADOException(3265,"ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
	    Access_Field f=(Access_Field)fields.Item(index);
	    // When Item returns null, the value is dropped without error.
	    if(f != null){f.setValue(value);}
	}
	public Access_Field Fields(String name) throws ADOException {
		checkOpen();
	    if(fields==null)throw new ADOException(3265,"ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
	    return (Access_Field)fields.Item(name);
	}
	public void Fields(String name,String value) throws ADOException {
	    if(fields==null)throw new ADOException(3265,"ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
	    Access_Field f=(Access_Field)fields.Item(name);
	    if(f != null){f.setValue(value);}
	}
	public void Find(String criteria) throws ADOException {
		Find(criteria,0,1,0);
	}
	public void Find(String criteria,long skipRecords) throws ADOException {
		Find(criteria,skipRecords,1,0);
	}
	public void Find(String criteria,long skipRecords,int searchDirection) throws ADOException {
		Find(criteria,skipRecords,searchDirection,0);
	}
	public void Find(String criteria,long skipRecords,int searchDirection,int start) throws ADOException {
		saveSingle();
		checkOpen();
		if(criteria==null || criteria.equals(""))throw new ADOException(3001,
				"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
		if(cursorType==2){
			//3251
			throw new ADOException(3251,"The operation requested by the application is not supported by the provider.");
		}
		// At end of file nothing is searched and the position stays unchanged.
		if(eof2){
			return;
		}
		find f=new find();
		find.link head=f.binary_tree(criteria);
		f.midtrav_FindIndex(this,head);
		// start: 0 = current record, 1 = first, 2 = last
		if(start==1){
			this.MoveFirst();
		}else if(start==2){
			this.MoveLast();
		}else if(start!=0){
			throw new ADOException(3001);
		}
		this.Move((int)skipRecords);
		// midtrav returns 0 on a match. Every test reads CursorLib.CurrentOidNode.
		boolean found=f.midtrav((Vector)CursorLib.CurrentOidNode.Oid,head,this)==0?true:false;
		// searchDirection 1 moves forward and any other value moves backward. The loop ends only
		// on a match or eof2.
		while(!eof2 && !found){
			if(searchDirection==1){
				this.MoveNext();
			}else{
				this.MovePrevious();
			}
			found=f.midtrav((Vector)CursorLib.CurrentOidNode.Oid,head,this)==0?true:false;
		}
		return;
	}
	public void Find(String criteria,long skipRecords,int searchDirection,String start) throws ADOException {
		saveSingle();
		checkOpen();
		if(criteria==null|| criteria.equals(""))throw new ADOException(3001,
				"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
		if(cursorType==2){
			//3251
			throw new ADOException(3251,"The operation requested by the application is not supported by the provider.");
		}
		// The bookmark must parse as a long. The record is chosen through setAbsolutePosition, and
		// the search then runs from it as start 0.
		long bookmark=0;
		try{
			bookmark=Long.parseLong(start);
		}catch(Exception e){
			throw new ADOException(-2147217906,"Invalid BookMark.");
		}
		setAbsolutePosition(bookmark);
		Find(criteria,skipRecords,searchDirection,0);
		return;
	}
	public Object GetRows()throws ADOException{
		checkOpen();
		if(fields == null || eof2 || bof2)throw new ADOException(3021,
				"Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
		int all_row=0;
		if(cursorType ==2){
			try{
	            if(resultSet != null){
	            	resultSet.close();
	            }
	            if(statement == null){
	            	statement = connection.connection.createStatement();
	            }
	            resultSet = statement.executeQuery(CursorLib.DynSQL);
	            long allcount=0,i=0;
	            while(resultSet.next() != false)allcount++;
	            resultSet.close();
	            // This counts rows from the current one to the end, inclusive. With 10 rows and
	            // rowid 4, all_row is 7.
	            all_row=(int)(allcount - CursorLib.rowid +1);
	            // The query is run again and rowid rows are skipped, so the result set rests on
	            // the current row before copying.
	            resultSet = statement.executeQuery(CursorLib.DynSQL);
	            for(i=0;i<CursorLib.rowid;i++){
	            	if(resultSet.next()==false)break;
	            }
			} catch(SQLException e){
				throwSqlError(e);
			}
		}else{
			int cur=(int)findOidPosition(CursorLib.CurrentOidNode);
			// For other cursor types the count comes from the position of
			// CursorLib.CurrentOidNode. RecordCount 10 at position 4 gives 7.
			all_row=(int)RecordCount - cur +1;
		}
		int col = fields.Count;
		int j,i,row=0;
		// The array is column-major, as datar[column][row].
		Object datar[][]= new Object[col][all_row];
		for(j=0;j<all_row;j++){
			for(i=0;i<col;i++){
				Access_Field fd=fields.Field[i];
				datar[i][j] = tools.getFieldValue(fd.type,fd.getValue());
			}
			// Each copied row advances the cursor, so afterwards the current record is the one
			// after the last row copied.
			this.MoveNext();
		}
		return datar;
	}
	public Object GetRows(int rows) throws ADOException {
		checkOpen();
		if(fields==null||eof2||bof2)throw new ADOException(3021,
				"Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
		if(rows<=0)throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");
		int all_row=0;
		if(cursorType == 2){
			try{
	            if(resultSet != null){
	            	resultSet.close();
	            }
	            if(statement == null){
	            	statement = connection.connection.createStatement();
	            }
	            resultSet = statement.executeQuery(CursorLib.DynSQL);
	            long allcount=0,i=0;
	            while(resultSet.next() != false)allcount++;
	            resultSet.close();
	            resultSet = null;
	            all_row=(int)(allcount - CursorLib.rowid +1);
	            resultSet = statement.executeQuery(CursorLib.DynSQL);
	            for(i=0;i<CursorLib.rowid;i++){
	            	if(resultSet.next()==false)break;
	            }
			} catch(SQLException e){
				throwSqlError(e);
			}
		}else{
			int cur=(int)findOidPosition(CursorLib.CurrentOidNode);
			all_row=(int)RecordCount - cur +1;
		}
		// rows caps the count. With 7 rows left and rows 3, three rows are returned.
		if(all_row>rows)all_row=rows;
		int col = fields.Count;
		int j,i,row=0;
		Object datar[][]= new Object[col][all_row];
		for(j=0;j<all_row;j++){
			for(i=0;i<col;i++){
				Access_Field fd=fields.Field[i];
				datar[i][j] = tools.getFieldValue(fd.type,fd.getValue());
			}
			this.MoveNext();
		}
		return datar;
	}
	public Object GetRows(int rows,int start) throws ADOException {
		checkOpen();
		if(cursorType == 2){
			//3251
			throw new ADOException(3251,"The operation requested by the application is not supported by the provider.");
		}
		if(fields==null||eof2||bof2)throw new ADOException(3021,
				"Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
		if(rows<=0)throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");
		// start 0 keeps the current record, 1 calls moveRelative(12) and 2 moves last. Any other
		// value is rejected with 3001.
		if(start==1){
			this.moveRelative(12);
		}else if(start==2){
			this.MoveLast();
		}else if(start!=0){
			throw new ADOException(3001);
		}
		int col = fields.Count;
		int cur=(int)findOidPosition(CursorLib.CurrentOidNode);
		int all_row=(int)RecordCount - cur +1;
		if(all_row>rows)all_row=rows;
		int j,i,row=0;
		Object datar[][]= new Object[col][all_row];
		for(j=0;j<all_row;j++){
			for(i=0;i<col;i++){
				Access_Field fd=fields.Field[i];
				datar[i][j] = tools.getFieldValue(fd.type,fd.getValue());
			}
			this.MoveNext();
		}
		return datar;
	}
	public Object GetRows(int rows,int start,int field)throws ADOException {
		// Only one column is returned, as datar[0][row]. field is an ordinal from 0 to
		// fields.Count-1.
		if(field<0||field>fields.Count-1)throw new ADOException(3265,
				"ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
		if(start==1){
			this.moveRelative(12);
		}else if(start==2){
			this.MoveLast();
		}else if(start!=0){
			throw new ADOException(3001);
		}
		int cur=(int)findOidPosition(CursorLib.CurrentOidNode);
		int all_row=(int)RecordCount - cur +1;
		if(all_row>rows)all_row=rows;
		int j,i,row=0;
		Object datar[][]= new Object[1][all_row];
		for(j=0;j<all_row;j++){
			Access_Field fd=fields.Field[field];
			datar[0][j] = tools.getFieldValue(fd.type,fd.getValue());
			this.MoveNext();
		}
		return datar;
	}

	public Object GetRows(int rows,int start,Object field)throws ADOException {
		checkOpen();
		if(cursorType == 2){
			//3251
			throw new ADOException(3251,"The operation requested by the application is not supported by the provider.");
		}
		if(eof2 || bof2)throw new ADOException(3021,
				"Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
		if(rows<=0)throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");
		if(start==1){
			this.moveRelative(12);
		}else if(start==2){
			this.MoveLast();
		}
		// field may be an array of names or ordinals, a single name or a single number. Any other
		// type is rejected with the bookmark error code.
		String classn=field.getClass().getName();
		if(field.getClass().isArray()){
			int dim=tools.getArrayDims(field);
			if(dim!=1)throw new ADOException(3001,
					"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
			int length=Array.getLength(field);
			int cur=(int)findOidPosition(CursorLib.CurrentOidNode);
			int all_row=(int)RecordCount - cur +1;
			if(all_row>rows)all_row=rows;
			int j,i,index=-1,col=0,row=0;
			Object datar[][]= new Object[length][all_row];
			int tempfield[]=new int[length];
			col=fields.Count;
			for(i=0;i<length;i++){
				// Object arrays may mix names and numbers. Float and Double ordinals are
				// truncated, so 2.7 selects column 2.
				if(classn.equals("[Ljava.lang.Object;")){
					Object o=Array.get(field,i);
					String className=o.getClass().getName();
					if(className.equals("java.lang.String")){
						index=Tools.findFieldIndex(this,o.toString());
					}else if(className.equals("java.lang.Integer") || className.equals("java.lang.Byte")||
							 className.equals("java.lang.Long") || className.equals("java.lang.Short") ){
							index=Integer.parseInt(o.toString());
					}else if(className.equals("java.lang.Float") || className.equals("java.lang.Double") ){
							index=Double.valueOf(o.toString()).intValue();
					}else{
						throw new ADOException(3001,
							"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another." );
					}
				}else if(classn.equals("[Ljava.lang.String;")){
					String s=Array.get(field,i).toString();
					index=Tools.findFieldIndex(this,s);
				}else if(classn.equals("[I")||classn.equals("[B")||classn.equals("[J")||classn.equals("[S") ){
					index=Array.getInt(field,i);
				}else if(classn.equals("[F")||classn.equals("[D")){
					index=((Number) Array.get(field,i)).intValue();
				}else{
					throw new ADOException(3001,
							"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
				}
				// A name that is not found gives -1. Each resolved index is kept in tempfield in
				// array order, so column i of the result follows element i of field.
				if(index==-1||index>=col)throw new ADOException(3265,
						"ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
				else tempfield[i]=index;
			}
			for(j=0;j<all_row;j++){
				for(i=0;i<length;i++){
					Access_Field fd=fields.Field[tempfield[i]];
					datar[i][j] = tools.getFieldValue(fd.type,fd.getValue());
				}
				this.MoveNext();
			}
			return datar;
		}else if(classn.equals("java.lang.String")){
			return GetRows(rows,start,field.toString());
		}else if(classn.equals("java.lang.Integer") || classn.equals("java.lang.Byte")||
				 classn.equals("java.lang.Long") || classn.equals("java.lang.Double") ||
				 classn.equals("java.lang.Float") || classn.equals("java.lang.Short") ){
			// A single number is truncated to an int ordinal and handled by the int overload.
			return GetRows(rows,start,Double.valueOf(field.toString()).intValue());
		}else{
			throw new ADOException(-2147217906,"Invalid BookMark.");
		}
	}

	public Object GetRows(int rows,int start,String field)throws ADOException {
		if(field==null||field.equals(""))throw new ADOException(94,"Invalid use of Null");
		if(start==1){
			this.moveRelative(12);
		}else if(start==2){
			this.MoveLast();
		}else if(start!= 0){
			throw new ADOException(3001);
		}
		int rowid=0,dim=0,i,j;
		int tempfield[]=new int[2];
		int index=-1;
		int col=0;
		// strip any table qualifier from the field name
		while((index=field.indexOf('.'))!=-1){
			field=field.substring(index+1);
		}
		col = fields.Count;
		for(i=0;i<col;i++){
			Access_Field fd=fields.Field[i];
			// Names match case-insensitively and the first match wins. i equals col when none
			// matched.
			if(fd.name.equalsIgnoreCase(field)) break;

		}
		if(i<col){
			int cur=(int)findOidPosition(CursorLib.CurrentOidNode);
			int all_row=(int)RecordCount - cur +1;
			if(all_row>rows)all_row=rows;
			int row=0;
			Object datar[][]= new Object[1][all_row];
			for(row=0;row<all_row;row++){
				Access_Field fd=fields.Field[i];
				datar[0][row]=tools.getFieldValue(fd.type,fd.value);
				this.MoveNext();
			}
			return datar;

		}
		throw new ADOException(3265,"ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");

	}
	public Object GetRows(int rows,String start)throws ADOException{
		//3251
			checkOpen();
			if(cursorType ==2){
				throw new ADOException(3251,"The operation requested by the application is not supported by the provider.");
			}
			if(fields==null||eof2||bof2)throw new ADOException(3021,
					"Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
			if(rows<=0)throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");
			int direction=0;
			try{
				// start must parse as an integer. Non-numeric text gives 3001.
				direction=Integer.parseInt(start);
			}catch(Exception e ){throw new ADOException(3001);}
			if(direction==1){
				this.moveRelative(12);
			}else if(direction==2){
				this.MoveLast();
			}else if(direction!= 0){
				throw new ADOException(3001);
			}
			int col = fields.Count;
			int cur=(int)findOidPosition(CursorLib.CurrentOidNode);
			int all_row=(int)RecordCount - cur +1;
			if(all_row>rows)all_row=rows;
			int j,i,row=0;
			Object datar[][]= new Object[col][all_row];
			for(j=0;j<all_row;j++){
				for(i=0;i<col;i++){
					Access_Field fd=fields.Field[i];
					datar[i][j] = tools.getFieldValue(fd.type,fd.getValue());
				}
				this.MoveNext();
			}
			return datar;

	}
	public Object GetRows(int rows,String start,Object field)throws ADOException {
		int direction=0;
		try{
			// start is parsed as a float and truncated, so "1.0" and "1.9" both mean 1.
			direction=Float.valueOf(start).intValue();
		}catch(Exception e ){throw new ADOException(-2147217906,"Invalid BookMark.");}
		return GetRows(rows,direction,field);
	}

	public Object GetString()throws ADOException{
		// Only format 2 is produced. -1 is the row count this class also accepts in
		// GetString(format,rows).
		return collectRows(2,-1,"\t","\n","");

	}
	public Object GetString(int format)throws ADOException{
		if(format!=2)throw new ADOException(3001,
				"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
		return collectRows(2,-1,"\t","\n","");

	}
	public Object GetString(int format,int rows)throws ADOException{
		if(format!=2)throw new ADOException(3001,
				"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
		// rows must be positive or -1. Zero and values below -1 give 3219.
		if(rows==0 ||rows<-1)throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");
		return collectRows(2,rows,"\t","\n","");

	}

    public Object GetString(int part, int maxrow, String ColumnDelimiter)
                    throws ADOException{
      // Only part value 2 is accepted; any other value throws before a row is read.
      if (part!=2)
        throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
      // A maxrow of -1 means no limit, because the row counter starts at 1 and never equals -1; 0
      // and anything below -1 are rejected.
      if (maxrow==0||maxrow<-1)
        throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");
      // An absent or empty column delimiter becomes a tab. This overload always separates rows
      // with a newline and writes nulls as an empty string.
      if (ColumnDelimiter==null||ColumnDelimiter.equals(""))
        ColumnDelimiter="\t";
      return collectRows(2,maxrow,ColumnDelimiter,"\n","");
    }
    public Object GetString(int part,int maxrow,String ColumnDelimiter,
                    String RowDelimiter) throws ADOException{
      if (part!=2)
        throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
      if (maxrow==0||maxrow<-1)
        throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");
      if (ColumnDelimiter==null||ColumnDelimiter.equals(""))
        ColumnDelimiter="\t";
      if (RowDelimiter==null||RowDelimiter.equals(""))
        RowDelimiter="\n";
      return collectRows(2,maxrow,ColumnDelimiter,RowDelimiter,"");
    }
    public Object GetString(int part,int maxrow,String ColumnDelimiter,
                    String RowDelimiter,String NullExpr)
                    throws ADOException{
      if (part!=2)
        throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
      if (maxrow==0||maxrow<-1)
        throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");
      if (ColumnDelimiter==null||ColumnDelimiter.equals(""))
        ColumnDelimiter="\t";
      if (RowDelimiter==null||RowDelimiter.equals(""))
        RowDelimiter="\n";
      // Null and empty are treated alike, so the null marker defaults to an empty string.
      if (NullExpr==null||NullExpr.equals(""))
        NullExpr="";
      return collectRows(2,maxrow,ColumnDelimiter,RowDelimiter,NullExpr);
    }
    /**
     * Moves the cursor by offset rows; moving backwards on a
     * forward-only cursor throws.
     * @param offset number of rows, can be <,=,> than zero;
     * @throws ADOException.
     */
    public void Move(int offset) throws ADOException{
        // saveSingle runs before any check, so it happens even when the move is then rejected.
        saveSingle();
        long newRows=0;
        // A forward-only cursor (type 0) may not move backwards unless this is a schema recordset.
        if(cursorType==0&&offset<0&&SchemaId==-1)
            throw new ADOException(-2147217884,"The rowset does not support fetching backwards.");
        // The target is counted from CursorLib.rowid for cursor type 2 and from absolutePosition
        // otherwise; for example, position 3 with offset -5 gives -2.
        long delta=(long)offset;
        if(cursorType==2)
            newRows=CursorLib.rowid+delta;
        else{
            newRows=absolutePosition+delta;
        }
        // A target of zero leaves the cursor where it is.
        if(newRows==0) return;
        if(cursorType==2){
            // A negative target only sets bof2; the position itself is not changed.
            if(newRows<0){
                bof2=true;
                return;
            }else{
                CursorLib.rowid=newRows;
                seekRow(10);
            }
        }else{
            if(newRows<0){
                bof2=true;
                return;
            }
            else
                setAbsolutePosition2(newRows);
        }
    }
    /**
     * Moves numrows rows counted from Start
     * (0 current record, 1 first record, 2 last record).
     * @throws ADOException.
     */
    public void Move(int numrows,int Start) throws ADOException{
        if(Start==1){
            MoveFirst();
        }
        else if(Start==2)
            MoveLast();
        else if(Start==0){
            //nothing;
        }
        else
            throw new ADOException(3159);
        // The offset is applied from the record chosen by Start.
        Move(numrows);
    }
    /**
     * Same as Move(int,int), with Start given as a number in text.
     * @throws ADOException.
     */
    public void Move(int numrows,String Start) throws ADOException{
       int begin=0;
       try{
         // Start text that is not an integer raises the same error as an unknown Start value.
         begin=Integer.parseInt(Start);
       }catch(Exception e){
        throw new ADOException(3159);
       }
       Move(numrows, begin);
    }
    public void MoveFirst() throws ADOException{
        // MoveFirst is allowed on a forward-only cursor, while MoveLast and MovePrevious are not
        // unless SchemaId is set.
        checkNotClosedOrSchema();
        moveRelative(12);
    }
    public void MoveLast() throws ADOException{
        checkNotClosedOrSchema();
        if(cursorType==0&&SchemaId==-1)
            throw new ADOException(-2147217884,"The rowset does not support fetching backwards.");
        moveRelative(15);
    }
    public void MoveNext() throws ADOException{
        checkNotClosedOrSchema();
        moveRelative(13);
    }
    public void MovePrevious() throws ADOException{
        checkNotClosedOrSchema();
        // This is the same rule as in MoveLast, but it is reported with error 3219 instead of the
        // fetch-backwards error.
        if(cursorType==0&&SchemaId==-1)
            throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");
        moveRelative(14);
    }
    public ADORecordset NextRecordSet() throws ADOException{
        throw new ADOException(3251,"The operation requested by the application is not supported by the provider.");
    }
    public ADORecordset NextRecordSet(int RecordsAffected) throws ADOException{
        throw new ADOException(3251,"The operation requested by the application is not supported by the provider.");
    }
    public void Open() throws ADOException{
    }
    public void Open(String Source) throws ADOException{
        checkNotOpen();
        if(Source!=null&&!Source.equals("")){
            // A special source is opened without running SQL, and it fixes the cursor location,
            // cursor type and page values set below.
            if(!isTableName(Source)){
                source=Source;
                executeCommand();
            }else{
                cursorLocation=3;
                cursorType=3;
                absolutePage=8;
            }
            // The connection's count is raised only after a successful open; a failure in
            // executeCommand skips it.
            if(connection!=null)
                connection.rsCount++;
            return;
        }
        throw new ADOException(-2147217908,"No command has been set for the command object.");
    }
    public void Open(String Source,ADOConnection ActiveConnection) throws ADOException{
    }
    public void Open(String Source,ADOConnection ActiveConnection,long CursorType) throws ADOException{
    }
    public void Open(String Source,ADOConnection ActiveConnection,long CursorType,long LockType) throws ADOException{
    }
    public void Open(String Source,ADOConnection ActiveConnection,long CursorType,long LockType,long Options) throws ADOException{
    }
    public void Open(String Source,String ActiveConnection) throws ADOException{
    }
    public void Open(String Source,String ActiveConnection,long CursorType) throws ADOException{
    }
    public void Open(String Source,String ActiveConnection,long CursorType,long LockType) throws ADOException{
    }
    public void Open(String Source,String ActiveConnection,long CursorType,long LockType,long Options) throws ADOException{
    }
    public ADOProperty Properties(int index) throws ADOException{
        if(properties==null)
            properties=new HProperties();
        // Property values are refreshed from this recordset only while it is open (State 1). An
        // index out of range throws from Vector.elementAt.
        if(State==1)
            properties.Assgn(this);
        return (HProperty)properties.vProp.elementAt(index);
    }
    public ADOProperty Properties(String name) throws ADOException{
        if(properties==null)
            properties=new HProperties();
        if(State==1)
            properties.Assgn(this);
        int size=properties.vProp.size();
        int i;
        for(i=0;i<size;i++){
            HProperty property=(HProperty)properties.vProp.elementAt(i);
            // Names match case-insensitively, and the first match wins.
            if(property.name.equalsIgnoreCase(name))
                return property;
        }
        if(i==size)
            throw new ADOException(3265,"ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
        return null;
    }
    public void Requery() throws ADOException{
        checkOpen();
        // The connection string is read before Close, so that a new connection can be opened with
        // it.
        String connStr=connection.ConnectionString;
        Close();
        connection=new HConnection();
        connection.Open(connStr);
        // The requery reopens baseTable, which already carries any sort and filter text built in
        // executeCommand.
        Open(baseTable);
    }
    public void Resync() throws ADOException{
        Resync(1);
    }
    public void Resync(int AffectRecords) throws ADOException{
        saveSingle();
        checkOpen();
        // A recordset opened from a special source (cursor location 3) cannot be resynced.
        if(cursorLocation==3)
            throw new ADOException(-2147467273,"-Insufficient base table information for updating or refreshing.");
        if(cursorType!=1)
            throw new ADOException(3251,"The operation requested by the application is not supported by the provider.");
        // The current position is taken before the cursor is rebuilt, so it can be restored
        // afterwards.
        long position=findOidPosition(CursorLib.CurrentOidNode);
        String name=CursorLib.name;
        // AffectRecords 1 and 4 both reload by CursorLib.name and 2 reloads lastSql; any other
        // value throws.
        if(AffectRecords==1){
            CursorLib=null;
            CursorLib=openCursor(name,null);
            if(CursorLib==null)
                throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");
            updatePageState();
            // The page count is rounded up and never below 1. For example, 25 records with page
            // size 10 give 3 pages, and 0 records give 1. pageSize must not be zero here, or the
            // division throws.
            if(RecordCount%pageSize>0)
                pageCount=RecordCount/pageSize+1;
            else
                pageCount=RecordCount/pageSize;
            if(pageCount==0)
                pageCount=1;
            setAbsolutePosition2(position);
        }else if(AffectRecords==2){
            // With autoSync off or no lastSql, mode 2 returns without changing anything.
            if(!autoSync)
                return;
            if(lastSql==null||lastSql.equals(""))
                return;
            CursorLib=null;
            CursorLib=openCursor(lastSql,null);
            if(CursorLib==null)
                throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");
            updatePageState();
            if(RecordCount%pageSize>0)
                pageCount=RecordCount/pageSize+1;
            else
                pageCount=RecordCount/pageSize;
            if(pageCount==0)
                pageCount=1;
            setAbsolutePosition2(position);
        }else{
            if(AffectRecords!=4)
                throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
            CursorLib=null;
            CursorLib=openCursor(name,null);
            if(CursorLib==null)
                throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");
            updatePageState();
            if(RecordCount%pageSize>0)
                pageCount=RecordCount/pageSize+1;
            else
                pageCount=RecordCount/pageSize;
            if(pageCount==0)
                pageCount=1;
            setAbsolutePosition2(position);
        }
    }

   private Object collectRows(int part,int maxrow,String ColumnDelimiter,
                    String RowDelimiter,String NullExpr)
                    throws ADOException{
    // A current record is required. Rows are written from the current one up to the end or up to
    // maxrow.
    if(fields==null||eof2||bof2){
     throw new ADOException(3021,"Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record."
        );
    }
    String value="";
    int count=0;
    Object tempobj=null;
    String tempStr=null;
    int numfie=fields.Count;
    // eof2 is always false at this point, so the loop writes at least the current row.
    int jx=(eof2)?100:0;
    int numst=fields.Count;
    while(jx!=100){
     for(int i=0;i<numst;i++){
         tempobj=fields.Field[i].value;
         tempStr=(tempobj==null||tempobj instanceof String)?(String)tempobj:null;
         // Every column but the last is followed by the column delimiter, and every row, the last
         // included, by the row delimiter. With the defaults, string columns a and b give
         // "a\tb\n".
         if(i!=numst-1){
           if(tempStr!=null)
              value+=tempStr+ColumnDelimiter;
           else
              value+=NullExpr+ColumnDelimiter;
         }
         else{
            if(tempStr!=null)
               value+=tempStr;
            else
               value+=NullExpr;
          }
     }
    count++;
    value+=RowDelimiter;
    // A fetch result of 100 means there is no further row; eof2 is then set and the loop ends.
    if(cursorType==2)
        jx=seekRow(13);
    else{
         jx=move(13,null);
    }
    if(jx==100)
        eof2=true;
    // Stopping at maxrow leaves the cursor on the row after the last one written.
    if(count==maxrow)
        return value;
    }
    return value;
   }
    public void Save() throws ADOException{
    }
    public void Save(int persistformat) throws ADOException{
    }
    public void Save(String tablefile) throws ADOException{
        // A file name alone saves with persist format 0.
        Save(tablefile,0);
     }
    public void Save(String tablename,int persistformat)
                    throws ADOException{
     saveSingle();
     tools.pubSave(tablename,persistformat,this);
    }
    /**
     * Sorts the cached rows by the field at pos, ascending
     * unless NotNumberField is true.
     */
    public void SortCursorLib(int pos,boolean NotNumberField)
                 throws ADOException{
        // This is a bidirectional bubble sort over the linked rows. The forward pass carries the
        // largest value towards the end, the backward pass carries the smallest towards the front,
        // and start and last close in by one each round.
        int start=-1,last=(int)RecordCount,i=0,k=0;
        OIDNODE CurNode=null;
        CurNode=CursorLib.BOFOidNode.Next;
        CursorLib.CurrentOidNode=CurNode;
        String curURS=null,nextURS=null;
        int Length=0;
        char curChar=' ',nextChar=' ';
        long curLong=0,nextLong=0;
        double curDou=0,nextDou=0;
        // The type code of the sort field picks the comparison; codes not listed below leave the
        // rows in their current order.
        int tyma=fields.Field[pos].type;
        Vector curRow=null,nextRow=null;
        while (start<last){
            start+=1;
            last-=1;
            moveCursor_to_BookMark(start+1);
            CurNode=CursorLib.CurrentOidNode;
            i=start;
            while(i<last){
                curRow=(Vector)CurNode.Oid;
                nextRow=(Vector)CurNode.Next.Oid;
                switch(tyma){
                    case 2:
                    case 3:
                    case 16:
                    case 20:
                        // Values are compared after parsing their text, so a null or non-numeric
                        // value throws. NotNumberField true reverses every comparison, giving
                        // descending order.
                        if((curLong=Long.parseLong(curRow.elementAt(pos).toString()))>
                           (nextLong=Long.parseLong(nextRow.elementAt(pos).toString()))&&
                           !NotNumberField||
                           (curLong<nextLong)&&NotNumberField)
                            CurNode=exchangeOid(CurNode);
                        break;
                    case 4:
                    case 5:
                    case 6:
                    case 131:
                        if((curDou=Double.valueOf(curRow.elementAt(pos).toString()).doubleValue())>
                           (nextDou=Double.valueOf(nextRow.elementAt(pos).toString()).doubleValue())&&
                           !NotNumberField||
                           (curDou<nextDou)&&NotNumberField)
                            CurNode=exchangeOid(CurNode);
                        break;
                    case 8:
                    case 129://this field contains maybe unicodes;
                    case 200:
                        curURS=curRow.elementAt(pos).toString();
                        nextURS=nextRow.elementAt(pos).toString();
                        // Equal strings are never swapped. Letter pairs compare by upper case, and
                        // any pair with a non-letter compares by raw char value; the first
                        // differing position decides.
                        if(!curURS.equals(nextURS)){
                            Length=(curURS.length()<nextURS.length())?
                                curURS.length():
                                nextURS.length();
                            for(k=0;k<Length;k++){
                                curChar=curURS.charAt(k);
                                nextChar=nextURS.charAt(k);
                                if(!Character.isLetter(curChar)||
                                   !Character.isLetter(nextChar)){
                                    if((curChar>nextChar)&&!NotNumberField||
                                       (curChar<nextChar)&&NotNumberField){
                                        CurNode=exchangeOid(CurNode);
                                        break;
                                    }else if((curChar<nextChar)&&!NotNumberField||
                                             (curChar>nextChar)&&NotNumberField){
                                        break;
                                    }
                                }
                                else{
                                    if((Character.toUpperCase(curChar)>
                                        Character.toUpperCase(nextChar))&&!NotNumberField||
                                       (Character.toUpperCase(curChar)<
                                        Character.toUpperCase(nextChar))&&NotNumberField){
                                        CurNode=exchangeOid(CurNode);
                                        break;
                                    }else if((Character.toUpperCase(curChar)<
                                              Character.toUpperCase(nextChar))&&!NotNumberField||
                                             (Character.toUpperCase(curChar)>
                                              Character.toUpperCase(nextChar))&&NotNumberField){
                                        break;
                                    }
                                }
                            }
                            // If the shorter string matches the start of the other ignoring case,
                            // the shorter one sorts first in ascending order. For example, "ab"
                            // goes before "abc", while "ab" and "AB" stay where they are.
                            if ((k==Length)&&(curURS.substring(0,Length).
                                    equalsIgnoreCase(nextURS.substring(0,Length)))){
                                if((curURS.length()<nextURS.length())&&!NotNumberField||
                                   (curURS.length()>nextURS.length())&&NotNumberField)
                                    CurNode=exchangeOid(CurNode);
                            }
                        }
                        break;
                    default:
                        break;
                }
                i+=1;
                CurNode=CurNode.Next;
            }
            moveCursor_to_BookMark(i+1);
            // When the forward pass reaches the last row, the end marker is relinked to the node
            // that is now last.
            if(i==RecordCount-1){
                CursorLib.EOFOidNode.Prev=CurNode;
            }
            CursorLib.CurrentOidNode=CurNode;
            CurNode=CursorLib.CurrentOidNode.Prev;
            i=last;
            // The backward pass runs from last-1 down to start, comparing each node with its
            // successor.
            while(--i>=start){
                curRow=(Vector)CurNode.Oid;
                nextRow=(Vector)CurNode.Next.Oid;
                switch(tyma){
                    case 2:
                    case 3:
                    case 16:
                    case 20:
                        if((curLong=Long.parseLong(curRow.elementAt(pos).toString()))>
                           (nextLong=Long.parseLong(nextRow.elementAt(pos).toString()))&&
                           !NotNumberField||
                           (curLong<nextLong)&&NotNumberField)
                            CurNode=exchangeOid(CurNode);
                        break;
                    case 4:
                    case 5:
                    case 6:
                    case 131:
                        if((curDou=Double.valueOf(curRow.elementAt(pos).toString()).doubleValue())>
                           (nextDou=Double.valueOf(nextRow.elementAt(pos).toString()).doubleValue())&&
                           !NotNumberField||
                           (curDou<nextDou)&&NotNumberField)
                            CurNode=exchangeOid(CurNode);
                        break;
                    case 8:
                    case 129://this field contains maybe unicodes;
                    case 200:
                        curURS=curRow.elementAt(pos).toString();
                        nextURS=nextRow.elementAt(pos).toString();
                        if(!curURS.equals(nextURS)){
                            Length=(curURS.length()<nextURS.length())?
                                curURS.length():
                                nextURS.length();
                            for(k=0;k<Length;k++){
                                curChar=curURS.charAt(k);
                                nextChar=nextURS.charAt(k);
                                if(!Character.isLetter(curChar)||
                                   !Character.isLetter(nextChar)){
                                    if((curChar>nextChar)&&!NotNumberField||
                                       (curChar<nextChar)&&NotNumberField){
                                        CurNode=exchangeOid(CurNode);
                                        break;
                                    }else if((curChar<nextChar)&&!NotNumberField||
                                             (curChar>nextChar)&&NotNumberField){
                                        break;
                                    }
                                }
                                else{
                                    if((Character.toUpperCase(curChar)>
                                        Character.toUpperCase(nextChar))&&!NotNumberField||
                                       (Character.toUpperCase(curChar)<
                                        Character.toUpperCase(nextChar))&&NotNumberField){
                                        CurNode=exchangeOid(CurNode);
                                        break;
                                    }else if((Character.toUpperCase(curChar)<
                                              Character.toUpperCase(nextChar))&&!NotNumberField||
                                             (Character.toUpperCase(curChar)>
                                              Character.toUpperCase(nextChar))&&NotNumberField){
                                        break;
                                    }
                                }
                            }
                            if ((k==Length)&&(curURS.substring(0,Length).
                                    equalsIgnoreCase(nextURS.substring(0,Length)))){
                                if((curURS.length()<nextURS.length())&&!NotNumberField||
                                   (curURS.length()>nextURS.length())&&NotNumberField)
                                    CurNode=exchangeOid(CurNode);
                            }
                        }
                        break;
                    default:
                        break;
                }
                CurNode=CurNode.Prev;
            }
            moveCursor_to_BookMark(i+2);
            // When the backward pass runs past the first row, the beginning marker is set to the
            // node reached.
            if(i==-1)
                CursorLib.BOFOidNode=CurNode;
            CursorLib.CurrentOidNode=CurNode;
        }
        // The cursor ends on the first record.
        moveCursor_to_BookMark(1);
    }
    public synchronized void executeCommand() throws ADOException{
        // A new execution drops the bookmark index and record count left from any earlier one.
        bookmarkIndex=-1;
        StringBuffer sbuffer=new StringBuffer();
        RecordCount=0;
        String useSql=null;
        String sqlString=source.trim();
        switch((int)cmdType){
            case -1:
            case 1:
            case 8:
            case 16:
                // Text commands go through the QBE converter; an empty result is used as it is,
                // without normalizing.
                sqlString=qbeConverter.Compatible(this,sqlString);
                if(sqlString.equals("")){
                    useSql=sqlString;
                    break;
                }
                useSql=buildSelectQuery(sqlString);
                break;
            case 2:
            case 4:
                // A table name is turned into a full-table query, and the recordset switches to
                // text command type 1, so source now holds the SQL.
                useSql="SELECT * FROM "+sqlString;
                source=useSql;
                cmdType=1;
                break;
            default:
                break;
        }
        // Other command types run source unchanged.
        if(useSql==null) useSql=source;
        // The table name found in the query is written into sbuffer.
        cursorKind=ADOTools.Distin_Numoftbs(useSql,sbuffer);
        tableName=sbuffer.toString();
        int i2=0;
        baseTable=useSql;
        // Sort is applied before filter.
        if(!sort.equals(""))
            baseTable=applyFilter();
        if(!filter.equals(""))
            baseTable=applySort();
        try {
            boolean GetRight=false;
            if(command!=null){
                // Placeholders are counted in source, not in baseTable. With none, a plain
                // statement runs; otherwise a prepared statement runs with the command's
                // parameters bound.
                command.Num_Quest=ADOTools.getNum_Quest(source);
                if(command.Num_Quest==0){
                    statement=connection.connection.createStatement();
                    GetRight=statement.execute(baseTable);
                }
                else{
                    command.Parameters=command.getParameters();
                    preparedStatement=connection.connection.prepareStatement(baseTable);
                    Tools.bindParameters(preparedStatement,(HParameters)command.Parameters);
                    GetRight=preparedStatement.execute();
                }
            }else{
                statement=connection.connection.createStatement();
                GetRight=statement.execute(baseTable);
            }
            // A statement that yields no result set, such as an update, leaves empty fields and
            // returns before the cursor is opened, so State is not set to 1.
            if(!GetRight){
                fields=new Access_Fields();
                return;
            }
            if(preparedStatement!=null)
                resultSet=preparedStatement.getResultSet();
            else
                resultSet=statement.getResultSet();
            loadFieldsFromMetaData(resultSet.getMetaData());
        }catch(SQLException e){
            throwSqlError(e);
        }
        allColumnsInFields=true;
        // The cursor is opened before the statements are closed below.
        CursorLib=openCursor(baseTable,resultSet);
        if(CursorLib==null)
            throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");
        updatePageState();
        State=1;
        try{
            // Under JDBC, closing a statement also closes its result set, so resultSet cannot be
            // read after this block; errors while closing are ignored.
            if(statement!=null){statement.close();statement=null;}
            if(preparedStatement!=null){preparedStatement.close();preparedStatement=null;}
        }catch(SQLException e){}
    }
	public boolean Supports(long CursorOptions)throws ADOException{
		boolean r=false;
		// A closed recordset supports nothing. Options 256, 8192 and 131072 need cursorType 1 or
		// 3, and 512 needs any non-zero cursorType. 16384 holds whenever open. 65536, 16779264 and
		// 16809984 need lockType other than 1, and 16778240 also needs a connection whose Mode is
		// not 1.
		if(this.State==0) return false;
		switch((int)CursorOptions){
			case 256:
			case 8192:
			case 131072:
				 switch ((int)cursorType){
				     case 1:
				     case 3:
						r=true;
						break;
				     default:	break;
				 }
				break;
			case 512:if(this.cursorType!=0) r=true;break;

			case 16384:r=true;break;
			case 65536:
			case 16779264:
			case 16809984:if(lockType!=1)r=true;break;

			case 16778240:  if(this.connection!=null&&this.connection.Mode!=1&&lockType!=1)r=true;break;

			default:;	
		}
		return r;
	}


	public void Update() throws ADOException{
			this.checkOpen();
			if(cursorKind!=-10)
		    	throw new ADOException( 3251, "The operation requested by the application is not supported by the provider.");
			// With editMode 2 the call proceeds even when there is no current record.
			if(this.editMode!=2&&(eof2||bof2))throw new ADOException(3021, "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
		   	// With lockType 4, edits stay pending for UpdateBatch and nothing is written here.
		   	if(lockType==4) return ;
	 	
			// editMode is reset to 0 even when there was no edit to send.
			if(editMode!=0)
			DMSQLSetPos_2();
			editMode=0;}

	public void Update(Object Field, Object val)throws ADOException{
			checkOpen();
			if(this.cursorKind!=-10)
		    	throw new ADOException( 3251, "The operation requested by the application is not supported by the provider.");
	   		// Field updates are refused while editMode is 2.
	   		if(editMode==2)	throw new ADOException(-2147217893,"Provider cannot determine identity for newly inserted rows.");
			if(eof2||this.bof2) throw new ADOException( 3021, "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
			// cursorType 0 cannot be updated field by field.
			if(cursorType==0)throw new ADOException( -2147418113, "The query is not updateable, because the from clause is not a single simple table name.");
			if(lockType==4) return ;
			// Both the field and the value must be non-null, otherwise 3001 is thrown.
			if(Field!=null&&val!=null){
				setFieldValues(Field,val);
				if(editMode!=0 )
					DMSQLSetPos_2();
				editMode=0;
			}else
				throw new ADOException(3001, "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
			return;
	}

	public void UpdateBatch()throws ADOException{

    	    checkOpen();
			// Pending single-row edits are saved before the batch runs, even when the cursor kind
			// is then rejected.
			this.saveSingle();
	   		if(this.cursorKind!=-10)
		    	throw new ADOException( 3251, "The operation requested by the application is not supported by the provider.");
			if(oidList==null) return;
			int nodeCount=oidList.size();
			int count=0;
			CURFDS updatenode;   //更新节点
            OIDNODE oidnode=null;  //oid结点用最新的更新记录服务
			Vector vfd=new Vector();//field值
			Vector vColvalue=null;
			StringBuffer sql=null;
			int colCount=0;

          	// Nodes are applied in list order. Operation 1 inserts, 2 updates and 3 deletes, and a
          	// node with no field values is skipped for insert and update.
          	for(int i=0;i<nodeCount;i++){
				updatenode=(CURFDS)oidList.elementAt(i);

				if(i!=0&&vfd!=null)
					vfd.removeAllElements();
				vfd=updatenode.vfd;

			  	if(updatenode.Operation==1){

					if(updatenode.vfd==null) continue;
				 	sql=new StringBuffer("Insert into  "+tableName+" ( ");
					count=vfd.size();
			   		for(int j=0;j<count;j++) {
			   			sql.append(((fdSet)vfd.elementAt(j)).Name); 
			   			if(j!=count-1) sql.append(",");
			   	   }
					sql.append(") Values("); 
					for(int j=0;j<count;j++){
						sql.append("?");
						if(j!=count-1) sql.append(",");
					}
					sql.append(")");

		   			try{ 
						preparedStatement=connection.connection.prepareStatement(sql.toString());
						bindParameters(preparedStatement,vfd);
						int insertcount=preparedStatement.executeUpdate();
						preparedStatement.close();
						preparedStatement=null;
						// A zero row count or cursorType 2 leaves the cursor list, the fields and
						// RecordCount untouched.
						if(insertcount==0)  continue;
						if(cursorType==2)  continue;

		            	int fc=fields.Count;
		            	vColvalue=new Vector(fc);

						for(int k=0;k<fc;k++)
		                   for(int m=0;m<count;m++){
		                	   fdSet fvalue=(fdSet)vfd.elementAt(m);
							   if(this.fields.Field[k].name.equals(fvalue.Name)){
							    	if(fvalue.Val!=null)
							    	{
							    		fields.Field[k].value=fvalue.Val.toString();
							    	}
							    	else if(fvalue.LongBlob!=null)
									{
										fields.Field[k].value=fields.Field[k].chunksAsString();
									}
									else
										fields.Field[k].value=null;
							   }
							    // originalValue is set for every field, so the values just written
							    // become the baseline for later UPDATE and DELETE WHERE clauses.
							    fields.Field[k].originalValue=fields.Field[k].value;

		                   }

						count=vfd.size();
						for(int z=0;z<count;z++){
							Object temp= ((fdSet)vfd.elementAt(z)).Val;
							// A null value is stored as an empty string. Non-null values must be
							// Strings or the cast fails.
							if(temp==null) vColvalue.addElement("");
							else vColvalue.addElement((String)temp);
						}

						oidnode=new OIDNODE(vColvalue);

						//更新为非空表
		            	this.RecordCount++;
		            	// An empty list is recognised by the BOF sentinel having no Next. The
		            	// first row is linked to both sentinels, and the fields take their pending
		            	// chunks as loaded data. Later rows are appended just before the EOF
		            	// sentinel.
		            	if(this.CursorLib.BOFOidNode.Next==null){
		            		 this.CursorLib.BOFOidNode.Next=oidnode;
		            		 this.CursorLib.CurrentOidNode=oidnode;
		            		 this.CursorLib.EOFOidNode.Prev=oidnode;
		  	                 this.editMode=0;

		                     //对字段重新赋值；
		                     int c=this.fields.Count;
		                     for( int y=0;y<c;y++){
		       		          this.fields.Field[y].loaded=true;
		     				  this.fields.Field[y].chunks=this.fields.Field[y].pendingChunks;
							  if(this.fields.Field[y].chunks!=null){
		       			   	  this.fields.Field[y].totalSize=0;
		       			   	  int chunkslen=fields.Field[y].chunks.size();
		 		           	  for(int u=0;u<chunkslen;u++)
		       		          	this.fields.Field[y].totalSize+=((DataBlock)this.fields.Field[y].chunks.elementAt(u)).length;
		                	  // A field whose chunks total zero bytes is marked partial.
		                	  if(fields.Field[y].totalSize!=0)
		                	  	 this.fields.Field[y].partial=false;
		                	  else
		                	  	 this.fields.Field[y].partial=true;
		     				  }
		                	 }
		            	 }
		            	 else{
		            	 	oidnode.Prev=this.CursorLib.EOFOidNode.Prev;
		   	            	this.CursorLib.EOFOidNode.Prev.Next=oidnode;
		  	                this.CursorLib.EOFOidNode.Prev=oidnode;
	
		            	}
		            	 this.CursorLib.CurrentOidNode=oidnode;
	
		   			}catch(SQLException e2){
	                    editMode=0;
	                    	throwSqlError(e2);
		   			}
		        }else if(updatenode.Operation==2){

				   	Object oldRecord=updatenode.oldOid.Oid;
		        	Vector vOldRecord=(Vector)oldRecord;
			     	if(updatenode.vfd==null){
						continue;
					}
					sql=new StringBuffer("UPDATE ");
					sql.append(this.tableName);
		            sql.append(" SET ");
					count=vfd.size();
					colCount=CursorLib.vColname.size();
		            for(int j=0;j<count;j++){
		            	sql.append("\""+((fdSet)vfd.elementAt(j)).Name+"\"");
		                sql.append(" = ?");
		                if(j<count-1)
		                	sql.append(",");
		            }

		            int sqllen=sql.length();
		            if(sql.charAt(sqllen-1)==','){
		                 sql.setCharAt(sqllen-1,' ');
		             }
		             sql.append(" WHERE  ");
		             Vector oldKeyValues=new Vector();

					if(CursorLib.Is_Key_cursorlib==false){
							if(cursorType==2)
		                         throw new ADOException(-2147467260,"The query is not updateable because it contains no searchable columns to use as a hopeful key.");
							int k=0;
							int lenfde=fields.Count;
		                	boolean keyb=false;
							for(int l=0;l<lenfde;l++){
								Access_Field field=fields.Field[l];
								int type=field.type;
								// Columns of types 128, 204, 205 and 201 never enter the WHERE
								// clause. If every column is of these types, the update is refused
								// with -2147467260.
								if(type==128||type==204||type==205||type==201)	continue;
								keyb=true;
								if(k!=0) sql.append(" And ");
								sql.append("\""+field.name+"\"");
	 		                    // For type codes 129, 8 and 200 (and 135 below), an empty or null
	 		                    // old value is matched as ''. Any other type is matched with is
	 		                    // null. Only non-empty old values become parameters.
	 		                    if(type==129||type==8||type==200)
		                    	{
					                  if(vOldRecord.elementAt(l)==null||((String)vOldRecord.elementAt(l)).equals(""))
					                	  sql.append("='' ");
									  else
					                	  {
					                	  sql.append("=? ");
					                	  oldKeyValues.addElement(vOldRecord.elementAt(l));
					                	  }
						          }else if(type==135)
			                	  {

						                  if(vOldRecord.elementAt(l)==null||((String)vOldRecord.elementAt(l)).equals(""))
						                	  sql.append("='' ");
										  else
						                	  {
						                	  sql.append("=? ");
						                	  oldKeyValues.addElement(vOldRecord.elementAt(l));
						                	  }
	 			                  }else{
														
						                  if(vOldRecord.elementAt(l)==null||((String)vOldRecord.elementAt(l)).equals(""))
						                	  sql.append(" is null ");
										  else
						              	  {
						              	  sql.append("=? ");
						              	  oldKeyValues.addElement(vOldRecord.elementAt(l));
						              	  }
	 			                  }
								k++;
		  					}
			                if(!keyb) throw new ADOException(-2147467260,"The query is not updateable because it contains no searchable columns to use as a hopeful key.");
						}else{
		                    // Keyed cursors match on every key column. The values are bound by
		                    // bindCursorValues after the count SET parameters.
		                    for(int l=0;l<colCount;l++){
		                    	 String colname=(String)CursorLib.vColname.elementAt(l);
						         sql.append("\""+colname+"\""+" =? ");
								 if(l!=colCount-1) sql.append(" And ");
							}
						}
						try{
		                	preparedStatement=connection.connection.prepareStatement(sql.toString());
							bindParameters(preparedStatement,vfd);
							for(int p=0;p<oldKeyValues.size();p++)
								preparedStatement.setString(count+p+1,(String)oldKeyValues.elementAt(p));
							if(CursorLib.Is_Key_cursorlib)
		                		bindCursorValues(preparedStatement,count, true, updatenode.oldOid.Oid);
							int insertcount=preparedStatement.executeUpdate();
							preparedStatement.close();
							if(insertcount==0)  continue;
							if(cursorType==2)
								  continue;

							int tmpSize=((Vector)CursorLib.CurrentOidNode.Oid).size();
		                    colCount=CursorLib.vColname.size();
		
							int lenfde=this.fields.Count;
							for(int k=0;k<lenfde;k++)
		                   		for(int m=0;m<count;m++){
		                         fdSet fdset=(fdSet)vfd.elementAt(m);
			            		 if(this.fields.Field[k].name.equals(fdset.Name)){
		                         	if(fdset.Val!=null)
							    	{
							    		fields.Field[k].value=fdset.Val.toString();
							    	}
							    	else if(fdset.LongBlob!=null)
									{
										fields.Field[k].value=fields.Field[k].chunksAsString();
									}
									else
										fields.Field[k].value=null;
		                		}
		              		    fields.Field[k].originalValue=fields.Field[k].value;
			                }
		
			                Vector vctemp;
			                // Keyed cursors other than type 3 rebuild the row from the key column
			                // values. The node's previous entry is kept for any name getField
			                // rejects.
			                if(cursorType!=3&&CursorLib.Is_Key_cursorlib==true)
		                	{
		                       vctemp=new Vector(tmpSize);
		                       for(int k=0;k<colCount;k++){//取出对应的新旧值
		                         try{
		                             String tempStr=(String)fields.getField((String)CursorLib.vColname.elementAt(k)).getValue();
		                             vctemp.addElement(tempStr);
		                         }catch(ADOException e){
		                             vctemp.addElement(((Vector)CursorLib.CurrentOidNode.Oid).elementAt(k));
		                         }
		                      }
		                    }else{
		                       Vector notheroid=null;
		                       lenfde=fields.Count;
		                       notheroid=new Vector();
		                       for(int k=lenfde-1;k<tmpSize;k++)
		                            notheroid.addElement(((Vector)CursorLib.CurrentOidNode.Oid).elementAt(k));

		                       vctemp=new Vector(tmpSize);
		                       for(int k=0;k<lenfde;k++){
		                            Object koidtemp;
		                        	int type=this.fields.Field[k].type;
		                        	// Columns of types 201, 205, 204 and 128 are stored as an ItemQueue
		                        	// holding the chunks, with the total size in timestamp.
		                        	if(type==201||type==205||type==128||type==204)
		                        	{
		                        	   ItemQueue kq=new ItemQueue();
		                           	   kq.items=fields.Field[k].chunks;
		                               kq.timestamp=fields.Field[k].totalSize;
		                               koidtemp=kq;
		                        	}else{
		                              koidtemp=fields.Field[k].value;
		                        	}
		                            vctemp.addElement(koidtemp);
		                       }
		                       for(int k=0;k<notheroid.size();k++)
		                           vctemp.addElement(notheroid.elementAt(k));
		                     }
		                     // The rebuilt values replace the row of the node being edited, and
		                     // that node becomes current.
		                     this.CursorLib.CurrentOidNode=updatenode.oldOid;
		                     this.CursorLib.CurrentOidNode.Oid=vctemp;
		                     this.editMode=0;
                    	}catch(SQLException e2){
		                    // With cursorType 3, any SQL failure is reported as 4238, since the
		                    // row may have been changed or deleted by someone else.
		                    if(this.cursorType==3)
								throw new ADOException(4238, "Maybe current record has been deleted or Updated.");
		                    else throwSqlError(e2);

		            	}

		       }else if(updatenode.Operation==3){

				   	if(updatenode.oldOid==null&&this.cursorType!=2) return;

					sql=new StringBuffer("Delete from ");
						sql.append(this.tableName+" Where ");
					if(CursorLib.Is_Key_cursorlib==false){
						if(cursorType==2)
                              throw new ADOException(-2147467260,"The query is not updateable because it contains no searchable columns to use as a hopeful key.");
								int k=0,lenfds=fields.Count;
								boolean keyb=false;
								for(int l=0;l<lenfds;l++){
					 				Access_Field field=fields.Field[l];
		                    		int type=field.type;
									if(type==128||type==204||type==205||type==201)   continue;
									if(k!=0) sql.append(" And ");
		                    		keyb=true;
									sql.append("\""+field.name+"\"");
		                    		// Here only a null original value becomes is null for types
		                    		// 129, 8 and 200, and an empty string still gets a
		                    		// placeholder. The placeholders are filled by bindFields with
		                    		// offset 0.
		                    		if(type==129||type==8||type==200)
		                    			{
						                  if(field.originalValue==null)
						                	  sql.append(" is null ");
										  else
						                	  sql.append("=? ");
						          }else{

						                  if(field.originalValue==null||((String)field.originalValue).equals(""))
						                	  sql.append(" is null ");
										  else
						              	  sql.append("=? ");
	 			                  }
								k++;
		                	}
							if(keyb==false)
	                         throw new ADOException(-2147467260,"The query is not updateable because it contains no searchable columns to use as a hopeful key.");
	                    } else {
							count=CursorLib.vColname.size();
							for(int l=0;l<count;l++){
	                         if(l!=0) sql.append(" And ");
	                         String key=(String)CursorLib.vColname.elementAt(l);
		                     // Key columns are qualified with indexName, and their values are
		                     // bound from the first parameter.
		                     sql.append(indexName+"."+key+" =? ");
							}
					}
		            try{
		               int deletecount=0;
					   if(CursorLib.Is_Key_cursorlib) {
							preparedStatement=connection.connection.prepareStatement(sql.toString());
							bindCursorValues(preparedStatement,0,true,updatenode.oldOid.Oid);
					        deletecount=preparedStatement.executeUpdate();
					  		preparedStatement.close();

		                } else {
							preparedStatement=connection.connection.prepareStatement(sql.toString());
		      				bindFields(preparedStatement,0);
					        deletecount=preparedStatement.executeUpdate();
					  		preparedStatement.close();
	
		                }

		                // When no row was deleted, the node is put back into the cursor list and
		                // RecordCount stays as it was.
		                if(deletecount==0){
	                        this.editMode=0;
		                    this.insertOidNode(updatenode.oldOid);
		                    continue;
		                }
					}catch(SQLException e2){
	                     this.editMode=0;
		                 if(preparedStatement!=null)
		                 try{preparedStatement.close();
		                 }catch(SQLException e3){}
		                 throwSqlError(e2);
		            }

		            // With cursorType 2 the node is also put back, and rowid is decremented
		            // instead of RecordCount.
		            if(cursorType==2){
		            	 this.CursorLib.rowid--;
		                 insertOidNode(updatenode.oldOid);
	               		 continue;
		            }else {
	            		this.RecordCount--;

	            	 }
		       }

				this.editMode=0;
			}
		// After a full pass the pending edit lists are dropped and EOF/BOF are cleared.
		if(this.fieldValues!=null){
			this.fieldValues.removeAllElements();
			this.fieldValues=null;}
		if(this.oidList!=null){
			this.oidList.removeAllElements();
	 		this.oidList=null;}
		this.eof2=false;
		bof2=false;
		return;
	}


    public void  UpdateBatch(long AffectRecords)throws ADOException{
           	this.checkOpen();
   			// Only 1, 2 and 4 are accepted, and the value does not otherwise change what is
   			// written.
   			if(AffectRecords!=1&&AffectRecords!=2&&AffectRecords!=4)
   				throw new ADOException( 3001, "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
	   		this.UpdateBatch();return ;

    }


	/**
	 * Turns a bare table reference into a full query. "Orders" and "a , b" become "SELECT * FROM
	 * Orders" and "SELECT * FROM a , b". "select x from t" is returned unchanged. An empty string
	 * gives "SELECT * FROM ".
	 */
	public String buildSelectQuery(String sql)throws ADOException {
       	  int i=sql.indexOf(" ");
       	  if(i==-1) { sql="SELECT * FROM "+sql;}
       	  else if(sql.charAt(0)=='"'&&sql.charAt(sql.length()-1)=='"')  sql="SELECT * FROM "+sql;
       	  else {
       	  	 // A comma just before or just after the first space run means a table list rather
       	  	 // than a statement.
       	  	 if(sql.charAt(i-1)==',')
   				sql="SELECT * FROM "+sql;
   			 else{
   		 		while(sql.charAt(i)==' ') i++;
   			 	if(sql.charAt(i)==',') sql="SELECT * FROM "+sql;
         	   }
          }
       	  return sql;
     }

    /**
     * Binds field values to placeholders, starting at index 1+offset. A null field gets no
     * placeholder: offset drops by one so later fields move down. With offset=0 and field 0 null,
     * field 1 binds at index 1.
     */
    public void bindFields(PreparedStatement statement, int offset) throws ADOException
    {
        String value=null;
        int len=fields.Count;
        for(int i=0;i<len;i++)
        {
            int type=fields.Field[i].type;
            value=(String)fields.Field[i].originalValue;
            if(value==null)
            {
                // Skips the field without binding, keeping placeholder indexes contiguous.
                offset--;
                continue;
            }
            try{
                // switch on the ADO data type code of the field
                switch(type)
                {
                    case 2:
                        if(value==null || value.equals(""))
                        {
                            // An empty string binds SQL NULL rather than failing the numeric
                            // parse.
                            statement.setNull(i+1+offset,java.sql.Types.TINYINT);
                            break;
                        }
                        // The value is rounded half up, so "2.5" binds 3 and "-2.5" binds -2.
                        statement.setShort(i+1+offset,(short)Math.round(Double.valueOf(value).floatValue()));
                        break;
                    case 3:
                        if(value==null || value.equals(""))
                        {
                            statement.setNull(i+1+offset,java.sql.Types.SMALLINT);
                            break;
                        }
                        statement.setInt(i+1+offset,Math.round(Double.valueOf(value).floatValue()));
                        break;
                    case 4:
                    case 5:
                    case 6:
                        if(value==null || value.equals(""))
                        {
                            statement.setNull(i+1+offset,java.sql.Types.DOUBLE);
                            break;
                        }
                        statement.setDouble(i+1+offset,Double.valueOf(value));
                        break;
                    case 8:
                    case 129:
                    case 200:
                        if(value==null)
                        {
                            if(type==129)
                            {
                                statement.setNull(i+1+offset,java.sql.Types.CHAR);
                                break;
                            }
                            statement.setNull(i+1+offset,java.sql.Types.VARCHAR);
                            break;
                        }
                        statement.setString(i+1+offset,value);
                        break;
                    case 11:
                        if(value==null || value.equals(""))
                            throw new ADOException(17887);

                        int temp=-1;
                        // Only "0" (spaces ignored) binds false as 0; any other text binds -1. An
                        // empty value throws 17887.
                        if(value.trim().equals("0"))
                        {
                            temp=0;
                        }
                        statement.setShort(i+1+offset,(short) temp);
                        break;
                    case 16:
                    {
                        if(value==null || value.equals(""))
                        {
                            statement.setNull(i+1+offset,java.sql.Types.TINYINT);
                            break;
                        }
                        double d=Double.valueOf(ADOTools.check_data(value));
                        // Accepts -1.0 to 255.5 and then truncates toward zero, so "255.4" binds
                        // 255, "-0.9" binds 0 and "256" throws 3421.
                        if(d > 255.5 || d < -1.0)
                            throw new ADOException(3421, "Data type conversion error.");
                        statement.setShort(i+1+offset,(short)(int)d);
                    }
                    break;
                    case 20:
                        if(value==null || value.equals(""))
                        {
                            statement.setNull(i+1+offset,java.sql.Types.BIGINT);
                            break;
                        }
                        statement.setLong(i+1+offset,Math.round(Double.valueOf(value).doubleValue()));
                        break;
                    case 128:
                    case 201:
                    case 204:
                    case 205:
                        if(value==null || value.equals(""))
                        {
                            statement.setNull(i+1+offset,java.sql.Types.BINARY);
                            break;
                        }
                        statement.setString(i+1+offset,value);
                        break;
                    case 131:
                        if(value==null || value.equals(""))
                        {
                            statement.setNull(i+1+offset,java.sql.Types.NUMERIC);
                            break;
                        }
                        // Parsing the text straight into BigDecimal keeps every digit, with no
                        // detour through double.
                        statement.setBigDecimal(i+1+offset,new BigDecimal(value));
                        break;
                    case 135:
                        if(value==null || value.equals(""))
                        {
                            statement.setNull(i+1+offset,java.sql.Types.CHAR);
                            break;
                        }
                        // A value with no '-' is taken as a bare time and put on day 1899-12-30,
                        // the zero day of VB dates.
                        if (value.indexOf("-")==-1)
                        {
                            value = ADOTools.ConverVBTimetoJava(value);
                            value= "1899-12-30 "+value;
                        }
                        statement.setObject(i+1+offset, value);
                        break;
                    // Other type codes bind nothing, but the index still advances with i.
                    default:
                        break;
                }
            }catch(SQLException e){throwSqlError(e);}
        }
    }

    /**
     * Binds the values held by the cursor's current row node.
     */
    public void bindCursorParams(PreparedStatement ps, int offset, boolean useCurrentRow) throws ADOException
    {
        bindCursorValues(ps,offset,useCurrentRow,CursorLib.CurrentOidNode.Oid);
    }

    /**
     * Binds one cursor row to placeholders from 1+offset. Unlike bindFields, every column keeps
     * its slot at i+1+offset, null or not.
     */
    public void bindCursorValues(PreparedStatement statement, int offset, boolean useCurrentRow,
            Object row) throws ADOException
    {
        String value=null;
        int len=columnTypes.length,index=1,correctIndex=0;
        Vector selectRow=null;
        // For cursor type 2 the values come from fdSet entries, so row is only read for the
        // other cursor types.
        if(cursorType!=2L)
            selectRow=(Vector)row;
        for(int i=0;i<len;i++)
        {
            int type=columnTypes[i];
            if(cursorType==3L)
            {
                if(!allColumnsInFields)
                {
                    String columnName=(String) CursorLib.vColname.elementAt(i);
                    correctIndex=Tools.findFieldIndexInFields(fields,columnName);
                    if(correctIndex==-1)
                    {
                        // Columns not among the fields sit after the field values in the row
                        // vector. With fields.Count=4, the first such column is read at 4 and the
                        // next at 5.
                        value=(String)selectRow.elementAt(fields.Count-1+index);
                        index++;
                    } else{
                        value=(String)selectRow.elementAt(correctIndex);
                    }
                }else{
                    String columnName=(String) CursorLib.vColname.elementAt(i);
                    correctIndex=Tools.findFieldIndexInFields(fields,columnName);
                    value=(String)selectRow.elementAt(correctIndex);
                }
            } else if(cursorType==2L)
            {
                if(!allColumnsInFields)
                {
                    if(useCurrentRow)
                    {
                        // When the current row is used, fieldDataList is replaced by it and stays
                        // that way for later calls.
                        fieldDataList=(Vector) CursorLib.CurrentOidNode.Oid;
                        fdSet fd=(fdSet) fieldDataList.elementAt(i);
                        value=fd.Val!=null?fd.Val.toString():null;
                        // For cursor type 2 the bound type comes from the stored value, not from
                        // columnTypes.
                        type = fd.Type;
                    }else
                    {
                        fdSet fd=(fdSet) fieldDataList.elementAt(i);
                        value=fd.Val!=null?fd.Val.toString():null;
                        type = fd.Type;
                    }
                }else if(useCurrentRow)
                {
                    fdSet fd=(fdSet) ((Vector) CursorLib.CurrentOidNode.Oid).elementAt(i);
                    value=fd.Val!=null?fd.Val.toString():null;
                    type = fd.Type;
                }
                else
                {
                    String columnName=(String) CursorLib.vColname.elementAt(i);
                    correctIndex=Tools.findFieldIndexInFields(fields,columnName);
                    // A column with no matching field ends the binding, leaving this and later
                    // placeholders untouched.
                    if(correctIndex==-1)
                        return;
                    value=fields.Field[correctIndex].value!=null
                            ?fields.Field[correctIndex].value.toString():null;
                    type = fields.Field[correctIndex].type;
                }
            }else
                value=selectRow.elementAt(i)!=null
                        ?selectRow.elementAt(i).toString():null;
            try{
                // switch on the ADO data type code of the column
                switch(type)
                {
                case 2:
                    if(value==null || value.equals(""))
                    {
                        statement.setNull(i+1+offset,java.sql.Types.TINYINT);
                        break;
                    }
                    // check_data runs on the text before every numeric parse in this method.
                    value=ADOTools.check_data(value);
                    statement.setShort(i+1+offset,(short)Math.round(Double.valueOf(value).floatValue()));
                    break;
                case 3:
                    if(value==null || value.equals(""))
                    {
                        statement.setNull(i+1+offset,java.sql.Types.SMALLINT);
                        break;
                    }
                    value=ADOTools.check_data(value);
                    statement.setInt(i+1+offset,Math.round(Double.valueOf(value).floatValue()));
                    break;
                case 4:
                case 5:
                case 6:
                    if(value==null || value.equals(""))
                    {
                        statement.setNull(i+1+offset,java.sql.Types.DOUBLE);
                        break;
                    }
                    value=ADOTools.check_data(value);
                    statement.setDouble(i+1+offset,Double.valueOf(value));
                    break;
                case 8:
                case 129:
                case 200:
                    if(value==null)
                    {
                        if(columnTypes[i]==129)
                            statement.setNull(i+1+offset,java.sql.Types.CHAR);
                        else
                            statement.setNull(i+1+offset,java.sql.Types.VARCHAR);
                        break;
                    }
                    statement.setString(i+1+offset,value);
                    break;
                case 11:
                    int temp=0;
                    // Any nonzero number binds -1 and zero binds 0. The value must parse as a
                    // number.
                    if(Double.valueOf(value).doubleValue()!=0.0)
                        temp=-1;
                    statement.setShort(i+1+offset,(short)temp);
                    break;
                case 16:
                {
                    if(value==null || value.equals(""))
                    {
                        statement.setNull(i+1+offset,java.sql.Types.TINYINT);
                        break;
                    }
                    value=ADOTools.check_data(value);
                    double d=Double.valueOf(value);
                    if(d > 255.5 || d < -1.0)
                        throw new ADOException(3421, "Data type conversion error.");
                    statement.setShort(i+1+offset,(short)(int)d);
                }
                break;
                case 20:
                    if(value==null || value.equals(""))
                    {
                        statement.setNull(i+1+offset,java.sql.Types.BIGINT);
                        break;
                    }
                    value=ADOTools.check_data(value);
                    statement.setLong(i+1+offset,Math.round(Double.valueOf(value).doubleValue()));
                    break;
                case 128:
                case 201:
                case 204:
                case 205:
                    if(value==null || value.equals(""))
                    {
                        statement.setNull(i+1+offset,java.sql.Types.BINARY);
                        break;
                    }
                    statement.setString(i+1+offset,value);
                    break;
                case 131:
                    if(value==null || value.equals(""))
                    {
                        statement.setNull(i+1+offset,java.sql.Types.NUMERIC);
                        break;
                    }
                    value=ADOTools.check_data(value);
                    statement.setBigDecimal(i+1+offset,new BigDecimal(value));
                    break;
                case 135:
                    if(value==null || value.equals(""))
                    {
                        statement.setNull(i+1+offset,java.sql.Types.CHAR);
                        break;
                    }
                    if (value.indexOf("-")==-1)
                    {
                        value = ADOTools.ConverVBTimetoJava(value);
                        value= "1899-12-30 "+value;
                    }
                    statement.setObject(i+1+offset, value);
                    break;
                default:
                    break;
                }
            }catch(SQLException e){throwSqlError(e);}
        }
    }
    
	/**
	 * Links a node into the CursorLib list between the BOF and EOF sentinel nodes. The node's own
	 * Prev/Next choose the spot: neither set makes it the only node, both set puts it right after
	 * Prev, only Prev set appends it at the tail, and only Next set puts it at the head.
	 */
	private void insertOidNode(OIDNODE oidnode)
    {
    	if(oidnode.Prev == null && oidnode.Next == null)
    	{
    		CursorLib.BOFOidNode.Next = oidnode;
    		CursorLib.EOFOidNode.Prev = oidnode;
    	} else
    	if(oidnode.Prev != null && oidnode.Next != null)
    	{
    		// The passed Next is replaced, so only Prev decides where the node goes.
    		oidnode.Next = oidnode.Prev.Next;
    		oidnode.Prev.Next.Prev = oidnode;
    		oidnode.Prev.Next = oidnode;
    	} else
    	if(oidnode.Prev != null && oidnode.Next == null)
    	{
    		if(oidnode.Prev == null && oidnode.Next != null)
    			return;
    		if(CursorLib.EOFOidNode.Prev == null)
    		{
    			CursorLib.BOFOidNode.Next = oidnode;
    			CursorLib.EOFOidNode.Prev = oidnode;
    		} else
    		{
    			// The node's Prev is overwritten with the current tail, so the Prev it came with
    			// only selects this branch.
    			CursorLib.EOFOidNode.Prev.Next = oidnode;
    			oidnode.Prev = CursorLib.EOFOidNode.Prev;
    			CursorLib.EOFOidNode.Prev = oidnode;
    		}
    	} else
    	if(CursorLib.BOFOidNode.Next == null)
    	{
    		CursorLib.BOFOidNode.Next = oidnode;
    		CursorLib.EOFOidNode.Prev = oidnode;
    	} else
    	{
    		oidnode.Next = CursorLib.BOFOidNode.Next;
    		CursorLib.BOFOidNode.Next = oidnode;
    		oidnode.Next.Prev = oidnode;
    	}
    	// The list now holds at least one row, so neither end flag can stay set.
    	eof2 = false;
    	bof2 = false;
    }
    
    /**
     * Page count rounds up and is never below 1. With pageSize 10, 25 records give 3 pages, 20
     * give 2 and 0 give 1.
     */
    private void updatePageState() throws ADOException
    {
        
        if(RecordCount % pageSize > 0)
            pageCount=RecordCount / pageSize + 1;
        else
            pageCount=RecordCount / pageSize;
        
        if(pageCount==0) pageCount=1;
        
        int od=-1;
        if(cursorType==2L)
            od=seekRow(12);
        else
            od=move(12, null);
        // A result of 100 or -1 means no row was reached, so BOF and EOF are both set.
        if (od==100 || od==-1)
        {
            eof2 = true;
            bof2 = true;
        }
        else
        {
            eof2=false;
            bof2=false;
        }
        // Lock type 1 makes the recordset not updatable.
        if(lockType==1L) updatable=false;
    }
    
    /**
     * A closed recordset (State 0) returns at once, so a second call does nothing. Close errors
     * are ignored and State is set to 0 regardless.
     */
    public void destroy()
    {
        if(State==0L)return;
        if(connection!=null) connection.rsCount--;
        try{
            if(connection!=null && connection.State!=0L)
            {
                // The connection is closed here only when pooling is on.
                if(HConnection.IsPooling)
                {
                    HConnection.close2(connection);
                }
            }
            CursorLib=null;
            fields=null;
            closeResultSets(null);
            bookmarkKey=null;
        }catch(SQLException ex)
        {}
        State=0L;
    }
    
    /**
     * Builds fresh copies of the node and its successor and links them in swapped order. With A X
     * Y B and X passed in, the list becomes A Y' X' B and Y' is returned. X must have a Prev and a
     * Next, and X.Next.Prev must point back at X.
     */
    public OIDNODE exchangeOid(OIDNODE oidnode)
    {
        OIDNODE oidnode2 = new OIDNODE(oidnode.Oid);
        oidnode2.Prev = oidnode.Next;
        oidnode2.Next = oidnode.Next.Next;
        OIDNODE oidnode3 = new OIDNODE(oidnode.Next.Oid);
        oidnode3.Prev = oidnode2.Prev.Prev.Prev;
        oidnode3.Prev.Next = oidnode3;
        oidnode3.Next = oidnode2;
        oidnode3.Next.Prev = oidnode3;
        if(oidnode3.Next.Next != null) oidnode3.Next.Next.Prev = oidnode3.Next;
        return oidnode3;
    }
    
    /**
     * Reloads the current row into fields and always returns 0.
     */
    public int loadRowByQuery(String sql) throws ADOException
    {
        int latestRowIndex=0;
        int fiedCount=fields.Count;
        // Keyed cursors other than type 3 fetch the row again by key. Otherwise values come from
        // the row cached in the current node.
        if (cursorType!=3L && CursorLib.Is_Key_cursorlib)
        {
            try{
                preparedStatement=connection.connection.prepareStatement(sql);
                bindCursorParams(preparedStatement,0,false);
                resultSet=preparedStatement.executeQuery();
                Tools.releaseFieldBuffers(this);
                if(resultSet.next())
                {
                    for(int i = 0; i < fiedCount; i++)
                        if(fields.Field[i].type == 201 || fields.Field[i].type == 205 ||
                                fields.Field[i].type == 204 || fields.Field[i].type == 128)
                        {
                            // Types 201, 205, 204 and 128 are not read as strings here. Their data
                            // is reset instead.
                            fields.Field[i].loadChunks();
                        }
                        else
                        {
                            fields.Field[i].originalValue=resultSet.getString(i+1);
                            fields.Field[i].value=fields.Field[i].originalValue;
                            fields.Field[i].loaded=true;
                        }
                    resultSet.close();
                    resultSet=null;
                    preparedStatement.close();
                    return latestRowIndex;
                }
                // If no row matches, fields keep their previous values.
                resultSet.close();
                resultSet=null;
                preparedStatement.close();
                return latestRowIndex;
                
            }catch(SQLException e)
            {
                try{
                    if(preparedStatement!=null)
                        preparedStatement.close();
                    if(resultSet!=null)
                        resultSet.close();
                }catch(SQLException e2){}
                // Statements are closed first, then the SQL error code and message are passed on
                // unchanged.
                throw new ADOException(e.getErrorCode(), e.getMessage());
            }
        }
        String value2=null;
        Object tempObj=null;
        Vector rsOidList=(Vector) CursorLib.CurrentOidNode.Oid;
        for(int i = 0; i < fiedCount; i++)
        {
            tempObj=rsOidList.elementAt(i);
            if(fields.Field[i].type == 201 || fields.Field[i].type == 204 ||
                    fields.Field[i].type == 205 || fields.Field[i].type == 128)
            {
                fields.Field[i].pendingChunks=null;
                if(tempObj!=null)
                {
                    // Long data is taken from the cached ItemQueue, and readOffset 0 makes the
                    // next read start at its beginning.
                    ItemQueue iq = (ItemQueue)tempObj;
                    fields.Field[i].chunks = iq.items;
                    fields.Field[i].totalSize = iq.timestamp;
                }else
                {
                    fields.Field[i].originalValue=null;
                }
                fields.Field[i].chunkOffset=0;
            }
            else
            {
                value2=null;
                if(tempObj!=null)
                {
                    value2= tempObj.toString();
                    fields.Field[i].originalValue=value2;
                }else if(tempObj==null && fields.Field[i].autoIncrement)
                {
                    // an empty auto-increment value follows on from the previous row
                    Vector prevOidList=(Vector) CursorLib.CurrentOidNode.Prev.Oid;
                    tempObj=prevOidList.elementAt(i);
                    // The result is formatted as a double, so a previous "41" gives "42.0".
                    fields.Field[i].originalValue=String.valueOf(Double.valueOf(tempObj.toString()).doubleValue()+1.0);
                }else
                {
                    fields.Field[i].originalValue=null;
                }
                // The value starts equal to the original, so the field loads as unchanged.
                fields.Field[i].value=fields.Field[i].originalValue;
                fields.Field[i].loaded=true;
            }
        }
        return 0;
    }

    /**
     * Closes the given result set, then this recordset's own result set and statements, nulling
     * each so a repeat call skips it. A failing close stops the rest and is rethrown.
     */
    public void closeResultSets(ResultSet rs) throws SQLException
    {
        try{
            if(rs!=null)
            {
                rs.close();
                rs=null;
            }
            if(resultSet!=null)
            {
                resultSet.close();
                resultSet=null;
            }
            if(statement!=null)
            {
                statement.close();
                statement=null;
            }
            if(preparedStatement!=null)
            {
                preparedStatement.close();
                preparedStatement=null;
            }
        }catch(SQLException ex){throw ex;}
    }

    public long getAbsolutePage() throws ADOException
    {
        checkOpen();
        // Cursor types 0 and 2 have no page, and neither does an empty recordset.
        if(cursorType==0L || cursorType==2L)
            return -1L;
        // EOF is tested before BOF, so when both are set the result is -3.
        if(eof2)
            return -3L;
        if(bof2)
            return -2L;
        if(RecordCount==0)
            return -1L;
        long pagenum=0,absp=findOidPosition(CursorLib.CurrentOidNode);
        // Page is the position divided by pageSize, rounded up. With pageSize 10, position 10 is
        // page 1 and 11 is page 2.
        if(absp % pageSize==0)
            pagenum=absp / pageSize;
        else
            pagenum=absp / pageSize + 1;
        // Position 0 still counts as page 1.
        if(pagenum==0)
            return 1;
        return pagenum;
    }

    public long getAbsolutePosition() throws ADOException
    {
        checkOpen();
        // When both flags are set, EOF's -3 wins.
        if(eof2)
            return -3L;
        if(bof2)
            return -2L;
        // Cursor type 2 reports the cursor's rowid. Other types report the stored
        // absolutePosition.
        if(cursorType==2L)
            return CursorLib.rowid;
        else
            return absolutePosition;
    }

    public ADOCommand getActiveCommand() throws ADOException
    {
        return command;
    }

    public ADOConnection getActiveConnection() throws ADOException
    {
        // A missing or closed connection throws 3709 instead of being returned.
        if(connection==null || connection.State==0L)
            throw new ADOException(3709,
                    "The application requested an operation on an object with a reference to a closed or invalid Connection object.");
        return connection;
    }
    public final String getAlias()
    {
        return ("iASP_ADOAccess 1.000");
    }
    public boolean getBof() throws ADOException
    {
        checkOpen();
        return bof2;
    }
    public long getBookmark() throws ADOException
    {
        checkOpen();
        // Needs a current record, so this throws 3021 at either end.
        if(bof2 || eof2)
            throw new ADOException(3021,
                    "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
        // The bookmark is the rowid for cursor type 2, otherwise the node's position in the row
        // list.
        if(cursorType==2L)
            return CursorLib.rowid;
        return findOidPosition(CursorLib.CurrentOidNode);
    }
    public long getCacheSize() throws ADOException
    {
        return cacheSize;
    }
    public long getCmdType()
    {
        return cmdType;
    }
    public long getCursorLocation() throws ADOException
    {
        return cursorLocation;
    }
    public long getCursorType() throws ADOException
    {
        return cursorType;
    }
    public long getEditMode() throws ADOException
    {
        checkOpen();
        return editMode;
    }
    public boolean getEof() throws ADOException
    {
        checkOpen();
        return eof2;
    }
    public long savedPosition = -1L;
    
    public String applyFilter() throws ADOException{
    	String haneounsort = sort.trim();

        //一坨转小写
        Vector vsort = new Vector();
        Vector vord = new Vector();
        int twokon, douhao;
        String haneounsort2 = null;
        haneounsort2 = haneounsort.toLowerCase();
        twokon = haneounsort2.indexOf(" ");
        douhao = haneounsort2.indexOf(",");
        if (twokon != -1 || douhao != -1) {
            boolean ordforzhuizong = true;
            while (ordforzhuizong) {
                if (twokon == -1) {
                    // like "FEEDNO,TW"
                    vsort.addElement(haneounsort2.substring(0, douhao));
                    vord.addElement("asc");
                    haneounsort2 = haneounsort2.substring(douhao + 1);
                } else if (twokon < douhao) {
                    // like "FEEDNO ASC,TW DESC"
                    vsort.addElement(haneounsort2.substring(0, twokon));
                    vord.addElement(haneounsort2.substring(twokon, douhao));
                    haneounsort2 = haneounsort2.substring(douhao + 1);
                } else {
                    if (douhao == -1) {
                        //like "FEEDNO desc"
                        vsort.addElement(haneounsort2.substring(0, twokon));
                        vord.addElement(haneounsort2.substring(twokon + 1));
                        haneounsort2 = haneounsort2.substring(twokon + 1);
                    } else {
                        //like "FEEDNO ,"
                        vsort.addElement(haneounsort2.substring(0, douhao));
                        vord.addElement("asc");
                        haneounsort2 = haneounsort2.substring(douhao + 1);
                    }
                }
                haneounsort2 = haneounsort2.trim();
                twokon = haneounsort2.indexOf(" ");
                douhao = haneounsort2.indexOf(",");
                if (twokon == -1 && douhao == -1) {
                    // only left "FEEDNO"
                    if (!haneounsort2.equals("asc") && !haneounsort2.equals("desc")) {
                        vsort.addElement(haneounsort2);
                        vord.addElement("asc");
                    }
                    ordforzhuizong = false;
                }
            }
        } else {
            vsort.addElement(haneounsort2); //only "FEEDNO"
            vord.addElement("asc");
        }
        String haneounsort6 = buildSelectQuery(this.baseTable).toLowerCase();
        if (haneounsort6.toLowerCase().indexOf(" order by ") == -1) {
            haneounsort = haneounsort6 + " ORDER BY ";
        } else {
            haneounsort = haneounsort6 + " , ";
        }
        for (int i = 0; i < vsort.size(); i++) {
            if (i != 0) {
                haneounsort = haneounsort + ",";
            }
            haneounsort = haneounsort + " \"" + ((String) vsort.elementAt(i)) + "\" " + vord.elementAt(i);
        }
    	
    	return haneounsort;
    }
    
    public String applySort() throws ADOException{
        String tmpfilter = new String();
        String haneounfilter = filter.trim();
        int LeftBraNum, RightBraNum;
        int len = haneounfilter.length();
        LeftBraNum = 0;
        RightBraNum = 0;
        for (int i = 0; i != len; i++) {
            if (haneounfilter.charAt(i) == '(') {
                LeftBraNum++;
            } else if (haneounfilter.charAt(i) == ')') {
                RightBraNum++;
            } else {
                tmpfilter = tmpfilter + haneounfilter.charAt(i);
            }
        }
        if (LeftBraNum != RightBraNum) {
            throw new ADOException(3001,
                                   "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
        }
        String haneounfilter2 = buildSelectQuery(baseTable);
        int where = haneounfilter2.toUpperCase().indexOf(" WHERE ");
        if (where == -1) {
            int order = haneounfilter2.toUpperCase().indexOf(" ORDER ");
            boolean orderByForColAty = false;
            if (order != -1 && (haneounfilter2.substring(order + 6).trim().toUpperCase().
                                indexOf("BY ") != -1)) { // format is like ORDER BY...
                orderByForColAty = true;
                haneounfilter2 = haneounfilter2.substring(0, order) + " where " + filter + " " +
                                 haneounfilter2.substring(order);
            }
            if (!orderByForColAty) {
                haneounfilter2 += " where " + filter;
            }
        } else {
            haneounfilter2 = haneounfilter2.substring(0, where + 6) + " " + filter + " and " +
                             haneounfilter2.substring(where + 6);
        }
        return haneounfilter2;
    }
    
	/**
	 * Returns a Fields object
	 */
	public ADOFields getFields() throws ADOException
	{
		if( fields == null && State==0)
			fields = new Access_Fields();

		return fields;
	}
	
	/**
	 * Returns the filter for the current Recordset object.
	 */
	public String getFilter() throws ADOException {
		if (filter == null || filter.equals("")) {
			return "0";
		} else {
			return filter;
		}
	}

	public long getLockType() throws ADOException
	{
		return lockType;
	}


	public long getMarshalOptions() throws ADOException
	{
		return marshalOptions;
	}


	public int getMaxRecords() throws ADOException
	{
		return maxRecords;
	}


	public int getNUM_Affected()
	{
		return bookmarkIndex;
	}


	public long getPageCount() throws ADOException
	{
		checkOpen();

		if( cursorType == 0 ||
		  cursorType == 2 )
			return -1;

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


	public long getPageSize() throws ADOException
	{
		return pageSize;
	}


	public ADOProperties getProperties() throws ADOException
	{
		if(properties == null)
			properties = new HProperties();

		if( State == 1 )
			properties.Assgn( this );

		return properties;
	}


	public long getRecordCount() throws ADOException
	{
		checkOpen();

		if(bof == true) {
			return RecordCount;
		}
		if( cursorType == 0 ||
		  cursorType == 2 )
			return -1;

		return RecordCount;
	}


	public ResultSet getRs()
	{
		return resultSet;
	}

	public String getSort() throws ADOException
	{
		return sort;
	}


	public String getSource() throws ADOException
	{
		return source;
	}


	public long getState() throws ADOException
	{
		return State;
	}


	public long getStatus() throws ADOException
	{
		checkOpen();

		return absolutePage;
	}


	public long findOidPosition(OIDNODE dest)
	{
		OIDNODE trav;
		trav = CursorLib.BOFOidNode.Next;
		long returnvalue = 1;

		while (trav.Oid != dest.Oid) {
			if (trav.Next != null) {
				trav = trav.Next;
			}
			returnvalue++;
		}
		cursorPosition = returnvalue;
		return cursorPosition;
	}


	private Access_Field createField(String name, int type, int definedSize, int precision)
	{
		Access_Field field = new Access_Field();
		field.name = name;
		field.type = type;
		field.definedSize = definedSize;
		field.precision = precision;
		field.parentfds = fields;
		return field;
	}


	private void allocateFields(long count)
	{
		fields = new Access_Fields();
		fields.Count = (int) count;
		fields.parentdy = this;
	}


	public static int intelInt(int val)
	{
		return ((val & 0xFF) << 24) + ((val & 0xFF00) << 8) + ((val & 0xFF0000) >> 8) +
			((val >> 24) & 0xFF);
	}


	public static long intelLong(long val)
	{
		long low = ((val & 0xFFL) << 24) + ((val & 0xFF00L) << 8) + ((val & 0xFF0000L) >> 8) +
				((val >> 24) & 0xFFL);
		long high = val >> 32;
		return (low << 32) +
			(((high & 0xFFL) << 24) + ((high & 0xFF00L) << 8) +
			 ((high & 0xFF0000L) >> 8) + ((high >> 24) & 0xFFL));
	}


	public static int intelShort(int val)
	{
		return (((val >> 8) & 0xFF) + ((val << 8) & 0xFF00));
	}

	public void moveRelative(int op) throws ADOException
	{
		boolean isDoDelete = false;
		if (editMode == 4) {
			isDoDelete = true;
		}
		saveSingle();

		if (lockType == 4) {
			if (op == 13 && isDoDelete) {
				editMode = 0;
				return;
			}
		}

		int status = -1;
		if(op == 13 && eof2 == true) {
			throw new ADOException(3021,"Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
		}
		if(op == 14 && bof2 == true) {
			throw new ADOException(3021,"Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
		}
		if(op == 15 && bof2 == true && eof2 ==true) {
			throw new ADOException(3021,"Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
		}
		if (cursorType == 2) {
			status = seekRow(op);
		} else {
			status = move(op,null);
		}
		if (status == 100) {
			if (op == 13) {
				eof2 = true;
			} else {
				bof2 = true;
			}
		} else if (status == -1) {
			eof2 = true;
			bof2 = true;
		} else {
			eof2 = false;
			bof2 = false;
		}
		editMode = 0;
	}

	public void setAbsolutePosition2(long pos) throws ADOException
	{
		if (editMode == 4) {
			DeleteOidNode(20);
		}

		OIDNODE trav = CursorLib.BOFOidNode.Next;
		if(trav == null) {
			return;
		}
		int po = (int)pos;
		if(po < 1) {
			bof2 = true;
			return ;
		}
		for(int j= 1;j < po;j++) {
			if(trav.Next == null) {
				eof2 = true;
				return ;
			}
			else {
				trav = trav.Next;
			}
		}
		this.absolutePosition = po;
		CursorLib.CurrentOidNode = trav;
		bof2 = false;
		eof2 = false;
		loadRowByQuery(this.bookmarkKey);
	}

	public void moveCursor_to_BookMark(long bookmark) throws ADOException
	{
		OIDNODE trav;
		trav = CursorLib.BOFOidNode.Next;
		int position = (int) bookmark;
		if (position < 1) {
			throw new ADOException(3159,
								   "Invalid BookMark.");
		} else if (position - bookmarkOffset > RecordCount) {
			throw new ADOException(3159,
								   "Invalid BookMark.");
		}
		position--;
		if (editMode == 3) {
			DeleteOidNode(20);
		}
		for (int i = 0; i < position; i++) {
			if (trav.Next != null) {
				trav = trav.Next;
			} else {
				throw new ADOException(3159,
									   "Invalid BookMark.");
			}
		}
		if (position + 1 - bookmarkOffset == RecordCount) {
			this.absolutePosition = position + 1 - bookmarkOffset;
		} else {
			absolutePosition = position + 1;
		}
		CursorLib.CurrentOidNode = trav;
		bof2 = false;
		eof2 = false;
		loadRowByQuery(this.bookmarkKey);

	}
	
	private void resetCursorNodes(CURSORLIB pcursorlib) {
        pcursorlib.BOFOidNode = new OIDNODE(null);
        pcursorlib.EOFOidNode = new OIDNODE(null);
        pcursorlib.BOFOidNode.Next = null;
    }

	public void loadFieldsFromMetaData(ResultSetMetaData meta) throws ADOException
    {
        try {
            int numColumns = meta.getColumnCount();
			allocateFields((long) numColumns);
            fields.Field = new Access_Field[numColumns];

            for( int i=0; i < numColumns; i++)
            {
                fields.Field[i] = new Access_Field();

                fields.Field[i].name = meta.getColumnName(i+1);
                int jdbcType = meta.getColumnType(i+1);
                fields.Field[i].chunkSize = jdbcType;
                fields.Field[i].dbName = connection.connection.getCatalog();
                fields.Field[i].schemaName = meta.getSchemaName(i+1);
                fields.Field[i].tableName = tableName;
                int scale = meta.getScale(i+1);
                int adoType = ADOTools.convertJDBCtoADOType( jdbcType, scale );

				if(adoType != 131 && adoType != 14) {
					fields.Field[i].numericScale = 255;
				}else{
					fields.Field[i].numericScale = scale;
				}
                fields.Field[i].type = adoType;
                fields.Field[i].definedSize = meta.getColumnDisplaySize(i+1);
                fields.Field[i].precision = meta.getPrecision(i+1);
                fields.Field[i].autoIncrement = meta.isAutoIncrement(i+1);
				if(meta.isNullable(i+1) == ResultSetMetaData.columnNullable) {
					fields.Field[i].attributes += 32;
					fields.Field[i].attributes += 64;
					fields.Field[i].useGetString = true;
				}
				if( meta.isWritable(i+1) ) {
					fields.Field[i].attributes += 4;
				}
				else {
					fields.Field[i].attributes += 8;
				}
				// character columns take their actual size from the display size
				if(adoType != 129 && adoType != 200 && adoType != 8) {
					Tools.setDefinedSize(fields.Field[i]);
				}
				else {
					fields.Field[i].actualSize = meta.getColumnDisplaySize( i+1 );
				}
				if(adoType != 205 && adoType != 128 && adoType != 204) {
					fields.Field[i].attributes += 16;
				}
				else {
					fields.Field[i].attributes += 128;

				}
                fields.Field[i].parentfds = fields;
                fields.Field[i].ordinal=i;
            }
        } catch (SQLException ex) {
            throwSqlError(ex);
        }
	}        // how much record in this set
	
	/**
	 * Reads size bytes from the stream, growing the buffer as data arrives.
	 */
	private static byte[] readBlock(DataInputStream in, int size) throws IOException {
		// A negative size is rejected; a size of 0 returns an empty array without reading.
		if (size < 0) throw new IOException("Invalid field length");
		// Initial capacity is capped at 8192, so a large declared size allocates only as bytes
		// really arrive.
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(size, 8192));
		byte[] buf = new byte[8192];
		int remaining = size;
		while (remaining > 0) {
			int n = in.read(buf, 0, Math.min(buf.length, remaining));
			// The stream ended before size bytes were read.
			if (n < 0) throw new EOFException();
			out.write(buf, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}
	
	
	/**
	 * Opens the recordset from a saved XML or binary file, or from a URL,
	 * when no connection is set. Returns false when a connection is set,
	 * the file does not exist or the URL can't be read.
	 */
	private boolean isTableName(String tableName) throws ADOException {
		// Files and URLs are opened only when no connection is set; with a connection the method
		// returns false at once and touches no field.
		if (connection != null) return false;
		
		if (tableName.equals("")) throw new ADOException(-2146824579, "VALROREX.RECORDSET.Open");
		
		
		char fs = System.getProperty("file.separator").charAt(0);
		// Backslashes become the platform separator before any test, so a Windows-style path also
		// works where the separator is "/".
		tableName = tableName.trim().replace('\\', fs);	// convert "\" to file.separator character
		boolean isURL = false;
		boolean isPath = false;
		
		String lwfn = tableName.toLowerCase();
		// Only a scheme of exactly four letters, such as http or file, puts ':' at index 4 and
		// counts as a URL; anything else is handled as a file path.
		if (lwfn.length() > 4 && lwfn.charAt(4) == ':') {		// check for $protocol:// in URL format (http and file)
			isURL = true;
			String prot = lwfn.substring(0, 4);
			if (prot.equals("http")) {
				isPath = true;
			}
		}
		
		
		File file = null;
		
		// construct a file handle
		if (! isURL) {
			// A bare name with no separator is resolved against the working directory.
			if (lwfn.indexOf("/") == -1 && lwfn.indexOf(File.separator) == -1) {	// no path separator: use the working directory
				String cwd = System.getProperty("user.dir");
				tableName = cwd + File.separator + tableName;
			}
			file = new File(tableName);
			
			if ( file.isDirectory() )
				throw new ADOException (75, "Path or File access error");
				
			// A missing file returns false rather than throwing; a directory throws instead.
			if (!file.exists()) return false;
		}
		
		if (!isURL) {	// Open file
			if (! file.isFile()) return false;

			RandomAccessFile   fd = null;
			try{
				fd = new RandomAccessFile(file, "r");
				
				//Read first 4 bytes to judge file type
				byte ch1,ch2,ch3,ch4;
				ch1 = fd.readByte();
				ch2 = fd.readByte();
				ch3 = fd.readByte();
				ch4 = fd.readByte();
				
				
				// Only a file whose first four bytes are literally "<xml" is parsed as XML; every
				// other file is read as binary.
				if ((char)ch1 =='<'&& (char)ch2 =='x' && (char)ch3 =='m' &&  (char)ch4 =='l'){ /*if the file is XML format*/
					int PS =0;
					String Line = "";
					
					// The first readLine returns the rest of the line whose first four bytes were
					// already read, so these five calls end on the fifth line of the file.
					fd.readLine();fd.readLine();fd.readLine();fd.readLine();fd.readLine();
					
					Line = fd.readLine();    // <s:ElementType ....>
					
					
					Vector fieldInfo = new Vector();
					Vector fieldName = new Vector();
					
					Access_Field field = null;
					
					if (Line.indexOf("s:ElementType") !=-1){  // <s:ElementType>
						
						// Each attribute is expected to span a fixed set of lines: the
						// AttributeType line, an optional line holding rs:basecolumn, the
						// s:datatype line, then the closing tag. The loop stops at the first line
						// without "<s:AttributeType".
						for (Line = fd.readLine(); Line.indexOf("<s:AttributeType") !=-1; Line = fd.readLine()){ /*<s:AttributeType>*/
							field = new Access_Field();
							field.parentfds = fields;
							
							/*name*/
							PS =Line.indexOf(" name=");
							if (PS !=-1){
								String Name = Line.substring(PS);
								PS = Name.indexOf("'");
								Name = Name.substring(PS+1);
								PS =Name.indexOf("'");
								fieldName.addElement(Name.substring(0,PS));
							}
							
							/*Attributes*/
							PS =Line.indexOf("rs:nullable=");
							if (PS !=-1){
								String Attributes = Line.substring(PS);
								PS = Attributes.indexOf("'");
								Attributes = Attributes.substring(PS+1);
								PS =Attributes.indexOf("'");
								Attributes = Attributes.substring(0,PS);
								
								if (Attributes.equals("true")) {
									field.attributes += 0x20;
									field.attributes += 0x40;
								}
							}
							
							String nextAttr = "";
							PS = Line.indexOf("rs:basecolumn=");
							
							if (PS !=-1){ 
								//we can get "rs:basecolumn" in <s:AttributeType>,so we can get field name
								nextAttr = Line.substring(PS);
								nextAttr = nextAttr.substring(nextAttr.indexOf("'")+1);
								field.name =nextAttr.substring(0,nextAttr.indexOf("'"));
							}
							
							else {	// we can't get "rs:basecolumn" in <s:AttributeType>,so we can go on searching it. 
								// When the basecolumn is not on the AttributeType line, one extra
								// line is consumed here looking for it.
								String Name="";
								
								Line = fd.readLine();
								PS = Line.indexOf("rs:basecolumn=");
								if (PS != -1){
									Name = Line.substring(PS);
									Name = Name.substring(Name.indexOf("'")+1);
									field.name =Name.substring(0,Name.indexOf("'"));
								}
							}
							Line = fd.readLine();    // read the next line to judge whether this line is <s:datatype> or not.
							if (Line.indexOf("<s:datatype") !=-1) { /*<s:datatype>*/
								String tempType="";
								PS =Line.indexOf("dt:type=");
								if (PS !=-1){
									tempType = Line.substring(PS);
									PS = tempType.indexOf("'");
									tempType = tempType.substring(PS+1);
									PS =tempType.indexOf("'");
									tempType = tempType.substring(0,PS);
									
									field.type =tools.getFieldType(tempType);
									
								}

								
								PS =Line.indexOf("dt:maxLength=");
								if (PS !=-1){
									String Length = Line.substring(PS);
									PS = Length.indexOf("'");
									Length = Length.substring(PS+1);
									PS =Length.indexOf("'");
									Length = Length.substring(0,PS);
									
									field.actualSize =Integer.valueOf(Length);
								}
								
								PS =Line.indexOf("rs:precision=");
								if (PS !=-1){
									String Precision = Line.substring(PS);
									PS = Precision.indexOf("'");
									Precision = Precision.substring(PS+1);
									PS =Precision.indexOf("'");
									Precision = Precision.substring(0,PS);
									
									field.precision = Integer.valueOf(Precision);
								}
								
							}
							
							fieldInfo.addElement(field);
							
							// This read keeps the loop aligned to the fixed line pattern; the loop
							// test then runs on the line after the closing tag.
							Line = fd.readLine();  // should be </s:AttributeType>
						}
					}
					
					
					
					//set fields data.
					int count = fieldInfo.size();
					
					allocateFields(count);
					fields.Field = new Access_Field[count];
					
					String names[] = new String[count];
					for(int i=0;i<count;i++){
						fields.Field[i]=(Access_Field)fieldInfo.elementAt(i);
						names[i] = fieldName.elementAt(i).toString();
					}
					
					
					
					// Two lines are skipped between the schema and the data section.
					Line = fd.readLine();
					Line = fd.readLine();
					Line = fd.readLine();    // should be <rs:data>
					if (Line.indexOf("rs:data") !=-1){ /* <rs:data>*/
						
						
						RecordCount = 0;
						CursorLib = new CURSORLIB();
						CursorLib.name = tableName;
						resetCursorNodes(CursorLib);
						Line = fd.readLine();  // first <z:row  ..../> or </rs:data>
						
						OIDNODE p = null;
						OIDNODE q;
						
						while (!Line.equals("</rs:data>")){
							Vector fieldText = new Vector(count);
							for(int i =0;i<count;i++){
								// A row is matched to a field by the first occurrence of that
								// field's name on the line; a name not found gives a null value
								// for that column.
								PS = Line.indexOf(names[i]);
								if (PS !=-1){
									String Text = Line.substring(PS);
									PS = Text.indexOf("'");
									Text = Text.substring(PS+1);
									PS =Text.indexOf("'");
									
									fieldText.addElement(Text.substring(0,PS));
								}else{
									fieldText.addElement(null);
								}
								
							}		
							
							// The next line is read before the node is linked. The loop ends only
							// on a line that is exactly "</rs:data>", with no surrounding spaces.
							Line = fd.readLine();  //  <z:row  ..../>  or </rs:data>
							RecordCount++;
							q = new OIDNODE(fieldText);
							// The BOF and EOF sentinels are created again when the first row
							// arrives. With zero rows they stay empty and CurrentOidNode is never
							// set.
							if (RecordCount==1){				// this is the head node of the list
								CursorLib.BOFOidNode = new OIDNODE(null);
								CursorLib.EOFOidNode = new OIDNODE(null);
								CursorLib.BOFOidNode.Next=q;
							} else {
							q.Prev = p;
							p.Next = q;
							}
							p = q;
						}	
						
						// The EOF sentinel only points back to the last row; the last row's Next
						// stays null.
						if (CursorLib.BOFOidNode!= null && CursorLib.BOFOidNode.Next!=null) {
							CursorLib.EOFOidNode.Prev = p;
							CursorLib.CurrentOidNode = CursorLib.BOFOidNode.Next;
						}
						updatePageState();
						
					}
					
					// State becomes 1 even when no rs:data line was found and no rows were read.
					State = 1;
					return true;

				}else{ /*otherwise the file is in binary format*/
				
				// Read fields data from the binary file.
				
				//Read 2 bytes stored column numbers to get the column info (55-56).
				fd.skipBytes(55);
				// The column count is the value at offset 55, as returned by intelShort; a
				// negative value is rejected.
				int count = intelShort(fd.readShort());
				if (count < 0) throw new IOException("Invalid column count");
				allocateFields(count);
				
				//Skip 69 bytes to the first column description.
				fd.skipBytes(69);
				
				int Len=0;
				
				fields.Field = new Access_Field[count];
				
				for(int i=0;i<count;i++){
					
					// Each column descriptor starts with 8 bytes that are skipped, then the length
					// of the name in 2-byte units.
					fd.skipBytes(8);
					fields.Field[i] = new Access_Field();
					
					// Read field name first.				
					Len = intelShort(fd.readShort());
					if (Len < 0) throw new IOException("Invalid field name length");
					char[] temp = new char[Len];
					for (int j=0;j<Len;j++){
						temp[j] = (char)intelShort(fd.readShort());
					}
					
					fields.Field[i].name = new String(temp);
					
					// Read field type and save.
					fd.skipBytes(6+2*Len);
					
					fields.Field[i].type = intelShort(fd.readShort());
					
					// Read field length.
					fields.Field[i].definedSize=intelShort(fd.readShort());
					
					fields.Field[i].actualSize=fields.Field[i].definedSize;
					
					fields.Field[i].parentfds=fields;
					
					// Columns of type 200 or 129 carry 4 more trailing descriptor bytes than the
					// others (28 instead of 24).
					if((fields.Item(i).getType() == 200)||(fields.Item(i).getType() == 129)){
						fd.skipBytes(24+4);
					}
					else{
						fd.skipBytes(24);
					}
				}
				
				// Read all data from file and save it in a vector.
				
				int colNumber = fields.Count; 
				int tempSize=0;
				
				
				// Initializing
				RecordCount = 0;
				CursorLib = new CURSORLIB();
				CursorLib.name = tableName;
				
				resetCursorNodes(CursorLib);
				
				// A 0x0f byte at the very end of the file closes the records.
				byte Judge;
				boolean endOfData = false;
				Judge = fd.readByte(); 
				// Records end only when a 0x0f byte is also the last byte of the file. Any other
				// byte is pushed back with seek so it is read as data. A 0x0f right after the
				// descriptors gives an empty set.
				if  (Judge==0x0f &&  fd.getFilePointer()==fd.length())
					endOfData = true;
				else
					fd.seek(fd.getFilePointer()-1);
				
				
				OIDNODE p = null;
				OIDNODE q;
				
				while (endOfData == false){
					Vector v = new Vector(colNumber);
					
					for(int i =0;i<colNumber;i++){
						switch (fields.Field[i].type){
							
							//Read the value of numeric field as short.	
							case 2:		
								v.addElement(Integer.toString(intelShort(fd.readShort())));
								break;
								
							//Read the value of numeric field as integer.	
							case 3:
								v.addElement(Integer.toString(intelInt(fd.readInt())));
								break;
								
							//Read the value of numeric field as long.	
							case 20:
								v.addElement(Long.toString(intelLong(fd.readLong())));
								break;
								
							//Read bit field value and save it as boolean.	
							case 11:
								// Bit fields are stored as the text "0" or "-1".
								if (fd.readByte()==0)
									v.addElement(Integer.toString(0));
								else 
									v.addElement(Integer.toString(-1));
								break;
								
							//Read the value of numeric field as byte.	
							case 16:		
								v.addElement(Byte.toString(fd.readByte()));
								break;
								
							//Read the value of  field as a double.	
							case 4:
							case 5:				
							case 6:
							case 131:		    			
								v.addElement(Double.toString(Double.longBitsToDouble(intelLong(fd.readLong()))));
								break;
								
							case 8:
							case 129:
							case 200:
								// The length is one signed byte, so a string holds at most 127
								// bytes; a byte of 128 or more reads as negative and is rejected.
								Len = fd.readByte();
								if (Len < 0) throw new IOException("Invalid field length");
								char[] Str = new char[Len];
								for(int j=0;j<Len;j++){
									Str[j]=(char)fd.readByte();
								}
								v.addElement(new String(Str));
								break;
								
							case 135:
								int year = intelShort(fd.readShort());
								int month = intelShort(fd.readShort());
								int day = intelShort(fd.readShort());
								int hour = intelShort(fd.readShort());
								int minute = intelShort(fd.readShort());
								int second = intelShort(fd.readShort());
								// two more shorts follow the date and time
								fd.readShort();
								fd.readShort();
								
								String date_string = year+"-"+month+"-"+day+" "+hour+":"+minute+":"+second;
								// An all-zero date and time is stored as null, not as a string.
								if (date_string.equals("0-0-0 0:0:0")){
									v.addElement(null);
								}else{
									v.addElement(date_string);
								}
								break;
								
							case 128:
							case 201:
							case 204:
							case 205:
								fdSet tempFS=new fdSet();
								tempSize=intelInt(fd.readInt());
								// The declared length is checked against the bytes left in the
								// file before the array is allocated.
								if (tempSize < 0 || tempSize > fd.length() - fd.getFilePointer())
									throw new IOException("Invalid field length");
								
								byte[] tempBuf= new byte[tempSize];
								for(int j=0;j<tempSize;j++){
									tempBuf[j]=fd.readByte();
								}
								tempFS.Val=tempBuf;
								tempFS.StreamLen=tempSize;
								v.addElement(tempFS);
								break;
								
							//Unknown types..	
							default:
								// ADOException is not an IOException, so an unknown type escapes
								// the catch below and leaves the method. In the URL branch the
								// same exception is caught and the method returns false.
								ADOException e=new ADOException(0,"VALROREX.RECORDSET.Save");
								e.setMessage("Don't support the type of field in Save or Open a file .");
								throw e;
						}//end switch the type.
					}//end insert items to vector "v".
					
					RecordCount++;
			
					q = new OIDNODE(v);
					if (RecordCount==1){				// this is the head node of the list
						CursorLib.BOFOidNode = new OIDNODE(null);
						CursorLib.EOFOidNode = new OIDNODE(null);
						CursorLib.BOFOidNode.Next=q;
					} else {
					q.Prev = p;
					p.Next = q;
					}
					p = q;
					
					Judge = fd.readByte(); 
					if  (Judge==(byte)0xf  &&  fd.getFilePointer()==fd.length())
						endOfData = true;
					else{
						endOfData = false;
						fd.seek(fd.getFilePointer()-1);
					}
				}//end of getting all records data.
				if (CursorLib.BOFOidNode!= null && CursorLib.BOFOidNode.Next!=null) {
					CursorLib.EOFOidNode.Prev = p;
					CursorLib.CurrentOidNode = CursorLib.BOFOidNode.Next;
				}
				updatePageState();
				
				
				State = 1;
				return true;
			
				
			}
				
			}
			catch(IOException ie){
			 		// An IOException, including a file cut short, is printed and then reported
			 		// as a file access error, and State keeps whatever value it had before.
			 		ie.printStackTrace();	
			}
			finally{
				if (fd != null) {
					try { fd.close(); } catch (IOException ce) {}
				}
			}
			throw new ADOException(75, "Path or File access error");
			
		
		}
		
		else {	// Open URL
			
			
			try {
			
				URL myurl = new URL(tableName);
				URLConnection urlC = myurl.openConnection();
				urlC.setDoInput(true);
				InputStream urlInput =  urlC.getInputStream();
				DataInputStream urlIn = new DataInputStream(urlInput);
				int urlIndex=0;
				byte urlCh1,urlCh2,urlCh3,urlCh4;
				urlCh1=urlIn.readByte();urlIndex++;
				urlCh2=urlIn.readByte();urlIndex++;
				urlCh3=urlIn.readByte();urlIndex++;
				urlCh4=urlIn.readByte();urlIndex++;
			
				
		
				
				if ((char)urlCh1 =='<'&& (char)urlCh2 =='x' && (char)urlCh3 =='m' &&  (char)urlCh4 =='l'){ /*if the file is XML format*/
					int PS =0;
					String Line = "";
					// The reader wraps the same stream after its first four bytes were read, so
					// its first line is the rest of that first line.
					BufferedReader urlReader =new BufferedReader(new InputStreamReader(urlInput));
					urlReader.readLine();urlReader.readLine();urlReader.readLine();urlReader.readLine();urlReader.readLine();
					
					
					Line = urlReader.readLine();    // <s:ElementType ....>
					
					
					Vector fieldInfo = new Vector();
					Vector fieldName = new Vector();
					
					Access_Field field = null;
					
					if (Line.indexOf("s:ElementType") !=-1){  // <s:ElementType>
						
						for (Line = urlReader.readLine(); Line.indexOf("<s:AttributeType") !=-1; Line = urlReader.readLine()){ /*<s:AttributeType>*/
							field = new Access_Field();
							field.parentfds = fields;
							
							/*name*/
							PS =Line.indexOf(" name=");
							if (PS !=-1){
								String Name = Line.substring(PS);
								PS = Name.indexOf("'");
								Name = Name.substring(PS+1);
								PS =Name.indexOf("'");
								fieldName.addElement(Name.substring(0,PS));
							}
							
							/*Attributes*/
							PS =Line.indexOf("rs:nullable=");
							if (PS !=-1){
								String Attributes = Line.substring(PS);
								PS = Attributes.indexOf("'");
								Attributes = Attributes.substring(PS+1);
								PS =Attributes.indexOf("'");
								Attributes = Attributes.substring(0,PS);
								
								if (Attributes.equals("true")) {
									field.attributes += 0x20;
									field.attributes += 0x40;
								}
							}
							
							String nextAttr = "";
							PS = Line.indexOf("rs:basecolumn=");
							
							if (PS !=-1){ 
								//we can get "rs:basecolumn" in <s:AttributeType>,so we can get field name
								nextAttr = Line.substring(PS);
								nextAttr = nextAttr.substring(nextAttr.indexOf("'")+1);
								field.name =nextAttr.substring(0,nextAttr.indexOf("'"));
							}
							
							else {	// we can't get "rs:basecolumn" in <s:AttributeType>,so we can go on searching it. 
								String Name="";
								
								Line = urlReader.readLine();
								PS = Line.indexOf("rs:basecolumn=");
								if (PS != -1){
									Name = Line.substring(PS);
									Name = Name.substring(Name.indexOf("'")+1);
									field.name =Name.substring(0,Name.indexOf("'"));
								}
							}
							Line = urlReader.readLine();    // <s:datatype> or </s:AttributeType>
							if (Line.indexOf("<s:datatype") !=-1) { /*<s:datatype>*/
								String tempType="";
								PS =Line.indexOf("dt:type=");
								if (PS !=-1){
									tempType = Line.substring(PS);
									PS = tempType.indexOf("'");
									tempType = tempType.substring(PS+1);
									PS =tempType.indexOf("'");
									tempType = tempType.substring(0,PS);
									
									field.type =tools.getFieldType(tempType);
									
								}

								
								PS =Line.indexOf("dt:maxLength=");
								if (PS !=-1){
									String Length = Line.substring(PS);
									PS = Length.indexOf("'");
									Length = Length.substring(PS+1);
									PS =Length.indexOf("'");
									Length = Length.substring(0,PS);
									
									field.actualSize =Integer.valueOf(Length);
								}
								
								PS =Line.indexOf("rs:precision=");
								if (PS !=-1){
									String Precision = Line.substring(PS);
									PS = Precision.indexOf("'");
									Precision = Precision.substring(PS+1);
									PS =Precision.indexOf("'");
									Precision = Precision.substring(0,PS);
									
									field.precision = Integer.valueOf(Precision);
								}
								
							}
							
							fieldInfo.addElement(field);
							
							Line = urlReader.readLine();  // should be </s:AttributeType>
						}
					}
					
					
					
					//set fields data.
					int count = fieldInfo.size();
					
					allocateFields(count);
					fields.Field = new Access_Field[count];
					
					String names[] = new String[count];
					for(int i=0;i<count;i++){
						fields.Field[i]=(Access_Field)fieldInfo.elementAt(i);
						names[i] = fieldName.elementAt(i).toString();
					}
					
					
					
					Line = urlReader.readLine();
					Line = urlReader.readLine();
					Line = urlReader.readLine();    // should be <rs:data>
					if (Line.indexOf("rs:data") !=-1){ /* <rs:data>*/
						
						
						RecordCount = 0;
						CursorLib = new CURSORLIB();
						CursorLib.name = tableName;
						resetCursorNodes(CursorLib);
						Line = urlReader.readLine();  // first <z:row  ..../> or </rs:data>
						
						OIDNODE p = null;
						OIDNODE q;
						
						while (!Line.equals("</rs:data>")){
							Vector fieldText = new Vector(count);
							for(int i =0;i<count;i++){
								PS = Line.indexOf(names[i]);
								if (PS !=-1){
									String Text = Line.substring(PS);
									PS = Text.indexOf("'");
									Text = Text.substring(PS+1);
									PS =Text.indexOf("'");
									
									fieldText.addElement(Text.substring(0,PS));
								}else{
									fieldText.addElement(null);
								}
								
							}		
							
							Line = urlReader.readLine();  //  <z:row  ..../>  or </rs:data>
							RecordCount++;
							q = new OIDNODE(fieldText);
							if (RecordCount==1){				// this is the head node of the list
								CursorLib.BOFOidNode = new OIDNODE(null);
								CursorLib.EOFOidNode = new OIDNODE(null);
								CursorLib.BOFOidNode.Next=q;
							} else {
							q.Prev = p;
							p.Next = q;
							}
							p = q;
						}	
						
						if (CursorLib.BOFOidNode!= null && CursorLib.BOFOidNode.Next!=null) {
							CursorLib.EOFOidNode.Prev = p;
							CursorLib.CurrentOidNode = CursorLib.BOFOidNode.Next;
						}
						updatePageState();
					}
					
					State = 1;
					return true;

				}else{ /*otherwise the file is in binary format*/
				
				// Read fields data from the binary file.
				
				//Read 2 bytes stored column numbers to get the column info (55-56).
				urlIn.skipBytes(55);
				int count = intelShort(urlIn.readShort());
				if (count < 0) throw new IOException("Invalid column count");
				allocateFields(count);
				
				//Skip 69 bytes to the first column description.
				urlIn.skipBytes(69);
				
				int Len=0;
				// urlIndex tracks the absolute offset in the stream
				urlIndex += 55 + 2 + 69;
				
				fields.Field = new Access_Field[count];
				
				
				for(int i=0;i<count;i++){
					
					urlIn.skipBytes(8);
					fields.Field[i] = new Access_Field();
					
					// Read field name first.				
					Len = intelShort(urlIn.readShort());
					if (Len < 0) throw new IOException("Invalid field name length");
					char[] temp = new char[Len];
					for (int j=0;j<Len;j++){
						temp[j] = (char)intelShort(urlIn.readShort());
					}
					
					fields.Field[i].name = new String(temp);
					
					// Read field type and save.
					urlIn.skipBytes(6+2*Len);
					fields.Field[i].type = intelShort(urlIn.readShort());
					
					// Read field length.
					fields.Field[i].definedSize=intelShort(urlIn.readShort());
					
					fields.Field[i].actualSize=fields.Field[i].definedSize;
					fields.Field[i].parentfds=fields;
					
					if((fields.Item(i).getType() == 200)||(fields.Item(i).getType() == 129)){
						urlIn.skipBytes(24+4);
						// Per column this is 8 skipped + 2 length + 2*Len name + 6 + 2*Len skipped
						// + 2 type + 2 size + the trailing bytes. With Len=3 and 24 trailing bytes
						// that adds 56.
						urlIndex =urlIndex+8+2+2*Len+6+2*Len+2+2+28;
					}
					else{
						urlIn.skipBytes(24);
						urlIndex =urlIndex+8+2+2*Len+6+2*Len+2+2+24;
					}
				}
				
				// Read all data from file and save it in a vector.
				
				int colNumber = fields.Count; 
				int tempSize=0;
				
				
						RecordCount = 0;
						CursorLib = new CURSORLIB();
						CursorLib.name = tableName;
						
						resetCursorNodes(CursorLib);
				
				// A 0x0f byte at the very end of the stream closes the records;
				// otherwise reopen the stream to read from the start again.
				byte Judge;
				boolean endOfData = false;
				Judge = urlIn.readByte(); 
				// A stream cannot seek back. When the byte read is not an end marker, the
				// connection is reopened, and skipBytes(urlIndex) at the top of the loop moves to
				// the start of the next record.
				if  (Judge==0x0f &&  urlIn.read()==-1)
					endOfData = true;
				else{
					endOfData = false;
					urlIn.close();
					urlC = myurl.openConnection();
					urlInput =  urlC.getInputStream();		
					urlIn = new DataInputStream(urlInput);
				}
				
				 OIDNODE p = null;
				 OIDNODE q= null;
				
				while (endOfData == false){
					// Skip to the offset of current record.
					urlIn.skipBytes(urlIndex);
					
					Vector v = new Vector(colNumber);
					
					for(int i =0;i<colNumber;i++){
						switch (fields.Field[i].type){
							//Read the value of numeric field as short.	
							case 2:		
								v.addElement(Integer.toString(intelShort(urlIn.readShort())));
								urlIndex +=2;
								break;
							//Read the value of numeric field as integer.	
							case 3:
								v.addElement(Integer.toString(intelInt(urlIn.readInt())));
								urlIndex +=4;
								break;
							//Read the value of numeric field as long.	
							case 20:
								v.addElement(Long.toString(intelLong(urlIn.readLong())));
								urlIndex +=8;
								break;
							//Read bit field value and save it as boolean.	
							case 11:
								if (urlIn.readByte()==0)
									v.addElement(Integer.toString(0));
								else 
									v.addElement(Integer.toString(-1));
								urlIndex +=1;
								break;
							//Read the value of numeric field as byte.	
							case 16:		
								v.addElement(Byte.toString(urlIn.readByte()));
								urlIndex +=1;
								break;
							//Read the value of  field as a double.	
							case 4:
							case 5:				
							case 6:
							case 131:
								v.addElement(Double.toString(Double.longBitsToDouble(intelLong(urlIn.readLong()))));
								urlIndex +=8;
								break;
							case 8:
							case 129:
							case 200:
								Len = urlIn.readByte(); 
								if (Len < 0) throw new IOException("Invalid field length");
								char[] Str = new char[Len];
								for(int j=0;j<Len;j++){
									Str[j]=(char)urlIn.readByte();
								}
								v.addElement(new String(Str));
								// One length byte plus Len character bytes.
								urlIndex =urlIndex + 1 +Len;	
								break;
							case 135:
								int year = intelShort(urlIn.readShort());
								int month = intelShort(urlIn.readShort());
								int day = intelShort(urlIn.readShort());
								int hour = intelShort(urlIn.readShort());
								int minute = intelShort(urlIn.readShort());
								int second = intelShort(urlIn.readShort());
								// two more shorts follow the date and time
								urlIn.readShort();
								urlIn.readShort();
								
								String date_string = year+"-"+month+"-"+day+" "+hour+":"+minute+":"+second;
								if (date_string.equals("0-0-0 0:0:0")){
									v.addElement(null);
								}
								else{
									v.addElement(date_string);
								}
									// Six date and time shorts plus the two trailing shorts make
									// 16 bytes.
									urlIndex +=16;
									break;
							case 128:
							case 201:
							case 204:
							case 205:
								fdSet tempFS=new fdSet();
								tempSize=intelInt(urlIn.readInt());
								
								// The stream length is unknown, so the declared size is read
								// through readBlock. readBlock grows its buffer as data arrives
								// and fails on a negative size or an early end.
								byte[] tempBuf= readBlock(urlIn, tempSize);
								tempFS.Val=tempBuf;
								tempFS.StreamLen=tempSize;
								v.addElement(tempFS);
								// The 4-byte length prefix plus the payload.
								urlIndex = urlIndex + 4 + tempSize;
								break;
							//Unknown types..	
							default:
								ADOException e=new ADOException(0,"VALROREX.RECORDSET.Save");
								e.setMessage("Don't support the type of field in Save or Open a file .");
								throw e;
						}//end switch the type.
					}//end insert items to vector "v".
					
					RecordCount++;
			
					q = new OIDNODE(v);
					if (RecordCount==1){				// this is the head node of the list
						CursorLib.BOFOidNode = new OIDNODE(null);
						CursorLib.EOFOidNode = new OIDNODE(null);
						CursorLib.BOFOidNode.Next=q;
					} else {
					q.Prev = p;
					p.Next = q;
					}
					p = q;
					
					Judge = urlIn.readByte(); 
					// Both the marker byte and one more byte are consumed by this test. The reopen
					// below starts from offset 0 again, so nothing consumed here is lost.
					if  (Judge==0x0f &&  urlIn.read()==-1)
						endOfData = true;
					else{
						endOfData = false;
						urlIn.close();
						urlC = myurl.openConnection();
						urlInput =  urlC.getInputStream();		
						urlIn = new DataInputStream(urlInput);
					}
				}//end of getting all records data.
				if (CursorLib.BOFOidNode!= null && CursorLib.BOFOidNode.Next!=null) {
					CursorLib.EOFOidNode.Prev = p;
					CursorLib.CurrentOidNode = CursorLib.BOFOidNode.Next;
				}
				updatePageState();
				
			}
				
				urlIn.close();
				// State is set only after the whole stream has been parsed.
				State = 1;
				return true;
			} catch (Exception e) {
				return false;
			}
		}		
	}

//	----------------------------------------------------------------------
	// cac Method
	public void saveSingle() throws ADOException {
		try {
			if (this.lockType == 4) {
				this.saveValue();
			} else if (this.editMode != 0) {
				this.DMSQLSetPos_2();
				if (editMode != 4) {
					this.editMode = 0;
				}
			}
		} catch (ADOException e) {
			throw e;
		}
	}

	public void saveValue() throws ADOException {
		// xac dinh thay doi > luu lai
		// neu ko co gi thay doi -> thoat
		if (!this.autoCommit) {
			this.autoCommit = true;
			return;
		}
		if (this.editMode == 0) {
			return;
		}
		Object elemOidNode = null;

		if (this.oidList == null) {
			this.oidList = new Vector();
		}
		this.fieldValues = new Vector();

		int fdcount = 0;
		Object elemFdSet = null;
		if (this.editMode == 4) {
			CURFDS elemCurFDS = new CURFDS();
			elemCurFDS.oldOid = CursorLib.CurrentOidNode;
			elemCurFDS.Operation = 3;
			oidList.addElement(elemCurFDS);
			if (CursorLib.CurrentOidNode.Next == null && CursorLib.CurrentOidNode.Prev == null) {
				this.DeleteOidNode(20); // No Rows left
			} else {
				this.DeleteOidNode(21); // remove
			}
		} else {
			for (int i = 0; i < fields.Count; i++) {
				elemFdSet = null;
				Access_Field param = this.fields.Field[i];
				fdcount++;
				fdSet elemParam = new fdSet();
				elemParam.Name = param.name;
				elemParam.Type = param.type;
				// xac dinh so byte dung cho field
				if (param.type == 205
					|| (param.type == 128)
					|| (param.type == 201)
					|| (param.type == 204)) {
					if (param.fileStream != null) {
						elemParam.Val = param.fileStream;
						elemParam.StreamLen = param.actualSize;
						param.fileStream = null; // the batch now owns the stream
					} else {
						if (this.editMode == 2) {
							int totalLen = 0;
							Vector v = fields.Field[i].pendingChunks;
							if (v != null) {
								int chunkCount = v.size();

								for (int s = 0; s < chunkCount; s++) {
									DataBlock data = (DataBlock) v.elementAt(s);
									totalLen = totalLen + data.length;
								}
								elemParam.LongBlob = v;
								elemParam.StreamLen = (totalLen);
							}
						} else {
							elemParam.StreamLen = (int) fields.Field[i].totalSize;
							elemParam.LongBlob = fields.Field[i].chunks;
						}

					}
				} else {
					elemParam.Val = param.value;
				}
				if (elemParam != null) {
					this.fieldValues.addElement(elemParam);
				}
			}
		}

		if (fdcount != 0) {
			CURFDS elemCurFDS = new CURFDS();
			elemCurFDS.vfd = this.fieldValues;
			if (!(this.cursorType == 2
				|| this.editMode == 2)) {
				elemCurFDS.oldOid = this.CursorLib.CurrentOidNode;
			}
			else if (!CursorLib.Is_Key_cursorlib || allColumnsInFields) {
				elemFdSet = null;
				Vector v = new Vector();
				if (CursorLib.Is_Key_cursorlib) {
					for (int i = 0; i < CursorLib.vColname.size(); i++) {
						// tim vCol[i] trong fields
						int j = Tools.findFieldIndex(this, (String) CursorLib.vColname.elementAt(i));
						if (j == -1) {
							continue;
						}
						elemFdSet = null;
						fdSet fd = new fdSet();
						fd.Name = fields.Field[j].name;
						fd.Val = fields.Field[j].value;
						fd.Type = fields.Field[j].type;
						v.addElement(fd);
					} // for
					elemOidNode = v.clone();
					elemCurFDS.oldOid = new OIDNODE(elemOidNode);

				}
			}
			else {
				elemOidNode = this.fieldDataList.clone();
				elemCurFDS.oldOid = new OIDNODE(elemOidNode);
			}

			if (this.editMode == 2) {
				elemCurFDS.Operation = 1;
			} else if (this.editMode == 1) {
				elemCurFDS.Operation = 2;
			} else {
				elemCurFDS.Operation = 3;
			}
			oidList.addElement(elemCurFDS);
			elemFdSet = null;
			elemOidNode = null;
		} // if
		// nho clear list lai!!
		this.editMode = 0;
	}

// vao o 1 trang -> vi tri trang, khong phai la mot ban ghi
// co nghia la day la Page-position
	public void setAbsolutePage(long page) throws ADOException {
		this.saveSingle();
		this.checkOpen();
		if (this.cursorType == 2
			|| this.cursorType == 0) {
			throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
		}

		if (page < 1) {
			throw new ADOException(3001,"The Application is using arguments that are of the wrong type ," + "are out of acceptable range,or are in conflict with one another.");
		}

		this.bookmark = page;
		setAbsolutePosition2((this.bookmark - 1) * (this.pageSize) + 1);
	}

	public void setAbsolutePosition(long rowid) throws ADOException {
		this.saveSingle();
		this.checkOpen();
		if (rowid < 1) {
			throw new ADOException(3001,
				"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
		}
		if (this.cursorType == 2) {
			this.CursorLib.rowid = rowid;
			this.seekRow(10);
		} else {
			setAbsolutePosition2(rowid);
		}
	}

	public void setActiveCommand(ADOCommand activeCommand)
		throws ADOException {
		this.command = (HCommand) activeCommand;
	}

	public void setActiveConnection(ADOConnection activeConnection)
		throws ADOException {
		this.checkNotOpen();
		if (activeConnection != null) {
			if (((HConnection) activeConnection).State == 0) {
				throw new ADOException(3709,
					"The application requested an operation on an object with a reference to a closed or invalid Connection object.");
			}
		}

		this.connection = (HConnection) activeConnection;
	}

	public void setBof(boolean isBof) throws ADOException { // xac dinh qua ham moveprevious
		this.checkOpen();
		throw new ADOException(450,
			"Wrong number of arguments or invalid property assignment");
	}

	public void setBookmark(long bookmark) throws ADOException {
		this.checkOpen();
		this.saveSingle();
		if (this.cursorType == 0 ||
		 cursorType == 2)
			throw new ADOException(3251);
		this.moveCursor_to_BookMark(bookmark);
	}

	public void setCacheSize(long cacheSize) throws ADOException {
		this.cacheSize = cacheSize;
		return;
	}

	public void setCmdType(long cmdType) {
		this.cmdType = cmdType;
	}

	public void setCursorLocation(long cursorlocation) throws ADOException {
		this.checkNotOpen();
		this.cursorLocation = cursorlocation;
	}

	public void setCursorType(long cursorType) throws ADOException {

		this.checkNotOpen();
		if (cursorType == -1734354678L) {
			return; // ko xet truong hop loi
		}
		if (cursorType == 0
			|| cursorType == 1
			|| cursorType == 2
			|| cursorType == 3) {

		} else {
			throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");

		}

		this.cursorType = cursorType;
	}

	public void setEditMode(long status) throws ADOException {
		this.checkOpen();
		throw new ADOException(450,
			"Wrong number of arguments or invalid property assignment");
	}

	public void setEof(boolean isEof) throws ADOException {
		this.checkOpen();
		throw new ADOException(450,
			"Wrong number of arguments or invalid property assignment");
	}

	public void setFields(ADOFields obj) throws ADOException {
		throw new ADOException(438, null);
	}

	public void setFilter(String filter) throws ADOException {
		if (filter == null) {
			throw new ADOException(94, "Invalid use of Null");
		}

		if (this.State == 0) {
			this.filter = filter;
			this.filter = this.qbeConverter.Compatible(this, this.filter);
			return;
		}
		this.saveSingle();
		this.editMode = 0;
		this.filter = filter;
		this.filter = this.qbeConverter.Compatible(this, this.filter);

		// neu rong -> xoa loc
		if (filter.trim().equals("")) {
			this.baseTable = this.source;
			this.baseTable = this.source;
			if (this.sort != null && !this.sort.equals("")) {
				this.baseTable = applyFilter();
			}
			this.CursorLib = this.openCursor(this.baseTable, null);
			// set cac thuoc tinh
			this.updatePageState();

			return;
		}
		PreparedStatement ps = null;
		ResultSet rs = null;

		String sql2 = new String();
		sql2 = this.filter.trim();
		// them where vao bang xac dinh
		String sql = this.buildSelectQuery(this.baseTable);

		int iwhere = sql.toUpperCase().indexOf(" WHERE ");
		int iorder = sql.toUpperCase().indexOf(" ORDER ");
		int borby = -1;
		boolean isorby = false;
		if (iorder != -1) {
			borby = sql.substring(iorder + 6).trim().toUpperCase().indexOf("BY ");
			if (borby != -1) {
				isorby = true;
			}
		}

		if (iwhere == -1) { // chua co where
			if (borby != -1) { // co order by -> dien where vao order by
				sql = sql.substring(0, iorder) + " where " + sql2 + " " + sql.substring(iorder);
			}
			if (!isorby) // chua co order by
			{
				sql += " where " + sql2;// gan where
			}
		} else { // co Where
			sql = sql.substring(0,iwhere+6)+" "+sql2+" and "+sql.substring(iwhere+6);
		}
		if (isorby && !this.cursorName.equals("")) { // xet rieng -> loc va dang sap xep
			sql = sql + "," + cursorName;
		} else if (!isorby && !this.cursorName.equals("")) // tu nhien
		{
			sql = sql + " ORDER BY " + cursorName;
		}
		try {
			ps = null;
			rs = null;
			ps = this.connection.connection.prepareStatement(sql);
			rs = ps.executeQuery();
			// openCursor se khoi tao con tro cho
			this.CursorLib = this.openCursor(sql, rs);
			this.updatePageState();
			rs.close();
			ps.close();
		} catch (SQLException se) {
			throw new ADOException(3265, "ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");

		}

		this.lastSql = sql;
		this.autoSync = true;
	}

	public void setLockType(long lockType) throws ADOException {
		this.checkNotOpen();
		if (lockType == -1734354678L) {
			return; // ko xet truong hop loi
		}
		if (lockType == 1
			|| lockType == 2
			|| lockType == 3
			|| lockType == 4) {

		} else {
			throw new ADOException(3001,
				"The Application is using arguments that are of the wrong type ," +
				"are out of acceptable range,or are in conflict with one another.");
		}

		this.lockType = lockType;
		// cap nhap quyen cap nhap
		if (lockType == 1) {
			this.updatable = false;
		} else {
			this.updatable = true;
		}
	}

	public void setMarshalOptions(long opt) throws ADOException {
		this.checkOpen();
		this.marshalOptions = opt;
	}

	public void setMaxRecords(int maxRecords) throws ADOException {
		this.checkNotOpen();
		this.maxRecords = maxRecords;
	}

	public void setPageCount(long page) throws ADOException {
		this.checkOpen();
		throw new ADOException(450,
			"Wrong number of arguments or invalid property assignment");
	}

	public void setPageSize(long pageSize) throws ADOException {

		if (pageSize <= 0) {
			throw new ADOException(3001,
				"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");

		} else {

			this.pageSize = pageSize;
			if (this.State == 1) {				
				if (this.cursorType == 2) {
					// phai set lai ban ghi hien tai cho resultset
					long k = 0;
					boolean iscreated = false;
					try {
						if (this.resultSet != null) {
							this.resultSet.close();
						}
						if (this.statement == null) {
							iscreated = true;
							this.statement = this.connection.connection.createStatement();
						}

						// tao resultset -> dem so ban ghi
						this.resultSet = this.statement.executeQuery(this.CursorLib.DynSQL);

						while (this.resultSet.next()) {
							k += 1;
						}
						// set lai ban ghi hien tai cho resultset
						this.resultSet.close();
						this.resultSet = this.statement.executeQuery(this.CursorLib.DynSQL);
						for (int i = 0; i < this.CursorLib.rowid; i++) {
							if (!this.resultSet.next()) {
								break;
							}
						}


						if (pageSize >= k) {
							this.pageCount = 1;
						} else if (k % this.pageSize > 0) {
							this.pageCount = k / this.pageSize + 1;
						} else {
							this.pageCount = k / this.pageSize;
						}

						if (iscreated) {
							if (this.statement != null) {
								this.statement.close();
								this.statement = null;
							}
						}
					} catch (SQLException se) {
						this.throwSqlError(se);
					}
				} else {
					if (pageSize >= this.RecordCount) {
						pageCount = 1;
					} else if (this.RecordCount % this.pageSize > 0) {
						this.pageCount = this.RecordCount / this.pageSize + 1;
					} else {
						this.pageCount = this.RecordCount / this.pageSize;
					}
				}
			}
		}
	}

	public void setProperties(ADOProperties prop) throws ADOException {
		throw new ADOException(3219,
			"The operation requested by the application is not allowed in this context.");
	}

	public void setRecordCount(long count) throws ADOException {
		this.checkOpen();
		throw new ADOException(450,
			"Wrong number of arguments or invalid property assignment");
	}

	public void setSort(String sort) throws ADOException {
		if (sort == null) {
			throw new ADOException(94, "Invalid use of Null");
		}
		// xac dinh dong hay mo
		if (this.State == 0) {
			this.locked = true;
			this.sort = sort.trim();
			return;
		}
		if (!sort.trim().equals("")) {
			String sortStr = sort.trim();

			//tinh toan vi tri " "
			Vector vName = new Vector();
			Vector vDirection = new Vector();
			boolean isdesc = false;
			sortStr = sortStr.toLowerCase();
			int spc = sortStr.indexOf(" ");
			int comma = sortStr.indexOf(",");
			if (spc != -1 || comma != -1) {
				boolean again = true;
				while (again) {
					if (spc == -1) { // Truong hop cuoi
						vName.addElement(sortStr.substring(0, comma));
						vDirection.addElement("asc");
						// sua tiep doan duoi
						sortStr = sortStr.substring(comma + 1);
					} else if (spc < comma) {
						vName.addElement(sortStr.substring(0, spc));
						vDirection.addElement(sortStr.substring(spc, comma));
						// sua tiep doan duoi
						sortStr = sortStr.substring(comma + 1);
					} else if (comma == -1) { // truong hop chi co 1 truong
						vName.addElement(sortStr.substring(0, spc));
						vDirection.addElement(sortStr.substring(spc + 1));
						// sua tiep doan duoi
						sortStr = sortStr.substring(spc + 1);
					} else { // khong co dang "[name] desc"
						vName.addElement(sortStr.substring(0, comma));
						vDirection.addElement("asc");
						sortStr = sortStr.substring(comma + 1);
					}
					sortStr = sortStr.trim();
					spc = sortStr.indexOf(" ");
					comma = sortStr.indexOf(",");
					if (spc == -1 && comma == -1) {
						// sua doan duoi truoc khi truong hop cuoi
						if (!sortStr.equals("asc") && !sortStr.equals("desc")) {
							vName.addElement(sortStr); //them vao ten -> direction la asc
							vDirection.addElement("asc");
						}
						again = false;
					}
				}//while (again)
			}//if(spc!=-1||comma!=-1)
			else {
				// khong co , va khoang trong
				vName.addElement(sortStr);
				vDirection.addElement("asc");
			}

			//xu ly
			if (!eof) {// bang that
				String sql = this.buildSelectQuery(this.baseTable);
				sql = sql.toLowerCase();
				if (sql == null) {
					throw new ADOException(3001, "The Application is using arguments that are of the wrong type ," +
						"are out of acceptable range,or are in conflict with one another.");
				}
				String sql2 = "";
				int iwhere = sql.toLowerCase().indexOf(" order by ");
				if (iwhere == -1) { // chua co order by
					sql2 = sql + " ORDER BY ";
				} else { // co roi
					sql2 = sql + " , ";
				}
				this.cursorName = "";
				for (int i = 0; i < vName.size(); i++) {
					//neu co nhieu hon 1 -> them ","
					if (i != 0) {
						sql2 += ",";
						this.cursorName += ",";
					}
					this.cursorName += " \"" + (String) vName.elementAt(i) + "\" " +
						vDirection.elementAt(i);
					// them vao cau lenh
					sql2 += " \"" + (String) vName.elementAt(i) + "\" " +
						vDirection.elementAt(i);
				}
				// mo ra cua so moi
				this.CursorLib = null;
				this.RecordCount = 0;
				this.CursorLib = this.openCursor(sql2, null);
			} else {
				int i = Tools.findFieldIndex(this, (String) vName.elementAt(0));
				if (i == -1) {
					throw new ADOException(3265, "ADO could not find the object " +
						"in the collection corresponding to the name or ordinal refrence requested by the application");
				}
				int f_type = this.fields.Field[i].type;
				if (f_type == 201 ||
					f_type == 128 ||
					f_type == 205 || f_type == 204) {
					throw new ADOException(3117, "Can't sort on Memo or OLE Object.");
				}

				this.bof2 = false;
				this.eof2 = false;
				// sort theo truong
				this.SortCursorLib(i, isdesc);
			}

			// set cac thuoc tinh
			if (this.CursorLib == null) {
				throw new ADOException(3219, "The operation requested by the application is not allowed in this context.");
			} else {
				this.updatePageState();
			}
		} else {
			// nguoi dung ghi sort = "" the nghia la rst.Sort=""!
			this.baseTable = this.source;

			if ((this.filter != null) && (!this.filter.equals(""))) {
				this.baseTable = this.applySort();
			}
			// mo mot cua so moi
			this.CursorLib = this.openCursor(this.baseTable, null);
			this.updatePageState();

		}
		this.sort = sort;
	}

	public void setSource(String source) throws ADOException {
		this.checkNotOpen();
		this.source = source;
	}

	public void setState(long state) throws ADOException {
		this.checkOpen();
		throw new ADOException(450,
			"Wrong number of arguments or invalid property assignment");
	}

	public void setStatus(long status) throws ADOException {
		this.checkOpen();
		throw new ADOException(450,
			"Wrong number of arguments or invalid property assignment");
	}

    /**
     * Fills this recordset from JDBC metadata for one ADO schema id, using the ADO restriction
     * array as filter arguments. The result is always read-only, and State becomes 1 when it
     * finishes.
     */
    public void startSchem(String strings[], int nSchemId) throws ADOException {
        updatable = false;
        cursorType = 0L;
        lockType = 1L;
        SchemaId = nSchemId;
        ResultSet rs = null;
        DatabaseMetaData dbma = connection.dbma;
        bof = true;
        if (dbma == null) {
            throw new ADOException(4239, "");
        }
        // Four slots cover every JDBC call used below. Slots left null mean that argument does not
        // narrow the search.
        String strs[] = new String[4];
        Vector vector = new Vector();
        int length = 0;
        if (strings != null) {
            length = strings.length;
            switch (SchemaId) {
                /* adSchemaCatalogs */
                case 1:
                    if (length > 1) {
                        throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
                    }
                    if (strings[0] != null) {
                        throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
                    }
                    break;
                /* adSchemaColumns */
                case 4:
                /* adSchemaProcedures */
                case 16:
                /* adSchemaTables */
                case 20:
                /* adSchemaProcedureColumns */
                case 29:
                    if (length > 4) {
                        throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
                    }
                    for (int i = 0; i < length; i++) {
                        strs[i] = strings[i];
                    }
                    break;
                /* adSchemaIndexes */
                case 12:
                    if (length > 5) {
                        throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
                    }
                    // With fewer than four restrictions, slot 2 is cleared, so the third
                    // restriction never reaches getIndexInfo's table argument.
                    if (length < 4) {
                        for (int i = 0; i < length; i++) {
                            strs[i] = strings[i];
                        }
                        if (SchemaId == 12) {
                            strs[2] = null;
                        }
                        break;
                    }
                    // With four or five restrictions, the fifth (when given) becomes the table
                    // argument and the fourth is dropped.
                    for (int i = 0; i < 3; i++) {
                        strs[i] = strings[i];
                    }
                    if (SchemaId == 12) {
                        strs[2] = (length == 5) ? strings[4] : null;
                    }
                    break;
                /* adSchemaProviderTypes */
                case 22:
                    if (length > 2) {
                        throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
                    }
                    for (int i = 0; i < length; i++) {
                        strs[i] = strings[i];
                    }
                    // Provider types accept restriction entries only when both are null. Any
                    // non-null value is rejected.
                    if (strs[0] == null && strs[1] == null) {
                        break;
                    } else {
                        throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
                    }
            }
        }
        try {
            switch (SchemaId) {
                /* adSchemaCatalogs */
                case 1:
                    rs = dbma.getCatalogs();
                    break;
                /* adSchemaColumns */
                case 4:
                    rs = dbma.getColumns(strs[0], strs[1], strs[2], strs[3]);
                    break;
                /* adSchemaIndexes */
                case 12:
                    // In JDBC an empty schema matches only objects without a schema, while null
                    // matches every schema. An empty restriction is therefore widened to all
                    // schemas.
                    if (strs[1] != null && strs[1].equals("")) {
                        strs[1] = null;
                    }
                    // unique=false returns all indexes, not only unique ones. approximate=false
                    // asks for exact statistics.
                    rs = dbma.getIndexInfo(strs[0], strs[1], strs[2], false, false);
                    break;
                /* adSchemaProcedures */
                case 16:
                    rs = dbma.getProcedures(strs[0], strs[1], strs[2]);
                    break;
                /* adSchemaTables */
                case 20:
                    if (strs[3] == null) {
                        rs = dbma.getTables(strs[0], strs[1], strs[2], null);
                        break;
                    }
                    // the table type restriction is a comma-separated list
                    String str = strs[3];
                    int iindex = str.indexOf(",");
                    if (iindex != -1) {
                        vector.addElement(str.substring(0, iindex));
                        str = str.substring(iindex + 1);
                        for (iindex = str.indexOf(","); iindex != -1; iindex = str.indexOf(",")) {
                            vector.addElement(str.substring(0, iindex));
                            str = str.substring(iindex + 1);
                        }
                    }
                    vector.addElement(str);
                    String s[] = new String[vector.size()];
                    vector.copyInto(s);
                    rs = dbma.getTables(strs[0], strs[1], strs[2], s);
                    break;
                /* adSchemaProviderTypes */
                case 22:
                    rs = dbma.getTypeInfo();
                    break;
                /* adSchemaProcedureColumns */
                case 29:
                    rs = dbma.getProcedureColumns(strs[0], strs[1], strs[2], strs[3]);
                    break;
                default:
                    throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
            }
        } catch (SQLException e) {
            // Any SQLException from the metadata call is reported as unsupported, and its own code
            // and message are dropped.
            throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
        }
        buildFields(rs);
        CursorLib = new CURSORLIB();
        try {
            // The first row is linked directly after the BOF node. Later rows are appended to the
            // tail in the loop below.
            if (rs.next()) {
                RecordCount++;
                Vector firstRow = new Vector(fields.Count);
                int count = fields.Count;
                for (int i1 = 0; i1 < count; i1++) {
                    fields.Field[i1].modified = false;
                    // Column 2 of getTypeInfo is DATA_TYPE, a JDBC type code that is converted to
                    // the ADO type before it is stored as text.
                    if (SchemaId == 22 && i1 == 1) {
                        firstRow.addElement(String.valueOf(ADOTools.convertJDBCtoADOType(Integer.parseInt(rs.getString(i1 + 1)), 0)));
                    } else {
                        firstRow.addElement(rs.getString(i1 + 1));
                    }
                }
                CursorLib.BOFOidNode = new OIDNODE(null);
                CursorLib.EOFOidNode = new OIDNODE(null);
                OIDNODE firstNode = new OIDNODE(firstRow);
                OIDNODE last = firstNode;
                last.Prev = CursorLib.BOFOidNode;
                CursorLib.BOFOidNode.Next = last;
                last.Next = null;
                CursorLib.CurrentOidNode = last;
                while (rs.next()) {
                    RecordCount++;
                    Vector row = new Vector(fields.Count);
                    for (int i1 = 0; i1 < count; i1++) {
                        fields.Field[i1].modified = false;
                        if (SchemaId == 22 && i1 == 1) {
                            row.addElement(String.valueOf(ADOTools.convertJDBCtoADOType(Integer.parseInt(rs.getString(i1 + 1)), 0)));
                        } else {
                            row.addElement(rs.getString(i1 + 1));
                        }
                    }
                    OIDNODE node = new OIDNODE(row);
                    node.Prev = last;
                    last.Next = node;
                    last = node;
                }
                // Forward links end at null, not at the EOF node. Only EOFOidNode.Prev points back
                // to the last row.
                last.Next = null;
                CursorLib.EOFOidNode.Prev = last;
                rs.close();
            } else {
                resetCursorNodes(CursorLib);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            throwSqlError(e);
        }
        // The page count is the ceiling of RecordCount / pageSize. With pageSize 10, 25 rows give
        // 3 pages, 20 rows give 2, and 0 rows give 0, which is raised to 1 below.
        if ((RecordCount % pageSize) > 0L) {
            pageCount = (RecordCount / pageSize) + 1L;
        } else {
            pageCount = RecordCount / pageSize;
        }
        if (pageCount == 0L) {
            pageCount = 1L;
        }
        // When the initial move returns 100, both bof2 and eof2 are set.
        if (move(12, null) == 100) {
            bof2 = true;
            eof2 = true;
        }
        updatable = false;
        State = 1L;
    }

    /**
     * Records the error on the connection's error collection before throwing, and the thrown code
     * is the driver's vendor code.
     */
    private void throwSqlError(SQLException e) throws ADOException {
        HConnection.GetErrors().append(new HError(e, e.getMessage()));
        ADOException ado = new ADOException(e.getErrorCode(), e.getMessage());
        ado.setMessage(e.getMessage());
        throw ado;
    }

    /**
     * State 0 means closed.
     */
    private void checkOpen() throws ADOException {
        if (State == 0L) {
            throw new ADOException(3704, "The operation requested by the Application is not allowed if the object is Closed.");
        }
    }

    /**
     * A closed recordset passes this check only if it was opened for a schema.
     */
    private void checkNotClosedOrSchema() throws ADOException {
        if (State == 0L && SchemaId == -1) {
            throw new ADOException(3704, "The operation requested by the Application is not allowed if the object is Closed.");
        }
    }

    private void checkNotOpen() throws ADOException {
        if (State == 1L) {
            throw new ADOException(3705, "The operation requested by the application is not allowed if the object is open.");
        }
    }
}
