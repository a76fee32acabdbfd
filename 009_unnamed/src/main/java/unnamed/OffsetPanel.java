/*
 * Panel with fixed insets: 3 top, 9 left, 0 bottom, 15 right.
 */
package unnamed;

import java.awt.Insets;
import java.awt.Panel;

public final class OffsetPanel extends Panel {
    public Insets getInsets() {
        return new Insets(3,9,0,15);
    }
}
