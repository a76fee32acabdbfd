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
					idx = Array.getInt(key, k);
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
							fdSet.Val = (Object) resultSet.getObject(k);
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
		        			ps.setInt(colnr, (int) (Math.round(Double.valueOf(Value).floatValue())));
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
}
