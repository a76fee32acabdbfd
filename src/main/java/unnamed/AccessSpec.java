/*
 * Turns an access line into a singly linked chain of AccessSpec nodes and checks the local
 * machine's internet address against that chain. parseList cuts the line into space-separated
 * tokens and hands each one to parseEntry. parseEntry gives each node a type code and fills the
 * one variant field that belongs to that type. checkAccess resolves the local host through
 * InetAddress and parses its address with the same INTERNET= rule, so both sides use the same
 * four-part mask form. It then looks for a matching internet entry and records a failure in the
 * session through setStatus, returning the session's errorCode either way.
 */
package unnamed;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class AccessSpec {
    public AccessSpec next;

    public short family;

    public static final int ENTRY_VERSION = 1;

    public short type;
    /**
     * parseEntry stores one of these codes in type, and the code decides which variant field below
     * holds the value: user, display, hostname, addressMask, hardwareAddress or number.
     */
    public static final short // AddressType's
    TYPE_NUMBER = 1,
            TYPE_HARDWARE = 2,
            TYPE_ANY = 3,
            TYPE_USER = 4,
            TYPE_DISPLAY = 5,
            TYPE_HOSTNAME = 6,
            TYPE_INTERNET = 12,
            TYPE_DEMO = 13;
    public short flags;
    // AccessFlags  
    public static final short
            FLAG_OFF = 0,
            FLAG_ON = 1;
    public long timeout;

    //  Here is the variant part.
    public String user;

    public String display;

    public String hostname;
    /**
     * Four address parts, filled only for TYPE_INTERNET; a value of -1 marks a wildcard part that
     * compareMasks skips.
     */
    public short[] addressMask;
    /**
     * Filled only for TYPE_HARDWARE, with one byte for each pair of hex digits in a
     * twelve-character token.
     */
    public byte[] hardwareAddress;

    /**
     * Filled only for TYPE_NUMBER. The token is read as hex, so "1A" gives 26, and it stays 0 when
     * the token is not valid hex.
     */
    public int number;

    public static final String PREFIX_USER = "USER=";
    public static final String PREFIX_HOSTNAME = "HOSTNAME=";
    public static final String PREFIX_DISPLAY = "DISPLAY=";
    public static final String PREFIX_INTERNET = "INTERNET=";
    public static final int HARDWARE_ADDRESS_LENGTH = 6;

    public void clear() {
    }

    /** Parses a space separated list of entries, optionally enclosed in double quotes. */
    public static AccessSpec parseList(SessionState session, String line, int mode) {
        boolean first = true;
        AccessSpec head = null;
        AccessSpec last = null;
        String body = null;
        boolean done = false;
        // When the line has quotes, only the text between the first and the last quote is
        // tokenized; a line with no quotes is used whole.
        int open = line.indexOf('"');
        int close = line.lastIndexOf('"');
        if (open != -1 && close != -1) {
            try {
                body = line.substring(open + 1, close);
            } catch (StringIndexOutOfBoundsException e) {}
        } else {
            body = line;
        }
        int pos = 0;
        try {
            while (true) {
                // Spaces between tokens are skipped one character at a time, so runs of spaces
                // never produce empty tokens.
                if (!Character.isSpace(body.charAt(pos))) {
                    // A token runs up to the next space or, failing that, to the end of the body,
                    // which also marks the last token.
                    int end = body.indexOf(' ', pos);
                    if (end == -1) {
                        end = body.length();
                        done = true;
                    }
                    // Tokens for which parseEntry returns null are dropped, and the rest are
                    // appended in input order.
                    AccessSpec entry = parseEntry(session, body.substring(pos, end), mode);
                    if (entry != null) {
                        if (first) {
                            first = false;
                            head = entry;
                        } else {
                            last.next = entry;
                        }
                        last = entry;
                    }
                    if (!done) {
                        // pos lands on the separating space, and the next pass of the loop skips
                        // it.
                        pos = end;
                        if (pos >= body.length()) {
                            done = true;
                        }
                    }
                    if (done) {
                        return head;
                    }
                } else {
                    pos++;
                }
            }
        } catch (StringIndexOutOfBoundsException e) {}
        return head;
    }

    /**
     * The order of the tests matters. DEMO and ANY match in any case, the USER=, DISPLAY=,
     * HOSTNAME= and INTERNET= prefixes match only in upper case, any other twelve-character token
     * is read as a hardware address, and everything else is read as a hex number. For example,
     * "USER=bob" gives TYPE_USER with user "bob".
     */
    private static AccessSpec parseEntry(SessionState session, String token, int mode) {
        AccessSpec spec = new AccessSpec();
        if (token.equalsIgnoreCase("DEMO")) {
            spec.type = TYPE_DEMO;
        } else if (token.equalsIgnoreCase("ANY")) {
            spec.type = TYPE_ANY;
        } else if (token.startsWith(PREFIX_USER)) {
            spec.type = TYPE_USER;
            spec.user = token.substring(PREFIX_USER.length());
        } else if (token.startsWith(PREFIX_DISPLAY)) {
            spec.type = TYPE_DISPLAY;
            spec.display = token.substring(PREFIX_DISPLAY.length());
        } else if (token.startsWith(PREFIX_HOSTNAME)) {
            spec.type = TYPE_HOSTNAME;
            spec.hostname = token.substring(PREFIX_HOSTNAME.length());
        } else if (token.startsWith(PREFIX_INTERNET)) {
            spec.type = TYPE_INTERNET;
            spec.addressMask = new short[4];
            parseAddressMask(token.substring(PREFIX_INTERNET.length()), spec.addressMask);
        } else if (token.length() == 12) {
            // twelve hex digits form a hardware address
            String pair = null;
            spec.type = TYPE_HARDWARE;
            spec.hardwareAddress = new byte[6];
            for (int i = 0; i < 6; i++) {
                try {
                    pair = token.substring(i * 2, i * 2 + 2);
                } catch (NumberFormatException e) {}
                // Each two-character slice is parsed as hex, and the byte cast keeps the low 8
                // bits, so "FF" becomes 255 and is stored as -1.
                spec.hardwareAddress[i] = (byte) Integer.parseInt(pair, 16);
            }
        } else {
            spec.type = TYPE_NUMBER;
            try {
                spec.number = Integer.parseInt(token, 16);
            } catch (NumberFormatException e) {}
        }
        if (spec.type == 0) {
            return null;
        }
        return spec;
    }

    /** Checks the local internet address against the list; sets the session status on failure. */
    public static int checkAccess(SessionState session, AccessSpec list) {
        // Only the head of the chain is tested for ANY or DEMO. If the head is either one, no
        // lookup happens and errorCode is returned unchanged.
        if (list.type != TYPE_ANY && list.type != TYPE_DEMO) {
            String address = getLocalAddress();
            if (address == null) {
                session.setStatus(-9, 405, 0);
                return session.errorCode;
            }
            // Putting the INTERNET= prefix on the local address sends it through parseAddressMask,
            // so a four-part dotted address gives the four mask values to compare.
            AccessSpec local = parseEntry(session, PREFIX_INTERNET + address, 0);
            for (AccessSpec spec = list; spec != null; spec = spec.next) {
                // Entries of any other type are passed over. The first internet entry whose mask
                // compares equal, with wildcards matching anything, ends the check without
                // touching the status.
                if (spec.type == TYPE_INTERNET && compareMasks(local.addressMask, spec.addressMask) == 0) {
                    return session.errorCode;
                }
            }
            // No internet entry matched, so a failure status is recorded before errorCode is
            // returned.
            session.setStatus(-9, 57, 0);
        }
        return session.errorCode;
    }

    /**
     * Returns the text before the slash in "name/address". A host with no name part would give an
     * empty string here rather than null.
     */
    public static String getLocalHostName() {
        String name = null;
        String text = getLocalHostText();
        if (text == null) {
            return null;
        }
        int slash = text.indexOf("/");
        if (slash == -1) {
            return null;
        }
        try {
            name = text.substring(0, slash);
        } catch (StringIndexOutOfBoundsException e) {}
        return name;
    }

    public static String getLocalAddress() {
        String text = getLocalHostText();
        if (text == null) {
            return null;
        }
        int slash = text.indexOf("/");
        if (slash == -1) {
            return null;
        }
        // Returns everything after the first slash, which is the literal address.
        return text.substring(slash + 1);
    }

    // Returns the local host as "name/address", or null if it cannot be resolved.
    private static String getLocalHostText() {
        InetAddress localHost;
        try {
            localHost = InetAddress.getLocalHost();
        } catch (UnknownHostException e) {
            return null;
        }
        // InetAddress.toString yields "hostname/literal-address", which is the form both callers
        // split on the slash.
        return localHost.toString();
    }

    // Parses a dotted address where '*' matches anything; fewer parts spread the last value over the remaining bytes.
    private static void parseAddressMask(String text, short[] mask) {
        int count = 0;
        int[] parts = new int[4];
        int start = 0;
        int dot;
        while ((dot = text.indexOf('.', start)) != -1) {
            try {
                String part = text.substring(start, dot);
                if (part.charAt(0) == '*') {
                    parts[count] = -1;
                } else {
                    parts[count] = Integer.parseInt(part);
                }
                count++;
            } catch (StringIndexOutOfBoundsException | NumberFormatException e) {}
            start = dot + 1;
        }
        try {
            String part = text.substring(start);
            if (part.charAt(0) == '*') {
                parts[count] = -1;
            } else {
                parts[count] = Integer.parseInt(part);
            }
            count++;
        } catch (NumberFormatException e) {}
        for (int i = 0; i < count - 1; i++) {
            mask[i] = (short) parts[i];
        }
        switch (count) {
            case 2:
                if (parts[1] == -1) {
                    mask[3] = -1;
                    mask[2] = -1;
                    mask[1] = -1;
                    return;
                }
                mask[1] = (short) ((parts[1] & 0xff0000) >> 16);
                mask[2] = (short) ((parts[1] & 0xff00) >> 8);
                mask[3] = (short) (parts[1] & 0xff);
                return;
            case 3:
                if (parts[2] == -1) {
                    mask[3] = -1;
                    mask[2] = -1;
                    return;
                }
                mask[2] = (short) ((parts[2] & 0xff00) >> 8);
                mask[3] = (short) (parts[2] & 0xff);
                return;
            case 4:
                mask[3] = (short) parts[3];
                return;
            default:
                mask[3] = 0;
                mask[2] = 0;
                mask[1] = 0;
                mask[0] = 0;
                return;
        }
    }

    // Wildcard parts (-1) on either side always match.
    private static int compareMasks(short[] local, short[] allowed) {
        // Walks the four positions in order, and the first difference decides the sign. For
        // example, allowed 10,-1,-1,-1 against local 10,1,2,3 gives 0 because the wildcard
        // positions are skipped.
        for (int i = 0; i <= 3; i++) {
            if (allowed[i] != -1 && local[i] != -1) {
                if (allowed[i] > local[i]) {
                    return 1;
                }
                if (allowed[i] < local[i]) {
                    return -1;
                }
            }
        }
        return 0;
    }
}
