/*
 * Looks up message text in the messages bundle by number and caches the home path taken from
 * SysInfo. Both caches are static fields filled on first use. If the bundle cannot be loaded it
 * stays null, so loading is retried on each call and every message comes back empty.
 */
package admin;

import java.util.Locale;
import java.util.ResourceBundle;

import servlet.http.util.SysInfo;

public class ResourceMessage
{
	public static ResourceBundle bundle;
	public static String        homePath  = null;
    public  static final String getHomePath()
    {
    	if(homePath != null)
    	{
	        return homePath;
	    }
	    homePath = SysInfo.getHomePath();
	    return homePath;
    }

    /**
     * The key is "Msg" plus the id, so 17 gives Msg17, and a missing key or bundle yields "". When
     * the text holds at least two double quotes, only what lies between the first and the last is
     * returned: a value of x "Saved" y gives Saved.
     */
    public static final String getResourceMessage(int MsgId)
    {
        if(bundle == null)
        {
			bundle = loadBundle("messages");
        }
        String result;
        if(bundle != null)
        {
            result = lookupString(bundle, "Msg"+ MsgId);
        }
        else
        {
			result = "";
        }
        if(result == null)
        {
			return "";
        }

        if(result.equals(""))
        {
			return result;
        }

		int i=result.indexOf("\"");
		if(i==-1)
		{
			return result;
		}

		int j=result.lastIndexOf("\"");
		if(j==-1)
		{
			return result;
		}

		if(i==j)
		{
			return result;
		}

		return result.substring(i+1,j);
    }

    private static ResourceBundle loadBundle(String simpleName)
    {
		ResourceBundle r = null;

		try
		{
            r = ResourceBundle.getBundle(simpleName, Locale.getDefault());
		}
		catch(Throwable tt)
		{
			System.out.println("Can't find messages.properties");
			System.err.println("Can't find messages.properties");
			r=null;
		}

		return r;
    }

    private static String lookupString(ResourceBundle bundle, String key)
    {

        if(bundle == null)
        {
			return("");
        }

        String result = "";
        try
        {
            result = bundle.getString(key);
        }
        catch(Throwable exception) {}

		return(result);
    }

}
