/*
 * Panel whose fixed insets add 8 pixels left and right only.
 */
package unnamed;

import java.awt.Insets;
import java.awt.Panel;

public final class SidePaddedPanel extends Panel {
    public Insets getInsets() {
        return new Insets(0,8,0,8);
    }
}
