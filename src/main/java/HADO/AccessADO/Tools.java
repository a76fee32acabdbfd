/*
 * Binds an ordered HParameters collection into JDBC statement parameters by ADO data type code,
 * and provides helpers for recordset fields: clearing buffers and modified flags, finding a field
 * by name, setting a field's size from its type, and converting a value to the ADO boolean strings
 * "0" and "-1". The two bind methods share the same type-code mapping, so a change to one branch
 * has to be made in both. Every value is read as its toString() text and parsed from there.
 * SQLExceptions from the driver are added to the connection error collection and then rethrown as
 * ADOException.
 */
package HADO.AccessADO;

import MiriRix.ADOException;
import MiriRix.ADOField;
import MiriRix.ADOFields;
import MiriRix.ADORecordset;

import HADO.ADOTools;
import HADO.HConnection;
import HADO.HError;
import HADO.HParameter;
import HADO.HParameters;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Vector;

import unnamed.DataBlock;

public class Tools {

	/**
	 * Bind prepared statement parameters. The case labels are ADO data type codes.
	 */
	public static void bindParameters(PreparedStatement p,
			HParameters Parameters) throws ADOException {

		HParameter param = null;
		// Parameters are bound in collection order, and JDBC index num is i + 1.
		int count = (int) Parameters.Count;

		for (int i = 0; i < count; i++) {

			int num = i + 1;
			param = (HParameter) Parameters.Item(i);
			String value2 = param.getValue().toString();
			int type = param.getType();

			try {

				switch (type) {

				case 2:
				case 3:
					// An empty string binds SQL NULL typed SMALLINT for both codes 2 and 3.
					if (value2 == null || value2.equals("")) {
						p.setNull(num, java.sql.Types.SMALLINT);
					} else if (type == 3) {
						// The text goes through check_data and is parsed as a double, then rounded
						// to the nearest value with ties going up. So 12.6 becomes 13 and -2.5
						// becomes -2.
						p.setInt(num, (int)Math.round(Double.valueOf(ADOTools.check_data(value2)).doubleValue()));
					} else {
						// Code 2 rounds through float and casts to short, so values outside the
						// short range wrap around instead of failing.
						p.setShort(num, (short)Math.round(Double.valueOf(ADOTools.check_data(value2)).floatValue()));
					}
					break;

				case 4:
				case 5:
				case 6:
					if (value2 == null || value2.equals("")) {
						p.setNull(num, java.sql.Types.DOUBLE);
					} else {
						// Unlike the integer branches, this text is parsed directly without
						// check_data.
						p.setDouble(num, Double.valueOf(value2));
					}
					break;

				case 7:
					if (value2 == null || value2.equals(""))
						p.setNull(num, java.sql.Types.DATE);
					else
						p.setDate(num, Date.valueOf(value2));
					break;

				case 8:
				case 129:
				case 200:
					// String codes bind an empty string as an empty string, not as NULL.
					if (value2 != null) {
						p.setString(num, value2);
					} else {
						p.setNull(num, java.sql.Types.CHAR);
					}
					break;

				case 11:
					if (value2 == null || value2.equals("")) {
						p.setNull(num, java.sql.Types.BIT);
					} else {
						boolean bl = true;
						// Only the text "0" (after trimming) binds false. Any other non-empty
						// text, "false" included, binds true.
						if (value2.trim().equals("0")) {
							bl = false;
						}
						p.setBoolean(num, bl);
					}
					break;

				case 16:{
					if(value2==null||value2.equals("")){
						p.setNull(num, java.sql.Types.TINYINT);
					}else{
						double sz=Double.valueOf(ADOTools.check_data(value2));
						// The accepted range is -1 to 255.5, and the cast truncates toward zero.
						// So 255.4 binds 255, -0.9 binds 0, and 256 raises error 3421.
						if(sz>255.5||sz<-1){
							throw new ADOException(3421, "Data type conversion error.");
						}
						p.setShort(num,(short)sz);
					    }
				    }break;

				case 20:{
					if (value2 == null || value2.equals("")) {
						p.setNull(num, java.sql.Types.BIGINT);
					} else {
						p.setLong(num,Math.round(Double.valueOf(ADOTools.check_data(value2)).doubleValue()));	
						}	
				    }
					 break;	

				case 128:
				case 201:
				case 204:
				case 205:
					if (value2 == null || value2.equals("")) {
						// The NULL's JDBC type is derived from the ADO code instead of being
						// fixed.
						p.setNull(num, ADOTools.convertADOTypeToJDBC(type));
					} else {
						boolean useStream=false;
						// A value of the form "$file:name" streams the named file. The length test
						// guarantees at least one character after the six-character prefix, and
						// the rest is trimmed to form the path.
						if (value2.length() > 6) {
							String pref= value2.substring(0, 6);
							String fn = value2.substring(6).trim();
							if (pref.equals("$file:")) {
								useStream=true;
								try {
									File file = new File(fn);
	
									boolean fexists = file.exists();
									boolean isdir = file.isDirectory();
									// Only an existing, non-directory file is streamed; otherwise
									// error 4068 is raised. The opened stream is handed to the
									// driver and is not closed in this method.
									if (fexists && !isdir) {
										FileInputStream fs = new FileInputStream(
												file);
										int l = (int) file.length();
										// Codes 128, 204 and 205 bind as binary streams, and 201
										// binds as an ASCII stream.
										if (type == 128
												|| type == 205
												|| type == 204) {
	
											p.setBinaryStream(num, fs, l);
	
										} else {
											p.setAsciiStream(num, fs, l);
	
										}
								  
									} else {
										throw new ADOException(4068, "Can't find specify file by the directory");
									}
								} catch (IOException e) {
									throw new ADOException(4069, "Read spacify file occur error.");
								}
							}
						}
						// Without a file prefix, the text itself becomes the stream content.
						if(useStream==false){
							DataBlock bd = new DataBlock();
							Vector chunks = new Vector();
							if (!value2.equals("")) {
								bd.data = new byte[value2.length()];
								bd.length = value2.length();
								int textLength = value2.length();
	
								for (int k = 0; k < textLength; k++) {
									// Casting each char to byte keeps only its low 8 bits, so
									// characters above 255 lose their high byte.
									bd.data[k] = (byte) value2.charAt(k);
								}
							}
							int length = bd.length;
							chunks.addElement(bd);
							// Using the text length as the limit makes the stream report end of
							// data after the last character.
							Hstream bas = new Hstream(chunks, length);
							if (type == 128
									|| type == 205
									|| type == 204) {
	
								p.setBinaryStream(num, bas, length);
	
							} else {
								p.setAsciiStream(num, bas, length);
							}
						}
					}
					break;

				case 131:
					if (value2 == null || value2.equals("")) {
						p.setNull(num, java.sql.Types.NUMERIC);
					} else {
						// The numeric text is passed as a String, and the driver performs the
						// conversion.
						p.setObject(num, value2);
					}
					break;

				case 134:
					if (value2 == null || value2.equals("")) {
						p.setNull(num, java.sql.Types.TIME);
					} else {
						// The text is first reformatted by ConverVBTimetoJava, because
						// Time.valueOf accepts only hh:mm:ss.
						p.setTime(num, Time.valueOf(ADOTools
								.ConverVBTimetoJava(value2)));
					}
					break;

				case 135:

					if (value2 == null || value2.equals("")) {
						p.setNull(num, java.sql.Types.TIMESTAMP);
					} else {
						// The value is tried as a timestamp (yyyy-mm-dd hh:mm:ss[.f]), then as a
						// date, then as a time. Because Exception is caught, a driver failure in
						// setTimestamp also moves on to the next form, and only the last attempt's
						// failure propagates.
						try {
							p.setTimestamp(num, Timestamp
									.valueOf(value2));
						} catch (Exception e1) {
							try {
								p.setDate(num, Date.valueOf(value2));
							} catch (Exception e2) {
								p.setTime(num, Time.valueOf(ADOTools
										.ConverVBTimetoJava(value2)));
							}
						}
					}
					break;

				default:
					// Unlisted type codes bind the raw text and leave conversion to the driver.
					p.setObject(num, value2);
				}
				

			} catch (SQLException e) {
				// The error is recorded on the connection before being rethrown with the same code
				// and message. Parse exceptions from the branches above are not wrapped this way.
				HConnection.GetErrors().append(
						new HError(e, "VALROREX.COMMAND"));
				ADOException ae = new ADOException(e.getErrorCode(), e.getMessage());
				ae.setMessage(e.getMessage());
				throw ae;
			}
		}

	}


	/**
	 * Bind sp callable statement parameter. Output and return value parameters
	 * (directions 2 and 4) are skipped.
	 */

	public static void bindCallableParameters(CallableStatement p,
			HParameters Parameters) throws ADOException {
		HParameter param = null;
		int count = (int) Parameters.Count;
		int direction = 0;

		int type = 0;

		for (int i = 0; i < count; i++) {

			param = (HParameter) Parameters.Item(i);

			direction = param.getDirection();

			// Parameters with direction 2 or 4 get no input binding.
			if (direction == 2
					|| direction == 4)
				continue;

			// num is taken from the position in the collection, so skipped parameters leave their
			// indexes unbound here rather than shifting later ones down.
			int num = i + 1;

			String value2 = param.getValue().toString();

			type = param.getType();
			try {

				// This mapping repeats bindParameters branch for branch.
				switch (type) {

				case 2:
				case 3:
					if (value2 == null || value2.equals("")) {
						p.setNull(num, java.sql.Types.SMALLINT);
					} else if (type == 3) {
						p.setInt(num, (int)Math.round(Double.valueOf(ADOTools.check_data(value2)).doubleValue()));
					} else {
						p.setShort(num, (short)Math.round(Double.valueOf(ADOTools.check_data(value2)).floatValue()));
					}
					break;

				case 4:
				case 5:
				case 6:
					if (value2 == null || value2.equals("")) {
						p.setNull(num, java.sql.Types.DOUBLE);
					} else {
						p.setDouble(num, Double.valueOf(value2).doubleValue());
					}
					break;

				case 7:
					if (value2 == null || value2.equals(""))
						p.setNull(num, java.sql.Types.DATE);
					else
						p.setDate(num, Date.valueOf(value2));
					break;

				case 8:
				case 129:
				case 200:
					if (value2 != null) {
						p.setString(num, value2);
					} else {
						p.setNull(num, java.sql.Types.CHAR);
					}
					break;

				case 11:
					if (value2 == null || value2.equals("")) {
						p.setNull(num, java.sql.Types.BIT);
					} else {
						boolean bl = true;
						if (value2.trim().equals("0")) {
							bl = false;
						}
						p.setBoolean(num, bl);
					}
					break;

				case 16:{
					if(value2==null||value2.equals("")){
						p.setNull(num, java.sql.Types.TINYINT);
					}else{
						double sz=Double.valueOf(ADOTools.check_data(value2));
						if(sz>255.5||sz<-1){
							throw new ADOException(3421, "Data type conversion error.");
						}
						p.setShort(num,(short)sz);
					    }
				    }break;

				case 20:{
					if (value2 == null || value2.equals("")) {
						p.setNull(num, java.sql.Types.BIGINT);
					} else {
						p.setLong(num,Math.round(Double.valueOf(ADOTools.check_data(value2)).doubleValue()));	
						}	
				    }
					 break;	

				case 128:
				case 201:
				case 204:
				case 205:
					if (value2 == null || value2.equals("")) {
						p.setNull(num, ADOTools.convertADOTypeToJDBC(type));
					} else {
					    boolean useStream=false;
						if (value2.length() > 6) {
							String pref = value2.substring(0, 6);
							String fn = value2.substring(6).trim();
							if (pref.equals("$file:")) {
								useStream=true;
								try {
									File file = new File(fn);
	
									boolean fexists = file.exists();
									boolean isdir = file.isDirectory();
									if (fexists && !isdir) {
										FileInputStream fs = new FileInputStream(
												file);
										int l = (int) file.length();
										if (type == 128
												|| type == 205
												|| type == 204) {
	
											p.setBinaryStream(num, fs, l);
	
										} else {
											p.setAsciiStream(num, fs, l);
	
										}
	
									} else {
										throw new ADOException(4068, "Can't find specify file by the directory");
									}
								} catch (IOException e) {
									throw new ADOException(4069, "Read spacify file occur error.");
								}
	
							} 
						}
						if (useStream==false) {
							DataBlock bd = new DataBlock();
							Vector chunks = new Vector();
							if (!value2.equals("")) {
								bd.data = new byte[value2.length()];
								bd.length = value2.length();
								int textLength = value2.length();
	
								for (int k = 0; k < textLength; k++) {
									bd.data[k] = (byte) value2.charAt(k);
								}
							}
							int length = bd.length;
							chunks.addElement(bd);
							Hstream bas = new Hstream(chunks, length);
							if (type == 128
									|| type == 205
									|| type == 204) {
	
								p.setBinaryStream(num, bas, length);
	
							} else {
								p.setAsciiStream(num, bas, length);
							}
						}
					}
					break;

				case 131:
					if (value2 == null || value2.equals("")) {
						p.setNull(num, java.sql.Types.NUMERIC);
					} else {
						p.setObject(num, value2);
					}
					break;

				case 134:
					if (value2 == null || value2.equals("")) {
						p.setNull(num, java.sql.Types.TIME);
					} else {
						p.setTime(num, Time.valueOf(ADOTools
								.ConverVBTimetoJava(value2)));
					}
					break;

				case 135:

					if (value2 == null || value2.equals("")) {
						p.setNull(num, java.sql.Types.TIMESTAMP);
					} else {
						try {
							p.setTimestamp(num, Timestamp
									.valueOf(value2));
						} catch (Exception e1) {
							try {
								p.setDate(num, Date.valueOf(value2));
							} catch (Exception e2) {
								p.setTime(num, Time.valueOf(ADOTools
										.ConverVBTimetoJava(value2)));
							}
						}
					}
					break;

				default:
					p.setObject(num, value2);
				}

			} catch (SQLException e) {
				HConnection.GetErrors().append(
						new HError(e, "VALROREX.COMMAND"));
				ADOException ae = new ADOException(e.getErrorCode(), e.getMessage());
				ae.setMessage(e.getMessage());
				throw ae;
			}
		}

	}

	/**
	 * Release field buffers.
	 */

	public static void releaseFieldBuffers(ADORecordset rs)
			throws ADOException {
		Access_Field field = null;
		int i = 0;
		int j = rs.getFields().getCount();

		for (i = 0; i < j; i++) {
			field = (Access_Field) rs.getFields().Item(i);

			// Every field is marked unloaded, even one whose value is already null.
			field.loaded = false;

			if (field.value != null) {

				// For long types (201, 128, 205, 204), the chunk list, pending chunks, total size
				// and file stream are dropped along with the value.
				if (field.type == 201
						|| field.type == 128
						|| field.type == 205
						|| field.type == 204) {

					field.chunks = null;
					field.totalSize = 0;
					field.pendingChunks = null;
					field.fileStream = null;
				}

				field.value = null; // GC will collect value.
			}

		}

	}

	public static int findFieldIndex(ADORecordset rs, String name)
			throws ADOException {

		int k = 0;
		int hit = -1;

		// A null recordset or null field collection returns -1 instead of throwing.
		if (rs == null || rs.getFields() == null)
			return hit;

		int j = 0;
		String value;

		value = name.trim();

		j = rs.getFields().getCount();

		for (int i = 0; i < j; i++) {

			// A case-insensitive exact match on the whole trimmed name wins first.
			if (((Access_Field) rs.getFields().Item(i)).name.equalsIgnoreCase(value)) {
				return i;
			}

		}

		// Next, the qualifiers are stripped by keeping the text after the last dot, so "a.b.col"
		// is retried as "col". A name without dots is simply compared again.
		k = value.indexOf('.');

		while (k != -1) {
			value = value.substring(k + 1);
			k = value.indexOf('.');
		}

		for (int i = 0; i < j; i++) {

			if (((Access_Field) rs.getFields().Item(i)).name.equalsIgnoreCase(value)) {
				hit = i;
				break;
			}

		}

		return hit;
	}

	/**
	 * 查找表字段的索引
	 *  
	 * @param fdls   列对象组
	 * @param name   被查找的字段名  
	 * @return       返回被查找字段所在列对象组中的索引数，找不到时返回 -1
	 * @throws ADOException
	 */
	public static int findFieldIndexInFields(ADOFields fdls, String name)
			throws ADOException {

		int k = 0;
		int hit = -1;

		int j = 0;
		String value;

		value = name.trim();

		j = fdls.getCount();

		for (int i = 0; i < j; i++) {

			// The search order matches findFieldIndex: first the full name, then the part after
			// the last dot. No null check is made on fdls.
			if (((Access_Field) fdls.Item(i)).name.equalsIgnoreCase(value)) {
				hit = i;
				return i;
			}

		}
		
		k = value.indexOf('.');
		while (k != -1) {
			value = value.substring(k + 1);
			k = value.indexOf('.');
		}
		for (int i = 0; i < j; i++) {

			if (((Access_Field) fdls.Item(i)).name.equalsIgnoreCase(value)) {
				hit = i;
				return i;
			}

		}

		return hit;
	}

	/**
	 * Clears the modified flag of every field of the recordset.
	 */

	public static void clearFieldFlags(ADORecordset rs)
			throws ADOException {
		int j = rs.getFields().getCount();

		// Every field's modified flag is cleared, whatever its current state.
		for (int i = 0; i < j; i++) {
			((Access_Field) rs.getFields().Item(i)).modified = false;
		}

	}

	/**
	 * Sets the field size from its ADO data type; long data types get -1.
	 */

	public static int setDefinedSize(ADOField f) {
		Access_Field field = (Access_Field) f;

		int l = 0;

		// The size is stored in field.actualSize, and the returned l stays 0. Type codes not
		// listed leave actualSize unchanged.
		switch (field.type) {

		case 2:
		case 16:
			field.actualSize = 2;
			break;

		case 3:
		case 4:
			field.actualSize = 4;
			break;

		case 5:
		case 6:
		case 20:
		case 131:
			field.actualSize = 8;
			break;

		case 7:
		case 134:
		case 135:
			field.actualSize = 16;
			break;

		case 11:
			field.actualSize = 1;
			break;

		// Long types get -1 because their size depends on the stored data.
		case 128:
		case 201:
		case 204:
		case 205:
			field.actualSize = -1;
			break;

		}

		return l;
	}

	public static Object toAdoBoolean(Object oo) throws ADOException {

		// A null or blank value raises ADO error 13.
		if (oo == null || oo.toString().trim().equals(""))
			throw new ADOException(13);

		String ss = oo.toString().trim();

		// The words false and true are matched ignoring case and map to "0" and "-1".
		if (ss.equalsIgnoreCase("false"))
			return new String("0");

		if (ss.equalsIgnoreCase("true"))
			return new String("-1");

		double dd = 0;
		try {

			// Numeric text goes straight to the zero test below; for example, "2.5" gives "-1".
			dd = Double.valueOf(ss).doubleValue();

		} catch (Exception e) {

			// keep only the digits; any other character except a space is a type mismatch
			StringBuffer sb = new StringBuffer();
			int k = -1;
			char c;

			while (true) {

				k++;
				if (k == ss.length())
					break;

				c = ss.charAt(k);

				if (c >= '0' && c <= '9') {
					sb = sb.append(c);
					continue;
				}

				if (c != ' ')
					throw new ADOException(13);

			}

			// This second parse succeeds for inputs such as "1 2", which becomes "12". Since the
			// trimmed text begins with a digit, sb is never empty here.
			try {
				dd = Double.valueOf(sb.toString()).doubleValue();
			} catch (Exception ve) {
				throw new ADOException(13);
			}
		}

		// Only a numeric zero maps to "0", so "0.0" and "0 0" give "0" while "-3" gives "-1".
		if (dd == 0)
			return new String("0");

		return new String("-1");

	}

}
