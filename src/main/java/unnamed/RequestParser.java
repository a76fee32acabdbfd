/*
 * Helpers for HTTP request data: rebuilding the request URL, and decoding form-encoded text into
 * an OrderedHashtable that maps each name to a String array of its values. readBody reads the body
 * bytes and passes them as text to parseQueryString, which splits on '&' and '=' and decodes each
 * side with urlDecode.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.StringTokenizer;

import servlet.http.AspServletRequest;

public class RequestParser 
{
	/**
	 * Shared table that readBody returns whenever the body read fails, so every failure returns
	 * the same instance.
	 */
	public static OrderedHashtable emptyParams = new OrderedHashtable();
		
	public static StringBuffer buildRequestUrl( AspServletRequest req )
	{
	    StringBuffer ret = new StringBuffer();
	    
		String scheme = req.getScheme();
		int port = req.getServerPort();
		String urlPath = req.getServletPath();
		String pathInfo = req.getPathInfo();
	
		ret.append(scheme);         // http, https
		ret.append("://");
		ret.append(req.getServerName());
		if ((scheme.equals("http") && (port != 80))
			|| (scheme.equals("https") && (port != 443))) {
			ret.append(':');
			ret.append(req.getServerPort());
		}

		if (urlPath!=null) {
			ret.append(urlPath);
		}
		if (pathInfo!=null) {
			ret.append(pathInfo);
		}
	    
		return ret;
	}
	
	private static String urlDecode( String rawValue, StringBuffer sb_prealloc )
	{
		sb_prealloc.setLength(0);
		for ( int i=0; i<rawValue.length(); i++ ) {
			char c = rawValue.charAt(i);
			switch( c ) {
			  	case '+': sb_prealloc.append(' '); break;
			  	case '%':
					// Integer.parseInt accepts a leading sign, so the first-digit check below
					// makes "%+5" fail instead of decoding as 5. Every parse failure becomes an
					// IllegalArgumentException.
					try {
						// Each %XX gives one char from two hex digits, e.g. "%41" gives 'A'. Fewer
						// than two characters after '%' throws IllegalArgumentException.
						if (Character.digit(rawValue.charAt(i+1),16) < 0) throw new NumberFormatException();
						sb_prealloc.append((char) Integer.parseInt(rawValue.substring(i+1,i+3),16));
						i+=2;
					} catch (NumberFormatException nfe) {
						throw new IllegalArgumentException();
					} catch (StringIndexOutOfBoundsException sioobe) {
						throw new IllegalArgumentException();
					}
					break;
			  	default:
			  		sb_prealloc.append(c);
			}
		}
		return sb_prealloc.toString();    
	}
	
	public static OrderedHashtable parseQueryString( String query )
	{
		if( query==null ) throw new IllegalArgumentException();
		
		OrderedHashtable       params = new OrderedHashtable();
		StringBuffer      sb_prealloc = new StringBuffer();
		// StringTokenizer drops empty tokens, so "a=1&&b=2" yields two pairs. Each pair is split
		// at its first '=', so "a=b=c" gives name "a" and value "b=c"; a pair with no '=' throws.
		StringTokenizer st = new StringTokenizer( query, "&" );
		while( st.hasMoreTokens() )
		{
			String name;
			String value;
			String pair = st.nextToken();
			int pos = pair.indexOf('=');
			if( pos==-1 ) throw new IllegalArgumentException();

			name = urlDecode( pair.substring( 0, pos ), sb_prealloc);
			value = urlDecode( pair.substring( pos+1, pair.length() ), sb_prealloc);
			// A repeated name grows its array by one and keeps arrival order: "a=1&a=2" maps a to
			// {"1","2"}.
			if( params.containsKey(name) )
			{
				String oldValues[] = (String[]) params.get(name);
				String newValues[] = new String[oldValues.length + 1];
				for( int i=0; i<oldValues.length; i++ ) 
				{
					newValues[i] = oldValues[i];
				}
				newValues[oldValues.length] = value;
				params.put( name, newValues );
			}
			else
			{
				String newValues[] = new String[1];
				newValues[0] = value;
				params.put( name, newValues );
			}
		}
		return params;
	}
	
	public static OrderedHashtable readBody(int length, RequestInputStream in )
	{
        int offset = 0;
        byte[] result = null;

		if (length <= 0) { return null; }
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] chunk = new byte[Math.min(length, 4096)];
        	// Reads in chunks of at most 4096 bytes until exactly length bytes have arrived. A
        	// read that returns zero or end of stream first counts as a failure.
        	do {
				int count = ((InputStream) in).read(chunk, 0, Math.min(chunk.length, length-offset));
				if (count <= 0) {
					throw new IOException("short read");
				}
				body.write(chunk, 0, count);
				offset += count;
		    } while (length - offset > 0);
			result = body.toByteArray();
		} catch (IOException e) {
			return emptyParams;
		}

		// This String constructor sets each char to its byte with a zero high byte, so each byte
		// becomes one char before decoding.
		return parseQueryString(new String(result, 0, 0, length));
	}

}
