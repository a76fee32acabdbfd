/*
 * Builds one request packet from an ActiveX object's name, root, scope flags and object ID, plus
 * the given parameters and name. The byte type picks the service: PUT, GET, FUNC or DESTROY. The
 * error number starts at -1 and the message at null until a caller sets them, and the packet is
 * read back through getRJAXData.
 */
package halcyon.rjax;

import hs.types.Variant;

/**
 * Class that maps an ActiveX method call, property access or destruction
 * to a request packet.
 */

public class ActiveXMethod {

	private byte errorNumber = -1;
	private String errorMessage;

	public static final byte PUT = 0;
	public static final byte GET = 1;
	public static final byte FUNC = 2;
	public static final byte DESTROY = 3;

	/**
	 * Constructor
	 */
	public ActiveXMethod(ActiveX actX, String methodName, Variant[] methodVariants, byte methodType,
			boolean returnReq) {
		// The data field initializer runs before this body, so the packet already exists here.
		data.setRoot(actX.getRoot());
		data.setAsGlobalObject(actX.isGlobal());
		data.setAsLocalObject(actX.isLocal());
		data.setAsChildOfLocalObj(actX.isLocalKid());
		data.setObjectName(actX.getName());
		data.setAsChildOfGlobalObj(actX.isGlobalKid());
		data.setObjectID(actX.getObjectID());
		data.setIsServer(false);
		// With null parameters, addParam is skipped entirely.
		if (methodVariants != null) {
			data.addParam(methodVariants);
		}
		// The name goes in the method-name field for every type, property access included.
		data.setMethodName(methodName);
		// A type outside 0 to 3 matches no case, so no service type is set on the packet.
		switch (methodType) {
		case PUT:
			data.setServiceType(Constants.OLE_SET_PROP_S_O);
			break;
		case GET:
			data.setServiceType(Constants.OLE_GET_PROP_S);
			break;
		case FUNC:
			data.setServiceType(Constants.OLE_METHOD_S);
			break;
		case DESTROY:
			// Only the destroy request carries the object's created-by flag.
			data.setIsTraCreated(actX.isTraCreated());
			data.setServiceType(Constants.OLE_DESTROY);
			break;
		}
	}

	/** the request packet */
	RJAXData data = new RJAXData();

	protected RJAXData getRJAXData() {
		return data;
	}

	public byte getErrorNo() {
		return errorNumber;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorNo(byte _errorNo) {
		errorNumber = _errorNo;
	}

	public void setErrorMessage(String _errorMessage) {
		errorMessage = _errorMessage;
	}
}
