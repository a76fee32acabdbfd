/*
 * Holds two corner points, a packed RGB colour and a pen style; getColor turns the int into an
 * opaque Color.
 */
package SelmeRo;

import java.awt.Color;

class EllispeClz

		{
		public int x1;
		public int y1;
		public int x2;
		public int y2;
		public int back;
		public int penstyle=0;

		public EllispeClz(int _x1,int _y1,int _x2,int _y2,int _back,int _penstyle)
		{
		x1=_x1;
		y1=_y1;
		x2=_x2;
		y2=_y2;
		back=_back;
		penstyle=_penstyle;
		}	
		
		public Color getColor()
		{
			return new Color(back);
		}
}
