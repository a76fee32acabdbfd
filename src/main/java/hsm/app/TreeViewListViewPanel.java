/*
 * Lays out a TreeView on the left and a CommandContentDisplayZone on the right, with a 5-pixel
 * splitter gap between them that the user can drag. setBounds rescales both widths to keep their
 * ratio and rebuilds the rectangles that the mouse handlers test against. A press inside
 * linebounds starts a resize and shows the Line component as a preview, and drags move only that
 * preview. The release applies the clamped width to both children. Events come from both the panel
 * and the Line, so Line-relative coordinates are shifted into panel coordinates first.
 */
package hsm.app;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class TreeViewListViewPanel extends Panel
                                   implements MouseListener,
                                              MouseMotionListener,
                                              FocusListener
{

    //ComponentBounds 宽度
    private int treeviewwidth = 33;
    private int listviewwidth = 67;

    //组件宽度设置
    private static final int sidewidth   = 0;
    private static final int sideheight  = 3;
    /**
     * Width of the splitter gap between the two children, which is also the width of the Line
     * preview and of linebounds.
     */
    private static final int sideneedwidth = 5;
    private static final int treeviewminwidth = 30;
    /**
     * Overwritten in the constructor with the content zone's minimum width, so the list side never
     * shrinks below what that component reports.
     */
    private int listviewminwidth = 30;
    private static final int spacewidth  = 10;
    private static final int spaceheight = 10;

    //其他
    private int widthadd;
    private int heightadd;
    private int minwidth;
    private int minheight;
    private TreeView            treeview;
    private CommandContentDisplayZone listview;
    private AppWindowAllComponent    appwindowallcomponent;
    private Line line;
    private Rectangle treeviewbounds;
    private Rectangle listviewbounds;
    private Rectangle linebounds;
    /**
     * Set by a press on the splitter and cleared by release or CancelSize; mouseDragged and
     * mouseReleased do nothing while it is false.
     */
    public boolean    DuringSize = false;
    /**
     * Panel-relative x of the press that started the drag; every drag offset is measured from it.
     */
    private int      pressx;
    private int      plinex;
    private int      pliney;
    private int      plinewidth;
    private int      plineheight;


    //构造方法
    public TreeViewListViewPanel(ApplicationSettingWindow appsetwindow,TreeView treeView,CommandContentDisplayZone contentZone)
    {
        //宽度
        listviewminwidth = contentZone.getMinimumSize().width;
        // With sidewidth 0 this gives 5, so only the splitter gap is taken from the width;
        // heightadd is 6, a 3-pixel margin above and below.
        widthadd = (sidewidth * 2) + sideneedwidth;
        heightadd = (sideheight * 2);
        // Example: if the content zone's minimum width is 200, minwidth is 5+30+200+10 = 245 and
        // minheight is 6+10 = 16.
        minwidth = widthadd + treeviewminwidth + listviewminwidth + spacewidth;
        minheight = heightadd + spaceheight;

        //设置风格
        this.setLayout(null);
        this.setBackground(Color.lightGray);

        //追加组件
        line = new Line();
        this.add(line);
        this.add(treeView);
        this.add(contentZone);
        line.setVisible(false);

        //其他
        appwindowallcomponent = appsetwindow.appwindowallcomponent;
        treeview = treeView;
        listview = contentZone;
        this.addMouseMotionListener(this);
        this.addMouseListener(this);
        // The Line lies over the splitter during a drag and receives those mouse events, so the
        // panel listens to it as well.
        line.addMouseListener(this);
        line.addMouseMotionListener(this);
        this.addFocusListener(this);

    }


    //Cancel the Size
    private void CancelSize()
    {
        DuringSize = false;
        line.setVisible(false);
        Cursor cursor;
        // The wait cursor is chosen while allcomponent.isBusy is set, so ending a drag does not
        // hide a busy state.
        if( !appwindowallcomponent.allcomponent.isBusy ){
            cursor = new Cursor(Cursor.DEFAULT_CURSOR);
        }else{
            cursor = new Cursor(Cursor.WAIT_CURSOR);
        }
        this.setCursor(cursor);
    }

    //Hide the line
    private void LineHide()
    {
        line.setVisible(false);
    }

    public void focusGained(FocusEvent e)
    {

    }

    public void focusLost(FocusEvent e)
    {
        // Cancels the drag on focus loss only when allcomponent.isMsOs is set; otherwise the drag
        // stays active until a release arrives.
        if(DuringSize & appwindowallcomponent.allcomponent.isMsOs){
            CancelSize();
        }
    }

    public Dimension getMinimumSize()
    {
        return new Dimension(minwidth,minheight);
    }

    public Dimension getPreferredSize()
    {
        return new Dimension(minwidth,minheight);
    }

    public void mouseClicked(MouseEvent e)
    {
    }

    public void mouseDragged(MouseEvent e)
    {
        if( DuringSize ){
            int x = e.getX();
            // Events from the Line carry Line-relative x, so its left edge is added to get panel
            // x.
            if(e.getSource()==line){
                x += line.getLocation().x;
            }
            // Null until the first size-changing setBounds; without it there is no width to add
            // the offset to.
            if( treeviewbounds != null ){
                int linewidth = x - pressx;
                int height = treeviewbounds.height;
                // Example: a tree 163 wide, pressed at 168 and dragged to 200, gives 163+32 = 195,
                // so the preview is drawn at x 195.
                int width = treeviewbounds.width + linewidth;
                int containerwidth = this.getSize().width - widthadd;
                if( width < treeviewminwidth ){ width = treeviewminwidth;}
                // Clamp so the tree keeps treeviewminwidth and the list keeps listviewminwidth of
                // the width left after the gap.
                if( width > containerwidth - listviewminwidth ){width = containerwidth - listviewminwidth;}
                line.setBounds(width,sideheight,sideneedwidth,height);
            }
        }
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
        // While dragging, the resize cursor is kept even when the pointer leaves the panel.
        if( !DuringSize ){
            Cursor cursor;
            if( !appwindowallcomponent.allcomponent.isBusy ){
                cursor = new Cursor(Cursor.DEFAULT_CURSOR);
            }else{
                cursor = new Cursor(Cursor.WAIT_CURSOR);
            }
            this.setCursor(cursor);
        }
    }

    public void mouseMoved(MouseEvent e)
    {
        int x = e.getX();
        int y = e.getY();
        if(e.getSource()==line){
            Point point = line.getLocation();
            x += point.x;
            y += point.y;
        }
        if( (linebounds != null) &&
            ( linebounds.contains(x,y) ) ){
            // Over the splitter strip the east-resize cursor is shown.
            this.setCursor(new Cursor(Cursor.E_RESIZE_CURSOR));
        }else{
            Cursor cursor;
            if( !appwindowallcomponent.allcomponent.isBusy ){
                cursor = new Cursor(Cursor.DEFAULT_CURSOR);
            }else{
                cursor = new Cursor(Cursor.WAIT_CURSOR);
            }
            this.setCursor(cursor);
        }
    }

    public void mousePressed(MouseEvent e)
    {
        int x = e.getX();
        int y = e.getY();
        if(e.getSource()==line){
            Point point = line.getLocation();
            x += point.x;
            y += point.y;
        }
        if( (linebounds != null) &&
            ( linebounds.contains(x,y) ) ){
            pressx  = x;
            plinex      = linebounds.x;
            pliney      = linebounds.y;
            plinewidth  = linebounds.width;
            plineheight = linebounds.height;
            DuringSize = true;
            // Focus is requested so that focusLost can cancel the drag.
            this.requestFocus();
            // The preview starts exactly over the current splitter.
            line.setBounds(linebounds);
            line.setVisible(true);
            this.setCursor(new Cursor(Cursor.E_RESIZE_CURSOR));
        }
    }

    public void mouseReleased(MouseEvent e)
    {
        if( DuringSize ){
            int x = e.getX();
            if(e.getSource()==line){
                x += line.getLocation().x;
            }
            line.setVisible(false);
            // Same offset and clamping as mouseDragged, so the final split matches the last
            // preview position.
            int linewidth = x - pressx;
            if( treeviewbounds != null ){
                int height        = treeviewbounds.height;
                int width         = treeviewbounds.width + linewidth;
                int containerwidth = this.getSize().width - widthadd;
                if( width < treeviewminwidth ){ width = treeviewminwidth;}
                if( width > containerwidth - listviewminwidth ){width = containerwidth - listviewminwidth;}
                treeviewwidth = width;
                // The list takes all the width the tree and the gap leave, so the two always fill
                // the container.
                listviewwidth = containerwidth - treeviewwidth;
                //Set the treeview bound
                treeview.setBounds(sidewidth,sideheight,treeviewwidth,height);
                listview.setBounds(sidewidth+treeviewwidth+sideneedwidth,sideheight,listviewwidth,height);
                //Set the treeviewbounds\listviewbounds\linebounds
                treeviewbounds = new Rectangle(sidewidth,sideheight,
                                               treeviewwidth,height);
                listviewbounds = new Rectangle(sidewidth+treeviewwidth+sideneedwidth,sideheight,
                                               listviewwidth,height);
                linebounds = new Rectangle(sidewidth+treeviewwidth,sideheight,
                                           sideneedwidth,height);
            }
            //CancelSize
            CancelSize();
        }
    }

    //Paint the Panel
    public void paint(Graphics g)
    {
        //Clear the panel
        Dimension size = this.getSize();
        // Fills the panel light gray, then draws a gray line on the top row and a white line below
        // it.
        int width  = size.width;
        int height = size.height;
        g.setColor(Color.lightGray);
        g.fillRect(0,0,width,height);
        //Paint the edge line
        g.setColor(Color.gray);
        g.drawLine(0,0,width-1,0);
        g.setColor(Color.white);
        g.drawLine(1,1,width-2,1);
    }

    public void setBounds(int x, int y, int width, int height)
    {
        //get the old Rectangle
        Rectangle rectangle = this.getBounds();
        int oldwidth        = rectangle.width;
        int oldheight       = rectangle.height;
        //Set the minial size
        if( width < minwidth ){width = minwidth;}
        if( height < minheight ){height = minheight;}
        //Set the new Rectangle
        super.setBounds(x,y,width,height);
        // Children are laid out again only when the size changes; a pure move leaves them in
        // place.
        if( (oldwidth != width) || (oldheight != height) ){
            // The ratio comes from the current widths, so a user-set split survives resizing.
            // Example: widths 33 and 67 with a new width of 500 give rate 33, containerwidth 495,
            // tree (int)163.35 = 163 and list 332.
            double  rate               = treeviewwidth * 100.0D / (treeviewwidth + listviewwidth);
            int containerwidth = width - widthadd;
            treeviewwidth = (int)(rate * containerwidth / 100.0D);
            if( treeviewwidth < treeviewminwidth ){ treeviewwidth = treeviewminwidth;}
            if( treeviewwidth > containerwidth - listviewminwidth ){treeviewwidth = containerwidth - listviewminwidth;}
            listviewwidth = containerwidth - treeviewwidth;
            //Set the treeview bound
            treeview.setBounds(sidewidth,sideheight,treeviewwidth,height-heightadd);
            listview.setBounds(sidewidth+treeviewwidth+sideneedwidth,sideheight,listviewwidth,height-heightadd);
            //Set treeviewbounds,listviewbounds,linebounds
            treeviewbounds = new Rectangle(sidewidth,sideheight,
                                           treeviewwidth,height-heightadd);
            listviewbounds = new Rectangle(sidewidth+treeviewwidth+sideneedwidth,sideheight,
                                           listviewwidth,height-heightadd);
            linebounds = new Rectangle(sidewidth+treeviewwidth,sideheight,
                                       sideneedwidth,height-heightadd);
        }
        // Any visible preview is hidden after every call, even when the size is unchanged.
        LineHide();
    }

    public void setCursor(Cursor cursor)
    {
        // The Line is given the same cursor, so the cursor does not change while the pointer is
        // over the preview.
        super.setCursor(cursor);
        line.setCursor(cursor);
    }

    public void update(Graphics g)
    {
        // Calling paint directly skips AWT's default background clear; paint fills the whole area
        // itself.
        paint(g);
    }

}
