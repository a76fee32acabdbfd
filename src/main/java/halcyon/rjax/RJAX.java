/*
 * Client-side bean that sends requests to a remote server through a pluggable communication
 * adapter and reports failures to registered listeners. Most calls fill the shared RJAXData field
 * data with a service type and arguments. They then build the CommClient by reflection on first
 * use, send the request, and copy the reply's error code and message back into data. checkError
 * then fires an error event for any non-SUCCESS code, whereas getObject and doBatchCall throw
 * ActiveXException instead. Because data is reused and mutated, values set by one call remain for
 * the next, and only getObject and the listener methods are synchronized.
 */
package halcyon.rjax;

import halcyon.rjax.comm.CommClient;

import hs.types.TypeMismatchException;
import hs.types.Variant;

import java.io.Serializable;
import java.util.Vector;

public class RJAX implements Serializable 
{
	
	/**
	 * Port and Host keep copies of the values their setters also push into data; the getters read
	 * these copies.
	 */
	private int Port;
	private String Host = "";
	private String CommunicationAdapter = "";
	private String serviceName = "HSRJAX";
	private String uid = "";
	private String pwd = "";
	/**
	 * The timeout is passed to the adapter only when it is constructed, so a later change has no
	 * effect until setCommunicationAdapter clears comm.
	 */
	private int timeout;
	private boolean active = false;
	
	
	/**
	 * Listeners are added and removed under this object's lock; fireRJAXEvent iterates over a
	 * clone taken under the same lock.
	 */
	private Vector RJAXEventListenerList = new Vector();
	/**
	 * Shared request and response state for most calls; params, service type and other values set
	 * earlier stay here until overwritten.
	 */
	protected RJAXData data = new RJAXData();
	/**
	 * Created on first need by constructAdapter and reset to null by setCommunicationAdapter;
	 * stays null while the adapter class cannot be loaded.
	 */
	CommClient comm;
	Vector localParam;
	
	public void setTimeout(int t)
	{
		// Negative values are ignored, keeping the previous timeout.
		if(t>=0)
			this.timeout=t;
	}
	public int getTimeout()
	{
		return this.timeout;
	}
	public void setPort(int port)
	{
		this.Port = port;
		data.setPort(port);
	}
	public void setHost(String host)
	{
		this.Host = host;
		data.setHost(host);
	}
	public void setServiceName(String newServiceName)
	{
		this.serviceName = newServiceName;	
	}
	public String getServiceName()
	{
		return serviceName;
	}

	public void setCommunicationAdapter(String module)
	{
		this.CommunicationAdapter = module;
		data.setCommAdapter(module);
		// Dropping the current adapter makes constructAdapter load the new class on the next
		// request.
		this.comm = null;
	}
	public void setUserID(String uid)
	{
		this.uid = uid;
	}
	public void setPassword(String pwd)
	{
		this.pwd = pwd;
	}
	public String getUserID()
	{
		return this.uid;
	}
	public String getPassword()
	{
		return pwd;
	}
	public int getPort()
	{
		return this.Port;
	}
	public String getHost()
	{
		return Host;
	}
	public String getCommunicationAdapter()
	{
		return this.CommunicationAdapter;
	}
	
	/**
	 * Loads the adapter class once and caches it in comm. On failure comm stays null and the error
	 * is stored in data and fired as an event, so each later call retries the load and fires
	 * again; sendRequest turns the null into an error reply.
	 */
	private void constructAdapter()
	{
		if(comm == null)
		{
			try
			{
				// Class.newInstance needs a public no-argument constructor; a class that is not a
				// CommClient fails the cast and lands in the generic handler below.
				comm= (CommClient) Class.forName(this.CommunicationAdapter).newInstance();
				comm.setTimeout(this.timeout);
			}
			catch(java.lang.ClassNotFoundException e)
			{
				data.setErrorMessage("Class Not Found Exception");
				data.setErr(Err.CLASS_NOT_FOUND_EXCEPTION);
				
				checkError(data);
			
			}catch(java.lang.Exception e)
			{
				data.setErrorMessage("Class Casting Exception");
				data.setErr(Err.CLASS_CASTING_EXCEPTION);
				checkError(data);
			}
			
		}
		
	}
	/**
	 * Dispatches by the event type stored in the event's RJAXData; a type matching none of the
	 * four constants reaches no listener method.
	 */
	protected void fireRJAXEvent(RJAXEvent rjaxEvent)
	{
		Vector targets;
		// Only the copy happens under the lock, so listener callbacks run unlocked and add or
		// remove calls made during dispatch do not affect this loop.
		synchronized (this) 
		{
			targets = (Vector)RJAXEventListenerList.clone();
		}
		for(int i = 0; i < targets.size(); i++)
		{
			RJAXEventListener target = (RJAXEventListener)targets.elementAt(i);
			if ((rjaxEvent.getRJAXData().getEventType() == Constants.RJAX_ERROR)) 
			{
				target.rjaxError(rjaxEvent);
			} 
			else if ((rjaxEvent.getRJAXData().getEventType() == Constants.RJAX_OBJECTCREATED)) 
			{
				target.rjaxObjectCreated(rjaxEvent);
			} 
			else if ((rjaxEvent.getRJAXData().getEventType() == Constants.RJAX_RESULTARRIVAL)) 
			{
				target.rjaxResultArrival(rjaxEvent);
			} 
			else if ((rjaxEvent.getRJAXData().getEventType() == Constants.RJAX_REQUESTSEND)) 
			{
				target.rjaxRequestSend(rjaxEvent);
				
			}
		} 
	}

	public synchronized void addRJAXEventListener(RJAXEventListener rjel) 
	{
         RJAXEventListenerList.addElement(rjel);
	}
	
	public synchronized void removeRJAXEventListener(RJAXEventListener rjel) 
	{
        RJAXEventListenerList.removeElement(rjel);
	}
	/**
	 * Parameters are copied into a Vector only when non-null; with null, data keeps whatever
	 * params an earlier call left. The reply's params then replace data's params, any error fires
	 * an event, and the reply's property value is returned even when the call failed.
	 */
	public Variant CallApiMethod(String libraryName, String methodName,Variant[] parameters, short returnType) 
	{
		data.setLibraryName(libraryName);
		data.setMethodName(methodName);
		data.setReturnType(returnType);
		

		// A return type of 0 selects DLL_SUB; any other return type selects DLL_FUNC.
		if(returnType == 0){
			data.setServiceType(Constants.DLL_SUB);
		} 
		else{
			data.setServiceType(Constants.DLL_FUNC);
		}
		data.setIsServer(false);
		
		Vector vec = new Vector();
		if(parameters != null){
			for(int index = 0; index < parameters.length; index++)
			{			
				vec.addElement(parameters[index]);
			}
		
			data.setParams(vec);
		}
		constructAdapter();
		RJAXData tempData = sendRequest(data);
		data.setErr(tempData.getErr());
		data.setErrorMessage(tempData.getErrorMessage());
		data.setParams(tempData.getParams());
		checkError(data);	
		return ((Variant)tempData.getPropertyValue());
	}
	/**
	 * Returns true on any non-SUCCESS code after switching the given data's event type to
	 * RJAX_ERROR; the same object becomes the event payload, so listeners see the shared data this
	 * class keeps mutating.
	 */
	protected boolean checkError(RJAXData data){
		
		if(data.getErr() == Err.SUCCESS)  
		{
			return(false);
		}
		data.setEventType(Constants.RJAX_ERROR);
		fireRJAXEvent(new RJAXEvent(this, data));
		return(true);
	}
	
	public RJAXData getRJAXData(){   
	    return(data);
	}
	
	
	/**
	 * The reply value is cast to String[], and the method returns null when the server sent none.
	 */
	public String[] getObjectList()
	{
		data.setServiceType(Constants.OLE_AUTOMATION_OBJECT_LIST);
		data.setIsServer(false);
		constructAdapter();
		RJAXData tempData = sendRequest(data);
		
		data.setErr(tempData.getErr());
		data.setErrorMessage(tempData.getErrorMessage());
		data.setValReturn(tempData.getValReturn());
		checkError(data);
		
		return(data.getValReturn() == null ? null:(String[])data.getValReturn());
	}	
	/**
	 * When no adapter exists, the method returns a fresh RJAXData carrying the error
	 * constructAdapter stored in the shared data, so callers copy that error back instead of
	 * dereferencing null.
	 */
	protected RJAXData sendRequest(RJAXData request)
	{
		RJAXData tempData = null;
		
		constructAdapter();
		if(comm == null)
		{
			tempData = new RJAXData();
			tempData.setErr(data.getErr());
			tempData.setErrorMessage(data.getErrorMessage());
			return(tempData);
		}
		tempData = (RJAXData) comm.request (request);
		
		return(tempData);
	}
	
	/**
	 * Uses the stored host, port, user ID and password.
	 */
	public boolean connect()
	{
		return (connect(getHost(),getPort(),getUserID(),getPassword()));
	}
	
	public boolean connect(String host, int port)
	{	
		return (connect(host,port,getUserID(),getPassword()));
	}
	
	/**
	 * Host and port are stored on this bean, but uid and pwd go only into data, not into the uid
	 * and pwd fields. Returns true only when the PWDUID_CHECK reply code is SUCCESS.
	 */
	public boolean connect(String host, int port, String uid, String pwd)
	{	
		setHost(host);
		setPort(port);
		data.setUid(uid);
		data.setPwd(pwd);
		
		data.setServiceType(Constants.PWDUID_CHECK);
		constructAdapter();
		RJAXData tempData = sendRequest(data);
		data.setErr(tempData.getErr());
		data.setErrorMessage(tempData.getErrorMessage());
		
		return (!checkError(data));
	}
		
	public synchronized ActiveX getObject(String objectName)
	{
		return(getObject(objectName,false));
	}
	
	/**
	 * Uses its own RJAXData, so the shared data is untouched. A non-global object's name gets "*"
	 * plus the server's object ID appended, for example Demo.Obj with ID 5 becomes Demo.Obj*5. A
	 * non-SUCCESS reply throws ActiveXException with the reply's code instead of firing an event.
	 */
	public synchronized ActiveX getObject(String objectName,boolean global)
	{
		if((objectName == null) || (objectName.trim().equals(""))) 
		{
			throw new ActiveXException("Null or empty string as object name not allowed", Err.NULL_VALUE);
		}
		RJAXData data = new RJAXData();
		data.setRoot(objectName);
		data.setAsGlobalObject(global);
		data.setAsLocalObject(!global);
		data.setServiceType(Constants.OLE_CREATE_S);
		data.setObjectName(objectName);
		data.setIsServer(false);
		constructAdapter();
		
		RJAXData tempData = sendRequest(data);
		data.setErr(tempData.getErr());
		data.setErrorMessage(tempData.getErrorMessage());
		if(data.getErr()!= Err.SUCCESS) {
			throw new ActiveXException("Error in creating "+objectName,data.getErr());
	    }
		String addIn = "";
		if(!global)
			addIn = "*" + tempData.getObjectID();
		return(new ActiveX(this,objectName+addIn,objectName+addIn,tempData.getObjectID(),global,false,!global,false));
	}
	
public ActiveXInterface getObjectInterface(String objectName){
	
		
		data.setOleControlName(objectName);
		
		data.setServiceType(Constants.OLE_ACTIVEX_INFO);
		
		data.setIsServer(false);
		
		constructAdapter();
		RJAXData tempData = sendRequest(data);
		
		data.setErr(tempData.getErr());
		data.setErrorMessage(tempData.getErrorMessage());
		data.setValReturn(tempData.getValReturn());
		checkError(data);
				
		// The reply is read as a Vector of ActiveXMethodInfo even after checkError reported a
		// failure; a failure without a member list gives an empty interface.
		Vector interfaces = (Vector) data.getValReturn();
		Property []	properties	= null;
		Property []	method		= null;
		
		properties	= new Property[0];
		method		= new Property[0];
			
		// sort the returned member infos into properties and methods
		for(int index = 0; interfaces != null && index < interfaces.size(); index++)
		{
			try{
				ActiveXMethodInfo methodInfo = (halcyon.rjax.ActiveXMethodInfo)interfaces.elementAt(index);

				// A member counts as a property when it is a put or a get, or when it returns a
				// non-void type, so a value-returning function lands in properties rather than in
				// method.
				if(		(methodInfo.getMethodType() == Constants.PROPERTY_PUT) || 
						(methodInfo.getMethodType() == Constants.PROPERTY_GET)||
						(methodInfo.getMethodReturnType().iVal() != Variant.VT_VOID))
				{
					// Each match grows the array by one and copies the old entries, which keeps
					// the array exactly sized.
					Property tempProp[] = new Property[properties.length + 1];
					
					System.arraycopy(properties, 0, tempProp, 0, properties.length);
					
					tempProp[properties.length] = new Property();
					properties = tempProp;
					properties[properties.length - 1].name	= methodInfo.getMethodName();
				
					// A put is recorded with a void return and WRITE_ONLY; every other entry here,
					// including value-returning functions, is READ_ONLY with its reported return
					// type.
					if(methodInfo.getMethodType() == Constants.PROPERTY_PUT)
						properties[properties.length - 1].ret = Variant.VT_VOID;
					else
						properties[properties.length - 1].ret	= methodInfo.getMethodReturnType().iVal();
					
					short[] args = new short[methodInfo.getNoOfParameters()];
					// A member with no parameters gets a null param array rather than an empty
					// one, and the loop below does not run.
					if(args.length == 0) args = null;
					  
					for(int index1 = 0; index1 < methodInfo.getNoOfParameters(); index1++)
					{
						args[index1] = methodInfo.getMethodParameterAt(index1).iVal();
					} 
					properties[properties.length - 1].param = args;
					
					if(methodInfo.getMethodType() == Constants.PROPERTY_PUT)
						properties[properties.length - 1].flag = Constants.WRITE_ONLY;
					else
						properties[properties.length - 1].flag = Constants.READ_ONLY;
					
				}
				else if(methodInfo.getMethodType() == Constants.FUNCTION)
				{
					Property tempProp[] = new Property[method.length + 1];
					
					System.arraycopy(method, 0, tempProp, 0, method.length);
					
					tempProp[method.length] = new Property();
					method = tempProp;
					method[method.length - 1].name	= methodInfo.getMethodName();
					method[method.length - 1].ret	= Variant.VT_VOID;
					short[] args = new short[methodInfo.getNoOfParameters()];
					if(args.length == 0) args = null;
					  
					for(int index1 = 0; index1 < methodInfo.getNoOfParameters(); index1++)
					{
						args[index1] = methodInfo.getMethodParameterAt(index1).iVal();
					} 
					method[method.length - 1].param = args;
					
					method[method.length - 1].flag = 24;
				}
				
			}catch(TypeMismatchException e){}
			
		}
		
		ActiveXInterface interfaceObj = new ActiveXInterface();
		interfaceObj.properties = properties;
		interfaceObj.method = method	;
		return(interfaceObj);		
		
	}	



	
	/**
	 * Sends CLOSE_SESSION using the shared data; errors fire an event, and comm is kept for later
	 * requests.
	 */
	public void disconnect(){
		
		constructAdapter();
		data.setServiceType(Constants.CLOSE_SESSION);
		data.setIsServer(false);
		
		RJAXData tempData = sendRequest(data);
		data.setErr(tempData.getErr());
		data.setErrorMessage(tempData.getErrorMessage());
		checkError(data);
	}
	
	/**
	 * Sends all calls in one request, building the adapter first if none exists. Error details are
	 * stored on each method in order, and the first failure throws. Later entries are then left
	 * unprocessed.
	 */
	public Variant[] doBatchCall(ActiveXMethod[] methods)
	{
		if((methods == null) || (methods.length == 0)) 
		{
			throw new ActiveXException("Null or empty array as ActiveX methods not allowed", Err.NULL_VALUE);
		}
		
		
		// Each method supplies its own RJAXData, so the shared data is not part of the request.
		RJAXData[] data = new RJAXData[methods.length];
		for(int count = 0; count < methods.length; count++) 
			data[count] = methods[count].getRJAXData();
		
		constructAdapter();
		// Unlike sendRequest, a missing adapter makes this method throw, using the error
		// constructAdapter stored in the shared data.
		if(comm == null)
			throw new ActiveXException(this.data.getErrorMessage(), this.data.getErr());
		// The loop below indexes methods by reply position, so the reply must keep the request's
		// order and be no longer than methods.
		data = (RJAXData[]) comm.request (data); 
		
		
		Variant retData[] = new Variant[methods.length];
		for(int count = 0; count < data.length; count++) 
		{
			methods[count].setErrorNo(data[count].getErr());
			methods[count].setErrorMessage(data[count].getErrorMessage());
			if(data[count].getErr() == Err.SUCCESS) {
				retData[count] = (Variant)data[count].getPropertyValue();
				// Non-null results are passed to makeActiveX with this bean.
				if(retData[count] != null)
					retData[count].makeActiveX(this);
			} else {
				// The exception carries a null message and code -1, outside the Err values; the
				// real code and message are already on methods[count].
				throw new ActiveXException(null,(byte)-1);
			}
		}
		return(retData);
	}	
	
		
	/**
	 * Wraps each object in a DESTROY ActiveXMethod and sends them as one batch; a null array
	 * throws NullPointerException, and an empty one reaches doBatchCall's NULL_VALUE check.
	 */
	public void destroy(ActiveX activeXObjects[])
	{
		ActiveXMethod[] method = new ActiveXMethod[activeXObjects.length];
		for(int count = 0; count < method.length; count++) 
			method[count] = new ActiveXMethod(activeXObjects[count],null,null,ActiveXMethod.DESTROY,false);
		doBatchCall(method);
	}
	
}
