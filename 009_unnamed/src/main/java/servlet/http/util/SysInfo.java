/*
 * Detects the host platform and Java runtime when the class loads, and exposes the results through
 * static fields and flag getters. The static initializer classifies os.name with getOsType,
 * derives the Java home with computeJavaHome, sets the platform flags from that type and parses
 * java.version last. Later methods read these shared fields. Path helpers find the Java launcher,
 * the directory or archive a class was loaded from, and the install directory derived from it,
 * which is cached once found. The remaining helpers pad numbers into fixed-width fields, format
 * file dates, append log lines and sort string arrays.
 */
package servlet.http.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;
import java.util.zip.ZipFile;

public class SysInfo {
    public static final int OS_WINDOWS_9X = 0;
    public static final int OS_WINDOWS_NT = 1;
    public static final int OS_LINUX = 2;
    public static final int OS_SOLARIS = 3;
    public static final int OS_AIX = 4;
    public static final int OS_OS2 = 5;
    /**
     * OS_OS2_ALT and OS_OS390_ALT have the same values as OS_OS2 and OS_OS390, so a test against
     * either name matches the same platform.
     */
    public static final int OS_OS2_ALT = OS_OS2;
    public static final int OS_NETWARE = 6;
    public static final int OS_OS390 = 7;
    public static final int OS_OS390_ALT = OS_OS390;
    public static double javaVersion;
    public static boolean isWindows;
    public static boolean isWindows9x;
    public static boolean isWindowsNt;
    public static boolean isSolaris;
    public static boolean isUnix;
    public static boolean isOs390;
    public static boolean isUnixOs;
    public static final String VENDOR_SUN = "SunSoft, Inc.";
    public static final char DOT_CHAR = '.';
    public static String osName = System.getProperty("os.name");
    public static String javaHome;

    /**
     * -1 means not computed yet. getOsType returns the cached value only when it differs from -1.
     * It stays -1 if os.name matches nothing, and then each call scans osName again.
     */
    public static int osType = -1;
    public static boolean isSupportedOs = true;
    /**
     * Caches the result of getInstallDirectory; once set, it is returned without looking at the
     * class location again.
     */
    public static String installDirectory;
    /**
     * Loaded only when getInstallDirectory needs its fallback path, through classForName.
     */
    public static Class sysInfoClass;

    static {
        // osName is declared above this block, so its initializer has already run when getOsType
        // reads it. computeJavaHome then gets the cached type.
        osType = getOsType();
        javaHome = computeJavaHome();
        // Windows, OS/2 and NetWare mark the platform unsupported. Every other value, including -1
        // and the unnamed type 8, leaves isSupportedOs true.
        if (osType == OS_WINDOWS_9X || osType == OS_WINDOWS_NT || osType == OS_OS2 || osType == OS_NETWARE) {
            isSupportedOs = false;
        }
       isWindows = (osType == OS_WINDOWS_9X || osType == OS_WINDOWS_NT);
        isWindows9x = (osType == OS_WINDOWS_9X);
        isWindowsNt = (osType == OS_WINDOWS_NT);
        isSolaris = (osType == OS_SOLARIS);
        isUnix = (osType == OS_SOLARIS || osType == OS_AIX || osType == OS_LINUX || osType == OS_OS390);
        isOs390 = (osType == OS_OS390);
        isUnixOs = isUnix;
        // Runs last, and getInstallDirectory compares against javaVersion, so that value is only
        // meaningful once this has finished.
        initJavaVersion();
    }

    public static String computeJavaHome() {
        String javaHome = System.getProperty("java.home");

        int osType = getOsType();

        // On Windows and OS/2 the home path is lowercased.
        if (osType == OS_WINDOWS_9X || osType == OS_WINDOWS_NT || osType == OS_OS2_ALT)
            javaHome = javaHome.toLowerCase();

        if (osType == OS_NETWARE)
            javaHome = "sys:" + File.separator + javaHome;

        // Strips a trailing bin/.. pair, so /opt/jdk/bin/.. becomes /opt/jdk. Any other
        // non-canonical form is returned unchanged.
        String suffix = File.separator + "bin" + File.separator + "..";
        if (javaHome.endsWith(suffix)) {
            javaHome = javaHome.substring(0, javaHome.length() - suffix.length());
        }
        return javaHome;
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError with the
     * same message, so callers need no try block.
     */
    public static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Reports whether entryName exists under a classpath entry, treating a directory as a file
     * tree and anything else as a zip or jar archive. A null entryDir makes the File constructor
     * throw NullPointerException, which gives false, as does any failure to open the archive. The
     * archive is closed in the finally block, and a failing close is ignored.
     */
    public static boolean containsEntry(String entryDir, String entryName) {
        ZipFile zf = null;
        File f;
        try {
            f = new File(entryDir);
        } catch (NullPointerException e) {
            return false;
        }
        if (f.isDirectory()) {
            return new File(f, entryName).exists();
        }
        try {
            zf = new ZipFile(f);
        } catch (Exception e) {
            return false;
        }
        try {
            return zf.getEntry(entryName) != null;
        } finally {
            try {
                zf.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Right-justifies the decimal form of number with spaces; 5 with field_size 3 gives "  5".
     */
    public static String formatInt(int number, int field_size) {
        return formatIntWithFlags(number, field_size, 0);
    }

    /**
     * Bit flags that callers OR together. padField rejects ZERO together with LEFT_JUSTIFY, and
     * HEX together with OCTAL. SIGN_FLAG marks a string produced by a number formatter and is
     * added internally.
     */
    static final int ZERO_FLAG = 0x01;
    static final int LEFT_JUSTIFY_FLAG = 0x02;
    static final int HEX_FLAG = 0x04;
    static final int OCTAL_FLAG = 0x08;
    static final int SIGN_FLAG = 0x10;

    public static String formatIntWithFlags(int number, int field_size, int flags) {
        // Hex is tested before octal, but padField still receives both bits, so passing both ends
        // in its InternalError.
        boolean hex = (flags & HEX_FLAG) != 0;
        boolean octal = (flags & OCTAL_FLAG) != 0;
        if (hex) {
            // Masking into a long reads the int as unsigned 32 bits, so -1 prints as ffffffff
            // rather than -1, and in octal as 37777777777.
            String numeric = Long.toString(number & 0xFFFFFFFFl, 16);
            return padField(numeric, field_size, flags | SIGN_FLAG);
        } else if (octal) {
            String numeric = Long.toString(number & 0xFFFFFFFFl, 8);
            return padField(numeric, field_size, flags | SIGN_FLAG);
        } else {
            String numeric = Integer.toString(number);
            return padField(numeric, field_size, flags | SIGN_FLAG);
        }
    }

    /**
     * Works like formatIntWithFlags for 64-bit values. No wider type exists to mask into, so a
     * value with high bits set is split into a leading digit and a zero-filled remainder.
     */
    public static String formatLongWithFlags(long number, int field_size, int flags) {
        boolean hex = (flags & HEX_FLAG) != 0;
        boolean octal = (flags & OCTAL_FLAG) != 0;
        if (hex) {
            // Long.toString would print a minus sign. Instead the top four bits become one hex
            // digit and the low 60 bits become exactly 15 zero-filled digits, so -1L gives sixteen
            // f digits.
            if ((number & 0xF000000000000000l) != 0) {
                String numeric = Long.toString(number >>> 60, 16);
                numeric += formatLongWithFlags(number & 0x0FFFFFFFFFFFFFFFl, 15, ZERO_FLAG | HEX_FLAG);
                return padField(numeric, field_size, flags | SIGN_FLAG);
            } else {
                return padField(Long.toString(number, 16), field_size, flags | SIGN_FLAG);
            }
        } else if (octal) {
            // Octal splits after the sign bit: the 63 low bits fill 21 octal digits and the top
            // bit becomes a leading 1, so -1L gives 1 followed by twenty-one 7s.
            if ((number & 0x8000000000000000L) != 0) {
                String numeric = Long.toString(number >>> 63, 8);
                numeric += formatLongWithFlags(number & 0x7FFFFFFFFFFFFFFFl, 21, ZERO_FLAG | OCTAL_FLAG);
                return padField(numeric, field_size, flags | SIGN_FLAG);
            } else {
                return padField(Long.toString(number, 8), field_size, flags | SIGN_FLAG);
            }
        } else {
            String numeric = Long.toString(number);
            return padField(numeric, field_size, flags | SIGN_FLAG);
        }
    }

    /**
     * Pads numeric to field_size with spaces or zeros and never truncates; a string already at
     * least field_size long comes back unchanged. The flag checks run before the length test, so a
     * bad combination throws even when no padding is needed. With field_size 6, "-42" becomes "
     * -42" by default, "-42   " when left-justified and "-00042" with zero fill, where the minus
     * sign moves in front of the zeros.
     */
    public static String padField(String numeric, int field_size, int flags) {
        int i;

        int size = numeric.length();
        boolean zeroFill = (flags & ZERO_FLAG) != 0;
        boolean leftJustify = (flags & LEFT_JUSTIFY_FLAG) != 0;
        boolean hex = (flags & HEX_FLAG) != 0;
        boolean octal = (flags & OCTAL_FLAG) != 0;
        boolean checkNumber = (flags & SIGN_FLAG) != 0;
        // Numeric flags are only allowed when the value came from a number formatter
        if (!checkNumber && (hex || octal || zeroFill))
            throw new InternalError(" number flag on a non-number");

        if (zeroFill && leftJustify)
            throw new InternalError(" zero-fill left-justify is silly");

        if (hex && octal)
            throw new InternalError(" can't do both hex and octal");

        if (size >= field_size)
            return numeric;

        int size_diff = field_size - size;
        StringBuffer pad = new StringBuffer(size_diff);

        for (i = 0; i < size_diff; i++) {
            if (zeroFill) {
                pad.append('0');
            } else {
                pad.append(' ');
            }
        }

        if (leftJustify) {
            return numeric + pad;
        } else if (zeroFill && numeric.startsWith("-")) {
            return "-" + pad + numeric.substring(1);
        } else {
            return pad + numeric;
        }
    }

    /**
     * The GregorianCalendar uses the JVM's default time zone. The result has fixed columns: a
     * month abbreviation, the day right-justified in 3, then either the hour in 3 plus ":" and a
     * two-digit minute, or the year right-justified in 6. Both forms are 12 characters wide.
     */
    public static String formatDate(Date date) {
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);

        long datetime = date.getTime();
        // A time of -1 milliseconds gives a row of dashes, also 12 characters wide.
        if (datetime == -1) {
            return "------------";
        }

        long now = new Date().getTime();

        String[] months = {"Jan", "Feb", "Mar", "Apr", "May", "Jun",
                "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
        String datePortion = months[calendar.get(Calendar.MONTH)] +
                formatInt(calendar.get(Calendar.DAY_OF_MONTH), 3);
        // Times within 183 days of now, past or future, show hour and minute; others show the
        // year. For example, day 5, hour 9 and minute 7 print as "  5", "  9" and "07".
        if (Math.abs(now - datetime) < 183l * 24l * 60l * 60l * 1000l) { // Approximately 6 months.
            return datePortion +
                    formatInt(calendar.get(Calendar.HOUR_OF_DAY), 3) + ":" +
                    formatIntWithFlags(calendar.get(Calendar.MINUTE), 2, ZERO_FLAG);
        } else {
            return datePortion + formatInt(calendar.get(Calendar.YEAR), 6);
        }
    }

    /**
     * On NetWare this returns the bare command name. Elsewhere it probes javaHome's bin directory
     * for launcher names in a fixed order, adding .exe on Windows and OS/2, and the first file
     * that exists wins. If none exists, the result is the bin directory path ending in a
     * separator.
     */
    public static String findJavaExecutable() {
        int ostype = getOsType();
        if (ostype == OS_NETWARE)
            return "java";
        String executable = SysInfo.getJavaHome();
        executable += File.separator + "bin" + File.separator;
        String ext = "";
        if (ostype == OS_WINDOWS_9X || ostype == OS_WINDOWS_NT || ostype == OS_OS2_ALT) {
            ext = ".exe";
        }
        java.io.File f = new java.io.File(executable + "javaw" + ext);
        if (f.exists())
            executable += "javaw" + ext;
        else {
            f = new java.io.File(executable + "java" + ext);
            if (f.exists())
                executable += "java" + ext;
            else {
                f = new java.io.File(executable + "javaw_g" + ext);
                if (f.exists())
                    executable += "javaw_g" + ext;
                else {
                    f = new java.io.File(executable + "java_g" + ext);
                    if (f.exists())
                        executable += "java_g" + ext;
                    else {
                        f = new java.io.File(executable + "jrew" + ext);
                        if (f.exists())
                            executable += "jrew" + ext;
                        else {
                            f = new java.io.File(executable + "jre" + ext);
                            if (f.exists())
                                executable += "jre" + ext;
                            else {
                                f = new java.io.File(executable + "jrew_g" + ext);
                                if (f.exists())
                                    executable += "jrew_g" + ext;
                                else {
                                    f = new java.io.File(executable + "jre_g" + ext);
                                    if (f.exists())
                                        executable += "jre_g" + ext;
                                }
                            }
                        }
                    }
                }
            }
        }
        return executable;
    }

    /**
     * Tries the class's code location first. If that fails, it takes the URL of a logo resource
     * and keeps everything before /lib/iasplib.jar in its path. Only a found directory is cached,
     * so a null return means a fresh search on the next call.
     */
    static public String getInstallDirectory() {
        if (installDirectory != null) {
            return installDirectory;
        }
        String directory = SysInfo.findClassLocation("servlet.http.util.SysInfo");

        if (directory == null) {
            Class cl = sysInfoClass != null ? sysInfoClass :
                    (sysInfoClass = classForName("servlet.http.util.SysInfo"));

            URL logoUrl = cl.getResource("iasp-logo.gif");
            if (logoUrl == null) {
                return null;
            }
            String file = logoUrl.getFile();
            if (file != null) {
                String jarFile = "/lib/iasplib.jar";
                int index = file.indexOf(jarFile);
                if (index != -1) {
                    installDirectory = file.substring(0, index).replace('/', File.separatorChar);
                    return installDirectory;
                }
            }
            return null;
        }
        // Drops the last path element, so a classpath directory opt/app/classes gives opt/app.
        int lastSeparator = directory.lastIndexOf(File.separator);

        if (directory == null) return null;

        if (lastSeparator == -1) {
            return null;
        }

        String lowerCase = directory.toLowerCase();
        // When the location names an archive, one more element is removed: opt/app/lib/x.jar first
        // loses x.jar, then lib, giving opt/app. The test matches jar or zip anywhere in the
        // lowercased path, not only as an extension.
        if (lowerCase.indexOf("jar") != -1 || lowerCase.indexOf("zip") != -1) {
            directory = directory.substring(0, lastSeparator);
            lastSeparator = directory.lastIndexOf(File.separator);
            if (lastSeparator == -1) {
                return null;
            }
        }

        installDirectory = directory.substring(0, lastSeparator);
        // findClassLocation strips the leading slash from file and jar URLs. So when javaVersion
        // is above 1.1999 and the platform is not Windows, the root slash is put back: opt/app
        // becomes /opt/app.
        if (javaVersion > 1.1999 && !SysInfo.isWindowsFlag()) {
            if (installDirectory.charAt(0) != '/'){
                installDirectory = "/" + installDirectory;
            }
        }

        return installDirectory;
    }

    /**
     * Looks only for the jre launcher in javaHome's bin directory and returns null when it is
     * missing, whereas findJavaExecutable always returns a path.
     */
    public static String findJreExecutable() {
        String executable = SysInfo.getJavaHome();
        executable += File.separator + "bin" + File.separator;
        String ext = "";
        int ostype = getOsType();
        if (ostype == OS_WINDOWS_9X || ostype == OS_WINDOWS_NT || ostype == OS_OS2_ALT) {
            ext = ".exe";
        }
       java.io.File f = new java.io.File(executable + "jre" + ext);
        if (f.exists())
            return executable + "jre" + ext;
        return null;
    }

    public static String getJavaHome() {
        return javaHome;
    }

    public static String getOsName() {
        return osName;
    }

    /**
     * Turns the class name into its resource path and asks the system class loader for it. It then
     * cuts the URL path down to the classpath directory or archive that holds the class. The
     * result uses the platform separator, and for file and jar URLs it lacks the leading slash.
     * Protocols other than the three handled here fall back to scanning the class path.
     */
    public static String findClassLocation(String name) {
        String resourceName = name.replace('.', '/');
        resourceName += ".class";
        URL classResource = ClassLoader.getSystemResource(resourceName);

        if (classResource == null)
            return null;

        String location = decodeUrlPath(classResource.getFile());
        int prefixLength = 0;

        String protocol = classResource.getProtocol();
        // For systemresource URLs, the text after the ZIP or FILE marker, ending one character
        // before the first +, names the source. A value with no separator is tried relative to
        // user.dir. Otherwise it is read as a zero-based index into java.class.path, and a
        // non-numeric value gives null.
        if (protocol.equalsIgnoreCase("systemresource")) {
            if (location.indexOf("ZIP") != -1) {
                prefixLength = location.indexOf("ZIP") + 3;
            } else if (location.indexOf("FILE") != -1) {
                prefixLength = location.indexOf("FILE") + 4;
            }

            location = location.substring(prefixLength, location.indexOf("+") - 1);
            if (location.indexOf(File.separator) == -1) {
               java.io.File curDir = new java.io.File(System.getProperty("user.dir"));
                String testLocation = curDir.getAbsolutePath() + File.separator + location;
                if (new java.io.File(testLocation).exists()) {
                    location = testLocation;
                } else {
                    int idx = -1;

                    try {
                        idx = Integer.parseInt(location);
                    } catch (java.lang.NumberFormatException e) {
                        return null;
                    }
                    location = getClassPathEntry(idx);
                    if (location.indexOf(File.separator) == -1) {
                        location = System.getProperty("user.dir") + File.separator + location;
                    }
                }
            }
        } else if (protocol.equalsIgnoreCase("file")) {
            // Removes the leading slash and the trailing /name.class, whose length is the name
            // length plus 7. For class a.B, /opt/app/classes/a/B.class leaves opt/app/classes.
            location = location.substring(1, location.length() - (name.length() + 7));
        } else if (protocol.equalsIgnoreCase("jar")) {
            // A jar URL path starts with file:/ and ends with !/ plus the resource, so the name
            // length plus 8 is cut from the end, leaving for instance opt/app/lib/x.jar.
            location = location.substring("file:/".length(), location.length() - (name.length() + 8));
        } else {
            return findClassPathEntryFor(resourceName);
        }
        return location.replace('/', File.separatorChar);
    }

    /**
     * URLDecoder turns + into a space, so plus signs are escaped first; this keeps the literal +
     * that the systemresource branch looks for. If decoding fails, the path is returned as it was.
     */
    private static String decodeUrlPath(String path) {
        try {
            return URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return path;
        }
    }

    /**
     * idx counts from zero over java.class.path, split on the platform path separator. An index
     * past the last entry makes nextToken throw NoSuchElementException.
     */
    public static String getClassPathEntry(int idx) {
        StringTokenizer tokens = new StringTokenizer(System.getProperty("java.class.path"), File.pathSeparator);
        for (int i = 0; i < idx; i++)
            tokens.nextToken();
        return tokens.nextToken();
    }

    /**
     * Zip entries use forward slashes, so the name is converted before the class path entries are
     * checked in order. The first entry that holds it wins, and null means none did.
     */
    public static String findClassPathEntryFor(String name) {
        name = name.replace(File.separatorChar, '/');
        StringTokenizer tokens = new StringTokenizer(System.getProperty("java.class.path"), File.pathSeparator);
        while (tokens.hasMoreTokens()) {
            String entry = tokens.nextToken();
            if (containsEntry(entry, name))
                return entry;
        }
        return null;
    }

    /**
     * After the static initializer this returns the cached value. Matching is by substring on the
     * lowercased name, in the order shown, and any Windows name without nt maps to OS_WINDOWS_9X.
     * Unixware returns 8, which has no named constant, so no platform flag is set for it.
     */
    public static int getOsType() {
        if (osType != -1) {
            return osType;
        }

        if (osName == null) {
            return -1;
        }

        String os = osName.toLowerCase();
        if (os.indexOf("windows") != -1) {
            if (os.indexOf("nt") == -1) {
                return OS_WINDOWS_9X;
            } else {
                return OS_WINDOWS_NT;
            }
        } else if (os.indexOf("linux") != -1) {
            return OS_LINUX;
        } else if (os.indexOf("solaris") != -1) {
            return OS_SOLARIS;
        } else if (os.indexOf("aix") != -1) {
            return OS_AIX;
        } else if (os.indexOf("os/2") != -1) {
            return OS_OS2;
        } else if (os.indexOf("netware") != -1) {
            return OS_NETWARE;
        } else if (os.indexOf("os/390") != -1) {
            return OS_OS390;
        } else if (os.indexOf("unixware") != -1) {
            return 8;
        }
        return -1;
    }

    /**
     * Keeps only the leading run of digits and dots from java.version; an empty run gives 1.01.
     * With at most one dot the run is parsed directly, so "1.8" gives 1.8 and "17" gives 17.0.
     * With more dots, each part is weighted by a further factor of 0.1: "1.2.2" gives 1 + 0.2 +
     * 0.02 = 1.22, and "11.0.2" gives 11.02.
     */
    private static void initJavaVersion() {
        javaVersion = 0;

        String jVersion = System.getProperty("java.version");

        int length = jVersion.length();
        int index = 0;
        char lastChar = 0;

        for (index = 0; index < length; index++) {
            lastChar = jVersion.charAt(index);
            if (Character.isDigit(lastChar) || lastChar == DOT_CHAR) {
                continue;
            }
            break;
        }

        String versionNumbers = jVersion.substring(0, index);

        if (versionNumbers.equals("")) {
            javaVersion = 1.01;
            return;
        }

        int dotCount = 0;

        length = versionNumbers.length();

        for (int i = 0; i < length; i++) {
            if (versionNumbers.charAt(i) == DOT_CHAR) {
                dotCount++;
            }
        }
        if (dotCount <= 1) {
            try {
                javaVersion = Double.valueOf(versionNumbers).doubleValue();
                return;
            } catch (NumberFormatException e) {
            }
        }

        // This loop is also reached when a run with at most one dot fails to parse. A lone dot is
        // one such case: it yields no tokens and leaves javaVersion at 0.
        double divisor = 1.0;

        StringTokenizer tokenizer = new StringTokenizer(versionNumbers, ".");

        while (tokenizer.hasMoreTokens()) {
            Integer value = Integer.parseInt(tokenizer.nextToken());
            javaVersion += value.doubleValue() * divisor;
            divisor *= 0.1;
        }
    }

    static public boolean isSupported() {
        return isSupportedOs;
    }

    static public boolean isOs390Flag() {
        return isOs390;
    }

    static public boolean isUnixOsFlag() {
        return isUnixOs;
    }

    static public boolean isSolarisFlag() {
        return isSolaris;
    }

    static public boolean isUnixFlag() {
        return isUnix;
    }

    static public boolean isWindowsFlag() {
        return isWindows;
    }

    static public boolean isWindows9xFlag() {
        return isWindows9x;
    }

    static public boolean isWindowsNtFlag() {
        return isWindowsNt;
    }

    static public double getJavaVersion() {
        return javaVersion;
    }

    /* Method writeLog()
     * Appends the given string as a line to a fixed log file.
     */
    public static void writeLog(String str) {
        PrintWriter print = null;
        String fileName = "/untitled/jsmith/iasp_log.txt";
        try {
            // The true argument opens the file in append mode, so earlier lines are kept. Each
            // call opens and closes the file, so nothing stays buffered between calls.
            print = new PrintWriter(new FileWriter(fileName, true));
            print.println(str);
        } catch (IOException e) {
            e.printStackTrace(System.err);
        } finally {
            try {
                // If opening failed, print is still null here. The exception this throws is
                // swallowed by the empty catch, after the IOException was already printed.
                print.close();
            } catch (Exception e) {
            }
        }
    }

    // Quicksort of the given range of the array
    public static void sortRange(String list[], int first, int last) {
        int lo, hi;
        String mid;

        lo = first;
        hi = last;

        if (lo >= hi) {
            return;
        }

       // The pivot holds a reference to one element, so its value stays fixed while swaps move
       // elements around it.
       mid = list[(lo + hi) / 2];

       while(lo < hi) {

            while ((lo<hi) && (list[lo].compareTo(mid) < 0)) {
                ++lo;
            }

            while ((lo<hi) && (list[hi].compareTo(mid) > 0)) {
                --hi;
            }
            if (lo < hi) {
                String temp = list[lo];
                list[lo] = list[hi];
                list[hi] = temp;
                // After a swap, both ends can hold values equal to the pivot. Stepping hi down
                // then stops the outer loop from swapping the same pair forever.
                if (list[lo].compareTo(list[hi]) == 0)
                    --hi;
            }
        }

        if(hi < lo) {
           int t = lo;
           lo = hi;
           hi = t;
        }

        sortRange(list, first, lo);
        // When lo equals first, the second call starts one higher, so each recursive range is
        // smaller than the current one.
        sortRange(list, lo == first ? lo+1 : lo, last);
    }

    /**
     * Sorts the whole array in place. Any exception, such as from a null array or a null element,
     * is swallowed, and the array keeps whatever order it had reached. An empty array passes last
     * = -1 and returns at once.
     */
    public static void sort(String list[]) {
        try {
            sortRange(list,0,list.length - 1);
        } catch (Exception e) {}

    }
}
