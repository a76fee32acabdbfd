package HADO.AccessADO;
import MiriRix.ADOException;
import MiriRix.ADORecordset;

import HADO.ADOTools;
import HADO.HConnection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;
import unnamed.ItemQueue;

public class Access_Recordset implements ADORecordset {
	public long bookmark = -1L;
	public long absolutePosition = - 1L;
	public boolean eof2 = false;
	public boolean bof2 = false;

	public long cursorPosition = 0L;
	public long cursorType = 0L;
	public long lockType = 1L;
	public long editMode = 0L;
	public String tableName = null;
	public int[] columnTypes = null; // ADO types of the key columns

	public ResultSet resultSet = null;
	public PreparedStatement preparedStatement = null;
	public Statement statement = null;
	public HConnection connection = null;
	public Access_Fields fields = null;
	public boolean allColumnsInFields = true;// all key columns are among the fields

	public String bookmarkKey = null;// cached select by the key columns
	public String indexName = null;
	public CURSORLIB CursorLib = null;
	public boolean updatable = true;
	public long RecordCount = 0L;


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
				// a read error keeps the rows loaded so far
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

}
