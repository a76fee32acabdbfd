/*
 * Holds one column of a recordset row: its metadata (name, type code, sizes, source table) and a
 * working value kept alongside an original value. Reads and writes first run guard checks against
 * the owning Generic_Recordset, reached through fields.parentdy, so a field must be attached to a
 * Generic_Fields collection before getValue, setValue, AppendChunk or GetChunk can work. setValue
 * validates and converts input by type code, marks the field changed and switches the recordset's
 * editMode from 0 to 1. AppendChunk grows a byte value piece by piece, and GetChunk reads it back
 * from a moving offset held in chunkOffset. Most metadata setters refuse changes by throwing
 * ADOException.
 */
package HADO.GenericADO;

import MiriRix.ADOException;
import MiriRix.ADOField;
import MiriRix.ADOProperties;
import MiriRix.ADOProperty;

import HADO.ADOTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Timestamp;

public class Generic_Field implements ADOField 
{

	/**
	 * Column name; getName returns "" in its place when null, and Generic_Fields matches it
	 * case-insensitively.
	 */
	public String name = "";
	
	// Name of the field in the database
	public String dbName = null;
	// Name of the field's Schema
	public String schemaName = null;
	// Name of the field's Table
	public String tableName = null;
	
	// Initial value of the field
	public Object originalValue = null;
	
	// Working value of the field
	public Object value  = null ;
	public Object cachedValue  = null ;

	public ADOProperties properties = null;
	
	/**
	 * Owning collection, set by Generic_Fields.getField on each lookup; its parentdy recordset
	 * supplies the state checks, and while this is null getDefinedSize returns 0 and
	 * setDefinedSize and setType throw.
	 */
	public Generic_Fields fields = null ;

	public boolean spareFlag = false ;

	public boolean extraFlag = false ;
	
	/**
	 * True once the working value has been set or appended; AppendChunk adds to the existing bytes
	 * only while this is true, and Generic_Fields.clearValues resets it.
	 */
	public boolean changed = false;

	// Whether the field auto-increments
	public boolean autoIncrement = false;
	
	// Indicates whether the field is a member of a unique index
	public boolean uniqueIndex = false;
	
    public int dataSize;

    // Length in bytes of a binary value
	public int actualSize ;

	// Field attributes
	public int attributes = 0;

	/**
	 * Declared size; getDefinedSize ignores it for types 20, 3, 16 and 2, which have fixed sizes.
	 */
	public int definedSize = 0;

	// Numeric scale of the values of the field
	public int numericScale = 0;

	// Degree of precision for numeric values
	public int precision = 0;

	// ADO data type of the field
	public int type;

	
	public int spareInt = 0 ;

	public int extraInt = 0 ;
	
	// Read offset used by GetChunk(int)
	public int chunkOffset  = 0;

	public Generic_Field()
	{
		
	}

    /**
     * Adds bytes to a binary-type value. The guards run in order: owner missing, owner not
     * updatable, null chunk, type outside 128, 201, 204 and 205, then no current record. A chunk
     * must be a byte[] or a String.
     */
    public void AppendChunk(Object chunk) throws ADOException {
    	Generic_Recordset owner = fields.parentdy;
        if (owner == null) {
        	throw new ADOException(3420,"The object referenced by the application no longer points "
            			     +"to a valid object.");
 
        }

        if (!owner.updatable) {
            throw new ADOException(3220,"Recordset is read-only.");
        }

        
        if (chunk == null) {
        	throw new ADOException(3001,"The Application is using arguments that are of the wrong "
        		    +"type ,are out of acceptable range,or are in conflict with one another.");
        }

        if (type != 204 && type != 201 &&  type != 128 && type != 205) {
            
        	throw new ADOException(3259,"Invalid field data type.");

        }

        // The no-current-record test applies only when owner.precision is not 2 and editMode is 0
        // or 1; then an empty node chain after BOFOidNode or a zero recordCount fails with 3021.
        if ((owner.precision != 2L) &&
            ((owner.editMode == 1L) ||owner.editMode == 0L) && (owner.cursor.BOFOidNode.Next == null || owner.recordCount == 0)) {
        	throw new ADOException(3021,"Either EOF or BOF is True, or the current record has bean deleted; the operation "
        			   +"requested by the application requires a current record.");
        }

        // The first chunk of a new edit clears value and actualSize; appending below happens only
        // while changed is true, so this chunk replaces the value.
        if ((owner.editMode == 0) && (changed == false)) {
            value = null;
            actualSize = 0;

        }

        byte[] buf = null;
        if (chunk.getClass().getName().equals("[B")) {
            buf = (byte[]) chunk;
        } else {

        	if(chunk instanceof String) {
                String b1 = (String) chunk;
                int len = b1.length();
                buf = new byte[len];
                for (int i = 0; i < len; i++) {
                    buf[i] = (byte) b1.charAt(i);
                }
        	} else {
        		throw new ADOException(3001,"The Application is using arguments that are of the wrong "
        		    +"type ,are out of acceptable range,or are in conflict with one another.");
        	}
        }

        // Appends by allocating an array of actualSize plus the chunk length and copying both
        // parts in; e.g. 3 stored bytes plus a 2-byte chunk give actualSize 5. This relies on
        // value being a byte[] with at least actualSize bytes.
        if ((changed == true) && (value != null)) {
            int i1 = actualSize + buf.length;
            byte[] b2 = new byte[i1];
            System.arraycopy((byte[]) value, 0, b2, 0, actualSize);
            System.arraycopy(buf, 0, b2, actualSize, buf.length);
            actualSize = i1;
            value = b2;

        } else {

            actualSize = buf.length;

            value = buf;

        }

        // Appending starts an edit: editMode 0 becomes 1, and other modes are left as they are.
        if (owner.editMode == 0) {

        owner.editMode = 1;

        }

        changed = true;

        return;

    }

	/**
	 * Checks a non-null candidate value against the field type before setValue stores it, and
	 * returns 0 whenever it does not throw. Types outside the listed numeric ones and 200 pass
	 * unchecked.
	 */
	private int validateValue(Object value) throws ADOException {
	    // Numeric and boolean types must not be arrays or blank
        if ((type == 16)||(type == 2)||(type == 3)||(type == 20)
			||(type == 17)||
            (type == 18) ||(type == 19)||(type == 21) || (type == 4)
            ||(type == 5) || (type == 6) || (type == 14)|| (type == 131) ||
			(type == 11)) {

            if (value.getClass().isArray())
            	throw new ADOException(-2147352571,"Type mismatch.");
            // Text that trims to empty throws 13; the catch prints the stack trace and rethrows 13
            // for any Exception raised in this check, including failures of toString, so callers
            // only ever see code 13 from it.
            try {
                if (value.toString().trim().equals("")){
                	throw new ADOException(13,null);
                }               
            }
            catch (Exception e) {
            	e.printStackTrace();
				throw new ADOException(13,null);
            }
        }
        else if (type == 200) {
            // Type 200 accepts only a String; arrays and any other class fail with the same
            // type-mismatch code.
            if (value.getClass().isArray())
            	throw new ADOException(-2147352571,"Type mismatch.");
            if (!(value instanceof String))
            	throw new ADOException(-2147352571,"Type mismatch.");
            String str = (String) value;
        }
        return 0;
	}
	
	/**
	 * Continues from chunkOffset, so repeated calls walk the value in order. E.g. with actualSize
	 * 10 and endSize 4, the calls start at 0, 4 and 8; the third returns only 2 bytes, and a
	 * fourth, at offset 12, returns null.
	 */
	public Object GetChunk(int endSize) throws ADOException {
		return GetChunk(chunkOffset, endSize);
	}

    /**
     * Reads up to endSize bytes of a binary-type value, starting at pos. This overload also
     * advances chunkOffset by endSize, whatever pos is given.
     */
    public Object GetChunk(int pos, int endSize) throws ADOException
    {
    	
		Object b1 = null;

		if (endSize < 0) {
			throw new ADOException(3001,"The Application is using arguments that are of the wrong "
        		    +"type ,are out of acceptable range,or are in conflict with one another.");
		}

		Generic_Recordset owner = fields.parentdy;

		boolean a1 = ((type == 128) || (type == 205) || (type == 201)|| (type == 204));

		if (!a1) {
			throw new ADOException(3219,"The operation requested by the application is not allowed in "
					+"this context.");
		}
		
		if ((owner.editMode == 4) || (owner.precision != 2 && owner.recordCount == 0)) {
			throw new ADOException(3201,"No Current Record.");
		}

		// There is nothing to read when the value is empty or pos is past the end; pos equal to
		// actualSize gives a zero-length result instead.
		if ((actualSize == 0)
				|| (actualSize < pos)) {
			return null;
		}

		int endLen = endSize;

		// Clamps the read to the bytes left: actualSize 10, pos 6 and endSize 8 give endLen 4.
		if (actualSize < pos + endSize) {
			endLen = actualSize - pos;
		}

		// Advanced by the requested endSize, not by endLen, even when fewer bytes come back.
		chunkOffset = chunkOffset + endSize;

		// Type 201 text is rebuilt from the bytes with the platform default charset.
		if (type == 201) {
			byte[] buf = new byte[endLen];
			System.arraycopy((byte[]) this.value, pos, buf, 0, endLen);
			return new String(buf);
		}

			// Byte-array values are sliced; any other value object is returned whole, with pos and
			// endSize ignored.
			if (value.getClass().getName().equals("[B")) {

			byte[] b2 = (byte[]) value;
			byte[] buf = null;

			// Strip the 8-byte header in front of bitmap ("BM") data
			if ((type == 205) && (endSize > 10) && (pos == 0)) {
				// The header is dropped only on a first read (pos 0) of more than 10 bytes. endLen
				// shrinks by 8 and buf becomes the bytes after index 7; e.g. a 100-byte value read
				// with endSize 100 returns its last 92 bytes.
				if (b2[8] == 66 && b2[9] == 77) {
					endLen = endLen - 8;
					buf = new byte[b2.length - 8];
					System.arraycopy(b2, 8, buf, 0, buf.length);

				} 
				else {
					buf = b2;

				}
			} else {
				buf = b2;

			}
			// A read that covers the whole stored array returns buf itself; when nothing was
			// stripped, that is the same array held in value.
			if (endLen == b2.length) {
				return buf;
			} 
			else {
				// Otherwise copies endLen bytes from buf, starting at pos.
				byte[] c1 = new byte[endLen];
				for (int i = 0; i < endLen; i++) 
				{
					c1[i] = buf[pos+i];
				}
				return c1;	
			}
			
		} 
		else 
		{
			b1 = value;
		}
		
		return b1;	
	}

    public ADOProperty Properties(int p1) throws ADOException {
        return null;
	}

    public ADOProperty Properties(String p1) throws ADOException {
        return null;
	}

    /**
     * Returns the raw working value, without getValue's state checks or type conversions.
     */
    public Object Value() throws ADOException {
		return value;
	}

    public void onTypeSet(int type) {
        if (fields != null && type == 200)
            return;

    }

    public void destroy() {
    }

    private void onNameChanged(String newName) {
       
    }

	/**
	 * Requires an open recordset on a current record. Binary types report the stored byte count,
	 * types 200 and 129 the String length, and every other type falls back to getDefinedSize; a
	 * null value always reports 0.
	 */
	public int getActualSize() throws ADOException {
		if (fields.parentdy.getState() == 0L || fields.parentdy.getEof()
				|| fields.parentdy.getBof()) {
			throw new ADOException(
					3021,
					"Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
		}

		if (value == null) {
			return 0;
		}
		if (type == 201 || type == 205
				|| type == 204 || type == 128) {
			return actualSize;
        } else if (type == 200 || type == 129) {

			if (value != null) {
				return ((String) value).length();
			} else {
				return 0;
			}
		}
		return getDefinedSize();
	}

	public int getAttributes() throws ADOException {
        return attributes;
	}

	public boolean getAutoIncrement() throws ADOException {
        return autoIncrement;
	}

	/**
	 * Fixed sizes by type code: 20 gives 8, 3 gives 4, 16 gives 1 and 2 gives 2; other types use
	 * definedSize. A field with no owning collection reports 0.
	 */
	public int getDefinedSize() throws ADOException {
		int a1;
		if (this.fields != null) {
			if (type == 20) {
				a1 = 8;
			} else if (type == 3) {
				a1 = 4;
			} else if (type == 16) {
				a1 = 1;
			} else if (type == 2) {
				a1 = 2;
			} else {
				a1 = this.definedSize;
			}
		} else {
			a1 = 0;
		}
		return (a1);
	}

	public String getName() throws ADOException {
        if (name == null)
			return "";
		else
			return name;
	}

	public int getNumericScale() throws ADOException {
        return numericScale;
	}

	/**
	 * The checks apply only when the field is attached to a collection with a parent recordset:
	 * closed (openState 0) throws 3704, and EOF or BOF throws 3021. originalValue is returned
	 * through a String cast, so only a String or null can come back.
	 */
	public Object getOriginalValue() throws ADOException {
        if (fields != null && fields.parentdy != null) {

			if (fields.parentdy.openState == 0) {
				throw new ADOException(3704,
						"The operation requested by the Application is not allowed if the object is Closed.");
			}

			if (fields.parentdy.getEof() || fields.parentdy.getBof()) {
				throw new ADOException(
						3021,
						"Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
			}
		}
		return (String) originalValue;
	}

	public int getPrecision() throws ADOException {
        return precision;
	}

	public ADOProperties getProperties() throws ADOException {
		return null;
	}

	/**
	 * An unset or empty schema name is reported as the text "Null", not as null; getTableName and
	 * getdbName do the same.
	 */
	public String getSchemaName() throws ADOException {
        if ((schemaName == null) || schemaName.equals(""))
			return "Null";
		else
			return schemaName;
	}

	public String getTableName() throws ADOException {
        if ((tableName == null) || tableName.equals(""))
			return "Null";
		else
			return tableName;
	}

	public int getType() throws ADOException {
        return type;
	}

	/**
	 * Same checks and same result as getOriginalValue: it returns originalValue, not a separately
	 * fetched value.
	 */
	public Object getUnderlyingValue() throws ADOException {
        if (fields != null && fields.parentdy != null) {
			if (fields.parentdy.openState == 0) {
				throw new ADOException(3704,
						"The operation requested by the Application is not allowed if the object is Closed.");
			}
			if (fields.parentdy.getEof() || fields.parentdy.getBof()) {
				throw new ADOException(
						3021,
						"Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
			}
		}
		return (String) originalValue;
	}

	public boolean getUniqueIndex() throws ADOException {
        return uniqueIndex;
	}

	/**
	 * Guards run in this order: detached field gives 3420, closed recordset 3704, editMode 4 gives
	 * 4238, and EOF or BOF 3021. The value is then converted by type code.
	 */
	public Object getValue() throws ADOException {

		if (fields == null || fields.parentdy == null) {
			throw new ADOException(3420,"The object referenced by the application no longer points "
					     +"to a valid object.");
		}

		if (fields.parentdy.getState() == 0L) {
			throw new ADOException(3704,"The operation requested by the Application is not allowed "
					     +"if the object is Closed.");
		}
		if (fields.parentdy.getEditMode() == 4L) {
			throw new ADOException(4238,"Maybe current record has been deleted or Updated.");
		}
		if (fields.parentdy.getEof() || fields.parentdy.getBof()) {
			throw new ADOException(3021,"Either EOF or BOF is True, or the current record has "
							     +"bean deleted; the operation requested by the application "
							     +"requires a current record.");
		}
        // Type 11 comes back as the text "1" or "0". A Boolean maps directly, a String that trims
        // to exactly "0" or "f" gives "0", e.g. " f ", and any other String, e.g. "yes", gives
        // "1".
        if (type == 11) {
			if (value == null)
				return (null);
			else if (value instanceof Boolean)
				return (((Boolean) value).booleanValue() ? "1" : "0");
			else if ((((String) value).trim()).equals("0"))
				return ("0");
			else if ((((String) value).trim()).equals("f"))
				return ("0");
			else
				return ("1");
		} else {
            if (value == null) {
				return (null);
            } else if (type == 201) {

				// The stored bytes are decoded with the platform default charset.
				return new String((byte[]) value);

			}
			else if (type == 135) {

				// Timestamp.valueOf needs the yyyy-[m]m-[d]d hh:mm:ss[.f...] form and throws
				// IllegalArgumentException on any other text.
				return Timestamp.valueOf(value.toString());
			}
			else if ((type == 7) ||
						(type == 134) ||
						(type == 133)) {
				if (value != null) {
					return Timestamp.valueOf(ADOTools.vbTojava1(
							value.toString(), true));
				} else {
					return null;
				}
			}

			return (value);
		}
	}

	public String getdbName() throws ADOException {
        if ((dbName == null) || dbName.equals(""))
			return "Null";
		else
			return dbName;
	}

	public void setActualSize(int ivalue) throws ADOException {
		//Field objects in the Fields collection are not settable.
		throw new ADOException(3219,"The operation requested by the application is not allowed "
				     +"in this context.");
	}

	public void setAttributes(int ivalue) throws ADOException {
		throw new ADOException(3219,"The operation requested by the application is not allowed "
				     +"in this context.");
	}

	/**
	 * Allowed only while attached to a collection; getDefinedSize still reports a fixed size for
	 * types 20, 3, 16 and 2, whatever is set here.
	 */
	public void setDefinedSize(int definedSize) throws ADOException {
		if (this.fields != null) {
			this.definedSize = definedSize;
		} else {
			throw new ADOException(3219,"The operation requested by the application is not allowed "
					     +"in this context.");
		}

	}

	public void setName(String name) throws ADOException {
		throw new ADOException(3291,"Can't assign to read_only property.");
	}

	public void setNumericScale(int ivalue) throws ADOException {
        //Field objects in the Fields collection are not settable.
        throw new ADOException(3219,"The operation requested by the application is not allowed "
				     +"in this context.");
	}

	public void setOriginalValue(Object originalValue) throws ADOException {
        throw new ADOException(3218 ,"Invalid use of  property.");        
	}

	public void setPrecision(int ivalue) throws ADOException {
        throw new ADOException(3219,"The operation requested by the application is not allowed "
				     +"in this context.");
	}

	public void setProperties(ADOProperties pro) throws ADOException {
        throw new ADOException(3219,"The operation requested by the application is not allowed "
				     +"in this context.");
	}

	/**
	 * Allowed only while attached; the stored value is not converted, but setValue, getValue and
	 * the chunk methods treat it by the new type from then on.
	 */
	public void setType(int type) throws ADOException {
        if (fields != null) {
			this.type = type;
		} 
		else {
			throw new ADOException(3291,"Can't assign to read_only property.");
		}
	}

	public void setUnderlyingValue(Object underlyingValue)
			throws ADOException {
        throw new ADOException(3251,"The operation requested by the application is not supported "
				     +"by the provider.");

	}

	/**
	 * Guards: detached gives 91, closed 3704, editMode 4 gives 4238, and with no edit in progress
	 * EOF or BOF gives 3251; during an edit, EOF or BOF is allowed.
	 */
	public void setValue(Object itemvalue) throws ADOException {

		if (fields == null || fields.parentdy == null) {
			throw new ADOException(91,null);
		}
		if (fields.parentdy.getState() == 0L) {
			throw new ADOException(3704,"The operation requested by the Application is not allowed "
					     +"if the object is Closed.");
		}
		if (fields.parentdy.getEditMode() == 4L) {
			throw new ADOException(4238,"Maybe current record has been deleted or Updated.");
		}
		if (fields.parentdy.getEditMode() == 0
				&& (fields.parentdy.getEof() || fields.parentdy.getBof())) {
			throw new ADOException(3251,"The operation requested by the application is not "
					     +"supported by the provider.");
		}

		// Clearing a value that is already null is not an edit: changed is reset and editMode
		// stays as it is.
		if (itemvalue == null && value == null) {
			changed = false;
			return;
		}

        if ((itemvalue != null)) {
			// The same object reference, or "" onto a null value, leaves changed and editMode
			// untouched. A null itemvalue over a non-null value skips validation and goes on to
			// clear the value.
			if ((itemvalue == value) || ((value == null)&&itemvalue.equals(""))) {
				return;
			} else {
                validateValue(itemvalue);
            }
        }
        
  
        // From here the recordset is in an edit, with editMode 0 becoming 1, even if a case below
        // finds the value unchanged and resets changed.
        if (fields.parentdy.getEditMode() == 0L) {
	        fields.parentdy.editMode = 1L;
        }
        changed = true;

        switch (type) {
        	case 7:
				// The input is normalised through ADOTools.vbTojava1; if the result equals
				// String.valueOf of the current value, value is kept and changed is cleared.
				itemvalue = ADOTools.vbTojava1(itemvalue,false);
				if(itemvalue != null && itemvalue.equals(String.valueOf(value))) {
					changed = false;
					break;
				}
				value = itemvalue;
                break;

            case 135:
				// Same comparison, after normalising through ADOTools.vbTojava.
				itemvalue = ADOTools.vbTojava(itemvalue);
				if(itemvalue != null && itemvalue.equals(String.valueOf(value))) {
					changed = false;
					break;
				}
				value = itemvalue;
                break;

			// Binary types: a byte[] is stored by reference, with actualSize set to its length;
			// any other object is turned into text first.
			case 128:
			case 201:
			case 204:
			case 205:
				if(itemvalue != null)
				{
					if (itemvalue.getClass().getName().equals("[B"))
					{
						byte[] buff = (byte[])itemvalue;
						actualSize = buff.length;
		    			value = buff;
		    			break;
					}
					String filePath = itemvalue.toString();
		
					if(filePath instanceof String) {
		
						String strg = (String) filePath;
							
						// "$file:<path>" loads the value from a file
						if (strg.length() > 7 && strg.startsWith("$file:")) 
						{
							// The path is everything after "$file:", trimmed. The text must be
							// longer than 7 characters to count, so "$file:x" is stored as its own
							// 7 bytes instead.
							filePath = strg.substring(6).trim();
		
							try
							{
			
								File f1 = new File(filePath);
								// The file must exist and not be a directory, otherwise 4068.
								// actualSize comes from the file length, that many bytes are read
								// in one read call, and an IOException becomes 4069.
								if(!(f1.exists() && !f1.isDirectory()))
								{
								
									throw new ADOException(4068,"Can't find specify file by the directory");
								}
								actualSize = (int) f1.length();
				
								FileInputStream in1 = new FileInputStream(f1);
								byte[] b2 = new byte[actualSize];
				
								in1.read(b2, 0, actualSize);
									in1.close();
									value = b2;
									break;
							
							}
							catch (IOException e)
							{
									throw new ADOException(4069,"Read spacify file occur error.");
							}
						}

						// Plain text is stored as its bytes in the platform default charset, e.g.
						// "abc" gives actualSize 3.
						byte[] b3 = strg.getBytes();
						actualSize = b3.length;
						value = b3;
						break;
					}
					else
					{
						throw new ADOException(3001,"The Application is using arguments that are of the wrong "
		    					    +"type ,are out of acceptable range,or are in conflict with one another.");
					}
	            
	        }
				else
				{
					// A null input clears a binary value and its size.
					actualSize = 0;
	        		value = null;
				}
				
			break;
			default:

			// Other types store the input as given; when the recordset has nullAsEmpty set, a null
			// becomes the empty string.
			value = itemvalue;
				if (fields.parentdy.nullAsEmpty == true) {
					if (value == null) {			    	
						value = "";   
					}

				}
                break;

        }
	}
}
