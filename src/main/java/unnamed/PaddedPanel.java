package unnamed;

import java.awt.Insets;
import java.awt.Panel;

public final class PaddedPanel extends Panel
{
	/**	Returns insets with left and right padding.
	*/
	public Insets getInsets()
	{
		// Adds 8 pixels of padding on the left and right only.
		return new Insets(0, 8, 0, 8);
	}
}
