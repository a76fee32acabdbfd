/*
 * Declares eight operations an implementer must supply, each able to throw ADOException; two
 * return boolean and the rest return nothing, while three take a caller-supplied StringBuffer.
 */
package MiriRix;

public interface SyncroMethods
{
	public boolean CheckSource(StringBuffer sql, String SourceCmd)throws ADOException;
	public void ExeQuery(int cursorType)throws ADOException;
	public void GetDynamicRow(int NumRecords)throws ADOException;
	public void MakeLink_forNokey()throws ADOException;
	public void RealDelete(Object Tlist)throws ADOException;
	public void RealInsertInto(StringBuffer InsertInfo, Object TInfo)throws ADOException;
    public void RealUpdateSet(StringBuffer this_SqlStr_set, Object TInfo, int Index, Object KeyList)throws ADOException;
	public boolean fillKeyInfo()throws ADOException;
}
