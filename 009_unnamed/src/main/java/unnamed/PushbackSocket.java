/*
 * Socket whose input stream is wrapped once in a one-byte PushbackInputStream so callers can
 * unread a byte.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.net.Socket;

public class PushbackSocket
	extends Socket
	{
	public InputStream pushbackInput = null;
	public PushbackSocket()
		{
		super();
		}

	public InputStream getInputStream()
		throws IOException
		{
		// Caching the wrapper keeps unread bytes across calls.
		if( pushbackInput == null )
			pushbackInput = new PushbackInputStream(super.getInputStream(), 1 );
		return pushbackInput;
		}
	}
