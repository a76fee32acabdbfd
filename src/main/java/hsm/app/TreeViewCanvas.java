/*
 * Paints the expanded rows of a tree control onto an AWT canvas, with an optional offscreen
 * buffer. paint sizes a buffer to the enclosing panel, then draw copies style and metric settings
 * from the TreeView into fields and calls drawNode for each entry of the control's expanded node
 * info. drawNode draws the connector lines, the expand box, the icon, the selection background and
 * the label, in that order. The helpers read the fields that draw sets, so they depend on draw
 * running first. Every coordinate is shifted by addX/addY so the panel-sized buffer receives the
 * visible part of the canvas.
 */
package hsm.app;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

// 描画Canvas

public class TreeViewCanvas extends Canvas {
    /**
     * Source of all settings read during draw (style, metrics, node info, edit state, focus); it
     * must be set before the first paint or draw fails on null.
     */
    public TreeView control = null; // 親TreeViewへの参照用
    /**
     * Only its current size is used: it sets the dimensions of the offscreen buffer and of the
     * scroll clip.
     */
    public TreeViewPanel up = null;

    /**
     * Set in paint to the canvas's own position when buffering, else 0. Buffer coordinate = canvas
     * coordinate + offset, and paint blits the buffer back at minus the offset. Example: bounds x
     * = -40, a node at canvas x 100 is drawn at buffer x 60 and lands at 100 again.
     */
    private int addX, addY;   // 描画位置にオフセットをかける

    /**
     * Recreated by validateImage whenever the panel size changes; null until the first successful
     * paint.
     */
    private Image offscreen = null; // 描画のバッファ


    /**
     * Side of the square expand box in pixels; always odd and at least 9, so the box has an exact
     * centre pixel.
     */
    private int maxsize;     // 座標計算用
    /**
     * Offsets of the box inside a row: MinuTop centres it vertically and MinuLeft indents it by
     * half its size.
     */
    private int MinuTop, MinuLeft, MinuMiddle;

    /**
     * Copied from the control in each draw; styles 2, 3, 6 and 7 show expand boxes, and styles
     * above 3 show connector lines.
     */
    private int style;
    private boolean drawMinu = false;
    private boolean haveLine = false;
    private int linelength;

    private boolean drawImage = false;
    private int imagewidth;
    private int imageheight;

    private int imagestart;

    private int fontheight;
    private int fontascent;
    private int textstart;

    /**
     * Reset to false at the start of each draw.
     */
    private boolean underline, strike;

    private boolean usefont = false;

    private int nodeheight;
    /**
     * Node drawn with the drop-target colours; draw clears it before painting the rows.
     */
    private Node drophighlight = null;

    /**
     * Cached control.isEnabled(); when false, boxes lose their outline, connector lines are
     * skipped and the plus/minus marks are drawn solid.
     */
    private boolean Enabled = false;

    /**
     * Holds the node being renamed only while the control reports an edit in progress, so its
     * background is painted plain.
     */
    private Node labelEditNode = null;

    private boolean havefocus = false;
    private boolean hideselection = false;

// コンストラクタ
    public TreeViewCanvas() {

       // 背景色等の設定
        setBackground(Color.lightGray);
        setForeground(Color.black);

    }

// 描画メインルーチン
    private void draw(Graphics g,
        int x, int y, int w, int h,
        int width, int height) {

        // Only when the control scrolls is drawing limited to the panel-sized visible area. With
        // the buffer this clip is (0,0); when drawing directly it is (-x,-y) in canvas
        // coordinates.
        if (control.Scroll != 0) {
            g.setClip(addX - x, addY - y, width, height);
        }

        // The background is filled before the empty check, so a tree with no rows still gets
        // cleared.
        g.setColor(Color.lightGray);
        g.fillRect(0, 0, w, h);

        TreeViewNodeInfo[] INFO = control.newExpandedNodeInfo;

        if (INFO == null || INFO.length == 0) {
            return;
        }

        style = control.Style;

        // Settings are refreshed from the control on every paint, so a style or font change takes
        // effect on the next repaint without extra notification.
        if (style == 2 || (style == 3)
        || (style == 6) || (style == 7)) {
            drawMinu = true;
        }
        else {
            drawMinu = false;
        }

        if (style > 3) {
            haveLine = true;
        }
        else {
            haveLine = false;
        }

        drawImage = control.NeedImageList;
        imagewidth = control.ImageWidth;
        imageheight = control.ImageHeight;
        fontheight = control.FontHeight;
        fontascent = control.FontAscent;
        nodeheight = control.NodeHeight;
        usefont = control.UseFont;
        linelength = control.LineLength;

        imagestart = control.ImageStart;
        textstart = control.TextStart;

        drophighlight = null;
        Enabled = control.isEnabled();

        if (control.DuringEdit == true) {
            labelEditNode = control.LabelEditNode;
        }
        else {
            labelEditNode = null;
        }

        havefocus = control.nowHaveFocus;
        hideselection = control.HideSelection;


        underline = false;
        strike = false;

        int length = INFO.length;

        // Box size from row height: nodeheight 20 gives 10, made odd to 9; nodeheight 36 gives 18,
        // made odd to 17; anything under 9 is raised to 9.
        maxsize = nodeheight / 2;

        if (maxsize % 2 == 0) maxsize--;
        if (maxsize <9) maxsize = 9; // 最小記号サイズ

        // With nodeheight 20 and maxsize 9: MinuTop = 5 and MinuLeft = 4, so the box spans 4..12
        // by 5..13 inside the row.
        MinuTop = (nodeheight - maxsize) / 2;
        MinuLeft = maxsize / 2;
        MinuMiddle = 2 * MinuLeft;

        // Rows are painted in array order; each entry carries its own canvas rectangle.
        for (int i = 0; i < length; i++) {
            drawNode(g, INFO[i]);
        }
    }

// 記号"+"の描画
    private void drawAdd(
        Graphics g,
        int left,
        int top,
        int right,
        int bottom,
        int width,
        int height) {

        // width and height here are the box's centre x and centre y, already shifted by addX/addY.
        // Enabled, a large box gets a hollow outlined cross; disabled, it gets a solid three-pixel
        // cross.
        if (Enabled == true) {
            // For boxes up to 15 px the cross is one pixel thick and inset 2 px from the box
            // edges.
            if (maxsize <= 15) {
                g.drawLine(width, top+2, width, bottom-2);
                g.drawLine(left+2, height, right-2, height);
            }
            else {
                // Inset grows with box size: maxsize 17 gives test = 2, so each arm ends 3 px
                // inside the box. Each arm is drawn as its two outer edges plus a single end
                // pixel, leaving the middle line empty.
                int test = maxsize / 8;
                g.drawLine(left+test+1, height-1, width-1, height-1);
                g.drawLine(left+test+1, height+1, width-1, height+1);
                g.drawLine(left+test+1, height,   left+test+1, height);
                g.drawLine(right-test-1, height-1, width+1, height-1);
                g.drawLine(right-test-1, height+1, width+1, height+1);
                g.drawLine(right-test-1, height,  right-test-1, height);
                g.drawLine(width-1, top+test+1, width-1, height-1);
                g.drawLine(width+1, top+test+1, width+1, height-1);
                g.drawLine(width,   top+test+1, width,   top+test+1);
                g.drawLine(width-1, bottom-test-1, width-1, height+1);
                g.drawLine(width+1, bottom-test-1, width+1, height+1);
                g.drawLine(width,   bottom-test-1, width,   bottom-test-1);
            }
        }
        else {
            if (maxsize <= 15) {
                g.drawLine(width, top+2, width, bottom-2);
                g.drawLine(left+2, height, right-2, height);
            }
            else {
                // Same arms as the enabled branch, but the middle line of each arm is also drawn,
                // which fills the cross solid.
                int test = maxsize / 8;
                g.drawLine(left+test+1, height-1, width-1, height-1);
                g.drawLine(left+test+1, height+1, width-1, height+1);
                g.drawLine(left+test+1, height,  width-1, height);
                g.drawLine(right-test-1, height-1, width+1, height-1);
                g.drawLine(right-test-1, height+1, width+1, height+1);
                g.drawLine(right-test-1, height,   width+1, height);
                g.drawLine(width-1, top+test+1, width-1, height-1);
                g.drawLine(width+1, top+test+1, width+1, height-1);
                g.drawLine(width,   top+test+1, width,   height-1);
                g.drawLine(width-1, bottom-test-1, width-1, height+1);
                g.drawLine(width+1, bottom-test-1, width+1, height+1);
                g.drawLine(width,   bottom-test-1, width,   height+1);
            }
        }
    }

// 枝の描画
    private void drawLineAndMinu(Graphics g, TreeViewNodeInfo info) {

        g.setColor(Color.black);

        Rectangle rect = info.canvasRectangle;;

        // Box corners and centre in row coordinates. right and bottom are inclusive edges. width
        // and height name the centre x and centre y, not sizes. Example: rect at (0,0), maxsize 9,
        // MinuLeft 4, MinuTop 5 gives left 4, top 5, right 12, bottom 13, centre (8,9).
        int left = rect.x+MinuLeft;
        int top  = rect.y+MinuTop;
        int right = left+maxsize-1;
        int bottom = top+maxsize-1;
        int width = left+maxsize/2;
        int height = top+maxsize/2;


        if (drawMinu == false && haveLine == false) return;

        // The box is drawn before the lines, and both line calls are skipped when the control is
        // disabled.
        if (haveLine && drawMinu) {
            drawMinu(g, info, left, top, right, bottom, width, height);
            if (Enabled == false) return;
            drawTreeLine(g, info, left, top, right, bottom, width, height);
        }
        else if (haveLine) {
            if (Enabled == false) return;
            drawTreeLine(g, info, left, top, right, bottom, width, height);
        }
        else if (drawMinu) {
            drawMinu(g, info, left, top, right, bottom, width, height);
        }

        // Everything below extends the vertical connector downward, toward a later sibling in the
        // same column.
        if (Enabled == false) return;
        if (haveLine == false) return;

        // When no later sibling is recorded, only a root that has a next node continues. Its
        // dotted line runs from the box bottom, or from the row centre if there is no box, to the
        // row's bottom edge.
        if (info.sameColNextSpace < 1) {
            if (info.node.ReturnisRoot() == false) {
                return;
            }
            else {
                if (info.node.ReturnNext() == null) return;
            }

            // ルートの枝を行の下端まで延ばす
            int rootend = rect.y + rect.height;
            int rootstart;

            if (drawMinu && (info.MinuStyle != 0)) {
                rootstart = bottom;
            }
            else {
                rootstart = height;
            }

            // Stepping by 2 and drawing one-pixel lines gives the dotted look used for all
            // connectors.
            for (int i = rootstart; i < rootend; i+=2) {
                g.drawLine(width + addX, i + addY, width + addX, i + addY);
            }
        }

        // The line covers the sibling gap: for a row at y 40, height 20, sameColNextSpace 3 and
        // nodeheight 20, it runs from 60 to 120.
        int startstart = rect.y + rect.height;
        int endend = startstart + info.sameColNextSpace * nodeheight;

        // For a root the line starts inside the row, below the box or at the centre, so it does
        // not cross the box.
        if (info.node.ReturnisRoot()) {
            if (drawMinu && (info.MinuStyle != 0)) {
                startstart = bottom;
            }
            else {
                startstart = height;
            }
        }

        for (int i = startstart; i < endend; i+=2) {
            g.drawLine(width + addX, i + addY, width + addX, i + addY);
        }

    }

// 記号の描画
    private void drawMinu(
        Graphics g, TreeViewNodeInfo info,
        int left, int top, int right, int bottom, int width, int height) {
        // The outline is drawn only for an enabled row that has a box; a disabled row still gets
        // its plus or minus mark.
        if (Enabled == true && info.MinuStyle != 0) {
            g.drawLine(left + addX, top + addY, right+addX, top+addY);
            g.drawLine(left + addX, top + addY, left+addX, bottom+addY);
            g.drawLine(right + addX, bottom + addY, left+addX, bottom+addY);
            g.drawLine(right + addX, bottom + addY, right+addX, top+addY);

        }
        // MinuStyle 1 draws a plus and 2 draws a minus; 0 means no box. The coordinates are
        // shifted here, so drawAdd and drawSub use them as given.
        if (info.MinuStyle == 1) {
            drawAdd(g, left+addX, top+addY, right+addX, bottom+addY, width+addX, height+addY);
        }
        else if (info.MinuStyle == 2) {
            drawSub(g, left+addX, top+addY, right+addX, bottom+addY, width+addX, height+addY);
        }
    }


// ノードの再描画
    private void drawNode(Graphics g, TreeViewNodeInfo info) {

        Rectangle rect = info.canvasRectangle;

        // Rows without a canvas rectangle are skipped entirely.
        if (rect == null) return;

        drawLineAndMinu(g, info);

        // Icon position: 2 px below the row top in the default layout, vertically centred when a
        // custom font is in use.
        if (drawImage && info.nowImage != null) {
            if (usefont == false) {
                g.drawImage(info.nowImage,
                            imagestart+rect.x + addX, 2+rect.y + addY,
                            imagewidth, imageheight,this);
            }
            else {
                g.drawImage(info.nowImage,
                            imagestart+rect.x + addX,
                            (nodeheight-imageheight)/2+rect.y + addY,
                            imagewidth, imageheight, this);
            }
        }

        // While a drop target exists, ordinary selection is not highlighted.
        boolean drawPanel = false;
        if (drophighlight != null) {
            drawPanel = true;
        }


        boolean drawRect = false;
        Color rectColor = null;

        // Background priority: drop target (dark blue), then disabled (light gray), then the node
        // being edited (light gray), then selected (dark blue). Only the text area, TextLength
        // wide from textstart, is filled.
        if (info.node == drophighlight) {
            drawRect = true;
            rectColor = new Color(30,35,140);
        }
        else if (Enabled == false) {
            drawRect = true;
            rectColor = Color.lightGray;
        }
        else if (labelEditNode!=null && info.node == labelEditNode) {
            drawRect = true;
            rectColor = Color.lightGray;
        }
        else if (info.node.ReturnSelected() == true
        && drawPanel == false) {
            drawRect = true;
            rectColor = new Color(30,35,140);
        }

        if (drawRect) {
            g.setColor(rectColor);
            g.fillRect(rect.x + textstart + addX, rect.y + addY,
                       info.TextLength, nodeheight);
        }

        Color textColor = Color.black;



        // Text is white on the drop target, when disabled, and on a selected row when the control
        // has focus or does not hide its selection. A selected row that has lost focus with
        // HideSelection on keeps the blue fill but has black text.
        if (info.node == drophighlight) {
            textColor = Color.white;
        }
        else if (Enabled == false) {
            textColor = Color.white;
        }
        else if (info.node.ReturnSelected() == true
        && drawPanel == false) {
            if (havefocus == true) {
                textColor = Color.white;
            }
            else if (havefocus == false && hideselection == false) {
                textColor = Color.white;
            }
        }

        g.setColor(textColor);

        // With a custom font the baseline sits fontascent + 2 below the row top.
        if (usefont == true) {
            g.drawString(
                info.nowText,
                textstart + rect.x + addX,
                fontascent+2+rect.y + addY);
        }
        else {
            // Otherwise the text is centred: nodeheight 20, fontheight 14 and ascent 11 give top
            // rect.y + 3 and baseline rect.y + 14.
            int newtop = ((nodeheight - fontheight) / 2) + rect.y;
            g.drawString(info.nowText,
                       textstart + rect.x + addX,
                       newtop+fontascent + addY);
        }

        if (info.node.ReturnSelected() == true && havefocus == true) {

        }
    }

// 記号"-"の描画
    private void drawSub(
        Graphics g,
        int left,
        int top,
        int right,
        int bottom,
        int width,
        int height) {

        // Enabled, a large minus is an outlined bar (two edge lines plus end pixels); disabled,
        // the middle line is added to make it solid.
        if (Enabled == true) {
            if (maxsize <= 15) {
                g.drawLine(left+2, height, right-2, height);
            }
            else {
                int test = maxsize / 8;
                g.drawLine(left+test+1, height-1, right-test-1, height-1);
                g.drawLine(left+test+1, height+1, right-test-1, height+1);
                g.drawLine(left+test+1, height,   left+test+1, height);
                g.drawLine(right-test-1, height,  right-test-1, height);
            }
        }
        else {
            if (maxsize <= 15) {
                g.drawLine(left+2, height, right-2, height);
            }
            else {
                int test = maxsize / 8;
                g.drawLine(left+test+1, height-1, right-test-1, height-1);
                g.drawLine(left+test+1, height+1, right-test-1, height+1);
                g.drawLine(left+test+1, height,  right-test-1, height);
            }
        }
    }

// 枝の線だけを描画
    private void drawTreeLine(Graphics g, TreeViewNodeInfo info,
         int left, int top, int right, int bottom, int width, int height) {

        // draw = 1 means lines meet the box centre directly, either because this row has no box or
        // because the style shows lines without boxes. Otherwise lines stop at the box edges.
        int draw = 0;
        Rectangle rect = info.canvasRectangle;;

        if (info.MinuStyle == 0) {
            draw = 1;
        }

        if (haveLine && drawMinu == false) {
            draw = 1;
        }

        // drawStyle 0 is a through-line: vertical across the whole row plus a horizontal branch to
        // rect.x + linelength. With a box, the vertical is split above top and below bottom, and
        // the horizontal starts at right.
        if (info.drawStyle == 0) {
            if (draw == 1) {
                int start = rect.y;
                int end = start + rect.height;
                for (int i = start; i <= end; i+=2) {
                    g.drawLine(width + addX, i + addY, width + addX, i + addY);
                }
                start = rect.x + linelength;
                end = width;
                for (int i = width; i <= start; i+=2) {
                    g.drawLine(i + addX, height + addY, i + addX, height + addY);
                }
            }
            else {
                int start = rect.y;
                int end = top;
                for (int i = start; i <= end; i+=2) {
                    g.drawLine(width + addX, i + addY, width + addX, i + addY);
                }

                start = rect.y + rect.height;
                end = bottom;
                for (int i = end; i <= start; i+=2) {
                    g.drawLine(width + addX, i + addY, width + addX, i + addY);
                }
                start = rect.x + linelength;
                end = right;
                for (int i = right; i <= start; i+=2) {
                    g.drawLine(i + addX, height + addY, i + addX, height + addY);
                }
            }
        }

        else if (info.drawStyle == 1) {
            // drawStyle 1 is an elbow: vertical only from the row top down to the centre (or to
            // the box top), then the horizontal branch.
            if (draw == 1) {
                int start = height;
                int end = rect.y;
                for (int i = end; i <= start; i+=2) {
                    g.drawLine(width + addX, i + addY, width + addX, i + addY);
                }
                start = rect.x + linelength;
                end = width;
                for (int i = width; i <= start; i+=2) {
                    g.drawLine(i + addX, height + addY, i + addX, height + addY);
                }
            }
            else {
                int start = top;
                int end = rect.y;

                for (int i = end; i <= start; i+=2) {
                    g.drawLine(width + addX, i + addY, width + addX, i + addY);
                }
                start = rect.x + linelength;
                end = right;
                for (int i = right; i <= start; i+=2) {
                    g.drawLine(i + addX, height + addY, i + addX, height + addY);
                }
            }
        }

        else if (info.drawStyle == 2) {
            // drawStyle 2 draws just the horizontal branch, starting at the centre or at the box's
            // right edge.
            if (draw == 1) {
                int start = rect.x + linelength;
                int end = width;
                for (int i = end; i <= start; i+=2) {
                    g.drawLine(i + addX, height + addY, i + addX, height + addY);
                }
            }
            else {
                int start = rect.x + linelength;
                int end = right;
                for (int i = right; i <= start; i+=2) {
                    g.drawLine(i + addX, height + addY, i + addX, height + addY);
                }
            }
        }
    }

    /**
     * getBounds gives the canvas position inside its parent, which is negative when scrolled, and
     * it becomes the drawing offset when buffering.
     */
    public void paint(Graphics g) {
        Rectangle clipRect = getBounds();

        int x = clipRect.x;
        int y = clipRect.y;
        int w = clipRect.width;
        int h = clipRect.height;

        Dimension D = up.getSize();

        int width = D.width;
        int height = D.height;

        // If a buffer is available, rows are drawn into it and blitted back at (-x,-y); otherwise
        // everything goes straight to the screen with no offset.
        if (validateImage(width,height)) {
            addX = x;
            addY = y;
            Graphics offscreenGraphics = offscreen.getGraphics();
            draw(offscreenGraphics, x, y, w, h, width, height);
            g.drawImage(offscreen, -x, -y, this);
            offscreenGraphics.dispose();
        }
        else {
            addX = 0;
            addY = 0;
            draw(g, x, y, w, h, width, height);
        }
    }

    /**
     * Calls paint directly instead of the default update, which first clears the canvas; that
     * extra clear would cause flicker.
     */
    public void update(Graphics g) {
        paint(g);
    }

    /**
     * Returns true when a buffer matching the panel size exists or was just created. It returns
     * false for a zero or negative panel size, or when creation throws, and paint then draws
     * unbuffered.
     */
    private boolean validateImage(int width, int height) {
        int offscreenWidth = -1;
        int offscreenHeight = -1;
        if (offscreen != null) {
            // Image.getWidth/getHeight return -1 until the size is known, so it polls until both
            // are non-negative.
            while ((offscreenWidth < 0) || (offscreenHeight < 0)) {
                offscreenWidth = offscreen.getWidth(this);
                offscreenHeight = offscreen.getHeight(this);
            }
        }
        try {
            if (width > 0 && height > 0) {
                if (offscreen == null ||    // offscreen imageを作る
                    (offscreenWidth != width) || (offscreenHeight != height)) {
                    offscreen = createImage(width,height);
                }
                return true;
            }
        } catch (Throwable er) {
        }
        // Reached on zero-sized panels or after a caught error; the caller falls back to direct
        // drawing.
        return false;
    }


}
