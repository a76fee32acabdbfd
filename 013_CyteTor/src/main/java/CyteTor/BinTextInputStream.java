package CyteTor;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BinTextInputStream extends BufferedInputStream {
    protected Object lock;	// A lock
	
	/**
	* Reads are synchronized on the underlying stream.
    */
    public BinTextInputStream(InputStream in) {
		super(in);
		// Locks on the wrapped stream, so readers sharing that stream take turns, one readLine at
		// a time.
		lock = in;
    }    
	
    /**
	* As did the class InputStream, BufferedInputStream is provided
    * with a constructor for an alternative buffer length.
    */
    public BinTextInputStream(InputStream in, int size) {
		super(in, size);
		lock = in;
    }
    
    /**
     * This method reads a single line of text from the input stream.
     * It reads up until, but not including, the first CR, LF or CRLF
     * that it encounters, and returns the resulting line of text as 
     * a system string, or null if no bytes were read.
     */
    public String readLine() throws IOException {
		int len=0, i;
		boolean found=false;
		byte b = -1;
		byte tmp[] = new byte[len];
		synchronized (lock) {
			if (in == null) throw new IOException("Stream not opened");
			for (;;) {
				if (pos >= count) {
					if (read()==-1) {
						if (len > 0) break; // EOF after a partial line
						return null;
					}
					// read() refilled the buffer and also consumed one byte; stepping back lets
					// the scan below see that byte.
					pos--;
				}
	    
				i = pos;
				for (; i < count; i++) {
					b = buf[i];
					if (b == '\n' || b == '\r')  {  
						found = true;
						break;
					}
				}
				// Appends this chunk, so a line spanning several buffer fills grows tmp once per
				// fill.
				byte newTmp[] = new byte[len+i-pos];
				System.arraycopy(tmp, 0, newTmp, 0, len);
				tmp = newTmp;
				System.arraycopy(buf, pos, tmp, len, 								 								i-pos);
				len += i-pos;
				pos = i;
				if (found) { 
					pos++;
					if (b == '\r') {
						if (pos >= count) {
							// read() already consumed a LF; push back anything else
							int next = read();
							if ((next!=-1)&&(next!='\n')) pos--;
						}
						else if (buf[pos] == '\n') pos++;
					}				
					break; // Done
				}
			}
		} // Lock
	   
		// An empty line returns an empty string; only end of stream returns null. Bytes decode
		// with the platform default charset.
		if (found || len > 0) {
			return new String(tmp);
		}
	
		return null;
    }
}
