package MiriRix;

/**
 * One column of a record: name, type, sizes, value forms, and its table, schema and database.
 */
public interface ADOField {
	void AppendChunk(Object Val) throws ADOException; //将新的数据块追加到长字段数据或二进制字段数据的尾部。
	Object GetChunk(int Length) throws ADOException; //返回长字段或二进制字段全部或某些数据的检索。默认。
	/**
	 * Value() and getValue() are separate methods that an implementation must both supply.
	 */
	Object Value() throws ADOException;
	String getName() throws ADOException; //返回 Field 对象的名称。
	void setName(String name) throws ADOException; //设置 Field 对象的名称。
	Object getValue() throws ADOException; //返回当前记录中字段的值。

	void setValue(Object value) throws ADOException;

	int getType() throws ADOException;
	void setType(int value) throws ADOException;

	int getActualSize() throws ADOException; //返回数据字段的实际长度。
	void setActualSize(int value) throws ADOException;

	int getAttributes() throws ADOException; //返回 Field 对象的属性。
	void setAttributes(int pl) throws ADOException;

	int getDefinedSize() throws ADOException; //返回 Field 对象的已定义尺寸。
	void setDefinedSize(int pl_DefinedSize) throws ADOException; //设置 Field 对象的已定义尺寸。

	Object getOriginalValue()
			throws ADOException; //返回 Field 对象的原始值。
	void setOriginalValue(Object value) throws ADOException; //设置 Field 对象的原始值。

	Object getUnderlyingValue()
			throws ADOException; //返回 Field 对象的当前基础值。
	void setUnderlyingValue(Object value)
			throws ADOException; //设置 Field 对象的当前基础值。

	int getPrecision() throws ADOException; //返回数值字段的计数精度。

	//设置数值字段的计数精度。
	void setPrecision(int NumericScale) throws ADOException;

	String getTableName() throws ADOException;

	String getdbName() throws ADOException;

	int getNumericScale() throws ADOException;

	String getSchemaName() throws ADOException;

	void destroy();

	/**
	 * The method name, not the parameter name, says which property is set. setPrecision likewise
	 * takes its precision in a parameter named NumericScale.
	 */
	void setNumericScale(int precision) throws ADOException;

	void setProperties(ADOProperties property) throws ADOException;

	boolean getAutoIncrement() throws ADOException;

	boolean getUniqueIndex()
			throws ADOException;

}
