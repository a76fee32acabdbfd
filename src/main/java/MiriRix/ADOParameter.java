package MiriRix;

/**
 * One command parameter: value, type, direction, size, precision, scale and its own property
 * collection.
 */
public interface ADOParameter {
	void AppendChunk(String Val) throws ADOException; //将一个长参数值或二进制参数值追加到 Parameter 对象 Value 属性中现有的数据。
	String getName() throws ADOException; //返回 ADOR.Parameter 对象的名称。
	void setName(String name) throws ADOException; //设置 ADOR.Parameter 对象的名称。
	Object getValue() throws ADOException; //返回 Parameter 对象赋予的值。
	/**
	 * The value is an Object, but AppendChunk only takes a String.
	 */
	void setValue(Object Value) throws ADOException;

	long getSize() throws ADOException; //返回 Parameter 对象的数据值的最大尺寸，单位为字节或字符。
	void setSize(long Size) throws ADOException; //设置 Parameter 对象的数据值的最大尺寸，单位为字节或字符。

	int getType() throws ADOException;
	void setType(int value) throws ADOException;

	long getAttributes() throws ADOException; //返回 ADOR.Parameter 对象的属性。
	void setAttributes(long Attribute) throws ADOException;

	int getDirection() throws ADOException; //返回 ADOR.Parameter 对象的示值或值。
	void setDirection(int Direction) throws ADOException;

	int getPrecision() throws ADOException; //返回 Parameter 对象中数值的精度。
	void setPrecision(int Precision) throws ADOException;

	int getNumericScale() throws ADOException; //返回 Parameter 对象中数字值小数点右边的位数。
	void setNumericScale(int NumericScale) throws ADOException; //设置 Parameter 对象中数字值小数点右边的位数。

	void destroy();

	ADOProperties getProperties() throws ADOException; //getter

	void setProperties(ADOProperties property) throws ADOException;   //setter

	/**
	 * These two look up a single property by ordinal or by name.
	 */
	ADOProperty Properties(int index) throws ADOException;

	ADOProperty Properties(String index) throws ADOException;
}
