/*
 * Applies administrative set requests: doSet picks a handler by the request's method name, and
 * each handler reads its inputs from the integer, boolean and string arrays of the
 * MessageSendClass and reports back through the MessageReceiveClass, mostly with succ 0 for
 * success and a nonzero code plus CommMessage for failure. Most handlers load a properties file
 * from the properties directory under the home path, overwrite a few keys and save the file back;
 * others delegate to ServiceFunction, GetMethodClass or ApplicationUtil. The classpath and
 * heap-size handlers instead rewrite the launch line of the start-server script for the current
 * operating system. The license handler shifts numbered backups before writing new content. Apart
 * from the servletproperty array and ServiceFunction's error string, which the start/stop handler
 * reads and clears, handlers keep no state between requests and depend on the files on disk.
 */
package admin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import unnamed.ObjectList;

/**
 * Holds only static members and is never instantiated here; every handler takes the request,
 * response, incoming and outgoing messages, though none of the handlers shown reads req or res.
 */
@SuppressWarnings("unchecked")
public class SetMethodClass
{
	/**
	 * Codes compared case-insensitively against SA[0] in doSetstartstopstate; "0" restarts, "1"
	 * starts, and any other string, not only "2", stops the service.
	 */
	public final static String StopCommand  = "2";
	public final static String StartCommand = "1";
	public final static String RestartCommand = "0";

	/**
	 * Dispatches on msc.methodName by exact, case-sensitive string match and returns a fresh
	 * MessageReceiveClass that the chosen handler fills in. A null or unrecognised name returns
	 * that object with nothing set. Only the servlet add and delete handlers are passed the
	 * ManagerServlet.
	 */
	public static MessageReceiveClass doSet(MessageSendClass msc , HttpServletRequest req , HttpServletResponse res , ManagerServlet ms) 
			throws javax.servlet.ServletException , java.io.IOException
	{
		MessageReceiveClass rtn = new MessageReceiveClass();
		String methodName = msc.methodName;
		if(methodName != null)
		{
			// Copying the string does not change the equals comparisons below; matching stays
			// exact, so a name such as "SetDebug" reaches no handler.
			methodName = new String(methodName);
			if(methodName.equals("setmanagerport"))
				doSetmanagerport(req , res , msc , rtn);
			else if(methodName.equals("setproxyport"))
				doSetproxyport(req , res , msc , rtn);
			else if(methodName.equals("setsession"))
				doSetsession(req , res , msc , rtn);
			else if(methodName.equals("setdebug"))
				doSetdebug(req , res , msc , rtn);
			else if(methodName.equals("setasplanguageandtimeout"))
				doSetasplanguageandtimeout(req , res , msc , rtn);
			else if(methodName.equals("setpoolset"))
				doSetpoolset(req , res , msc , rtn);
			else if(methodName.equals("sethandler"))
				doSethandler(req , res , msc , rtn);
			else if(methodName.equals("setstartstopstate"))
				doSetstartstopstate(req , res , msc , rtn);
			else if(methodName.equals("addoneservlet"))
				doAddoneservlet(req , res , msc , rtn , ms);
			else if(methodName.equals("deleteoneservlet"))
				doDeleteoneservlet(req , res , msc , rtn , ms);
			else if(methodName.equals("setoneservletproperty"))
				doSetoneservletproperty(req , res , msc , rtn);
			else if(methodName.equals("setpasswordandusername"))
				doSetpasswordandusername(req , res , msc , rtn);
			else if(methodName.equals("setiplist"))
				doSetiplist(req , res , msc , rtn);
			else if(methodName.equals("app_addonenode"))
				doApp_addonenode(req , res , msc , rtn);
			else if(methodName.equals("app_deleteonenode"))
				doApp_deleteonenode(req , res , msc , rtn);
			else if(methodName.equals("app_setnodeproperties"))
				doApp_setnodeproperties(req , res , msc , rtn);
			else if(methodName.equals("app_setinheritproperty"))
				doApp_setinheritproperty(req , res , msc ,rtn);
			else if(methodName.equals("setnewlogoptions"))
				doSetnewlogoptions(req , res , msc , rtn);
			else if(methodName.equals("setclasspath"))
				doSetclasspath(req,res,msc,rtn);
			else if(methodName.equals("setheapsize"))
				doSetheapsize(req,res,msc,rtn);
			else if(methodName.equals("setdatabasepool"))
				doSetdatabasepool(req,res,msc,rtn);
			else if(methodName.equals("setlicensefile"))
				doSetlicensefile(req,res,msc,rtn);
			else if(methodName.equals("setdataconnector"))
				doSetdataconnector(req,res,msc,rtn);
			else if(methodName.equals("setcompileengineset"))
				doSetcompileengineset(req,res,msc,rtn);
			else if(methodName.equals("setloadbala"))
				doSetloadbala(req,res,msc,rtn);
		}
		return rtn;
	}
	
	/**
	 * Writes IA[0] as the server.port entry of server.properties. IA[0] is a long cast to int, so
	 * values outside the int range wrap: for example, 4294967376 becomes 80.
	 */
	public static void doSetmanagerport(HttpServletRequest req , HttpServletResponse res , MessageSendClass msc , MessageReceiveClass mrc)
			throws javax.servlet.ServletException , java.io.IOException
	{
		int iport = (int)msc.IA[ 0 ];
		int state = 1;
		String failedMessage = null;
		String propertyFileName = ResourceMessage.getHomePath() + java.io.File.separator + "properties" +
				java.io.File.separator + "server" + ".properties";
		java.util.Properties prop = null;
		try
		{
			// A missing or unreadable file does not count as an error here: the catch and the null
			// check both fall back to an empty Properties, so the object saved afterwards then
			// holds only the key set by this handler.
			prop = ServiceUtil.LoadProperties(propertyFileName);
		}
		catch(IOException ex)
		{
			prop = null;
		}
		if(prop == null)
			prop = new java.util.Properties();
		String key = null;
		String value = null;
		// The key is resolved through ServiceUtil.getPropertyKey against the loaded properties
		// instead of using the literal directly.
		key = ServiceUtil.getPropertyKey(prop , "server.port");
		value = String.valueOf(iport);
		prop.put(key , value);
		
		try
		{
			// state becomes 0 only after the save returns; an IOException leaves it at 1 and
			// builds the failure text from resource message 10 plus the exception message.
			ServiceUtil.SaveProperties(propertyFileName , prop);
			state = 0;
		}
		catch(IOException ex)
		{
			failedMessage =  ResourceMessage.getResourceMessage(10) + ex.getMessage();
		}
		// Reply convention shared by the property handlers: succ 0 means saved, and succ 1 comes
		// with CommMessage explaining the failure.
		if(state == 0)
		{
			mrc.succ = 0;
		}
		else
		{
			mrc.succ = 1;
			mrc.CommMessage = failedMessage;
		}
	}

	/**
	 * Follows the same load, update and save sequence as doSetmanagerport, but for the proxyport
	 * key; IA[0] is narrowed to int in the same way.
	 */
	public static void doSetproxyport(HttpServletRequest req , HttpServletResponse res , MessageSendClass msc , MessageReceiveClass mrc)
			throws javax.servlet.ServletException , java.io.IOException
	{
		int iport = (int)msc.IA[ 0 ];
		int state = 1;
		String failedMessage = null;
		String propertyFileName = ResourceMessage.getHomePath() + java.io.File.separator + "properties" +
				java.io.File.separator + "server" + ".properties";
		java.util.Properties prop = null;
		try
		{
			prop = ServiceUtil.LoadProperties(propertyFileName);
		}
		catch(IOException ex)
		{
			prop = null;
		}
		if(prop == null)
			prop = new java.util.Properties();
		String key = null;
		String value = null;
		key = ServiceUtil.getPropertyKey(prop , "proxyport");
		value = String.valueOf(iport);
		prop.put(key , value);
		
		try
		{
			ServiceUtil.SaveProperties(propertyFileName , prop);
			state = 0;
		}
		catch(IOException ex)
		{
			failedMessage =  ResourceMessage.getResourceMessage(10) + ex.getMessage();
		}
		if(state == 0)
		{
			mrc.succ = 0;
		}
		else
		{
			mrc.succ = 1;
			mrc.CommMessage = failedMessage;
		}
	}

	/**
	 * Writes four session settings to server.properties in a single save. BA[0] is session
	 * tracking and BA[1] is URL rewriting, the reverse of the order in which they are read here;
	 * IA[0] is the timeout and IA[1] the maximum session count, both kept as long.
	 */
	public static void doSetsession(HttpServletRequest req , HttpServletResponse res , MessageSendClass msc , MessageReceiveClass mrc)
			throws javax.servlet.ServletException , java.io.IOException
	{
		long liveTime = msc.IA[ 0 ];
		long maxNumberSession = msc.IA[ 1 ];
		boolean isReWritingURL = msc.BA[ 1 ];
		boolean isSessionTracking = msc.BA[ 0 ];

		int state = 1;
		String failedMessage = null;
		String propertyFileName = ResourceMessage.getHomePath() + java.io.File.separator + "properties" +
				java.io.File.separator + "server" + ".properties";
		java.util.Properties prop = null;
		try
		{
			prop = ServiceUtil.LoadProperties(propertyFileName);
		}
		catch(IOException ex)
		{
			prop = null;
		}
		if(prop == null)
			prop = new java.util.Properties();
		String key = null;
		key = ServiceUtil.getPropertyKey(prop , "sessiontracking");
		String value = null;
		// Booleans are stored as the text true or false via String.valueOf.
		value = String.valueOf(isSessionTracking);
		prop.put(key , value); 

		key = ServiceUtil.getPropertyKey(prop , "urlrewriting");
		value = String.valueOf(isReWritingURL);
		prop.put(key , value);

		key = ServiceUtil.getPropertyKey(prop , "session.maxnumber");
		value = String.valueOf(maxNumberSession);
		prop.put(key , value);

		key = ServiceUtil.getPropertyKey(prop , "session.timeout");
		value = String.valueOf(liveTime);
		prop.put(key , value);

		try
		{
			ServiceUtil.SaveProperties(propertyFileName , prop);
			state = 0;
		}
		catch(IOException ex)
		{
			failedMessage =  ResourceMessage.getResourceMessage(10) + ex.getMessage();
		}
		if(state == 0)
		{
			mrc.succ = 0;
		}
		else
		{
			mrc.succ = 1;
			mrc.CommMessage = failedMessage;
		}
	}

	/**
	 * Stores BA[0] under the debug key of server.properties as the literal text true or false.
	 */
	public static void doSetdebug(HttpServletRequest req , HttpServletResponse res , MessageSendClass msc , MessageReceiveClass mrc)
			throws javax.servlet.ServletException , java.io.IOException
	{
		boolean debug = msc.BA[ 0 ];
		int state = 1;
		String failedMessage = null;
		String propertyFileName = ResourceMessage.getHomePath() + java.io.File.separator + "properties" +
				java.io.File.separator + "server" + ".properties";
		java.util.Properties prop = null;
		try
		{
			prop = ServiceUtil.LoadProperties(propertyFileName);
		}
		catch(IOException ex)
		{
			prop = null;
		}
		if(prop == null)
			prop = new java.util.Properties();
		String key = null;
		key = ServiceUtil.getPropertyKey(prop , "debug");
		if(debug)
		{
			prop.put(key , "true");
		}
		else
		{
			prop.put(key , "false");
		}
		
		try
		{
			ServiceUtil.SaveProperties(propertyFileName , prop);
			state = 0;
		}
		catch(IOException ex)
		{
			failedMessage =  ResourceMessage.getResourceMessage(10) + ex.getMessage();
		}
		if(state == 0)
		{
			mrc.succ = 0;
		}
		else
		{
			mrc.succ = 1;
			mrc.CommMessage = failedMessage;
		}
	}

	/**
	 * Stores SA[0] as the default script language and IA[0] as the script timeout, then passes
	 * both to ServiceFunction.SetScriptLanguageAndTimeOut. The live update runs only after the
	 * save succeeds, so a failed save leaves the running values as they were.
	 */
	public static void doSetasplanguageandtimeout(HttpServletRequest req , HttpServletResponse res , MessageSendClass msc , MessageReceiveClass mrc)
			throws javax.servlet.ServletException , java.io.IOException
	{
		String language = msc.SA[ 0 ];
		long timeout = msc.IA[ 0 ];
		int state = 1;
		String failedMessage = null;
		String propertyFileName = ResourceMessage.getHomePath() + java.io.File.separator + "properties" +
				java.io.File.separator + "server" + ".properties";
		java.util.Properties prop = null;
		try
		{
			prop = ServiceUtil.LoadProperties(propertyFileName);
		}
		catch(IOException ex)
		{
			prop = null;
		}
		if(prop == null)
			prop = new java.util.Properties();
		String key = null;
		String value = null;
		key = ServiceUtil.getPropertyKey(prop , "DefaultScriptLanguage");
		// SA[0] is stored as it is; Properties is a Hashtable, so it rejects a null value with a
		// NullPointerException that escapes this method.
		value = language;
		prop.put(key , value);
		

		key = ServiceUtil.getPropertyKey(prop , "ScriptTimeOut");
		value = String.valueOf(timeout);
		prop.put(key , value);
		
		try
		{
			ServiceUtil.SaveProperties(propertyFileName , prop);
			state = 0;
		}
		catch(IOException ex)
		{
			failedMessage =  ResourceMessage.getResourceMessage(10) + ex.getMessage();
		}
		if(state == 0)
		{
			ServiceFunction.SetScriptLanguageAndTimeOut(language,timeout);
			mrc.succ = 0;
		}
		else
		{
			mrc.succ = 1;
			mrc.CommMessage = failedMessage;
		}
	}

	/**
	 * IA[0], IA[1] and IA[2] go to InitPoolSize, MaxPoolSize and Timeout. Nothing here compares
	 * the initial size with the maximum, so both are written exactly as given.
	 */
	public static void doSetpoolset(HttpServletRequest req , HttpServletResponse res , MessageSendClass msc , MessageReceiveClass mrc)
		throws javax.servlet.ServletException , java.io.IOException
	{
		long initPS = msc.IA[ 0 ];
		long maxPS  = msc.IA[ 1 ];
		long timeout = msc.IA[ 2 ];
		int state = 1;
		String failedMessage = null;
		String propertyFileName = ResourceMessage.getHomePath() + java.io.File.separator + "properties" +
				java.io.File.separator + "server" + ".properties";
		java.util.Properties prop = null;
		try
		{
			prop = ServiceUtil.LoadProperties(propertyFileName);
		}
		catch(IOException ex)
		{
			prop = null;
		}
		if(prop == null)
			prop = new java.util.Properties();
		String key = null;
		String value = null;
		key = ServiceUtil.getPropertyKey(prop , "InitPoolSize");
		value = String.valueOf(initPS);
		prop.put(key , value);
		

		key = ServiceUtil.getPropertyKey(prop , "MaxPoolSize");
		value = String.valueOf(maxPS);
		prop.put(key , value);
		
		key = ServiceUtil.getPropertyKey(prop , "Timeout");
		value = String.valueOf(timeout);
		prop.put(key , value);

		try
		{
			ServiceUtil.SaveProperties(propertyFileName , prop);
			state = 0;
		}
		catch(IOException ex)
		{
			failedMessage =  ResourceMessage.getResourceMessage(10) + ex.getMessage();
		}
		if(state == 0)
		{
			mrc.succ = 0;
		}
		else
		{
			mrc.succ = 1;
			mrc.CommMessage = failedMessage;
		}
	}

	/**
	 * IA[0] selects the handler mode: 1 means dynamic and any other value static. Static mode
	 * writes only server.max.handlers and server.backlog from IA[1] and IA[2], ignoring IA[3] and
	 * IA[4]. Dynamic mode writes maxhandlers, backlog, minhandlers and buffersize from IA[1] to
	 * IA[4]. Keys belonging to the other mode stay in the file unchanged.
	 */
	public static void doSethandler(HttpServletRequest req , HttpServletResponse res , MessageSendClass msc , MessageReceiveClass mrc)
		throws javax.servlet.ServletException , java.io.IOException
	{
		// For example, IA[0] = 0 or 2 gives isStatic true, and IA[0] = 1 gives false.
		boolean isStatic = (msc.IA[ 0 ] == 1) ? false : true;
		long maxHandlers = msc.IA[ 1 ];
		long backLog = msc.IA[ 2 ];
		long minHandlers = msc.IA[ 3 ];
		long buffersize = msc.IA[ 4 ];
		int state = 1;
		String failedMessage = null;
		String propertyFileName = ResourceMessage.getHomePath() + java.io.File.separator + "properties" +
				java.io.File.separator + "server" + ".properties";
		java.util.Properties prop = null;
		try
		{
			prop = ServiceUtil.LoadProperties(propertyFileName);
		}
		catch(IOException ex)
		{
			prop = null;
		}
		if(prop == null)
			prop = new java.util.Properties();
		String key = null;
		String value = null;
		if(isStatic)
		{
			key = ServiceUtil.getPropertyKey(prop , "server.max.handlers");
			value = String.valueOf(maxHandlers);
			prop.put(key , value);
			

			key = ServiceUtil.getPropertyKey(prop , "server.backlog");
			value = String.valueOf(backLog);
			prop.put(key , value);
		}
		else
		{
			key = ServiceUtil.getPropertyKey(prop , "maxhandlers");
			value = String.valueOf(maxHandlers);
			prop.put(key , value);
			
			key = ServiceUtil.getPropertyKey(prop , "backlog");
			value = String.valueOf(backLog);
			prop.put(key , value);

			key = ServiceUtil.getPropertyKey(prop , "minhandlers");
			value = String.valueOf(minHandlers);
			prop.put(key , value);

			key = ServiceUtil.getPropertyKey(prop , "buffersize");
			value = String.valueOf(buffersize);
			prop.put(key , value);
		}

		try
		{
			ServiceUtil.SaveProperties(propertyFileName , prop);
			state = 0;
		}
		catch(IOException ex)
		{
			failedMessage =  ResourceMessage.getResourceMessage(10) + ex.getMessage();
		}
		if(state == 0)
		{
			mrc.succ = 0;
		}
		else
		{
			mrc.succ = 1;
			mrc.CommMessage = failedMessage;
		}
	}

	/**
	 * Runs the requested service action and reports its outcome in IA rather than in succ, which
	 * is set to 0 whatever happens. IA[0] is 0 when the action returned 0 and 1 otherwise. IA[1]
	 * is 1 only when the action returned 2, and then CommMessage carries
	 * ServiceFunction.ServiceErrorString.
	 */
	public static void doSetstartstopstate(HttpServletRequest req , HttpServletResponse res , MessageSendClass msc , MessageReceiveClass mrc)
		throws javax.servlet.ServletException , java.io.IOException
	{
		String stateChange = msc.SA[ 0 ];
		int result = 0;
		// SA[0] must not be null, because equalsIgnoreCase is called on it.
		if (stateChange.equalsIgnoreCase(RestartCommand))
		{
			result = ServiceFunction.RestartService();
		}
		else if (stateChange.equalsIgnoreCase(StartCommand))
		{
			result = ServiceFunction.StartService();
		}
		else
		{
			result = ServiceFunction.StopService();
		}
		long state = 0;
		if(result != 0)
		{
			state = 1;
		}
		mrc.IA = new long[2];
		mrc.IA[0] = state;
		// Example: result 2 gives IA = {1, 1} with the error text, result 1 gives {1, 0} with no
		// message, and result 0 gives {0, 0}.
		if(result != 2)
		{
			mrc.IA[1] = 0;
		}
		else
		{
			mrc.IA[1] = 1;
			mrc.CommMessage = ServiceFunction.ServiceErrorString;
			// Clearing the shared error string after copying it stops a later request from
			// reporting the same error a second time.
			ServiceFunction.ServiceErrorString = "";
		}
		mrc.succ = 0;
	}

	/**
	 * Registers SA[0] as a servlet name whose code entry is SA[1] in servlets.properties. Unlike
	 * the server.properties handlers, a load failure here ends the request with message 10 instead
	 * of starting from empty properties. The entry is saved first and then checked by asking the
	 * ServletContext of ms for the class; if that lookup yields no servlet, the entries are
	 * removed again.
	 */
	public static void doAddoneservlet(HttpServletRequest req , HttpServletResponse res , MessageSendClass msc , MessageReceiveClass mrc , ManagerServlet ms)
		throws javax.servlet.ServletException , java.io.IOException
	{
		String propertyFileName = ResourceMessage.getHomePath() + java.io.File.separator + "properties" +
				java.io.File.separator + "servlets" + ".properties";
		java.util.Properties prop = null;
		try
		{
			prop = ServiceUtil.LoadProperties(propertyFileName);
		}
		catch(IOException ex)
		{
			mrc.succ = 1;
			mrc.CommMessage = ResourceMessage.getResourceMessage(10) + ex.getMessage();
			return;
		}
		
		String servletname = msc.SA[ 0 ];
		String servletclass = msc.SA[ 1 ];
		// With BA[0] set, the request ends with succ 1 whether or not the name already exists:
		// message 30 when it does not, message 31 when it does. No entry is written on this path.
		boolean cover = msc.BA[ 0 ];

		// Servlet entries use the key pattern servlet.<name>.<suffix>; for a servlet named hello,
		// the class is stored under servlet.hello.code.
		String key = "servlet" + "." + servletname +
				"." + "code";
		String value = prop.getProperty(key);
		if(cover)
		{
			if(value == null)
			{
				mrc.succ = 1;
				mrc.CommMessage = servletname + 
						ResourceMessage.getResourceMessage(30);
				return;
			}
			mrc.succ = 1;
			mrc.CommMessage = servletname + 
					ResourceMessage.getResourceMessage(31);
			return;
		}
		else
		{
			// Without BA[0], an existing name is refused with message 32, so a name cannot be
			// registered twice.
			if(value != null)
			{
				mrc.succ = 1;
				mrc.CommMessage = servletname + 
						ResourceMessage.getResourceMessage(32);
				return;
			}
			// The new entry has to be on disk before the lookup below; a save failure returns
			// message 33 and nothing further is attempted.
			prop.put(key , servletclass);
			try
			{
				ServiceUtil.SaveProperties(propertyFileName , prop);
			}
			catch(IOException ex)
			{
				mrc.succ = 1;
				mrc.CommMessage = ResourceMessage.getResourceMessage(33) +
						 ex.getMessage();
				return;
			}

			javax.servlet.Servlet servlet = null;
			try
			{
				// ms is cast to GenericServlet to reach its ServletConfig; any Throwable from the
				// cast, the config or the lookup is treated the same as a null result.
				javax.servlet.GenericServlet gs = (javax.servlet.GenericServlet)ms;
				javax.servlet.ServletContext sc = gs.getServletConfig().getServletContext();
				servlet = sc.getServlet(servletclass);
			}
			catch(Throwable t)
			{
				servlet = null;
			}
			if(servlet==null)
			{
				// the servlet could not be obtained: undo the entries just added
				int length = servletproperty.length;
				String servletheader = "servlet" + "." + servletname;
				for(int i=0;i<length;i++)
				{
					// Removes all three suffixes listed in servletproperty, not only the code key
					// added above. The IOException from this second save is swallowed, and the
					// reply is message 61 either way.
					key = servletheader + "." + servletproperty[i];
					prop.remove(key);
				}
				try{
					ServiceUtil.SaveProperties(propertyFileName , prop);
				}catch(IOException e){;}
				mrc.succ = 1;
				mrc.CommMessage = ResourceMessage.getResourceMessage(61) + servletname + "'";
				return;
			}
			try
			{
				// The servlet obtained for the check is destroyed immediately; any error from
				// destroy is ignored and does not affect the success reply.
				servlet.destroy();
			}
			catch(Throwable t)
			{
				;
			}
			mrc.succ = 0;
		}
	}

	/**
	 * Suffixes of the per-servlet keys. Both the add rollback and doDeleteoneservlet remove
	 * servlet.<name>.<suffix> for each entry, so any new per-servlet property must be listed here
	 * to be cleaned up. The array is public and not final, so other code can change what gets
	 * removed.
	 */
	public static String[] servletproperty = {"code",
										"initArgs",
										"description"};
	/**
	 * Deletes the code, initArgs and description entries for SA[0] from servlets.properties. The
	 * name must have a code entry and must not be one of the built-in names listed below; both
	 * refusals return succ 1 without saving. The ManagerServlet argument is not used.
	 */
	public static void doDeleteoneservlet(HttpServletRequest req , HttpServletResponse res , MessageSendClass msc , MessageReceiveClass mrc ,ManagerServlet ms)
		throws javax.servlet.ServletException , java.io.IOException
	{
		String propertyFileName = null;
		java.util.Properties prop = null;
		propertyFileName = ResourceMessage.getHomePath() + java.io.File.separator + "properties" +
				java.io.File.separator + "servlets" + ".properties";
		try
		{
			prop = ServiceUtil.LoadProperties(propertyFileName);
		}
		catch(IOException ex)
		{
			mrc.succ = 1;
			// Unlike the other servlet handlers, this failure text starts with a fixed English
			// prefix instead of a resource message.
			mrc.CommMessage = "Server Error:\n" + ex.getMessage();
			return;
		}
		String servletname = msc.SA[ 0 ];
		String servletclass = null;
		String key = "servlet" +  
				"." + servletname + 
				"." + "code";
		servletclass = prop.getProperty(key);
		if(servletclass == null)
		{
			mrc.succ = 1;
			mrc.CommMessage = servletname + 
					" isn't existing !\nPlease Press 'Refresh' Button to update your 'All Servlets' List";
			return;
		}
		// built-in servlets may not be removed
		if(servletname.equals("ManagerServlet") || servletname.equals("jaspDServlet")  ||
			servletname.equals("jaspServlet")   || servletname.equals("DistributivejaspServlet") ||
		     servletname.equals("iaspJservlet")  || servletname.equals("simple")     ||
			servletname.equals("ServerControlServlet") ||
			servletname.equals("InvokeServlet")  	||
			servletname.equals("IspServlet")     ||
			servletname.equals("DefaultServlet")
          )
		{
			mrc.succ = 1;
			mrc.CommMessage = ResourceMessage.getResourceMessage(36) +
					servletname +
					ResourceMessage.getResourceMessage(35);
			return;
		}

		// Example: deleting hello removes servlet.hello.code, servlet.hello.initArgs and
		// servlet.hello.description; remove skips any key that is absent.
		int length = servletproperty.length;
		String servletheader = "servlet" + "." + servletname;
		for(int i=0;i<length;i++)
		{
			key = servletheader + "." + servletproperty[i];
			prop.remove(key);
		}
		try
		{
			ServiceUtil.SaveProperties(propertyFileName , prop);
		}
		catch(IOException ex)
		{
			mrc.succ = 1;
			mrc.CommMessage = ResourceMessage.getResourceMessage(33) +
					 ex.getMessage();
			return;
		}
		mrc.succ = 0;
	}

	/**
	 * Replaces the class, description and initArgs of an existing servlet entry. SA[0] names the
	 * servlet, SA[1] gives the class, and SA[2] and SA[3] give the description and init arguments;
	 * null is turned into an empty string so that Properties accepts it. A name with no code entry
	 * returns succ 2 and no message, a built-in name returns succ 1, and a failed save returns
	 * succ 1 with message 33.
	 */
	public static void doSetoneservletproperty(HttpServletRequest req , HttpServletResponse res , MessageSendClass msc , MessageReceiveClass mrc)
		throws javax.servlet.ServletException , java.io.IOException
	{
		String propertyFileName = ResourceMessage.getHomePath() + java.io.File.separator + "properties" +
				java.io.File.separator + "servlets" + ".properties";
		java.util.Properties prop = null;
		try
		{
			prop = ServiceUtil.LoadProperties(propertyFileName);
		}
		catch(IOException ex)
		{
			mrc.succ = 1;
			mrc.CommMessage = ResourceMessage.getResourceMessage(10) +
					 ex.getMessage();
			return;
		}

		String key = null;
		String value = null;
		
		String servletname = msc.SA[ 0 ];
		String classname = msc.SA[ 1 ];
		String description = msc.SA[ 2 ];
		if(description == null)
			description = "";
		String initArgs = msc.SA[ 3 ];
		if(initArgs == null)
			initArgs = "";

		key = "servlet" + "." + servletname +
				"." + "code";
		// key still points at the code entry here, and it keeps that value until the class is
		// written after the built-in check.
		value = prop.getProperty(key);
		if(value == null)
		{
			mrc.succ = 2;
			return;
		}
		// built-in servlets may not be changed
		if(servletname.equals("ManagerServlet") || servletname.equals("jaspDServlet")  ||
			servletname.equals("jaspServlet")   || servletname.equals("DistributivejaspServlet") ||
			servletname.equals("iaspJservlet")  || servletname.equals("simple")     ||
			servletname.equals("ServerControlServlet") ||
			servletname.equals("InvokeServlet")  	||
			servletname.equals("IspServlet")     ||
			servletname.equals("DefaultServlet")
          )
		{
			mrc.succ = 1;
			mrc.CommMessage = ResourceMessage.getResourceMessage(34) + servletname + 
				ResourceMessage.getResourceMessage(35);
			return;
		}

		prop.put(key , classname);

		key = "servlet" + "." + servletname +
				"." + "description";
		value = description;
		prop.put(key , value);
		
		key = "servlet" + "." + servletname +
				"." + "initArgs";
		value = initArgs;
		prop.put(key , value);

		try
		{
			ServiceUtil.SaveProperties(propertyFileName , prop);
		}
		catch(IOException ex)
		{
			mrc.succ = 1;
			mrc.CommMessage = ResourceMessage.getResourceMessage(33) +
					 ex.getMessage();
			return;
		}
		mrc.succ = 0;
	}

	// userConfig 0 saves both values, 1 keeps the stored user name, otherwise the stored password is kept
	static private void saveUserCredentials(String userName, String password, int userConfig) throws Exception
	{
		String uName;
		String passWord;

		// Stored values come from GetMethodClass.getUserNamePassword, where index 0 is the user
		// name and index 1 the password; any exception from reading or saving propagates to
		// doSetpasswordandusername.
		if (userConfig == 0) 
		{
			uName =  userName;
			passWord = password;
		}
		else if (userConfig == 1) 
		{
			uName =  GetMethodClass.getUserNamePassword()[0];
			passWord =  password;
		}
		else
		{
			uName = userName;
			passWord =  GetMethodClass.getUserNamePassword()[1];
		}
		GetMethodClass.SaveUserName(uName, passWord);
		return;
	}
	/**
	 * IA[0] chooses which credentials change, as described for saveUserCredentials. An exception
	 * becomes succ 1 with its message, and that message can be null.
	 */
	public static void doSetpasswordandusername(HttpServletRequest req , HttpServletResponse res , MessageSendClass msc , MessageReceiveClass mrc)
		throws javax.servlet.ServletException , java.io.IOException
	{
		int configUser = (int)msc.IA[0];
		String userName = msc.SA[ 0 ];
		String password = msc.SA[ 1 ];
		try
		{
			saveUserCredentials(userName, password, configUser);
		}
		catch(Exception e)
		{
			mrc.succ = 1;
			mrc.CommMessage = e.getMessage();
			return;
		}
		mrc.succ = 0;
	}

	/**
	 * IA[0] equal to 0 passes a null list to GetMethodClass.setIPList; any other value parses
	 * SA[0] first. IA[1] is passed through unchanged in both cases. Failures from setIPList become
	 * succ 1 with the exception message.
	 */
	public static void doSetiplist(HttpServletRequest req , HttpServletResponse res , MessageSendClass msc , MessageReceiveClass mrc)
		throws javax.servlet.ServletException , java.io.IOException
	{
		long iplistUsedType = msc.IA[0];
		long isReastart = msc.IA[1];
		String s_iplist = msc.SA[0];
		if(iplistUsedType == 0)
		{
			try{
			    GetMethodClass.setIPList(null, isReastart);
			}
			catch(Exception ex)
			{
				mrc.succ = 1;
				mrc.CommMessage = ex.getMessage();
				return;
			}
			mrc.succ = 0;
		}
		else
		{
			// SA[0] is split by GetMethodClass.StringToIPVector using two delimiter sets:
			// semicolon with carriage return, line feed and tab, then dot with the same three. The
			// parse runs outside the try, so an exception from it leaves this method.
			ObjectList list = GetMethodClass.StringToIPVector(s_iplist, ";\r\n\t",".\r\n\t");
			try{
			     GetMethodClass.setIPList(list, isReastart);
			}
			catch(Exception ex)
			{
				mrc.succ = 1;
				mrc.CommMessage = ex.getMessage();
				return;
			}
			mrc.succ = 0;
		}
	}

	/**
	 * Adds application SA[1] under virtual host SA[0] through ApplicationUtil and turns the result
	 * code into succ plus a message. Codes 0 to 6 pass through unchanged and codes 7 and 8 both
	 * become 7. On success, SA carries back the two file names from the result. A code outside 0
	 * to 8 returns the receive object with succ and CommMessage as they were.
	 */
	public static void doApp_addonenode(HttpServletRequest req , HttpServletResponse res , MessageSendClass msc , MessageReceiveClass mrc)
		throws javax.servlet.ServletException , java.io.IOException
	{
		String vHostName = msc.SA[0];
		String appName = msc.SA[1];

		OperationResult or = ApplicationUtil.AddOneApplicationByNameAndPathName(vHostName,appName);
		if(or.succ == 0)
		{
			mrc.succ = 0;
			mrc.SA = new String[2];
			mrc.SA[0] = or.filename[0];
			mrc.SA[1] = or.filename[1];
			return;
		}
		else if(or.succ == 1)
		{
			mrc.succ = 1;
			mrc.CommMessage = ResourceMessage.getResourceMessage(2);
			return;
		}
		else if(or.succ == 2)
		{
			mrc.succ = 2;
			mrc.CommMessage = "'" + appName + ResourceMessage.getResourceMessage(37);
			return;
		}
		else if(or.succ == 3)
		{
			mrc.succ = 3;
		    mrc.CommMessage = ResourceMessage.getResourceMessage(7) +
					or.CommMessage+
					ResourceMessage.getResourceMessage(4);
			return;
		}
		else if(or.succ == 4)
		{
			mrc.succ = 4;
			mrc.CommMessage = "'" + or.CommMessage +
					ResourceMessage.getResourceMessage(1);
			return;
		}
		else if(or.succ == 5)
		{
			mrc.succ = 5;
			mrc.CommMessage = ResourceMessage.getResourceMessage(3) +
					vHostName +
					ResourceMessage.getResourceMessage(38);
			return;	
		}
		else if(or.succ == 6)
		{
			mrc.succ = 6;
			mrc.CommMessage = ResourceMessage.getResourceMessage(3) +
					or.CommMessage +
					ResourceMessage.getResourceMessage(39);
			return;
		}
		else if(or.succ == 7 ||
				or.succ == 8)
		{
			mrc.succ = 7;
			mrc.CommMessage = ResourceMessage.getResourceMessage(40) +
					or.CommMessage;
			return;
		}
	}

	/**
	 * Deletes the node named by SA[0]. Code 1 produces a message built around the name, codes 2
	 * and 3 both map to succ 2 with the result's text, and any other code reaches the last line
	 * and is reported as succ 0.
	 */
	public static void doApp_deleteonenode(HttpServletRequest req , HttpServletResponse res , MessageSendClass msc , MessageReceiveClass mrc)
		throws javax.servlet.ServletException , java.io.IOException
	{
		String vHostName = msc.SA[0];
		OperationResult or = ApplicationUtil.DeleteOneNodeByName(vHostName);
		if(or.succ == 0)
		{
			mrc.succ = 0;
			return;
		}
		else if(or.succ == 1)
		{
			mrc.succ = 1;
			mrc.CommMessage = ResourceMessage.getResourceMessage(3) +
					vHostName +
					ResourceMessage.getResourceMessage(41);
			return;
		}
		else if(or.succ == 2 ||
				or.succ == 3)
		{
			mrc.succ = 2;
			mrc.CommMessage = ResourceMessage.getResourceMessage(42) +
					or.CommMessage;
			return;
		}
		mrc.succ = 0;
	}

	/**
	 * Applies msc.info, cast to Application_Info, to the node msc.key, passing IA[0] along, and
	 * turns the result into the reply. Code 0 returns the new values in mrc.info, and code 1 lists
	 * which property indexes affected which applications. Codes 3, 4, 5 and 8 have their own
	 * messages; every other code is echoed with message 43 and the result text.
	 */
	public static void doApp_setnodeproperties(HttpServletRequest req , HttpServletResponse res , MessageSendClass msc , MessageReceiveClass mrc)
		throws javax.servlet.ServletException , java.io.IOException
	{
		String appname = msc.key;
		OperationResult or = ApplicationUtil.SetOneNodeProperties(appname,
				msc.IA[0],
				(Application_Info)msc.info);
		int status = or.succ;
		switch (status)
		{
		case 0:
			mrc.succ = 0;
			mrc.info = or.setpropertynewvalue;
			break;
		case 1:
			mrc.succ = 1;
			// Code 1 compacts two parallel arrays, keeping an index only when its application list
			// is non-null and non-empty. Example: indexes {4, 7, 9} with lists {{"a"}, null, {}}
			// count one entry and give IA = {4} and S2A = {{"a"}}.
			int[] indexes = or.changepropertyindex;
			String[][] appNames = or.changepropertyappname;
			int success_count = 0;
			// The loop bound comes from indexes, so changepropertyappname must be at least as long
			// as indexes.
			int cal = indexes.length;
			for (int i = 0; i < cal; i++)
			{
				String[] appname_s = appNames[i];
				if (appname_s != null)
				{
					int length = appname_s.length;
					if (length != 0)
					{
						success_count++;
					}
				}
			}
			if (success_count != 0)
			{
				mrc.IA = new long[success_count];
				mrc.S2A = new String[success_count][];
				success_count = 0;
				for (int i = 0; i < cal; i++)
				{
					String[] appname_s = appNames[i];
					if (appname_s != null)
					{
						int length = appname_s.length;
						if (length != 0)
						{
							mrc.IA[success_count] = indexes[i];
							mrc.S2A[success_count] = appname_s;
							success_count++;
						}
					}
				}
			}
			else
			{
				// When no index has any applications, the reply becomes plain success with both
				// arrays null.
				mrc.IA = null;
				mrc.S2A = null;
				mrc.succ = 0;
			}
			break;
		case 3:
			mrc.succ = 3;
			mrc.CommMessage = ResourceMessage.getResourceMessage(2);
			break;
		case 4:
			mrc.succ = 4;
			mrc.CommMessage = "App mappings file '"+or.CommMessage+"' doesn't exist !";
			break;
		case 5:
			mrc.succ = 5;
			mrc.CommMessage = "App mappings file '"+or.CommMessage+"' isn't a directory !";
			break;
		case 8:
			mrc.succ = 8;
			mrc.CommMessage = ResourceMessage.getResourceMessage(3) +
					appname +
					ResourceMessage.getResourceMessage(41);
			break;
		default:
			mrc.succ = status;
			mrc.CommMessage = ResourceMessage.getResourceMessage(43) +
					or.CommMessage;
		}
	}

	/**
	 * Passes IA[1] as an int and the whole SA array to ApplicationUtil.doSetInheritProperty and
	 * copies its code. The message is prefixed with resource message 44 on every outcome, success
	 * included.
	 */
	public static void doApp_setinheritproperty(HttpServletRequest req , HttpServletResponse res , MessageSendClass msc , MessageReceiveClass mrc)
		throws javax.servlet.ServletException , java.io.IOException
	{
		OperationResult or = ApplicationUtil.doSetInheritProperty((int)msc.IA[1],msc.SA);
		mrc.succ = or.succ;
		mrc.CommMessage = ResourceMessage.getResourceMessage(44) +
				or.CommMessage;
	}


	/**
	 * Forwards the log settings to ServiceFunction.ChangeNewLogOptions: SA[0] to SA[2] are the
	 * directory, application name and log name; BA[0] to BA[2] are the enable, create and delete
	 * switches; IA[0] to IA[2] are the creation type, size and time. An IOException becomes succ 1
	 * with resource message 10.
	 */
	public static void doSetnewlogoptions(HttpServletRequest req , HttpServletResponse res , MessageSendClass msc , MessageReceiveClass mrc)
		throws javax.servlet.ServletException , java.io.IOException
	{
		String logdir = msc.SA[0];
		String logappname = msc.SA[1];
		String loglog = msc.SA[2];

		boolean enablelog = msc.BA[0];
		boolean is_createlog = msc.BA[1];
		boolean is_deletelog = msc.BA[2];

		long createlogtype = msc.IA[0];
		long createlogsize = msc.IA[1];
		long createlogtime  = msc.IA[2];
		long deletelogdays = msc.IA[3];
		long deletelogweeks = msc.IA[4];
		long deletelogmonths = msc.IA[5];

		// IA[3] to IA[5] act as switches for the retention values in IA[6] to IA[8]: each value is
		// passed only when its switch is nonzero. Example: IA[3] = 0 with IA[6] = 30 passes 0,
		// while IA[3] = 1 passes 30.
		long deletelogc = (deletelogdays == 0)?0:msc.IA[6];
		long deletelogw = (deletelogweeks == 0)?0:msc.IA[7];
		long deletelogm = (deletelogmonths == 0)?0:msc.IA[8];
		try{
			ServiceFunction.ChangeNewLogOptions(  logdir ,
												logappname , 
												loglog , 
												enablelog,
												is_createlog,
												is_deletelog,
												createlogtype,
												createlogsize,
												createlogtime,
												deletelogc,
												deletelogw,
												deletelogm);
		}
		catch(IOException ex)
		{
			mrc.succ = 1;
			mrc.CommMessage = ResourceMessage.getResourceMessage(10) +
					ex.getMessage();
			return;
		}
		mrc.succ = 0;
	}
	/**
	 * Rewrites the classpath option on the launch line of the start script under the home path,
	 * using msc.key as the new classpath; an empty key removes the option. The operating system is
	 * chosen from os.name. Any exception becomes succ 1 with its message, or an empty string when
	 * the message is null.
	 */
	public static void doSetclasspath(HttpServletRequest req , HttpServletResponse res , MessageSendClass msc , MessageReceiveClass mrc) throws javax.servlet.ServletException , java.io.IOException
	{
		boolean isUnix = false;
		String serverFilePath;
		String osname = System.getProperty("os.name");
		// A name whose first three letters are Win, in any case, selects the batch file; every
		// other system, including a name shorter than three characters, is treated as Unix.
		if(osname.length()>=3 && osname.substring(0, 3).equalsIgnoreCase("Win"))
			isUnix = false;
		else
			isUnix = true;
		serverFilePath = ResourceMessage.getHomePath();
		String newclassPath = msc.key;
		boolean success = true;
		String err_string = null;
		try
		{
			setStartScriptClasspath(isUnix, serverFilePath, newclassPath);
		}
		catch(Exception e)
		{
			success = false;
			err_string = e.getMessage();
			if(err_string == null)
				err_string = "";
		}
		if(success)
		{
			mrc.succ = 0;
		}
		else
		{
			mrc.succ = 1;
			mrc.CommMessage = err_string;
		}
	}
	// characters that would end the argument or start a new command in the start script
	private static void checkScriptArgument(String value, int OSflag) throws IOException
	{
		// On Unix the value is written unquoted, so space, tab, CR, LF, semicolon, ampersand,
		// pipe, angle brackets, parentheses, backquote and both quote characters are refused. The
		// batch form wraps the value in double quotes, so there only the double quote and line
		// breaks are refused. Example: a.jar:lib/b.jar passes on Unix, but lib dir/b.jar is
		// rejected.
		String reserved = (OSflag == 1) ? " \t\r\n;&|<>()`\"'" : "\"\r\n";
		for(int k=0;k<value.length();k++)
		{
			if(reserved.indexOf(value.charAt(k)) >= 0)
				throw new IOException("'" + value + "' contains characters that cannot be written to the start script");
		}
	}
	// OSflag: 0 = Windows batch file, 1 = Unix shell script
    private static void applyClasspathToScript(String serverFileName,
				            					String serverFilePath,
				            					int OSflag,
											    String newclassPath) throws	Exception
	{
		// Validation runs before the file is opened, so a rejected classpath leaves the script
		// unchanged.
		checkScriptArgument(newclassPath, OSflag);
		File file = new File(serverFilePath,serverFileName);
		// A directory, or a file that cannot be written, is refused up front with message 9 or 21;
		// a missing file also fails the canWrite test.
		if(file.isDirectory())
		{
			throw new IOException("'"+
								  file.getAbsolutePath()+
								  ResourceMessage.getResourceMessage(9));
		}
		if(!file.canWrite())
		{
			throw new IOException("'"+
								  file.getAbsolutePath()+
								  ResourceMessage.getResourceMessage(21));
		}
		boolean CanWrite=false;
		ObjectList list;

		list = null;
		FileOutputStream fos = null;
		// The whole script is held in memory as a list of lines. Edits replace list elements in
		// place, and the file is rewritten from the list only when some line has changed.
		list = GetMethodClass.getFileContent(file);

		// set once the java/jre line that launches the server has been found
		boolean isright = false;

		// Lines are scanned from the last one upward, so the launch line nearest the end of the
		// script is the one edited.
		for(int i=list.size()-1;i>=0;i--)
		{
			String aline = (String)list.elementAt(i);
			if(OSflag == 1)
			{
				// skip shell comment lines
				int n = aline.trim().indexOf('#');
				if(n == 0)
					continue;
			}
			// A candidate line must contain servlet.http.HttpServer and, once tokenized, end with
			// exactly that token. Token is constructed differently for shell lines and batch
			// lines.
			int compareposition = aline.indexOf("servlet.http.HttpServer");
			if (compareposition != -1)
			{
				Token token = null;
				if(OSflag == 1)
					token = new Token('a', aline , false);
				else
					token = new Token('"', aline);
				int tokenlength = token.TokenLength();
				if (tokenlength>=2)
				{
					if (token.value[tokenlength - 1].equals(
							"servlet.http.HttpServer"))
					{
						// The first token is the launcher. On Windows it is lowercased so that a
						// rem line can be skipped. Any path before the last file separator is
						// stripped, so with / as separator /opt/jdk/bin/java becomes java; a token
						// that ends in the separator is skipped.
						String javaname = token.value[0];
						int j = 0;
						if(OSflag == 0)
						{
							javaname = javaname.toLowerCase();
							if(javaname.equals("rem"))
								continue;
						}
						String fs = System.getProperty("file.separator");
						int indexForJavaName = javaname.lastIndexOf(fs);
						if(indexForJavaName >= 0)
						{
							if(indexForJavaName == javaname.length()-1)
								continue;
							else
								javaname = javaname.substring(indexForJavaName+1,javaname.length());
						}
						// A launcher beginning with java uses -classpath, falling back to -cp when
						// only that form is present; a launcher beginning with jre uses -cp. Any
						// other launcher leaves the line unmatched and the scan moves upward.
						// errorType records which kind was found.
						boolean javaNameError = true;
						int errorType = -1;
						if(javaname.startsWith("java"))
						{
							javaNameError = false;
							errorType = 0;
						}
						else if(javaname.startsWith("jre"))
						{
							javaNameError = false;
							errorType = 1;
						}
						if(!javaNameError)
						{
							// isright records that a launch line was found even if it ends up
							// unchanged, and that is what prevents the exception after the loop.
							isright = true;
							String classTagName = "-classpath";
							if(errorType == 0)
								classTagName = "-classpath";
							else
								classTagName = "-cp";
							boolean areadyset = false;
							int tagPreviousIndex = -1;
							// The option is searched for in tokens 1 to tokenlength-3, leaving
							// room for its value before the final class token. Example: java -cp
							// a.jar servlet.http.HttpServer has four tokens, so only token 1 is
							// checked, and it matches.
							for(j=1;j<tokenlength-2;j++)
							{
								if(token.value[j].equals(classTagName))
								{
									tagPreviousIndex = j;
									areadyset = true;
									break;
								}
							}
							if(!areadyset)
							{
								if(errorType == 0)
								{
									classTagName = "-cp";
									for(j=1;j<tokenlength-2;j++)
									{
										if(token.value[j].equals(classTagName))
										{
											tagPreviousIndex = j;
											areadyset = true;
											break;
										}
									}
								}
							}
							if(!areadyset)
							{
								// When no option is present, an empty classpath has nothing to
								// remove, so the scan stops and the file is left as it is.
								if (newclassPath.equals(""))
								{
									break;
								}
								// Inserts the option straight after the launcher and copies the
								// remaining tokens after it; the batch form puts the value in
								// quotes.
								StringBuffer sb = new StringBuffer(aline.length()+newclassPath.length()+20);
								sb.append(token.value[0]);
								if(OSflag == 0)
								{
									if(errorType == 0)
										sb.append(" -classpath \"").append(newclassPath).append("\" ");
									else
										sb.append(" -cp \"").append(newclassPath).append("\" ");
								}
								else
								{
									if(errorType == 0)
										sb.append(" -classpath ").append(newclassPath).append(" ");
									else
										sb.append(" -cp ").append(newclassPath).append(" ");

								}
								for(j=1;j<tokenlength;j++)
								{
									sb.append(" ");
									sb.append(token.value[j]);
								}
								list.setElementAt(sb.toString(),i);
								CanWrite = true;
								break;
							}
							if (newclassPath.equals(""))
							{
								// drop the classpath option and its value
								StringBuffer sb = new StringBuffer(aline.length());
								for(j=0;j<tokenlength;j++)
								{
									// Skips the option token and the token after it, which holds
									// its value.
									if(j!=tagPreviousIndex && j!=tagPreviousIndex+1)
									{
										sb.append(token.value[j]);
										sb.append(" ");
									}
								}
								list.setElementAt(sb.toString(),i);
								CanWrite = true;
								break;
							}
							// Replaces the option and its old value in place; for the java
							// launcher the option is written as -classpath even when -cp was
							// found. Example on Unix: java -cp a.jar servlet.http.HttpServer with
							// b.jar becomes java  -classpath b.jar servlet.http.HttpServer with a
							// trailing space.
							StringBuffer sb = new StringBuffer(aline.length()+newclassPath.length()+20);
							for(j=0;j<tokenlength;j++)
							{
								if(j == tagPreviousIndex)
								{
									if(OSflag == 0)
									{
										if(errorType == 0)
											sb.append(" -classpath \"").append(newclassPath).append("\" ");
										else
											sb.append(" -cp \"").append(newclassPath).append("\" ");
									}
									else
									{
										if(errorType == 0)
											sb.append(" -classpath ").append(newclassPath).append(" ");
										else
											sb.append(" -cp ").append(newclassPath).append(" ");
									}
								}
								else if(j!= tagPreviousIndex+1)
								{
									sb.append(token.value[j]);
									sb.append(" ");
								}
							}
							list.setElementAt(sb.toString(),i);
							CanWrite = true;
							break;
						}
					}
				}
			}
		}
		// Reached when no line had a java or jre launcher ending in the server class; messages 51
		// and 52 wrap the script path.
		if(!isright)
		{
			throw new Exception(ResourceMessage.getResourceMessage(51) +
								file.getAbsolutePath() +
								ResourceMessage.getResourceMessage(52));
		}
		if(CanWrite)
		{
			byte[] content=null;
			try
			{
				// Lines are rejoined with the current system's line separator, with no trailing
				// separator, and encoded with the platform default charset.
				String line_separator = System.getProperty("line.separator");
				int linebuffersize = 100+50;
				StringBuffer sb = new StringBuffer(linebuffersize*list.size());
				for(int i=0;i<list.size();i++)
				{
					sb.append((String)list.elementAt(i));
					if(i != list.size()-1)
						sb.append(line_separator);
				}
				String context = sb.toString();
				content = context.getBytes();
				// On an IOException the stream is closed quietly and the original exception is
				// rethrown to the caller.
				fos = ServiceUtil.getFileOutputStreamAndCanWrite(file);
				fos.write(content);
				fos.flush();
				fos.close();
			}
			catch(IOException ex)
			{
				try
				{
					if(fos != null)
						fos.close();
				}
				catch(IOException e)
				{
				}
				throw ex;
			}
		}
	}
		
	/**
	 * The Unix flag maps to the shell script start-server.sh with OSflag 1; otherwise the script
	 * is start-server.bat with OSflag 0.
	 */
	private static void setStartScriptClasspath(boolean isunix,
							   	 		 			String serverFilePath,
							   	 		 			String newclassPath) throws	Exception
	{
		int OSflag;
		String serverFileName;
		if(isunix)
		{
			OSflag = 1;
			serverFileName =  "start-server.sh";
		}
		else
		{
			OSflag = 0;
			serverFileName =  "start-server.bat";
		}
		applyClasspathToScript(serverFileName,
								serverFilePath,
								OSflag,
								newclassPath);
	}
	// OSflag: 0 = Windows batch file, 1 = Unix shell script
	private static void applyHeapSizeToScript(String serverFileName,
	                                   					String serverFilePath,
	                                   					String newMaxHeapSize,
	                                   					String newMinHeapSize,
	                                   					int OSflag)
	                                   				throws Exception
	{
		// An empty string for either size means that option is removed from the launch line
		// instead of being set.
		boolean valuesNull=false,minValuesNull=false;
		if(newMaxHeapSize.equals(""))
			valuesNull = true;
		if(newMinHeapSize.equals(""))
			minValuesNull = true;
		// A non-empty size must be digits with at most one trailing k, m, g or t in either case:
		// 512m and 1024 pass, while 512 MB and -1g are refused before the script is opened.
		if(!valuesNull && !newMaxHeapSize.matches("[0-9]+[kKmMgGtT]?"))
			throw new java.io.IOException("'" + newMaxHeapSize + "' is not a valid heap size");
		if(!minValuesNull && !newMinHeapSize.matches("[0-9]+[kKmMgGtT]?"))
			throw new java.io.IOException("'" + newMinHeapSize + "' is not a valid heap size");
		java.io.File file = new java.io.File(serverFilePath,serverFileName);
		if(file.isDirectory())
		{
			throw new java.io.IOException("'"+
								  file.getAbsolutePath()+
								  ResourceMessage.getResourceMessage(9));
		}
		if(!file.canWrite())
		{
			throw new java.io.IOException("'"+
								  file.getAbsolutePath()+
								  ResourceMessage.getResourceMessage(21));
		}
		boolean CanWrite=false;
		ObjectList list;

		list = null;
		java.io.FileOutputStream fos = null;
		list = GetMethodClass.getFileContent(file);

		// set once the java/jre line that launches the server has been found
		boolean isright = false;

		// Uses the same bottom-up search for the launch line as the classpath editor. The heap
		// options are matched by prefix because the size is attached directly to the option, as in
		// -mx512m.
		for(int i=list.size()-1;i>=0;i--)
		{
			String aline = (String)list.elementAt(i);
			if(OSflag == 1)
			{
				// skip shell comment lines
				int n = aline.trim().indexOf('#');
				if(n == 0)
					continue;
			}
			int compareposition = aline.indexOf("servlet.http.HttpServer");
			if (compareposition != -1)
			{
				Token token = null;
				if(OSflag == 1)
					token = new Token('a', aline , false);
				else
					token = new Token('"', aline);
				int tokenlength = token.TokenLength();
				if (tokenlength>=2)
				{
					if (token.value[tokenlength - 1].equals(
							"servlet.http.HttpServer"))
					{
						String javaname = token.value[0];
						int j = 0;
						if(OSflag == 0)
						{
							javaname = javaname.toLowerCase();
							if(javaname.equals("rem"))
								continue;
						}
						String fs = System.getProperty("file.separator");
						int indexForJavaName = javaname.lastIndexOf(fs);
						if(indexForJavaName >= 0)
						{
							if(indexForJavaName == javaname.length()-1)
								continue;
							else
								javaname = javaname.substring(indexForJavaName+1,javaname.length());
						}
						boolean javaNameError = true;
						int errorType = -1;
						if(javaname.startsWith("java"))
						{
							javaNameError = false;
							errorType = 0;
						}
						else if(javaname.startsWith("jre"))
						{
							javaNameError = false;
							errorType = 1;
						}
						if(!javaNameError)
						{
							isright = true;
							String classTagName = "-mx";
							int tagIndex = -1;
							boolean setthetag = false;
							// Searches tokens 1 to tokenlength-2 for one starting with -mx and
							// then, for the java launcher only, for one starting with -Xmx.
							for(j=1;j<tokenlength-1;j++)
							{
								if(token.value[j].startsWith(classTagName))
								{
									tagIndex = j;
									setthetag = true;
									break;
								}
							}
							if(!setthetag)
							{
								if(errorType == 0)
								{
									classTagName = "-Xmx";
									for(j=1;j<tokenlength-1;j++)
									{
										if(token.value[j].startsWith(classTagName))
										{
											tagIndex = j;
											setthetag = true;
											break;
										}
									}
								}
							}
							// A found option is dropped when the maximum is empty; otherwise it is
							// replaced in place by -mx plus the new size, even if the old token
							// used -Xmx. Example: java -Xmx256m servlet.http.HttpServer with 512m
							// becomes java  -mx512m servlet.http.HttpServer with a trailing space.
							if(setthetag)
							{
								if (valuesNull)
								{
									StringBuffer sb = new StringBuffer(aline.length());
									for ( j = 0; j < tokenlength; j++)
									{
										if(j != tagIndex)
										{
											sb.append(token.value[j]);
											sb.append(" ");
										}
									}
									list.setElementAt(sb.toString(),i);
									CanWrite = true;
								}
								else
								{
									StringBuffer sb = new StringBuffer(aline.length()+newMaxHeapSize.length()+20);
									for(j=0;j<tokenlength;j++)
									{
										if(j == tagIndex)
										{
											sb.append(" -mx"+newMaxHeapSize + " ");
										}
										else
										{
											sb.append(token.value[j]);
											sb.append(" ");
										}
									}
									list.setElementAt(sb.toString(),i);
									CanWrite = true;
								}
							}
							else
							{
								// When no option is present and the maximum is non-empty, -mx and
								// the size are inserted straight after the launcher; when the
								// maximum is empty, the line stays as it was.
								if (!valuesNull)
								{
									StringBuffer sb = new StringBuffer(aline.length()+newMaxHeapSize.length()+10);
									sb.append(token.value[0]);
									sb.append(" -mx" + newMaxHeapSize + " ");
									for ( j = 1 ; j < tokenlength ; j++)
									{
										sb.append(" ");
										sb.append(token.value[j]);
									}
									list.setElementAt(sb.toString(),i);
									CanWrite = true;
								}
							}
							// the line may have changed: tokenize it again before handling the minimum size
							if(CanWrite)
							{
								// Token positions shift after an insertion, so tagIndex for the
								// minimum has to come from the rebuilt line, tokenized the same
								// way as above.
								aline = (String)list.elementAt(i);
								if(OSflag == 1)
									token = new Token('a', aline , false);
								else
									token = new Token('"', aline);
								tokenlength = token.TokenLength();
							}
							// The minimum is handled like the maximum, with -ms and, for java
							// only, -Xms. A token such as -mx512m does not start with -ms, so the
							// maximum just written is never mistaken for the minimum.
							setthetag = false;
							classTagName = "-ms";
							for(j=1;j<tokenlength-1;j++)
							{
								if(token.value[j].startsWith(classTagName))
								{
									tagIndex = j;
									setthetag = true;
									break;
								}
							}
							if(!setthetag)
							{
								if(errorType == 0)
								{
									classTagName = "-Xms";
									for(j=1;j<tokenlength-1;j++)
									{
										if(token.value[j].startsWith(classTagName))
										{
											tagIndex = j;
											setthetag = true;
											break;
										}
									}
								}
							}
							if(setthetag)
							{
								   if (minValuesNull)
								   {
									   StringBuffer sb = new StringBuffer(aline.length());
									   for(j=0;j<tokenlength;j++)
									   {
										   if(j != tagIndex)
										   {
											   sb.append(token.value[j]);
											   sb.append(" ");
										   }
									   }
									   list.setElementAt(sb.toString(),i);
									   CanWrite = true;
								   }
								   else
								   {
									   StringBuffer sb = new StringBuffer(aline.length()+newMinHeapSize.length()+10);
									   for(j=0;j<tokenlength;j++)
									   {
										   if(j == tagIndex)
										   {
											   sb.append(" -ms"+newMinHeapSize + " ");
										   }
										   else
										   {
											  sb.append(token.value[j]);
											  sb.append(" ");
										   }
									   }
									   list.setElementAt(sb.toString(),i);
									   CanWrite = true;
								   }
							
									// Both branches of the minimum handling end the scan, so at
									// most one launch line is changed per call.
									break;
							}
							else
							{
								if (!minValuesNull)
								{
									StringBuffer sb = new StringBuffer(aline.length()+newMinHeapSize.length()+10);
									sb.append(token.value[0]);
									sb.append(" -ms" + newMinHeapSize + " ");
									for ( j=1 ; j<tokenlength ; j++)
									{
										sb.append(" ");
										sb.append(token.value[j]);
									}
									list.setElementAt(sb.toString(),i);
									CanWrite = true;
								}
								break;
						   }
					   }
				   }
			   }
			}
		}
		if(!isright)
		{
			throw new Exception(ResourceMessage.getResourceMessage(51) +
								file.getAbsolutePath() +
								ResourceMessage.getResourceMessage(52));
		}
		if(CanWrite)
		{
			byte[] content=null;
			try
			{
				String line_separator = System.getProperty("line.separator");
				int linebuffersize = 100+50;
				StringBuffer sb = new StringBuffer(linebuffersize*list.size());
				for(int i=0;i<list.size();i++)
				{
					sb.append((String)list.elementAt(i));
					if(i != list.size()-1)
						sb.append(line_separator);
				}
				String context = sb.toString();
				content = context.getBytes();
				fos = ServiceUtil.getFileOutputStreamAndCanWrite(file);
				fos.write(content);
				fos.flush();
				fos.close();
			}
			catch(IOException ex)
			{
				try
				{
					if(fos != null)
						fos.close();
				}
				catch(IOException e)
				{
				}
				throw ex;
			}
		}
	}
	/**
	 * OSflag 0 selects start-server.bat and any other value selects start-server.sh, the same
	 * choice of file as setStartScriptClasspath.
	 */
	private static void setStartScriptHeapSize(int OSflag,
	                               						String serverFilePath,
	                               						String newMaxHeapSize,
	                               						String newMinHeapSize)
	                               						throws Exception
	{
		String serverFileName;
		if(OSflag == 0)
			serverFileName = "start-server.bat";
		else
			serverFileName = "start-server.sh";
		applyHeapSizeToScript(serverFileName,
								serverFilePath,
								newMaxHeapSize,
								newMinHeapSize,
								OSflag);
		return;
	}
	/**
	 * SA[0] is the maximum heap size and SA[1] the minimum; both must be non-null because equals
	 * is called on them. Any failure, whether from validation, the file checks, a missing launch
	 * line or the write, becomes succ 1 with the exception text.
	 */
	public static void doSetheapsize(HttpServletRequest req , HttpServletResponse res , MessageSendClass msc , MessageReceiveClass mrc) throws javax.servlet.ServletException , java.io.IOException
	{
		String newMaxHeapSize = msc.SA[0];
		String newMinHeapSize = msc.SA[1];
		boolean isUnix =false;
		String osname = System.getProperty("os.name");
		if(osname.length()>=3 && osname.substring(0, 3).equalsIgnoreCase("Win"))
			isUnix = false;
		else
			isUnix = true;
		String serverFilePath;
		serverFilePath = ResourceMessage.getHomePath();
		boolean success = true;
		String err_string = null;
		try
		{
			setStartScriptHeapSize(isUnix ? 1 : 0, serverFilePath, newMaxHeapSize, newMinHeapSize);
		}
		catch(Exception e)
		{
			success = false;
			err_string = e.getMessage();
			if(err_string == null)
				err_string = "";
		}

		if (success)
		{
			mrc.succ = 0;
		}
		else
		{
			mrc.succ = 1;
			mrc.CommMessage = err_string;
		}

	}
	/**
	 * Writes BA[0] as IsPooling, and IA[0] and IA[1] as PoolingSize and DelayTime, to
	 * dbserver.properties, using the same empty-on-failure load and succ convention as the
	 * server.properties handlers.
	 */
	public static void doSetdatabasepool(HttpServletRequest req , HttpServletResponse res , MessageSendClass msc , MessageReceiveClass mrc) throws javax.servlet.ServletException , java.io.IOException
	{
		boolean ispooling = msc.BA[ 0 ];
		long poolsize = msc.IA[ 0 ];
		long delaytime  = msc.IA[ 1 ];
		int state = 1;
		String failedMessage = null;
		String propertyFileName = ResourceMessage.getHomePath() + java.io.File.separator + "properties" +
				java.io.File.separator + "dbserver" + ".properties";
		java.util.Properties prop = null;
		try
		{
			prop = ServiceUtil.LoadProperties(propertyFileName);
		}
		catch(IOException ex)
		{
			prop = null;
		}
		if(prop == null)
			prop = new java.util.Properties();
		String key = null;
		key = ServiceUtil.getPropertyKey(prop , "IsPooling");
		String value = null;
		value = String.valueOf(ispooling);
		prop.put(key , value); 

		key = ServiceUtil.getPropertyKey(prop , "PoolingSize");
		value = String.valueOf(poolsize);
		prop.put(key , value);

		key = ServiceUtil.getPropertyKey(prop , "DelayTime");
		value = String.valueOf(delaytime);
		prop.put(key , value);


		try
		{
			ServiceUtil.SaveProperties(propertyFileName , prop);
			state = 0;
		}
		catch(IOException ex)
		{
			failedMessage =  ResourceMessage.getResourceMessage(10) + ex.getMessage();
		}
		if(state == 0)
		{
			mrc.succ = 0;
		}
		else
		{
			mrc.succ = 1;
			mrc.CommMessage = failedMessage;
		}
	}
	/**
	 * Replaces the properties/license file with the string array that AdminToken produces from
	 * msc.key. When the new lines equal the current ones, nothing is written and succ is 0.
	 * Otherwise older backups are shifted up one number, the current file is kept as license.1,
	 * and the new lines are written in its place.
	 */
	public static void doSetlicensefile(HttpServletRequest req , HttpServletResponse res , MessageSendClass msc , MessageReceiveClass mrc) throws javax.servlet.ServletException , java.io.IOException
	{
		AdminToken at = new AdminToken(msc.key);
		String[] newfilecontent = at.getString();
		String homepath = ResourceMessage.getHomePath() + java.io.File.separator + "properties" +
				java.io.File.separator + "license";
		File file = new File(homepath);
		ObjectList list = null;

		FileOutputStream fos = null;
		try
		{
			// An unreadable or missing license counts as zero lines for the comparison.
			list = GetMethodClass.getFileContent(file);
		}
		catch(Exception ex)
		{
			list = new ObjectList(1);
		}
		int length1 = list.size();
		String[] oldfilecontent = new String[length1];
		for(int i=0;i<length1;i++)
			oldfilecontent[i] = (String)list.elementAt(i);
		if(ServiceUtil.StringArraySame(newfilecontent , oldfilecontent))
		{
			mrc.succ = 0;
			return;
		}
		
		// find the first unused backup number, then shift the backups up by one
		boolean isOK = false;
		int i=1;
		// Example: with license.1 and license.2 present, the search stops at i = 3; the loop then
		// renames license.2 to license.3 and license.1 to license.2, and the live file becomes
		// license.1.
		while(!isOK)
		{
			File f = new File(homepath + "." +i);
			boolean b = f.exists();
			if(b)
			{
				i++;
				continue;
			}
			isOK = true;
		}
		try
		{
			for(int j=i;j>=2;j--)
			{
				File f1 = new File(homepath + "." +(j-1));
				File f2 = new File(homepath + "." +j);
				// The boolean result of renameTo is not consulted; the delete in the catch runs
				// only if a Throwable is thrown.
				f1.renameTo(f2);
			}

			File f3 = new File(homepath + "." +1);
			File f4 = new File(homepath);
			f4.renameTo(f3);
		}
		catch(Throwable t)
		{
			file.delete();
		}

		try
		{
			int linebuffersize = 100+50;
			String line_separator = System.getProperty("line.separator");
			int cal = newfilecontent.length;
			StringBuffer sb = new StringBuffer(linebuffersize*cal);
			for(int i1=0;i1<cal;i1++)
			{
				sb.append(newfilecontent[i1]);
				if(i1 != cal-1)
					sb.append(line_separator);
			}
			String context = sb.toString();
			byte[] content = null;
			content = context.getBytes();
			// The new lines are joined with the system line separator and written to the original
			// path; a write failure closes the stream and returns succ 1 with the exception
			// message.
			fos = ServiceUtil.getFileOutputStreamAndCanWrite(file);
			fos.write(content);
			fos.flush();
			fos.close();
		}
		catch(IOException e)
		{
			try
			{
				if(fos != null)
					fos.close();
			}
			catch(IOException ex)
			{
			}
			mrc.succ = 1;
			mrc.CommMessage = e.getMessage();
			return;
		}
		mrc.succ = 0;
	}
	/**
	 * Stores the seven boolean switches BA[0] to BA[6] under their own connector keys in
	 * dbserver.properties. The keys are put in a different order from the array, so BA[6] is
	 * written first; the mapping from index to key is what the caller has to match.
	 */
	public static void doSetdataconnector(HttpServletRequest req , HttpServletResponse res , MessageSendClass msc , MessageReceiveClass mrc) throws javax.servlet.ServletException , java.io.IOException
	{
		boolean informix = msc.BA[0];
		boolean msaccess = msc.BA[1];
		boolean oracle   = msc.BA[2];
		boolean mysql    = msc.BA[3];
		boolean sqlserver= msc.BA[4];
		boolean sybase	  = msc.BA[5];
		boolean cloudscape   = msc.BA[6];

		int state = 1;
		String failedMessage = null;
		String propertyFileName = ResourceMessage.getHomePath() + java.io.File.separator + "properties" +
				java.io.File.separator + "dbserver" + ".properties";
		java.util.Properties prop = null;
		try
		{
			prop = ServiceUtil.LoadProperties(propertyFileName);
		}
		catch(IOException ex)
		{
			prop = null;
		}
		if(prop == null)
			prop = new java.util.Properties();
		String key = null;
		key = ServiceUtil.getPropertyKey(prop , "CloudscapeConnector");
		String value = null;
		value = String.valueOf(cloudscape);
		prop.put(key , value); 

		key = ServiceUtil.getPropertyKey(prop , "InformixConnector");
		value = String.valueOf(informix);
		prop.put(key , value);
		
		key = ServiceUtil.getPropertyKey(prop , "MSAccessConnector");
		value = String.valueOf(msaccess);
		prop.put(key , value);
		

		key = ServiceUtil.getPropertyKey(prop , "MySqlConnector");
		value = String.valueOf(mysql);
		prop.put(key , value);
		

		key = ServiceUtil.getPropertyKey(prop , "OracleConnector");
		value = String.valueOf(oracle);
		prop.put(key , value);
		

		key = ServiceUtil.getPropertyKey(prop , "SQLServerConnector");
		value = String.valueOf(sqlserver);
		prop.put(key , value);
		
		key = ServiceUtil.getPropertyKey(prop , "SybaseConnector");
		value = String.valueOf(sybase);
		prop.put(key , value);


		try
		{
			ServiceUtil.SaveProperties(propertyFileName , prop);
			state = 0;
		}
		catch(IOException ex)
		{
			failedMessage =  ResourceMessage.getResourceMessage(10) + ex.getMessage();
		}
		if(state == 0)
		{
			mrc.succ = 0;
		}
		else
		{
			mrc.succ = 1;
			mrc.CommMessage = failedMessage;
		}
	}
	/**
	 * Narrows IA[0] to IA[2] to int and passes them, with SA[0], to
	 * ServiceFunction.setCompilerSetting in the argument order IA[0], IA[1], SA[0], IA[2]. Any
	 * Throwable, errors included, becomes succ 1, and a null message falls back to resource
	 * message 2.
	 */
	public static void doSetcompileengineset(HttpServletRequest req , HttpServletResponse res , MessageSendClass msc , MessageReceiveClass mrc)
		throws javax.servlet.ServletException , java.io.IOException
	{
		long type = msc.IA[0];
		long recycletimes  = msc.IA[1];
		long delaytimes = msc.IA[2];
		String comppackname = msc.SA[0];
		String errstring = null;
		boolean f_error = false;
		try{
			ServiceFunction.setCompilerSetting((int)type , (int)recycletimes , comppackname , (int)delaytimes);
		}
		catch(Throwable t)
		{
			f_error = true;
			errstring = t.getMessage();
			if(errstring == null)
				errstring =  ResourceMessage.getResourceMessage(2);
		}
		if(f_error)
		{
			mrc.succ = 1;
			mrc.CommMessage = errstring;
		}
		else
		{
			mrc.succ = 0;
		}
	}
	/**
	 * Rebuilds the cluster settings in server.properties, then switches the handler for *.asp,
	 * *.ASP and *.iasp in the rules properties. The two saves are separate, so if the rules save
	 * fails, server.properties has already been written.
	 */
	public static void doSetloadbala(HttpServletRequest req , HttpServletResponse res , MessageSendClass msc , MessageReceiveClass mrc) throws javax.servlet.ServletException , java.io.IOException
	{
		boolean LoadBala = msc.BA[0];
		String propertyFileName = ResourceMessage.getHomePath() + java.io.File.separator + "properties" +
				java.io.File.separator + "server" + ".properties";
		java.util.Properties prop = null;
		try
		{
			prop = ServiceUtil.LoadProperties(propertyFileName);
		}
		catch(IOException ex)
		{
			prop = null;
		}
		if(prop == null)
			prop = new java.util.Properties();
		String key = null;
		String value = null;

		// remove all previously configured secondary servers
		int n_load = prop.size();
		// The ObjectList is sized from the property count, with 1 as the minimum so that an empty
		// file still gets a positive capacity.
		if(n_load < 1)
			n_load=1;
		ObjectList junk = new ObjectList(n_load);
		// Names are gathered first and removed afterwards, so the Properties is not modified while
		// its enumeration is open. Any key containing SecondaryServer anywhere is dropped before
		// the new entries are written.
		for(Enumeration enumeration=prop.propertyNames(); enumeration.hasMoreElements(); )
		{
			String name = (String)enumeration.nextElement();
			if(name!=null)
				if(name.indexOf("SecondaryServer")>=0)
					junk.addElement(name);
		}
		for(int i=0,cal=junk.size();i<cal;i++)
			prop.remove((String)junk.elementAt(i));
		if(LoadBala)
			prop.put("ClusterEnable" , "true");
		else prop.put("ClusterEnable" , "false");

		// each server takes six slots from index 2: four address bytes and the port
		int length1 = (int)msc.IA[0];
		for(int i=0;i<length1 ;i++)
		{
			StringBuffer sb = new StringBuffer(7+28);
			sb.append(String.valueOf(msc.IA[2+i*6]));
			sb.append('.');
			sb.append(String.valueOf(msc.IA[2+i*6+1]));
			sb.append('.');
			sb.append(String.valueOf(msc.IA[2+i*6+2]));
			sb.append('.');
			sb.append(String.valueOf(msc.IA[2+i*6+3]));
			sb.append(':');
			sb.append(String.valueOf(msc.IA[2+i*6+4]));
			key = "SecondaryServer"+(i+1);
			value = sb.toString();
			prop.put(key , value);
		}
		try
		{
			ServiceUtil.SaveProperties(propertyFileName , prop);
		}
		catch(IOException ex)
		{
			mrc.succ = 1;
			mrc.CommMessage = ResourceMessage.getResourceMessage(33) +
					 ex.getMessage();
			return;
		}
		// A null rules set is replaced by an empty one, so the three mappings below are written
		// even when no rules existed.
		Properties rulesProp = ServiceUtil.getRulesProperties();
		if(rulesProp == null)
			rulesProp = new java.util.Properties();

		String rule = "*.asp";
		String classname = "DistributivejaspServlet";
		// With clustering enabled the three extensions point at DistributivejaspServlet, and with
		// it disabled they point at jaspServlet; all other rules in the set are kept.
		if(LoadBala)
		{
			rule = "*.asp";
			classname = "DistributivejaspServlet";
			rulesProp.put(rule,classname);

			rule = "*.ASP";
			classname = "DistributivejaspServlet";
			rulesProp.put(rule,classname);

			rule = "*.iasp";
			classname = "DistributivejaspServlet";
			rulesProp.put(rule,classname);
		}
		else
		{
			rule = "*.asp";
			classname = "jaspServlet";
			rulesProp.put(rule,classname);

			rule = "*.ASP";
			classname = "jaspServlet";
			rulesProp.put(rule,classname);

			rule = "*.iasp";
			classname = "jaspServlet";
			rulesProp.put(rule,classname);
		}
		try
		{
			ServiceUtil.setRulesProperties(rulesProp);
		}
		catch(IOException ex)
		{
			mrc.succ = 1;
			mrc.CommMessage = ResourceMessage.getResourceMessage(33) +
					 ex.getMessage();
			return;
		}
		mrc.succ = 0;
	}
}
