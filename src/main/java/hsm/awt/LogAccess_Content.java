/*
 * A ViewLog panel built with argument 0, adding nothing else.
 */
package hsm.awt;

public class LogAccess_Content extends ViewLog
{
	public LogAccess_Content()
	{
		super(0);
	}
}
