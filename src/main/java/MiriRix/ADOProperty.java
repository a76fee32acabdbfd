package MiriRix;

/**
 * Name, type, attributes, and a value held as a String whatever the type.
 */
public interface ADOProperty {
	//property
	String getName() throws ADOException; //返回 Property 对象的名称。
	void setName(String PropertyId) throws ADOException; //设置 Property 对象的名称。

	int getType() throws ADOException;
	void setType(int Type) throws ADOException;

	String getValue() throws ADOException;
	void setValue(String Value)
			throws ADOException;

	long getAttributes() throws ADOException; //返回 Property 对象特征的公开性。

	void setAttributes(long Attributes)
			throws ADOException;

	void destroy();
}
