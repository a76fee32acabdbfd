/*
 * Wraps an AWT window as a scriptable image object. getProp and invokeM look a name up in a name
 * table and use its index to pick a case. Each case either returns a setting wrapped in a
 * HalcType, with true as -1 and false as 0, or runs an action and returns null. handleTextOut
 * draws one text request: plain transparent text goes straight onto the given Graphics, while
 * opaque or rotated text is first drawn into a temporary image. For rotated text, imagFilter sizes
 * the rotated box and fills each output pixel by mapping it back to the source through getX1 and
 * getY1, using the backcolor field for points that fall outside.
 */
package PrinoLor;

import halc.com.IASPCom;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.image.ColorModel;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

import runtime.datatype.HalcArray;
import runtime.datatype.HalcType;
import runtime.exception.HalcExcep;
import runtime.halccom.HalcWrap;
import runtime.util.PublicOpt;

import util.HcString;

/**
 * Being a Window gives the class getFontMetrics and createImage, which handleTextOut and
 * imagFilter rely on to measure text and build offscreen images.
 */
public class Image extends Window implements HalcWrap, IASPCom
{

	/**
	 * Read straight from these fields by handleTextOut, not from the TextOutClz request, so they
	 * apply to every text draw on this object.
	 */
	private boolean underline=false,strikeout=false;
	private int maxX=0,maxY=0,threedcolor=0;
	/**
	 * threedcolb chooses threedcolor over plain gray for the shadow of 3D text.
	 */
	private boolean threedcolb=false,transparenttext=true;
	private String version="",registered="";
	private int linex=0;
	private int liney=0;
	/**
	 * Color in low-byte-red order that imagFilter paints into rotated pixels whose source point
	 * lies outside the original image.
	 */
	private int backcolor=167772155;
	private String error="";
	private int padsize=0;
	private boolean projpg=false;
	private int textangle=0;
	/**
	 * Nonzero means hasRef reports true.
	 */
	private int ref=0;
	/**
	 * When set, getProp returns these bytes for index 20 instead of encoding the current image.
	 */
	private byte[] loadblob;

	/**
	 * Order matters: invokeM dispatches on the index of a name in this array, so inserting or
	 * reordering names changes which method each case calls.
	 */
	private String[] ASPmeth = { "BrightenImage",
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

	public String[] getPropNames()
	{
		return ASPprop;
	}

	public boolean hasDefProp()
	{
		return false;
	}

	public boolean getProgressiveJPEGEncoding()
	{
		return projpg;
	}

	// HalcType codes: 1 boolean, 3 integer, 9 string, 14 blob
	public HalcType getProp(String nam)
		throws HalcExcep
		{
			String retStr;
			HalcType retVal;
			boolean boolVal;
			int retInt;
			int intVal;
			// The index of nam in the property name table selects the case; an index with no case
			// leads to the final return null.
			switch(HcString.findstring(ASPprop,nam))
				{
					case 0:
						// Action entries such as this one run for their side effect and break, so
						// the caller gets null rather than a value.
						AddImageToAnimation();
						break;
					case 1:
						boolVal = getAntiAliasText();
						retVal = new HalcType();
						retVal.type = 1;
						// Booleans are encoded as -1 for true and 0 for false, matching the
						// LoadImage and StartAnimation conventions in invokeM.
						retVal.l = boolVal ? -1:0;
						return retVal;
					case 2:
						boolVal = getAutoClear();
						retVal = new HalcType();
						retVal.type = 1;
						retVal.l = boolVal ? -1:0;
						return retVal;
					case 3:
						boolVal = getAutoSize();
						retVal = new HalcType();
						retVal.type = 1;
						retVal.l = boolVal ? -1:0;
						return retVal;
					case 4:
						retInt = getBackgroundColor();
						retVal = new HalcType();
						retVal.type = 3;
						retVal.l = retInt;
						return retVal;
					case 5:
						BeginPath();
						break;
					case 6:
                        boolVal = getBold();
						retVal = new HalcType();
						retVal.type = 1;
						retVal.l = boolVal ? -1:0;
						return retVal;
					case 7:
						retInt = getBrushColor();
						retVal = new HalcType();
						retVal.type = 3;
						retVal.l = retInt;
						return retVal;
					case 8:
						retInt = getBrushStyle();
						retVal = new HalcType();
						retVal.type = 3;
						retVal.l = retInt;
						return retVal;
					case 9:
						ClearImage();
						break;
					case 10:
						CreateBlackWhite();
						break;
					case 11:
						CreateNegative();
						break;
					case 12:
						EndPath();
						break;
					case 13:
						retStr = getError();
						retVal = new HalcType();
						retVal.type = 9;
						retVal.obj = retStr;
						return retVal;
					case 14:
						retStr = getExpires();
						retVal = new HalcType();
						retVal.type = 9;
						retVal.obj = retStr;
						return retVal;
					case 15:
						retStr = getFileName();
						retVal = new HalcType();
						retVal.type = 9;
						retVal.obj = retStr;
						return retVal;
					case 16:
						FillPath();
						break;
					case 17:
						retInt = getFontColor();
						retVal = new HalcType();
						retVal.type = 3;
						retVal.l = retInt;
						return retVal;
					case 18:
						retStr = getFontName();
						retVal = new HalcType();
						retVal.type = 9;
						retVal.obj = retStr;
						return retVal;
					case 19:
						retInt = getFontSize();
						retVal = new HalcType();
						retVal.type = 3;
						retVal.l = retInt;
						return retVal;
					case 20:
						retVal = new HalcType();
						retVal.type = 14;
						// Loaded bytes take priority; otherwise the current AWT image is encoded
						// on each read.
						if (loadblob != null)
							retVal.obj = loadblob;
						else
							retVal.obj = getByteImage(getAWTImage());
						return retVal;
					case 21:
						retInt = getImageFormat();
						retVal = new HalcType();
						retVal.type = 3;
						retVal.l = retInt;
						return retVal;
					case 22:
						boolVal = getItalic();
						retVal = new HalcType();
						retVal.type = 1;
						retVal.l = boolVal ? -1:0;
						return retVal;
					case 23:
						retInt = getJPEGQuality();
						retVal = new HalcType();
						retVal.type = 3;
						retVal.l = retInt;
						return retVal;
					case 24:
						retInt = getMaxX();
						retVal = new HalcType();
						retVal.type = 3;
						retVal.l = retInt;
						return retVal;
					case 25:
						retInt = getMaxY();
						retVal = new HalcType();
						retVal.type = 3;
						retVal.l = retInt;
						return retVal;
					case 26:
						retInt = getPadSize();
						retVal = new HalcType();
						retVal.type = 3;
						retVal.l = retInt;
						return retVal;
					case 27:
						retInt = getPenColor();
						retVal = new HalcType();
						retVal.type = 3;
						retVal.l = retInt;
						return retVal;
					case 28:
						retInt = getPenStyle();
						retVal = new HalcType();
						retVal.type = 3;
						retVal.l = retInt;
						return retVal;
					case 29:
						retInt = getPenWidth();
						retVal = new HalcType();
						retVal.type = 3;
						retVal.l = retInt;
						return retVal;
					case 30:
						boolVal = getProgressiveJPEGEncoding();
						retVal = new HalcType();
						retVal.type = 1;
						retVal.l = boolVal ? -1:0;
						return retVal;
					case 31:
						retVal = new HalcType();
						retVal.type = 9;
						retVal.obj = getRegisteredTo();
						return retVal;
					case 32:
						// Reading this entry performs the save, and the result comes back as a
						// boolean.
						boolVal = SaveAnimation();
						retVal = new HalcType();
						retVal.type = 1;
						retVal.l = boolVal ? -1:0;
						return retVal;
					case 33:
                        boolVal = SaveImage();
						retVal = new HalcType();
						retVal.type = 1;
						retVal.l = boolVal ? -1:0;
						return retVal;
					case 34:
						boolVal = getStrikeout();
						retVal = new HalcType();
						retVal.type = 1;
						retVal.l = boolVal ? -1:0;
						return retVal;
					case 35:
						StrokeAndFillPath();
						break;
					case 36:
						retInt = getTextAngle();
						retVal = new HalcType();
						retVal.type = 3;
						retVal.l = retInt;
						return retVal;
					case 37:
						retInt = getThreeDColor();
						retVal = new HalcType();
						retVal.type = 3;
						retVal.l = retInt;
						return retVal;
					case 38:
						boolVal = getTransparentText();
						retVal = new HalcType();
						retVal.type = 1;
						retVal.l = boolVal ? -1:0;
						return retVal;
					case 39:
						boolVal = getUnderline();
						retVal = new HalcType();
						retVal.type = 1;
						retVal.l = boolVal ? -1:0;
						return retVal;
					case 40:
						retStr = getVersion();
						retVal = new HalcType();
						retVal.type = 9;
						retVal.obj = retStr;
						return retVal;
					case 41:
						intVal = getX();
						retVal = new HalcType();
						retVal.type = 3;
						retVal.l = intVal;
						return retVal;
					case 42:
						intVal = getY();
						retVal = new HalcType();
						retVal.type = 3;
						retVal.l = intVal;
						return retVal;
				    }
			// Reached by action cases and by any name whose index has no case.
			return null;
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
		String imageTypeStr ="IASPImage";
		return imageTypeStr;
		}

	public boolean getUnderline()
		{
				return underline;
		}

	public String getVersion()
		{
				return "2.5";
		}


	public int getX()
		{
				return linex;
		}

    /**
     * Inverse rotation, per quadrant: fs is the angle in degrees (expected 0 to 360) and picks the
     * formula, while rrea is the same angle in radians. At angle 0, returnX is x1 and returnY is
     * y1, so the image is copied unchanged. At angle 90, with source width w, output point (x1,
     * y1) reads source point (w - y1, x1). Any fs above 360 matches no branch and returns 0.
     */
    private int getX1(double rrea,double width,double height,int x1,int y1,double fs) {
        // X-Coordinate in the source image for a point of the rotated image
        int returnX = 0;
        if (fs <=90)
        {
            // The width * sin term shifts the origin back, because imagFilter places rotated
            // output at non-negative coordinates.
            returnX = (int)(x1 * Math.cos(rrea) - (y1 - width * Math.sin(rrea)) * Math.sin(rrea));
        }
        else if (fs <=180)
        {
            returnX =(int)((x1 - width * Math.sin(rrea - (Math.PI / 2))) *
                Math.cos(rrea) - (y1 - width * Math.cos(rrea - (Math.PI / 2)) - height * Math.sin(rrea - (Math.PI / 2))) * Math.sin(rrea));
        }
        else if (fs <=270)
        {
            returnX =(int)((x1 - width * Math.cos(rrea - Math.PI) - height * Math.sin(rrea - Math.PI)) * Math.cos(rrea) - (y1 - height * Math.cos(rrea - Math.PI)) * Math.sin(rrea));
        }
        else if (fs <=360)
        {
            returnX =(int)( (x1 - height * Math.cos(rrea - (3*Math.PI / 2))) * Math.cos(rrea) - y1 * Math.sin(rrea));
        }
        return returnX;
    }

	public int getY()
		{
				return liney;
		}

      /**
       * Companion of getX1 with the same quadrant selection; the two must stay in step so that
       * each output pixel reads one consistent source point.
       */
      private int getY1(double rrea,double width,double height,int x1,int y1,double fs) {
        // Y-Coordinate in the source image for a point of the rotated image
        int returnY = 0;
        if (fs <=90)
        {
                returnY = (int)(x1 * Math.sin(rrea) + (y1 - width * Math.sin(rrea)) * Math.cos(rrea));
        }
        else if (fs <=180)
        {
                returnY = (int)((x1 - width * Math.sin(rrea - (Math.PI / 2))) *
                    Math.sin(rrea) + (y1 - width * Math.cos(rrea - (Math.PI / 2)) - height * Math.sin(rrea - (Math.PI / 2))) * Math.cos(rrea));
        }
        else if (fs <=270)
        {
            returnY = (int)((x1 - width * Math.cos(rrea - Math.PI) - height * Math.sin(rrea - Math.PI)) * Math.sin(rrea) + (y1 - height * Math.cos(rrea - Math.PI)) * Math.cos(rrea));
        }
        else if (fs <=360)
        {
            returnY = (int)((x1 - height * Math.cos(rrea - (3*Math.PI / 2))) * Math.sin(rrea) + (y1*Math.cos(rrea)));
        }

        return returnY;
    }

	public void handleTextOut(Graphics g,TextOutClz to)
		{
		String orgstr;
		java.awt.Image tmpimg = null;
		java.awt.Image tmpimg1 = null;
		// threedcolor stores red in the low byte and blue in the third byte, so 0x0000FF gives
		// pure red.
		Color dafcol = new Color(threedcolor & 0xff,(threedcolor >>  8) & 0xff,(threedcolor >> 16) & 0xff);
		TextOutClz myto;
		myto = (TextOutClz) to;
		int daxx = myto.x;
		int dayy = myto.y;
		int padsiz = myto.padsize;
		boolean doit = true;
		// Any nonzero angle, including 360, takes the rotated path.
		if (myto.textangle != 0)
			doit = false;
		// rotated or opaque text is first drawn into an image of its own
		if (!doit || myto.transparenttext==false)
		{
			// Temporary images start at their own origin, so offsets are zeroed here and reapplied
			// when the image is finally drawn onto g.
			dayy = 0;
			daxx = 0;
			padsiz = 0;
		}
		Color defcol = new Color(myto.fcol & 0xff,(myto.fcol >>  8) & 0xff,(myto.fcol >> 16) & 0xff);
		Graphics g1;
		int fstyle = Font.PLAIN;
		if (myto.bold)
		fstyle |= Font.BOLD;
		if (myto.italic)
		fstyle |= Font.ITALIC;
		Font font = new Font(myto.ftname,fstyle,myto.fsize);
		FontMetrics  fm =((Component)this).   getFontMetrics(font);
		int sih = fm.stringWidth(myto.text);
		int sihh = fm.getHeight();
		if (!doit) // rotated text
		{
			// createImage on a component returns null until the component is displayable, so the
			// window is shown just long enough to get a peer and then hidden again.
			show();
			// The temporary image is exactly the text width by the font height, so the pad is not
			// included inside it.
			tmpimg = createImage(sih,sihh);
			setVisible(false);
			g1 = tmpimg.getGraphics();
		}
		else if (!myto.transparenttext) // opaque text on white
		{
			show();
			tmpimg = createImage(sih,sihh);
			setVisible(false);
			Graphics g2 = tmpimg.getGraphics();
			// White fill gives the opaque background, which is later copied onto g.
			g2.setColor(Color.white);
			g2.fillRect(0,0,sih,sihh);
			g1 = (Graphics)g2;
		}
		else // normal
		{
			g1 = (Graphics)g;
		}
		g1.setFont(font);
		FontMetrics fontMetrics1 = g1.getFontMetrics();
		// Max ascent places the baseline so the top of the text sits at the y coordinate rather
		// than on it.
		int fontheight = fontMetrics1.getMaxAscent();
		int test = 1;
		// The shadow is drawn first, 1 pixel right and down, so the main text in the font color
		// covers it.
		if (myto.is3D) // active
		{
			if (threedcolb) // active
				g1.setColor(dafcol);
			else
				g1.setColor(Color.gray);
			orgstr = myto.text;
			g1.drawString(orgstr,daxx + test + padsiz,dayy + test + fontheight + padsiz);
			g1.setColor(defcol);
			g1.drawString(orgstr,daxx + padsiz,dayy + fontheight + padsiz);

		}
		else
		{
			g1.setColor(defcol);
			orgstr = myto.text;
			g1.drawString(orgstr,daxx + padsiz,dayy + fontheight + padsiz);
		}


		if (underline == true )
		{
			String daundstr = myto.text;
			int dbugy = fontMetrics1.getHeight();
			g1.setColor(defcol);
			// The underline runs 1 pixel below the baseline across the measured string width; in
			// 3D mode a second line in the shadow color goes 1 pixel lower.
			g1.drawLine(daxx + padsiz,dayy + test + fontheight + padsiz,daxx + fontMetrics1.stringWidth(daundstr) + padsiz,dayy + test + fontheight + padsiz);
			// for 3d
			if (myto.is3D) // active
			{
				if (threedcolb) // active
					g1.setColor(dafcol);
				else
					g1.setColor(Color.gray);
				g1.drawLine(daxx + padsiz,dayy + test + fontheight + test + padsiz,daxx + fontMetrics1.stringWidth(daundstr) + padsiz,dayy + test + fontheight + test + padsiz);
			}

		}
		if (strikeout == true)
		{
			String daundstr = myto.text;
			g1.setColor(defcol);
			// The strike line sits a quarter of the font height above the baseline, for example 4
			// pixels up for a 16-pixel font.
			g1.drawLine(daxx + padsiz,dayy + fontheight - (fontMetrics1.getHeight() / 4) + padsiz,daxx + fontMetrics1.stringWidth(daundstr) + padsiz,dayy + fontheight - (fontMetrics1.getHeight() / 4) + padsiz);
			// for 3d
			if (myto.is3D) // active
			{
				if (threedcolb) // active
					g1.setColor(dafcol);
				else
					g1.setColor(Color.gray);
				g1.drawLine(daxx + padsiz,dayy + fontheight - (fontMetrics1.getHeight() / 4) + 1 + padsiz,daxx + fontMetrics1.stringWidth(daundstr) + padsiz,dayy + fontheight - (fontMetrics1.getHeight() / 4) + 1 + padsiz);
			}

		}
		if (!doit) // rotated text
		{
            // The temporary graphics is released before the image is read back for rotation.
            g1.dispose();
            java.awt.Image tmpimg2 = imagFilter(tmpimg, myto.textangle);
            java.awt.Image tmpimg3 = ((Component)this).createImage(new FilteredImageSource(tmpimg2.getSource(),new BrightFilter(defcol)));
            int wid = tmpimg3.getWidth(this);
            int hei = tmpimg3.getHeight(this);
            int realx = myto.x;
            int realy = myto.y;
            int normalangle = myto.textangle;
            // Java's remainder keeps the sign, so -90 first becomes -90 and the next step turns it
            // into 270.
            normalangle = normalangle % 360; // convert to 0 - 360 degrees

            if (normalangle < 0)
            {
                normalangle = 360 + normalangle;
            }
            // first quadrant
            if (normalangle >= 0 && normalangle < 90)
            {
                realy = myto.y - hei;
            }
            else if (normalangle == 90)
            {
                // Exactly 90 degrees is shifted a further font height up, which cancels the
                // fontheight added in the final drawImage.
                realy = myto.y - hei - fontheight;

            }
            // second quadrant
            else if (normalangle > 90 && normalangle < 180)
            {
                realy = myto.y - hei;

                realx = myto.x - wid;
            }
            // third quadrant
            else if (normalangle >= 180 && normalangle < 270)
            {
                realx = myto.x - wid;
            }
            waitForImage(tmpimg3);
            // The pad is applied here because it was zeroed for drawing inside the temporary
            // image.
            g.drawImage(tmpimg3, realx + myto.padsize, realy + myto.padsize + fontheight, this);
        }
		else if (!myto.transparenttext) // opaque text
		{
			g1.dispose();
			// The image is rebuilt from its producer before it is drawn onto g at the requested
			// position plus the pad.
			ImageProducer awtImprod = tmpimg.getSource();
			tmpimg1 = ((Component)this).createImage(awtImprod);
			waitForImage(tmpimg1);
			g.drawImage(tmpimg1,myto.x + myto.padsize,myto.y + myto.padsize,this);
		}
		}

	/**
	 * Rotates awtImg by angle degrees into a new image sized to the rotated bounding box, filling
	 * uncovered corners with backcolor.
	 */
	private java.awt.Image imagFilter(java.awt.Image awtImg,int angle)
	{
		     java.awt.Image myTrueImage2 = null;


            int width = awtImg.getWidth(this);
            int height = awtImg.getHeight(this);
            // Holds the source in row-major order, with index y * width + x.
            int pixels[] = new int[width * height];

			ImageProducer prod = awtImg.getSource();


            PixelGrabber pg = new PixelGrabber(prod, 0, 0, width, height, pixels, 0, width);

            try {
                // If interrupted, the message is printed and rotation carries on with whatever
                // pixels were filled so far.
                pg.grabPixels();
            } catch(InterruptedException e) {
                System.err.println("interrupted waiting for pixels");
            }



                int outPixel[] = null;
                int xx = 0, yy = 0;
                double rrea = 0;
                double fs = 0;
                double width1 = 0, height1 = 0;
				int normalangle;

                  normalangle = angle;
                normalangle = normalangle % 360; // convert to 0 - 360 degrees
                if (normalangle < 0)
                {
                    normalangle = 360 + normalangle;
                }
                fs = (double)normalangle;
                // convert to radians
                rrea = 0.017453292519943295769236907684886 *
                      (double)normalangle;
                width1 = (double)width;
                height1 = (double)height;
                int newwidth,newheight;
                newwidth = 0;
                newheight = 0;
                // depending on the quadrant we got different calculations
                // first quadrant
                if (fs <=90)
                {
                    // Bounding box of the rotated rectangle: a 100 by 20 image at 90 degrees gives
                    // a newwidth of 20 and a newheight of 100, since the cosine term is close to
                    // zero and the cast truncates it away.
                    newwidth = (int)(width1 * Math.cos(rrea) + height1 * Math.sin(rrea));
                    newheight = (int)(height1 * Math.cos(rrea) + width1 * Math.sin(rrea));
                }
                // second quadrant
                else if (fs <=180)
                {
                    newwidth = (int)(height1 * Math.cos(rrea - (Math.PI / 2)) +
                     width1 * Math.sin(rrea - (Math.PI / 2)));
                    newheight = (int)(width1 * Math.cos(rrea - (Math.PI / 2)) +
                    height1 * Math.sin(rrea - (Math.PI / 2)));
                }
                // third quadrant
                else if (fs <=270)
                {
                    newwidth = (int)(height1 * Math.sin(rrea - Math.PI) +
                    width1 * Math.cos(rrea - Math.PI));
                    newheight = (int)(width1 * Math.sin(rrea - Math.PI) +
                    height1 * Math.cos(rrea - Math.PI));
                }
                // fourth quadrant
                else if (fs <=360)
                {
                    newwidth = (int)(height1 * Math.cos(rrea - ((3*Math.PI) / 2)) +
                      width1 * Math.sin(rrea - ((3*Math.PI) / 2)));
                    newheight = (int)((width1 * Math.cos(rrea - ((3*Math.PI) / 2)) +
                     height1 * Math.sin(rrea - ((3*Math.PI) / 2))));
                }

				 // If either dimension truncates to 0 the array is empty and the loops below do
				 // nothing.
				 outPixel = new int[newwidth * newheight];

				int aktuindex = 0;
                // color for pixels outside the source image, BGR converted to ARGB
                int redcol = backcolor & 0xff;
                int greencol = backcolor & 0xff00;
                int bluecol = (backcolor & 0xff0000) >> 16;
                // Swaps red and blue into ARGB with full alpha: a backcolor of 0x0000FF, red in
                // the low byte, yields 0xFFFF0000.
                int rotcolor = 0xff000000 | redcol << 16 |
                        greencol | bluecol ;
                   int realx =0 ,realy=0;

                // Filling rows top to bottom and left to right keeps aktuindex equal to yy *
                // newwidth + xx, matching the scan size given to MemoryImageSource.
                for (yy = 0; yy < newheight; yy++)
                {
                   for (xx = 0; xx < newwidth; xx++)
                   {
                  realx = getX1(rrea,width1,height1,xx,yy,fs);
                  realy = getY1(rrea,width1,height1,xx,yy,fs);

                  // check if the source point lies inside the original image
                  if (realx >= 0 && realy >= 0 && realx < width && realy <= height)
                  {
                       // A point with realy equal to height passes the test above but would index
                       // past the pixel array, so it receives the background color.
                       if (realy * width + realx >= (width * height))
                       {
                           outPixel[aktuindex++] = (int)rotcolor;
                       }
                        else
                            {
                            outPixel[aktuindex++] = (int)pixels[realy * width + realx];
                            }
                      }
                      else
                      {
                                            outPixel[aktuindex++] = rotcolor;
                      }
                  }
               }


         // The default RGB color model reads outPixel as ARGB, so the alpha set in rotcolor and
         // grabbed from the source is kept.
         myTrueImage2 = ((Component)this).createImage(new MemoryImageSource(newwidth, newheight, ColorModel.getRGBdefault(), outPixel, 0,newwidth));
                 return myTrueImage2;
        }

	public boolean hasRef()
	{
		return ref!=0;
	}



	public HalcType invokeM(String nam,HalcType obj)
		throws HalcExcep
		{
			int retInt;
			HalcType retVal;
			boolean retb;
			// The index of nam in ASPmeth selects the case; cases without a result return null.
			switch(HcString.findstring(ASPmeth,nam))
				{
					case 0:
						BrightenImage(PublicOpt.toInt(obj));
						break;
					case 1:
						DarkenImage(PublicOpt.toInt(obj));
						break;
					case 2:
						FlipImage(PublicOpt.toInt(obj));
						break;
					case 3:
						retb = LoadImage(PublicOpt.toString(obj));
						retVal = new HalcType();
						retVal.type = 1;
						retVal.l = retb ? -1:0;
						return retVal;
					case 4:
				        // sub holds the upper bound of each of the two dimensions, and the bounds
				        // are inclusive, so sub {2, 1} produces a 3 by 2 int array.
				        int[] sub = ((HalcArray)obj.obj).sub;

						int[][] newarr = new int[sub[0]+1][sub[1]+1];
						HalcType zz;
						for (int i=0;i<sub[0]+1;i++) {
							for (int j=0;j<sub[1]+1;j++) {
								int[] indexarr = new int[2];
								indexarr[0]=i;
								indexarr[1]=j;
								zz = PublicOpt.getArrayElement(indexarr,obj);
								// Elements the script array lacks become 0, so the drawing methods
								// always receive a full rectangular array.
								if (zz!=null)
									newarr[i][j]=PublicOpt.toInt(zz);
								else
									newarr[i][j]=0;
							}
						}
						PolyBezier(newarr);
						break;
					case 5:
				        // Polygon and PolyLine below repeat the same conversion, so a change to
				        // the element handling has to be made in all three cases.
				        sub = ((HalcArray)obj.obj).sub;

						newarr = new int[sub[0]+1][sub[1]+1];

						for (int i=0;i<sub[0]+1;i++) {
							for (int j=0;j<sub[1]+1;j++) {
								int[] indexarr = new int[2];
								indexarr[0]=i;
								indexarr[1]=j;
								zz = PublicOpt.getArrayElement(indexarr,obj);
								if (zz!=null)
									newarr[i][j]=PublicOpt.toInt(zz);
								else
									newarr[i][j]=0;
							}
						}
						Polygon(newarr);
						break;
					case 6:
				        sub = ((HalcArray)obj.obj).sub;

						newarr = new int[sub[0]+1][sub[1]+1];

						for (int i=0;i<sub[0]+1;i++) {
							for (int j=0;j<sub[1]+1;j++) {
								int[] indexarr = new int[2];
								indexarr[0]=i;
								indexarr[1]=j;
								zz = PublicOpt.getArrayElement(indexarr,obj);
								if (zz!=null)
									newarr[i][j]=PublicOpt.toInt(zz);
								else
									newarr[i][j]=0;
							}
						}
						PolyLine(newarr);
						break;
					case 7:
						RotateImage(PublicOpt.toInt(obj));
						break;
					case 8:
						boolean st;
						int i = PublicOpt.toInt(obj);
						// Any nonzero value starts the animation; only 0 means false.
						if (i==0)
							st = false;
						else
							st = true;
						StartAnimation(st);
						break;
					case 9:
						retInt = TextHeight(PublicOpt.toString(obj));
						retVal = new HalcType();
						retVal.type = 3;
						retVal.l = retInt;
						return retVal;
					case 10:
						retInt = TextWidth(PublicOpt.toString(obj));
						retVal = new HalcType();
						retVal.type = 3;
						retVal.l = retInt;
						return retVal;
					case 11:
						TintImage(PublicOpt.toInt(obj));
						break;
				    }

			return null;
		}
}
