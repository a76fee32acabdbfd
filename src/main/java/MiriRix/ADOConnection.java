/*
 * Declares the connection contract. A connection is opened through Open overloads that add user
 * name, password and options one at a time, closed with Close, and used to run text through
 * Execute overloads that each return an ADORecordset. Transactions go through BeginTrans,
 * CommitTrans and RollbackTrans. Settings such as the timeouts, isolation level, cursor location,
 * mode, provider and connection string each have a get and set pair.
 */
package MiriRix;

public  interface ADOConnection
{

    //method
    void Open(String connectionString,String userName ) throws ADOException;
    void Open(String connectionString,String userName ,String password) throws ADOException;
    void Open(String connectionString,String userName,String password,long options ) throws ADOException ;

    void Open(String connectionString) throws ADOException;
    void Open() throws ADOException;
    void Close() throws ADOException;
    ADORecordset Execute(String commandText)  throws ADOException;
    ADORecordset Execute(String commandText,long options)  throws ADOException;
    ADORecordset Execute(String commandText,long options,long executeOptions)  throws ADOException;
    long BeginTrans() throws ADOException;
    void CommitTrans() throws ADOException;
    void RollbackTrans() throws ADOException;
    void Cancel()  throws ADOException;

    ADOProperty Properties(int index) throws ADOException;
    ADOProperty Properties(String nameArg) throws ADOException;

	void destroy();
	
    //get set property
	int addRef(int count);
	long getAttributes() throws ADOException;
    ADOErrors getErrors();
    ADOProperties getProperties() throws ADOException;
    long getCommandTimeout() throws ADOException;
    long getConnectionTimeout() throws ADOException;
    String getVersion() throws ADOException; 
    String getConnectionString()throws ADOException;
    String[] getProValue()throws ADOException; 
    String getProvider() throws ADOException; 
    long getCursorLocation()throws ADOException;
    long getIsolationLevel() throws ADOException; 
    long getMode() throws ADOException;
    long getState()
            throws ADOException ;

    void setState(long newState)
            throws ADOException ;
    void setAttributes(long newAttributes) throws ADOException;
    void setErrors(ADOErrors anError) throws ADOException ;
    void setProperties(ADOProperties properties) throws ADOException ;
    void setCommandTimeout(long newTimeout) throws ADOException;
    void setConnectionTimeout(long newTimeout) throws ADOException ;
    void setVersion(String version)throws ADOException;
    void setProvider(String provider)throws ADOException;
    void setMode(long value) throws ADOException; 
    void setConnectionString(String newConnectionString) throws ADOException;
    void setCursorLocation(long newcursor)throws ADOException; 
    void setIsolationLevel(long level)throws ADOException; 

    int getDBType();

}
