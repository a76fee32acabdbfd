/*
 * Implements IDispatch by forwarding each call to a wrapped ActiveX object, which is either
 * obtained from an RJAX instance or passed in. Invoke uses the flag to choose a method call, a
 * property put or a property get, then copies any returned type and data into the caller's result.
 */
package hs.types;

import halcyon.rjax.ActiveX;
import halcyon.rjax.Constants;
import halcyon.rjax.RJAX;

public class IDispatchImpl implements IDispatch {
	
	public ActiveX activeX;
	
	public IDispatchImpl(RJAX rjdp, String progID, boolean isShared) {
		activeX = rjdp.getObject(progID, isShared);
	}

	/**
	 * Leaves activeX null, so Invoke and Release need the public field assigned first.
	 */
	public IDispatchImpl() {
	}
	
	public IDispatchImpl(ActiveX actX) {
		activeX = actX;
	}

	public void  Invoke(String methodOrPropName, short wFlags, Variant[] dispatchParam, Variant result) {
		Variant returned = null;
		if (wFlags == Constants.FUNCTION) {
			returned = activeX.invokeMethod(methodOrPropName, dispatchParam);
		} else if (wFlags == Constants.PROPERTY_PUT) {
			activeX.setProperty(methodOrPropName, dispatchParam);
		} else if (wFlags == Constants.PROPERTY_GET) {
			if (dispatchParam == null)
				returned = activeX.getProperty(methodOrPropName);
			else
				returned = activeX.getProperty(methodOrPropName, dispatchParam);	
		}
		// A put or an unmatched flag leaves returned null, and then result is left as it was.
		if (returned != null && result != null) {
				result.setType(returned.getType());
				result.setData(returned.getData());
		}
	}
	
	public void Release() {
		activeX.destroyObject();
	}
	
	public ActiveX getActiveX() {return activeX;}
}
