package BeldeTia;

import java.awt.Color;
import java.awt.image.RGBImageFilter;

/**
 * Only pixels that exactly match the chosen colour keep their alpha; every other pixel becomes
 * fully transparent. getRGB includes alpha, so the match compares alpha too.
 */
class BrightFilter extends RGBImageFilter {
    public BrightFilter(Color color) {
        // 如果这个ImageFilter处理一个indexed color图像，则canFilterIndexColorModel=true，不转化直接过滤
        canFilterIndexColorModel = true;
        c = color;
    }
    public int filterRGB(int x, int y, int rgb) {
        int alpha = (rgb>>24) &0x000000ff;
        // only pixels of exactly color c keep their alpha, all others become transparent
        if (rgb != c.getRGB())
            alpha = 0;
        int r = (rgb>>16) &0x000000ff;
        int g = (rgb>>8) &0x000000ff;
        int b = (rgb) &0x000000ff;
        return (alpha<<24) | (r<<16) | (g<<8) | b;
    }

    /**
     * The constructor overwrites this black default.
     */
    Color c = Color.black;
}
