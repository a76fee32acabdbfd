package SelmeRo;

import halc.com.IASPCom;
import halc.com.halcwrap;
import halc.datatype.halcarr;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.image.ColorModel;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

/**
 * A class for loading, drawing on and manipulating images.
 */
public class Image extends Window implements halcwrap, IASPCom
{

	private boolean underline = false;
	private boolean strikeout = false;
	private int threedcolor = 0x0;
	private boolean threedcolb = false;
	private int linex = 0;
	private int liney = 0;
	private int backcolor = 167772155;


	private int padsize = 0;
  private int ref = 0;

	/**
	 * The position of each name is the case number in the one-argument invokeM switch, so
	 * reordering or inserting an entry changes which method a name calls.
	 */
	private String ASPmeth[] =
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
		"TintImage",
 	};
	public int getX()
  {
		return linex;
  }

  // Maps a pixel of the rotated image back to its x position in the source image
  private int getX1(double rotateAngle,double w, double h,int x, int y,double degreesRotated)
  {
    int x1 = 0;
    if(degreesRotated <= 90)
	    x1 = (int)((double)x * Math.cos(rotateAngle) - (double)(y - w * Math.sin(rotateAngle)) * Math.sin(rotateAngle));
    else if(degreesRotated <= 180)
	    x1 = (int)((double)(x - w * Math.sin(rotateAngle- Math.PI/2)) * Math.cos(rotateAngle) - (double)(y - w * Math.cos(rotateAngle -Math.PI/2) - h * Math.sin(rotateAngle - Math.PI/2)) * Math.sin(rotateAngle));
    else if(degreesRotated <= 270)
	    x1 = (int)((double)(x - w * Math.cos(rotateAngle - Math.PI) - h * Math.sin(rotateAngle - Math.PI)) * Math.cos(rotateAngle) - (double)(y - h * Math.cos(rotateAngle - Math.PI)) * Math.sin(rotateAngle));
    else if(degreesRotated <= 360)
	    x1 = (int)((double)(x - h * Math.cos(rotateAngle - 3 * Math.PI / 2)) * Math.cos(rotateAngle) - (double)y * Math.sin(rotateAngle));
    return x1;
  }     

  public int getY()
  {
		return liney;
  }

  // Maps a pixel of the rotated image back to its y position in the source image
  private int getY1(double rotateAngle,double w, double h,int x, int y,double degreesRotated)
  {
    int y1 = 0;
    if(degreesRotated <= 90)
	    y1 = (int)((double)x * Math.sin(rotateAngle) + (double)(y - w * Math.sin(rotateAngle)) * Math.cos(rotateAngle));
    else if(degreesRotated <= 180)
	    y1 = (int)((double)(x - w * Math.sin(rotateAngle- Math.PI/2)) * Math.sin(rotateAngle) + (double)(y - w * Math.cos(rotateAngle -Math.PI/2) - h * Math.sin(rotateAngle - Math.PI/2)) * Math.cos(rotateAngle));
    else if(degreesRotated <= 270)
	    y1 = (int)((double)(x - w * Math.cos(rotateAngle -Math.PI) - h * Math.sin(rotateAngle - Math.PI)) * Math.sin(rotateAngle) + (double)(y - h * Math.cos(rotateAngle - Math.PI)) * Math.cos(rotateAngle));
    else if(degreesRotated <= 360)
	    y1 = (int)((double)(x - h * Math.cos(rotateAngle - 3 * Math.PI / 2)) * Math.sin(rotateAngle) + (double)y * Math.cos(rotateAngle));
    return y1;
  }



	public void handleTextOut(Graphics gi, TextOutClz tf) 
	{
		Graphics g = null;
		java.awt.Image img2 = null;
		// Colour ints are read with red in the low byte, green next, then blue. For example,
		// 0x0000FF gives pure red.
		Color threedc = new Color(threedcolor&255,(threedcolor>>8)&255,(threedcolor>>16)&255);
		TextOutClz clz = tf;
		int x = clz.x;
		int y = clz.y;
		int padsize = clz.padsize;
		boolean horizontal = true;
		if (clz.textangle != 0) {
			horizontal = false;
		}
		// Rotated text and opaque text are drawn into a separate image starting at the origin, so
		// the caller's position and padding only apply when that image is placed on gi.
		if (!horizontal || !clz.transparenttext) {
			x = 0;
			y = 0;
			padsize = 0;
		}

		// The text colour uses the same red-in-low-byte layout as the 3D colour.
		Color def = new Color(clz.fcol&255,(clz.fcol>>8)&255,(clz.fcol>>16)&255);
		int fnttype = 0;
		// BOLD and ITALIC are separate bits, so adding them gives BOLD|ITALIC when both are set.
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
		if (!horizontal) {
			// The window is shown and then hidden around createImage because an AWT component that
			// is not displayable returns null from createImage.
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

		if (clz.is3D) {
			if (this.threedcolb) {
				g.setColor(threedc);
			} else {
				g.setColor(Color.gray);
			}
			// The shadow is drawn first, one pixel right and down, so the main text drawn next
			// covers all of it except the offset edge.
			g.drawString(clz.text, x + 1+padsize, y + 1 + fontheight+padsize);

			g.setColor(def);
			g.drawString(clz.text, x+padsize, y + fontheight+padsize);
		} else {
			g.setColor(def);
			g.drawString(clz.text, x+padsize, y + fontheight+padsize);
		}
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
		if (strikeout) {
			g.setColor(def);
			// The strike line sits a quarter of the line height above the baseline. For example,
			// with ascent 12 and height 16 it is drawn at y+9.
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
			java.awt.Image img15 = imagFilter(img2, clz.textangle);
			java.awt.Image img3 = createImage(new FilteredImageSource(img15.getSource(), new BrightFilter(def)));
			// The angle is reduced to 0..359 so the quadrant tests below cover every input. For
			// example, -90 becomes 270.
			int texang = clz.textangle%360;
			if(texang < 0)
				texang = 360 + texang;

			int x2 = clz.x;
			int y2 = clz.y;
			int w = img3.getWidth(this);
			int h = img3.getHeight(this);
			// The rotated image is shifted off the anchor point according to its quadrant so the
			// text starts at (x, y). Angles from 270 to 359 keep the anchor as it is.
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
			// drawImage draws nothing for pixels that are not ready yet, so the image has to be
			// complete before it is painted.
			waitForImage(img3);
			gi.drawImage(img3, x2 + clz.padsize, y2 + clz.padsize + fontheight, this);
		} else {
			if (!clz.transparenttext) {
				java.awt.Image img4 = createImage(img2.getSource());
				waitForImage(img4);
				gi.drawImage(img4, clz.x + this.padsize, clz.y + clz.padsize, this);
			}
		}
	}
	public boolean hasDefProp()
	{
		return false;
	}


  public boolean hasRef()
  {
    // Any nonzero ref counts as holding a reference.
    if(ref!=0)
      return true;
    else
      return false;
  }

  // Rotates the image by the given degrees, filling uncovered pixels with the background colour
  private java.awt.Image imagFilter(java.awt.Image i1,int degreesRotated)
  {
    int w1, h1;
    w1 = i1.getWidth(this);
    h1 = i1.getHeight(this);

    int[] pix1 = new int[w1 * h1];

    ImageProducer ip = i1.getSource();

    // Pixels are grabbed in the default ARGB model, row by row with a scan width of w1, so the
    // pixel at (x, y) is at index y*w1+x.
    PixelGrabber pg = new PixelGrabber(ip,0,0,w1,h1,pix1,0,w1);

    try
    {
      pg.grabPixels();
    }
    catch(InterruptedException e)
    {
      // If the grab is interrupted, processing continues with whatever pixels were filled in, and
      // the rest stay 0.
      System.err.println("interrupted waiting for pixels");
    }
    // The angle is normalised to 0..359. For example, -30 becomes 330, and 360 becomes 0.
    degreesRotated = degreesRotated%360;
    if (degreesRotated < 0) degreesRotated = 360 + degreesRotated;
    double w = (double)w1, h = (double)h1, degrees = (double)degreesRotated;
    // This constant is pi/180, which converts degrees to radians. For example, 90 becomes pi/2.
    double rotateAngle = 0.017453292519943295 * (double) degrees;

	int w2 = 0;
	int h2 = 0;

    // This computes the bounding box of the rotated image for each quadrant. For example, a 100x20
    // image rotated 30 degrees gives w2 = 100*0.866+20*0.5 = 96 and h2 = 20*0.866+100*0.5 = 67. At
    // 90 degrees it gives 20x100.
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

	// The colour fields keep red in the low byte and blue in bits 16-23. This builds an opaque
	// ARGB pixel by swapping red and blue and setting alpha to 255. For example, 0x0000FF becomes
	// 0xFFFF0000.
	int bc = 255<<24 | ((backcolor&255)<<16)|(backcolor&65280)|((backcolor&16711680)>>16);

	int x = 0;
	int y = 0;

	// Each destination pixel is mapped back to a source pixel, rather than pushing source pixels
	// forward, so every pixel of the output gets exactly one value and no holes appear.
	for(int i2 = 0; i2 < h2; i2++)
	{
		for(int j2 = 0; j2< w2;j2++)
		{
			x = getX1(rotateAngle,w,h,j2,i2,degrees);
			y = getY1(rotateAngle,w,h,j2,i2,degrees);
			if(x >= 0 && y >= 0 && x <= w1 && y <= h1)
			{
				// Any index that would fall past the end of the source buffer is painted with the
				// background colour instead.
				if((y * w1 + x) >= (w1*h1))
					array[k++] = bc;
				else
					array[k++] = pix1[y *w1 + x ];
			}else{
				// Destination pixels with no matching source pixel, such as the corners uncovered
				// by the rotation, get the background colour.
				array[k++] = bc;
			}
		}
	}

    // k has walked through all w2*h2 entries in row order, matching scan width w2 here.
    java.awt.Image i3 = createImage( new MemoryImageSource(w2,h2,ColorModel.getRGBdefault(),array,0,w2));
    i1 = null;

    return i3;
  }

  public halctype invokeM(String meth,halctype ops) throws halcexcep
  {
  	// A name that matches none of the cases falls through and returns null.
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
			boolean rc = this.LoadImage(fname);
  			halctype hval = new halctype();
			// A boolean result is returned as type 2, with d set to 1.0 for true and 0.0 for
			// false.
			hval.type = 2;
			hval.d = rc ? 1.0 : 0.0;
  			return hval;
  		}
  		case 4:
  		{
  			// The array bounds hold the highest index in each dimension, so the sizes are one
  			// larger. Elements that do not exist become 0.
  			int [] dims = ((halcarr)ops.obj).sub;
  			int nmax = dims[0] + 1;
  			int mmax = dims[1] + 1;
  			int p [][] = new int[nmax][mmax];
  			for(int n = 0;n < nmax;n++)
  			{
  				for(int m = 0;m < mmax;m++)
  				{
  					halctype ih = pubopt.getArrayElement(new int[]{n, m}, ops);
  					if(ih != null)
  						p[n][m] = pubopt.toInt(ih);
  					else
  						p[n][m] = 0;
  				}
  			}
  			PolyBezier(p);
  			return null;
  		}
  		case 5:
  		{
  			int [] dims = ((halcarr)ops.obj).sub;
  			int nmax = dims[0] + 1;
  			int mmax = dims[1] + 1;
  			int p [][] = new int[nmax][mmax];
  			for(int n = 0;n < nmax;n++)
  			{
  				for(int m = 0;m < mmax;m++)
  				{
  					halctype ih = pubopt.getArrayElement(new int[]{n, m}, ops);
  					if(ih != null)
  						p[n][m] = pubopt.toInt(ih);
  					else
  						p[n][m] = 0;
  				}
  			}
  			Polygon(p);
  			return null;
  		}
  		case 6:
  		{
  			int [] dims = ((halcarr)ops.obj).sub;
  			int nmax = dims[0] + 1;
  			int mmax = dims[1] + 1;
  			int p [][] = new int[nmax][mmax];
  			for(int n = 0;n < nmax;n++)
  			{
  				for(int m = 0;m < mmax;m++)
  				{
  					halctype ih = pubopt.getArrayElement(new int[]{n, m}, ops);
  					if(ih != null)
  						p[n][m] = pubopt.toInt(ih);
  					else
  						p[n][m] = 0;
  				}
  			}
  			PolyLine(p);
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
  			// Any nonzero value starts the animation.
  			boolean start = itmp == 0 ? false : true;
  			this.StartAnimation(start);
  			return null;
  		}
  		case 9:
  		{
  			String text = pubopt.toString(ops);
  			int heif = this.TextHeight(text);
  			halctype hval = new halctype();
  			// Text metrics are returned as type 4, with the pixel count in d.
  			hval.type = 4;
  			hval.d = heif;
  			return hval;
  		}
  		case 10:
  		{
  			String text = pubopt.toString(ops);
  			int wid = this.TextWidth(text);
  			halctype hval = new halctype();
  			hval.type = 4;
  			hval.d = wid;
  			return hval;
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
  	// The case numbers follow the position of meth in ASPmeths, so that order and these cases must
  	// change together.
  	switch(findstring(ASPmeths, meth))
  	{
  		case 0:
  		{
  			int frc = pubopt.toInt(ops[0]);
  			int ani = pubopt.toInt(ops[1]);
  			// Any nonzero value counts as true.
  			boolean hval = (ani == 0  ?  false  :  true);
  			int rep = pubopt.toInt(ops[2]);
  			this.AddAnimationControl(frc,hval,rep);
  			return null;
  		}
  		case 1:
  		{
  			String fname = pubopt.toString(ops[0]);
  			int x = pubopt.toInt(ops[1]);
  			int y = pubopt.toInt(ops[2]);
  			boolean rc = this.AddImage(fname,x,y);
  			halctype hval = new halctype();
				hval.type = 2;
				hval.d = rc ? 1.0 : 0.0;
  			return hval;
  		}
  		case 2:
  		{
  			String fname = pubopt.toString(ops[0]);
  			int x = pubopt.toInt(ops[1]);
  			int y = pubopt.toInt(ops[2]);
  			int trans = pubopt.toInt(ops[3]);			
			boolean rc = this.AddImageTransparent(fname,x,y,trans);
  			halctype hval = new halctype();
				hval.type = 2;
				hval.d = rc ? 1.0 : 0.0;
  			return hval;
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
  			this.GradientOneWay(x, y, rad);
  			return null;
  		}
  		case 13:
  		{
  			int x = pubopt.toInt(ops[0]);
  			int y = pubopt.toInt(ops[1]);
  			int width = pubopt.toInt(ops[2]);
  			int height = pubopt.toInt(ops[3]);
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
  			// The first operand must carry a byte array in obj, otherwise the cast throws
  			// ClassCastException.
  			byte[] bdata = (byte [])(ops[0].obj);
  			int iblen = pubopt.toInt(ops[1]);
  			boolean rc = this.LoadBlob(bdata,iblen);
  			halctype hval = new halctype();
				hval.type = 2;
				hval.d = rc ? 1.0 : 0.0;
  			return hval;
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
  }


}
