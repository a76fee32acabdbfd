package SelmeRo;

import com.sun.jimi.core.Jimi;

import halc.com.IASPCom;
import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class Image extends Window implements halcwrap,IASPCom
{
  Graphics Gg = null;

  java.awt.Image PaintImage = null;

  // Image animation frames;
  AnimatorImage[] animatorimage = new AnimatorImage[0];

  //*************************************************************************
  // Properties
  private boolean autosize = true;
  private int brushstyle = 0;
  private int brushcolor = 0x000000;
  private int size = 10;
  private String ftname = "MS Sans Serif";
  private boolean fbold = false;
  private boolean fitalic = false;
  private int fontcolor = 0x000000;
  private boolean underline = false;
  private boolean strikeout = false;
  private String filename = null;
  private int imageformat = 1;
  private int maxX = 0;
  private int maxY = 0;
  private int threedcolor = 0x000000;
  private boolean transparenttext = true;
  private boolean autoclear = true;
  private boolean antialastext = false;
  private String version = "";
  private int pencolor = 0x000000;
  private int penstyle = 0;
  private int penwidth = 1;
  private String registered = "";
  private int linex = 0;
  private int liney = 0;
  private int backcolor = 167772155;
  private java.awt.Image image = null;
  private String expire = "";
  private String error = "";
  private int jpeg = 0;
  private int padsize = 0;
  private boolean projpg = false;
  private int textangle = 0;
  //*************************************************************************

  private byte[] loadblob;

  // Internal variable to work out if the font color has been set
  private boolean fontcolorchange = false;

  // Method names exposed to the scripting host, sorted for the binary search
  private String[] ASPmeth =
    {
      "BrightenImage", "DarkenImage", "FlipImage", "LoadImage", "PolyBezier", "Polygon",
      "PolyLine", "RotateImage", "StartAnimation", "TextHeight", "TextWidth", "TintImage"
    };

  public synchronized java.awt.Image brushstylehandlepixels(java.awt.Image img,
    int brushstyle)
  {
    // getWidth/getHeight return -1 while the size is still unknown, so the image must already be
    // fully loaded or the pixel array size is wrong.
    int w = img.getWidth(this);
    int h = img.getHeight(this);
    int pixels[] = new int[w * h];
    PixelGrabber pg = new PixelGrabber(img, 0, 0, w, h, pixels, 0, w);
    try
    {
      // Blocks until every pixel is copied into the array; pixels arrive in the default ARGB
      // model, row by row, with a scan width of w.
      pg.grabPixels();
    } catch (InterruptedException e)
    {
      System.err.println("interrupted waiting for pixels!");
      return null;
    }
    // A grab that aborted leaves the array partly filled, so no image is built from it.
    if ((pg.getStatus() & ImageObserver.ABORT) != 0)
    {
      System.err.println("image fetch aborted or errored");
      return null;
    }

    // count walks the array in the same row-major order the grabber filled it, so index = y * w +
    // x.
    int count = 0;
    for (int y = 0; y < h; y++)
      for (int x = 0; x < w; x++)
      {
        // Hatch patterns: pixels off the hatch lines become opaque black
        switch (brushstyle)
        {
          // Styles 2 to 7 keep the source pixel only on lines every 8 pixels; any other style,
          // including 0 and 1, leaves the image unchanged.
          case 2:
            if (y % 8 != 0)
              pixels[count] = 0xFF000000;
            break;
          case 3:
            if (x % 8 != 0)
              pixels[count] = 0xFF000000;
            break;
          case 4:
            // Diagonals keep pixels where x - y is a multiple of 8, e.g. (10,2) is kept and (10,3)
            // turns black.
            if (Math.abs(x - y) % 8 != 0)
              pixels[count] = 0xFF000000;
            break;
          case 5:
            if (Math.abs(x + y) % 8 != 0)
              pixels[count] = 0xFF000000;
            break;
          case 6:
            // Cross hatch blackens a pixel only when it is off both the row and the column lines,
            // so both grids remain visible.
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
    // The result is a fresh image sized like the source; the source image is left untouched.
    java.awt.Image fi = createImage(new MemoryImageSource(w, h, ColorModel
      .getRGBdefault(), pixels, 0, w));
    return fi;
  } // brushstylehandlepixels

  private int calcAngle(double x, double y)
  {
    // A zero x is handled first so the y / x division below never sees a zero divisor.
    if (x == 0)
    {
      // Angles count clockwise from the positive x axis because screen y grows downward, so a
      // positive y gives 270.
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

    // atan of the absolute ratio gives the angle within the quadrant, truncated to whole degrees;
    // e.g. x = 1, y = -1 gives 45 in quadrant 1.
    int ang = (int) (Math.atan(Math.abs(y / x)) * 180 / Math.PI);
    // When the truncated angle is 0, the complement taken from x / y is used instead, e.g. y / x =
    // 0.01 gives 90 - 89 = 1.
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
    // Compares without regard to case, up to the shorter length; on a common prefix the shorter
    // name sorts first.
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

    // Names that differ only in case compare equal, so lookups match the scripting host's names
    // whatever their case.
    return n1 - n2;
  } // compareTo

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
    int first = 0;
    int last = str.length - 1;
    int middle = 0, x = 0;
    while (first <= last)
    {
      // Requires str to be sorted in the order compareTo defines, ignoring case, or names can be
      // missed.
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
    // Fetching the image resets the current drawing position to the origin.
    linex = 0;
    liney = 0;
    if(PaintImage == null)
      return null;

    if ((brushstyle != 0) || (brushstyle != 1))
    {
      java.awt.Image fi = brushstylehandlepixels(PaintImage, brushstyle);
      // The hatched result replaces PaintImage and Gg, so later drawing goes onto the hatched
      // copy.
      PaintImage = createImage(fi.getWidth(this), fi.getHeight(this));
      Gg = PaintImage.getGraphics();
      Gg.drawImage(fi, 0, 0, this);
    } // if
    // The window is disposed every time the image is fetched.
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
    try
    {
      // Checks that the Jimi encoder can be loaded before using it, and reports error code 80 if
      // it cannot.
      Class.forName("com.sun.jimi.core.Jimi");
    } catch (ClassNotFoundException e)
    {
      try {ba.close();} catch (IOException ioerr) {};
      throw new halcexcep(80,"SelmeRo.Image",
        "halc.com.util.CompErrRes");
    } // try
    try
    {
      // Format 1 writes JPEG and format 3 writes PNG; for any other format, or if the encoder
      // fails, the array returned may be empty.
      if (getImageFormat() == 1)
        Jimi.putImage("image/jpeg", im, ba);
      else if (getImageFormat() == 3)
        Jimi.putImage("image/png", im, ba);
    } catch (Exception JimiError)
    {
      try {ba.close();} catch (IOException ioerr) {};
    }
    byte b0[] = ba.toByteArray();

    // tidy up
    try
    {
      ba.close();
    } catch (IOException IOEerror)
    {
    };
    return b0;
  } // getByteImage

  // Returns new java image with applied blend. Returned as RGB default
  // color model.
  private java.awt.Image getCombImage(int col1, int col2, int dir)
  {
    // The blend covers the full maxX by maxY canvas; when either is 0 the image is empty.
    int w = maxX;
    int h = maxY;
    int pixels[] = new int[w * h]; // RGB
    int y = 0;
    int pix[] =
      {
        0, 0, 0, 0
      };

    int pos = 0;
    // pos goes up once per pixel in row order, matching the scan width w passed to
    // MemoryImageSource.
    for (y = 0; y < h; y++)
      for (int x = 0; x < w; x++, pos++)
      {
        pix[2] = 0; // b
        pix[1] = 0; // g
        pix[0] = 0; // r
        pix[3] = 255; // a
        // cDown runs from h down to 1 and never reaches 0, so the last row falls one step short of
        // the end colour.
        int cDown = h - y;
        int cUp = y;
        int cRight = x;
        int cLeft = w - x;
        // Which direction are we blending in;
        switch (dir)
        {
          // Directions: 0 blends top to bottom, 1 bottom to top, 2 left to right, 3 right to left;
          // any other value leaves the pixel opaque black.
          case 0:
            SelmeRo.Image.this.apply1(pix, col1, col2, cUp, h);
            break;
          case 1:
            SelmeRo.Image.this.apply1(pix, col1, col2, cDown, h);
            break;
          case 2:
            SelmeRo.Image.this.apply1(pix, col1, col2, cRight, w);
            break;
          case 3:
            SelmeRo.Image.this.apply1(pix, col1, col2, cLeft, w);
            break;
        }
        // r g b a
        pixels[pos] = (pix[3] << 24) | (pix[0] << 16) | (pix[1] << 8)
          | (pix[2]);
      } // for y

    java.awt.Image fi = createImage(new MemoryImageSource(w, h, ColorModel
      .getRGBdefault(), pixels, 0, w));
    return fi;
  } // getCombImage

  // Returns new java image with applied blend. Returned as RGB default
  // color model.
  // the differnet op enums do the color checking - light and normal
  private java.awt.Image getCombImage(int col1, int col2, int dir, int op)
  {
    // This overload supports only vertical (0) and horizontal (1); any larger value is treated as
    // horizontal.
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

        // The minus 1 makes cDown and cUp run 0..h-1 in opposite directions, so the two ramps
        // reach their ends on the first and last rows.
        int cDown = h - y - 1;
        int cUp = y;
        int cRight = x;
        int cLeft = w - x - 1;
        // Which direction are we blending in top bottom top
        // left:left to right:right:bottom
        switch (dir)
        {
          case 0:
            SelmeRo.Image.this.apply2(pix1, coll1, coll2, cDown, h);
            SelmeRo.Image.this.apply2(pix2, coll1, coll2, cUp, h);
            int col11 = (pix1[0] << 16) | (pix1[1] << 8) | (pix1[2]);
            int col22 = (pix2[0] << 16) | (pix2[1] << 8) | (pix2[2]);
            switch (op)
            {
              // op 0 takes the lower packed colour when col1 is the darker one, and the higher
              // otherwise; op 1 inverts that choice.
              case 0:
                if (tr1 < tr2)
                  pixels[pos] = (pix1[3] << 24) | Math.min(col11, col22);
                else
                  pixels[pos] = (pix1[3] << 24) | Math.max(col11, col22);
                break;
              case 1:
                if (tr1 > tr2)
                  pixels[pos] = (pix1[3] << 24) | Math.min(col11, col22);
                else
                  pixels[pos] = (pix1[3] << 24) | Math.max(col11, col22);
                break;
            } // switch
            break;
          case 1:
            SelmeRo.Image.this.apply2(pix1, coll1, coll2, cLeft, w);
            SelmeRo.Image.this.apply2(pix2, coll1, coll2, cRight, w);
            int col33 = (pix1[0] << 16) | (pix1[1] << 8) | (pix1[2]);
            int col44 = (pix2[0] << 16) | (pix2[1] << 8) | (pix2[2]);
            switch (op)
            {
              case 0:
                if (tr1 < tr2)
                  pixels[pos] = (pix1[3] << 24) | Math.min(col33, col44);
                else
                  pixels[pos] = (pix1[3] << 24) | Math.max(col33, col44);
                break;
              case 1:
                if (tr1 > tr2)
                  pixels[pos] = (pix1[3] << 24) | Math.min(col33, col44);
                else
                  pixels[pos] = (pix1[3] << 24) | Math.max(col33, col44);
                break;

            } // switch
            break;
        } // switch

      } // for y
    java.awt.Image fi = createImage(new MemoryImageSource(w, h, ColorModel
      .getRGBdefault(), pixels, 0, w));
    return fi;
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
    // A font colour that was never set reads as black, whatever value the field holds.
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
    // The stored size sits 3 above the reported size, so the default of 10 reads as 7.
    return size - 3;
  }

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
    // The same byte swap as tr1: a value stored as 0x0000FF becomes the Java colour 0xFF0000.
    Color col = new Color((((col1) & 0xff)<<16) |
                          (((col1>>8) & 0xff)<<8) |
                          (((col1>>16) & 0xff)));
    return col;
  }

  // Always return a java color
  public int getJavaColorInt(int col1)
  {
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
    halctype h = null;
    // The case numbers are positions in the sorted ASPprop array; adding or reordering a name
    // shifts every case after it.
    switch (findstring(ASPprop, name))
    {
      case 0: // AddImageToAnimation
        AddImageToAnimation();
        return null;
      case 1: // AntiAliasText
        boolean b = getAntiAliasText();
        h = new halctype();
        // Type 2 carries a boolean as 1 or 0 in d, type 4 an integer in d, type 12 a string in s,
        // and type 17 a byte array in obj.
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
        // A loaded blob is returned as-is, in preference to encoding the current drawing.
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
        // This local hides the maxX field; it is reused below only as a scratch value.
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
    // A name that is not found returns null, the same as the action cases.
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

}
