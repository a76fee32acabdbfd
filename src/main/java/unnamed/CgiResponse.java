/*
 * Every write method here appends raw bytes to one in-memory buffer, and finish() passes those
 * bytes to the CgiRequest. finish() reads the servlet response's status, so setResponse must be
 * called before it. Request data come from the environment table taken from the request at
 * construction. Paths resolve through aliases from ServletConnector or under DOCUMENT_ROOT.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import servlet.http.AspServletResponse;

/**
 * Collects a CGI response in memory and hands it to the CGI request when finished.
 */
public class CgiResponse
    implements HttpResponse
{

    public ByteArrayOutputStream buffer;
    public CgiRequest request;
    public Hashtable environment;
    public AspServletResponse response;

    public void finish()
    {
        // a servlet redirect is turned into a 302 response page
        if(response.getStatus() == 302)
        {
            String s = "";
            String locations[] = response.getHeader("Location");
            // All Location values are joined with no separator, so values "a" and "b" give "ab".
            for(int i = 0; i < locations.length; i++)
                s = (new StringBuffer(String.valueOf(s))).append(locations[i]).toString();

            // sendRedirect2 resets the buffer first, so anything written earlier is replaced by
            // the redirect page.
            sendRedirect2(s);
        }
        request.sendResponse(buffer.toByteArray());
    }

    public Enumeration getHeaderNames()
    {
        // Names and values come from the CGI environment table, e.g. PATH_INFO.
        return environment.keys();
    }

    public String getHeader(String name)
    {
        return (String)environment.get(name);
    }

    public String getContentType()
    {
        return "http";
    }

    public String getPath()
    {
        String pathInfo = (String)environment.get("PATH_INFO");
        return getParameter(pathInfo);
    }

    public String resolveDocumentPath(String path)
    {
        if(path.equals("/"))
            return (String)environment.get("DOCUMENT_ROOT");
        Hashtable hashtable = ServletConnector.getAliases();
        Enumeration enumeration = null;
        try
        {
            enumeration = hashtable.keys();
        }
        catch(NullPointerException ex)
        {
            // no [Alias] section: the path lies under the document root
            enumeration = new Hashtable().keys();
        }
        while(enumeration.hasMoreElements()) 
        {
            String alias = (String)enumeration.nextElement();
            // The alias is matched against the lower-cased path and must start at index 0 or 1;
            // Hashtable order is unspecified, so which of several matching aliases wins is not
            // fixed. Example: alias "/img" with target "/srv/images" and path "/img/a.gif" gives
            // rest "/a.gif", which already starts with a separator, yielding "/srv/images/a.gif".
            int i = path.toLowerCase().indexOf(alias);
            // an alias applies only at the start of the path
            if(i != -1 && i < 2)
            {
                String target = ((String)hashtable.get(alias)).replace('/', File.separatorChar);
                String rest = path.substring(i + alias.length()).replace('/', File.separatorChar);
                String separator = "";
                if(!target.endsWith(File.separator) && !rest.startsWith(File.separator))
                    separator = File.separator;
                return (new StringBuffer(String.valueOf(target))).append(separator).append(rest).toString();
            }
        }
        // Outside aliases, a path with a ".." segment resolves to null; otherwise the result is
        // DOCUMENT_ROOT plus the path, and only if that file exists.
        if(hasParentSegment(path))
            return null;
        String candidate = (new StringBuffer(String.valueOf(String.valueOf(environment.get("DOCUMENT_ROOT"))))).append(path.replace('/', File.separatorChar)).toString();
        File file = new File(candidate);
        if(file.exists())
            return candidate;
        else
            return null;
    }

    private static boolean hasParentSegment(String path)
    {
        // Backslashes count as separators and segments are trimmed, so "a/../b" and "a\ .. \b"
        // match while "a..b" does not.
        String parts[] = path.replace('\\', '/').split("/");
        for(int i = 0; i < parts.length; i++)
            if(parts[i].trim().equals(".."))
                return true;
        return false;
    }

    public String getParameter(String path)
    {
        // A null or blank path resolves to the document root.
        if(path == null || path.trim().equals(""))
            path = "/";
        return resolveDocumentPath(path);
    }

    public byte[] getBody()
        throws IOException
    {
        // Never returns null: a failing or null getRequestData gives an empty array.
        byte body[] = null;
        try
        {
            body = request.getRequestData();
        }
        catch(Exception ex)
        {
            body = new byte[0];
        }
        if(body == null)
            body = new byte[0];
        return body;
    }

    public void sendRedirect2(String location)
    {
        // Builds a raw HTTP/1.0 302 status line and Location header, a blank line, then a short
        // HTML page linking to the location; the bytes replace the whole buffer.
        String redirect = (new StringBuffer("HTTP/1.0 302 SeeCode\r\n")).append("Location").append(": ").append(location).append("\r\n\r\n").toString();
        String message = (new StringBuffer("The resource you requested has been moved temporarily.  Your browser ")).append("should automatically take you to the new location.  If not follow the link below to vist the page ").append("<BR>").append("\n").append("<A HREF=\"").append(location).append("\">").append(location).append("</A>").toString();
        redirect = (new StringBuffer(String.valueOf(redirect))).append("<HTML>\n<HEAD><TITLE>Status").append("</TITLE></HEAD>\n").append("<BODY>").append(message).append("</BODY>\n</HTML>").toString();
        buffer.reset();
        byte page[] = CharsetUtil.toBytes(redirect);
        buffer.write(page, 0, page.length);
    }

    public CgiResponse(CgiRequest cgirequest)
        throws TextException
    {
        buffer = new ByteArrayOutputStream(4096);
        response = null;
        request = cgirequest;
        environment = cgirequest.getEnvironment();
    }

    /**
     * Sets the servlet response whose status and Location header finish() uses.
     * @param response the servlet response
     */
    public void setResponse( AspServletResponse response) {
    	this.response = response;
    }

	public void writeRange(byte[] raw, long sof, long eof) throws IOException {
		// Appends raw[sof..eof): sof 10 and eof 25 write 15 bytes starting at offset 10.
		buffer.write(raw,(int)sof,(int)(eof-sof));
		
	}

	public void sendRedirect(String path) throws IOException{
           byte bytes[] = CharsetUtil.toBytes(path);
            buffer.write(bytes, 0, bytes.length);
		
	}

	public void addHeaders(NameValueTable headers) throws IOException{
		StringBuffer b = new StringBuffer();
		for (Enumeration e = headers.keys(); e.hasMoreElements();) {
			String key = (String)e.nextElement();
			if (key != null) {
				String[] headerList = headers.getValues(key);
				if (headerList != null) {
					for (int i = 0; i < headerList.length; i++) {
						String value = headerList[i];
						if (value != null) {
							value = value.trim();
							// Each non-null value becomes its own "key: value\r\n" line with the
							// value trimmed, so two Set-Cookie values give two lines; the trailing
							// blank line ends the header block.
							b.append(new StringBuffer(String.valueOf(key)).append(": ").append(value).append("\r\n").toString());
						}
					}
				}
			}
		}
		b.append("\r\n");
		sendRedirect(b.toString());
	}

	public void sendError(int status, String message) throws IOException{
		// Writes only a status line such as "HTTP/1.0 404 Not Found\r\n", with no headers or blank
		// line after it.
		forward((new StringBuffer("HTTP/1.0")).append(" ").append(status).append(" ").append(message).append("\r\n").toString());
	}

	public void forward(String document) throws IOException{
            byte bytes[] = CharsetUtil.toBytes(document);
            buffer.write(bytes, 0, bytes.length);
		
	}

}
