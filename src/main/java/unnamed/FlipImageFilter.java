/*
 * Mirrors image data on its way from a producer to a consumer. setDimensions records the full
 * image size, and setFlips sets which axes to reverse. Each setPixels block is copied into a new
 * buffer with its rows and/or columns reversed, then forwarded at the mirrored position.
 * setProperties merges the flips into the flipH and flipV entries.
 */
package unnamed;

import java.awt.image.ColorModel;
import java.awt.image.ImageFilter;
import java.util.Hashtable;

/**
 * A filter that flip the pixels in an image
 *
 * @see java.awt.Image
 * @see java.awt.image.ImageProducer
 * @see java.awt.image.ImageConsumer
 */

public class FlipImageFilter extends ImageFilter {

	public int width, height;
	public boolean flipHorizontal, flipVertical;

	public synchronized void imageComplete(int status)
	{
		super.imageComplete(status);
	}

	public void setColorModel(ColorModel model)
	{
		super.setColorModel(model);
	}

  public void setDimensions(int w, int h)
	  {
		width = w;
		height = h;
		super.setDimensions(w, h);
  	}

	public void setFlips(boolean horiz, boolean verti)
	{
		flipHorizontal = horiz;
		flipVertical   = verti;
	}

	public void setHints(int hintflags)
	{
		// Flipped pixels are delivered out of order, so we enable the RANDOMPIXELORDER flag
    // and turn off the TOPDOWNLEFTRIGHT flag.
		super.setHints((hintflags | RANDOMPIXELORDER)  & ~TOPDOWNLEFTRIGHT);
	}

  public void setPixels(
    int x,
    int y,
		int w,
    int h,
    ColorModel model,
    byte pixels[],
    int off,
    int scansize)
  {
	  int i = off;
		// The buffer is packed with row stride w, while source rows start at off plus y2 times
		// scansize. For example, with w=3 and a horizontal flip, x2=0 lands at index 2.
		byte tmp[] = new byte[w*h];

		for(int y2=0; y2<h; y2++){
			i = off + y2 * scansize;
			for (int x2=0; x2<w; x2++){
				int index = 0;

				if (flipVertical)
					index += (h-y2-1) * w;
				else
					index += y2 * w;

				if (flipHorizontal)
					index += w-x2-1;  // mirrored column index
				else
					index += x2;

				tmp[index] = pixels[i];
				i++;
			}
		}

		// This uses width and height from setDimensions. For example, with width 100, x=10 and
		// w=20, x becomes 70, so columns 10..29 move to 70..89.
		if (flipHorizontal) x = width - (x+w);
		if (flipVertical)   y = height - (y+h);

    super.setPixels(x, y, w, h, model,tmp,0,w);
  }

  public void setPixels(
			int x,
			int y,
			int w,
			int h,
			ColorModel model,
			int pixels[],
    int off,
    int scansize)
  {
	  int i = off;
		// The same mirroring is applied as in the byte version, for int-per-pixel data.
		int tmp[] = new int[w*h];

		for(int y2=0; y2<h; y2++){
			i = off + y2 * scansize;
			for (int x2=0; x2<w; x2++){
				int index = 0;

				if (flipVertical)
					index += (h-y2-1) * w;
				else
					index += y2 * w;

				if (flipHorizontal)
					index += w-x2-1;  // mirrored column index
				else
					index += x2;

				tmp[index] = pixels[i];
				i++;
			}
		}

		if (flipHorizontal) x = width - (x+w);
		if (flipVertical)   y = height - (y+h);

    super.setPixels(x, y, w, h, model,tmp,0,w);
  }

  public void setProperties(Hashtable props) {
		boolean oldFlipH, newFlipH, oldFlipV, newFlipV;
		oldFlipH = newFlipH = oldFlipV = newFlipV = false;
		Object obja = props.get("flipH");
		Object objb = props.get("flipV");

		if (obja != null) oldFlipH = ((Boolean)obja).booleanValue();
		if (objb != null) oldFlipV = ((Boolean)objb).booleanValue();

		// XOR combines these flips with any flips already recorded, so two horizontal flips cancel
		// to false. Missing keys count as false.
		newFlipH = oldFlipH ^ flipHorizontal;
		newFlipV = oldFlipV ^ flipVertical;

		// A copy of the caller's table is updated and passed on.
		props = (Hashtable) props.clone();
		props.put("flipH", new Boolean(newFlipH));
		props.put("flipV", new Boolean(newFlipV));
		consumer.setProperties(props);
	}
}
