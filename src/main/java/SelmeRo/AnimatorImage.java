package SelmeRo;

/**
 * This class stored the image and the delay to be used between this image and next image
 *
 */
public class AnimatorImage {

	public java.awt.Image image;	// frame image
	public int intDelay;		// delay to next image
	public boolean bolTransparent;
	public int intTransparentColor;

	AnimatorImage()
	{
		image=null;
		intDelay=0;
		bolTransparent=false;
		intTransparentColor=0;
	}
}
