package servlet.http;

import admin.LogMethodClass;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;

import servlet.http.util.SysInfo;

import unnamed.SessionManager;
import unnamed.ShutdownListener;
import unnamed.RequestForwarder;
import unnamed.CustomServerSocket;
import unnamed.EndpointThreadPool;
import unnamed.ServletLoader;
import unnamed.ServletConnector;

/**
 * The main HTTP server class.
 *
 */
public class HttpServer implements Runnable, ServletContext
{
	public Hashtable contexts = new Hashtable();
	public Hashtable attributes = new Hashtable();

        //the flag if running with the Xitami webserver
	public static boolean withXitami = false ;
        // run server as Nt service otherwise just a listener
	public static boolean runAsNtService = false ;

	// Active handlers:
	public int activeHandlers = 0;

	/**
	 * Defaults; initialize() resets most of these and loadServerProperties can override them from
	 * server.properties.
	 */
	public int maxHandlers  = 50;
	public int minHandlers  = 10;
	/**
	 * Seconds; run() multiplies by 1000 for the socket timeout, so 300 gives 300000 ms.
	 */
	public int timeout      = 300;
	public int backlog;
	public String serverInfo;
	public String serverName;
	public String servletsDir;
	public Properties servletProperties;
	public static Properties ruleProperties;
	public String documentRoot;
	public boolean debugMode;
	public static ServletLoader servletManager;
        public static PrintStream logStream=null;
        public static Properties serverProperties=new Properties();
        // updated after reading the config file: server.properties
        public static int port=9098;
        //the root of web server
        public static File serverRoot;

        public static SessionManager defaultContext ;
        public static int bufferSize = 512 ;

        //if stopped the listener
        public static boolean stopped=false;

        //if redirect the lines from stdout/stderr
        public static boolean stdoutEnabled = true;

        public static CustomServerSocket serverSocket;

        public static HttpServer instance;
        public static String defaultScriptLanguage = "VBScript";
        public static Thread serverThread;

	/**
	 * Results of parseArguments are negative codes; a value of 0 or more is instead the index of
	 * the offending argument in argv.
	 */
	public final static int ARG_NONE    = -1;
	public final static int ARG_HELP    = -2;
	public final static int ARG_UNKNOWN = -3;
	public final static int ARG_SERVICE = -4;
	public final static int ARG_INVALID = -100;

	public EndpointThreadPool connectionListener = null;

	public static PrintStream stdoutStream;
	public static PrintStream stderrStream;

	// Thread group of the request handlers:
	public static ThreadGroup handlerGroup;

    public HttpServer() {
    } 

    public static void appendToFile(
                                        File f,
                                        String msg)
                                        throws IOException
    {
            // Writes only if the file is new or writable; an unwritable existing file is skipped
            // silently. getBytes uses the platform default charset.
            if (!f.exists() || f.canWrite())
            {
                    RandomAccessFile o = null;
                    try
                    {
                            // "rw" creates the file if missing; seeking to its length makes every
                            // write an append.
                            o = new RandomAccessFile(f, "rw");

                            // Seek to the end of the file:
                            o.seek(o.length());

                            // Append the message:
                            byte[] buf = msg.getBytes();
                            o.write(buf);
                    }
                    catch (IOException e)
                    {
                            // Silently ignore...
                    }
                    finally
                    {
                            if (o != null)
                                    o.close();
                    }
            }
    }


    public void appendToFile(
                                    String filename,
                                    String msg)
                                    throws IOException
    {
            RandomAccessFile o = null;
            try
            {
                    o = new RandomAccessFile(filename, "rw");

                    // Seek to the end of the file:
                    o.seek(o.length());

                    // Append the message:
                    byte[] buf = msg.getBytes();
                    o.write(buf);
            }
            catch (IOException e)
            {
                    // Silently ignore...
            }
            finally
            {
                    if (o != null)
                            o.close();
            }
    }

    /**
     * method to stop waiting connection on HttpServer
     */
    public synchronized boolean stopListener (){
        try {
            // Thread.stop is deprecated and may leave shared state inconsistent; any failure,
            // including a null socket or thread, is reported as false.
            serverThread.stop();
            serverSocket.close();

            return true;
        } catch (Exception ie){
            return false;
        }	
    }
    /**
     * Calls the <code>destroy()</code> method of every servlet
     * currently in the server.
     */
    public static void destroyServlets ()
    {
            // Call the destroy method of all loaded servlets:
            Enumeration servlets = servletManager.getServlets();
            // A servlet whose destroy() throws stops the loop, so later servlets are not
            // destroyed.
            while (servlets.hasMoreElements())
            {
                    Servlet nextServlet = (Servlet) servlets.nextElement();
                    nextServlet.destroy();
            }
    }

    /** Logs an error message to the error file specified in server
     * properties, if necessary.
     *
     * @param msg The message to log
     */
    public static synchronized void logError (String msg)
    {
        if (isErrorLogEnabled())
        {
                String filename = getErrorFileName();
                Date  now      = new Date();
                // Lines end in CRLF regardless of platform.
                String message = now.toString()+": "+msg+"\r\n";
                try
                {
                        appendToFile(new File(filename), message);
                }
                catch (IOException e)
                {
                        // Silently ignore...
                }
        }
    }


    public boolean isAccessLogEnabled(){
            return LogMethodClass.getAccessEnableLog (serverProperties);
    }


    public String getAccessFileName(){
            return LogMethodClass.getAccessFileName(serverProperties);
    }

    public Servlet getAspServlet() {
            // The "*.asp" rule names the servlet for ASP pages; when absent or empty,
            // "jaspServlet" is used.
            String asptag=ruleProperties.getProperty ("*.asp");

            if(asptag==null || asptag.equals(""))
                    asptag="jaspServlet";
            return getServlet(asptag);
    }


    public Object getAttribute (String key){ return attributes.get(key); }
    public Enumeration getAttributeNames (){ return attributes.keys(); }
    public ServletContext getContext (String uripath){return (ServletContext) contexts.get(uripath);}

    public static String getDefaultScriptLanguage(){
        return defaultScriptLanguage;
    }

    public static boolean isErrorLogEnabled ()
    {
        return LogMethodClass.getErrorEnableLog (serverProperties);
    }

/**
 * Retrieve the name of the error file specified in server properties.
 *
 * @return The name of the error file specified in server properties.
 */
    public static String getErrorFileName ()
    {
            return LogMethodClass.getErrorFileName (serverProperties);
    }


    public int getMajorVersion (){ return 2; }
    
    //MIME types are not resolved
    public String getMimeType (String file) {
        return null;
    }
    public int getMinorVersion (){ return 1; }

    public String getRealPath(String path){
            if(path==null)
                    return null;
            // Plain concatenation: with documentRoot "." and path "/a/b.asp" the result is
            // "./a/b.asp" with separators converted. No normalisation is done, so ".." segments
            // stay.
            StringBuffer newPath=new StringBuffer(documentRoot+path);

            return newPath.toString().replace('/',File.separatorChar);
    }

    public RequestDispatcher getRequestDispatcher(String path){ return new RequestForwarder(this,path); }

    public RequestDispatcher getNamedDispatcher(String name){ return new RequestForwarder(this,"/servlet/"+name); }

    public String getInitParameter(String name){ return null; }

    public Enumeration getInitParameterNames(){ return new Hashtable().keys(); }

    public URL getResource(String path) throws MalformedURLException{return null; }

    public InputStream getResourceAsStream(String path) {
            // The path is used as given, not resolved against documentRoot; null is returned when
            // it is missing or cannot be opened.
            File s=new File(path);
            if(s.exists()){
                    try{
                            return new FileInputStream(s);
                    }catch(Exception e){}
            }

            return null;
    }

    public String getServerInfo() { return serverInfo; }

    public Servlet getServlet (String servletName) {
            String servletCode;
            // A "servlet.<name>.code" entry maps the name to a class; without it the name itself
            // is loaded. A ServletException is swallowed and null returned.
            servletCode =
                    servletProperties.getProperty ("servlet."+servletName+".code");

            String initArg =
                    servletProperties.getProperty ("servlet."+servletName+".initArgs");

            Servlet nextServlet = null;
            try
            {
                    if (servletCode == null)
                            nextServlet = servletManager.loadAndInit(servletName,
                                        new HttpServletConfig(this,initArg));
                    else
                            nextServlet = servletManager.loadAndInit(servletCode,
                                        new HttpServletConfig(this,initArg));
            }
            catch (ServletException e)
            {
            }

            return nextServlet;
    }

    public Enumeration getServletNames(){return servletManager.getServletNames(); }

    public Enumeration getServlets(){return servletManager.getServlets(); }

    public SessionManager getDefaultContext(){
            return defaultContext;
    }

    public int getTimeout(){
            return timeout;
    }

    /**
     * Retrieve the handler thread group.
     *
     * @return The handler thread group.
     */
    public static ThreadGroup getHandlerGroup ()
    {
            return handlerGroup;
    }

    /**
     * Initialize the server.  This involves reading the server
     * properties to get various configuration options.
     */
    public void initialize ()
    {
            String filename;
            String logDirPath;

           
            // Set the servlets directory:
            servletsDir = SysInfo.getHomePath()+File.separator+"servlets";

            // If the log directory does not exists, create it:
            logDirPath = SysInfo.getHomePath()+File.separator+"logs";
            File logDir=new File(logDirPath);
            if(!logDir.exists()) logDir.mkdir();

            // minHandlers is not reset here, so it keeps its field default of 10 unless
            // configured.
            maxHandlers = 50;
            timeout      = 300;
            //set default value for the port number
            port=9098;
            backlog      = 50;
            serverInfo  = "Web Server";

            servletProperties = new Properties();


            // Read the rule properties and fill in the rule table:
            ruleProperties = new Properties();

            // Load default properties:
            filename = SysInfo.getHomePath() + File.separator + "properties" +
                    File.separator + "rules.properties";
            loadProperties(filename, ruleProperties);

            // The document root is the current directory:
            this.documentRoot = ".";

            // Failures while loading server properties are ignored; a non-numeric value is
            // reported and that setting keeps its current value.
            try
            {
                    loadServerProperties();
            } catch (Exception ie){}

            // Read the servlet properties:
            loadServletProperties();

            // Built after server properties load so the session manager sees the configured
            // values.
            defaultContext=new SessionManager(serverProperties);

            contexts.put("default",defaultContext);
    }

    //check if the server should be stopped
    public static synchronized boolean isStopped(){
            return stopped;
    }

    public void loadServerProperties() throws IOException{
            String filename = null;
                    String at = null;
                    filename=SysInfo.getHomePath()+File.separator+"properties"+File.separator+"server.properties";
                    loadProperties(filename, serverProperties);

        // Get the server root if it has been specified:
        at = serverProperties.getProperty("proxyroot");

        if (at != null) {
            serverRoot=new File(at);

            if(!serverRoot.exists())
                this.log(serverRoot+" doesn't exist as server root");
        }

        // Get the connection timeout:
        at = serverProperties.getProperty("Timeout");
        // A bad value is reported and the current value kept; later properties still load.
        if (at != null)
            timeout = parseIntProperty(at, timeout);

        // Get the maximum number of connection handlers:
        at = serverProperties.getProperty("maxhandlers");
        if (at != null)
            maxHandlers = parseIntProperty(at, maxHandlers);

        // Get the minimum number of connection handlers:
        at = serverProperties.getProperty("minhandlers");
        if (at != null)
            minHandlers = parseIntProperty(at, minHandlers);

        // Get the connection backlog:
        at = serverProperties.getProperty("backlog");
        if (at != null)
            backlog = parseIntProperty(at, backlog);

        // Report the log file if it has been specified:
        at = serverProperties.getProperty("log");
        if (at != null) {
            printMessage ("opening log file: " + at);
        }

        // Get the proxy port if it has been defined:
        at = serverProperties.getProperty("ProxyPort");
        if (at != null)
            port = parseIntProperty(at, port);

        // Check standard out flag:
        at = serverProperties.getProperty("stdoutflag");
        // Any value other than exactly "true" disables redirection of stdout and stderr.
        if (at != null)
            if (at.equals("true") )
                    stdoutEnabled=true;
            else
                    stdoutEnabled=false;

	//set the default script language
        at=serverProperties.getProperty("DefaultScriptLanguage");
    	if(at!=null)
	     defaultScriptLanguage=at;

        //set the buffer size
        at = serverProperties.getProperty("buffersize");
        if (at != null)
            bufferSize = parseIntProperty(at, bufferSize);
            
        //log to stdout if no log stream has been set
        if(logStream==null){
            printMessage("logging to stdout");
            logStream=System.out;
        }
    }

    private int parseIntProperty(String value, int current) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            this.log("invalid number in server.properties: " + value);
            return current;
        }
    }

    /**
     * Read properties from the specified filename.
     *
     * @param filename The name of the properties file to read.
     * @param p The properties to fill.
     */
    public static void loadProperties (String filename, Properties p)
    {
            InputStream in = null;
            File f=new File(filename);

            // A missing or unreadable file leaves the properties untouched, without any message.
            if(f.exists() && f.canRead()){
                    try
                    {
                            in = new BufferedInputStream(
                                    new FileInputStream(f), 1024);
                            p.load(in);
                    }
                    catch (IOException ie)
                    {
                            ie.printStackTrace();
                    }
                    finally
                    {
                            try {
                                    if (in != null)
                                            in.close();
                            } catch (Exception ie) {}
                    }
            }
    }

    /**
     * Read the servlet properties file.
     */
    private void loadServletProperties (){
            String filename =SysInfo.getHomePath() +File.separator+"properties"
            +File.separator+"servlets.properties";
            loadProperties (filename, servletProperties);
    }

    /**
     * Write the specified message and exception stack trace to standard error.
     *
     * @param e The exception to write.
     * @param msg The message to write.
     */
    public void log (Exception e, String msg){
            this.log(msg);
            e.printStackTrace(System.err);
    }

    /**
     * Write the specified message to standard error.
     *
     * @param msg The message to write.
     */
    public void log (String msg)
    {
        System.err.println(msg);
    }

    /**
     * Write the specified message and exception stack trace to
     * standard error.
     *
     * @param msg The message to write.
     * @param e The exception to write.
     */
    public void log (String msg, Throwable e)
    {
            this.log(msg);
            e.printStackTrace(System.err);
    }

    /**
     * The main entry point of the HTTP server.
     *
     * @param argv The array of command line arguments.
     */
    public static void main (String argv[])
    {
            int status = parseArguments(argv);
                    // A non-negative status is the index of an unknown argument; it is reported,
                    // written to the pid file and the process exits with -1.
                    if (status >= 0) {
                            String mesg="iASP server: invalide option " + argv[status];
                            System.out.println (mesg);
                            printUsage ();
                            HttpServer.writePidFile(mesg);
                            System.exit(-1);
                    }
                    if (status == ARG_HELP) {
                            printUsage ();
                            System.exit(0);
                    }

                    instance = new HttpServer();
                    // Xitami mode starts no listening socket; one ServletConnector thread per rule
                    // handles requests, and the ShutdownListener on the configured port waits for
                    // shutdown.
                    if (withXitami) {
                            String realPath=SysInfo.getHomePath();
                            instance.initialize();
                            // Built after initialize(), so it listens on the ProxyPort of
                            // server.properties, where HttpServerControl sends the stop code.
                            ShutdownListener listener= new ShutdownListener(
                                                                HttpServer.port,
                                                                50,
                                                                300);
                            System.out.println("iASP server with Web Server Xitami started");
                            if (stdoutEnabled) {
                                instance.redirectLogs();
                            }

                            // Load the global servlet manager:
                            servletManager = new ServletLoader(realPath+File.separator+"servlets");
                            handlerGroup     = new ThreadGroup("XitamiRequestHandler Group");

                            // Load default rules :
                            String filename = realPath + File.separator + "properties" +
                                                File.separator + "rules.properties";
                            Properties tmpProperties = new Properties();
                            loadProperties(filename, tmpProperties);

                            Enumeration rulesUri = tmpProperties.keys();

                            Vector threadArray=new Vector();

                            while(rulesUri.hasMoreElements()){
                                    String servlet;
                                    String url=(String)rulesUri.nextElement();

                                    //exclude the rules for servlet uri
                                    if ( url.indexOf("/servlet/") != -1 )  continue;

                                    servlet=tmpProperties.getProperty(url);

                                    //load servlet
                                    Servlet app=instance.getServlet(servlet);

                                    if(app==null) {
                                        System.out.println("Could not load servlet "+servlet);
                                    }

                                    //configure the url to make the rules
                                    if(url.startsWith("*.")){
                                            url=url.substring(1);
                                    }

                                    if(url.endsWith("*")){
                                            url=url.substring(0,url.length()-1);
                                    }
                                    threadArray.addElement(new Thread(getHandlerGroup(),new ServletConnector(instance,url,app)));
                            }
                            // start the servlet threads in reverse order
                            for(int i=threadArray.size()-1;i>-1;i--){
                                    ((Thread)threadArray.elementAt(i)).start();

                                    // Each started connector is counted; handlerFinished exits the
                                    // process when the count returns to zero.
                                    instance.addHandler();
                            }

                            new Thread(listener).start();
                            return;
                    }//if (withXitami)
            // Standalone mode: run() does initialisation and socket setup on the new thread.
            instance.serverThread=new Thread(instance);
		instance.serverThread.start();
    }

    // Counts a newly started handler.
    public synchronized void addHandler() {
            activeHandlers++;
    }

    public static void printMessage (String msg) {
        System.out.println (msg);
    }

    private static int parseArguments (String[] args) {
        if (args == null) {
            return ARG_NONE;
        }
        // Arguments are scanned last to first, so with several unknown ones the last is reported,
        // and "--help" wins only if no unknown argument follows it.
        for (int i = args.length - 1; i >= 0; i--)
        {
                if (args[i].equals("--help")) {
                    return ARG_HELP;
                } else if (args[i].equals("--with-xitami")) {
                    withXitami=true;
                } else if (args[i].equals("--as-ntservice")) {
                    if (!SysInfo.isWindowsNT()) {
                        System.out.println ("iASP server: not a Windows NT system, option --as-ntservice ignored.");
                    }else {
                        runAsNtService=true;
                    }
                } else {
                    return i;
                }
        }
        return ARG_NONE;
    }

    // Write the status to the pid file
    public static void writePidFile (String status) {

            String pidFilename=SysInfo.getHomePath()
                    +File.separator+"bin"
                    +File.separator+"iaspsvr.pid";
            PrintWriter outFile = null;
            try {
                    // Overwrites the pid file with one status line. If opening fails outFile stays
                    // null and the NullPointerException from close is swallowed.
                    outFile = new PrintWriter(new FileWriter(pidFilename));
                    outFile.println(status);
            }catch(Exception e) {
            }finally {
                    try {
                            outFile.close();
                    }catch(Exception e) {}
            }
    }

    public static void printUsage ()
    {
            System.out.println("Usage: java servlet.http.HttpServer [args...]");
            System.out.println("Where:");
            System.out.println("    --help         print this help message");
            System.out.println("    --with-xitami  run iASP server with Xitami webserver");
    }

    public synchronized void handlerFinished(){
	// Reaching zero saves sessions, destroys servlets and exits the JVM.
	if (--activeHandlers == 0){
	    System.out.println("no more running handler, stop the HttpServer");
	    exitServer();
	}
    }

    public void removeAttribute (String key){
            attributes.remove(key);
    }

    public void run() {
            // Local variable shadowing the field; it holds the milliseconds value.
            int timeout;
            //initialize
            this.initialize();

            // Load the global servlet manager:
            servletManager = new ServletLoader(servletsDir);

            // Start the connection listening threads:
            try {
                  // Failure to bind ends the process with -1, after writing the message to the pid
                  // file when running as an NT service.
                  serverSocket = new CustomServerSocket(port,backlog,
                          InetAddress.getByName(serverProperties.getProperty("ProxyHost")));
                  timeout=this.timeout * 1000; // convert to ms
                  serverSocket.setSoTimeout(timeout);
            } catch (IOException e) {
                    String msg = e.getMessage ();
                    String msgForNt;
                    if (msg != null) {
                        msgForNt = "iASP server: " + msg;
                        System.out.println (msgForNt);
                        if (runAsNtService) {
                            HttpServer.writePidFile (msgForNt);
                        }
                    } else {
                        e.printStackTrace();
                        if (runAsNtService) {
                            HttpServer.writePidFile ("iASP server could not start.");
                        }
                    }
                    System.exit(-1);
            }
            if (runAsNtService) {
                // Tells the service wrapper startup succeeded; written only after the socket is
                // open.
                HttpServer.writePidFile ("OK");
            }
            System.out.println("iASP server started");
            if (stdoutEnabled) {
                redirectLogs();
            }
            connectionListener=new EndpointThreadPool(this);
            connectionListener.startMinThreads();
    }
    //map the key to the object
    public void setAttribute (String key, Object obj){
            attributes.put(key,obj);
    }
    //redirect the lines from stdout/stderr to the log files
    private synchronized void redirectLogs() {
        synchronized(this) {
            try {
                String dirName=SysInfo.getHomePath()+File.separator+"logs";
                File outLogFile=new File(dirName+File.separatorChar+"stdout.log");

                // Existing logs are deleted, so each start begins with empty stdout.log and
                // stderr.log despite append mode.
                if (stdoutStream != null) stdoutStream.close();
                if(outLogFile.exists()) outLogFile.delete();
                stdoutStream=new PrintStream(
                new FileOutputStream (dirName+File.separatorChar+"stdout.log",true));
                System.setOut(stdoutStream);
                File errLogFile=new File(dirName+File.separatorChar+"stderr.log");

                if (stderrStream != null) stderrStream.close();
                if(errLogFile.exists())errLogFile.delete();
                stderrStream=new PrintStream(
                new FileOutputStream(dirName+File.separatorChar+"stderr.log",true));
                System.setErr(stderrStream);

                System.out.println("Log started: "+new Date().toString());
                System.err.println("Log started: "+new Date().toString());
            }catch(IOException ie){

            }
        }
    }

    public static synchronized boolean restartServer() {
        // Restarting is only possible after shutdown(); when the server is running this reports
        // success without doing anything.
        if(!stopped) return true;

        try {
                instance = new HttpServer();
                instance.serverThread=new Thread(instance);
                stopped=false;
                instance.serverThread.start();
                return true;
        } catch(Exception e) {}

        return false;
    }

    public static synchronized boolean shutdown(){
        if(stopped) return true;

        // Set before stopping the listener so isStopped() turns true even if stopping fails.
        stopped=true;
        return instance.stopListener();
    }

    public static void exitServer() {
            try {
                // Sessions are saved before servlets are destroyed; any exception skips the
                // remaining steps, and the finally block still exits with status 0.
                defaultContext.saveSessions();
		// Destroy servlets
                destroyServlets();

            if (stdoutStream!=null) {
                stdoutStream.flush();
                stdoutStream.close();
            }
            if (stderrStream!=null) {
                stderrStream.flush();
                stderrStream.close();
            }
            }catch(Exception ie) {
            } finally {
                System.exit (0);
            }
    }
}
