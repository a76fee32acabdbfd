/*
 * Keeps an off-screen AWT image (PaintImage) and its Graphics (Gg) inside a Window, draws pixels,
 * text and shapes onto it, and then exports it. SaveImage writes it to filename through
 * saveIspPicture; getImage passes it through getAWTImage and then getByteImage, which encodes JPEG
 * or PNG with Jimi. Brush-style hatching and tinting are pixel passes: they read ARGB values with
 * PixelGrabber, rewrite the array and rebuild an image through MemoryImageSource, after which
 * PaintImage and Gg are replaced. Incoming integer colors keep red in the low byte and are swapped
 * into Java's RGB order. ASPmeth is in case-insensitive alphabetical order, the order findstring's
 * binary search needs.
 */
package PrinoLor;

import lanvador.AnimatorGif;
import lanvador.saveIspPicture;

import com.sun.jimi.core.Jimi;

import halc.com.IASPCom;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Window;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import runtime.datatype.HalcType;
import runtime.exception.HalcExcep;
import runtime.halccom.HalcWrap;

public class Image extends Window implements HalcWrap,IASPCom
{
	private boolean autosize=true;
	private int brushstyle=0;
	private int brushcolor=0;
	/**
	 * Stored 3 above the reported size: getFontSize returns size-3, so the default reads as 7, and
	 * TextOut adds the 3 back.
	 */
	private int size=10;
	private String ftname="MS Sans Serif";
	private boolean fbold=false;
	private boolean fitalic=false;
	private int fontcolor=0;
	private String filename=null;
	/**
	 * getByteImage encodes 1 as JPEG and 3 as PNG; any other value writes nothing and yields an
	 * empty byte array.
	 */
	private int imageformat=1;
	/**
	 * maxX and maxY set the width and height of the gradient images built by getCombImage.
	 */
	private int maxX=0;
	private int maxY=0;
	private boolean autoclear=true;
	private boolean antialastext=false;
	private int pencolor=0;
	private int penstyle=0;
	private int penwidth=1;
    private int linex=0;
    private int liney=0;
    private int backcolor=167772155;
    private int tint=0;
    private java.awt.Image image=null;
    private String expire="";
    private String error="";
    private int jpeg=0;
    private int padsize=0;
    private int ref=0;
	/**
	 * Until this flag is set, getFontColor reports 0 whatever fontcolor holds.
	 */
	private boolean fontcolorchange=false;

	/**
	 * Drawing target for PaintImage; every rebuild of PaintImage reassigns it, so it must be
	 * re-read after a tint or brush pass.
	 */
	Graphics Gg=null;
	java.awt.Image PaintImage=null;
    /**
     * StrokeAndFillPath draws only when beginpath and endpath are both set and Polyon is non-null.
     */
    boolean beginpath=false;
    boolean endpath=false;
    boolean isStart=false;
    boolean startAnimation=false;
    /**
     * SaveAnimation and destroy set this to null, so frames must be reassigned before it is used
     * again.
     */
    AnimatorImage[] animatorimage=new AnimatorImage[0];

    int[][] Polyon=null;

	private  String[] ASPmeth=
	{
	"BrightenImage",
	"DarkenImage",
	"FlipImage",
	"LoadImage",
	"PolyBezier",
	"Polygon",
	"PolyLine",
	"RotateImage",
	"StartAnimation",
	"TextHeight",
	"TextWidth",
	"TintImage"
	};

    //Draw dashed ellipse arcs
    public void Rounddash(Graphics g,int X,int Y,int Width,int Height,int Start_anger,int Sweep_anger,Color color)
    {
    	// Each pass draws two 15-degree dashes, the second 180 degrees opposite the first.
    	g.setColor(color);
        int i,n=(Sweep_anger-Start_anger);
        // The i++ in the loop header adds 1 to the 35, so dashes start every 36 degrees. For start
        // 0 and sweep 90 they start at 0, 36 and 72, plus 180, 216 and 252.
        for (i=0;i<(n);i=i+35,i++){
				g.drawArc(X , Y ,Width , Height ,Start_anger+i,15);
				g.drawArc(X , Y ,Width , Height ,180+Start_anger+i,15);
        }
    }

    public void Roundwidth(Graphics g,int LeftTopX,int LeftTopY,int RightDownX,int RightDownY,int ArcWidth,int ArcHeight,int Wi,Color color)
    {
    	int i;
    	g.setColor(color);
    	// Draws Wi+1 rounded rectangles, each inset one more pixel per side, to imitate a thick
    	// pen. Wi=2 gives insets 0, 1 and 2.
    	for(i=0;i<Wi+1;i++)
		{
			// Each branch orders the two corners so that width and height come out positive; the
			// final else also covers the cases where the coordinates are equal.
			if(LeftTopX<RightDownX&&LeftTopY<RightDownY)
				g.drawRoundRect(LeftTopX+i,LeftTopY+i,RightDownX-LeftTopX-2*i,RightDownY-LeftTopY-2*i,ArcWidth,ArcHeight);
			else if(LeftTopX>RightDownX&&LeftTopY>RightDownY)
				g.drawRoundRect(RightDownX+i,RightDownY+i,LeftTopX-RightDownX-2*i,LeftTopY-RightDownY-2*i,ArcWidth,ArcHeight);
			else if(LeftTopX<RightDownX&&LeftTopY>RightDownY)
				g.drawRoundRect(LeftTopX+i,RightDownY+i,RightDownX-LeftTopX-2*i,LeftTopY-RightDownY-2*i,ArcWidth,ArcHeight);
			else
				g.drawRoundRect(RightDownX+i,LeftTopY+i,LeftTopX-RightDownX-2*i,RightDownY-LeftTopY-2*i,ArcWidth,ArcHeight);
         }
    }

    public boolean SaveAnimation()
    {
        AnimatorGif ag=new AnimatorGif();
        try
        {
			// On success both the helper and the frame array are dropped. An exception makes the
			// method return false and leaves the frames in place.
			ag.AnimatorGif(filename,animatorimage,startAnimation);
			ag=null;
			animatorimage=null;
		}
		catch(Exception e)
		{
			return false;
		}
        return true;
    }

    public boolean SaveImage()throws HalcExcep
	{
		// With no image the window is still disposed before returning false.
		if(PaintImage==null)
		{
			dispose();
			return false;
		}
		if(PaintImage==null)
			return false;
		java.awt.Image newimg=null;
		
		if(brushstyle!=0||brushstyle!=1)
		{
			newimg=brushstylehandlepixels(PaintImage,brushstyle);
			// An image from a MemoryImageSource has no Graphics, so the processed result is copied
			// onto a fresh off-screen image to keep Gg drawable.
			PaintImage=createImage(newimg.getWidth(this),newimg.getHeight(this));
			Gg=PaintImage.getGraphics();
			Gg.drawImage(newimg,0,0,this);
		}
		saveIspPicture.saveIspPicture(PaintImage,filename,imageformat);
		// After saving, the canvas may be cleared, the pen position reset, the font re-initialised
		// and the window disposed.
		if(getAutoClear())ClearImage();
		linex=0;
        liney=0;
        IniFont();
        dispose();
        return true;
    }

    public void SetPixel(int x,int y,int color)
	{
		// Gg must already exist; the caller's color is converted from red-low-byte order first.
		Gg.setColor(new Color(getJavaColorInt(color)));
		Gg.fillRect(x,y,1,1);
	}

    public void StartAnimation(boolean isrepeat)
	{
		isStart=true;
		startAnimation=isrepeat;
	}

	public void StrokeAndFillPath()
	{
		if(beginpath&&endpath&&Polyon!=null)
		{
			Polygon(Polyon);
		}
	}

	public int TextHeight(String str)
	{
	int h=0;
    // str must not be null. The metrics come from the window's current font, not from the ftname,
    // fbold and fitalic fields that TextOut uses.
    int len=str.length();

		int nRows=0;
		boolean newline=false;
		FontMetrics fm;
		fm=getFontMetrics(getFont());

		for(int i=0;i<len;i++)
		{
			if(str.charAt(i)=='\n'||str.charAt(i)=='\r')
			{
				newline=true;
				nRows++;
				if(i<len-1)
				{
					// A CR LF or LF CR pair counts as one break. A doubled identical character
					// counts as two breaks, and the second character is skipped.
					if((str.charAt(i)=='\n'&&str.charAt(i+1)=='\r')||(str.charAt(i)=='\r'&&str.charAt(i+1)=='\n'))
					{
						i++;
					}
					else if((str.charAt(i)=='\n'&&str.charAt(i+1)=='\n')||(str.charAt(i)=='\r'&&str.charAt(i+1)=='\r'))
					{
						i++;
						nRows++;
					}
				}
			}
		}

		if((nRows+1)==1)
		{
			if(newline==true)
			{
				// Each line adds the font height plus one pixel. For "a\nb", nRows is 1, so h =
				// 2*height + 2; one line without breaks gives height + 1.
				h+=fm.getHeight()*(nRows+1)+(nRows+1);
			}
			else
			{
				h+=fm.getHeight()+(nRows+1);
			}
		}
		else if((nRows+1)>1)
		{
			h+=fm.getHeight()*(nRows+1)+(nRows+1);
		}
		return h;
	}

    public void TextOut(String str,int LeftX,int TopY,boolean Optaque)
	{
		int size=getFontSize()+3;
		String fname=getFontName();
		boolean bold=getBold();
		boolean italic=getItalic();
		int fontstyle=0;

		if(bold==true)
			fontstyle|=Font.BOLD;
		if(italic==true)
			fontstyle|=Font.ITALIC;

		// The metrics are used only for the line step between recursive calls.
		FontMetrics fm=getFontMetrics(new Font(fname,fontstyle,size));
		if(str.indexOf("\n")!=-1)
		{
			// Splits at the first LF only; a CR stays inside the text. The rest is drawn
			// recursively one font height lower.
			nextTextOFenter(str.substring(0,str.indexOf("\n")),LeftX,TopY,Optaque);
			TextOut(str.substring(str.indexOf("\n")+1),LeftX,TopY+fm.getHeight(),Optaque);
		}
		else
			nextText(str,LeftX,TopY,Optaque);
	}

	public int TextWidth(String str)
	{
	int w=0;
    int len=str.length();

		Font ft=getFont();

		// With no font, or no metrics, a fixed width of 100 is returned.
		if(ft==null)
			return 100;
		FontMetrics fm;
		fm=getFontMetrics(ft);

		int index=0;
		int twidth=0;
		if(fm!=null)
		{
			for(int i=0;i<len;i++)
			{
				// A break in the last position does not split, so it stays in the final measured
				// segment.
				if((str.charAt(i)=='\n'||str.charAt(i)=='\r')&&i<len-1)
				{
					twidth=fm.stringWidth(str.substring(index,i));
					index=i+1;
					if(twidth>w)w=twidth;
					// A break followed by another break character is taken as one break.
					if(str.charAt(i+1)=='\n'||str.charAt(i+1)=='\r')
						i++;
				}
			}
			// The segment after the last break is measured here, so "ab\ncde" yields the larger of
			// width("ab") and width("cde").
			twidth=fm.stringWidth(str.substring(index));
			if(twidth>w)w=twidth;
		}
		else
		{
			w=100;
		}
      	return w;
	}

	public void TintImage(int color)
	{
		tint=color;
		// The tint is stored and the font re-initialised even when there is no image to process.
		IniFont();
		if(PaintImage==null)return;
		java.awt.Image newimg=Tinthandlepixels(PaintImage,tint);
		PaintImage=createImage(newimg.getWidth(this),newimg.getHeight(this));
		Gg=PaintImage.getGraphics();
		Gg.drawImage(newimg,0,0,this);
		
	}

	public synchronized java.awt.Image Tinthandlepixels(java.awt.Image img,int color)
	{
		int w = img.getWidth(this);
		int h = img.getHeight(this);
		int[] pixels = new int[w * h];
		// Grabs the whole image as default-model ARGB, row by row, so pixel (j,i) sits at index
		// i*w+j.
		PixelGrabber pg = new PixelGrabber(img, 0, 0, w, h, pixels, 0, w);

		try
		{
			pg.grabPixels();
		}
		catch(InterruptedException e)
		{
			System.err.println("interrupted waiting for pixels!");
			return null;
		}

		// An interrupted or aborted grab returns null instead of an image.
		if((pg.getStatus() & ImageObserver.ABORT) != 0)
		{
			System.err.println("image fetch aborted or errored");
			return null;
		}

		int index=0;
		for(int i=0;i < h;i++)
		{
			for(int j = 0; j < w; j++)
			{
				pixels[index] = Tinthandlesinglepixel(pixels[index],color);
				index++;
			}
		}

		return(createImage(new MemoryImageSource(w,h,ColorModel.getRGBdefault(),pixels,0,w)));
	}

	public int Tinthandlesinglepixel(int pixel,int color)
	{
		// Alpha is kept, and each pixel channel is scaled by one channel of color divided by 255.
		// Pixel red pairs with the low byte of color and pixel blue with its third byte. Example:
		// color 0x0000FF on pixel 0xFF808080 gives 0xFF800000.
		return (pixel>>24&0xff&0xff)<<24|(int)((color&0xff)*((pixel>>16&0xff)/255.0f))<<16|
			(int)(((color>>8)&0xff)*((pixel>>8&0xff)/255.0f))<<8|(int)(((color>>16)&0xff)*((pixel&0xff)/255.0f));
	}

	public void addRef(int n)
	{
		// n may be negative, so this both adds and releases references.
		ref+=n;
	}

	public void apply1(int[] rgb,int from,int to,int scale,int total)
	{
   		// Channel 0 is the low byte, in the same red-low-byte order as the incoming colors.
   		int f0=from&0xff;
		int t0=to&0xff;
		int f1=from>>8&0xff;
		int t1=to>>8&0xff;
		int f2=from>>16&0xff;
		int t2=to>>16&0xff;
		// Linear interpolation: scale runs from 0 to total-1, and integer division truncates. From
		// 0 to 0xFF with scale 5 and total 11 gives 255*5/10 = 127.
		rgb[0]=f0+(t0-f0)*scale/(total-1);
		rgb[1]=f1+(t1-f1)*scale/(total-1);
		rgb[2]=f2+(t2-f2)*scale/(total-1);
	}

	public void apply2(int[] rgb,int[] from,int[] to,int scale,int total)
	{
		// Same interpolation as apply1, but the channels come already unpacked.
		rgb[0] = from[0]+(to[0]-from[0])*scale/(total-1);
		rgb[1] = from[1]+(to[1]-from[1])*scale/(total-1);
		rgb[2] = from[2]+(to[2]-from[2])*scale/(total-1);
	}

	public synchronized java.awt.Image brushstylehandlepixels(java.awt.Image img,int b)
	{
		int w = img.getWidth(this);
		int h = img.getHeight(this);
		int[] pixels = new int[w * h];
		PixelGrabber pg = new PixelGrabber(img, 0, 0, w, h, pixels, 0, w);

		try 
		{
			pg.grabPixels();
		}
		catch(InterruptedException e)
		{
			System.err.println("interrupted waiting for pixels!");
			return null;
		}

		if((pg.getStatus() & ImageObserver.ABORT) != 0)
		{
			System.err.println("image fetch aborted or errored");
			return null;
		}

		int index=0;
		for(int i=0;i < h;i++)
		{
			for(int j = 0; j < w; j++)
			{
				// Hatch pattern: pixels off every 8th line are blacked out
				switch(b)
				{
					case 2:
						if(i%8!=0)pixels[index]=0xFF000000;
						break;
					case 3:
						if(j%8!=0)pixels[index]=0xFF000000;
						break;
					case 4:
						if(Math.abs(j-i)%8!=0)pixels[index]=0xFF000000;
						break;
					case 5:
						if(Math.abs(j+i)%8!=0)pixels[index]=0xFF000000;
						break;
					case 6:
						if(i%8!=0&&j%8!=0)pixels[index]=0xFF000000;
						break;
					case 7:
						if(Math.abs(j-i)%8!=0&&Math.abs(j+i)%8!=0)pixels[index]=0xFF000000;
						break;
				}
				index++;
			}
		}
		java.awt.Image img2=createImage(new MemoryImageSource(w,h,
		ColorModel.getRGBdefault(),pixels,0,w));
		return img2;
	}

	//Calculate Angle of the new point
	private int calcAngle(double xh,double yh)
	{
		int temp,quadrant=0;
		// Screen coordinates are used: y grows downward, so a positive yh counts as below the axis
		// and lands in quadrant 4.
		if(xh==0)
		{
			if(yh>=0)
				return (int)270;
			else
				return (int)90;
		}
		if(yh==0)
		{
			if(xh>=0)
				return (int)0;
			else
				return (int)180;
		}
		if(xh>=0&&yh>=0){quadrant=4;}
		if(xh>=0&&yh<0){quadrant=1;}
		if(xh<0&&yh>=0){quadrant=3;}
		if(xh<0&&yh<0){quadrant=2;}
		double barea;
		barea=Math.abs(yh/xh);
		// Degrees are truncated. xh=1, yh=-1 gives 45, and xh=1, yh=1 gives 360-45 = 315.
		temp=(int)(Math.atan(barea)*180/3.1415926535897931);
		// A ratio small enough to truncate to 0 is redone from the other side. For yh/xh = 0.01,
		// atan(100) is about 89.4, which truncates to 89, so temp becomes 1.
		if(temp==0){
			xh=Math.abs(xh/yh);
			temp=(int)(Math.atan(xh)*180/3.1415926535897931);
			temp=90-temp;
		}
		if(quadrant==1)
			return temp;
		if(quadrant==2)
			return 180-temp;
		if(quadrant==3)
			return 180+temp;
		if(quadrant==4)
			return 360-temp;

		return 0;
	}

	//return 0--is equal,return value greater than 0--is big,return value less than 0--is less

	public int compareTo(String s1,String s2)
	{
	int cnt;
	int s1offset = 0,s2offset=0;
	char c1,c2;

		int n1=s1.length();
		int n2=s2.length();

		// Compares case-insensitively up to the shorter length. The result is the difference of
		// the first unequal lowercase characters, otherwise the length difference, so "ab" against
		// "ABC" gives -1.
		int min=(n1<=n2?n1:n2);

		while(min--> 0)
		{
			c1=Character.toLowerCase(s1.charAt(s1offset++));
			c2=Character.toLowerCase(s2.charAt(s2offset++));

			if(c1!=c2)
			{
				cnt = c1-c2;
				return cnt;
			}
		}
		return n1-n2;
	}

    public void destroy()
	{
		Object obj;
		if((getParent())!=null)
		{
		obj=null;
		}
		// Drops the canvas, its Graphics and the frames, then asks for a garbage collection.
		Gg=null;
		PaintImage=null;
		animatorimage=null;
		System.gc();
	}

	public int findstring(String[] plist,String s)
	{
		// Binary search under compareTo. plist must be ordered the same way; an empty array makes
		// top -1 and returns -1.
		int bot=0,top=plist.length-1,cnt=0;

		while(bot<=top)
		{
			int i=(top+bot)/2;

			if((cnt=compareTo(s,plist[i]))==0)
				return i;
			else if(cnt>0)
				bot=i+1;
			else
				top=i-1;
		}
		return -1;
	}

	public java.awt.Image getAWTImage()
	{
		// Resets the pen position, applies the brush pass as SaveImage does, and disposes the
		// window before handing back the image.
		linex=0;
        liney=0;
		if(PaintImage==null)
			return null;

		java.awt.Image newimg=null;

			if(brushstyle!=0||brushstyle!=1)
        	{
				newimg=brushstylehandlepixels(PaintImage,brushstyle);
				PaintImage=createImage(newimg.getWidth(this),newimg.getHeight(this));
				Gg=PaintImage.getGraphics();
				Gg.drawImage(newimg,0,0,this);
			}
		dispose();
		return PaintImage;
	}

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

	public int getBrushColor()
	{
		return brushcolor;
	}

	public int getBrushStyle()
	{
		return brushstyle;
	}

    public byte[] getByteImage(java.awt.Image image) throws HalcExcep
	{
		ByteArrayOutputStream ostream=new ByteArrayOutputStream();

		try
		{
			// Without the Jimi classes on the classpath, a HalcExcep is thrown instead of
			// encoding.
			Class.forName("com.sun.jimi.core.Jimi");
		}
		catch(ClassNotFoundException e)
		{
			try{ostream.close();}
			catch(IOException ioe){}
			throw new HalcExcep(80,"PrinoLor.Image","lanvador.CompErrRes");

		}

		try
		{
			if(getImageFormat()==1)
        	{
        		Jimi.putImage("image/jpeg",image,ostream);
        	}
        	else if(getImageFormat()==3)
        	{
        		Jimi.putImage("image/png",image,ostream);
        	}
        }
        catch(Exception e)
        {
        	// An encoding failure is swallowed. Closing a ByteArrayOutputStream has no effect, so
        	// whatever bytes were written, possibly none, are still returned.
        	try
        	{
        		ostream.close();
       		}
      		catch(IOException ioe){}
        }

		byte[] returndata=ostream.toByteArray();

			try
			{
				ostream.close();
				ostream=null;
			}
			catch(IOException e){}
		return returndata;
	}

    private java.awt.Image getCombImage(int from,int to,int dt)
    {
    	int w=maxX;
		int h=maxY;
		int[] pixels=new int[w * h];
		int[] rgb0=new int[4];
		int index=0;
		// Builds a maxX by maxY opaque gradient. dt 0 runs top to bottom, 1 bottom to top, 2 left
		// to right, 3 right to left; any other value leaves each pixel opaque black.
		for(int y=0;y<h;y++)
		{
			for(int x=0;x<w;x++)
			{
				rgb0[2]=0;
				rgb0[1]=0;
				rgb0[0]=0;
				rgb0[3]=255;
				switch(dt)
				{
				case 0:
					apply1(rgb0,from,to,y,h);
					break;
				case 1:
					apply1(rgb0,from,to,h-y-1,h);
					break;
				case 2:
					apply1(rgb0,from,to,x,w);
					break;
				case 3:
					apply1(rgb0,from,to,w-x-1,w);
					break;
				}
				// rgb0[0] holds the low byte of from and to, and it is packed into the red
				// position here, which matches the red-low-byte color order.
				pixels[index++]=(rgb0[3]<<24)|(rgb0[0]<<16)|(rgb0[1]<<8)|(rgb0[2]);
			}
		}
		java.awt.Image img2=createImage(new MemoryImageSource(w,h,ColorModel.getRGBdefault(),pixels,0,w));
		return img2;
    }

    private java.awt.Image getCombImage(int from,int to,int dt,int cd)
    {
    	// dt above 1 is clamped to 1. A negative dt matches no case, so its pixels stay zero,
    	// which is fully transparent.
    	dt=(dt>1?1:dt);
    	int w=maxX;
		int h=maxY;
		int[] pixels=new int[w * h];
		int[] rgb0=new int[4];
		int[] rgb1=new int[3];
		int index=0;
		int f0=from&0xff;
		int t0=to&0xff;
		int f1=from>>8&0xff;
		int t1=to>>8&0xff;
		int f2=from>>16&0xff;
		int t2=to>>16&0xff;
		// from and to repacked as Java RGB values; the cd branches compare them as whole 24-bit
		// numbers.
		int rgb1_0=(f0<<16)|(f1<<8)|(f2);
		int rgb2_0=(t0<<16)|(t1<<8)|(t2);
		int[] rgb0_0={f0,f1,f2};
		int[] rgb1_1={t0,t1,t2};
		for(int y=0;y<h;y++)
		{
			for(int x=0;x<w;x++)
			{
				rgb0[2]=0;
				rgb0[1]=0;
				rgb0[0]=0;
				rgb0[3]=255;
				rgb1[2]=0;
				rgb1[1]=0;
				rgb1[0]=0;
				switch(dt)
				{
				case 0:
					// Two gradients run in opposite directions, and each pixel takes the smaller
					// or larger packed color. The result is symmetric about the center line. cd 0
					// takes the minimum when from packs lower, and cd 1 reverses that test.
					apply2(rgb0,rgb0_0,rgb1_1,h-y-1,h);
					apply2(rgb1,rgb0_0,rgb1_1,y,h);
					int c0=(rgb0[0]<<16)|(rgb0[1]<<8)|(rgb0[2]);
					int c1=(rgb1[0]<<16)|(rgb1[1]<<8)|(rgb1[2]);
					switch(cd)
					{
					case 0:
						if(rgb1_0<rgb2_0)
							pixels[index++]=(rgb0[3]<<24)|(Math.min(c0, c1));
						else
							pixels[index++]=(rgb0[3]<<24)|(Math.max(c0, c1));
						break;
					case 1:
						if(rgb1_0>rgb2_0)
							pixels[index++]=(rgb0[3]<<24)|(Math.min(c0, c1));
						else
							pixels[index++]=(rgb0[3]<<24)|(Math.max(c0, c1));
						break;
					}
					break;
				case 1:
					apply2(rgb0,rgb0_0,rgb1_1,w-x-1,w);
					apply2(rgb1,rgb0_0,rgb1_1,x,w);
					c0=(rgb0[0]<<16)|(rgb0[1]<<8)|(rgb0[2]);
					c1=(rgb1[0]<<16)|(rgb1[1]<<8)|(rgb1[2]);
					switch(cd)
					{
					case 0:
						if(rgb1_0<rgb2_0)
							pixels[index++]=(rgb0[3]<<24)|(Math.min(c0, c1));
						else
							pixels[index++]=(rgb0[3]<<24)|(Math.max(c0, c1));
						break;
					case 1:
						if(rgb1_0>rgb2_0)
							pixels[index++]=(rgb0[3]<<24)|(Math.min(c0, c1));
						else
							pixels[index++]=(rgb0[3]<<24)|(Math.max(c0, c1));
						break;
					}
					break;
				}
			}
		}
		java.awt.Image img2=createImage(new MemoryImageSource(w,h,ColorModel.getRGBdefault(),pixels,0,w));
		return img2;
    }

    public HalcType getDeftProp()throws HalcExcep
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
		// The stored color is returned only after fontcolorchange is set.
		if(fontcolorchange)
			return fontcolor;
		else
			return 0;
	}

	public String getFontName()
	{
		return ftname;
	}

	public int getFontSize()
	{
		return size-3;
	}

    /**
     * Goes through getAWTImage, so it also disposes the window and resets the pen position.
     */
    public byte[] getImage()throws HalcExcep{return getByteImage(getAWTImage());}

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

    public Color getJavaColor(int rgb)
	{
		// Swaps the low and third bytes and drops the top byte, so 0x0000FF becomes Java red
		// 0xFF0000.
		return new Color(((rgb)&0xff)<<16|((rgb>>8)&0xff)<<8|rgb>>16&0xff);
	}

    public int getJavaColorInt(int rgb)
    {
    	return ((rgb)&0xff)<<16|((rgb>>8)&0xff)<<8|rgb>>16&0xff;
    }

	public int getMaxX()
	{
		return maxX;
	}

	public int getMaxY()
	{
		return maxY;
	}

	/**
	 * Returns the field's own array, so changing its order would break findstring lookups on it.
	 */
	public String[] getMethodNames(){return ASPmeth;}

	public Object getObject(){return this;}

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

}
