/*
 * Exposes an ADOFields collection to the halc scripting layer as a "Fields" object. Script calls
 * arrive by name through invokeM, getProp and setProp. They are matched case-insensitively against
 * methodNames or fixed property names and forwarded to the typed Append, Delete, Item and Refresh
 * wrappers, which call the wrapped ADOFields. Each Append or Delete replaces recordset.fields with
 * a new FIELDS built from the owning recordset's current fields, so recordset must be set before
 * those run. Item results are wrapped as FIELD objects carrying the recordset's permissionManager,
 * and each caught ADOException is rethrown as a halcexcep through throwAsHalc.
 */
package VALROREX;

import MiriRix.ADOException;
import MiriRix.ADOFields;

import halc.com.halccollection;
import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import unnamed.DateConverter;
import unnamed.ValueEnumerator;

public class FIELDS implements halcwrap, halccollection {

    /**
     * Wrapped ADOFields that the collection operations forward to; it stays null only under the
     * no-argument constructor, which always throws.
     */
    public ADOFields fields = null;
    /**
     * Owning recordset: it supplies permissionManager to each FIELD and receives a fresh FIELDS
     * after every Append or Delete.
     */
    public RECORDSET recordset = null;

    /**
     * Dispatch table for both invokeM overloads: the index of the case-insensitive match picks the
     * switch case (0 Append, 1 Delete, 2 Item, 3 Refresh), so reordering entries changes which
     * method runs.
     */
    public String[] methodNames = {
        "Append",
        "Delete",
        "Item",
        "Refresh"
    };

    /**
     * Construction without arguments always fails by converting ADOException 177 into a halcexcep,
     * so usable instances come only from the two-argument constructor.
     */
    public FIELDS() throws halcexcep {
        ADOException e = new ADOException(177, "object.buildin.server");
        throwAsHalc(e);
    }

    public FIELDS(ADOFields f, RECORDSET r) {
        fields = f;
        recordset = r;
    }

    public int getCount() throws ADOException {
        // count property
        return fields.getCount();
    }

    /**
     * Count cannot be assigned: every value raises ADOException 3219, which setProp turns into a
     * halcexcep.
     */
    public void setCount(int n) throws ADOException {
        throw new ADOException(3219, "VALROREX.FIELDS");
    }

    /**
     * Passes 0 as the fourth argument to the four-argument overload, then rebuilds
     * recordset.fields from recordset.recordset.getFields().
     */
    public void Append(String n, int t, int dt) throws ADOException {
        Append(n, t, dt, 0);
        recordset.fields = new FIELDS(recordset.recordset.getFields(), recordset);
    }

    public void Append(String n, int t, int dt, int p) throws ADOException {
        fields.Append(n, t, dt, p);
        // Replaces the recordset's wrapper with one built from recordset.recordset.getFields()
        // after the change; this object keeps its own fields reference.
        recordset.fields = new FIELDS(recordset.recordset.getFields(), recordset);
    }

    public void Delete(int i) throws ADOException {
        fields.Delete(i);
        recordset.fields = new FIELDS(recordset.recordset.getFields(), recordset);
    }

    public void Delete(String i) throws ADOException {
        fields.Delete(i);
        recordset.fields = new FIELDS(recordset.recordset.getFields(), recordset);
    }


    /**
     * Builds a new FIELD on every call, so two lookups of the same field give distinct wrapper
     * objects.
     */
    public FIELD Item(int i) throws ADOException {
        return new FIELD(fields.Item(i), recordset.permissionManager);
    }

    public FIELD Item(String i) throws ADOException {
        return new FIELD(fields.Item(i), recordset.permissionManager);
    }

    public void Refresh() throws ADOException {
        fields.Refresh();
    }



    public Object getObject() {
        return this;
    }

    public String getTypeName() {
        return "Fields";
    }

    public void addRef(int i) {
        // nop;
    }

    public void destroy() {
        // nop;
    }

    public boolean hasDefProp() {
        return false;
    }

    public halctype getDeftProp() {
        return null;
    }

    public void setDeftProp(halctype h) {
        // nop;
    }

    public boolean hasRef() {
        return true;
    }

    public String[] getMethodNames() {
        return new String[] {
            "Append",
            "Delete",
            "Item",
            "Refresh"
        };
    }

    /**
     * Single-argument dispatch. True type 12 selects the name overload (converted with toString);
     * any other type selects the index overload (converted with toInt). A null arg leaves type at
     * 0. Append always reports Argument not optional here, because the four-argument path needs at
     * least a name and a type.
     */
    public halctype invokeM(String function, halctype arg) throws halcexcep {
        try {
            int method = -1;
            byte type = 0;
            if (arg != null) {
                type = pubopt.getTrueType(arg.type);
            }
            for (int i = 0; i < methodNames.length; i++) {
                if (function.equalsIgnoreCase(methodNames[i])) {
                    method = i;
                    break;
                }
            }
            switch (method) {
                case 0: {
                    throwArgumentNotOptional();
                    return null;
                }
                case 1: {
                    if (type == 12) {
                        Delete(pubopt.toString(arg));
                        return null;
                    } else {
                        Delete(pubopt.toInt(arg));
                        return null;
                    }
                }
                case 2: {
                    if (type == 12) {
                        return DateConverter.wrapObject(Item(pubopt.toString(arg)));
                    } else {
                        return DateConverter.wrapObject(Item(pubopt.toInt(arg)));
                    }
                }
                case 3: {
                    Refresh();
                    return null;
                }
            }
            // Reached only when no methodNames entry matched, since every matched case returns or
            // throws.
            ADOException e = new ADOException(-2146827850, "VALROREX.Fields." + function);
            throwAsHalc(e);
        }
        catch(ADOException e) {
            throwAsHalc(e);
        }
        return null;
    }

    /**
     * Multi-argument dispatch handles only Append and Item. Delete and Refresh match an entry but
     * have no case, so they fall through to the -2146827850 error.
     */
    public halctype invokeM(String function, halctype[] args) throws halcexcep {
        try {
            int method = -1;
            for (int i = 0; i < methodNames.length; i++) {
                if (function.equalsIgnoreCase(methodNames[i])) {
                    method = i;
                    break;
                }
            }
            switch (method) {
                case 0: {
                    // Append takes two to four arguments: more than four raise 41001, and exactly
                    // one raises Argument not optional.
                    if (args.length > 4) {
                        throw new ADOException(41001, "VALROREX.Fields.Append");
                    }

                    if (args.length == 1) {
                        throwArgumentNotOptional();
                    }

                    String n = "";
                    int type = 0;
                    int dtspec = 0;
                    int attrib = 0;

                    // Type 14 on the name or type argument is treated as omitted and rejected; the
                    // third and fourth arguments are read only when present.
                    byte type1 = pubopt.getTrueType(args[0].type);
                    byte type2 = pubopt.getTrueType(args[1].type);
                    if (type1 == 14) {
                        throwArgumentNotOptional();
                    } else {
                        n = pubopt.toString(args[0]);
                    }

                    if (type2 == 14) {
                        throwArgumentNotOptional();
                    } else {
                        type = pubopt.toInt(args[1]);
                    }

                    if (args.length >= 3) {
                        if (pubopt.getTrueType(args[2].type) == 14) {
                            // An omitted (type 14) third argument falls back to 4, while an absent
                            // one leaves 0: Append("A", 3) passes dtspec 0, but Append("A", 3,
                            // <type 14>) passes 4.
                            dtspec = 4;
                        } else {
                            dtspec = pubopt.toInt(args[2]);
                        }
                    }
                    if (args.length >= 4) {
                        if (pubopt.getTrueType(args[3].type) == 14) {
                            // Unlike the third argument, an omitted fourth argument is rejected.
                            throwArgumentNotOptional();
                        } else {
                            attrib = pubopt.toInt(args[3]);
                        }
                    }
                    // The four-argument overload also rebuilds recordset.fields.
                    Append(n, type, dtspec, attrib);
                    return null;
                }
                case 2: {
                    // With one argument Item reads a field; with two it assigns the second
                    // argument to that field through setItem. More than two raise 41001, and none
                    // raises Argument not optional.
                    if (args.length > 2) {
                        throw new ADOException(41001, "VALROREX.Fields.Item");
                    }
                    if (args.length == 0) {
                        throwArgumentNotOptional();
                    }
                    if (args.length == 1) {
                        return getItem(args[0]);
                    }
                    this.setItem(args[0], args[1]);
                    return null;
                }
            }
            ADOException e = new ADOException(-2146827850, "VALROREX.Fields." + function);
            throwAsHalc(e);
        }
        catch(ADOException e) {
            throwAsHalc(e);
        }
        return null;
    }

    /**
     * Follows the same rule as invokeM: true type 12 looks up by name, any other type by integer
     * index, and the FIELD comes back wrapped by DateConverter.wrapObject.
     */
    public halctype getItem(halctype index) throws halcexcep {
        try {
            if (pubopt.getTrueType(index.type) == 12) {
                return DateConverter.wrapObject(Item(pubopt.toString(index)));
            } else {
                 return DateConverter.wrapObject(Item(pubopt.toInt(index)));
            }
        }
        catch(ADOException e) {
            throwAsHalc(e);
            return null;
        }
    }

    /**
     * The field is found by name or index as in getItem, and v is always passed to setValue as
     * pubopt.toString(v), whatever its type.
     */
    public void setItem(halctype k, halctype v) throws halcexcep {
        try {
            if (pubopt.getTrueType(k.type) == 12) {
                FIELD f = Item(pubopt.toString(k));
                f.setValue(pubopt.toString(v));
            } else {
                FIELD f = Item(pubopt.toInt(k));
                f.setValue(pubopt.toString(v));
            }
        }
        catch(ADOException e) {
            throwAsHalc(e);
        }
    }

    /**
     * Snapshots the fields by index from 0 to getCount() - 1, reading the count again on each
     * pass; an empty collection yields an empty enumerator.
     */
    public ValueEnumerator newEnum() throws halcexcep {
        try {
            ValueEnumerator k = new ValueEnumerator();
            for (int i = 0; i < fields.getCount(); i++) {
                k.add(DateConverter.wrapObject(Item(i)));
            }
            return k;
        }
        catch(ADOException e) {
            throwAsHalc(e);
            return null;
        }
    }

    public String[] getPropNames() {
        String[] fields = {"Count"};
        return fields;
    }

    /**
     * Only Count is recognised, and assigning it always ends in a halcexcep because setCount
     * throws.
     */
    public void setProp(String name, halctype value) throws halcexcep {
        try {
            if (name.equalsIgnoreCase("Count")) {
                setCount(pubopt.toInt(value));
            } else {
                ADOException e = new ADOException(-2146827850, "VALROREX.Fields." + name);
                throwAsHalc(e);
            }
        }
        catch(ADOException e) {
            throwAsHalc(e);
        }
    }

    /**
     * Indexed assignment Item(key) = value. Any argument count other than two under the Item name
     * does nothing, and any other name raises -2146827850.
     */
    public void setProp(String name, halctype[] args) throws halcexcep {
        try {
            if (name.equalsIgnoreCase("Item")) {
                if (args.length == 2) {
                    if (pubopt.getTrueType(args[0].type) == 12) {
                        FIELD f = Item(pubopt.toString(args[0]));
                        f.setValue(pubopt.toString(args[1]));
                    } else {
                        FIELD f = Item(pubopt.toInt(args[0]));
                        f.setValue(pubopt.toString(args[1]));
                    }
                }
            } else {
                ADOException e = new ADOException(-2146827850, "VALROREX.Fields." + name);
                throwAsHalc(e);
            }
        }
        catch(ADOException e) {
            throwAsHalc(e);
        }
    }

    /**
     * Count is returned as a number of type 5. Reading Refresh performs the refresh and yields
     * null.
     */
    public halctype getProp(String name) throws halcexcep {
        try {
            if (name.equalsIgnoreCase("Count")) {
                return DateConverter.makeNumber(getCount(), (byte) 5);
            } else if (name.equalsIgnoreCase("Refresh")) {
                Refresh();
            } else {
                ADOException e = new ADOException(-2146827850, "VALROREX.Fields." + name);
                throwAsHalc(e);
            }
        }
        catch(ADOException e) {
            throwAsHalc(e);
        }
        return null;
    }

    /**
     * Copies the code, source and message into a halcexcep and always throws it, so statements
     * after a call to it never run.
     */
    private void throwAsHalc(ADOException e) throws halcexcep {
        halcexcep h = new halcexcep(e.getErrorCode(), e.getSource(), null);
        h.setMessage(e.getMessage());
        throw h;
    }

    /**
     * Raises Argument not optional as ADOException -2147217887, converted to a halcexcep.
     */
    private void throwArgumentNotOptional() throws halcexcep {
        ADOException e = new ADOException(-2147217887, "VALROREX.Fields");
        e.setMessage("Argument not optional.");
        throwAsHalc(e);
    }
}
