/*
 * Answers the read ("get") requests of the admin console protocol. doGet takes the method name
 * from a MessageSendClass, sends it to one private handler, and returns a new MessageReceiveClass
 * that the handler has filled. Handlers read settings from properties files under the home path's
 * properties folder (server, dbserver, servlets and license) through the Load helpers, or query
 * helper classes. They report through succ (0 for success, 1 for failure, and 100 from the log
 * viewer when that log is off), CommMessage, and the arrays IA, BA, SA and S2A, whose slot
 * meanings differ per handler. The version fields are filled once when the class loads, and
 * getAuthorization is the one handler here that writes a file back.
 */
package admin;

import hs.com.license.CountManager;
import hs.com.license.Feature;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import util.vect.HalcVector;

/**
* 给出get参数,返回所有可供get使用的方法,返回值是MessageReceiveClass类实例mrc.
*/
public class GetMethodClass {

	/**
	* 版本号的字符串格式,取自iasp资源文件的ver.
	*/
	public static String version = "1.0";
	/**
	* 版本号的第二位数字,取自iasp资源文件的ver_minor.
	*/
	public static int versionMinor = 0;
	/**
	* 版本号的第三位数字,取自iasp资源文件的ver_patch.
	*/
	public static int versionPatch = 0;

	static {
		// The three reads run in order inside one try, so a failure at any key keeps the earlier
		// assignments and leaves later fields at their defaults. For example, if ver_minor is
		// missing or not a number, version holds the bundle value while versionMinor and
		// versionPatch stay 0.
		try {
			ResourceBundle resourceBundle = ResourceBundle.getBundle("iasp");
			version = resourceBundle.getString("ver");
			versionMinor = Integer.parseInt(resourceBundle.getString("ver_minor"));
			versionPatch = Integer.parseInt(resourceBundle.getString("ver_patch"));
		}catch(Exception e) {
			// Class initialisation continues after a missing bundle or bad number; the defaults
			// above are then what getVersion and getLicense report.
			e.printStackTrace();
		}//try

	}//static


	/**
	* 测试值,随getversion一起返回给客户端.
	*/
	public static String testValue = "example vendor test value 1.1.1.1";

	/**
	 * Builds a Properties used as a set of driver class names: each name is a key with an empty
	 * value, so a name listed twice appears once.
	 */
	public static Properties LoadDatabaseDriversProperties() throws IOException {

		// 取得属性文件名称.
		String homeName = ResourceMessage.getHomePath();
		String pathName = homeName+File.separator+"properties"+File.separator+"server.properties";

		Hashtable p_hash = CommonMethodClass.LoadProperties(pathName);

		Properties p = new Properties();

		// DatabaseDriver does not start with "driver", so the loop below would miss it; it is
		// added on its own here.
		if (p_hash.get("DatabaseDriver") != null)
			p.put(p_hash.get("DatabaseDriver"),"");
		// the drivers list, saved as Driver0..DriverN by CacheMethodClass.SetAllDatabaseDrivers
		for (Enumeration e = p_hash.keys(); e.hasMoreElements();) {
			String key = (String)e.nextElement();
			// The match ignores case, so keys such as Driver0 or driver7 both qualify. Their
			// values, not the keys, become the returned names.
			if (key.toLowerCase().startsWith("driver")) p.put(p_hash.get(key),"");
		}

		return p;

	}//

	/**
	 * Each Load/Save pair builds the same home/properties/<name> path, so a handler can load a
	 * file, change it and save it back to where it came from.
	 */
	public static Properties LoadDatabaseProperties() throws IOException {

		// 取得属性文件名称.
		String homeName = ResourceMessage.getHomePath();
		String pathName = homeName+File.separator+"properties"+File.separator+"dbserver.properties";

		return CommonMethodClass.LoadProperties(pathName);

	}//

	public static Properties LoadServerProperties() throws IOException {

		// 取得属性文件名称.
		String homeName = ResourceMessage.getHomePath();
		String pathName = homeName+File.separator+"properties"+File.separator+"server.properties";

		return CommonMethodClass.LoadProperties(pathName);

	}//

	public static Properties LoadServletProperties() throws IOException {

		// 取得属性文件名称.
		String homeName = ResourceMessage.getHomePath();
		String pathName = homeName+File.separator+"properties"+File.separator+"servlets.properties";

		return CommonMethodClass.LoadProperties(pathName);

	}//

	public static void SaveDatabaseProperties(Properties p) throws IOException {

		// 取得属性文件名称.
		String homeName = ResourceMessage.getHomePath();
		String pathName = homeName+File.separator+"properties"+File.separator+"dbserver.properties";

		CommonMethodClass.SaveProperties(pathName, p);

	}//

	public static void SaveServerProperties(Properties p) throws IOException {

		// 取得属性文件名称.
		String homeName = ResourceMessage.getHomePath();
		String pathName = homeName+File.separator+"properties"+File.separator+"server.properties";

		CommonMethodClass.SaveProperties(pathName, p);

	}//

	public static void SaveServletProperties(Properties p) throws IOException {

		// 取得属性文件名称.
		String homeName = ResourceMessage.getHomePath();
		String pathName = homeName+File.separator+"properties"+File.separator+"servlets.properties";

		CommonMethodClass.SaveProperties(pathName, p);

	}//


	//
	// 下面是各get操作的实现:
	//

	// 取得已选定服务器时,某结点有关信息.
	private static void getCurrentSelectedNodeLessInfo(HttpServletRequest req, HttpServletResponse res,
	MessageSendClass msc, MessageReceiveClass mrc) throws ServletException, IOException {


		// The node is given by IA[0] and the key by msc.key. The helper writes its result straight
		// into mrc, so this wrapper sets no succ itself.
		ApplicationUtil.CurrentSelectedNodeLessInformation(msc.IA[0], msc.key, mrc);


	}//


	// 高级面板, 返回myInformation, allSubinformation, fileInformation.
	private static void getInitValue(HttpServletRequest req, HttpServletResponse res,
	MessageSendClass msc, MessageReceiveClass mrc) throws ServletException, IOException {


		// mrc.info is replaced with a new holder first, so the cast on the next line always sees a
		// NodeAndSubNode_Info.
		mrc.info = new NodeAndSubNode_Info();

		NodeAndSubNode_Info info = (NodeAndSubNode_Info)mrc.info;
		info.my = ApplicationUtil.ReturnConsoleRootInfo(false);
		info.sub = ApplicationUtil.ReturnAllApplicationUnderConsoleRoot();

		// The advanced panel gets no file information from this request, so file is cleared
		// explicitly.
		info.file = null;

		mrc.succ = 0;


	}//


	// 取得已选定服务器时,某结点的有关信息,由IA[0]给出.
	private static void getNodeMoreInformation(HttpServletRequest req, HttpServletResponse res,
	MessageSendClass msc, MessageReceiveClass mrc) throws ServletException, IOException {



		// Same pattern as the other app_ wrappers: IA[0] selects the node, and the helper fills
		// mrc, including its status.
		ApplicationUtil.GetOneNodeMoreInformation(msc.IA[0], msc.key, mrc);



	}//


	// 取得已选定服务器时,某结点有关信息.
	private static void refreshNodeLessInformation(HttpServletRequest req, HttpServletResponse res,
	MessageSendClass msc, MessageReceiveClass mrc) throws ServletException, IOException {


		ApplicationUtil.RefreshOneNodeLessInformation(msc.IA[0], msc.key, mrc);


	}//


	/**
	* get操作.给出操作名字符串,及所需参数,返回一个MessageReceiveClass的实例.
	*/
	public static MessageReceiveClass doGet(MessageSendClass msc, HttpServletRequest req, HttpServletResponse res, ManagerServlet servlet) throws ServletException, IOException {


		// A new reply object is made for each call. If methodName is null or matches no branch, it
		// is returned without any handler touching it.
		MessageReceiveClass mrc = new MessageReceiveClass();

		if (msc.methodName != null) {

			String methodName = new String(msc.methodName);

			// Names are compared exactly and with case, so a client must send the literal strings
			// below; for example, "getloadbala" selects getLoadBalance.
			if (methodName.equals("getversion"))
				getVersion(req, res, msc, mrc);
			else if (methodName.equals("getauthorization"))
				getAuthorization(req, res, msc, mrc);
			else if (methodName.equals("getmanagerport"))
				getManagerPort(req, res, msc, mrc);
			else if (methodName.equals("getproxyport"))
				getProxyPort(req, res, msc, mrc);
			else if (methodName.equals("getsession"))
				getSession(req, res, msc, mrc);
			else if (methodName.equals("getpoolset"))
				getPoolSet(req, res, msc, mrc);
			else if (methodName.equals("gethandler"))
				getHandler(req, res, msc, mrc);
			else if (methodName.equals("getviewaccesslog"))
				getViewAccessLog(req, res, msc, mrc);
			else if (methodName.equals("getstartstopstate"))
				getStartStopState(req, res, msc, mrc);
			else if (methodName.equals("getallservletsnameandclass"))
				getAllServletsNameAndClass(req, res, msc, mrc);
			else if (methodName.equals("getoneservletproperty"))
				getOneServletProperty(req, res, msc, mrc);
			else if (methodName.equals("getusernameandpassword"))
				getUsernameAndPassword(req, res, msc, mrc);
			else if (methodName.equals("getiplist"))
				getIpList(req, res, msc, mrc);
			else if (methodName.equals("app_getinitvalue"))
				getInitValue(req, res, msc, mrc);
			else if (methodName.equals("app_currentselectednodelessinformation"))
				getCurrentSelectedNodeLessInfo(req, res, msc, mrc);
			else if (methodName.equals("app_refreshnodelessinformation"))
				refreshNodeLessInformation(req, res, msc, mrc);
			else if (methodName.equals("app_getnodemoreinformation"))
				getNodeMoreInformation(req, res, msc, mrc);
			else if (methodName.equals("getnewlogoptions"))
				getNewLogOptions(req, res, msc, mrc);
			else if (methodName.equals("getclasspath"))
				getClassPath(req, res, msc, mrc);
			else if (methodName.equals("getheapsize"))
				getHeapSize(req, res, msc, mrc);
			else if (methodName.equals("getdatabasepool"))
				getDatabasePool(req, res, msc, mrc);
			else if (methodName.equals("getlicense"))
				getLicense(req, res, msc, mrc);
			else if (methodName.equals("getlicensefile"))
				getLicenseFile(req, res, msc, mrc);
			else if (methodName.equals("getdataconnector"))
				getDataConnector(req, res, msc, mrc);
			else if (methodName.equals("getloadbala"))
				getLoadBalance(req, res, msc, mrc);
			else if (methodName.equals("getdatabasedrivers"))
				getDatabaseDrivers(req, res, msc, mrc);
			else if (methodName.equals("getcompileengineset"))
				getCompileEngineSet(req, res, msc, mrc);

		}//if

		return mrc;

	}//


	// 返回系统中所有servlet的名字及其实现类.
	private static void getAllServletsNameAndClass(HttpServletRequest req, HttpServletResponse res,
	MessageSendClass msc, MessageReceiveClass mrc) throws ServletException, IOException {


		Properties p = null;

		try {

			// Without the servlets file there is nothing to list, so a read failure ends the
			// request with succ 1 and the message text for code 10 plus the IO error.
			p = LoadServletProperties();

		}catch (IOException ioe) {

			mrc.succ = 1;
			mrc.CommMessage = ResourceMessage.getResourceMessage(10) + ioe.getMessage();

			return;

		}//if


		String[] allServletName = OperationMethodClass.getAllServletName(p);
		int length = allServletName.length;


		// IA[0] carries the row count so the client can size its table before it reads S2A.
		long IA_tmp[] = new long[1];
		IA_tmp[0] = length;

		String S2A_tmp[][] = new String[length][2];

		for (int i = 0; i < length; i++) {
			// Looks up the servlet.<name>.code key, so a servlet named foo gives servlet.foo.code.
			// The class column is null when that key is absent.
			String servletImplClass = p.getProperty("servlet."+allServletName[i]+".code");
			S2A_tmp[i][0] = allServletName[i];
			S2A_tmp[i][1] = servletImplClass;
		}//for


		mrc.IA = IA_tmp;
		mrc.S2A = S2A_tmp;
		mrc.succ = 0;


	}//


	private static void getAuthorization(HttpServletRequest req, HttpServletResponse res,
	MessageSendClass msc, MessageReceiveClass mrc) throws ServletException, IOException {

		String remoteAddr = req.getRemoteAddr();
		// Request layout: SA[0] is the password and SA[1] the user name. The client address is
		// passed too, so testAuth can decide by where the request comes from.
		String passwordValue = msc.SA[0];
		String userNameValue = msc.SA[1];

		mrc.succ = OperationMethodClass.testAuth(remoteAddr, passwordValue, userNameValue);

		mrc.BA = new boolean[1];

		// BA[0] starts true and is only reconsulted when authentication succeeds.
		mrc.BA[0] = true;

		if (mrc.succ == 0) {

			Properties p = null;
			boolean readFailed = false;
			try {
				// readFailed tells a missing or unreadable file apart from one that was read but
				// lacks first.login.
				p = LoadServerProperties();
			}catch (IOException e) {
				p = null;
				readFailed = true;
			}//try
			if (p == null) p = new Properties();

			// Reports first.login, passing true as the default, so the first successful login can
			// be flagged to the client.
			mrc.BA[0] = CommonMethodClass.getNeedBooleanValue(p, "first.login", true);

			// The flag is flipped to false after it has been reported once, so later logins see
			// false. If the read failed, p is a new empty Properties, and saving it would put a
			// file holding only this key over server.properties, so the write is skipped.
			if (mrc.BA[0] == true && !readFailed) {
				p.put("first.login", "false"); // write false to server properties.
				try {
					// A failed save is ignored; the client still gets BA[0] true and may be told
					// again next time.
					SaveServerProperties(p);
				}catch(IOException e) {}
			}//if


		}//if


	}//


	// 取得服务的CLASSPATH值.
	private static void getClassPath(HttpServletRequest req, HttpServletResponse res,
	MessageSendClass msc, MessageReceiveClass mrc) throws ServletException, IOException {


		int osType;
		String osName = System.getProperty("os.name");
		// Any os.name starting with "Win" in any case gives 0, for example "Windows 10"; names
		// such as "Linux", or ones shorter than three characters, give 1.
		if (osName.length() >= 3 && osName.substring(0, 3).equalsIgnoreCase("Win"))
			osType = 0;
		else
			osType = 1;

		// 得到安装目录
		String homeName = ResourceMessage.getHomePath();



		String CommMessage = "";
		{
			String str = null;
			boolean statusOK = true;

			try {
				// The class path text, or the exception message on failure, both travel in
				// CommMessage; the status decides which one it is.
				str = OperationMethodClass.getServiceClassPath(osType, homeName);
			}catch (Exception e) {
				statusOK = false;
				str = e.getMessage();
			}//try

			if (str != null) CommMessage = str;


			if (statusOK) {
				mrc.succ = 0;
			} else {
				mrc.succ = 1;
			}//if

			mrc.CommMessage = CommMessage;
			if (mrc.CommMessage == null)
				mrc.CommMessage = "";
			mrc.IA = new long[1];
			// IA[0] echoes the OS type so the client can read the class path with the right
			// separators.
			mrc.IA[0] = osType;
		}
	}//


	// 取得系统所有数据库驱动名字.返回时该名字放在SA中.
	// 取得ASP引擎的编译设置: IA[0] 模式, IA[1] 更新, IA[2] 设置, SA[0] 输出目录.
	private static void getCompileEngineSet(HttpServletRequest req, HttpServletResponse res,
	MessageSendClass msc, MessageReceiveClass mrc) throws ServletException, IOException {

		// The engine is only set up when the rules map *.asp to something; otherwise the reply is
		// succ 1 with the text for message 57.
		String asp = CacheMethodClass.getRulesProperties().getProperty("*.asp");
		if (asp == null) {
			mrc.succ = 1;
			mrc.CommMessage = ResourceMessage.getResourceMessage(57);
			return;
		}//if

		Properties p = null;
		try {
			p = LoadServerProperties();
		}catch (IOException e) {
			// A read failure leaves p null, and the path lookup below guards for that with its own
			// test.
			p = null;
		}//try

		mrc.IA = new long[3];
		mrc.SA = new String[1];
		// Mode is 1 only when *.asp maps to IspServlet after trimming, for example " IspServlet "
		// gives 1; any other handler gives 0.
		mrc.IA[0] = asp.trim().equals("IspServlet") ? 1 : 0;
		try {
			// Any exception here is dropped, so IA[1] and IA[2] stay at 0 and the reply still
			// succeeds.
			mrc.IA[1] = CommonMethodClass.getNeedLongValue(p, "asp.engine.precompiler.update", 0, true, 1, true, 0, true);
			mrc.IA[2] = CommonMethodClass.getNeedLongValue(p, "asp.engine.precompiler.settings", 0, true, 1, true, 0, true);
		}catch (Exception e) {}//try
		String pathName = (p == null) ? null : p.getProperty("asp.engine.precompiler.pathname");
		// A missing or blank path falls back to <home>/servlets, for example /opt/app/servlets
		// when the home path is /opt/app.
		if (pathName == null || pathName.trim().equals(""))
			pathName = ResourceMessage.getHomePath() + File.separator + "servlets";
		mrc.SA[0] = pathName.trim();
		mrc.succ = 0;

	}//


	private static void getDatabaseDrivers(HttpServletRequest req, HttpServletResponse res,
	MessageSendClass msc, MessageReceiveClass mrc) throws ServletException, IOException {


		// The driver names come from the cache class as a plain string array in SA.
		mrc.SA = CacheMethodClass.GetAllDatabaseDrivers();


	}//


	private static void getDatabasePool(HttpServletRequest req, HttpServletResponse res,
	MessageSendClass msc, MessageReceiveClass mrc) throws ServletException, IOException {


		Properties p = null;

		try {
			p = LoadDatabaseProperties();
		}catch (IOException e) {
			p = null;
		}//try

		boolean BA_tmp = false;
		long IA_tmp[] = new long[2];
		// Presets used when the values cannot be read: a pool size of 1000 and a delay of
		// 2*60*1000 = 120000.
		IA_tmp[0] = 1000;
		IA_tmp[1] = 2*60*1000;
		// The three reads share one try, so an exception keeps the values read before it and the
		// presets for the rest, and succ is still 0.
		try {
			BA_tmp = CommonMethodClass.getNeedBooleanValue(p, "IsPooling", false);
			IA_tmp[0] = CommonMethodClass.getNeedLongValue(p, "PoolingSize", 1000, true, 1152921504606846975L, true ,1, true);
			IA_tmp[1] = CommonMethodClass.getNeedLongValue(p, "DelayTime", 2*60*1000, true, 1152921504606846975L, true, 1, true);
		}catch (Exception e) {}//try

		mrc.succ = 0;
		mrc.BA = new boolean[1];
		mrc.IA = IA_tmp;
		mrc.BA[0] = BA_tmp;


	}//


	private static void getDataConnector(HttpServletRequest req, HttpServletResponse res,
	MessageSendClass msc, MessageReceiveClass mrc) throws ServletException, IOException {


		Properties p = null;

		try {
			p = LoadDatabaseProperties();
		}catch (IOException e) {
			p = null;
		}//try

		// Fixed slot order that the client relies on: Informix, MS Access, Oracle, MySQL, SQL
		// Server, Sybase and Cloudscape in BA[0] to BA[6], each defaulting to false.
		boolean BA_tmp[] = new boolean[7];

		BA_tmp[0] = CommonMethodClass.getNeedBooleanValue(p, "InformixConnector", false);
		BA_tmp[1] = CommonMethodClass.getNeedBooleanValue(p, "MSAccessConnector", false);
		BA_tmp[2] = CommonMethodClass.getNeedBooleanValue(p, "OracleConnector", false);
		BA_tmp[3] = CommonMethodClass.getNeedBooleanValue(p, "MySqlConnector", false);
		BA_tmp[4] = CommonMethodClass.getNeedBooleanValue(p, "SQLServerConnector", false);
		BA_tmp[5] = CommonMethodClass.getNeedBooleanValue(p, "SybaseConnector", false);
		BA_tmp[6] = CommonMethodClass.getNeedBooleanValue(p, "CloudscapeConnector", false);

		mrc.succ = 0;
		mrc.BA = BA_tmp;


	}//


	// handlers
	private static void getHandler(HttpServletRequest req, HttpServletResponse res,
	MessageSendClass msc, MessageReceiveClass mrc) throws ServletException, IOException {


		boolean forWebServer;
		// Request layout: IA[0] == 1 selects the second handler set; any other value, 0 included,
		// selects the web server settings.
		long whichArc = msc.IA[0];
		if (whichArc == 1) forWebServer = false;
		else forWebServer = true;


		Properties p = null;

		try {
			p = LoadServerProperties();
		}catch (IOException e) {
			p = null;
		}//try

		// Reply layout: IA[1] max threads, IA[2] backlog, IA[3] min spare threads, IA[4] buffer
		// size. IA[0] is never written, so it keeps the array default 0.
		long IA_tmp[] = new long[5];
		mrc.IA = IA_tmp;
		try {

			long maxThreads;
			long minSpareThreads;
			long backlog;
			long buffersize;
			if (forWebServer) {
				maxThreads = CommonMethodClass.getNeedLongValue(p, "server.max.handlers", 100, true, 0, false, 0, true);
				backlog = CommonMethodClass.getNeedLongValue(p, "server.backlog", 50, true, 0, false, 0, true);
				// The web server branch reads only two keys; min spare threads and buffer size are
				// fixed at 10 and 4.
				minSpareThreads = 10;
				buffersize = 4;
			}else {
				maxThreads = CommonMethodClass.getNeedLongValue(p, "maxhandlers", 100, true, 0, false, 0, true);
				minSpareThreads = CommonMethodClass.getNeedLongValue(p, "minhandlers", 250, true, 0, false, 0, true);
				backlog = CommonMethodClass.getNeedLongValue(p, "backlog", 10, true, 0, false, 0, true);
				buffersize = CommonMethodClass.getNeedLongValue(p, "buffersize", 8192, true, Integer.MAX_VALUE, true, 512, true);

				// prevent error values.
				if (backlog > maxThreads) {
					maxThreads = 100;
					backlog = 10;
				}//if

			}//if


			IA_tmp[1] = maxThreads;
			IA_tmp[2] = backlog;
			IA_tmp[3] = minSpareThreads;
			IA_tmp[4] = buffersize;

			mrc.succ = 0;

		}catch (Exception e) {
			// Any exception from the reads turns into succ 1, with the exception message or "" in
			// CommMessage.
			mrc.succ = 1;
			mrc.CommMessage = (e.getMessage() == null) ? "" : e.getMessage();
		}//try


	}//


	private static void getHeapSize(HttpServletRequest req, HttpServletResponse res,
	MessageSendClass msc, MessageReceiveClass mrc) throws ServletException, IOException {


		int osType;
		String osName = System.getProperty("os.name");
		if (osName.length() >= 3 && osName.substring(0, 3).equalsIgnoreCase("Win"))
			osType = 0;
		else
			osType = 1;

		// 得到安装目录.
		String homeName = ResourceMessage.getHomePath();

		String[] heapSize;
		try {
			// The helper's array is read at indices 0 to 2, so it must hold at least three
			// entries.
			heapSize = OperationMethodClass.getHeapSize(osType, homeName);
		}catch(Exception e) {
			mrc.succ = 1;
			mrc.CommMessage = e.getMessage();
			if (mrc.CommMessage == null)
				mrc.CommMessage = "";
			return;
		}//try


		long IA_tmp[] = new long[2];
		// A mode other than "0", "1" or "2" is reported as 3, for example "5" or "".
		if (heapSize[0].equals("0"))
			IA_tmp[0] = 0;
		else if (heapSize[0].equals("1"))
			IA_tmp[0] = 1;
		else if (heapSize[0].equals("2"))
			IA_tmp[0] = 2;
		else
			IA_tmp[0] = 3;
		IA_tmp[1] = osType;

		// return value.
		mrc.succ = 0;
		mrc.IA = IA_tmp;
		mrc.SA = new String[2];
		// SA[0] and SA[1] pass the two size strings through unchanged; IA[1] carries the OS type
		// worked out above.
		mrc.SA[0] = heapSize[1];
		mrc.SA[1] = heapSize[2];


	}//


	// 取得IP列表,以"a.b.c.d;"的形式连接成一个字符串.
	private static void getIpList(HttpServletRequest req, HttpServletResponse res,
	MessageSendClass msc, MessageReceiveClass mrc) throws ServletException, IOException {


		HalcVector vect;

		vect = OperationMethodClass.getIPList();

		long IA_tmp[] = new long[2];
		String SA_tmp[] = new String[1];

		// Null and empty lists are treated alike: IA[0] becomes 0 and no addresses are sent.
		boolean validVector = (vect != null && vect.size() != 0);

		if (validVector) {

			IA_tmp[0] = 1;

			int size = vect.size();
			// A dotted address has at most 15 characters, plus ";" makes 16 per entry, with some
			// slack for the tail, so the buffer seldom needs to grow.
			int size_tmp = size * 16 + 25;
			StringBuffer sbuf = new StringBuffer(size_tmp);
			for (int i=0; i<size; i++) {
				int[] ints = (int[])vect.elementAt(i);
				sbuf.append(String.valueOf(ints[0]));
				sbuf.append(".");
				sbuf.append(String.valueOf(ints[1]));
				sbuf.append(".");
				sbuf.append(String.valueOf(ints[2]));
				sbuf.append(".");
				sbuf.append(String.valueOf(ints[3]));
				sbuf.append(";");
			}//for

			// add postfix of string.
			sbuf.append("\n");

			SA_tmp[0] = sbuf.toString();

			mrc.succ = 0;

		}else {  // invalid vector.

			IA_tmp[0] = 0;
			// The placeholder "a" is sent so SA[0] is never null; IA[0] == 0 tells the client to
			// ignore it.
			SA_tmp[0] = "a";

			mrc.succ = 0;

		}//if



		// IA[1] carries the access type in both cases, after either branch has run.
		IA_tmp[1] = OperationMethodClass.getAccessType();


		mrc.IA = IA_tmp;
		mrc.SA = SA_tmp;


	}//

	private static void getLicense(HttpServletRequest req, HttpServletResponse res,
	MessageSendClass msc, MessageReceiveClass mrc) throws ServletException, IOException {


		long IA_tmp[];
		boolean BA_tmp[];
		String SA_tmp[];

		mrc.succ = 0;

		// Defaults used if the check fails: IA {1,1}, BA[0] false and no component list.
		IA_tmp = new long[2];
		BA_tmp = new boolean[1];
		IA_tmp[0] = 1;
		IA_tmp[1] = 1;
		BA_tmp[0] = false;
		SA_tmp = null;

		try {

			CountManager cm = Feature.check();
			long count = 1, userCount = 1;

			userCount = cm.getCount();
			Feature.fillComs();
			String[] coms = Feature.getLicensedComponents();

			// IA[0] is -1 when the count is negative and 1 otherwise; the count itself is not
			// sent.
			if(userCount<0)  {
				IA_tmp[0]=-1;
			}else {
				IA_tmp[0]=1;
			}//if

			SA_tmp=coms;
			int version_patch = GetMethodClass.versionPatch;

			BA_tmp[0] = true;
			// IA[1] reports versionPatch from the iasp bundle, which stays 0 if that bundle failed
			// to load.
			IA_tmp[1] = version_patch;

		}catch (java.lang.Throwable th) {
			IA_tmp[0] = 1;
			IA_tmp[1] = 1;
			BA_tmp[0] = false;
			SA_tmp = null;
		}/*try*/

		mrc.IA = IA_tmp;
		mrc.BA = BA_tmp;
		mrc.SA = SA_tmp;


	}//

	private static void getLicenseFile(HttpServletRequest req, HttpServletResponse res,
	MessageSendClass msc, MessageReceiveClass mrc) throws ServletException, IOException {


		String homeName = ResourceMessage.getHomePath();
		String pathName = homeName+File.separator+"properties"+File.separator+"license";

		HalcVector vect;
		try {
			vect = OperationMethodClass.getFileContent(new File(pathName));
		}catch (Exception e) {
			// On a read failure a new vector takes the place of the file contents, so the copy
			// loop below still runs and the reply is still succ 0.
			vect = new HalcVector(1);
		}//try

		int size = vect.size();
		String[] SA_tmp = new String[size];
		for (int i=0; i<size; i++) {
			// Each element must be a String, one per entry of the license file, in the order the
			// helper returns them.
			SA_tmp[i] = (String)vect.elementAt(i);
		}//for


		mrc.succ = 0;
		mrc.SA = SA_tmp;


	}//


	private static void getLoadBalance(HttpServletRequest req, HttpServletResponse res,
	MessageSendClass msc, MessageReceiveClass mrc) throws ServletException, IOException {


		String homeName = ResourceMessage.getHomePath();
		// pathName is not used to read the file; it is sent back as CommMessage when a server
		// entry is malformed, so the client can name the file.
		String pathName = homeName+File.separator+"properties"+File.separator+"server.properties";

		Properties p = null;

		try {
			p = LoadServerProperties();
		}catch (IOException e) {
			p = null;
		}//try


		// SA is set before the null test below, so it is filled even when server.properties could
		// not be read.
		mrc.SA = CacheMethodClass.GetDatabaseInfomation(p, true).filename;

		// An unreadable file is answered as "no secondary servers": BA[0] false, IA {0, 100} and
		// succ 0.
		if (p == null) {

			mrc.BA = new boolean[1];
			mrc.IA = new long[2];
			mrc.BA[0] = false;
			mrc.IA[0] = 0;
			mrc.IA[1] = 100;
			mrc.succ = 0;

			return;

		}//if


		boolean clusterEnable = false;
		{
			// 测试是否允许ClusterEnable.
			String ret = p.getProperty("ClusterEnable");
			if (ret != null && ret.trim().equals("true")) clusterEnable = true;
		}

		long mainServerPercent = 100;

		// p.size() is only a starting capacity for the name list, and is kept at least 1.
		int serverCount = p.size();
		if (serverCount < 1) serverCount = 1;
		HalcVector vect = new HalcVector(serverCount);
		Enumeration e = p.propertyNames();
		while (e.hasMoreElements()) {
			String name = (String)e.nextElement();
			// Any key containing "SecondaryServer" counts, for example SecondaryServer1.
			// Properties gives its keys in hash order, so server order in the reply need not
			// follow the file.
			if (name != null && name.indexOf("SecondaryServer") >= 0) {
				vect.addElement(name);
			}//if
		}/*while*/
		serverCount = vect.size();


		if (serverCount == 0) {
			mrc.succ = 0;
			mrc.BA = new boolean[1];
			mrc.IA = new long[2];
			mrc.BA[0] = clusterEnable;
			mrc.IA[0] = 0;
			mrc.IA[1] = 100;
			return;
		}//if


		mrc.BA = new boolean[1];
		mrc.BA[0] = clusterEnable;
		// Reply layout: IA[0] server count, IA[1] main server percent (100), then six slots per
		// server: four address parts, the percent and the weight. With two servers that is 2 + 6*2
		// = 14 slots.
		mrc.IA = new long[2 + 6 * serverCount];
		mrc.IA[0] = serverCount;
		mrc.IA[1] = mainServerPercent;

		String ip1_tmp=null;
		String ip2_tmp=null;
		String ip3_tmp=null;
		String ip4_tmp=null;
		long requestPercent = mainServerPercent; //用于累计各服务器的百分比.

				for(int i = 0; i < serverCount; i++) {
			String ret = p.getProperty((String)vect.elementAt(i));
				// Every check in this loop fails the same way: succ 1, the file path in
				// CommMessage, and an early return that leaves IA partly filled.
				if (ret == null) {
					mrc.succ = 1;
					mrc.CommMessage = pathName;
					return;
				}//if

				/* 获得每一行数值. */


				String text = ret.trim();
				StringTokenizer tokens = new StringTokenizer(text, ":\t\n\r ");
				String ipx_tmp = null;
				String percent_tmp = null;
				int tokenCount = 0;
				while (tokens.hasMoreTokens()) {
					tokenCount++;
					if (tokenCount == 1)
						ipx_tmp = tokens.nextToken();
					else if (tokenCount == 2)
						percent_tmp = tokens.nextToken();
					else
						break;
				}/*while*/

				long requestWeight = 100;
				if (percent_tmp == null) {
					mrc.succ = 1;
					mrc.CommMessage = pathName;
					return;
				}//if

				long percent;
				try {
					percent = Long.parseLong(percent_tmp);
				}catch(Throwable th) {
					mrc.succ = 1;
					mrc.CommMessage = pathName;
					return;
				}
				// The percent must parse as a long and be at least 1, so "0", "-5" or "abc" all
				// reject the entry.
				if (percent < 1) {
					mrc.succ = 1;
					mrc.CommMessage = pathName;
					return;
				}//if


				/* 得到IP各数值. */
				/* 得到IP地址. */
				if (ipx_tmp == null) {
						mrc.succ = 1;
						mrc.CommMessage = pathName;
						return;
				}//if


				text = ipx_tmp;
				tokens = new StringTokenizer(text, ".");
				tokenCount = 0;
				ip1_tmp = null;
				ip2_tmp = null;
				ip3_tmp = null;
				ip4_tmp = null;
				// Exactly four dot-separated parts are needed, so "10.0.0" or "10.0.0.1.5" is
				// rejected before any part is parsed.
				if (tokens.countTokens() != 4) {
						mrc.succ = 1;
						mrc.CommMessage = pathName;
						return;
				}//if
				while (tokens.hasMoreTokens()) {
					tokenCount++;
					if (tokenCount == 1)
						ip1_tmp = tokens.nextToken();
					else if (tokenCount == 2)
						ip2_tmp = tokens.nextToken();
					else if (tokenCount == 3)
						ip3_tmp = tokens.nextToken();
					else if (tokenCount == 4)
						ip4_tmp = tokens.nextToken();
				}/*while*/





				long ip[] = new long[4];
				if (ip1_tmp == null) {
						mrc.succ = 1;
						mrc.CommMessage = pathName;
						return;
				}//if
				try {
					ip[0] = Long.parseLong(ip1_tmp);
				}catch (Throwable th) {
						mrc.succ = 1;
						mrc.CommMessage = pathName;
						return;
				}

				// Each part must parse and lie in 0 to 255; "256" or "x" in any position rejects
				// the entry.
				if (ip[0] < 0 || ip[0] > 255) {
					mrc.succ = 1;
					mrc.CommMessage = pathName;
					return;
				}//if

				if (ip2_tmp == null) {
						mrc.succ = 1;
						mrc.CommMessage = pathName;
						return;
				}//if
				try {
					ip[1] = Long.parseLong(ip2_tmp);
				}catch (Throwable th) {
						mrc.succ = 1;
						mrc.CommMessage = pathName;
						return;
				}

				if (ip[1] < 0 || ip[1] > 255) {
					mrc.succ = 1;
					mrc.CommMessage = pathName;
					return;
				}//if

				if (ip3_tmp == null) {
					mrc.succ = 1;
					mrc.CommMessage = pathName;
					return;
				}//if
				try {
					ip[2] = Long.parseLong(ip3_tmp);
				}catch (Throwable th) {
					mrc.succ = 1;
					mrc.CommMessage = pathName;
					return;
				}

				if (ip[2] < 0 || ip[2] > 255) {
					mrc.succ = 1;
					mrc.CommMessage = pathName;
					return;
				}//if

				if (ip4_tmp == null) {
					mrc.succ = 1;
					mrc.CommMessage = pathName;
					return;
				}//if
				try {
					ip[3] = Long.parseLong(ip4_tmp);
				}catch (Throwable th) {
					mrc.succ = 1;
					mrc.CommMessage = pathName;
					return;
				}

				if (ip[3] < 0 || ip[3] > 255) {
					mrc.succ = 1;
					mrc.CommMessage = pathName;
					return;
				}//if

				if (ip[0] == 0 && ip[1] == 0 && ip[2] == 0 && ip[3] == 0) {
					mrc.succ = 1;
					mrc.CommMessage = pathName;
					return;
				}//if

				mrc.IA[0 + i*6 + 2] = ip[0];
				mrc.IA[1 + i*6 + 2] = ip[1];
				mrc.IA[2 + i*6 + 2] = ip[2];
				mrc.IA[3 + i*6 + 2] = ip[3];
				mrc.IA[4 + i*6 + 2] = percent;
				mrc.IA[5 + i*6 + 2] = requestWeight;
				requestPercent += requestWeight;

			}/*for*/


			mrc.succ = 0;

		}


	// 取得管理端口.
	private static void getManagerPort(HttpServletRequest req, HttpServletResponse res,
	MessageSendClass msc, MessageReceiveClass mrc) throws ServletException, IOException {


		// The port int is widened into IA[0]; succ is not set here.
		int port = OperationMethodClass.GetAdminPort();
		long IA_tmp[] = new long[1];
		IA_tmp[0] = port;


		mrc.IA = IA_tmp;


	}//


	// 取得各日志的设置.
	private static void getNewLogOptions(HttpServletRequest req, HttpServletResponse res,
	MessageSendClass msc, MessageReceiveClass mrc) throws ServletException, IOException {


		Properties p = null;

		try {

			p = LoadServerProperties();

		}catch (IOException ioe) {
			p = null;
		}//try


		// p may be null after a read failure and is passed on as is, so each LogMethodClass getter
		// supplies its own value.
		String accessLogFile = LogMethodClass.getAccessFileName(p);
		String errorLogFile = LogMethodClass.getErrorFileName(p);
		String scriptLogFile = LogMethodClass.getScriptFileName(p);

		boolean enableAccess = LogMethodClass.getAccessEnableLog(p);
		boolean enableError = LogMethodClass.getErrorEnableLog(p);
		boolean enableScript = LogMethodClass.getScriptEnableLog(p);

		long accessLogTo = LogMethodClass.getAccessLogTo(p);
		long errorLogTo = LogMethodClass.getErrorLogTo(p);
		long scriptLogTo = LogMethodClass.getScriptLogTo(p);

		long accessCyclicSize = LogMethodClass.getAccessFileSize(p);
		long errorCyclicSize = LogMethodClass.getErrorFileSize(p);
		long scriptCyclicSize = LogMethodClass.getScriptFileSize(p);

		// A cycle size of 0 means cycling is off, so the enable flags are derived: size 0 gives 0,
		// any other size, such as 1024, gives 1.
		long accessCyclicEnable = (accessCyclicSize == 0 ? 0 : 1);
		long errorCyclicEnable = (errorCyclicSize == 0 ? 0 : 1);
		long scriptCyclicEnable = (scriptCyclicSize == 0 ? 0 : 1);


		mrc.SA = new String[3];
		mrc.SA[0] = accessLogFile;
		mrc.SA[1] = errorLogFile;
		mrc.SA[2] = scriptLogFile;
		mrc.BA = new boolean[3];
		mrc.BA[0] = enableAccess;
		mrc.BA[1] = enableError;
		mrc.BA[2] = enableScript;
		// IA layout: [0..2] log targets, [3..5] cycle flags, [6..8] cycle sizes, each in access,
		// error, script order, the same order as SA and BA.
		mrc.IA = new long[9];
		mrc.IA[0] = accessLogTo;
		mrc.IA[1] = errorLogTo;
		mrc.IA[2] = scriptLogTo;
		mrc.IA[3] = accessCyclicEnable;
		mrc.IA[4] = errorCyclicEnable;
		mrc.IA[5] = scriptCyclicEnable;
		mrc.IA[6] = accessCyclicSize;
		mrc.IA[7] = errorCyclicSize;
		mrc.IA[8] = scriptCyclicSize;


		mrc.succ = 0;


	}//


	private static void getOneServletProperty(HttpServletRequest req, HttpServletResponse res,
	MessageSendClass msc, MessageReceiveClass mrc) throws ServletException, IOException {


		Properties p = null;

		try {

			p = LoadServletProperties();

		}catch (IOException ioe) {

			mrc.succ = 1;
			mrc.CommMessage = ResourceMessage.getResourceMessage(10) + ioe.getMessage();

			return;

		}//if

		// Request layout: SA[0] is the servlet name, which builds the servlet.<name>.* keys.
		String servletName = msc.SA[0];

		String servletImplClass = p.getProperty("servlet."+servletName+".code");
		// A servlet without a .code entry counts as unknown: succ 1, with its name followed by the
		// text for message 15.
		if (servletImplClass == null) {
			mrc.succ = 1;
			mrc.CommMessage = servletName + ResourceMessage.getResourceMessage(15);
			return;
		}//if

		String descrip = p.getProperty("servlet."+servletName+".description");
		// Description and init args are optional and are sent as "" when absent, so the client
		// never gets null in SA[1] or SA[2].
		if (descrip == null) descrip = "";

		String initargs = p.getProperty("servlet."+servletName+".initArgs");
		if (initargs == null) initargs = "";

		mrc.SA = new String[3];
		mrc.SA[0] = servletImplClass;
		mrc.SA[1] = descrip;
		mrc.SA[2] = initargs;


		mrc.succ = 0;


	}//


	// 取得线程池的设置.
	private static void getPoolSet(HttpServletRequest req, HttpServletResponse res,
	MessageSendClass msc, MessageReceiveClass mrc) throws ServletException, IOException {


		Properties p = null;
		try {
			p = LoadServerProperties();
		}catch(IOException ioe) {
			p = null;
		}//try


		try {
			long maxThreads;
			long initialThreads;
			long timeout;

			long IA_tmp[] = new long[3];
			mrc.IA = IA_tmp;

			maxThreads = CommonMethodClass.getNeedLongValue(p, "MaxPoolSize", 256, true, 0, false, 1, true);
			initialThreads = CommonMethodClass.getNeedLongValue(p, "InitPoolSize", 1, true, 0, false, 1, true);
			timeout = CommonMethodClass.getNeedLongValue(p, "Timeout", 300, true, 0, false, 0, true);

			/* 初始值不能超过最大值. */
			if (initialThreads > maxThreads) initialThreads = maxThreads;

			// Reply order is initial, max, timeout, which differs from the order the values are
			// read in.
			IA_tmp[0] = initialThreads;
			IA_tmp[1] = maxThreads;
			IA_tmp[2] = timeout;


			mrc.succ = 0;

		}catch (Exception e) {
			mrc.succ = 1;
			mrc.CommMessage = (e.getMessage() == null) ? "" : e.getMessage();
		}//try


	}//


	private static void getProxyPort(HttpServletRequest req, HttpServletResponse res,
	MessageSendClass msc, MessageReceiveClass mrc) throws ServletException, IOException {


		int port = OperationMethodClass.getProxyPort();
		long IA_tmp[] = new long[1];
		IA_tmp[0] = port;


		mrc.IA = IA_tmp;


	}//


	// 取得session的设置.
	private static void getSession(HttpServletRequest req, HttpServletResponse res,
	MessageSendClass msc, MessageReceiveClass mrc) throws ServletException, IOException {


		Properties p = null;
		try {
			p = LoadServerProperties();
		}catch(IOException ioe) {
			p = null;
		}//try


		long IA_tmp[] = new long[2];
		boolean BA_tmp[] = new boolean[2];

		// Both switches are read with the default true.
		BA_tmp[0] = CommonMethodClass.getNeedBooleanValue(p, "sessiontracking", true);
		BA_tmp[1] = CommonMethodClass.getNeedBooleanValue(p, "urlrewriting", true);
		try{
			// Each numeric read has its own try, so a bad session.timeout falls back to 1200000
			// without affecting session.maxnumber, whose fallback is 256.
			IA_tmp[0] = CommonMethodClass.getNeedLongValue(p, "session.timeout", 1200000, true, 0, false, 0, true);
		}catch(Exception e) {
			IA_tmp[0] = 1200000;
		}//try

		try{
			IA_tmp[1] = CommonMethodClass.getNeedLongValue(p, "session.maxnumber", 256, true, 0, false, 1, true);
		}catch(Exception e) {
			IA_tmp[1] = 256;
		}//try


		mrc.IA = IA_tmp;
		mrc.BA = BA_tmp;


		mrc.succ = 0;


	}//


	// 取得Proxy的start/stop状态.
	private static void getStartStopState(HttpServletRequest req, HttpServletResponse res,
	MessageSendClass msc, MessageReceiveClass mrc) throws ServletException, IOException {


		// The state int is passed through in IA[0] as is.
		int state = ProxyMethodClass.getServiceState();

		long IA_tmp[] = new long[1];
		IA_tmp[0] = state;


		mrc.IA = IA_tmp;
		mrc.succ = 0;


	}//


	// 取得用户名和密码.
	private static void getUsernameAndPassword(HttpServletRequest req, HttpServletResponse res,
	MessageSendClass msc, MessageReceiveClass mrc) throws ServletException, IOException {


		// The helper's array must hold at least two entries; SA[0] and SA[1] copy them in the
		// order returned.
		String[] results = OperationMethodClass.getUserNamePassword();


		mrc.SA = new String[2];
		mrc.SA[0] = results[0];
		mrc.SA[1] = results[1];
		mrc.succ = 0;


	}//


	// 取得版本信息及操作系统信息.
	private static void getVersion(HttpServletRequest req, HttpServletResponse res,
	MessageSendClass msc, MessageReceiveClass mrc) throws ServletException, IOException {


		// CommMessage carries the fixed testValue string alongside the version data.
		mrc.CommMessage = testValue;


		String versionInfo[] = new String[2];
		// Joins the bundle version with the minor number, so the defaults "1.0" and 0 give
		// "1.0.0".
		versionInfo[0] = version+"."+versionMinor; // 软件版本号. x.y
		versionInfo[1] = System.getProperty("os.name"); // 操作系统名称.
		mrc.SA = versionInfo;

		// 判断IspServlet是否可以加载.
		mrc.IA = new long[1];
		int bj;
		try {
			// Catching Throwable means a missing class, a failed constructor or a failed cast all
			// count as "cannot load".
			Class cls = Class.forName("convert.servlet.IspServlet");
			Servlet servlet = (Servlet)cls.newInstance();
			bj = 1;
		}catch(Throwable e) {
			bj = 0;
		}//try

		// The flag is inverted on the way out: IA[0] is 0 when IspServlet loads and 1 when it does
		// not.
		if (bj != 0) mrc.IA[0] = 0; else mrc.IA[0] = 1;


		mrc.succ = 0;


	}//


	// 通过fileType取得日志文件的内容.
	private static void getViewAccessLog(HttpServletRequest req, HttpServletResponse res,
	MessageSendClass msc, MessageReceiveClass mrc) throws ServletException, IOException {


		// Request layout: SA[0] log folder, SA[1] log type, IA[0] amount to read, IA[1] position
		// type.
		String logFolderValue = msc.SA[0];
		String fileType = msc.SA[1];
		int howMuch = (int)msc.IA[0];
		int positionType = (int)msc.IA[1];


		// An amount of 0 is answered at once with succ 0 and no content, before the properties
		// file is read.
		if (howMuch == 0) {
			mrc.succ = 0;
			mrc.SA = null;
			return;
		}//if


		boolean statusOK = true;


		String[] contents = null;
		String exceptionMessage = null;

		boolean hasRead = true;
		Properties p = null;

		try {
			p = LoadServerProperties();
		}catch(IOException ioe) {
			p = null;
		}//try


		// Each log type follows the same steps: succ 100 if that log is turned off, otherwise read
		// it. Other fileType values read nothing and end with succ 0 and SA null.
		if (fileType.equals("access.log")) {

			hasRead = LogMethodClass.getAccessEnableLog(p);
			if (!hasRead) {
				mrc.succ = 100;
				return;
			}//if

			try {
				contents = LogMethodClass.getAccessContent(howMuch,logFolderValue);
			}catch(IOException ioe) {
				// positionType == 3: return the exception message as content.
				if (positionType != 3) {
					contents = null;
					statusOK = false;
					exceptionMessage = ioe.getMessage();
				}else {
					// When positionType is 3, a read failure is not an error: the reply is one
					// line holding the text for message 12, the IO message and " >", with succ 0.
					contents = new String[1];
					contents[0] = ResourceMessage.getResourceMessage(12)+ioe.getMessage()+" >";
				}//if
			}//try

		} else if (fileType.equals("error.log")) {

			// Same as the access log branch, with message 13 for the inline error line.
			hasRead = LogMethodClass.getErrorEnableLog(p);
			if (!hasRead) {
				mrc.succ = 100;
				return;
			}//if

			try {
				contents = LogMethodClass.getErrorContent(howMuch,logFolderValue);
			}catch(IOException ioe) {
				if (positionType != 3) {
					contents = null;
					statusOK = false;
					exceptionMessage = ioe.getMessage();
				}else {
					contents = new String[1];
					contents[0] = ResourceMessage.getResourceMessage(13)+ioe.getMessage()+" >";
				}//if
			}//try

		} else if (fileType.equals("script.log")) {

			// Same as the other branches, with message 14 for the inline error line.
			hasRead = LogMethodClass.getScriptEnableLog(p);
			if (!hasRead) {
				mrc.succ = 100;
				return;
			}//if

			try {
				contents = LogMethodClass.getScriptContent(howMuch,logFolderValue);
			}catch(IOException ioe) {
				if (positionType != 3) {
					contents = null;
					statusOK = false;
					exceptionMessage = ioe.getMessage();
				}else {
					contents = new String[1];
					contents[0] = ResourceMessage.getResourceMessage(14)+ioe.getMessage()+" >";
				}//if
			}//try


		}//if


		// Reached only when a read failed and positionType was not 3; the reply is the text for
		// message 10 followed by the IO message.
		if (!statusOK) {
			mrc.succ = 1;
			mrc.CommMessage = ResourceMessage.getResourceMessage(10)+exceptionMessage;
			return;
		}//if


		mrc.succ = 0;
		mrc.SA = contents;


	}//


}/*GetMethodClass*/
