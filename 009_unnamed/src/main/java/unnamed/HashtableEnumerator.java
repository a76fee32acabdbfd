/*
 * Enumerates the keys or values of a chained hash table, chosen by returnKeys, by scanning buckets
 * from the last index down to zero and walking each bucket's next links. hasMoreElements and
 * nextElement share the index and nextEntry cursor, so either may be called first.
 */
package unnamed;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * An enumeration defined by a Hashtable.
 */
public class HashtableEnumerator implements Enumeration {
    public HashEntry table[];
    public HashEntry nextEntry;
    public int index;
    public boolean returnKeys;

    public HashtableEnumerator(HashEntry table[], boolean returnKeys) {
	this.table = table;
	this.returnKeys = returnKeys;
	index = table.length;
    }

    /**
     * Returns true if there are more elements to be found.
     */
    public boolean hasMoreElements() {
	if (nextEntry != null)
	    return true;
	// Moves index past each empty bucket and caches the first entry of the next bucket in
	// nextEntry, which nextElement then consumes.
	while (index-- > 0)
	    if ((nextEntry = table[index]) != null)
		return true;
	return false;
    }

    /**
     * Returns the next element.
     */
    public Object nextElement() {
	if (nextEntry == null)
	    while (index-- > 0 && (nextEntry = table[index]) == null) {}
	if (nextEntry != null) {
	    HashEntry entry = nextEntry;
	    nextEntry = entry.next;
	    return returnKeys ? ((Object)entry.key) : ((Object)entry.value);
	}
	throw new NoSuchElementException("HashtableEnumerator");
    }
}
