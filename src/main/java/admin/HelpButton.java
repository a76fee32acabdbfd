/*
 * Toolbar-style canvas button that opens a help page for the toolbar section currently selected.
 * duringPress holds its look: 0 normal, 1 raised while the pointer is over it, and 2 sunken while
 * pressed. Each mouse handler changes this state and repaints at once through getGraphics.
 * Painting goes through an offscreen image sized to the component when one can be made, and
 * straight to the screen otherwise. Sizes and image and text offsets come from the TreeNodes
 * toolbar fields, and images from ConsoleImage.ConImage.
 */
package admin;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class HelpButton
       extends  Canvas
       implements  MouseListener,
                   MouseMotionListener,
                   ConsoleConstant
{

         private AdminApplet  adminapplet=null;
         private AllComponent allcomponent=null;
         private TreeNodes    treenodes=null;

         /**
          * Indexes into ConsoleImage.ConImage: imageindex is used for the normal and pressed
          * looks, currentimage for the hover look, and -1 means no image.
          */
         private int          imageindex=-1;
         private int          currentimage=-1;
         private String       caption=null;
         private Image           offscreen=null;
         /**
          * Set to 2 only by mousePressed, and moved away from 2 only by mouseReleased or
          * mouseExited.
          */
         private int          duringPress=0;

         public HelpButton(int imageindex,int currentimage,String caption,
                           AdminApplet applet,TreeNodes treenodes)
         {
               this.imageindex=imageindex;
               this.currentimage=currentimage;
               this.caption=caption;
               adminapplet=applet;
               // allcomponent is read once here, so it must already be set on the applet; SetBusy
               // instead reads it from the applet on each call.
               allcomponent=applet.allcomponent;
               this.treenodes=treenodes;
               addMouseListener(this);
               addMouseMotionListener(this);
               this.setFont(ToolBarFont);
               duringPress=0;
         }

         
         /**
          * Marks the console busy with a 'Please Wait...' status, or frees it and clears the
          * status with null; mousePressed wraps the help page call between true and false.
          */
         private void SetBusy(boolean flag)
	     {
		      if(flag)
		      {
		          adminapplet.allcomponent.setBusy();
		          adminapplet.allcomponent.ShowStatus("Please Wait...");
		      }
		      else
		      {
		          adminapplet.allcomponent.setFree();
		          adminapplet.allcomponent.ShowStatus(null);
		      }
	     }

         public void draw(Graphics ga)
         {
        	    // Nothing is drawn without a graphics context, and the metrics come from that
        	    // context's current font.
        	    if(ga==null) return;
        	    FontMetrics fm=ga.getFontMetrics();
        	    drawButton(ga,imageindex,0,0,fm);
         }

         /**
          * x2 and y2 are the inclusive right and bottom pixels, so a width of 60 starting at x=0
          * gives x2=59.
          */
         private void drawButton(Graphics ga,int imageindex,int x,int y,FontMetrics fm)
         {
                 int    x1=x;
                 int    y1=y;
                 int    x2=x+this.treenodes.ToolBarWidth-1;
                 int    y2=y+this.treenodes.ToolBarHeight-1;
                 
                 if(duringPress==0)
                 {
                	 drawNotCurrentButton(ga,x1,y1,x2,y2,fm);
                 }
                 else if(duringPress==1)
                 {
                	 drawCurrentButton(ga,x1,y1,x2,y2,fm);
                 }
                 else
                 {
                	 drawPressButton(ga,x1,y1,x2,y2,fm);
                 }
         }

         private void drawCurrentButton(Graphics ga,
                                        int x1,int y1,int x2,int y2,FontMetrics fm)
         {
        	      // Hover look: currentimage, a blue caption and a raised edge, made of a black
        	      // outline with white top-left and gray bottom-right inner lines.
        	      ga.setColor(Color.lightGray);
                 ga.fillRect(x1,y1,this.treenodes.ToolBarWidth,this.treenodes.ToolBarHeight);
                 int n=0;
                 int x=0;
                 int y=0;
                 if((currentimage!=-1)&&(ConsoleImage.ConImage[currentimage]!=null))
                 {
		              n=currentimage;
		              x=x1+this.treenodes.ToolBarImageLeft;
		              y=y1+this.treenodes.ToolBarImageTop;
		              ga.drawImage(ConsoleImage.ConImage[n],
		                           x,y,
                                   ConsoleConstant.ToolBarImageWidth,ConsoleConstant.ToolBarImageHeight,this);
                 }
                 ga.setColor(Color.blue);
                 if(caption!=null)
                 {
	                   int  stringwidth=fm.stringWidth(caption);
	                   // The caption is centred horizontally, so a button width of 60 and a
	                   // caption width of 30 give x=15; its baseline sits ToolBarFontAscent below
	                   // ToolBarFontTop.
	                   x=x1+(this.treenodes.ToolBarWidth-stringwidth)/2;
	                   y=y1+this.treenodes.ToolBarFontTop+this.treenodes.ToolBarFontAscent;
	                   ga.drawString(caption,x,y);
                 }
                 ga.setColor(Color.black);
                 ga.drawLine(x2,y2,x1,y2);
                 ga.drawLine(x2,y2,x2,y1);
                 ga.drawLine(x1,y1,x1,y2);
                 ga.drawLine(x1,y1,x2,y1);
                 ga.setColor(Color.white);
                 ga.drawLine(x1+1,y1+1,x2-1,y1+1);
                 ga.drawLine(x1+1,y1+1,x1+1,y2-1);
                 ga.setColor(Color.gray);
                 ga.drawLine(x2-1,y2-1,x1+1,y2-1);
                 ga.drawLine(x2-1,y2-1,x2-1,y1+1);
         }

         private void drawNotCurrentButton(Graphics ga,
                                           int x1,int y1,int x2,int y2,FontMetrics fm)
         {   
        	   // Normal look: flat light grey with the normal image, a black caption and no
        	   // border.
        	   ga.setColor(Color.lightGray);
               ga.fillRect(x1,y1,this.treenodes.ToolBarWidth,this.treenodes.ToolBarHeight);
               int n=0;
               int x=0;
               int y=0;
               if((imageindex!=-1)&&(ConsoleImage.ConImage[imageindex]!=null))
               {
	                 n=imageindex;
		              x=x1+this.treenodes.ToolBarImageLeft;
		              y=y1+this.treenodes.ToolBarImageTop;
	                 ga.drawImage(ConsoleImage.ConImage[n],
	                              x,y,
	                              ConsoleConstant.ToolBarImageWidth,ConsoleConstant.ToolBarImageHeight,this);
               }
               ga.setColor(Color.black);
               if(caption!=null)
               {
	                 int  stringwidth=fm.stringWidth(caption);
	                 x=x1+(this.treenodes.ToolBarWidth-stringwidth)/2;
	                 y=y1+this.treenodes.ToolBarFontTop+this.treenodes.ToolBarFontAscent;
	                 ga.drawString(caption,x,y);
               }
         }

         private void drawPressButton(Graphics ga,
                                      int x1,int y1,int x2,int y2,FontMetrics fm)
         {
        	 // Pressed look: a lighter fill with the inner lines swapped, gray top-left and white
        	 // bottom-right, so the button appears sunken.
        	 ga.setColor(new Color(220,220,220));
             ga.fillRect(x1,y1,this.treenodes.ToolBarWidth,this.treenodes.ToolBarHeight);
             int n=0;
             int x=0;
             int y=0;
             if((imageindex!=-1)&&(ConsoleImage.ConImage[imageindex]!=null))
             {
	                 n=imageindex;
	                 x=x1+this.treenodes.ToolBarImageLeft;
	                 y=y1+this.treenodes.ToolBarImageTop;
	                 ga.drawImage(ConsoleImage.ConImage[n],
	                              x,y,
	                              ConsoleConstant.ToolBarImageWidth,ConsoleConstant.ToolBarImageHeight,this);
             }
             ga.setColor(Color.black);
             if(caption!=null)
             {
	                 int  stringwidth=fm.stringWidth(caption);
	                 x=x1+(this.treenodes.ToolBarWidth-stringwidth)/2;
	                 y=y1+this.treenodes.ToolBarFontTop+this.treenodes.ToolBarFontAscent;
	                 ga.drawString(caption,x,y);
             }
             ga.setColor(Color.black);
             ga.drawLine(x2,y2,x1,y2);
             ga.drawLine(x2,y2,x2,y1);
             ga.drawLine(x1,y1,x1,y2);
             ga.drawLine(x1,y1,x2,y1);
             ga.setColor(Color.gray);
             ga.drawLine(x1+1,y1+1,x2-1,y1+1);
             ga.drawLine(x1+1,y1+1,x1+1,y2-1);
             ga.setColor(Color.white);
             ga.drawLine(x2-1,y2-1,x1+1,y2-1);
             ga.drawLine(x2-1,y2-1,x2-1,y1+1);
         }

         public Dimension getMinimumSize()
         {
        	      // Fixed size taken from the TreeNodes toolbar dimensions; the preferred size is
        	      // the same.
        	      return new Dimension(this.treenodes.ToolBarWidth,this.treenodes.ToolBarHeight);
         }
         public Dimension getPreferredSize()
         {
	             return this.getMinimumSize();
         }



         /**
          * The action runs on press, so a click needs no handling.
          */
         public void mouseClicked(MouseEvent event){}
         public void mouseDragged(MouseEvent event)
         {
               // Any motion or entry while in the normal look switches to hover, and a pressed
               // button stays pressed.
               if(duringPress==0)
               {
            	     duringPress=1;
            	     // Painting through getGraphics gives immediate feedback; the context is
            	     // disposed because it was obtained here.
            	     Graphics g=this.getGraphics();
	                  if(g!=null)
				      {
	                           paint(g);
	                           g.dispose();
				      }
               }
         }
         public void mouseEntered(MouseEvent event)
         {
               if(duringPress==0)
               {
            	     duringPress=1;
	                  Graphics g=this.getGraphics();
	                  if(g!=null)
				      {
	                           paint(g);
	                           g.dispose();
				      }
               }
         }
         public void mouseExited(MouseEvent event)
         {
               // Leaving restores the normal look from either hover or pressed, so a release
               // outside the button finds state 0 and does nothing.
               if(duringPress!=0)
               {
            	      duringPress=0;
	                  Graphics g=this.getGraphics();
	                  if(g!=null)
				      {
	                           paint(g);
	                           g.dispose();
				      }
               }
         }
         public void mouseMoved(MouseEvent event)
         {
               if(duringPress==0)
               {
            	    duringPress=1;
	                 Graphics g=this.getGraphics();
	                 if(g!=null)
				     {
	                           paint(g);
	                           g.dispose();
				     }
               }
         }
         public void mousePressed(MouseEvent event)
         {   
	         // The busy state is set before the pressed look is painted and is cleared only after
	         // the page has been shown.
	         SetBusy(true);
			
			 duringPress=2;
			 Graphics g=this.getGraphics();
			 if(g!=null)
			 {
			      paint(g);
			      g.dispose();
			      g=null;
		     }
			 
			 // Default page used when there is no toolbar or its CurrentButton is outside 0 to 4.
			 String url = "/docs/features/remoteconsole.html";
			 String title="RemoteConsole";
			 if(allcomponent.toolbar!=null)
			 {
			     // Each toolbar index from 0 to 4 selects its own page and title; for example,
			     // index 2 opens the security page titled Security.
			     int i = allcomponent.toolbar.CurrentButton;
				  if (i==0)
				  {
				       url = "docs/features/admin.html";
					  title="Admin";
				  }
				  else if (i==1)
				  {
					  url = "docs/features/servlet.html";
					  title="Servlet";
				  }
				  else if (i==2)
				  {
					  url = "docs/features/security.html";
					  title="Security";
				  }
				  else if (i==3)
			  	  {
					  url = "docs/features/db.html";
					  title="Application";
				  }
				  else if (i==4)
			  	  {
					  url = "docs/features/application.html";
					  title="Application";
				  }
			  }
			  Util.ShowPage(adminapplet,url,title);
			  SetBusy(false);
	    }
	
        public void mouseReleased(MouseEvent event)
        {
	             // Release ends the pressed state in the normal look even with the pointer still
	             // inside, and the next move brings back hover.
	             if(duringPress==2)
				 {
		              duringPress=0;
		              Graphics g=this.getGraphics();
			   	      if(g!=null)
					  {
			                paint(g);
			                g.dispose();
			                g=null;
				      }
				 }
        }

	     public void paint(Graphics g)
	     {
		        // When a buffer is available, draws into the offscreen image and copies it to the
		        // screen in one step; otherwise draws directly on g.
		        if(this.validateImage())
					{
					    Graphics og=offscreen.getGraphics();
					    draw(og);
					    g.drawImage(offscreen,0,0,this);
					    og.dispose();
					}
					else
					{
					   draw(g);
					}
	      }
        public void update(Graphics g){this.paint(g);}
        /**
         * Returns true when offscreen matches the component size, recreating it after a size
         * change. Returns false for a zero or negative size or for any error, which makes paint
         * draw unbuffered.
         */
        private boolean validateImage()
        {
		        try
		        {
			         Dimension dim=this.getSize();
			         int w=dim.width;
			         int h=dim.height;
			         int ow=0;
			         int oh=0;
			         if(offscreen!=null)
					     {
				           ow=offscreen.getWidth(this);
				           oh=offscreen.getHeight(this);
			          }
			          // Image.getWidth and getHeight return -1 while the size is not yet known, so
			          // they are polled until both are known.
			          while(ow<0||oh<0)
					     {
				           ow=offscreen.getWidth(this);
				           oh=offscreen.getHeight(this);
					     }
					      if((offscreen==null)||(ow!=w)||(oh!=h))
					      {
						           // Example: after a resize from 60 by 40 to 80 by 40 the widths
						           // differ, so a new 80 by 40 image replaces the old one.
						           if((w>0)&&(h>0)) offscreen=createImage(w,h);
						           else return false;   
					      }
					      return true;
		        }
		        catch(Throwable e){return false;}
	     }
    
}
