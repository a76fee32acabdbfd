/*
 * Wraps one ADOError so the halc scripting layer can read and write its fields by name. getProp
 * and setProp look up the name in propNames, ignoring case, and switch on the index found to reach
 * the typed getters and setters, which pass straight through to adoError. Description is the
 * default property, used by getDeftProp and setDeftProp. rethrow turns each ADOException from the
 * wrapped object into a halcexcep that keeps its code, source and message, so callers going
 * through halcwrap see only halcexcep.
 */
package VALROREX;

import MiriRix.ADOError;
import MiriRix.ADOException;

import HADO.HError;

import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import unnamed.VariantConverter;

public class ERROR implements halcwrap {

    /**
     * The wrapped error that every property read and most writes delegate to; destroy is passed on
     * to it.
     */
    public ADOError adoError;

    /**
     * Changed only by addRef; hasRef reports whether it is non-zero.
     */
    public int refCount = 0;

    /**
     * The order is the lookup key: getProp and setProp switch on the index found here, so
     * Description is case 0 and SQLState case 6, and a name added or moved needs its case changed
     * in both switches.
     */
    public String[] propNames = {"Description", "HelpContext", "HelpFile",
            "NativeError", "Number", "Source", "SQLState"};

    /**
     * @exception halcexcep
     */
    public ERROR() throws halcexcep {
        // With no error supplied, a new HError is wrapped so the object still has something to
        // delegate to.
        adoError = new HError();
    }

    public ERROR(ADOError adoError) {
        this.adoError = adoError;

    }

    /**
     * @param p_nCount
     */
    public void addRef(int p_nCount) {
        // Adds the given amount with no bounds check; a count of 2 followed by addRef(-2) brings
        // hasRef back to false.
        refCount = refCount + p_nCount;
    }

    public void destroy() {
        adoError.destroy();
    }

    /**
     * @return
     * @exception halcexcep
     */
    public halctype getDeftProp() throws halcexcep {
        try {

            // The default property is Description, returned as a string variant.
            return VariantConverter.fromString(getDescription());
        } catch (ADOException adoex) {
            // rethrow always throws, so the return below is never reached; Java still requires it.
            rethrow(adoex);
        }
        return null;
    }

    /**
     * @return
     * @exception ADOException
     */
    public String getDescription() throws ADOException {
        String description;
        description = adoError.getDescription();
        return (description);
    }

    /**
     * @return
     * @exception ADOException
     */
    public String getHelpContext() throws ADOException {
        String helpContext;
        helpContext = adoError.getHelpContext();
        return (helpContext);
    }

    /**
     * @return
     * @exception ADOException
     */
    public String getHelpFile() throws ADOException {
        String helpFile;
        helpFile = adoError.getHelpFile();
        return (helpFile);
    }

    /**
     * @return
     */
    public String[] getMethodNames() {
        return null;
    }

    /**
     * @return
     * @exception ADOException
     */
    public long getNativeError() throws ADOException {
        long nativeError;
        nativeError = adoError.getNativeError();
        return (nativeError);
    }

    /**
     * @return
     * @exception ADOException
     */
    public long getNumber() throws ADOException {
        long number;
        number = adoError.getNumber();
        return (number);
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
            // Stays -1 when no name matches, which sends the switch to its default branch;
            // matching ignores case, so "sqlstate" finds index 6.
            int propIndex = -1;
            for (int i = 0; i < propNames.length; i++) {
                if (p_sPropertyName.equalsIgnoreCase(propNames[i])) {
                    propIndex = i;
                    break;
                }
            }
            switch (propIndex) {
                case 0:
                    return VariantConverter.fromString(getDescription());
                case 1:
                    return VariantConverter.fromString(getHelpContext());
                case 2:
                    return VariantConverter.fromString(getHelpFile());
                case 3:
                    // NativeError and Number are longs, so they go through fromNumber with type
                    // byte 5 instead of fromString.
                    return VariantConverter.fromNumber(getNativeError(),
                            (byte) 5);
                case 4:
                    return VariantConverter.fromNumber(getNumber(),
                            (byte) 5);
                case 5:
                    return VariantConverter.fromString(getSource());
                case 6:
                    return VariantConverter.fromString(getSQLState());
                default:
                    // An unknown name raises this ADOException, which the catch below converts
                    // like any other, so the caller gets a halcexcep carrying -2146827850 and
                    // "VALROREX.Error." followed by the name.
                    throw new ADOException(-2146827850,
                            "VALROREX.Error." + p_sPropertyName);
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
        // Returns the field itself, so a caller who changes this array also changes which names
        // getProp and setProp accept.
        return propNames;
    }

    /**
     * @return
     * @exception ADOException
     */
    public String getSQLState() throws ADOException {
        String sQLState;
        sQLState = adoError.getSQLState();
        return (sQLState);
    }

    /**
     * @return
     * @exception ADOException
     */
    public String getSource() throws ADOException {
        String source;
        source = adoError.getSource();
        return (source);
    }

    /**
     * @return
     */
    public String getTypeName() {
        return "Error";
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
        // True while refCount is non-zero, including when it is negative.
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
        // Error exposes no methods, so every call, whatever its name, fails with the same code
        // used for unknown properties.
        ADOException adoex = new ADOException(-2146827850,
                "VALROREX.Error." + p_sMethodName);
        rethrow(adoex);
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
        ADOException adoex = new ADOException(-2146827850,
                "VALROREX.Error." + p_sMethodName);
        rethrow(adoex);
        return null;
    }

    /**
     * @param p_oVal
     * @exception halcexcep
     */
    public void setDeftProp(halctype p_oVal) throws halcexcep {
        try {
            // Writes go through pubopt.toString, so a value of any type ends up as description
            // text.
            setDescription(pubopt.toString(p_oVal));
        } catch (ADOException adoex) {
            rethrow(adoex);
        }
    }

    /**
     * @param description
     * @exception ADOException
     */
    public void setDescription(String description) throws ADOException {
        adoError.setDescription(description);
    }

    /**
     * @param helpContext
     * @exception ADOException
     */
    public void setHelpContext(String helpContext) throws ADOException {
        // HelpContext cannot be written here: this always throws 3219, so setProp("HelpContext",
        // ...) always fails after its value is converted.
        throw new ADOException(3219, "VALROREX.ERROR");
    }

    /**
     * @param helpFile
     * @exception ADOException
     */
    public void setHelpFile(String helpFile) throws ADOException {
        // HelpFile follows the same rule as HelpContext and always fails with 3219.
        throw new ADOException(3219, "VALROREX.ERROR");
    }

    /**
     * @param nativeError
     * @exception ADOException
     */
    public void setNativeError(long nativeError) throws ADOException {
        adoError.setNativeError(nativeError);
    }

    /**
     * @param number
     * @exception ADOException
     */
    public void setNumber(long number) throws ADOException {
        adoError.setNumber(number);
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
                    // Each case first converts the variant to the setter's Java type:
                    // pubopt.toString for text, and pubopt.toLong for NativeError and Number.
                    setDescription(pubopt.toString(p_oVal));
                    break;
                case 1:
                    setHelpContext(pubopt.toString(p_oVal));
                    break;
                case 2:
                    setHelpFile(pubopt.toString(p_oVal));
                    break;
                case 3:
                    setNativeError(pubopt.toLong(p_oVal));
                    break;
                case 4:
                    setNumber(pubopt.toLong(p_oVal));
                    break;
                case 5:
                    setSource(pubopt.toString(p_oVal));
                    break;
                case 6:
                    setSQLState(pubopt.toString(p_oVal));
                    break;
                default:
                    throw new ADOException(-2146827850,
                            "VALROREX.Error." + p_sPropertyName);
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
        // Array-valued writes are rejected for every property name.
        ADOException adoex = new ADOException(-2146827850,
                "VALROREX.Error." + p_sPropertyName);
        rethrow(adoex);
    }

    /**
     * @param sQLState
     * @exception ADOException
     */
    public void setSQLState(String sQLState) throws ADOException {
        adoError.setSQLState(sQLState);
    }

    /**
     * @param source
     * @exception ADOException
     */
    public void setSource(String source) throws ADOException {
        adoError.setSource(source);
    }

    private void rethrow(ADOException p_ado) throws halcexcep {
        // Copies the code and source into a new halcexcep, adds the message, then throws; it never
        // returns normally, which the callers rely on when they follow it with return null.
        halcexcep lce = new halcexcep(p_ado.getErrorCode(), p_ado.getSource(),
                null);
        lce.setMessage(p_ado.getMessage());
        throw lce;
    }

}
