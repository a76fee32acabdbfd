/*
 * Views a slice of a shared byte array as a token, by holding the array, offset and length without
 * copying, and offers exact, prefix and case-insensitive comparison, parsing, copying and output
 * over that slice. A null bytes field means unset: matchers return false, size is zero, copy and
 * write do nothing, and parseDate throws. The caller's array must stay unchanged while the token
 * is used, since every method reads through it directly.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Case-insensitive comparator/parser for HTTP tokens represented as byte ranges.
 */
public class HttpMethod extends HttpChars {

    public byte[] bytes;
    public int offset;
    public int length;

    public HttpMethod() {
    }

    public HttpMethod(byte[] bytes, int offset, int length) {
        super();
        set(bytes, offset, length);
    }

    public boolean matchesExact(String s) {
        byte[] bytes = this.bytes;
        // Lengths are compared before any byte, so a mismatch is rejected without scanning.
        int length = this.length;
        if (bytes == null || length != s.length()) {
            return false;
        }

        int offset = this.offset;
        for (int i = 0; i < length; ++i) {
            // Each byte is compared with a char, so only values 0 to 127 can match, since bytes
            // are signed and chars are not.
            if (bytes[offset++] != s.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    public boolean matchesBytes(byte[] bytes, int offset, int length) {
        byte[] mine = this.bytes;
        if (mine == null || length != this.length) {
            return false;
        }
        int myOffset = this.offset;
        while (--length >= 0) {
            if (bytes[offset++] != mine[myOffset++]) {
                return false;
            }
        }
        return true;
    }

    public boolean matchesIgnoreCase(String s) {
        byte[] bytes = this.bytes;
        int length = this.length;
        if (bytes == null || length != s.length()) {
            return false;
        }

        int offset = this.offset;
        for (int i = 0; i < length; ++i) {
            // The char is cast to byte before folding, so chars above 255 lose their high bits.
            if (toLower(bytes[offset++]) != toLower((byte) s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public boolean matchesBytesIgnoreCase(byte[] bytes, int offset, int length) {
        byte[] mine = this.bytes;
        if (mine == null || length != this.length) {
            return false;
        }
        int myOffset = this.offset;
        while (--length >= 0) {
            if (toLower(bytes[offset++]) != toLower(mine[myOffset++])) {
                return false;
            }
        }
        return true;
    }

    public byte[] getBytes() {
        return bytes;
    }

    /**
     * Copies nothing when unset and then returns zero; the caller adds the result to its write
     * position.
     */
    public int copyTo(byte[] dest, int destOffset) {
        if (bytes != null) {
            System.arraycopy(bytes, offset, dest, destOffset, length);
        }
        // size() reports zero when unset, so the returned count always matches what was copied.
        return size();
    }

    public int getLength() {
        return length;
    }

    public int getOffset() {
        return offset;
    }

    /**
     * Case-sensitive prefix test; a prefix longer than the token fails early, and an empty prefix
     * matches any set token.
     */
    public boolean startsWith(String s) {
        byte[] bytes = this.bytes;
        int length = s.length();
        if (bytes == null || length > this.length) {
            return false;
        }
        int offset = this.offset;
        for (int i = 0; i < length; ++i) {
            if (bytes[offset++] != s.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    public long parseDate(HttpDate date) throws IllegalArgumentException {
        if (bytes != null) {
            date.parse(bytes, offset, length);
            return date.getTime();
        }
        throw new IllegalArgumentException("invalid date format");
    }

    public int parseInt() throws NumberFormatException {
        // Delegates to parseDecimal, which throws when bytes is null or the length is not
        // positive, so an unset token fails to parse.
        return parseDecimal(bytes, offset, length);
    }

    public String toString() {
        // Uses the String(byte[], hibyte, offset, count) form with high byte 0, mapping each byte
        // to the char of the same low 8 bits.
        return bytes == null ? null : new String(bytes, 0, offset, length);
    }

    public void writeTo(OutputStream out) throws IOException {
        if (bytes != null) {
            out.write(bytes, offset, length);
        }
    }

    public boolean isSet() {
        return bytes != null;
    }

    public int size() {
        return bytes == null ? 0 : length;
    }

    /**
     * Only the array is dropped; offset and length keep their old values, but isSet, size and
     * every matcher check bytes first.
     */
    public void clear() {
        bytes = null;
    }

    public void set(byte[] bytes, int offset, int length) {
        this.bytes = bytes;
        this.offset = offset;
        this.length = length;
    }

}
