package SelmeRo;

import java.awt.Color;

/**
 * An arc or pie slice: the bounding box (x1,y1)-(x2,y2), the start point (x3,y3) and the end
 * point (x4,y4), with its colour and pen style.
 */
class Pi
{
	public int x1;
	public int y1;
	public int x2;
	public int y2;
	public int x3;
	public int y3;
	public int x4;
	public int y4;
	public int back;
	public int penstyle=0;

	public Pi(int _x1,int _y1,int _x2,int _y2,int _x3,int _y3,int _x4,int _y4,int _back,int _penstyle)
	{
		x1=_x1;
		y1=_y1;
		x2=_x2;
		y2=_y2;
		x3=_x3;
		y3=_y3;
		x4=_x4;
		y4=_y4;
		back=_back;
		penstyle=_penstyle;
	}

	public Color getColor()
	{
		return new Color(back);
	}
}
