/*
 * Sends a request either to a servlet looked up in the context or, when no servlet matches, copies
 * the file at the request's real path to the response. The constructor splits off any query
 * string, findServlet picks a servlet from the remaining path, and both forward and include use
 * that choice. forward also refuses once the response body has been obtained.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * Forwards or includes a request to a servlet or a static file.
 */

public class ForwardDispatcher implements RequestDispatcher
{
  public ServletContext context;
  public String path;
  public String query;

  public ForwardDispatcher(ServletContext context,String path)
  {
    this.context = context;
    // For "/a/b.asp?x=1", query becomes "x=1" and path "/a/b.asp", so servlet matching never sees
    // the query.
    int p = path.indexOf("?");
    if (p > -1){
        try{
            query=path.substring(p+1,path.length());
        }catch(Exception e){}
        path = path.substring(0,p);
    }
    this.path = path;
  }

  private void streamFile(ServletRequest req, ServletResponse res)
                                                        throws IOException
  {
    // The virtual path is mapped to a file system path by the request, and the file is copied in
    // 2048-byte chunks until read stops returning a positive count.
    String realPath = req.getRealPath(this.path);
    File file = new File(realPath);
    PrintStream os = new PrintStream(res.getOutputStream());
    InputStream is = new FileInputStream(file.getAbsolutePath());
    try
    {
      byte[] buffer = new byte[2048];
      for(int i = 0; i < 2048; i++)
      {
        buffer[i] = 0;
      }

      for(int read = 0; (read = is.read(buffer)) > 0;)
      {
        os.write(buffer,0,read);
      }
    }
    finally
    {
      // The input file is closed and output flushed even if a write fails; the response stream
      // itself is not closed here.
      is.close();
      os.flush();
    }
  }

  public void forward(ServletRequest req, ServletResponse res)
     throws ServletException, IOException
  {
    // forward needs an HttpResponseImpl; any other response type fails this cast.
    HttpResponseImpl httpRes = (HttpResponseImpl)res;
    // check if the body has already been accessed
    if (httpRes.isBodyAccessed())
    {
      throw new IllegalStateException("Can't forward! OutputStream or Writer has already been obtained.");
    }

    Servlet servlet = findServlet();

    if(servlet != null)
    {
      servlet.service(req,res);
    }
    else
    {
       streamFile(req,res);
    }
  }

  private Servlet findServlet()
    throws ServletException, IOException
    {
    String path = this.path.toLowerCase();
    Servlet servlet = null;
    int p = -1;

    // Matching is case-insensitive. ".ASP" paths go to "jaspServlet"; for "/x/servlet/Foo" the
    // name "Foo" is taken from the original-case path after the last "/servlet/". Any other path
    // gives null, so the caller streams a file.
    if(this.path.toLowerCase().endsWith(".asp"))
    {
      servlet = context.getServlet("jaspServlet");
    }
    else if((p=path.lastIndexOf("/servlet/")) != -1)
    {
      String servletName = this.path.substring(p+("/servlet/".length()));
      servlet = context.getServlet(servletName);
    }
    
    return servlet;
  }

  public void include(ServletRequest req, ServletResponse res)
         throws ServletException, IOException
  {
    Servlet servlet = findServlet();

    if(servlet != null)
    {
       servlet.service(req,res);
    }
    else
    {
       streamFile(req,res);
    }
  }
}
