/*
 * Queues servlet cookies for one response and writes them into a HeaderTable as Set-Cookie and
 * Set-Cookie2 headers, and parses Cookie header values into SuperCookie objects. flushCookies
 * walks the queue in order: version 1 cookies get both header forms, others only the Set-Cookie
 * form, and the first cookie also adds Cache-Control and Expires headers. Parsing splits on commas
 * and semicolons, applies $Version, $Path and $Domain directives to the latest cookie, and splits
 * each value on = and & into SuperCookie items.
 */
package unnamed;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import javax.servlet.http.Cookie;
import util.cookie.CookieShare;
import util.cookie.SuperCookie;

public class ResponseCookieWriter {

    public HeaderTable response = null;

    public Vector cookies = null;

    public boolean flushed = false;

    public ResponseCookieWriter(HeaderTable response) {
        this.response = response;
        cookies = new Vector();
    }

    /**
     * Returns "; name=value", or an empty string when the value is null, so absent optional
     * attributes drop out of the header.
     */
    private String formatAttribute(String attrName, String attrValue) {
        if (attrValue == null) {
            return "";
        }
        return new StringBuffer("; ").append(attrName).append("=").append(attrValue).toString();
    }

    public void addCookie(Cookie cookie) {
        cookies.addElement(cookie);
    }

    /**
     * Writes the cookie as a Netscape-style <CODE>Set-Cookie</CODE> header: name=value, path, domain, Secure and expires.
     * Cookies with items are written as name=key1=value1&amp;key2=value2.
     */

    private void writeNetscapeCookie(Cookie cookie) {
        // The cast below requires the cookie to implement CookieShare. When it has items, the
        // joined item list is written in place of getValue().
        String domain;

        CookieShare ic = null;
        String itemValue = "";
        try {
            ic = (CookieShare) cookie;

            if (ic.HasKeys()) {
                itemValue = ic.KeyAndValueGroup();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // With items, the joined list replaces getValue(): items a=1 and b=2 give name=a=1&b=2.
        if (!ic.HasKeys()) {
            domain = new StringBuffer(String.valueOf(cookie.getName())).append("=").append(cookie.getValue()).toString();
        }
        else {
            domain = new StringBuffer(String.valueOf(cookie.getName())).append("=").append(itemValue).toString();
        }

        domain = new StringBuffer(domain).append(formatAttribute("path", cookie.getPath())).toString();

        domain = new StringBuffer(domain).append(formatAttribute("domain", cookie.getDomain())).toString();

        if (cookie.getSecure()) {
            // Written as ;Secure with no space, unlike the attributes built by formatAttribute.
            domain = new StringBuffer(domain).append(";Secure").toString();
        }

        int maxAge = cookie.getMaxAge();
        // A negative maxAge, such as -1, writes no expires attribute.
        if (maxAge >= 0) {
            Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
            // maxAge is reduced by successive000 and then scaled by milliseconds per day, so
            // maxAge 25570 gives 2 × 86,400,000 ms after the epoch. The subtraction is done in int
            // and widened to long by the multiply.
            calendar.setTime(new Date(((maxAge - successive000) * millsecPerDay)));
            Date date = calendar.getTime();
            // The formatter uses the GMT time zone. 'GMT' is literal text.
            DateFormat dateFormat = new SimpleDateFormat("EEE, dd-MMM-yyyy HH:mm:ss 'GMT'");
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            String expire = dateFormat.format(date);
            domain = new StringBuffer(domain).append(formatAttribute("expires", expire)).toString();
        }
        // addHeader rather than setHeader, so each cookie adds its own Set-Cookie line.
        response.addHeader("Set-Cookie", domain);
    }

    private void writeRfc2965Cookie(Cookie cookie) {
        // getValue() is written unquoted, and a SuperCookie's items are not written in this form.
        String rfcCookie = new StringBuffer(String.valueOf(cookie.getName())).append("=").append(cookie.getValue()).toString();
        // Attributes follow in a fixed order: version, comment, path, domain, secure, Max-Age,
        // discard. A comment is quoted only when quoteIfNeeded finds a character that requires it.
        rfcCookie = new StringBuffer(rfcCookie).append(formatAttribute("version", "1")).toString(); // Version=1
        // Comment=comment
        rfcCookie = new StringBuffer(rfcCookie).append(formatAttribute("comment", cookie.getComment() == null ? null : quoteIfNeeded(cookie.getComment()))).toString();
        // Path=path
        rfcCookie = new StringBuffer(rfcCookie).append(formatAttribute("path", cookie.getPath())).toString();
        // Domain=domain
        rfcCookie = new StringBuffer(rfcCookie).append(formatAttribute("domain", cookie.getDomain())).toString();
        // Secure
        if (cookie.getSecure()) {
            rfcCookie = new StringBuffer(rfcCookie).append("; secure").toString();
        }
        // MaxAge=secs, plus Discard when negative
        int maxAge = cookie.getMaxAge();
        // Max-Age is always written, even when it is negative. A negative value also adds discard.
        rfcCookie = new StringBuffer(rfcCookie).append(formatAttribute("Max-Age", String.valueOf(maxAge))).toString();
        if (maxAge < 0) {
            rfcCookie = new StringBuffer(rfcCookie).append("; discard").toString();
        }
        response.addHeader("Set-Cookie2", rfcCookie);
    }

    public void flushCookies() {
        Enumeration elements = cookies.elements();

        nextCookie:
        while (elements.hasMoreElements()) {
            Cookie cookie = (Cookie) elements.nextElement();
            // A version 1 cookie produces Set-Cookie2 first, then the Set-Cookie form as well.
            if (cookie.getVersion() == 1) {
                writeRfc2965Cookie(cookie);
                writeNetscapeCookie(cookie);
            }
            else {
                writeNetscapeCookie(cookie);
            }

            // flushed is never reset, so the cache headers are added at most once per writer. The
            // queue is not cleared either, so a second flush writes every cookie again.
            if (!flushed) {
                flushed = true;

                // An exact existing no-cache="set-cookie" value suppresses both the Cache-Control
                // and the Expires additions.
                String headredir[] = response.getHeaders("Cache-Control");
                if (headredir != null) {
                    for (int i = 0; i < headredir.length; i++) {
                        if (headredir[i].equals("no-cache=\"set-cookie\"")) {
                            // This skips the cache headers and moves on to the next cookie.
                            continue nextCookie;
                        }
                    }
                }

                // Added alongside any other Cache-Control values already present.
                response.addHeader("Cache-Control", "no-cache=\"set-cookie,set-cookie2\"");

                headredir = response.getHeaders("Expires");
                // Expires gets a fixed past date only when the response has none.
                if (headredir == null) {
                    response.setHeader("Expires", "Thu, 01 Dec 1994 16:00:00 GMT");
                }
            }
        }
    }

    public Vector getCookies() {
        return cookies;
    }

    /**
     * Parses a cookie header value into cookies.
     */

    public static Cookie[] parseCookies(String cookieString) {
        // Both a null input and input that yields no cookies return null, never an empty array.
        if (cookieString == null) {
            return null;
        }
        Cookie ret[] = null;
        Vector v = new Vector();
        parseInto(cookieString, v);

        if (v.size() > 0) {
            // The array's runtime type is SuperCookie[]. Every element comes from parseInto as an
            // SuperCookie.
            ret = new SuperCookie[v.size()];
            for (int idx = 0; idx < v.size(); idx++) {
                ret[idx] = (Cookie) v.elementAt(idx);
            }
        }
        return ret;
    }

    public static Cookie[] parseRequestCookies(HeaderTable request) {
        Cookie ret[] = null;

        String headredir[] = request.getHeaders("Cookie");
        if (headredir == null) {
            return null;
        }
        Vector v = new Vector();
        // Every Cookie header is parsed into the same vector, so cookies from several headers come
        // back in header order.
        for (int i = 0; i < headredir.length; i++) {
            parseInto(headredir[i], v);
        }

        if (v.size() > 0) {
            ret = new SuperCookie[v.size()];
            for (int idx = 0; idx < v.size(); idx++) {
                ret[idx] = (Cookie) v.elementAt(idx);
            }
        }
        return ret;
    }

    private static void parseInto(String rhs, Vector v) {
        String value = null;
        // "a=1; b=2" yields the tokens "a=1" and " b=2"; a comma inside a value also splits it.
        StringTokenizer cookieTokenizer = new StringTokenizer(rhs, ",;");
        Cookie current = null;
        while (cookieTokenizer.hasMoreTokens()) {
            StringTokenizer equalTokenizer = new StringTokenizer(cookieTokenizer.nextToken(), "=");
            String key = equalTokenizer.nextToken().trim();
            // version is reset for each token and set only by $Version tokens, which never reach
            // the cookie-creating branch, so new cookies start at version 0.
            int version = 0; // 0 ==> pre-RFC2965 Cookie form
            value = null;
            // value stays null when the token has no '='.
            if (equalTokenizer.hasMoreTokens()) {
                value = equalTokenizer.nextToken("").trim();
            }

            if (key.equalsIgnoreCase("$version")) {
                version = Integer.parseInt(value == null ? value : value.replace('"', ' ').trim());
                // $Version changes only the cookie created just before it.
                if (current != null) {
                    current.setVersion(version);
                }
            }

            if (!key.startsWith("$")) { // not a directive, we have more fields.
                current = new SuperCookie(key, value);
                current.setVersion(version);

                // Only a cookie with a non-blank value is added to v. A cookie with an empty value
                // still becomes current, so a following $Path or $Domain lands on it.
                if ((value != null) && (value.trim().length() != 0)) {
                	try {
	                    // Splits the value into alternating keys and values: x=1&y=2 sets items x
	                    // and y. An odd trailing key makes nextToken throw, which is swallowed,
	                    // and items already set are kept. setItem also sets the cookie's value to
	                    // an empty string.
	                    StringTokenizer valueTokenizer = new StringTokenizer(value, "=&");
	                    String key1 = "";
	                    String value1 = "";
	
	                    while (valueTokenizer.hasMoreTokens()) {
	                        key1 = valueTokenizer.nextToken();
	                        value1 = valueTokenizer.nextToken();
	                        ((SuperCookie) current).setItem(key1, value1);
	                    }
                	}
                	catch (Exception e) {
                	}
                    v.addElement(current);
                }
            }
            else {
                // Directives seen before any cookie are ignored.
                if (key.equalsIgnoreCase("$path") && (current != null)) {
                    current.setPath(value);
                }
                else if (key.equalsIgnoreCase("$domain") && (current != null)) {
                    current.setDomain(value);
                }
            }
        }
    }

    /**
     * "Thu Dec 01 16:00:00 GMT 1994" becomes "Thu, 01-Dec-1994 16:00:00 GMT". The fifth token is
     * dropped, and fewer than six tokens makes nextToken throw NoSuchElementException.
     */
    private static String toCookieDate(String rfc) {
        String ret = null;
        StringTokenizer s = new StringTokenizer(rfc, " ");
        String s2 = s.nextToken();
        String month = s.nextToken();
        String day = s.nextToken();
        String time = s.nextToken();
        s.nextToken();
        String year = s.nextToken();

        StringBuffer ruBuf = new StringBuffer(s2).append(", ").append(day).append("-").append(month).append("-").append(year)
                .append(" ").append(time).append(" ").append("GMT");
        ret = ruBuf.toString();
        return ret;
    }

    private String quoteIfNeeded(String unquotedValue) {
        int length = unquotedValue.length();
        for (int i = 0; i < length; i++) {
            char current = unquotedValue.charAt(i);
            // Quotes the whole value on any control, non-ASCII or separator character: a b becomes
            // "a b".
            if ((current < 0x20) || (current >= 0x7F) || (TOKEN_SEPARATORS.indexOf(current) != -1)) {
                // If there's a character that needs to be quoted, just
                // surround the entire value with quotes.
                return '"' + unquotedValue + '"';
            }
        }
        return unquotedValue;
    }

    private static final String TOKEN_SEPARATORS = "()<>@,;:\\\"/[]?={} \t";

    static private final int successive000 = 25568;

    /**
     * 24 × 3,600,000 = 86,400,000 ms, computed in int and stored as long.
     */
    static private final long millsecPerDay = 24 * 3600000;

}
