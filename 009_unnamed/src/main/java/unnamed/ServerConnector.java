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

import servlet.http.HttpServer;
import servlet.http.util.SysInfo;

/**
 * Bridges a servlet to a web server through a proxy connection. Settings are static and shared by
 * every instance. Request and response belong to the instance and are reused for each request, so
 * one instance serves one request at a time.
 */
public class ServerConnector implements Runnable {
	
	public static HandlerPool pool;
	public static String proxyHost;
	public static int port;
	public static String loginName;
	public static long retryDelaySeconds;
	public static Hashtable aliases;
	public static Hashtable applicationPasswords;
	public static int allowAll;
	
	public String serverName;
	public HttpResponseImpl response;
	public RequestImpl request;
	public HttpServer httpServer;
	public Servlet servlet;
	
	/**
	 * Runs once when the class loads. A non-numeric value for any integer key makes parseInt
	 * throw, which fails class initialization.
	 */
	static
	{
		pool = null;
		proxyHost = null;
		loginName = null;
		port = 81;
		retryDelaySeconds = 5; // so 5 giay se doi loi ket noi 1 lan
		aliases = null;
		applicationPasswords = null;
		allowAll = 0;
		
		int minHandler = 1;
		int maxHandler = 10;
		int maxThread =  256;
		
		//tim trong thu muc Installdirectory/properties file server.properties va load file nay vao
		String installDirectory = SysInfo.getInstallDirectory();		
		Properties props = new Properties();
		String propsFile = installDirectory + File.separator + "properties" + File.separator + "server.properties";
		HttpServer.loadProperties(propsFile, props);
		//lay gia tri ung voi key la maxhandlers
		
        String value = props.getProperty("maxhandlers");
        //Khoi tao so luong thread
        if (value != null) {
            // The "maxhandlers" key sets the pool's thread limit, not maxHandler.
            maxThread = Integer.parseInt(value);
        }
        //Lay so luong handler khoi tao ban dau cua pool
        value = props.getProperty("MinFreeHandlers");
        if (value != null)
            minHandler = Integer.parseInt(value);

        value = props.getProperty("MaxFreeHandlers");
        if (value != null)
            maxHandler = Integer.parseInt(value);
        //Lay Ten host cua proxy
        value = props.getProperty("ProxyHost");
        if (value != null)
            proxyHost = value;
        else
            proxyHost = "127.0.0.1";
        
        value = props.getProperty("XitamiHome");
        if (value != null){
        	// loadConfig runs before the pool is built, so port, aliases and passwords are set
        	// before any instance connects. Without XitamiHome the port stays 81 and
        	// applicationPasswords stays null.
        	loadConfig(value);
        }else{
        	System.out.println("Please add a parameter by name is XitamiHome in server.properties file");
        }
        
        /*Khoi tao 1 doi tuong pool*/
        pool = new HandlerPool(minHandler, maxHandler, maxThread);
        
	}
	
	public ServerConnector(HttpServer httpServer, String serverName, Servlet servlet){
		response = new HttpResponseImpl();
		request = new RequestImpl();
		this.serverName = serverName;
		this.httpServer = httpServer;
		this.servlet = servlet;
	}
	
	/**
	 * Reads xitami.cfg, then the defaults file named by server/defaults (defaults.cfg if unset).
	 * Keys found in the second file override the first, and a missing file is skipped. Example:
	 * portbase 8000 with lrwp port 81 gives port 8081.
	 */
	public static void loadConfig(String value) {
		String file = value + File.separator + "xitami.cfg";
		String defaultFile = "defaults.cfg";
		int portbase = 0;
		int lrwpPort = 81;
		
		for (int index = 0; index < 2; index++) {
			/*Pass ngay lan dau se tra ve 0 va doc file xitami.cfg
			* Pass cho lan 2 file defaults.cfg */
			if (index == 1)
				file = value + File.separator + defaultFile;
			
			//Doc vao 1 bang bam tu 1 file
			Hashtable data = readConfigFile(file);
			
			/*
			* Lay gia tri sau xu tu khoa server | defaults | portbase
			* */
			if (data != null)
			{
				Object obj = data.get("server");
				if (obj != null)
				{
					Hashtable serverTable = (Hashtable)obj;
					obj = serverTable.get("defaults");
					
					if (obj != null)
						defaultFile = (String)obj;
					
					obj = serverTable.get("portbase");
					
					if (obj != null)
						portbase = Integer.parseInt((String)obj);
				}

				/*Tiep tuc xu li voi khoa lrwp | port | allow-all */
				if ((obj = data.get("lrwp")) != null)
				{
					Hashtable lrwpTable = (Hashtable)obj;
					obj = lrwpTable.get("port");
					
					if (obj != null)
						lrwpPort = Integer.parseInt((String)obj);
					
					obj = lrwpTable.get("allow-all");
					
					if (obj != null)
						allowAll = Integer.parseInt((String)obj);
				}
				
				/*Xu ly khoa alias*/
				if ((obj = data.get("alias")) != null)
				{
					if (aliases == null)
						aliases = new Hashtable();
					
					Hashtable table = (Hashtable)obj;
					Enumeration keys = table.keys();
					
					// The update clause runs after each body, so every key is put with its own
					// value. An empty section adds nothing.
					for (; keys.hasMoreElements(); aliases.put(obj, table.get(obj)))
						obj = keys.nextElement();

				}
				
				/*Xu ly keys lrwp-application*/
				if ((obj = data.get("lrwp-application")) != null)
				{
					if (applicationPasswords == null)
						applicationPasswords = new Hashtable();
					
					Hashtable table = (Hashtable)obj;
					Enumeration keys = table.keys();
					
					for (; keys.hasMoreElements(); applicationPasswords.put(obj, table.get(obj)))
						obj = keys.nextElement();
				}
				
			}
		}// for
		
		/*Tong hop thanh 1 so*/
		port = portbase + lrwpPort;
		return;
	}
	
	public static Hashtable getAliases(){
		return aliases;
	}
	
	/**
	 * Precondition: output must be a ConnectionContext. The links set here are cleared after the
	 * response, so the reused pair holds nothing between requests. If the servlet throws, the
	 * clearing is skipped.
	 */
	public void service (OutputSink output) throws Exception
	{
		/*
		 * Lay 1 doi tuong httpresponse inpl de nhan data
		 * Dua data vao qua doi tuong output*/
		HttpResponseImpl respone = this.response;
		RequestImpl request = this.request;
		
		respone.recycle(output);
		request.reset(output);
		request.setSessionManager(httpServer.getSessionManager());
		request.setSessionTracker(respone);
		respone.setRequest(request);
		((ConnectionContext)output).setResponse(respone);
		try{
			servlet.service(request,respone);
		}finally{
			// Flush first so the buffered body is written before the output is finished.
			respone.flushBuffer();
			output.finish();
		}
		request.setSessionTracker((HttpResponseImpl)null);
		respone.setRequest((RequestImpl)null);
		
		return;
	}
	
	/**
	 * Parses an INI-style file into section name -> (key -> value) tables. Section names and keys
	 * are lowercased, while values keep their case. Returns null if the file is missing; on a read
	 * error it returns what was parsed so far.
	 */
	public static Hashtable readConfigFile(String s){
		Hashtable data = null;
		File file = new File(s);
		if (file.exists()){
			data = new Hashtable();	
			BufferedReader reader = null;
			try{
				reader = new BufferedReader(new InputStreamReader(new FileInputStream(s)));
				Object obj = null;
				Hashtable table = null;
				String s2 = null;
				/*Doc tung dong*/
				while ((obj = reader.readLine()) != null){
					s2 = ((String)obj).trim();
					String s3 = s2.toLowerCase();
					
					if (s3.startsWith("#")){
						/*Neu day la cau hinh ghi chu, khong lam gi ca
						 Bo qua*/						
					}else if (s3.startsWith("[")){
						// A header without ']' is ignored, and later entries go to the previous
						// section. A repeated section name replaces the earlier table.
						int i = s3.indexOf(']');
						if (i != -1){
							table = new Hashtable();
							data.put(s2.substring(1, i).trim().toLowerCase(), table);
							/*
							 * key lay tu 1 den truoc ]
							 *  |[ key]  -> key
							 * */
						}
					}else{
						/*Day la cau hinh, sau khi tim dau =
							* Chuyen ve lover case*/
						int equalDot = s3.indexOf('=');
						if (equalDot != -1 && table != null){
							String value = s2.substring(equalDot + 1).trim();
							String key = s2.substring(0,equalDot).trim();	
							
							// A '#' anywhere in the value starts a trailing comment, which is cut
							// off and the rest trimmed again.
							int j = value.indexOf('#');
							
							if (j != -1){
								value = value.substring(0, j).trim();
							}
							
							table.put(key.toLowerCase(), value);						
						}
					}					
				}				
			}catch(IOException ioex){
				ioex.printStackTrace();
			}finally{
				try{
					if (reader != null){
						reader.close();
						reader = null;
					}
				}catch(Exception ex){
					
				}				
			}			
		}else{
			System.out.println(new StringBuffer().append("Could not find Xitami configuration file: ").append(s).toString());
		}
		return data;
	}
	
	@Override
	public void run() {
		System.out.println("Trying to connect to webserver: " + serverName );
		
		ProxyConnection proxyConnection = new ProxyConnectionImpl(proxyHost, port);
		Object password = null;
		// A password is required unless allow-all is nonzero. If applicationPasswords was never
		// filled, the lookup throws, s stays null and the server shuts down.
		if (allowAll == 0){
			String s = null;
			try{
				s = (String) applicationPasswords.get(serverName);
			}catch (Exception exception){
				
			}
			
			if (s == null){
				System.out.println("Please specify password for " + serverName
						+ " in Xitami's configuration file.");
				httpServer.shutdown();
				return;
			}
			password = s;
		}
		
		// Retries forever, waiting 5 s (5000 ms) between attempts by default. An interrupt only
		// cuts one wait short.
		while (proxyConnection.login(serverName, loginName, (String)password) != true){
			System.out.println("Could not connect to web server: " + 
					proxyConnection.getErrorMessage());	
			System.out.println("Retrying to connect after " + retryDelaySeconds
					+ " sec.");
			try{
				Thread.sleep(retryDelaySeconds * 1000L);
			}catch (InterruptedException interruptedexception){
				
			}		
		}
		
		pool.initialize();
		System.out.println("Waiting for incomming request...");
		
		// When waitForRequest returns false, the outer loop just waits again. The only exit is a
		// shutdown request.
		do{
			while (proxyConnection.waitForRequest()){
				
				/*Nhan 1 handler tu pool, neu can thi tao them
				 * 1 ServerConnector moi chay tren thread khac*/
				pool.reserveHandler();
				
				if (pool.needsWorker() && !pool.isAtCapacity()){
					ServerConnector serverconnector = new ServerConnector(httpServer, serverName, servlet);
					Thread thread = new Thread(serverconnector);
					thread.start();
				}
				
				ConnectionContext connectioncontext = new ConnectionContext(proxyConnection); 
				try{
					service(connectioncontext);
				}catch (Throwable throwable){
					throwable.printStackTrace();
				}
				
				// Reached even when the servlet throws, since Throwable is caught, so every
				// reserve is matched by a release.
				pool.releaseHandler();
				if (pool.isShutdownRequested()){
					proxyConnection.disconnect();
					pool.shutdown();
					return;
				}		
						
			}
		}while(true);
	
	}

}
