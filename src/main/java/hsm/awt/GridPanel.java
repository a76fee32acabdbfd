/*
 * Shows and edits a two-column grid of name/value string pairs in a hand-drawn AWT panel, holding
 * them as the parallel arrays value[0] and value[1]. Grid positions count from 1, with position 0
 * for the button-like header row, so the selected position index maps to array slot index-1. The
 * vertical bar vs gives a pixel offset, from which getStartRow and getEndRow pick the visible
 * rows. Mouse and key handlers move index and locLeft; add and remove rebuild the arrays around
 * index; modify lays the hidden TextField over the chosen cell, and its text changes go straight
 * into the arrays. Column widths live in storeColumnHeadersWidth and change when header borders
 * are dragged; paint draws everything through an off-screen image, and edits call HaveChange so
 * the Config saves state.
 */
package hsm.awt;

import util.vect.HalcVector;
import admin.MsgBox;

import hsm.app.AppServletMapping_Properties;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.TextField;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

public class GridPanel extends Panel
	implements MouseListener,
			   MouseMotionListener,
			   TextListener,
			   KeyListener,
			   AdjustmentListener{

	/**
	 * Horizontal scrollbar, shown by draw only when the two column widths together are wider than
	 * the panel.
	 */
	Scrollbar Vscrollbar;
	private Color backcolor  = Color.lightGray;
	/**
	 * Set once in the constructor from the os.name prefix; it only chooses CellHeight.
	 */
	private boolean isMsOs;
	/**
	 * Back buffer for paint; validateImage recreates it whenever the panel size changes.
	 */
	public transient Image offscreen = null;
	int columnheaderLeft1 = 0;
	boolean pressthisitem;
	/**
	 * Width of the second column, copied from storeColumnHeadersWidth slot 1 on every
	 * draw_name_value call, so it stays current only after a paint.
	 */
	int Left1;
	/**
	 * Recomputed for every painted row, so after a paint it reflects the last row drawn: true when
	 * that row is not the header and is at or below index; remove asks the user for confirmation
	 * only while it is true.
	 */
	private boolean isClick = false;
	/**
	 * Slot in storeColumnHeadersWidth that mouseDragged resizes; mouseMoved chooses it when the
	 * pointer is near a column border.
	 */
	Integer Change;
	int mousey = 0;
	int mousex = 0;
	/**
	 * True while the pointer is within 5 px of a header column border; mousePressed then skips
	 * header pressing, and mouseReleased clears it.
	 */
	boolean canResize = false;
	int start = 0;
	int increseunit = 0;
	int startValue = 0;
	int startValueY = 0;
	Integer pressthisColumnheader;
	private boolean isPressed = false;
	public String[] arrayColumnHeaders = new String[2];
	private static Cursor eResizeCursor = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
	private static Cursor defaultCursor = Cursor.getDefaultCursor();
	private static Cursor moveCursor =
		Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
	/**
	 * One Integer width per header, each starting at columnheaderWidth (195); slot 0 is the name
	 * column and slot 1 the value column.
	 */
	private HalcVector storeColumnHeadersWidth;
	private int columnheaderWidth = 195;
	/**
	 * One Boolean per header column telling drawHeadRect whether to draw that header button as
	 * pressed.
	 */
	private HalcVector storePressColumnHeader;
	/**
	 * Row height in pixels, including the header: 23 on Windows, 32 elsewhere.
	 */
	private int CellHeight;
	private Config configframepanel;
	/**
	 * value[0] holds the names and value[1] the values, with the same length; a null value[0]
	 * means the grid has no rows.
	 */
	private String[][] value = new String[2][];
	private String[][] oldValue = new String[2][];
	private TextField field = new TextField();
	/**
	 * Selected grid position: 0 is the header and k is array slot k-1.
	 */
	private int index = 0;
	/**
	 * True when the name column is the target of the selection outline and of the editor.
	 */
	private boolean locLeft = false;
	/**
	 * Becomes true at the first mouse press and stays true; until then no cyan cell outline is
	 * drawn.
	 */
	private boolean visok = false;
	private boolean isChange = false;
	/**
	 * Vertical scrollbar whose value is a pixel offset into the rows; add and remove set its
	 * maximum to the content height.
	 */
	public Scrollbar vs = new Scrollbar(Scrollbar.VERTICAL);
	int startRow = 0; 
	/**
	 * Time of the last mouse press; a new press within 250 ms of it counts as a double click.
	 */
	long time = System.currentTimeMillis();
	/**
	 * Cell text from when editing began; Escape restores it, and keyReleased compares against it
	 * to detect a change.
	 */
	private String fieldOldValue = "";

	public GridPanel(Config configframepanel) {
		// A null layout leaves the scrollbar and the editor where setBounds puts them.
		super(null);
		String osname = System.getProperty("os.name");
		if (osname.length() >= 3 && osname.substring(0, 3).equalsIgnoreCase("Win"))
			isMsOs = true;
		else
			isMsOs = false;
			
		if (isMsOs)
			CellHeight = 23;
		else
			CellHeight = 32;

		this.configframepanel = configframepanel;
		// The headers must be in place before the two width and press vectors below are built,
		// because both are sized from them, and getStoreColumnHeaders reads slots 0 and 1.
		arrayColumnHeaders = configframepanel.getarrayColumnHeaders();
		Vscrollbar = new Scrollbar(Scrollbar.HORIZONTAL);
		Vscrollbar.setVisible(false);
		add(Vscrollbar);
		Vscrollbar.addAdjustmentListener(this);
		field.setVisible(false);
		add(field);
		field.addTextListener(this);
		field.addKeyListener(this);
		addMouseListener(this);
		addMouseMotionListener(this);
		addKeyListener(this);
		getStoreColumnHeadersWidth();
		getPressColumnHeader();
	}

	/**
	 * Sets the dirty flag, which stays set, and asks the Config to save its state on every call.
	 */
	public void HaveChange() {
		isChange = true;
		configframepanel.SaveState();
	}

	private boolean VscrollIsVisible() {	
		int panelwidth = getBounds().width;
		// The 6 px allow for the panel's bevelled border; with two 195 px columns, the bar shows
		// once the panel is 395 px wide or narrower.
		if (getColumnHeadersWidth() > panelwidth - 6)
			return true;
		else
			return false;		
	}

	/**
	 * Inserts an empty row at array slot index, which is just after the selected row. Example:
	 * with 3 rows and index 1, slot 0 is kept, the blank goes into slot 1, and the old slots 1 and
	 * 2 move to 2 and 3. index 0 (header) inserts at the top, and index itself is left unchanged.
	 */
	public void add() {
		field.setVisible(false);
		if (value[0] != null) {
			if (index > value[0].length)
				index = value[0].length;
			if (index<0)
				index = 0;

			// Builds fresh arrays one longer, because Java arrays cannot grow; both columns are
			// rebuilt so they keep the same length.
			String[][] temp = new String[2][value[0].length +1];

			System.arraycopy(value[0], 0, temp[0], 0, index);
			System.arraycopy(value[1], 0, temp[1], 0, index);

			temp[0][index] = "";
			temp[1][index] = "";

			System.arraycopy(value[0], index, temp[0], index + 1, value[0].length - index);
			System.arraycopy(value[1], index, temp[1], index + 1, value[1].length - index);
			value = temp;
		}
		else {
			value = new String[2][1];
			value[0][0] = "";
			value[1][0] = "";
		}

		Dimension d = getSize();
		if (value != null && value[0] != null)
			vs.setMaximum(Math.max((value[0].length +1) * CellHeight + 2, d.height));
		else
			vs.setMaximum(d.height);
		int startRow = getStartRow();
		// Repaints from the inserted row down to the bottom, since every row below it moves down
		// one cell.
		repaint(0, (index- startRow) * CellHeight -2, d.width, d.height - (index - startRow) * CellHeight +2);
		HaveChange();
		if (configframepanel instanceof AppServletMapping_Properties) {
			configframepanel.changeApplay();
		}
	}

	public void adjustmentValueChanged(AdjustmentEvent evt) {
		Object data = evt.getSource();
		// The editor was placed at the old row position, so it is hidden before rows scroll under
		// it.
		if(data == vs) {
			if (field.isVisible())
				field.setVisible(false);
			repaint();
		}
		else if (data.equals(Vscrollbar)) {
			float sizedouble = getStoreColumnHeaders().size();
			float visibleFloat = Vscrollbar.getVisibleAmount();
			int minFloat = Vscrollbar.getMinimum();
			float pos = Vscrollbar.getValue();
			int Maximum = Vscrollbar.getMaximum();
			// Only the bar position is kept, in startValue.
			startValue = (int) pos;
			repaint();
		}
	}

	public void draw(Graphics graphics) {
		Dimension d = getSize();
		// The header is drawn at position 0 even when there are no rows.
		draw_name_value(new Rectangle(0, 0, d.width -1, CellHeight), arrayColumnHeaders[0], arrayColumnHeaders[1], graphics, 0);
		if (value[0] == null)
			return;
		Rectangle bounds = getBounds();
		int width = bounds.width;
		int height = bounds.height;
		// The horizontal bar shows only when the summed column widths exceed the panel minus its 6
		// px of borders. Otherwise the offset is reset.
		if (VscrollIsVisible()) {
			// The bar is laid along the bottom edge inside the 1 px border; its maximum is the
			// total column width and its visible amount is the panel width, so the range covers
			// the overflow.
			Vscrollbar.setBounds(1, height-17, width-2, 16);
			Vscrollbar.setVisible(true);
			int Maximum = getColumnHeadersWidth();
			Vscrollbar.setMaximum(Maximum);
			Vscrollbar.setMinimum(0);
			Vscrollbar.setVisibleAmount(getSize().width - 2);
			Vscrollbar.setBlockIncrement(64);
			Vscrollbar.setUnitIncrement(16);
		}
		else {
			Vscrollbar.setVisible(false);
			startValue = 0;
		}

		int startRow = getStartRow();
		int endRow 	 = getEndRow();
		// One row past the whole rows that fit is also drawn, so a partly visible last row is
		// painted too, unless endRow is already the last slot.
		if (endRow == value[0].length -1)
			endRow = endRow;
		else
			endRow = endRow + 1;
		for (int i = startRow; i < endRow + 1; i++) {
			// Row i goes one cell lower than its offset from startRow because the header fills the
			// first cell; passing i+1 makes the position match index numbering.
			draw_name_value(new Rectangle(0, 1 + CellHeight * (i-startRow+1), d.width -1, CellHeight), value[0][i], value[1][i], graphics, i+1);
		} 

		graphics.setColor(new Color(225, 225, 225));
		int res = ((Integer) storeColumnHeadersWidth.elementAt(0)).intValue();
		if (value[0] != null) {
			graphics.drawLine(res, CellHeight, res, CellHeight * (endRow + 2 - startRow));
			graphics.drawLine(Left1 + res, CellHeight, res + Left1, CellHeight * (endRow + 2 - startRow));
		}
		else {
			graphics.drawLine(res, 1, res, CellHeight);
			graphics.drawLine(res+Left1, 1, res+Left1, CellHeight);
		}

		graphics.setColor(Color.gray);
		if (value[0] != null) {
			graphics.drawLine(res-1, CellHeight, res-1, CellHeight * (endRow + 2 - startRow));
			graphics.drawLine(res+Left1-1, CellHeight, res+Left1-1, CellHeight * (endRow + 2 - startRow));
		}
		else {
			graphics.drawLine(res-1, 1, res-1, CellHeight);
			graphics.drawLine(res+Left1-1, 1, res+Left1-1, CellHeight);
		}
		graphics.setColor(Color.black);
		// Black and gray on the top and left edges with light and white on the bottom and right
		// edges give the panel a sunken frame.
		graphics.drawLine(0, 0, 0, d.height-1);
		graphics.drawLine(0, 0, d.width-1, 0);
		graphics.setColor(Color.gray);
		graphics.drawLine(1, 1, 1, d.height-2);
		graphics.drawLine(1, 1, d.width-2, 1);

		graphics.setColor(new Color(225, 225, 225));
		graphics.drawLine(d.width-1, 0, d.width-1, d.height-1);
		graphics.drawLine(0, d.height-1, d.width-1, d.height-1);
		graphics.setColor(Color.white);
		graphics.drawLine(d.width-2, 1, d.width-2, d.height-2);
		graphics.drawLine(1, d.height-2, d.width-2, d.height-2);
	}
	/**
	 * функция ресования кнопок 
	 *@param String value строка которая нанисоваться на этой кнопке
	 *@param boolean PRESS нажата или нет
	 *@param int Left1 -  отступ по x для флаг заполненности кнопки
	 *@param int top - отступ по y для флаг нажатие на кнопку
	 *@param int with - отступ по длини кнопки
	 *@param int height-отступ по генаты кнопки
	 */
	private void drawHeadRect(
			String value,
			boolean PRESSED,
			int Left1,
			int top,
			int with,
			int height,
			Graphics g) {
				// Here with and height are right and bottom coordinates, not sizes, so the fill
				// spans with-Left1-1 pixels. Unpressed buttons get a raised bevel and pressed ones
				// a flat gray outline. Example baseline: top 2, height 23, font height 16 gives
				// 2+23-8-2 = 15. Any exception is printed and ends the drawing.
				try {
		FontMetrics fm = getFontMetrics(getFont());
		if (fm == null)
			return;
		int fontHeight = fm.getHeight();
		g.setColor(Color.lightGray);
		g.fillRect(Left1 + 1, top + 1, with - Left1 - 1, height - top - 1);
		if (!PRESSED) {

			g.setColor(Color.lightGray);
			g.drawLine(Left1, top, with, top);
			g.drawLine(Left1, top, Left1, height);

			g.setColor(Color.white);
			g.drawLine(Left1 + 1, top + 1, with - 1, top + 1);
			g.drawLine(Left1 + 1, top + 1, Left1 + 1, height - 1);

			g.setColor(Color.black);
			g.drawLine(Left1, height, with, height);
			g.drawLine(with, height, with, top);

			g.setColor(Color.gray);
			g.drawLine(Left1 + 1, height - 1, with - 1, height - 1);
			g.drawLine(with - 1, height - 1, with - 1, top + 1);
			if (value == null)
				return;
			g.setColor(Color.black);
			g.drawString(
				value,
				Left1 + fontHeight / 4 + 2,
				top + height - fontHeight / 2 - 2);

		}
		else {

			g.setColor(Color.gray);
			g.drawRect(Left1, top, with - Left1, height - top);

			g.setColor(Color.black);
			if (value == null)
				return;
			g.drawString(
				value,
				Left1 + fontHeight / 4 + 2,
				top + height - fontHeight / 2 - 2);

		}
					} catch (Exception e) {
						e.printStackTrace();
					}
	}

	/**
	 * Draws one grid position i: at 0 the three header buttons, the last one filling out to the
	 * right edge; otherwise the name and value text of a row. The widths read first also refresh
	 * Left1 for draw.
	 */
	public void draw_name_value(Rectangle rect, String nameText, String valueText, Graphics g, int i) {
		int resizeView = ((Integer) storeColumnHeadersWidth.elementAt(0)).intValue();
		Left1 = ((Integer) storeColumnHeadersWidth.elementAt(1)).intValue();
		boolean namePressed = ((Boolean) storePressColumnHeader.elementAt(0)).booleanValue(); 
		boolean valuePressed = ((Boolean) storePressColumnHeader.elementAt(1)).booleanValue();

		if (i == 0 || index > i)
			isClick = false;
		else
			isClick = true;
		// The selected row is filled dark blue across both columns, with yellow text set below;
		// after the first click a cyan box marks the column chosen by locLeft.
		if (i == index && i !=0) {
			g.setColor(new Color(30, 35, 140));
			g.fillRect(rect.x+2, rect.y, resizeView+Left1 - 4, rect.height);
			if (visok) {
				g.setColor(new Color(0, 255, 255));
				if (locLeft)
					g.drawRect(rect.x+3, rect.y+1, resizeView - 5, rect.height - 4);
				else
					g.drawRect(resizeView+2, rect.y+1, Left1 - 4, rect.height - 4);
			}
		}

		g.setColor(new Color(225, 225, 225));
		g.drawLine(
			rect.x + 2,
			rect.y + rect.height - 1,
			rect.width - 2,
			rect.y + rect.height - 1);

		if (i != 0)
			g.setColor(Color.gray);
		else
			g.setColor(Color.black);
		g.drawLine(
			rect.x + 2,
			rect.y + rect.height - 2,
			rect.width - 2,
			rect.y + rect.height - 2);

		int maxAscent, maxDecent, height;
		// Получаем контекст шрифта чтобы узнать размеры шрифта
		FontMetrics fm = g.getFontMetrics();
		if (fm == null)
			return;
		maxAscent = fm.getMaxAscent();
		maxDecent = fm.getMaxDescent();

		// Centers the text vertically. Example: rect.y 24, height 23, ascent 13, descent 4 give 24
		// + (23-4+13)/2 = 40.
		height = rect.y + (rect.height - maxDecent + maxAscent) / 2;

		if (i == index && i !=0)
			g.setColor(new Color(255, 255, 0));
		else
			g.setColor(Color.black);

		int ellipsisWidth	= fm.stringWidth("...");
		int nameWidth	= fm.stringWidth(nameText);
		// Shortens text that does not fit: j stops at the first prefix as wide as the column minus
		// 4 px and the ellipsis, and j-1 characters plus "..." are kept. Example: column 100 and
		// ellipsis 12 leave 84 px; if 10 characters first reach 84, 9 characters are kept. When j
		// is 0 nothing more is drawn for this position, header buttons included.
		if (nameWidth > resizeView - 4) {
			int j = 0;
			while (fm.stringWidth(nameText.substring(0, j)) < resizeView - 4 - ellipsisWidth)
				j++;
			if (j-1 >= 0) 
				nameText = nameText.substring(0, j - 1) + "...";
			else
				return;
		}
		int valueWidth = fm.stringWidth(valueText);
		if (valueWidth > Left1 - 4) {
			int j = 0;
			while (fm.stringWidth(valueText.substring(0, j)) < Left1 - 4 - ellipsisWidth)
				j++;
			if (j-1 >= 0)
				valueText = valueText.substring(0, j - 1) + "...";
			else 
				return;
		}
		if (i == 0) {
			drawHeadRect(nameText, namePressed, 1, 2, resizeView -1, CellHeight, g);
			drawHeadRect(valueText, valuePressed, resizeView, 2, Left1+resizeView-1, CellHeight, g);
			drawHeadRect(null, false, resizeView+Left1, 2, rect.width, CellHeight, g);
		}
		else {
			g.drawString(nameText, 4, height);
			g.drawString(valueText, 4 + resizeView, height);
		}
	}

	public int getCellHeight() {
		return CellHeight;
	}

	private int getColumnHeadersWidth() {
		int size = 0;
		// Only the two header slots are summed, so this is the full width of the grid's columns.
		int sizeColumn = getStoreColumnHeaders().size();
		for (int i = 0; i < sizeColumn; i++) {
			int sizenow =
				((Integer) storeColumnHeadersWidth.elementAt(i)).intValue();
			size = size + sizenow;
		}
		return size;
	}

	/**
	 * rowsFit counts the whole rows that fit. Example: height 100 with 23 px rows gives 4, since
	 * 23*5+2 = 117 is not below 100; the result is then startRow + 2. It is capped at the last
	 * array position.
	 */
	public int getEndRow() {	
		int rowsFit = 0;
		int startRow = getStartRow();
		while (CellHeight * (rowsFit + 1) + 2 < getSize().height)
			rowsFit++;
		if (value[0] == null)
			return 0;
		return Math.min(startRow + rowsFit-2, value[0].length - 1);
	}

	public Dimension getMinimumSize() {
		// Reports the current size less 2 px, so preferred and minimum size follow whatever size
		// the layout last gave the panel.
		Dimension d = getSize();
		int x = d.width - 2;
		int y = d.height - 2;
		return new Dimension(x, y);
	}

	public String[][] getOldValue() {
		// Returns the array built by setValue, which keeps the rows as they were loaded while
		// value is edited.
		return oldValue;
	}

	public Dimension getPreferredSize() {
		return getMinimumSize();
	}

	private HalcVector getPressColumnHeader() {
		storePressColumnHeader = new HalcVector();
		for (int i = 0; i < getStoreColumnHeaders().size(); i++)
			storePressColumnHeader.addElement(new Boolean(false));
		return storePressColumnHeader;
	}

	public int getStartRow() {
		int k = 0;
		if (value[0] == null)
			return k;
		// Scrolling applies only when the header plus all rows are taller than the panel; k counts
		// the whole cells above the vs offset. Example: offset 50 and CellHeight 23 give k = 2.
		// The result is kept between 0 and the length minus 2.
		if ((value[0].length + 1) * CellHeight > getSize().height) {
			while ((k+1) * CellHeight <= vs.getValue())
				k++;
			return Math.max(0, Math.min(k--, value[0].length -2));
		}
		else
			return k;
	}

	public HalcVector getStoreColumnHeaders() {
		// A new vector of the first two headers is built on every call, so its size is always 2.
		HalcVector storeColumnHeaders = new HalcVector();
		for (int i = 0; i < 2; i++)
			storeColumnHeaders.addElement(arrayColumnHeaders[i]);
		return storeColumnHeaders;
	}

	public HalcVector getStoreColumnHeadersWidth() {
		// Replaces the vector with all widths back at 195, so calling this discards any widths
		// changed by dragging.
		storeColumnHeadersWidth = new HalcVector();
		for (int i = 0; i < arrayColumnHeaders.length; i++)
			storeColumnHeadersWidth.addElement(new Integer(columnheaderWidth));
		return storeColumnHeadersWidth;
	}

	public String[][] getValue() {
		// Returns the live array, not a copy, and records the editor text as the baseline for
		// later change checks.
		fieldOldValue = field.getText();
		return value;
	}

	public boolean isChange() {
		return isChange;
	}

	public void keyPressed(KeyEvent evt) {
		// Arrow keys are handled only while the panel itself has focus; keys typed into the editor
		// go to keyReleased.
		if (evt.getSource() == this) {
			int old = index;
			switch (evt.getKeyCode()) {
				case KeyEvent.VK_UP :
					{
						if (value[0] == null)
							break;
						// Up from row 1 or the header wraps to the last row. Example: 3 rows at
						// index 1 go to 4, then 3. Down from the last row goes to 0, then 1.
						if (index <= 1)
							index = value[0].length + 1;
						index--;
						if (index < 1)
							index = value[0].length;
						break;
                    }
				case KeyEvent.VK_DOWN :
					{
						if (value[0] == null)
							break;
						if (index >= value[0].length)
							index = 0;
						index++;
						if (index > value[0].length)
							index = 1;
						break;
					}
				case KeyEvent.VK_LEFT :
					{
						// Left and right both just swap the active column, since there are only
						// two.
						locLeft = !locLeft;
						break;
					}
				case KeyEvent.VK_RIGHT :
					{
						locLeft = !locLeft;
						break;
					}
				default :
			}
			int startRow = getStartRow();
			int endRow = getEndRow();
			// Scrolls vs by whole cells so the new index is between startRow+1 and endRow+1, then
			// repaints the old and new rows.
			if (index < startRow + 1) {
				int temp = startRow +1 - index;
				temp = temp * CellHeight;
				vs.setValue(vs.getValue() - temp);
			}
			if (index > endRow +1) {
				int temp = index - endRow - 1;
				temp = temp * CellHeight;
				vs.setValue(vs.getValue() + temp);
			}
			Dimension d = getSize();
			repaint(0, (index-startRow) * CellHeight-2,	d.width, CellHeight+4);
			repaint(0, (old-startRow) * CellHeight-2,	d.width, CellHeight+4);
		}
	}

	public void keyReleased(KeyEvent evt) {
		if (evt.getSource() == field) {
			switch (evt.getKeyCode()) {
				case KeyEvent.VK_ESCAPE :
					// Setting the text fires textValueChanged, which writes the earlier text back
					// into the array before the editor hides.
					field.setText(fieldOldValue);
					field.setVisible(false);
					break;
				default:
					// Checked on every key release, so each keystroke while the text differs calls
					// HaveChange again.
					if (!field.getText().equals(fieldOldValue)) {
						HaveChange();
							if (configframepanel instanceof AppServletMapping_Properties) {
								configframepanel.changeApplay();
							}
					}
				break;
			}
		}
	}

	public void keyTyped(KeyEvent evt) {
	}

	public void modify() {
		int res =
		((Integer) storeColumnHeadersWidth.elementAt(0)).intValue();
		// Returns on an empty grid and when index equals the start row, which covers the header at
		// position 0 when not scrolled.
		if (index == getStartRow() || value[0] == null || value[0].length < 1)
			return;
		if (index > value[0].length)
			index = value[0].length;
		field.setVisible(true);
		field.requestFocus();
		int startRow = getStartRow();
		if (locLeft) {
			String cellText = value[0][index - 1];
			if (cellText == null)
				cellText = "";
			fieldOldValue = new String(cellText);
			field.setText(cellText);
			// The editor covers the chosen cell inside its separator lines. Example: CellHeight
			// 23, index 3 and startRow 1 put its top at 48.
			field.setBounds(3, (index - startRow) * CellHeight + 2, res - 4, CellHeight - 3);
		}
		else {
			String cellText = value[1][index - 1];
			if (cellText == null)
				cellText = "";
			fieldOldValue = new String(cellText);
			field.setText(cellText);
			field.setBounds(res + 2, (index - startRow) * CellHeight +2, Left1 - 2, CellHeight - 3);
		}
	}

	public void mouseClicked(MouseEvent evt) {
	}

	public void mouseDragged(MouseEvent evt) {
		try {

			// Change comes from mouseMoved; with no column chosen this throws, and the empty catch
			// ends the drag with nothing resized.
			int i = this.Change.intValue();
			int width = 0;
			if (this.Change != null)
			width = ((Integer) storeColumnHeadersWidth.elementAt(i)).intValue();
			// mousex is updated at the end of every drag event, so Moving is the step since the
			// previous event. Example: from x 200 to 190 a 195 px column becomes 185.
			int Moving = evt.getX() - mousex;

			if (canResize) { 

				if (Moving < 0) {
					if (width > 0) {
					// Inserting the new width and then removing the old slot replaces the value in
					// place, so the vector keeps one entry per column.
					storeColumnHeadersWidth.insertElementAt(new Integer(width + Moving), i);

					storeColumnHeadersWidth.removeElementAt(i + 1);
					repaint();
				}

				}

				else if(Moving > 0){
					storeColumnHeadersWidth.insertElementAt(new Integer(width + Moving), i);
					 storeColumnHeadersWidth.removeElementAt(i+1);
					repaint();			
				}
			}
		mousex = evt.getX();
		mousey = evt.getY();

		}catch(Exception e){}
	}

	public void mouseEntered(MouseEvent evt) {
	}

	public void mouseExited(MouseEvent evt) {
	}

	public void mouseMoved(MouseEvent evt) {
		FontMetrics fm = getFontMetrics(getFont());
		if (fm == null)
			return;
		int Height1 = fm.getHeight();
		mousey = evt.getY();
		mousex = evt.getX();
		int width = 0;
		// Resizing is armed only in the band from the top to two font heights down; elsewhere the
		// cursor resets.
		if (!(mousey > 0 && mousey < 2 * Height1)) {
			setCursor(defaultCursor);
			canResize = false;
			return;
		}

		// Walks the running right edges of the columns; within 5 px of an edge the move cursor
		// shows. Example: widths 195 and 195 arm column 0 for x 191 to 199 and column 1 for x 386
		// to 394.
		for (int i = 0; i < getStoreColumnHeaders().size(); i++) {
			int columnWidth =
				((Integer) storeColumnHeadersWidth.elementAt(i)).intValue();
			width = width + columnWidth;
			if (width < 0) {
				canResize = true;
				setCursor(moveCursor);
				return;
			}
			if (mousex > width - 5 && mousex < width + 5) {
				setCursor(moveCursor);
				if (i < getStoreColumnHeaders().size() - 1) {
					int size = ((Integer) storeColumnHeadersWidth.elementAt(i + 1)).intValue();
					// When the next column is narrower than 5 px, a pointer right of the edge
					// picks that next column, so a collapsed column can be dragged wider again.
					if ( size < 5 ) {
						if (mousex > width) 
							Change = new Integer(i + 1);
						else
							Change = new Integer(i);
					}
					else
						Change = new Integer(i);
				}
				else
					Change = new Integer(i);
				 canResize=true;
			return;
			}
			setCursor(defaultCursor);
			canResize = false;
		}
	}

	public void mousePressed(MouseEvent evt) {
		// Focus goes to the panel so the arrow keys in keyPressed reach it, and any open editor
		// closes.
		requestFocus();
		if (field.isVisible())
			field.setVisible(false);

		int xx = evt.getX();
		int yy = evt.getY();
		int old = index;
		Dimension d = getSize();
		if (xx < ((Integer)storeColumnHeadersWidth.elementAt(0)).intValue())
			locLeft = true;
		else
			locLeft = false;
		if (!visok)
			visok = true;
		int startRow = getStartRow();
		// Turns y into a grid position. Example: CellHeight 23, y 50 and startRow 0 give 0 + 50/23
		// = 2, the second row; a click in the header gives startRow.
		index = startRow + yy / CellHeight;

		repaint(0, (index - startRow) * CellHeight -2,	d.width, CellHeight+4);
		repaint(0, (old - startRow) * CellHeight -2,	d.width, CellHeight+4);

		// A press within 250 ms of the previous one opens the editor on the row just selected.
		if (evt.getWhen()-time < 250)
			modify();
		time = System.currentTimeMillis();
		
		FontMetrics fm = getFontMetrics(getFont());
		if (fm == null)
			return;
		int Height1 = fm.getHeight();
		int width = 0;
		mousey = evt.getY();
		mousex = evt.getX();
		if (canResize)
			return;
		if (!(mousey > 0 && mousey < 2 * Height1))
			return;

		// Marks the header column under the pointer as pressed until mouseReleased; isPressed
		// tells mouseReleased to undo it.
		for (int i = 0; i < getStoreColumnHeaders().size(); i++) {
			int columnWidth =
				((Integer) storeColumnHeadersWidth.elementAt(i)).intValue();
			width = width + columnWidth;
			if (mousex < width) {
				pressthisColumnheader = new Integer(i);
				storePressColumnHeader.insertElementAt(new Boolean(true), i);
				storePressColumnHeader.removeElementAt(i + 1);
				isPressed = true;
				repaint();
				return;
			}

		}
	}

	public void mouseReleased(MouseEvent evt) {
		// Puts the pressed header back to unpressed with the same insert-and-remove replacement
		// used in mousePressed.
		if (isPressed) {
			if (pressthisColumnheader != null) {
				storePressColumnHeader.insertElementAt(
					new Boolean(false),
					pressthisColumnheader);
				storePressColumnHeader.removeElementAt(pressthisColumnheader.intValue() + 1);
			}
			repaint();
		}
		repaint();
		isPressed = false;
		canResize = false;
	}

	public void paint(Graphics g) {
		// With no usable buffer, for example at zero size, it draws straight onto g, but only when
		// g has a clip.
		if (!validateImage()) {
			if (g != null && g.getClipBounds() != null)
				draw(g);
			return;
		}

		Dimension d = getSize();
		Rectangle clipRect = g.getClipBounds();
		Graphics offgr = offscreen.getGraphics();
		// The clip is copied to the buffer so only the damaged area is redrawn, though the whole
		// image is copied out each time.
		if (clipRect != null)
			offgr.clipRect(clipRect.x, clipRect.y, clipRect.width, clipRect.height);
		offgr.setFont(g.getFont());
		offgr.setColor(getBackground());
		offgr.fillRect(0, 0, d.width, d.height);
		offgr.setColor(g.getColor());
		draw(offgr);
		g.drawImage(offscreen, 0, 0, this);
		offgr.dispose();
	}

	/**
	 * Deletes the selected row, array slot index-1, after a yes/no dialog; nothing happens on the
	 * header or an empty grid. For a Config that is not one of the two types checked here, or when
	 * isClick is false, it also returns without a dialog.
	 */
	public void remove() {
		if (index == 0 || value[0] == null || value[0].length < 1)
		return;
		if ((configframepanel instanceof AppServletMapping_Properties) && isClick) {
			if (MsgBox.YesNoDialog(ServerManagerResource.getContainString("warn"), ServerManagerResource.getContainString("Servlet.W7")) == MsgBox.NO)
				return;
		}
		else {
			if (!(configframepanel instanceof ConfigFramePanel) || !isClick)
				return;
			if (MsgBox.YesNoDialog(ServerManagerResource.getContainString("warn"), ServerManagerResource.getContainString("Servlet.W7")) == MsgBox.NO)
				return;
		}

		field.setVisible(false);
		if (index > value[0].length)
			index = value[0].length;

		// Example: 4 rows with index 2 make 3-slot arrays; slot 0 is copied, then old slots 2 and
		// 3 move to 1 and 2.
		String[][] temp = new String[2][value[0].length - 1];
		System.arraycopy(value[0], 0, temp[0], 0, index-1);
		System.arraycopy(value[1], 0, temp[1], 0, index-1);
		System.arraycopy(value[0], index, temp[0], index - 1, value[0].length - index);
		System.arraycopy(value[1], index, temp[1], index - 1, value[1].length - index);
		value = temp;
		int startRow = getStartRow();
		int endRow = getEndRow();
		// Removing the row just below the visible area repaints everything; otherwise it repaints
		// from the removed row down.
		if (index == endRow +2)
			repaint();
		else
			repaint(0, (index- startRow - 1) * CellHeight -2, getSize().width, getSize().height - (index - startRow-1) * CellHeight +2);
		HaveChange();
		if (configframepanel instanceof AppServletMapping_Properties) {
			configframepanel.changeApplay();
		}
		// After the last row is removed, index moves onto the new last row; the vs maximum then
		// shrinks with the content.
		if (index > value[0].length)
			index = value[0].length;
		vs.setMaximum(Math.max((value[0].length +1) * CellHeight + 2, getSize().height));
	}

	public void setValue(String[][] value) {
		if (value[0] != null) {
			// Copies the row references into oldValue before the given array is kept as the live
			// one; a null value[0] is accepted as an empty grid.
			oldValue =  new String[2][value[0].length];
			System.arraycopy(value[0], 0, oldValue[0], 0, value[0].length);
			System.arraycopy(value[1], 0, oldValue[1], 0, value[1].length);
		}
		this.value = value;
		field.setVisible(false);
		repaint();
		fieldOldValue = field.getText();
	}

	public void textValueChanged(TextEvent evt) {
		if (evt.getSource() == field) {
			// Every change in the editor is written straight into the live array at slot index-1,
			// in the column chosen by locLeft.
			if (locLeft)
				value[0][index - 1] = field.getText();
			else
				value[1][index - 1] = field.getText();
		}
	}

	public void update(Graphics g) {
		// Calls paint directly and skips the background clear that AWT's default update does
		// first.
		paint(g);
	}

	/*
	Является ли буфер изображения допустимым для текущего размера этого компонента. Если нет, то сброс буфер.
	*/

	public boolean validateImage() {
		try {	
			Dimension d = getSize();
			if (offscreen == null ||
				offscreen.getWidth(this) != d.width ||
				offscreen.getHeight(this) != d .height) {
					// A size of zero or less cannot back an image, so false makes paint draw
					// without the buffer; any exception also gives false.
					if (d.width <= 0 || d.height <= 0)
						return false;
					offscreen = createImage(d.width, d.height);
			}
			return true;
		}catch(Exception e) {
			return false;
		}
	}
}
