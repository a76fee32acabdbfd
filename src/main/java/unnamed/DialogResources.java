/*
 * Gives static access to one resource bundle that is loaded when the class initializes, so a
 * missing bundle fails class initialization. getDimension casts the stored object, so its key must
 * map to a Dimension.
 */
package unnamed;

import java.awt.Dimension;
import java.util.ResourceBundle;

    public class DialogResources
    {

        public static final ResourceBundle bundle = ResourceBundle.getBundle("connector.DlgResourceBundle");

        public DialogResources()
        {
        }

        public static Object getObject(String key)
        {
            return bundle.getObject(key);
        }

        public static Dimension getDimension(String key)
        {
            return (Dimension)bundle.getObject(key);
        }

        public static String getString(String key)
        {
            return bundle.getString(key);
        }

    }
