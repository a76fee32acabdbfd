/*
 * Stand-in for the vendor's message-queue bridge class that MSMQServer creates for
 * Server.CreateObject("MSMQ.MSMQQueueInfo"); the bridge itself is outside code. It holds the
 * queue's path name a page sets and reads, and reaches no queue.
 */
package halcyon.iasp.msmq.weblogic;

public class WeblogicMSMQQueueInfo
{
	private String pathName = "";

	public String getPathName()
	{
		return pathName;
	}

	public void setPathName(String pathName)
	{
		this.pathName = pathName;
	}
}
