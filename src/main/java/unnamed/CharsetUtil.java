/*
 * Static helpers that turn strings into bytes and back with the platform default charset, and read
 * the charset name out of a Content-Type value.
 */
package unnamed;

public class CharsetUtil {
	public final static String CHARSET_PREFIX = "charset=";

	public static byte[] toBytes(String value) {
		try {
			return value.getBytes();
		} catch (NoSuchMethodError e) {
			return null;
		}
	}

	/**
	 * Takes the text after the first "charset=" up to any ';', untrimmed and case-sensitive:
	 * "text/html; charset=UTF-8; x" gives "UTF-8". Null or no match gives ISO-8859-1.
	 */
	public static String getCharset(String contentType) {
		if (contentType != null && contentType.indexOf(CHARSET_PREFIX) != -1) {
			String result = contentType.substring(
				contentType.indexOf(CHARSET_PREFIX) + CHARSET_PREFIX.length()
			);

			int semiColonPosition = result.indexOf(";");
			return ( semiColonPosition > -1 ? result.substring(0, semiColonPosition) : result );
		} else {
			return "ISO-8859-1";
		}
	}

	public static String toText(byte[] data) {
		try {
			return new String(data);
		} catch (NoSuchMethodError e) {
			return null;
		}
	}
}
