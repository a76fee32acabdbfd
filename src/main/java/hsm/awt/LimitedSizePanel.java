/*
 * A Panel that reports the minimum and preferred sizes AWT would compute, clamped to a fixed
 * width, height or both according to a mode chosen at construction. Both size methods apply the
 * same clamping, so a layout manager sees the limit on a capped axis whichever size it asks for.
 */
package hsm.awt;

import java.awt.Dimension;
import java.awt.Panel;

//可以限制显示的最大值的Panel

public class LimitedSizePanel extends Panel
{
	/**
	 * Clamping mode, one of the Type_ constants; the size methods treat any value other than
	 * Type_None, Type_Width or Type_Height like Type_Both.
	 */
	private int type;
	/**
	 * Upper bound for the width, read only when the mode caps the width; limitedheight plays the
	 * same role for the height.
	 */
	private int limitedwidth;
	private int limitedheight;

	public static final int Type_None = 0;
	public static final int Type_Width = 1;
	public static final int Type_Height = 2;
	public static final int Type_Both = 3;

	public LimitedSizePanel(int type,int limitedwidth,int limitedheight)
	{
		this.type = type;
		this.limitedwidth = limitedwidth;
		this.limitedheight = limitedheight;
	}

	public Dimension getMinimumSize()
	{
		// Starts from the size the Panel would report on its own and only ever lowers a capped
		// axis, never raises it.
		Dimension orig = super.getMinimumSize();
		Dimension newd;

		int width = orig.width;
		int height = orig.height;
		int newwidth;
		int newheight;

		if (type == Type_None)
		{
			newwidth = width;
			newheight = height;
		}
		else
		{
			if (type == Type_Width)
			{
				newheight = height;
				// With limitedwidth 200, a natural width of 350 becomes 200, while a width of 150
				// stays 150.
				if (width > limitedwidth)
					newwidth = limitedwidth;
				else
					newwidth = width;
			}
			else if (type == Type_Height)
			{
				newwidth = width;
				if (height > limitedheight)
					newheight = limitedheight;
				else
					newheight = height;
			}
			else
			{
				if (width > limitedwidth)
					newwidth = limitedwidth;
				else
					newwidth = width;
				if (height > limitedheight)
					newheight = limitedheight;
				else
					newheight = height;
			}
		}

		newd = new Dimension(newwidth,newheight);

		return (newd);
	}

	public Dimension getPreferredSize()
	{
		// Same clamping as getMinimumSize, applied to the preferred size, so the limit holds for
		// either query.
		Dimension orig = super.getPreferredSize();
		Dimension newd;

		int width = orig.width;
		int height = orig.height;
		int newwidth;
		int newheight;

		if (type == Type_None)
		{
			newwidth = width;
			newheight = height;
		}
		else
		{
			if (type == Type_Width)
			{
				newheight = height;
				if (width > limitedwidth)
					newwidth = limitedwidth;
				else
					newwidth = width;
			}
			else if (type == Type_Height)
			{
				newwidth = width;
				if (height > limitedheight)
					newheight = limitedheight;
				else
					newheight = height;
			}
			else
			{
				if (width > limitedwidth)
					newwidth = limitedwidth;
				else
					newwidth = width;
				if (height > limitedheight)
					newheight = limitedheight;
				else
					newheight = height;
			}
		}

		newd = new Dimension(newwidth,newheight);

		return (newd);
	}
}
