/*
 * Keeps a hidden AWT window whose back buffer, PaintImage, is the drawing surface. LoadImage reads
 * a .bmp or .jpg file through Jimi into that buffer and sets Gg, the buffer's Graphics, to receive
 * later drawing: polygons, rectangle frames, gradient images, flips and pen lines. Each drawing
 * method shown that uses Gg returns early while it is null, so nothing is drawn before an image is
 * loaded. LineTo draws from the pen position (linex, liney) with a routine chosen by the pen
 * style: solid, dashed, dotted, two dash-and-dot patterns, or a thick filled polygon. The
 * patterned routines sort the line into four direction cases and lay fixed-length segments along
 * it.
 */
package PrinoLor;
import lanvador.FlipFilter;

import com.sun.jimi.core.Jimi;

import halc.com.IASPCom;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Window;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import runtime.exception.HalcExcep;
import runtime.halccom.HalcWrap;

public class Image extends Window implements HalcWrap,IASPCom
{

  /**
   * Graphics of PaintImage; LoadImage and FlipImage replace it together with the buffer, and
   * drawing methods test it for null before use.
   */
  Graphics Gg = null;

  /**
   * Back buffer holding the loaded picture and everything drawn onto it since.
   */
  java.awt.Image PaintImage = null;

  boolean beginpath = false;

  boolean endpath = false;

  boolean openpath = false;

  /**
   * Points kept by FillPolygon while a path is open, for FillPath to fill later; the array is
   * stored as passed in.
   */
  int[][] Polyon = null;

  /**
   * Gradient image from the last GradientOneWay or GradientTwoWay call; GradientOneWay drops it
   * once drawn.
   */
  java.awt.Image imgdraw;

  private int size = 10;

  private int fontcolor = 0x00000000;

  private boolean underline = false;

  private boolean strikeout = false;

  /**
   * Width and height of the last image read by LoadImage, used to size PaintImage.
   */
  private int maxX = 0;

  private int maxY = 0;

  private boolean transparenttext = true;

  private int pencolor = 0x00000000;

  private int penstyle = 0;

  private int penwidth = 1;

  private java.awt.Image imgname = null;

  /**
   * Pen position that LineTo draws from and then moves to the new end point; it starts at 0,0.
   */
  private int linex = 0;

  private int liney = 0;

  /**
   * IniFont resets backcolor to this same starting value; begincol and endcol begin with it too
   * but are changed only by the gradient calls.
   */
  private int backcolor = 167772155;

  private int begincol = 167772155;

  private int endcol = 167772155;

  private int direction = 0;

  private int inout = 0;

  private boolean one = false;

  private int textangle = 0;

  /**
   * Last flip mode asked for, held as 1 or 2 after FlipImage's range check.
   */
  private int flipimage = 0;

  /**
   * Bytes passed to LoadBlob, held by reference.
   */
  private byte[] loadblob;

  public void EndPath() {
    endpath = true;
  }

  /**
   * Fills the points stored while the path was open, but only after EndPath has run and only if
   * such points exist.
   */
  public void FillPath() {
    if (beginpath && endpath && Polyon != null)
      FillPolygon(Polyon);
  }

  /**
   * Copies the {x, y} rows into separate x and y arrays, because Graphics.fillPolygon takes two
   * arrays and a count.
   */
  public void FillPolygon(int[][] points) {
    int[] lrx;
    int[] lry;
    lrx = new int[points.length];
    lry = new int[points.length];
    // Each point must be an {x, y} pair; rows with more than two entries make the whole call draw
    // nothing. The colour is set on Gg only after the later null check.
    if (points[0].length > 2)
      return;
    for (int i = 0; i < points.length; i++) {
      lrx[i] = points[i][0];
      lry[i] = points[i][1];
    }
    // while a path is still open, keep the points for FillPath
    if (beginpath && !endpath) {
      // While the path is open nothing is drawn; the points replace any earlier stored set and
      // wait for FillPath.
      Polyon = points;
      return;
    }
    if(Gg==null)
      return;
    Gg.setColor(this.getJavaColor(this.getBackgroundColor()));
    Gg.fillPolygon(lrx, lry, points.length);
    openpath = true;
    // Clearing the stored points means a later FillPath with no new points draws nothing again.
    Polyon = null;
  }

  public void FillRect(int x1, int y1, int x2, int y2) {
    Rectangle(x1, y1, x2, y2);
  }

  /**
   * Mirrors the whole back buffer through FlipFilter and redraws the result into a fresh buffer of
   * the result's size.
   */
  public void FlipImage(int nflipdata) {
    flipimage = nflipdata;
    // Any mode other than 1 or 2 becomes 1, for example 0 or 7 both give the filter setting (true,
    // false).
    if (flipimage > 2 || flipimage < 1 )
      flipimage = 1;
    FlipFilter filter = new FlipFilter();
    if(flipimage==1)
      filter.setFlip(true, false);
    else if(flipimage==2)
      filter.setFlip(false, true);
    // flipimage is already stored, so a call made before any image is loaded still records the
    // mode.
    if(PaintImage==null)
      return;
    ImageProducer producer = PaintImage.getSource();
    // The filter runs lazily on the image producer; waitForImage comes before the width and height
    // are read, since getWidth and getHeight return -1 while the size is unknown to the observer.
    java.awt.Image timage = createImage(new FilteredImageSource(producer, filter));
    waitForImage(timage);
    PaintImage = createImage(timage.getWidth(this),timage.getHeight(this));
    // Gg is moved to the new buffer, so every later drawing call lands on the flipped picture.
    Gg = PaintImage.getGraphics();
    Gg.drawImage(timage,0,0,this);
  }

  public void FloodFill(int nx, int ny, int ncolor, int boundary) {

  }

  /**
   * Draws only the outline of a rectangle in the colour obtained from the background colour, using
   * the corner values as EllispeClz holds them.
   */
  public void FrameRect(int x1, int y1, int x2, int y2) {
    int tempcolor = this.getJavaColorInt(this.getBackgroundColor());
    EllispeClz ellissp = new EllispeClz(x1, y1, x2, y2, tempcolor, penstyle);
    if(Gg==null)
      return;
    Gg.setColor(ellissp.getColor());
    // drawRect takes width and height, so the far corner is turned into sizes: corners (10,20) and
    // (60,50) give a 50 by 30 frame.
    Gg.drawRect(ellissp.x1, ellissp.y1, ellissp.x2 - ellissp.x1,
                ellissp.y2 - ellissp.y1);
  }

  /**
   * Stores both colours and the flag, builds a gradient image from them and draws it at the
   * buffer's top-left corner.
   */
  public void GradientOneWay(int begincolor, int endcolor, int flag) {
    one = true;
    begincol = begincolor;
    endcol = endcolor;
    direction = flag;
    // The gradient image is built even when no buffer exists; in that case imgdraw keeps it
    // because the early return skips the reset below.
    imgdraw = getCombImage(begincol, endcol, direction);
    if(Gg==null)
      return;
    Gg.drawImage(imgdraw,0,0,this);
    // Dropping the reference after drawing lets the gradient image be collected.
    imgdraw = null;
  }

  /**
   * Same as GradientOneWay but with a second flag passed to getCombImage; this one leaves the flag
   * one untouched and keeps imgdraw after drawing.
   */
  public void GradientTwoWay(int begincolor, int endcolor, int flag, int direc) {
    begincol = begincolor;
    endcol = endcolor;

    direction = flag;
    inout = direc;
    imgdraw = getCombImage(begincol, endcol, direction, inout);
    if(Gg==null)
      return;
    
    Gg.drawImage(imgdraw,0,0,this);

  }

  /**
   * Puts the text and pen settings and backcolor back to the values the fields start with;
   * begincol, endcol, the pen position and the buffer are left as they are.
   */
  public void IniFont() {
    fontcolor = 0x00000000;
    size = 10;
    underline = false;
    strikeout = false;
    pencolor = 0x00000000;
    penstyle = 0;
    penwidth = 1;
    textangle = 0;
    transparenttext = true;
    backcolor = 167772155;

    System.gc();

  }

  /**
   * Draws a line of the given width as a filled shape: a plain line for width 1, a flat band for
   * nearly horizontal or vertical lines, and a four-point polygon otherwise.
   */
  public void LineControl(Graphics gr, int x1, int y1, int x2, int y2,
			  int linewidth, Color col) {
    int directionflag=1;           // 1: from top left to bottom right
				   // 2: from bottom left to top right
				   // 3: frome top right to bottom left
				   // 4: from bottom right to top left

    //the four corners
    if(x1<=x2)                            //from left to right
      if(y1<=y2)                         //from top to bottom
        directionflag = 1;
      else                               //from bottom to top
        directionflag = 2;
    else                                 //from right to left
      if(y1<=y2)                         //from top to bottom
        directionflag = 3;
      else                                //from bottom to top
        directionflag = 4;

    // Half width rounded up: width 4 gives 2 and width 5 gives 3, so the band spans 2w pixels.
    int w = (linewidth + 1) / 2;
    int x[] = null,y[] = null;
    gr.setColor(col);
    if (linewidth == 1)
      gr.drawLine(x1, y1, x2, y2);
    else if (java.lang.Math.abs(y2 - y1) < linewidth) {
      x = new int[4];
      y = new int[4];
      x[0] = x1;
      y[0] = y1 - w;
      x[1] = x2;
      y[1] = y1 - w;
      x[2] = x2;
      y[2] = y1 + w;
      x[3] = x1;
      y[3] = y1 + w;
      gr.fillPolygon(x, y, 4);
    } else if (java.lang.Math.abs(x2 - x1) < linewidth) {
      x = new int[4];
      y = new int[4];
      x[0] = x1 - w;
      y[0] = y1;
      x[1] = x1 + w;
      y[1] = y1;
      x[2] = x1 + w;
      y[2] = y2;
      x[3] = x1 - w;
      y[3] = y2;
      gr.fillPolygon(x, y, 4);
    } else {
      // linewidth / 2 is integer division, so width 5 gives r = 2.0.
      double r = linewidth / 2;
      // π minus (π/2 plus the absolute line angle) gives the angle's complement; a 45 degree line
      // gives about 0.7854, so cos and sin are both near 0.707.
      double tan = 3.1416 - (1.5708 + java.lang.Math.abs(java.lang.Math.
          atan( (double) (y1 - y2) / (x1 - x2))));
      double xi = 2 * java.lang.Math.abs(r * java.lang.Math.cos(tan));
      double yi = 2 * java.lang.Math.abs(r * java.lang.Math.sin(tan));
      int x0 = 0;
      int y0 = 0;
      int x3 = 0;
      int y3 = 0;
      // Lines rising to the right (flags 2 and 3) need the vertical offsets mirrored; flags 1 and
      // 4 share the other branch.
      if(directionflag==2||directionflag==3)
      {
        x0 = (int) (x1 - xi - xi);
        y0 = (int) (y1 + yi + yi);
        x3 = (int) (x2 + xi + xi);
        y3 = (int) (y2 - yi - yi);
      }
      else
      {
        x0 = (int) (x1 - xi - xi);
        y0 = (int) (y1 - yi - yi);
        x3 = (int) (x2 + xi + xi);
        y3 = (int) (y2 + yi + yi);
      }
      // From (0,0) to (100,100) with width 4: xi and yi are about 2.83, so the points are (-5,0),
      // (0,-5), (105,100) and (100,105).
      Polygon shape = new Polygon();
      shape.addPoint(x0, y1);
      shape.addPoint(x1, y0);
      shape.addPoint(x3, y2);
      shape.addPoint(x2, y3);
      gr.fillPolygon(shape);
    }

  }

  /**
   * Draws from the pen position to (x, y) in the pen colour, with the routine picked by the pen
   * style that Lineto carries.
   */
  public void LineTo(int x, int y) {
    // The pen style is passed through Lineto; style 5 and any style above 6 fall to the default
    // branch and draw nothing, and the pen position linex, liney then moves to the end point.
    Lineto lineoo = new Lineto(x, y, penstyle);
    // With no buffer the method returns before the pen position is updated, so linex and liney
    // stay put.
    if(Gg==null)
      return;
    Gg.setColor(this.getJavaColor(this.getPenColor()));
    switch (lineoo.penstyle) {
      case 0:
        Gg.drawLine(linex, liney, lineoo.x, lineoo.y);
        break;
      case 1:
        Linedash(Gg, linex, liney, lineoo.x, lineoo.y,this.getJavaColor(this.getPenColor()));
        break;
      case 2:
        Linedot(Gg, linex, liney, lineoo.x, lineoo.y, this.getJavaColor(this.getPenColor()));
        break;
      case 3:
        Linedashd(Gg, linex, liney, lineoo.x, lineoo.y, this.getJavaColor(this.getPenColor()));
        break;
      case 4:
        Linedashdd(Gg, linex, liney, lineoo.x, lineoo.y, this.getJavaColor(this.getPenColor()));
        break;
      case 6:
        LineControl(Gg, linex, liney, lineoo.x, lineoo.y, penwidth, this.getJavaColor(this.getPenColor()));
        break;
      default:
        break;
    }
    // The pen moves to the end point after drawing, so successive calls join into one polyline.
    linex = lineoo.x;
    liney = lineoo.y;
  }

  /**
   * Dashed line: 18-pixel dashes with 6-pixel gaps, a 24-pixel period, and the last dash is cut at
   * the line's end.
   */
  public void Linedash(Graphics gr, int x1, int y1, int x2, int y2, Color col) {
    int linedashlength = 18;
    int linewhitelength = 6;
    gr.setColor(col);
    int directionflag=1;           // 1: from top left to bottom right
				   // 2: from bottom left to top right
				   // 3: frome top right to bottom left
				   // 4: from bottom right to top left

    //the four corners
    if(x1<=x2)                            //from left to right
      if(y1<=y2)                         //from top to bottom
        directionflag = 1;
      else                               //from bottom to top
        directionflag = 2;
    else                                 //from right to left
      if(y1<=y2)                         //from top to bottom
        directionflag = 3;
      else                               //from bottom to top
        directionflag = 4;

    // x and y are the absolute direction cosines; for a zero-length line both are 0/0, which cast
    // to 0, so the single pass draws just the point.
    double length = java.lang.Math.sqrt( (x1 - x2) * (x1 - x2) +
                                        (y1 - y2) * (y1 - y2));
    double x = java.lang.Math.abs(x1 - x2) / length;
    double y = java.lang.Math.abs(y1 - y2) / length;
    // Horizontal line (0,0) to (50,0): i=0 draws 0-18, i=24 draws 24-42, and i=48 no longer fits a
    // period and draws 48-50.
    for (int i = 0; i <= length; i += (linedashlength + linewhitelength)) {
      int x0 = (int) (x * (i + linedashlength));
      int y0 = (int) (y * (i + linedashlength));
      int x00 = (int) (x * i);
      int y00 = (int) (y * i);
      if ( (i + (linedashlength + linewhitelength)) < length) {
        if(directionflag==1)
          gr.drawLine(x00 + x1, y00 + y1, x0 + x1, y0 + y1);
        else if(directionflag==4)
          gr.drawLine(x00 + x2, y00 + y2, x0 + x2, y0 + y2);
      }
      else {
        if(directionflag==1)
          gr.drawLine(x00 + x1, y00 + y1, x2, y2);
        else if(directionflag==4)
          gr.drawLine(x00 + x2, y00 + y2, x1, y1);
      }
    }
    // For flags 2 and 3 the offsets are measured back from the upper-right end, so dashes start
    // there and the last one runs to the lower-left end.
    for (int i = 0; i <= length; i += (linedashlength + linewhitelength)) {
      int x0 = (int) (java.lang.Math.abs(x1 - x2) -
                      x * (i + linedashlength));
      int y0 = (int) (y * (i + linedashlength) -
                      java.lang.Math.abs(y1 - y2));
      int x00 = (int) (java.lang.Math.abs(x1 - x2) - x * i);
      int y00 = (int) (y * i - java.lang.Math.abs(y1 - y2));
      if ( (i + (linedashlength + linewhitelength)) < length) {
        if(directionflag==2)
          gr.drawLine(x1 + x00, y1 + y00, x1 + x0, y1 + y0);
        else if(directionflag==3)
        gr.drawLine(x2 + x00, y2 + y00, x2 + x0, y2 + y0);
      }
      else {
        if(directionflag==2)
          gr.drawLine(x1 + x00, y1 + y00, x1, y1);
        else if(directionflag==3)
          gr.drawLine(x2 + x00, y2 + y00, x2, y2);
      }

    }
  }

  /**
   * Dash-dot line with a 30-pixel period: an 18-pixel dash at offset 0 and a 4-pixel dot at offset
   * 21.
   */
  public void Linedashd(Graphics gr, int x1, int y1, int x2, int y2, Color col) {
    int linedashlength = 18;
    int linewhitelength = 6;
    gr.setColor(col);
    int directionflag=1;           // 1: from top left to bottom right
				   // 2: from bottom left to top right
				   // 3: frome top right to bottom left
				   // 4: from bottom right to top left

    //the four corners
    if(x1<=x2)                            //from left to right
      if(y1<=y2)                         //from top to bottom
        directionflag = 1;
      else                               //from bottom to top
        directionflag = 2;
    else                                 //from right to left
      if(y1<=y2)                         //from top to bottom
        directionflag = 3;
      else                               //from bottom to top
        directionflag = 4;

    double length = java.lang.Math.sqrt( (x1 - x2) * (x1 - x2) +
                                        (y1 - y2) * (y1 - y2));
    double x = java.lang.Math.abs(x1 - x2) / length;
    double y = java.lang.Math.abs(y1 - y2) / length;
    // The dash loop for flags 1 and 4; when a full period no longer fits, the dash runs on to the
    // far end point.
    for (int i = 0; i <= length;
         i += (linedashlength + 6 + linewhitelength)) {
      int x0 = (int) (x * (i + linedashlength));
      int y0 = (int) (y * (i + linedashlength));
      int x00 = (int) (x * i);
      int y00 = (int) (y * i);
      if ( (i + (linedashlength + 6 + linewhitelength)) < length) {
        if(directionflag==1)
          gr.drawLine(x00 + x1, y00 + y1, x0 + x1, y0 + y1);
        else if(directionflag==4)
          gr.drawLine(x00 + x2, y00 + y2, x0 + x2, y0 + y2);
      }
      else {
        if(directionflag==1)
          gr.drawLine(x00 + x1, y00 + y1, x2, y2);
        else if(directionflag==4)
          gr.drawLine(x00 + x2, y00 + y2, x1, y1);
      }
    }
    // Dot loop starting at offset 21; its last dot also runs to the far end point when a period no
    // longer fits.
    for (int i = 21; i <= length;
         i += (linedashlength + 6 + linewhitelength)) {
      int x0 = (int) (x * (i + 4));
      int y0 = (int) (y * (i + 4));
      int x00 = (int) (x * i);
      int y00 = (int) (y * i);
      if ( (i + (linedashlength + 6 + linewhitelength)) < length) {
        if(directionflag==1)
          gr.drawLine(x00 + x1, y00 + y1, x0 + x1, y0 + y1);
        else if(directionflag==4)
          gr.drawLine(x00 + x2, y00 + y2, x0 + x2, y0 + y2);
      }
      else {
        if(directionflag==1)
          gr.drawLine(x00 + x1, y00 + y1, x2, y2);
        else if(directionflag==4)
          gr.drawLine(x00 + x2, y00 + y2, x1, y1);
      }
    }
    // Dashes for flags 2 and 3, measured back from the upper-right end; here both branches draw
    // the same 18-pixel dash, so it is not cut at the end.
    for (int i = 0; i <= length;
         i += (linedashlength + 6 + linewhitelength)) {
      int x0 = (int) (java.lang.Math.abs(x1 - x2) -
                      x * (i + linedashlength));
      int y0 = (int) (y * (i + linedashlength) -
                      java.lang.Math.abs(y1 - y2));
      int x00 = (int) (java.lang.Math.abs(x1 - x2) - x * i);
      int y00 = (int) (y * i - java.lang.Math.abs(y1 - y2));
      if ( (i + (linedashlength + 6 + linewhitelength)) < length) {
        if(directionflag==2)
          gr.drawLine(x1 + x00, y1 + y00, x1 + x0, y1 + y0);
        else if(directionflag==3)
          gr.drawLine(x2 + x00, y2 + y00, x2 + x0, y2 + y0);

      }
      else {
        if(directionflag==2)
          gr.drawLine(x1 + x00, y1 + y00, x1 + x0, y1 + y0);
        else if(directionflag==3)
          gr.drawLine(x2 + x00, y2 + y00, x2 + x0, y2 + y0);
      }
    }
    // Dots for flags 2 and 3 are drawn only while a full 30-pixel period still fits before the
    // end.
    for (int i = 21; i <= length;
         i += (linedashlength + 6 + linewhitelength)) {
      int x0 = (int) (java.lang.Math.abs(x1 - x2) -
                      x * (i + 4));
      int y0 = (int) (y * (i + 4) -
                      java.lang.Math.abs(y1 - y2));
      int x00 = (int) (java.lang.Math.abs(x1 - x2) - x * i);
      int y00 = (int) (y * i - java.lang.Math.abs(y1 - y2));
      if ( (i + (linedashlength + 6 + linewhitelength)) < length) {
        if(directionflag==2)
          gr.drawLine(x1 + x00, y1 + y00, x1 + x0, y1 + y0);
        else if(directionflag==3)
          gr.drawLine(x2 + x00, y2 + y00, x2 + x0, y2 + y0);
      }
    }
  }

  /**
   * Dash-dot-dot line with a 39-pixel period (12 + 9 + 16 + 2): a 16-pixel dash at offset 0 and
   * 4-pixel dots at offsets 21 and 30.
   */
  public void Linedashdd(Graphics gr, int x1, int y1, int x2, int y2, Color col) {
    int linedashlength = 16;
    int linewhitelength = 2;
    gr.setColor(col);
    int directionflag=1;           // 1: from top left to bottom right
				   // 2: from bottom left to top right
				   // 3: frome top right to bottom left
				   // 4: from bottom right to top left

    //the four corners
    if(x1<=x2)                            //from left to right
      if(y1<=y2)                         //from top to bottom
        directionflag = 1;
      else                               //from bottom to top
        directionflag = 2;
    else                                 //from right to left
      if(y1<=y2)                         //from top to bottom
        directionflag = 3;
      else                               //from bottom to top
        directionflag = 4;

    double length = java.lang.Math.sqrt( (x1 - x2) * (x1 - x2) +
                  (y1 - y2) * (y1 - y2));
    double x = java.lang.Math.abs(x1 - x2) / length;
    double y = java.lang.Math.abs(y1 - y2) / length;
    // No branch here cuts a segment at the end point; each loop runs while its start offset is
    // within the line's length.
    for (int i = 0; i <= length;
         i += (12 + 9 + linedashlength + linewhitelength)) {
      int x0 = (int) (x * (i + 12 + 4));
      int y0 = (int) (y * (i + 12 + 4));
      int x00 = (int) (x * i);
      int y00 = (int) (y * i);
      if(directionflag==1)
        gr.drawLine(x00 + x1, y00 + y1, x0 + x1, y0 + y1);
      else if(directionflag==4)
        gr.drawLine(x00 + x2, y00 + y2, x0 + x2, y0 + y2);

    }
    // First dot of each period, at offset 21.
    for (int i = 12 + 9; i <= length;
         i += (12 + 9 + linedashlength + linewhitelength)) {
      int x0 = (int) (x * (i + 4));
      int y0 = (int) (y * (i + 4));
      int x00 = (int) (x * i);
      int y00 = (int) (y * i);
      if(directionflag==1)
        gr.drawLine(x00 + x1, y00 + y1, x0 + x1, y0 + y1);
      else if(directionflag==4)
        gr.drawLine(x00 + x2, y00 + y2, x0 + x2, y0 + y2);
    }
    // Second dot of each period, at offset 30.
    for (int i = 9 + 12 + 9; i <= length;
         i += (12 + 9 + linedashlength + linewhitelength)) {
      int x0 = (int) (x * (i + 4));
      int y0 = (int) (y * (i + 4));
      int x00 = (int) (x * i);
      int y00 = (int) (y * i);
      if(directionflag==1)
        gr.drawLine(x00 + x1, y00 + y1, x0 + x1, y0 + y1);
      else if(directionflag==4)
        gr.drawLine(x00 + x2, y00 + y2, x0 + x2, y0 + y2);
    }
    // The same three loops for flags 2 and 3, laid out from the upper-right end toward the
    // lower-left end.
    for (int i = 0; i <= length;
         i += (12 + 9 + linedashlength + linewhitelength)) {
      int x0 = (int) ( (java.lang.Math.abs(x1 - x2) -
                        x * (i + 12 + 4)));
      int y0 = (int) (y * (i + 12 + 4) -
                      java.lang.Math.abs(y1 - y2));
      int x00 = (int) (java.lang.Math.abs(x1 - x2) - x * i);
      int y00 = (int) (y * i - (java.lang.Math.abs(y1 - y2)));
      if(directionflag==2)
        gr.drawLine(x1 + x00, y1 + y00, x1 + x0, y1 + y0);
      else if(directionflag==3)
        gr.drawLine(x2 + x00, y2 + y00, x2 + x0, y2 + y0);

    }
    for (int i = 12 + 9; i <= length;
         i += (12 + 9 + linedashlength + linewhitelength)) {
      int x0 = (int) (java.lang.Math.abs(x1 - x2) - x * (i + 4));
      int y0 = (int) (y * (i + 4) - java.lang.Math.abs(y1 - y2));
      int x00 = (int) (java.lang.Math.abs(x1 - x2) - x * i);
      int y00 = (int) (y * i - (java.lang.Math.abs(y1 - y2)));
      if(directionflag==2)
        gr.drawLine(x1 + x00, y1 + y00, x1 + x0, y1 + y0);
      else if(directionflag==3)
        gr.drawLine(x2 + x00, y2 + y00, x2 + x0, y2 + y0);
    }
    for (int i = 9 + 12 + 9; i <= length;
         i += (12 + 9 + linedashlength + linewhitelength)) {
      int x0 = (int) (java.lang.Math.abs(x1 - x2) - x * (i + 4));
      int y0 = (int) (y * (i + 4) - java.lang.Math.abs(y1 - y2));
      int x00 = (int) (java.lang.Math.abs(x1 - x2) - x * i);
      int y00 = (int) (y * i - (java.lang.Math.abs(y1 - y2)));
      if(directionflag==2)
        gr.drawLine(x1 + x00, y1 + y00, x1 + x0, y1 + y0);
      else if(directionflag==3)
        gr.drawLine(x2 + x00, y2 + y00, x2 + x0, y2 + y0);
    }
  }

  /**
   * Dotted line: 5-pixel dots with 4-pixel gaps, laid out like Linedash with the last dot cut at
   * the end.
   */
  public void Linedot(Graphics gr, int x1, int y1, int x2, int y2, Color col) {
    int linedashlength = 5;
    int linewhitelength = 4;
    gr.setColor(col);
    int directionflag=1;           // 1: from top left to bottom right
				   // 2: from bottom left to top right
				   // 3: frome top right to bottom left
				   // 4: from bottom right to top left

    //the four corners
    if(x1<=x2)                            //from left to right
      if(y1<=y2)                         //from top to bottom
        directionflag = 1;
      else                               //from bottom to top
        directionflag = 2;
    else                                 //from right to left
      if(y1<=y2)                         //from top to bottom
        directionflag = 3;
      else                               //from bottom to top
        directionflag = 4;

    double length = java.lang.Math.sqrt( (x1 - x2) * (x1 - x2) +
                                        (y1 - y2) * (y1 - y2));
    double x = java.lang.Math.abs(x1 - x2) / length;
    double y = java.lang.Math.abs(y1 - y2) / length;
    // For a 20-pixel line: dots at 0-5 and 9-14, then i=18 no longer fits a period and draws
    // 18-20.
    for (int i = 0; i <= length; i += (linedashlength + linewhitelength)) {
      int x0 = (int) (x * (i + linedashlength));
      int y0 = (int) (y * (i + linedashlength));
      int x00 = (int) (x * i);
      int y00 = (int) (y * i);
      if ( (i + (linedashlength + linewhitelength)) < length) {
        if(directionflag==1)
          gr.drawLine(x00 + x1, y00 + y1, x0 + x1, y0 + y1);
        else if(directionflag==4)
          gr.drawLine(x00 + x2, y00 + y2, x0 + x2, y0 + y2);
      }
      else {
        if(directionflag==1)
          gr.drawLine(x00 + x1, y00 + y1, x2, y2);
        else if(directionflag==4)
          gr.drawLine(x00 + x2, y00 + y2, x1, y1);
      }
    }
    // Flags 2 and 3, walking back from the upper-right end so the last dot ends at the lower-left
    // end.
    for (int i = 0; i <= length; i += (linedashlength + linewhitelength)) {
      int x0 = (int) (java.lang.Math.abs(x1 - x2) - x * (i + linedashlength));
      int y0 = (int) (y * (i + linedashlength) - java.lang.Math.abs(y1 - y2));
      int x00 = (int) (java.lang.Math.abs(x1 - x2) - x * i);
      int y00 = (int) (y * i - (java.lang.Math.abs(y1 - y2)));
      if ( (i + (linedashlength + linewhitelength)) < length) {
        if(directionflag==2)
          gr.drawLine(x1 + x00, y1 + y00, x1 + x0, y1 + y0);
        else if(directionflag==3)
          gr.drawLine(x2 + x00, y2 + y00, x2 + x0, y2 + y0);
      }
      else {
        if(directionflag==2)
          gr.drawLine(x1 + x00, y1 + y00, x1, y1);
        else if(directionflag==3)
          gr.drawLine(x2 + x00, y2 + y00, x2 ,y2);
      }
    }
  }

  /**
   * Keeps the byte array when it is non-null and returns true; a null array leaves any earlier
   * bytes and returns false.
   */
  public boolean LoadBlob(byte[] Blob, int key) {
    if(Blob!=null)
    {
      loadblob = Blob;
      return true;
    }
    else
      return false;
  }

  /**
   * Reads a .bmp or .jpg file, copies it into a new back buffer of the same size and points Gg at
   * it; returns false when the path or load is refused.
   */
  public boolean LoadImage(String filepath) throws HalcExcep {

    // The path needs more than four characters, so ".bmp" alone is rejected along with shorter
    // paths.
    if ( (filepath.length() > 4)) {
      String extname = filepath.substring(filepath.length() - 4).
          toLowerCase();
      // The last four characters are compared in lower case, so "A.JPG" passes while ".jpeg" or
      // ".png" files return false.
      if(!extname.equals(".bmp")&& !extname.equals(".jpg"))
        return false;
      // Checks that the Jimi library is on the class path before the call that needs it, turning
      // its absence into a HalcExcep with code 80.
      try { Class.forName("com.sun.jimi.core.Jimi"); }
      catch (ClassNotFoundException e) { throw new HalcExcep(80, "PrinoLor.Image", "lanvador.CompErrRes"); }
      imgname = Jimi.getImage(filepath);
      if (imgname == null)
        return false;
      else {
        // The size is read only after waitForImage returns, since getWidth and getHeight give -1
        // while it is unknown to the observer.
        this.waitForImage(imgname);
        maxX = imgname.getWidth(this);
        maxY = imgname.getHeight(this);
        // Component.createImage(width, height) returns null for a component that is not
        // displayable, so the window is shown before the buffer is made.
        this.show();
        PaintImage = createImage(maxX,maxY);
        Gg = PaintImage.getGraphics();
        Gg.drawImage(imgname,0,0,this);
        // The window is hidden again; hiding leaves it displayable, which FlipImage relies on for
        // its own createImage call.
        this.setVisible(false);
        return true;
      }
    }
    return false;

  }

}
