/*
 * Paints parts of a bar and area chart on an AWT Graphics: the axis box with an optional
 * background and 3D walls, filled area series, bars in one of seven shapes, and label hints above
 * points. Drawing state is kept in fields. topX, topY, baseX, baseY, baseW, baseH and axisWidth
 * fix the plot frame, currentY is the baseline an area drops to, and currentPos picks the series
 * whose entries in hintsArr and barStyleArr are read, so these fields must be set before a draw
 * method runs. View3D adds depth faces offset 5 pixels right and up. Each shape is filled first
 * and then outlined in black, so the outline stays on top.
 */
package BeldeTia;

import halc.com.IASPCom;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Window;
import runtime.halccom.HalcWrap;

public class Chart extends Window implements HalcWrap, IASPCom {
    /**
     * When set, style 5 in drawBar draws the arrow pointing down instead of up.
     */
    private boolean isDown = false;
    private Color horizColor = Color.black;
    private Color vertFontColor = Color.black;
    private Color bottomWColor = Color.white;
    /**
     * Only when true does drawAxis fill the plot box with chBgColor before outlining it.
     */
    private boolean isChartBgColor = false;
    private Color chBgColor = Color.lightGray;
    private Color hintBGColor = Color.yellow;
    private Color hintFontColor = Color.black;
    private Color leftWColor = Color.yellow;
    /**
     * Per-series flag indexed by currentPos, where a value of 1 makes drawArea draw hints; it
     * starts empty, so it must have an entry at currentPos before drawArea runs.
     */
    private int[] hintsArr = new int[0];
    /**
     * Per-series shape code indexed by currentPos and read by drawBar, where 0 to 6 pick a shape
     * and other values draw nothing.
     */
    private int[] barStyleArr = new int[0];
    private ChartFont AxisHorizFont = new ChartFont("TimesRoman", 0, 11);
    private ChartFont AxisVertFont = new ChartFont("TimesRoman", 0, 11);
    private ChartFont HintsFont = new ChartFont("TimesRoman", 0, 11);
    private boolean HintsTransparent = false;
    private boolean View3D = true;
    /**
     * Scratch metrics, overwritten each time a method switches font.
     */
    private FontMetrics fm;
    /**
     * Depth of the 3D walls in drawAxis: the back box is shifted right by this amount and up by
     * the same amount.
     */
    private int axisWidth;
    /**
     * Top-left corner of the front plot frame; baseX and baseY give the front bottom-left corner
     * the walls run back from.
     */
    private int topX;
    private int topY;
    private int baseX;
    private int baseY;
    private int baseW;
    private int baseH;
    /**
     * Only when both isDefault and isAddSeries are true does drawAxis draw the single "0" tick on
     * each axis.
     */
    private boolean isDefault;
    private boolean isAddSeries;
    /**
     * Screen y of the baseline that the area strips in drawArea are filled down to.
     */
    private int currentY;
    private int currentPos;

    /**
     * Draws one area series as strips from point (x[i], y[i]) to (x[i+1], y[i+1]) down to
     * currentY, painting strip i with bgColor[i+1]. x and bgColor therefore need at least y.length
     * entries. With fewer than two points no strip is drawn, but hints can still be.
     */
    private void drawArea(Graphics g, int[] x, int[] y, Color[] bgColor) {
        for (int i = 0; i < y.length - 1; i++) {
            // The first vertex is repeated to close the quadrilateral, which gives five points.
            int[] areaX = new int[]{x[i], x[i + 1], x[i + 1], x[i], x[i]};
            int[] areaY = new int[]{y[i], y[i + 1], currentY, currentY, y[i]};
            g.setColor(bgColor[i + 1]);
            g.fillPolygon(areaX, areaY, areaX.length);
            g.setColor(Color.black);
            g.drawPolygon(areaX, areaY, areaX.length);
            // Screen y grows downward, so y[i] <= y[i+1] means the segment is flat or falling on
            // screen. The slope test divides in floating point, so a rising segment gets a top
            // face only when its rise is at most half its horizontal step: a rise of 5 over 10
            // gives 0.5, but a rise of 6 over 10 gives 0.6.
            if ((y[i] <= y[i + 1] && View3D) || (y[i] > y[i + 1] && (double) (y[i] - y[i + 1]) / (x[i + 1] - x[i]) <= 0.5 && View3D)) {
                int[] topSideX = new int[]{x[i], x[i] + 5, x[i + 1] + 5, x[i + 1], x[i]};
                int[] topSideY = new int[]{y[i], y[i] - 5, y[i + 1] - 5, y[i + 1], y[i]};
                g.setColor(bgColor[i + 1]);
                g.fillPolygon(topSideX, topSideY, topSideX.length);
                g.setColor(Color.black);
                g.drawPolygon(topSideX, topSideY, topSideX.length);
            }
            // The right side face sits at the last point and is inside the loop, so it is painted
            // again after each strip and ends up on top of all of them.
            if (View3D) {
                int last = y.length - 1;
                int[] sideX = new int[]{x[last], x[last] + 5, x[last] + 5, x[last], x[last]};
                int[] sideY = new int[]{y[last], y[last] - 4, currentY - 5, currentY, y[last]};
                g.setColor(bgColor[last]);
                g.fillPolygon(sideX, sideY, sideX.length);
                g.setColor(Color.black);
                g.drawPolygon(sideX, sideY, sideX.length);
            }
        }
        // getLabel supplies one label per point for the current series, so it must return at least
        // y.length strings.
        String[] sLabel = getLabel(currentPos);
        // Hints are drawn only when the flag equals exactly 1; any other value returns without
        // labels.
        if (hintsArr[currentPos] == 1) {
            for (int i = 0; i < y.length; i++)
                drawItHints(g, x[i], y[i], sLabel[i]);
        } else
            return;
    }

    /**
     * In 3D mode the plot box is a back rectangle shifted right and up by axisWidth, and left and
     * bottom walls join it to the front corners. For example, topX 40, topY 20 and axisWidth 10
     * put the back corner at (50, 10). Flat mode draws a double-line border instead.
     */
    private void drawAxis(Graphics g) {
        if (View3D) {
            if (isChartBgColor) {
                g.setColor(chBgColor);
                g.fillRect(topX + axisWidth, topY - axisWidth, baseW, baseH);
            }
            g.setColor(Color.black);
            g.drawRect(topX + axisWidth, topY - axisWidth, baseW, baseH);
            // Vertices in order: back top, back bottom, front bottom, front top, then back top
            // again to close the wall.
            int[] leftX = new int[]{topX + axisWidth, topX + axisWidth, baseX, topX, topX + axisWidth};
            int[] leftY = new int[]{topY - axisWidth, baseY - axisWidth, baseY, topY, topY - axisWidth};
            g.setColor(leftWColor);
            g.fillPolygon(leftX, leftY, leftX.length);
            g.setColor(Color.black);
            g.drawPolygon(leftX, leftY, leftX.length);
            int[] bottomX = new int[]{topX + axisWidth, topX + axisWidth + baseW, baseX + baseW, baseX, topX + axisWidth};
            int[] bottomY = new int[]{baseY - axisWidth, baseY - axisWidth, baseY, baseY, baseY - axisWidth};
            g.setColor(bottomWColor);
            g.fillPolygon(bottomX, bottomY, bottomX.length);
            g.setColor(Color.black);
            g.drawPolygon(bottomX, bottomY, bottomX.length);
        } else {
            if (isChartBgColor) {
                g.setColor(chBgColor);
                g.fillRect(topX, topY, baseW, baseH);
            }
            g.setColor(Color.black);
            g.drawRect(topX, topY, baseW, baseH);
            g.drawRect(topX + 1, topY + 1, baseW - 2, baseH - 2);

        }
        // The tick on the horizontal axis is 3 pixels long at the middle of the base. Its label is
        // centred on the tick, with the baseline one font height plus 3 pixels below the axis.
        if (isAddSeries && isDefault) {
            g.setColor(Color.black);
            g.drawLine(baseX + baseW / 2, baseY, baseX + baseW / 2, baseY + 3);
            g.setFont(AxisHorizFont.getFont());
            fm = ((Component) this).getFontMetrics(AxisHorizFont.getFont());
            // The Integer is turned into the string "0", and that string is then measured for
            // centring.
            Integer num = new Integer(0);
            String sZero = num.toString();
            int sZeroWidth = fm.stringWidth(sZero);
            g.setColor(horizColor);
            g.drawString("0", baseX + baseW / 2 - (sZeroWidth / 2), baseY + fm.getHeight() + 3);

            g.setColor(Color.black);
            g.drawLine(topX, topY + baseH / 2, topX - 3, topY + baseH / 2);
            g.setFont(AxisVertFont.getFont());
            fm = ((Component) this).getFontMetrics(AxisVertFont.getFont());

            Integer vertNum = new Integer(0);
            String vertSZero = vertNum.toString();
            int vertSZeroWidth = fm.stringWidth(vertSZero);
            g.setColor(vertFontColor);
            // The label is right-aligned 3 pixels left of the tick, and its baseline is lowered by
            // a quarter of the font height. For example, a height of 16 moves it 4 pixels down so
            // the digit sits near the tick.
            g.drawString(vertSZero, topX - vertSZeroWidth - 3, topY + baseH / 2 + fm.getHeight() / 4);
        }
    }

    /**
     * Draws one bar with its bottom-left corner at (topX, baseY), width axisW and height axisH.
     * The shape comes from barStyleArr[currentPos]: 0 is a box, 1 an upward triangle, 2 a downward
     * triangle, 3 a box with bevel lines, 4 an oval, 5 an arrow and 6 an image-filled box. The
     * topX and baseY parameters shadow the fields, and the 3D faces use bgColor.darker().
     */
    private void drawBar(Graphics g, int topX, int baseY, int axisW, int axisH, Color bgColor) {
        switch (barStyleArr[currentPos]) {
            case 0:
                g.setColor(bgColor);
                g.fillRect(topX, baseY - axisH, axisW, axisH);
                g.setColor(Color.black);
                g.drawRect(topX, baseY - axisH, axisW, axisH);

                if (View3D) {
                    // This local array shadows the baseX field. It is the top face, a
                    // parallelogram offset 5 pixels right and 5 up.
                    int[] baseX = new int[]{topX, topX + 5, topX + axisW + 5, topX + axisW, topX};
                    int[] baseY1 = new int[]{baseY - axisH, baseY - axisH - 5, baseY - axisH - 5, baseY - axisH, baseY - axisH};
                    g.setColor(bgColor.darker());
                    g.fillPolygon(baseX, baseY1, baseX.length);
                    g.setColor(Color.black);
                    g.drawPolygon(baseX, baseY1, baseX.length);
                    int[] sideX = new int[]{topX + axisW, topX + axisW + 5, topX + axisW + 5, topX + axisW, topX + axisW};
                    int[] sideY = new int[]{baseY - axisH, baseY - axisH - 5, baseY - 5, baseY, baseY - axisH};
                    g.setColor(bgColor.darker());
                    g.fillPolygon(sideX, sideY, sideX.length);
                    g.setColor(Color.black);
                    g.drawPolygon(sideX, sideY, sideX.length);
                }
                break;
            case 1:
                g.setColor(bgColor);
                // The apex is at the horizontal middle with integer division, so axisW 15 puts it
                // at topX + 7.
                int[] aRegX = new int[]{topX, topX + axisW / 2, topX + axisW, topX};
                int[] aRegY = new int[]{baseY, baseY - axisH, baseY, baseY};
                g.fillPolygon(aRegX, aRegY, aRegX.length);
                g.setColor(Color.black);
                g.drawPolygon(aRegX, aRegY, aRegX.length);

                if (View3D) {
                    // The side face runs from the apex to a point 5 pixels right of and 5 up from
                    // the bottom-right corner.
                    int[] aRegX1 = new int[]{topX + axisW / 2, topX + axisW + 5, topX + axisW, topX + axisW / 2};
                    int[] aRegY1 = new int[]{baseY - axisH, baseY - 5, baseY, baseY - axisH};
                    g.setColor(bgColor.darker());
                    g.fillPolygon(aRegX1, aRegY1, aRegX1.length);
                    g.setColor(Color.black);
                    g.drawPolygon(aRegX1, aRegY1, aRegX1.length);
                }
                break;
            case 2:
                g.setColor(bgColor);
                int[] vRegX = new int[]{topX, topX + axisW, topX + axisW / 2, topX};
                int[] vRegY = new int[]{baseY - axisH, baseY - axisH, baseY, baseY - axisH};
                g.fillPolygon(vRegX, vRegY, vRegX.length);
                g.setColor(Color.black);
                g.drawPolygon(vRegX, vRegY, vRegX.length);

                if (View3D) {
                    int[] topSideX = new int[]{topX, topX + 5, topX + axisW + 5, topX + axisW, topX};
                    int[] topSideY = new int[]{baseY - axisH, baseY - axisH - 5, baseY - axisH - 5, baseY - axisH, baseY - axisH};
                    g.setColor(bgColor.darker());
                    g.fillPolygon(topSideX, topSideY, topSideX.length);
                    g.setColor(Color.black);
                    g.drawPolygon(topSideX, topSideY, topSideX.length);

                    // Fills the wedge between the raised right end of the top face and the bottom
                    // apex.
                    int[] touchX = new int[]{topX + axisW, topX + axisW + 5, topX + axisW / 2, topX + axisW};
                    int[] touchY = new int[]{baseY - axisH, baseY - axisH - 5, baseY, baseY - axisH};
                    g.setColor(bgColor.darker());
                    g.fillPolygon(touchX, touchY, touchX.length);
                    g.setColor(Color.black);
                    g.drawPolygon(touchX, touchY, touchX.length);
                }
                break;

            case 3:
                g.setColor(bgColor);
                g.fillRect(topX, baseY - axisH, axisW, axisH);
                g.setColor(Color.black);
                g.drawRect(topX, baseY - axisH, axisW, axisH);
                if (View3D) {
                    // The colour is still black from the outline. The two top lines are inset 4
                    // pixels and narrow by one pixel per row, and four short diagonals cut 2-pixel
                    // corners; no face is filled.
                    for (int i = 0; i < 2; i++)
                        g.drawLine(topX + i + 4, baseY - axisH - i, topX + axisW - i - 4, baseY - axisH - i);
                    g.drawLine(topX + 2, baseY, topX, baseY - 2);
                    g.drawLine(topX + axisW, baseY - 2, topX + axisW - 2, baseY);
                    g.drawLine(topX, baseY - axisH - 1, topX + 2, baseY - axisH);
                    g.drawLine(topX + axisW, baseY - axisH - 1, topX + axisW - 2, baseY - axisH);
                }
                break;
            case 4:
                g.setColor(bgColor);
                // Style 4 has no 3D face, so View3D has no effect here.
                g.fillOval(topX, baseY - axisH, axisW, axisH);
                g.setColor(Color.black);
                g.drawOval(topX, baseY - axisH, axisW, axisH);

                break;
            case 5:
                // arrow shape: points up, or down when isDown is set
                if (!isDown) {
                    // The head takes the top quarter of the height and the shaft spans from a
                    // quarter to three quarters of the width. With axisW 20 and axisH 40, the head
                    // runs from baseY - 30 up to baseY - 40 and the shaft covers x from topX + 5
                    // to topX + 15.
                    int[] x = new int[]{topX, topX + axisW / 2, topX + axisW, topX + axisW * 3 / 4, topX + axisW * 3 / 4, topX + axisW / 4, topX + axisW / 4, topX};
                    int[] y = new int[]{baseY - axisH * 3 / 4, baseY - axisH, baseY - axisH * 3 / 4, baseY - axisH * 3 / 4, baseY, baseY, baseY - axisH * 3 / 4, baseY - axisH * 3 / 4};
                    g.setColor(bgColor);
                    g.fillPolygon(x, y, x.length);
                    g.setColor(Color.black);
                    g.drawPolygon(x, y, x.length);
                } else {
                    int[] x1 = new int[]{topX, topX + axisW / 2, topX + axisW, topX + axisW * 3 / 4, topX + axisW * 3 / 4, topX + axisW / 4, topX + axisW / 4, topX};
                    // Mirror of the upward arrow: the head sits in the bottom quarter and the
                    // shaft reaches the top.
                    int[] y1 = new int[]{baseY - axisH / 4, baseY, baseY - axisH / 4, baseY - axisH / 4, baseY - axisH, baseY - axisH, baseY - axisH / 4, baseY - axisH / 4};
                    g.setColor(bgColor);
                    g.fillPolygon(x1, y1, x1.length);
                    g.setColor(Color.black);
                    g.drawPolygon(x1, y1, x1.length);
                }
                break;
            case 6:
                // The image is built from white and the bar colour, and waitForImage is called
                // before it is drawn scaled to the bar rectangle, with this as the image observer.
                Image combImage = getCombImage(Color.white, bgColor, 0, axisW, axisH);
                waitForImage(combImage);
                g.drawImage(combImage, topX, baseY - axisH, axisW, axisH, this);
                g.setColor(Color.black);
                g.drawRect(topX, baseY - axisH, axisW, axisH);
                if (View3D) {
                    int[] baseX = new int[]{topX, topX + 5, topX + axisW + 5, topX + axisW, topX};
                    int[] baseY1 = new int[]{baseY - axisH, baseY - axisH - 5, baseY - axisH - 5, baseY - axisH, baseY - axisH};
                    g.setColor(bgColor.darker());
                    g.fillPolygon(baseX, baseY1, baseX.length);
                    g.setColor(Color.black);
                    g.drawPolygon(baseX, baseY1, baseX.length);
                    int[] sideX = new int[]{topX + axisW, topX + axisW + 5, topX + axisW + 5, topX + axisW, topX + axisW};
                    int[] sideY = new int[]{baseY - axisH, baseY - axisH - 5, baseY - 5, baseY, baseY - axisH};
                    g.setColor(bgColor.darker());
                    g.fillPolygon(sideX, sideY, sideX.length);
                    g.setColor(Color.black);
                    g.drawPolygon(sideX, sideY, sideX.length);
                }
                break;
            default:
                break;
        }
    }

    private void drawBarHints(Graphics g, int topX, int topY, String sLabel) {
        g.setColor(Color.white);
        g.drawLine(topX, topY, topX, topY - 20);
        g.setFont(HintsFont.getFont());
        fm = ((Component) this).getFontMetrics(HintsFont.getFont());
        int sWidth = fm.stringWidth(sLabel);
        int sHeight = fm.getHeight();
        int sTopX = topX - sWidth / 2 - 2;
        int sTopY = topY - sHeight - 22;
        // A transparent hint skips only the background fill; the border and text are still drawn.
        if (!HintsTransparent) {
            g.setColor(hintBGColor);
            g.fillRect(sTopX, sTopY, sWidth + 8, sHeight + 2);
        }
        g.setColor(Color.black);
        g.drawRect(sTopX, sTopY, sWidth + 8, sHeight + 2);
        g.setColor(hintFontColor);
        g.drawString(sLabel, sTopX + 4, topY - 24);
        // Underline and strikethrough are drawn by hand along the baseline; the strike line is
        // raised by a third of the font ascent.
        if (HintsFont.getUnderline())
            g.drawLine(sTopX + 4, topY - 24, sTopX + 4 + sWidth, topY - 24);
        if (HintsFont.getStrikethrough())
            g.drawLine(sTopX + 4, topY - 24 - fm.getAscent() / 3, sTopX + sWidth, topY - 24 - fm.getAscent() / 3);
    }

}
