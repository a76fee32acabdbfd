/*
 * Presents an ADOErrors collection to the halc scripting layer as a collection object. A lookup by
 * name or position returns a new ERROR wrapper around the matching ADOError, and newEnum builds an
 * enumeration by calling Item for each index below getCount. Named calls arrive through invokeM,
 * which maps Append, Clear, Item and Refresh onto the typed methods; Count is the only listed
 * property and it cannot be set. ADOExceptions leave as halcexcep through rethrow.
 */
package VALROREX;

import MiriRix.ADOErrors;
import MiriRix.ADOException;

import halc.com.halccollection;
import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import unnamed.VariantConverter;

import util.enum_.halcenum;

public class ERRORS implements halcwrap, halccollection {

    /**
     * The wrapped collection that Clear, Item, Refresh, append, getCount and destroy delegate to.
     */
    public ADOErrors adoErrors;

    public int refCount = 0;

    /**
     * Lookup table for invokeM: a name's position is its switch case, so Append is case 0 and
     * Refresh case 3.
     */
    public String[] methodNames = {"Append", "Clear", "Item", "Refresh"};

    /**
     * @exception halcexcep
     */
    public ERRORS() throws halcexcep {
        // Only a collection passed to the other constructor is usable; this one always throws a
        // halcexcep with code 177.
        rethrow(new ADOException(177,
                "object.buildin.server"));
    }

    public ERRORS(ADOErrors adoErrors) {
        this.adoErrors = adoErrors;

    }

    public void Clear() {
        adoErrors.Clear();
    }

    /**
     * @param index
     * @return
     * @exception ADOException
     */
    public ERROR Item(int index) throws ADOException {
        ERROR lceError;
        // Each call makes a new ERROR around the looked-up ADOError, so two lookups of the same
        // index give different wrapper objects that share one underlying error.
        lceError = new ERROR(adoErrors.Item(index));
        return (lceError);
    }

    /**
     * @param name
     * @return
     */
    public ERROR Item(String name) {
        ERROR lceError;
        lceError = new ERROR(adoErrors.Item(name));
        return (lceError);
    }

    public void Refresh() throws ADOException {
        adoErrors.Refresh();
    }

    /**
     * @param p_nCount
     */
    public void addRef(int p_nCount) {
        refCount = refCount + p_nCount;
    }

    /**
     * @param error
     */
    public void append(ERROR error) throws ADOException {
        // Only the wrapped ADOError is appended; the ERROR wrapper itself, with its refCount, is
        // not kept.
        adoErrors.append(error.adoError);
    }

    public void destroy() {
        adoErrors.destroy();
    }

    /**
     * @return
     * @exception ADOException
     */
    public int getCount() throws ADOException {
        int count;
        count = adoErrors.getCount();
        return (count);
    }

    /**
     * @return
     */
    public halctype getDeftProp() {
        // The collection has no default property (hasDefProp is false), so this returns null and
        // setDeftProp ignores its value.
        return null;
    }

    /**
     * @param p_oIndex
     * @return
     * @exception halcexcep
     */
    public halctype getItem(halctype p_oIndex) throws halcexcep {
        try {
            // A true type of 12 sends the index to the lookup by name; any other type is converted
            // with pubopt.toInt and used as a position.
            if (pubopt.getTrueType(p_oIndex.type) == 12) {
                return VariantConverter.fromObject(Item(pubopt
                        .toString(p_oIndex)));
            } else {
                return VariantConverter.fromObject(Item(pubopt.toInt(p_oIndex)));
            }
        } catch (ADOException adoex) {
            rethrow(adoex);
        }
        return null;
    }

    /**
     * @return
     */
    public String[] getMethodNames() {
        // Returns a new array on each call, holding the same names as methodNames.
        return new String[] { "Append", "Clear", "Item", "Refresh" };
    }

    /**
     * @return
     */
    public Object getObject() {
        return this;
    }

    /**
     * @param p_sPropertyName
     * @return
     * @exception halcexcep
     */
    public halctype getProp(String p_sPropertyName) throws halcexcep {
        try {
            // Besides Count, the names Refresh and Clear are accepted here and run the action,
            // then return null.
            if (p_sPropertyName.equalsIgnoreCase("Count")) {
                return VariantConverter.fromNumber(getCount(),
                        (byte) 5);
            }

            else if (p_sPropertyName.equalsIgnoreCase("Refresh")) {
                Refresh();
            } else if (p_sPropertyName.equalsIgnoreCase("Clear")) {
                Clear();
            } else {
                // rethrow throws a halcexcep, not an ADOException, so the catch below does not see
                // this one.
                rethrow(new ADOException(-2146827850,
                        "VALROREX.Errors." + p_sPropertyName));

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
        return new String[] { "Count" };
    }

    /**
     * @return
     */
    public String getTypeName() {
        return "Errors";
    }

    /**
     * @return
     */
    public boolean hasDefProp() {
        return false;
    }

    /**
     * @return
     */
    public boolean hasRef() {
        if (refCount == 0)
            return false;
        else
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
            // Stays -1 when no parameter is given, so a missing parameter never matches the
            // by-name branch of Item.
            byte paramtype = -1;
            if (p_oParam != null) {
                paramtype = pubopt.getTrueType(p_oParam.type);
            }
            for (int i = 0; i < methodNames.length; i++) {
                if (p_sMethodName.equalsIgnoreCase(methodNames[i])) {
                    methodIndex = i;
                    break;
                }
            }
            switch (methodIndex) {
                case 0:
                    // Append needs a parameter whose obj is an ERROR; any other object fails the
                    // cast with ClassCastException, which the catch below does not convert.
                    append((ERROR) p_oParam.obj);
                    break;
                case 1:
                    Clear();
                    break;
                case 2:
                    // Same choice as getItem: true type 12 looks up by name, anything else by
                    // position.
                    if (paramtype == 12) {
                        return VariantConverter.fromObject(Item(pubopt.toString(p_oParam)));
                    } else {
                        return VariantConverter.fromObject(Item(pubopt.toInt(p_oParam)));
                    }

                case 3:
                    Refresh();
                    break;
                default:
                    rethrow(new ADOException(-2146827850,
                            "VALROREX.Errors." + p_sMethodName));
                    break;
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
        rethrow(new ADOException(-2146827850,
                "VALROREX.Errors." + p_sMethodName));
        return null;
    }

    /**
     * @return
     * @exception halcexcep
     */
    public halcenum newEnum() throws halcexcep {
        try {
            halcenum enu = new halcenum();
            // getCount is called again on each pass, so the loop follows the collection's current
            // size; each element is a new ERROR wrapper.
            for (int i = 0; i < getCount(); i++) {
                enu.add(VariantConverter.fromObject(Item(i)));
            }
            return enu;
        } catch (ADOException adoex) {
            rethrow(adoex);
        }
        return null;
    }

    /**
     * @param p_oVal
     */
    public void setCount(int p_oVal) throws ADOException {
        // Count cannot be written; setProp("Count", ...) reaches this and always fails with 3219.
        throw new ADOException(3219, "VALROREX.ERRORS");
    }

    /**
     * @param p_oVal
     */
    public void setDeftProp(halctype p_oVal) {
    }

    /**
     * @param p_oIndex
     * @param p_oVal
     * @exception halcexcep
     */
    public void setItem(halctype p_oIndex, halctype p_oVal) throws halcexcep {
        // Items cannot be replaced through the single-index form; this always raises 3219.
        rethrow(new ADOException(3219, "VALROREX.ERRORS"));
    }

    /**
     * @param p_sPropertyName
     * @param p_oVal
     * @exception halcexcep
     */
    public void setProp(String p_sPropertyName, halctype p_oVal)
            throws halcexcep {
        try {
            if (p_sPropertyName.equalsIgnoreCase("Count")) {
                setCount(pubopt.toInt(p_oVal));
            } else {
                rethrow(new ADOException(-2146827850,
                        "VALROREX.Errors." + p_sPropertyName));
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
        try {
            // Only "Item" with exactly two values is handled: the first picks the error by name
            // (true type 12) or by position, and the second becomes its description. Any other
            // length does nothing and raises no error.
            if (p_sPropertyName.equalsIgnoreCase("Item")) {
                if (p_oVal.length == 2) {
                    if (pubopt.getTrueType(p_oVal[0].type) == 12) {
                        Item(pubopt.toString(p_oVal[0]))
                                .setDescription(pubopt.toString(p_oVal[1]));
                    }
                    else{
                        Item(pubopt.toInt(p_oVal[0]))
                        .setDescription(pubopt.toString(p_oVal[1]));
                        
                    }
                }
            } else {
                rethrow(new ADOException(-2146827850,
                        "VALROREX.Errors." + p_sPropertyName));
            }
        } catch (ADOException adoex) {
            rethrow(adoex);
        }

    }

    private void rethrow(ADOException p_ado) throws halcexcep {
        // Copies code, source and message into a halcexcep and throws it, the same conversion
        // ERROR uses.
        halcexcep lce = new halcexcep(p_ado.getErrorCode(), p_ado.getSource(),
                null);
        lce.setMessage(p_ado.getMessage());
        throw lce;
    }

}
