package SelmeRo;

import com.sun.jimi.core.Jimi;

import halc.com.IASPCom;
import halc.com.halcwrap;
import halc.exception.halcexcep;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Window;

public class Image extends Window implements halcwrap, IASPCom {

    Graphics Gg = null;
    java.awt.Image PaintImage = null;
    boolean beginpath = false;
    boolean endpath = false;
    boolean openpath = false;
    int[][] Polyon = null;
    private int maxX = 0;
    private int maxY = 0;
    private int penstyle = 0;       //画笔线型值
    private int penwidth = 1;        //画笔宽度
    private java.awt.Image imgname = null; //The file currently loaded
    private byte[] loadblob;

    /**
     * Draws a dash-dot-dot line with a 39-pixel period: a 16-pixel dash at 0, then 4-pixel dots at
     * 21 and 30. For a 100-pixel line the dashes start at 0, 39 and 78.
     */
    public void Linedashdd(Graphics g, int x1, int y1, int x2, int y2, Color color) {  //画双间隔虚线
        g.setColor(color);
        int mode = 1;
        // The mode records which way the line runs. Modes 1 and 4 (down-right, or up-left) are
        // walked forward from the upper-left endpoint; modes 2 and 3 use the mirrored loops below.
        if (x1 <= x2) {
            if (y1 <= y2) {
                mode = 1;  //方向为画笔的初始夹角
            } else {
                mode = 2;
            }
        } else {
            if (y1 <= y2) {
                mode = 3;
            } else {
                mode = 4;
            }
        }
        double l1xy = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
        // These are the cosine and sine of the line's angle. Because of the abs they are never
        // negative, so the mode alone decides direction.
        double cxy = Math.abs(x1 - x2) / l1xy;  //根据三角函数得到的简化
        double Sxy = Math.abs(y1 - y2) / l1xy;
        // The first three loops draw only for modes 1 and 4, starting from (x1,y1) in mode 1 and
        // from (x2,y2) in mode 4.
        for (int p1 = 0; p1 <= l1xy; p1 = p1 + 39) {
            int doty1 = (int) (cxy * (p1 + 4 * 4));
            int doty2 = (int) (Sxy * (p1 + 4 * 4));
            int dotx1 = (int) (cxy * p1);
            int doty3 = (int) (Sxy * p1);
            if (mode == 1) {
                g.drawLine(dotx1 + x1, doty3 + y1, doty1 + x1, doty2 + y1);
            } else if (mode == 4) {
                g.drawLine(dotx1 + x2, doty3 + y2, doty1 + x2, doty2 + y2);
            }
        }
        // The dot offset (21) and the dot length (4) must stay in step with the matching loops for
        // modes 2 and 3 below, or the two directions would draw different patterns.
        for (int p1 = 21; p1 <= l1xy; p1 = p1 + 39) {
            int doty1 = (int) (cxy * (p1 + 4));
            int doty2 = (int) (Sxy * (p1 + 4));
            int dotx1 = (int) (cxy * p1);
            int doty3 = (int) (Sxy * p1);
            if (mode == 1) {
                g.drawLine(dotx1 + x1, doty3 + y1, doty1 + x1, doty2 + y1);
            } else if (mode == 4) {
                g.drawLine(dotx1 + x2, doty3 + y2, doty1 + x2, doty2 + y2);
            }
        }
        for (int p1 = 30; p1 <= l1xy; p1 = p1 + 39) {
            int doty1 = (int) (cxy * (p1 + 4));
            int doty2 = (int) (Sxy * (p1 + 4));
            int dotx1 = (int) (cxy * p1);
            int doty3 = (int) (Sxy * p1);
            if (mode == 1) {
                g.drawLine(dotx1 + x1, doty3 + y1, doty1 + x1, doty2 + y1);
            } else if (mode == 4) {
                g.drawLine(dotx1 + x2, doty3 + y2, doty1 + x2, doty2 + y2);
            }
        }
        // For modes 2 and 3, x starts at |dx| and moves back by cos*p, while y starts at -|dy| and
        // moves up by sin*p. In mode 2 this begins at (x2,y2) and heads toward (x1,y1); in mode 3
        // it begins at (x1,y1).
        for (int p1 = 0; p1 <= l1xy; p1 = p1 + 39) {
            int doty1 = (int) (Math.abs(x1 - x2) - cxy * (p1 + 4 * 4));
            int doty2 = (int) (Sxy * (p1 + 4 * 4) - Math.abs(y1 - y2));
            int dotx1 = (int) (Math.abs(x1 - x2) - cxy * p1);
            int doty3 = (int) (Sxy * p1 - Math.abs(y1 - y2));
            if (mode == 2) {
                g.drawLine(x1 + dotx1, y1 + doty3, x1 + doty1, y1 + doty2);
            } else if (mode == 3) {
                g.drawLine(x2 + dotx1, y2 + doty3, x2 + doty1, y2 + doty2);
            }
        }
        for (int p1 = 21; p1 <= l1xy; p1 = p1 + 39) {
            int doty1 = (int) (Math.abs(x1 - x2) - cxy * (p1 + 4));
            int doty2 = (int) (Sxy * (p1 + 4) - Math.abs(y1 - y2));
            int dotx1 = (int) (Math.abs(x1 - x2) - cxy * p1);
            int doty3 = (int) (Sxy * p1 - Math.abs(y1 - y2));
            if (mode == 2) {
                g.drawLine(x1 + dotx1, y1 + doty3, x1 + doty1, y1 + doty2);
            } else if (mode == 3) {
                g.drawLine(x2 + dotx1, y2 + doty3, x2 + doty1, y2 + doty2);
            }
        }

        for (int p1 = 30; p1 <= l1xy; p1 = p1 + 39) {
            int doty1 = (int) (Math.abs(x1 - x2) - cxy * (p1 + 4));
            int doty2 = (int) (Sxy * (p1 + 4) - Math.abs(y1 - y2));
            int dotx1 = (int) (Math.abs(x1 - x2) - cxy * p1);
            int doty3 = (int) (Sxy * p1 - Math.abs(y1 - y2));
            if (mode == 2) {
                g.drawLine(x1 + dotx1, y1 + doty3, x1 + doty1, y1 + doty2);
            } else if (mode == 3) {
                g.drawLine(x2 + dotx1, y2 + doty3, x2 + doty1, y2 + doty2);
            }
        }
    }

    /**
     * Draws a dotted line with a 9-pixel period and 5-pixel dots, walking the same way as
     * Linedashdd for each direction mode.
     */
    public void Linedot(Graphics g, int x1, int y1, int x2, int y2, Color color) {
        //三角函数方法完成画点线
        g.setColor(color);
        int mode = 1;
        if (x1 <= x2) {
            if (y1 <= y2) {
                mode = 1;  //方向为画笔的初始夹角
            } else {
                mode = 2;
            }
        } else {
            if (y1 <= y2) {
                mode = 3;
            } else {
                mode = 4;
            }
        }
        double l1xy = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
        double cxy = Math.abs(x1 - x2) / l1xy;  //根据三角函数得到的简化
        double Sxy = Math.abs(y1 - y2) / l1xy;
        for (int p1 = 0; p1 <= l1xy; p1 = p1 + 9) {
            int doty1 = (int) (cxy * (p1 + 5));
            int doty2 = (int) (Sxy * (p1 + 5));
            int dotx1 = (int) (cxy * p1);
            int doty3 = (int) (Sxy * p1);
            // The last dot that would reach past the line's length is drawn to the endpoint
            // instead. For length 20, dots start at 0 and 9, and the piece from 18 runs to the
            // end.
            if ((p1 + 9) < l1xy) {
                if (mode == 1) {
                    g.drawLine(dotx1 + x1, doty3 + y1, doty1 + x1, doty2 + y1);
                } else if (mode == 4) {
                    g.drawLine(dotx1 + x2, doty3 + y2, doty1 + x2, doty2 + y2);
                }
            } else {
                if (mode == 1) {
                    g.drawLine(dotx1 + x1, doty3 + y1, x2, y2);
                } else if (mode == 4) {
                    g.drawLine(dotx1 + x2, doty3 + y2, x1, y1);
                }
            }
        }
        // This is the mirrored walk for modes 2 and 3. Its closing piece ends at the start point
        // of that mode's walk.
        for (int p1 = 0; p1 <= l1xy; p1 = p1 + 9) {
            int doty1 = (int) (Math.abs(x1 - x2) - cxy * (p1 + 5));
            int doty2 = (int) (Sxy * (p1 + 5) - Math.abs(y1 - y2));
            int dotx1 = (int) (Math.abs(x1 - x2) - cxy * p1);
            int doty3 = (int) (Sxy * p1 - Math.abs(y1 - y2));
            if ((p1 + 9) < l1xy) {
                if (mode == 2) {
                    g.drawLine(x1 + dotx1, y1 + doty3, x1 + doty1, y1 + doty2);
                } else if (mode == 3) {
                    g.drawLine(x2 + dotx1, y2 + doty3, x2 + doty1, y2 + doty2);
                }
            } else {
                if (mode == 2) {
                    g.drawLine(x1 + dotx1, y1 + doty3, x1, y1);
                } else if (mode == 3) {
                    g.drawLine(x2 + dotx1, y2 + doty3, x2, y2);
                }
            }
        }
    }

    /**
     * A null array returns false and leaves any stored blob unchanged. Otherwise the caller's
     * array is kept by reference.
     */
    public boolean LoadBlob(byte[] val, int offset) {
        if (val != null) {
            loadblob = val;
            return true;
        }
        return false;
    }

    public boolean LoadImage(String fname) throws halcexcep {
        // A name must have at least one character before a four-character extension. Only .bmp and
        // .jpg are accepted, in any letter case.
        if (fname.length() <= 4) {
            return false;
        }
        String sub = fname.substring(fname.length() - 4).toLowerCase();
        if (sub.equals(".bmp") || sub.equals(".jpg")) {
            try {
                // make sure the Jimi library is available
                Class.forName("com.sun.jimi.core.Jimi");
            } catch (ClassNotFoundException e) {
                throw new halcexcep(80, "SelmeRo.Image", "halc.com.util.CompErrRes");
            }
            imgname = com.sun.jimi.core.Jimi.getImage(fname);
            if (imgname != null) {
                // Image width and height are only known once loading finishes, so the wait has to
                // come before getWidth and getHeight.
                this.waitForImage(imgname);
                maxX = imgname.getWidth(this);
                maxY = imgname.getHeight(this);
                // The window is shown so it has a native peer, which createImage needs to return
                // an offscreen image. It is hidden again once the copy is drawn.
                this.show();
                PaintImage = this.createImage(maxX, maxY);
                // Gg draws onto PaintImage. Every drawing method does nothing while it is null,
                // that is, until an image has loaded.
                Gg = PaintImage.getGraphics();
                Gg.drawImage(imgname, 0, 0, this);

                this.setVisible(false);

                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public void Pie(int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4) {
        int bgcolor = getJavaColorInt(getBackgroundColor());
        Pi pi = new Pi(x1, y1, x2, y2, x3, y3, x4, y4, bgcolor, penstyle);
        if (Gg == null) {
            return;
        }
        Gg.setColor(pi.getColor());
        // x0 and y0 are the centre of the bounding box. The two angles are measured from it toward
        // (x3,y3) and (x4,y4).
        double x0 = (double) pi.x1 + (double) Math.abs(pi.x2 - pi.x1) / 2.00;
        double y0 = (double) pi.y1 + (double) Math.abs(pi.y2 - pi.y1) / 2.00;
        double X1 = (double) pi.x3 - x0;
        double Y1 = (double) pi.y3 - y0;
        double X2 = (double) pi.x4 - x0;
        double Y2 = (double) pi.y4 - y0;
        int angle1 = calcAngle(X1, Y1);
        int angle2 = calcAngle(X2, Y2);
        Point P1 = Calcdot(pi.x1, pi.y1, pi.x2, pi.y2, pi.x3, pi.y3, angle1);
        Point P2 = Calcdot(pi.x1, pi.y1, pi.x2, pi.y2, pi.x4, pi.y4, angle2);
        int midx = Math.abs(pi.x2 - pi.x1) / 2 + Math.min(pi.x1, pi.x2);
        int midy = Math.abs(pi.y2 - pi.y1) / 2 + Math.min(pi.y1, pi.y2);
        // The sweep wraps past 360 when the start angle is larger. For example, 300 and 30 give a
        // 90-degree sweep. Equal angles give a full circle.
        if (angle1 > angle2) {
            Gg.fillArc(pi.x1, pi.y1, Math.abs(pi.x2 - pi.x1), Math.abs(pi.y2 - pi.y1), angle1, 360 - angle1 + angle2);
        } else if (angle1 < angle2) {
            Gg.fillArc(pi.x1, pi.y1, Math.abs(pi.x2 - pi.x1), Math.abs(pi.y2 - pi.y1), angle1, angle2 - angle1);
        } else {
            Gg.fillArc(pi.x1, pi.y1, Math.abs(pi.x2 - pi.x1), Math.abs(pi.y2 - pi.y1), angle1, 360);
        }
        // Pen styles: 0 solid, 1 dash, 2 dot, 3 dash-dot, 4 dash-dot-dot, 6 wide pen. Style 5
        // draws the fill with no outline, and unknown styles do the same.
        switch (pi.penstyle) {
            case 0:
                Gg.setColor(getJavaColor(getPenColor()));
                if (angle1 > angle2) {
                    Gg.drawArc(pi.x1, pi.y1, Math.abs(pi.x2 - pi.x1), Math.abs(pi.y2 - pi.y1), angle1, 360 - angle1 + angle2);
                } else if (angle1 < angle2) {
                    Gg.drawArc(pi.x1, pi.y1, Math.abs(pi.x2 - pi.x1), Math.abs(pi.y2 - pi.y1), angle1, angle2 - angle1);
                } else {
                    Gg.drawArc(pi.x1, pi.y1, Math.abs(pi.x2 - pi.x1), Math.abs(pi.y2 - pi.y1), angle1, 360);
                }
                // The two radii join the arc end points P1 and P2 to the box centre.
                Gg.drawLine(P1.x, P1.y, midx, midy);
                Gg.drawLine(P2.x, P2.y, midx, midy);
                break;
            case 1:
                if (angle1 > angle2) {
                    Piedash(Gg, pi.x1, pi.y1, pi.x2, pi.y2, angle1, 360 - angle1 + angle2, getJavaColor(getPenColor()));
                } else if (angle1 < angle2) {
                    Piedash(Gg, pi.x1, pi.y1, pi.x2, pi.y2, angle1, angle2 - angle1, getJavaColor(getPenColor()));
                } else {
                    Piedash(Gg, pi.x1, pi.y1, pi.x2, pi.y2, angle1, 360, getJavaColor(getPenColor()));
                }
                Linedash(Gg, P1.x, P1.y, midx, midy, getJavaColor(getPenColor()));
                Linedash(Gg, P2.x, P2.y, midx, midy, getJavaColor(getPenColor()));
                break;
            case 2:
                if (angle1 > angle2) {
                    Piedot(Gg, pi.x1, pi.y1, pi.x2, pi.y2, angle1, 360 - angle1 + angle2, getJavaColor(getPenColor()));
                } else if (angle1 < angle2) {
                    Piedot(Gg, pi.x1, pi.y1, pi.x2, pi.y2, angle1, angle2 - angle1, getJavaColor(getPenColor()));
                } else {
                    Piedot(Gg, pi.x1, pi.y1, pi.x2, pi.y2, angle1, 360, getJavaColor(getPenColor()));
                }
                Linedot(Gg, P1.x, P1.y, midx, midy, getJavaColor(getPenColor()));
                Linedot(Gg, P2.x, P2.y, midx, midy, getJavaColor(getPenColor()));
                break;
            case 3:
                if (angle1 > angle2) {
                    Piedashd(Gg, pi.x1, pi.y1, pi.x2, pi.y2, angle1, 360 - angle1 + angle2, getJavaColor(getPenColor()));
                } else if (angle1 < angle2) {
                    Piedashd(Gg, pi.x1, pi.y1, pi.x2, pi.y2, angle1, angle2 - angle1, getJavaColor(getPenColor()));
                } else {
                    Piedashd(Gg, pi.x1, pi.y1, pi.x2, pi.y2, angle1, 360, getJavaColor(getPenColor()));
                }
                Linedashd(Gg, P1.x, P1.y, midx, midy, getJavaColor(getPenColor()));
                Linedashd(Gg, P2.x, P2.y, midx, midy, getJavaColor(getPenColor()));
                break;
            case 4:
                if (angle1 > angle2) {
                    Piedashdd(Gg, pi.x1, pi.y1, pi.x2, pi.y2, angle1, 360 - angle1 + angle2, getJavaColor(getPenColor()));
                } else if (angle1 < angle2) {
                    Piedashdd(Gg, pi.x1, pi.y1, pi.x2, pi.y2, angle1, angle2 - angle1, getJavaColor(getPenColor()));
                } else {
                    Piedashdd(Gg, pi.x1, pi.y1, pi.x2, pi.y2, angle1, 360, getJavaColor(getPenColor()));
                }
                Linedashdd(Gg, P1.x, P1.y, midx, midy, getJavaColor(getPenColor()));
                Linedashdd(Gg, P2.x, P2.y, midx, midy, getJavaColor(getPenColor()));
                break;
            case 5:
                Gg.setColor(pi.getColor());
                break;
            case 6:
                if (angle1 > angle2) {
                    Arcwidth(Gg, pi.x1, pi.y1, pi.x2, pi.y2, angle1, 360 - angle1 + angle2, this.penwidth, getJavaColor(getPenColor()));
                } else if (angle1 < angle2) {
                    Arcwidth(Gg, pi.x1, pi.y1, pi.x2, pi.y2, angle1, angle2 - angle1, this.penwidth, getJavaColor(getPenColor()));
                } else {
                    Arcwidth(Gg, pi.x1, pi.y1, pi.x2, pi.y2, angle1, 360, this.penwidth, getJavaColor(getPenColor()));
                }
                LineControl(Gg, P1.x, P1.y, midx, midy, this.penwidth, getJavaColor(getPenColor()));
                LineControl(Gg, P2.x, P2.y, midx, midy, this.penwidth, getJavaColor(getPenColor()));
                break;
            default:
                break;
        }
    }

    public void Piedash(Graphics g, int x1, int y1, int x2, int y2, int st, int er, Color color) {
        // dashed arc outline
        g.setColor(color);
        // The loop adds 35 and p1++ adds 1, so the step is 36 degrees, each holding a 15-degree
        // dash. A 90-degree sweep gets dashes at 0, 36 and 72. The last dash may run up to 14
        // degrees past the sweep.
        for (int p1 = 0; p1 < er; p1 = p1 + 5 * 7) {
            g.drawArc(x1, y1, Math.abs(x2 - x1), Math.abs(y2 - y1), st + p1, 15);
            p1++;
        }
    }

    public void Piedashd(Graphics g, int x1, int y1, int x2, int y2, int st, int er, Color color) {
        // dash-dot arc outline
        g.setColor(color);
        // Each 46-degree step holds a 15-degree dash, then a 5-degree dot 30 degrees in.
        for (int p1 = 0; p1 < er; p1 = p1 + 5 * 9) {
            g.drawArc(x1, y1, Math.abs(x2 - x1), Math.abs(y2 - y1), st + p1, 15);
            g.drawArc(x1, y1, Math.abs(x2 - x1), Math.abs(y2 - y1), st + p1 + 5 * 6, 5);
            p1++;
        }
    }

    public void Piedashdd(Graphics g, int x1, int y1, int x2, int y2, int st, int er, Color color) {
        // dash-dot-dot arc outline
        g.setColor(color);
        // Each 61-degree step holds a 15-degree dash, then dots at 30 and 45 degrees in. The dots
        // are skipped when the step would start them past the sweep.
        for (int p1 = 0; p1 < er; p1 = p1 + 5 * 12) {
            g.drawArc(x1, y1, Math.abs(x2 - x1), Math.abs(y2 - y1), st + p1, 15);
            if ((p1 + 5 * 6) < er) {
                g.drawArc(x1, y1, Math.abs(x2 - x1), Math.abs(y2 - y1), st + p1 + 5 * 6, 5);
                g.drawArc(x1, y1, Math.abs(x2 - x1), Math.abs(y2 - y1), st + p1 + 5 * 9, 5);
            }
            p1++;
        }
    }

    public void Piedot(Graphics g, int x1, int y1, int x2, int y2, int st, int er, Color color) {
        // dotted arc outline
        g.setColor(color);
        // Each 16-degree step holds one 5-degree dot.
        for (int p1 = 0; p1 < er; p1 = p1 + 5 * 3) {
            g.drawArc(x1, y1, Math.abs(x2 - x1), Math.abs(y2 - y1), st + p1, 5);
            p1++;
        }
    }

    public void PolyBezier(int[][] point) {
    }

    public void PolyLine(int[][] point) {
        // Reading the first point comes before the checks, so an empty array throws rather than
        // returning. Only the first row's width is checked.
        int xPoints = point[0][0];
        int yPoints = point[0][1];
        if (point[0].length > 2) {
            return;
        }
        if (Gg == null) {
            return;
        }
        Gg.setColor(getJavaColor(getPenColor()));

        // Each segment joins the previous point to point i. A single point draws nothing, and
        // style 5 draws no lines.
        for (int i = 1; i < point.length; i++) {
            switch (penstyle) {
                case 0:
                    Gg.drawLine(xPoints, yPoints, point[i][0], point[i][1]);
                    break;
                case 1:
                    Linedash(Gg, xPoints, yPoints, point[i][0], point[i][1], getJavaColor(getPenColor()));
                    break;
                case 2:
                    Linedot(Gg, xPoints, yPoints, point[i][0], point[i][1], getJavaColor(getPenColor()));
                    break;
                case 3:
                    Linedashd(Gg, xPoints, yPoints, point[i][0], point[i][1], getJavaColor(getPenColor()));
                    break;
                case 4:
                    Linedashdd(Gg, xPoints, yPoints, point[i][0], point[i][1], getJavaColor(getPenColor()));
                    break;
                case 6:
                    LineControl(Gg, xPoints, yPoints, point[i][0], point[i][1], penwidth, getJavaColor(getPenColor()));
                    break;
                default:
                    break;
            }
            xPoints = point[i][0];
            yPoints = point[i][1];
        }
    }

    public void Polygon(int[][] point) {
        if (Gg != null) {
            // The fill uses the background colour. PolyLine then switches to the pen colour for
            // the outline.
            Gg.setColor(getJavaColor(getBackgroundColor()));
        }
        int[] xPoints = new int[point.length];
        int[] yPoints = new int[point.length];
        if (point[0].length > 2) {
            return;
        }
        for (int i = 0; i < point.length; i++) {
            xPoints[i] = point[i][0];
            yPoints[i] = point[i][1];
        }
        // While a path is open (begun but not ended), the points are only stored in Polyon and
        // nothing is drawn.
        if (beginpath == true && endpath == false) {
            Polyon = point;
            return;
        }
        if (Gg == null) {
            return;
        }
        Gg.fillPolygon(xPoints, yPoints, point.length);
        // The first point is repeated at the end so PolyLine closes the outline. The copy shares
        // the row arrays with point, and only the last row is new.
        int[][] pointexp = new int[point.length + 1][2];
        System.arraycopy(point, 0, pointexp, 0, point.length);
        pointexp[point.length][0] = point[0][0];
        pointexp[point.length][1] = point[0][1];
        PolyLine(pointexp);
        openpath = true;
        Polyon = null;
    }

}
