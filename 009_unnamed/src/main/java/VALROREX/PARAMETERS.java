/*
 * Exposes an ADOParameters collection to scripts as a "Parameters" object. invokeM matches the
 * function name case-insensitively against methodNames and forwards to Append, Item, Delete or
 * Refresh on the wrapped collection, wrapping each looked-up entry in a new PARAMETER. getProp and
 * setProp handle Count and indexed Item assignment, and each caught ADOException is rethrown as a
 * halcexcep through throwAsHalc.
 */
package VALROREX;

import MiriRix.ADOException;
import MiriRix.ADOParameters;

import halc.com.halccollection;
import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import unnamed.DateConverter;
import unnamed.ValueEnumerator;

public class PARAMETERS implements halcwrap, halccollection {
    
    public ADOParameters parameters;
    /**
     * Index order drives invokeM (0 append, 1 item, 2 delete, 3 refresh) and differs from the
     * order getMethodNames reports.
     */
    public String[] methodNames = {
        "append",
        "item",
        "delete",
        "Refresh"
    };
    public int refCount = 0;
    
    /**
     * Always throws a halcexcep built from ADOException 177; usable instances come only from the
     * one-argument constructor.
     */
    public PARAMETERS() throws halcexcep {
        ADOException e = new ADOException(177, "object.buildin.server");
        throwAsHalc(e);
    }
    
    public PARAMETERS(ADOParameters p) {
        parameters = p;
    }
    
    public long getCount() throws ADOException {
        // count property
        return parameters.getCount();
    }
    
    /**
     * Every assignment is rejected with ADOException 3218.
     */
    public void setCount(long n) throws ADOException {
        throw new ADOException(3218, "VALROREX.PARAMETERS");
    }
    
    /**
     * Appends the ADOParameter held inside the wrapper, not the PARAMETER itself.
     */
    public void Append(PARAMETER p) throws ADOException {
        parameters.Append(p.parameter);
    }
    
    public void Delete(int i) throws ADOException {
        parameters.Delete(i);
    }
    
    /**
     * Each lookup wraps the entry in a new PARAMETER whose refCount starts at 0.
     */
    public PARAMETER Item(int i) throws ADOException {
        return new PARAMETER(parameters.Item(i));
    }
    
    public PARAMETER Item(String i) throws ADOException {
        return new PARAMETER(parameters.Item(i));
    }
    
    public void Refresh() throws ADOException {
        parameters.Refresh();
    }
    
    public Object getObject() {
        return this;
    }
    
    public String getTypeName() {
        return "Parameters";
    }
    
    public void addRef(int i) {
        refCount += i;
    }
    
    public void destroy() {
        parameters.destroy();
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
        if (refCount == 0) {
            return false;
        }
        return true;
    }
    
    public String[] getMethodNames() {
        String[] methodNames = {
            "Append",
            "Delete",
            "Item",
            "Refresh"
        };
        return methodNames;
    }
    
    /**
     * type starts at -1, so a null arg never takes the name branch of Item. Append expects arg.obj
     * to hold a PARAMETER. Item looks up by name for true type 12 and by integer index otherwise,
     * and Delete always converts to an integer index.
     */
    public halctype invokeM(String function, halctype arg) throws halcexcep {
        try {
            int method = -1;
            byte type = -1;
            if (arg != null) {
                type = pubopt.getTrueType(arg.type);
            }
            
            for (int i = 0; i < methodNames.length; i++) {
                if (methodNames[i].equalsIgnoreCase(function)) {
                    method = i;
                    break;
                }
            }
            
            switch (method) {
                case 0: {
                    Append((PARAMETER)arg.obj);
                    return null;
                }
                case 1: {
                    if (type == 12) {
                        return DateConverter.wrapObject(Item(pubopt.toString(arg)));
                    } else {
                        return DateConverter.wrapObject(Item(pubopt.toInt(arg)));
                    }
                }
                case 2: {
                    Delete(pubopt.toInt(arg));
                    return null;
                }
                case 3: {
                    Refresh();
                    return null;
                }
            }
            ADOException e = new ADOException(-2146827850, "VALROREX.Parameters." + function);
            throwAsHalc(e);
        } catch (ADOException e) {
            throwAsHalc(e);
        }
        return null;
    }
    
    /**
     * Calls with several arguments always raise -2146827850.
     */
    public halctype invokeM(String function, halctype[] args) throws halcexcep {
        ADOException e = new ADOException(-2146827850, "VALROREX.Parameters." + function);
        throwAsHalc(e);
        return null;
    }
    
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
     * Accepts the call and does nothing; indexed assignment is carried out by setProp(String,
     * halctype[]).
     */
    public void setItem(halctype k, halctype v) throws halcexcep {
    }
    
    /**
     * Collects one wrapped PARAMETER per index from 0 to getCount() - 1, reading the count again
     * on each pass.
     */
    public ValueEnumerator newEnum() throws halcexcep {
        try {
            ValueEnumerator k = new ValueEnumerator();
            for (int i = 0; i < this.getCount(); i++) {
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
    
    public void setProp(String name, halctype value) throws halcexcep {
        try {
            if (name.equalsIgnoreCase("Count")) {
                byte t = pubopt.getTrueType(value.type);
                // Only true types 3 to 5 reach setCount, which then always throws; other types are
                // ignored without error.
                if (t >= 3 && t <= 5) {
                    setCount(pubopt.toInt(value));
                }
            } else {
                ADOException e = new ADOException(-2146827850, "VALROREX.Parameters." + name);
                throwAsHalc(e);
            }
        }
        catch(ADOException e) {
            throwAsHalc(e);
        }
    }
    
    /**
     * Item with exactly two arguments sets the parameter's value to the second argument's string
     * form; other argument counts do nothing.
     */
    public void setProp(String name, halctype[] args) throws halcexcep {
        try {
            if (name.equalsIgnoreCase("Item")) {
                if (args.length == 2) {
                    if (pubopt.getTrueType(args[0].type) == 12) {
                        PARAMETER p = Item(pubopt.toString(args[0]));
                        p.setValue(pubopt.toString(args[1]));
                    } else {
                        PARAMETER p = Item(pubopt.toInt(args[0]));
                        p.setValue(pubopt.toString(args[1]));
                    }
                }
            } else {
                ADOException e = new ADOException(-2146827850, "VALROREX.Parameters." + name);
                throwAsHalc(e);
            }
        }
        catch(ADOException e) {
            throwAsHalc(e);
        }
    }
    
    /**
     * Count comes back as a number of type 5. Reading Refresh performs a refresh and yields null.
     */
    public halctype getProp(String name) throws halcexcep {
        try {
            if (name.equalsIgnoreCase("count")) {
                return DateConverter.makeNumber(getCount(), (byte) 5);
            } else if (name.equalsIgnoreCase("Refresh")) {
                Refresh();
            } else {
                ADOException e = new ADOException(-2146827850, "VALROREX.Parameters." + name);
                throwAsHalc(e);
            }
        }
        catch(ADOException e) {
            throwAsHalc(e);
        }
        return null;
    }
    
    /**
     * Copies the code, source and message into a halcexcep and always throws it.
     */
    private void throwAsHalc(ADOException e) throws halcexcep {
        halcexcep h = new halcexcep(e.getErrorCode(), e.getSource(), null);
        h.setMessage(e.getMessage());
        throw h;
    }
    
}
