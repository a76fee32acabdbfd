package unnamed;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Enumerates the header names of a HeaderTable in their order.
 */
public class MimeHeadersEnumerator implements Enumeration
{
	public HeaderTable table;
	public int index = 0;

	public MimeHeadersEnumerator(HeaderTable table)
	{
		this.table = table;
	}

	public boolean hasMoreElements()
	{
		return index < table.size();
	}

	public Object nextElement()
	{
		if (index >= table.size()) throw new NoSuchElementException();
		return table.getNameAt(index++);
	}
}
