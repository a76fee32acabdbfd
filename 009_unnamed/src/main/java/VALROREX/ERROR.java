/*
 * Exposes a wrapped ADOError through the halcwrap property interface. getProp and setProp match a
 * name case-insensitively against propNames, then dispatch by its index to typed getters and
 * setters that delegate to adoError. Description is also the default property, and HelpContext and
 * HelpFile reject writes. Every ADOException, and any unknown property or method name, is turned
 * into a halcexcep by raise.
 */
package VALROREX;

import MiriRix.ADOError;
import MiriRix.ADOException;

import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import unnamed.DateConverter;

public class ERROR implements halcwrap {

    /**
     * Set only by the one-argument constructor, because the no-argument constructor always throws.
     */
    public ADOError adoError; // wrapped error
    public int refCount = 0; // reference counter
    
    /**
     * raise always throws, so an ERROR built this way never exists.
     */
    public ERROR() throws halcexcep {// ERROR cannot be created
        raise(new ADOException(177, "object.buildin.server"));
    }
    
    public ERROR(ADOError e) { // bind to ADOError class
        adoError = e;
    }
    
    public String[] getPropNames() { // properties of Error
        return propNames;
    }

    /**
     * No methods are exposed; both invokeM forms always raise.
     */
    public String[] getMethodNames() {
        return null;
    }

    public boolean hasDefProp() {
        return true;
    }

    /**
     * When getDescription fails, raise throws, so the null return is never reached.
     */
    public halctype getDeftProp() throws halcexcep {
        try{
            return DateConverter.makeString(getDescription()); // default property is description
        }catch (ADOException e) {
            raise(e);
            return null;
        }
    }

    public void setDeftProp(halctype v) throws halcexcep {
        try {
            setDescription(pubopt.toString(v));
        } catch (ADOException e) {
            raise(e);
        }
    }

    /**
     * i stays -1 when no name matches, which sends control to the default branch.
     */
    public void setProp(String name, halctype value) throws halcexcep {
        try {
            int i = -1;    
            for (int j = 0; j < propNames.length; j++) {
                if (name.equalsIgnoreCase(propNames[j])) { 
                    i = j;
                    break;
                }
            }
            // Case numbers are positions in propNames, so reordering that array changes which
            // setter runs.
            switch (i) {
            case 0: // setDescription
                setDescription(pubopt.toString(value));
                break;
            // The HelpContext and HelpFile setters always throw; the catch turns that into a
            // halcexcep.
            case 1: // setHelpContext
                setHelpContext(pubopt.toString(value));
                break;
            case 2: // setHelpFile
                setHelpFile(pubopt.toString(value));
                break;
            // NativeError and Number are converted with pubopt.toLong; the other properties are
            // converted to strings.
            case 3: // setNativeError
                setNativeError(pubopt.toLong(value));
                break;
            case 4: // setNumber
                setNumber(pubopt.toLong(value));
                break;
            case 5: // setSource
                setSource(pubopt.toString(value));
                break;    
            case 6: // setSQLState
                setSQLState(pubopt.toString(value));
                break;    
            default:
                raise(new ADOException(-2146827850, "VALROREX.Error." + name));
            }
        } catch (ADOException e) {
            raise(e);
        }
        
    }

    /**
     * Array values are not accepted for any property name.
     */
    public void setProp(String name, halctype[] value) throws halcexcep {
        raise(new ADOException(-2146827850, "VALROREX.Error." + name));
    }

    public halctype getProp(String name) throws halcexcep {
        try {
            int i = -1;    
            for (int j = 0; j < propNames.length; j++) {
                if (name.equalsIgnoreCase(propNames[j])) { 
                    i = j;
                    break;
                }
            }
            switch (i) {
            case 0: // getDescription
                return DateConverter.makeString(getDescription());
            case 1: // getHelpContext
                return DateConverter.makeString(getHelpContext());
            case 2: // getHelpFile
                return DateConverter.makeString(getHelpFile());       
            case 3: // getNativeError
                // The numeric properties are wrapped with makeTypedValue; the string ones with
                // makeString.
                return DateConverter.makeTypedValue(getNativeError(), (byte) 5);
            case 4: // getNumber
                return DateConverter.makeTypedValue(getNumber(), (byte) 5);
            case 5: // getSource
                return DateConverter.makeString(getSource());        
            case 6: // getSQLState
                return DateConverter.makeString(getSQLState());        
            default:
                // The unknown-name exception is thrown here and converted by the catch below,
                // matching setProp's behaviour.
                throw new ADOException(-2146827850, "VALROREX.Error." + name);
            }
        } catch (ADOException e) {
            raise(e);
            return null;
        } 
    }

    public halctype invokeM(String name, halctype e) throws halcexcep {
        raise(new ADOException(-2146827850, "VALROREX.Error." + name));
        return null;   
    }

    public halctype invokeM(String name, halctype e[]) throws halcexcep {
        raise(new ADOException(-2146827850, "VALROREX.Error." + name));
        return null;
    }

    /**
     * The amount is added as given; hasRef reports whether the total is non-zero.
     */
    public void addRef(int i) { // increase reference counter
        refCount += i; 
    }

    public boolean hasRef() { // if the count is not zero, there is some references
        if (refCount == 0)
            return false;
        else
            return true;
    }

    /**
     * Passes straight to the wrapped error; refCount is not consulted.
     */
    public void destroy() { // close ADOError
        adoError.destroy();
    }

    public Object getObject() {
        return this;
    }

    public String getDescription() throws ADOException { // retrive information from ADOError
        return adoError.getDescription();
    }

    public void setDescription(String theDescription) throws ADOException {
        adoError.setDescription(theDescription);
    }

    public String getHelpContext() throws ADOException {
        return adoError.getHelpContext();
    }

    public void setHelpContext(String theHelpContext) throws ADOException {
        throw new ADOException(3219, "VALROREX.ERROR");
    }

    public String getHelpFile() throws ADOException {
        return adoError.getHelpFile();
    }

    public void setHelpFile(String theHelpFile) throws ADOException {
        throw new ADOException(3219, "VALROREX.ERROR");
    }

    public long getNativeError() throws ADOException {
        return adoError.getNativeError();
    }

    public void setNativeError(long theNativeError) throws ADOException {
        adoError.setNativeError(theNativeError);
    }

    public long getNumber() throws ADOException {
        return adoError.getNumber();
    }

    public void setNumber(long theNumber) throws ADOException {
        adoError.setNumber(theNumber);
    }

    public String getSource() throws ADOException {
        return adoError.getSource();
    }

    public void setSource(String theSource) throws ADOException {
        adoError.setSource(theSource);
    }

    public String getSQLState() throws ADOException {
        return adoError.getSQLState();
    }

    public void setSQLState(String theSQLState) throws ADOException {
        adoError.setSQLState(theSQLState);
    }

    public String getTypeName() {
        return "Error";
    }

    /**
     * The instance initializer runs before any constructor body, so every instance has this list;
     * its order defines the case numbers in getProp and setProp.
     */
    public String[] propNames = new String[]{
            "Description",
            "HelpContext",
            "HelpFile",
            "NativeError",
            "Number",
            "Source",
            "SQLState"
    };
    
    /*
     * Converts an ADOException into a halcexcep carrying its message.
     */
    private void raise(ADOException e) throws halcexcep{
        // Copies the error code, source and message into the new exception and always throws it.
        halcexcep be = new halcexcep(e.getErrorCode(), e.getSource(), null);
        be.setMessage(e.getMessage());
        throw be;
    }
}
