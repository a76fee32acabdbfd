/*
 * Builds a toolbar panel holding one ASPLittleButton per entry of the given vector, lays the
 * buttons out in rows of fixed-size cells, and switches the tree view when one is clicked. Each
 * HashData entry supplies the image index, the caption lines and the Node handed to
 * treezone.ChangeTree. Child buttons re-send presses and releases here in panel coordinates, and
 * mousePressed hit-tests them against ButtonRectangle. setBounds fills ButtonRectangle, so clicks
 * are ignored until the panel has been laid out.
 */
package admin;

import util.vect.HalcVector;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class ASPButton extends Panel implements MouseListener,MouseMotionListener,ConsoleConstant
{
	private int ButtonNumber;
	/**
	 * Index of the last button whose tree change succeeded; it starts at 0, so pressing the first
	 * button before any other only toggles its look and never calls ChangeTree.
	 */
	public int CurrentButton=0;
	private HalcVector value;
	private int SmallImage[]=null;
	private int LargeImage[]=null;
	private String Caption[][]=null;
	private ASPLittleButton littlebutton[]=null;
	/**
	 * Hit areas in panel coordinates; entries stay null until setBounds runs.
	 */
	private Rectangle ButtonRectangle[]=null;
	private AdminApplet adminapplet=null;
	private TreeNodes treenodes=null;
	
	public ASPButton(HalcVector hashdata,AdminApplet adminapplet,TreeNodes treenodes)
	{
		super();
		setLayout(null);
		this.adminapplet=adminapplet;
		this.treenodes=treenodes;
		addMouseListener(this);
		addMouseMotionListener(this);
		setFont(ToolBarFont);
		value=hashdata;
		ButtonNumber=value.size();

		SmallImage=new int[ButtonNumber];
		LargeImage=new int[ButtonNumber];
		Caption=new String[ButtonNumber][];
		littlebutton=new ASPLittleButton[ButtonNumber];
		ButtonRectangle=new Rectangle[ButtonNumber];

		for(int i=0;i<ButtonNumber;i++)
		{
			HashData data=(HashData)value.elementAt(i);
			SmallImage[i]=data.Image;

			// Maps the entry's small image index to the index drawn in the hover state; any index
			// other than the five listed gets -1, and the little button then draws no image while
			// hovered.
			if(SmallImage[i]==0) LargeImage[i]=17;
			else if(SmallImage[i]==1) LargeImage[i]=18;
			else if(SmallImage[i]==2) LargeImage[i]=19;
			else if(SmallImage[i]==16) LargeImage[i]=21;
			else if(SmallImage[i]==8) LargeImage[i]=22;
			else LargeImage[i]=-1;
			Caption[i]=data.Caption;
			
			littlebutton[i]=new ASPLittleButton(SmallImage[i],LargeImage[i],
				"",Caption[i],treenodes,this);
			this.add(littlebutton[i]);
			littlebutton[i].currentButton=0/*NoPressed*/;
		}

	}

	/**
	 * Runs from mousePressed on a hit; a hovered button is first shown pressed, then either
	 * reverted (same button, or the tree change threw CException) or left pressed until
	 * mouseReleased resets it.
	 */
	public final synchronized void changeButton(int index)
	{
		if(littlebutton[index].currentButton==1/*Current*/)
		{//先向上，再向下
			littlebutton[index].currentButton=2/*Pressed*/;
			Graphics g=littlebutton[index].getGraphics();
			if(g!=null)
			{
				littlebutton[index].paint(g);
				g.dispose();
				g=null;
			}
		}
		// Re-clicking the active button changes no tree, it only restores the hover look.
		if(index==CurrentButton)
		{
			if(littlebutton[index].currentButton==2/*Pressed*/)
			{//先向上，再向下
				littlebutton[index].currentButton=1/*Current*/;
				Graphics g=littlebutton[index].getGraphics();
				if(g!=null)
				{
					littlebutton[index].paint(g);
					g.dispose();
					g=null;
				}
			}
		}
		else
		{
			HashData data=((HashData)value.elementAt(index));
			Node node=data.node;
			try
			{
				// On failure CurrentButton keeps its old value, so the next click on this button
				// retries the change.
				adminapplet.allcomponent.treezone.ChangeTree(node);
			}
			catch(CException e)
			{
				if(littlebutton[index].currentButton==2/*Pressed*/)
				{//先向上，再向下
					littlebutton[index].currentButton=1/*Current*/;
					Graphics g=littlebutton[index].getGraphics();
					if(g!=null)
					{
						littlebutton[index].paint(g);
						g.dispose();
						g=null;
					}
				}
				return;
			}
			// Reached only after ChangeTree returned normally.
			CurrentButton=index;
		}
	}
	
	/**
	 * Called on every enter and move over a child; resets every other child not in state 0 to 0,
	 * including a pressed one, so only the pointed button stays highlighted.
	 */
	public void enter(ASPLittleButton component)
	{
		ASPLittleButton ltlbutton=null;
		
		if(littlebutton==null) return;
		for(int i=0;i<ButtonNumber;i++)
		{
			ltlbutton=littlebutton[i];
			if(ltlbutton!=component&&ltlbutton.currentButton!=0)
			{
				ltlbutton.currentButton=0;
				Graphics g=ltlbutton.getGraphics();
				if(g!=null)
				{
					ltlbutton.paint(g);
					g.dispose();
					g=null;
				}
			}
		}
	}

	public void exit(ASPLittleButton component)
	{
	}

	/**
	 * Fits as many cells per row as the current width allows, at least one; for example a width of
	 * 250 with ToolBarWidth 60 gives 4 per row, 10 buttons give 3 rows, and the result is 240
	 * wide.
	 */
	public Dimension getMinimumSize()
	{
		int width=getSize().width;
		int i=ButtonNumber;
		
		int perRow=width/treenodes.ToolBarWidth;
		if(perRow<=0) perRow=1;
		int rows=i/perRow;
		if((i%perRow)!=0) rows+=1;

		width=perRow*treenodes.ToolBarWidth;
		int height=rows*treenodes.ToolBarHeight;
		// Six extra pixels of height, which covers the 3-pixel top offset used in setBounds and
		// the two border lines drawn in paint.
		height+=2;height+=2;height+=2;
		return new Dimension(width,height);
	}
	
	public Dimension getPreferredSize()
	{
		return getMinimumSize();
	}
	
	public void mouseClicked(MouseEvent event) {}
	public void mouseEntered(MouseEvent event) {}
	public void mouseExited(MouseEvent event) {}

	public final synchronized void mousePressed(MouseEvent event)
	{
		// While a retry is running, clicks only show a non-modal message naming the server URL.
		if(adminapplet.allcomponent.DuringRetry==true)
		{
			String rr=adminapplet.allcomponent.servletclient.getURL().toString();
			MsgBox.DontModalMessageBox("Failed connection with:\n"+rr,true);
			return;
		}
		boolean Busy=false;
		int iFindIndex=-1;
		int x=event.getX(),y=event.getY();
		for(int i=0;i<ButtonNumber;i++)
		{
			// First matching rectangle wins; a click between or below cells matches nothing and is
			// ignored.
			if(ButtonRectangle[i]!=null&&ButtonRectangle[i].contains(x,y))
			{
				iFindIndex=i;
				Busy=true;
				break;
			}
		}
		if(Busy==true)
		{
			changeButton(iFindIndex);
		}
			
	}

	public void mouseReleased(MouseEvent event)
	{
		if(littlebutton==null) return;
		for(int i=0;i<ButtonNumber;i++)
		{
			ASPLittleButton ltlbutton=littlebutton[i];
			if(ltlbutton.currentButton==2/*Press*/)
			{
				// mousein is kept up to date by the child's enter and exit handlers, so a release
				// over the button returns it to the hover look and a release elsewhere clears it.
				if(ltlbutton.mousein==true)
					ltlbutton.currentButton=1/*Current*/;
				else ltlbutton.currentButton=0/*NoPressed*/;

				Graphics g=ltlbutton.getGraphics();
				if(g!=null)
				{
					ltlbutton.paint(g);
					g.dispose();
					g=null;
				}
			}
		}
	}

	public void mouseDragged(MouseEvent event) {}
	public void mouseMoved(MouseEvent event) {}
	
	public void paint(Graphics g)
	{
		Dimension size=getSize();
		int width=size.width;
		int height=size.height;
		
		g.setColor(ToolBarNonSelectedBackGround);
		g.fillRect(0,0,width,height);
		g.setColor(Color.gray);
		// Gray then white line near the top, above the row of buttons, which start at y 3.
		g.drawLine(0,1,width,1);
		g.setColor(Color.white);
		g.drawLine(1,2,width,2);
	}
	
	public void setBounds(int x,int y,int width,int height)
	{
		super.setBounds(x,y,width,height);
		int perRow=width/treenodes.ToolBarWidth;
		if(perRow<1) perRow=1;
		for(int i=0;i<ButtonNumber;i++)
		{
			// Row-major placement; with 4 per row, button 5 lands in row 1, column 1, at x
			// ToolBarWidth and y ToolBarHeight+3.
			int row=i/perRow;
			int column=i%perRow;
			int buttonX=column*treenodes.ToolBarWidth;
			int buttonY=(row*treenodes.ToolBarHeight)+3;
			ButtonRectangle[i]=new Rectangle(buttonX,buttonY,treenodes.ToolBarWidth,
				treenodes.ToolBarHeight);
			littlebutton[i].setBounds(buttonX,buttonY,treenodes.ToolBarWidth,treenodes.ToolBarHeight);
		}
		// Repaints at once instead of waiting for the AWT paint cycle; getGraphics is null while
		// the panel is not displayable.
		Graphics g=getGraphics();
		if(g!=null)
		{
			paint(g);
			g.dispose();
			g=null;
		}
	}
	
	/**
	 * Child canvases have their own cursor, so each one is set as well.
	 */
	public synchronized void setCursor(Cursor cursor)
	{
		super.setCursor(cursor);
		if(littlebutton==null) return;
		for(int i=0;i<ButtonNumber;i++)
		{
			Component component=littlebutton[i];
			if(component!=null) component.setCursor(cursor);
		}
	}

	/**
	 * Skips AWT's default clear of the background before painting.
	 */
	public void update(Graphics g) { paint(g); }
}
