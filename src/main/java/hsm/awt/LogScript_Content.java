/*
 * A ViewLog panel built with argument 2, adding nothing else.
 */
package hsm.awt;

public class LogScript_Content extends ViewLog
{
	public LogScript_Content()
	{
		super(2);
	}
}
