/*
 * Part of a Window subclass that draws shapes onto the image held in PaintImage through its
 * graphics context Gg, keeping the outline mode in penstyle and the outline thickness in penwidth.
 * Pie, PolyLine, Polygon, Rectangle and RoundRect return without drawing while Gg is null. Apart
 * from PolyLine, they fill the shape first and then pick an outline by pen style: 0 solid, 1 to 4
 * patterned through helpers, 5 none, 6 thick. The Pie* helpers build patterned arcs by drawing
 * short arcs at fixed angle steps. Resize and RotateImage swap in a new PaintImage and re-derive
 * Gg from it, so later drawing lands on the new image.
 */
package PrinoLor;

import halc.com.IASPCom;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Window;
import runtime.halccom.HalcWrap;

public class Image extends Window implements HalcWrap, IASPCom
{

  /**
   * Reassigned from PaintImage by Resize and RotateImage; the shape methods draw nothing while it
   * is null.
   */
  java.awt.Graphics Gg = null;
  /**
   * Image being drawn on; while null, Resize and RotateImage only record their arguments.
   */
  java.awt.Image PaintImage = null;
  /**
   * While beginpath is true and endpath is false, Polygon stores its points in Polyon instead of
   * drawing.
   */
  boolean beginpath = false;
  boolean endpath = false;
  /**
   * Set true by Polygon once it has drawn.
   */
  boolean openpath = false;
  /**
   * Points held back by Polygon during an open path; reset to null after a polygon is drawn.
   */
  int [][] Polyon = null;

  /**
   * Pixel size of PaintImage, refreshed by Resize from the new image.
   */
  private int maxX = 0;
  private int maxY = 0;

  /**
   * Outline mode read by the shape methods: 0 solid, 1 to 4 patterned, 5 no outline, 6 outline
   * penwidth pixels thick; any other value draws no outline.
   */
  private int penstyle = 0;
  private int penwidth = 1;

  /**
   * Target size from the latest Resize call, kept even when there is no image yet.
   */
  private int resize_width = 0;
  private int resize_height = 0;

  /**
   * Last value passed to RotateImage, handed on to imagFilter.
   */
  int degress = 0;

  /**
   * Builds pp from the eight arguments, the background colour as an int and penstyle, then reads
   * the box corners x1..y2 and the two points x3..y4 back from it. The offsets of those two points
   * from the box centre give the start and end angles. The slice is filled in pp's colour and then
   * outlined by pen style, with two radius lines joining the arc ends to the centre.
   */
  public void Pie(int a, int b, int c, int d, int e,
                  int f, int g, int h)
  {
    int col = this.getJavaColorInt(this.getBackgroundColor());

    Pi pp = new Pi(a, b, c, d, e, f, g, h, col,
                   penstyle);
    if (Gg == null) return;
    Gg.setColor(pp.getColor());
    // Centre measured from x1 and y1; e.g. x1=10, x2=110 gives x = 50 + 10 = 60.
    double x = ( (double) Math.abs(pp.x2 - pp.x1)) / 2.0 +
        (double) pp.x1;
    double y = ( (double) Math.abs(pp.y2 - pp.y1)) / 2.0 +
        (double) pp.y1;

    double xx1 = (double) pp.x3 - x;
    double yy1 = (double) pp.y3 - y;

    double xx2 = (double) pp.x4 - x;
    double yy2 = (double) pp.y4 - y;
    // calcAngle turns each offset from the centre into a degree value used directly as an arc
    // angle.
    int startpoint = calcAngle(xx1, yy1);
    int endpoint = calcAngle(xx2, yy2);

    // Calcdot yields p1 and p2, the outer ends of the two radius lines drawn in the outline cases.
    Point p1 = Calcdot(pp.x1, pp.y1, pp.x2, pp.y2,
                       pp.x3, pp.y3, startpoint);
    Point p2 = Calcdot(pp.x1, pp.y1, pp.x2, pp.y2,
                       pp.x4, pp.y4, endpoint);
    // centre of the bounding box
    int xo = Math.abs(pp.x2 - pp.x1) / 2 + Math.min(pp.x1, pp.x2);
    int yo = Math.abs(pp.y2 - pp.y1) / 2 + Math.min(pp.y1, pp.y2);
    // Sweep in degrees: when start passes end the arc wraps through 0, e.g. start 300 and end 30
    // give 60 + 30 = 90; equal angles draw the full 360-degree ellipse.
    if (startpoint > endpoint)
      Gg.fillArc(pp.x1, pp.y1, Math.abs(pp.x2 - pp.x1),
                 Math.abs(pp.y2 - pp.y1), startpoint,
                 (360 - startpoint) + endpoint);
    else if (startpoint < endpoint)
      Gg.fillArc(pp.x1, pp.y1, Math.abs(pp.x2 - pp.x1),
                 Math.abs(pp.y2 - pp.y1), startpoint,
                 endpoint - startpoint);
    else
      Gg.fillArc(pp.x1, pp.y1, Math.abs(pp.x2 - pp.x1),
                 Math.abs(pp.y2 - pp.y1), startpoint,
                 360);
    // Each outline case repeats the same three-way sweep choice, then joins p1 and p2 to the
    // centre (xo, yo) with a line of the matching style.
    switch (pp.penstyle)
    {
      case 0:
        Gg.setColor(this.getJavaColor(this.getPenColor()));
        if (startpoint > endpoint)
          Gg.drawArc(pp.x1, pp.y1, Math.abs(pp.x2 - pp.x1),
                     Math.abs(pp.y2 - pp.y1), startpoint,
                     (360 - startpoint) + endpoint);
        else if (startpoint < endpoint)
          Gg.drawArc(pp.x1, pp.y1, Math.abs(pp.x2 - pp.x1),
                     Math.abs(pp.y2 - pp.y1), startpoint,
                     endpoint - startpoint);
        else
          Gg.drawArc(pp.x1, pp.y1, Math.abs(pp.x2 - pp.x1),
                     Math.abs(pp.y2 - pp.y1), startpoint,
                     360);

        Gg.drawLine(p1.x, p1.y, xo, yo);
        Gg.drawLine(p2.x, p2.y, xo, yo);
        break;
      case 1:
        if (startpoint > endpoint)
          Piedash(Gg, pp.x1, pp.y1, pp.x2, pp.y2, startpoint,
                  (360 - startpoint) + endpoint,
                  this.getJavaColor(this.getPenColor()));
        else if (startpoint < endpoint)
          Piedash(Gg, pp.x1, pp.y1, pp.x2, pp.y2, startpoint,
                  endpoint - startpoint,
                  this.getJavaColor(this.getPenColor()));
        else
          Piedash(Gg, pp.x1, pp.y1, pp.x2, pp.y2, startpoint,
                  360,
                  this.getJavaColor(this.getPenColor()));
        Linedash(Gg, p1.x, p1.y, xo, yo,
                 this.getJavaColor(this.getPenColor()));
        Linedash(Gg, p2.x, p2.y, xo, yo,
                 this.getJavaColor(this.getPenColor()));
        break;
      case 2:
        if (startpoint > endpoint)
          Piedot(Gg, pp.x1, pp.y1, pp.x2, pp.y2, startpoint,
                 (360 - startpoint) + endpoint,
                 this.getJavaColor(this.getPenColor()));
        else if (startpoint < endpoint)
          Piedot(Gg, pp.x1, pp.y1, pp.x2, pp.y2, startpoint,
                 endpoint - startpoint,
                 this.getJavaColor(this.getPenColor()));
        else
          Piedot(Gg, pp.x1, pp.y1, pp.x2, pp.y2, startpoint,
                 360,
                 this.getJavaColor(this.getPenColor()));
        Linedot(Gg, p1.x, p1.y, xo, yo,
                this.getJavaColor(this.getPenColor()));
        Linedot(Gg, p2.x, p2.y, xo, yo,
                this.getJavaColor(this.getPenColor()));
        break;
      case 3:
        if (startpoint > endpoint)
          Piedashd(Gg, pp.x1, pp.y1, pp.x2, pp.y2, startpoint,
                   (360 - startpoint) + endpoint,
                   this.getJavaColor(this.getPenColor()));
        else if (startpoint < endpoint)
          Piedashd(Gg, pp.x1, pp.y1, pp.x2, pp.y2, startpoint,
                   endpoint - startpoint,
                   this.getJavaColor(this.getPenColor()));
        else
          Piedashd(Gg, pp.x1, pp.y1, pp.x2, pp.y2, startpoint,
                   360,
                   this.getJavaColor(this.getPenColor()));
        Linedashd(Gg, p1.x, p1.y, xo, yo,
                  this.getJavaColor(this.getPenColor()));
        Linedashd(Gg, p2.x, p2.y, xo, yo,
                  this.getJavaColor(this.getPenColor()));
        break;
      case 4:
        if (startpoint > endpoint)
          Piedashdd(Gg, pp.x1, pp.y1, pp.x2, pp.y2, startpoint,
                    (360 - startpoint) + endpoint,
                    this.getJavaColor(this.getPenColor()));
        else if (startpoint < endpoint)
          Piedashdd(Gg, pp.x1, pp.y1, pp.x2, pp.y2, startpoint,
                    endpoint - startpoint,
                    this.getJavaColor(this.getPenColor()));
        else
          Piedashdd(Gg, pp.x1, pp.y1, pp.x2, pp.y2, startpoint,
                    360,
                    this.getJavaColor(this.getPenColor()));
        Linedashdd(Gg, p1.x, p1.y, xo, yo,
                   this.getJavaColor(this.getPenColor()));
        Linedashdd(Gg, p2.x, p2.y, xo, yo,
                   this.getJavaColor(this.getPenColor()));

        break;
      // No outline; only the colour is reset to pp's fill colour.
      case 5:
        Gg.setColor(pp.getColor());
        break;
      // Arcwidth and LineControl both receive penwidth, so arc and radii share the thickness.
      case 6: // pen with width
        if (startpoint > endpoint)
          Arcwidth(Gg, pp.x1, pp.y1, pp.x2, pp.y2, startpoint,
                   (360 - startpoint) + endpoint, penwidth,
                   this.getJavaColor(this.getPenColor()));
        else if (startpoint < endpoint)
          Arcwidth(Gg, pp.x1, pp.y1, pp.x2, pp.y2, startpoint,
                   endpoint - startpoint, penwidth,
                   this.getJavaColor(this.getPenColor()));
        else
          Arcwidth(Gg, pp.x1, pp.y1, pp.x2, pp.y2, startpoint,
                   360, penwidth,
                   this.getJavaColor(this.getPenColor()));
        LineControl(Gg, p1.x, p1.y, xo, yo, penwidth,
                    this.getJavaColor(this.getPenColor()));
        LineControl(Gg, p2.x, p2.y, xo, yo, penwidth,
                    this.getJavaColor(this.getPenColor()));
        break;
    }
  }

  /**
   * Dashed arc on the ellipse in the box (a,b)-(c,d), starting at ff and covering gg degrees. The
   * loop adds 35 and then 1, so g steps by 36 and a 15-degree arc is drawn at each step; e.g.
   * gg=90 gives dashes at 0, 36 and 72.
   */
  public void Piedash(Graphics GG, int a, int b, int c,
                      int d, int ff, int gg, Color col)
  {
    GG.setColor(col);
    for (int g = 0; g < gg; g += 35, g++)
    {
      // 15-degree dash per step
      GG.drawArc(a, b, Math.abs(c - a), Math.abs(d - b), ff + g,
                 15);
    }
  }

  /**
   * Dash-dot arc: g steps by 46, with a 15-degree dash at g and a 5-degree dot 30 degrees later;
   * e.g. gg=90 gives steps at 0 and 46.
   */
  public void Piedashd(Graphics GG, int a, int b, int c,
                       int d, int ff, int gg, Color col)
  {
    GG.setColor(col);
    for (int g = 0; g < gg; g += 45, g++)
    {
      // 15-degree dash, then a 5-degree dot
      GG.drawArc(a, b, Math.abs(c - a), Math.abs(d - b), ff + g,
                 15);
      GG.drawArc(a, b, Math.abs(c - a), Math.abs(d - b), ff + g + 30,
                 5);
    }
  }

  /**
   * Dash-dot-dot arc: g steps by 61, with a 15-degree dash at g and 5-degree dots at g+30 and
   * g+45.
   */
  public void Piedashdd(Graphics GG, int a, int b, int c,
                        int d, int ff, int gg, Color col)
  {
    GG.setColor(col);
    for (int g = 0; g < gg; g += 60, g++)
    {
      // 15-degree dash, then two 5-degree dots
      GG.drawArc(a, b, Math.abs(c - a), Math.abs(d - b), ff + g,
                 15);
      // Both dots are drawn only when the first starts inside the sweep; e.g. gg=100 at g=61 gives
      // 91 < 100, so both are drawn.
      if (g + 30 < gg)
      {
        GG.drawArc(a, b, Math.abs(c - a), Math.abs(d - b),
                   ff + g + 30, 5);
        GG.drawArc(a, b, Math.abs(c - a), Math.abs(d - b),
                   ff + g + 45, 5);
      }
    }
  }

  /**
   * Dotted arc: a 5-degree arc every 16 degrees, since g grows by 15 and then 1.
   */
  public void Piedot(Graphics GG, int a, int b, int c,
                     int d, int ff, int gg, Color col)
  {
    GG.setColor(col);
    for (int g = 0; g < gg; g += 15, g++)
    {
      // 5-degree dot per step
      GG.drawArc(a, b, Math.abs(c - a), Math.abs(d - b), ff + g,
                 5);
    }
  }

  public void PolyBezier(int [][] pp)
  {
  }

  /**
   * Draws connected segments through the rows of pp, each row an x,y pair, in the current pen
   * style.
   */
  public void PolyLine(int pp[][])
  {
    int x, y;
    x = pp[0] [0];
    y = pp[0] [1];
    // Only the first row's length is checked; more than two values there means nothing is drawn.
    if (pp[0].length > 2) return;
    if (Gg == null) return;
    // Set once before the loop for the solid case; the pattern helpers are handed the pen colour
    // themselves.
    Gg.setColor(getJavaColor(getPenColor()));
    // Segment k runs from the previous point to row k; e.g. {{0,0},{10,0},{10,10}} gives two
    // segments.
    for (int k = 1; k < pp.length; k++)
    {
      switch (penstyle)
      {
        case 0:
          Gg.drawLine(x, y, pp[k] [0], pp[k] [1]);
          break;
        case 1:
          this.Linedash(Gg, x, y, pp[k] [0], pp[k] [1],
                        this.getJavaColor(this.getPenColor()));
          break;
        case 2:
          this.Linedot(Gg, x, y, pp[k] [0], pp[k] [1],
                       this.getJavaColor(this.getPenColor()));
          break;
        case 3:
          this.Linedashd(Gg, x, y, pp[k] [0], pp[k] [1],
                         this.getJavaColor(this.getPenColor()));
          break;
        case 4:
          this.Linedashdd(Gg, x, y, pp[k] [0], pp[k] [1],
                          this.getJavaColor(this.getPenColor()));
          break;
        // Style 5 draws no segment but the start point still advances.
        case 5:
          break;
        case 6: // pen with width
          this.LineControl(Gg, x, y, pp[k] [0], pp[k] [1], penwidth,
                           this.getJavaColor(this.getPenColor()));
          break;
      }
      // Moving the start to the current point chains the segments end to end.
      x = pp[k] [0];
      y = pp[k] [1];
    }
  }

  /**
   * Fills the polygon through the rows of pp with the background colour and outlines it through
   * PolyLine; during an open path it only records pp.
   */
  public void Polygon(int [][] pp)
  {
    // The colour is set only after the null check on Gg further below.
    int[] x = new int[pp.length];
    int[] y = new int[pp.length];
    if (pp[0].length > 2) return;
    // Splits the x,y pairs into the parallel arrays that fillPolygon needs.
    for (int k = 0; k < pp.length; k++)
    {
      x[k] = pp[k] [0];
      y[k] = pp[k] [1];
    }
    // This check comes before the Gg check, so points are kept even when there is nothing to draw
    // on.
    if (beginpath && !endpath)
    {
      Polyon = pp;

      return;
    }
    if (Gg == null) return;
    Gg.setColor(getJavaColor(getBackgroundColor()));
    Gg.fillPolygon(x, y, pp.length);
    // close the outline by repeating the first point
    int[][] tmp2 = new int[pp.length + 1] [2];
    // arraycopy copies row references, so tmp2's first rows share pp's arrays and only the extra
    // last row is new. A triangle gives four rows, and PolyLine draws three edges.
    System.arraycopy(pp, 0, tmp2, 0, pp.length);
    tmp2[pp.length] [0] = pp[0] [0];
    tmp2[pp.length] [1] = pp[0] [1];
    PolyLine(tmp2);
    // After drawing, the path is marked open and any held points are dropped.
    openpath = true;
    Polyon = null;
  }

  /**
   * Fills a rectangle with the background colour and outlines it by pen style; the corners may be
   * given in either order.
   */
  public void Rectangle(int left, int top, int right,
                        int bottom)
  {
    // Local names: xx = left, yyy = right, xxx = top, yy = bottom.
    int xx = left;
    int yyy = right;
    int xxx = top;
    int yy = bottom;
    if (Gg == null) return;
    Gg.setColor(getJavaColor(getBackgroundColor()));
    // When left differs from right and top from bottom, the branches pick the top-left corner so
    // width and height are positive. For example, left=50, right=10, top=20, bottom=80 takes the
    // third branch and fills from (10,20) with size 40 by 60.
    if ( (xx < yyy) & (xxx < yy))
      Gg.fillRect(xx, xxx, yyy - xx, yy - xxx);
    else if ( (xx > yyy) & (xxx > yy))
      Gg.fillRect(yyy, yy, xx - yyy, xxx - yy);
    else if ( (xx > yyy) & (xxx < yy))
      Gg.fillRect(yyy, xxx, xx - yyy, yy - xxx);
    else
      Gg.fillRect(xx, yy, yyy - xx, xxx - yy);

    // The pattern cases pass Dash, Dot, Dashdot and Dashdd the two ordered corner points, not a
    // width and height.
    switch (penstyle)
    {
      case 0:
        Gg.setColor(getJavaColor(getPenColor()));
        if ( (xx < yyy) & (xxx < yy))
          Gg.drawRect(xx, xxx, yyy - xx, yy - xxx);
        else if ( (xx > yyy) & (xxx > yy))
          Gg.drawRect(yyy, yy, xx - yyy, xxx - yy);
        else if ( (xx > yyy) & (xxx < yy))
          Gg.drawRect(yyy, xxx, xx - yyy, yy - xxx);
        else
          Gg.drawRect(xx, yy, yyy - xx, xxx - yy);
        break;
      case 1:
        if ( (xx < yyy) & (xxx < yy))
          this.Dash(Gg, xx, xxx, yyy, yy,
                    this.getJavaColor(this.getPenColor()));
        else if ( (xx > yyy) & (xxx > yy))
          this.Dash(Gg, yyy, yy, xx, xxx,
                    this.getJavaColor(this.getPenColor()));
        else if ( (xx > yyy) & (xxx < yy))
          this.Dash(Gg, yyy, xxx, xx, yy,
                    this.getJavaColor(this.getPenColor()));
        else
          this.Dash(Gg, xx, yy, yyy, xxx,
                    this.getJavaColor(this.getPenColor()));
        break;
      case 2:
        if ( (xx < yyy) & (xxx < yy))
          this.Dot(Gg, xx, xxx, yyy, yy,
                   this.getJavaColor(this.getPenColor()));
        else if ( (xx > yyy) & (xxx > yy))
          this.Dot(Gg, yyy, yy, xx, xxx,
                   this.getJavaColor(this.getPenColor()));
        else if ( (xx > yyy) & (xxx < yy))
          this.Dot(Gg, yyy, xxx, xx, yy,
                   this.getJavaColor(this.getPenColor()));
        else
          this.Dot(Gg, xx, yy, yyy, xxx,
                   this.getJavaColor(this.getPenColor()));
        break;
      case 3:
        if ( (xx < yyy) & (xxx < yy))
          this.Dashdot(Gg, xx, xxx, yyy, yy,
                       this.getJavaColor(this.getPenColor()));
        else if ( (xx > yyy) & (xxx > yy))
          this.Dashdot(Gg, yyy, yy, xx,
                       xxx, this.getJavaColor(this.getPenColor()));
        else if ( (xx > yyy) & (xxx < yy))
          this.Dashdot(Gg, yyy, xxx, xx, yy,
                       this.getJavaColor(this.getPenColor()));
        else
          this.Dashdot(Gg, xx, yy, yyy, xxx,
                       this.getJavaColor(this.getPenColor()));
        break;
      case 4:
        if ( (xx < yyy) & (xxx < yy))
          this.Dashdd(Gg, xx, xxx, yyy, yy,
                      this.getJavaColor(this.getPenColor()));
        else if ( (xx > yyy) & (xxx > yy))
          this.Dashdd(Gg, yyy, yy, xx,
                      xxx, this.getJavaColor(this.getPenColor()));
        else if ( (xx > yyy) & (xxx < yy))
          this.Dashdd(Gg, yyy, xxx, xx, yy,
                      this.getJavaColor(this.getPenColor()));
        else
          this.Dashdd(Gg, xx, yy, yyy, xxx,
                      this.getJavaColor(this.getPenColor()));
        break;
      // No outline; only the colour goes back to the background.
      case 5:
        Gg.setColor(getJavaColor(getBackgroundColor()));
        break;
      case 6: // pen with width: pen-coloured rectangle, background-coloured inside
        // Fills the whole box in the pen colour, then the inside, inset by penwidth, in the
        // background colour, leaving a border penwidth thick. For example, 0,0 to 100,50 with
        // width 3 refills (3,3) at size 94 by 44; a width under 1 leaves just the earlier
        // background fill.
        if (penwidth >= 1)
        {
          if ( (xx < yyy) & (xxx < yy))
          {
            Gg.setColor(getJavaColor(getPenColor()));
            Gg.fillRect(xx, xxx, yyy - xx, yy - xxx);
            Gg.setColor(getJavaColor(getBackgroundColor()));
            Gg.fillRect(xx + penwidth, xxx + penwidth,
                        yyy - xx - (2 * penwidth),
                        yy - xxx - (penwidth * 2));
          }
          else if ( (xx > yyy) & (xxx > yy))
          {
            Gg.setColor(getJavaColor(getPenColor()));
            Gg.fillRect(yyy, yy, xx - yyy, xxx - yy);
            Gg.setColor(getJavaColor(getBackgroundColor()));
            Gg.fillRect(yyy + penwidth, yy + penwidth,
                        xx - yyy - (2 * penwidth),
                        xxx - yy - (penwidth * 2));
          }
          else if ( (xx > yyy) & (xxx < yy))
          {
            Gg.setColor(getJavaColor(getPenColor()));
            Gg.fillRect(yyy, xxx, xx - yyy, yy - xxx);
            Gg.setColor(getJavaColor(getBackgroundColor()));
            Gg.fillRect(yyy + penwidth, xxx + penwidth,
                        xx - yyy - (2 * penwidth),
                        yy - xxx - (penwidth * 2));
          }
          else
          {
            Gg.setColor(getJavaColor(getPenColor()));
            Gg.fillRect(xx, yy, yyy - xx, xxx - yy);
            Gg.setColor(getJavaColor(getBackgroundColor()));
            Gg.fillRect(xx + penwidth, yy + penwidth,
                        yyy - xx - (2 * penwidth),
                        xxx - yy - (penwidth * 2));
          }
        }
        break;
    }
  }

  /**
   * Scales the current image to rwidth by rheight and makes the scaled copy the drawing target.
   */
  public void Resize(int rwidth, int rheight)
  {
    resize_width = rwidth;
    resize_height = rheight;
    if (PaintImage == null) return;
    // The window is shown before createImage and hidden after, since Component.createImage may
    // return null while the component is not displayable.
    this.show();
    java.awt.Image NewImage = createImage(resize_width,
                                          resize_height);
    this.setVisible(false);
    java.awt.Graphics NG = NewImage.getGraphics();
    waitForImage(PaintImage);
    // Drawing with a target width and height stretches the old picture to fill the new one.
    NG.drawImage(PaintImage, 0, 0, resize_width,
                 resize_height, this);
    waitForImage(NewImage);
    // Gg, maxX and maxY are taken from the new image, so later shapes and bounds apply to it.
    PaintImage = NewImage;
    Gg = PaintImage.getGraphics();
    maxX = PaintImage.getWidth(this);
    maxY = PaintImage.getHeight(this);
  }

  /**
   * Stores the argument in degress and passes the image through imagFilter. The result is copied
   * into a fresh image of its own size, which becomes PaintImage.
   */
  public void RotateImage(int width)
  {
    degress = width;
    if (PaintImage == null) return;
    java.awt.Image Img = imagFilter(PaintImage, degress);
    PaintImage = createImage(Img.getWidth(this),
                             Img.getHeight(this));
    // Gg has to be renewed here, or later drawing would still go to the old image.
    Gg = PaintImage.getGraphics();
    Gg.drawImage(Img, 0, 0, this);
  }

  /**
   * Fills a rounded rectangle in kk's colour, with kk.x3 and kk.y3 as the corner arc width and
   * height. An outline follows only when kk.penstyle is 0 (solid) or 6 (thick, through
   * Roundwidth); other styles leave just the fill.
   */
  public void RoundRect(int a, int b, int c, int d, int e,
                        int f)
  {
    int col = this.getJavaColorInt(this.getBackgroundColor());
    RoundRectCls kk = new RoundRectCls(a, b, c, d, e, f, col,
                                       penstyle);
    // Like the other shapes, this fill checks Gg for null first.
    if (Gg == null) return;
    Gg.setColor(kk.getColor());
    // The same corner ordering as in Rectangle, applied to kk's fields.
    if ( (kk.x1 < kk.x2) & (kk.y1 < kk.y2))
      Gg.fillRoundRect(kk.x1, kk.y1, kk.x2 - kk.x1,
                       kk.y2 - kk.y1,
                       kk.x3, kk.y3);
    else if ( (kk.x1 > kk.x2) & (kk.y1 > kk.y2))
      Gg.fillRoundRect(kk.x2, kk.y2, kk.x1 - kk.x2,
                       kk.y1 - kk.y2,
                       kk.x3, kk.y3);
    else if ( (kk.x1 < kk.x2) & (kk.y1 > kk.y2))
      Gg.fillRoundRect(kk.x1, kk.y2, kk.x2 - kk.x1,
                       kk.y1 - kk.y2,
                       kk.x3, kk.y3);
    else
      Gg.fillRoundRect(kk.x2, kk.y1, kk.x1 - kk.x2,
                       kk.y2 - kk.y1,
                       kk.x3, kk.y3);

    switch (kk.penstyle)
    {
      case 0:
        Gg.setColor(getJavaColor(getPenColor()));
        if ( (kk.x1 < kk.x2) & (kk.y1 < kk.y2))
          Gg.drawRoundRect(kk.x1, kk.y1, kk.x2 - kk.x1,
                           kk.y2 - kk.y1,
                           kk.x3, kk.y3);
        else if ( (kk.x1 > kk.x2) & (kk.y1 > kk.y2))
          Gg.drawRoundRect(kk.x2, kk.y2, kk.x1 - kk.x2,
                           kk.y1 - kk.y2,
                           kk.x3, kk.y3);
        else if ( (kk.x1 < kk.x2) & (kk.y1 > kk.y2))
          Gg.drawRoundRect(kk.x1, kk.y2, kk.x2 - kk.x1,
                           kk.y1 - kk.y2,
                           kk.x3, kk.y3);
        else
          Gg.drawRoundRect(kk.x2, kk.y1, kk.x1 - kk.x2,
                           kk.y2 - kk.y1,
                           kk.x3, kk.y3);
        break;
      case 6: // pen with width
        Roundwidth(Gg, kk.x1, kk.y1, kk.x2, kk.y2, kk.x3,
                   kk.y3, penwidth,
                   this.getJavaColor(this.getPenColor()));
        break;
    }
  }

}
