/*
 * Wraps one request that a web server hands over on a socket. The constructor splits the header
 * block into headers, derives the servlet path and request URI, and opens buffered data streams on
 * the socket. Anything not already in headers is asked of the server: the request is an int opcode
 * followed by length-prefixed data, and the reply is an int length plus that many bytes. Opcode 3
 * fetches a variable, 4 maps a virtual path to a real one and 5 returns the body, while replies go
 * out as 6 error, 7 text, 8 body bytes and 9 end of output. Every call shares the two streams, so
 * calls must run one at a time and before release.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import servlet.http.HttpServer;

/**
 * A request received from the web server. Variables, post data and
 * output are exchanged with the server over the connection's data
 * streams, each call being introduced by an int opcode.
 */
public class RemoteRequest implements HttpResponse,Releasable
{
	/**
	 * Set from the text after /servlet/ in the URL, or from a rule match in mapAlias; stays null
	 * when neither applies.
	 */
	public String servletPath=null;

	/**
	 * Holds the parsed header values and every variable the server returns with a non-zero length,
	 * so each variable goes over the socket at most once.
	 */
	public OrderedHashtable headers  = new OrderedHashtable();
	public int  contentLength;
	public String  scriptName;
	/**
	 * The URL with any query string removed; it also becomes PATH_INFO when the server gives none.
	 */
	public String  requestUri;
	/**
	 * Filled lazily by getHeader from the REAL_PATH variable, with each '/' turned into the
	 * platform separator.
	 */
	public String  realPath;
	public DataInputStream input;
	public DataOutputStream output;
	/**
	 * Read at most once, by getBody; until then getHeader("POST_DATA") returns null.
	 */
	public byte[] postData;

  
        public RemoteRequest(Socket connection, String header) throws IOException
        {
           Hashtable h = new OrderedHashtable();

           // Each CR-LF separated line is split at ':' into a name and a Vector of values; only
           // the first value of each name is kept below.
           HttpUtil.parseKeyValuesSeparated(h,
					 				 header,
									 "\r\n",
									 ':');
           String allRaw = "";
           String allHttp = "";

           // Iterate over all the retrieved name-value pairs
           for( Enumeration e = h.keys(); e.hasMoreElements(); )
           {
              String key= (String)e.nextElement();
              String value = (String)((Vector)h.get(key)).elementAt(0);

              // HTTP_* headers are gathered twice, with the prefix into ALL_HTTP and without it
              // into ALL_RAW; e.g. HTTP_HOST with value h adds "HTTP_HOST:h " and "HOST:h ".
              if ( key.startsWith("HTTP_") )
           	  {
						allHttp += key+":"+value+" ";
						allRaw += key.substring(5)+":"+value+" ";
                   }
				headers.put(key, value);
            }

			headers.putOrdered("ALL_RAW", allRaw);
			headers.putOrdered("ALL_HTTP", allHttp);

       		 // The streams must exist before the first fetchVariable call, because that call talks
       		 // to the server through them.
       		 input = new DataInputStream(new BufferedInputStream(
							   connection.getInputStream(),
							   HttpServer.bufferSize));

   	    output = new DataOutputStream(new BufferedOutputStream(
	 						connection.getOutputStream(),
							HttpServer.bufferSize));

           // deal with variant names for same header (URL, URI, PATH_INFO)

            String url = fetchVariable("URL");

            // An empty URL falls back to URI, and a missing URI falls back to PATH_INFO; only a
            // null result after that aborts construction.
            if ( url==null || url.equals("") )
            {
                url = fetchVariable("URI");
	            if ( url==null )  url = fetchVariable("PATH_INFO");
            }


            if ( url==null )
               throw new IOException("Could not get URI header value");

            int index = 0;
			// determine the servlet path, if any
			if( (index=url.toLowerCase().indexOf("/servlet/"))!=-1 )
			{
				// The URL must run past the nine-character /servlet/ marker, so a URL ending
				// exactly in it gives an empty path; e.g. /servlet/Foo?a=1 gives servletPath
				// Foo?a=1, query string included.
				if( url.length()>(index+8) )
					servletPath = url.substring(index+9);
			}
			else
			{
				// Otherwise the rule is * plus the extension of the last path segment:
				// /docs/page.asp?x=1 gives *.asp, while /a.b/c has its last dot before the last
				// slash and gives plain *.
				String rule="*";
				String path = url.indexOf('?')!=-1 ? url.substring(0, url.indexOf('?')) : url;
				index = path.lastIndexOf('.');
				if( index!=-1 && index>path.lastIndexOf('/') )
				{
					rule+=path.substring(index);
				}
          		mapAlias(rule);
			}

			// determine the request URI. It is the URL minus the query string.
			if (url.indexOf("?")!=-1)
			{
				url = url.substring(0, url.indexOf("?"));
   			}
			requestUri = url;
			// After construction PATH_INFO in headers is never absent or empty, because requestUri
			// fills it in either case.
			Object h_pathInfo = headers.get("PATH_INFO");
			if (h_pathInfo==null) headers.put("PATH_INFO", requestUri);
			else
			{
				String s_pathInfo = (String)h_pathInfo;
				if (s_pathInfo.equals("")) headers.put("PATH_INFO", requestUri);
			}
	}
        
        /**
         * Closes output before input and nulls both, so any later protocol call fails; errors
         * during closing are ignored.
         */
        public void release() 
        {         
          try
          {
            output.close();
            output=null;
            input.close();
            input=null;
          }
          catch ( Exception e ) { }
        }

	private String nullIfBlank(String value)
	{
		if( value==null ) return value;
		if( value.trim().equals("") ) return null;
		return value;
	}

    public void finish()
    {
    }

    public void sendStatus( int status )
        throws  IOException
    {
       sendStatusCode( status, 0 );
    }
    //-----------------------------------------------------

    public void sendStatusCode( int code, int mappedCode )
        throws IOException
    {
       // Neither code nor mappedCode is sent; only opcode 9, the end-of-output marker, is written
       // and flushed. IOExceptions propagate and other exceptions are swallowed.
       try  
       {        
                        // tell the server the output is finished
                        output.writeInt(9);
                        output.flush();
       }
       	catch (IOException e){ throw e; }
       	catch (Exception e){}
    }

    /**
     * Uses only cached headers and never asks the server; e.g. REMOTE_ADDR a, no REMOTE_USER,
     * REQUEST_METHOD GET, requestUri /x and SERVER_PROTOCOL HTTP/1.0 give a -- - [date] "GET /x
     * HTTP/1.0" followed by CR-LF.
     */
    public String formatLogLine()
    {
		String result = null;
		String value = (String)headers.get("REMOTE_ADDR");
		if( value!=null  ) result = value;
		value = (String)headers.get("REMOTE_USER");
		result += " -- "+(value!=null ? value : "-")+" ["+(new Date().toString())+"] \"";
		value = (String)headers.get("REQUEST_METHOD");
		if( value!=null ) result += value;
		result += " "+requestUri;
		value = (String)headers.get("SERVER_PROTOCOL");
		if( value!=null ) result += " "+value+"\"";
		result+="\r\n";
		return result;
    }

        

	// Converts a string to a array of bytes using the default character set
	private byte[] toBytes(String data)
	{
		return CharsetUtil.toBytes(data);
	}

  public Enumeration getHeaderNames()
  {
     return headers.keys();
  }

  public String getHeader( String varName )
  {
     // Names are normalised CGI style, so Content-Type is looked up as CONTENT_TYPE.
     String var = varName.toUpperCase().replace('-','_');

      String val = (String)headers.get(var);

      if ( val!=null ) 
      {
        return val;
      }

       // REAL_PATH and PATH_TRANSLATED share the realPath field, which is fetched once and
       // converted so that / becomes File.separatorChar.
       if ( var.equals("REAL_PATH") )
       {
         if ( realPath==null )
         {
            realPath = fetchVariable("REAL_PATH");
            if ( realPath!=null ) realPath = realPath.replace('/',File.separatorChar);
         }

          return realPath;
       }
       else
       if ( var.equals("PATH_INFO") )
       {
		   return requestUri;
       }
       else
       if ( var.equals("PATH_TRANSLATED") )
       {
           if ( realPath==null )
           {
              realPath = fetchVariable("REAL_PATH");
              if ( realPath!=null ) realPath = realPath.replace('/',File.separatorChar);
           }

          return realPath;
       }
       else
		if (var.equals("URL"))
		{
			// Reached only when no URL entry is cached; it rebuilds the URL as requestUri plus
			// ?QUERY_STRING, e.g. /x and a=1 give /x?a=1, or plain /x when there is no query
			// string.
			String queryString = getHeader("QUERY_STRING");
			if (requestUri==null) requestUri = "";
			String qs;
			if (queryString==null) qs = "";
		  		else qs = "?"+queryString;
			return requestUri+qs;
		}
       else
       if ( var.equals("POST_DATA") )
       {

          // Decodes with the platform default charset; this never reads the body itself.
          if(postData!=null)
             return new String(postData);
          else
             return null;
       }
       else {
      // Any other name goes to the server, and a blank answer is reported as null.
      String res = fetchVariable(var);
 
       if ( res==null ) return null;
       if ( res.trim().equals("") ) return null;

       return res;
      }
  }

    //-----------------------------------------------------

    public String fetchVariable( String varName )
    {
        // Cached values win. Otherwise the request is opcode 3, the name length in chars, then the
        // name bytes.
        String var = (String)headers.get(varName);
         if ( var!=null ) return var;

        // Any failure, including a negative reply length or a closed stream, yields null.
        try
        {
                // send getVariable method RPC
                output.writeInt(3);

                // send length of variable name to call.

                output.writeInt(varName.length()); //Send name length

                output.write(toBytes(varName), 0, varName.length());

                output.flush();

                // receive response
                int varLen = input.readInt();

                byte[] varVal = readBytes(varLen);
               
                // A zero-length reply returns null without caching, so the next lookup asks the
                // server again.
                if ( varLen==0 ) return null;

                // Store variable for future use.

		headers.put(varName, CharsetUtil.toText(varVal));

                return CharsetUtil.toText(varVal);
        }
        catch ( Exception e ) { return null; }
    }

  public String getPathInfo()   
  {
          return requestUri;
  }
 
    //-----------------------------------------------------

    public byte[] readPostData()
    {
        // Opcode 5 takes no argument, and the reply is the body length followed by the body.
        // Returns null on any failure; nothing is cached here.
        try
        {
                // send getPostData method RPC
                output.writeInt(5);
                output.flush();

                int bytesRead = input.readInt();

               
                byte[] result = readBytes(bytesRead);

        return result;
        }
        catch ( Exception e ) { return null; }
    }

	public String getPath()
	{
		return getHeader("REAL_PATH");
	}

	public String getParameter(String path)
	{
		// A null or blank argument is treated as /. One trailing / or \ is removed from the
		// answer, e.g. C:\web\ becomes C:\web, and a blank answer gives null.
		if ( path==null || path.trim().equals("") ) path = "/";
		String result = fetchRealPath(path);
		if ( result==null ) return result;
		if ( result.trim().equals("") ) return null;

		if ( result.endsWith("\\") || result.endsWith("/"))
			result = result.substring(0, result.length()-1);
		return result;
	}

    //-----------------------------------------------------

    public String fetchRealPath( String virtPath )
    {
        // Sends opcode 4 with the path's length and bytes, then decodes the length-prefixed reply;
        // a null path or any I/O error gives null.
        try
        {
            // send getRealPath method RPC
            output.writeInt(4);

            // send length of virtual path
            output.writeInt(virtPath.length());
            output.write(toBytes(virtPath), 0, virtPath.length());
            output.flush();

            // Read in the real path from the request stream
            byte[] realPath = readBytes(input.readInt());

            return bytesToString(realPath);
       }
       catch ( Exception e ) { return null; }
	}

  public String getContentType()
  {
		return "http";
  }

  public String getServletPath()
  {
    return servletPath;
  }

    // Reads the given number of bytes, growing the buffer as data arrives.
	private byte[] readBytes(int len) throws IOException
	{
		// One read may return fewer bytes than asked, so reading loops; e.g. 20000 bytes use an
		// 8192-byte chunk and take at least three reads. A stream that ends early throws
		// EOFException, and len 0 returns an empty array without reading.
		if ( len<0 ) throw new IOException("Invalid length: "+len);
		ByteArrayOutputStream buf = new ByteArrayOutputStream(Math.min(len, 8192));
		byte[] chunk = new byte[Math.min(len, 8192)];
		int remaining = len;
		while ( remaining>0 )
		{
			int n = input.read(chunk, 0, Math.min(chunk.length, remaining));
			if ( n<0 ) throw new EOFException();
			buf.write(chunk, 0, n);
			remaining -= n;
		}
		return buf.toByteArray();
	}

    // Converts a array of bytes to string using the default charset.
	private String bytesToString(byte[] data)
	{
		return CharsetUtil.toText(data);
	}

  public void setHeader(String header, String value)
  {
	  headers.put(header, value);
  }

  public byte[] getBody() throws IOException
  {
	  // Only POST and PUT bodies are read, once, and kept in postData; other methods get an empty
	  // array and nothing is asked of the server.
	  String method = getHeader("REQUEST_METHOD");
	  if (method.equals("POST") || method.equals("PUT"))
	  {
		if (postData==null) postData = readPostData();
		if (postData==null) throw new IOException("Could not read post data");
		return postData;
	}
	else return new byte[0];
 }

    private void mapAlias(String type)
	{
        // An exact key lookup comes first, then a case-insensitive scan where the first match in
        // enumeration order wins; with no match servletPath keeps its value.
        String servletName =  HttpServer.ruleProperties.getProperty(type);
        if( servletName==null )
		{
			Enumeration e = HttpServer.ruleProperties.propertyNames();

                        while (e.hasMoreElements())
                        {
				String rule = (String)e.nextElement();

				if (type.equalsIgnoreCase(rule))
				{
                                        servletName = HttpServer.ruleProperties.getProperty(rule);
					break;
				}
                        }
		}

                if (servletName!=null)
			servletPath = servletName;
	}

public void writeRange(byte[] data, long start, long length) throws IOException {
     writeBody(data,start,length);
}

  public void writeBody(byte[] data,long start, long len) throws IOException
  {        
     // Sends opcode 8, then len, then bytes data[start..start+len); the long arguments are
     // narrowed to int.
     output.writeInt(8);
     output.writeInt((int)len);
     output.write(data,(int)start,(int)len);
     output.flush();
  }

  public void sendRedirect(String url) throws IOException
  {
    // The URL goes out as ordinary opcode 7 text, with no status code attached.
    writeString(url);
  }

 public void addHeaders(NameValueTable tab) throws IOException
 {
    // Emits one "Name: value" line for each non-null value, trimmed, then a final blank line; e.g.
    // Content-Type with "text/html " becomes Content-Type: text/html CR-LF CR-LF. Null names and
    // null value arrays are skipped.
    StringBuffer s = new StringBuffer();
    for (Enumeration e = tab.keys(); e.hasMoreElements(); )
    {
        String name = (String)e.nextElement();
        if (name==null) continue;
        String values[] = tab.getValues(name);
        if (values==null) continue;
        for (int i=0; i<values.length; i++) {
            String value = values[i];
	    if (value==null) continue;
	    s.append(name).append(": ").append(value.trim()).append("\r\n");
        }
    }
    s.append("\r\n");
    writeString(s.toString());
 }


 public void writeString(String text) throws IOException
 {
    // Not flushed here; the text waits in the buffer until a later flush, such as the one after
    // opcode 8 or 9.
    output.writeInt(7);  //Opcode for writing string
    writeCounted(text);
  }

  public void sendError(int code, String msg) throws IOException
  {
    // Sends opcode 6, the status code, then the message as counted bytes; nothing is flushed here.
    output.writeInt(6);
    output.writeInt(code);
    writeCounted(msg);
  }

  // Sends the string's byte count, then its bytes.
  private void writeCounted(String data) throws IOException
  {
    // The count is of encoded bytes, not characters.
    byte[] b = toBytes(data);
    output.writeInt(b.length);
    output.write(b, 0, b.length);
  }

 public void forward(String s) throws IOException
 {
   // Expects a status line: the first word is dropped, the next word is the code and the rest is
   // the message; e.g. HTTP/1.0 404 Not Found sends error 404 with Not Found.
   String data = s.substring(s.indexOf(" ")+1);

   int erroridx = data.indexOf(" ");
   int err = Integer.parseInt(data.substring(0, erroridx));
   sendError( err, data.substring(erroridx+1) );
 }
}
