/*
 * Declares the full surface of a record set: opening from a source text with a connection given
 * either as a String or as an ADOConnection, moving a cursor by steps, bookmarks, pages or Find,
 * editing rows through AddNew, Update, Delete and their batch and cancel forms, and reading data
 * out as rows or strings. It also hands out a java.sql.ResultSet through getRs. Every method
 * except setCmdType, getCmdType, ActiveConnection, destroy, getNUM_Affected, getRs and getAlias
 * declares ADOException.
 */
package MiriRix;

import java.sql.ResultSet;

public interface ADORecordset {
	
    public void Resync() throws ADOException;
    
    public void Resync(int affectValue) throws ADOException;
    
    /**
     * The CmdType accessors declare no ADOException, so implementations cannot throw that checked
     * exception from them.
     */
    public void setCmdType(long CmdType);
    
    public long getCmdType();
    
    /**
     * Returns the same ADOConnection type as getActiveConnection but, unlike it, declares no
     * ADOException.
     */
    public ADOConnection ActiveConnection();

    public boolean getBof() throws ADOException;

    public void setBof(boolean Bof) throws ADOException;

    public long getEditMode() throws ADOException;

    public void setEditMode(long EditMode) throws ADOException;

    public boolean getEof() throws ADOException;

    public void setEof(boolean Eof) throws ADOException;

    public long getLockType() throws ADOException;

    public long getState() throws ADOException;

    public void setState(long State) throws ADOException;

    public ADOFields getFields() throws ADOException;

    public void setFields(ADOFields Fields) throws ADOException;

    public String getFilter() throws ADOException;

    public void setFilter(String Filter) throws ADOException;

    public long getPageCount() throws ADOException;

    public void setPageCount(long PageCount) throws ADOException;

    public long getPageSize() throws ADOException;

    public void setPageSize(long PageSize) throws ADOException;
    
    /**
     * MaxRecords uses int while most other counts and sizes here use long, so its values must fit
     * in an int.
     */
    public int getMaxRecords() throws ADOException;

    public void setMaxRecords(int MaxRecords) throws ADOException;

    public void setProperties(ADOProperties Properties) throws ADOException;

    public ADOProperties getProperties() throws ADOException;

    public long getRecordCount() throws ADOException;

    public void setRecordCount(long RecordCount) throws ADOException;

    public String getSource() throws ADOException;

    public void setSource(String Source) throws ADOException;

    public void setLockType(long LockType) throws ADOException;

    public long getStatus() throws ADOException;

    public void setStatus(long Status) throws ADOException;

    public String getSort() throws ADOException;

    public void setSort(String Sort) throws ADOException;

    public ADOCommand getActiveCommand() throws ADOException;

    public void setActiveCommand(ADOCommand Command) throws ADOException;

    public ADOConnection getActiveConnection() throws ADOException;

    public void setActiveConnection(ADOConnection Connection) throws
            ADOException;

    public long getCursorType() throws ADOException;

    public void setCursorType(long CursorType) throws ADOException;

    public long getCursorLocation() throws ADOException;

    public void setCursorLocation(long CursorLocation) throws ADOException;

    public long getMarshalOptions() throws ADOException;

    public void setMarshalOptions(long MarshalOptions) throws ADOException;

    public long getAbsolutePosition() throws ADOException;

    public void setAbsolutePosition(long AbsolutePosition) throws ADOException;

    public long getAbsolutePage() throws ADOException;

    public void setAbsolutePage(long AbsolutePage) throws ADOException;

    /**
     * Bookmarks are plain long values; CompareBookmarks takes two of them and returns an int.
     */
    public long getBookmark() throws ADOException;

    public void setBookmark(long Bookmark) throws ADOException;

    public long getCacheSize() throws ADOException;

    public void setCacheSize(long CacheSize) throws ADOException;

    /**
     * The two-argument form takes the field list and values as untyped Objects, as Update does, so
     * the compiler does not check what kind of list is passed.
     */
    public void AddNew() throws ADOException;

    public void AddNew(Object FieldList, Object Values) throws ADOException;

    public void Delete() throws ADOException;
    
    public void Delete(long AffectRecords) throws ADOException;

    public void Cancel() throws ADOException;

    public void CancelUpdate() throws ADOException;

    public ADORecordset Clone() throws ADOException;

    public ADORecordset Clone(int LockType) throws ADOException;

    public void Close() throws ADOException;

    public int CompareBookmarks(long Bookmark1, long Bookmark2) throws
            ADOException;

    public void Update(Object filenddstring, Object ststrings) throws ADOException;

    public void Update() throws ADOException;

    /**
     * Delete, UpdateBatch and CancelBatch each come in a no-argument form and one taking a long
     * AffectRecords.
     */
    public void UpdateBatch(long AffectRecords) throws ADOException;

    public void UpdateBatch() throws ADOException;

    public void CancelBatch() throws ADOException;

    public void CancelBatch(long AffectRecords) throws ADOException;

    public void destroy();

    public void Find(String Criteria) throws ADOException;

    public void Find(String Criteria, long SkipRecords) throws ADOException;

    public void Find(String Criteria, long SkipRecords, int SearchDirection) throws
            ADOException;

    public void Find(String Criteria, long SkipRecords, int SearchDirection,
                     int Start) throws ADOException;

    /**
     * The starting point can be an int or a String, so the argument's static type picks the
     * overload at compile time; GetRows and Move follow the same pattern.
     */
    public void Find(String Criteria, long SkipRecords, int SearchDirection,
                     String Start) throws ADOException;

    /**
     * Returns Object, so callers must cast the result to whatever the implementation produces.
     */
    public Object GetRows() throws ADOException;

    public Object GetRows(int Rows) throws ADOException;

    public Object GetRows(int Rows, int Start) throws ADOException;

    public Object GetRows(int Rows, String Start) throws ADOException;

    public Object GetRows(int Rows, int Start, Object FieldList) throws
            ADOException;

    public Object GetRows(int Rows, String Start, Object FieldList) throws
            ADOException;

    public Object GetString() throws ADOException;

    /**
     * The single-int form takes NumRows, but the two-int form puts StringFormat first, so
     * GetString(5) and GetString(5, 10) do not treat the 5 the same way.
     */
    public Object GetString(int NumRows) throws ADOException;

    public Object GetString(int StringFormat, int NumRows) throws ADOException;

    public Object GetString(int StringFormat, int NumRows, String ColumnDelimiter) throws
            ADOException;

    public Object GetString(int StringFormat, int NumRows, String ColumnDelimiter,
                            String RowDelimiter) throws ADOException;

    public Object GetString(int StringFormat, int NumRows, String ColumnDelimiter,
                            String RowDelimiter, String NullExpr) throws ADOException;

    public void Move(int NumRecords) throws ADOException;

    public void Move(int NumRecords, int Start) throws ADOException;

    public void Move(int NumRecords, String Start) throws ADOException;

    public void MoveFirst() throws ADOException;

    public void MoveLast() throws ADOException;

    public void MoveNext() throws ADOException;

    public void MovePrevious() throws ADOException;

    public ADORecordset NextRecordSet() throws ADOException;

    public ADORecordset NextRecordSet(int RecordsAffected) throws ADOException;

    public void Open() throws ADOException;

    public void Open(String Source) throws ADOException;

    /**
     * The connection can be a String or an ADOConnection; passing a bare null literal here would
     * be ambiguous between these overloads and fail to compile without a cast.
     */
    public void Open(String Source, String ActiveConnection) throws ADOException;

    public void Open(String Source, String ActiveConnection, long CursorType) throws
            ADOException;

    public void Open(String Source, String ActiveConnection, long CursorType,
                     long LockType) throws
            ADOException;

    /**
     * CursorType, LockType and Options are long codes whose allowed values this interface does not
     * define.
     */
    public void Open(String Source, String ActiveConnection, long CursorType,
                     long LockType, long Options) throws
            ADOException;

    public void Open(String Source, ADOConnection ActiveConnection) throws
            ADOException;

    public void Open(String Source, ADOConnection ActiveConnection, long CursorType) throws
            ADOException;


    public void Open(String Source, ADOConnection ActiveConnection, long CursorType,
                     long LockType) throws
            ADOException;

    public void Open(String Source, ADOConnection ActiveConnection, long CursorType,
                     long LockType, long Options) throws
            ADOException;

    public void Requery() throws ADOException;

    public boolean Supports(long Options) throws ADOException;

    public void Save() throws ADOException;
    public void Save(String FileName) throws ADOException;
    /**
     * Save(int) and Save(String) are separate overloads chosen by argument type, so Save(1)
     * selects the format form, not the file-name form.
     */
    public void Save(int PersistFormat) throws ADOException;
    public void Save(String FileName,int PersistFormat) throws ADOException;
    
    public int getNUM_Affected();
    
    /**
     * The only JDBC type in this interface; like getNUM_Affected and getAlias it declares no
     * checked exception.
     */
    public ResultSet getRs() ;
    
    public String getAlias();
    
    /**
     * Takes an array of restriction strings and an int schema id, and may throw ADOException.
     */
    public void startSchem(String[] restrictions,int schemaId) throws ADOException;
    
}
