/*
 * Reads a saved recordset from a local file or a URL, in either a binary or an XML layout, and
 * holds it in memory with no database connection. It serves the ADORecordset interface from that
 * in-memory data. Each row is a Vector of values held in an OIDNODE, and the rows form a doubly
 * linked chain. A CursorLib tracks the current node and two anchor nodes, whose Next and Prev
 * point at the first and last rows. Navigation runs through DMFetch, moveToPosition or
 * moveCursor_to_BookMark, and loadCurrentRow then copies the current node's Vector into the Fields
 * collection by index. Edits are staged in Fields and written back by applyEdit when endEdit or
 * flushEdit runs, and a deleted row is only unlinked by deleteNode on the next move. Open(String)
 * must succeed before any navigation, because it builds CursorLib and fields.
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
import java.io.DataInputStream;
import java.io.EOFException;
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

import unnamed.CursorLib;

/**
 * Every state field is public, and Sort_Filter_Find receives this whole object in filter, sort and
 * moveAndFind, so those members are shared with that class and must keep their meaning.
 */
public class Recordset implements ADORecordset{
    /**
     * Written only by setAbsolutePage. getAbsolutePage ignores this field and derives the page
     * from absolutePosition.
     */
    public long absolutePage = -1;
    /**
     * One-based position of the current row. DMFetch, moveToPosition, moveCursor_to_BookMark and
     * applyEdit keep it in step with CursorLib.CurrentOidNode.
     */
    public long absolutePosition = -1;
    /**
     * setActiveConnection leaves this untouched, so it changes only by direct assignment. It is
     * read by ActiveConnection, getActiveConnection and Supports.
     */
    public HConnection connection=null;
    /**
     * Set when a forward fetch runs off the end or a move lands past the last row. Most row
     * operations throw error 3021 while this or bOF is set.
     */
    public boolean EOF = false;
    /**
     * Set when a backward fetch or a move goes before the first row. refreshPaging sets both flags
     * when the set holds no visible row.
     */
    public boolean bOF = false;
    public String	unusedText   = null;
    public long cacheSize = 1;
    /**
     * With the default value 2, a cursorType of 0 or 2 makes Clone refuse and makes getRecordCount
     * report -1.
     */
    public long cursorLocation = 2;
    /**
     * setCursorType accepts only 0 to 3. Type 2 disables bookmarks, GetRows, bookmark-based Find
     * and Move, and absolute positioning.
     */
    public long cursorType = 0;
    /**
     * setLockType, and refreshPaging after each load, filter or sort, turn updatable off when this
     * is 1.
     */
    public long lockType = 1;
    /**
     * Pending edit kind read by applyEdit. 0 means none, 1 copies changed fields into the current
     * row, 2 is set by AddNew and appends a new row, and 4 is set by Delete and leaves the row
     * linked until the next move.
     */
    public long editMode = 0;
    /**
     * Filter text as rewritten by queryConverter in setFilter. Open reapplies it whenever it is
     * non-empty.
     */
    public String filter = null;
    /**
     * Sort expression as given. Open reapplies it whenever it is non-empty.
     */
    public String sort = null;
    public String source = "";
    public String unusedTextTwo= "";
    /**
     * 0 while closed, and 1 once a load has succeeded. Supports returns false and
     * setFilter/setSort only mark themselves pending while this is 0.
     */
    public long	State = 0;
    public long status = 0;
    public long marshalOptions = 0;
    public int maxRecords = 0;
    /**
     * Recomputed as the ceiling of RecordCount / pageSize by refreshPaging, getPageCount and
     * setPageSize, with a floor of 1.
     */
    public long pageCount = -1;  
    /**
     * Rows per page, used by getAbsolutePage and setAbsolutePage. setPageSize rejects values of
     * zero or below.
     */
    public long pageSize = 10;
    /**
     * Built by initFields during loadFile. Field[i] always pairs with element i of every row
     * Vector, so both must keep the same order.
     */
    public Fields fields = null;
    public HCommand	activeCommand	= null;
    public ADOProperties	properties	= null;
    public int unusedIntOne          = 0;
    public int unusedIntTwo          = 0;
    public boolean unusedFlag         = true;
    public boolean updatable         = true;
    /**
     * Set when setSort runs while closed. Open reapplies sort from the sort field itself, not from
     * this flag.
     */
    public boolean sortPending = false;
    /**
     * Set when setFilter runs while closed. Open reapplies the filter from the filter field
     * itself.
     */
    public boolean filterPending = false;
    /**
     * Rewrites each filter string in setFilter before it reaches finder.filter.
     */
    public convtoqbe queryConverter = new convtoqbe();
    public long cmdType = -1;
    /**
     * Set by AddNew and cleared by every Move variant and by moveBy.
     */
    public boolean addingNew = false;
    public boolean unusedFlagTwo = false;
    public String unusedTextThree = null;
    class CURFDS
    {
        public Vector 	vfd			= null;
        public int 	Operation;
        public OIDNODE oldOid		= null;

        public CURFDS()
        {
        }
    }
    /**
     * Wrapper stored in a row Vector for values of types 128, 201, 204 and 205. Val holds the
     * value and StreamLen holds its length. loadCurrentRow unpacks both, restoring actualSize
     * along with the value.
     */
    class fdSet
    {
        public Object 	Val			= null;
        public int	Type;
        public String	Name		= null;
        public int	SQLType;
        public int	StreamLen	= 0;						
        public int	index		= 0;

        public fdSet()
        {
        }
    }	
    /**
     * Performs filtering, sorting and searching over this recordset. Each call gets the whole
     * object so it can walk CursorLib and set beFiltered on nodes.
     */
    public Sort_Filter_Find finder = new Sort_Filter_Find();
    /**
     * Set by Close. Open reads it to choose between resetting the cursor and reloading from
     * source.
     */
    public boolean closed = false;
    /**
     * Holds the anchor nodes, the current node and the source name. Close and destroy set it to
     * null, so navigation before the next Open fails.
     */
    public CursorLib CursorLib = null;
    /**
     * Count of linked rows, including filtered ones. loadFile and an appending applyEdit raise it,
     * and a committed delete lowers it. Bookmarks and Move clamp against it.
     */
    public long RecordCount = 0;
    
    public ADOProperty ADOProperties(int index) throws ADOException {
        return null;
    }

    public ADOProperty ADOProperties(String name) throws ADOException {
        return null;
    }
    /**
     * Shared helper used by Save for writing and by the XML loader to map a data type name to a
     * field type code.
     */
    public ADOTools tools = new ADOTools();
    
    public Recordset() {
        RecordCount = 0;
    }
    
    public ADOConnection ActiveConnection() {
       return this.connection;
       
    }

    /**
     * Clears every field buffer and switches to append mode. The row is linked into the chain only
     * when applyEdit runs in mode 2, through Update, a move, or any call that runs endEdit.
     */
    public void AddNew() throws ADOException {
        int iCount;


        // Commits any pending edit first, so staged values from an earlier edit are written before
        // the buffers are cleared below.
        endEdit();
        if(!updatable)
            throw new ADOException(3251,"VALROREX.RecordSet.AddNew");
        for(iCount = 0; iCount<fields.fieldCount; iCount++)
        {
            fields.Field[iCount].value    = null;
            fields.Field[iCount].actualSize = 0;
        }
        // endEdit keeps mode 4, so a deleted row can still be linked here. deleteNode(0) falls to
        // its default branch, which unlinks the node but returns -1 without clearing editMode, so
        // the mode is cleared on the next line.
        if(editMode == 4)
        {
            deleteNode(0);
            editMode = 0;
        }
        editMode = 2;
        EOF		  = false;
        bOF		  = false;
        addingNew = true;
    }

    /**
     * setFieldValues ends with flushEdit, so the new row is appended to the chain before this
     * returns.
     */
    public void AddNew(Object fieldlist, Object values) throws ADOException {
        AddNew();
        setFieldValues(fieldlist, values);
    }

    public void Cancel() throws ADOException {
        
    }

    public void CancelBatch() throws ADOException {
        
    }

    public void CancelBatch(long affectrecords) throws ADOException {
        
    }

    /**
     * Discards staged values by reloading the current node's Vector into the fields. A current row
     * is required except while appending, where the reload restores the row that was current
     * before AddNew.
     */
    public void CancelUpdate() throws ADOException {
        if(editMode != 2)
        {
            if(EOF == true || bOF == true)
                throw new ADOException(3021,"VALROREX.RecordSet.CancelUpdate");	
        }
        editMode = 0;
        loadCurrentRow();
    }

    /**
     * Guard shared by both Update overloads. Writes need an updatable lock type, and a current row
     * unless a new row is being appended.
     */
    private void checkUpdate() throws ADOException {
        if(!updatable)
            throw new ADOException(3251,"VALROREX.RecordSet.Update");
        if(editMode != 2)
        {
            if(EOF == true || bOF == true)
                throw new ADOException(3021,"VALROREX.RecordSet.Update");	
        }
    }

    /**
     * Builds a fresh Recordset with the same settings and opens it on the same source. Because the
     * copy has no fields yet, Open takes the loadFile branch and rereads the source, so changes
     * that have not been saved are not in the clone.
     */
    public ADORecordset Clone() throws ADOException {
        if((cursorType == 0 || cursorType == 2) && cursorLocation == 2)
            throw new ADOException(3251);
        Recordset rs = new Recordset();
        rs.cursorType     = this.cursorType;
        rs.lockType        = this.lockType;
        rs.cmdType 		= this.cmdType;
        rs.source		= this.source;		
        rs.cursorLocation = this.cursorLocation;
        rs.unusedIntTwo 	= this.unusedIntTwo;
        rs.status			= this.status;
        rs.marshalOptions = this.marshalOptions;
        rs.maxRecords     = this.maxRecords;
        rs.pageSize		= this.pageSize;
        rs.filter			= this.filter;
        rs.sort			= this.sort;
        // Open also reapplies the copied filter and sort, so the clone shows the same visible
        // rows.
        rs.Open(rs.source);
        return rs;
    }

    /**
     * Same as Clone() but with a caller-chosen lock type. Lock types 2 and 4 are refused with
     * error 3251 before anything is built.
     */
    public ADORecordset Clone(int lockType) throws ADOException {
        if((cursorType == 0 || cursorType == 2) && cursorLocation == 2)
            throw new ADOException(3251);
        if(lockType == 2 || lockType == 4)
            throw new ADOException(3251);
        Recordset rs = new Recordset();
        rs.cursorType     = this.cursorType;
        rs.lockType        = lockType; 
        rs.cmdType 		= this.cmdType;
        rs.source		= this.source;		
        rs.cursorLocation = this.cursorLocation;
        rs.unusedIntTwo 	= this.unusedIntTwo;
        rs.status			= this.status;
        rs.marshalOptions = this.marshalOptions;
        rs.maxRecords     = this.maxRecords;
        rs.pageSize		= this.pageSize;
        rs.filter			= this.filter;
        rs.sort			= this.sort;
        rs.Open(rs.source);
        return rs;
    }

    /**
     * Drops the cursor and detaches fields from this recordset but keeps the fields object.
     * Because closed is then true, a later Open rereads the source instead of reusing it.
     */
    public void Close() throws ADOException {
        CursorLib = null;
        if(fields != null)
            fields.parentdy = null;
        closed = true;
        State			= 0;		
    }

    /**
     * Both bookmarks are validated by moving to them, which throws 3159 when one is outside
     * 1..RecordCount. The cursor is left on bookmark2. The result is 1 when they are equal, 0 when
     * the first is smaller and 2 otherwise; for example (3, 7) gives 0.
     */
    public int CompareBookmarks(long bookmark1, long bookmark2)
            throws ADOException {
        if(cursorType == 2)
            throw new ADOException(3251,"VALROREX.RecordSet.GetRows");
        moveCursor_to_BookMark(bookmark1);
        moveCursor_to_BookMark(bookmark2);
        if(bookmark1 == bookmark2)
            return 1;
        else if(bookmark1<bookmark2)
            return 0;
        return 2;
    }

    // nFetchType: 12 first, 13 next, 14 previous, 15 last
	public int DMFetch(int nFetchType, Object oidRecord)
    throws ADOException
    {
        // An empty chain has no first row, so any fetch reports 100 and the caller sets the end
        // flags.
        if(CursorLib.BOFOidNode.Next == null)
            return 100;

        Vector 	vRecord		= null;
        OIDNODE temp		= null;
        OIDNODE lastOidNode = CursorLib.EOFOidNode.Prev;		
        OIDNODE curNode		= CursorLib.CurrentOidNode;

        switch(nFetchType)
        {
        // Forward step. Under a pending delete, deleteNode(21) unlinks the current row and leaves
        // the cursor on its successor, so that row takes over the same position and
        // absolutePosition is not raised.
        case 13:
            if(curNode.Next != null)
            {
                if(editMode != 4)
                {
                    absolutePosition ++;
                    CursorLib.CurrentOidNode = curNode.Next;
                    // A node without a row Vector is an anchor, not data, so reaching one ends the
                    // walk.
                    if(curNode.Next.Oid == null)
                        return 100;
                }
                else
                    deleteNode(21);
                // Walks further right past filtered rows. A null result means nothing visible
                // remains, which becomes 100 below.
                CursorLib.CurrentOidNode = skipFiltered(CursorLib.CurrentOidNode, false);
                break;
            }
            return 100;

        // Backward step. The position drops first. Under a pending delete, deleteNode(22) unlinks
        // the row and steps to its predecessor, so one decrement covers both.
        case 14:
            if(curNode.Prev != null)
            {
                absolutePosition --;
                if(editMode != 4)
                {
                    CursorLib.CurrentOidNode = curNode.Prev;
                    if(curNode.Prev.Oid == null)
                        return 100;
                }
                else
                    deleteNode(22);
                CursorLib.CurrentOidNode = skipFiltered(CursorLib.CurrentOidNode, true);
                break;
            }
            // Already on the first node, so the position is pinned at 1 and the caller sets bOF
            // from the 100.
            absolutePosition = 1;
            return 100;
        // Jump to the first row. With a pending delete, deleteNode(20) both unlinks the row and
        // lands on the new first row.
        case 12:
            absolutePosition = 1;
            if(editMode != 4)
                CursorLib.CurrentOidNode = CursorLib.BOFOidNode.Next;
            else
                deleteNode(20);
            CursorLib.CurrentOidNode = skipFiltered(CursorLib.CurrentOidNode, false);
            break;
        // Jump to the last row. The position becomes RecordCount, or -1 when the count is zero or
        // less.
        case 15:
            if(editMode != 4)
            {
                CursorLib.CurrentOidNode = CursorLib.EOFOidNode.Prev;
                if(this.RecordCount > 0)
                    absolutePosition = this.RecordCount;
                else
                    absolutePosition = -1;
            }
            else
                if(curNode.Next == null)
                {
                    absolutePosition -- ;
                    deleteNode(22);
                }
                else
                    deleteNode(23);
            // Searches leftward from the tail so the cursor lands on the last visible row.
            CursorLib.CurrentOidNode = skipFiltered(CursorLib.CurrentOidNode, true);
            break;
        default:
            break;
        }
        // skipFiltered returns null when every remaining row is filtered, so no row is loaded.
        if(CursorLib.CurrentOidNode == null)
            return 100;
        return loadCurrentRow();
    }

    private int commit() throws ADOException {
        return applyEdit();
    }

    /**
     * Marks the current row for deletion without unlinking it. The next navigation or filter
     * unlinks it through deleteNode, after endEdit has committed the count change in applyEdit.
     */
    public void Delete() throws ADOException {
        if(!updatable)
            throw new ADOException(3251,"VALROREX.RecordSet.Delete");
        if(EOF == true || bOF == true)
            throw new ADOException(3021,"VALROREX.RecordSet.Delete");
        OIDNODE cur = CursorLib.CurrentOidNode;
        if(CursorLib.BOFOidNode.Next == null)
            throw new ADOException(3021,"VALROREX.RecordSet.Delete");
        // A second Delete on a row already marked throws error 3021, so a row can be marked only
        // once.
        if(editMode != 4)
        {
            // the node is unlinked on the next move
            editMode = 4;
            trace(new StringBuffer("delete ").append(".....").append(editMode).toString());
        }
        else
            throw new ADOException(3021,"VALROREX.RecordSet.Delete");
    }

    /**
     * The index is ignored. This always deletes the current row.
     */
    public void Delete(long index) throws ADOException {
        Delete();
    }

    // iPlace: 20 go to first, 21 stay on next, 22 go to previous, 23 go to last
    private int deleteNode(int iPlace) {
        trace(new StringBuffer("........NoConnect ....DeleteOidNode..").append(iPlace).toString());
        boolean toLeft	= false;
        Vector 	vRecord = null;
        OIDNODE curNode = CursorLib.CurrentOidNode;

        if(curNode == null)
            return -1;
        // Middle row: the neighbours are joined and the cursor moves right to the successor.
        // toLeft records that, so case 22 steps back once to reach the predecessor.
        if(curNode.Prev!=null && curNode.Next!=null)
        {
            curNode.Prev.Next = curNode.Next;
            curNode.Next.Prev = curNode.Prev;
            CursorLib.CurrentOidNode = curNode.Next;
            toLeft = true;
        }
        else if(curNode.Prev == null && curNode.Next != null)
        {
            curNode.Next.Prev = null;
            CursorLib.CurrentOidNode = curNode.Next;
            CursorLib.BOFOidNode.Next = curNode.Next;
        }
        else if(curNode.Prev != null && curNode.Next == null)
        {
            curNode.Prev.Next = null;
            CursorLib.CurrentOidNode = curNode.Prev;
            CursorLib.EOFOidNode.Prev = curNode.Prev;
            toLeft = false;
        }
        else if(curNode.Prev == null && curNode.Next == null)
        {
            CursorLib.CurrentOidNode = null;
            CursorLib.EOFOidNode.Prev = null;
            CursorLib.BOFOidNode.Next = null;
        }
        switch(iPlace)
        {
        case 20:
            CursorLib.CurrentOidNode = CursorLib.BOFOidNode.Next;
            break;
        case 21:
            break;
        // With the chain A,B,C and B deleted, the cursor first moves to C with toLeft true, then
        // steps back to A. With A deleted, toLeft is false and the cursor stays on B.
        case 22:
            if(toLeft)
                CursorLib.CurrentOidNode = CursorLib.CurrentOidNode.Prev;
            break;
        case 23:
            CursorLib.CurrentOidNode = CursorLib.EOFOidNode.Prev;
            break;
        default:
            return -1;
        }
        editMode = 0;
        return 0;
    }

    /**
     * Commits any pending edit and then always resets editMode to 0. endEdit instead keeps mode 4
     * so that the next move can unlink the deleted row.
     */
    private void flushEdit() throws ADOException {
        if(editMode != 0)
            commit();
        editMode = 0;
    }

    /**
     * Writes the pending edit selected by editMode into the row chain and then clears every
     * field's changed flag. It returns 1 whatever the mode.
     */
    private int applyEdit() throws ADOException {
        int iCount=0;
        switch((int)editMode)
        {
        case 1:
            Field   fd			= null;
            Object	obj			= null;
            fdSet	fdst        = null;
            // Mode 1 writes into the current node's own Vector. Only fields flagged changed are
            // replaced, and the loop runs over the Vector's size, not over fieldCount.
            Vector	vd			= (Vector)CursorLib.CurrentOidNode.Oid;
            int		vdSize	= vd.size();
            for(iCount=0; iCount<vdSize; iCount++)
            {
                fd = fields.Field[iCount];
                int fdType = fd.type;
                if(fd.changed)
                {
                    // These four type codes are stored wrapped in fdSet, so their length travels
                    // with the value. loadCurrentRow and loadFile use the same list, and a type
                    // added to one place must be added to all of them.
                    if(fdType == 201 ||
                            fdType == 205 ||
                            fdType == 128 ||
                            fdType == 204)
                    {
                        fdst = new fdSet();
                        fdst.Val = fd.value;
                        fdst.StreamLen = fd.actualSize;
                        obj = fdst;
                    }
                    else
                        obj  = fd.value;
                    vd.setElementAt(obj, iCount);
                }
            }
            break;
        // Mode 2 builds a complete Vector from every field buffer in field order and appends it
        // after the current last row.
        case 2:
            int		max    = fields.fieldCount;
            Object	o			 = null;
            vd			 = new Vector();
            for(iCount=0; iCount<max; iCount++)
            {
                fd = fields.Field[iCount];
                int fdType = fd.type;
                if(fdType == 201 ||
                        fdType == 205 ||
                        fdType == 128 ||
                        fdType == 204)
                {
                    fdst = new fdSet();
                    fdst.Val = fd.value;
                    fdst.StreamLen = fd.actualSize;
                    o = fdst;
                }
                else
                {
                    o = fd.value;
                    // originalValue is refreshed only for values that are not wrapped, matching
                    // what loadCurrentRow does when it reads them back.
                    fields.Field[iCount].originalValue = o;
                }
                vd.addElement(o);
            }
            OIDNODE oidnode = new OIDNODE(vd);
            // A non-empty chain grows at the tail through the EOF anchor. An empty chain gets the
            // new node as both head and tail.
            if(CursorLib.BOFOidNode.Next != null)
            {
                oidnode.Prev = CursorLib.EOFOidNode.Prev;
                CursorLib.EOFOidNode.Prev.Next = oidnode;
                CursorLib.EOFOidNode.Prev    = oidnode;
            }
            else
            {
                CursorLib.BOFOidNode.Next   = oidnode;
                CursorLib.EOFOidNode.Prev    = oidnode;
            }
            RecordCount++;
            CursorLib.CurrentOidNode = oidnode;
            EOF = false;
            bOF = false;
            // The new row becomes current at the end. With 3 rows before, RecordCount and
            // absolutePosition both become 4.
            absolutePosition = RecordCount;
            break;
        // Mode 4 only adjusts the counters. The node stays linked until deleteNode runs on the
        // next move.
        case 4:
            RecordCount--;
            trace(new StringBuffer(".......delete ").append("........RecordCount==.").append(RecordCount).toString());
            absolutePosition--;
            break;
        default:
            break;
        }
        // Clears the changed flags so a later mode-1 commit does not write these values again.
        int iFieldCount = fields.fieldCount;
        for(iCount=0; iCount<iFieldCount; iCount++)
            fields.Field[iCount].changed = false;
        return 1;
    }

    /**
     * Throws error 3265 before any load, because fields is still null until loadFile or getFields
     * creates it.
     */
    public ADOField Fields(int index) throws ADOException {
        if(fields==null)
            throw new ADOException(3265,"VALROREX.RecordSet.Fields");
        return fields.Item(index);
    }

    /**
     * The string is only staged in the Field buffer. It reaches the row Vector when applyEdit next
     * runs with a non-zero editMode.
     */
    public void Fields(int index, String value) throws ADOException {
        if(fields==null)
            throw new ADOException(3265,"VALROREX.RecordSet.Fields");
        final Field f = (Field)fields.Item(index);
        if(f != null)
            f.setValue(value);
    }

    public ADOField Fields(String name) throws ADOException {
        if(fields==null)
            throw new ADOException(3265,"VALROREX.RecordSet.Fields");
        return fields.Item(name);
    }

    public void Fields(String name, String value) throws ADOException {
        if(fields==null)
            throw new ADOException(3265,"VALROREX.RecordSet.Fields");
        final Field f = (Field)fields.Item(name);
        if(f != null)
            f.setValue(value);
    }

    /**
     * Walks from oidnode in the given direction until it finds a node whose beFiltered is false.
     * It returns null when the end of the chain is reached first. With A (filtered), B and a
     * rightward walk starting at A, the result is B.
     */
    private OIDNODE skipFiltered(OIDNODE oidnode, boolean moveLeft)
    {
        OIDNODE curNode = oidnode;
        while(curNode != null)
        {
            if(!curNode.beFiltered)
                break;
            if(moveLeft)
                curNode = curNode.Prev;
            else
                curNode = curNode.Next;
        }
        return curNode;
    }

    /**
     * Searches forward from the current row with no skip.
     */
    public void Find(String criteria) throws ADOException {
        Find(criteria, 0, 1);
    }

    public void Find(String criteria, long skip) throws ADOException {
        Find(criteria, skip, 1);
    }

    /**
     * An empty or null criterion throws error 3001. findInternal then requires a current row
     * before the search runs.
     */
    public void Find(String criteria, long skip, int searchDirection)
            throws ADOException {
        endEdit();
        if(criteria == null || criteria.equals(""))
            throw new ADOException(3001, "VALROREX.RECORDSET.Find");
        findInternal(criteria, skip, searchDirection);
    }

    /**
     * start 0 searches from the current row, 1 moves to the first row first and 2 moves to the
     * last row first. Any other value throws error 3001.
     */
    public void Find(String criteria, long skip, int searchDirection, int start)
            throws ADOException {
        if(start != 0 && start != 1 &&
                start != 2)
            throw new ADOException(3001, "VALROREX.CONNECTION.GetRows");
        if(start == 1)
            MoveFirst();
        else if(start == 2)
            MoveLast();
        findInternal(criteria, skip, searchDirection);
    }

    /**
     * start is a bookmark string. Long.parseLong throws NumberFormatException for text that is not
     * a number, and moveCursor_to_BookMark throws 3159 for a value outside 1..RecordCount.
     */
    public void Find(String criteria, long skip, int searchDirection,
            String start) throws ADOException {
        endEdit();
        if(criteria == null || criteria.equals(""))
            throw new ADOException(3001, "VALROREX.RECORDSET.Find");
        if(cursorType == 2)
            throw new ADOException(3251,"VALROREX.RECORDSET.GetRows");
        moveCursor_to_BookMark(Long.parseLong(start));
        findInternal(criteria, skip, searchDirection);
    }

    /**
     * Asks for RecordCount rows from the current row. On an empty set that count is 0, so
     * getRowsInternal throws error 3219.
     */
    public Object GetRows() throws ADOException {
        return GetRows((int)RecordCount);
    }

    public Object GetRows(int rows) throws ADOException {
        return GetRows(rows, 0);
    }

    /**
     * The single -1 in the field list tells getRowsInternal to return every field.
     */
    public Object GetRows(int rows, int start) throws ADOException {
        int[] iArray = new int[1];
        iArray[0]=-1;
        return getRowsInternal(rows, start, iArray);
    }

    /**
     * Turns the field selector into field indexes: one name, an array of names or ordinals, or one
     * object whose text is an ordinal. The parameter hides the member, so the collection is
     * reached as this.fields.
     */
    public Object GetRows(int rows, int start, Object fields)
            throws ADOException {
        if(cursorType == 2)
            throw new ADOException(3251,"VALROREX.RECORDSET.GetRows");
        if(this.fields == null)
            throw new ADOException(3021, "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
        int iFields[] = null;
        // A name is looked up with FindName. -1 means not found (error 3265), and an index at or
        // past the count gives error 429381.
        if(fields.getClass().getName().equals("java.lang.String"))
        {
            iFields = new int[1];
            String s = fields.toString();
            int result = this.fields.FindName(s);
            if(result == -1)
                throw new ADOException(3265, "ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
            if(result >= this.fields.getCount())
                throw new ADOException(429381, "Can't found special col from fields");
            iFields[0] = result;
        }
        else if(fields.getClass().isArray())
        {
            int i = Array.getLength(fields);
            iFields = new int[i];
            for(int j=0;j<i;j++)
            {
                Object o = Array.get(fields, j);
                if(o == null)
                    throw new ADOException(429381, "Can't found special col from fields");
                if(o.getClass().getName().equals("java.lang.String"))
                    iFields[j] = this.fields.FindName(o.toString());
                else
                    iFields[j] = (int)Double.valueOf(o.toString()).floatValue();
                if(iFields[j] == -1)
                    throw new ADOException(3265, "ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
                if(iFields[j] >= this.fields.getCount())
                    throw new ADOException(429381, "Can't found special col from fields");
            }
        }
        else
        {
            // Any other object is read as a numeric ordinal. Text that does not parse becomes
            // error 3265.
            try
            {
                String s = fields.toString();
                iFields = new int[1];
                iFields[0] = (int)Double.valueOf(s).floatValue();
            }
            catch(Exception e)
                {
                    throw new ADOException(3265, "ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
                }
            if(iFields[0] >= this.fields.getCount())
                throw new ADOException(429381, "Can't found special col from fields");
        }
        return getRowsInternal(rows, start, iFields);
    }

    /**
     * Positions on the bookmark first, then returns up to rows rows from there.
     */
    public Object GetRows(int rows, String start) throws ADOException {
        moveCursor_to_BookMark(Long.parseLong(start));
        return GetRows(rows);
    }

    public Object GetRows(int rows, String start, Object fields)
            throws ADOException {
        moveCursor_to_BookMark(Long.parseLong(start));
        return GetRows(rows, 0, fields);
    }

    /**
     * Defaults: tab between columns, newline after each row, empty text for nulls, and every row
     * to the end (-1).
     */
    public Object GetString() throws ADOException {
        return getStringInternal(2, -1, "\t", "\n", "");
    }

    /**
     * Only format 2 is accepted. Any other format throws error 3001.
     */
    public Object GetString(int format) throws ADOException {
        if(format != 2)
            throw new ADOException(3001,"VALROREX.RecordSet.GetString");
        return getStringInternal(2, -1, "\t", "\n", "");
    }

    /**
     * rows must be -1 (all rows) or positive. 0 or anything below -1 throws error 3219.
     */
    public Object GetString(int format, int rows) throws ADOException {
        if(format != 2)
            throw new ADOException(3001,"VALROREX.RecordSet.GetString");
        if(rows == 0 || rows < -1)
            throw new ADOException(3219,"VALROREX.ADOConnection.GetString");
        return getStringInternal(2, rows, "\t", "\n", "");
    }

    public Object GetString(int format, int rows, String colsDelimiter)
            throws ADOException {
        if(format != 2)
            throw new ADOException(3001,"VALROREX.RecordSet.GetString");
        if(rows == 0 || rows < -1)
            throw new ADOException(3219,"VALROREX.ADOConnection.GetString");
        // An empty or null column separator falls back to a tab.
        if(colsDelimiter == null || colsDelimiter.equals(""))
            colsDelimiter = "\t";
        return getStringInternal(2, rows, colsDelimiter, "\n", "");
    }

    public Object GetString(int format, int rows, String colsDelimiter,
            String rowsDelimiter) throws ADOException {
        if(format != 2)
            throw new ADOException(3001,"VALROREX.RecordSet.GetString");
        if(rows == 0 || rows < -1)
            throw new ADOException(3219,"VALROREX.ADOConnection.GetString");
        if(colsDelimiter == null || colsDelimiter.equals(""))
            colsDelimiter = "\t";
        // An empty or null row separator falls back to a newline.
        if(rowsDelimiter == null || rowsDelimiter.equals(""))
            rowsDelimiter = "\n";
        return getStringInternal(2, rows, colsDelimiter, rowsDelimiter, "");
    }

    public Object GetString(int format, int rows, String colsDelimiter,
            String rowsDelimiter, String nullExpr) throws ADOException {
        if(format != 2)
            throw new ADOException(3001,"VALROREX.RecordSet.GetString");
        if(rows == 0 || rows < -1)
            throw new ADOException(3219,"VALROREX.ADOConnection.GetString");
        if(colsDelimiter == null || colsDelimiter.equals(""))
            colsDelimiter = "\t";
        if(rowsDelimiter == null || rowsDelimiter.equals(""))
            rowsDelimiter = "\n";
        // A null null-expression becomes empty text, so the concatenation below never writes
        // "null".
        if(nullExpr == null || nullExpr.equals(""))
            nullExpr = "";
        return getStringInternal(2, rows, colsDelimiter, rowsDelimiter, nullExpr);
    }

    /**
     * Moves relative to absolutePosition. A target below 1 only sets bOF and leaves the cursor
     * where it was; for example, position 3 with numRecords -5 gives -2.
     */
    public void Move(int numRecords) throws ADOException {
        endEdit();
        long newpos = this.absolutePosition + numRecords;
        if(newpos < 1)
        {
            bOF = true;
            addingNew = false;
            return;
        }
        // moveToPosition sets EOF without moving when the target lies past the last visible row.
        moveToPosition(newpos);
        addingNew = false;
    }

    /**
     * Moves relative to a start point: 0 is the current bookmark, 1 is the first row and 2 is the
     * last row. The target is clamped to 1..RecordCount and the matching end flag is raised
     * afterwards.
     */
    public void Move(int numRecords, int start) throws ADOException {
        endEdit();
        if(cursorType == 2)
            throw new ADOException(3251,"VALROREX.RECORDSET.GetRows");
        if(start < 0 || start > 2)
            throw new ADOException(3219,"VALROREX.CONNECTION.Move");
        long pos = 0;
        try
        {
            // Starting from the current row needs one, so the bookmark lookup happens only when
            // neither end flag is set.
            if(start == 0)
            {
                if(bOF == true || EOF == true)
                    throw new ADOException(3021,"VALROREX.RECORDSET.Move");
                pos = this.getBookmark();
            }
            else if(start == 1)
            {
                if(bOF == true && numRecords<0)
                    throw new ADOException(3021,"VALROREX.RECORDSET.Move");
                pos = 1;
            }
            else if(start == 2)
            {
                if(EOF == true && numRecords>0)
                    throw new ADOException(3021,"VALROREX.RECORDSET.Move");
                pos = RecordCount;
            }
        }
        catch(Exception e)
        {
            // Every failure inside the try surfaces as error 3159, including the 3021 checks
            // above.
            throw new ADOException(3159,"VALROREX.RECORDSET.Move");
        }
        long dpos = pos + numRecords;
        boolean pastBof = false, pastEof = false;
        // The clamp keeps the cursor on a real row. With RecordCount 5, start 2 and numRecords 3,
        // the target 8 becomes 5 and EOF is set.
        if(dpos < 1)
        {
            dpos = 1;
            pastBof = true;
        }
        if(dpos > RecordCount)
        {
            dpos = RecordCount;
            pastEof = true;
        }
        // setAbsolutePosition clears both flags while moving, so the flags from the clamp are
        // applied after it returns.
        setAbsolutePosition((int)dpos);
        if(pastBof) bOF = true;
        if(pastEof) EOF = true;
        addingNew = false;
    }

    /**
     * The start is a bookmark string. Text that does not parse, or a value outside 1..RecordCount,
     * gives error 3159.
     */
    public void Move(int numRecords, String start) throws ADOException {
        long pos = 0;
        try
        {
            pos = Long.parseLong(start);
            if(pos<1 || pos>RecordCount)
                throw new ADOException(3159,"VALROREX.RECORDSET.Move");
        }
        catch(Exception e)
        {
            throw new ADOException(3159,"VALROREX.RECORDSET.Move");
        }
        // Clamped the same way as the other overload: bookmark 2 with numRecords -4 lands on row 1
        // with bOF set.
        long dpos = pos + numRecords;
        boolean pastBof = false, pastEof = false;
        if(dpos - 1 < 0)
        {
            dpos = 1;
            addingNew = false;
            pastBof = true;
        }
        if(dpos > RecordCount)
        {
            dpos = RecordCount;
            pastEof = true;
        }
        setAbsolutePosition((int)dpos);
        if(pastBof) bOF = true;
        if(pastEof) EOF = true;
        addingNew = false;
    }

    /**
     * The MoveFirst, MoveLast, MoveNext and MovePrevious methods pass the fetch codes of DMFetch
     * (12, 15, 13 and 14) to moveBy, which sets the flags from the result.
     */
    public void MoveFirst() throws ADOException {
        moveBy(12);
    }

    public void MoveLast() throws ADOException {
        moveBy(15);
    }

    public void MoveNext() throws ADOException {
        moveBy(13);
    }

    public void MovePrevious() throws ADOException {
        moveBy(14);
    }

    /**
     * Commits pending edits and returns null, because a loaded file yields a single result set.
     */
    public ADORecordset NextRecordSet() throws ADOException {
        endEdit();
        return null;
    }

    public ADORecordset NextRecordSet(int records) throws ADOException {
        if(records < 0)
            throw new ADOException(3001,"VALROREX.RecordSet.NextRecordset");
        return NextRecordSet();
    }

    public void Open() throws ADOException {
        
    }

    /**
     * A recordset that is open and has fields is reset instead of reloaded. It gets a new cursor
     * with empty anchors and both flags set, and the field layout is kept. Otherwise the source is
     * read by loadFile.
     */
    public void Open(String source) throws ADOException {
        if(!closed&&fields!=null)
        {
            this.closed = false;
            State = 1;
            bOF = true;
            EOF = true;
            CursorLib = new CursorLib();
            initCursor(CursorLib);
        }
        else
        {
            trace("Noconnect open a file .....");
            this.source = source;
            // loadFile returns false without throwing when a local path names no existing file,
            // and that result is not checked here.
            loadFile(source);
        }
        // Sort runs before filter, and both are skipped when empty. setFilter ends with
        // refreshPaging, which leaves the cursor on the first visible row.
        if(sort != null && !sort.equals(""))
            setSort(sort);
        if(filter != null && !filter.equals(""))
            setFilter(filter);
        closed = false;
    }

    public void Open(String source, ADOConnection connection)
            throws ADOException {
        
    }

    public void Open(String source, ADOConnection connection, long cursorType)
            throws ADOException {
        
    }

    public void Open(String source, ADOConnection connection, long cursorType,
            long lockType) throws ADOException {
        
    }

    public void Open(String source, ADOConnection connection, long cursorType,
            long lockType, long options) throws ADOException {
        
    }

    public void Open(String source, String connect) throws ADOException {
        
    }

    public void Open(String source, String connect, long cursorType)
            throws ADOException {
        
    }

    public void Open(String source, String connect, long cursorType,
            long lockType) throws ADOException {
        
    }

    public void Open(String source, String connect, long cursorType,
            long lockType, long options) throws ADOException {
        
    }

    /**
     * Close sets closed, so Open rereads the source from scratch. Open already reapplies a
     * non-empty filter and sort, and they are applied once more below.
     */
    public void Requery() throws ADOException {
        Close();
        editMode = 0;
        Open(source);
        if(filter != null)
            setFilter(filter);
        if(sort != null)
            setSort(sort);
    }

    public void Resync() throws ADOException {
        Resync(1);
    }

    /**
     * Resynchronising is not available without a connection, so every call throws error 3001.
     */
    public void Resync(int conflict) throws ADOException {
        throw new ADOException(3001,"VALROREX.RECORDSET.Resync");
    }
    
    /**
     * Builds delimited text from the current row onward, advancing with DMFetch(13) until the
     * chain ends (EOF is then set) or rows rows are written. With rows = -1 the counter never
     * matches, so every remaining row is written.
     */
    private Object getStringInternal(int format, int rows, String colsDelimiter,
            String rowsDelimiter, String nullExpr) throws ADOException
    {
        if(fields == null || EOF || bOF)
            throw new ADOException(3021,"VALROREX.RecordSet.GetString");
        int rec = 0;
        String returnValue = "";
        int iFieldsCount = fields.fieldCount;
        boolean bFirst = true;
        int iRet = EOF?100:0;
        int iCount = fields.fieldCount;
        long pos=0;
        while(iRet != 100)
        {
            if(bFirst)
            {
                pos = get_bookmark(CursorLib.CurrentOidNode);
                bFirst = false;
            }
            for(int i = 0;i < iCount;i++)
            {
                String value = null;
                // Only String values are written as they are. Null and any non-String value, such
                // as wrapped binary data, are written as nullExpr.
                Object obj = fields.Field[i].value;
                if(obj == null)
                    value = null;
                else if(obj instanceof String)
                    value = (String) obj;
                else
                    value = null;
                // The column separator follows every field except the last. Fields "a" and null
                // with a tab and empty nullExpr give "a\t" followed by the row separator.
                if(i != iCount -1)
                    if(value != null)		
                        returnValue += value + colsDelimiter;	
                    else
                        returnValue += nullExpr + colsDelimiter;
                else
                    if(value != null)
                        returnValue += value;
                    else
                        returnValue += nullExpr;
            }
            rec ++;
            returnValue += rowsDelimiter;				
            // Calls DMFetch directly rather than MoveNext, so the end-of-data check and the EOF
            // flag are handled here.
            iRet = DMFetch(13,null);
            if(iRet == 100)
                EOF = true;
            if(rec == rows)
                break;
        }
        return returnValue;
    }

    public void Save() throws ADOException {
    }

    public void Save(int persistFormat) throws ADOException {
        
    }

    public void Save(String destination) throws ADOException {
        Save(destination, 0);
    }

    /**
     * Commits pending edits and rewinds to the first row before ADOTools.pubSave writes the data.
     * ADOException passes through, and any other failure becomes error 75.
     */
    public void Save(String destination, int persistFormat) throws ADOException {
        try{
            endEdit();	
            MoveFirst();
            tools.pubSave(destination, persistFormat, this);
        }catch(ADOException e){
            throw e;
        }catch(Exception e){
            e.printStackTrace();
            throw new ADOException(75, "Path or File access error");
        }
    }

    /**
     * Reports false for everything while closed. Otherwise option codes are grouped by the setting
     * they depend on: the first group needs cursor type 1 or 3, 512 needs any cursor type but 0,
     * the next group needs a lock type other than 1, and 16778240 also needs a connection whose
     * Mode is not 1.
     */
    public boolean Supports(long cursorOptions) throws ADOException {
        boolean result = false;
        if(State == 0)
            return result;
        switch((int)cursorOptions)
        {
        case 256:
        case 8192:
        case 131072:
            switch((int)this.cursorType)
            {
            case 1:
            case 3:
                result = true;
                break;
            default:
                break;
            }
            break;
        case 512:
            if(cursorType != 0)
                result = true;
            break;
        case 65536:
        case 16779264:
        case 16809984:
            if(lockType != 1)
                result =true;
            break;
        case 16778240:
            if((this.connection!= null)&&(connection.Mode!= 1)&&(this.lockType != 1))
                result =true;
            break;
        default:
            break;
        }
        return result;
    }

    /**
     * Commits the pending edit after the update guard. flushEdit resets editMode to 0 for every
     * mode.
     */
    public void Update() throws ADOException {
        checkUpdate();
        flushEdit();
    }

    /**
     * setFieldValues stages the values and ends with flushEdit, so they are committed before this
     * returns.
     */
    public void Update(Object field, Object value) throws ADOException {
        checkUpdate();
        setFieldValues(field, value);
    }

    public void UpdateBatch() throws ADOException {
    }

    public void UpdateBatch(long affectrecords) throws ADOException {
    }	
    /**
     * Recomputes the page count, then fetches the first visible row and sets both end flags from
     * the result. load, filter and sort call it, so each of them leaves the cursor on the first
     * visible row.
     */
    private void refreshPaging() throws ADOException {
        int iReval = 0;
        // Ceiling division: 25 rows with page size 10 give 3 pages. An empty set gives 0, which is
        // raised to 1 below.
        if((RecordCount % pageSize) > 0)
            pageCount = (RecordCount/pageSize) +1;
        else
            pageCount =  RecordCount / pageSize;
        if(pageCount == 0)
            pageCount = 1;
        iReval = DMFetch(12,null);
        if(iReval == 100 || iReval == -1)
        {
            bOF = true;
            EOF = true;
        }
        else
        {
            EOF = false;
            bOF = false;
        }
        // A read-only lock type disables writes again after every load, filter or sort.
        if(lockType == 1)
            updatable = false;
    }
    /**
     * Releases the cursor and the fields of an open recordset and marks it closed. A closed one is
     * left as it is.
     */
    public void destroy()
    {
        if(State != 0)
        {
            CursorLib = null;
            fields = null;
            State = 0;
        }
    }

    /**
     * Copies each element of the current node's Vector into the Field at the same index. Wrapped
     * values restore both value and actualSize. Plain values also reset originalValue, so the row
     * counts as unchanged. CurrentOidNode must not be null, and its Vector must have at least
     * fieldCount elements.
     */
    public int loadCurrentRow() throws ADOException {
        int i		= 0;
        int iType	= 0;
        final int icount = fields.fieldCount;
        Vector vecFds = null;
        fdSet	fdst = null;
        vecFds = (Vector)CursorLib.CurrentOidNode.Oid;
            for(i=0; i<icount; i++)
            {
                iType = fields.Field[i].type;
                switch(iType)
                {
                    case 201:
                    case 204:
                    case 205:
                    case 128:
                        fdst  = (fdSet)vecFds.elementAt(i);
                        fields.Field[i].value     = fdst.Val;
                        fields.Field[i].actualSize = fdst.StreamLen;
                        break;
                    default:
                        fields.Field[i].value 		= vecFds.elementAt(i);
                        fields.Field[i].originalValue = fields.Field[i].value;	
                        break;
                }			
            }
        return 0;
    }

    /**
     * The oid argument is ignored. This always reloads the current node.
     */
    private int loadRow(String oid) throws ADOException {
        return loadCurrentRow();
    }

    /**
     * Searching needs a current row and no pending delete. finder.moveAndFind then walks from the
     * current row with the given skip and direction.
     */
    private void findInternal(String criteria, long skip, int searchDirection)
            throws ADOException {
        if(EOF == true || bOF == true)
            throw new ADOException(3021,"VALROREX.FIELD");		
        if(editMode == 4)
            throw new ADOException(-2147217886, "VALROREX.RECORDSET");
        finder.moveAndFind(this, criteria, (int)skip, searchDirection);
    }

    /**
     * Returns -3 at EOF and -2 at BOF, otherwise the one-based page of the current row. Position
     * 23 with page size 10 gives (22 / 10) + 1 = 3.
     */
    public long getAbsolutePage() throws ADOException {
        if(EOF == true)
            return -3;
        else if(bOF == true)
            return -2;
        return (absolutePosition - 1) / pageSize + 1;
    }

    /**
     * Same -3 and -2 markers as getAbsolutePage, otherwise the stored one-based position.
     */
    public long getAbsolutePosition() throws ADOException {
        if(EOF == true)
            return -3;
        else if(bOF == true)
            return -2;
        return absolutePosition;
    }

    public ADOCommand getActiveCommand() throws ADOException {
        return activeCommand;
    }

    /**
     * Throws error 3709 unless a connection is set and its State is non-zero.
     */
    public ADOConnection getActiveConnection() throws ADOException {
        if(connection==null||connection.State==0)
            throw new ADOException(3709,"VALROREX.RecordSet.getActiveConnection");
        return connection;
    }

    public final String getAlias() {
        return "iASP_ADO 1.000";
    }

    public boolean getBof() throws ADOException {
        return bOF;
    }

    /**
     * The bookmark is the one-based place of the current node in the chain, counted by
     * get_bookmark. Filtered rows are counted too.
     */
    public long getBookmark() throws ADOException {
        if(cursorType == 2)
            throw new ADOException(3251,"VALROREX.RecordSet.Bookmark");
        if(bOF == true || EOF == true)
            throw new ADOException(3021,"VALROREX.RecordSet.Bookmark");
        long pos = 0;
        pos = get_bookmark(CursorLib.CurrentOidNode);	
        return pos;
    }

    public long getCacheSize() throws ADOException {
        return cacheSize;
    }

    public long getCmdType() {
       return this.cmdType;
    }

    public long getCursorLocation() throws ADOException {
        return cursorLocation;
    }

    public long getCursorType() throws ADOException {
        return cursorType;
    }

    public long getEditMode() throws ADOException {
        return editMode;
    }

    public boolean getEof() throws ADOException {
        return this.EOF;
    }

    /**
     * Converts through a new ADOTools instance rather than the shared tools field.
     */
    public Object getFieldValue(int type, Object value) throws ADOException {
        ADOTools tools = new ADOTools();
        return tools.getFieldValue(type, value);
    }

    /**
     * Creates an empty collection only when none exists and the recordset is closed. An open
     * recordset returns its loaded fields.
     */
    public ADOFields getFields() throws ADOException {
        if(fields == null && State == 0)
            fields = new Fields(this);
        return fields;
    }

    /**
     * An unset or empty filter is reported as "0".
     */
    public String getFilter() throws ADOException {
        if(filter == null||filter.equals(""))
            return "0";
        return filter;
    }

    public long getLockType() throws ADOException {
        return this.lockType;
    }

    public long getMarshalOptions() throws ADOException {
        return this.marshalOptions;
    }

    public int getMaxRecords() throws ADOException {
        return this.maxRecords;
    }

    public int getNUM_Affected()
    {
        return 0;
    }

    /**
     * A page size at or above the row count gives 1 page, which covers an empty set. Otherwise the
     * count is rounded up: 25 rows at 10 per page give 3, and 30 rows give 3.
     */
    public long getPageCount() throws ADOException {
        if(pageSize >= RecordCount)
            pageCount = 1;
        else if((RecordCount % pageSize) > 0)
            pageCount = (RecordCount/pageSize) +1;
        else
            pageCount =  RecordCount / pageSize;
        return pageCount;
    }

    public long getPageSize() throws ADOException {
        return pageSize;
    }

    public ADOProperties getProperties() throws ADOException {
        return null;
    }

    /**
     * With the default cursorLocation 2 and cursorType 0 this returns -1. Only other combinations,
     * excluding cursor type 2, expose the stored count.
     */
    public long getRecordCount() throws ADOException {
        if(cursorLocation == 2 && cursorType == 0 
                || cursorType == 2)
            return -1;
        return RecordCount;
    }
    
    /**
     * Reads rows from the current row onward into an array indexed [field][row], advancing with
     * MoveNext after each row. start 1 or 2 first moves to the first or last row.
     */
    private Object getRowsInternal(int rows, int start, int[] pFieldList)
            throws ADOException
    {
        if(cursorType == 2)
            throw new ADOException(3251,"VALROREX.RECORDSET.GetRows");
        if(rows <= 0)
            throw new ADOException(3219,"VALROREX.CONNECTION.GetRows");
        if(start != 0 && start != 1 && start != 2)
            throw new ADOException(3001,"VALROREX.CONNECTION.GetRows");
        if(start == 1)
            MoveFirst();
        else if(start == 2)
            MoveLast();
        if(fields == null || EOF == true || bOF == true)
            throw new ADOException(3021,"VALROREX.RECORDSET.GetRows");
        int i = 0;
        int j = 0;
        int pos = 0;
        int count = 0;
        boolean all = false;
        pos = get_bookmark(CursorLib.CurrentOidNode);
        // The count is capped by the rows left from the current bookmark. Bookmark 8 of 10 with
        // rows 5 gives 3 rows.
        count = (int)this.RecordCount - pos + 1;
        if(count > rows)
            count = rows;
        int length = pFieldList.length;
        // A single -1 marker selects every field in field order. Otherwise only the listed indexes
        // are read, in the order given.
        if(length == 1 && pFieldList[0] == -1)
        {
            all = true;
            length = fields.fieldCount;
        }
        Object o[][] = new Object[length][count];
        for(i=0; i<count; i++)
        {
            try
            {
                if(all)
                {
                    for(j=0; j<length; j++)
                    {
                        Object objValue = new Object();
                        int iFieldType = fields.Item(j).getType();
                        objValue = fields.Item(j).getValue();
                        // Values pass through getFieldValue with the field's type before they are
                        // stored.
                        o[j][i] = getFieldValue(iFieldType, objValue);
                    }
                }
                else
                {
                    for(j=0; j<length; j++)
                    {
                        Object obj = new Object();
                        int iFieldType = fields.Item(pFieldList[j]).getType();
                        obj = fields.Item(pFieldList[j]).getValue();			
                        o[j][i] = getFieldValue(iFieldType, obj);
                    }
                }
                MoveNext();	
            }
            catch(ArrayIndexOutOfBoundsException a)
            {
                throw new ADOException(3265, "ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
            }
        }
        return o;
    }

    public ResultSet getRs() {
        return null;
    }

    public String getSort() throws ADOException {
        return this.sort;
    }

    public String getSource() throws ADOException {
        return this.source;
    }

    public long getState() throws ADOException {
        return this.State;
    }

    public long getStatus() throws ADOException {
        return this.status;
    }
    
    /**
     * Counts nodes from the first row until one holds the same Vector instance as reNode, by
     * reference comparison. Filtered nodes are counted too. The third node gives 3. reNode must
     * still be linked in the chain.
     */
    public int get_bookmark(OIDNODE reNode) {
        int iBMark = 1;
        OIDNODE ndBookmark = this.CursorLib.BOFOidNode.Next;
        Object pData = reNode.Oid;

        while(ndBookmark.Oid != pData)
        {
            if(ndBookmark.Next != null)
                ndBookmark = ndBookmark.Next;
            iBMark ++;
        }
        return iBMark;
    }

    /**
     * Text form of a stored row value. A wrapped value gives its Val as text, and null stays null.
     */
    public String getfdSet(Object o)
    {
        if(o == null)
            return null;
        if(o instanceof fdSet)
        {
            Object s =((fdSet)o).Val;
            return s==null?null:s.toString();
        }
        else
            return o.toString();
    }
    
    private Field newField(String name, int iType, int DefaultSize, int Precision)
    {   
        Field field = new Field();
        field.name = name;
        field.type = iType;
        field.definedSize = DefaultSize;
        field.precision = Precision;    
        field.parentfds = fields;
        return field;
    }

    /**
     * Creates an empty collection with the given count and a back reference to this recordset. The
     * caller allocates and fills the Field array.
     */
    private void initFields(long iFields)
    {
        fields = new Fields(this);
        fields.fieldCount = (int)iFields;
        fields.parentdy = this;
    }
    
    // reverses the byte order of a little-endian value
    public static int intelInt(int x) 
    {
        // Swaps all four bytes: 0x12345678 becomes 0x78563412. The parts do not overlap, so adding
        // them acts like OR.
        return ((0x000000FF & x)<<24) + ((0x0000FF00 & x)<<8) + ((0x00FF0000 & x)>>8) + ((x>>24) & 0x000000FF);
    }
    
    /**
     * Byte-swaps each 32-bit half and swaps the halves, reversing all eight bytes:
     * 0x0102030405060708 becomes 0x0807060504030201.
     */
    public static long intelLong(long x) {
        long low = ((0x000000FFL & x)<<24) + ((0x0000FF00L & x)<<8) + ((0x00FF0000L & x)>>8) + ((x>>24) & 0x000000FFL);
        long high = x >> 32;
        return (low << 32)
             + (((0x000000FFL & high)<<24) + ((0x0000FF00L & high)<<8) + ((0x00FF0000L & high)>>8) + ((high>>24) & 0x000000FFL));
    }

    /**
     * Swaps the two low bytes and drops the sign extension from readShort, so the result is 0 to
     * 65535. The bytes 02 00 read as 0x0200 become 2.
     */
    public static int intelShort(int x) {
        return (((0x0000FF00 & x)>>8) + ((0x000000FF & x)<<8));    
    }

    /**
     * Commits pending edits and refuses MoveNext at EOF and MovePrevious at BOF with error 3021.
     * It then maps the fetch result to flags: 100 sets EOF after a forward step and bOF after any
     * other direction, -1 sets both, and success clears both.
     */
    private void moveBy(int direction) throws ADOException {
        endEdit();
        int iReval = 0;
        if(direction == 13 && EOF == true)
            throw new ADOException(3021,"VALROREX.RecordSet.Move");
        if(direction == 14 && bOF == true)
            throw new ADOException(3021,"VALROREX.RecordSet.Move");
        iReval = DMFetch(direction,null);
        if(iReval== 100)
        {
            if(direction == 13) 
                EOF = true;
            else     
                bOF = true;
        }
        else if(iReval==-1)
        {
            EOF = true;
            bOF = true;
        }
        else
        {
            EOF = false;
            bOF = false;
            editMode = 0;
        }
        // The mode is reset after every move, including a failed one, and leftover pending deletes
        // are already unlinked by DMFetch.
        editMode = 0;
        addingNew = false;
    }

    /**
     * Counts visible rows from the start and stops on the pos-th one. With A, B, a filtered row
     * and C, pos 3 lands on C. A target below 1 sets bOF, and one past the end sets EOF; both
     * leave the cursor where it was.
     */
    private void moveToPosition(long pos) throws ADOException{
        OIDNODE ndBookmark	= null;
        int ictime = (int)pos;
        // A row marked by Delete is unlinked first, so it is not counted as a visible row.
        if(editMode == 4)
        {
            deleteNode(20);
            editMode = 0;
        }
        ndBookmark = CursorLib.BOFOidNode.Next;	
        // An empty chain returns without changing flags or position.
        if(ndBookmark == null)
            return;
        ndBookmark = skipFiltered(ndBookmark, false);
        int i = 1;
        if(ictime < 1)	
        {
            bOF = true;
            return;
        }
        else
            while(i < ictime)
            {
                if(ndBookmark.Next == null)
                {
                    EOF = true;
                    return;
                }
                else
                {
                    ndBookmark = skipFiltered(ndBookmark.Next, false);
                }
                i++;
            }
        absolutePosition = ictime;
        CursorLib.CurrentOidNode = ndBookmark;
        bOF = false;
        EOF = false;
        // Loads the row only after the walk succeeds, so the field buffers match CurrentOidNode.
        loadCurrentRow();
    }

    /**
     * Checks the bookmark against 1..RecordCount and then walks bookmark-1 visible steps from the
     * first visible row. Bookmark 1 lands on the first visible row, and running off the chain
     * gives error 3159.
     */
    public void moveCursor_to_BookMark(long llBookMark) throws ADOException
    {
        OIDNODE stbNode = CursorLib.BOFOidNode.Next;
        if(llBookMark >= 1 && llBookMark <= RecordCount)
        {					
            int 	tm = (int)llBookMark -1;
            OIDNODE ndBookmark = null;
            // A pending delete is unlinked first, and the walk restarts from the possibly new
            // head.
            if(editMode == 4)
            {
                deleteNode(20);
                stbNode = CursorLib.BOFOidNode.Next;
            }
            ndBookmark = skipFiltered(stbNode, false);
            int i = 0; 
            while(i < tm)
            {
                if(ndBookmark.Next == null)
                    throw new ADOException(3159,"VALROREX.RecordSet.Bookmark");
                else
                {
                    ndBookmark = skipFiltered(ndBookmark.Next, false);
                }
                i++;
            }
            absolutePosition = llBookMark;
            CursorLib.CurrentOidNode = ndBookmark;
            bOF = false;
            EOF = false;
            loadCurrentRow();
        }
        else
        {
            throw new ADOException(3159,"VALROREX.RecordSet.Bookmark");
        }
    }

    /**
     * Gives a cursor two fresh anchors with no rows. CurrentOidNode is left as the new CursorLib
     * made it.
     */
    private void initCursor(CursorLib cursor) {
        cursor.BOFOidNode = new OIDNODE(null);
        cursor.EOFOidNode =  new OIDNODE(null);
        cursor.BOFOidNode.Next = null;
    }
    
    // loads a saved recordset, either in the binary format or as XML, from a local file or a URL
    private boolean loadFile(String sArg) throws ADOException {
        // Returns true after a binary or XML load, and false when a local path is not an existing
        // file. The first four bytes decide the format: "<xml" selects the XML reader and anything
        // else the binary one.
        boolean bFilePV = true;
        char pureChar = System.getProperty("file.separator").charAt(0);
        sArg = sArg.trim();
        // Backslashes become the platform separator, so paths written with either kind of
        // separator resolve.
        sArg = sArg.replace('\\',pureChar);
        if (sArg.equals(""))
            throw new ADOException(1, "VALROREX.RECORDSET.Open");
        int endOfData = 0, i = 0;
        boolean curFlag = false;
        String str = sArg.toLowerCase();
        // a scheme prefix such as "http:" or "https:" marks a URL
        if((str.length() > 4 && str.charAt(4) == ':') || (str.length() > 5 && str.charAt(5) == ':'))
        {
            // Scheme-like prefixes send the source to the URL branch further down instead of the
            // local file reader.
            curFlag = true;
        }
        if(curFlag == false)
        {
            boolean pathFlag;
            if(str.indexOf("/") != -1)
                pathFlag=true;
            else
                pathFlag=false;
            // A bare name with no separator or slash is resolved against user.dir, so "data.rs"
            // becomes user.dir + separator + "data.rs".
            if(str.indexOf(File.separator) == -1 && pathFlag == false)
                sArg = new StringBuffer(String.valueOf(System.getProperty("user.dir"))).append(File.separator).append(sArg).toString();	
            
            File file = new File(sArg);
            // A directory is rejected with error 75. A path that does not exist falls through to
            // return false.
            if(file.isDirectory())
                throw new ADOException(75, "Path or File access error"); 
            else if( (file.exists()) && (file.isFile()))
            {
                RandomAccessFile randomFile = null;
                try
                {	
                    bFilePV = true;		
                    randomFile = new RandomAccessFile(file, "r");
                    byte b1 = randomFile.readByte();
                    byte b2 = randomFile.readByte();
                    byte b3 = randomFile.readByte();
                    byte b4 = randomFile.readByte();  
                    if(((char)b1 == '<') && ((char)b2 == 'x') && ((char)b3 == 'm') && ((char)b4 == 'l'))
                        bFilePV = false;
                    if(bFilePV)
                    {
                        // The field count is a little-endian 16-bit value read between two
                        // fixed-length skips.
                        randomFile.skipBytes(55);
                        int iFields = intelShort(randomFile.readShort());
                        initFields(iFields);
                        randomFile.skipBytes(69);
                        fields.Field = new Field[iFields];
                        int fdNameSize = 0;
                        // For each field: skip 8 bytes, read the name length in characters, then
                        // the name as little-endian 16-bit characters, then skip 6 plus twice the
                        // name length. The type and defined size follow as little-endian shorts.
                        for(int i1 = 0; i1 < iFields; i1++)
                        {
                                randomFile.skipBytes(8);
                                fields.Field[i1] = new Field();
                                fdNameSize = intelShort(randomFile.readShort());
                                char ch[] = new char[fdNameSize];				
                                for(int j2 = 0; j2 < fdNameSize; j2++)
                                ch[j2] = (char)intelShort(randomFile.readShort());
                                fields.Field[i1].name = new String(ch);
                                randomFile.skipBytes(6 + 2*fdNameSize);
                                fields.Field[i1].type = intelShort(randomFile.readShort());
                                fields.Field[i1].definedSize = intelShort(randomFile.readShort());
                                // actualSize starts equal to definedSize. Only the XML reader sets
                                // it separately from maxLength.
                                fields.Field[i1].actualSize = fields.Field[i1].definedSize;
                                fields.Field[i1].parentfds = fields;
                                // The descriptor tail is 28 bytes for types 200 and 129 and 24
                                // bytes for every other type. Changing this breaks the alignment
                                // of every later field.
                                if((fields.Item(i1).getType() != 200) &&
                                        (fields.Item(i1).getType() != 129))
                                    randomFile.skipBytes(24);
                                else
                                    randomFile.skipBytes(28);
                        }
                        int iCount2 = fields.fieldCount;
                        RecordCount = 0;
                        CursorLib = new CursorLib();
                        CursorLib.name = sArg;	
                        CursorLib.BOFOidNode = new OIDNODE(null);
                        CursorLib.EOFOidNode = new OIDNODE(null);
                        // a trailing 0x0f byte at the end of the file closes the data
                        if(randomFile.readByte()==(byte)0x0f&&randomFile.getFilePointer()==randomFile.length())
                        {
                            endOfData = 1;
                        }
                        else
                        {
                            randomFile.seek(randomFile.getFilePointer() - 1);
                            endOfData = 0;
                        }
                        OIDNODE node,back;
                        back = null;
                        // Each pass decodes one row, field by field in descriptor order, into a
                        // Vector. Most values are kept as decimal or plain text strings.
                        while(endOfData == 0)
                        {
                            Vector vi = new Vector(iCount2);
                            for(int i3 = 0; i3 < iCount2; i3++)
                            {
                                switch(fields.Field[i3].type)
                                {
                                    // Two-byte integers are stored as decimal text, for example
                                    // bytes FF 00 give "255".
                                    case 2:
                                    {
                                        int sIss = intelShort(randomFile.readShort());
                                        vi.addElement(Integer.toString(sIss));
                                        break;
                                                                    
                                    }
                                    case 3:
                                    {
                                        int sIs = intelInt(randomFile.readInt());
                                        vi.addElement(Integer.toString(sIs));
                                        break;
                            		}		
                                    // These types hold an 8-byte IEEE double in little-endian
                                    // order and are stored as Double.toString text.
                                    case 4:
                                    case 5:
                                    case 6:
                                    case 131:
                                    {
                                        long d = intelLong(randomFile.readLong());
                                        vi.addElement(Double.toString(Double.longBitsToDouble(d)));		
                                        break;
                                    }		
                                    // A one-byte signed length followed by single-byte characters.
                                    // So at most 127 characters, and a negative length aborts the
                                    // load as an IOException.
                                    case 8:	
                                    case 129:	
                                    case 200:
                                    {
                                        byte len = randomFile.readByte();
                                        if(len < 0)
                                            throw new IOException("Invalid field length in file");
                                        char[] fdCh = new char[len];
                                        for(int iI = 0; iI < len; iI++)
                                        {
                                            fdCh[iI] = (char)randomFile.readByte();
                                        }
                                    
                                        vi.addElement(new String(fdCh));
                                        break;
                                    }
                                    // Any non-zero byte becomes "-1" and zero becomes "0".
                                    case 11:
                                    {
                                        int iBool = randomFile.readByte();
                                        if(iBool == 0)
                                            vi.addElement(Integer.toString(0));
                                        else
                                            vi.addElement(Integer.toString(-1));
                                        break;
                                    }
                                    case 16:
                                    {
                                    vi.addElement(Byte.toString(randomFile.readByte()));
                                    break;
                                    }
                                    case 20:
                                    {
                                    vi.addElement(Long.toString(intelLong(randomFile.readLong())));
                                    break;
                                    }
                                    // A 4-byte length followed by raw bytes, kept wrapped in
                                    // fdSet. A length that is negative or larger than what is left
                                    // in the file is refused before the buffer is allocated.
                                    case 128:
                                        case 201:
                                        case 204:
                                        case 205:
                                        {
                                            int len = intelInt(randomFile.readInt());
                                        if(len < 0 || len > randomFile.length() - randomFile.getFilePointer())
                                            throw new IOException("Invalid field length in file");
                                        int count = 0;
                                        byte fdCh[] = new byte[len];
                                        int i4 = 0;
                                        while(count < len)
                                        {
                                            fdCh[i4] = randomFile.readByte();
                                            count++;
                                            i4++;
                                        }
                                        fdSet fdst = new fdSet();
                                        fdst.StreamLen = len;
                                        fdst.Val = fdCh;
                                        vi.addElement(fdst);							
                                        break;
                                        }
                                    // Eight little-endian shorts. Only the first six are used,
                                    // written as year-month-day hour:minute:second with no zero
                                    // padding, so month 1 shows as "1". All six at zero becomes
                                    // null.
                                    case 135:
                                    {
                                    int fYear	= intelShort(randomFile.readShort());
                                    int fMonth	= intelShort(randomFile.readShort());
                                    int fDay		= intelShort(randomFile.readShort());
                                    int fHour	= intelShort(randomFile.readShort());
                                    int fMinute	= intelShort(randomFile.readShort());
                                    int fSecond	= intelShort(randomFile.readShort());
                                    // fraction and time zone are not used
                                    randomFile.readShort();
                                    randomFile.readShort();
                                    if(fYear == 0 && fMonth == 0 && fDay == 0 && fHour == 0 && fMinute == 0 
                                        && fSecond == 0) 
                                        vi.addElement(null);
                                    else
                                    {
                                        String sT = new StringBuffer().append(Integer.toString(fYear)).append("-").append(Integer.toString(fMonth)).append("-")
                                            .append(Integer.toString(fDay)).append(" ").append(Integer.toString(fHour)).append(":")
                                            .append(Integer.toString(fMinute)).append(":").append(Integer.toString(fSecond)).toString();
                                        vi.addElement(sT);
                                    }						
                                    break;
                                    }
                                    // One unsupported type code aborts the whole load with this
                                    // exception, since only IOException is caught below.
                                    default:
                                    {
                                    ADOException e = new ADOException(0,"VALROREX.RECORDSET.Save");
                                    e.setMessage("Don't support the type of field in Save or Open a file .");
                                    throw e;
                                    }
                                }
                            }
                            RecordCount++;
                            node = new OIDNODE(vi);
                            // The first row replaces the anchors and becomes the head. Later rows
                            // are linked behind back, which always tracks the tail.
                            if(RecordCount == 1)
                            {
                                CursorLib.BOFOidNode = new OIDNODE(null);
                                CursorLib.EOFOidNode = new OIDNODE(null);
                                CursorLib.BOFOidNode.Next = node;
                                back = node;
                            }
                            else
                            {
                                node.Prev = back;
                                back.Next = node;
                                back = node;
                            }
                            // The same end check runs after every row: 0x0f as the file's final
                            // byte ends the loop, and anything else is stepped back over and read
                            // as data.
                            if(randomFile.readByte() == (byte)0x0f&&randomFile.getFilePointer()==randomFile.length())
                            {
                                endOfData = 1;
                            }
                            else
                            {
                                randomFile.seek(randomFile.getFilePointer()-1);
                                endOfData = 0;
                            }
                        }
                        // Ties the EOF anchor to the tail and puts the cursor on the head. An
                        // empty file leaves both unset, and refreshPaging then marks BOF and EOF.
                        if(CursorLib.BOFOidNode != null && CursorLib.BOFOidNode.Next != null)
                        {
                            CursorLib.EOFOidNode.Prev = back;
                            CursorLib.CurrentOidNode  = CursorLib.BOFOidNode.Next;

                        }
                        refreshPaging();
                        State = 1;			
                    }
                    else
                    {
                    String strReader = null;
                    int fN = -1;
                    String title[] = null;
                    String strP = null;
                    String comptTitle = "s:ElementType";
                    randomFile.readLine();
                    strReader = randomFile.readLine();
                    strReader = randomFile.readLine();
                    strReader = randomFile.readLine();
                    strReader = randomFile.readLine();
                    strReader = randomFile.readLine();
                    String temp = "";
                    Vector header = new Vector();
                    Vector reName = new Vector();
                    if(strReader.indexOf(comptTitle) != -1)
                    {
                    strReader = randomFile.readLine();
                    String fwdName = "<s:AttributeType";
                    while(strReader.indexOf(fwdName) != -1)
                    {
                        fN = -1;
                        Field f = new Field();
                        f.parentfds = fields;
                        // " name=" gives the attribute name that data rows use as their key. Every
                        // attribute line needs one, or the title array below runs short.
                        fN = strReader.indexOf(" name=");
                        if(fN != -1)
                        {
                            strP = strReader.substring(fN);
                            int nIndex = strP.indexOf("'");
                            // Extracts the text between the first pair of single quotes after the
                            // match, for example name='c1' gives c1.
                            temp = strP.substring(nIndex+1, strP.substring(nIndex+1).indexOf("'") + nIndex+1);
                            reName.addElement(temp);
                        }
                        fN = -1;
                        fN = strReader.indexOf("rs:nullable=");
                        if(fN != -1)
                        {
                            strP = strReader.substring(fN);
                            int nIndex = strP.indexOf("'");
                            String nullable = strP.substring(nIndex+1, strP.substring(nIndex+1).indexOf("'") + nIndex+1);
                            // A nullable field gets 32 and 64 added to its attributes.
                            if(nullable.equals("true"))
                            {
                                f.attributes += 32;
                                f.attributes += 64;
                            }
                        }					
                        fN = -1;					
                        // rs:basecolumn gives the field's display name. When it is not on the
                        // attribute line, the next line is read for it instead.
                        fN = strReader.indexOf("rs:basecolumn=");
                        if(fN != -1)
                        {
                            strP = strReader.substring(fN);
                            strP = strP.substring(strP.indexOf("'")+1);
                            f.name = strP.substring(0, strP.indexOf("'"));
                        }
                        else
                        {
                                strReader = randomFile.readLine();
                                fN = strReader.indexOf("rs:basecolumn=");
                                if(fN != -1)
                                {
                                    strP = strReader.substring(fN);
                                    strP = strP.substring(strP.indexOf("'")+1);
                                    f.name = strP.substring(0, strP.indexOf("'"));
                                }									
                        }
                        // The line after the name carries s:datatype. Its dt:type is mapped to a
                        // type code by ADOTools, and maxLength and precision are parsed as
                        // integers.
                        strReader = randomFile.readLine();
                        String attriDataType = "<s:datatype";
                        if(strReader.indexOf(attriDataType) != -1)
                        {
                            fN = -1;
                            fN = strReader.indexOf("dt:type=");
                            if(fN != -1)
                            {
                                strP = strReader.substring(fN);
                                int quote = strP.indexOf("'");
                                temp = strP.substring(quote+1, strP.substring(quote+1).indexOf("'")+quote+1);
                                f.type = tools.getFieldType(temp);
                            }
                            fN = -1;					
                            fN = strReader.indexOf("dt:maxLength=");
                            if(fN != -1)
                            {
                                strP = strReader.substring(fN);
                                int quote = strP.indexOf("'");
                                temp = strP.substring(quote+1, strP.substring(quote+1).indexOf("'")+quote+1);
                                f.actualSize = Integer.valueOf(temp);
                            }
                            fN = -1;					
                            fN = strReader.indexOf("rs:precision=");
                            if(fN != -1)
                            {
                                strP = strReader.substring(fN);
                                int quote = strP.indexOf("'");
                                temp = strP.substring(quote+1, strP.substring(quote+1).indexOf("'")+quote+1);
                                f.precision  = Integer.valueOf(temp);
                            }
                        }
                        header.addElement(f);
                        // Skips the closing line of this attribute and reads the next candidate.
                        // The loop ends at the first line without s:AttributeType.
                        randomFile.readLine();
                        strReader = randomFile.readLine();
                    }
                    }	
                    int size = header.size();
                    initFields(size);
                    fields.Field = new Field[size];
                    title = new String[size];
                    // title[i] keeps the attribute name of field i. Data rows are matched by that
                    // name, not by the display name.
                    for(i= 0; i < size; i++) 
                    {
                        fields.Field[i] = (Field)header.elementAt(i);
                        title[i] = reName.elementAt(i).toString();
                    }
                    // Two lines are skipped, and the third must contain rs:data or no rows are
                    // loaded.
                    randomFile.readLine();
                    randomFile.readLine();
                    strReader = randomFile.readLine();
                    if(strReader.indexOf("rs:data") != -1)
                    {
                    RecordCount = 0;
                    CursorLib = new CursorLib();
                    CursorLib.name = sArg;
                    CursorLib.BOFOidNode = new OIDNODE(null);
                    CursorLib.EOFOidNode = new OIDNODE(null);
                    String xtLastLine = "</rs:data>";
                    strReader = randomFile.readLine();
                    Vector v = null;
                    OIDNODE node;
                    OIDNODE back = null;
                    // Each line until one equal to "</rs:data>" is one row. Surrounding spaces on
                    // that closing line stop the match, and reading past the end gives a null
                    // line.
                    while(!(strReader.equals(xtLastLine)))
                    {
                        v = new Vector(size);
                        for(i = 0; i < size;i++)
                        {
                            // The value of field i is the quoted text after " title=". A line
                            // holding " c1='5'" yields "5" for c1. A missing attribute yields
                            // null, and the quoted text is stored as it is.
                            int char1 = strReader.indexOf(" " + title[i] + "=");
                            if(char1 != -1)
                            {
                                strP = strReader.substring(char1);
                                char1 = strP.indexOf("'");
                                temp = strP.substring(char1+1, strP.substring(char1+1).indexOf("'") + char1+1);
                                v.addElement(temp);
                            }
                            else
                                v.addElement(null);
                        }
                        RecordCount++;
                        node = new OIDNODE(v);
                        if(RecordCount == 1)
                        {
                        CursorLib.BOFOidNode = new OIDNODE(null);
                        CursorLib.EOFOidNode = new OIDNODE(null);
                        CursorLib.BOFOidNode.Next = node;
                        back = node;
                        }
                        else
                        {
                        node.Prev = back;
                        back.Next = node;
                        back = node;
                        }
                        strReader = randomFile.readLine();
                    }
                    if(CursorLib.BOFOidNode != null && CursorLib.BOFOidNode.Next != null)
                    {
                        CursorLib.EOFOidNode.Prev = back;
                        CursorLib.CurrentOidNode  = CursorLib.BOFOidNode.Next;
                    }
                    refreshPaging();
                    }
                    // The XML path reports the recordset open even when no rs:data line was found,
                    // in which case refreshPaging did not run.
                    State = 1;
                    }
                    randomFile.close();
                }				
                catch(IOException e)
                {
                    try
                    {				
                        randomFile.close();
                    }
                    catch(Exception e1) { }
                    e.printStackTrace();
                    fields = null;
                    throw new ADOException(75, "Path or File access error");
                }
                finally
                {
                    try
                    {
                        randomFile.close();
                    }
                    catch(Exception e1) { }
                }
            }
            else{
                    return false;
            }
        }
        else
        {
            // The URL branch reads the same two formats from a stream. A stream cannot step back
            // after the one-byte end check, so the source is reopened and the bytes already
            // consumed are skipped again.
            DataInputStream stream = null;
            try
            {
                bFilePV = true;
                URL url = new URL(sArg);
                URLConnection connection = url.openConnection();
                connection.setDoInput(true);
                InputStream in = null;
                in = connection.getInputStream();
                stream = new DataInputStream(in);
                byte b1 = stream.readByte();
                byte b2 = stream.readByte();
                byte b3 = stream.readByte();
                byte b4 = stream.readByte();  
                int j1 = 4;
                if(((char)b1 == '<') && ((char)b2 == 'x') && ((char)b3 == 'm') && ((char)b4 == 'l'))
                    bFilePV = false;
                if(bFilePV)
                {
                    stream.skipBytes(55);
                    int iFields = intelShort(stream.readShort());
                    initFields(iFields);
                    stream.skipBytes(69);
                    // bytes consumed so far, skipped again each time the stream is reopened
                    int tm = j1 + 55 + 2 + 69;
                    fields.Field = new Field[iFields];
                    int fdNameSize = 0;
                    for(int nI = 0; nI < iFields; nI++)
                    {					
                        stream.skipBytes(8);
                        fields.Field[nI] = new Field();
                        fdNameSize = intelShort(stream.readShort());
                        char ch[] = new char[fdNameSize];				
                        for(int j2 = 0; j2 < fdNameSize; j2++)
                        ch[j2] = (char)intelShort(stream.readShort());
                        fields.Field[nI].name = new String(ch);
                        stream.skipBytes(6 + 2*fdNameSize);
                        fields.Field[nI].type = intelShort(stream.readShort());
                        fields.Field[nI].definedSize = intelShort(stream.readShort());
                        fields.Field[nI].actualSize = fields.Field[nI].definedSize;
                        fields.Field[nI].parentfds = fields;
                        if((fields.Item(nI).getType() != 200) &&
                                (fields.Item(nI).getType() != 129))
                        {
                            stream.skipBytes(24);
                            // Adds one descriptor's size. A 3-character name on a type other than
                            // 200 or 129 adds 8 + 2 + 6 + 6 + 2 + 2 + 24 = 56 bytes.
                            tm = tm + 8 + 2 + 2*fdNameSize + 6 + 2*fdNameSize + 2 + 2 + 24;
                        }
                        else
                        {
                            stream.skipBytes(28);
                            tm = tm + 8 + 2 + 2*fdNameSize + 6 + 2*fdNameSize + 2 + 2 + 28;
                        }
                    }
                    int iCount2 = fields.fieldCount;
                    RecordCount = 0;
                    CursorLib = new CursorLib();
                    CursorLib.name = sArg;
                    CursorLib.BOFOidNode = new OIDNODE(null);
                    CursorLib.EOFOidNode = new OIDNODE(null);	
                    // The end check reads the next byte and, only if it is 0x0f, one more.
                    // Otherwise the connection is reopened and the row loop skips tm bytes, so the
                    // row starts on the byte just peeked.
                    if(stream.readByte()==(byte)0x0f&&stream.read()==-1)
                    {
                        endOfData = 1;
                    }
                    else
                    {
                        stream.close();
                        InputStream inStream = url.openConnection().getInputStream();
                        stream = new DataInputStream(inStream);
                        endOfData = 0;
                    }
                    OIDNODE node;
                    OIDNODE back= null;
                    while(endOfData == 0)
                    {
                            // Skips everything already consumed on the newly opened stream. Row
                            // decoding then matches the file reader, with each case adding its
                            // byte count to tm.
                            stream.skipBytes(tm);
    				Vector vi = new Vector(iCount2);
                            for(int i3 = 0; i3 < iCount2; i3++)
                            {
                                    switch(fields.Field[i3].type)
                                    {
                                    case 2:
                                    {
                                        int sIss = intelShort(stream.readShort());
                                        tm += 2;
                                        vi.addElement(Integer.toString(sIss));
                                            break;
                                    }
                                    case 3:
                                    {
                                        int sIs = intelInt(stream.readInt());
                                        vi.addElement(Integer.toString(sIs));
                                        tm += 4;
                                        break;
                                    }		
                                    case 4:
                                    case 5:
                                    case 6:
                                    case 131:
                                    {
                                        long d = intelLong(stream.readLong());
                                        tm += 8;
                                        vi.addElement(Double.toString(Double.longBitsToDouble(d)));						
                                        break;
                                    }		
                                    case 8:	
                                    case 129:	
                                    case 200:
                                    {
                                        byte len = stream.readByte();
                                        if(len < 0)
                                            throw new IOException("Invalid field length in stream");
                                        char[] fdCh = new char[len];
                                        for(int iI = 0; iI < len; iI++)
                                        {
                                            fdCh[iI] = (char)stream.readByte();
                                        }
                                        // A one-byte length plus that many characters: "abc" adds
                                        // 4.
                                        tm += (1+len);
                                        vi.addElement(new String(fdCh));
                                        break;
                                    }
                                    case 11:
                                    {
                                        int iBool = stream.readByte();
                                        if(iBool == 0)
                                            vi.addElement(Integer.toString(0));
                                        else
                                            vi.addElement(Integer.toString(-1));
                                        tm += 1;
                                        break;
                                    }
                                    case 16:
                                    {
                                        vi.addElement(Byte.toString(stream.readByte()));
                                        tm += 1;
                                        break;
                                                                
                                    }
                                    case 20:
                                    {
                                        vi.addElement(Long.toString(intelLong(stream.readLong())));
                                        tm += 8;
                                        break;
                                    }
                                    case 128:
                                    case 201:
                                    case 204:
                                    case 205:
                                    {
                                        int len = intelInt(stream.readInt());
                                        // readStreamBytes reads exactly len bytes even when the
                                        // stream returns them in smaller pieces.
                                        byte fdCh[] = readStreamBytes(stream, len);
                                        fdSet fdst = new fdSet();
                                        fdst.StreamLen = len;
                                        fdst.Val = fdCh;
                                        vi.addElement(fdst);
                            
                                        tm += 4 + len;
                                        break;
                                    }
                                    case 135:
                                    {
                                        int fYear	= intelShort(stream.readShort());
                                        int fMonth	= intelShort(stream.readShort());
                                        int fDay		= intelShort(stream.readShort());
                                        int fHour	= intelShort(stream.readShort());
                                        int fMinute	= intelShort(stream.readShort());
                                        int fSecond	= intelShort(stream.readShort());
                                        // fraction and time zone are not used
                                        stream.readShort();
                                        stream.readShort();
                                        if(fYear == 0 && fMonth == 0 && fDay == 0 && fHour == 0 && fMinute == 0 
                                                && fSecond == 0) 
                                            vi.addElement(null);
                                        else
                                        {
                                            String sT = new StringBuffer().append(Integer.toString(fYear)).append("-").append(Integer.toString(fMonth)).append("-")
                                                .append(Integer.toString(fDay)).append(" ").append(Integer.toString(fHour)).append(":")
                                                .append(Integer.toString(fMinute)).append(":").append(Integer.toString(fSecond)).toString();
                                            vi.addElement(sT);
                                        }
                                        // Eight shorts are read, so 16 bytes are added, even
                                        // though only six are used.
                                        tm += 16;
                                        break;
                                    }
                                    default:
                                    {
                                        ADOException e = new ADOException(0,"VALROREX.RECORDSET.Save");
                                        e.setMessage("Don't support the type of field in Save or Open a file .");
                                        throw e;
                                    }
                                }
                            }
                            RecordCount++;
                            node = new OIDNODE(vi);
                            if(RecordCount == 1)
                            {
                                CursorLib.BOFOidNode = new OIDNODE(null);
                                CursorLib.EOFOidNode = new OIDNODE(null);
                                CursorLib.BOFOidNode.Next = node;
                                back = node;
                            }
                            else
                            {
                                node.Prev = back;
                                back.Next = node;
                                back = node;
                            }
                            // The same end test as the first row. A non-final byte again means
                            // reopening the URL and skipping tm bytes before the next row.
                            if(stream.readByte()==(byte)0x0f&&stream.read()==-1)
                            {
                                    endOfData =1;
                            }
                            else
                            {
                                stream.close();
                                InputStream inStream = url.openConnection().getInputStream();
                                stream = new DataInputStream(inStream);
                                endOfData = 0;
                            }
                        }
                    if(CursorLib.BOFOidNode != null && CursorLib.BOFOidNode.Next != null)
                    {
                        CursorLib.EOFOidNode.Prev = back;
                        CursorLib.CurrentOidNode  = CursorLib.BOFOidNode.Next;
                    }
                    refreshPaging();
                    State = 1;
            }
            else
            {
            String strReader = null;
                int fN = -1;
    			String title[] = null;
    			String strP = null;
    			String comptTitle = "s:ElementType";
                // The four bytes of "<xml" were already taken from in by the data stream, so the
                // first readLine below consumes the rest of that opening line. Characters are
                // decoded with the platform default charset.
                BufferedReader sr = new BufferedReader(new InputStreamReader(in));	
                sr.readLine();
                strReader = sr.readLine();
                strReader = sr.readLine();
                strReader = sr.readLine();
                strReader = sr.readLine();
                strReader = sr.readLine();
    			String temp = "";
                Vector header = new Vector();
                Vector reName = new Vector();
    			if(strReader.indexOf(comptTitle) != -1)
    			{	
                    strReader = sr.readLine();
                    String fwdName = "<s:AttributeType";
                    // Field descriptions are parsed exactly as in the file reader: attribute name,
                    // nullable, base column on this or the next line, then data type, maxLength
                    // and precision.
                    while(strReader.indexOf(fwdName) != -1)
                    {
                        fN = -1;
                        Field f = new Field();
                        f.parentfds = fields;
                        fN = strReader.indexOf(" name=");
                        if(fN != -1)
                        {
                            strP = strReader.substring(fN);
                            int nIndex = strP.indexOf("'");
                            temp = strP.substring(nIndex+1, strP.substring(nIndex+1).indexOf("'") + nIndex+1);
                            reName.addElement(temp);
                        }
                        fN = -1;
                        fN = strReader.indexOf("rs:nullable=");
                        if(fN != -1)
                        {
                            strP = strReader.substring(fN);
                            int nIndex = strP.indexOf("'");
                            String nullable = strP.substring(nIndex+1, strP.substring(nIndex+1).indexOf("'") + nIndex+1);
                            if(nullable.equals("true"))
                            {
                                f.attributes += 32;
                                f.attributes += 64;
                            }
                        }					
                        fN = -1;					
                        fN = strReader.indexOf("rs:basecolumn=");
                        if(fN != -1)
                        {
                            strP = strReader.substring(fN);
                            strP = strP.substring(strP.indexOf("'")+1);
                            f.name = strP.substring(0, strP.indexOf("'"));
                        }
                        else
                        {
                            strReader = sr.readLine();
                            fN = strReader.indexOf("rs:basecolumn=");
                            if(fN != -1)
                            {
                                strP = strReader.substring(fN);
                                strP = strP.substring(strP.indexOf("'")+1);
                                f.name = strP.substring(0, strP.indexOf("'"));
                            }									
                        }
                        strReader = sr.readLine();
                        String attriDataType = "<s:datatype";
                        if(strReader.indexOf(attriDataType) != -1)
                        {
                            fN = -1;
                            fN = strReader.indexOf("dt:type=");
                            if(fN != -1)
                            {
                                strP = strReader.substring(fN);
                                int quote = strP.indexOf("'");
                                temp = strP.substring(quote+1, strP.substring(quote+1).indexOf("'")+quote+1);
                                f.type = tools.getFieldType(temp);
                            }
                            fN = -1;					
                            fN = strReader.indexOf("dt:maxLength=");
                            if(fN != -1)
                            {
                                strP = strReader.substring(fN);
                                int quote = strP.indexOf("'");
                                temp = strP.substring(quote+1, strP.substring(quote+1).indexOf("'")+quote+1);
                                f.actualSize = Integer.valueOf(temp);
                            }
                            fN = -1;					
                            fN = strReader.indexOf("rs:precision=");
                            if(fN != -1)
                            {
                                strP = strReader.substring(fN);
                                int quote = strP.indexOf("'");
                                temp = strP.substring(quote+1, strP.substring(quote+1).indexOf("'")+quote+1);
                                f.precision  = Integer.valueOf(temp);
                            }
                        }
                        header.addElement(f);
                        sr.readLine();
                        strReader = sr.readLine();
                    }
                }
                int size = header.size();
                initFields(size);
                fields.Field = new Field[size];
                title = new String[size];
                for(i= 0; i < size; i++) 
                {
                    fields.Field[i] = (Field)header.elementAt(i);
                    title[i] = reName.elementAt(i).toString();
                }
    			sr.readLine();
    			sr.readLine();
                strReader = sr.readLine();
                if(strReader.indexOf("rs:data") != -1)
                {
    			RecordCount = 0;	
                CursorLib = new CursorLib();
                CursorLib.name = sArg;
                CursorLib.BOFOidNode = new OIDNODE(null);
                CursorLib.EOFOidNode = new OIDNODE(null);	
                String xtLastLine = "</rs:data>";
                strReader = sr.readLine();
                Vector v = null;
                OIDNODE node;
                OIDNODE back = null;
                // Data rows are matched to fields by attribute name, as in the file reader, until
                // a line equal to "</rs:data>".
                while(!(strReader.equals(xtLastLine)))
                {
    			v = new Vector(size);
                    for(i = 0; i < size;i++)
                    {
                    int char1 = strReader.indexOf(" " + title[i] + "=");	
                    if(char1 != -1)
                    {
                        strP = strReader.substring(char1);
                        char1 = strP.indexOf("'");
                        temp = strP.substring(char1+1, strP.substring(char1+1).indexOf("'") + char1+1);
                        v.addElement(temp);
                    }
                    else
                        v.addElement(null);
    			}
                RecordCount++;
                    node = new OIDNODE(v);
                    if(RecordCount == 1)
                    {
    				CursorLib.BOFOidNode = new OIDNODE(null);
                    CursorLib.EOFOidNode = new OIDNODE(null);
                    CursorLib.BOFOidNode.Next = node;
                        back = node;
    				}
    				else
    				{
                    node.Prev = back;
                            back.Next = node;
                            back = node;
    				}
                    strReader = sr.readLine();
    			}
                    if(CursorLib.BOFOidNode != null && CursorLib.BOFOidNode.Next != null)
                    {
                        CursorLib.EOFOidNode.Prev = back;
                        CursorLib.CurrentOidNode  = CursorLib.BOFOidNode.Next;
                    }
                    refreshPaging();
                }
                State = 1;
                }
                stream.close();
            }
            catch(Exception ex)
            {
                try 
                {
                    stream.close();
                }
                catch(Exception exe) { }
                throw new ADOException(75, "Path or File access error");
            }
        }
    return true;
}

    /**
     * Reads exactly len bytes in chunks of up to 8192, because a single read may return fewer. The
     * buffer starts at no more than 8192 bytes, so a large claimed length grows memory only as
     * data arrives. A negative length is refused, and an early end of stream throws EOFException.
     */
    private static byte[] readStreamBytes(DataInputStream stream, int len) throws IOException {
        if(len < 0)
            throw new IOException("Invalid field length in stream");
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(len, 8192));
        byte[] buf = new byte[8192];
        int remaining = len;
        while(remaining > 0)
        {
            int n = stream.read(buf, 0, Math.min(remaining, buf.length));
            if(n == -1)
                throw new EOFException();
            out.write(buf, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    /**
     * Discards every message passed to it, so the trace calls have no effect.
     */
    private void trace(String s) {
        
    }
    
    /**
     * Commits any pending edit. Mode 4 survives, so the next DMFetch, moveToPosition,
     * moveCursor_to_BookMark or setFilter call sees it and unlinks the deleted row. Other modes
     * return to 0.
     */
    private void endEdit() throws ADOException {
        try
        {
            if(editMode != 0)
            {
                commit();
                if(editMode != 4)
                    editMode = 0;
            }
        }
        catch(ADOException ai)
        {
            throw ai;
        }
     }

     private void resetState() throws ADOException {
     }
     /**
      * Moves to the first row of the page: page 3 with page size 10 goes to row (3 - 1) * 10 + 1 =
      * 21. A page past the end sets EOF through moveToPosition.
      */
     public void setAbsolutePage(long page) throws ADOException {
        endEdit();
        if(cursorType == 2)
            throw new ADOException(3251,"VALROREX.RecordSet.Bookmark");
        if(page < 1)
            throw new ADOException(3001,"VALROREX.RecordSet.AbsolutePage");
        long dpos = 0;
        absolutePage = page;
        dpos = (absolutePage-1)*pageSize + 1;
        moveToPosition(dpos);
    }

    /**
     * Positions below 1 throw error 3001 here instead of setting bOF, unlike Move(int).
     */
    public void setAbsolutePosition(long pos) throws ADOException {
        endEdit();
        if(cursorType == 2)
            throw new ADOException(3251,"VALROREX.RecordSet.Bookmark");
        if(pos < 1)
            throw new ADOException(3001,"VALROREX.RecordSet.AbsolutePosition");
        moveToPosition(pos);
    }

    /**
     * The cast to HCommand throws ClassCastException for other ADOCommand implementations. The
     * command's connection is forwarded to setActiveConnection, which has no effect.
     */
    public void setActiveCommand(ADOCommand cmd) throws ADOException {
        activeCommand = (HCommand)cmd;
        setActiveConnection(activeCommand.ActiveConnection);
    }

    public void setActiveConnection(ADOConnection con) throws ADOException {
        
    }

    public void setBof(boolean val) throws ADOException {
        throw new ADOException(450,null);
    }

    /**
     * Commits pending edits, then validates and moves to the bookmark. Bookmarks are refused for
     * cursor type 2.
     */
    public void setBookmark(long bookmark) throws ADOException {
        endEdit();
        if(cursorType == 2)
            throw new ADOException(3251,"VALROREX.RecordSet.Bookmark");
        moveCursor_to_BookMark(bookmark);
    }

    public void setCacheSize(long locales) throws ADOException {
        cacheSize = locales;
    }

    public void setCmdType(long type) {
        cmdType = type;
    }

    public void setCursorLocation(long locales) throws ADOException {
        cursorLocation = locales;
    }

    /**
     * A call with exactly -1734354678 is ignored. Otherwise only 0 to 3 are accepted.
     */
    public void setCursorType(long cursortype) throws ADOException {
        if(cursortype == -1734354678L)
            return;
        if(cursortype != 0 && cursortype != 1 &&
                cursortype != 2 && cursortype != 3)
            throw new ADOException(3001,"VALROREX.RecordSet.CursorType");
        cursorType = cursortype;
    }

    public void setEditMode(long editmode) throws ADOException {
        throw new ADOException(450,null);
    }

    public void setEof(boolean val) throws ADOException {
        throw new ADOException(450,null);
    }

    /**
     * Resolves the field selector into indexes, the same way as GetRows does, and pairs them with
     * the values by position. Every value is assigned with setValue and committed by flushEdit.
     * For example, fields {"a","b"} with values {1,2} sets a = 1 and b = 2.
     */
    private void setFieldValues(Object fields, Object values)
            throws ADOException
    {
        final String fdTy = fields.getClass().getName();
        Object objField = null;
        Object objValue = null;
        int[] pFieldList = null;
        String s = null;
        Object[] pValue = null;
        if(fdTy.equals("java.lang.String"))
        {
            pFieldList = new int[1];
            s = fields.toString();
            int result = this.fields.FindName(s);
            if(result == -1)
                throw new ADOException(3265, "ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
            if(result >= this.fields.getCount())
                throw new ADOException(429381, "Can't found special col from fields");
            pFieldList[0] = result;
        }
        else if(fields.getClass().isArray())
        {
            int i = Array.getLength(fields);
            pFieldList = new int[i];
            for(int j=0;j<i;j++)
            {
                objField = Array.get(fields, j);
                if(objField == null)
                    throw new ADOException(429381, "Can't found special col from fields");
                if(objField.getClass().getName().equals("java.lang.String"))
                    pFieldList[j] = this.fields.FindName(objField.toString());
                else
                    pFieldList[j] = (int)Double.valueOf(objField.toString()).floatValue();
                if(pFieldList[j] == -1)
                    throw new ADOException(3265, "ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
                if(pFieldList[j] >= this.fields.getCount())
                    throw new ADOException(429381, "Can't found special col from fields");
            }
        }
        else
        {
            try
            {
                s = fields.toString();
                pFieldList = new int[1];
                pFieldList[0] = (int)Double.valueOf(s).floatValue();
            }
            catch(Exception e)
                {
                    throw new ADOException(3265, "ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
                }
            if(pFieldList[0] >= this.fields.getCount())
                throw new ADOException(429381, "Can't found special col from fields");
        }
        // Any array except byte[] is spread into one value per field. A byte[] stays a single
        // binary value for a single field.
        if(values != null && values.getClass().isArray() && !(values instanceof byte[]))
        {
            int i = Array.getLength(values);
            pValue = new Object[i];
            for(int j = 0;j < i;j++)
            {
                objValue = Array.get(values, j);
                pValue[j] = objValue;
            }
        }
        else
        {
            pValue = new Object[1];
            pValue[0] = values;
        }
        int max = pFieldList.length;
        // The number of selected fields must equal the number of values. Two names with one value
        // throw error 3001 before any field changes.
        if(max != pValue.length)
        {
            throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
        }
        for(int i = 0; i<max; i++)
        {
            this.fields.Item(pFieldList[i]).setValue(pValue[i]);
        }
        flushEdit();
    }

    public void setFields(ADOFields fields) throws ADOException {
       throw new ADOException(438, null);
        
    }

    /**
     * Commits pending edits and unlinks a row marked for deletion. A blank filter is ignored and
     * leaves the previous filter in place. Otherwise the text is converted by queryConverter and
     * stored. The filter is applied at once only when the recordset is open, and refreshPaging
     * then lands on the first visible row.
     */
    public void setFilter(String filterValue) throws ADOException {
        endEdit();
        // deleteNode(0) unlinks the row but returns through its default branch without clearing
        // editMode, so it is cleared on the next line.
        if(editMode == 4 && CursorLib != null)
            deleteNode(0);
        editMode = 0;
        if(filterValue == null)
            throw new ADOException(3001,"VALROREX.RECORDSET.Filter");
        if(filterValue.trim().equals(""))
            return;
        this.filter = filterValue;
        this.filter = queryConverter.Compatible(this, this.filter);
        if(State == 0)
            filterPending =true;
        else
        {
            finder.filter(this, this.filter);
            refreshPaging();
        }
    }

    /**
     * A call with exactly -1734354678 is ignored. Lock type 1 turns writes off and 2 to 4 turn
     * them on.
     */
    public void setLockType(long locktype) throws ADOException {
        if(locktype == -1734354678L)
            return;
        if(locktype != 1 && locktype != 2 &&
                locktype != 3 && locktype != 4)
            throw new ADOException(3001,"VALROREX.RecordSet.LockType");
        lockType = locktype;
        if(locktype == 1)
            updatable = false;
        else
            updatable = true;
    }

    public void setMarshalOptions(long options) throws ADOException {
        marshalOptions = options;
    }

    public void setMaxRecords(int maxrecords) throws ADOException {
        maxRecords = maxrecords;
    }

    public void setPageCount(long count) throws ADOException {
        throw new ADOException(450,null);
    }

    /**
     * While open, the page count is recalculated at once: 25 rows with size 10 give 3, and any
     * size of at least RecordCount gives 1.
     */
    public void setPageSize(long size) throws ADOException {
        if(size <= 0)
            throw new ADOException(3001,"VALROREX.RECORDSET.PageSize");
        pageSize = size;
        if(State == 1)
        {
            if((pageSize >= RecordCount))
                pageCount = 1;
            else if((RecordCount % pageSize) > 0)
                pageCount = (RecordCount/pageSize) +1;
            else
                pageCount =  RecordCount / pageSize;
        }
    }

    public void setProperties(ADOProperties properties) throws ADOException {
       throw new ADOException(3219,"VALROREX.RecordSet.ADOProperties");
        
    }

    public void setRecordCount(long value) throws ADOException {
        throw new ADOException(450,null);
    }

    /**
     * The value is stored before the blank check, so setSort("") clears the sort that Open and
     * Requery would reapply, without reordering rows now. While open, both flags are cleared
     * before sorting, and refreshPaging then returns to the first visible row.
     */
    public void setSort(String sortValue) throws ADOException {
        if(sortValue == null)
            throw new ADOException(94,null);
        this.sort = sortValue;
        if(sortValue.trim().equals(""))
            return;
        if(State == 0)
            sortPending = true;
        else
        {
            EOF = false;
            bOF = false;
            finder.sort(this, this.sort);
            refreshPaging();
        }
    }

    /**
     * Only stores the new source. It is read on the next Open, Clone or Requery.
     */
    public void setSource(String sourceString) throws ADOException {
        if(sourceString == null)
            throw new ADOException(-2147352571,"VALROREX.RecordSet.Source");
        this.source = sourceString;
    }

    public void setState(long state) throws ADOException {
        throw new ADOException(450,null);
    }

    public void setStatus(long status) throws ADOException {
        throw new ADOException(450,null);
    }

    public void startSchem(String[] tablename, int schemaType) throws ADOException {
        
    }

    private void throwSqlError(SQLException e) throws ADOException{
        HConnection.GetErrors().append(new HError(e, "VALROREX.RecordSet"));
        final ADOException ai = new ADOException(e.getErrorCode(), "");
        ai.setMessage(e.getMessage());
        throw ai;
    }
}
