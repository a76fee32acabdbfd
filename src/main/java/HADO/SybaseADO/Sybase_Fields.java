/*
 * Ordered collection of Sybase_Field columns owned by a Sybase_Recordset (parentdy), kept in the
 * array vField with size tracking its length. Append and Delete rebuild that array through a
 * Vector on each call and are refused while the recordset state is 1. Lookups by ordinal or name
 * set the returned field's parentfds to this collection, which the field's value methods need.
 * Name lookups compare case-insensitively, and several fall back to the part after the last dot,
 * so "t.col" finds "col".
 */
package HADO.SybaseADO;

import MiriRix.ADOException;

import java.util.Vector;

public class Sybase_Fields implements MiriRix.ADOFields,Cloneable {

    public Sybase_Field[] vField = null;
    public Sybase_Recordset parentdy = null;
    /**
     * Incremented on the source collection, not on the copy, each time Clone runs.
     */
    public int cloneCount = 0;
    /**
     * Column count, kept equal to vField.length by Append and Delete, while getCount reads
     * vField.length directly.
     */
    public int size = 0;

    public Sybase_Fields() {

    }

    public Sybase_Fields(Sybase_Recordset parent) {

        parentdy = parent;
    }

    /**
     * Sizes vField with recordCount empty slots; the name lookups dereference every slot up to
     * size, so each slot must be filled before they run.
     */
    public Sybase_Fields(Sybase_Recordset parent, int recordCount) {

        parentdy = parent;
        size = recordCount;
        vField = new Sybase_Field[size];
    }

    /**
     * Appends a field to the end. The name is trimmed and must be non-empty, and defineSize goes
     * into actualSize, not definedSize. The new field has no parentfds until it is fetched through
     * getField.
     */
    public void Append(String name, int type, int defineSize) throws ADOException {

        if (parentdy.getState() == 1L)
            throw new ADOException(3219, "The operation requested by the application is not allowed in this context.");

        if (name == null)
            throw new ADOException(
                3001,
                "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");

        String temp_name = name.trim();

        if (temp_name.equals(""))
            throw new ADOException(
                3001,
                "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");

        // Existing Field objects are carried over unchanged; only the array is replaced by one
        // that is one slot longer.
        Vector temp = new Vector(size + 1);

        for (int i = 0; i < size; i++)
            temp.addElement(vField[i]);

        Sybase_Field field = new Sybase_Field();
        field.name = temp_name;

        field.actualSize = defineSize;

        field.type = type;
        temp.addElement(field);

        size++;
        vField = new Sybase_Field[size];
        int k = temp.size();
        for (int i = 0; i < k; i++)
            vField[i] = (Sybase_Field)temp.elementAt(i);
    }

    /**
     * Same as the three-argument Append, but also stores fieldAttrEnum in attributes.
     */
    public void Append(String name, int type, int defineSize, int fieldAttrEnum) throws ADOException {

        if (parentdy.getState() == 1L)
            throw new ADOException(3219, "The operation requested by the application is not allowed in this context.");

        if (name == null)
            throw new ADOException(
                3001,
                "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");

        String temp_name = name.trim();

        if (temp_name.equals(""))
            throw new ADOException(
                3001,
                "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");

        Vector temp = new Vector(size + 1);
        int i = 0;
        for (i = 0; i < size; i++)
            temp.addElement(vField[i]);
        Sybase_Field field = new Sybase_Field();
        field.name = temp_name;
        field.actualSize = defineSize;
        field.type = type;
        field.attributes = fieldAttrEnum;
        temp.addElement(field);
        size++;
        vField = new Sybase_Field[size];
        i = temp.size();
        for (int j = 0; j < i; j++)
            vField[j] = (Sybase_Field)temp.elementAt(j);
    }

    /**
     * Gives the copy its own array of cloned fields, so a later Append or Delete on either
     * collection leaves the other's array untouched.
     */
    public Sybase_Fields Clone(Sybase_Recordset parent) throws CloneNotSupportedException {

        Sybase_Fields objField = (Sybase_Fields)super.clone();
        objField.parentdy = parent;
        cloneCount++;
        objField.vField = new Sybase_Field[size];

        for (int j = 0; j < size; j++)
            objField.vField[j] = (Sybase_Field)vField[j].Clone(this);

        objField.size = size;

        return objField;
    }

    /**
     * Removes the field at ordinal i and shrinks vField by one. The -1 check turns a FindName miss
     * passed from Delete(String) into error 3265.
     */
    public void Delete(int i) throws ADOException {

        if (parentdy.getState() == 1L)
            throw new ADOException(3219, "VALROREX.fields.Delete");

        if (i == -1)
            throw new ADOException(3265, "VALROREX.fields.Delete");

        Vector temp = new Vector(size);

        int j = 0;
        for (j = 0; j < size; j++)
            temp.addElement(vField[j]);

        temp.removeElementAt(i);
        size--;

        vField = new Sybase_Field[size];

        j = temp.size();

        for (i = 0; i < j; i++) {

            vField[i] = (Sybase_Field)temp.elementAt(i);
        }
    }

    public void Delete(String name) throws ADOException {

        if (parentdy.getState() == 1L)
            throw new ADOException(3219, "VALROREX.fields.Delete");

        int i = FindName(name);
        if (i == -1)
            throw new ADOException(3265, "VALROREX.fields.Delete");
        Delete(i);
    }

    /**
     * Trims the name, drops everything up to the last dot, then matches case-insensitively, so
     * "db.t.Col" finds "col"; returns -1 when nothing matches. Unlike getField, it never tries the
     * full dotted name.
     */
    public int FindName(String field) {

        String field_name = field.trim();
        int end_index = field_name.indexOf('.');

        while (end_index != -1) {
            field_name = field_name.substring(end_index + 1);
            end_index = field_name.indexOf('.');
        }

        for (int i = 0; i < size; i++) {

            if (vField[i].name.equalsIgnoreCase(field_name))
                return i;
        }
        return -1;
    }

    /**
     * Searches another recordset's fields, first by the full trimmed name and then by the part
     * after the last dot; returns -1 when the recordset or its fields are null, or when neither
     * pass matches.
     */
    public int findIndexInRecordset(Sybase_Recordset srcRS, String fieldName) throws ADOException {

        if (srcRS == null || srcRS.getFields() == null)
            return -1;

        fieldName = fieldName.trim();
        int fieldQuantity = srcRS.getFields().getCount();

        for (int i = 0; i < fieldQuantity; i++) {

            if (((Sybase_Field)srcRS.getFields().Item(i)).name.equalsIgnoreCase(fieldName))
                return i;
        }

        fieldName = fieldName.trim();
        int end_index = fieldName.indexOf('.');

        while (end_index != -1) {
            fieldName = fieldName.substring(end_index + 1);
            end_index = fieldName.indexOf('.');
        }

        for (int i = 0; i < fieldQuantity; i++) {

            if (((Sybase_Field)srcRS.getFields().Item(i)).name.equalsIgnoreCase(fieldName))
                return i;
        }

        return -1;
    }

    public MiriRix.ADOField Item(int i) throws ADOException {

        return getField(i);
    }

    /**
     * Looks the field up by ordinal, assigns value through setValue and returns the field, so all
     * of setValue's state checks apply.
     */
    public MiriRix.ADOField Item(int index, String value) throws ADOException {

        Sybase_Field field = (Sybase_Field)getField(index);
        field.setValue(value);
        return field;
    }

    public MiriRix.ADOField Item(String str) throws ADOException {

        return getField(str);
    }

    public MiriRix.ADOField Item(String name, String value) throws ADOException {

        Sybase_Field field = (Sybase_Field)getField(name);
        field.setValue(value);
        return field;
    }

    /**
     * Only checks that the collection still belongs to a recordset.
     */
    public void Refresh() throws ADOException {

        if (parentdy == null)
            throw new ADOException(3219, "The operation requested by the application is not allowed in this context.");
    }

    /**
     * Rewinds the chunk state of every chunk-capable field, so the next AppendChunk replaces the
     * value and GetChunk reads from offset 0.
     */
    public void resetChunks() {

        for (int i = 0; i < size; i++) {
            if (!vField[i].notChunkable) {
                vField[i].chunked = false;
                vField[i].chunkOffset = 0;
            }
        }
    }

    public void destroy() {
    }

    public int getCount() throws ADOException {
        if (vField == null)
            return 0;
        else
            return vField.length;
    }

    /**
     * Checks the index against getCount, which reads vField.length, and attaches the field to this
     * collection before returning it.
     */
    public MiriRix.ADOField getField(int index) throws ADOException {
        if (index < 0 || index > getCount() - 1)
            throw new ADOException(
                3265,
                "ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
        vField[index].parentfds = this;
        return vField[index];
    }

    /**
     * Tries a case-insensitive match on the full name first, then on the part after the last dot;
     * unlike FindName, the name is not trimmed.
     */
    public MiriRix.ADOField getField(String str) throws ADOException {
        if (str == null || str.equals(""))
            throw new ADOException(
                3265,
                "ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
        for (int i = 0; i < size; i++) {

            if (vField[i].name.equalsIgnoreCase(str))
            {
                vField[i].parentfds = this;
                return vField[i];
            }
        }

        int end_index = str.indexOf('.');
        String tmpName = str;

        while (end_index != -1) {
            tmpName = tmpName.substring(end_index + 1);
            end_index = tmpName.indexOf('.');
        }

        for (int i = 0; i < size; i++) {

            if (vField[i].name.equalsIgnoreCase(tmpName))
            {
                vField[i].parentfds = this;
                return vField[i];
            }
        }
        throw new ADOException(
            3265,
            "ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
    }

    /**
     * Case-sensitive match on the full name with no dot handling; returns -1 when absent.
     */
    public final int indexOf(String str_param) {

        for (int i = 0; i < size; i++) {

            if (str_param.equals(vField[i].name))
                return i;
        }
        return -1;

    }

    public void setCount(int count) throws ADOException {

        throw new ADOException(3219, "The operation requested by the application is not allowed in this context.");
    }

} //end of class
