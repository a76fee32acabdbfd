/*
 * Filter that leaves pixels exactly matching one colour and makes all other pixels fully
 * transparent, working on whole blocks of pixels.
 */
package SelmeRo;

import java.awt.Color;
import java.awt.image.ColorModel;
import java.awt.image.RGBImageFilter;

class BrightFilter extends RGBImageFilter{
	/**
	 * 
	 * This class, implementation of RGBImageFilter, is used to filter out all pixel colors except Pen color
	 *
	 */
	Color forec=Color.black;
	public BrightFilter(Color forec1)

	{
		forec=forec1;
	}
	public int filterRGB(int x, int y, int rgb)
	{
		return 0;
	}
	public void filterRGBPixels(int x,int y,int w,int h,int pixels[],int off,int scansize)
	{
		int a,r,g,b;
		int offset=off;
		for(int j=0;j<h;j++)
		{
			for(int i=0;i<w;i++)
			{
				a=pixels[offset]>>24 & 0xff;
				r=pixels[offset]>>16 & 0xff;
				g=pixels[offset]>> 8 & 0xff;
				b=pixels[offset] & 0xff;
				// Compares the full ARGB value, alpha included; only the alpha byte is cleared,
				// and the colour bytes stay.
				if(pixels[offset] != forec.getRGB())
				{
					a=0x00;
				}
				pixels[offset]=a<<24|r<<16|g<<8|b;
				offset++;
			}
			// Skips row padding: with w 3 and scansize 5, offset moves from off+3 to off+5.
			offset=offset+(scansize-w);
		}
		consumer.setPixels(x,y,w,h,ColorModel.getRGBdefault(),pixels,off,scansize);
	}
}
