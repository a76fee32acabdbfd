package halcyon.rjax;

import java.util.EventListener;

/**
 *THis class is used to handle events<br><br>
*/
public interface RJAXEventListener extends EventListener
{
	/**
	 * Called when an ActiveX object has been created and passed to JAXBridge<BR>
	 * <br>*/
	public void rjaxObjectCreated(RJAXEvent e);
	/**
	 * Called when result has arrived from JAXBridge<BR>
	 * <br>*/
	public void rjaxResultArrival(RJAXEvent e);
	/**
	 * Called when request has been sent off from RJAX to JAXBridge<BR>
	 * <br>*/
	public void rjaxRequestSend(RJAXEvent e);
	/**
	 * Called when an error has occured<BR>
	 * <br>*/
	public void rjaxError(RJAXEvent e);
}
