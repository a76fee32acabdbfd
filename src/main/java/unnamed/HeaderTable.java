/*
 * Keeps headers in an array of HeaderEntry objects, of which the first count are live. Lookups
 * scan them in order and take the first name match, so addHeader can store duplicates while
 * setHeader and the typed setters update the first match or append. Entries past count are kept
 * for reuse: clear and removeHeader leave them in the array and addEntry hands them out again.
 * readHeaders fills the table from a stream; writeTo and writeHeaders serialize it.
 */
package unnamed;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.ServletInputStream;
import javax.servlet.ServletOutputStream;

public class HeaderTable
{
	/**
	 * Scratch line buffer for readHeaders, used only while the table is empty.
	 */
	public byte buffer[];

	public int count;

	public HeaderEntry entries[];

	public HeaderTable()
	{
		this(512);
	}

	public HeaderTable(int bufferSize)
	{

		entries = new HeaderEntry[8];
		buffer = new byte[bufferSize];
	}

	public void addHeader(String name, String val)
	{
		HeaderEntry entry = addEntry();
		entry.setName(name);
		entry.setValue(val);
	}


	public void clear()
	{
		for(int i = 0; i < count; i++)
			entries[i].clear();

		count = 0;
	}

	public boolean containsHeader(String name)
	{
		return findEntry(name) != null;
	}

	public void dump(PrintStream out)
	{
		for(int i = 0; i < count; i++)
			out.println(entries[i]);

	}

	public HeaderEntry findEntry(String name)
	{
		for(int i = 0; i < count; i++)
			if(entries[i].nameEqualsIgnoreCase(name))
				return entries[i];

		return null;
	}

	public int writeTo(byte buf[], int offset)
	{
		int start = offset;
		for(int i = 0; i < count; i++)
			offset += entries[i].writeHeader(buf, offset);
		return offset - start;
	}

	public long getLongHeader(String key)
		throws IllegalArgumentException
	{
		HeaderEntry headerentry = findEntry(key);
		return headerentry == null ? -1L : headerentry.getDate();
	}

	public HeaderEntry getEntryAt(int idx)
	{
		return idx >= 0 && idx < count ? entries[idx] : null;
	}

	public int countHeaders(String name)
	{
		int j = 0;
		for(int i = 0; i < count; i++)
			if(entries[i].nameEqualsIgnoreCase(name))
				j++;

		return j;
	}

	public String getValueAt(int idx)
	{
		return idx >= 0 && idx < count ? entries[idx].getValue() : null;
	}

	public String getHeaderValue(String name)
	{
		HeaderEntry headerentry = findEntry(name);
		return headerentry == null ? null : headerentry.getValue();
	}

	public String getNameAt(int idx)
	{
		return idx >= 0 && idx < count ? entries[idx].getName() : null;
	}

	public String[] getHeaderValues(String name)
	{
		Vector vector = new Vector();
		for(int i = 0; i < count; i++)
			if(entries[i].nameEqualsIgnoreCase(name))
				vector.addElement(entries[i].getValue());

		// Returns null, not an empty array, when no entry matches.
		String strings[] = null;
		if(vector.size() > 0)
		{
			strings = new String[vector.size()];
			for(int j = 0; j < strings.length; j++)
				strings[j] = (String)vector.elementAt(j);

		}
		return strings;
	}

	public int getIntHeader(String name)
		throws NumberFormatException
	{
		HeaderEntry headerentry = findEntry(name);
		return headerentry == null ? -1 : headerentry.getInt();
	}

	public Enumeration getNames()
	{
		return new MimeHeadersEnumerator(this);
	}

	public void clearHeader(String key)
	{
		getOrCreateEntry(key).clearDate();
	}

	public void setIntHeader(String name, int value)
	{
		getOrCreateEntry(name).setInt(value);
	}

	public void setLongHeader(String key, long value)
	{
		getOrCreateEntry(key).setDate(value);
	}

	public HeaderEntry addEntry()
	{
		int j = entries.length;
		if(count >= j)
		{
			// count equals the array length here, so the array doubles, e.g. from 8 slots to 16.
			HeaderEntry grown[] = new HeaderEntry[count * 2];
			System.arraycopy(entries, 0, grown, 0, j);
			entries = grown;
		}
		HeaderEntry headerentry;
		if((headerentry = entries[count]) == null)
			entries[count] = headerentry = new HeaderEntry();
		count++;
		return headerentry;
	}

	public HeaderEntry getOrCreateEntry(String name)
	{
		HeaderEntry headerentry = findEntry(name);
		if(headerentry == null)
		{
			headerentry = addEntry();
			headerentry.setName(name);
		}
		return headerentry;
	}

	public void setHeader(String name, String value)
	{
		getOrCreateEntry(name).setValue(value);
	}

	public void readHeaders(ServletInputStream in)
		throws IOException
	{
		byte buf[];
		if(count == 0)
			buf = buffer;
		else
			buf = new byte[buffer.length];
		int k = 0;
		int i = 0;
		do
		{
			i = k;
			do
			{
				int j = buf.length - k;
				if(j > 0)
				{
					// Lines are stored one after another in buf; k marks the end of the data and i
					// the current line's start.
					j = in.readLine(buf, k, j);
					if(j == -1)
						throw new IOException("Connection reset.");
				}
				k += j;
				if(j == 0 || buf[k - 1] == 10)
					break;
				// The line filled the rest of buf without a newline, so buf doubles and reading
				// continues into the new space.
				byte grown[] = new byte[buf.length * 2];
				System.arraycopy(buf, 0, grown, 0, buf.length);
				buf = grown;
			} while(true);
			// Strips the newline and a preceding carriage return: "Host: x\r\n" at i 0 leaves k at
			// 7, while "\r\n" leaves k equal to i, which ends the loop.
			if(--k > i && buf[k - 1] == '\r')
				k--;
			// an empty line ends the headers
			if(k == i)
				break;
			addEntry().parseLine(buf, i, k - i);
		} while(true);
	}

	public String removeHeader(String tag)
	{
		for(int i = 0; i < count; i++)
			if(entries[i].nameEqualsIgnoreCase(tag))
			{
				HeaderEntry current = entries[i];
				String s1 = current.getValue();
				current.clear();
				// The last live entry moves into the freed slot, so header order changes, and the
				// cleared entry is parked just past count. Only the first match is removed.
				entries[i] = entries[--count];
				entries[count] = current;
				return s1;
			}

		return null;
	}

	public int size()
	{
		return count;
	}

	public String toString()
	{
		StringBuffer s = new StringBuffer();
		s.append("{");
		for(int i = 0; i < count; i++)
		{
			s.append("{");
			s.append(entries[i].toString());
			s.append("}");
			if(i < count - 1)
				s.append(",");
		}

		s.append("}");
		return s.toString();
	}

	public void writeHeaders(ServletOutputStream servletoutputstream)
		throws IOException
	{
		for(int i = 0; i < count; i++)
			entries[i].writeTo(servletoutputstream);

		// println adds the blank line that ends the header block.
		servletoutputstream.println();
	}

}
