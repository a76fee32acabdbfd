/*
 * Paints a fixed string centred in LabelFont on the label background, sized to the text plus
 * padding. Text metrics are measured once in the constructor. Painting goes through an offscreen
 * image that is rebuilt whenever the component's size changes.
 */
package admin;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;

/**
 * Determine Label given as argument on ConsoleConstant.LabelBackGround Color.  
 */
public class ControlLabel extends Canvas implements ConsoleConstant 
{
    private String value ;
    private int StringLength ;
    private int StringHeight ;
    private int StringAscent ;
    private Image offscreen = null;

    public ControlLabel(String _value)
    {
	setFont(ConsoleConstant.LabelFont) ;
	value = _value ;

        FontMetrics metrics = Toolkit.getDefaultToolkit().getFontMetrics(ConsoleConstant.LabelFont);
        StringLength = metrics.stringWidth(_value);
        StringHeight = metrics.getHeight();
        StringAscent = metrics.getAscent();
    }

    private void draw(Graphics g)
    {
	Dimension size = getSize() ;
	int w = size.width ; 
	int h = size.height ; 
	// For example, a width of 200 and a text width of 80 give x = 60; a height of 30, a font
	// height of 24 and an ascent of 19 give the baseline 3 + 19 = 22.
	int x = (w-StringLength)/2 ;
	int y = (h - StringHeight)/2 + StringAscent ;

	g.setColor(ConsoleConstant.LabelBackGround);
	g.fillRect( 0, 0, w, h );
	g.setColor(ConsoleConstant.LabelForeGround);
	g.drawString(value,x,y) ;
    }

    public Dimension getMinimumSize()
    {
        return new Dimension( StringLength + ConsoleConstant.LabelWidthAdd*2, StringHeight + ConsoleConstant.LabelHeightAdd*2) ;
    }

    public Dimension getPreferredSize()
    {
        return getMinimumSize() ;
    }

    public void paint(Graphics g)
    {
        if ( validateImage() == true )
        {
            Graphics graphics = offscreen.getGraphics();

            draw(graphics);

            g.drawImage(offscreen,0,0,this); 
            graphics.dispose();
        }
        else {  draw(g);
             }
    }

    /**
     * Painting directly here skips AWT's default background clear before each repaint.
     */
    public void update(Graphics g)
    {
        paint(g);
    }

    private boolean validateImage()
    {
	try
	{	
	    Dimension size = getSize() ;
	    int w = size.width ; 
	    int h = size.height ; 

	    int imagewidth = 0;
	    int imageheight = 0;

	    if (offscreen != null)
	    {
		imagewidth = offscreen.getWidth(this);
		imageheight = offscreen.getHeight(this);
		// A negative width or height means the image's size is not known yet, so it is read again.
		while(imagewidth < 0 || imageheight < 0)
		{
		    imagewidth = offscreen.getWidth(this);
		    imageheight = offscreen.getHeight(this);
		}
	    }

	    if ( offscreen == null || imagewidth != w || imageheight != h )
	    {
		// Before layout the size can be zero; paint then draws straight onto the screen graphics
		// instead.
		if ( w <= 0 || h <= 0 )
		{
		    return false ;
		}
		offscreen = createImage( w, h );
	    }
	}
	catch(Throwable ei)
	{
	    return false ;
	}

	return true;
    }
}
