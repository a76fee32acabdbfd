/*
 * Declares the command contract: a command is bound to an ADOConnection through
 * setActiveConnection, holds command text, type, timeout and a Parameters collection, and runs
 * through Execute overloads that return an ADORecordset. Parameters are built with CreateParameter
 * overloads, which add name, type, direction, size and a string value one at a time. They are
 * reached by index or name through Parameters, or all at once through getParameters. Properties
 * are exposed both as one collection and item by item.
 */
package MiriRix;

public  interface ADOCommand
{
    //method
    ADORecordset Execute() throws ADOException;
    void Cancel()throws ADOException ;
    ADOParameter CreateParameter(String name, int type, int direction, int size,
			   String value) throws ADOException ;

    ADOParameter CreateParameter(String name, int type, int direction, int size) throws ADOException ;
    ADOParameter CreateParameter(String name, int type, int direction) throws ADOException ;
    ADOParameter CreateParameter(String name, int type) throws ADOException ;
    ADOParameter CreateParameter(String name) throws ADOException ;
    ADOParameter CreateParameter() throws ADOException ;

    /**
     * Besides the no-argument Execute, these overloads add a records-affected count, a parameters
     * object and options. The lower-case execute methods further down are separate members with
     * their own signatures, and implementations must supply them too.
     */
    ADORecordset Execute(long recordsAffected) throws ADOException ;
    ADORecordset Execute(long recordsAffected, Object parameters) throws ADOException ;
    ADORecordset Execute(long recordsAffected, Object parameters,
			 long options) throws ADOException ;


    //property
	ADOParameter Parameters(int index) throws ADOException;
	void Parameters(int index,String nameArg) throws ADOException;
	ADOParameter Parameters(String index) throws ADOException;
	void Parameters(String index, String nameArg) throws ADOException;

	/**
	 * Unlike most members here, this returns an int and declares no ADOException, so callers need
	 * no try block for it.
	 */
	int getCountRecordsAffected();

    //properties
    void setProperties (ADOProperties pro) throws ADOException;
    void setParameters(ADOParameters parameters) throws ADOException;
    ADOParameters getParameters() throws ADOException;

    ADOProperty Properties(int index) throws ADOException;
    ADOProperty Properties(String nameArg) throws ADOException;

    ADOProperties getProperties() throws ADOException;

    ADOConnection getActiveConnection() throws ADOException;
    void setActiveConnection(ADOConnection Conn) throws ADOException ;

    String getName() throws ADOException;
    void setName(String name) throws ADOException;

    long getState() throws ADOException;
    void setState(long value) throws ADOException ;

    String getCommandText() throws ADOException;
    void setCommandText(String command) throws ADOException;

    long getCommandTimeout() throws ADOException;
    void setCommandTimeout(long value) throws ADOException;

    boolean getPrepared() throws ADOException;
    void setPrepared(boolean value) throws ADOException;

    int getCommandType() throws ADOException;
    void setCommandType(int type) throws ADOException;

    void destroy();

    ADORecordset execute(long in) throws ADOException;

    ADORecordset execute(long in, Object parameter, long result) throws ADOException;
}
