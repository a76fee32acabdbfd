package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintStream;

import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import servlet.http.AspServletResponse;
import servlet.http.HttpServer;

public class RequestForwarder implements RequestDispatcher  
{

	//servlet context to get the servlet from
	public ServletContext context;
	public String path;
	public String query;

	public RequestForwarder(ServletContext con,String s) {
		super();
		context = con;
		// Any query string is split off, so path holds only the resource part.
		int pos = s.indexOf("?");
		if(pos > -1) {
			try {
				query = s.substring(pos+1, s.length());
			} catch (Exception ignore) {
			}
			s = s.substring(0,pos);
		}
		this.path = s;
	}

	private void serveFile(ServletRequest request,ServletResponse response) throws IOException {
		// Used when no servlet matches; the raw file is streamed to the client and the output is
		// flushed.
		String fileName = request.getRealPath(path);
		File f = new File(fileName);
		PrintStream out = new PrintStream(response.getOutputStream());
		FileInputStream fin = new FileInputStream(f.getAbsolutePath());
		//read stuff
		try {
			byte[] buf = new byte[2048];
			for(int i =0; i < 2048; i++) {buf[i] = 0;}
			int szRead = 0;
			while((szRead = fin.read(buf)) > 0) {
				out.write(buf,0,szRead);
			}
		} finally {
			fin.close();
			out.flush();
		}
	}
	/**
	 * Forwards the servlet request to another servlet or HTML JSP page.
	 * @param request - The servlet request.
	 * @param response - The servlet response.
	 */
	public void forward(ServletRequest request, ServletResponse response) throws ServletException, IOException {
			// The cast requires the response to be an AspServletResponse; forwarding is refused
			// once output has already been obtained.
			AspServletResponse resp = (AspServletResponse)response;
		    if (resp.isStarted()) 
			{
			  throw new IllegalStateException("Can't forward! OutputStream or Writer has already been obtained.");
		    }

			Servlet servlet = resolveServlet();
		    if (servlet!=null) 
			{
			  (servlet).service(request, response);
		    }
			else 
			{
				serveFile(request, response);
				response.getOutputStream().close();
			}

	}
	/**
	 * .asp paths go to the ASP servlet; for paths containing /servlet/, the text after it (9
	 * characters) is the servlet name. Anything else returns null and is served as a file.
	 */
	private Servlet resolveServlet() throws ServletException, IOException{
		int lastSlash = -1;
		Servlet servlet = null;
		String tempPath = path.toLowerCase();
		if (tempPath.toLowerCase().endsWith(".asp"))
			servlet = ((HttpServer)context).getAspServlet();
		else if ((lastSlash=tempPath.lastIndexOf("/servlet/"))!= -1) {
			String sName = path.substring(lastSlash+9);
			servlet = context.getServlet(sName);
		}
		return servlet;

	}
	/**
	 * Forwards the servlet request to another servlet or HTML page.  The servlet
	 * or HTML page will be inserted into the output stream for the request.
	 * @param request - The servlet request.
	 * @param response - The servlet response.
	 */
	public void include(ServletRequest request, ServletResponse response) throws ServletException, IOException {
			Servlet servlet = resolveServlet();
		    if (servlet!=null) 
			{
			  (servlet).service(request, response);
		    }
			else 
			{
				serveFile(request, response);
			}

	}


}
