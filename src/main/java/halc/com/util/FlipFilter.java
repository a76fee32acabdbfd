/*
 * Mirrors images horizontally, vertically or both as pixels pass to the consumer. Each setPixels
 * block is reordered into a fresh array and moved to its mirrored place, using the size stored by
 * setDimensions, so dimensions must arrive before pixels.
 */
package halc.com.util;

import java.awt.image.ColorModel;
import java.awt.image.ImageFilter;
import java.util.Hashtable;

public class FlipFilter extends ImageFilter
{


	public synchronized void imageComplete(int status)
	{
		super.imageComplete(status);
	}


	// set colormodel
	public void setColorModel(ColorModel model)
	{
		super.setColorModel(model);
	}


	// set dimensions
	public void setDimensions(int swidth, int sheight)
	{
		// Kept for mirroring each block's position in setPixels.
		width = swidth;
		height = sheight;
		super.setDimensions(swidth, sheight);
	}


	// set flipping
	public void setFlip(boolean flipH, boolean flipV)
	{
		this.flipH = flipH;
		this.flipV = flipV;
	}

	public void setHints(int hintflags)
	{
		// flipped output is no longer delivered in
		// top-down left-right order
		super.setHints((hintflags | RANDOMPIXELORDER) & (~TOPDOWNLEFTRIGHT));

	}
	// set pixels
	public void setPixels(int x, int y, int w, int h, ColorModel model, byte rgbpix[], int off, int scansize)
	{
		int index, i = off;
		int index0 = 0;
		// Packed w entries per row, which is why it is forwarded with offset 0 and scansize w.
		byte[] tnewpix = new byte[w * h];
		for(int row = 0; row < h; row++)
		{
			i = off + row * scansize;
			for(int col = 0; col < w; col++)
			{
				// With w=3, h=2 and both flips, row 0, col 0 lands at (2-0-1)*3 + (3-0-1) = 5, the
				// last slot.
				if(flipV)
					index = index0 + ((h - row - 1) * w);
				else
					index = index0 + (row * w);
				if(flipH)
					index += (w - col - 1);
				else
					index += col;

				tnewpix[index] = rgbpix[i];
				i++;
			}
		}

		// Width 100, x=10, w=20 becomes x=70.
		if(flipH)
			x = width - (x+w);
		if(flipV)
			y = height - (y+h);
		super.setPixels(x, y, w, h, model, tnewpix, 0, w);
	}


/**
 * Same reordering as the byte version, for int pixels.
 */
public void setPixels(int x, int y, int w, int h, ColorModel model,
                      int rgbpix[], int off, int scansize) {
    int index, i = off;
    int index0 = 0;
    int[] tnewpix = new int[w * h];
    for(int row = 0; row < h; row++)
    {
        i = off + row * scansize;
        for(int col = 0; col < w; col++)
        {
            if(flipV)
                index = index0 + ((h - row - 1) * w);
            else
                index = index0 + (row * w);
            if(flipH)
                index += (w - col - 1);
            else
                index += col;

            tnewpix[index] = rgbpix[i];
            i++;
        }
    }

    if(flipH)
        x = width - (x+w);
    if(flipV)
        y = height - (y+h);
    super.setPixels(x, y, w, h, model, tnewpix, 0, w);
}

	// set properties
	public void setProperties(Hashtable props)
	{
		boolean temp_flipH = false;
		boolean temp_flipV = false;
		Object oflipH = props.get("flipH");
		Object oflipV = props.get("flipV");
		if(oflipH != null)
			temp_flipH = ((Boolean)oflipH).booleanValue();
		if(oflipV != null)
			temp_flipV = ((Boolean)oflipV).booleanValue();
		// XOR means an upstream flip and this one in the same direction cancel out.
		boolean fH = flipH ^ temp_flipH;
		boolean fV = flipV ^ temp_flipV;
		// Cloning leaves the caller's table unchanged; a non-Boolean flip property fails the casts
		// above.
		props = (Hashtable) props.clone();
		props.put("flipH", new Boolean(fH));
		props.put("flipV", new Boolean(fV));
		consumer.setProperties(props);
	}


  // variables
  int width, height;
  boolean flipH = false;
  boolean flipV = false;

}
