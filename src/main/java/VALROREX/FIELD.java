/*
 * Wraps one ADOField for the halc scripting layer, turning its values into halctype variants and
 * back. gettype maps the field's ADO type code to a cached halcType, which the constructor sets
 * and setType and setDeftProp refresh. toHalcType uses that code to shape values it reads, and
 * setValue uses it to check numeric text before handing it to adoField. Property and method names
 * are found by index in propNames and methodNames, ignoring case, and dispatched by switch.
 * setValue also runs each value through checkFileValue, so a "$file:" path meets the permission
 * manager's read check when a manager is set, and ADOExceptions leave as halcexcep through
 * rethrow.
 */
package VALROREX;

import MiriRix.ADOException;
import MiriRix.ADOField;

import halc.com.halcwrap;
import halc.com.security.PermissionManager;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.util.Calendar;
import java.util.Date;

import unnamed.VariantConverter;

public class FIELD implements halcwrap {

    /**
     * The wrapped field; all reads and most writes delegate to it.
     */
    public ADOField adoField;

    /** The recordset's permission manager; a "$file:" value takes its read check. */
    public PermissionManager permissionManager;

    /**
     * Cached result of gettype(getType()). It must be refreshed whenever the ADO type may have
     * changed, or toHalcType and setValue would shape values for the old type.
     */
    public byte halcType = 0;

    /**
     * One Calendar shared by every FIELD; toHalcType locks on it because setTime changes its
     * state, and two threads converting dates at once could otherwise read each other's offsets.
     */
    public static Calendar calendar = Calendar.getInstance();

    /**
     * Positions are the switch cases in getProp and setProp: Value is case 9 and Properties case
     * 10, so the order must stay in step with both switches.
     */
    public String[] propNames = { "ActualSize", "Attributes", "DefinedSize",
            "Name", "NumericScale", "OriginalValue", "Precision", "Type",
            "UnderlyingValue", "Value", "Properties" };

    /**
     * Positions are the invokeM cases: AppendChunk 0, GetChunk 1, Properties 2.
     */
    public String[] methodNames = { "AppendChunk", "GetChunk", "Properties" };

    /**
     * @exception halcexcep
     */
    public FIELD() throws halcexcep {
        // Only a field passed to another constructor is usable; this one always throws a halcexcep
        // with code 177.
        rethrow(new ADOException(177,
                "object.buildin.server"));
    }

    public FIELD(ADOField adoField) {
        this.adoField = adoField;
        // Computes halcType from the field's current type so that values can be converted from the
        // first read.
        updateType();

    }

    public FIELD(ADOField adoField, PermissionManager permissionManager) {
        this(adoField);
        // permissionManager stays null with the one-argument constructor, and then checkFileValue
        // performs no check.
        this.permissionManager = permissionManager;
    }

    /**
     * A value "$file:<path>" makes a binary or long field read the file at path, so that path
     * takes the application's read check, as the other objects' file paths do.
     */
    static void checkFileValue(PermissionManager permissionManager, Object value) {
        // Null becomes empty text, which holds no "$file:" and needs no check. For "x $file:
        // /tmp/a.bin " the path starts six characters after the marker and trim gives "/tmp/a.bin"
        // to checkRead; only the first marker is used.
        String text = value == null ? "" : value.toString();
        if (permissionManager != null && text.indexOf("$file:") != -1)
            permissionManager.checkRead(text.substring(text.indexOf("$file:") + 6).trim());
    }

    /**
     * @param data
     * @exception ADOException
     */
    public void AppendChunk(Object data) throws ADOException {
        adoField.AppendChunk(data);
    }

    /**
     * @param length
     * @return
     * @exception ADOException
     */
    public Object GetChunk(int length) throws ADOException {
        Object bytes;
        bytes = adoField.GetChunk(length);
        return (bytes);
    }

    /**
     * @param index
     * @exception halcexcep
     */
    public PROPERTY Properties(int index) throws ADOException, halcexcep {
         // Builds a new PROPERTIES collection on each call and returns the entry at the given
         // position.
         return getProperties(this).Item(index);
    }

    /**
     * @param name
     * @exception halcexcep
     */
    public PROPERTY Properties(String name) throws ADOException, halcexcep {
        return getProperties(this).Item(name);
        
    }

    /**
     * @param p_nCount
     */
    public void addRef(int p_nCount) {
    }

    public void destroy() {
    }

    /**
     * @return
     * @exception ADOException
     */
    public int getActualSize() throws ADOException {
        int actualSize;
        actualSize = adoField.getActualSize();
        return (actualSize);
    }

    /**
     * @return
     * @exception ADOException
     */
    public int getAttributes() throws ADOException {
        int attributes;
        attributes = adoField.getAttributes();
        return (attributes);
    }

    /**
     * @return
     * @exception ADOException
     */
    public boolean getAutoIncrement() throws ADOException {
        boolean autoIncrement = false;
        autoIncrement = adoField.getAutoIncrement();
        return (autoIncrement);
    }

    /**
     * @return
     * @exception ADOException
     */
    public int getDefinedSize() throws ADOException {
        int definedSize;
        definedSize = adoField.getDefinedSize();
        return (definedSize);
    }

    /**
     * @return
     * @exception halcexcep
     */
    public halctype getDeftProp() throws halcexcep {
        try {
            // The default property is Value, converted by toHalcType using the cached halcType.
            return toHalcType(this.getValue());
        } catch (ADOException adoex) {
            rethrow(adoex);
        }
        return null;
    }

    /**
     * @return
     */
    public String[] getMethodNames() {
        // Lists AppendChunk and GetChunk only; Properties can still be called through invokeM
        // because methodNames holds it.
        return new String[] { "AppendChunk", "GetChunk" };
    }

    /**
     * @return
     * @exception ADOException
     */
    public String getName() throws ADOException {
        String name;
        name = adoField.getName();
        return (name);
    }

    /**
     * @return
     * @exception ADOException
     */
    public int getNumericScale() throws ADOException {
        int numericScale;
        numericScale = adoField.getNumericScale();
        return (numericScale);
    }

    /**
     * @return
     */
    public Object getObject() {
        return this;
    }

    /**
     * @return
     * @exception ADOException
     */
    public Object getOriginalValue() throws ADOException {
        Object originalValue = null;
        originalValue = adoField.getOriginalValue();
        return (originalValue);
    }

    /**
     * @return
     * @exception ADOException
     */
    public int getPrecision() throws ADOException {
        int precision;
        precision = adoField.getPrecision();
        return (precision);
    }

    /**
     * @param p_sPropertyName
     * @return
     * @exception halcexcep
     */
    public halctype getProp(String p_sPropertyName) throws halcexcep {
        try {
            int propIndex = -1;
            for (int i = 0; i < propNames.length; i++) {
                if (p_sPropertyName.equalsIgnoreCase(propNames[i])) {
                    propIndex = i;
                    break;
                }
            }
            // Sizes, scale, precision and type come back as numbers with type byte 5;
            // OriginalValue, UnderlyingValue and Value go through toHalcType so they take the
            // field's own type.
            switch (propIndex) {
                case 0:
                    return VariantConverter.fromNumber(getActualSize(),
                            (byte) 5);
                case 1:
                    return VariantConverter.fromNumber(getAttributes(),
                            (byte) 5);
                case 2:
                    return VariantConverter.fromNumber(getDefinedSize(),
                            (byte) 5);
                case 3:
                    return VariantConverter.fromString(getName());
                case 4:
                    return VariantConverter.fromNumber(getNumericScale(),
                            (byte) 5);
                case 5:
                    return toHalcType(getOriginalValue());
                case 6:
                    return VariantConverter.fromNumber(getPrecision(),
                            (byte) 5);
                case 7:
                    return VariantConverter.fromNumber(getType(),
                            (byte) 5);
                case 8:
                    return toHalcType(getUnderlyingValue());
                case 9:
                    return toHalcType(getValue());
                case 10:
                    // Wraps a newly built PROPERTIES collection, so each read of Properties yields
                    // a new object.
                    return VariantConverter
                            .fromObject(getProperties(this));
                default:
                    rethrow(new ADOException(-2146827850,
                            "VALROREX.Field." + p_sPropertyName));
            }
        } catch (ADOException adoex) {
            rethrow(adoex);
        }
        return null;
    }

    /**
     * @return
     */
    public String[] getPropNames() {
        return new String[] { "ActualSize", "Attributes", "DefinedSize",
                "Name", "NumericScale", "OriginalValue", "Precision", "Type",
                "UnderlyingValue", "Value" };
    }

    /**
     * @return
     * @exception ADOException
     * @exception halcexcep
     */
    public PROPERTIES getProperties(FIELD p_oField)
            throws ADOException, halcexcep {
        // Only the first four of the twenty slots are filled, in the order database name, field
        // name, schema name, table name; the rest stay null. PROPERTIES receives this field, true
        // and the array.
        String pnames_array[] = new String[20];
        pnames_array[0] = this.getdbName();
        pnames_array[1] = this.getName();
        pnames_array[2] = this.getSchemaName();
        pnames_array[3] = this.getTableName();
        return new PROPERTIES(this,true, pnames_array);
    }

    /**
     * @return
     * @exception ADOException
     */
    public String getSchemaName() throws ADOException {
        String schemaName;
        schemaName = adoField.getSchemaName();
        return (schemaName);
    }

    /**
     * @return
     * @exception ADOException
     */
    public String getTableName() throws ADOException {
        String tableName;
        tableName = adoField.getTableName();
        return (tableName);
    }

    /**
     * @return
     */
    public int getType() {
        int type;
        try {
            // Any failure reading the type gives 1, which gettype sends through its default branch
            // to 7.
            type = adoField.getType();
        } catch (Exception ex) {
            type = 1;
        }
        return type;
    }

    /**
     * @return
     */
    public String getTypeName() {
        return "Field";
    }

    /**
     * @return
     * @exception ADOException
     */
    public Object getUnderlyingValue() throws ADOException {
        Object underlyingValue;
        underlyingValue = adoField.getUnderlyingValue();
        return (underlyingValue);
    }

    /**
     * @return
     * @exception ADOException
     */
    public boolean getUniqueIndex() throws ADOException {
        boolean uniqueIndex = false;
        uniqueIndex = adoField.getUniqueIndex();
        return (uniqueIndex);
    }

    /**
     * @return
     * @exception ADOException
     */
    public Object getValue() throws ADOException {
        Object value;
        value = adoField.getValue();
        return (value);
    }

    /**
     * @return
     * @exception ADOException
     */
    public String getdbName() throws ADOException {
        String dbName;
        dbName = adoField.getdbName();
        return (dbName);
    }

    // Wraps a field value in a halctype according to the field's halc type.
    private halctype toHalcType(Object p_oVal) throws ADOException {
        halctype ht = new halctype();
        ht.type = 1;
        // A null value returns type 13 with no payload before halcType is consulted.
        if (p_oVal == null) {
            ht.type = 13;
            return ht;
        }
        // Code 12 keeps the value as text in s.
        if (halcType == 12) {
            ht.s = p_oVal.toString();
        } else if ((halcType == 4)
                || (halcType == 5)
                || (halcType == 8)
                || (halcType == 6)
                || (halcType == 7)
                || (halcType == 2)) {
            try {
                // The codes 2, 4, 5, 6, 7 and 8 parse the value's text as a double into d; text
                // that does not parse, such as "abc", yields type 13 instead of an error.
                ht.d = Double.valueOf(p_oVal.toString()).doubleValue();
            } catch (Exception ex) {
                ht.type = 13;
                return ht;
            }
        } else if (halcType == 9) {
            synchronized (calendar) {
                long lMilisecsBetweenTime = 0;
                // Code 9 needs a Date here; any other object fails the cast with
                // ClassCastException.
                calendar.setTime((Date) p_oVal); //must be a Date obj
                int daylightSaving = calendar.get(Calendar.DST_OFFSET);
                int gmtOffset = calendar.get(Calendar.ZONE_OFFSET);
                lMilisecsBetweenTime = (gmtOffset + daylightSaving);
                // The epoch milliseconds are shifted by the zone and daylight offsets at that
                // instant: with a zone offset of 3600000 and no daylight saving, a time of 0
                // becomes 3600000.
                ht.d = ((Date) p_oVal).getTime() + lMilisecsBetweenTime;
            }
        } else {
            // Any other code, such as 17, keeps the raw object in obj.
            ht.obj = p_oVal;
        }
        // Every non-null path that gets this far returns a variant tagged with halcType.
        ht.type = halcType;
        return ht;
    }

    private void updateType() {
        // Must run after adoField is set, because getType reads it.
        halcType = gettype(getType());
    }

    // Maps an ADO data type code to the halc value type code.
    public static byte gettype(int p_oType) {
        int halctype = 0;
        // Several ADO codes share one halc code: every code in the first group becomes 12, and 2
        // and 16 through 21 become 4. A code not listed, such as 1, falls to the default and
        // becomes 7.
        switch (p_oType) {
            case -10:
            case -9:
            case -8:
            case 8:
            case 72:
            case 129:
            case 130:
            case 200:
            case 201:
            case 202:
            case 203:
                halctype = 12;
                break;
            case 0:
                halctype = 1;
                break;
            case 2:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
                halctype = 4;
                break;
            case 3:
                halctype = 5;
                break;
            case 4:
                halctype = 6;
                break;
            case 5:
                halctype = 7;
                break;
            case 6:
                halctype = 8;
                break;
            case 7:
            case 133:
            case 134:
            case 135:
                halctype = 9;
                break;
            case 11:
                halctype = 2;
                break;
            case 128:
            case 204:
            case 205:
                halctype = 17;
                break;
            default:
                halctype = 7;
                break;

        }
        return ((byte) halctype);

    }

    /**
     * @return
     */
    public boolean hasDefProp() {
        return true;
    }

    /**
     * @return
     */
    public boolean hasRef() {
        // Always true, and addRef and destroy do nothing, so a field wrapper keeps no count of its
        // own.
        return true;
    }

    /**
     * @param p_sMethodName
     * @param p_oParam
     * @return
     * @exception halcexcep
     */
    public halctype invokeM(String p_sMethodName, halctype p_oParam)
            throws halcexcep {
        try {
            int methodIndex = -1;
            // Stays 0 when no parameter is given, which matches none of the type tests below.
            byte paramtype = 0;
            if (p_oParam != null) {
                paramtype = pubopt.getTrueType(p_oParam.type);
            }
            // Matching ignores case, so "getchunk" selects case 1; an unknown name leaves -1 and
            // reaches the default branch.
            for (int i = 0; i < methodNames.length; i++) {
                if (p_sMethodName.equalsIgnoreCase(methodNames[i])) {
                    methodIndex = i;
                    break;
                }
            }
            switch (methodIndex) {
                case 0:
                    // A value whose true type is 16 is sent as a byte array. Any other value is
                    // sent as its string form, except that a true type of 9 raises 3001.
                    if (paramtype == 16) {
                        //byte[]
                        AppendChunk(pubopt.toByteArray(p_oParam));
                    } else {
                        if (paramtype != 9) { // not a date
                            AppendChunk(pubopt.toString(p_oParam));
                        } else {
                            throw new ADOException(3001,
                                    "VALROREX.Field." + p_sMethodName);
                        }
                    }
                    break;
                case 1:
                    // The parameter is the chunk length; the data returned goes through
                    // toHalcType, so it is shaped by the field's halcType.
                    return toHalcType(GetChunk(pubopt.toInt(p_oParam)));
                case 2:
                    // True type 12 looks up the property by name, anything else by position.
                    if (paramtype == 12) {
                        return VariantConverter.fromObject(Properties(pubopt
                                .toString(p_oParam)));
                    } else {
                        return VariantConverter.fromObject(Properties(pubopt
                                .toInt(p_oParam)));
                    }
                default:
                    rethrow(new ADOException(-2146827850,
                            "VALROREX.Field." + p_sMethodName));
            }
        } catch (ADOException adoex) {
            rethrow(adoex);
        }
        return null;
    }

    /**
     * @param p_sMethodName
     * @param p_oParams
     * @return
     * @exception halcexcep
     */
    public halctype invokeM(String p_sMethodName, halctype[] p_oParams)
            throws halcexcep {
        // No method takes an array of arguments, so every name fails here.
        rethrow(new ADOException(-2146827850,
                "VALROREX.Field." + p_sMethodName));
        return null;
    }

    /**
     * @param s
     */
    private void ignore(String s) {

    }

    /**
     * @param actualSize
     * @exception ADOException
     */
    public void setActualSize(int actualSize) throws ADOException {
        // ActualSize cannot be written; setProp("ActualSize", ...) always ends in a halcexcep with
        // 3219.
        throw new ADOException(3219, "VALROREX.FIELD");
    }

    /**
     * @param attribute
     * @exception ADOException
     */
    public void setAttributes(int attribute) throws ADOException {
        adoField.setAttributes(attribute);
    }

    /**
     * @param definedSize
     * @exception ADOException
     */
    public void setDefinedSize(int definedSize) throws ADOException {
        adoField.setDefinedSize(definedSize);

    }

    /**
     * @param p_oVal
     * @exception halcexcep
     */
    public void setDeftProp(halctype p_oVal) throws halcexcep {
        byte p_oValType = 0;
        if (p_oVal != null) {
            p_oValType = pubopt.getTrueType(p_oVal.type);
        }
        // Refreshes halcType first so the branches below test the field's current type.
        updateType();
        boolean bDate = (this.halcType == 9) ? true : false;
        try {
            // True types 13 and 1 both clear the field by writing null.
            if ((p_oValType == 13)
                    || (p_oValType == 1)) {
                this.setValue(null);

            } else if ((bDate) && ((p_oValType == 2)
                    || (p_oValType == 3)
                    || (p_oValType == 4)
                    || (p_oValType == 5)
                    || (p_oValType == 6)
                    || (p_oValType == 8)
                    || (p_oValType == 7))) {
                setValue(new Double(pubopt.toDouble(p_oVal)));

            } else if ((p_oValType == 9)
                    && ((halcType == 2)
                            || (halcType == 3)
                            || (halcType == 4)
                            || (halcType == 5)
                            || (halcType == 6)
                            || (halcType == 8)
                            || (halcType == 7))) {
                // The reverse case: a true-type-9 value written into a numeric field is also
                // passed on as a Double.
                this.setValue(new Double(pubopt.toDouble(p_oVal)));
            } else {
                // Everything else is written as text. When the value's true type is not 12, "true"
                // becomes "-1" and "false" becomes "0" whatever their case, while a true-type-12
                // "true" is left as it is.
                String sVal = pubopt.toString(p_oVal);
                if (p_oValType != 12) {
                    if (sVal.equalsIgnoreCase("false")) {
                        sVal = "0";
                    } else if (sVal.equalsIgnoreCase("true")) {
                        sVal = "-1";
                    }
                }
                this.setValue(sVal);
            }

        } catch (ADOException adoex) {
            rethrow(adoex);
        }
    }

    /**
     * @param name
     * @exception ADOException
     */
    public void setName(String name) throws ADOException {
        adoField.setName(name);
    }

    /**
     * @param numericScale
     * @exception ADOException
     */
    public void setNumericScale(int numericScale) throws ADOException {
        adoField.setNumericScale(numericScale);
    }

    /**
     * @param originalValue
     * @exception ADOException
     */
    public void setOriginalValue(String originalValue) throws ADOException {
        // OriginalValue cannot be written and always fails with 3218.
        throw new ADOException(3218, "VALROREX.FIELD");
    }

    /**
     * @param precision
     * @exception ADOException
     */
    public void setPrecision(int precision) throws ADOException {
        adoField.setPrecision(precision);
    }

    /**
     * @param p_sPropertyName
     * @param p_oVal
     * @exception halcexcep
     */
    public void setProp(String p_sPropertyName, halctype p_oVal)
            throws halcexcep {
        try {
            int propIndex = -1;
            for (int i = 0; i < propNames.length; i++) {
                if (p_sPropertyName.equalsIgnoreCase(propNames[i])) {
                    propIndex = i;
                    break;
                }
            }
            switch (propIndex) {
                case 0:
                    setActualSize(pubopt.toInt(p_oVal));
                    break;
                case 1:
                    setAttributes(pubopt.toInt(p_oVal));
                    break;
                case 2:
                    setDefinedSize(pubopt.toInt(p_oVal));
                    break;
                case 3:
                    setName(pubopt.toString(p_oVal));
                    break;
                case 4:
                    setNumericScale(pubopt.toInt(p_oVal));
                    break;
                case 5:
                    setOriginalValue(pubopt.toString(p_oVal));
                    break;
                case 6:
                    setPrecision(pubopt.toInt(p_oVal));
                    break;
                case 7:
                    setType(pubopt.toInt(p_oVal));
                    break;
                case 8:
                    setUnderlyingValue(pubopt.toString(p_oVal));
                    break;
                case 9:
                    // Value by name goes through setDeftProp, so it gets the same type handling as
                    // a default-property write.
                    setDeftProp(p_oVal);
                    break;
                case 10:
                    // The value's obj must be a PROPERTIES to pass the cast, and setProperties
                    // then always raises 3219.
                    setProperties((PROPERTIES) p_oVal.obj);
                    break;
                default:
                    rethrow(new ADOException(-2146827850,
                            "VALROREX.Field." + p_sPropertyName));
            }
        } catch (ADOException adoex) {
            rethrow(adoex);
        }
    }

    /**
     * @param p_sPropertyName
     * @param p_oVal
     * @exception halcexcep
     */
    public void setProp(String p_sPropertyName, halctype[] p_oVal)
            throws halcexcep {
        rethrow(new ADOException(-2146827850,
                "VALROREX.Field." + p_sPropertyName));
    }

    /**
     * @param properties
     * @exception ADOException
     */
    public void setProperties(PROPERTIES properties) throws ADOException {
        throw new ADOException(3219, "VALROREX.FIELD");
    }

    /**
     * @param dataType
     * @exception ADOException
     */
    public void setType(int dataType) throws ADOException {
        // The ADO type is changed first so that updateType reads the new type back, and later
        // reads and writes follow it.
        adoField.setType(dataType);
        //recalcs halcType
        updateType();
    }

    /**
     * @param underlyingValue
     * @exception ADOException
     */
    public void setUnderlyingValue(String underlyingValue) throws ADOException {
        // UnderlyingValue cannot be written and always fails with 3251.
        throw new ADOException(3251, "VALROREX.FIELD");
    }

    /**
     * @param value
     * @exception ADOException
     */
    public void setValue(Object value) throws ADOException {
        // Null and empty values skip the numeric check and go straight to the file check and
        // adoField.
        if (value != null) {
            if (!(value.equals(""))) {
                // numeric field types are validated before the value is passed on
                try {
                    // For codes 4 and 5 the text is rounded to a whole number and the rounded text
                    // is what gets stored, so "3.6" becomes "4". Code 4 must then fit an int, so
                    // "3000000000" fails parseInt; code 5 must fit a long. Codes 6, 7 and 8 only
                    // check that the text parses, and other codes pass unchanged.
                    switch (halcType) {
                        case 4:
                            value = new Long(Math.round(Double.valueOf(
                                    value.toString()).doubleValue())).toString();
                            Integer.parseInt(value.toString());
                            break;
                        case 5:
                            value = new Long(Math.round(Double.valueOf(
                                    value.toString()).doubleValue())).toString();
                            Long.parseLong(value.toString());
                            break;
                        case 6:
                            Float.valueOf(value.toString()).floatValue();
                            break;
                        case 7:
                        case 8:
                            Double.valueOf(value.toString()).doubleValue();
                            break;
                        default:
                            break;
                    }
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                    // Text that fails to parse, such as "abc", becomes ADOException 13 with a null
                    // source.
                    throw new ADOException(13, null);
                }

            }
        }
        // The file check sees the value after any rounding and runs before adoField receives it.
        checkFileValue(permissionManager, value);
        adoField.setValue(value);
    }

    private void rethrow(ADOException p_ado) throws halcexcep {
        // The same conversion ERROR and ERRORS use: code, source and message go into a halcexcep,
        // which is thrown.
        halcexcep lce = new halcexcep(p_ado.getErrorCode(), p_ado.getSource(),
                null);
        lce.setMessage(p_ado.getMessage());
        throw lce;
    }

}
