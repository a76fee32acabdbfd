/*
 * Wraps an ADOCommand so that callers working with halctype values can read and set its properties
 * by name, call its methods by name and read or write its parameters by key. Property and method
 * names are found by their position in propertyNames and methodNames, and the switch statements in
 * getProp, setProp and invokeM depend on that order. The class holds one reference on its
 * CONNECTION, taken and released through addRef and releaseConnection, and keeps a list of
 * RECORDSETs. It pushes changes of command text, command type and connection to those recordsets.
 * Most ADOExceptions are turned into halcexcep by throwAdoError before they leave the class.
 */
package VALROREX;

import MiriRix.ADOCommand;
import MiriRix.ADOException;
import MiriRix.ADORecordset;

import HADO.HCommand;

import halc.com.halccollection;
import halc.com.halcwrap;
import halc.com.poolcom;
import halc.com.security.PermissionManager;
import halc.com.security.SecureAddon;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.util.Vector;

import unnamed.VariantConverter;

import util.enum_.halcenum;

public class COMMAND implements halcwrap, halccollection,  poolcom,  SecureAddon {
    /**
     * Creates a new HCommand with no connection, so getActiveConnection throws until a connection
     * is set.
     */
    public COMMAND() {
         command = new HCommand();
    }
    private void logMessage(String msg) {
    }
    
    /**
     * Wraps an existing command and wraps its active connection. If reading or wrapping that
     * connection throws, the exception is dropped and connection stays null.
     */
    public COMMAND(ADOCommand com ) {
        command = com ;
        try {
            connection = new CONNECTION(command.getActiveConnection());
        }
        catch (Exception e) {
        }
    }


    public void Activate() {
    }

    /**
     * Instances always report that they cannot be pooled, so Activate and DeActivate have nothing
     * to do.
     */
    public boolean CanBePooled() {
        return false;
    }

    public void Cancel() throws ADOException {
        command.Cancel();
    }

    public PARAMETER CreateParameter() throws ADOException {
        return new PARAMETER(command.CreateParameter());
    }

    public PARAMETER CreateParameter(String name) throws ADOException {
        return new PARAMETER(command.CreateParameter( name));
    }

    public PARAMETER CreateParameter(String name, int type) throws ADOException {
        return new PARAMETER(command.CreateParameter( name, type));
    }

    public PARAMETER CreateParameter(String name, int type, int direction) throws ADOException {
        return new PARAMETER(command.CreateParameter( name, type,
            direction));
    }

    public PARAMETER CreateParameter(String name, int type, int direction, int size) throws ADOException {
        PARAMETER p = new PARAMETER(command.CreateParameter( name, type,
            direction, size));

        return p;
    }

    /**
     * The value is set as a string after the parameter is created with the other four arguments.
     */
    public PARAMETER CreateParameter(String name, int type, int direction, int size, String val) throws ADOException {
        PARAMETER p = new PARAMETER(command.CreateParameter( name, type,
            direction, size));

        p.setValue(val);

        return p;
    }

    public void DeActivate() {
    }

    /**
     * Runs with options 0 and no arguments. The result is wrapped together with this command's
     * current connection, which may be null.
     */
    public RECORDSET Execute() throws ADOException {
        return Execute(0L);
    }

    public RECORDSET Execute(long options) throws ADOException {
        ADORecordset rs = command.Execute(options);
        return new RECORDSET(rs, connection);
    }

    /**
     * The command's own type is passed on as the third argument, so this overload executes with
     * ExecuteOptions equal to getCommandType().
     */
    public RECORDSET Execute(long options, halctype params) throws ADOException, halcexcep {
        return Execute(options, params, getCommandType());
    }

    /**
     * Arguments go through convertArgs with updateAll false. For example, an array argument whose
     * elements have types 13 and 12 reaches the command as {null, string}.
     */
    public RECORDSET Execute(long options, halctype params, long ExecuteOptions) throws ADOException, halcexcep {
        // A PARAMETERS collection is passed on as its underlying parameters
        if ((params != null) && (params.type == 32) && (params.obj instanceof PARAMETERS)) {
            // The caller's halctype is changed in place: its obj now holds the inner parameters,
            // not the PARAMETERS wrapper.
            params.obj = ((PARAMETERS) params.obj).parameters;
        }
        ADORecordset rs = command.Execute(options, convertArgs(params, false), ExecuteOptions);
        return new RECORDSET(rs, connection);
    }

    public PARAMETER Parameters(int index) throws ADOException {
        return new PARAMETER(command.Parameters(index));
    }

    public void Parameters(int index, String name) throws ADOException {
        command.Parameters(index, name);
    }

    public PARAMETER Parameters(String index) throws ADOException {
        return new PARAMETER(command.Parameters(index));
    }

    public void Parameters(String index, String name) throws ADOException {
        command.Parameters(index, name);
    }

    public PROPERTY Properties(int index) throws ADOException, halcexcep {
        return getProperties().Item(index);
    }

    public PROPERTY Properties(String name) throws ADOException, halcexcep {
        return getProperties().Item(name);
    }

    /**
     * Keeps a reference count. Callers pass a positive count to add references and a negative one
     * to release them.
     */
    public void addRef(int count) {
        nHal += count;
    }

    /**
     * Only forgets the connection. No reference is released and the underlying command is not
     * touched.
     */
    public void conClose() {
        connection = null;
    }

    // Converts a variant argument into the object array passed on to the command
    private Object convertArgs(halctype fields, boolean updateAll) throws ADOException, halcexcep {
        if (fields == null) //No argument given
        {
            return null;
        } else {
            int maxField;
            int curAddDataType;
            Object newObs[] = null;

            // Dispatch uses the true type from pubopt, not the raw type field.
            int dataType = pubopt.getTrueType(fields.type);

            if (updateAll) {
                // With updateAll set, only strings (12), types 3 to 7 (converted with toInt) and
                // arrays of these are accepted. Any other type fails with code 3265.
                switch (dataType) {
                case 12:
                    //Only one field
                    newObs = new Object[1];
                    newObs[0] = pubopt.toString(fields);

                    break;

                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    newObs = new Object[1];
                    newObs[0] = new Integer(pubopt.toInt(fields));

                    break;

                case 16:
                    // Each element is checked by its own true type. An unsupported element stops
                    // the whole conversion with a halcexcep.
                    maxField = pubopt.getMaxNumber(fields);
                    newObs = new Object[maxField];

                    for (int i = 0; i < maxField; i++) {
                        int addDataType = pubopt.getTrueType(pubopt.getArrayElement(i,fields).type);

                        switch (addDataType) {
                        case 12:
                            newObs[i] = pubopt.toString(pubopt.getArrayElement(i,fields));

                            break;

                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                            newObs[i] = new Integer(pubopt.toInt(pubopt.getArrayElement(i,fields)));

                            break;

                        default:
                            throw new halcexcep(3265, "VALROREX.RecordSet.Update", "halc.resource.ADORuntmErrRes");
                        }
                    }

                    break;

                default:
                    // throwAdoError always throws, so newObs is never returned as null from this
                    // branch.
                    throwAdoError(new ADOException(3265, "VALROREX.RecordSet.Update"));
                }
            } else {
                switch (dataType) {
                // Types 13 and 1 both become a single null argument.
                case 13:
                case 1:
                    newObs = new Object[1];
                    newObs[0] = null;
                    break;

                case 16:
                    maxField = pubopt.getMaxNumber(fields);
                    newObs = new Object[maxField];

                    for (int i = 0; i < maxField; i++) {
                        curAddDataType = pubopt.getTrueType(pubopt.getArrayElement(i,fields).type);

                        switch (curAddDataType) {
                        case 13:
                        case 1:
                            newObs[i] = null;
                            break;

                        case 17:

                            // Type 17 elements are passed on as byte arrays. Every other element
                            // type except 13, 1 and 16 is turned into a string.
                            newObs[i] = pubopt.toByteArray(pubopt.getArrayElement(i,fields));

                            break;

                        case 16:
                            //Nested arrays are not allowed
                            throw new halcexcep(3265, "VALROREX.RecordSet.Update", "halc.resource.ADORuntmErrRes");

                        default:
                            newObs[i] = pubopt.toString(pubopt.getArrayElement(i,fields));
                        }
                    }

                    break;

                case 17:

                    newObs = new Object[1];
                    newObs[0] = pubopt.toByteArray(fields);

                    break;

                default:
                    // A scalar of any other type becomes a one-element string array. For example,
                    // type 12 text is passed on unchanged as a String.
                    newObs = new Object[1];
                    newObs[0] = pubopt.toString(fields);
                }
            }

            return newObs;
        }
    }

    /**
     * The connection reference is released before the command is destroyed. recordsets is null
     * afterwards, so setActiveConnection, setCommandText, setCommandType and setRecordset must not
     * be called after destroy.
     */
    public void destroy() {
        releaseConnection(connection);

        command.destroy();
        recordsets.removeAllElements();
        recordsets = null;
    }

    /**
     * Fails with code -2146828197 when no connection is held, for example after conClose or
     * detachConnection.
     */
    public CONNECTION getActiveConnection() throws ADOException {
        if (connection == null) {
            throw new ADOException(-2146828197, null);
        } else {
            return connection;
        }
    }

    public String getCommandText() throws ADOException {
        return command.getCommandText();
    }

    public long getCommandTimeout() throws ADOException {
        return command.getCommandTimeout();
    }

    public int getCommandType() throws ADOException {
        return command.getCommandType();
    }

    public int getCountRecordsAffected() {
        return command.getCountRecordsAffected();
    }

    public halctype getDeftProp() throws halcexcep {
        throw new halcexcep(438, null, null);
    }

    /**
     * A key with true type 12 looks the parameter up by name; any other key is converted with
     * toInt and used as an index. The fetched collection is stored in parameterCollection as a
     * side effect.
     */
    public halctype getItem(halctype am) throws halcexcep {
        try {
            int keyType = pubopt.getTrueType(am.type);

            parameterCollection = getParameters();

            if (parameterCollection == null) {
                throw new ADOException(3265, "VALROREX.COMMAND.getItem");
            } else {
                if (keyType == 12) {
                    return VariantConverter.fromObject(parameterCollection.Item(pubopt.toString(am)));
                } else {
                    return VariantConverter.fromObject(parameterCollection.Item(pubopt.toInt(am)));
                }
            }
        }

        catch (ADOException e) {
            throwAdoError(e);
        }
       
       
        // throwAdoError always throws, so this return is only reached by the compiler's reasoning,
        // never at run time.
        return null;
        
    }

    /**
     * Lists three names, while invokeM also dispatches Properties and Parameters through
     * methodNames.
     */
    public String[] getMethodNames() {
        return new String[] {
            "Cancel", "CreateParameter", "Execute"
        };
    }

    public String getName() throws ADOException {
        return command.getName();
    }

    public Object getObject() {
        return this;
    }

    public PARAMETERS getParameters() throws ADOException {
        return new PARAMETERS(command.getParameters());
    }

    public boolean getPrepared() throws ADOException {
        return command.getPrepared();
    }

    /**
     * The index found in propertyNames selects the switch case. For example, "commandtext" matches
     * entry 1 with equalsIgnoreCase and returns the command text.
     */
    public halctype getProp(String propName) throws halcexcep {
        int i = -1;

        // Running past the end of the name list means the name is unknown
        try {
            // The pre-increment starts the scan at 0. An unknown name runs past the end of the
            // array, and a null name fails at once; the catch turns both into error -2146827850.
            while (!propName.equalsIgnoreCase(propertyNames[++i])) {
                continue;
            }
        }

        catch (Exception e) {
            throwAdoError(new ADOException(-2146827850,
                                           "VALROREX.Command." + propName));
        }

        try {
            switch (i) {
            case 0:
                return VariantConverter.fromObject(getActiveConnection());

            case 1:
                return VariantConverter.fromString(getCommandText());

            case 2:
                return VariantConverter.fromNumber(getCommandTimeout(), (byte) 5);

            case 3:
                return VariantConverter.fromNumber(getCommandType(), (byte) 5);

            case 4:
                // Prepared is reported as a number: -1 for true and 0 for false.
                if (getPrepared()) {
                    return VariantConverter.fromNumber(-1.0, (byte) 2);
                } else {
                    return VariantConverter.fromNumber(0.0, (byte) 2);
                }

            case 5:
                return VariantConverter.fromNumber(getState(), (byte) 5);

            case 6:
                return VariantConverter.fromObject(getParameters());

            case 7:
                return VariantConverter.fromObject(getProperties());

            // Reading Cancel, CreateParameter or Execute as properties runs the method. Cancel
            // yields null.
            case 8:
                Cancel();

                return null;

            case 9:
                return VariantConverter.fromObject(CreateParameter());

            case 10:
                return VariantConverter.fromObject(Execute());

            case 11:
                return VariantConverter.fromString(getName());

            default:
                break;
            }
        }

        catch (ADOException e) {
            throwAdoError(e);
        }

        return null;
    }

    /**
     * Lists only the seven readable value properties, not the collections or method names that
     * getProp also accepts.
     */
    public String[] getPropNames() {
        return new String[] {
            "ActiveConnection", "CommandText", "CommandTimeout", "CommandType", 
            "Prepared", "State", "Name"
        };
    }

    /**
     * Builds a new PROPERTIES on each call from a 90-entry string array. Every entry except index
     * 10 holds the same text.
     */
    public PROPERTIES getProperties() throws ADOException, halcexcep {
        PROPERTIES p = null;
        String jj[] = new String[90];

        for (int i = 0; i < jj.length; i++) {
            jj[i] = "Not support";
        }

        jj[10] = "30";

        if (p == null) {
            p = new PROPERTIES(this, true, jj);
        }

        return p;
    }

    public long getState() throws ADOException {
        return command.getState();
    }

    public String getTypeName() {
        return "Command";
    }

    public boolean hasDefProp() {
        return false;
    }

    /**
     * Any non-zero count, including a negative one, counts as holding a reference.
     */
    public boolean hasRef() {
        if (nHal == 0) {
            return false;
        }

        return true;
    }

    //Call Method by String Name
    public halctype invokeM(String methodName, halctype arglist) throws halcexcep {
        int i = -1;
        byte argtype= 0;
        if (arglist!= null) {
        argtype = pubopt.getTrueType(arglist.type);
        }

        try {
            while (!methodName.equalsIgnoreCase(methodNames[++i])) {
                continue;
            }
        } catch (Exception e) {
            throwAdoError(new ADOException(-2146827850, "VALROREX.Command." + methodName));
        }

        try {
            switch (i) {
            case 0:

                //Cancel
                Cancel();
                break;

            case 1:
                if (arglist == null) {
                    return VariantConverter.fromObject(CreateParameter());
                } else {
                    // With one argument, CreateParameter only uses it as the parameter name.
                    return VariantConverter.fromObject(CreateParameter(pubopt.toString(arglist)));
                }

            case 2:

                if (arglist == null) {
                    return VariantConverter.fromObject(Execute());
                } else {
                    // Arguments of type 13 or 11 are refused with -2147352571 before anything
                    // runs.
                    if ((argtype == 13) || (argtype == 11)) {
                        throw new ADOException(-2147352571, "VALROREX.COMMAND.Execute");
                    }

                 // The argument is not passed to the command. Execution always uses options 0, and
                 // the argument is only used to return the count.
                 halctype result =   VariantConverter.fromObject(Execute(0L));
                  // The argument receives the number of affected records
                  if (getCountRecordsAffected() != 0)
                  { 
                      // The argument is overwritten only when the count is non-zero, so with a
                      // zero count the caller's value stays as it was.
                      arglist.d = getCountRecordsAffected();
                      arglist.type = 5;
                  }
                      return result;
                          
                }

            case 3:

                //Properties
                if (argtype == 12) {
                    return VariantConverter.fromObject(Properties(pubopt.toString(arglist)));
                } else {
                    return VariantConverter.fromObject(Properties(pubopt.toInt(arglist)));
                }

            case 4:

                //Parameters
                if (argtype == 12) {
                    return VariantConverter.fromObject(Parameters(pubopt.toString(arglist)));
                } else {
                    return VariantConverter.fromObject(Parameters(pubopt.toInt(arglist)));
                }

            default:
                break;
            }
        } catch (ADOException e) {
            throwAdoError(e);
        }

        return null;
    }

    /**
     * Handles the multi-argument forms of CreateParameter and Execute; any other method name found
     * here returns null. Only ADOException is converted, so an arglist shorter than two elements
     * fails with the array index exception itself.
     */
    public halctype invokeM(String methodName, halctype arglist[]) throws halcexcep {
        int i = -1;

        try {
            while (!methodName.equalsIgnoreCase(methodNames[++i])) {
                continue;
            }
        } catch (Exception e) {
            throwAdoError(new ADOException(-2146827850, "VALROREX.Command." + methodName));
        }

        try {
            switch (i) {
            case 1:
                if (arglist.length > 5) {
                    throw new ADOException(41001,
                                           "VALROREX.Command.CreateParameter");
                }

                // These defaults apply to any argument left out or passed with type 14. For
                // example, (name, type-14) creates a parameter with type 3, direction 1 and size
                // 0.
                String Name = "";
                Object mm = null;
                int Type = 3;
                int Direction = 1;
                int Size = 0;

                if (arglist[0].type != 14) {
                    Name = pubopt.toString(arglist[0]);
                }

                if (arglist[1].type != 14) {
                    Type = pubopt.toInt(arglist[1]);
                }

                if ((arglist.length >= 3) && (arglist[2].type != 14)) {
                    Direction = pubopt.toInt(arglist[2]);
                }

                if ((arglist.length >= 4) && (arglist[3].type != 14)) {
                    Size = pubopt.toInt(arglist[3]);
                }

                PARAMETER rtnParam = CreateParameter(Name, Type, Direction, Size);

                if ((arglist.length >= 5) && (arglist[4].type != 14)) {
                    // The value is applied through setDeftProp after creation, not through the
                    // five-argument CreateParameter.
                    rtnParam.setDeftProp(arglist[4]);
                }

                return VariantConverter.fromObject(rtnParam);

            case 2:

                //Execute
                if (arglist.length > 3) {
                    throw new ADOException(41001,
                                           "VALROREX.Command.Execute") ;
                }

                // When the first argument has type 14, options default to -1 rather than the 0
                // used by the no-argument Execute.
                long Options = -1;

                if (arglist[0].type != 14) {
                    Options = pubopt.toLong(arglist[0]);
                }

                halctype param = null;

                // These checks read the raw type field, not the true type used elsewhere. Type 11
                // fails with 3001, type 1 with 3708, and types 14 and 13 mean no arguments.
                if (arglist[1].type  == 11) {
                    throw new ADOException(3001, "VALROREX.Execute");
                } else if (arglist[1].type  == 1) {
                    throw new ADOException(3708, "VALROREX.Execute");
                } else if ((arglist[1].type != 14) &&
                           (arglist[1].type  != 13)) {
                    param = arglist[1];
                }

                long xxtype = getCommandType();

                if (arglist.length == 3) {
                    
                    // A third argument replaces the command type as the ExecuteOptions passed to
                    // the underlying Execute.
                    xxtype = pubopt.toLong(arglist[2]);
                }

                halctype result1 = VariantConverter.fromObject(Execute(Options, param, xxtype));
                // The first argument receives the number of affected records
                arglist[0].d = getCountRecordsAffected();
                arglist[0].type = 5;

	        return result1 ;

            default:
                break;
            }
        } catch (ADOException e) {
            throwAdoError(e);
        }

        return null;
    }

    /**
     * Wraps each parameter from index 0 to getCount()-1 in order. The collection is stored in
     * parameterCollection as a side effect.
     */
    public halcenum newEnum() throws halcexcep {
        try {
            parameterCollection = getParameters();

            if (parameterCollection == null) {
                throw new ADOException(3265, "VALROREX.RECORDSET.Item");
            } else {
                halcenum result = new halcenum();
                int cnt = (int) parameterCollection.getCount();

                for (int i = 0; i < cnt; i++) {
                    result.add(VariantConverter.fromObject(parameterCollection.Item(i)));
                }

                return result;
            }
        }

        catch (ADOException e) {
            throwAdoError(e);
        }

        return null;
    }

    /**
     * This takes a reference on the new connection, releases the one held on a previous connection
     * (whose destroy clears this command's connection), then binds the underlying command to the
     * new one. con must not be null.
     */
    public void setActiveConnection(CONNECTION con) throws ADOException {
        // Adding the new reference before releasing the old one means that, when con is the
        // connection already held, the release does not come first on that same object.
        con.addRef(1);
        releaseConnection(connection);
        connection = con;
        connection.setCommand(this);
        command.setActiveConnection( connection.connection);
        int sz = recordsets.size();

        // Closed recordsets follow the new connection
        for (int i = 0; i < sz; i++) {
            RECORDSET r = (RECORDSET) recordsets.elementAt(i);

            // Only recordsets in state 0 are moved to the new connection; recordsets in any other
            // state keep theirs.
            if (r.getState() == 0L) {
                r.setActiveConnection(con);
            }
        }
    }

    /**
     * Opens a fresh connection that carries this command's permission manager. If Open throws, the
     * current connection is left untouched.
     */
    public void setActiveConnection(String connStr) throws ADOException, halcexcep {
        CONNECTION newcon = new CONNECTION();
        newcon.setPermissionManager(permissionManager);
        newcon.Open(connStr);
        setActiveConnection(newcon);
    }

    public void setCommandText(String cmdText) throws ADOException {
        command.setCommandText( cmdText);

        int sz = recordsets.size();

        // Each registered recordset receives the new text as its source, so recordsets follow the
        // command's text.
        for (int i = 0; i < sz; i++) {
            RECORDSET r = (RECORDSET) recordsets.elementAt(i);
            r.Com_setSource(cmdText);
        }
    }

    public void setCommandTimeout(long timeOut) throws ADOException {
        command.setCommandTimeout( timeOut);
    }

    public void setCommandType(int cmdType) throws ADOException {
        command.setCommandType( cmdType);

        int sz = recordsets.size();

        // The new type is copied to every registered recordset.
        for (int i = 0; i < sz; i++) {
            ((RECORDSET) recordsets.elementAt(i)).setCmdType(cmdType);
        }
    }

    /**
     * This clears the connection both here and on the underlying command, and detaches closed
     * recordsets. The reference held on the connection is released.
     */
    private void detachConnection() throws ADOException {
        CONNECTION old = connection;
        connection = null;
        command.setActiveConnection( null);
        releaseConnection(old);

        int sz = recordsets.size();

        for (int i = 0; i < sz; i++) {
            RECORDSET r = (RECORDSET) recordsets.elementAt(i);

            if (r.getState() == 0L) {
                // As in setActiveConnection, only recordsets in state 0 are changed.
                r.setACon();
            }
        }
    }

    /**
     * Drops one reference and destroys the connection once it reports no references left. A null
     * argument does nothing.
     */
    private void releaseConnection(CONNECTION c) {
        if (c != null) {
            c.addRef(-1);
            if (!c.hasRef()) {
                c.destroy();
            }
        }
    }

    public void setDeftProp(halctype value) throws halcexcep {
        throw new halcexcep(438, null, null);
    }

    /**
     * A name key (true type 12) or an index selects the parameter, and the value is always stored
     * as a string. A lookup that returns null is ignored without error.
     */
    public void setItem(halctype nkey, halctype value) throws halcexcep {
        try {
            int keytype;
            parameterCollection = getParameters();

            if (parameterCollection == null) {
                throw new ADOException(3265, "VALROREX.COMMAND.Parameters");
            } else {
                keytype = pubopt.getTrueType(nkey.type);

                if (keytype == 12) {
                    PARAMETER p = parameterCollection.Item(pubopt.toString(nkey));

                    if (p != null) {
                        p.setValue(pubopt.toString(value));
                    }
                }
                else {
                    PARAMETER p = parameterCollection.Item(pubopt.toInt(nkey));

                    if (p != null) {
                        p.setValue(pubopt.toString(value));
                    }
                }
            }
        }

        catch (ADOException e) {
            throwAdoError(e);
        }
    }

    public void setName(String name) throws ADOException {
        command.setName( name);
    }

    public void setParameters(PARAMETERS parameters) throws ADOException {
        throw new ADOException(3218, "VALROREX.COMMAND");
    }

    public void setPermissionManager(PermissionManager permissionManager) {
        this.permissionManager = permissionManager;
    }

    public void setPrepared(boolean prep) throws ADOException {
        command.setPrepared( prep);
    }

    /**
     * Uses the same name lookup and case order as getProp. A null value gives vvType 0, which the
     * ActiveConnection case rejects with 3001.
     */
    public void setProp(String propName, halctype value) throws halcexcep {
        int i = -1;

        try {
            while (!propName.equalsIgnoreCase(propertyNames[++i])) {
                continue;
            }
        }

        catch (Exception e) {
            throwAdoError(new ADOException(-2146827850,
                                           "VALROREX.Command." + propName));
        }

        try {
            byte vvType = 0;

            if (value != null) {
                vvType = pubopt.getTrueType(value.type) ;
            }

            switch (i) {
            case 0: //ActiveConnection

                // A string is treated as a connection string and opens a new connection. An object
                // of type 32 is cast to CONNECTION, and type 11 detaches the current connection.
                if (vvType == 12) {
                    this.setActiveConnection(pubopt.toString(value));
                } else if (vvType == 32) {
                    setActiveConnection(((CONNECTION) (value.obj)));
                } else if (vvType == 11) {
                    detachConnection();
                } else {
                    throw new ADOException(3001, "VALROREX.COMMAND.AcitveConnection");
                }

                break;

            case 1: //CommandText
                if ((vvType == 13) ||
                        (vvType == 11)) {
                    throw new ADOException(-2147352571, "VALROREX.COMMAND.CommandText");
                }

                setCommandText(pubopt.toString(value));
                break;

            case 2: //CommandTimeout
                setCommandTimeout(pubopt.toLong(value));
                break;

            case 3: //CommandType

                setCommandType(pubopt.toInt(value));

                break;

            case 4: //Prepared
                // Zero sets Prepared to false, and any other integer sets it to true.
                if (pubopt.toInt(value) == 0) {
                    setPrepared(false);
                } else {
                    setPrepared(true);
                }

                break;

            // State, Parameters and Properties are routed to setters that always throw, so these
            // three stay read-only.
            case 5: //State
                setState(pubopt.toLong(value));
                break;

            case 6: //Parameters
                setParameters((PARAMETERS) value.obj);
                break;

            case 7: //Properties
                setProperties((PROPERTIES) value.obj);
                break;

            // Setting a method name as a property is accepted and does nothing.
            case 8: //Cancel
            case 9: //CreateParameter
            case 10: //Execute
                break;

            case 11: //Name

                if ((vvType == 13) ||
                        (vvType == 11)) {
                    throw new ADOException(-2147352571, "VALROREX.COMMAND.Name");
                }

                setName(pubopt.toString(value));

                break;
            
            default:
            
                break;
            }
        } catch (ADOException e) {
            throwAdoError(e);
        }
    }

    /**
     * The only form accepted is "Parameters" with exactly two values. The first value is the key,
     * by name when its true type is 12 and by index otherwise; the second is passed as a string.
     */
    public void setProp(String propName, halctype[] values) throws halcexcep {
        try {
            if (propName.equalsIgnoreCase("Parameters") && (values.length == 2)) {
                if (pubopt.getTrueType(values[0].type) == 12) {
                    Parameters(pubopt.toString(values[0]),
                               pubopt.toString(values[1]));
                } else {
                    Parameters(pubopt.toInt(values[0]),
                               pubopt.toString(values[1]));
                }
            } else {
                throwAdoError(new ADOException(-2146827850,
                                               "VALROREX.Command." + propName));
            }
        }

        catch (ADOException e) {
            throwAdoError(e);
        }
    }

    public void setProperties(PROPERTIES properties) throws ADOException {
        throw new ADOException(5, "VALROREX.COMMAND");
    }

    /**
     * Recordsets registered here receive later changes to command text, command type and
     * connection.
     */
    public void setRecordset(RECORDSET recordset) {
        recordsets.addElement(recordset);
    }

    public void setState(long state) throws ADOException {
        throw new ADOException(3218, "VALROREX.COMMAND");
    }

    /**
     * Always throws. Error code, source and message are copied from the ADOException into the
     * halcexcep.
     */
    private void throwAdoError(ADOException ado) throws halcexcep {
        halcexcep e = new halcexcep(ado.getErrorCode(), ado.getSource(),
                                        (String) null);

        e.setMessage(ado.getMessage());
        throw e;
    }

    /**
     * Passed to every connection that setActiveConnection(String) opens.
     */
    public PermissionManager permissionManager;
    public ADOCommand command;
    /**
     * Holds the collection most recently fetched by getItem, setItem or newEnum; each of those
     * calls fetches it again.
     */
    public PARAMETERS parameterCollection;
    public Vector recordsets = new Vector();
    /**
     * The one connection this command holds a reference on; it is null when there is none.
     */
    public CONNECTION connection = null;
    /**
     * Reference count changed through addRef and read by hasRef.
     */
    public int nHal = 0;
    /**
     * The position of each name is the case number in getProp and setProp, so reordering or
     * inserting names changes which property a name reaches.
     */
    public String propertyNames[]=new String[] {
            "ActiveConnection", "CommandText", "CommandTimeout", "CommandType", 
            "Prepared", "State", "Parameters", "Properties",  "Cancel", "CreateParameter",
            "Execute", "Name"
        };
    /**
     * The position of each name is the case number in both invokeM overloads.
     */
    public String methodNames[] = new String[] {
            "Cancel", "CreateParameter", "Execute", "Properties", "Parameters"
        };
}
