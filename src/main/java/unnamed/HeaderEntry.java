/*
 * Represents one header line as a name plus a value stored as a string, an int or a date, with the
 * type field choosing which of the three is read and written. The name and string value are
 * HeaderValue byte ranges or strings, so parseLine can point into an input buffer without copying.
 * The setters each switch type, and the getters, toString, writeHeader and writeTo all branch on
 * that same type. getDate and getInt convert a string value on demand, while setDate and setInt
 * store the typed form directly.
 */
package unnamed;

import java.io.IOException;

import javax.servlet.ServletOutputStream;

/**
 * Mutable representation of one HTTP header line (name plus scalar/string/date value).
 */
public class HeaderEntry {

    public final HeaderValue name = new HeaderValue();
    public final HeaderValue value = new HeaderValue();
    public int intValue;
    public final HttpDate dateValue = new HttpDate(0L);
    /**
     * Decides which of value, intValue or dateValue is live; clear() resets only this and the two
     * ranges, so stale intValue or date data is ignored rather than erased.
     */
    public int type = TYPE_NONE;

    public static final int TYPE_NONE = 0;
    public static final int TYPE_STRING = 1;
    public static final int TYPE_INT = 2;
    public static final int TYPE_DATE = 3;

    public static final byte[] DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };

    /**
     * Writes "name: value\r\n" into buf starting at offset and returns the byte count; buf needs
     * room for the whole line. For example, name "Age" with setInt(305) writes "Age: 305\r\n", 3 +
     * 2 + 3 + 2 = 10 bytes.
     */
    public int writeHeader(byte[] buf, int offset) {
        int nameLen = name.copyTo(buf, offset);
        int i = offset + nameLen;
        buf[i++] = ':';
        buf[i++] = ' ';
        // TYPE_NONE falls through with no value, producing "name: " followed by the line end.
        switch (type) {
            case TYPE_STRING:
                i += value.copyTo(buf, i);
                break;
            case TYPE_INT:
                i += writeInt(intValue, buf, i);
                break;
            case TYPE_DATE:
                i += dateValue.writeDate(buf, i, HttpDate.FORMAT);
                break;
        }
        buf[i++] = '\r';
        buf[i++] = '\n';
        return i - offset;
    }

    /**
     * A string value is parsed into the shared dateValue each call, but type stays TYPE_STRING;
     * any other type, including TYPE_INT, throws.
     */
    public long getDate() throws IllegalArgumentException {
        switch (type) {
            case TYPE_STRING:
                return value.parseDate(dateValue);
            case TYPE_DATE:
                return dateValue.getTime();
        }
        throw new IllegalArgumentException("invalid date format");
    }

    public int getInt() throws NumberFormatException {
        switch (type) {
            case TYPE_STRING:
                return value.parseInt();
            case TYPE_INT:
                return intValue;
        }
        throw new NumberFormatException("invalid integer format");
    }

    public String getName() {
        return name.toString();
    }

    public String getValue() {
        switch (type) {
            case TYPE_STRING:
                return value.toString();
            case TYPE_INT:
                return String.valueOf(intValue);
            case TYPE_DATE:
                return dateValue.toString();
        }
        return null;
    }

    /**
     * Emits digits from the billions place down, suppressing zeros until the first nonzero digit,
     * and returns the number of bytes written.
     */
    private int writeInt(int value, byte[] buf, int offset) {
        int place = 1000000000;
        int len = 0;
        // Writes the decimal digits without leading zeros
        if (value == 0) {
            buf[offset] = DIGITS[0];
            return 1;
        }
        for (; place > 0; place /= 10) {
            int intPart = value / place;
            // Example for 305: places 1e9 through 1000 give 0 and are skipped, 100 gives 3, 10
            // gives 0 and is written because a digit already came, and 1 gives 5, returning 3.
            if (intPart != 0 || len > 0) {
                buf[offset + len++] = DIGITS[intPart];
            }
            value %= place;
        }
        return len;
    }

    public boolean nameEqualsIgnoreCase(String s) {
        return name.matchesIgnoreCase(s);
    }

    public boolean nameEqualsIgnoreCaseBytes(byte[] buf, int offset, int len) {
        return name.matchesBytesIgnoreCase(buf, offset, len);
    }

    /**
     * Expects buf[offset..offset+len) to hold "name: value"; the name ends at the first ':' or
     * space, and a newline met before that is rejected.
     */
    public void parseLine(byte[] buf, int offset, int len)
            throws IllegalArgumentException {
        int placeKeeper = offset;
        byte ch;
        while ((ch = buf[offset++]) != ':' && ch != ' ') {
            if (ch == '\n') {
                throw new IllegalArgumentException("invalid header format");
            }
        }
        setNameBytes(buf, placeKeeper, offset - placeKeeper - 1);
        // Spaces between the name and the colon are allowed, but anything else there means the
        // colon is missing.
        while (ch == ' ') {
            ch = buf[offset++];
        }
        if (ch != ':') {
            throw new IllegalArgumentException("invalid header format");
        }

        // Skips spaces after the colon; the loop stops one byte past the first value byte, hence
        // offset - 1 below.
        while ((ch = buf[offset++]) == ' ') {
        }
        // The value length is len minus the count of bytes before the value, so the value runs to
        // the end of the given line.
        setValueBytes(buf, offset - 1, len - (offset - placeKeeper - 1));
    }

    public void clear() {
        name.clear();
        value.clear();
        type = TYPE_NONE;
    }

    /**
     * Marks the entry as a date with the date cleared, unlike clear(), which makes the entry
     * untyped.
     */
    public void clearDate() {
        dateValue.clear();
        type = TYPE_DATE;
    }

    public void setDate(long value) {
        dateValue.setTime(value);
        type = TYPE_DATE;
    }

    public void setInt(int value) {
        intValue = value;
        type = TYPE_INT;
    }

    public void setName(String s) {
        name.setString(s);
    }

    public void setValue(String s) {
        value.setString(s);
        type = TYPE_STRING;
    }

    public void setNameBytes(byte[] buf, int offset, int len) {
        name.set(buf, offset, len);
    }

    public void setValueBytes(byte[] buf, int offset, int len) {
        value.set(buf, offset, len);
        type = TYPE_STRING;
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append(name.toString());
        buf.append(": ");
        switch (type) {
            case TYPE_STRING:
                buf.append(value.toString());
                break;
            case TYPE_INT:
                buf.append(intValue);
                break;
            case TYPE_DATE:
                buf.append(dateValue.toString());
                break;
        }
        return buf.toString();
    }

    /**
     * Unlike writeHeader, ends the line with println, and for TYPE_INT prints the number directly
     * instead of using writeInt.
     */
    public void writeTo(ServletOutputStream out) throws IOException {
        name.writeTo(out);
        out.print(": ");
        switch (type) {
            case TYPE_STRING:
                value.writeTo(out);
                out.println();
                break;
            case TYPE_INT:
                out.println(intValue);
                break;
            case TYPE_DATE:
                dateValue.writeTo(out);
                out.println();
                break;
            default:
                out.println();
        }
    }
}
