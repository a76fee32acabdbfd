/*
 * Canvas that paints one Image at its top-left corner and is sized at construction to the image's
 * width and height; a null image draws nothing.
 */
package unnamed;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.Image;

public class ImageCanvas extends Canvas {
    public Image image;

    public ImageCanvas(Image image) {
        this.image = image;
        if (image != null) {
            setSize(image.getWidth(this), image.getHeight(this));
        }
    }

    public void paint(Graphics g) {
        if (image != null) {
            g.drawImage(image, 0, 0, this);
        }
    }
}
