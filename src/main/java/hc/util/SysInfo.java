/*
 * Gathers facts about the running platform and keeps small key=value settings files. getSysType
 * sorts the os.name property into the int constants below. Its result decides how the Java home is
 * normalised, which launcher getDefaultJVM picks and whether loadDLL tries at all.
 * getPathByClassName turns a class's system-resource URL into the directory or archive it was
 * loaded from, and getHomePath and getIb4jhome climb up from there. The INI methods read a file
 * line by line; to change it they keep every trimmed line in memory, delete the file and write it
 * again.
 */
package hc.util;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.StringTokenizer;
import java.util.Vector;

public class SysInfo {

    public static final int WINDOWS    = 0;
    public static final int WINDOWS_NT = 1;
    public static final int LINUX      = 2;
    public static final int SOLARIS    = 3;
    public static final int AIX        = 4;
    public static final int OS         = 5;
    /**
     * OS and OS_2 share the value 5, so the tests against OS elsewhere match the OS/2 result of
     * getSysType.
     */
    public static final int OS_2       = 5;
	public static final int NOVELL     = 6;
	public static final int OS_390        = 7;
        

    /**
     * Read once when the class is initialised. It must stay declared above javaHome: static
     * initialisers run in textual order, and the javaHome initialiser calls getSysType, which
     * would see null here and return -1.
     */
    static String osName = System.getProperty("os.name");
    /**
     * Fixed at class initialisation; getJavaHome only returns this value.
     */
    static String javaHome = _getJavaHome();
    /**
     * Cache for getHomePath, set only once a home path has been worked out; calls that return null
     * leave it null, so they recompute each time.
     */
    private static String homePath = null;
    public static String bye = "Your installation is corrupt. Program will exit.";   
    
   
    /**
     * Normalises java.home by lowercasing it on Windows and OS/2, prefixing "sys:" and a separator
     * on NetWare, and cutting a trailing "bin" plus "..". On Windows, "C:\JDK\bin\.." becomes
     * "c:\jdk\bin\.." and then "c:\jdk".
     */
    static String _getJavaHome()
    {
        String jvmPath = System.getProperty("java.home");

	int sysType = getSysType();
	if (sysType == WINDOWS || sysType == WINDOWS_NT || sysType == OS) 
	    jvmPath = jvmPath.toLowerCase(); 


	if (sysType == NOVELL)
	    jvmPath = "sys:" + File.separator + jvmPath;


	String abNormalString = File.separator + "bin" + File.separator + ".." ;
	if (jvmPath.endsWith(abNormalString))
	    jvmPath = jvmPath.substring(0, jvmPath.length() - abNormalString.length());

    	return jvmPath;
    }

    public static String getDefaultJVM() {
	int sysType = getSysType();

	// NetWare gets the bare command name, leaving the lookup to the system.
	if (sysType == NOVELL)
	    return "java";

        String jvmPath = getJavaHome() + File.separator + "bin" + File.separator;

        String exeSuffix = "";
	if (sysType == WINDOWS || sysType == WINDOWS_NT || sysType == OS)
	    exeSuffix = ".exe";


	// Candidates are tried in this fixed order, windowless launchers before console ones and debug
	// builds last. If none exists, the bin directory with its trailing separator is returned
	// unchanged, e.g. "c:\jdk\bin\".
	if (new File(jvmPath + "javaw" + exeSuffix).exists())
	    jvmPath = jvmPath + "javaw" + exeSuffix;
	else if (new File(jvmPath + "java" + exeSuffix).exists())
	    jvmPath = jvmPath + "java" + exeSuffix;
	else if (new File(jvmPath + "javaw_g" + exeSuffix).exists())
	    jvmPath = jvmPath + "javaw_g" + exeSuffix;
	else if (new File(jvmPath + "java_g" + exeSuffix).exists())
	    jvmPath = jvmPath + "java_g" + exeSuffix;


	else if (new File(jvmPath + "jrew" + exeSuffix).exists())
	    jvmPath = jvmPath + "jrew" + exeSuffix;
	else if (new File(jvmPath + "jre" + exeSuffix).exists())
	    jvmPath = jvmPath + "jre" + exeSuffix;
	else if (new File(jvmPath + "jrew_g" + exeSuffix).exists())
	    jvmPath = jvmPath + "jrew_g" + exeSuffix;
	else if (new File(jvmPath + "jre_g" + exeSuffix).exists())
	    jvmPath = jvmPath + "jre_g" + exeSuffix;

        return jvmPath;
    }
 
    
    /**
     * Returns the text after the last platform separator, or the whole path when there is none:
     * with '/', "a/b/c.jar" gives "c.jar" and "a/" gives "".
     */
    public static String getFileNameByPath(String path){
    	int i = path.lastIndexOf(File.separator);
        String fileName = null;
    	if(i != -1) {
    		fileName = path.substring(i+1);
    	}
        else{
        	fileName = path;
        }     	
    	return fileName; 	
    }

    
    public static String getHomePath() {
    	if(homePath != null){
    		return homePath;
    	}
    	
        // The home is found from where this very class was loaded, so it follows the install
        // directory rather than the working directory.
        String hp = getPathByClassName("hc.util.SysInfo");
        if (hp == null) return null;
    	
        int i = hp.lastIndexOf(File.separator);
        if (i == -1) return null;

	String lowerCasedHp = hp.toLowerCase();
        // A class loaded from an archive needs one extra level removed. "/opt/app/lib/hc.jar"
        // first becomes "/opt/app/lib" and then "/opt/app"; a class directory "/opt/app/classes"
        // gives "/opt/app" directly.
        if (lowerCasedHp.endsWith(".zip") || lowerCasedHp.endsWith("jar")) {
    	    hp = hp.substring(0, i);
    	    i = hp.lastIndexOf(File.separator);
    	    if (i == -1) return null;
        }
       
    	homePath = hp.substring(0, i);
    	
    	// This local shadows the static field and reads the property again.
    	String osName = System.getProperty("os.name");
        String javaVersion = System.getProperty("java.version");
        String os = osName.toLowerCase();
        
        // Where the path still lacks its leading '/' on these Unix systems under Java 1.2, it is
        // put back.
        if ((os.indexOf("sunos") != -1 || os.indexOf("linux") != -1 || os.indexOf("unixware") != -1) && 
            javaVersion.indexOf("1.2") != -1 && homePath.charAt(0) != '/') {
            homePath =  "/" + homePath;
        }
    	
    	return homePath;
    }
    
    /**
     * section is the name in the "[section]" header and entry the name of the entry inside it. The
     * text after "entry=" on the first matching trimmed line is returned. It returns null when the
     * file, section or entry is missing.
     */
    public static String getINIString(String section, String entry, String fileName) {

        File iniFile = new File(fileName);
        if (!iniFile.exists()) return null;
        
        boolean findTheSection = false;
        int lineNo = 0;

        try {
            RandomAccessFile raf = new RandomAccessFile(iniFile,"r");
            raf.seek(0);
            String tmpLine = null;
        
            while ((tmpLine = raf.readLine()) != null) {
                tmpLine = tmpLine.trim();
                // The header must match exactly after trimming, so "[ a ]" is not the section "a".
                if (tmpLine.equals("[" + section + "]")) {
                    findTheSection = true;
                }
                if (findTheSection) {
                    // Any other header closes the section, while a repeated "[section]" header
                    // reopens it, so entries in later copies of the section are searched too.
                    if (!tmpLine.equals("[" + section + "]") && tmpLine.startsWith("[") && tmpLine.endsWith("]")) {
                        findTheSection = false;
                    }
                    else {
                        // The test is a plain prefix with no spaces around '=': a trimmed line
                        // "key = v" does not match the entry "key".
                        if (tmpLine.startsWith(entry + "=")) {
                            raf.close();
                            return tmpLine.substring(entry.length()+1);
                        }
                    }    
                }
           		lineNo++;  	
            }
            raf.close();
	    }
	    catch (Exception e) {
	        System.out.println("rl~[info]\t Can not read the file " + fileName);
            return null;
	    }
        return null;
    }
    
    public static String getIb4jhome() {
    
        // The same two-level climb as getHomePath, but from the location of another class; a '/'
        // is tried when the platform separator is missing from the path.
        String className = "hc.ins.Snum";
        String classPath = getPathByClassName(className);
        
        if (classPath == null) return null;
    
        int i = classPath.lastIndexOf(File.separator);
        if (i == -1) {
            i = classPath.lastIndexOf('/');
            if (i == -1) return null;
        }
        
        String tmp = classPath.substring(i+1, classPath.length());
        String tmpHome = classPath.substring(0, i);
        i = tmpHome.lastIndexOf(File.separator);
        if (i == -1) return null;
        
        // For "/opt/app/lib/x.jar" the name is cut off to leave "/opt/app/lib", and one more level
        // gives "/opt/app".
        return tmpHome.substring(0, i);
        
    }
        
    public static String getJavaHome() {
        return javaHome;
    }
        
    public static String getOsName() {
        return osName;
    }

    
    public static String getPathByClassName(String className) {
    
    	// The class name becomes the resource name the class loader expects, e.g.
    	// "hc.util.SysInfo" gives "hc/util/SysInfo.class".
    	String classBinName = className.replace('.', '/') + ".class";
        URL url;
		if ((url = ClassLoader.getSystemResource(classBinName))== null) {
			return null;
		}
        
		String path = url.getFile();
		try {
		    // URLDecoder turns '+' into a space, so literal pluses are escaped first and come back
		    // as '+'. UTF-8 is supported on every JVM, so the empty catch below is not reached in
		    // practice.
		    path = URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
		}
		catch (UnsupportedEncodingException e) {
		}
		int start = 0;
		String location = null;
		String protocol = url.getProtocol();
		// Here the path carries a "ZIP" or "FILE" marker before the location and a '+' after it;
		// the location is taken from after the marker up to one character before the '+'.
		if (protocol.equalsIgnoreCase("systemresource")) {
		    if (path.indexOf("ZIP") != -1) {
			start = path.indexOf("ZIP") + 3;
		    }
		    else if (path.indexOf("FILE") != -1) {
			start = path.indexOf("FILE") + 4;
		    }
	
		    location = path.substring(start, path.indexOf("+")-1);
		    // A bare name is first looked up in the working directory. Otherwise it must be an
		    // integer giving the zero-based position of the entry in java.class.path.
		    if (location.indexOf(File.separator) == -1) {
			File currentDir = new File(System.getProperty("user.dir"));
			String absoluteJarFilePath = currentDir.getAbsolutePath() + File.separator + location;
			if (new File(absoluteJarFilePath).exists()) {
			    location = absoluteJarFilePath;
			}
			else {
			    int classPathOrder = -1;
			    try {
				classPathOrder = Integer.parseInt(location);
			    }  
			    catch (NumberFormatException ne) {
				ne.printStackTrace();
				return null;
			    }
			    location = getPathFromCLASSPATH(classPathOrder);
			    if (location.indexOf(File.separator) == -1) {
				location = System.getProperty("user.dir") + File.separator + location;
			    }
			}	
		    }   
		}
		else if (protocol.equalsIgnoreCase("file")){
		    // drop the trailing "/<class path>.class", and the leading '/' where paths start with a drive
		    location = path.substring(File.separatorChar == '/' ? 0 : 1, path.length()-(className.length()+7));
		}
		else if (protocol.equalsIgnoreCase("jar")) {
		    // drop the leading "file:" (and '/' where paths start with a drive) and the trailing "!/<class path>.class"
		    location = path.substring(File.separatorChar == '/' ? 5 : 6, path.length()-(className.length()+8));
		}
		// Callers split the result with File.separator, so URL slashes are turned into the
		// platform separator.
		location = location.replace('/',File.separatorChar);
        return location;
    } 
    
    /**
     * Skips classPathOrder entries and returns the next one, so the index is zero-based:
     * "a.jar;b.jar" with 1 gives "b.jar". An index past the end makes StringTokenizer throw
     * NoSuchElementException.
     */
    static String getPathFromCLASSPATH(int classPathOrder){
    	String cpFromSysEnv = System.getProperty("java.class.path");
    	StringTokenizer st = new StringTokenizer(cpFromSysEnv,File.pathSeparator);
    	int i = 0;
    	while(i<classPathOrder){
    		st.nextToken();
    		i++;
    	}
    	return st.nextToken();
    }
    
    /**
     * Substring tests are checked in this order on the lowercased name. "Windows NT" gives
     * WINDOWS_NT and "Windows 95" gives WINDOWS. A null or unmatched name such as "Mac OS X" gives
     * -1.
     */
    public static int getSysType() {
    	if (osName == null) {
    	    return -1;
    	}
    	
    	String lowerOsName = osName.toLowerCase();
    	if (lowerOsName.indexOf("windows") != -1) {
    	    if (lowerOsName.indexOf("nt") != -1) {
    		return WINDOWS_NT;
    	    }
    	    else {
    		return WINDOWS;
    	    }
    	}
    	else if (lowerOsName.indexOf("linux") != -1) {
    		return LINUX;
    	}
    	else if (lowerOsName.indexOf("solaris") != -1) {
    		return SOLARIS;
    	}
	else if (lowerOsName.indexOf("aix") != -1) {
    		return AIX;
    	}
	else if (lowerOsName.indexOf("os/2") != -1) {
    		return OS_2;
    	}
	else if (lowerOsName.indexOf("netware") != -1) {
		return NOVELL;
	}
	else if (lowerOsName.indexOf("os/390") != -1) {
		return OS_390;
	}
    	return -1;
    }
 

    public static boolean loadDLL(String dllName) {
        boolean result = false;

	int sysType = getSysType();

	String version = System.getProperty("java.version");
	// On Java 1.2, any name starting with "actxole" is swapped for "ActXole2" before the platform
	// check.
	if (version.startsWith("1.2") && dllName.startsWith("actxole")) {
	    dllName = "ActXole2";
	    System.out.println("rl~[info]\tR-JAX Server use ActXole2.dll for jdk1.2 ");
	}

        if (sysType != WINDOWS && sysType != WINDOWS_NT) { 
            System.out.println("rl~[error]\tcan not load the " + dllName.toUpperCase() + ".DLL on other system than Windows");
            return result;
        }     

        String libraryPath = getPathByClassName("nativeClasses.NativeClz");
        // When the marker class cannot be found, or its location has no separator, only the search
        // on java.library.path is tried.
        int key_position = libraryPath == null ? -1 : libraryPath.lastIndexOf(File.separator);
        if (key_position == -1) {
        	try {
		    System.loadLibrary(dllName);
		}
		catch (LinkageError le) {
    	    	    System.out.println("rl~[error]\t" + libraryPath + ".." + File.separator + "bin" + File.separator +  dllName + ".dll");
    	    	    return result;
    		}
        }
        else {
            // Keeping the trailing separator lets "..\bin" be appended directly.
            // "C:\app\lib\n.jar" gives "C:\app\lib\", so the library is loaded from
            // "C:\app\lib\..\bin\<name>.dll".
            libraryPath = libraryPath.substring(0, key_position+1);
    	    try {
		System.load(libraryPath + ".." + File.separator + "bin" + File.separator +  dllName + ".dll");
	    }
	    catch (LinkageError le) {
		// Falls back to a search by name if the file next to the install fails to link; only
		// LinkageError is caught, so other exceptions reach the caller.
		try {
		    System.loadLibrary(dllName);
		}
		catch (LinkageError le1) {
    	    	    System.out.println("rl~[error]\tfailed to load " + libraryPath + ".." + File.separator + "bin" + File.separator +  dllName + ".dll");
    	    	    return result;
		}
    	    }
    	}
	return true;
    }


    public static String quoteLongPath(String longPath) {
	String quotePath = longPath;
	// Adds quotes only when there is a space and the text is not already quoted at both ends:
	// "C:\Program Files\x" gets quotes, while "abc" is returned unchanged.
	if (quotePath.indexOf(" ") != -1 && (!longPath.startsWith("\"") || !longPath.endsWith("\""))) {
	    quotePath = "\"" +  quotePath + "\"";
	}
	return quotePath;
    }

    /**
     * The line written is entry + "=" + newValue. It replaces the first matching entry in the
     * section, or goes right after the first "[section]" header. If neither exists, a new section
     * and a blank line are put at the top. Every line is written back trimmed. Opening with "rw"
     * creates a missing file.
     */
    public static void setINIString(String section, String entry, String newValue, String fileName) {
    
        Vector contents = new Vector();
        
        File iniFile = new File(fileName);
        boolean findTheTheKey = false;
        boolean findTheTheSection = false;
        // Records whether the header was ever seen and keeps the index of its first occurrence,
        // where a new entry is inserted.
        boolean findTheTheSectionOnly = false;
        int lineNo = 0;

        int theKeyInTheSectionLineNo = -1;
        int theSectionLineNo = -1;
        
        try {
            RandomAccessFile raf = new RandomAccessFile(iniFile,"rw");
            raf.seek(0);
            String tmpLine = null;
        
            while ((tmpLine = raf.readLine()) != null) {
                tmpLine = tmpLine.trim();
                // Once the key is found, matching stops but the loop still collects the remaining
                // lines for the rewrite.
                if (!findTheTheKey) {
                    if (tmpLine.equals("[" + section + "]")) {
                        findTheTheSection = true;
            	        if (!findTheTheSectionOnly) {
            	            theSectionLineNo = lineNo;
            	            findTheTheSectionOnly = true;
                        }
                    }
                    if (findTheTheSection) {
                        if (!tmpLine.equals("[" + section + "]") && tmpLine.startsWith("[") && tmpLine.endsWith("]")) {
                    	    findTheTheSection = false;
                        }
                        else {
                            if (tmpLine.startsWith(entry + "=")) {
                        	theKeyInTheSectionLineNo = lineNo;
                        	findTheTheKey = true;
                            }
                        }    
                    }
                }       
                contents.addElement(tmpLine);
           	    lineNo++;  	
            }
            raf.close();
	    }
	    catch (Exception e) {
	        System.out.println("rl~[info]\t Can not read the file " + fileName);
	        return;
	    }
        
        // The new text is written into a freshly created file rather than edited in place.
        iniFile.delete();
	    PrintWriter pw = null;
	    try {
	        pw= new PrintWriter(new FileWriter(fileName));
	    }
	    catch (Exception e) {
	        System.err.println("Can not open file " + fileName);
	        return;
	    }
	    
	    
	    try {
    	    int contentSize = contents.size();
    	    // With lines ["[a]", "x=1", "[b]"], setting a.x=2 rewrites index 1 and gives ["[a]",
    	    // "x=2", "[b]"]. Setting a.y=5 instead inserts it after index 0: ["[a]", "y=5", "x=1",
    	    // "[b]"].
    	    if (theKeyInTheSectionLineNo != -1) {       
        	for (int i = 0; i < theKeyInTheSectionLineNo; i++) {
        	    pw.println((String)contents.elementAt(i));
                }
        	pw.println(entry + "=" + newValue);

		for (int i = theKeyInTheSectionLineNo + 1; i < contentSize; i++) {
        	    pw.println((String)contents.elementAt(i));
                }
            }
            else if (findTheTheSectionOnly) {
        	for (int i = 0; i <= theSectionLineNo; i++) {
        	    pw.println((String)contents.elementAt(i));
                }
        	pw.println(entry + "=" + newValue);

		for (int i = theSectionLineNo + 1; i < contentSize; i++) {
        	    pw.println((String)contents.elementAt(i));
                }

    	    }
    	    else {              
        	pw.println("[" + section + "]");
        	pw.println(entry + "=" + newValue);
                pw.println("");
        	    
        	for (int i = 0; i < contentSize; i++) {
        	    pw.println((String)contents.elementAt(i));
                }
    	    }
    	    pw.close();
	    }
	    catch (Exception e) {
	        System.out.println("rl~[info]\t Can not write to file " + fileName);
	    }
    }
    
    /**
     * Works on sectionless files. A null value only reads and returns the text after the first
     * "key=", or null. Otherwise it writes key=value and returns the value, or null if reading or
     * writing fails. A missing file ends up holding just that line.
     */
    public static String updateINI(String key, String value, String fileName) {
    
        Vector contents = new Vector();
        
        File iniFile = new File(fileName);
        int lineNo = 0;

        int theKeyLineNo = -1;
        
        if (iniFile.exists()) {
            try {
                RandomAccessFile raf = new RandomAccessFile(iniFile,"r");
                raf.seek(0);
                String tmpLine = null;
            
                while ((tmpLine = raf.readLine()) != null) {
                    tmpLine = tmpLine.trim();
                    if (tmpLine.startsWith(key + "=")) {
                        if (value == null) {
                        	raf.close();
                        	return tmpLine.substring(key.length() + 1);
                    
                        }
                        // Scanning goes on when a value is given, so this ends up on the last
                        // matching line and earlier duplicates are kept.
                        theKeyLineNo = lineNo;
                    }
                    contents.addElement(tmpLine);
               	    lineNo++;  	
                }
                raf.close();
    	    }
    	    catch (Exception e) {
    	        System.out.println("rl~[info]\t Can not read the file " + fileName);
                return null;
    	    }
        }
        
        if (value == null) return null;
            
        iniFile.delete();
	    PrintWriter pw = null;
	    try {
	        pw= new PrintWriter(new FileWriter(fileName));
	    }
	    catch (Exception e) {
	        System.err.println("Can not open file " + fileName);
            return null;
	    }
	    
	    
	    try {
    	    int contentSize = contents.size();
	    
    	    // When the key was absent, theKeyLineNo is -1: nothing is written here, the new line
    	    // goes first and the second loop copies every old line from index 0.
    	    for (int i = 0; i < theKeyLineNo; i++) {
        	    pw.println((String)contents.elementAt(i));
            }
            pw.println(key + "=" + value);

		for (int i = theKeyLineNo + 1; i < contentSize; i++) {
        	    pw.println((String)contents.elementAt(i));
       }
   	    pw.close();
	    }
	    catch (Exception e) {
	        System.out.println("rl~[info]\t Can not write to file " + fileName);
            return null;
	    }
        
        return value;
    }
}
