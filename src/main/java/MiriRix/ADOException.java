/*
 * Carries an integer error code, an optional source string and an optional message, and turns the
 * code into fixed English text when no message was set. The code-only and code-plus-source
 * constructors leave message null, while the SQLException constructor builds message from the
 * whole exception chain and keeps the default code. getMessage is the single read path: a non-null
 * message wins, otherwise describeError looks the code up. getErrorMsg goes through getMessage
 * too, so the same text also reaches Throwable's toString and stack traces.
 */
package MiriRix;

import java.sql.SQLException;

public class ADOException extends Exception {
	/**
	 * Starts at 3219, which describeError maps to the "not allowed in this context" text; the
	 * SQLException constructor never changes it, so exceptions built that way (or from null)
	 * report this code.
	 */
	public int errorCode = 3219;
	/**
	 * Null means getMessage falls back to the code lookup; any non-null value is returned
	 * unchanged instead of the code text.
	 */
	public String message = null;
	/**
	 * Only the two-argument constructor sets it; the other constructors leave it null, and
	 * getSource returns it as stored.
	 */
	public String source = null;
	

	/**
	 * Leaves message null so the text comes from describeError; super() gets no detail message, so
	 * Throwable's own message stays null and only the override below supplies text.
	 */
	public ADOException(int errorCode) {
		this.errorCode = errorCode;
	}

	public ADOException(int errorCode, String source) {
		this.errorCode = errorCode;
		this.source = source;
	}

   /**
    * Walks the chain through getNextException and appends each message plus a space, e.g. chained
    * messages "A" and "B" give "A B " with the trailing space kept. A null argument returns early,
    * leaving message null and errorCode at 3219. A link whose getMessage is null contributes the
    * text "null " through string concatenation.
    */
   public ADOException(SQLException e){
	   if(e==null) return;
	   SQLException ex=e;
	   // Initialised before the loop so the first += does not start the result with the text
	   // "null".
	   message="";
	   while(ex!=null){
		   message+=ex.getMessage()+" ";
		   ex = ex.getNextException();
	   }
   }

    /**
     * Maps a code to a fixed English sentence through one switch, with any code lacking a case
     * falling to "UnKnow Error". Several codes share a sentence, either through stacked labels or
     * repeated text, e.g. 13 and -2147352571 both give "Type mismatch.".
     */
    private String describeError(int errorCode) {
        String msg;
        switch (errorCode) {
            case 80004005:
                msg = "Operation invalid at this time.";
                break;

            // 0xFFFFFFFF is the int literal -1, so this case matches errorCode -1.
            case 0xFFFFFFFF:
                msg =
                        "Don\'t support the operation(eg: Update,Delete) if the index field\'s value is null !";
                break;

            case 1:
                msg = "File already exites";
                break;

            case 3:
                msg = "File can\'t open!";
                break;

            case 8:
                msg = "The specifies field can\'t be sort";
                break;

            case 91:
                msg = "Object required:";
                break;

            case 177:
                msg = "Invalid class string";
                break;

            case 450:
                msg = "Wrong number of arguments or invalid property assignment .";
                break;

            case 3001:
                msg =
                        "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.";
                break;

            case 3021:
                msg =
                        "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.";
                break;

            case 3125:
                msg = "isn\'t a valid name:";
                break;

            case 3159:
                msg = "Invalid BookMark.";
                break;

            case 3219:
                msg =
                        "The operation requested by the application is not allowed in this context.";
                break;

            case 3220:
                msg = " Recordset is read-only.";
                break;

            case 3259:
                msg = "Invalid field data type.";
                break;

            case 3291:
                msg = "Can\'t assign to read_only property.";
                break;

            case 3420:
                msg =
                        "The object referenced by the application no longer points to a valid object.";
                break;

            case 3421:
                msg = "Data type conversion error.";
                break;

            case 3704:
                msg =
                        "The operation requested by the Application is not allowed if the object is Closed.";
                break;

            case 3705:
                msg =
                        "The operation requested by the application is not allowed if the object is open.";
                break;

            case 3218:
                msg = "Invalid use of  property.";
                break;

            case 3265:
                msg =
                        "ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application";
                break;

            case 37000:
                msg = "Incorrect syntax near \'{\'";
                break;

            case 41001:
                msg = "Wrong number of arguments or invalid property assignment:";
                break;

            case 111112:
                msg = "Read Pooling config file error";
                break;

            case 35617:
                msg = "Object valuable set error.";
                break;

            case 4069:
                msg = "Read spacify file occur error.";
                break;

            case 4062:
                msg = "Command Object Invalid or Closed.";
                break;

            case 4068:
                msg = "Can\'t find specify file by the directory";
                break;

            case 4239:
                msg = "Open Schema fail.";
                break;

            case 4237:
                msg = "The parameter is incorect.";
                break;

            case 4238:
                msg =
                        "Maybe current record has been deleted or Updated.";
                break;

            case 3117:
                msg = "Can\'t sort on Memo or OLE Object.";
                break;

            case 3163:
                msg = "Can not perform operation; data too long for field.";
                break;

            case 3201:
                msg = "No Current Record.";
                break;

            case 3286:
                msg = "Doesn\'t be supported by the current version.";
                break;

            // Stacked labels: both codes fall through to the same message.
            case -2146825037:
            case 3251:
                msg =
                        "The operation requested by the application is not supported by the provider.";
                break;

            case -2146824579:
            case 3709:
                msg =
                        "The application requested an operation on an object with a reference to a closed or invalid Connection object.";
                break;

            case 3264:
                msg =
                        "The application may not explicitly close a Connection object while in the middle of a transaction.";
                break;

            case 429381:
                msg = "Can't found special col from fields";
                break;

            case 3708:
                msg =
                        "The application has improperly defined a parameter object";
                break;

            case -2147467259:
                msg = "Data source name not found and no default driver specified";
                break;

            case -2147352571:
                msg = "Type mismatch.";
                break;

            case -2147467272:
                msg = "Invalid Descriptor Index";
                break;

            case -2147418113:
                msg =
                        "The query is not updateable, because the from clause is not a single simple table name.";
                break;

            case -2147217915:
                msg = "An object was open.";
                break;

            case -2147217908:
                msg = "No command has been set for the command object.";
                break;

            case -2147217896:
                msg =
                        "The rowset was built over a live data feed and can\'t be restarted";
                break;

            case -2147168242:
                msg = "No transaction is active.";
                break;

            case -2147168237:
                msg = "Only one transaction can be active on this session.";
                break;

            case -2147467260:
                msg =
                        "The query is not updateable because it contains no searchable columns to use as a hopeful key.";
                break;

            case -2147217900:
                msg = "Syntax error or access violation";
                break;

            case -2147217906:
                msg = "Invalid BookMark.";
                break;

            case -2147217879:
                msg = "The rowset cannot scroll backwards";
                break;

            case -2147217884:
                msg = "The rowset does not support fetching backwards.";
                break;

            case -2147212908:
                msg = "No command was set for the command object.";
                break;

            case -2146827850:
                msg =
                        "Object doesn\'t support this property or method .";
                break;

            case -2147217839:
                msg =
                        "The provider cannot derive parameter info and SetParameterInfo has not been called";
                break;

            case 13:
                msg = "Type mismatch.";
                break;

            case -2147217887:
                msg = "Errors occurred";
                break;

            case -2147217893:
                msg =
                        "Provider cannot determine identity for newly inserted rows.";
                break;

            case -2147217885:
                msg =
                        "A given HROW refferred to a hard- or soft-deleted row.";
                break;

            case -2147467269:
                msg = "Record is deleted";
                break;

            case -2147467270:
                msg = "Invalid parameter number";
                break;

            case -2147467273:
                msg =
                        "-Insufficient base table information for updating or refreshing.";
                break;

            case 17887:
                msg =
                        "An attempt was made to update a column to null which is not nullable";
                break;

            case 4200:
                msg = "Not found the Driver";
                break;

            // Any code not listed above, 0 included, ends here.
            default:
                msg = "UnKnow Error";
        }
        return msg;
    }


	public int getErrorCode() {
		return errorCode;
	}
	
	/**
	 * Gives the same result as getMessage because it delegates to it, including any subclass
	 * override of getMessage.
	 */
	public String getErrorMsg() {
		return this.getMessage();
	}


	/**
	 * Overrides Throwable.getMessage: a set message wins, otherwise the text is recomputed from
	 * errorCode on every call, so assigning the public errorCode later changes what is reported.
	 */
	public String getMessage() {
		
		if (message == null)
			return describeError(errorCode);
		return message;
	}
	
	public String getSource(){
		return source;
	}
	
	/**
	 * Passing null switches getMessage back to the code-based text from describeError.
	 */
	public void setMessage(String message) {
		this.message=message;
	}

	public void showError(){
		
	}

}
