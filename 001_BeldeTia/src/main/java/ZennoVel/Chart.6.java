package ZennoVel;

import halc.com.IASPCom;
import halc.com.halcwrap;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Window;
import java.util.Vector;

/** Class that manages graphs. */
public class Chart extends Window implements halcwrap,IASPCom {

    private Color     hintBGColor  = Color.yellow, hintFontColor = Color.black; //hints background, foreground color
    
    /**
     * Head nodes of linked lists. Index 2 chains the data series (datapos) that the bar layouts
     * draw, in order.
     */
    private NextType[]       first       = new NextType[9];       //head properties
    /**
     * One flag per data series; a value of 1 turns on the value hints for that series.
     */
    private int[]            hintsArr    = new int[0];            //値表示
    private boolean          xIsShowing  = true;                  //X軸表示
 
    private Vector        data          = new Vector();    
    private boolean       AxisGridLines = true;                    // Axis Grid lines ?
 
    private ChartFont     AxisHorizFont = new ChartFont( "TimesRoman", Font.PLAIN, 11 );
    private ChartFont     HintsFont     = new ChartFont( "TimesRoman", Font.PLAIN, 11 );
 
    private int           BarLayout  = 1;                   // Bar layout
    private int           BarStyle   = 0;                   // bar style
    private boolean       HintsTransparent = false;
      
    private boolean       View3D = true;
 
    private double               xmin, XIncrement; 
    private double               averXNum, averYNum;

    private FontMetrics fm;

    private Color  gridColor = Color.black, horizColor = Color.black;
    private int    axisWidth;
    private int    topY;
    private int    baseX, baseY, baseW;
  
    // work parameters 
    private int hzeroY, hzeroX;  
    /**
     * Data position of the series being drawn, also used to index hintsArr.
     */
    private int currentPos;  
    private int hbarWidth0;

    private void drawHBar( Graphics g, int xpos, int ypos, int bar, int barwidth, Color cr ) {
        // bar drawing
        int xPos = xpos,
            yPos = ypos,
            barX = bar,
            barW = barwidth;
    
        g.setColor( cr );
        g.fillRect( xPos, yPos, barX, barW );
        g.setColor( Color.black );
        g.drawRect( xPos, yPos, barX, barW );
    
        // The 3D top and right faces are offset 5 pixels up and right and drawn after the front
        // face, so they overlap its top and right edges.
        if ( View3D ) {
      
            // Top 
            int[] x = { xPos, xPos+5, xPos+5+barX, xPos+barX, xPos };
            int[] y = { yPos, yPos-5, yPos-5,      yPos,      yPos };
            g.setColor( cr.darker() );
            g.fillPolygon( x, y, x.length );
            g.setColor( Color.black );
            g.drawPolygon( x, y, x.length );
      
            // Side 
            int[] vx = { xPos+barX, xPos+5+barX, xPos+5+barX, xPos+barX, xPos+barX };
            int[] vy = { yPos,      yPos-5,      yPos-5+barW, yPos+barW, yPos       };
            g.setColor( cr.darker() );
            g.fillPolygon( vx, vy, vx.length );
            g.setColor( Color.black );
            g.drawPolygon( vx, vy, vx.length );
      
        }

    }

    private void drawHBarHints( Graphics g, int xpos, int ypos, String hintsStr ) {
 
        int xPos = xpos, yPos = ypos;
 
        int slen, hsize;
 
        // draw a line to yPos
        g.setColor( Color.white );
        g.drawLine( xPos, yPos, xPos+20, yPos );
 
        // set font
        g.setFont( HintsFont.getFont() );
        fm = getFontMetrics( HintsFont.getFont() );
        slen  = fm.stringWidth( hintsStr );
        hsize = fm.getHeight();
        xPos += 20;
        // Centres the hint box vertically on the leader line. The text baseline below uses the
        // original ypos, which keeps it inside the box.
        yPos -= (int)(hsize * .5);

        // draw a rectangle
        if ( HintsTransparent == false ) {
            g.setColor( hintBGColor );
            g.fillRect( xPos, yPos, (slen+8), (hsize+2) );
        }
        g.setColor( Color.black );
        g.drawRect( xPos, yPos, (slen+8), (hsize+2) );
 
        // draw hint text
        g.setColor( hintFontColor );
        // The text starts 4 pixels in from the box. The box is slen+8 wide, which leaves 4 pixels
        // of padding on each side.
        g.drawString( hintsStr, xPos+4, ypos+(int)(hsize*.5)-2 );
   
        if ( HintsFont.getUnderline() == true ) 
            g.drawLine( xPos+4, ypos+(int)(hsize*.5)-2, xPos+2+slen,   ypos+(int)(hsize*.5)-2 );
     
        if ( HintsFont.getStrikethrough() == true ) 
            g.drawLine( xPos+4, ypos+(int)(hsize*.5)-2-fm.getAscent()/3, 
                                    xPos+slen,   ypos+(int)(hsize*.5)-2-fm.getAscent()/3 );
    
    }

    private void drawHBarLayout( Graphics g, int pos ){
    
        int[]      eachHBarNum;
        int[]      eachHBarWidth;
    
        double[]   xPos;
        double[]   yPos;
        Color[]    cr;
        String[]   hintsStr;  

        int barW = getHBarWidth();
    
        // BarLayout picks the arrangement: 0 overlays every bar of series pos at full hbarWidth0,
        // 1 splits barW evenly among the linked series, 2 stacks the series end to end; any other
        // value draws nothing.
        switch ( BarLayout ) {
            case 0: // Deep
                xPos     = getYValue(pos);
                yPos   	 = getXValue(pos);
                cr       = getEachColor(pos);
                hintsStr = getLabel(pos);
                for (int j = 0; j < xPos.length; j++) {
                    int barH   = (int)(Math.abs(xPos[j]) * averXNum);
                    int barW0  = hbarWidth0;
                    // Centres the bar on its category value: it starts half a bar width above the
                    // scaled Y position measured from hzeroY.
                    int y = hzeroY - (int)(yPos[j] * averYNum) - (int)(barW0 * .5);
                    int x = 0;
                    // A negative value grows leftward from the zero line, so the rectangle starts
                    // barH to the left of it and keeps a positive width.
                    if (xPos[j] >= 0) { x = hzeroX;        }
                    else              { x = hzeroX - barH; }
                    drawHBar(g, x, y, barH, barW0, cr[j]);
                    // hintsArr is indexed by series position, so pos (or e.datapos below) must be
                    // smaller than its length. The default empty array throws on the first bar
                    // unless it is replaced.
                    if (hintsArr[pos] == 1) {
                        // In 3D with BarStyle 0, 2 or 6, a positive hint moves 3 pixels right and
                        // 3 pixels up to clear the 5-pixel top and side faces. A negative hint
                        // uses the leftward variant.
                        if (View3D && (BarStyle == 0 || BarStyle == 2 || BarStyle == 6)) {
                            if (xPos[j] >= 0) { drawHBarHints(g, x+barH+3, y+(int)(barW0*.5-3), hintsStr[j]);      }
                            else              { drawItHBarHints(g, x,      y+(int)(barW0*.5),   hintsStr[j]);      }
                        } else {
                            if (xPos[j] >= 0) { drawHBarHints(g, x+barH, y+(int)(barW0*.5), hintsStr[j]); } 
                            else              { drawHBarHints(g, x,      y+(int)(barW0*.5), hintsStr[j]); }
                        }
                    }
                }
                break;
            case 1: { // Cluster 
                int tnum = 0;
                NextType e = first[2]; // dataPos
                while ( e != null ) {
                    tnum++;
                    e = e.next;
                }
                // tnum counts the nodes from first[2], so an empty list leaves tnum at zero and
                // this division throws ArithmeticException. Example: barW 60 with 3 series gives
                // 20 pixels per bar.
                int barWidth = barW/tnum;
 
                int j = 0;
                e = first[2];
                while ( e != null ) {
                    j++;
                    int select = e.datapos;
                    currentPos = e.datapos;
                    // A series whose SaveData.num is zero is skipped, but j has already been
                    // incremented, so it still reserves its slot in the cluster.
                    if (((SaveData)data.elementAt(currentPos)).num != 0) { 
    
                        xPos   	 = getYValue(select);
                        yPos   	 = getXValue(select);
                        cr       = getEachColor(select);
                        hintsStr = getLabel(select);
    
                        for (int k = 0; k < xPos.length; k++) { 
    
                            //draw a bar
                            int hy;
                            // Offsets series j by (tnum/2 - j) bar widths around the category
                            // line. Example: tnum 3, barWidth 20, j 1 shifts the bar down 10
                            // pixels; j 3 shifts it up 30, so the group straddles the category.
                            hy = hzeroY - (int)(yPos[k] * averYNum) + (int)((tnum*.5-j)*barWidth);
                            int barH   = (int)(Math.abs(xPos[k]) * averXNum);
                            int barW0  = barWidth;
                            int x=0;
                            if (xPos[k] >= 0) { x = hzeroX;        }
                            else              { x = hzeroX - barH; }
                       
                            drawHBar( g, x, hy, barH, barW0, cr[k] );
                 
                            //draw hints
                            if (hintsArr[currentPos] == 1) {
                                if (View3D && (BarStyle == 0 || BarStyle == 2 || BarStyle == 6)) {
                                    if (xPos[k] >= 0) { drawHBarHints(g, x+barH+3, hy+(int)(barW0*.5-3), hintsStr[k]);      }
                                    else              { drawItHBarHints(g, x,      hy+(int)(barW0*.5),   hintsStr[k]);      }
                                } else {
                                    if (xPos[k] >= 0) { drawHBarHints(g, x+barH, hy+(int)(barW0*.5), hintsStr[k]); } 
                                    else              { drawHBarHints(g, x,      hy+(int)(barW0*.5), hintsStr[k]); }
                                }
                            }
   
                        } // for (int k = 0; k < xPos.length; k++) { 
    
                    } // end if (((SaveData)data.elementAt(currentPos)).num != 0)
                    e = e.next;
                } // end while ( e != null )
           
                break;
            }
            case 2: { // Stack 
 
                int t_num = 0;
                NextType e = first[2]; // dataPos
                while ( e != null ) {
                    t_num++;
                    e = e.next;
                }
 
                int fstNum = 0;

                eachHBarNum   = getEachHBarNum();
                Vector   exV  = new Vector();
                e      = first[2];
                barW   = barW;
                int count = -1;
                fstNum    = eachHBarNum[0];
    
                eachHBarWidth = getEachHBarWidth();
    
                // First of two passes over the series: it draws only the negative bars, so the
                // positive bars and all hints from the second pass are painted on top of them.
                while ( e != null ) {
                    int select = e.datapos;
                    currentPos = e.datapos;
                    xPos       = getYValue(select);
                    yPos       = getXValue(select);
                    cr         = getEachColor(select);
                    count++;
                    // eachHBarWidth and eachHBarNum are indexed by the series position in the
                    // first[2] list. Both arrays need at least as many entries as that list has
                    // nodes.
                    int barWidth = eachHBarWidth[count];
                    Vector exVTmp = new Vector();
                    if (((SaveData)data.elementAt(currentPos)).num != 0) {
                        for (int j = 0; j < xPos.length; j++) {
      
                            int hy;
                            hy = hzeroY - (int)(yPos[j] * averYNum) - (int)(barWidth * .5);
                            int barH   = (int)(Math.abs(xPos[j]) * averXNum);
                            int barW0  = barWidth;

                            int hx = hzeroX;
                            // The first series starts at the zero line. A later positive value
                            // starts where the same category ended in the previous series (exV),
                            // and a negative value always grows leftward from zero, so only
                            // positive values accumulate.
                            if (count == 0) { 
                                if (xPos[j] >= 0) {  hx = hzeroX; }
                                else              {  hx = hzeroX - barH; }
                            } else if (count > 0) {
                                if (xPos[j] >= 0) {  
                                    // When the previous series had fewer values, or was skipped
                                    // because num was zero (exV then holds an empty list), the bar
                                    // starts again at the zero line.
                                    if (j >= exV.size()) { hx = hzeroX; }
                                    else                 { hx = ((Integer)exV.elementAt(j)).intValue(); }
                                }
                                else { hx = hzeroX - barH; }
                            }          
                            // Records the right end of this bar so the next series can continue
                            // from it. For negative bars this is hzeroX, so a later positive bar
                            // in the same category starts at zero.
                            exVTmp.addElement(new Integer(hx+barH));

                            if (xPos[j] < 0) {
                                drawHBar( g, hx, hy, barH, barW0, cr[j] );
                            }  

                        }
                    }
                    e = e.next;
                    exV = exVTmp;
                    fstNum = eachHBarNum[count];
                }
 
                // Second pass: the list and the running ends are reset, so the stack offsets come
                // out the same as in the first pass.
                count = -1;
                exV  = new Vector();
                e    = first[2];
                currentPos = pos;
                fstNum   = eachHBarNum[0];
                while ( e != null ) {
                    int select = e.datapos;
                    currentPos = e.datapos;
    
                    xPos = getYValue(select);
                    yPos = getXValue(select);
                    cr   = getEachColor(select);
    
                    hintsStr = getLabel(select);
    
                    count++;
                    int barWidth = eachHBarWidth[count];
                    Vector exVTmp = new Vector();
                    if (((SaveData)data.elementAt(currentPos)).num != 0) {
                        for (int j = 0; j < xPos.length; j++) {
  
                            int hy;
                            hy = hzeroY - (int)(yPos[j] * averYNum) - (int)(barWidth * .5);
                            int barH   = (int)(Math.abs(xPos[j]) * averXNum);
                            int barW0  = barWidth;
  
                            int hx = hzeroX;
                            if (count == 0) { 
                                if (xPos[j] >= 0) {  hx = hzeroX; }
                                else              {  hx = hzeroX - barH; }
                            } else if (count > 0) {
                                if (xPos[j] >= 0) {  
                                    if (j >= exV.size()) { hx = hzeroX; }
                                    else                 { hx = ((Integer)exV.elementAt(j)).intValue(); }
                                }
                                else { hx = hzeroX - barH; }
                            }          
                            exVTmp.addElement(new Integer(hx+barH));

                            if (xPos[j] >= 0) {
                                drawHBar(g, hx, hy, barH, barW0, cr[j]);      
                            }

                            if (hintsArr[currentPos] == 1) {
                                if (View3D && (BarStyle == 0 || BarStyle == 2 || BarStyle == 6)) {
                                    if (xPos[j] >= 0) {
                                        drawHBarHints(g, hx+barH+3, hy+(int)(barW0*.5-3), hintsStr[j]);      
                                    } else { drawItHBarHints(g, hx, hy+(int)(barW0*.5), hintsStr[j]);      }
                                } else {
                                    if (xPos[j] >= 0) {
                                        drawHBarHints(g, hx+barH, hy+(int)(barW0*.5), hintsStr[j]); 
                                    } else { drawHBarHints(g, hx, hy+(int)(barW0*.5), hintsStr[j]); }
                                }
                            }
  
                        } // for (int j = 0; j < xPos.length; j++) {
                    }
                    e = e.next;
                    exV = exVTmp;
                    fstNum = eachHBarNum[count];
                }
    
                break;
            }
            default:
                break;
        } // end switch ( BarLayout ) {
 
    }

    private void drawHLabel2( Graphics g ){
    
        int zeroW = toVZeroW();

        int num, tmpw = -1;
        String str, vStr;
        double value;
    
        num = 0;
        while (true) {
            int px = baseX + zeroW + (int) ( num * XIncrement * averXNum );
            int py = baseY;
 
            // Stops before the tick whose offset from the zero column reaches baseW. There is no
            // other exit, so XIncrement * averXNum must be positive or the loop never ends.
            if ( zeroW + num * XIncrement * averXNum >= baseW ) break;
      
            g.setColor( Color.black );
            g.drawLine( px, py, px, py+3 );
 
            // Minor ticks divide one step into quarters and are drawn only when the whole next
            // step still fits inside baseW. Example: 40 pixels per step gives PARS 10 and ticks at
            // +10, +20 and +30.
            if ( (xIsShowing == true )&&
                 (((num+1) * XIncrement * averXNum) <= baseW)) {
                int PARS = (int)( (XIncrement * averXNum) / 4 + .5 );
                for ( int j = 1; j < 4; j++ ) {
                    int pxx = px + PARS * j,
                        pyy = py;
                    if (pxx > baseX+baseW ) break;
                    g.drawLine(pxx, pyy, pxx, pyy+2 );
                }
            }
      
            value = xmin + num * XIncrement;
            vStr  = new Double(value).toString();
       
            String v = vStr;
            int index = vStr.indexOf( '.', 0 );
          
            // Cuts the label to three decimals without rounding, so 0.33333 shows as "0.333". A
            // value such as 2.0 loses its ".0" and shows as "2".
            if ( (index != -1) && ( vStr.length() > index+4 ) ) {
                    v = vStr.substring( 0, index+4 );
            }
          
            if ( (index != -1) && ( vStr.length() == index+2 ) ) {
                if ( vStr.charAt( index+1 ) == '0' ) {
                    v = vStr.substring( 0, index );
                }
            }

            fm  = getFontMetrics( AxisHorizFont.getFont() );
            int slen  = fm.stringWidth( v );
            int hsize = fm.getHeight();
      
            g.setColor( horizColor );
            // A label is skipped when it would start before the right end of the previous label.
            // tmpw still advances, so skipped labels also push the next one right.
            if ( tmpw < px ) {
                g.drawString( v, px-2, py+hsize+3);
            }
            tmpw  = px + slen; 
            
            if ( AxisHorizFont.getUnderline() == true ){
                g.setColor( horizColor );
                g.drawLine( px-2, py+hsize+3, px-2+slen, py+hsize+3 );
            }
      
            if ( AxisHorizFont.getStrikethrough() == true ){
                g.setColor( horizColor );
                g.drawLine( px-2, py+hsize+3-(hsize/4), 
                                    px-2+slen, py+hsize+3-(hsize/4) );
            }
 
            int px2 = px + axisWidth;
            int py2 = py - axisWidth;
      
            if ( AxisGridLines == true ) {
                g.setColor( gridColor );
                g.drawLine(px, py, px2, py2); 
                // Dashed gridline: 3-pixel dashes every 6 pixels, drawn up from the 3D-offset base
                // to the top, followed by a closing 3-pixel segment at the top.
                for (; py2 > topY-axisWidth+3; py2 -= 6) {
                    g.drawLine(px2, py2, px2, py2-3);
                }
                g.drawLine(px2, topY-axisWidth, px2, topY-axisWidth+3);
            }
      
            num++;
        }
 
    }

    private void drawHLabel3( Graphics g, double[] xl, String[] axl ){
    
        double[] lv = new double[xl.length];
        for (int i = 0; i < xl.length; i++) {
            lv[i] = xl[i];
        }
        // Bubble sort of a copy, so xl keeps the order that matches the axl labels. lv is used
        // only to place the minor ticks.
        for ( int j=0; j < lv.length; j++ ) {  
            for ( int k=0; k < lv.length-j-1; k++ ) {
                if ( lv[k]>lv[k+1] ) { double Temp = lv[k];
                                       lv[k] = lv[k+1]; 
                                       lv[k+1] = Temp; } } }
       
        double value;
        int px, py, py2, slen, lstP = -1, lPP = -1;
       
        int lpp = 0;
        int zeroW = toVZeroW();
      
        for ( int j = 0; j < xl.length; j++ ) {
       
            value = xl[j];
            fm        = getFontMetrics( AxisHorizFont.getFont() );
            slen      = fm.stringWidth( axl[j] );
            int hsize = fm.getHeight();
    
            // The label is centred on its value: the scaled offset from xmin, minus half the text
            // width. axl must be at least as long as xl.
            px = baseX + zeroW + (int)( (value-xmin)*averXNum )-(int)(slen*.5);
            py = baseY + fm.getAscent() + 4;
                  
            // A label is drawn only if it clears the last drawn label by 3 pixels on either side,
            // so crowded labels are dropped instead of overlapping.
            if ( (lstP < px-3)||(px+slen+3 < lPP) ){
    
                //axis
                g.setColor( Color.black );
                g.drawLine(px+slen/2, baseY, px+slen/2, baseY+3);
                py2 = baseY;
                int tx  = baseX + zeroW + (int)( (lv[j]-xmin)
                                                 *averXNum + .5 );
                if ( xIsShowing == true ) {
                    // Minor ticks split the gap between this sorted value and the last one drawn
                    // (lpp) into quarters, working leftward from this value. For the first label
                    // the gap is zero, so all three ticks land on tx.
                    double d = lv[j];
                    double d2 = lv[lpp];
                    int PARS = (int)
                        Math.abs( (d2-d) * averXNum / 4 + .5 );
                    for ( int l = 1; l < 4; l++ ) {
                        int pxx = tx-PARS*l, pyy = py2;
                        g.drawLine(pxx, pyy, pxx, pyy+2 );
                    }
                }
                lpp = j;  
           
                //draw the label 
                g.setColor( horizColor );
                g.drawString( axl[j],px, py);
                lstP = px + slen;
                lPP  = px - 3;  
       
                if ( AxisHorizFont.getUnderline() == true ) 
                    g.drawLine(px, py+1, px+slen, py+1 );
       
                if ( AxisHorizFont.getStrikethrough() == true ) 
                    g.drawLine( px, py-hsize/5-1, 
                                px+slen, py-hsize/5-1 );
 
                //axis grid
                int px2 = px + axisWidth + slen/2;
                int py3 = baseY-axisWidth;
                if ( AxisGridLines == true ) {
                    g.setColor( gridColor );
                    g.drawLine( px+slen/2, baseY, px2, py3 ); 
                    for (; py3 > topY-axisWidth+3; py3 -= 6) {
                        g.drawLine(px2, py3, px2, py3-3);
                    }
                    g.drawLine(px2, topY-axisWidth, px2, topY-axisWidth+3);
                }
            } //if ( (lstP < px-3)||(px+slen+3 < lPP) )
      
        } // for ( int j = 0; j < xl.length; j++ )
  
    }

    // Item Bar Hints
    private void drawItBarHints( Graphics g, int xpos, int ypos, String hintsStr2 ) {
        int xPos   = xpos, yPos = ypos;
        int slen, hsize;

        // draw a line to yPos
        g.setColor( Color.white );
        g.drawLine( xPos, yPos, xPos, yPos+20 );

        // set font
        g.setFont( HintsFont.getFont() );
        fm = getFontMetrics( HintsFont.getFont() );
        slen  = fm.stringWidth( hintsStr2 );
        hsize = fm.getHeight();
        // Centres the box below the point, at the bottom of the 20-pixel downward leader line.
        xPos  = xPos - (int)(slen*.5)-2;
        yPos += 20;

        // draw a rectangle
        if ( HintsTransparent == false ) {
        	g.setColor( hintBGColor );
        	g.fillRect( xPos, yPos, (slen+8), (hsize+2) );
        }
        g.setColor( Color.black );
        g.drawRect( xPos, yPos, (slen+8), (hsize+2) );

        // draw hint text
        g.setColor( hintFontColor );
        g.drawString( hintsStr2, xPos+4, yPos+hsize-3 );
   
        if ( HintsFont.getUnderline() == true ) 
            g.drawLine( xPos+4, yPos+hsize-3, 
                        xPos+slen,   yPos+hsize-3 );
     
        if ( HintsFont.getStrikethrough() == true ) 
            g.drawLine( xPos+4, yPos+hsize-3-fm.getAscent()/3, 
                        xPos+slen,   yPos+hsize-3-fm.getAscent()/3 );

    }

    // Item Horizontal Bar Hints
    private void drawItHBarHints( Graphics g, int xpos, int ypos, String hintsStr ) {
 
        int xPos = xpos, yPos = ypos;
        int slen, hsize;

        // draw a line to yPos
        g.setColor( Color.white );
        g.drawLine( xPos, yPos, xPos-20, yPos );
      
        g.setFont( HintsFont.getFont() );
        fm    = getFontMetrics( HintsFont.getFont() );
        slen  = fm.stringWidth( hintsStr );
        hsize = fm.getHeight();
        // The box is placed to the left of the 20-pixel leftward leader line, so its right edge
        // overlaps the line end by 8 pixels.
        xPos  = xPos - 20 - slen;
        yPos  = yPos - (int)(hsize*.5);

        // draw a rectangle
        if ( HintsTransparent == false ) {
            g.setColor( hintBGColor );
            g.fillRect( xPos, yPos, (slen+8), (hsize+2) );
        }
        
        g.setColor( Color.black );
        g.drawRect( xPos, yPos, (slen+8), (hsize+2) );

        // draw hint text
        g.setColor( hintFontColor );
        g.drawString( hintsStr, xPos+4, ypos+(int)(hsize*.5)-2 );
   
        if ( HintsFont.getUnderline() == true ) 
            g.drawLine( xPos+4, ypos+(int)(hsize*.5)-2, 
                        xPos+2+slen,   ypos+(int)(hsize*.5)-2 );
     
        if ( HintsFont.getStrikethrough() == true ) 
            g.drawLine( xPos+4, ypos+(int)(hsize*.5)-2-fm.getAscent()/3, 
                        xPos+slen,   ypos+(int)(hsize*.5)-2-fm.getAscent()/3 );
      
    }  

    // Item Hints
    private void drawItHints( Graphics g, int xpos, int ypos, String hintsStr ) {
        int xPos  = xpos, yPos = ypos;
        int slen, hsize;

        // set font
        g.setFont( HintsFont.getFont() );
        fm    = getFontMetrics( HintsFont.getFont() );
        slen  = fm.stringWidth( hintsStr );
        hsize = fm.getHeight();
        xPos  = xPos - (int)(slen*.5)-2;
        // The box sits just above the point, with no leader line.
        yPos  = yPos-hsize-2;

        // draw a rectangle
      	if ( HintsTransparent == false ) {
      		g.setColor( hintBGColor );
      		g.fillRect( xPos, yPos, (slen+8), (hsize+2) );
      	}
        
        g.setColor( Color.black );
        g.drawRect( xPos, yPos, (slen+8), (hsize+2) );

        // draw hint text
        g.setColor( hintFontColor );
        g.drawString( hintsStr, xPos+4, ypos-2 );
   
        if ( HintsFont.getUnderline() == true ) 
            g.drawLine( xPos+4, ypos-2, 
                        xPos+2+slen,   ypos-2 );
     
        if ( HintsFont.getStrikethrough() == true ) 
            g.drawLine( xPos+4, ypos-2-fm.getAscent()/3, 
                        xPos+slen,   ypos-2-fm.getAscent()/3 );
   
    }

}
