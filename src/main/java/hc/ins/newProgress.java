/*
 * A progress bar that also draws FileName in black, 20 pixels in and one font height down, using
 * defaultfont when the component has no font. setFileName stores the name and calls update.
 */
package hc.ins;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class newProgress extends Progress
{
	String FileName=" ";
	FontMetrics fontMetrics=null;
	int xOffset=20;
	public void paint(Graphics graphics)
	{
		super.paint(graphics);
		Font font=getFont();
		if(font!=null)
			fontMetrics=getFontMetrics(font);
		else
			fontMetrics=getFontMetrics(defaultfont);
		int fontHeight=fontMetrics.getHeight();
		graphics.setColor(Color.black);
		graphics.drawString(FileName,xOffset,fontHeight);
	}
	public void setFileName(String FileName)
	{
		this.FileName=FileName;
		update();
	}
}
