/*
 * Stand-in for the NDS directory bean of Novell's Java class library (not served by any
 * registry). It reads a plain directory file, named by the setting nwdir.file, one entry a line:
 *     TREE\Org\name = Layout[,password]
 * ('#' starts a comment). Full names are "NDS:\\" plus such a path; case is ignored.
 */
package com.novell.beans.NWDir;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;

public class NWDir
{
	String fullName;

	public void setFullName(String name)
	{
		fullName = name;
	}

	public NWEntry getEntry() throws IOException
	{
		Hashtable dir = read();
		String path = fullName.startsWith("NDS:\\\\") ? fullName.substring(6) : fullName;
		NWEntry entry = new NWEntry(dir, path);
		if (dir.get(path.toLowerCase()) == null && !entry.getEntries().hasMoreElements())
			throw new IOException("no such entry: " + fullName);
		return entry;
	}

	/** lower-case path -> String[]{path, layout, password or null} */
	static Hashtable read() throws IOException
	{
		Hashtable dir = new Hashtable();
		String file = System.getProperty("nwdir.file");
		if (file == null) throw new IOException("no directory file (nwdir.file)");
		BufferedReader in = new BufferedReader(new FileReader(file));
		try
		{
			for (String line; (line = in.readLine()) != null;)
			{
				int at = line.indexOf('=');
				if (line.trim().startsWith("#") || at < 0) continue;
				String path = line.substring(0, at).trim();
				String[] value = line.substring(at + 1).split(",", 2);
				dir.put(path.toLowerCase(), new String[] { path, value[0].trim(), value.length > 1 ? value[1].trim() : null });
			}
		}
		finally
		{
			in.close();
		}
		return dir;
	}
}
