/*
 * Paints one image from ConsoleImage at a fixed size, centred on a light gray background that
 * fills the whole canvas. The minimum, preferred and maximum sizes all report that fixed size, so
 * a layout manager sizes the canvas to match it. update calls paint directly, and paint repaints
 * the full background itself.
 */
package hsm.awt;

import admin.ConsoleImage;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

public class ImagePanel extends Canvas
{
	private Image img;
	private int needwidth;
	private int needheight;

	public ImagePanel(int i,int width,int height)
	{
		img=ConsoleImage.getImageByIndex(i);
		needwidth=width;
		needheight=height;
	}

	public Dimension getMaximumSize()
	{
		return new Dimension(needwidth,needheight);
	}
	public Dimension getMinimumSize()
	{
		return new Dimension(needwidth,needheight);
	}
	public Dimension getPreferredSize()
	{
		return new Dimension(needwidth,needheight);
	}
	public void paint(Graphics g)
	{
		Dimension dim=getSize();
		int maxwidth=dim.width;
		int maxheight=dim.height;
		g.setColor(Color.lightGray);
		g.fillRect(0,0,maxwidth,maxheight);
		
		if(img!=null)
		{
			// When the canvas is smaller than the needed size the offset goes negative and the
			// image is cropped evenly on both sides; for example, width 60 with needwidth 80 gives
			// x = -10.
			int x=(maxwidth-needwidth)/2;
			int y=(maxheight-needheight)/2;
			g.drawImage(img,x,y,needwidth,needheight,this);
		}
	}
    public void update(Graphics g)
    {
        paint(g);
    }
}
