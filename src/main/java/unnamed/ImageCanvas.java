package unnamed;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.Image;

/**
 *	ImageCanvas extends Canvas, you can set image to it,
 *  and it will paint the image.
 */
public class ImageCanvas extends Canvas
{
	public Image image;
	
	public ImageCanvas(Image _image)
	{
		image= _image;
		// Width and height may be -1 while the image is still loading.
		if(image!=null)
			setSize(image.getWidth(this), image.getHeight(this));
	}

	public void paint(Graphics g)
	{
		if(image!=null)
			g.drawImage(image, 0, 0, this);
	}
}
