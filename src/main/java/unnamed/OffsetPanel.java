/*
 * Panel reporting insets of 3 top, 9 left, 0 bottom and 15 right.
 */
package unnamed;

import java.awt.Insets;
import java.awt.Panel;

/**
 * Padded Panel
 */
public final class OffsetPanel extends Panel
{
	public Insets getInsets()
	{
		return new Insets(3, 9, 0, 15);
	}
}
