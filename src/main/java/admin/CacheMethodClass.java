/*
 * Holds process-wide static caches for the middleware's database driver list, the selected JDBC
 * settings, the rules properties and the load-balance flag. GetDatabaseInfomation combines the
 * sorted driver list from GetAllDatabaseDrivers with the server properties and stores the result
 * in driverinfo. IsLoadBalace caches the ClusterEnable setting in loadBalanceState in the same
 * way. getRulesProperties loads rules.properties once and then hands out clones of it.
 * ClearAllValue resets every cache so the next getter reads the files again.
 */
package admin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * 数据库驱动、规则属性、负载均衡状态的缓冲。
 */
public class CacheMethodClass {
	// 数据库驱动缓冲。
	public static OperationResult driverinfo=null;
	// *****************************************************
	// 规则属性
	public static java.util.Properties rulesCache =null;
	/**
	 * Built lazily from the home path by both rules methods, and recomputed after ClearAllValue
	 * sets it back to null.
	 */
	public static String rulesPath =null;
	// 负载均衡状态
	public static int loadBalanceState = -1; //-1=未设置;0=不启用;1=启用

	/**
	 * 清空全部缓冲值。
	 */
	static public synchronized void ClearAllValue()
	{
		// Each field returns to its "unset" value, which is exactly what the getters test before
		// reloading.
		driverinfo=null;
		rulesCache = null;
		rulesPath = null;
		loadBalanceState = -1;
	}

	/**
	 * 从中间件配置文件，获取定义的数据库驱动。
	 * @return null-未定义;非null=已经定义了一个或多个数据库驱动（已排序）。
	 */
	public static String[] GetAllDatabaseDrivers()
	{
		java.util.Hashtable prop=null;
		try{
			// An IOException is treated the same as having no driver file, so the method returns
			// null.
			prop=GetMethodClass.LoadDatabaseDriversProperties();
		}catch(java.io.IOException ioe)
		{prop=null;}
		if (prop==null) return null;
		java.util.Enumeration en=prop.keys();
		int count=prop.size();
		// Keys are copied in the hashtable's own order; they are sorted only at the end.
		String drivers[]=new String[count];
		for(int i=0;i<count;i++)
			drivers[i]=(String)en.nextElement();
		
		// This first pass only counts the entries to drop (null, blank after trim, or "<None>") so
		// the result array can be sized exactly; the second pass must apply the same three tests
		// or idx would overrun or leave null slots. For example, keys " A ", "" and "<None>" give
		// delnum 2 and the result ["A"].
		int delnum=0;
		for (int i=0;i<count;i++){
			String driverName=drivers[i];
			if (driverName==null)
			{
				delnum++; continue;
			}
			driverName=driverName.trim();
			if (driverName.equals(""))
			{
				delnum++; continue;
			}
			if (driverName.equals("<None>"))
			{
				delnum++; continue;
			}
		}
		// Also covers an empty hashtable (0>=0), so callers get null rather than an empty array.
		if (delnum>=count) return null;
		String validDrivers[]=new String[count-delnum];
		int idx=0;
		for (int i=0;i<count;i++){
			String driverName=drivers[i];
			if (driverName==null)
			{
				continue;
			}
			driverName=driverName.trim();
			if (driverName.equals(""))
			{
				continue;
			}
			if (driverName.equals("<None>"))
			{
				continue;
			}
			validDrivers[idx]=driverName;
			idx++;
		}
		// indexOfDriver relies on this sorted order, so the selectdriver index refers to the
		// sorted list.
		return CommonMethodClass.SortString(validDrivers);
	}

	/**
	 * 从中间件配置文件，获取定义的JDBC属性值；结果会被缓冲，之后直接返回缓冲值。
	 * @param properties isconnect 为 true 时使用的属性
	 * @param isconnect 如果是true，使用 properties；否则从文件读取服务器属性
	 * @return 返回数据库驱动信息
	 * <OL>
	 * 	<LI>filename成员（类型为String[]）
	 * 	<UL>
	 * 		<LI>[0]="driversnumber=驱动个数n";
	 * 		<LI>[1..n]=n个驱动；
	 * 		<LI>[n+1]="selectdriver=选中驱动的索引"（未选中时为 -1）;
	 * 		<LI>[n+2]="JDBC的类名";
	 *		<LI>[n+3]="JDBC的URL";
	 *		<LI>[n+4]="数据库的用户名";
	 *		<LI>[n+5]="数据库的密码";
	 *	</UL>
	 *	<LI>subdirname成员（类型为String[]）
	 *	<UL>
	 *		<LI>[0]="JDBC的类名";
	 *		<LI>[1]="JDBC的URL";
	 *		<LI>[2]="数据库的用户名";
	 *		<LI>[3]="数据库的密码";
	 *	</UL>
	 * 	<LI>未选中驱动时 subdirname 为 null
	 * 	<LI>类型为 OperationResult
	 * </OL>
	 */
	public static OperationResult GetDatabaseInfomation(java.util.Properties properties,boolean isconnect)
	{
		// Once cached, the result is returned whatever the arguments are, until ClearAllValue
		// runs.
		if (null!=driverinfo) return driverinfo;
		OperationResult result=new OperationResult();
		String drivers[]=GetAllDatabaseDrivers();
		int drnumber=(drivers!=null) ? drivers.length : 0;
		java.util.Properties prop = null;
		// With isconnect true, the caller's properties are used as given; if they are null, no
		// driver is selected.
		if (isconnect){
			prop = properties;
		}else{
			try{
				prop=GetMethodClass.LoadServerProperties();
			}catch(java.io.IOException ioe)
			{prop=null;}
		}
		String selectedjdbc = (prop==null) ? null : prop.getProperty("DatabaseDriver");
		// The result is -1 when there are no drivers, no DatabaseDriver key, or no matching name.
		int defaultdriver=indexOfDriver(drivers/*已经排过序*/,selectedjdbc);
		// Slot 0 holds the count, then n drivers, then five fixed slots. With two drivers the
		// length is 8: [3] selectdriver, [4] class, [5] URL, [6] user, [7] password.
		String drname[]=new String[drnumber+6];
		drname[0]="driversnumber="+drnumber;
		for (int i=0;i<drnumber;i++)drname[i+1]=drivers[i];
		if(defaultdriver<0)
		{
			drname[drnumber+1]="selectdriver=-1";
			drname[drnumber+2]="<None>";
			drname[drnumber+3]="";
			drname[drnumber+4]="";
			drname[drnumber+5]="";
		}
		else {
			drname[drnumber+1]="selectdriver="+defaultdriver;
			drname[drnumber+2]=drivers[defaultdriver].trim();
			String selectedurl = (prop==null) ? null : prop.getProperty("DatabaseURL");
			// A missing URL, user or password becomes "", so none of the trailing slots is ever
			// null.
			if (selectedurl==null) selectedurl="";
			drname[drnumber+3]=selectedurl;
			String selecteduser = (prop==null) ? null : prop.getProperty("DatabaseUSER");
			if (selecteduser==null) selecteduser="";
			drname[drnumber+4]=selecteduser;
			String selectedpass = (prop==null) ? null : prop.getProperty("DatabasePASS");
			if (selectedpass==null) selectedpass="";
			drname[drnumber+5]=selectedpass;
		}

		result.filename=drname;
		if(defaultdriver<0)
			result.subdirname=null;
		else {
			// Copies the four trailing slots, so this array has the same values as the end of
			// filename.
			result.subdirname= new String[4];

			result.subdirname[0]=drname[drnumber+2];
			result.subdirname[1]=drname[drnumber+3];
			result.subdirname[2]=drname[drnumber+4];
			result.subdirname[3]=drname[drnumber+5];
		}
		driverinfo=result;
		return result;
	}

	/**
	 * 返回一个结果在一个字符串数组中的位置。
	 * @param Ary 字符串数组。
	 * @param includeThis 结果字符串。
	 * @return <OL><LI>0..非负值= 数组索引，<LI>-1 = 找不到</OL>
	 */
	private static final int indexOfDriver (String Ary[],String includeThis)
	{
		if (Ary==null)	return -1;
		if (includeThis==null) return -1;
		int len=Ary.length;
		String trimmed=includeThis.trim();
		// Both sides are trimmed and null entries are skipped; the first match wins.
		for (int i=0;i<len;i++){
			if (Ary[i]==null) continue;
			if (Ary[i].trim().equals(trimmed)) return i;
		}
		return -1;
	}

	/**
	 * <p>获取当前负载均衡的启用状态。
	 * <p>结果放入内存中，下次查询直接获取内存的状态。
	 * @return <OL><LI>值=1 启用负载均衡(ClusterEnable=true)<LI>值=0 不启用(ClusterEnable=false)</OL>
	 */
	public static int IsLoadBalace()
	{
		// A value of -1 means the setting has not been read yet, so the server properties are read
		// only once.
		if (loadBalanceState!=-1) return loadBalanceState;
		java.util.Properties prop=null;
		try{
			prop=GetMethodClass.LoadServerProperties();
		}catch(java.io.IOException ioe)
		{prop=null;}
		// A missing file or missing key falls back to false, which stores 0.
		if (CommonMethodClass.getNeedBooleanValue(prop,"ClusterEnable",false))
		{
			loadBalanceState = 1;
		}else{
			loadBalanceState = 0;
		}
		return loadBalanceState;
	}

	/**
	 * 设置全部JDBC驱动
	 * @param jdbcs 准备设置值的JDBC驱动的类名
	 * @throws IOException 出错时，将抛出本异常
	 */
	public static final void SetAllDatabaseDrivers(String jdbcs[]) throws java.io.IOException
	{
	    String strFile = ResourceMessage.getHomePath()+java.io.File.separator+"properties"+java.io.File.separator+"server.properties";

	    java.io.File filename = new java.io.File(strFile);
		try {
			// 如果不存在，抛出异常
			CommonMethodClass.FileExistAndCanWrite(filename);
		} catch (java.io.IOException ioe) {
			throw ioe;
		}

		java.util.Properties nP = new java.util.Properties();
	    java.util.Properties server_prop = new java.util.Properties();
		java.io.FileInputStream in = null;
		try{
			in =
				new java.io.FileInputStream(filename);
		    // If loading fails, the error is wrapped as an IOException and nothing is saved.
		    server_prop.load(in);
		} catch(Exception ank){
			//读取失败时抛出异常，不保存
			throw new java.io.IOException(ank.toString());
		} finally {
			if (in!=null) in.close();
		}

		java.util.Enumeration o=server_prop.propertyNames();
		while (o.hasMoreElements()){
			// Any key beginning with "driver" in any case is left out, which removes old Driver0,
			// Driver1… entries before the new ones are added.
			String key_name=(String)o.nextElement();
			// jdbcs 是要更新的 JDBC 驱动，所以给 nP 添加除了 JDBC 驱动的属性，server_prop 是原始属性
			if (!key_name.toLowerCase().startsWith("driver"))
			nP.put(key_name,server_prop.getProperty(key_name));
		}

		int drivecount=0; //把JDBC驱动类写入到 nP
		if (jdbcs!=null) drivecount=jdbcs.length;
		int cnt=0;
		// Drivers are written as Driver0..Driver(n-1) in the given order. A null array writes
		// none, so all drivers are removed. A null element makes Properties.put throw
		// NullPointerException.
		for (int i=0;i<drivecount;i++){
			nP.put("Driver"+cnt,jdbcs[i]);
			cnt++;
		}

		try{
			GetMethodClass.SaveServerProperties(nP);
		}catch(java.io.IOException ioe)
		{
			throw ioe;
		}
	}

	//========================================================
	// 获取规则属性，一经存入，以后就可以全部使用内存读取，第二次开始，不读取文件了。
	public static final synchronized java.util.Properties getRulesProperties()
	{
		if (rulesPath==null) {
			char sep=java.io.File.separatorChar;
			rulesPath=ResourceMessage.getHomePath()+sep+"properties"+sep+"rules.properties";
		}
		// Callers get a clone, so changing it does not alter the cache.
		if (rulesCache!=null) return (java.util.Properties)rulesCache.clone();
		//=================================== 初次加载
		try{
			rulesCache=CommonMethodClass.LoadProperties(rulesPath);
		}catch(java.io.IOException ioe){
			// After a load failure the cache stays null, so the next call tries again; this call
			// returns an empty Properties.
			rulesCache=null;
		}
 		if (rulesCache==null) return new java.util.Properties();
 		return (java.util.Properties)rulesCache.clone();
	}

	// 保存规则属性到文件，并通知应用属性已变更。
	public static final synchronized void setRulesProperties(java.util.Properties rules)
	 throws java.io.IOException
	{
		// Null input returns quietly, with no save and no notification.
		if (rules==null) return ;
		if (rulesPath==null) {
			char sep=java.io.File.separatorChar;
			rulesPath=ResourceMessage.getHomePath()+sep+"properties"+sep+"rules.properties";
		}
		//====================== 保存动作
		CommonMethodClass.SaveProperties(rulesPath,rules);
		// Reached only after SaveProperties succeeds, because its IOException propagates first.
		ApplicationInterface.ApplicationPropertiesChanged();
	}

}
