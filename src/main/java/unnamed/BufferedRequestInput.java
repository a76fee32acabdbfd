/*
 * Presents an InputStream as a ServletInputStream that reads through a byte buffer and stops at a
 * byte limit. fill() loads the buffer, asking the source for no more than the bytes left before
 * contentLimit. read, readLine and skip then consume from the buffer, advancing bufferPos and
 * bytesRead together, and return -1 (skip returns 0) once bytesRead reaches the limit.
 * setContentLength sets the limit relative to bytes already read, resetCounters lifts it, and
 * close() skips whatever is left of a declared body.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletInputStream;

public class BufferedRequestInput extends ServletInputStream
{

	public byte buffer[];
	public int bufferEnd;
	public int bufferPos;
	public InputStream source;
	public int contentLength;
	/**
	 * Value of bytesRead at which reading stops; Integer.MAX_VALUE while no length is set.
	 */
	public int contentLimit;
	public int bytesRead;

	public BufferedRequestInput(int bufferLength, InputStream source) {
		this.buffer = new byte[bufferLength];
		this.source = source;
		resetCounters();
	}

	public BufferedRequestInput(InputStream source) {
		this(4096,source);
	}

    public int available()
	throws IOException
    {
    	// Buffered plus source-ready bytes, capped by what is left before the limit: 100 buffered,
    	// 0 ready and 30 left gives 30.
    	return Math.min(bufferEnd - bufferPos + source.available(), contentLimit - bytesRead);
    }

    public void close()
	throws IOException
    {
    	drainContent();
    }

    private static int copyLine(byte source[], int off, byte dest[], int destOff, int len)
    {
        int i = off;
        // Stops after the first newline (byte 10), which is copied too, or after len bytes: for
        // "ab\ncd" and len 5 it copies 3 bytes and returns 3.
        for(; len-- > 0 && source[i++] != 10;);
        System.arraycopy(source, off, dest, destOff, i - off);
        return i - off;
    }

    public void fill()
        throws IOException
    {
        int i = Math.min(buffer.length, contentLimit - bytesRead);
        if(i > 0)
        {
            int j = source.read(buffer, 0, i);
            // On end of stream the positions stay as they were, so callers re-check bufferPos
            // against bufferEnd to detect exhaustion.
            if(j > 0)
            {
                bufferPos = 0;
                bufferEnd = j;
            }
        }
    }

    public void drainContent()
        throws IOException
    {
        if(contentLength != -1)
        {
            // With a limit of 100 and 40 bytes read, this skips the remaining 60; a skip that
            // makes no progress means the source ended before the declared length.
            for(int i = contentLimit - bytesRead; i > 0;)
            {
                int j = (int)skip(i);
                if(j == 0)
                    throw new IOException("invalid content length");
                i -= j;
            }

        }
    }

    public int getContentLength()
    {
        return contentLength;
    }

    public int getBytesRead()
    {
        return bytesRead;
    }

    public void setSourceStream(InputStream is)
        throws IOException
    {
        source = is;
    }

    public void resetCounters()
    {
        contentLength = -1;
        contentLimit = 0x7fffffff;
        bytesRead = 0;
        bufferPos = bufferEnd = 0;
    }

    public int read()
        throws IOException
    {
        if(bytesRead >= contentLimit)
            return -1;
        if(bufferPos >= bufferEnd)
        {
            fill();
            if(bufferPos >= bufferEnd)
                return -1;
        }
        bytesRead++;
        // Masking yields 0..255, so a 0xFF byte is not mistaken for the -1 end marker.
        return buffer[bufferPos++] & 0xff;
    }

    public int read(byte b[], int off, int len)
        throws IOException
    {
        if(bytesRead >= contentLimit)
            return -1;
        int i = bufferEnd - bufferPos;
        if(i <= 0)
        {
            fill();
            i = bufferEnd - bufferPos;
            if(i <= 0)
                return -1;
        }
        if(i < len)
            len = i;
        System.arraycopy(buffer, bufferPos, b, off, len);
        bufferPos += len;
        bytesRead += len;
        return len;
    }

    public int readLine(byte dest[], int off, int len)
        throws IOException
    {
        if(bytesRead >= contentLimit)
            return -1;
        int l = 0;
        int j = len;
        int i = bufferEnd - bufferPos;
        if(i <= 0)
        {
            fill();
            i = bufferEnd - bufferPos;
            if(i <= 0)
                return -1;
        }
        int k;
        if(i < len)
            k = i;
        else
            k = len;
        l = copyLine(buffer, bufferPos, dest, off, k);
        bufferPos += l;
        bytesRead += l;
        j -= l;
        int total = l;
        if(total == 0)
            return -1;
        // keep reading until the line ends or the destination is full
        for(; j > 0 && dest[(off + total) - 1] != 10; j -= l, total += l)
        {
            // Reached only after the previous copy emptied the buffer without finding a newline;
            // e.g. a 10-byte dest with "GET /\r" buffered and "\nrest" fetched next returns 7
            // bytes ending in the newline.
            fill();
            k = bufferEnd - bufferPos;
            if(k <= 0)
                return total;
            if(k >= j)
                k = j;
            l = copyLine(buffer, bufferPos, dest, off + total, k);
            bufferPos += l;
            bytesRead += l;
        }

        return total;
    }

    public void releaseSource()
    {
        source = null;
    }

    public void setContentLength(int len)
    {
        if(len < 0)
        {
            throw new IllegalArgumentException("invalid content length");
        } else
        {
            contentLength = len;
            // Guards against int overflow: with 200 bytes read, len 1000 sets the limit at 1200;
            // if bytesRead + len would pass Integer.MAX_VALUE, the previous limit is kept.
            if(0x7fffffff - bytesRead > len)
                contentLimit = bytesRead + len;
            return;
        }
    }

    public long skip(long len)
        throws IOException
    {
        if(bytesRead >= contentLimit)
            return 0L;
        long l;
        for(l = len; l > 0L;)
        {
            int i = bufferEnd - bufferPos;
            if(i <= 0)
            {
                fill();
                i = bufferEnd - bufferPos;
                if(i <= 0)
                    return len - l;
            }
            if(l < (long)i)
                i = (int)l;
            l -= i;
            bufferPos += i;
            bytesRead += i;
        }

        return len;
    }

}
