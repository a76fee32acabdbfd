/*
 * A canvas that draws a grid of short black vertical dashes over a light grey background. update
 * calls paint directly, skipping AWT's default background clear before repainting.
 */
package hsm.app;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

class Line extends Canvas {
    public Line() {
        setBackground(new Color(215, 215, 215));
    }

    public void paint(Graphics g) {
        Dimension size = getSize();
        int width = size.width;
        int height = size.height;

        int x = 0;
        int y = 0;
        int w = width;
        int h = height;

        g.setColor(Color.black);
        // Columns are 2 pixels apart and each dash covers rows j and j+1 every 3 pixels, so a 6 by
        // 6 canvas gets 3 columns of 2 dashes.
        for (int i = x; i < w; i += 2) {
            for (int j = y; j < h; j += 3) {
                g.drawLine(i, j, i, j + 1);
            }
        }
    }

    public void update(Graphics g) {
        paint(g);
    }
}
