/*
 * Draws one or more rows of tabs above a CardLayout content panel, and switches that panel's page
 * when a tab is chosen with the mouse or keyboard. Layout runs in four cached stages, each guarded
 * by a dirty flag: captions are measured, natural widths are derived, widths and row breaks are
 * chosen by TabWidthStyle, and finally the rectangles for each tab, the scroll buttons and the
 * client area are placed. Marking a stage dirty also marks every later stage dirty. Painting goes
 * through an offscreen image, and the last stage is rerun from draw on each paint. Selecting a tab
 * first asks the current page whether it may be left, then writes the old page back and loads the
 * new one through PropertiesDialog.DoExchange before showing its card. Tab indexes are 1-based
 * everywhere, and 0 means no tab.
 */
package hsm.app;

import admin.CException;

import util.vect.HalcVector;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * The strip is its own mouse, motion, focus and key listener. Style 0 draws folder tabs joined to
 * a framed content area. Style 1 draws separate push buttons, with a keyboard cursor
 * (currentKeyIndex) that can differ from the selection.
 */
public class TabStrip extends Panel implements MouseListener, MouseMotionListener, FocusListener, KeyListener {

    /**
     * Collection built with this strip as owner; its items are fetched by 1-based index through
     * Item.
     */
    public Tabs tabs;
    /**
     * 0 stretches rows to the full width, 1 keeps each tab at the larger of its natural width and
     * the default width, and 2 gives every tab the same fixed width. setTabWidthStyle rejects
     * other values.
     */
    public int TabWidthStyle = 0;
    /**
     * Read only when TabWidthStyle is 2, and scaled through getChange, so 300 gives a height of 20
     * and anything under 75 gives the minimum of 5.
     */
    public int TabFixedHeight = 0;
    /**
     * Same scaling as TabFixedHeight; with 1200 every tab is 80 pixels wide.
     */
    public int TabFixedWidth = 0;
    /**
     * True wraps tabs into rows; false keeps one row, which gets scroll buttons when it overflows.
     */
    public boolean MultiRow = true;
    /**
     * 0 means tabbed look, 1 means button look. setStyle accepts only these two values once
     * creation is over.
     */
    public int Style = 0;

    /**
     * Back buffer for flicker-free painting; validateImage recreates it whenever the strip's size
     * changes.
     */
    private Image offscreen = null;
    private int mouseEventX;
    private int mouseEventY;
    private int button;

    /**
     * Bounds applied to ContentPanel. They are computed in setDisplayDimension from the strip's
     * location plus a 4-pixel inset, with a height of at least 24.
     */
    private Rectangle ClientRectangle;
    private PropertiesDialog propertydialog;
    private ApplicationSettingWindow appsetwindow;
    private AppWindowAllComponent appwindowallcomponent;
    /**
     * Holds one card per page, each registered under its caption; ShowTabInterface flips to a page
     * by that caption.
     */
    private Panel ContentPanel;

    /**
     * Padding on each side of a caption: a tab's natural width is 2 * 5 plus the caption width.
     */
    private static final int space = 5;
    private static final int heightspace = 3;
    /**
     * Single-row flag set in setDisplayDimension: true when the scrolled row starts at tab 1.
     */
    private boolean isFirst;
    /**
     * Single-row flag: true once the last tab is within the drawn range, which also forces
     * endIndex to needDisplayCount.
     */
    private boolean isEnd;

    /**
     * 1-based index of the selected tab; 0 while there are no tabs.
     */
    private int selected = 0;
    /**
     * First tab drawn in single-row mode. Without scroll buttons it is forced back to 1 on every
     * layout.
     */
    private int startIndex;
    /**
     * Last tab drawn in single-row mode; it may be clipped, see isHalf.
     */
    private int endIndex;

    /**
     * Area below the tabs that gets the raised frame in tabbed style; null when no height is left
     * below the tabs.
     */
    private Rectangle ShareRectangle;
    /**
     * Keyboard cursor for button style. Arrows move it without selecting; Space or Enter makes it
     * the selection.
     */
    private int currentKeyIndex;

    /**
     * Natural tab height: font height plus 6.
     */
    private int tabsNeedDisplayHeight;
    /**
     * Width every tab is padded up to. It starts at 2.5 font heights, is capped at the available
     * width in justified modes, and is replaced by the scaled TabFixedWidth in fixed mode.
     */
    private int defaultWidth = 0;

    /**
     * Starts each single-row layout as true and is cleared only when a tab ends exactly at the
     * right edge, or when the first visible tab itself overflows. Callers therefore treat endIndex
     * - 1 as the last fully visible tab while it is true.
     */
    private boolean isHalf;

    /**
     * Hit area of the left scroll button, refreshed by draw each time the buttons are painted.
     */
    private Rectangle LeftButtonRectangle;
    private Rectangle RightButtonRectangle;
    /**
     * Pressed state of the scroll buttons. mousePressed sets it and mouseReleased clears it, so
     * the bevel looks sunk only while the button is held.
     */
    private boolean LeftButtonDown = false;
    private boolean RightButtonDown = false;

    /**
     * Triangle vertices for a scroll arrow. drawLeftButton or drawRightButton fills the x values,
     * then drawButton fills the y values before drawing.
     */
    private int xpoints[];
    private int ypoints[];
    //draw
    private boolean nowHaveFocus = false;
    /**
     * DisplayLevel[row] is the logical row (level) drawn at screen row position `row`, counted
     * from the top. The last position sits next to the content area, so in tabbed style the
     * selected tab's level is kept there.
     */
    private int DisplayLevel[];
    /**
     * Clipped on-screen rectangle of each tab, used for drawing and hit testing; null for tabs not
     * drawn in single-row mode.
     */
    private Rectangle tabsDisplayRectangle[];
    //Event
    private int beforevalue;
    /**
     * Page that was current when the last before-click check ran; doClick writes its data back
     * before loading the new page.
     */
    private TabInterface beforetabinterface;
    private short BeforeClickCancel;
    /**
     * True only while a before-click check is running, or from a mouse press until the next check.
     */
    private boolean beginBeforeClickEvent = false;
    
    /**
     * When true, the next InitTabs() call resets the selection to tab 1 and rebuilds DisplayLevel,
     * then clears the flag.
     */
    private boolean isInitialize;


    /**
     * Builds the content panel with one card per page, keyed by caption, and reads
     * appwindowallcomponent from appsetwindow, so appsetwindow must not be null. Tab objects
     * themselves are created later by InitTabs(TabInterface[]).
     */
    public TabStrip(PropertiesDialog propertydialog, ApplicationSettingWindow appsetwindow, TabInterface tabInterfaces[]) {
        needcallMustDisplaySelected = false;
        nowHaveFocus = false;
        isGetFocusEvent = true;
        isLostFocusEvent = false;
        mouseupClick = false;
        mouseMovedLastDisplay = 0;
        isMouseMoved = true;
        beginBeforeClickEvent = false;
        isInitialize = true;
        tabs = new Tabs(this);
        TabWidthStyle = 0;
        TabFixedHeight = 0;
        TabFixedWidth = 0;
        MultiRow = true;
        Style = 0;
        setBackground(Color.lightGray);
        setForeground(Color.black);
        // No layout manager: ContentPanel is positioned by hand from ClientRectangle.
        setLayout(null);
        ContentPanel = new Panel();
        CardLayout cardlayout = new CardLayout();
        ContentPanel.setLayout(cardlayout);
        add(ContentPanel);
        for (int i = 0; i < tabInterfaces.length; i++) {
            TabInterface tabinterface = tabInterfaces[i];
            Component component = (Component) tabinterface;
            ContentPanel.add(tabinterface.Get_Caption(), component);
        }

        this.propertydialog = propertydialog;
        this.appsetwindow = appsetwindow;
        appwindowallcomponent = appsetwindow.appwindowallcomponent;
        addKeyListener(this);
        addMouseListener(this);
        addMouseMotionListener(this);
        addFocusListener(this);
        LevelStartIndexVector = new HalcVector();
        LevelEndIndexVector = new HalcVector();
        // Uses the Panel version of setFont, so the override's relayout and repaint do not run
        // during construction.
        super.setFont(new Font("Dialog", Font.PLAIN, 12));
    }

    /**
     * The result depends only on the current tab count. When the strip now holds exactly one tab,
     * that tab becomes selected and scrolled to; failures are swallowed.
     */
    public void AddItem(int i) {
        try {
            if (getTabsNumber() == 1) {
                selected = 1;
                currentKeyIndex = 1;
                startIndex = 1;
            }
            AgainLayout();
        } catch (Exception exception) {
        }
    }

    /**
     * Marks all four layout stages dirty, recomputes widths and rows at once, and then keeps the
     * selection visible. In multi-row mode it resets DisplayLevel to top-to-bottom order and, for
     * tabbed style, moves the selected tab's row to the bottom. In single-row mode with scroll
     * buttons it scrolls so the selection starts the row. It then paints immediately if the
     * component has graphics.
     */
    private void AgainLayout() {
        setNeedAgainCallGetTabsDimension();
        getCanDisplayDimension();
        if (needDisplayCount > 0) {
            if (MultiRow) {
                for (int i = 1; i <= needLevel; i++) {
                    DisplayLevel[i] = i;
                }

                if (Style == 0) {
                    TabbedMultiRowChangeDisplayLevel(selected);
                } else {
                    currentKeyIndex = selected;
                }
            } else {
                if (Style == 1) {
                    currentKeyIndex = selected;
                }
                if (needDisplayLeftRightButton) {
                    startIndex = getOneLineStartIndexForStart(selected);
                }
            }
        }
        Graphics g = getGraphics();
        if (g != null) {
            paint(g);
            g.dispose();
        }
    }

    private boolean BeforeClickEventDialogShow() {
        beginBeforeClickEvent = false;
        return false;
    }

    /**
     * Runs doBeforeClick synchronously. Callers read getBeforeClickCancelReturnValue right after
     * and abandon the move when it is 1.
     */
    public void CallBeforeClickCancelEvent() {
        beginBeforeClickEvent = true;
        BeforeClickCancel = 0;
        fireEvent(0);
        beginBeforeClickEvent = false;
    }

    /**
     * Change types 1 and 2 trigger a full relayout. Type 4 selects `index`, brings it into view,
     * repaints and runs the click handling that loads its page. Any other type does nothing.
     */
    public void ChangeTab(int changeType, int index) {
        if (changeType != 1 && changeType != 2) {
            if (changeType == 4) {
                selected = index;
                if (Style == 1) {
                    currentKeyIndex = selected;
                }
                if (MultiRow) {
                    if (Style == 0) {
                        TabbedMultiRowChangeDisplayLevel(selected);
                    }
                } else {
                    if (needDisplayLeftRightButton) {
                        int LStartIndex = startIndex;
                        int RStartIndex = endIndex;
                        // A clipped last tab does not count as visible, so selecting it scrolls
                        // the row.
                        if (isHalf) {
                            RStartIndex--;
                        }
                        // Scrolling left makes the tab the first visible one; scrolling right
                        // makes it the last fully visible one.
                        if (selected < LStartIndex || selected > RStartIndex) {
                            if (selected < LStartIndex) {
                                startIndex = getOneLineStartIndexForStart(selected);
                            } else if (selected > RStartIndex) {
                                startIndex = getOneLineStartIndex(selected);
                            }
                        }
                    }
                }
                setNeedAgainCallSetDisplayDimension();
                Graphics g = getGraphics();
                if (g != null) {
                    paint(g);
                    g.dispose();
                }
                ClickEvent(true);
            }
        } else {
            AgainLayout();
        }
    }

    /**
     * Resets selection and scrolling to "no tab" and invalidates every layout stage before
     * repainting. The pages in ContentPanel are left in place.
     */
    public void Clear() {
        setNeedAgainCallGetTabsDimension();
        selected = 0;
        currentKeyIndex = 0;
        startIndex = 0;
        needDisplayLeftRightButton = false;
        Graphics g = getGraphics();
        if (g != null) {
            paint(g);
            g.dispose();
        }
    }

    /**
     * Runs doClick, which exchanges page data and shows the selected card.
     */
    private void ClickEvent(boolean Shift) {
        fireEvent(1);
    }

    /**
     * One-shot reset armed by isInitialize. It selects tab 1 and sets DisplayLevel; the tab count
     * must already be final.
     */
    private void InitTabs() {
        if(!isInitialize)
        {
            return;
        }
        if (needDisplayCount <= 0) {
            selected = 0;
            currentKeyIndex = 0;
            startIndex = 0;
            return;
        }
        selected = 1;
        currentKeyIndex = 1;
        startIndex = 1;
        if (MultiRow) {
            // Tabbed style shifts the levels so level 1, holding tab 1, is drawn last, next to the
            // content. With three rows DisplayLevel becomes [2, 3, 1]. Button style keeps the
            // order [1, 2, 3].
            if (Style == 0) {
                for (int i = 1; i < needLevel; i++) {
                    DisplayLevel[i] = i + 1;
                }

                DisplayLevel[needLevel] = 1;
            } else {
                for (int j = 1; j <= needLevel; j++) {
                    DisplayLevel[j] = j;
                }
            }
        }
        isInitialize = false;
    }

    /**
     * Creates Tab objects numbered 1..n in array order, captioned from each page. A null entry
     * throws after the earlier entries have already been added; a null or empty array does
     * nothing.
     */
    public void InitTabs(TabInterface TabsArray[]) throws CException {
        if (TabsArray == null) {
            return;
        }
        int AddNumber = TabsArray.length;
        if (AddNumber == 0) {
            return;
        }
        for (int i = 0; i < AddNumber; i++) {
            TabInterface tabinterface = TabsArray[i];
            if (tabinterface == null) {
                throw new CException(0, "Can't is Null");
            }
            Tab tab = new Tab(i + 1, "", tabinterface.Get_Caption(), tabs, tabinterface, appsetwindow);
            tabs.setTab(tab);
        }

    }

    /**
     * Consumes the needcallMustDisplaySelected request once. It scrolls the single row so the
     * selection starts it, or in tabbed multi-row style moves the selection's row to the bottom.
     */
    private void MustDisplaySelected() {
        if (!needcallMustDisplaySelected) {
            return;
        }
        if (!MultiRow) {
            if (needDisplayLeftRightButton) {
                startIndex = getOneLineStartIndexForStart(selected);
            }
        } else {
            if (Style == 0) {
                TabbedMultiRowChangeDisplayLevel(selected);
            }
        }
        needcallMustDisplaySelected = false;
    }

    /**
     * If the selected index now lies past the end, tab 1 is selected instead. With no tabs left,
     * all indexes return to 0 before the relayout.
     */
    public void RemoveItem(int i) {
        try {
            int count = getTabsNumber();
            if (count == 0) {
                selected = 0;
                currentKeyIndex = 0;
                startIndex = 0;
            } else if (selected > count) {
                selected = 1;
            }
            AgainLayout();
        } catch (Exception exception) {
        }

    }

    /**
     * Shows the page's card by its caption. It does nothing when the page is null or ContentPanel
     * no longer uses a CardLayout.
     */
    private void ShowTabInterface(TabInterface tabInterface) {
        if (tabInterface == null) {
            return;
        }
        LayoutManager layoutmanager = ContentPanel.getLayout();
        if (layoutmanager == null) {
            return;
        }
        if (layoutmanager instanceof CardLayout) {
            CardLayout cardlayout = (CardLayout) layoutmanager;
            cardlayout.show(ContentPanel, tabInterface.Get_Caption());
        }
    }

    // Selects the tab and moves its row to the last display position, next to the content area.
    private void TabbedMultiRowChangeDisplayLevel(int index) {
        if (index < 1 || index > needDisplayCount) {
            return;
        }
        // The selection changes even when the row is already last and the method returns early.
        selected = index;
        int level = tabsLevel[index];
        int n;
        // Finds the screen position n of the tab's level.
        for (n = 1; n <= needLevel && level != DisplayLevel[n]; n++) {
        }
        // The row is already at the bottom, so nothing moves.
        if (n == needLevel) {
            return;
        }
        // Rows below position n shift up one, keeping their order. Selecting in level 2 with [2,
        // 3, 1] gives [3, 1, 2].
        for (int k = n; k < needLevel; k++) {
            DisplayLevel[k] = DisplayLevel[k + 1];
        }

        DisplayLevel[needLevel] = level;
    }

    /**
     * Sets beforevalue to 1 when the current page's Test_Value returns false, which cancels the
     * pending move. With no tabs it leaves 0 and records no page.
     */
    private void doBeforeClick() {
        beforevalue = 0;
        Tab tab = null;
        try {
            tab = getSelectedItem();
        } catch (Exception exception) {
            tab = null;
        }
        if (tab == null) {
            return;
        }
        beforetabinterface = tab.tabinterface;
        if (beforetabinterface.Test_Value() != true) {
            beforevalue = 1;
        }
    }

    /**
     * Order matters here. The previous page is written back with DoExchange(..., false) before the
     * new page is loaded with true and made currentTab. ContentPanel is resized before its card is
     * shown. DoExchange errors are printed and do not stop the switch.
     */
    private void doClick() {
        Tab tab = null;
        try {
            tab = getSelectedItem();
        } catch (Exception exception) {
            tab = null;
        }
        if (tab == null) {
            return;
        }
        if (beforetabinterface != null) {
            try {
                propertydialog.DoExchange(beforetabinterface, false);
            } catch (CException cexception) {
                cexception.printStackTrace();
            }
        }
        TabInterface tabinterface = tab.tabinterface;
        propertydialog.currentTab = tabinterface;
        try {
            propertydialog.DoExchange(tabinterface, true);
        } catch (CException cexception) {
            cexception.printStackTrace();
        }
        if (ClientRectangle != null) {
            Rectangle rectangle = ContentPanel.getBounds();
            if (!ClientRectangle.equals(rectangle)) {
                ContentPanel.setBounds(ClientRectangle);
            }
        }
        ShowTabInterface(tabinterface);
    }

    /**
     * Returns false without drawing when the strip is below its minimum size; it only enlarges it.
     * Otherwise it lays out and then paints in layers: background, unselected tabs or buttons, the
     * shared frame, the selected tab on top, and finally the scroll buttons.
     */
    private boolean draw(Graphics g) {
        FontMetrics fontmetrics = g.getFontMetrics();
        if (fontmetrics == null) {
            return false;
        }
        Dimension dimension = getSize();
        int width = dimension.width;
        int height = dimension.height;
        Dimension minimum = getMinimumSize();
        int minWidth = minimum.width;
        int minHeight = minimum.height;
        boolean resize;
        resize = false;
        if (height < minHeight) {
            resize = true;
            height = minHeight;
        }
        if (width < minWidth) {
            resize = true;
            width = minWidth;
        }
        if (resize) {
            setSize(width, height);
            return false;
        }
        int ascent = fontmetrics.getAscent();
        int fontHeight = fontmetrics.getHeight();
        if (setDisplayDimension() != true) {
            return false;
        }
        // dimension came from getSize, so this check is a guard only.
        if (dimension == null) {
            return false;
        }
        g.setColor(Color.lightGray);
        g.fillRect(0, 0, dimension.width + 1, dimension.height + 1);

        for (int index = 1; index <= needDisplayCount; index++) {
            Rectangle rectangle = tabsDisplayRectangle[index];
            if (rectangle != null) {
                // In tabbed style the selected tab is skipped here and drawn last, enlarged, so it
                // overlaps the frame's top edge.
                if (Style == 0 && index != selected) {
                    drawTabbedButton(g, rectangle.x, rectangle.y, rectangle.width, rectangle.height, false, false, index, ascent, fontHeight);
                } else if (Style == 1) {
                    boolean isSelected = index == selected;
                    boolean isKeyIndex = index == currentKeyIndex;
                    drawButtonedButton(g, rectangle.x, rectangle.y, rectangle.width, rectangle.height, isSelected, isKeyIndex, index, ascent, fontHeight);
                }
            }
        }
        if (Style == 0 && ShareRectangle != null) {
            drawTabbedButton(g, ShareRectangle.x, ShareRectangle.y, ShareRectangle.width, ShareRectangle.height, false, true, 0, 0, 0);
        }
        if (selected != 0) {
            Rectangle selectedRectangle = tabsDisplayRectangle[selected];
            if (selectedRectangle != null && Style == 0) {
                drawTabbedButton(g, selectedRectangle.x, selectedRectangle.y, selectedRectangle.width, selectedRectangle.height, true, false, selected, ascent, fontHeight);
            }
        }
        // Scroll buttons are two 16-pixel squares at the right edge, left arrow first.
        if (!MultiRow && needDisplayLeftRightButton) {
            int extra = 0;
            if (Style == 0) {
                extra = 2;
            }
            int tabHeight = tabsDisplayDimension[1].height;
            g.setColor(Color.lightGray);
            int buttonX = dimension.width - 16;
            int buttonY;
            // When the tab row (plus 2 for tabbed) is at least 18 pixels tall, the buttons sit 2
            // pixels above its bottom, and the 32-pixel strip behind them is cleared. For a
            // 22-pixel tabbed row buttonY is 24 - 18 = 6; shorter rows put the buttons at the top.
            if (tabHeight + extra >= 16 + 2) {
                buttonY = (tabHeight + extra) - 16 - 2;
                g.fillRect(dimension.width - 32, 0, 32, tabHeight + extra);
            } else {
                buttonY = 0;
            }
            //draw right button
            drawRightButton(g, buttonX, buttonY, RightButtonDown);
            RightButtonRectangle = new Rectangle(buttonX, buttonY, 16, 16);
            //draw left button
            buttonX -= 16;
            drawLeftButton(g, buttonX, buttonY, LeftButtonDown);
            LeftButtonRectangle = new Rectangle(buttonX, buttonY, 16, 16);
        }
        return true;
    }

    /**
     * Draws a 16 by 16 bevelled button. Highlight and shadow colours swap when it is pressed, and
     * the arrow is filled from xpoints and ypoints, so the caller must set xpoints first.
     */
    private void drawButton(Graphics g, int x, int y, boolean down) {
        // The arrow spans y + 5 to y + 11 with its tip at y + 8.
        ypoints = new int[3];
        ypoints[0] = y + 5;
        ypoints[1] = y + 8;
        ypoints[2] = y + 11;
        g.setColor(Color.lightGray);
        g.fillRect(x + 2, y + 2, 12, 12);
        if (down) {
            g.setColor(Color.gray);
        }
        g.drawLine(x, y, x, y + 16 - 1);
        g.drawLine(x, y, x + 16 - 1, y);
        if (down) {
            g.setColor(Color.black);
        } else {
            g.setColor(Color.white);
        }
        g.drawLine(x + 1, y + 1, x + 16 - 1 - 1, y + 1);
        g.drawLine(x + 1, y + 1, x + 1, y + 16 - 1 - 1);
        if (down) {
            g.setColor(Color.white);
        } else {
            g.setColor(Color.black);
        }
        g.drawLine(x, y + 16 - 1, x + 16 - 1, y + 16 - 1);
        g.drawLine(x + 16 - 1, y, x + 16 - 1, y + 16 - 1);
        if (down) {
            g.setColor(Color.white);
        } else {
            g.setColor(Color.gray);
        }
        g.drawLine(x + 1, y + 16 - 1 - 1, x + 16 - 1 - 1, y + 16 - 1 - 1);
        g.drawLine(x + 16 - 1 - 1, y + 1, x + 16 - 1 - 1, y + 16 - 1 - 1);
        g.setColor(Color.black);
        g.fillPolygon(xpoints, ypoints, 3);
        g.drawLine(xpoints[0], ypoints[0], xpoints[1], ypoints[1]);
        g.drawLine(xpoints[1], ypoints[1], xpoints[2], ypoints[2]);
        g.drawLine(xpoints[2], ypoints[2], xpoints[0], ypoints[0]);
    }

    /**
     * Uses the tab's computed size from tabsDisplayDimension, not the width and height arguments.
     * Pressed buttons get a checkered fill and the dotted focus mark; pressed or keyboard-focused
     * buttons get a sunken bevel.
     */
    private void drawButtonedButton(Graphics g, int x, int y, int width, int height, boolean pressed, boolean focused, int index, int ascent, int fontHeight) {
        Dimension dimension = tabsDisplayDimension[index];
        int tabWidth = dimension.width;
        int tabHeight = dimension.height;
        int right = x + tabWidth - 1;
        int bottom = y + tabHeight - 1;
        boolean drawCaption = tabsDrawCaption[index];
        if (pressed) {
            g.setColor(Color.white);
            g.fillRect(x + 2, y + 2, tabWidth - 3, tabHeight - 3);
            g.setColor(Color.lightGray);
            // checkered background for the pressed button
            boolean oddRow = false;
            for (int row = y + 2; row <= bottom - 2; row++) {
                int lastColumn = right;
                if (oddRow) {
                    for (int column = x + 2; column <= lastColumn - 2; column++) {
                        g.drawLine(column, row, column, row);
                        column++;
                    }

                } else {
                    for (int column = x + 3; column <= lastColumn - 2; column++) {
                        g.drawLine(column, row, column, row);
                        column++;
                    }

                }
                if (oddRow) {
                    oddRow = false;
                } else {
                    oddRow = true;
                }
            }

        }
        int captionOffset = 0;
        if (drawCaption) {
            // The caption moves right by a third of the padding added to the tab: with addWidth 30
            // it starts 5 + 10 = 15 pixels in.
            captionOffset = 5 + addWidth[index] / 3;
        }
        if (captionOffset != 0 && drawCaption) {
            int captionX = captionOffset;
            int captionY = 0;
            // Only a tab taller than its natural height, as in fixed mode, gets a vertical
            // centring offset. A 40-pixel tab with 16-pixel text gets ((40 - 16) >> 1) - 3 = 9.
            if (tabsNeedDisplayHeight != dimension.height) {
                captionY = ((dimension.height - fontHeight) >> 1) - 3;
            }
            g.setColor(Color.black);
            String caption = CaptionList[index];
            int captionWidth = tabsCaptionWidth[index];
            g.drawString(caption, x + captionX, y + 3 + captionY + ascent);
        }
        if (pressed) {
            drawDot(g, x + 3, y + 3, right - 3, bottom - 3);
        }
        // Sunken means black top-left edges and white bottom-right edges; a raised button uses the
        // reverse.
        boolean sunken = pressed || focused;
        if (sunken) {
            g.setColor(Color.black);
        } else {
            g.setColor(Color.white);
        }
        g.drawLine(x, y, x, bottom);
        g.drawLine(x, y, right, y);
        g.drawLine(x + 1, y + 1, x + 1, bottom - 1);
        g.drawLine(x + 1, y + 1, right - 1, y + 1);
        if (sunken) {
            g.setColor(Color.white);
        } else {
            g.setColor(Color.black);
        }
        g.drawLine(right, bottom, x, bottom);
        g.drawLine(right, bottom, right, y);
        if (sunken) {
            g.setColor(Color.white);
        } else {
            g.setColor(Color.gray);
        }
        g.drawLine(right - 1, bottom - 1, right - 1, y + 1);
        g.drawLine(right - 1, bottom - 1, x + 1, bottom - 1);
    }

    /**
     * Dotted rectangle with a dot every second pixel. It is drawn only while the strip has focus
     * and is enabled and visible.
     */
    private void drawDot(Graphics g, int left, int top, int right, int bottom) {
        if (!nowHaveFocus) {
            return;
        }
        boolean enabled = super.isEnabled();
        boolean visible = super.isVisible();
        if (!enabled || !visible) {
            return;
        }
        g.setColor(Color.darkGray);
        for (int x = left; x <= right;) {
            g.drawLine(x, top, x, top);
            g.drawLine(x, bottom, x, bottom);
            x += 2;
        }

        for (int y = top; y <= bottom;) {
            g.drawLine(left, y, left, y);
            g.drawLine(right, y, right, y);
            y += 2;
        }

    }

    /**
     * Left arrow: tip at x + 6, base at x + 9.
     */
    private void drawLeftButton(Graphics g, int x, int y, boolean down) {
        if (g == null) {
            return;
        }
        xpoints = new int[3];
        xpoints[0] = x + 9;
        xpoints[1] = x + 6;
        xpoints[2] = x + 9;
        drawButton(g, x, y, down);
    }

    /**
     * Right arrow: tip at x + 9, base at x + 6.
     */
    private void drawRightButton(Graphics g, int x, int y, boolean down) {
        if (g == null) {
            return;
        }
        xpoints = new int[3];
        xpoints[0] = x + 6;
        xpoints[1] = x + 9;
        xpoints[2] = x + 6;
        drawButton(g, x, y, down);
    }

    /**
     * Draws either one folder tab (share false) or the raised frame around the content area (share
     * true, index unused).
     */
    private void drawTabbedButton(Graphics g, int x, int y, int width, int height, boolean selectedTab, boolean share, int index, int ascent, int fontHeight) {
        int left = x;
        int top = y;
        int w = width;
        int h = height;
        Dimension dimension = share ? null : tabsDisplayDimension[index];
        if (!share) {
            w = dimension.width;
            h = dimension.height;
            // The selected tab grows 2 pixels on every side. A tab at (2, 2) of 60 by 22 is drawn
            // at (0, 0) as 64 by 26, so it covers the frame's top line and looks joined to the
            // content.
            if (selectedTab) {
                left -= 2;
                top -= 2;
                w += 2 * 2;
                h += 2 * 2;
            }
        }
        g.setColor(Color.lightGray);
        g.fillRect(left + 2, top + 2, w - 2, h - 2);
        int right = (left + w) - 1;
        int bottom = (top + h) - 1;
        if (!share) {
            boolean drawCaption = tabsDrawCaption[index];
            int captionOffset = 0;
            if (drawCaption) {
                captionOffset = 5 + addWidth[index] / 3;
            }
            if (captionOffset != 0 && drawCaption) {
                int captionX = captionOffset;
                int captionY = 0;
                if (tabsNeedDisplayHeight != dimension.height) {
                    captionY = ((dimension.height - fontHeight) >> 1) - 3;
                }
                g.setColor(Color.black);
                String caption = CaptionList[index];
                int captionWidth = tabsCaptionWidth[index];
                g.drawString(caption, x + captionX, y + 3 + captionY + ascent);
            }
            if (selectedTab) {
                drawDot(g, left + 3, top + 3, right - 3, bottom - 3);
            }
        }
        // Folder tabs have no bottom edge, and their top corners are cut by starting the white
        // lines one pixel in. The shared frame gets a full four-sided bevel.
        if (!share) {
            g.setColor(Color.white);
            g.drawLine(left + 1, top, right - 1, top);
            g.drawLine(left, top + 1, left, bottom - 1);
            g.drawLine(left + 1, top + 1, right - 1, top + 1);
            g.drawLine(left + 1, top + 1, left + 1, bottom - 1);
            g.setColor(Color.black);
            g.drawLine(right, top + 1, right, bottom - 1);
            g.setColor(Color.gray);
            g.drawLine(right - 1, top + 1, right - 1, bottom);
        } else {
            g.setColor(Color.white);
            g.drawLine(left, top, right, top);
            g.drawLine(left, top, left, bottom);
            g.drawLine(left + 1, top + 1, right - 1, top + 1);
            g.drawLine(left + 1, top + 1, left + 1, bottom - 1);
            g.setColor(Color.black);
            g.drawLine(right, bottom, left, bottom);
            g.drawLine(right, bottom, right, top);
            g.setColor(Color.gray);
            g.drawLine(right - 1, bottom - 1, left + 1, bottom - 1);
            g.drawLine(right - 1, bottom - 1, right - 1, top + 1);
        }
    }

    /**
     * Only code 0 (the before-click check) and code 1 (the click handling) have handlers.
     */
    private void fireEvent(int i) {
        switch (i) {
            case 0:
                doBeforeClick();
                break;

            case 1:
                doClick();
                break;
        }
    }

    /**
     * Arms a fresh initialisation so the next layout selects tab 1. It then paints, or lays out
     * directly when there is no graphics yet, and on failure marks everything dirty again. It
     * loads propertydialog.value[0] into the content area without writing back any earlier page.
     */
    public void firstDisplay() {
        setNeedAgainCallGetTabsDimension();
        isInitialize = true;
        try {
            tabs.AgainSetSelected(1);
        } catch (Exception exception) {
        }
        Graphics graphics = getGraphics();
        if (graphics != null) {
            paint(graphics);
            graphics.dispose();
        } else if (setDisplayDimension() != true) {
            setNeedAgainCallGetTabsDimension();
            isInitialize = true;
        }
        TabInterface tabinterface = propertydialog.value[0];
        propertydialog.currentTab = tabinterface;
        try {
            propertydialog.DoExchange(tabinterface, true);
        } catch (CException cexception) {
            cexception.printStackTrace();
        }
        if (ClientRectangle != null) {
            Rectangle rectangle = ContentPanel.getBounds();
            if (!ClientRectangle.equals(rectangle)) {
                ContentPanel.setBounds(ClientRectangle);
            }
        }
        ShowTabInterface(tabinterface);
    }

    /**
     * Repaints so the dotted focus marks appear.
     */
    public void focusGained(FocusEvent focusevent) {
        nowHaveFocus = true;
        Graphics g = getGraphics();
        if (g != null) {
            paint(g);
            g.dispose();
        }
    }

    public void focusLost(FocusEvent focusevent) {
        nowHaveFocus = false;
        Graphics g = getGraphics();
        if (g != null) {
            paint(g);
            g.dispose();
        }
    }

    /**
     * 0 lets the last checked move proceed; 1 means the current page refused to be left.
     */
    public int getBeforeClickCancelReturnValue() {
        return beforevalue;
    }

    /**
     * Stage three: gives every tab its width and height by TabWidthStyle and decides row breaks or
     * the need for scroll buttons. It then copies the row bounds collected in the vectors into
     * 1-based arrays. DisplayLevel is reallocated as zeros here and must be refilled by InitTabs
     * or AgainLayout before rows are drawn.
     */
    private boolean getCanDisplayDimension() {
        if (!needAgainCallGetCanDisplayDimension) {
            return true;
        }
        if (getTabsNeedDisplayDimension() != true) {
            return false;
        }
        // With no tabs, only the dirty flag is cleared and the previous arrays stay as they were.
        if (needDisplayCount != 0) {
            if (MultiRow) {
                LevelStartIndexVector.removeAllElements();
                LevelEndIndexVector.removeAllElements();
            }
            tabsDisplayDimension = new Dimension[needDisplayCount + 1];
            addWidth = new int[needDisplayCount + 1];
            if (MultiRow) {
                tabsLevel = new int[needDisplayCount + 1];
            }
            if (TabWidthStyle == 0) {
                getJustifiedDimension(true);
            } else if (TabWidthStyle == 1) {
                getJustifiedDimension(false);
            } else if (TabWidthStyle == 2) {
                getFixedDimension();
            }
            if (MultiRow) {
                LevelStartIndex = new int[needLevel + 1];
                LevelEndIndex = new int[needLevel + 1];
                DisplayLevel = new int[needLevel + 1];
                for (int i = 1; i <= needLevel; i++) {
                    int start = ((Integer) LevelStartIndexVector.elementAt(i - 1)).intValue();
                    LevelStartIndex[i] = start;
                    int end = ((Integer) LevelEndIndexVector.elementAt(i - 1)).intValue();
                    LevelEndIndex[i] = end;
                }

                LevelStartIndexVector.removeAllElements();
                LevelEndIndexVector.removeAllElements();
            }
        }
        needAgainCallGetCanDisplayDimension = false;
        return true;
    }

    private String getCaptionInTabs(int index) {
        try {
            Tab tab = tabs.Item(index);
            return tab.getCaption();
        } catch (Exception exception) {
            return "";
        }
    }

    /**
     * Scales a fixed-size setting: divides by 15 with a floor of 5, so 150 gives 10 and 45 gives
     * 5.
     */
    private int getChange(int i) {
        int j = i / 15;
        if (j < 5) {
            j = 5;
        }
        return j;
    }

    /**
     * Moves ContentPanel only when its bounds differ, to avoid needless relayout of the page.
     */
    private void getClientProperties() {
        if (ClientRectangle == null) {
            return;
        }
        Rectangle rectangle = ContentPanel.getBounds();
        if (!ClientRectangle.equals(rectangle)) {
            ContentPanel.setBounds(ClientRectangle);
        }
    }

    /**
     * Fixed mode: every tab is defaultWidth wide, and addWidth records how much padding reaches
     * that width (0 when the caption is wider). Rows or scroll buttons are decided as in
     * getJustifiedDimension, but without stretching.
     */
    private void getFixedDimension() {
        int tabHeight = tabsNeedDisplayHeight;
        defaultWidth = defaultDimension.width;
        if (TabFixedWidth != 0) {
            defaultWidth = getChange(TabFixedWidth);
        }
        if (TabFixedHeight != 0) {
            tabHeight = getChange(TabFixedHeight);
        }
        int availableWidth;
        // The tabbed style keeps 2 pixels free on each side for the enlarged selected tab.
        if (Style == 0) {
            availableWidth = super.getSize().width - 2 * 2;
        } else {
            availableWidth = super.getSize().width;
        }
        if (needDisplayCount != 1) {
            if (!MultiRow) {
                // Button style adds a 2-pixel gap between buttons, so five 80-pixel buttons need
                // 400 + 4 * 2 = 408 pixels.
                int total = 0;
                for (int index = 1; index <= needDisplayCount; index++) {
                    int added = matchWidth(defaultWidth, index);
                    addWidth[index] = added;
                    tabsDisplayDimension[index] = new Dimension(defaultWidth, tabHeight);
                    total += defaultWidth;
                    if (Style == 1) {
                        total += 2;
                    }
                }

                if (Style == 1) {
                    total -= 2;
                }
                if (total > availableWidth) {
                    needDisplayLeftRightButton = true;
                } else {
                    needDisplayLeftRightButton = false;
                }
                return;
            }
            LevelStartIndexVector.addElement(new Integer(1));
            int rowWidth = 0;
            needLevel = 1;
            int rowCount = 0;
            // A tab that would push the row past availableWidth closes the row. With room 300 and
            // 100-pixel buttons, tabs 1 and 2 fill rows of 102 and 204, tab 3 reaches 304, and row
            // 2 starts at tab 3.
            for (int index = 1; index <= needDisplayCount; index++) {
                int added = matchWidth(defaultWidth, index);
                rowWidth += defaultWidth;
                if (rowWidth > availableWidth) {
                    // A tab wider than a whole row gets a row to itself; otherwise index-- makes
                    // the loop place the same tab again as the first of the next row.
                    if (rowCount == 0) {
                        LevelEndIndexVector.addElement(new Integer(index));
                        LevelStartIndexVector.addElement(new Integer(index + 1));
                        tabsLevel[index] = needLevel;
                        tabsDisplayDimension[index] = new Dimension(defaultWidth, tabHeight);
                        addWidth[index] = added;
                    } else {
                        LevelEndIndexVector.addElement(new Integer(index - 1));
                        LevelStartIndexVector.addElement(new Integer(index));
                        index--;
                    }
                    rowCount = 0;
                    rowWidth = 0;
                    if (index != needDisplayCount) {
                        needLevel++;
                    }
                    continue;
                }
                tabsLevel[index] = needLevel;
                addWidth[index] = added;
                tabsDisplayDimension[index] = new Dimension(defaultWidth, tabHeight);
                if (Style == 1) {
                    rowWidth += 2;
                }
                rowCount++;
            }

            LevelEndIndexVector.addElement(new Integer(needDisplayCount));
            return;
        }
        if (MultiRow) {
            tabsLevel[1] = 1;
            needLevel = 1;
            LevelStartIndexVector.addElement(new Integer(1));
            LevelEndIndexVector.addElement(new Integer(1));
        } else {
            needDisplayLeftRightButton = false;
        }
        int added = matchWidth(defaultWidth, 1);
        addWidth[1] = added;
        tabsDisplayDimension[1] = new Dimension(defaultWidth, tabHeight);
    }

    /**
     * Justified and natural modes: each tab is the larger of its natural width and defaultWidth.
     * In single-row mode the total only decides whether scroll buttons appear. In multi-row mode
     * tabs wrap into rows, and with justify each full row and the last row are stretched to
     * exactly availableWidth.
     */
    private void getJustifiedDimension(boolean justify) {
        int tabHeight = tabsNeedDisplayHeight;
        defaultWidth = defaultDimension.width;
        int availableWidth;
        if (Style == 0) {
            availableWidth = super.getSize().width - 2 * 2;
        } else {
            availableWidth = super.getSize().width;
        }
        if (defaultWidth > availableWidth) {
            defaultWidth = availableWidth;
        }
        if (needDisplayCount != 1) {
            if (!MultiRow) {
                int total = 0;
                for (int index = 1; index <= needDisplayCount; index++) {
                    int added = matchWidth(defaultWidth, index);
                    addWidth[index] = added;
                    if (added == 0) {
                        tabsDisplayDimension[index] = new Dimension(tabsNeedDisplayWidth[index], tabHeight);
                        total += tabsNeedDisplayWidth[index];
                    } else {
                        tabsDisplayDimension[index] = new Dimension(defaultWidth, tabHeight);
                        total += defaultWidth;
                    }
                    if (Style == 1) {
                        total += 2;
                    }
                }

                if (Style == 1) {
                    total -= 2;
                }
                if (total > availableWidth) {
                    needDisplayLeftRightButton = true;
                } else {
                    needDisplayLeftRightButton = false;
                }
                return;
            }
            LevelStartIndexVector.addElement(new Integer(1));
            int rowWidth = 0;
            needLevel = 1;
            int rowCount = 0;
            for (int index = 1; index <= needDisplayCount; index++) {
                int added = matchWidth(defaultWidth, index);
                int tabWidth;
                if (added == 0) {
                    tabWidth = tabsNeedDisplayWidth[index];
                } else {
                    tabWidth = defaultWidth;
                }
                rowWidth += tabWidth;
                if (rowWidth > availableWidth) {
                    if (rowCount == 0) {
                        LevelEndIndexVector.addElement(new Integer(index));
                        LevelStartIndexVector.addElement(new Integer(index + 1));
                        tabsLevel[index] = needLevel;
                        tabsDisplayDimension[index] = new Dimension(tabWidth, tabHeight);
                        addWidth[index] = added;
                    } else {
                        // Splits the leftover width evenly, giving the rounding remainder to the
                        // last tab. With room 300, a row of 90 and 90, and next tab 150, each gets
                        // 60 more and becomes 150.
                        if (justify) {
                            // spread the remaining width of the full row over its tabs
                            int usedWidth = rowWidth - tabWidth;
                            // In button style usedWidth already includes the gap after the row's
                            // last button, so 2 is added back.
                            int gap = Style != 0 ? 2 : 0;
                            int extra = ((availableWidth - usedWidth) + gap) / rowCount;
                            for (int n = index - rowCount; n <= index - 1; n++) {
                                if (n != index - 1) {
                                    tabsDisplayDimension[n] = new Dimension(tabsDisplayDimension[n].width + extra, tabHeight);
                                    addWidth[n] += extra;
                                } else {
                                    int lastExtra = (availableWidth - usedWidth + gap) - extra * (rowCount - 1);
                                    tabsDisplayDimension[n] = new Dimension(tabsDisplayDimension[n].width + lastExtra, tabHeight);
                                    addWidth[n] += lastExtra;
                                }
                            }

                        }
                        LevelEndIndexVector.addElement(new Integer(index - 1));
                        LevelStartIndexVector.addElement(new Integer(index));
                        index--;
                    }
                    rowCount = 0;
                    rowWidth = 0;
                    if (index != needDisplayCount) {
                        needLevel++;
                    }
                    continue;
                }
                tabsLevel[index] = needLevel;
                addWidth[index] = added;
                tabsDisplayDimension[index] = new Dimension(tabWidth, tabHeight);
                // Stretches the final row once its last tab is placed; rowWidth has no trailing
                // gap yet. With room 300 and tabs of 60 and 80, extra is 160 / 2 = 80 and the last
                // tab takes the remaining 80, giving 140 and 160.
                if (index == needDisplayCount && justify) {
                    if (rowCount != 0) {
                        int extra = (availableWidth - rowWidth) / (rowCount + 1);
                        for (int n = index - rowCount; n <= index; n++) {
                            if (n != index) {
                                tabsDisplayDimension[n] = new Dimension(tabsDisplayDimension[n].width + extra, tabHeight);
                                addWidth[n] += extra;
                            } else {
                                int lastExtra = availableWidth - rowWidth - extra * rowCount;
                                tabsDisplayDimension[n] = new Dimension(tabsDisplayDimension[n].width + lastExtra, tabHeight);
                                addWidth[n] += lastExtra;
                            }
                        }

                    } else {
                        // A last tab alone on its row takes the full width.
                        tabsDisplayDimension[index] = new Dimension(availableWidth, tabHeight);
                        addWidth[index] += availableWidth - rowWidth;
                    }
                }
                if (Style == 1) {
                    rowWidth += 2;
                }
                rowCount++;
            }

            LevelEndIndexVector.addElement(new Integer(needDisplayCount));
            return;
        }
        if (MultiRow) {
            tabsLevel[1] = 1;
            needLevel = 1;
            LevelStartIndexVector.addElement(new Integer(1));
            LevelEndIndexVector.addElement(new Integer(1));
        } else {
            needDisplayLeftRightButton = false;
        }
        int added = matchWidth(defaultWidth, 1);
        addWidth[1] = added;
        if (added == 0) {
            tabsDisplayDimension[1] = new Dimension(tabsNeedDisplayWidth[1], tabHeight);
        } else {
            tabsDisplayDimension[1] = new Dimension(defaultWidth, tabHeight);
        }
    }

    public boolean getMultiRow() {
        return MultiRow;
    }

    /**
     * Button style, Down key: returns the tab at the same offset in the next level, clamped to
     * that row's end. The first tab maps to the first and the last to the last. With rows 1..4 and
     * 5..7, tab 2 gives 6 and tab 3 gives 7. A tab on the last level maps to itself.
     */
    private int getMultiRowButtonedDownIndex(int index) {
        if (Style == 0 || !MultiRow) {
            return 0;
        }
        int level = tabsLevel[index];
        if (level == needLevel) {
            return index;
        }
        int nextStart = LevelStartIndex[level + 1];
        int nextEnd = LevelEndIndex[level + 1];
        int start = LevelStartIndex[level];
        int end = LevelEndIndex[level];
        boolean found = false;
        int position = 0;
        int count = end - start + 1;
        while (!found && position < count) {
            if (start + position == index) {
                found = true;
            } else {
                position++;
            }
        }

        if (!found) {
            return 0;
        }
        if (position == 0) {
            return nextStart;
        }
        if (position == count - 1) {
            return nextEnd;
        }
        int target = position + nextStart;
        if (target > nextEnd) {
            return nextEnd;
        } else {
            return target;
        }
    }

    /**
     * Button style, Up key: mirror of the Down mapping toward the previous level. With rows 1..4
     * and 5..7, tab 6 gives 2 and tab 7 gives 4. Tabs on level 1 map to themselves.
     */
    private int getMultiRowButtonedUpIndex(int index) {
        if (Style == 0 || !MultiRow) {
            return 0;
        }
        int level = tabsLevel[index];
        if (level == 1) {
            return index;
        }
        int start = LevelStartIndex[level];
        int end = LevelEndIndex[level];
        int previousStart = LevelStartIndex[level - 1];
        int previousEnd = LevelEndIndex[level - 1];
        boolean found = false;
        int position = 0;
        int count = end - start + 1;
        while (!found && position < count) {
            if (start + position == index) {
                found = true;
            } else {
                position++;
            }
        }

        if (!found) {
            return 0;
        }
        if (position == 0) {
            return previousStart;
        }
        if (position == count - 1) {
            return previousEnd;
        }
        int target = position + previousStart;
        if (target > previousEnd) {
            return previousEnd;
        } else {
            return target;
        }
    }

    /**
     * Returns the first index of the scroll position where `index` is the last fully visible tab,
     * summing widths backwards within the width left after the 32-pixel buttons. With 200 pixels
     * free and 80-pixel tabs, index 4 gives 3. Returns `index` when it alone fills the space, and
     * 0 when tabs 1..index all fit.
     */
    private int getOneLineStartIndex(int index) {
        if (MultiRow || index < 1 || index > needDisplayCount) {
            return 0;
        }
        if (!needDisplayLeftRightButton) {
            return 0;
        }
        int available = super.getSize().width - 32;
        if (Style == 0) {
            available -= 4;
        }
        int width = tabsDisplayDimension[index].width;
        if (width >= available) {
            return index;
        }
        boolean full = false;
        int n = index - 1;
        int total = width;
        if (Style == 1) {
            total += 2;
        }
        while (n >= 1 && !full) {
            total += tabsDisplayDimension[n].width;
            if (total > available) {
                full = true;
            } else {
                n--;
            }
            if (Style == 1) {
                total += 2;
            }
        }

        if (!full) {
            return 0;
        } else {
            return n + 1;
        }
    }

    /**
     * Makes `index` the first visible tab, but never scrolls past the position that shows the last
     * tab fully. If that position is 3, index 4 gives 3 and index 2 gives 2.
     */
    private int getOneLineStartIndexForStart(int index) {
        if (MultiRow || index < 1 || index > needDisplayCount) {
            return 0;
        }
        if (!needDisplayLeftRightButton) {
            return 0;
        }
        int lastStart = getOneLineStartIndex(needDisplayCount);
        if (index >= lastStart) {
            return lastStart;
        } else {
            return index;
        }
    }

    /**
     * Returns null with no tabs; otherwise whatever Tabs.Item yields for the selection.
     */
    public Tab getSelectedItem() throws Exception {
        Tab tab = null;
        if (needDisplayCount == 0) {
            return tab;
        } else {
            tab = tabs.Item(selected);
            return tab;
        }
    }

    /**
     * Sizes the caption and tooltip arrays to count + 1, so indexes 1..count are used.
     * TabsRectangle entries are created up front because setDisplayDimension only mutates their
     * fields.
     */
    private void getSpaceForTabsDimension(int count) {
        count++;
        tabsImageIndex = new int[count];
        tabsCaptionWidth = new int[count];
        tabsDrawCaption = new boolean[count];
        CaptionList = new String[count];
        tabsToolTipTextWidth = new int[count];
        tabsDisplayToolTipText = new boolean[count];
        ToolTipTextList = new String[count];
        TabsRectangle = new Rectangle[count];
        TabsBounds = new HalcVector(count - 1);
        for (int i = 0; i < count; i++) {
            TabsRectangle[i] = new Rectangle(0, 0, 0, 0);
        }

    }

    public int getStyle() {
        return Style;
    }

    public int getTabFixedHeight() {
        return TabFixedHeight;
    }

    public int getTabFixedWidth() {
        return TabFixedWidth;
    }

    public int getTabWidthStyle() {
        return TabWidthStyle;
    }

    /**
     * Tabbed style, Up key: the selection lives in the bottom row, and this returns the tab at the
     * same offset in the row drawn just above, clamped to its end. Because the caller then moves
     * that row to the bottom, repeated Up swaps the last two rows back and forth. Returns 0, which
     * the caller ignores, with a single row.
     */
    private int getTabbedMultiUpIndex(int index) {
        if (needLevel == 1) {
            return 0;
        }
        int level = DisplayLevel[needLevel];
        int upperLevel = DisplayLevel[needLevel - 1];
        int start = LevelStartIndex[level];
        int end = LevelEndIndex[level];
        int upperStart = LevelStartIndex[upperLevel];
        int upperEnd = LevelEndIndex[upperLevel];
        boolean found = false;
        int position = 0;
        int count = end - start + 1;
        while (!found && position < count) {
            if (start + position == index) {
                found = true;
            } else {
                position++;
            }
        }

        if (!found) {
            return 0;
        }
        if (position == 0) {
            return upperStart;
        }
        if (position == count - 1) {
            return upperEnd;
        }
        int target = position + upperStart;
        if (target > upperEnd) {
            return upperEnd;
        } else {
            return target;
        }
    }

    public Tabs getTabs() {
        return tabs;
    }

    /**
     * Stage one: counts tabs and measures every caption with the current font. The default tab
     * size is set to 2.5 font heights wide, so a 15-pixel font gives (75 >> 1) = 37.
     */
    private boolean getTabsDimension() {
        if (!needAgainCallGetTabsDimension) {
            return true;
        }
        Font font = super.getFont();
        if (font == null) {
            return false;
        }
        FontMetrics fontmetrics = super.getFontMetrics(font);
        if (fontmetrics == null) {
            return false;
        }
        int count = getTabsNumber();
        needDisplayCount = count;
        // With zero tabs only the count is refreshed; the arrays from an earlier layout remain.
        if (count == 0) {
            needAgainCallGetTabsDimension = false;
            return true;
        }
        tabsCaptionHeight = fontmetrics.getHeight();
        tabsHeight = tabsCaptionHeight;
        isFont = true;
        defaultDimension = new Dimension((5 * tabsHeight) >> 1, tabsHeight);
        getSpaceForTabsDimension(count);
        for (int n = 1; n <= count; n++) {
            String text = getCaptionInTabs(n);
            // An empty caption is neither drawn nor counted toward the tab's width.
            if (text.equals(""))
            {
                tabsDrawCaption[n] = false;
            } else {
                tabsDrawCaption[n] = true;
            }
            int width = fontmetrics.stringWidth(text);
            tabsCaptionWidth[n] = width;
            CaptionList[n] = text;
            text = getToolTipTextInTabs(n);
            if (text.equals("")) {
                tabsDisplayToolTipText[n] = false;
            } else {
                tabsDisplayToolTipText[n] = true;
            }
            tabsToolTipTextWidth[n] = 0;
            ToolTipTextList[n] = text;
        }

        needAgainCallGetTabsDimension = false;
        return true;
    }

    /**
     * Stage two: the natural width is 10 plus the caption width, so a 42-pixel caption gives 52. A
     * captionless tab is 10 wide.
     */
    private boolean getTabsNeedDisplayDimension() {
        if (!needAgainCallGetTabsNeedDisplayDimension) {
            return true;
        }
        if (getTabsDimension() != true) {
            return false;
        }
        if (needDisplayCount != 0) {
            tabsNeedDisplayHeight = tabsHeight + 6;
            tabsNeedDisplayWidth = new int[needDisplayCount + 1];
            for (int i = 1; i <= needDisplayCount; i++) {
                int width = 2 * space;
                if (tabsDrawCaption[i]) {
                    width += tabsCaptionWidth[i];
                }
                tabsNeedDisplayWidth[i] = width;
            }

        }
        needAgainCallGetTabsNeedDisplayDimension = false;
        return true;
    }

    /**
     * Any failure of the collection counts as zero tabs.
     */
    private int getTabsNumber() {
        try {
            return tabs.getCount();
        } catch (Exception exception) {
            return 0;
        }
    }

    // Tool tips are not supported; every tab gets an empty text.
    private String getToolTipTextInTabs(int i) {
        return "";
    }

    /**
     * Handles tab navigation keys. In tabbed style a move first runs the before-click check and is
     * abandoned if refused. In button style arrows only move currentKeyIndex, and Space or Enter
     * commits it through the same check. The repaint happens before the click handling loads the
     * page.
     */
    public void keyPressed(KeyEvent keyevent)
    {
        int keyCode = keyevent.getKeyCode();
        // Space and Enter pass, as do End through Down, which are consecutive codes in KeyEvent:
        // End, Home, Left, Up, Right, Down.
        if (keyCode != KeyEvent.VK_SPACE && keyCode != KeyEvent.VK_ENTER && (keyCode < KeyEvent.VK_END || keyCode > KeyEvent.VK_DOWN)) {
            return;
        }
        if (needDisplayCount == 0) {
            return;
        }
        boolean activate = false;
        if (keyCode == KeyEvent.VK_SPACE || keyCode == KeyEvent.VK_ENTER) {
            activate = true;
        }
        boolean clicked = false;
        boolean repaint = false;
        // Tabbed style: the arrows, Home and End switch tabs immediately, and each move first runs
        // the before-click check, which may cancel it. Down and Up outside multi-row do
        // nothing.
        if (Style == 0 && keyCode >= KeyEvent.VK_END && keyCode <= KeyEvent.VK_RIGHT) {
            if (MultiRow) {
                if (selected != 1 && keyCode == KeyEvent.VK_LEFT) {
                    CallBeforeClickCancelEvent();
                    if (getBeforeClickCancelReturnValue() != 0) {
                        return;
                    }
                    TabbedMultiRowChangeDisplayLevel(selected - 1);
                    repaint = true;
                    clicked = true;
                } else if (selected != needDisplayCount && keyCode == KeyEvent.VK_RIGHT) {
                    CallBeforeClickCancelEvent();
                    if (getBeforeClickCancelReturnValue() != 0) {
                        return;
                    }
                    TabbedMultiRowChangeDisplayLevel(selected + 1);
                    repaint = true;
                    clicked = true;
                } else if (needLevel != 1 && keyCode == KeyEvent.VK_UP) {
                    CallBeforeClickCancelEvent();
                    if (getBeforeClickCancelReturnValue() != 0) {
                        return;
                    }
                    TabbedMultiRowChangeDisplayLevel(getTabbedMultiUpIndex(selected));
                    repaint = true;
                    clicked = true;
                } else if (selected != 1 && keyCode == KeyEvent.VK_HOME) {
                    CallBeforeClickCancelEvent();
                    if (getBeforeClickCancelReturnValue() != 0) {
                        return;
                    }
                    TabbedMultiRowChangeDisplayLevel(1);
                    repaint = true;
                    clicked = true;
                } else if (selected != needDisplayCount && keyCode == KeyEvent.VK_END) {
                    CallBeforeClickCancelEvent();
                    if (getBeforeClickCancelReturnValue() != 0) {
                        return;
                    }
                    TabbedMultiRowChangeDisplayLevel(needDisplayCount);
                    repaint = true;
                    clicked = true;
                }
            } else if (!MultiRow && (keyCode == KeyEvent.VK_LEFT || keyCode == KeyEvent.VK_RIGHT || keyCode == KeyEvent.VK_END || keyCode == KeyEvent.VK_HOME)) {
                // Visible range without a clipped last tab; a selection outside it scrolls the
                // row.
                int visibleStart = startIndex;
                int visibleEnd = endIndex;
                if (isHalf) {
                    visibleEnd--;
                }
                if (selected != 1 && keyCode == KeyEvent.VK_LEFT) {
                    CallBeforeClickCancelEvent();
                    if (getBeforeClickCancelReturnValue() != 0) {
                        return;
                    }
                    selected--;
                    clicked = true;
                } else if (selected != needDisplayCount && keyCode == KeyEvent.VK_RIGHT) {
                    CallBeforeClickCancelEvent();
                    if (getBeforeClickCancelReturnValue() != 0) {
                        return;
                    }
                    selected++;
                    clicked = true;
                } else if (selected != 1 && keyCode == KeyEvent.VK_HOME) {
                    CallBeforeClickCancelEvent();
                    if (getBeforeClickCancelReturnValue() != 0) {
                        return;
                    }
                    selected = 1;
                    clicked = true;
                } else if (selected != needDisplayCount && keyCode == KeyEvent.VK_END) {
                    CallBeforeClickCancelEvent();
                    if (getBeforeClickCancelReturnValue() != 0) {
                        return;
                    }
                    selected = needDisplayCount;
                    clicked = true;
                }
                if (clicked) {
                    if (needDisplayLeftRightButton && (selected < visibleStart || selected > visibleEnd)) {
                        if (selected < visibleStart) {
                            startIndex = getOneLineStartIndexForStart(selected);
                        } else if (selected > visibleEnd) {
                            startIndex = getOneLineStartIndex(selected);
                        }
                    }
                    repaint = true;
                }
            }
        } else if (Style == 1) {
            // Button style never asks the page here; only committing with Space or Enter does.
            if (currentKeyIndex != 1 && keyCode == KeyEvent.VK_LEFT) {
                currentKeyIndex--;
                repaint = true;
            } else if (currentKeyIndex != needDisplayCount && keyCode == KeyEvent.VK_RIGHT) {
                currentKeyIndex++;
                repaint = true;
            } else if (currentKeyIndex != 1 && keyCode == KeyEvent.VK_HOME) {
                currentKeyIndex = 1;
                repaint = true;
            } else if (currentKeyIndex != needDisplayCount && keyCode == KeyEvent.VK_END) {
                currentKeyIndex = needDisplayCount;
                repaint = true;
            }
            // Keeps the keyboard cursor scrolled into view.
            if (repaint && !MultiRow && needDisplayLeftRightButton) {
                int visibleStart = startIndex;
                int visibleEnd = endIndex;
                if (isHalf) {
                    visibleEnd--;
                }
                if (currentKeyIndex < visibleStart || currentKeyIndex > visibleEnd) {
                    if (currentKeyIndex < visibleStart) {
                        startIndex = getOneLineStartIndexForStart(currentKeyIndex);
                    } else if (currentKeyIndex > visibleEnd) {
                        startIndex = getOneLineStartIndex(currentKeyIndex);
                    }
                }
            }
            // && binds tighter than ||: this branch covers every key in single-row mode, plus
            // Left, Right, Home and End in multi-row mode, where they have already moved the
            // cursor. Only single-row Space or Enter acts inside it.
            if (!MultiRow || keyCode != KeyEvent.VK_UP && keyCode != KeyEvent.VK_DOWN && !activate) {
                if (!MultiRow && activate) {
                    // Committing the button that is already selected skips the check and the page
                    // reload.
                    if (selected != currentKeyIndex) {
                        CallBeforeClickCancelEvent();
                        if (getBeforeClickCancelReturnValue() != 0) {
                            return;
                        }
                        clicked = true;
                    }
                    if (needDisplayLeftRightButton) {
                        int visibleStart = startIndex;
                        int visibleEnd = endIndex;
                        if (isHalf) {
                            visibleEnd--;
                        }
                        if (currentKeyIndex < visibleStart || currentKeyIndex > visibleEnd) {
                            if (currentKeyIndex < visibleStart) {
                                startIndex = getOneLineStartIndexForStart(currentKeyIndex);
                            } else if (currentKeyIndex > visibleEnd) {
                                startIndex = getOneLineStartIndex(currentKeyIndex);
                            }
                        }
                    }
                    selected = currentKeyIndex;
                    repaint = true;
                }
            } else if (keyCode == KeyEvent.VK_UP) {
                int upIndex = getMultiRowButtonedUpIndex(currentKeyIndex);
                if (upIndex != currentKeyIndex) {
                    currentKeyIndex = upIndex;
                    repaint = true;
                }
            } else if (keyCode == KeyEvent.VK_DOWN) {
                int downIndex = getMultiRowButtonedDownIndex(currentKeyIndex);
                if (downIndex != currentKeyIndex) {
                    currentKeyIndex = downIndex;
                    repaint = true;
                }
            } else if (activate) {
                if (selected != currentKeyIndex) {
                    CallBeforeClickCancelEvent();
                    if (getBeforeClickCancelReturnValue() != 0) {
                        return;
                    }
                    clicked = true;
                }
                selected = currentKeyIndex;
                repaint = true;
            }
        }
        // Repaint first so the new selection is visible before the pages are exchanged.
        if (repaint) {
            setNeedAgainCallSetDisplayDimension();
            Graphics g = getGraphics();
            if (g != null) {
                paint(g);
                g.dispose();
            }
        }
        if (clicked) {
            ClickEvent(true);
        }
    }

    public void keyReleased(KeyEvent keyevent) {
    }

    public void keyTyped(KeyEvent keyevent) {
    }

    /**
     * Padding needed to reach `width`: natural 30 and width 37 give 7; a tab at least as wide gets
     * 0.
     */
    private int matchWidth(int width, int index) {
        if (tabsNeedDisplayWidth[index] >= width) {
            return 0;
        } else {
            return width - tabsNeedDisplayWidth[index];
        }
    }

    public void mouseClicked(MouseEvent mouseevent) {
    }

    public void mouseDragged(MouseEvent mouseevent) {
    }

    public void mouseEntered(MouseEvent mouseevent) {
    }

    public void mouseExited(MouseEvent mouseevent) {
    }

    public void mouseMoved(MouseEvent mouseevent) {
    }

    /**
     * Takes focus, then gives the scroll buttons priority over tabs. A press on a tab runs the
     * before-click check and, if allowed, selects and repaints. The page itself is exchanged later
     * in mouseReleased through mouseupClick.
     */
    public void mousePressed(MouseEvent mouseevent)
    {
        mouseupClick = false;
        int x = mouseevent.getX();
        int y = mouseevent.getY();
        requestFocus();
        boolean click = false;
        boolean needsetdisplaydimension = true;
        boolean found = false;
        if (!MultiRow && needDisplayLeftRightButton)
        {
            // Left scroll moves back one tab, stopping at tab 1.
            if (LeftButtonRectangle.contains(x, y))
            {
                if (startIndex != 1)
                {
                    startIndex--;
                }
                LeftButtonDown = true;
                if (needsetdisplaydimension)
                {
                    setNeedAgainCallSetDisplayDimension();
                }
                Graphics g = getGraphics();
                if (g != null)
                {
                    paint(g);
                    g.dispose();
                }
                return;
            }
            if (RightButtonRectangle.contains(x, y))
            {
                // Right scroll jumps so a clipped last tab becomes fully visible, or advances one
                // tab unless the last tab is already shown.
                if (isHalf)
                {
                    startIndex = getOneLineStartIndex(endIndex);
                }
                else if (endIndex != needDisplayCount)
                {
                    startIndex++;
                }
                RightButtonDown = true;
                if (needsetdisplaydimension)
                {
                    setNeedAgainCallSetDisplayDimension();
                }
                Graphics g = getGraphics();
                if (g != null)
                {
                    paint(g);
                    g.dispose();
                }
                return;
            }
        }
        int index = 1;
        while (index <= needDisplayCount && !found)
        {
            Rectangle rectangle = tabsDisplayRectangle[index];
            if (rectangle != null && rectangle.contains(x, y))
            {
                found = true;
            }
            else
            {
                index++;
            }
        }
        if (found)
        {
            fireEvent(10);
            // The check also runs for the tab that is already selected, so the page written
            // back later is the current one.
            CallBeforeClickCancelEvent();
            if (getBeforeClickCancelReturnValue() != 0)
            {
                return;
            }
            beginBeforeClickEvent = true;
        }
        boolean changeTab = false;
        if (Style == 0)
        {
            if (found)
            {
                if (MultiRow)
                {
                    TabbedMultiRowChangeDisplayLevel(index);
                }
                else
                {
                    // Clicking the clipped last tab also scrolls it fully into view.
                    if (index == endIndex && isHalf && needDisplayLeftRightButton)
                    {
                        startIndex = getOneLineStartIndex(index);
                    }
                    selected = index;
                }
                changeTab = true;
                click = true;
            }
        }
        else
        {
            if (found)
            {
                click = true;
            }
            // In button style, clicking the already selected button still reloads its page on
            // release, but does not repaint.
            if (found && index != selected)
            {
                selected = index;
                currentKeyIndex = index;
                if (!MultiRow)
                {
                    if (index == endIndex && isHalf && needDisplayLeftRightButton)
                    {
                        startIndex = getOneLineStartIndex(index);
                    }
                }
                else
                {
                    needsetdisplaydimension = false;
                }
                changeTab = true;
            }
        }
        if (changeTab)
        {
            if (needsetdisplaydimension)
            {
                setNeedAgainCallSetDisplayDimension();
            }
            Graphics g = getGraphics();
            if (g != null)
            {
                paint(g);
                g.dispose();
            }
        }
        if (click)
        {
            mouseupClick = true;
        }
    }
    
    /**
     * Releases any held scroll button with a repaint. When the press landed on a tab, it runs the
     * click handling regardless of where the mouse is released.
     */
    public void mouseReleased(MouseEvent me)
    {
        int i = 1;
        boolean repaint = false;
        if (LeftButtonDown)
        {
            LeftButtonDown = false;
            repaint = true;
        }
        if (RightButtonDown)
        {
            RightButtonDown = false;
            repaint = true;
        }
        if (repaint)
        {
            Graphics g = getGraphics();
            if (g != null)
            {
                paint(g);
                g.dispose();
            }
        }
        int x = me.getX();
        int y = me.getY();
        boolean choiceTab = false;
        int index = 1;
        while (index <= needDisplayCount && !choiceTab)
        {
            Rectangle rectangle = tabsDisplayRectangle[index];
            if (rectangle != null && rectangle.contains(x, y))
            {
                choiceTab = true;
            }
            else
            {
                index++;
            }
        }
        if (choiceTab)
        {
            // Release position is kept only when it is over a tab.
            mouseEventX = me.getX();
            mouseEventY = me.getY();
            if (i != 0)
            {
                fireEvent(12);
            }
        }
        if (mouseupClick)
        {
            if (i != 0)
            {
                ClickEvent(true);
            }
            fireEvent(11);
        }
    }

    /**
     * Draws nothing while appwindowallcomponent.CreateState is true. Otherwise it draws into the
     * offscreen image when one can be made, or straight onto g when not. Each paint also tells the
     * Tabs collection the current selection.
     */
    public void paint(Graphics g) {
        if (appwindowallcomponent.CreateState == true) {
            return;
        }
        if (validateImage(getSize().width, getSize().height) == true) {
            Graphics g1 = offscreen.getGraphics();
            draw(g1);
            g.drawImage(offscreen, 0, 0, this);
            g1.dispose();
        } else {
            draw(g);
        }
        try {
            if (tabs != null && selected != 0) {
                tabs.AgainSetSelected(selected);
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Moving the strip only marks the rectangles dirty. A size change reruns the whole layout,
     * which is why the old bounds are read before super.setBounds.
     */
    public void setBounds(int x, int y, int width, int height) {
        setNeedAgainCallSetDisplayDimension();
        Rectangle rectangle = getBounds();
        super.setBounds(x, y, width, height);
        if (appwindowallcomponent.CreateState == true) {
            return;
        }
        int oldWidth = rectangle.width;
        int oldHeight = rectangle.height;
        if (width == oldWidth && height == oldHeight) {
            return;
        }
        AgainLayout();
    }

    /**
     * Stage four, run on every draw: places each drawn tab, the scroll-button gap, ShareRectangle
     * and ClientRectangle. It also computes full, unclipped bounds for every tab and passes them
     * to tabs.setVBBounds. InitTabs and MustDisplaySelected run here, after stage three, because
     * they depend on row counts.
     */
    private boolean setDisplayDimension() {
        Dimension dimension = super.getSize();
        Point point = super.getLocation();
        if (getCanDisplayDimension() != true) {
            return false;
        }
        if (dimension == null) {
            return false;
        }
        InitTabs();
        MustDisplaySelected();
        boolean done = false;
        if (needDisplayCount != 0) {
            int x;
            int y;
            int right;
            int bottom;
            // Tabbed style insets 2 pixels on each side for the enlarged selected tab.
            if (Style == 0) {
                x = 0 + 2;
                y = 0 + 2;
                right = dimension.width - 2;
                bottom = dimension.height - 2;
            } else {
                x = 0;
                y = 0;
                right = dimension.width;
                bottom = dimension.height;
            }
            tabsDisplayRectangle = new Rectangle[needDisplayCount + 1];
            for (int n = 0; n <= needDisplayCount; n++) {
                tabsDisplayRectangle[n] = null;
            }

            if (!MultiRow) {
                if (needDisplayLeftRightButton) {
                    right -= 32;
                } else {
                    startIndex = 1;
                }
                isHalf = true;
                isEnd = false;
                if (startIndex == 1) {
                    isFirst = true;
                } else {
                    isFirst = false;
                }
                if (startIndex == needDisplayCount) {
                    isEnd = true;
                } else {
                    isEnd = false;
                }
                int index = startIndex;
                int tabHeight = tabsDisplayDimension[index].height;
                // Tabs are placed left to right from startIndex. The first tab that does not fit
                // is clipped to the remaining width: with right at 300 and x at 250, an 80-pixel
                // tab gets 50. That tab becomes endIndex.
                while (index <= needDisplayCount && done == false) {
                    int width = tabsDisplayDimension[index].width;
                    if (x + width <= right) {
                        tabsDisplayRectangle[index] = new Rectangle(x, y, width, tabHeight);
                        if (x + width == right) {
                            isHalf = false;
                            if (index == needDisplayCount) {
                                isEnd = true;
                            }
                            done = true;
                        } else {
                            index++;
                            if (Style == 1) {
                                x += 2;
                            }
                        }
                        x += width;
                    } else {
                        if (index == startIndex) {
                            isHalf = false;
                        }
                        if (index == startIndex && index == needDisplayCount) {
                            isEnd = true;
                        }
                        tabsDisplayRectangle[index] = new Rectangle(x, y, right - x, tabHeight);
                        done = true;
                    }
                }
                if (needDisplayLeftRightButton && index > needDisplayCount) {
                    isEnd = true;
                }
                endIndex = index;
                if (endIndex > needDisplayCount) {
                    endIndex = needDisplayCount;
                }
                if (isEnd) {
                    endIndex = needDisplayCount;
                }
                int gap = 0;
                if (Style != 0) {
                    gap = 2;
                }
                // Content area below the row, inset by 4. With height 200, y 2 and a 22-pixel
                // tabbed row, remaining is 176, the client height is 168 and the frame starts at y
                // 24. A client height that would be 0 or less is replaced by 24.
                int remaining = dimension.height - (y + tabHeight + gap);
                if (remaining > 0) {
                    int margin = 4 * 2;
                    int clientHeight = remaining - margin;
                    if (clientHeight > 0)
                    {
                        ClientRectangle = new Rectangle(point.x + 4, point.y + (y + tabHeight + gap) + 4, dimension.width - 2 * 4, clientHeight);
                    } else {
                        ClientRectangle = new Rectangle(point.x + 4, point.y + (y + tabHeight + gap) + 4, dimension.width - 2 * 4, 24);
                    }
                    ShareRectangle = new Rectangle(0, y + tabHeight + gap, dimension.width, remaining);
                } else {
                    ClientRectangle = new Rectangle(point.x + 4, point.y + (dimension.height - remaining), dimension.width - 2 * 4, 24);
                    ShareRectangle = null;
                }
            } else {
                int tabHeight = tabsDisplayDimension[1].height;
                // Rows are drawn in DisplayLevel order from the top, each restarting at the left
                // edge.
                for (int row = 1; row <= needLevel; row++) {
                    int level = DisplayLevel[row];
                    int first = LevelStartIndex[level];
                    int last = LevelEndIndex[level];
                    int rowX;
                    if (Style == 0) {
                        rowX = 2;
                    } else {
                        rowX = 0;
                    }
                    for (int n = first; n <= last; n++) {
                        int width = tabsDisplayDimension[n].width;
                        if (rowX + width <= right) // fits
                        {
                            tabsDisplayRectangle[n] = new Rectangle(rowX, y, width, tabHeight);
                            rowX += width;
                            if (Style == 1) {
                                rowX += 2;
                            }
                        } else {
                            tabsDisplayRectangle[n] = new Rectangle(rowX, y, right - rowX, tabHeight);
                        }
                    }

                    y += tabHeight;
                    if (Style == 1) {
                        y += 2;
                    }
                }

                int gap = 0;
                if (Style != 0) {
                    gap = 2;
                }
                // With height 200 and three 22-pixel tabbed rows, remaining is 198 - 66 = 132, and
                // the frame starts at y 68, right under the rows.
                int remaining = bottom - (tabHeight + gap) * needLevel;
                if (remaining > 0) {
                    int margin = 4 * 2;
                    int clientHeight = remaining - margin;
                    if (clientHeight > 0) {
                        ClientRectangle = new Rectangle(point.x + 4, point.y + (dimension.height - remaining) + 4, dimension.width - 2 * 4, clientHeight);
                    } else {
                        ClientRectangle = new Rectangle(point.x + 4, point.y + (dimension.height - remaining) + 4, dimension.width - 2 * 4, 24);
                    }
                    ShareRectangle = new Rectangle(0, dimension.height - remaining, dimension.width, remaining);
                } else {
                    ClientRectangle = new Rectangle(point.x + 4, point.y + (dimension.height - remaining) + 4, dimension.width - 2 * 4, 24);
                    ShareRectangle = null;
                }
            }
        } else {
            ClientRectangle = new Rectangle(point.x + 4, point.y + 4, dimension.width - 2 * 4, dimension.height - 2 * 4);
            ShareRectangle = new Rectangle(0, 0, dimension.width, dimension.height);
        }
        int rowY = 0;
        if (needDisplayCount != 0) {
            int tabHeight;
            if (MultiRow) {
                tabHeight = tabsDisplayRectangle[1].height;
            } else {
                tabHeight = tabsDisplayRectangle[startIndex].height;
            }
            // TabsRectangle keeps every tab's full size, unlike the clipped tabsDisplayRectangle.
            if (!MultiRow) {
                if (!needDisplayLeftRightButton) {
                    rowY = tabsDisplayRectangle[1].y;
                    for (int n = 1; n <= needDisplayCount; n++) {
                        TabsRectangle[n].x = tabsDisplayRectangle[n].x;
                        TabsRectangle[n].y = rowY;
                        TabsRectangle[n].height = tabHeight;
                        TabsRectangle[n].width = tabsDisplayRectangle[n].width;
                    }

                    TabsRectangle[needDisplayCount].width = tabsDisplayDimension[needDisplayCount].width;
                } else {
                    rowY = tabsDisplayRectangle[startIndex].y;
                    for (int n = startIndex; n <= endIndex; n++) {
                        TabsRectangle[n].x = tabsDisplayRectangle[n].x;
                        TabsRectangle[n].y = rowY;
                        TabsRectangle[n].width = tabsDisplayRectangle[n].width;
                        TabsRectangle[n].height = tabHeight;
                    }

                    // Tabs past endIndex continue off to the right, as if the clipped tab's hidden
                    // part ended at the buttons.
                    int buttonsX = dimension.width - 32;
                    TabsRectangle[endIndex].width = tabsDisplayDimension[endIndex].width;
                    int nextX = (buttonsX + TabsRectangle[endIndex].width) - tabsDisplayRectangle[endIndex].width;
                    for (int n = endIndex + 1; n <= needDisplayCount; n++) {
                        if (Style == 1) {
                            nextX += 2;
                        }
                        TabsRectangle[n].x = nextX;
                        TabsRectangle[n].y = rowY;
                        TabsRectangle[n].height = tabHeight;
                        TabsRectangle[n].width = tabsDisplayDimension[n].width;
                        nextX += TabsRectangle[n].width;
                    }

                    // Tabs scrolled off to the left get negative x values, stacked leftward from
                    // 0.
                    if (startIndex != 1) {
                        int previousX = 0;
                        for (int n = startIndex - 1; n >= 1; n--) {
                            if (Style == 1) {
                                previousX -= 2;
                            }
                            TabsRectangle[n].y = rowY;
                            TabsRectangle[n].height = tabHeight;
                            TabsRectangle[n].width = tabsDisplayDimension[n].width;
                            previousX -= TabsRectangle[n].width;
                            TabsRectangle[n].x = previousX;
                        }

                    }
                }
            } else {
                for (int n = 1; n <= needDisplayCount; n++) {
                    TabsRectangle[n].x = tabsDisplayRectangle[n].x;
                    TabsRectangle[n].y = tabsDisplayRectangle[n].y;
                    TabsRectangle[n].height = tabHeight;
                    if (tabsDisplayRectangle[n].width > tabsDisplayDimension[n].width) {
                        TabsRectangle[n].width = tabsDisplayRectangle[n].width;
                    } else {
                        TabsRectangle[n].width = tabsDisplayDimension[n].width;
                    }
                }

            }
            // Each entry is {left, top, width, height} in the parent's coordinates, all tabs
            // sharing the first tab's height.
            double rowHeight = TabsRectangle[1].height;
            TabsBounds.removeAllElements();
            for (int n = 1; n <= needDisplayCount; n++) {
                double tabLeft = TabsRectangle[n].x + point.x;
                double tabTop = TabsRectangle[n].y + point.y;
                double tabWidth = TabsRectangle[n].width;
                double bounds[] = new double[4];
                bounds[0] = tabLeft;
                bounds[1] = tabTop;
                bounds[2] = tabWidth;
                bounds[3] = rowHeight;
                TabsBounds.addElement(bounds);
            }

            try {
                tabs.setVBBounds(TabsBounds);
            } catch (Exception exception) {
            }
        }
        needAgainCallSetDisplayDimension = false;
        getClientProperties();
        return true;
    }

    /**
     * New font metrics change every caption size, so the whole layout is redone.
     */
    public void setFont(Font font) {
        super.setFont(font);
        if (appwindowallcomponent.CreateState == true) {
            return;
        } else {
            AgainLayout();
            return;
        }
    }

    /**
     * While CreateState is true the value is only stored. Otherwise stages three and four are
     * redone and the selection returns to tab 1 on the next paint.
     */
    public void setMultiRow(boolean multiRow) {
        if (multiRow == MultiRow) {
            return;
        }
        if (appwindowallcomponent.CreateState == true) {
            MultiRow = multiRow;
            return;
        }
        MultiRow = multiRow;
        isInitialize = true;
        setNeedAgainCallGetCanDisplayDimension();
        Graphics g = getGraphics();
        if (g != null) {
            paint(g);
            g.dispose();
        }
    }
    
    /**
     * Each marker also marks the following stage, so marking stage one dirty marks all four: tab
     * dimensions, natural dimensions, displayable dimensions, display rectangles.
     */
    private void setNeedAgainCallGetCanDisplayDimension()
    {
        needAgainCallGetCanDisplayDimension = true;
        setNeedAgainCallSetDisplayDimension();
    }

    private void setNeedAgainCallGetTabsDimension() {
        needAgainCallGetTabsDimension = true;
        setNeedAgainCallGetTabsNeedDisplayDimension();
    }

    private void setNeedAgainCallGetTabsNeedDisplayDimension() {
        needAgainCallGetTabsNeedDisplayDimension = true;
        setNeedAgainCallGetCanDisplayDimension();
    }

    private void setNeedAgainCallSetDisplayDimension() {
        needAgainCallSetDisplayDimension = true;
    }

    /**
     * After relaying out, it reruns the click handling so the current page is reloaded and
     * ContentPanel is resized to the new client area.
     */
    public void setStyle(int i) throws Exception {
        if (i == Style) {
            return;
        }
        if (appwindowallcomponent.CreateState == true) {
            Style = i;
            return;
        }
        if (i != 0 && i != 1) {
            Exception exception = new Exception("380:Invalid property value");
            throw exception;
        }
        Style = i;
        isInitialize = true;
        setNeedAgainCallGetCanDisplayDimension();
        Graphics g = getGraphics();
        if (g != null) {
            paint(g);
            g.dispose();
        }
        ClickEvent(false);
    }

    /**
     * Only fixed-width mode uses this value, so other modes skip the relayout.
     */
    public void setTabFixedHeight(int i) throws Exception {
        if (i == TabFixedHeight) {
            return;
        }
        TabFixedHeight = i;
        if (appwindowallcomponent.CreateState == true) {
            return;
        }
        if (TabWidthStyle == 2) {
            AgainLayout();
        }
    }

    public void setTabFixedWidth(int i) throws Exception {
        if (i == TabFixedWidth) {
            return;
        }
        TabFixedWidth = i;
        if (appwindowallcomponent.CreateState == true) {
            return;
        }
        if (TabWidthStyle == 2) {
            AgainLayout();
        }
    }

    /**
     * Unlike setStyle, the value is checked before the CreateState shortcut. Any change resets the
     * selection to tab 1 on the next paint.
     */
    public void setTabWidthStyle(int i) throws Exception {
        if (i == TabWidthStyle) {
            return;
        }
        if (i != 0 && i != 1 && i != 2) {
            Exception exception = new Exception("380:Invalid property value");
            throw exception;
        }
        if (appwindowallcomponent.CreateState == true) {
            TabWidthStyle = i;
            return;
        }
        TabWidthStyle = i;
        isInitialize = true;
        setNeedAgainCallGetCanDisplayDimension();
        Graphics g = getGraphics();
        if (g != null) {
            paint(g);
            g.dispose();
        }
    }

    /**
     * Skips the default background clear, since paint covers the whole area, which avoids flicker.
     */
    public void update(Graphics g) {
        paint(g);
    }

    /**
     * Waits until the existing image reports its size, since -1 means not yet known. It reuses the
     * image when the size matches and otherwise creates a new one. Returns false for a zero size
     * or when creation throws.
     */
    private boolean validateImage(int width, int height) {
        int currentWidth = -1;
        int currentHeight = -1;
        if (offscreen != null) {
            while (currentWidth < 0 || currentHeight < 0) {
                currentWidth = offscreen.getWidth(this);
                currentHeight = offscreen.getHeight(this);
            }
        }
        try {
            if (width > 0 && height > 0) {
                if (offscreen != null && currentWidth == width && currentHeight == height) {
                    return true;
                }
                offscreen = createImage(width, height);
                return true;
            }
        } catch (Throwable throwable) {
            return false;
        }
        return false;
    }

    // variable declarations
    private Rectangle TabsRectangle[];
    /**
     * Natural default tab size, 2.5 font heights by one font height, set in getTabsDimension.
     */
    private Dimension defaultDimension;
    /**
     * Bounds of each tab, handed to tabs.setVBBounds after every layout.
     */
    private HalcVector TabsBounds;
    private boolean isFont;

    /**
     * Font height used as the caption height.
     */
    private int tabsHeight;
    private int tabsImageIndex[];
    /**
     * Caption text per tab, copied from the Tab objects when captions are measured.
     */
    private String CaptionList[];
    /**
     * Caption pixel widths from the font metrics.
     */
    private int tabsCaptionWidth[];
    private int tabsCaptionHeight;
    /**
     * False for tabs with an empty caption; those draw no text and add no caption width.
     */
    private boolean tabsDrawCaption[];
    private int tabsToolTipTextWidth[];
    private boolean tabsDisplayToolTipText[];
    private String ToolTipTextList[];

    //dimension
    private int needDisplayCount;
    /**
     * Dirty flag for stage one, which measures captions.
     */
    private boolean needAgainCallGetTabsDimension = true;
    /**
     * Caption width plus 10 per tab, computed in stage two.
     */
    private int tabsNeedDisplayWidth[];
    /**
     * Dirty flag for stage two, which derives natural widths.
     */
    private boolean needAgainCallGetTabsNeedDisplayDimension = true;
    
    //all display canDisplayDimension
    private Dimension tabsDisplayDimension[];
    /**
     * Padding each tab received beyond its natural width, including justification. A third of it
     * shifts the caption right.
     */
    private int addWidth[];
    /**
     * Dirty flag for stage three, which decides widths and row breaks.
     */
    private boolean needAgainCallGetCanDisplayDimension = true;
    
    //Multirow
    private int tabsLevel[];
    /**
     * Number of rows in multi-row mode.
     */
    private int needLevel;
    /**
     * First tab of each level, 1-based. LevelEndIndex holds the last tab of each level.
     */
    private int LevelStartIndex[];
    private int LevelEndIndex[];
    /**
     * Scratch lists filled while rows are broken, emptied again once copied into the arrays.
     */
    private HalcVector LevelStartIndexVector;
    private HalcVector LevelEndIndexVector;
    /**
     * True when a single row is wider than the space available, which reserves 32 pixels for the
     * scroll buttons.
     */
    private boolean needDisplayLeftRightButton;

    //display canDisplayDimension
    private boolean needAgainCallSetDisplayDimension = true;

    //Mouse Event
    private boolean mouseupClick;
    private int mouseMovedLastDisplay;
    private boolean isMouseMoved;
    private int modif;

    //Keyboard Event
    private int keyEventShift;
    private int keyEventCode;
    private int keyEventChar;

    /**
     * When set, the next layout brings the selection into view once.
     */
    private boolean needcallMustDisplaySelected;
    private boolean isGetFocusEvent;
    private boolean isLostFocusEvent;
}
