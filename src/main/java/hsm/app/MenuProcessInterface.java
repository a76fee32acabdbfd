/*
 * The contract for objects that supply a popup menu and a Node.
 */
package hsm.app;

import java.awt.PopupMenu;

public interface MenuProcessInterface {
    PopupMenu Get_PopupMenu();
    Node Get_Node();
}
