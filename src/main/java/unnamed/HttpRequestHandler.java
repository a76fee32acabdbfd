/*
 * Serves one HTTP request for a servlet runner. handleRequest reads the request line from the
 * socket, picks the servlet name from the URL, reads headers into a HeaderTable, sets the body
 * length and keep-alive flag, and copies selected headers under CGI-style names into that same
 * table. getBody then reads the body through the length-limited input, the response methods write
 * UTF-8 text or raw ranges straight to the buffered socket output, and finish() closes it. getPath
 * and getParameter translate paths through the RequestHandler saved by handleRequest, which must
 * therefore run first.
 */
package unnamed;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.util.Enumeration;

import servlet.webserver.WebHttpServer;

public class HttpRequestHandler implements HttpResponse
{
	/**
	 * Null until parseServletName finds a servlet for the URL.
	 */
	public String servletName = null;

	public String scheme = null;

	public RequestHandler server;

	public DataOutputStream output;

	public String serverAddress;

	public String remoteAddress;

	public BufferedRequestInput input;

	public RequestLine requestLine;

	public HeaderTable headers;

	/**
	 * -1 when the request has no body to read.
	 */
	public int contentLength;

	public boolean keepAlive;

	public HttpRequestHandler()
	{
	}

	public void finish() {
		try {
			// Closing flushes the 4096-byte buffered stream; any failure is ignored.
			output.close();
		} catch (Exception ex) { }
	}

	public String getHeader2(String tag)
	{
            // Serves both request headers and the CGI-style names added by handleRequest,
            // returning the first match.
            return headers.getHeaderValue(tag);
	}


	public Enumeration getHeaderNames()
	{
    	    return headers.getNames();
	}

	public String getHeader(String tag)
	{
    	    return getHeader2(tag);
	}

	public String getPath()
	{
                return getParameter(null);
	}

	public String getParameter(String path)
	{

            if(path != null)
                return server.translatePath(path);
            else
                return server.translatePath(requestLine.getUri().toString());
	}

	public String getContentType() {
		return scheme;
	}



	public String getServletName()
	{
            return servletName;
	}

	public byte[] getBody()
		throws IOException
	{
            if(contentLength != -1)
            {
                // Reads at most 4096 bytes per call: a length of 10000 takes reads of 4096, 4096
                // and 1808. A stream that ends early yields a shorter array, and close() skips
                // anything left up to the limit.
                ByteArrayOutputStream body = new ByteArrayOutputStream(Math.min(contentLength, 4096));
                byte chunk[] = new byte[4096];
                int remaining = contentLength;
                while(remaining > 0)
                {
                    int read = input.read(chunk, 0, Math.min(chunk.length, remaining));
                    if(read == -1)
                        break;
                    body.write(chunk, 0, read);
                    remaining -= read;
                }

                input.close();
                return body.toByteArray();
            } else
            {
                return new byte[0];
            }
	}

	/**
	 * Reads the request line and headers from the socket.
	 * Returns false when no servlet is mapped to the requested URL.
	 */
	public boolean handleRequest(Socket socket, RequestHandler webserver)
	{
            server = webserver;
            setScheme("http");
		try {
                    input = new BufferedRequestInput(socket.getInputStream());
                    headers = new HeaderTable();
                    requestLine = new RequestLine();
                    requestLine.readRequestLine(input);
                    String url = requestLine.getUri().toString();
                    parseServletName(url);

                    // Returning here leaves output unopened, so the response methods are usable
                    // only after a true result.
                    if(servletName == null)
                        return false;
                    keepAlive = true;
                    output = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream(), 4096));
                    // These entries exist before readHeaders runs, so it parses into a fresh array
                    // instead of the table's own buffer.
                    headers.setHeader("URL",url);
                    headers.setHeader("REQUEST_METHOD", requestLine.getMethod().toString());
                    headers.setHeader("SERVER_PROTOCOL", requestLine.getProtocol().toString());
                    headers.setHeader("QUERY_STRING", requestLine.getQuery().toString());
                    headers.setHeader("SERVER_NAME", webserver.getServerName());
                    headers.setHeader("SERVER_PORT", String.valueOf( webserver.getServerPort()));
		} catch(Exception ex) {
                    ex.printStackTrace();
                    return false;
                }
		if(requestLine.hasExplicitProtocol()) 
                {
                    try {
                        // A failure here is only printed; processing goes on with the entries
                        // parsed so far.
                        headers.readHeaders(input);
                    } catch(Exception ex) {
                        ex.printStackTrace();
            		}
                    HttpMethod method = requestLine.getMethod();
                    // Only methods other than GET and HEAD take a body; a missing Content-Length
                    // leaves -1 from getIntHeader.
                    if(!method.matchesExact("GET") && !method.matchesExact("HEAD"))
                        contentLength = headers.getIntHeader("Content-Length");
                    else
                        contentLength = -1;
                    if(contentLength != -1)
                        input.setContentLength(contentLength);

                    if(keepAlive) {
                        String connection = getHeader2("Connection");
                        if(connection != null) {
                            // HTTP/1.0 stays alive only with "Connection: Keep-Alive"; other
                            // versions stay alive unless it says "Close". With no Connection
                            // header, HTTP/1.0 closes and other versions stay alive.
                            if(requestLine.getProtocol().matchesExact("HTTP/1.0")) {
                                if(!connection.equalsIgnoreCase("Keep-Alive"))
                                    keepAlive = false;
                            } else
                            if(connection.equalsIgnoreCase("Close"))
     		                       keepAlive = false;
                        } else
                        if(requestLine.getProtocol().matchesExact("HTTP/1.0"))
                            keepAlive = false;
                    }
                } else {
                    // No protocol version on the request line means no headers are read, no body
                    // and no keep-alive.
                    keepAlive = false;
                    contentLength = -1;
                }
                String accept = headers.getHeaderValue("Accept");
                // These copies are made unconditionally, unlike Cookie and Content-Type below,
                // which are copied only when present.
                headers.setHeader("HTTP_ACCEPT", accept);
                String referer = headers.getHeaderValue("Referer");
                headers.setHeader("HTTP_REFERER", referer);
                String language = headers.getHeaderValue("Accept-Language");
                headers.setHeader("HTTP_ACCEPT_LANGUAGE", language);
                String encoding = headers.getHeaderValue("Accept-Encoding");
                headers.setHeader("HTTP_ACCEPT_ENCODING", encoding);
                String host = headers.getHeaderValue("Host");
                headers.setHeader("HTTP_HOST", host);
                String userAgent = headers.getHeaderValue("User-Agent");
                headers.setHeader("HTTP_USER_AGENT", userAgent);
                String connectionHeader = headers.getHeaderValue("Connection");
                headers.setHeader("HTTP_CONNECTION", connectionHeader);
                String cookie = headers.getHeaderValue("Cookie");
                if(cookie != null)
                    headers.setHeader("HTTP_COOKIE", cookie);

		// A GET yields "-1"; a POST with Content-Length: 12 yields "12".
		headers.setHeader("CONTENT_LENGTH",String.valueOf(contentLength));
                String contentType = headers.getHeaderValue("Content-Type");
                if(contentType != null)
                    headers.setHeader("CONTENT_TYPE", contentType);
                return true;
	}

	public void setScheme(String type)
	{
		scheme = type;
	}

	public void parseServletName(String path)
	{
            int i = -1;
            int index;
            if((index = path.toLowerCase().indexOf("/servlet/")) != -1)
            {
                // "/servlet/" found anywhere, case-insensitively, selects the rest of the URL:
                // "/app/servlet/Hello" gives "Hello".
                if(path.length() > index + 8)
                    servletName = path.substring(index + 9);
            } else
            {
                // otherwise look the servlet up by an extension rule such as "*.ext"
                String pattern = "*";
                // The rule key is "*" plus the text from the last dot, so "/a/page.jsp" looks up
                // "*.jsp" and a URL with no dot looks up "*". An exact lookup is tried first, then
                // a case-insensitive scan of the rule names.
                int dot = path.lastIndexOf('.');
                if(dot != -1)
                    pattern = new StringBuffer( pattern ).append( path.substring(dot)).toString();
                String property = WebHttpServer.ruleProperties.getProperty(pattern);
                if(property == null)
                {
                    Enumeration enumeration = WebHttpServer.ruleProperties.propertyNames();
                    do
                    {
                        if(!enumeration.hasMoreElements())
                            break;
                        String name = (String)enumeration.nextElement();
                        if(pattern.equalsIgnoreCase(name))
                        {
                            property = WebHttpServer.ruleProperties.getProperty(name);
                            break;
                        }
                    } while(true);
                }

                if(property != null)
                    servletName = property;
            }
	}

    public void writeRange(byte raw[], long sof, long eof)
        throws IOException
    {
        output.write(raw, (int)sof, (int)(eof - sof));
        // Flushes after every range so each chunk is pushed to the socket stream immediately.
        output.flush();
    }

    public void sendRedirect(String text) throws IOException {
        writeUtf8(text);
    }

    public void addHeaders(NameValueTable headerList) throws IOException {
        StringBuffer b = new StringBuffer();
        for (Enumeration e = headerList.keys(); e.hasMoreElements();) {
            String key = (String)e.nextElement();
            if (key != null){
                String[] valueList = headerList.getValues(key);
                if (valueList!=null){
                    for (int i=0; i<valueList.length; i++) {
                        String val = valueList[i];
                        if (val != null) {
                            val = val.trim();
                            // Same "key: value\r\n" format as the CGI response, ending with a
                            // blank line.
                            b.append(new StringBuffer(String.valueOf(key)).append(": ").append(val).append("\r\n").toString());
                        }
                    }
                }
            }
        }
        b.append("\r\n");
        sendRedirect(b.toString());
    }

    public void sendError (int status, String message) throws IOException {
        // Uses the request's own protocol, e.g. "HTTP/1.1 404 Not Found\r\n"; no headers or blank
        // line follow.
        forward(new StringBuffer(String.valueOf(requestLine.getProtocol())).append(" ").append(status).append(" ").append(message).append("\r\n").toString());
    }

    public void forward(String document) throws IOException {
        writeUtf8(document);
    }

	/**
	 * Writes the string as UTF-8 and flushes the output.
	 */
	public void writeUtf8(String document) throws IOException {
		try {
			output.write(document.getBytes("UTF8"));
			output.flush();
		} catch (UnsupportedEncodingException e) {
			// On an encoding error the exception is only printed and nothing is written.
			e.printStackTrace();
		}
	}

}
