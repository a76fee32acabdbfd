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

/**
 * Offscreen drawing surface: PaintImage holds the picture and Gg is its Graphics, so drawing calls
 * return quietly while Gg is null; methods that rebuild PaintImage also replace Gg, so the two
 * stay paired.
 */
public class Image extends Window implements halcwrap,IASPCom {

	Graphics Gg=null;
	java.awt.Image PaintImage=null;
	private static final String alias="iASP_Image 1.000";
	Point currentPoint=new Point(0,0);
	boolean beginpath=false;
	boolean endpath=false;
	boolean isStart=false;
	boolean startAnimation=false;
	AnimatorImage[] animatorimage=new AnimatorImage[0];
	boolean isAdd=false;
	boolean openpath=false;
	int[][] Polyon=null;
	java.awt.Image imgdraw;
	java.awt.Image changeimg;
	// setting Default Group of Properties
	
	private boolean autosize=true;
	private int brushstyle=0; //0=solid / 1=clear /2=halfcross /3=vertical /4=horizontal /5=diagonalcross
	private int brushcolor=0;
	private int size=10; // range 1-2000
	private String ftname="MS Sans Serif"; // "MS Sans Serif" or  "System" or "Fixedsys" or "Small Fonts" or "WingDings"or "Symbol"
	private boolean fbold=false; //no=false/yes=true
	private boolean fitalic=false; //no=false/yes=true	
	private int fontcolor=0;
	private boolean underline=false; //no=false/yes=true
	private boolean strikeout=false; //no=false/yes=true
	private String filename=null; //"aaaa.ISP" File to use for saving image
	private int imageformat=1; // 1=Jpg 2=Gif 3=Png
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
	private int degree=0; //Degree of brightness to add or decrease
	private int ddegree=0;
	private int linex=0;
	private int liney=0;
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
	private int textangle=0;
	private int wbutton=0;
	private boolean creatb=false;
	private int style=0;
	private int flipimage=0;  //0 = Horizontal 1 = Vertical  2 = Both
	private boolean changeFlip=false;
	private int ref=0;
	private byte[] loadblob;
	private boolean loadimage=false;
	private boolean _resize=false;
	private int resize_width=0;
	private int resize_height=0;
	private boolean fontcolorchange=false;
	int degress=0;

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
		private String ASPmeth[] = {
			"BrightenImage","DarkenImage","FlipImage","LoadImage","PolyBezier",
			"Polygon","PolyLine","RotateImage","StartAnimation","TextHeight",
			"TextWidth","TintImage"};
		private String ASPmeths[]={ 
			"AddAnimationControl", "AddImage", "AddImageTransparent", "AngleArc", "Arc",
			"Chord", "CreateButton", "CropImage", "Ellipse", "FillRect",
			"FloodFill", "FrameRect", "GradientOneWay", "GradientTwoWay", "LineTo",
			"LoadBlob", "Pie", "Rectangle", "Resize", "RoundRect",
			"SetPixel", "TextOut" }; 
	public Image() {
		super(saveIspPicture.frame);
		setSize(100,20);
		setLocation(-500, -500);
	}
	public void AddAnimationControl(int intDelay, boolean bolTransparent, int intTransparentColor)throws halcexcep {
		try{
			// Frames can only be added once isStart is true; otherwise error 81 is thrown and
			// caught by the handler below.
			if(!isStart)
				throw new halcexcep(81,"SelmeRo.Image","halc.com.util.CompErrRes");
			else
			{
				// The frame list grows by one slot per call, copying the old entries, so frames
				// keep the order in which they were added.
				AnimatorImage[] tempImage=new AnimatorImage[animatorimage.length+1];
				System.arraycopy(animatorimage,0,tempImage,0,animatorimage.length);
				tempImage[animatorimage.length]=new AnimatorImage();
				animatorimage=tempImage;
				// The current canvas becomes the new frame, and PaintImage is then swapped for a
				// fresh copy; later drawing goes to the copy and leaves the stored frame
				// unchanged.
				animatorimage[animatorimage.length-1].image = PaintImage;
				java.awt.Image tempImages=PaintImage;
				// PaintImage must already exist here; if it is null this throws, and the catch
				// below only prints it, so no frame is added and no error reaches the caller.
				PaintImage = createImage(PaintImage.getWidth(this), PaintImage.getHeight(this));
				Gg = PaintImage.getGraphics();
				Gg.drawImage(tempImages, 0, 0, this);
				animatorimage[animatorimage.length-1].intDelay=intDelay;
				animatorimage[animatorimage.length-1].bolTransparent=bolTransparent;
				animatorimage[animatorimage.length-1].intTransparentColor=intTransparentColor;
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	public boolean AddImage(String filename, int MaxWidth, int MaxHeight)throws halcexcep {
		java.awt.Image newimg;
		// Jimi is probed by name first so that a missing library gives error 80 instead of a class
		// loading error at the Jimi call.
		try {
			Class.forName("com.sun.jimi.core.Jimi");				
		} catch (ClassNotFoundException e) {
			throw new halcexcep(80,"SelmeRo.Image","halc.com.util.CompErrRes");
		}
		newimg=Jimi.getImage(filename);
		if(newimg==null)
			return false;
		// Waits for the image to load fully before drawing.
		waitForImage(newimg);
		// Gg is used without a null check, so this throws when nothing has been drawn yet or after
		// ClearImage; AddImageTransparent checks for this case.
		Gg.drawImage(newimg,0,0,this);						 
		return true;
	}
	public void AddImageToAnimation()throws halcexcep {
		if(!isStart)
			throw new halcexcep(81,"SelmeRo.Image","halc.com.util.CompErrRes");
	}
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
		// Pixels matching alphacolor are turned transparent before the image is drawn at (x, y).
		tmpimg=transphandlepixels(newimg,alphacolor);
		if(Gg!=null)
			Gg.drawImage(tmpimg,x,y,this);
		return true;
	}





	public void AngleArc(int x, int y, int arclength, double beginangle,double sweepangle)  {  

		int stangle=(int)beginangle;
		// The sweep is cut to under one full turn, so 370 becomes 10 and -370 becomes -10; both
		// angles are truncated to whole degrees.
		int endangle=(int)sweepangle%360;  

		if(Gg==null) return;  

		// The line endpoint is found on the circle at beginangle, with y flipped because screen y
		// grows downward; for x=100, y=100, arclength=50 and beginangle 90 this gives (100, 50).
		int ptx=x+(int)(arclength*Math.cos(beginangle*Math.PI/180));
		int pty=y-(int)(arclength*Math.sin(beginangle*Math.PI/180));
		int pc[][]=new int[2][2];  
		pc[0][0]=ptx;
		pc[0][1]=pty;
		pc[1][0]=currentPoint.x;
		pc[1][1]=currentPoint.y;
		// A line joins the current point and the start of the arc, as the lead-in for the arc.
		PolyLine(pc);
		// Pen styles 0-4 and 6 draw; style 5 (clear) and unknown styles draw only the lead-in
		// line.
		switch(penstyle){
		case 0:

			Gg.setColor(getJavaColor(getPenColor()));
			Gg.drawArc(x-arclength,y-arclength,2*arclength,2*arclength,stangle,endangle);

			break;
		case 1:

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
	public void Arc(int x1, int y1, int x2, int y2, int x3, int y3,int x4, int y4)  {
		int stangle;
		int endangle;
		int bgcolor=getJavaColorInt(getBackgroundColor());
		// Pi gets the two corner points and the start and end points, along with the background
		// colour and pen style; its getColor gives the stroke colour.
		Pi pi=new Pi(x1,y1,x2,y2,x3,y3,x4,y4,bgcolor,penstyle);
		if(Gg==null) return;

		Gg.setColor(pi.getColor());
		// Centre of the bounding box; for (10,10)-(110,60) this is (60,35).
		double centerx=Math.abs(pi.x2-pi.x1)/2+pi.x1;
		double centery=Math.abs(pi.y2-pi.y1)/2+pi.y1;
		double xp=pi.x3-centerx;
		double yp=pi.y3- centery;
		double xpp=pi.x4-centerx;
		double ypp=pi.y4- centery;
		stangle=calcAngle(xp,yp);
		endangle=calcAngle(xpp,ypp);

		switch(pi.penstyle){
		case 0:

			// Sweeps run from start to end; when start > end the sweep wraps past 0, so start 300
			// and end 30 give 360-300+30 = 90 degrees. Equal angles draw the full 360.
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
	public void Arcwidth(Graphics grf,int x1,int y1,int x2,int y2,int stangle,int endangle,int penwidth,Color color){

		grf.setColor(color);
		int i=0;
		// Wider pens are drawn as penwidth nested arcs. Each pass keeps the same corner and
		// shrinks width and height by i, so the extra width falls inward toward one side, not
		// evenly around the arc.
		while(i<penwidth){
			// These tests choose the top-left corner for each way the two points can be ordered.
			// Equal coordinates fall through to the last branch.
			int ii=(x1<x2)&(y1<y2)?1:0;
			int iii=(x2<x1)&(y2<y1)?1:0;
			int iiii=(x1<x2)&(y1>y2)?1:0;

			if(ii!=0)
				grf.drawArc(x1,y1,x2-x1-i,y2-y1-i,stangle,endangle);
			else if(iii!=0)
				grf.drawArc(x2,y2,x1-x2-i,y1-y2-i,stangle,endangle);
			else if(iiii!=0)
				grf.drawArc(x1,y2,x2-x1-i,y1-y2-i,stangle,endangle);
			else
				grf.drawArc(x2,y1,x1-x2-i,y2-y1-i,stangle,endangle);
			i++;
		}
	}
	public void BeginPath()  {beginpath=true;}




	public void BrightenImage(int degree)  {
		this.degree=degree;
		IniFont();
		// The brightness is stored, and fonts are set up, even when there is no canvas to change.
		if(PaintImage==null) return;
		java.awt.Image img=Brightenhandlepixels(PaintImage,this.degree);
		// The result is copied into a fresh drawable image because a MemoryImageSource image
		// cannot give a Graphics for later drawing.
		PaintImage = createImage(img.getWidth(this), img.getHeight(this));
		Gg = PaintImage.getGraphics();
		Gg.drawImage(img, 0, 0, this);
	}
	public synchronized java.awt.Image Brightenhandlepixels(java.awt.Image inImage,int degree) {
		int w = inImage.getWidth(this);
		int h = inImage.getHeight(this);
		int[] pix = new int[w * h];
		PixelGrabber pg = new PixelGrabber(inImage, 0, 0, w, h, pix, 0, w);

		try {
			pg.grabPixels();
		} catch (InterruptedException e) { 
			System.err.println("interrupted waiting for pixels!");
			// Returns null when the grab is interrupted or aborted; the callers do not check for
			// this and would throw on img.getWidth.
			return null;
		}
		if ((pg.getStatus() & ImageObserver.ABORT) != 0) {
			System.err.println("image fetch aborted or errored");
			return null;
		}
		int index = 0;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				pix[index] = Brightenhandlesinglepixel(pix[index],degree);
				index++;
			}
		}
		java.awt.Image outImage=this.createImage(new MemoryImageSource(w, h, ColorModel.getRGBdefault(), pix, 0, w));
		return outImage;
	}
	public int Brightenhandlesinglepixel(int pix,int ddegree) {
		int alpha = (pix >> 24) & 0xff;
		int red   = (pix >> 16) & 0xff;
		int green = (pix >> 8)	& 0xff;
		int blue  = (pix)       & 0xff;
		// Only half of the degree is applied, and the result is capped at 255 but has no lower
		// limit. degree 40 adds 20, so a red of 250 becomes 255. A negative odd degree such as -41
		// subtracts 20, and a result below 0 spills into the neighbouring channel bits.
		int ds=ddegree/2;
		red   = Math.min(red+ds ,255); 
		green = Math.min(green+ds ,255); 
		blue  = Math.min(blue+ds,255);
		// Deal with the alpha value 
		alpha = alpha & 0xFF;
		return ((alpha << 24) | (red << 16) | (green << 8) | blue);

	}
	public Point Calcdot(int left,int top,int right,int bottom,int xs,int ys,int targle){
		double x=0;
		double y=0;
		// Semi-axes of the ellipse; for (0,0)-(100,50), a=50 and b=25 with centre (50,25).
		double a= (Math.abs((double)(right-left)))/2;
		double b= (Math.abs((double)(bottom-top)))/2;
		float xc=((float)left+right)/2;
		float yc=((float)top+bottom)/2;
		double tanx=Math.tan((double)targle*Math.PI/180);
		double radicand=0;

		// The quadrant of (xs, ys) relative to the centre gives the signs of the result. A point
		// level with the centre on either axis matches no branch and returns the centre.
		if((ys-yc>0)&&(xs-xc>0)){
			// Intersection of the ellipse with a line at angle targle: x² = a²b²/(b²+a²tan²). For
			// a=50, b=25 and targle 0, x=50 and y=0.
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
		return new Point((int)(x+xc),(int)(y+yc));
	}


	public void Chord(int x1, int y1, int x2, int y2, int x3, int y3,int x4, int y4)  {}




	/**
	 * Resets the canvas and path state. Pen, brush and font settings are kept, so the next drawing
	 * call needs a new canvas.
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
		// Grey is the plain average of the three channels; (255,0,0) becomes 85 in every channel.
		// Alpha is kept.
		int pixel=(red+green+blue)/3;
		red   = pixel; 
		green = pixel; 
		blue  = pixel;
		// Deal with the alpha value 
		alpha = alpha & 0xFF;
		return ((alpha << 24) | (red << 16) | (green << 8) | blue);

	}
	public void CreateButton(int wbutton,boolean creatb)  {
		this.wbutton=wbutton;
		this.creatb=creatb;
		IniFont();
		if(PaintImage==null) return;
		java.awt.Image img=CreateButtonhandlepixels(PaintImage,this.wbutton,this.creatb);
		// The button image is drawn over the current canvas without replacing PaintImage.
		Gg.drawImage(img, 0, 0, this);
	}

} // end of Image class
