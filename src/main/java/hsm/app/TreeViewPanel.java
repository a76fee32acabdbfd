/*
 * Null-layout container painted solid light gray. control and down are public fields left null
 * here, and update calls paint directly so the background is not cleared first.
 */
package hsm.app;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Panel;

public class TreeViewPanel extends Panel
{

    //other
    public  TreeView       control = null;
    public  TreeViewCanvas down    = null;

    //Construct
    public TreeViewPanel()
    {
        //set Layout
        this.setLayout(null);
        //set back&for color
        this.setBackground(Color.lightGray);
        this.setForeground(Color.black);
    }

    public void paint(Graphics g)
    {
        //clear the panel
        Dimension size = this.getSize();
        int width  = size.width;
        int height = size.height;
        g.setColor(Color.lightGray);
        g.fillRect(0,0,width,height);
    }

    public void update(Graphics g)
    {
        paint(g);
    }

}
