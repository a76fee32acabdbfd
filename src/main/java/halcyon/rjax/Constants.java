package halcyon.rjax;

/**
 * Constants used for communication and storage of error messages.
 */
public class Constants {

    /**
     * Error type thrown. */
    protected static byte RJAX_ERROR = 0;
    /** object creation request fulfilled. */
    protected static byte RJAX_OBJECTCREATED = 1;
    /** result arrived. */
    protected static byte RJAX_RESULTARRIVAL = 2;
    /** some kind of request is already sent */
    protected static byte RJAX_REQUESTSEND = 3;

    /* dispatch type services requested */
    /** Enumerated constants used to perform various operations on ActiveX objects*/
    public final static byte
	OLE_CREATE_S 		= (byte)0x04,
	OLE_DESTROY			= (byte)0x05,
	OLE_METHOD_S		= (byte)0x06,
	OLE_SET_PROP_S_O    = (byte)0x07,
	OLE_GET_PROP_S		= (byte)0x08,
	DLL_SUB				= (byte)0x09,
	DLL_FUNC			= (byte)0x0A,
	OLE_AUTOMATION_OBJECT_LIST	= (byte)0x0B,
	OLE_ACTIVEX_INFO	= (byte)0x0C,
	CLOSE_SESSION		= (byte)0x0D,
	LOCAL_OBJECT		= (byte)0x0E,
	LOCAL_OBJECT_CHILD	= (byte)0x0F,
	GLOBAL_OBJECT		= (byte)0x10,
	GLOBAL_OBJECT_CHILD	= (byte)0x11,
	DEFAULT_OBJECT		= (byte)0x12,
    PWDUID_CHECK 	= (byte)0x13,
    ADD_ACTIVEX_EVENT   = (byte)0x14,
    REMOVE_ACTIVEX_EVENT = (byte)0x15,
    ACTIVEX_EVENT		= (byte)0x16,
    ACTIVEX_QINTERFACE	= (byte)0x17,
    ACTIVEX_VALID		= (byte)0x18;

    /** Enumerated constants for property access control */
    public final static short
    READ_ONLY = 0x19,
    WRITE_ONLY =0x1A;

    // type of services requested
    public static final byte
	PROPERTY_PUT = (byte)0x1B,
	PROPERTY_GET = (byte)0x1C,
	FUNCTION = (byte)0x1D,
	RMI_OBJ_DESTROYED = (byte)0x1E,
    MTS_CREATE_OBJECT = (byte)0x1F,
    MTS_ABORT = (byte)0x20,
    MTS_COMMIT = (byte)0x21,
    MTS_NEW_TRANSACTION = (byte)0x22,
    MTS_DISTROY = (byte)0x23;
}
