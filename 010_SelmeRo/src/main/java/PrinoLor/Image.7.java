/*
 * Keeps an off-screen AWT drawing buffer and exposes it to a scripting runtime through lookup by
 * name. invokeM and setProp find a name's index in ASPmeths or ASPprop, convert the HalcType
 * arguments with PublicOpt, and route the call to a drawing method or a setter. The setters store
 * styling state in fields that later text and drawing calls read; the bold, italic, name and size
 * setters also rebuild the window's Font. The buffer PaintImage and its Graphics Gg appear once
 * both maxX and maxY are nonzero. They are replaced by a larger copy when a size setter runs or
 * when auto-sized text would overflow.
 */
package PrinoLor;

import halc.com.IASPCom;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.MediaTracker;
import java.awt.image.ColorModel;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import runtime.datatype.HalcType;
import runtime.exception.HalcExcep;
import runtime.halccom.HalcWrap;
import runtime.util.PublicOpt;

import util.HcString;

/**
 * Being a Window gives the class createImage, getFontMetrics and setFont; the window is shown only
 * briefly around buffer creation, because createImage returns null while a component is not
 * displayable.
 */
public class Image extends java.awt.Window implements HalcWrap, IASPCom {

  public HalcType invokeM(String methname, HalcType params[])
    throws HalcExcep
  {
    // The index chooses the case; any index without a case, including a name that is not found,
    // falls through to return null.
    int m = HcString.findstring(ASPmeths, methname);
    switch(m) {
      case 0: { 
        // Flags arrive as ints and count as true for any nonzero value, so both 1 and -1 enable
        // them.
        AddAnimationControl(PublicOpt.toInt(params[0]),PublicOpt.toInt(params[1])==0?false:true,PublicOpt.toInt(params[2]));
        break;
      }
      case 1: { 
        boolean retval = AddImage(PublicOpt.toString(params[0]),PublicOpt.toInt(params[1]),PublicOpt.toInt(params[2]));
        HalcType hr;
        hr=new HalcType();
        hr.type=1;
        // Boolean results go back as a type 1 value holding -1 for true and 0 for false; cases 2
        // and 15 encode their results the same way.
        hr.l = retval ? -1 : 0;
        return hr;
      }
      case 2: { 
        boolean retval = AddImageTransparent(PublicOpt.toString(params[0]),PublicOpt.toInt(params[1]),PublicOpt.toInt(params[2]),PublicOpt.toInt(params[3]));
        HalcType hr;
        hr=new HalcType();
        hr.type=1;
        hr.l = retval ? -1 : 0;
        return hr;
      }
      case 3: { 
        AngleArc(PublicOpt.toInt(params[0]),PublicOpt.toInt(params[1]),PublicOpt.toInt(params[2]),PublicOpt.toDouble(params[3]),PublicOpt.toDouble(params[4]));
        break;
      }
      case 4: { 
        Arc(PublicOpt.toInt(params[0]),PublicOpt.toInt(params[1]),PublicOpt.toInt(params[2]),PublicOpt.toInt(params[3]),PublicOpt.toInt(params[4]),PublicOpt.toInt(params[5]),PublicOpt.toInt(params[6]),PublicOpt.toInt(params[7]));
        break;
      }
      case 5: { 
        Chord(PublicOpt.toInt(params[0]),PublicOpt.toInt(params[1]),PublicOpt.toInt(params[2]),PublicOpt.toInt(params[3]),PublicOpt.toInt(params[4]),PublicOpt.toInt(params[5]),PublicOpt.toInt(params[6]),PublicOpt.toInt(params[7]));
        break;
      }
      case 6: { 
        CreateButton(PublicOpt.toInt(params[0]),PublicOpt.toInt(params[1])==0?false:true);
        break;
      }
      case 7: { 
        CropImage(PublicOpt.toInt(params[0]),PublicOpt.toInt(params[1]),PublicOpt.toInt(params[2]),PublicOpt.toInt(params[3]));
        break;
      }
      case 8: { 
        Ellipse(PublicOpt.toInt(params[0]),PublicOpt.toInt(params[1]),PublicOpt.toInt(params[2]),PublicOpt.toInt(params[3]));
        break;
      }
      case 9: { 
        FillRect(PublicOpt.toInt(params[0]),PublicOpt.toInt(params[1]),PublicOpt.toInt(params[2]),PublicOpt.toInt(params[3]));
        break;
      }
      case 10: { 
        FloodFill(PublicOpt.toInt(params[0]),PublicOpt.toInt(params[1]),PublicOpt.toInt(params[2]),PublicOpt.toInt(params[3]));
        break;
      }
      case 11: { 
        FrameRect(PublicOpt.toInt(params[0]),PublicOpt.toInt(params[1]),PublicOpt.toInt(params[2]),PublicOpt.toInt(params[3]));
        break;
      }
      case 12: { 
        GradientOneWay(PublicOpt.toInt(params[0]),PublicOpt.toInt(params[1]),PublicOpt.toInt(params[2]));
        break;
      }
      case 13: { 
        GradientTwoWay(PublicOpt.toInt(params[0]),PublicOpt.toInt(params[1]),PublicOpt.toInt(params[2]),PublicOpt.toInt(params[3]));
        break;
      }
      case 14: { 
        LineTo(PublicOpt.toInt(params[0]),PublicOpt.toInt(params[1]));
        break;
      }
      case 15: { 
        // The raw obj of the first argument is cast directly to byte[], so any other object type
        // throws ClassCastException here.
        boolean retval = LoadBlob((byte [])params[0].obj,PublicOpt.toInt(params[1]));
        HalcType hr;
        hr=new HalcType();
        hr.type=1;
        hr.l = retval ? -1 : 0;
        return hr;
      }
      case 16: { 
        Pie(PublicOpt.toInt(params[0]),PublicOpt.toInt(params[1]),PublicOpt.toInt(params[2]),PublicOpt.toInt(params[3]),PublicOpt.toInt(params[4]),PublicOpt.toInt(params[5]),PublicOpt.toInt(params[6]),PublicOpt.toInt(params[7]));
        break;
      }
      case 17: { 
        Rectangle(PublicOpt.toInt(params[0]),PublicOpt.toInt(params[1]),PublicOpt.toInt(params[2]),PublicOpt.toInt(params[3]));
        break;
      }
      case 18: { 
        Resize(PublicOpt.toInt(params[0]),PublicOpt.toInt(params[1]));
        break;
      }
      case 19: { 
        RoundRect(PublicOpt.toInt(params[0]),PublicOpt.toInt(params[1]),PublicOpt.toInt(params[2]),PublicOpt.toInt(params[3]),PublicOpt.toInt(params[4]),PublicOpt.toInt(params[5]));
        break;
      }
      case 20: { 
        SetPixel(PublicOpt.toInt(params[0]),PublicOpt.toInt(params[1]),PublicOpt.toInt(params[2]));
        break;
      }
      case 21: { 
        TextOut(PublicOpt.toString(params[0]),PublicOpt.toInt(params[1]),PublicOpt.toInt(params[2]),PublicOpt.toInt(params[3])==0?false:true);
        break;
      }
    }
    // Each void method ends up here, so the caller receives null.
    return null;
  }

  /**
   * Both invokeMeth overloads return null unconditionally; real dispatch goes through invokeM.
   */
  public HalcType invokeMeth(String methname, HalcType params)
          throws HalcExcep
  {
    return null;
  }

  public HalcType invokeMeth(String methname, HalcType params[])
          throws HalcExcep
  {
    return null;
  }


  /**
   * Measures the text with a font built from the current style getters at size plus 3, and grows
   * the buffer if auto-sizing is on and the text would pass maxX or maxY. It then moves linex past
   * the text and draws through handleTextOut. For example, x=10, width 50 and padsize 4 give w=64,
   * so a buffer 60 wide grows to 64.
   */
  public void nextText(String text,int x,int y,boolean raised){
    linex=x;
    liney=y;
    int s=getFontSize();
    s+=3;
    String f=getFontName();
    boolean bb=getBold();
    boolean ii=getItalic();
    int fc=getFontColor();
    int styles=0;
    if(bb)
       styles=styles|Font.BOLD;
     if(ii){
       styles=styles|Font.ITALIC;
     }
    Font ftt=new Font(f,styles,s);
    if(ftt!=null){
      FontMetrics fm=getFontMetrics(ftt);
      if(fm!=null){
        getSize();
        int w=x+fm.stringWidth(text)+padsize;
        int h=y+fm.getHeight()+padsize;
        if((autosize)&&(w>maxX||h>maxY)&&PaintImage!=null){
          maxX=Math.max(w,maxX);
          maxY=Math.max(h,maxY);
          // The window must be displayable for createImage to return a buffer, so it is shown
          // first and hidden again after the swap.
          show();
          java.awt.Image newim=createImage(maxX,maxY);
          Graphics mt=newim.getGraphics();
          // The old contents are copied at the origin, and the previous Gg is disposed before a
          // Graphics for the new buffer replaces it.
          mt.drawImage(PaintImage,0,0,this);
          mt.dispose();
          PaintImage=newim;
          if(Gg!=null)
            Gg.dispose();
          Gg=PaintImage.getGraphics();
          setVisible( false );
        }
      }
      // The next piece of text starts after this one: x=10, width 50 and padsize 4 leave linex at
      // 64, while liney stays at y.
      linex=linex+fm.stringWidth(text)+padsize;
    }
    // The draw request takes the bold and italic state from the fbold and fitalic fields, and the
    // size s already includes the extra 3.
    TextOutClz ttt=new TextOutClz(text,x,y,raised,
                  s,f,fbold,fitalic,fc,padsize,textangle,transparenttext);
    // Without a buffer the text is still measured and linex still advances, but nothing is drawn.
    if(PaintImage==null){
       return;
    }
    handleTextOut(Gg,ttt);
  }

  /**
   * Uses the same measuring and growing steps as nextText, but leaves linex and liney as they
   * were. It also skips drawing when Gg is null.
   */
  public void nextTextOFenter(String text,int x,int y,boolean raised){
    int s;
    boolean bb=getBold();
    boolean ii=getItalic();
    s=getFontSize();
    s+=3;
    String f=getFontName();
    int styles=0;
    if(bb)
       styles=styles|Font.BOLD;
     if(ii){
       styles=styles|Font.ITALIC;
     }
    Font ftt=new Font(f,styles,s);
    if(ftt!=null){
      FontMetrics fm=getFontMetrics(ftt);
      if(fm!=null){
        int w=x+fm.stringWidth(text)+padsize;
        int h=y+fm.getHeight()+padsize;
        if((autosize)&&(w>maxX||h>maxY)&&PaintImage!=null){
          maxX=Math.max(w,maxX);
          maxY=Math.max(h,maxY);
          show();
          java.awt.Image newim=createImage(maxX,maxY);
          Graphics mt=newim.getGraphics();
          mt.drawImage(PaintImage,0,0,this);
          PaintImage=newim;
          newim=null;
          System.gc();
          Gg=PaintImage.getGraphics();
          setVisible( false );
        }
      }
    }
    int fc=getFontColor();
    TextOutClz ttt=new TextOutClz(text,x,y,raised,
                  s,f,fbold,fitalic,fc,padsize,textangle,transparenttext);
    if(Gg==null||PaintImage==null)
      return;
    handleTextOut(Gg,ttt);
  }

  public void setAntiAliasText( boolean val )
  {
     antialastext=val;
  }

  public void setAutoClear( boolean val )
  {
    autoclear=val;
  }

  public void setAutoSize( boolean val )
  {
    autosize=val;
  }

  public void setBackgroundColor( int val )
  {
    backcolor=val;
  }

  /**
   * Rebuilds the window font from the new bold flag and the current name, italic flag and size
   * plus 3, so getFontMetrics sees the change right away.
   */
  public void setBold( boolean val )
  {
    fbold=val;
    int s=getFontSize();
    s+=3;
    String f=getFontName();
    boolean ii=getItalic();
    int styles=0;
    if(val)
       styles=styles|Font.BOLD;
    if(ii){
       styles=styles|Font.ITALIC;
    }
    Font ftt=new Font(f,styles,s);
    setFont(ftt);
  }

  public void setBrushColor( int val )
  {
   brushcolor=val;
  }

  public void setBrushStyle( int val )
  {
    // Only styles 0 to 7 are kept; any other value becomes 1, so both 9 and -1 store 1.
    if(val<0||val>7)
      val=1;
    brushstyle=val;
  }

  public void setDeftProp(runtime.datatype.HalcType obj)
    throws HalcExcep
  {
    // not used
  }

  public void setError( String val )
  {
    error=val;
  }

  public void setExpires( String val )
  {
    expire=val;
  }

  public void setFileName( String val )
  {
    filename=val;
  }

  public void setFontColor( int color )
  {
    fontcolor=color;
    // The change flag is set on every call, even for the same color, and is never cleared here.
    fontcolorchange=true;
  }

  public void setFontName( String name )
  {
    ftname=name;
    int s=getFontSize();
    s+=3;
    boolean bb=getBold();
    boolean ii=getItalic();
    int styles=0;
    if(bb)
       styles=styles|Font.BOLD;
    if(ii){
       styles=styles|Font.ITALIC;
    }
    Font ftt=new Font(name,styles,s);
    setFont(ftt);
  }

  /**
   * The stored size is 3 more than the value passed, so 10 stores 13 and the font is built at 13.
   */
  public void setFontSize( int val )
  {
    val+=3;
    size=val;
    String f=getFontName();
    boolean bb=getBold();
    boolean ii=getItalic();
    int styles=0;
    if(bb)
       styles=styles|Font.BOLD;
    if(ii){
       styles=styles|Font.ITALIC;
    }
    Font ftt=new Font(f,styles,size);
    setFont(ftt);
  }

  /**
   * Always throws error 81 whatever the argument; setProp case 20 calls this with null and
   * swallows the exception, so setting that property has no effect.
   */
  public void setImage( byte val[] )
    throws HalcExcep
  {
    throw new HalcExcep(
      81,
      "PrinoLor.Image",
      "lanvador.CompErrRes"
    );
  }

  public void setImageFormat( int format )
  {
    imageformat=format;
  }

  public void setItalic( boolean val )
  {
    fitalic=val;
    int s=getFontSize();
    s+=3;
    String f=getFontName();
    boolean bb=getBold();
    int styles=0;
    if(bb)
       styles=styles|Font.BOLD;
     if(val){
       styles=styles|Font.ITALIC;
     }
    Font ftt=new Font(f,styles,s);
    setFont(ftt);
  }

  public void setJPEGQuality( int val )
  {
    jpeg=val;
  }

  public void setMaxX( int val )
  {
    // The width includes padding on both sides: val 100 with padsize 5 gives 110. setPadSize does
    // not recompute it, so the pad size must be set before MaxX and MaxY.
    maxX=val+padsize*2;
    // An existing buffer is replaced by one of the new size with the old contents copied in. If it
    // shrinks, the copy is cropped. The window is hidden again once the new buffer exists.
    if(PaintImage!=null){
        show();
        java.awt.Image newim=createImage(maxX,maxY);
        Graphics mt=newim.getGraphics();
        mt.drawImage(PaintImage,0,0,this);
        PaintImage=newim;
        Gg=PaintImage.getGraphics();
        setVisible( false );
    }
    else if(maxY!=0){
      show();
      PaintImage=createImage(maxX,maxY);
      Gg=PaintImage.getGraphics();
      setVisible( false );
      Color cc=getJavaColor(backcolor);
      Gg.setColor(cc);
      Gg.fillRect(0,0,maxX,maxY);
    }
  }

  public void setMaxY( int val )
  {
    // Mirrors setMaxX: the height gets the same 2*padsize padding, and an existing buffer is
    // copied into a new one at the new size.
    maxY=val+padsize*2;
    if(PaintImage!=null){
        show();
        java.awt.Image newim=createImage(maxX,maxY);
        Graphics mt=newim.getGraphics();
        mt.drawImage(PaintImage,0,0,this);
        PaintImage=newim;
        Gg=PaintImage.getGraphics();
        setVisible( false );
    }
    else if(maxX!=0){
      show();
      PaintImage=createImage(maxX,maxY);
      Gg=PaintImage.getGraphics();
      setVisible( false );
      Color cc=getJavaColor(backcolor);
      Gg.setColor(cc);
      Gg.fillRect(0,0,maxX,maxY);
    }
  }

  public void setPadSize( int val )
  {
    // Only later size calculations and text placement read the new value; existing maxX, maxY and
    // the buffer stay unchanged.
    padsize=val;
  }

  public void setPenColor( int val )
  {
    pencolor=val;
  }

  public void setPenStyle( int val )
  {
    penstyle=val;
  }

  /**
   * Any width above 1 forces penstyle to 6 and overrides an earlier setPenStyle. A later
   * setPenStyle call can still replace it, so the order of these two setters matters.
   */
  public void setPenWidth( int val )
  {
   penwidth=val;
   if(penwidth>1)
     penstyle=6;
  }

  public void setProgressiveJPEGEncoding( boolean val )
  {
    projpg=val;
  }

  public void setProp( String name, runtime.datatype.HalcType value )
    throws HalcExcep
  {
    // Property indices without a case, such as 0, 5, 9 to 12, 16, 32, 33 and 35, are silently
    // ignored.
    int prop = HcString.findstring(ASPprop, name);
    switch(prop) {
      case 1: { 
        // Boolean properties follow the same rule as invokeM: any nonzero int means true.
        setAntiAliasText(PublicOpt.toInt(value)==0?false:true);
        break;
      }
      case 2: { 
        setAutoClear(PublicOpt.toInt(value)==0?false:true);
        break;
      }
      case 3: { 
        setAutoSize(PublicOpt.toInt(value)==0?false:true);
        break;
      }
      case 4: { 
        setBackgroundColor(PublicOpt.toInt(value));
        break;
      }
      case 6: { 
        setBold(PublicOpt.toInt(value)==0?false:true);
        break;
      }
      case 7: { 
        setBrushColor(PublicOpt.toInt(value));
        break;
      }
      case 8: { 
        setBrushStyle(PublicOpt.toInt(value));
        break;
      }
      case 13: { 
        setError(PublicOpt.toString(value));
        break;
      }
      case 14: { 
        setExpires(PublicOpt.toString(value));
        break;
      }
      case 15: { 
        setFileName(PublicOpt.toString(value));
        break;
      }
      case 17: { 
        setFontColor(PublicOpt.toInt(value));
        break;
      }
      case 18: { 
        setFontName(PublicOpt.toString(value));
        break;
      }
      case 19: { 
        setFontSize(PublicOpt.toInt(value));
        break;
      }
      case 20: { 
        try {
         setImage(null);
        } catch(Exception e){}
        break;
      }
      case 21: { 
        setImageFormat(PublicOpt.toInt(value));
        break;
      }
      case 22: { 
        setItalic(PublicOpt.toInt(value)==0?false:true);
        break;
      }
      case 23: { 
        setJPEGQuality(PublicOpt.toInt(value));
        break;
      }
      case 24: { 
        setMaxX(PublicOpt.toInt(value));
        break;
      }
      case 25: { 
        setMaxY(PublicOpt.toInt(value));
        break;
      }
      case 26: { 
        setPadSize(PublicOpt.toInt(value));
        break;
      }
      case 27: { 
        setPenColor(PublicOpt.toInt(value));
        break;
      }
      case 28: { 
        setPenStyle(PublicOpt.toInt(value));
        break;
      }
      case 29: { 
        setPenWidth(PublicOpt.toInt(value));
        break;
      }
      case 30: { 
        setProgressiveJPEGEncoding(PublicOpt.toInt(value)==0?false:true);
        break;
      }
      case 31: { 
        setRegisteredTo(PublicOpt.toString(value));
        break;
      }
      case 34: { 
        setStrikeout(PublicOpt.toInt(value)==0?false:true);
        break;
      }
      case 36: { 
        setTextAngle(PublicOpt.toInt(value));
        break;
      }
      case 37: { 
        setThreeDColor(PublicOpt.toInt(value));
        break;
      }
      case 38: { 
        setTransparentText(PublicOpt.toInt(value)==0?false:true);
        break;
      }
      case 39: { 
        setUnderline(PublicOpt.toInt(value)==0?false:true);
        break;
      }
      case 40: { 
        setVersion(PublicOpt.toString(value));
        break;
      }
      case 41: { 
        setX(PublicOpt.toInt(value));
        break;
      }
      case 42: { 
        setY(PublicOpt.toInt(value));
        break;
      }
    }
  }

  public void setProp( String name, runtime.datatype.HalcType val[] )
    throws HalcExcep
  {
  // not used
  }

  public void setRegisteredTo( String name )
  {
    registered=name;
  }

  public void setStrikeout( boolean val )
  {
    strikeout=val;
  }

  public void setTextAngle( int val )
  {
    textangle=val;
  }

  public void setThreeDColor( int val )
  {
    // threedcolb records that a 3D color was explicitly given, so a color value of 0 can be told
    // apart from no color set.
    threedcolb=true;
    threedcolor=val;
  }

  public void setTransparentText( boolean val )
  {
    transparenttext=val;
  }

  public void setUnderline( boolean val )
  {
    underline=val;
  }

  public void setVersion( String val )
  {
    // not used
  }

  public void setX( int x )
  {
     // The pen position set here is overwritten by the next nextText call, which moves linex to
     // the end of its text.
     linex=x;
  }

  public void setY( int y )
  {
    liney=y;
  }

  // Returns a copy of the image with the given alpha applied to every pixel
  public synchronized java.awt.Image transphandlepixels( java.awt.Image img, int alpha )
  {
    // getWidth and getHeight return -1 while the image's size is unknown, so img should be fully
    // loaded first, for example through waitForImage.
    int w=img.getWidth(this);
    int h=img.getHeight(this);
    int pixels[]=new int[w*h];
    // The pixels are grabbed row by row into a w*h array using the default RGB model, with a scan
    // length equal to the width.
    PixelGrabber pg=new PixelGrabber(img,0,0,w,h,pixels,0,w);
    try {
      pg.grabPixels();
    } catch(InterruptedException e){
      System.err.println("interrupted waiting for pixels!");
      return null;
    }
    // The mask tests the ImageObserver.ABORT bit (0x80); in that case, as on interruption, the
    // method returns null instead of an image.
    if((pg.getStatus()&0x80)!=0){
      System.err.println("image fetch aborted or errored");
      return null;
    }
    // index walks the array in row-major order, matching the layout the PixelGrabber filled.
    int index=0;
    for(int j=0;j<h;j++){
      for(int i=0;i<w;i++){
        pixels[index]=transphandlesinglepixel(pixels[index],alpha);
        index++;
      }
    }
    // A new image is built from the changed array with the default RGB model; the source image is
    // left as it was.
    java.awt.Image newim=createImage(
      new MemoryImageSource(w,h,ColorModel.getRGBdefault(),pixels,0,w));
    return newim;
  }

  /**
   * Replaces the alpha byte and keeps red, green and blue. Pixel 0xFF336699 with alpha 128 becomes
   * 0x80336699. Alpha is not masked, so only its low 8 bits survive the shift: 256 gives an alpha
   * of 0.
   */
  public int transphandlesinglepixel( int pixel, int alpha )
  {
    int a=0;
    if(alpha!=0)
      a=alpha;
    int red=(pixel>>16)&0xff;
    int green=(pixel>>8)&0xff;
    int blue=pixel&0xff;
    return (a<<24)|(red<<16)|(green<<8)|blue;
  }

  public void waitForImage( java.awt.Image img )
  {
    // Blocks the calling thread until the tracker reports the image finished loading, aborted or
    // errored. An interruption is printed and the method returns early.
    MediaTracker tracker=new MediaTracker(this);
    try {
      tracker.addImage(img,0);
      tracker.waitForAll();
    } catch(InterruptedException e){
      e.printStackTrace();
    }
  }

  // Graphics object
  Graphics Gg = null;
  /**
   * The off-screen buffer; it stays null until both maxX and maxY are nonzero, and every drawing
   * call needs it.
   */
  java.awt.Image PaintImage = null;
  private boolean autosize = true;
  private int brushstyle = 0;
  private int brushcolor = 0;
  private int size = 10;
  private String ftname = "MS Sans Serif";
  private boolean fbold = false;
  private boolean fitalic = false;
  private int fontcolor = 0;
  private boolean underline = false;
  private boolean strikeout = false;
  private String filename = null;
  private int imageformat = 1;
  /**
   * maxX and maxY hold the full buffer size including padding on both sides, and they only grow
   * during auto-sized text output.
   */
  private int maxX = 0;
  private int maxY = 0;
  private int threedcolor = 0;
  private boolean threedcolb = false;
  private boolean transparenttext = true;
  private boolean autoclear = true;
  private boolean antialastext = false;
  private int pencolor = 0;
  private int penstyle = 0;
  private int penwidth = 1;
  private String registered = "";
  /**
   * The current text position; nextText advances linex by the text width plus padsize.
   */
  private int linex = 0;
  private int liney = 0;
  private int backcolor = 167772155;
  private java.awt.Image image = null;
  private String expire = "";
  private String error = "";
  private int jpeg = 0;
  /**
   * Extra space added after each text item and on both sides of the buffer.
   */
  private int padsize = 0;
  private boolean projpg = false;
  private int textangle = 0;
  private boolean fontcolorchange = false;
}
