package HADO.GenericADO;

import MiriRix.ADOException;
import MiriRix.ADOField;
import MiriRix.ADOFields;

import java.util.Vector;

/**
 * A collection of all the Field objects of a
 * Recordset object
 * <p>
 * Description:
 * Generic_Fields
 */

public class Generic_Fields implements ADOFields {
    public Generic_Field[] Field = null;
    public Generic_Recordset parentdy = null;
    public int mode = 0;
    public int count = 0;

    // Create Fields collection.

    public Generic_Fields() {
    }

    public Generic_Fields(Generic_Recordset parentdy) {
        this.parentdy = parentdy;
    }

    // Specific Methods of this Class

    /**
     * The Append method appends a Field object to the Fields collection.
     *
     * @param colName
     * string A string expression containing the name of the new Field Object.
     * @param type
     * the data type of the field to be appended.
     * @param size
     * the actual size of the field (three argument form) or its defined size
     * (four argument form).
     * @param attributes
     * (four argument form) the attributes of the field.
     *
     * @exception ADOException
     *
     * The Recordset is open.
     *
     * The application is using arguments that are of the wrong type ,
     * are out of acceptable range,or are in conflict with one another.
     *
     * The field already exists (four argument form).
     */

    public void Append(String colName, int type, int size) throws ADOException {
        if (parentdy.getState() == 1L) {
            throw new ADOException(3219,
                                   "The operation requested by the application is not allowed in this context.");
        }

        if (colName == null) {
            throw new ADOException(3001,
                                   "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
        }
        String name = colName.trim();

        if (name.equals("")) {
            throw new ADOException(3001,
                                   "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
        }

        Vector v = new Vector(count + 1);
        for (int i = 0; i < count; i++) {
            v.addElement(Field[i]);
        }

        Generic_Field f = new Generic_Field();
        f.name = name;
        f.actualSize = size;
        f.definedSize = size;
        f.type = type;

        v.addElement(f);
        count++;

        Field = new Generic_Field[count];

        // copy the vector back into the array
        int ssize = v.size();
        for (int i = 0; i < ssize; i++) {
            Field[i] = (Generic_Field) v.elementAt(i);
        }
    }

    public void Append(String colName, int type, int size,
                       int attributes) throws ADOException {

        if (parentdy.getState() == 1L) {
            throw new ADOException(3219,
                                   "The operation requested by the application is not allowed in this context.");
        }

        if (colName == null) {
            throw new ADOException(3001,
                                   "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
        }
        String name = colName.trim();

        if (name.equals("")) {
            throw new ADOException(3001,
                                   "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
        }

        int j = FindName(name);

        if (j != -1) {
            throw new ADOException(3367, "Field already exit");
        }

        Vector v = new Vector(count + 1);
        for (int i = 0; i < count; i++) {
            v.addElement(Field[i]);
        }

        Generic_Field f = new Generic_Field();
        f.name = name;
        f.definedSize = size;
        f.type = type;
        f.attributes = attributes;

        v.addElement(f);
        count++;

        Field = new Generic_Field[count];

        // copy the vector back into the array
        int ssize = v.size();
        for (int i = 0; i < ssize; i++) {
            Field[i] = (Generic_Field) v.elementAt(i);
        }

    }

    /**
     * 清除records 的所有值
     */
    public void clearValues() {
        for (int i = 0; i < count; i++) {
            Field[i].value = null;
            Field[i].changed = false;
        }
    }

    /**
     * The Delete method deletes a Field object from the Fields collection.
     *
     * @param Name
     * the ordinal number or the name of the field to be deleted.
     *
     * @exception ADOException
     *
     * The Recordset is open.
     *
     * Could not find the object in the collection corresponding
     *     to the name or ordinal reference requested by the
     *        application.
     */
    public void Delete(int Name) throws ADOException {
        if (parentdy.getState() == 1L) {
            throw new ADOException(3219, "VALROREX.fields.Delete");
        }

        if (Name < 0 || Name >= count) {
            throw new ADOException(3265, "VALROREX.fields.Delete");
        }

        Vector v = new Vector(count);
        for (int i = 0; i < count; i++) {
            v.addElement(Field[i]);
        }

        v.removeElementAt(Name);

        count--;
        Field = new Generic_Field[count];

        // copy the vector back into the array
        int ssize = v.size();
        for (int i = 0; i < ssize; i++) {
            Field[i] = (Generic_Field) v.elementAt(i);
        }
    }

    public void Delete(String Name) throws ADOException {
        if (parentdy.getState() == 1L) {
            throw new ADOException(3219, "VALROREX.fields.Delete");
        }

        int j = FindName(Name);
        if (j == -1) {
            throw new ADOException(3265, "VALROREX.fields.Delete");
        }
        else {
            Delete(j);
        }
    }

    /**
    * The FindName method is self define method in Fields collection.
    *
    * @param Name
    *  string search name of the field.
    * @return
    *  Integer field index number of the seached field. -1 represent search fail.
   */
    public int FindName(String Name) throws ADOException {

        int i = -1;

        String found = Name.trim();
        int j = found.indexOf('.');
        while (j != -1) {
            found = found.substring(j + 1);
            j = found.indexOf('.');
        }

        for (j = 0; j < count; j++) {
            if (Field[j].name.equalsIgnoreCase(found)) {
                i = j;
                break;
            }
        }
        return i;
    }

    /**
     * The Item method allows access to a member of a Fields collection by ordinal or
     * by name. The forms with a second argument also set the value of the field.
     *
     * @param Index
     * the ordinal position of a member of the Fields collection.
     *
     * @exception ADOException
     *
     * Could not find the object in the collection corresponding
     *     to the name or ordinal reference requested by the
     *        application.
     */
    public ADOField Item(int Index) throws ADOException {
        return getField(Index);
    }

    public ADOField Item(int Index, String Key) throws ADOException {
        Generic_Field field = (Generic_Field) getField(Index);

        field.setValue(Key);

        return field;
    }

    public ADOField Item(String Name) throws ADOException {
        return getField(Name);
    }

    public ADOField Item(String Name, String Key) throws ADOException {
        Generic_Field field = (Generic_Field) getField(Name);

        field.setValue(Key);
        return field;
    }

    /**
     * The Refresh method only checks that the collection belongs to a Recordset.
     *
     * @exception ADOException
     * The collection has no parent Recordset.
     */
    public void Refresh() throws ADOException {
        if (parentdy == null) {
            throw new ADOException(91, null);
        }
    }

    /**
     * clear Fields
     */
    public void clearFields() {
        Field = null;
        count = 0;
    }

    /**
     * destroy method desc
     */
    public void destroy() {
    }

    /**
     * The Count property returns the number of objects in this.Field collection.
     *
     * @return
     * integer the number of fields in the collection
     *
     * @Target This property is readable and not writable.
     */
    public int getCount() throws ADOException {
        if (Field == null) {
            return 0;
        } else {
            return Field.length;
        }
    }

    /**
     * Retern ADOField from index position number.
     *
     * @param index
     * A numeric value that can be used to access a member of the Fields
     *  collection.
     *
     * @return ADOField ADOField object.
     * @exception ADOException Could not find the object in the collection corresponding
     *     to the name or ordinal reference requested by the application.
     */
    public ADOField getField(int index) throws ADOException {
        if (index < 0 || index > getCount() - 1) {
            throw new ADOException(3265,
                                   "ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
        }

        Field[index].parentfds = this;
        return Field[index];
    }

    /**
     * Retern ADOField from name is String.
     *
     * @param name
     * A string expression containing the name of a Field Object. If no field
     * matches the whole name, the part after the last '.' is tried.
     *
     * @return ADOField ADOField object.
     * @exception ADOException The name is empty, or could not find the object
     *     in the collection corresponding to the name requested by the application.
     */
    public ADOField getField(String name) throws ADOException {

        if (name == null || name.equals("")) {
            throw new ADOException(94, null);
        }

        int numCols = count; // fields count
        for (int i = 0; i < numCols; i++) {
            if (Field[i].name.equalsIgnoreCase(name)) {
                Field[i].parentfds = this;
                return Field[i];
            }
        }

        int qi = name.indexOf('.');
        while (qi != -1) {
            name = name.substring(qi + 1);
            qi = name.indexOf('.');
        }
        for (int i = 0; i < numCols; i++) {
            if (Field[i].name.equalsIgnoreCase(name)) { //--相匹配
                Field[i].parentfds = this;
                return Field[i];
            }
        }
        throw new ADOException(3265,
                               "ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
    }

    /**
     * The Count property can not be set.
     *
     * @param count
     * ignored
     *
     * @exception ADOException
     * Always, the operation is not allowed in this context.
     */
    public void setCount(int count) throws ADOException {
        throw new ADOException(3219,
                               "The operation requested by the application is not allowed in this context.");
    }

}
