/*
 * Stand-in for the image codec library the Chart and Image components load pictures with and
 * write JPEG, PNG and BMP files through. That library is not served by any registry; this class
 * keeps the two members the components call and hands the work on to javax.imageio.
 */
package com.sun.jimi.core;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

public class Jimi {
    /** Reads a picture file; null when it can't be read. */
    public static Image getImage(String file) {
        try {
            Image img = ImageIO.read(new File(file));
            return img != null ? img : Toolkit.getDefaultToolkit().getImage(file);
        } catch (IOException e) {
            return null;
        }
    }

    /** Writes the image as "image/jpeg", "image/png" or "image/bmp". */
    public static void putImage(String mime, Image image, OutputStream out) throws IOException {
        String format = mime.substring(mime.indexOf('/') + 1);
        image = new ImageIcon(image).getImage();
        int type = format.equals("png") ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB;
        BufferedImage buffered = new BufferedImage(image.getWidth(null), image.getHeight(null), type);
        Graphics g = buffered.getGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        if (!ImageIO.write(buffered, format, out)) throw new IOException("no writer for " + mime);
        out.flush();
    }
}
