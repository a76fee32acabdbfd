package HADO.AccessADO;
import MiriRix.ADOException;
import MiriRix.ADOFields;
import MiriRix.ADOProperties;
import MiriRix.ADORecordset;

import HADO.ADOTools;
import HADO.HConnection;
import HADO.HProperties;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Vector;

public class Access_Recordset implements ADORecordset {
    public long savedPosition = -1L;
    public long absolutePosition = -1L;
    public boolean eof2 = false;
    public boolean bof2 = false;
    public long cursorPosition = 0L;
    public long cacheSize = 1L;
    public long cursorType = 0L;
    public long lockType = 1L;
    public long editMode = 0L;
    public String filter = "";
    public String sort = "";
    public String source = "";
    public long State = 0L;
    public long absolutePage = 0;
    public int maxRecords = 0;
    public long pageCount = -1L;
    public long pageSize = 10L;
    public String tableName = null;
    public ResultSet resultSet = null;
    public HConnection connection = null;
    public HProperties properties = null;
    public Access_Fields fields = null;
    public long marshalOptions = 0L;
    public int bookmarkIndex = -1;
    public boolean bof = false;
    public String bookmarkKey = null;
    public int bookmarkOffset = 0;
    public CURSORLIB CursorLib = null;
    public long RecordCount = 0L;
    public String baseTable = null;
    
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

	public void moveRelative(int i) throws ADOException
	{
		boolean isDoDelete = false;
		if (editMode == 4) {
			isDoDelete = true;
		}
		saveSingle();

		if (lockType == 4) {
			if (i == 13 && isDoDelete) {
				editMode = 0;
				return;
			}
		}

		int CCEE = -1;
		if(i == 13 && eof2 == true) {
			throw new ADOException(3021,"Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
		}
		if(i == 14 && bof2 == true) {
			throw new ADOException(3021,"Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
		}
		if(i == 15 && bof2 == true && eof2 ==true) {
			throw new ADOException(3021,"Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
		}
		if (cursorType == 2) {
			CCEE = seekRow(i);
		} else {
			CCEE = move(i,null);
		}
		if (CCEE == 100) {
			if (i == 13) {
				eof2 = true;
			} else {
				bof2 = true;
			}
		} else if (CCEE == -1) {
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

	public void moveCursor_to_BookMark(long val) throws ADOException
	{
		OIDNODE trav;
		trav = CursorLib.BOFOidNode.Next;
		int val2 = (int) val;
		if (val2 < 1) {
			throw new ADOException(3159,
								   "Invalid BookMark.");
		} else if (val2 - bookmarkOffset > RecordCount) {
			throw new ADOException(3159,
								   "Invalid BookMark.");
		}
		val2--;
		if (editMode == 3) {
			DeleteOidNode(20);
		}
		for (int i = 0; i < val2; i++) {
			if (trav.Next != null) {
				trav = trav.Next;
			} else {
				throw new ADOException(3159,
									   "Invalid BookMark.");
			}
		}
		if (val2 + 1 - bookmarkOffset == RecordCount) {
			this.absolutePosition = val2 + 1 - bookmarkOffset;
		} else {
			absolutePosition = val2 + 1;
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
	}

	
}
