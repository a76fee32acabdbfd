/*
 * An AWT panel that draws a tree of Node objects, one row per visible node, with a vertical
 * scrollbar, dotted connector lines and plus/minus boxes. Selecting a node loads that node's
 * ConsoleObject into the applet's CardLayout display zone. init collects every node below
 * firstNode into subNode, then getInitDisplay builds needDrawNode (the visible rows, via
 * getExpandNode) and needDrawLine (the long vertical connectors, via getLine). Expanding or
 * collapsing flips Node.expand and rebuilds both vectors. Mouse and key handlers route to
 * setCurrentNode, ExpandNode and CollapseNode, and paint draws rows CurrentTopRow to
 * CurrentTopRow+Rows-1 through an offscreen image.
 */
package admin;

import util.vect.HalcVector;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class Tree extends Panel
	implements ConsoleConstant, AdjustmentListener, MouseListener,
		MouseMotionListener, KeyListener
{
	/**
	 * firstNode is always row 0. CurrentNode is the selected row; it changes through
	 * setCurrentNode, except in getInitDisplay, which sets it directly.
	 */
	public Node firstNode=null, CurrentNode=null;
	/**
	 * Every node below firstNode, in the order getFirstLevelSubNode returns. It is used for
	 * membership tests, for clearing hit rectangles and as the source of visible rows.
	 */
	private HalcVector subNode = null;

	/**
	 * Rows is how many rows fit in the panel, and ScrollVisible is the scrollbar's visible amount;
	 * setRows keeps them equal. Rows stays -1 until the constructor calls setRows.
	 */
	private int Rows = -1, ScrollVisible;
	private Scrollbar scroll = null;
	/**
	 * paint does nothing until init has finished. setRows also uses this flag to decide whether
	 * the scrollbar is configured and added.
	 */
	private boolean haveinit = false;
	private TreeNodes treenodes = null;
	private AdminApplet adminapplet=null;

	/**
	 * Double buffer for paint, recreated by validateImage whenever the panel size changes.
	 */
	private Image offscreen = null;
	/**
	 * needDrawNode is indexed by row: element i has ExpandedRow i, which keyPressed and
	 * MustDisplay rely on.
	 */
	private HalcVector needDrawNode = null,  // Here has every node don't change
		needDrawLine = null;  // if the line needs be  redraw , you must make a new node vector

	/**
	 * Index of the first visible row; the scrollbar value mirrors it.
	 */
	private int CurrentTopRow=0;

	/**
	 * setRows must run before init, because getInitDisplay uses the scrollbar it creates. Since
	 * haveinit is still false at that point, the scrollbar is left hidden and is not added to the
	 * panel until a later setRows call, such as one from setBounds.
	 */
	public Tree(Node first,TreeNodes treenodes,AdminApplet adminapplet)
	{
		this.adminapplet=adminapplet;
		this.treenodes=treenodes;

		this.setFont(ConsoleConstant.TreeFont);

		this.firstNode=first;
		// The scrollbar is placed with explicit bounds in setRows, which a layout manager would
		// override.
		this.setLayout(null); // must null!!!!
		this.addMouseListener(this);
		this.addMouseMotionListener(this);
		this.addKeyListener(this);

		this.setRows(5);

		this.init();

	}

	/**
	 * Tries to select the node first. If selection is refused (nonzero), nothing collapses;
	 * otherwise it collapses, scrolls the node into view and repaints.
	 */
	public void CollapseNode(Node le)
	{
		if(this.setCurrentNode(le)!=0)return;
		this.setCollapse(le);
		this.MustDisplay(le);
	}

	public void ExpandNode(Node le)
	{
		if(this.setCurrentNode(le)!=0)return;
		this.setExpandNode(le);
		this.MustDisplay(le);
	}

	/**
	 * Scrolls so the node's row is inside the window, then repaints. Returns 1 without painting
	 * when the node is not in this tree or is hidden. Example: Rows 5, top 0, 12 rows, node on row
	 * 7: the top becomes 7-5+1=3, which is within both clamps.
	 */
	private int MustDisplay(Node le)
	{
		if(!this.ThisTreeContainThisNode(le))return 1;
		if(!le.display)return 1;
		if(this.scroll.isVisible())
		{
			// Highest value the scrollbar accepts, used to clamp the new top row.
			int max = this.scroll.getMaximum()-this.scroll.getVisibleAmount();

			int erow = le.ExpandedRow;
			if (erow < this.CurrentTopRow)
			{
				this.CurrentTopRow= erow;
				if(this.CurrentTopRow > max)this.CurrentTopRow= max;
				this.scroll.setValue(this.CurrentTopRow);
			}
			else if (erow >= this.CurrentTopRow + this.Rows)
			{
				this.CurrentTopRow= erow - this.Rows + 1;
				if(this.CurrentTopRow> needDrawNode.size() - this.Rows)
					this.CurrentTopRow= needDrawNode.size() - this.Rows;
				if(this.CurrentTopRow > max)this.CurrentTopRow= max;
				this.scroll.setValue(this.CurrentTopRow);
			}
		}
		// Paints at once when a Graphics is available, otherwise it queues a repaint.
		Graphics g = this.getGraphics();
		if(g != null)
		{
			this.paint(g);
			g.dispose();
		}
		else this.repaint();
		return 0;
	}

	/**
	 * Identity test against the root and then a linear scan of subNode.
	 */
	private boolean ThisTreeContainThisNode(Node le)
	{
		if(le==null)return false;
		if(le==this.firstNode)return true;

		int k = subNode.size();
		for(int i=0; i < k; i++)
		{
			if(le == (Node)subNode.elementAt(i))return true;
		}
		return false;
	}


	/**
	 * Only repaints when the value really changed and a Graphics can be obtained.
	 */
	public void adjustmentValueChanged(AdjustmentEvent e)
	{
		int v=e.getValue();
		if (v==this.CurrentTopRow)return;
		this.CurrentTopRow=v;

		Graphics g=this.getGraphics();
		if(g != null)
		{
			this.paint(g);
			g.dispose();
		}

	}

	/**
	 * Nodes are drawn before lines, so the dotted connectors end up on top.
	 */
	private void draw(Graphics g)
	{
		Dimension r = getSize();
		g.setColor(ConsoleConstant.BackGround);
		g.fillRect(0,0,r.width,r.height);

		drawNodeMethod(g);

		drawLineMethod(g);

	}

	/**
	 * Draws one dotted vertical connector for a HashData span, skipping spans that lie wholly
	 * above or wholly below the window. It starts at the bottom edge of beginRow: with NodeHeight
	 * 16, top 0 and rows 2 to 5, y runs from 48 to 96.
	 */
	private void drawEveryLine(Graphics g,HashData hd)
	{
		if(hd.beginRow<this.CurrentTopRow && hd.finishRow<this.CurrentTopRow)
			return;

		if(hd.beginRow >(this.CurrentTopRow+this.Rows-1)
			 && hd.finishRow >(this.CurrentTopRow+this.Rows-1))
			return;

		g.setColor(ConsoleConstant.LineColor);
		int level=hd.level-2;

		int x0 = ConsoleConstant.TreeBeginWidth+level*ConsoleConstant.TreeIndentation+treenodes.PlusMinusWidthMiddle;
		int y0 = treenodes.NodeHeight*(hd.beginRow-this.CurrentTopRow+1);
		int y1 = treenodes.NodeHeight*(hd.finishRow-this.CurrentTopRow+1);

		// Stepping by two pixels gives the dotted look.
		for(int y=y0;y<=y1;y++,y++)
			g.drawLine(x0,y,x0,y);
	}

	/**
	 * Only rows inside the window are drawn, at y = NodeHeight*(row-top). The rectangle stored at
	 * the end is what mousePressed hit-tests.
	 */
	private void drawEveryNode(Graphics g,Node le)
	{
		if(le.ExpandedRow <this.CurrentTopRow)return;
		if(le.ExpandedRow > (this.CurrentTopRow+this.Rows-1))return;

		int y=treenodes.NodeHeight*(le.ExpandedRow -this.CurrentTopRow);
		if(le.displayIndentation)
			this.drawIndentation(g,y,le);

		// real Draw
		// Image + one space + Caption

		if(le.displayImage)
		{
			// A missing image leaves its slot blank without failing.
			if(ConsoleImage.ConImage[le.Image]!=null)
				g.drawImage(ConsoleImage.ConImage[le.Image],le.ImageBegin,
					y+treenodes.ImageDrawLocation,ConsoleConstant.TreeImageWidth,ConsoleConstant.TreeImageHeight,this);
		}

		if(le == this.CurrentNode)
		{
			g.setColor(ConsoleConstant.SelectedBackGround);
			g.fillRect(le.CaptionBegin,y,le.CaptionLength,treenodes.NodeHeight);
			g.setColor(ConsoleConstant.SelectedTextColor);
		}
		else
		{
			g.setColor(ConsoleConstant.NonSelectedTextColor);
		}
		g.drawString(le.Caption,le.CaptionBegin,y+treenodes.CaptionDrawLocation);

		// Set only for drawn rows. drawNodeMethod clears all rectangles first, so rows scrolled
		// out of view cannot be clicked.
		le.canvasRectangle=new Rectangle(le.Begin,y,le.Length,treenodes.NodeHeight);
	}

	/**
	 * Draws the connector piece at the left of a row. With MinuStyle 0 there is no box: drawStyle
	 * 0 runs the line down to the row's bottom, toward a later sibling, and drawStyle 1 stops at
	 * the middle because the node is a last child. With MinuStyle 1 or 2, a box is drawn with the
	 * same line rules around it.
	 */
	private void drawIndentation(Graphics g,int y,Node le)
	{
		int x0=le.IndentationBegin+treenodes.PlusMinusWidthMiddle;
		int y0=y+treenodes.PlusMinusHeightMiddle;
		int y1=y+treenodes.PlusMinusLineMaxBottom;
		int x1=le.IndentationBegin+treenodes.PlusMinusLineMaxRight;

		if(le.MinuStyle==0)// No + - sign and no + - square
		{
			g.setColor(ConsoleConstant.LineColor);
			if(le.drawStyle==0)
			{
				for(int yy=y;yy<=y1;yy++,yy++)
					g.drawLine(x0,yy,x0,yy);
			}
			else if(le.drawStyle==1)
			{
				for(int yy=y;yy<=y0;yy++,yy++)
					g.drawLine(x0,yy,x0,yy);
			}
			for(int x=x0;x<=x1;x++,x++)
				g.drawLine(x,y0,x,y0);
		}
		else if(le.MinuStyle==1 || le.MinuStyle==2)
		{
			// use Square + and - sign

			// the -+ square
			int xL=le.IndentationBegin+treenodes.PlusMinusLeft;
			int xR=le.IndentationBegin+treenodes.PlusMinusRight;
			int yT=y+treenodes.PlusMinusTop;
			int yB=y+treenodes.PlusMinusBottom;

			// Draw The Line
			g.setColor(ConsoleConstant.LineColor);
			for(int yy=y;yy<=yT;yy++,yy++)
				g.drawLine(x0,yy,x0,yy);

			for(int x=xR;x<=x1;x++,x++)
				g.drawLine(x,y0,x,y0);

			if(le.drawStyle==0)
			{
				for(int yy=yB;yy<=y1;yy++,yy++)
					g.drawLine(x0,yy,x0,yy);
			}

			// begin drawMinus
			// fill the square

			g.setColor(ConsoleConstant.PlusMinusFillColor);
			g.fillRect(xL+1,yT+1,7,7);

			// draw the line

			g.setColor(ConsoleConstant.BoxColor);
			g.drawLine(xL,yT,xR,yT);
			g.drawLine(xL,yT,xL,yB);
			g.drawLine(xR,yB,xL,yB);
			g.drawLine(xR,yB,xR,yT);

			// begin hline
			g.drawLine(xL+2,y0,xR-2,y0);

			// The extra vertical bar turns the minus sign into a plus, for collapsed nodes.
			if(le.MinuStyle==1)
			{
				// begin vline
				g.drawLine(x0,yT+2,x0,yB-2);
			}
		}
	}

	private void drawLineMethod(Graphics g)
	{
		if(this.needDrawLine==null)return;
		int k=this.needDrawLine.size(); HashData hd;
		for(int i=0; i < k; i++)
		{
			hd= (HashData)this.needDrawLine.elementAt(i);
			this.drawEveryLine(g,hd);
		}

	}

	/**
	 * Every hit rectangle is cleared before drawing, so only this pass's visible rows stay
	 * clickable.
	 */
	private void drawNodeMethod(Graphics g)
	{
		Node le;
		if(this.needDrawNode==null)return;

		int k=this.subNode.size();

		for(int i=0; i < k; i++)
		{
			le= (Node)this.subNode.elementAt(i);
			le.canvasRectangle = null;
		}
		this.firstNode.canvasRectangle=null;

		k= this.needDrawNode.size();
		for(int i=0; i < k; i++)
		{
			le = (Node)this.needDrawNode.elementAt(i);
			this.drawEveryNode(g,le);
		}

	}

	/**
	 * Rebuilds the visible row list and sets each row's ExpandedRow, MinuStyle, drawStyle and
	 * sibling gaps. A node is visible when its parent is visible and expanded.
	 */
	private HalcVector getExpandNode()
	{
		int k=subNode.size();

		HalcVector erv=new HalcVector(1+k);
		erv.addElement(firstNode);
		HalcVector CN;
		Node le,eleParent;

		for(int i=0; i < k; i++)
		{
			le=(Node)this.subNode.elementAt(i);
			eleParent=le.ParentNode;
			// This is done in one pass that reads the parent's display flag, so subNode must list
			// every parent before its children.
			if (eleParent.display && eleParent.expand)
			{
				le.display=true;
				erv.addElement(le);
			}
			else
				le.display=false;
		}
		// On the Top

		this.firstNode.drawStyle=2; this.firstNode.ExpandedRow=0;
		k = erv.size();
		for(int i=1; i < k; i++)
		{
			le=(Node)erv.elementAt(i);
			le.ExpandedRow=i;
			le.drawStyle=0;
			// Leaf nodes get no box; a node with children gets minus when expanded and plus when
			// collapsed.
			if (le.ChildNode.size()==0) le.MinuStyle= 0;// no sign
			else
			{
				if (le.expand) le.MinuStyle= 2;// need -
				else le.MinuStyle= 1;// need +
			}
		}

		// This runs after every row was reset to drawStyle 0, so the last child of each expanded
		// node ends up with drawStyle 1 and its connector stops at mid-row.
		for(int i=1; i < k; i++){
			le= (Node)erv.elementAt(i);
			if (le.expand)
			{
				CN= le.ChildNode; int childCount = CN.size();
				if (childCount != 0)
				{
					le= (Node)CN.elementAt(childCount-1);
					le.drawStyle=1;
				}
			}
		}
		Node oldele;
		// The loop above starts at row 1 and skips the root, so the root's last child is marked
		// here.
		CN=this.firstNode.ChildNode; int cs=CN.size();
		if(cs !=0)
		{
			oldele=(Node)CN.elementAt(CN.size()-1);
			oldele.drawStyle=1;
		}
		// prescribe the endnode

		for(int i=0; i < k; i++){
			le= (Node)erv.elementAt(i);
			if(le.level==1 || le.expand)
			{
				CN= le.ChildNode;
				int childCount = CN.size();
				if(childCount > 1){
					oldele=(Node)CN.elementAt(0);
					for(int j=0; j < childCount-1; j++){
						le= (Node)CN.elementAt(j+1);
						// The gap counts the visible rows between two siblings that share a
						// column. With siblings on rows 2 and 6, gap is 3, and getLine turns that
						// into a vertical line from row 2 down to row 5.
						int gap=le.ExpandedRow - oldele.ExpandedRow -1;
						oldele.sameColNextSpace=gap;
						le.saveColPreSpace=gap;
						oldele=le;
					}
				}
			}
		}
		return erv;
	}

	/**
	 * Resets the view to the top with the root selected, visible and expanded. The root is
	 * assigned directly, without setCurrentNode, so no ConsoleObject is loaded for it here.
	 */
	private void getInitDisplay()
	{
		// try to display
		this.CurrentTopRow=0;
		CurrentNode=this.firstNode;

		this.firstNode.display=true;
		this.firstNode.expand=true;

		this.needDrawNode=this.getExpandNode();
		this.needDrawLine=this.getLine(needDrawNode);

		int maxrows=this.needDrawNode.size();
		if (maxrows> this.Rows)
		{
			this.scroll.setValue(this.CurrentTopRow);
			this.scroll.setMaximum(maxrows);
			this.scroll.setVisible(true);
		}
		else
		{
			this.scroll.setVisible(false);
		}

	}

	/**
	 * Makes one span per visible non-root node with a positive gap to its next sibling; row 0 is
	 * skipped.
	 */
	private HalcVector getLine(HalcVector dn)
	{
		int k=dn.size();
		HalcVector LV=new HalcVector(k);
		Node _le;
		for(int i=1; i < k; i++)
		{
			_le=(Node)dn.elementAt(i);
			if(_le.sameColNextSpace>0)
			{
				HashData ha=new HashData();
				ha.level=_le.level;
				ha.beginRow=_le.ExpandedRow;
				ha.finishRow=_le.ExpandedRow+_le.sameColNextSpace;
				LV.addElement(ha);
			}
		}
		return LV;
	}



	public Dimension getMinimumSize()
	{
		// Width comes from treenodes, and height is room for five rows.
		return new Dimension(this.treenodes.getNeedWidth(),5*treenodes.NodeHeight);
	}

	public Dimension getPreferredSize()
	{
		return this.getMinimumSize();
	}

	/**
	 * Numbers the root 0 and the sub-nodes 1 to k in list order, then builds the initial display.
	 * It must run after setRows, because it uses the scrollbar.
	 */
	public void init()
	{
		this.subNode=treenodes.getFirstLevelSubNode(this.firstNode);
		this.firstNode.SameFirstNodeNumber = 0;
		int k=this.subNode.size();
		for(int i=0; i < k; i++)
			( (Node) this.subNode.elementAt(i)).SameFirstNodeNumber = i+1;

		this.getInitDisplay();

		this.haveinit=true;
		Graphics g=this.getGraphics();
		if(g != null)
		{
			this.paint(g);
			g.dispose();
		}
		else this.repaint();
	}

	/**
	 * Enter toggles a node that has children. Up and Down move the selection one row using the row
	 * index of needDrawNode; setCurrentNode may still refuse the move.
	 */
	public void keyPressed(KeyEvent e)
	{
		if(e.getSource() != this)return;

		int c =e.getKeyCode();
		if(c ==KeyEvent.VK_ENTER)
		{
			Node le=this.CurrentNode;
			if(le.ChildNode.size()==0){;}
			else
			{
				if(le.expand)this.CollapseNode(le);
				else this.ExpandNode(le);
			}
		}
		else if(c ==KeyEvent.VK_UP)
		{
			int erow=this.CurrentNode.ExpandedRow;
			if(erow>0)
			{
				erow--;
				this.setCurrentNode((Node)this.needDrawNode.elementAt(erow));
			}
		}
		else if(c ==KeyEvent.VK_DOWN)
		{
			int erow=this.CurrentNode.ExpandedRow;
			if(erow< this.needDrawNode.size() -1)
			{
				erow++;
				this.setCurrentNode((Node)this.needDrawNode.elementAt(erow));
			}
		}
	}

	public void keyReleased(KeyEvent e)
	{ }

	public void keyTyped(KeyEvent e)
	{ }

	public void mouseClicked(MouseEvent e)
	{ }

	public void mouseDragged(MouseEvent e)
	{ }

	public void mouseEntered(MouseEvent e)
	{ }

	public void mouseExited(MouseEvent e)
	{ }

	public void mouseMoved(MouseEvent e)
	{ }

	/**
	 * Finds the clicked row through the rectangles left by the last paint. A press inside the
	 * indentation column or a double click toggles a node with children; otherwise, or for a leaf,
	 * the row is selected.
	 */
	public void mousePressed(MouseEvent e)
	{
		if(e.getSource() != this)return;

		this.requestFocus();

		int x,y;
		boolean haveFound=false;
		x=e.getX();y=e.getY();

		Node ndt=null;

		if(this.needDrawNode !=null)
		{
			int k=this.needDrawNode.size();
			for(int i=0; i < k; i++)
			{
				ndt=(Node)this.needDrawNode.elementAt(i);
				if(ndt.canvasRectangle != null && ndt.canvasRectangle.contains(x,y))
				{
					haveFound=true;
					break;
				}
			}
		}
		if(!haveFound)return;

		boolean minuDin=false;
		if(ndt.displayIndentation && x < ndt.IndentationBegin+ConsoleConstant.TreeIndentation)
		{
			minuDin = true;
		}
		else
		{
			if(e.getClickCount()>1)minuDin=true;
		}
		if(minuDin)
		{
			if(ndt.ChildNode.size()==0){}
			else
			{
				if(ndt.expand)
					CollapseNode(ndt);
				else
					ExpandNode(ndt);
				// Returns after toggling, so the toggle's own selection is not repeated.
				return;
			}
		}

		// maybe select this

		if(this.CurrentNode!=ndt)this.setCurrentNode(ndt);

	}

	public void mouseReleased(MouseEvent e)
	{ }

	/**
	 * Draws offscreen and copies the image in one step. If no image can be made, for example at
	 * zero size, it draws straight onto g.
	 */
	public void paint(Graphics g)
	{
		if(!haveinit)return;
		if(this.validateImage())
		{
			Graphics og = this.offscreen.getGraphics();
			this.draw(og);
			g.drawImage(this.offscreen,0,0,this);
			og.dispose();
		}
		else this.draw(g);
	}

	/**
	 * The old size is read before super.setBounds so a real size change can be detected. Rows
	 * become height/NodeHeight, e.g. 100/16 = 6; heights under one row leave Rows unchanged.
	 */
	public void setBounds(int a,int b,int c,int d)
	{
		Dimension rr=getSize();
		super.setBounds(a,b,c,d);
		int dw=rr.width,dh=rr.height;
		if(dw!= c || dh !=d)
		{
			d=d/treenodes.NodeHeight;
			if(d >=1)this.setRows(d);
		}
	}

	/**
	 * Returns 1 when the node is not in this tree or is hidden, otherwise 0, including when there
	 * is nothing to collapse. After rebuilding, the top row follows the scrollbar value, or 0 when
	 * everything fits.
	 */
	private int setCollapse(Node le)
	{
		if(!this.ThisTreeContainThisNode(le))return 1;
		if(!le.display)return 1;
		if(le.ChildNode.size()==0)
			return 0;
		if(!le.expand)return 0;// this is what you except

		int oldrows=this.needDrawNode.size();
		le.expand=false;

		this.needDrawNode=this.getExpandNode();
		this.needDrawLine=this.getLine(needDrawNode);
		int maxrows = this.needDrawNode.size();
		if (maxrows> this.Rows)
		{
			this.scroll.setMaximum(maxrows);
			this.CurrentTopRow=this.scroll.getValue();
			this.scroll.setVisible(true);
		}
		else
		{
			this.CurrentTopRow=0;
			this.scroll.setVisible(false);
		}

		return 0;
	}

	/**
	 * Return codes: 0 when selected or already current; 1 when the previous object refuses to be
	 * left or GetValue fails; -1 for a node not in the tree or hidden, or a missing display zone;
	 * -2 to -5 for class problems. The busy state and status text are set before loading and reset
	 * on the error exits shown.
	 */
	synchronized public int setCurrentNode(Node le)
	{
		if (!this.ThisTreeContainThisNode(le))return -1;
		if(le != this.firstNode)
			if (!le.display)return -1;
		if (this.CurrentNode== le)return 0;

		ConsoleObject ConCurrent=null;
		Object previousObject = null;

		if (this.CurrentNode!=null)
		{
			if(this.CurrentNode.ClassObject!=null)
			{
				ConCurrent= (ConsoleObject)  this.CurrentNode.ClassObject;
				// The object on screen can veto leaving it, and then the selection stays put.
				if (!ConCurrent.CanReturn(0))return 1;
				previousObject = ConCurrent;
			}
		}
		// can not Return

		this.adminapplet.allcomponent.setBusy();

		this.adminapplet.allcomponent.ShowStatus("Please Wait...");

		Object cc = null;

		// 0: object created now, 1: object already initialized
		int alreadyInit=0;
		// The node's object is created lazily on first selection and kept for later ones.
		if (le.ClassObject==null)
		{
			if (le.UseClass)
			{
				Class ce= null;
				try{
					if(le.Class== null ||le.Class.equals(""))
					{
						MsgBox.MessageBox("Don't Provide Class Name");
						this.adminapplet.allcomponent.setFree();
						this.adminapplet.allcomponent.ShowStatus(null);
						return -2;
					}
					ce= Class.forName(le.Class);
				}catch(ClassNotFoundException eee)
				{
					MsgBox.MessageBox("\""+le.Class+"\""+" doesn't Exist ! ");
					this.adminapplet.allcomponent.setFree();
					this.adminapplet.allcomponent.ShowStatus(null);
					return -2;
				}
				try{
					cc= ce.newInstance();
				}catch(Throwable eee)
				{
					MsgBox.MessageBox("Couldn't instanceof "+le.Class);
					this.adminapplet.allcomponent.setFree();
					this.adminapplet.allcomponent.ShowStatus(null);
					return -3;
				}

				if(!(cc instanceof ConsoleObject))
				{
					MsgBox.MessageBox("\""+le.Class+"\""+
						" Must Implement Interface \"hsm.admin.ConsoleObject\"");
					this.adminapplet.allcomponent.setFree();
					this.adminapplet.allcomponent.ShowStatus(null);
					return -4;
				}
				else
				{
					if(! (cc instanceof Component ))
					{
						MsgBox.MessageBox("\""+le.Class+"\""+
							" Must Inherit Class \"java.awt.Component\"");
						this.adminapplet.allcomponent.setFree();
						this.adminapplet.allcomponent.ShowStatus(null);
						return -5;
					}
				}

				le.ClassObject = cc;
			}
			else
				le.ClassObject =new DefaultConsoleObject();
			ConCurrent = (ConsoleObject) le.ClassObject;
			ConCurrent.Init(le.ID,le.different,this.adminapplet);
			alreadyInit=0;
		}
		else
		{
			ConCurrent = (ConsoleObject) le.ClassObject;
			alreadyInit=1;
			// not Init
		}

		// GetValue gets 0 for a freshly created object and 1 for a reused one. On failure a fresh
		// object is dropped, so the next selection creates it again.
		if(!ConCurrent.GetValue(alreadyInit))
		{
			this.adminapplet.allcomponent.setFree();

			adminapplet.allcomponent.ShowStatus(null);
			if(alreadyInit==0)
			{
				le.ClassObject =null;
			}
			return 1;
		}

		CardLayout cardl;

		Container displayzone = adminapplet.allcomponent.displayzone;
		if(displayzone == null)
		{
			// don't display
			this.adminapplet.allcomponent.setFree();
			this.adminapplet.allcomponent.ShowStatus(null);
			if(alreadyInit==0)le.ClassObject =null;
			return -1;
		}

		if (previousObject != null)		 ((ConsoleObject)previousObject).HaveHide(0);

		Component comp = null;

		// Card name is GetDifferent's text followed by GetID: values 3 and "7" would give "37".
		String cardkey = String.valueOf(ConCurrent.GetDifferent())+ ConCurrent.GetID();

		comp= (Component) ConCurrent;

		// The component is added as a card only when its object is first created; later selections
		// show the existing card.
		if(alreadyInit==0)displayzone.add(comp,cardkey);

		// The display zone is expected to use a CardLayout; any other layout fails this cast.
		cardl = (CardLayout)displayzone.getLayout();

		cardl.show(displayzone,cardkey);

		displayzone.validate();
		displayzone.invalidate();
		displayzone.doLayout();

		// CurrentNode changes only after the new card is shown, so every failure above keeps the
		// old selection.
		this.CurrentNode=le;

		if (this.MustDisplay(le)!=0)return -1;

		Graphics g = adminapplet.allcomponent.displayzone.getGraphics();
		if(g != null)
		{
			adminapplet.allcomponent.displayzone.paint(g);
			g.dispose();
		}
		Graphics compGraphics = comp.getGraphics();
		if (compGraphics!= null)
		{
			comp.paint(compGraphics);
			compGraphics.dispose();
		}
		ConCurrent.HaveShow(0);
		this.adminapplet.allcomponent.setFree();
		this.adminapplet.allcomponent.ShowStatus(null);
		return 0;
	}

	/**
	 * Same checks and return values as setCollapse. When the list grows from fitting (oldrows <=
	 * Rows) to overflowing, the view resets to the top.
	 */
	private int setExpandNode(Node le)
	{
		if(!this.ThisTreeContainThisNode(le))return 1;
		if(!le.display)return 1;
		if(le.ChildNode.size()==0)return 0;
		if(le.expand)return 0;// this is what you except

		int oldrows=this.needDrawNode.size();
		le.expand=true;

		this.needDrawNode=this.getExpandNode();
		this.needDrawLine=this.getLine(needDrawNode);
		int maxrows = this.needDrawNode.size();
		if (maxrows> this.Rows)
		{
			this.scroll.setMaximum(maxrows);
			this.scroll.setVisible(true);
			if(oldrows<=this.Rows)this.CurrentTopRow=0;
			this.scroll.setValue(this.CurrentTopRow);
		}
		else
		{
			this.CurrentTopRow=0;
			this.scroll.setVisible(false);
		}

		return 0;
	}

	/**
	 * Replaces the scrollbar with a new one that is Rows rows tall at the right edge. Its maximum
	 * of 2*rs is a placeholder that is corrected once rows exist. Example: 12 rows with rs 5 keeps
	 * the top row at most 7.
	 */
	public void setRows(int rs)
	{
		if(rs <1)return;
		Scrollbar old =this.scroll;
		this.scroll=null;
		this.Rows =rs;
		this.ScrollVisible=rs;

		this.scroll=new Scrollbar(Scrollbar.VERTICAL,0,ScrollVisible,
			0,2*ScrollVisible);
		Dimension rr= this.getSize();

		int ht=this.treenodes.NodeHeight*this.Rows;
		int wd=this.treenodes.VscrollWidth,lt,tp;
		tp=0;
		lt=rr.width-wd;

		this.scroll.setBounds(lt,tp,wd,ht);

		this.scroll.addAdjustmentListener(this);
		if(!this.haveinit)
		{
			this.scroll.setVisible(false);
		}
		else
		{
			int max = this.needDrawNode.size();

			if (max> this.Rows)
			{
				this.scroll.setMaximum(max);
				this.scroll.setVisible(true);
				if (this.CurrentTopRow> max-rs)this.CurrentTopRow= max-rs;
				this.scroll.setValue(this.CurrentTopRow);
			}
			else
			{
				this.CurrentTopRow= 0;
				this.scroll.setVisible(false);
			}

			// The new scrollbar is added before the old one is removed, so the panel always has
			// one.
			this.add(this.scroll);
			if(old!=null)this.remove(old);

			Graphics g=this.getGraphics();
			if(g != null)
			{
				this.paint(g);
				g.dispose();
			}
		}
	}

	/**
	 * Paints directly, without the background clear that Component.update would do first.
	 */
	public void update(Graphics g)
	{ this.paint(g);}

	/**
	 * Returns true when the offscreen image matches the panel size, recreating it if needed. It
	 * returns false for a zero size or on any throwable, and paint then draws straight onto the
	 * screen.
	 */
	private boolean  validateImage()
	{
		try{
			Dimension rr = getSize();
			int nwidth=rr.width,nheight=rr.height;
			int oldwidth=0,oldheight=0;
			if(this.offscreen != null)
			{
				oldwidth=this.offscreen.getWidth(this);
				oldheight=this.offscreen.getHeight(this);
				// Image sizes read as negative until they are known, so this repeats until both
				// are non-negative.
				while(oldwidth <0 || oldheight <0)
				{
					oldwidth=this.offscreen.getWidth(this);
					oldheight=this.offscreen.getHeight(this);
				}
			}
			if(this.offscreen == null ||(oldwidth !=nwidth || oldheight!=nheight))
			{
				if(nwidth <=0 || nheight <=0)return false;
				this.offscreen=this.createImage(nwidth,nheight);
			}
			return true;
		}catch(Throwable e)
		{
			return false;
		}
	}

}
