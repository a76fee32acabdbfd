/*
 * Holds one queued row change and turns it into a parameterised INSERT, UPDATE or DELETE on the
 * recordset's table. values carries one Sybase_fd per field, and oidNode carries the row's key
 * values in the order of the cursor's bookmark columns. execute builds the statement, binds the
 * changed field values and then the key values, runs it and closes it. Afterwards it keeps the
 * cursor's key list in step: an insert links a new key node after the current one, and an update
 * rewrites changed key values in place.
 */
package HADO.SybaseADO;

import MiriRix.ADOException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import unnamed.FieldUtils;

public class Sybase_ModifyBuffer
{

    public void fetchKeyOid( Sybase_Recordset recordset ) throws SQLException
    {

        // With no key fields in the buffer, the new row's key is taken as the highest value of the
        // first bookmark column, read as a string from the first row of a descending query.
        String keyColumn = recordset.cursorLib.bookmarks.elementAt( 0 ).toString();
        String sql = "Select " + keyColumn + " from " + recordset.sqlUtil.get( "from " ) + " Order by " + keyColumn + " desc";
        ResultSet resultset = recordset.statement.executeQuery( sql );
        resultset.next();
        Object key = resultset.getString( 1 );
        // Only this one key value goes into the node, even when the cursor has several bookmark
        // columns.
        OIDNODE oidnode = new OIDNODE();
        oidnode.Oid = new Vector();
        ( (Vector)oidnode.Oid ).addElement( key );
        linkNode( recordset.cursorLib, oidnode );
        resultset.close();
    }

    public void linkNode( Sybase_Cursorlib cursorlib, OIDNODE oidnode )
    {
        // Cursor handle 2 drops the current node, so the new node is placed right after head and
        // before tail.
        if( cursorlib.handle == 2L )
            cursorlib.current = null;

        OIDNODE current = cursorlib.current;
        // With no current node, the list from head is left as head, node, tail.
        if( current == null )
        {
            oidnode.Prev = cursorlib.head;
            cursorlib.head.Next = oidnode;
            oidnode.Next = cursorlib.tail;
            cursorlib.tail.Prev = oidnode;
        }
        else
        {
            // Otherwise the node goes after current and becomes the last node before tail; the new
            // node then becomes current, so a following insert links after it.
            oidnode.Next = cursorlib.tail;
            oidnode.Prev = current;
            current.Next = oidnode;
            cursorlib.tail.Prev = oidnode;
        }
        cursorlib.current = oidnode;
    }

    /**
     * The key vector follows the order of keyFields, which must match the key column order used when
     * binding.
     */
    public void collectKeys( int keyFields[], Sybase_Cursorlib cursorlib )
    {
        OIDNODE oidnode = new OIDNODE();
        oidnode.Oid = new Vector();

        for( int j = keyFields.length, i = 0; i < j; i++ )
        {
            Sybase_fd fd = (Sybase_fd)values.elementAt( keyFields[i] );
            Object value = fd.value;
            ( (Vector)oidnode.Oid ).addElement( value );
        }

        linkNode( cursorlib, oidnode );
    }

    public String buildDeleteSql( Sybase_Recordset recordset )
    {

        // Builds 'Delete from T Where k1=? And k2=?' from the bookmark columns; execute binds
        // these placeholders in bookmark order from oidNode.
        StringBuffer stringbuffer = new StringBuffer( ( new StringBuffer( "Delete from " ) ).append( recordset.sqlUtil.get( "from " ) ).append( " Where " ).toString() );
        int keyCount = recordset.cursorLib.bookmarks.size();
        for( int j = 0; j < keyCount; j++ )
        {
            String keyColumn = recordset.cursorLib.bookmarks.elementAt( j ).toString();
            stringbuffer.append( ( new StringBuffer( String.valueOf( keyColumn ) ) ).append( "=? And " ).toString() );
        }

        stringbuffer.setLength( stringbuffer.length() - 5 );
        return stringbuffer.toString();
    }

    public String buildInsertSql( Sybase_Recordset recordset )
    {

        // The column list and the placeholder list both walk the fields in order and take only
        // changed ones, so their counts and order match the binding in execute. With fields a, b,
        // c and b unchanged, the result is 'Insert T(a,c) Values (?,?)'.
        StringBuffer stringbuffer = new StringBuffer( ( new StringBuffer( "Insert " ) ).append( recordset.sqlUtil.get( "from " ) ).append( "(" ).toString() );
        int fieldCount = recordset.fields.size;
        for( int j = 0; j < fieldCount; j++ )
        {
            Sybase_fd fd = (Sybase_fd)values.elementAt( j );
            if( fd.changed )
            {
                stringbuffer.append( ( new StringBuffer( String.valueOf( recordset.fields.vField[fd.typeCode].name ) ) ).append( "," ).toString() );
            }
        }

        stringbuffer.setLength( stringbuffer.length() - 1 );
        stringbuffer.append( ") Values (" );
        for( int k = 0; k < fieldCount; k++ )
        {
            Sybase_fd fd = (Sybase_fd)values.elementAt( k );
            if( fd.changed )
                stringbuffer.append( "?," );
        }

        stringbuffer.setLength( stringbuffer.length() - 1 );
        stringbuffer.append( ")" );
        return stringbuffer.toString();
    }

    public String buildUpdateSql( Sybase_Recordset recordset )
    {

        // Changed fields become 'col=?' pairs and the bookmark columns form the Where clause, e.g.
        // 'Update T Set a=?,c=? Where id=?'; set values are bound first, then keys.
        StringBuffer stringbuffer = new StringBuffer( ( new StringBuffer( "Update " ) ).append( recordset.sqlUtil.get( "from " ) ).append( " Set " ).toString() );
        int fieldCount = recordset.fields.size;
        for( int j = 0; j < fieldCount; j++ )
        {
            Sybase_fd fd = (Sybase_fd)values.elementAt( j );
            if( fd.changed )
            {
                stringbuffer.append( ( new StringBuffer( String.valueOf( recordset.fields.vField[fd.typeCode].name ) ) ).append( "=?," ).toString() );
            }
        }

        stringbuffer.setLength( stringbuffer.length() - 1 );
        int keyCount = recordset.cursorLib.bookmarks.size();
        if( keyCount > 0 )
            stringbuffer.append( " Where " );
        for( int l = 0; l < keyCount; l++ )
        {
            String keyColumn = recordset.cursorLib.bookmarks.elementAt( l ).toString();
            stringbuffer.append( ( new StringBuffer( String.valueOf( keyColumn ) ) ).append( "=? And " ).toString() );
        }

        stringbuffer.setLength( stringbuffer.length() - 5 );
        return stringbuffer.toString();
    }
    
    public void debug()
    {
        int i = values.size();
        Sybase_fd fd = null;
        for( int j = 0; j < i; j++ )
        {
            Sybase_fd fd1 = (Sybase_fd)values.elementAt( j );
            fd1.debug();
        }

    }

    /**
     * Cursor type 3 treats every field as part of the key. Otherwise the key fields are found by
     * the cursor's key field positions or by the uniqueIndex flag.
     */
    public void initFieldIndexes( Sybase_Recordset recordset )
    {
        if( recordset.cursorType == 3L )
        {
            fieldIndexes = new int[recordset.fields.size];
            for( int i = 0; i < fieldIndexes.length; i++ )
                fieldIndexes[i] = i;

            return;
        }
        // Key positions are gathered in a fixed-size scratch array; lastKey is the index of the
        // last one stored, so lastKey + 1 is the key count.
        int keyFields[] = new int[20];
        int lastKey = -1;
        int fieldCount = recordset.fields.size;
        if( recordset.cursorLib.keyColumns != null )
        {
            // keyColumns holds the field position of each key column, keyTypes its type.
            int keyCount = recordset.cursorLib.keyColumns.length;
            for( int i = 0; i < keyCount; i++ )
                keyFields[++lastKey] = recordset.cursorLib.keyColumns[i];

        }
        else
        {
            // Without cursor key columns, every field flagged uniqueIndex is a key: fields id
            // (unique), name, code (unique) give fieldIndexes {0, 2}.
            for( int j1 = 0; j1 < fieldCount; j1++ )
                if( recordset.fields.vField[j1].uniqueIndex )
                    keyFields[++lastKey] = j1;

        }
        fieldIndexes = new int[lastKey + 1];
        for( int k1 = 0; k1 < lastKey + 1; k1++ )
            fieldIndexes[k1] = keyFields[k1];

    }

    /**
     * Copies changed key field values into the same positions of oidNode's key vector, so later
     * updates or deletes on this row use its new key; vector position i must belong to
     * keyFields[i].
     */
    public void refreshKeys( int keyFields[], Sybase_Cursorlib cursorlib )
    {
        for( int j = keyFields.length, i = 0; i < j; i++ )
        {
            Sybase_fd fd = (Sybase_fd)values.elementAt( keyFields[i] );
            if( fd.changed )
            {
                Object value = fd.value;
                ( (Vector)oidNode.Oid ).setElementAt( value, i );
            }
        }

    }

    public int execute( Sybase_Recordset recordset ) throws SQLException, ADOException
    {

        PreparedStatement preparedstatement = null;
        int affectedRows;
        try
        {
        switch( type )
        {

        case Sybase_ModifyBuffer.INSERT_BUFFER:
            // '\001'
            String insertSql = buildInsertSql( recordset );

            // j counts only bound values, so the index passed to bindParameter stays in step with
            // the '?' list from buildInsertSql.
            int j = 0;
            int fieldCount = recordset.fields.size;
            preparedstatement = recordset.connection.connection.prepareStatement( insertSql );
            for( int i = 0; i < fieldCount; i++ )
            {
                Sybase_fd fd = (Sybase_fd)values.elementAt( i );
                if( fd.changed )
                    FieldUtils.bindParameter( preparedstatement, fd.value, j++, recordset.fields.vField[i].type );
            }

            break;

        case Sybase_ModifyBuffer.UPDATE_BUFFER:
            // '\002'
            String updateSql = buildUpdateSql( recordset );

            int k = 0;
            preparedstatement = recordset.connection.connection.prepareStatement( updateSql );
            // Set values are bound first in field order; k then runs on into the key placeholders
            // of the Where clause.
            int valueCount = values.size();
            for( int l = 0; l < valueCount; l++ )
            {
                Sybase_fd fd = (Sybase_fd)values.elementAt( l );
                Object value = fd.value;
                if( fd.changed )
                    FieldUtils.bindParameter( preparedstatement, value, k++, recordset.fields.vField[fd.typeCode].type );
            }

            int keyCount = recordset.cursorLib.bookmarks.size();
            // Key values come from oidNode in bookmark order, each bound with the cursor's
            // keyTypes entry at the same position.
            for( int k1 = 0; k1 < keyCount; k1++ )
                FieldUtils.bindParameter( preparedstatement, ( (Vector)oidNode.Oid ).elementAt( k1 ), k++, recordset.cursorLib.keyTypes[k1] );

            break;

        case Sybase_ModifyBuffer.DELETE_BUFFER:
            // '\003'
            String deleteSql = buildDeleteSql( recordset );

            preparedstatement = recordset.connection.connection.prepareStatement( deleteSql );
            int deleteKeyCount = recordset.cursorLib.bookmarks.size();
            for( int l1 = 0; l1 < deleteKeyCount; l1++ )
                FieldUtils.bindParameter( preparedstatement, ( (Vector)oidNode.Oid ).elementAt( l1 ), l1, recordset.cursorLib.keyTypes[l1] );

            break;
        }
        // Returns the driver's affected-row count; the finally block closes the statement whether
        // or not this throws.
        affectedRows = preparedstatement.executeUpdate();
        }
        finally
        {
            if( preparedstatement != null )
                preparedstatement.close();
        }
        // Cursor bookkeeping runs only after the statement succeeds; a delete changes no key node
        // here.
        switch( type )
        {
        default:
            break;

        case Sybase_ModifyBuffer.INSERT_BUFFER:
            // '\001'
            if( fieldIndexes == null )
                initFieldIndexes( recordset );
            // With no key fields, execute falls back to querying the highest key value.
            if( fieldIndexes.length > 0 )
                collectKeys( fieldIndexes, recordset.cursorLib );
            else
                fetchKeyOid( recordset );
            break;

        case Sybase_ModifyBuffer.UPDATE_BUFFER:
            // '\002'
            if( fieldIndexes == null )
                initFieldIndexes( recordset );
            refreshKeys( fieldIndexes, recordset.cursorLib );
            break;
        }
       
        return affectedRows;
    }

    /**
     * One Sybase_fd per recordset field, in field order; null for delete buffers.
     */
    public Vector values;

    public static final byte INSERT_BUFFER = 1;
    public static final byte UPDATE_BUFFER = 2;
    public static final byte DELETE_BUFFER = 3;

    public byte type;

    /**
     * Key node of the affected row, taken from the cursor's current node when the buffer was
     * added; its Oid vector supplies the Where values.
     */
    public OIDNODE oidNode;
    public int fieldIndexes[] = null;
}
