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

import servlet.http.util.SysInfo;

import unnamed.ConnectionHandler;
import unnamed.ServerLauncher;
import unnamed.ServerSettings;
import unnamed.ServletClassLoader;
import unnamed.ServletConfigImpl;

public class WebHttpServer extends Thread implements ServletContext {

    // Server configuration variables
    public int maxHandlers = 100;
    public int minHandlers;
    public Vector idleHandlers;
    public String baseDir;
    public int timeout = 5000;
    public String servletDir;
    public Properties servletProps;
    public String servletPropsFile;
    public String documentDir;
    public String hostName;
    public int port = 9095;
    public int backlog = 50;
    public String serverName = "webserver/2.0";
    public ServerSettings settings;
    public ServletClassLoader servletManager;

    // Global rule list
    public static Properties rulesProps;

    /**
     * True when started with the default properties file; enables the
     * "iASP Admin" console messages.
     */
    public boolean admin = false;

    // Create a WebHttpServer based on the default properties file
    public WebHttpServer() {
        this("server.properties");
        admin = true;
    }

    /**
     * Create a WebHttpServer based on the named properties file.
     * <p>
     * The file is read from the "properties" directory below the
     * installation directory, which is also the parent of the servlets
     * and admin document directories.
     */
    public WebHttpServer(String propFileName) {
        // The base directory is the installation directory
        baseDir = SysInfo.getInstallDirectory();

        // Set up the servlet directory and the server properties file
        servletDir = baseDir + File.separator + "servlets";
        String propertyPath = baseDir + File.separator + "properties" + File.separator + propFileName;

        Properties props = new Properties();
        loadProperties(propertyPath, props);
        applySettings(props);
        servletProps = new Properties();
        servletPropsFile = baseDir + File.separator + "properties" + File.separator + "servlets.properties";

        if (documentDir == null)
            documentDir = baseDir + File.separator + "admin";

        // Load up the global rule list
        rulesProps = new Properties();
        loadProperties(baseDir + File.separator + "properties" +
            File.separator + "rules.properties", rulesProps);

        // Build the settings from the server properties and load the servlet properties
        settings = new ServerSettings(props);
        loadProperties(servletPropsFile, servletProps);
    }

    // Gets a servlet context-related object
    public Object getAttribute(String name) {
        return null;
    }

    // Gets a servlet context-related object
    public Enumeration getAttributeNames() {
        return null;
    }

    public ServletContext getContext(String h) {
        return (ServletContext) settings;
    }

    public static String getLocalHostName() {
        InetAddress inet;
        try {
            inet = InetAddress.getLocalHost();
        }
        catch (UnknownHostException e) {
            return null;
        }
        String hostname = inet.getHostName();
        if (hostname == null || hostname.indexOf('.') == -1) {
            hostname = inet.getHostAddress();
        }
        return hostname;
    }

    public static int getIntProperty(Properties props, String name, int dflt) {
        String pval = props.getProperty(name);
        try {
            return (pval != null) ? Integer.parseInt(pval) : dflt;
        }
        catch (NumberFormatException e) {
            return dflt;
        }
    }

    // Gets the major version of the Java Servlet API that this Web server supports
    public int getMajorVersion() {
        return 2;
    }

    // Gets the MIME type of the specified file, or null if the MIME type is not known
    public String getMimeType(String file) {
        return null;
    }

    // Gets the minor version of the Servlet API that this server supports
    public int getMinorVersion() {
        return 1;
    }

    // Applies the specified virtual path to produce a physical path which can be used to access the file
    public String getRealPath(String file) {
        if (file == null) {
            return null;
        }
        return (documentDir + file).replace('/', File.separatorChar);
    }

    // Returns a RequestDispatcher object that act as a wrapper for the named servlet 
    public RequestDispatcher getRequestDispatcher(String name) {
        return null;
    }

    // Returns a URL to the resource that is mapped to a specified path
    public URL getResource(String path) throws MalformedURLException {
        return null;
    }

    // Returns the resource located at the named path as an InputStream object
    public InputStream getResourceAsStream(String path) {
        File file = new File(path);
        if (file.exists()) {
            try {
                return new FileInputStream(file);
            }
            catch (Exception ex) {
                return null;
            }
        }
        else {
            return null;
        }
    }

    // Returns the name and version of the server under which a servlet is running
    public String getServerInfo() {
        return serverName;
    }

    // Returns the servlet referred to by name, or null if there is no
    // such servlet
    public Servlet getServlet(String name) 
    {
        String servletName = servletProps.getProperty("servlet." + name + ".code");
        String initArgs = servletProps.getProperty("servlet." + name + ".initArgs");
        try {
            if ( servletName == null )
                return servletManager.loadServletWithConfig(name,new ServletConfigImpl(this,initArgs));
            else
                return servletManager.loadServletWithConfig(servletName,new ServletConfigImpl(this, initArgs));
        }
        catch (ServletException e) {
            e.printStackTrace();
        }
        return null;
    }

    // Returns an enumeration of all the servlet names known to this context
    public Enumeration getServletNames() {
        return servletManager.getServletNames();
    }

    // Returns an enumeration of all the servlets known to this servlet context
    public Enumeration getServlets() {
        return servletManager.getServlets();
    }

    public ServerSettings getSettings() {
        return settings;
    }

    // Applies the provided Properties object to the WebServer's settings
    public void applySettings(Properties props) {
        hostName = getLocalHostName();
        port = getIntProperty(props, "server.port", port);
        backlog = getIntProperty(props, "server.backlog", backlog);
        maxHandlers = getIntProperty(props, "server.max.handlers",
                maxHandlers);
        minHandlers = getIntProperty(props, "minhandlers",
                minHandlers);
        timeout = getIntProperty(props, "server.timeout", timeout);
        serverName = props.getProperty("server.name", serverName);
        documentDir = props.getProperty("document.dir", documentDir);
    }

    // Loads Properties from a properties file into an existing Properties object
    private void loadProperties(String filename, Properties props) {
        // read the properties file
        File file = new File(filename);
        if (file.exists() && file.canRead()) {
            FileInputStream in = null;
            try {
                in = new FileInputStream(file);
                props.load(in);
            }
            catch (IOException e) {
                return;
            }
            finally {
                if (in != null) {
                    try {
                        in.close();
                    }
                    catch (IOException e) {
                    }
                }
            }
        }
    }

    // Writes the stack trace of the given exception to the server log file
    public void log(Exception exception, String message) {
        log(message);
        exception.printStackTrace(System.err);
    }

    // Writes the specified message to a server log file
    public void log(String msg) {
        System.err.println(msg);
    }

    // Writes an explanatory message and a stack trace for a given Throwable exception to the server log file
    public void log(String message, Throwable throwable) {
        log(message);
        throwable.printStackTrace(System.err);
    }

    public void removeAttribute(String name) {
    }

    // Main server run loop
    public void run() {
        // Setup the servlet ClassLoader
        servletManager = new ServletClassLoader(servletDir);

        // Setup the server socket
        ServerSocket serverSocket = null;
        try {
            serverSocket = new ServerSocket(port, backlog);
        }
        catch (IOException e) {
            String msg = e.getMessage();
            if (admin) {
                if (msg != null) {
                    System.out.println("iASP Admin: " + msg);
                }
                else {
                    e.printStackTrace();
                }
            }
            return;
        }

        // Announce the start in admin mode
        if (admin)
            System.out.println("iASP Admin started");

        // Create the vector of idle servers
        idleHandlers = new Vector();
        // Populate the idle handler list
        for (int i = 0; i < minHandlers; ++i) {
            ConnectionHandler handler = new ConnectionHandler(this);
            new Thread(handler, "WebServerHandler #" + i).start();
            idleHandlers.addElement(handler);
        }

        // Main loop
        while (true) {
            Socket socket = null;
            try {
                socket = serverSocket.accept();
                ConnectionHandler handler = null;
                synchronized (idleHandlers) {
                    if (idleHandlers.isEmpty()) {
                        // create new handler
                        handler = new ConnectionHandler(this);
                        handler.assignSocket(socket);
                        new Thread(handler, "additional WebServerHandler").start();
                    }
                    else {
                        // Assign job to first idle handler
                        handler = (ConnectionHandler)idleHandlers.elementAt(0);
                        idleHandlers.removeElementAt(0);
                        handler.assignSocket(socket);
                    }
                }
            }
            catch (IOException e) {
                // Exception getting socket connection
                if (socket != null) {
                    try {
                        socket.close();
                    }
                    catch (IOException ex) {
                    }
                }
            }
        }
    }

    public void setAttribute(String name, Object object) {
    }

    // Prints out the current server settings
    public void printSettings() {
        PrintStream o = System.err;
        o.println("webserver starting with settings:");
        o.println("  port = " + port);
        o.println("  backlog = " + backlog);
        o.println("  max handlers = " + maxHandlers);
        o.println("  timeout = " + timeout);
        o.println("  servlet dir = " + servletDir);
        o.println("  document dir = " + documentDir);
        o.println("  servlet propfile = " + servletPropsFile);
    }

    public static void main(String argv[]) {
        new WebHttpServer().run();
    }

    public static void startBackgroundTask() {
        ServerLauncher.running = true;
        new ServerLauncher().start();
    }
}
