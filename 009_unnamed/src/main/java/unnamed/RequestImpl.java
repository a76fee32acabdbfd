/*
 * Serves HttpServletRequest calls from an OutputSink, reading values through CGI-style header
 * names such as REQUEST_METHOD, QUERY_STRING and CONTENT_TYPE. Parameters are parsed lazily on
 * first access and cached: for GET they come from the query string, and for form-encoded POST or
 * PUT they come from the body. The body is shared through one BodyInputStream, so getInputStream
 * and getReader exclude each other and both stop later body parsing. Sessions are looked up by the
 * cookie named in sessionCookieName through sessionManager, and every accepted or created session
 * is passed to sessionTracker. reset lets one instance serve successive requests.
 */
package unnamed;

import admin.ApplicationContent;
import admin.ApplicationInterface;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.ServletInputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import object.buildin.cookie;

public class RequestImpl implements HttpServletRequest {
    /**
     * Current session, set by isRequestedSessionIdValid or getSession; it is returned directly
     * while isValid() holds.
     */
    public ManagedSession session = null;
    /**
     * Cached cookie value; once it is non-null, getRequestedSessionId stops reading cookies.
     */
    public String requestedSessionId = null;
    public SessionManager sessionManager;

    public OutputSink rawRequest;
    public ServletInputStream inputStream;
    public boolean inputStreamCalled = false; // Flag to indicate if servlet called getInputStream()
    public BufferedReader reader;
    /**
     * getInputStream sets this too, so after either accessor parseParameters leaves the body
     * unread.
     */
    public boolean readerCalled = false; // Flag to indicate if servlet called getReader()
    public OrderedTable attributes;
    public OrderedTable parameters;
    public boolean parsedFlag; // Flag to indicate if parameters are parsed yet.
    public String sessionCookieName = "session";
    public boolean requestedSessionIdFromUrl;
    /**
     * Must be set through setSessionTracker before getSession runs, because both getSession and
     * isRequestedSessionIdValid call it without a null check.
     */
    public HttpResponseImpl sessionTracker;
    public ApplicationContent applicationContent = null;

    /**
     * With no sink attached, every header lookup returns null until reset supplies one.
     */
    public RequestImpl() {
        inputStreamCalled = false;
        readerCalled = false;
        rawRequest = null;
        attributes = new OrderedTable();
        inputStream = new BodyInputStream();
    }

    /**
     * attachRequest reads the whole body at once through readBody; an IOException there is ignored
     * and leaves the buffer null, so the first read tries again.
     */
    public RequestImpl(OutputSink r) {
        inputStreamCalled = false;
        readerCalled = false;
        rawRequest = r;
        attributes = new OrderedTable();
        inputStream = new BodyInputStream();
        ((BodyInputStream) inputStream).attachRequest(rawRequest);
    }

    /**
     * Only the presence of a CERT_COOKIE header matters; its value is ignored.
     */
    public boolean hasCertCookie() {
        Object certAuth = this.getHeader("CERT_COOKIE");
        return (certAuth != null);
    }

    /**
     * The path "/" makes the cookie apply to the whole server; the value is the fixed string shown
     * here.
     */
    public Cookie createSessionCookie() {
        Cookie sessionCookie = new cookie(sessionCookieName, "NEWJSDKCOOKIE");
        sessionCookie.setComment("Session ID");
        sessionCookie.setPath("/");
        return sessionCookie;
    }

    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    public Enumeration getAttributeNames() {
        return attributes.keys();
    }

    public Hashtable getAttributes() {
        return attributes;
    }

    public String getAuthType() {
        return getHeader("AUTH_TYPE");
    }

    /**
     * With no CONTENT_TYPE header this works from the "text/html" default returned by
     * getContentType.
     */
    public String getCharacterEncoding() {
        return CharsetUtil.charsetFromContentType(this.getContentType());
    }

    public OutputSink getRawRequest() {
        return rawRequest;
    }

    /**
     * Returns -1 when the header is missing or not an integer, so "42" gives 42 and "abc" gives
     * -1.
     */
    public int getContentLength() {
        String contentLength = getHeader("CONTENT_LENGTH");
        int len = -1;
        try {
            if (contentLength != null) {
                len = Integer.parseInt(contentLength);
            }
        } catch (NumberFormatException nfe) {
        }
        return len;
    }

    /**
     * This default also affects parseParameters, since a POST without a content type does not
     * match the form-encoded prefix.
     */
    public String getContentType() {
        String type = getHeader("CONTENT_TYPE");
        if (type == null) {
            type = "text/html";
        }
        return type;
    }

    /**
     * Returns a clone of the first cookie whose name matches exactly, or null when there are no
     * cookies or no match.
     */
    public Cookie getCookieByName(String cookieName) {
        Cookie[] cookies = getCookies();
        Cookie token = null;

        if (cookies == null) {
            return null;
        } else {
            for (int i = 0; i < cookies.length; i++) {
                if (cookies[i].getName().equals(cookieName)) {
                    token = (Cookie) cookies[i].clone();
                    break;
                }
            }
        }
        return token;
    }

    /**
     * Cookies are parsed again from HTTP_COOKIE on every call; nothing is cached.
     */
    public Cookie[] getCookies() {
        return ResponseCookieWriter.parseCookies(this.getHeader("HTTP_COOKIE"));
    }

    /**
     * Date.parse returns milliseconds since the epoch, and any parse exception gives -1, the same
     * as a missing header.
     */
    public long getDateHeader(String name) {
        long result = -1;
        String s = getHeader(name);
        try {
            result = (s != null) ? Date.parse(s) : -1;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Every header-based getter goes through here, so all of them return null while no sink is
     * attached.
     */
    public String getHeader(String name) {
        String result = null;
        if (rawRequest != null) {
            result = rawRequest.getHeader(name);
        }
        return result;
    }

    /**
     * A new empty Hashtable supplies an empty enumeration when there is no sink.
     */
    public Enumeration getHeaderNames() {
        if (rawRequest == null) {
            return ((new Hashtable())).keys();
        } else {
            return rawRequest.getHeaderNames();
        }
    }

    /**
     * This throws only if a reader already exists; calling it again is allowed. Setting both flags
     * makes a later getReader throw and stops body parameter parsing.
     */
    public ServletInputStream getInputStream() {
        if (reader != null)
            throw new IllegalStateException("Already called getReader()");
        readerCalled = true;
        inputStreamCalled = true;
        return inputStream;
    }

    /**
     * Returns -1 both when the header is missing and when it is malformed.
     */
    public int getIntHeader(String name) {
        String s = getHeader(name);
        int result = -1;
        try {
            result = (s != null) ? Integer.parseInt(s) : -1;
        } catch (NumberFormatException e) {
        }
        return result;
    }

    public String getMethod() {
        return getHeader("REQUEST_METHOD");
    }

    /**
     * Several values are joined with commas, so the values {"a","b"} give "a,b".
     */
    public String getParameter(String name) {
        if (parameters == null)
            parameters = parseParameters();
        String temp[] = (String[]) parameters.get(name);
        if (temp == null)
            return null;
        String concat = temp[0];
        for (int i = 1; i < temp.length; i++) {
            concat += ',' + temp[i];
        }
        return concat;
    }

    /**
     * Returns the live cached table, so changes made by the caller are seen by later parameter
     * lookups.
     */
    public Hashtable getParameterTable() {
        if (parameters == null)
            parameters = parseParameters();
        return parameters;
    }

    public Enumeration getParameterNames() {
        if (parameters == null)
            parameters = parseParameters();
        return parameters.keys();
    }

    public String[] getParameterValues(String name) {
        if (parameters == null)
            parameters = parseParameters();
        return (String[]) parameters.get(name);
    }

    // Parses POST and GET parameters
    // Returns a Table of format <String,String[]> where key is
    // the form element name and values are a String array derived
    // from the query string.
    private OrderedTable parseParameters() {
        OrderedTable temp = null;
        // This comparison relies on a REQUEST_METHOD header being present, and for GET only the
        // query string is consulted.
        if (getMethod().equals("GET")) {
            String queryString = getQueryString();
            if (queryString != null) {
                // Get method's params are in the query string.
                // Parse them using FormParser.
                try {
                    // A malformed query string ends with an empty table, not an exception.
                    temp = FormParser.parseQuery(queryString);
                } catch (IllegalArgumentException e) {
                    temp = null;
                }
            }
        } else if ((getMethod().equals("POST") || getMethod().equals("PUT"))
                && getContentType().startsWith("application/x-www-form-urlencoded")) {
            // The length passed in comes from getContentLength and can be -1 when the header is
            // absent or malformed.
            try {
                // Post method has it's params in the body
                // but not if getInputStream() or getReader() was called first
                if (!readerCalled)
                    temp = FormParser.parseBody(getContentLength(), (BodyInputStream) inputStream);
            } catch (Exception e) {
                temp = null;
            }
        }
        // The result is never null, so callers index it directly; a failed parse is cached as an
        // empty table and not retried.
        if (temp == null)
            temp = new OrderedTable();
        return temp;
    }

    /**
     * An empty PATH_INFO is turned into null, the same as a missing one.
     */
    public String getPathInfo() {
        String result = getHeader("PATH_INFO");
        if (result == null || result.equals(""))
            result = null;
        return result;
    }

    /**
     * Unlike getRealPath there is no check for a missing sink here, so an OutputSink must be
     * attached.
     */
    public String getPathTranslated() {
        return rawRequest.getPathTranslated();
    }

    public String getProtocol() {
        return getHeader("SERVER_PROTOCOL");
    }

    public String getQueryString() {
        return getHeader("QUERY_STRING");
    }

    /**
     * The reader is built once over the shared input stream with the charset from the content
     * type, and later calls return the same instance.
     */
    public BufferedReader getReader() throws IOException {
        if (inputStreamCalled) {
            throw new IllegalStateException("Already called getInputStream()");
        }

        if ((reader == null) && (inputStream != null)) {
            reader = new BufferedReader(new InputStreamReader(inputStream, getCharacterEncoding()));
        }

        readerCalled = true;
        return reader;
    }

    // Without a raw request the given path is returned unchanged
    public String getRealPath(String virtualPath) {
        if (rawRequest == null) {
            return virtualPath;
        }
        return rawRequest.getRealPath(virtualPath);
    }

    public String getRemoteAddr() {
        return getHeader("REMOTE_ADDR");
    }

    public String getRemoteHost() {
        return getHeader("REMOTE_HOST");
    }

    public String getRemoteUser() {
        return getHeader("REMOTE_USER");
    }

    /**
     * The URI is taken from the header named URL.
     */
    public String getRequestURI() {
        return getHeader("URL");
    }

    /**
     * Only the cookie is consulted; a null result means no cookie was found.
     */
    public String getRequestedSessionId() {
        if (requestedSessionId != null) {
            return requestedSessionId;
        }

        // Try primary cookie
        Cookie cookieSession = getCookieByName(sessionCookieName);
        if (cookieSession != null) {
            requestedSessionId = cookieSession.getValue();
        }

        return requestedSessionId;
    }

    public String getScheme() {
        if (rawRequest == null) {
            return "http";
        }

        return rawRequest.getScheme();
    }

    public String getServerName() {
        return getHeader("SERVER_NAME");

    }

    public int getServerPort() {
        String s = getHeader("SERVER_PORT");
        int result = -1;
        try {
            result = (s != null) ? Integer.parseInt(s) : -1;
        } catch (NumberFormatException e) {
        }
        return result;

    }

    /**
     * Always null; no servlet path is tracked.
     */
    public String getServletPath() {
        return null;
    }

    public HttpSession getSession() {
        return getSession(true);
    }

    /**
     * Application content is looked up again on every call. A cached valid session is returned
     * first, then a session found by the requested ID. Otherwise a new session is created, or the
     * session is cleared when create is false. Only this last branch notifies the tracker here,
     * because isRequestedSessionIdValid notifies it on success.
     */
    public HttpSession getSession(boolean create) {
        applicationContent = ApplicationInterface.getApplicationContent(RequestPaths.getRealScriptPath(this), false);
        if (session != null && session.isValid())
            return session;
        if (isRequestedSessionIdValid())
            return session;

        if (create) {
            Cookie cookie = createSessionCookie();
            session = new ManagedSession(sessionManager, cookie, applicationContent);
            if (hasCertCookie())
                session.setSecure(true);
        } else {
            session = null;
        }
        sessionTracker.setSession(session);
        return session;
    }

    /**
     * True whenever a session cookie is present, whether or not its ID is valid.
     */
    public boolean isRequestedSessionIdFromCookie() {
        return (getRequestedSessionId() != null);
    }

    public boolean isRequestedSessionIdFromURL() {
        return requestedSessionIdFromUrl;
    }

    public boolean isRequestedSessionIdFromUrl() {
        return requestedSessionIdFromUrl;
    }

    /**
     * The looked-up session is assigned before the application check, so a session that belongs to
     * another application stays in the field until getSession replaces it. An accepted session is
     * marked not new, is marked secure only when CERT_COOKIE is present, is touched and is handed
     * to the tracker.
     */
    public boolean isRequestedSessionIdValid() {
        if (isRequestedSessionIdFromCookie()) {
            session = (ManagedSession) sessionManager.getSession(requestedSessionId);
            if (session != null) {
                // Accept the session if no application is known or
                // if it belongs to the current application
                if (applicationContent == null ||
                        applicationContent.ApplicationName.equalsIgnoreCase(session.applicationName)) {
                    session.setNew(false);
                    session.setSecure(hasCertCookie());
                    session.touch();
                    sessionTracker.setSession(session);
                    return true;
                }
            }
        }
        return false;
    }

    // Allows reusing the same object for another request.
    public void reset(OutputSink rq) {
        inputStreamCalled = false;
        readerCalled = false;
        rawRequest = rq;
        attributes.clear();
        ((BodyInputStream) inputStream).attachRequest(rawRequest);
        reader = null;
        parameters = null;
        parsedFlag = false;
        requestedSessionIdFromUrl = false;
        session = null;
        requestedSessionId = null;
        applicationContent = null;
    }

    public static void noOp(){
    }

    /**
     * OrderedTable.put appends a new key to the order and leaves a replaced key where it was;
     * Hashtable rejects a null value.
     */
    public void setAttribute(String key, Object value) {
        attributes.put(key, value);
    }

    // sets all attributes from given Hashtable
    public void putAllAttributes(Hashtable t) {
        Enumeration e = t.keys();
        String key;
        while (e.hasMoreElements()) {
            key = (String) e.nextElement();
            attributes.put(key, t.get(key));
        }
    }

    /**
     * Parsing is forced first so added values follow the parsed ones; adding "y" to {"x"} yields
     * {"x","y"}, stored as a new array under the same key.
     */
    public void addParameter(String key, String value) {
        if (parameters == null)
            parameters = parseParameters();
        String d[] = (String[]) parameters.get(key);
        if (d == null) {
            d = new String[1];
        } else {
            String n[] = new String[d.length + 1];
            System.arraycopy(d, 0, n, 0, d.length);
            d = n;
        }
        d[d.length - 1] = value;
        parameters.put(key, d);
    }

    /**
     * Passing null makes the next parameter access parse the request again.
     */
    public void setParameters(OrderedTable p) {
        parameters = p;
    }

    public void setSessionTracker(HttpResponseImpl repl) {
        sessionTracker = repl;
    }

    public void setSessionManager(SessionManager sm){
        sessionManager=sm;
    }
}
