/*
 * A ViewLog panel built with argument 1, adding nothing else.
 */
package hsm.awt;

public class LogError_Content extends ViewLog
{
	public LogError_Content()
	{
		super(1);
	}
}
