/*
 * A panel with a null layout that shows at most one component at a time, stretched to its full
 * size. AddContent swaps that component, and setBounds keeps it sized to match.
 */
package hsm.app;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Panel;

public class ContentPanel extends Panel
{
    private Component comp;

    public ContentPanel(ApplicationSettingWindow appsetwindow)
    {
	setLayout(null);
	setBackground(Color.lightGray);
	comp=null;
    }

    public final synchronized void AddContent(Component newcomp)
    {
        Dimension dm=getSize();
        int width=dm.width;
        int height=dm.height; 
        // The new component is given the panel's current size before it is added; null just
        // empties the panel.
        if (newcomp!=null) newcomp.setBounds(0,0,width,height);

	removeAll();
        if (newcomp!=null)
        {
	 add(newcomp);
         newcomp.setVisible(true);
	}
        validate();
        invalidate();
        doLayout();
        // The component is remembered so that a later setBounds can resize it.
        comp=newcomp;
    }

    public void paint(Graphics g)
    {
        Dimension dm=getSize();
        int width,height;
	width=dm.width;
        height=dm.height;
        g.setColor(Color.lightGray);
        g.fillRect(0,0,width,height);
    }

    public final synchronized void setBounds(int x,int y,int width,int height)
    {
        super.setBounds(x,y,width,height);
        // Keeps the shown component the same size as the panel whenever the panel is resized.
        if (comp!=null) comp.setBounds(0,0,width,height);
        validate();
        invalidate();
        doLayout();
    }

    public void update(Graphics g)
    {
                paint(g);
    }



}
