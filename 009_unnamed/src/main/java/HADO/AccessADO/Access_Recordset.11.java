package HADO.AccessADO;

import MiriRix.ADOCommand;
import MiriRix.ADOConnection;
import MiriRix.ADOException;
import MiriRix.ADOFields;
import MiriRix.ADOProperties;
import MiriRix.ADORecordset;
import HADO.HCommand;
import HADO.HConnection;
import HADO.convtoqbe;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import unnamed.DataBlock;

// Class Access_Recordset encapsulates to java.sql.Statement or java.sql.ResultSet.
public class Access_Recordset implements ADORecordset {
	// tren Access
	public long bookmark = -1;
	public boolean eof2 = false;
	public boolean bof2 = false;
	public long cursorPosition = 0;
	public long cacheSize = 1;
	public long cursorLocation = 2;
	public long cursorType = 0;
	public long lockType = 1;
	public long editMode = 0;
	public String filter = "";
	public String sort = "";
	public String source = "";
	public long State = 0;
	public int maxRecords = 0;
	public long pageCount = -1;
	public long pageSize = 10;
	public long cmdType = -1;
	public CallableStatement callableStatement = null;
	public int[] columnTypes = null;
	public ResultSet resultSet = null;
	public Statement statement = null;
	public HConnection connection = null;
	public HCommand command = null;
	public Access_Fields fields = null;
	public long marshalOptions = 0;
	public Vector fieldDataList = null; // vFDS cho lenh AddNew
	public boolean allColumnsInFields = true;
	public boolean eof = false;
	public convtoqbe qbeConverter = new convtoqbe();
	public boolean autoCommit = true;
	public boolean locked = false;
	public String cursorName = "";
	public boolean autoSync = false; // bat dong bo
	public String lastSql = null;
	public Vector oidList = null;
	public Vector fieldValues = null; // Vector cua doi so
	public CURSORLIB CursorLib = null;
	public boolean updatable = true; // Co the cap nhat du lieu duoc khong?
	public long RecordCount = 0;

	public String baseTable = null;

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
					} else {
						if (this.editMode == 2) {
							int totalLen = 0;
							Vector v = fields.Field[i].pendingChunks;
							if (v != null) {
								int l1 = v.size();

								for (int s = 0; s < l1; s++) {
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

}
