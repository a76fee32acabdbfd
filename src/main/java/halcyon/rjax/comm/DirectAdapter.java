package halcyon.rjax.comm;

import halcyon.rjax.AXEvent;
import halcyon.rjax.AXEventHandler;
import halcyon.rjax.ActiveX;
import halcyon.rjax.Constants;
import halcyon.rjax.Err;
import halcyon.rjax.RJAXData;

public class DirectAdapter implements CommClient, DirectEventInterface {
    Service srvc;

    /**request
     * @param obj:RJAXData or RJAXData[]
     * @return Object, RJAXData or RJAXData[] depends on input type.
     */
    public Object request(Object obj) {
	RJAXData dat[] = null;
	
	// determine type of transfer (a single request or multiple requests).
	int type = 0;
	if(obj instanceof RJAXData[]){
	    dat = (RJAXData[])obj; type = 1;
	} else{
	    dat = new RJAXData[1]; dat[0] = (RJAXData)obj;
	}

	// prepare server class.
	try{
	    if(srvc == null){
		Class cls = Class.forName("halcyon.rjax.RJAXServer");
		srvc = (Service)cls.newInstance();
		srvc.setEventPropagator(this);
	    }
	} catch(ClassCastException cex){
	    dat[0].setErr(Err.CLASS_CASTING_EXCEPTION);
	    return Util.typeCast(dat, type);
	} catch(Exception ex){
	    dat[0].setErr(Err.CLASS_NOT_FOUND_EXCEPTION);
	    return Util.typeCast(dat, type);
	}

	// send data.
	for(int i=0; i<dat.length; i++){
	    if(dat[i] != null){
		dat[i] = (RJAXData)srvc.service(dat[i]);
		dat[i].setIsServer(true); 	// force to set this value true.
		// service type CLOSE_SESSION: disconnect
		if(dat[i].getServiceType() == Constants.CLOSE_SESSION){
		    srvc.release(null);
		    srvc = null;
		    break;
		}
	    }
	}
	
	return Util.typeCast(dat, type);
    }

    public void setTimeout(int t){
    }

    public void disconnect(){
	if(srvc != null){
	    srvc.release(null);
	}
	srvc = null;
    }

    public void notify(AXEvent event){
	Object src = AXEventHandler.findMember(event.dispatch);
	if(src != null){
	    AXEvent newevent = new AXEvent(src, event.dispatch, event.interfaceID, event.memberID, event.eventName, event.var);
	    ((ActiveX)src).fireAXEvent(newevent);
	}
    }
}
