/*
 * Maps CGI-style header lookups on a connection (REQUEST_METHOD, QUERY_STRING, HTTP_COOKIE and
 * others) onto the HttpServletRequest interface, and nearly every getter funnels through
 * getHeader. Parameters are parsed lazily, on first access, from the query string or a
 * form-urlencoded body, and cached in params. getSession first tries the session id from the
 * session cookie against the session manager and the current application, and otherwise builds a
 * new session and registers it on the paired response. Instances are reused through reset, and
 * setResponse and setSessionContext must be called before getSession.
 */
package servlet.http;

import admin.ApplicationContent;
import admin.ApplicationInterface;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;
import java.security.Principal;

import javax.servlet.RequestDispatcher;

import javax.servlet.ServletInputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import object.buildin.cookie;

import unnamed.CharsetUtil;
import unnamed.CookieManager;
import unnamed.HttpResponse;
import unnamed.OrderedHashtable;
import unnamed.RequestInputStream;
import unnamed.RequestParser;
import unnamed.ServletSession;
import unnamed.SessionManager;

import util.Misc;

public class AspServletRequest implements HttpServletRequest
{

  public HttpResponse conn;
  public ServletInputStream in;
  public BufferedReader inReader;
  public OrderedHashtable params;
  public OrderedHashtable attributes;
  /**
   * calledGetInputStream is set only by getInputStream and makes getReader throw; gotInputStream
   * is set by either accessor and stops getParameters from reading the body.
   */
  public boolean sessionIdFromCookie, sessionIdFromURL,
                  calledGetInputStream, gotInputStream;
  public ExtraSession session=null;
  /**
   * requestedSessionID caches the id found in the cookie named by sessionCookieName, which is also
   * the name given to new session cookies.
   */
  public String requestedSessionID = null, sessionCookieName = "session";
  public SessionManager sessionContext;
  public AspServletResponse response;
  public ApplicationContent appcontent = null;

  
  /**
   * Chooses the session class in getSession: true builds a ServletSession, false loads one
   * reflectively by name; reset sets it back to true.
   */
  public boolean interp =true;

  /*----------------------------------------------------------------------
                           Public constructors

   ---------------------------------------------------------------------*/

   public AspServletRequest()
   {
      // With no connection, getHeader returns null, so header-based getters return null or -1.
      calledGetInputStream = gotInputStream = false;
      conn = null;
      attributes = new OrderedHashtable();      
      in = new RequestInputStream();   
   }

   public AspServletRequest(HttpResponse conn) {
      calledGetInputStream = gotInputStream = false;
      // The input stream reads from the same connection that answers the header lookups.
      this.conn = conn;
      attributes = new OrderedHashtable();
      in = new RequestInputStream();
      ((RequestInputStream) in).setSource(this.conn);
   }

   public boolean cookiesSupported() {
	   // Any CERT_COOKIE header counts, whatever its value, including an empty one.
	   String certCookie = this.getHeader("CERT_COOKIE");
	
	   if (certCookie != null) return true;
      else return false;
   
   }


   public static void saveSessions() {
   }
	

  public Cookie createSessionCookie(){
  	   // Every new session cookie starts with the same fixed value and path "/"; getSession hands
  	   // it to the new session.
  	   Cookie cookie = new cookie(sessionCookieName, "NEWJSDKCOOKIE" );
 	   cookie.setComment("Session ID");
 	   cookie.setPath("/");
 	   return cookie;
   }

   /*----------------------------------------------------------------------
                           Public methods

   ---------------------------------------------------------------------*/
    public Object getAttribute(String name) {
      return attributes.get(name);
   }


   public Enumeration getAttributeNames() {
      return attributes.keys();
   }


   public Hashtable getAttributesHash() {
      return attributes;
   }

   public String getAuthType() {
     return getHeader("AUTH_TYPE");
   }

   public String getCharacterEncoding() {
      // getContentType falls back to text/html, so the charset is always derived from some content
      // type.
      return CharsetUtil.getCharset(getContentType());
   }


   public HttpResponse getConnection(){
   	return conn;
   }

   public int getContentLength() {
      // A missing header and a non-numeric one, such as "abc", both give -1.
      String header = getHeader("CONTENT_LENGTH");
      int len;

      try {
         if (header != null) len = Integer.parseInt(header);
         else len = -1;
      }
      catch (NumberFormatException exc) {
         len = -1;
      }

      return len;
   }


   public String getContentType() {
      String ret = getHeader("CONTENT_TYPE");
      if (ret == null) ret = "text/html";
      return ret;
   }


   public Cookie getCookie(String name) {
      Cookie[] cookies = getCookies();
      Cookie ret;

      if (cookies == null) return null;

      ret = null;

      // The first cookie with a matching name wins and is returned as a clone.
      for (int i=0; i<cookies.length; i++) {
         if (cookies[i].getName().equals(name)) {
            ret = (Cookie)(cookies[i].clone());
            break;
         }
      }

      return ret;
   }


   public Cookie[] getCookies() {
      return CookieManager.parseCookies(getHeader("HTTP_COOKIE"));
   }


   public long getDateHeader(String name) {
      String header = getHeader(name);
      long val = -1;

      // Any parse failure leaves val at -1, so an unparseable date looks the same as a missing
      // header.
      try {
         if (header != null) val = Date.parse(header);
         else val = -1;
      }
      catch (Exception exc) {}

      return val;
   }


   public String getHeader(String name) {
      if(conn == null) return null;
      return conn.getHeader(name);
   }


   public Enumeration getHeaderNames() {
      if(conn == null)
         return new Hashtable().keys();
      else
         return conn.getHeaderNames();
   }



   public ServletInputStream getInputStream() {
      // The two body accessors exclude each other: this one fails only once getReader has built a
      // reader.
      if (inReader != null)
         throw new IllegalStateException("Already called getReader()");
      // Marks the body as handed out so a later getParameters won't consume it.
      gotInputStream = true;
      calledGetInputStream = true;
      return in;
   }


   public int getIntHeader(String name) {
      String header = getHeader(name);
      int val;

      try {
         if (header != null) val = Integer.parseInt(header);
         else val = -1;
      }
      catch (NumberFormatException exc) {
         val = -1;
      }

      return val;
   }


   public String getMethod() {
      return getHeader("REQUEST_METHOD");
   }


   public String getParameter(String name) {
      if (params == null) params = getParameters();
      String [] vals = (String[])params.get(name);
      if (vals == null) return null;

      // Repeated values are joined with commas, e.g. {"1","2"} for "a" gives "1,2".
      String ret = vals[0];

      for (int i=1; i < vals.length; i++)
         ret += "," + vals[i];

      return ret;
   }

   public Hashtable getParameterHashtable() {
      if (params == null) params = getParameters();
      return params;
   }


   public Enumeration getParameterNames() {
      if (params == null) params = getParameters();
      return params.keys();
   }


   public String[] getParameterValues(String name) {
      if (params == null) params = getParameters();
      return (String[])params.get(name);
   }


   private OrderedHashtable getParameters() {
      OrderedHashtable parameters = null;
      String queryString;

      // A request with no REQUEST_METHOD header matches no method and gets an empty table.
      if ("GET".equals(getMethod())) {
         // A malformed query string yields an empty table instead of an exception.
         queryString = getQueryString();
         if (queryString != null) {
            try {
               parameters = RequestParser.parseQueryString(queryString);
            }
            catch (IllegalArgumentException exc) { parameters = null; }
         }
      }
      else if ("POST".equals(getMethod()) ||
               "PUT".equals(getMethod()) ) {
         // A missing CONTENT_TYPE defaults to text/html here, so the body is parsed only when the
         // form type is sent explicitly.
         if (getContentType().startsWith(
                                "application/x-www-form-urlencoded")) {
            try {
               // The body is read only if no stream or reader was given out, because reading
               // consumes it; the length comes from CONTENT_LENGTH and may be -1.
               if (!gotInputStream)
                  parameters = RequestParser.readBody(getContentLength(),
                                                   (RequestInputStream)in);
            }
            catch (Exception exc) { parameters = null; }
         }
      }

      // Never returns null, so callers can cache the result and call get on it.
      if (parameters == null) parameters = new OrderedHashtable();
       
      return parameters;
   }


   public String getPathInfo() {
      String pathInfo = getHeader("PATH_INFO");
      // An empty PATH_INFO is reported as null, the same as a missing one.
      if (pathInfo == null || pathInfo.equals("")) pathInfo = null;
      return pathInfo;
   }


   public String getPathTranslated() {
         if (conn == null) return null;
         return conn.getPath();
   }


   public String getProtocol() {
      return getHeader("SERVER_PROTOCOL");
   }


   public String getQueryString() {
      return getHeader("QUERY_STRING");
   }


   public BufferedReader getReader() throws IOException {
      if (calledGetInputStream)
         throw new IllegalStateException("Already called getInputStream()");
      // The reader is built once, with the charset taken from the content type, and returned on
      // every later call.
      if (inReader == null && in != null)
         inReader = new BufferedReader(new InputStreamReader(
                                       in, getCharacterEncoding()));
      gotInputStream = true;
      return inReader;
   }


   public String getRealPath(String path) {
      // Without a connection the path comes back unchanged; otherwise the connection resolves it
      // through getParameter.
      if(conn == null)
         return path;
      else
         return conn.getParameter(path);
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


   public String getRequestURI() {
      // The request URI comes from the URL header.
      return getHeader("URL");
   }

 



   public String getRequestedSessionId() {
      Cookie cookie;
      // Cached after the first successful lookup until reset clears it.
      if (requestedSessionID != null) return requestedSessionID;
      cookie = getCookie(sessionCookieName);  //for a new jsdk session
      if (cookie != null) requestedSessionID=cookie.getValue();
      return requestedSessionID;
   }

   public String getScheme() {
	   if (null == conn) {
		   return "http";
	   }
      // isSecure compares the HTTPS header with "on", ignoring case.
      return isSecure() ? "https" : "http";
   }


   public String getServerName() {
      return getHeader("SERVER_NAME");
   }


   public int getServerPort() {
      String header = getHeader("SERVER_PORT");
      int val;

      try {
         if (header != null) val = Integer.parseInt(header);
         else val = -1;
      }
      catch (NumberFormatException exc) {
         val = -1;
      }

      return val;
   }


   public String getServletPath() {
      return null;
   }


   public HttpSession getSession() {
      return getSession(true);
   }

   public HttpSession getSession(boolean create) {
      Cookie cookie;

      // The application is looked up on every call, before any session check, so
      // isRequestedSessionIdValid compares against the current script's application.
      appcontent = ApplicationInterface.getApplicationContent(Misc.getRealScriptName(this), false);
      
      if (session != null && session.isValid()) return (HttpSession)session;

      // Assigns the session field as a side effect and, on success, registers the session with the
      // response.
      if (isRequestedSessionIdValid()) return (HttpSession)session;
      if (create) {
      	cookie = createSessionCookie();
      	if(interp==true)  
         session = new ServletSession(sessionContext, cookie, appcontent);
        else
        {
        	try{ 
        		// Reflective creation; any exception here is swallowed.
        		session = (ExtraSession)Class.forName("servlet.http.ConvertSession").newInstance();
        		session.setSessionPara(sessionContext, cookie, appcontent);
        	}catch(Exception e){}
        }
         if (cookiesSupported()) session.setCookieSupported(true);
      }
      else session = null;
      // The response must already be set; for a new session that uses cookies, setHttpSession adds
      // its cookie to the response.
      response.setHttpSession((HttpSession)session);
      return (HttpSession)session;
   }

   public boolean isRequestedSessionIdFromCookie() {
      // True whenever a session id can be found, either cached or in the session cookie.
      return (getRequestedSessionId() != null);
   }

   public boolean isRequestedSessionIdFromURL() {
      return sessionIdFromURL;
   }

   public boolean isRequestedSessionIdFromUrl() {
      return sessionIdFromURL;
   }

   public boolean isRequestedSessionIdValid() {
	 
  	   if (isRequestedSessionIdFromCookie()) {
        
		 // getRequestedSessionId, called by the check above, has just filled requestedSessionID.
		 session = (ExtraSession)sessionContext.getSession(requestedSessionID);
       
         // A session from another application is rejected; with no application content, any found
         // session is accepted.
         if (session != null &&
             (appcontent == null ||
               appcontent.ApplicationName.equalsIgnoreCase(session.getAppName()))){
             // Marked not new so the response won't send its cookie again.
             session.setNew(false);
             session.setCookieSupported(true);
             session.setLastAccessedTime();
            response.setHttpSession((HttpSession)session);
            return true;
         }
      }
    return false;
}

   /**
    * Clears per-request state so the object can serve another connection; sessionContext and
    * response stay as they were.
    */
   public void reset(HttpResponse conn) {

      calledGetInputStream = gotInputStream = false;
      this.conn = conn;
      attributes.clear();
      ((RequestInputStream) in).setSource(conn);
      inReader = null;
      params = null;
      sessionIdFromCookie = sessionIdFromURL = false;
      session = null;
      requestedSessionID = null;
      appcontent = null;
      interp = true;
   }


   public void setAttribute(String key, Object o) {
      attributes.put(key, o);
   }

   public void removeAttribute(String key) {
      attributes.remove(key);
   }

   public String getContextPath() {
      return "";
   }

   public Enumeration getHeaders(String name) {
      // Holds at most one value, because headers are looked up as single strings.
      Vector v = new Vector();
      String value = getHeader(name);
      if (value != null) v.addElement(value);
      return v.elements();
   }

   public Locale getLocale() {
      // The JVM default locale, not anything taken from the request.
      return Locale.getDefault();
   }

   public Enumeration getLocales() {
      Vector v = new Vector();
      v.addElement(getLocale());
      return v.elements();
   }

   public RequestDispatcher getRequestDispatcher(String path) {
      return HttpServer.instance.getRequestDispatcher(path);
   }

   public Principal getUserPrincipal() {
      return null;
   }

   public boolean isSecure() {
      return "on".equalsIgnoreCase(getHeader("HTTPS"));
   }

   public boolean isUserInRole(String role) {
      return false;
   }


   public void setAttributesHash(Hashtable atts) {
      // Merges into the existing table: keys already present are overwritten, and every key must
      // be a String.
      Enumeration e = atts.keys();
      String key;

      while (e.hasMoreElements()) {
         key = (String)e.nextElement();
         attributes.put(key, atts.get(key));
      }
   }


   public void setParameter(String name, String value) {
      // Parses first so values from the query or body are kept rather than replaced.
      if (params == null) params = getParameters();
      String [] vals = (String[])params.get(name);

      // An existing name gets the value appended; a new name gets a single-value array.
      if (vals == null) vals = new String[1];
      else {
         String [] more = new String[vals.length + 1];
         System.arraycopy(vals, 0, more, 0, vals.length);
         vals = more;
      }
      // e.g. "a" holding {"1"} plus value "2" becomes {"1","2"}.
      vals[vals.length - 1] = value;
      params.put(name, vals);
   }


   public void setParameterHashtable(OrderedHashtable params) {
      // Replaces the cache, so getParameters won't run again unless params is null.
      this.params = params;
   }
   
   public void setResponse(AspServletResponse response) {
	      this.response = response;
   }

   public void setSessionContext(SessionManager sesContext) {
      this.sessionContext = sesContext;
   }
}
