/*
 * Displays one image on an AWT canvas, sized to that image at construction and painted from its
 * top-left corner.
 */
package admin;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.Image;

public class ImageCanvas extends Canvas {
	/**
	 * Changing this later does not resize the canvas, because the size is set only in the
	 * constructor.
	 */
	public Image image;

	public ImageCanvas(Image image) {
		this.image = image;
		if (image != null)
			setSize(image.getWidth(this), image.getHeight(this));
	}

	public void paint(Graphics g) {

		if (image != null)
			g.drawImage(image, 0, 0, this);
	}
}
