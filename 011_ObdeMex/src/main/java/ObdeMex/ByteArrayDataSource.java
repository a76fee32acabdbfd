/*
 * Wraps bytes held in memory as a read-only JavaBeans Activation DataSource with a fixed content
 * type, filled from a stream, a string or an array.
 */
package ObdeMex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import javax.activation.DataSource;

//Internal helper class for handling byte array to DataSource
class ByteArrayDataSource implements DataSource
{

	private byte			data[];
	private String			type;

	/**
	 * Reads the stream one byte at a time to its end and does not close it; on an IOException data
	 * stays null, so every later getInputStream call fails.
	 */
	ByteArrayDataSource(InputStream is, String type)
	{
		this.type = type;
		try
		{
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			int ch;
			while ((ch = is.read()) != -1)
				os.write(ch);

			data = os.toByteArray();
			return;
		}
		catch (IOException ioex)
		{
			return;
		}
	}

	ByteArrayDataSource(String data, String type)
	{
		try
		{
			this.data = data.getBytes("iso-8859-1");

		}
		catch (UnsupportedEncodingException ex)
		{};

		this.type = type;
	}

	ByteArrayDataSource(byte[] data, String type)
	{
		// Keeps the caller's array itself, so later edits to it show in each new stream.
		this.data = data;
		this.type = type;
	}

	public String getContentType()
	{
		return type;
	}

	public InputStream getInputStream() throws IOException
	{
		if (data == null)
			throw new IOException("no data");

		return new ByteArrayInputStream(data);
	}

	public String getName()
	{
		return "dummy";
	}

	public OutputStream getOutputStream() throws IOException
	{
		throw new IOException("cannot do this");
	}
}



/**
 * end of class ByteArrayDataSource
 **/
