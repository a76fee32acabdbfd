package HADO.HADOOracle;
import MiriRix.ADOException;
import MiriRix.ADORecordset;

import HADO.ADOTools;
import HADO.HConnection;
import HADO.HError;
import HADO.HErrors;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class OraRecordSet implements ADORecordset
{
	public Vector rowVector = null;
	public Vector bookmarkVector = null;
	public boolean atEnd = false;
	public long bookmark2 = -1;
	public HConnection connection = null;
	public boolean eof = false;
	public boolean bof = false;
	public String source = "";
	public long openState = 0;
	public long pageCount = -1;
	public long pageSize = 10;
	public boolean ownsConnection = false;
	public OraFields fields = null;
	public int cursorId = -1;
	public boolean bofReached = false;
	public boolean closed = false;
	public CURSORLIB CursorLib = null;
	public long RecordCount = 0;

	// Opens the recordset on a schema rowset read through the connection's DatabaseMetaData.
	public void startSchem(String[] restriction, int ischema) throws ADOException
	{
		// These flags are set before the null check, so they stay set even when the open fails.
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
				// With five or six restrictions only the first four are kept; the rest are
				// ignored.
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
						// Five restrictions put the fifth into slot 2; exactly four leave slot 2
						// null, so the fourth is never used.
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

				// The getSchemas call takes no filter, so cursor 17 refuses any non-null
				// restriction.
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

				// The getTypeInfo call takes no filter, so every restriction must be null.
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
				// Without a schema restriction, the listing is limited to the schema of
				// ADOTools.UserName when one is set.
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
				// The table name is trimmed and quoted when it contains a space, e.g. " my tab "
				// becomes "\"my tab\"".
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
				// A null table name is passed as an empty string; a fourth restriction is refused.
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
				// An empty schema string becomes null so that it does not filter.
				if (tRestriction[1] != null && tRestriction[1].equals(""))
				{
					tRestriction[1] = null;
				}
				// The two false arguments ask for all indexes, not only unique ones, with exact
				// rather than approximate statistics.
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
					// For cursor 22 the second column holds a JDBC type number, which is stored as
					// the converted ADO type in string form.
					if (cursorId == 22 && c1 == 1)
					{
						vec.addElement(String.valueOf(ADOTools.convertJDBCtoADOType(Integer.parseInt(rs.getString(c1 + 1)), 0)));
					}
					else
					{
						vec.addElement(rs.getString(c1 + 1));
					}
				}

				// firstNode and lastNode are data-less sentinels. firstNode.Next is the first row
				// and lastNode.Prev is the last row, but the last row's Next stays null rather
				// than pointing to lastNode.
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
					Vector vec1 = new Vector(fields.fieldCount);
					for (int c1 = 0; c1 < fieldCount; c1++)
					{
						fields.items[c1].changed = false;
						if (cursorId == 22 && c1 == 1)
						{
							vec1.addElement(String.valueOf(ADOTools.convertJDBCtoADOType(Integer.parseInt(rs.getString(c1 + 1)), 0)));
						}
						else
						{
							vec1.addElement(rs.getString(c1 + 1));
						}
					}

					OIDNODE node1 = new OIDNODE(vec1);
					node1.Prev = node;
					node.Next = node1;
					node = node1;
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
		// Page count rounds up, e.g. 23 records with pageSize 10 give 3 pages. Zero records still
		// count as one page below.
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
		// A result of 100 from this fetch marks the recordset as both bof and eof.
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
		// Every parenthesis is removed. Only the final balance is checked, so ")a(" returns "a".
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

	/**
	 * Always throws. The SQL error is first appended to the connection's error list, and the
	 * thrown exception carries the SQL message.
	 */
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

	/**
	 * Passes when the recordset is open or when a schema cursor id has been set.
	 */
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
