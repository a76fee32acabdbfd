package HADO.HADOOracle;

import MiriRix.ADOException;
import MiriRix.ADORecordset;
import HADO.HConnection;
import java.lang.reflect.Array;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.StringTokenizer;
import java.util.Vector;

public  class OraRecordSet implements ADORecordset {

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
	public long lockType = 1L;
	public long editMode = 0L;
	public String source = "";
	public long openState = 0L;
	public long maxRecords = 0L;
	public long pageCount = -1L;
	public long pageSize = 10L;
	public boolean ownsConnection = false;
	public OraFields fields = null;
	public String tableName = null;
	public java.sql.ResultSet resultSet = null;
	public java.sql.PreparedStatement preparedStatement = null;
	public Statement statement = null;
	public boolean closed = false;
	public CURSORLIB CursorLib = null;
	public long RecordCount = 0L;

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
				OraField objv = null;
				Object obj = Array.get(criteria,i);
				if (obj != null) {
					if (((String)(obj.getClass().getName())).equals("java.lang.String"))
						objv = (OraField)fields.Item((String)(obj.toString()));
					else {
						Double dobj = Double.valueOf(obj.toString());
						int id = (int)(dobj.floatValue());
						objv = (OraField)fields.Item(id);
					}
					objv.setValue(Array.get(values,i));
				}
				else
					throw new ADOException(429381, "Can't found special col from fields");
			}
		} else if (values.getClass().isArray()) {
			throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
		} else {
			OraField objv = null;
			Object obj = (Object)criteria;
				objv = (OraField)fields.Item((String)(obj.toString()));
				objv.setValue((String)(values.toString()));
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

}
