/*
 * Queues pending insert, update and delete changes for one Sybase_Recordset as Sybase_ModifyBuffer
 * entries, then runs them or puts the cursor back. addBuffer and modify add entries and record the
 * cursor's current node and, for cursor type 2, its position. executeBuffers runs the entries in
 * queue order and keeps recordCount in step. applyBuffers walks them backwards to restore the
 * recorded cursor state. The shared buffersPosChanged flag decides whether a field update goes
 * into the newest buffer or into a new one.
 */
package HADO.SybaseADO;

import MiriRix.ADOException;

import java.sql.SQLException;
import java.util.Vector;

public class Sybase_ModifesBuffer
{

    public Sybase_ModifesBuffer( Sybase_Recordset recordset )
    {
        this.recordset = recordset;
        buffers = new Vector();
    }

    public void applyBuffers()
    {

        // Walks from newest to oldest, so after the loop the cursor holds the state recorded by
        // the oldest entry.
        for( int i = buffers.size() - 1; i >= 0; i-- )
        {
            Sybase_ModifyBuffer modifyBuffer = (Sybase_ModifyBuffer)buffers.elementAt( i );
            if( modifyBuffer.type == Sybase_ModifyBuffer.DELETE_BUFFER )
            {
                if( recordset.cursorType == 2L )
                    recordset.cursorLib.position = recordset.cursorLib.lastIndex;
                else
                {
                    // For other cursor types the deleted node is linked back between its saved
                    // Prev and Next neighbours and made current again.
                    OIDNODE oidnode = modifyBuffer.oidNode.Prev;
                    modifyBuffer.oidNode.Next.Prev = modifyBuffer.oidNode;
                    oidnode.Next = modifyBuffer.oidNode;
                    recordset.cursorLib.current = modifyBuffer.oidNode;
                }
            }
            else
            if( modifyBuffer.type == Sybase_ModifyBuffer.INSERT_BUFFER )
                if( recordset.cursorType == 2L )
                    recordset.cursorLib.position = recordset.cursorLib.lastIndex;
                else
                    recordset.cursorLib.current = modifyBuffer.oidNode;
        }

        buffers.removeAllElements();
        buffersPosChanged = true;
    }

    public final void clear()
    {
        buffers.removeAllElements();
        buffersPosChanged = true;
    }

    public void debug()
    {
        int count = buffers.size();
        for( int j = 0; j < count; j++ )
        {
            Sybase_ModifyBuffer modifyBuffer = (Sybase_ModifyBuffer)buffers.elementAt( j );
            modifyBuffer.debug();
        }

    }

    public Sybase_ModifyBuffer addBuffer( int bufferType )
    {
        Sybase_ModifyBuffer modifyBuffer = new Sybase_ModifyBuffer();
        // Delete buffers get no values vector; execute reads their key from oidNode alone.
        if( bufferType != Sybase_ModifyBuffer.DELETE_BUFFER )
        {
            int fieldCount = recordset.fields.size;
            modifyBuffer.values = new Vector();
            for( int k = 0; k < fieldCount; k++ )
            {
                Sybase_fd fd = new Sybase_fd();
                // typeCode holds the field position, which execute and the SQL builders use to
                // look up the field's name and type.
                fd.typeCode = (byte)k;
                // An insert marks every writable field as changed, so all of them appear in the
                // INSERT column list; an update starts with none changed and modify marks fields
                // one by one.
                if( bufferType != Sybase_ModifyBuffer.INSERT_BUFFER || recordset.fields.vField[k].readOnly )
                    fd.changed = false;
                else
                    fd.changed = true;
                modifyBuffer.values.addElement( fd );
            }

            if( recordset.cursorType == 2L )
            {
                // For cursor type 2 the current position is saved in lastIndex, and an insert
                // moves the position one row forward.
                recordset.cursorLib.lastIndex = recordset.cursorLib.position;
                if( bufferType == Sybase_ModifyBuffer.INSERT_BUFFER )
                    recordset.cursorLib.position++;
            }
            // Cleared so that later update calls reuse this buffer; a delete sets it, so the next
            // update opens a new one.
            buffersPosChanged = false;
        }
        else
        {
            buffersPosChanged = true;
        }
        modifyBuffer.oidNode = recordset.cursorLib.current;
        modifyBuffer.type = (byte)bufferType;
        buffers.addElement( modifyBuffer );
        return modifyBuffer;
    }

    /**
     * fieldIndex and value, the new value, are used only for an update (bufferType 2).
     */
    public void modify( int bufferType, int fieldIndex, Object value )
    {
        switch( bufferType )
        {

        case Sybase_ModifyBuffer.INSERT_BUFFER:
            // '\001'
            addBuffer( Sybase_ModifyBuffer.INSERT_BUFFER );
            break;

        case Sybase_ModifyBuffer.UPDATE_BUFFER:
            // '\002'
            Sybase_ModifyBuffer modifyBuffer;
            // Consecutive field updates on the same row share one buffer. The flag is true after a
            // delete, clear, applyBuffers or executeBuffers, and then a new update buffer is
            // added.
            if( !buffersPosChanged )
            {
                int count = buffers.size();
                modifyBuffer = (Sybase_ModifyBuffer)buffers.elementAt( count - 1 );
            }
            else
            {
                modifyBuffer = addBuffer( Sybase_ModifyBuffer.UPDATE_BUFFER );
            }
            Sybase_fd fd = (Sybase_fd)modifyBuffer.values.elementAt( fieldIndex );
            fd.value = value;
            fd.changed = true;
            break;

        case Sybase_ModifyBuffer.DELETE_BUFFER:
            // '\003'
            addBuffer( Sybase_ModifyBuffer.DELETE_BUFFER );
            break;
        }
    }

    public void setBuffersPosIsChanged( boolean changed )
    {
        buffersPosChanged = changed;
    }

    public void executeBuffers() throws SQLException, ADOException
    {

        try
        {
            int count = buffers.size();
            if( count == 0 )
            {
                return;
            }
            // Entries run in the order they were added; recordCount moves by one for each insert
            // or delete that runs.
            for( int j = 0; j < count; j++ )
            {
                Sybase_ModifyBuffer modifyBuffer = (Sybase_ModifyBuffer)buffers.elementAt( j );

                modifyBuffer.execute( recordset );
                if( modifyBuffer.type == Sybase_ModifyBuffer.INSERT_BUFFER )
                    recordset.recordCount++;
                else
                if( modifyBuffer.type == Sybase_ModifyBuffer.DELETE_BUFFER )
                    recordset.recordCount--;
            }

        }
        catch( SQLException sqlexception ) { throw sqlexception; }
        finally
        {
            // The queue is emptied even when an entry throws, so entries that already ran are not
            // run again; recordCount changes made before the failure are kept.
            buffers.removeAllElements();
            buffersPosChanged = true;
        }

    }

    public Vector buffers;   // this class has many buffer defines, and we can identify by .type

    /**
     * True means the next update opens a new buffer; false means it writes into the last one.
     */
    public boolean buffersPosChanged = true;
    public Sybase_Recordset recordset;
}
