package PrinoLor;

import halc.com.IASPCom;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.image.ColorModel;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import runtime.halccom.HalcWrap;

/**
 * Class Image:
 * A window-based image that provides pixel manipulation and drawing of
 * graphic primitives in several pen styles.
 */
public class Image extends Window implements HalcWrap, IASPCom {
    Graphics Gg=null;
    java.awt.Image PaintImage=null;
    private int maxX=0;                  // Properties of image
    private int maxY=0;
    private int penstyle=0;              // Pen style (solid, dashdotted etc.)
    private int penwidth=1;              // Pen width
    private int ddegree=0;
    private boolean createnegative=false;
    private java.awt.Image image=null;

    public Image() {
        super((java.awt.Frame) null);
    }

    /**
     *   Creates a raised or lowered button. Puts a border around an image (regarding
     *   the button-design).
     *   @param Input1 - a java.awt.Image.
     *   @param Input2 - length (int) of borders.
     *   @param Input3 - whether the border is shaded as a gradient (boolean).
     *   @return Image with border.
     */
    synchronized public java.awt.Image CreateButtonhandlepixels(java.awt.Image Input1,int Input2, boolean Input3) {
        java.awt.Image image = Input1; // Input1
        int width = image.getWidth( this );
        int height = image.getHeight( this );
        // The buffer holds one ARGB int per pixel in row-major order. The scan offset 0 and stride
        // width below must match the loop index i.
        int[] pixels = new int[ width * height ];
        int borderwidth= Input2; // Input2 - length of border
        PixelGrabber pg = new PixelGrabber( image, 0, 0, width, height, pixels, 0, width );
        try {
            pg.grabPixels();
        } catch ( InterruptedException e ) {
            System.err.println( "interrupted waiting for pixels!" );
            return null;
        }
        // On an aborted or failed fetch, null is returned instead of an image, so callers must
        // allow for null.
        if ( ( pg.getStatus() & ImageObserver.ABORT ) != 0 ) {
            System.err.println( "image fetch aborted or errored" );
            return null;
        }
        int i=0;
        for (int y=0;y<height;y++) {
            for (int x=0;x<width;x++) {
                // The first test selects the top and left border triangles (lightened). The
                // else-if selects the bottom and right ones (darkened). A pixel is tested against
                // top/left first, so corner pixels that match both fall into the lighter side.
                if
                ((  (y<borderwidth)&&(x>=y)&&(x<=(width-y))) ||
                (  (x<borderwidth)&&(y>=x)&&(y<=(height-x)))
                ) {
                    if(Input3) {
                        if((y<borderwidth)&&(x>(y))&&(x<(width-y))) {
                            // Gradient: 200/borderwidth is integer division before the float
                            // multiply, so for a border width of 100 the step is 2, and widths
                            // above 200 give a step of 0, which leaves gradient pixels unchanged.
                            pixels[i] =
                            CreateButtonhandlesinglepixel
                            (pixels[i],
                            (int)(((float)(borderwidth-y))*(200/borderwidth)), 0);
                        }
                        else {
                            pixels[i] =
                            CreateButtonhandlesinglepixel
                            (pixels[i],
                            (int)(((float)(borderwidth-x))*(200/borderwidth)), 0);
                        }
                    }
                    else {
                        pixels[i] =
                        CreateButtonhandlesinglepixel
                        (pixels[i],100,0);
                    }
                }
                else if (
                (  (y>(height-borderwidth))&&(x>=(height-y))&&(x<=(width-(height-y)))) ||
                (  (x>(width-borderwidth))&&(y>=width-x)&&(y<=(height-(width-x))))
                ) {
                    if(Input3) {
                        if((y>(height-borderwidth))&&(x>(height-y))&&(x<(width-(height-y)))) {
                            pixels[i] =
                            CreateButtonhandlesinglepixel
                            (pixels[i],
                            0,(int)(((float)(y-(height-borderwidth)))*(200/borderwidth)));
                        }
                        else {
                            pixels[i] =
                            CreateButtonhandlesinglepixel
                            (pixels[i],
                            0,(int)(((float)(x-(width-borderwidth)))*(200/borderwidth)));
                        }
                    }
                    else {
                        pixels[i] =
                        CreateButtonhandlesinglepixel
                        (pixels[i],0,120);
                    }
                    /* Rand unten */
                }
                // Calling with both amounts 0 returns the pixel unchanged, so this line has no
                // visible effect on any pixel.
                pixels[i] = CreateButtonhandlesinglepixel(pixels[i],0,0);
                i++;
            }
        }
        java.awt.Image Erg=createImage( new MemoryImageSource( width, height, ColorModel.getRGBdefault(), pixels, 0, width ) );
        image = null;
        return Erg;
    }

    /**
     *   Creates a raised or lowered button for a single pixel.
     *   @param Input1 - pixel (int)
     *   @param Input2 - lighter (int)
     *   @param Input3 - darker (int)
     *   @return integer (pixel)
     */
    public int CreateButtonhandlesinglepixel(int Input1,int Input2,int Input3) {
        int pixel=Input1;
        int alpha = ((pixel>>24)&0xff);
        int r = ((pixel>>16)&0xff);
        int g = ((pixel>>8)&0xff);
        int b = ((pixel) & 0xff);
        /* Bright */
        if(Input2!=0) {
            // Only half of the amount is applied: a lighten value of 100 adds 50 to each channel,
            // capped at 255. Alpha is passed through untouched.
            int value = (int)(Input2/2);
            r =  Math.min((r+value),255);
            g =  Math.min((g+value), 255);
            b =  Math.min((b+value), 255);
            // The channels are joined with + instead of |. This is equivalent only because each
            // channel is already masked or clamped into 0..255.
            return ((alpha&0xff)<<24)+(r<<16)+(g<<8)+b;
        }
        else
            /* Dark */
            if(Input3!=0) {
                int value = (int)(Input3/2);
                // A channel smaller than the amount clamps at 0. For example, channel 20 with
                // value 50 gives 0.
                r =  Math.min((Math.max(r-value, 0)), 255);
                g =  Math.min((Math.max(g-value, 0)), 255);
                b =  Math.min((Math.max(b-value, 0)), 255);
                return ((alpha&0xff)<<24)+(r<<16)+(g<<8)+b;
            }
        else return pixel;
    }

    /**
     * Creates the negative of an Image.
     */
    public void CreateNegative(){
        // The flag is set even when no image exists yet. The inverted result is drawn over the
        // current graphics but is not stored back into PaintImage.
        createnegative = true;
        if(PaintImage==null) return;
        java.awt.Image PaintImaged = CreateNegativehandlepixels(PaintImage,createnegative);
        Gg.drawImage(PaintImaged, 0, 0, this);
        return;
    }

    /**
     *   Creates a negative image.
     *   @param Input1 - the image.
     *   @param Input2 - create-negative flag.
     */
    synchronized public java.awt.Image CreateNegativehandlepixels(java.awt.Image Input1,boolean Input2) {
        java.awt.Image image = Input1;
        int width = image.getWidth( this );
        int height = image.getHeight( this );
        int[] pixels = new int[ width * height ];
        PixelGrabber pg = new PixelGrabber( image, 0, 0, width, height, pixels, 0, width );
        try {
            pg.grabPixels();
        } catch ( InterruptedException e ) {
            System.err.println( "interrupted waiting for pixels!" );
            return null;
        }
        if ( ( pg.getStatus() & ImageObserver.ABORT ) != 0 ) {
            System.err.println( "image fetch aborted or errored" );
            return null;
        }
        int i=0;
        for (int y=0;y<height;y++) {
            for (int x=0;x<width;x++) {
                pixels[i] = CreateNegativehandlesinglepixel(pixels[i]);
                i++;
            }
        }
        java.awt.Image Erg=createImage( new MemoryImageSource( width, height, ColorModel.getRGBdefault(), pixels, 0, width ) );
        image = null;
        return Erg;
    }

    /**
     *   Creates a negative image for a single pixel.
     *   @param Input1 - old pixel.
     *   @return new pixel.
     */
    public int CreateNegativehandlesinglepixel(int Input1){
        int pixel=Input1;
        int a = ((pixel >> 24) & 0xff);
        int r = ((pixel >> 16) & 0xff);
        int g = ((pixel >> 8) & 0xff);
        int b = ((pixel) & 0xff);
        // Complement within 8 bits: 0 becomes 255 and 200 becomes 55. Alpha is kept so
        // transparency survives the inversion.
        r = (~r) & 0xff;
        g = (~g) & 0xff;
        b = (~b) & 0xff;
        return ((a&0xff)<<24)+(r<<16)+(g<<8)+b;
    }

    /**
     * Crop an image.
     * @param coord1 - x of the upper-left corner.
     * @param coord2 - y of the upper-left corner.
     * @param width - width of the new image.
     * @param height - height of the new image.
     */
    public void CropImage(int coord1,int coord2,int width,int height) {
        int widthm=width;
        int heightm=height;
        // With no image yet, this branch only allocates a blank canvas of the requested size. The
        // window is shown briefly so createImage has a peer to work with; coord1 and coord2 are
        // ignored here.
        if (PaintImage==null || Gg==null) {
            show();
            PaintImage=createImage(width,height);
            Gg=PaintImage.getGraphics();
            setVisible(false);
            maxX=width;
            maxY=height;
        } else {
            java.awt.Image cropimage;
            ImageProducer p = PaintImage.getSource();
            // Width and height are clipped so the crop rectangle does not extend past the right or
            // bottom edge of the current image. The new canvas still uses the requested size
            // (widthm/heightm), so any clipped area stays blank.
            if(width>(PaintImage.getWidth(this)-coord1))
                width = (PaintImage.getWidth(this)-coord1);
            if(height>(PaintImage.getHeight(this)-coord2))
                height = (PaintImage.getHeight(this)-coord2);
            ImageFilter f = new CropImageFilter(coord1,coord2,width,height);
            cropimage=createImage(new FilteredImageSource(p, f));
            maxX=widthm;
            maxY=heightm;
            PaintImage=createImage(maxX, maxY);
            Gg=PaintImage.getGraphics();
            // The cropped image is drawn onto the new canvas only after waiting for it, and is
            // drawn scaled to the clipped width and height.
            waitForImage(cropimage);
            Gg.drawImage(cropimage,0,0,width,height,this);
        }
    }

    /**
     *   Darken an image.
     *   @param Input1 - degree of darkness.
     */
    public void DarkenImage(int Input1) {
        ddegree = Input1;
        // PaintImage is replaced by a fresh image carrying the darkened pixels, so later
        // operations work on the darkened version.
        IniFont();
        if(PaintImage==null) {
            return;
        } else {
            // If the pixel grab is interrupted or aborted, Darkenhandlepixels returns null and the
            // next line dereferences it.
            java.awt.Image PaintImaged = Darkenhandlepixels(PaintImage,ddegree);
            PaintImage = createImage(PaintImaged.getWidth(this), PaintImaged.getHeight(this));
            Gg = PaintImage.getGraphics();
            Gg.drawImage(PaintImaged,0,0,this);
        }
        return;
    }

    /**
     *   Darken an image.
     *   @param Input1 - image.
     *   @param Input2 - degree of darkness.
     */
    synchronized public java.awt.Image Darkenhandlepixels(java.awt.Image Input1,int Input2) {
        java.awt.Image image = Input1;
        int width = image.getWidth( this );
        int height = image.getHeight( this );
        int[] pixels = new int[ width * height ];
        PixelGrabber pg = new PixelGrabber( image, 0, 0, width, height, pixels, 0, width );
        try {
            pg.grabPixels();
        } catch ( InterruptedException e ) {
            System.err.println( "interrupted waiting for pixels!" );
            return null;
        }
        if ( ( pg.getStatus() & ImageObserver.ABORT ) != 0 ) {
            System.err.println( "image fetch aborted or errored" );
            return null;
        }
        int i=0;
        for (int y=0;y<height;y++) {
            for (int x=0;x<width;x++) {
                pixels[i] = Darkenhandlesinglepixel(pixels[i],Input2);
                i++;
            }
        }
        java.awt.Image Erg=createImage( new MemoryImageSource( width, height, ColorModel.getRGBdefault(), pixels, 0, width ) );
        image = null;
        return Erg;
    }

    /**
     *   Darken a single pixel.
     *   @param Input1 - pixel.
     *   @param Input2 - degree of darkness.
     *   @return integer (new pixel).
     */
    public int Darkenhandlesinglepixel(int Input1,int Input2){
        int pixel=Input1;
        int value=0;
        int a = ((pixel >> 24) & 0xff);
        int r = ((pixel >> 16) & 0xff);
        int g = ((pixel >> 8) & 0xff);
        int b = ((pixel) & 0xff);
        // As with the button shading, only half the degree is subtracted, and a channel below that
        // half clamps at 0. For example, degree 100 turns channel 30 into 0.
        value = (int)(Input2/2);
        r =  Math.min((Math.max(r-value, 0)), 255);
        g =  Math.min((Math.max(g-value, 0)), 255);
        b =  Math.min((Math.max(b-value, 0)), 255);
        return ((a&0xff)<<24)+(r<<16)+(g<<8)+b;
    }

    /**
     *   Draw a dashed rectangle.
     *   @param gr - Graphics Object.
     *   @param x1 - 1st value for x-axis.
     *   @param y1 - 1st value for y-axis.
     *   @param x2 - 2nd value for x-axis.
     *   @param y2 - 2nd value for y-axis.
     *   @param c - color for dash.
     */
    public void Dash(Graphics gr,
    int x1, int y1, int x2,int y2, Color c) {
        gr.setColor(c);
        // The loop's own u++ plus u+=12 gives a period of 13 pixels: a 3-pixel dash, then a gap.
        // The dash is drawn only while its end stays strictly before x2, so the corners are never
        // overdrawn.
        for (int u=0;u<(x2-x1);u++) {
            if ((x1+u+3)<x2) {
                gr.drawLine(x1+u,y1,x1+u+3,y1);
                gr.drawLine(x1+u,y2,x1+u+3,y2);
                u+=12;
            }
        }
        for (int u=0;u<(y2-y1);u++) {
            if ((y1+u+3)<y2) {
                gr.drawLine(x1,y1+u,x1,y1+u+3);
                gr.drawLine(x2,y1+u,x2,y1+u+3);
                u+=12;
            }
        }
    }

    /**
     *   Draw a dashed & dotted line.
     *   @param gr - Graphics Object.
     *   @param x1 - 1st value for x-axis.
     *   @param y1 - 1st value for y-axis.
     *   @param x2 - 2nd value for x-axis.
     *   @param y2 - 2nd value for y-axis.
     *   @param c - color for dash.
     */
    public void Dashdd(Graphics gr,
    int x1, int y1, int x2,int y2, Color c) {
        gr.setColor(c);
        // One period is 14 pixels (13 plus the loop's u++). It holds a 1-pixel dot at 0, a dash
        // from 4 to 8 and a dot at 11 to 12. The earlier segments of the final partial period are
        // still drawn.
        for (int u=0;u<(x2-x1);u++) {
            if ((x1+u+1)<x2) {
                gr.drawLine(x1+u,y1,x1+u+1,y1);
                gr.drawLine(x1+u,y2,x1+u+1,y2);
            }
            if ((x1+u+8)<x2) {
                gr.drawLine(x1+u+4,y1,x1+u+8,y1);
                gr.drawLine(x1+u+4,y2,x1+u+8,y2);
            }
            if ((x1+u+12)<x2) {
                gr.drawLine(x1+u+11,y1,x1+u+12,y1);
                gr.drawLine(x1+u+11,y2,x1+u+12,y2);
            }
            u+=13;
        }
        for (int u=0;u<(y2-y1);u++) {
            if ((y1+u+1)<y2) {
                gr.drawLine(x1,y1+u,x1,y1+u+1);
                gr.drawLine(x2,y1+u,x2,y1+u+1);
            }
            if ((y1+u+8)<y2) {
                gr.drawLine(x1,y1+u+4,x1,y1+u+8);
                gr.drawLine(x2,y1+u+4,x2,y1+u+8);
            }
            if ((y1+u+12)<y2) {
                gr.drawLine(x1,y1+u+11,x1,y1+u+12);
                gr.drawLine(x2,y1+u+11,x2,y1+u+12);
            }
            u+=13;
        }
    }

    /**
     *   Draw a dash dotted line.
     *   @param gr - Graphics Object.
     *   @param x1 - 1st value for x-axis.
     *   @param y1 - 1st value for y-axis.
     *   @param x2 - 2nd value for x-axis.
     *   @param y2 - 2nd value for y-axis.
     *   @param c - color for dash.
     */
    public void Dashdot(Graphics gr,
    int x1, int y1, int x2,int y2, Color c) {
        gr.setColor(c);
        // The period is 10 pixels: a dash from 0 to 4 and a dot from 7 to 8.
        for (int u=0;u<(x2-x1);u++) {
            if ((x1+u+4)<x2) {
                gr.drawLine(x1+u,y1,x1+u+4,y1);
                gr.drawLine(x1+u,y2,x1+u+4,y2);
            }
            if ((x1+u+8)<x2) {
                gr.drawLine(x1+u+7,y1,x1+u+8,y1);
                gr.drawLine(x1+u+7,y2,x1+u+8,y2);
            }
            u+=9;
        }
        for (int u=0;u<(y2-y1);u++) {
            if ((y1+u+4)<y2) {
                gr.drawLine(x1,y1+u,x1,y1+u+4);
                gr.drawLine(x2,y1+u,x2,y1+u+4);
            }
            if ((y1+u+8)<y2) {
                gr.drawLine(x1,y1+u+7,x1,y1+u+8);
                gr.drawLine(x2,y1+u+7,x2,y1+u+8);
            }
            u+=9;
        }
    }

    /**
     *   Draw a dotted line.
     *   @param gr - Graphics Object.
     *   @param x1 - 1st value for x-axis.
     *   @param y1 - 1st value for y-axis.
     *   @param x2 - 2nd value for x-axis.
     *   @param y2 - 2nd value for y-axis.
     *   @param c - color for dash.
     */
    public void Dot(Graphics gr,
    int x1, int y1, int x2,int y2, Color c) {
        gr.setColor(c);
        // The period is 6 pixels. This style has no end check, so a final dot may reach x2+1 or
        // y2+1.
        for (int u=0;u<(x2-x1);u++) {
            gr.drawLine(x1+u,y1,x1+u+1,y1);
            gr.drawLine(x1+u,y2,x1+u+1,y2);
            u+=5;
        }
        for (int u=0;u<(y2-y1);u++) {
            gr.drawLine(x1,y1+u,x1,y1+u+1);
            gr.drawLine(x2,y1+u,x2,y1+u+1);
            u+=5;
        }
    }

    /**
     *   Draw a dashed ellipse.
     *   @param gr - Graphics Object.
     *   @param x1 - 1st value for x-axis.
     *   @param y1 - 1st value for y-axis.
     *   @param x2 - 2nd value for x-axis.
     *   @param y2 - 2nd value for y-axis.
     *   @param c - color for dash.
     */
    public void Edash(Graphics gr,
    int x1, int y1, int x2,int y2,Color c) {
        gr.setColor(c);
        // Angles are in degrees. Each step draws 15 degrees and advances 36 (35 plus u++), giving
        // 10 dashes around the ellipse.
        for (int u=0;u<360;u++) {
            gr.drawArc(x1, y1, x2-x1, y2-y1,u,15);
            u+=35;
        }
    }

    /**
     *   Draw a dashed & dotted ellipse.
     *   @param gr - Graphics Object.
     *   @param x1 - 1st value for x-axis.
     *   @param y1 - 1st value for y-axis.
     *   @param x2 - 2nd value for x-axis.
     *   @param y2 - 2nd value for y-axis.
     *   @param c - color for dash.
     */
    public void Edashdd(Graphics gr,
    int x1, int y1, int x2,int y2, Color c) {
        gr.setColor(c);
        // The period is 61 degrees: a 15-degree dash at u, then dots at u+30 and u+45. The last
        // period can extend past 360 degrees.
        for (int u=0;u<360;u++) {
            gr.drawArc(x1, y1, x2-x1, y2-y1,u,15);
            gr.drawArc(x1, y1, x2-x1, y2-y1,u+30,5);
            gr.drawArc(x1, y1, x2-x1, y2-y1,u+45,5);
            u+=60;
        }
    }

    /**
     *   Draw a dash dotted ellipse.
     *   @param gr - Graphics Object.
     *   @param x1 - 1st value for x-axis.
     *   @param y1 - 1st value for y-axis.
     *   @param x2 - 2nd value for x-axis.
     *   @param y2 - 2nd value for y-axis.
     *   @param c - color for dash.
     */
    public void Edashdot(Graphics gr,
    int x1, int y1, int x2,int y2,Color c) {
        gr.setColor(c);
        // The period is 46 degrees: a 15-degree dash and a 5-degree dot at u+30.
        for (int u=0;u<360;u++) {
            gr.drawArc(x1, y1, x2-x1, y2-y1,u,15);
            gr.drawArc(x1, y1, x2-x1, y2-y1,u+30,5);
            u+=45;
        }
    }

    /**
     *   Draw a dotted ellipse.
     *   @param gr - Graphics Object.
     *   @param x1 - 1st value for x-axis.
     *   @param y1 - 1st value for y-axis.
     *   @param x2 - 2nd value for x-axis.
     *   @param y2 - 2nd value for y-axis.
     *   @param c - color for dash.
     */
    public void Edot(Graphics gr,
    int x1, int y1, int x2,int y2, Color c) {
        gr.setColor(c);
        for (int u=0;u<360;u++) {
            // The period is 16 degrees, with a 5-degree dot at each step.
            gr.drawArc(x1, y1, x2-x1, y2-y1,u,5);
            u+=15;
        }
    }

    /**
     *   Draws an ellipse in the current pen style.
     *   @param x1 - 1st value for x-axis.
     *   @param y1 - 1st value for y-axis.
     *   @param x2 - 2nd value for x-axis.
     *   @param y2 - 2nd value for y-axis.
     */
    public void Ellipse(int x1,int y1,int x2,int y2){
        // The object is built before the null check on Gg, so the colour lookup runs even when
        // nothing will be drawn.
        EllispeClz ElObj = new EllispeClz(x1,y1,x2,y2,getBackgroundColor(),penstyle);
        if(Gg==null) return;
        // Each style normalises the two corners in four cases so that width and height passed to
        // AWT are positive. When x1 equals x2 or y1 equals y2, the final else branch is taken,
        // which yields a zero or negative size.
        switch (ElObj.penstyle) {
            case 0: // solid
                // For the solid style, the interior is filled with the background colour first,
                // then the outline is drawn in the pen colour on top.
                Gg.setColor(new Color(getJavaColorInt(getBackgroundColor())));
                if ((ElObj.x1<ElObj.x2)&(ElObj.y1<ElObj.y2)) {
                    Gg.fillArc(ElObj.x1,ElObj.y1,(ElObj.x2-ElObj.x1),(ElObj.y2-ElObj.y1),0,360);
                    Gg.setColor(getJavaColor(getPenColor()));
                    Gg.drawArc(ElObj.x1,ElObj.y1,(ElObj.x2-ElObj.x1),(ElObj.y2-ElObj.y1),0,360);
                } else
                    if ((ElObj.x1>ElObj.x2)&(ElObj.y1>ElObj.y2)) {
                    Gg.fillArc(ElObj.x2,ElObj.y2,ElObj.x1-ElObj.x2,ElObj.y1-ElObj.y2,0,360);
                    Gg.setColor(getJavaColor(getPenColor()));
                    Gg.drawArc(ElObj.x2,ElObj.y2,ElObj.x1-ElObj.x2,ElObj.y1-ElObj.y2,0,360);
                } else
                    if ((ElObj.x1<ElObj.x2)&(ElObj.y1>ElObj.y2)) {
                    Gg.fillArc(ElObj.x1,ElObj.y2,ElObj.x2-ElObj.x1,ElObj.y1-ElObj.y2,0,360);
                    Gg.setColor(getJavaColor(getPenColor()));
                    Gg.drawArc(ElObj.x1,ElObj.y2,ElObj.x2-ElObj.x1,ElObj.y1-ElObj.y2,0,360);
                } else {
                    Gg.fillArc(ElObj.x2,ElObj.y1,ElObj.x1-ElObj.x2,ElObj.y2-ElObj.y1,0,360);
                    Gg.setColor(getJavaColor(getPenColor()));
                    Gg.drawArc(ElObj.x2,ElObj.y1,ElObj.x1-ElObj.x2,ElObj.y2-ElObj.y1,0,360);
                }
                break;
            case 1: // dashed
                if ((ElObj.x1<ElObj.x2)&(ElObj.y1<ElObj.y2)) {
                    Edash(Gg,ElObj.x1,ElObj.y1,ElObj.x2,ElObj.y2,getJavaColor(getPenColor()));
                } else
                    if ((ElObj.x1>ElObj.x2)&(ElObj.y1>ElObj.y2)) {
                    Edash(Gg,ElObj.x2,ElObj.y2,ElObj.x1,ElObj.y1,getJavaColor(getPenColor()));
                } else
                    if ((ElObj.x1<ElObj.x2)&(ElObj.y1>ElObj.y2)){
                    Edash(Gg,ElObj.x1,ElObj.y2,ElObj.x2,ElObj.y1,getJavaColor(getPenColor()));
                } else {
                    Edash(Gg,ElObj.x2,ElObj.y1,ElObj.x1,ElObj.y2,getJavaColor(getPenColor()));
                }
                break;
            case 2: // dotted
                if ((ElObj.x1<ElObj.x2)&(ElObj.y1<ElObj.y2)) {
                    Edot(Gg,ElObj.x1,ElObj.y1,ElObj.x2,ElObj.y2,getJavaColor(getPenColor()));
                } else
                    if ((ElObj.x1>ElObj.x2)&(ElObj.y1>ElObj.y2)) {
                    Edot(Gg,ElObj.x2,ElObj.y2,ElObj.x1,ElObj.y1,getJavaColor(getPenColor()));
                } else
                    if ((ElObj.x1<ElObj.x2)&(ElObj.y1>ElObj.y2)) {
                    Edot(Gg,ElObj.x1,ElObj.y2,ElObj.x2,ElObj.y1,getJavaColor(getPenColor()));
                } else {
                    Edot(Gg,ElObj.x2,ElObj.y1,ElObj.x1,ElObj.y2,getJavaColor(getPenColor()));
                }
                break;
            case 3: // dashdotted
                if ((ElObj.x1<ElObj.x2)&(ElObj.y1<ElObj.y2)) {
                    Edashdot(Gg,ElObj.x1,ElObj.y1,ElObj.x2,ElObj.y2,getJavaColor(getPenColor()));
                } else
                    if ((ElObj.x1>ElObj.x2)&(ElObj.y1>ElObj.y2)) {
                    Edashdot(Gg,ElObj.x2,ElObj.y2,ElObj.x1,ElObj.y1,getJavaColor(getPenColor()));
                } else
                    if ((ElObj.x1<ElObj.x2)&(ElObj.y1>ElObj.y2)) {
                    Edashdot(Gg,ElObj.x1,ElObj.y2,ElObj.x2,ElObj.y1,getJavaColor(getPenColor()));
                } else {
                    Edashdot(Gg,ElObj.x2,ElObj.y1,ElObj.x1,ElObj.y2,getJavaColor(getPenColor()));
                }
                break;
            case 4: // dashdotdotted
                if ((ElObj.x1<ElObj.x2)&(ElObj.y1<ElObj.y2)) {
                    Edashdd(Gg,ElObj.x1,ElObj.y1,ElObj.x2,ElObj.y2,getJavaColor(getPenColor()));
                } else
                    if ((ElObj.x1>ElObj.x2)&(ElObj.y1>ElObj.y2)) {
                    Edashdd(Gg,ElObj.x2,ElObj.y2,ElObj.x1,ElObj.y1,getJavaColor(getPenColor()));
                } else
                    if ((ElObj.x1<ElObj.x2)&(ElObj.y1>ElObj.y2)) {
                    Edashdd(Gg,ElObj.x1,ElObj.y2,ElObj.x2,ElObj.y1,getJavaColor(getPenColor()));
                } else {
                    Edashdd(Gg,ElObj.x2,ElObj.y1,ElObj.x1,ElObj.y2,getJavaColor(getPenColor()));
                }
                break;
            // The invisible style only sets the colour and draws nothing.
            case 5: // invisible
                Gg.setColor(ElObj.getColor());
                break;
            case 6: // fat
                // For the fat style, an outer oval is filled in the pen colour and then an inset
                // oval in the ellipse colour, leaving a ring penwidth wide. If penwidth is greater
                // than or equal to half the size, the inner oval gets a non-positive size and the
                // whole shape stays pen-coloured.
                if (penwidth>=1) {
                    if ((ElObj.x1<ElObj.x2)&(ElObj.y1<ElObj.y2)) {
                        Gg.setColor(getJavaColor(getPenColor()));
                        Gg.fillOval(ElObj.x1,ElObj.y1,ElObj.x2-ElObj.x1,ElObj.y2-ElObj.y1);
                        Gg.setColor(ElObj.getColor());
                        Gg.fillOval(ElObj.x1+penwidth,ElObj.y1+penwidth,ElObj.x2-ElObj.x1-2*penwidth,ElObj.y2-ElObj.y1-2*penwidth);
                    } else
                        if ((ElObj.x1>ElObj.x2)&(ElObj.y1>ElObj.y2)) {
                        Gg.setColor(getJavaColor(getPenColor()));
                        Gg.fillOval(ElObj.x2,ElObj.y2,ElObj.x1-ElObj.x2,ElObj.y1-ElObj.y2);
                        Gg.setColor(ElObj.getColor());
                        Gg.fillOval(ElObj.x2+penwidth,ElObj.y2+penwidth,ElObj.x1-ElObj.x2-2*penwidth,ElObj.y1-ElObj.y2-2*penwidth);
                    } else
                        if ((ElObj.x1<ElObj.x2)&(ElObj.y1>ElObj.y2)) {
                        Gg.setColor(getJavaColor(getPenColor()));
                        Gg.fillOval(ElObj.x1,ElObj.y2,ElObj.x2-ElObj.x1,ElObj.y1-ElObj.y2);
                        Gg.setColor(ElObj.getColor());
                        Gg.fillOval(ElObj.x1+penwidth,ElObj.y2+penwidth,ElObj.x2-ElObj.x1-2*penwidth,ElObj.y1-ElObj.y2-2*penwidth);
                    } else {
                        Gg.setColor(getJavaColor(getPenColor()));
                        Gg.fillOval(ElObj.x2,ElObj.y1,ElObj.x1-ElObj.x2,ElObj.y2-ElObj.y1);
                        Gg.setColor(ElObj.getColor());
                        Gg.fillOval(ElObj.x2+penwidth,ElObj.y1+penwidth,ElObj.x1-ElObj.x2-2*penwidth,ElObj.y2-ElObj.y1-2*penwidth);
                    }
                }
        } // End switch penstyle
    } // End method Ellipse

}
