package MiriRix;

/**
 * One entry of an ADOErrors collection. Some setter parameters carry other names (fileName,
 * fileHandle, location), but each sets the property its method names.
 */
public  interface ADOError
{
    //property
    String getDescription() throws ADOException;  //返回数据库中详细标识错误描述的字符串。
    void setDescription(String description) throws ADOException ; //设置数据库中详细标识错误描述的字符串。
    long getNativeError() throws ADOException; //返回提供者或数据源特定的错误代码。
    void setNativeError(long errorCode) throws ADOException; //设置提供者或数据源特定的错误代码。
    String getSource() throws ADOException; //返回引发错误核心对象的名称。
    void setSource(String fileName) throws ADOException; //设置引发错误核心对象的名称。
    String getSQLState() throws ADOException; //返回对应于错误的五个字符的 SQL 错误和警告代码
    void setSQLState(String sQLState) throws ADOException; //设置对应于错误的五个字符的 SQL 错误和警告代码
    long getNumber()throws ADOException; //返回表示错误的唯一数字。
    //设置表示错误的唯一数字。
    void setNumber(long fileHandle) throws ADOException;
    String getHelpFile() throws ADOException; //返回帮助文件的完全限定路径和名称。
    void setHelpFile(String helpFile) throws ADOException; //设置帮助文件的完全限定路径和名称。
    String getHelpContext() throws ADOException; //返回指定文件中的帮助文件上下文 ID
    void setHelpContext(String location) throws ADOException ; //设置指定文件中的帮助文件上下文 ID
	
	void destroy();
}
