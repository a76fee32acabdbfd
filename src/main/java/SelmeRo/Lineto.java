/*
 * Holds one point and a pen style as public fields.
 */
package SelmeRo;

class Lineto
		{
		public int x;
		public int y;
		public int penstyle=0;
		public Lineto(int _x,int _y,int _penstyle) 
		{
			x=_x;
			y=_y;
			penstyle=_penstyle;
		}
}
