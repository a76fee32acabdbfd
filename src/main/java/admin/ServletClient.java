package admin;

import java.applet.Applet;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.NotSerializableException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Posts serialized request objects to a servlet on the applet's own host and wraps the reply.
 */
public class ServletClient {
  private URL servlet;
  private Applet applet;
	
  private ServletClient(URL servlet, Applet applet) {
    this.servlet = servlet;
    this.applet  = applet;
  }
	
  public static ServletClient getAdminServlet(Applet applet) throws CException {
  	// Defaults to the page's port; getPort gives -1 when the URL has none, and URL then uses the
  	// protocol's default port.
  	return getAdminServlet(applet, applet.getDocumentBase().getPort());
  }
  
  public static ServletClient getAdminServlet(Applet applet, int port) throws CException {
    // The admin servlet path is fixed; only the port varies.
    return getServlet(applet, "/servlet/ManagerServlet", port);
  }
  

  
  public Applet getApplet() {
  	return applet;
  }
  
  /*****************************************************************************
   *
   *	Get the target servlet
   *	@param		applet 			Calling applet, used to get document base
   *	@param		servletName	Name of the servlet, no trailing slash
   *	@param		port						Port which the servlet is at
   *
   *	@result		SerlvetClient		Servlet connection capapble of sending bytes
   *	@exception        CException decribes the cause of failure
   *
   *****************************************************************************/  
  public static ServletClient getServlet(
    Applet applet, 
    String servletName,
    int port)
  	throws CException {
  	// Determine the document base of the applet (same host as servlet)
  	URL docBase= applet.getDocumentBase();
  	// Get the host and protocol
  	String host= docBase.getHost();
  	// Reuses the page's protocol and host so requests stay on the origin the applet came from.
  	String protocol=docBase.getProtocol();
  	String file= "";
	
  	try { 
      return new ServletClient(
          new URL(protocol, host, port, servletName),
          applet);
    }
  	catch (MalformedURLException mue) {
  		String msg = "Cannot connect to servlet " + servletName + " on " + host + ":" + port + "."; 
  		throw new CException(101, msg);
    }
  }
  public URL getURL() { return servlet; }
  
  /*****************************************************************************
   *
   *	Serializes the message and posts it to the servlet.
   *	@param		msc		message to send
   *	@result		response read from the servlet
   *	@exception        CException, exception indicating cause of failure
   *
   ***************************************************************************/
  public synchronized AdminResponse sendMessage(
	MessageSendClass msc) throws CException {
    byte sendbyte[]=null;
	ByteArrayOutputStream sendbyt = null;
	
    if ( msc != null ) {
    	try {
    		// Whole message is buffered first so serialization errors surface before any
    		// connection is opened.
    		sendbyt = new ByteArrayOutputStream(2048);
    		ObjectOutputStream objOut = null;
    		try {
    			objOut = new ObjectOutputStream(sendbyt);
    		} catch (IOException e) {
    			throw new CException(-1, "Internal Error,Can't create ObjectOutputStream");
    		}
    		try {
    			objOut.writeObject(msc);
    		} catch (InvalidClassException e) {
    			String errmsg = e.getMessage();
    			if ( errmsg == null )
    				throw new CException(-1, "Internal Error,Invalid class exception in  ServletClient.sendMessage");
    			else
    				throw new CException(-1, "Internal Error," + errmsg);			
    		} catch (NotSerializableException e) {
    			throw new CException(-1, "Internal Error,message can't serializable");
    		} catch (IOException e) {
    			String errmsg = e.getMessage();
    			if ( errmsg == null )
    				throw new CException(-1, "Internal Error,IOException in ServletClient.sendMessage");
    			else
    				throw new CException(-1, "Internal Error," + errmsg);
    		}
    		sendbyte = sendbyt.toByteArray();  
    	} catch (CException ce) {
    		throw ce;
    	}
    }
    else {
    	throw new CException(-1, "Internal Error,message is null");	
    }
    
    // Never true after a successful writeObject, which always emits a stream header.
    if (sendbyte == null )
      throw new CException(-1, "Internal Error,sendbyte is null");
    else if (sendbyte.length == 0 )
      throw new CException(-1, "Internal Error,the length of sendbyte is 0");
      
    // Post the serialized message and read the response
    try {
      URLConnection urlConn = servlet.openConnection();
      urlConn.setDoOutput(true);
      urlConn.setDoInput(true);
      urlConn.setUseCaches(false);
      // Raw Java-serialized bytes, not form data.
      urlConn.setRequestProperty("Content-Type", "application/octet-stream");
      OutputStream out = urlConn.getOutputStream();
      out.write(sendbyte);
      out.flush();
      out.close();
      // Reading the input stream is what actually sends the request and waits for the reply.
      InputStream in=urlConn.getInputStream(); 
      return new AdminResponse(in);
    }    
    catch ( IOException ioe ) {
    	throw new ServerShutDownException(100, ioe.getMessage());
    }
    catch ( CException ce ) {
    	throw ce;
    }
  }
}
