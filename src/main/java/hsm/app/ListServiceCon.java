/*
 * Draws a scrollable list with several columns and a header row inside an AWT Panel, and handles
 * its own painting, scrolling, row selection and column resizing. Data enters through Set_Value,
 * which checks a column-major string table plus one icon code per row and rebuilds the row and
 * sub-item vectors. The constructors call Set_Value before they build the width, pressed-header
 * and selection vectors, because those vectors take their sizes from it. paint sends draw into an
 * off-screen image, and draw also records a hit rectangle for each visible row and places the two
 * scrollbars. The mouse handlers share state with draw: mouseMoved arms a column edge for
 * resizing, mouseDragged changes that column's width, mousePressed selects a header or a row, and
 * the focus events switch the selection colours.
 */
package hsm.app;

import admin.CException;
import admin.ConsoleImage;

import util.vect.HalcVector;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * The panel is its own listener for mouse, motion, scrollbar and focus events, so all interaction
 * state sits in the fields below and is read back by draw on the next repaint.
 */
public class ListServiceCon extends Panel
  implements MouseListener, AdjustmentListener, MouseMotionListener, FocusListener {
  private int bordadd = 1;
  private Color backcolor = Color.lightGray;
  private Color forecolor = Color.black;
  /**
   * Built as a VERTICAL scrollbar, so it scrolls rows; its value is in pixels of row height and
   * adjustmentValueChanged turns it into the first visible row.
   */
  Scrollbar Hscrollbar;
  /**
   * Built as a HORIZONTAL scrollbar; its value is the pixel offset stored in startValue and
   * subtracted from every column's x position.
   */
  Scrollbar Vscrollbar;
  /**
   * Hit rectangles indexed by absolute row number, rebuilt on each draw; rows outside the visible
   * window stay null, so mousePressed can only select rows that were painted.
   */
  private Rectangle[] ListRectangle3;
  /**
   * Starting width in pixels that getStoreColumnHeadersWidth gives every column.
   */
  private int columnheaderWidth = 95;
  private ApplicationSettingWindow appsetwindow;
  /**
   * Off-screen buffer used by paint; validateImage recreates it whenever the panel size changes.
   */
  private Image offimg = null;
  private Graphics offg;
  private Dimension offsize;
  /**
   * Index of the first row shown, derived from the row scrollbar; draw resets it to 0 when that
   * scrollbar is hidden.
   */
  int start = 0;
  int increseunit = 0;
  /**
   * Horizontal scroll offset in pixels; header edges and cell x positions all start at minus this
   * value.
   */
  int startValue = 0;
  int startValueY = 0;
  private boolean reDraw = true;
  /**
   * Absolute index of the selected row; draw compares row + start against it to choose the
   * highlight.
   */
  public int CurrentListIndex = 0;
  public int clickcount;
  /**
   * Column whose header mousePressed drew as pressed, so mouseReleased can raise that same header
   * again.
   */
  Integer pressthisColumnheader;
  private boolean isPressed = false;
  /**
   * True while a row press is in effect; it selects the dark blue fill with white text for the
   * current row.
   */
  private boolean PressThisListItem = false;
  boolean haveFocus = false;
  private HalcVector storePressColumnHeader;
  private HalcVector storeSelectedListItem;
  /**
   * Set when a press lands on a row; the next drag turns PressThisListItem on and clears this
   * flag, and mouseMoved and mouseReleased clear it too.
   */
  boolean PressOrDrag = false;
  /**
   * Column whose width mouseDragged changes; mouseMoved chooses it when the pointer is within 5
   * pixels of a header edge.
   */
  Integer Change;
  /**
   * Last pointer position; mouseDragged measures each drag step from mousex and then moves it on,
   * so every step adds only the new movement.
   */
  int mousey = 0; int mousex = 0;

  /**
   * Set by mouseMoved when the pointer is on a header edge; it lets mouseDragged resize and keeps
   * mousePressed from pressing the header.
   */
  boolean canResize = false;
  private static Cursor eResizeCursor = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);

  private static Cursor defaultCursor = Cursor.getDefaultCursor();

  private static Cursor moveCursor = Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);

  private String[] arrayColumnHeaders = null;
  /**
   * Stays -1 until a constructor sets it to the header count; every per-column vector and the
   * value table must have this many entries.
   */
  private int arrayColumnNumber = -1;

  /**
   * One Integer width per column, in column order; draw, the hit tests and getColumnHeadersWidth
   * all read it.
   */
  private HalcVector storeColumnHeadersWidth;
  /**
   * Column-major table: value[column][row], where column 0 holds the main captions and the other
   * columns hold the sub-items.
   */
  public String[][] value;
  /**
   * One icon code per row, the same length as every column of value; -1 means no icon.
   */
  public int[] imagetype;
  private HalcVector storeListItems;

  /**
   * For each row, a vector of that row's cells from columns 1 onwards.
   */
  private HalcVector SubItems;
  private int subitemsSize;
  private int subitemsCount;

  /**
   * Turns the nodes into list rows and then builds the same panel as the other constructor. If the
   * header array is null or empty, the CException is caught and printed, so the object is still
   * built but has no scrollbars, listeners or width vectors.
   */
  public ListServiceCon(ApplicationSettingWindow appsetwindow, String[] arrayColumnHeaders, AddNodeInformation[] informations)
  {
    ListViewItemInformation[] listItems = null;
    int count = informations.length;
    // With zero or one node, listItems stays null and Set_Value then stores an empty table with
    // one empty column for each header.
    if (count > 1) {
      // the first node is skipped
      int len = count - 1;
      AddNodeInformation[] nodes = new AddNodeInformation[len];
      for (int i = 0; i < len; i++) {
        nodes[i] = informations[(i + 1)];
      }
      listItems = AppUtil.NodesToListViewItemInformations(nodes);
    }

    try {
      this.appsetwindow = appsetwindow;

      this.arrayColumnHeaders = arrayColumnHeaders;
      if (this.arrayColumnHeaders == null)
        this.arrayColumnNumber = 0;
      else {
        this.arrayColumnNumber = this.arrayColumnHeaders.length;
      }
      // The column count must be known before Set_Value runs, because Set_Value sizes and checks
      // the table against it.
      if (this.arrayColumnNumber < 1) {
        throw new CException(2, "ListServiceCon Error 1");
      }
      this.subitemsSize = (this.arrayColumnNumber - 1);

      // Must run before getSelectedListItem below, which reads the row vector that Set_Value
      // creates.
      Set_Value(listItems, false);

      // A null layout lets draw place the scrollbars itself with setBounds.
      setLayout(null);
      setBackground(this.backcolor);
      setForeground(this.forecolor);
      this.Hscrollbar = new Scrollbar(Scrollbar.VERTICAL);
      this.Vscrollbar = new Scrollbar(Scrollbar.HORIZONTAL);
      this.Hscrollbar.setVisible(false);
      this.Vscrollbar.setVisible(false);
      add(this.Hscrollbar);
      add(this.Vscrollbar);

      this.Hscrollbar.addAdjustmentListener(this);
      this.Vscrollbar.addAdjustmentListener(this);
      addMouseListener(this);
      addMouseMotionListener(this);
      addFocusListener(this);

      // Sets up the per-column width and pressed-header vectors and the per-row selection vector;
      // draw and the mouse handlers index into these without checking bounds.
      getStoreColumnHeadersWidth();
      getPressColumnHeader();
      getSelectedListItem();

      setFont(new Font("Dialog", Font.PLAIN, 12));
    }
    catch (CException exception)
    {
      exception.printStackTrace();
    }
  }

  /**
   * This constructor registers the focus listener, so the selected row shows the focused
   * highlight while the list has focus.
   */
  public ListServiceCon(ApplicationSettingWindow appsetwindow, String[] arrayColumnHeaders, String[][] values, int[] images)
  {
    try
    {
      this.appsetwindow = appsetwindow;

      this.arrayColumnHeaders = arrayColumnHeaders;
      if (this.arrayColumnHeaders == null)
        this.arrayColumnNumber = 0;
      else {
        this.arrayColumnNumber = this.arrayColumnHeaders.length;
      }
      if (this.arrayColumnNumber < 1) {
        throw new CException(2, "ListServiceCon Error 1");
      }
      this.subitemsSize = (this.arrayColumnNumber - 1);

      // This form of Set_Value returns without storing anything when values or images is null, so
      // the row vector is left unset for getSelectedListItem.
      Set_Value(values, images, false);

      setLayout(null);
      setBackground(this.backcolor);
      setForeground(this.forecolor);
      this.Hscrollbar = new Scrollbar(Scrollbar.VERTICAL);
      this.Vscrollbar = new Scrollbar(Scrollbar.HORIZONTAL);
      this.Hscrollbar.setVisible(false);
      this.Vscrollbar.setVisible(false);
      add(this.Hscrollbar);
      add(this.Vscrollbar);

      this.Hscrollbar.addAdjustmentListener(this);
      this.Vscrollbar.addAdjustmentListener(this);
      addMouseListener(this);
      addMouseMotionListener(this);
      addFocusListener(this);

      getStoreColumnHeadersWidth();
      getPressColumnHeader();
      getSelectedListItem();

      setFont(new Font("Dialog", Font.PLAIN, 12));
    }
    catch (CException exception)
    {
      exception.printStackTrace();
    }
  }

  /**
   * Decides whether the vertical row scrollbar is needed. Each row takes unitHeight + 1 pixels,
   * where unitHeight is the larger of the text height and the icon height, and the header uses up
   * two text heights. For example, with 10 rows, a text height of 15, a first-row icon of 16 and a
   * panel 180 high: 10 * 17 = 170 > 180 - 30 = 150, so the bar is shown.
   */
  private boolean HscrollIsVisible(int itemHeight)
  {
    boolean visible = false;

    int listViewHeight = getBounds().height;
    int itemCount = getStoreListItems().size();
    int unitHeight = itemHeight;
    // Only row 0's icon is checked, so a list whose first row has no icon is measured by text
    // height alone.
    if (getListImage(0) != null) {
      int imagelisth = getImageListHeight();
      if (imagelisth > itemHeight)
        unitHeight = imagelisth;
      else {
        unitHeight = itemHeight;
      }
    }

    if (itemCount * (unitHeight + 1) > listViewHeight - 2 * itemHeight) {
      visible = true;
    }
    return visible;
  }

  /**
   * Turns row records into the column-major table and the icon array, then passes them on. Example
   * with 3 headers: a row whose Caption is {"a"} becomes "a", "", "" down its three columns,
   * because indexes past the end, or a null Caption array, throw and are caught as null, and null
   * becomes "".
   */
  public void Set_Value(ListViewItemInformation[] informations, boolean repaintNow)
    throws CException
  {
    int count = 0;
    String[][] values;
    int[] images;
    if (informations == null)
      count = 0;
    else {
      count = informations.length;
    }

    if (count != 0) {
      values = new String[this.arrayColumnNumber][count];

      images = new int[count];
      for (int i = 0; i < count; i++) {
        images[i] = informations[i].image;
        String[] captions = informations[i].Caption;

        for (int j = 0; j < this.arrayColumnNumber; j++) {
          String caption = null;
          try {
            caption = captions[j];
          } catch (Throwable e) {
            caption = null;
          }
          if (caption == null) {
            caption = "";
          }
          values[j][i] = caption;
        }
      }
    }
    else {
      // An empty list still gets one empty column per header, so the column-count check in the
      // other Set_Value passes.
      values = new String[this.arrayColumnNumber][0];

      images = new int[0];
    }
    Set_Value(values, images, repaintNow);
  }

  /**
   * Checks and stores a column-major table. It needs exactly arrayColumnNumber columns, each with
   * as many rows as imagetype has entries, and throws CException 1 on any mismatch. Null cells are
   * replaced with "" in the caller's own arrays, and those arrays are kept by reference. Example:
   * 3 headers and 2 rows means value is 3 x 2 and imagetype has length 2.
   */
  public void Set_Value(String[][] value, int[] imagetype, boolean repaintNow)
    throws CException
  {
    if ((value == null) || 
      (imagetype == null))
      return;
    int columnCount = value.length;
    if (columnCount != this.arrayColumnNumber) {
      throw new CException(1, "Value Format Error 1");
    }
    // value[0] exists here because the constructors require at least one header and columnCount
    // has just been checked against that count.
    String[] column = value[0];

    int rowCount = 0;
    if (column == null)
      rowCount = 0;
    else {
      rowCount = column.length;
    }
    if (rowCount != imagetype.length) {
      throw new CException(1, "Value Format Error 2");
    }
    for (int c = 0; c < columnCount; c++) {
      column = value[c];

      int length = 0;
      if (column == null)
        length = 0;
      else {
        length = column.length;
      }
      if (length != rowCount) {
        throw new CException(1, "Value Format Error 3");
      }

      for (int r = 0; r < length; r++) {
        if (value[c][r] == null) {
          value[c][r] = "";
        }
      }
    }

    this.subitemsCount = rowCount;

    this.value = value;
    this.imagetype = imagetype;

    int capacity = rowCount;
    if (capacity < 0)
      capacity = 1;
    // Column 0 becomes the row-caption vector that draw and the hit tests use for the row count.
    this.storeListItems = new HalcVector(capacity);

    for (int r = 0; r < rowCount; r++) {
      this.storeListItems.addElement(value[0][r]);
    }
    this.SubItems = new HalcVector(capacity);
    // Each row gets columns 1..columnCount-1; the capacity is at least 1 even when there is only
    // one column.
    capacity = columnCount - 1;
    if (capacity < 1) {
      capacity = 1;
    }
    for (int r = 0; r < rowCount; r++) {
      HalcVector subItems = new HalcVector(capacity);
      for (int c = 1; c < columnCount; c++) {
        subItems.addElement(value[c][r]);
      }
      this.SubItems.addElement(subItems);
    }
    // With repaintNow, paints straight away when a Graphics is available (before the panel is
    // shown there is none), and otherwise queues a repaint.
    if (repaintNow) {
      Graphics graphics = getGraphics();
      if (graphics != null) {
        paint(graphics);
        graphics.dispose();
      }
      else
        repaint();
    }
  }

  /**
   * Decides whether the horizontal scrollbar is needed: the summed column widths must exceed the
   * panel width. Example: 5 columns at 95 give 475, which is more than a panel 360 wide, so the
   * bar is shown.
   */
  private boolean VscrollIsVisible()
  {
    boolean visible = false;

    int listViewWidth = getBounds().width;

    if (getColumnHeadersWidth() > listViewWidth) {
      visible = true;
    }
    return visible;
  }

  /**
   * Maps each scrollbar's value to the offset that draw uses, then repaints.
   */
  public void adjustmentValueChanged(AdjustmentEvent event) {
    Object source = event.getSource();
    if (source.equals(this.Hscrollbar)) {
      int itemCount = getStoreListItems().size();
      // Scales the pixel value to a row index. Example: 20 rows with a row height of 16 give a
      // maximum of 320; a value of 160 gives start = 160 / 320 * 20 = 10.
      this.start = ((int)((float)this.Hscrollbar.getValue() / this.Hscrollbar.getMaximum() * itemCount));
      repaint();
    } else if (source.equals(this.Vscrollbar)) {
      getStoreColumnHeaders().size();
      this.Vscrollbar.getVisibleAmount();
      this.Vscrollbar.getMinimum();

      float scrollValue = this.Vscrollbar.getValue();

      this.Vscrollbar.getMaximum();

      // The horizontal value is already in pixels, because draw set its maximum to the total
      // column width.
      this.startValue = ((int)scrollValue);
      repaint();
    }
  }

  /**
   * Paints the whole control with graphics, which is usually the off-screen buffer from paint:
   * background, scrollbars, each column's header and cells, a filler header to the right of the
   * last column, and a sunken border. Row r on screen has its top edge at (lineHeight + 1) * r +
   * 3/2 of the font height + 2, which is just below the header band.
   */
  public void draw(Graphics graphics) {
    FontMetrics fontMetrics = getFontMetrics(getFont());

    if (fontMetrics == null) {
      return;
    }
    int lineHeight = fontMetrics.getHeight();
    setForeground(this.forecolor);
    int border = 1;
    Rectangle bounds = getBounds();
    int width = bounds.width;
    int height = bounds.height;
    int columnCount = getStoreColumnHeaders().size();
    int itemCount = getStoreListItems().size();
    graphics.setColor(this.backcolor);
    graphics.fillRect(border, border, width - 2 * border, height - 2 * border);
    // Columns start at minus the horizontal offset, so scrolling right shifts everything left.
    int columnX = -this.startValue;
    int ellipsisWidth = fontMetrics.stringWidth("...");
    int minLineHeight = 0;
    int imageWidth = 0;
    // The hit-rectangle array is reallocated only when the row count changes, then every entry is
    // cleared so that rectangles from the last frame cannot be hit.
    if ((this.ListRectangle3 == null) || ((this.ListRectangle3 != null) && (this.ListRectangle3.length != itemCount)))
    {
      this.ListRectangle3 = new Rectangle[itemCount];
    }
    for (int index = 0; index < itemCount; index++) {
      this.ListRectangle3[index] = null;
    }
    if (minLineHeight > lineHeight) {
      lineHeight = minLineHeight;
    }
    // When both scrollbars are visible, each is 14 pixels shorter so they do not overlap in the
    // bottom-right corner, which is filled later.
    if (VscrollIsVisible()) {
      if (!HscrollIsVisible(lineHeight))
        this.Vscrollbar.setBounds(1, height - 16, width - 2, 14);
      else {
        this.Vscrollbar.setBounds(1, height - 16, width - 2 - 14, 14);
      }

      this.Vscrollbar.setVisible(true);
      int columnHeadersWidth = getColumnHeadersWidth();

      this.Vscrollbar.setMaximum(columnHeadersWidth);
      this.Vscrollbar.setMinimum(0);
      this.Vscrollbar.setVisibleAmount(getSize().width - 2);
      this.Vscrollbar.setBlockIncrement(64);
      this.Vscrollbar.setUnitIncrement(16);
    } else {
      this.Vscrollbar.setVisible(false);
      // Hiding the bar also clears the offset, so a panel widened after scrolling does not stay
      // shifted.
      this.startValue = 0;
    }
    if (HscrollIsVisible(lineHeight)) {
      if (!VscrollIsVisible())
        this.Hscrollbar.setBounds(width - 16, 1, 14, height - 2);
      else {
        this.Hscrollbar.setBounds(width - 16, 1, 14, height - 2 - 14);
      }

      this.Hscrollbar.setVisible(true);
      // The maximum is the full height of all rows (row height + 1 each), which is the same unit
      // that adjustmentValueChanged divides by.
      this.Hscrollbar.setMaximum(itemCount * (lineHeight + 1));
      this.Hscrollbar.setMinimum(0);
      // The visible amount is the space left below the header, rounded down to whole rows.
      // Example: height 180 and text height 15 give (180 - 4 - 22) / 16 = 9 rows, so 144 pixels.
      this.Hscrollbar.setVisibleAmount((getSize().height - 4 - lineHeight * 3 / 2) / (lineHeight + 1) * (lineHeight + 1));

      this.Hscrollbar.setBlockIncrement((lineHeight + 1) * 4);
      this.Hscrollbar.setUnitIncrement(lineHeight + 1);
    } else {
      this.Hscrollbar.setVisible(false);
      this.start = 0;
    }
    // Each column paints its header first and then its cells, down the visible rows; columnX moves
    // right by that column's width at the end of the loop.
    for (int column = 0; column < columnCount; column++) {
      drawrect((String)getStoreColumnHeaders().elementAt(column), ((Boolean)this.storePressColumnHeader.elementAt(column)).booleanValue(), 

        border + 1 + columnX, border * 2, border + columnX + ((Integer)this
        .storeColumnHeadersWidth.elementAt(column)).intValue(), 
        fontMetrics.getHeight() * 3 / 2, graphics);
      if (column == 1) {
        if (getListImage(0) != null)
        {
          getImageListHeight();
        }
        if (columnX + 3 < imageWidth) {
          graphics.setColor(this.backcolor);

          graphics.fillRect(-1, border + fontMetrics.getHeight() * 3 / 2, imageWidth + 3, height - 2 * border);

          imageWidth = 0;
        }

      }

      // Stops at the last row, or once a row would start below the panel's height.
      for (int row = 0; (row < itemCount - this.start) && (lineHeight + 1) * row <= height; row++)
      {
        int imageHeight;
        // The icon lookup uses the absolute row start + row, like drawImage below.
        if (getListImage(this.start + row) != null) {
          imageHeight = getImageListHeight();
          imageWidth = getImageListWidth();
        } else {
          imageHeight = 0;
          imageWidth = 0;
        }

        // Column 0 holds the caption with the icon on its left, and it is the only column that
        // records hit rectangles.
        if (column == 0) {
          String caption = (String)getStoreListItems()
            .elementAt(row + this.start);

          // shorten the caption with "..." until it fits the column
          if (fontMetrics.stringWidth(caption) + imageWidth > 
            ((Integer)this.storeColumnHeadersWidth
            .elementAt(column)).intValue()) {
            // Tries the longest prefix that, with "..." and the icon width, fits strictly inside
            // the column width.
            for (int length = caption.length(); 
              length > 0; length--)
            {
              if (ellipsisWidth + fontMetrics.stringWidth(caption.substring(0, length)) + 
                imageWidth < ((Integer)
                this.storeColumnHeadersWidth.elementAt(column))
                .intValue())
              {
                caption = new StringBuffer(String.valueOf(caption.substring(0, length)))
                  .append("...").toString();

                break;
              }
            }
            // If no prefix fits, it falls back to the first character plus "...". The loop then
            // trims that string to its first 2, then 1, then 0 characters until it fits: for
            // example "a..." becomes "a.", then "a", then "". An empty caption throws on
            // substring, and the catch keeps it unchanged.
            if (!caption.endsWith("...")) {
              try {
                caption = new StringBuffer(String.valueOf(
                  caption.substring(0, 1)))
                  .append("...")
                  .toString();
                for (int cut = 3; 
                  (fontMetrics.stringWidth(caption) + imageWidth > 
                  ((Integer)this.storeColumnHeadersWidth
                  .elementAt(column)).intValue()) && 
                  (cut > 
                  0); 
                  caption = caption.substring(0, 
                  cut))
                {
                  cut--;
                }
              }
              catch (Exception ignored)
              {
              }
            }
          }
          // Rows are laid out around the icon when the icon is taller than the font, and around
          // the text line otherwise; the two branches differ only in baseline and fill height.
          if (fontMetrics.getHeight() < 
            imageHeight) {
            if (row + this.start != 
              this.CurrentListIndex)
            {
              graphics.setColor(Color.black);
              graphics.drawString(caption, columnX + 3 + imageWidth, (lineHeight + 1) * row + 
                2 * fontMetrics.getHeight() + lineHeight / 2 + 2);

              if (getListImage(this.start + row) != null)
                graphics.drawImage(
                  getListImage(
                  this.start + row), 
                  columnX, 
                  (lineHeight + 1) * row + 
                  fontMetrics.getHeight() * 3 / 2 + 2, 
                  imageWidth, 
                  imageHeight, 
                  this);
            }
            else
            {
              // The pressed highlight is a dark blue bar with white text, as wide as all the
              // columns together minus the icon, so it runs across the whole row.
              if (this.PressThisListItem) {
                graphics.setColor(new Color(30, 35, 140));

                graphics.fillRect(columnX + 3 + imageWidth, (lineHeight + 1) * row + fontMetrics.getHeight() * 3 / 2 + 2, getColumnHeadersWidth() - imageWidth - 4, 
                  imageHeight);
                graphics.setColor(Color.white);
                graphics.drawString(caption, columnX + 3 + imageWidth, (lineHeight + 1) * row + 2 * 
                  fontMetrics.getHeight() + lineHeight / 2 + 2);
              }
              else {
                graphics.setColor(Color.black);
                graphics.drawString(caption, columnX + 3 + imageWidth, (lineHeight + 1) * row + 2 * 
                  fontMetrics.getHeight() + lineHeight / 2 + 2);
              }

              // Without focus, a light gray fill is painted after the blue one and covers it, so
              // in this layout a row that lost focus shows gray.
              if (!this.haveFocus) {
                graphics.setColor(Color.lightGray);

                graphics.fillRect(columnX + 3 + imageWidth, (lineHeight + 1) * row + 
                  fontMetrics.getHeight() * 3 / 2 + 2, 
                  getColumnHeadersWidth() - imageWidth - 4, imageHeight);

                graphics.setColor(Color.black);
                graphics.drawString(caption, columnX + 3 + imageWidth, (lineHeight + 1) * row + 2 * 
                  fontMetrics.getHeight() + lineHeight / 2 + 2);
              }
              else
              {
                if (this.PressThisListItem)
                {
                  graphics.setColor(Color.white);
                }
                else {
                  graphics.setColor(Color.black);
                }
                graphics.drawString(caption, columnX + 3 + imageWidth, (lineHeight + 1) * row + 2 * 
                  fontMetrics.getHeight() + lineHeight / 2 + 2);
              }

              if (getListImage(this.start + row) != null) {
                graphics.drawImage(getListImage(this.start + row), columnX, (lineHeight + 1) * row + fontMetrics.getHeight() * 3 / 2 + 2, imageWidth, imageHeight, this);
              }
            }

            // The hit rectangle covers the whole row, all columns wide, from just right of the
            // icon; mousePressed tests clicks against it.
            this.ListRectangle3[(row + this.start)] = new Rectangle(columnX + 3 + imageWidth, (lineHeight + 1) * row + 
              fontMetrics.getHeight() * 3 / 2 + 2, 
              getColumnHeadersWidth(), 
              imageHeight);
          }
          else
          {
            // Layout used when the text is at least as tall as the icon; the baseline sits 2 font
            // heights + 4 below the row's base offset.
            if (row + this.start != this.CurrentListIndex) {
              graphics.setColor(Color.black);

              graphics.drawString(caption, columnX + 3 + imageWidth, (lineHeight + 1) * row + fontMetrics.getHeight() * 2 + 4);

              if (getListImage(this.start + row) != null)
                graphics.drawImage(getListImage(
                  this.start + 
                  row), 
                  columnX, 
                  (lineHeight + 1) * row + 
                  fontMetrics.getHeight() * 3 / 2 + 2, 
                  imageWidth, 
                  imageHeight, 
                  this);
            }
            else
            {
              // Here the focus check comes before the press fill, so a pressed row shows blue with
              // white text even without focus.
              if (!this.haveFocus) {
                graphics.setColor(Color.lightGray);

                graphics.fillRect(columnX + 3 + imageWidth, (lineHeight + 1) * row + 
                  fontMetrics.getHeight() * 3 / 2 + 2, 
                  getColumnHeadersWidth() - imageWidth - 4, lineHeight);

                graphics.setColor(Color.black);

                graphics.drawString(caption, columnX + 3 + imageWidth, (lineHeight + 1) * row + 
                  fontMetrics.getHeight() * 2 + 4);
              }
              else
              {
                if (this.PressThisListItem)
                {
                  graphics.setColor(Color.white);
                }
                else
                {
                  graphics.setColor(Color.black);
                }

                graphics.drawString(caption, columnX + 3 + imageWidth, (lineHeight + 1) * row + 
                  fontMetrics.getHeight() * 2 + 4);
              }

              if (this.PressThisListItem) {
                graphics.setColor(new Color(30, 35, 140));

                graphics.fillRect(columnX + 3 + imageWidth, (lineHeight + 1) * row + 
                  fontMetrics.getHeight() * 3 / 2 + 2, 
                  getColumnHeadersWidth() - imageWidth - 4, lineHeight);

                graphics.setColor(Color.white);

                graphics.drawString(caption, columnX + 3 + imageWidth, (lineHeight + 1) * row + 
                  fontMetrics.getHeight() * 2 + 4);
              }
              else {
                graphics.setColor(Color.black);

                graphics.drawString(caption, columnX + 3 + imageWidth, (lineHeight + 1) * row + 
                  fontMetrics.getHeight() * 2 + 4);
              }

              if (getListImage(this.start + row) != null) {
                graphics.drawImage(getListImage(this.start + row), columnX, (lineHeight + 1) * row + fontMetrics.getHeight() * 3 / 2 + 2, imageWidth, imageHeight, this);
              }
            }

            this.ListRectangle3[(row + this.start)] = new Rectangle(columnX + 3 + imageWidth, (lineHeight + 1) * row + 
              fontMetrics.getHeight() * 3 / 2 + 2, 
              getColumnHeadersWidth(), 
              lineHeight);
          }

        }

        // Sub-item cells are read from the full table by column and absolute row, so column here
        // indexes value directly and not the SubItems vector.
        if (column > 0) {
          String subItem = 
            getSubItemsWithIndex(column, (row + this.start));

          // shorten the sub item with "..." until it fits the column
          if (fontMetrics.stringWidth(subItem) > 
            ((Integer)this.storeColumnHeadersWidth
            .elementAt(column)).intValue()) {
            // Same truncation as the caption, but with no icon width; an empty cell that is still
            // too wide starts from "..." alone.
            for (int length = subItem.length(); length > 0; length--) {
              if (ellipsisWidth + fontMetrics.stringWidth(subItem.substring(0, length)) < 
                ((Integer)
                this.storeColumnHeadersWidth.elementAt(column))
                .intValue())
              {
                subItem = new StringBuffer(String.valueOf(subItem.substring(0, length)))
                  .append("...").toString();

                break;
              }
            }
            if (!subItem.endsWith("...")) {
              if (subItem.length() == 0)
                subItem = new StringBuffer(String.valueOf(subItem
                  .substring(0, 0)))
                  .append("...").toString();
              else {
                subItem = new StringBuffer(String.valueOf(subItem
                  .substring(0, 1)))
                  .append("...").toString();
              }
              for (int cut = 3; 
                (fontMetrics.stringWidth(subItem) > 
                ((Integer)this.storeColumnHeadersWidth
                .elementAt(column)).intValue()) && 
                (cut > 
                0); subItem = subItem.substring(0, cut))
              {
                cut--;
              }
            }
          }
          if (subItem != "")
          {
            // Sub-item text uses the same baselines as the caption in each layout, so cells line
            // up across the row; only the colour depends on selection, focus and press.
            if (fontMetrics.getHeight() < 
              imageHeight) {
              if (row + this.start != 
                this.CurrentListIndex)
              {
                graphics.setColor(Color.black);
                graphics.drawString(subItem, columnX + 3, (lineHeight + 1) * row + 
                  2 * fontMetrics.getHeight() + 2 + lineHeight / 2);
              } else {
                if (this.PressThisListItem) {
                  graphics.setColor(Color.white);
                  graphics.drawString(subItem, columnX + 3, (lineHeight + 1) * row + 
                    2 * fontMetrics.getHeight() + 2 + lineHeight / 2);
                }
                else
                {
                  graphics.setColor(Color.black);
                  graphics.drawString(subItem, columnX + 3, (lineHeight + 1) * row + 
                    2 * fontMetrics.getHeight() + 2 + lineHeight / 2);
                }

                if (!this.haveFocus) {
                  graphics.setColor(Color.black);
                  graphics.drawString(subItem, columnX + 3, (lineHeight + 1) * row + 
                    2 * fontMetrics.getHeight() + 2 + lineHeight / 2);
                }
                else
                {
                  if (this.PressThisListItem) {
                    graphics.setColor(Color.white);
                  }
                  else {
                    graphics.setColor(Color.black);
                  }
                  graphics.drawString(subItem, columnX + 3, (lineHeight + 1) * row + 
                    2 * fontMetrics.getHeight() + 2 + lineHeight / 2);
                }
              }
            }
            else if (row + this.start != this.CurrentListIndex) {
              graphics.setColor(Color.black);
              graphics.drawString(subItem, columnX + 3, (lineHeight + 1) * row + fontMetrics.getHeight() * 2 + 4);
            }
            else
            {
              if (!this.haveFocus) {
                graphics.setColor(Color.black);
                graphics.drawString(subItem, columnX + 3, (lineHeight + 1) * row + 
                  fontMetrics.getHeight() * 2 + 4);
              }
              else
              {
                if (this.PressThisListItem) {
                  graphics.setColor(Color.white);
                }
                else {
                  graphics.setColor(Color.black);
                }
                graphics.drawString(subItem, columnX + 3, (lineHeight + 1) * row + 
                  fontMetrics.getHeight() * 2 + 4);
              }
              if (this.PressThisListItem) {
                graphics.setColor(Color.white);
                graphics.drawString(subItem, columnX + 3, (lineHeight + 1) * row + 
                  fontMetrics.getHeight() * 2 + 4);
              }
              else
              {
                graphics.setColor(Color.black);
                graphics.drawString(subItem, columnX + 3, (lineHeight + 1) * row + 
                  fontMetrics.getHeight() * 2 + 4);
              }
            }
          }
        }
      }
      // Moves to the next column's left edge using the width that mouseDragged may have changed.
      columnX += ((Integer)this.storeColumnHeadersWidth
        .elementAt(column)).intValue();
    }
    // A blank raised header fills the space to the right of the last column, so the header band
    // spans the panel.
    drawrect("", false, border + 1 + columnX, border * 2, border + columnX + width, 
      fontMetrics.getHeight() * 3 / 2, graphics);

    // Fills the corner square left open between the two shortened scrollbars.
    if ((this.Hscrollbar.isVisible()) && (this.Vscrollbar.isVisible()))
    {
      graphics.setColor(Color.lightGray);
      graphics.fillRect(width - 16, height - 16, 14, 14);
    }
    // Gray and black on the top and left, white and light gray on the bottom and right, which
    // gives the panel a sunken two-pixel frame.
    graphics.setColor(Color.gray);
    graphics.drawLine(0, 0, width, 0);
    graphics.drawLine(0, 0, 0, height);
    graphics.setColor(Color.black);
    graphics.drawLine(1, 1, width - 1, 1);
    graphics.drawLine(1, 1, 1, height - 1);
    graphics.setColor(Color.white);
    graphics.drawLine(width - 1, height - 1, width - 1, 0);
    graphics.drawLine(width - 1, height - 1, 0, height - 1);
    graphics.setColor(Color.lightGray);
    graphics.drawLine(width - 2, height - 2, width - 2, 1);
    graphics.drawLine(width - 2, height - 2, 1, height - 2);
  }

  /**
   * Draws a dotted rectangle outline, one pixel every other step along each side; each drawLine
   * with equal end points plots a single pixel.
   */
  public static void drawPoints(Graphics graphics, int x, int y, int width, int height)
  {
    for (int i = 1; i < height; i += 2)
      graphics.drawLine(x, y + i, x, y + 
        i);
    for (int i = width - 1; i > 0; i -= 2)
      graphics.drawLine(x + i, y, x + i, 
        y);
    for (int i = height - 1; i > 0; i -= 2)
      graphics.drawLine(x + width, y + i, x + 
        width, y + i);
    for (int i = 1; i < width; i += 2)
      graphics.drawLine(x + i, y + height, 
        x + i, y + height);
  }

  /**
   * Draws one header cell between absolute corners (x1, y1) and (x2, y2). Unpressed, it looks
   * raised: light and white lines on the top and left, black and gray on the bottom and right.
   * Pressed, it is a flat gray outline. The text baseline is y1 + y2 - lineHeight / 2; for
   * example, y1 = 2 and y2 = 22 with a line height of 15 give 17.
   */
  private void drawrect(String text, boolean pressed, int x1, int y1, int x2, int y2, Graphics graphics)
  {
    FontMetrics fontMetrics = getFontMetrics(getFont());
    if (fontMetrics == null)
      return;
    int lineHeight = fontMetrics.getHeight();
    graphics.setColor(Color.lightGray);
    graphics.fillRect(x1 + 1, y1 + 1, x2 - x1 - 1, y2 - y1 - 1);

    if (!pressed) {
      graphics.setColor(Color.lightGray);

      graphics.drawLine(x1, y1, x2, y1);

      graphics.drawLine(x1, y1, x1, y2);
      graphics.setColor(Color.white);

      graphics.drawLine(x1 + 1, y1 + 1, x2 - 1, y1 + 1);

      graphics.drawLine(x1 + 1, y1 + 1, x1 + 1, y2 - 
        1);
      graphics.setColor(Color.black);

      graphics.drawLine(x1, y2, x2, y2);

      graphics.drawLine(x2, y2, x2, y1);
      graphics.drawString(text, x1 + lineHeight / 4, 
        y1 + y2 - lineHeight / 2);
      graphics.setColor(Color.gray);

      graphics.drawLine(x1 + 1, y2 - 1, x2 - 
        1, y2 - 1);

      graphics.drawLine(x2 - 1, y2 - 1, x2 - 
        1, y1 + 1);
    } else {
      graphics.setColor(Color.gray);

      graphics.drawRect(x1, y1, x2 - x1, 
        y2 - y1);

      graphics.setColor(Color.black);
      graphics.drawString(text, x1 + lineHeight / 4, 
        y1 + y2 - lineHeight / 2);
    }
  }

  /**
   * The selection colours depend on haveFocus, so each focus change repaints.
   */
  public void focusGained(FocusEvent event)
  {
    this.haveFocus = true;
    repaint();
  }

  public void focusLost(FocusEvent event) {
    this.haveFocus = false;
    repaint();
  }

  /**
   * Sums the widths of all columns, which is the scrollable content width.
   */
  private int getColumnHeadersWidth() {
    int count = getStoreColumnHeaders().size();
    int total = 0;
    for (int i = 0; i < count; i++) {
      total += ((Integer)this.storeColumnHeadersWidth.elementAt(i))
        .intValue();
    }
    return total;
  }

  /**
   * Icons are always drawn as 16 x 16, whatever the size of the image.
   */
  public int getImageListHeight() {
    return 16;
  }

  public int getImageListWidth() {
    return 16;
  }

  /**
   * Returns the icon for an absolute row index. It returns null for an index out of range, for a
   * missing table, or for code -1, and otherwise looks the code up in ConsoleImage.
   */
  public Image getListImage(int index)
  {
    if (this.imagetype == null)
      return null;
    int length = this.imagetype.length;
    if ((index >= 0) && (index < length)) {
      int type = this.imagetype[index];
      if (type == -1) {
        return null;
      }
      return ConsoleImage.ListViewGetImageFromImageList(type);
    }
    return null;
  }

  /**
   * Falls back to 380 x 180 when no font metrics are available; otherwise it is 360 wide and 142
   * pixels plus one text line high.
   */
  public Dimension getMinimumSize()
  {
    FontMetrics fontMetrics = getToolkit().getFontMetrics(getFont());

    if (fontMetrics == null) {
      return new Dimension(380, 180);
    }
    int lineHeight = fontMetrics.getHeight();
    return new Dimension(360, lineHeight + 142);
  }

  public Dimension getPreferredSize() {
    return getMinimumSize();
  }

  /**
   * Gives one false flag per column, so no header is drawn pressed at the start; draw and the
   * mouse handlers read it by column index.
   */
  private HalcVector getPressColumnHeader() {
    this.storePressColumnHeader = new HalcVector();
    for (int i = 0; i < getStoreColumnHeaders().size(); i++) {
      this.storePressColumnHeader.addElement(new Boolean(false));
    }
    return this.storePressColumnHeader;
  }

  /**
   * Gives one false flag per row; Set_Value must have stored the row vector first, and
   * mousePressed later marks only the current row true.
   */
  private HalcVector getSelectedListItem() {
    this.storeSelectedListItem = new HalcVector();
    for (int i = 0; i < getStoreListItems().size(); i++) {
      this.storeSelectedListItem.addElement(new Boolean(false));
    }
    return this.storeSelectedListItem;
  }

  /**
   * Reads one header for each entry of arrayColumnHeaders.
   */
  public HalcVector getStoreColumnHeaders() {
    HalcVector headers = new HalcVector();
    for (int i = 0; i < this.arrayColumnNumber; i++) {
      headers.addElement(this.arrayColumnHeaders[i]);
    }
    return headers;
  }

  /**
   * Resets every column to the default width of 95, discarding any widths set by dragging. Like
   * the headers, there is one per column.
   */
  public HalcVector getStoreColumnHeadersWidth()
  {
    this.storeColumnHeadersWidth = new HalcVector();
    for (int i = 0; i < this.arrayColumnNumber; i++) {
      this.storeColumnHeadersWidth.addElement(new Integer(this.columnheaderWidth));
    }

    return this.storeColumnHeadersWidth;
  }

  public HalcVector getStoreListItems()
  {
    return this.storeListItems;
  }

  public HalcVector getSubItems() {
    return this.SubItems;
  }

  /**
   * Column 0 returns the main caption; there is no bounds check, so row must be below the current
   * row count.
   */
  public String getSubItemsWithIndex(int column, int row)
  {
    return this.value[column][row];
  }

  public void mouseClicked(MouseEvent event)
  {
  }

  /**
   * Resizes the column chosen by mouseMoved by the horizontal distance since the last mouse event,
   * then moves mousex to the pointer. Example: mousex 200, drag to 190, width 95: dx = -10, so the
   * width becomes 85. Shrinking is applied only while the width is still positive; any exception
   * is swallowed, so the drag is ignored.
   */
  public void mouseDragged(MouseEvent event)
  {
    if (this.PressOrDrag) {
      this.PressThisListItem = true;
      this.PressOrDrag = false;
    }
    try {
      int column = this.Change.intValue();
      int columnWidth = 0;
      if (this.Change != null)
        columnWidth = ((Integer)this.storeColumnHeadersWidth.elementAt(column))
          .intValue();
      int dx = event.getX() - this.mousex;

      if (this.canResize) {
        if ((dx < 0) && (columnWidth > 0)) {
          // Inserting the new width at column and removing the entry after it puts the new width
          // in place of the old one and keeps one entry per column.
          this.storeColumnHeadersWidth.insertElementAt(new Integer(columnWidth + dx), column);

          this.storeColumnHeadersWidth.removeElementAt(column + 1);
          repaint();
        } else if (dx > 0) {
          this.storeColumnHeadersWidth.insertElementAt(new Integer(columnWidth + dx), column);

          this.storeColumnHeadersWidth.removeElementAt(column + 1);
          repaint();
        }

      }

      this.mousex = event.getX();
      this.mousey = event.getY();
    }
    catch (Exception ignored)
    {
    }
  }

  public void mouseEntered(MouseEvent event)
  {
  }

  public void mouseExited(MouseEvent event)
  {
  }

  /**
   * Only inside the header band (y between 0 and twice the text height) does it look for a column
   * edge within 5 pixels of the pointer. It sets the move cursor, chooses the column to resize,
   * arms canResize and returns at the first edge it finds; elsewhere it disarms resizing.
   */
  public void mouseMoved(MouseEvent event) {
    this.PressOrDrag = false;
    FontMetrics fontMetrics = getFontMetrics(getFont());
    if (fontMetrics == null)
      return;
    int lineHeight = fontMetrics.getHeight();
    this.mousey = event.getY();
    this.mousex = event.getX();
    // edge runs along the right boundaries of the columns, starting from the scrolled-off amount.
    int edge = -this.startValue;
    if ((this.mousey > 0) && (this.mousey < 2 * lineHeight)) {
      for (int column = 0; column < getStoreColumnHeaders().size(); column++) {
        edge += ((Integer)this.storeColumnHeadersWidth
          .elementAt(column)).intValue();

        // An edge scrolled off the left cannot be grabbed, so the next edge is checked.
        if (edge < 0) {
          this.canResize = false;

          setCursor(defaultCursor);
          continue;
        }
        if ((this.mousex <= edge - 5) || 
          (this.mousex >= edge + 5)) {
          setCursor(defaultCursor);
          this.canResize = false;
        }
        else
        {
          setCursor(moveCursor);
          if (column < getStoreColumnHeaders().size() - 1) {
            // When the next column has shrunk below 5 pixels, the pointer on the right of the edge
            // picks that narrow column, so it can be dragged wider again; on the left it picks the
            // current column.
            if (((Integer)this.storeColumnHeadersWidth.elementAt(column + 
              1)).intValue() < 5)
            {
              if (this.mousex > edge)
                this.Change = new Integer(column + 1);
              else
                this.Change = new Integer(column);
            }
            else {
              this.Change = new Integer(column);
            }
          }
          else {
            this.Change = new Integer(column);
          }
          this.canResize = true;
          return;
        }
      }
    } else {
      setCursor(defaultCursor);
      this.canResize = false;
    }
  }

  /**
   * Presses a header cell when no resize is armed, then selects the row whose hit rectangle
   * contains the pointer and resets the selection flags so only that row is true. Clicks outside
   * every row keep the old CurrentListIndex but end with PressThisListItem false. Any exception is
   * swallowed.
   */
  public void mousePressed(MouseEvent event) {
    try {
      int itemCount = getStoreListItems().size();

      FontMetrics fontMetrics = getFontMetrics(getFont());
      if (fontMetrics == null)
        return;
      int edge;
      int column;
      int lineHeight = fontMetrics.getHeight();
      edge = -this.startValue;

      this.mousey = event.getY();
      this.mousex = event.getX();
      if (!this.canResize) {
        // Finds the first column whose right edge lies beyond the pointer and draws its header as
        // pressed until the mouse is released.
        if ((this.mousey > 0) && (this.mousey < 2 * lineHeight)) {
          for (column = 0; column < getStoreColumnHeaders().size(); column++) {
            edge += ((Integer)this.storeColumnHeadersWidth
              .elementAt(column)).intValue();

            if (this.mousex < edge) {
              this.pressthisColumnheader = new Integer(column);
              this.storePressColumnHeader.insertElementAt(
                new Boolean(true), column);

              this.storePressColumnHeader.removeElementAt(column + 1);
              this.isPressed = true;

              repaint();
              break;
            }
          }
        }

      }

      int item = 0;
      // The rectangles are in screen coordinates for the current scroll position, so the pointer
      // is tested directly, with startValueY added to its y.
      while (item < itemCount) {
        if ((this.ListRectangle3 != null) && 
          (this.ListRectangle3[item] != null) && 
          (this.ListRectangle3[item].contains(this.mousex, this.mousey + this.startValueY))) {
          this.CurrentListIndex = item;
          repaint();
          this.PressThisListItem = true;
          this.PressOrDrag = true;
          break;
        }

        item++;
        // Each rectangle that misses clears the press flag, so the flag is true only if a row was
        // hit.
        this.PressThisListItem = false;
      }

      try
      {
        int index = 0;
        for (; index < itemCount; index++) {
          this.storeSelectedListItem.insertElementAt(new Boolean(
            false), index);
          this.storeSelectedListItem.removeElementAt(index + 1);
        }
      }
      catch (Exception ignored)
      {
      }
      // CurrentListIndex is always within range here when rows exist, since it is either an index
      // from the hit loop or a value that was set earlier.
      if (getStoreListItems().size() > 0) {
        this.storeSelectedListItem.insertElementAt(
          new Boolean(true), this.CurrentListIndex);

        this.storeSelectedListItem.removeElementAt(this.CurrentListIndex + 1);
      }

    }
    catch (Exception ignored)
    {
    }
  }

  /**
   * Raises the pressed header again, repaints, and ends any resize, so a new drag has to start
   * with mouseMoved arming an edge.
   */
  public void mouseReleased(MouseEvent event) {
    this.PressOrDrag = false;
    if (this.isPressed) {
      if (this.pressthisColumnheader != null) {
        this.storePressColumnHeader.insertElementAt(
          new Boolean(false), this.pressthisColumnheader);

        this.storePressColumnHeader.removeElementAt(
          this.pressthisColumnheader.intValue() + 1);
      }
      repaint();
    }
    repaint();
    this.isPressed = false;
    this.canResize = false;
  }

  /**
   * Draws a whole frame into the off-screen image and copies it to the screen in one step. When
   * the buffer cannot be made, for example because the panel has zero size, it draws straight onto
   * the screen instead.
   */
  public synchronized void paint(Graphics graphics) {
    if (validateImage()) {
      this.offg = this.offimg.getGraphics();
      draw(this.offg);
      graphics.drawImage(this.offimg, 0, 0, this);
      this.offg.dispose();
    }
    else {
      draw(graphics);
    }
  }

  /**
   * Calling paint directly skips the background clear that the default update does before
   * painting, so no blank frame shows between buffered frames.
   */
  public synchronized void update(Graphics graphics) {
    paint(graphics);
  }

  /**
   * Returns true when offimg matches the current size, creating a new image if needed; it returns
   * false for a zero or negative size, or if creating the image throws.
   */
  private boolean validateImage() {
    try {
      Dimension size = getSize();
      if ((this.offimg == null) || 
        (this.offimg.getWidth(this) != size.width) || 
        (this.offimg.getHeight(this) != size.height)) {
        if ((size.width <= 0) || (size.height <= 0))
          return false;
        this.offimg = createImage(size.width, 
          size.height);
      }

      return true;
    }
    catch (Throwable e) {
    }
    return false;
  }
}
