/*
 * Loads server-side configuration into static fields that the rest of the program reads, from a
 * 'properties' directory found relative to where class VALROREX.CONNECTION was loaded. loadProps
 * is the entry point: it first calls LoadODBC, which parses ODBC.INI into HConnection.ODBCINI,
 * then reads dbserver.properties into props and the pooling, delay and connector settings. Both
 * files are located through getBaseDirectory, which records the OS in osType, asks
 * getClassDirectory where that class file lives, and climbs out of a zip or jar when needed. All
 * state is static and shared, so a second loadProps call loads into the same props object and
 * replaces connInfo and HConnection.ODBCINI.
 */
package VALROREX;

import HADO.HConnection;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

public class ServerInterface {
    /**
     * Filled by loadProps. Keys from each load are added on top of whatever an earlier load left
     * here.
     */
    public static Properties props = new Properties();
    /**
     * These defaults stay in force when dbserver.properties is absent or lacks the matching key.
     */
    public static boolean IsPooling = true;
    public static int PoolingSize = 1000;
    /**
     * 2 * 60 * 1000 = 120000. loadProps puts this value back whenever the configured one is below
     * 1.
     */
    public static int DelayTime = 2 * 60 * 1000;
    /**
     * Stays null until dbserver.properties is found. After that it maps a fixed digit-string key
     * to a connector name for each connector flag set to true.
     */
    public static java.util.Hashtable connInfo = null;
    public static boolean IsRjaxADO = false;
	/**
	 * Set by getBaseDirectory through detectOsType, and -1 until then. getClassDirectory reads it
	 * to choose how to canonicalise the path.
	 */
	public static int osType=-1;
    public ServerInterface()
    {

    }
    /**
     * Reads the whole of ODBC.INI as one string in the platform default charset and splits it on
     * '[' into sections. Each section is stored under its lower-cased name. In the body, carriage
     * returns and tabs become spaces and line breaks become ';'. Example: "[Db]\r\nA=1\r\nB=2"
     * yields key "db" with value "A=1 ;B=2".
     */
    public static void LoadODBC()
    {
        // The table is replaced before the file is read, so a missing or unreadable file leaves
        // HConnection.ODBCINI empty rather than holding an earlier load.
        HConnection.ODBCINI=new Hashtable();
        Hashtable table=HConnection.ODBCINI;
        String sFileName= getBaseDirectory()+File.separator+"properties"+File.separator+"ODBC.INI";
        java.io.File file = new java.io.File(sFileName);
        java.io.RandomAccessFile fr = null;
        String odbcStr;
        try {
            fr = new java.io.RandomAccessFile(file, "r");
            int length = (int) file.length();
            byte[] data = new byte[length];
            fr.readFully(data, 0, length);
            odbcStr= new String(data);
            fr.close();
        }
        catch (Exception e) {
            // Any read failure, including a missing file, ends the load silently and leaves the
            // empty table.
            return;
        }
        // The tokenizer splits on every '[', so a '[' inside a value also starts a new token.
        for (StringTokenizer sections=new StringTokenizer(odbcStr,"["); sections.hasMoreElements(); ) {
            String section = ((String) sections.nextElement()).trim(); //name]\r\nkey=value\r\nkey=value\r\n...
            if(section.length()==0)
            {
                // A token that is only whitespace, such as blank lines before the first '[', is
                // skipped.
                continue;
            }
            int closePos=section.indexOf(']');
            if(closePos==-1)
            {
                // A token with no ']' stops parsing altogether. Sections already stored stay in
                // the table, and later ones are not read.
                return;
            }
            String key=section.substring(0,closePos);
            // Skipping closePos+2 drops the ']' and one more char. That char is the '\r' of a "\r\n" line
            // end, or the '\n' of a bare "\n" ending.
            String value=(section.length()<closePos+2 ? "" : section.substring(closePos+2)).replace('\r',' ').replace('\t',' ');
            // After a "\r\n" line end, the remaining '\n' leads the value. Removing it keeps the
            // value from starting with ';'.
            if(value.length()>0 && value.charAt(0)=='\n')
            {
                value=value.substring(1);
            }
            value=value.replace('\n',';');
            // Section names that differ only in case overwrite each other, and the last one in the
            // file wins.
            table.put(key.toLowerCase(),value);
        }

    }
    /**
     * Turns the URL of a class file into the directory or archive path it was loaded from, for the
     * systemresource, file and jar protocols. The path is URL-decoded first. Each '+' is protected
     * as %2B so that URLDecoder keeps it instead of turning it into a space.
     */
    private static String getClassDirectory(String className) 
    {
        // Uses the system class loader, so a class visible only to another loader yields null
        // here, and getBaseDirectory then returns null as well.
        URL url = ClassLoader.getSystemResource(className.replace('.', '/') + ".class");
        if(url==null)
        {
            return null;
        }
        String classURL = url.getFile();
        try {
            classURL = java.net.URLDecoder.decode(classURL.replace("+", "%2B"), "UTF-8");
        }
        catch (Exception e) {
            //keep the path as it is
        }
		String tempstr=null;
        String prot=url.getProtocol();
        if(prot.equalsIgnoreCase("systemresource")){
			tempstr="";
			if(classURL.indexOf("ZIP")!=-1)
			{
				tempstr="ZIP";
			}
			else if(classURL.indexOf("FILE")!=-1)
			{
				tempstr="FILE";
			}
			// With neither marker tempstr is "", so start is 0. The entry ends one char before the
			// first '+'.
			int start=classURL.indexOf(tempstr)+tempstr.length();
            int end=classURL.indexOf("+")-1;
            tempstr = classURL.substring(start,end);
            //entry without a directory part: try the working directory first
            if( tempstr.indexOf(File.separator) == -1 ){
                File workDir=new File(System.getProperty("user.dir"));
                String fullPath=workDir.getAbsolutePath()+File.separator+tempstr;
                if (new File(fullPath).exists()){
                    tempstr = fullPath;
                }
                else{
                    //otherwise the entry is an index into java.class.path
                    int i=-1;
                    try{
                        // An entry that is neither a file under the working directory nor a number
                        // prints a stack trace and yields null.
                        i=Integer.parseInt(tempstr);
                    }
                    catch(NumberFormatException ex){
                        ex.printStackTrace();
                        return null;
                    }
                    tempstr=getClassPathEntry(i);
                    // A class path entry with no separator is taken as relative to the working
                    // directory.
                    if (tempstr.indexOf(File.separator)==-1) {
                        tempstr=System.getProperty("user.dir")+File.separator+tempstr;
                    }
                }
            }
		}
		else if(prot.equalsIgnoreCase("file"))
		{
			// Cuts the leading '/' and, at the end, the class path plus 7 chars for the preceding
			// '/' and ".class". "/C:/lib/VALROREX/CONNECTION.class" gives "C:/lib".
			tempstr=classURL.substring(1,classURL.length() - (className.length() + 7));
		}
        else if(prot.equalsIgnoreCase("jar"))
        {
            // 6 skips "file:/", and 8 covers "!/" and ".class".
            // "file:/opt/x.jar!/VALROREX/CONNECTION.class" gives "opt/x.jar".
            tempstr=classURL.substring(6,classURL.length() - (className.length() + 8));
        }
        // Turning '/' into the platform separator lets the later steps use File.separator
        // throughout. On Windows, 'C:/lib' becomes 'C:\lib'.
        String baseDirectory = tempstr.replace('/', File.separatorChar);
        try{
			// Canonicalisation is skipped when osType is 6. On osType 1 the path is canonicalised
			// as it stands. On any other type a '/' is put in front first, restoring the root that
			// the file and jar branches cut, so 'opt/x.jar' becomes '/opt/x.jar'. If
			// canonicalisation throws IOException, the separator-converted path is returned
			// unchanged.
			if(osType!=6)
			{
				if(osType==1)
				{
					baseDirectory=new File(baseDirectory).getCanonicalPath();
				}
				else
					baseDirectory = new File("/" + baseDirectory).getCanonicalPath();
			}
        }
        catch(java.io.IOException e)
        {
            //keep the path as it is
        }
        return baseDirectory;
    }
    /**
     * Returns the zero-based i-th entry of java.class.path, split on File.pathSeparator. With
     * 'a.jar:b.jar:c' and i = 2, it skips two tokens and returns 'c'. A negative i returns the
     * first entry. An i at or past the entry count makes StringTokenizer throw
     * NoSuchElementException.
     */
    private static String getClassPathEntry(int i) 
    {
        String classpath = System.getProperty("java.class.path");
        StringTokenizer st = new StringTokenizer(classpath, File.pathSeparator);
        for (int j = 0; j < i; ++j) {
            st.nextToken();
        }
        return st.nextToken();
    }
	//1 windows, 2 linux, 3 solaris, 4 aix, 5 os/2, 6 netware, 7 os/390, 8 unixware, 9 solaris x86, -1 other
	private static int detectOsType(){
        int os = -1;
        // The checks run in order on the lower-cased os.name, and the first substring that matches
        // decides. A solaris or sunos name is then split on whether os.arch contains 'x86'.
        String  osName = System.getProperty("os.name").toLowerCase();
        if (osName.indexOf("windows") != -1)
            os =  1;
        else if (osName.indexOf("linux") != -1)
            os = 2;
        else if (osName.indexOf("solaris") != -1 || osName.indexOf("sunos") != -1){
            if (System.getProperty("os.arch").toLowerCase().indexOf("x86")
                    != -1)
                os =  9;
            else
                os = 3;
        }
        else if (osName.indexOf("aix") != -1 )
            os = 4;
        else if (osName.indexOf("os/2") != -1)
            os = 5;
        else if (osName.indexOf("netware") != -1)
            os = 6;
        else if (osName.indexOf("os/390") != -1)
            os = 7;
        else if (osName.indexOf("unixware") != -1)
            os = 8;
        return(os);
    }
	
    /**
     * Returns the directory expected to hold the 'properties' folder. That is the parent of the
     * class-path entry containing VALROREX.CONNECTION, or the grandparent when the entry is a .zip
     * or .jar. Example: '/opt/app/lib/x.jar' gives '/opt/app', and the class directory
     * '/opt/app/classes' also gives '/opt/app'. Null is returned when the class is not found or
     * the path has too few separators.
     */
    private static String getBaseDirectory() {
		// Must come before getClassDirectory, which reads osType.
		osType=detectOsType();
        String classpathEntry = ServerInterface.getClassDirectory("VALROREX.CONNECTION");
		if(classpathEntry==null)
		{
			return null;
		}
        // A trailing separator is dropped first, so lastIndexOf finds the separator before the
        // last name rather than the trailing one.
        if(classpathEntry.endsWith(File.separator))
        {
            classpathEntry=classpathEntry.substring(0,classpathEntry.lastIndexOf(File.separator));
        }
        int indexLastSeparator = classpathEntry.lastIndexOf(File.separator);
		if(indexLastSeparator==-1)
        {
            return null;
        }
        String lastPart = classpathEntry.substring(indexLastSeparator, classpathEntry.length());
        String parentDir = classpathEntry.substring(0, indexLastSeparator);
        //inside a zip or jar archive the base directory is one level further up
        if( lastPart.toLowerCase().endsWith(".zip") || lastPart.toLowerCase().endsWith(".jar")){  
            indexLastSeparator = parentDir.lastIndexOf(File.separator);
            if(indexLastSeparator==-1)
			{
				return null;
			}
            return parentDir.substring(0, indexLastSeparator);
        }
        return parentDir;

    }

    /**
     * LoadODBC runs first, and its result stands even if dbserver.properties is missing. Only when
     * that file exists are props, the flags and connInfo updated. A non-numeric PoolingSize or
     * DelayTime makes Integer.parseInt throw NumberFormatException, which leaves this method after
     * props has already been loaded.
     */
    public static void  loadProps() throws IOException {
        //读取ODBC.INI
        LoadODBC();
        String sFileName = getBaseDirectory()
                + File.separator + "properties" + File.separator + "dbserver.properties";
        java.io.File file = new java.io.File(sFileName);
        if (file.exists())
        {
            // The stream is closed in finally, so a failing props.load does not leave the file
            // open. The IOException still reaches the caller.
            InputStream inStream = new BufferedInputStream(new FileInputStream(file));
            try {
                props.load(inStream);
            }
            finally {
                inStream.close();
            }
                // A present value turns pooling on only when it is 'true' in any case; any other
                // value turns it off. An absent key keeps the previous setting.
                String sIsPooling = props.getProperty("IsPooling");
                if (sIsPooling != null ){
                    if (sIsPooling.equalsIgnoreCase("true")) {
                        IsPooling = true;
                    }
                    else {
                        IsPooling = false;
                    }
                }
            String sPoolingSize = props.getProperty("PoolingSize");
            if(sPoolingSize != null ){
                PoolingSize = Integer.parseInt(sPoolingSize) ;
            }
            String sDelay = props.getProperty("DelayTime");
            if(sDelay != null ){
                DelayTime = Integer.parseInt(sDelay) ;
            }
            // This key is lower-case 'rjaxado', unlike the mixed-case keys around it, and
            // Properties lookups are case-sensitive.
            String sRjaxADO = props.getProperty("rjaxado");
            if(sRjaxADO != null ){
                if (sRjaxADO.equalsIgnoreCase("true")) {
                    IsRjaxADO = true;
                }
                else {
                    IsRjaxADO = false;
                }
            }
            // Each load builds a fresh table, so connectors enabled by an earlier load but not now
            // are dropped. Each connector flag equal to 'true' in any case adds its fixed key;
            // false or missing flags add nothing.
            connInfo  = new Hashtable() ;
            //connector:GenericConnector
            String s="";
            String sGenericConnector = props.getProperty("GenericConnector");
            if(sGenericConnector != null ){
                if (sGenericConnector.equalsIgnoreCase("true")) {
                    connInfo.put("8", "GenericConnector");
                }
            }
            s="";
            String sCloudscapeConnector = props.getProperty("CloudscapeConnector");
            if(sCloudscapeConnector != null ){
                if (sCloudscapeConnector.equalsIgnoreCase("true")) {
                    connInfo.put("6", "CloudscapeConnector");
                }
            }
            s="";
            String sInformixConnector = props.getProperty("InformixConnector");
            if(sInformixConnector != null ){
                if (sInformixConnector.equalsIgnoreCase("true")) {
                    connInfo.put("4", "InformixConnector");
                }
            }
            s="";
            String sMSAccessConnector = props.getProperty("MSAccessConnector");
            if(sMSAccessConnector != null ){
                if (sMSAccessConnector.equalsIgnoreCase("true")) {
                    connInfo.put("1", "MSAccessConnector");
                }
            }
            s="";
            String sMySqlConnector = props.getProperty("MySqlConnector");
            if(sMySqlConnector != null ){
                if (sMySqlConnector.equalsIgnoreCase("true")) {
                    connInfo.put("7", "MySqlConnector");
                }
            }
            s="";
            String sOracleConnector = props.getProperty("OracleConnector");
            if(sOracleConnector != null ){
                if (sOracleConnector.equalsIgnoreCase("true")) {
                    connInfo.put("2", "OracleConnector");
                }
            }
            s="";
            String sSQLServerConnector = props.getProperty("SQLServerConnector");
            if(sSQLServerConnector != null ){
                if (sSQLServerConnector.equalsIgnoreCase("true")) {
                    connInfo.put("3", "SQLServerConnector");
                }
            }
            s="";
            String sSybaseConnector = props.getProperty("SybaseConnector");
            if(sSybaseConnector != null ){
                if (sSybaseConnector.equalsIgnoreCase("true")) {
                    connInfo.put("5", "SybaseConnector");
                }
            }
            s="";
            String sDB2Connector = props.getProperty("DB2Connector");
            if(sDB2Connector != null ){
                if (sDB2Connector.equalsIgnoreCase("true")) {
                    connInfo.put("9", "DB2Connector");
                }
            }
        }
        // This check also runs when dbserver.properties is missing. It resets a configured zero or
        // negative delay to 120000.
        if (DelayTime < 1 ) {
            DelayTime =  2 * 60 * 1000;
        }
    }

}
