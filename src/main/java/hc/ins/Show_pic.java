/*
 * Draws an image scaled to fill the canvas, 3 pixels inside a sunken 3D border, and repaints once
 * the image has fully loaded. The image comes from setImage or is loaded from a path by setPic;
 * until one is set, paint draws nothing.
 */
package hc.ins;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;

public class Show_pic extends Canvas {
    Image im;
	int w,h;
	String Gif;
	int imageCount = 0;
	public Show_pic(String gifName) {	Gif = new String(gifName);
		repaint();
	}	public boolean imageUpdate(Image img, int flags, int x, int y, int w, int h) {
		// Repaints only when the whole image has arrived; returning true asks for further updates.
		if ((flags & ALLBITS) != 0) {
			repaint();
		}
		return true;
	}	public void paint(Graphics g) {
		if (im==null) return;
		g.setColor(new Color(12632256));
		g.fill3DRect(0,0, getSize().width , getSize().height, false);
		g.draw3DRect(0,0, getSize().width , getSize().height, false);

		g.drawImage(im, 3, 3, getSize().width-6, getSize().height-6, this);
	}

	public void setImage(Image im){
		if (im == null) {
	      return;
				}
		imageCount++;
		this.im = im;
		repaint();
	}

	public void setPic(String path){
                 Gif = new String(path);
                 im = Toolkit.getDefaultToolkit().getImage(path);
		repaint();
	}
}
