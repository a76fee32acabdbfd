/*
 * Holds shared configuration constants: flag codes, script-language codes, the relative folder and
 * file names where application settings are stored, a default value paired with most settings'
 * file names, and numeric codes naming which setting changed. There is no behaviour here; other
 * code reads these fields directly.
 */
package admin;

import java.io.File;

public class PublicStaticVariable {
	/**
	 * This is always a backslash, whatever the platform. ApplicationRootPath below uses
	 * File.separator instead, so the two agree only on Windows.
	 */
	public final static String PathSeparator = "\\";
	/**
	 * Codes 0 to 4 form one group, and Common_File sits apart at 10000. These values overlap with
	 * the script codes and the change codes, so compare each code only within its own group.
	 */
	public final static int Console_Root = 0;
	public final static int Application_Flag = 1;
	public final static int Application_Flag_Error = 2;
	public final static int Real_Path_Flag = 3;
	public final static int Real_Path_Flag_Error = 4;
	public final static int Common_File = 10000;
	public final static int VBScript = 0;
	public final static int JScript = 1;
	/**
	 * This is not a compile-time constant, because File.separator is read when the class loads. On
	 * Unix it becomes properties/application, and on Windows properties\application.
	 */
	public final static String ApplicationRootPath = "properties"
		+ File.separator + "application";
	public final static String ApplicationCommPath = "comm";
	public final static String ApplicationContentPath = "content";
	public final static String RootPropertie_FileName = "root.pro";
	public final static String ApplicationMust_FileName = "appmust.pro";
	public final static String Content_Extension = ".pro";
	public final static String Sec_Extension = ".properties";
	public final static int Default_SessionState = 1;
	/**
	 * The .cha names are concatenations of literals, so they are compile-time constants copied
	 * into the classes that use them. Changing one means recompiling every class that reads it.
	 */
	public final static String SessionState_FileName = "session" + ".cha";
	public final static long Default_SessionTimeOut = 20;
	public final static String SessionTimeOut_FileName = "sessiontimeout"
		+ ".cha";
	public final static long Default_Max_Session = 100;
	public final static String Max_Session_FileName = "maxsession" + ".cha";
	public final static int Default_EnabledBuffer = 0;
	public final static String EnabledBuffer_FileName = "buffer" + ".cha";
	public final static int Default_EnabledParent = 1;
	public final static String EnabledParent_FileName = "parent" + ".cha";
	public final static int Default_Language = 0;
	public final static String Language_FileName = "language" + ".cha";
	public final static long Default_LanguageTimeOut = 90;
	public final static String LanguageTimeOut_FileName = "languagetimeout"
		+ ".cha";
	public final static int Default_PoolSize = 10;
	public final static String PoolSize_FileName = "poolsize" + ".cha";
	public final static int Default_Debug = 0;
	public final static String Debug_FileName = "debug" + ".cha";
	public final static int Default_Log = 0;
	public final static String Log_FileName = "logfile" + ".cha";
	/**
	 * The default is null rather than an empty array, so any reader of the map setting must handle
	 * null.
	 */
	public final static String[][] Default_Map = null;
	public final static String Map_FileName = "mapfile" + ".cha";
	public final static boolean Default_Unrestricted = true;
	public final static String Unrestricted_FileName = "unrestricted" + ".cha";
	public final static boolean Default_Execution = false;
	public final static String Execution_FileName = "execution" + ".cha";
	public final static boolean Default_LinkAccess = false;
	public final static String LinkAccess_FileName = "linkaccess" + ".cha";
	public final static boolean Default_SystemPropertyWrite = false;
	public final static String SystemPropertyWrite_FileName = "systempropertywrite"
		+ ".cha";
	public final static boolean Default_SystemPropertyRead = false;
	public final static String SystemPropertyRead_FileName = "systempropertyread"
		+ ".cha";
	public final static boolean Default_FileWrite = false;
	public final static String FileWrite_FileName = "filewrite" + ".cha";
	public final static boolean Default_FileRead = false;
	public final static String FileRead_FileName = "fileread" + ".cha";
	public final static boolean Default_NetWorkAccess = false;
	public final static String NetWorkAccess_FileName = "networkaccess"
		+ ".cha";
	public final static boolean Default_JavaClassAccess = false;
	public final static String JavaClassAccess_FileName = "javaclassaccess"
		+ ".cha";
	/**
	 * Unlike the other defaults, this one has no matching file name here.
	 */
	public final static boolean Default_Allows = true;
	/**
	 * The change codes run from 1 to 20 with no gaps, and none is 0. There is one per setting, in
	 * the same order as the file-name constants above.
	 */
	public final static int SessionStateChange = 1;
	public final static int SessionTimeOutChange = 2;
	public final static int MaxSessionChange = 3;
	public final static int EnabledBufferChange = 4;
	public final static int EnabledParentChange = 5;
	public final static int LanguageChange = 6;
	public final static int LanguageTimeOutChange = 7;
	public final static int PoolSizeChange = 8;
	public final static int DebugChange = 9;
	public final static int LogChange = 10;
	public final static int MapChange = 11;
	public final static int UnrestrictedChange = 12;
	public final static int ExecutionChange = 13;
	public final static int LinkAccessChange = 14;
	public final static int SystemPropertyWriteChange = 15;
	public final static int SystemPropertyReadChange = 16;
	public final static int FileWriteChange = 17;
	public final static int FileReadChange = 18;
	public final static int NetWorkAccessChange = 19;
	public final static int JavaClassAccessChange = 20;
	/**
	 * This is declared long like the session limits, so comparing it with an int count widens the
	 * int first.
	 */
	public final static long MaxApplication = 10;
};
