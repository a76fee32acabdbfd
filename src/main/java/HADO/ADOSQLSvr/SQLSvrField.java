/*
 * Holds one column of a recordset row: its metadata (type code, sizes, precision, owning names)
 * and its current value. For types 201, 203 and 205 and the byte types 204, 128 and 72, the value
 * is kept as a byte array; other values are stored as given or converted. Accessors reach the
 * owning recordset through the shared fields collection and reject calls when there is no
 * recordset, the row status is 4, or the position is at EOF/BOF. setValue and AppendChunk write
 * the value and mark the recordset as being edited, and GetChunk reads it back piece by piece.
 * Metadata setters refuse changes while the recordset state is 1.
 */
package HADO.ADOSQLSvr;

import MiriRix.ADOException;
import MiriRix.ADOField;
import MiriRix.ADOProperties;
import MiriRix.ADOProperty;

import HADO.ADOTools;
import HADO.HProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class SQLSvrField implements ADOField
{  	
	/**
	 * Byte length of the stored value for the byte-held types, set by setValue and AppendChunk;
	 * GetChunk clamps its reads against it and getActualSize reports it for those types.
	 */
	public int    actualSize = 0;
	public int    attributes = 0;
	public int    definedSize = 0;
	public String name = "";
	public int    numericScale = 0;
	/**
	 * Read back by getOriginalValue with the same type conversions getValue applies to value.
	 */
	public Object originalValue = null;
	public int    precision = 0;
	public int    type = -1;
	public Object underlyingValue = null;
	public Object value = null;
    public String dbName = null;
   	public String schemaName = null;
    public String tableName = null;

	public HProperties properties = null;
	
	// internal use only
	public SQLSvrFields fields = null;
	public String text = "";
  	/**
  	 * False until the first write, so the first AppendChunk replaces the value; once true, later
  	 * chunks are concatenated onto it. setValue also sets it, so chunks appended after a setValue
  	 * extend that value.
  	 */
  	public boolean appending = false;
 	/**
 	 * Offset just past the last byte GetChunk returned, so repeated GetChunk(length) calls walk
 	 * through the value in order.
 	 */
 	public int chunkPosition = 0;
	/**
	 * Only indexes 4 and 5 are read here; a null value is accepted only when both are true.
	 */
	public boolean[] flags = new boolean[10];
	/**
	 * When true, setValue refuses every write.
	 */
	public boolean autoIncrement = false;
	public boolean uniqueIndex = false;

	public SQLSvrField ()
	{
		properties = new HProperties ();
	}

    /**
     * Builds the stored byte array one chunk at a time, only for types 201, 203 and 205, after the
     * same recordset checks the readers use.
     */
    public void AppendChunk (Object data)
    	throws ADOException
    {
        if (fields.recordset == null)
            throw new ADOException (3420,"VALROREX.FIELD");

        if (type != 201 && type != 205 && type != 203)
            throw new ADOException (3219,"VALROREX.FIELD");

        if (fields.recordset.lockType == 1L)
            throw new ADOException (3251,"VALROREX.FIELD");

        if (fields.recordset.status == 4L)
		    throw 
		    new ADOException (-2147217885,"VALROREX.FIELD");

        if (fields.recordset.eof || fields.recordset.bof)
            throw new ADOException (3021,"VALROREX.FIELD");

        // The first chunk puts a recordset whose editMode is 0 into editMode 1.
        if (fields.recordset.editMode == 0L)
        	fields.recordset.editMode = 1L;

        // While appending, a null chunk is ignored; on the first write a null clears the value,
        // but only when flags 4 and 5 both permit it.
        if (appending == true)
        {
        	if (data == null)
            	return;
        }
        else
        {
			if (data == null)
			{
				if (flags[4] == true && flags[5] == true)
				{
					this.value = null;
            		return;    
				}
				else
            		throw new ADOException (-2147217887,"VALROREX.FIELD");
			}
        }

 	    byte[] bytes = null; 

		// Strings are turned into bytes with the platform default charset; any other input must
		// already be a byte[], or the cast throws ClassCastException.
		if (data instanceof String)
			bytes = data.toString().getBytes();
		else
		    bytes = (byte[]) data;

        int currentsize = bytes.length;
        // Length of the bytes already held, taken from the value itself rather than the actualSize
        // field.
        int actualSize = (this.value == null ? 0 : ((byte[]) this.value).length);

        byte[] workBuf = null;

        if (appending == true)   
        {
        	if (data == null)
            	return;

            // Example: 10 bytes already held plus a 4-byte chunk gives a 14-byte buffer, with the
            // old bytes at 0..9 and the new ones at 10..13.
            workBuf = new byte[actualSize + currentsize];
            this.actualSize = actualSize + currentsize;

            System.arraycopy(this.value, 0, workBuf, 0, actualSize);
            System.arraycopy(bytes, 0, workBuf, actualSize, currentsize);

        }
	    else
    	{
        	if (data == null)
        	{
				if (flags[4] == true && flags[5] == true)
				{
				}
            	else
            		throw new ADOException (-2147217887,"VALROREX.FIELD");
        	}
			else
			{
				// The first write replaces whatever was held, then appending is switched on so the
				// next chunk is added after it.
				workBuf = new byte[currentsize]; 
            	this.actualSize = currentsize;
            	System.arraycopy(bytes, 0, workBuf, 0, currentsize);
			}
			
        	appending = true;
    	}

	    this.value = workBuf;
    }
    
	/**
	 * Returns the value's string form and checks it against the field type. Callers must rule out
	 * null first, because toString is called straight away.
	 */
	private String validateValue (Object v)
		throws ADOException
	{
		String value = v.toString();

		// Numeric-like types must parse as a Double; blank text and parse failures both end up as
		// error -2147352571.
		if (type == 16 || type == 2 || 
			type == 3 || type == 20 ||
			type == 17 || 
			type == 18 || 	
			type == 19 || 	
			type == 21 || 	
			type == 4 || type == 5 || 
			type == 6 || type == 14 || 
			type == 131 || type == 11)
		{
			try 
			{
				if (value.trim().equals(""))
					throw new ADOException (-2147352571,"VALROREX.FIELD");

				Double f = new Double (value);
			} 
			catch (Exception e)
			{
			 	throw new ADOException (-2147352571,"VALROREX.FIELD");
			}
		}
		else if (type == 129 || type == 200 ||
		         type == 130 || type == 202)
		{
			// For the string types, records the text length in actualSize and rejects text longer
			// than definedSize. For example, "abcdef" against definedSize 5 fails with 3163.
			actualSize = value.length ();

			if (definedSize < actualSize) 
			{
				throw new ADOException (3163,"VALROREX.FIELD");
			}
		}
			
		return value;
	}
    /**
     * Continues from where the previous GetChunk stopped.
     */
    public Object GetChunk (int length)
        throws ADOException
    {
        return GetChunk (this.chunkPosition, length);
    }

    public Object GetChunk (int offset, int length)
        throws ADOException
    {
        if (fields.recordset == null)        
            throw new ADOException (3420,"VALROREX.FIELD");

        if (type != 201 && type != 205 && type != 203)
            throw new ADOException (3219,"VALROREX.FIELD");

        if (fields.recordset.status == 4L)
            throw new ADOException (-2147217885,"VALROREX.FIELD");
        
        if (fields.recordset.eof || fields.recordset.bof)
            throw new ADOException (3021,"VALROREX.FIELD");

		// When nothing is stored, types 201 and 203 give an empty string and 205 gives null.
		if (this.value == null)
            if (type == 201 || type == 203)        	
				return "";
			else
				return null;

        // An offset past the end gives the same empty result. An offset equal to actualSize gives
        // a zero-length chunk instead.
        if (offset > actualSize)
            if (type == 201 || type == 203)        	
				return "";		   	
			else
				return null;

        // Clamps the read to what remains. For example, actualSize 10, offset 8 and length 5 read
        // 2 bytes and leave chunkPosition at 10.
        if (length > actualSize - offset)
            length = actualSize - offset;


        byte[] wbs = (byte[]) this.value;
        byte[] val = new byte[length]; 
        
        System.arraycopy(wbs, offset, val, 0, length);
        this.chunkPosition = offset + length;

        // Text types decode the bytes with the default charset; type 205 returns the raw bytes.
        if (type == 201 || type == 203) 
        	return new String(val);
	    else
			return val;
    }

    public ADOProperty Properties (int index)
        throws ADOException
    {
		return null;
    }

    public ADOProperty Properties (String name)
        throws ADOException
    {
		return null;
    }

    public Object Value ()
        throws ADOException
    {
        return value;
    }
    
    public void reset (int reserved)
    {
    }

    public void destroy ()
    {
    }

    /**
     * A row status of 4 yields -1 here rather than an exception.
     */
    public int getActualSize ()
        throws ADOException
    {
        if (fields.recordset == null || fields.recordset.state == 0L)
			throw new ADOException (3420,"VALROREX.FIELD");

		if (fields.recordset.eof || fields.recordset.bof)
            throw new ADOException (3021,"VALROREX.FIELD");

        if (fields.recordset.status == 4L)
            return -1;

		// Byte-held types report the stored byte count, string types report the length of the
		// current text (0 when null), and all other types report definedSize.
		if (type == 201 || type == 205 ||
			type == 72 || type == 128 ||
			type == 204 || type == 203)
			return this.actualSize;

		else if (type == 129 || type == 200 || 
			     type == 130 || type == 202)
		{ 
			if (this.value == null)
				return 0;
			
			return this.value.toString().length ();
		}
		else

			return this.definedSize;
    }

    public int getAttributes ()
        throws ADOException
    {
        if (fields.recordset == null)
            throw new ADOException (3420,"VALROREX.FIELD");

        return this.attributes;
    }

    public boolean getAutoIncrement ()
        throws ADOException
    {
        return this.autoIncrement; 
    }

    public int getDefinedSize ()
        throws ADOException
    {
        if (fields.recordset == null)
            throw new ADOException (3420,"VALROREX.FIELD");

        return this.definedSize;
    }

    public String getName ()
        throws ADOException
    {
        return this.name;
    }

    public int getNumericScale ()
        throws ADOException
    {
        if (fields.recordset == null)
            throw new ADOException (3420,"VALROREX.FIELD");

        return this.numericScale;
    }

    public Object getOriginalValue ()
        throws ADOException
    {
        if (fields.recordset == null)
            throw new ADOException (3420,"VALROREX.FIELD");
        
        if (fields.recordset.lockType == 1L)
            throw new ADOException (3251,"VALROREX.FIELD");

        if (fields.recordset.status == 4L)
            throw new ADOException (-2147217885,"VALROREX.FIELD");

        if (fields.recordset.eof || fields.recordset.bof)
            throw new ADOException (3021,"VALROREX.FIELD");

		// Type 11 is reported as text: a null value or "0" gives "0", and anything else gives
		// "-1".
		if (type == 11)
		{
			if (originalValue == null)
				return "0";
			else
			{
				if(this.originalValue.toString().trim().equals("0"))
					return "0";
				else
					return "-1";
			}
		}

		if (this.originalValue == null)
			return null;

		// Text types held as bytes come back as a String, and the date types 7, 133, 134 and 135
		// go through SQLSvrTools.formatDisplayDate.
		if (type == 201 || type == 203)
			return new String((byte[]) this.originalValue);
		else if (type == 7 || type == 133 ||
				 type == 134 || type == 135)
			return SQLSvrTools.formatDisplayDate (this.originalValue);
		else 
			return this.originalValue; 
    }

    public int getPrecision ()
        throws ADOException
    {
        if (fields.recordset == null)
            throw new ADOException (3420,"VALROREX.FIELD");
        
        return this.precision; 
    }

    public ADOProperties getProperties ()
        throws ADOException
    {
        return null;
    }

    /**
     * A missing or empty name is reported as the literal text "Null"; getTableName and getdbName
     * do the same.
     */
    public String getSchemaName ()
        throws ADOException
    {
    	if (schemaName == null || schemaName.equals(""))
    		return "Null";
    	else
        	return schemaName;
    }

    public String getTableName ()
        throws ADOException
    {
    	if (tableName == null || tableName.equals(""))
    		return "Null";
    	else   
        	return tableName;
    }

	public int getType ()
		throws ADOException
	{
        if (fields.recordset == null)
            throw new ADOException (3420,"VALROREX.FIELD");

		return this.type; 
	}

    /**
     * Once a recordset is present, this always throws 3251.
     */
    public Object getUnderlyingValue ()
        throws ADOException
    {
		if (fields.recordset == null)
        	throw new ADOException (3420,"VALROREX.FIELD");

		throw new ADOException (3251,"VALROREX.FIELD");
    }

    public boolean getUniqueIndex ()
        throws ADOException
    {
		return this.uniqueIndex; 
    }

    public Object getValue ()
        throws ADOException
    {
		if (fields.recordset == null)
        	throw new ADOException (3420,"VALROREX.FIELD");

        if (fields.recordset.status == 4L)
            throw new ADOException (-2147217885,"VALROREX.FIELD");

        if (fields.recordset.eof || fields.recordset.bof)
	        throw new ADOException (3021,"VALROREX.FIELD");

		// Type 11 is reported as "0" for null or "0" and as "1" otherwise.
		if (type == 11)
		{
			if (value == null)
				return "0";
			else
			{
				if(this.value.toString().trim().equals("0"))
					return "0";
				else
					return "1";
			}
		}

		if (this.value == null)
			return null;

		// Date types are passed through ADOTools.StampTovb on their string form.
		if (type == 201 || type == 203)
			return new String((byte[]) this.value);
		else if (type == 7 || type == 133 ||
				 type == 134 || type == 135)
			return ADOTools.StampTovb (this.value.toString());
		else

			return this.value;
    }

    public String getdbName ()
        throws ADOException
    {
    	if (dbName == null || dbName.equals(""))
    		return "Null";
    	else
    		return dbName;
    }
    
    /**
     * Once a recordset is present, this is always refused with 41001, as are setName and
     * setOriginalValue.
     */
    public void setActualSize (int size)
        throws ADOException
    {
        if (fields.recordset == null)
	        throw new ADOException(3420,"VALROREX.FIELD");
        
        throw new ADOException (41001,"VALROREX.FIELD");
    }

    public void setAttributes (int attributes)
        throws ADOException
    {
    	if (fields.recordset == null)
	        throw new ADOException(3420,"VALROREX.FIELD");
            
        // Metadata may only change while the recordset state is not 1; the same check guards
        // setDefinedSize, setNumericScale, setPrecision and setType.
        if (fields.recordset.state == 1L)
        	throw new ADOException (3705,"VALROREX.FIELD");

        this.attributes = attributes;
    }

    public void setDefinedSize (int definedSize)
        throws ADOException
    {
    	if (fields.recordset == null)
	        throw new ADOException(3420,"VALROREX.FIELD");
            
        if (fields.recordset.state == 1L)
        	throw new ADOException (3705,"VALROREX.FIELD");

        this.definedSize = definedSize;   
    }

    public void setName (String name)
        throws ADOException
    {
        if (fields.recordset == null)
	        throw new ADOException(3420,"VALROREX.FIELD");
        
        throw new ADOException (41001,"VALROREX.FIELD");
    }
    
    public void setNumericScale (int numericScale)
        throws ADOException
    {
        if (fields.recordset == null)
	        throw new ADOException(3420,"VALROREX.FIELD");
            
        if (fields.recordset.state == 1L)
        	throw new ADOException (3705,"VALROREX.FIELD");

        this.numericScale = numericScale;
    }
    
    public void setOriginalValue (Object originalValue)
        throws ADOException
    {
		if (fields.recordset == null)
        	throw new ADOException (3420,"VALROREX.FIELD");

		throw new ADOException (41001,"VALROREX.FIELD");
    }

    public void setPrecision (int precision)
        throws ADOException
    {
        if (fields.recordset == null)
           throw new ADOException (3420,"VALROREX.FIELD");
           
        if (fields.recordset.state == 1L)
        	throw new ADOException (3705,"VALROREX.FIELD");

        this.precision = precision;
    }
    
    public void setProperties (ADOProperties properties)
        throws ADOException
    {
    }

    public void setType (int type)
        throws ADOException
    {
    	if (fields.recordset == null)
           throw new ADOException (3420,"VALROREX.FIELD");
           
        if (fields.recordset.state == 1L)
        	throw new ADOException (3705,"VALROREX.FIELD");

        this.type = type;
    }

    public void setUnderlyingValue (Object underlyingValue)
        throws ADOException
    {
		if (fields.recordset == null)
        	throw new ADOException (3420,"VALROREX.FIELD");
        
		throw new ADOException (3251,"VALROREX.FIELD");
    }

    /**
     * Validates the recordset, marks the edit, then stores the value converted by field type.
     */
    public void setValue (Object value)
        throws ADOException
    {
        if (fields.recordset == null)
        	throw new ADOException (3420,"VALROREX.FIELD");

		// Writes need a lockType other than 1 and a non-null paramValues on the recordset.
		if (fields.recordset.lockType == 1L ||
			fields.recordset.paramValues == null)
			throw new ADOException (3251,"VALROREX.FIELD");
		
		if (fields.recordset.status == 4L)
			throw new ADOException (-2147217885,"VALROREX.FIELD");
			
		if (fields.recordset.eof || fields.recordset.bof)
		    throw new ADOException(3021,"VALROREX.FIELD");

		// Under lockType 4 the row status becomes 2 unless it is already 1; otherwise editMode
		// moves from 0 to 1. These markers are set before the auto-increment and null checks, so
		// they stay set if those checks throw.
		if (fields.recordset.lockType == 4L)
		{
			if (fields.recordset.status != 1L)
				fields.recordset.status = 2L;
		}
		else if (fields.recordset.editMode == 0L)
			fields.recordset.editMode = 1L;

    	if (autoIncrement == true)
			throw new ADOException (-2147217887,"VALROREX.FIELD");

        // Switches AppendChunk to append mode, so chunks added afterwards go after this value.
        appending = true; 
        
	    if (value == null)
        {
        	if (flags[4] == true && flags[5] == true)
        	{
            	this.value = value;
            	this.actualSize = 0;
            	return;    
        	}
        	else
            	throw new ADOException (-2147217887,"VALROREX.FIELD");
	    }
	    	
	    String val  =  validateValue (value);
		
		// These types keep their value as a byte array.
		if (type == 204 || type == 128 ||
			type == 203 || type == 201 ||
			type == 205 || type == 72)			
		{
		    byte[] wb = null;

			// "[B" is the runtime class name of byte[], so raw bytes are stored directly.
			if(value.getClass().getName().equals("[B"))
			{
			    wb = (byte[]) value;
			    this.actualSize = wb.length;

				// Types 204, 128 and 72 may not exceed definedSize; 201, 203 and 205 have no such
				// limit.
				if ((type == 204 || type == 128 || 
					type == 72) && this.actualSize > this.definedSize)
				throw new ADOException (3163,"VALROREX.FIELD");
	
				this.value = wb;			
			}
			else if (val.length() > 6)
			{
				// Text longer than six characters that starts with "$file:" names a file whose
				// contents become the value. For example, "$file: data.bin" reads data.bin after
				// the trim.
				if(val.substring(0,6).equals("$file:"))
				{
					String fileName = val.substring(6).trim();

				    try
			    	{	
      			  		File f = new File (fileName);
        			    
      			  		if(!f.exists() || f.isDirectory())
                    			throw new ADOException (4068,"VALROREX.FIELD");

            			if ((type == 204 || type == 128 || type == 72) &&
            				f.length() > this.definedSize)
            				throw new ADOException (3163,"VALROREX.FIELD");

            			// The file length is cast to int and used as both the buffer size and the
            			// read length.
            			this.actualSize = (int) f.length();
            			FileInputStream fi = new FileInputStream (f);

            			wb = new byte[this.actualSize];
            			fi.read (wb, 0, actualSize);
            			fi.close();
            			this.value = wb;
			    	}
			    	catch (IOException e)
			    	{
                		throw new ADOException (4069,"VALROREX.FIELD"); 
			    	}
				}
				else
				{
					// Other text is only accepted for types 201 and 203, stored as default-charset
					// bytes; the remaining byte types reject it.
					if (type == 201 || type == 203)
					{
						wb = val.getBytes ();
						this.actualSize = wb.length;
						
						this.value = wb;
					}
					else
					{
						ADOException e = new ADOException (-2147352571,"VALROREX.RECORDSET");
						e.setMessage ("Errors occurred");
			    		throw e; 
					}
				}
			}			
			else
			{
				if (type == 201 || type == 203)
				{
					wb = val.getBytes ();
					this.actualSize = wb.length;
						
					this.value = wb;
				}
				else
				{
					ADOException e = new ADOException (-2147352571,"VALROREX.RECORDSET");
					e.setMessage ("Errors occurred");
			    	throw e; 
				}
			}
		}
		else if (type == 7 || type == 133 ||
				 type == 134 || type == 135)
		{
			// Date types are converted from the caller's form by ADOTools.vbTojava.
			this.value = ADOTools.vbTojava (value);
		}
		else if (value.getClass().isArray () == true)
		{
			// Arrays are refused for every other type; plain values are stored unchanged.
			throw new ADOException (-2147352571,"VALROREX.FIELD"); 				
		}
		else
			this.value = value;
    }
}
