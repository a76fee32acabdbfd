package halcyon.rjax;

import hs.types.Variant;

import java.util.TooManyListenersException;

/**
 * The ActiveX class provides interface to the RJAX platform to get the
 * ActiveX object created. Once an ActiveX object has been created, this class
 * can be used to get it's methods invoked, properties get/set, and event handling.
 */

public class ActiveX {
    private RJAX rjax;
    /** The object id assigned to this ActiveX object. */
    private int objectID = -1;
    /** type of the ActiveX */
    String root,name;
    /** scope - properties */
    boolean global = false, globalKid = false,
	    local = false, localKid = false;
    /** event specific member */
    int eventPointer = -1;
    AXEventListener listener;
    boolean traObj = false;

    public ActiveX(RJAX rjax, String root, String name, int oid, boolean isGlobal,
		   boolean isGlobalKid, boolean isLocal, boolean isLocalKid) {
	this(rjax, root, name, oid, isGlobal, isGlobalKid, isLocal, isLocalKid, false);
    }

    public ActiveX(RJAX rjax, String root, String name, int oid, boolean isGlobal,
		   boolean isGlobalKid, boolean isLocal, boolean isLocalKid, boolean isTraX) {
	this.rjax = rjax;
	objectID = oid;
	this.root = root;
	this.name = name;
	this.global = isGlobal;
	this.globalKid = isGlobalKid;
	this.local = isLocal;
	this.localKid = isLocalKid;
        this.traObj = isTraX;
    }

    /**
     * sets the property of this ActiveX object.
     * <b>NOTE:</b> If the property is an array, this cannot be used and instead the method
     * <code>setProperty(String propertyName, Variant[] value)</code> should be used.
     * @param propertyName the property to be changed
     * @param value the value of the property
     * @exception ActiveXException if the property couldn't be changed.
     */

    public void setProperty(String propertyName, Variant value) {
	// Blank or null names are refused before any request is built, with Err.NULL_VALUE.
	if ((propertyName == null) || (propertyName.trim().equals(""))) {
	    throw new ActiveXException("Null or empty string as property name " +
					    "not allowed", Err.NULL_VALUE);
	}
        RJAXData data = new RJAXData();
        data.setRoot(root);
	data.setAsChildOfLocalObj(localKid);
	data.setAsLocalObject(local);
	data.setAsGlobalObject(global);
	data.setObjectName(name);
	data.setAsChildOfGlobalObj(globalKid);
        data.setHost(rjax.getHost());
        data.setPort(rjax.getPort());
	data.setIsServer(false);
        data.setServiceType(Constants.OLE_SET_PROP_S_O);
	data.setObjectID(objectID);
        data.setPropertyName(propertyName);
	// A single value is wrapped as a one-element array, so the server gets the same shape as the
	// array form.
	Variant[] params = new Variant[1];
	params[0] = value;
	data.addParam(params);

        // The reply replaces the request packet; its error code Err.SUCCESS means success, and any
        // other code is thrown.
        data = rjax.sendRequest(data);
	rjax.checkError(data);
        if (data.getErr() != Err.SUCCESS)
            throw new ActiveXException(data.getErrorMessage(), data.getErr());
    }

    /**
     * sets the property of this ActiveX object
     * <b>NOTE:</b> If the property is not an array, this cannot be used until unless
     * the scalar value is put in an array of one element.
     * @param propertyName the property to be changed
     * @param value array of paramters to be passed
     * @exception ActiveXException if the property couldn't be changed.
     */

    public void setProperty(String propertyName, Variant[] value) {
	if ((propertyName == null) || (propertyName.trim().equals(""))) {
	    throw new ActiveXException("Null or empty string as property name " +
					    "not allowed", Err.NULL_VALUE);
	}
        RJAXData data = new RJAXData();
        data.setRoot(root);
	data.setAsChildOfLocalObj(localKid);
	data.setAsLocalObject(local);
	data.setAsGlobalObject(global);
	data.setObjectName(name);
	data.setAsChildOfGlobalObj(globalKid);
        data.setHost(rjax.getHost());
        data.setPort(rjax.getPort());
	data.setIsServer(false);
        data.setServiceType(Constants.OLE_SET_PROP_S_O);
	data.setObjectID(objectID);
        data.setPropertyName(propertyName);
	data.addParam(value);

        data = rjax.sendRequest(data);
	rjax.checkError(data);
        if (data.getErr() != Err.SUCCESS)
            throw new ActiveXException(data.getErrorMessage(), data.getErr());
    }

    /**
     * gets the value of a property
     * <b>NOTE:</b> if the property is an array this should not be used and
     * <code>getProperty(String propertyName, Variant[])</code> should be used.
     * @param propertyName name of the property to return the value of.
     * @return Variant - the value of the property that was asked for.
     * @exception ActiveXException if the property couldn't be read.
     */

    public Variant getProperty(String propertyName) {
	if ((propertyName == null) || (propertyName.trim().equals(""))) {
	    throw new ActiveXException("Null or empty string as property name " +
					    "not allowed", Err.NULL_VALUE);
	}
        RJAXData data = new RJAXData();
        data.setRoot(root);
	data.setAsChildOfLocalObj(localKid);
	data.setAsLocalObject(local);
	data.setAsGlobalObject(global);
	data.setObjectName(name);
	data.setAsChildOfGlobalObj(globalKid);
        data.setHost(rjax.getHost());
        data.setPort(rjax.getPort());
	data.setIsServer(false);
        data.setServiceType(Constants.OLE_GET_PROP_S);
	data.setObjectID(objectID);
        data.setPropertyName(propertyName);

        data = rjax.sendRequest(data);
	rjax.checkError(data);
        if (data.getErr() != Err.SUCCESS)
            throw new ActiveXException(data.getErrorMessage(), data.getErr());
        // The reply value is bound to this connection so any object it holds can be used from
        // here.
        Variant v = (Variant)data.getPropertyValue();
        v.makeActiveX(rjax);
        return v;
    }

    /**
     * gets the value of a property
     * @param propertyName name of the property to return the value of.
     * @param value array of paramters to be passed
     * @return Variant the value of the property
     * @exception ActiveXException if the property couldn't be read.
     */

    public Variant getProperty(String propertyName, Variant[] value) {
	if ((propertyName == null) || (propertyName.trim().equals(""))) {
	    throw new ActiveXException("Null or empty string as property name " +
					    "not allowed", Err.NULL_VALUE);
	}
        RJAXData data = new RJAXData();
        data.setRoot(root);
	data.setAsChildOfLocalObj(localKid);
	data.setAsLocalObject(local);
	data.setAsGlobalObject(global);
	data.setObjectName(name);
	data.setAsChildOfGlobalObj(globalKid);
        data.setHost(rjax.getHost());
        data.setPort(rjax.getPort());
	data.setIsServer(false);
        data.setServiceType(Constants.OLE_GET_PROP_S);
	data.setObjectID(objectID);
        data.setPropertyName(propertyName);
        data.addParam(value);

        data = rjax.sendRequest(data);
	rjax.checkError(data);
        if (data.getErr() != Err.SUCCESS)
            throw new ActiveXException(data.getErrorMessage(), data.getErr());
        Variant v = (Variant)data.getPropertyValue();
        v.makeActiveX(rjax);
        return v;
    }

    /**
     * calls a method of the object and returns it's values (array could also be returned)
     * @param methodName name of the method to be invoked
     * @param values array of variants passed as parameter
     * @param hasReturnValue ignored; the call is always made as one that returns a value
     * @return Variant the value of the method.
     * @exception ActiveXException
     */

    public Variant invokeMethod(String methodName, Variant values[], boolean hasReturnValue) {
	// The return flag is ignored and the call always expects a value.
	return invokeMethod(methodName,values);
    }

    /**
     * calls a method of the object and returns it's values (array could also be returned)
     * @param methodName name of the method to be invoked
     * @param values array of variants passed as parameter
     * @return Variant the value of the method.
     * @exception ActiveXException
     */

    public Variant invokeMethod(String methodName, Variant values[]) {

	if ((methodName == null) || (methodName.trim().equals(""))) {
	    throw new ActiveXException("Null or empty string as method name " +
					    "not allowed", Err.NULL_VALUE);
	}
        RJAXData data = new RJAXData();
        data.setRoot(root);
	data.setAsChildOfLocalObj(localKid);
	data.setAsLocalObject(local);
	data.setAsGlobalObject(global);
	data.setObjectName(name);
	data.setAsChildOfGlobalObj(globalKid);
	data.setIsServer(false);
	data.setObjectID(objectID);
        data.setHost(rjax.getHost());
        data.setPort(rjax.getPort());
	data.setServiceType(Constants.OLE_METHOD_S);
        data.setMethodName(methodName);
	data.addParam(values);
        data = rjax.sendRequest(data);
	rjax.checkError(data);
        if (data.getErr() != Err.SUCCESS)
            throw new ActiveXException(data.getErrorMessage(), data.getErr());
        Variant v = (Variant)data.getPropertyValue();
        v.makeActiveX(rjax);
        return v;
    }
    /**
     * gets the OID assigned to this instance
     * @return int the OID assigned to this instance
    */
    public int getObjectID() {
	return objectID;
    }

    /**
     * destroys an already created object
     * @exception ActiveXException
     */
    public void destroyObject() {
        // remove the event listener
        if (listener != null) {
	    listener = null;
	    eventPointer = -1;
 	    if (AXEventHandler.findMember(objectID) != null) {
		AXEventHandler.removeMember(objectID);
	    }
	}
        RJAXData data = new RJAXData();
        data.setRoot(root);
	data.setAsChildOfLocalObj(localKid);
	data.setAsLocalObject(local);
	data.setAsGlobalObject(global);
	data.setObjectName(name);
	data.setAsChildOfGlobalObj(globalKid);
        data.setHost(rjax.getHost());
        data.setPort(rjax.getPort());
        data.setServiceType(Constants.OLE_DESTROY);
	data.setIsServer(false);
	data.setObjectID(objectID);
        data.setIsTraCreated(traObj);

        data = rjax.sendRequest(data);
	rjax.checkError(data);
        if (data.getErr() != Err.SUCCESS)
            throw new ActiveXException("Error in destroying " +
                                    name + " ActiveX object",
                                    data.getErr());
    }

    public String getName() {
	return name;
    }

    protected boolean isGlobal() {
	return global;
    }

    protected boolean isGlobalKid() {
	return globalKid;
    }

    protected String getRoot() {
	return root;
    }

    protected boolean isLocal() {
	return local;
    }

    protected boolean isLocalKid() {
	return localKid;
    }

    /**
     * Check the validity of interface.
     * @return <b>true</b> if interface is valid and <b>false</b> if it is not.
     * @exception ActiveXException if the check itself fails.
     */
    public boolean isValid() {
        RJAXData data = new RJAXData();
        data.setRoot(root);
	data.setAsChildOfLocalObj(localKid);
	data.setAsLocalObject(local);
	data.setAsGlobalObject(global);
	data.setObjectName(name);
	data.setAsChildOfGlobalObj(globalKid);
        data.setHost(rjax.getHost());
        data.setPort(rjax.getPort());
        data.setServiceType(Constants.ACTIVEX_VALID);
	data.setIsServer(false);
	data.setObjectID(objectID);

        data = rjax.sendRequest(data);
        // Code 0 means the interface is not valid; any other code except Err.SUCCESS is treated as
        // a failure of the check itself.
        if (data.getErr() != Err.SUCCESS) {
	    if (data.getErr() == 0) {
		return false;
	    }
            throw new ActiveXException("Error accured in method calling", data.getErr());
	}
	return true;
    }

    /**
     * adds an AXEventListener type of object to this ActiveX instance. One listener
     * at-a-time is allowed.
     * @param axel <code>AXEventListener</code> type of object which will receive the
     * events fired through this instance.
     * @throws TooManyListenersException when more than one listener is added.
     * @exception ActiveXException if unable to respond to the request for adding a listener.
     */
    public void addAXEventListener(AXEventListener axel) throws java.util.TooManyListenersException {
	// Only one listener is allowed, and the request is not sent while one is set.
	if (listener != null) {
	    throw new java.util.TooManyListenersException("only one listener allowed at a time");
	}
        RJAXData data = new RJAXData();
        data.setRoot(root);
	data.setAsChildOfLocalObj(localKid);
	data.setAsLocalObject(local);
	data.setAsGlobalObject(global);
	data.setObjectName(name);
	data.setAsChildOfGlobalObj(globalKid);
        // Unlike the property and method requests, the listener requests set no port from the
        // connection.
        data.setHost(rjax.getHost());
	data.setIsServer(false);
        data.setServiceType(Constants.ADD_ACTIVEX_EVENT);
	data.setObjectID(objectID);
	data = rjax.sendRequest(data);
	// checkError returns false on success; the listener is stored only after the server accepts
	// it.
	if(!rjax.checkError(data)) {
	    listener = axel;
	    // The reply's port field holds the event pointer, which is sent back when the listener is
	    // removed.
	    eventPointer = data.getPort();
 	    AXEventHandler.addMember(objectID, this);
	} else {
	    throw new ActiveXException("Error in adding ActiveX listener",
		                       data.getErr());
	}
    }

    /**
     * Method to remove the AXEventListener that is added to this ActiveX instance.
     * @param axel the <code>AXEventListener</code> instance previously added to the
     * instance of <code>ActiveX</code> class.
     * @exception ActiveXException if the listener couldn't be removed.
     * @exception IllegalArgumentException if there the listener added earlier is different
     * from the listener that is now being removed.
     */
    public void removeAXEventListener(AXEventListener axel) {
	// Removal needs the same listener, compared with equals, that was added.
	if ((listener == null) || (!listener.equals(axel))) {
	    throw new IllegalArgumentException("not a valid listener");
	}
        RJAXData data = new RJAXData();
        data.setRoot(root);
	data.setAsChildOfLocalObj(localKid);
	data.setAsLocalObject(local);
	data.setAsGlobalObject(global);
	data.setObjectName(name);
	data.setAsChildOfGlobalObj(globalKid);
        data.setHost(rjax.getHost());
	data.setIsServer(false);
        data.setServiceType(Constants.REMOVE_ACTIVEX_EVENT);
	data.setObjectID(objectID);
	data.setPort(eventPointer);
	data = rjax.sendRequest(data);
	if(!rjax.checkError(data)) {
	    listener = null;
	    eventPointer = -1;
	    AXEventHandler.removeMember(objectID);
	} else {
	    throw new ActiveXException("Error in removing ActiveX listener",
		                       data.getErr());
	}
    }

    /**
     * notifer to call the <code>execute()</code> method whenever an event
     * message arrives for this instance through the <code>AXEventHandler</code>
     * class.
     * @param evt an instance of <code>AXEvent</code> containing all the information.
     * @see halcyon.rjax.AXEventHandler
     * @see halcyon.rjax.AXEvent
     */
    public void fireAXEvent(AXEvent evt) {
	// Events arriving with no listener set are dropped without notice.
	if (listener != null) {
	    listener.execute(evt);
	}
    }

    public RJAX getRJAX() {
	return rjax;
    }

    public boolean isTraCreated() {
        return traObj;
    }

    /**
     * Builds the addressing part shared by all requests, with no service type and no parameters.
     */
    public RJAXData convertToPacket() {
        RJAXData data = new RJAXData();
        data.setRoot(root);
        data.setAsChildOfLocalObj(localKid);
        data.setAsLocalObject(local);
        data.setAsGlobalObject(global);
        data.setObjectName(name);
        data.setAsChildOfGlobalObj(globalKid);
        data.setHost(rjax.getHost());
        data.setPort(rjax.getPort());
        data.setIsServer(false);
	data.setObjectID(objectID);
	return data;
    }
}
