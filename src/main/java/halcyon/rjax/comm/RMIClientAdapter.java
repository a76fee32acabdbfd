package halcyon.rjax.comm;

import halcyon.rjax.AXEvent;
import halcyon.rjax.AXEventHandler;
import halcyon.rjax.ActiveX;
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
	RJAXData data;
	if(dat instanceof RJAXData[]){
	    data = ((RJAXData[])dat)[0];
	} else{
	    data = (RJAXData)dat;
	}

	try{
	    // service type 19: connect, 13: disconnect
	    if(srvc == null){
		switch(data.getServiceType()){
		case 19:
		    RMIServer rci = (RMIServer)Naming.lookup(new StringBuffer().append("//").append(data.getHost()).append(":").append(data.getPort()).append("/").append(serviceName).toString());
		    srvc = (RMIService)rci.accepted(null);
		    srvc.addRemoteMsgListener(this);
		    break;
		case 13:
		    // accept the request.
		    return dat;
		default:
		    data.setErr((byte)37);
		    data.setErrorMessage("not connected yet");
		    return dat;
		}
	    }
	    if(data.getServiceType() == 13){
		srvc.release(null);
		srvc = null;
		return dat;
	    }
	    // send the request and take the response.
	    dat = srvc.service(dat);
	} catch(Exception ex){
	    data.setErr((byte)27);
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
