/*
 * Draws and handles a two-column (Host, Port) table in AWT, with a header row, selectable rows,
 * column borders the user can drag, and two scrollbars. The table data is a String[2][n] array in
 * value, where row i of the table is value[0][i] and value[1][i]. Set_Value copies that array and
 * rebuilds the first-column and sub-item vectors from it; addItem, removeItem and replaceItem each
 * build a new array and pass it to Set_Value. Painting runs paint, then validateImage for an
 * offscreen image, then draw. draw lays out the scrollbars, paints headers and cells, and stores a
 * hit rectangle for each visible row in ListRectangle3, which mousePressed uses to select rows.
 * mouseMoved marks a header border under the pointer in canResize and Change, and mouseDragged
 * then rewrites that column's width in storeColumnHeadersWidth.
 */
package hsm.awt;

import util.vect.HalcVector;
import admin.CException;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class ListTaskSettings extends LimitedSizePanel implements 
                                                        MouseListener,
                                                        AdjustmentListener,
                                                        MouseMotionListener,
							FocusListener
                                                        {

      
  /**
   * Inset used when placing both scrollbars, so they sit inside the drawn frame.
   */
  private int bordadd = 1;                                                 //Rahmenbreite
 
  
  private Color backcolor = Color.lightGray;                               //Hintergrundfarbe
  private Color forecolor = Color.black;                                   //Vordergrundfarbe
  
 

  //scrollbars
  private Scrollbar Hscrollbar;                                            //Vertikale Scrollleiste  
  /**
   * Despite the names, Hscrollbar is built as a VERTICAL scrollbar that scrolls rows, and
   * Vscrollbar is built HORIZONTAL and scrolls columns.
   */
  private Scrollbar Vscrollbar;                                            //Horizontale Scrollleiste  

  //rectangles
  private Rectangle[] ListRectangle3;                                     //Rechtecke der Listeneinträge


  /**
   * Starting width in pixels given to every column by getStoreColumnHeadersWidth; with two columns
   * the table starts 190 px wide.
   */
  private int columnheaderWidth = 95;        				  // Breite der Spaltenueberschiften Felder 
  

 // off screen painting
  private Image offimg = null;            //Offscreenbild
  /**
   * Graphics of offimg, taken fresh in each paint call and disposed after draw.
   */
  private Graphics offg;                  // graphics context im memory
  private Dimension offsize;


  int increseunit = 0;
  
  /**
   * Index of the first row drawn, derived from the vertical scrollbar in adjustmentValueChanged;
   * draw resets it to 0 when that scrollbar is hidden.
   */
  int start = 0;               
  /**
   * Horizontal pixel offset taken straight from the horizontal scrollbar value; draw and the mouse
   * handlers subtract it from every column x position.
   */
  int startValue = 0;	
  /**
   * Added to the mouse y before hit-testing the row rectangles in mousePressed.
   */
  int startValueY = 0;	
  

  private boolean reDraw = true;

  public int clickcount;
  
  /**
   * Column whose header mousePressed marked as pressed, so that mouseReleased can clear the same
   * entry again.
   */
  Integer pressthisColumnheader;	

  private boolean isPressed = false;      //Statusflag für gedrücktes Spaltenfeld
  /**
   * Set by mousePressed when a row is hit, or by the first drag after such a press; draw uses it
   * to choose the dark-blue selection colours.
   */
  private boolean PressThisListItem = false;    // Statusflag für gedr. Listeitem

  /**
   * Updated by focusGained and focusLost; draw uses it to show the selected row in grey or blue.
   */
  boolean haveFocus = false;
  
 
  /**
   * Holds one Boolean per header column, read by draw to choose the raised or the flat look;
   * entries are replaced by insert-then-remove so that the indexes stay in line with the columns.
   */
  private HalcVector storePressColumnHeader;	   	   // speichert ob Spaltenfeld gedrückt ist

  /**
   * Holds one Boolean per row, set in mousePressed so that only the current row is true.
   */
  private HalcVector storeSelectedListItem;

 
 
  /**
   * True between a press on a row and the first drag, move or release; the first drag turns it
   * into PressThisListItem.
   */
  boolean PressOrDrag = false;
 
 
  /**
   * Index of the column whose width a drag changes; set only by mouseMoved over a header border,
   * and null until then.
   */
  Integer Change;
  /**
   * Last pointer position; mouseDragged measures each step's width change from mousex.
   */
  int mousey = 0;
  int mousex = 0;
  
  /**
   * True while the pointer sits on a header border; it enables width dragging and stops
   * mousePressed from pressing a header.
   */
  boolean canResize = false;
  
  private static Cursor eResizeCursor = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
  private static Cursor defaultCursor = Cursor.getDefaultCursor(); 
  /**
   * Cursor shown while the pointer is over a column border.
   */
  private static Cursor moveCursor = Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);      
      

  private String arrayColumnHeaders[] = null;		  //Feld der Spaltenbeschriftungen
  /**
   * Stays -1 until the constructor counts the headers; Set_Value rejects data whose row count
   * differs from it.
   */
  private int arrayColumnNumber = -1;			//Spaltenanzahl
  
  /**
   * Holds one Integer width per column; their sum is the full table width that drives the
   * horizontal scrollbar and the selection bar.
   */
  private HalcVector storeColumnHeadersWidth;		  //speichert Breite der Spalten

  /**
   * -1 means no selection; otherwise it is an index into the rows of value, set by clicks and by
   * the add, remove and replace methods.
   */
  private int CurrentListIndex = -1;                      //Aktueller Listeindex
   
  /**
   * value[0] holds the first-column labels and value[1] the second column; getItemCount reads
   * value[0].length, and null means an empty list.
   */
  public String [][] value;                       	  //Array mit Inhalt der Listenelemente


  private HalcVector storeListItems;                  //speichert die Einträge der ersten Spalte
  
  /**
   * Each element is a HalcVector holding one row's cells from column 1 onward, which is a single
   * string with two columns.
   */
  private HalcVector SubItems;                        //speichert die Unterelemente je Listeneintrag

 

  private int subitemsSize; 			//Anzahl der Unterelemente (Spaltenzahl - 1)
  /**
   * Set by Set_Value to the length of each column array.
   */
  private int subitemsCount;			//Anzahl der einzelnen Listeitems


  /**
   * Sets up a table with two fixed headers and no rows, adds both hidden scrollbars, registers the
   * mouse handlers and builds the per-column width and press vectors.
   */
  public ListTaskSettings() {
      super (1, 800, -1);

	  // The header count fixes the column count: two here, so subitemsSize becomes 1.
	  String strings[] = {"Host",
                              "Port"};
            
	  // A null data array makes Set_Value only request a repaint, so the field value stays null
	  // and the list starts empty.
	  String value[][] = null;
	  
	  try {
		  arrayColumnHeaders = strings;
         
        	if ( arrayColumnHeaders == null ) 
        		this.arrayColumnNumber = 0;
        	else
				this.arrayColumnNumber = arrayColumnHeaders.length;						// Spaltenanzahl
		    // Thrown when there are no headers; the catch below only prints it, so every setup
		    // step after this line is skipped.
		    if ( this.arrayColumnNumber < 1 )	throw new CException(2, "ListTaskSettings Error 1");
		    this.subitemsSize = this.arrayColumnNumber - 1;             				// Spaltenzahl-1 = Anzahl der Subitems
		
		    this.Set_Value(value, false);	

			// With no layout manager, draw places both scrollbars itself with setBounds.
			setLayout(null);

			super.setBackground(Color.lightGray);
  	
			super.setForeground(Color.black);
  			Hscrollbar = new Scrollbar(Scrollbar.VERTICAL);
	 		Vscrollbar = new Scrollbar(Scrollbar.HORIZONTAL);
            // Both scrollbars stay hidden until draw finds that the content overflows the panel.
            Hscrollbar.setVisible(false);
			Vscrollbar.setVisible(false);
            this.add(Hscrollbar);
			this.add(Vscrollbar);
      
		    // Both scrollbars report to adjustmentValueChanged, which tells them apart by the
		    // event source.
		    Hscrollbar.addAdjustmentListener(this);
		    Vscrollbar.addAdjustmentListener(this);
            this.addMouseListener(this);
		    this.addMouseMotionListener(this);
           

			// These calls are made for their side effects: they create the width vector and the
			// press vector with one entry per header. draw and the mouse handlers index both by
			// column, so they must exist before the first paint.
			this.getStoreColumnHeadersWidth();
			this.getPressColumnHeader();	
			
			// The font height sets the row height that draw and the mouse handlers compute from.
			this.setFont( new Font( "Dialog", Font.PLAIN, 12 ) );

	  }
	 catch(CException e) {
		e.printStackTrace();
	  }	



  }


  //----------------------------------------------------------------------------------------
  //
  //
  // Zum Prüfen ob Vertikale scrollleiste angezeigt werden muss
  //
  //----------------------------------------------------------------------------------------

  private boolean HscrollIsVisible(int h) {
    
    
    // Decides whether rows overflow the vertical space. A row takes h + 1 pixels, or the icon
    // height + 1 when the first row has a taller icon, and two row heights are kept for the header
    // band.
    int i;
    int j;
    int k;
    int height = this.getBounds().height;
    int itemsCount = this.getItemCount();
    int itemHeight = h;
    

    // getListImage in this class returns null, so itemHeight stays h here.
    if (this.getListImage(0) != null)
    {

      k = this.getImageListHeight();

      if ( k > h)
        itemHeight = k;
    }   // end - if


    // Example: with a font height of 15 and 10 items, j = 10 * 16 = 160; a 150 px panel gives i =
    // 150 - 30 = 120, so the scrollbar is needed.
    j =  itemsCount * (itemHeight + 1);
    
    i = height - 2 * h ;



    if (j > i )
      return true;
    else
      return false;
  } // end - method



  //----------------------------------------------------------------------------------------
  //
  //
  // Setzen der Daten
  //
  //----------------------------------------------------------------------------------------

  private void Set_Value(String value2[][], boolean fReset) throws CException {

     
    
    // A null array keeps the current data unchanged and only asks for a repaint.
    if ( value2 == null) {
         this.needPaint();
    	return;
    }
    // Clone value2
    int		cntCol0  = value2[0].length;
    // Only two rows are copied, each as long as value2[0], so value2 needs at least two rows of at
    // least that length; the copy means later changes to the caller's array do not reach the list.
    String value[][] = new String[2][cntCol0];
    
    for(int i = 0; i < 2; i++) {
	   	for(int j = 0; j < cntCol0; j++) {
	   		value[i][j] = value2[i][j];
	   	}
    }
    


    // After the copy this is always 2, and it is checked against the header count.
    int columns = value.length;
    if ( columns != this.arrayColumnNumber )
    	throw new CException(1, "Value Format Error 1");

    String column[] = value[0];
    // Row 0 sets the row length that every other column must match.
    int n = column==null  ?  0  : column.length;

    // Any column of a different length raises CException; null cells become "" so that draw can
    // measure and print every cell.
    for (int k = 0; k  < columns; k++) {
    	column = value[k];
    	int m = (column == null) ? 0 : column.length;
    	if ( m != n ) {
    		throw new CException(1, "Value Format Error 3");
    	}else{
    		for (int i = 0; i < m; i++) {
				if ( value[k][i] == null )
					value[k][i] = "";
    		}
    	}
    }

    // n is the number of list entries; it is written to subitemsCount before the field value is
    // replaced.
    this.subitemsCount = n;
    this.value = value;

    // Erste Spalte extrahieren
    this.storeListItems = new HalcVector((n<0)?1:n);
    
	// storeListItems gets the first-column labels in row order, which is what draw reads for
	// column 0.
	for (int i = 0; i < n; i++) {
		this.storeListItems.addElement(value[0][i]);
	  
    }   // end - for



    // SubItems gets one vector per row, built from columns 1 and up.
    this.SubItems = new HalcVector((n<0)?1:n);          // Subitems sind alle ausser der 1. Spalte
    // n is reused here as the capacity for each row vector: the column count minus one, but at
    // least 1.
    n = columns - 1;

    if ( n < 1 )  n = 1;  

    // With two columns, each rowSubItems holds just value[1][i].
    for (int i = 0; i < this.subitemsCount; i++) {
    	HalcVector rowSubItems = new HalcVector(n);              // speichert rowSubItems mit subitems eines Elementes
    	for (int k = 1; k < columns; k++) {
        		rowSubItems.addElement(value[k][i]);
      }   // end - for
      this.SubItems.addElement(rowSubItems);

    }   // end - for

    
     
	// When fReset is set, the list paints at once if a Graphics is available, and otherwise queues
	// a repaint.
	if ( fReset ) {
  		Graphics g = getGraphics(); 
		if (g != null) {
    		paint(g);
			g.dispose();
 		}else{
           this.needPaint();
        }
   	} 
  

  }





  //----------------------------------------------------------------------------------------
  //
  //
  // Zum Prüfen ob Horizontale scrollleiste angezeigt werden muss
  //
  //----------------------------------------------------------------------------------------




  private boolean VscrollIsVisible() {
	// Returns true when the summed column widths exceed the panel width, e.g. 190 > 150.
	boolean vsbl = false;
    int width = this.getBounds().width;

    if ( this.getColumnHeadersWidth() > width )
      vsbl = true; 
     
    return vsbl;

  }   // end - method


	/**
	 * Inserts one entry directly after the selected row, or appends it when nothing is selected,
	 * and then selects it. Only the first two labels are stored, since the table has two columns.
	 */
	public synchronized void addItem ( String itemLabel, String subItemLabel1, String subItemLabel2) {

		// The new array is one row longer than the current list, and rows not written below stay
		// null until Set_Value turns them into "".
		String value[][] = new String[2][this.getItemCount() + 1];	
    
		// Nothing is added when all three labels are null.
		if ( (itemLabel == null) && ( (subItemLabel1 == null) & (subItemLabel2 == null) ) ) 	return;
    
		int selectedIndex =  this.getSelectedIndex();

      
  		// With an empty list the selected index is -1 after construction, removeAll or removal of
  		// the last item, so the entry goes to index 0.
  		if ( this.getItemCount() == 0 ) {
  			value[0][selectedIndex + 1] = itemLabel;
  			value[1][selectedIndex + 1] = subItemLabel1;
          
  			this.CurrentListIndex =  ( selectedIndex + 1 );
         
  		} else {
  			// No selection: all existing rows are copied and the new entry is appended at the end.
  			if ( selectedIndex == -1 ) {
  				for (int k = 0; k < 2; k++)
  					for(int i = 0; i < this.getItemCount(); i++) 
  						value[k][i] = this.value[k][i];
             
  					value[0][ this.getItemCount() ] = itemLabel;  
  					value[1][ this.getItemCount() ] = subItemLabel1;  

  					// getItemCount still reports the old length here, which is exactly the index
  					// of the appended row.
  					this.CurrentListIndex =  this.getItemCount();

   		    } else {                                  
				
   		      // Example: rows A, B, C with row 0 selected give A, new, B, C. The new row goes to
   		      // index 1, rows up to the selection keep their index, and later rows move down one.
   		      value[0][ selectedIndex + 1 ] = itemLabel;  
   		      value[1][ selectedIndex + 1 ] = subItemLabel1; 


				for(int k = 0; k < 2; k++) {
   		          for(int i = 0; i < ( selectedIndex + 1); i++) 
   		          	value[k][i] = this.value[k][i];
   		          	
   		          // The source index is i - 1 because the target has one extra slot at
   		          // selectedIndex + 1.
   		          for(int i = ( selectedIndex + 2 ); i < ( this.getItemCount() + 1 ); i++) 
   		          	value[k][i] = this.value[k][i - 1];
   		          
                   
    		    }    
    		    this.CurrentListIndex = ( selectedIndex + 1 );
  		   }  
  		}  

		this.value = new String[2][this.getItemCount() + 1];

        // Set_Value copies the new array, replaces nulls and repaints immediately; any CException
        // is only printed.
        try {
		  	this.Set_Value(value, true);
        } catch(CException e) {
        	e.printStackTrace();
        }        
    
	}   
  

  
// EVENTS

public void adjustmentValueChanged (AdjustmentEvent ae) {
  // The vertical scrollbar (Hscrollbar) sets the first visible row; the horizontal one
  // (Vscrollbar) sets the pixel offset of the columns.
  Object source = ae.getSource();    	

  if ( source.equals(Hscrollbar) ) {
    int itemCount = this.getItemCount();
    float f = this.Hscrollbar.getValue();
    float f1 = this.Hscrollbar.getMaximum();
    // The value is scaled from the pixel maximum to a row index. Example: 20 rows at 16 px give a
    // maximum of 320; a value of 160 gives start = 0.5 * 20 = 10.
    start = (int)( ( f / f1 ) * itemCount);
  	this.needPaint();
	}   
	else
      if (source.equals(Vscrollbar) ) {
		float f = this.getStoreColumnHeaders().size();
		float f1 = this.Vscrollbar.getVisibleAmount();
		float f2 = this.Vscrollbar.getMinimum();
    
		f = this.Vscrollbar.getValue();
      	f2 = this.Vscrollbar.getMaximum();
    
	 	// The horizontal offset is the raw scrollbar value in pixels; draw subtracts it from each
	 	// column's x position.
	 	startValue = (int)f;
     	this.needPaint();
    }


} // end - method







  /**
   * Redraws the whole table on g. It clears the background, lays out the scrollbars, then goes
   * column by column, drawing the header and the visible rows, truncating text with "..." where it
   * is too wide, and storing each row's hit rectangle. It ends with the frame.
   */
  public void draw(Graphics g) {

	int column, list, height;
    FontMetrics fontMetrics = this.getFontMetrics(this.getFont());

    if (fontMetrics == null) return;
    
    // height is the row text height, and rows are spaced height + 1 apart; heigth below is the
    // panel height.
    height = fontMetrics.getHeight();
	  
	int i;
	// j is the left x of the column being drawn; it starts at minus the horizontal offset and
	// grows by each column's width.
	int j = -startValue;

    Image listImage;

    Object messageLabel;
    int subItemsWidth;
   
	int imageHeight = 0;
    int imageWidth = 0;

    
    this.setForeground(this.forecolor);
    // faktor is a one-pixel inset that keeps the background fill inside the frame.
    int faktor = 1;
    

    Rectangle position = this.getBounds();
    int width = position.width;
    int heigth = position.height;


	// Always 2, since getStoreColumnHeaders copies two header labels.
	int columnHeaders = this.getStoreColumnHeaders().size();
   	int listItems = this.getItemCount();

	
    g.setColor(this.backcolor);
	// Clears everything inside the frame before drawing.
	g.fillRect(faktor, faktor, width - 2 * faktor, heigth - 2 * faktor);


    // Width of the "..." suffix, reserved when a label is cut down.
    int stringWidth = fontMetrics.stringWidth("...");
    int k1 = 0;

    // Größe der Rechtecke neu berechnen falls Item sich geändert hat

    if ( (this.ListRectangle3 == null) || ((this.ListRectangle3 != null) && (this.ListRectangle3.length != listItems))) {	
    // The array is only reallocated when the row count changes.
    this.ListRectangle3 = new Rectangle[listItems];
    
    }
    
	// Every slot is cleared, so rows not drawn in this pass (scrolled out) keep null and cannot be
	// hit by mousePressed.
	for (int  l1 = 0; l1 < listItems; l1++) {
		this.ListRectangle3[l1] = null;
    }    


   if ( k1 > height )
    	height = k1;
	

   // The horizontal scrollbar runs along the bottom, 14 px tall; it is shortened by 14 px when the
   // vertical one also shows, so the two do not overlap.
   if (VscrollIsVisible()) {
	
	 if ( !this.HscrollIsVisible( height ) ) {
         this.Vscrollbar.setBounds(bordadd, heigth-16, width-(bordadd*2), 14);
	   }else{
       	
         this.Vscrollbar.setBounds(bordadd, heigth-16, width-(bordadd*2)-14, 14);  
       }
	  Vscrollbar.setVisible(true);
     int w = this.getColumnHeadersWidth();
     // The range runs to the full table width and the visible amount is the panel width. Example:
     // 190 wide in a 150 px panel gives a visible amount of 148, so the value runs 0 to 42.
     Vscrollbar.setMaximum(w);
     Vscrollbar.setMinimum(0);

	  Vscrollbar.setVisibleAmount(this.getSize().width-(bordadd*2));

	  Vscrollbar.setBlockIncrement(64);
	  Vscrollbar.setUnitIncrement(16);


    } else  {   
 
      Vscrollbar.setVisible(false);  
      // When the columns fit, the offset returns to 0 so they snap back to the left edge.
      startValue = 0;
    }





   // The vertical scrollbar runs along the right edge, shortened by 14 px when the horizontal one
   // is visible.
   if (HscrollIsVisible( height )) {
	  if ( !VscrollIsVisible()) {   
        Hscrollbar.setBounds(width-16, bordadd, 14, heigth-(bordadd*2));
       }else{
         Hscrollbar.setBounds(width-16, bordadd, 14, heigth-(bordadd*2)-14); 
      }  
	    
      this.Hscrollbar.setVisible(true);

     // The maximum is the total pixel height of all rows, which adjustmentValueChanged divides
     // back into a row index.
     this.Hscrollbar.setMaximum(listItems * (height + 1));
     this.Hscrollbar.setMinimum(0);


	  // The visible height is the panel minus borders and the 1.5-row header band, rounded down to
	  // whole rows. Example: panel 150, height 15: 150 - 2 - 2 - 22 = 124, and 124 / 16 * 16 =
	  // 112.
	  int miniscrollamount = this.getSize().height - 2 * bordadd - 2 - (3 * height / 2);

	  miniscrollamount = ((miniscrollamount / (height + 1)) * (height + 1));
	  
      this.Hscrollbar.setVisibleAmount(miniscrollamount);
      this.Hscrollbar.setBlockIncrement((height + 1) * 4 );
      this.Hscrollbar.setUnitIncrement(height + 1);



   } else  {
    
     this.Hscrollbar.setVisible(false);
     // When all rows fit, drawing starts again at the first row.
     start = 0;
   }

// zeichnen der Header- zeile 


   for (column = 0; column < columnHeaders; column++) {
	  
       // Each header cell spans from j to j plus the column width. j adds up the widths of the
       // columns already drawn, from minus the horizontal scroll offset.
       this.drawrect ((String)this.getStoreColumnHeaders().elementAt(column), ((Boolean) this.storePressColumnHeader.elementAt(column)).booleanValue(), faktor + 1 + j, faktor * 2 , faktor + j + ((Integer) this.storeColumnHeadersWidth.elementAt(column)).intValue(), ( fontMetrics.getHeight() * 3 / 2), g);
	   
   	   // imageWidth still holds the value from the last row of column 0; when the column-1 edge
   	   // lies left of it, the strip below the header is cleared.
   	   if ( column == 1 ) {
			listImage = this.getListImage(0);         
		  	if ( listImage != null) {
		
  				  imageHeight = this.getImageListHeight();
		    }

          // Breite von Spalte 1 löschen falls Größe reduziert wurde

         if (( (j + 3) < imageWidth)) {
	         g.setColor(this.backcolor);
    	     g.fillRect( -1 , faktor + ( fontMetrics.getHeight() * 3 / 2 ), imageWidth + 3, heigth - 2 * faktor);  
           
             imageWidth = 0;
         }
      }   //end -if   
 	  
    // list counts visible rows from 0, and list + start is the row in the data; list is advanced
    // at the bottom of the loop body.
    for (list = 0; list < listItems - start; ) {           // DER Listeninhalt

        // The loop stops once a row's top would lie below the panel. Example: height 15 and a 150
        // px panel stop at list 10, since 10 * 16 = 160 > 150.
        if (( list+0 ) * (height + 1) > heigth ) { break; }
   	
     //Item Zeile zeichnen

		 imageWidth = 0;
		 // The icon size is reset for each row, so a row without an icon uses the text-height
		 // layout.
		 imageHeight = 0;
	 
	       	listImage = this.getListImage(list);         
		  	if ( listImage != null) {
		
  		      imageHeight = this.getImageListHeight();
  			  imageWidth = this.getImageListWidth();
		    }

		
		 // Column 0 draws the first-column label, with the row's icon if there is one, and owns
		 // the row's highlight bar and hit rectangle.
		 if ( column == 0 )  {


           messageLabel = ( this.getStoreListItems().elementAt( list + start ) );

		   subItemsWidth = fontMetrics.stringWidth(messageLabel.toString());
    
	  	   // When label plus icon exceed the column width, the label is cut: the loop tries ever
	  	   // shorter prefixes until prefix + "..." + icon is narrower than the column.
	  	   if (subItemsWidth + imageWidth > ((Integer) this.storeColumnHeadersWidth.elementAt(column)).intValue()) {    //Item Breite grössen als Spaltenbreite
	         i = messageLabel.toString().length();
              
                    
                   while (i > 0) {
                      subItemsWidth = stringWidth + fontMetrics.stringWidth(messageLabel.toString().substring(0, i));
	    
  			 	   	  if (subItemsWidth + imageWidth < ((Integer) this.storeColumnHeadersWidth.elementAt(column)).intValue())
		              {
                
    		             messageLabel = messageLabel.toString().substring(0, i) + "...";
		                 break;
  		 			  }
				   --i;
			       }
		          // If no prefix fits, the label falls back to its first character plus "..." and
		          // then loses its last character up to three times while it is still too wide;
		          // any exception ends the trimming with the label as it stands.
		          if (!messageLabel.toString().endsWith("...")) {
			 		try {
			            messageLabel = messageLabel.toString().substring(0, 1 ) + "...";
				        for (i = 3; i > 0; i--) {
     				    subItemsWidth = fontMetrics.stringWidth((String) messageLabel);

						if(( subItemsWidth + imageWidth ) > ((Integer) this.storeColumnHeadersWidth.elementAt(column)).intValue())
						  messageLabel = ((String) messageLabel).substring(0, i - 1);
		                else
			             i = 0;
			            }
		 			}catch (Exception exception) {
	                   i = 0;
			        }
      		      }
         }   // end - if            

	 
	            // A taller icon moves the text baseline to the icon-row layout; with no icon
	            // imageHeight is 0 and the text-height branch further down runs.
	            if ((fontMetrics.getHeight()) < imageHeight) {    // fontfalls kleiner iconsize

      		     // Rows other than the selected one get black text and their icon, with no
      		     // background.
      		     if ( (list + start) != this.CurrentListIndex) {

                   	 g.setColor(Color.black );                                     // setze schrifttext auf schwarz    

                   	 g.drawString(messageLabel.toString(), j + 3 + imageWidth, (height + 1) * list + 2 * (fontMetrics.getHeight()) + 2 + ( height / 2 ));

                     listImage = this.getListImage(list);                      
		  		     if ( listImage != null) {
	                    g.drawImage(this.getListImage( list + start), j, (height + 1) * list + ( fontMetrics.getHeight() * 3 / 2 ) + 2, imageWidth, imageHeight, this);
		             }   
			
		        } else {                                                 // wenn folgendes element in liste gewählt ist


                  			// The selected row when pressed: dark-blue bar across the table width
                  			// from this column, with white text.
                  			if (this.PressThisListItem) {

				                 g.setColor(new Color(30, 35, 140));
			                	 g.fillRect(j + 3 + imageWidth, (height + 1) * list + ( fontMetrics.getHeight() * 3 / 2 ) + 2, getColumnHeadersWidth() - imageWidth - 4, imageHeight);

                                 g.setColor(Color.white);                                     // setze schrifttext auf weiss    
                                 g.drawString(messageLabel.toString(), j + 3 + imageWidth, (height + 1) * list + 2 * (fontMetrics.getHeight()) + 2 + ( height / 2 ));          
			          }else{


                              g.setColor(Color.black );                                     // setze schrifttext auf schwarz    
                              g.drawString(messageLabel.toString(), j + 3 + imageWidth , (height + 1) * list + 2 * (fontMetrics.getHeight()) + 2 + ( height / 2 ));                
                   		}        
				

		          	// Without focus, the selected row is overdrawn with a grey bar and black text.
		          	if (!this.haveFocus) {                                                                   // wenn komponente unfokusiert

				         g.setColor(Color.lightGray);                    
            			 g.fillRect(j + 3 + imageWidth, (height + 1) * list + ( fontMetrics.getHeight() * 3 / 2 ) + 2, getColumnHeadersWidth() - imageWidth - 4, imageHeight);

                         g.setColor(Color.black );                                     // setze schrifttext auf schwarz    
                         g.drawString(messageLabel.toString(), j + 3 + imageWidth , (height + 1) * list + 2 * (fontMetrics.getHeight()) + 2 + ( height / 2 ));                


            			 
		       		}else{                                                           // wenn komponente fokusiert


                            if (this.PressThisListItem) {

                              g.setColor(Color.white);                                     // setze schrifttext auf weiss    

                         	}else{
       		                g.setColor(Color.black );                                     // setze schrifttext auf schwarz    
  				            }        
				
	                   		  g.drawString(messageLabel.toString(), j + 3 + imageWidth, (height + 1) * list + 2 * (fontMetrics.getHeight()) + 2 + ( height / 2 ));                

                   	  } // end if haveFocus
				
		              if (this.getListImage(list) != null)  {
	     		                g.drawImage(this.getListImage( list + start), j, 
                                  (height + 1) * list + ( fontMetrics.getHeight() * 3 / 2 ) + 2, imageWidth, imageHeight, this);
				      } //endif



			}        // endif ( ListPressRow)

		    // Stores the hit rectangle for data row list + start in panel coordinates; its width
		    // is the full table width, so a click in any column selects the row.
		    this.ListRectangle3[list + start] =  new Rectangle((j + 3 + imageWidth), (height + 1) * list + ( fontMetrics.getHeight() * 3 / 2 ) + 2, getColumnHeadersWidth(), imageHeight);
          } else {      // imageItemsHeight <= fontHeight


      		  
            // The text-height layout puts a row's top at (height + 1) * list + 1.5 * height + 2
            // and its baseline at (height + 1) * list + 2 * height + 4. Example: height 15, list 2
            // gives a top of 56 and a baseline of 66.
            if ((list + start) != this.CurrentListIndex) {
  		
	 			g.setColor(Color.black );                                     // setze schrifttext auf schwarz    
				    
	 			g.drawString(messageLabel.toString(), j + 3 + imageWidth, (height + 1) * list + ( fontMetrics.getHeight() * 2 ) + 4);        

                 
		        if (this.getListImage(list) != null) {
    			        g.drawImage(this.getListImage(list + start), j, (height + 1) * list + ( fontMetrics.getHeight() * 3 / 2 ) + 2, imageWidth, imageHeight, this);
				} //endif
                        
			 
	         } else {                                                 // wenn folgendes element in liste gewählt ist
                       
                
				   // The selected row without focus is first painted grey with black text.
				   if (!this.haveFocus) {

                         g.setColor(Color.lightGray);
                         g.fillRect(j + 3 + imageWidth, (height + 1) * list + ( fontMetrics.getHeight() * 3 / 2 ) + 2,
				             getColumnHeadersWidth() - imageWidth - 4, height);
					     
						 g.setColor(Color.black );                                     // setze schrifttext auf schwarz    
					     g.drawString(messageLabel.toString(), j + 3 + imageWidth, (height + 1) * list + ( fontMetrics.getHeight() * 2) + 4);        
    			 

		           }else{                                                           // wenn komponente fokusiert

		               
		                if ( this.PressThisListItem ) {

		                   g.setColor(Color.white);                                     // setze schrifttext auf weiss    
   				        
		                } else {
		                  g.setColor(Color.black );                                     // setze schrifttext auf schwarz    
				        }        
			
	                    g.drawString(messageLabel.toString(), j + 3 + imageWidth, (height + 1) * list + ( fontMetrics.getHeight() * 2) + 4);        
				 
		      	   }
   
                   // In this branch CurrentListIndex equals the row index, which is at least 0, so
                   // this test holds and the dark-blue bar with white text is painted over
                   // whatever was drawn above.
                   if ( this.CurrentListIndex != -1) {
                  
         			   g.setColor(new Color(30, 35, 140));
			           g.fillRect(j + 3 + imageWidth, (height + 1) * list + ( fontMetrics.getHeight() * 3 / 2 ) + 2,
				           getColumnHeadersWidth() - imageWidth - 4, height);

                       g.setColor(Color.white);                                     // setze schrifttext auf weiss    
       				   g.drawString(messageLabel.toString(), j + 3 + imageWidth, (height + 1) * list + ( fontMetrics.getHeight() * 2 ) + 4);               
                   }else{
                     g.setColor(Color.black );                                     // setze schrifttext auf schwarz    
				     g.drawString(messageLabel.toString(), j + 3 + imageWidth, (height + 1) * list + ( fontMetrics.getHeight() * 2 ) + 4);        
                   }

                 
		                if (this.getListImage(list) != null) {                             
   					        g.drawImage(this.getListImage(list +  start), j, (height + 1) * list + ( fontMetrics.getHeight() * 3 / 2 ) + 2, imageWidth, imageHeight, this);
		  				} //endif   

		  }  // end  if ( list - start ) != ListPressRow)         	 	   	 
                           

		  // Hit rectangle for a text-only row: one text height tall, full table width.
		  this.ListRectangle3[list + start] =  new Rectangle((j + 3 + imageWidth), (height + 1) * list + ( fontMetrics.getHeight() * 3 / 2 ) + 2, getColumnHeadersWidth(), height);
        }
    
		 }              // end - if ( column == 0 )




		 // Columns after the first draw the row's cell from value, without icons.
		 if (column > 0) {
      	   

			 // Reads value[column][row] directly.
			 messageLabel = getSubItemsWithIndex(column, list + start);
		  
          // Same truncation as column 0, but measured against the column width alone.
          if (fontMetrics.stringWidth(messageLabel.toString()) > ((Integer) this.storeColumnHeadersWidth.elementAt(column)).intValue()) {
                 
           	     for (i = messageLabel.toString().length(); i > 0; --i) {
		            subItemsWidth = stringWidth + fontMetrics.stringWidth(messageLabel.toString().substring(0, i));
  			        if (subItemsWidth < ((Integer) this.storeColumnHeadersWidth.elementAt(column)).intValue()) {
              			   messageLabel = messageLabel.toString().substring(0, i) + "...";
		  			  break;
  		 			}
				
		        }
		           
		        // When no prefix fits, the label becomes "..." for an empty label, or the first
		        // character plus "...", and is then trimmed up to three times while still wider
		        // than the column.
		        if (!messageLabel.toString().endsWith("...")) {

			               if (messageLabel.toString().length() == 0) {
	
			             	   messageLabel = messageLabel.toString().substring(0, 0) + "...";
 	      			   }else{
           						
                               messageLabel =  messageLabel.toString().substring(0, 1 ) + "...";
						   }
				

				        for (i = 3; i > 0; i--) {
     				    	subItemsWidth = fontMetrics.stringWidth((String) messageLabel);
	
					    	if(subItemsWidth > ((Integer) this.storeColumnHeadersWidth.elementAt(column)).intValue())
					      		messageLabel = ((String) messageLabel).substring(0, i - 1);
			            else
				         		i = 0;
				 }   // end - for
		   } //end if                  
  
		  } // end - if
	 

		 if (messageLabel != "") {
   
	      	 // Uses the same two vertical layouts as column 0, chosen by the icon height of this
	      	 // row.
	      	 if (fontMetrics.getHeight() < imageHeight) {                         // fontHeight < listHeight ?

    	        // Other rows get black text; the selected row's colour depends on focus and on
    	        // whether a row is selected.
    	        if ((list + start) != this.CurrentListIndex) {                    // aktueller Index ?

                    g.setColor(Color.black );                 // setze Schrifttext schwarz    
                    g.drawString(messageLabel.toString(), j + 3, (height + 1) * list + 2 * ( fontMetrics.getHeight() ) + 2 + ( height / 2 ) );        
		            
	        	 }else{// wenn folgendes element in liste gewählt ist
                
                    if (this.CurrentListIndex != -1 ) {   

                      g.setColor(Color.white);              
   				      g.drawString(messageLabel.toString(), j + 3, (height + 1) * list + 2 * ( fontMetrics.getHeight() ) + 2 + ( height / 2 ) );              
	                }else{
 					   g.setColor(Color.black);
                       g.drawString(messageLabel.toString(), j + 3, (height + 1) * list + 2 * ( fontMetrics.getHeight() ) + 2 + ( height / 2 ) );        
			         }      
					 
				    if (!this.haveFocus) {
  					      g.setColor(Color.black);             
  					      g.drawString(messageLabel.toString(), j + 3, (height + 1) * list + 2 * ( fontMetrics.getHeight() ) + 2 + ( height / 2 ) );        
			            
  				    }else{ 
   					      if ( this.CurrentListIndex != -1) {
					         g.setColor(Color.white);
					      }else{
							 g.setColor(Color.black);
					      }

   					     g.drawString(messageLabel.toString(), j + 3, (height + 1) * list + 2 * ( fontMetrics.getHeight() ) + 2 + ( height / 2 ) );                
				    }
                 }
    				
            	 } else {   
  				    // In the text-height layout the text is drawn at the same baseline as column
  				    // 0.
  				    if ((list + start) != this.CurrentListIndex) {   
		               g.setColor(Color.black );                 // setze Schrifttext schwarz    
            	       g.drawString(messageLabel.toString(), j + 3, (height + 1) * list + ( fontMetrics.getHeight() * 2 ) + 4);        
                	   
		            } else {

 					   if (!this.haveFocus) {

                          g.setColor(Color.black);
       				      g.drawString(messageLabel.toString(), j + 3, (height + 1) * list + ( fontMetrics.getHeight() * 2 ) + 4);        
					   
  					   } else {

                          if (this.CurrentListIndex != -1 ) {   

                            g.setColor(Color.white);     
				   		
	                      } else {
                            g.setColor(Color.black);
				          }      
    							
                          g.drawString(messageLabel.toString(), j + 3, (height + 1) * list + ( fontMetrics.getHeight() * 2 ) + 4);        
 				       }                                                              
					   

				    // The selected row ends up with white text here, which lands on the dark-blue
				    // bar that column 0 drew across the full table width.
				    if ( this.CurrentListIndex != -1) {

					   g.setColor(Color.white);
	                   g.drawString(messageLabel.toString(), j + 3, (height + 1) * list + ( fontMetrics.getHeight() * 2 ) + 4 );        
				    
				    }else{ 
                      g.setColor(Color.black);
    				  g.drawString(messageLabel.toString(), j + 3, (height + 1) * list + ( fontMetrics.getHeight() * 2 ) + 4);        
   					}

                  } 
              }
	
		   }     // end - if ( messageLabel != "") 
        
      }  // end - if (column > 0)
  

      // The row counter goes up only here, after both the column-0 and the other-column drawing.
      list++;       
    }    // end - for

    // Moves j past this column, so the next header and cells start at its right edge.
    j += ((Integer) this.storeColumnHeadersWidth.elementAt(column)).intValue();    // Breite schon gezeichneter spalten
  }          // end - for 

   // Breite von Spaltenheaders nochmal löschen falls sie reduziert wurden
           
   drawrect ("", false,   faktor + 1 + j, faktor * 2 , faktor +  j + width, ( fontMetrics.getHeight() * 3 / 2) , g); 
   
             
  // Fills the corner square where the two scrollbars meet.
  if ( this.Hscrollbar.isVisible() && this.Vscrollbar.isVisible()) {
       
      g.setColor(Color.lightGray);         	
            
      g.fillRect(width - 16, heigth - 16, 14, 14);
    } 



  // Rahmen zeichnen
  
  g.setColor(Color.gray);
  // Two dark lines on the top and left and two light lines on the bottom and right give the frame
  // a sunken look.
  g.drawLine(0, 0, width, 0);
  g.drawLine(0, 0, 0, heigth);
  g.setColor(Color.black );
  g.drawLine( 1, 1, width - 1, 1);
  g.drawLine(1, 1, 1, heigth - 1);
  g.setColor(Color.white);
  g.drawLine( width - 1, heigth - 1, width - 1, 0); 
  g.drawLine( width - 1, heigth - 1, 0 , heigth - 1); 
  g.setColor(Color.lightGray);
  g.drawLine(width - 2, heigth - 2, width - 2, 1); 
  g.drawLine(width - 2, heigth - 2, 1, heigth - 2); 
   
  
 
  } // end - method draw




//----------------------------------------------------------------------------------------
  //
  //
  // Zeichnen von Punkten
  //
  //----------------------------------------------------------------------------------------
   


  public static void drawPoints(Graphics g, int x , int y, int width, int height) {

  	   // Draws a dotted outline around the rectangle at (x, y), with size width by height,
  	   // lighting every second pixel along each side.
  	   for(int i = 1; i < height; i+=2) 
      	g.drawLine( x, y+i, x, y+i);
	  for(int i = width - 1 ; i > 0; i-=2) 
      	g.drawLine( x + i, y, x + i, y);
	  for(int i = height - 1; i > 0; i-=2) 
      	g.drawLine( x + width, y + i, x + width, y + i);
	  for(int i = 1; i < width; i+=2) 
      	g.drawLine( x + i, y + height, x + i, y + height);

	
  } //end - method



  //----------------------------------------------------------------------------------------
  //
  //
  // Zeichne korrekte Breite und höhe der Spaltenheader.
  //
  //----------------------------------------------------------------------------------------

  private void drawrect (String message, boolean press, int x, int y, int x1, int y1, Graphics g) {   

  	   
    // Draws one header cell between the corners (x, y) and (x1, y1); the last two values are
    // coordinates, not a width and height.
    FontMetrics fontMetrics = this.getFontMetrics(this.getFont());

    if (fontMetrics == null) return;
    
    int height = fontMetrics.getHeight(); 

    g.setColor(Color.lightGray);
    // The cell interior is filled first, so a header that is narrower than before leaves no old
    // text behind.
    g.fillRect(x + 1, y + 1, x1 - x - 1, y1 - y - 1);
    
    // An unpressed header gets a raised look: light lines top and left, black and gray lines
    // bottom and right.
    if (!press) {

      g.setColor(Color.lightGray);
    g.drawLine( x,  y, x1 , y);
  	g.drawLine( x, y , x, y1);
  	
  	g.setColor(Color.white);
  	g.drawLine( x + 1, y + 1, x1 - 1 , y + 1);
  	g.drawLine( x + 1, y + 1, x + 1 ,y1 - 1);

  	g.setColor(Color.black);
  	g.drawLine( x, y1  + 0, x1 , y1);
  	g.drawLine( x1, y1 + 0, x1 , y);
    
  	// The baseline is y + y1 - height / 2. Example: y = 2, y1 = 22 and height 15 give 17.
  	g.drawString(message, x + height / 4 , y + y1 - ( height / 2 ));
  	g.setColor(Color.gray);

  	g.drawLine(x + 1, y1 - 1, x1 - 1 , y1 - 1);
  	g.drawLine(x1 - 1, y1 - 1, x1 - 1 ,y + 1);

  	  
    }else{

    // A pressed header is drawn flat, with a single gray outline.
    g.setColor(Color.gray);
    g.drawRect( x, y, x1 - x, y1 - y );
      
  	g.setColor(Color.black);
  	g.drawString(message, x + height / 4 , y + y1 - ( height / 2 ));  
    } 
     
  }  // end - method




//----------------------------------------------------------------------------------------
  //
  //
  // Fokusänderung
  //
  //----------------------------------------------------------------------------------------
  
  
public void focusGained(FocusEvent event) {

 // Focus changes the colours of the selected row, so the list repaints.
 haveFocus = true;     
 needPaint();
 
} // end - method

public void focusLost(FocusEvent event) {

 haveFocus = false;
 needPaint();
 
} // end - method

  

  
  
  //----------------------------------------------------------------------------------------
  //
  //
  // Bestimmung der Gesamtbreite aller Spalten (= Breite der Liste)
  //
  //----------------------------------------------------------------------------------------
  private int getColumnHeadersWidth() {
	// Adds up the column widths, e.g. 95 + 95 = 190; the header vector is rebuilt on every call
	// just to get the count.
	int j = this.getStoreColumnHeaders().size();
    int i = 0;

    
    for (int k = 0; k < j; k++)                                         // bestimme Gesamtbreite aller Spalten
      i += ((Integer) this.storeColumnHeadersWidth.elementAt(k)).intValue();

  
    return i;
  }   // end - method
  


  //----------------------------------------------------------------------------------------
  //
  //
  // Höhe der Bildsymbole
  //
  //----------------------------------------------------------------------------------------
  public int getImageListHeight () {
  	// Fixed icon size of 16 px in both directions.
  	return 16;
  }
  
  
    //----------------------------------------------------------------------------------------
  //
  //
  // Breite der Bildsymbole
  //
  //----------------------------------------------------------------------------------------
  
  public int getImageListWidth() {
  	return 16;
  }
  
  

  //----------------------------------------------------------------------------------------
  //
  //
  // Ermittlung der Anzahl der Listeneinträge
  //
  //----------------------------------------------------------------------------------------
  
  public synchronized int getItemCount() {
  	
    // An empty list is either value == null (after removeAll or removing the last item) or a
    // zero-length first column.
    if ( value == null ) return 0;
	String firstColumn[] = value[0]; 
	return firstColumn==null ? 0 : firstColumn.length;

  }  


  /**
   * Returns no icon for any row, so draw uses the text-height layout.
   */
  public Image getListImage( int index ) {                                   
  	return null;
  }                                                                    


  //----------------------------------------------------------------------------------------
  //
  //
  // Bestimmung der minimalen Größe der Liste
  //
  //----------------------------------------------------------------------------------------
  public Dimension getMinimumSize() {
  	
  	Dimension dim = super.getMinimumSize(); 
	int w = dim.width;
    int h = dim.height;

	// The panel is at least 150 px tall, whatever the superclass reports.
	if (h < 150)  h = 150;
	
    return new Dimension( w, h );
  }  
  
  
  
   //----------------------------------------------------------------------------------------
  //
  //
  // Bestimmung der bevorzugten Größe der Liste
  //
  //----------------------------------------------------------------------------------------


  public Dimension getPreferredSize() {
  	
	Dimension dim = super.getPreferredSize(); 
	int w = dim.width;
    int h = dim.height;

	// The same 150 px lower bound as getMinimumSize, applied to the preferred height.
	if (h < 150)  h = 150;
	
    return new Dimension( w, h );

  }  
  

  
  
  
  //----------------------------------------------------------------------------------------
  //
  //
  // Gedrückt-Status aller Spaltenfelder zurücksetzen
  //
  //----------------------------------------------------------------------------------------
  
  private HalcVector getPressColumnHeader(){
  
  // Replaces the press vector with a new one holding false for each header.
  int columnCount = this.getStoreColumnHeaders().size();
  
  this.storePressColumnHeader = new HalcVector();
  
  for (int i = 0; i < columnCount; i++) 
  
     this.storePressColumnHeader.addElement(new Boolean(false));
      
  
  return this.storePressColumnHeader;
  
  }
  
  
 

  //----------------------------------------------------------------------------------------
  //
  //
  // Aktueller Listenindex
  //
  //----------------------------------------------------------------------------------------

  public synchronized int getSelectedIndex() {
    
    // -1 means no row is selected.
    return CurrentListIndex;                                              // gib aktuelle listindex
  } // end - method
  
  
  //----------------------------------------------------------------------------------------
  //
  //
  // Auswahlstatus aller Listeneinträge zurücksetzen
  //
  //----------------------------------------------------------------------------------------
  
  private HalcVector  getSelectedListItem(){
  
  // Replaces the selection vector with a new one holding false for each current row.
  int itemCount = this.getItemCount();
   
  this.storeSelectedListItem = new HalcVector();
    
  for (int i = 0; i < itemCount; i++) 
     this.storeSelectedListItem.addElement(new Boolean(false));
      
  return this.storeSelectedListItem;
  
  }
  
  
  
  
  //----------------------------------------------------------------------------------------
  //
  //
  // Spaltenbeschriftungen
  //
  //----------------------------------------------------------------------------------------
  public HalcVector getStoreColumnHeaders() {


  	// Builds a new vector from the first two header labels on every call, so arrayColumnHeaders
  	// needs at least two entries.
  	HalcVector headers = new HalcVector();
  	
  	for (int i = 0; i < 2; i++)
  		headers.addElement(this.arrayColumnHeaders[i]);
  	
  	return headers;
  
  } 
  
  
  
  //----------------------------------------------------------------------------------------
  //
  //
  // Bestimme Breite der Spalten
  //
  //----------------------------------------------------------------------------------------
  
  public HalcVector getStoreColumnHeadersWidth() {
  	
  	
  	// Resets every column to the starting width of 95, discarding any widths changed by dragging.
  	this.storeColumnHeadersWidth = new HalcVector();
  	
  	for(int i = 0; i < 2; i++ )	{
		this.storeColumnHeadersWidth.addElement(new Integer(this.columnheaderWidth));
    }


   return this.storeColumnHeadersWidth;

  } 


   //----------------------------------------------------------------------------------------
  //
  //
  // Bestimme Liste der Einträge der ersten Spalte
  //
  //----------------------------------------------------------------------------------------
  public HalcVector getStoreListItems() {
   
    return this.storeListItems;
 
  } 



  //----------------------------------------------------------------------------------------
  //
  //
  // Bestimme Liste der Subitems
  //
  //----------------------------------------------------------------------------------------
  
  public HalcVector getSubItems() {

    return this.SubItems;
  
  }   
  


  //----------------------------------------------------------------------------------------
  //
  //
  // Bestimme Eintrag einer Spalte
  //
  //----------------------------------------------------------------------------------------

  public String getSubItemsWithIndex( int column, int start ) {
    
    // column 0 is the first column and start is the row index, so an out-of-range pair throws
    // ArrayIndexOutOfBoundsException.
    return value[column][start];

  } 
  

  //----------------------------------------------------------------------------------------
  //
  //
  // unbenutze Eventhandleroperationen
  //
  //----------------------------------------------------------------------------------------
  
  public void mouseClicked(MouseEvent me) {
  	
  }
  


 // spaltenbreite bei dragging ändern
  public void mouseDragged(MouseEvent me)  {
   
    
    // The first drag after a press on a row keeps that row shown as pressed.
    if (PressOrDrag ) {            // setze item gedrückt, wenn vorher press
	   PressThisListItem  = true;
       PressOrDrag = false;   
     }

   int dif = 0;

   Integer columnWidth = 0;
  

   try {
   
	  // Change is null until mouseMoved has found a border; the call then throws, and the catch
	  // below ends the handler.
	  int chan = this.Change.intValue();
      if (this.Change != null)
       columnWidth = (Integer) this.storeColumnHeadersWidth.elementAt(chan);
      
      // dif is the horizontal movement since the last mouse event.
      dif = me.getX() - this.mousex;

         if (canResize ) {
           // Narrowing applies only while the width is above 0; widening applies for any positive
           // movement. Example: a 95 px column dragged 10 px left becomes 85.
           if ((dif < 0) && ((columnWidth.intValue()) > 0 ))  {
               // Insert then remove swaps the element at chan in place while keeping the order of
               // the other columns.
               storeColumnHeadersWidth.insertElementAt(new Integer(columnWidth.intValue() + dif), chan);
    		  		storeColumnHeadersWidth.removeElementAt(chan + 1);
                 	 	needPaint();
  		}else{
      		 if ( dif > 0 ) {
                 storeColumnHeadersWidth.insertElementAt(new Integer(columnWidth.intValue() + dif), chan);
    		     storeColumnHeadersWidth.removeElementAt(chan + 1);
                 	 	needPaint();
  		 	}
	     }      
   	 }
      	// The position is stored so the next drag event measures from here.
      	this.mousex = me.getX();
 	  	this.mousey = me.getY();

   } catch (Exception e) {
   	// Exception can be ignored.
   }
  
  }  
	
	
	
  public void mouseEntered(MouseEvent me) {
  }
  
  public void mouseExited(MouseEvent me) {
  } 
  
  
  
  // Cursor über Spaltengrenzen anpassen
  public void mouseMoved(MouseEvent me) {
  	
	// Any plain move ends a pending press-then-drag.
	PressOrDrag = false;
    FontMetrics fontMetrics = this.getFontMetrics(this.getFont());

    if (fontMetrics == null) return;
    
    int fontHeight    = fontMetrics.getHeight();
  	
    this.mousey = me.getY();
  	this.mousex = me.getX();
  	
  	
  	// breite runs along the right edges of the columns, shifted by the horizontal offset.
  	int breite = -startValue;


  	// Resizing is only offered inside the header band, between 0 and two font heights from the
  	// top.
  	if (( this.mousey > 0) && (this.mousey < (2 * fontHeight))) {
	 	
	for(int i = 0; i < this.getStoreColumnHeaders().size(); i++) {			

		  
	     breite = breite + ((Integer) this.storeColumnHeadersWidth.elementAt(i)).intValue();
		 
		 // A border scrolled off to the left also turns resizing on.
		 if ( breite < 0 )   {
		 	 this.canResize = true;
	 	 	 this.setCursor(moveCursor); 
		 	 break;
	     }
	    					
  		 else if((this.mousex > breite - 5 )  && (this.mousex < breite + 5) )
  		 {
  			this.setCursor(moveCursor);
     		if (i < (this.getStoreColumnHeaders().size() - 1)) {
            			  		
       				// When the next column is narrower than 5 px, the side of the border chooses
       				// which column resizes, so a collapsed column can be widened again. Example:
       				// next column 3 px wide and pointer right of the border gives Change = i + 1.
       				if (((Integer) this.storeColumnHeadersWidth.elementAt(i + 1)).intValue() < 5)
                	{
                		if (this.mousex > breite)
                	 	  this.Change = new Integer(i + 1);
            			else
                	 	this.Change = new Integer(i);
            	
					}	
					
					else this.Change = new Integer(i);
  			  }
    		  else this.Change = new Integer(i);

   		 	 this.canResize = true;		 	 			 
		  	 break;	 

		  
  		  }
    	  else {
      			 // Any column whose border is missed resets the cursor, and the loop goes on; only
      			 // a hit ends it early.
      			 this.setCursor(defaultCursor);
     			 this.canResize = false;
      			}
  		 	 
  		} 
		 
    } 

  	else {         		  
  		  
    	  	 this.setCursor(defaultCursor);
    		 this.canResize = false;
    }	 		 
  
  }        
  
  
   // Spaltenkopf drücken bzw. Listeneintrag auswählen
  public void mousePressed(MouseEvent me) {

    // A press in the header band marks one header as pressed; a press on a row makes it the
    // selection, using the rectangles from the last draw. Any exception ends the handler without
    // effect.
    int i = 0;
  	int columnRight = 0;
    
    try {
    int itemCount = this.getItemCount();
 
    FontMetrics fontMetrics = this.getFontMetrics(this.getFont());

    if (fontMetrics == null) return;
    int fontHeight = fontMetrics.getHeight();
  	
  	
  	// columnRight follows the right edge of each column, shifted by the horizontal offset.
  	columnRight = -this.startValue;
  	
  	
    this.mousey = me.getY();
  	this.mousex = me.getX();


   
  	// A press on a column border starts a resize instead of pressing a header.
  	if ( !canResize )  {   
    	if (( this.mousey > 0) && ( this.mousey < ( 2 * fontHeight ))) {



    	for (int column = 0; column < this.getStoreColumnHeaders().size(); column++) {    // Spaltenkopf als gedrückt markieren
		     columnRight += ((Integer) this.storeColumnHeadersWidth.elementAt(column)).intValue();

    	    // The pressed header is the first column whose right edge lies beyond the pointer.
    	    if (this.mousex < columnRight) {         		  

    	        this.pressthisColumnheader = new Integer(column);
                this.storePressColumnHeader.insertElementAt(new Boolean(true), column);
      			this.storePressColumnHeader.removeElementAt(column + 1);  				
    			this.isPressed = true;
				this.needPaint();			
    		    break;
   		    }
   	    }
      }
    }
    
        
    	// Only rows drawn in the last pass have rectangles; the others are null and are skipped.
    	for (int  row = 0; row < itemCount; row++) {	 
      	 if ( this.ListRectangle3 != null
     	   && this.ListRectangle3[row] != null
     	   && this.ListRectangle3[row].contains(this.mousex, this.mousey + startValueY)) {  //Rechtecke schon um startValue verschoben
  
			   this.CurrentListIndex = row;
			
  	           this.needPaint();

	    	   this.PressThisListItem = true;  // markiere gedrückten listitem 
			   this.PressOrDrag = true;

	  		   // Setting row to itemCount ends the loop at the first hit, so PressThisListItem
	  		   // ends true only when a row was hit.
	  		   row = itemCount;
	  	    }else
			 this.PressThisListItem = false;
      } //end for
      

    

    try {
          
      // All selection flags are cleared; a failure here is caught so the handler can go on.
      for (i = 0; i < itemCount; i++ ) {

       this.storeSelectedListItem.insertElementAt((new Boolean(false)), i);
     	 this.storeSelectedListItem.removeElementAt( i + 1);

   	  } 
   	   
	} catch (Exception e) { }

        
    if (this.getItemCount() > 0) {
       	 // Marks the current row; with no selection the index is -1, and the exception is caught
       	 // by the outer handler.
       	 this.storeSelectedListItem.insertElementAt(new Boolean(true),this.CurrentListIndex);
    	  	 this.storeSelectedListItem.removeElementAt(this.CurrentListIndex + 1);
    }
   

    
    } catch (Exception e) { }
    

}  // end - method



  public void mouseReleased(MouseEvent me) {

    // Releasing ends any pending press-then-drag, clears a pressed header, repaints, and turns
    // resizing off until the next move over a border.
    this.PressOrDrag = false; 
   
  	if (this.isPressed) {

      if ( this.pressthisColumnheader != null ) {
	     // The Integer index is unboxed to select the slot, and insert then remove clears the flag
	     // in place.
	     this.storePressColumnHeader.insertElementAt(new Boolean(false), this.pressthisColumnheader);
      	 this.storePressColumnHeader.removeElementAt(this.pressthisColumnheader.intValue() + 1);  				
  		}
		this.needPaint();			
	}  

	this.needPaint();  //update list
	this.isPressed = false;
    this.canResize = false;
  	
} 
  
//----------------------------------------------------------------------------------------
  //
  //
  // Direkte Ansprechung der need Paint Methode
  //
  //----------------------------------------------------------------------------------------
 

  public void needPaint() {

	// Paints straight away through getGraphics when the component can supply one; otherwise it
	// falls back to an AWT repaint request.
	Graphics g = getGraphics();

	if (g != null) {
       paint(g);
       g.dispose();
       g = null;
	}else{
  	repaint();
	}

  } 
//----------------------------------------------------------------------------------------
  //
  // Zeichen und updaten der Komponente
  //
  //----------------------------------------------------------------------------------------
       
  public synchronized void paint(Graphics g) {
  
    // When an offscreen image is ready, the table is drawn there and then copied in one step to
    // avoid flicker.
    if ( validateImage() ) {
 	  offg = offimg.getGraphics();
      draw(offg);
      g.drawImage(offimg,0,0,this);
      offg.dispose();
    }else{
      // Without an image (zero size or a failure), the table is drawn directly on g.
      draw(g);      
    }
 
  } // end - method
  


  //----------------------------------------------------------------------------------------
  //
  //
  // Löschen aller Listeneinträge
  //
  //----------------------------------------------------------------------------------------
   
public synchronized void removeAll() {
 
  // Clearing value makes getItemCount return 0, and the selection is reset to none.
  this.CurrentListIndex = -1;                  //setze index aktuellen items auf -1

  this.value = null;

  this.repaint();

}

public synchronized void removeItem( int i ) {
 
  // Removes row i and moves the selection to the row before it, or to the last row when the first
  // row was removed.
  int j = i;
  
   if (this.getItemCount() == 0 ) return;
	 
   // Removing the only row empties the list the same way as removeAll.
   if ( this.getItemCount() == 1 ) {              // wenn einzelnes item in Liste

    this.CurrentListIndex = -1;

    this.value = null;
  
    this.repaint();
  
  
  } else if ( this.getItemCount() > 1 ) {
   
   // The array is one row shorter: rows before i keep their index and later rows move up one.
   // Example: removing index 1 of A, B, C, D gives A, C, D.
   String value[][] = new String[2][this.getItemCount() - 1];

    
    for(int k = 0; k < 2 ; k++) {		
     for(int l = 0; l < j; l++) {
	  value[k][l] = this.value[k][l];  
     }    // end - for

     for(int l = j + 1; l < this.getItemCount(); l++) {
      value[k][l - 1] = this.value[k][l]; 
     }    //end - for
   }  
      
   
    
    // The placeholder has the new length, so getItemCount below already reports the reduced count.
    this.value = new String[2][this.getItemCount() - 1 ];
    this.CurrentListIndex = j - 1;
         
    // Example: removing index 0 of 4 rows gives -1 here, which becomes 3 - 1 = 2, the last
    // remaining row.
    if ((this.CurrentListIndex < 0) && (this.getItemCount() > 0))
	      this.CurrentListIndex = this.getItemCount() - 1;

    
    try {
		this.Set_Value(value, true);      // set new value array
    } catch(CException e) {
    	e.printStackTrace();
    }
  }

 
}
  


  public synchronized void replaceItem ( String s0, String s1, String s2, int i) { 

  int j = i;

  // Copies every row and puts s0 and s1 at row i; s2 is not stored, and i must be a valid row
  // index.
  String value[][] = new String[2][this.getItemCount()];
  
  
  value[0][j] = s0;
  value[1][j] = s1;
    
  for(int k = 0; k < 2 ; k++) {		
     for(int l = 0; l < j; l++) {
         value[k][l] = this.value[k][l];  
     }    // end - for

     for(int l = j + 1; l < this.getItemCount(); l++)
      value[k][l] = this.value[k][l]; 
   }  
      
   
    
    this.value = new String[2][this.getItemCount() - 1];
    // The replaced row becomes the selection.
    this.CurrentListIndex = i;
         
  	try {	
        this.Set_Value(value, true);      // set new value array
    } catch(CException e) {
    	e.printStackTrace();
    }
} 
    
  public synchronized void update(Graphics g) {                                 													// Update der panels

	// Calls paint directly instead of letting AWT clear the background first, which avoids
	// flicker.
	paint(g);
  }      
       
  
  private boolean validateImage() {                                     //man legt einen offscreenbild an

     try {
      Dimension d = getSize();
        // The offscreen image is recreated only when there is none yet or the panel size has
        // changed.
        if ( (offimg == null) || (offimg.getWidth(this) != d.width) || (offimg.getHeight(this) != d.height) ) {
          // A panel with zero or negative size has no image, and paint draws directly.
          if ( d.width <= 0 || d.height <= 0 )
            return false;

          offimg = createImage( d.width, d.height );
	    }
      return true;
    } catch ( Throwable e ) {
      // Any failure while creating the image makes paint fall back to drawing directly.
      return false;
    }
  
  }  // end - method

   
}
