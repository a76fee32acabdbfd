package ZennoVel;

import halc.com.IASPCom;
import halc.com.halcwrap;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Window;

public class Chart extends Window implements halcwrap, IASPCom {

    // attributes
    private boolean isDown = false;
    private Color horizColor = Color.black;
    private Color vertFontColor = Color.black;
    private Color bottomWColor = Color.white;
    private boolean isChartBgColor = false;
    private Color chBgColor = Color.lightGray;
    private Color hintBGColor = Color.yellow;
    private Color hintFontColor = Color.black;
    private Color leftWColor = Color.yellow;
    private int[] hintsArr = new int[0];
    private int[] barStyleArr = new int[0];
    private ChartFont AxisHorizFont = new ChartFont("TimesRoman", Font.PLAIN, 11);
    private ChartFont AxisVertFont = new ChartFont("TimesRoman", Font.PLAIN, 11);
    private ChartFont HintsFont = new ChartFont("TimesRoman", Font.PLAIN, 11);
    private boolean HintsTransparent = false;
    private boolean View3D = true;
    private FontMetrics fm;

    private int axisWidth;
    private int topX,  topY,  baseX,  baseY;
    private int baseW,  baseH;
    private boolean isDefault;
    private boolean isAddSeries;
    private int currentY;
    private int currentPos;

    /**
     * Fills one polygon per pair of neighbouring points, closed down to currentY as the baseline;
     * color[p + 1] colours the segment ending at point p + 1, so color must be at least as long as
     * yCo and xCo.
     */
    private void drawArea(Graphics g, int[] xCo, int[] yCo, Color[] color) {
        for (int p = 0; p < yCo.length - 1; p++) {
            int[] xCoord = new int[]{
                        xCo[p],
                        xCo[p + 1],
                        xCo[p + 1],
                        xCo[p],
                        xCo[p]
                    };
            int[] yCoord = new int[]{
                        yCo[p],
                        yCo[p + 1],
                        currentY,
                        currentY,
                        yCo[p]
                    };
            g.setColor(color[p + 1]);
            g.fillPolygon(xCoord, yCoord, xCoord.length);
            g.setColor(Color.black);
            g.drawPolygon(xCoord, yCoord, xCoord.length);
            // The slope test uses integer division, so the quotient is truncated before comparing
            // with 0.5: any fall smaller than the horizontal step gives 0 and passes. A step where
            // xCo[p + 1] equals xCo[p] throws ArithmeticException when the line falls.
            if ((yCo[p] <= yCo[p + 1] && View3D) || (yCo[p] > yCo[p + 1] && (yCo[p] - yCo[p + 1]) / (xCo[p + 1] - xCo[p]) <= 0.5 && View3D)) {
                xCoord = new int[]{
                            xCo[p],
                            xCo[p] + 5,
                            xCo[p + 1] + 5,
                            xCo[p + 1],
                            xCo[p]
                        };
                yCoord = new int[]{
                            yCo[p],
                            yCo[p] - 5,
                            yCo[p + 1] - 5,
                            yCo[p + 1],
                            yCo[p]
                        };
                g.setColor(color[p + 1]);
                g.fillPolygon(xCoord, yCoord, xCoord.length);
                g.setColor(Color.black);
                g.drawPolygon(xCoord, yCoord, xCoord.length);
            }
            // This end face is redrawn on every iteration at the last point, not per segment, so
            // with fewer than two points the loop never runs and no end face is drawn.
            if (View3D) {
                xCoord = new int[]{
                            xCo[yCo.length - 1],
                            xCo[yCo.length - 1] + 5,
                            xCo[yCo.length - 1] + 5,
                            xCo[yCo.length - 1],
                            xCo[yCo.length - 1]
                        };
                yCoord = new int[]{
                            yCo[yCo.length - 1],
                            yCo[yCo.length - 1] - 4,
                            currentY - 5,
                            currentY,
                            yCo[yCo.length - 1]
                        };
                g.setColor(color[yCo.length - 1]);
                g.fillPolygon(xCoord, yCoord, xCoord.length);
                g.setColor(Color.black);
                g.drawPolygon(xCoord, yCoord, xCoord.length);
            }
        }
        // Hints are drawn after all segments so later fills cannot cover them; hintsArr and
        // getLabel are indexed by currentPos, which must be a valid series index, and label needs
        // one entry per point.
        String[] label = getLabel(currentPos);
        if (hintsArr[currentPos] == 1) {
            for (int p = 0; p < yCo.length; p++) {
                drawItHints(g, xCo[p], yCo[p], label[p]);
            }
        }
    }

    /**
     * In 3D the back wall is shifted up and right by axisWidth and joined to the front base by a
     * left and a bottom wall; in 2D a doubled frame is drawn instead.
     */
    private void drawAxis(Graphics g) {
        //  top wall
        if (View3D) {
            // The background fill comes before the black outline so the outline stays visible on
            // top of it.
            if (isChartBgColor) {
                g.setColor(chBgColor);
                g.fillRect(topX + axisWidth, (topY - axisWidth), baseW, baseH);
            }
            g.setColor(Color.black);
            g.drawRect(topX + axisWidth, (topY - axisWidth), baseW, baseH);
            //left wall
            int[] xCoord = new int[]{
                        topX + axisWidth,
                        topX + axisWidth,
                        baseX,
                        topX,
                        topX + axisWidth
                    };
            int[] yCoord = new int[]{
                        topY - axisWidth,
                        baseY - axisWidth,
                        baseY,
                        topY,
                        topY - axisWidth
                    };
            g.setColor(leftWColor);
            g.fillPolygon(xCoord, yCoord, xCoord.length);
            g.setColor(Color.black);
            g.drawPolygon(xCoord, yCoord, xCoord.length);
            //Bottom wall
            xCoord = new int[]{
                        topX + axisWidth,
                        topX + axisWidth + baseW,
                        baseX + baseW,
                        baseX,
                        topX + axisWidth
                    };
            yCoord = new int[]{
                        baseY - axisWidth,
                        baseY - axisWidth,
                        baseY,
                        baseY,
                        baseY - axisWidth
                    };
            g.setColor(bottomWColor);
            g.fillPolygon(xCoord, yCoord, xCoord.length);
            g.setColor(Color.black);
            g.drawPolygon(xCoord, yCoord, xCoord.length);
        } else {
            if (isChartBgColor) {
                g.setColor(chBgColor);
                g.fillRect(topX, topY, baseW, baseH);
            }
            g.setColor(Color.black);
            g.drawRect(topX, topY, baseW, baseH);
            g.drawRect(topX + 1, topY + 1, baseW - 2, baseH - 2);
        }
        // For the default chart the zero sits in the middle of both axes, so the tick marks are
        // placed at half of baseW and half of baseH.
        if (isAddSeries && isDefault) {
            // zero marks on both axes for the default chart
            g.setColor(Color.black);
            g.drawLine((baseX + baseW / 2), (baseY), (baseX + baseW / 2), (baseY + 3));
            g.setFont(AxisHorizFont.getFont());
            fm = this.getFontMetrics(AxisHorizFont.getFont());
            String s = new Integer(0).toString();
            int w = fm.stringWidth(s);
            g.setColor(horizColor);
            g.drawString("0", baseX + baseW / 2 - w / 2, baseY + fm.getHeight() + 3);
            g.setColor(Color.black);
            g.drawLine(topX, topY + baseH / 2, topX - 3, topY + baseH / 2);
            g.setFont(AxisVertFont.getFont());
            fm = this.getFontMetrics(AxisVertFont.getFont());
            s = new Integer(0).toString();
            w = fm.stringWidth(s);
            g.setColor(vertFontColor);
            // Adding a quarter of the font height roughly centres the label vertically on the
            // tick.
            g.drawString(s, topX - w - 3, topY + baseH / 2 + fm.getHeight() / 4);
        }
    }

    /**
     * (x, y) is the bottom left corner of the bar and h grows upward, so shapes span y - h to y.
     * The 3D faces are offset 5 pixels right and up.
     */
    private void drawBar(Graphics g, int x, int y, int w, int h, Color color) {
        int[] xCoord,  yCoord;
        int X,  Y,  W,  H;
        // barStyleArr[currentPos] picks the shape; a value outside 0 to 6 draws nothing. The array
        // starts empty, so currentPos must be set within its length first.
        switch (barStyleArr[currentPos]) {
            case 0:
                X = x;
                Y = y - h;
                W = w;
                H = h;
                g.setColor(color);
                g.fillRect(X, Y, W, H);
                g.setColor(Color.black);
                g.drawRect(X, Y, W, H);
                if (View3D) {
                    xCoord = new int[]{
                                X,
                                X + 5,
                                X + W + 5,
                                X + W,
                                X
                            };
                    yCoord = new int[]{
                                Y,
                                Y - 5,
                                Y - 5,
                                Y,
                                Y
                            };
                    g.setColor(color.darker());
                    g.fillPolygon(xCoord, yCoord, xCoord.length);
                    g.setColor(Color.black);
                    g.drawPolygon(xCoord, yCoord, xCoord.length);
                    // The side face joins the top corners at Y to the base at y, shifted 5 pixels,
                    // giving the depth on the right side.
                    xCoord = new int[]{
                                X + W,
                                X + W + 5,
                                X + W + 5,
                                x + W,
                                X + W
                            };
                    yCoord = new int[]{
                                Y,
                                Y - 5,
                                y - 5,
                                y,
                                Y
                            };
                    g.setColor(color.darker());
                    g.fillPolygon(xCoord, yCoord, xCoord.length);
                    g.setColor(Color.black);
                    g.drawPolygon(xCoord, yCoord, xCoord.length);
                }
                break;
            case 1:
                // X is the apex at the horizontal centre, so this style draws a triangle pointing
                // up from the base.
                X = x + w / 2;
                Y = y - h;
                W = w;
                xCoord = new int[]{
                            x,
                            X,
                            x + W,
                            x
                        };
                yCoord = new int[]{
                            y,
                            Y,
                            y,
                            y
                        };
                g.setColor(color);
                g.fillPolygon(xCoord, yCoord, xCoord.length);
                g.setColor(Color.black);
                g.drawPolygon(xCoord, yCoord, xCoord.length);
                if (View3D) {
                    xCoord = new int[]{
                                X,
                                x + W + 5,
                                x + W,
                                X
                            };
                    yCoord = new int[]{
                                Y,
                                y - 5,
                                y,
                                Y
                            };
                    g.setColor(color.darker());
                    g.fillPolygon(xCoord, yCoord, xCoord.length);
                    g.setColor(Color.black);
                    g.drawPolygon(xCoord, yCoord, xCoord.length);
                }
                break;
            case 2:
                W = w;
                H = h;
                // Inverted triangle: the flat edge is at the top (y - H) and the apex sits on the
                // baseline at the centre.
                X = x + W / 2;
                Y = y;
                xCoord = new int[]{
                            x,
                            x + W,
                            X,
                            x
                        };
                yCoord = new int[]{
                            y - H,
                            y - H,
                            Y,
                            y - H
                        };
                g.setColor(color);
                g.fillPolygon(xCoord, yCoord, xCoord.length);
                g.setColor(Color.black);
                g.drawPolygon(xCoord, yCoord, xCoord.length);
                if (View3D) {
                    xCoord = new int[]{
                                x,
                                x + 5,
                                x + W + 5,
                                x + W,
                                x
                            };
                    yCoord = new int[]{
                                y - H,
                                y - H - 5,
                                y - H - 5,
                                y - H,
                                y - H
                            };
                    g.setColor(color.darker());
                    g.fillPolygon(xCoord, yCoord, xCoord.length);
                    g.setColor(Color.black);
                    g.drawPolygon(xCoord, yCoord, xCoord.length);
                    xCoord = new int[]{
                                x + W,
                                x + W + 5,
                                X,
                                x + W
                            };
                    yCoord = new int[]{
                                y - H,
                                y - H - 5,
                                Y,
                                y - H
                            };
                    g.setColor(color.darker());
                    g.fillPolygon(xCoord, yCoord, xCoord.length);
                    g.setColor(Color.black);
                    g.drawPolygon(xCoord, yCoord, xCoord.length);
                }
                break;
            case 3:
                int i;
                X = x;
                Y = y - h;
                W = w;
                H = h;
                g.setColor(color);
                g.fillRect(X, Y, W, H);
                g.setColor(Color.black);
                g.drawRect(X, Y, W, H);
                if (View3D) {
                    // Two short lines just under the top edge, inset 4 pixels at each end, plus
                    // the four corner diagonals, give a bevelled look instead of extruded faces.
                    for (i = 0; i < 2; i++) {
                        g.drawLine(X + i + 4, Y - i, X + W - i - 4, Y - i);
                    }
                    g.drawLine(x + 2,
                            y, x, y - 2);
                    g.drawLine(x + W, y - 2,
                            x + W - 2, y);
                    g.drawLine(X, Y - 1, X + 2, Y);
                    g.drawLine(X + W, Y - 1, X + W - 2, Y);
                }
                break;
            case 4:
                X = x;
                Y = y - h;
                W = w;
                H = h;
                g.setColor(color);
                g.fillOval(X, Y, W, H);
                g.setColor(Color.black);
                g.drawOval(X, Y, W, H);
                break;
            case 5:
                // Arrow shape: the head takes the top quarter of the height and the shaft is the
                // middle half of the width; isDown flips it so the head points to the baseline.
                // For w = 20, h = 40 the shaft runs from x + 5 to x + 15 and the head starts at y
                // - 30.
                if (!isDown) {
                    xCoord = new int[]{
                                x,
                                x + w / 2,
                                x + w,
                                x + w * 3 / 4,
                                x + w * 3 / 4,
                                x + w / 4,
                                x + w / 4,
                                x
                            };
                    yCoord = new int[]{
                                y - h * 3 / 4,
                                y - h,
                                y - h * 3 / 4,
                                y - h * 3 / 4,
                                y,
                                y,
                                y - h * 3 / 4,
                                y - h * 3 / 4
                            };
                    g.setColor(color);
                    g.fillPolygon(xCoord, yCoord, xCoord.length);
                    g.setColor(Color.black);
                    g.drawPolygon(xCoord, yCoord, xCoord.length);
                } else {
                    xCoord = new int[]{
                                x,
                                x + w / 2,
                                x + w,
                                x + w * 3 / 4,
                                x + w * 3 / 4,
                                x + w / 4,
                                x + w / 4,
                                x
                            };
                    yCoord = new int[]{
                                y - h / 4,
                                y,
                                y - h / 4,
                                y - h / 4,
                                y - h,
                                y - h,
                                y - h / 4,
                                y - h / 4
                            };
                    g.setColor(color);
                    g.fillPolygon(xCoord, yCoord, xCoord.length);
                    g.setColor(Color.black);
                    g.drawPolygon(xCoord, yCoord, xCoord.length);
                }
                break;
            case 6:
                X = x;
                Y = y - h;
                W = w;
                H = h;
                // The image is built at the bar size and waited for before drawing, so the first
                // paint does not show an empty bar.
                Image combImage = getCombImage(Color.white, color, 0, w, h);
                waitForImage(combImage);
                g.drawImage(combImage, X, Y, W, H, (Component) this);
                g.setColor(Color.black);
                g.drawRect(X, Y, W, H);
                if (View3D) {
                    xCoord = new int[]{
                                X,
                                X + 5,
                                X + W + 5,
                                X + W,
                                X
                            };
                    yCoord = new int[]{
                                Y,
                                Y - 5,
                                Y - 5,
                                Y,
                                Y
                            };
                    g.setColor(color.darker());
                    g.fillPolygon(xCoord, yCoord, xCoord.length);
                    g.setColor(Color.black);
                    g.drawPolygon(xCoord, yCoord, xCoord.length);
                    xCoord = new int[]{
                                X + W,
                                X + W + 5,
                                X + W + 5,
                                x + W,
                                X + W
                            };
                    yCoord = new int[]{
                                Y,
                                Y - 5,
                                y - 5,
                                y,
                                Y
                            };
                    g.setColor(color.darker());
                    g.fillPolygon(xCoord, yCoord, xCoord.length);
                    g.setColor(Color.black);
                    g.drawPolygon(xCoord, yCoord, xCoord.length);
                }
                break;
        } // switch


    }

    /**
     * Draws a 20 pixel leader line upward from (x, y) and a labelled box above it, centred on x.
     */
    private void drawBarHints(Graphics g, int x, int y, String s) {
        g.setColor(Color.white);
        g.drawLine(x, y, x, y - 20);
        g.setFont(HintsFont.getFont());
        fm = this.getFontMetrics(HintsFont.getFont());
        //first count the size of the rectangle
        int w = fm.stringWidth(s);
        int h = fm.getHeight();
        // Box is 8 pixels wider than the text and starts 2 pixels left of half the text width; the
        // text baseline is 24 pixels above y, just inside the box bottom at y - 22 + 2.
        int X = x - w / 2 - 2;
        int Y = y - h - 22;
        // With transparent hints only the border and text are drawn, so the chart shows through.
        if (!HintsTransparent) {
            g.setColor(hintBGColor);
            g.fillRect(X, Y, w + 8, h + 2);
        }
        g.setColor(Color.black);
        g.drawRect(X, Y, w + 8, h + 2);
        g.setColor(hintFontColor);
        g.drawString(s, X + 4, y - 24);
        if (HintsFont.getUnderline()) {
            g.drawLine(X + 4, y - 24, X + 2 + w, y - 24);
        }
        if (HintsFont.getStrikethrough()) {
            // The strike line is placed a third of the ascent above the baseline.
            g.drawLine(X + 4, y - 24 - fm.getAscent() / 3, X + w, y - 24 - fm.getAscent() / 3);
        }
    }
}
