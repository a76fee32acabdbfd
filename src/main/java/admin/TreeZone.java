/*
 * A bordered panel that stacks one Tree per root node in a CardLayout and switches between them.
 * ChangeTree finds or builds the tree whose first node is the given root and asks the current
 * console object whether it may leave. It then creates or reuses the new tree's current object,
 * loads its values, and shows both the tree card and the object's card in the applet's display
 * zone. Built trees are kept in TreeVector and reused. Each CException thrown after setBusy clears
 * the busy state and status line first.
 */
package admin;

import util.vect.HalcVector;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

public class TreeZone extends Panel implements ConsoleConstant,ComponentListener {
    /**
     * Trees already added as cards, searched by first node in ChangeTree; a tree is stored here
     * only after a switch to it succeeds.
     */
    private HalcVector TreeVector=new HalcVector(20);
    //
    //当前显示的树。
    //若为null,在刚开始时没有一个有效的结点，相当于没有打开主界面。
    //
    private Tree nowTree=null;
    private AdminApplet adminapplet;
    private TreeNodes treenodes;

    /**
     * The 4-pixel CardLayout gaps keep the tree off the two-pixel frame drawn by paint;
     * getMinimumSize adds the same 4 on each side.
     */
    public TreeZone(AdminApplet acapplet,TreeNodes Tn) {
        adminapplet=acapplet;
        treenodes=Tn;
        setLayout(new CardLayout(4,4));
        addComponentListener(this);
    }
    /**
     * Throws a CException with no message when the node is null, when the current object refuses
     * to leave, or when the new object cannot be created or loaded; in each case nowTree and the
     * shown card are left as they were.
     */
    public final synchronized void ChangeTree(Node NewNowNode) throws CException {
        Tree NewTree=null;
        if ( NewNowNode==null ) {
            throw new CException(-1,"");
        }
        //
        //看看是否已经创建了这个树了
        //find_jud判断是否寻找到了相应的结点树。找得到为true,否则false.
        //
        boolean find_jud=false;
        Tree e_temp;
        int TreeVectorLen=TreeVector.size();
        for (int i=0;i<TreeVectorLen;i++) {
            e_temp=(Tree) TreeVector.elementAt(i);
            //
            //判断该树的第一个结点与NewNowNode是否相等
            //
            if (NewNowNode==e_temp.firstNode) {
                find_jud=true;
                NewTree=e_temp;
                break;
            }
        }
        //
        //如果没有找到，则建立一棵以NewNowNode为根节点的新树。
        //
        if (find_jud==false) {
            NewTree=new Tree(NewNowNode,treenodes,adminapplet);
        }
        // Choosing the root of the tree already shown does nothing, so no console object gets a
        // hide or show call.
        if (NewTree==nowTree) {
            return;
        }
        Class ConsoleObjectClass;
		ConsoleObject co=null,nextco=null;
		Object tempobject=null;
		// The old tree's current object can veto leaving through CanReturn(0); this is checked
		// before the busy state is set or the new object is created.
		if (nowTree!=null
			&& nowTree.CurrentNode!=null
			&& nowTree.CurrentNode.ClassObject!=null) {
			co=(ConsoleObject)nowTree.CurrentNode.ClassObject;
			if (! co.CanReturn(0))
				throw new CException(-1,"");
		}
		Node CurrentNode=NewTree.CurrentNode;
		adminapplet.allcomponent.setBusy();
		adminapplet.allcomponent.ShowStatus("Please Wait...");
		int call=0;
//////////////////////////////////////////////////////
//isFirst,getvalue,display////////////////////////////
//////////////////////////////////////////////////////
		if (CurrentNode.ClassObject==null) {
			// A node with UseClass loads its class by name; it needs an accessible no-argument
			// constructor and must be both a ConsoleObject and a java.awt.Component, since it is
			// cast to both below. Other nodes get a DefaultConsoleObject.
			if (CurrentNode.UseClass) {
				try {
					if (CurrentNode.Class==null || CurrentNode.Class.equals("")) {
						MsgBox.MessageBox("Don't Provide Class Name");
						adminapplet.allcomponent.setFree();
						adminapplet.allcomponent.ShowStatus(null);
						throw new CException(-1,"");
					}
					ConsoleObjectClass=Class.forName(CurrentNode.Class);
                    tempobject=null;
				} catch (ClassNotFoundException notfound) {
					MsgBox.MessageBox("\""+CurrentNode.Class+"\""+" doesn't Exist ! ");
					adminapplet.allcomponent.setFree();
					adminapplet.allcomponent.ShowStatus(null);
					throw new CException(-1,"");
				}
				try {
					tempobject=ConsoleObjectClass.newInstance();
				} catch (Throwable instance) {
					MsgBox.MessageBox("Couldn't instanceof "+CurrentNode.Class);
					adminapplet.allcomponent.setFree();
					adminapplet.allcomponent.ShowStatus(null);
					throw new CException(-1,"");
				}
				if (! (tempobject instanceof ConsoleObject)) {
						MsgBox.MessageBox("\""+CurrentNode.Class+"\""
							+" Must Implement Interface "+"\"hsm.admin.ConsoleObject\"");
						adminapplet.allcomponent.setFree();
						adminapplet.allcomponent.ShowStatus(null);
						throw new CException(-1,"");
				}
				if (! (tempobject instanceof Component)) {
					MsgBox.MessageBox("\""+CurrentNode.Class+"\""
							+" Must Inherit Class "+"\"java.awt.Component\"");
					adminapplet.allcomponent.setFree();
					adminapplet.allcomponent.ShowStatus(null);
					throw new CException(-1,"");
				}
				CurrentNode.ClassObject=tempobject;
			} else {
				CurrentNode.ClassObject=new DefaultConsoleObject();
			}
			nextco=(ConsoleObject)CurrentNode.ClassObject;
			nextco.Init(CurrentNode.ID,CurrentNode.different,adminapplet);
			// call tells GetValue how the object was reached: 0 for a freshly created and
			// initialised object, 2 for one reused from an earlier visit.
			call=0;

		} else {
			nextco=(ConsoleObject)CurrentNode.ClassObject;
			call=2;
		}
		// If loading a new object fails, ClassObject is reset so the next ChangeTree builds it
		// again instead of reusing an object that never loaded.
		if (! nextco.GetValue(call)) {
			adminapplet.allcomponent.setFree();
			adminapplet.allcomponent.ShowStatus(null);
			if (call==0)
				CurrentNode.ClassObject=null;
			throw new CException(-1,"");
		}
		// Only after the new object has loaded does the old one get HaveHide(0); the calls run
		// CanReturn, GetValue, HaveHide, with HaveShow last.
		if (co!=null)
			co.HaveHide(0);
		nowTree=NewTree;
		// Card names come from the root's firstLevelNumber, so each root maps to one card: Tree0,
		// Tree1 and so on.
		String classname="Tree"+NewTree.firstNode.firstLevelNumber;
		if (find_jud==false) {
			add(NewTree,classname);
			TreeVector.addElement(NewTree);
		}
		((CardLayout) ( getLayout() )).show(this,classname);
		DisplayZone dd=adminapplet.allcomponent.displayzone;
		if (dd!=null) {
			String displayclassname=String.valueOf(nextco.GetDifferent())+nextco.GetID();
			// The object's card name joins GetDifferent and GetID; the component is added to the
			// display zone only on first creation (call 0) and is only shown again later.
			Component nextcomponent=(Component)nextco;
			if (call==0)
				dd.add(nextcomponent,displayclassname);
			((CardLayout)(dd.getLayout())).show(dd,displayclassname);
			// After switching cards the zone is laid out and painted at once through getGraphics
			// instead of waiting for a repaint, and each Graphics is disposed after use.
			dd.validate();
			dd.invalidate();
			dd.doLayout();
			Graphics g=dd.getGraphics();
			if (g!=null) {
				dd.paint(g);
				g.dispose();
			}
			g=nextcomponent.getGraphics();
			if (g!=null) {
				nextcomponent.paint(g);
				g.dispose();
			}
        }
//////////////////////////////////////////////////////
//HaveShow////////////////////////////////////////////
//////////////////////////////////////////////////////
		nextco.HaveShow(0);
		adminapplet.allcomponent.setFree();
		adminapplet.allcomponent.ShowStatus(null);
    }
    public void componentHidden(ComponentEvent cc) {

    }
    public void componentMoved(ComponentEvent cc) {

    }
    /**
     * Lays out the cards again whenever the panel is resized so the visible tree follows the new
     * size.
     */
    public void componentResized(ComponentEvent cc) {
        validate();
        invalidate();
        doLayout();
    }

    public void componentShown(ComponentEvent cc) {

    }
    //
    //管理区域的最小长宽：树所需宽度，5个结点的高度，加上边缘
    //
    public Dimension getMinimumSize() {
        // Example: a needed width of 200 and NodeHeight 19 give 208 by 103, that is 200+8 and
        // 19*5+8, where 8 is the 4-pixel gap on each side.
        int valuewidth=treenodes.getNeedWidth();
        //
        //4表示在长和宽各边缘分别4个单位
        //
        valuewidth+=4*2;
        int valueheight=treenodes.NodeHeight*5;
        valueheight+=4*2;
        return new Dimension(valuewidth,valueheight);
    }
    public Dimension getPreferredSize() {
        return getMinimumSize();
    }

    public Tree getnowTree() {
        return nowTree;
    }
    /**
     * Fills with light gray and draws a two-pixel frame: gray on the top, left and bottom edges
     * and white one pixel inside them; the right edge gets no line. rx and ry are reduced by one
     * to the last pixel coordinates.
     */
    public void paint(Graphics g) {
        Dimension d=getSize();
        int rx=d.width;
        int ry=d.height;
        rx--;
        ry--;
        int x=0,y=0;
        g.setColor(Color.lightGray);
        g.fillRect(0,0,d.width,d.height);
        g.setColor(Color.gray);
        g.drawLine(x,y,x+rx,y);
        g.drawLine(x,y,x,y+ry);
        g.drawLine(x,y+ry,x+rx,y+ry);
        g.setColor(Color.white);
        g.drawLine(x+1,y+1,x+rx,y+1);
        g.drawLine(x+1,y+1,x+1,y+ry-1);
        g.drawLine(x+1,y+ry-1,x+rx,y+ry-1);
    }
    /**
     * Calling paint directly skips AWT's default background clear in update; paint fills the whole
     * area itself.
     */
    public void update(Graphics g) {
        paint(g);
    }

}
