package admin;

/**
 * Checked error carrying a numeric code alongside its message.
 */
public class CException extends Exception {

	private int errorCode;
	/**
	 * Defaults to "" so getErrorString never returns null, even when null is passed in.
	 */
	private String errorString = "";

	public CException(int errorCode, String errorString) {
		super(errorString);
		if (errorString != null)
			this.errorString = new String(errorString);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return this.errorCode;
	}

	public String getErrorString() {
		return errorString;
	}

}
