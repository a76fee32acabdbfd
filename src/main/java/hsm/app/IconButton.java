/*
 * Draws a 24 by 24 toolbar icon that swaps between two ConsoleImage images depending on whether
 * the pointer is over it. A mouse move or drag marks the button current, and IconPanel clears
 * every other button first. A mouse exit or click clears it again, and each change sets the cursor
 * and status text. A click forwards this button's command id to IconPanel.doClick.
 */
package hsm.app;

import admin.ConsoleImage;
import admin.Util;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

//-------------------------------------------------------------------

public class IconButton extends Canvas implements MouseListener,MouseMotionListener
{
/**
 * Image indexes looked up in ConsoleImage on every paint, not image objects.
 */
private int currentimage;
private int notcurrentimage;

private String displaystring;
private ApplicationSettingWindow appsetwindow;

/**
 * Highlight state; only setCurrentIsTrue and setCurrentIsFalse change it.
 */
private boolean current;
private IconPanel iconpanel;
private int commandid;

public IconButton(int currentintindex,int notcurrentintindex,
			String displaystring,
			ApplicationSettingWindow appsetwindow,
			IconPanel iconpanel,
			int commandid)
	{
		this.currentimage = currentintindex;
		this.notcurrentimage = notcurrentintindex;

		this.displaystring = displaystring;
		this.appsetwindow = appsetwindow;
		this.iconpanel = iconpanel;
		current = false;
		this.commandid = commandid;
		this.setBackground(Color.lightGray);
		this.addMouseListener(this);
		this.addMouseMotionListener(this);
	}

	/**
	 * IconPanel also uses this size to position buttons and compute its own size.
	 */
	public static Dimension Min_Size()
	{
		return new Dimension(24,24);
	}

	/*
	 * you can override this function and control yourself to control
	 * click
	 */
	public boolean canCall()
	{
		// Every mouse handler checks this first; returning false freezes both highlighting and
		// clicks.
		return true;
	}


	/*
	 * Override this function to add your function
	 */
	public synchronized void doClick(int command)
	{
		this.iconpanel.doClick(command);
	}


	public Dimension getMinimumSize()
	{
		return IconButton.Min_Size();
	}

	public Dimension getPreferredSize()
	{
		return IconButton.Min_Size();
	}

	/***   MouseListener  ***/
	public void mouseClicked(MouseEvent e)
	{
		if (canCall())
		{
			// The highlight and status text are cleared before the command runs.
			setCurrentIsFalse();
			doClick(commandid);
		}
	}

	public void mouseEntered(MouseEvent e){}

	public void mousePressed(MouseEvent e){}

	public void mouseReleased(MouseEvent e){}

	public void mouseExited(MouseEvent e)
	{
		if (canCall())
			setCurrentIsFalse();
	}

	/*** MouseMotionListener  ***/
	public void mouseDragged(MouseEvent e)
	{
		if (canCall())
			setCurrentIsTrue();
	}

	public void mouseMoved(MouseEvent e)
	{
		if (canCall())
			setCurrentIsTrue();
	}

	// override this function, must override update function
	public void paint(Graphics g)
	{
		// The full area is filled first because update skips the default clear.
		Dimension dimension = getSize();
		int width = dimension.width;
		int height = dimension.height;

		g.setColor(Color.lightGray);
		g.fillRect(0,0,width,height);

		Image image;
		if (current)  
			image = ConsoleImage.getImageByIndex(currentimage);
		else
			image = ConsoleImage.getImageByIndex(notcurrentimage);
		
		if (image != null)
			g.drawImage(image,(width-20)/2,(height-20)/2,20,20,this);
	}

public final synchronized void setCurrentIsFalse()
{
	// Returning early when already clear avoids a repaint and status reset on every mouse exit.
	if (current == false) 
		return;
	current = false;
	//--- set cursor
	setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	//----- change the property string
	Util.ShowStatus(appsetwindow.adminapplet,"");
	// Paints at once rather than queueing a repaint. getGraphics returns null when the component
	// is not displayable, so drawing is skipped then.
	Graphics g = getGraphics();
	if (g != null)
	{
		paint(g);
		g.dispose();
	}
}

/**
 * Other buttons are cleared before this button's own early return, so at most one button is
 * highlighted. This holds this button's lock while taking the panel's lock and then each other
 * button's lock.
 */
public final synchronized void setCurrentIsTrue()
{
	//----first set all other Button is False
	iconpanel.setAllCurrentIsFalse(this);
	if (current == true) 
		return;
	current = true;  
	//-----set cursor
	setCursor(new Cursor(Cursor.HAND_CURSOR));

	Util.ShowStatus(appsetwindow.adminapplet,displaystring);
	Graphics g = getGraphics();
	if (g != null)
	{
		paint(g);
		g.dispose();
	}
}

//----override this function,must override paint funtion
public void update(Graphics g)
	{
		// Skips the default background clear; paint fills the background itself.
		paint(g);
	}
}
