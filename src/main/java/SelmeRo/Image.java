/*
 * Keeps one off-screen drawing canvas, PaintImage with its Graphics Gg, and exposes drawing, text,
 * pixel effects and export as script-callable members looked up by name. getProp, setProp and the
 * two invokeM methods binary-search sorted name arrays and run the matching case, so names and
 * case numbers must stay in step. A canvas appears through setMaxX plus setMaxY, LoadImage or
 * CropImage; most drawing calls return quietly while Gg is null, and ClearImage drops it again.
 * Most pixel effects grab the canvas with PixelGrabber, rewrite each ARGB int, rebuild it with
 * MemoryImageSource and copy the result into a fresh off-screen canvas so Gg stays usable. Colours
 * arrive with red in the low byte and are swapped by getJavaColor before use.
 */
package SelmeRo;

import com.sun.jimi.core.Jimi;

import halc.com.IASPCom;
import halc.com.halcwrap;
import halc.com.util.saveIspPicture;
import halc.exception.halcexcep;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Window;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import halc.com.util.FlipFilter;
import java.awt.Polygon;
import halc.com.util.AnimatorGif;
import java.awt.Font;
import java.awt.FontMetrics;
import halc.datatype.halctype;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import halc.datatype.halcarr;
import halc.datatype.pubopt;
import java.awt.MediaTracker;

/**
 * The Window is placed off screen by the constructor and shown only briefly around
 * createImage(width, height) calls, after which it is hidden again. The synchronized pixel methods
 * lock this instance; the other members take no lock.
 */
public class Image extends Window implements halcwrap,IASPCom {

	/**
	 * Graphics of PaintImage. It must be replaced whenever PaintImage is, because all drawing goes
	 * through it; it is null while there is no canvas, and most drawing methods then return
	 * without drawing.
	 */
	Graphics Gg=null;
	/**
	 * Current canvas, set by setMaxX/setMaxY, LoadImage, CropImage, Resize and the effects, and
	 * set to null by ClearImage and destroy.
	 */
	java.awt.Image PaintImage=null;
	private static final String alias="iASP_Image 1.000";
	/**
	 * Read by AngleArc as the far end of the line drawn to the arc's start point.
	 */
	Point currentPoint=new Point(0,0);
	/**
	 * Path recording: after BeginPath and before EndPath, Polygon and FillPolygon store their
	 * points in Polyon instead of drawing; FillPath and StrokeAndFillPath need both flags set to
	 * replay them.
	 */
	boolean beginpath=false;
	boolean endpath=false;
	/**
	 * Set by StartAnimation; until then AddAnimationControl and AddImageToAnimation throw error
	 * 81.
	 */
	boolean isStart=false;
	/**
	 * Passed to AnimatorGif.saveAnimation by SaveAnimation.
	 */
	boolean startAnimation=false;
	/**
	 * Animation frames; AddAnimationControl grows the array by one per frame, while SaveAnimation
	 * on success and destroy set it to null.
	 */
	AnimatorImage[] animatorimage=new AnimatorImage[0];
	boolean isAdd=false;
	boolean openpath=false;
	/**
	 * Points recorded by Polygon or FillPolygon while a path is open; set back to null once the
	 * filled shape is drawn.
	 */
	int[][] Polyon=null;
	/**
	 * Gradient image built by GradientOneWay or GradientTwoWay and released once drawn.
	 */
	java.awt.Image imgdraw;
	java.awt.Image changeimg;
	// setting Default Group of Properties
	
	private boolean autosize=true;
	private int brushstyle=0; //0=solid / 1=clear /2=halfcross /3=vertical /4=horizontal /5=diagonalcross
	private int brushcolor=0;
	/**
	 * Holds the size actually used for the Font: setFontSize stores its argument plus 3 and
	 * getFontSize subtracts 3. IniFont resets it to 10, so getFontSize then reports 7.
	 */
	private int size=10; // range 1-2000
	private String ftname="MS Sans Serif"; // "MS Sans Serif" or  "System" or "Fixedsys" or "Small Fonts" or "WingDings"or "Symbol"
	private boolean fbold=false; //no=false/yes=true
	private boolean fitalic=false; //no=false/yes=true	
	private int fontcolor=0;
	private boolean underline=false; //no=false/yes=true
	private boolean strikeout=false; //no=false/yes=true
	private String filename=null; //"aaaa.ISP" File to use for saving image
	private int imageformat=1; // 1=Jpg 2=Gif 3=Png
	/**
	 * Canvas width; setMaxX adds twice padsize, while LoadImage, CropImage and Resize store the
	 * real image size. getCombImage uses maxX and maxY as the gradient size.
	 */
	private int maxX=0;
	private int maxY=0;
	private int threedcolor=0; //16777215 to have 3D effect (additioan) or 0 (no 3d effect)
	private boolean threedcolb=false; //no=false/yes=true (Color for 3D effect remain same or become darker)
	private boolean transparenttext=true;//no=false/yes=true
	private boolean autoclear=true;//no=false/yes=true
	private boolean antialastext=false; //no=false/yes=true
	private String version="";
	private int pencolor=0; // default color is black ie 0
	private int penstyle=0; //0=solid / 1=dash /2=dot /3=dashdot /4=dashdotdot /5=clear /6=Userwidth
	private int penwidth=1;  // range 1-2000
	private String registered="";
	private java.awt.Image imgname=null; // load the Source
	private int th; //Height of image
	private int tw; //Width of image
	/**
	 * Last amounts given to BrightenImage and DarkenImage.
	 */
	private int degree=0; //Degree of brightness to add or decrease
	private int ddegree=0;
	private int linex=0;
	private int liney=0;
	/**
	 * Background colour with red in the low byte, like the other colour fields; getJavaColor swaps
	 * it to Java order. IniFont restores this default.
	 */
	private int backcolor=167772155;
	private boolean createnegative =false;  //no=false/yes=true
	private int tint=0; // degree of tintimage to add or decrease
	private java.awt.Image image=null;
	private boolean cbw=false; //no=false/yes=true	
	private int begincol=167772155; //begin color for gradient
	private int endcol=167772155; //end color for gradient
	private int direction=0; //0=Horiz 1=vertical 2=Diag 3=DiagI
	private int inout=0; // 0=in 1=out
	private boolean two=false; //true if two codition gradient ie top and bottom
	private boolean one=false;
	private String expire="";
	private String error="";
	private int jpeg=0; //0-100
	private int padsize=0; // 0-100
	private boolean projpg=false;
	/**
	 * Text rotation in degrees; any non-zero value makes handleTextOut draw the text into its own
	 * image and rotate it with imagFilter.
	 */
	private int textangle=0;
	private int wbutton=0;
	private boolean creatb=false;
	private int style=0;
	private int flipimage=0;  //0 = Horizontal 1 = Vertical  2 = Both
	private boolean changeFlip=false;
	/**
	 * Counter changed by addRef and tested by hasRef.
	 */
	private int ref=0;
	/**
	 * Bytes stored by LoadBlob; when set, reading the Image property returns them instead of
	 * encoding the canvas.
	 */
	private byte[] loadblob;
	private boolean loadimage=false;
	private boolean _resize=false;
	private int resize_width=0;
	private int resize_height=0;
	/**
	 * Set by setFontColor and cleared by ClearImage; getFontColor returns 0 while it is false,
	 * whatever fontcolor holds.
	 */
	private boolean fontcolorchange=false;
	/**
	 * Last angle given to RotateImage.
	 */
	int degress=0;

	/**
	 * Property names for getProp and setProp. findstring binary-searches this array with the
	 * case-insensitive compareTo, so it must stay sorted in that order, and each name's index is
	 * its case number in both switches; inserting a name renumbers every later case.
	 */
	private String ASPprop[]={
		"AddImageToAnimation","AntiAliasText","AutoClear","AutoSize","BackgroundColor",
		"BeginPath","Bold","BrushColor","BrushStyle","ClearImage",
		"CreateBlackWhite","CreateNegative","EndPath","Error","Expires",
		"FileName","FillPath","FontColor","FontName","FontSize",
		"Image","ImageFormat","Italic","JPEGQuality","MaxX",
		"MaxY","PadSize","PenColor","PenStyle","PenWidth",
		"ProgressiveJPEGEncoding","RegisteredTo","SaveAnimation","SaveImage","Strikeout",
		"StrokeAndFillPath","TextAngle","ThreeDColor","TransparentText","Underline",
		"Version","X","Y"};
		/**
		 * Names for invokeM(String, halctype); their indices are its case numbers, and the same
		 * sorting rule as ASPprop applies.
		 */
		private String ASPmeth[] = {
			"BrightenImage","DarkenImage","FlipImage","LoadImage","PolyBezier",
			"Polygon","PolyLine","RotateImage","StartAnimation","TextHeight",
			"TextWidth","TintImage"};
		/**
		 * Names for invokeM(String, halctype[]); same sorting and numbering rule as ASPprop.
		 */
		private String ASPmeths[]={ 
			"AddAnimationControl", "AddImage", "AddImageTransparent", "AngleArc", "Arc",
			"Chord", "CreateButton", "CropImage", "Ellipse", "FillRect",
			"FloodFill", "FrameRect", "GradientOneWay", "GradientTwoWay", "LineTo",
			"LoadBlob", "Pie", "Rectangle", "Resize", "RoundRect",
			"SetPixel", "TextOut" }; 
	/**
	 * The owner frame is saveIspPicture.frame; the 100 by 20 window size is not the canvas size,
	 * which comes from maxX and maxY.
	 */
	public Image() {
		super(saveIspPicture.frame);
		setSize(100,20);
		// Placed at (-500,-500) so the brief show() calls made before createImage(width, height)
		// do not put the window on screen.
		setLocation(-500, -500);
	}
	/**
	 * Adds the current canvas as the next frame with its delay and transparency settings, then
	 * keeps drawing on a copy. Without a canvas it does nothing. Failures other than halcexcep are
	 * printed and the call returns normally.
	 */
	public void AddAnimationControl(int intDelay, boolean bolTransparent, int intTransparentColor)throws halcexcep {
		try{
			// Frames can only be added once isStart is true; otherwise error 81 is thrown and
			// passed on to the caller by the handler below.
			if(!isStart)
				throw new halcexcep(81,"SelmeRo.Image","halc.com.util.CompErrRes");
			else if(PaintImage!=null)
			{
				// Grows the frame array by one slot; earlier frames keep their positions.
				AnimatorImage[] tempImage=new AnimatorImage[animatorimage.length+1];
				System.arraycopy(animatorimage,0,tempImage,0,animatorimage.length);
				tempImage[animatorimage.length]=new AnimatorImage();
				animatorimage=tempImage;
				animatorimage[animatorimage.length-1].image = PaintImage;
				// The frame keeps the old image object. A new canvas of the same size receives a
				// copy and Gg is rebound to it, so later drawing does not change the stored frame.
				java.awt.Image tempImages=PaintImage;
				PaintImage = createImage(PaintImage.getWidth(this), PaintImage.getHeight(this));
				Gg = PaintImage.getGraphics();
				Gg.drawImage(tempImages, 0, 0, this);
				animatorimage[animatorimage.length-1].intDelay=intDelay;
				animatorimage[animatorimage.length-1].bolTransparent=bolTransparent;
				animatorimage[animatorimage.length-1].intTransparentColor=intTransparentColor;
			}
		}
		catch(halcexcep ex){
			throw ex;
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	public boolean AddImage(String filename, int x, int y)throws halcexcep {
		java.awt.Image newimg;
		try {
			// Probes for the Jimi library; if it is absent the call fails with error 80 before any
			// file is read.
			Class.forName("com.sun.jimi.core.Jimi");				
		} catch (ClassNotFoundException e) {
			throw new halcexcep(80,"SelmeRo.Image","halc.com.util.CompErrRes");
		}
		// Returns false only when Jimi gives no image; once an image is returned the method
		// reports true even when there is no canvas to draw on.
		newimg=Jimi.getImage(filename);
		if(newimg==null)
			return false;
		// Blocks until the image has finished loading so the following draw uses all of its
		// pixels.
		waitForImage(newimg);
		// Nothing is drawn when there is no canvas yet or after ClearImage, as in
		// AddImageTransparent.
		if(Gg!=null)
			Gg.drawImage(newimg,x,y,this);						 
		return true;
	}
	/**
	 * Checks that StartAnimation was called, throwing error 81 otherwise; it adds nothing itself,
	 * since frames come from AddAnimationControl.
	 */
	public void AddImageToAnimation()throws halcexcep {
		if(!isStart)
			throw new halcexcep(81,"SelmeRo.Image","halc.com.util.CompErrRes");
	}
	/**
	 * Same as AddImage, but pixels whose RGB equals alphacolor, given with red in the low byte,
	 * get alpha 0 before the image is drawn at (x,y).
	 */
	public boolean AddImageTransparent(String filename, int x, int y,int alphacolor)throws halcexcep{
		java.awt.Image newimg;
		java.awt.Image tmpimg;
		try {
			Class.forName("com.sun.jimi.core.Jimi");				
		} catch (ClassNotFoundException e) {
			throw new halcexcep(80,"SelmeRo.Image","halc.com.util.CompErrRes");
		}
		newimg=Jimi.getImage(filename);
		if(newimg==null)
			return false;
		waitForImage(newimg);
		// The key colour is cleared in the loaded file's pixels, so the canvas shows through
		// wherever the file had that colour.
		tmpimg=transphandlepixels(newimg,alphacolor);
		if(Gg!=null)
			Gg.drawImage(tmpimg,x,y,this);
		return true;
	}





	/**
	 * Draws a straight line from the current point to the circle point at beginangle, then an arc
	 * of radius arclength centred on (x,y) in the pen style. Angles are degrees measured
	 * counterclockwise from the positive x axis.
	 */
	public void AngleArc(int x, int y, int arclength, double beginangle,double sweepangle)  {  

		int stangle=(int)beginangle;
		// The sweep is cut to one full turn at most, so 370 becomes 10 and -370 becomes -10 while
		// 360 and 720 stay a full circle; both angles are truncated to whole degrees.
		int endangle=(int)sweepangle%360;  
		if(endangle==0 && (int)sweepangle!=0) endangle=(int)sweepangle>0 ? 360 : -360;

		if(Gg==null) return;  

		// Screen y grows downward, so the sine is subtracted. For centre (50,50), radius 10 and
		// beginangle 90 the start point is (50,40).
		int ptx=x+(int)(arclength*Math.cos(beginangle*Math.PI/180));
		int pty=y-(int)(arclength*Math.sin(beginangle*Math.PI/180));
		int pc[][]=new int[2][2];  
		pc[0][0]=ptx;
		pc[0][1]=pty;
		pc[1][0]=currentPoint.x;
		pc[1][1]=currentPoint.y;
		// The connecting line is drawn first, with the pen style chosen inside PolyLine.
		PolyLine(pc);
		// Style 5 and unknown styles draw no arc; PolyLine likewise draws nothing for them.
		switch(penstyle){
		case 0:

			Gg.setColor(getJavaColor(getPenColor()));
			// drawArc takes the bounding square of the circle, so the corner is the centre minus
			// the radius and the side is twice the radius.
			Gg.drawArc(x-arclength,y-arclength,2*arclength,2*arclength,stangle,endangle);

			break;
		case 1:

			// The patterned helpers take the opposite corner rather than width and height, so the
			// bounding square is passed as two corners.
			Piedash(Gg,x-arclength,y-arclength,x+arclength,y+arclength,stangle,endangle,getJavaColor(getPenColor()));
			break;

		case 2:
			Piedot(Gg,x-arclength,y-arclength,x+arclength,y+arclength,stangle,endangle,getJavaColor(getPenColor()));
			break;
		case 3:
			Piedashd(Gg,x-arclength,y-arclength,x+arclength,y+arclength,stangle,endangle,getJavaColor(getPenColor()));
			break;
		case 4:
			Piedashdd(Gg,x-arclength,y-arclength,x+arclength,y+arclength,stangle,endangle,getJavaColor(getPenColor()));

			break;
		case 6:
			Arcwidth(Gg,x-arclength,y-arclength,x+arclength,y+arclength,stangle,endangle,penwidth,getJavaColor(getPenColor()));
			break;

		default:

		}




	}
	/**
	 * Draws the part of the ellipse inside the box (x1,y1)-(x2,y2) running counterclockwise from
	 * the ray toward (x3,y3) to the ray toward (x4,y4), in the pen style; the drawing uses pi.x1
	 * to pi.y4.
	 */
	public void Arc(int x1, int y1, int x2, int y2, int x3, int y3,int x4, int y4)  {
		int stangle;
		int endangle;
		int bgcolor=getJavaColorInt(getBackgroundColor());
		Pi pi=new Pi(x1,y1,x2,y2,x3,y3,x4,y4,bgcolor,penstyle);
		if(Gg==null) return;

		Gg.setColor(pi.getColor());
		// Math.abs works on ints, so the half-width is truncated before it becomes double: a box
		// from 0 to 101 gives a centre x of 50.0.
		double centerx=Math.abs(pi.x2-pi.x1)/2+pi.x1;
		double centery=Math.abs(pi.y2-pi.y1)/2+pi.y1;
		double xp=pi.x3-centerx;
		double yp=pi.y3- centery;
		double xpp=pi.x4-centerx;
		double ypp=pi.y4- centery;
		// calcAngle turns each offset from the centre into whole degrees, 0 to 359,
		// counterclockwise with screen y flipped.
		stangle=calcAngle(xp,yp);
		endangle=calcAngle(xpp,ypp);

		switch(pi.penstyle){
		case 0:

			// Sweep from start to end going counterclockwise: start 300 and end 30 wraps to 360 -
			// 300 + 30 = 90, start 30 and end 300 gives 270, and equal angles draw the whole
			// ellipse.
			if(stangle>endangle)
				Gg.drawArc(pi.x1,pi.y1,Math.abs(pi.x2-pi.x1),Math.abs(pi.y2-pi.y1),stangle,360-stangle+endangle);
			else if(stangle<endangle)
				Gg.drawArc(pi.x1,pi.y1,Math.abs(pi.x2-pi.x1),Math.abs(pi.y2-pi.y1),stangle,endangle-stangle);
			else
				Gg.drawArc(pi.x1,pi.y1,Math.abs(pi.x2-pi.x1),Math.abs(pi.y2-pi.y1),stangle,360);
			break;
		case 1:

			if(stangle>endangle)
				Piedash(Gg,pi.x1,pi.y1,pi.x2,pi.y2,stangle,360-stangle+endangle,getJavaColor(getPenColor()));
			else if(stangle<endangle)
				Piedash(Gg,pi.x1,pi.y1,pi.x2,pi.y2,stangle,endangle-stangle,getJavaColor(getPenColor()));
			else
				Piedash(Gg,pi.x1,pi.y1,pi.x2,pi.y2,stangle,360,getJavaColor(getPenColor()));
			break;

		case 2:
			if(stangle>endangle)
				Piedot(Gg,pi.x1,pi.y1,pi.x2,pi.y2,stangle,360-stangle+endangle,getJavaColor(getPenColor()));
			else if(stangle<endangle)
				Piedot(Gg,pi.x1,pi.y1,pi.x2,pi.y2,stangle,endangle-stangle,getJavaColor(getPenColor()));
			else
				Piedot(Gg,pi.x1,pi.y1,pi.x2,pi.y2,stangle,360,getJavaColor(getPenColor()));
			break;
		case 3:
			if(stangle>endangle)
				Piedashd(Gg,pi.x1,pi.y1,pi.x2,pi.y2,stangle,360-stangle+endangle,getJavaColor(getPenColor()));
			else if(stangle<endangle)
				Piedashd(Gg,pi.x1,pi.y1,pi.x2,pi.y2,stangle,endangle-stangle,getJavaColor(getPenColor()));
			else
				Piedashd(Gg,pi.x1,pi.y1,pi.x2,pi.y2,stangle,360,getJavaColor(getPenColor()));
			break;
		case 4:
			if(stangle>endangle)
				Piedashdd(Gg,pi.x1,pi.y1,pi.x2,pi.y2,stangle,360-stangle+endangle,getJavaColor(getPenColor()));
			else if(stangle<endangle)
				Piedashdd(Gg,pi.x1,pi.y1,pi.x2,pi.y2,stangle,endangle-stangle,getJavaColor(getPenColor()));
			else
				Piedashdd(Gg,pi.x1,pi.y1,pi.x2,pi.y2,stangle,360,getJavaColor(getPenColor()));
			break;
		case 6:
			if(stangle>endangle)
				Arcwidth(Gg,pi.x1,pi.y1,pi.x2,pi.y2,stangle,360-stangle+endangle,penwidth,getJavaColor(getPenColor()));
			else if(stangle<endangle)
				Arcwidth(Gg,pi.x1,pi.y1,pi.x2,pi.y2,stangle,endangle-stangle,penwidth,getJavaColor(getPenColor()));
			else
				Arcwidth(Gg,pi.x1,pi.y1,pi.x2,pi.y2,stangle,360,penwidth,getJavaColor(getPenColor()));
			break;

		default:

		}
	}
	/**
	 * Thickens an arc by drawing penwidth arcs that share the box's top-left corner, the i-th one
	 * i pixels narrower and shorter. For penwidth 3 and a 100 by 60 box the boxes are 100x60,
	 * 99x59 and 98x58. The corner tests pick which given corner is the top-left one.
	 */
	public void Arcwidth(Graphics g,int x1,int y1,int x2,int y2,int stangle,int endangle,int penwidth,Color color){

		g.setColor(color);
		int i=0;
		while(i<penwidth){
			int downRight=(x1<x2)&(y1<y2)?1:0;
			int upLeft=(x2<x1)&(y2<y1)?1:0;
			int upRight=(x1<x2)&(y1>y2)?1:0;

			if(downRight!=0)
				g.drawArc(x1,y1,x2-x1-i,y2-y1-i,stangle,endangle);
			else if(upLeft!=0)
				g.drawArc(x2,y2,x1-x2-i,y1-y2-i,stangle,endangle);
			else if(upRight!=0)
				g.drawArc(x1,y2,x2-x1-i,y1-y2-i,stangle,endangle);
			else
				g.drawArc(x2,y1,x1-x2-i,y2-y1-i,stangle,endangle);
			i++;
		}
	}
	public void BeginPath()  {beginpath=true;}




	/**
	 * Stores the amount and resets pen and text settings through IniFont, even without a canvas.
	 * Image.getGraphics works only on off-screen images, and the processed image comes from a
	 * MemoryImageSource, so it is copied into a new off-screen canvas and Gg is rebound to that.
	 */
	public void BrightenImage(int degree)  {
		this.degree=degree;
		IniFont();
		if(PaintImage==null) return;
		java.awt.Image img=Brightenhandlepixels(PaintImage,this.degree);
		PaintImage = createImage(img.getWidth(this), img.getHeight(this));
		Gg = PaintImage.getGraphics();
		Gg.drawImage(img, 0, 0, this);
	}
	/**
	 * Reads the whole image as default-model ARGB ints in row-major order with scan width w,
	 * brightens each one and builds a new image. Returns null when the grab is interrupted or
	 * aborted.
	 */
	public synchronized java.awt.Image Brightenhandlepixels(java.awt.Image inImage,int degree) {
		int w = inImage.getWidth(this);
		int h = inImage.getHeight(this);
		int[] pix = new int[w * h];
		PixelGrabber pg = new PixelGrabber(inImage, 0, 0, w, h, pix, 0, w);

		try {
			pg.grabPixels();
		} catch (InterruptedException e) { 
			System.err.println("interrupted waiting for pixels!");
			return null;
		}
		if ((pg.getStatus() & ImageObserver.ABORT) != 0) {
			System.err.println("image fetch aborted or errored");
			return null;
		}
		int index = 0;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// index runs y * w + x, matching the scan width given to PixelGrabber.
				pix[index] = Brightenhandlesinglepixel(pix[index],degree);
				index++;
			}
		}
		java.awt.Image outImage=this.createImage(new MemoryImageSource(w, h, ColorModel.getRGBdefault(), pix, 0, w));
		return outImage;
	}
	/**
	 * Adds half of the degree to red, green and blue, capped at 255, and keeps alpha. Degree 100
	 * turns a channel of 200 into 250 and one of 230 into 255.
	 */
	public int Brightenhandlesinglepixel(int pix,int ddegree) {
		int alpha = (pix >> 24) & 0xff;
		int red   = (pix >> 16) & 0xff;
		int green = (pix >> 8)	& 0xff;
		int blue  = (pix)       & 0xff;
		int ds=ddegree/2;
		red   = Math.min(red+ds ,255); 
		green = Math.min(green+ds ,255); 
		blue  = Math.min(blue+ds,255);
		// Deal with the alpha value 
		alpha = alpha & 0xFF;
		return ((alpha << 24) | (red << 16) | (green << 8) | blue);

	}
	/**
	 * Returns the point where the ray from the box centre at targle degrees meets the ellipse
	 * inscribed in the box. The magnitudes come from x = ab / sqrt(b² + a²tan²) and y = |tan|·x;
	 * the signs come from where (xs, ys) lies around the centre, not from the angle. For box
	 * 0,0,100,50 at 45 degrees, a = 50, b = 25 and x = y ≈ 22.36, giving (72,47) when (xs,ys) lies
	 * right of and below the centre.
	 */
	public Point Calcdot(int left,int top,int right,int bottom,int xs,int ys,int targle){
		double x=0;
		double y=0;
		double a= (Math.abs((double)(right-left)))/2;
		double b= (Math.abs((double)(bottom-top)))/2;
		float xc=((float)left+right)/2;
		float yc=((float)top+bottom)/2;
		double tanx=Math.tan(targle*Math.PI/180);
		double radicand=0;

		if((ys-yc>0)&&(xs-xc>0)){
			radicand=a*a*b*b/(b*b+a*a*tanx*tanx);
			x=Math.sqrt(radicand);
			y=Math.sqrt(a*a*b*b*tanx*tanx/(b*b+a*a*tanx*tanx));
		}
		else if((ys-yc>0)&&(xs-xc<0)){
			radicand=a*a*b*b/(b*b+a*a*tanx*tanx);
			x=-Math.sqrt(radicand);
			y=Math.sqrt(a*a*b*b*tanx*tanx/(b*b+a*a*tanx*tanx));
		}
		else if((ys-yc<0)&&(xs-xc<0)){
			radicand=a*a*b*b/(b*b+a*a*tanx*tanx);
			x=-Math.sqrt(radicand);
			y=-Math.sqrt(a*a*b*b*tanx*tanx/(b*b+a*a*tanx*tanx));
		}
		else if((ys-yc<0)&&(xs-xc>0)){
			radicand=a*a*b*b/(b*b+a*a*tanx*tanx);
			x=Math.sqrt(radicand);
			y=-Math.sqrt(a*a*b*b*tanx*tanx/(b*b+a*a*tanx*tanx));
		}
		// If xs equals xc or ys equals yc no branch matches, x and y stay 0, and the truncated
		// centre is returned.
		return new Point((int)(x+xc),(int)(y+yc));
	}


	public void Chord(int x1, int y1, int x2, int y2, int x3, int y3,int x4, int y4)  {}




	/**
	 * Drops the canvas so drawing calls do nothing until a new one is made, and resets position,
	 * size, gradient flags, rotation, flip, resize flag and the font-colour flag. Pen, brush,
	 * font, path flags and animation frames are left as they are.
	 */
	public void ClearImage(){ 

		linex=0;
		liney=0;
		one=false;
		two=false;
		imgdraw=null;
		changeimg=null;               
		PaintImage=null;
		Gg=null;
		maxX=0;
		maxY=0;
		fontcolorchange=false;
		degress=0;	
		changeFlip=false;
		flipimage=0;
		loadimage=false;
		_resize=false;

	}
	/**
	 * Turns the canvas grey through CreateBlackhandlepixels and copies the result into a new
	 * canvas, resetting pen and text settings first.
	 */
	public void CreateBlackWhite()  {
		cbw =true;
		IniFont();
		if(PaintImage==null) return;
		java.awt.Image img=CreateBlackhandlepixels(PaintImage,cbw);
		PaintImage = createImage(img.getWidth(this), img.getHeight(this));
		Gg = PaintImage.getGraphics();
		Gg.drawImage(img, 0, 0, this);
	} 


	public synchronized java.awt.Image CreateBlackhandlepixels(java.awt.Image inImage,boolean cbw) {
		int w = inImage.getWidth(this);
		int h = inImage.getHeight(this);
		int[] pix = new int[w * h];
		PixelGrabber pg = new PixelGrabber(inImage, 0, 0, w, h, pix, 0, w);

		try {
			pg.grabPixels();
		} catch (InterruptedException e) { 
			System.err.println("interrupted waiting for pixels!");
			return null;
		}
		if ((pg.getStatus() & ImageObserver.ABORT) != 0) {
			System.err.println("image fetch aborted or errored");
			return null;
		}
		int index = 0;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				pix[index] = CreateBlackhandlesinglepixel(pix[index],cbw);
				index++;
			}
		}
		java.awt.Image outImage=this.createImage(new MemoryImageSource(w, h, ColorModel.getRGBdefault(), pix, 0, w));
		return outImage;

	}
	public int CreateBlackhandlesinglepixel(int pix,boolean cbw) {
		int alpha = (pix >> 24) & 0xff;
		int red   = (pix >> 16) & 0xff;
		int green = (pix >> 8)	& 0xff;
		int blue  = (pix)       & 0xff;
		// Plain average with integer division: (255, 0, 0) becomes (85, 85, 85); alpha is kept.
		int pixel=(red+green+blue)/3;
		red   = pixel; 
		green = pixel; 
		blue  = pixel;
		// Deal with the alpha value 
		alpha = alpha & 0xFF;
		return ((alpha << 24) | (red << 16) | (green << 8) | blue);

	}
	/**
	 * Draws a bevelled copy of the canvas over itself at the origin. The copy has the canvas's
	 * size and is opaque, so it covers it fully, and the canvas object and Gg stay the same.
	 */
	public void CreateButton(int wbutton,boolean creatb)  {
		this.wbutton=wbutton;
		this.creatb=creatb;
		IniFont();
		if(PaintImage==null) return;
		java.awt.Image img=CreateButtonhandlepixels(PaintImage,this.wbutton,this.creatb);
		Gg.drawImage(img, 0, 0, this);
	}

	/**
	 * Lightens a band bwidth pixels wide along the top and left edges and darkens one along the
	 * bottom and right. With gumbflag the amount falls off with distance from the edge; without it
	 * every band pixel is lightened by 50 or darkened by 60 per channel.
	 */
	public synchronized java.awt.Image 
	CreateButtonhandlepixels(java.awt.Image rawImage,int bwidth, boolean gumbflag) {

		int width = rawImage.getWidth(this);
		int height = rawImage.getHeight(this);
		int[] pixels = new int[width * height];
		PixelGrabber pg = new PixelGrabber(rawImage, 0, 0, width, height, pixels, 0, width);
        java.awt.Image image = null;

		try {
			pg.grabPixels();
        }
		catch (InterruptedException e) {
	       System.err.println("interrupted waiting for pixels!");
	       return null;
		}

		if ((pg.getStatus() & ImageObserver.ABORT) != 0) {
	      System.err.println("image fetch aborted or errored");
	      return null;
		}
    
		int index = 0;
		for (int y = 0; y < height; y++) {
	       for (int x = 0; x < width; x++) 
				{
				// Top band: rows under bwidth between columns y and width - y; left band: columns
				// under bwidth between rows x and height - x. The limits slope by one per row, so
				// the corners are split along the diagonal.
				if((y < bwidth && x >= y && x <= width - y )
				  ||(x < bwidth && y >= x && y <= height - x)) 
					{
					if (gumbflag) 
						{
						// Graded amount: 200 / bwidth is integer division, so bwidth 10 gives a
						// factor of 20; the edge row y = 0 gets color1 = 200, a lift of 100 per
						// channel, and the row y = 9 gets 20, a lift of 10.
						if (y < bwidth && x > y && x < width - y) 							
							{
							pixels[index] = 
	CreateButtonhandlesinglepixel(pixels[index],(int)((float)(bwidth-y)*(200/bwidth)),0);
							}
						else 						
							{
							pixels[index] = 
							CreateButtonhandlesinglepixel(pixels[index],(int)((float)(bwidth-x)*(200/bwidth)),0);
							}
						} 
					else
					  {
					  pixels[index] = CreateButtonhandlesinglepixel(pixels[index],100,0);
					  }
					}
				else if((y > height-bwidth && x >= height - y && x <= width -height + y)
				  ||(x > width - bwidth && y >= width - x && y <= height - width + x))
					{
					if (gumbflag) 
						{
						if (y > height-bwidth && x > height - y && x < width -height + y) 							
							{
							// Bottom and right bands grow darker toward the edge: y - (height -
							// bwidth) is 1 on the first band row and bwidth - 1 on the last.
							pixels[index] = 
							CreateButtonhandlesinglepixel(pixels[index],0,(int)((float)(y - (height-bwidth))*(200/bwidth)));
							}
						else 						
							{
							pixels[index] = 
							CreateButtonhandlesinglepixel(pixels[index],0,(int)((float)(x - (width-bwidth))*(200/bwidth)));
							}
						} 
					else
					  {
					  pixels[index] = CreateButtonhandlesinglepixel(pixels[index],0,120);
					  }
					}
			 pixels[index] = CreateButtonhandlesinglepixel(pixels[index],0,0);            
	         index++;
         	}
		}
		image = createImage(new MemoryImageSource(width, height, ColorModel.getRGBdefault(),pixels, 0, width));
		return image; 
    }

/**
 * A non-zero color1 lightens by color1 / 2 per channel, capped at 255; otherwise a non-zero color2
 * darkens by color2 / 2; with both zero the pixel is returned as is. r 100 with color1 200 gives
 * 200.
 */
public int 
    CreateButtonhandlesinglepixel(int x,int color1,int color2) {
 
	 // RGB has three one byte colors plus a one byte opacity (alpha)
     int a = x >> 24 & 0xff;
     int r = x >> 16 & 0xff;
     int g = x >> 8 & 0xff;
     int b = x & 0xff;
	 if(color1!=0)
		{
	 	 return (a & 0xff) << 24 |
         Math.min((r+(color1/2)) , 255) << 16 |
         Math.min((g+(color1/2)) , 255) << 8 |
         Math.min((b+(color1/2)) , 255);
		}
	 else if(color2!=0)
		{
	 	 // A channel darker than color2/2 is clamped at 0. For example, r 30 with color2 100
	 	 // gives 0.
	 	 return (a & 0xff) << 24 |
         Math.min(Math.max(r-(color2/2), 0), 255) << 16 |
         Math.min(Math.max(g-(color2/2), 0), 255) << 8 |
         Math.min(Math.max(b-(color2/2), 0), 255);
		}
	 else
		return x;
	}

/**
 * Inverts the colours and draws the result over the current canvas; unlike the other effects it
 * does not call IniFont.
 */
public void CreateNegative() {

    createnegative = true; 

	// If no image, return
	if(PaintImage == null) {
		return;
	}
	java.awt.Image image = CreateNegativehandlepixels(PaintImage,createnegative);
	Gg.drawImage(image,0,0,this);

}

public synchronized java.awt.Image 
    CreateNegativehandlepixels(java.awt.Image rawImage,boolean negative) {

	int width = rawImage.getWidth(this);
	int height = rawImage.getHeight(this);
	int[] pixels = new int[width * height];
	PixelGrabber pg = new PixelGrabber(rawImage, 0, 0, width, height, pixels, 0, width);
    java.awt.Image image = null;

	try {
	pg.grabPixels();
	} catch (InterruptedException e) {
	    System.err.println("interrupted waiting for pixels!");
	    return null;
	}
	if ((pg.getStatus() & ImageObserver.ABORT) != 0) {
	    System.err.println("image fetch aborted or errored");
	    return null;
	}
    
	int index = 0;
	for (int y = 0; y < height; y++) {
	    for (int x = 0; x < width; x++) {
		 		  pixels[index] = CreateNegativehandlesinglepixel(pixels[index]);
	        index++;
            }
    }
	image = createImage(new MemoryImageSource(width, height, ColorModel.getRGBdefault(),
						       pixels, 0, width));
	return image; 
    }



/**
 * ~r & 0xff equals 255 - r, so a channel of 200 becomes 55; alpha is kept.
 */
public int 
    CreateNegativehandlesinglepixel(int x) {
 
	 // RGB has three one byte colors plus a one byte opacity (alpha)
     int a = x >> 24 & 0xff;
     int r = x >> 16 & 0xff;
     int g = x >> 8 & 0xff;
     int b = x & 0xff;
 
     return (a & 0xff) << 24 |
            (~r & 0xff) << 16 |
            (~g & 0xff) << 8 |
            ~b & 0xff;
}



/**
 * Crops the canvas to the rectangle at (x,y) of size maxX by maxY; the parameters shadow the
 * fields of the same names. Without a canvas it creates a blank one of that size instead.
 */
public void
CropImage(int x,int y,int maxX,int maxY)
	{
	// The requested size is kept before it is clamped, because the new canvas takes the requested
	// size while only the clamped area is copied into it.
	int lastmaxX,lastmaxY; 
	lastmaxX = maxX;
	lastmaxY = maxY;

    java.awt.Image image = null;
    ImageProducer ip; 
    CropImageFilter cif;

	if(PaintImage!= null && Gg !=null)
		{
		ip     = PaintImage.getSource();
		// The crop is clamped to the canvas's right and bottom edges. For a 100 by 80 canvas,
		// CropImage(60, 0, 50, 50) copies a 40 by 50 area into a 50 by 50 canvas, leaving the last
		// ten columns as created.
		if((maxX) > (PaintImage.getWidth(this)-x)) 
			maxX = PaintImage.getWidth(this) - x;
		if((maxY) > (PaintImage.getHeight(this)-y)) 
			maxY = PaintImage.getHeight(this) - y;
		cif    = new CropImageFilter(x,y,maxX,maxY);
		image  = createImage(new FilteredImageSource(ip,cif));
		}
	else
		{
		// If image does not exist yet, create an empty one
		show();
		// show() makes the window displayable; Component.createImage(width, height) returns null
		// without that, and the window is hidden again right after.
		PaintImage = createImage(maxX,maxY);
		Gg = PaintImage.getGraphics();
		setVisible(false);
		this.maxX = maxX;
		this.maxY = maxY;
		return;
		}

    this.maxX = lastmaxX;
    this.maxY = lastmaxY;

	PaintImage = createImage(this.maxX,this.maxY);
	Gg = PaintImage.getGraphics();
	// The cropped image comes from a filter chain; waiting until it is complete keeps drawImage
	// from drawing only part of it.
	waitForImage(image);
	// Drawn at the clamped size, which is the cropped image's own size, so nothing is scaled.
	Gg.drawImage(image,0,0,maxX,maxY,this);
}


/**
 * Like BrightenImage but subtracts half the degree from each channel; pen and text settings are
 * reset first.
 */
public void DarkenImage(int degree) {

    ddegree = degree;

	IniFont();

	// If no image, return
	if(PaintImage == null) {
		return;
	}

	java.awt.Image image = Darkenhandlepixels(PaintImage,ddegree);
	PaintImage = createImage(image.getWidth(this),image.getHeight(this)); 
	Gg = PaintImage.getGraphics();
	Gg.drawImage(image,0,0,this);

}

/**
 * Same grab, per-pixel rewrite and rebuild as Brightenhandlepixels, returning null on an
 * interrupted or aborted grab.
 */
public synchronized java.awt.Image 
Darkenhandlepixels(java.awt.Image rawImage,int degree) {

	int width = rawImage.getWidth(this);
	int height = rawImage.getHeight(this);
	int[] pixels = new int[width * height];
	PixelGrabber pg = new PixelGrabber(rawImage, 0, 0, width, height, pixels, 0, width);
    java.awt.Image image = null;

	try {
	pg.grabPixels();
	} catch (InterruptedException e) {
	    System.err.println("interrupted waiting for pixels!");
	    return null;
	}
	if ((pg.getStatus() & ImageObserver.ABORT) != 0) {
	    System.err.println("image fetch aborted or errored");
	    return null;
	}
    
	int index = 0;
	for (int y = 0; y < height; y++) {
	    for (int x = 0; x < width; x++) {
			pixels[index] = Darkenhandlesinglepixel(pixels[index],degree);
            index++;
            }
    }

	image = createImage(new MemoryImageSource(width, height, ColorModel.getRGBdefault(),
						       pixels, 0, width));
	return image; 
    }

public int 
Darkenhandlesinglepixel(int x,int degree) {
 
	 // RGB has three one byte colors plus a one byte opacity (alpha)
     int a = x >> 24 & 0xff;
     int r = x >> 16 & 0xff;
     int g = x >> 8 & 0xff;
     int b = x & 0xff;
 
     // Channels are clamped to 0..255. With degree 100, a channel of 200 becomes 150 and a
     // channel of 30 becomes 0.
     return   (a & 0xff) << 24 |
             Math.min(Math.max(r-(degree/2), 0), 255) << 16 |
             Math.min(Math.max(g-(degree/2), 0), 255) << 8 |
             Math.min(Math.max(b-(degree/2), 0), 255);
}



/**
 * Dashed rectangle outline for a box given as top-left (lastposx, lastposy) and bottom-right
 * (intposx, intposy); Rectangle orders the corners before calling.
 */
public void Dash(Graphics g,int lastposx,int lastposy,int intposx,int intposy,Color color)
    {
	g.setColor(color);
    // A three-pixel dash is drawn when it ends inside the edge, then j jumps by 12 plus the loop's
    // 1, so dashes start every 13 pixels: a 30-pixel edge gets dashes at 0, 13 and 26. Where a
    // dash no longer fits, j moves by one and nothing more is drawn.
    for(int j = 0; j < intposx - lastposx;j++)
	    {
		if(lastposx+j+3<intposx)
        	{
			g.drawLine(lastposx+j,lastposy,lastposx+j+3,lastposy);
			g.drawLine(lastposx+j,intposy,lastposx+j+3,intposy);
        	j = j + 12;
			} 
	    }
	      
    // Same pattern down the left and right edges.
    for(int j = 0; j < intposy - lastposy;j++)
		{
		if(lastposy+j+3<intposy)
			{
			g.drawLine(lastposx,lastposy+j,lastposx,lastposy+j+3); 
			g.drawLine(intposx,lastposy+j,intposx,lastposy+j+3); 
			j = j + 12;
			}
		}
    }


/**
 * Each 14-pixel period draws dashes at offsets 0-1, 4-8 and 11-12; a last partial period draws
 * the dashes that fit.
 */
public void Dashdd(Graphics g,int lastposx,int lastposy,int intposx,int intposy,Color color)
	{	 
	g.setColor(color);
    for(int j = 0; j < intposx - lastposx;j++)
	    {
		if(lastposx+j+1<intposx)
			{
	    	g.drawLine(lastposx+j,lastposy,lastposx+j+1,lastposy);
	    	g.drawLine(lastposx+j,intposy,lastposx+j+1,intposy);
			}
		if(lastposx+j+8<intposx)
			{
			g.drawLine(lastposx+j+4,lastposy,lastposx+j+8,lastposy);
			g.drawLine(lastposx+j+4,intposy,lastposx+j+8,intposy);
			}
		if(lastposx+j+12<intposx)
			{
		   	g.drawLine(lastposx+j+11,lastposy,lastposx+j+12,lastposy);
		   	g.drawLine(lastposx+j+11,intposy,lastposx+j+12,intposy);
			} 
		j = j + 13;
	    }
	      
    for(int j = 0; j < intposy - lastposy;j++)
		{
		if(lastposy+j+1<intposy)
			{
			g.drawLine(lastposx,lastposy+j,lastposx,lastposy+j+1); 
			g.drawLine(intposx,lastposy+j,intposx,lastposy+j+1); 
			}
		if(lastposy+j+8<intposy)
			{
	    	g.drawLine(lastposx,lastposy+j+4,lastposx,lastposy+j+8);
	    	g.drawLine(intposx,lastposy+j+4,intposx,lastposy+j+8);
			}
		if(lastposy+j+12<intposy)
			{
		   	g.drawLine(lastposx,lastposy+j+11,lastposx,lastposy+j+12);
		   	g.drawLine(intposx,lastposy+j+11,intposx,lastposy+j+12);
			} 
		j = j + 13;
		}
    } 

/**
 * Each 10-pixel period draws a dash at 0-4 and a dot at 7-8; a last partial period draws the
 * dash if it fits.
 */
public void Dashdot(Graphics g,int lastposx,int lastposy,int intposx,int intposy,Color color) 
	{
	g.setColor(color);
    for(int j = 0; j < intposx - lastposx;j++)
		{
		if(lastposx+j+4<intposx)
			{
			g.drawLine(lastposx+j,lastposy,lastposx+j+4,lastposy);
			g.drawLine(lastposx+j,intposy,lastposx+j+4,intposy);
			}
		if(lastposx+j+8<intposx)
			{
			g.drawLine(lastposx+j+7,lastposy,lastposx+j+8,lastposy);
			g.drawLine(lastposx+j+7,intposy,lastposx+j+8,intposy);
			}
		j = j + 9;
		}
	      
   	for(int j = 0; j < intposy - lastposy;j++)
		{ 
		if(lastposy+j+4<intposy)
			{
			g.drawLine(lastposx,lastposy+j,lastposx,lastposy+j+4); 
			g.drawLine(intposx,lastposy+j,intposx,lastposy+j+4); 
			}
		if(lastposy+j+8<intposy)
			{
			g.drawLine(lastposx,lastposy+j+7,lastposx,lastposy+j+8); 
			g.drawLine(intposx,lastposy+j+7,intposx,lastposy+j+8);
			} 
		j = j + 9;
		}
    }


public void Dot(Graphics g,int lastposx,int lastposy,int intposx,int intposy,Color color) 
	{ 
	g.setColor(color);
    // j += 5 plus j++ gives a 6-pixel step with a two-pixel dot at each: a 20-pixel edge gets dots
    // at 0, 6, 12 and 18. There is no fit test, so the last dot may reach the corner.
    for(int j = 0; j < intposx - lastposx;j=j+5,j++)
		{
     	g.drawLine(lastposx+j,lastposy,lastposx+j+1,lastposy);
     	g.drawLine(lastposx+j,intposy,lastposx+j+1,intposy);
		}
	      
    for(int j = 0; j < intposy - lastposy;j=j+5,j++)
		{ 
    	g.drawLine(lastposx,lastposy+j,lastposx,lastposy+j+1); 
    	g.drawLine(intposx,lastposy+j,intposx,lastposy+j+1); 
		} 
	} 

/**
 * Dashed ellipse outline in the box from (lastposx,lastposy) to (intposx,intposy): k grows by 35
 * and then by 1, so a 15-degree dash starts every 36 degrees, ten around the ellipse.
 */
public void Edash(Graphics g,int lastposx,int lastposy,int intposx,int intposy,Color color)
	{
	g.setColor(color);
	for(int k = 0; k < 360; k=k+35,k++)
 		{
 		g.drawArc(lastposx,lastposy,intposx-lastposx,intposy-lastposy,k,15); 
    	}
    }


/**
 * Dash-dot-dot ellipse: every 61 degrees, at 0, 61, 122, 183, 244 and 305, it draws a 15-degree
 * dash and 5-degree dots at +30 and +45.
 */
public void 
Edashdd(Graphics g,int lastposx,int lastposy,int intposx,int intposy,Color color)
	{
	g.setColor(color);
    for(int k = 0; k < 360; k=k+60,k++)
 		{
 		g.drawArc(lastposx,lastposy,intposx-lastposx,intposy-lastposy,k,15); 
 		g.drawArc(lastposx,lastposy,intposx-lastposx,intposy-lastposy,k+30,5); 
 		g.drawArc(lastposx,lastposy,intposx-lastposx,intposy-lastposy,k+45,5); 
    	}
    }


/**
 * Dash-dot ellipse: every 46 degrees, eight times from 0 to 322, a 15-degree dash and a 5-degree
 * dot 30 degrees later.
 */
public void
Edashdot(Graphics g,int lastposx,int lastposy,int intposx,int intposy,Color color)
	{
	g.setColor(color);
    for(int k = 0; k < 360; k=k+45,k++)
 		{
 		g.drawArc(lastposx,lastposy,intposx-lastposx,intposy-lastposy,k,15); 
 		g.drawArc(lastposx,lastposy,intposx-lastposx,intposy-lastposy,k+30,5); 
    	}
    }

/**
 * Dotted ellipse: a 5-degree dot every 16 degrees, 23 of them from 0 to 352.
 */
public void Edot(Graphics g,int lastposx,int lastposy,int intposx,int intposy,Color color)
	{
	g.setColor(color);
    for(int k = 0; k < 360; k=k+15,k++)
 			g.drawArc(lastposx,lastposy,intposx-lastposx,intposy-lastposy,k,5); 
    }

    /**
     * Draws the ellipse inside the box (x1,y1)-(x2,y2). In each style the four branches turn the
     * corners into a top-left corner and a positive size; the last branch also takes equal
     * coordinates. Style 0 fills with the background colour and then outlines in the pen colour;
     * styles 1 to 4 draw only a patterned outline.
     */
    public void Ellipse(int x1, int y1, int x2, int y2) {
        EllispeClz drwellipse = new EllispeClz(x1, y1, x2, y2, getBackgroundColor(),
                penstyle);
        if (Gg == null) {
            return;
        }

        switch (drwellipse.penstyle) {
            case 0: //实线
                Gg.setColor(new Color(getJavaColorInt(getBackgroundColor())));
                if (drwellipse.x1 < drwellipse.x2 & drwellipse.y1 < drwellipse.y2) {
                    Gg.fillArc(drwellipse.x1, drwellipse.y1,
                            drwellipse.x2 - drwellipse.x1,
                            drwellipse.y2 - drwellipse.y1, 0, 360);

                    Gg.setColor(getJavaColor(getPenColor()));
                    Gg.drawArc(drwellipse.x1, drwellipse.y1,
                            drwellipse.x2 - drwellipse.x1,
                            drwellipse.y2 - drwellipse.y1, 0, 360);

                } else if (drwellipse.x1 > drwellipse.x2 &
                        drwellipse.y1 > drwellipse.y2) {
                    Gg.fillArc(drwellipse.x2, drwellipse.y2,
                            drwellipse.x1 - drwellipse.x2,
                            drwellipse.y1 - drwellipse.y2, 0, 360);

                    Gg.setColor(getJavaColor(getPenColor()));
                    Gg.drawArc(drwellipse.x2, drwellipse.y2,
                            drwellipse.x1 - drwellipse.x2,
                            drwellipse.y1 - drwellipse.y2, 0, 360);

                } else if (drwellipse.x1 < drwellipse.x2 &
                        drwellipse.y1 > drwellipse.y2) {
                    Gg.fillArc(drwellipse.x1, drwellipse.y2,
                            drwellipse.x2 - drwellipse.x1,
                            drwellipse.y1 - drwellipse.y2, 0, 360);

                    Gg.setColor(getJavaColor(getPenColor()));
                    Gg.drawArc(drwellipse.x1, drwellipse.y2,
                            drwellipse.x2 - drwellipse.x1,
                            drwellipse.y1 - drwellipse.y2, 0, 360);

                } else {
                    Gg.fillArc(drwellipse.x2, drwellipse.y1,
                            drwellipse.x1 - drwellipse.x2,
                            drwellipse.y2 - drwellipse.y1, 0, 360);
                    Gg.setColor(getJavaColor(getPenColor()));
                    Gg.drawArc(drwellipse.x2, drwellipse.y1,
                            drwellipse.x1 - drwellipse.x2,
                            drwellipse.y2 - drwellipse.y1, 0, 360);

                }

                break;
            case 1: //虚线
                if (drwellipse.x1 < drwellipse.x2 & drwellipse.y1 < drwellipse.y2) {
                    Edash(Gg, drwellipse.x1, drwellipse.y1, drwellipse.x2,
                            drwellipse.y2, getJavaColor(getPenColor()));

                } else if (drwellipse.x1 > drwellipse.x2 &
                        drwellipse.y1 > drwellipse.y2) {
                    Edash(Gg, drwellipse.x2, drwellipse.y2, drwellipse.x1,
                            drwellipse.y1, getJavaColor(getPenColor()));

                } else if (drwellipse.x1 < drwellipse.x2 &
                        drwellipse.y1 > drwellipse.y2) {
                    Edash(Gg, drwellipse.x1, drwellipse.y2, drwellipse.x2,
                            drwellipse.y1, getJavaColor(getPenColor()));

                } else {
                    Edash(Gg, drwellipse.x2, drwellipse.y1, drwellipse.x1,
                            drwellipse.y2, getJavaColor(getPenColor()));

                }
                break;
            case 2: //点线

                if (drwellipse.x1 < drwellipse.x2 & drwellipse.y1 < drwellipse.y2) {
                    Edot(Gg, drwellipse.x1, drwellipse.y1, drwellipse.x2,
                            drwellipse.y2, getJavaColor(getPenColor()));

                } else if (drwellipse.x1 > drwellipse.x2 &
                        drwellipse.y1 > drwellipse.y2) {
                    Edot(Gg, drwellipse.x2, drwellipse.y2, drwellipse.x1,
                            drwellipse.y1, getJavaColor(getPenColor()));
                } else if (drwellipse.x1 < drwellipse.x2 &
                        drwellipse.y1 > drwellipse.y2) {
                    Edot(Gg, drwellipse.x1, drwellipse.y2, drwellipse.x2,
                            drwellipse.y1, getJavaColor(getPenColor()));

                } else {
                    Edot(Gg, drwellipse.x2, drwellipse.y1, drwellipse.x1,
                            drwellipse.y2, getJavaColor(getPenColor()));
                }

                break;
            case 3: //点划线

                if (drwellipse.x1 < drwellipse.x2 & drwellipse.y1 < drwellipse.y2) {
                    Edashdot(Gg, drwellipse.x1, drwellipse.y1, drwellipse.x2,
                            drwellipse.y2, getJavaColor(getPenColor()));

                } else if (drwellipse.x1 > drwellipse.x2 &
                        drwellipse.y1 > drwellipse.y2) {
                    Edashdot(Gg, drwellipse.x2, drwellipse.y2, drwellipse.x1,
                            drwellipse.y1, getJavaColor(getPenColor()));

                } else if (drwellipse.x1 < drwellipse.x2 &
                        drwellipse.y1 > drwellipse.y2) {
                    Edashdot(Gg, drwellipse.x1, drwellipse.y2, drwellipse.x2,
                            drwellipse.y1, getJavaColor(getPenColor()));

                } else {
                    Edashdot(Gg, drwellipse.x2, drwellipse.y1, drwellipse.x1,
                            drwellipse.y2, getJavaColor(getPenColor()));
                }

                break;
            case 4: //双点划线

                if (drwellipse.x1 < drwellipse.x2 & drwellipse.y1 < drwellipse.y2) {
                    Edashdd(Gg, drwellipse.x1, drwellipse.y1, drwellipse.x2,
                            drwellipse.y2, getJavaColor(getPenColor()));

                } else if (drwellipse.x1 > drwellipse.x2 &
                        drwellipse.y1 > drwellipse.y2) {
                    Edashdd(Gg, drwellipse.x2, drwellipse.y2, drwellipse.x1,
                            drwellipse.y1, getJavaColor(getPenColor()));
                } else if (drwellipse.x1 < drwellipse.x2 &
                        drwellipse.y1 > drwellipse.y2) {
                    Edashdd(Gg, drwellipse.x1, drwellipse.y2, drwellipse.x2,
                            drwellipse.y1, getJavaColor(getPenColor()));
                } else {
                    Edashdd(Gg, drwellipse.x2, drwellipse.y1, drwellipse.x1,
                            drwellipse.y2, getJavaColor(getPenColor()));
                }

                break;
            case 5: //不可见线
                // Style 5 sets a colour but draws nothing.
                Gg.setColor(drwellipse.getColor());
                break;
            case 6: //实心线
                // Style 6 fills the whole ellipse in the pen colour and then an inner ellipse
                // inset by penwidth on each side in drwellipse.getColor(), leaving a ring penwidth
                // thick. For a 100 by 60 box and penwidth 4 the inner ellipse is 92 by 52.
                if (penwidth >= 1) {

                    if (drwellipse.x1 < drwellipse.x2 &
                            drwellipse.y1 < drwellipse.y2) {
                        Gg.setColor(getJavaColor(getPenColor()));
                        Gg.fillOval(drwellipse.x1, drwellipse.y1,
                                drwellipse.x2 - drwellipse.x1,
                                drwellipse.y2 - drwellipse.y1);
                        Gg.setColor(drwellipse.getColor());
                        Gg.fillOval(drwellipse.x1 + penwidth,
                                drwellipse.y1 + penwidth,
                                drwellipse.x2 - drwellipse.x1 - 2 * penwidth,
                                drwellipse.y2 - drwellipse.y1 - 2 * penwidth);

                    } else if (drwellipse.x1 > drwellipse.x2 &
                            drwellipse.y1 > drwellipse.y2) {
                        Gg.setColor(getJavaColor(getPenColor()));
                        Gg.fillOval(drwellipse.x2, drwellipse.y2,
                                drwellipse.x1 - drwellipse.x2,
                                drwellipse.y1 - drwellipse.y2);
                        Gg.setColor(drwellipse.getColor());
                        Gg.fillOval(drwellipse.x2 + penwidth,
                                drwellipse.y2 + penwidth,
                                drwellipse.x1 - drwellipse.x2 - 2 * penwidth,
                                drwellipse.y1 - drwellipse.y2 - 2 * penwidth);

                    } else if (drwellipse.x1 < drwellipse.x2 &
                            drwellipse.y1 > drwellipse.y2) {
                        Gg.setColor(getJavaColor(getPenColor()));
                        Gg.fillOval(drwellipse.x1, drwellipse.y2,
                                drwellipse.x2 - drwellipse.x1,
                                drwellipse.y1 - drwellipse.y2);
                        Gg.setColor(drwellipse.getColor());
                        Gg.fillOval(drwellipse.x1 + penwidth,
                                drwellipse.y2 + penwidth,
                                drwellipse.x2 - drwellipse.x1 - 2 * penwidth,
                                drwellipse.y1 - drwellipse.y2 - 2 * penwidth);
                    } else {
                        Gg.setColor(getJavaColor(getPenColor()));
                        Gg.fillOval(drwellipse.x2, drwellipse.y1,
                                drwellipse.x1 - drwellipse.x2,
                                drwellipse.y2 - drwellipse.y1);
                        Gg.setColor(drwellipse.getColor());
                        Gg.fillOval(drwellipse.x2 + penwidth,
                                drwellipse.y1 + penwidth,
                                drwellipse.x1 - drwellipse.x2 - 2 * penwidth,
                                drwellipse.y2 - drwellipse.y1 - 2 * penwidth);
                    }
                }
                break;
        }
    }

    public void EndPath() {
        endpath = true;
    }

    /**
     * Replays the recorded points as a filled shape only after BeginPath and EndPath; FillPolygon
     * then draws because endpath is set, and clears Polyon. The path flags stay set, so later
     * Polygon calls draw at once.
     */
    public void FillPath() {
        if (beginpath && endpath && Polyon != null) {
            FillPolygon(Polyon);
        }
    }

    /**
     * Fills the polygon in the background colour, without an outline. Points come as rows of {x,
     * y}; if the first row has more than two entries the call is ignored. While a path is open the
     * points are stored instead.
     */
    public void FillPolygon(int[][] points) {
        int[] xpoints = new int[points.length];
        int[] ypoints = new int[points.length];
        if (points[0].length > 2) {
            return;
        }
        for (int i = 0; i < points.length; i++) {
            xpoints[i] = points[i][0];
            ypoints[i] = points[i][1];
        }
        if (beginpath && !endpath) {
            Polyon = points;
            return;
        }
        if (Gg == null) {
            return;
        }
        Gg.setColor(getJavaColor(getBackgroundColor()));
        Gg.fillPolygon(xpoints, ypoints, points.length);
        openpath = true;
        Polyon = null;
    }

    /**
     * Delegates to Rectangle, so it also draws the outline in the current pen style.
     */
    public void FillRect(int x1, int y1, int x2, int y2) {
        Rectangle(x1, y1, x2, y2);
    }

    /**
     * Any value other than 2 becomes 1. Value 1 calls setFlip(true, false) and 2 calls
     * setFlip(false, true) on the FlipFilter; the filtered image is waited for and copied into a
     * new canvas so Gg stays usable.
     */
    public void FlipImage(int v) {
        flipimage = v;
        if (flipimage > 2 | flipimage < 1) {
            flipimage = 1;
        }

        FlipFilter filter = new FlipFilter();
        if (flipimage == 1) {
            filter.setFlip(true, false);
        } else if (flipimage == 2) {
            filter.setFlip(false, true);
        }

        if (PaintImage == null) {
            return;
        }

        ImageProducer imgProducer = PaintImage.getSource();
        ImageProducer filteredImgProducer =
                new FilteredImageSource(imgProducer, filter);
        java.awt.Image img =
                createImage(filteredImgProducer);

        // A filtered image is produced asynchronously, and its width and height read -1 until it
        // has loaded.
        waitForImage(img);

        PaintImage = createImage(img.getWidth(this), img.getHeight(this));

        Gg = PaintImage.getGraphics();
        Gg.drawImage(img, 0, 0, this);
    }

    public void FloodFill(int x, int y, int v1, int v2) {

    } //还未实现


    /**
     * Draws a one-pixel outline, with no fill and whatever the pen style, from drwellipse.x1,y1
     * with width x2 - x1 and height y2 - y1, in drwellipse.getColor().
     */
    public void FrameRect(int x1, int y1, int x2, int y2) {
        int rtcolor = getBackgroundColor();
        int javacolor = getJavaColorInt(rtcolor);
        EllispeClz drwellipse = new EllispeClz(x1, y1, x2, y2, javacolor, penstyle);
        if (Gg == null) {
            return;
        }
        Gg.setColor(drwellipse.getColor());
        Gg.drawRect(drwellipse.x1, drwellipse.y1, drwellipse.x2 - drwellipse.x1,
                drwellipse.y2 - drwellipse.y1);
    }

    /**
     * Fills the canvas area, maxX by maxY, with a linear blend from begin to end and draws it at
     * the origin. Direction 0 runs from begin on the top row to end on the bottom row, 1 the
     * reverse, 2 from left to right and 3 from right to left; other values give opaque black. The
     * gradient is built even when there is no canvas.
     */
    public void GradientOneWay(int begin, int end, int opt) {
        one = true;
        begincol = begin;
        endcol = end;
        direction = opt;
        // The blend divides by the size minus one, so directions 0 and 1 need at least two rows
        // and directions 2 and 3 at least two columns.
        imgdraw = getCombImage(begincol, endcol, direction);
        if (Gg == null) {
            return;
        }
        Gg.drawImage(imgdraw, 0, 0, this);
        imgdraw = null;
    }

    /**
     * Blends begin and end from both sides toward the middle, sized maxX by maxY;
     * getCombImage(int,int,int,int) shows how opt picks the axis and opt2 picks minimum or maximum
     * for each pixel.
     */
    public void GradientTwoWay(int begin, int end, int opt, int opt2) {
        begincol = begin;
        endcol = end;
        direction = opt;
        inout = opt2;
        imgdraw = getCombImage(begincol, endcol, direction, inout);
        if (Gg == null) {
            return;
        }
        Gg.drawImage(imgdraw, 0, 0, this);
        imgdraw = null;
    }

    /**
     * Restores pen, text-size, underline, strikeout, angle, transparency and background defaults.
     * Most effects and SaveImage call it, so these settings must be set again after them; font
     * name, bold, italic and the font-colour flag are not touched.
     */
    public void IniFont() {
        fontcolor = 0;
        size = 10;
        underline = false;
        strikeout = false;
        pencolor = 0;
        penstyle = 0;
        penwidth = 1;
        textangle = 0;
        transparenttext = true;
        backcolor = 167772155;
    }

    //*******************以下是画线的各种方法*********************
    public void LineControl(Graphics Gg, int x1, int y1, int x2, int y2,
                            int penwidth, Color linecolor) {
        // Draws a line of the given width. Width 1 is a plain line; a line within penwidth of
        // horizontal or vertical becomes an axis-aligned band; any other becomes a filled
        // four-point polygon. linetype numbers the directions: 1 right-down, 2 right-up, 3
        // left-down, 4 left-up, in screen coordinates.
        int x1new, x2new, y1new, y2new;
        int xd, yd;

        // 判断线段类型
        int linetype = 1; //线段类型
        if (x1 <= x2) {
            if (y1 <= y2) {
                linetype = 1;
            } else {
                linetype = 2;
            }
        } else {
            if (y1 <= y2) {
                linetype = 3;
            } else {
                linetype = 4;
            }
        }

        // 计算偏差
        xd = (penwidth + 1) / 2;
        yd = (penwidth + 1) / 2;

        // 下面画多边形线
        Gg.setColor(linecolor);

        if (penwidth == 1) {
            Gg.drawLine(x1, y1, x2, y2);
        } else if (Math.abs(y2 - y1) < penwidth) {
            int x[] = {x1, x2, x2, x1};
            int y[] = {y1 - yd, y1 - yd, y1 + yd, y1 + yd};
            Gg.fillPolygon(x, y, 4);
        } else if (Math.abs(x2 - x1) < penwidth) {
            int x[] = {x1 - xd, x1 + xd, x1 + xd, x1 - xd};
            int y[] = {y1, y1, y2, y2};
            Gg.fillPolygon(x, y, 4);
        } else {
            //  计算线的夹角
            double halfWidth = penwidth / 2;
            // The slope is a floating-point division, so 5/10 gives 0.5; x1 == x2 cannot
            // reach here, because that case takes the vertical branch above. The angle is pi/2
            // minus |atan|; for example, penwidth 4 with slope 1 gives halfWidth = 2, angle ≈ 0.785
            // and dx = dy ≈ 2.83.
            double angle = 3.1416 - (1.5708 +
                    Math.abs(Math.atan((double) (y1 - y2) / (x1 - x2))));
            double dx = 2.0 * Math.abs(halfWidth * Math.cos(angle));
            double dy = 2.0 * Math.abs(halfWidth * Math.sin(angle));

            // The four points lie 2dx left of the start, 2dy above it, 2dx right of the end and
            // 2dy below it, with the vertical offsets swapped for the rising types 2 and 3. For
            // (0,0)-(20,20) at penwidth 4 the points are (-5,0), (0,-5), (25,20) and (20,25),
            // after truncation toward zero.
            if (linetype != 2 && linetype != 3) {
                x1new = (int) (x1 - dx - dx);
                y1new = (int) (y1 - dy - dy);
                x2new = (int) (x2 + dx + dx);
                y2new = (int) (y2 + dy + dy);
            } else {
                x1new = (int) (x1 - dx - dx);
                y1new = (int) (y1 + dy + dy);
                x2new = (int) (x2 + dx + dx);
                y2new = (int) (y2 - dy - dy);
            }
            Polygon p = new Polygon();
            p.addPoint(x1new, y1);
            p.addPoint(x1, y1new);
            p.addPoint(x2new, y2);
            p.addPoint(x2, y2new);
            Gg.fillPolygon(p);
        }
    }

    /**
     * Draws from the current position (linex, liney) to (toX, toY) in the pen style, then makes
     * the target the new position. Without a canvas it returns before moving. Style 5 and unknown
     * styles draw nothing but still move the position.
     */
    public void LineTo(int toX, int toY) {
        Lineto drwline = new Lineto(toX, toY, penstyle);
        if (Gg == null) {
            return;
        }
        Gg.setColor(getJavaColor(getPenColor()));
        switch (drwline.penstyle) {
            case 0: //实线
                Gg.drawLine(linex, liney, drwline.x, drwline.y);
                break;
            case 1: //虚线
                Linedash(Gg, linex, liney, drwline.x, drwline.y,
                        getJavaColor(getPenColor()));

                break;
            case 2: //点线
                Linedot(Gg, linex, liney, drwline.x, drwline.y,
                        getJavaColor(getPenColor()));

                break;
            case 3: //点划线
                Linedashd(Gg, linex, liney, drwline.x, drwline.y,
                        getJavaColor(getPenColor()));

                break;
            case 4: //双点划线
                Linedashdd(Gg, linex, liney, drwline.x, drwline.y,
                        getJavaColor(getPenColor()));

                break;
            case 6: //实心线
                LineControl(Gg, linex, liney, drwline.x, drwline.y, penwidth,
                        getJavaColor(getPenColor()));

                break;
        }
        // The position moves after the draw, so consecutive LineTo calls form a connected path.
        linex = drwline.x;
        liney = drwline.y;
    }


    //虚线
    public void Linedash(Graphics gcLineDash, int x1, int y1, int x2, int y2,
                         Color myLineColor) {
        // Dashed line: 18-pixel dashes every 24 pixels along the line. The first loop serves
        // directions 1 and 4 and draws from the upper-left end; the second serves 2 and 3, whose
        // offsets start at the upper-right end and head down-left. The dash within one step of the
        // end runs to the end point: a 50-pixel line gets 0-18, 24-42 and 48-50.
        gcLineDash.setColor(myLineColor);
        int x, y, linetype;
        double step, length, dirX, dirY;
        x = Math.abs(x1 - x2);
        y = Math.abs(y1 - y2);
        linetype = 1;
        if (x1 <= x2) {
            if (y1 <= y2) {
                linetype = 1;
            } else {
                linetype = 2;
            }
        } else {
            if (y1 <= y2) {
                linetype = 3;
            } else {
                linetype = 4;
            }
        }
        step = 24;
        // When both points coincide, length is 0 and dirX and dirY become NaN. The (int) casts
        // turn NaN into 0, so the loop runs once and draws a single point.
        length = Math.sqrt(x * x + y * y);
        dirX = x / length;
        dirY = y / length;
        // 画虚线
        for (double i = 0; i <= length; i += step) {
            double dashEnd = i + step * 3 / 4;
            int dashEndX = (int) (dashEnd * dirX);
            int dashEndY = (int) (dashEnd * dirY);
            int dashStartX = (int) (i * dirX);
            int dashStartY = (int) (i * dirY);
            //判断最后一段线是否够
            if (i + step < length) {
                if (linetype == 1) {
                    gcLineDash.drawLine(dashStartX + x1, dashStartY + y1, dashEndX + x1, dashEndY + y1);
                } else if (linetype == 4) {
                    gcLineDash.drawLine(dashStartX + x2, dashStartY + y2, dashEndX + x2, dashEndY + y2);
                }
            } else {
                if (linetype == 1) {
                    gcLineDash.drawLine(dashStartX + x1, dashStartY + y1, x2, y2);
                } else if (linetype == 4) {
                    gcLineDash.drawLine(dashStartX + x2, dashStartY + y2, x1, y1);
                }
            }
        }
        for (double i = 0; i <= length; i += step) {
            double dashEnd = i + step * 3 / 4;
            int dashEndX = (int) (-dashEnd * dirX + x);
            int dashEndY = (int) (dashEnd * dirY - y);
            int dashStartX = (int) (-i * dirX + x);
            int dashStartY = (int) (i * dirY - y);
            //判断最后一段线是否够
            if (i + step < length) {
                if (linetype == 2) {
                    gcLineDash.drawLine(x1 + dashStartX, y1 + dashStartY, x1 + dashEndX, y1 + dashEndY);
                } else if (linetype == 3) {
                    gcLineDash.drawLine(x2 + dashStartX, y2 + dashStartY, x2 + dashEndX, y2 + dashEndY);
                }
            } else {
                if (linetype == 2) {
                    gcLineDash.drawLine(x1 + dashStartX, y1 + dashStartY, x1, y1);
                } else if (linetype == 3) {
                    gcLineDash.drawLine(x2 + dashStartX, y2 + dashStartY, x2, y2);
                }
            }
        }
    }

    //点划线
    public void Linedashd(Graphics gcLineDashdot, int x1, int y1, int x2, int y2,
                          Color myLineColor) {
        // Dash-dot line with a 30-pixel period: an 18-pixel dash, three fifths of the step, at the
        // start of each period and a 4-pixel dot at 21. Directions 1 and 4 use the first two loops
        // and draw from the upper-left end; 2 and 3 use the last two and draw from the upper-right
        // end.
        gcLineDashdot.setColor(myLineColor);

        int x, y, linetype;
        double step, length, dirX, dirY;
        x = Math.abs(x1 - x2);
        y = Math.abs(y1 - y2);
        linetype = 1;
        if (x1 <= x2) {
            if (y1 <= y2) {
                linetype = 1;
            } else {
                linetype = 2;
            }
        } else {
            if (y1 <= y2) {
                linetype = 3;
            } else {
                linetype = 4;
            }
        }
        step = 30;
        length = Math.sqrt(x * x + y * y);
        dirX = x / length;
        dirY = y / length;
        // 画虚线
        for (double i = 0; i <= length; i += step) {
            double dashEnd = i + step * 3 / 5;
            int dashEndX = (int) (dashEnd * dirX);
            int dashEndY = (int) (dashEnd * dirY);
            int dashStartX = (int) (i * dirX);
            int dashStartY = (int) (i * dirY);
            //判断最后一段线是否够
            if (i + step < length) {
                if (linetype == 1) {
                    gcLineDashdot.drawLine(dashStartX + x1, dashStartY + y1, dashEndX + x1, dashEndY + y1);
                } else if (linetype == 4) {
                    gcLineDashdot.drawLine(dashStartX + x2, dashStartY + y2, dashEndX + x2, dashEndY + y2);
                }
            } else {
                if (linetype == 1) {
                    gcLineDashdot.drawLine(dashStartX + x1, dashStartY + y1, x2, y2);
                } else if (linetype == 4) {
                    gcLineDashdot.drawLine(dashStartX + x2, dashStartY + y2, x1, y1);
                }
            }
        }
        // 画点
        for (double i = 21; i <= length; i += step) {
            // Dots start 21 pixels in, three pixels after the dash ends, and repeat every step.
            double dashEnd = i + 4;
            int dashEndX = (int) (dashEnd * dirX);
            int dashEndY = (int) (dashEnd * dirY);
            int dashStartX = (int) (i * dirX);
            int dashStartY = (int) (i * dirY);
            //判断最后一段线是否够
            if (i + step < length) {
                if (linetype == 1) {
                    gcLineDashdot.drawLine(dashStartX + x1, dashStartY + y1, dashEndX + x1, dashEndY + y1);
                } else if (linetype == 4) {
                    gcLineDashdot.drawLine(dashStartX + x2, dashStartY + y2, dashEndX + x2, dashEndY + y2);
                }
            } else {
                if (linetype == 1) {
                    gcLineDashdot.drawLine(dashStartX + x1, dashStartY + y1, x2, y2);
                } else if (linetype == 4) {
                    gcLineDashdot.drawLine(dashStartX + x2, dashStartY + y2, x1, y1);
                }
            }
        }
        for (double i = 0; i <= length; i += step) {
            double dashEnd = i + step * 3 / 5;
            int dashEndX = (int) (-dashEnd * dirX + x);
            int dashEndY = (int) (dashEnd * dirY - y);
            int dashStartX = (int) (-i * dirX + x);
            int dashStartY = (int) (i * dirY - y);
            //判断最后一段线是否够
            if (i + step < length) {
                if (linetype == 2) {
                    gcLineDashdot.drawLine(x1 + dashStartX, y1 + dashStartY, x1 + dashEndX, y1 + dashEndY);
                } else if (linetype == 3) {
                    gcLineDashdot.drawLine(x2 + dashStartX, y2 + dashStartY, x2 + dashEndX, y2 + dashEndY);
                }
            } else {
                if (linetype == 2) {
                    gcLineDashdot.drawLine(dashStartX + x1, dashStartY + y1, dashEndX + x1, dashEndY + y1);
                } else if (linetype == 3) {
                    gcLineDashdot.drawLine(x2 + dashStartX, y2 + dashStartY, x2 + dashEndX, y2 + dashEndY);
                }
            }
        }
        // 画点
        for (double i = 21; i <= length; i += step) {
            double dashEnd = i + 4;
            int dashEndX = (int) (-dashEnd * dirX + x);
            int dashEndY = (int) (dashEnd * dirY - y);
            int dashStartX = (int) (-i * dirX + x);
            int dashStartY = (int) (i * dirY - y);
            //判断最后一段线是否够
            if (i + step < length) {
                if (linetype == 2) {
                    gcLineDashdot.drawLine(x1 + dashStartX, y1 + dashStartY, x1 + dashEndX, y1 + dashEndY);

                } else if (linetype == 3) {
                    gcLineDashdot.drawLine(x2 + dashStartX, y2 + dashStartY, x2 + dashEndX, y2 + dashEndY);

                }
            }
        }
    }

    /**
     * Dash-dot-dot line with a 39-pixel period: a 16-pixel dash at 0 and 4-pixel dots at 21 and
     * 30. Directions 1 and 4 use the first three loops, starting at the upper-left end; 2 and 3
     * use the last three, starting at the upper-right end.
     */
    public void Linedashdd(Graphics g, int x1, int y1, int x2, int y2, Color color) {  //画双间隔虚线
        g.setColor(color);
        int mode = 1;
        if (x1 <= x2) {
            if (y1 <= y2) {
                mode = 1;  //方向为画笔的初始夹角
            } else {
                mode = 2;
            }
        } else {
            if (y1 <= y2) {
                mode = 3;
            } else {
                mode = 4;
            }
        }
        double length = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
        // cos and sin are taken as magnitudes; the mode picks the start point, and in the last
        // three loops the sign flips come from subtracting from |x1 - x2| and |y1 - y2|.
        double cos = Math.abs(x1 - x2) / length;  //根据三角函数得到的简化
        double sin = Math.abs(y1 - y2) / length;
        for (int pos = 0; pos <= length; pos = pos + 39) {
            int dotEndX = (int) (cos * (pos + 4 * 4));
            int dotEndY = (int) (sin * (pos + 4 * 4));
            int dotStartX = (int) (cos * pos);
            int dotStartY = (int) (sin * pos);
            if (mode == 1) {
                g.drawLine(dotStartX + x1, dotStartY + y1, dotEndX + x1, dotEndY + y1);
            } else if (mode == 4) {
                g.drawLine(dotStartX + x2, dotStartY + y2, dotEndX + x2, dotEndY + y2);
            }
        }
        for (int pos = 21; pos <= length; pos = pos + 39) {
            int dotEndX = (int) (cos * (pos + 4));
            int dotEndY = (int) (sin * (pos + 4));
            int dotStartX = (int) (cos * pos);
            int dotStartY = (int) (sin * pos);
            if (mode == 1) {
                g.drawLine(dotStartX + x1, dotStartY + y1, dotEndX + x1, dotEndY + y1);
            } else if (mode == 4) {
                g.drawLine(dotStartX + x2, dotStartY + y2, dotEndX + x2, dotEndY + y2);
            }
        }
        for (int pos = 30; pos <= length; pos = pos + 39) {
            int dotEndX = (int) (cos * (pos + 4));
            int dotEndY = (int) (sin * (pos + 4));
            int dotStartX = (int) (cos * pos);
            int dotStartY = (int) (sin * pos);
            if (mode == 1) {
                g.drawLine(dotStartX + x1, dotStartY + y1, dotEndX + x1, dotEndY + y1);
            } else if (mode == 4) {
                g.drawLine(dotStartX + x2, dotStartY + y2, dotEndX + x2, dotEndY + y2);
            }
        }
        for (int pos = 0; pos <= length; pos = pos + 39) {
            int dotEndX = (int) (Math.abs(x1 - x2) - cos * (pos + 4 * 4));
            int dotEndY = (int) (sin * (pos + 4 * 4) - Math.abs(y1 - y2));
            int dotStartX = (int) (Math.abs(x1 - x2) - cos * pos);
            int dotStartY = (int) (sin * pos - Math.abs(y1 - y2));
            if (mode == 2) {
                g.drawLine(x1 + dotStartX, y1 + dotStartY, x1 + dotEndX, y1 + dotEndY);
            } else if (mode == 3) {
                g.drawLine(x2 + dotStartX, y2 + dotStartY, x2 + dotEndX, y2 + dotEndY);
            }
        }
        for (int pos = 21; pos <= length; pos = pos + 39) {
            int dotEndX = (int) (Math.abs(x1 - x2) - cos * (pos + 4));
            int dotEndY = (int) (sin * (pos + 4) - Math.abs(y1 - y2));
            int dotStartX = (int) (Math.abs(x1 - x2) - cos * pos);
            int dotStartY = (int) (sin * pos - Math.abs(y1 - y2));
            if (mode == 2) {
                g.drawLine(x1 + dotStartX, y1 + dotStartY, x1 + dotEndX, y1 + dotEndY);
            } else if (mode == 3) {
                g.drawLine(x2 + dotStartX, y2 + dotStartY, x2 + dotEndX, y2 + dotEndY);
            }
        }

        for (int pos = 30; pos <= length; pos = pos + 39) {
            int dotEndX = (int) (Math.abs(x1 - x2) - cos * (pos + 4));
            int dotEndY = (int) (sin * (pos + 4) - Math.abs(y1 - y2));
            int dotStartX = (int) (Math.abs(x1 - x2) - cos * pos);
            int dotStartY = (int) (sin * pos - Math.abs(y1 - y2));
            if (mode == 2) {
                g.drawLine(x1 + dotStartX, y1 + dotStartY, x1 + dotEndX, y1 + dotEndY);
            } else if (mode == 3) {
                g.drawLine(x2 + dotStartX, y2 + dotStartY, x2 + dotEndX, y2 + dotEndY);
            }
        }
    }

    /**
     * Dotted line: 5-pixel dots every 9 pixels, from the upper-left end for directions 1 and 4 and
     * from the upper-right end for 2 and 3. The dot within 9 pixels of the end runs to the end
     * point: a 20-pixel line gets 0-5, 9-14 and 18-20.
     */
    public void Linedot(Graphics g, int x1, int y1, int x2, int y2, Color color) {
        //三角函数方法完成画点线
        g.setColor(color);
        int mode = 1;
        if (x1 <= x2) {
            if (y1 <= y2) {
                mode = 1;  //方向为画笔的初始夹角
            } else {
                mode = 2;
            }
        } else {
            if (y1 <= y2) {
                mode = 3;
            } else {
                mode = 4;
            }
        }
        double length = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
        double cos = Math.abs(x1 - x2) / length;  //根据三角函数得到的简化
        double sin = Math.abs(y1 - y2) / length;
        for (int pos = 0; pos <= length; pos = pos + 9) {
            int dotEndX = (int) (cos * (pos + 5));
            int dotEndY = (int) (sin * (pos + 5));
            int dotStartX = (int) (cos * pos);
            int dotStartY = (int) (sin * pos);
            if ((pos + 9) < length) {
                if (mode == 1) {
                    g.drawLine(dotStartX + x1, dotStartY + y1, dotEndX + x1, dotEndY + y1);
                } else if (mode == 4) {
                    g.drawLine(dotStartX + x2, dotStartY + y2, dotEndX + x2, dotEndY + y2);
                }
            } else {
                if (mode == 1) {
                    g.drawLine(dotStartX + x1, dotStartY + y1, x2, y2);
                } else if (mode == 4) {
                    g.drawLine(dotStartX + x2, dotStartY + y2, x1, y1);
                }
            }
        }
        for (int pos = 0; pos <= length; pos = pos + 9) {
            int dotEndX = (int) (Math.abs(x1 - x2) - cos * (pos + 5));
            int dotEndY = (int) (sin * (pos + 5) - Math.abs(y1 - y2));
            int dotStartX = (int) (Math.abs(x1 - x2) - cos * pos);
            int dotStartY = (int) (sin * pos - Math.abs(y1 - y2));
            if ((pos + 9) < length) {
                if (mode == 2) {
                    g.drawLine(x1 + dotStartX, y1 + dotStartY, x1 + dotEndX, y1 + dotEndY);
                } else if (mode == 3) {
                    g.drawLine(x2 + dotStartX, y2 + dotStartY, x2 + dotEndX, y2 + dotEndY);
                }
            } else {
                if (mode == 2) {
                    g.drawLine(x1 + dotStartX, y1 + dotStartY, x1, y1);
                } else if (mode == 3) {
                    g.drawLine(x2 + dotStartX, y2 + dotStartY, x2, y2);
                }
            }
        }
    }

    /**
     * Keeps the array itself, not a copy, for the Image property; offset is not used. A null array
     * is refused with false.
     */
    public boolean LoadBlob(byte[] val, int offset) {
        if (val != null) {
            loadblob = val;
            return true;
        }
        return false;
    }

    /**
     * Loads a .bmp or .jpg file, extension checked without regard to case, through Jimi and makes
     * it the canvas, sizing maxX and maxY to it. Names of four characters or fewer are refused, so
     * "a.jpg" passes and ".jpg" does not. Returns false when Jimi gives no image.
     */
    public boolean LoadImage(String fname) throws halcexcep {
        if (fname.length() <= 4) {
            return false;
        }
        String sub = fname.substring(fname.length() - 4).toLowerCase();
        if (sub.equals(".bmp") || sub.equals(".jpg")) {
            try {
                // make sure the Jimi library is available
                Class.forName("com.sun.jimi.core.Jimi");
            } catch (ClassNotFoundException e) {
                throw new halcexcep(80, "SelmeRo.Image", "halc.com.util.CompErrRes");
            }
            imgname = com.sun.jimi.core.Jimi.getImage(fname);
            if (imgname != null) {
                this.waitForImage(imgname);
                maxX = imgname.getWidth(this);
                maxY = imgname.getHeight(this);
                // show() makes the window displayable so createImage(maxX, maxY) gives an
                // off-screen image; it is hidden again right after drawing.
                this.show();
                PaintImage = this.createImage(maxX, maxY);
                Gg = PaintImage.getGraphics();
                Gg.drawImage(imgname, 0, 0, this);

                this.setVisible(false);

                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Draws a pie wedge of the ellipse inside the box (x1,y1)-(x2,y2), counterclockwise from the
     * ray toward (x3,y3) to the ray toward (x4,y4). The wedge is filled with pi.getColor() first,
     * then the arc and the two radii are outlined in the pen style; style 5 leaves only the fill.
     */
    public void Pie(int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4) {
        int bgcolor = getJavaColorInt(getBackgroundColor());
        Pi pi = new Pi(x1, y1, x2, y2, x3, y3, x4, y4, bgcolor, penstyle);
        if (Gg == null) {
            return;
        }
        Gg.setColor(pi.getColor());
        // Here the centre keeps the half pixel: a box from 0 to 101 gives 50.5, while the radii
        // below end at an integer centre built from the smaller corner.
        double x0 = pi.x1 + Math.abs(pi.x2 - pi.x1) / 2.00;
        double y0 = pi.y1 + Math.abs(pi.y2 - pi.y1) / 2.00;
        double X1 = pi.x3 - x0;
        double Y1 = pi.y3 - y0;
        double X2 = pi.x4 - x0;
        double Y2 = pi.y4 - y0;
        int angle1 = calcAngle(X1, Y1);
        int angle2 = calcAngle(X2, Y2);
        // Calcdot finds where each ray meets the ellipse, giving the outer ends of the two radii.
        Point P1 = Calcdot(pi.x1, pi.y1, pi.x2, pi.y2, pi.x3, pi.y3, angle1);
        Point P2 = Calcdot(pi.x1, pi.y1, pi.x2, pi.y2, pi.x4, pi.y4, angle2);
        int midx = Math.abs(pi.x2 - pi.x1) / 2 + Math.min(pi.x1, pi.x2);
        int midy = Math.abs(pi.y2 - pi.y1) / 2 + Math.min(pi.y1, pi.y2);
        if (angle1 > angle2) {
            Gg.fillArc(pi.x1, pi.y1, Math.abs(pi.x2 - pi.x1), Math.abs(pi.y2 - pi.y1), angle1, 360 - angle1 + angle2);
        } else if (angle1 < angle2) {
            Gg.fillArc(pi.x1, pi.y1, Math.abs(pi.x2 - pi.x1), Math.abs(pi.y2 - pi.y1), angle1, angle2 - angle1);
        } else {
            Gg.fillArc(pi.x1, pi.y1, Math.abs(pi.x2 - pi.x1), Math.abs(pi.y2 - pi.y1), angle1, 360);
        }
        switch (pi.penstyle) {
            case 0:
                Gg.setColor(getJavaColor(getPenColor()));
                if (angle1 > angle2) {
                    Gg.drawArc(pi.x1, pi.y1, Math.abs(pi.x2 - pi.x1), Math.abs(pi.y2 - pi.y1), angle1, 360 - angle1 + angle2);
                } else if (angle1 < angle2) {
                    Gg.drawArc(pi.x1, pi.y1, Math.abs(pi.x2 - pi.x1), Math.abs(pi.y2 - pi.y1), angle1, angle2 - angle1);
                } else {
                    Gg.drawArc(pi.x1, pi.y1, Math.abs(pi.x2 - pi.x1), Math.abs(pi.y2 - pi.y1), angle1, 360);
                }
                Gg.drawLine(P1.x, P1.y, midx, midy);
                Gg.drawLine(P2.x, P2.y, midx, midy);
                break;
            case 1:
                if (angle1 > angle2) {
                    Piedash(Gg, pi.x1, pi.y1, pi.x2, pi.y2, angle1, 360 - angle1 + angle2, getJavaColor(getPenColor()));
                } else if (angle1 < angle2) {
                    Piedash(Gg, pi.x1, pi.y1, pi.x2, pi.y2, angle1, angle2 - angle1, getJavaColor(getPenColor()));
                } else {
                    Piedash(Gg, pi.x1, pi.y1, pi.x2, pi.y2, angle1, 360, getJavaColor(getPenColor()));
                }
                Linedash(Gg, P1.x, P1.y, midx, midy, getJavaColor(getPenColor()));
                Linedash(Gg, P2.x, P2.y, midx, midy, getJavaColor(getPenColor()));
                break;
            case 2:
                if (angle1 > angle2) {
                    Piedot(Gg, pi.x1, pi.y1, pi.x2, pi.y2, angle1, 360 - angle1 + angle2, getJavaColor(getPenColor()));
                } else if (angle1 < angle2) {
                    Piedot(Gg, pi.x1, pi.y1, pi.x2, pi.y2, angle1, angle2 - angle1, getJavaColor(getPenColor()));
                } else {
                    Piedot(Gg, pi.x1, pi.y1, pi.x2, pi.y2, angle1, 360, getJavaColor(getPenColor()));
                }
                Linedot(Gg, P1.x, P1.y, midx, midy, getJavaColor(getPenColor()));
                Linedot(Gg, P2.x, P2.y, midx, midy, getJavaColor(getPenColor()));
                break;
            case 3:
                if (angle1 > angle2) {
                    Piedashd(Gg, pi.x1, pi.y1, pi.x2, pi.y2, angle1, 360 - angle1 + angle2, getJavaColor(getPenColor()));
                } else if (angle1 < angle2) {
                    Piedashd(Gg, pi.x1, pi.y1, pi.x2, pi.y2, angle1, angle2 - angle1, getJavaColor(getPenColor()));
                } else {
                    Piedashd(Gg, pi.x1, pi.y1, pi.x2, pi.y2, angle1, 360, getJavaColor(getPenColor()));
                }
                Linedashd(Gg, P1.x, P1.y, midx, midy, getJavaColor(getPenColor()));
                Linedashd(Gg, P2.x, P2.y, midx, midy, getJavaColor(getPenColor()));
                break;
            case 4:
                if (angle1 > angle2) {
                    Piedashdd(Gg, pi.x1, pi.y1, pi.x2, pi.y2, angle1, 360 - angle1 + angle2, getJavaColor(getPenColor()));
                } else if (angle1 < angle2) {
                    Piedashdd(Gg, pi.x1, pi.y1, pi.x2, pi.y2, angle1, angle2 - angle1, getJavaColor(getPenColor()));
                } else {
                    Piedashdd(Gg, pi.x1, pi.y1, pi.x2, pi.y2, angle1, 360, getJavaColor(getPenColor()));
                }
                Linedashdd(Gg, P1.x, P1.y, midx, midy, getJavaColor(getPenColor()));
                Linedashdd(Gg, P2.x, P2.y, midx, midy, getJavaColor(getPenColor()));
                break;
            case 5:
                Gg.setColor(pi.getColor());
                break;
            case 6:
                if (angle1 > angle2) {
                    Arcwidth(Gg, pi.x1, pi.y1, pi.x2, pi.y2, angle1, 360 - angle1 + angle2, this.penwidth, getJavaColor(getPenColor()));
                } else if (angle1 < angle2) {
                    Arcwidth(Gg, pi.x1, pi.y1, pi.x2, pi.y2, angle1, angle2 - angle1, this.penwidth, getJavaColor(getPenColor()));
                } else {
                    Arcwidth(Gg, pi.x1, pi.y1, pi.x2, pi.y2, angle1, 360, this.penwidth, getJavaColor(getPenColor()));
                }
                LineControl(Gg, P1.x, P1.y, midx, midy, this.penwidth, getJavaColor(getPenColor()));
                LineControl(Gg, P2.x, P2.y, midx, midy, this.penwidth, getJavaColor(getPenColor()));
                break;
            default:
                break;
        }
    }

    public void Piedash(Graphics g, int x1, int y1, int x2, int y2, int startAngle, int arcAngle, Color color) {
        // dashed arc outline
        g.setColor(color);
        // The loop adds 35 and angle++ adds 1, so the step is 36 degrees, each holding a 15-degree
        // dash. A 90-degree sweep gets dashes at 0, 36 and 72. The last dash may run up to 14
        // degrees past the sweep.
        for (int angle = 0; angle < arcAngle; angle = angle + 5 * 7) {
            g.drawArc(x1, y1, Math.abs(x2 - x1), Math.abs(y2 - y1), startAngle + angle, 15);
            angle++;
        }
    }

    /**
     * Dash-dot arc: every 46 degrees a 15-degree dash and a 5-degree dot 30 degrees later; a
     * 90-degree sweep gets dashes at 0 and 46 and dots at 30 and 76. Nothing is trimmed at the end
     * of the sweep.
     */
    public void Piedashd(Graphics g, int x1, int y1, int x2, int y2, int startAngle, int arcAngle, Color color) {
        // dash-dot arc outline
        g.setColor(color);
        for (int angle = 0; angle < arcAngle; angle = angle + 5 * 9) {
            g.drawArc(x1, y1, Math.abs(x2 - x1), Math.abs(y2 - y1), startAngle + angle, 15);
            g.drawArc(x1, y1, Math.abs(x2 - x1), Math.abs(y2 - y1), startAngle + angle + 5 * 6, 5);
            angle++;
        }
    }

    /**
     * Dash-dot-dot arc: every 61 degrees a 15-degree dash, plus 5-degree dots at +30 and +45 when
     * +30 still lies inside the sweep. A 90-degree sweep gets a dash at 0 with dots at 30 and 45,
     * and a dash at 61 without dots.
     */
    public void Piedashdd(Graphics g, int x1, int y1, int x2, int y2, int startAngle, int arcAngle, Color color) {
        // dash-dot-dot arc outline
        g.setColor(color);
        for (int angle = 0; angle < arcAngle; angle = angle + 5 * 12) {
            g.drawArc(x1, y1, Math.abs(x2 - x1), Math.abs(y2 - y1), startAngle + angle, 15);
            if ((angle + 5 * 6) < arcAngle) {
                g.drawArc(x1, y1, Math.abs(x2 - x1), Math.abs(y2 - y1), startAngle + angle + 5 * 6, 5);
                g.drawArc(x1, y1, Math.abs(x2 - x1), Math.abs(y2 - y1), startAngle + angle + 5 * 9, 5);
            }
            angle++;
        }
    }

    /**
     * Dotted arc: a 5-degree dot every 16 degrees; a 90-degree sweep gets six, at 0, 16, 32, 48,
     * 64 and 80.
     */
    public void Piedot(Graphics g, int x1, int y1, int x2, int y2, int startAngle, int arcAngle, Color color) {
        // dotted arc outline
        g.setColor(color);
        for (int angle = 0; angle < arcAngle; angle = angle + 5 * 3) {
            g.drawArc(x1, y1, Math.abs(x2 - x1), Math.abs(y2 - y1), startAngle + angle, 5);
            angle++;
        }
    }

    public void PolyBezier(int[][] point) {
    }

    /**
     * Draws connected segments through the rows of point in the pen style, each segment starting
     * its pattern afresh. Rows are {x, y}; a first row with more than two entries makes the call a
     * no-op, and a single point draws nothing.
     */
    public void PolyLine(int[][] point) {
        int xPoints = point[0][0];
        int yPoints = point[0][1];
        if (point[0].length > 2) {
            return;
        }
        if (Gg == null) {
            return;
        }
        Gg.setColor(getJavaColor(getPenColor()));

        for (int i = 1; i < point.length; i++) {
            switch (penstyle) {
                case 0:
                    Gg.drawLine(xPoints, yPoints, point[i][0], point[i][1]);
                    break;
                case 1:
                    Linedash(Gg, xPoints, yPoints, point[i][0], point[i][1], getJavaColor(getPenColor()));
                    break;
                case 2:
                    Linedot(Gg, xPoints, yPoints, point[i][0], point[i][1], getJavaColor(getPenColor()));
                    break;
                case 3:
                    Linedashd(Gg, xPoints, yPoints, point[i][0], point[i][1], getJavaColor(getPenColor()));
                    break;
                case 4:
                    Linedashdd(Gg, xPoints, yPoints, point[i][0], point[i][1], getJavaColor(getPenColor()));
                    break;
                case 6:
                    LineControl(Gg, xPoints, yPoints, point[i][0], point[i][1], penwidth, getJavaColor(getPenColor()));
                    break;
                default:
                    break;
            }
            xPoints = point[i][0];
            yPoints = point[i][1];
        }
    }

    /**
     * Fills the polygon in the background colour and outlines it through PolyLine, closed by
     * repeating the first point. While a path is open the points are stored instead.
     */
    public void Polygon(int[][] point) {
        if (Gg != null) {
            Gg.setColor(getJavaColor(getBackgroundColor()));
        }
        int[] xPoints = new int[point.length];
        int[] yPoints = new int[point.length];
        if (point[0].length > 2) {
            return;
        }
        for (int i = 0; i < point.length; i++) {
            xPoints[i] = point[i][0];
            yPoints[i] = point[i][1];
        }
        if (beginpath == true && endpath == false) {
            Polyon = point;
            return;
        }
        if (Gg == null) {
            return;
        }
        Gg.fillPolygon(xPoints, yPoints, point.length);
        int[][] pointexp = new int[point.length + 1][2];
        // arraycopy copies row references, so pointexp shares its rows with point; for three
        // points pointexp has four rows, the last equal to the first.
        System.arraycopy(point, 0, pointexp, 0, point.length);
        pointexp[point.length][0] = point[0][0];
        pointexp[point.length][1] = point[0][1];
        PolyLine(pointexp);
        openpath = true;
        Polyon = null;
    }

	/**
	 * Fills the rectangle between the two corners in the background colour, then outlines it in
	 * the pen style. The branches order the corners; equal x or y values fall to the last branch.
	 */
	public void Rectangle (int x1,int y1,int x2,int y2){
		int sx = x1;
		int ex = x2;
		int sy = y1;
		int ey = y2;
		if(Gg == null)
			return;
		Gg.setColor(getJavaColor(getBackgroundColor()));
		if(sx < ex & sy < ey)
			Gg.fillRect(sx,sy,ex-sx,ey-sy);	
		else if(sx > ex & sy > ey)
			Gg.fillRect(ex,ey,sx-ex,sy-ey);						
		else if(sx > ex & sy < ey)
			Gg.fillRect(ex,sy,sx-ex,ey-sy);						
		else
			Gg.fillRect(sx,ey,ex-sx,sy-ey);
		switch(penstyle){
			case 0: // solid
				Gg.setColor(getJavaColor(getPenColor()));
				if(sx < ex & sy < ey)
					Gg.drawRect(sx,sy,ex-sx,ey-sy);	
				else if(sx > ex & sy > ey)
					Gg.drawRect(ex,ey,sx-ex,sy-ey);						
				else if(sx > ex & sy < ey)
					Gg.drawRect(ex,sy,sx-ex,ey-sy);						
				else
					Gg.drawRect(sx,ey,ex-sx,sy-ey);
				break;
			case 1: // dash
				if(sx < ex & sy < ey)
					Dash(Gg,sx,sy,ex,ey,getJavaColor(getPenColor()));	
				else if(sx > ex & sy > ey)
					Dash(Gg,ex,ey,sx,sy,getJavaColor(getPenColor()));						
				else if(sx > ex & sy < ey)
					Dash(Gg,ex,sy,sx,ey,getJavaColor(getPenColor()));						
				else
					Dash(Gg,sx,ey,ex,sy,getJavaColor(getPenColor()));
				break;
			case 2: // dot
				if(sx < ex & sy < ey)
					Dot(Gg,sx,sy,ex,ey,getJavaColor(getPenColor()));	
				else if(sx > ex & sy > ey)
					Dot(Gg,ex,ey,sx,sy,getJavaColor(getPenColor()));						
				else if(sx > ex & sy < ey)
					Dot(Gg,ex,sy,sx,ey,getJavaColor(getPenColor()));						
				else
					Dot(Gg,sx,ey,ex,sy,getJavaColor(getPenColor()));
				break;
			case 3: // dash-dot
				if(sx < ex & sy < ey)
					Dashdot(Gg,sx,sy,ex,ey,getJavaColor(getPenColor()));	
				else if(sx > ex & sy > ey)
					Dashdot(Gg,ex,ey,sx,sy,getJavaColor(getPenColor()));						
				else if(sx > ex & sy < ey)
					Dashdot(Gg,ex,sy,sx,ey,getJavaColor(getPenColor()));						
				else
					Dashdot(Gg,sx,ey,ex,sy,getJavaColor(getPenColor()));
				break;
			case 4: // dash-dot-dot
				if(sx < ex & sy < ey)
					Dashdd(Gg,sx,sy,ex,ey,getJavaColor(getPenColor()));	
				else if(sx > ex & sy > ey)
					Dashdd(Gg,ex,ey,sx,sy,getJavaColor(getPenColor()));						
				else if(sx > ex & sy < ey)
					Dashdd(Gg,ex,sy,sx,ey,getJavaColor(getPenColor()));						
				else
					Dashdd(Gg,sx,ey,ex,sy,getJavaColor(getPenColor()));
				break;
			case 5: // no outline
				Gg.setColor(getJavaColor(getBackgroundColor()));
				break;
			case 6: // outline of pen width drawn inside the frame
				// For (10,10)-(50,30) at penwidth 3 the pen fill is 40 by 20 and the background
				// fill starts at (13,13), 34 by 14, leaving a 3-pixel border.
				if(penwidth >= 1){
					if(sx < ex & sy < ey){
						Gg.setColor(getJavaColor(getPenColor()));
						Gg.fillRect(sx,sy,ex-sx,ey-sy);	
						Gg.setColor(getJavaColor(getBackgroundColor()));
						Gg.fillRect(sx+penwidth,sy+penwidth,ex - sx- 2*penwidth, ey - sy-2*penwidth);							
					}else if(sx > ex & sy > ey){
						Gg.setColor(getJavaColor(getPenColor()));
						Gg.fillRect(ex,ey,sx-ex,sy-ey);						
						Gg.setColor(getJavaColor(getBackgroundColor()));
						Gg.fillRect(ex+penwidth,ey+penwidth,sx - ex- 2*penwidth, sy - ey-2*penwidth);							
					}else if(sx > ex & sy < ey){
						Gg.setColor(getJavaColor(getPenColor()));
						Gg.fillRect(ex,sy,sx-ex,ey-sy);						
						Gg.setColor(getJavaColor(getBackgroundColor()));
						Gg.fillRect(ex+penwidth,sy+penwidth,sx - ex- 2*penwidth, ey - sy-2*penwidth);							
					}else{						
						Gg.setColor(getJavaColor(getPenColor()));
						Gg.fillRect(sx,ey,ex-sx,sy-ey);
						Gg.setColor(getJavaColor(getBackgroundColor()));
						Gg.fillRect(sx+penwidth,ey+penwidth,ex - sx- 2*penwidth, sy - ey-2*penwidth);										
					}
				}				
				break;
		}
	}
	
	/**
	 * Scales the whole canvas to width by height; without a canvas the size is only stored. maxX
	 * and maxY take the new size, which later gradients and setMaxX/setMaxY resizing use.
	 */
	public void Resize(int width,int height) {
		resize_width = width;
		resize_height = height;
		if (PaintImage == null)
			return;
		this.show();
		// show() lets createImage(width, height) return an off-screen image rather than null.
		java.awt.Image PI = createImage(resize_width,resize_height);
		this.setVisible(false);
		Graphics Gr = PI.getGraphics();
        waitForImage(PaintImage);      	
		Gr.drawImage(PaintImage,0,0,resize_width,resize_height,this); 
        waitForImage(PI);      			
		PaintImage = PI;			
		Gg = PaintImage.getGraphics();
		maxX = PaintImage.getWidth(this);
		maxY = PaintImage.getHeight(this);
	}
	/**
	 * Rotates the canvas by deg degrees with imagFilter; the new canvas takes the rotated bounding
	 * size, larger than the old one for angles off the right angles, with uncovered corners in the
	 * background colour.
	 */
	public void RotateImage(int deg){
		degress = deg;
		if (PaintImage == null)
			return;
		java.awt.Image rotated =  imagFilter(PaintImage,degress);
		PaintImage = createImage(rotated.getWidth(this),rotated.getHeight(this));
		Gg = PaintImage.getGraphics();				
		Gg.drawImage(rotated,0,0,this);
	}
	/**
	 * Fills a round-cornered rectangle in Roundrect.getColor() and outlines it for styles 0 and 6
	 * alone; Roundrect.x3 and y3 are passed as the corner arc width and height.
	 */
	public void RoundRect(int x1,int y1,int x2,int y2,int a,int b){
		if(Gg == null)
			return;
		int bcolor = getJavaColorInt(getBackgroundColor());			
		RoundRectCls Roundrect = new RoundRectCls(x1,y1,x2,y2,a,b,bcolor,penstyle);
		Gg.setColor(Roundrect.getColor());
		if(Roundrect.x1 < Roundrect.x2 & Roundrect.y1 < Roundrect.y2){
			Gg.fillRoundRect(Roundrect.x1,Roundrect.y1,Roundrect.x2-Roundrect.x1,
							Roundrect.y2-Roundrect.y1,Roundrect.x3,Roundrect.y3);	
		}else if(Roundrect.x1 > Roundrect.x2 & Roundrect.y1 > Roundrect.y2){
			Gg.fillRoundRect(Roundrect.x2,Roundrect.y2,Roundrect.x1-Roundrect.x2,
							Roundrect.y1-Roundrect.y2,Roundrect.x3,Roundrect.y3);
		}else if(Roundrect.x1 < Roundrect.x2 & Roundrect.y1 > Roundrect.y2){
			Gg.fillRoundRect(Roundrect.x1,Roundrect.y2,Roundrect.x2-Roundrect.x1,
							Roundrect.y1-Roundrect.y2,Roundrect.x3,Roundrect.y3);						
		}else{
			Gg.fillRoundRect(Roundrect.x2,Roundrect.y1,Roundrect.x1-Roundrect.x2,
							Roundrect.y2-Roundrect.y1,Roundrect.x3,Roundrect.y3);
		}
		switch(Roundrect.penstyle){
			case 0:
				Gg.setColor(getJavaColor(getPenColor()));
				if(Roundrect.x1 < Roundrect.x2 & Roundrect.y1 < Roundrect.y2)
					Gg.drawRoundRect(Roundrect.x1,Roundrect.y1,Roundrect.x2-Roundrect.x1,
										Roundrect.y2-Roundrect.y1,Roundrect.x3,Roundrect.y3);	
				else if(Roundrect.x1 > Roundrect.x2 & Roundrect.y1 > Roundrect.y2)
					Gg.drawRoundRect(Roundrect.x2,Roundrect.y2,Roundrect.x1-Roundrect.x2,
										Roundrect.y1-Roundrect.y2,Roundrect.x3,Roundrect.y3);						
				else if(Roundrect.x1 < Roundrect.x2 & Roundrect.y1 > Roundrect.y2)
					Gg.drawRoundRect(Roundrect.x1,Roundrect.y2,Roundrect.x2-Roundrect.x1,
										Roundrect.y1-Roundrect.y2,Roundrect.x3,Roundrect.y3);						
				else
					Gg.drawRoundRect(Roundrect.x2,Roundrect.y1,Roundrect.x1-Roundrect.x2,
										Roundrect.y2-Roundrect.y1,Roundrect.x3,Roundrect.y3);
				break;
			case 6:
				Roundwidth(Gg,Roundrect.x1,Roundrect.y1,Roundrect.x2,Roundrect.y2,
							Roundrect.x3,Roundrect.y3,penwidth,getJavaColor(getPenColor()));						
				break;
		}		
	}
	/**
	 * Draws pairs of 15-degree arcs 180 degrees apart every 36 degrees across the span endAngle -
	 * startAngle; x2 and y2 are used as width and height, not as a corner.
	 */
	public void Rounddash(Graphics g,int x1,int y1,int x2,int y2,int startAngle,int endAngle,Color color){
        g.setColor(color);
        for (int i = 0; i < (endAngle-startAngle); i+=35,i++) {
			g.drawArc(x1,y1,x2,y2,startAngle+i,15);
			g.drawArc(x1,y1,x2,y2,startAngle+180+i,15);
        }	            
	}
	/**
	 * Draws w + 1 round rectangles, each inset one more pixel per side, so w 2 draws insets 0, 1
	 * and 2, a border three pixels wide.
	 */
	public void Roundwidth(Graphics g,int x1,int y1,int x2,int y2,int arcWidth,int arcHeight,int w,Color color){
		g.setColor(color);				
		for(int i=0;i<w + 1;i++){
			if(x1 < x2 & y1 < y2){
				g.drawRoundRect(x1+i,y1+i,x2-x1-2*i,y2-y1-2*i,arcWidth,arcHeight);	
			}else if(x2 < x1 & y2 < y1){
				g.drawRoundRect(x2+i,y2+i,x1-x2-2*i,y1-y2-2*i,arcWidth,arcHeight);				
			}else if(x1 < x2 & y1 > y2){
				g.drawRoundRect(x1+i,y2+i,x2-x1-2*i,y1-y2-2*i,arcWidth,arcHeight);						
			}else{
				g.drawRoundRect(x2+i,y1+i,x1-x2-2*i,y2-y1-2*i,arcWidth,arcHeight);
			}				
		}
	}
	/**
	 * Writes the collected frames to filename through AnimatorGif; on success the frame list is
	 * dropped. Any exception gives false and leaves the frames in place.
	 */
	public boolean SaveAnimation(){
		AnimatorGif Gd = new AnimatorGif();		
		try {
			Gd.saveAnimation(filename,animatorimage,
							startAnimation);					
			animatorimage = null;
			Gd = null;								
		} catch (Exception IOE) {
			return false;
		}		
		return true;
	}
	/**
	 * Encodes the canvas to filename in imageformat through saveIspPicture, then clears it if
	 * AutoClear is on, resets the pen position and pen/text settings, and disposes the window's
	 * native resources. Without a canvas it disposes and returns false.
	 */
	public boolean SaveImage()throws halcexcep {
		if(PaintImage == null){
			this.dispose();
			return false;
		}
		if (PaintImage == null)
			return false;
		if(brushstyle != 0 || brushstyle != 1){
			// brushstylehandlepixels has no case for styles 0 and 1, so for them this pass leaves
			// the pixels as they are.
			java.awt.Image PI =  brushstylehandlepixels(PaintImage,brushstyle);
			PaintImage = createImage(PI.getWidth(this),PI.getHeight(this));
			Gg = PaintImage.getGraphics();
			Gg.drawImage(PI,0,0,this);
		}		
		saveIspPicture.saveImage(PaintImage,filename, imageformat);
		// With AutoClear on the canvas is dropped after saving, so further drawing needs a new
		// canvas.
		if(getAutoClear()){
			ClearImage();
		}
		linex = 0;
		liney = 0;
		IniFont();
		this.dispose();
		return true;
	}
	/**
	 * The colour comes with red in the low byte and is swapped before a 1 by 1 fill.
	 */
	public void SetPixel (int x,int y,int c){
		if(Gg == null)
			return;
		Gg.setColor(new Color(getJavaColorInt(c)));
		Gg.fillRect(x,y,1,1);
	}
	/**
	 * Frames may be added from now on; individual is stored for SaveAnimation.
	 */
	public void StartAnimation(boolean individual){
		isStart = true;
		startAnimation = individual;
	}
	/**
	 * Like FillPath but replays through Polygon, so the path is outlined in the pen style as well
	 * as filled.
	 */
	public void StrokeAndFillPath(){
		if(beginpath && endpath && Polyon != null)
			Polygon(Polyon);
	}
	/**
	 * Height of text measured with the window's font, one line per break plus one. A CR LF or LF
	 * CR pair counts as one break and a doubled LF LF or CR CR as two. Each line adds the font
	 * height plus one pixel: "a", CR LF, "b" gives 2H + 2, while "a", LF LF, "b" gives 3H + 3.
	 */
	public int TextHeight(String strText) {
		int height = 0;
		int len = strText.length();
		int iE = 0;
		FontMetrics FM = this.getFontMetrics(this.getFont());
		boolean blEnter = false;
		for (int i = 0; i < len; i++) {
			if (strText.charAt(i) == '\n' || strText.charAt(i) == '\r') {
				blEnter = true;
				iE++;
				if (i < len - 1) {
					if (strText.charAt(i) == '\n'
							&& strText.charAt(i + 1) == '\r'
							|| strText.charAt(i) == '\r'
							&& strText.charAt(i + 1) == '\n') {
						i++;
					} else if (strText.charAt(i) == '\n'
							&& strText.charAt(i + 1) == '\n'
							|| strText.charAt(i) == '\r'
							&& strText.charAt(i + 1) == '\r') {
						i++;
						iE++;
					}
				}
			}
		}
		iE++;
		if (blEnter)
			height = iE * FM.getHeight() + iE;
		else
			height = FM.getHeight() + 1;
		return height;
	}
	/**
	 * Draws text at (x1,y1) line by line: the part before the first line feed goes through
	 * nextTextOFenter, which does not move the pen position, and the rest is drawn recursively one
	 * font height lower. The last line goes through nextText, which leaves linex at its end. "ab",
	 * line feed, "cd" at (10,20) puts "cd" at (10, 20 + H). Carriage returns are not removed.
	 */
	public void TextOut(String text,int x1,int y1,boolean multi){
		int textsize = getFontSize()+3;
		String font = getFontName();
		boolean bBold = getBold();
		boolean bItalic = getItalic();
		int fonstyle = 0;
		if (bBold)
			fonstyle += Font.BOLD;
		if (bItalic)
			fonstyle += Font.ITALIC;
		FontMetrics fm = getFontMetrics(new Font(font,fonstyle,textsize));		
		if(text.indexOf("\n") != -1){
			nextTextOFenter(text.substring(0,text.indexOf("\n")),x1,y1,multi);
			TextOut(text.substring(text.indexOf("\n")+1),x1,y1+fm.getHeight(),multi);
		}else{
			nextText(text,x1,y1,multi);
		}		
	}
	/**
	 * Width of the widest line, measured with the window's font. A break as the last character is
	 * not treated as a break and is measured with the last line. Without a font or metrics the
	 * result is 100.
	 */
	public int TextWidth(String strText) {
		int width = 0;
		int len = strText.length();
		Font font = getFont();
		if (font == null) {
			width = 100;
		} else {			
			FontMetrics fm = getFontMetrics(font);
			int nidx = 0;
			if (fm != null) {
				for (int i = 0; i < len; i++) {
					if ((strText.charAt(i) == '\n' || strText.charAt(i) == '\r')
							&& i < len - 1) {
						int w = fm.stringWidth(strText.substring(nidx, i));
						if (w > width)
							width = w;
						nidx = i + 1;
						// A break followed by another break character is taken as one break.
						if (strText.charAt(i + 1) == '\n' || strText.charAt(i + 1) == '\r')
							i++;
					}
				}
				int w = fm.stringWidth(strText.substring(nidx));
				if (w > width)
					width = w;
			} else
				width = 100;
		}
		return width;
	}
	/**
	 * Tints the canvas with deg taken as a colour through Tinthandlepixels, after resetting pen
	 * and text settings, and copies the result into a new canvas.
	 */
	public void TintImage(int deg){
		tint = deg;
		IniFont();
		if (PaintImage == null)
			return;
		java.awt.Image tinted =  Tinthandlepixels(PaintImage,tint);
		PaintImage = createImage(tinted.getWidth(this),tinted.getHeight(this));
		Gg = PaintImage.getGraphics();				
		Gg.drawImage(tinted,0,0,this);
	}
	// Grabs the pixels of the image in the default ARGB color model and
	// tints each of them with the target color given in pixelValue.
	public synchronized java.awt.Image  Tinthandlepixels(java.awt.Image img,int pixelValue) {
	    int w = img.getWidth(this);
	    int h = img.getHeight(this);
	    int[] pix = new int[w * h];
	    PixelGrabber pg = new PixelGrabber(img,0,0,w,h,pix,0,w);
	    try {
			pg.grabPixels();
	    } catch(InterruptedException e) {
			System.err.println("interrupted waiting for pixels!");
			return null;
	    }
	    if ((pg.getStatus() & ImageObserver.ABORT) != 0) {
			System.err.println("image fetch aborted or errored");
			return null;
	    }
	    int index = 0;
	    for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
		    	pix[index] = Tinthandlesinglepixel(pix[index],pixelValue);
				index++;
	    	}
		}
		java.awt.Image tinted = createImage(new MemoryImageSource(w, h,ColorModel.getRGBdefault(),pix, 0, w));
		img = null;
		return tinted;
	}
	// Keeps the alpha of the pixel and scales each 8 bit target component
	// by the fraction of the matching pixel component, then reassembles.
	public int Tinthandlesinglepixel(int pixel,int pixelValue) {
		// The target's low byte scales red and its third byte scales blue, matching the
		// component's colour order. Target 255 on a white pixel gives pure red; on a grey
		// (128,128,128) pixel red becomes 128 and green and blue 0.
		return ((((pixel >> 24) & 0xff) & 0xff) << 24) |
				(((int)((pixelValue & 0xff) * ((pixel >> 16 & 0xff) / 255.f))) << 16) |					
			(((int) (((pixelValue >> 8) & 0xff) * ((pixel >> 8 & 0xff) / 255.f))) << 8) |
			((int) (((pixelValue >> 16) & 0xff) * ((pixel & 0xff) / 255.f)));
    }
	/**
	 * a may be negative; hasRef reports true while the sum is not zero.
	 */
	public void addRef(int a) {
		ref += a;
	}
	/**
	 * Interpolates each channel of OldRGB toward NewRBG in integer arithmetic: iConst 0 gives the
	 * old value and iStep - 1 the new one. a[0] takes the low byte, which getCombImage packs as
	 * red. Shift binds tighter than &, so each mask applies after the shift. Old 0, new 255, iStep
	 * 5 and iConst 2 give 255 * 2 / 4 = 127.
	 */
	public void apply1(int[] a,int OldRGB,int NewRBG,int iConst,int iStep) {
		int oldB = 0x000000FF & OldRGB;
		int newB = 0x000000FF & NewRBG;
		int oldG = 0x000000FF & OldRGB>>8;
		int newG = 0x000000FF & NewRBG>>8;
		int oldR = 0x000000FF & OldRGB>>16;
		int newR = 0x000000FF & NewRBG>>16;
		a[0] = oldB + (newB - oldB) * iConst / (iStep - 1);
		a[1] = oldG + (newG - oldG) * iConst / (iStep - 1);
		a[2] = oldR + (newR - oldR) * iConst / (iStep - 1);

	}
	/**
	 * Same interpolation on colours already split into {low, middle, high} byte arrays.
	 */
	public void apply2(int[] a,int[] OldRGB,int[] NewRBG,int iConst,int iStep) {
		a[0] = OldRGB[0] + (NewRBG[0] - OldRGB[0]) * iConst / (iStep - 1);
		a[1] = OldRGB[1] + (NewRBG[1] - OldRGB[1]) * iConst / (iStep - 1);
		a[2] = OldRGB[2] + (NewRBG[2] - OldRGB[2]) * iConst / (iStep - 1);
	}

  public synchronized java.awt.Image brushstylehandlepixels(java.awt.Image img,
    int brushstyle)
  {
    int w = img.getWidth(this);
    int h = img.getHeight(this);
    int pixels[] = new int[w * h];
    PixelGrabber pg = new PixelGrabber(img, 0, 0, w, h, pixels, 0, w);
    try
    {
      pg.grabPixels();
    } catch (InterruptedException e)
    {
      System.err.println("interrupted waiting for pixels!");
      return null;
    }
    if ((pg.getStatus() & ImageObserver.ABORT) != 0)
    {
      System.err.println("image fetch aborted or errored");
      return null;
    }

    int count = 0;
    for (int y = 0; y < h; y++)
      for (int x = 0; x < w; x++)
      {
        // Hatch patterns: pixels off the hatch lines become opaque black
        switch (brushstyle)
        {
          case 2:
            if (y % 8 != 0)
              pixels[count] = 0xFF000000;
            break;
          case 3:
            if (x % 8 != 0)
              pixels[count] = 0xFF000000;
            break;
          case 4:
            if (Math.abs(x - y) % 8 != 0)
              pixels[count] = 0xFF000000;
            break;
          case 5:
            if (Math.abs(x + y) % 8 != 0)
              pixels[count] = 0xFF000000;
            break;
          case 6:
            if ((y % 8 != 0) && (x % 8 != 0))
              pixels[count] = 0xFF000000;
            break;
          case 7:
            if ((Math.abs(x - y) % 8 != 0) && (Math.abs(x + y) % 8 != 0))
              pixels[count] = 0xFF000000;
            break;
        } // switch

        count++;
      } // for x
    java.awt.Image hatched = createImage(new MemoryImageSource(w, h, ColorModel
      .getRGBdefault(), pixels, 0, w));
    return hatched;
  } // brushstylehandlepixels

  /**
   * Direction of (x, y) in whole degrees counterclockwise from +x, with screen y growing downward:
   * (10,-10) gives 45, (-10,-10) 135, (-10,10) 225 and (10,10) 315. On the axes, straight down
   * gives 270, up 90, right 0 and left 180; (0,0) gives 270.
   */
  private int calcAngle(double x, double y)
  {
    if (x == 0)
    {
      if (y >= 0)
        return 270;
      else
        return 90;
    }

    if (y == 0)
    {
      if (x >= 0)
        return 0;
      else
        return 180;
    }

    int yq;

    if ((x >= 0) && (y >= 0))
    {
      yq = 4;
    }
    else if ((x >= 0) && (y < 0))
    {
      yq = 1;
    }
    else if ((x < 0) && (y >= 0))
    {
      yq = 3;
    }
    else if ((x < 0) && (y < 0))
    {
      yq = 2;
    }
    else
    {
      yq = 0;
    }

    int ang = (int) (Math.atan(Math.abs(y / x)) * 180 / Math.PI);
    // A ratio so small that the truncated angle is 0 is recomputed from the other ratio: (1000,
    // -1) gives 90 - 89 = 1 instead of 0.
    if (ang == 0)
      ang = 90 - (int) (Math.atan(Math.abs(x / y)) * 180 / Math.PI);
    if (yq == 1)
      ang = ang;
    else if (yq == 2)
      ang = 180 - ang;
    else if (yq == 3)
      ang = 180 + ang;
    else if (yq == 4)
      ang = 360 - ang;
    else
      ang = 0;
    return ang;
  } // calcAngle

  // for string comparisons
  public int compareTo(String name1, String name2)
  {
    // Compares character by character after lower-casing, so the order ignores case; when one name
    // is a prefix of the other the shorter sorts first. "pen" against "PenColor" gives 3 - 8 = -5.
    // findstring depends on this exact order.
    int n1 = name1.length(), n2 = name2.length();
    int min = n1 <= n2 ? n1 : n2;
    int i = 0;
    char c1 = 32, c2 = 32;
    while (min-- > 0)
    {
      c1 = name1.charAt(i);
      c2 = name2.charAt(i++);

      if (Character.toLowerCase(c1) != Character.toLowerCase(c2))
        return Character.toLowerCase(c1) - Character.toLowerCase(c2);

    }

    return n1 - n2;
  } // compareTo

  /**
   * Releases the canvas, its Graphics and the frame list; the window itself is not disposed here.
   */
  public void destroy()
  {
    if(getParent() != null)
    {
      // if buffer - its done via the container
    }
    Gg = null;
    PaintImage = null;
    animatorimage = null;
  }

  // use a binary search as it's quick and efficient
  public int findstring(String[] str, String name)
  {
    // Binary search with the case-insensitive compareTo, so str must be sorted in that order.
    // Returns the index, or -1, which matches no case in the dispatch switches.
    int first = 0;
    int last = str.length - 1;
    int middle = 0, x = 0;
    while (first <= last)
    {
      middle = (first + last) / 2;
      x = compareTo(name, str[middle]);
      if (x == 0)
        return middle; // got it
      else if (x > 0)
        first = middle + 1;
      else
        last = middle - 1;

    } // while
    return -1; // did not find it
  } // findstring

  // Returns the current image;
  public java.awt.Image getAWTImage()
  {
    // Resets the pen position, applies the brush hatch, disposes the window's native resources and
    // returns the canvas itself; null without a canvas.
    linex = 0;
    liney = 0;
    if(PaintImage == null)
      return null;

    if ((brushstyle != 0) || (brushstyle != 1))
    {
      java.awt.Image hatched = brushstylehandlepixels(PaintImage, brushstyle);
      PaintImage = createImage(hatched.getWidth(this), hatched.getHeight(this));
      Gg = PaintImage.getGraphics();
      Gg.drawImage(hatched, 0, 0, this);
    } // if
    dispose();
    return PaintImage;
  } // getAWTImage

  public final String getAlias()
  {
    return "iASP_Image 1.000";
  }

  public boolean getAntiAliasText()
  {
    return antialastext;
  }

  public boolean getAutoClear()
  {
    return autoclear;
  }

  public boolean getAutoSize()
  {
    return autosize;
  }

  public int getBackgroundColor()
  {
    return backcolor;
  }

  public boolean getBold()
  {
    return fbold;
  }

  // Brush Colour
  public int getBrushColor()
  {
    return brushcolor;
  }

  // Hatch brush style
  public int getBrushStyle()
  {
    return brushstyle;
  }

  // Encodes the image as JPEG or PNG bytes
  public byte[] getByteImage(java.awt.Image im) throws halcexcep
  {
    // Create an empty byte array
    ByteArrayOutputStream ba = new ByteArrayOutputStream();
    // Checks for Jimi first, with error 80 if it is absent, then encodes as JPEG for format 1 or
    // PNG for format 3. Other formats, and caught encoder errors, return whatever was written to
    // the stream, often an empty array. jpeg and projpg are not read here.
    try
    {
      Class.forName("com.sun.jimi.core.Jimi");
    } catch (ClassNotFoundException e)
    {
      try {ba.close();} catch (IOException ioerr) {};
      throw new halcexcep(80,"SelmeRo.Image",
        "halc.com.util.CompErrRes");
    } // try
    try
    {
      if (getImageFormat() == 1)
        Jimi.putImage("image/jpeg", im, ba);
      else if (getImageFormat() == 3)
        Jimi.putImage("image/png", im, ba);
    } catch (Exception JimiError)
    {
      try {ba.close();} catch (IOException ioerr) {};
    }
    byte bytes[] = ba.toByteArray();

    // tidy up
    try
    {
      ba.close();
    } catch (IOException IOEerror)
    {
    };
    return bytes;
  } // getByteImage

  // Returns new java image with applied blend. Returned as RGB default
  // color model.
  private java.awt.Image getCombImage(int col1, int col2, int dir)
  {
    // Builds a maxX by maxY opaque blend from col1 to col2 with apply1. pix holds {red, green,
    // blue, alpha}, where red receives the colours' low byte.
    int w = maxX;
    int h = maxY;
    int pixels[] = new int[w * h]; // RGB
    int y = 0;
    int pix[] =
      {
        0, 0, 0, 0
      };

    int pos = 0;
    for (y = 0; y < h; y++)
      for (int x = 0; x < w; x++, pos++)
      {
        pix[2] = 0; // b
        pix[1] = 0; // g
        pix[0] = 0; // r
        pix[3] = 255; // a
        // Distances from each edge: cUp is 0 on the top row and h - 1 on the bottom one, cDown the
        // reverse, cRight is 0 at the left and cLeft 0 at the right.
        int cDown = h - y - 1;
        int cUp = y;
        int cRight = x;
        int cLeft = w - x - 1;
        // Which direction are we blending in;
        switch (dir)
        {
          case 0:
            apply1(pix, col1, col2, cUp, h);
            break;
          case 1:
            apply1(pix, col1, col2, cDown, h);
            break;
          case 2:
            apply1(pix, col1, col2, cRight, w);
            break;
          case 3:
            apply1(pix, col1, col2, cLeft, w);
            break;
        }
        // r g b a
        pixels[pos] = (pix[3] << 24) | (pix[0] << 16) | (pix[1] << 8)
          | (pix[2]);
      } // for y

    java.awt.Image blended = createImage(new MemoryImageSource(w, h, ColorModel
      .getRGBdefault(), pixels, 0, w));
    return blended;
  } // getCombImage

  // Returns new java image with applied blend. Returned as RGB default
  // color model.
  // the differnet op enums do the color checking - light and normal
  private java.awt.Image getCombImage(int col1, int col2, int dir, int op)
  {
    // Two-sided blend: pix1 blends from one edge and pix2 from the opposite edge, and each pixel
    // takes the smaller or larger of the two as packed RGB ints. dir 0 sets top-down against
    // bottom-up, any larger dir left against right. op 0 takes the minimum when col1 packs smaller
    // than col2, op 1 the opposite; other op values leave the pixel 0, fully transparent.
    if (dir > 1)
      dir = 1;
    
    int w = maxX;
    int h = maxY;
    int pixels[] = new int[w * h]; // RGB
    int y = 0;
    int pix1[] =
      {
        0, 0, 0, 0
      };
    int pix2[] =
      {
        0, 0, 0
      };

    int pos = 0;
    // colours arrive as BGR and are swapped to RGB for comparison
    int tr1 = ((col1 & 0xff) << 16) | (((col1 >> 8) & 0xff) << 8)
      | ((col1 >> 16) & 0xff);
    int tr2 = ((col2 & 0xff) << 16) | (((col2 >> 8) & 0xff) << 8)
      | ((col2 >> 16) & 0xff);
    // coll1 and coll2 keep the low byte first, so apply2 puts it in the red slot. For a 3-row
    // canvas, dir 0, col1 0 and col2 255 in the low byte, the red pairs are 255|0, 127|127 and
    // 0|255; op 0 takes the minimum, giving 0, 127, 0, and op 1 gives 255, 127, 255.
    int coll1[] =
      {
        (col1 & 0xff), ((col1 >> 8) & 0xff),
        ((col1 >> 16) & 0xff)
      };
    int coll2[] =
      {
        (col2 & 0xff), ((col2 >> 8) & 0xff),
        ((col2 >> 16) & 0xff)
      };
    for (y = 0; y < h; y++)
      for (int x = 0; x < w; x++, pos++)
      {
        pix1[2] = 0; // b
        pix1[1] = 0; // g
        pix1[0] = 0; // r
        pix1[3] = 255; // a

        pix2[2] = 0; // b
        pix2[1] = 0; // g
        pix2[0] = 0; // r

        int cDown = h - y - 1;
        int cUp = y;
        int cRight = x;
        int cLeft = w - x - 1;
        // Which direction are we blending in top bottom top
        // left:left to right:right:bottom
        switch (dir)
        {
          case 0:
            apply2(pix1, coll1, coll2, cDown, h);
            apply2(pix2, coll1, coll2, cUp, h);
            int downColor = (pix1[0] << 16) | (pix1[1] << 8) | (pix1[2]);
            int upColor = (pix2[0] << 16) | (pix2[1] << 8) | (pix2[2]);
            switch (op)
            {
              case 0:
                if (tr1 < tr2)
                  pixels[pos] = (pix1[3] << 24) | Math.min(downColor, upColor);
                else
                  pixels[pos] = (pix1[3] << 24) | Math.max(downColor, upColor);
                break;
              case 1:
                if (tr1 > tr2)
                  pixels[pos] = (pix1[3] << 24) | Math.min(downColor, upColor);
                else
                  pixels[pos] = (pix1[3] << 24) | Math.max(downColor, upColor);
                break;
            } // switch
            break;
          case 1:
            apply2(pix1, coll1, coll2, cLeft, w);
            apply2(pix2, coll1, coll2, cRight, w);
            int leftColor = (pix1[0] << 16) | (pix1[1] << 8) | (pix1[2]);
            int rightColor = (pix2[0] << 16) | (pix2[1] << 8) | (pix2[2]);
            switch (op)
            {
              case 0:
                if (tr1 < tr2)
                  pixels[pos] = (pix1[3] << 24) | Math.min(leftColor, rightColor);
                else
                  pixels[pos] = (pix1[3] << 24) | Math.max(leftColor, rightColor);
                break;
              case 1:
                if (tr1 > tr2)
                  pixels[pos] = (pix1[3] << 24) | Math.min(leftColor, rightColor);
                else
                  pixels[pos] = (pix1[3] << 24) | Math.max(leftColor, rightColor);
                break;

            } // switch
            break;
        } // switch

      } // for y
    java.awt.Image blended = createImage(new MemoryImageSource(w, h, ColorModel
      .getRGBdefault(), pixels, 0, w));
    return blended;
  } // getCombImage

  public halctype getDeftProp() throws halcexcep
  {
    return null;
  }

  public String getError()
  {
    return error;
  }

  public String getExpires()
  {
    return expire;
  }

  public String getFileName()
  {
    return filename;
  }

  public int getFontColor()
  {
    // Returns 0 until setFontColor has been called since the last ClearImage.
    if (fontcolorchange)
      return fontcolor;
    else
      return 0x000000;
  }

  public String getFontName()
  {
    return ftname;
  }

  public int getFontSize()
  {
    return size - 3;
  }

  /**
   * Encodes the canvas; unlike the Image property it ignores bytes stored by LoadBlob, and through
   * getAWTImage it applies the hatch and disposes the window.
   */
  public byte[] getImage() throws halcexcep
  {
    return getByteImage(getAWTImage());
  }

  public int getImageFormat()
  {
    return imageformat;
  }

  public boolean getItalic()
  {
    return fitalic;
  }

  public int getJPEGQuality()
  {
    return jpeg;
  }

  // Always return a java color
  public Color getJavaColor(int col1)
  {
    // Swaps the low and high bytes into Java's RGB order and ignores the top byte: 0x0000FF
    // becomes pure red. The Color is opaque.
    Color col = new Color((((col1) & 0xff)<<16) |
                          (((col1>>8) & 0xff)<<8) |
                          (((col1>>16) & 0xff)));
    return col;
  }

  // Always return a java color
  public int getJavaColorInt(int col1)
  {
    // Same swap as getJavaColor, as a bare RGB int with a zero top byte.
    return (((col1) & 0xff)<<16) |
    (((col1>>8) & 0xff)<<8) |
    (((col1>>16) & 0xff));
  }

  public int getMaxX()
  {
    return maxX;
  }

  public int getMaxY()
  {
    return maxY;
  }

  public String[] getMethodNames()
  {
    return ASPmeth;
  }

  public Object getObject()
  {
    return this;
  }

  public int getPadSize()
  {
    return padsize;
  }

  public int getPenColor()
  {
    return pencolor;
  }

  public int getPenStyle()
  {
    return penstyle;
  }

  public int getPenWidth()
  {
    return penwidth;
  }

  public boolean getProgressiveJPEGEncoding()
  {
    return projpg;
  }

  //-----------------------------------------------------------------------------------------
  public halctype getProp(String name) throws halcexcep
  {
    // Reads the named property into a halctype: booleans as type 2 with d 1 or 0, numbers as type
    // 4, strings as type 12, bytes as type 17. Several names are actions run on read; the plain
    // actions return null, while SaveImage and SaveAnimation return their success as type 2. An
    // unknown name matches no case and returns null.
    halctype h = null;
    switch (findstring(ASPprop, name))
    {
      case 0: // AddImageToAnimation
        AddImageToAnimation();
        return null;
      case 1: // AntiAliasText
        boolean b = getAntiAliasText();
        h = new halctype();
        h.type = 2;
        h.d = b ? 1 : 0;
        return h;
      case 2: // AutoClear
        b = getAutoClear();
        h = new halctype();
        h.type = 2;
        h.d = b ? 1 : 0;
        return h;
      case 3: // AutoSize
        b = getAutoSize();
        h = new halctype();
        h.type = 2;
        h.d = b ? 1 : 0;
        return h;
      case 4: // BackgroundColor
        int col2 = getBackgroundColor();
        h = new halctype();
        h.type = 4;
        h.d = col2;
        return h;
      case 5: // BeginPath
        BeginPath();
        return null;
      case 6: // Bold
        b = getBold();
        h = new halctype();
        h.type = 2;
        h.d = b ? 1 : 0;
        return h;
      case 7: // BrushColour
        col2 = getBrushColor();
        h = new halctype();
        h.type = 4;
        h.d = col2;
        return h;
      case 8: // BrushStyle
        int col3 = getBrushStyle();
        h = new halctype();
        h.type = 4;
        h.d = col3;
        return h;
      case 9: // ClearImage
        ClearImage();
        return null;
      case 10: // CreateBlackWhite
        CreateBlackWhite();
        return null;
      case 11: // CreateNegative
        CreateNegative();
        return null;
      case 12: // EndPath
        EndPath();
        return null;
      case 13: // Error
        String s = getError();
        h = new halctype();
        h.type = 12;
        h.s = s;
        return h;
      case 14: // Expires
        s = getExpires();
        h = new halctype();
        h.type = 12;
        h.s = s;
        return h;
      case 15: // FileName
        s = getFileName();
        h = new halctype();
        h.type = 12;
        h.s = s;
        return h;
      case 16: // FillPath
        FillPath();
        return null;
      case 17: // FontColor
        col2 = getFontColor();
        h = new halctype();
        h.type = 4;
        h.d = col2;
        return h;
      case 18: // FontName
        s = getFontName();
        h = new halctype();
        h.type = 12;
        h.s = s;
        return h;
      case 19: // FontSize
        col2 = getFontSize();
        h = new halctype();
        h.type = 4;
        h.d = col2;
        return h;
      case 20: // Image
        h = new halctype();
        h.type = 17;
        // Bytes from LoadBlob take precedence; otherwise the canvas is hatched and encoded, and
        // the window disposed, through getAWTImage.
        if (loadblob != null)
          h.obj = loadblob;
        else
          h.obj = getByteImage(getAWTImage());
        return h;
      case 21: // ImageFormat
        col2 = getImageFormat();
        h = new halctype();
        h.type = 4;
        h.d = col2;
        return h;
      case 22: // Italic
        b = getItalic();
        h = new halctype();
        h.type = 2;
        h.d = b ? 1 : 0;
        return h;
      case 23: // JPEGQuality
        col2 = getJPEGQuality();
        h = new halctype();
        h.type = 4;
        h.d = col2;
        return h;
      case 24: // MaxX
        // This local maxX shadows the field and is reused by the following numeric cases; the
        // field is not changed.
        int maxX = getMaxX();
        h = new halctype();
        h.type = 4;
        h.d = maxX;
        return h;
      case 25: // MaxY
        maxX = getMaxY();
        h = new halctype();
        h.type = 4;
        h.d = maxX;
        return h;
      case 26: // PadSize
        maxX = getPadSize();
        h = new halctype();
        h.type = 4;
        h.d = maxX;
        return h;
      case 27: // PenColor
        maxX = getPenColor();
        h = new halctype();
        h.type = 4;
        h.d = maxX;
        return h;
      case 28: // PenStyle
        maxX = getPenStyle();
        h = new halctype();
        h.type = 4;
        h.d = maxX;
        return h;
      case 29: // PenWidth
        maxX = getPenWidth();
        h = new halctype();
        h.type = 4;
        h.d = maxX;
        return h;
      case 30: // ProgressiveJPEGEncoding
        b = getProgressiveJPEGEncoding();
        h = new halctype();
        h.type = 2;
        h.d = b ? 1 : 0;
        return h;
      case 31: // RegisteredTo
        h = new halctype();
        h.type = 12;
        h.s = getRegisteredTo();
        return h;
      case 32: // SaveAnimation
        b = SaveAnimation();
        h = new halctype();
        h.type = 2;
        h.d = b ? 1 : 0;
        return h;
      case 33: // SaveImage
        b = SaveImage();
        h = new halctype();
        h.type = 2;
        h.d = b ? 1 : 0;
        return h;
      case 34: // Strikeout
        b = getStrikeout();
        h = new halctype();
        h.type = 2;
        h.d = b ? 1 : 0;
        return h;
      case 35: // StrokeAndFillPath
        StrokeAndFillPath();
        return null;
      case 36: // TextAngle
        col2 = getTextAngle();
        h = new halctype();
        h.type = 4;
        h.d = col2;
        return h;
      case 37: // ThreeDColor
        int col = getThreeDColor();
        h = new halctype();
        h.type = 4;
        h.d = col;
        return h;
      case 38: // TransparentText
        b = getTransparentText();
        h = new halctype();
        h.type = 2;
        h.d = b ? 1 : 0;
        return h;
      case 39: // Underline
        b = getUnderline();
        h = new halctype();
        h.type = 2;
        h.d = b ? 1 : 0;
        return h;
      case 40: // Version
        s = getVersion();
        h = new halctype();
        h.type = 12;
        h.s = s;
        return h;
      case 41: // X
        col2 = getX();
        h = new halctype();
        h.type = 4;
        h.d = col2;
        return h;
      case 42: // Y
        col2 = getY();
        h = new halctype();
        h.type = 4;
        h.d = col2;
        return h;
    } // switch
    return h;
  } // getProp
  //-----------------------------------------------------------------------------------------

  public String[] getPropNames()
  {
    return ASPprop;
  }

  public String getRegisteredTo()
  {
    return registered;
  }

  public boolean getStrikeout()
  {
    return strikeout;
  }

  public int getTextAngle()
  {
    return textangle;
  }

  public int getThreeDColor()
  {
    return threedcolor;
  }

  public boolean getTransparentText()
  {
    return transparenttext;
  }

  public String getTypeName()
  {
    return "IASPImage";
  }

  public boolean getUnderline()
  {
    return underline;
  }

  public String getVersion()
  {
    return "2.5" ;
  }
	/**
	 * linex is moved by LineTo, setX, TextOut and ClearImage.
	 */
	public int getX()
  {
		return linex;
  }

  // Maps a pixel of the rotated image back to its x position in the source image
  private int getX1(double rotateAngle,double w, double h,int x, int y,double degreesRotated)
  {
    // Inverse rotation: subtracts the offset at which the rotated image sits in its bounding box,
    // then rotates back by rotateAngle. At 90 degrees it reduces to x1 = w - y, so with w 100 the
    // destination pixel (5,10) reads source column 90.
    int x1 = 0;
    if(degreesRotated <= 90)
	    x1 = (int)(x * Math.cos(rotateAngle) - (y - w * Math.sin(rotateAngle)) * Math.sin(rotateAngle));
    else if(degreesRotated <= 180)
	    x1 = (int)((x - w * Math.sin(rotateAngle- Math.PI/2)) * Math.cos(rotateAngle) - (y - w * Math.cos(rotateAngle -Math.PI/2) - h * Math.sin(rotateAngle - Math.PI/2)) * Math.sin(rotateAngle));
    else if(degreesRotated <= 270)
	    x1 = (int)((x - w * Math.cos(rotateAngle - Math.PI) - h * Math.sin(rotateAngle - Math.PI)) * Math.cos(rotateAngle) - (y - h * Math.cos(rotateAngle - Math.PI)) * Math.sin(rotateAngle));
    else if(degreesRotated <= 360)
	    x1 = (int)((x - h * Math.cos(rotateAngle - 3 * Math.PI / 2)) * Math.cos(rotateAngle) - y * Math.sin(rotateAngle));
    return x1;
  }     

  public int getY()
  {
		return liney;
  }

  // Maps a pixel of the rotated image back to its y position in the source image
  private int getY1(double rotateAngle,double w, double h,int x, int y,double degreesRotated)
  {
    // Companion of getX1 for the source row; at 0 degrees it returns y unchanged.
    int y1 = 0;
    if(degreesRotated <= 90)
	    y1 = (int)(x * Math.sin(rotateAngle) + (y - w * Math.sin(rotateAngle)) * Math.cos(rotateAngle));
    else if(degreesRotated <= 180)
	    y1 = (int)((x - w * Math.sin(rotateAngle- Math.PI/2)) * Math.sin(rotateAngle) + (y - w * Math.cos(rotateAngle -Math.PI/2) - h * Math.sin(rotateAngle - Math.PI/2)) * Math.cos(rotateAngle));
    else if(degreesRotated <= 270)
	    y1 = (int)((x - w * Math.cos(rotateAngle -Math.PI) - h * Math.sin(rotateAngle - Math.PI)) * Math.sin(rotateAngle) + (y - h * Math.cos(rotateAngle - Math.PI)) * Math.cos(rotateAngle));
    else if(degreesRotated <= 360)
	    y1 = (int)((x - h * Math.cos(rotateAngle - 3 * Math.PI / 2)) * Math.sin(rotateAngle) + y * Math.cos(rotateAngle));
    return y1;
  }



	/**
	 * Renders one line of text. Horizontal transparent text is drawn straight onto gi at (x +
	 * padsize, y + ascent + padsize). Opaque text is drawn into a white image the size of the
	 * string and copied over; rotated text is drawn into its own image, turned by imagFilter,
	 * filtered with BrightFilter and the font colour, and placed by quadrant. Underline and
	 * strikeout come from the fields, not from tf.
	 */
	public void handleTextOut(Graphics gi, TextOutClz tf) 
	{
		Graphics g = null;
		java.awt.Image img2 = null;
		// threedcolor and fcol have red in the low byte, so their bytes are read low to high into
		// Color's red, green and blue.
		Color threedc = new Color(threedcolor&255,(threedcolor>>8)&255,(threedcolor>>16)&255);
		TextOutClz clz = tf;
		int x = clz.x;
		int y = clz.y;
		int padsize = clz.padsize;
		boolean horizontal = true;
		if (clz.textangle != 0) {
			horizontal = false;
		}
		// Drawing then happens in a temporary image whose origin is the text's corner, so the
		// offsets are dropped here and applied when that image is placed.
		if (!horizontal || !clz.transparenttext) {
			x = 0;
			y = 0;
			padsize = 0;
		}

		Color def = new Color(clz.fcol&255,(clz.fcol>>8)&255,(clz.fcol>>16)&255);
		int fnttype = 0;
		if (clz.bold == true) {
			fnttype = Font.BOLD;
		}
		if (clz.italic == true) {
			fnttype += Font.ITALIC;
		}
		Font fnt = new Font(clz.ftname, fnttype, clz.fsize);
		FontMetrics fm = getFontMetrics(fnt);
		int strwidth = fm.stringWidth(clz.text);
		int strheight = fm.getHeight();
		// Rotated text needs its own image sized to the string so imagFilter can turn it.
		if (!horizontal) {
			show();
			img2 = createImage(strwidth, strheight);
			setVisible(false);
			g = img2.getGraphics();

		} else if (!clz.transparenttext) {
			show();
			img2 = createImage(strwidth, strheight);
			setVisible(false);
			g = img2.getGraphics();
			g.setColor(Color.white);
			g.fillRect(0, 0, strwidth, strheight);
		} else {// Transparent text only possible if font horizontal
			g = gi;
		}

		g.setFont(fnt);
		FontMetrics fmi = g.getFontMetrics();
		int fontheight = fmi.getMaxAscent();

		// The 3D effect draws the text one pixel right and down first, in threedcolor once
		// setThreeDColor has been called or in grey otherwise, then the face on top.
		if (clz.is3D) {
			if (this.threedcolb) {
				g.setColor(threedc);
			} else {
				g.setColor(Color.gray);
			}
			g.drawString(clz.text, x + 1+padsize, y + 1 + fontheight+padsize);

			g.setColor(def);
			g.drawString(clz.text, x+padsize, y + fontheight+padsize);
		} else {
			g.setColor(def);
			g.drawString(clz.text, x+padsize, y + fontheight+padsize);
		}
		// The underline sits one pixel below the baseline, with a grey or threedcolor copy one
		// pixel lower for 3D text.
		if (underline) {
			g.setColor(def);
			g.drawLine(x+padsize, y + 1 + fontheight + padsize, x + fmi.stringWidth(clz.text) + padsize, y + 1 + fontheight + padsize);
			if (clz.is3D) {
				if (this.threedcolb) {
					g.setColor(threedc);
				} else {
					g.setColor(Color.gray);
				}
				g.drawLine(x+padsize, y + 2 + fontheight + padsize, x + fmi.stringWidth(clz.text) + padsize, y + 2 + fontheight + padsize);
			}
		}
		// Strikeout is drawn a quarter of the font height above the baseline.
		if (strikeout) {
			g.setColor(def);
			g.drawLine(x+padsize, y + (fontheight - fmi.getHeight() / 4)+padsize, x + fmi.stringWidth(clz.text) + padsize, y + (fontheight - fmi.getHeight() / 4)+padsize);
			if (clz.is3D) {
				if (this.threedcolb) {
					g.setColor(threedc);
				} else {
					g.setColor(Color.gray);
				}
				g.drawLine(x+padsize, 1 + y + (fontheight - fmi.getHeight() / 4)+padsize, x + fmi.stringWidth(clz.text) + padsize, 1 + y + (fontheight - fmi.getHeight() / 4)+padsize);
			}
		}
		if (!horizontal) {// Rotated text is drawn into an image first and then rotated
			g.dispose();
			java.awt.Image img15 = imagFilter(img2, clz.textangle);
			java.awt.Image img3 = createImage(new FilteredImageSource(img15.getSource(), new BrightFilter(def)));
			// The angle is normalised to 0..359 so the placement cases below cover it: -90 becomes
			// 270.
			int texang = clz.textangle%360;
			if(texang < 0)
				texang = 360 + texang;

			int x2 = clz.x;
			int y2 = clz.y;
			int w = img3.getWidth(this);
			int h = img3.getHeight(this);
			// The rotated image is shifted so the text's starting corner stays near (x, y): below
			// 90 degrees it is raised by its height, between 90 and 180 raised and moved left by
			// its width, between 180 and 270 moved left. fontheight is added back when drawing.
			if(texang >= 0 && texang < 90){
				y2 = clz.y - h;
			}else if(texang == 90){
				y2 = clz.y - h - fontheight;
			}else if(texang > 90 && texang < 180){
				y2 = clz.y - h;
				x2 = clz.x - w;
			}else if(texang >= 180 && texang < 270){
				x2 = clz.x - w;
			}
			waitForImage(img3);
			gi.drawImage(img3, x2 + clz.padsize, y2 + clz.padsize + fontheight, this);
		} else {
			if (!clz.transparenttext) {
				g.dispose();
				// The temporary image is re-created from its producer and loaded before being
				// drawn at the text position plus padsize.
				java.awt.Image img4 = createImage(img2.getSource());
				waitForImage(img4);
				gi.drawImage(img4, clz.x + clz.padsize, clz.y + clz.padsize, this);
			}
		}
	}
	public boolean hasDefProp()
	{
		return false;
	}


  public boolean hasRef()
  {
    if(ref!=0)
      return true;
    else
      return false;
  }

  // Rotates the image by the given degrees, filling uncovered pixels with the background colour
  private java.awt.Image imagFilter(java.awt.Image source,int degreesRotated)
  {
    // The output is the rotated bounding box: a 100 by 50 image gives 50 by 100 at 90 degrees and
    // about 106 by 106 at 45.
    int w1, h1;
    w1 = source.getWidth(this);
    h1 = source.getHeight(this);

    int[] pixels = new int[w1 * h1];

    ImageProducer ip = source.getSource();

    PixelGrabber pg = new PixelGrabber(ip,0,0,w1,h1,pixels,0,w1);

    try
    {
      pg.grabPixels();
    }
    catch(InterruptedException e)
    {
      System.err.println("interrupted waiting for pixels");
    }
    // Negative angles are brought into 0..359, so -90 is handled as 270.
    degreesRotated = degreesRotated%360;
    if (degreesRotated < 0) degreesRotated = 360 + degreesRotated;
    double w = w1, h = h1, degrees = degreesRotated;
    double rotateAngle = 0.017453292519943295 * degrees;

	int w2 = 0;
	int h2 = 0;

    if(degrees <= 90)
    {
		w2 = (int) (w * Math.cos(rotateAngle) + h * Math.sin(rotateAngle));
		h2 = (int) (h * Math.cos(rotateAngle) + w * Math.sin(rotateAngle));
    }
    else if(degrees <= 180)
    {
		w2 = (int) (h * Math.cos(rotateAngle -Math.PI/2) + w * Math.sin(rotateAngle - Math.PI/2));
		h2 = (int) (w * Math.cos(rotateAngle - Math.PI/2) + h * Math.sin(rotateAngle - Math.PI/2));
    }
    else if(degrees <= 270)
    {
		w2 = (int) (h * Math.sin(rotateAngle - Math.PI) + w * Math.cos(rotateAngle - Math.PI));
		h2 = (int) (w * Math.sin(rotateAngle - Math.PI) + h * Math.cos(rotateAngle - Math.PI));
    }
    else if(degrees <= 360)
    {
		w2 = (int) (h * Math.cos(rotateAngle - 3 * Math.PI / 2)+ w * Math.sin(rotateAngle - 3 * Math.PI / 2));
		h2 = (int) (w * Math.cos(rotateAngle - 3 * Math.PI / 2)+ h * Math.sin(rotateAngle - 3 * Math.PI / 2));
    }

    int[] array = new int[w2 * h2];

    int k = 0;

	// Background colour swapped to ARGB and made opaque; it fills every destination pixel whose
	// source lies outside the image.
	int backPixel = 255<<24 | ((backcolor&255)<<16)|(backcolor&65280)|((backcolor&16711680)>>16);

	int x = 0;
	int y = 0;

	for(int i2 = 0; i2 < h2; i2++)
	{
		for(int j2 = 0; j2< w2;j2++)
		{
			x = getX1(rotateAngle,w,h,j2,i2,degrees);
			y = getY1(rotateAngle,w,h,j2,i2,degrees);
			// The y bound admits y == h1; the index check below sends such lookups to the
			// background pixel.
			if(x >= 0 && y >= 0 && x < w1 && y <= h1)
			{
				if((y * w1 + x) >= (w1*h1))
					array[k++] = backPixel;
				else
					array[k++] = pixels[y *w1 + x ];
			}else{
				array[k++] = backPixel;
			}
		}
	}

    java.awt.Image rotated = createImage( new MemoryImageSource(w2,h2,ColorModel.getRGBdefault(),array,0,w2));
    source = null;

    return rotated;
  }

  public halctype invokeM(String meth,halctype ops) throws halcexcep
  {
  	// Runs a one-argument method named in ASPmeth. Number arguments go through pubopt.toInt;
  	// LoadImage, TextHeight and TextWidth return results, the others null. An unknown name returns
  	// null.
  	switch(findstring(ASPmeth, meth))
  	{
  		case 0:
  		{
  			int deg = pubopt.toInt(ops);
  			this.BrightenImage(deg);
  			return null;
  		}
  		case 1:
  		{
  			int deg = pubopt.toInt(ops);
  			this.DarkenImage(deg);
  			return null;
  		}
  		case 2:
  		{
  			int deg = pubopt.toInt(ops);
  			this.FlipImage(deg);
  			return null;
  		}
  		case 3:
  		{
  			String fname = pubopt.toString(ops);			
			boolean succeeded = this.LoadImage(fname);
  			halctype result = new halctype();
			result.type = 2;
			result.d = succeeded ? 1.0 : 0.0;
  			return result;
  		}
  		case 4:
  		{
  			// The array's sub values are used as last indices, so a sub of {2, 1} gives a 3 by 2
  			// point table; elements that come back null are stored as 0.
  			int [] dims = ((halcarr)ops.obj).sub;
  			int nmax = dims[0] + 1;
  			int mmax = dims[1] + 1;
  			int points [][] = new int[nmax][mmax];
  			for(int n = 0;n < nmax;n++)
  			{
  				for(int m = 0;m < mmax;m++)
  				{
  					halctype element = pubopt.getArrayElement(new int[]{n, m}, ops);
  					if(element != null)
  						points[n][m] = pubopt.toInt(element);
  					else
  						points[n][m] = 0;
  				}
  			}
  			PolyBezier(points);
  			return null;
  		}
  		case 5:
  		{
  			int [] dims = ((halcarr)ops.obj).sub;
  			int nmax = dims[0] + 1;
  			int mmax = dims[1] + 1;
  			int points [][] = new int[nmax][mmax];
  			for(int n = 0;n < nmax;n++)
  			{
  				for(int m = 0;m < mmax;m++)
  				{
  					halctype element = pubopt.getArrayElement(new int[]{n, m}, ops);
  					if(element != null)
  						points[n][m] = pubopt.toInt(element);
  					else
  						points[n][m] = 0;
  				}
  			}
  			Polygon(points);
  			return null;
  		}
  		case 6:
  		{
  			int [] dims = ((halcarr)ops.obj).sub;
  			int nmax = dims[0] + 1;
  			int mmax = dims[1] + 1;
  			int points [][] = new int[nmax][mmax];
  			for(int n = 0;n < nmax;n++)
  			{
  				for(int m = 0;m < mmax;m++)
  				{
  					halctype element = pubopt.getArrayElement(new int[]{n, m}, ops);
  					if(element != null)
  						points[n][m] = pubopt.toInt(element);
  					else
  						points[n][m] = 0;
  				}
  			}
  			PolyLine(points);
  			return null;
  		}
  		case 7:
  		{
  			int deg = pubopt.toInt(ops);
  			this.RotateImage(deg);
  			return null;
  		}
  		case 8:
  		{
  			int itmp = pubopt.toInt(ops);
  			// Any non-zero value turns individual mode on.
  			boolean start = itmp == 0 ? false : true;
  			this.StartAnimation(start);
  			return null;
  		}
  		case 9:
  		{
  			String text = pubopt.toString(ops);
  			int height = this.TextHeight(text);
  			halctype result = new halctype();
  			result.type = 4;
  			result.d = height;
  			return result;
  		}
  		case 10:
  		{
  			String text = pubopt.toString(ops);
  			int width = this.TextWidth(text);
  			halctype result = new halctype();
  			result.type = 4;
  			result.d = width;
  			return result;
  		}
  		case 11:
  		{
  			int deg = pubopt.toInt(ops);
  			this.TintImage(deg);
  			return null;
  		}
  	}
  	return null;
  }

  public halctype invokeM(String meth,halctype[] ops) throws halcexcep
  {
  	// Runs a multi-argument method named in ASPmeths, taking arguments by position. For Arc,
  	// Chord, Pie, Ellipse, FillRect, FrameRect and Rectangle the third and fourth values are used
  	// as the second corner, whatever the local names say. Unknown names return null.
  	switch(findstring(ASPmeths, meth))
  	{
  		case 0:
  		{
  			int delay = pubopt.toInt(ops[0]);
  			int transparent = pubopt.toInt(ops[1]);
  			boolean isTransparent = (transparent == 0  ?  false  :  true);
  			int transparentColor = pubopt.toInt(ops[2]);
  			this.AddAnimationControl(delay,isTransparent,transparentColor);
  			return null;
  		}
  		case 1:
  		{
  			String fname = pubopt.toString(ops[0]);
  			int x = pubopt.toInt(ops[1]);
  			int y = pubopt.toInt(ops[2]);
  			boolean succeeded = this.AddImage(fname,x,y);
  			halctype result = new halctype();
				result.type = 2;
				result.d = succeeded ? 1.0 : 0.0;
  			return result;
  		}
  		case 2:
  		{
  			String fname = pubopt.toString(ops[0]);
  			int x = pubopt.toInt(ops[1]);
  			int y = pubopt.toInt(ops[2]);
  			int trans = pubopt.toInt(ops[3]);			
			boolean succeeded = this.AddImageTransparent(fname,x,y,trans);
  			halctype result = new halctype();
				result.type = 2;
				result.d = succeeded ? 1.0 : 0.0;
  			return result;
  		}
  		case 3:
  		{
  			int x = pubopt.toInt(ops[0]);
  			int y = pubopt.toInt(ops[1]);
  			int radius = pubopt.toInt(ops[2]);
  			double stangle = pubopt.toDouble(ops[3]);
  			double swangle = pubopt.toDouble(ops[4]);
  			this.AngleArc(x, y, radius, stangle, swangle);
  			return null;
  		}
  		case 4:
  		{
  			int x = pubopt.toInt(ops[0]);
  			int y = pubopt.toInt(ops[1]);
  			int width = pubopt.toInt(ops[2]);
  			int height = pubopt.toInt(ops[3]);
  			int x1 = pubopt.toInt(ops[4]);
  			int y1 = pubopt.toInt(ops[5]);
  			int x2 = pubopt.toInt(ops[6]);
  			int y2 = pubopt.toInt(ops[7]);
  			Arc(x, y, width, height, x1, y1, x2, y2);
  			return null;
  		}
  		case 5:
  		{
  			int x = pubopt.toInt(ops[0]);
  			int y = pubopt.toInt(ops[1]);
  			int width = pubopt.toInt(ops[2]);
  			int height = pubopt.toInt(ops[3]);
  			int x1 = pubopt.toInt(ops[4]);
  			int y1 = pubopt.toInt(ops[5]);
  			int x2 = pubopt.toInt(ops[6]);
  			int y2 = pubopt.toInt(ops[7]);
  			Chord(x, y, width, height, x1, y1, x2, y2);
  			return null;
  		}
  		case 6:
  		{
  			int main = pubopt.toInt(ops[0]);
  			int num = pubopt.toInt(ops[1]);
  			boolean ditem = (num == 0  ?  false  :  true);
  			this.CreateButton(main,ditem);
  			return null;
  		}
  		case 7:
  		{
  			int x = pubopt.toInt(ops[0]);
  			int y = pubopt.toInt(ops[1]);
  			int width = pubopt.toInt(ops[2]);
  			int height = pubopt.toInt(ops[3]);
  			this.CropImage(x, y, width, height);
  			return null;
  		}
  		case 8:
  		{
  			int x = pubopt.toInt(ops[0]);
  			int y = pubopt.toInt(ops[1]);
  			int width = pubopt.toInt(ops[2]);
  			int height = pubopt.toInt(ops[3]);
  			Ellipse(x,y,width,height);
  			return null;
  		}
  		case 9:
  		{
  			int x = pubopt.toInt(ops[0]);
  			int y = pubopt.toInt(ops[1]);
  			int width = pubopt.toInt(ops[2]);
  			int height = pubopt.toInt(ops[3]);
  			FillRect(x,y,width,height);
  			return null;
  		}
  		case 10:
  		{
  			int x = pubopt.toInt(ops[0]);
  			int y = pubopt.toInt(ops[1]);
  			int border = pubopt.toInt(ops[2]);
  			int fillc = pubopt.toInt(ops[3]);
  			this.FloodFill(x, y, border, fillc);
  			return null;
  		}
  		case 11:
  		{
  			int x = pubopt.toInt(ops[0]);
  			int y = pubopt.toInt(ops[1]);
  			int width = pubopt.toInt(ops[2]);
  			int height = pubopt.toInt(ops[3]);
  			this.FrameRect(x, y, width, height);
  			return null;
  		}
  		case 12:
  		{
  			int x = pubopt.toInt(ops[0]);
  			int y = pubopt.toInt(ops[1]);
  			int rad = pubopt.toInt(ops[2]);
  			// Arguments are begin colour, end colour and direction.
  			this.GradientOneWay(x, y, rad);
  			return null;
  		}
  		case 13:
  		{
  			int x = pubopt.toInt(ops[0]);
  			int y = pubopt.toInt(ops[1]);
  			int width = pubopt.toInt(ops[2]);
  			int height = pubopt.toInt(ops[3]);
  			// Arguments are begin colour, end colour, direction and the minimum/maximum choice.
  			this.GradientTwoWay(x, y, width, height);
  			return null;
  		}
  		case 14:
  		{
  			int x = pubopt.toInt(ops[0]);
  			int y = pubopt.toInt(ops[1]);
  			this.LineTo(x, y);
  			return null;
  		}
  		case 15:
  		{
  			// The first argument's obj must hold a byte array; the second is passed as offset,
  			// which LoadBlob does not use.
  			byte[] bdata = (byte [])(ops[0].obj);
  			int iblen = pubopt.toInt(ops[1]);
  			boolean succeeded = this.LoadBlob(bdata,iblen);
  			halctype result = new halctype();
				result.type = 2;
				result.d = succeeded ? 1.0 : 0.0;
  			return result;
  		}
  		case 16:
  		{
  			int x = pubopt.toInt(ops[0]);
  			int y = pubopt.toInt(ops[1]);
  			int width = pubopt.toInt(ops[2]);
  			int height = pubopt.toInt(ops[3]);
  			int x1 = pubopt.toInt(ops[4]);
  			int y1 = pubopt.toInt(ops[5]);
  			int x2 = pubopt.toInt(ops[6]);
  			int y2 = pubopt.toInt(ops[7]);
  			Pie(x, y, width, height, x1, y1, x2, y2);
  			return null;
  		}
  		case 17:
  		{
  			int x = pubopt.toInt(ops[0]);
  			int y = pubopt.toInt(ops[1]);
  			int width = pubopt.toInt(ops[2]);
  			int height = pubopt.toInt(ops[3]);
  			this.Rectangle(x, y, width, height);
  			return null;
  		}
  		case 18:
  		{
  			int x = pubopt.toInt(ops[0]);
  			int y = pubopt.toInt(ops[1]);
  			this.Resize(x, y);
  			return null;
  		}
  		case 19:
  		{
  			int x = pubopt.toInt(ops[0]);
  			int y = pubopt.toInt(ops[1]);
  			int x1 = pubopt.toInt(ops[2]);
  			int y1 = pubopt.toInt(ops[3]);
  			int width = pubopt.toInt(ops[4]);
  			int height = pubopt.toInt(ops[5]);
  			// Arguments are the two corners followed by the corner arc width and height.
  			this.RoundRect(x, y, x1, y1, width, height);
  			return null;
  		}
  		case 20:
  		{
  			int x = pubopt.toInt(ops[0]);
  			int y = pubopt.toInt(ops[1]);
  			int c = pubopt.toInt(ops[2]);
  			this.SetPixel(x, y, c);
  			return null;
  		}
  		case 21:
  		{
  			String text = pubopt.toString(ops[0]);
  			int x = pubopt.toInt(ops[1]);
  			int y = pubopt.toInt(ops[2]);
  			int num = pubopt.toInt(ops[3]);
  			boolean fnum = (num == 0  ?  false  :  true);
  			this.TextOut(text, x, y, fnum);
  			return null;
  		}
  	}
  	return null;
  } //need to keep track of if the font
                                            //color has changed.
  /*
  *   nextText, draws the text and remembers the position of the end
  *   of the text in linex.
  */
  public void nextText(String str, int x, int y, boolean linefeed)
  {
      // With AutoSize on and a canvas present, the canvas first grows to fit the text, keeping its
      // old content; the new area is not filled. A 100 by 50 canvas with an 80-pixel-wide line at
      // x 40 and padsize 0 becomes 120 wide.
      linex = x;
      liney = y;

      int     tmpsize = ( getFontSize() + 3);
      String  tmpfontname = getFontName();
      boolean tmpbold = getBold();
      boolean tmpitalic = getItalic();
      int     tmpfontcolor = getFontColor();
      int     intbold = 0;
      int     intitalic = 0;

      if (tmpbold)
          intbold |= java.awt.Font.BOLD;

      if (tmpitalic)
          intitalic |= java.awt.Font.ITALIC;

      int thestyle = intbold | intitalic;
      Font tmpfont = new Font(tmpfontname, thestyle, tmpsize);

      int maxwidth = 0;
      int maxheight = 0;

      FontMetrics  f = null;

      if (tmpfont != null)
      {
          f = getFontMetrics(tmpfont);
          if (f != null)
          {
              maxwidth = linex + f.stringWidth(str) + padsize;
              maxheight = liney + f.getHeight() + padsize;

              if (autosize == true && (maxwidth > this.maxX
                          || maxheight > this.maxY) && PaintImage != null)
              {
                  //there is already an image present, we must draw current image to new
                  //one and make this the image object.
                  //*only* do this if one of the width or height had changed!
                  this.maxX = Math.max(maxwidth, this.maxX);
                  this.maxY = Math.max(maxheight, this.maxY);

                  show();
                  java.awt.Image pttmp = createImage(this.maxX, this.maxY);

                  Graphics mt = pttmp.getGraphics();
                  mt.drawImage(PaintImage, 0, 0, this);
                  mt.dispose();

                  PaintImage = pttmp;
                  pttmp = null;
                  Gg.dispose();
                  Gg = PaintImage.getGraphics();

                  setVisible(false);

              }
          }

          // linex moves past the text plus padsize, so getX reports where the next text would
          // start.
          linex = linex + f.stringWidth(str) + padsize;
      }

      TextOutClz txt = new TextOutClz(str, x,y,linefeed,tmpsize,tmpfontname,this.fbold
                          ,this.fitalic,tmpfontcolor,padsize,this.textangle,this.transparenttext);

      if (PaintImage == null)
      {
          return; //do not draw to a null image.
      }

      handleTextOut(Gg, txt);
  }

  public void nextTextOFenter(String str, int x, int y, boolean linefeed)
  {
      // Same growth and drawing as nextText, but the pen position is left alone; TextOut uses it
      // for every line except the last.
      boolean tmpbold = getBold();
      boolean tmpitalic = getItalic();
      int     tmpsize = ( getFontSize() + 3);
      String  tmpfontname = getFontName();
      int     intbold = 0;
      int     intitalic = 0;

      if (tmpbold)
          intbold |= java.awt.Font.BOLD;

      if (tmpitalic)
          intitalic |= java.awt.Font.ITALIC;

      int thestyle = intbold | intitalic;

      Font tmpfont = new Font(tmpfontname, thestyle, tmpsize);

      int maxwidth = 0;
      int maxheight = 0;

      FontMetrics  f = null;

      if (tmpfont != null)
      {
          f = getFontMetrics(tmpfont);

          if (f != null)
          {
              maxwidth = x + f.stringWidth(str) + padsize;
              maxheight = y + f.getHeight() + padsize;

              if (autosize == true && (maxwidth > this.maxX
                          || maxheight > this.maxY) && PaintImage != null)
              {
                  //there is already an image present, we must draw current image to new
                  //one and make this the image object.
                  //*only* do this if one of the width or height had changed!
                  this.maxX = Math.max(maxwidth, this.maxX);
                  this.maxY = Math.max(maxheight, this.maxY);

                  show();
                  java.awt.Image pttmp = createImage(this.maxX, this.maxY);

                  Graphics mt = pttmp.getGraphics();
                  mt.drawImage(PaintImage, 0, 0, this);
                  mt.dispose();

                  PaintImage = pttmp;
                  pttmp = null;
                  Gg.dispose();
                  Gg = PaintImage.getGraphics();

                  setVisible(false);
              }
          }
      }
      int tmpfontcolor = getFontColor();
      TextOutClz txt = new TextOutClz(str, x,y,linefeed,tmpsize,tmpfontname,this.fbold
                          ,this.fitalic,tmpfontcolor,padsize,this.textangle,this.transparenttext);
      if (Gg == null || PaintImage == null)
      {
          return; //do not attempt to draw to null image
      }

      handleTextOut(Gg, txt);
  }

  public void setAntiAliasText(boolean anti)
  {
      this.antialastext = anti;
  }
  public void setAutoClear(boolean autoclear)
  {
      this.autoclear = autoclear;
  }

  public void setAutoSize(boolean autosize)
  {
      this.autosize = autosize;
  }
  public void setBackgroundColor(int color)
  {
      backcolor = color;
  }
  /**
   * Rebuilds the window's font from size, name and style, so TextHeight and TextWidth measure with
   * it; the text helpers build their own Font from the same fields.
   */
  public void setBold(boolean tf)
  {
      fbold = tf;

      int     tmpsize = ( getFontSize() + 3);
      String  tmpfontname = getFontName();
      boolean tmpbold = fbold;
      boolean tmpitalic = getItalic();
      int     intbold = 0;
      int     intitalic = 0;

      if (tmpbold)
          intbold |= java.awt.Font.BOLD;

      if (tmpitalic)
          intitalic |= java.awt.Font.ITALIC;

      int thestyle = intbold | intitalic;

      java.awt.Font tmpfont = new java.awt.Font(tmpfontname, thestyle, tmpsize);

      this.setFont(tmpfont);

  }
  public void setBrushColor(int color)
  {
      brushcolor = color;
  }
  public void setBrushStyle(int style)
  {
      // Styles outside 0..7 become 1.
      if (style < 0 || style > 7)
          style = 1;
      brushstyle = style;
  }
  public void setDeftProp(halc.datatype.halctype arg) throws halcexcep
  {
  }
  public void setError(String err)
  {
      error = err;
  }
  public void setExpires(String exp)
  {
      expire = exp;
  }

  public void setFileName(String file)
  {
      filename = file;
  }


  public void setFontColor(int color)
  {
      // Also marks the colour as set, so getFontColor returns it instead of 0.
      fontcolor= color;
      fontcolorchange = true;
  }
  public void setFontName(String arg)
  {
        ftname = arg;

        int     tmpsize = ( getFontSize() + 3);
        boolean tmpbold = getBold();
        boolean tmpitalic = getItalic();
        int     intbold = 0;
        int     intitalic = 0;

        if (tmpbold)
            intbold |= java.awt.Font.BOLD;

        if (tmpitalic)
            intitalic |= java.awt.Font.ITALIC;

        int thestyle = intbold | intitalic;

        java.awt.Font tmpfont = new java.awt.Font(arg, thestyle, tmpsize);

        this.setFont(tmpfont);
  }
  public void setFontSize(int arg)
  {
       // Stores the value plus 3: setFontSize(12) keeps 15, builds a 15-point Font, and
       // getFontSize reports 12 again.
       arg = arg + 3;
       size = arg;

       String  tmpfontname = getFontName();
       boolean tmpbold = getBold();
       boolean tmpitalic = getItalic();
       int     intbold = 0;
       int     intitalic = 0;

       if (tmpbold)
          intbold |= java.awt.Font.BOLD;

        if (tmpitalic)
            intitalic |= java.awt.Font.ITALIC;

        int thestyle = intbold | intitalic;

        java.awt.Font tmpfont = new java.awt.Font(tmpfontname, thestyle, size);

        this.setFont(tmpfont);
  }
  public void setImage(byte arg[]) throws halcexcep
  {
      // Setting the image is not supported: it throws error 81, which setProp swallows.
      halcexcep lhalex = new halcexcep( 81, "SelmeRo.Image",
                            "halc.com.util.CompErrRes");
      throw lhalex;
  }

  public void setImageFormat(int arg)
  {
          imageformat = arg;
  }

  public void setItalic(boolean tf)
  {
      fitalic = tf;

      int     tmpsize = ( getFontSize() + 3);
      String  tmpfontname = getFontName();
      boolean tmpbold = getBold();
      boolean tmpitalic = fitalic;
      int     intbold = 0;
      int     intitalic = 0;

      if (tmpbold)
          intbold |= java.awt.Font.BOLD;

      if (tmpitalic)
          intitalic |= java.awt.Font.ITALIC;

      int thestyle = intbold | intitalic;

      java.awt.Font tmpfont = new java.awt.Font(tmpfontname, thestyle, tmpsize);

      this.setFont(tmpfont);


  }
  public void setJPEGQuality(int perc)
  {
      this.jpeg = perc;
  }

  public void setMaxX(int arg)
  {
      // The width includes padding on both sides, so padsize must be set first: padsize 5 and 100
      // give 110.
      maxX = arg + (padsize * 2);

      // With an image present it is resized keeping old contents and without a background fill,
      // and the window is hidden again.
      if (PaintImage != null)
      {
        //there is already an image present, we must draw current image to new
        //one and make this the image object.

        show();
        java.awt.Image pttmp = createImage(maxX, maxY);

        pttmp.getGraphics().drawImage(PaintImage, 0, 0, this);

        PaintImage = pttmp;
        pttmp = null;
        Gg = PaintImage.getGraphics();
        setVisible(false);
        return;
      } else
      {
          //MAXY = 0 then we dont fill this image YET.
          if (maxY != 0)
          {
              //image has not been created, we MUST create the image with background
              //colour fill.
              show();

              PaintImage = createImage(maxX, maxY);
              Gg = PaintImage.getGraphics();
              setVisible(false);
          }
          else
          {
              //do not create the image and fill yet.
          return;
          }
      }

      // Reached only for a newly created canvas, which is filled with the background colour; the
      // first of setMaxX and setMaxY, called while the other is still 0, creates nothing.
      java.awt.Color tmpc = getJavaColor(backcolor);

      Gg.setColor(tmpc);
      Gg.fillRect(0, 0, maxX, maxY);
  }
  public void setMaxY(int arg)
  {
      // Mirror of setMaxX for the height, also padded on both sides.
      maxY = arg + (padsize * 2);

      if (PaintImage != null)
      {
        //there is already an image present, we must draw current image to new
        //one and make this the image object.

        show();


          java.awt.Image pttmp = createImage(maxX, maxY);
          pttmp.getGraphics().drawImage(PaintImage, 0, 0, this);

          this.PaintImage = pttmp;
          pttmp = null;
          Gg = this.PaintImage.getGraphics();
          setVisible(false);
          return;

      } else
      {
          //MAXX = 0 then we dont fill this image YET.
          if (maxX != 0)
          {
              //image has not been created, we MUST create the image with background
              //colour fill.
              show();

              PaintImage = createImage(maxX, maxY);
              Gg = PaintImage.getGraphics();
              setVisible(false);
          }
          else
          {
              //do not create the image and fill yet.
              return;
          }
      }

      java.awt.Color tmpc = getJavaColor(backcolor);

      Gg.setColor(tmpc);
      Gg.fillRect(0, 0, maxX, maxY);

  }
  public void setPadSize(int arg)
  {
      padsize = arg;
  }
  public void setPenColor(int color)
  {
      pencolor = color;
  }
  public void setPenStyle(int ps)
  {
      penstyle = ps;
  }
  public void setPenWidth(int pensize)
  {
      // A width above 1 switches the pen to style 6; going back to width 1 leaves the style as it
      // is.
      penwidth = pensize;

      if (penwidth > 1)
          penstyle = 6;
  }
  public void setProgressiveJPEGEncoding(boolean pjpg)
  {
      projpg  = pjpg;
  }
  public void setProp(String propname, halc.datatype.halctype value) throws halcexcep
  {
  // Writes the named property. Only writable names have cases; actions, read-only names and
  // unknown names fall to default and are ignored. The order of the cases does not matter, only
  // their numbers, which come from ASPprop.
  switch (findstring(ASPprop, propname))
  {
  default:
    return;

  case 1:
    setAntiAliasText(pubopt.toInt(value) != 0);
    return;

  case 2:
    setAutoClear(pubopt.toInt(value) != 0);
    return;

  case 3:
    setAutoSize(pubopt.toInt(value) != 0);
    return;

  case 4:
    setBackgroundColor(pubopt.toInt(value));
    return;

  case 6:
    setBold(pubopt.toInt(value) != 0);
    return;

  case 7:
    setBrushColor(pubopt.toInt(value));
    return;

  case 8:
    setBrushStyle(pubopt.toInt(value));
    return;

  case 13:
    setError(pubopt.toString(value));
    return;

  case 14:
    setExpires(pubopt.toString(value));
    return;

  case 15:
    setFileName(pubopt.toString(value));
    return;

  case 17:
    setFontColor(pubopt.toInt(value));
    return;

  case 18:
    setFontName(pubopt.toString(value));
    return;

  case 19:
    setFontSize(pubopt.toInt(value));
    return;

  case 20:
    try
    {
      // Writing Image raises error 81 in setImage, which is swallowed here, so the write has no
      // effect.
      setImage(null);
    }
    catch(java.lang.Exception e)
    {}
    return;

  case 21:
    setImageFormat(pubopt.toInt(value));
    return;

  case 22:
    setItalic(pubopt.toInt(value) != 0);
    return;

  case 23:
    setJPEGQuality(pubopt.toInt(value));
    return;

  case 24:
    setMaxX(pubopt.toInt(value));
    return;

  case 25:
    setMaxY(pubopt.toInt(value));
    return;

  case 42:
    setY(pubopt.toInt(value));
    return;

  case 41:
    setX(pubopt.toInt(value));
    return;

  case 28:
    setPenStyle(pubopt.toInt(value));
    return;

  case 27:
    setPenColor(pubopt.toInt(value));
    return;

  case 29:
    setPenWidth(pubopt.toInt(value));
    return;

  case 34:
    setStrikeout(pubopt.toInt(value) != 0);
    return;

  case 39:
    setUnderline(pubopt.toInt(value) != 0);
    return;

  case 40:
    setVersion(pubopt.toString(value));
    return;

  case 37:
    setThreeDColor(pubopt.toInt(value));
    return;

  case 31:
    setRegisteredTo(pubopt.toString(value));
    return;

  case 26:
    setPadSize(pubopt.toInt(value));
    return;

  case 30:
    setProgressiveJPEGEncoding(pubopt.toInt(value) != 0);
    return;

  case 38:
    setTransparentText(pubopt.toInt(value) != 0);
    return;

  case 36:
    setTextAngle(pubopt.toInt(value));
    return;
  }
  }

  public void setProp(String s, halctype aflctype[]) throws halcexcep
  {
  }
  public void setRegisteredTo(String reg)
  {
      registered = reg;
  }
  public void setStrikeout(boolean sout)
  {
      strikeout = sout;
  }
  public void setTextAngle(int arg)
  {
      textangle = arg;
  }
  public void setThreeDColor(int color)
  {
    // From now on shadows of 3D text use threedcolor instead of grey.
    threedcolb  =true;
    threedcolor = color;
  }
  public void setTransparentText(boolean trans)
  {
      this.transparenttext = trans;
  }
  public void setUnderline(boolean under)
  {
      underline = under;
  }

  public void setVersion(String s)
  {
        // no-op
  }
  public void setX(int x)
  {
      linex = x;
  }
  public void setY(int y)
  {
      liney = y;
  }
    /**
     * Returns a copy of the image in which the pixels of the colour transcolor are made fully
     * transparent.
     */
    public synchronized java.awt.Image transphandlepixels(java.awt.Image img, int transcolor)
    {
        int           width  = img.getWidth(this);
        int           height = img.getHeight(this);
        int[]         pixels = new int[width * height];
        PixelGrabber  pg     = new PixelGrabber(img, 0, 0, width, height, pixels, 0, width);

        try
        {
            pg.grabPixels();
        }
        catch (InterruptedException e)
        {
            System.err.println("interrupted waiting for" + " pixels!");

            return null;
        }

        if ((pg.getStatus() & ImageObserver.ABORT) != 0)
        {
            System.err.println("image fetch aborted or" + " errored");

            return null;
        }

        // The key colour has red in its low byte and is swapped to RGB; the comparison ignores
        // alpha, so key 0x0000FF clears pure red pixels of any opacity.
        int rgb = getJavaColorInt(transcolor);

        for (int y = 0, p = 0; y < height; y++)
        {
            for (int x = 0; x < width; x++, p++)
            {
                if ((pixels[p] & 0xffffff) == rgb)
                    pixels[p] = this.transphandlesinglepixel(pixels[p], 0);
            }
        }

        // The pixels are ARGB in the default model, so the zero alpha byte from
        // transphandlesinglepixel is honoured by the created image.
        java.awt.Image newone = createImage(new MemoryImageSource(width, height, ColorModel.getRGBdefault(),
                                                                  pixels, 0, width));

        pixels = null;

        return newone;
    }

/*******************************************************************************
 * METHOD: transphandlesinglepixel
 *
 * DESCRIPTION:  Method to be called for each picture element needing
 *               alpha change
 *
 * INPUT: the pixel data, and the trans byte value.
 *
 * RETURNS: the changed pixel.
 *
 ******************************************************************************/
    public int transphandlesinglepixel(int pixel, int transbyte)
    {
        // Replaces the alpha byte with transbyte and keeps the colour: 0xFFFF0000 with 0 becomes
        // 0x00FF0000.
        int transbits = (transbyte != 0) ? transbyte
                                         : 0;

        /*
         * see ColorModel.getRGBdefault for default bit setup below
         * bits 24-31 are ALPHA, 16-23 are RED, 8-15 are GREEN, 0-7 are BLUE
         */
        /*
         * change the pixel representation, replacing the alpha byte
         * with the trans byte
         */
        int newpix = (transbits << 24) | (((pixel >> 16) & 0xff) << 16) | (((pixel >> 8) & 0xff) << 8) | ((pixel >> 0) & 0xff);

        pixel = 0;

        return newpix;
    }

    /**
     * Blocks until the given image has been loaded.
     */
    public void waitForImage(java.awt.Image image)
    {
        // we need to wait for the image to load
        MediaTracker tracker = new MediaTracker(this);

        // tell it what to load, and wait till
        // everything gets loaded.
        try
        {
            // Registers the image under id 0 and blocks until loading ends, whether it loaded or
            // failed; an interrupt prints a stack trace and returns early.
            tracker.addImage(image, 0);

            tracker.waitForAll();
        }
        catch (InterruptedException ie)
        {
            ie.printStackTrace();
        }
    }
} // end of Image class
