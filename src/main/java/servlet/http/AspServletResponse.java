/*
 * Collects status, headers and cookies for a response and writes the body through a
 * ResponseOutputStream attached to a connection. The header table is shared with a CookieManager,
 * so cookies from addCookie reach the same table when writeHeaders sends them. writeHeaders fills
 * in a default status of 200, decides keep-alive, and passes status and headers to the connection.
 * sendError and sendRedirect rebuild the output when nothing has been committed yet. Instances are
 * reused through reset, which makes a fresh stream and header table for the new connection, and
 * setRequest must be called before the URL-encoding methods.
 */
package servlet.http;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import unnamed.CharsetUtil;
import unnamed.CookieManager;
import unnamed.HttpResponse;
import unnamed.NameValueTable;
import unnamed.ResponseOutputStream;
import unnamed.StringQueue;

public class AspServletResponse implements HttpServletResponse
{

   public ExtraSession session;
   public int status;
   public String reason;
   public AspServletRequest request;
   public AspServletResponse response;
   public HttpResponse conn;
   public ResponseOutputStream out;
   public PrintWriter outWriter;

   /**
    * Chain strings already split into jchain, so each is queued once; init empties it.
    */
   public Vector handledChains;

   public NameValueTable headers;
   /**
    * started is set by either body accessor; getOutputStreamCalled makes getWriter throw; inError
    * is set by sendError and skips cookie sending in writeHeaders.
    */
   public boolean keepAlive, contentLenSet, started,
                     inChain, inError, getOutputStreamCalled;
   public int contentLen;
   public String contentType;

   public CookieManager cookieUtils;
   public StringQueue jchain;

   /*----------------------------------------------------------------------
                           Public constructors

   ---------------------------------------------------------------------*/
   public AspServletResponse() {
      // headers and cookieUtils stay null until init or reset runs, so call one of them before
      // using header or cookie methods.
      started = false;
      keepAlive = contentLenSet = inChain = inError = 
                  getOutputStreamCalled = false;
      contentLen = -1;
      out = new ResponseOutputStream(this);
      handledChains = new Vector();
   }


   public AspServletResponse(HttpResponse conn) {
      started = false;
      keepAlive = contentLenSet = inChain = inError =
                  getOutputStreamCalled = false;
      contentLen = -1;
      out = new ResponseOutputStream(this);
      out.setSink(conn);
      handledChains = new Vector();
      init(conn);
   }


   /*----------------------------------------------------------------------
                           Public methods

   ---------------------------------------------------------------------*/

   public void addCookie(Cookie cookie) {
      cookieUtils.addCookie(cookie);
   }

   public void addDateHeader(String name, long date) {
      headers.add(name, httpDate(date));
   }

   private static String httpDate(long date) {
      // Locale.US keeps English day and month names; e.g. 0 gives "Thu, 01 Jan 1970 00:00:00 GMT".
      SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
      f.setTimeZone(TimeZone.getTimeZone("GMT"));
      return f.format(new Date(date));
   }

   public void addHeader(String name, String value) {
      headers.add(name, value);
   }

   public void addIntHeader(String name, int value) {
      headers.add(name, String.valueOf(value));
   }

   public void flushBuffer() throws IOException {
      // The writer goes first so its buffered characters reach the stream before the stream
      // flushes.
      if (outWriter != null) outWriter.flush();
      out.flush();
   }

   public int getBufferSize() { return out.threshold; }

   public void setBufferSize(int size) { out.setThreshold(size); }

   public boolean isCommitted() { return out.isCommitted(); }

   public void reset() {
      // Status 0 makes writeHeaders fall back to 200; the reason text is left as it was.
      out.reset();
      headers.clear();
      status = 0;
   }

   public Locale getLocale() { return Locale.getDefault(); }

   public void setLocale(Locale locale) { }

   public void clearHandledChains() {
      handledChains = new Vector();
   }

   public boolean containsHeader(String name) {
      return headers.containsKey(name);
   }

    public String encodeRedirectURL(String url) 
    {
    	return encodeRedirectUrl(url);
    }

    public String encodeRedirectUrl(String url) 
    {
	   String host;
	   try {
	      host = new URI(url).getHost();
	   } catch (URISyntaxException e) {
	      return url;
	   }
	   // Only absolute URLs on this server's host get the id; relative URLs (null host) and
	   // malformed ones come back unchanged.
	   if (host == null || !host.equalsIgnoreCase(request.getServerName())) return url;
       String sessionid = request.getRequestedSessionId();
       if (sessionid == null) return url;

       if (url.indexOf('?') == -1)
           return (url+ '?' + sessionid);
       else
           return (url + '&' + sessionid);
    }


   public String encodeURL(String url) {
	     return encodeUrl(url);
   }

    public String encodeUrl(String url) 
    {
      if (request.isRequestedSessionIdFromCookie()) return url;
      String sessionid = request.getRequestedSessionId();
      if (sessionid == null) return url;
      // The id goes after '?' when the URL has no query yet, otherwise after '&'.
      if (url.indexOf('?') == -1)
         return (url+ '?' + sessionid);
      else
         return (url + '&' + sessionid);
   }


   public void finish() throws IOException {
      if (outWriter != null) outWriter.flush();
      if (out != null) out.finish();
   }


   public ResponseOutputStream getAspOutputStream() { return out; }


   public String getCharacterEncoding() {
      // With no content type yet, this sets text/plain, which also writes the Content-Type header.
      if (contentType == null) setContentType("text/plain");
      return CharsetUtil.getCharset(contentType);
   }


   public HttpResponse getConnection() { return conn; }


   public String getContentType() { return contentType; }


   public Cookie[] getCookies() {
      Vector cookieList = cookieUtils.getCookies();
      // A null list from the manager gives null, not an empty array.
      if(cookieList == null) return null;

      Cookie[] cookies = new Cookie[cookieList.size()];
      for(int i = 0; i < cookieList.size(); i++)
         cookies[i] = (Cookie)cookieList.elementAt(i);

      return cookies;
   }


   public String[] getHeader(String name) {
     // Returns every value added under the name, since addHeader appends rather than replaces.
     return headers.getValues(name);
   }

   public NameValueTable getHeaders() { return headers; }


   public boolean getKeepAlive() {
      return keepAlive;
   }


   public ServletOutputStream getOutputStream() {
      // started is set even when the call then throws.
      started = true;
      if (outWriter != null)
         throw new IllegalStateException("Already called getWriter()");
      getOutputStreamCalled = true;
      return out;
   }


   public int getStatus() { return status; }


   public PrintWriter getWriter() throws IOException {
      started = true;
      if (getOutputStreamCalled)
         throw new IllegalStateException("Already called getOutputStream()");
      // The charset is fixed when the writer is first built; later content type changes don't
      // alter it.
      if (outWriter == null)
         outWriter = new PrintWriter(
                         new OutputStreamWriter(out, getCharacterEncoding())
                     );
      return outWriter;
   }


   public void init(HttpResponse conn) {
      this.conn = conn;
   
      started = false;
      handledChains.removeAllElements();

     
      // A new table and a cookie manager bound to it; the stream's sink is left untouched.
      headers = new NameValueTable();
      cookieUtils = new CookieManager(headers);

   }

   public boolean isStarted(){ 
      return started;
   }

   private static String reason(int status)
   {
	    switch (status)
	    {
			case 200:
		    return "OK";
			case 201:
		    return "Created";
			case 202:
			return "Accepted";
			case 204:
			return "No Content";
			case 301:
			return "Moved Permanently";
			case 302:
			return "Moved Temporarily";
			case 304:
			return "Not Modified";
			case 400:
			return "Bad Request";
			case 401:
			return "Unauthorized";
			case 403:
			return "Forbidden";
			case 404:
			return "Not Found";
			case 500:
			return "Internal Server Error";
			case 501:
			return "Not Implemented";
			case 502:
			return "Bad Gateway";
			case 503:
			return "Service Unavailable";
			// Codes not listed, such as 307, get "Unknown".
			default:
			return "Unknown";
	    }
	}


   public void reset(HttpResponse conn) {
      started = false;
      outWriter = null;
      contentType = null;
      jchain = null;

      keepAlive = contentLenSet = inChain = inError 
                  =getOutputStreamCalled = false;
      contentLen = -1;
      session = null;

      status = 0;
         // A new stream drops any body buffered for the previous connection before init rebuilds
         // headers.
         out = new ResponseOutputStream(this);       
      out.setSink(conn);
      init(conn);
      
   }


   public void sendError(int status) throws IOException {
      sendError(status, reason(status));
   }

   public void sendError(int status, String message) throws IOException {
      // An error response always closes the connection.
      keepAlive = false;
      inError = true;
      ResponseOutputStream out = this.out;
      boolean committed = this.out.isCommitted();
      String tmp;

      // Uncommitted output is discarded along with headers and replaced by an HTML page; once
      // committed, headers are already out, so the text is appended to the body inside PRE.
      if (!committed) {
         headers.clear();
         this.out.reset();
         setStatus(status);
         setContentType("text/html");
         // reason was set by setStatus just above, e.g. 404 gives "404 Not Found".
         tmp = status + " " + reason;
         out.print("<head><title>");
         out.print(" Servlet Error");
         out.println("</title></head>");
         out.print("<h1>");
         out.print(tmp);
      }
      else {
         out.println("<PRE>");
         out.println("---------------------------------------------");
         out.println(" Servlet Error");
      }

      if (!committed) out.println("</h1><body>");
      else {
         out.println("---------------------------------------------");
         out.println("");
      }

      if (message != null) {
         out.print(message);
         if (!committed) {
            out.println("<p>");
            out.println("</body>");
         } else out.println("---------------------------------------------");
      }

      if (committed) out.println("</PRE>");

      out.flush();
      out.finish();
   }

   public void sendRedirect(String location) throws IOException {
      // After commit the redirect is silently dropped.
      if (out.isCommitted())
         return;
      out.reset();
      setStatus(HttpServletResponse.SC_MOVED_TEMPORARILY);
      setContentType("text/html");
      // put replaces any earlier Location value.
      headers.put("Location", location);
      out.finish();
   }


   public void setChain(StringQueue jchain) {
      this.jchain = jchain;
   }


   public void setContentLength(int contentLen) {

      // writeHeaders reads contentLenSet and contentLen to decide keep-alive.
      contentLenSet = true;
      this.contentLen = contentLen;
      headers.put("Content-Length", String.valueOf(contentLen));
         
  }


   public void setContentType(String contentType) {
      this.contentType = contentType;
      // Replaces earlier Content-Type values, unlike addHeader.
      headers.put("Content-Type", this.contentType);
   }


   public void setDateHeader(String name, long date) {
      headers.put(name, httpDate(date));
   }



   public void setHeader(String name, String value) {
      headers.put(name, value);
   }


   public void setHeaders(NameValueTable in) {
      Enumeration e = in.keys();
      String[] values;
      String name;

      while (e.hasMoreElements()) {
         name = (String)e.nextElement();
         values = in.getValues(name);
         // Appends each value; existing values for the same name stay.
         for (int i = 0; i < values.length; i++)
            headers.add(name, values[i]);
      }
   }


   public void setHttpSession(HttpSession psession)
   {
	  session = (ExtraSession)psession;
      // Only a new session that uses cookies adds its cookie; sessions found from the request are
      // marked not new, so they don't add one.
      if(session != null && ((HttpSession)session).isNew() && session.isUsingCookies())
         addCookie(session.getCookie());
   }

   public void setIntHeader(String name, int value) {
         headers.put(name, String.valueOf(value));
   }

   public void setKeepAlive(boolean alive) { keepAlive = alive; }

   public void setRequest(AspServletRequest request) {
      this.request = request;
   }


   public void setStatus(int status)
   {
	   this.status = status;
	   // The reason is derived from the code; the two-argument form keeps the caller's text
	   // instead.
	   reason = reason(status);           
   }


   public void setStatus(int status, String reason)
   {
           this.status = status;
	   this.reason = reason;
   }

   public void writeHeaders() throws IOException 
   {

	   String chain = null;
       
      // In error mode no cookies are sent.
      if (!inError) {
         // Headers for cookies
         if (cookieUtils != null) cookieUtils.sendCookies();
         if (contentType != null) {
            if (chain != null && !handledChains.contains(chain)) {
               handledChains.addElement(chain);
               StringTokenizer stk = new StringTokenizer(chain, ",");
               while (stk.hasMoreTokens())
                  jchain.add(stk.nextToken());
               inChain = true;
            }
         }
         // Once a chain is active, output is pointed back at the connection.
         if (inChain) out.setSink(conn);
      }

      // No status set: default to 200 OK
      if(status == 0) {
         status = SC_OK;
         reason = reason(status);
      }

      if (keepAlive) {
         // Keep-alive survives only with an explicit length, e.g. setContentLength(120) adds
         // "Connection: Keep-Alive"; otherwise keepAlive becomes false.
         if (contentLenSet && contentLen != -1)
            headers.put("Connection", "Keep-Alive");
         else keepAlive = false;
      }

      // The connection gets status and reason this way for every code, including 200, then the
      // collected headers.
      conn.sendError(status, reason);
      conn.addHeaders(headers);
   }

}
