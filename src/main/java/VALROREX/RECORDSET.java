/*
 * Wraps an ADORecordset engine object as a script-facing recordset. Typed methods check a local
 * closed flag and forward to the engine. getProp, setProp and invokeM turn case-insensitive names
 * into array positions in propertyNameList or methodNameList, then convert halctype values to and
 * from those typed calls. Connection changes swap the engine object: reattachConnection builds one
 * from a CONNECTION and copies settings onto it, and detachRecordset builds a standalone Recordset
 * carrying the same settings. Filter, sort and source set while closed are flagged so they follow
 * the swap. Open must succeed before navigation or editing, and ADOExceptions leave the scripting
 * entry points as halcexcep.
 */
package VALROREX;

import MiriRix.ADOCommand;
import MiriRix.ADOException;
import MiriRix.ADOFields;
import MiriRix.ADORecordset;
import MiriRix.Data;

import HADO.HConnection;
import HADO.HError;
import HADO.NoConnectADO.Recordset;

import halc.com.halccollection;
import halc.com.halcwrap;
import halc.com.poolcom;
import halc.com.security.PermissionManager;
import halc.com.security.SecureAddon;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.io.File;
import java.net.URL;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import unnamed.VariantConverter;

import util.enum_.halcenum;

/**
 * Besides wrapping the engine, the class tracks a reference count through refCount and addRef and
 * reports through CanBePooled that instances are never pooled.
 */
public class RECORDSET implements
halcwrap,halccollection,poolcom,SecureAddon
{
	/**
	 * Built lazily by getProperties and then reused, so later calls return the same PROPERTIES
	 * object.
	 */
	public PROPERTIES properties=null;
	/**
	 * Last field collection taken from the engine; getFields compares against it by identity to
	 * decide whether the FIELDS wrapper must be rebuilt.
	 */
	public ADOFields adoFields=null;	
	/**
	 * May be null, in which case the database-access check in Open is skipped; it is also handed
	 * to connections opened from a string and to FIELD.checkFileValue.
	 */
	public PermissionManager	permissionManager;


	/**
	 * Every forwarded call goes to this object, but reattachConnection, setACon and conClose
	 * replace it, so code must read the field afresh rather than keep a copy.
	 */
	public ADORecordset recordset=null;
 	/**
 	 * Held under a reference count: attaching adds one with addRef and detaching or destroy
 	 * releases one, destroying the connection once it has no references left.
 	 */
 	public CONNECTION connection; 	
	public long startPosition=0;
	public long absolutePage=1;
	public long pageSize=10;
	public long curType=0x0001;
	public int  cmdType=0;	
	public String filterText=null;
	public String sortText=null;
	public String sourceText=null;
	/**
	 * Stored only locally; setIndex and setDataMember accept a new value only while the recordset
	 * is closed.
	 */
	public String index="";
	public String dataMember= "";
	/**
	 * closed mirrors whether Open succeeded. The three Saved flags mark values set while closed so
	 * reattachConnection copies them to the next engine object. clientCursorSetted records an
	 * explicit cursor location so Open keeps it. touchByConnection means the connection given to
	 * the constructor has not yet had a reference added. closedByUser is set by Close and cleared
	 * after an Open completes.
	 */
	public boolean closed=true,filterSaved=false,sortSaved=false,
		sourceSaved=false,clientCursorSetted=false,touchByConnection =false,connectionByString =false,closedByUser =false;
	/**
	 * Null until something has been opened; Fields, getItem, setItem and newEnum throw 3265 while
	 * it is null.
	 */
	public FIELDS fields = null;
  
	/**
	 * An entry's position is its case number in getProp and setProp, so inserting or reordering
	 * entries shifts every case below it; the mixed-case entries still match because lookups
	 * ignore case.
	 */
	public String[] propertyNameList = 
    {"absolutepage","absoluteposition","activeconnection","bof","bookmark","cachesize","cursorlocation","cursortype","editmode","eof","filter","locktype","marshaloptions","maxrecords","pagecount","pagesize","recordcount","sort","source","state","status","fields","properties","addnew","cancelbatch","cancelupdate","clone","close","delete","getrows","movefirst","movelast","moveprevious","movenext","nextrecordset","requery","resync","update","open","UpdateBatch","cancel","ActiveCommand","GetString","getAlias","index","DataMember"};
	/**
	 * Positions are the case numbers in both invokeM overloads. Names with no case there, such as
	 * comparebookmarks in the single-argument form, fall to the default branch and raise
	 * -2146827850.
	 */
	public String[] methodNameList =
		{"addnew","cancel","cancelbatch","cancelupdate","clone","close","comparebookmarks","delete","find","getrows","getstring","move","movefirst","movelast","movenext","moveprevious","nextrecordset","open","rdssubmit","reopen","requery","resync","save","supports","update","UpdateBatch","fields","properties","getAlias"};

	/**
	 * Starts with a standalone Recordset, no connection, closed set and fields null. The first
	 * Open without a connection therefore takes the branch that requires the source to be an
	 * existing file or URL.
	 */
	public RECORDSET()
	{
		recordset=new Recordset();
	}
	
	/**
	 * Wraps an engine object produced elsewhere, as Clone and NextRecordset do. It registers with
	 * the connection, builds the fields wrapper and takes the closed flag from the engine state.
	 * touchByConnection stays true so the connection reference is counted only on the first
	 * positive addRef.
	 */
	public RECORDSET(ADORecordset rds,CONNECTION newConnect) throws ADOException
	{
		recordset=rds;
		connection=newConnect;
		touchByConnection =true;
		if(connection!=null)
			connection.setRecordset(this);
		adoFields=recordset.getFields();
		fields=new FIELDS(adoFields,this);
		if(recordset.getState() != 0)
			closed=false;
	}

//处理集合变量和方法
	public PROPERTY Properties(int index) throws ADOException,halcexcep
	{
		// The PROPERTIES collection is created on first use by getProperties, so this never meets
		// a null collection.
		return getProperties(this).Item(index);
	}

	//获得属性名进行选择性属性读取
	public PROPERTY Properties(String name) throws ADOException,halcexcep
	{
		return getProperties(this).Item(name);
	}

	public FIELD Fields(int index) throws ADOException
	{
		// Guards against use before any Open has built the fields wrapper.
		if(fields==null)
			throw new ADOException(3265,"VALROREX.RECORDSET.Item");
		return fields.Item(index);
	}
	public FIELD Fields(String name) throws ADOException
	{
		if(fields==null)
			throw new ADOException(3265,"VALROREX.RECORDSET.Item");
		return fields.Item(name);
	}

//处理方法
	public void Move(int numRecord) throws ADOException
	{
		// ensureOpen throws 3704 before the engine is touched, so a closed recordset never reaches
		// the engine's Move.
		ensureOpen();
		recordset.Move(numRecord);
	}
	public void Move(int numRecord, int startFrom) throws ADOException
	{
		ensureOpen();
		recordset.Move(numRecord,startFrom);
	}
	public void Move(int numRecord, String bookmark) throws ADOException
	{
		ensureOpen();
		recordset.Move(numRecord,bookmark);
	}

	public void MoveFirst() throws ADOException,halcexcep
	{ 	
		ensureOpen();
		recordset.MoveFirst();
	}
		
	public void MoveLast() throws ADOException,halcexcep
	{ 	
		ensureOpen();
		recordset.MoveLast();
	}

	public void MoveNext() throws ADOException,halcexcep
	{		
		ensureOpen();
		// From before-first, one call lands on the first record rather than stepping from the BOF
		// position.
		if(getBof())
			recordset.MoveFirst();
		else
			recordset.MoveNext();
	}

	public void MovePrevious() throws ADOException,halcexcep
	{		
		ensureOpen();
		// Mirrors MoveNext: from past-end, one call lands on the last record.
		if(getEof())
			recordset.MoveLast();
		else
			recordset.MovePrevious();
	}

	public void AddNew() throws ADOException
	{ 	
		ensureOpen();
		recordset.AddNew();
	}	
	public void Cancel() throws ADOException
	{ 	
		ensureOpen();
		recordset.Cancel();
	}	
	public void Delete() throws ADOException,halcexcep
	{
			ensureOpen();
			recordset.Delete();
	}	
	
	public void Resync(int criteria ) throws ADOException,halcexcep
	{		
		ensureOpen();
		recordset.Resync(criteria);
	}

	public void Update() throws ADOException,halcexcep
	{ 
		ensureOpen();
		recordset.Update();
	}

	public void Update(halctype fields, halctype values ) throws ADOException,halcexcep
	{
		// Unlike Update(), no ensureOpen check runs here. The names or ordinals and the values are
		// converted by toAdoArgs, and the values pass the file-value permission check there.
		recordset.Update(toAdoArgs(fields,true),toAdoArgs(values,false));
    }

	public void AddNew(halctype fields, halctype values ) throws ADOException,halcexcep
	{
		// Same conversion as Update: the first argument is read as field names or ordinals, the
		// second as values.
		recordset.AddNew(toAdoArgs(fields,true),toAdoArgs(values,false));
    }
	public void CancelUpdate() throws ADOException
	{		
		ensureOpen();
		recordset.CancelUpdate();
	}

	public void Open() throws ADOException
	{
		// The shorter Open overloads fill each missing argument from the engine's current setting:
		// source, then cursor type, raw lock type and command type.
		Open(getSource());
	}

	public void Open(String source ) throws ADOException
	{
		Open(source,connection);
	}
	public void Open(String source, CONNECTION con ) throws ADOException
	{		
		Open(source,con,getCursorType(),getRawLockType(),getCmdType());
	}
	public void Open(String source,CONNECTION con,long cursorType ) throws ADOException
	{		
		Open(source,con,cursorType,getRawLockType(),getCmdType());
	}
	public void Open(String source,CONNECTION con,long cursorType,long lockType) throws ADOException
	{		
		Open(source,con,cursorType,lockType,getCmdType());
	}

	public void Open(String source,CONNECTION con,long cursorType,long lockType,long options ) throws ADOException
	{		
		// Opening an already open recordset fails with 3705 before any setting is changed.
		ensureClosed();
		// A lock type of -1 is replaced by 1 before either branch uses it.
		if(lockType == -1)
			lockType =1;
		if(con ==null)
		{
			// A SecurityException from the permission check is rethrown as ADOException 751218
			// carrying the same message.
			if(permissionManager!=null)
			{	try
				{	permissionManager.checkDatabaseAccess();
				}catch( SecurityException ex)
				{	//若没有权限抛异常
					ADOException adoex =new ADOException(751218,"");
					adoex.setMessage(ex.getMessage());
					throw adoex;
				}
			}
  		
			// Taken when no fields wrapper exists yet, or when the user closed an engine object
			// that is not a standalone Recordset. The source must name an existing file or URL,
			// otherwise 3709 is thrown before the engine is opened.
			if((closedByUser && !(recordset instanceof Recordset)) || fields == null)
			{
				if(!isExistingFileOrUrl(source))
					throw new ADOException(3709,null);
				recordset.setCursorType(3);
				recordset.setLockType(4);
				recordset.Open(source);
				fields=new FIELDS(recordset.getFields(),this);
				if(recordset.getState() == 1)
					closed=false;
			}
			else
			{	
				// Reopening a standalone Recordset that still has fields sets cursor location 3 as
				// well before opening.
				recordset.setCursorLocation(3);
				recordset.setCursorType(3);
				recordset.setLockType(4);
				recordset.Open(source);
				if(recordset.getState() == 1)
					closed=false;
			}
		} 
		else
		{
			//关闭的连接
			if(con.getState() == 0)
			{
				throw new ADOException(3709,null);
			}
			// Switching connections replaces the engine object through reattachConnection, so it
			// must come before the settings below are written to it.
			if(connection != con)
				setActiveConnection (con);
			
			// Taken when the connection's cursor location is 3 and no location was set on the
			// recordset, or when the recordset already uses location 3. Cursor type is then forced
			// to 3 and the lock type is applied directly. An explicitly chosen location is left
			// untouched.
			if( ( con.getCursorLocation() == 3 && !clientCursorSetted ) 
				|| recordset.getCursorLocation() == 3 )
			{	
				if(!clientCursorSetted)
					recordset.setCursorLocation(3);
				recordset.setCursorType(3);
				recordset.setLockType(lockType);
			}
			else
			{	
				// In the other branch a lock type of 4 forces cursor type 3. setLockType also
				// applies the active-command clamp from applyLockType.
				if(lockType == 4)
					recordset.setCursorType(3);
				else
					recordset.setCursorType(cursorType);
				setLockType(lockType);
			}
			
			// The options argument becomes the engine command type; the array form of invokeM
			// passes -1 when no fifth argument is given.
			recordset.setCmdType(options);

			//处理异常
			try
			{
				recordset.Open(source);
				fields=new FIELDS(recordset.getFields(),this);
				// The closed flag is cleared only when the engine reports state 1, so an open that
				// returns in another state leaves the wrapper closed but with fresh fields.
				if(recordset.getState()== 1)
					closed=false;
			}catch(ADOException exception)
			{	
				// ADOExceptions pass through unchanged and leave the engine object alive. Any
				// other Exception or Error destroys the engine object, marks the wrapper closed
				// and is rewrapped as ADOException -1 with the original message.
				throw exception;
			}catch( Exception ex)
			{
				recordset.destroy();
				closed=true;
				ADOException wrapped= new ADOException(-1);
				wrapped.setMessage(ex.getMessage());
				throw wrapped;
			}
			catch( Error ex)
			{
				recordset.destroy();
				closed=true;
				ADOException wrapped= new ADOException(-1);
				wrapped.setMessage(ex.getMessage());
				throw wrapped;
			}
		}
			// Reached only when neither branch threw, so a failed Open leaves closedByUser as it
			// was.
			closedByUser =false;
	}

	public boolean getClose() throws ADOException
	{
		// Reads the engine state directly, so it works even while the closed flag is set and
		// reports true only for state 0.
		long state =getState();
		if(state == 0)
			return true;
		else
			 return false;
	}
	
	public void Open(String source, String conString ) throws ADOException,halcexcep
	{
		Open(source,conString,getCursorType(),getRawLockType(),getCmdType());
	}

	public void Open(String source,String conString,long cursorType ) throws ADOException,halcexcep
	{		
		Open(source,conString,cursorType,getRawLockType(),getCmdType());
	}

	public void Open(String source,String conString,long cursorType,long lockType ) throws ADOException,halcexcep
	{		
		Open(source,conString,cursorType,lockType,getCmdType());
	}
	
	public void Open(String source,String conString,long cursorType,long lockType,long options ) throws ADOException,halcexcep
	{
		// Opens a new CONNECTION from the string and attaches it before the main Open runs; a
		// failure opening the connection propagates before the recordset is touched.
		setActiveConnection(conString);
		Open(source,connection,cursorType,lockType,options);
	}

	public String GetString() throws ADOException
	{
		// Forwards the defaults 2, -1, tab, newline and an empty string to the five-argument form.
		return GetString(2,-1,"\t","\n","");
	}

	public String GetString(int rows) throws ADOException
	{
		return GetString(rows,-1,"\t","\n","");
	}

	public String GetString(int rows,int fieldNum,String colDelim,String rowDelim,String nullPhase) throws ADOException
	{
		ensureOpen();
		return (String)recordset.GetString(rows,fieldNum,colDelim,rowDelim,nullPhase);
	}

	public RECORDSET Clone() throws ADOException
	{
		ensureOpen();
		// The copy shares this wrapper's connection; its constructor registers it there and defers
		// the reference count until addRef.
		ADORecordset copy = recordset.Clone();
		return new RECORDSET(copy,connection);
	}

	public RECORDSET Clone(int lockType) throws ADOException
	{
		ensureOpen();
		ADORecordset copy = recordset.Clone(lockType);
		return new RECORDSET(copy,connection);
	}

	public void Requery() throws ADOException,halcexcep
	{
		ensureOpen();
		recordset.Requery();
		// The fields wrapper is rebuilt from the engine's field collection after the requery,
		// replacing the previous FIELDS object.
		fields=new FIELDS(recordset.getFields(),this);
	}
	public void UpdateBatch() throws ADOException,halcexcep
	{
		// Forwards 3 as the affect-records argument.
		UpdateBatch(3);
	}
	public void UpdateBatch(long affectRecord) throws ADOException,halcexcep
	{
		ensureOpen();
		recordset.UpdateBatch(affectRecord);
	}
	public void CancelBatch() throws ADOException
	{
		ensureOpen();
		recordset.CancelBatch();
	}
	public void CancelBatch(long affectRecord) throws ADOException
	{
		ensureOpen();
		recordset.CancelBatch(affectRecord);
	}
	public RECORDSET NextRecordset() throws ADOException,halcexcep
	{
		return NextRecordset(0);
	}
	public RECORDSET NextRecordset(int recordsAffected ) throws ADOException,halcexcep
	{
		ensureOpen();
		ADORecordset rec = recordset.NextRecordSet(recordsAffected);
		// An engine result of null, meaning no further result, is returned as null rather than
		// wrapped.
		if(rec==null)
			return null;
		return new RECORDSET(rec,connection);
	}
	public void Find(String criteria ) throws ADOException
	{
		Find(criteria,0,1);
	}
	public void Find(String criteria,long searchOffset ) throws ADOException
	{
		Find(criteria,searchOffset,1);
	}
	public void Find(String criteria,long searchOffset,int dir ) throws ADOException
	{
		ensureOpen();
		// A backward search negates the offset before forwarding; for example Find("x",2,-1)
		// forwards offset -2 with direction -1.
		if(dir == -1)
			searchOffset = -searchOffset;
		recordset.Find(criteria,searchOffset,dir);
	}
	public void Find(String criteria,long searchOffset,int dir,int loc ) throws ADOException
	{
		ensureOpen();
		if(dir == -1)
			searchOffset = -searchOffset;
		recordset.Find(criteria,searchOffset,dir,loc);
	}
	public void Find(String criteria,long searchOffset,int dir,String bookmark) throws ADOException
	{
		ensureOpen();
		if(dir == -1)
			searchOffset = -searchOffset;
		recordset.Find(criteria,searchOffset,dir,bookmark);
	}
	public int CompareBookmarks(long bm1, long bm2) throws ADOException
	{
		ensureOpen();
		return recordset.CompareBookmarks(bm1,bm2);
	}
	public void Save() throws ADOException
	{
		ensureOpen();
		recordset.Save();
	}
	public void Save(int saveOption) throws ADOException
	{
		ensureOpen();
		recordset.Save(saveOption);
	}
	public void Save(String destination) throws ADOException
	{
		ensureOpen();
		recordset.Save(destination);
	}
	public void Save(String destination,int saveOption) throws ADOException
	{
		ensureOpen();
		recordset.Save(destination,saveOption);
	}
	public void Delete(long affectRecord) throws ADOException,halcexcep
	{
		ensureOpen();
		recordset.Delete(affectRecord);
	}
	public halctype GetRows() throws ADOException,halcexcep
	{
		ensureOpen();
		// The engine returns a plain object grid, which convertGrid turns into a two-dimensional
		// halctype array.
		return  convertGrid(recordset.GetRows());
	}	
	public halctype GetRows(int rows) throws ADOException,halcexcep
	{
		ensureOpen();
		return convertGrid(recordset.GetRows(rows));
	}	

	public halctype GetRows( int rows, int start ) throws ADOException,halcexcep
	{	
		ensureOpen();
		return convertGrid(recordset.GetRows(rows,start));
	}

	public halctype GetRows( int rows, int start, halctype fields ) throws ADOException,halcexcep
	{			
		ensureOpen();
		// The field list is converted by toAdoArgs in field mode, so it may be one name, one
		// ordinal or an array of either.
		return convertGrid (recordset.GetRows(rows, start, toAdoArgs(fields,true)));
	}

	public halctype GetRows( int rows, String bookmark ) throws ADOException,halcexcep
	{

		ensureOpen();
		return convertGrid(recordset.GetRows( rows,bookmark));
	}

	public halctype GetRows( int rows, String bookmark, halctype fields )  throws ADOException,halcexcep
	{

		ensureOpen();
		return convertGrid(recordset.GetRows( rows, bookmark, toAdoArgs(fields,true)));
	}

//处理属性
	public String getAlias()
	{	
		// A fixed alias string is returned while closed; the engine is asked only once the
		// recordset is open.
		if(closed)
			return "iASP_ADO 1.000"; //记录集未开
		else		
			return recordset.getAlias();
	}

	public String getTypeName()
	{
		return "Recordset";
	}

	public CONNECTION getActiveConnection() throws ADOException
	{
		return connection;
	}

	public COMMAND getActiveCommand() throws ADOException
	{	
		ensureOpen();
		ADOCommand cmd = recordset.getActiveCommand();
		// A null command from the engine stays null; otherwise a new COMMAND wrapper is built on
		// each call.
		if(cmd == null)
			return null;
		else
			return new COMMAND(cmd);
	}

	public long getBookmark() throws ADOException
	{
		ensureOpen();
		return recordset.getBookmark();
	}

	public boolean getBof() throws ADOException
	{	
		ensureOpen();
		return recordset.getBof();
	}

	public boolean getEof() throws ADOException
	{	
		ensureOpen();
		return recordset.getEof();
	}

	public long getAbsolutePage() throws ADOException
	{	
		ensureOpen();
		return recordset.getAbsolutePage();
	}

	public long getRecordCount() throws ADOException
	{	
		ensureOpen();
		return recordset.getRecordCount();
	}

	public long getAbsolutePosition() throws ADOException
	{	
		ensureOpen();
		return recordset.getAbsolutePosition();
	}

	public long getState() throws ADOException
	{
		// Deliberately skips ensureOpen, so the state can be read whether the recordset is open or
		// closed.
		return recordset.getState();
	}
	public long getStatus() throws ADOException
	{
		ensureOpen();
		return recordset.getStatus();
	}

	public String getSort() throws ADOException
	{
		return recordset.getSort();
	}

	public long getEditMode() throws ADOException
	{	
		ensureOpen();
		return recordset.getEditMode();
	}

	public long getLockType() throws ADOException
	{
		// Reports 4 when the cursor location is 3 and the engine lock type is 2. getRawLockType
		// returns the engine value unchanged, and the Open overloads use the raw value so the
		// reported 4 is not fed back.
		if(recordset.getCursorLocation() == 3 &&
			recordset.getLockType() == 2 )
			return 4;
		else
			return recordset.getLockType();
	}
	private long getRawLockType() throws ADOException
	{
		return recordset.getLockType();
	}

	private int getCmdType()
	{
		// The engine's command type is narrowed to int for the Open overloads.
		return (int)recordset.getCmdType();
	}

	public long getCursorType() throws ADOException
	{
		return recordset.getCursorType();
	}

	public String getSource( ) throws ADOException
	{
		return recordset.getSource();
	}

	public long getMarshalOptions() throws ADOException
	{	
		return recordset.getMarshalOptions();
	}

	public long getCursorLocation() throws ADOException
	{
		return recordset.getCursorLocation();
	}

	public long getPageCount() throws ADOException
	{
		ensureOpen();
		return recordset.getPageCount();
	}

	public long getPageSize()  throws ADOException
	{
		return recordset.getPageSize();
	}

	public long getCacheSize()  throws ADOException
	{
		return recordset.getCacheSize();
	}
	public int getMaxRecords() throws ADOException
	{
		return recordset.getMaxRecords();
	}

	public FIELDS getFields() throws ADOException
	{
		ADOFields curfields =recordset.getFields();
		// The wrapper is rebuilt only when the engine returns a different ADOFields object, so
		// repeated calls return the same FIELDS instance.
		if(adoFields!=curfields)
		{
			adoFields=curfields;
			this.fields=new FIELDS( adoFields,this);
		}
		return this.fields;
	}

	public String getFilter() throws ADOException
	{    
		return recordset.getFilter();
	}

	public String getIndex()
	{
		return index;
	}

	public String getDataMember()
	{
		return dataMember;
	}

//处理属性设置
	public void setAbsolutePage(long page) throws ADOException
	{	
		ensureOpen();
		recordset.setAbsolutePage(page);
	}

	public void setAbsolutePosition(long position) throws ADOException
	{
		ensureOpen();
		recordset.setAbsolutePosition(position);
	}

	public void setActiveConnection(CONNECTION connection) throws ADOException
	{
		// With cursor location other than 3 the recordset must be closed, otherwise 3705. With
		// location 3 and an open recordset the call changes nothing.
		if(getCursorLocation() != 3)
		{	
			ensureClosed();
			connectionByString =false;
		}
		if(getCursorLocation() != 3 || closed)
			reattachConnection(connection);
	}

	public void setActiveConnection(String connString)  throws ADOException,halcexcep
	{
		if(getCursorLocation() != 3)
		{	ensureClosed();
			connectionByString =true;
		}

		if(getCursorLocation() != 3 || closed)
		{	
			// The new connection gets the same permission manager and is opened before
			// reattachment, so an open failure leaves the current connection in place.
			CONNECTION con =new CONNECTION();
			con.setPermissionManager(permissionManager);
			con.Open(connString);
			reattachConnection(con);
		}
	}
	
	public void setACon()  throws ADOException
	{
		// Clears the connection: reattachConnection with null only clears it on the current engine
		// object. A closed, non-standalone engine object is then replaced by a detached standalone
		// copy.
		if(getCursorLocation() != 3)
		{	ensureClosed();
			connectionByString =false;
		}
		if(getCursorLocation() != 3 || closed)				
			reattachConnection((CONNECTION)null);
		if(closed && ( !(recordset instanceof Recordset)) )
			recordset=detachRecordset();					
	}

	public void setActiveCommand(COMMAND command) throws ADOException
	{
		// Must be closed. The command's connection is attached first, so the command, its text as
		// source and its type are written to the engine object built for that connection.
		ensureClosed();
		setActiveConnection(command.getActiveConnection());
		recordset.setActiveCommand(command.command);
		recordset.setSource(command.getCommandText());
		recordset.setCmdType(command.getCommandType());
	}

	public void setCmdType(int cmdTypeValue)
	{
		recordset.setCmdType(cmdTypeValue);
	}

	public void setBookmark(long bookmark) throws ADOException
	{
		ensureOpen();
		recordset.setBookmark(bookmark);
	}

	public void setBof(boolean bof) throws ADOException
	{
		// Read-only: the setters for BOF, EOF, record count, state, status and edit mode all throw
		// 450.
		throw new ADOException(450, null);
	}

	public void setEof(boolean eof) throws ADOException
	{
		throw new ADOException(450,null);
	}

	public void setRecordCount(long recordCount) throws ADOException
	{
		throw new ADOException(450,null);
	}

	public void setState(long state) throws ADOException
	{
		throw new ADOException(450,null);
	}

	public void setStatus(long status) throws ADOException
	{
		throw new ADOException(450,null);
	}

	public void setSort(String sort) throws ADOException
	{	
		// Setting the flag while closed makes reattachConnection copy the sort onto the next
		// engine object.
		if(closed)
			sortSaved = true;
		recordset.setSort(sort);
	}

	public void setEditMode(long editMode) throws ADOException
	{
		throw new ADOException(450,null);
	}
	public void setProperties(PROPERTIES properties) throws ADOException
	{
		// The properties collection cannot be replaced; the setter throws 3219.
		throw new ADOException(3219,"VALROREX.RecordSet.ADOProperties");
	}
	public void setFields(FIELDS fields) throws ADOException
	{
		throw new ADOException(438,null);
	}

	public void setLockType(long lockType) throws ADOException
	{
		applyLockType(lockType,recordset);
	}
	/**
	 * Requires a closed recordset. With an active command, values outside 1 to 4 become 1, so 5 is
	 * stored as 1. Without a command the value is forwarded unchanged.
	 */
	private void applyLockType(long lockType,ADORecordset rs) throws ADOException
	{
		ensureClosed();
		//如果设定了活动命令，只接受 1 到 4 的锁类型，其余按 1 处理
		if(rs.getActiveCommand() != null)
		{
			if(lockType == 1 || lockType == 2 ||
				lockType == 3 || lockType == 4 )
				rs.setLockType(lockType);
			else
				rs.setLockType(1);
		}
		else
			rs.setLockType(lockType);
	}

	public void setCursorType(long cursorType) throws ADOException
	{	
		ensureClosed();
		recordset.setCursorType(cursorType);
	}

	public void setSource(String source) throws ADOException
	{ 
		// The flag is set only while closed, and ensureClosed then rejects the call on an open
		// recordset.
		if(closed)
			sourceSaved = true;
		ensureClosed();
		recordset.setSource(source);
	}

	/**
	 * Same as setSource without the closed check, so the source can be changed on an open
	 * recordset.
	 */
	public void Com_setSource(String source) throws ADOException
	{
		if(closed)
			sourceSaved = true;
		recordset.setSource(source);
	}

	public void setMarshalOptions(long markOption) throws ADOException
	{	
		ensureOpen();
		recordset.setMarshalOptions(markOption);
	}

	public void setCursorLocation(long cursorLoc) throws ADOException
	{
		// After ensureClosed passes, closed is true, so clientCursorSetted is always set here,
		// even when the value is then rejected. Values outside 1 to 3 raise 3001.
		ensureClosed();
		//保留clientCursor Open时的验证
		if(closed)
		{	clientCursorSetted =true;			
		}
		if(cursorLoc >= 1 && cursorLoc <= 3)
			recordset.setCursorLocation(cursorLoc);
		else
			throw new ADOException(3001,null);
	}

	public void setPageCount(long pageCount) throws ADOException
	{	
		ensureOpen();
		recordset.setPageCount(pageCount);
	}

	public void setPageSize(long pagesize) throws ADOException
	{	
		recordset.setPageSize(pagesize);
	}

	public void setCacheSize(long cacheSize)  throws ADOException
	{	
		// A cache size of zero is rejected with 3001; other values go straight to the engine.
		if(cacheSize == 0)
			throw new ADOException(3001,"VALROREX.RECORDSET.AcitveConnection");
		recordset.setCacheSize(cacheSize);
	}

	public void setMaxRecords(int maxRecords) throws ADOException
	{
		ensureClosed();
		recordset.setMaxRecords(maxRecords);
	}

	public void setFilter(String filter) throws ADOException
	{	
		// Like setSort, a filter set while closed is flagged for copying to the next engine
		// object.
		if(closed)
			filterSaved = true;
		recordset.setFilter(filter);
	}

	public void setIndex(String index) throws ADOException
	{
		ensureClosed();
		this.index = index;
	}

	public void setDataMember(String dataMember) throws ADOException
	{
		ensureClosed();
		this.dataMember = dataMember;
	}

//处理方法
	public void Close() throws ADOException
	{
		// Requires an open recordset. For a standalone Recordset the fields wrapper is dropped, so
		// a later Open without a connection sees null fields and takes the file or URL branch.
		// Other engine types keep their fields, and closedByUser selects that branch instead.
		ensureOpen();
		recordset.Close();
		closedByUser =true;
		if((recordset instanceof Recordset))
			this.fields =null;
		closed=true;
		clientCursorSetted =false;
	}

	public void conClose() throws ADOException
	{
		// Has no effect when the cursor location is 3. Otherwise the connection field is cleared
		// without releasing a reference.
		if(getCursorLocation() == 3)
			return;
		connection = null;
		// The detached copy reads its settings from the old engine object, so it must be built
		// before that object is closed and replaced.
		ADORecordset original = detachRecordset();
		recordset.Close();
		recordset = original;
	}

	public void Activate()
	{

	}
	public void DeActivate()
	{

	}

	public boolean CanBePooled()
	{
		// Reports that instances are never pooled; Activate and DeActivate do nothing.
		return false;
	}

//属性定义
	public Object getObject()
	{
		return this;
	}
	public halctype getDeftProp() throws halcexcep
	{
		try
		{
			// The default property is the fields collection, wrapped as an object halctype.
			return VariantConverter.fromObject(getFields());
		}catch(ADOException ex)
		{
			rethrowAsHalc(ex);
			return null;
		}
	}

	//获得属性
	public halctype getProp(String name) throws halcexcep
	{
		try
		{
			// Linear, case-insensitive search. Running past the end of propertyNameList throws an
			// array index exception, which is caught and reported as -2146827850 with the
			// requested name.
			int index=-1;
			try
			{	do
				{
					if(name.equalsIgnoreCase(propertyNameList[++index]))
						break;
				}while(true);
			}catch( Exception exc)
			{
					throw new ADOException(-2146827850,"VALROREX.Recordset."+ name);
			}
			switch(index)
			{
				case 0://absolutepage
					return VariantConverter.fromNumber(getAbsolutePage(),(byte)5);			
				case 1://absoluteposition
					return VariantConverter.fromNumber(getAbsolutePosition(),(byte)5);
				case 2://activeconnection
					return VariantConverter.fromObject(getActiveConnection());
				case 3://bof
					// BOF and EOF are reported as numeric type 2 with -1.0 for true and 0.0 for
					// false.
					if(getBof())
						return VariantConverter.fromNumber(-1.0,(byte)2);
					else
						return VariantConverter.fromNumber(0.0,(byte)2);
				case 4://bookmark
					return VariantConverter.fromNumber(getBookmark(),(byte)7);
				case 5://cachesize
					return VariantConverter.fromNumber(getCacheSize(),(byte)5);
				case 6://cursorlocation
					return VariantConverter.fromNumber(getCursorLocation(),(byte)5);
				case 7://cursortype
					return VariantConverter.fromNumber(getCursorType(),(byte)5);
				case 8://editmode
					return VariantConverter.fromNumber(getEditMode(),(byte)5);
				case 9://eof
					if(getEof())
						return VariantConverter.fromNumber(-1.0,(byte)2);
					else
						return VariantConverter.fromNumber(0.0,(byte)2);
				case 10://filter
					return VariantConverter.fromString(getFilter());
				case 11://locktype
					return VariantConverter.fromNumber(getLockType(),(byte)5);
				case 12://marshaloption
					return VariantConverter.fromNumber(getMarshalOptions(),(byte)5);
				case 13://maxrecords
					return VariantConverter.fromNumber(getMaxRecords(),(byte)5);
				case 14://pagecount
					return VariantConverter.fromNumber(getPageCount(),(byte)5);
				case 15://pagesize
					return VariantConverter.fromNumber(getPageSize(),(byte)5);
				case 16://recordcount
					return VariantConverter.fromNumber(getRecordCount(),(byte)5);
				case 17://sort
					return VariantConverter.fromString(getSort());
				case 18://source
					return VariantConverter.fromString(getSource());
				case 19://state
					return VariantConverter.fromNumber(getState(),(byte)5);
				case 20://status;    
					return VariantConverter.fromNumber(getStatus(),(byte)5);
				case 21://fields
					return VariantConverter.fromObject(getFields());
				case 22://properties
					return VariantConverter.fromObject(getProperties(this));	
				case 23://addnew
					// Method names found in propertyNameList are executed when read as properties
					// and yield null, except clone, getrows, nextrecordset, activecommand and
					// getstring, which return their result.
					AddNew();
					return null;
				case 24://cancelbatch
					CancelBatch();
					return null;
				case 25://cancelupdate
					CancelUpdate();
					return null;
				case 26://clone
					RECORDSET clone = Clone();
					return VariantConverter.fromObject(clone);
				case 27://close
					Close();
					return null;
				case 28://delete
					Delete();
					return null;
				case 29://GetRows
					return GetRows();
				case 30://movefirst
					MoveFirst();
					return null;
				case 31://movelast;
					MoveLast(); 
					return null;
				case 32://moveprevious;
					MovePrevious();
					return null;
				case 33://movenext;
					MoveNext();
					return null;
				case 34://nextrecordset
					return VariantConverter.fromObject(NextRecordset());
				case 35://requery
					Requery();
					return null;
				case 36://resync
					Resync();
					// Resync() forwards criteria 1.
					return null;
				case 37://update
					Update();
					return null;
				case 38://open 
					Open();
					return null;
				case 39://updatebatch
					UpdateBatch();
					return null;
				case 40://cancel
					Cancel();
					return null;
				case 41://activecommand
					return VariantConverter.fromObject(getActiveCommand());
				case 42://Getstring 
					return VariantConverter.fromString(GetString());
				case 43: //getalias
					return VariantConverter.fromString(getAlias());
				case 44: //getIndex
					return VariantConverter.fromString(getIndex());
				case 45: //getDataMember
					return VariantConverter.fromString(getDataMember());
			}
			throw new ADOException(-2146827850,"VALROREX.Recordset."+ name);

		}catch(ADOException ex)
		{
			rethrowAsHalc(ex);
			return null;
		}
	}

	public String[] getPropNames()
	{
		// A fixed list independent of propertyNameList; it is not used by the name lookups.
		return new String[]{"absolutepage",	"absoluteposition",	"activeconnection",	"bof",	"bookmark",
		"cachesize",	"cursorlocation",	"cursortype",		"editmode",	"eof", 
		"filter",		"locktype",			"marshaloptions",	"maxrecords",		"pagecount",	
		"pagesize",		"recordcount",		"sort",				"source",	"state",
		"status",	   	"ActiveCommand" } ;
	}
	public String[] getMethodNames()
	{
		 
		// Also a fixed list, separate from methodNameList, which is the one invokeM actually
		// searches.
		return new String[]
		{"AddNew","Cancel","CancelBatch","CancelUpdate","Clone",
		"Close","CompareBookmarks","Delete","Find","GetRows",
		"GetString","Move","MoveFirst","MoveLast","MoveNext",
		 "MovePrevious","NextRecordset","Open","RDSSubmit","ReOpen",
		 "Requery","Resync","Save","Supports","Update",
		"UpdateBatch"};

	}
 
	
	public boolean hasDefProp()
	{ 
		return true;
	}

	public void setDeftProp(halctype value) throws halcexcep
	{ 
		// The default property cannot be assigned; 438 is always raised as a halcexcep.
		rethrowAsHalc(new ADOException(438,null));
	}

	public void setProp(String name, halctype value) throws halcexcep
	{		
		try
		{
			int index=-1;
			try
			{
				do
				{	 if(name.equalsIgnoreCase(propertyNameList[++index])) break;
				}while(true);
			}catch( Exception exc)
			{
					throw new ADOException(-2146827850,"VALROREX.Recordset."+ name);
			}
			// proptype stays 0 when value is null, so a null value passes the type checks below.
			byte proptype=0;
			if(value !=null)
				proptype =pubopt.getTrueType(value.type);
				
				// A value of type 13 is rejected with -2147352571 for the numeric properties
				// listed before any setter runs.
				if(proptype == 13 && ( index == 0 || index ==1 || index == 4
				|| index == 5 || index == 6 || index== 7 || index== 8 || index== 11 || index== 12
				|| index== 13 || index== 14 || index== 15 || index== 16 || index== 19 || index== 20
			)) 
			    throw new ADOException(-2147352571,"VALROREX.Recordset."+ name);
			switch(index)
			{
				case 0: //absolutepage
					setAbsolutePage(pubopt.toLong(value));
					break;
				case 1:	//absoluteposition					
					setAbsolutePosition(pubopt.toLong(value));
					break;
				case 2:	//activeconnection
					// A string opens a new connection, type 11 clears the connection through
					// setACon, and type 32 is taken as a CONNECTION object. Any other type raises
					// 3001.
					if (proptype  ==  12)
						setActiveConnection(pubopt.toString(value));
					else
					if (proptype == 11)
						setACon();
					else
					if (proptype  ==  32)
						setActiveConnection((CONNECTION)value.obj);
					else
				        throw new ADOException(3001,"VALROREX.RECORDSET.AcitveConnection");
					break;
				case 3://bof
				case 9://eof
					rethrowAsHalc (new ADOException(450,null));
					break;
				case 4://bookmark
					// Only a value of true type 7 is accepted as a bookmark; anything else raises
					// -2147217906.
					if(pubopt.getTrueType(value.type) != 7)
						throw new ADOException(-2147217906,"VALROREX.Recordset.Find");
					setBookmark(pubopt.toLong(value));
					break;
				case 5://cachesize
					setCacheSize(pubopt.toLong(value));
					break;	
				case 6://cursorlocation					
					setCursorLocation(pubopt.toLong(value));
					break;	
				case 7://cursortype
					setCursorType(pubopt.toLong(value));
					break;
				case 8://editmode
					setEditMode(pubopt.toLong(value));
					break;
				case 10://filter		
					// Types 13, 11 and 1 raise 3001, and a string sets the filter. Types 4 and 5
					// clear the filter to an empty string when the value is 0 and raise 3251
					// otherwise. Any other type raises -2147352571.
					if (proptype  ==  13 || proptype  ==  11 || proptype == 1)
						throw new ADOException(3001,"VALROREX.RECORDSET.Filter");
					switch(proptype)
					{
						case 12:
							setFilter(pubopt.toString(value));
							break;
						case 4:
						case 5:
							if (pubopt.toInt(value)  ==  0)
							{
								setFilter("");	 //reset
								break;
							}
							else
							{
								throw new  ADOException(3251,"The operation requested by the application is not supported by the provider.");
							}
						default:
							throw new ADOException (-2147352571,"VALROREX.RECORDSET.Filter");
					}
					break;
				case 11://locktype
					setLockType(pubopt.toLong(value));
					break;
				case 12://marshaloptions
					setMarshalOptions(pubopt.toLong(value));
					break;
				case 13://maxrecords
					setMaxRecords(pubopt.toInt( value));
					break;
				case 14://pagecount
					setPageCount(pubopt.toLong(value));
					break;
				case 15://pagesize
					setPageSize(pubopt.toLong(value));
					break;
				case 16://recordcount
					setRecordCount(pubopt.toLong(value));
					break;
				case 17://sort
					switch(proptype)
					{
						case 11 :
						case 13 :
						 throw new ADOException (-2147352571,"VALROREX.RECORDSET.Sort");
						default:
							setSort(pubopt.toString(value));
							break;
					}
					break;
				case 18://source
					// A COMMAND object is given this recordset first and then becomes the active
					// command, whose text sets the source. Other types are converted to a string
					// source.
					if(proptype == 11 || proptype == 13)
						throw new ADOException (-2147352571,"VALROREX.RECORDSET.Source");
					else
					if (proptype == 32 && value.obj instanceof COMMAND)
					{
						//给COMMAND的recordset赋值
						COMMAND cmd = ((COMMAND)value.obj);
						cmd.setRecordset(this);
						setActiveCommand(cmd);
					}
					else
					{
						setSource(pubopt.toString(value));
					}
					break;
				case 19://state
					setState(pubopt.toLong(value));
					break;
				case  20://status;
					setStatus(pubopt.toLong(value));
					break;	
				case 21://fields
					setFields((FIELDS)value.obj);
					break;
				case 22://properties
					setProperties((PROPERTIES)value.obj);
					break;
				case 41://activecommand
					setActiveCommand((COMMAND)value.obj);
					break;	
				case 44://index
					setIndex(pubopt.toString(value));
					break;
				case 45://setdatamember
					setDataMember(pubopt.toString(value));
					break;
				default:
					throw new ADOException(-2146827850,"VALROREX.Recordset."+ name);
			}
		}catch(ADOException ex)
		{   
			rethrowAsHalc(ex);
		}
	}

	public void setProp(String name, halctype[] values) throws halcexcep
	{
		// Only the name Fields with exactly two values is handled, by assigning through setItem;
		// any other call is ignored.
		if(name.equalsIgnoreCase("Fields") && values.length == 2)
			setItem(values[0],values[1]);
	}

	public PROPERTIES getProperties(RECORDSET src) throws ADOException,halcexcep
	{
		  // Fills 90 slots with "Not support" and slot 10 with "30". The array is used only when
		  // the collection is first created, and src matters only then, since later calls return
		  // the cached collection.
		  String[] values =new String[90];
		  for(int i=0;i< 90;i++)
		  {	values[i]="Not support";
		  }
		  values[10] ="30";
		  if(properties==null)
			  properties=new PROPERTIES(src,true,values);
		  return properties;
	}

//处理字段集合
		public halcenum newEnum() throws halcexcep
		{
			try
			{
				// Fields are enumerated by ordinal from 0 to count-1, each wrapped as an object
				// halctype.
				if(fields==null)
					throw new ADOException(3265,"VALROREX.RECORDSET.Item");
				halcenum halcEnum=new halcenum();
				int count = fields.getCount();
				for(int i=0; i < count ;i++ )
					halcEnum.add(VariantConverter.fromObject(fields.Item(i)));
				return halcEnum;
			}catch(ADOException ex)
			{   
				rethrowAsHalc(ex);
				return null;
			}
		}

//处理方法调用
	public halctype invokeM(String method,halctype args) throws halcexcep
	{
		try
		{	
			int  index = -1;
			//确定方法名称
			try
			{	
				do
				{
					if(method.equalsIgnoreCase(methodNameList[++index])) break;
				}while(true);
			}catch( Exception exc)
			{
				throw new ADOException(-2146827850,"VALROREX.Recordset."+ method);
			}
			byte argsType =0;
			if(args!=null) 
			{
				// argsType stays 0 when args is null, so calls without an argument skip both type
				// checks.
				argsType= pubopt.getTrueType(args.type);
				// Open with a type-13 argument first appends a 3709 HError to the connection's
				// error collection and then throws 3709.
				if(argsType == 13 && index == 17)
				{
					HError error = new HError();
					error.setNumber(3709L);
					error.setDescription("The application requested an operation on an object with a reference to a closed or invalid Connection object.");
					error.setNativeError(0L);
					error.setSource("VALROREX.RECORDSET");
					((HConnection)connection.connection).GetErrors().append(error);
					throw new ADOException(3709,
						"The application requested an operation on an object with a reference to a closed or invalid Connection object.");
				}
				// A type-13 argument is rejected with -2147352571 for Delete, GetRows, GetString,
				// Move, NextRecordset, Resync, UpdateBatch and the properties entry.
				if(argsType == 13 &&
					( index== 7 || index==9 ||  index==10
					  || index== 11  || index== 16 || index== 21 || index== 22 || index== 25|| index== 27))
				{
					throw new ADOException(-2147352571,"VALROREX.Recordset."+ method);
				}
			}

			switch(index)
			{
				case 0: //AddNew
					AddNew();
					break;
				case 1: //Cancel
					Cancel();
					break;
				case 2: //CancelBatch
					if(args==null)     CancelBatch();else CancelBatch(pubopt.toLong(args));
					break;
				case 3: //CancelUpdate
					CancelUpdate(); break;
				case 4://clone
					if(args==null) 
						return VariantConverter.fromObject(Clone());
					// A type-1 argument raises 3001; otherwise the argument is read as the clone's
					// lock type.
					if(pubopt.getTrueType(args.type)==1)
						throw new ADOException(3001,"VALROREX.RECORDSET.Clone"); 
					return VariantConverter.fromObject(Clone(pubopt.toInt(args)));
				case 5: //close 
					Close();
					break;
				case   7: //Delete
					if( args == null)
						Delete();
					else
					{	
						Delete(pubopt.toLong(args));
						// The argument doubles as an output: lastBookmark is written into it as
						// type 5 after the delete.
						args.d=lastBookmark;
						args.type= 5;
					}
					return null;
				case   8: //Find
					Find(pubopt.toString(args));
					return null;
				case   9: //GetRows
					if(args  ==  null)
						return  GetRows();
					return GetRows(pubopt.toInt(args));
				case  10: //GetString
					return VariantConverter.fromString(GetString(pubopt.toInt(args)));
				case   11://Move
					Move(pubopt.toInt(args));
					return null;
				case 12:  //MoveFirst
					MoveFirst();
					break;
				case 13:  // MoveLast
					 MoveLast();
					break;
				case 14: //MoveNext
					MoveNext();
					break;
				case 15: //MovePrevious
					MovePrevious();
					break;
				case 16: //NextRecordset
				{
					RECORDSET rec;
					if(args  ==  null)
						rec= NextRecordset();
					else
						rec=NextRecordset(pubopt.toInt(args));
					// The result is wrapped as an object halctype of type 32 even when
					// NextRecordset returned null.
					halctype result=new halctype();
					result.obj=rec;
					result.type=32;
					return result;
				}
				case 17:  //Open
				{
					if (args == null)
					{
						Open();
						break;
					}
					// With type 14 the current source is reused. A COMMAND becomes the active
					// command and supplies the source. Type 11 logs 3709 to the connection's
					// errors and throws, and any other non-string raises 3001.
					String source;
					if(argsType == 14)
						source = getSource();
					else
					if(argsType == 32 && args.obj instanceof COMMAND)
					{
						setActiveCommand((COMMAND)args.obj);
						source = getSource();
					}
					else
					{
						if(argsType == 11)
						{
							HError error = new HError();
							error.setNumber(3709L);
							error.setDescription("The application requested an operation on an object with a reference to a closed or invalid Connection object.");
							error.setNativeError(0L);
							error.setSource("VALROREX.RECORDSET");
							((HConnection)connection.connection).GetErrors().append(error);
							throw new ADOException(3709,
								"The application requested an operation on an object with a reference to a closed or invalid Connection object.");
						}
						if(argsType != 12)
							throw new ADOException(3001,"VALROREX.RECORDSET.Open");
						source = pubopt.toString(args);
					}
					Open(source);
					break;
				}
				case 20://requery
					Requery(); 
					break;
				case 21://resync
					if(args==null) 
						Resync(); 
					else
						Resync (pubopt.toInt(args));
					break;
				case 22: //save
					Save(pubopt.toString(args));
					break;
				case 23://supports
					if(Supports(pubopt.toLong(args)))
						return VariantConverter.fromNumber(-1.0,(byte)2);
					return VariantConverter.fromNumber(0.0,(byte)2);
				case 24://update
					Update();
					break;
				case 25://updatebatch
					if(args==null) 
						UpdateBatch();
					else
						UpdateBatch(pubopt.toLong(args));
					break;
				case  26://item
					// The fields entry in methodNameList routes here, reading one field by name or
					// ordinal.
					return getItem(args);
				case 27://properties
					// A string argument looks up a property by name; anything else is converted to
					// an ordinal.
					if(argsType == 12)
						return VariantConverter.fromObject(Properties(pubopt.toString(args)));
					return VariantConverter.fromObject(Properties(pubopt.toInt(args)));
				case  28:return VariantConverter.fromString(getAlias());
				default:
					throw new ADOException(-2146827850,"VALROREX.Recordset."+ method);
			}
		}catch(ADOException ex)
		{   
			rethrowAsHalc(ex);
		}
		return null;
	}

	public halctype invokeM(String method,halctype[] args) throws halcexcep
	{
		try
		{
			int  index = -1;
			try
			{
				// Same lookup as the single-argument form, with the comparison written the other
				// way round; it ignores case either way.
				do
				{
					if(methodNameList[++index].equalsIgnoreCase(method)) break;
				}while(true);
			}catch( Exception exc)
			{
				throw new ADOException(-2146827850,"VALROREX.Recordset."+ method);
			}
			switch(index)
			{
				case 0: //AddNew
					// Needs exactly two arguments, otherwise 41001. A first argument of type 14
					// raises 3001.
					if(args.length == 2)
					{
						if(pubopt.getTrueType(args[0].type) == 14)
							throw new ADOException(3001,"VALROREX.RECORDSET.AddNew");
						AddNew(args[0],args[1]);
						break;
					}
					throw new ADOException(41001,"VALROREX.RECORDSET.AddNew");
				case 6: //CompareBookmarks
					if(args.length == 2)
						return VariantConverter.fromNumber(CompareBookmarks(pubopt.toLong(args[0]),pubopt.toLong(args[1])),(byte)4);
					throw new ADOException(41001,"VALROREX.RECORDSET.CompareBookmarks");
				case 8: //Find
				{
					int direction=1;
					// Two arguments give criteria and offset. A third, unless of type 14, sets the
					// direction, which defaults to 1. A fourth of type 7 is passed on as a
					// bookmark string, type 12 raises -2147217906, and other types are read as an
					// integer start location.
					if(args.length == 2)
					{
						Find(pubopt.toString(args[0]),pubopt.toLong(args[1]));
						break;
					}
					if(args.length == 3)
					{
						if(pubopt.getTrueType(args[2].type) != 14)
							direction = pubopt.toInt(args[2]);
						Find(pubopt.toString(args[0]),pubopt.toLong(args[1]),direction);
						break;
					}
					if(args.length == 4)
					{
						if(pubopt.getTrueType(args[2].type) != 14)
							direction = pubopt.toInt(args[2]);
						byte startType = pubopt.getTrueType(args[3].type);
						if(startType == 12)
							throw new ADOException(-2147217906,"VALROREX.Recordset.Find");
						if(startType == 7)
						{
							Find(pubopt.toString(args[0]),pubopt.toLong(args[1]),
								 direction, pubopt.toString(args[3]));
							break;
						}
						Find(pubopt.toString(args[0]),pubopt.toLong(args[1]),
							 direction, pubopt.toInt(args[3]));
						break;
					}
					throw new ADOException(41001,"VALROREX.RECORDSET.Find");
				}
				case 9: //GetRows
				{
					if(args.length > 3) throw new ADOException(41001,"VALROREX.RECORDSET.GetRows");
					// The row count defaults to the whole record count. A first argument of a
					// numeric type or string replaces it, and type 11 raises -2147352571.
					int rowcount=(int)getRecordCount();
					byte rowsType = pubopt.getTrueType(args[0].type);
					if(rowsType != 14)
					{
						if(rowsType == 3 || rowsType == 5 || rowsType == 4 || rowsType == 6 || rowsType == 7
							|| rowsType == 12)
						{
							if(args.length == 4 && pubopt.toLong(args[3]) == 0)
								throw new ADOException(3001,"VALROREX.RECORDSET.GetRows");
							rowcount = pubopt.toInt(args[0]);
						}
						else
						if(rowsType == 11)
							throw new ADOException(-2147352571,"VALROREX.RECORDSET.GetRows");
					}
					// The start argument follows the Find rules: type 7 is a bookmark, type 12
					// raises -2147217906 and other types are an integer. With three arguments a
					// start of type 14 means position 0, and the third argument is the field list.
					if(args.length == 2)
					{
						byte startType = pubopt.getTrueType(args[1].type);
						if(startType == 12)
							throw new ADOException(-2147217906,"VALROREX.Recordset.Find");
						if(startType == 7)
							return GetRows(rowcount,pubopt.toString(args[1]));
						return GetRows(rowcount,pubopt.toInt(args[1]));
					}
					if(args.length == 3)
					{
						byte startType = pubopt.getTrueType(args[1].type);
						if(startType == 14)
							return GetRows(rowcount,0,args[2]);
						if(startType == 12)
							throw new ADOException(-2147217906,"VALROREX.Recordset.Find");
						if(startType == 7)
							return GetRows(rowcount,pubopt.toString(args[1]),args[2]);
						return GetRows(rowcount,pubopt.toInt(args[1]),args[2]);
					}
					return null;
				}
				case 10: //GetString
				{
					// args[0] and args[1] are read unconditionally, so at least two arguments are
					// expected; any argument of type 14 keeps the default used by GetString().
					if(args.length > 5)
						throw new ADOException(41001,"VALROREX.RECORDSET.GetString");
					int rows = 2;
					int fieldNum = -1;
					String colDelim = "\t";
					String rowDelim = "\n";
					String nullPhase = "";
					byte rowsType = pubopt.getTrueType(args[0].type);
					byte fieldType = pubopt.getTrueType(args[1].type);
					if(rowsType != 14)
						rows = pubopt.toInt(args[0]);
					if(fieldType != 14)
						fieldNum = pubopt.toInt(args[1]);
					if(args.length >= 3 && pubopt.getTrueType(args[2].type) != 14)
						colDelim = pubopt.toString(args[2]);
					if(args.length >= 4 && pubopt.getTrueType(args[3].type) != 14)
						rowDelim = pubopt.toString(args[3]);
					if(args.length == 5 && pubopt.getTrueType(args[4].type) != 14)
						nullPhase = pubopt.toString(args[4]);
					return VariantConverter.fromString(GetString(rows,fieldNum,colDelim,rowDelim,nullPhase));
				}
				case 11://Move
					if(args.length == 2)
					{
						// A string second argument is treated as a bookmark; anything else as an
						// integer start position.
						if(pubopt.getTrueType(args[1].type) == 12)
						{
							Move(pubopt.toInt(args[0]),pubopt.toString(args[1]));
							break;
						}
						Move(pubopt.toInt(args[0]),pubopt.toInt(args[1]));
						break;
					}
					throw new ADOException(41001,"VALROREX.RECORDSET.Move");
				case 17:  //Open
				{
					if(args.length > 5)
						throw new ADOException(41001,"VALROREX.RECORDSET.Open");
					// Starts from the engine's cursor type and raw lock type, with -1 as command
					// type unless a fifth argument is given.
					long CurType = getCursorType();
					long lockType = getRawLockType();
					long cmdType = -1;
					byte sourceParamType = pubopt.getTrueType(args[0].type);
					byte connParamType = pubopt.getTrueType(args[1].type);
					String source;
					//处理第一source
					if(sourceParamType == 14)
						source = getSource();
					else
					if(sourceParamType == 32 && args[0].obj instanceof COMMAND)
					{
						// When the source is a COMMAND the connection argument must be type 14,
						// since the command supplies its own connection; otherwise 3707 is raised.
						if(connParamType != 14)
							throw new ADOException(3707,"VALROREX.RECORDSET.Open");
						setActiveCommand((COMMAND)args[0].obj);
						source = getSource();
					}
					else
					{
						if(sourceParamType == 11)
							throw new ADOException(-2147212908,"VALROREX.RecordSet.Open"); 
						if(sourceParamType != 12)
							throw new ADOException(3001,"VALROREX.RECORDSET.Open");
						source = pubopt.toString(args[0]);
					}
					//处理第二ActiveConnection
					CONNECTION connect;
					// Type 14 keeps the current connection. A string opens and attaches a new one.
					// Type 32 is used as a CONNECTION object, and any other type raises 3001.
					if(connParamType == 14)
						connect = connection;
					else
					if(connParamType == 12)
					{
						setActiveConnection(pubopt.toString(args[1]));
						connect = connection;
					}
					else
					{
						if(connParamType != 32)
							throw new ADOException(3001,"VALROREX.RECORDSET.Open");
						connect = (CONNECTION)args[1].obj;
					}
					//处理第三CursorType
					if(args.length >= 3)
					{
						byte paramType = pubopt.getTrueType(args[2].type);
						if(paramType != 14)
						{
							if(paramType == 13)
								throw new ADOException(3159,"");
							CurType = pubopt.toLong(args[2]);
						}
					}
					//处理第四lockType
					if(args.length >= 4)
					{
						byte paramType = pubopt.getTrueType(args[3].type);
						if(paramType != 14)
						{
							// For numeric or string lock types, 0 raises 3001; type 13 raises
							// 3159. The cursor type and options arguments also raise 3159 for type
							// 13.
							if(paramType == 3 || paramType == 5 || paramType == 4 || paramType == 6
								|| paramType == 7 || paramType == 12)
							{
								lockType = pubopt.toLong(args[3]);
								if(lockType == 0)
									throw new ADOException(3001,"VALROREX.RECORDSET.Open");
							}
							else
							{
								if(paramType == 13)
									throw new ADOException(3159,"");
								lockType = pubopt.toLong(args[3]);
							}
						}
					}
					//处理第五cmdType
					if(args.length == 5)
					{
						if(pubopt.getTrueType(args[4].type) == 13)
							throw new ADOException(3159,"");
						cmdType = pubopt.toLong(args[4]);
					}
					Open(source,connect,CurType,lockType,cmdType);
					return null;
				}
				case 21://resync
					// Resync with several arguments is always rejected with -2147467258.
					throw new ADOException(-2147467258);
				case 22: //save
					// Reads the first argument as destination and the second as save option.
					Save(pubopt.toString(args[0]),pubopt.toInt(args[1]));
					return null;
				case 24://update
					if(args.length == 2)
					{
						// Needs exactly two arguments, otherwise 41001. A first argument of type
						// 14 raises 3001.
						if(pubopt.getTrueType(args[0].type) == 14)
							throw new ADOException(3001,"VALROREX.RECORDSET.Open");
						Update(args[0],args[1]);
						break;
					}
					throw new ADOException(41001,"VALROREX.RECORDSET.Update");
				default:
					throw new ADOException(-2146827850,"VALROREX.Recordset."+ method);
			}
		}catch(ADOException ex)
		{
			rethrowAsHalc(ex);
		}
		return null;
	}

	public void Resync() throws ADOException, halcexcep
	{
		Resync(1);
	}

	public void startSchem(String [] resmessage,int flag) throws ADOException
	{	
		try
		{
			// Asks the engine for a schema result, rebuilds the fields wrapper and marks the
			// recordset open without checking the engine state. Failures other than ADOException
			// destroy the engine object and are rewrapped as ADOException -1.
			recordset.startSchem(resmessage,flag);
			fields=new FIELDS(recordset.getFields(),this);
			closed=false;
		}catch(ADOException exception)
		{
			throw exception;
		}catch( Exception ex)
		{
			recordset.destroy();
			ADOException wrapped= new ADOException(-1);
			wrapped.setMessage(ex.getMessage());
			throw wrapped;
		}
		catch( Error ex)
		{
			recordset.destroy();
			ADOException wrapped= new ADOException(-1);
			wrapped.setMessage(ex.getMessage());
			throw wrapped;
		}
	}

	private void  rethrowAsHalc (ADOException ado) throws halcexcep
	{
	   // Copies error code, source and message into a halcexcep and always throws. The return null
	   // that follows each call exists only to satisfy the compiler.
	   halcexcep hal = new halcexcep(ado.getErrorCode() ,ado.getSource(),null);
	   hal.setMessage(ado.getMessage());
	   throw hal ;
	}

    public boolean hasRef()
	{
		if(refCount==0)
			return false;
		else
			return true;
	}
    public int refCount=0;
    /**
     * The first time the count becomes positive for a constructor-attached connection, one
     * reference is added to that connection. Clearing touchByConnection keeps it from being added
     * twice.
     */
    public void addRef(int ref)
	{
		refCount +=ref;
		if(refCount >0 && touchByConnection && connection != null)
		{	touchByConnection =false;			
			connection.addRef(1);
		}
	}
	private void ensureOpen() throws ADOException
	{
		// Error 3704 signals use of a closed recordset; ensureClosed below uses 3705 for the
		// opposite case.
		if(closed)
			throw new ADOException(3704,null);
	}
	private void ensureClosed() throws ADOException
	{
			if (!closed)
				throw new ADOException(3705,null);
	}

	public halctype getItem(halctype data) throws halcexcep
	{
		try
		{
			if(fields==null)
				throw new ADOException(3265,"VALROREX.RECORDSET.Item");
			// Type 12 keys look up by field name; every other type is converted to an ordinal.
			if (pubopt.getTrueType (  (data.type)  )==12 )
				return VariantConverter.fromObject(fields.Item(pubopt.toString(data)));
			else
				return VariantConverter.fromObject(fields.Item(pubopt.toInt(data)));
		}catch(ADOException ex)
		{   
			rethrowAsHalc(ex);
			return null;
		}
	}

	public void setItem(halctype key, halctype value) throws halcexcep
	{
		try
		{
			// Requires an open recordset, unlike getItem, which only needs a fields wrapper. A
			// lookup returning null leaves the value unassigned.
			ensureOpen();
			if(fields==null)
				throw new ADOException(3265,"VALROREX.RECORDSET.setItem");
			FIELD field;
			if(pubopt.getTrueType(key.type)==12)
				field = fields.Item(pubopt.toString(key));
			else
				field = fields.Item(pubopt.toInt(key));
			if(field != null)
				field.setDeftProp(value);
		}catch(ADOException ex)
		{
			// The stack trace is printed before conversion; the caller still receives the
			// halcexcep.
			ex.printStackTrace();
			rethrowAsHalc(ex);
		}
	}

	/**
	 * Always returns an Object array. In field mode a string becomes a one-element name array,
	 * types 3 to 7 a one-element Integer array, and type 16 an element-by-element array; other
	 * types raise 3265. In value mode types 13 and 1 become null, type 17 a byte array, nested
	 * arrays raise 3265, and other values a string.
	 */
	private Object toAdoArgs(halctype arg,boolean filedSource) throws ADOException,halcexcep
	{
		byte type= pubopt.getTrueType(arg.type);
		Object[] result = null;
		//字段名或序号参数
		if(filedSource)
		{
			switch(type)
			{
				case 12:
					result = new Object[1];
					result[0] = pubopt.toString(arg);
					break;
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
					result = new Object[1];
					result[0] = new Integer(pubopt.toInt(arg));
					break;
				case 16:
					// getMaxNumber gives the element count used to size the result and bound the
					// loop.
					int max_array =pubopt.getMaxNumber(arg); 
					result = new Object[max_array];
					for(int i = 0; i < max_array; i++)
					{
						type= pubopt.getTrueType(pubopt.getArrayElement(i,arg).type);
						switch(type)
						{
							case 12:
								result[i] = pubopt.toString(pubopt.getArrayElement(i,arg));
								break;
							case 3:
							case 4:
							case 5:
							case 6:
							case 7:
								result[i] = new Integer(pubopt.toInt(pubopt.getArrayElement(i,arg)));
								break;
							default:
								throw new halcexcep(3265,"VALROREX.RecordSet.Update","halc.resource.ADORuntmErrRes");
						}
					}
					break;
				default:
					rethrowAsHalc(new ADOException(3265,"VALROREX.RecordSet.Update"));
			}
		}
		else	//values 的字段处理
		{
			switch(type)
			{
				case 13:
				case 1:
					result = new Object[1];
					result[0] =null;
					break;
				case 17:
					result = new Object[1];
					result[0] = pubopt.toByteArray(arg);
					break;
				case 16:
					int max_array =pubopt.getMaxNumber(arg); 
					result = new Object[max_array];
					for(int i = 0; i < max_array; i++)
					{
						type= pubopt.getTrueType(pubopt.getArrayElement(i,arg).type);
						switch(type)
						{
							case 13:
							case 1:
								result[i] = null;
								break;
							case 17:
								result[i] = pubopt.toByteArray(pubopt.getArrayElement(i,arg));
								break;
							case 16:
								throw new halcexcep(3265,"VALROREX.RecordSet.Update","halc.resource.ADORuntmErrRes"); //多维数组参数错
							default:
								result[i] = pubopt.toString(pubopt.getArrayElement(i,arg));
							}
					}
					break;
				default:
					result = new Object[1];
					result[0] = pubopt.toString(arg);
				}
			// Only values are passed to FIELD.checkFileValue with the permission manager; field
			// names and ordinals are not checked.
			for(int i = 0; i < result.length; i++)
				FIELD.checkFileValue(permissionManager, result[i]);
			}
		return result;
	}
	/**
	 * Counts nesting from the runtime class rather than the contents, so an Object[][] reports 2
	 * even when empty.
	 */
	private int arrayDepth(Object arr)
	{
		int depth=0;
		Class cls = arr.getClass();
		while( cls.isArray() )
		{	depth++;
			cls= cls.getComponentType();
		}
		return depth;
	}

	private halctype convertGrid(Object gridObject) throws ADOException,halcexcep
	{
		// Only a two-dimensional grid is accepted; any other depth raises -1.
		int depth = arrayDepth(gridObject);
		if(depth != 2)
			throw new ADOException(-1,"");
			
		Object[][]grid =(Object[][])gridObject;
		int row_no= grid.length;
		int col_no= grid[0].length;
		int[] bounds=new int[2];
		// The halctype array is declared with upper bounds, not lengths: a grid of 3 rows by 2
		// columns gives bounds {2,1}.
		bounds[0]=row_no-1;
		bounds[1]=col_no-1;
		halctype ret = VariantConverter.fromIntArray(bounds);

		halctype[] subscripts = new halctype[2];
		halctype elem;
		
		// Cells are visited column by column, and each is written at its (row, col) subscript, so
		// the visiting order does not affect the result.
		for(int col=0;col<col_no ;col++ )
		{
			for(int row=0;row<row_no ;row++ )
			{
				subscripts[0] = VariantConverter.fromNumber(row,(byte)4);
				subscripts[1] = VariantConverter.fromNumber(col,(byte)4);
				Object cell=grid[row][col];
				elem = new halctype();
				if(cell==null)
				{
					// Null cells become type 13 with no value.
					elem.type = 13;
				}
				else
				{
					Data data=(Data)cell;
					// The engine's grid holds Data cells whose type is already converted
					// (ADOTools.getFieldValue), so it is taken as it is.
					elem.type=data.type;
					if (data.type  ==  12 )
					{
						// A null string cell becomes "".
						if(data.val  ==  null)
							elem.s = "";
						else
							elem.s= data.val.toString();
					}
					else
					if ((data.type == 4) || (data.type == 5)
					   || (data.type == 8)||(data.type == 6)
					   || (data.type == 7) || (data.type == 2))
					{
						try
						{
							// Numeric cells are parsed through their string form; a cell that
							// cannot be parsed becomes type 13 instead of failing the whole grid.
							elem.d=Double.valueOf(data.val.toString()).doubleValue();
						}catch(Exception exc)
						{
							elem.type=13;
						}
					}
					else
					if (data.type  ==  9)
					{			
						// Null or empty date cells become type 13 rather than being parsed.
						if ( data.val  ==  null  || data.val.toString().equals(""))
						{
							elem.type=13;
						}				
						else
						{
							try
							{
								Date dt;
								// Date parsing falls through Timestamp, then the default
								// DateFormat, then Time; if all fail the cell becomes type 13.
								if(data.val instanceof Timestamp) dt=(Date)data.val;
								else
								{
									try
									{
										dt= Timestamp.valueOf(data.val.toString());
									}catch(Exception exc)
									{
										try
										{
										   dt = DateFormat.getDateInstance().parse(data.val.toString());
										}catch(Exception df)
										{
										   dt = Time.valueOf(data.val.toString());
										}
									}
								}
								//按本地时区和夏令时偏移修正
								synchronized(FIELD.calendar)
								{
									// FIELD.calendar is shared and mutable, so it is locked while
									// in use. The zone and daylight offsets are added to the epoch
									// milliseconds; for a zone eight hours ahead with no daylight
									// saving, 28,800,000 is added.
									FIELD.calendar.setTime(dt);
									int offset = FIELD.calendar.get(
										Calendar.ZONE_OFFSET)
										+ FIELD.calendar.get(Calendar.DST_OFFSET);
									elem.d=dt.getTime()+offset;
								}
							}catch(Exception exx)
							{
								elem.type=13;
							}
						}
					}				
					else
						elem.obj = data.val;
				}
				VariantConverter.assignAtValues(ret,subscripts,elem);
			}
		}
		return ret;
	}

	public void destroy()
	{ 
		// This wrapper's reference is released first, and the connection is destroyed only once no
		// references remain.
		if(connection!=null)
		{
			connection.addRef( -1);
			if(!connection.hasRef())
				connection.destroy();
		}
	 	recordset.destroy();
		fields=null;
		closed=true;
	}

	/**
	 * Builds a fresh recordset from the new connection and copies the current cursor type, lock
	 * type, page size, cache size, cursor location and max records onto it. Passing null only
	 * clears the connection on the existing recordset. The reference held on the connection left
	 * behind is released, and that connection destroyed once no reference remains.
	 */
	private void reattachConnection(CONNECTION connect) throws ADOException
	{
		// The new connection gains its reference before the old one loses its own, so reattaching
		// the same connection never drops its count to zero and destroys it.
		if(connect!=null)
			connect.addRef(1);
		// Only a reference this wrapper actually added is released; a connection still marked
		// touchByConnection was never counted.
		if(this.connection!=null && !touchByConnection)
		{
			this.connection.addRef(-1);
			if(!this.connection.hasRef())
				this.connection.destroy();
		}
		touchByConnection =false;
 		this.connection = connect;
		if(connect!=null)
		{
		HConnection hConnection=(HConnection)connect.connection;
		ADORecordset adoRSet=hConnection.CreateRecordset();
		adoRSet.setActiveConnection(hConnection);
		// Settings are read from the current engine object, so the replacement must not be stored
		// in recordset until they have all been copied.
		adoRSet.setCursorType(this.getCursorType());
		applyLockType(getRawLockType(),adoRSet);
        adoRSet.setPageSize(this.getPageSize());
        adoRSet.setCacheSize(this.getCacheSize());
        adoRSet.setCursorLocation(this.getCursorLocation());
        adoRSet.setMaxRecords(this.getMaxRecords());
        // Each saved flag is cleared as it is used, so a value set while closed is carried across
        // only once.
        if(filterSaved)
		{
			filterSaved=false;
			adoRSet.setFilter(getFilter());
		}
		if(sortSaved)
		{
			sortSaved=false;
			adoRSet.setSort(getSort());
		}
		if(sourceSaved)
		{
			sourceSaved=false;
			adoRSet.setSource(getSource());
		}
		if(closed==false)
			recordset.Close();
		recordset = adoRSet;
		// The connection is told about this wrapper only after the new engine object is in place.
		this.connection.setRecordset(this);
		}
		else
			recordset.setActiveConnection(null);
	}
	private ADORecordset detachRecordset() throws ADOException
	{	
		// Settings are copied from the current engine object, the lock type in its reported form,
		// so cursor location 3 with engine lock type 2 is copied as 4.
		ADORecordset original = new Recordset() ;
		original.setCursorType(getCursorType());
		original.setLockType(getLockType());
		original.setPageSize(getPageSize());
		original.setCacheSize(getCacheSize());
		original.setCursorLocation(getCursorLocation());
		original.setMaxRecords(getMaxRecords());
		// Non-null filter, sort and source set their saved flags, so the next reattachConnection
		// copies them again.
		if(getFilter()!=null)
		{
			filterSaved=true;
			original.setFilter(getFilter());
		}
		if(getSort()!=null)
		{
			sortSaved=true;
			original.setSort(getSort());
		}
		if(getSource()!=null)
		{
			sourceSaved=true;
			original.setSource(getSource());
		}

		// Resets the wrapper to closed and drops the fields and user-close marks, since the
		// returned object has never been opened.
		fields=null;
		closedByUser =false;
		closed = true;
		clientCursorSetted =false;
		return original;
	}

	private boolean isExistingFileOrUrl(String source) throws ADOException
	{
		// An empty source appends a 3709 HError to the connection's error collection and then
		// throws 3709.
		if(source.equals(""))
		{
			HError error = new HError();
			error.setNumber(3709L);
			error.setDescription("The application requested an operation on an object with a reference to a closed or invalid Connection object.");
			error.setNativeError(0L);
			error.setSource("VALROREX.RECORDSET");
			((HConnection)connection.connection).GetErrors().append(error);
			throw new ADOException(3709,
				"The application requested an operation on an object with a reference to a closed or invalid Connection object.");
		}
		char separator = System.getProperty("file.separator").charAt(0);
		// Backslashes become the platform separator before the scheme test and path resolution.
		String path = source.trim().replace('\\', separator);
		int urlType = 0;
		boolean hasScheme = false;
		String lower = path.toLowerCase();
		// a four-letter scheme such as "http:", or "https:", marks a URL
		if((lower.length() > 4 && lower.charAt(4) == ':') || lower.startsWith("https:"))
		{
			hasScheme = true;
			if(lower.substring(0,4).equals("http"))
				urlType = 1;
		}
		if(!hasScheme)
		{
			// A bare name with no separator is resolved against user.dir, so "data.xml" becomes
			// user.dir followed by the separator and "data.xml".
			if(lower.indexOf("/") == -1 && lower.indexOf(separator) == -1)
				path = System.getProperty("user.dir") + separator + path;
			File file = new File(path);
			// File sources must exist and be regular files; directories return false.
			if(file.exists() && file.isFile())
				return true;
			return false;
		}
		try
		{
			// A scheme source counts as valid when java.net.URL accepts it; nothing is fetched and
			// no existence check is made.
			new URL(path);
			return true;
		}catch(Exception ex)
		{
			return false;
		}
	}

	private void ignoreMessage(String msg)
	{
	}

//处理数据库相关
	public void setPermissionManager(PermissionManager permissionManager)
	{
		// Takes effect for later operations only; connections already opened keep the manager they
		// were given.
		this.permissionManager  = permissionManager;
	}

	public boolean Supports(long cursorOption) throws ADOException
	{
		 // Forwards to the engine without the closed check, so support can be queried before Open.
		 return recordset.Supports(cursorOption);

	}
	/**
	 * Starts at -1; invokeM copies it into the argument after Delete with an argument.
	 */
	public long lastBookmark=-1;
}
