package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.servlet.ServletInputStream;

/**
	The RequestInputStream class is used to represent the POST data read
    from an input stream.
*/
public class RequestInputStream extends ServletInputStream
{
	public HttpResponse source;
	/**
	 * Stays null until load succeeds; read then retries the load.
	 */
	public ByteArrayInputStream stream = null;
	public byte[]  data;

	public RequestInputStream()
	{

	}

	private synchronized void load() throws IOException
	{
		// we need to read in the body of the request.
		data=source.getBody();


		// set up ourdata member...
		stream = new ByteArrayInputStream(data);

	}

	public void setSource(HttpResponse httpresponse)
	{
		source=httpresponse;
		try
		{
			// A failed load is ignored here and retried on the first read.
			this.load();
		}
		catch (IOException ioe)
		{
			// no load i guess till later.

		}
	}


	/**
	 * Get the next byte from the input stream.
	 * @returns Next byte in input stream as an integer, or -1 to indicate the
	 * end of the stream.
	 */
	public int read() throws IOException
	{
		if (stream==null)
			this.load();

		// Returns the next body byte, or -1 at the end of the body.
		return stream.read();
	}
}
