package unnamed;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Parses the header block the web server module sends with each request.
 */
public class HttpUtil
{
	/**
	 * Splits text into entries on any of the separator characters and each entry into a name and
	 * a value at the first keySep; every name maps to a Vector of its trimmed values, in arrival
	 * order. Entries without keySep are skipped.
	 */
	public static void parseKeyValuesSeparated(Hashtable h, String text, String separators, char keySep)
	{
		StringTokenizer st = new StringTokenizer(text, separators);
		while (st.hasMoreTokens())
		{
			String entry = st.nextToken();
			int pos = entry.indexOf(keySep);
			if (pos == -1) continue;
			String key = entry.substring(0, pos).trim();
			String value = entry.substring(pos + 1).trim();
			Vector values = (Vector) h.get(key);
			if (values == null)
			{
				values = new Vector();
				h.put(key, values);
			}
			values.addElement(value);
		}
	}
}
