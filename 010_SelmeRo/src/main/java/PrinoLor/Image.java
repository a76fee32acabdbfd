/*
 * An off-screen AWT window that keeps one drawing canvas, PaintImage, and its Graphics Gg. Shape
 * methods paint into Gg with the current pen settings and return early while Gg is null. Pixel
 * filters read every ARGB pixel with PixelGrabber, change each one, rebuild the image through
 * MemoryImageSource, and then copy the result into a new PaintImage with a fresh Gg. Animation
 * frames are snapshots of PaintImage, and they can be added only once isStart is true. The
 * image-loading methods need the Jimi classes at runtime.
 */
package PrinoLor;
import lanvador.saveIspPicture;

import com.sun.jimi.core.Jimi;

import halc.com.IASPCom;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Window;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import runtime.exception.HalcExcep;
import runtime.halccom.HalcWrap;

public class Image extends Window implements HalcWrap, IASPCom
{
  /**
   * Graphics of the current PaintImage. It is reassigned every time PaintImage is replaced and set
   * to null by ClearImage, and the drawing methods treat null as "no canvas yet".
   */
  Graphics Gg = null;
  java.awt.Image PaintImage = null;
  private static final String alias = "iASP_Image 1.000";
  Point currentPoint = new Point(0, 0);
  boolean beginpath = false;
  boolean endpath = false;
  boolean isStart = false;
  boolean startAnimation = false;
  /**
   * Starts empty and grows by exactly one slot per AddAnimationControl call, by copying into a new
   * array.
   */
  AnimatorImage[] animatorimage = new AnimatorImage[0];
  boolean isAdd = false;
  boolean openpath = false;
  int[][] Polyon = null;

  java.awt.Image imgdraw;
  java.awt.Image changeimg; 
  private boolean autosize = true;
  private int brushstyle = 0;
  private int brushcolor = 0;
  private int size=10;
  private String ftname="MS Sans Serif";
  private boolean fbold = false;
  private boolean fitalic = false;
  private int fontcolor = 0;
  private boolean underline = false;
  private boolean strikeout = false;
  private String filename = null;
  private int imageformat = 1; 
  private int maxX = 0;
  private int maxY = 0;
  private int threedcolor = 0; 
  private boolean threedcolb = false;
  private boolean transparenttext = true;
  private boolean autoclear = true;
  private boolean antialastext = false;
  private String version = "";
  private int pencolor = 0; 
  private int penstyle = 0; 
  private int penwidth = 1;
  private String registered = "";
  private java.awt.Image imgname=null;
  private int th;
  private int tw;
  private int degree = 0;
  private int ddegree = 0;
  private int linex=0;
  private int liney=0;
  private int backcolor = 167772155;
  private boolean createnegative = false;
  private int tint = 0;
  private java.awt.Image image= null;
  private boolean cbw = false;
  private int begincol = 167772155;
  private int endcol = 167772155;
  private int direction = 0;
  private int inout = 0;
  private boolean two = false;
  private boolean one = false;
  private String expire = "";
  private String error = "";
  private int jpeg = 0;
  private int padsize = 0;
  private boolean projpg = false;
  private int textangle = 0;
  private int wbutton = 0;
  private boolean creatb = false;
  private int style = 0;
  private int flipimage = 0;
  private boolean changeFlip = false;
  private int ref= 0;
  private byte[] loadblob;
  private boolean loadimage = false; 
  private boolean _resize = false;
  private int resize_width = 0;
  private int resize_height = 0;
  private boolean fontcolorchange = false;
  int degress = 0;
  private int rhm = 20;
  private String[] ASPprop = {"AddImageToAnimation","AntiAliasText","AutoClear",
    "AutoSize","BackgroundColor","BeginPath","Bold","BrushColor","BrushStyle",
    "ClearImage","CreateBlackWhite","CreateNegative","EndPath","Error",
    "Expires","FileName","FillPath","FontColor","FontName","FontSize","Image",
    "ImageFormat","Italic","JPEGQuality","MaxX","MaxY","PadSize","PenColor",
    "PenStyle","PenWidth","ProgressiveJPEGEncoding","RegisteredTo",
    "SaveAnimation","SaveImage","Strikeout","StrokeAndFillPath","TextAngle",
    "ThreeDColor","TransparentText","Underline","Version","X","Y"};

  private String[] ASPmeth = {"BrightenImage","DarkenImage","FlipImage",
  "LoadImage","PolyBezier","Polygon","PolyLine","RotateImage","StartAnimation",
  "TextHeight","TextWidth","TintImage"};

  private String[] ASPmeths = {"AddAnimationControl","AddImage",
  "AddImageTransparent","AngleArc","Arc","Chord","CreateButton","CropImage",
  "Ellipse","FillRect","FloodFill","FrameRect","GradientOneWay",
  "GradientTwoWay","LineTo","LoadBlob","Pie","Rectangle","Resize","RoundRect",
  "SetPixel","TextOut"};

  /**
   * The window is given a small size and placed at negative coordinates so it stays off the
   * visible screen. Its owner is the shared saveIspPicture.frame.
   */
  public Image() 
  {
	super(saveIspPicture.frame);
    this.setSize(100,20);
    this.setLocation(-500,-500); 
  }
  
  /**
   * Appends the current canvas as a new frame with the given delay and transparency settings.
   * HalcExcep is rethrown, while any other exception is printed and not passed on.
   */
  public void AddAnimationControl(int intDelay, boolean bolTransparent,
    int intTransparentColor) throws HalcExcep
  {
    try
    {
      // Without a started animation the call fails with error code 81 before anything changes.
      if(!isStart) throw new HalcExcep(81,"PrinoLor.Image","lanvador.CompErrRes");
      // With no canvas the call returns quietly and no frame is added.
      if(PaintImage == null) return;
      AnimatorImage[] ani = new AnimatorImage[animatorimage.length+1];
      System.arraycopy(animatorimage,0,ani,0,animatorimage.length);
      ani[animatorimage.length] = new AnimatorImage();
      animatorimage = ani;
      animatorimage[animatorimage.length-1].image = PaintImage;
      java.awt.Image ixp = PaintImage;
      
      // The stored frame keeps the old image object, so drawing continues on a same-sized copy.
      // Without this copy, later drawing would alter frames already saved.
      PaintImage = createImage(PaintImage.getWidth(this),PaintImage.getHeight(this));
      Gg = PaintImage.getGraphics();
      Gg.drawImage(ixp,0,0,this);
      animatorimage[animatorimage.length-1].intDelay = intDelay;
      animatorimage[animatorimage.length-1].bolTransparent = bolTransparent;
      animatorimage[animatorimage.length-1].intTransparentColor = intTransparentColor;
    }
    catch(HalcExcep e)
    {
      throw e;
    }
    catch(Exception e)
    {
    	e.printStackTrace();
    }
  }

  public boolean AddImage(String s, int x, int y) throws HalcExcep
  {
    try
    {
        // Checks for the Jimi class up front, so a missing library becomes HalcExcep 80 rather
        // than a class-loading error at the Jimi.getImage call.
        Class.forName("com.sun.jimi.core.Jimi");
    }
    catch(ClassNotFoundException e)
    {
        throw new HalcExcep(80,"PrinoLor.Image","lanvador.CompErrRes");
    }
    java.awt.Image img = Jimi.getImage(s);
    // False means Jimi could not produce an image. True is returned even when no canvas exists and
    // nothing was drawn.
    if(img == null) return false;
    waitForImage(img);
    // Like AddImageTransparent this tests Gg, so calling it before a canvas exists draws nothing.
    if(Gg != null) Gg.drawImage(img,x,y,this);
    return true;
  }
  
  /**
   * Only checks that the animation has started. When it has, the call has no effect.
   */
  public void AddImageToAnimation() throws HalcExcep
  {
    if(!isStart) throw new HalcExcep(81,"PrinoLor.Image","lanvador.CompErrRes");
  }
  
  public boolean AddImageTransparent(String s, int x, int y,
    int TransparentColor) throws HalcExcep
  {
    try
    {
        Class.forName("com.sun.jimi.core.Jimi");
    }
    catch(ClassNotFoundException e)
    {
        throw new HalcExcep(80,"PrinoLor.Image","lanvador.CompErrRes");
    }
    java.awt.Image img = Jimi.getImage(s);
    // The same steps as AddImage, except the loaded image first goes through transphandlepixels
    // with the given colour.
    if(img == null) return false;
    waitForImage(img);
    java.awt.Image img2 = transphandlepixels(img,TransparentColor);
    if(Gg != null) Gg.drawImage(img2,x,y,this);
    return true;
  }

  /**
   * First joins currentPoint to the arc's start point with PolyLine, then draws the arc in the
   * style chosen by penstyle. Angles are in degrees, and y is subtracted because screen y grows
   * downward. Example: x=100, y=100, Radius=50, start 90 gives the start point (100, 50).
   */
  public void AngleArc(int x, int y, int Radius, double AStartAngle, 
    double DegreeOfArc)
  {
    int beganAngle = (int)AStartAngle;
    // Only the sweep is reduced modulo 360, a non-zero multiple of 360 being kept as a full circle;
    // the start angle is passed to drawArc as it stands, which accepts any start angle.
    int endAngle = (int)DegreeOfArc % 360 ;
    if(endAngle == 0 && (int)DegreeOfArc != 0) endAngle = (int)DegreeOfArc > 0 ? 360 : -360;
	// Both angles are worked out before this check, but nothing is drawn without a canvas.
	if(Gg == null) return;
    int[][] pointxy = new int[2][2];
    pointxy[0][0]= x+(int)(Radius*Math.cos(AStartAngle*Math.PI/180));
    pointxy[0][1]= y -(int)(Radius*Math.sin(AStartAngle*Math.PI/180));
    pointxy[1][0] = currentPoint.x;
    pointxy[1][1] = currentPoint.y;
    PolyLine(pointxy);
    // Style 0 is a solid drawArc, styles 1 to 4 use the Pie helpers, and 6 uses Arcwidth with
    // penwidth. Any other value, including 5, draws no arc, though the PolyLine segment above has
    // already been drawn.
    switch(penstyle)
    {
      case 0:
        Gg.setColor(getJavaColor(getPenColor()));
        Gg.drawArc(x-Radius,y-Radius,2*Radius,2*Radius,beganAngle,endAngle);
        break;
      case 1:
        Piedash(Gg,x-Radius,y-Radius,x+Radius,y+Radius,beganAngle,endAngle,
          getJavaColor(getPenColor()));
        break;
      case 2:
        Piedot(Gg,x-Radius,y-Radius,x+Radius,y+Radius,beganAngle,endAngle,
          getJavaColor(getPenColor()));
        break;
      case 3:
        Piedashd(Gg,x-Radius,y-Radius,x+Radius,y+Radius,beganAngle,endAngle,
          getJavaColor(getPenColor()));
        break;
      case 4:
        Piedashdd(Gg,x-Radius,y-Radius,x+Radius,y+Radius,beganAngle,endAngle,
          getJavaColor(getPenColor()));
        break;
      case 6:
        Arcwidth(Gg,x-Radius,y-Radius,x+Radius,y+Radius,beganAngle,endAngle,
          penwidth,getJavaColor(getPenColor()));
        break;
      default:
        break;
    }
  }
  
  /**
   * Draws an arc of the ellipse from the direction of (x3,y3) to the direction of (x4,y4). Each
   * direction comes from calcAngle of that point's offset from the ellipse centre.
   */
  public void Arc(int x1, int y1,int  x2, int y2, int x3, int y3, int x4, 
    int y4)
  {
      //  ELLIPSE DEFINED BY BOUNDING COORD PAIRS X1,Y1 AND X2,Y2
      //  ARC IS DRAWN BETWEEN BOUNDING POINTS X3,Y3 AND X4,Y4
    int darkcolor = getJavaColorInt(getBackgroundColor()); 
    // Built before the canvas check. Its colour comes from the background colour, and the pen
    // style is read back from it as p.penstyle.
    Pi p = new Pi(x1, y1,x2, y2,x3, y3,x4, y4,darkcolor,penstyle);
    if(Gg == null) return;
    Gg.setColor(p.getColor());
    // Half the width added to x1 is the centre only when x1 is the left edge. Example: x1=10,
    // x2=110 gives 60.
    double centerX = Math.abs(p.x2 - p.x1) / 2 + p.x1;
    double centerY = Math.abs(p.y2 - p.y1) / 2 + p.y1;
   
    double a1 = p.x3 - centerX;
   
    double b1 = p.y3 - centerY;
 
    double a2 = p.x4 - centerX;
    
    double b2 = p.y4 - centerY;
  
    int sAngle1 = calcAngle( a1,b1);
    int sAngle2 = calcAngle( a2,b2);
    // Sweep rule: when start > end the arc wraps through 0, so 300 to 60 sweeps 120. When start <
    // end it sweeps end minus start, so 30 to 90 sweeps 60. Equal angles give a full 360.
    switch(p.penstyle)
    {
     case 0:
       if( sAngle1 > sAngle2)
         Gg.drawArc(p.x1, p.y1, 
           Math.abs(p.x2 - p.x1), Math.abs(p.y2 - p.y1), 
           sAngle1, 360 - sAngle1 + sAngle2);
        else if( sAngle1 < sAngle2)
          Gg.drawArc(p.x1, p.y1, 
            Math.abs(p.x2 - p.x1), Math.abs(p.y2 - p.y1), 
            sAngle1,  sAngle2 - sAngle1);
        else
          Gg.drawArc(p.x1, p.y1, 
            Math.abs(p.x2 - p.x1), Math.abs(p.y2 - p.y1), 
            sAngle1, 360);
        break;
     case 1:
       if( sAngle1 > sAngle2)
         Piedash(Gg,p.x1,p.y1,p.x2,p.y2,sAngle1,360 - sAngle1 +sAngle2,
           getJavaColor(getPenColor()));
       else if( sAngle1 < sAngle2)
         Piedash(Gg,p.x1,p.y1,p.x2,p.y2,sAngle1,sAngle2 - sAngle1,
           getJavaColor(getPenColor()));
       else
         Piedash(Gg,p.x1,p.y1,p.x2,p.y2,sAngle1,360,
           getJavaColor(getPenColor()));
       break;
     case 2:
       if( sAngle1 > sAngle2)
         Piedot(Gg,p.x1,p.y1,p.x2,p.y2,sAngle1,360 - sAngle1 +sAngle2,
           getJavaColor(getPenColor()));
       else if( sAngle1 < sAngle2)
         Piedot(Gg,p.x1,p.y1,p.x2,p.y2,sAngle1,sAngle2 - sAngle1,
           getJavaColor(getPenColor()));
       else
         Piedot(Gg,p.x1,p.y1,p.x2,p.y2,sAngle1,360,
           getJavaColor(getPenColor()));
       break;
     case 3:
       if( sAngle1 > sAngle2)
         Piedashd(Gg,p.x1,p.y1,p.x2,p.y2,sAngle1,360 - sAngle1 +sAngle2,
           getJavaColor(getPenColor()));
       else if( sAngle1 < sAngle2)
         Piedashd(Gg,p.x1,p.y1,p.x2,p.y2,sAngle1,sAngle2 - sAngle1,
           getJavaColor(getPenColor()));
       else
         Piedashd(Gg,p.x1,p.y1,p.x2,p.y2,sAngle1,360,
           getJavaColor(getPenColor()));
       break;
     case 4:
       if( sAngle1 > sAngle2)
         Piedashdd(Gg,p.x1,p.y1,p.x2,p.y2,sAngle1,360 - sAngle1 +sAngle2,
           getJavaColor(getPenColor()));
       else if( sAngle1 < sAngle2)
         Piedashdd(Gg,p.x1,p.y1,p.x2,p.y2,sAngle1,sAngle2 - sAngle1,
           getJavaColor(getPenColor()));
       else
         Piedashdd(Gg,p.x1,p.y1,p.x2,p.y2,sAngle1,360,
           getJavaColor(getPenColor()));
       break;
     case 6:
       if( sAngle1 > sAngle2)
         Arcwidth(Gg,p.x1,p.y1,p.x2,p.y2,sAngle1,360 - sAngle1 +sAngle2,
           penwidth,getJavaColor(getPenColor()));
       else if( sAngle1 < sAngle2)
         Arcwidth(Gg,p.x1,p.y1,p.x2,p.y2,sAngle1,sAngle2 - sAngle1,
           penwidth,getJavaColor(getPenColor()));
       else
         Arcwidth(Gg,p.x1,p.y1,p.x2,p.y2,sAngle1,360,
           penwidth,getJavaColor(getPenColor()));
       break;
      default:
        break;
    }
  }

  /**
   * Gives a thick arc by drawing pWidth arcs whose width and height shrink by one pixel per pass
   * while the top-left corner stays fixed. Example: a 100x100 box with pWidth 3 draws 100x100,
   * 99x99 and 98x98 arcs.
   */
  public void Arcwidth(Graphics gtemp,int x1, int y1,int  x2, int y2, 
    int intStart, int intFin,int pWidth,Color c)
  {
    gtemp.setColor(c);
    for(int i = 0; i < pWidth; i++)
    {
      // Puts the two corners in top-left order. A box with equal x or equal y values falls through
      // to the last branch.
      if((x1 < x2) & (y1 < y2))
          gtemp.drawArc(x1, y1, x2 - x1 - i, y2 - y1 - i, intStart, intFin);
      else if((x2 < x1) & (y2 < y1))
          gtemp.drawArc(x2, y2, x1 - x2 - i, y1 - y2 - i, intStart, intFin);
      else if((x1 < x2) & (y1 > y2))
          gtemp.drawArc(x1, y2, x2 - x1 - i, y1 - y2 - i, intStart, intFin);
      else
          gtemp.drawArc(x2, y1, x1 - x2 - i, y2 - y1 - i, intStart, intFin);
    }
  }

  /**
   * Only raises the beginpath flag and draws nothing.
   */
  public void BeginPath()
  {
    beginpath = true;
  }

  public void BrightenImage(int amount)
  {
    // IniFont runs before the canvas check, so the amount and the font setup are applied even with
    // no image.
    degree = amount;
    IniFont();
    if(PaintImage == null) return;
    java.awt.Image img = Brightenhandlepixels(PaintImage,degree);
    // The filtered image comes from an image producer, and java.awt.Image.getGraphics works only
    // on off-screen images. Copying into createImage is what gives a usable Gg.
    PaintImage = createImage(img.getWidth(this),img.getHeight(this));
    Gg = PaintImage.getGraphics();
    Gg.drawImage(img,0,0,this);
  }
  
  /**
   * Returns null if the grab is interrupted or aborted. Otherwise every pixel passes through
   * Brightenhandlesinglepixel.
   */
  public synchronized java.awt.Image Brightenhandlepixels(java.awt.Image img,
    int x)
  {
    int w = img.getWidth(this);
    int h = img.getHeight(this);
    int[] pix = new int[w * h];
    int index = 0;
    // Grab the pixels from the image and put them in the pixel array.
    PixelGrabber pg = new PixelGrabber(img, 0, 0, w, h, pix, 0, w);
    try 
    {
      pg.grabPixels();
    } 
    catch (InterruptedException e) 
    {
      System.err.println("interrupted waiting for pixels!");
      return null;
    }
    // Checks the ABORT bit of the grabber status. This bit covers an aborted or failed fetch of
    // the source pixels.
    if ((pg.getStatus() & ImageObserver.ABORT) != 0) 
    {
        System.err.println("image fetch aborted or errored");
        return null;
    }

    // index follows the scanline layout given to the grabber (offset 0, scansize w), so it walks
    // the pixels row by row.
    for(int j=0; j<h;j++)
      for(int k=0; k < w; k++)
      {
        pix[index] = Brightenhandlesinglepixel(pix[index],x);
        index++;
      }

    java.awt.Image newImage = 
      createImage(new MemoryImageSource(w, h,ColorModel.getRGBdefault(),
      pix, 0, w));
    pix = null;
    return newImage;      
  }
  
  /**
   * Adds half of the tint to each colour channel, capped at 255, and keeps alpha. Example:
   * 0xFF102030 with tint 40 adds 20 to each channel, giving red 36, green 52 and blue 68. An odd
   * tint rounds toward zero, so 41 also adds 20.
   */
  public int Brightenhandlesinglepixel(int x,int tint)
  {
    int alpha = (x >> 24) & 0xff;
    int red =   (x >> 16) & 0xff;
    int green = (x >>  8) & 0xff;
    int blue =  (x      ) & 0xff;
    tint = tint/2;
    red = Math.min(red + tint,255);
    green = Math.min(green + tint,255);
    blue = Math.min(blue + tint,255);

    return ((alpha & 0xff) << 24)|(red << 16)|(green << 8)
      |blue;
  }
  
  /**
   * Returns the point where a ray at Angle degrees from the centre meets the ellipse in the box
   * (x1,y1)-(x2,y2). The horizontal offset is ab/sqrt(b²+a²tan²) and the vertical offset is tan
   * times that. The signs come from the quadrant that (x,y) lies in relative to the centre.
   */
  public Point Calcdot(int x1 , int y1, int x2, int y2 , int x, int y,int Angle)
  {
    float aa, bb;
    aa = 0; 
    bb = 0;

    //  OBTAIN RADII FOR ELLIPSE
    double aval = ( Math.abs( x2 - x1 ) / 2.0 );
    double bval = ( Math.abs( y2 - y1 ) / 2.0 );
    int foo = 0;
    int bar = 0;
    
    //  DETERMINE ELLIPSE CENTER
    float center_x = ( (float) x1 + (float) x2 ) / ((float) 2);
    float center_y = ( (float) y1 + (float) y2 ) / ((float) 2);
    
    //  DETERMINE ANGLE ROTATION
    double slope = Math.tan( Angle*Math.PI/180 );	
    
    double beginsin = 0;
    double begincos = 0;
    // Example: a 0..100 square with Angle 45 and (x,y)=(100,100) gives offsets of 35.36 each, so
    // the point is (85,85). If x or y equals the centre coordinate, none of the four cases applies
    // and the centre itself is returned.
    if( ( y - center_y  > 0 ) && ( x - center_x > 0 ) ){
         beginsin = Math.sqrt(aval*aval*bval*bval/(bval*bval + aval*aval*slope*slope));
         begincos = Math.sqrt(aval*aval*bval*bval*slope*slope/(bval*bval + aval*aval*slope*slope));
    }
    if( ( y - center_y  > 0 ) && ( x - center_x < 0 ) ){
         beginsin = -Math.sqrt(aval*aval*bval*bval/(bval*bval + aval*aval*slope*slope));
         begincos = Math.sqrt(aval*aval*bval*bval*slope*slope/(bval*bval + aval*aval*slope*slope));
    }
    if( ( y - center_y  < 0 ) && ( x - center_x < 0 ) ){
         beginsin = -Math.sqrt(aval*aval*bval*bval/(bval*bval + aval*aval*slope*slope));
         begincos = -Math.sqrt(aval*aval*bval*bval*slope*slope/(bval*bval + aval*aval*slope*slope));
    }
    if( ( y - center_y  < 0 ) && ( x - center_x > 0 ) ){
         beginsin = Math.sqrt(aval*aval*bval*bval/(bval*bval + aval*aval*slope*slope));
         begincos = -Math.sqrt(aval*aval*bval*bval*slope*slope/(bval*bval + aval*aval*slope*slope));
    }   	
    aa = (int)(beginsin + center_x);
    bb = (int)(begincos + center_y);

    return new Point((int)aa, (int)bb) ;
  }

  public void Chord(int x1, int y1, int x2, int y2, int x3, int y3, int x4, 
    int y4)
  {
   
  }

  /**
   * Drops the canvas and resets the size, path, flip, resize and load flags, so drawing does
   * nothing until a new canvas exists. Pen, brush and font settings and the stored animation
   * frames are kept.
   */
  public void ClearImage()
  {
	linex =0;
	liney=0;
    one = false;
    two = false; 
    imgdraw = null;
    changeimg = null;   
    PaintImage = null;
    Gg = null;
    maxX = 0;
    maxY = 0;
    fontcolorchange = false;
    degress = 0;
    changeFlip = false;
    flipimage = 0;
	loadimage = false;
	_resize = false;
    // Only asks the JVM to collect the released images, and the request may be ignored.
    System.gc();
  }

  public void CreateBlackWhite()
  {
    // Once set here, cbw is never reset by any method in this class.
    cbw = true;
    IniFont();
    if(PaintImage == null) return;
    java.awt.Image img = CreateBlackhandlepixels(PaintImage,cbw);
    PaintImage = createImage(img.getWidth(this),img.getHeight(this));
    Gg = PaintImage.getGraphics();
    Gg.drawImage(img,0,0,this);
  }
  
  /**
   * Same grab, change and rebuild pattern as Brightenhandlepixels, including the null returns,
   * using CreateBlackhandlesinglepixel.
   */
  public synchronized java.awt.Image CreateBlackhandlepixels(java.awt.Image img,
    boolean x)
  {
    int w = img.getWidth(this);
    int h = img.getHeight(this);
    int[] pix = new int[w * h];
    int index = 0;
    // Grab the pixels from the image and put them in the pixel array.
    PixelGrabber pg = new PixelGrabber(img, 0, 0, w, h, pix, 0, w);
    try 
    {
      pg.grabPixels();
    } 
    catch (InterruptedException e) 
    {
      System.err.println("interrupted waiting for pixels!");
      return null;
    }
    if ((pg.getStatus() & ImageObserver.ABORT) != 0) 
    {
        System.err.println("image fetch aborted or errored");
        return null;
    }

    for(int j=0; j<h;j++)
      for(int k=0; k < w; k++)
      {
        pix[index] = CreateBlackhandlesinglepixel(pix[index],x);
        index++;
      }

    java.awt.Image newImage = 
      createImage(new MemoryImageSource(w, h,ColorModel.getRGBdefault(),
      pix, 0, w));
    pix = null;
    return newImage;      
  }
  
  /**
   * Replaces red, green and blue with their integer mean and keeps alpha. Example: 10, 20 and 31
   * give 20 for all three. The boolean argument does not affect the result.
   */
  public int CreateBlackhandlesinglepixel(int x, boolean tt)
  {
    int alpha = (x >> 24) & 0xff;
    int red =   (x >> 16) & 0xff;
    int green = (x >>  8) & 0xff;
    int blue =  (x      ) & 0xff;
    int av = (red+green+blue)/3;

     return ((alpha & 0xff) << 24)|((av & 0xff) << 16)|((av & 0xff) << 8)|((av & 0xff) << 0); 
  }

  /**
   * Unlike the other filters, this draws the filtered image over the top-left corner of the
   * existing canvas instead of replacing PaintImage.
   */
  public void CreateButton(int style,boolean button)
  {
    wbutton = style;
	creatb = button;
	IniFont();
	if (PaintImage == null) return;
	java.awt.Image img = CreateButtonhandlepixels(PaintImage,wbutton,creatb);
	Gg.drawImage(img,0,0,this);	
  }

}
