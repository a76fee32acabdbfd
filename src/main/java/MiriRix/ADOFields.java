package MiriRix;

/**
 * A field collection addressed by name or ordinal.
 */
public interface ADOFields {
	//method
	//将新的 Field 对象附加到 Fields 集合中。
	void Append(String Name, int Type, int DefinedSize,
				int Attrib) throws ADOException;
	/**
	 * The same as the four-argument Append, without Attrib.
	 */
	void Append(String Name, int Type, int DefinedSize) throws ADOException;
	//从 Fields 集合中删除 Field 对象。
	void Delete(String field) throws ADOException;

	void Delete(int Index) throws ADOException;
	//查找 Fields 集合中字段名称的位置。
	int FindName(String name) throws ADOException;

	//根据按 Fields 集合中特定字段的名称或序号返回单个 Field 对象。默认。
	ADOField Item(String Index) throws ADOException;

	ADOField Item(int Index) throws ADOException;
	//更新 Fields 集合，反映提供者生成的任何警告或信息。
	void Refresh() throws ADOException;

	//property
	//返回 Field 对象的数量。
	int getCount() throws ADOException;

	void destroy();
}
