package admin;

import java.io.Serializable;

/**
 * Each setting is paired with a boolean field named with a trailing h, and every such flag starts
 * out true.
 */
public class Application_Info extends admin.Base_Info implements Serializable
{

	// 系列化唯一标识
	public static final long serialVersionUID = 8L;

	public String realpath;	//"Application Connector"

	public String an;	//"Application Name"
	
	public int es;	//"Error Sort"
	public boolean esh = true;

	public long st;	//"Session Timeout"
	public boolean sth = true;

	public long ms;	//"Maximum Size (bytes)"
	public boolean msh = true;

	public int eb;	//"Execute Byte Code"
	public boolean ebh = true;
	
	public int ep;	//"Execute Page"
	public boolean eph = true;

	public int la;	//"Limit Applications"
	public boolean lah = true;

	public long lat;	//"Limit All Time (minutes)"
	public boolean lath = true;

	public long po;	//"Print Output"
	public boolean poh = true;

	public int de;	//"That Debug Level"
	public boolean deh = true;

	public int lo;	//"That Log Operation Sort"
	public boolean loh = true;

	/**
	 * When null, no error mapping is defined. Each inner array is one mapping row.
	 */
	public String[][] map = null;	//"Error Mapping"
	public boolean maph = true;


	// ***************************************************************

	public boolean sec_un;	// "Accessible Unknow Page"
	public boolean sec_unh = true;

	public boolean sec_exe;	// "Can execute javabean"
	public boolean sec_exeh = true;

	public boolean sec_link;	// "Can SecurityLinkListener"
	public boolean sec_linkh = true;

	public boolean sec_sw;	// "Can write session data"
	public boolean sec_swh = true;

	public boolean sec_sr;	// "Can read session data"
	public boolean sec_srh = true;

	public boolean sec_fw;	// "Can write file"
	public boolean sec_fwh = true;

	public boolean sec_fr;	// "Can read file"
	public boolean sec_frh = true;

	public boolean sec_net;	// "Can accept socket"
	public boolean sec_neth = true;

	public boolean sec_java;	// "Can execute java program"
	public boolean sec_javah = true;

	
	/**
	 * When null, no security permission file is set.
	 */
	public String sec_filename = null; //安全权限文件
	
	/**
	 * These default to an empty string rather than null, so they can be read as text without a
	 * null check.
	 */
	public String sec_fw_dir = ""; //允许向这些目录写文件
	public String sec_fr_dir = ""; //允许从这些目录读文件

	
	// ***************************************************************

	public int enginemode = 0; //运行模式，默认为 0
	public boolean enginemodeh = true;

	public int engineupdate = 0; //数据库自动更新：0-不自动更新；1-自动更新。默认为不
	public boolean engineupdateh = true;

	public int enginedir = 0; //运行目录选项，默认为 0
	public boolean enginedirh = true;
	
	/**
	 * Defaults to an empty string, not null, like the directory lists above.
	 */
	public String enginepath = ""; // 引擎路径
	public boolean enginepathh = true;


}
