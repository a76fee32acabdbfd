/*
 * Central table of shared constants: numeric codes for class types, script kinds and change kinds,
 * directory and file-extension names, and, for most settings, a default value paired with the name
 * of the .cha file that holds it. Everything is public static final and there are no methods, so
 * the class keeps no state and needs no call order. The primitive and String values are
 * compile-time constants, which Java copies into every class that reads them, so a changed value
 * takes effect only once those classes are rebuilt too.
 */
package admin;

import java.io.File;

public class PublicStaticVariable
{
	/**
	 * Fixed to a single backslash on every platform, unlike ApplicationRootPath below, which is
	 * joined with File.separator.
	 */
	public static final String PathSeparator = "\\";
	//============================================================================
	//classtype
    public static final int Console_Root				= 0;
    /**
     * The class-type codes run 0 through 4, with Common_File set apart at 10000; all six values
     * are distinct, and a new code should not reuse any of them.
     */
    public static final int Application_Flag			= 1;
    public static final int Application_Flag_Error		= 2;
    public static final int Real_Path_Flag				= 3;
    public static final int Real_Path_Flag_Error		= 4;
	public static final int Common_File					= 10000;
	//============================================================================
	//scriptname

	public static final int VBScript					= 0;
	/**
	 * Script kinds are 0 for VBScript and 1 for JScript, the same numbers as the first two
	 * class-type codes, so the two code sets cannot be told apart by value alone.
	 */
	public static final int JScript						= 1;

	//============================================================================
	//directory/extension

	public static final String ApplicationRootPath       = "properties" + File.separator + "application";
	/**
	 * Only ApplicationRootPath is a multi-part path; these are single names, and the .pro and
	 * .properties extensions differ from the .cha used by the setting files further down.
	 */
	public static final String ApplicationCommPath       = "comm";
	public static final String ApplicationContentPath    = "content";
	public static final String RootPropertie_FileName    = "root.pro";
	public static final String ApplicationMust_FileName  = "appmust.pro";
	public static final String Content_Extension			= ".pro";
	public static final String Sec_Extension               = ".properties";
	//============================================================================
	//sessionstate
	public static final int Default_SessionState				= 1;
	/**
	 * From here on most settings come as a Default_ value plus the .cha file name it is paired
	 * with; the default types differ, long for the two timeouts and the session maximum, boolean
	 * for the access switches, int for most of the rest.
	 */
	public static final String SessionState_FileName			= "session.cha";
	//sessiontimeout
	public static final long Default_SessionTimeOut				= 20;
	public static final String SessionTimeOut_FileName			= "sessiontimeout.cha";
	//============================================================================
	//maxsession
	public static final long Default_Max_Session				= 100;
	public static final String Max_Session_FileName			= "maxsession.cha";
	//============================================================================
	//enabledbuffer
	public static final int Default_EnabledBuffer				= 0;
	public static final String EnabledBuffer_FileName			= "buffer.cha";
	//============================================================================
	//enabledparent
	public static final int Default_EnabledParent				= 1;
	public static final String EnabledParent_FileName			= "parent.cha";
	//============================================================================
	//language
	public static final int Default_Language					= 0;
	public static final String Language_FileName				= "language.cha";
	//============================================================================
	//languagetimeout
	public static final long Default_LanguageTimeOut 			= 90;
	public static final String LanguageTimeOut_FileName			= "languagetimeout.cha";
	//============================================================================
	//poolsize
	public static final int Default_PoolSize					= 10;
	public static final String PoolSize_FileName				= "poolsize.cha";
	//============================================================================
	//debug
	public static final int Default_Debug						= 0;
	public static final String Debug_FileName					= "debug.cha";
	//============================================================================
	//log
	public static final int Default_Log							= 0;
	public static final String Log_FileName						= "logfile.cha";
	//============================================================================
	//map
	public static final String Default_Map[][]				= null;
	/**
	 * Default_Map is null, so code that takes this default gets no table at all and must check for
	 * null before indexing it; final fixes only the reference.
	 */
	public static final String Map_FileName						= "mapfile.cha";
	//============================================================================
	//unrestricted
	public static final boolean Default_Unrestricted			= true;
	/**
	 * Unrestricted defaults to true, while each boolean switch from Execution through
	 * NetWorkAccess defaults to false.
	 */
	public static final String Unrestricted_FileName			= "unrestricted.cha";
	//============================================================================
	//execution
	public static final boolean Default_Execution				= false;
	public static final String Execution_FileName				= "execution.cha";
	//============================================================================
	//linkaccess
	public static final boolean Default_LinkAccess				= false;
	public static final String LinkAccess_FileName				= "linkaccess.cha";
	//============================================================================
	//systempropertywrite
	public static final boolean Default_SystemPropertyWrite		= false;
	public static final String SystemPropertyWrite_FileName		= "systempropertywrite.cha";
	//============================================================================
	//systempropertyread
	public static final boolean Default_SystemPropertyRead		= false;
	public static final String SystemPropertyRead_FileName		= "systempropertyread.cha";
	//============================================================================
	//filewrite
	public static final boolean Default_FileWrite				= false;
	public static final String FileWrite_FileName				= "filewrite.cha";
	//============================================================================
	//fileread
	public static final boolean Default_FileRead				= false;
	public static final String FileRead_FileName				= "fileread.cha";

	//============================================================================
	//networkaccess
	public static final boolean Default_NetWorkAccess				= false;
	public static final String NetWorkAccess_FileName				= "networkaccess.cha";
	//============================================================================

	//allows
	public static final boolean Default_Allows				= true;

	//java class access
	public static final boolean Default_JavaClassAccess				= false;
	/**
	 * Default_Allows just above has no matching file-name constant or change code, unlike
	 * JavaClassAccess here.
	 */
	public static final String JavaClassAccess_FileName				= "javaclassaccess.cha";

	//============================================================================
	//compilermode
	public static final int Default_CompilerMode				= 0;
	public static final String CompilerMode_FileName				= "compilermode.cha";
	//============================================================================
	//compilerupdate
	public static final int Default_CompilerUpdate				= 0;
	public static final String CompilerUpdate_FileName				= "compilerupdate.cha";
	//============================================================================
	//compilerdir
	public static final int Default_CompilerDir				= 0;
	public static final String CompilerDir_FileName				= "compilerdir.cha";
	/**
	 * CompilerPath_FileName is the only .cha file name with no Default_ constant; it shares the
	 * compilerdir section and has its own change code, 24.
	 */
	public static final String CompilerPath_FileName			= "compilerpath.cha";
	//============================================================================
	//change types
	public static final int SessionStateChange							= 1;
	/**
	 * Change codes run 1 through 24 with no gaps or repeats, one per setting, in the same order as
	 * the sections above, with CompilerPath included and Allows left out; a new code belongs after
	 * 24 so no existing number shifts.
	 */
	public static final int SessionTimeOutChange						= 2;
	public static final int MaxSessionChange							= 3;
	public static final int EnabledBufferChange							= 4;
	public static final int EnabledParentChange							= 5;
	public static final int LanguageChange								= 6;
	public static final int LanguageTimeOutChange						= 7;
	public static final int PoolSizeChange								= 8;
	public static final int DebugChange									= 9;
	public static final int LogChange									= 10;
	public static final int MapChange									= 11;

	/**
	 * Codes 12 to 20 cover the boolean access switches.
	 */
	public static final int UnrestrictedChange							= 12;
	public static final int ExecutionChange								= 13;
	public static final int LinkAccessChange							= 14;
	public static final int SystemPropertyWriteChange					= 15;
	public static final int SystemPropertyReadChange					= 16;
	public static final int FileWriteChange								= 17;
	public static final int FileReadChange								= 18;
	public static final int NetWorkAccessChange							= 19;
	public static final int JavaClassAccessChange						= 20;

	/**
	 * Codes 21 to 24 cover the compiler settings, whose defaults are all int 0, except the
	 * compiler path, which has none.
	 */
	public static final int CompilerModeChange							= 21;
	public static final int CompilerUpdateChange						= 22;
	public static final int CompilerDirChange							= 23;
	public static final int CompilerPathChange							= 24;
	//============================================================================
	public static final long MaxApplication							= 10;

}
