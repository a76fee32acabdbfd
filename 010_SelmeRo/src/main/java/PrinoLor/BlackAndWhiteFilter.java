package PrinoLor;

import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.RGBImageFilter;

public class BlackAndWhiteFilter extends RGBImageFilter{

   public BlackAndWhiteFilter(){
     // The filter's operation does not depend on the
     // pixel's location, so IndexColorModels can be
     // filtered directly.
     canFilterIndexColorModel = true;
   }

   /**
    * Example: rgb 0xFF306090 gives gray (48+96+144)/3 = 96, which is 0x60, returning 0xFF606060.
    */
   public int filterRGB(int x, int y, int rgb)
   {
     // Gray is the plain average of the three channels; alpha is kept.
     DirectColorModel colorModel=(DirectColorModel)ColorModel.getRGBdefault();

       int alpha=colorModel.getAlpha(rgb);
       int gray = ((colorModel.getRed(rgb) + colorModel.getGreen(rgb) + colorModel.getBlue(rgb))/3);
       // Integer division truncates, so the gray level is always in the range 0 to 255.
       return (alpha << 24) | (gray << 16) | (gray << 8) | gray;
   }
 }
