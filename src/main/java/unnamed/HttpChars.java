/*
 * Builds 256-entry lookup tables once in a static initializer and exposes byte classification,
 * ASCII case folding and unsigned decimal parsing over them. Every lookup masks its argument with
 * 0xff, so negative Java bytes index the upper half of a table instead of throwing. Only ASCII
 * letters, digits and a few whitespace controls are classified.
 */
package unnamed;

/**
 * Utility helpers for token classification, case folding, and decimal parsing.
 */
public class HttpChars {

    public static final byte[] toUpperMap = new byte[256];
    public static final byte[] toLowerMap = new byte[256];

    public static final boolean[] alpha = new boolean[256];
    public static final boolean[] upper = new boolean[256];
    public static final boolean[] lower = new boolean[256];
    public static final boolean[] space = new boolean[256];
    public static final boolean[] digit = new boolean[256];

    // Case lookup tables and character classes for HTTP token parsing.
    static {
        // Starts both case maps as identity so non-letters fold to themselves.
        for (int i = 0; i < 256; ++i) {
            toUpperMap[i] = (byte) i;
            toLowerMap[i] = (byte) i;
        }

        // Pairs each lowercase letter with its uppercase form, e.g. 'a' (97) with 'A' (65),
        // filling both maps and the class tables in one pass.
        for (int i = 'a'; i <= 'z'; ++i) {
            int up = i + 'A' - 'a';
            toUpperMap[i] = (byte) up;
            toLowerMap[up] = (byte) i;
            alpha[i] = true;
            alpha[up] = true;
            lower[i] = true;
            upper[up] = true;
        }

        // Besides space, the whitespace class includes tab, CR, LF, form feed and backspace.
        space[' '] = true;
        space['\t'] = true;
        space['\r'] = true;
        space['\n'] = true;
        space['\f'] = true;
        space['\b'] = true;

        for (int i = '0'; i <= '9'; ++i) {
            digit[i] = true;
        }
    }

    public static boolean isAlpha(int ch) {
        return alpha[ch & 0xff];
    }

    public static boolean isDigit(int ch) {
        return digit[ch & 0xff];
    }

    public static boolean isLower(int ch) {
        return lower[ch & 0xff];
    }

    public static boolean isUpper(int ch) {
        return upper[ch & 0xff];
    }

    public static boolean isSpace(int ch) {
        return space[ch & 0xff];
    }

    /**
     * Requires at least one byte and that every byte is a digit; a sign, space or empty range
     * throws NumberFormatException. For "42", value starts at 4 and becomes 4 * 10 + 2 = 42.
     */
    public static int parseDecimal(byte[] bytes, int offset, int length)
            throws NumberFormatException {
        if (bytes == null || length <= 0) {
            throw new NumberFormatException();
        }
        int value = 0;

        int i = offset;
        byte b = bytes[i++];
        if (!isDigit(b)) {
            throw new NumberFormatException();
        }
        value = b - '0';

        for (--length; length > 0; --length) {
            b = bytes[i++];
            if (!isDigit(b)) {
                throw new NumberFormatException();
            }
            value = (value * 10) + (b - '0');
        }
        return value;
    }

    /**
     * The trailing & 0xff turns the stored signed byte back into 0 to 255 so results compare
     * consistently.
     */
    public static int toLower(int ch) {
        return toLowerMap[ch & 0xff] & 0xff;
    }

    public static int toUpper(int ch) {
        return toUpperMap[ch & 0xff] & 0xff;
    }
}
