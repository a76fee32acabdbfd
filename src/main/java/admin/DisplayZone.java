/*
 * Panel that stacks its children as CardLayout cards with 4-pixel gaps and lays them out again
 * whenever it is resized. It paints itself as a light grey area framed by gray and white lines.
 */
package admin;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

public class DisplayZone extends Panel
                         implements ConsoleConstant,ComponentListener
{   
     public DisplayZone()
     {
        this.setLayout(new CardLayout(4,4)); 
        this.addComponentListener(this);
     }
     public void componentHidden(ComponentEvent e){}
     public void componentMoved(ComponentEvent e){}
     public void componentResized(ComponentEvent e){this.doLayout();}
     public void componentShown(ComponentEvent e){}
     public void paint(Graphics g)
     {
         Dimension  dim=this.getSize();
         int x1=0;
         int y1=0;
         int x2=dim.width-1;
         int y2=dim.height-1;
         // The outer frame lines are gray and the lines one pixel inside them are white; the left
         // edges stop two pixels short of the corners.
         g.setColor(Color.lightGray);
	      g.fillRect(x1,y1,x2+1,y2+1);
         g.setColor(Color.gray);
         g.drawLine(x1,y1,x2,y1); 
         g.drawLine(x2,y1,x2,y2); 
         g.drawLine(x2,y2,x1,y2); 
         g.drawLine(x1,y1+2,x1,y2-2);
         g.setColor(Color.white);
         g.drawLine(x1,y1+1,x2-1,y1+1); 
         g.drawLine(x2-1,y1+1,x2-1,y2-1);
         g.drawLine(x2-1,y2-1,x1,y2-1);
         g.drawLine(x1+1,y1+2,x1+1,y2-2);
          
     }
     /**
      * Paints straight over the old image instead of clearing it first, as Component.update would.
      */
     public void update(Graphics g){this.paint(g);}
}
