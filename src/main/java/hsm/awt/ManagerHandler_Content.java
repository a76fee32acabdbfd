/*
 * A QueuePanel built from the three ManagerHandler resource strings and argument 0; it adds no
 * other behaviour.
 */
package hsm.awt;

public class ManagerHandler_Content extends QueuePanel
{

	public ManagerHandler_Content()
	{
		super(
		ServerManagerResource.getContainString("ManagerHandler.L1"),
		ServerManagerResource.getContainString("ManagerHandler.L2"),
		ServerManagerResource.getContainString("ManagerHandler.L3"),
		0);
	}
}
