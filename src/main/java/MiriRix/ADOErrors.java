package MiriRix;

/**
 * A collection of ADOError entries, addressed by ordinal or name.
 */
public interface ADOErrors {
	void Clear() ; //开放性方法
	void Refresh()throws ADOException ; //更新 Errors 集合，反映提供者生成的任何警告或信息。
	ADOError Item(int Index) throws ADOException ; //根据 Errors 集合中的序号或单独 Error 对象的名称，返回单独的 Error 对象。默认。
	/**
	 * Unlike Item(int), this declares no ADOException.
	 */
	ADOError Item(String Index) ;
	int getCount() throws ADOException; //返回 Errors 集合中 Error 对象的数量。
	void setCount(int errorCount) throws ADOException; //设置 Errors 集合中的错误数量。

	void append(ADOError objectToAppend)
			throws ADOException ; //开放性方法

	void destroy();
}
