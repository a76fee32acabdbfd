/*
 * Holds one x,y point and its pen style value.
 */
package PrinoLor;

class Lineto {
public int x;
public int y;
public int penstyle=0;
public Lineto(int xx, int yy,int pnstyle){
x=xx;
y=yy;
penstyle=pnstyle;
}
}
