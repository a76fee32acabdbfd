package HADO.GenericADO;

import MiriRix.ADOException;
import MiriRix.ADOField;
import MiriRix.ADOProperties;
import MiriRix.ADOProperty;

import HADO.ADOTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * A field of a <code>Recordset</code>.
 * <p>
 * Description:
 * Generic_Field
 */

public class Generic_Field implements ADOField {

    // ///////////////////////////////////////////////////////////////////////////
    // Specific Properties and Properties of this Class
    public Generic_Fields parentfds;
    public boolean allowsNull = false;
    public int bufferFlags;
    public boolean readOnly;
    public boolean changed = false;


    /**
     * this for ADOField properties
     */
    public String name = ""; 			// Name of field
    public String dbName = null;		// Database name
    public String schemaName = null;     // Database schema name
    public String tableName = null;      // Table name

    public int actualSize;
    public int attributes = 0;
    public int definedSize = 0;         // Defined size of field
    public int numericScale = 0;
    public Object    originalValue = null;
    public Object underlyingValue = null;
    public int precision = 0;
    public int type;

    public Object value = null;

    public int sourceIndex = 0;

    public ADOProperties properties = null;

    public int fieldFlags = 0;
    public int chunkPosition = 0;       // Current chunk position for reading
    public boolean autoIncrement = false;
    public boolean uniqueIndex = false;

    public Generic_Field() {

    }

    /**
     * The AppendChunk method appends data to large text or binary data fields.
     *
     * @param val
     * a byte array or a String with the data to append.
     * <p>
     *
     * @exception ADOException The object referenced by the application no longer
     *                     points to a valid object.
     *
     *                     The recordset is read-only.
     *
     *                     The application is using arguments that are of the wrong type ,
     *                     are out of acceptable range,or are in conflict with one another.
     *
     *                     Invalid field data type.
     *
     *                     There is no current record.
     */

    public void AppendChunk(Object val) throws ADOException {
        Generic_Recordset parentdy = parentfds.parentdy;

        if (parentdy == null) {
            throw new ADOException(3420, "The object referenced by the application no longer points to a valid object.");
        }

        if (parentdy.updatable) {
            ;
        } else {
            throw new ADOException(3220, "Recordset is read-only.");
        }

        if (val == null) {
            throw new ADOException(3001, "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
        }

        if ((type != 204) && (type != 201) && (type != 128) && (type != 205)) {
            throw new ADOException(3259, "Invalid field data type.");
        }

        if ((parentdy.cursorType == 2L) || ((parentdy.editMode != 1L) && (parentdy.editMode != 0L))) {
        } else {
            if ((parentdy.CursorLib.BOFOidNode.Next == null) || (parentdy.RecordCount == 0L)) {
                throw new ADOException(3021, "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
            }
        }

        if ((parentdy.editMode == 0L) && !changed) {
            value = null;
            actualSize = 0;
        }

        byte[] chunckValue = null;

        if (val.getClass().getName().equals("[B")) {

            chunckValue = (byte[]) val; // Trasform it to byte array
        } else {
            if (val instanceof String) {
                String s = (String) val;
                int length = s.length();

                chunckValue = new byte[length];

                for (int i = 0; i < length; i++) {
                    chunckValue[i] = (byte) s.charAt(i);
                }
            } else {
                throw new ADOException(3001, "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
            }
        }

        if (value != null) {
            int newSize = actualSize + chunckValue.length;
            byte[] dest = new byte[newSize];

            System.arraycopy(((byte[]) value), 0, dest, 0, actualSize);

            System.arraycopy(chunckValue, 0, dest, actualSize, chunckValue.length);

            actualSize = newSize;
            value = dest;
        } else {
            actualSize = chunckValue.length;
            value = chunckValue;
        }

        if (parentdy.editMode == 0L) {
            parentdy.editMode = 1L;
        }
        changed = true;
    }

    public int validateValue(Object val) throws ADOException {
        if ((type == 16) || (type == 2) || (type == 3) || (type == 20) || (type == 17) || (type == 18) || (type == 19) || (type == 21) || (type == 4) || (type == 5) || (type == 6) || (type == 14) || (type == 131) || (type == 11)) {
            if (val.getClass().isArray()) {
                throw new ADOException(-2147352571, "Type mismatch.");
            }

            try {
                if (val.toString().trim().equals("")) {
                    throw new ADOException(13, null);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                throw new ADOException(13, null);
            }
        } else if (type == 200) {
            if (val.getClass().isArray()) {
                throw new ADOException(-2147352571, "Type mismatch.");
            }

            String temp = val.toString();

        }
        return 0;
    }

    /**
     * The GetChunk method returns all or a portion of the contents of a large
     * text or binary data fields, starting at the current chunk position.
     *
     * @param numBytes
     * int (Required) The number of bytes requested.
     *
     * @return the requested data, or null if there is none.
     *
     * @exception ADOException
     *
     * The application is using arguments that are of the wrong type ,
     * are out of acceptable range,or are in conflict with one another.
     *
     * The operation is not allowed for the data type of the field.
     *
     * There is no current record.
     */
    public Object GetChunk(int numBytes) throws ADOException {
        return GetChunk(chunkPosition, numBytes);
    }

    public Object GetChunk(int cur_pos, int numBytes) throws ADOException {
        trace("getChunck .. Cur_pos=" + chunkPosition + "\tActualSize==" + actualSize);
        Object stv = null;

        int realLen = 0;
        byte[] bts = null;

        if (numBytes < 0) {
            throw new ADOException(3001,
                                   "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
        }

        Generic_Recordset parentdy = parentfds.parentdy;

        boolean bltype = (type == 128) ||
                (type == 205) ||
                (type == 201)
                || (type == 204);
        
        if (!bltype) { // only long and binary data types support chunks
            throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");
        }

        if ((parentdy.editMode != 4L) && ((parentdy.cursorType == 2L) || (parentdy.RecordCount != 0L))) {
               if ((actualSize != 0) && (actualSize >= cur_pos)) {
                  realLen = actualSize - cur_pos < numBytes ? actualSize - cur_pos : numBytes;
                  chunkPosition+=numBytes ;
                  trace("\tGetChunk.....offset=" + cur_pos + "\tnumbytes=" + numBytes + "\treallen=" + realLen);
                  if (type == 201) {
                     byte[] rtn = new byte[realLen];
                     System.arraycopy(((byte[]) value), cur_pos, rtn, 0, realLen);
                     stv = new java.lang.String(rtn);
                     rtn = null;
                     return stv;
                  }
                  if (Value().getClass().getName().equals("[B")) {
                     //image 存在
                     bts = (byte[]) value;
                     Object retObj = null;
                     byte[] chunk = bts;

                     if ((type == 205) && (cur_pos == 0) && ((numBytes > 10) && (bts.length > 10) && (bts[8] == (byte) 'B') && (bts[9] == (byte) 'M'))) { //remove BMP head
                        realLen = realLen - 8;
                        byte[] newArray = new byte[bts.length - 8];
                        System.arraycopy(bts, 8, newArray, 0, newArray.length);
                        chunk = newArray;
                     }

                     if (realLen == bts.length) {
                        retObj = chunk;
                     } else {
                        byte[] b = new byte[realLen];
                        for (int i = 0; i < realLen; i++) {
                           b[i] = chunk[cur_pos + i];
                        }
                        retObj = b;
                     }
                     return retObj;
                  } else {
                     return value;
                  }
               } else {
                  return stv;
               }
        } else {
           throw new ADOException(3201, "No Current Record.");
        }
    }

    /**
     * Description: The Properties method returns the propertis of a field. <BR>
     * Synopsis: [index]<BR>
     * Paramaeters:
     * index Optional Integer that represents the ordinal value of a Properties
     * collection.
     * <p>
     *
     * @return always null
     */
    public ADOProperty Properties(int index) throws ADOException {
        return null;

    }

    /**
     * Description: The Properties method returns the propertis of a field. <BR>
     * Synopsis: [key]<BR>
     * Paramaeters:
     * key Optional String that names a member of a Properties callection.
     * <p>
     *
     * @return always null
     */
    public ADOProperty Properties(String key) throws ADOException {
        return null;
    }

    /**
     * Description: The Value method returns the value of this field
     * without any checks or conversions. <BR>
     */

    public Object Value() throws ADOException {
        return value;
    }

    public void handleTypeChange(int newTypes) {
        if (parentfds != null && newTypes == 200) {
            return;
        }
    }


    /**
     * destroy method desc
     */
    public void destroy() {
    }

    /**
     * Description: The ActualSize property returns the actual length of a field's value.
     * For fields that contain variable-length data, ActualSize returns the actual length
     * of the data in a particular record, while the DefinedSize property returns the
     * maximum possible size of the field. <BR>
     * Synopsis: [= longvalue]<BR>
     * Paramaeters: None
     * <p>
     *
     * @return the actual size of the value
     * @Target This property is readable and not writable.
     * @exception ADOException Object is closed, or there is no current record.
     */

    public int getActualSize() throws ADOException {

        if ((parentfds.parentdy.getState() != 0L) && !parentfds.parentdy.getEof() && !parentfds.parentdy.getBof()) {
        } else {
            throw new ADOException(3021, "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
        }

        if ((type == 201) || (type == 205) || (type == 204) || (type == 128)) {
            return actualSize;
        }

        if ((type == 200) || (type == 129)) { //"Char type"
            if (value != null) {
                return ((String) value).length();
            } else {
                return 0;
            }
        }
        return getDefinedSize();
    }

    /**
     * Description: The attributes property returns an value indicating one or more
     * bits that represent characteristics of a field. <BR>
     * Synopsis: [=longvalue]<BR>
     * Paramaeters: None
     * <p>
     *
     * @return the attributes of the field
     * @Target This property is readable and not writable.
     */
    public int getAttributes() throws ADOException {
        return attributes;
    }

    /**
     * Description: The AutoIncrement property returns a value that indicates
     * whether the field is incremented automatically for new records. <BR>
     * Synopsis: [=boolvalue]<BR>
     * Paramaeters: None
     * <p>
     *
     * @return true if the field values are incremented automatically for new records.
     * @Target This property is readable and not writable.
     */
    public boolean getAutoIncrement() throws ADOException {
        return autoIncrement;
    }

    /**
     * Description: The DefinedSize property returns the defined size of a field. <BR>
     * Synopsis: [=longvalue]<BR>
     * Paramaeters: None
     * <p>
     *
     * @return the maximum size of a field, 0 if the field is not in a collection
     * @Target This property is readable and not writable.
     */
    public int getDefinedSize() throws ADOException {
        if (parentfds != null) {
            if (type == 20) {
                return 8;
            } else if (type == 3) {
                return 4;
            } else if (type == 16) {
                return 1;
            } else if (type == 2) {
                return 2;
            }
        } else {
            return 0;
        }
        return definedSize;
    }

    /**
     * Description: The Name property returns a String value that indicates
     * the name of a Field. <BR>
     * Synopsis: [=string]<BR>
     * Paramaeters: none
     * <p>
     *
     * @return String value, empty if the field has no name.
     * @Target This property is readable and not writable.
     */
    public String getName() throws ADOException {
        if (name == null) {
            return "";
        } else {
            return name;
        }
    }

    /**
     * Description: The NumericScale property returns the scale of a field of the
     * numeric data type. <BR>
     * Synopsis: [=longvalue]<BR>
     * Paramaeters: none
     * <p>
     *
     * @return The number of digits to the right of the decimal point
     * in numeric data.
     * @Target This property is readable and not writable.
     */
    public int getNumericScale() throws ADOException {
        return numericScale;
    }

    /**
     * Description: The OriginalValue property returns the value of a field before any
     * changes were made. <BR>
     * Synopsis: [=datavalue]<BR>
     * Paramaeters: none
     * <p>
     *
     * @return The field value before changes were made
     * @Target This property is readable and not writable.
     */
    public Object getOriginalValue() throws ADOException {
        return (String) originalValue;
    }

    /**
     * Description: The Precision property returns the number of digits used to
     * represent a field's value. <BR>
     * Synopsis: [=longvalue]<BR>
     * Paramaeters: none
     * <p>
     *
     * @return The numeric precision for a field.
     * @Target This property is readable and not writable.
     */
    public int getPrecision() throws ADOException {
        return precision;
    }

    /**
     * Description: The Properties property returns the properties collection of a field. <BR>
     * <p>
     *
     * @return always null
     * @Target This property is readable and not writeable.
     */

    public ADOProperties getProperties() throws ADOException {
        return null;
    }

    /**
     * Description: The SchemaName property indicates the name of the database schema
     * that contains a particular field. <BR>
     * Synopsis: [=string]<BR>
     * Paramaeters: none
     * <p>
     *
     * @return String, database schema name, "Null" if unknown
     * @Target This property is readable and not writable.
     */
    public String getSchemaName() throws ADOException {
        if (schemaName == null || schemaName.equals("")) {
            return "Null";
        } else {
            return schemaName;
        }
    }

    /**
     * Description: The TableName property indicates the name of the database table that
     * contains a particular field. <BR>
     * Synopsis: [=string]<BR>
     * Paramaeters: none
     * <p>
     *
     * @return String, database table name, "Null" if unknown
     * @Target This property is readable and not writable.
     */
    public String getTableName() throws ADOException {
        if (tableName == null || tableName.equals("")) {
            return "Null";
        } else {
            return tableName;
        }
    }

    /**
     * Description: The TYPE property indicates the data type of a field.<BR>
     * Synopsis: [=inttype]<BR>
     * Paramaeters: none
     * <p>
     *
     * @return type
     * @Target This property is readable.
     */
    public int getType() throws ADOException {
        return type;
    }

    /**
     * Description: The UnderlyingValue property returns the current value of a
     * field from the data source. <BR>
     * Synopsis: Underlying Value<BR>
     * Paramaeters: None<p>
     *
     * @exception ADOException The operation requested by the application is not allowed if the
     *                   object is closed.
     *
     *                   There is no current record.
     * @Target This property is readable  and not writable.
     */

    public Object getUnderlyingValue() throws ADOException {

        if (parentfds != null && parentfds.parentdy != null) {

            if (parentfds.parentdy.State == 0L) {
                throw new ADOException(3704,
                                       "The operation requested by the Application is not allowed if the object is Closed.");
            } else if (parentfds.parentdy.getEof() || parentfds.parentdy.getBof()) {
                throw new ADOException(3021,
                                       "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
            }
        }

        return (String) originalValue;
    }

    /**
     * Description: The UniqueIndex property indicates whether the index for a field
     * must contain unique values. <BR>
     * Synopsis: [=bool]<BR>
     * Paramaeters: none
     * <p>
     *
     * @return Bool value, TRUE means index of the field must be unique,
     * otherwise false.
     * @Target This property is readable and not writable.
     */

    public boolean getUniqueIndex() throws ADOException {
        return uniqueIndex;
    }

    /**
     * <b>Description: </b> The Value method returns a value from the current
     * record from field.
     * <p>
     * <b>Synopsis:</b> Value [=datavalue]<br>
     * <p>
     *
     * @return Object object thata represents the Value of the Field object
     * @exception ADOException <br>
     * The operation requested by the application is not allowed if the
     *                   object is closed.
     * <br>
     * The current record has been deleted or updated.
     * <br>
     * There was no current record for this operation.
     * <br>
     * The object referenced by the application no longer points to a valid object.
     */

    public Object getValue() throws ADOException {
        trace("Field .. getValue == " + value);

        if (parentfds != null && parentfds.parentdy != null) {

            if (parentfds.parentdy.getState() == 0L) {
                throw new ADOException(3704,
                                       "The operation requested by the Application is not allowed if the object is Closed.");
            } else if (parentfds.parentdy.getEditMode() == 4L) {
                throw new ADOException(4238,
                                       "Maybe current record has been deleted or Updated.");
            } else {
                trace("\tField .getValue==00000000=");
                if (!parentfds.parentdy.getEof() && !parentfds.parentdy.getBof()) {
                } else {
                    throw new ADOException(3021,
                                           "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
                }
            }
        } else {
            throw new ADOException(3420,
                                   "The object referenced by the application no longer points to a valid object.");
        }

        if (type == 11) {
                if (value == null) return "0";
                if (value instanceof Boolean) return ((Boolean) value).booleanValue() ? "1" : "0";
                if (value.toString().trim().equals("0")) {
               return "0";
           }
           return "1";
        }

        if (value == null) {
            return null;
        } else if (type == 201) {
            return new java.lang.String((byte[]) value);
        } else if ((type == 135)||(type == 7)
 || (type == 134)) {
            return ADOTools.StampTovb(value.toString());
        } else {
            return value;
        }
    }

    /**
     * Description: The DbName property is a String value that can be used to indicate
     * the name of the database that contains the field.
     * <br>
     * Synopsis: [=string]<br>
     * Parameters: none
     * <p>
     * @return String, database name, "Null" if unknown
     * @Target This property is readable and not writable.
     **/

    public String getdbName() throws ADOException {
        if (dbName == null || dbName.equals("")) {
            return "Null";
        } else {
            return dbName;
        }
    }



    /**
     * private function trace; tracing output is disabled.
     */

    private void trace(String s) {
    }

    /**
     * <b>Description:</b> The ActualSize property can not be set.
     * <p>
     * <b>Synopsis:</b>Size [= longvalue]
     * <b>Paramaeters:</b> None
     * <p>
     * @exception ADOException Always, the operation is not allowed.
    **/
    public void setActualSize(int size) throws ADOException {
      throw new ADOException(3219,
                             "The operation requested by the application is not allowed in this context.");
    }

    /**
     * <b>Description:</b> The Attributes property can not be set.
     * <p>
     * <b>Synopsis:</b>Attributes [= longvalue]
     * <b>Paramaeters:</b> None
     * <p>
     * @exception ADOException Always, the operation is not allowed.
     **/
    public void setAttributes(int attr) throws ADOException {
      throw new ADOException(3219,
                             "The operation requested by the application is not allowed in this context.");
    }

    /**
     * <b>Description:</b> The DefinedSize property can be used to set
     * a value that represents the defined size of a Field.
     * <p>
     * <b>Synopsis:</b>DefinedSize [= longvalue]
     * <b>Paramaeters:</b> Long
     * <p>
     * @exception ADOException If the field is not in a collection.
     **/
    public void setDefinedSize(int size) throws ADOException {
      if (parentfds != null) {
        this.definedSize = size;
      } else {
        throw new ADOException(3219,
                               "The operation requested by the application is not allowed in this context.");
      }
    }

    /**
     * <b>Description:</b> The Name property is read-only.
     * <p>
     * <b>Synopsis:</b>Name [= strname]
     * <b>Paramaeters:</b> a Str
     * <p>
     * @return none
     * @exception ADOException Always, the property is read-only.
     **/
    public void setName(java.lang.String str) throws ADOException {
      throw new ADOException(3291,"Can't assign to read_only property.");
    }

    /**
     * <b>Description:</b> The NumericScale property can not be set.
     * <p>
     * <b>Synopsis:</b>NumericScale [= longvalue]
     * <b>Paramaeters:</b> Long
     * <p>
     * @exception ADOException Always, the operation is not allowed.
     **/
    public void setNumericScale(int scale) throws ADOException {
        throw new ADOException(3219,
                              "The operation requested by the application is not allowed in this context.");
    }

    /**
     * <b>Description:</b> The OrigialValue property can not be set.
     * <p>
     * <b>Synopsis:</b>OriginalValue [= value]
     * <b>Paramaeters:</b> Object
     * <p>
     * @exception ADOException Always, invalid use of the property.
     **/
    public void setOriginalValue(java.lang.Object value) throws ADOException {
        throw new ADOException(3218, "Invalid use of  property.");
    }

    /**
     * <b>Description:</b> The Precision property can not be set.
     * <p>
     * <b>Synopsis:</b>Precision [= integer]
     * <b>Paramaeters:</b> Byte
     * <p>
     * @exception ADOException Always, the operation is not allowed.
     **/
    public void setPrecision(int precision) throws ADOException {
        throw new ADOException(3219,
                              "The operation requested by the application is not allowed in this context.");
    }

    /**
     * <b>Description:</b> The Properties property can not be set.
     * <p>
     * <b>Synopsis:</b>Properties [=Properties Object]
     * <b>Paramaeters:</b> A Properties Object
     * <p>
     * @exception ADOException Always, the operation is not allowed.
     **/
    public void setProperties(ADOProperties property) throws ADOException {
        throw new ADOException(3219,
                             "The operation requested by the application is not allowed in this context.");
    }

    /**
     * <b>Description:</b> The Type property can be used to set the datatype
     * of a field.
     * <p>
     * <b>Synopsis:</b> Type = [datatype]
     * <b>Paramaeters:</b> Integer.
     * <p>
     * @return None
     * @exception ADOException If the field is not in a collection.
     **/
    public void setType(int type) throws ADOException {
      if (parentfds != null) {
        this.type = type;
      } else {
        throw new ADOException(3291,"Can't assign to read_only property.");
      }
    }

    /**
     * <b>Description:</b> The UnderlyingValue property can not be set.
     * <p>
     * <b>Synopsis:</b>UnderlyingValue [=object]
     * <b>Paramaeters:</b> Object
     * <p>
     * @exception ADOException Always, the operation is not supported.
     **/
    public void setUnderlyingValue(java.lang.Object obj) throws ADOException {
      throw new ADOException(3251,
                             "The operation requested by the application is not supported by the provider.");
    }

    /**
     * <b>Description:</b> The Value property can be used to set an
     * object that represents the current record value of a field.
     * <p>
     * <b>Synopsis:</b>Value [=object]
     * <b>Paramaeters:</b> Object (String)
     * <p>
     * @exception ADOException The Object is closed.
     * @exception ADOException If operation is not allowed.
     **/
    public void setValue(Object newValue) throws ADOException {
      if (parentfds != null && parentfds.parentdy != null) {
        if (parentfds.parentdy.getState() == 0L) {
          throw new ADOException(3704,"The operation requested by the Application is not allowed if the object is Closed.");
        }
        if (parentfds.parentdy.getEditMode() == 4L) {
          throw new ADOException(4238,"Maybe current record has been deleted or Updated.");
        }
        if (parentfds.parentdy.getEditMode() == 0L) {
          if (parentfds.parentdy.getEof() || parentfds.parentdy.getBof()) {
            throw new ADOException(3251,
                                   "The operation requested by the application is not supported by the provider.");
          }
        }
      } else {
        throw new ADOException(91, null);
      }
      if (newValue == null && value == null) {
        changed = true;
        return;
      }
      //note: pointer comparison! Not equals()...
      if (newValue == null || (newValue != value && ( (value == null && newValue.equals("")) == false))) {
        if (newValue != null) {
          validateValue(newValue);
        }

        if (parentfds.parentdy.getEditMode() == 0L) {
          parentfds.parentdy.editMode = 1L;
        }
        changed = true;

        switch (type) {
          case 128:
          case 201:
          case 204:
          case 205:

            if (newValue != null) {
              if (newValue.getClass().getName().equals("[B")) {
                byte[] bts = (byte[]) newValue;
                actualSize = bts.length;
                value = bts;
              }
              else {

                String strvalue = newValue.toString();
                if (strvalue instanceof String) {
                  String svalue = strvalue;

                  int slen = svalue.length();
                  if (slen > 6) {
                    if (svalue.startsWith("$file:")) {
                      String filename = svalue.substring(6).trim();
                      try {
                        File f = new File(filename);
                        if (f.exists() && !f.isDirectory()) {
                          actualSize = (int) f.length();
                          // the file length is a long value, the cast may overflow
                          // for very large files
                          FileInputStream fis = new FileInputStream(f);
                          byte[] bytevalue = new byte[actualSize];
                          fis.read(bytevalue, 0, actualSize);
                          fis.close();
                          value = bytevalue;
                        }
                        else {
                          throw new ADOException(4068, "Can't find specify file by the directory");
                        }
                      }
                      catch (IOException ioe) {
                        throw new ADOException(4069, "Read spacify file occur error.");
                      }
                    }
                    else {
                      byte[] dest = svalue.getBytes();
                      actualSize = dest.length;
                      value = dest;
                    }
                  }
                  else {
                    byte[] dest = svalue.getBytes();
                    actualSize = dest.length;
                    value = dest;
                  }
                }
                else {
                  throw new ADOException(
                      3001,
                      "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
                }
              }
            }
            else {
              actualSize = 0;
              value = null;
            }
            break;
          case 7:
            String oldval = ADOTools.vbTojava1(newValue, false);
            if (oldval != null && oldval.equals(String.valueOf(value))) {
              changed = !oldval.equals(String.valueOf(originalValue));
            }
            else {
              value = oldval;
            }
            break;
          case 135:
            String oldChvar=ADOTools.vbTojava(newValue);
            if (oldChvar != null && oldChvar.equals(String.valueOf(value))) {
              changed = !oldChvar.equals(String.valueOf(originalValue));
            }
            else {
              value = oldChvar;
            }
            break;
          default:
            value = newValue;
            if(parentfds.parentdy.isSpecialDb && value==null)
                value = "";
            break;
        }

      }
    }
}
