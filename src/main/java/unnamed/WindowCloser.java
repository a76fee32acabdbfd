/*
 * Window listener that disposes whichever window fires a closing event.
 */
package unnamed;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public final class WindowCloser extends WindowAdapter {
public void windowClosing(WindowEvent e) {
	((Window)e.getSource()).dispose();
}
}
