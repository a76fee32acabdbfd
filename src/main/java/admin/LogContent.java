package admin;

/**
 * The local define of the logs.
 */
public class LogContent
{
	/**
	 * The meaning of LogTo is not fixed here. FileSize units are set by its users.
	 */
	public boolean EnableLog;
	public String LogFileName;
	public long LogTo;
	public long FileSize;

}
