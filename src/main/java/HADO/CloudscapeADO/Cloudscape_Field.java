package HADO.CloudscapeADO;

import MiriRix.ADOException;
import MiriRix.ADOField;
import MiriRix.ADOProperties;
import MiriRix.ADOProperty;

import HADO.ADOTools;
import HADO.HProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/***********************************************************
*field的类型对照数据库表定义中的字段类型                    *
************************************************************/
public class Cloudscape_Field implements ADOField {

	public Cloudscape_Fields parentfds = null; // Field所属的fields
	public boolean available = false;
	public int bufferSize;
	public boolean nullable;
	public boolean dirty = false; //= true if modified.
	public String name = ""; //field的名称
	public String dbName = null; //field 所属的数据库
	public String schemaName = null; //field 所属的schema
	public String tableName = null; //field 所属的table
	public int dataLength; //field 的长度
	public int attributes = 0; //field 的属性
	public int definedSize = 0; //	defined data size
	public int numericScale = 0; //数字类型的小数位数
	public Object originalValue = null; //base value
	public Object cachedValue = null; //cached value --not used
	public int precision = 0; //数据的最高位数
	public int type; //field 的类型
	public Object value = null; //current
	public int flags = 0; public HProperties properties = null;
	/**
	 * 该字段当前准备写入的数据量
	 */
	public int pendingChunkSize = 0;
	/**
	 * GetChunk读取数据的当前位置
	 */
	public int chunkOffset = 0;
	/**
	 * 该字段是否有默认值
	 */
	public boolean hasDefault = false;
	/**
	 * file输入流
	 */
	public FileInputStream fileStream = null;
	/**
	 * 该字段是否为自动递增
	 */
	public boolean autoIncrement = false;
	/**
	 * 该字段是否是唯一索引
	 */
	public boolean uniqueIndex = false;
	public Cloudscape_Field() {
	}
	/**
	 * 追加全部或者其中的一块数据，对大对象管用的操作，也可以用于小的对象。
	 */
	public void AppendChunk(Object data) throws ADOException {
		Object cValue = null;

		Cloudscape_Recordset RecordSet = parentfds.parentdy;
		if (RecordSet == null) {
			throw new ADOException(3420,
					"The object referenced by the application no longer points to a valid object.");
		}
		if (RecordSet.updatable == false) {
			throw new ADOException(3220, "Recordset is read-only.");
		}
		if (data == null) {
			throw new ADOException(3001,
					"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
		}
		// only binary and long character types accept chunks
		if (type != 128 && type != 205 &&
				type != 204 && type != 201) {
			throw new ADOException(3259, "Invalid field data type.");
		}
		if (RecordSet.cursorType == 2L ||
				!(RecordSet.editMode == 1L ||
				RecordSet.editMode == 0L)) {}
		else {
			if (RecordSet.CursorLib.BOFOidNode.Next == null ||
					RecordSet.RecordCount == 0) {
				throw new ADOException(3021,
						"Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
			}
		}
		if (RecordSet.editMode == 0L && this.dirty == false) { //clear the buffer before the first chunk is appended.
			this.value = null;
			this.dataLength = 0;
		}
		byte[] app = null;
		if (data.getClass().getName().equals("[B")) { //be binary array
			app = (byte[]) data;
		}
		else if (data instanceof String) { //be string
			String s = (String) data;
			app = s.getBytes();
		}
		else {
			throw new ADOException(3001,
					"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
		}
		if (this.value != null) { //the situation of  data chunk's append
			int newLen = this.dataLength + app.length;
			byte[] Value = new byte[newLen];
			System.arraycopy( (byte[]) this.value, 0, Value, 0, this.dataLength);
			System.arraycopy(app, 0, Value, this.dataLength, app.length);
			this.dataLength = newLen;
			this.value = Value;
		}
		else {
			this.dataLength = app.length;
			this.value = app;
		}
		//the following code is used for an update or insert operation.
		if (RecordSet.editMode == 0L) {
			RecordSet.editMode = 1L;
		}
		this.dirty = true;
	}

	/**
	 * 本数据位于定义域中
	 */
	public int validateValue(Object cValue) throws ADOException {
		//check type if acced type be number ,the value can't be array
		if (type == 16 || type == 2 ||
				type == 3 || type == 20 ||
				type == 17 ||
				type == 18 ||
				type == 19 ||
				type == 21 ||
				type == 4 ||
				type == 5 ||
				type == 6 || type == 14 ||
				type == 131 ||
				type == 11) {
			if (cValue.getClass().isArray()) {
				throw new ADOException( -2147352571, "Type mismatch.");
			}

			try {
				String tString = cValue.toString();
				if (tString.trim().equals("")) {
					throw new ADOException(13, null);
				}
				Double tmpDouble = Double.valueOf(tString);
			}
			catch (Exception exception) {
				throw new ADOException(13, null);
			}
		}
		else {
			if (type == 200) {
				if (cValue.getClass().isArray()) {
					throw new ADOException( -2147352571, "Type mismatch.");
				}
				String tString = cValue.toString();
				if (definedSize < tString.length()) {
					throw new ADOException(3163,
							"Can not perform operation; data too long for field.");
				}
			}
		}
		return 0;
	}

	/**
	 * 返回以块的方式存放的数据。也仅用于大对象的使用。
	 */
	public Object GetChunk(int Size) throws ADOException {
		return readChunk(chunkOffset, Size);
	}

	/**
	 * read the data in designated position.
	 * @param offset offset is the position of begining to read
	 * @param size is the data number to read
	 * @return  The data block  read from value, begining at
	 * offset and having length equal to size, or the remaining bytes
	 * if value has length less than offset+size.
	 * @throws ADOException when invoke range is error.
	 */
	public Object readChunk(int offset, int size) throws ADOException {
		Object returnValue = null;
		if (size < 0) {
			throw new ADOException(3001,
					"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
		}
		Cloudscape_Recordset RecordSet = this.parentfds.parentdy;
		boolean ok = false;
		if (this.type == 204 ||
				this.type == 201 ||
				this.type == 205 ||
				this.type == 128) {
			ok = true;
		}
		if (ok == false) {
			throw new ADOException(3219,
					"The operation requested by the application is not allowed in this context.");
		}
		if (RecordSet.editMode != 4L &&
				(RecordSet.cursorType == 2L ||
				RecordSet.RecordCount != 0)) {}
		else {
			throw new ADOException(3201, "No Current Record.");
		}
		if (this.dataLength == 0 || this.dataLength < offset) {
			return null;
		}
		int rSize;
		if (this.dataLength >= offset + size) {
			rSize = size;
		}
		else {
			rSize = this.dataLength - offset;
		}

		this.chunkOffset += size;
		if (this.type == 201) {
			byte[] rBuffer = new byte[rSize];
			System.arraycopy( (byte[]) this.value, offset, rBuffer, 0, rSize);
			returnValue = new String(rBuffer);
		} else if (this.value.getClass().getName().equals("[B")) {
			if (rSize == this.dataLength) {
				returnValue = (byte[]) this.value;
			}
			else {
				byte[] rBuffer = new byte[rSize];
				byte[] TempValue = (byte[]) this.value;
				for (int i = 0; i < rSize; i++) {
					rBuffer[i] = TempValue[offset + i];
				}
				returnValue = rBuffer;
			}
		}
		else {
			returnValue = this.value;
		}
		return returnValue;
	}

	/**
	 * Retrieves Property objects from a Properties collection.
	 */
	public ADOProperty Properties(int nIndex) throws ADOException {
		if (this.properties == null) {
			this.properties = new HProperties();
		}
		this.properties.Assgn(this);
		return this.properties.Item(nIndex);
	}

	/**
	 * Retrieves Property objects from a Properties collection.
	 */
	public ADOProperty Properties(String cIndex) throws ADOException {
		if (this.properties == null) {
			this.properties = new HProperties();
		}
		this.properties.Assgn(this);
		return this.properties.Item(cIndex);
	}

	public java.lang.Object Value() throws ADOException {
		return this.value;
	}

	public void detach(int type) {
		boolean dRecordSet = false;
		if (this.parentfds != null) {
			dRecordSet = true;
		}
		if (dRecordSet == true && type == 200) {
			return;
		}
	}

	public void destroy() {

	}

	public int getActualSize() throws ADOException {
		if (parentfds.parentdy.getState() == 0L ||
				parentfds.parentdy.getEof() || parentfds.parentdy.getBof()) {
			throw new ADOException(3021,
					"Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
		}
		else if (type == 201 ||
				type == 205 ||
				type == 204 || type == 128) {
			return dataLength;
		}
		else if (type == 200 || type == 129) {
			if (value != null) {
				return ( (String) value).length();
			}
			else {
				return 0;
			}
		}
		else {
			return getDefinedSize();
		}
	}

	/**
	 * Indicates the attributes of the Field object
	 */
	public int getAttributes() throws ADOException {
		int iReturn = attributes;
		return iReturn;
	}

	/**
	 * Indicates whether the field is auto-incremented
	 */
	public boolean getAutoIncrement() throws ADOException {
		boolean iReturn = autoIncrement;
		return iReturn;
	}

	public int getDefinedSize() throws ADOException {
		if (this.parentfds == null) {
			return 0;
		}
		if (this.type == 3 ||
				this.type == 20) {
			return 4;
		}
		else if (this.type == 2 ||
				this.type == 16) {
			return 2;
		}
		else {
			return this.definedSize;
		}
	}

	/**
	 * Indicates the name of the Field object
	 */
	public java.lang.String getName() throws ADOException {
		String returnValue = this.name;
		if (returnValue == null) {
			return "";
		}
		return returnValue;
	}

	/**
	 * Indicates the number of decimal places allowed for the value of the field
	 * (as opposed to the precision, which specifies the overall number of digits.)
	 */
	public int getNumericScale() throws ADOException {
		int iReturn = this.numericScale;
		return iReturn;
	}

	/**
	 * Returns the original value of the field.
	 */
	public java.lang.Object getOriginalValue() throws ADOException {
		return this.originalValue;
	}

	/**
	 * Indicates the degree of precision for numeric values in the Field object.
	 */
	public int getPrecision() throws ADOException {
		int iReturn = this.precision;
		return iReturn;
	}

	/**
	 * Returns the Properties collection of the Field object.
	 */
	public ADOProperties getProperties() throws ADOException {
		ADOProperties iReturn = null;
		if (this.properties == null) {
			this.properties = new HProperties();
		}
		this.properties.Assgn(this);
		iReturn = this.properties;
		return iReturn;
	}

	/**
	 * Contains the name of the schema in which the Field object originates
	 */
	public java.lang.String getSchemaName() throws ADOException {
		String iReturn = "Null";
		if (this.schemaName != null && !this.schemaName.equals("")) {
			iReturn = this.schemaName;
		}
		return iReturn;
	}

	/**
	 * Contains the name of the database table that contains the Field object
	 */
	public java.lang.String getTableName() throws ADOException {
		String iReturn = "Null";
		if (this.tableName != null && !this.tableName.equals("")) {
			iReturn = this.tableName;
		}
		return iReturn;
	}

	/**
	 * Indicates the data type of the Field object
	 */
	public int getType() throws ADOException {
		int iReturn = this.type;
		return iReturn;
	}

	/**
	 * Indicates the current value of the Field object in the database.
	 */
	public java.lang.Object getUnderlyingValue() throws ADOException {
		java.lang.Object JObj = null;
		if (this.parentfds == null || this.parentfds.parentdy == null) {
			;
		}
		else if (this.parentfds.parentdy.State == 0L) {
			throw new ADOException(3704,
					"The operation requested by the Application is not allowed if the object is Closed.");
		}
		else if (this.parentfds.parentdy.eof == true ||
				this.parentfds.parentdy.bof == true) {
			throw new ADOException(3021,
					"Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
		}
		JObj = this.originalValue;
		return JObj;
	}

	/**
	 * Specifies whether the field is indexed on a unique key
	 */
	public boolean getUniqueIndex() throws ADOException {
		boolean iReturn = this.uniqueIndex;
		return iReturn;
	}

	/**
	 * Indicates the value assigned to the Field object.
	 */
	public java.lang.Object getValue() throws ADOException {
		java.lang.Object JObj = null;
		if (this.parentfds == null || this.parentfds.parentdy == null) {
			throw new ADOException(3265,
					"ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
		}
		else if (this.parentfds.parentdy.State == 0L) {
			throw new ADOException(3704,
					"The operation requested by the Application is not allowed if the object is Closed.");
		}
		else if (this.parentfds.parentdy.editMode == 4L) {
			throw new ADOException(4238,
					"Maybe current record has been deleted or Updated.");
		}
		else if (this.parentfds.parentdy.eof == true ||
				this.parentfds.parentdy.bof == true) {
			throw new ADOException(3021,
					"Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
		}
		if (this.type == 11) {
			if (this.value == null) {
				return "0";
			}
			if (String.valueOf(this.value).trim().equals("0")) {
				JObj = "0";
			}
			else {
				JObj = "1";
			}
			return JObj;

		}
		if (this.value == null) {
			return null;
		}
		// date and time values are converted for the caller
		if (this.type != 135 &&
				this.type != 7 && this.type != 134) {
			if (this.type == 201) {
				String tempStr = new String( (byte[]) this.value);
				return tempStr;
			}
			return this.value;
		}
		else {
			return ADOTools.StampTovb( this.value.toString());
		}
	}

	/**
	 * Indicates the name of the database of the Field object.
	 */
	public String getdbName() throws ADOException {
		String iReturn = "Null";
		if (this.dbName != "" && this.dbName != null) {
			iReturn = this.dbName;
		}
		return iReturn;
	}

	/**
	 * ActualSize不能被设置。
	 */
	public void setActualSize(int nActualSize) throws ADOException {
		throw new ADOException(3219,
				"The operation requested by the application is not allowed in this context.");
	}

	/**
	 * Attributes cannot be set.
	 */
	public void setAttributes(int aAttributes) throws ADOException {
		throw new ADOException(3219,
				"The operation requested by the application is not allowed in this context.");
	}

	/**
	 * 设置field定义的大小。
	 */
	public void setDefinedSize(int size) throws ADOException {
		if (this.parentfds == null) {
			throw new ADOException(3219,
					"The operation requested by the application is not allowed in this context.");
		}
		else {
			this.definedSize = size;
		}
	}

	/**
	 * Indicates the name of the Field object
	 */
	public void setName(String aName) throws ADOException {
		throw new ADOException(3291, "Can't assign to read_only property.");
	}

	/**
	 * Indicates the number of decimal places allowed for the value of the field
	 * (as opposed to the precision, which specifies the overall number of digits.)
	 */
	public void setNumericScale(int nNumericScale) throws ADOException {
		throw new ADOException(3219,
				"The operation requested by the application is not allowed in this context.");
	}

	/**
	 * OriginalValue用于存放Value属性的原始数值，不能被设置。
	 */
	public void setOriginalValue(java.lang.Object aOriginalValue) throws
			ADOException {
		throw new ADOException(3218, "Invalid use of  property.");
	}

	/**
	 * Indicates the degree of precision for numeric values in the Field object.
	 */
	public void setPrecision(int aPrecision) throws ADOException {
		throw new ADOException(3219,
				"The operation requested by the application is not allowed in this context.");
	}

	/**
	 * The Properties collection cannot be replaced.
	 */
	public void setProperties(ADOProperties aProperties) throws ADOException {
		throw new ADOException(3219,
				"The operation requested by the application is not allowed in this context.");
	}

	/**
	 * Indicates the data type of the Field object
	 */
	public void setType(int aType) throws ADOException {
		if (parentfds != null) {
			type = aType;
		}
		else {
			throw new ADOException(3291, "Can't assign to read_only property.");
		}
	}

	/**
	 * Indicates the current value of the Field object in the database.
	 */
	public void setUnderlyingValue(java.lang.Object aUnderlyingValue) throws
			ADOException {
		throw new ADOException(3251,
				"The operation requested by the application is not supported by the provider.");
	}

	/**
	 * Indicates the value assigned to the Field object.
	 */
	public void setValue(java.lang.Object cValue) throws ADOException {
		if (parentfds == null || parentfds.parentdy == null) {
			throw new ADOException(91, null);
		}
		else if (parentfds.parentdy.getState() == 0L) {
			throw new ADOException(3704,
					"The operation requested by the Application is not allowed if the object is Closed.");
		}
		else if (parentfds.parentdy.getEditMode() == 4L) {
			throw new ADOException(4238,
					"Maybe current record has been deleted or Updated.");
		}
		else {
			if ( (parentfds.parentdy.getEditMode() == 0L) &&
					(parentfds.parentdy.getEof() || parentfds.parentdy.getBof())) {
				throw new ADOException(3251,
						"The operation requested by the application is not supported by the provider.");
			}
		}
		if (cValue == null && value == null) {
			dirty = true;
			return;
		}
		if (cValue != null) { //return directly when value equal
			if (cValue == value || (value == null && cValue.equals(""))) {
				return;
			}
			validateValue(cValue);
		}
		if (parentfds.parentdy.getEditMode() == 0L) {
			parentfds.parentdy.editMode = 1L;
		}
		dirty = true;
		switch (type) {
			case 7:
			{
				String s = ADOTools.vbTojava1(cValue, false);
				if (s != null && s.equals(String.valueOf(value))) {
					dirty = !s.equals(String.valueOf(originalValue));
					break;
				}
				value = s;
				break;
			}
			case 128:
			case 201:
			case 204:
			case 205:
				if (cValue == null) {
					value = null;
					dataLength = 0;
					break;
				}
				if (cValue.getClass().getName().equals("[B")) { //be binary array
					value = (byte[]) cValue;
					dataLength = ( (byte[]) value).length;
				}
				else {
					String s = cValue.toString();
					if (s instanceof String) {
						String s1 = s;
						// "$file:" 后跟文件路径时读取该文件的内容
						if (s1.length() > 6 && s1.startsWith("$file:")) {
							String fName = s1.substring(6).trim();
							try {
								File tmpFile = new File(fName);
								if (tmpFile.exists() && tmpFile.isDirectory() == false) {
									dataLength = (int) tmpFile.length();
									FileInputStream fis = new FileInputStream(tmpFile);
									byte[] fBuf = new byte[dataLength];
									try {
										fis.read(fBuf, 0, dataLength);
									}
									finally {
										fis.close();
									}
									value = fBuf;
								}
								else {
									throw new ADOException(4068,
											"Can't find specify file by the directory");
								}
							}
							catch (IOException ex) {
								throw new ADOException(4069,
										"Read spacify file occur error.");
							}
							break;
						}
						else
						{
							byte[] newValue=s1.getBytes();
							dataLength = newValue.length;
							value=newValue;
						}
					} else
						throw new ADOException(3001,
								   "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
				}
			 break;
	 case 135:
	 {
		 String s = ADOTools.vbTojava(cValue);
		 if (s != null && s.equals(String.valueOf(value))) {
			 dirty = !s.equals(String.valueOf(originalValue));
			 break;
		 }
		 value = s;
		 break;
	 }
	 default:
	 value=cValue;
	 break;
	 }
}

}
