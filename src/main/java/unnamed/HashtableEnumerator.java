/*
 * Walks an OrderedHashtable's node chain from its head, one node per nextElement call. Each call
 * yields either the node's value or whatever the table maps that value to, depending on
 * returnKeys.
 */
package unnamed;

import java.util.Enumeration;
import java.util.NoSuchElementException;

public class HashtableEnumerator implements Enumeration
{
	public boolean returnKeys;
	public OrderedHashtable map;
	public Node entry;
	
	public HashtableEnumerator( OrderedHashtable table, boolean keys )
	{
		map = table;
		returnKeys = keys;
		entry = table.head;
	}

	public boolean hasMoreElements()
	{
		return ( entry != null );
	}

	public Object nextElement()
	{
		Node currentEntry;

		if ( entry == null )
		{ throw new NoSuchElementException("TableEnumerator"); }
		currentEntry = entry;
		entry = entry.next;
		return ( returnKeys ? currentEntry.value : map.get(currentEntry.value) );
	}
}
