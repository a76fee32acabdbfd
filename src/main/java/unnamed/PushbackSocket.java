package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.net.Socket;

/**
 * PushbackSocket is a TCP socket connection. It overrides the getInputStream method to a
 * return a PushbackInputStream. 
  */

public class PushbackSocket extends Socket
{
        /**
         * Created on first use and reused afterwards, so bytes pushed back stay visible to later
         * readers.
         */
        public InputStream pushbackStream=null;
		
	public InputStream getInputStream() throws IOException 
	{
		// Room for one byte, enough to peek at a single byte and unread it.
		if ( pushbackStream==null ) pushbackStream = new PushbackInputStream(super.getInputStream(), 1);
		return pushbackStream;
	}
}
