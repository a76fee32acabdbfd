package MiriRix;

/**
 * A property collection with lookup by ordinal or name.
 */
public interface ADOProperties {
	void Append(ADOProperty prop) throws ADOException;
	void Append(ADOProperty prop, Object obj) throws ADOException;
	//description：refers to the Native Parameters Collection wants to merge Properties Collection
	void Submit(Object polParameters, boolean bColumn, String[] arrFormatedColName) throws
			ADOException;
	//更新 Properties 集合，反映提供者生成的任何警告或信息。
	void Refresh() throws ADOException;
	int getCount() throws ADOException;
	/**
	 * The count can be set directly as well as read.
	 */
	void setCount(int n) throws ADOException;
	ADOProperty Item(int index) throws
			ADOException;
	ADOProperty Item(String nameArg) throws
			ADOException;

	void destroy();
}
