/*
 * Stand-in for the entry list of Novell's NDS directory bean; see NWDir.
 */
package com.novell.beans.NWDir;

import java.util.Enumeration;
import java.util.Iterator;

public class NWEntries implements Enumeration
{
	Iterator entries;

	NWEntries(Iterator entries)
	{
		this.entries = entries;
	}

	public boolean hasMoreElements()
	{
		return entries.hasNext();
	}

	public Object nextElement()
	{
		return entries.next();
	}
}
