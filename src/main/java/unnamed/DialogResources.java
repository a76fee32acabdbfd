package unnamed;

import java.awt.Dimension;
import java.util.ResourceBundle;

    public class DialogResources
    {

        public static final ResourceBundle bundle = ResourceBundle.getBundle("connector.DlgResourceBundle");

        public DialogResources()
        {
        }

        public static Object getObject(String s)
        {
            return bundle.getObject(s);
        }

        public static Dimension getDimension(String s)
        {
            return (Dimension)bundle.getObject(s);
        }

        public static String getString(String s)
        {
            return bundle.getString(s);
        }

    }
