/*
 * Captures a text string, its position and every font and style setting passed to the constructor
 * as one record; transparenttext defaults to true, but the one constructor always overwrites it
 * with its last argument.
 */
package PrinoLor;

class TextOutClz {
  public String text;
  public int x;
  public int y;
  public boolean is3D;
  public int fsize;
  public String ftname;
  public boolean bold;
  public boolean italic;
  public int fcol;
  public int padsize;
  public int textangle;
  public boolean transparenttext=true;


  public TextOutClz(String txt, int x_, int y_, boolean s3d, int fs,String ft,boolean blod,boolean itl,int clr,int padsz,int ta,boolean transpar) {
        text=txt;
        x=x_;
        y=y_;
        is3D=s3d;
        fsize=fs;
        ftname=ft;
        bold=blod;
        italic=itl;
        fcol=clr;
        padsize=padsz;
        textangle=ta;
        transparenttext=transpar;
  }

}
