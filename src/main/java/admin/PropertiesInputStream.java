/*
 * Presents a vector of String lines as one byte stream, giving out each line's characters followed
 * by the platform line separator, one character per read() call. The constructor loads the first
 * line, read() walks row and col through the vector, and the bulk read and skip methods are built
 * on read(). The closed flag is set once the last separator has been returned, on close(), or at
 * construction for a null or empty vector, and from then on every read returns -1.
 */
package admin;

import java.io.IOException;
import java.io.InputStream;

import util.vect.HalcVector;

public class PropertiesInputStream extends InputStream
{
	public HalcVector vector;
	public int  row;
	public int  col;
	public int  rowCount;
	public String currentLine;
	public int    currentLineLength;
	public String lineSeparator;
	public int    lineSeparatorLength;
	public boolean closed = false;

	/**
	 * currentLineLength counts the separator too: for a line "ab" and a one-character separator it
	 * is 3, so reads give 'a', 'b' and the separator, then move to the next row. Every element
	 * must be a String, or the cast throws.
	 */
	public PropertiesInputStream(HalcVector v)
	{

		if(v == null)
		{
			closed = true;
			return;
		}

		lineSeparator = System.getProperty("line.separator");
		lineSeparatorLength = lineSeparator.length();

		vector = v;
		rowCount=vector.size();
		row=0;
		col=0;
		if(rowCount <= 0)
		{
			closed = true;
			return;
		}
		currentLine = (String)vector.elementAt(row);
		currentLineLength = currentLine.length();
		currentLineLength += lineSeparatorLength;
	}


	public final int available()
		throws IOException
	{
		return 0;
	}

	public final void close()
		throws IOException
	{
		closed = true;
	}
	public final int getCurrentCol()
	{
		return col;
	}
	public final int getCurrentRow()
	{
		return row;
	}
	public final synchronized void mark(int readLimit)
	{
	}


	public final boolean markSupported()
	{
		return false;
	}

	public final int read()
		throws IOException
	{
		if(closed)
		{
			return -1;
		}
		if(col < currentLineLength)
		{
			if(col < (currentLineLength - lineSeparatorLength))
			{
				col++;
				return currentLine.charAt(col-1);
			}
			else
			{
				// shift is the position inside the separator: for a two-character separator and a
				// line of length 2, col 2 gives index 0 and col 3 gives index 1, after which the
				// row advances.
				int shift = col - (currentLineLength - lineSeparatorLength);
				char ch;
				ch = lineSeparator.charAt(shift);
				col++;
				if(col >= currentLineLength)
				{
					row++;
					if(row >= rowCount)
					{
						closed = true;
					}
					else
					{
						col = 0;
						currentLine = (String)vector.elementAt(row);
						currentLineLength = currentLine.length();
						currentLineLength += lineSeparatorLength;
					}
				}
				return ch;
			}
		}
		else
		{
			row++;
			if(row >= rowCount)
			{
				closed = true;
			}
			else
			{
				col = 0;
				currentLine = (String)vector.elementAt(row);
				currentLineLength = currentLine.length();
				currentLineLength += lineSeparatorLength;
			}
		}
		if(closed)
		{
			return -1;
		}
		if(col < (currentLineLength - lineSeparatorLength))
		{
			col++;
			return currentLine.charAt(col-1);
		}
		else
		{
			int shift = col - (currentLineLength - lineSeparatorLength);
			char ch;
			ch = lineSeparator.charAt(shift);
			col++;
			if(col >= currentLineLength)
			{
				row++;
				if(row >= rowCount)
				{
					closed = true;
				}
				else
				{
					col = 0;
					currentLine = (String)vector.elementAt(row);
					currentLineLength = currentLine.length();
					currentLineLength += lineSeparatorLength;
				}
			}
			return ch;
		}
	}


	public final int read(byte b[])
		throws IOException
	{
		return read(b, 0, b.length);
	}
	/**
	 * Each char is cast to byte, so only its low 8 bits are kept. Returns -1 only when nothing
	 * could be read; otherwise it returns the count read, which may be less than len once the
	 * stream ends.
	 */
	public final int read(byte b[], int off, int len)
		throws IOException
	{
		int ch, i;

		if (len <= 0)
		{
			return 0;
		}

		// the first byte is read outside the try block so its errors propagate
		ch = read();
		if (ch == -1)
		{
			return -1;
		}

		b[off] = (byte) ch;
		i = 1;
		try
		{
			for (; i < len; i++)
			{
				ch = read();
				if (ch == -1)
				{
					break;
				}
				if ( b != null )
					b[ off + i ] = (byte) ch;
			}
		}
		catch (IOException ee) {}
		return i;
	}


	public final synchronized void reset()
		throws IOException
	{
		throw new IOException("mark/reset not supported");
	}


	public final long skip(long n)
		throws IOException
	{
		// Chars are read and dropped one at a time until n are skipped or the stream ends.
		long skipped = 0;
		while (skipped < n && read() != -1)
		{
			skipped++;
		}
		return skipped;
	}
}
