/*
 * Declares operations to fill key information, fetch a row in a given direction, run a query for
 * an operation type, check a source, and build insert, update and delete work; the insert and
 * update forms receive a StringBuffer named sql.
 */
package MiriRix;

public interface SyncroMethods {
	public boolean fillKeyInfo() throws ADOException;
	public void GetDynamicRow(int fetchDirect) throws ADOException;
	public void RealInsertInto(StringBuffer sql,Object list) throws
            ADOException;
	public void RealDelete(Object lastObj) throws ADOException;
	public void RealUpdateSet(StringBuffer sql,Object filed,int alwaysDirty) throws ADOException;
	public void ExeQuery(int opType) throws ADOException;
	public void MakeLink_forNokey() throws ADOException;
	public boolean CheckSource(StringBuffer filter_cancel,String msg) throws ADOException;
}
