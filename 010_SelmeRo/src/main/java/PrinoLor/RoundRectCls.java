/*
 * Stores three coordinate pairs, a packed color and a pen style; getColor builds an opaque Color
 * from back's low 24 bits.
 */
package PrinoLor;

import java.awt.Color;

class RoundRectCls {
  public int x1;
  public int y1;
  public int x2;
  public int y2;
  public int x3;
  public int y3;
  public int back;
public int penstyle=0;


  public RoundRectCls(int xx1, int yy1, int xx2, int yy2, int xx3,int yy3,int clr,int pnstyle) {
        x1=xx1;
        y1=yy1;
        x2=xx2;
        y2=yy2;
        x3=xx3;
        y3=yy3;

        back=clr;
        penstyle=pnstyle;
  }

  public Color getColor(){
        return new Color(back);
  }

}
