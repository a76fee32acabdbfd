/*
 * Declares callbacks for application and session start and end, each returning a boolean.
 */
package object.buildin;

import java.util.EventListener;

public interface appEventListener  extends  EventListener
{
    
	public abstract boolean Application_OnEnd();	
	public abstract boolean Application_OnStart();
	public abstract boolean Session_OnEnd();
	public abstract boolean Session_OnStart();
}
