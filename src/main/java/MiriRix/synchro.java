/*
 * Declares lowercase counterparts of ADORecordset operations, each taking the same parameter types
 * as the matching ADORecordset overload and able to throw ADOException. For find and getstring
 * only the longer overloads appear, so callers pass every argument.
 */
package MiriRix;

public interface synchro
{

	public void addnew()throws ADOException;
	public void addnew(Object FieldList, Object Values)throws ADOException;
	public void close()throws ADOException;
	public void delete()throws ADOException;
	/**
	 * No form that takes only Criteria is declared here; SkipRows and SearchDirection are always
	 * required.
	 */
	public void find(String Criteria, long SkipRows, int SearchDirection)throws ADOException;
	public void find(String Criteria, long SkipRows, int SearchDirection, int Start)throws ADOException;
	public void find(String Criteria, long SkipRows, int SearchDirection, String Start)throws ADOException;
	public Object getrows()throws ADOException;
	public Object getrows(int Rows)throws ADOException;
	public Object getrows(int Rows, int Start)throws ADOException;
	public Object getrows(int Rows, int Start, Object Fields)throws ADOException;
	public Object getrows(int Rows, String Start)throws ADOException;
	public Object getrows(int Rows, String Start, Object Fields)throws ADOException;
	/**
	 * All five formatting arguments are required; there is no shorter overload.
	 */
	public Object getstring(int StringFormat, int NumRows, String ColumnDelimiter, String RowDelimiter, String NullExpr)throws ADOException;
	public void movefirst()throws ADOException;
	public void movelast()throws ADOException;
	public void movenext()throws ADOException;
	public void moveprevious()throws ADOException;
	public ADORecordset nextrecordset(int Recordsaffected)throws ADOException;
	public void open(String Source)throws ADOException;
	public void requery()throws ADOException;
	public void resync(int Affectedrecords)throws ADOException;
	/**
	 * Filter and sort are set through these methods, and no matching getters are declared.
	 */
	public void setfilter(String Filter)throws ADOException;
	public void setsort(String Sort)throws ADOException;
	public void update()throws ADOException;
	public void update(Object Fields, Object Values)throws ADOException;
	public void updatebatch(long AffectedRecord)throws ADOException;
}
