package admin;

import java.awt.GridBagLayout;
import java.awt.Panel;

/**
 * The area below the tool bar that holds the tree zone, the display zone and the status bar; the
 * application settings window takes their place in it.
 */
public class TreeDisplayZone extends Panel implements ConsoleConstant
{
	public TreeDisplayZone()
	{
		setLayout(new GridBagLayout());
	}
}
