/*
 * Detects the host operating system and Java runtime once, during static initialization, and
 * exposes the results through static fields and getters. Field initializers run in textual order:
 * osName is read first, then _getJavaHome calls getSysType while type is still -1, and last the
 * static block stores the OS type, derives the platform flags from it and parses java.version.
 * getHomePath finds the install directory from where this class was loaded, through
 * getPathByClassName, getPathFromCLASSPATH and contains, and caches it. The fmt overloads pad
 * numbers and strings to a width, getDateStr builds a listing-style date from them, and
 * qsort_String sorts strings in place.
 */
package servlet.http.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;
import java.util.zip.ZipFile;

/**
 * SysInfo is a utility class, for example, to get home path of iASP web server,
 * to retrieve OS type, to get current Java version, etc.
 */
public class SysInfo {
    /**
     * Codes returned by getSysType and compared against type; OS and OS_2 hold the same value, as
     * do IRIX and OS_390.
     */
    public static final int WINDOWS = 0;
    public static final int WINDOWS_NT = 1;
    public static final int LINUX = 2;
    public static final int SOLARIS = 3;
    public static final int AIX = 4;
    public static final int OS = 5;
    public static final int OS_2 = 5;
    public static final int NOVELL = 6;
    public static final int IRIX = 7;
    public static final int OS_390 = 7;

    /**
     * Set by initJavaVersion during static initialization; for example "1.8.0_292" becomes 1.8 and
     * "1.4" becomes 1.4.
     */
    public static double javaVersion = 0;
    public static boolean isWindows;
    public static boolean isWindows95;
    public static boolean isWindowsNT;
    public static boolean isSolaris;
    public static boolean isUnix;
    public static boolean isIrix;
    public static boolean isMotif;

    public static final String vendor = "SunSoft, Inc.";
    public static final char PERIOD = '.';
    public static String osName = System.getProperty ("os.name");

    /**
     * -1 until the static block stores the result of getSysType; from then on getSysType returns
     * this cached value.
     */
    public static int type = -1;

    // java.home with a trailing "bin" + ".." part removed
    public static String javaHome = _getJavaHome ();

    /**
     * Cleared in the static block for the Windows, Windows NT, OS/2 and NetWare types;
     * isCaseSensitive reports it.
     */
    public static boolean is_case_sensitive = true;

    /**
     * Cache for getHomePath; it stays null until a lookup succeeds, so a failed lookup is retried
     * on every call.
     */
    public static String homePath = null;

    static {
        // Runs after every field initializer above, so osName is already set when getSysType reads
        // it.
        SysInfo.type = SysInfo.getSysType ();
        if (SysInfo.type == SysInfo.WINDOWS
                || SysInfo.type == SysInfo.WINDOWS_NT
                    || SysInfo.type == SysInfo.OS
                        || SysInfo.type == SysInfo.NOVELL) {
            SysInfo.is_case_sensitive = false;
        }
        // Each flag is fixed here and never recomputed; the getters below only return them.
        SysInfo.isWindows = (SysInfo.type == SysInfo.WINDOWS)
                            || (SysInfo.type == SysInfo.WINDOWS_NT);
        SysInfo.isWindows95 = (SysInfo.type == SysInfo.WINDOWS);
        SysInfo.isWindowsNT = (SysInfo.type == SysInfo.WINDOWS_NT);
        SysInfo.isSolaris = (SysInfo.type == SysInfo.SOLARIS);
        SysInfo.isUnix = (SysInfo.type == SysInfo.SOLARIS)
                            || (SysInfo.type == SysInfo.AIX)
                                || (SysInfo.type == SysInfo.LINUX)
                                    || (SysInfo.type == SysInfo.IRIX);
        SysInfo.isIrix = (SysInfo.type == SysInfo.IRIX);
        SysInfo.isMotif = SysInfo.isUnix;

        /** init the javaVersion at the very beginning. */
        SysInfo.initJavaVersion ();
    }

    // Lower-cases java.home on Windows and OS/2, prefixes "sys:" on NetWare and
    // strips a trailing "bin" + ".." part.
    public static String _getJavaHome () {
        String jHome = System.getProperty ("java.home");
        // This runs from a field initializer while type is still -1, so getSysType computes the
        // value from osName instead of returning the cache.
        int osType = getSysType ();
        if (osType == WINDOWS || osType == WINDOWS_NT || osType == OS) {
            jHome = jHome.toLowerCase ();
        }
        if (osType == NOVELL) {
            jHome = "sys:" + File.separator + jHome;
        }
        String tmpJreBinPath = File.separator + "bin" + File.separator + ".." ;
        if (jHome.endsWith (tmpJreBinPath)) {
            jHome = jHome.substring (0, (jHome.length()-tmpJreBinPath.length()));
        }
        return jHome;
    }

    /**
     * Tells whether a directory or zip/jar file contains the given file.
     */
    public static boolean contains (String packedPathName, String fileName) {
        ZipFile zf = null;
        File f = null;

        // new File(null) throws NullPointerException, which is reported as "not contained".
        try {
            f = new File (packedPathName);
        } catch (NullPointerException e1) {
            return false;
        }

        if (f.isDirectory ()) {
            // A directory is checked by a plain file lookup; fileName may include subdirectories.
            return new File (f, fileName).exists ();
        }

        try {
            // Any path that is neither a directory nor a readable zip or jar file, including a
            // missing one, yields false.
            zf = new ZipFile (f);
        } catch (Exception e) {
            return false;
        }
        boolean result = zf.getEntry (fileName.replace (File.separatorChar, '/'))!= null;
        try {
            zf.close ();
        } catch (IOException e2) {}
        return result;
    }

    // Format flag bits: 1 = zero-fill, 2 = left-justify, 4 = hex, 8 = octal,
    // 0x10 = the value is a number.
    public static String fmt(int val, int flags) {
        // The second argument is the minimum width; with kind 0 the number is right-aligned with
        // spaces, e.g. fmt(5, 3) gives "  5".
        return fmt (val, flags, 0);
    }

    public static String fmt(int val, int flags, int kind) {
        boolean signed_hex = (kind & 4) != 0;
        boolean signed_octal = (kind & 8) != 0;

        if (signed_hex) {
            // Masking to 32 unsigned bits keeps negative values from printing with a sign: -1 in
            // hex becomes "ffffffff" rather than "-1".
            return fmt (Long.toString ((long) val & 0xFFFFFFFFL,16),flags,kind | 0x10);
        }

        if (signed_octal) {
            return fmt (Long.toString ((long) val & 0xFFFFFFFFL, 8), flags, kind | 0x10);
        }

        // Bit 0x10 is added on every path so the string overload accepts the zero-fill, hex and
        // octal bits.
        return fmt (Integer.toString (val), flags,  kind | 0x10);
    }

    public static String fmt(long big, int flags, int kind) {
        boolean signed_hex   = (kind & 4) != 0;
        boolean signed_octal = (kind & 8) != 0;

        if (signed_hex) {
            // A set top nibble would make Long.toString print a minus sign, so the top 4 bits are
            // printed as one hex digit and the low 60 bits are appended zero-filled to 15 digits;
            // -1 gives sixteen "f" characters.
            if ((big & 0xF000000000000000L) != 0) {
                return fmt (Long.toString (big >>> 60, 16) + fmt (big & 0x0FFFFFFFFFFFFFFFL, 15, 1 | 4), flags, kind | 0x10);
            } else {
                return fmt (Long.toString (big, 16), flags, kind | 0x10);
            }
        }

        if (signed_octal) {
            if ((big & 0x8000000000000000L) != 0) {
                // Likewise for octal: the sign bit becomes a leading "1" and the low 63 bits
                // follow zero-filled to 21 octal digits, 22 digits in all.
                return fmt (Long.toString (big >>> 63, 8) + fmt (big & 0x7FFFFFFFFFFFFFFFL, 21, 1 | 8), flags, kind | 0x10);
            } else {
                return fmt (Long.toString (big, 8), flags, kind | 0x10);
            }
        }

        return fmt (Long.toString (big), flags, kind | 0x10);
    }

    public static String fmt(String s, int flags, int kind) {
        int s_size = s.length ();
        boolean zeros  = (kind & 1) != 0;
        boolean left   = (kind & 2) != 0;
        boolean signed_hex   = (kind & 4) != 0;
        boolean signed_octal = (kind & 8) != 0;
        boolean numeric = (kind & 0x10) != 0;

        // The bits are checked before any padding, and each rejected combination throws
        // InternalError.
        if ((signed_hex || signed_octal || zeros) && !numeric) {
            throw new InternalError(" number flag on a non-number");
        }

        if (zeros && left) {
            throw new InternalError(" zero-fill left-justify is silly");
        }

        if (signed_hex && signed_octal) {
            throw new InternalError(" can't do both hex and octal");
        }

        // A string already at or beyond the width comes back unchanged; nothing is truncated.
        if (s_size >= flags) {
            return s;
        }

        int spaces = flags - s_size;
        StringBuffer zero_spaces = new StringBuffer(spaces);
        int i = 0;

        while (i < spaces) {
            if (zeros) {
                zero_spaces.append('0');
            } else {
                zero_spaces.append(' ');
            }
            i++;
        }

        if (left) {
            return (s + zero_spaces);
        }

        // Zero padding goes after a leading minus sign: fmt("-5", 4, 1 | 0x10) gives "-005" rather
        // than "00-5".
        if (zeros && s.startsWith("-")) {
            return ("-" + zero_spaces + s.substring(1));
        }

        return (zero_spaces + s);
    }

    public static String getDateStr(Date date) {
        Calendar c = new GregorianCalendar();
        c.setTime(date);

        long val = date.getTime();
        // A time of -1 milliseconds prints as twelve dashes, the same width as the normal output.
        if (val == -1) {
            return "------------";
        }

        long now = new Date().getTime();
        String month[] = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };

        // Calendar fields 2, 5, 11, 12 and 1 are MONTH, DAY_OF_MONTH, HOUR_OF_DAY, MINUTE and
        // YEAR; MONTH counts from 0, matching the index into month.
        String buffer = month[ c.get(2) ] + SysInfo.fmt( c.get(5), 3 );

        // if the date is within about 6 months, print the time
        if (Math.abs( (now - val) ) < (183L * 24L * 60L * 60L * 1000L)) {
            // The window is 183 days in milliseconds, 15,811,200,000, computed in long because it
            // exceeds the int range; inside it the day (width 3), hour (width 3), ":" and
            // zero-filled minutes follow the month, so day 5 at 14:07 in March gives "Mar  5
            // 14:07".
            buffer += SysInfo.fmt(c.get(11), 3) + ":" + SysInfo.fmt(c.get(12), 2, 1);
        } else {
            // Otherwise the year replaces the time, right-aligned in width 6, so a four-digit year
            // gets two leading spaces and the total stays at 12 characters.
            buffer += SysInfo.fmt(c.get(1), 6);
        }
        return buffer;
    }

    public static String getDefaultJVM() {
        int osType = getSysType();

        // NetWare gets the bare command name, with no directory.
        if (osType == NOVELL) {
            return "java";
        }

        String jrePath = getJavaHome();
        jrePath = jrePath + File.separator + "bin" + File.separator;
        String ext = "";
        if (osType == WINDOWS || osType == WINDOWS_NT || osType == OS) {
            ext = ".exe";
        }

        // Launcher names are tried in this fixed order and the first existing one wins; if none
        // exists, the bin directory path with its trailing separator is returned.
        if (new File(jrePath + "javaw" + ext).exists()) {
            jrePath += "javaw" + ext;
        } else if (new File(jrePath + "java" + ext).exists()) {
            jrePath += "java" + ext;
        } else if (new File(jrePath + "javaw_g" + ext).exists()) {
            jrePath += "javaw_g" + ext;
        } else if (new File(jrePath + "java_g" + ext).exists()) {
            jrePath += "java_g" + ext;
        } else if (new File(jrePath + "jrew" + ext).exists()) {
            jrePath += "jrew" + ext;
        } else if (new File(jrePath + "jre" + ext).exists()) {
            jrePath += "jre" + ext;
        } else if (new File(jrePath + "jrew_g" + ext).exists()) {
            jrePath += "jrew_g" + ext;
        } else if (new File(jrePath + "jre_g" + ext).exists()) {
            jrePath += "jre_g" + ext;
        }

        return jrePath;
    }

    public static String getHomePath() {
        // A cached result is returned at once; only successful lookups are stored.
        if (SysInfo.homePath != null) {
            return SysInfo.homePath;
        }

        String packedPathName = SysInfo.getPathByClassName("servlet.http.util.SysInfo");
        if (packedPathName != null) {
            String path = packedPathName;

            if (packedPathName == null) {
                return null;
            }
            packedPathName = packedPathName.replace('/', File.separatorChar);
            int index = packedPathName.lastIndexOf(File.separator);
            if (index == -1) {
                return null;
            }

            // remove <jar/zip> path-name
            String lowercasePath = path.toLowerCase();
            // This matches "jar" or "zip" anywhere in the path; when it does, one more component
            // is dropped so the archive's directory goes too: /opt/iasp/lib/iasplib.jar becomes
            // /opt/iasp.
            if ((lowercasePath.indexOf ("jar") != -1) || (lowercasePath.indexOf ("zip") != -1)) {
                packedPathName = packedPathName.substring(0, index);
                index = packedPathName.lastIndexOf(File.separator);
                if (index == -1) {
                    return null;
                }
            }

            // For a class directory such as /opt/iasp/classes, cutting at the last separator gives
            // /opt/iasp.
            SysInfo.homePath = packedPathName.substring(0, index);

            // put the "/" before all absolute paths on platforms != windows.
            if ( javaVersion () > 1.1999 && !isWindows ()) {
                // getPathByClassName drops the first character of file and jar URLs, which removes
                // the leading "/" of a Unix path; this puts it back only when it is missing.
                if (SysInfo.homePath.charAt(0) != '/') {
                    SysInfo.homePath = "/" + SysInfo.homePath;
                }
            }

            // remove "classes"
            int pos = SysInfo.homePath.lastIndexOf ("classes");
            // Cuts at the last occurrence of "classes", keeping the separator before it, so
            // /opt/iasp/classes becomes /opt/iasp/.
            if (pos != -1)
                SysInfo.homePath = SysInfo.homePath.substring (0, pos);
        } else {
            // location of SysInfo not found, so look for a bundled resource instead
            URL resURL = SysInfo.class.getResource ("iasp-logo.gif");
            if (resURL == null) {
                return null;
            }
            // Takes the URL's file part up to "/lib/iasplib.jar", so the logo must be found inside
            // a jar at that relative location; any other layout returns null.
            String urlStr = resURL.getFile ();
            String libstr = "/lib/iasplib.jar";
            int k = -1;
            if (urlStr != null && (k = urlStr.indexOf (libstr)) != -1) {
                homePath = urlStr.substring (0, k).replace ('/', File.separatorChar);
            } else {
                return null;
            }
        }
        return SysInfo.homePath;
    }

    public static String getJREPath() {
        String sep = File.separator;
        // Uses the javaHome computed once at class load rather than reading java.home again.
        String jrePath = SysInfo.javaHome + sep + "bin" + sep;
        String ext = "";
        int osType = SysInfo.getSysType();
        if (osType == SysInfo.WINDOWS || osType == SysInfo.WINDOWS_NT || osType == SysInfo.OS) {
            ext = ".exe";
        }

        // Only the "jre" launcher name is checked; null means it is absent.
        if (new File(jrePath + "jre" + ext).exists()) {
            return (jrePath + "jre" + ext);
        } else {
            return null;
        }
    }

    public static String getJavaHome() {
        return SysInfo.javaHome;
    }

    public static String getOsName () {
        return osName;
    }

    public static String getPathByClassName(String clsName) {
        // The classpath is searched first with a file path such as
        // servlet/http/util/SysInfo.class; the system resource URL is the fallback.
        String packedPathName = SysInfo.getPathFromCLASSPATH(clsName.replace('.', File.separatorChar) + ".class");

        if (packedPathName != null) {
            return packedPathName;
        }

        URL resURL = ClassLoader.getSystemResource (clsName.replace('.', '/') + ".class");

        if (resURL == null) {
            return null;
        }

        String urlFile = resURL.getFile();
        try {
            // Plus signs are escaped to %2B before decoding, so a literal "+" in a path survives
            // while %20 and similar escapes are decoded.
            urlFile = java.net.URLDecoder.decode(urlFile.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            // keep the path as it is
        }
        String pathStr = null;
        String protocol = resURL.getProtocol();

        if (protocol.equalsIgnoreCase("systemresource")) {
            int pos = 0;

            if (urlFile.indexOf("ZIP") != -1) {
                pos = urlFile.indexOf("ZIP") + "ZIP".length();
            } else if (urlFile.indexOf("FILE") != -1) {
                pos = urlFile.indexOf("FILE") + "FILE".length();
            }

            // The path runs from just after the "ZIP" or "FILE" marker to the character before the
            // first "+".
            pathStr = urlFile.substring(pos, urlFile.indexOf("+") - 1);

            // check files on current path
            if (pathStr.indexOf(File.separator) == -1) {
                File dirFile = new File(System.getProperty("user.dir"));
                String abPath = dirFile.getAbsolutePath() + File.separator + pathStr;

                if (new File(abPath).exists()) {
                    pathStr = abPath;
                } else {
                    int value = -1;
                    try {
                        // A bare token that names no file in the working directory is read as a
                        // zero-based classpath index, e.g. "1" selects the second entry;
                        // non-numeric text returns null.
                        value = Integer.parseInt(pathStr);
                    } catch (NumberFormatException e) {
                        return null;
                    }

                    pathStr = SysInfo.getPathFromCLASSPATH(value);

                    if (pathStr.indexOf(File.separator) == -1) {
                        pathStr = System.getProperty("user.dir") + File.separator + pathStr;
                    }
                }
            }
        } else if(protocol.equalsIgnoreCase("file")) {
            int len = urlFile.length();
            // Strips the first character and, from the end, "/" plus the class path plus ".class"
            // (clsName.length() + 7): /opt/iasp/classes/servlet/http/util/SysInfo.class becomes
            // opt/iasp/classes.
            pathStr = urlFile.substring(1, len - (clsName.length() + 7));
        } else if(protocol.equalsIgnoreCase("jar")) {
            int len = urlFile.length();
            // Strips the 6 characters of "file:/" and, from the end, "!/" plus the class path plus
            // ".class" (clsName.length() + 8), so
            // file:/opt/iasp/lib/iasplib.jar!/servlet/http/util/SysInfo.class becomes
            // opt/iasp/lib/iasplib.jar.
            pathStr = urlFile.substring(6, len - (clsName.length() + 8));
        }

        pathStr = pathStr.replace('/', File.separatorChar);
        return pathStr;
    }

    public static String getPathFromCLASSPATH(int index) {
        StringTokenizer st = new StringTokenizer(System.getProperty("java.class.path"), File.pathSeparator);
        for (int i = 0; i < index; i++) {
            // Skips index entries; an index at or past the number of entries throws
            // NoSuchElementException.
            st.nextToken();
        }

        return st.nextToken();
    }

    public static String getPathFromCLASSPATH(String clsName) {
        StringTokenizer st = new StringTokenizer(System.getProperty("java.class.path"), File.pathSeparator);
        String tok;
        String path = null;

        while (st.hasMoreTokens()) {
            tok = st.nextToken();
            // Entries are tried in classpath order and the first one containing the file wins;
            // null means none does.
            if (SysInfo.contains(tok, clsName)) {
                path = new File(tok).getAbsolutePath();
                break;
            }
        }
        return path;
    }

    public static int getSysType () {
        if (SysInfo.type != -1) {
            return SysInfo.type;
        }

        if (osName == null) {
            return -1;
        }

        String osLowName = osName.toLowerCase ();

        // Checks run in this order and the first match wins: "Windows NT" yields WINDOWS_NT,
        // "Linux" yields LINUX, and any unmatched name yields -1.
        if (osLowName.indexOf ("windows") != -1) {
            if (osLowName.indexOf ("nt") == -1) {
                return WINDOWS;
            }
            return WINDOWS_NT;
        } else if (osLowName.indexOf ("linux") != -1) {
            return LINUX;
        } else if (osLowName.indexOf ("solaris") != -1) {
            return SOLARIS;
        } else if (osLowName.indexOf ("aix") != -1) {
            return AIX;
        } else if (osLowName.indexOf ("os/2") != -1) {
            return OS;
        } else if (osLowName.indexOf ("netware") != -1) {
            return NOVELL;
        } else if (osLowName.indexOf ("os/390") != -1) {
            return IRIX;
        } else if (osLowName.indexOf ("unixware") != -1) {
            return 8;
        }

        return -1;
    }

    private static void initJavaVersion () {
        javaVersion = 0.0;

        String jv = System.getProperty("java.version");
        int lengthOfJv = jv.length ();
        int i = 0;

        // Map JV to a number.  Get only the number out of the string.
        // There's no guarantee it will fit within a float and/or double!
        loop:
        while (i < lengthOfJv) {
            char c = jv.charAt (i);

            // Only the leading run of digits and periods is kept: "1.8.0_292" becomes "1.8.0" and
            // "17-ea" becomes "17".
            if ((Character.isDigit (c)) || (c == PERIOD)) {
                i++;
            } else
                break loop;
        }

        jv = jv.substring (0, i);

        if (jv.equals ("")) {
            // A version string starting with any other character gives 1.01.
            javaVersion = 1.01;
            return;
        }

        int count = 0;
        int len = jv.length ();
        for (i = 0; i < len; i++) if (jv.charAt (i) == PERIOD) count++;

        // With at most one period the text parses as a double directly: "1.4" gives 1.4 and "11"
        // gives 11.0.
        if (count <= 1) {
            try {
                Object obj = Double.valueOf (jv); // won't parse num like 1.0.3
                javaVersion = ((Double) obj).doubleValue ();
                return;
            } catch (NumberFormatException e) {}
        }

        // Otherwise each part is scaled by a further factor of 0.1: "1.8.0" gives 1 + 0.8 + 0 =
        // 1.8, and "17.0.2" gives 17 + 0 + 0.02 = 17.02.
        double divisor = 1;
        StringTokenizer st = new StringTokenizer (jv, ".");
        while (st.hasMoreTokens ()) {
            String s = st.nextToken ();
            int val = Integer.parseInt (s);
            javaVersion += val * divisor;
            divisor = divisor * .1;
        }
    }

    public static boolean isCaseSensitive() {
        return SysInfo.is_case_sensitive;
    }

    public static boolean isIrix() {
        return SysInfo.isIrix;
    }

    public static boolean isMotif() {
        return SysInfo.isMotif;
    }

    public static boolean isSolaris() {
        return SysInfo.isSolaris;
    }

    public static boolean isUnix() {
        return SysInfo.isUnix;
    }

    public static boolean isWindows() {
        return SysInfo.isWindows;
    }

    public static boolean isWindows95() {
        return SysInfo.isWindows95;
    }

    public static boolean isWindowsNT() {
        return SysInfo.isWindowsNT;
    }

    public static double javaVersion() {
        return javaVersion;
    }

    /**
     * For debug only! Log messages to a temporary file!
     */
    public static void log (String msg) {
        // Each call opens the file in append mode, writes one line and closes it, so earlier
        // messages are kept.
        String fileName = "/untitled/devuser/iasp_log.txt";
        PrintWriter pw = null;
        try {
            pw = new PrintWriter (new FileWriter (fileName, true));
            pw.println (msg);
        } catch (IOException ioe) {
            ioe.printStackTrace (System.err);
        } finally {
            try {
                // If opening failed, pw is still null and the exception from close is swallowed
                // here.
                pw.close ();
            } catch (Exception e) {}
        }
    }

    /**
     * Sorts s[l..r], both ends inclusive, in place by String.compareTo, partitioning around the
     * middle element and recursing on both sides.
     */
    public static void qsort_String (String[] s, int l, int r) {
        int left = l;
        int right = r;

        if (left >= right) {
            return;
        }

        String compareSections = s[(left + right) / 2];

        while (left < right) {
            while ((left < right) && (s[left].compareTo(compareSections) < 0)) {
               left++;
            }
            while ((left < right) && (s[right].compareTo(compareSections) > 0)) {
               right--;
            }
            if (left < right) {
                String tmp = s[left];
                s[left] = s[right];
                s[right] = tmp;
                // Moving right past the swapped element keeps the loop advancing when both sides
                // equal the pivot.
                right--;
            }
        }

        // Orders the two indexes so the recursive ranges below run from low to high.
        if (right < left) {
            int tmp = right;
            right = left;
            left = tmp;
        }

        qsort_String(s, l, left);
        // When the split index equals l, the second range starts one later, so it is smaller than
        // the current range.
        qsort_String(s, (left == l) ? (left + 1) : left, r);
    }

    public static void sortStrings(String[] array) {
        try {
            // Covers the whole array; an empty array gives r = -1 and returns at once, and any
            // exception, such as from a null array or element, is discarded.
            qsort_String(array, 0, array.length - 1);
        } catch (Exception e) {
        }
    }
}
