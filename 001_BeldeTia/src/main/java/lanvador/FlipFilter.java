package lanvador;

import java.awt.image.ColorModel;
import java.awt.image.ImageFilter;
import java.util.Hashtable;

/**
 * This filter flips a source image. The flip method can use booleans to
 * indicate if you flip the horizontal or vertical.<br>
 * 把源图象的像素数据翻转, 利用boolean参数的不同可以实现不同的翻转方向
 * 
 * 
 */
public class FlipFilter extends ImageFilter
{
	/**
	 * Full image size, taken from setDimensions. setPixels needs it to mirror block positions, so
	 * the dimensions must arrive first.
	 */
	int width;

	int height;

	boolean flipH;

	boolean flipV;

	public synchronized void imageComplete(int status)
	{
		super.imageComplete(status);
		return;
	}

	/**
	 * Pass on the color model unchanged.
	 * 
	 * @param model-
	 *            The color model with which to create the new rasters.
	 */
	public void setColorModel(ColorModel model)
	{
		super.setColorModel(model);
		return;
	}

	/**
	 * Save the dimensions so the flipped pixel positions can be computed.
	 * 
	 * @param x-
	 *            The width of the data buffer.
	 * @param y-
	 *            The height of the data buffer.
	 */
	public void setDimensions(int x, int y)
	{
		width = x;
		height = y;
		super.setDimensions(x, y);
	}

	/**
	 * Set the flip attribute for the flip filter.
	 * 
	 * @param h -
	 *            flip horizontally.
	 * @param v -
	 *            flip vertically.
	 */
	public void setFlip(boolean h, boolean v)
	{
		flipH = h;
		flipV = v;
		return;
	}

	/**
	 * Pass on the hints, but remove TOPDOWNLEFTRIGHT and force RANDOMPIXELORDER.
	 * 
	 * @param hintflags-
	 *            Flags indicating the types of hints supported by the image
	 *            producer.
	 */
	public void setHints(int hintflags)
	{
		// Mirrored blocks no longer arrive top-down and left-right, so consumers must be told that
		// pixels may come in any order.
		hintflags |= RANDOMPIXELORDER; // We MUST have this and reformat things
		// below
		hintflags &= ~TOPDOWNLEFTRIGHT; // flipped pixels are no longer
		// delivered top-down, left-right.
		super.setHints(hintflags);
	}

	/**
	 * Each block is mirrored inside a buffer of stride w and then moved to its mirrored spot. With
	 * width 100, a block at x=10 and w=20 lands at x=70.
	 */
	public void setPixels(int x, int y, int w, int h, ColorModel model, byte pixels[], int off, int scansize)
	{
		int sidx = off;
		int didx;
		byte tmpBuff[] = new byte[w * h];

		for (int dy = 0; dy < h; dy++)
			for (int dx = 0; dx < w; dx++)
			{
				didx = 0;
				if (flipV)
					didx += ((h - dy) - 1) * w;
				else
					didx += dy * w;
				if (flipH)
					didx += (w - dx) - 1;
				else
					didx += dx;
				tmpBuff[didx] = pixels[sidx + dy * (scansize - w)];
				sidx++;
			}
		if (flipH)
			x = width - (x + w);
		if (flipV)
			y = height - (y + h);
		super.setPixels(x, y, w, h, model, tmpBuff, 0, w);
	}

	/**
	 * Same mirroring as the byte version, for int pixels.
	 */
	public void setPixels(int x, int y, int w, int h, ColorModel model, int pixels[], int off, int scansize)
	{
		int sidx = off;
		int didx;
		int tmpBuff[] = new int[w * h];

		for (int dy = 0; dy < h; dy++)
			for (int dx = 0; dx < w; dx++)
			{
				didx = 0;
				if (flipV)
					didx += ((h - dy) - 1) * w;
				else
					didx += dy * w;
				if (flipH)
					didx += (w - dx) - 1;
				else
					didx += dx;
				tmpBuff[didx] = pixels[sidx + dy * (scansize - w)];
				sidx++;
			}
		if (flipH)
			x = width - (x + w);
		if (flipV)
			y = height - (y + h);
		super.setPixels(x, y, w, h, model, tmpBuff, 0, w);
	}

	public void setProperties(Hashtable props)
	{
		boolean h = false;
		boolean v = false;

		Object obj = props.get("flipH");
		Object obj2 = props.get("flipV");
		if (obj != null)
			h = ((Boolean) obj).booleanValue();
		if (obj2 != null)
			v = ((Boolean) obj2).booleanValue();

		// XOR with the incoming values, so an image that was already flipped and is flipped again
		// reports no flip. Values under these keys must be Boolean.
		h ^= flipH;
		v ^= flipV;

		props = (Hashtable) props.clone();
		props.put("flipH", new Boolean(h));
		props.put("flipV", new Boolean(v));
		consumer.setProperties(props);
	}
}
