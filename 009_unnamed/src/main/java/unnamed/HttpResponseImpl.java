/*
 * Builds a servlet response on top of an OutputSink. Body output goes through a
 * BufferedResponseStream, headers collect in a HeaderMap, and a ResponseCookieWriter writes
 * cookies into that same map. Headers and cookies exist only after init, which the sink
 * constructor and recycle call, so an instance made with the no-argument constructor needs init or
 * recycle before any header or cookie method. recycle clears every per-request flag so one
 * instance can serve many requests. finishResponse runs last: it flushes cookies, defaults the
 * status, settles Keep-Alive, then sends the status line and headers to the sink.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TimeZone;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.Cookie;

public class HttpResponseImpl implements javax.servlet.http.HttpServletResponse {
    public int status;
    public String statusMessage;
    public boolean committed = false;
    public boolean contentLengthSet = false;
    public int contentLength = -1;

    public PrintWriter writer;
    public HttpResponseImpl outer;
    public BufferedResponseStream outputBuffer;
    public ManagedSession session;
    public HeaderMap headers;
    public OutputSink requestInfo;
    public RequestImpl request;
    public ResponseCookieWriter cookies;

    public TokenHandler chain;
    public boolean chainProcessed = false;

    public boolean errorSent = false;
    public boolean outputStreamUsed = false;

    public String contentType;
    public boolean bodyAccessed = false;
    public Vector includedPaths;


    public HttpResponseImpl ( )
    {
     outputBuffer = new BufferedResponseStream(this);
     includedPaths = new Vector( );
     }


    public HttpResponseImpl ( OutputSink a )
    {
     outputBuffer = new BufferedResponseStream(this);
     outputBuffer.setSink(a);
     includedPaths = new Vector( );
     init(a);
    }


    public void addCookie(javax.servlet.http.Cookie cookie) {
        cookies.addCookie( cookie );
    }

    public void clearIncludes( ){
        includedPaths = new Vector( );
    }

    public boolean containsHeader(java.lang.String str) {
        return headers.contains( str );
    }

    public java.lang.String encodeRedirectURL(java.lang.String str) {
        return encodeRedirectUrl( str );
    }

    public java.lang.String encodeRedirectUrl(java.lang.String str) {
        // The session id is added only to URLs that contain the request's server name; other URLs
        // pass through unchanged.
        if( str.indexOf(request.getServerName( ) ) == -1 )
            return str;

        String sess = request.getRequestedSessionId( );
        if (sess == null)
            return str;
        else {
            if( str.indexOf('?') == -1 )
            str = str + '?' + sess;
            else str = str + '&' + sess;
        }

        return str;
    }

    public java.lang.String encodeURL(java.lang.String str) {
        return encodeUrl( str );
    }

    public java.lang.String encodeUrl(java.lang.String str) {
        // When the session id arrived in a cookie the URL needs no id, so it is returned as it is.
        if( request.isRequestedSessionIdFromCookie( ) )
            return str;

        String sess = request.getRequestedSessionId( );
        if (sess == null)
            return str;
        else {
            if( str.indexOf('?') == -1 )
            str = str + '?' + sess;
            else
            str = str + '&' + sess;
        }

        return str;
    }

    public void flushBuffer() throws IOException {
         // The writer is flushed first so characters still held in the PrintWriter and its encoder
         // reach the buffer before finish.
         if( writer != null ) writer.flush( );
        if (outputBuffer != null) outputBuffer.finish();
    }

    public BufferedResponseStream getOutputBuffer(){
      return outputBuffer;
    }

    public java.lang.String getCharacterEncoding() {
        // Has a side effect: with no content type set, this sets text/plain, which also writes the
        // Content-Type header.
        if( contentType == null )
            setContentType( "text/plain" );

        return CharsetUtil.getCharset( contentType );
    }

public OutputSink getRequestInfo( )
{
    return requestInfo;
}

public java.lang.String getContentType() {
        return contentType;
    }

public javax.servlet.http.Cookie[] getCookies()
{
        Vector cks = cookies.getCookies();
        // A null cookie vector is passed on as null rather than as an empty array.
        if (cks == null) return null;
        Cookie[] cka = new Cookie[cks.size( )];
        for (int i = 0; i < cks.size(); i++) {
            cka[i] = (Cookie)cks.elementAt( i );
        }
    return cka;
}

    public java.lang.String[] getHeaderValues(java.lang.String str) {
        return headers.getValues( str );
    }

    public HeaderMap getHeaders(){
      return headers;
    }

    public boolean isCommitted( ){
       return committed;
    }

    public javax.servlet.ServletOutputStream getOutputStream() {
        bodyAccessed = true;
        // The writer and the output stream are exclusive; whichever is requested first locks out
        // the other.
        if( writer != null )
            throw new IllegalStateException( "Already called getWriter()" );
        outputStreamUsed = true;
        return outputBuffer;
    }

    public int getStatus() {
        return status;
    }

    public java.io.PrintWriter getWriter() throws IOException {
        bodyAccessed = true;
        if( outputStreamUsed )
            throw new IllegalStateException( "Already called getOutputStream()" );

        // The writer is made once, with the charset of the content type at that moment, so later
        // content-type changes do not change its encoding.
        if (writer == null) {
            writer =  new PrintWriter( new OutputStreamWriter(outputBuffer, getCharacterEncoding()) );
        }
        return writer;
    }

    public void init ( OutputSink a )
    {
      requestInfo = a;
      bodyAccessed = false;
      includedPaths.removeAllElements( );
      // Creates a fresh HeaderMap and a cookie writer bound to it, so cookies added later land in
      // these headers.
      headers = new HeaderMap( );
      cookies = new ResponseCookieWriter( headers );
    }

    public boolean isBodyAccessed( ){
      return bodyAccessed;
    }

/**
 * Maps status codes to reason phrases; any code not listed yields Unknown.
 */
private static String statusText(int status_in){
    switch (status_in){
      case SC_ACCEPTED:              return "Accepted";
      case SC_BAD_GATEWAY:           return "Bad Gateway";
      case SC_BAD_REQUEST:           return "Bad Request";
      case SC_CREATED:               return "Created";
      case SC_FORBIDDEN:             return "Forbidden";
      case SC_INTERNAL_SERVER_ERROR: return "Internal Server Error";
      case SC_MOVED_PERMANENTLY:     return "Moved Permanently";
      case SC_MOVED_TEMPORARILY:     return "Moved Temporarily";
      case SC_NO_CONTENT:            return "No Content";
      case SC_NOT_FOUND:             return "Not Found";
      case SC_NOT_MODIFIED:          return "Not Modified";
      case SC_OK:                    return "OK";
      case SC_NOT_IMPLEMENTED:       return "Not Implemented";
      case SC_SERVICE_UNAVAILABLE:   return "Service Unavailable";
      case SC_UNAUTHORIZED:          return "Unauthorized";
      default:                       return "Unknown";
    }
}


public void recycle( OutputSink a ){
   bodyAccessed = false;
   writer = null;
   contentType = null;
   chain = null;

   committed = false;
   contentLengthSet = false;
   contentLength = -1;

   chainProcessed = false;
   errorSent = false;
   outputStreamUsed = false;

   session = null;
   status = 0;
   // A new buffer is made for each request, and init must follow to rebuild headers and cookies
   // against the new sink.
   outputBuffer = new BufferedResponseStream(this);

   outputBuffer.setSink(a);

   init( a );
}

    public void sendError(int str) throws IOException {
        sendError( str, statusText( str ) );
    }

    public void sendError(int i, String str) throws IOException {
        committed = false;
        // Marks the error so finishResponse skips its cookie and chain step.
        errorSent = true;

        BufferedResponseStream out = outputBuffer;

        boolean commited = out.isCommitted( );
        // Only an uncommitted buffer can still be rewritten, so headers and body are discarded and
        // replaced by an HTML error page.
        if ( !commited ) {
            headers.clear( );
            out.reset( );
            setStatus( i );
            setContentType( "text/html" );
        }

        // Uses the status and message stored by setStatus, so sendError(404) gives 404 Not Found,
        // and the same phrase is used again as the body text.
        String statusMessage =  status + " " + this.statusMessage;

        if ( !commited ) {
            out.print("<head><title>");
            out.print(" Servlet Error");
            out.println("</title></head>");
            out.print("<h1>");
            out.print(statusMessage);
        }
        else {
            // Once committed, the status and headers are already out, so the error is appended as
            // a plain text block inside PRE.
            out.println("<PRE>");
            out.println("---------------------------------------------");
            out.println(" Servlet Error");
        }

        if ( !commited )
            out.println("</h1><body>");
        else {
            out.println("---------------------------------------------" );
            out.println("" );
        }


        if (str != null) {
            out.print( str );
            if ( !commited ) {
                out.println("<p>");
                out.println("</body>");
            }
            else {

                out.println("---------------------------------------------" );

            }
        }
        if ( commited )
            out.println("</PRE>");

        // Flush and then finish push the error page out at once.
        out.flush();
        out.finish();

    }

    public void sendRedirect(java.lang.String str) throws IOException {
        // On a committed buffer nothing is done, so the redirect is dropped without an error.
        if (!outputBuffer.isCommitted()) {
            outputBuffer.reset();
            setStatus(SC_MOVED_TEMPORARILY);
            setContentType("text/html");
            // set replaces any earlier Location value.
            headers.set("Location", str);
            outputBuffer.finish();
        }
    }

    public void setChain( TokenHandler h ){
      chain = h;
    }

    public void setContentLength(int len) {
        // finishResponse reads this flag and value to decide on Keep-Alive.
        this.contentLengthSet = true;
        this.contentLength = len;
        headers.set( "Content-Length", String.valueOf(len) );
    }

    public void setContentType(java.lang.String val) {
        this.contentType = val;

        headers.set( "Content-Type",this.contentType );
    }

    public void setDateHeader( String str, long value) {
        // HTTP dates are written in RFC 1123 form, in GMT.
        SimpleDateFormat fmt = new SimpleDateFormat( "EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US );
        fmt.setTimeZone( TimeZone.getTimeZone( "GMT" ) );
        // java.sql.Date serves here only as a Date built from milliseconds.
        headers.set( str, fmt.format( new Date( value ) ) );
    }

    public void setHeader(java.lang.String str1, java.lang.String str2) {

        headers.set( str1, str2 );
    }

    public void addHeaders( HeaderMap other ){
        Enumeration names;
        names = other.names( );
        // Uses add, so a name present in both maps ends up with both sets of values.
        while( names.hasMoreElements( ) ){
          String name = (String)names.nextElement( );
          String[] vals = other.getValues( name );
          for( int i=0; i<vals.length; i++ )
           headers.add( name, vals[i] );
        }
    }

    public void setSession( javax.servlet.http.HttpSession sess )
    {
        // A session that is not a ManagedSession fails this cast with a ClassCastException.
        session = (ManagedSession) sess;
        if (session != null) {
            // The session cookie is sent only for a new session that tracks itself by cookie.
            if (session.isNew() && session.isUsingCookies( ))
                addCookie( session.getCookie( ) );
        }
    }

    public void setIntHeader(java.lang.String str, int val ) {

        headers.set( str, String.valueOf(val) );

    }

    public void setCommitted( boolean flag ){
        committed = flag;
    }

    public void setRequest(RequestImpl a )
    {
    request = a;
    }

    public void setStatus( int val ) {
        this.status = val;
        this.statusMessage = statusText(status);
    }

    public  void setStatus(int i, String str) {
        this.status = i;
        this.statusMessage = str;
    }


  public void finishResponse( )
    throws IOException
  {
    if (!errorSent) {   // skip chain processing if error
        // Cookies become headers here, so this step must come before the headers are sent below.
        if( cookies != null )
        cookies.flushCookies( );
        if( contentType != null ){

                String tklineStr = null;
            if( ((tklineStr != null) && !includedPaths.contains(tklineStr)) ) {
                    includedPaths.addElement( tklineStr );
		            StringTokenizer tl = new StringTokenizer( tklineStr, "," );
		                while( tl.hasMoreTokens( ) ) {
                        chain.handleToken( tl.nextToken( ) );
                        }
                        chainProcessed = true;
	        }
        }
            if( chainProcessed ){
              // After a chain has run, the buffer's sink is set back to requestInfo.
              outputBuffer.setSink( this.requestInfo );
            }

        }



        // Status 0 means no status was ever set, as after recycle, so it becomes 200 OK.
        if (this.status == 0) {
            this.status = SC_OK;
            this.statusMessage = statusText(status);
        }
        // keep the connection alive only when a content length is known
        if( committed ){
          // committed stays true only with a recorded length; setContentLength(-1) counts as
          // unknown and clears it.
          if( contentLengthSet && contentLength != -1 )
            headers.set( "Connection", "Keep-Alive"  );
          else
            committed = false;
        }

        // The status line goes out before the headers, and both pass through requestInfo rather
        // than the body buffer.
        requestInfo.sendStatus( status, statusMessage );
        requestInfo.sendHeaders( headers );
  }


}
