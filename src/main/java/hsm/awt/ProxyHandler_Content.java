/*
 * A QueuePanel built from the three ProxyHandler resource strings and argument 1; it adds no other
 * behaviour.
 */
package hsm.awt;

public class ProxyHandler_Content extends QueuePanel
{

	public ProxyHandler_Content()
	{
		super(
		ServerManagerResource.getContainString("ProxyHandler.L1"),
		ServerManagerResource.getContainString("ProxyHandler.L2"),
		ServerManagerResource.getContainString("ProxyHandler.L3"),
		1);
	}
}
