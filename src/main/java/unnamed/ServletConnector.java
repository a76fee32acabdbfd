/*
 * Runs servlets for requests that arrive over outgoing connections to the web server, one
 * connection and one thread per connector. The static initializer reads server.properties for pool
 * limits and the proxy host, then loadConfig reads the port, the allow-all flag, aliases and
 * per-application passwords from the web server's configuration files into static fields, and only
 * then is handlerPool built. Each run connects, with a password unless allow-all is set, and
 * retries until accepted. It then loops receiving requests: when a request arrives and the pool
 * has room, it starts another connector so a further connection can take requests. It disconnects
 * once the pool reports excess.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.servlet.Servlet;

import servlet.http.AspServletRequest;
import servlet.http.AspServletResponse;
import servlet.http.HttpServer;
import servlet.http.util.SysInfo;

public class ServletConnector implements Runnable
{
    /**
     * Shared by every connector thread; run reports connecting, busy, released and removed states
     * to it.
     */
    public static ServletPoolEntry handlerPool = null;
    public static String proxyHost = null;
    public static String secret = null;
    public static int port = 81;
    public static long retryDelaySeconds = 5L;
    public static Hashtable aliases = null;
    public static Hashtable applicationPasswords = null;
    /**
     * 0 means run needs an entry for its name in applicationPasswords; any other value connects
     * with a null password.
     */
    public static int allowAll=0;

    public String name;
    public Servlet servlet;
    /**
     * This and request are reused for every request on this connector and reset by service each
     * time, so one connector serves its requests one after another.
     */
    public AspServletResponse response = new AspServletResponse();
    public AspServletRequest request = new AspServletRequest();
    public HttpServer server;

    public ServletConnector(HttpServer server,String name, Servlet servlet)
    {
        this.name = name;
        this.server = server;
        this.servlet = servlet;
    }

    /**
     * Reads two files: the main file, then the defaults file named by the main file's [server]
     * defaults entry, or defaults.cfg. Both are resolved under the home path. Values read later
     * overwrite earlier ones, so the defaults file wins for port, allow-all and any duplicate
     * alias or password key. A missing file is skipped, and a non-numeric port or allow-all value
     * throws NumberFormatException.
     */
    public static void loadConfig(String xitamiHomePath)
    {
        String cfgFile = xitamiHomePath + File.separator + "xitami.cfg";
        String defaultsFile = "defaults.cfg";

        int tmpPort = 81;
        for ( int pass = 0; pass<2; pass++ )
        {
            if ( pass==1 )
            {
               cfgFile = xitamiHomePath + File.separator + defaultsFile;
            }

            Hashtable xitamiConfig = readConfigFile(cfgFile);

            if ( xitamiConfig==null ) continue;

            // try to get the name of the defaults configuration file
            Object sect = xitamiConfig.get("server");
            if ( sect!=null )
              {
                String filename = (String)((Hashtable)sect).get("defaults");
                if ( filename!=null )
                   defaultsFile = filename;
              }

            // get LRWP port and allow-all flag
            sect = xitamiConfig.get("lrwp");
            if ( sect!=null )
              {
                Hashtable lrwpSection = (Hashtable)sect;
                Object portValue = lrwpSection.get("port");
                if ( portValue!=null )
                {
                   tmpPort = Integer.parseInt((String)portValue);
                }
                Object value = lrwpSection.get("allow-all");
                if ( value!=null )
                   allowAll = Integer.parseInt((String)value);
        }


            // get the aliases list
            sect = xitamiConfig.get("alias");
            if ( sect!=null )
              {
                 Hashtable aliasTable = (Hashtable)sect;
                 if ( aliases==null )
                      aliases = new Hashtable();

                 for ( Enumeration keys=aliasTable.keys(); keys.hasMoreElements(); )
                 {
                   Object k = keys.nextElement();
                   aliases.put(k,aliasTable.get(k));
                 }

              }

            // get the application passwords
            sect = xitamiConfig.get("lrwp-application");
            if ( sect!=null )
              {
                 Hashtable applicationTable = (Hashtable)sect;
                 if ( applicationPasswords==null )
                      applicationPasswords = new Hashtable();

                 for ( Enumeration keys=applicationTable.keys(); keys.hasMoreElements(); )
                 {
                   Object k = keys.nextElement();
                   applicationPasswords.put(k,applicationTable.get(k));
                 }

              }
       }
       // The port is assigned only after both passes, so it stays 81 when neither file sets one.
       port = tmpPort;
	}

	public static Hashtable getAliases() {
		return aliases;
	}

	static
	{
         // Pool defaults are 1 to 10 free handlers and 256 handlers in all, each replaceable from
         // server.properties; ProxyHost defaults to the loopback address.
         int minFree = 1;
         int maxFree = 10;
         int maxHandlers = 256;

         String home = SysInfo.getHomePath();
         Properties p = new Properties();
         HttpServer.loadProperties(home+File.separator+"properties"+File.separator+"server.properties", p);


         String key;
         key = p.getProperty("maxhandlers");
         if ( key!=null )
            maxHandlers = Integer.parseInt(key);

         key = p.getProperty("MinFreeHandlers");
         if ( key!=null )
            minFree = Integer.parseInt(key);

         key = p.getProperty("MaxFreeHandlers");
         if ( key!=null )
            maxFree = Integer.parseInt(key);

         if ( (key = p.getProperty("ProxyHost"))!=null )
         {
           proxyHost = key;
         }
         else proxyHost = "127.0.0.1";

        if ( (key=p.getProperty("XitamiHome"))!=null )
        {
           // Without this home setting no configuration is loaded, so allowAll stays 0 and
           // applicationPasswords stays null, and run then stops before connecting.
           loadConfig(key.trim());
        }
        else
            System.out.println("Please add a parameter by name is XitamiHome in server.properties file");

         handlerPool = new ServletPoolEntry(minFree, maxFree, maxHandlers);
	}


    public void service(HttpResponse zch) throws Exception
	{
		// Both servlet objects are reset onto zch and linked to each other for this request only;
		// zch must be a CgiResponse or the cast below throws.
		response.reset(zch);
		request.reset(zch);
		request.setSessionContext(server.getDefaultContext());
		request.setResponse(response);
		response.setRequest(request);

        ((CgiResponse)zch).setResponse(response);

		// The servlet response is finished before zch, and the links are cleared afterwards; if
		// the servlet throws, these steps are skipped and run handles the error.
		servlet.service(request, response);
		response.finish();
		zch.finish();
		request.setResponse(null);
		response.setRequest(null);
	}

    /**
     * Returns null when the file is absent; otherwise it returns a table from lower-case section
     * name to a table of lower-case keys and string values, e.g. [LRWP] then "Port = 81 # note"
     * gives lrwp -> {port=81}. Lines before the first section, lines starting with # and lines
     * without = are ignored, and a repeated section name replaces the earlier section. A read
     * error prints its trace and returns what was read so far.
     */
    public static Hashtable readConfigFile(String cfgFile)
    {
       Hashtable result = null;

       if ( new File(cfgFile).exists() )
       {
          result = new Hashtable();

        BufferedReader in=null;
         try
         {
			in = new BufferedReader(new InputStreamReader(
						new FileInputStream(cfgFile)));
        String line;
        Hashtable section = null;
        String sect=null;

        while ( (line=in.readLine())!=null )
        {
           String strip = line.trim();
           String lowcase = strip.toLowerCase();

           if ( lowcase.startsWith("#") ) continue;

           if ( lowcase.startsWith("[") )
           {
              int end = lowcase.indexOf(']');
              if ( end!=-1 ) // correct section
              {
                section = new Hashtable();
                sect = strip.substring(1,end).trim();
                result.put(sect.toLowerCase(), section);
              }
              continue;
           }

           int equal = lowcase.indexOf('=');
           if ( equal!=-1 && section!=null ) // correct parameter in the section
           {
              String value = strip.substring(equal+1).trim();
              String key = strip.substring(0,equal).trim();
              int sharp = value.indexOf('#');

              // Key and value are trimmed; a trailing comment is cut off and the value trimmed
              // again.
              if ( sharp!=-1 )
                 value = value.substring(0,sharp).trim();

               section.put(key.toLowerCase(), value);
           }
        }
        }catch (IOException ex){ex.printStackTrace();}
         finally{
           try{ if ( in!=null ) in.close();}catch(Exception e){}
        }
       }
       else System.out.println("Could not find Xitami configuration file: "+cfgFile);

       return result;
    }


	public void run()
	{
		System.out.println("Trying to connect to webserver: "+name);

        CgiRequest connection = new TcpWebServerConnection(proxyHost, port);
        String password = null;

        // With allowAll 0, a missing password ends this thread and tells the server through
        // handlerFinished; this includes the case where no password table was loaded, since the
        // exception is caught.
        if ( allowAll==0 )
        {
         Object s=null;
          try{ s = applicationPasswords.get(name); } catch(Exception e){ }
          if ( s==null )
           {
            System.out.println("Please specify password for "+name+" in Xitami's configuration file.");

		    server.handlerFinished();
		    return;
            }
             else  password = (String)s;
		}


        // Retries forever, every retryDelaySeconds (5 seconds becomes 5000 ms); an interrupted
        // sleep just starts the next attempt sooner.
        while ( !connection.connect(name, secret, password) )
        {
           System.out.println("Could not connect to web server: " +
           	connection.getStatusMessage());

           System.out.println("Retrying to connect after "+ServletConnector.retryDelaySeconds+
			   " sec.");

           try
           {
             Thread.sleep(ServletConnector.retryDelaySeconds* 1000L);
           }
           catch (InterruptedException ie) {}
		}

    // Counted in the pool only once actually connected.
    handlerPool.addConnection();

    System.out.println("Waiting for incomming request...");

		while (true)
		{

            // A false result just loops to wait again.
            if ( connection.receiveRequest() )
            {
               // The pool is told this connection is busy first. When it then reports room within
               // the limit, a new connector with the same server, name and servlet is started so a
               // further connection can accept requests while this one serves.
               handlerPool.markInUse();
               if ( handlerPool.isAvailable() && !handlerPool.exceedsLimit() )
               {
                  ServletConnector next = new ServletConnector(server, name,
	                               servlet);
                      new Thread(next).start();
	              }

                CgiResponse response = new CgiResponse(connection);
                try
                {
                   this.service(response);
                }
                catch ( Throwable e )
                {
                   e.printStackTrace();
                   // The request is still answered, or the connection never takes the next one.
                   try { response.sendError(500, "Internal Server Error"); response.finish(); }
                   catch ( Throwable e2 ) { }
                }
                 // Released even after a failure; if the pool then reports excess, this connection
                 // disconnects, leaves the pool count and its thread ends.
                 handlerPool.markReleased();

                 if ( handlerPool.hasExcess() )
                 {
                   connection.disconnect();
                   handlerPool.removeConnection();
                   return;
                  }

            }
		}
	}

}
