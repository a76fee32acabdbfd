/*
 * Draws and drives a tree control built on AWT. It has three layers: this panel paints a border
 * and its own scrollbars, an inner panel clips the view, and a larger canvas holding the rows is
 * moved to negative offsets to scroll. getNewExpanded takes the list of expanded nodes from nodes,
 * and getControlNewExpanedNodeInfo turns it into per-row text, image and rectangle data.
 * getInitScrollState then picks the scroll mode and sizes, and getCanvasLocation places the
 * canvas, marks the visible nodes and repaints. Mouse and key handlers change selection,
 * expansion, scrolling and label editing, then run that pipeline again through MustDisplayNode or
 * MustAgainExpandedDisplayNode.
 */
package hsm.app;

import admin.CException;
import admin.ConsoleImage;
import admin.MsgBox;

import hsm.awt.ServerManagerResource;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * Listens to its own mouse, focus and key events and to those of the inner panel, the canvas and
 * the text field, and tells them apart by event source. Scrollbar hits arrive on this panel, row
 * hits on the canvas or inner panel, and edit keys on the text field, so each listener method
 * branches on getSource() that way.
 */
public class TreeView
  extends Panel
  implements FocusListener,
  MouseListener,
  MouseMotionListener,
  KeyListener
{
 /**
  * Gates input: mousePressed, mouseReleased and keyPressed return at once while
  * ControlCanResponse() is false. ChangeSelectedItem(Node) reports each newly selected node to it.
  */
 private AppWindowAllComponent appwindowallcomponent;
 /**
  * Passed to Nodes at construction and to AppUtil.DeleteOneNode when Delete is released on a
  * deletable node.
  */
 private ApplicationSettingWindow appsetwindow;
 private static final Color testcolor = new Color(220, 220, 220);
 /**
  * Press flags for the horizontal bar. A zone is drawn pressed only while its flag is set and
  * saveMouseType holds that zone's code. mouseReleased clears them all, and so do mouseExited and
  * focusLost while a repeat is running.
  */
 public boolean HScrollUpSmallZonePress = false;
 public boolean HScrollDownSmallZonePress = false;
 public boolean HScrollUpLargeZonePress = false;
 public boolean HScrollDownLargeZonePress = false;
 /**
  * Hit rectangles in this control's coordinates, rebuilt each time drawHScrollBar runs and read by
  * getMouseEventType and mouseDragged. A null rectangle means the zone is absent, such as the
  * track before the thumb when the value is at its minimum.
  */
 public Rectangle HScrollUpSmallZoneRectangle = null;
 public Rectangle HScrollDownSmallZoneRectangle = null;
 public Rectangle HScrollUpLargeZoneRectangle = null;
 public Rectangle HScrollDownLargeZoneRectangle = null;
 public Rectangle HScrollButtonRectangle = null;
 /**
  * Vertical counterparts of the horizontal press flags and rectangles, set by drawVScrollBar and
  * read the same way.
  */
 public boolean VScrollUpSmallZonePress = false;
 public boolean VScrollDownSmallZonePress = false;
 public boolean VScrollUpLargeZonePress = false;
 public boolean VScrollDownLargeZonePress = false;
 public Rectangle VScrollUpSmallZoneRectangle = null;
 public Rectangle VScrollDownSmallZoneRectangle = null;
 public Rectangle VScrollUpLargeZoneRectangle = null;
 public Rectangle VScrollDownLargeZoneRectangle = null;
 public Rectangle VScrollButtonRectangle = null;
 /**
  * True only while the constructor runs. setFont, setBounds and getCanvasLocation check it to skip
  * relayout and painting during setup.
  */
 private boolean isConstructor;
 public boolean nowHaveFocus = false;
 /**
  * Zone code taken from getMouseEventType at press time: 1 to 5 for the horizontal bar, 6 to 10
  * for the vertical bar, 3 and 8 for the thumbs, and -1 when no zone is held. changescrollvalue,
  * isend, mouseDragged and both draw methods key off it.
  */
 private int saveMouseType = -1;
 /**
  * Repeat object started in mousePressed for arrow and track zones. mouseReleased, mouseExited,
  * focusLost, a new press and a drag off the zone stop it and set it back to null.
  */
 private mythreadfortreeview newthreadforpress = null;
 /**
  * Mouse position and scroll values saved when a thumb is pressed. mouseDragged measures each drag
  * from these rather than from the previous drag event, so rounding does not build up.
  */
 private int saveDragBeginX = 0;
 private int saveDragBeginY = 0;
 private int saveDragBeginHScrollValue = 0;
 private int saveDragBeginVScrollValue = 0;
 /**
  * Cleared after a press while the canvas has focus, and set again on release or focus loss, so
  * mousePressed ignores a second press that comes before the release.
  */
 private boolean shouldisMousePressEvent = true;
 /**
  * PressTime and lastReleasedTime hold event timestamps in milliseconds. againCount marks that one
  * press has counted toward a double click, and isDblClickEvent records that the current press
  * completed one.
  */
 private long PressTime = 0;
 private long lastReleasedTime = 0;
 private boolean againCount = false;
 private boolean isDblClickEvent = false;
 /**
  * Node under the latest row press, cleared at each press. mouseReleased uses it to decide whether
  * a long hold starts label editing.
  */
 private Node MaybeLabelEditNode = null;
 public int Appearance = 1;
 public int BorderStyle = 1;
 public boolean Sorted = true;
 public Nodes nodes;
 public Node DropHighlight = null;
 /**
  * Handed to ChangeLineLength, whose result does not depend on it.
  */
 public float Indentation = 600;
 public boolean HideSelection = false;
 public int LabelEdit = 1;
 public int LineStyle = 1;
 /**
  * Odd values show row images. A value of 4 or more, together with a nonzero LineStyle, keeps the
  * canvas unshifted (see getCanvasLocation).
  */
 public int Style = 7;
 /**
  * Popup menu last attached by donodeclick; it is removed before another one is added.
  */
 private PopupMenu oldPopupMenu = null;
 private int visiblecount = 0;
 /**
  * True between EditSetBounds and FinishEdit; FinishEdit returns at once while it is false.
  */
 public boolean DuringEdit = false;
 public Node LabelEditNode = null;
 private String saveEditText = "";
 /**
  * MouseRightButton, MouseEventX and MouseEventY, like the node fields below, hold arguments that
  * fireEvent passes to the do* hooks. A caller sets them before calling fireEvent.
  */
 public boolean MouseRightButton = false;
 public short MouseEventShift = 0;
 public int MouseEventX = 0;
 public int MouseEventY = 0;
 public short AfterLabelEditCancel = 0;
 public String AfterLabelEditString = "";
 public short BeforeLabelEditCancel = 0;
 public Node CollapseNode = null;
 public Node ExpandNode = null;
 public Node NodeClickNode = null;
 public short KeyShift = 0;
 public short KeyDownUpValue = 0;
 public short KeyTypeValue = 0;
 /**
  * Row layout of the current expanded list, one entry per row in display order; null when there
  * are no rows. oldExpandedNodeInfo keeps the previous layout.
  */
 public TreeViewNodeInfo[] newExpandedNodeInfo = null;
 public TreeViewNodeInfo[] oldExpandedNodeInfo = null;
 /**
  * Nodes in display order as returned by nodes.getControlExpandedNode(); oldExpandedNode keeps the
  * previous list.
  */
 public Node[] newExpandedNode = null;
 public Node[] oldExpandedNode = null;
 public int maxLevel = 0;
 /**
  * Pixel size of all rows as laid out, computed by getControlNewExpanedNodeInfo and compared with
  * the viewport in getInitScrollState.
  */
 public Dimension needMaxDimension = new Dimension(0, 0);
 public boolean NeedImageList = false;

 /**
  * Layout metrics; they stay -1 until getControlNewExpanedNodeInfo first runs with at least one
  * row.
  */
 public int ImageWidth = -1;
 public int ImageHeight = -1;
 public int FontHeight = -1;
 public int FontAscent = -1;
 public int NodeHeight = -1;
 public boolean UseFont = false;
 public int LineLength = -1;
 public int ImageStart = -1;
 public int TextStart = -1;
 /**
  * Scroll mode chosen by getInitScrollState: 0 for no bars, 1 for both, 2 for horizontal only, 3
  * for vertical only.
  */
 public int Scroll = 0;
 /**
  * Horizontal scroll state in pixels. HScrollValue runs from HScrollMin to HScrollMax and is
  * normally a multiple of HScrollSmallChange. HScrollLastIndex is the step index reported at the
  * maximum. getHorValue fills these and resets the value to 0.
  */
 public int HScrollMax = 10;
 public int HScrollMin = 0;
 public int HScrollValue = 0;
 public int HScrollLastIndex = 0;
 public int HScrollLargeChange = 10;
 public int HScrollSmallChange = 10;
 /**
  * Vertical scroll state, filled by getVerValue in the same way, with one row as the small step.
  */
 public int VScrollMax = 10;
 public int VScrollMin = 0;
 public int VScrollValue = 0;
 public int VScrollLastIndex = 0;
 public int VScrollLargeChange = 10;
 public int VScrollSmallChange = 10;
 /**
  * The selected node and its index, -1 when nothing is selected. Both ChangeSelectedItem overloads
  * set the pair together.
  */
 private Node SelectedItem = null;
 private int SelectedItemIndex = -1;
 /**
  * sideadd is the border thickness getInitScrollState uses for the raised look. leftrightadd is
  * the gap left before the image and before the text in each row.
  */
 public static final int sideadd = 2;
 public static final int leftrightadd = 2;
 /**
  * HorHowManyCol and VerHowManyRow count the columns and rows that fit the viewport, a partly
  * visible one included. HorHalf and VerHalf record that the last one is partial, and callers
  * subtract it to get the fully visible count.
  */
 public int HorHowManyCol = 0;
 public boolean HorHalf = false;
 public int VerHowManyRow = 0;
 public boolean VerHalf = false;
 /**
  * Bounds given to firstPanel and size given to secondCanvas by getInitScrollState.
  */
 public Rectangle OneLevelRectangle = null;
 public Dimension TwoLevelDimension = null;
 /**
  * The viewport panel, the row canvas inside it and the edit field over the canvas. The
  * constructor links the panel and canvas to each other and to this control.
  */
 private TreeViewPanel firstPanel = new TreeViewPanel();
 private TreeViewCanvas secondCanvas = new TreeViewCanvas();
 private TreeViewTextEdit textedit = new TreeViewTextEdit();

    /**
     * Refreshes the display after node was added. The walk starts at the parent: if every ancestor
     * is expanded, the new node can appear in the list, so the list is reloaded and the scroll
     * position kept. Otherwise only the row data is rebuilt from the current list and the canvas
     * repainted. A node without a parent counts as visible.
     */
    public void Add(Node node)
    {
        boolean allExpanded = true;
        Node ancestor = node.ReturnParent();
        if (ancestor != null)
        {
            while (ancestor != null && allExpanded)
            {
                if (!ancestor.ReturnExpanded())
                {
                    allExpanded = false;
                }
                else
                {
                    ancestor = ancestor.ReturnParent();
                }
            }
        }
        if (allExpanded)
        {
            MustAgainExpandedDisplayNode(true, false);
        }
        else
        {
            getControlNewExpanedNodeInfo();
            Graphics g = secondCanvas.getGraphics();
            if (g != null)
            {
                secondCanvas.paint(g);
                g.dispose();
            }
        }
        return;
    }

    /**
     * Always returns false, so FinishEdit applies every changed label.
     */
    private boolean AfterLabelEditCancelPara()
    {
        return false;
    }

    /**
     * Always returns false, so StartEdit opens the edit field whenever the node has a row.
     */
    private boolean BeforeLabelEditCancelPara()
    {
        return false;
    }

    /**
     * Returns 18 whatever Indentation holds, so each indentation column, the expand-mark area and
     * the horizontal scroll step are 18 pixels wide.
     */
    public int ChangeLineLength(float Indentation)
    {
        return 18;
    }


    /**
     * Converts canvas coordinates of a mouse event into TreeView coordinates
     * and stores them in MouseEventX and MouseEventY.
     */
    private void ChangeMouseEventValue(int x, int y)
    {
        // Both locations are relative to their parents, and the canvas location turns negative
        // when scrolled. Example: panel at (2, 2), canvas at (-36, -40) and a canvas event at (50,
        // 60) give (16, 22). That is the point on this control where donodeclick shows a popup.
        Point p1 = firstPanel.getLocation();
        Point p2 = secondCanvas.getLocation();
        int newx = x + p1.x + p2.x;
        int newy = y + p1.y + p2.y;
        MouseEventX = newx;
        MouseEventY = newy;
    }

    /**
     * Selects by row index of nodes. Unlike the Node overload, it makes no change check, loads no
     * children and makes no TreeViewChangeCurrentNode call.
     */
    public void ChangeSelectedItem(int index)
    {
        SelectedItemIndex = index;
        SelectedItem = nodes.ReturnNode(SelectedItemIndex);
        setSelectedIndex(SelectedItemIndex);
    }

    public synchronized void ChangeSelectedItem(Node node)
    {
        // Selecting the same node again still passes the index to nodes, but skips
        // getChildNodeLessInformation and the window notification.
        boolean changed = true;
        if (SelectedItem == node)
        {
            changed = false;
        }
        SelectedItem = node;
        if (node != null)
        {
            SelectedItemIndex = node.ReturnIndex();
        }
        else
        {
            SelectedItemIndex = -1;
        }
        setSelectedIndex(SelectedItemIndex);
        // A node that has not loaded its children yet loads them on selection. A null c loads
        // nothing and leaves the buttons and content as they are.
        if (changed && node != null)
        {
            getChildNodeLessInformation(node);
            appwindowallcomponent.TreeViewChangeCurrentNode(node);
        }
    }

    public void Clear()
    {
        // The order matters. The list is reloaded first, then the rows are laid out from it, then
        // the bars and sizes are chosen from that layout. The scroll values are zeroed after
        // getInitScrollState, and getCanvasLocation then moves the canvas to the top left and
        // repaints.
        getNewExpanded();
        getControlNewExpanedNodeInfo();
        getInitScrollState();
        HScrollValue = 0;
        VScrollValue = 0;
        getCanvasLocation();
    }

    /**
     * Places the label edit field over the text of the given row and starts editing.
     */
    private void EditSetBounds(int newrow)
    {
        Point canvasLocation = secondCanvas.getLocation();
        Rectangle node = newExpandedNodeInfo[newrow].canvasRectangle;
        // x starts at the row's text in panel coordinates, 2 pixels further left for a margin; wi
        // adds 2 more on the right. Example with images: col 2 gives node.x 36, and TextStart is
        // 18 + 2 + 16 + 2 = 38. With the canvas at -18, x = 36 + 38 - 18 - 2 = 54.
        int x = node.x + TextStart + canvasLocation.x - 2;
        int hei = FontHeight + 4;
        int wi = newExpandedNodeInfo[newrow].TextLength + 4;
        // Centres the field vertically in the row. When the font sets the row height, NodeHeight
        // equals hei and the offset is 0. With 16-pixel images and FontHeight 12, NodeHeight is 20
        // and hei is 16, so the offset is 2.
        int y = node.y + (NodeHeight - hei) / 2 + canvasLocation.y;
        DuringEdit = true;
        textedit.setBounds(x, y, wi, hei);
        // The starting text is kept so that FinishEdit can tell whether it was changed.
        saveEditText = new String(newExpandedNodeInfo[newrow].nowText);
        textedit.setText(saveEditText);
        textedit.textfield.requestFocus();

        Graphics g = secondCanvas.getGraphics();
        if (g != null)
        {
            secondCanvas.paint(g);
            g.dispose();
        }
    }

    /**
     * setinitvalue true applies the field text and false discards it. A nonzero canvasgetfocus
     * sends focus back to the canvas, which Enter, Escape and a press on the control ask for.
     * focusLost passes 0 because focus is already leaving.
     */
    private void FinishEdit(boolean setinitvalue, int canvasgetfocus)
    {
        if (!DuringEdit)
        {
            return;
        }
        if (canvasgetfocus != 0)
        {
            secondCanvas.requestFocus();
        }
        // Cleared before the label is applied. A focusLost from the text field that arrives after
        // Enter or Escape then finds no edit running and returns at the guard.
        DuringEdit = false;
        if (setinitvalue)
        {
            String texttreeview = textedit.getText();
            // Unchanged text fires no after-edit event and leaves the node as it is.
            if (!saveEditText.equals(texttreeview))
            {
                AfterLabelEditCancel = 0;
                AfterLabelEditString = new String(texttreeview);
                fireEvent(0);

                boolean cancel = AfterLabelEditCancelPara();
                if (!cancel)
                {
                    try
                    {
                        // Failures from setText are shown in a message box, and the old label stays.
                        LabelEditNode.setText(texttreeview);
                    }
                    catch (Exception e)
                    {
                        MsgBox.MessageBox(ServerManagerResource.getContainString("error"), e.getMessage());
                    }
                }
            }
        }
        // The editor is hidden by giving it zero size. The relayout reuses the current node list,
        // so the new label width takes effect and the scroll position is kept.
        LabelEditNode = null;
        textedit.setBounds(0, 0, 0, 0);
        MustAgainExpandedDisplayNode(false, false);
    }

    /**
     * Number of whole rows that fit the viewport, as of the last getInitScrollState.
     */
    public int GetVisibleCount()
    {
        return visiblecount;
    }

    /**
     * Finds the row whose rectangle holds the event point in canvas coordinates, by a linear
     * search in row order. Only canvas events count. A point left of a row's indentation, right of
     * its text or below the last row gives -1.
     */
    private int MouseEventLocationToNodeInfoIndex(MouseEvent me)
    {
        if (me.getSource() != secondCanvas)
        {
            return -1;
        }
        if (newExpandedNodeInfo == null)
        {
            return -1;
        }
        int newlen = newExpandedNodeInfo.length;
        if (newlen == 0)
        {
            return -1;
        }
        boolean isfind = false;
        int x = me.getX();
        int y = me.getY();
        int num = 0;
        while (!isfind && num < newlen)
        {
            if (newExpandedNodeInfo[num].canvasRectangle != null && newExpandedNodeInfo[num].canvasRectangle.contains(x, y))
            {
                isfind = true;
            }
            else
            {
                num++;
            }
        }
        if (isfind)
        {
            return num;
        }
        else
        {
            return -1;
        }
    }

    /**
     * Rebuilds the layout and the scroll bars while keeping the first visible row and column. The
     * step indexes are read first because getHorValue and getVerValue reset the values to 0; they
     * are then restored as index times step. Example: vertical index 3 with 20-pixel rows gives
     * VScrollValue 60. If the new maximum is smaller, getVerIndex in getCanvasLocation clamps it.
     * lineAppend true puts the horizontal position back to 0.
     */
    public void MustAgainExpandedDisplayNode(boolean newControlLoad, boolean lineAppend)
    {
        int horbefore = 0;
        int verbefore = 0;
        int beforeScroll = Scroll;
        if (beforeScroll == 0)
        { //0
        }
        else if (beforeScroll == 1)
        {
            horbefore = getHorIndex();
            verbefore = getVerIndex();
        }
        else if (beforeScroll == 2)
        { //H
            horbefore = getHorIndex();
        }
        else
        {
            verbefore = getVerIndex(); //V
        }

        // true fetches a fresh expanded list from nodes; false reuses the current one, as after a
        // font or size change.
        if (newControlLoad)
        {
            getNewExpanded();
        }
        getControlNewExpanedNodeInfo();
        getInitScrollState();
        // Each mode keeps only the axes it has bars for, and an axis without a bar is set to 0.
        if (Scroll == 0)
        {
            HScrollValue = 0;
            VScrollValue = 0;
        }
        else if (Scroll == 1)
        {
            if (!lineAppend)
            {
                HScrollValue = horbefore * HScrollSmallChange;
            }
            else
            {
                HScrollValue = 0;
            }
            VScrollValue = verbefore * VScrollSmallChange;
        }
        else if (Scroll == 2)
        { //H
            if (!lineAppend)
            {
                HScrollValue = horbefore * HScrollSmallChange;
            }
            else
            {
                HScrollValue = 0;
            }
            VScrollValue = 0;
        }
        else
        { //V
            HScrollValue = 0;
            VScrollValue = verbefore * VScrollSmallChange;
        }
        getCanvasLocation();
    }

    /**
     * Rebuilds the layout like MustAgainExpandedDisplayNode, then scrolls by the smallest amount
     * that brings newnode fully into view. A node that is not among the expanded rows ends the
     * call after layout, without moving the canvas or repainting.
     */
    public void MustDisplayNode(Node newnode, boolean newControlLoad)
    {
        if (newnode == null)
        {
            return;
        }

        int horbefore = 0;
        int verbefore = 0;
        int beforeScroll = Scroll;
        if (beforeScroll == 0)
        { //0
        }
        else if (beforeScroll == 1)
        {
            horbefore = getHorIndex();
            verbefore = getVerIndex();
        }
        else if (beforeScroll == 2)
        { //H
            horbefore = getHorIndex();
        }
        else
        {
            verbefore = getVerIndex(); //V
        }
        if (newControlLoad)
        {
            getNewExpanded();
        }
        getControlNewExpanedNodeInfo();
        getInitScrollState();
        int newindex = NodeToNodeInfo(newnode, newExpandedNodeInfo);
        if (newindex < 0)
        {
            return;
        }
        int col = newExpandedNodeInfo[newindex].col;
        // With LineStyle 1 the target column is one further right, past the node's indentation
        // start, which is where its image and text begin.
        if (LineStyle == 1)
        {
            col += 1;
        }

        if (Scroll == 0)
        {
            HScrollValue = 0;
            VScrollValue = 0;
        }
        else if (Scroll == 1)
        {
            // Only fully visible columns and rows count, so a partial last one is subtracted.
            int horhow = HorHowManyCol;
            if (HorHalf)
            {
                horhow -= 1;
            }
            int verhow = VerHowManyRow;
            if (VerHalf)
            {
                verhow -= 1;
            }

            // A row above the view scrolls to the top and a row below it becomes the last full
            // row; any other row keeps the old position. Example: verbefore 5 and verhow 10 show
            // rows 5 to 14. With 20-pixel rows, newindex 20 gives (20 - 10 + 1) * 20 = 220, index
            // 11, so rows 11 to 20 show. newindex 3 gives 60, which puts row 3 on top.
            if (newindex < verbefore)
            {
                VScrollValue = newindex * VScrollSmallChange;
            }
            else if (newindex > verbefore + verhow - 1)
            {
                VScrollValue = (newindex - verhow + 1) * VScrollSmallChange;
            }
            else
            {
                VScrollValue = verbefore * VScrollSmallChange;
            }

            // Columns follow the same rule, using HScrollSmallChange.
            if (col < horbefore)
            {
                HScrollValue = col * HScrollSmallChange;
            }
            else if (col > horbefore + horhow - 1)
            {
                HScrollValue = (col - horhow + 1) * HScrollSmallChange;
            }
            else
            {
                HScrollValue = horbefore * HScrollSmallChange;
            }
        }
        else if (Scroll == 2)
        { //H
            VScrollValue = 0;
            int horhow = HorHowManyCol;
            if (HorHalf)
            {
                horhow -= 1;
            }
            if (col < horbefore)
            {
                HScrollValue = col * HScrollSmallChange;
            }
            else if (col > horbefore + horhow - 1)
            {
                HScrollValue = (col - horhow + 1) * HScrollSmallChange;
            }
            else
            {
                HScrollValue = horbefore * HScrollSmallChange;
            }
        }
        else
        {
            //V
            HScrollValue = 0;
            int verhow = VerHowManyRow;
            if (VerHalf)
            {
                verhow -= 1;
            }

            if (newindex < verbefore)
            {
                VScrollValue = newindex * VScrollSmallChange;
            }
            else if (newindex > verbefore + verhow - 1)
            {
                VScrollValue = (newindex - verhow + 1) * VScrollSmallChange;
            }
            else
            {
                VScrollValue = verbefore * VScrollSmallChange;
            }
        }
        getCanvasLocation();
    }


    /**
     * Returns the row of newnode, matched by identity in the given array. It returns -1 when
     * either argument is null or the node is not an expanded row. The parameter hides the field of
     * the same name.
     */
    private int NodeToNodeInfo(Node newnode, TreeViewNodeInfo[] newExpandedNodeInfo)
    {
        if (newnode == null)
        {
            return -1;
        }
        if (newExpandedNodeInfo == null)
        {
            return -1;
        }
        int newlen = newExpandedNodeInfo.length;
        boolean isfind = false;
        int num = 0;
        while (!isfind && num < newlen)
        {
            if (newExpandedNodeInfo[num].node == newnode)
            {
                isfind = true;
            }
            else
            {
                num++;
            }
        }
        if (isfind)
        {
            return num;
        }
        else
        {
            return -1;
        }
    }

    /**
     * Refreshes the display after a removal. Unlike Add, the walk starts at changedremove itself.
     * When it and all its ancestors are expanded, the list is reloaded: newControlLoad true
     * scrolls to the selected item, false keeps the position. Otherwise only the row data is
     * rebuilt and the canvas repainted. A null changedremove counts as visible.
     */
    public void Remove(boolean newControlLoad, Node changedremove)
    {
        boolean allExpanded = true;
        if (changedremove != null)
        {
            Node ancestor = changedremove;
            while (ancestor != null && allExpanded)
            {
                if (!ancestor.ReturnExpanded())
                {
                    allExpanded = false;
                }
                else
                {
                    ancestor = ancestor.ReturnParent();
                }
            }
        }
        if (allExpanded)
        {
            if (newControlLoad)
            {
                MustDisplayNode(SelectedItem, true);
            }
            else
            {
                MustAgainExpandedDisplayNode(true, false);
            }
        }
        else
        {
            getControlNewExpanedNodeInfo();
            Graphics g = secondCanvas.getGraphics();
            if (g != null)
            {
                secondCanvas.paint(g);
                g.dispose();
            }
        }
        return;
    }

    public int ReturnSelctedItemIndex()
    {
        return SelectedItemIndex;
    }

    public boolean ReturnSorted()
    {
        return Sorted;
    }

    /**
     * Starts label editing on newnode. It returns when the node has no row; otherwise it scrolls
     * the node into view, fires the before-edit event and, unless cancelled, places the field. The
     * row index is taken before MustDisplayNode, whose layout reuses the current list, so the
     * index still matches.
     */
    private void StartEdit(Node newnode)
    {
        if (newnode == null)
        {
            return;
        }
        int newrow = NodeToNodeInfo(newnode, newExpandedNodeInfo);
        if (newrow < 0)
        {
            return;
        }
        MustDisplayNode(newnode, false);

        BeforeLabelEditCancel = 0;
        fireEvent(1);

        boolean cancel = BeforeLabelEditCancelPara();
        if (!cancel)
        {
            LabelEditNode = newnode;
            EditSetBounds(newrow);
        }
    }

    /**
     * Edits the selected node; with no selection nothing happens.
     */
    public void StartLabelEdit()
    {
        StartEdit(SelectedItem);
    }


    /**
     * Applies one step for the held zone, then clamps the value to its range and aligns it to a
     * step. Arrows move one small change and tracks one large change. Codes 3, 8 and -1 leave the
     * values as they are.
     */
    public void changescrollvalue()
    {
        if (saveMouseType == 1)
        {
            HScrollValue -= HScrollSmallChange;
        }
        else if (saveMouseType == 2)
        {
            HScrollValue -= HScrollLargeChange;
        }
        else if (saveMouseType == 4)
        {
            HScrollValue += HScrollLargeChange;
        }
        else if (saveMouseType == 5)
        {
            HScrollValue += HScrollSmallChange;
        }
        else if (saveMouseType == 6)
        {
            VScrollValue -= VScrollSmallChange;
        }
        else if (saveMouseType == 7)
        {
            VScrollValue -= VScrollLargeChange;
        }
        else if (saveMouseType == 9)
        {
            VScrollValue += VScrollLargeChange;
        }
        else if (saveMouseType == 10)
        {
            VScrollValue += VScrollSmallChange;
        }
        if (saveMouseType < 6)
        { // All the horizontal scrollbar zones
            if (HScrollValue <= HScrollMin)
            {
                HScrollValue = HScrollMin;
            }
            else if (HScrollValue >= HScrollMax)
            {
                HScrollValue = HScrollMax;
            }
            else if (HScrollSmallChange != 0 && (HScrollValue - HScrollMin) % HScrollSmallChange != 0)
            {
                int sumnumber = (HScrollMax - HScrollMin) / HScrollSmallChange;
                int now = (HScrollValue - HScrollMin) / HScrollSmallChange;
                now++;
                if (now > sumnumber)
                {
                    now = sumnumber;
                }

                HScrollValue = HScrollMin + now * HScrollSmallChange;
            }
        }
        else
        { //V
            if (VScrollValue <= VScrollMin)
            {
                VScrollValue = VScrollMin;
            }
            else if (VScrollValue >= VScrollMax)
            {
                VScrollValue = VScrollMax;
            }
            else if (VScrollSmallChange != 0 && (VScrollValue - VScrollMin) % VScrollSmallChange != 0)
            {
                // The vertical bar uses the same rounding.
                int sumnumber = (VScrollMax - VScrollMin) / VScrollSmallChange;
                int now = (VScrollValue - VScrollMin) / VScrollSmallChange;
                now++;
                if (now > sumnumber)
                {
                    now = sumnumber;
                }
                VScrollValue = VScrollMin + now * VScrollSmallChange;
            }
        }
        // Moves the canvas and repaints for the new value.
        getCanvasLocation();
    }

    public void doafterlabeledit(int answercancel, String newstring)
    {
    }

    public void dobeforelabeledit(int answercancel)
    {
    }

    public void doclick()
    {
    }

    public void docollapse(Node node)
    {
    }

    public void dodblclick()
    {
    }

    public void doexpand(Node node)
    {
    }


  /**
   * Only a right press on a node does anything. The popup attached earlier is removed, then the
   * node's own popup, if any, is added to this control and shown at x, y in this control's
   * coordinates. Key navigation passes rightbutton false, so it never opens a menu.
   */
  public void donodeclick(Node node, int x, int y, boolean rightbutton) {
        if (rightbutton) {
            if (node != null) {
                if (oldPopupMenu != null) {
                    remove(oldPopupMenu);
                    oldPopupMenu = null;
                }
                PopupMenu pm = node.ReturnPopupMenu();
                if (pm != null) {
                    oldPopupMenu = pm;
                    add(pm);
                    pm.show(this, x, y);
                }
            }
        }
    }

    /**
     * Draws a button between two inclusive corners. Pressed is a flat gray outline. Raised has
     * white top and left edges, a gray inner bottom-right edge and a black outer one.
     */
    private void drawButton(Graphics g, int x1, int y1, int x2, int y2, boolean pressed)
    {
        g.setColor(Color.lightGray);
        g.fillRect(x1, y1, x2 - x1, y2 - y1);
        if (pressed)
        {
            g.setColor(Color.gray);
            g.drawLine(x1, y1, x1, y2);
            g.drawLine(x1, y1, x2, y1);
            g.drawLine(x2, y2, x1, y2);
            g.drawLine(x2, y2, x2, y1);
        }
        else
        {
            g.setColor(Color.white);
            g.drawLine(x1 + 1, y1 + 1, x1 + 1, y2 - 1);
            g.drawLine(x1 + 1, y1 + 1, x2 - 1, y1 + 1);
            g.setColor(Color.gray);
            g.drawLine(x2 - 1, y2 - 1, x1 + 1, y2 - 1);
            g.drawLine(x2 - 1, y2 - 1, x2 - 1, y1 + 1);
            g.setColor(Color.black);
            g.drawLine(x2, y2, x1, y2);
            g.drawLine(x2, y2, x2, y1);
        }
    }

    /**
     * HScrollButtonRectangle is the thumb;
     * HScrollUpLargeZoneRectangle and HScrollDownLargeZoneRectangle are the track on either side of it.
     */
    private void drawHScrollBar(Graphics g, Point p1, Point p2)
    {
        int startx = p1.x;
        int starty = p1.y;
        int allwidth = p2.x - startx;
        // Arrows are 16 pixels square, but a bar 32 pixels long or less splits its length between
        // the two arrows. At 48 or less no track or thumb fits, so the gap between the arrows is
        // filled and the thumb and track zones become null. The thumb code below therefore runs
        // only with 16-pixel arrows, which its fixed 16-pixel offsets rely on.
        int arrowSize = 16;
        if (allwidth <= 32)
        {
            arrowSize = allwidth / 2;
        }
        boolean IsHaveActiveZone = true;
        if (allwidth <= 48)
        {
            IsHaveActiveZone = false;
            g.setColor(Color.lightGray);
            g.fillRect(startx + arrowSize - 2, starty, allwidth - 2 * arrowSize + 4, 16);
        }

        if (arrowSize == 16)
        {
            if (saveMouseType == 1 && HScrollUpSmallZonePress)
            {
                drawButton(g, startx, starty, startx + 15, starty + 15, true);
            }
            else
            {
                drawButton(g, startx, starty, startx + 15, starty + 15, false);
            }
            g.setColor(Color.black);
            int x = startx + 5;
            int y = starty + 7;
            g.drawLine(x, y, x, y);
            g.drawLine(x + 1, y - 1, x + 1, y + 1);
            g.drawLine(x + 2, y - 2, x + 2, y + 2);
            g.drawLine(x + 3, y - 3, x + 3, y + 3);
            HScrollUpSmallZoneRectangle = new Rectangle(startx, starty, 16, 16);

            if (saveMouseType == 5 && HScrollDownSmallZonePress)
            {
                drawButton(g, p2.x - 16, starty, p2.x - 1, starty + 15, true);
            }
            else
            {
                drawButton(g, p2.x - 16, starty, p2.x - 1, starty + 15, false);
            }
            x = p2.x - 5;
            y = starty + 7;
            g.setColor(Color.black);
            g.drawLine(x, y, x, y);
            g.drawLine(x - 1, y - 1, x - 1, y + 1);
            g.drawLine(x - 2, y - 2, x - 2, y + 2);
            g.drawLine(x - 3, y - 3, x - 3, y + 3);
            HScrollDownSmallZoneRectangle = new Rectangle(p2.x - 15, starty, 16, 16);
        }
        else
        {
            if (saveMouseType == 1 && HScrollUpSmallZonePress)
            {
                drawButton(g, startx, starty, startx + arrowSize - 1, starty + 15, true);
            }
            else
            {
                drawButton(g, startx, starty, startx + arrowSize - 1, starty + 15, false);
            }
            HScrollUpSmallZoneRectangle = new Rectangle(startx, starty, arrowSize - 1, 16);
            g.setColor(Color.black);
            int x = startx + arrowSize / 2 - 1;
            int y = starty + 7;
            g.drawLine(x, y, x, y);
            g.drawLine(x + 1, y - 1, x + 1, y + 1);
            g.drawLine(x + 2, y - 2, x + 2, y + 2);

            if (saveMouseType == 5 && HScrollDownSmallZonePress)
            {
                drawButton(g, p2.x - (arrowSize - 1), starty, p2.x, starty + 15, true);
            }
            else
            {
                drawButton(g, p2.x - (arrowSize - 1), starty, p2.x, starty + 15, false);
            }
            g.setColor(Color.black);
            x = p2.x - arrowSize / 2 + 1;
            g.drawLine(x, y, x, y);
            g.drawLine(x - 1, y - 1, x - 1, y + 1);
            g.drawLine(x - 2, y - 2, x - 2, y + 2);
            HScrollDownSmallZoneRectangle = new Rectangle(p2.x - (arrowSize - 1), starty, arrowSize - 1, 16);
        }

        if (IsHaveActiveZone)
        {
            // Thumb length is the track length times one page divided by the range plus one page,
            // kept between 8 and one less than the track. Example: a bar 200 wide leaves a track
            // of 168; range 100 and large change 50 give 168 / (1 + 2) = 56.
            allwidth -= (2 * arrowSize);
            double ht = HScrollMax - HScrollMin;
            double m = allwidth / (1 + (ht) / HScrollLargeChange);
            int thumbLength = (int) m;
            if (thumbLength < 8)
            {
                thumbLength = 8;
            }
            else if (thumbLength >= allwidth)
            {
                thumbLength = allwidth - 1;
            }
            int x;
            // At either end the thumb sits against an arrow and only one track zone exists. In
            // between, its offset is the free track times the value's share of the range. Example:
            // track 168, thumb 56 and value 25 of 100 give (168 - 56) * 25 / 100 = 28.
            if (HScrollValue == HScrollMin)
            {
                x = startx + 16;
                HScrollUpLargeZoneRectangle = null;
                HScrollDownLargeZoneRectangle = new Rectangle(startx + 16 + thumbLength + 1, starty, p2.x - 16 - (startx + 16 + thumbLength) - 1, 16);
            }
            else if (HScrollValue == HScrollMax)
            {
                x = p2.x - 17 - thumbLength;
                HScrollUpLargeZoneRectangle = new Rectangle(startx + 16, starty, p2.x - 16 - thumbLength - (startx + 16), 16);
                HScrollDownLargeZoneRectangle = null;
            }
            else
            {
                double here = allwidth - thumbLength;
                int len = (int) (here * (HScrollValue - HScrollMin) / ht);
                x = startx + 16 + len;
                HScrollUpLargeZoneRectangle = new Rectangle(startx + 16, starty, len, 16);
                HScrollDownLargeZoneRectangle = new Rectangle(x + thumbLength + 1, starty, p2.x - 16 - (x + thumbLength) - 1, 16);
            }
            // Keeps the thumb from running over the right arrow.
            if (x > p2.x - 17 - thumbLength)
            {
                x = p2.x - 17 - thumbLength;
            }
            HScrollButtonRectangle = new Rectangle(x, starty, thumbLength, 16);
            drawButton(g, x, starty, x + thumbLength, starty + 15, false);

            // A track zone held down is filled black; otherwise it uses the light gray testcolor.
            if (HScrollUpLargeZoneRectangle != null)
            {
                if (HScrollUpLargeZonePress && saveMouseType == 2)
                {
                    g.setColor(Color.black);
                }
                else
                {
                    g.setColor(testcolor);
                }
                g.fillRect(HScrollUpLargeZoneRectangle.x, HScrollUpLargeZoneRectangle.y, HScrollUpLargeZoneRectangle.width, HScrollUpLargeZoneRectangle.height);
            }
            if (HScrollDownLargeZoneRectangle != null)
            {
                if (HScrollDownLargeZonePress && saveMouseType == 4)
                {
                    g.setColor(Color.black);
                }
                else
                {
                    g.setColor(testcolor);
                }
                g.fillRect(HScrollDownLargeZoneRectangle.x, HScrollDownLargeZoneRectangle.y, HScrollDownLargeZoneRectangle.width, HScrollDownLargeZoneRectangle.height);
            }
        }
        else
        {
            HScrollUpLargeZoneRectangle = null;
            HScrollDownLargeZoneRectangle = null;
            HScrollButtonRectangle = null;
        }
    }

    /**
     * Draws the vertical bar between p1 and p2 in the same way as drawHScrollBar, with heights in
     * place of widths. Codes 6, 7, 9 and 10 mark its pressed zones, and the thumb rectangle goes
     * to VScrollButtonRectangle.
     */
    private void drawVScrollBar(Graphics g, Point p1, Point p2)
    {
        int startx = p1.x;
        int starty = p1.y;
        int allheight = p2.y - starty;
        int arrowSize = 16;
        if (allheight <= 32)
        {
            arrowSize = allheight / 2;
        }
        boolean IsHaveActiveZone = true;
        if (allheight <= 48)
        {
            IsHaveActiveZone = false;
            g.setColor(Color.lightGray);
            g.fillRect(startx, starty + arrowSize - 2, 16, allheight - 2 * arrowSize + 4);
        }

        if (arrowSize == 16)
        {
            if (saveMouseType == 6 && VScrollUpSmallZonePress)
            {
                drawButton(g, startx, starty, startx + 15, starty + 15, true);
            }
            else
            {
                drawButton(g, startx, starty, startx + 15, starty + 15, false);
            }
            g.setColor(Color.black);
            int y = starty + 5;
            int x = startx + 7;
            g.drawLine(x, y, x, y);
            g.drawLine(x - 1, y + 1, x + 1, y + 1);
            g.drawLine(x - 2, y + 2, x + 2, y + 2);
            g.drawLine(x - 3, y + 3, x + 3, y + 3);
            VScrollUpSmallZoneRectangle = new Rectangle(startx, starty, 16, 16);

            if (saveMouseType == 10 && VScrollDownSmallZonePress)
            {
                drawButton(g, startx, p2.y - 16, startx + 15, p2.y - 1, true);
            }
            else
            {
                drawButton(g, startx, p2.y - 16, startx + 15, p2.y - 1, false);
            }
            y = p2.y - 5;
            g.setColor(Color.black);
            g.drawLine(x, y, x, y);
            g.drawLine(x - 1, y - 1, x + 1, y - 1);
            g.drawLine(x - 2, y - 2, x + 2, y - 2);
            g.drawLine(x - 3, y - 3, x + 3, y - 3);
            VScrollDownSmallZoneRectangle = new Rectangle(startx, p2.y - 16, 16, 16);
        }
        else
        {
            if (saveMouseType == 6 && VScrollUpSmallZonePress)
            {
                drawButton(g, startx, starty, startx + 15, starty + arrowSize - 1, true);
            }
            else
            {
                drawButton(g, startx, starty, startx + 15, starty + arrowSize - 1, false);
            }
            VScrollUpSmallZoneRectangle = new Rectangle(startx, starty, 16, arrowSize - 1);
            g.setColor(Color.black);
            int y = starty + arrowSize / 2 - 1;
            int x = startx + 7;
            g.drawLine(x, y, x, y);
            g.drawLine(x - 1, y + 1, x + 1, y + 1);
            g.drawLine(x - 2, y + 2, x + 2, y + 2);

            if (saveMouseType == 10 && VScrollDownSmallZonePress)
            {
                drawButton(g, startx, p2.y - (arrowSize - 1), startx + 15, p2.y, true);
            }
            else
            {
                drawButton(g, startx, p2.y - (arrowSize - 1), startx + 15, p2.y, false);
            }
            g.setColor(Color.black);
            y = p2.y - arrowSize / 2 + 1;
            g.drawLine(x, y, x, y);
            g.drawLine(x - 1, y - 1, x + 1, y - 1);
            g.drawLine(x - 2, y - 2, x + 2, y - 2);
            VScrollDownSmallZoneRectangle = new Rectangle(startx, p2.y - (arrowSize - 1), 16, arrowSize - 1);
        }

        if (IsHaveActiveZone)
        {
            allheight -= (2 * arrowSize);
            double ht = VScrollMax - VScrollMin;
            double m = allheight / (1 + (ht) / VScrollLargeChange);
            int thumbLength = (int) m;
            if (thumbLength < 8)
            {
                thumbLength = 8;
            }
            else if (thumbLength >= allheight)
            {
                thumbLength = allheight - 1;
            }
            int y;
            if (VScrollValue == VScrollMin)
            {
                y = starty + 16;
                VScrollUpLargeZoneRectangle = null;
                VScrollDownLargeZoneRectangle = new Rectangle(startx, starty + 16 + thumbLength + 1, 16, p2.y - 16 - (starty + 16 + thumbLength) - 1);
            }
            else if (VScrollValue == VScrollMax)
            {
                y = p2.y - 17 - thumbLength;
                VScrollUpLargeZoneRectangle = new Rectangle(startx, starty + 16, 16, p2.y - 16 - thumbLength - (starty + 16));
                VScrollDownLargeZoneRectangle = null;
            }
            else
            {
                double here = allheight - thumbLength;
                int len = (int) (here * (VScrollValue - VScrollMin) / ht);
                y = starty + 16 + len;
                VScrollUpLargeZoneRectangle = new Rectangle(startx, starty + 16, 16, len);
                VScrollDownLargeZoneRectangle = new Rectangle(startx, y + thumbLength + 1, 16, p2.y - 16 - (y + thumbLength) - 1);
            }
            if (y > p2.y - 17 - thumbLength)
            {
                y = p2.y - 17 - thumbLength;
            }
            VScrollButtonRectangle = new Rectangle(startx, y, 16, thumbLength);
            drawButton(g, startx, y, startx + 15, y + thumbLength, false);

            if (VScrollUpLargeZoneRectangle != null)
            {
                if (VScrollUpLargeZonePress && saveMouseType == 7)
                {
                    g.setColor(Color.black);
                }
                else
                {
                    g.setColor(testcolor);
                }
                g.fillRect(VScrollUpLargeZoneRectangle.x, VScrollUpLargeZoneRectangle.y, VScrollUpLargeZoneRectangle.width, VScrollUpLargeZoneRectangle.height);
            }
            if (VScrollDownLargeZoneRectangle != null)
            {
                if (VScrollDownLargeZonePress && saveMouseType == 9)
                {
                    g.setColor(Color.black);
                }
                else
                {
                    g.setColor(testcolor);
                }
                g.fillRect(VScrollDownLargeZoneRectangle.x, VScrollDownLargeZoneRectangle.y, VScrollDownLargeZoneRectangle.width, VScrollDownLargeZoneRectangle.height);
            }
        }
        else
        {
            VScrollUpLargeZoneRectangle = null;
            VScrollDownLargeZoneRectangle = null;
            VScrollButtonRectangle = null;
        }
    }

    /**
     * Calls the do* hook for an event code, reading its arguments from public fields that the
     * caller sets first. For example, ExpandNode is set before code 7, and NodeClickNode,
     * MouseEventX, MouseEventY and MouseRightButton before code 16. Codes without a case fall to
     * default and do nothing.
     */
    public void fireEvent(int index)
    {

        switch (index)
        {
            case 2: { // click
                doclick();

                break;
            }
            case 4: { // double click
                dodblclick();
                break;
            }

            case 0: { // after label edit
                doafterlabeledit(AfterLabelEditCancel, AfterLabelEditString);
                break;
            }
            case 16: { // node click, may show the popup menu
                donodeclick(NodeClickNode, MouseEventX, MouseEventY, MouseRightButton);
                break;
            }
            case 1: // before label edit
                dobeforelabeledit(BeforeLabelEditCancel);
                break;
            case 7: // expand
                doexpand(ExpandNode);
                break;
            case 3: // collapse
                docollapse(CollapseNode);
                break;
            default: {
                break;
            }
        }

    }

    /**
     * Only the canvas gaining focus counts: nowHaveFocus is set and the canvas repainted at once.
     */
    public void focusGained(FocusEvent fe)
    {
        Object source = fe.getSource();
        if (source == secondCanvas)
        {
            nowHaveFocus = true;
            Graphics g = secondCanvas.getGraphics();
            if (g != null)
            {
                secondCanvas.paint(g);
                g.dispose();
            }
        }
    }

    /**
     * Any focus loss resets the press state; if a repeat is running, it is stopped, every press
     * flag cleared and the bars repainted. After that, the canvas losing focus clears
     * nowHaveFocus, and the text field losing focus applies the edit without moving focus again.
     */
    public void focusLost(FocusEvent fe)
    {
        shouldisMousePressEvent = true;
        saveMouseType = -1;
        if (newthreadforpress != null)
        {
            newthreadforpress.stop();
            newthreadforpress = null;
            HScrollUpSmallZonePress = false;
            HScrollDownSmallZonePress = false;
            HScrollUpLargeZonePress = false;
            HScrollDownLargeZonePress = false;
            VScrollUpSmallZonePress = false;
            VScrollDownSmallZonePress = false;
            VScrollUpLargeZonePress = false;
            VScrollDownLargeZonePress = false;
            Graphics g = getGraphics();
            if (g != null)
            {
                paint(g);
                g.dispose();
            }
        }
        Object source = fe.getSource();
        if (source == secondCanvas)
        {
            nowHaveFocus = false;
            Graphics g = secondCanvas.getGraphics();
            if (g != null)
            {
                secondCanvas.paint(g);
                g.dispose();
            }
        }
        else if (source instanceof TextField)
        {
            FinishEdit(true, 0);
        }
    }

    private void getBothValue(int allwidth, int allheight)
    {
        getHorValue(allwidth);
        getVerValue(allheight);
    }

    /**
     * Turns the scroll values into a canvas offset, marks which nodes are on screen and repaints.
     * The step indexes come from getHorIndex and getVerIndex, which also snap the values. Example:
     * horizontal index 3 with 18-pixel steps puts the canvas at x = -54, or at -72 when the first
     * indentation column is hidden.
     */
    public void getCanvasLocation()
    {
        int firstVisstarter = 0, firstVisender = 0;
        // nodes.ChangeAllNodeVisibleisFalse runs first, then only rows in the visible range get
        // ChangeVisible(true). Without a vertical bar that range is all rows.
        nodes.ChangeAllNodeVisibleisFalse();
        if (Scroll == 0)
        { //0
            // Unless LineStyle is nonzero and Style is 4 or more, the canvas sits LineLength
            // further left and hides the first indentation column. To match,
            // getControlNewExpanedNodeInfo takes that column off the width and getInitScrollState
            // adds it to the canvas size.
            if ((LineStyle != 0 && Style >= 4))
            {
                secondCanvas.setLocation(0, 0);
            }
            else
            {
                secondCanvas.setLocation(-LineLength, 0);
            }
            firstVisstarter = 0;
            if (newExpandedNodeInfo == null)
            {
                firstVisender = 0;
            }
            else
            {
                firstVisender = newExpandedNodeInfo.length;
            }
        }
        else if (Scroll == 1)
        {
            int x = getHorIndex();
            int x1 = x * HScrollSmallChange;
            int y = getVerIndex();
            int y1 = y * VScrollSmallChange;
            firstVisstarter = y;
            // The end can pass the last row when the bottom row is partial; the loop below skips
            // indexes past the array.
            firstVisender = firstVisstarter + VerHowManyRow;
            if ((LineStyle != 0 && Style >= 4))
            {
                secondCanvas.setLocation(-x1, -y1);
            }
            else
            {
                secondCanvas.setLocation(-x1 - LineLength, -y1);
            }
        }
        else if (Scroll == 2)
        { //H
            int x = getHorIndex();
            int x1 = x * HScrollSmallChange;
            if ((LineStyle != 0 && Style >= 4))
            {
                secondCanvas.setLocation(-x1, 0);
            }
            else
            {
                secondCanvas.setLocation(-x1 - LineLength, 0);
            }
            firstVisstarter = 0;
            if (newExpandedNodeInfo == null)
            {
                firstVisender = 0;
            }
            else
            {
                firstVisender = newExpandedNodeInfo.length;
            }
        }
        else if (Scroll == 3)
        { //V
            int y = getVerIndex();
            int y1 = y * VScrollSmallChange;
            firstVisstarter = y;
            firstVisender = firstVisstarter + VerHowManyRow;
            if ((LineStyle != 0 && Style >= 4))
            {
                secondCanvas.setLocation(0, -y1);
            }
            else
            {
                secondCanvas.setLocation(-LineLength, -y1);
            }
        }

        if (newExpandedNodeInfo != null)
        {
            for (int i = firstVisstarter; i < firstVisender; i++)
            {
                if (i < newExpandedNodeInfo.length)
                {
                    newExpandedNodeInfo[i].node.ChangeVisible(true);
                }
            }
        }

        // Painting is skipped while the constructor runs.
        if (!isConstructor)
        {
            Graphics g = getGraphics();
            if (g != null)
            {
                paint(g);
                g.dispose();
            }
            Graphics g1 = secondCanvas.getGraphics();
            if (g1 != null)
            {
                secondCanvas.paint(g1);
                g1.dispose();
            }
        }
    }

    /**
     * Calls node.getChildFileAndDirLessInformation only when node.getDontTest() is true and
     * returns its result; otherwise it returns 0. The key, mouse and selection code call this
     * before reading ReturnChild.
     */
    public int getChildNodeLessInformation(Node node)
    {
        int filenumber = 0;
        if (node.getDontTest())
        {
            filenumber = node.getChildFileAndDirLessInformation();

        }
        return filenumber;
    }

    /**
     * Builds one TreeViewNodeInfo per expanded node, holding its depth, text, hotkey, image,
     * sibling spacing, draw styles and canvas rectangle, and from these the full content size. It
     * reads newExpandedNode, so getNewExpanded must have run first. It also sets the font and row
     * metrics that the scroll and paint code depend on.
     */
    public void getControlNewExpanedNodeInfo()
    {
        // The previous layout is kept as a new array that holds the same info objects.
        if (newExpandedNodeInfo != null)
        {
            int tempDimLength = newExpandedNodeInfo.length;
            oldExpandedNodeInfo = new TreeViewNodeInfo[tempDimLength];
            for (int i = 0; i < tempDimLength; i++)
            {
                oldExpandedNodeInfo[i] = newExpandedNodeInfo[i];
            }
        }
        else
        {
            oldExpandedNodeInfo = null;
        }

        // With no rows the layout becomes null and the content size zero, while the metrics keep
        // their old values.
        if (newExpandedNode == null || newExpandedNode.length == 0)
        {
            newExpandedNodeInfo = null;
            needMaxDimension = new Dimension(0, 0);
            return;
        }
        NeedImageList = true;
        if (!NeedImageList)
        {
            ImageWidth = -1;
            ImageHeight = -1;
        }
        else
        {
            // Row images are taken as 16 by 16 pixels.
            ImageWidth = 16;
            ImageHeight = 16;
        }

        FontMetrics fm = getFontMetrics(getFont());
        FontHeight = fm.getHeight();
        FontAscent = fm.getAscent();
        // Odd Style values show images, and the row height is the taller of font and image plus 4.
        // FontHeight 17 gives 21; FontHeight 12 gives 16 + 4 = 20. Even values drop the images and
        // use the font alone.
        if ((Style) % 2 != 0)
        {
            if (FontHeight >= ImageHeight)
            {
                UseFont = true;
                NodeHeight = FontHeight + 4;
            }
            else
            {
                UseFont = false;
                NodeHeight = ImageHeight + 4;
            }
        }
        else
        {
            NeedImageList = false;
            UseFont = true;
            NodeHeight = FontHeight + 4;
        }
        // A row is laid out as an 18-pixel line column, a 2-pixel gap, the image and another gap
        // before the text. So ImageStart is 20 and TextStart 38; without images TextStart is 20.
        LineLength = ChangeLineLength(Indentation);
        if (NeedImageList)
        {
            ImageStart = LineLength + leftrightadd;
            TextStart = ImageStart + ImageWidth + leftrightadd; //ImageWidth >=0,ImageHeight >=0
        }
        else
        {
            ImageStart = -1;
            TextStart = LineLength + leftrightadd;
        }

        int tempDimLength = newExpandedNode.length;
        newExpandedNodeInfo = new TreeViewNodeInfo[tempDimLength];
        for (int i = 0; i < tempDimLength; i++)
        {
            newExpandedNodeInfo[i] = new TreeViewNodeInfo();
        }

        int[] TotalLength = new int[tempDimLength];
        for (int i = 0; i < tempDimLength; i++)
        {
            TreeViewNodeInfo tvni = newExpandedNodeInfo[i];
            Node node = newExpandedNode[i];
            tvni.node = node;
            tvni.row = i;
            // The column is the node's depth: a root is 0, its children 1, and so on.
            int thisCol = 0;
            Node ancestor = node;
            while (ancestor.ReturnParent() != null)
            {
                thisCol++;
                ancestor = ancestor.ReturnParent();
            }
            tvni.col = thisCol;

            Node tvni_node = newExpandedNode[i];
            String nowtext = tvni_node.ReturnText();
            tvni.nowText = nowtext;
            tvni.TextLength = fm.stringWidth(tvni.nowText);
            if (tvni.nowText.equals(""))
            {
                tvni.HotKey = (char) 0;
            }
            else
            {
                // the hotkey is the first character, lower case letters are turned into upper case
                char hotkey = tvni.nowText.charAt(0);
                if (hotkey > 96 && hotkey < (int) '{')
                {
                    hotkey -= 32;
                }

                tvni.HotKey = hotkey;
            }
            if (NeedImageList)
            {
                tvni.nowImage = getImageListImage(tvni_node);
            }
            Node rowNode = newExpandedNode[i];
            // For a node that follows a previous sibling, the rows in between are that sibling's
            // visible descendants, and their count is stored on both nodes. Example: previous
            // sibling at row 2 and node at row 6 give 6 - 2 - 1 = 3, both as this node's
            // sameColPreSpace and as the sibling's sameColNextSpace.
            if (rowNode.ReturnisFirstSibling())
            {
                tvni.sameColPreSpace = 0;
            }
            else
            {
                Node prenode = rowNode.ReturnPrevious();
                boolean find = false;
                int count = i - 1;
                while (!find && count >= 0)
                {
                    if (newExpandedNode[count] == prenode)
                    {
                        find = true;
                    }
                    else
                    {
                        count--;
                    }
                }
                tvni.sameColPreSpace = i - count - 1;
                newExpandedNodeInfo[count].sameColNextSpace = i - count - 1;
            }

            rowNode = newExpandedNode[i];
            // drawStyle is 2 for the root, 1 for a last sibling and 0 otherwise.
            if (rowNode.ReturnisRoot())
            {
                tvni.drawStyle = 2;
            }
            else if (rowNode.ReturnisLastSibling())
            {
                tvni.drawStyle = 1;
            }
            else
            {
                tvni.drawStyle = 0;
            }

            // MinuStyle is 1 when getDontTest() is true or the children are collapsed, 0 when
            // there are no children, and 2 when the children are expanded.
            rowNode = newExpandedNode[i];
            if (rowNode.getDontTest())
            {
                tvni.MinuStyle = 1;
            }
            else if (rowNode.ReturnChild() == null)
            {
                tvni.MinuStyle = 0;
            }
            else
            {
                if (rowNode.ReturnExpanded())
                {
                    tvni.MinuStyle = 2;
                }
                else
                {
                    tvni.MinuStyle = 1;
                }
            }

            // The rectangle spans from the node's indentation to the end of its text, in canvas
            // coordinates. Example: col 2, row 5, NodeHeight 20, TextStart 38 and text 40 pixels
            // wide give (36, 100, 78, 20).
            tvni.canvasRectangle = new Rectangle(tvni.col * LineLength, i * NodeHeight, TextStart + tvni.TextLength, NodeHeight);
            TotalLength[i] = tvni.col * LineLength + TextStart + tvni.TextLength;
        }

        // The content width is the end of the widest row. For styles whose canvas hides the first
        // column, that column is taken off.
        int max = -1;
        for (int i = 0; i < tempDimLength; i++)
        {
            if (TotalLength[i] > max)
            {
                max = TotalLength[i];
            }
        }
        if (LineStyle == 0 || Style < 4)
        {
            max -= LineLength;
        }

        needMaxDimension = new Dimension(max, tempDimLength * NodeHeight);
    }

    /**
     * Clamps HScrollValue into its range and snaps it down to a step, then returns the step index.
     * Example: step 18 and value 50 inside the range give index 2 and value 36. At the maximum the
     * value is kept and HScrollLastIndex is returned, so the index can differ from value divided
     * by step.
     */
    private int getHorIndex()
    {
        if (HScrollValue <= HScrollMin)
        {
            HScrollValue = HScrollMin;
            return 0;
        }
        else if (HScrollValue >= HScrollMax)
        {
            HScrollValue = HScrollMax;
            return HScrollLastIndex;
        }
        //HINT:HScrollValue > HScrollMin && HScrollValue < HScrollMax
        int index = (HScrollValue - HScrollMin) / HScrollSmallChange;
        HScrollValue = index * HScrollSmallChange + HScrollMin;
        return index;
    }

    private void getHorValue(int allwidth)
    {
        // One horizontal step is one indentation column. A partial column on the right still
        // counts as a column and sets HorHalf, and HorHalf is cleared when the width
        // divides evenly.
        HorHowManyCol = allwidth / LineLength;
        HorHalf = false;
        if (allwidth % LineLength != 0)
        {
            HorHowManyCol++;
            HorHalf = true;
        }
        HScrollMin = 0;
        // getInitScrollState calls this only when the content is wider than allwidth, so
        // HScrollMax is positive.
        HScrollMax = needMaxDimension.width - allwidth;
        HScrollSmallChange = LineLength;

        // A viewport no wider than one column pages by one column. Otherwise a page is one column
        // less than what fits, and the last index rounds the range up. Example: width 200 and
        // content 300 give 11 columns plus a partial one, so 12; the maximum is 100, a page 11 *
        // 18 = 198, and the last index 100 / 18 = 5, rounded up to 6.
        if (HorHowManyCol == 1)
        {
            HScrollLargeChange = LineLength;
            HScrollLastIndex = needMaxDimension.width / HScrollSmallChange - 1;
            if (needMaxDimension.width % HScrollSmallChange != 0)
            {
                HScrollLastIndex++;
            }
        }
        else
        {
            HScrollLargeChange = (HorHowManyCol - 1) * LineLength;
            HScrollLastIndex = HScrollMax / HScrollSmallChange;
            if (HScrollMax % HScrollSmallChange != 0)
            {
                HScrollLastIndex++;
            }
        }
        // The value is reset here, which is why callers read the step indexes before calling
        // getInitScrollState.
        HScrollValue = 0;
    }

    /**
     * Looks up the node's Image value through ConsoleImage.
     */
    public Image getImageListImage(Node node)
    {
        return ConsoleImage.TreeViewGetImageFromImageList(node.Image);
    }

    public void getInitScrollState()
    {
        // The border thickness must match paint: 2 for the raised look, 1 for the flat one, 0 with
        // no border.
        int beside = 0;

        if (BorderStyle == 1)
        {
            if (Appearance == 1)
            {
                beside = sideadd;
            }
            else
            {
                beside = 1;
            }
        }
        Dimension size = getSize();
        int disx = size.width;
        int disy = size.height;
        int allwidth = disx - 2 * beside;
        int allheight = disy - 2 * beside;

        int neededWidth = needMaxDimension.width;
        int neededHeight = needMaxDimension.height;
        // Each bar takes 16 pixels from the other direction, so one bar can force the second.
        // Example: inner area 200 by 200 and content 150 by 210. The height overflows and the
        // width left is 184, still enough, so only the vertical bar shows. With content 190 wide,
        // 184 is too narrow and both bars show.
        if (neededWidth <= allwidth && neededHeight <= allheight)
        {
            Scroll = 0;		//0
        }
        else if (neededWidth > allwidth && neededHeight > allheight)
        {
            Scroll = 1;
            allwidth -= 16;
            allheight -= 16;
            getBothValue(allwidth, allheight);
        }
        else if (neededWidth > allwidth)
        {
            Scroll = 2;		//H
            allheight -= 16;
            if (allheight < neededHeight)
            {
                Scroll = 1;
                allwidth -= 16;
                getBothValue(allwidth, allheight);
            }
            else
            {
                getHorValue(allwidth);
            }
        }
        else if (neededHeight > allheight)
        {
            Scroll = 3;		//V
            allwidth -= 16;
            if (allwidth < neededWidth)
            {
                Scroll = 1;
                allheight -= 16;
                getBothValue(allwidth, allheight);
            }
            else
            {
                getVerValue(allheight);
            }
        }
        OneLevelRectangle = new Rectangle(beside, beside, allwidth, allheight);
        // Whole rows only; this is what GetVisibleCount returns.
        visiblecount = allheight / NodeHeight;
        // On an axis without a bar the canvas matches the viewport, and on an axis with a bar it
        // matches the content.
        if (Scroll == 0)
        {		//0
            TwoLevelDimension = new Dimension(allwidth, allheight);
        }
        else if (Scroll == 1)
        {
            TwoLevelDimension = new Dimension(neededWidth, neededHeight);
        }
        else if (Scroll == 2)
        { //H
            TwoLevelDimension = new Dimension(neededWidth, allheight);
        }
        else if (Scroll == 3)
        {						  //V
            TwoLevelDimension = new Dimension(allwidth, neededHeight);
        }

        // Adds back the column that getCanvasLocation hides to the left.
        if (LineStyle == 0 || Style < 4)
        {
            TwoLevelDimension = new Dimension(TwoLevelDimension.width + LineLength, TwoLevelDimension.height);
        }
        firstPanel.setBounds(OneLevelRectangle);
        secondCanvas.setSize(TwoLevelDimension);
    }

    /**
     * Returns the scrollbar zone under the mouse: 1-5 for the horizontal bar,
     * 6-10 for the vertical bar (3 and 8 are the thumbs), -1 for none.
     */
    private int getMouseEventType(MouseEvent me)
    {
        if (me.getSource() != this)
        {
            return -1;
        }
        if (Scroll == 0)
        { //0
            return -1;
        }
        int x = me.getX();
        int y = me.getY();
        if (VScrollUpSmallZoneRectangle != null && VScrollUpSmallZoneRectangle.contains(x, y))
        {
            return 6;
        }
        else if (VScrollDownSmallZoneRectangle != null && VScrollDownSmallZoneRectangle.contains(x, y))
        {
            return 10;
        }
        else if (VScrollUpLargeZoneRectangle != null && VScrollUpLargeZoneRectangle.contains(x, y))
        {
            return 7;
        }
        else if (VScrollDownLargeZoneRectangle != null && VScrollDownLargeZoneRectangle.contains(x, y))
        {
            return 9;
        }
        else if (VScrollButtonRectangle != null && VScrollButtonRectangle.contains(x, y))
        {
            return 8;
        }
        else if (HScrollUpSmallZoneRectangle != null && HScrollUpSmallZoneRectangle.contains(x, y))
        {
            return 1;
        }
        else if (HScrollDownSmallZoneRectangle != null && HScrollDownSmallZoneRectangle.contains(x, y))
        {
            return 5;
        }
        else if (HScrollUpLargeZoneRectangle != null && HScrollUpLargeZoneRectangle.contains(x, y))
        {
            return 2;
        }
        else if (HScrollDownLargeZoneRectangle != null && HScrollDownLargeZoneRectangle.contains(x, y))
        {
            return 4;
        }
        else if (HScrollButtonRectangle != null && HScrollButtonRectangle.contains(x, y))
        {
            return 3;
        }
        else
        {
            return -1;
        }
    }

    /**
     * Keeps a copy of the current list in oldExpandedNode, then takes a fresh list from nodes and
     * copies nodes.DeepChild into maxLevel.
     */
    public void getNewExpanded()
    {
        if (newExpandedNode != null)
        {
            int tempDimLength = newExpandedNode.length;
            oldExpandedNode = new Node[tempDimLength];
            for (int i = 0; i < tempDimLength; i++)
            {
                oldExpandedNode[i] = newExpandedNode[i];
            }
        }
        else
        {
            oldExpandedNode = null;
        }
        newExpandedNode = nodes.getControlExpandedNode();
        maxLevel = nodes.DeepChild;
    }

    public Node getSelectedItem()
    {
        return SelectedItem;
    }

    /**
     * Vertical counterpart of getHorIndex: snaps VScrollValue to a row step and returns the row
     * index, or VScrollLastIndex at the maximum.
     */
    private int getVerIndex()
    {
        if (VScrollValue <= VScrollMin)
        {
            VScrollValue = VScrollMin;
            return 0;
        }
        else if (VScrollValue >= VScrollMax)
        {
            VScrollValue = VScrollMax;
            return VScrollLastIndex;
        }

        //HINT:VScrollValue > VScrollMin && VScrollValue < VScrollMax
        int index = (VScrollValue - VScrollMin) / VScrollSmallChange;
        VScrollValue = index * VScrollSmallChange + VScrollMin;
        return index;
    }

    /**
     * Rows serve as steps, and a partial row still counts and sets VerHalf. Example: height 184,
     * NodeHeight 20 and content 400 give 9 rows plus a partial one, so 10. The maximum is 216, a
     * page 9 * 20 = 180, and the last index 216 / 20 = 10, rounded up to 11.
     */
    private void getVerValue(int allheight)
    {
        VerHowManyRow = allheight / NodeHeight;
        VerHalf = false;
        if (allheight % NodeHeight != 0)
        {
            VerHowManyRow++;
            VerHalf = true;
        }
        VScrollMin = 0;
        VScrollMax = needMaxDimension.height - allheight;
        VScrollSmallChange = NodeHeight;
        if (VerHowManyRow == 1)
        {
            VScrollLargeChange = NodeHeight;
            VScrollLastIndex = needMaxDimension.height / VScrollSmallChange - 1;
            if (needMaxDimension.height % VScrollSmallChange != 0)
            {
                VScrollLastIndex++;
            }
        }
        else
        {
            VScrollLargeChange = (VerHowManyRow - 1) * NodeHeight;
            VScrollLastIndex = VScrollMax / VScrollSmallChange;
            if (VScrollMax % VScrollSmallChange != 0)
            {
                VScrollLastIndex++;
            }
        }
        VScrollValue = 0;
    }

    /**
     * Tells whether the held zone can move no further: the left and upper zones at the minimum,
     * the right and lower ones at the maximum. Thumbs and -1 give false. mousePressed uses this to
     * avoid starting a repeat.
     */
    public boolean isend()
    {
        if ((saveMouseType == 1 || saveMouseType == 2) && HScrollValue <= HScrollMin)
        {
            return true;
        }
        else if ((saveMouseType == 4 || saveMouseType == 5) && HScrollValue >= HScrollMax)
        {
            return true;
        }
        else if ((saveMouseType == 6 || saveMouseType == 7) && VScrollValue <= VScrollMin)
        {
            return true;
        }
        else if ((saveMouseType == 9 || saveMouseType == 10) && VScrollValue >= VScrollMax)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * On the canvas, navigation keys choose a target row and a shared tail selects it. On the edit
     * field, Enter applies the edit and Escape discards it.
     */
    public void keyPressed(KeyEvent e)
    {
        if (!appwindowallcomponent.ControlCanResponse())
        {
            return;
        }
        Object source = e.getSource();
        if (source == secondCanvas)
        {
            int keycode = e.getKeyCode();
            boolean isDefined = false;
            int nodenumber = -1;
            // With no rows no key has a target.
            if (newExpandedNodeInfo == null || newExpandedNodeInfo.length == 0)
            {
                return;
            }
            else
            {
                int max = newExpandedNodeInfo.length - 1;
                // With no selection, now is -1. Up and Home then do nothing and Down moves to row
                // 0, while Right, Left and Enter do nothing.
                int now = NodeToNodeInfo(SelectedItem, newExpandedNodeInfo);
                if (SelectedItem == null && (keycode == KeyEvent.VK_RIGHT || keycode == KeyEvent.VK_LEFT || keycode == KeyEvent.VK_ENTER))
                {
                    return;
                }
                if (keycode == KeyEvent.VK_HOME)
                {
                    if (now > 0)
                    {
                        isDefined = true;
                        nodenumber = 0;
                    }
                }
                else if (keycode == KeyEvent.VK_END)
                {
                    if (now < max)
                    {
                        isDefined = true;
                        nodenumber = max;
                    }
                }
                else if (keycode == KeyEvent.VK_PAGE_UP)
                {
                    // A page is the number of fully visible rows, at least 1. Example: from row 12
                    // with 10 rows fitting and the last one partial, Page Up moves 9 rows to row
                    // 3. Page Down from row 12 with max 15 stops at 15.
                    if (now > 0)
                    {
                        isDefined = true;
                        int lastnumberne = VerHowManyRow;
                        if (VerHalf)
                        {
                            lastnumberne--;
                        }
                        if (lastnumberne < 1)
                        {
                            lastnumberne = 1;
                        }
                        nodenumber = now - lastnumberne;
                        if (nodenumber < 0)
                        {
                            nodenumber = 0;
                        }
                    }
                }
                else if (keycode == KeyEvent.VK_PAGE_DOWN)
                {
                    if (now < max)
                    {
                        isDefined = true;
                        int lastnumberne = VerHowManyRow;
                        if (VerHalf)
                        {
                            lastnumberne--;
                        }
                        if (lastnumberne < 1)
                        {
                            lastnumberne = 1;
                        }
                        nodenumber = now + lastnumberne;
                        if (nodenumber > max)
                        {
                            nodenumber = max;
                        }
                    }
                }
                else if (keycode == KeyEvent.VK_UP)
                {
                    if (now > 0)
                    {
                        isDefined = true;
                        nodenumber = now - 1;
                    }
                }
                else if (keycode == KeyEvent.VK_DOWN)
                {
                    if (now < max)
                    {
                        isDefined = true;
                        nodenumber = now + 1;
                    }
                }
                else if (keycode == KeyEvent.VK_RIGHT)
                {
                    // Right first calls getChildNodeLessInformation when getDontTest() is true. An
                    // expanded node then moves the selection to its first child. A collapsed node
                    // with children is expanded, scrolled into view and reported with the expand
                    // event, and the selection stays. A node with no children is left alone.
                    if (SelectedItem.getDontTest())
                    {
                        getChildNodeLessInformation(SelectedItem);
                    }
                    if (SelectedItem.ReturnExpanded() || SelectedItem.ReturnChild() == null)
                    {
                        Node child = SelectedItem.ReturnChild();
                        if (child != null)
                        {
                            isDefined = true;
                            nodenumber = NodeToNodeInfo(child, newExpandedNodeInfo);
                        }
                    }
                    else
                    {
                        SelectedItem.ChangeExpanded(true);
                        MustDisplayNode(SelectedItem, true);
                        ExpandNode = SelectedItem;
                        fireEvent(7);
                        return;
                    }
                }
                else if (keycode == KeyEvent.VK_LEFT)
                {
                    // Left collapses an expanded node with children; otherwise it moves to the
                    // parent, which does nothing on a root.
                    if (SelectedItem.ReturnExpanded() && SelectedItem.ReturnChild() != null)
                    {
                        SelectedItem.ChangeExpanded(false);
                        MustDisplayNode(SelectedItem, true);
                        CollapseNode = SelectedItem;
                        fireEvent(3);
                        return;
                    }
                    else
                    {
                        Node parent = SelectedItem.ReturnParent();
                        if (parent != null)
                        {
                            isDefined = true;
                            nodenumber = NodeToNodeInfo(parent, newExpandedNodeInfo);
                        }
                    }
                }
                else if (keycode == KeyEvent.VK_ENTER)
                {
                    // Enter toggles expansion of a node with children and fires the matching
                    // event; it never moves the selection.
                    if (SelectedItem.ReturnChild() == null)
                    {
                        return;
                    }
                    else
                    {
                        if (SelectedItem.ReturnExpanded())
                        {
                            SelectedItem.ChangeExpanded(false);
                            MustDisplayNode(SelectedItem, true);
                            CollapseNode = SelectedItem;
                            fireEvent(3);
                        }
                        else
                        {
                            SelectedItem.ChangeExpanded(true);
                            MustDisplayNode(SelectedItem, true);
                            ExpandNode = SelectedItem;
                            fireEvent(7);
                        }
                        return;
                    }
                }
                else
                {
                    // look for the next node whose hotkey matches, wrapping around to the top
                    boolean found = false;
                    // The search starts after the selected row and wraps around, so pressing the
                    // same key again steps through the matching rows. With no selection, now is -1
                    // and the whole list is searched from row 0.
                    int i = now + 1;
                    while (i <= max && !found)
                    {
                        if (newExpandedNodeInfo[i].HotKey == keycode)
                        {
                            found = true;
                        }
                        else
                        {
                            i++;
                        }
                    }
                    if (!found)
                    {
                        i = 0;
                        while (i <= now && !found)
                        {
                            if (newExpandedNodeInfo[i].HotKey == keycode)
                            {
                                found = true;
                            }
                            else
                            {
                                i++;
                            }
                        }
                    }
                    if (found)
                    {
                        isDefined = true;
                        nodenumber = i;
                    }
                }
            }
            // Shared tail: selects the target, scrolls it into view and fires the node-click event
            // with the right button off, so no popup opens.
            if (isDefined)
            {
                Node node = newExpandedNodeInfo[nodenumber].node;
                ChangeSelectedItem(node);
                MustDisplayNode(node, false);
                NodeClickNode = node;
                MouseRightButton = false;
                fireEvent(16);
            }
        }
        else if (source instanceof TextField)
        {
            int keycode = e.getKeyCode();
            // Both keys send focus back to the canvas.
            if (keycode == KeyEvent.VK_ENTER)
            {
                FinishEdit(true, 1);
            }
            else if (keycode == KeyEvent.VK_ESCAPE)
            {
                FinishEdit(false, 1);
            }
        }
    }

    /**
     * Delete, on release over the canvas, removes the selected node only when its info has
     * _Node_Type 1 or 2. A CException from AppUtil.DeleteOneNode is shown in a message box.
     */
    public void keyReleased(KeyEvent e)
    {
        if (e.getSource() == secondCanvas)
        {
            int keycode = e.getKeyCode();
            if (keycode == KeyEvent.VK_DELETE)
            {
                Node node = getSelectedItem();
                if (node != null && node.info != null &&
                  (node.info._Node_Type == 1 || node.info._Node_Type == 2))
                {
                    try
                    {
                        AppUtil.DeleteOneNode(node, appsetwindow);
                    }
                    catch (CException ex)
                    {
                        MsgBox.MessageBox(ServerManagerResource.getContainString("error"), ex.getMessage());
                    }
                }
            }
        }
    }

    public void keyTyped(KeyEvent e)
    {

    }

    /**
     * Compares the zone now under the mouse with the held one. On a match it sets all four track
     * press flags, of which the draw methods honour only the one whose code is in saveMouseType.
     * Otherwise it clears them and repaints, so the track shows as released.
     */
    public boolean locationtypenotchange(MouseEvent me)
    {
        int newSavemousetype = getMouseEventType(me);
        if (saveMouseType == newSavemousetype)
        {
            HScrollUpLargeZonePress = true;
            HScrollDownLargeZonePress = true;
            VScrollUpLargeZonePress = true;
            VScrollDownLargeZonePress = true;
            return true;
        }
        else
        {
            HScrollUpLargeZonePress = false;
            HScrollDownLargeZonePress = false;
            VScrollUpLargeZonePress = false;
            VScrollDownLargeZonePress = false;
            repaint();
            return false;
        }
    }

    public void mouseClicked(MouseEvent e)
    {
    }

    /**
     * Drags count only on this control and only while a zone is held. A thumb drag maps the pixel
     * distance from the press onto the value range. For other zones, the repeat object gets each
     * event while the mouse stays on the same zone and is stopped once it leaves.
     */
    public void mouseDragged(MouseEvent me)
    {
        Object source = me.getSource();
        if (source == this)
        {
            if (saveMouseType < 1)
            {
                return;
            }

            int x = me.getX(), y = me.getY();
            if (saveMouseType == 3 || saveMouseType == 8)
            {
                if (saveMouseType == 3)
                {
                    int diff = x - saveDragBeginX;
                    // Dragging past the end the thumb already touches changes nothing.
                    if (saveDragBeginHScrollValue == HScrollMin && x <= saveDragBeginX)
                    {
                        return;
                    }
                    else if (saveDragBeginHScrollValue == HScrollMax && x >= saveDragBeginX)
                    {
                        return;
                    }

                    // The free track is the sum of the two track zones, that is, the track minus
                    // the thumb. Example: zones of 28 and 84, range 100 and a 30-pixel drag give
                    // 30 * 100 / 112 = 26, which is added to the starting value.
                    int trackLength = 0;
                    if (HScrollUpLargeZoneRectangle != null)
                    {
                        trackLength += HScrollUpLargeZoneRectangle.width;
                    }
                    if (HScrollDownLargeZoneRectangle != null)
                    {
                        trackLength += HScrollDownLargeZoneRectangle.width;
                    }
                    if (trackLength == 0)
                    {
                        return;
                    }
                    double range = (HScrollMax - HScrollMin);
                    int valueChange = (int) (diff * range / trackLength);
                    int oldvalue = HScrollValue;
                    HScrollValue = saveDragBeginHScrollValue + valueChange;
                    if (HScrollValue < HScrollMin)
                    {
                        HScrollValue = HScrollMin;
                    }
                    else if (HScrollValue > HScrollMax)
                    {
                        HScrollValue = HScrollMax;
                    }
                    else
                    {
                        // HScrollMin is 0 from getHorValue, so integer division snaps the value
                        // down to a step; a value of 26 becomes 18.
                        HScrollValue = HScrollValue / HScrollSmallChange * HScrollSmallChange;
                    }

                    // An unchanged value skips the relayout and repaint.
                    if (HScrollValue != oldvalue)
                    {
                        getCanvasLocation();
                    }
                }
                else
                {
                    int diff = y - saveDragBeginY;
                    if (saveDragBeginVScrollValue == VScrollMin && y <= saveDragBeginY)
                    {
                        return;
                    }
                    else if (saveDragBeginVScrollValue == VScrollMax && y >= saveDragBeginY)
                    {
                        return;
                    }

                    int trackLength = 0;
                    if (VScrollUpLargeZoneRectangle != null)
                    {
                        trackLength += VScrollUpLargeZoneRectangle.height;
                    }
                    if (VScrollDownLargeZoneRectangle != null)
                    {
                        trackLength += VScrollDownLargeZoneRectangle.height;
                    }
                    if (trackLength == 0)
                    {
                        return;
                    }
                    double range = (VScrollMax - VScrollMin);
                    int valueChange = (int) (diff * range / trackLength);
                    int oldvalue = VScrollValue;
                    VScrollValue = saveDragBeginVScrollValue + valueChange;
                    if (VScrollValue < VScrollMin)
                    {
                        VScrollValue = VScrollMin;
                    }
                    else if (VScrollValue > VScrollMax)
                    {
                        VScrollValue = VScrollMax;
                    }
                    else
                    {
                        // Snaps down to a row step in the same way.
                        VScrollValue = VScrollValue / VScrollSmallChange * VScrollSmallChange;
                    }
                    if (VScrollValue != oldvalue)
                    {
                        getCanvasLocation();
                    }
                }
            }
            else
            {
                if (newthreadforpress != null)
                {
                    if (getMouseEventType(me) == saveMouseType)
                    {
                        newthreadforpress.function(me);
                    }
                    else
                    {
                        newthreadforpress.stop();
                        newthreadforpress = null;
                    }
                }
            }
        }
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    /**
     * Leaving this control during a repeat stops the repeat and shows every zone released.
     * saveMouseType stays set until the release.
     */
    public void mouseExited(MouseEvent me)
    {
        Object source = me.getSource();
        if (source == this)
        {
            if (newthreadforpress != null)
            {
                newthreadforpress.stop();
                newthreadforpress = null;
                HScrollUpSmallZonePress = false;
                HScrollDownSmallZonePress = false;
                HScrollUpLargeZonePress = false;
                HScrollDownLargeZonePress = false;
                VScrollUpSmallZonePress = false;
                VScrollDownSmallZonePress = false;
                VScrollUpLargeZonePress = false;
                VScrollDownLargeZonePress = false;
                Graphics g = getGraphics();
                if (g != null)
                {
                    paint(g);
                    g.dispose();
                }
            }
        }
    }

    public void mouseMoved(MouseEvent e)
    {
    }

    /**
     * Handles presses on this control's bars and on rows. It ignores input while the window
     * refuses it, and while an earlier press on the focused canvas is still down. It stops any
     * repeat left from the last press first.
     */
    public void mousePressed(MouseEvent me)
    {
        if (!appwindowallcomponent.ControlCanResponse())
        {
            return;
        }
        if (!shouldisMousePressEvent)
        {
            return;
        }
        PressTime = me.getWhen();
        MaybeLabelEditNode = null;
        if (newthreadforpress != null)
        {
            newthreadforpress.stop();
            newthreadforpress = null;
        }
        isDblClickEvent = false;
        Object source = me.getSource();
        if (source == this)
        {
            // A press on the control's own area ends a running edit and applies it.
            if (DuringEdit)
            {
                FinishEdit(true, 1);
            }
            if (Scroll == 0)
            { //0
            }
            else
            {
                saveMouseType = getMouseEventType(me);
                if (saveMouseType < 1)
                {
                    return;
                }
                else if (saveMouseType == 3 || saveMouseType == 8)
                {
                    saveDragBeginX = me.getX();
                    saveDragBeginY = me.getY();
                    saveDragBeginHScrollValue = HScrollValue;
                    saveDragBeginVScrollValue = VScrollValue;
                }
                else
                {
                    if (saveMouseType == 1)
                    {
                        HScrollUpSmallZonePress = true;
                    }
                    else if (saveMouseType == 5)
                    {
                        HScrollDownSmallZonePress = true;
                    }
                    else if (saveMouseType == 2)
                    {
                        HScrollUpLargeZonePress = true;
                    }
                    else if (saveMouseType == 4)
                    {
                        HScrollDownLargeZonePress = true;
                    }
                    else if (saveMouseType == 6)
                    {
                        VScrollUpSmallZonePress = true;
                    }
                    else if (saveMouseType == 10)
                    {
                        VScrollDownSmallZonePress = true;
                    }
                    else if (saveMouseType == 7)
                    {
                        VScrollUpLargeZonePress = true;
                    }
                    else if (saveMouseType == 9)
                    {
                        VScrollDownLargeZonePress = true;
                    }
                    // Any other zone draws pressed. If the value already sits at that zone's
                    // limit, no repeat starts. Otherwise a repeat object gets this event, the zone
                    // code and a priority 2 above the current thread's.
                    repaint();
                    if (isend())
                    {
                        newthreadforpress = null;
                        return;
                    }
                    else
                    {
                        newthreadforpress = new mythreadfortreeview(this, me, saveMouseType, Thread.currentThread().getPriority() + 2);
                        newthreadforpress.start();
                        Thread.yield();
                    }
                }
            }
        }
        else if (source == secondCanvas || source == firstPanel)
        {
            // A row press moves focus to the canvas so that keys reach keyPressed.
            secondCanvas.requestFocus();
            int nowindex = MouseEventLocationToNodeInfoIndex(me);
            boolean onExpandMark = true;
            if (nowindex >= 0)
            {
                Rectangle node = newExpandedNodeInfo[nowindex].canvasRectangle;
                int x = me.getX();
                // The first LineLength pixels of a row rectangle are its expand mark. Example: for
                // a row at x = 36, a press at x = 50 is 14 pixels in, on the mark; a press at x =
                // 60 is 24 pixels in, past the 18-pixel mark.
                int newx = x - node.x;
                if (newx > LineLength)
                {
                    onExpandMark = false;
                }
                else
                {
                    onExpandMark = true;
                }

            }

            // A press counts as the second click of a double click when the previous left release
            // was 180 ms or less ago, which also resets the count. Otherwise againCount stays set,
            // and the next press tests the timing again.
            if (againCount == true)
            {
                long nowTime = me.getWhen();
                if (nowTime - lastReleasedTime <= 180)
                {
                    isDblClickEvent = true;
                    againCount = false;
                }
            }
            else
            {
                againCount = true;
            }
            if (nowindex >= 0)
            {
                Node node = newExpandedNodeInfo[nowindex].node;
                MaybeLabelEditNode = node;
                // A press on the mark calls getChildNodeLessInformation when needed and toggles
                // expansion without changing the selection. A node without children is left alone.
                if (onExpandMark)
                { // click on the expand/collapse area
                    if (node.getDontTest())
                    {
                        getChildNodeLessInformation(node);
                    }
                    Node child = node.ReturnChild();
                    if (child != null)
                    {
                        boolean wasExpanded = node.ReturnExpanded();
                        try
                        {
                            // Exceptions from setExpanded are shown in a message box, and a failed
                            // toggle leaves the display as it was.
                            node.setExpanded(!wasExpanded);
                        }
                        catch (Exception e)
                        {
                            MsgBox.MessageBox(ServerManagerResource.getContainString("error"), e.getMessage());
                        }
                    }
                }
                else
                {
                    // A press on the image or text selects the node and scrolls to it; a double
                    // click also toggles expansion.
                    ChangeSelectedItem(node);
                    MustDisplayNode(node, false);
                    if (isDblClickEvent)
                    {
                        if (node.getDontTest())
                        {
                            getChildNodeLessInformation(node);
                        }
                        Node child = node.ReturnChild();
                        if (child != null)
                        {

                            boolean wasExpanded = node.ReturnExpanded();
                            try
                            {
                                node.setExpanded(!wasExpanded);
                            }
                            catch (Exception e)
                            {
                            }
                        }
                    }
                    else
                    {
                        // A single press fires the node-click event with the point in this
                        // control's coordinates. isMetaDown() is true for the right button, which
                        // opens the node's popup and cancels any double-click count.
                        NodeClickNode = node;
                        ChangeMouseEventValue(me.getX(), me.getY());
                        MouseRightButton = me.isMetaDown();
                        if (MouseRightButton)
                        {
                            againCount = false;
                        }
                        fireEvent(16);
                    }

                }
            }
        }
        // While the canvas has focus, further presses are ignored until mouseReleased.
        if (nowHaveFocus)
        {
            shouldisMousePressEvent = false;
        }
    }

    /**
     * Ends any press: presses are allowed again, the repeat stops, the press flags and held zone
     * are cleared and the control repaints. A release over the rows then fires the double-click or
     * click event and may start a label edit.
     */
    public void mouseReleased(MouseEvent me)
    {
        if (!appwindowallcomponent.ControlCanResponse())
        {
            return;
        }
        shouldisMousePressEvent = true;
        if (newthreadforpress != null)
        {
            newthreadforpress.stop();
            newthreadforpress = null;
        }
        HScrollUpSmallZonePress = false;
        HScrollDownSmallZonePress = false;
        HScrollUpLargeZonePress = false;
        HScrollDownLargeZonePress = false;
        VScrollUpSmallZonePress = false;
        VScrollDownSmallZonePress = false;
        VScrollUpLargeZonePress = false;
        VScrollDownLargeZonePress = false;
        saveMouseType = -1;
        repaint();
        boolean puddragover = true;
        Object source = me.getSource();
        if (source == secondCanvas || source == firstPanel)
        {
            if (isDblClickEvent && puddragover)
            {
                fireEvent(4);
            }
            if (puddragover)
            {
                fireEvent(15);
            }

            if (puddragover)
            {
                fireEvent(14);
            }
            // Only a left release opens the double-click window. A right release sets the time to
            // 0, so the next press cannot count as a double click.
            if (!me.isMetaDown())
            {
                lastReleasedTime = me.getWhen();
            }
            else
            {
                lastReleasedTime = 0;
            }

            if (!isDblClickEvent)
            {
                if (puddragover)
                {
                    fireEvent(2);
                }
                // With LabelEdit 0, the time tested runs from this press to this release, so
                // holding the button on a node for 750 to 1200 ms starts editing it. Example:
                // press at 1000 and release at 1900 gives 900 and opens the editor; a 300 ms click
                // does not.
                if (LabelEdit == 0)
                { //LabelEdit=0,1
                    if (MaybeLabelEditNode != null)
                    {
                        // a slow second click on the node starts label editing
                        long PUDTime = lastReleasedTime - PressTime;
                        if (PUDTime >= 750 && PUDTime <= 1200 && !me.isMetaDown())
                        {
                            StartEdit(MaybeLabelEditNode);
                        }
                    }
                }
            }
        }
    }

    /**
     * Clamps the scroll values and enforces a minimum size of 25 by 25. It then draws the border
     * and whichever bars the mode needs, along the right and bottom edges inside the border.
     */
    public void paint(Graphics g)
    {
        if (HScrollValue < HScrollMin)
        {
            HScrollValue = HScrollMin;
        }
        if (HScrollValue > HScrollMax)
        {
            HScrollValue = HScrollMax;
        }
        if (VScrollValue < VScrollMin)
        {
            VScrollValue = VScrollMin;
        }
        if (VScrollValue > VScrollMax)
        {
            VScrollValue = VScrollMax;
        }
        Dimension dd = getSize();
        int disx = dd.width;
        int disy = dd.height;
        boolean setSize = false;
        // A smaller size is enlarged, and this paint returns without drawing and leaves the
        // rectangles as they were.
        if (disx < 25)
        {
            setSize = true;
            disx = 25;
        }
        if (disy < 25)
        {
            setSize = true;
            disy = 25;
        }
        if (setSize)
        {
            setSize(disx, disy);
            return;
        }
        else
        {
            int borderWidth = 0;

            // The border width must agree with getInitScrollState: one black pixel for Appearance
            // 0, a 2-pixel sunken bevel otherwise.
            if (BorderStyle == 1)
            {
                if (Appearance == 0)
                {
                    borderWidth = 1;
                    g.setColor(Color.black);
                    g.drawLine(0, 0, disx, 0);
                    g.drawLine(0, 0, 0, disy);
                    g.drawLine(disx - 1, disy - 1, disx - 1, 0);
                    g.drawLine(disx - 1, disy - 1, 0, disy - 1);
                }
                else
                {
                    borderWidth = 2;
                    g.setColor(Color.gray);
                    g.drawLine(0, 0, disx, 0);
                    g.drawLine(0, 0, 0, disy);
                    g.setColor(Color.white);
                    g.drawLine(disx - 1, disy - 1, disx - 1, 0);
                    g.drawLine(disx - 1, disy - 1, 0, disy - 1);
                    g.setColor(Color.black);
                    g.drawLine(1, 1, disx - 2, 1);
                    g.drawLine(1, 1, 1, disy - 2);
                    g.setColor(Color.lightGray);
                    g.drawLine(disx - 2, disy - 2, disx - 2, 1);
                    g.drawLine(disx - 2, disy - 2, 1, disy - 2);
                }
            }
            int allwidth = disx - borderWidth;
            int allheight = disy - borderWidth;

            if (Scroll == 0)
            { //0
            }
            else if (Scroll == 1)
            {
                // With both bars, each stops 16 pixels short of the other, and the corner square
                // between them is filled gray.
                Point p11 = new Point(allwidth - 16, borderWidth);
                Point p22 = new Point(allwidth, allheight - 16);
                Point pp1 = new Point(borderWidth, allheight - 16);
                Point pp2 = new Point(allwidth - 16, allheight);
                g.setColor(Color.lightGray);
                g.fillRect(allwidth - 16, allheight - 16, 16, 16);
                drawHScrollBar(g, pp1, pp2);
                drawVScrollBar(g, p11, p22);
            }
            else if (Scroll == 2)
            { //H
                Point pp1 = new Point(borderWidth, allheight - 16);
                Point pp2 = new Point(allwidth, allheight);
                drawHScrollBar(g, pp1, pp2);
            }
            else if (Scroll == 3)
            { //V
                Point p11 = new Point(allwidth - 16, borderWidth);
                Point p22 = new Point(allwidth, allheight);
                drawVScrollBar(g, p11, p22);
            }

        }
        // Without bars every hit rectangle is cleared, so no zone from an earlier mode remains.
        if (Scroll == 0)
        { //0
            VScrollUpSmallZoneRectangle = null;
            VScrollDownSmallZoneRectangle = null;
            VScrollUpLargeZoneRectangle = null;
            VScrollDownLargeZoneRectangle = null;
            VScrollButtonRectangle = null;
            HScrollUpSmallZoneRectangle = null;
            HScrollDownSmallZoneRectangle = null;
            HScrollUpLargeZoneRectangle = null;
            HScrollDownLargeZoneRectangle = null;
            HScrollButtonRectangle = null;
        }
    }

    /**
     * Focus requests go to the canvas, where key events are handled.
     */
    public void requestFocus()
    {
        secondCanvas.requestFocus();
    }

    /**
     * Only a change of size triggers a relayout, which keeps the scroll position; a move alone
     * does not. No relayout happens during construction.
     */
    public void setBounds(int x, int y, int width, int height)
    {
        Rectangle rr = this.getBounds();
        int w = rr.width;
        int h = rr.height;
        super.setBounds(x, y, width, height);
        if (width != w || height != h)
        {
            if (!isConstructor)
            {
                MustAgainExpandedDisplayNode(false, false);
            }
        }
    }

    /**
     * The cursor is set on all three layers, so it looks the same over the bars and the rows.
     */
    public void setCursor(Cursor cursor)
    {
        super.setCursor(cursor);
        firstPanel.setCursor(cursor);
        secondCanvas.setCursor(cursor);
    }

    /**
     * An equal font is ignored. A new one goes to the canvas and the edit field, and the layout is
     * rebuilt because row height and text widths come from the font metrics.
     */
    public void setFont(Font font)
    {
        Font fontControl = getFont();
        if (fontControl != null)
        {
            if (fontControl.equals(font))
            {
                return;
            }
        }
        super.setFont(font);
        secondCanvas.setFont(font);
        textedit.textfield.setFont(font);
        if (!isConstructor)
        {
            MustAgainExpandedDisplayNode(false, false);
        }
    }

    /**
     * Passes the index to nodes; TreeView's own selection fields do not change here.
     */
    public void setSelectedIndex(int newindex)
    {
        nodes.setSelectedIndex(newindex);
    }

    /**
     * Selects node through Node.setSelected only when nodes.NodeToIndex gives an index greater
     * than 0; any other node is ignored. Exceptions from setSelected reach the caller.
     */
    public void setSelectedItem(Node node) throws Exception
    {
        if (nodes.NodeToIndex(node) > 0)
        {
            node.setSelected(true);
        }
    }

    /**
     * Paints directly instead of running the default update, which clears the background first.
     */
    public void update(Graphics g)
    {
        paint(g);
    }

    /**
     * Wires the three layers and the listeners, then fills the tree from anis: the first entry
     * becomes the root and any others its children. anis must hold at least one entry.
     * isConstructor is set before setFont, so the font change skips the relayout.
     */
    public TreeView(ApplicationSettingWindow appsetwindow, AddNodeInformation[] anis)
    {
        this.appsetwindow = appsetwindow;
        this.appwindowallcomponent = appsetwindow.appwindowallcomponent;
        nodes = new Nodes(this, appsetwindow);
        isConstructor = true;
        setLayout(null);
        firstPanel.control = this;
        firstPanel.down = secondCanvas;
        secondCanvas.control = this;
        secondCanvas.up = firstPanel;
        add(firstPanel);
        // In AWT the component added first is drawn on top, so the edit field lies over the
        // canvas.
        firstPanel.add(textedit);
        firstPanel.add(secondCanvas);
        setFont(new Font("Dialog", Font.PLAIN, 12));
        addMouseListener(this);
        addMouseMotionListener(this);
        addFocusListener(this);
        addKeyListener(this);
        firstPanel.addMouseListener(this);
        firstPanel.addMouseMotionListener(this);
        secondCanvas.addMouseListener(this);
        secondCanvas.addMouseMotionListener(this);
        secondCanvas.addFocusListener(this);
        secondCanvas.addKeyListener(this);
        textedit.textfield.addFocusListener(this);
        textedit.textfield.addKeyListener(this);
        boolean oneme = false;
        int total = anis.length;
        if (total == 1)
        {
            oneme = true;
        }

        // the first entry is the root, the remaining entries become its children
        AddNodeInformation[] newanis = new AddNodeInformation[1];
        newanis[0] = anis[0];
        if (!oneme)
        {
            // Only the last AddChildNode call passes true.
            nodes.AddChildNode(null, newanis, false);
            Node node1 = nodes.ReturnRootNode();
            newanis = new AddNodeInformation[total - 1];
            for (int i = 0; i < total - 1; i++)
            {
                newanis[i] = anis[i + 1];
            }
            nodes.AddChildNode(node1, newanis, true);
        }
        else
        {
            nodes.AddChildNode(null, newanis, true);
        }
        // From here on, size and font changes cause a relayout and getCanvasLocation paints.
        isConstructor = false;
    }
}
