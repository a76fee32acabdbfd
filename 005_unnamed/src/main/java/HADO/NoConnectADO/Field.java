/*
 * Holds one column's description and current value for a recordset and lets callers read, write
 * and stream that value. Every value call reaches the owning Recordset through parentfds.parentdy,
 * so the field must first be linked, as Fields.getField does. The recordset's state, edit mode,
 * BOF/EOF and record count decide whether a call is allowed. Writes move the recordset's edit mode
 * from 0 to 1 and set dirty. Binary values are kept as byte arrays with their length in
 * actualSize, text values as strings. Chunk streaming shares chunkPos and chunkState between
 * AppendChunk, GetChunk and setCur_pos.
 */
package HADO.NoConnectADO;

import MiriRix.ADOException;
import MiriRix.ADOField;
import MiriRix.ADOProperties;
import MiriRix.ADOProperty;

import HADO.ADOTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Timestamp;

/** An ADO field */
public class Field implements ADOField {

    /** The name of the field */
    public String name = "";

    /** The ADO data type of this field */
    public int type;

    public int spareInt;

    // Counters and flags
    public boolean readOnly = false;
    public boolean hidden;
    /**
     * Set by AppendChunk and setValue; setValue clears it again when a date is set to the text it
     * already holds.
     */
    public boolean dirty = false;
    public boolean autoIncrement = false;
    public boolean uniqueIndex = false;
    /**
     * Read offset for GetChunk(int). Every GetChunk call advances it by the requested length, even
     * when fewer items come back. setCur_pos resets it to 0.
     */
    public int chunkPos = 0;
    /**
     * 0 means the next AppendChunk replaces the value, and 1 means it appends. The first append
     * sets it to 1 and setCur_pos resets it.
     */
    public int chunkState = 0;

    // Values
    public int attributes = 0;
    /**
     * Returned by getDefinedSize except for types 3, 20, 2 and 16, which report fixed widths. It
     * is also the pad width for type 129 and the length limit for type 200.
     */
    public int definedSize = 0;
    /**
     * Kept in step with the byte array on every binary write; text chunk types measure the string
     * instead.
     */
    public int actualSize;   // Byte length of binary values.
    public int numericScale = 0;
    public int precision = 0;
    public int extraFlags = 0;
    public int extraCount = 0;
    /**
     * Returned, cast to String, by getOriginalValue and getUnderlyingValue; this class never
     * assigns it.
     */
    public Object originalValue = null;
    public Object pendingValue = null;
    public Object value = null;
    public ADOProperties properties = null;

    /** Parent ADOFields container */
    public Fields parentfds;

    @Override
    public void destroy() {
    }

    /**
     * Builds the value in pieces. The first call after setCur_pos, or any call while the value is
     * null, replaces it. Later calls append, as string concatenation for text types or by copying
     * into a larger byte array for binary types.
     */
    @Override
    public void AppendChunk(Object data) throws ADOException {
        // parentfds must already be set; a container without a recordset gives error 3420.
        Recordset parentdy = this.parentfds.parentdy;
        if (parentdy == null)
            throw new ADOException(3420, "VALROREX.FIELD.AppendChunk");
        if (!parentdy.updatable)
            throw new ADOException(3220, "VALROREX.FIELD.AppendChunk");
        if (data == null)
            throw new ADOException(3001, "VALROREX.FIELD.AppendChunk");

        // These types collect chunks as strings; the other accepted types collect them as byte
        // arrays.
        boolean isAsciiChunk = this.type == 200 ||
            this.type == 129 ||
            this.type == 8 ||
            this.type == 130 ||
            this.type == 202;
        // Chunks are accepted only when attributes is exactly 128, so a field with any other bit
        // also set is refused, even if its type is listed.
        if (!(this.attributes == 128 &&
             (this.type == 204 ||
              this.type == 201 ||
              this.type == 128 ||
              this.type == 205 ||
              this.type == 203 ||
              isAsciiChunk)))
            throw new ADOException(3259, "VALROREX.FIELD.AppendChunk");

        // In edit modes 0 and 1 there must be a current record: a list with nothing after
        // BOFOidNode, or a RecordCount of 0, is refused.
        if ((parentdy.editMode == 1L ||
                parentdy.editMode == 0L) &&
                (parentdy.CursorLib.BOFOidNode.Next == null || parentdy.RecordCount == 0L))
            throw new ADOException(3021, "VALROREX.FIELD.AppendChunk");

        byte[] bytes = null;
        if (data.getClass().getName().equals("[B"))
            bytes = (byte[])data;
        else if (data instanceof String && !isAsciiChunk)
        {
            String str = (String)data;
            int len = str.length();
            bytes = new byte[len];
            for (int i=0; i<len; i++)
                bytes[i] = (byte)str.charAt(i);
        }

        // Example: from chunkState 0, appending a 3-byte array and then a 2-byte array leaves a
        // 5-byte value with actualSize 5 and chunkState 1.
        if (chunkState == 0 || value == null) {  // then set value with data
            chunkState = 1;
            if (isAsciiChunk)
                value = data.toString();
            else { // ie binary
                actualSize = bytes.length;
                value = bytes;
            }
        }
        else if (value != null) {  // its a chunk get, so concat value to data
            if (isAsciiChunk)
                value = value.toString() + data.toString();
            else { // ie binary
                // actualSize, not the array length, marks where the old bytes end and the new ones
                // begin.
                int newLen = actualSize + bytes.length;
                byte[] newValue = new byte[newLen];
                System.arraycopy((byte[])value, 0, newValue, 0, actualSize);
                System.arraycopy(bytes, 0, newValue, actualSize, bytes.length);
                actualSize = newLen;
                value = newValue;
            }
        }

        // Appending starts an edit the same way setValue does.
        if (parentdy.editMode == 0L)
            parentdy.editMode = 1L;
        dirty = true;
    }

    /**
     * Requires an open recordset positioned on a record. Binary types report the stored byte count
     * and type 200 the string length (0 when null). Every other type reports getDefinedSize, so a
     * type 3 field reports 4.
     */
    @Override
    public int getActualSize() throws ADOException {
        Recordset parentdy = this.parentfds.parentdy;
        if (parentdy.getState() == 0L ||
                parentdy.getEof() || parentdy.getBof())
            throw new ADOException(3021, "VALROREX.field");

        if (type == 201 || type == 205 ||
            type == 204 || type == 128)
            return actualSize;
        if (type == 200) {
            if (value != null)
                return ((String)value).length();
            else
                return 0;
        }
        return getDefinedSize();
    }

    @Override
    public int getAttributes() throws ADOException  {
        return this.attributes;
    }

    @Override
    public void setAttributes(int val) throws ADOException  {
        throw new ADOException(3219, "VALROREX.field");
    }

    @Override
    public boolean getAutoIncrement() throws ADOException  {
        return autoIncrement;
    }

    /**
     * pos is ignored. Resetting both counters makes GetChunk(int) read from offset 0 and makes the
     * next AppendChunk replace the value.
     */
    @Override
    public void setCur_pos(int pos)  {
        this.chunkPos = 0;
        this.chunkState = 0;
    }

    /**
     * A field not yet linked to a container reports 0, whatever definedSize holds.
     */
    @Override
    public int getDefinedSize() throws ADOException {
        if (this.parentfds == null)
            return 0;

        if (type == 3)
            return 4;
        if (type == 20)
            return 8;
        if (type == 2 || type == 16)
            return 2;
        return definedSize;
    }
    
    @Override
    public void setDefinedSize(int val) throws ADOException  {
        // Only a field linked to a container may be resized; otherwise error 3219.
        if (this.parentfds != null) {
            this.definedSize = val;
            return;
        }
        throw new ADOException(3219, "VALROREX.field");
    }

    /**
     * Reads from the current chunkPos, so repeated calls walk through the value in steps of
     * length.
     */
    @Override
    public Object GetChunk(int length) throws ADOException  {
        return this.GetChunk(this.chunkPos, length);
    }

    @Override
    public Object GetChunk(int start, int length) throws ADOException  {
        if (this.value == null)
            return null;
        if (length < 0)
            throw new ADOException(3001,
                    "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");

        Recordset parentdy = this.parentfds.parentdy;
        boolean isBinaryChunk = this.type == 128 ||
                        this.type == 205 ||
                        this.type == 201 ||
                        this.type == 204;
        boolean isAsciiChunk = this.type == 200 ||
            this.type == 129 ||
            this.type == 8 ||
            this.type == 130 ||
            this.type == 202;
        if (!(this.attributes == 128 &&
             (isBinaryChunk || isAsciiChunk)))
            throw new ADOException(3219, "The operation requested by the application is not allowed in this context.");

        // && binds first: the call fails in edit mode 4, or when the cursor type is not 2 and
        // RecordCount is 0.
        if (parentdy.editMode == 4L ||
                parentdy.cursorType != 2L &&
                parentdy.RecordCount == 0L)
            throw new ADOException(3201, "No Current Record.");

        // Text types measure the current string rather than actualSize.
        int actLen = actualSize;
        if (isAsciiChunk)
            actLen = this.value.toString().length();
        // A start equal to the length passes this check and yields an empty result.
        if (actLen == 0 || actLen < start)
            return null;

        // Number of items returned; the position advances by the requested length
        int count = length;
        // Example: with a 25-item value, start 20 and length 10 give count 5, while chunkPos still
        // moves by 10.
        if (actLen < start + length)
            count = actLen - start;
        chunkPos += length;

        if (isAsciiChunk)
            return this.value.toString().substring(start, start + count);
        else if (this.type == 201) {
            byte[] temp = new byte[count];
            System.arraycopy((byte[])value, start, temp, 0, count);
            // Bytes are decoded with the platform default charset.
            return new String(temp);
        }
        else if (this.value.getClass().getName().equals("[B")) {
            byte[] b = (byte[])value;
            byte[] out;
            // Check if this blob contains a bitmap. If so skip the extra 8 bytes
            if (type == 205 && length>10 &&
                    b[8]=='B' && b[9]=='M') {
                // Remove the extra 8 bytes
                out = new byte[b.length-8];
                // Keeps count between 0 and what is left after start once the 8 leading bytes are
                // gone.
                count = Math.max(0, Math.min(count, out.length - start));
                // Copy bytes
                System.arraycopy(b, 8, out, 0, out.length);
            }
            else   // Return all chunk
                out = b;

            // When count covers the whole stored array, that array itself is returned rather than
            // a slice.
            if (count==b.length)
                return out;

            // Otherwise the slice beginning at start is copied out.
            byte[] out2 = new byte[count];
            for (int i=0; i<count; i++)
                out2[i] = out[start+i];
            return out2;
        }
        else
            return value;
    }
    
    @Override
    public String getName() throws ADOException  {
        return name == null ? "" : name;
    }

    private void onNameSet(String fieldname) {
    }

    @Override
    public void setName(String value) throws ADOException  {
        throw new ADOException(3291, "VALROREX.field");
    }

    public void onTypeChanged(int typeVal) {
        if (this.parentfds != null) {
            if (typeVal == 200) {
                return;
            }
        }
    }

    @Override
    public int getNumericScale() throws ADOException {
        return this.numericScale;
    }

    @Override
    public void setNumericScale(int val) throws ADOException  {
        throw new ADOException(3219, "VALROREX.field");
    }

    @Override
    public Object getOriginalValue() throws ADOException  {
        return (String)this.originalValue;
    }

    @Override
    public void setOriginalValue(Object value) throws ADOException  {
        throw new ADOException(3218, "VALROREX.field");
    }

    @Override
    public int getPrecision() throws ADOException  {
        return this.precision;
    }

    @Override
    public void setPrecision(int val) throws ADOException  {
        throw new ADOException(3219, "VALROREX.field");
    }

    @Override
    public ADOProperties getProperties() throws ADOException  {
        return null;
    }

    @Override
    public void setProperties(ADOProperties props) throws ADOException  {
        throw new ADOException(3219, "VALROREX.field");
    }
    
    @Override
    public ADOProperty Properties(int index) throws ADOException
    {
    	return null;
    }

    @Override
    public ADOProperty Properties(String name) throws ADOException     
    {
    	return null;
    }            

    public Object Value() throws ADOException {
        return value;
    }

    @Override
    public String getSchemaName() throws ADOException  {
        return "";
    }

    @Override
    public String getTableName() throws ADOException  {
        return "";
    }

    public String getdbName() throws ADOException {
        return "";
    }

    public int getType() throws ADOException  {
        return this.type;
    }

    public void setType(int val) throws ADOException  {
        if (this.parentfds == null)
            throw new ADOException(3291, "VALROREX.field");
        this.type = val;
    }

    @Override
    public Object getUnderlyingValue() throws ADOException  {
        if (this.parentfds != null && this.parentfds.parentdy != null) {
            if (this.parentfds.parentdy.State == 0L)
                throw new ADOException(3704, "VALROREX.field");
            if (this.parentfds.parentdy.getEof() || this.parentfds.parentdy.getBof())
                throw new ADOException(3021, "VALROREX.field");
        }
        return (String)this.originalValue;
    }

    public boolean getUniqueIndex() throws ADOException {
        return uniqueIndex;
    }
    
    @Override
    public void setActualSize(int val) throws ADOException  {
        throw new ADOException(3219, "VALROREX.field");
    }

    /**
     * Requires a linked recordset that is open, not in edit mode 4, and on a current record. Type
     * 11 returns "0" or "1", type 201 returns its bytes as a String, and types 7, 133, 134 and 135
     * return a Timestamp. Any other type returns the stored object.
     */
    @Override
    public Object getValue() throws ADOException  {
        if (this.parentfds != null && this.parentfds.parentdy != null) {
            if (this.parentfds.parentdy.getState() == 0L)
                throw new ADOException(3704, "VALROREX.field");
            if (this.parentfds.parentdy.getEditMode() == 4L)
                throw new ADOException(4238, "VALROREX.field");
            if (this.parentfds.parentdy.getEof() || this.parentfds.parentdy.getBof())
                throw new ADOException(3021, "VALROREX.field");
        }
        else
            throw new ADOException(3420, "VALROREX.FIELD");

        // Boolean values are returned as "0" or "1"
        if (this.type == 11) {
        	if (this.value == null)
        		return "0";
        	// The stored value is trimmed and compared as a String, so " 0 " gives "0" and "true"
        	// gives "1".
        	if (((String)this.value).trim().equals("0"))
        		return "0";
        	else
        		return "1";
        }
        else if (this.value == null)
            return null;
        else if (this.type == 201)
            return new String((byte[])value);
        else if (this.type == 7 ||
                 this.type == 133 ||
                 this.type == 134 ||
                 this.type == 135) {
            if (this.value == null)
                return null;
            else
                return Timestamp.valueOf(value.toString());
        }
        else
            return this.value; 
    }
    
    @Override
    public void setValue(Object value) throws ADOException  {
        if (this.parentfds != null && this.parentfds.parentdy != null) {
            if (this.parentfds.parentdy.getState() == 0L)
                throw new ADOException(3704, "VALROREX.field");
            if (this.parentfds.parentdy.getEditMode() == 4L)
                throw new ADOException(4238, "VALROREX.field");
            // A write at BOF or EOF is refused only in edit mode 0; other edit modes allow it.
            if (this.parentfds.parentdy.getEditMode() == 0L &&
                 (this.parentfds.parentdy.getEof() || this.parentfds.parentdy.getBof()))
                throw new ADOException(3251, "VALROREX.field");
        }
        else
            throw new ADOException(91, null);

        // No state changes, not even dirty or edit mode, when both values are null, when the same
        // object is passed again, or when "" is set on a null value.
        if (value == null && this.value == null)
            return;
        if (value != null && (value == this.value || (this.value == null && value.equals("")))) {
            return;
        }
        if (value != null)
            validateValue(value);
        // The edit starts before the type conversion below, so a conversion that throws still
        // leaves the edit mode at 1 and dirty set.
        if (this.parentfds.parentdy.getEditMode() == 0L)
            this.parentfds.parentdy.editMode = 1L;
        this.dirty = true;

        switch (this.type) {
        case 7:
        case 133:
        case 134:
        case 135: {
            // Setting the same date leaves the field clean
            if (value == null) {
                this.value = null;
                break;
            }
            // A Timestamp is kept as its toString() text, and any other value is cast to String
            // and passed through ADOTools.vbTojava before the comparison.
            String vStr = value instanceof Timestamp ? value.toString() : ADOTools.vbTojava((String)value);
            if (vStr.equals(String.valueOf(this.value)))
                this.dirty = false;
            else
                this.value = vStr;
            break;
        }
        case 128:
        case 201:
        case 204:
        case 205:
        	if (value != null) {
	                // A byte array becomes the value directly and sets actualSize. Anything that
	                // is neither a byte array nor a String is refused with error 3001.
	                if (value.getClass().getName().equals("[B")) {
	                    byte[] b = (byte[])value;
	                    actualSize = b.length;
	                    this.value = b;
	                    break;
	                }
	                else if (!(value instanceof String))
	                	throw new ADOException(3001, "VALROREX.FIELD.AppendChunk");

	                String s = (String)value;
	                // A String longer than 7 characters that contains the marker names a file, and
	                // the text after the marker is trimmed: "$file: img.bmp" loads img.bmp.
	                if (s.length() > 7 && s.indexOf("$file:") != -1)
	                {
	                    // Loads the binary value from the file named after the prefix
	                    String path = s.substring(s.indexOf("$file:") + 6).trim();
		                try {
			                File f = new File(path);
			                // Only an existing path that is not a directory is read, and its
			                // length sets actualSize. An IOException while opening or reading is
			                // rethrown as error 4069.
			                if (f.exists() && !f.isDirectory())
			                {
			                	actualSize = (int)f.length();
			                	FileInputStream is = new FileInputStream(f);
			                	byte[] b = new byte[actualSize];
			                	is.read(b,0,actualSize);
			                	is.close();
			            		this.value = b;
					            break;
			                }  
	                		throw new ADOException(4068, "VALROREX.CONNECTION.Open");
		                }
		                catch (IOException ee) {
	                		throw new ADOException(4069, "VALROREX.CONNECTION.Open");
		                }
	                }

	                // Any other String is stored one byte per char with the low 8 bits, as
	                // AppendChunk does.
	                byte[] b = new byte[s.length()];
	                char c;
	                actualSize = b.length;
	                for (int i=0; i<actualSize; i++) {
	                    c = (char)s.charAt(i);
	                    b[i] = (byte)c;
	                }

	                this.value = b;
	            } else {
	                // Setting null clears both the value and actualSize.
	                actualSize = 0;
	                this.value = null;
	            }
        	break;
        case 129: {
            if (value == null) {
                this.value = null;
                break;
            }
            int length = value.toString().length();
            // An overlong value is refused only when attributes is 0. A shorter value is padded
            // with spaces, so "ab" with defined size 5 becomes "ab   ".
            if (length > getDefinedSize() && this.attributes == 0) {
                throw new ADOException(3001, "VALROREX.FIELD.SetValue");
            }
            if (length < getDefinedSize()) {
                // Pad fixed-length values to the defined size
                StringBuffer s = new StringBuffer(value.toString());
                for (int i=length; i<getDefinedSize(); i++)
                    s.append(" ");
                this.value = s.toString();
            }
            else
                this.value = value;
            break;
        }
        default:
            // Other types store the object unchanged, after validateValue has accepted it.
            this.value = value;
            break;
        }
    }

    /**
     * Called by setValue only with non-null values. It returns 0 when the value is accepted and
     * throws otherwise. For the first group of type codes it refuses arrays and blank text. For
     * type 200 it refuses arrays and strings longer than definedSize. No other type is checked.
     */
    public int validateValue(Object value) throws ADOException {
        if (type == 16 ||
            type == 2 ||
            type == 3 ||
            type == 20 ||
            type == 17 ||
            type == 18 ||
            type == 19 ||
            type == 21 ||
            type == 4 ||
            type == 5 ||
            type == 6 ||
            type == 14 ||
            type == 131 ||
            type == 11) {
            if (value.getClass().isArray())
                throw new ADOException(-2147352571, "VALROREX.field.setValue");
            try {
                // Any exception here becomes error 13, so "  " set on a type 3 field is refused.
                if (value.toString().trim().equals(""))
                    throw new ADOException(13, null);
            }
            catch (Exception e) {
                throw new ADOException(13, null);
            }
        }
        else if (type == 200) {
            if (value.getClass().isArray())
                throw new ADOException(-2147352571, "VALROREX.field.setValue");
            // The limit uses the stored definedSize directly, not getDefinedSize.
            String s = (String)value;
            if (s != null && definedSize < s.length()) {
                throw new ADOException(3163, "VALROREX.field");
            }
        }
        return 0;
    }
}
