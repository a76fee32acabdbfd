/*
 * Wraps one ADOParameter as a scripting "Parameter" object whose default property is its value.
 * The typed getters and setters forward to the wrapped parameter. getProp and setProp find a
 * property's index in propertyNames case-insensitively and switch on it, so that array's order
 * drives dispatch. Reads of Value go through toHalctype, which uses getHalcDataType to pick a halc
 * type from the parameter's type and converts the raw value to match. Each caught ADOException
 * leaves as a halcexcep via throwAsHalc, and refCount is raised by addRef and read by hasRef.
 */
package VALROREX;

import MiriRix.ADOException;
import MiriRix.ADOParameter;

import HADO.HParameter;

import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import unnamed.DateConverter;
import unnamed.PermissionAware;
import unnamed.ScriptSecurityManager;

public class PARAMETER implements halcwrap,PermissionAware {
    
    /**
     * The wrapped parameter is a fresh HParameter when built without arguments, otherwise the one
     * passed in.
     */
    public ADOParameter parameter;
    /**
     * Changed by addRef by any amount, including negative ones; hasRef reports whether it is
     * non-zero.
     */
    public int refCount = 0;
    /**
     * Index order drives invokeM: 0 appends a chunk, and 1 returns an entry of the Properties
     * collection.
     */
    public String[] methodNames = {
        "appendchunk",
        "properties",
    };
    
    /**
     * Index order drives cases 0 to 8 of getProp and setProp; the trailing properties entry is
     * reachable by name even though getPropNames leaves it out.
     */
    public String[] propertyNames = {
        "attributes",
        "direction",
        "name",
        "numericscale",
        "precision",
        "size",
        "type",
        "value",
        "properties",
    };
    
    public PARAMETER() {
        parameter = new HParameter();
    }
    
    public PARAMETER(ADOParameter p) {
        parameter = p;
    }
    
    
    public void AppendChunk(String cs) throws ADOException {
        parameter.AppendChunk(cs);
    }
    
    public long getAttributes() throws ADOException {
        return parameter.getAttributes();
    }
    
    public void setAttributes(long l) throws ADOException {
        parameter.setAttributes(l);
    }
    
    public int getDirection() throws ADOException {
        return parameter.getDirection();
    }
    
    public void setDirection(int d) throws ADOException {
        parameter.setDirection(d);
    }
    
    public String getName() throws ADOException {
        return parameter.getName();
    }
    
    public void setName(String n) throws ADOException {
        parameter.setName(n);
    }
    
    public int getNumericScale() throws ADOException {
        return parameter.getNumericScale();
    }
    
    public void setNumericScale(int p) throws ADOException {
        parameter.setNumericScale(p);
    }
    
    public int getPrecision() throws ADOException {
        return parameter.getPrecision();
    }
    
    public void setPrecision(int p) throws ADOException {
        parameter.setPrecision(p);
    }
    
    public long getSize() throws ADOException {
        return parameter.getSize();
    }
    
    public void setSize(long s) throws ADOException {
        parameter.setSize(s);
    }
    
    public int getType() throws ADOException {
        return parameter.getType();
    }
    
    public void setType(int t) throws ADOException {
        parameter.setType(t);
    }
    
    public Object getValue() throws ADOException {
        return parameter.getValue();
    }
    
    public void setValue(Object v) throws ADOException {
        parameter.setValue(v);
    }
    
    /**
     * Builds a new PROPERTIES over this parameter on each call, so every Properties(index) lookup
     * creates its own collection.
     */
    public PROPERTIES getProperties() throws ADOException,halcexcep {
        return new PROPERTIES(this);
    }
    
    /**
     * Properties cannot be replaced: every call throws ADOException 5.
     */
    public void setProperties(PROPERTIES p) throws ADOException {
        throw new ADOException(5,null);
    }
    
    public PROPERTY Properties(int index) throws ADOException,halcexcep {
        return getProperties().Item(index);
    }
    
    public PROPERTY Properties(String index) throws ADOException,halcexcep {
        return getProperties().Item(index);
    }
    
    public Object getObject() {
        return this;
    }
    
    public String getTypeName() {
        return "Parameter";
    }
    
    public void addRef(int i) {
        refCount += i;
    }
    
    /**
     * Forwards to the wrapped parameter's destroy; refCount is left unchanged.
     */
    public void destroy() {
        parameter.destroy();
    }
    
    public boolean hasDefProp() {
        return true;
    }
    
    
    /**
     * The default property is Value, read through the same conversion as getProp("Value").
     */
    public halctype getDeftProp() throws halcexcep {
        return toHalctype();
    }
    
    /**
     * True type 13 or 1 clears the value to null; anything else is stored in its string form, so
     * numbers reach the parameter as text.
     */
    public void setDeftProp(halctype h) throws halcexcep {
        try {
            if (pubopt.getTrueType(h.type) == 13 || pubopt.getTrueType(h.type) == 1) {
                setValue(null);
            } else {
                setValue(pubopt.toString(h));
            }
        }
        catch(ADOException e) {
            throwAsHalc(e);
        }
    }
    
    public boolean hasRef() {
        if (refCount == 0) {
            return false;
        }
        return true;
    }
    
    public String[] getMethodNames() {
        String[] s = {"AppendChunk"};
        return s;
    }
    
    /**
     * Resolves function against methodNames first, so an unknown name fails with -2146827850
     * whatever the argument. For properties, true type 12 looks up by name and any other type by
     * integer index.
     */
    public halctype invokeM(String function, halctype h) throws halcexcep {
        try {
            int m = -1;
            byte t = 0;
            for (int i = 0; i < methodNames.length; i++) {
                if (methodNames[i].equalsIgnoreCase(function)) {
                    m = i;
                    break;
                }
            }
            if (h != null) {
                t = pubopt.getTrueType(h.type);
            }
            switch (m) {
                case 0: {
                    AppendChunk(pubopt.toString(h));
                    return null;
                }
                case 1: {
                    if (t == 12) {
                        return DateConverter.wrapObject(Properties(pubopt.toString(h)));
                    } else {
                        return DateConverter.wrapObject(Properties(pubopt.toInt(h)));
                    }
                }
            }
            throwAsHalc(new ADOException(-2146827850,"VALROREX.Parameter."+function));
            return null;
        }
        catch(ADOException e) {
            throwAsHalc(e);
            return null;
        }
    }
    
    /**
     * Calls with several arguments are not dispatched and always raise -2146827850.
     */
    public halctype invokeM(String function, halctype[] args) throws halcexcep {
        throwAsHalc(new ADOException(-2146827850,"VALROREX.Parameter."+function));
        return null;
    }
    
    public String[] getPropNames() {
        return new String[] {
            "Attributes",
            "Direction",
            "Name",
            "NumericScale",
            "Precision",
            "Size",
            "Type",
            "Value",
        };
    }
    
    /**
     * Attributes is converted with toLong; Direction, NumericScale, Precision, Size and Type with
     * toInt; Name with toString. Value follows the same null rule as setDeftProp.
     */
    public void setProp(String name,halctype h) throws halcexcep {
        try {
            int m = -1;
            for (int i = 0; i < propertyNames.length; i++) {
                if (propertyNames[i].equalsIgnoreCase(name)) {
                    m = i;
                    break;
                }
            }
            switch (m) {
                case 0: {
                    setAttributes(pubopt.toLong(h));
                    return;
                }
                case 1: {
                    setDirection(pubopt.toInt(h));
                    return;
                }
                case 2: {
                    setName(pubopt.toString(h));
                    return;
                }
                case 3: {
                    setNumericScale(pubopt.toInt(h));
                    return;
                }
                case 4: {
                    setPrecision(pubopt.toInt(h));
                    return;
                }
                case 5: {
                    setSize(pubopt.toInt(h));
                    return;
                }
                case 6: {
                    setType(pubopt.toInt(h));
                    return;
                }
                case 7: {
                    if (pubopt.getTrueType(h.type) == 13 || pubopt.getTrueType(h.type) == 1) {
                        setValue(null);
                    } else {
                        setValue(pubopt.toString(h));
                    }
                    return;
                }
                case 8: {
                    // setProperties throws error 5 for every value, so this case always ends in a
                    // halcexcep.
                    setProperties((PROPERTIES)h.obj);
                    return;
                }
            }
            throwAsHalc(new ADOException(-2146827850,"VALROREX.Parameter."+name));
            return;
        }
        catch(ADOException e) {
            throwAsHalc(e);
        }
    }
    
    public void setProp(String n,halctype[] a) throws halcexcep {
        throwAsHalc(new ADOException(-2146827850,"VALROREX.Parameter."+n));
    }
    
    /**
     * Attributes, Size and Type come back as numbers of type 5, and Direction, NumericScale and
     * Precision as type 4. Name comes back as a string, Value through toHalctype, and properties
     * as a wrapped PROPERTIES collection.
     */
    public halctype getProp(String name) throws halcexcep {
        try {
            int m = -1;
            for (int i = 0; i < propertyNames.length; i++) {
                if (propertyNames[i].equalsIgnoreCase(name)) {
                    m = i;
                    break;
                }
            }
            switch (m) {
                case 0: {
                    return DateConverter.makeNumber(getAttributes(), (byte) 5);
                }
                case 1: {
                    return DateConverter.makeNumber(getDirection(), (byte) 4);
                }
                case 2: {
                    return DateConverter.makeString(getName());
                }
                case 3: {
                    return DateConverter.makeNumber(getNumericScale(), (byte) 4);
                }
                case 4: {
                    return DateConverter.makeNumber(getPrecision(), (byte) 4);
                }
                case 5: {
                    return DateConverter.makeNumber(getSize(), (byte) 5);
                }
                case 6: {
                    return DateConverter.makeNumber(getType(), (byte) 5);
                }
                case 7: {
                    return toHalctype();
                }
                case 8: {
                    return DateConverter.wrapObject(getProperties());
                }
            }
            throwAsHalc(new ADOException(-2146827850,"VALROREX.Parameter."+name));
            return null;
        }
        catch(ADOException e) {
            throwAsHalc(e);
            return null;
        }
    }
    
    
    /**
     * Ignores the manager, so no permission state is kept.
     */
    public void setPermissionManager(ScriptSecurityManager man) {
    }
    
    /**
     * A null value yields type 13. Otherwise getHalcDataType decides the storage: type 12 keeps
     * o.toString() in h.s, types 2 and 4 to 8 parse into h.d, type 9 converts a date serial into
     * h.d, and every other type stores the raw object in h.obj.
     */
    private halctype toHalctype() throws halcexcep {
        try {
            Object o = getValue();
            halctype h = new halctype();
            // Type 1 is set first but is replaced on every return path.
            int type = 1;
            h.type = (byte)type;
            if (o == null) {
                h.type = 13;
                return h;
            }
            type = getHalcDataType();
            if (type == 12) {
                h.s = o.toString();
            } else if (type == 4 || type == 5 || type == 8 ||
                    type == 6 || type == 7 || type == 2) {
                // Text that Double.valueOf cannot parse, such as "12abc", gives type 13 instead of
                // an error.
                try {
                    String s = o.toString().trim();
                    // A boolean value held as true or false text reads as 1 or 0.
                    if (type == 2 && (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("false"))) {
                        s = s.equalsIgnoreCase("true") ? "1" : "0";
                    }
                    h.d = Double.valueOf(s).doubleValue();
                }
                catch(Exception e) {
                    h.type = 13;
                    return h;
                }
            } else if (type == 9) {
                // A non-String value or a failed parse yields type 13.
                try {
                    // day serial (from 1899-12-30) to milliseconds since 1970-01-01
                    double d = DateConverter.parseDateSerial((String)o);
                    // Worked example: a serial of 25570.5 gives 1.5 * 86400000 = 129600000 ms.
                    d = (d - 25569.0) * 86400000.0;
                    h.d = d;
                }
                catch(Exception e) {
                    h.type = 13;
                    return h;
                }
            } else {
                // Types with no branch above, such as 17 from getHalcDataType, keep the raw value
                // unconverted.
                h.obj = o;
            }
            h.type = (byte)type;
            return h;
        }
        catch(ADOException e) {
            throwAsHalc(e);
            return null;
        }
    }
    
    // maps the ADO data type of the parameter to a script value type
    private int getHalcDataType() throws ADOException {
        // Example: parameter type 3 maps to 5 and type 11 to 2. Any code not listed, such as 0,
        // falls to 7 and is then parsed as a number by toHalctype.
        int type = getType();
        switch (type) {
            case -10:
            case -9:
            case -8:
            case 8:
            case 129:
            case 130:
            case 200:
            case 201:
            case 202:
            case 203: {
                return 12;
            }
            case 2:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21: {
                return 4;
            }
            case 3: {
                return 5;
            }
            case 4: {
                return 6;
            }
            case 5: {
                return 7;
            }
            case 6: {
                return 8;
            }
            case 7:
            case 133:
            case 134:
            case 135: {
                return 9;
            }
            case 11: {
                return 2;
            }
            case 128:
            case 204:
            case 205: {
                return 17;
            }
            default: {
                return 7;
            }
        }
    }
    
    /**
     * Copies the code, source and message into a halcexcep and always throws it.
     */
    private void throwAsHalc(ADOException e) throws halcexcep {
        halcexcep h = new halcexcep(e.getErrorCode(),e.getSource(),null);
        h.setMessage(e.getMessage());
        throw h;
    }
    
}
