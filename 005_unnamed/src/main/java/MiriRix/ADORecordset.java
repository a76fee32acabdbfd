package MiriRix;

import java.sql.ResultSet;

/**
* The Recordset object represents the entire set of records from a base table
* or the results of an executed command. At any time, the Recordset object only
* refers to a single record within the set as the current record. You use
* Recordset objects to manipulate data from a provider.
*/

public interface ADORecordset
{
	/**
	 * Number of records touched by the most recent operation; the scope and reset behaviour are
	 * set by the implementing class.
	 */
	abstract int getNUM_Affected();
	/**
	 * Converts the given object to a string suitable for use in SQL text, and throws ADOException
	 * when it cannot.
	 */
	abstract public String sf_str(Object Sql)throws ADOException;


	/**
	 * Releases the resources held by this recordset; the flag is passed through to the
	 * implementation unchanged.
	 */
	abstract public void destroy(boolean Flag);
    /**
     * The current Connection object, if the Recordset is open, 
     * or the Connection object that will be used when the Open method is called. 
     */
   abstract public ADOConnection ActiveConnection(); 
    /**
     * Use the AddNew method to create and initialize a new record. 
     */
   abstract public void AddNew() throws ADOException; 
   /**
	* Use the AddNew method to create and initialize a new record with specified field names and values. 
	*/
   abstract public void AddNew(Object FieldList, Object Values) throws ADOException; 
   
   /**
	* Cancels execution of a pending, asynchronous Open operation.
	*/
   abstract public void Cancel() throws ADOException; 
   
   /**
   Cancels a pending batch update.
   */
  abstract public void CancelBatch() throws ADOException; 
   
   /**
   Cancels a pending batch update.
   */
  abstract public void CancelBatch(long AffectRecords) throws ADOException; 
   
    /**
	* Cancels any changes made to the current row or to the Fields collection
	* of a Recordset object since the last call to the Update method.
	*/
   abstract public void CancelUpdate() throws ADOException; 
    /**
	* Creates a duplicate Recordset object from an existing Recordset object.
	*/
   abstract public ADORecordset Clone() throws ADOException; 
   
    /**
     * Variant of Clone that lets the caller give the lock type for the copy instead of inheriting
     * it.
     */
    public ADORecordset Clone(int lockType) throws ADOException;
    
    /**
	* Closes the Recordset object.
	*/
   abstract public void Close() throws ADOException; 
    /**
	* Indicates the relative position of the current record in the Recordset
	* object by comparing two bookmarks.
	*/
  abstract public int CompareBookmarks(long Bookmark1, long Bookmark2) throws ADOException; 
   
  /**
   * Deletes the current record in an open Recordset.
   */
  abstract public void Delete() throws ADOException; 
  /**
   * Deletes the current record in an open Recordset.
   */
  abstract public void Delete(long Affectedrecords) throws ADOException; 
  
    /**
	* Searches a specified field or expression to locate the row that contains
	* a certain string, or to retrieve the row number where it is located.
	*/
   abstract public void Find(String Criteria) throws ADOException;
   /**
    * Overloads of Find add, in order, the rows to skip before searching, the search direction and
    * the starting point; the starting point is either a numeric bookmark or a string.
    */
   abstract public void Find(String Criteria, long SkipRows) throws ADOException;
   abstract public void Find(String Criteria, long SkipRows, int SearchDirection) throws ADOException;
   abstract public void Find(String Criteria, long SkipRows, int SearchDirection, int Start) throws ADOException;
   abstract public void Find(String Criteria, long SkipRows, int SearchDirection, String Start) throws ADOException;

    /**
	* Gets a set of records from a Recordset object to a multidimensional array.
	*/
   abstract public Object GetRows() throws ADOException;
   /**
    * Overloads of GetRows narrow the fetch by row count, then by starting point as a number or a
    * string, then by the fields to include.
    */
   abstract public Object GetRows(int Rows) throws ADOException;
   abstract public Object GetRows(int Rows, int Start) throws ADOException;
   abstract public Object GetRows(int Rows, int Start, Object Fields) throws ADOException;
   abstract public Object GetRows(int Rows, String Start) throws ADOException;
   abstract public Object GetRows(int Rows, String Start, Object Fields) throws ADOException;
    /**
	* Gets a set of records from a Recordset object to a String.
	*/
   abstract public Object GetString() throws ADOException;
   /**
    * Each GetString overload adds one more trailing argument: format, row count, column delimiter,
    * row delimiter and the text used for null values.
    */
   abstract public Object GetString(int StringFormat) throws ADOException;
   abstract public Object GetString(int StringFormat, int NumRows) throws ADOException;
   abstract public Object GetString(int StringFormat, int NumRows, String ColumnDelimiter) throws ADOException;
   abstract public Object GetString(int StringFormat, int NumRows, String ColumnDelimiter, String RowDelimiter) throws ADOException;
   abstract public Object GetString(int StringFormat, int NumRows, String ColumnDelimiter, String RowDelimiter, String NullExpr) throws ADOException;

    /**
	* Moves the position of a record, relative to the current record.
	*/
   abstract public void Move(int NumRecords) throws ADOException;
   /**
    * Move with a start argument counts NumRecords from that point rather than from the current
    * record.
    */
   abstract public void Move(int NumRecords, int Start) throws ADOException;
   abstract public void Move(int NumRecords, String Start) throws ADOException;
   /**
	* Moves the position of the current record.
	*/
   abstract public void MoveFirst() throws ADOException; 
   /**
	* Moves the position of the current record.
	*/
   abstract public void MoveLast() throws ADOException; 
   /**
	* Moves the position of the current record.
	*/
   abstract public void MoveNext() throws ADOException; 
   /**
	* Moves the position of the current record.
	*/
   abstract public void MovePrevious() throws ADOException; 
   /**
    * Advances to the next result set of a multi-result command; the overload also takes the
    * records-affected count.
    */
   abstract public ADORecordset NextRecordSet() throws ADOException;
   abstract public ADORecordset NextRecordSet(int Recordsaffected) throws ADOException;
  /**
   * Opens a cursor on a Recordset object.
   */
  abstract public void Open() throws ADOException; 
  /**
   * Open overloads either name an existing ADOConnection or give a connection string; cursor type,
   * lock type and options are trailing optional longs.
   */
  abstract public void Open(String Source) throws ADOException; 
  abstract public void Open(String Source, ADOConnection Connection) throws ADOException;
  abstract public void Open(String Source, ADOConnection Connection, long CursorType) throws ADOException;
  abstract public void Open(String Source, ADOConnection Connection, long CursorType, long LockType) throws ADOException;
  abstract public void Open(String Source, ADOConnection Connection, long CursorType, long LockType, long Options) throws ADOException;
  abstract public void Open(String Source, String ConnectionString) throws ADOException;
  abstract public void Open(String Source, String ConnectionString, long CursorType) throws ADOException;
  abstract public void Open(String Source, String ConnectionString, long CursorType, long LockType) throws ADOException;
  abstract public void Open(String Source, String ConnectionString, long CursorType, long LockType, long Options) throws ADOException;
   
   
   /**
	* Resynchronizes the data in the current Recordset with the underlying database.
	*/
   abstract public void Requery() throws ADOException;
    /**
	* Refreshes or synchronizes the data in the current Recordset with the
	* underlying database from within a transaction in progress.
	*/
   abstract public void Resync() throws ADOException; 
   /**
    * Resync restricted by the Affectedrecords selector.
    */
   abstract public void Resync(int Affectedrecords) throws ADOException;
   
  
   /**
   * Saves the Recordset object to a file in the local directory.
   */
  abstract public void Save() throws ADOException; 
  /**
   * Save overloads take an optional file name and an optional persistence format.
   */
  abstract public void Save(int PersistFormat) throws ADOException;
  abstract public void Save(String FileName) throws ADOException;
  abstract public void Save(String FileName, int PersistFormat) throws ADOException;
   
  /**
   * Indicates whether a Recordset object supports certain functionality.
   */
  abstract public boolean Supports(long CursorOptions) throws ADOException; 
  /**
   * Saves any changes you make to the current row of a Recordset object.
   */
  abstract public void Update() throws ADOException; 
  /**
   * Saves any changes you make to the current row of a Recordset object.
   */
  abstract public void Update(Object Fields, Object Values) throws ADOException; 
  /**
   * Transmits all pending changes to the provider from a client-side Recordset object.
   */
  abstract public void UpdateBatch() throws ADOException; 
  /**
   * Transmits all pending changes to the provider from a client-side Recordset object.
   */
  abstract public void UpdateBatch(long AffectedRecord) throws ADOException; 
  
    
    /**
	* Indicates the absolute page on which the current record in the Recordset
	* object resides.
	*/
    abstract public void setAbsolutePage(long AbsolutePage) throws ADOException;
    /**
     * Getters and setters below expose the recordset properties; each pair reads and writes the
     * same value.
     */
    abstract public long getAbsolutePage() throws ADOException;
  	/**
	* Indicates the absolute position from where, the Move method can move
	* forward or backward in the Recordset to the desired location.
	*/
	abstract public void setAbsolutePosition(long AbsolutePosition) throws ADOException;
	abstract public long getAbsolutePosition() throws ADOException;
   /**
	* Indicates which Command object instantiated the Recordset object.
	*/
   abstract public void setActiveCommand(ADOCommand ActiveCommand) throws ADOException;
   abstract public ADOCommand getActiveCommand() throws ADOException;
  /**
   * Represents the connection to which this recordset object refers. 
   */
   abstract public void setActiveConnection(ADOConnection ActiveConnection) throws ADOException;
   abstract public ADOConnection getActiveConnection() throws ADOException;
   /**
    * BOF and EOF flags may be set directly by callers as well as by navigation.
    */
   abstract public boolean getBof() throws ADOException;
	abstract public void setBof(boolean Bof) throws ADOException;
	abstract public long getBookmark() throws ADOException;
	abstract public void setBookmark(long Bookmark) throws ADOException;
	abstract public long getCacheSize() throws ADOException;
	abstract public void setCacheSize(long CacheSize) throws ADOException;
	/**
	 * Command type accessors, unlike their neighbours, declare no ADOException.
	 */
	abstract public long getCmdType();
	abstract public void setCmdType(long CmdType);
	abstract public long getCursorLocation() throws ADOException;
	abstract public void setCursorLocation(long CursorLocation) throws ADOException;
	abstract public long getCursorType() throws ADOException;
	abstract public void setCursorType(long CursorType) throws ADOException;
	abstract public long getEditMode() throws ADOException;
	abstract public void setEditMode(long EditMode) throws ADOException;
	abstract public boolean getEof() throws ADOException;
	abstract public void setEof(boolean Eof) throws ADOException;
	abstract public ADOFields getFields() throws ADOException;
	abstract public void setFields(ADOFields Fields) throws ADOException;
	abstract public String getFilter() throws ADOException;
	abstract public void setFilter(String Filter) throws ADOException;
	/**
	 * Name of this recordset; declares no exception.
	 */
	abstract public String getAlias();
	abstract public long getLockType() throws ADOException; 
	abstract public void setLockType(long LockType) throws ADOException;
	abstract public long getMarshalOptions() throws ADOException;
	abstract public void setMarshalOptions(long MarshalOptions) throws ADOException;
	abstract public int getMaxRecords() throws ADOException;
	abstract public void setMaxRecords(int MaxRecords) throws ADOException;
    abstract public long getPageCount() throws ADOException;
    abstract public void setPageCount(long PageCount) throws ADOException;
    abstract public long getPageSize() throws ADOException;
    abstract public void setPageSize(long PageSize) throws ADOException;
	abstract public ADOProperties getProperties() throws ADOException;
	abstract public void setProperties(ADOProperties Properties)throws ADOException;
    abstract public long getRecordCount() throws ADOException;
    abstract public void setRecordCount(long RecordCount)throws ADOException;
    abstract public String getSort() throws ADOException;
    abstract public void setSort(String Sort)throws ADOException;
    abstract public String getSource() throws ADOException;
    abstract public void setSource(String Source)throws ADOException;
    abstract public long getState() throws ADOException;
    abstract public void setState(long State)throws ADOException;
    abstract public long getStatus() throws ADOException;
    abstract public void setStatus(long Status)throws ADOException;
    /**
     * Underlying JDBC ResultSet behind this recordset.
     */
    public abstract ResultSet getRs()  ;
    /**
     * Prepares the recordset schema from the first count entries of fieldNames.
     */
    abstract public void startSchem(String[] fieldNames, int count)throws ADOException;
}
