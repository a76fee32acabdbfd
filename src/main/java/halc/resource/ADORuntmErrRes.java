/*
 * Maps an int error number to a fixed English message through one switch, and answers help-file
 * and help-context queries with null. Each call compares the exact signed value against the case
 * constants, so the same number always yields the same text. Any number without a case falls
 * through to the default text. Both negative and positive numbers appear as keys, so callers must
 * pass the value with the same sign the case constants use.
 */
package halc.resource;

/**
 * Holds no fields; every result depends only on the argument passed in.
 */
public class ADORuntmErrRes implements errResource {

    /**
     * Returns the message whose case constant equals errorNumber exactly. A Java switch on int
     * jumps straight to the matching case, so the order of the cases below has no effect on the
     * result. For example, 3021 returns the EOF/BOF text, while 3022, which has no case, returns
     * the default text.
     */
    public String getDescription(int errorNumber) {
        switch (errorNumber) {
            // The negative keys are matched as signed ints, so a caller must pass the exact
            // negative value; the positive int of the same magnitude, such as 2147467274, has no
            // case and returns the default text.
            case -2147467274:
                return "Object is not a stored procedure.";
            case -2147467273:
                return "-Insufficient base table information for updating or refreshing.";
            case -2147467272:
                return "Invalid Descriptor Index";
            case -2147467270:
                return "Invalid parameter number";
            case -2147467269:
                return "Record is deleted";
            case -2147467260:
                return "The query is not updateable because it contains no searchable columns to use as a hopeful key.";
            case -2147467259:
                return "Data source name not found and no default driver specified";
            case -2147418113:
                return "The query is not updateable, because the from clause is not a single simple table name.";
            case -2147352571:
                return "Type mismatch.";
            case -2147217915:
                return "An object was open.";
            case -2147217908:
                return "No command has been set for the command object.";
            case -2147217906:
                return "Invalid BookMark.";
            case -2147217900:
                return "Syntax error or access violation";
            case -2147217896:
                return "The rowset was built over a live data feed and can't be restarted";
            case -2147217893:
                return "Provider cannot determine identity for newly inserted rows.";
            case -2147217887:
                return "Errors occurred";
            case -2147217885:
                return "A given HROW refferred to a hard- or soft-deleted row.";
            case -2147217884:
                return "The rowset does not support fetching backwards.";
            case -2147217879:
                return "The rowset cannot scroll backwards";
            case -2147217839:
                return "The provider cannot derive parameter info and SetParameterInfo has not been called";
            case -2147212909:
                return "[Microsoft][ODBC Driver Manager] Driver's SQLSetConnectAttr failed.";
            case -2147212908:
                return "No command was set for the command object.";
            case -2147168242:
                return "No transaction is active.";
            case -2147168237:
                return "Only one transaction can be active on this session.";
            case -2146827850:
                return "Object doesn't support this property or method .";
            // -1 is a real key here, so a caller cannot use -1 to mean "no error" when calling
            // this method: it returns the null-index-field message rather than the default.
            case -1:
                return "Don't support the operation(eg: Update,Delete) if the index field's value is null !";
            case 1:
                return "File already exites";
            case 3:
                return "File can't open!";
            case 6:
                return "Overflow";
            case 8:
                return "The specifies field can't be sort";
            case 91:
                return "Object required:";
            case 177:
                return "Invalid class string";
            case 2147:
                return "Recordset 's Source is not set!";
            case 3001:
                return "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.";
            case 3021:
                return "Either EOF or BOF is True, or the current record has been deleted; the operation requested by the application requires a current record.";
            case 3117:
                return "Can't sort on Memo or OLE Object.";
            // The text ends with a colon and names no object; whatever follows it in the output is
            // up to the caller.
            case 3125:
                return "isn't a valid name:";
            // This text is also returned for -2147217906, so the message alone does not tell a
            // caller which of the two numbers was raised.
            case 3159:
                return "Invalid BookMark.";
            case 3163:
                return "Can not perform operation; data too long for field.";
            case 3201:
                return "No Current Record.";
            case 3218:
                return "Invalid use of  property.";
            case 3219:
                return "The operation requested by the application is not allowed in this context.";
            // The returned text begins with a space, so a caller that compares or concatenates
            // messages gets that space as part of the string.
            case 3220:
                return " Recordset is read-only.";
            case 3251:
                return "The operation requested by the application is not supported by the provider.";
            case 3259:
                return "Invalid field data type.";
            case 3264:
                return "The application may not explicitly close a Connection object while in the middle of a transaction.";
            case 3265:
                return "ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application";
            case 3286:
                return "Doesn't be supported by the current version.";
            case 3291:
                return "Can't assign to read_only property.";
            case 3420:
                return "The object referenced by the application no longer points to a valid object.";
            case 3421:
                return "Data type conversion error.";
            case 3704:
                return "The operation requested by the Application is not allowed if the object is Closed.";
            case 3705:
                return "The operation requested by the application is not allowed if the object is open.";
            case 3708:
                return "The application has improperly defined a parameter object";
            case 3709:
                return "The application requested an operation on an object with a reference to a closed or invalid Connection object.";
            case 4062:
                return "Command Object Invalid or Closed.";
            case 4068:
                return "Can't find specify file by the directory";
            case 4069:
                return "Read spacify file occur error.";
            case 4200:
                return "Not found the Driver";
            case 4237:
                return "The parameter is incorect.";
            case 4238:
                return "Maybe current record has been deleted or Updated.";
            case 4239:
                return "Open Schema fail.";
            case 35617:
                return "Object valuable set error.";
            case 37000:
                return "Incorrect syntax near '{'";
            case 41001:
                return "Wrong number of arguments or invalid property assignment:";
            case 111112:
                return "Read Pooling config file error";
            case 429381:
                return "Can't found special col from fields";
            case 80004005:
                return "Operation invalid at this time.";
            // Any number not listed, including 0, lands here. The text is returned, not thrown, so
            // callers can tell a known error from an unknown one only by comparing against this
            // exact string.
            default:
                return "UnKnow Error";
        }
    }  
	
	 /**
	  * Returns null on every call, so callers must check for null before using the result as a
	  * file name.
	  */
	 public String getHelpFile(){
	 
	 	return null;
	 
	 }
	 
	 /**
	  * Ignores errorNumber and returns null, so no number, listed or not, has a help context here.
	  */
	 public String getHelpContext(int errorNumber) 
	 {
	 	return null;
	 }
    
}
