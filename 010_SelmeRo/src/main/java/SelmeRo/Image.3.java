package SelmeRo;

import halc.com.IASPCom;
import halc.com.halcwrap;
import halc.com.util.FlipFilter;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Window;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;

public class Image extends Window implements halcwrap, IASPCom {
    Graphics Gg = null;
    java.awt.Image PaintImage = null;//保存画的图象
    boolean beginpath = false;
    boolean endpath = false;
    boolean openpath = false;
    int[][] Polyon = null;
    java.awt.Image imgdraw;
    private int size = 10;
    private int fontcolor = 0;
    private boolean underline = false;
    private boolean strikeout = false;
    private boolean transparenttext = true;
    private int pencolor = 0;
    private int penstyle = 0;
    private int penwidth = 1;
    private int linex = 0;
    private int liney = 0;
    private int backcolor = 167772155;
    private int begincol = 167772155;
    private int endcol = 167772155;
    private int direction = 0;
    private int inout = 0;
    private boolean one = false;
    private int textangle = 0;
    private int flipimage = 0;

    public void Ellipse(int x1, int y1, int x2, int y2) {
        // Corners and style are captured before the Gg check. With no graphics yet, the call
        // returns and draws nothing.
        EllispeClz drwellipse = new EllispeClz(x1, y1, x2, y2, getBackgroundColor(),
                penstyle);
        if (Gg == null) {
            return;
        }

        switch (drwellipse.penstyle) {
            case 0: //实线
                // Style 0 fills the inside with the background color first, then traces the
                // outline in the pen color on top of it. Reversing the order would cover the
                // outline.
                Gg.setColor(new Color(getJavaColorInt(getBackgroundColor())));
                // The four branches put the corners in order so that fillArc and drawArc always
                // get the top-left corner and positive sizes. When x1 == x2 or y1 == y2, the else
                // branch runs with a width or height of zero or less, and nothing is drawn.
                if (drwellipse.x1 < drwellipse.x2 & drwellipse.y1 < drwellipse.y2) {
                    Gg.fillArc(drwellipse.x1, drwellipse.y1,
                            drwellipse.x2 - drwellipse.x1,
                            drwellipse.y2 - drwellipse.y1, 0, 360);

                    Gg.setColor(getJavaColor(getPenColor()));
                    Gg.drawArc(drwellipse.x1, drwellipse.y1,
                            drwellipse.x2 - drwellipse.x1,
                            drwellipse.y2 - drwellipse.y1, 0, 360);

                } else if (drwellipse.x1 > drwellipse.x2 &
                        drwellipse.y1 > drwellipse.y2) {
                    Gg.fillArc(drwellipse.x2, drwellipse.y2,
                            drwellipse.x1 - drwellipse.x2,
                            drwellipse.y1 - drwellipse.y2, 0, 360);

                    Gg.setColor(getJavaColor(getPenColor()));
                    Gg.drawArc(drwellipse.x2, drwellipse.y2,
                            drwellipse.x1 - drwellipse.x2,
                            drwellipse.y1 - drwellipse.y2, 0, 360);

                } else if (drwellipse.x1 < drwellipse.x2 &
                        drwellipse.y1 > drwellipse.y2) {
                    Gg.fillArc(drwellipse.x1, drwellipse.y2,
                            drwellipse.x2 - drwellipse.x1,
                            drwellipse.y1 - drwellipse.y2, 0, 360);

                    Gg.setColor(getJavaColor(getPenColor()));
                    Gg.drawArc(drwellipse.x1, drwellipse.y2,
                            drwellipse.x2 - drwellipse.x1,
                            drwellipse.y1 - drwellipse.y2, 0, 360);

                } else {
                    Gg.fillArc(drwellipse.x2, drwellipse.y1,
                            drwellipse.x1 - drwellipse.x2,
                            drwellipse.y2 - drwellipse.y1, 0, 360);
                    Gg.setColor(getJavaColor(getPenColor()));
                    Gg.drawArc(drwellipse.x2, drwellipse.y1,
                            drwellipse.x1 - drwellipse.x2,
                            drwellipse.y2 - drwellipse.y1, 0, 360);

                }

                break;
            case 1: //虚线
                if (drwellipse.x1 < drwellipse.x2 & drwellipse.y1 < drwellipse.y2) {
                    Edash(Gg, drwellipse.x1, drwellipse.y1, drwellipse.x2,
                            drwellipse.y2, getJavaColor(getPenColor()));

                } else if (drwellipse.x1 > drwellipse.x2 &
                        drwellipse.y1 > drwellipse.y2) {
                    Edash(Gg, drwellipse.x2, drwellipse.y2, drwellipse.x1,
                            drwellipse.y1, getJavaColor(getPenColor()));

                } else if (drwellipse.x1 < drwellipse.x2 &
                        drwellipse.y1 > drwellipse.y2) {
                    Edash(Gg, drwellipse.x1, drwellipse.y2, drwellipse.x2,
                            drwellipse.y1, getJavaColor(getPenColor()));

                } else {
                    Edash(Gg, drwellipse.x2, drwellipse.y1, drwellipse.x1,
                            drwellipse.y2, getJavaColor(getPenColor()));

                }
                break;
            case 2: //点线

                if (drwellipse.x1 < drwellipse.x2 & drwellipse.y1 < drwellipse.y2) {
                    Edot(Gg, drwellipse.x1, drwellipse.y1, drwellipse.x2,
                            drwellipse.y2, getJavaColor(getPenColor()));

                } else if (drwellipse.x1 > drwellipse.x2 &
                        drwellipse.y1 > drwellipse.y2) {
                    Edot(Gg, drwellipse.x2, drwellipse.y2, drwellipse.x1,
                            drwellipse.y1, getJavaColor(getPenColor()));
                } else if (drwellipse.x1 < drwellipse.x2 &
                        drwellipse.y1 > drwellipse.y2) {
                    Edot(Gg, drwellipse.x1, drwellipse.y2, drwellipse.x2,
                            drwellipse.y1, getJavaColor(getPenColor()));

                } else {
                    Edot(Gg, drwellipse.x2, drwellipse.y1, drwellipse.x1,
                            drwellipse.y2, getJavaColor(getPenColor()));
                }

                break;
            case 3: //点划线

                if (drwellipse.x1 < drwellipse.x2 & drwellipse.y1 < drwellipse.y2) {
                    Edashdot(Gg, drwellipse.x1, drwellipse.y1, drwellipse.x2,
                            drwellipse.y2, getJavaColor(getPenColor()));

                } else if (drwellipse.x1 > drwellipse.x2 &
                        drwellipse.y1 > drwellipse.y2) {
                    Edashdot(Gg, drwellipse.x2, drwellipse.y2, drwellipse.x1,
                            drwellipse.y1, getJavaColor(getPenColor()));

                } else if (drwellipse.x1 < drwellipse.x2 &
                        drwellipse.y1 > drwellipse.y2) {
                    Edashdot(Gg, drwellipse.x1, drwellipse.y2, drwellipse.x2,
                            drwellipse.y1, getJavaColor(getPenColor()));

                } else {
                    Edashdot(Gg, drwellipse.x2, drwellipse.y1, drwellipse.x1,
                            drwellipse.y2, getJavaColor(getPenColor()));
                }

                break;
            case 4: //双点划线

                if (drwellipse.x1 < drwellipse.x2 & drwellipse.y1 < drwellipse.y2) {
                    Edashdd(Gg, drwellipse.x1, drwellipse.y1, drwellipse.x2,
                            drwellipse.y2, getJavaColor(getPenColor()));

                } else if (drwellipse.x1 > drwellipse.x2 &
                        drwellipse.y1 > drwellipse.y2) {
                    Edashdd(Gg, drwellipse.x2, drwellipse.y2, drwellipse.x1,
                            drwellipse.y1, getJavaColor(getPenColor()));
                } else if (drwellipse.x1 < drwellipse.x2 &
                        drwellipse.y1 > drwellipse.y2) {
                    Edashdd(Gg, drwellipse.x1, drwellipse.y2, drwellipse.x2,
                            drwellipse.y1, getJavaColor(getPenColor()));
                } else {
                    Edashdd(Gg, drwellipse.x2, drwellipse.y1, drwellipse.x1,
                            drwellipse.y2, getJavaColor(getPenColor()));
                }

                break;
            case 5: //不可见线
                // The invisible style only sets the color and draws nothing.
                Gg.setColor(drwellipse.getColor());
                break;
            case 6: //实心线
                // The ring is made from the full oval in the pen color, with an oval inset by
                // penwidth on every side filled over it. This leaves an outline penwidth thick. If
                // the oval is narrower than 2 * penwidth, the inset size is negative, nothing is
                // drawn over it, and the whole ellipse stays in the pen color.
                if (penwidth >= 1) {

                    if (drwellipse.x1 < drwellipse.x2 &
                            drwellipse.y1 < drwellipse.y2) {
                        Gg.setColor(getJavaColor(getPenColor()));
                        Gg.fillOval(drwellipse.x1, drwellipse.y1,
                                drwellipse.x2 - drwellipse.x1,
                                drwellipse.y2 - drwellipse.y1);
                        Gg.setColor(drwellipse.getColor());
                        Gg.fillOval(drwellipse.x1 + penwidth,
                                drwellipse.y1 + penwidth,
                                drwellipse.x2 - drwellipse.x1 - 2 * penwidth,
                                drwellipse.y2 - drwellipse.y1 - 2 * penwidth);

                    } else if (drwellipse.x1 > drwellipse.x2 &
                            drwellipse.y1 > drwellipse.y2) {
                        Gg.setColor(getJavaColor(getPenColor()));
                        Gg.fillOval(drwellipse.x2, drwellipse.y2,
                                drwellipse.x1 - drwellipse.x2,
                                drwellipse.y1 - drwellipse.y2);
                        Gg.setColor(drwellipse.getColor());
                        Gg.fillOval(drwellipse.x2 + penwidth,
                                drwellipse.y2 + penwidth,
                                drwellipse.x1 - drwellipse.x2 - 2 * penwidth,
                                drwellipse.y1 - drwellipse.y2 - 2 * penwidth);

                    } else if (drwellipse.x1 < drwellipse.x2 &
                            drwellipse.y1 > drwellipse.y2) {
                        Gg.setColor(getJavaColor(getPenColor()));
                        Gg.fillOval(drwellipse.x1, drwellipse.y2,
                                drwellipse.x2 - drwellipse.x1,
                                drwellipse.y1 - drwellipse.y2);
                        Gg.setColor(drwellipse.getColor());
                        Gg.fillOval(drwellipse.x1 + penwidth,
                                drwellipse.y2 + penwidth,
                                drwellipse.x2 - drwellipse.x1 - 2 * penwidth,
                                drwellipse.y1 - drwellipse.y2 - 2 * penwidth);
                    } else {
                        Gg.setColor(getJavaColor(getPenColor()));
                        Gg.fillOval(drwellipse.x2, drwellipse.y1,
                                drwellipse.x1 - drwellipse.x2,
                                drwellipse.y2 - drwellipse.y1);
                        Gg.setColor(drwellipse.getColor());
                        Gg.fillOval(drwellipse.x2 + penwidth,
                                drwellipse.y1 + penwidth,
                                drwellipse.x1 - drwellipse.x2 - 2 * penwidth,
                                drwellipse.y2 - drwellipse.y1 - 2 * penwidth);
                    }
                }
                break;
        }
    }

    public void EndPath() {
        endpath = true;
    }

    public void FillPath() {
        // The fill happens only when a path was begun, ended and still holds points.
        if (beginpath && endpath && Polyon != null) {
            FillPolygon(Polyon);
        }
    }

    public void FillPolygon(int[][] points) {
        Gg.setColor(getJavaColor(getBackgroundColor()));
        int[] xpoints = new int[points.length];
        int[] ypoints = new int[points.length];
        // Only point pairs {x, y} are accepted. Any longer row makes the whole call a no-op.
        if (points[0].length > 2) {
            return;
        }
        for (int i = 0; i < points.length; i++) {
            xpoints[i] = points[i][0];
            ypoints[i] = points[i][1];
        }
        // Between BeginPath and EndPath the points are only stored, and FillPath draws them later.
        // Only the last polygon stored is kept.
        if (beginpath && !endpath) {
            Polyon = points;
            return;
        }
        if (Gg == null) {
            return;
        }
        Gg.fillPolygon(xpoints, ypoints, points.length);
        // After drawing, the stored path is cleared, so a second FillPath does nothing until new
        // points arrive.
        openpath = true;
        Polyon = null;
    }

    public void FillRect(int x1, int y1, int x2, int y2) {
        Rectangle(x1, y1, x2, y2);
    }

    public void FlipImage(int v) {
        flipimage = v;
        // Any value other than 1 or 2 falls back to 1.
        if (flipimage > 2 | flipimage < 1) {
            flipimage = 1;
        }

        FlipFilter filter = new FlipFilter();
        if (flipimage == 1) {
            filter.setFlip(true, false);
        } else if (flipimage == 2) {
            filter.setFlip(false, true);
        }

        // The flip setting is kept even when there is no image to flip yet.
        if (PaintImage == null) {
            return;
        }

        ImageProducer imgProducer = PaintImage.getSource();
        ImageProducer filteredImgProducer =
                new FilteredImageSource(imgProducer, filter);
        java.awt.Image img =
                createImage(filteredImgProducer);

        // The wait is needed before the size is read, because getWidth and getHeight return -1
        // until the filtered image has loaded.
        waitForImage(img);

        // PaintImage and Gg are replaced by a new buffer that holds the flipped copy. Later
        // drawing goes to the new buffer, and a Graphics taken earlier still points at the old
        // one.
        PaintImage = createImage(img.getWidth(this), img.getHeight(this));

        Gg = PaintImage.getGraphics();
        Gg.drawImage(img, 0, 0, this);
    }

    public void FloodFill(int x, int y, int v1, int v2) {

    } //还未实现


    public void FrameRect(int x1, int y1, int x2, int y2) {
        int rtcolor = getBackgroundColor();
        int javacolor = getJavaColorInt(rtcolor);
        // The corners are used as given, with no reordering. If x2 < x1 or y2 < y1, drawRect gets
        // a negative size and draws nothing.
        EllispeClz drwellipse = new EllispeClz(x1, y1, x2, y2, javacolor, penstyle);
        if (Gg == null) {
            return;
        }
        Gg.setColor(drwellipse.getColor());
        Gg.drawRect(drwellipse.x1, drwellipse.y1, drwellipse.x2 - drwellipse.x1,
                drwellipse.y2 - drwellipse.y1);
    }

    public void GradientOneWay(int begin, int end, int opt) {
        // The flag is only set by the one-way gradient, and GradientTwoWay leaves it as it was.
        one = true;
        begincol = begin;
        endcol = end;
        direction = opt;
        // The gradient image is built even when Gg is null. In that case it stays in imgdraw
        // instead of being cleared.
        imgdraw = getCombImage(begincol, endcol, direction);
        if (Gg == null) {
            return;
        }
        Gg.drawImage(imgdraw, 0, 0, this);
        imgdraw = null;
    }

    public void GradientTwoWay(int begin, int end, int opt, int opt2) {
        begincol = begin;
        endcol = end;
        direction = opt;
        inout = opt2;
        imgdraw = getCombImage(begincol, endcol, direction, inout);
        if (Gg == null) {
            return;
        }
        Gg.drawImage(imgdraw, 0, 0, this);
        imgdraw = null;
    }

    /**
     * This resets the text and pen settings to their field defaults. Gradient settings, flipimage
     * and the current line position are left unchanged.
     */
    public void IniFont() {
        fontcolor = 0;
        size = 10;
        underline = false;
        strikeout = false;
        pencolor = 0;
        penstyle = 0;
        penwidth = 1;
        textangle = 0;
        transparenttext = true;
        backcolor = 167772155;
    }

    //*******************以下是画线的各种方法*********************
    public void LineControl(Graphics Gg, int x1, int y1, int x2, int y2,
                            int penwidth, Color linecolor) {
        int x1new, x2new, y1new, y2new;
        int xd, yd;

        // 判断线段类型
        int linetype = 1; //线段类型
        if (x1 <= x2) {
            if (y1 <= y2) {
                linetype = 1;
            } else {
                linetype = 2;
            }
        } else {
            if (y1 <= y2) {
                linetype = 3;
            } else {
                linetype = 4;
            }
        }

        // 计算偏差
        xd = (penwidth + 1) / 2;
        // The offset is half the pen width rounded up. Penwidth 3 gives 2, so the band is 4 pixels
        // tall.
        yd = (penwidth + 1) / 2;

        // 下面画多边形线
        Gg.setColor(linecolor);

        if (penwidth == 1) {
            Gg.drawLine(x1, y1, x2, y2);
        } else if (Math.abs(y2 - y1) < penwidth) {
            int x[] = {x1, x2, x2, x1};
            int y[] = {y1 - yd, y1 - yd, y1 + yd, y1 + yd};
            Gg.fillPolygon(x, y, 4);
        } else if (Math.abs(x2 - x1) < penwidth) {
            int x[] = {x1 - xd, x1 + xd, x1 + xd, x1 - xd};
            int y[] = {y1, y1, y2, y2};
            Gg.fillPolygon(x, y, 4);
        } else {
            //  计算线的夹角 (斜率按整数相除)
            double ad = penwidth / 2;
            // The slope is an integer division, so 5/10 gives 0 and atan gives 0; x1 == x2 cannot
            // reach here, because that case takes the vertical branch above. The angle aa is pi/2
            // minus |atan|; for example, penwidth 4 with slope 1 gives ad = 2, aa ≈ 0.785 and dx =
            // dy ≈ 2.83.
            double aa = 3.1416 - (1.5708 +
                    Math.abs(Math.atan((y1 - y2) / (x1 - x2))));
            double dx = 2.0 * Math.abs(ad * Math.cos(aa));
            double dy = 2.0 * Math.abs(ad * Math.sin(aa));

            if (linetype != 2 && linetype != 3) {
                x1new = (int) (x1 - dx - dx);
                y1new = (int) (y1 - 3.0 * dy);
                x2new = (int) (x2 + dx + dx);
                y2new = (int) (y2 + 3.0 * dy);
            } else {
                x1new = (int) (x1 - dx - dx);
                y1new = (int) (y1 + dy + dy);
                x2new = (int) (x2 + dx + dx);
                y2new = (int) (y2 - dy - dy);
            }
            // The four points form a quad: (x1new, y1), (x1, y1new), (x2new, y2), (x2, y2new).
            // Each endpoint is pushed out along one axis only.
            Polygon p = new Polygon();
            p.addPoint(x1new, y1);
            p.addPoint(x1, y1new);
            p.addPoint(x2new, y2);
            p.addPoint(x2, y2new);
            Gg.fillPolygon(p);
        }
    }

    public void LineTo(int toX, int toY) {
        // The line is drawn from the current position (linex, liney) to the target. Styles 5 and
        // any other value not listed only set the color.
        Lineto drwline = new Lineto(toX, toY, penstyle);
        if (Gg == null) {
            return;
        }
        Gg.setColor(getJavaColor(getPenColor()));
        switch (drwline.penstyle) {
            case 0: //实线
                Gg.drawLine(linex, liney, drwline.x, drwline.y);
                break;
            case 1: //虚线
                Linedash(Gg, linex, liney, drwline.x, drwline.y,
                        getJavaColor(getPenColor()));

                break;
            case 2: //点线
                Linedot(Gg, linex, liney, drwline.x, drwline.y,
                        getJavaColor(getPenColor()));

                break;
            case 3: //点划线
                Linedashd(Gg, linex, liney, drwline.x, drwline.y,
                        getJavaColor(getPenColor()));

                break;
            case 4: //双点划线
                Linedashdd(Gg, linex, liney, drwline.x, drwline.y,
                        getJavaColor(getPenColor()));

                break;
            case 6: //实心线
                // Style 6 uses LineControl so the line has the pen width. The other styles are
                // always one pixel wide.
                LineControl(Gg, linex, liney, drwline.x, drwline.y, penwidth,
                        getJavaColor(getPenColor()));

                break;
        }
    }


    //虚线
    public void Linedash(Graphics gcLineDash, int x1, int y1, int x2, int y2,
                         Color myLineColor) {
        gcLineDash.setColor(myLineColor);
        int x, y, linetype;
        double h, ll, xd, yd;
        x = Math.abs(x1 - x2);
        y = Math.abs(y1 - y2);
        linetype = 1;
        if (x1 <= x2) {
            if (y1 <= y2) {
                linetype = 1;
            } else {
                linetype = 2;
            }
        } else {
            if (y1 <= y2) {
                linetype = 3;
            } else {
                linetype = 4;
            }
        }
        h = 24;
        // When both points coincide, ll is 0 and xd and yd become NaN. The (int) casts turn NaN
        // into 0, so the loop runs once and draws a single point.
        ll = (double) (Math.sqrt(x * x + y * y));
        xd = (double) (x / ll);
        yd = (double) (y / ll);
        // 画虚线
        for (double i = 0; i <= ll; i += h) {
            double g = i + h * 3 / 4;
            int x1g = (int) (g * xd);
            int y1g = (int) (g * yd);
            int x1v = (int) (i * xd);
            int y1v = (int) (i * yd);
            //判断最后一段线是否够
            if (i + h < ll) {
                if (linetype == 1) {
                    gcLineDash.drawLine(x1v + x1, y1v + y1, x1g + x1, y1g + y1);
                } else if (linetype == 4) {
                    gcLineDash.drawLine(x1v + x2, y1v + y2, x1g + x2, y1g + y2);
                }
            } else {
                if (linetype == 1) {
                    gcLineDash.drawLine(x1v + x1, y1v + y1, x2, y2);
                } else if (linetype == 4) {
                    gcLineDash.drawLine(x1v + x2, y1v + y2, x1, y1);
                }
            }
        }
        // Types 2 and 3 go through this loop. The offsets start at (+x, -y) from the left-hand
        // end, which is the other endpoint. For type 2 the walk goes from (x2, y2) back to (x1,
        // y1). For type 3 it goes from (x1, y1) to (x2, y2).
        for (double i = 0; i <= ll; i += h) {
            double g = i + h * 3 / 4;
            int x1g = (int) (-g * xd + x);
            int y1g = (int) (g * yd - y);
            int x1v = (int) (-i * xd + x);
            int y1v = (int) (i * yd - y);
            //判断最后一段线是否够
            if (i + h < ll) {
                if (linetype == 2) {
                    gcLineDash.drawLine(x1 + x1v, y1 + y1v, x1 + x1g, y1 + y1g);
                } else if (linetype == 3) {
                    gcLineDash.drawLine(x2 + x1v, y2 + y1v, x2 + x1g, y2 + y1g);
                }
            } else {
                if (linetype == 2) {
                    gcLineDash.drawLine(x1 + x1v, y1 + y1v, x1, y1);
                } else if (linetype == 3) {
                    gcLineDash.drawLine(x2 + x1v, y2 + y1v, x2, y2);
                }
            }
        }
    }

    //点划线
    public void Linedashd(Graphics gcLineDashdot, int x1, int y1, int x2, int y2,
                          Color myLineColor) {
        gcLineDashdot.setColor(myLineColor);

        int x, y, linetype;
        double h, ll, xd, yd;
        x = Math.abs(x1 - x2);
        y = Math.abs(y1 - y2);
        linetype = 1;
        if (x1 <= x2) {
            if (y1 <= y2) {
                linetype = 1;
            } else {
                linetype = 2;
            }
        } else {
            if (y1 <= y2) {
                linetype = 3;
            } else {
                linetype = 4;
            }
        }
        h = 30;
        ll = (double) (Math.sqrt(x * x + y * y));
        xd = (double) (x / ll);
        yd = (double) (y / ll);
        // 画虚线
        for (double i = 0; i <= ll; i += h) {
            double g = i + h * 3 / 5;
            int x1g = (int) (g * xd);
            int y1g = (int) (g * yd);
            int x1v = (int) (i * xd);
            int y1v = (int) (i * yd);
            //判断最后一段线是否够
            if (i + h < ll) {
                if (linetype == 1) {
                    gcLineDashdot.drawLine(x1v + x1, y1v + y1, x1g + x1, y1g + y1);
                } else if (linetype == 4) {
                    gcLineDashdot.drawLine(x1v + x2, y1v + y2, x1g + x2, y1g + y2);
                }
            } else {
                if (linetype == 1) {
                    gcLineDashdot.drawLine(x1v + x1, y1v + y1, x2, y2);
                } else if (linetype == 4) {
                    gcLineDashdot.drawLine(x1v + x2, y1v + y2, x1, y1);
                }
            }
        }
        // 画点
        for (double i = 21; i <= ll; i += h) {
            double g = i + 4;
            int x1g = (int) (g * xd);
            int y1g = (int) (g * yd);
            int x1v = (int) (i * xd);
            int y1v = (int) (i * yd);
            //判断最后一段线是否够
            if (i + h < ll) {
                if (linetype == 1) {
                    gcLineDashdot.drawLine(x1v + x1, y1v + y1, x1g + x1, y1g + y1);
                } else if (linetype == 4) {
                    gcLineDashdot.drawLine(x1v + x2, y1v + y2, x1g + x2, y1g + y2);
                }
            } else {
                if (linetype == 1) {
                    gcLineDashdot.drawLine(x1v + x1, y1v + y1, x2, y2);
                } else if (linetype == 4) {
                    gcLineDashdot.drawLine(x1v + x2, y1v + y2, x1, y1);
                }
            }
        }
        for (double i = 0; i <= ll; i += h) {
            double g = i + h * 3 / 5;
            int x1g = (int) (-g * xd + x);
            int y1g = (int) (g * yd - y);
            int x1v = (int) (-i * xd + x);
            int y1v = (int) (i * yd - y);
            //判断最后一段线是否够
            if (i + h < ll) {
                if (linetype == 2) {
                    gcLineDashdot.drawLine(x1 + x1v, y1 + y1v, x1 + x1g, y1 + y1g);
                } else if (linetype == 3) {
                    gcLineDashdot.drawLine(x2 + x1v, y2 + y1v, x2 + x1g, y2 + y1g);
                }
            } else {
                if (linetype == 2) {
                    gcLineDashdot.drawLine(x1v + x1, y1v + y1, x1g + x1, y1g + y1);
                } else if (linetype == 3) {
                    gcLineDashdot.drawLine(x2 + x1v, y2 + y1v, x2 + x1g, y2 + y1g);
                }
            }
        }
        // 画点
        for (double i = 21; i <= ll; i += h) {
            double g = i + 4;
            int x1g = (int) (-g * xd + x);
            int y1g = (int) (g * yd - y);
            int x1v = (int) (-i * xd + x);
            int y1v = (int) (i * yd - y);
            //判断最后一段线是否够
            if (i + h < ll) {
                if (linetype == 2) {
                    gcLineDashdot.drawLine(x1 + x1v, y1 + y1v, x1 + x1g, y1 + y1g);

                } else if (linetype == 3) {
                    gcLineDashdot.drawLine(x2 + x1v, y2 + y1v, x2 + x1g, y2 + y1g);

                }
            }
        }
    }
}
