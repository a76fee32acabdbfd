package servlet.webserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;

import servlet.http.HttpServletConfig;
import servlet.http.util.SysInfo;

import unnamed.RequestHandler;
import unnamed.SessionManager;
import unnamed.ServerLauncher;
import unnamed.ServletLoader;

public class WebHttpServer extends Thread implements ServletContext
{
 public int maxHandlers;
 public int minHandlers;
 public Vector handlers;
 public int timeout;
 public int port;
 public int backlog;
 public String serverName;
 public String hostName;
 public String servletDir;
 public Properties servletProperties;
 public static Properties ruleProperties;
 public String servletPropFile;
 public String documentDir;
 public ServletLoader servletLoader;
 public boolean adminMode = false;

 public SessionManager servletManager;
 public String homePath;
 public InetAddress bindAddress = null;
 public ServerSocket server;

 public WebHttpServer()
 {
  this("server.properties");
  adminMode =true;
 }

 public WebHttpServer(String settingsFile)
 {
  maxHandlers = 100;
  timeout = 5000;
  port = 9095;
  backlog = 50;
  serverName = "webserver/2.0";

  homePath = SysInfo.getHomePath();
  servletDir = homePath + File.separator + "servlets";

  String seting=homePath + File.separator + "properties"+ File.separator + settingsFile;
  Properties settings = new Properties();
  loadProperties(seting, settings);
  loadSettings(settings);

  servletProperties = new Properties();
  servletPropFile = homePath + File.separator + "properties" + File.separator + "servlets.properties";

  if (documentDir == null) documentDir = homePath + File.separator + "admin";

  ruleProperties = new Properties();
  String rule=homePath + File.separator + "properties"+ File.separator + "rules.properties";
  loadProperties(rule, ruleProperties);


  servletManager = new SessionManager(settings);
  loadProperties(servletPropFile, servletProperties);

 }


 /* ---------- Servlet 2.0 API Methods ---------- */

 /**
  * Returns an attribute's value.
  * Always returns null in this implementation.
  */
 public Object getAttribute(String name)
 {
  return null;
 }

 /**
  * Returns an attribute's name set.
  * Always returns null in this implementation.
  */
 public Enumeration getAttributeNames()
 {
  return null;
 }

 /**
  * Returns the servletContext for the named resource.
  */
 public ServletContext getContext(String name)
 {
  // The name is ignored; the servlet manager serves as the context.
  return (ServletContext) servletManager;
 }

 /** Returns the machine's local host name. */
 public static String getLocalHostName()
 {
  InetAddress addr;
  try {
   addr = InetAddress.getLocalHost();
  }
  catch (UnknownHostException e) {
   return null;
  }

  String hostName = addr.getHostName();
  if (hostName == null || hostName.indexOf('.') == -1) {
   hostName = addr.getHostAddress();
  }
  return hostName;
 }

 public static int getIntProperty(Properties settings, String name, int dflt) {
  String value = settings.getProperty(name);
  try {
   return (value != null ? Integer.parseInt(value) : dflt);
  }
  catch (NumberFormatException e) {
   return dflt;
  }
 }

 public int getMajorVersion()
 {
  return 2;
 }

 /**
  * Returns the mime type for the specified file.
  * Always returns null in this implementation.
  */
 public String getMimeType(String name)
 {
  return null;
 }

 public int getMinorVersion()
 {
  return 1;
 }

 /**
  * Returns the local path appended to the document directory, with
  * '/' translated into the platform's separator.  If the local path is
  * null, null is returned.
  *
  * @param localPath the local path
  */
 public String getRealPath(String localPath)
 {
  if (localPath == null) {
   return null;
  }
  else {
   return (documentDir + localPath).replace('/', File.separatorChar);
  }
 }

 /**
  * Returns the servlet dispatcher for the named resource.
  * Always returns null in this implementation.
  */
 public RequestDispatcher getRequestDispatcher(String name)
 {
  return null; // not implemented
 }

 public RequestDispatcher getNamedDispatcher(String name)
 {
  return null;
 }

 public String getInitParameter(String name)
 {
  return null;
 }

 public Enumeration getInitParameterNames()
 {
  return new Vector().elements();
 }

 /**
  * Returns the url for the named resource.
  * Always returns null in this implementation.
  */
 public URL getResource(String name) throws MalformedURLException
 {
  return null; // not implemented
 }

 /**
  * Returns an opened stream for the specified local resource.
  */
 public InputStream getResourceAsStream(String localPath)
 {
  // Open up the file.
  File f = new File(localPath);
  if (f.exists()) {
   try {
    return new FileInputStream(f);
   }
   catch (Exception e) {
   }
  }
  return null;
 }

 public String getServerInfo()
 {
  return serverName;
 }

 public Servlet getServlet(String name)
 { String code, ini;
   Servlet ret = null;
/* Load the servlet.
     *   The name.code property is the path to load.  If absent, the
     *   name itself is loaded.
     */
    code = servletProperties.getProperty("servlet." + name + ".code");
    ini  = servletProperties.getProperty("servlet." + name + ".initArgs");





    try
    { if(code==null) {

       ret = servletLoader.loadAndInit(name, new HttpServletConfig(this, ini));
      }
     else {ret = servletLoader.loadAndInit(code, new HttpServletConfig(this, ini));}


    }
    catch (ServletException e)
    {
     e.printStackTrace();
     return null;
    }

    return ret;

 }

 public Enumeration getServletNames()
 {
  return servletLoader.getServletNames();
 }

 public Enumeration getServlets()
 {
  return servletLoader.getServlets();
 }

 public SessionManager getServletManager()
 {
  return servletManager;
 }

 public void loadSettings(Properties settings)
 {
  hostName = getLocalHostName();
  port = getIntProperty(settings, "server.port", port);
  backlog = getIntProperty(settings, "server.backlog", backlog);
  maxHandlers = getIntProperty(settings, "server.max.handlers", maxHandlers);
  minHandlers = getIntProperty(settings, "minhandlers", minHandlers);
  timeout = getIntProperty(settings, "server.timeout", timeout);
  serverName = settings.getProperty("server.name", serverName);
  documentDir = settings.getProperty("document.dir", documentDir);
  try {
   if (settings.getProperty("server.host") != null) bindAddress = InetAddress.getByName(settings.getProperty("server.host"));
  }
  catch (UnknownHostException e) {
   throw new IllegalArgumentException("Cannot resolve server.host: " + settings.getProperty("server.host"), e);
  }
 }

 private void loadProperties(String filePath, Properties target)
 {
  File f = new File(filePath);
  if (f.exists() && f.canRead()) {
   try {
    InputStream in = new FileInputStream(f);
    try { target.load(in); } finally { in.close(); }
   }
   catch (IOException e) {
   }
  }
 }

 /**
  * Log the specified exception with the specified message.
  *
  * @param exception the exception
  * @param msg the message to log
  */
 public void log(Exception exception, String msg)
 {
  log(msg);
  exception.printStackTrace(System.err);
 }

 /**
  * Log the specified message.
  *
  * @param msg the message to log
  */
 public void log(String msg)
 {
  System.err.println(msg);
 }

 /**
  * Log the stack trace for the specified throwable object and
  * the specified message.
  *
  * @param message the message to log
  * @param t the throwable object
  */
 public void log(String message, Throwable t)
 {
  log(message);
  t.printStackTrace(System.err);
 }

 public static void main(String[] argv)
 {
  WebHttpServer aspServer = new WebHttpServer();
  aspServer.run();
  return;
 }

 /**
  * Prints the current settings to standard error.
  */
 public void printSettings()
 {
  PrintStream out = System.err;

  out.println("webserver starting with settings:");
  out.println("  port = " + port);
  out.println("  backlog = " + backlog);
  out.println("  max handlers = " + maxHandlers);
  out.println("  timeout = " + timeout);
  out.println("  servlet dir = " + servletDir);
  out.println("  document dir = " + documentDir);
  out.println("  servlet propfile = " + servletPropFile);
 }

 public void removeAttribute(String name) { }

 /**
  * The server thread starts here.
  */
 public void run()
 {
  servletLoader = new ServletLoader(servletDir);
  try {
   server = new ServerSocket(port, backlog, bindAddress);
  }
  catch (IOException e) {

   String strError=e.getMessage();

   if(adminMode)  {

    if(strError !=null) {System.out.println("iASP Admin: " + strError);}
    else {e.printStackTrace();}
   }

   return;
  }

  if(adminMode){System.out.println("iASP Admin started");}

  // Generate the initial set of handlers.
  handlers = new Vector();
  for (int i = 0; i < minHandlers; i++) {
   RequestHandler h = new RequestHandler(this);
   (new Thread(h, "WebServerHandler #" + i)).start();
   handlers.addElement(h);
  }

  while (true) {
   Socket client = null;
   try {
    client = server.accept();

    RequestHandler handler = null;
    synchronized (handlers) {
     if (handlers.isEmpty()) {
      // No idle handler is available, so a new one is created.
      handler = new RequestHandler(this);

      handler.assignClient(client);
      (new Thread(handler, "additional WebServerHandler")).start();
     }
     else {
      handler = (RequestHandler) handlers.elementAt(0);
      handlers.removeElementAt(0);

      handler.assignClient(client);
     }
    }
   }
   catch (IOException close) {

    if (client != null) {
     try {
      client.close();
     }
     catch (IOException ignore) { }
    }

   }


  }
 }

 public void setAttribute(String name, Object ob) { }

 /**
  * Starts the server launcher thread.
  */
 public static void startServerMonitor(){
  Thread admMonitor =new ServerLauncher();
  admMonitor.start();
 }

}
