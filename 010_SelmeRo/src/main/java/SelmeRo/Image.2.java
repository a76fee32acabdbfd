package SelmeRo;

import halc.com.IASPCom;
import halc.com.halcwrap;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.image.ColorModel;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

public class Image extends Window implements halcwrap ,IASPCom {

	//  Generic variables
	Graphics Gg = null;
	java.awt.Image PaintImage = null;

	private int maxX = 0;
	private int maxY = 0;
	private int ddegree = 0;
	private boolean createnegative = false;
	private java.awt.Image image = null;

	/**
	 * Returns null if grabbing is interrupted or aborted. Pixels are packed default-RGB ints in
	 * row order, and index walks them in the same order as the y/x loops.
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

		// grabPixels can finish without throwing even when the fetch aborted, so the status is
		// checked separately.
		if ((pg.getStatus() & ImageObserver.ABORT) != 0) {
	      System.err.println("image fetch aborted or errored");
	      return null;
		}
    
		int index = 0;
		for (int y = 0; y < height; y++) {
	       for (int x = 0; x < width; x++) 
				{
				// Top and left bands of width bwidth are lightened. The x >= y and y >= x limits
				// split the corners along the diagonal, giving bevelled edges.
				if((y < bwidth && x >= y && x <= width - y )
				  ||(x < bwidth && y >= x && y <= height - x)) 
					{
					if (gumbflag) 
						{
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
			 // With both amounts zero the helper returns the pixel unchanged, so this leaves every
			 // value as set above.
			 pixels[index] = CreateButtonhandlesinglepixel(pixels[index],0,0);            
	         index++;
         	}
		}
		image = createImage(new MemoryImageSource(width, height, ColorModel.getRGBdefault(),pixels, 0, width));
		return image; 
    }

/**
 * A nonzero color1 lightens by color1/2 per channel, capped at 255. Otherwise a nonzero color2
 * darkens by color2/2. Alpha is always kept.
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
	 	 // Math.abs makes a channel darker than color2/2 rise again instead of clamping at 0. For
	 	 // example, r 30 with color2 100 gives 20.
	 	 return (a & 0xff) << 24 |
         Math.min(Math.abs(r-(color2/2)), 255) << 16 |
         Math.min(Math.abs(g-(color2/2)), 255) << 8 |
         Math.min(Math.abs(b-(color2/2)), 255);
		}
	 else
		return x;
	}

/**
 * Sets the flag even when there is no image to invert, so it is recorded before the early return.
 */
public void CreateNegative() {

    createnegative = true; 

	// If no image, return
	if(PaintImage == null) {
		return;
	}
	// The inverted image is drawn over the current buffer through Gg, while PaintImage keeps its
	// identity.
	java.awt.Image image = CreateNegativehandlepixels(PaintImage,createnegative);
	Gg.drawImage(image,0,0,this);

}

/**
 * Inverts every pixel. The negative argument is not read.
 */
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



public int 
    CreateNegativehandlesinglepixel(int x) {
 
	 // RGB has three one byte colors plus a one byte opacity (alpha)
     int a = x >> 24 & 0xff;
     int r = x >> 16 & 0xff;
     int g = x >> 8 & 0xff;
     int b = x & 0xff;
 
     // ~r & 0xff equals 255 - r, so 200 becomes 55. Alpha is left unchanged.
     return (a & 0xff) << 24 |
            (~r & 0xff) << 16 |
            (~g & 0xff) << 8 |
            ~b & 0xff;
}



public void
CropImage(int x,int y,int maxX,int maxY)
	{
	int lastmaxX,lastmaxY; 
	lastmaxX = maxX;
	lastmaxY = maxY;

    java.awt.Image image = null;
    ImageProducer ip; 
    CropImageFilter cif;

	if(PaintImage!= null && Gg !=null)
		{
		ip     = PaintImage.getSource();
		// Clamps the crop so it stays inside the source. For example, width 100, x 80 and maxX 50
		// give maxX 20.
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
		// Component.createImage(w,h) returns null unless the window is displayable, so show() runs
		// first and setVisible(false) hides it again once the buffer exists.
		PaintImage = createImage(maxX,maxY);
		Gg = PaintImage.getGraphics();
		setVisible(false);
		this.maxX = maxX;
		this.maxY = maxY;
		return;
		}

    // The stored size is the requested one, not the clamped one. The new buffer therefore keeps
    // the caller's size and the cropped part fills only its top-left maxX by maxY area.
    this.maxX = lastmaxX;
    this.maxY = lastmaxY;

	PaintImage = createImage(this.maxX,this.maxY);
	Gg = PaintImage.getGraphics();
	waitForImage(PaintImage);
	Gg.drawImage(image,0,0,maxX,maxY,this);
}


public void DarkenImage(int degree) {

    ddegree = degree;

	IniFont();

	// If no image, return
	if(PaintImage == null) {
		return;
	}

	java.awt.Image image = Darkenhandlepixels(PaintImage,ddegree);
	// The result replaces PaintImage, and Gg is rebuilt so later drawing targets the darkened
	// buffer.
	PaintImage = createImage(image.getWidth(this),image.getHeight(this)); 
	Gg = PaintImage.getGraphics();
	Gg.drawImage(image,0,0,this);

}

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
 
     // Same abs rule as above. With degree 100, a channel of 200 becomes 150 and a channel of 30
     // becomes 20.
     return   (a & 0xff) << 24 |
             Math.min(Math.abs(r-(degree/2)), 255) << 16 |
             Math.min(Math.abs(g-(degree/2)), 255) << 8 |
             Math.min(Math.abs(b-(degree/2)), 255);
}



/**
 * Draws the four sides of the box from (lastposx,lastposy) to (intposx,intposy). The added 12 plus
 * the loop's ++ makes each 3-pixel dash start 13 pixels after the previous one. A dash is skipped
 * if it would reach the far corner.
 */
public void Dash(Graphics gg,int lastposx,int lastposy,int intposx,int intposy,Color color)
    {
	gg.setColor(color);
    for(int j = 0; j < intposx - lastposx;j++)
	    {
		if(lastposx+j+3<intposx)
        	{
			gg.drawLine(lastposx+j,lastposy,lastposx+j+3,lastposy);
			gg.drawLine(lastposx+j,intposy,lastposx+j+3,intposy);
        	j = j + 12;
			} 
	    }
	      
    for(int j = 0; j < intposy - lastposy;j++)
		{
		if(lastposy+j+3<intposy)
			{
			gg.drawLine(lastposx,lastposy+j,lastposx,lastposy+j+3); 
			gg.drawLine(intposx,lastposy+j,intposx,lastposy+j+3); 
			j = j + 12;
			}
		}
    }


/**
 * Each 14-pixel period draws dashes at offsets 0-1, 4-8 and 11-12. The period advances only when
 * the last dash fits, so near the end the loop falls back to steps of one.
 */
public void Dashdd(Graphics gg,int lastposx,int lastposy,int intposx,int intposy,Color color)
	{	 
	gg.setColor(color);
    for(int j = 0; j < intposx - lastposx;j++)
	    {
		if(lastposx+j+1<intposx)
			{
	    	gg.drawLine(lastposx+j,lastposy,lastposx+j+1,lastposy);
	    	gg.drawLine(lastposx+j,intposy,lastposx+j+1,intposy);
			}
		if(lastposx+j+8<intposx)
			{
			gg.drawLine(lastposx+j+4,lastposy,lastposx+j+8,lastposy);
			gg.drawLine(lastposx+j+4,intposy,lastposx+j+8,intposy);
			}
		if(lastposx+j+12<intposx)
			{
		   	gg.drawLine(lastposx+j+11,lastposy,lastposx+j+12,lastposy);
		   	gg.drawLine(lastposx+j+11,intposy,lastposx+j+12,intposy);
        	j = j + 13;
			} 
	    }
	      
    for(int j = 0; j < intposy - lastposy;j++)
		{
		if(lastposy+j+1<intposy)
			{
			gg.drawLine(lastposx,lastposy+j,lastposx,lastposy+j+1); 
			gg.drawLine(intposx,lastposy+j,intposx,lastposy+j+1); 
			}
		if(lastposy+j+8<intposy)
			{
	    	gg.drawLine(lastposx,lastposy+j+4,lastposx,lastposy+j+8);
	    	gg.drawLine(intposx,lastposy+j+4,intposx,lastposy+j+8);
			}
		if(lastposy+j+12<intposy)
			{
		   	gg.drawLine(lastposx,lastposy+j+11,lastposx,lastposy+j+12);
		   	gg.drawLine(intposx,lastposy+j+11,intposx,lastposy+j+12);
        	j = j + 13;
			} 
		}
    } 

/**
 * Each 10-pixel period draws a dash at 0-4 and a dot at 7-8. Until the dot fits, j advances by
 * one.
 */
public void Dashdot(Graphics gg,int lastposx,int lastposy,int intposx,int intposy,Color color) 
	{
	gg.setColor(color);
    for(int j = 0; j < intposx - lastposx;j++)
		{
		if(lastposx+j+4<intposx)
			{
			gg.drawLine(lastposx+j,lastposy,lastposx+j+4,lastposy);
			gg.drawLine(lastposx+j,intposy,lastposx+j+4,intposy);
			}
		if(lastposx+j+8<intposx)
			{
			gg.drawLine(lastposx+j+7,lastposy,lastposx+j+8,lastposy);
			gg.drawLine(lastposx+j+7,intposy,lastposx+j+8,intposy);
   			j = j + 9;         
			}
		}
	      
   	for(int j = 0; j < intposy - lastposy;j++)
		{ 
		if(lastposy+j+4<intposy)
			{
			gg.drawLine(lastposx,lastposy+j,lastposx,lastposy+j+4); 
			gg.drawLine(intposx,lastposy+j,intposx,lastposy+j+4); 
			}
		if(lastposy+j+8<intposy)
			{
			gg.drawLine(lastposx,lastposy+j+7,lastposx,lastposy+j+8); 
			gg.drawLine(intposx,lastposy+j+7,intposx,lastposy+j+8);
       		j = j + 9;
			} 
		}
    }


public void Dot(Graphics gg,int lastposx,int lastposy,int intposx,int intposy,Color color) 
	{ 
	gg.setColor(color);
    // j=j+5,j++ advances 6 per step, giving a 2-pixel dot every 6 pixels.
    for(int j = 0; j < intposx - lastposx;j=j+5,j++)
		{
     	gg.drawLine(lastposx+j,lastposy,lastposx+j+1,lastposy);
     	gg.drawLine(lastposx+j,intposy,lastposx+j+1,intposy);
		}
	      
    for(int j = 0; j < intposy - lastposy;j=j+5,j++)
		{ 
    	gg.drawLine(lastposx,lastposy+j,lastposx,lastposy+j+1); 
    	gg.drawLine(intposx,lastposy+j,intposx,lastposy+j+1); 
		} 
	} 

public void Edash(Graphics gg,int lastposx,int lastposy,int intposx,int intposy,Color color)
	{
	gg.setColor(color);
	// The step is 36 degrees, so ten 15-degree arcs trace the ellipse inside the bounding box.
	for(int k = 0; k < 360; k=k+35,k++)
 		{
 		gg.drawArc(lastposx,lastposy,intposx-lastposx,intposy-lastposy,k,15); 
    	}
    }


public void 
Edashdd(Graphics gg,int lastposx,int lastposy,int intposx,int intposy,Color color)
	{
	gg.setColor(color);
    // The step is 61 degrees. Each step draws a 15-degree arc and two 5-degree arcs at +30 and
    // +45.
    for(int k = 0; k < 360; k=k+60,k++)
 		{
 		gg.drawArc(lastposx,lastposy,intposx-lastposx,intposy-lastposy,k,15); 
 		gg.drawArc(lastposx,lastposy,intposx-lastposx,intposy-lastposy,k+30,5); 
 		gg.drawArc(lastposx,lastposy,intposx-lastposx,intposy-lastposy,k+45,5); 
    	}
    }


public void
Edashdot(Graphics gg,int lastposx,int lastposy,int intposx,int intposy,Color color)
	{
	gg.setColor(color);
    // The step is 46 degrees, drawing a 15-degree dash and a 5-degree dot at +30.
    for(int k = 0; k < 360; k=k+45,k++)
 		{
 		gg.drawArc(lastposx,lastposy,intposx-lastposx,intposy-lastposy,k,15); 
 		gg.drawArc(lastposx,lastposy,intposx-lastposx,intposy-lastposy,k+30,5); 
    	}
    }

public void Edot(Graphics gg,int lastposx,int lastposy,int intposx,int intposy,Color color)
	{
	gg.setColor(color);
    // The step is 16 degrees, drawing 5-degree dots, 23 around the ellipse.
    for(int k = 0; k < 360; k=k+15,k++)
 			gg.drawArc(lastposx,lastposy,intposx-lastposx,intposy-lastposy,k,5); 
    }




}
