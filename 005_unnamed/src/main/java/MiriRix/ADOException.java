/*
 * Carries a numeric error code, an optional source string and an optional message for failures
 * raised through the MiriRix interfaces. When no message has been set, getMessage looks the code
 * up in describeError's fixed table, so the text a caller sees comes from the code alone. A
 * message joined from a SQLException chain, or given through setMessage, takes priority over that
 * lookup. getErrorMsg is a second way to reach the same text.
 */
package MiriRix;

import java.sql.SQLException;

public class ADOException extends Exception {
	/**
	 * Defaults to 3219, which describeError maps to the 'not allowed in this context' text. The
	 * SQLException constructor does not assign a code, so an exception built from a SQLException
	 * keeps this value and only its message tells it apart.
	 */
	public int errorCode = 3219;
	/**
	 * Null means not set, and getMessage then falls back to the code table. Any non-null value
	 * wins over the table, even an empty string.
	 */
	public String message = null;
	public String source = null;

	/**
	 * Leaves message null, so getMessage reports describeError(errCode).
	 */
	public ADOException(int errCode) {
		super();
		errorCode = errCode;
	}

	/**
	 * The string is stored as the source, not as the message, so getMessage still reports the
	 * table text for errCode.
	 */
	public ADOException(int errCode, String string) {
		super();
		errorCode = errCode;
		source = string;
	}

	/**
	 * Passing null leaves message null, so getMessage reports the text for the default code 3219.
	 * The SQLException's own vendor code and SQL state are not copied into this object.
	 */
	public ADOException(SQLException e) {
		super();
		if (null == e) {
			return;
		}
		// Each chained message is followed by one space, so two links with messages 'a' and 'b'
		// give 'a b ' with a trailing space. A link whose getMessage returns null adds the four
		// characters 'null', by Java string concatenation.
		message = "";
		// join the messages of the whole exception chain
		for (; null != e; e = e.getNextException()) {
			message = message + e.getMessage() + " ";
		}
	}

	public int getErrorCode() {
		return errorCode;
	}


	/**
	 * Maps each listed code to a fixed English text, and several code pairs share one text; for
	 * example -2147352571 and 13 both give 'Type mismatch.'. Any code not listed falls through to
	 * 'UnKnow Error', including 0.
	 */
	private String describeError(int errCode) {
		switch (errCode) {
			case -2147467273:
				return (
					"Insufficient base table information for updating or refreshing.");
			case -2147418113:
				return (
					"The query is not updateable, because the from clause is not a single simple table name.");
			case -1:
				return ("Don't support the operation(eg: Update,Delete) if the index field's value is null !");
			case -2147352571:
			case 13:
				return ("Type mismatch.");
			case 3021:
				return (
					"Either EOF or BOF is True, or the current record has been deleted; the operation requested by the application requires a current record.");
			case 80004005:
				return ("Operation invalid at this time.");
			case 3159:
				return ("Invalid BookMark.");
			case 4069:
				return ("Read spacify file occur error.");
			case 17887:
				return ("An attempt was made to update a column to null which is not nullable");
			case 4062:
				return ("Command Object Invalid or Closed.");
			case 35617:
				return ("Object valuable set error.");
			case -2146827850:
				return ("Object doesn't support this property or method .");
			case 37000:
				return ("Incorrect syntax near '{'");
			case 4238:
				return ("Maybe current record has been deleted or Updated.");
			case 3421:
				return ("Data type conversion error.");
			case -2146828197:
				return "Object variable not set.";
			case -2146828282:
				return "Overflow .";
			case 3704:
				return ("The operation requested by the Application is not allowed if the object is Closed.");
			case 3705:
				return ("The operation requested by the application is not allowed if the object is open.");
			case 1:
				return ("File already exites");
			case 3:
				return ("File can't open!");
			case -2146828235:
				return ("Can't save.");
			case 8:
				return ("The specifies field can't be sort");
			case 3117:
				return ("Can't sort on Memo or OLE Object.");
			case 177:
				return "Invalid class string";
			case 91:
				return ("Object required:");
			case -2147217893:
				return (
					"Provider cannot determine identity for newly inserted rows.");
			case -2147217915:
				return ("An object was open.");
			case -2147217896:
				return (
					"The rowset was built over a live data feed and can't be restarted");
			case -2147467259:
				return ("Data source name not found or no default driver specified");
			case 4200:
				return ("Driver is not found.");
			case -2147467270:
				return ("Invalid parameter number");
			case -2147467272:
				return ("Invalid Descriptor Index");
			case -2147168242:
				return ("No transaction is active.");
			case -2147168237:
				return (
					"Only one transaction can be active on this session.");
			case -2147217879:
				return ("The rowset cannot scroll backwards");
			case -2147217884:
				return ("The rowset does not support fetching backwards.");
			case -2147217900:
				return ("Syntax error or access violation");
			case -2147217908:
				return ("No command has been set for the command object.");
			case -2147217885:
				return ("A given HROW refferred to a hard- or soft-deleted row.");
			case -2147217887:
				return ("Errors occurred");
			case -2147212908:
				return ("No command was set for the command object.");
			case -2147467269:
				return ("Record is deleted");
			case 3264:
				return "The application may not explicitly close a Connection object while in the middle of a transaction.";
			case -2146825287:
			case 3001:
				return "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.";
			case 3265:
				return "ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application";
			case 3291:
				return "Can't assign to read_only property.";
			case -2146825037:
			case 3251:
				return "The operation requested by the application is not supported by the provider.";
			case 3220:
				return " Recordset is read-only.";
			case 3420:
				return "The object referenced by the application no longer points to a valid object.";
			case -2146824579:
			case 3709:
				return "The application requested an operation on an object with a reference to a closed or invalid Connection object.";
			case -2146825069:
			case 3219:
				return ("The operation requested by the application is not allowed in this context.");
			case -2147217906:
				return ("Invalid BookMark.");
			case 3163:
				return ("Can not perform operation; data too long for field.");
			case 450:
				return (
					"Wrong number of arguments or invalid property assignment .");
			case 3218:
				return "Invalid use of  property.";
			case -2147467258:
				return (
					"Insufficient key column information for updating or refreshing.");
			case 3125:
				return "isn't a valid name:";
			case -2147467260:
				return ("The query is not updateable because it contains no searchable columns to use as a hopeful key.");
			case 4068:
				return "Can't find specify file by the directory";
			case 4237:
				return "The parameter is incorect.";
			case -2147217839:
				return ("The provider cannot derive parameter info and SetParameterInfo has not been called");
			case 3201:
				return ("No Current Record.");
			case 3259:
				return ("Invalid field data type.");
			case 3286:
				return ("Doesn't be supported by the current version.");
			case 3708:
				return ("The application has improperly defined a parameter object");
			case 4239:
				return ("Open Schema fail.");
			case 41001:
				return ("Wrong number of arguments or invalid property assignment:");
			case 111112:
				return ("Read Pooling config file error");
			case 429381:
				return ("Can't found special col from fields");
			default:
				return ("UnKnow Error");
		}
	}

	/**
	 * Overrides Throwable.getMessage, so the standard toString and printStackTrace output shows
	 * the table text or the joined SQL messages instead of null.
	 */
	public String getMessage() {
		if (message == null) {
			return describeError(errorCode);
		}
		return message;
	}

	/**
	 * Setting null restores the table lookup on the next getMessage call.
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	public String getSource() {
		return source;
	}

	/**
	 * Returns exactly what getMessage returns, including the table fallback.
	 */
	public String getErrorMsg() {
		return this.getMessage();
	}

	public void showError() {
	}
}
