package ZennoVel;

import java.awt.Color;
import java.awt.image.RGBImageFilter;

//keeps only the pixels matching the given color; every other pixel is made fully transparent
class BrightFilter extends RGBImageFilter
{
	/**
	 * Only pixels whose full ARGB value equals c.getRGB() keep their alpha, so a matching pixel
	 * must also match c's alpha exactly.
	 */
	public BrightFilter(Color c)
	{
		// The test uses only the pixel value, never x or y, so it may run once per palette entry
		// of an indexed image.
		canFilterIndexColorModel=true;
		this.c = c;
	}
	public int filterRGB(int x,int y,int rgb)
	{
		int r, g, b, a;

		a = (rgb >> 24) & 0xff;
		r = (rgb >> 16) & 0xff;
		g = (rgb >>  8) & 0xff;
		b = rgb & 0xff;

		// Colour channels are kept as they are; clearing alpha alone hides the pixel.
		if (rgb != c.getRGB())
			a = 0;

		return ((a << 24) | (r << 16) | (g << 8) | b);
	}
	Color c = Color.black;
}
