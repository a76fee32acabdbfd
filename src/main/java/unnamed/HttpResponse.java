/*
 * Declares the operations a response object offers: reading its headers, path, parameters, content
 * type and body, writing a byte range, adding headers from a NameValueTable, and redirecting,
 * sending an error, forwarding or finishing. Only the contract appears here; the behavior comes
 * from implementing classes.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;

public interface HttpResponse
{
	public abstract void finish();
	public abstract Enumeration getHeaderNames();
	public abstract String getHeader(String key);
	public abstract String getPath();
	public abstract String getParameter(String key);
	public abstract String getContentType();
	public abstract byte[] getBody() throws IOException;
	public abstract void writeRange(byte buf[], long start, long end) throws IOException;
	public abstract void sendRedirect(String urlStr) throws IOException;
	public abstract void addHeaders(NameValueTable headers) throws IOException;
	public abstract void sendError(int status, String message) throws IOException;
	public abstract void forward(String path) throws IOException;
}
