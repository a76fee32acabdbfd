package HADO.AccessADO;

import MiriRix.ADOException;
import MiriRix.ADORecordset;

import HADO.ADOTools;
import HADO.HCommand;
import HADO.HConnection;
import java.io.FileInputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

import unnamed.DataBlock;

public class Access_Recordset implements ADORecordset {

	public long bookmark = -1;
	public long absolutePosition = -1;
	public boolean eof2 = false;
	public boolean bof2 = false;
	public long cursorPosition = 0;
	public long cacheSize = 1;
	public long cursorLocation = 2L;
	public long cursorType = 0;
	public long lockType = 1;
	public long editMode = 0;
	public String filter = "";

	public String source = "";
	public long State = 0;
	public long absolutePage = 0;
	public int maxRecords = 0;
	public long pageSize = 10;
	public long cmdType = -1;

	public int[] columnTypes = null;
	public HConnection connection = null;
	public HCommand command = null;

	public Access_Fields fields = null;

	public int cursorKind;

	public long marshalOptions = 0;

	public int SchemaId = -1;
	public boolean eof = false;
	public boolean bof = false;
	public String bookmarkKey = null;
	public int bookmarkOffset = 0;
	public java.util.Vector oidList = null;
	public Vector fieldValues = null;
	public CURSORLIB CursorLib = null;
	public boolean updatable = true;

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

		connection.rsCount--;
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
}
