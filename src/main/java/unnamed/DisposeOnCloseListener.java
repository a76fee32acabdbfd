/*
 * Disposes whichever window raised the closing event, so one instance can serve many windows.
 */
package unnamed;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public final class DisposeOnCloseListener extends WindowAdapter
{
	public void windowClosing(WindowEvent event)
	{
		Window window= (Window)event.getSource();
		window.dispose();
	}
}
