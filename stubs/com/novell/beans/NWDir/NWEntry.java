/*
 * Stand-in for an entry of Novell's NDS directory bean; see NWDir for the directory file.
 */
package com.novell.beans.NWDir;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TreeMap;

public class NWEntry
{
	Hashtable dir;
	String path;

	NWEntry(Hashtable dir, String path)
	{
		this.dir = dir;
		this.path = path;
	}

	String[] fields()
	{
		String[] f = (String[]) dir.get(path.toLowerCase());
		return f == null ? new String[] { path, "", null } : f;
	}

	public String getShortName()
	{
		return path.substring(path.lastIndexOf('\\') + 1);
	}

	public String getLayoutName()
	{
		return fields()[1];
	}

	public boolean validatePassword(String password)
	{
		return fields()[2] != null && fields()[2].equals(password);
	}

	/** The entries directly below this one, by name. */
	public NWEntries getEntries()
	{
		String prefix = path.toLowerCase() + "\\";
		TreeMap children = new TreeMap();
		for (Enumeration e = dir.keys(); e.hasMoreElements();)
		{
			String key = (String) e.nextElement();
			if (key.startsWith(prefix) && key.indexOf('\\', prefix.length()) < 0)
				children.put(key, new NWEntry(dir, ((String[]) dir.get(key))[0]));
		}
		return new NWEntries(children.values().iterator());
	}
}
