package MiriRix;

/**
 * A Parameter collection. Item and Delete take either a name or an ordinal.
 */
public interface ADOParameters {
	void Append(ADOParameter object) throws ADOException; //将 Parameter 对象追加到集合中。
	//从集合中删除 Parameter 对象。
	void Delete(String Index) throws ADOException;
	void Delete(int Index) throws ADOException;
	//根据按集合中特定 Parameter 对象的名称或序号返回该 Parameter 对象。默认。
	ADOParameter Item(String Index) throws ADOException;

	ADOParameter Item(int Index) throws ADOException;
	//更新 ADOR Parameters 集合，反映提供者生成的任何警告或信息。
	void Refresh() throws ADOException;

	//property
	//返回 ADOR.Parameters 集合中 Parameter 对象的数量。
	long getCount() throws ADOException;
	/**
	 * The count is a long, unlike the int counts of the other collections.
	 */
	void setCount(long Count) throws ADOException;

	void destroy();
}
