package SelmeRo;

import halc.com.IASPCom;
import halc.com.halcwrap;
import halc.com.util.AnimatorGif;
import halc.com.util.saveIspPicture;
import halc.exception.halcexcep;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

public class Image extends Window implements halcwrap, IASPCom {
	Graphics Gg = null;
	java.awt.Image PaintImage = null;
	boolean beginpath = false;
	boolean endpath = false;
	boolean isStart = false;
	boolean startAnimation = false;
	AnimatorImage animatorimage[] = new AnimatorImage[0];

	int [][]Polyon = null; 
	private int brushstyle  = 0;  //brush style
	private String filename = null;  //image file name
	private int imageformat = 1;
	private int maxX = 0;  //The maximum width pixels in the image.
	private int maxY = 0;  //The maximun height pixels in the image.
	private int penstyle = 0;   //pen style
	private int penwidth = 1;   //pen width
	private int linex = 0;  //text position of X
	private int liney = 0;  //text position of Y
	private int tint = 0;
	private java.awt.Image image = null;
	private int ref = 0;  //reference counter
	private int resize_width = 0;
	private int resize_height = 0;
	int degress = 0;

	public void Rectangle (int x1,int y1,int x2,int y2){
		int sx = x1;
		int ex = x2;
		int sy = y1;
		int ey = y2;
		if(Gg == null)
			return;
		Gg.setColor(getJavaColor(getBackgroundColor()));
		// The four branches normalise any corner order into a top-left origin with positive width
		// and height, since fillRect draws nothing for negative sizes. The background fill always
		// comes first, so the outline below is drawn over it.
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
			// Fills the whole frame with the pen color, then refills the interior inset by
			// penwidth with the background, leaving a border of penwidth inside the frame.
			case 6: // outline of pen width drawn inside the frame
				if(penwidth >= 1){
					if(sx < ex & sy < ey){
						Gg.setColor(getJavaColor(getPenColor()));
						Gg.fillRect(sx,sy,ex-sx,ey-sy);	
						Gg.setColor(getJavaColor(getBackgroundColor()));
						// With a frame narrower than 2 * penwidth the inner size is negative and
						// the inner fill draws nothing.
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
	
	public void Resize(int width,int height) {
		resize_width = width;
		resize_height = height;
		if (PaintImage == null)
			return;
		// The window is shown so that createImage can return an offscreen image, then hidden again
		// straight away.
		this.show();
		java.awt.Image PI = createImage(resize_width,resize_height);
		this.setVisible(false);
		Graphics Gr = PI.getGraphics();
        // Both images must be fully loaded before drawing and before their sizes are read, or
        // getWidth and getHeight may return -1.
        waitForImage(PaintImage);      	
		Gr.drawImage(PaintImage,0,0,resize_width,resize_height,this); 
        waitForImage(PI);      			
		PaintImage = PI;			
		Gg = PaintImage.getGraphics();
		// maxX and maxY follow the resized image, not the requested size.
		maxX = PaintImage.getWidth(this);
		maxY = PaintImage.getHeight(this);
	}
	public void RotateImage(int deg){
		degress = deg;
		if (PaintImage == null)
			return;
		// The filtered image is copied into a fresh offscreen image so that Gg keeps drawing onto
		// a writable surface. The same pattern appears in TintImage and SaveImage.
		java.awt.Image IM =  imagFilter(PaintImage,degress);
		PaintImage = createImage(IM.getWidth(this),IM.getHeight(this));
		Gg = PaintImage.getGraphics();				
		Gg.drawImage(IM,0,0,this);
	}
	public void RoundRect(int x1,int y1,int x2,int y2,int a,int b){
		
		int bcolor = getJavaColorInt(getBackgroundColor());			
		// Corner order and the arc sizes a and b are taken from RoundRectCls, which also chooses
		// the fill color and pen style.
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
		// Only pen styles 0 and 6 draw an outline here, and every other style leaves the fill
		// alone.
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
	public void Rounddash(Graphics g,int x1,int y1,int x2,int y2,int a,int b,Color c){
        g.setColor(c);
        // The loop counter advances by 36 degrees per step. Each step draws a 15 degree arc plus
        // the one opposite it, 180 degrees further on.
        for (int i = 0; i < (b-a); i+=35,i++) {
			g.drawArc(x1,y1,x2,y2,a+i,15);
			g.drawArc(x1,y1,x2,y2,a+180+i,15);
        }	            
	}
	public void Roundwidth(Graphics g,int x1,int y1,int x2,int y2,int a,int b,int w,Color c){
		g.setColor(c);				
		// Draws w + 1 nested outlines, each inset by one more pixel on every side, so the border
		// grows inward and never past the given corners.
		for(int i=0;i<w + 1;i++){
			if(x1 < x2 & y1 < y2){
				g.drawRoundRect(x1+i,y1+i,x2-x1-2*i,y2-y1-2*i,a,b);	
			}else if(x2 < x1 & y2 < y1){
				g.drawRoundRect(x2+i,y2+i,x1-x2-2*i,y1-y2-2*i,a,b);				
			}else if(x1 < x2 & y1 > y2){
				g.drawRoundRect(x1+i,y2+i,x2-x1-2*i,y1-y2-2*i,a,b);						
			}else{
				g.drawRoundRect(x2+i,y1+i,x1-x2-2*i,y2-y1-2*i,a,b);
			}				
		}
	}
	public boolean SaveAnimation(){
		AnimatorGif Gd = new AnimatorGif();		
		try {
			Gd.AnimatorGif(filename,animatorimage,
							startAnimation);					
			// The frames are released once written, so a second call passes null frames.
			animatorimage = null;
			Gd = null;								
		} catch (Exception IOE) {
			return false;
		}		
		return true;
	}
	public boolean SaveImage()throws halcexcep {
		// With nothing drawn, the window is disposed and nothing is saved.
		if(PaintImage == null){
			this.dispose();
			return false;
		}
		if (PaintImage == null)
			return false;
		if(brushstyle != 0 || brushstyle != 1){
			java.awt.Image PI =  brushstylehandlepixels(PaintImage,brushstyle);
			PaintImage = createImage(PI.getWidth(this),PI.getHeight(this));
			Gg = PaintImage.getGraphics();
			Gg.drawImage(PI,0,0,this);
		}		
		saveIspPicture.saveIspPicture(PaintImage,filename, imageformat);
		// The text cursor and the font are reset after every save, whether or not the image is
		// cleared.
		if(getAutoClear()){
			ClearImage();
		}
		linex = 0;
		liney = 0;
		IniFont();
		this.dispose();
		return true;
	}
	public void SetPixel (int x,int y,int c){
		// Draws a one pixel square, since Graphics has no single-pixel setter.
		Gg.setColor(new Color(getJavaColorInt(c)));
		Gg.fillRect(x,y,1,1);
	}
	public void StartAnimation(boolean individual){
		isStart = true;
		startAnimation = individual;
	}
	public void StrokeAndFillPath(){
		// The polygon is drawn only after both the begin and the end of a path have been marked.
		if(beginpath && endpath && Polyon != null)
			Polygon(Polyon);
	}
	public int TextHeight(String strText) {
		int height = 0;
		int len = strText.length();
		int iE = 0;
		FontMetrics FM = this.getFontMetrics(this.getFont());
		boolean blEnter = false;
		for (int i = 0; i < len; i++) {
			// A CR LF or LF CR pair counts as one line break. A doubled LF or CR counts as two
			// breaks and skips the second character. Both pair checks need i < len - 1 so that
			// charAt(i + 1) stays in range.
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
		// The line count is the break count plus one. Each line adds one pixel of spacing, so
		// "a\nb" gives 2 * height + 2.
		iE++;
		if (blEnter)
			height = iE * FM.getHeight() + iE;
		else
			height = FM.getHeight() + 1;
		return height;
	}
	public void TextOut(String text,int x1,int y1,boolean multi){
		// Metrics use the configured size plus 3, so line spacing matches the enlarged font.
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
			// The line before the first newline is drawn first. The rest is then drawn
			// recursively, one font height lower.
			nextTextOFenter(text.substring(0,text.indexOf("\n")-1),x1,y1,multi);
			TextOut(text.substring(text.indexOf("\n")+1),x1,y1+fm.getHeight(),multi);
		}else{
			nextText(text,x1,y1,multi);
		}		
	}
	public int TextWidth(String strText) {
		int width = 0;
		int len = strText.length();
		Font font = getFont();
		// Without a font or its metrics, a fixed width of 100 is returned.
		if (font == null) {
			width = 100;
		} else {			
			FontMetrics fm = getFontMetrics(font);
			int nidx = 0;
			if (fm != null) {
				for (int i = 0; i < len; i++) {
					if ((strText.charAt(i) == '\n' || strText.charAt(i) == '\r')
							&& i < len - 1) {
						if (strText.charAt(i) == '\n'
								&& strText.charAt(i + 1) == '\r'
								|| strText.charAt(i) == '\r'
								&& strText.charAt(i + 1) == '\n') {
							int w = fm.stringWidth(strText.substring(nidx, i));
							if (w > width)
								width = w;
							nidx = i + 1;
							i++;
						} else if (strText.charAt(i) == '\n'
								&& strText.charAt(i + 1) == '\n'
								|| strText.charAt(i) == '\r'
								&& strText.charAt(i + 1) == '\r') {
							int w = fm.stringWidth(strText.substring(nidx, i));
							if (w > width)
								width = w;
							nidx = i + 1;
							i++;
						}
					}
				}
				// The text after the last break still has to be measured, and for text without
				// breaks it is the whole string.
				int w = fm.stringWidth(strText.substring(nidx));
				if (w > width)
					width = w;
			} else
				width = 100;
		}
		return width;
	}
	public void TintImage(int deg){
		tint = deg;
		IniFont();
		if (PaintImage == null)
			return;
		java.awt.Image IM =  Tinthandlepixels(PaintImage,tint);
		PaintImage = createImage(IM.getWidth(this),IM.getHeight(this));
		Gg = PaintImage.getGraphics();				
		Gg.drawImage(IM,0,0,this);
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
	    // An aborted or failed grab returns null, which the caller then dereferences.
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
		// Pixels are rebuilt in the default ARGB model, so alpha is preserved.
		java.awt.Image IM = createImage(new MemoryImageSource(w, h,ColorModel.getRGBdefault(),pix, 0, w));
		img = null;
		return IM;
	}
	// Keeps the alpha of the pixel and scales each 8 bit target component
	// by the fraction of the matching pixel component, then reassembles.
	public int Tinthandlesinglepixel(int pixel,int pixelValue) {
		// The low byte of pixelValue scales the pixel's red channel and the third byte scales its
		// blue channel, so the target color is read with red in the low byte. For example, pixel
		// red 128 and a low byte of 200 give (int)(200 * 128/255f) = 100 in the red position.
		return ((((pixel >> 24) & 0xff) & 0xff) << 24) |
				(((int)((pixelValue & 0xff) * ((pixel >> 16 & 0xff) / 255.f))) << 16) |					
			(((int) (((pixelValue >> 8) & 0xff) * ((pixel >> 8 & 0xff) / 255.f))) << 8) |
			((int) (((pixelValue >> 16) & 0xff) * ((pixel & 0xff) / 255.f)));
    }
	/**
	 * The counter is adjusted by the given amount, which may be negative.
	 */
	public void addRef(int a) {
		ref += a;
	}
	public void apply1(int[] a,int OldRGB,int NewRBG,int iConst,int iStep) {
		int oldB = 0x000000FF & OldRGB;
		int newB = 0x000000FF & NewRBG;
		int oldG = 0x000000FF & OldRGB>>8;
		int newG = 0x000000FF & NewRBG>>8;
		int oldR = 0x000000FF & OldRGB>>16;
		int newR = 0x000000FF & NewRBG>>16;
		// Linear step between two colors. iConst runs from 0 to iStep - 1, so iConst 0 yields the
		// old component and iConst iStep - 1 yields the new one. For example, old 0, new 255,
		// iStep 5, iConst 2 gives 255 * 2 / 4 = 127 with integer division. iStep must be at least
		// 2, or the division is by zero.
		a[0] = oldB + (newB - oldB) * iConst / (iStep - 1);
		a[1] = oldG + (newG - oldG) * iConst / (iStep - 1);
		a[2] = oldR + (newR - oldR) * iConst / (iStep - 1);

	}
	public void apply2(int[] a,int[] OldRGB,int[] NewRBG,int iConst,int iStep) {
		// Same interpolation as apply1, but with components already split into arrays. Index 0 is
		// blue, 1 is green and 2 is red when the arrays come from apply1.
		a[0] = OldRGB[0] + (NewRBG[0] - OldRGB[0]) * iConst / (iStep - 1);
		a[1] = OldRGB[1] + (NewRBG[1] - OldRGB[1]) * iConst / (iStep - 1);
		a[2] = OldRGB[2] + (NewRBG[2] - OldRGB[2]) * iConst / (iStep - 1);
	}	
}
