/*
 * Extends the byte-range token with an optional String that, while non-null, takes precedence for
 * every match, copy, size, parse and output method. set() switches back to byte mode by nulling
 * the string, and setString() switches to string mode by clearing the bytes, so exactly one form
 * is set at a time unless both are unset. When the string is null every call defers to the
 * HttpMethod byte-range implementation.
 */
package unnamed;

import java.io.IOException;

import javax.servlet.ServletOutputStream;

/**
 * Byte-range-backed header token that can also keep an optional owned string value.
 */
public class HeaderValue extends HttpMethod {

    /**
     * Non-null means the value came from setString or the constructor and overrides any inherited
     * byte range.
     */
    public String string;

    public HeaderValue() {
    }

    public HeaderValue(String string) {
        this.string = string;
    }

    public HeaderValue(byte[] bytes, int offset, int length) {
        super(bytes, offset, length);
    }

    public boolean matchesExact(String s) {
        return string == null ? super.matchesExact(s) : string.equals(s);
    }

    /**
     * Compares each byte against the string's chars, so a match needs chars equal to the byte
     * values; the length check comes first.
     */
    public boolean matchesBytes(byte[] buf, int offset, int len) {
        if (string != null) {
            String s = string;
            if (len != s.length()) {
                return false;
            }

            for (int i = 0; i < len; ++i) {
                if (buf[offset++] != s.charAt(i)) {
                    return false;
                }
            }
            return true;
        } else {
            return super.matchesBytes(buf, offset, len);
        }
    }

    public boolean matchesIgnoreCase(String s) {
        return string == null ? super.matchesIgnoreCase(s) : string
                .equalsIgnoreCase(s);
    }

    public boolean matchesBytesIgnoreCase(byte[] buf, int offset, int len) {
        if (string != null) {
            String s = string;
            if (len != s.length()) {
                return false;
            }

            for (int i = 0; i < len; ++i) {
                // Both sides go through the byte-based toLower, which masks the char to its low 8
                // bits before folding.
                if ((toLower(buf[offset++])) != (toLower(s.charAt(i)))) {
                    return false;
                }
            }
            return true;
        } else {
            return super.matchesBytesIgnoreCase(buf, offset, len);
        }
    }

    /**
     * In string mode, copies only the low byte of each char via the old String.getBytes(int, int,
     * byte[], int) form and returns the char count.
     */
    public int copyTo(byte[] dest, int offset) {
        if (string != null) {
            int len = string.length();
            string.getBytes(0, len, dest, offset);
            return len;
        }
        return super.copyTo(dest, offset);
    }

    public boolean isSet() {
        return string != null || super.isSet();
    }

    public int size() {
        return string == null ? super.size() : string.length();
    }

    public void clear() {
        super.clear();
        string = null;
    }

    public void set(byte[] bytes, int offset, int length) {
        super.set(bytes, offset, length);
        string = null;
    }

    /**
     * Clears the inherited bytes first so isSet, size and the matchers see only the new string.
     */
    public void setString(String s) {
        super.clear();
        string = s;
    }

    public boolean startsWith(String s) {
        return string == null ? super.startsWith(s) : string.startsWith(s);
    }

    /**
     * The string is parsed into the passed HttpDate, which keeps the parsed time, and its
     * millisecond value is returned.
     */
    public long parseDate(HttpDate date) throws IllegalArgumentException {
        if (string != null) {
            date.parseString(string);
            return date.getTime();
        }
        return super.parseDate(date);
    }

    public int parseInt() throws NumberFormatException {
        return string == null ? super.parseInt() : Integer.parseInt(string);
    }

    public String toString() {
        return string == null ? super.toString() : string;
    }

    public void writeTo(ServletOutputStream out) throws IOException {
        if (string != null) {
            out.print(string);
        } else {
            super.writeTo(out);
        }
    }
}
