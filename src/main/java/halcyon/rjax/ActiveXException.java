package halcyon.rjax;

/**
 * The class which wraps any exception which might occur during
 * calling of the remote COM object.
 */
public class ActiveXException extends RuntimeException {
    /**
     * Stays -1 only if never set; both constructors give a byte error number, so wider codes are
     * cut to a byte.
     */
    private byte errorNumber = -1;

    public ActiveXException(String message, byte errorNo) {
        super(message);
	errorNumber = errorNo;
    }

    public byte getError() {
	return errorNumber;
    }
}
