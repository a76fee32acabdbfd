/*
 * Paints a horizontal bar chart with optional 3D depth onto an AWT Window. drawHBarLayout walks
 * the series list at first[2], turns each data point into a bar measured from the pixel origin
 * hzeroX/hzeroY with the scales averXNum and averYNum, then calls drawHBar and one of the hint
 * painters to label it. The hint painters and the two horizontal-axis painters draw text the same
 * way, with their own underline and strikethrough lines, and all of them overwrite the shared fm
 * field. Layout values such as origin, scales, plot bounds and axis depth are read from fields
 * rather than passed in, so they must be set before any of these methods paints.
 */
package BeldeTia;

import halc.com.IASPCom;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Window;
import java.util.Vector;
import runtime.halccom.HalcWrap;

public class Chart extends Window implements HalcWrap, IASPCom {

    /**
     * Colours for grid lines, axis label text, hint box fill and hint text.
     */
    private Color gridColor = Color.black;              //defaults
    private Color horizColor = Color.black;
    private Color hintBGColor = Color.yellow;
    private Color hintFontColor = Color.black;

    /**
     * Heads of nine singly linked NextType lists; the bar code walks only first[2], whose nodes
     * carry datapos, an index into data and hintsArr.
     */
    private NextType[] first = new NextType[9];
    /**
     * Per-series hint switch indexed by datapos, where 1 turns on value labels; it starts empty,
     * so it must be replaced by an array covering every datapos before bars are drawn.
     */
    private int[] hintsArr = new int[0];
    private boolean xIsShowing = true;
    /**
     * Series records, cast to SaveData on read; a series whose num is 0 is skipped by layouts 1
     * and 2 but still keeps its slot.
     */
    private Vector data = new Vector();
    private boolean AxisGridLines = true;
    private ChartFont AxisHorizFont = new ChartFont("TimesRoman", 0, 11);
    private ChartFont HintsFont = new ChartFont("TimesRoman", 0, 11);
    /**
     * Selects the arrangement in drawHBarLayout: 0 draws one series, 1 places series side by side,
     * 2 stacks them; any other value draws nothing.
     */
    private int BarLayout = 1;
    /**
     * Only compared with 0, 2 and 6 here: with View3D on, those styles move positive-value hints 3
     * px right and 3 px up.
     */
    private int BarStyle = 0;
    private boolean HintsTransparent = false;
    /**
     * Adds a top face and a right face, 5 px deep, to each bar in drawHBar.
     */
    private boolean View3D = true;
    /**
     * Last metrics fetched; each hint and axis method overwrites it before use, so it carries
     * nothing between calls.
     */
    private FontMetrics fm;
    /**
     * Depth of the back plane: grid lines run diagonally this many pixels in both x and y before
     * rising.
     */
    private int axisWidth;
    private int topY;
    /**
     * baseX, baseY and baseW are the left edge, bottom y and pixel width of the horizontal axis.
     */
    private int baseX;
    private int baseY;
    private int baseW;
    /**
     * xmin is the value at the first tick and XIncrement the value step between ticks in
     * drawHLabel2.
     */
    private double xmin;
    private double XIncrement;
    /**
     * Pixels per value unit: averXNum turns a bar's value into its width, averYNum turns a point's
     * x value into its offset up from hzeroY.
     */
    private double averXNum;
    private double averYNum;
    /**
     * datapos of the series being drawn, updated as drawHBarLayout walks the list.
     */
    private int currentPos;
    /**
     * Pixel position of value zero: bars grow right or left from hzeroX, and point positions are
     * measured up from hzeroY.
     */
    private int hzeroX;
    private int hzeroY;
    /**
     * Bar thickness used by layout 0.
     */
    private int hbarWidth0;

    /**
     * Fills and outlines a w by h bar; with View3D a top parallelogram and a right side, shifted 5
     * px right and up, are filled in the darker shade. For x 10, y 20, w 30, h 8 the top face is
     * (10,20), (15,15), (45,15), (40,20) and the side spans x 40 to 45. Each face is filled before
     * its outline so the black edge stays visible.
     */
    private void drawHBar(Graphics g, int x, int y, int w, int h, Color c) {
        g.setColor(c);
        g.fillRect(x, y, w, h);
        g.setColor(Color.black);
        g.drawRect(x, y, w, h);
        if (View3D) {
            g.setColor(c.darker());
            int[] tx1 = {x, x + 5, x + 5 + w, x + w, x};
            int[] ty1 = {y, y - 5, y - 5, y, y};
            g.fillPolygon(tx1, ty1, tx1.length);
            g.setColor(Color.black);
            g.drawPolygon(tx1, ty1, tx1.length);
            int[] tx2 = {x + w, x + 5 + w, x + 5 + w, x + w, x + w};
            int[] ty2 = {y, y - 5, y - 5 + h, y + h, y};
            g.setColor(c.darker());
            g.fillPolygon(tx2, ty2, tx2.length);
            g.setColor(Color.black);
            g.drawPolygon(tx2, ty2, tx2.length);
        }
    }

    /**
     * Draws a boxed label centred above (x, y): the box is labelW + 8 wide and labelH + 2 tall,
     * its left edge labelW / 2 + 2 left of x and its top labelH + 2 above y, with text inset 4 px.
     * Transparent hints keep the frame but skip the fill; the strike line sits a third of the
     * ascent above the baseline.
     */
    private void drawItHints(Graphics g, int x, int y, String label) {
        g.setFont(HintsFont.getFont());
        fm = getFontMetrics(HintsFont.getFont());
        int labelW = fm.stringWidth(label);
        int labelH = fm.getHeight();
        x = x - labelW / 2 - 2;
        y = y - labelH - 2;
        if (!HintsTransparent) {
            g.setColor(hintBGColor);
            g.fillRect(x, y, labelW + 8, labelH + 2);
        }
        g.setColor(Color.black);
        g.drawRect(x, y, labelW + 8, labelH + 2);
        g.setColor(hintFontColor);
        g.drawString(label, x + 4, y + labelH);
        if (HintsFont.getUnderline()) {
            g.drawLine(x + 4, y + labelH, x + labelW + 2, y + labelH);
        }
        if (HintsFont.getStrikethrough()) {
            g.drawLine(x + 4, (y + labelH) - fm.getAscent() / 3, x + labelW, (y + labelH) - fm.getAscent() / 3);
        }
    }

    /**
     * Same box as drawItHints but hung below the point on a white 20 px leader: the box top is at
     * y + 20 and the baseline at y + labelH - 3.
     */
    private void drawItBarHints(Graphics g, int x, int y, String label) {
        g.setColor(Color.white);
        g.drawLine(x, y, x, y + 20);
        g.setFont(HintsFont.getFont());
        fm = getFontMetrics(HintsFont.getFont());
        int labelW = fm.stringWidth(label);
        int labelH = fm.getHeight();
        x = x - labelW / 2 - 2;
        y = y + 20;
        if (!HintsTransparent) {
            g.setColor(hintBGColor);
            g.fillRect(x, y, labelW + 8, labelH + 2);
        }
        g.setColor(Color.black);
        g.drawRect(x, y, labelW + 8, labelH + 2);
        g.setColor(hintFontColor);
        g.drawString(label, x + 4, y + labelH - 3);
        if (HintsFont.getUnderline()) {
            g.drawLine(x + 4, y + labelH - 3, x + labelW, y + labelH - 3);
        }
        if (HintsFont.getStrikethrough()) {
            g.drawLine(x + 4, (y + labelH - 3) - fm.getAscent() / 3, x + labelW, (y + labelH - 3) - fm.getAscent() / 3);
        }
    }

    /**
     * Hint for a bar ending on the right at (x, y): a white leader runs 20 px right and the box
     * starts at its tip, centred on y. With labelH 14 the box spans y - 7 to y + 9 and the
     * baseline is y + 5.
     */
    private void drawHBarHints(Graphics g, int x, int y, String label) {
        g.setColor(Color.white);
        g.drawLine(x, y, x + 20, y);
        g.setFont(HintsFont.getFont());
        fm = getFontMetrics(HintsFont.getFont());
        int labelW = fm.stringWidth(label);
        int labelH = fm.getHeight();
        int textY = y + ((int) (labelH * 0.5)) - 2;
        x = x + 20;
        y = y - (int) (labelH * 0.5);
        if (!HintsTransparent) {
            g.setColor(hintBGColor);
            g.fillRect(x, y, labelW + 8, labelH + 2);
        }
        g.setColor(Color.black);
        g.drawRect(x, y, labelW + 8, labelH + 2);
        g.setColor(hintFontColor);
        g.drawString(label, x + 4, textY);
        if (HintsFont.getUnderline()) {
            g.drawLine(x + 4, textY, x + labelW + 2, textY);
        }
        if (HintsFont.getStrikethrough()) {
            g.drawLine(x + 4, textY - fm.getAscent() / 3, x + labelW, textY - fm.getAscent() / 3);
        }
    }

    /**
     * Mirror of drawHBarHints for bars that extend left: the leader runs 20 px left and the box
     * sits left of its tip, centred the same way.
     */
    private void drawItHBarHints(Graphics g, int x, int y, String label) {
        g.setColor(Color.white);
        g.drawLine(x, y, x - 20, y);
        g.setFont(HintsFont.getFont());
        fm = getFontMetrics(HintsFont.getFont());
        int labelW = fm.stringWidth(label);
        int labelH = fm.getHeight();
        int textY = y + ((int) (labelH * 0.5)) - 2;
        // The box starts labelW + 8 left of the leader end, as it is 8 px wider than the text, so
        // its right edge meets the leader tip.
        x = x - 20 - labelW - 8;
        y = y - (int) (labelH * 0.5);
        if (!HintsTransparent) {
            g.setColor(hintBGColor);
            g.fillRect(x, y, labelW + 8, labelH + 2);
        }
        g.setColor(Color.black);
        g.drawRect(x, y, labelW + 8, labelH + 2);
        g.setColor(hintFontColor);
        g.drawString(label, x + 4, textY);
        if (HintsFont.getUnderline()) {
            g.drawLine(x + 4, textY, x + labelW + 2, textY);
        }
        if (HintsFont.getStrikethrough()) {
            g.drawLine(x + 4, textY - fm.getAscent() / 3, x + labelW, textY - fm.getAscent() / 3);
        }
    }

    /**
     * Draws bars and hints for the layout in BarLayout. Layout 0 uses only series i; layouts 1 and
     * 2 walk every series on first[2] and do not draw from i. Each point j gives a bar |y| *
     * averXNum wide centred vertically at hzeroY - x * averYNum; non-negative values start at
     * hzeroX and grow right, negative ones end at hzeroX.
     */
    private void drawHBarLayout(Graphics g, int i) {
        int hBarWidth = getHBarWidth();

        switch (BarLayout) {
            case 0: {
                double[] yArray = getYValue(i);
                double[] xArray = getXValue(i);
                Color[] color = getEachColor(i);
                String[] label = getLabel(i);
                for (int j = 0; j < yArray.length; j++) {
                    int w = (int) (Math.abs(yArray[j]) * averXNum);
                    int h = hbarWidth0;
                    int y = hzeroY - (int) (xArray[j] * averYNum) - (int) (h * 0.5);
                    int x = 0;
                    if (yArray[j] >= 0) {
                        x = hzeroX;
                    } else {
                        x = hzeroX - w;
                    }
                    drawHBar(g, x, y, w, h, color[j]);
                    // In 3D styles 0, 2 and 6 a positive hint is moved 3 px right and 3 px up,
                    // clear of the 5 px faces on the bar's right end; negative hints start at the
                    // bar's left end, where no face sticks out.
                    if (hintsArr[i] == 1) {
                        if (View3D && ((BarStyle == 0) || (BarStyle == 2) || (BarStyle == 6))) {
                            if (yArray[j] >= 0) {
                                drawHBarHints(g, x + w + 3, y + (int) (h * 0.5 - 3), label[j]);
                            } else {
                                drawItHBarHints(g, x, y + (int) (h * 0.5), label[j]);
                            }
                        } else {
                            if (yArray[j] >= 0) {
                                drawHBarHints(g, x + w, y + (int) (h * 0.5), label[j]);
                            } else {
                                drawItHBarHints(g, x, y + (int) (h * 0.5), label[j]);
                            }
                        }
                    }
                }
                break;
            }
            case 1: {
                //find out the length of data
                int length = 0;
                NextType tmp = first[2];
                while (tmp != null) {
                    length++;
                    tmp = tmp.next;
                }
                //draw bar chart
                int h = hBarWidth / length;  //get the height of each rect
                int index = 0;
                tmp = first[2];
                while (tmp != null) {
                    // index counts every series, empty ones included, so an empty series leaves a
                    // gap in the cluster instead of shifting the others.
                    index++;
                    int datapos = tmp.datapos;
                    currentPos = tmp.datapos;
                    if (((SaveData) data.elementAt(currentPos)).num == 0) {
                        tmp = tmp.next;
                        continue;
                    }
                    double[] yArray = getYValue(datapos);
                    double[] xArray = getXValue(datapos);
                    Color[] color = getEachColor(datapos);
                    String[] label = getLabel(datapos);
                    for (int j = 0; j < yArray.length; j++) {
                        // The offset h * (length / 2 - index) centres the cluster on the point:
                        // with length 3 and h 10, series 1, 2 and 3 get tops at +5, -5 and -15
                        // from the centre, so the cluster spans -15 to +15 and the first series is
                        // lowest on screen.
                        int y = hzeroY - (int) (xArray[j] * averYNum) + (int) (h * (length * 0.5 - index));
                        int w = (int) (Math.abs(yArray[j]) * averXNum);
                        int x = 0;
                        if (yArray[j] >= 0) {
                            x = hzeroX;
                        } else {
                            x = hzeroX - w;
                        }
                        drawHBar(g, x, y, w, h, color[j]);
                        if (hintsArr[currentPos] == 1) {
                            if (View3D && ((BarStyle == 0) || (BarStyle == 2) || (BarStyle == 6))) {
                                if (yArray[j] >= 0) {
                                    drawHBarHints(g, x + w + 3, y + (int) (h * 0.5 - 3), label[j]);
                                } else {
                                    drawItHBarHints(g, x, y + (int) (h * 0.5), label[j]);
                                }
                            } else {
                                if (yArray[j] >= 0) {
                                    drawHBarHints(g, x + w, y + (int) (h * 0.5), label[j]);
                                } else {
                                    drawItHBarHints(g, x, y + (int) (h * 0.5), label[j]);
                                }
                            }
                        }
                    }
                    tmp = tmp.next;
                }
                break;
            }
            // Stacked layout. Thickness per series comes from getEachHBarWidth by list position,
            // and drawing takes two passes over the list: the first paints only negative bars, the
            // second paints positive bars and all hints, so positive bars cover the 5 px 3D faces
            // that negative bars push past hzeroX.
            case 2: {
                //find out the length of data
                int length = 0;
                NextType tmp = first[2];
                while (tmp != null) {
                    length++;
                    tmp = tmp.next;
                }
                NextType myDatatmp;
                NextType myData = first[2];
                int[] barNum = getEachHBarNum();
                // Right ends x + w of each point of the previous and current series, indexed by j
                // and boxed as Integer; a positive bar starts where the previous series' bar at
                // the same j ended, which stacks them.
                Vector lastBarEndX = new Vector(); //get the x positions of the end of last bar
                Vector curBarEndX = new Vector(); //get the x positions of the end of current bar

                //1st step, draw the negative bars
                int index = -1;
                myDatatmp = myData;
                int num = barNum[0];
                int h = hBarWidth;

                int[] which = getEachHBarWidth();
                while (myData != null) {
                    int datapos = myData.datapos;
                    currentPos = myData.datapos;
                    double[] yArray = getYValue(datapos);
                    double[] xArray = getXValue(datapos);
                    Color[] color = getEachColor(datapos);
                    index++;
                    // which and barNum are indexed by list position, so each must have at least as
                    // many entries as the list has nodes.
                    h = which[index];
                    curBarEndX = new Vector();
                    // An empty series hands on an empty lastBarEndX, so the next series starts
                    // from hzeroX at every j.
                    if (((SaveData) data.elementAt(currentPos)).num == 0) {
                        myData = myData.next;
                        lastBarEndX = curBarEndX;
                        h = barNum[index];
                        continue;
                    }
                    for (int j = 0; j < yArray.length; j++) {
                        int y = hzeroY - (int) (xArray[j] * averYNum) - (int) (h * 0.5);
                        int w = (int) (Math.abs(yArray[j]) * averXNum);
                        int x = 0;
                        // The first series always starts at the zero line. Later positive points
                        // start at the previous series' end for the same j, or at hzeroX when that
                        // series had fewer points; negative points are never stacked.
                        if (index == 0) {
                            if (yArray[j] >= 0) {
                                x = hzeroX;
                            } else {
                                x = hzeroX - w;
                            }
                        } else if (index > 0) {
                            if (yArray[j] >= 0) {
                                if (j >= lastBarEndX.size()) {
                                    x = hzeroX;
                                } else {
                                    x = ((Integer) lastBarEndX.elementAt(j)).intValue();
                                }
                            } else {
                                x = hzeroX - w;
                            }
                        }
                        // Negative points record x + w, which equals hzeroX, so the next series'
                        // positive bar at this j starts at zero; only the immediately preceding
                        // series is consulted.
                        curBarEndX.addElement(new Integer(x + w));
                        if (yArray[j] < 0) {
                            drawHBar(g, x, y, w, h, color[j]);
                        }
                    }
                    myData = myData.next;
                    lastBarEndX = curBarEndX;
                    h = barNum[index];
                }

                //2nd step, draw the positive bars and the hints
                curBarEndX = new Vector();
                // The second pass restarts from the saved head myDatatmp and repeats the same
                // position arithmetic, so positive bars land where the first pass computed the
                // stacking.
                index = -1;
                myData = myDatatmp;
                currentPos = i;
                num = barNum[0];
                while (myData != null) {
                    int datapos = myData.datapos;
                    currentPos = myData.datapos;
                    double[] yArray = getYValue(datapos);
                    double[] xArray = getXValue(datapos);
                    Color[] color = getEachColor(datapos);
                    String[] label = getLabel(datapos);
                    index++;
                    h = which[index];
                    // The vectors are swapped before the empty-series check, so skipping a series
                    // still leaves the next one an empty lastBarEndX, matching the first pass.
                    lastBarEndX = curBarEndX;
                    curBarEndX = new Vector();
                    if (((SaveData) data.elementAt(currentPos)).num == 0) {
                        myData = myData.next;
                        num = barNum[index];
                        continue;
                    }
                    for (int j = 0; j < yArray.length; j++) {
                        int y = hzeroY - (int) (xArray[j] * averYNum) - (int) (h * 0.5);
                        int w = (int) (Math.abs(yArray[j]) * averXNum);
                        int x = 0;
                        if (index == 0) {
                            if (yArray[j] >= 0) {
                                x = hzeroX;
                            } else {
                                x = hzeroX - w;
                            }
                        } else if (index > 0) {
                            if (yArray[j] >= 0) {
                                if (j >= lastBarEndX.size()) {
                                    x = hzeroX;
                                } else {
                                    x = ((Integer) lastBarEndX.elementAt(j)).intValue();
                                }
                            } else {
                                x = hzeroX - w;
                            }
                        }
                        curBarEndX.addElement(new Integer(x + w));
                        if (yArray[j] >= 0) {
                            drawHBar(g, x, y, w, h, color[j]);
                        }
                        if (hintsArr[currentPos] == 1) {
                            if (View3D && ((BarStyle == 0) || (BarStyle == 2) || (BarStyle == 6))) {
                                if (yArray[j] >= 0) {
                                    drawHBarHints(g, x + w + 3, y + (int) (h * 0.5 - 3), label[j]);
                                } else {
                                    drawItHBarHints(g, x, y + (int) (h * 0.5), label[j]);
                                }
                            } else {
                                if (yArray[j] >= 0) {
                                    drawHBarHints(g, x + w, y + (int) (h * 0.5), label[j]);
                                } else {
                                    drawItHBarHints(g, x, y + (int) (h * 0.5), label[j]);
                                }
                            }
                        }
                    }
                    myData = myData.next;
                    num = barNum[index];
                }
                break;
            }
        }
    }

    /**
     * Draws evenly spaced numeric ticks along the horizontal axis, starting toVZeroW() px right of
     * baseX and stepping XIncrement * averXNum px while the offset stays under baseW. Each 3 px
     * major tick is labelled xmin + i * XIncrement, and with AxisGridLines on a grid line rises
     * from it to the back plane.
     */
    private void drawHLabel2(Graphics g) {
        int oldEnd = -1;
        int incr = toVZeroW();
        for (int i = 0; incr + i * XIncrement * averXNum < baseW; i++) {
            int x1 = baseX + incr + (int) (i * XIncrement * averXNum);
            int y1 = baseY;
            g.setColor(Color.black);
            g.drawLine(x1, y1, x1, y1 + 3);
            // Three 2 px minor ticks split the step into quarters, only when the next major tick
            // still fits, and each stops at the axis end baseX + baseW. A 40 px step gives split
            // 10 and minor ticks at +10, +20 and +30.
            if (xIsShowing && ((i + 1) * XIncrement * averXNum <= baseW)) {
                int split = (int) (XIncrement * averXNum / 4 + 0.5);
                for (int j = 1; j < 4; j++) {
                    int x3 = x1 + split * j;
                    if (x3 > (baseX + baseW)) {
                        break;
                    }
                    g.drawLine(x3, y1, x3, y1 + 2);
                }
            }
            double xValue = new Double((i * XIncrement + xmin)).doubleValue();
            String str2 = (new Double(xValue)).toString();
            String str = str2;
            // The label is Double.toString cut, not rounded, to three decimals, and a lone
            // trailing .0 is dropped: 1.23456 shows as 1.234, 3.0 as 3, 2.5 stays 2.5.
            int p0 = str2.indexOf('.', 0);
            String str1 = str;
            if (p0 != -1 && str2.length() > p0 + 4) {
                str1 = str2.substring(0, p0 + 4);
            }
            if (p0 != -1 && str2.length() == p0 + 2 && str2.charAt(p0 + 1) == '0') {
                str1 = str2.substring(0, p0);
            }
            fm = getFontMetrics(AxisHorizFont.getFont());
            int strW = fm.stringWidth(str1);
            int strH = fm.getHeight();
            g.setColor(horizColor);
            // A label is skipped when it would start before the end of the previous label, so
            // crowded labels do not overlap. oldEnd only moves forward for labels that are drawn.
            if (oldEnd < x1) {
                g.drawString(str1, x1 - 2, y1 + strH + 3);
                oldEnd = x1 + strW;
                if (AxisHorizFont.getUnderline()) {
                    g.setColor(horizColor);
                    g.drawLine(x1 - 2, y1 + strH + 3, x1 - 2 + strW, y1 + strH + 3);
                }
                if (AxisHorizFont.getStrikethrough()) {
                    g.setColor(horizColor);
                    g.drawLine(x1 - 2, y1 + strH + 3 - strH / 4, x1 - 2 + strW, y1 + strH + 3 - strH / 4);
                }
            }
            // A diagonal of axisWidth px up and right reaches the back plane, then 3 px dashes
            // every 6 px climb to topY - axisWidth, closed by a last 3 px segment there.
            int x2 = x1 + axisWidth;
            int y2 = y1 - axisWidth;
            if (AxisGridLines) {
                g.setColor(gridColor);
                g.drawLine(x1, y1, x2, y2);
                while (y2 > (topY - axisWidth + 3)) {
                    g.drawLine(x2, y2, x2, y2 - 3);
                    y2 -= 6;
                }
                g.drawLine(x2, topY - axisWidth, x2, topY - axisWidth + 3);
            }
        }
    }

    /**
     * Draws ticks and labels at given positions: label[i] is centred on xValue[i], so label must
     * be at least as long as xValue. A label is skipped when its span, widened by 3 px, overlaps
     * the last drawn label; only drawn labels move oldStart, oldEnd and i0.
     */
    private void drawHLabel3(Graphics g, double[] xValue, String[] label) {
        //sort the xValue first
        double[] re = new double[xValue.length];
        for (int i = 0; i < xValue.length; i++) {
            re[i] = xValue[i];
        }
        for (int i = 0; i < re.length; i++)
            for (int j = 0; j < re.length - i - 1; j++)
                if (re[j] > re[j + 1]) {
                    double temp = re[j];
                    re[j] = re[j + 1];
                    re[j + 1] = temp;
                }

        int oldEnd = -1;
        int oldStart = -1;
        int i0 = 0;
        int incr = toVZeroW();
        for (int i = 0; i < xValue.length; i++) {
            double xVal = xValue[i];
            fm = getFontMetrics(AxisHorizFont.getFont());
            int strW = fm.stringWidth(label[i]);
            int strH = fm.getHeight();
            // Left edge of the label: the value's pixel position minus half the label width.
            int x1 = baseX + incr + (int) ((xVal - xmin) * averXNum) - (int) (strW * 0.5);
            int y1 = baseY + fm.getAscent() + 4;
            if (oldEnd >= x1 - 3 && oldStart <= x1 + strW + 3) {
                continue;
            }

            g.setColor(Color.black);
            g.drawLine(x1 + strW / 2, baseY, x1 + strW / 2, baseY + 3);
            // Minor ticks step left from the i-th smallest value by a quarter of its gap to
            // re[i0]. For a 40 px gap, -40 / 4 + 0.5 is -9.5, its absolute value truncates to 9,
            // and ticks fall 9, 18 and 27 px left; while i0 equals i, split is 0 and all three
            // land on x3.
            int x3 = baseX + incr + (int) ((re[i] - xmin) * averXNum + 0.5);
            int y3 = baseY;
            if (xIsShowing) {
                double t2 = re[i];
                int split = (int) Math.abs((re[i0] - t2) * averXNum / 4 + 0.5);
                for (int j = 1; j < 4; j++) {
                    x3 = x3 - split;
                    g.drawLine(x3, y3, x3, y3 + 2);
                }
            }
            i0 = i;

            g.setColor(horizColor);
            g.drawString(label[i], x1, y1);
            oldEnd = x1 + strW;
            oldStart = x1 - 3;
            if (AxisHorizFont.getUnderline()) {
                g.drawLine(x1, y1 + 1, x1 + strW, y1 + 1);
            }
            if (AxisHorizFont.getStrikethrough()) {
                g.drawLine(x1, y1 - strH / 5 - 1, x1 + strW, y1 - strH / 5 - 1);
            }

            // Grid line as in drawHLabel2, but starting from the label centre x1 + strW / 2.
            int x2 = x1 + axisWidth + strW / 2;
            int y2 = baseY - axisWidth;
            if (AxisGridLines) {
                g.setColor(gridColor);
                g.drawLine(x1 + strW / 2, baseY, x2, y2);
                while (y2 > (topY - axisWidth + 3)) {
                    g.drawLine(x2, y2, x2, y2 - 3);
                    y2 -= 6;
                }
                g.drawLine(x2, topY - axisWidth, x2, topY - axisWidth + 3);
            }
        }
    }

}
