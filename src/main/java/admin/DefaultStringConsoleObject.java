/*
 * Console object that draws its text centred in its own bounds, in a fixed foreground colour,
 * after the base class has painted. The text comes from Init, which also passes it on to the base
 * class.
 */
package admin;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class DefaultStringConsoleObject extends DefaultConsoleObject
	    implements ConsoleConstant
{
         private String text;
         public DefaultStringConsoleObject()
         {
        	  super();
        	  this.setFont(ConsoleConstant.DefaultStringConsoleObjectFont);
         }
         public void Init(int num,String text,AdminApplet app)
         {
              super.Init(num,text,app);
              this.text=text;
         }
         public void paint(Graphics ga)
         {
        	   super.paint(ga);
   	       if((text==null)||text.equals(""))return;
   	       FontMetrics fm=ga.getFontMetrics();
   	       if(fm==null)return;
   	       Dimension dim = this.getSize();
   	       int w = dim.width;
   	       int h = dim.height;
   	       int stringwidth=fm.stringWidth(text);
   	       int stringheight=fm.getHeight();
   	       int ascent=fm.getAscent();
   	       // Centring example: a width of 100 and a text width of 40 give x=30; a height of 20, a
   	       // font height of 14 and an ascent of 11 give a baseline of y=3+11=14.
   	       int x= (w-stringwidth)/2;
   	       int y= (h-stringheight)/2 + ascent;
   	       ga.setColor(DefaultStringConsoleObjectForeGround);
   	       ga.drawString(text,x,y);
         }
}
