/*
 * Declares releasing, invoking a named member with Variant arguments, and ActiveX access.
 */
package hs.types;

import halcyon.rjax.ActiveX;

public interface IDispatch {
	
	public void  Release();
	public void  Invoke(String propname, short type, Variant[] args, Variant result); 
	public ActiveX getActiveX();
}
