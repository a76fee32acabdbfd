/*
 * Client side of an RMI session. A PWDUID_CHECK request looks up the server by host, port and
 * service name, obtains an RMIService and registers this object as its remote listener so the
 * server can call back. Later requests go to that service until CLOSE_SESSION, or a RemoteMsg with
 * id 30, drops it.
 */
package halcyon.rjax.comm;

import halcyon.rjax.AXEvent;
import halcyon.rjax.AXEventHandler;
import halcyon.rjax.ActiveX;
import halcyon.rjax.Constants;
import halcyon.rjax.Err;
import halcyon.rjax.RJAXData;

import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public class RMIClientAdapter extends UnicastRemoteObject implements CommClient, RemoteMsgListener {
    String serviceName = "HSRJAX";
    RMIService srvc;
    int timeout;

    public RMIClientAdapter() throws RemoteException{
    }

    /**request
     * @param dat:RJAXData or RJAXData[]
     * @return Object, RJAXData or RJAXData[] depends on input type.
     */
    public synchronized Object request(Object dat){
	// Only the first element of an array decides connect and close handling; the whole argument is
	// passed to service.
	RJAXData data;
	if(dat instanceof RJAXData[]){
	    data = ((RJAXData[])dat)[0];
	} else{
	    data = (RJAXData)dat;
	}

	try{
	    // service type PWDUID_CHECK: connect, CLOSE_SESSION: disconnect
	    if(srvc == null){
		switch(data.getServiceType()){
		case Constants.PWDUID_CHECK:
		    RMIServer server = (RMIServer)Naming.lookup(new StringBuffer().append("//").append(data.getHost()).append(":").append(data.getPort()).append("/").append(serviceName).toString());
		    srvc = (RMIService)server.accepted(null);
		    srvc.addRemoteMsgListener(this);
		    break;
		case Constants.CLOSE_SESSION:
		    // accept the request.
		    return dat;
		default:
		    data.setErr(Err.UNEXPECTED_REQUEST);
		    data.setErrorMessage("not connected yet");
		    return dat;
		}
	    }
	    if(data.getServiceType() == Constants.CLOSE_SESSION){
		srvc.release(null);
		srvc = null;
		return dat;
	    }
	    // send the request and take the response.
	    dat = srvc.service(dat);
	} catch(Exception ex){
	    // The error is recorded on data, which is also the first element of the returned array
	    // when an array was passed, since dat is replaced only on success.
	    data.setErr(Err.COMMUNICATION_ERROR);
	}

	return dat;
    }



    public void setTimeout(int t){
	this.timeout = t;
    }


    public void notified(RemoteMsg msg) {
	switch(msg.getId()){
	case 30:
	    srvc = null;
	    break;
	default:
	    break;
	}
    }

    /**
     * Rewraps the event with the local member found through its dispatch field as source and fires
     * it there; events whose dispatch matches no member are dropped.
     */
    public void notified(AXEvent event){
	Object src = AXEventHandler.findMember(event.dispatch);
	if(src != null){
	    AXEvent newevent = new AXEvent(src, event.dispatch, event.interfaceID, event.memberID, event.eventName, event.var);
	    ((ActiveX)src).fireAXEvent(newevent);
	}
    }

    public void disconnect(){
	try{
	    if(srvc != null){
		srvc.release(null);
	    }
	    srvc = null;
	}catch(Exception e){
	}
    }

}
