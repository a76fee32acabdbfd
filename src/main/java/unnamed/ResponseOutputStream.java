package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.servlet.ServletOutputStream;

import servlet.http.AspServletResponse;
import servlet.http.HttpServer;

/**
 *
 * The ResponseOutputStream class implements a buffered output stream
 * to the servlet client.<p>
 *
 * When auto-flush is in effect, the first write of data that
 * makes the buffer size reach the threshold will cause the
 * buffer to be written to response.  Until that happens, no
 * writes will be done to response.<p>
 *
 * When auto-flush is not in effect, the response will only be
 * written to when flush() or finish() is called.<p>
 *
 *
 */
public class ResponseOutputStream extends ServletOutputStream
{
	/**
	 * Must be set by setSink before any flush that has buffered data.
	 */
	public HttpResponse sink;
	public ByteArrayOutputStream buffer;
	public boolean committed;	
	public AspServletResponse response;
	public boolean autoFlush=false;
	/**
	 * Only used when autoFlush is on; zero or less flushes after every byte.
	 */
	public int threshold;


	public ResponseOutputStream(AspServletResponse response)
	{		
		this.response=response;
	    committed=false;
	    buffer = new ByteArrayOutputStream(HttpServer.bufferSize);
	}

	public void close() throws IOException
	{
		finish();
	}

	/**
	 *	Finishes writing to the output buffer.
	 *  <p>
	 *  Forces the response headers to be written, and
	 *  ensures any buffered data is flushed.
	 */
	public void finish() throws IOException
	{
		// Content-Length is set only when everything still sits in the buffer, before headers go
		// out.
		if (!committed && buffer.size()>0) 
		{	
			response.setContentLength(buffer.size()); // this sets Content-Length.
		}	
		flush();
	}

	/**
	 *	Flushes any buffered data.
	 */
	public void flush() throws IOException
	{
		sendBuffered();
 			
	}

	private void sendBuffered() throws IOException
	{
		// headers are written only once, before the first data.
		if(!committed)
			response.writeHeaders();

		committed = true;

		if (buffer.size()>0)
		{
			byte[] data=buffer.toByteArray();
			sink.writeRange(data,0L,data.length);
			buffer.reset();
		}

		return;
	}

  /**
   * Return the size of the buffer.
   */
  public int bufferedSize() { return buffer.size(); }
  /**
   * Sets the output "sink" for me.
   */
  public void setSink( HttpResponse httpresponse ) { sink=httpresponse; }


	public boolean isCommitted() { return committed; }
	public void reset()          { discard(); }

	public void discard()
	{
		// Clears committed too, so headers would be written again on the next flush.
		buffer.reset();
		committed = false;
	}

	public void setAutoFlush(boolean af) { autoFlush = af; }
	public void setThreshold(int t) { threshold = t; }

	public void write(int b) throws IOException
	{
		buffer.write(b);

		if (autoFlush)
		{
			// Buffer size is checked after each byte, so a flush happens on the byte that reaches
			// the threshold.
			if (buffer.size()>=threshold)
				flush();
		}

		return;
	}
}
