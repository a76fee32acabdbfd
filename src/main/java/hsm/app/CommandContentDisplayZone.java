/*
 * A panel with a null layout that stacks CommandButtonPanel above ContentPanel. It keeps a 2-pixel
 * border around them and a 3-pixel gap between them, and paints a bevel frame in the border. Its
 * minimum size comes from the command strip plus fixed minimums for the content area. The
 * constructor also publishes both children in the shared holder, and setBounds places them by
 * hand.
 */
package hsm.app;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Panel;

public class CommandContentDisplayZone extends Panel
{
	public CommandButtonPanel commandbuttonpanel;
	public ContentPanel contentpanel;
	private ApplicationSettingWindow appsetwindow;
	private AppWindowAllComponent ac;

	private static final int sidewidth=2;
    private static final int sideheight=2;

	private static final int betweenside=3;
    private static final int mincontentwidth=100;
	private static final int mincontentheight=70;
    private int needwidth;
    private int needheight;
	private int commandwidth;
	private int commandheight;

	public CommandContentDisplayZone(ApplicationSettingWindow appsetwindow)
    {
		this.appsetwindow=appsetwindow;
		ac=appsetwindow.appwindowallcomponent;

		setLayout(null);
		setBackground(Color.lightGray);
		commandbuttonpanel=new CommandButtonPanel(appsetwindow);
		contentpanel=new ContentPanel(appsetwindow);
		add(commandbuttonpanel);
		add(contentpanel);

		Dimension dm=commandbuttonpanel.getMinimumSize();
        commandwidth=dm.width;
		commandheight=dm.height;
		// Example: a command width of 80, below the 100 minimum, gives needwidth 2*2+100=104; a
		// command height of 30 gives needheight 2*2+30+3+70=107.
		if (commandwidth>mincontentwidth)
			needwidth=sidewidth*2+commandwidth;
        else needwidth=sidewidth*2+mincontentwidth;
		needheight=sideheight*2+commandheight+betweenside+mincontentheight;

		// Stored in the holder so the rest of the view can switch cards and swap content without a
		// reference to this zone.
		ac.commandbuttonpanel=commandbuttonpanel;
		ac.contentpanel=contentpanel;	
	}

    public Dimension getMinimumSize()
    {
		return new Dimension(needwidth,needheight);
    }

    public Dimension getPreferredSize()
    {
		return new Dimension(needwidth,needheight);
    }

    public void paint(Graphics g)
    {
		Dimension dm=getSize();
		int width=dm.width;
		int height=dm.height;

		g.setColor(Color.lightGray);
		g.fillRect(0,0,width,height);
		//blackwhiteframe
        int right,bottom;
        right=width-1;
        bottom=height-1;
        // Black on the outer top and left, white on the outer bottom and right, then gray and
        // light gray on the inner line, give the frame its bevel.
        g.setColor(Color.black);
        g.drawLine(0,0,right,0);
        g.drawLine(0,0,0,bottom);

        g.setColor(Color.white);
        g.drawLine(right,bottom,0,bottom);
        g.drawLine(right,bottom,right,0);

        g.setColor(Color.gray);
        g.drawLine(1,1,right-1,1);
        g.drawLine(1,1,1,bottom-1);

        g.setColor(Color.lightGray);
        g.drawLine(right-1,bottom-1,1,bottom-1);
        g.drawLine(right-1,bottom-1,right-1,1);
    }

	public final synchronized void setBounds(int x,int y,int width,int height)
    {
		Dimension dm=getSize();
		int oldwidth=dm.width;
		int oldheight=dm.height;

		// Requests smaller than the minimum are enlarged, so the children never get less than
		// their minimum room.
		if (width<needwidth) width=needwidth;
		if (height<needheight) height=needheight;

		super.setBounds(x,y,width,height);
		// If the size is unchanged the children keep their current bounds and are not placed
		// again.
		if ((oldwidth==width) && (oldheight==height)) return;
		int innerwidth,innerheight,commandx,commandy,contentx,contenty,contentheight;

        innerwidth=width-sidewidth*2;
        innerheight=height-sideheight*2;
        if (innerwidth<=0) return;
		if (innerheight<=0) return;
		
		commandx=sidewidth;
		commandy=sideheight;
		contentx=sidewidth;
		contenty=commandy+commandheight+betweenside;
	    // Example: height 200 with command height 30 gives contenty 2+30+3=35 and contentheight
	    // 200-2-35=163; the content area takes all remaining height.
	    contentheight=height-sideheight-contenty;
		if (contentheight<=0) return;

		commandbuttonpanel.setBounds(commandx,commandy,innerwidth,commandheight);
		contentpanel.setBounds(contentx,contenty,innerwidth,contentheight);
	}


    public void update(Graphics g)
    {
		// paint fills the whole area, so update skips the default clear and paints directly.
		paint(g);
    }


	
}
