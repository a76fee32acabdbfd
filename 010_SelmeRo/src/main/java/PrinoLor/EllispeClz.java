/*
 * Stores two corner points, a packed color and a pen style; getColor builds an opaque Color from
 * back's low 24 bits.
 */
package PrinoLor;

import java.awt.Color;

class EllispeClz {
  public int x1;
  public int y1;
  public int x2;
  public int y2;
  public int back;
public int penstyle=0;


  public EllispeClz(int xx1, int yy1, int xx2, int yy2, int clr,int pnstyle) {
        x1=xx1;
        y1=yy1;
        x2=xx2;
        y2=yy2;
        back=clr;
        penstyle=pnstyle;
  }

  public Color getColor(){
        return new Color(back);
  }

}
