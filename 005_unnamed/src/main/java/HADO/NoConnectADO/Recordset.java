/*
 * Keeps a table of rows in memory, loaded from a file or URL, and exposes it through
 * recordset-style navigation, editing, find, sort, filter and export calls. openFile reads either
 * a text layout (first bytes "<xml") or a binary layout, builds Field definitions, and links one
 * Vector per row into a doubly linked OIDNODE chain held by KeyedCursorState, whose BOF node's
 * Next and EOF node's Prev mark the first and last rows. Every move changes
 * CursorLib.CurrentOidNode and then loadCurrentRow copies that row's Vector into the Field
 * objects, so field values always reflect the current node. Edits are buffered in the fields and
 * recorded in editMode; commitEdit writes them back to the node Vectors, and a Delete is only
 * counted at once, with the node staying linked until the next move, AddNew, seek or setFilter
 * unlinks it through removeCurrentNode.
 */
package HADO.NoConnectADO;

import MiriRix.ADOCommand;
import MiriRix.ADOConnection;
import MiriRix.ADOException;
import MiriRix.ADOField;
import MiriRix.ADOFields;
import MiriRix.ADOProperties;
import MiriRix.ADOProperty;
import MiriRix.ADORecordset;

import HADO.ADOTools;
import HADO.HCommand;
import HADO.HConnection;
import HADO.HError;
import HADO.convtoqbe;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.lang.reflect.Array;
import java.net.URL;
import java.net.URLConnection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import unnamed.KeyedCursorState;

/**
 * Public fields hold all cursor state; absolutePosition is a 1-based row number, State is 0 when
 * closed and 1 once a file has been opened, and editMode is 0 for none, 1 for edit, 2 for add and
 * 4 for a delete that still waits to be unlinked.
 */
public class Recordset implements ADORecordset
{
    public long absolutePage 			= -1L;
    /**
     * Set to the row count by MoveLast and AddNew and to -1 on an empty table; getAbsolutePosition
     * hides it behind -1, -2 or -3 whenever bof or eof is set.
     */
    public long absolutePosition 	= -1L;
    public long cacheSize					= 1L;
    public long cursorLocation 		= 2L;
    public long cursorType				= 0L;
    /**
     * Starts at 1, which setLockType and refreshPaging treat as read-only and which turns
     * updatable off when a file is loaded.
     */
    public long lockType					= 1L;
    public long editMode					= 0L;
    public long status						= 0L;
    public long marshalOptions		= 0L;
    public long pageCount					= -1L;
    public long pageSize					= 10L;
    public long cmdType						= -1L;
    /**
     * Read by Supports, getFields, setFilter, setSort and setPageSize to tell whether the data is
     * loaded; openFile sets it to 1 and Close or destroy set it back to 0.
     */
    public long State 										= 0L;
    /**
     * Counts the linked row nodes; it rises once per row read and per committed AddNew and drops
     * once per committed Delete, and bookmarks, paging and Move clamping are all measured against
     * it.
     */
    public long RecordCount 							= 0L;
    public String filter					= null;
    public String sort					= null;
    public String source					= "";
    public String sourceText				= "";
    public String cursorName			= null;
    public String cursorNote			= null;
    public int maxRecords				= 0;
    public int stepSize						= 0;
    public int sourceFlags				= 0;
    public boolean eof 						= false;
    public boolean bof 						= false;
    public boolean opened					= true;
    public boolean updatable			= true;
    public boolean sortPending		= false;
    public boolean filterPending	= false;
    /**
     * Guards commitEdit so that one pending delete lowers RecordCount and absolutePosition only
     * once, however often the edit is committed again before the node is unlinked.
     */
    public boolean rowDeleted			= false;
    public boolean addNewPending	= false;
    public boolean flagAc 				= false;
    public boolean closed 				= false;
    public Fields fields 					= null;
    public HCommand activeCommand = null;
    public ADOProperties properties = null;
    public HConnection activeConnection = null;
    public convtoqbe converter    =new convtoqbe();
    public Sort_Filter_Find sortFilter = new Sort_Filter_Find();
    public ADOTools tools=new ADOTools();
    /**
     * Holds the BOF and EOF nodes and CurrentOidNode; it stays null until Open creates it, and
     * Close or destroy drop it.
     */
    public KeyedCursorState CursorLib 	= null;

    public Recordset()
    { RecordCount	= 0L;
    }

    public ADOProperty ADOProperties(int i) throws ADOException { return null; }
    public ADOProperty ADOProperties(String s)  throws ADOException { return null; }
	public ADOConnection ActiveConnection()
	{ return activeConnection;
  }
    /**
     * Commits any pending edit, clears every field, then switches to add mode so the next commit
     * appends a new row built from the field values; requires fields to be loaded.
     */
    public void AddNew() throws ADOException
	{ checkPendingEdit();
	    if ( updatable == false )
				throw new ADOException(3251, "VALROREX.RecordSet.AddNew");
		for ( int i = 0; i < fields.fieldCount; i++ ) {
			fields.Field[i].value = null;
			fields.Field[i].actualSize = 0;
    }
		// checkPendingEdit leaves editMode at 4 after a delete, so the deleted node is unlinked
		// here before add mode starts.
		if ( editMode == 4L )
		{ removeCurrentNode(0);
			editMode = 0L;
    }
		bof	= false;
		eof	= false;
		editMode 					= 2L;
		addNewPending 				= true;
    }
    /**
     * setValues ends with finishEdit, so the new row is appended and becomes current before this
     * returns.
     */
    public void AddNew(Object obj1, Object obj2) throws ADOException
	{ AddNew();
		setValues(obj1, obj2);
  }
    public void Cancel() throws ADOException { }
    public void CancelBatch() throws ADOException { }
    public void CancelBatch(long l)throws ADOException { }
    /**
     * Unless a row is being added, a cursor on BOF or EOF throws 3021; otherwise the edit mode is
     * dropped and the current node's stored values are copied back over any unsaved field changes.
     */
    public void CancelUpdate()throws ADOException {
		if ( (editMode != 2L) && ((eof == true) || (bof == true)) )
			throw new ADOException(3021, "VALROREX.RecordSet.CancelUpdate");
		editMode =	/*adEditNone*/0L;
		loadCurrentRow();
    }
    /**
     * Shared check for both Update overloads: read-only lock gives 3251, and no current row
     * (outside add mode) gives 3021.
     */
    private void checkUpdatable() throws ADOException {
		if ( updatable == false )
			throw new ADOException(3251, "VALROREX.RecordSet.Update");
		if ( (editMode != 2L) && ((eof == true) || (bof == true)) )
			throw new ADOException(3021,"VALROREX.RecordSet.Update");
    }
    public ADORecordset Clone() throws ADOException {
	    return this.Clone(-1); }
    /**
     * The copy does not share rows; it reopens the same source file on its own cursor, so changes
     * made here and not saved to the file are not seen in the copy.
     */
    public ADORecordset Clone(int i) throws ADOException {
		// Throws when cursorType is 0 or 2 while cursorLocation is 2; any other type or location
		// passes this check.
		if( !( ( (this.cursorType != 0L) && (this.cursorType != 2L) ) || ( this.cursorLocation != 2L ) ) )
			throw new ADOException(3251);
		if ( (i == 2) ||(i == 4))
			throw new ADOException( 3251 );
	    Recordset rs = new Recordset();
		rs.cursorType			= this.cursorType;
  	    // The lock type comes from the argument, so the plain Clone() passes -1 here.
  	    rs.lockType 				= i;
	    rs.cmdType				= this.cmdType;
	    rs.source					= this.source;
	    rs.cursorLocation  	= this.cursorLocation;
	    rs.sourceFlags  		= this.sourceFlags;
	    rs.status					= this.status;
	    rs.marshalOptions  	= this.marshalOptions;
	    rs.maxRecords  		= this.maxRecords;
	    rs.pageSize  				= this.pageSize;
	    rs.filter  						= this.filter;
	    rs.sort  							= this.sort;
	    // rs.fields is still null, so Open takes the file branch and also applies the copied sort
	    // and filter.
	    rs.Open(rs.source);
	    return (ADORecordset)rs;
    }
    /**
     * The source path is kept, so Requery can call Open again after this; any edit still pending
     * is dropped without being committed.
     */
    public void Close() throws ADOException{
		try {
			CursorLib = null;
			if (fields != null) {fields.parentdy = null;fields = null;}
			closed		= true;
			State = 0L;
		}	catch(Exception e) {}
    }
    /**
     * Bookmarks here are 1-based row positions, so the result is just their numeric order: 0 for
     * less, 1 for equal, 2 for greater; for example 3 against 5 gives 0.
     */
    public int CompareBookmarks(long l1, long l2) throws ADOException {
		int i							= 0;
		if ( (this.cursorType == 2L) || (this.cursorType == 0L) )
			throw new ADOException(3251, "VALROREX.RECORDSET");		/*unavailable for this cursor type*/

		// Each bookmark must lie within 1..RecordCount, else the invalid-bookmark code is thrown.
		if( ( l1 < 1L ) || ( l1 > this.RecordCount ))
			throw new ADOException(-2147217906, "VALROREX.RECORDSET");			/*Invalid BookMark*/
		if( ( l2 < 1L ) || ( l2 > this.RecordCount ))
			throw new ADOException(-2147217906, "VALROREX.RECORDSET");
		if ( l1 < l2 )						{i = /*less*/ 0;
		} else if ( l1 == l2 )		{i = /*equal*/ (int)1L;
		} else if ( l1 > l2 )			{i = /*greater*/ (int)2L;
		} else {i = (int)/*unknown*/4L;
		}
		return i;
    }
    /**
     * Groups a row's field Vector, an operation code and a prior node in one holder.
     */
    class CURFDS
    {   public Vector vfd;
	public int Operation;
    public OIDNODE oldOid;
	public CURFDS()
		{ vfd=null;
		  oldOid=null;
		}
    }
    /**
     * Moves the cursor for the codes MoveFirst, MoveNext, MovePrevious and MoveLast pass (12, 13,
     * 14, 15) and returns 100 when no row is reached, else the result of loadCurrentRow; with a
     * delete pending it unlinks the deleted node instead of stepping, because its neighbour
     * already stands where the step would land.
     */
    public int navigate(int i, Object obj) throws ADOException
	{ OIDNODE sor	= null;
	OIDNODE tar	= null;
	OIDNODE tfine	= null;
	int rtnCode	= 0;
	// An empty chain returns 100 before any state is touched, so moveTo sets the end flags.
	if( this.CursorLib.BOFOidNode.Next == null ) return 100;
	tfine	= null;
	tar		= null;
	sor     = this.CursorLib.EOFOidNode.Prev;
	tar     = this.CursorLib.CurrentOidNode;
	switch ( i )
  {
		// First row: position is reset to 1 before filtered rows are skipped forward.
		case 12:
			this.absolutePosition  									= 1L;
			if ( this.editMode != 4L )
			{ this.CursorLib.CurrentOidNode = this.CursorLib.BOFOidNode.Next;
			} else {
			// Code 20 unlinks the deleted node and puts the cursor on the new first row.
			this.removeCurrentNode(20);
			}
			// checkout if filtered
			this.CursorLib.CurrentOidNode = skipFiltered( this.CursorLib.CurrentOidNode, false );
			break;
		case 13:
			// On the last row, Next is null and 100 is returned with the cursor left on that row;
			// moveTo then sets eof.
			if( (tar.Next == null) && (this.editMode != 4L) ) return 100;
			if( this.editMode != 4L )
			{ this.absolutePosition				= this.absolutePosition+1;
			this.CursorLib.CurrentOidNode = tar.Next;
			if ( tar.Next.Oid == null) return 100;
			} else {
			// After unlinking, the cursor already rests on the deleted row's successor, which now
			// holds the deleted row's place, so absolutePosition is left as it is.
			this.removeCurrentNode(21);
			}
			// checkout if filtered
			this.CursorLib.CurrentOidNode = skipFiltered( this.CursorLib.CurrentOidNode, false );
			break;
		case 14:
			// On the first row, MovePrevious gives 100 and the position is pinned to 1; moveTo
			// then sets bof.
			if( (tar.Prev == null)	&&	(this.editMode != 4L) )
			{ this.absolutePosition = 1L;
			return 100;
			}
			if( this.editMode != 4L )
			{ this.absolutePosition   = this.absolutePosition-1;
			this.CursorLib.CurrentOidNode = tar.Prev;
			if ( tar.Prev.Oid == null) return 100;
			} else {
			// Code 22 steps back from the successor to the predecessor when the deleted node had
			// rows on both sides.
			this.removeCurrentNode(22);
			}
			//checkout if filtered
			this.CursorLib.CurrentOidNode = skipFiltered ( this.CursorLib.CurrentOidNode, true );
			break;
		// Last row: with rows present the position becomes RecordCount, for example 10 for ten
		// rows, and -1 for an empty table.
		case 15:
			if( this.editMode != 4L )
			{ this.CursorLib.CurrentOidNode = this.CursorLib.EOFOidNode.Prev;
			if ( this.RecordCount > 0L )	this.absolutePosition = this.RecordCount;
			else this.absolutePosition = -1L;
			} else {
			// When the deleted node was the last one, unlinking already leaves the cursor on its
			// predecessor and the position goes down by one; otherwise code 23 jumps to the new
			// last row.
			if ( tar.Next == null )
			{ this.absolutePosition = this.absolutePosition-1;
			this.removeCurrentNode(22);
			} else {
			this.removeCurrentNode(23);
			}
			}
			//checkout if filtered
			this.CursorLib.CurrentOidNode = skipFiltered( this.CursorLib.CurrentOidNode, true );
			break;
		default: break;
      }
    // skipFiltered may run off the chain and leave no current node; that case reports 100 instead
    // of loading a row.
    if ( this.CursorLib.CurrentOidNode == null ) 	    rtnCode					    = 100;
  	else              rtnCode             	= this.loadCurrentRow();

	return rtnCode;
    }
    /**
     * Every commit from the other methods funnels through here into commitEdit.
     */
    private int applyPending() throws ADOException {
        return this.commitEdit();
    }

  /**
   * Delete first commits any pending edit; if that edit was an earlier Delete, its node is
   * unlinked now, so repeated Delete calls remove successive rows.
   */
  public void Delete() throws ADOException
  { if(!updatable)
    	throw new ADOException(3251, "VALROREX.RecordSet.Delete");
	this.checkPendingEdit();
    if ( editMode == 4L )
		{ this.removeCurrentNode(0);
		  editMode = 0L;
      // Removing the only remaining row leaves nothing to stand on, so both flags go up and the
      // check below throws 3021.
      if ( RecordCount == 0L )	{
				bof	= true;
				eof	= true;
      }
    }
	if( eof || bof )
		throw new ADOException(3021, "VALROREX.RecordSet.Delete");

    OIDNODE curtOidNode;

		if( editMode == 4L )
			throw new ADOException(-2147217885, "VALROREX.RecordSet.Delete");

	    	// The node is only marked here; it stays linked until a later move, seek, AddNew or
	    	// setFilter calls removeCurrentNode.
	    	curtOidNode		= CursorLib.CurrentOidNode;
    	if ( CursorLib.BOFOidNode.Next == null )
		{
			throw new ADOException (3021, "VALROREX.RecordSet.Delete");
		}else if ( editMode != 4L )
		{
	        this.editMode	= 4L;
    	    // Clearing the guard lets commitEdit lower RecordCount and absolutePosition once for
    	    // this delete.
    	    rowDeleted		= false;
    	    this.applyPending();
    	    // Mode 4 is kept after the commit so navigation and the other callers know the current
    	    // node still has to be unlinked.
    	    this.editMode	= 4L;
			return;
		}
	throw new ADOException (3021, "VALROREX.RecordSet.Delete");
    }
    /**
     * The argument is not read; the call acts exactly as Delete().
     */
    public void Delete(long l)throws ADOException {
	this.Delete();	}
    /**
     * Unlinks CurrentOidNode from the chain, fixing BOF.Next or EOF.Prev when an end row goes, and
     * then uses the code to choose the new current row: 20 first, 21 stays where unlinking left
     * it, 22 back one step, 23 last; any other code returns -1 without resetting editMode, so
     * callers passing 0 reset it themselves; RecordCount is not changed here because commitEdit
     * already lowered it.
     */
    private int removeCurrentNode( int id )
    {
	OIDNODE qdnext=null,qdprev=null,qdcur=null;
	int quanum=0;
	qdcur=CursorLib.CurrentOidNode;
	if( qdcur == null ) return -1;
	// Middle row: both neighbours are joined, the cursor moves to the successor, and quanum
	// records that a predecessor exists for code 22.
	if(qdcur.Prev != null && qdcur.Next != null)
	{	qdprev = qdcur.Prev;
	    qdnext = qdcur.Next;
	    qdprev.Next = qdnext;
	    qdnext.Prev = qdprev;
	    CursorLib.CurrentOidNode = qdcur.Next;
	    quanum=1;
	} else if(qdcur.Prev == null && qdcur.Next != null)
	{	qdnext = qdcur.Next;
	    qdnext.Prev = null;
	    CursorLib.CurrentOidNode = qdcur.Next;
	    CursorLib.BOFOidNode.Next = qdcur.Next;
	} else if(qdcur.Prev != null && qdcur.Next == null)
	{	qdprev = qdcur.Prev;
	    qdprev.Next = null;
	    CursorLib.CurrentOidNode = qdcur.Prev;
	    CursorLib.EOFOidNode.Prev = qdcur.Prev;
	    quanum=0;
	} else if(qdcur.Prev == null && qdcur.Next == null)
	{	CursorLib.CurrentOidNode = null;
	    CursorLib.EOFOidNode.Prev = null;
	    CursorLib.BOFOidNode.Next = null;
	}

	// Example: deleting the second of three rows and then moving previous (22) unlinks it, lands
	// on the third, and steps back to the first.
	switch ( id )
	{
	case 20:
	    CursorLib.CurrentOidNode = CursorLib.BOFOidNode.Next;
		break;
	case 21:
		break;
	case 22:
		if (quanum==1) CursorLib.CurrentOidNode = CursorLib.CurrentOidNode.Prev;
		break;
	case 23:
	    CursorLib.CurrentOidNode = CursorLib.EOFOidNode.Prev;
	    break;
	default:
	    return -1;
	}
	this.editMode = 0L;
	return 0;
    }
    /**
     * Unlike checkPendingEdit, this always leaves editMode at 0 after committing.
     */
    private void finishEdit() throws ADOException {
      if(editMode != 0L)applyPending(); editMode=0L;}
    /**
     * Writes the buffered field values into row storage according to editMode, then clears every
     * field's dirty flag and read position; the return value is always 1.
     */
    private int commitEdit() throws ADOException
    {
		int fdscnt;
		Object value=null;
		switch( (int)editMode )
		{
		case 1:// EDIT
			// Edit: only dirty fields are written, in place into the current node's Vector, so
			// other rows and clean fields stay untouched.
			Vector vc=((Vector)(CursorLib.CurrentOidNode.Oid));
			fdscnt=vc.size();
			for(int j=0;j<fdscnt;j++)
			{	Field cfd=fields.Field[j];
				int Type=cfd.type;
				if(cfd.dirty)
				{
					switch(Type)
					{
					// Long and binary types are stored wrapped in an fdSet with their length,
					// which is the form loadCurrentRow unwraps; other types are stored as the raw
					// value.
					case 201://adLongVarChar
					case 205://adLongVarBinary
					case 128://adBinary
					case 204://adVarBinary
							{
							fdSet fdset=new fdSet();
							fdset.Val=cfd.value;
							fdset.StreamLen=cfd.actualSize;
							value=(Object)fdset;
							}
						break;
					default:
						value=cfd.value;
		}
					vc.setElementAt(value, j);
				}
			}
			break;
		// Add: a new Vector gets one value per field, in field order, so loadCurrentRow can later
		// read it back by index.
		case 2:{// ADD
				int i;
				fdscnt			= fields.fieldCount;
				Vector vfd		= new Vector();
				value=null;
				for( i=0; i<fdscnt; i++)
				{	Field cfd=fields.Field[i];
					int Type=cfd.type;
					switch(Type)
					{
					case 201://adLongVarChar
					case 205://adLongVarBinary
					case 128://adBinary
					case 204://adVarBinary
						{
							fdSet fdset=new fdSet();
							fdset.Val=cfd.value;
							fdset.StreamLen=cfd.actualSize;
							value=(Object)(fdset);
						}
						break;
					default:
						value=cfd.value;
		 				fields.Field[i].originalValue = value;
					  	break;
					}
					vfd.addElement(value);
				}
				// append the new row to the end of the chain
				OIDNODE tarNode	= null;
				// Example: with three rows, the new node is linked after the third, RecordCount
				// becomes 4, and the cursor and absolutePosition move to row 4.
				tarNode	= new OIDNODE( vfd );
				// When the chain is empty, the new node becomes both the first and the last row.
				if ( CursorLib.BOFOidNode.Next != null ) {
					tarNode.Prev				= CursorLib.EOFOidNode.Prev;
					CursorLib.EOFOidNode.Prev.Next	= tarNode;
					CursorLib.EOFOidNode.Prev	= tarNode;
				} else {
					CursorLib.BOFOidNode.Next	= tarNode;
					CursorLib.EOFOidNode.Prev	= tarNode;
				}
				RecordCount++;
				CursorLib.CurrentOidNode		= tarNode;
				eof		= false;
				bof	= false;
				this.absolutePosition		= RecordCount;
				}
				break;
		// Delete: only the counters change here; unlinking is left to removeCurrentNode on the
		// next move.
		case 4:    // DEL
	    	if ( !rowDeleted )
			{	rowDeleted = true;
				RecordCount--;
				this.absolutePosition--;
			}

			break;
		default:
			break;
		}
		// Runs for every mode, so even a commit with nothing pending resets all dirty flags and
		// read positions.
		int cntfds=fields.fieldCount;

		for(int k=0;k<cntfds;k++)
		{
	    	fields.Field[k].dirty	= false;
	    	fields.Field[k].setCur_pos(0);
		}
		return 1;
    }
    /**
     * Throws 3265 while no fields exist, that is before a file has been opened or after Close;
     * otherwise Fields.Item resolves the ordinal.
     */
    public ADOField Fields(int index) throws ADOException {
      	if( this.fields == null)
      	  { 
      	     throw new ADOException (3265, "VALROREX.RecordSet.Fields"); 
      	  } 
      	return this.fields.Item(index);
       }

    /**
     * Writes a string into the field at the ordinal; if Item returns null, nothing is set.
     */
    public void Fields(int index, String Val) throws ADOException {
        if(fields == null)
        { 
             throw new ADOException (3265, "VALROREX.RecordSet.Fields"); 
        }
       Field fd=(( Field) this.fields.Item(index));
      	if(fd != null)
      	   fd.setValue(Val); 
      	}
    public ADOField Fields(String name)throws ADOException
    {
     if( this.fields == null)
  	{ 
      	     throw new ADOException (3265, "VALROREX.RecordSet.Fields"); 
      	} 
    return this.fields.Item(name);
    }
    public void Fields(String index, String Val)throws ADOException
    { 
      if( this.fields == null)
      { 
         throw new ADOException (3265, "VALROREX.RecordSet.Fields"); 
      } 
      Field fd=( (Field) this.fields.Item(index)); 
      if(fd != null) fd.setValue(Val); }
    /**
     * Steps past rows whose beFiltered flag is set, following Prev when reverse is true and Next
     * otherwise, and returns null if it runs off the chain; for example with A, B (filtered), C,
     * starting at B forward gives C.
     */
    private OIDNODE skipFiltered( OIDNODE OidCur, boolean reverse )
    {
    while ( OidCur != null && OidCur.beFiltered )
    {
    	if ( reverse )
    	{
    		OidCur		= OidCur.Prev;
    	} else {
    		OidCur		= OidCur.Next;
    	}
    }
    return OidCur;
    }
    /**
     * Defaults to no skipped rows and a forward search.
     */
    public void Find(String criteria) throws ADOException {
	    this.Find(criteria, 0L, /*adSearchForward*/1);
	}
    public void Find(String criteria, long SkipRows) throws ADOException {
	  this.Find(criteria, SkipRows, /*adSearchForward*/1);	}
    /**
     * Commits any pending edit first; a null or empty criterion throws 3001 before the search
     * runs.
     */
    public void Find(String criteria, long SkipRows, int SearchDirection) throws ADOException {
	this.checkPendingEdit();
		if( (criteria == null) || criteria.equals("") )
			throw new ADOException(3001,"VALROREX.RECORDSET.Find");

		this.findInternal( criteria, SkipRows, SearchDirection);
	  }
    /**
     * start 1 moves to the first row and 2 to the last before the search; any failure of that move
     * ends the call silently with no search.
     */
    public void Find(String criteria, long skipRows, int searchDir, int start) throws ADOException {
	    if ((start!=/*adBookmarkCurrent*/0) &&(start!=/*adBookmarkFirst*/1)&& (start!=/*adBookmarkLast*/2))
			throw new ADOException(3001,"VALROREX.CONNECTION.GetRows");
		try{

			if(start==/*adBookmarkFirst*/1)
				this.MoveFirst();
			else if(start==/*adBookmarkLast*/2)
				this.MoveLast();
		}catch(Exception ex){return;}
		this.findInternal( criteria, skipRows, searchDir);
  	    }
 	
    /**
     * start is a numeric bookmark; a value that does not parse or is out of range makes the call
     * return without searching, because the exception is caught here.
     */
    public void Find(String criteria, long skipRows, int searchDir, String start) throws ADOException {
	this.checkPendingEdit();
		if( (criteria == null) || criteria.equals("") )
			throw new ADOException(3001,"VALROREX.RECORDSET.Find");
		if ( this.cursorType == 2L )
				throw new ADOException(3251,"VALROREX.RECORDSET.GetRows");
		long pos=0;
		try{
			pos = Long.parseLong(start);
			this.moveCursor_to_BookMark( pos);
		}catch(Exception ex){return;}
		this.findInternal( criteria, skipRows, searchDir);
	}
    /**
     * Asks for RecordCount rows, so it reads from the current row to the end.
     */
    public Object GetRows() throws ADOException {
	    return this.GetRows((int)this.RecordCount); }
    public Object GetRows(int rows) throws ADOException{
	    return this.GetRows(rows, 0); }
    public Object GetRows(int rows, int start) throws ADOException{
	    // A single -1 column tells getRowsInternal to return every field.
	    int [] Intcolumns=new int[1];
	    Intcolumns[0]=-1;

	    return this.getRowsInternal(rows, start, Intcolumns);
    }
    /**
     * col may be a field name, an array of names or ordinals, or any other object whose text
     * parses as a number; names must exist (3265) and ordinals must be below the field count
     * (429381).
     */
    public Object GetRows(int rows, int start, Object col) throws ADOException{
	  	if ( this.cursorType == 2L )
			throw new ADOException(3251, "VALROREX.RECORDSET.GetRows");
	if ( this.fields == null )
			throw new ADOException(3021, "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
	int [] Intcolumns=null;
	  	if( col.getClass().getName().equals("java.lang.String"))
	  	{
		Intcolumns=new int[1];
		String  coln=col.toString();
		int index=this.fields.FindName(coln) ;
			if(index==-1)
			throw new ADOException (3265,"ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
			if(index>=this.fields.getCount()){
			throw new ADOException(429381,"Can't found special col from fields");}
			Intcolumns[0]=index;
	  	}else if(col.getClass().isArray())
	  	{
		int l=Array.getLength(col);
		Intcolumns=new int[l];
		Object obj=null;
		for(int i=0;i<l;i++)
		{
	  	    obj=Array.get(col,i);
		    if(obj==null)
			  throw new ADOException(429381,"Can't found special col from fields");
		    if(obj.getClass().getName().equals("java.lang.String"))
		    {
		  		    Intcolumns[i]=this.fields.FindName(obj.toString());
		    }else
		    {
		  		  // Numeric entries go through Double and float and are then truncated, so "2.7"
		  		  // selects column 2.
		  		  Intcolumns[i]=(int)(Double.valueOf(obj.toString())).floatValue();
		    }
		    if(Intcolumns[i]==-1)
			throw new ADOException (3265,"ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
			if(Intcolumns[i]>=this.fields.getCount())
			{
			throw new ADOException(429381,"Can't found special col from fields");
			}
		}
	  	}else
	  	{	String  coln="";
		// A value whose text is not numeric is reported as 3265, the same code as an unknown name.
		try{
		    coln=col.toString();
	  	    Intcolumns=new int[1];
		    int index=(int)((Double.valueOf(coln)).floatValue()) ;
		    Intcolumns[0]=index;
		}catch(Exception ex)
		{	throw new ADOException (3265,"ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
		}
		if(Intcolumns[0]>=this.fields.getCount())
		{
			throw new ADOException(429381,"Can't found special col from fields");
		}
	   }
	    return this.getRowsInternal(rows, start, Intcolumns);
	  }
    /**
     * The string is a 1-based bookmark; the cursor moves there and reading starts from that row.
     */
    public Object GetRows( int rows, String start ) throws ADOException { 
	  this.moveCursor_to_BookMark(Long.parseLong(start));
	  return this.GetRows(rows); }
    /**
     * After moving to the bookmark, start 0 keeps getRowsInternal from moving again.
     */
    public Object GetRows( int rows, String start, Object fields) throws ADOException {
	  this.moveCursor_to_BookMark(Long.parseLong(start));
	  return this.GetRows( rows, /*adBookmarkCurrent*/ 0, fields); }
    /**
     * Uses a tab between columns, a newline after each row, an empty string for null, and -1 as
     * the row limit, which never matches a row count, so every remaining row is read.
     */
    public Object GetString() throws ADOException {

	int format=/*adClipString*/ 2;
	int fldLmt=-1;
	  String CpDel="\t";
	  String RoDel="\n";
	  String NlStr="";
	  return this.getStringInternal( format, fldLmt, CpDel, RoDel, NlStr); }
    public Object GetString(int format) throws ADOException {
	    if (format != /*adClipString*/ 2)
			throw new ADOException(3001,"VALROREX.RecordSet.GetString");
	int fldLmt=-1;
	  String CpDel="\t";
	  String RoDel="\n";
	  String NlStr="";
	    return this.getStringInternal( format, fldLmt, CpDel, RoDel, NlStr); }
    public Object GetString(int format, int fldLmt) throws ADOException {
	String CpDel="\t";
	  String RoDel="\n";
	  String NlStr="";
		if (format != /*adClipString*/ 2)
			throw new ADOException(3001,"VALROREX.RecordSet.GetString");
		// The row limit must be positive or exactly -1; 0 and values below -1 give 3219.
		if ((fldLmt == 0) || (fldLmt < -1))
			throw new ADOException(3219,"VALROREX.ADOConnection.GetString");
	    return this.getStringInternal( format, fldLmt, CpDel, RoDel, NlStr); 				}
    public Object GetString(int format, int fldLmt, String CpDel) throws ADOException {
	  String RoDel="\n";
	  String NlStr="";
		if (format != /*adClipString*/ 2)
			throw new ADOException(3001,"VALROREX.RecordSet.GetString");
		if ((fldLmt == 0) || (fldLmt < -1))
			throw new ADOException(3219,"VALROREX.ADOConnection.GetString");
		if ( (CpDel == null) || (CpDel.equals(""))) CpDel = "\t";
	    return this.getStringInternal( format, fldLmt, CpDel, RoDel, NlStr); }
    public Object GetString(int format, int fldLmt, String CpDel, String RoDel) throws ADOException {
	  String NlStr="";
		if (format != /*adClipString*/ 2)
			throw new ADOException(3001,"VALROREX.RecordSet.GetString");
		if ((fldLmt == 0) || (fldLmt < -1))
			throw new ADOException(3219,"VALROREX.ADOConnection.GetString");
		if ( (CpDel == null) || (CpDel.equals("")))  CpDel = "\t";
		if ( (RoDel == null) || (RoDel.equals("")))  RoDel = "\n";
	    return this.getStringInternal( format, fldLmt, CpDel, RoDel, NlStr); }
    public Object GetString(int format, int fldLmt, String CpDel, String RoDel, String NlStr) throws ADOException {
		if (format != /*adClipString*/ 2)
			throw new ADOException(3001,"VALROREX.RecordSet.GetString");
		if ((fldLmt == 0) || (fldLmt < -1))
			throw new ADOException(3219,"VALROREX.ADOConnection.GetString");
		if ( (CpDel == null) || (CpDel.equals("")))  CpDel = "\t";
		if ( (RoDel == null) || (RoDel.equals(""))) RoDel = "\n";
		if ( (NlStr == null) || NlStr.equals("") )  NlStr = "";
	    return getStringInternal( format, fldLmt, CpDel, RoDel, NlStr); }
    /**
     * Moves relative to absolutePosition; for example from row 3, Move(-5) targets -2, which sets
     * bof and leaves the current row in place.
     */
    public void Move(int records) throws ADOException {
	    this.checkPendingEdit();
	    long curpos = this.absolutePosition;
	    long newpos = curpos + records;
	    if(newpos < 1L)
			{ this.bof = true;
				this.addNewPending 	= false;
				return;
			}
			// seekPosition sets eof, leaving the cursor where it was, when the target lies past
			// the last visible row.
			this.seekPosition( newpos );
			this.addNewPending 	= false;
  	    }
    /**
     * start 0 counts from the current bookmark, 1 from the first row and 2 from the last; the
     * target is clamped to 1..RecordCount and the matching end flag is set.
     */
    public void Move(int nRecords, int start) throws ADOException {
	  	this.checkPendingEdit();
	if ( this.cursorType == 2L )
				throw new ADOException(3251, "VALROREX.RECORDSET.GetRows");
	if( (start < 0 ) || ( start > 2 ) )
			throw new ADOException(3219,"VALROREX.CONNECTION.Move");
	    long newpos = 0;
	    long currentPos = 0;
	    // Any exception while picking the base, including the 3021 thrown here, is rethrown as
	    // 3159.
	    try {
		if(start == /*adBookmarkCurrent*/ 0)
		{ if ( this.bof || this.eof )	throw new ADOException(3021,"VALROREX.RECORDSET.Move");
		currentPos = this.getBookmark();}
		else if(start == /*adBookmarkFirst*/ 1) {if(this.bof && (nRecords<0))	throw new ADOException(3021,"VALROREX.RECORDSET.Move");currentPos = 1L;}
			else if(start == /*adBookmarkLast*/ 2) {if(this.eof && (nRecords>0))	throw new ADOException(3021,"VALROREX.RECORDSET.Move");currentPos = this.RecordCount;}
	    } catch(Exception ex) {throw new ADOException(3159, "VALROREX.RECORDSET.Move");}
	    // Example: with ten rows, start 2 and nRecords 3 give 13, clamped to 10 with eof set.
	    newpos = currentPos + nRecords;	    		    
	    boolean pastBof = false, pastEof = false;
	    if(newpos < 1L) {newpos = 1L; pastBof = true;}
	    if(newpos > this.RecordCount) {newpos = this.RecordCount; pastEof = true;}
	    // The flags are set after positioning because seekPosition clears both bof and eof.
	    this.setAbsolutePosition((int)newpos);
	    if(pastBof) this.bof = true;
	    if(pastEof) this.eof = true;
	    this.addNewPending 	= false;
	}

    /**
     * The string must parse as a bookmark within 1..RecordCount, else 3159; the target is then
     * clamped like the int-start overload.
     */
    public void Move(int nRecords, String start) throws ADOException {
	long lstart = 0;
	long currentPos = 0;
	try {
	    lstart=Long.parseLong(start);
	    // The bookmark is a number and must satisfy 1 <= start <= RecordCount.
	    if(lstart < 1 || ( lstart > this.RecordCount))
			throw new ADOException(3159, "VALROREX.RECORDSET.Move");
	} catch(Exception ex) {throw new ADOException(3159, "VALROREX.RECORDSET.Move");}
	    // Example: bookmark 2 and nRecords -4 give -2, which is pinned to row 1 with bof set.
	    long newpos = lstart + nRecords;
	    if((newpos-1) < 0) {newpos = 1L; this.addNewPending = false; this.bof = true;}
	    if(newpos > this.RecordCount) {newpos = this.RecordCount; this.eof = true;}
	    this.setAbsolutePosition((int)newpos);
	    this.addNewPending 	= false;
	}
    /**
     * The codes 12 to 15 are the ones navigate switches on for first, last, next and previous.
     */
    public void MoveFirst() throws ADOException { this.moveTo(12); }
    public void MoveLast() throws ADOException { this.moveTo(15); }
    public void MoveNext() throws ADOException { this.moveTo(13); }
    public void MovePrevious() throws ADOException { this.moveTo(14); }
    /**
     * Commits any pending edit and returns null, since this object holds a single set of rows.
     */
    public ADORecordset NextRecordSet() throws ADOException {
	    this.checkPendingEdit();
	    return null; }
    public ADORecordset NextRecordSet(int i) throws ADOException {
	  	if ( i < 0 )
			throw new ADOException(3001,"VALROREX.RecordSet.NextRecordset");
	    	return this.NextRecordSet(); }
    /**
     * Takes no source and does nothing.
     */
    public void Open() throws ADOException{
}
    /**
     * When fields already exist, only an empty cursor is created and no file is read. A file read
     * is kept as the source, which Requery reads again. A pending sort or filter is applied after
     * loading.
     */
    public void Open(String path) throws ADOException{
      // The existing fields' definitions are kept, and a fresh cursor with only the BOF and EOF
      // nodes is built, so bof and eof start true.
      if(this.fields != null)
 		{   this.closed = false;
	      	    this.State = /*adStateOpen*/ 1L;
   	   	    this.bof=true;
   	    	    this.eof=true;
		    CursorLib = new KeyedCursorState();
   	          initCursor(CursorLib);
 		}  else {this.source = path; openFile(path);}

	// The stored sort is applied before the stored filter.
	if((sort != null )&& (!sort.equals("")))
	    this.setSort(sort);

	if((filter != null) && (!filter.equals("") ))
	    this.setFilter(filter);

	this.closed = false;
	}
    public void Open(String path, ADOConnection connection) throws ADOException {  }
    public void Open(String path, ADOConnection connection, long openFlg) throws ADOException {  }
	public void Open(String path, ADOConnection connection, long openFlg, long lockFlg) throws ADOException {  }
	public void Open(String path, ADOConnection connection, long openFlg, long lockFlg, long options) throws ADOException {  }
	public void Open(String path, String connection) throws ADOException {  }
	public void Open(String path, String connection, long openFlg) throws ADOException {  }
	public void Open (String path, String connection, long openFlg, long lockFlg) throws ADOException {  }
	public void Open(String path, String connection, long openFlg, long lockFlg, long options) throws ADOException { }
    /**
     * Close drops the fields, so Open rereads the whole source; any edit left pending is discarded
     * because editMode is cleared first.
     */
    public void Requery() throws ADOException {
	    this.Close();
	    this.editMode = 0L;
	    this.Open(source);
	// A non-null filter is applied here again after Open has already applied a non-empty one.
	if( filter != null )		this.setFilter(filter);
	    if( sort != null)		this.setSort(sort);	}
    public void Resync() throws ADOException {
	    this.Resync(/*adAffectCurrent*/ 1); }
    /**
     * Resync is not offered; every call throws 3001.
     */
    public void Resync(int time) throws ADOException {
		throw new ADOException(3001,"VALROREX.RECORDSET.Resync");	}
    
    /**
     * Builds text from the current row onward; only String values are written, and null or any
     * other kind of value, such as an fdSet, is replaced by nullExpr; each row, the last included,
     * ends with rowDelim.
     */
    private Object getStringInternal(int format, int numRows, String colDelim,String rowDelim, String nullExpr) throws ADOException
      { if ((fields == null) || (eof == true) || (bof == true))	throw new ADOException(3021, "VALROREX.RecordSet.GetString");
	String buff = "";
	int rowCnt  = 0;
        int nFld    = this.fields.fieldCount;
	int bkRead = 0;
        // Always 0 here because the eof check above has already passed.
        int rc=(int)(eof == true ? 100 : 0 );
	int colCnt = fields.fieldCount;
	long bk = 0L;
	while(rc != 100)
	  {if( bkRead == 0 ) {bk = this.get_bookmark(CursorLib.CurrentOidNode); bkRead = 1;}
	for (int i = 0; i < colCnt; i++)
			{ Object v=null;
			    v= this.fields.Field[i].value;
			    // Example: values "a" and null with the defaults give "a\t\n" for that row.
			    String val =(v!=null && (v instanceof String))? (String)(v):null;
			    if( i != colCnt-1)
				{	if(val!=null)	buff = buff+(val)+colDelim;
				  	else buff = buff+nullExpr+colDelim;
				  }
				else {if (val!=null) buff =buff+ (val);
				  else buff = buff+nullExpr;  }
			}
			rowCnt++;
			buff =buff+rowDelim;
		// Moves with navigate directly, so moveTo's flag handling is skipped and eof is set just
		// below when the end is reached.
		rc=this.navigate(13, null);
	if( rc == 100 ) eof = true;
	// The cursor is left on the row after the last one written.
	if(rowCnt == numRows) { return (Object)buff; }
	  }
	return (Object)buff;
      }
    public void Save() throws ADOException { }
    public void Save(int i) throws ADOException { }
    public void Save(String SaveFile) throws ADOException{
		this.Save(SaveFile, 0);
      }
    /**
     * Commits any pending edit and rewinds to the first row before handing this object to
     * ADOTools.pubSave with the chosen format.
     */
    public void Save(String SaveFile, int format) throws ADOException{
			this.checkPendingEdit();
			this.MoveFirst();
   		    tools.pubSave(SaveFile,format, this);
   		}
    /**
     * Returns false for every option while State is 0.
     */
    public boolean Supports(long cursorOption) throws ADOException
	{ boolean rtnFlg	= false;
	if ( State == 0 )		return rtnFlg;
	switch( (int)cursorOption )
	  {
		// These options are reported only for cursorType 1 or 3.
		case 8192:
			switch ( (int)this.cursorType )
			{	case 1:				// adOpenKeyset
				case 3:				// adOpenStatic
					rtnFlg	= true;
					break;
			default:
			}
			break;
		case 256:
		case 131072:
			switch ( (int)this.cursorType )
			{ case 1:          // adOpenKeyset
				case 3:       // adOpenStatic
					rtnFlg	= true;
					break;
			default:
			}
			break;
		// Reported for any cursor type other than 0.
		case 512:
			if ( this.cursorType != 0L )	rtnFlg	= true;
			break;
		// Needs an active connection whose Mode is not 1, as well as a lock type other than
		// read-only.
		case 1677824:
		if ( (activeConnection!=null) && (((activeConnection).Mode != 1L)))
		{ if ( lockType != 1L )
			{ rtnFlg	= true;
      }
		}
			break;
		// Reported whenever the lock type is not read-only.
		case 65536:
		case 16779264:
		case 16809984:
			if ( lockType != 1L )	rtnFlg	= true;
			break;
		default:
			break;
    }
    return rtnFlg;
    }
    /**
     * Commits the buffered field changes of the current mode and returns editMode to 0.
     */
    public void Update() throws ADOException{
		this.checkUpdatable();
		this.finishEdit();
   	}
    /**
     * Writes the given columns and commits them through setValues.
     */
    public void Update(Object obj1 , Object obj2) throws ADOException{
	this.checkUpdatable();
    	this.setValues( obj1, obj2);
    }
    public void UpdateBatch() throws ADOException {  }
    public void UpdateBatch(long i) throws ADOException {  }

    /**
     * Recomputes the page count and rewinds to the first visible row; it runs after every load,
     * sort and filter.
     */
    private void refreshPaging() throws ADOException
	{	
		int rc = 0;
		// Rounds up: 25 rows with a page size of 10 give 2 plus 1 for the remainder, so 3 pages.
		if ( RecordCount % this.pageSize > 0 )
    	{ pageCount = RecordCount / pageSize+1;
    	} else {
		pageCount = RecordCount / pageSize;
		}
		// An empty table still reports one page.
		if (pageCount == 0) pageCount = 1L;

		// When navigate returns 100 there is no visible row, so both end flags are set.
		rc=this.navigate(12, null);
		if( (rc == 100) || ( rc == -1 ) )
		{	bof = true;    		eof = true;
    	} else {// positioned on the first record
			eof 	= false;
			bof	= false;
    	}
		// A read-only lock makes the rows not updatable.
		if(lockType==1L) updatable=false;
    }

	/**
	 * The argument is not read; the cursor and fields are dropped and the state goes back to
	 * closed.
	 */
	public void destroy( boolean iscomit)
	{	if ( State != 0 ) 	this.State 	= 0L;
		CursorLib 		= null;
		fields 				= null;
		bof 					= false;
		eof 				= false;
    }
    /**
     * Copies the current node's Vector into the fields by position, unwrapping the fdSet of long
     * and binary types into value and actualSize; other types also get originalValue set; the
     * cursor must be on a row node.
     */
    public int loadCurrentRow() throws ADOException
      {
	int cntfds=fields.fieldCount;
	int minSize=0;
	Vector vc=(Vector)this.CursorLib.CurrentOidNode.Oid;
	for( int i=0;i<cntfds;i++)
	{
	    int Type=fields.Field[i].type;
		fields.Field[i].setCur_pos(0);
	    // These four type codes are the ones commitEdit and openFile store as fdSet, so both sides
	    // must list the same codes.
	    if(Type==/*adLongVarChar*/201 ||Type==/*adVarBinary*/204||
	       Type==/*adLongVarBinary*/205||Type==/*adBinary*/128)
	    {
		fdSet fdset=(fdSet)(vc.elementAt(i));
		fields.Field[i].value=fdset.Val;
		fields.Field[i].actualSize=fdset.StreamLen;
	    }else {
		fields.Field[i].value=(vc.elementAt(i));
		fields.Field[i].originalValue=fields.Field[i].value;}
	 }
       return  0;
      }
   /**
    * The location argument is not read; the current row is reloaded.
    */
   private int reloadCurrent( String location) throws ADOException
      {
	return this.loadCurrentRow();
      }
    /**
     * A delete still pending throws here; since checkPendingEdit keeps editMode at 4, calling Find
     * right after Delete reaches this throw.
     */
    private void findInternal( String criteria, long skipRows, int searchDir) throws ADOException
	      {
		if ( editMode == 4L )
			throw new ADOException(-2147217886, "VALROREX.RECORDSET");
		 this.sortFilter.findRelative(this, criteria, (int)skipRows, searchDir);
	    }
		/**
		 * Gives -1 for cursor types 0 or 2 or an empty table, -3 at eof and -2 at bof; otherwise
		 * the 1-based page, for example row 23 with a page size of 10 gives 22 / 10 + 1 = 3.
		 */
		public long getAbsolutePage() throws ADOException {
			if ( ( cursorType == 2L ) || ( cursorType == 0L ) )
				return -1L;
			else if ( RecordCount == 0L )		return -1L;
			else if ( eof )		return -3L;
			else if ( bof )		return -2L;
			else			return (absolutePosition - 1L) / pageSize + 1L;
		 }
	/**
	 * Both flags set together means an empty table and gives -1; one flag alone gives -3 for eof
	 * or -2 for bof.
	 */
	public long getAbsolutePosition() throws ADOException {
			if ( (eof==true) && (bof==true) ) return -1L;
			if ( eof==true ) return -3L;
			if ( bof==true ) return -2L;
			return this.absolutePosition;
		}
	public ADOCommand getActiveCommand() throws ADOException { return this.activeCommand; }
	/**
	 * Throws 3709 when there is no connection or it is closed (State 0).
	 */
	public ADOConnection getActiveConnection() throws ADOException {
	   		if( ( this.activeConnection == null ) || (this.activeConnection.State == 0L) )
                        throw new ADOException (3709, "VALROREX.RecordSet.getActiveConnection");
			return this.activeConnection;
		    }

	public final String getAlias() { return "iASP_ADO 1.000"; }
	public boolean getBof() throws ADOException { return this.bof; }
	/**
	 * The bookmark is the current row's ordinal, counted from the first node by get_bookmark.
	 */
	public long getBookmark() throws ADOException {
			if ( cursorType == 2L )	throw new ADOException(3251, "VALROREX.RecordSet.Bookmark");
			if ( (bof == true) || (eof == true))
				throw new ADOException(3021, "VALROREX.RecordSet.Bookmark");
		return get_bookmark(CursorLib.CurrentOidNode); }
		
			public long getCacheSize()  throws ADOException{ return this.cacheSize; }
			public long getCmdType(){ return this.cmdType; }
			public long getCursorLocation() throws ADOException {	return this.cursorLocation; }
			public long getCursorType() throws ADOException  {	return this.cursorType; }
			public long getEditMode() throws ADOException  {	return this.editMode; }
			public boolean getEof() throws ADOException  {		return this.eof; }
			/**
			 * A new ADOTools is created on each call instead of using the tools field.
			 */
			public Object getFieldValue(int Type, Object obj) throws ADOException{
				return new ADOTools().getFieldValue(Type,obj);
			}
			/**
			 * An empty Fields is created only while the recordset is closed; when it is open and
			 * has no fields, null is returned.
			 */
			public ADOFields getFields() throws ADOException{
				if( (fields == null) && (this.State == 0L) )	{
					fields = new Fields(this);
				}
				return this.fields; }
			public String getFilter() throws ADOException {
				if ((this.filter == null) || this.filter.equals("") )	return "";
				return this.filter;
			}
			public long getLockType() throws ADOException {	return this.lockType; }
			public long getMarshalOptions() throws ADOException { return this.marshalOptions; }
			public int getMaxRecords() throws ADOException { return this.maxRecords; }
			public int getNUM_Affected(){ return 0; }
			/**
			 * Recomputed on each call; for example 20 rows with a page size of 10 give 2, and a
			 * page size at least as large as the row count gives 1.
			 */
			public long getPageCount() throws ADOException {
    				if ( this.pageSize >= this.RecordCount )
					this.pageCount = 1L;
  		  		else if ( this.RecordCount % this.pageSize > 0 )
		  			this.pageCount = this.RecordCount / this.pageSize+1;
			  	else	this.pageCount = this.RecordCount / this.pageSize;
		    return this.pageCount; }

			public long getPageSize() throws ADOException {	return this.pageSize;	}
			public ADOProperties getProperties() throws ADOException {	return null;	}
			/**
			 * Gives -1 only when cursorLocation is 2 and cursorType is 0 or 2; otherwise the
			 * stored count.
			 */
			public long getRecordCount() throws ADOException {
					if (( this.cursorLocation != 2L) || (( this.cursorType!=0L) && ( this.cursorType!=2L)))
						return this.RecordCount;
				    return -1L;
			  }
		/**
		 * Collects values from the current row onward into an array indexed as [column][row],
		 * moving the cursor forward after each row.
		 */
		private Object getRowsInternal( int rows, int start, int [] Intcolumns) throws ADOException
		      { int fcol                = 0;
			int fct = 0;
			if ( this.cursorType == 2L )	throw new ADOException(3251, "VALROREX.RECORDSET.GetRows");
		  	if ( rows <= 0 )	throw new ADOException(3219, "VALROREX.CONNECTION.GetRows");
			if((start != 0) && (start != 1) && (start != 2))		throw new ADOException(3001, "VALROREX.CONNECTION.GetRows");
			if( start == 1 )				this.MoveFirst();
			else if( start == 2 )			this.MoveLast();
			
			if ( (fields == null) || (eof == true) || (bof == true))	throw new ADOException(3021, "VALROREX.RECORDSET.GetRows");
			// Only rows from the current one to the end are available, so the row count is capped;
			// for example with 10 rows, bookmark 8 and rows 5, three rows are read.
			long currentBookMark = get_bookmark(this.CursorLib.CurrentOidNode);
			int exrec            = (int)(RecordCount -currentBookMark+1);
		    if ( exrec > rows )									exrec = rows;
			// values are stored as [column][row]
			boolean isALL				= false;
			int colCount     		    = Intcolumns.length;
			// The -1 marker from the simpler overloads means every field, in field order.
			if((colCount == 1) && (Intcolumns[0] == -1))
			  {isALL=true;colCount = fields.fieldCount; }

			Object [][] aaVarFldVals    = new Object[colCount][exrec];
			Object aVarColName          = new Object();
			for (int i = 0;i < exrec; i++ )
  			  {try{      
  			     if( isALL )
			       {for (int j = 0;j < colCount; j++ )
				{aVarColName              = new Object();
                             fcol                     = this.fields.Item(j).getType();
			     if( (fcol == /*adLongVarChar*/201) ||(fcol == /*adVarBinary*/204)||
				 (fcol == /*adLongVarBinary*/205) ||(fcol == /*adBinary*/128))
			     {
			
						Object nobj=this.fields.Item(j).getValue();
			    		aaVarFldVals[j][i] = this.getFieldValue(fcol,nobj);
			      } else {
						Object nobj=this.fields.Item(j).getValue();
			    		aaVarFldVals[j][i] = this.getFieldValue(fcol,nobj);
			      }
				}
			       }else{
			       for (int j = 0;j < colCount; j++ )
				{aVarColName             = new Object();
 			     fcol                     = this.fields.Item(Intcolumns[j]).getType();

 			     if( (fcol == /*adLongVarChar*/201) ||(fcol == /*adVarBinary*/204)||
				 (fcol == /*adLongVarBinary*/205) ||(fcol == /*adBinary*/128))
			     {

						Object nobj=this.fields.Item(Intcolumns[j]).getValue();
			    		aaVarFldVals[j][i] = this.getFieldValue(fcol,nobj);
			      } else {

						Object nobj=this.fields.Item(Intcolumns[j]).getValue();
			    		aaVarFldVals[j][i] = this.getFieldValue(fcol,nobj);
			      }
				}
			    }

				// MoveNext on the last row sets eof without throwing, so the loop can stop exactly
				// at the end.
				this.MoveNext();
			  }catch(ArrayIndexOutOfBoundsException ex)
			  {throw new ADOException (3265,"ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
			  }
			}
			return aaVarFldVals;
		      }
		public ResultSet getRs() { return null; }
		public String getSort() throws ADOException {
			return this.sort;
		}
		public String getSource() throws ADOException { return this.source; }
		public long getState() throws ADOException  {	return this.State; }
		public long getStatus() throws ADOException  { return this.status; }
		/**
		 * Counts from the first node until it finds the node whose Oid is the same object as the
		 * given node's, so the third node gives 3; filtered rows are counted too, and the node
		 * must be in the chain.
		 */
		public int get_bookmark(OIDNODE node)
		    {
			OIDNODE qtemp=this.CursorLib.BOFOidNode.Next;
			int     cnt=1;
			Object obj=node.Oid;
			// The loop ends only on a match; it stays on the last node once it runs out of
			// successors.
			while(qtemp.Oid!=obj )
				{
				if(qtemp.Next!=null)
				qtemp=qtemp.Next;
				cnt++;
			}
			return cnt;
		    }
		/**
		 * Gives the text of a value, unwrapping an fdSet first; null input or a null wrapped value
		 * gives null.
		 */
		public String getfdSet( Object obj)
		{if (obj == null) return null;
			if (obj instanceof fdSet)
			{Object obj1=((fdSet)obj).Val;
			if(obj1==null) return null; else return obj1.toString();
			}else {
			return obj.toString();
		}
		}
		/**
		 * Builds a Field bound to the current fields collection; the fourth argument is stored as
		 * its precision.
		 */
		private Field createField( String fldName, int vartype, int flen, int fieldcount)
		{
		    Field fds=new Field( );
		    fds.name=fldName;
		    fds.type=vartype;
		    fds.definedSize=flen;
		    fds.precision=fieldcount;
		    fds.parentfds=this.fields;
		    return fds;
		    }
		

		/**
		 * Sets only the count and owner; the Field array is allocated and filled by the caller
		 * right after.
		 */
		private void initFields( long cntfd )
		{
			fields = new Fields(this);
			fields.fieldCount = (int)cntfd;
			fields.parentdy = this;
		}
		/**
		 * Reverses the four bytes of an int, turning the big-endian value RandomAccessFile.readInt
		 * returns into the file's little-endian number, so 0x01020304 becomes 0x04030201; the
		 * final mask removes the sign bits the right shift copies in.
		 */
		public static int intelInt( int var)
		{	int bigEndian,i1,i2,i3,i4;
			i1 = (var & 0x000000ff) << 24;
			i2 = (var & 0x0000ff00) << 8;
			i3 = (var & 0x00ff0000) >> 8;
			i4 = (var & 0xff000000) >> 24;
			i4 = i4 & 0xff;
			bigEndian = i1 + i2 + i3 + i4;
			return bigEndian;
		}
		/**
		 * Reverses all eight bytes: the low 32 bits are reversed into the high half and the high
		 * 32 bits into the low half, so 0x0102030405060708 becomes 0x0807060504030201.
		 */
		public static long intelLong( long var)
		{	long bigEndian,i1,i2,i3,i4,i5,i6,i7,i8;
			i1 = var & 0xff;
			i1 = i1 << 24;
			i2 = var & 0xff00;
			i2 =i2 << 8;
			i3 = var & 0xff0000;
			i3 =i3 >> 8;
			i4 = var >>24;
			i4 = i4&0xff;
			bigEndian = i1 + i2 + i3 + i4;
			bigEndian = bigEndian << 32;
			i5 = var >> 32;
			i6 = i5 & 0xff;
			i6 = i6 << 24;
			i7 = i5 & 0xff00;
			i7 =i7 << 8;
			i8 = i5 & 0xff0000;
			i8 =i8 >> 8;
			i5 = i5>>24;
			i5=i5 &0xff;
			i5 = i6 + i7 + i8 + i5;
			bigEndian = bigEndian +i5;
			return bigEndian;
		}

		/**
		 * Swaps the two low bytes and gives a value from 0 to 65535; for example 0x1234 becomes
		 * 0x3412, and a sign-extended 0xFFFFFF12 becomes 0x12FF.
		 */
		public static int  intelShort(int var)
             {
               return  ((var >> 8) & 0xff) + ((var << 8) & 0xff00);
                 }

	/**
	 * Commits any pending edit (a delete stays at 4 so navigate can unlink it), refuses MoveNext
	 * at eof and MovePrevious at bof with 3021, then maps navigate's result onto the end flags.
	 */
	private void moveTo(int seekOp) throws ADOException
		  {
	    this.checkPendingEdit();
	    int rc = 0;
    if( ( seekOp == 13 ) && (this.eof == true) ){
		throw new ADOException(3021, "VALROREX.RecordSet.Move");
	    }
	    if( ( seekOp == 14) && (this.bof == true)){throw new ADOException(3021, "VALROREX.RecordSet.Move");
	    }
	rc = navigate(seekOp, null);
    // A failed first-row move means an empty table, so both flags go up; a failed next sets eof;
    // previous and last set bof.
    if( rc == 100 ){ 		if ( seekOp == 12 )
				{ 				this.bof = true;
			     	this.eof = true;
			    }else if ( seekOp == 13 )
				{ 	this.eof = true;
				}
				else
				{
					this.bof=true;
			}
	  } else if ( rc == -1 ) {
				this.eof = true;
				this.bof = true;
	  } else {
				this.eof = false;
				this.bof = false;
				this.editMode = 0L;
	  }
    this.editMode = 0L;
    this.addNewPending 	= false;
	  }
		  /**
		   * Positions on the Nth visible row, counting only rows that are not filtered; for
		   * example with A, B (filtered), C, D, position 3 is D; running out of rows sets eof and
		   * leaves the cursor and position unchanged.
		   */
		  private void seekPosition( long newpos) throws ADOException
		      {
			// A pending delete is unlinked first so the count does not include the deleted row.
			if (this.editMode == 4L) {removeCurrentNode(20);this.editMode = 0L;
			}
			OIDNODE curBeginNode  = this.CursorLib.BOFOidNode;
			OIDNODE qdtemp = curBeginNode.Next;
			if (qdtemp == null) return;
			// first record
			// checkout if filtered
			qdtemp = skipFiltered( qdtemp, false );
			int cnt = 1;
			int destpos=(int)newpos;
			// Targets below 1 set bof before any walking.
			if(destpos< 1 ){this.bof=true; return;}
			while(true){

				if(cnt == destpos) break; // find it
				if(qdtemp.Next == null){this.eof=true; return;}
				qdtemp = qdtemp.Next;
				// checkout if filtered
				qdtemp = skipFiltered( qdtemp, false );
	    			cnt++;
	      }
    this.absolutePosition = destpos;
    this.CursorLib.CurrentOidNode = qdtemp;
    this.bof = false;
    this.eof = false;
    loadCurrentRow();
  	}
    /**
     * Walks num - 1 steps from the first visible row, skipping filtered rows; a bookmark outside
     * 1..RecordCount, or a walk that runs off the chain, throws 3159.
     */
    public void moveCursor_to_BookMark( long num) throws ADOException
		  {	OIDNODE	qdtemp = null;
			OIDNODE curtn  = this.CursorLib.BOFOidNode.Next;
			if((num < 1) || (num > this.RecordCount))
		throw  new ADOException(3159,
					  "VALROREX.RecordSet.Bookmark");
			qdtemp = curtn;
			int tmp=(int)num;
			tmp--;
    	// A delete left pending is unlinked first, and the walk starts again from the new first row.
    	if( this.editMode == 4L )	{this.removeCurrentNode(20); qdtemp = this.CursorLib.BOFOidNode.Next;}
			qdtemp = skipFiltered( qdtemp, false );
			for(int i=0;i<tmp;i++)
			{	if(qdtemp.Next == null)
				{
			  	throw new ADOException(3159,
					  "VALROREX.RecordSet.Bookmark");
				}
				qdtemp = qdtemp.Next;
				// checkout if filtered
				qdtemp = skipFiltered( qdtemp, false );
			}
    this.absolutePosition = num;
    this.CursorLib.CurrentOidNode = qdtemp;
    this.bof = false;
    this.eof = false;
    this.loadCurrentRow();
	     }
	/**
	 * Leaves an empty chain: new BOF and EOF nodes with nothing between them; the parameter, not
	 * the field of the same name, is set up.
	 */
	private void initCursor(KeyedCursorState CursorLib)
			{
		CursorLib.BOFOidNode = new OIDNODE(null);	// BOF
	    CursorLib.EOFOidNode = new OIDNODE(null);	// EOF
		CursorLib.BOFOidNode.Next = null;
			}
	/**
	 * Loads fields and rows from a local path or a URL and returns true on success; a missing
	 * local file or an IOException returns false with fields set to null, while an ADOException
	 * from the local branch propagates.
	 */
	private boolean openFile( String location) throws ADOException{

	// Backslashes are replaced with the platform separator before the path is tested.
	char cc = System.getProperty("file.separator").charAt(0);
	String locTrim = location.trim().replace('\\', cc);
	// An empty path throws code 1.
	if (locTrim.equals(""))		throw new ADOException(1,"VALROREX.RECORDSET.Open");
	int i = 0;
	byte sig0 = 0;
	byte sig1 = 0;
	byte sig2 = 0;
	byte sig3 = 0;
	String a_line = null;
	int isRemote = 0;
	String _location = locTrim.toLowerCase();
	// a four-letter scheme followed by ':' (e.g. "http:") marks a remote file
	if (_location.length() > 4 && _location.charAt(4) == ':') {
	    isRemote = 1;
	    if ( _location.substring(0, 4).equals("http")) i = 1;
	}
	RandomAccessFile qla_file = null;
	DataInputStream qip = null;
	// A name with no separator at all is resolved against the user.dir working directory.
	if (isRemote == 0) {
	    // local file open
	    File diskFile;
	    if ((_location.indexOf("/") == -1) && (_location.indexOf(File.separator) == -1)) {
		String userDir = System.getProperty("user.dir");
		locTrim = userDir + File.separator + locTrim;
	    }
	    diskFile = new File(locTrim);
	    // A directory gives 75; a path that does not exist or is not a plain file returns false
	    // without error.
	    if(diskFile.isDirectory())
			{	throw new ADOException(75,"Path or File access error");
	    }
	    if (!(diskFile.exists() && diskFile.isFile()))	return false;
	    try {
		this.debugLog("openfile 00000000000000000000");
		qla_file = new RandomAccessFile(diskFile, "r");
		sig0 = qla_file.readByte();
		sig1 = qla_file.readByte();
		sig2 = qla_file.readByte();
		sig3 = qla_file.readByte();
		// The first four bytes choose the text layout; anything else is read as the binary layout.
		if ((char)sig0 == '<' && (char)sig1 == 'x' && (char)sig2 == 'm' && (char)sig3 == 'l') {	
			// skip 5 lines
		    qla_file.readLine();	
		    qla_file.readLine();	
		    qla_file.readLine();
		    qla_file.readLine();	
		    qla_file.readLine();	
			
			// read the whole column definition
			Vector v21=new Vector();	// Fields to be established
			Vector v31=new Vector();	// name for column
			Vector v41=new Vector();	// attribute for column
			
			a_line=qla_file.readLine();	
			int cntFlds = 0;		// how many fields

			boolean hasAdd=false;

			// If this line does not hold the element type, no field definitions are read and the
			// count stays 0.
			if (a_line.indexOf("s:ElementType") != -1) {
				// an attribute list may come before the attribute types
				a_line=qla_file.readLine();
 				// Each attribute line adds the text between its first pair of single quotes to
 				// v41; when such lines exist they supply the field names by position.
 				while(a_line.indexOf("s:attribute") != -1)
				{	hasAdd=true;
					String str_start=a_line.substring( a_line.indexOf("'")+1);
			    	String allname=str_start.substring(0,str_start.indexOf("'"));
					v41.addElement( allname );
					a_line=qla_file.readLine();	
				}
				if(hasAdd)
				{	// skip one line, then read the first "<s:AttributeType"
				 a_line=qla_file.readLine();
				 a_line=qla_file.readLine();	
				}

				// Each definition line gives one field; its name attribute goes to v31 and is the
				// key later searched for in each row line.
				while(a_line.indexOf("<s:AttributeType") != -1)
				{	String str_start=null;
					String tyName=null;
					Field fds=new Field( );
					fds.parentfds=this.fields;

			 		//is name
			 		 int index=a_line.indexOf(" name=");
			 		if( index != -1)
			 		{
						str_start=a_line.substring(index);

			 			String ss= str_start.substring(str_start.indexOf("'")+1);
					 	v31.addElement(ss.substring(0,ss.indexOf("'")));
			 		}
			 		//is nullable
			 		 index=a_line.indexOf("rs:nullable=");
			 		if( index != -1)
			 		{
						str_start=a_line.substring(index);
			 			int ind1=str_start.indexOf("'");
			 			  // Takes the text between the first two single quotes after the key; for
			 			  // rs:nullable='true' that is "true", which sets the 32 and 64 attribute
			 			  // bits.
			 			  String MyCanNull=str_start.substring(ind1+1,  str_start.substring(ind1+1).indexOf("'")+ind1+1);
			 			if(MyCanNull.equals("true"))
			 			{
			 				fds.attributes+=32;
			 				fds.attributes+=64;
						}
		 			}

					// With an attribute list, the field's name is the list entry at the same
					// position as this definition.
					if( hasAdd )
					{	//copy attr name as name
	   						fds.name=v41.elementAt(cntFlds).toString();
					} else {
				 		//is basecolumn
				 		index=a_line.indexOf("rs:basecolumn=");
				 		if( index != -1)
				 		{
							str_start=a_line.substring(index);
			 				str_start=str_start.substring(str_start.indexOf("'")+1);
			 				fds.name=str_start.substring(0,str_start.indexOf("'"));
			 		} else {
							// basecolumn not found, look in the next line
							a_line=qla_file.readLine();	
							index=a_line.indexOf("rs:basecolumn=");
							if( index != -1)
							{
								str_start=a_line.substring(index);
			 					str_start=str_start.substring(str_start.indexOf("'")+1);
			 					fds.name=str_start.substring(0,str_start.indexOf("'"));
			 				}	
						}
					}

					a_line=qla_file.readLine();	
						
					// The line after a definition may carry the data type, maximum length and
					// precision; any of them may be absent and then keeps its default.
					if( a_line.indexOf("<s:datatype") != -1)
					{		
						// get dt:type
						index=a_line.indexOf("dt:type=");
				 		if( index != -1)
				 		{
							str_start=a_line.substring(index);
			 				int ind1=str_start.indexOf("'");
			  				 tyName=str_start.substring(ind1+1,  str_start.substring(ind1+1).indexOf("'")+ind1+1);
			  				fds.type=tools.getFieldType(tyName);
						}
						// get dt:maxLength
						index=a_line.indexOf("dt:maxLength=");
				 		if( index != -1)
				 		{
							str_start=a_line.substring(index);
			 				int ind1=str_start.indexOf("'");
			  				 tyName=str_start.substring(ind1+1,  str_start.substring(ind1+1).indexOf("'")+ind1+1);
			  				 fds.definedSize = (Integer.valueOf(tyName)).intValue();
						}
						// get rs:precision
						index=a_line.indexOf("rs:precision=");
				 		if( index != -1)
				 		{
							str_start=a_line.substring(index);
			 				int ind1=str_start.indexOf("'");
			  				 tyName=str_start.substring(ind1+1,  str_start.substring(ind1+1).indexOf("'")+ind1+1);
			  				 fds.precision = (Integer.valueOf(tyName)).intValue();
						}
					}
	         		v21.addElement(fds);
					// The first read passes the line after the datatype line, the second fetches
					// the next definition candidate that the loop test checks.
					a_line=qla_file.readLine();	
	      			cntFlds++;
					a_line=qla_file.readLine();	
	      		}
      		}
			// v21 holds all fields
	      		this.initFields((long)cntFlds);
 			this.fields.Field=new Field[cntFlds ];
			String [] fieldN=new String[cntFlds];
    	      		for(int k=0;k<cntFlds;k++)
     			{
      			  this.fields.Field[k]=(Field)(v21.elementAt(k));
				  fieldN[k]=v31.elementAt(k).toString();
			}  
	      		// Without an attribute list, two further lines come before the data section.
	      		if(!hasAdd)
	      		{
			  		// skip 2 lines
	      			a_line=qla_file.readLine();	
	      			a_line=qla_file.readLine();	
      			}
	      		// read the data rows
							
				a_line=qla_file.readLine();	
				// Without a data section no cursor is built and refreshPaging is not called,
				// though State is still set to open.
				if(a_line.indexOf("rs:data") != -1)
				{	
					RecordCount = 0L;            //init
					this.CursorLib 													= new KeyedCursorState();
					this.CursorLib.name						 				= locTrim;
					this.CursorLib.BOFOidNode = new OIDNODE(null);
					this.CursorLib.EOFOidNode = new OIDNODE(null);
					a_line=qla_file.readLine();
					// "</rs:data>" at last
					OIDNODE preNode	=null;	
					// Rows are read until a line equal to "</rs:data>" exactly; insert wrapper
					// lines are passed over.
					while(!a_line.equals("</rs:data>"))
					{
						if ( a_line.toLowerCase().indexOf("<rs:insert>") != -1) {
		 					a_line=qla_file.readLine();
						}
						if ( a_line.toLowerCase().indexOf("</rs:insert>") != -1) {
		 					a_line=qla_file.readLine();
		 					continue;
		 					}
					Vector v1=new Vector(cntFlds);	// values of one row
					int j=0;
					if(a_line.indexOf("z:row") != -1)
					{	// a row may span several lines up to "/>"
						// A row written over several lines is joined until "/>" appears.
						String rowText=a_line;
						while(a_line.indexOf("/>") == -1)
						{	a_line=qla_file.readLine();
							rowText=rowText+a_line;
						}
						String rest=rowText;
						int scanPos=0;
						int endPos=rest.indexOf("/>");
						// Fields are matched in definition order; each match takes the quoted
						// value after the name and cuts the text past it, so later names are
						// searched after earlier values; for example "<z:row id='1' name='x'/>"
						// gives "1" and "x", then the remaining "/>" stops the loop.
						while(scanPos+1 < endPos)
						{	int p=rest.indexOf(fieldN[j]);
							if(p!=-1)
							{	int q1=rest.indexOf("'", p+1);
								int q2=rest.indexOf("'", q1+1);
								v1.addElement(rest.substring(q1+1, q2));
								rest=rest.substring(q2+1);
								endPos=rest.indexOf("/>");
								scanPos=0;
							}else{
								// A field whose name is not found gets null and matching moves on
								// to the next field.
								v1.addElement(null);
							}
							j++;
						}
					}
					// Pads with nulls so every row Vector has one slot per field, which
					// loadCurrentRow needs because it reads by field position.
					for(;j<cntFlds;j++)
					{	v1.addElement(null);
					}// end of one row parse
					a_line=qla_file.readLine();
					RecordCount++;
					OIDNODE tarNode	= null;
					tarNode	= new OIDNODE(v1);
					// The first row hangs off a fresh BOF node and keeps a null Prev; later rows
					// are linked both ways to the one before.
					if(RecordCount==1L)// first record
					{	this.CursorLib.BOFOidNode = new OIDNODE(null);	// BOF
				        this.CursorLib.EOFOidNode = new OIDNODE(null);	// EOF
                    	    		CursorLib.BOFOidNode.Next 		= tarNode;
				    }else{
					    tarNode.Prev = preNode;
				    	    preNode.Next = tarNode;
				        	 }
					preNode=tarNode;
				  }//[while]end for read all record data
				  // EOF.Prev and the cursor are set only when rows were read; an empty data
				  // section leaves the chain empty and refreshPaging sets both end flags.
				  if((this.CursorLib.BOFOidNode) != null &&
				    (this.CursorLib.BOFOidNode.Next) != null)
				  {
				     this.CursorLib.EOFOidNode.Prev 	= preNode;
				     this.CursorLib.CurrentOidNode 	= this.CursorLib.BOFOidNode.Next;
				  }
				  this.refreshPaging();
				
					
			}// end of rsdata
			 	
			this.State = /*adStateOpen*/ 1L;
	      	} else { //	binary file
				// Skips a fixed header, then reads the field count as a little-endian 16-bit
				// value.
				qla_file.skipBytes( 0x0037 );			// skip header
				int cntFlds 	=intelShort(qla_file.readShort()); 	// number of fields
				this.initFields((long)cntFlds);
				qla_file.skipBytes( 0x0045 );
				this.fields.Field=new Field[cntFlds ];
				int sizeStr=0;
				// Each definition gives an 8-byte gap, a name length, the name, a skipped block,
				// type, defined size and a trailing block that is 28 bytes for types 200 and 129
				// and 24 for the rest.
				for(int p=0;p<cntFlds;p++)
    	     				{
	      					qla_file.skipBytes(0x0008);		//skip 00 00 00 00 00 00 00 00
	      					this.fields.Field[p] = new Field();
   	   	   				sizeStr = intelShort(qla_file.readShort());			// length of field name
						// Each name character is one little-endian 16-bit unit.
						char charName[]=new char[sizeStr];
   	   	   				for(int k=0;k<sizeStr;k++)
   	      					{
	 	      			     		charName[k]=(char)(intelShort(qla_file.readShort()));
   	   	   					}
						this.fields.Field[p].name= new String(charName);
	      					qla_file.skipBytes(6+2*sizeStr);
	      					this.fields.Field[p].type = intelShort(qla_file.readShort());
	      					this.fields.Field[p].definedSize = intelShort(qla_file.readShort());
	      					this.fields.Field[p].actualSize = this.fields.Field[p].definedSize;
                            this.fields.Field[p].parentfds=this.fields;
								if(this.fields.Item(p).getType()!=/*adVarChar*/200 && this.fields.Item(p).getType()!=/*adChar*/129)
   	    						qla_file.skipBytes(24);	//skip
	      					else qla_file.skipBytes(28);	//skip
	      				}
	      				int cnt=this.fields.fieldCount;

					RecordCount = 0L;
					this.CursorLib 								= new KeyedCursorState();
					this.CursorLib.name						= locTrim;
					this.CursorLib.BOFOidNode 		= new OIDNODE(null);
					this.CursorLib.EOFOidNode			= new OIDNODE(null);
					// The end is a 0x0f byte that is also the file's last byte; any other byte is
					// given back by seeking one byte back, so a table with no rows ends right
					// after its definitions with that byte.
					boolean isend=false;
					// a trailing 0x0f byte marks the end of the data
					if((qla_file.readByte() == 0x0f)&&(qla_file.getFilePointer()==qla_file.length())) isend=true;
					else qla_file.seek(qla_file.getFilePointer()-1);
					OIDNODE preNode	=null;	
					while(!isend)
					{Vector v=new Vector(cnt);
						for(int j=0;j<cnt;j++)
						{
						 	// Every value is stored as a String except long and binary types,
						 	// which are kept as fdSet; loadCurrentRow relies on this split.
						 	switch( this.fields.Field[j].type)
						 	{
						 		case /*adBoolean*/11:
								    // Booleans become "0" for a zero byte and "-1" otherwise.
								    int flg =qla_file.readByte();
									if (flg == 0x00)
										v.addElement(Integer.toString((int)0));
									else
							      		v.addElement(Integer.toString((int)-1));
						 			break;
						 		case /*adTinyInt*/16:  //byte
								    v.addElement(Byte.toString(qla_file.readByte()));
								    break;
						 		case /*adInteger*/3:
								    v.addElement(Integer.toString((int)intelInt(qla_file.readInt())));
								     break;
						 		case /*adSmallInt*/2:
								    v.addElement(Integer.toString((int)intelShort(qla_file.readShort())));
								    break;
						 		case /*adBigInt*/20:
								    v.addElement(Long.toString(intelLong(qla_file.readLong())));	 
								    break;
						 		case /*adNumeric*/131:
						 		case /*adSingle*/4:
						 		case /*adDouble*/5:
						 		case /*adCurrency*/6:
								    // All four types are read as 8 bytes and decoded as a double.
								    v.addElement(Double.toString(Double.longBitsToDouble(intelLong(qla_file.readLong()))));
								    break;
						 		case /*adDBTimeStamp*/135:
						 		case /*adDBTime*/134:
						 		case /*adDBDate*/133:
						 		case /*adDate*/7:
									// Six 16-bit parts build "y-m-d h:m:s" with no zero padding,
									// two more are skipped, and an all-zero value becomes null.
									int y=(int)intelShort(qla_file.readShort());
									int mon=(int)intelShort(qla_file.readShort());
									int day=(int)intelShort(qla_file.readShort());
									int h=(int)intelShort(qla_file.readShort());
									int min=(int)intelShort(qla_file.readShort());
									int s=(int)intelShort(qla_file.readShort());
									qla_file.readShort();
									qla_file.readShort();
									String adate=(new StringBuffer()).append(y).append("-").append(mon).append("-").append(day).append(" ").append(h).append(":").append(min).append(":").append(s).toString();
									if(adate.equals("0-0-0 0:0:0"))
										v.addElement(null);
								    else
										v.addElement(adate);
								    break;
						 		case /*adBSTR*/8:
						 		case /*adChar*/129:
						 		case /*adVarChar*/200:
						 			// The length is a single signed byte, so lengths from 128 up
						 			// read as negative and raise an IOException, which ends the
						 			// load with false.
						 			int lstr=(int)qla_file.readByte();
						 			if (lstr < 0) throw new IOException("Invalid field length");
							    		char [] Astr=new char[lstr];
							    		for(int k=0;k<lstr;k++)
							    		{
					 	     					Astr[k]=(char)(qla_file.readByte());
							    		}
							    		v.addElement(new String(Astr));
							    		break;
						 		case /*adBinary*/128:
						 		case /*adVarBinary*/204:
						 		case /*adLongVarBinary*/205:
						 		case /*adLongVarChar*/201:
						 			// A 4-byte little-endian length is followed by that many
						 			// bytes, kept with the length in an fdSet.
						 			int stlen=intelInt((int)qla_file.readInt());
							    		byte [] Astring=readLengthBytes(qla_file, stlen);
							    		fdSet fdst=new fdSet();
						     	  		fdst.StreamLen=stlen;
						     	  		fdst.Val=(Object)Astring;
							    		v.addElement(fdst);
					     				break;
						     default:
							     	// An unknown type code throws an ADOException, which is not
							     	// caught by the IOException handler and leaves this method.
							     	ADOException ex=new ADOException(0,"VALROREX.RECORDSET.Save");
						     	    	ex.setMessage("Don't support the type of field in Save or Open a file .");
							    	throw ex;
						}
					}// end of one row parse
					RecordCount++;
					OIDNODE tarNode	= null;

					tarNode	= new OIDNODE( v );
					if( RecordCount == 1L )// first record
					{this.CursorLib.BOFOidNode = new OIDNODE(null);	// BOF
				        this.CursorLib.EOFOidNode = new OIDNODE(null);	// EOF
                    	    		CursorLib.BOFOidNode.Next 		= tarNode;
				    }else{
					    tarNode.Prev = preNode;
				    	 preNode.Next = tarNode;
				        	 }

					preNode=tarNode;
					// The same end test runs after every row.
					if((qla_file.readByte() == 0x0f)&&(qla_file.getFilePointer()==qla_file.length())) isend=true;
					else qla_file.seek(qla_file.getFilePointer()-1);
				  }//[while]end for read all record data
				 if((this.CursorLib.BOFOidNode) != null &&
				    (this.CursorLib.BOFOidNode.Next) != null)
				  {
				     this.CursorLib.EOFOidNode.Prev 	= preNode;
				     this.CursorLib.CurrentOidNode 	= this.CursorLib.BOFOidNode.Next;
				  }
          			// Rewinds to the first row and sets the page count and end flags.
          			this.refreshPaging();
    	    			this.State = /*adStateOpen*/ 1L;
	        	}
		// The file is closed here on the normal path, and the finally block below also closes
		// it when any other exception, such as ADOException for an unsupported type, propagates.
		qla_file.close();

	} catch (IOException e) {
	    // On an IOException the fields are dropped so the caller sees the load as failed.
	    try{qla_file.close();}catch(Exception ex){}
	    e.printStackTrace();
	    this.fields = null;
	    return false;
	} finally {
	    try{qla_file.close();}catch(Exception ex){}
	}
	// Reached for any local file that parsed without an exception, including text files with no
	// data section.
	return true;
    }
	// remote file
	try {
		// Remote sources are read through URLConnection with the same two layouts; any exception
		// at all makes this branch return false.
		URL url=null;
	    URLConnection ipc;

		url = new URL(locTrim);
		ipc = url.openConnection();
		ipc.setDoInput(true);
		InputStream is = ipc.getInputStream();
		qip = new DataInputStream(is);
		// read 4 bytes to tell an xml file from a binary one
		sig0 = qip.readByte();
		sig1 = qip.readByte();
		sig2 = qip.readByte();
		sig3 = qip.readByte();
		// Counts the bytes already consumed, so the binary branch can skip back to this point
		// after reopening the stream.
		int len = 4;	// bytes read so far
		if ((char)sig0 == '<' && (char)sig1 == 'x' && (char)sig2 == 'm' && (char)sig3 == 'l') {	
		    // The reader wraps the same stream after the four signature bytes and decodes with the
		    // platform's default charset.
		    BufferedReader in = new BufferedReader(new InputStreamReader(is));
			
		    a_line=in.readLine();	
		    a_line=in.readLine();	
 		    a_line=in.readLine();	
		    a_line=in.readLine();	
 		    a_line=in.readLine();	
	 					
		    // read the whole column definition
		    Vector v21=new Vector();	// Fields to be established
		    Vector v31=new Vector();	// names for columns
			
		    a_line=in.readLine();	
		    int cntFlds = 0;		// how many fields
			
		    // Unlike the local reader, no attribute list is expected; names come from
		    // rs:basecolumn on the definition line or the next one.
		    if (a_line.indexOf("s:ElementType") != -1) {
		    		a_line=in.readLine();	
		    while(a_line.indexOf("<s:AttributeType") != -1)
				{	String str_start=null;
					String tyName=null;
					Field fds=new Field( );
					fds.parentfds=this.fields;
			 		//is name
			 		 int index=a_line.indexOf(" name=");
			 		if( index != -1)
			 		{
						str_start=a_line.substring(index);

			 			String ss= str_start.substring(str_start.indexOf("'")+1);
					 		v31.addElement(ss.substring(0,ss.indexOf("'")));
			 		}
			 		//is nullable
			 		 index=a_line.indexOf("rs:nullable=");
			 		if( index != -1)
			 		{
						str_start=a_line.substring(index);
			 			int ind1=str_start.indexOf("'");
			 			  String MyCanNull=str_start.substring(ind1+1,  str_start.substring(ind1+1).indexOf("'")+ind1+1);
			 			if(MyCanNull.equals("true"))
			 			{
			 				fds.attributes+=32;
			 				fds.attributes+=64;
						}
		 			}
			 		//is basecolumn
			 		index=a_line.indexOf("rs:basecolumn=");
			 		if( index != -1)
			 		{
						str_start=a_line.substring(index);
			 			str_start=str_start.substring(str_start.indexOf("'")+1);
			 			fds.name=str_start.substring(0,str_start.indexOf("'"));
			 		} else {
						// basecolumn not found, look in the next line
						a_line=in.readLine();	
						index=a_line.indexOf("rs:basecolumn=");
						if( index != -1)
						{		str_start=a_line.substring(index);
		 		     				str_start=str_start.substring(str_start.indexOf("'")+1);
			 				   	fds.name=str_start.substring(0,str_start.indexOf("'"));
			 			}	
					}
					a_line=in.readLine();	
						
					if( a_line.indexOf("<s:datatype") != -1)
					{		
						// get dt:type
						index=a_line.indexOf("dt:type=");
				 		if( index != -1)
				 		{
							str_start=a_line.substring(index);
			 				int ind1=str_start.indexOf("'");
			  				 tyName=str_start.substring(ind1+1,  str_start.substring(ind1+1).indexOf("'")+ind1+1);
			  				fds.type=tools.getFieldType(tyName);
						}
						// get dt:maxLength
						index=a_line.indexOf("dt:maxLength=");
				 		if( index != -1)
				 		{
							str_start=a_line.substring(index);
			 				int ind1=str_start.indexOf("'");
			  				 tyName=str_start.substring(ind1+1,  str_start.substring(ind1+1).indexOf("'")+ind1+1);
			  				 fds.definedSize = (Integer.valueOf(tyName)).intValue();
						}
						// get rs:precision
						index=a_line.indexOf("rs:precision=");
				 		if( index != -1)
				 		{
							str_start=a_line.substring(index);
			 				int ind1=str_start.indexOf("'");
			  				 tyName=str_start.substring(ind1+1,  str_start.substring(ind1+1).indexOf("'")+ind1+1);
			  				 fds.precision = (Integer.valueOf(tyName)).intValue();
						}
					}
	        		 v21.addElement(fds);
				a_line=in.readLine();	
	      			cntFlds++;
					a_line=in.readLine();	
	      		}
      	     		}
	      	// v21 holds all fields
	      	this.initFields((long)cntFlds);
	      	this.fields.Field=new Field[cntFlds ];
	      	String [] fieldN=new String[cntFlds ];
	      	for(int k=0;k<cntFlds;k++)
  		{	this.fields.Field[k]=(Field)(v21.elementAt(k));
			fieldN[k]=v31.elementAt(k).toString();
		}	
	      	  // Two lines are skipped and the third must hold the data section.
	      	  a_line=in.readLine();	
		  a_line=in.readLine();	
		a_line=in.readLine();	
		if(a_line.indexOf("rs:data") != -1 )
		{	
			RecordCount = 0L;            //init
			CursorLib = new KeyedCursorState();
			CursorLib.name=locTrim;
			CursorLib.BOFOidNode = new OIDNODE(null);
			CursorLib.EOFOidNode = new OIDNODE(null);
			a_line=in.readLine();
			// "</rs:data>" at last
			OIDNODE preNode	=null;	
			// Each line is one row; every field name is searched from the start of the line and
			// the quoted value after it is taken, so "<z:row id='7' name='ab'/>" gives "7" and
			// "ab"; a missing name gives null.
			while(!a_line.equals("</rs:data>"))	
			{  
				Vector v1=new Vector(cntFlds);	// values of one row
				for(int j=0;j<cntFlds;j++)
				{	Object value1=null;
					int p=0;
					int q=0;
					String variale=fieldN[j];
					p=a_line.indexOf(variale);
					if(p!=-1)
					{	String sss=a_line.substring(p);
						q=sss.indexOf("'");
						sss=sss.substring(q+1);
						value1=sss.substring(0,sss.indexOf("'")	);
						v1.addElement(value1);				      
					}else{
						v1.addElement(null);
					}
				}//end for get one row
				a_line=in.readLine();	
					RecordCount++;
					OIDNODE tarNode	= null;
					tarNode	= new OIDNODE( v1 );
					if ( RecordCount == 1L ) {
	       		  	this.CursorLib.BOFOidNode = new OIDNODE(null);	// BOF
	       		  	this.CursorLib.EOFOidNode = new OIDNODE(null);	// EOF
                   		    	CursorLib.BOFOidNode.Next 		= tarNode;
					} else {
		    		  		tarNode.Prev = preNode;
	    			  		preNode.Next = tarNode;
				 	 }
			 	preNode=tarNode;
			 }// end of one row parse
			if ( (this.CursorLib.BOFOidNode) != null && (this.CursorLib.BOFOidNode.Next) != null) {
	    			  this.CursorLib.EOFOidNode.Prev 		= preNode;
	      	     			this.CursorLib.CurrentOidNode 	= this.CursorLib.BOFOidNode.Next;		
	      		  }
	      			this.refreshPaging();

				
			}// end of rsdata
	    		this.State = /*adStateOpen*/ 1L;
			in.close();
		} else {
		    // Same header and field layout as the local binary file; len adds the header bytes for
		    // the later skips.
		    qip.skipBytes(0x0037);
		    int cntFlds = intelShort((int)qip.readShort()); // number of fields
		    this.initFields((long)cntFlds);
		    qip.skipBytes(0x0045);
		    len += 0x0037 + 0x0002 + 0x0045;
		    this.fields.Field=new Field[cntFlds ];
	
		    // field definitions
		    int sizeStr=0;
		    for (int p = 0; p < cntFlds; p++) {
			qip.skipBytes( 0x0008 );			// skip 00 00 00 00 00 00 00 00
			this.fields.Field[p] = new Field();
			sizeStr= intelShort((int)qip.readShort());			// length of field name
			char charName[]=new char[sizeStr];
   	   		for(int k=0;k<sizeStr;k++)	{charName[k]=(char)(intelShort((int)qip.readShort()));	}
			this.fields.Field[p].name= new String(charName);
			qip.skipBytes(6+2*sizeStr);
			this.fields.Field[p].type = intelShort((int)qip.readShort());
			this.fields.Field[p].definedSize = intelShort((int)qip.readShort());
			this.fields.Field[p].actualSize = this.fields.Field[p].definedSize;
    	       		this.fields.Field[p].parentfds=this.fields;
			if((this.fields.Item(p).getType()!=/*adVarChar*/200 )&& (this.fields.Item(p).getType()!=/*adChar*/129)) {
			    qip.skipBytes(24);	//skip
			    // Adds exactly the bytes this definition consumed, counting the name length, the
			    // name, the gaps and the trailing block.
			    len += 0x0008 + 0x0002 + 2*sizeStr + 0x0006 + 2 * sizeStr + 0x0002 + 0x0002 + 0x0018;
			} else {
			    qip.skipBytes(28);	//skip
			    len += 0x0008 + 0x0002 + 2*sizeStr + 0x0006 + 2 * sizeStr + 0x0002 + 0x0002 + 0x001C;
			}
		    }
		    int cnt=this.fields.fieldCount;				
		    RecordCount = 0L;
		    this.CursorLib = new KeyedCursorState();
		    CursorLib.name=locTrim;
		    CursorLib.BOFOidNode = new OIDNODE(null);
		    CursorLib.EOFOidNode = new OIDNODE(null);
		    
		    // the stream cannot seek back, so it is reopened and skipped to the next record
		    boolean isend=false;
		    // A stream cannot seek back, so unless the byte is 0x0f and the stream then ends, the
		    // connection is reopened from the start and the loop's skip passes everything already
		    // parsed.
		    if(qip.readByte() == 0x0f && (qip.read()==-1)) isend=true;
		    else {
			qip.close();
			InputStream is1 = url.openConnection().getInputStream();
			qip = new DataInputStream(is1);
		    }
		    OIDNODE preNode	= null;
		    while(!isend)
			{	qip.skipBytes( len );
			Vector v=new Vector(cnt);
			for(int j=0;j<cnt;j++)
			    {	switch( this.fields.Field[j].type)
				{
				case /*adBoolean*/11:
				    int fl=(int) qip.readByte();
				    if (fl == 0x00) { 
					String s1=Integer.toString((int)0);
					v.addElement(s1);
				    } else {
					String s2=Integer.toString((int)-1);
					v.addElement(s2);
				    }
				    // Each case adds the bytes it read, for example 16 for a date (eight 16-bit
				    // parts) and 1 plus the length for a string.
				    len += 0x0001;
				    break;
				case /*adTinyInt*/16:  //byte
				    String s=Byte.toString(qip.readByte());
				    v.addElement(s);
				    len += 0x0001;
				    break;
				case /*adInteger*/3:
				    String s3=Integer.toString((int)intelInt((int)qip.readInt()));
				    v.addElement(s3);
				    len += 0x0004;
				    break;
				case /*adSmallInt*/2:
				    String s4=Integer.toString((int)intelShort((int)qip.readShort()));
				    v.addElement(s4);
				    len += 0x0002;
				    break;
				case /*adBigInt*/20:
				    String s5=Long.toString(intelLong(qip.readLong()));	 
				    v.addElement(s5);
				    len += 0x0008;
				    break;
				case /*adNumeric*/131:
				case /*adSingle*/4:
				case /*adDouble*/5:
				case /*adCurrency*/6:
				    String s7=Double.toString(Double.longBitsToDouble(intelLong(qip.readLong())));
				    v.addElement(s7);
				    len += 0x0008;
				    break;
				case /*adDBTimeStamp*/135:
				case /*adDBTime*/134:
				case /*adDBDate*/133:
				case /*adDate*/7:
				    int y=(int)intelShort((int)qip.readShort());
				    int mon=(int)intelShort((int)qip.readShort());
				    int day=(int)intelShort((int)qip.readShort());
				    int h=(int)intelShort((int)qip.readShort());
				    int min=(int)intelShort((int)qip.readShort());
				    int s11=(int)intelShort((int)qip.readShort());
				    qip.readShort();
				    qip.readShort();
				    String adate=(new StringBuffer()).append(y).append("-").append(mon).append("-").append(day).append(" ").append(h).append(":").append(min).append(":").append(s11).toString();
				    if(adate.equals("0-0-0 0:0:0"))
					v.addElement(null);
				    else
					v.addElement(adate);
				    len += 0x0010;
				    break;
				case /*adBSTR*/8:
				case /*adChar*/129:
				case /*adVarChar*/200:
				    int lstr=(int)qip.readByte();
				    if (lstr < 0) throw new IOException("Invalid field length");
				    char [] Astr=new char[lstr];
				    for(int k=0;k<lstr;k++)	{Astr[k]=(char)(qip.readByte());}
				    v.addElement(new String(Astr));
				    len += 0x0001 + lstr;
				    break;
				case /*adBinary*/128:
				case /*adVarBinary*/204:
				case /*adLongVarBinary*/205:
				case /*adLongVarChar*/201:
				    int stlen=intelInt((int)qip.readInt());
				    byte [] Astring=readLengthBytes(qip, stlen);
				    fdSet fdst=new fdSet();
				    fdst.StreamLen=stlen;
				    fdst.Val=(Object)Astring;
				    v.addElement(fdst);
				    // A long or binary value takes 4 length bytes plus its data.
				    len += 0x0004 + stlen;
				    break;
				default:
				    ADOException ex=new ADOException(0,"VALROREX.RECORDSET.Save");
				    ex.setMessage("Don't support the type of field in Save or Open a file .");
				    throw ex;
				}
			    } // for (int j=0;j<cnt;j++)
			    RecordCount++;
			    OIDNODE tarNode	= null;
			    
			    tarNode	= new OIDNODE( v );
			    if(RecordCount==1){this.CursorLib.BOFOidNode = new OIDNODE(null);	// BOF
				this.CursorLib.EOFOidNode = new OIDNODE(null);	// EOF
				CursorLib.BOFOidNode.Next = tarNode;
			    } else  {
				tarNode.Prev = preNode;
				preNode.Next = tarNode;
			    }
			    preNode=tarNode;
			    if(qip.readByte() == 0x0f && (qip.read()==-1)) isend=true;
			    else  {
				qip.close();
				InputStream is1 = url.openConnection().getInputStream();
				qip = new DataInputStream(is1);
			    }
			}//[while]end for read all record data
		    if(this.CursorLib.BOFOidNode != null &&
		       this.CursorLib.BOFOidNode.Next != null)
			{ this.CursorLib.EOFOidNode.Prev 	= preNode;
			this.CursorLib.CurrentOidNode 	= this.CursorLib.BOFOidNode.Next;
		    }
		    this.refreshPaging();
		    this.State = /*adStateOpen*/ 1L;
		}
	    // The reader in the text branch was closed already; this closes the data stream.
	    qip.close();
	    return true;
	}catch (Exception e) {try{qip.close();}catch(Exception ex){}	  return false;}
    }

  /**
   * Discards its argument.
   */
  private void debugLog( String s ) { }

	/**
	 * Reads exactly n bytes in chunks of at most 8192, so a large declared length is not allocated
	 * all at once; for example 20000 is read as 8192, 8192 and 3616, zero gives an empty array,
	 * and readFully throws if the input ends early.
	 */
	private static byte[] readLengthBytes(DataInput in, int n) throws IOException {
		if (n < 0) throw new IOException("Invalid field length");
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(n, 8192));
		byte[] chunk = new byte[Math.min(n, 8192)];
		int left = n;
		while (left > 0) {
			int c = Math.min(left, chunk.length);
			in.readFully(chunk, 0, c);
			out.write(chunk, 0, c);
			left -= c;
		}
		return out.toByteArray();
	}
	

	/**
	 * Commits any pending edit and returns to mode 0, except after a delete, where 4 is kept so
	 * the next move unlinks the node; the catch rethrows the same exception unchanged.
	 */
	private void checkPendingEdit() throws ADOException {
		try {
			if ( editMode != /*adEditNone*/ 0 ) {
				applyPending();
				if ( editMode != /*adEditDelete*/ 4 )	editMode	= /*adEditNone*/ 0L;
			}
		} catch ( ADOException ex ) {
			throw ex;
		}
	}
	/**
	 * Seeks the first row of the page; for example page 3 with a page size of 10 gives row 21; the
	 * page number is stored before the seek is tried.
	 */
	public void setAbsolutePage(long l) throws ADOException{
		this.checkPendingEdit();
		if(this.cursorType == 2L)
			throw new ADOException(3251,
			     	   "VALROREX.RecordSet.Bookmark");
		if( l < 1L )
			throw new ADOException(3001,
			     	   "VALROREX.RecordSet.AbsolutePage");
		this.absolutePage = l;
		long newpos = 0L;
		newpos = (this.absolutePage-1)*pageSize+1L;
		seekPosition( newpos );
  		    }
	/**
	 * Positions must be at least 1; a position past the end sets eof in seekPosition rather than
	 * throwing.
	 */
	public void setAbsolutePosition( long l) throws ADOException {
		this.checkPendingEdit();
		if(this.cursorType == 2L)
			throw new ADOException(3251,
			     	   "VALROREX.RecordSet.Bookmark");
		if( l < 1L )
			throw new ADOException(3001,
			     	   "VALROREX.RecordSet.AbsolutePosition");
		this.seekPosition( l);
  		    }
	/**
	 * The command must be an HCommand; its connection is passed to setActiveConnection, which
	 * leaves activeConnection unchanged.
	 */
	public void setActiveCommand( ADOCommand c) throws ADOException { this.activeCommand = (HCommand)c; this.setActiveConnection(this.activeCommand.ActiveConnection); }
	public void setActiveConnection( ADOConnection conn) throws ADOException {
	}
	/**
	 * Read-only properties reject writes with 450.
	 */
	public void setBof( boolean b) throws ADOException {	throw new ADOException( 450, null); }
	public void setBookmark( long l) throws ADOException {
		this.checkPendingEdit();
		if(this.cursorType == 2L)
			throw new ADOException(3251,
			     	   "VALROREX.RecordSet.Bookmark");
		this.moveCursor_to_BookMark( l);
  		    }
	public void setCacheSize( long l) throws ADOException {	this.cacheSize = l; }
	public void setCmdType( long l) { this.cmdType = l; }
	public void setCursorLocation( long l) throws ADOException 	{
	    this.cursorLocation = l;
	}

	/**
	 * One specific value is accepted and ignored, leaving cursorType unchanged; any other value
	 * outside 0 to 3 gives 3001.
	 */
	public void setCursorType( long l ) throws ADOException
	 {if(l==(long)-1734354678L) return;
	  if(( l != /*adOpenForwardOnly*/ 0L ) && ( l != /*adOpenKeyset*/ 1L ) && ( l != /*adOpenDynamic*/ 2L ) && ( l != /*adOpenStatic*/ 3L ))
	   throw new ADOException(3001,
	   "VALROREX.RecordSet.CursorType");
	  this.cursorType = l;	   }
	public void setEditMode( long l) throws ADOException {	throw new ADOException( 450, null); }
	public void setEof( boolean b) throws ADOException {	throw new ADOException( 450, null); }
	/**
	 * Resolves the column list the same way GetRows does, writes each value into its field and
	 * commits through finishEdit.
	 */
	private void setValues(Object fields, Object values) throws ADOException
	  {       Object names=fields;
		Object vals=values;
		String s=names.getClass().getName();
		String str=vals.getClass().getName();
		int rl=0;
		int [] cols=null;
		Object[] Aobj=null;
	if(s.equals("java.lang.String"))   {
		cols=new int[1];
		String  cstr=names.toString();
	        int index=this.fields.FindName(cstr) ;
		if(index==-1)
		throw new ADOException (3265,"ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
		if(index>=this.fields.getCount())
		{
		  throw new ADOException(429381,"Can't found special col from fields");
		}
		cols[0]=index;
	   } else if(names.getClass().isArray())
	    {
		// Array entries may mix names and numeric ordinals; a null entry gives 429381.
		int l=Array.getLength(names);
		cols=new int[l];
		Object obj=null;
		for(int i=0;i<l;i++)
		{
		  obj=Array.get(names,i);
		  if(obj==null)
		  {
		  throw new ADOException(429381,"Can't found special col from fields");
		  }
		  if(obj.getClass().getName().equals("java.lang.String"))
		  {
		  		    cols[i]=this.fields.FindName(obj.toString());
		  }else {
		  		    cols[i]=(int)(Double.valueOf(obj.toString())).floatValue();
		  }
		  if(cols[i]==-1)
		  throw new ADOException (3265,"ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
		  if(cols[i]>=this.fields.getCount())
		  {
		  throw new ADOException(429381,"Can't found special col from fields");
		}
	      }
	      } else {
		   try{
		    String  cstr=names.toString();
	  	    cols=new int[1];
	  	    cols[0]=(int)((Double.valueOf(cstr)).floatValue()) ;
		   }catch(Exception ex)
		   {
		    throw new ADOException (3265,"ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
		   }
		   if(cols[0]>=this.fields.getCount())
		   throw new ADOException(429381,
		       "Can't found special col from fields");
		}
		// A byte[] value counts as one value for one column; other arrays are unpacked element by
		// element.
		if(vals==null) {
			    Aobj=new Object[1];
			    Aobj[0]=null;
		}else if(str.equals("[B"))
	    {
		 	  Aobj=new Object[1];
		 	  Aobj[0]=vals;
		}else if(vals.getClass().isArray())
	    	{
		 	  rl=Array.getLength(vals);
		 	  Aobj=new Object[rl];
		 	  for(int k=0;k<rl;k++) {	Aobj[k] =Array.get(vals,k);}
		}
	    rl=cols.length;
	    // Column and value counts must match; for example two names with a single value give 3001.
	    if(rl!=Aobj.length)
	    {
		throw new ADOException(3001,
		       "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
	    }
	    for(int i=0; i<rl; i++)
			this.fields.Item(cols[i]).setValue(Aobj[i]);
	    // Commits at once, so AddNew(obj1, obj2) appends the row before returning.
	    this.finishEdit();
	  }
	public void setFields( ADOFields fields) throws ADOException {	throw new ADOException( 438, null); }
	/**
	 * Commits any pending edit, unlinks a pending deleted row, rewrites the filter through the
	 * converter, then applies it at once when open or flags it while closed.
	 */
	public void setFilter( String keyCol) throws ADOException {
    	this.checkPendingEdit();
	    if ( this.editMode == 4L && this.CursorLib != null ) this.removeCurrentNode(0);
	    this.editMode= /*adEditNone*/ 0L;			// no edit outstanding

		if(keyCol == null)
          	throw new ADOException(3001, "VALROREX.RECORDSET.Filter");

		filter = keyCol;

		filter = converter.Compatible( this, filter );	

		if(State == 0L)
			filterPending= true;
		else {
			// sortFilter marks rows, and refreshPaging then moves to the first visible row and
			// recounts pages.
			sortFilter.filter( this, filter );
			this.refreshPaging();
    		}
  	}
	/**
	 * The same ignored value as setCursorType returns early; otherwise only lock types 1 to 4 are
	 * accepted, and 1 makes the rows not updatable.
	 */
	public void setLockType( long l) throws ADOException {
	if(l==(long)-1734354678L) return;
	  if ( (l		!= /*adLockReadOnly*/    1L) &&
	       (l 	!= /*adLockPessimistic*/2L) &&
	       (l 	!= /*adLockOptimistic*/  3L) &&
	       (l 	!= /*adLockBatchOptimistic*/4L)
 	      )
   							throw new ADOException( 3001, "VALROREX.RecordSet.LockType");
		this.lockType	= l;
    		if ( lockType == 1L ) updatable	= false;
    		else updatable	= true; }
	public void setMarshalOptions( long l) throws ADOException {
		    this.marshalOptions = l; }
	public void setMaxRecords( int i) throws ADOException {	this.maxRecords = i; }
	public void setPageCount( long l) throws ADOException {	throw new ADOException( 450, null); }
	/**
	 * The size must be positive; when open, the page count is recomputed, for example 25 rows with
	 * size 10 give 3 pages.
	 */
	public void setPageSize( long l) throws ADOException {
 		if ( l <= 0L )
   							throw new ADOException( 3001, "VALROREX.RECORDSET.PageSize" );
         	this.pageSize = l;
    		    if(this.State == 1L)
          	   {
          		 if(this.pageSize >= this.RecordCount)
           		 this.pageCount = 1L;
                 else if( this.RecordCount % this.pageSize > 0L )
                 pageCount = ( this.RecordCount / this.pageSize) + 1L;
                    else	this.pageCount = this.RecordCount / this.pageSize;
      		}
	       }
	public void setProperties( ADOProperties b) throws ADOException {
	  	throw new ADOException (3219, "VALROREX.RecordSet.ADOProperties"); }
	public void setRecordCount( long l) throws ADOException {	throw new ADOException( 450, null); }
	/**
	 * A null order gives 94; a blank order is stored but not applied; otherwise an open recordset
	 * is sorted and rewound to its first visible row, and a closed one only flags the sort as
	 * pending.
	 */
	public void setSort( String order) throws ADOException {
      		if(order == null)
        		throw new ADOException (94,null);
		this.sort = order;
		if(order.trim().equals("")) return;
		if(this.State == 0L)
			this.sortPending = true;
   		else{
			this.eof = false;
			this.bof = false;
			this.sortFilter.sort( this, sort );
			this.refreshPaging();
   		    }
  	    }
	/**
	 * A null source gives the code below; the path is what Open and Requery later read.
	 */
	public void setSource( String source) throws ADOException {
    		if(source == null)
        	   throw new ADOException(-2147352571, "VALROREX.RecordSet.Source");
      		   this.source = source; }
	public void setState( long l) throws ADOException { throw new ADOException( 450, null); }
	public void setStatus( long l) throws ADOException { throw new ADOException( 450, null); }

	public String sf_str(Object obj ) throws ADOException {	return null; }
	public void startSchem(String [] sch_type, int schem) throws ADOException {
	}
	
		/**
		 * Adds an HError for the SQL failure to the active connection's error list, then throws an
		 * ADOException carrying the SQL error code and message; needs an active connection.
		 */
		private void handleSQLException( SQLException sqe ) throws ADOException
		{
	  		ADOException adoe = null;
    			HError err = new HError( sqe, "VALROREX.RecordSet" );
			activeConnection.GetErrors().append( err );
    			adoe = new ADOException( sqe.getErrorCode(), "");
    			adoe.setMessage( sqe.getMessage() );
    			throw adoe;
		}
		
		
		/**
		 * Wraps a long or binary value; this class reads and writes only Val and StreamLen.
		 */
		class fdSet {
      public Object Val= null;
	    public int Type;
	    public String Name= null;
	    public int SQLType;
	    public int StreamLen= 0;
	    public int index= 0;
	  }

}
