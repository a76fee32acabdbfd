/*
 * Looks up interface text in the remoteconsole resource bundle for the default locale, loading the
 * bundle on first use, and returns the part between the first and last double quote of a value
 * that has two quotes.
 */
package hsm.awt;

import admin.MsgBox;

import java.util.Locale;
import java.util.ResourceBundle;

public class ServerManagerResource
{
    /**
     * Stays null when loading fails, so each later lookup tries to load again and shows the
     * message again.
     */
    private static ResourceBundle Sources_SM = null;

    /**
     * A value "Stop" with its quotes gives i 0 and j 5, so Stop is returned; a value with no quote
     * or a single quote is returned whole, and a missing key or bundle yields an empty string.
     */
    public static String getButtonString(String key)
    {
        String value = getStringValue(key);
        if (value == null)
        {
            return key;
        }
        // Empty value or missing key.
        if (value.equals(""))
        {
            return value;
        }
        int i = value.indexOf("\"");
        if (i == -1)
        {
            // Single " can't be found!
            return value;
        }
        int j = value.lastIndexOf("\"");
        if (j == -1)
        {
            // Double " can't be found!
            return value;
        }
        if (i == j)
        {
            return value;
        }
        // Text between the first and the last quote.
        return value.substring(i + 1, j);
    }

    public static String getContainString(String key)//返回容器类的字符串（标签、窗口标题）
    {
        return getButtonString(key);
    }

    /**
     * Any Throwable from loading, including a missing bundle, becomes null plus a message box.
     */
    private static ResourceBundle getSources(String sourcename)
    {
        ResourceBundle sources = null;
        try
        {
            sources = ResourceBundle.getBundle(sourcename, Locale.getDefault());
        }
        catch (Throwable t)
        {
            sources = null;
        }
        if(sources == null)
        {
            String msg = "Cannot find remoteconsole.properties file !";
            MsgBox.MessageBox(msg);
        }
        return sources;
    }

    private static String getString(ResourceBundle bundle, String name)
    {
        if (bundle == null)
        {
            return "";
        }
        String result;
        try
        {
            result = bundle.getString(name);
        }
        catch (Exception e)
        {
            result = "";
        }
        return result;
    }

    public static String getStringValue(String key)
    {
        if (Sources_SM == null)
            Sources_SM = getSources("remoteconsole");
        String value = "";
        if (Sources_SM != null)
        {
            value = getString(Sources_SM, key);
        }
        return value;
    }
}
