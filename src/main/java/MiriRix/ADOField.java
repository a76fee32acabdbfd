/*
 * Declares the contract for one column of a record: its current, original and underlying values,
 * its size, precision, scale and type codes, its table, schema and database names, and its
 * property collection. Every member except destroy declares ADOException, so callers must handle
 * it on each read and write.
 */
package MiriRix;

public interface ADOField {

	public abstract void destroy();

	public abstract int getActualSize() throws ADOException;

	public abstract int getAttributes() throws ADOException;

	public abstract boolean getAutoIncrement() throws ADOException;

	public abstract int getDefinedSize() throws ADOException;

	public abstract String getName() throws ADOException;

	public abstract int getNumericScale() throws ADOException;

	public abstract Object getOriginalValue() throws ADOException;

	public abstract int getPrecision() throws ADOException;

	public abstract ADOProperties getProperties() throws ADOException;

	public abstract String getSchemaName() throws ADOException;

	public abstract String getTableName() throws ADOException;

	public abstract int getType() throws ADOException;

	public abstract Object getUnderlyingValue() throws ADOException;

	public abstract boolean getUniqueIndex() throws ADOException;

	/**
	 * Value() further down returns the same Object type as getValue; this interface draws no
	 * distinction between the two.
	 */
	public abstract Object getValue() throws ADOException;

	public abstract String getdbName() throws ADOException;

	public abstract void setActualSize(int actualSize) throws ADOException;

	public abstract void setAttributes(int object) throws ADOException;

	public abstract void setDefinedSize(int definedSize) throws ADOException;

	public abstract void setName(String name) throws ADOException;

	public abstract void setNumericScale(int numericScale) throws ADOException;

	public abstract void setOriginalValue(Object originalValue)
			throws ADOException;

	public abstract void setPrecision(int precision) throws ADOException;

	public abstract void setProperties(ADOProperties properties)
			throws ADOException;

	public abstract void setType(int type) throws ADOException;

	public abstract void setUnderlyingValue(Object underlyingValue)
			throws ADOException;

	public abstract void setValue(Object value) throws ADOException;

	public abstract Object Value() throws ADOException;

	/**
	 * A property can be fetched by int position or by String name; both overloads return one
	 * ADOProperty and may throw ADOException.
	 */
	public abstract ADOProperty Properties(int index) throws ADOException;

	public abstract ADOProperty Properties(String index) throws ADOException;

	/**
	 * Chunks go in as an Object and come out as an Object for a given int length, so the compiler
	 * does not check their concrete type.
	 */
	public abstract void AppendChunk(Object o) throws ADOException;

	public abstract Object GetChunk(int Length) throws ADOException;
}
