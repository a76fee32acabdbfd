/*
 * Draws one toolbar cell in three looks chosen by currentButton: flat with the small image;
 * highlighted with the large image and blue captions inside a raised border; or pressed on a
 * lighter fill inside a sunken border. Painting goes through an offscreen image of the component's
 * size when one can be made. Hover events change its own state and ask the owning ASPButton to
 * reset the other buttons. Presses and releases are re-sent to the parent with coordinates shifted
 * by this canvas's location, so the parent does the hit-testing and the switch to pressed.
 */
package admin;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
	Toolbar button showing an image and caption lines
 */

public class ASPLittleButton extends Canvas implements ConsoleConstant,
	MouseListener,MouseMotionListener
{
	/**
	 * Indexes into ConsoleImage.ConImage; -1 means nothing is drawn for that state.
	 */
	private int smallimage=-1;
	private int largeimage=-1;
	private String tooltip;
	private ASPButton aspbutton;
	private String Caption[];
	private TreeNodes treenodes;
		
	public int currentButton=0;//0==No Pressed 1==Current And No Pressed 2==pressed
	/**
	 * Reused across paints and recreated whenever the component size changes.
	 */
	private Image offscreen=null;
	/**
	 * Read by ASPButton.mouseReleased to choose between hover and plain after a press.
	 */
	public boolean mousein=false;
	
	public ASPLittleButton(int smallimage,int largeimage,String text,String[] Caption,
		TreeNodes treenodes,ASPButton aspbutton)
	{
		this.smallimage=smallimage;
		this.largeimage=largeimage;
		// A null text throws here.
		this.tooltip=new String(text);
		this.Caption=Caption;
		this.treenodes=treenodes;
		this.aspbutton=aspbutton;
		setFont(ToolBarFont);
		currentButton=0;
		addMouseListener(this);
		addMouseMotionListener(this);
	}
		
	/**
	 * Only moves plain to hover; a pressed button keeps its look while the mouse moves over it.
	 */
	private void Enter()
	{
		Graphics g;
		if(currentButton==0/*NoPressed*/)
		{
			currentButton=1/*Current*/;
			g=getGraphics();
			if(g!=null)
			{
				paint(g);
				g.dispose();
				g=null;
			}
		}
	}

	private void draw(Graphics g)
	{
		FontMetrics fontmetrics=g.getFontMetrics();
		// Without metrics nothing is drawn, and a just-created offscreen image stays blank.
		if(fontmetrics==null) return;
		Dimension size=getSize();
		int x0=0;
		int y0=0;
		// Inclusive last pixel, so the border lines land on the visible edge.
		int x1=size.width-1;
		int y1=size.height-1;
		
		if(currentButton==0)
			drawNotCurrentButton(g,x0,y0,x1,y1,fontmetrics);
		else if(currentButton==1)
			drawCurrentButton(g,x0,y0,x1,y1,fontmetrics);
		else
			drawPressButton(g,x0,y0,x1,y1,fontmetrics);
	}

	private void drawCurrentButton(Graphics g,int x0,int y0,int x1,int y1,
		FontMetrics fontmetrics)
	{
		String strbuffer = null;
		g.setColor(Color.lightGray);
		// Fills the configured toolbar cell size rather than the component size, so setBounds is
		// expected to give the same dimensions.
		g.fillRect(x0,y0,treenodes.ToolBarWidth,treenodes.ToolBarHeight);
		
		if( largeimage != -1 && ConsoleImage.ConImage[largeimage]!=null)
			g.drawImage(ConsoleImage.ConImage[largeimage],x0+treenodes.ToolBarImageLeft,
					y0+treenodes.ToolBarImageTop,ConsoleConstant.ToolBarImageWidth,ConsoleConstant.ToolBarImageHeight,this/*ImageObserver*/);
		
		g.setColor(Color.blue);
		if(Caption!=null)
		{
			int length=Caption.length;
			for(int j=0;j<length;j++)
			{
				strbuffer=Caption[j];
				if(strbuffer!=null&&!strbuffer.equals(""))
				{
					int k=fontmetrics.stringWidth(strbuffer);
					// Centred horizontally; a 40-pixel caption in a 60-pixel cell starts at x 10,
					// and line j drops by j times ToolBarFontHeight below ToolBarFontTop plus the
					// ascent.
					g.drawString(strbuffer,x0+
						(treenodes.ToolBarWidth-k)/2,
						y0+treenodes.ToolBarFontTop+(j*treenodes.ToolBarFontHeight)+treenodes.ToolBarFontAscent);
				}
			}
		}

		// Black outer frame, then white top-left and gray bottom-right inner lines, which give a
		// raised edge.
		g.setColor(Color.black);
		g.drawLine(x1,y1,x0,y1);
		g.drawLine(x1,y1,x1,y0);
		g.drawLine(x0,y0,x0,y1);
		g.drawLine(x0,y0,x1,y0);
		g.setColor(Color.white);
		g.drawLine(x0+1,y0+1,x1-1,y0+1);
		g.drawLine(x0+1,y0+1,x0+1,y1-1);
		g.setColor(Color.gray);
		g.drawLine(x1-1,y1-1,x0+1,y1-1);
		g.drawLine(x1-1,y1-1,x1-1,y0+1);
	}

	/**
	 * Plain look: no border, small image and black captions on light gray.
	 */
	private void drawNotCurrentButton(Graphics g,int x0,int y0,int x1,int y1,
		FontMetrics fontmetrics)
	{
		String strbuffer = null;
		g.setColor(Color.lightGray);
		g.fillRect(x0,y0,treenodes.ToolBarWidth,treenodes.ToolBarHeight);
		
		if( smallimage != -1 && ConsoleImage.ConImage[smallimage] != null)
			g.drawImage(ConsoleImage.ConImage[smallimage], x0+treenodes.ToolBarImageLeft,
				y0+treenodes.ToolBarImageTop,ConsoleConstant.ToolBarImageWidth,ConsoleConstant.ToolBarImageHeight, this ); // ImageObserver
		
		g.setColor(Color.black);
		// An entry without captions shows only the image.
		if(Caption==null) { return; }
		int length=Caption.length;
		for(int j=0;j<length;j++)
		{
			strbuffer=Caption[j];
			if(strbuffer!=null&&!strbuffer.equals(""))
			{
				int k=fontmetrics.stringWidth(strbuffer);
				g.drawString(strbuffer,x0+
					(treenodes.ToolBarWidth-k)/2,
					y0+treenodes.ToolBarFontTop+(j*treenodes.ToolBarFontHeight)+treenodes.ToolBarFontAscent);
			}
		}
	}

	/**
	 * Pressed look keeps the small image but uses a lighter fill than the other two states.
	 */
	private void drawPressButton(Graphics g,int x0,int y0,int x1,int y1,
		FontMetrics fontmetrics)
	{
		String strbuffer= null;
		g.setColor(new Color(220,220,220));
		g.fillRect(x0,y0,treenodes.ToolBarWidth,treenodes.ToolBarHeight);
		
		if( smallimage != -1 && ConsoleImage.ConImage[smallimage] != null)
			g.drawImage(ConsoleImage.ConImage[smallimage],x0+treenodes.ToolBarImageLeft,
					y0+treenodes.ToolBarImageTop,ConsoleConstant.ToolBarImageWidth,ConsoleConstant.ToolBarImageHeight,this);
		
		g.setColor(Color.black);
		
		if(Caption!=null)
		{
			int length=Caption.length;
			for(int j=0;j<length;j++)
			{
				strbuffer=Caption[j];
				if(strbuffer!=null&&!strbuffer.equals(""))
				{
					int k=fontmetrics.stringWidth(strbuffer);
					g.drawString(strbuffer,x0+
						(treenodes.ToolBarWidth-k)/2,
						y0+treenodes.ToolBarFontTop+(j*treenodes.ToolBarFontHeight)+treenodes.ToolBarFontAscent);
				}
			}
		}

		g.setColor(Color.black);
		g.drawLine(x1,y1,x0,y1);
		g.drawLine(x1,y1,x1,y0);
		g.drawLine(x0,y0,x0,y1);
		g.drawLine(x0,y0,x1,y0);
		// Inner colours are swapped relative to the hover look, giving a sunken edge.
		g.setColor(Color.gray);
		g.drawLine(x0+1,y0+1,x1-1,y0+1);
		g.drawLine(x0+1,y0+1,x0+1,y1-1);
		g.setColor(Color.white);
		g.drawLine(x1-1,y1-1,x0+1,y1-1);
		g.drawLine(x1-1,y1-1,x1-1,y0+1);
	}

	public void mouseClicked(MouseEvent mouseevent) {}
	public void mouseDragged(MouseEvent mouseevent) {}
	/**
	 * Asks the panel to clear every other button first, so two highlights never show at once.
	 */
	public void mouseEntered(MouseEvent mouseevent)
	{
		mousein=true;
		aspbutton.enter(this);
		Enter();
	}
	/**
	 * Any state, including pressed, returns to plain as the mouse leaves.
	 */
	public void mouseExited(MouseEvent mouseevent)
	{
		mousein=false;
		aspbutton.exit(this);
		Graphics g;
		if(currentButton!=0)
		{
			currentButton=0/*NoCurrent*/;
			g=getGraphics();
			if(g!=null)
			{
				paint(g);
				g.dispose();
				g=null;
			}
		}
	}
	
	/**
	 * Repeated on each move so that a button reset by a neighbour's enter regains its highlight.
	 */
	public void mouseMoved(MouseEvent mouseevent)
	{
		aspbutton.enter(this);
		Enter();
	}

	/**
	 * The parent receives an event it could have gotten itself; a press at 5,10 on a button placed
	 * at 60,3 reaches it as 65,13.
	 */
	public void mousePressed(MouseEvent mouseevent)
	{
		Container container=getParent();
		if(container==null) return;
		MouseListener mouselistener=null;
		if(container instanceof MouseListener)
		{
			mouselistener=(MouseListener)container;
			Point point=getLocation();
			int j=point.x;
			int k=point.y;
			mouselistener.mousePressed(new MouseEvent(container,mouseevent.getID(),
				mouseevent.getWhen(),mouseevent.getModifiers(),j+mouseevent.getX(),
				k+mouseevent.getY(),mouseevent.getClickCount(),
				mouseevent.isPopupTrigger()));
		}
	}

	/**
	 * Forwarded like presses, so the parent can clear the pressed state of every button at once.
	 */
	public void mouseReleased(MouseEvent mouseevent)
	{
		Container container=getParent();
		if(container==null)
			return;
		MouseListener mouselistener=null;
		if(container instanceof MouseListener)
		{
			mouselistener=(MouseListener)container;
			Point point=getLocation();
			int j=point.x;
			int k=point.y;
			mouselistener.mouseReleased(new MouseEvent(container,mouseevent.getID(),
				mouseevent.getWhen(),mouseevent.getModifiers(),j+mouseevent.getX(),
				k+mouseevent.getY(),mouseevent.getClickCount(),
				mouseevent.isPopupTrigger()));
		}
	}

	public void paint(Graphics g)
	{
		Dimension size=getSize();
		if(validateImage(size.width,size.height))
		{
			Graphics g2offscreen=offscreen.getGraphics();
			draw(g2offscreen);
			// The finished frame reaches the screen in a single image copy.
			g.drawImage(offscreen,0,0,this);
			g2offscreen.dispose();
			g2offscreen=null;
			return;
		}
		else
		{
			// Used when the size is zero or the offscreen image could not be made.
			draw(g);
			return;
		}
	}

	/**
	 * Skips AWT's default clear of the background, which the full-cell fill makes unneeded.
	 */
	public void update(Graphics g)
	{
		paint(g);
	}

	/**
	 * Returns true when the offscreen image matches the width i and height j, replacing it if its
	 * size differs.
	 */
	private boolean validateImage(int i,int j)
	{
		int k=-1;
		int l=-1;
		if(offscreen!=null)
		{
			// Image.getWidth and getHeight return -1 until the size is known, so this loops until
			// both are known.
			while (k<0||l<0)
			{
				k=offscreen.getWidth(this);
				l=offscreen.getHeight(this);
			}
		}
		try
		{
			if(i>0&&j>0)
			{
				// Creates the image only on first use or after a resize; a zero or negative size
				// falls through to false.
				if(offscreen==null||k!=i||l!=j)
				{
					offscreen=createImage(i,j);
				}
				return true;
			}
		}
		catch (Throwable t)
		{
		}
		// Any Throwable from image creation is swallowed and the caller draws directly instead.
		return false;
	}
}
