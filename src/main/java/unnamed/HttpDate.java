package unnamed;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.ServletOutputStream;

/**
 * A header date value: a time in milliseconds, written and parsed in the HTTP date format.
 */
public class HttpDate
{
	public static final String FORMAT = "EEE, dd MMM yyyy HH:mm:ss 'GMT'";

	public long time;

	public HttpDate(long time)
	{
		this.time = time;
	}

	private static SimpleDateFormat formatter(String pattern)
	{
		SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		return f;
	}

	public long getTime()
	{
		return time;
	}

	public void setTime(long time)
	{
		this.time = time;
	}

	public void clear()
	{
		time = 0L;
	}

	public void parseString(String text) throws IllegalArgumentException
	{
		try {
			time = formatter(FORMAT).parse(text.trim()).getTime();
		} catch (ParseException e) {
			throw new IllegalArgumentException("invalid date format");
		}
	}

	public void parse(byte[] bytes, int offset, int length) throws IllegalArgumentException
	{
		parseString(new String(bytes, 0, offset, length));
	}

	/** Writes the date into buf in the given format and returns the byte count. */
	public int writeDate(byte[] buf, int offset, String format)
	{
		String formatted = formatter(format).format(new Date(time));
		formatted.getBytes(0, formatted.length(), buf, offset);
		return formatted.length();
	}

	public String toString()
	{
		return formatter(FORMAT).format(new Date(time));
	}

	public void writeTo(ServletOutputStream out) throws IOException
	{
		out.print(toString());
	}
}
