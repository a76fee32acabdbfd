package SelmeRo;

import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.RGBImageFilter;

/**
 * Averages red, green and blue into one grey level and keeps each pixel's alpha unchanged.
 */
public class BlackAndWhiteFilter extends RGBImageFilter {
	public BlackAndWhiteFilter(){
		canFilterIndexColorModel = true;
	}
	public int filterRGB(int x, int y, int rgb) {
		//Get the default color model.
		//Get the alpha, red, green, and blue values for the pixel.
		DirectColorModel dcm = (DirectColorModel) ColorModel.getRGBdefault();
		int ialpha = dcm.getAlpha(rgb);
		int ired = dcm.getRed(rgb);
		int igreen = dcm.getGreen(rgb);
		int iblue = dcm.getBlue(rgb);
		// Integer average, so (255,0,0) becomes grey 85, with the remainder truncated.
		int iavg=(ired+igreen+iblue)/3;
		rgb= ialpha<<24 | iavg <<16| iavg<<8 | iavg;
		//return the filtered pixel.
		return rgb;
	}
}
