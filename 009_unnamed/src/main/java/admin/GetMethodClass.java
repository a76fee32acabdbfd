/*
 * Serves the read side of a remote administration protocol. doGet takes a request object carrying
 * a method name, routes it to one of the doGet* or doApp_* handlers, and returns a reply object
 * whose succ code, CommMessage and IA, SA and BA slots each handler fills in its own layout. Most
 * handlers reload a properties file under the home directory's properties folder on every call,
 * and fall back to the static defaults when the file, key or number is missing or out of range.
 * Helpers read and write the user and ip data files through ServiceUtil.ContentConvert, parse
 * dotted IPv4 lists, scan the start-server script for classpath and heap options, and decide
 * through testAuth whether a client address and credentials are accepted.
 */
package admin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import unnamed.ObjectList;
import unnamed.ProductLicense;
import unnamed.RequestLimiter;
import unnamed.LicenseChecker;

public class GetMethodClass {
	/**
	 * Returned verbatim in CommMessage by doGetversion, next to the version that ProductLicense
	 * builds.
	 */
	public static String versionString = "sample vendor test value 1.1.1.1";
	/**
	 * Fallback ports for doGetmanagerport and doGetproxyport, used when server.properties has no
	 * value that parses into the accepted range 1025..65535.
	 */
	public static int defaultmanagerport = 9095;
	public static int defaultproxyport = 9098;
	/**
	 * Key in server.properties that doGetsession reads for the session cap; defaultMaxSessions is
	 * its fallback and also the MaxPoolSize fallback in doGetpoolset.
	 */
	public final static String maxsessionKey = "session.maxnumber";
	public final static long defaultMaxSessions = 256;
	public final static long defaultMinPool = 1;
	public final static long    defaultinit           = 1;
	public final static long    defaultmax            = 256;
	/**
	 * Timeout fallback for doGetpoolset; 5 * 60 gives 300.
	 */
	public final static long    defaulttimeout        = 5 * 60;
	/**
	 * Thread and backlog fallbacks for doGethandler: the manager branch uses the managerdefault*
	 * pair with a fixed minimum of 10, and the proxy branch uses the three proxydefault* values.
	 */
	public final static long    proxydefaultthread    = 100;
	public final static long    managerdefaultthread  = 100;
	public final static long    proxydefaultbacklog   = 250;
	public final static long    managerdefaultbacklog = 50;
	public final static long proxydefaultmin_thread   = 10;
	
	/**
	 * Fallbacks for doGetdatabasepool when dbserver.properties or one of its keys is missing or
	 * bad; the delay default is 2 * 60 * 1000 = 120000.
	 */
	public final static boolean defaultdatapool = false;
	public final static long dafaultdatapoolsize = 1000;
	public final static long defaultdatadelaytime = 2 * 60 * 1000;
	
	/**
	 * Inclusive bounds for PoolingSize and DelayTime; a parsed value outside them reverts to the
	 * matching default instead of being clamped to the bound.
	 */
	public final static long mindatapoolsize = 1;
	public final static long maxdatapoolsize = Long.MAX_VALUE / 8;
	
	
	public final static long mindelaytime = 1;
	public final static long maxdelaytime = Long.MAX_VALUE / 8;

	/**
	 * Writes the credential pair to properties/data/user in the layout getUserNamePassword reads
	 * back: two ints holding the converted lengths, then the converted username bytes, then the
	 * converted password bytes. Both strings pass through ServiceUtil.ContentConvert before
	 * writing, and the reader applies the same call to what it reads. A failure to open the file
	 * surfaces message 10 plus the cause; any failure while writing closes the stream and surfaces
	 * message 11 without the cause.
	 */
	public static void SaveUserName(String username, String password) throws Exception {
		// getBytes uses the platform default charset, and getUserNamePassword decodes with new
		// String(byte[]) on the same default, so writer and reader must run with matching
		// defaults.
		byte[] usernamebyte = username.getBytes();
		byte[] passbyte = password.getBytes();
		byte[] nusernamebyte = ServiceUtil.ContentConvert(usernamebyte);
		byte[] npassbyte = ServiceUtil.ContentConvert(passbyte);
		// The lengths are taken from the converted arrays, because those are the bytes written and
		// the reader sizes its buffers from these ints.
		int nusername = nusernamebyte.length;
		int npass = npassbyte.length;
		String path = ResourceMessage.getHomePath() + File.separator
				+ "properties" + File.separator + "data" + File.separator + "user";
		
		FileOutputStream fos = null;
		try {
			// ServiceUtil opens the stream; an IOException here is rethrown as a plain Exception
			// whose text is message 10 followed by the cause.
			fos = ServiceUtil.getFileOutputStreamAndCanWrite(new File(path));
		} catch (IOException e) {
			throw new Exception(ResourceMessage.getResourceMessage(10) + e.getMessage());
		}
		try {
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			// Both lengths go before either byte block, because getUserNamePassword reads the two
			// ints first and only then the two blocks.
			oos.writeInt(nusername);
			oos.writeInt(npass);
			oos.write(nusernamebyte);
			oos.write(npassbyte);
			oos.flush();
			oos.close();
			fos.close();
		} catch (Throwable e) {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException ee) {
			}
			throw new Exception(ResourceMessage.getResourceMessage(11));
		}
	}

	public static ObjectList StringToIPVector(String input, String delim, String insidedelim) {
		String token;
		if (input == null) {
			return null;
		}
		StringTokenizer st = new StringTokenizer(input, delim);
		ObjectList v = new ObjectList(50);
		while (st.hasMoreTokens()) {
			token = st.nextToken();
			v.add(token);
		}
		// All tokens are collected first so an input that yields none can return null before a
		// result list is built.
		int len = v.size();
		if (len == 0) {
			return null;
		}
		ObjectList result = new ObjectList(len);
		for (int i = 0; i < len; ++i) {
			// Pieces that parseIPv4Address rejects are dropped without notice, so the result can
			// be shorter than v.
			int[] b = parseIPv4Address((String) v.get(i), insidedelim);
			if (b != null) {
				result.add(b);
			}
		}
		return result;
	}

	/**
	 * Returns the four parsed ints, or null when the address does not split into exactly four
	 * tokens or a token is not an int. StringTokenizer merges adjacent delimiters, so "1..2.3.4"
	 * still gives four tokens. No range check is done here: "300.-1.0.0" yields {300,-1,0,0}, and
	 * only callers that compare octets are affected by such values.
	 */
	private static int[] parseIPv4Address(String address, String delim) {
		if (address == null) {
			return null;
		}
		ObjectList v = new ObjectList(4);
		StringTokenizer st = new StringTokenizer(address, delim);
		String token;
		while (st.hasMoreTokens()) {
			token = st.nextToken();
			v.add(token);
		}
		if (v.size() != 4) {
			return null;
		}
		int[] parts = new int[4];
		for (int i = 0; i < 4; ++i) {
			token = (String) v.get(i);
			int part;
			try {
				// A failed parse of any of the four tokens makes the whole address null, not just
				// that part.
				part = Integer.parseInt(token);
			} catch (Exception e) {
				return null;
			}
			parts[i] = part;
		}
		return parts;
	}

	/**
	 * Passes the first request IA entry and the request key straight to ApplicationUtil, which
	 * writes its answer into messagereceiveclass; this handler sets no succ itself.
	 */
	public static void doApp_currentselectednodelessinformation(HttpServletRequest req, HttpServletResponse res,
			MessageSendClass messagesendclass, MessageReceiveClass messagereceiveclass) throws ServletException,
			IOException {
		ApplicationUtil.CurrentSelectedNodeLessInformation(messagesendclass.IA[0], messagesendclass.key,
				messagereceiveclass);
	}

	/**
	 * Replaces info with a new NodeAndSubNode_Info holding the console root info
	 * (ReturnConsoleRootInfo is called with false) and every application under that root. file is
	 * left null and succ is set to 0 whatever the two calls return.
	 */
	public static void doApp_getinitvalue(HttpServletRequest req, HttpServletResponse res,
			MessageSendClass messagesendclass, MessageReceiveClass messagereceiveclass) throws ServletException,
			IOException {
		messagereceiveclass.info = new NodeAndSubNode_Info();
		// temp points at the object just stored in info, so the assignments below fill the reply
		// directly.
		NodeAndSubNode_Info temp = (NodeAndSubNode_Info) messagereceiveclass.info;

		temp.my = ApplicationUtil.ReturnConsoleRootInfo(false);
		temp.sub = ApplicationUtil.ReturnAllApplicationUnderConsoleRoot();
		temp.file = null;
		messagereceiveclass.succ = 0;

	}

	/**
	 * Forwards the first request IA entry and the key to
	 * ApplicationUtil.GetOneNodeMoreInformation, which fills the reply.
	 */
	public static void doApp_getnodemoreinformation(HttpServletRequest req, HttpServletResponse res,
			MessageSendClass messagesendclass, MessageReceiveClass messagereceiveclass) throws ServletException,
			IOException {
		ApplicationUtil.GetOneNodeMoreInformation(messagesendclass.IA[0], messagesendclass.key, messagereceiveclass);
	}

	/**
	 * Forwards the first request IA entry and the key to
	 * ApplicationUtil.RefreshOneNodeLessInformation, which fills the reply.
	 */
	public static void doApp_refreshnodelessinformation(HttpServletRequest req, HttpServletResponse res,
			MessageSendClass messagesendclass, MessageReceiveClass messagereceiveclass) throws ServletException,
			IOException {
		ApplicationUtil.RefreshOneNodeLessInformation(messagesendclass.IA[0], messagesendclass.key,
				messagereceiveclass);
	}

	/**
	 * Creates a fresh reply and dispatches on the exact, case-sensitive method name, calling at
	 * most one handler. A null methodName, or a name that matches no branch, returns the reply
	 * untouched, so succ and the arrays keep whatever MessageReceiveClass's constructor gives
	 * them. Several handlers, such as doGetmanagerport and doGetpoolset, also leave succ unset.
	 */
	public static MessageReceiveClass doGet(MessageSendClass MessageSendclassop, javax.servlet.http.HttpServletRequest req,
			javax.servlet.http.HttpServletResponse res, ManagerServlet m) throws javax.servlet.ServletException,
			java.io.IOException {
		MessageReceiveClass MessageReceiveclass = new MessageReceiveClass();
		if (MessageSendclassop.methodName != null) {
			String name = new String(MessageSendclassop.methodName);
			if (name.equals("getversion")) {
				GetMethodClass.doGetversion(req, res, MessageSendclassop, MessageReceiveclass);
			} else if (name.equals("getauthorization")) {
				GetMethodClass.doGetauthorization(req, res, MessageSendclassop, MessageReceiveclass);
			} else if (name.equals("getmanagerport")) {
				GetMethodClass.doGetmanagerport(req, res, MessageSendclassop, MessageReceiveclass);
			} else if (name.equals("getproxyport")) {
				GetMethodClass.doGetproxyport(req, res, MessageSendclassop, MessageReceiveclass);
			} else if (name.equals("getsession")) {
				GetMethodClass.doGetsession(req, res, MessageSendclassop, MessageReceiveclass);
			} else if (name.equals("getdebug")) {
				GetMethodClass.doGetdebug(req, res, MessageSendclassop, MessageReceiveclass);
			} else if (name.equals("getasplanguageandtimeout")) {
				GetMethodClass.doGetasplanguageandtimeout(req, res, MessageSendclassop, MessageReceiveclass);
			} else if (name.equals("getpoolset")) {
				GetMethodClass.doGetpoolset(req, res, MessageSendclassop, MessageReceiveclass);
			} else if (name.equals("gethandler")) {
				GetMethodClass.doGethandler(req, res, MessageSendclassop, MessageReceiveclass);
			} else if (name.equals("getviewaccesslog")) {
				GetMethodClass.doGetviewaccesslog(req, res, MessageSendclassop, MessageReceiveclass);
			} else if (name.equals("getstartstopstate")) {
				GetMethodClass.doGetstartstopstate(req, res, MessageSendclassop, MessageReceiveclass);
			} else if (name.equals("getallservletsnameandclass")) {
				GetMethodClass.doGetallservletsnameandclass(req, res, MessageSendclassop, MessageReceiveclass);
			} else if (name.equals("getoneservletproperty")) {
				GetMethodClass.doGetoneservletproperty(req, res, MessageSendclassop, MessageReceiveclass);
			} else if (name.equals("getusernameandpassword")) {
				GetMethodClass.doGetusernameandpassword(req, res, MessageSendclassop, MessageReceiveclass);
			} else if (name.equals("getiplist")) {
				GetMethodClass.doGetiplist(req, res, MessageSendclassop, MessageReceiveclass);
			} else if (name.equals("app_getinitvalue")) {
				GetMethodClass.doApp_getinitvalue(req, res, MessageSendclassop, MessageReceiveclass);
			} else if (name.equals("app_currentselectednodelessinformation")) {
				GetMethodClass.doApp_currentselectednodelessinformation(req, res, MessageSendclassop,
						MessageReceiveclass);
			} else if (name.equals("app_refreshnodelessinformation")) {
				GetMethodClass.doApp_refreshnodelessinformation(req, res, MessageSendclassop, MessageReceiveclass);
			} else if (name.equals("app_getnodemoreinformation")) {
				GetMethodClass.doApp_getnodemoreinformation(req, res, MessageSendclassop, MessageReceiveclass);
			} else if (name.equals("getnewlogoptions")) {
				GetMethodClass.doGetnewlogoptions(req, res, MessageSendclassop, MessageReceiveclass);
			} else if (name.equals("getclasspath")) {
				GetMethodClass.doGetclasspath(req, res, MessageSendclassop, MessageReceiveclass);
			} else if (name.equals("getheapsize")) {
				GetMethodClass.doGetheapsize(req, res, MessageSendclassop, MessageReceiveclass);
			} else if (name.equals("getdatabasepool")) {
				GetMethodClass.doGetdatabasepool(req, res, MessageSendclassop, MessageReceiveclass);
			} else if (name.equals("getlicense")) {
				GetMethodClass.doGetlicense(req, res, MessageSendclassop, MessageReceiveclass);
			} else if (name.equals("getlicensefile")) {
				GetMethodClass.doGetlicensefile(req, res, MessageSendclassop, MessageReceiveclass);
			} else if (name.equals("getdataconnector")) {
				GetMethodClass.doGetdataconnector(req, res, MessageSendclassop, MessageReceiveclass);
			} else if (name.equals("getcompileengineset")) {
				GetMethodClass.doGetcompileengineset(req, res, MessageSendclassop, MessageReceiveclass);
			}  else if (name.equals("getloadbala")) {
				GetMethodClass.doGetloadbala(req, res, MessageSendclassop, MessageReceiveclass);
			}
		}
		// The same reply object the handler filled is returned; handlers communicate only by
		// mutating it.
		return MessageReceiveclass;
	}

	/**
	 * Reads servlets.properties and reports each servlet name from ServiceUtil.getAllServletName
	 * together with its servlet.<name>.code value. IA[0] holds the count and S2A is a count-by-two
	 * table of name and code, where code is null for a name without a .code entry. An unreadable
	 * file gives succ 1 with message 10 plus the cause and leaves the arrays unset.
	 */
	public static void doGetallservletsnameandclass(HttpServletRequest req, HttpServletResponse res,
			MessageSendClass messagesendclass, MessageReceiveClass messagereceiveclass) throws ServletException,
			IOException {
		String path = ResourceMessage.getHomePath() + File.separator
				+ "properties" + File.separator + "servlets" + ".properties";
		Properties theprop = null;
		try {
			theprop = ServiceUtil.LoadProperties(path);
		} catch (IOException e) {
			messagereceiveclass.succ = 1;
			messagereceiveclass.CommMessage = ResourceMessage.getResourceMessage(10) + e.getMessage();
			return;
		}
		String[] key = ServiceUtil.getAllServletName(theprop);
		int len = key.length;
		messagereceiveclass.IA = new long[1];
		messagereceiveclass.IA[0] = len;
		messagereceiveclass.S2A = new String[len][2];
		for (int i = 0; i < len; ++i) {
			// For the name "snoop" the lookup key is "servlet.snoop.code".
			String key3 = "servlet." + key[i] + ".code";
			String code = theprop.getProperty(key3);
			messagereceiveclass.S2A[i][0] = key[i];
			messagereceiveclass.S2A[i][1] = code;
		}
		messagereceiveclass.succ = 0;
	}

	/**
	 * Reads DefaultScriptLanguage and ScriptTimeOut from server.properties, falling back to
	 * "VBScript" and 90 (3 * 30). It pushes the resolved pair into
	 * ServiceFunction.SetScriptLanguageAndTimeOut, then reports the timeout in IA[0] and the
	 * language in SA[0]. succ is not set here.
	 */
	public static void doGetasplanguageandtimeout(HttpServletRequest req, HttpServletResponse res,
			MessageSendClass messagesendclass, MessageReceiveClass messagereceiveclass) throws ServletException,
			IOException {
		Properties p = null;
		String path = ResourceMessage.getHomePath() + File.separator
				+ "properties" + File.separator + "server" + ".properties";
		try {
			p = ServiceUtil.LoadProperties(path);
		} catch (IOException e) {
			p = null;
		}
		messagereceiveclass.IA = new long[1];
		messagereceiveclass.SA = new String[1];
		String language;
		long timeout;
		if (p == null) {
			language = "VBScript";
			timeout = 3 * 30;
		} else {
			language = ServiceUtil.getPropertyFromProperties(p, "DefaultScriptLanguage");
			String time = ServiceUtil.getPropertyFromProperties(p, "ScriptTimeOut");
			if (language == null) {
				language = "VBScript";
			}
			if (time == null) {
				time = "90";
			}
			// Preset to 90 so that the parse is the only thing that can change it; the catch
			// restores the same value.
			timeout = 3 * 30;
			try {
				timeout = Long.parseLong(time.trim());
			} catch (NumberFormatException e) {
				timeout = 3 * 30;
			}
			// Accepts 1..2147483647; for example "0" and "3000000000" both parse as longs but
			// revert to 90.
			if (timeout < 1 || timeout > 2147483647) {
				timeout = 3 * 30;
			}
		}
		// This getter also applies the resolved values to the running service, so a call resyncs
		// the runtime settings with the file.
		ServiceFunction.SetScriptLanguageAndTimeOut(language, timeout);
		messagereceiveclass.IA[0] = timeout;
		messagereceiveclass.SA[0] = language;
	}

	/**
	 * succ carries testAuth's code: 0 accepted, 1 client address not allowed, 2 wrong username or
	 * password. BA[0] reports whether this is the first successful login and stays true when
	 * authentication fails. On success the first.login flag is read, true when missing, and if it
	 * was true it is written back as false so later logins see false.
	 */
	public static void doGetauthorization(HttpServletRequest req, HttpServletResponse res,
			MessageSendClass messagesendclass, MessageReceiveClass messagereceiveclass) throws ServletException,
			IOException {
		// Request SA[0] is taken as the username and SA[1] as the password, compared against the
		// stored pair.
		messagereceiveclass.succ = testAuth(req.getRemoteAddr(), messagesendclass.SA[0], messagesendclass.SA[1]);
		messagereceiveclass.BA = new boolean[1];
		messagereceiveclass.BA[0] = true;
		if (messagereceiveclass.succ == 0) {
			Properties p = null;
			String path = ResourceMessage.getHomePath() + File.separator
					+ "properties" + File.separator + "server" + ".properties";
			try {
				p = ServiceUtil.LoadProperties(path);
			} catch (IOException e) {
				p = null;
			}
			// With no readable file an empty Properties is used, so first.login defaults to true
			// and is passed to SaveProperties at that path.
			if (p == null) {
				p = new Properties();
			}
			boolean b = ApplicationUtil.getBooleanValueFromProperties(p, "first.login", true);
			messagereceiveclass.BA[0] = b;
			if (b) {
				p.put("first.login", "false");
				// A save error is swallowed; the reply still reports true and the flag on disk
				// stays as it was.
				try {
					ServiceUtil.SaveProperties(path, p);
				} catch (IOException ioException) {
				}
			}
		}
	}

	/**
	 * Picks the OS type from os.name, 0 when it starts with "Win" ignoring case and 1 otherwise,
	 * and extracts the classpath from the matching start-server script through getClasspath. On
	 * success CommMessage carries the classpath and succ is 0; on failure CommMessage carries the
	 * exception text and succ is 1. IA[0] holds the OS type in both cases.
	 */
	public static void doGetclasspath(HttpServletRequest req, HttpServletResponse res,
			MessageSendClass messagesendclass, MessageReceiveClass messagereceiveclass) throws ServletException,
			IOException {

		String osname = System.getProperty("os.name");
		int ostype;
		// The length check keeps substring from throwing on names shorter than three characters;
		// "Windows Server" gives 0, "Linux" gives 1.
		if (osname.length() >= 3 && osname.substring(0, 3).equalsIgnoreCase("Win")) {
			ostype = 0;
		} else {
			ostype = 1;
		}

		String abspath = ResourceMessage.getHomePath();
		String result = "";

		boolean succ = true;
		try {
			result = getClasspath(ostype, abspath);
		} catch (Exception e) {
			succ = false;
			result = e.getMessage();
		}

		if (succ == true) {
			messagereceiveclass.succ = 0;
		} else {
			messagereceiveclass.succ = 1;
		}
		messagereceiveclass.CommMessage = result;

		// getMessage can return null, and getClasspath can return an empty string, so CommMessage
		// ends up empty rather than null.
		if (messagereceiveclass.CommMessage == null) {
			messagereceiveclass.CommMessage = "";
		}
		messagereceiveclass.IA = new long[1];
		messagereceiveclass.IA[0] = ostype;
	}
	
	/**
	 * Unpacks the array from ServiceFunction.getCompilerSetting, whose slots are cast as Integer,
	 * Integer, String and Integer, into IA[0] engine, IA[1] installed, IA[2] verify code and SA[0]
	 * compiler, with succ 0. Only IOException is caught; then succ is 1 with its message and IA
	 * and SA stay unset.
	 */
	public static void doGetcompileengineset(HttpServletRequest req, HttpServletResponse res,
			MessageSendClass messagesendclass, MessageReceiveClass messagereceiveclass) throws ServletException,
			IOException {

		int engine;
		String compiler;
		int installed;
		int verifycode;
		
		try {
			verifycode = 0;
			
			Object[] theresult = ServiceFunction.getCompilerSetting();
			// Slot order and types are fixed by getCompilerSetting; a different type in a slot
			// would throw ClassCastException out of this handler.
			Integer theengine = (Integer) theresult[0];
			Integer theinstalled = (Integer) theresult[1];
			String thecomp = (String) theresult[2];
			Integer theverifycode = (Integer) theresult[3];
			engine = theengine.intValue();
			installed = theinstalled.intValue();
			verifycode = theverifycode.intValue();
			compiler = thecomp;
			
			messagereceiveclass.IA = new long[3];
			messagereceiveclass.SA = new String[1];
			messagereceiveclass.IA[0] = engine;
			messagereceiveclass.IA[1] = installed;
			messagereceiveclass.IA[2] = verifycode;
			messagereceiveclass.SA[0] = compiler;
			messagereceiveclass.succ = 0;
		} catch (IOException e) {
			messagereceiveclass.succ = 1;
			messagereceiveclass.CommMessage = e.getMessage();
			if (messagereceiveclass.CommMessage == null) {
				messagereceiveclass.CommMessage = "";
			}			
		}
	}

	/**
	 * Reads IsPooling, PoolingSize and DelayTime from dbserver.properties. IsPooling is true only
	 * for a trimmed value equal to "true" in any case. Each number reverts to its default (1000
	 * and 120000) when missing, unparsable or outside 1..Long.MAX_VALUE/8. Reply: BA[0] pooling
	 * flag, IA[0] pool size, IA[1] delay, and succ 0 even when the file could not be read.
	 */
	public static void doGetdatabasepool(HttpServletRequest req, HttpServletResponse res,
			MessageSendClass messagesendclass, MessageReceiveClass messagereceiveclass) throws ServletException,
			IOException {
		Properties p = null;
		String path = ResourceMessage.getHomePath() + File.separator + "properties"
				+ File.separator + "dbserver" + ".properties";
		try {
			p = ServiceUtil.LoadProperties(path);
		} catch (IOException e) {
			p = null;
		}
		
		boolean ispooling;
		long poolingsize;
		long delaytime;
		
		if (p == null) {
			ispooling    = defaultdatapool;
			poolingsize  = dafaultdatapoolsize;
			delaytime    = defaultdatadelaytime;
		} else {
			
			String temp = ServiceUtil.getPropertyFromProperties(p, "IsPooling");
			if (temp == null) {
				ispooling   = defaultdatapool;
			} else if (temp.trim().equalsIgnoreCase("true")) {
				ispooling = true;
			} else {
				ispooling = false;
			}
			
			String poolsize = ServiceUtil.getPropertyFromProperties(p, "PoolingSize");
			if (poolsize == null) {
				poolingsize = dafaultdatapoolsize;
			} else {
				poolsize = poolsize.trim();
				try {
					poolingsize = Long.parseLong(poolsize);
				} catch (NumberFormatException e) {
					poolingsize = dafaultdatapoolsize;
				}
				// Out-of-range values revert rather than clamp: "0" or "-5" become 1000, while
				// "500" is kept.
				if (poolingsize < mindatapoolsize || poolingsize > maxdatapoolsize) {
					poolingsize = dafaultdatapoolsize;
				}
			}
			
			String delaytimestr = ServiceUtil.getPropertyFromProperties(p, "DelayTime");
			if (delaytimestr == null) {
				delaytime = defaultdatadelaytime;
			} else {
				delaytimestr = delaytimestr.trim();
				try {
					delaytime = Long.parseLong(delaytimestr);
				} catch (NumberFormatException e) {
					delaytime = defaultdatadelaytime;
				}
				// Same rule for the delay: "0" becomes 120000, "30000" is kept.
				if (delaytime < mindelaytime || delaytime > maxdelaytime) {
					delaytime = defaultdatadelaytime;
				}
			}
		}

		messagereceiveclass.succ = 0;
		messagereceiveclass.BA = new boolean[1];
		messagereceiveclass.IA = new long[2];
		
		messagereceiveclass.BA[0] = ispooling;
		messagereceiveclass.IA[0] = poolingsize;
		messagereceiveclass.IA[1] = delaytime;
	}
	
	/**
	 * Reports seven connector switches from dbserver.properties in BA, in the order the keys are
	 * read below, from InformixConnector at BA[0] to CloudscapeConnector at BA[6]. Each is true
	 * only when its trimmed value equals "true" ignoring case. An unreadable file leaves p null,
	 * and isPropertyEnabled then returns false for every slot; succ is 0 either way.
	 */
	public static void doGetdataconnector(HttpServletRequest req, HttpServletResponse res,
	
	MessageSendClass messagesendclass, MessageReceiveClass messagereceiveclass) throws ServletException, IOException{
		Properties p = null;
	
		String path = ResourceMessage.getHomePath() + File.separator + "properties"
				+ File.separator + "dbserver" + ".properties";
	try {
		p = ServiceUtil.LoadProperties(path);
	} catch (IOException e) {
		p = null;
	}
		boolean isinformix;
		boolean ismsaccess;
		boolean isoracle;
		boolean ismysql;
		boolean issqlserver;
		boolean issybase;
		boolean iscloudscape;
		isinformix = isPropertyEnabled(p, "InformixConnector");
		ismsaccess = isPropertyEnabled(p, "MSAccessConnector");
		isoracle = isPropertyEnabled(p, "OracleConnector");
		ismysql = isPropertyEnabled(p, "MySqlConnector");
		issqlserver = isPropertyEnabled(p, "SQLServerConnector");
		issybase = isPropertyEnabled(p, "SybaseConnector");
		iscloudscape = isPropertyEnabled(p, "CloudscapeConnector");
		
		messagereceiveclass.succ = 0;
		messagereceiveclass.BA = new boolean[7];
	
		messagereceiveclass.BA[0] = isinformix;
		messagereceiveclass.BA[1] = ismsaccess;
		messagereceiveclass.BA[2] = isoracle;
		messagereceiveclass.BA[3] = ismysql;
		messagereceiveclass.BA[4] = issqlserver;
		messagereceiveclass.BA[5] = issybase;
		messagereceiveclass.BA[6] = iscloudscape;
	}

	/**
	 * BA[0] is true only when the trimmed debug value is exactly "true", compared
	 * case-sensitively, so "TRUE" reads as false. A missing file or key also gives false. succ is
	 * not set here.
	 */
	public static void doGetdebug(HttpServletRequest req, HttpServletResponse res, MessageSendClass messagesendclass,
			MessageReceiveClass messagereceiveclass) throws ServletException, IOException {
		Properties p = null;
		String path = ResourceMessage.getHomePath() + File.separator
				+ "properties" + File.separator + "server" + ".properties";
		try {
			p = ServiceUtil.LoadProperties(path);
		} catch (IOException e) {
			p = null;
		}
		messagereceiveclass.BA = new boolean[1];
		boolean debug;
		if (p == null) {
			debug = false;
		} else {
			String dd = ServiceUtil.getPropertyFromProperties(p, "debug");
			if (dd == null) {
				debug = false;
			} else if (dd.trim().equals("true")) {
				debug = true;
			} else {
				debug = false;
			}
		}
		messagereceiveclass.BA[0] = debug;
	}

	/**
	 * Request IA[0] selects the server: 1 means the proxy, any other value the manager. The
	 * manager reads server.max.handlers and server.backlog with a fixed minimum of 10 and a fixed
	 * buffer size of 4; the proxy reads maxhandlers, minhandlers, backlog and buffersize. Reply
	 * IA[1..4] holds max handlers, backlog, min handlers and buffer size; IA[0] is allocated but
	 * stays 0. succ is not set.
	 */
	public static void doGethandler(HttpServletRequest req, HttpServletResponse res,
			MessageSendClass messagesendclass, MessageReceiveClass messagereceiveclass) throws ServletException,
			IOException {
		boolean ismanager = true;
		if (messagesendclass.IA[0] == 1) {
			ismanager = false;
		}
		String path = ResourceMessage.getHomePath() + File.separator + "properties"
				+ File.separator + "server" + ".properties";
		Properties p = null;
		try {
			p = ServiceUtil.LoadProperties(path);
		} catch (IOException e) {
			p = null;
		}

		long maxhandlers;
		long backlog;
		long minhandlers;

		messagereceiveclass.IA = new long[5];
		if (p == null) {
			if (ismanager) {
				maxhandlers = managerdefaultthread;
				backlog = managerdefaultbacklog;
				minhandlers = 10;
			} else {
				maxhandlers = proxydefaultthread;
				backlog = proxydefaultbacklog;
				minhandlers = proxydefaultmin_thread;
			}
		} else if (ismanager) {

			String max = ServiceUtil.getPropertyFromProperties(p, "server.max.handlers");
			if (max == null) {
				maxhandlers = managerdefaultthread;
			} else {
				max = max.trim();
				try {
					maxhandlers = Long.parseLong(max);
				} catch (NumberFormatException e) {
					maxhandlers = managerdefaultthread;
				}
			}
			String backlogs = ServiceUtil.getPropertyFromProperties(p, "server.backlog");
			if (backlogs == null) {
				backlog = managerdefaultbacklog;
			} else {
				backlogs = backlogs.trim();
				try {
					backlog = Long.parseLong(backlogs);
				} catch (NumberFormatException e) {
					backlog = managerdefaultbacklog;
				}
			}
			// Only negative values revert; 0 is kept for both max handlers and backlog.
			if (maxhandlers < 0) {
				maxhandlers = managerdefaultthread;
			}
			if (backlog < 0) {
				backlog = managerdefaultbacklog;
			}
			minhandlers = 10;
		} else {
			String max = ServiceUtil.getPropertyFromProperties(p, "maxhandlers");
			if (max == null) {
				maxhandlers = proxydefaultthread;
			} else {
				max = max.trim();
				try {
					maxhandlers = Long.parseLong(max);
				} catch (NumberFormatException e) {
					maxhandlers = proxydefaultthread;
				}
			}
			String min = ServiceUtil.getPropertyFromProperties(p, "minhandlers");
			if (min == null) {
				minhandlers = proxydefaultmin_thread;
			} else {
				min = min.trim();
				try {
					minhandlers = Long.parseLong(min);
				} catch (NumberFormatException e) {
					minhandlers = proxydefaultmin_thread;
				}
			}
			String backlogs = ServiceUtil.getPropertyFromProperties(p, "backlog");
			if (backlogs == null) {
				backlog = proxydefaultbacklog;
			} else {
				backlogs = backlogs.trim();
				try {
					backlog = Long.parseLong(backlogs);
				} catch (NumberFormatException e) {
					backlog = proxydefaultbacklog;
				}
			}
			if (maxhandlers < 0) {
				maxhandlers = proxydefaultthread;
			}
			if (backlog < 0) {
				backlog = proxydefaultbacklog;
			}
			if (minhandlers < 0) {
				minhandlers = proxydefaultmin_thread;
			}
			// If min exceeds max, both reset to the fixed pair 100 and 10 rather than to the file
			// values; for example min 50 with max 20 gives max 100 and min 10.
			if (minhandlers > maxhandlers) {
				maxhandlers = 100;
				minhandlers = 10;
			}

		}

		long buffsize;
		if (ismanager == false) {
			if (p == null) {
				buffsize = 8192;
			} else {
				String buff = ServiceUtil.getPropertyFromProperties(p, "buffersize");
				if (buff == null) {
					buffsize = 8192;
				} else {
					buff = buff.trim();
					try {
						buffsize = Long.parseLong(buff);
					} catch (NumberFormatException e) {
						buffsize = 8192;
					}
					// The proxy buffer must lie in 512..2147483647; "256" and unparsable text both
					// become 8192.
					if (buffsize < 512 || buffsize > 2147483647) {
						buffsize = 8192;
					}
				}
			}
		} else {
			// The manager branch reports a fixed buffer size of 4 without reading any key.
			buffsize = 4;
		}

		messagereceiveclass.IA[1] = maxhandlers;
		messagereceiveclass.IA[2] = backlog;
		messagereceiveclass.IA[3] = minhandlers;
		messagereceiveclass.IA[4] = buffsize;

	}

	/**
	 * Uses the same OS detection as doGetclasspath, then scans the start script for heap options
	 * through getHeapSettings. IA[0] encodes which options were found, IA[1] is the OS type, SA[0]
	 * the max heap text and SA[1] the min heap text, with succ 0. On any exception succ is 1 and
	 * only CommMessage is set, with null replaced by an empty string.
	 */
	public static void doGetheapsize(HttpServletRequest req, HttpServletResponse res,
			MessageSendClass messagesendclass, MessageReceiveClass messagereceiveclass) throws ServletException,
			IOException {
		String osname = System.getProperty("os.name");
		int ostype;
		if (osname.length() >= 3 && osname.substring(0, 3).equalsIgnoreCase("Win")) {
			ostype = 0;
		} else {
			ostype = 1;
		}

		String abspath = ResourceMessage.getHomePath();
		String result[] = null;

		try {
			result = getHeapSettings(ostype, abspath);
		} catch (Exception e) {
			messagereceiveclass.succ = 1;
			messagereceiveclass.CommMessage = e.getMessage();
			if (messagereceiveclass.CommMessage == null) {
				messagereceiveclass.CommMessage = "";
			}
			return;
		}
		messagereceiveclass.IA = new long[2];

		// Maps the code string from findHeapSettingsInScript to a number; any value other than
		// "0", "1" or "2" becomes 3, the case where neither option was found.
		if (result[0].equals("0")) {
			messagereceiveclass.IA[0] = 0;                 // both max and min
		} else if (result[0].equals("1")) {
			messagereceiveclass.IA[0] = 1;                 // max only
		} else if (result[0].equals("2")) {
			messagereceiveclass.IA[0] = 2;                 // min only
		} else {
			messagereceiveclass.IA[0] = 3;
		}
		messagereceiveclass.IA[1] = ostype;
		messagereceiveclass.succ = 0;
		messagereceiveclass.SA = new String[2];
		messagereceiveclass.SA[0] = result[1];  
		messagereceiveclass.SA[1] = result[2];

	}

	/**
	 * Reports the stored address list in SA[0] as one "a.b.c.d;" per entry followed by a newline,
	 * with IA[0] set to 1. When getIPList returns null or an empty list, IA[0] is 0 and SA[0]
	 * holds the placeholder "a". IA[1] is the access type from getAccessType, and succ is 0 in
	 * both cases.
	 */
	public static void doGetiplist(HttpServletRequest req, HttpServletResponse res,
			MessageSendClass messagesendclass, MessageReceiveClass messagereceiveclass) throws ServletException,
			IOException {
		ObjectList iplist = getIPList();
		messagereceiveclass.IA = new long[2];
		messagereceiveclass.SA = new String[1];

		boolean exist;
		if (iplist == null || iplist.size() == 0) {
			exist = false;
		} else {
			exist = true;
		}
		if (exist) {
			messagereceiveclass.IA[0] = 1;
			int len = iplist.size();
			// The capacity is only a starting size: up to 15 characters per address plus the
			// semicolon, with spare room; StringBuffer grows if needed.
			StringBuffer sb = new StringBuffer((len * 16) + 25);
			for (int i = 0; i < len; ++i) {
				int[] theip = (int[]) iplist.get(i);
				sb.append(String.valueOf(theip[0]));
				sb.append(".");
				sb.append(String.valueOf(theip[1]));
				sb.append(".");
				sb.append(String.valueOf(theip[2]));
				sb.append(".");
				sb.append(String.valueOf(theip[3]));
				sb.append(";");
			}
			sb.append("\n");
			String ips = sb.toString();
			messagereceiveclass.SA[0] = ips;
			messagereceiveclass.succ = 0;
		} else {
			messagereceiveclass.IA[0] = 0;
			messagereceiveclass.SA[0] = "a";

			messagereceiveclass.succ = 0;
		}
		messagereceiveclass.IA[1] = getAccessType();
	}

	/**
	 * Presets the failure shape (IA {1,1}, BA[0] false, SA null) and overwrites it from the
	 * license classes; any Throwable restores that shape, so a half-filled result never leaves
	 * this method. On success IA[0] is -1 when the limiter's used count is negative and 1
	 * otherwise, SA holds LicenseChecker's failed entries, BA[0] is true and IA[1] is the product
	 * minor version. succ is 0 either way.
	 */
	public static void doGetlicense(HttpServletRequest req, HttpServletResponse res,
			MessageSendClass messagesendclass, MessageReceiveClass messagereceiveclass) throws ServletException,
			IOException {

		messagereceiveclass.succ = 0;
		messagereceiveclass.IA = new long[2];
		messagereceiveclass.BA = new boolean[1];
		messagereceiveclass.IA[0] = 1;
		messagereceiveclass.IA[1] = 1;
		messagereceiveclass.BA[0] = false;
		messagereceiveclass.SA = null;

		try {
			RequestLimiter requestLimiter = LicenseChecker.createInstance();
			long used = requestLimiter.getUsed();
			LicenseChecker.validateEntries();
			String[] str = LicenseChecker.getFailedEntries();
			
			if (used < 0) {
				messagereceiveclass.IA[0] = -1;
			} else {
				messagereceiveclass.IA[0] = 1;
			}
			messagereceiveclass.SA = str;
			int minorno = ProductLicense.getMinorVersion();
			// BA[0] turns true only after every call above has returned, so true means the whole
			// lookup completed.
			messagereceiveclass.BA[0] = true;
			messagereceiveclass.IA[1] = minorno;
		} catch (Throwable e) {
			messagereceiveclass.IA[0] = 1;
			messagereceiveclass.IA[1] = 1;
			messagereceiveclass.BA[0] = false;
			messagereceiveclass.SA = null;
		}
	}

	/**
	 * Returns the license file split into entries by getFileContent as SA, with succ 0. Any read
	 * error, including a missing or empty file, replaces the list with a new ObjectList(1), so
	 * this handler reports no error of its own.
	 */
	public static void doGetlicensefile(HttpServletRequest req, HttpServletResponse res,
			MessageSendClass messagesendclass, MessageReceiveClass messagereceiveclass) throws ServletException,
			IOException {

		String path = ResourceMessage.getHomePath() + File.separator + "properties" + File.separator + "license";

		ObjectList vct = null;
		try {
			vct = getFileContent(new File(path));
		} catch (Exception e) {
			vct = new ObjectList(1);
		}
		int len = vct.size();
		String[] t = new String[len];
		for (int i = 0; i < len; ++i) {
			t[i] = (String) vct.get(i);
		}
		messagereceiveclass.succ = 0;
		messagereceiveclass.SA = t;
	}

	/**
	 * Reads cluster settings from server.properties. BA[0] is true only for a trimmed
	 * ClusterEnable of exactly "true", and every key containing "SecondaryServer" describes one
	 * server as "ip:number". Reply IA is [count, 100] followed by six slots per server: four
	 * octets, the number after the colon, and 100. With no file or no such keys count is 0. Any
	 * malformed entry stops with succ 1 and the properties path in CommMessage, leaving IA
	 * allocated but only partly filled.
	 */
	public static void doGetloadbala(HttpServletRequest req, HttpServletResponse res, MessageSendClass messagesendclass, MessageReceiveClass messagereceiveclass) throws ServletException ,IOException{
	Properties p = null;
	String path = ResourceMessage.getHomePath() + File.separator
			+ "properties" + File.separator + "server" + ".properties";
	try {
		p = ServiceUtil.LoadProperties(path);
	} catch (IOException e) {
		p = null;
	}
	// Without a readable file the reply is disabled with no servers and a factor of 100, reported
	// as success.
	if (p ==null){
		messagereceiveclass.BA = new boolean[1];
		messagereceiveclass.IA = new long[2];
		messagereceiveclass.BA[0] = false;
		messagereceiveclass.IA[0] = 0 ;
		messagereceiveclass.IA[1] = 100 ;
		messagereceiveclass.succ = 0;
		return ;
	}
	boolean isenablelb;
	int factor;
	long totalfactor;
	String lbstr =p.getProperty("ClusterEnable");
	if (lbstr== null ){ 
		isenablelb = false;
	} else {
		lbstr = lbstr.trim();
		if (lbstr.equals ("false")){
			isenablelb =false;
		} else if (lbstr.equals("true")){
			isenablelb = true;
		} else {
			isenablelb = false; 
		}
		
	}
	factor = 100 ;
	// p.size() only sizes the list, and an empty file still gets capacity 1.
	int len = p.size();
	
	if (len<1){
		len = 1;
	}
	ObjectList propnames = new ObjectList(len);
	// Properties gives its key enumeration in no defined order, so the order of servers in IA need
	// not follow the file.
	Enumeration prop2 = p.propertyNames();
	while (prop2.hasMoreElements() ){
		String key = (String) prop2.nextElement();
		if( key != null){
			// Matching is by substring, so keys such as "SecondaryServer1" and "SecondaryServer.b"
			// both count.
			if (key.indexOf("SecondaryServer")>=0){
				propnames.add(key);
			}
		}
	}
		len = propnames.size();
		if (len==0){
			messagereceiveclass.succ = 0;
			messagereceiveclass.BA = new boolean[1];
			messagereceiveclass.IA = new long[2];
			messagereceiveclass.BA[0] = isenablelb;
			messagereceiveclass.IA[0] = 0;
			messagereceiveclass.IA[1] = factor;
			return;
		}
		int count = len;
		messagereceiveclass.BA = new boolean[1];
		messagereceiveclass.BA[0] = isenablelb;
		// Two header slots plus six per server; one server gives a length of 8.
		messagereceiveclass.IA = new long[2+ 3*2*count];
		messagereceiveclass.IA[0]=count;
		messagereceiveclass.IA[1]= factor;
		long ip0=255;
		long ip1=255;
		long ip2=255;
		long ip3=255;
		String sip0=null ;
		String sip1=null;
		String sip2=null;
		String sip3=null;
		long lfactor;
		totalfactor = 100;
		
		for (int i=0;i<len;++i){
			String key = (String)propnames.get(i);
			String value = p.getProperty(key);
			if (value == null){
				messagereceiveclass.succ = 1;
				messagereceiveclass.CommMessage = path;
				return ; 
			}
			value = value.trim();
			StringTokenizer st = null ;
			st =new StringTokenizer(value,":\t\n\r ");
			int tokencount = 0;
			String localip = null;
			String localport = null;
			while (st.hasMoreTokens()){
				tokencount++;
				if (tokencount==1){
					localip = st.nextToken();
				} else if (tokencount == 2){
					localport = st.nextToken();
				} else {
					break;
				}
			}
			lfactor = 100;
			if (localport == null){
				messagereceiveclass.succ = 1;
				messagereceiveclass.CommMessage = path;
				return; 
			}
			try {
				lfactor = Long.parseLong(localport);
			} catch (Throwable ee){
				messagereceiveclass.succ = 1;
				messagereceiveclass.CommMessage = path;
				return; 			
			}
			// The number after the colon must be at least 1; "0" or "-2" fails the whole request.
			if (lfactor <1){
				messagereceiveclass.succ = 1;
				messagereceiveclass.CommMessage = path;
				return; 
			}
			if (localip == null ){
				messagereceiveclass.succ = 1;
				messagereceiveclass.CommMessage = path;
				return; 				
			}
			// Exactly four dot-separated tokens are required before any octet is parsed, so each
			// of sip0..sip3 is assigned on every pass.
			StringTokenizer st2 = new StringTokenizer(localip, ".");
			if (st2.countTokens()!=4){
				messagereceiveclass.succ = 1;
				messagereceiveclass.CommMessage = path;
				return;
			}
			tokencount = 0;
			while(st2.hasMoreTokens()){
				tokencount++;
				if (tokencount == 1){
					sip0 = st2.nextToken();
				} else if (tokencount ==2){
					sip1 = st2.nextToken();
				} else if (tokencount ==3){
					sip2 = st2.nextToken();
				} else if (tokencount ==4){
					sip3 = st2.nextToken();
				}
			}
			if (sip0 == null){
				messagereceiveclass.succ = 1;
				messagereceiveclass.CommMessage = path;
				return;
			}
			try {
				ip0 = Long.parseLong(sip0);
			}catch(Throwable e){
				messagereceiveclass.succ = 1;
				messagereceiveclass.CommMessage = path;
				return;
			}
			// Each octet must lie in 0..254; an octet of 255 fails the request.
			if (ip0<0||ip0>254){
				messagereceiveclass.succ = 1;
				messagereceiveclass.CommMessage = path;
				return;
			}
			if (sip1 == null){
				messagereceiveclass.succ = 1;
				messagereceiveclass.CommMessage = path;
				return;
			}
			try {
				ip1 = Long.parseLong(sip1);
			}catch(Throwable e){
				messagereceiveclass.succ = 1;
				messagereceiveclass.CommMessage = path;
				return;
			}
			if (ip1<0||ip1>254){
				messagereceiveclass.succ = 1;
				messagereceiveclass.CommMessage = path;
				return;
			}
			
			if (sip2 == null){
				messagereceiveclass.succ = 1;
				messagereceiveclass.CommMessage = path;
				return;
			}
			try {
				ip2 = Long.parseLong(sip2);
			}catch(Throwable e){
				messagereceiveclass.succ = 1;
				messagereceiveclass.CommMessage = path;
				return;
			}
			if (ip2<0||ip2>254){
				messagereceiveclass.succ = 1;
				messagereceiveclass.CommMessage = path;
				return;
			}		
			
			if (sip3 == null){
				messagereceiveclass.succ = 1;
				messagereceiveclass.CommMessage = path;
				return;
			}
			try {
				ip3 = Long.parseLong(sip3);
			}catch(Throwable e){
				messagereceiveclass.succ = 1;
				messagereceiveclass.CommMessage = path;
				return;
			}
			if (ip3<0||ip3>254){
				messagereceiveclass.succ = 1;
				messagereceiveclass.CommMessage = path;
				return;
			}	
			if (ip0 == 0 && ip1 == 0 && ip2 == 0 && ip3 == 0){
				messagereceiveclass.succ = 1;
				messagereceiveclass.CommMessage = path;
				return;	
			}
			messagereceiveclass.IA[2+ (i*6)] = ip0;
			messagereceiveclass.IA[2+ (i*6)+1] = ip1;
			messagereceiveclass.IA[2+ (i*6)+2] = ip2;
			messagereceiveclass.IA[2+ (i*6)+3] = ip3;
			messagereceiveclass.IA[2+ (i*6)+4] = lfactor;
			messagereceiveclass.IA[2+ (i*6)+5] = factor;
			totalfactor =totalfactor + factor;
		}
		messagereceiveclass.succ = 0;
		return;
	}
	
	/**
	 * Takes the port from server.port and accepts it only in 1025..65535, otherwise using 9095;
	 * the result goes to IA[0]. succ is not set here.
	 */
	public static void doGetmanagerport(HttpServletRequest req, HttpServletResponse res,
			MessageSendClass messagesendclass, MessageReceiveClass messagereceiveclass) throws ServletException,
			IOException {
		Properties p = null;
		String path = ResourceMessage.getHomePath() + File.separator
				+ "properties" + File.separator + "server" + ".properties";
		try {
			p = ServiceUtil.LoadProperties(path);
		} catch (IOException e) {
			p = null;
		}
		int managerport;
		if (p == null) {
			managerport = defaultmanagerport;
		} else {
			String port = ServiceUtil.getPropertyFromProperties(p, "server.port");
			if (port == null) {
				managerport = defaultmanagerport;
			} else {
				port = port.trim();
				int port1 = defaultmanagerport;
				try {
					port1 = Integer.parseInt(port);
				} catch (NumberFormatException e) {
					port1 = defaultmanagerport;
				}
				// The empty then-branch keeps in-range values; anything else, such as 80 or 70000,
				// reverts to the default.
				if (port1 >1024 && port1<65536){
					
				} else {
					port1 = defaultmanagerport;
				}
				managerport = port1;
			}
		}

		messagereceiveclass.IA = new long[1];
		messagereceiveclass.IA[0] = managerport;

	}

	/**
	 * Resolves the file name, enable flag, LogTo value and file size of the access, error and
	 * script logs through ServiceFunction getters, which receive p even when it is null. It
	 * applies them with setNewLogOptions, then reports SA as the three names, BA as the three
	 * flags, IA[0..2] the LogTo values, IA[3..5] a 0/1 marker of whether each size is nonzero, and
	 * IA[6..8] the sizes themselves, with succ 0.
	 */
	public static void doGetnewlogoptions(HttpServletRequest req, HttpServletResponse res,
			MessageSendClass messagesendclass, MessageReceiveClass messagereceiveclass) throws ServletException,
			IOException {
		String path = ResourceMessage.getHomePath() + File.separator + "properties"
				+ File.separator + "server" + ".properties";
		Properties p = null;
		try {
			p = ServiceUtil.LoadProperties(path);
		} catch (IOException e) {
			p = null;
		}

		String accesslog = ServiceFunction.getAccessFileName(p);
		String errorlog = ServiceFunction.getErrorFileName(p);
		String scriptlog = ServiceFunction.getScriptFileName(p);

		boolean access_enable = ServiceFunction.getAccessEnableLog(p);
		boolean error_enable = ServiceFunction.getErrorEnableLog(p);
		boolean script_enable = ServiceFunction.getScriptEnableLog(p);

		long access_to = ServiceFunction.getAccessLogTo(p);
		long error_to = ServiceFunction.getErrorLogTo(p);
		long script_to = ServiceFunction.getScriptLogTo(p);

		long access_size = ServiceFunction.getAccessFileSize(p);
		long error_size = ServiceFunction.getErrorFileSize(p);
		long script_size = ServiceFunction.getScriptFileSize(p);

		long new_access_size;
		// The marker is 0 only for a size of exactly 0; 5000 and negative sizes both give 1.
		if (access_size == 0) {
			new_access_size = 0;
		} else {
			new_access_size = 1;
		}
		long new_error_size;
		if (error_size == 0) {
			new_error_size = 0;
		} else {
			new_error_size = 1;
		}
		long new_script_size;
		if (script_size == 0) {
			new_script_size = 0;
		} else {
			new_script_size = 1;
		}

		// The same values that are reported are applied to the running service first, so reading
		// the options also resyncs the logs with the file.
		ServiceFunction.setNewLogOptions(accesslog, errorlog, scriptlog, access_enable, error_enable, script_enable,
				access_to, error_to, script_to, access_size, error_size, script_size);
		messagereceiveclass.SA = new String[3];
		messagereceiveclass.BA = new boolean[3];
		messagereceiveclass.IA = new long[9];
		messagereceiveclass.SA[0] = accesslog;
		messagereceiveclass.SA[1] = errorlog;
		messagereceiveclass.SA[2] = scriptlog;
		messagereceiveclass.BA[0] = access_enable;
		messagereceiveclass.BA[1] = error_enable;
		messagereceiveclass.BA[2] = script_enable;
		messagereceiveclass.IA[0] = access_to;
		messagereceiveclass.IA[1] = error_to;
		messagereceiveclass.IA[2] = script_to;
		messagereceiveclass.IA[3] = new_access_size;
		messagereceiveclass.IA[4] = new_error_size;
		messagereceiveclass.IA[5] = new_script_size;
		messagereceiveclass.IA[6] = access_size;
		messagereceiveclass.IA[7] = error_size;
		messagereceiveclass.IA[8] = script_size;
		messagereceiveclass.succ = 0;
	}

	/**
	 * Looks up servlet.<name>.code, .description and .initArgs for the name in request SA[0]. A
	 * missing code fails with succ 1 and the name followed by message 15; a missing description or
	 * args becomes an empty string. Reply SA holds code, description and args, with succ 0.
	 */
	public static void doGetoneservletproperty(HttpServletRequest req, HttpServletResponse res,
			MessageSendClass messagesendclass, MessageReceiveClass messagereceiveclass) throws ServletException,
			IOException {
		String path = ResourceMessage.getHomePath() + File.separator + "properties"
				+ File.separator + "servlets" + ".properties";
		Properties theprop = null;
		try {
			theprop = ServiceUtil.LoadProperties(path);
		} catch (IOException e) {
			// An unreadable servlets.properties fails with message 10 plus the cause before any
			// key is looked up.
			messagereceiveclass.succ = 1;
			messagereceiveclass.CommMessage = ResourceMessage.getResourceMessage(10) + e.getMessage();
			return;
		}
		String theservletname = messagesendclass.SA[0];
		String key3 = "servlet." + theservletname + ".code";
		String code = theprop.getProperty(key3);
		if (code == null) {
			messagereceiveclass.succ = 1;
			messagereceiveclass.CommMessage = theservletname + ResourceMessage.getResourceMessage(15);
			return;
		}
		String key4 = "servlet." + theservletname + ".description";
		String desc = theprop.getProperty(key4);
		if (desc == null) {
			desc = "";
		}
		String key5 = "servlet." + theservletname + ".initArgs";
		String args = theprop.getProperty(key5);
		if (args == null) {
			args = "";
		}
		messagereceiveclass.SA = new String[3];
		messagereceiveclass.SA[0] = code;
		messagereceiveclass.SA[1] = desc;
		messagereceiveclass.SA[2] = args;
		messagereceiveclass.succ = 0;
	}

	/**
	 * Reads InitPoolSize, MaxPoolSize and Timeout from server.properties and returns IA as min,
	 * max and timeout. Missing or unparsable values use 1, 256 and 300. succ is not set here.
	 */
	public static void doGetpoolset(HttpServletRequest req, HttpServletResponse res,
			MessageSendClass messagesendclass, MessageReceiveClass messagereceiveclass) throws ServletException,
			IOException {
		Properties p = null;
		String path = ResourceMessage.getHomePath() + File.separator
				+ "properties" + File.separator + "server" + ".properties";
		try {
			p = ServiceUtil.LoadProperties(path);
		} catch (IOException e) {
			p = null;
		}
		long min;
		long max;
		long timeout;
		if (p == null) {
			max = defaultMaxSessions;
			min = defaultMinPool;
			timeout = defaulttimeout;
		} else {
			String max_session = ServiceUtil.getPropertyFromProperties(p, "MaxPoolSize");
			if (max_session == null) {
				max = defaultMaxSessions;
			} else {
				max_session = max_session.trim();
				try {
					max = Long.parseLong(max_session);
				} catch (NumberFormatException e) {
					max = defaultMaxSessions;
				}
			}
			String min_session = ServiceUtil.getPropertyFromProperties(p, "InitPoolSize");
			if (min_session == null) {
				min = defaultMinPool;
			} else {
				min_session = min_session.trim();
				try {
					min = Long.parseLong(min_session);
				} catch (NumberFormatException e) {
					min = defaultMinPool;
				}
			}
			String timeoutstr = ServiceUtil.getPropertyFromProperties(p, "Timeout");
			if (timeoutstr == null) {
				timeout = defaulttimeout;
			} else {
				timeoutstr = timeoutstr.trim();
				try {
					timeout = Long.parseLong(timeoutstr);
				} catch (NumberFormatException e) {
					timeout = defaulttimeout;
				}
			}
			// The clamps run only when the file was read: non-positive max or min and a negative
			// timeout revert to defaults, and min is then capped at max, so Init 500 with Max 100
			// gives min 100.
			if (timeout < 0) {
				timeout = defaulttimeout;
			}
			if (max <= 0) {
				max = defaultMaxSessions;
			}
			if (min <= 0) {
				min = defaultMinPool;
			}
			if (min > max) {
				min = max;
			}
		}
		messagereceiveclass.IA = new long[3];
		messagereceiveclass.IA[0] = min;
		messagereceiveclass.IA[1] = max;
		messagereceiveclass.IA[2] = timeout;

	}

	/**
	 * Takes the port from proxyport and accepts it only in 1025..65535, otherwise using 9098; the
	 * result goes to IA[0]. succ is not set here.
	 */
	public static void doGetproxyport(HttpServletRequest req, HttpServletResponse res,
			MessageSendClass messagesendclass, MessageReceiveClass messagereceiveclass) throws ServletException,
			IOException {
		Properties p = null;
		String path = ResourceMessage.getHomePath() + File.separator
				+ "properties" + File.separator + "server" + ".properties";
		try {
			p = ServiceUtil.LoadProperties(path);
		} catch (IOException e) {
			p = null;
		}
		int proxyport;
		if (p == null) {
			proxyport = defaultproxyport;
		} else {
			String port = ServiceUtil.getPropertyFromProperties(p, "proxyport");
			if (port == null) {
				proxyport = defaultproxyport;
			} else {
				port = port.trim();
				int port1 = defaultproxyport;
				try {
					port1 = Integer.parseInt(port);
				} catch (NumberFormatException e) {
					port1 = defaultproxyport;
				}
				// Same empty-branch range test as the manager port: 9000 is kept, 1024 reverts.
				if (port1 >1024  &&  port1<65536){ 
					
				} else {
					port1  = defaultproxyport;
				}
				proxyport = port1;
			}
		}
		messagereceiveclass.IA = new long[1];
		messagereceiveclass.IA[0] = proxyport;
	}

	/**
	 * BA[0] session tracking and BA[1] URL rewriting are true unless the trimmed value is "false"
	 * in any case. IA[0] is the session timeout and IA[1] the maximum session count from
	 * session.maxnumber, where values below 1 revert to 256. Without a file the timeout is
	 * 1000*60*30 = 1800000, while a file without the key gives 1000*60*20 = 1200000. The parsed
	 * timeout is not range-checked.
	 */
	public static void doGetsession(HttpServletRequest req, HttpServletResponse res,
			MessageSendClass messagesendclass, MessageReceiveClass messagereceiveclass) throws ServletException,
			IOException {
		Properties p = null;
		String path = ResourceMessage.getHomePath() + File.separator
				+ "properties" + File.separator + "server" + ".properties";
		try {
			p = ServiceUtil.LoadProperties(path);
		} catch (IOException e) {
			p = null;
		}

		long sessiontimeout;
		long maxsession;

		messagereceiveclass.IA = new long[2];
		messagereceiveclass.BA = new boolean[2];
		if (p == null) {
			messagereceiveclass.BA[0] = true;
			messagereceiveclass.BA[1] = true;
			messagereceiveclass.IA[0] = 1000 * 60 *30 ;
			messagereceiveclass.IA[1] = defaultMaxSessions;
		} else {

			String sessiontracking = ServiceUtil.getPropertyFromProperties(p, "sessiontracking");
			if (sessiontracking == null) {
				messagereceiveclass.BA[0] = true;
			} else {
				// Any value other than "false", for example "no", counts as enabled.
				if (sessiontracking.trim().equalsIgnoreCase("false")) {
					messagereceiveclass.BA[0] = false;
				} else {
					messagereceiveclass.BA[0] = true;
				}
			}

			String urlrewriting = ServiceUtil.getPropertyFromProperties(p, "urlrewriting");
			if (urlrewriting == null) {
				messagereceiveclass.BA[1] = true;
			} else {
				if (urlrewriting.trim().equalsIgnoreCase("false")) {
					messagereceiveclass.BA[1] = false;
				} else {
					messagereceiveclass.BA[1] = true;
				}
			}
			
			String timeout = ServiceUtil.getPropertyFromProperties(p, "session.timeout");
			if (timeout== null){
				messagereceiveclass.IA[0] = 1000 * 60 * 20;
			} else {
				timeout = timeout.trim();
				sessiontimeout = 1000 * 60 * 20;
				try {
					sessiontimeout = Long.parseLong(timeout); 
				}catch (NumberFormatException e){
					sessiontimeout = 1000 * 60 * 20;				
				}
				messagereceiveclass.IA[0] = sessiontimeout;
			}
			
			String maxsessionstr = ServiceUtil.getPropertyFromProperties(p,maxsessionKey);
			if (maxsessionstr == null){
				messagereceiveclass.IA[1] = defaultMaxSessions;
			} else {
				maxsessionstr = maxsessionstr.trim();
				maxsession = defaultMaxSessions;
				try {
					maxsession = Long.parseLong(maxsessionstr);
				} catch (NumberFormatException e){
					maxsession= defaultMaxSessions;
				}
				if (maxsession < 1 ){
					maxsession = defaultMaxSessions;
				}
				messagereceiveclass.IA[1] = maxsession;
			}
			
		}
		messagereceiveclass.IA[0] = messagereceiveclass.IA[0];
	}

	/**
	 * Passes ServiceFunction's state code through in IA[0] unchanged, with succ 0.
	 */
	public static void doGetstartstopstate(HttpServletRequest req, HttpServletResponse res,
			MessageSendClass messagesendclass, MessageReceiveClass messagereceiveclass) throws ServletException,
			IOException {
		int runstate = ServiceFunction.getServiceState();
		messagereceiveclass.IA = new long[1];
		messagereceiveclass.IA[0] = runstate;
		messagereceiveclass.succ = 0;
	}

	/**
	 * Returns the stored username and password in SA as getUserNamePassword resolves them,
	 * including its built-in defaults when the file cannot be read; succ is 0.
	 */
	public static void doGetusernameandpassword(HttpServletRequest req, HttpServletResponse res,
			MessageSendClass messagesendclass, MessageReceiveClass messagereceiveclass) throws ServletException,
			IOException {
		String[] t = getUserNamePassword();

		messagereceiveclass.SA = new String[2];
		messagereceiveclass.SA[0] = t[0];
		messagereceiveclass.SA[1] = t[1];
		messagereceiveclass.succ = 0;
	}

	/**
	 * CommMessage carries the static versionString. SA[0] joins ProductLicense's version and major
	 * version with a dot, or is null if either call throws. succ is 0.
	 */
	public static void doGetversion(HttpServletRequest req, HttpServletResponse res, MessageSendClass messagesendclass,
			MessageReceiveClass messagereceiveclass) throws ServletException, IOException {
		messagereceiveclass.CommMessage = versionString;

		messagereceiveclass.SA = new String[1];
		String result;
		try {
			result = ProductLicense.getVersion() + "." + ProductLicense.getMajorVersion();
		} catch (Throwable e) {
			result = null;
		}
		messagereceiveclass.SA[0] = result;
		messagereceiveclass.succ = 0;
	}

	/**
	 * Request SA[0] is the search text and SA[1] the log name; IA[0] goes to the content getter as
	 * ctrl1 and IA[1] picks the error mode as ctrl2. ctrl1 of 0 returns succ 0 with SA null
	 * without reading anything. For access.log, error.log and script.log a disabled log gives succ
	 * 100. A read IOException gives succ 1 with message 10 plus the cause, unless ctrl2 is 3, in
	 * which case the error text becomes the single SA line with succ 0. An unknown log name gives
	 * succ 0 with SA null.
	 */
	public static void doGetviewaccesslog(HttpServletRequest req, HttpServletResponse res,
			MessageSendClass messagesendclass, MessageReceiveClass messagereceiveclass) throws ServletException,
			IOException {
		String logname = messagesendclass.SA[1];
		String searchcontent = messagesendclass.SA[0];
		int ctrl1 = (int) messagesendclass.IA[0];
		int ctrl2 = (int) messagesendclass.IA[1];
		if (ctrl1 == 0) {
			messagereceiveclass.succ = 0;
			messagereceiveclass.SA = null;
			return;
		}

		String path;
		String[] result = null;
		boolean flag = true;
		String echomessage = null;
		Properties p = null;
		path = ResourceMessage.getHomePath() + File.separator + "properties"
				+ File.separator + "server" + ".properties";

		try {
			p = ServiceUtil.LoadProperties(path);
		} catch (IOException e) {
			p = null;
		}
		// logname must not be null, since equals is called on it directly.
		if (logname.equals("access.log")) {
			if (ServiceFunction.getAccessEnableLog(p) == false) {
				messagereceiveclass.succ = 100;
				return;
			}
			try {
				result = ServiceFunction.getAccessContent(ctrl1, searchcontent);
			} catch (IOException e) {
				// With ctrl2 equal to 3 the error text, built from message 12 and the cause, is
				// returned as log content instead of failing.
				if (ctrl2 != 3) {
					flag = false;
					echomessage = e.getMessage();
				} else {
					result = new String[1];
					result[0] = (ResourceMessage.getResourceMessage(12) + e.getMessage() + " >");
				}
			}
		} else if (logname.equals("error.log")) {
			if (ServiceFunction.getErrorEnableLog(p) == false) {
				messagereceiveclass.succ = 100;
				return;
			}
			try {
				result = ServiceFunction.getErrorContent(ctrl1, searchcontent);
			} catch (IOException e) {
				if (ctrl2 != 3) {
					flag = false;
					echomessage = e.getMessage();
				} else {
					result = new String[1];
					result[0] = (ResourceMessage.getResourceMessage(13) + e.getMessage() + " >");
				}
			}
		} else if (logname.equals("script.log")) {
			if (ServiceFunction.getScriptEnableLog(p) == false) {
				messagereceiveclass.succ = 100;
				return;
			}
			try {
				result = ServiceFunction.getScriptContent(ctrl1, searchcontent);
			} catch (IOException e) {
				if (ctrl2 != 3) {
					flag = false;
					echomessage = e.getMessage();
				} else {
					result = new String[1];
					result[0] = (ResourceMessage.getResourceMessage(14) + e.getMessage() + " >");
				}
			}
		}
		// flag is cleared only in the IOException branches with ctrl2 other than 3, so every other
		// path ends in success.
		if (flag == false) {
			messagereceiveclass.succ = 1;
			messagereceiveclass.CommMessage = ResourceMessage.getResourceMessage(10) + echomessage;
		} else {
			messagereceiveclass.succ = 0;
			messagereceiveclass.SA = result;
		}
		return;
	}

	/**
	 * Reads access_type from server.properties and returns 1 only when it parses to exactly 1. A
	 * missing file, a missing key, unparsable text or any other number such as 2 gives 0.
	 * isAllowedClient treats 0 as a deny list and 1 as an allow list.
	 */
	private static long getAccessType() {
		Properties p = null;
		String path = ResourceMessage.getHomePath() + File.separator
				+ "properties" + File.separator + "server" + ".properties";
		try {
			p = ServiceUtil.LoadProperties(path);
		} catch (IOException e) {
			p = null;
		}
		if (p == null) {
			return 0;
		} else {
			String accesstype = ServiceUtil.getPropertyFromProperties(p, "access_type");
			if (accesstype == null) {
				return 0;
			} else {
				accesstype = accesstype.trim();
				long accesstype2;
				try {
					accesstype2 = Long.parseLong(accesstype);
				} catch (Throwable ee) {
					return 0;
				}
				if (accesstype2 != 0 && accesstype2 != 1) {
					return 0;
				}
				return accesstype2;
			}
		}
	}

	/**
	 * Reads the whole file into memory and hands the text to AdminToken, returning its getVector
	 * result. The method is synchronized on the class, so concurrent calls through it run one at a
	 * time. ServiceUtil.FileExistAndCanRead is called first; the method then throws with message
	 * 45 for a negative length, 49 and 50 for an empty file, 46 for a read error, and 47 and 48 if
	 * the text cannot be built.
	 */
	public synchronized static ObjectList getFileContent(File theFile) throws Exception {
		ServiceUtil.FileExistAndCanRead(theFile);
		// The long length is cast to int, so a very large file can come out negative, which the
		// next check rejects.
		int filelen = (int) theFile.length();
		if (filelen < 0) {
			throw new Exception(ResourceMessage.getResourceMessage(45) + theFile.getAbsolutePath()
					+ "'");
		}
		if (filelen == 0) {
			throw new Exception(ResourceMessage.getResourceMessage(49) + theFile.getAbsolutePath()
					+ ResourceMessage.getResourceMessage(50));
		}
		// The buffer holds the whole file, and readFully fails unless exactly that many bytes can
		// be read.
		byte[] buffer = new byte[filelen];

		RandomAccessFile thefile = null;
		try {
			thefile = new RandomAccessFile(theFile, "r");
			thefile.readFully(buffer);
			thefile.close();
		} catch (IOException ee) {
			try {
				if (thefile != null) {
					thefile.close();
				}
			} catch (IOException e) {
			}
			throw new Exception(ResourceMessage.getResourceMessage(46) + theFile.getAbsolutePath()
					+ "'");
		}
		String content;
		try {
			// Decoded with the platform default charset.
			content = new String(buffer);
		} catch (Throwable ex) {
			throw new Exception(ResourceMessage.getResourceMessage(47) + theFile.getAbsolutePath()
					+ ResourceMessage.getResourceMessage(48));
		}
		AdminToken theparser = new AdminToken(content);
		return theparser.getVector();
	}

	/**
	 * Chooses start-server.bat for OS type 0 and start-server.sh for any other value, then
	 * delegates the scan.
	 */
	private static String[] getHeapSettings(int ostype, String homepath) throws Exception {
		String filename;
		if (ostype == 0) {
			filename = "start-server.bat";
		} else {
			filename = "start-server.sh";
		}
		return findHeapSettingsInScript(ostype, homepath, filename);

	}

	/**
	 * Reads properties/data/ip in the layout setIPList writes: an int flag, then, when the flag is
	 * nonzero, an int length and that many bytes, which ContentConvert turns back into address
	 * text. Returns null when the flag is 0 or on any Throwable, such as a missing file or short
	 * data; otherwise it returns StringToIPVector's result, which can itself be null or empty.
	 */
	public static ObjectList getIPList() {
		String path = ResourceMessage.getHomePath() + File.separator + "properties"
				+ File.separator + "data" + File.separator + "ip";
		boolean exist = true;

		String ip1 = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(path);
			ObjectInputStream ois = new ObjectInputStream(fis);
			int exist2 = ois.readInt();
			if (exist2 == 0) {
				exist = false;
			} else {
				exist = true;
			}
			if (exist == false) {
				ois.close();
				fis.close();
				return null;
			}
			int iplen = ois.readInt();
			byte[] ip = new byte[iplen];
			ois.readFully(ip);

			byte[] nip = ServiceUtil.ContentConvert(ip);
			ip1 = new String(nip);
			ois.close();
			fis.close();
		} catch (Throwable e) {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException ee) {
			}
			return null;
		}
		// Entries split on line breaks and tabs and octets on dots, so the "a.b.c.d\n" lines that
		// setIPList writes parse back into int[4] entries.
		return StringToIPVector(ip1, "\r\n\t", ".\r\n\t");
	}

	/**
	 * Returns true only when p and prop are non-null and the trimmed value equals "true" ignoring
	 * case; " TRUE " counts, "yes" does not.
	 */
	private static boolean isPropertyEnabled(Properties p, String prop) {
		if (p == null) {
			return false;
		}
		if (prop == null) {
			return false;
		}
		prop = prop.trim();
		String value = ServiceUtil.getPropertyFromProperties(p, prop);
		if (value == null) {
			return false;
		}
		value = value.trim();
		if (value.equalsIgnoreCase("true")) {
			return true;
		}
		return false;
	}

	/**
	 * For OS type 0 the classpath from start-server.bat loses one pair of surrounding double
	 * quotes, so a value written as "lib/a.jar" in quotes comes back without them. OS type 1
	 * returns the value from start-server.sh unchanged, and any other type returns an empty
	 * string.
	 */
	private static String getClasspath(int ostype, String homepath) throws Exception {
		if (ostype == 0) // win
		{
			String cp = findClasspathInScript("start-server.bat", homepath, ostype);
			if (cp.equals("")) {
				return ""; // classpath is not set in this file
			}
			int cplen = cp.length();
			// A one-character value cannot hold a quote pair, so it is returned unchanged.
			if (cplen <= 1) {
				return cp;
			} else {
				if (cp.charAt(0) == '\"' && cp.charAt(cplen - 1) == '\"') {
					cp = cp.substring(1, cplen - 1);
				}
				return cp;
			}
		} else if (ostype == 1) // non-Windows
		{
			return findClasspathInScript("start-server.sh", homepath, ostype);
		} else {
			return "";
		}
	}

	/**
	 * Reads properties/data/user as written by SaveUserName: two lengths, then the two byte
	 * blocks, each passed through ContentConvert and decoded with the default charset. An empty
	 * value falls back to the built-in default and each value is then trimmed. Any Throwable,
	 * including a missing file, returns the default pair.
	 */
	public static String[] getUserNamePassword() {
		String username, password;
		FileInputStream fis = null;
		String path = ResourceMessage.getHomePath() + File.separator
				+ "properties" + File.separator + "data" + File.separator + "user";
		username = "admin";
		password = "admin";
		try {
			fis = new FileInputStream(path);
			ObjectInputStream ois = new ObjectInputStream(fis);
			int nusername = ois.readInt();
			int npass = ois.readInt();
			byte[] b1 = new byte[nusername];
			byte[] b2 = new byte[npass];
			ois.readFully(b1);
			ois.readFully(b2);
			ois.close();
			fis.close();
			byte[] nb1 = ServiceUtil.ContentConvert(b1);
			byte[] nb2 = ServiceUtil.ContentConvert(b2);
			username = new String(nb1);
			password = new String(nb2);
			if (username == null)
				username = "admin";
			// The empty check runs before trim, so a value of only spaces ends up as an empty
			// string, not the default.
			if (username.equals(""))
				username = "admin";
			username = username.trim();
			if (password == null)
				password = "admin";
			if (password.equals(""))
				password = "admin";
			password = password.trim();
		} catch (Throwable e) {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException ee) {
			}
			username = "admin";
			password = "admin";
		}
		String[] t = new String[2];
		t[0] = username;
		t[1] = password;
		return t;
	}

	/**
	 * Scans lines from the last one back for the launch line: it must contain
	 * servlet.http.HttpServer, split into at least two tokens with that name last, and start with
	 * a program whose file name begins with java or jre. Windows lines whose first token is rem,
	 * and # lines on other systems, are skipped. On the first such line it returns the token after
	 * -classpath or -cp (a java launcher tries -classpath then -cp, jre only -cp), or "" if
	 * neither appears, and the search stops there. If no line qualifies it throws with messages 51
	 * and 52.
	 */
	private static String findClasspathInScript(String filename, String abspath, int ostype) throws Exception {
		int mark = 0;
		String thepath = abspath;
		File theFile = new File(thepath, filename);
		ObjectList vct = getFileContent(theFile);
		int length = vct.size();
		for (int i = length - 1; i >= 0; --i) {
			String str = (String) vct.get(i);
			if (ostype == 1) {
				if (str.trim().indexOf('#') == 0) {
					continue;
				} // skip shell comment lines
			}

			if (str.indexOf("servlet.http.HttpServer") == -1) {
				continue;
			}
			Token x = null;
			if (ostype == 0) {
				// Windows lines are tokenized with the double-quote character and other lines with
				// different Token arguments; the code below uses the resulting tokens in the same
				// way for both.
				x = new Token('\"', str);
			} else {
				x = new Token('a', str, false);
			}
			String value = null;
			int len = x.TokenLength();
			if (len < 2) {
				continue;
			}
			if (!x.value[len - 1].equals("servlet.http.HttpServer")) {
				continue;
			}

			value = x.value[0];
			if (ostype == 0) {
				value = value.toLowerCase();
				if (value.equals("rem")) {
					continue; // rem java -classpath .... servlet.http.HttpServer
				}
			}
			// Keeps the part after the last separator, so /usr/bin/java becomes java; a token
			// ending in a separator has no program name and is skipped.
			int index = value.lastIndexOf(System.getProperty("file.separator"));
			String jv;
			if (index < 0) {
				jv = value;
			} else {
				if (index == value.length() - 1) {
					continue;
				}
				jv = value.substring(index + 1, value.length());
			}
			int jreorjava;
			if (jv.startsWith("java")) {
				jreorjava = 0;
			} else if (jv.startsWith("jre")) {
				jreorjava = 1;
			} else {
				jreorjava = -1;
			}
			if (jreorjava < 0) {
				continue;
			}
			// mark 2 records that a launch line was found, turning a missing option into an empty
			// result instead of an exception.
			mark = 2;
			String feature;
			if (jreorjava == 0) {
				feature = "-classpath";
			} else {
				feature = "-cp";
			}
			boolean found = false;
			int j;
			// j stays below len - 2, so the option is never the class name and j + 1 always points
			// at a token before the class name.
			for (j = 1; j < len - 2; ++j) {
				if (x.value[j].equals(feature)) {
					found = true;
					break;
				}
			}
			if (!found && jreorjava == 0) {
				feature = "-cp";
				for (j = 1; j < len - 2; ++j) {
					if (x.value[j].equals(feature)) {
						found = true;
						break;
					}
				}
			}
			if (found) {
				return x.value[j + 1];
			} else
				break;
		}
		if (mark == 2) {
			return "";
		} else {
			throw new Exception(ResourceMessage.getResourceMessage(51) + theFile.getAbsolutePath()
					+ ResourceMessage.getResourceMessage(52));
		}
	}

	/**
	 * Uses the same line selection as findClasspathInScript, then looks for max heap as a token
	 * starting with -mx (a java launcher also tries -Xmx) and min heap with -ms (java also -Xms),
	 * taking the rest of the token as the value. Returns {code, max, min}, where code is "0" for
	 * both, "1" for max only, "2" for min only and "3" for neither, and a missing value is "".
	 * Example: java -Xms64m -Xmx256m ... servlet.http.HttpServer gives {"0","256m","64m"}. Throws
	 * with messages 51 and 52 when no launch line is found.
	 */
	private static String[] findHeapSettingsInScript(int ostype, String abspath, String filename) throws Exception {
		String thepath = abspath;
		File theFile = new File(thepath, filename);
		ObjectList vct = getFileContent(theFile);
		int length = vct.size();
		for (int i = length - 1; i >= 0; --i) {
			String str = (String) vct.get(i);
			if (ostype == 1) {
				if (str.trim().indexOf('#') == 0) {
					continue;
				} // skip shell comment lines
			}

			if (str.indexOf("servlet.http.HttpServer") == -1) {
				continue;
			}
			Token x = null;
			if (ostype == 0) {
				x = new Token('\"', str);
			} else {
				x = new Token('a', str, false);
			}
			String value = null;
			int len = x.TokenLength();
			if (len < 2) {
				continue;
			}
			if (!x.value[len - 1].equals("servlet.http.HttpServer")) {
				continue;
			}

			value = x.value[0];
			if (ostype == 0) {
				value = value.toLowerCase();
				if (value.equals("rem")) {
					continue; // rem java -classpath .... servlet.http.HttpServer
				}
			}
			int index = value.lastIndexOf(System.getProperty("file.separator"));
			String jv;
			if (index < 0) {
				jv = value;
			} else {
				if (index == value.length() - 1) {
					continue;
				}
				jv = value.substring(index + 1, value.length());
			}
			int jreorjava;
			if (jv.startsWith("java")) {
				jreorjava = 0;
			} else if (jv.startsWith("jre")) {
				jreorjava = 1;
			} else {
				jreorjava = -1;
			}
			if (jreorjava < 0) {
				continue;
			}
			int j;
			String feature2 = "-mx";
			int indmax = -1;
			int index1;
			// Options may sit anywhere between the launcher and the class name, so the search
			// stops before the last token.
			for (j = 1; j < len - 1; ++j) {
				if (x.value[j].startsWith(feature2)) {
					indmax = j;
					break;
				}
			}
			// Only java launchers get the -X fallback; a jre line accepts only -mx and -ms.
			if (indmax < 0 && jreorjava == 0) {
				feature2 = "-Xmx";
				for (j = 1; j < len - 1; ++j) {
					if (x.value[j].startsWith(feature2)) {
						indmax = j;
						break;
					}
				}
			}
			String maxstr = "";
			if (indmax >= 0) {
				index1 = indmax;
				String temp = x.value[index1];
				maxstr = temp.substring(feature2.length(), temp.length());
			}
			String feature1 = "-ms";
			int indmin = -1;
			for (j = 1; j < len - 1; ++j) {
				if (x.value[j].startsWith(feature1)) {
					indmin = j;
					break;
				}
			}
			if (indmin < 0 && jreorjava == 0) {
				feature1 = "-Xms";
				for (j = 1; j < len - 1; ++j) {
					if (x.value[j].startsWith(feature1)) {
						indmin = j;
						break;
					}
				}
			}
			String minstr = "";
			if (indmin >= 0) {
				index1 = indmin;
				String temp = x.value[index1];
				minstr = temp.substring(feature1.length(), temp.length());
			}
			String[] t = new String[3];
			if (indmin >= 0 && indmax >= 0) {
				t[0] = "0";
			} else if (indmax >= 0) {
				t[0] = "1";
			} else if (indmin >= 0) {
				t[0] = "2";
			} else
				t[0] = "3";
			t[1] = maxstr;
			t[2] = minstr;

			// The first qualifying launch line decides the result even when it holds no heap
			// option.
			return t;
		}
		throw new Exception(ResourceMessage.getResourceMessage(51) + theFile.getAbsolutePath()
				+ ResourceMessage.getResourceMessage(52));
	}

	/**
	 * Writes the address list to properties/data/ip and access_type to server.properties. Each
	 * int[4] becomes "a.b.c.d\n"; the text passes through ContentConvert and is written as flag 1,
	 * length and bytes, while a null or empty list writes only flag 0, which getIPList reads as no
	 * list. server.properties is saved only after the data file has been written, so a failure
	 * while writing the list leaves access_type unchanged on disk.
	 */
	public static void setIPList(ObjectList v, long accesstype) throws Exception {
		byte[] ipbytes = null;
		boolean exist = true;
		if (v == null || v.size() == 0) {
			exist = false;
		} else {
			exist = true;
		}
		byte[] ip = null;
		if (exist) {
			int len = v.size();
			StringBuffer sb = new StringBuffer(len * 16);
			for (int i = 0; i < len; ++i) {
				int[] theip = (int[]) v.get(i);
				sb.append(String.valueOf(theip[0]));
				sb.append(".");
				sb.append(String.valueOf(theip[1]));
				sb.append(".");
				sb.append(String.valueOf(theip[2]));
				sb.append(".");
				sb.append(String.valueOf(theip[3]));
				sb.append("\n");
			}
			String ips = sb.toString();
			// Default-charset bytes, matching the new String decoding in getIPList.
			ip = ips.getBytes();
		} else {
			ip = null;
		}

		String path = ResourceMessage.getHomePath() + File.separator + "properties"
				+ File.separator + "data" + File.separator + "ip";
		FileOutputStream tmpfilestream = null;
		try {
			tmpfilestream = ServiceUtil.getFileOutputStreamAndCanWrite(new File(path));
		} catch (IOException e) {
			throw new Exception(ResourceMessage.getResourceMessage(10) + e.getMessage());
		}
		Properties p = null;
		String path2 = ResourceMessage.getHomePath() + File.separator
				+ "properties" + File.separator + "server" + ".properties";
		try {
			p = ServiceUtil.LoadProperties(path2);
		} catch (IOException e) {
			p = null;
		}
		if (p == null) {
			p = new Properties();
		}
		// The access type is stored as its decimal text, which getAccessType later parses and
		// accepts only as 0 or 1.
		String busy2 = String.valueOf(accesstype);
		String key = ServiceUtil.getPropertyKey(p, "access_type");
		p.put(key, busy2);
		try {
			// server.properties must be writable before the data file is written; otherwise
			// message 10 plus the cause is thrown.
			ServiceUtil.FileExistAndCanWrite(new File(path2));
		} catch (IOException e) {
			throw new Exception(ResourceMessage.getResourceMessage(10) + e.getMessage());
		}
		if (exist == false) {
			try {
				ObjectOutputStream oos = new ObjectOutputStream(tmpfilestream);
				oos.writeInt(0); // write exist flag
				oos.flush();
				oos.close();
				tmpfilestream.close();
			} catch (Throwable e) {
				try {
					if (tmpfilestream != null) {
						tmpfilestream.close();
					}
				} catch (IOException ee) {
				}
				throw new Exception(ResourceMessage.getResourceMessage(11));
			}
		} else {
			ipbytes = ServiceUtil.ContentConvert(ip);
			try {
				ObjectOutputStream oos = new ObjectOutputStream(tmpfilestream);
				oos.writeInt(1);
				oos.writeInt(ipbytes.length);
				oos.write(ipbytes);
				oos.flush();
				oos.close();
				tmpfilestream.close();
			} catch (Throwable e) {
				try {
					if (tmpfilestream != null) {
						tmpfilestream.close();
					}
				} catch (IOException ee) {
				}
				throw new Exception(ResourceMessage.getResourceMessage(11));
			}

		}
		try {
			ServiceUtil.SaveProperties(path2, p);
		} catch (IOException e) {
			throw new Exception(ResourceMessage.getResourceMessage(10) + e.getMessage());
		}
	}

	/**
	 * Returns 1 when the client address is not allowed, without checking credentials; 2 when the
	 * username or the password differs from the stored pair; 0 when both match. The comparison is
	 * exact and case-sensitive, the stored values are trimmed while the given ones are not, and a
	 * null username or password gives 2.
	 */
	public static int testAuth(String ip, String username, String password) {
		if (isAllowedClient(ip) == false) {
			return 1;
		}
		String[] t = getUserNamePassword();
		String username2 = t[0];
		String password2 = t[1];
		if (username2.equals(username) == false) {
			return 2;
		}
		if (password2.equals(password) == false) {
			return 2;
		}
		return 0;
	}

	/**
	 * Compares the four octets with the first four bytes of e's address; & 255 turns Java's signed
	 * bytes into 0..255, so byte -64 compares as 192. A null address matches nothing.
	 */
	private static boolean isLocalAddress(int i1, int i2, int i3, int i4, InetAddress e) {
		if (e == null) {
			return false;
		}
		byte[] b = e.getAddress();
		byte b1 = b[0];
		byte b2 = b[1];
		byte b3 = b[2];
		byte b4 = b[3];

		int tt = 255;

		if ((i1 == (b1 & tt)) && (i2 == (b2 & tt)) && (i3 == (b3 & tt)) && (i4 == (b4 & tt))) {
			return true;
		} else {
			return false;
		}
	}

	private static boolean isAllowedClient(String client) {
		boolean flag = true;
		InetAddress remoteclient;
		try {
			remoteclient = InetAddress.getByName(client);
		} catch (UnknownHostException e) {
			// A name that does not resolve is refused outright.
			return false;
		}
		byte[] clientbyte = remoteclient.getAddress();
		byte b1 = clientbyte[0];
		byte b2 = clientbyte[1];
		byte b3 = clientbyte[2];
		byte b4 = clientbyte[3];

		int tt = 255;
		// & 255 maps signed bytes to 0..255 so they compare with the stored ints; 192 arrives as
		// byte -64.
		int i1 = b1 & tt;
		int i2 = b2 & tt;
		int i3 = b3 & tt;
		int i4 = b4 & tt;
		if ((i1 == 127) && (i2 == 0) && (i3 == 0) && (i4 == 1)) {
			return true; // allow localhost(127.0.0.1)
		}
		InetAddress local;
		try {
			local = InetAddress.getLocalHost();
		} catch (UnknownHostException ee) {
			local = null;
		}
		if (isLocalAddress(i1, i2, i3, i4, local) == true) {
			return true;
		}
		// Access type 0 treats the listed addresses as denied and allows every other address.
		if (getAccessType() == 0) { // access type 0: listed addresses are denied, all others allowed
			ObjectList v = getIPList();
			if (v == null) {
				return true;
			} else {
				for (int i = 0, len = v.size(); i < len; ++i) {
					Object o = v.get(i);
					if (o == null) {
						continue;
					}
					if ((o instanceof int[]) == false) {
						continue;
					}
					int[] o2 = (int[]) o;
					if (o2.length != 4) {
						continue;
					}
					int ii1 = o2[0];
					int ii2 = o2[1];
					int ii3 = o2[2];
					int ii4 = o2[3];
					if (i1 == ii1 && i2 == ii2 && i3 == ii3 && i4 == ii4) {
						flag = false;
						break;
					}
				}
				if (flag == true)
					return true;
				else
					return false;
			}
		} else {
			// Access type 1 allows only listed addresses, so a missing or unreadable list denies
			// every remote client that is not local.
			ObjectList v = getIPList();
			if (v == null) {
				return false;
			}
			flag = false;
			for (int i = 0, len = v.size(); i < len; ++i) {
				Object o = v.get(i);
				if (o == null) {
					continue;
				}
				if ((o instanceof int[]) == false) {
					continue;
				}
				int[] o2 = (int[]) o;
				if (o2.length != 4) {
					continue;
				}
				int ii1 = o2[0];
				int ii2 = o2[1];
				int ii3 = o2[2];
				int ii4 = o2[3];
				if (i1 == ii1 && i2 == ii2 && i3 == ii3 && i4 == ii4) {
					flag = true;
					break;
				}
			}
			if (flag == true)
				return true;
			else
				return false;
		}
	}

}
