/*
 * Dispatches requests either to a local handler servlet or to a secondary server listed in
 * server.properties. init reads the secondary addresses into urls and creates the session table.
 * service then picks the local servlet by the application's compiler mode, gives the session a
 * server index through getInd, and uses assignment to decide whether that index names another
 * host. Remote requests are proxied over a URLConnection, with sendInfo copying bodies both ways.
 * The local servlets are static singletons built from the config saved by init, so init must run
 * before the first request.
 */
package bellelor.jaspservlet;

import admin.ApplicationContent;
import admin.ApplicationInterface;

import halc.com.IASPCom;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import servlet.http.HttpServer;
import servlet.http.util.SysInfo;

import util.Misc;

public class DistributivejaspServlet extends HttpServlet implements IASPCom {

	public Servlet servlet = null;
	public String urls [] = null;
	public String sessionId = null;
	public boolean isDistrubute = false;
	
	public static int sessionCount = -1;
	public static Hashtable sessionTab = null;

	public static final String alias = "IASP_DistributivejaspServlet 1.000";
	
	public static ServletConfig storeconfig = null;
	
	public static Servlet InterpreterServlet = null;
	public static Servlet PreCompilerServlet = null;
	
	/**
	 * Builds the shared interpreter lazily and keeps it in a static field. If construction or init
	 * throws, the field goes back to null, so callers get null and a later call retries.
	 */
	public Servlet GetInterpreterServlet() {
	    if(InterpreterServlet != null)
	      return InterpreterServlet;
	      
	    try {
	      InterpreterServlet = new jaspServlet();
	      InterpreterServlet.init(storeconfig);
	    } catch (Throwable x) {
	      InterpreterServlet = null;
	    }
	    
	    return InterpreterServlet;
	}
	
	/**
	 * Loads the pre-compiler by class name on first use. A missing class or a failed init
	 * propagates, and service turns it into a plain-text message instead of handling the request.
	 */
	public Servlet GetPreCompilerServlet() throws Exception {
	    if(PreCompilerServlet != null)
	      return PreCompilerServlet;
	    
   	 	Class cls  = Class.forName("convert.servlet.IspServlet");
   	 	PreCompilerServlet = (Servlet)cls.newInstance();
   	 	PreCompilerServlet.init(storeconfig);
	    
	    return PreCompilerServlet;
	}

	// true when the secondary server at the given index is a different host than this one
  	private boolean assignment(HttpServletRequest req, int ind){
	    // getInd returns -1 whenever urls is null, so this early return also keeps urls[-1] from
	    // being read.
	    if (urls == null) return false;
	    
	    boolean res = true;
	    String host = "";
	    
	    int pos = urls[ind].indexOf(":");
	    
	    if (pos != -1){
	      host = urls[ind].substring(0, pos);
	    }else{
	      host = urls[ind];
	    }
	    
	    if(host.equalsIgnoreCase("localhost") || host.equals("127.0.0.1")) {
	       	 return false;
	    }
	    
		InetAddress serverAddress;
	    try{
		      serverAddress = InetAddress.getLocalHost();
			  InetAddress address = InetAddress.getByName(host);
			  // Two hosts count as the same when their address hash codes match. If resolution
			  // throws, res stays true and the request is forwarded.
			  if (serverAddress.hashCode() == address.hashCode()){
			    res = false;
			  }
	    }catch(Exception e){
	    	e.printStackTrace();
	    }
	    
	  	return res;
	}

  	public void doGet(HttpServletRequest req, HttpServletResponse resp)
							throws ServletException, IOException {		
		service(req, resp);
	}
	
  	public void doPost(HttpServletRequest req, HttpServletResponse resp)
							throws ServletException, IOException {
		service(req, resp);
	}
	
  	public void doPut(HttpServletRequest req, HttpServletResponse resp)
							throws ServletException, IOException {		
		service(req, resp);
	}

  	public final String getAlias(){
		return alias;
	}
	
  	public int getCompilerMode(HttpServletRequest request) {
    	try {
      		// Any missing step (no request, no script name, no application) or any thrown error
      		// gives mode 0, the interpreter.
      		if (request == null) return 0;    		
      		String s_script = Misc.getRealScriptName(request);
      		if (s_script == null) return 0;
      		ApplicationContent s_ac;
     		s_ac = ApplicationInterface.getApplicationContent(s_script,false);
      		if(s_ac == null) return 0;
     		return s_ac.CompilerMode; 
    	} catch (Throwable x) {
    	}
    	return 0;
 	}
	
	// new sessions are spread round-robin over the secondary servers
	private int getInd(HttpServletRequest req){
		if (urls == null) return -1;
	    HttpSession session = req.getSession();
	    
	    String sessionId = session.getId();
	    // Maps a session id to its index, stored as a string. The table is created in init, so
	    // this needs init to have run.
	    String stored = (String)sessionTab.get(sessionId);
	    
	    if (session.isNew() || stored == null){
	    	int ind;
	    	// The counter is static and shared by all instances, so it is updated and read under
	    	// the class lock. With three urls and the counter starting at -1, new sessions get 0,
	    	// 1, 2, 0, and so on.
	    	synchronized (DistributivejaspServlet.class) {
	    		sessionCount = (sessionCount + 1) % urls.length;
	    		ind = sessionCount;
	    	}
	    	sessionTab.put(sessionId, String.valueOf(ind));
			return ind;
	    }else{
	    	return Integer.parseInt(stored);
	    }
	}
	
  	public void init(ServletConfig config) {
		try{
	    	super.init(config);
	    	
	    	storeconfig = config;
	
		    String homeDir = SysInfo.getHomePath();  
		    String javaSep = File.separator;
		    Properties serverProps = new Properties();  
		    
		  	HttpServer.loadProperties(homeDir + javaSep 
		    	                                      + "properties" + javaSep 
		    	                                      + "server.properties", serverProps);
		
			// Every key starting with "secondaryserver", in any letter case, adds its value as a
			// host or host:port entry. propertyNames has no defined order, so which server gets
			// which index follows that order.
			Vector secondaryUrls = new Vector();
			
			Enumeration names = serverProps.propertyNames();
			String element;
		    
		    while (names.hasMoreElements()){
		    	element = (String)names.nextElement();
		    	if (element.toLowerCase().startsWith("secondaryserver")){
		    		secondaryUrls.addElement(serverProps.getProperty(element));
		    	}
		    }
			
			int n = secondaryUrls.size();
			
	    	// With no such keys, urls stays null and every request is served locally.
	    	if (n > 0){
	    	    urls = new String[n];
	    	    secondaryUrls.copyInto(urls);
	   		}
	    	
	    	sessionTab = new Hashtable(100);
	    	
	    }catch (Exception e){
	    	e.printStackTrace();
    	}
	}

	private void sendInfo(InputStream in, OutputStream out) throws IOException{
		DataInputStream din = null;
		DataOutputStream dout = null;
		try{
			din = new DataInputStream(in);
			dout = new DataOutputStream(out);
			
			byte[] buff = new byte[HttpServer.bufferSize];
			int count = 0;
			// Copies until read returns zero or -1, flushing each chunk. Both streams are closed
			// afterwards, including the servlet response stream.
			while((count = din.read(buff)) > 0){
				dout.write(buff, 0, count);
				dout.flush();
			}
		}catch(Exception e){
			e.printStackTrace();
			throw new IOException(e.toString());
		}finally{
			if (din != null) din.close();
			if (dout != null) dout.close();
		}
	}
		
  	public void service(HttpServletRequest req, HttpServletResponse resp)
    		throws ServletException, IOException {
                                
       	Servlet servlet = null;
       	int mode = getCompilerMode(req);
        switch(mode) {
		case 0:
           		servlet = GetInterpreterServlet();
        	    if (servlet == null)
		    		throw new IOException("Cannot find servlet 'jaspServlet'");
	    		break;
	
		case 1:
	       	 try {
	      	  servlet = GetPreCompilerServlet();
	      	 } catch(Exception t) {
	      	  resp.getWriter().println("No iASP Pre-compiler here, please contact Example Vendor Ltd to get it");
	      	  return;
	      	 }
		     break;
		default:
			break;
        }
		
		int ind = getInd(req);
		
		try{
			if (assignment(req, ind)){
	   		   	 String path = req.getHeader("PATH_INFO");
	   		   	 if (path == null) path = "";
	   		   	 if (!path.startsWith("/")) path = "/" + path;
	   		   	 String surl = "http://" + urls[ind] + path;
	   		   	 String query = req.getQueryString();
	   		   	 if (query != null && query.trim().length() > 0) surl += "?" + query;
	   		   	 
		      	 URL url = new URL(surl);
		      	 URLConnection urlc = url.openConnection();
	
		      	 urlc.setUseCaches(false);
		      	 urlc.setDoInput(true);
		      	 urlc.setDoOutput(true);
	
		      	 // Passes the session id to the secondary server in a request property named
		      	 // HTTP_COOKIE.
		      	 urlc.setRequestProperty("HTTP_COOKIE", "session=" + req.getSession().getId());
	
		      	 // The body must be written before getInputStream is called, since the
		      	 // connection's output can't be written after the response is read.
		      	 if (req.getMethod().equals("POST") || req.getMethod().equals("PUT")){
	   		 	    sendInfo(req.getInputStream(), urlc.getOutputStream());
		      	 }
	
		      	 resp.setHeader("Content-Type", urlc.getHeaderField("Content-Type"));
		      	 sendInfo(urlc.getInputStream(), resp.getOutputStream());
			}else{
			    servlet.service(req, resp);
			}
		}catch(Exception e){
			e.printStackTrace();
			throw new ServletException(e.toString(), e);
		}
  	}
  	
}
