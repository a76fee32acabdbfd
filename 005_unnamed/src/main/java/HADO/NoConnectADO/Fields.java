/*
 * Keeps the ordered Field array for one Recordset and lets callers add, remove and look up fields
 * by position or name. Each Append or Delete rebuilds the array one slot longer or shorter and
 * keeps fieldCount equal to its length. Both are refused once the recordset's state is 1. Name
 * lookups ignore case and can drop any dotted prefix, so "grd.tablename.fieldval" finds
 * "fieldval". getField, and Item through it, sets the field's parentfds to this container, which
 * Field's value methods need before they can reach the recordset.
 */
package HADO.NoConnectADO;

import MiriRix.ADOException;
import MiriRix.ADOField;
import MiriRix.ADOFields;

import java.util.Vector;

/** ADO table fields "container" */
public class Fields implements ADOFields {
    
    /** The field access array. */
    public Field[] Field = null;

    /** My owner ADO table */
    public Recordset parentdy = null;

    public int lastIndex = 0;

    /**
     * The number of fields in this collection.
     **/
    public int fieldCount = 0;

    /**
     * Leaves parentdy null, so it must be set before Append, Delete or Refresh, which all read it.
     */
    public Fields() {
        super();
    }

    /** Creates a table fields container.
        @param parent the owner ADO table recordset.*/
    public Fields(Recordset parent) {
        super();
        parentdy = parent;
    }
    
     /**
      * Trims the name and adds a field at the end with attributes 0. Unlike the four-argument
      * form, it does not check for an existing name or require a size for text types.
      */
     public void Append(String name, int type, int definedSize) throws ADOException 
     {
        if (parentdy.getState() == 1L)
            throw new ADOException (3219, "VALROREX.fields.Append");
        if (name == null || name.equals(""))
            throw new ADOException(3001, "VALROREX.fields.Append");
        name = name.trim();
        if (name.equals(""))
            throw new ADOException (3001, "VALROREX.fields.Append");

        // Existing fields are copied in order and the new one goes last, so earlier indexes do not
        // change.
        Vector v = new Vector(fieldCount+1);
        for (int i=0; i<fieldCount; i++)
            v.addElement(Field[i]);
        Field fd = new Field();
        fd.name = name;
        fd.definedSize = definedSize;
        fd.type = type;

        v.addElement(fd);
        fieldCount++;

        Field = new Field[fieldCount];
        int s = v.size();
        for (int i=0; i<s; i++)
            Field[i] = (Field)v.elementAt(i);
     }
     
     /**
      * Like the three-argument form, but it also sets attributes, refuses a name already matched
      * by FindName with error 3367, and refuses types 129 and 200 with definedSize 0.
      */
     public void Append(String name, int type, int definedSize, int attributes) throws ADOException {
        if (parentdy.getState() == 1L)
            throw new ADOException (3219, "VALROREX.fields.Append");
        if (name == null || name.equals(""))
            throw new ADOException(3001, "VALROREX.fields.Append");
        name = name.trim();
        if (name.equals(""))
            throw new ADOException (3001, "VALROREX.fields.Append");

        // FindName also strips the new name's dotted prefix, so appending "t.price" when "PRICE"
        // exists is refused.
        if (FindName(name) != -1)
            throw new ADOException (3367, "VALROREX.fields.Append");

        
        Vector v = new Vector(fieldCount+1);
        // Variable-length text fields need a size
        if ((type == 129 ||
             type == 200) && definedSize == 0) {
                throw new ADOException (3001, "VALROREX.fields.Append");
        }
            
        for (int i=0; i<fieldCount; i++)
            v.addElement(Field[i]);
        Field fd = new Field();
        fd.name = name;
        fd.definedSize = definedSize;
        fd.type = type;
        fd.attributes = attributes;

        v.addElement(fd);
        fieldCount++;

        Field = new Field[fieldCount];
        int s = v.size();
        for (int i=0; i<s; i++)
            Field[i] = (Field)v.elementAt(i);
     }


    /**
     * Delete( index) */
    public void Delete(int index) throws ADOException {
        // Fields after index move down one place, so any index a caller holds for them shifts.
        if (parentdy.getState() == 1L)
            throw new ADOException (3219, "VALROREX.fields.Delete");
        if (index < 0 || index >= fieldCount)
            throw new ADOException (3265, "VALROREX.fields.Delete");
        
        Vector v = new Vector(fieldCount);
        for (int i=0; i<fieldCount; i++)
            v.addElement(Field[i]);
        v.removeElementAt(index);
        // Update container fds count
        fieldCount--;

        // Readd the fields, except for the one deleted
        Field = new Field[fieldCount];
        int s = v.size();
        for (int i=0; i<s; i++)
            Field[i] = (Field)v.elementAt(i);
    }

    /**
     * Delete( name) */
    public void Delete(String name) throws ADOException {
        if (parentdy.getState() == 1L)
            throw new ADOException (3219, "VALROREX.fields.Delete");
        // The same trim and dotted-prefix stripping apply, so "grd.t.f" deletes field "f".
        int i = indexOfName(name);
        if (i == -1)
            throw new ADOException (3265, "VALROREX.fields.Delete");
        Delete(i);
    }

    /**
     * FindName( name) */
    public int FindName(String name) throws ADOException {
        // Returns the first index whose name, ignoring case, equals the text after the last dot,
        // or -1 when none does.
        name = name.trim();
        // Remove preceding Id (like grd.tablename.fieldval)
        int j = name.indexOf('.');
        while (j != -1) {
            name = name.substring(j+1);
            j = name.indexOf('.');
        }
        for (int i=0; i<fieldCount; i++) {
            if (Field[i].name.equalsIgnoreCase(name))
                return i;
        }
        return -1;
    }


    /** Find the items index in the collection with the specified name. */
    private int indexOfName(String name) throws ADOException {
        name = name.trim();
        // Searching a field name with dot, ie grd.tablename.fieldval.
        Field[] fdsarr = Field;
        int count = (fdsarr == null) ? 0 : fdsarr.length, j = name.indexOf('.');
        while (j != -1) {
            name = name.substring(j+1);
            j = name.indexOf('.');
        }
        for (int i=0; i<count; i++)
            if (Field[i].name.equalsIgnoreCase(name))
                return i;
        return -1;
    }

    /** Read accessor to an ADOField.
    @param index the field index
    */
    public ADOField Item( int index) throws ADOException {
        return getField(index);
    }
    /**
     * The field is linked by getField before setValue runs, so the recordset checks in setValue
     * apply.
     */
    public ADOField Item( int index, String value) throws ADOException {
        Field fd = (Field)getField(index);
        fd.setValue(value);
        return fd;
    }
    public ADOField Item( String name) throws ADOException {
        return getField(name);
    }
    public ADOField Item( String name, String value) throws ADOException {
        Field key = (Field)getField(name);
        key.setValue(value);
        return key;
    }

    /**
     * Only checks that a recordset is set; nothing is reloaded.
     */
    public void Refresh() throws ADOException {
        if (parentdy == null)
            throw new ADOException(91, null);
    }

    public void destroy() {
    }

    public int getCount() throws ADOException {
        if (Field == null)
            return 0;
        return Field.length;
    }

    /**
     * Valid indexes run from 0 to getCount()-1. Each access links the returned field to this
     * container.
     */
    public ADOField getField( int index) throws ADOException {
        if (index < 0 || index > this.getCount()-1)
            throw new ADOException(3265, "VALROREX.fields");
        Field fd = (Field)Field[index];
        fd.parentfds = this;
        return fd;
    }

    public ADOField getField( String name) throws ADOException {
        if (name == null || name.equals(""))
            throw new ADOException(94, null);
        int i;
        // First try the full name
            i = 0;
            while (i<fieldCount) {
                if (Field[i].name.equalsIgnoreCase(name)) {
                    Field fd = Field[i];
                    fd.parentfds = this;
                    return fd;
                }
                i++;
            }
            // Then search with a prefix like grid.field6 removed
            i = name.indexOf('.');
            // Use everything behind the last dot as name
            while (i != -1) {
                name = name.substring(i+1);
                i = name.indexOf('.');
            }
            i = 0;
            while (i<fieldCount) {
                if (Field[i].name.equalsIgnoreCase(name)) {
                    Field fd = Field[i];
                    fd.parentfds = this;
                    return fd;
                }
                i++;
            }
        throw new ADOException(3265, "VALROREX.fields");
    }    
    public void setCount( int count) throws ADOException {
        throw new ADOException(3219, "VALROREX.fields");
    }
    
    private void resetName(String oldname) {
    }    

}
