/*
 * Decides whether the server is licensed and hands callers a CountManager that either allows
 * unlimited requests or caps them at Feature.MAX_COUNT. The static initializer runs first: it
 * finds the home path, reads a properties file to locate the license file in licPath, and loads
 * the version numbers from a resource bundle. An instance wraps one LicenseSession, and
 * check(Feature) checks a feature out against licPath. check() tries the main feature, then
 * fallback keys that depend on the system type. The shared static iASPErrMsg holds the main
 * feature's result and is read later by filter.
 */
package hs.com.license;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Properties;
import java.util.ResourceBundle;

import servlet.http.util.SysInfo;

import unnamed.StringUtil;
import unnamed.LicenseSession;

public class Checker {
    /**
     * Home directory from SysInfo. If the lookup throws it stays null, and each path built from it
     * then starts with the text "null".
     */
    public static String iasp_home;
    /**
     * License file path passed to every checkout and read by Feature.getRegisteredComponents. It
     * is set only in the static initializer and can stay null when the properties name a file but
     * no directory.
     */
    public static String licPath;
    /**
     * Error text from the last check() of the main feature, where null means it passed. The
     * fallback checks in check() never write it.
     */
    public static String iASPErrMsg;
    /**
     * These defaults stay in place when the resource bundle below can't be read.
     */
    public static String version = "1.0";
    public static int ver_minor = 0;
    public static int ver_patch = 0;
    /**
     * Each Checker builds its own session, so callers that write new Checker() get a fresh session
     * for every check.
     */
    public LicenseSession lic;

    static {
        java.util.Properties properties = new java.util.Properties();
        try {
            iasp_home = SysInfo.getHomePath();
        } catch(Exception exc) {}
        // The properties file path is home + separator + piece 1 + separator + pieces 2, 0 and 1.
        // Reading Feature.properties runs Feature's static initializer first, so the pieces are
        // always filled.
        String propsPath = new StringBuffer().append(iasp_home)
                               .append(File.separator)
                               .append(Feature.
                                       properties[1])
                               .append(File.separator)
                               .append(Feature.
                                       properties[2])
                               .append(Feature.
                                       properties[0])
                               .append(Feature.
                                       properties[1])
                               .toString();
        // A missing or unreadable file is ignored, which leaves the Properties empty, so both
        // lookups return null and the default license path below is used.
        try {
            BufferedInputStream buffered_input_stream = (new BufferedInputStream(new FileInputStream(propsPath)));
            properties.load(buffered_input_stream);
        } catch(Exception exc) {}
        String licFile = properties.getProperty(new StringBuffer().append(Feature.
                              properties[4])
                            .append(Feature
                              .properties[0])
                            .append(Feature
                              .properties[5])
                            .toString());
        // With a file key present, licPath becomes directory + piece 6 + file name, and a missing
        // directory key leaves licPath null. Without a file key, licPath defaults to home +
        // separator + piece 1 + separator + piece 4.
        if(licFile != null) {
            String licDir = properties.getProperty(new StringBuffer().append(Feature.
                                   properties[4])
                                 .append(Feature
                                   .properties[0])
                                 .append(Feature
                                   .properties[2])
                                 .toString());
            if(licDir != null)
                licPath = new StringBuffer().append(licDir).append(Feature.properties[6]).append(licFile)
                                  .toString();
        } else if(licPath == null)
            licPath = new StringBuffer().append(iasp_home)
                                  .append(File.separator)
                                  .append(Feature
                                    .properties[1])
                                  .append(File
                                    .separator)
                                  .append(Feature
                                    .properties[4])
                                  .toString();
        try {
            // The bundle base name is the first four characters of piece 3, and versionKey is
            // piece 2 from its fourth character onward. The minor and patch keys are versionKey +
            // "_" + piece 11 or 12.
            ResourceBundle resource_bundle = (ResourceBundle.getBundle(Feature.properties[3].substring(0, 4)));
            String versionKey = Feature.properties[2].substring(3);
            version = resource_bundle.getString(versionKey);
            // A missing key or a non-numeric value throws here, and values assigned earlier are
            // kept. For example, version may already be updated while ver_minor and ver_patch stay
            // 0.
            ver_minor = Integer.parseInt(resource_bundle.getString(new StringBuffer().append(versionKey).append("_").append(Feature
                    .properties[11])
                            .toString()));
            ver_patch = Integer.parseInt(resource_bundle.getString(new StringBuffer().append(versionKey).append("_").append(Feature
                    .properties[12])
                            .toString()));
        } catch(Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Builds the session from the decoded vendor name and the six integer constants in Feature, in
     * a fixed order.
     */
    public Checker() {
        this.lic = new LicenseSession(Feature.bytesToString(Feature.VENDOR),
                                      Feature.S1, Feature.S2,
                                      Feature.K1, Feature.K2,
                                      Feature.K3, Feature.K4);
    }

    /**
     * Returns CountManager(-1, 0, null), which is unlimited, as soon as the main feature or a
     * fallback key checks out. Otherwise it logs the failure and returns a manager capped at
     * MAX_COUNT.
     */
    public CountManager check() {
        String string = Feature.bytesToString(Feature.F_IASP);
        iASPErrMsg = this.check(new Feature(string, version));
        // A count below zero makes CountManager.checkin always succeed and checkout do nothing.
        if(iASPErrMsg == null)
            return new CountManager(-1, 0, null);
        // System type 6 tries one fallback key and type 2 tries two in order, stopping at the
        // first success. Any other type has no fallbacks.
        if(SysInfo.getSysType() == 6) {
            Feature feature = new Feature(Feature.bytesToString(getFreeVersionKey(Feature.F_NAME_OEM)), version);
            // The fallback uses a fresh Checker, and its error text is dropped, so iASPErrMsg
            // keeps the main feature's error even when this succeeds.
            if(new Checker().
                    check(feature)
                    == null)
                return new CountManager(-1, 0, null);
        } else if(SysInfo.getSysType() == 2) {
            Feature feature = new Feature(Feature.bytesToString(getFreeVersionKey(Feature.F_RAQ3)), version);
            if(new Checker().
                    check(feature)
                    == null)
                return new CountManager(-1, 0, null);
            feature = new Feature(Feature.bytesToString(getFreeVersionKey(Feature.F_LINUX)), version);
            if(new Checker().
                    check(feature)
                    == null)
                return new CountManager(-1, 0, null);
        }
        // Only reached when every check failed. It records the time, the main feature's error and
        // the feature name.
        log(new StringBuffer().append("[").append(new Date())
                                  .append("] ").append
                                  ((this.iASPErrMsg))
                                  .append(": ").append
                                  (string).toString());
        // Starts at count 0 and is capped at MAX_COUNT, with the feature name used in the
        // over-limit message.
        return new CountManager(0, Feature.MAX_COUNT, string);
    }

    /**
     * A checkout result of zero counts as success and gives null. Any other result gives the
     * session's error text.
     */
    public String check(Feature feature) {
        return ((this.lic
                 .checkout(1, feature.name, feature
                   .version, 1, licPath))
                == 0) ? null
                      : this.lic.errorText();
    }

    /**
     * When the main feature failed, replaces the whole buffer with the MSG template ("%" filled
     * with the main feature name) followed by the error text. Otherwise the buffer is left
     * untouched, and any exception is swallowed.
     */
    public static void filter(StringBuffer stringbuffer) {
        try {
            if(iASPErrMsg != null) {
                stringbuffer.setLength(0);
                stringbuffer.append
                        (StringUtil.replace(Feature.bytesToString
                          (Feature.MSG), "%", (Feature.bytesToString(Feature
                            .F_IASP))));
                stringbuffer.append(iASPErrMsg);
            }
        } catch(Exception exception) {}
    }

    // Builds a feature key from the base name followed by four suffix bytes derived from the version.
    private static byte[] getFreeVersionKey(byte[] base) {
        // Needs a trimmed version of at least three characters with digits at positions 0 and 2,
        // and ver_minor between 0 and 10. Otherwise charAt or the F_NUMBER lookup throws. For
        // example, version "1.0" with ver_minor 0 gives major 1 and minor 0.
        int major = Character.digit(version.trim().charAt(0), 10);
        int minor = Character.digit(version.trim().charAt(2), 10);
        byte[] key = new byte[base.length + 4];
        int pos = base.length;
        int idx;
        for(idx = 0; idx < base.length; idx++)
            key[idx] = base[idx];
        // Appends four bytes after the base: F_NUMBER[10], then F_NUMBER at major, minor and
        // ver_minor. For "1.0" with ver_minor 0 that is indices 10, 1, 0, 0.
        key[pos++] = Feature.F_NUMBER[10];
        key[pos++] = Feature.F_NUMBER[major];
        key[pos++] = Feature.F_NUMBER[minor];
        key[pos++] = Feature.F_NUMBER[ver_minor];
        return key;
    }

    public static int getMinorVersion() {
        return ver_minor;
    }

    public static int getPatchVersion() {
        return ver_patch;
    }

    public static String getVersion() {
        return version;
    }

    /**
     * Appends one line to a log file whose path is home + separator + piece 7 + separator + pieces
     * 4 and 0 + the first three characters of piece 7.
     */
    public static void log(String string) {
        String logPath = new StringBuffer().append(iasp_home)
                                 .append(File.separator)
                                 .append(Feature.
                                         properties[7])
                                 .append(File.separator)
                                 .append(Feature.
                                         properties[4])
                                 .append(Feature.
                                         properties[0])
                                 .append(Feature.
                                         properties[7].substring(0, 3))
                                 .toString();
        PrintWriter printwriter = null;
        try {
            // Append mode keeps earlier entries. If opening fails, printwriter stays null and the
            // NullPointerException from close in finally is swallowed.
            printwriter = new PrintWriter(new FileWriter(logPath, true));
            printwriter.println(string);
        } catch(IOException ioexception) {
        } finally {
            try {
                printwriter.close();
            } catch(Exception exception) {}
        }
    }

    /**
     * Diagnostic entry point that prints the license path, the license state, the licensed
     * components, the version fields and the three fallback keys.
     */
    public static void main(String[] strings) {
        System.out.println(new StringBuffer().append("License file: ").append
                           (licPath)
                           .toString());
        System.out.println(new StringBuffer().append("Is Novell? ").append
                           (((SysInfo.getSysType()
                              == 6) ? "YES"
                                    : "NO")).toString());
        // Feature.check runs Checker.check, which sets iASPErrMsg. A count below zero means the
        // main feature or a fallback was licensed.
        CountManager countmanager = Feature.check();
        Feature.fillComs();
        System.out.println(new StringBuffer().append("Is iASP licensed? ").append
                           (((countmanager.
                                    getCount
                                    ()
                              < 0) ? "YES"
                                   : "NO")).toString());
        String[] components = Feature.getLicensedComponents();
        System.out.println("Licensed Components:");
        if(components != null) {
            for(int i = 0; i < components.length; i++)
                System.out.println(components[i]);
        }
        System.out.println(new StringBuffer().append("version = ").append
                           (version).toString());
        System.out.println(new StringBuffer().append("ver_minor = ").append
                           (ver_minor).toString());
        System.out.println(new StringBuffer().append("ver_patch = ").append
                           (ver_patch).toString());
        // new String(byte[]) decodes with the platform default charset, unlike
        // Feature.bytesToString, which uses UTF-8.
        System.out.println(new StringBuffer().append("Linxu == ").append
                           ((new String
                               (getFreeVersionKey(Feature.F_LINUX)))).toString());
        System.out.println(new StringBuffer().append("Linxu == ").append
                           ((new String
                               (getFreeVersionKey(Feature.F_RAQ3)))).toString());
        System.out.println(new StringBuffer().append("Linxu == ").append
                           ((new String
                               (getFreeVersionKey(Feature.F_NAME_OEM)))).toString());
    }
}
