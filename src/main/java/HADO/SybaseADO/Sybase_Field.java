/*
 * Holds one column of a recordset row and routes reads and writes of its value through the owning
 * Sybase_Fields and that collection's recordset, parentdy. Writes go through setValue, which
 * checks the recordset state, checks non-null data against the column type code with checkType,
 * stores it in value and reports a change to the recordset's editBuffer. Large columns can be
 * built piece by piece with AppendChunk and read back piece by piece with GetChunk. These two
 * share actualSize, chunked and chunkOffset, and each GetChunk call moves chunkOffset forward, so
 * successive calls return consecutive slices. Several metadata setters throw unconditionally.
 */
package HADO.SybaseADO;

import MiriRix.ADOException;

import HADO.ADOTools;

import java.io.FileInputStream;
import java.io.IOException;

import unnamed.FieldUtils;

public class Sybase_Field implements MiriRix.ADOField,Cloneable {

    /**
     * Owning collection, set by Sybase_Fields.getField and by Clone; the value methods reach the
     * recordset through it and throw 3420 when it is null.
     */
    public Sybase_Fields parentfds = null;
    /**
     * Becomes true after AppendChunk stores data, so the next AppendChunk appends to value instead
     * of replacing it; setValue on the chunk-capable types and Sybase_Fields.resetChunks clear it.
     */
    public boolean chunked = false;
    /**
     * When false, value holds a byte array that getValue returns raw, or as a String for type 201;
     * when true, getValue returns text.
     */
    public boolean notChunkable = false; //this represent Field APIs isChunkable =true or false
    public String displayName = "";
    public String name = "";
    public String dbName = null;
    public String schemaName = null;
    public String tableName = null;
    /**
     * Byte length of value for the chunk-capable types; GetChunk treats it as the end of the data,
     * and AppendChunk assumes it equals the stored array's length.
     */
    public int actualSize;
    public int attributes = 0;
    public int definedSize = 0;
    public int numericScale = 0;
    public Object originalValue = null;
    public Object pendingValue = null;
    public int precision = 0;
    public int type;
    public Object value = null;
    public int ordinal = 0;
    public boolean readOnly = false;
    public boolean autoIncrement = false;
    public boolean uniqueIndex = false;
    /**
     * Read position for GetChunk; AppendChunk and setValue reset it to 0.
     */
    public int chunkOffset = 0;

    /**
     * Adds data to the end of a chunk-capable column. The first call after a reset replaces the
     * value through setValue, and later calls concatenate bytes onto it.
     */
    public void AppendChunk(Object data) throws ADOException {

        if (parentfds == null)
            throw new ADOException(3420, "The object referenced by the application no longer points to a valid object.");

        Sybase_Recordset rs = parentfds.parentdy;

        if (rs == null)
            throw new ADOException(3420, "The object referenced by the application no longer points to a valid object.");

        if (!rs.updatable)
            throw new ADOException(3220, "Recordset is read-only.");

        // Null data and the empty string are rejected; an empty byte array passes, because
        // equals("") is false for arrays.
        if (data == null || data.equals(""))
            throw new ADOException(3001,
                "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");

        if (notChunkable)
            throw new ADOException(3259, "Invalid field data type.");

        if (parentfds.parentdy.getEditMode() == 4L)
            throw new ADOException(-2147217885, "A given HROW refferred to a hard- or soft-deleted row.");

        // Outside an edit (mode 0), a chunk can only be appended while the cursor is on a record.
        if (parentfds.parentdy.getEditMode() == 0L) {
            if (parentfds.parentdy.atEof == true || parentfds.parentdy.atBof == true)
                throw new ADOException(
                    3251,
                    "The operation requested by the application is not supported by the provider.");
        }

        // Not yet chunked means this is the first piece, so the else branch lets setValue replace
        // value and set actualSize.
        if (chunked == true) {
            byte old_b[] = (byte[])value;
            byte new_b[];

            // Non-array data is turned into bytes with the platform default charset.
            if (data.getClass().isArray())
                new_b = (byte[])data;
            else
                new_b = data.toString().getBytes();

            // actualSize grows by the chunk length and becomes the buffer size: 10 stored bytes
            // plus a 4-byte chunk gives a 14-byte buffer, with the old bytes at 0..9 and the chunk
            // at 10..13.
            actualSize += new_b.length;
            byte value_new[] = new byte[actualSize];

            int current = 0;
            int i = 0;
            int n = old_b.length;

            for (current = 0; current < n; current++)
                value_new[current] = old_b[current];

            for (; current < actualSize; current++)
                value_new[current] = new_b[i++];

            value = value_new;
            // The whole combined buffer, not just the new piece, is reported to the edit buffer.
            rs.editBuffer.modify(2, ordinal, value);
        } else
            setValue(data);
        // Both are set after either branch, so the next call appends and GetChunk starts reading
        // from the start of the new content.
        chunked = true;
        chunkOffset = 0;
    }

    /**
     * Throws ADOException when data does not fit the column type code and otherwise returns 0;
     * type codes not listed pass unchecked.
     */
    public int checkType(Object data) throws ADOException {

        switch (type) {

            // For this group of type codes the text must be non-blank and parse as a Double. Every
            // failure inside the try, including the blank-text throw, is caught and rethrown as
            // Type mismatch.
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 14:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 131:
                if (data.getClass().isArray())
                    throw new ADOException(-2147352571, "Type mismatch.");

                try {
                    String value = data.toString();
                    if (value.trim().equals(""))
                        throw new ADOException(-2147352571, "Type mismatch.");
                    // parsed only to check that the value is numeric
                    new Double(value);
                } catch (Exception e) {
                    throw new ADOException(-2147352571, "Type mismatch.");
                }
                break;

            // Type 11 accepts only 0, 1, true or false after trimming and lowercasing, so " TRUE "
            // passes and "yes" fails.
            case 11:
                if (data.getClass().isArray())
                    throw new ADOException(-2147352571, "Type mismatch.");
                else {
                    String onlyHere = data.toString().trim().toLowerCase();
                    if (!onlyHere.equals("0") && !onlyHere.equals("1") && !onlyHere.equals("true") && !onlyHere.equals("false"))
                        throw new ADOException(-2147352571, "Type mismatch.");
                }
                break;

            // Type 200 compares the character length with definedSize: with definedSize 10, an
            // 11-character string fails with 3163.
            case 200:
                if (data.getClass().isArray())
                    throw new ADOException(-2147352571, "Type mismatch.");
                else {
                    String onlyHere = data.toString();
                    if (definedSize < onlyHere.length())
                        throw new ADOException(3163, "Can not perform operation; data too long for field.");
                }
                break;
        }

        return 0;
    } //end of checkType

    /**
     * Shallow copy through Object.clone, attached to the given parent; value and originalValue
     * references are shared with this field.
     */
    public Object Clone(Sybase_Fields parent) throws CloneNotSupportedException {

        Sybase_Field copy = (Sybase_Field)super.clone();
        copy.type = type;
        copy.definedSize = definedSize;
        copy.displayName = displayName;
        copy.attributes = attributes;
        copy.notChunkable = notChunkable;
        copy.precision = precision;
        copy.parentfds = parent;
        copy.numericScale = numericScale;
        return copy;
    }

    /**
     * Returns up to len bytes of value starting at chunkOffset and moves chunkOffset forward; type
     * 201 returns a String built from those bytes, and other types return a byte array.
     */
    public Object GetChunk(int len) throws ADOException {

        if (parentfds == null)
            throw new ADOException(3420, "The object referenced by the application no longer points to a valid object.");
        if (parentfds.parentdy == null)
            throw new ADOException(3420, "The object referenced by the application no longer points to a valid object.");
        if (notChunkable)
            throw new ADOException(3259, "Invalid field data type.");
        if (parentfds.parentdy.getEditMode() == 4L)
            throw new ADOException(4238, "Maybe current record has been deleted or Updated.");
        if (parentfds.parentdy.getEditMode() == 0L) {
            if (parentfds.parentdy.atEof == true || parentfds.parentdy.atBof == true)
                throw new ADOException(
                    3251,
                    "The operation requested by the application is not supported by the provider.");
        }
        if (len < 0)
            throw new ADOException(
                3001,
                "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
        // A zero length returns null without moving the offset.
        if (len == 0)
            return null;
        int newLen = len;
        // Clips at the end of the data: with actualSize 10, chunkOffset 8 and len 5, newLen is 2.
        // Once the offset reaches actualSize, newLen is 0 and an empty result is returned.
        if (chunkOffset + len >= actualSize) {
            newLen = actualSize - chunkOffset;
        }
        if (type == 201) {

            // The bytes are decoded with the platform default charset.
            String result = new String((byte[])value, chunkOffset, newLen);
            chunkOffset += newLen;
            return result;
        }

        byte old[] = (byte[])value;
        byte new_b[] = new byte[newLen];

        int i = 0;

        while (i < newLen) {
            new_b[i] = old[chunkOffset];
            i++;
            chunkOffset++;
        }
        return new_b;
    }

    public MiriRix.ADOProperty Properties(int index) throws ADOException {

        return null;
    }

    public MiriRix.ADOProperty Properties(String name) throws ADOException {

        return null;
    }

    public Object Value() throws ADOException {

        return value;
    }

    public void destroy() {
    }

    /**
     * Needs a current record; for types 200 and 129 it returns the character length of the value's
     * text, not the stored actualSize.
     */
    public int getActualSize() throws ADOException {

        if (parentfds.parentdy.getState() == 0L || parentfds.parentdy.getEof() || parentfds.parentdy.getBof()) {
            throw new ADOException(
                3021,
                "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
        } else if (type == 200 || type == 129) {
            if (value != null)
                return value.toString().length();
            else
                return 0;
        } else
            return actualSize;
    }

    public int getAttributes() throws ADOException {

        return attributes;
    }

    public boolean getAutoIncrement() throws ADOException {

        return autoIncrement;
    }

    /**
     * Type codes 20, 3, 2 and 16 report fixed sizes in place of definedSize; a field with no
     * parent collection reports 0.
     */
    public int getDefinedSize() throws ADOException {

        if (parentfds != null) {
            if (type == 20)
                return 8;
            if (type == 3)
                return 4;
            if (type == 2)
                return 2;
            if (type == 16)
                return 1;
            return definedSize;
        } else
            return 0;
    }

    public String getName() throws ADOException {

        return displayName;
    }

    public int getNumericScale() throws ADOException {

        return numericScale;
    }

    public Object getOriginalValue() throws ADOException {

        return (String)originalValue;
    }

    public int getPrecision() throws ADOException {

        return precision;
    }

    public MiriRix.ADOProperties getProperties() throws ADOException {

        return null;
    }

    /**
     * A null or empty name is reported as the literal string "Null", as in getTableName and
     * getdbName.
     */
    public String getSchemaName() throws ADOException {

        if (schemaName != null && !schemaName.equals(""))
            return schemaName;
        else
            return "Null";
    }

    public String getTableName() throws ADOException {

        if (tableName != null && !tableName.equals(""))
            return tableName;
        else
            return "Null";

    }

    public int getType() throws ADOException {

        return type;
    }

    /**
     * Returns originalValue; the closed and EOF/BOF checks run only when the field is attached, so
     * a detached field returns it without checks.
     */
    public Object getUnderlyingValue() throws ADOException {

        if (parentfds != null && parentfds.parentdy != null) {
            if (parentfds.parentdy.State == 0L)
                throw new ADOException(3704, "The operation requested by the Application is not allowed if the object is Closed.");
            if (parentfds.parentdy.getEof() || parentfds.parentdy.getBof())
                throw new ADOException(
                    3021,
                    "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
        }
        return (String)originalValue;
    }

    public boolean getUniqueIndex() throws ADOException {

        return uniqueIndex;
    }

    /**
     * Unlike setValue, this requires a current record whatever the edit mode, and a detached field
     * throws 3420.
     */
    public Object getValue() throws ADOException {

        if (parentfds != null && parentfds.parentdy != null) {
            if (parentfds.parentdy.getState() == 0L)
                throw new ADOException(3704, "The operation requested by the Application is not allowed if the object is Closed.");

            if (parentfds.parentdy.getEditMode() == 4L)
                throw new ADOException(-2147217885, "A given HROW refferred to a hard- or soft-deleted row.");

            if (parentfds.parentdy.getEof() || parentfds.parentdy.getBof())
                throw new ADOException(
                    3021,
                    "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
        } else
            throw new ADOException(3420, "The object referenced by the application no longer points to a valid object.");

        // Chunk-capable columns store bytes: type 201 decodes them to a String, giving "" for
        // null, and other types return the raw array.
        if (!notChunkable) {

            if (type == 201) {
                if (value != null)
                    return new String((byte[])value);
                else
                    return "";
            } else
                return (byte[])value;
        } else {
            // Type 11 rewrites value in place to "0" or "1": null, "0" and "false" in any case
            // become "0", and anything else becomes "1", so reading changes what is stored.
            if (type == 11) {
                if (value == null)
                    value = "0";
                else if (value.toString().trim().equals("0") || value.toString().trim().equalsIgnoreCase("false"))
                    value = "0";
                else
                    value = "1";

                return value.toString();
            }
            // Type 135 text is converted by ADOTools.StampTovb; null stays null rather than
            // becoming "".
            if (type == 135) {
                if (value != null) {

                    return ADOTools.StampTovb(value.toString());
                } else {
                    return null;
                }
            }

            if (value == null)
                return "";
            else
                return value.toString();
        }
    }

    public String getdbName() throws ADOException {

        if (dbName != null && !dbName.equals(""))
            return dbName;
        else
            return "Null";
    }

    public void setActualSize(int actualSize) throws ADOException {

        throw new ADOException(3219, "The operation requested by the application is not allowed in this context.");

    }

    public void setAttributes(int attributes) throws ADOException {

        throw new ADOException(3219, "The operation requested by the application is not allowed in this context.");

    }

    /**
     * Allowed only while the field belongs to a collection, as with setType.
     */
    public void setDefinedSize(int size) throws ADOException {

        if (parentfds != null)
            definedSize = size;
        else
            throw new ADOException(3219, "The operation requested by the application is not allowed in this context.");
    }

    public void setName(String name) throws ADOException {

        throw new ADOException(3219, "The operation requested by the application is not allowed in this context.");

    }

    public void setNumericScale(int numericScale) throws ADOException {

        throw new ADOException(3219, "The operation requested by the application is not allowed in this context.");
    }

    public void setOriginalValue(Object originalValue) throws ADOException {

        throw new ADOException(3219, "The operation requested by the application is not allowed in this context.");
    }

    public void setPrecision(int precision) throws ADOException {

        throw new ADOException(3219, "The operation requested by the application is not allowed in this context.");
    }

    public void setProperties(MiriRix.ADOProperties properties) throws ADOException {

        throw new ADOException(3219, "The operation requested by the application is not allowed in this context.");
    }

    public void setType(int newType) throws ADOException {

        if (parentfds != null)

            type = newType;
        else
            throw new ADOException(3219, "The operation requested by the application is not allowed in this context.");
    }

    public void setUnderlyingValue(Object underlyingValue) throws ADOException {

        throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
    }

    /**
     * Stores data by column type and reports it to editBuffer only when the stored value actually
     * changes. Null data skips checkType.
     */
    public void setValue(Object data) throws ADOException {

        if (parentfds == null || parentfds.parentdy == null) {
            throw new ADOException(3420, "The object referenced by the application no longer points to a valid object.");
        }
        if (parentfds.parentdy.getState() == 0L)
            throw new ADOException(3704, "The operation requested by the Application is not allowed if the object is Closed.");
        if (parentfds.parentdy.getEditMode() == 4L)
            throw new ADOException(-2147217885, "A given HROW refferred to a hard- or soft-deleted row.");
        if (parentfds.parentdy.getEditMode() == 0L) {
            if (parentfds.parentdy.atEof == true || parentfds.parentdy.atBof == true)
                throw new ADOException(
                    3251,
                    "The operation requested by the application is not supported by the provider.");
        }
        if (!parentfds.parentdy.updatable)
            throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
        if (data != null)
            checkType(data);

        // Writing while no edit is in progress (mode 0) starts one by setting editMode to 1.
        if (parentfds.parentdy.getEditMode() == 0L)
            parentfds.parentdy.editMode = 1L;

        boolean isModify = true;

        switch (type) {

            // These type codes replace value whole and reset the chunk state, so a later
            // AppendChunk replaces rather than appends; this branch always counts as a
            // modification.
            case 128:
            case 201:
            case 203:
            case 204:
            case 205:

                chunked = false;
                chunkOffset = 0;
                if (data == null) {
                    value = null;
                }
                else if (data.getClass().isArray()) {
                    value = (byte[]) data;
                    actualSize = ((byte[]) data).length;
                } else {

                    boolean boo = false;
                    String datastr = data.toString();

                    // A string longer than "$file:" that starts with that prefix names a file to
                    // load through FieldUtils.readStreamIntoField; the path is trimmed, so "$file:
                    // a.bin" reads a.bin. The bare prefix is stored as text.
                    if (datastr.length() > 6 && datastr.substring(0, 6).equals("$file:")) {

                        datastr = datastr.substring(6).trim();
                        try {

                            //append file with stream
                            boo = true;
                            FileInputStream in = new FileInputStream(datastr);
                            try {
                                FieldUtils.readStreamIntoField(this, in);
                            } finally {
                                in.close();
                            }

                        } catch (IOException e) // if file not exist
                        {

                            throw new ADOException(4068, "Can't find specify file by the directory");

                        }
                    }

                    // Any other text is stored as its bytes in the platform default charset.
                    if (boo == false) { //append data

                        datastr = data.toString();
                        value = datastr.getBytes();
                        actualSize = ((byte[]) value).length;
                    }
                }

                break;

            case 135:
                // data is cast to String and converted by Sybase_Type.vbTojava; a result equal to
                // the text of the current value is not reported as a change.
                String converted = Sybase_Type.getInstance().vbTojava((String)data);
                if (converted.equals(String.valueOf(this.value)))
                    isModify = false;
                else
                    this.value = converted;
                break;
            default:

                // Other types store data as given, and a change counts only when the text forms
                // differ: Integer 5 over a stored "5" is no change and keeps the old object. Null
                // over null is also no change.
                if (data == null) {

                    if (value != null)
                        value = data;
                    else
                        isModify = false;
                } else {

                    if (value == null)
                        value = data;
                    else {
                        String datastr = data.toString();
                        if (datastr.equals(value.toString())) {
                            isModify = false;
                        } else
                            value = data;
                    }
                }
                break;
        }
        if (isModify == true)
            parentfds.parentdy.editBuffer.modify(2, ordinal, value);
    }

} //end of class
