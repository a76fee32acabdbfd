/*
 * Image filter that keeps only pixels whose packed ARGB value exactly equals the foreground color,
 * alpha included, and makes every other pixel fully transparent before passing the rows on in the
 * default RGB model.
 */
package PrinoLor;

import java.awt.Color;
import java.awt.image.ColorModel;
import java.awt.image.RGBImageFilter;

class BrightFilter extends RGBImageFilter{
  Color forec=Color.black;
  public BrightFilter(Color fc){
    super();
    forec=fc;
  }
  public int filterRGB(int x, int y, int rgb){
    return 0;
  }
  public void filterRGBPixels(int x, int y, int w, int h, int pixels[], int off, int scansize){
    int index = off;
    for (int i=0;i<h;i++){
      for (int j=0;j<w;j++){
        int a = (pixels[index] >> 24) & 0xff;
        int r = (pixels[index] >> 16) & 0xff;
        int g = (pixels[index] >> 8) & 0xff;
        int b = pixels[index] & 0xff;

        // Only pixels matching the foreground color stay visible.
        if(pixels[index] != forec.getRGB()) a=0;
         pixels[index] = (a << 24) | (r << 16) | (g << 8) | b;
      index++;
    }
    // Skips row padding: with w=4 and scansize=6, index jumps 2 to reach the next row's start.
    index += scansize-w;
  }
  consumer.setPixels(x, y, w, h, ColorModel.getRGBdefault(), pixels, off, scansize);
  }
}
