package SelmeRo;

import halc.com.IASPCom;
import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.MediaTracker;
import java.awt.Window;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

public class Image extends Window implements halcwrap, IASPCom
{

  Graphics Gg             = null; // object used to draw on the image
  java.awt.Image PaintImage   = null; // Copy of the image which we can draw on using the
                              //"Gg" object
  private boolean     autosize     = true;
  private int         brushstyle   = 0;             //default   "0"
  private int         brushcolor   = 0;
  private int         size         =10;
  private String      ftname       = "MS Sans Serif";
  private boolean     fbold        = false;
  private boolean     fitalic      = false;
  private int         fontcolor    = 0;
  private boolean     underline    = false;
  private boolean     strikeout    = false;
  private String      filename     = null;
  private int         imageformat  = 1;
  private int         maxX         = 0;
  private int         maxY         = 0;
  private int         threedcolor  = 0;
  private boolean     threedcolb   = false; // represents if threedcolor has been set
  private boolean     transparenttext = true;

  private boolean     autoclear    = true;
  private boolean     antialastext = false;

  private int         pencolor     = 0;
  private int         penstyle     = 0;
  private int         penwidth     = 1;
  private String      registered   = "";
  private int         linex        = 0;     // current text position
  private int         liney        = 0;
  private int         backcolor    = 167772155; // colour used to clear image
  private java.awt.Image image         = null;
  private String      expire       = "";
  private String      error        = "";
  private int         jpeg         = 0;
  private int         padsize      = 0;         //pad size taken around text and
                                            //generated images
  private boolean     projpg       = false;     //progressive JPEG?
  private int         textangle    = 0;         //angle to rotate the text at
  private boolean     fontcolorchange =false; //need to keep track of if the font
                                            //color has changed.
  /*
  *   nextText, draws the text and remembers the position of the end
  *   of the text in linex.
  */
  public void nextText(String str, int x, int y, boolean linefeed)
  {
      linex = x;
      liney = y;

      // The font is built three points larger than the stored size, matching the offset used by
      // the font setters.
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
              // The needed size is measured from the start position plus text width and padding,
              // e.g. x 10, width 50, pad 5 needs maxX of at least 65.
              maxwidth = linex + f.stringWidth(str) + padsize;
              maxheight = liney + f.getHeight() + padsize;

              // The image only grows here, never shrinks, and only when one already exists; with
              // no image the text is measured but not drawn.
              if (autosize == true && (maxwidth > this.maxX
                          || maxheight > this.maxY) && PaintImage != null)
              {
                  //there is already an image present, we must draw current image to new
                  //one and make this the image object.
                  //*only* do this if one of the width or height had changed!
                  this.maxX = Math.max(maxwidth, this.maxX);
                  this.maxY = Math.max(maxheight, this.maxY);

                  // The window is shown for the duration because createImage on a component
                  // returns null until it has a native peer; it is hidden again once the copy is
                  // made.
                  show();
                  java.awt.Image pttmp = createImage(this.maxX, this.maxY);

                  // The old contents are copied to the top-left of the larger image so earlier
                  // drawing is kept; the new area is not filled with the background colour.
                  pttmp.getGraphics().drawImage(PaintImage, 0, 0, this);

                  PaintImage = pttmp;
                  pttmp = null;
                  // Gg must be refreshed after swapping PaintImage, or later drawing would go to
                  // the discarded image.
                  Gg = PaintImage.getGraphics();

                  setVisible(false);

              }
          }

          // The next text position advances by the string width plus padding, even when the text
          // is not drawn because no image exists.
          linex = linex + f.stringWidth(str) + padsize;
      }

      // The stored bold and italic flags are passed rather than the getter values used for
      // measuring.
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

                  pttmp.getGraphics().drawImage(PaintImage, 0, 0, this);

                  PaintImage = pttmp;
                  pttmp = null;
                  Gg = PaintImage.getGraphics();

                  setVisible(false);
              }
          }
      }
      int tmpfontcolor = getFontColor();
      TextOutClz txt = new TextOutClz(str, x,y,linefeed,tmpsize,tmpfontname,this.fbold
                          ,this.fitalic,tmpfontcolor,padsize,this.textangle,this.transparenttext);
      // Unlike nextText, this also checks Gg, and linex is not advanced, so the text position
      // stays where it was.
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
  public void setBold(boolean tf)
  {
      fbold = tf;

      // Every font setter rebuilds the component font from all current settings so that font
      // metrics used for measuring reflect the latest change.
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
      // Styles outside 0 to 7 fall back to 1 rather than being rejected.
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
      fontcolor= color;
      // The flag records that the font colour was set explicitly, separately from its value.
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
       // The stored size already carries the +3 offset here, while the other setters add 3 again
       // to getFontSize.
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
      // Padding is added on both sides, so arg 100 with pad 5 gives maxX 110; set the pad size
      // before the dimensions for it to count.
      maxX = arg + (padsize * 2);

      // With an image present it is resized keeping old contents and without a background fill,
      // and the window is left shown.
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

      // Reached only for a newly created image; resized images return earlier and are not cleared.
      java.awt.Color tmpc = getJavaColor(backcolor);

      Gg.setColor(tmpc);
      Gg.fillRect(0, 0, maxX, maxY);
  }
  public void setMaxY(int arg)
  {
      // Same rule as setMaxX: padding is added twice and the image is created only once maxX is
      // also non-zero.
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
      penwidth = pensize;

      // Any width above 1 forces pen style 6, overriding an earlier setPenStyle; call setPenStyle
      // after setPenWidth to keep a different style.
      if (penwidth > 1)
          penstyle = 6;
  }
  public void setProgressiveJPEGEncoding(boolean pjpg)
  {
      projpg  = pjpg;
  }
  public void setProp(String propname, halc.datatype.halctype value) throws halcexcep
  {
  // Unknown property names and unlisted indices fall to the default and are ignored without error.
  switch (findstring(ASPprop, propname))
  {
  default:
    return;

  case 1:
    // Boolean properties treat any non-zero value as true.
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
    // setImage always throws, and the exception is swallowed, so this property has no effect.
    try
    {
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
    // threedcolb records that a 3D colour was set explicitly, so a colour of 0 can be told apart
    // from unset.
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
     * Returns a copy of the image with the alpha of every pixel replaced by transbyte.
     */
    public synchronized java.awt.Image transphandlepixels(java.awt.Image img, int transbyte)
    {
        // Width and height are read with this as observer and may be -1 if the image has not
        // loaded yet, which would make the pixel array size invalid; waitForImage can be called
        // first.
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

        // An aborted or failed grab returns null, as does an interrupt; callers must handle a null
        // image.
        if ((pg.getStatus() & ImageObserver.ABORT) != 0)
        {
            System.err.println("image fetch aborted or" + " errored");

            return null;
        }

        for (int y = 0, p = 0; y < height; y++)
        {
            for (int x = 0; x < width; x++, p++)
            {
                pixels[p] = this.transphandlesinglepixel(pixels[p], transbyte);
            }
        }

        // The pixels are ARGB in the default model, so the new alpha byte from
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
        // transbyte is used as given, so only its low 8 bits should be set; a negative or over-255
        // value leaks into the colour bits after the shift. Zero yields a fully transparent alpha.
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
            // A failed load is not reported here; the tracker's error status is not checked after
            // waiting.
            tracker.addImage(image, 0);

            tracker.waitForAll();
        }
        catch (InterruptedException ie)
        {
            // An interrupt is only printed, and the method returns with the image possibly still
            // loading.
            ie.printStackTrace();
        }
    }

}
