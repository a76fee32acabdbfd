/*
 * Holds three coordinate pairs, a packed RGB colour and a pen style; getColor builds an opaque
 * Color from that int, discarding any alpha bits.
 */
package SelmeRo;

import java.awt.Color;

class RoundRectCls
		{
		public int x1;
		public int y1;
		public int x2;
		public int y2;
		public int x3;
		public int y3;
		public int back;
		public int penstyle=0;
		public RoundRectCls(int _x1,int _y1,int _x2,int _y2,int _x3,int _y3,int _back,int _penstyle) 
		{
			x1=_x1;
			y1=_y1;
			x2=_x2;
			y2=_y2;
			x3=_x3;
			y3=_y3;
			back=_back;
			penstyle=_penstyle;
		}

		public Color getColor() {
			return new Color(back);
		}
	}
