/*
 * Edits web-server configuration files so that a server loads a native module and sends matching
 * requests into the home directory. The files handled are httpd.conf, obj.conf, a configuration
 * file chosen by installXitami, and the jserv.conf family. Each install method first validates a
 * directory and the file it will edit, through message boxes in GUI mode or console prompts
 * otherwise. It then rewrites properties/server.properties with proxy settings and calls a
 * configure method, which builds module paths from the detected platform code and a version
 * constant. Most edits copy the original line by line into a new temporary file, comment out
 * earlier iasp entries, add new ones, delete the original and rename the copy over it; the jserv
 * path patches its files in place instead. The static homePath, resolved once when the class
 * loads, is part of every generated path.
 */
package unnamed;

import connector.Connector;
import connector.MsgBox;
import connector.iasp_connector;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import servlet.http.util.SysInfo;

/**
 * One instance serves one installer run. guiMode chooses between message boxes parented on frame
 * and console prompts and output, and nearly every method branches on it. The int constants are
 * shared with callers: a server type for writeServerProperties, and version codes that
 * selectSharedObject and configureFile turn into module paths under the home directory.
 */
public class ConnectorInstaller2 {

    /* server type and version constants */
    public final int SERVER_APACHE              = 1;
    /**
     * Of these server types, writeServerProperties compares only against SERVER_XITAMI, which
     * decides whether a XitamiHome block may be appended to server.properties. The other values
     * pass through without changing what it writes.
     */
    public final int SERVER_NETSCAPE            = 2;
    public final int SERVER_JSERV               = 3;
    public final int SERVER_XITAMI              = 4;

    /**
     * Final fields with constant initialisers are compile-time constants, which is what lets
     * selectSharedObject and configureFile use these version codes as case labels. Each APACHE
     * code selects a module directory named after its version, for example 1.3.6 for
     * APACHE_VERSION_1_3_6.
     */
    public final int APACHE_VERSION_1_3_0       = 11;
    public final int APACHE_VERSION_1_3_1       = 12;
    public final int APACHE_VERSION_1_3_2       = 13;
    public final int APACHE_VERSION_1_3_3       = 14;
    public final int APACHE_VERSION_1_3_4       = 15;
    public final int APACHE_VERSION_1_3_6       = 16;
    public final int APACHE_VERSION_1_3_9       = 17;
    public final int APACHE_VERSION_1_3_11      = 18;
    public final int APACHE_VERSION_1_3_12      = 19;

    /**
     * In selectSharedObject both NETSCAPE codes have case labels that set no module. An install
     * with either of them therefore ends the program inside that method, before any configuration
     * file is edited.
     */
    public final int NETSCAPE_VERSION_1         = 31;
    public final int NETSCAPE_VERSION_2         = 32;

    /**
     * For codes 1 (windows) and 8 (unixware), selectSharedObject gives each NSAPI code its own
     * module directory, except that 3_6, 3_6_B and 3_6_C share the 3.6 one. For codes 2 (linux)
     * and 3 (solaris) all six codes share a single module file.
     */
    public final int NSAPI_VERSION_2_0          = 41;
    public final int NSAPI_VERSION_3_0          = 42;
    public final int NSAPI_VERSION_3_5          = 43;
    public final int NSAPI_VERSION_3_6          = 44; 
    public final int NSAPI_VERSION_3_6_B        = 45;
    public final int NSAPI_VERSION_3_6_C        = 46;

    /**
     * No switch in this class has a case for the XITAMI codes. installXitami never calls
     * selectSharedObject, and the configFileName branch of configureFile ignores the version, so
     * these values only travel through as arguments.
     */
    public final int XITAMI_VERSION_1           = 51;
    public final int XITAMI_VERSION_2           = 52;

    /* mode for the installation */
    public boolean guiMode;
    /**
     * Name of the file to edit for SERVER_XITAMI, relative to its directory, for example
     * defaults.cfg. installXitami sets it before calling configureConfFile. configureFile compares
     * the requested file name with it, ignoring case, to pick its third branch, and writeRulesFile
     * opens this name inside the configuration directory.
     */
    public String  configFileName = "";

    /* connector used to invoke this installer in GUI mode */
    public Connector connector = null;
    /**
     * Parent window of every message box and of the password dialog. Only the Connector
     * constructor assigns it, by copying it from the connector.
     */
    public Frame      frame;
    /**
     * After a successful GUI install, a message box response of 65536 switches this panel to its
     * card named select. The panel's layout must be a CardLayout for that cast to succeed.
     */
    public Panel      cardPanel;
    public Panel      mainPanel;

    // componenets used in GUI mode
    public TextField  proxyHostField = null;
    /**
     * These are the connector's own TextField objects, not copies of their text. getText in
     * installApache and installNetscape therefore returns whatever the user has typed at the
     * moment the install runs.
     */
    public TextField  proxyPortField = null;
    public TextField  serverPortField = null;
    public TextField  netscapeProxyHostField = null;
    public TextField  netscapeProxyPortField = null;
    public TextField  netscapeServerPortField = null;

    /**
     * The xitami proxy and port fields feed the same three server.properties keys as the other
     * servers. installXitami adds the xitamihome entry from the directory it validated, not from
     * xitamiHomeField.
     */
    public TextField xitamiProxyHostField = null;
    public TextField xitamiProxyPortField = null;
    public TextField xitamiServerPortField = null;
    public TextField xitamiHomeField = null;
    /**
     * Starts as the connector's configuration directory for SERVER_XITAMI. installXitami replaces
     * it with the normalised directory it validated. writeServerProperties appends it as
     * XitamiHome when server.properties has no such line yet.
     */
    public String    xitamiHome;

    public String configDirectory;

    public iasp_connector iaspConnector = null;

    /**
     * Home directory with '/' as its only separator and no trailing separator, built once in the
     * static block. Every module path, alias, Init line and properties path written by this class
     * is appended to it, for example homePath plus /properties/server.properties.
     */
    public static String homePath;
    /**
     * The same home directory with the platform's own separators. writeJservConfig uses this form,
     * writing it into the jserv and httpd.conf settings as it stands.
     */
    public static String homeDirectory;
    /**
     * Platform code from detectPlatform, fixed when the class loads. The methods that branch on
     * the platform call detectPlatform again rather than read this field, and updateStartScript
     * declares a local variable of the same name.
     */
    public static int osType = -1;

    static {
        // Runs once when the class loads, before any constructor, so every instance sees the same
        // home paths and platform code.
        osType = detectPlatform();

        /* try to get the InstantASP home directory */
        homePath = SysInfo.getHomePath();
        // normalizePath trims the text, turns both kinds of slash into the platform separator and
        // strips trailing separators. On a system with backslash separators, a home path of
        // C:\iasp\ becomes C:\iasp, which homeDirectory keeps, and the replace below then turns
        // homePath into C:/iasp.
        homePath = ConnectorInstaller2.normalizePath(homePath);
        // Strings are immutable, so homeDirectory keeps the native-separator form even though
        // homePath is reassigned by the next statement.
        ConnectorInstaller2.homeDirectory = ConnectorInstaller2.homePath;
        // Unify the separator to '/'
        ConnectorInstaller2.homePath =
            ConnectorInstaller2.homePath.replace(File.separatorChar, '/');
    }


    //
    // Constructor used by the Connector Class
    //
    public ConnectorInstaller2(boolean guiMode, Connector connector) {
        // Takes the frame, the card panel and every server's input fields from the connector once,
        // at construction. connector must be non-null because it is dereferenced right away.
        // xitamiHome gets the connector's directory here, but installXitami overwrites it with the
        // path it validates.
        this.guiMode   = guiMode;
        this.connector = connector;
        this.cardPanel = connector.getCardPanel();
        this.frame = connector.getFrame();
        proxyHostField = connector.getApacheProxyHost();
        proxyPortField = connector.getApacheProxyPort();
        serverPortField = connector.getApacheServerPort();
        netscapeProxyHostField = connector.getNetscapeProxyHost();
        netscapeProxyPortField = connector.getNetscapeProxyPort();
        netscapeServerPortField = connector.getNetscapeServerPort();

        xitamiProxyHostField = connector.getXitamiProxyHost();
        xitamiProxyPortField = connector.getXitamiProxyPort();
        xitamiServerPortField = connector.getXitamiServerPort();
        xitamiHomeField    = connector.getXitamiConfTextFieldInstance();

        xitamiHome         = connector.getXitamiConfDir();
    }

    //
    // Constructor used by the iasp_connector Class
    //
    public ConnectorInstaller2(boolean guiMode, iasp_connector iaspConnector) {
        // Keeps only the mode and the iasp_connector. frame, cardPanel, xitamiHome and every text
        // field stay null for an instance made this way.
        this.guiMode   = guiMode;
        this.iaspConnector = iaspConnector;
    }

    /**
     * selectSharedObject runs first. It exits the program if no module exists for this platform
     * and version, before any file is touched.
     */
    public boolean configureApache(String confDir, int version) {
        selectSharedObject(version);

        // Stripping trailing separators means confDir plus a separator plus httpd.conf never
        // contains a doubled separator: /etc/httpd/conf/ becomes /etc/httpd/conf before the path
        // is built.
        confDir = normalizePath(confDir);
        if (!guiMode)
            System.out.println();

        // configureFile recognises httpd.conf and runs three steps in order: the LoadModule pass,
        // the alias pass and the start script update. It returns false at the first step that
        // fails. The console message below is printed only after all three succeed.
        boolean result = configureFile( confDir, "httpd.conf", version );
        if (!guiMode)
            if (result == true)
                System.out.println("\"httpd.conf\" configuration done!");
        return result;
    }

    /**
     * Runs the module check and then the obj.conf rewrite. Unlike configureApache it prints no
     * done message of its own, because configureFile's obj.conf branch prints one on the console.
     */
    public boolean configureNetscape(String dir, int version) {
        int modeType = 1;

        // Module selection comes before anything is printed or written. With no module for this
        // platform and version, or with the module or server.properties missing, the program exits
        // inside this call.
        selectSharedObject(version);

        if (!guiMode)
            System.out.println();
        // dir is passed on without normalisation. installNetscape normalises it on the console
        // path, and configureFile still turns every '/' into the platform separator.
        return configureFile( dir, "obj.conf", version );
    }

    /**
     * Writes the jserv settings with no module check, unlike the httpd.conf and obj.conf paths,
     * then prints the console message only when writeJservConfig succeeded.
     */
    public boolean configureJserv(File jservConf,
                                  File jservProperties,
                                  File zoneProperties,
                                  File httpdConf,
                                  int version) {
        if (!guiMode)
            System.out.println();

        boolean result = writeJservConfig(jservConf,
                                          jservProperties,
                                          zoneProperties, httpdConf, version);
        if (!guiMode)
            if (result == true)
                System.out.println("\"httpd.conf\" configuration done!");

        return result;
    }

    //
    // Prompt for proxy host, proxy port and server manager port
    //
    private Hashtable promptProxySettings(Hashtable serverProps, int type) {

        // props is the caller's own table, so each answer replaces an entry in place and the same
        // object is returned. Answers are stored as typed; nothing checks that a port is numeric.
        Hashtable props = serverProps;

        // Reads whole lines from standard input. Each prompt shows the current value in angle
        // brackets; a table without that key shows <null>, because string concatenation turns a
        // null reference into the text null.
        BufferedReader in = new BufferedReader(
                                new InputStreamReader(System.in));
        String s = "";

        System.out.println();
        System.out.print("setting for \"Proxy Host IP Address\" <" +
                                props.get("proxyhost") + "> " );
        System.out.flush();
        try {
            s = in.readLine();
        } catch (IOException e) { s = null; }
        // An empty answer, end of input or a read error keeps the current value.
        if (s != null && !s.equals(""))
            props.put("proxyhost", s);

        // Same rule as for the host: an empty line, end of input or a read error keeps the
        // existing proxyport value.
        System.out.print("setting for \"Proxy Port\" <" +
                               props.get("proxyport") + "> " );
        System.out.flush();
        try {
            s = in.readLine();
        } catch (IOException e) { s = null; }
        if (s != null && !s.equals(""))
            props.put("proxyport", s);

        // The answer is stored under serverport, which writeServerProperties writes back as the
        // server.port line.
        System.out.print("setting for \"Server manager port\" <" +
                               props.get("serverport") + "> " );
        System.out.flush();
        try {
            s = in.readLine();
        } catch (IOException e) { s = null; }
        if (s != null && !s.equals(""))
            props.put("serverport", s);

        return props;
    }


    //
    // installJserv
    //
    public boolean installJserv(String apacheDirectory, String jservDirectory,
                                int version) {
        // In GUI mode both directories come from the caller, and every problem ends in a message
        // box and a false return. The console branch ignores both arguments and loops on prompts
        // instead.
        if (guiMode) {
            File jservDir = new File( jservDirectory );
            // Both directories must exist before any file inside them is looked up.
            if (!new File( apacheDirectory ).isDirectory() || !jservDir.isDirectory()) {
                MsgBox.MessageBox(  frame,
                                    "Connector Installation",
                                    "Directory \"" +
                                    jservDirectory + "\"" +
                                    " doesn't exist, please try again!",
                                    2,
                                    1);
                return false;
            }

            File jservConf = new File( jservDirectory + File.separator + "jserv.conf" );
            File jservProperties = new File( jservDirectory + File.separator + "jserv.properties" );
            // zone.properties is tried first in a servlets directory beside the jserv directory,
            // then in the jserv directory itself. With /opt/jserv/conf as jservDirectory, the
            // first try is /opt/jserv/conf/../servlets/zone.properties.
            File zoneProperties = new File( jservDirectory + File.separator + ".." +
                                            File.separator + "servlets" +
                                            File.separator + "zone.properties" );
            if (!zoneProperties.exists())
                zoneProperties = new File( jservDirectory + File.separator + "zone.properties" );
            File httpdConf = new File( apacheDirectory + File.separator + "httpd.conf" );

            // The else-if chain reports only the first missing file, in the order zone.properties,
            // jserv.properties, jserv.conf, httpd.conf.
            String badFile = null;
            if (!zoneProperties.exists())
                badFile = jservDirectory + File.separator + ".." + File.separator +
                          "servlets" + File.separator + "zone.properties";
            else if (!jservProperties.exists())
                badFile = jservDirectory + File.separator + "jserv.properties";
            else if (!jservConf.exists())
                badFile = jservDirectory + File.separator + "jserv.conf";
            else if (!httpdConf.exists())
                badFile = apacheDirectory + File.separator + "httpd.conf";

            if (badFile != null) {
                MsgBox.MessageBox(  frame,
                                    "Connector Installation",
                                    "file " + "\"" + badFile + "\"" +
                                    " \n   not found, please try again!",
                                    2,
                                    1);
                return false;
            }

            // These are separate if statements, so when several files lack access the last failing
            // one is named. An unwritable jserv.conf together with an unwritable httpd.conf
            // reports httpd.conf.
            if (!jservConf.canRead() || !jservConf.canWrite())
                badFile = jservDirectory + File.separator + "jserv.conf";
            if (!jservProperties.canRead() || !jservProperties.canWrite())
                badFile = jservDirectory + File.separator + "jserv.properties";
            if (!zoneProperties.canRead() || !zoneProperties.canWrite())
                badFile = jservDirectory + File.separator + ".." + File.separator +
                          "servlets" + File.separator + "zone.properties";
            if (!httpdConf.canRead() || !httpdConf.canWrite())
                badFile = apacheDirectory + File.separator + "httpd.conf";

            if (badFile != null) {
                MsgBox.MessageBox(  frame,
                                    "Connector Installation",
                                    "file " + "\"" + badFile + "\"" +
                                    " cann't be read/written, you cann't coninute!",
                                    2,
                                    1);
                return false;
            }

            // At this point all four files exist and are readable and writable; writeJservConfig
            // edits them in place.
            writeJservConfig(jservConf, jservProperties, zoneProperties, httpdConf, version);
            MsgBox.MessageBox(  frame,
                                "Connector Installation",
                                "Configuration successful!",
                                32768,
                                0);
            // A successful GUI install ends the process here, after the message box, so the GUI
            // branch never reaches the final return.
            System.exit( 0 );

        } else {

            // The console branch reads the two directories through two separate streams, both on
            // System.in.
            DataInputStream   apacheIn = new DataInputStream( System.in );
            DataInputStream   jservIn = new DataInputStream( System.in );
            File              jservProperties = null;
            File              httpdConf = null;
            File              zoneProperties = null;
            File              jservConf = null;
            String            apacheDir = null;
            String            jservDir = null;
            Hashtable         serverProps = new Hashtable();
            boolean           again = true;

            // Each round asks for both directories. A missing httpd.conf, jserv.conf,
            // jserv.properties or zone.properties starts the next round through continue. A file
            // that exists but can't be read or written ends the program.
            while (again) {
                again = true;

                System.out.print("Please Enter the Apache conf directory >");
                System.out.flush();
                try {
                    apacheDir = apacheIn.readLine();
                } catch (IOException e) { }

                System.out.print("Please Enter the Jserv conf directory >");
                try {
                    jservDir = jservIn.readLine();
                } catch (IOException e) { }

                // A null directory means standard input has ended; the installer stops with status
                // 0 instead of prompting again.
                if (apacheDir == null) {
                    System.exit(0);
                }
                File apacheDirFile = new File(apacheDir);
                if (jservDir == null) {
                    System.exit(0);
                }
                File jservDirFile = new File(jservDir);

                if (apacheDirFile.isDirectory()) {
                    String fPath = apacheDir + File.separator + "httpd.conf";
                    httpdConf = new File( fPath );
                    if (!httpdConf.exists()) {
                        System.out.println( "file " + "\"" + fPath + "\"" );
                        System.out.println("  not found, please try again!");
                        continue;
                    }
                    if (!httpdConf.canRead() || !httpdConf.canWrite()) {
                        System.out.println(
                                      "file " + "\"" + fPath + "\"" +
                                      " cann't be read/written, you cann't coninute!");
                        System.exit( 0 );
                    }
                    again = false;
                } else {
                    System.out.println(
                             "Directory "+"\""+ apacheDir +"\""+
                             " doesn't exist, please try again!");
                }

                if (jservDirFile.isDirectory()) {
                    jservConf = new File( jservDir + File.separator + "jserv.conf" );
                    jservProperties = new File( jservDir + File.separator + "jserv.properties" );
                    // On the console path zone.properties is expected directly in the jserv
                    // directory; the lookup in a servlets directory happens only in the GUI
                    // branch.
                    zoneProperties = new File( jservDir + File.separator + "zone.properties" );

                    if (!jservConf.exists()) {
                        System.out.println( "file " + "\"" + jservConf + "\"" );
                        System.out.println("  not found, please try again!");
                        continue;
                    }
                    if (!jservConf.canRead() || !jservConf.canWrite()) {
                        System.out.println(
                                      "file " + "\"" + jservConf + "\"" +
                                      " cann't be read/written, you cann't coninute!");
                        System.exit( 0 );
                    }
                    if (!jservProperties.exists()) {
                        System.out.println( "file " + "\"" + jservProperties + "\"" );
                        System.out.println("  not found, please try again!");
                        continue;
                    }
                    if (!jservProperties.canRead() || !jservProperties.canWrite()) {
                        System.out.println(
                                      "file " + "\"" + jservProperties + "\"" +
                                      " cann't be read/written, you cann't coninute!");
                        System.exit( 0 );
                    }
                    if (!zoneProperties.exists()) {
                        System.out.println( "file " + "\"" + zoneProperties + "\"" );
                        System.out.println("  not found, please try again!");
                        continue;
                    }
                    if (!zoneProperties.canRead() || !zoneProperties.canWrite()) {
                        System.out.println(
                                      "file " + "\"" + zoneProperties + "\"" +
                                      " cann't be read/written, you cann't coninute!");
                        System.exit( 0 );
                    }
                    again = false;
                } else {
                    System.out.println(
                             "Directory "+"\""+ jservDir +"\""+
                             " doesn't exist, please try again!");
                }

                // readServerProperties returns null when server.properties is missing, lacks read
                // or write access, or fails while being read, and a null result forces another
                // round of prompts.
                if (readServerProperties() != null) {
                    readServerProperties();
                } else {
                    again = true;
                }
            }

            // configureJserv patches the four files. Only after it reports success does the
            // installer ask whether another server should be configured.
            if ( configureJserv(jservConf, jservProperties, zoneProperties, httpdConf, version) ) {
                System.out.println();
                String answer = "";
                again = true;
                // Any answer other than Y or N, in either case, repeats the question.
                while (again) {
                    again = true;

                    System.out.print("Do you want to configure another web server(Y/N):");
                    System.out.flush();
                    BufferedReader in = new
                            BufferedReader(new InputStreamReader(System.in));

                    try {
                        answer = in.readLine();
                    } catch (IOException e) {}
                    // End of input ends the loop as "N" does.
                    if (answer == null)
                        answer = "N";

                    // On the console path a Y answer is the only way to get false; every other
                    // path through the method returns true or ends the program.
                    if (answer.equalsIgnoreCase("Y")) {
                        return false;
                    }
                    if (answer.equalsIgnoreCase("N")) {
                        again = false;
                    }

                    System.out.println();
                }

                System.out.println("Configuration successful!");
                System.out.println("You can access Instant ASP documentation and samples");
                System.out.println("under virtual directory: /iasp/");
            }
        }

        return true;
    }


    /**
     * Validates a directory holding httpd.conf, stores the proxy settings and rewrites httpd.conf.
     * GUI mode takes the directory as an argument and reports through message boxes. Console mode
     * ignores serverDirectory and asks for the directory on standard input. Returns false on a GUI
     * validation failure or when the console user chooses to configure another server, and true
     * otherwise; several paths end the program instead of returning.
     */
    public boolean installApache(String serverDirectory, int version) {
        // serverProps starts empty. In GUI mode it is filled from the text fields. In console mode
        // it is replaced by the current server.properties values, which then serve as defaults for
        // the prompts.
        Hashtable serverProps =  new Hashtable();
        String confDir = null;
        String result  = null;
        String normalizedConfDir;

        if (guiMode) {
            confDir = null;
            // Validation order: the directory must exist, then httpd.conf inside it must exist,
            // then httpd.conf must be readable and writable. Each failure shows one message box
            // and returns false without touching any file.
            if (!new File( serverDirectory ).isDirectory()) {
                MsgBox.MessageBox(  frame,
                                    "Connector Installation",
                                    "Directory \"" +
                                    serverDirectory + "\"" +
                                    " doesn't exist, please try again!",
                                    2,
                                    1);
                return false;
            }
            else {
                confDir = serverDirectory;
                String filePath = serverDirectory + File.separator + "httpd.conf";
                File   fp = new File( filePath );
                if (!fp.exists()) {
                    MsgBox.MessageBox(  frame,
                                        "Connector Installation",
                                        "file " + "\"" + filePath + "\"" +
                                        " \n   not found, please try again!",
                                        2,
                                        1);
                    return false;
                }

                if (!fp.canRead() || !fp.canWrite()) {
                    MsgBox.MessageBox(  frame,
                                        "Connector Installation",
                                        "file " + "\"" + filePath + "\"" +
                                        " cann't be read/written, you cann't coninute!",
                                        2,
                                        1);
                    return false;
                }
            }

            // The three keys match what writeServerProperties looks up. GUI mode doesn't prompt,
            // so the field text is written as it stands, whether empty or not.
            serverProps.put("proxyhost", proxyHostField.getText());
            serverProps.put("proxyport", proxyPortField.getText());
            serverProps.put("serverport", serverPortField.getText());
            // server.properties is rewritten before httpd.conf. If configureApache later fails, or
            // selectSharedObject ends the program, the new proxy settings stay in place.
            writeServerProperties(serverProps, SERVER_APACHE);

            // confDir is the directory as entered; configureApache normalises it before building
            // any path.
            if (configureApache(confDir, version)) {
                result = "Configuration successful!";
                // The switch acts on two responses only: 65536 returns to the select card, and
                // 32768 exits with status 0. Any other response leaves the switch, and the method
                // returns true.
                int resp = MsgBox.MessageBox(frame,
                                             "Connector Installation",
                                             result,
                                             98304,
                                             0 );
                switch( resp ) {
                    case 65536:
                        ((CardLayout)cardPanel.getLayout())
                        .show(cardPanel, "select");
                        break;
                    case 32768:
                        System.exit( 0 );
                        break;
                }
            }

        } else {

            DataInputStream   stdin = new DataInputStream( System.in );
            boolean           again = true;
            String            prompt =
                    "Please Enter the Apache conf directory >";


            // The loop repeats until a directory holding a readable and writable httpd.conf has
            // been given and server.properties can be read.
            while(again) {
                again = true;

                System.out.print(prompt);
                System.out.flush();
                try {
                    confDir = stdin.readLine();
                } catch (IOException e) { }

                // End of input ends the program with status 0.
                if (confDir == null)  {
                    System.exit(0);
                }

                // A path that isn't a directory asks again; httpd.conf is looked for only once the
                // directory is accepted.
                if (!new File(confDir).isDirectory()) {
                    System.out.println(
                             "Directory "+"\""+ confDir +"\""+
                             " doesn't exist, please try again!");
                    again = true;

                } else {
                    String fPath = confDir + File.separator + "httpd.conf";
                    File   fp = new File( fPath );
                    if (!fp.exists()) {
                        System.out.println( "file " + "\"" + fPath + "\"" );
                        System.out.println("  not found, please try again!");
                        again = true;
                        continue;
                    }

                    // An existing httpd.conf without read or write access isn't retried: the
                    // program ends with status 0.
                    if (!fp.canRead() || !fp.canWrite()) {
                        System.out.println(
                                      "file " + "\"" + fPath +  "\"" +
                                      " cann't be read/written, you cann't coninute!");
                        System.exit( 0 );

                    } else {
                        again = false;
                    }
                }

                // The file's current values replace serverProps, so promptProxySettings, called
                // inside writeServerProperties, offers them as defaults.
                if (readServerProperties() != null) {
                    serverProps = readServerProperties();
                } else {
                    again = true;
                }
            }

            // configureApache normalises again, which changes nothing here because normalizePath
            // gives the same result when applied twice.
            normalizedConfDir = normalizePath(confDir);
            writeServerProperties(serverProps, SERVER_APACHE);
            if ( configureApache(normalizedConfDir, version) ) {
                System.out.println();
                String answer = "";
                again = true;
                while (again) {
                    again = true;

                    System.out.print("Do you want to configure another web server(Y/N):");
                    System.out.flush();
                    BufferedReader in = new
                            BufferedReader(new InputStreamReader(System.in));

                    try {
                        answer = in.readLine();
                    } catch (IOException e) {}
                    if (answer == null)
                        answer = "N";

                    // Y returns false at once, before the success lines are printed; end of input
                    // has already been turned into N just above.
                    if (answer.equalsIgnoreCase("Y")) {
                        again = false;
                        return false;
                    }
                    if (answer.equalsIgnoreCase("N")) {
                        again = false;
                    }

                    System.out.println();
                }

                System.out.println("Configuration successful!");
                System.out.println("You can access Instant ASP documentation and samples");
                System.out.println("under virtual directory: /iasp/");
            }
        }

        return true;
    }

    /**
     * Wrapper used for the file chosen by installXitami: it runs configureFile with the given name
     * and prints a console line on success. If fname matches none of httpd.conf, obj.conf and
     * configFileName, configureFile returns true without editing anything.
     */
    public boolean configureConfFile(String confDir, int version, String fname) {
        if (!guiMode)
            System.out.println();

        boolean result = configureFile( confDir, fname, version );
        if (!guiMode)
            if (result == true)
                System.out.println( "\"" + fname + "\" configuration done!" );

        return result;
    }

    /**
     * Validates a directory holding obj.conf, stores the proxy settings and rewrites obj.conf.
     * Like installApache, GUI mode takes the directory as an argument while console mode ignores
     * it and prompts. The results match installApache: false on a GUI validation failure or a
     * console Y answer, true otherwise, with some paths ending the program.
     */
    public boolean installNetscape(String serverDirectory, int version) {

        String  netscapeServerConfigDirectory = null;
        String  result = null;
        boolean again = true;
        String  normalizedConfDir;
        Hashtable serverProps = new Hashtable();

        // The GUI branch checks serverDirectory and its obj.conf the way installApache checks
        // httpd.conf, writes server.properties from the fields for this server, and then
        // configures. Nothing is normalised on this path.
        if (guiMode) {
            netscapeServerConfigDirectory = null;
            if (!(new File( serverDirectory ).isDirectory())) {
                result = "Directory " + "\"" + serverDirectory + "\"" +
                         " doesn't exist\n Please try again with the correct path!";
                MsgBox.MessageBox(  frame,
                                    "Connector Installation",
                                    result,
                                    2,
                                    1);
                return false;
            }
            else {
                netscapeServerConfigDirectory = serverDirectory;
                String filePath = serverDirectory + File.separator + "obj.conf";
                File fp = new File( filePath );
                if (!fp.exists()) {
                    result = "file " + "\"" + serverDirectory +
                             File.separator + "obj.conf" + "\"" +
                             " not found.\n Please try again with the correct path!";
                    MsgBox.MessageBox(  frame,
                                        "Connector Installation",
                                        result,
                                        2,
                                        1);
                    return false;
                }

                if (!fp.canRead() || !fp.canWrite()) {
                    result =  "file " + "\"" + serverDirectory +
                              File.separator + "obj.conf" + "\"" +
                              " can't be read/written.\n " +
                              "Please make the file writable and run the connector again.";
                    MsgBox.MessageBox(  frame,
                                        "Connector Installation",
                                        result,
                                        2,
                                        1);
                    return false;
                }
            }

            // Written under the same three keys as the other servers, so all servers share one set
            // of proxy settings in server.properties.
            serverProps.put("proxyhost", netscapeProxyHostField.getText());
            serverProps.put("proxyport", netscapeProxyPortField.getText());
            serverProps.put("serverport", netscapeServerPortField.getText());

            writeServerProperties(serverProps, SERVER_NETSCAPE);

            // configureNetscape starts with selectSharedObject, which can end the program after
            // server.properties has already been rewritten.
            if ( configureNetscape(netscapeServerConfigDirectory, version) ) {
                result = "Configuration successful!";
                int resp
                        = MsgBox.MessageBox(frame,
                        "Connector Installation",
                        result,
                        98304,
                        0 );
                switch( resp ) {
                    case 65536:
                        ((CardLayout)cardPanel.getLayout())
                        .show(cardPanel, "select");
                        break;
                    case 32768:
                        System.exit( 0 );
                        break;
                }
            }

        } else {

            DataInputStream   stdin = new DataInputStream( System.in );


            // A missing directory or obj.conf asks again, and an inaccessible obj.conf ends the
            // program. The loop also repeats while server.properties can't be read.
            while(again) {
                again = true;

                System.out.println(
                            "Please enter the configuration directory of");
                System.out.print(
                            "your Netscape Enterprise/FastTrack/iPlanet server >");
                System.out.flush();

                try {
                    netscapeServerConfigDirectory = stdin.readLine();
                } catch (IOException e) { }

                if (netscapeServerConfigDirectory == null)  {
                    System.exit(0);
                }

                // Both failure messages are printed before the loop goes round again.
                if(!new File(netscapeServerConfigDirectory).isDirectory()) {
                    System.out.println(
                            "Directory "+"\""+ netscapeServerConfigDirectory +"\""+
                                     " doesn't exist");
                    System.out.println(
                                 "Please try again with the correct path!");
                    again = true;
                } else {
                    String filePath = netscapeServerConfigDirectory +
                                      File.separator + "obj.conf";
                    File fp = new File( filePath );
                    if (!fp.exists()) {
                        System.out.println(
                            "file " + "\"" + netscapeServerConfigDirectory +
                            File.separator + "obj.conf" + "\"" + " not found.");
                        System.out.println(
                            "Please try again with the correct path!");
                        again = true;
                    } else {
                        // obj.conf must be writable as well as readable, because the new version
                        // is renamed over it.
                        if (!fp.canRead() || !fp.canWrite()) {
                            System.out.println(
                                 "file " + "\"" + netscapeServerConfigDirectory +
                                 File.separator + "obj.conf" + "\"" + " can't be read/written");
                            System.out.println(
                                 "Please make the file writable and run the connector again.");
                            System.exit( 0 );
                        }
                        again = false;
                    }
                }

                if (readServerProperties() != null) {
                    serverProps = readServerProperties();
                } else {
                    again = true;
                }
            }
            // Stripping trailing separators keeps the obj.conf path built later free of a doubled
            // separator.
            normalizedConfDir = normalizePath(netscapeServerConfigDirectory);
            // serverProps only comes back null here if readServerProperties failed.
            if (serverProps == null)
                return false;
            writeServerProperties(serverProps, SERVER_NETSCAPE);
            if ( configureNetscape(normalizedConfDir, version) ) {
                System.out.println();
                int answer = 0;
                again = true;
                while (again) {
                    again = true;

                    System.out.print("Do you want to configure another web server(Y/N):");
                    System.out.flush();
                    BufferedReader in = new
                            BufferedReader(new InputStreamReader(System.in));

                    try {
                        // read takes a single character, so only the first character of the answer
                        // counts: yes behaves as Y and no as N. The value -1, meaning end of
                        // input, ends the loop as N does.
                        answer = in.read();
                    } catch (IOException e) {}

                    if (answer == 'Y' || answer == 'y') {
                        again = false;
                        return false;
                    }
                    if (answer == 'N' || answer == 'n' || answer == -1) {
                        again = false;
                    }

                    System.out.println();
                }
                System.out.println("Configuration successful!");
                System.out.println("You can access Instant ASP documentation and samples");
                System.out.println("under virtual directory: /iasp/");
            }
        }
        return true;
    }

    /**
     * Validates the home directory for SERVER_XITAMI, works out which file in it to edit, stores
     * the proxy settings and the directory in server.properties, and rewrites that file. The file
     * name ends up in configFileName, which configureFile later matches. Return values follow
     * installApache.
     */
    public boolean installXitami(String serverDirectory, int version) {

        String  XitamiServerConfigDirectory = null;
        String  result = null;
        boolean again = true;
        String  normalizedConfDir;
        Hashtable serverProps = new Hashtable();
        String s = null;

        // Both branches choose the file the same way. With no xitami.cfg, defaults.cfg in the
        // directory is used. With xitami.cfg present, its defaults= entry names the file, falling
        // back to defaults.cfg. The chosen name goes into s and then into configFileName.
        if (guiMode) {

            XitamiServerConfigDirectory = null;

            if (!new File( serverDirectory ).isDirectory()) {
                result = "Directory " + "\"" + serverDirectory + "\"" +
                         " doesn't exist, please try again!";
                MsgBox.MessageBox(  frame,
                                    "Connector Installation",
                                    result,
                                    2,
                                    1);
                return false;
            }

            String xitamiFilePath = serverDirectory + File.separator + "xitami.cfg";
            File   xitamiFile = new File( xitamiFilePath );
            // Without xitami.cfg, defaults.cfg must exist and be readable and writable, since it
            // is the file that gets rewritten.
            if (!xitamiFile.exists()) {
                String defaultsFilePath = serverDirectory + File.separator + "defaults.cfg";
                File   defaultsFile = new File( defaultsFilePath );
                if (!defaultsFile.exists()) {
                    result = "file " + "\"" + xitamiFilePath + "\"" + " and " +
                             "\"" + defaultsFilePath + "\"" +
                             " \n   not found, please try again!";
                    MsgBox.MessageBox(  frame,
                                        "Connector Installation",
                                        result,
                                        2,
                                        1);
                    return false;
                }

                if (!defaultsFile.canRead() || !defaultsFile.canWrite()) {
                    result = "file " + "\"" + defaultsFilePath + "\"" +
                             " cann't be read/written, you cann't coninute!";
                    MsgBox.MessageBox(  frame,
                                        "Connector Installation",
                                        result,
                                        2,
                                        1);
                    return false;
                }

                s = "defaults.cfg";

            } else {
                // xitami.cfg is only scanned, never rewritten, so read access is enough.
                if (!xitamiFile.canRead()) {
                    result = "file " + "\"" + xitamiFilePath + "\"" +
                             " cann't be read, you cann't coninute!";
                    MsgBox.MessageBox(  frame,
                                        "Connector Installation",
                                        result,
                                        2,
                                        1);
                    return false;
                }

                try {
                    int i = 0;
                    // RandomAccessFile.readLine turns each byte into one character, which is
                    // enough for the ASCII key and file name scanned here.
                    RandomAccessFile raf = new RandomAccessFile(xitamiFile, "r");
                    raf.seek( 0L );
                    String line;

                    try {
                        // Every line is scanned, so when several defaults= lines exist the last
                        // one wins. The key is matched in lower case, and the length test needs at
                        // least one character after the nine-character defaults= prefix. For
                        // Defaults=site.cfg # main, parseConfValue returns site.cfg.
                        while ((line = raf.readLine()) != null) {
                            line = line.trim();
                            if (line.toLowerCase().startsWith("defaults=") && line.length() > 9)
                                s = parseConfValue(line);

                            i++;
                        } //end while
                        raf.close();
                    } catch (NoSuchElementException ne) {}
                } catch (Exception e) {
                    // Any other failure, such as a read error, shows a message and returns false.
                    result = "error while reading '" + xitamiFilePath + "' file";
                    MsgBox.MessageBox(  frame,
                                        "Connector Installation",
                                        result,
                                        2,
                                        1);
                    return false;
                }

                // When no defaults= entry is found, s is still null and the standard file name
                // defaults.cfg is used.
                if (s == null || s == "")
                    s = "defaults.cfg";

                // The named file is resolved inside serverDirectory, so a value such as
                // sub/site.cfg points into a subdirectory.
                String defaultsFilePath = serverDirectory + File.separator + s;
                File   defaultsFile = new File( defaultsFilePath );
                if (!defaultsFile.exists()) {
                    result = "file " + "\"" + defaultsFilePath + "\"" +
                             " \n   not found, please try again!";
                    MsgBox.MessageBox(  frame,
                                        "Connector Installation",
                                        result,
                                        2,
                                        1);
                    return false;
                }

                if (!defaultsFile.canRead() || !defaultsFile.canWrite()) {
                    result = "file " +"\"" + defaultsFilePath + "\"" +
                             " cann't be read/written, you cann't coninute!";
                    MsgBox.MessageBox(  frame,
                                        "Connector Installation",
                                        result,
                                        2,
                                        1);
                    return false;
                }
            }

            // configFileName has to be set before configureConfFile runs, because configureFile
            // chooses its branch by comparing against it and writeRulesFile opens that file.
            configFileName = s;
            XitamiServerConfigDirectory = serverDirectory;
            normalizedConfDir = normalizePath(XitamiServerConfigDirectory);
            // xitamiHome takes the normalised directory, and writeServerProperties may append it.
            // The same value is also put into the table so that an existing XitamiHome line is
            // rewritten.
            xitamiHome = normalizedConfDir;

            serverProps.put("proxyhost", xitamiProxyHostField.getText());
            serverProps.put("proxyport", xitamiProxyPortField.getText());
            serverProps.put("serverport", xitamiServerPortField.getText());
            serverProps.put("xitamihome", xitamiHome);

            writeServerProperties(serverProps, SERVER_XITAMI);

            // For this file name, configureFile runs writeRulesFile and then updateStartScript
            // with true, which adds --with-xitami to the start script.
            if (configureConfFile(normalizedConfDir, version, configFileName)) {
                result = "Configuration successful!";
                int resp = MsgBox.MessageBox(   frame,
                                                "Connector Installation",
                                                result,
                                                98304,
                                                0 );
                switch( resp ) {
                    case 65536:
                        ((CardLayout)cardPanel.getLayout())
                        .show(cardPanel, "select");
                        break;
                    case 32768:
                        System.exit( 0 );
                        break;
                }
            }
        } else {
            DataInputStream   stdin = new DataInputStream( System.in );
            String            prompt = "Please Enter the Xitami home directory >";


            // Console loop with the same file choice as the GUI branch. A missing directory, or a
            // directory with neither xitami.cfg nor defaults.cfg, asks again; an inaccessible file
            // ends the program.
            while(again) {
                again = true;

                System.out.print(prompt);
                System.out.flush();

                try {
                    XitamiServerConfigDirectory = stdin.readLine();
                } catch (IOException e) { }

                if (XitamiServerConfigDirectory == null)  {
                    System.exit(0);
                }

                if (!new File(XitamiServerConfigDirectory).isDirectory()) {
                    System.out.println(
                        "Directory "+"\""+ XitamiServerConfigDirectory +"\""+
                        " doesn't exist, please try again!");
                    again = true;

                } else {
                    String xitamiFilePath = XitamiServerConfigDirectory +
                                          File.separator + "xitami.cfg";
                    File   xitamiFile = new File( xitamiFilePath );
                    if (!xitamiFile.exists()) {
                        String defaultsFilePath = XitamiServerConfigDirectory +
                                            File.separator + "defaults.cfg";
                        File   defaultsFile = new File( defaultsFilePath );
                        if (!defaultsFile.exists()) {
                            System.out.println( "file " + "\"" + xitamiFilePath +
                                                "\"" + " and " + "\"" +
                                                defaultsFilePath + "\"" );
                            System.out.println("  not found, please try again!");
                            again = true;
                            continue;
                        }
                        if (!defaultsFile.canRead() || !defaultsFile.canWrite()) {
                            System.out.println(
                                      "file " + "\"" + defaultsFilePath + "\"" +
                                      " cann't be read/written, you cann't coninute!");
                            System.exit( 0 );
                        }

                        s = "defaults.cfg";
                    } else {
                        // An unreadable xitami.cfg ends the program, because the file it names
                        // can't be worked out without reading it.
                        if (!xitamiFile.canRead()) {
                            System.out.println(
                                      "file " + "\"" + xitamiFilePath + "\"" +
                                      " cann't be read, you cann't coninute!");
                            System.exit( 0 );
                        }

                        try {
                            int i = 0;
                            RandomAccessFile raf = new RandomAccessFile( xitamiFile, "r" );
                            raf.seek( 0L );
                            String line;

                            try {
                                while ((line = raf.readLine()) != null) {
                                    line = line.trim();
                                    if (line.toLowerCase().startsWith("defaults=") && line.length() > 9) {
                                        s = parseConfValue(line);
                                    }
                                    i++;
                                } //end while
                                raf.close();
                            } catch (NoSuchElementException ne) {}
                        } catch (Exception e) {
                            System.out.println(
                                      "error while reading '" + xitamiFilePath + "' file");
                            System.exit( 0 );
                        }

                        // As in the GUI branch, a null s falls back to defaults.cfg.
                        if (s == null || s == "")
                            s = "defaults.cfg";

                        String defaultsFilePath = XitamiServerConfigDirectory +
                                            File.separator + s;
                        File   defaultsFile = new File( defaultsFilePath );

                        // Unlike a directory missing both standard files, which prompts again, a
                        // missing file named by defaults= ends the program.
                        if (!defaultsFile.exists()) {
                            System.out.println("file " + "\"" + defaultsFilePath + "\"");
                            System.out.println("  not found, please try again!");
                            System.exit( 0 );
                        } else {
                             if (!defaultsFile.canRead() || !defaultsFile.canWrite()) {
                                System.out.println(
                                          "file " + "\"" + defaultsFilePath + "\"" +
                                          " cann't be read/written, you cann't coninute!");
                                System.exit( 0 );
                            }
                        }
                    }

                    // Reached once a file to edit has been chosen and checked.
                    again = false;
                }

                // As in the other console loops, an unreadable server.properties forces another
                // round, and the table returned becomes the prompt defaults.
                if (readServerProperties() != null) {
                    serverProps = readServerProperties();
                } else {
                    again = true;
                }
            }

            configFileName = s;
            normalizedConfDir = normalizePath(XitamiServerConfigDirectory);
            // xitamiHome must hold the normalised directory before writeServerProperties runs,
            // since that method may append it.
            xitamiHome = normalizedConfDir;

            if (serverProps != null)
                serverProps.put("xitamihome", xitamiHome);
            writeServerProperties(serverProps, SERVER_XITAMI);

            if ( configureConfFile(normalizedConfDir, version, configFileName) ) {
                System.out.println();
                String answer = "";
                again = true;
                while (again) {
                    again = true;

                    System.out.print("Do you want to configure another web server(Y/N):");
                    System.out.flush();
                    BufferedReader in = new
                            BufferedReader(new InputStreamReader(System.in));

                    try {
                        answer = in.readLine();
                    } catch (IOException e) {}
                    if (answer == null)
                        answer = "N";
                    if (answer.equalsIgnoreCase("Y")) {
                        again = false;
                        return false;
                    }
                    if (answer.equalsIgnoreCase("N")) {
                        again = false;
                    }
                    System.out.println();
                }

                System.out.println("Configuration successful!");
                System.out.println("You can access Instant ASP documentation and samples");
                System.out.println("under virtual directory: /iasp/");
            }
        }
        return true;
    }

    //=========================================================================
    // Private ancillary procedures
    //=========================================================================
    private void selectSharedObject( int version ) {
        // Builds the module path from homePath, the platform code and the version code. It then
        // checks that the module and server.properties both exist, and ends the program if either
        // is missing. For homePath /usr/local/iasp with code 2 and APACHE_VERSION_1_3_6, the path
        // is /usr/local/iasp/bin/apache/linux/1.3.6/mod_iasp.so. The path isn't returned;
        // configureFile builds the matching directive on its own.
        String sharedObject = null;
        // server.properties is checked next to the module, using the '/'-separated homePath.
        String serverPropFileName = homePath + "/properties/server.properties";


        // Codes with no case here (4 to 7 and -1) leave sharedObject null. So does any version
        // without a case inside a platform's switch, such as an NSAPI code with code 9.
        switch ( detectPlatform() ) {

            // Code 1 (windows): modules under bin/apache are iasp.dll files in per-version
            // directories, and so are those under bin/nsapi.
            case 1: {
                switch ( version ) {
                    case APACHE_VERSION_1_3_0:
                        sharedObject = homePath + "/bin/apache/win32/1.3.0/iasp.dll";
                        break;

                    case APACHE_VERSION_1_3_1:
                        sharedObject = homePath + "/bin/apache/win32/1.3.1/iasp.dll";
                        break;

                    case APACHE_VERSION_1_3_2:
                        sharedObject = homePath + "/bin/apache/win32/1.3.2/iasp.dll";
                        break;

                    case APACHE_VERSION_1_3_3:
                        sharedObject = homePath + "/bin/apache/win32/1.3.3/iasp.dll";
                        break;

                    case APACHE_VERSION_1_3_4:
                        sharedObject = homePath + "/bin/apache/win32/1.3.4/iasp.dll";
                        break;

                    case APACHE_VERSION_1_3_6:
                        sharedObject = homePath + "/bin/apache/win32/1.3.6/iasp.dll";
                        break;

                    case APACHE_VERSION_1_3_9:
                        sharedObject = homePath + "/bin/apache/win32/1.3.9/iasp.dll";
                        break;

                    case APACHE_VERSION_1_3_11:
                        sharedObject = homePath + "/bin/apache/win32/1.3.11/iasp.dll";
                        break;

                    case APACHE_VERSION_1_3_12:
                        sharedObject = homePath + "/bin/apache/win32/1.3.12/iasp.dll";
                        break;

                    case NSAPI_VERSION_2_0:
                        sharedObject = homePath + "/bin/nsapi/win32/2.0/iasp.dll";
                        break;

                    case NSAPI_VERSION_3_0:
                        sharedObject = homePath + "/bin/nsapi/win32/3.0/iasp.dll";
                        break;

                    case NSAPI_VERSION_3_5:
                        sharedObject = homePath + "/bin/nsapi/win32/3.5/iasp.dll";
                        break;

                    case NSAPI_VERSION_3_6:
                        sharedObject = homePath + "/bin/nsapi/win32/3.6/iasp.dll";
                        break;

                    case NSAPI_VERSION_3_6_B:
                        sharedObject = homePath + "/bin/nsapi/win32/3.6/iasp.dll";
                        break;

                    case NSAPI_VERSION_3_6_C:
                        sharedObject = homePath + "/bin/nsapi/win32/3.6/iasp.dll";
                        break;

                    case NETSCAPE_VERSION_1:
                        break;

                    case NETSCAPE_VERSION_2:
                        break;
                }
            }   break;

            // Code 2, linux on any architecture other than mips or sparc: modules under bin/apache
            // are per version, while every NSAPI code uses the one nsapi/linux library.
            case 2: {
                switch ( version ) {

                    case APACHE_VERSION_1_3_0:
                        sharedObject = homePath + "/bin/apache/linux/1.3.0/mod_iasp.so";
                        break;

                    case APACHE_VERSION_1_3_1:
                        sharedObject = homePath + "/bin/apache/linux/1.3.1/mod_iasp.so";
                        break;

                    case APACHE_VERSION_1_3_2:
                        sharedObject = homePath + "/bin/apache/linux/1.3.2/mod_iasp.so";
                        break;

                    case APACHE_VERSION_1_3_3:
                        sharedObject = homePath + "/bin/apache/linux/1.3.3/mod_iasp.so";
                        break;

                    case APACHE_VERSION_1_3_4:
                        sharedObject = homePath + "/bin/apache/linux/1.3.4/mod_iasp.so";
                        break;

                    case APACHE_VERSION_1_3_6:
                        sharedObject = homePath + "/bin/apache/linux/1.3.6/mod_iasp.so";
                        break;

                    case APACHE_VERSION_1_3_9:
                        sharedObject = homePath + "/bin/apache/linux/1.3.9/mod_iasp.so";
                        break;

                    case APACHE_VERSION_1_3_11:
                        sharedObject = homePath + "/bin/apache/linux/1.3.11/mod_iasp.so";
                        break;

                    case APACHE_VERSION_1_3_12:
                        sharedObject = homePath + "/bin/apache/linux/1.3.12/mod_iasp.so";
                        break;

                    case NSAPI_VERSION_2_0:
                    case NSAPI_VERSION_3_0:
                    case NSAPI_VERSION_3_5:
                    case NSAPI_VERSION_3_6:
                    case NSAPI_VERSION_3_6_B:
                    case NSAPI_VERSION_3_6_C:
                        sharedObject = homePath + "/bin/nsapi/linux/iasp.so";
                        break;

                    case NETSCAPE_VERSION_1:
                        break;

                    case NETSCAPE_VERSION_2:
                        break;
                }
            }   break;

            // Code 3 (solaris or sunos): same layout as code 2, under solaris directories.
            case 3: {

                switch ( version ) {

                    case APACHE_VERSION_1_3_0:
                        sharedObject = homePath + "/bin/apache/solaris/1.3.0/mod_iasp.so";
                        break;

                    case APACHE_VERSION_1_3_1:
                        sharedObject = homePath + "/bin/apache/solaris/1.3.1/mod_iasp.so";
                        break;

                    case APACHE_VERSION_1_3_2:
                        sharedObject = homePath + "/bin/apache/solaris/1.3.2/mod_iasp.so";
                        break;

                    case APACHE_VERSION_1_3_3:
                        sharedObject = homePath + "/bin/apache/solaris/1.3.3/mod_iasp.so";
                        break;

                    case APACHE_VERSION_1_3_4:
                        sharedObject = homePath + "/bin/apache/solaris/1.3.4/mod_iasp.so";
                        break;

                    case APACHE_VERSION_1_3_6:
                        sharedObject = homePath + "/bin/apache/solaris/1.3.6/mod_iasp.so";
                        break;

                    case APACHE_VERSION_1_3_9:
                        sharedObject = homePath + "/bin/apache/solaris/1.3.9/mod_iasp.so";
                        break;

                    case APACHE_VERSION_1_3_11:
                        sharedObject = homePath + "/bin/apache/solaris/1.3.11/mod_iasp.so";
                        break;

                    case APACHE_VERSION_1_3_12:
                        sharedObject = homePath + "/bin/apache/solaris/1.3.12/mod_iasp.so";
                        break;

                    case NSAPI_VERSION_2_0:
                    case NSAPI_VERSION_3_0:
                    case NSAPI_VERSION_3_5:
                    case NSAPI_VERSION_3_6:
                    case NSAPI_VERSION_3_6_B:
                    case NSAPI_VERSION_3_6_C:
                        sharedObject = homePath + "/bin/nsapi/solaris/iasp.so";
                        break;

                    case NETSCAPE_VERSION_1:
                        break;

                    case NETSCAPE_VERSION_2:
                        break;
                }
            }   break;

            // Code 8 (unixware): NSAPI modules are per version, and the three 3.6 codes share the
            // 3.6 directory.
            case 8: {
                switch ( version ) {

                    case APACHE_VERSION_1_3_0:
                        sharedObject = homePath + "/bin/apache/unixware/1.3.0/mod_iasp.so";
                        break;

                    case APACHE_VERSION_1_3_1:
                        sharedObject = homePath + "/bin/apache/unixware/1.3.1/mod_iasp.so";
                        break;

                    case APACHE_VERSION_1_3_2:
                        sharedObject = homePath + "/bin/apache/unixware/1.3.2/mod_iasp.so";
                        break;

                    case APACHE_VERSION_1_3_3:
                        sharedObject = homePath + "/bin/apache/unixware/1.3.3/mod_iasp.so";
                        break;

                    case APACHE_VERSION_1_3_4:
                        sharedObject = homePath + "/bin/apache/unixware/1.3.4/mod_iasp.so";
                        break;

                    case APACHE_VERSION_1_3_6:
                        sharedObject = homePath + "/bin/apache/unixware/1.3.6/mod_iasp.so";
                        break;

                    case APACHE_VERSION_1_3_9:
                        sharedObject = homePath + "/bin/apache/unixware/1.3.9/mod_iasp.so";
                        break;

                    case APACHE_VERSION_1_3_11:
                        sharedObject = homePath + "/bin/apache/unixware/1.3.11/mod_iasp.so";
                        break;

                    case APACHE_VERSION_1_3_12:
                        sharedObject = homePath + "/bin/apache/unixware/1.3.12/mod_iasp.so";
                        break;

                    case NSAPI_VERSION_2_0:
                        sharedObject = homePath + "/bin/nsapi/unixware/2.0/iasp.so";
                        break;

                    case NSAPI_VERSION_3_0:
                        sharedObject = homePath + "/bin/nsapi/unixware/3.0/iasp.so";
                        break;

                    case NSAPI_VERSION_3_5:
                        sharedObject = homePath + "/bin/nsapi/unixware/3.5/iasp.so";
                        break;

                    case NSAPI_VERSION_3_6:
                        sharedObject = homePath + "/bin/nsapi/unixware/3.6/iasp.so";
                        break;

                    case NSAPI_VERSION_3_6_B:
                        sharedObject = homePath + "/bin/nsapi/unixware/3.6/iasp.so";
                        break;

                    case NSAPI_VERSION_3_6_C:
                        sharedObject = homePath + "/bin/nsapi/unixware/3.6/iasp.so";
                        break;
                }
            }   break;

            // Code 9, linux on mips: only APACHE codes have modules, under apache/linux/mips.
            case 9: {
                switch ( version ) {

                    case APACHE_VERSION_1_3_0:
                        sharedObject = homePath + "/bin/apache/linux/mips/1.3.0/mod_iasp.so";
                        break;

                    case APACHE_VERSION_1_3_1:
                        sharedObject = homePath + "/bin/apache/linux/mips/1.3.1/mod_iasp.so";
                        break;

                    case APACHE_VERSION_1_3_2:
                        sharedObject = homePath + "/bin/apache/linux/mips/1.3.2/mod_iasp.so";
                        break;

                    case APACHE_VERSION_1_3_3:
                        sharedObject = homePath + "/bin/apache/linux/mips/1.3.3/mod_iasp.so";
                        break;

                    case APACHE_VERSION_1_3_4:
                        sharedObject = homePath + "/bin/apache/linux/mips/1.3.4/mod_iasp.so";
                        break;

                    case APACHE_VERSION_1_3_6:
                        sharedObject = homePath + "/bin/apache/linux/mips/1.3.6/mod_iasp.so";
                        break;

                    case APACHE_VERSION_1_3_9:
                        sharedObject = homePath + "/bin/apache/linux/mips/1.3.9/mod_iasp.so";
                        break;

                    case APACHE_VERSION_1_3_11:
                        sharedObject = homePath + "/bin/apache/linux/mips/1.3.11/mod_iasp.so";
                        break;

                    case APACHE_VERSION_1_3_12:
                        sharedObject = homePath + "/bin/apache/linux/mips/1.3.12/mod_iasp.so";
                        break;
                }

            }   break;

            // Code 10 (bsd/os): APACHE codes only, under apache/bsdi.
            case 10: {
                switch ( version ) {

                    case APACHE_VERSION_1_3_0:
                        sharedObject = homePath + "/bin/apache/bsdi/1.3.0/mod_iasp.so";
                        break;

                    case APACHE_VERSION_1_3_1:
                        sharedObject = homePath + "/bin/apache/bsdi/1.3.1/mod_iasp.so";
                        break;

                    case APACHE_VERSION_1_3_2:
                        sharedObject = homePath + "/bin/apache/bsdi/1.3.2/mod_iasp.so";
                        break;

                    case APACHE_VERSION_1_3_3:
                        sharedObject = homePath + "/bin/apache/bsdi/1.3.3/mod_iasp.so";
                        break;

                    case APACHE_VERSION_1_3_4:
                        sharedObject = homePath + "/bin/apache/bsdi/1.3.4/mod_iasp.so";
                        break;

                    case APACHE_VERSION_1_3_6:
                        sharedObject = homePath + "/bin/apache/bsdi/1.3.6/mod_iasp.so";
                        break;

                    case APACHE_VERSION_1_3_9:
                        sharedObject = homePath + "/bin/apache/bsdi/1.3.9/mod_iasp.so";
                        break;

                    case APACHE_VERSION_1_3_11:
                        sharedObject = homePath + "/bin/apache/bsdi/1.3.11/mod_iasp.so";
                        break;

                    case APACHE_VERSION_1_3_12:
                        sharedObject = homePath + "/bin/apache/bsdi/1.3.12/mod_iasp.so";
                        break;

                }
            }   break;

            // Code 11, linux on sparc: APACHE codes only, under apache/linux/sparc.
            case 11: {
                switch ( version ) {

                    case APACHE_VERSION_1_3_0:
                        sharedObject = homePath + "/bin/apache/linux/sparc/1.3.0/mod_iasp.so";
                        break;

                    case APACHE_VERSION_1_3_1:
                        sharedObject = homePath + "/bin/apache/linux/sparc/1.3.1/mod_iasp.so";
                        break;

                    case APACHE_VERSION_1_3_2:
                        sharedObject = homePath + "/bin/apache/linux/sparc/1.3.2/mod_iasp.so";
                        break;

                    case APACHE_VERSION_1_3_3:
                        sharedObject = homePath + "/bin/apache/linux/sparc/1.3.3/mod_iasp.so";
                        break;

                    case APACHE_VERSION_1_3_4:
                        sharedObject = homePath + "/bin/apache/linux/sparc/1.3.4/mod_iasp.so";
                        break;

                    case APACHE_VERSION_1_3_6:
                        sharedObject = homePath + "/bin/apache/linux/sparc/1.3.6/mod_iasp.so";
                        break;

                    case APACHE_VERSION_1_3_9:
                        sharedObject = homePath + "/bin/apache/linux/sparc/1.3.9/mod_iasp.so";
                        break;

                    case APACHE_VERSION_1_3_11:
                        sharedObject = homePath + "/bin/apache/linux/sparc/1.3.11/mod_iasp.so";
                        break;

                    case APACHE_VERSION_1_3_12:
                        sharedObject = homePath + "/bin/apache/linux/sparc/1.3.12/mod_iasp.so";
                        break;
                }
            }   break;

            // Code 12 (freebsd): APACHE codes only, under apache/freebsd.
            case 12: {
                switch ( version ) {

                    case APACHE_VERSION_1_3_0:
                        sharedObject = homePath + "/bin/apache/freebsd/1.3.0/mod_iasp.so";
                        break;

                    case APACHE_VERSION_1_3_1:
                        sharedObject = homePath + "/bin/apache/freebsd/1.3.1/mod_iasp.so";
                        break;

                    case APACHE_VERSION_1_3_2:
                        sharedObject = homePath + "/bin/apache/freebsd/1.3.2/mod_iasp.so";
                        break;

                    case APACHE_VERSION_1_3_3:
                        sharedObject = homePath + "/bin/apache/freebsd/1.3.3/mod_iasp.so";
                        break;

                    case APACHE_VERSION_1_3_4:
                        sharedObject = homePath + "/bin/apache/freebsd/1.3.4/mod_iasp.so";
                        break;

                    case APACHE_VERSION_1_3_6:
                        sharedObject = homePath + "/bin/apache/freebsd/1.3.6/mod_iasp.so";
                        break;

                    case APACHE_VERSION_1_3_9:
                        sharedObject = homePath + "/bin/apache/freebsd/1.3.9/mod_iasp.so";
                        break;

                    case APACHE_VERSION_1_3_11:
                        sharedObject = homePath + "/bin/apache/freebsd/1.3.11/mod_iasp.so";
                        break;

                    case APACHE_VERSION_1_3_12:
                        sharedObject = homePath + "/bin/apache/freebsd/1.3.12/mod_iasp.so";
                        break;

                }
            }   break;
        }

        // A missing shared object ends the program; in GUI mode a message box is shown first.
        if (!guiMode) {
            // On the console a null path prints three lines and exits with status -1 before any
            // file is checked.
            if (  sharedObject == null ) {
                System.out.println( "Could not find shared object for your platform in this package." );
                System.out.println( "Please contact Contoso Ltd for additional patches." );
                System.out.println( "Program terminates" );

                System.exit( -1 );
            }
        }
        else if (  sharedObject == null ) {
            // In GUI mode one message box reports the same outcome, and the program then exits
            // with status -1.
            MsgBox.MessageBox(  frame,
                                "Connector Installation",
                                "Could not find shared object for your platform in this package. Program is terminated!",
                                2,
                                1 );
            System.exit( -1 );
        }

        // --- Check the iasp shared object
        File sharedObjectFile = new File( sharedObject );
        // sharedObject is non-null by now, since both null cases exit above. The existence checks
        // use '/'-separated paths, which java.io.File also accepts on systems with backslash
        // separators.
        File serverProprsFile = new File( serverPropFileName );

        // Both the module and server.properties must exist, or the program exits with status 1;
        // the GUI path shows a warning first.
        if (!sharedObjectFile.exists() || !serverProprsFile.exists()) {
            if (guiMode) {
                String msg = " Warning: File " + "\"" + sharedObject + "\"" + " or\n" +
                             " " + "\"" + serverPropFileName + "\"" + "\n" +
                             " can not be found!" + "  Your installation is corrupt. " +
                             "Program is terminated!";

                MsgBox.MessageBox(  frame,
                                    "Connector Installation",
                                    msg,
                                    2,
                                    1 );
                System.exit( 1 );
            }
            else {
                System.out.println();
                System.out.println( " Warning: File " + "\"" + sharedObject + "\"" + " or" );
                System.out.println( "               " + "\"" + serverPropFileName + "\"" + " can not be found!!" );
                System.out.println( " Your installation is corrupt. Program is terminated!" );
                System.exit( 1 );
            }
        }
    }


    //-------------------------------------------------------------------------
    /**
      * It normalizes an arbitrary pathname string and makes File.separator
      * the file separator, dropping trailing separators.
      *
      * @param      pathString pathname string
      * @return     normalized pathname
      */
    public static String normalizePath(String pathString) {
        // Trimming comes first, so surrounding spaces can't hide trailing separators. On a '/'
        // system, " /etc/conf// " becomes /etc/conf; on a backslash system, C:/web\conf\ becomes
        // C:\web\conf. A path made only of separators, such as /, becomes the empty string, and a
        // null argument throws NullPointerException.
        String normalizedPath = pathString.trim().replace('\\',
                                                          File.separatorChar);
        normalizedPath = normalizedPath.replace('/', File.separatorChar);
        // Removes one trailing separator per pass until none is left.
        while ( normalizedPath.endsWith(File.separator) ) {
            normalizedPath = normalizedPath.substring(0, normalizedPath.length() - 1);
        }

        return normalizedPath;
    }

    /**
      * It returns the configuration value from a "key=value" line of a
      * configuration file, without a trailing '#' comment.
      *
      * @param      line     the configuration line
      * @return     String   the configuration value
      */
    private String parseConfValue(String line) {
        // The tokenizer splits on '=' and skips empty tokens, so the first token is the key and
        // the value is only the second token: proxyport=8080 # main gives 8080, and a=b=c gives b.
        // If no token follows the key, as in key= or key==, nextToken throws
        // NoSuchElementException. Every caller catches it, either directly or in a general
        // exception handler.
        StringTokenizer st = new StringTokenizer( line, "=" );
        String key = st.nextToken();
        String value = st.nextToken();
        // Everything from the first '#' onward is a comment; what remains is trimmed. substring(0)
        // returns the whole string, so the case without a comment only trims.
        int pos = value.indexOf("#");
        if ( pos == -1 )
            value = value.substring(0).trim();
        else
            value = value.substring(0, pos).trim();

        return value;
    }


    //-------------------------------------------------------------------------
    /**
      * It return the operating system (platform).
      *
      * @param      none
      * @return     platform code
      */
    public static int detectPlatform() {
        // Checks run in a fixed order over the lowercased os.name and, for linux only, os.arch:
        // windows 1, linux 2 (9 on mips, 11 on sparc), solaris or sunos 3, aix 4, os/2 5, netware
        // 6, os/390 7, unixware 8, bsd/os 10, freebsd 12, and -1 for anything else. All tests are
        // substring matches, so os.name Linux with os.arch sparc64 returns 11.
        String osType = System.getProperty("os.name");
        String machType = System.getProperty("os.arch");

        // convert to lower case
        osType = osType.toLowerCase();
        machType = machType.toLowerCase();

        // windows is tested first, so any os.name containing it maps to 1 whatever the
        // architecture.
        if ( osType.indexOf("windows") != -1 ) return 1;
        if ( osType.indexOf("linux") != -1 ) {
            if ( machType.indexOf("mips") != -1 )  return 9;
            if ( machType.indexOf("sparc") != -1 )  return 11;
            return 2;
        }
        if ( (osType.indexOf("solaris") != -1) ||
             (osType.indexOf("sunos") != -1) ) return 3;
        if ( osType.indexOf("aix") != -1 ) return 4;
        if ( osType.indexOf("os/2") != -1 ) return 5;
        if ( osType.indexOf("netware") != -1 ) return 6;
        if ( osType.indexOf("os/390") != -1 ) return 7;
        if ( osType.indexOf("unixware") != -1 ) return 8;
        if ( osType.indexOf("bsd/os") != -1 ) return 10;
        if ( osType.indexOf("freebsd") != -1 ) return 12;
        return -1;
    }

    /**
      * It write the predefined IaspInit directorives into
      * the under configuration directory "conf"
      *
      * @param String  conf directory
      * @return true    if the Httpd configuration successfully (SERVER_APACHE)
      *         false   otherwise
      */
    private boolean writeHttpdConf(String confDir, String IaspInitDirectives) {
        // Rewrites httpd.conf through a temporary copy. Every line is copied, earlier LoadModule
        // lines for iasp_module are commented out, and the new directive is appended under a
        // setting header. Any failure is reported and returns false.
        String fileString = confDir + File.separator + "httpd.conf";

        BufferedReader br = null;
        PrintWriter    pw = null;
        BufferedWriter bw = null;
        FileReader     fr = null;

        File fileObject = null;

        try {
            fileObject = new File( fileString );
            // The original is opened before a temporary name is chosen, so a missing httpd.conf
            // returns false without creating anything.
            fr =  new FileReader( fileObject );
            br = new BufferedReader( fr );
        } catch (FileNotFoundException e) {
            if (guiMode) {
                String msg = "can not find file '" +
                             fileString + "'";
                MsgBox.MessageBox(  frame,
                                    "Connector Installation",
                                    msg,
                                    2,
                                    1);
            } else
                System.out.println( "can not find file '" + fileString + "'"  );
            return false;
        }

        String tempFileString = confDir;

        // Temporary name: iasp plus the lowest hexadecimal counter with no existing file in
        // confDir, so iasp0, then iasp1, and after iasp9 comes iaspa. The copy sits in the same
        // directory as httpd.conf, which keeps the final rename within one directory.
        tempFileString = tempFileString + File.separator + "iasp";
        int fno = 0;
        File tempFile;
        for(fno = 0;
            (tempFile = new File(tempFileString + Integer.toHexString(fno))).exists();
            fno++);
        tempFileString = tempFileString + Integer.toHexString(fno);
        bw = null;

        boolean error = false;
        try {
            bw = new BufferedWriter( new FileWriter( tempFileString ) );
            pw = new PrintWriter( bw );
            String inLine;
            String token;
            // Every run appends a new LoadModule line, and commenting out every earlier
            // iasp_module line leaves only the newest one active. The length test requires text
            // after the ten-character loadmodule keyword. The match ignores case and leading
            // spaces.
            while ( (inLine = br.readLine()) != null) {
                token = inLine.trim().toLowerCase();
                if ( token.startsWith("loadmodule") &&
                     token.length() > 10 ) {
                    token = token.substring(10).trim();
                    if (token.startsWith("iasp_module"))
                        inLine = "#" + inLine;

                }
                pw.println(inLine);
            }
            pw.println();
            pw.println("# iASP Setting");
            // IaspInitDirectives comes from configureFile's platform and version switch; println
            // writes a null value as the text null.
            pw.println(IaspInitDirectives);

        } catch (Exception e) {
            if (guiMode) {
                String msg = "error while updating '" + fileString + "' file";
                MsgBox.MessageBox(  frame,
                                    "Connector Installation",
                                    e.toString(),
                                    2,
                                    1);
                MsgBox.MessageBox(  frame,
                                    "Connector Installation",
                                    msg,
                                    2,
                                    1);
            }
            else
                System.out.println("error while updating '" + fileString + "' file");
            error = true;
        } finally {
            try {
                // Each close has its own try block, so a failure on one, or a null writer after
                // FileWriter failed, doesn't stop the other from running.
                br.close();
            } catch (Exception e) {}

            try {
                pw.close();
            } catch (Exception e) {}
        }

        // After a failed copy the original httpd.conf is untouched, and the partial temporary file
        // is left in confDir.
        if (error == true) {
            return false;
        }

        // Check that the directory still exists.

        File checkDir = new File(confDir);
        if (!checkDir.exists()) {
            return false;
        }

        error = false;
        try {
            File tempf = new File(tempFileString);
            // The original is deleted before the rename, so between the two steps only the
            // temporary copy holds the configuration. If renameTo fails, the message gives the
            // copy's name so the edited settings can still be found.
            fileObject.delete();
            error = !tempf.renameTo(fileObject);
        } catch (Exception e) {
            error = true;
        }
        if (error) {
            if (guiMode) {
                String msg = "Can not update file '" + fileString + "'.\n "
                             + "The updated configuration in saved in file '"
                             + tempFileString + "'.";
                MsgBox.MessageBox(  frame,
                                    "Connector Installation",
                                    msg,
                                    2,
                                    1);
             }
             else {
                System.out.println(
                                 "Can not update file '" + fileString + "'.");
                System.out.println(
                                 "The updated configuration in saved in file '"
                                 + tempFileString + "'.");
             }
            return false;
        } else {
            return true;
        }
    }

    /**
      * It writes the /iasp alias and the IaspConfig directives into
      * httpd.conf under the configuration directory
      *
      * @param String  conf directory
      * @return true    if the Httpd configuration successfully (SERVER_APACHE)
      *         false   otherwise
      */
    private boolean writeHttpdAlias(String confDir) {
        // Second pass over httpd.conf, run after writeHttpdConf has put its copy in place.
        // Existing IaspConfig server and rules lines and /iasp aliases are commented out, and one
        // Alias line plus two IaspConfig lines pointing into homePath are appended. File handling
        // mirrors writeHttpdConf, and the temporary counter starts again from iasp0.
        String fileString = confDir + File.separator + "httpd.conf";

        BufferedReader br = null;
        PrintWriter    pw = null;
        BufferedWriter bw = null;
        FileReader     fr = null;

        File fileObject = null;

        try {
            fileObject = new File( fileString );
            fr =  new FileReader( fileObject );
            br = new BufferedReader( fr );
        } catch (FileNotFoundException e) {
            if (guiMode) {
                String msg = "can not find file '" +
                             fileString + "'";
                MsgBox.MessageBox(  frame,
                                    "Connector Installation",
                                    msg,
                                    2,
                                    1);
            } else
                System.out.println( "can not find file '" + fileString + "'"  );
            return false;
        }

        String tempFileString = confDir;

        tempFileString = tempFileString + File.separator + "iasp";
        int fno = 0;
        File tempFile;
        for(fno = 0;
            (tempFile = new File(tempFileString + Integer.toHexString(fno))).exists();
            fno++);
        tempFileString = tempFileString + Integer.toHexString(fno);
        bw = null;

        boolean error = false;
        try {
            bw = new BufferedWriter( new FileWriter( tempFileString ) );
            pw = new PrintWriter( bw );
            String inLine;
            String token;
            while ( (inLine = br.readLine()) != null) {

                token = inLine.trim().toLowerCase();
                // iaspconfig and alias are ten and five characters long, and each length test
                // requires something after the keyword. The alias test is a prefix match on the
                // path, so aliases for /iasp2 or /iaspdocs are commented out too.
                if ( token.startsWith("iaspconfig") &&
                     token.length() > 10 ) {
                    token = token.substring(10).trim().toLowerCase();
                    if (token.startsWith("server") || token.startsWith("rules"))
                        inLine = "#" + inLine;

                } else
                if ( token.startsWith("alias") &&
                     token.length() > 5 ) {
                    token = token.substring(5).trim().toLowerCase();
                    if (token.startsWith("/iasp"))
                        inLine = "#" + inLine;
                }
                pw.println(inLine);
            }
            pw.println();
            // With homePath /usr/local/iasp the appended lines are Alias /iasp "/usr/local/iasp"
            // and two IaspConfig lines naming /usr/local/iasp/properties/server.properties and
            // rules.properties, each path quoted.
            pw.println("Alias /iasp " + "\"" + homePath + "\"");
            pw.println("IaspConfig server " + "\"" + homePath +
                                       "/properties/server.properties\"" );
            pw.println("IaspConfig rules " + "\"" + homePath + "/properties/rules.properties\"");

        } catch (Exception e) {
            if (guiMode) {
                String msg = "error while updating '" + fileString + "' file";
                MsgBox.MessageBox(  frame,
                                    "Connector Installation",
                                    msg,
                                    2,
                                    1);
            }
            else
                System.out.println("error while updating '" + fileString + "' file");
            error = true;
        } finally {
            try {
                br.close();
            } catch (Exception e) {}

            try {
                pw.close();
            } catch (Exception e) {}
        }

        if (error == true) {
            return false;
        }

        // Check that the directory still exists.

        File checkDir = new File(confDir);
        if (!checkDir.exists()) {
            return false;
        }

        error = false;
        try {
            File tempf = new File(tempFileString);
            fileObject.delete();
            error = !tempf.renameTo(fileObject);
        } catch (Exception e) {
            error = true;
        }
        if (error) {
            if (guiMode) {
                String msg = "Can not update file '" + fileString + "'.\n "
                             + "The updated configuration in saved in file '"
                             + tempFileString + "'.";
                MsgBox.MessageBox(  frame,
                                    "Connector Installation",
                                    msg,
                                    2,
                                    1);
	        }
	        else {
                System.out.println(
                                 "Can not update file '" + fileString + "'.");
                System.out.println(
                                 "The updated configuration in saved in file '"
                                 + tempFileString + "'.");
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Rewrites obj.conf through a temporary copy in a single pass. The leading comment block is
     * copied, and the new load and Init lines follow right after it. Older iasp Init lines are
     * commented out, two NameTrans lines go at the top of the default object, and the iasp object
     * is reduced to one Service line, or added at the end if the file has none.
     */
    private boolean writeObjConf(String confDir, String InitDirective) {
        String  fileString = confDir + File.separator + "obj.conf";

        BufferedReader br = null;
        PrintWriter    pw = null;
        BufferedWriter bw = null;
        FileReader     fr = null;

        File fileObject = null;

        try {
            fileObject = new File( fileString );
            fr =  new FileReader( fileObject );
            br = new BufferedReader( fr );
        } catch (FileNotFoundException e) {
            String msg = "can not find file '" + fileString +
                         "'";
            if (guiMode) {
                MsgBox.MessageBox(  frame,
                                    "Connector Installation",
                                    msg,
                                    2,
                                    1);
             }
             else
                System.out.println( msg );
            return false;
        }

        String tempFileString = confDir;

        tempFileString = tempFileString + File.separator + "iasp";
        int fno = 0;
        File tempFile;
        for(fno = 0;
            (tempFile = new File(tempFileString + Integer.toHexString(fno))).exists();
            fno++);
        tempFileString = tempFileString + Integer.toHexString(fno);
        bw = null;

        String inLine;
        String token;
        int isFoundIaspObject = 0;
        boolean error = false;

        try {
            bw = null;
            pw = null;
            inLine = null;
            token = null;

            bw = new BufferedWriter( new FileWriter( tempFileString ) );
            pw = new PrintWriter( bw );

            // Read the top comments
            while ( (inLine = br.readLine()) != null) {
                token = inLine.trim();
                if ( token.startsWith("#") || token.length() == 0)
                    pw.println(inLine);
                else
                    break;
            }

            // A blank line separates the header comments from the inserted lines when the last
            // line read was a comment. If the file holds only comments and blanks, inLine is null
            // and the main loop is skipped.
            if (token != null && token.startsWith("#"))
                pw.println();

            // These lines are written before any existing directive, so they come before every
            // Init line already in the file.
            pw.println(InitDirective);
            pw.println("Init fn=\"iaspinit\" property=\"" + homePath +
                       "/properties/server.properties\"");

            while (inLine != null) {

                token = inLine.trim().toLowerCase();
                // Only Init lines for the iasp functions are commented out: a load-modules line
                // naming iaspinit,iaspservice, or an iaspinit line with a property. Other Init
                // lines are copied unchanged.
                if (token.startsWith("init") &&
                    ((inLine.indexOf("fn=\"load-modules\"") != -1 &&
                      inLine.indexOf("funcs=\"iaspinit,iaspservice\"") != -1) ||
                     (inLine.indexOf("fn=\"iaspinit\"") != -1 &&
                      inLine.indexOf("property=") != -1))) {

                    pw.println("#" + inLine);

                } else {

                    // The default object is recognised with or without quotes around default. Its
                    // opening line is copied, the two NameTrans lines go directly after it, and
                    // its body is copied with old *.asp and /iasp NameTrans lines commented out.
                    if ((token.startsWith("<object") &&
                         inLine.indexOf("name=\"default\"") != -1) ||
                        (token.startsWith("<object") &&
                         inLine.indexOf("name=default") != -1) ) {

                        pw.println(inLine);

                        pw.println("NameTrans fn=\"assign-name\" from=\"*.asp\"" +
                                           " name=\"iasp\"");
                        pw.println("NameTrans fn=\"pfx2dir\" from=\"/iasp\"" +
                                   " dir=\"" + homePath + "\"");

                        while ((inLine = br.readLine()) != null) {
                            token = inLine.trim().toLowerCase();
                            if (token.startsWith("</object"))
                                break;
                            else {
                                // The *.asp test runs on the lowercased token, so a from="*.ASP"
                                // line matches as well, while the function names are matched in
                                // their original case.
                                if (token.startsWith("nametrans") &&
                                    ((inLine.indexOf("fn=\"assign-name\"") != -1 &&
                                      token.indexOf("from=\"*.asp\"") != -1) ||
                                     (inLine.indexOf("fn=\"pfx2dir\"") != -1 &&
                                      inLine.indexOf("from=\"/iasp\"") != -1)))
                                    inLine = "#" + inLine;
                            }
                            pw.println(inLine);
                        }

                        // The original closing tag was consumed by the break above and isn't
                        // copied. This new </Object> takes its place, and it is written even when
                        // the file ends before any closing tag.
                        pw.println("</Object>");
                    } else {

                        // Only the first iasp object is rebuilt. isFoundIaspObject stays 1
                        // afterwards, so any later iasp object is copied as it stands.
                        if (isFoundIaspObject == 0 && token.startsWith("<object") &&
                            inLine.indexOf("name=\"iasp\"") != -1) {

                            isFoundIaspObject = 1;
                            pw.println(inLine);

                            // remove all inside existed iasp object
                            pw.println("Service fn=\"iaspservice\"");
                            // Skips the old body completely, closing tag included.
                            while ((inLine = br.readLine()) != null) {
                                if (inLine.trim().toLowerCase().startsWith("</object"))
                                    break;
                            }
                            pw.println("</Object>");
                        } else {
                            pw.println(inLine);
                        }
                    }
                }

                // The next line is read at the bottom of the loop so that the line left over from
                // the header loop is handled first. If an object body ran to end of file, this
                // read returns null again and ends the loop.
                inLine = br.readLine();
            }

            // Appended at the very end when no iasp object existed, so a later run finds it and
            // rebuilds it instead of adding a second one.
            if (isFoundIaspObject == 0) {
                pw.println("<Object name=\"iasp\">");
                pw.println("Service fn=\"iaspservice\"");
                pw.println("</Object>");
            }

        } catch (Exception e) {
            if (guiMode) {
                String msg = "error while updating '" + fileString + "' file";
                MsgBox.MessageBox(  frame,
                                    "Connector Installation",
                                     msg,
                                     2,
                                     1);
            } else
                System.out.println("error while updating '" + fileString + "' file");
            error = true;
        } finally {
            try {
                br.close();
            } catch (Exception e) {}
            try {
                pw.close();
            } catch (Exception e) {}
        }

        if (error == true) {
            return false;
        }

        // Check that the directory still exists.

        File checkDir = new File(confDir);
        if (!checkDir.exists()) {
            return false;
        }

        error = false;
        try {
            File tempf = new File(tempFileString);
            fileObject.delete();
            error = !tempf.renameTo(fileObject);
        } catch (Exception e) {
            error = true;
        }
        if (error) {
            if (guiMode) {
                String msg = "Can not update file '" + fileString + "'.\n "
                             + "The updated configuration in saved in file '"
                             + tempFileString + "'.";
                MsgBox.MessageBox(  frame,
                                    "Connector Installation",
                                    msg,
                                    2,
                                    1);
            }
            else {
                System.out.println(
                                 "Can not update file '" + fileString + "'.");
                System.out.println(
                                 "The updated configuration in saved in file '"
                                 + tempFileString + "'.");
            }
            return false;
        } else {
            return true;
        }
    }
    /**
      * It updates the start script, adding or removing the
      * "--with-xitami" option of servlet.http.HttpServer.
      *
      * @return true    if the start script was updated successfully
      *         false   otherwise
      */

    public boolean updateStartScript(boolean fXitamiEmbedded) {

        // Chooses the script by platform code: start-server.bat for 1, start-server.sh for 2, 3
        // and 12, and plain start-server for every other code, including -1, 9 and 11. The path is
        // built from homePath with its '/' separators turned back into the platform's.
        String fileString = "";
        switch ( detectPlatform() ) {
            case 1:
                fileString = homePath.replace('/', File.separatorChar) +
                                    File.separator + "start-server.bat";
                break;

            case 2:
                fileString = homePath.replace('/', File.separatorChar) +
                                    File.separator + "start-server.sh";
                break;

            case 3:
                fileString = homePath.replace('/', File.separatorChar) +
                                    File.separator + "start-server.sh";
                break;

            case 12:
                fileString = homePath.replace('/', File.separatorChar) +
                                    File.separator + "start-server.sh";
                break;

            default:
                fileString = homePath.replace('/', File.separatorChar) +
                                    File.separator + "start-server";
                break;
        }

        BufferedReader br = null;
        PrintWriter    pw = null;
        BufferedWriter bw = null;
        FileReader     fr = null;

        File fileObject = null;

        try {
            fileObject = new File( fileString );
            fr =  new FileReader( fileObject );
            br = new BufferedReader( fr );
        } catch (FileNotFoundException e) {
            if (guiMode) {
                String msg = "can not find file '" +
                             fileString + "'";
                MsgBox.MessageBox(  frame,
                                    "Connector Installation",
                                    msg,
                                    2,
                                    1);
            } else
                System.out.println( "can not find file '" + fileString + "'"  );
            return false;
        }

        // Temporary files here are start plus a hexadecimal counter in the home directory, such as
        // start0.
        String tempFileString = homePath.replace('/', File.separatorChar) +
                                    File.separator + "start";
        int fno = 0;

        File tempFile;
        for(fno = 0;
            (tempFile = new File(tempFileString + Integer.toHexString(fno))).exists();
            fno++);
        tempFileString = tempFileString + Integer.toHexString(fno);
        bw = null;

        boolean error = false;
        try {
            bw = new BufferedWriter( new FileWriter( tempFileString ) );
            pw = new PrintWriter( bw );
            String inLine;
            String token;
            String dummy;
            int fndEnd;

            fndEnd = 0;
            while ( (inLine = br.readLine()) != null) {
                token = inLine.trim();
                // true adds --with-xitami to each line that names servlet.http.HttpServer without
                // it; false removes it from each such line that has it. Either way the new line is
                // the trimmed text before the class name plus the class name, so indentation and
                // every argument after the class name are dropped. With true, java -cp lib
                // servlet.http.HttpServer -p 80 becomes java -cp lib servlet.http.HttpServer
                // --with-xitami.
                if (fXitamiEmbedded) {
                    // check if there is an HttpServer match
                    dummy = "servlet.http.HttpServer";
                    fndEnd = token.indexOf(dummy);
                    if (fndEnd != -1) {
                        if (token.indexOf("--with-xitami") == -1) {
                            dummy = "--with-xitami";
                            inLine = token.substring(0,fndEnd);
                            inLine = inLine + "servlet.http.HttpServer " + dummy;
                        }
                    }
                } else {
                    dummy = "servlet.http.HttpServer";
                    fndEnd = token.indexOf(dummy);
                    if (fndEnd != -1) {
                        if (token.indexOf("--with-xitami") != -1) {
                            inLine = token.substring(0,fndEnd);
                            inLine = inLine + "servlet.http.HttpServer";
                        }
                    }
                }
                // Lines that don't name the class, and matching lines already in the wanted form,
                // are copied unchanged, indentation included.
                pw.println(inLine);
            }

        } catch (Exception e) {
            String msg = "error while updating '" + fileString + "' file";
            MsgBox.MessageBox(  frame,
                                "Connector Installation",
                                 msg,
                                 2,
                                 1);
            error = true;
        } finally {
            try {
                br.close();
            } catch (Exception e) {}

            try {
                pw.close();
            } catch (Exception e) {}
        }


        if (error == true) {
            return false;
        }

        error = false;
        try {
            File tempf = new File(tempFileString);
            fileObject.delete();
            error = !tempf.renameTo(fileObject);

            //set the start script executable for Unix and Linux users
            int osType = detectPlatform();
            // Only codes 2 and 3 get chmod u+x on the new script. The renamed copy is a newly
            // created file, so it doesn't carry the permissions of the deleted original.
            if (osType == 2 || osType == 3) {
                Runtime runtime = Runtime.getRuntime();
                String cmd = "chmod u+x " + fileString;
                runtime.exec( cmd );
            }

        } catch (Exception e) {
            error = true;
        }
        if (error) {
            String msg = "";
            if (guiMode) {
                msg = "Can not update file '" + fileString + "'.\n "
                          + "The updated configuration in saved in file '"
                          + tempFileString + "'.";
                MsgBox.MessageBox(  frame,
                                    "Connector Installation",
                                     msg,
                                     2,
                                     1);

            }
            else {
                System.out.println(
                                 "Can not update file '" + fileString + "'.");
                System.out.println(
                                 "The updated configuration in saved in file '"
                                 + tempFileString + "'.");
            }
            return false;
        } else {
            return true;
        }
    }

    /**
      * It writes the InstantASP settings (alias, LRWP and ASP URL mappings)
      * into the Xitami configuration file.
      *
      * @param confDir  the Xitami configuration directory
      * @return true    if the Rules configuration successfully (SERVER_XITAMI)
      *         false   otherwise
      */
    private boolean writeRulesFile(String confDir) {
        // Rewrites the file named by configFileName. rules.properties is read only to learn which
        // URL patterns exist. The configuration file is copied line by line with the iasp alias
        // inserted. When allow-all=0, old .asp, .ASP, .iasp and servlet entries are commented out
        // and new ones are appended with a password taken from the user.
        String XitamiConfigFileString = confDir + File.separator + configFileName;
        String xitamiRulesFileString = homePath.replace('/', File.separatorChar) +
                                         File.separator + "properties" + File.separator +
                                         "rules.properties";

        BufferedReader configReader = null;
        BufferedReader lookaheadReader = null;
        BufferedReader rulesReader = null;
        PrintWriter    pw = null;
        BufferedWriter bw = null;
        FileReader     configFileReader = null;
        FileReader     lookaheadFileReader = null;
        FileReader     rulesFileReader = null;

        File XitamiConfigFileObject = null;
        File xitamiRulesFileObject = null;

        try {
            XitamiConfigFileObject = new File( XitamiConfigFileString );
            configFileReader =  new FileReader( XitamiConfigFileObject );
            configReader = new BufferedReader( configFileReader );
            // The Xitami file is opened twice. configReader drives the copy, and lookaheadReader
            // scans ahead independently for an existing password entry once allow-all=0 is seen.
            lookaheadFileReader =  new FileReader( XitamiConfigFileObject );
            lookaheadReader = new BufferedReader( lookaheadFileReader );
        } catch (FileNotFoundException e) {
            if (guiMode) {
                String msg = "can not find file '" +
                             XitamiConfigFileString + "'";
                MsgBox.MessageBox(  frame,
                                    "Connector Installation",
                                    msg,
                                    2,
                                    1);
            } else
                System.out.println( "can not find file '" + XitamiConfigFileString + "'"  );
            return false;
        }

        // If rules.properties is missing, both readers on the configuration file are closed before
        // returning false; no temporary file has been created at that point.
        try {
            xitamiRulesFileObject = new File( xitamiRulesFileString );
            rulesFileReader =  new FileReader( xitamiRulesFileObject );
            rulesReader = new BufferedReader( rulesFileReader );
        } catch (FileNotFoundException e) {
            if (guiMode) {
                String msg = "can not find file '" +
                             xitamiRulesFileString + "'";
                MsgBox.MessageBox(  frame,
                                    "Connector Installation",
                                    msg,
                                    2,
                                    1);
            } else
                System.out.println( "can not find file '" + xitamiRulesFileString + "'"  );
            try {
                configReader.close();
                lookaheadReader.close();
            } catch (IOException ioe) {}
            return false;
        }


        String tempFileString = confDir;

        // Temporary name in confDir: iasp plus the first free hexadecimal counter, as in the other
        // writers.
        tempFileString = tempFileString + File.separator + "iasp";
        int fno = 0;
        File tempFile;
        for(fno = 0;
            (tempFile = new File(tempFileString + Integer.toHexString(fno))).exists();
            fno++);
        tempFileString = tempFileString + Integer.toHexString(fno);
        bw = null;

        boolean error = false;

        String inLine;
        String inLine_insideLRWP_section;

        String token;
        String token2;

        String allow_all_value      = "";
        String password_value       = "";

        // These flags record which patterns rules.properties defines. The matches are
        // case-sensitive, so *.asp and *.ASP are tracked separately, and only the patterns present
        // get new entries at the end.
        boolean flag_ASP1_exist         = false;
        boolean flag_ASP2_exist         = false;
        boolean flag_IASP_exist         = false;
        boolean flag_LRWP_exist	      	= false;
        boolean flag_Alias_exist        = false;
        boolean flag_LRWPApp_exist      = false;
        boolean flag_SERVLET_exist      = false;

        try {
            bw = new BufferedWriter( new FileWriter( tempFileString ) );
            pw = new PrintWriter( bw );

            inLine = null;
            token = null;
            token2 = null;
            inLine_insideLRWP_section = null;

            // This first pass only sets flags; nothing from rules.properties is copied into the
            // output.
            while ( (inLine = rulesReader.readLine()) != null) {
                token = inLine.trim();
				if (token.startsWith("*.asp")) {
                    flag_ASP1_exist = true;
                } else if (token.startsWith("*.ASP")) {
                    flag_ASP2_exist = true;
                } else if (token.startsWith("*.iasp")) {
                    flag_IASP_exist = true;
                } else if (token.startsWith("/servlet/*")) {
                    flag_SERVLET_exist = true;
                }
            } //end while

            // Second pass: the configuration file is copied one line at a time. The branches below
            // change inLine where needed, and the common println after them writes it.
            while ((inLine = configReader.readLine()) != null) {

                token = inLine.trim();
                // Section headers are matched ignoring case. A found [LRWP] or [LRWP-Application]
                // is only noted and copied. For an [Alias] header, the header is printed here and
                // inLine is replaced by the iasp alias, so the common println writes the alias
                // directly below the header.
                if ( token.toLowerCase().startsWith("[lrwp]") ) {
                    flag_LRWP_exist = true;
                } else if ( token.toLowerCase().startsWith("[alias]") ) {
                    flag_Alias_exist = true;
                    pw.println(inLine);
                    inLine = "    iasp=" + homePath;
                } else if (token.toLowerCase().startsWith("[lrwp-application]") ) {
                    flag_LRWPApp_exist = true;
                } else {
                    // "allow-all=" is 10 characters long. With allow-all=0, every entry needs a
                    // password. The first existing .asp/.ASP/.iasp/servlet entry found by
                    // lookaheadReader provides the default, and the user is then asked for the real
                    // value.
                    if ( token.toLowerCase().startsWith("allow-all=") && token.length() > 10 ) {
                        allow_all_value = parseConfValue(token);
                        // Only the exact value 0 starts the password step. Any other value, such
                        // as 1, leaves the existing entries alone and appends no entries.
                        if( allow_all_value.equals("0") ) {
                            // check configuration file

                            // If an GUI interface display a dialog box to read passwd from user
                            // the passwd will be default, if one
                            // exists in xitami configuration file

                            while ( (inLine_insideLRWP_section = lookaheadReader.readLine()) != null) {
                                token2 = inLine_insideLRWP_section.trim();
                                if ( token2.startsWith(".asp=") ) {
                                    password_value = parseConfValue(token2);
                                    break;
                                } else if ( token2.startsWith(".ASP=") ) {
                                    password_value = parseConfValue(token2);
                                    break;
                                } else if ( token2.startsWith(".iasp=") ) {
                                    password_value = parseConfValue(token2);
                                    break;
                                } else if ( token2.startsWith("/servlet/*=") ) {
                                    password_value = parseConfValue(token2);
                                    break;
                                }
                            }

                            // A default of * is shown to the user as an empty value.
                            if( password_value.equals("*") ) {
                                password_value = "";
                            }

                            // The dialog is modal, so show blocks until OK, Enter, Cancel or
                            // closing the window disposes it. Cancel and closing keep the default.
                            if (guiMode) {
                                PasswdDlg passwdDlg = new PasswdDlg(frame, "Connector Installation",  password_value );
                                passwdDlg.show();
                                password_value = passwdDlg.getPassword();
                            } else {
                                // This section is designed to get password from user

                                BufferedReader in = null;

                                in = new BufferedReader(
                                        new InputStreamReader(System.in));

                                // The console shows the default in angle brackets and stores
                                // whatever line is typed.
                                System.out.println("Please enter password for Xitami authentication.");
                                System.out.print("Password <" + password_value + "> "   );
                                System.out.flush();
                                try {
                                    password_value = in.readLine();
                                } catch (IOException e) {}

                                System.out.println();
                            }
                        }
                    } else if ( token.toLowerCase().startsWith("iasp=") ) {
                            // The old iasp= line is kept as a comment; the line pointing at
                            // homePath is written right after the [Alias] header.
                            inLine = "#" + inLine;
                    } else if ( token.startsWith(".asp=") ) {
                        // With allow-all=0, each old .asp, .ASP, servlet and .iasp entry is
                        // commented out, because new entries carrying the chosen password are
                        // appended at the end of the file.
                        if (allow_all_value.equals("0")) {
                            inLine = "#" + inLine;
                        }
                    } else if ( token.startsWith(".ASP=") ) {
                        if (allow_all_value.equals("0")) {
                            inLine = "#" + inLine;
                        }
                    } else if ( token.toLowerCase().startsWith("/servlet/*=") ) {
                        if (allow_all_value.equals("0")) {
                            inLine = "#" + inLine;
                        }
                    } else if ( token.startsWith(".iasp=") ) {
                        if (allow_all_value.equals("0")) {
                            inLine = "#" + inLine;
                        }
                    }
                }
                pw.println(inLine);
            } //end while

            // Missing sections are added at the end: [LRWP] with allow-all=1, and [Alias] with the
            // iasp alias.
            if (flag_LRWP_exist == false) {
                pw.println();
                pw.println("[LRWP]");
                pw.println("    allow-all=1");
            }
            if (flag_Alias_exist == false) {
                pw.println();
                pw.println("[Alias]");
                pw.println("    iasp=" + homePath);
            }

            // The new entries go after a new [LRWP-Application] header when the file had none;
            // otherwise they are simply the last lines of the file.
            if (allow_all_value.equals("0")) {
                if (flag_LRWPApp_exist == false) {
                    pw.println();
                    pw.println("[LRWP-Application]");
                }

                if( password_value.trim().equals("") )
                    password_value = "*";

                if (flag_ASP1_exist == true)
                    pw.println(".asp=" +    password_value);
                if (flag_ASP2_exist == true)
                    pw.println(".ASP=" +    password_value);
                if (flag_IASP_exist == true)
                    pw.println(".iasp=" +   password_value);
                if (flag_SERVLET_exist == true)
                    pw.println("/servlet/*=" + password_value);
            }
        } catch (Exception e) {
            String msg = "error while updating '" + XitamiConfigFileString + "' file";
            if (guiMode)
                MsgBox.MessageBox(  frame,
                                    "Connector Installation",
                                     msg,
                                     2,
                                     1);
            else
                System.out.println( msg );

            error = true;
        } finally {
            try {
                configReader.close();
                lookaheadReader.close();
                rulesReader.close();
            } catch (Exception e) {}

            try {
                pw.close();
            } catch (Exception e) {}
        }


        if (error == true) {
            return false;
        }

        // Check that the directory still exists.

        File checkDir = new File(confDir);
        if (!checkDir.exists()) {
            return false;
        }

        error = false;
        try {
            File tempf = new File(tempFileString);
            // Same swap as the other writers: delete the original, rename the copy, and name the
            // copy in the message if the rename fails.
            XitamiConfigFileObject.delete();
            error = !tempf.renameTo(XitamiConfigFileObject);
        } catch (Exception e) {
            error = true;
        }
        if (error) {
            String msg = "";
            if (guiMode) {
                msg = "Can not update file '" + XitamiConfigFileString + "'.\n "
                         + "The updated configuration in saved in file '"
                         + tempFileString + "'.";
                MsgBox.MessageBox(  frame,
                                    "Connector Installation",
                                     msg,
                                     2,
                                     1);
            }
            else {
                System.out.println( "Can not update file '" + XitamiConfigFileString + "'.");
                System.out.println(
                                 "The updated configuration in saved in file '"
                                 + tempFileString + "'.");
             }
            return false;
        } else {
            return true;
        }
    }

    /**
      * It write the predefined IaspInit directorives into
      * the under configuration file
      *
      * @param String  configuration file
      * @return true    if the configuration successfully (SERVER_APACHE, SERVER_NETSCAPE)
      *         true    For server_XITAMI - after calling writeRulesFile
      *         false   otherwise
      */

    public boolean configureFile(String confDir, String confileName, int versionNumber) {

        // Chooses a branch by file name, ignoring case. httpd.conf runs the LoadModule pass, the
        // alias pass and the start script update. obj.conf runs the Init pass and the start script
        // update. A name equal to configFileName runs writeRulesFile and adds --with-xitami to the
        // start script. Any other name returns true without edits. Each step returns false as soon
        // as it fails, and earlier edits stay.
        confDir = confDir.replace('/', File.separatorChar);

        if ( confileName.equalsIgnoreCase( "httpd.conf" ) ) {
            String IaspInitDirectives = null;
            // These platform and version switches give the same module paths as selectSharedObject
            // does for APACHE codes, so the LoadModule line names the module whose existence was
            // already checked. A pair without a case leaves IaspInitDirectives null.
            switch ( detectPlatform() ) {

                case 1: {
                    switch ( versionNumber ) {
                        case APACHE_VERSION_1_3_0:
                            IaspInitDirectives = "LoadModule iasp_module \"" +
                                                 homePath +
                                                 "/bin/apache/win32/1.3.0/iasp.dll\"";

                        break;

                        case APACHE_VERSION_1_3_1:
                            IaspInitDirectives = "LoadModule iasp_module \"" +
                                                 homePath +
                                                 "/bin/apache/win32/1.3.1/iasp.dll\"";
                        break;

                        case APACHE_VERSION_1_3_2:
                            IaspInitDirectives = "LoadModule iasp_module \"" +
                                                 homePath +
                                                 "/bin/apache/win32/1.3.2/iasp.dll\"";

                        break;

                        case APACHE_VERSION_1_3_3:
                            IaspInitDirectives = "LoadModule iasp_module \"" +
                                                 homePath +
                                                 "/bin/apache/win32/1.3.3/iasp.dll\"";

                        break;

                        case APACHE_VERSION_1_3_4:
                            IaspInitDirectives = "LoadModule iasp_module \"" +
                                                 homePath +
                                                 "/bin/apache/win32/1.3.4/iasp.dll\"";

                        break;

                        case APACHE_VERSION_1_3_6:
                            IaspInitDirectives = "LoadModule iasp_module \"" +
                                                 homePath +
                                                 "/bin/apache/win32/1.3.6/iasp.dll\"";

                        break;

                        case APACHE_VERSION_1_3_9:
                            IaspInitDirectives = "LoadModule iasp_module \"" +
                                                 homePath +
                                                 "/bin/apache/win32/1.3.9/iasp.dll\"";

                        break;

                        case APACHE_VERSION_1_3_11:
                            IaspInitDirectives = "LoadModule iasp_module \"" +
                                                 homePath +
                                                 "/bin/apache/win32/1.3.11/iasp.dll\"";
                        break;

                        case APACHE_VERSION_1_3_12:
                            IaspInitDirectives = "LoadModule iasp_module \"" +
                                                 homePath +
                                                 "/bin/apache/win32/1.3.12/iasp.dll\"";
                        break;
                    }
                }
                break;

                // Code 2, linux other than mips and sparc: mod_iasp.so in per-version directories.
                case 2: {

                    switch ( versionNumber ) {

                        case APACHE_VERSION_1_3_0:
                            IaspInitDirectives = "LoadModule iasp_module \"" +
                                                 homePath +
                                                 "/bin/apache/linux/1.3.0/mod_iasp.so\"";



                        break;

                        case APACHE_VERSION_1_3_1:
                            IaspInitDirectives = "LoadModule iasp_module \"" +
                                                 homePath +
                                                 "/bin/apache/linux/1.3.1/mod_iasp.so\"";

                        break;

                        case APACHE_VERSION_1_3_2:
                            IaspInitDirectives = "LoadModule iasp_module \"" +
                                                 homePath +
                                                 "/bin/apache/linux/1.3.2/mod_iasp.so\"";

                        break;

                        case APACHE_VERSION_1_3_3:
                            IaspInitDirectives = "LoadModule iasp_module \"" +
                                                 homePath +
                                                 "/bin/apache/linux/1.3.3/mod_iasp.so\"";

                        break;

                        case APACHE_VERSION_1_3_4:
                            IaspInitDirectives = "LoadModule iasp_module \"" +
                                                 homePath +
                                                 "/bin/apache/linux/1.3.4/mod_iasp.so\"";

                        break;

                        case APACHE_VERSION_1_3_6:
                            IaspInitDirectives = "LoadModule iasp_module \"" +
                                                 homePath +
                                                 "/bin/apache/linux/1.3.6/mod_iasp.so\"";

                        break;

                        case APACHE_VERSION_1_3_9:
                            IaspInitDirectives = "LoadModule iasp_module \"" +
                                                 homePath +
                                                 "/bin/apache/linux/1.3.9/mod_iasp.so\"";

                        break;

                        case APACHE_VERSION_1_3_11:
                            IaspInitDirectives = "LoadModule iasp_module \"" +
                                                 homePath +
                                                 "/bin/apache/linux/1.3.11/mod_iasp.so\"";

                        break;

                        case APACHE_VERSION_1_3_12:
                            IaspInitDirectives = "LoadModule iasp_module \"" +
                                                 homePath +
                                                 "/bin/apache/linux/1.3.12/mod_iasp.so\"";

                        break;
                    }
                }
                break;

                // Code 3 (solaris or sunos), with the same per-version layout.
                case 3: {

                    switch ( versionNumber ) {

                        case APACHE_VERSION_1_3_0:
                            IaspInitDirectives = "LoadModule iasp_module \"" +
                                                 homePath +
                                                 "/bin/apache/solaris/1.3.0/mod_iasp.so\"";

                        break;

                        case APACHE_VERSION_1_3_1:
                            IaspInitDirectives = "LoadModule iasp_module \"" +
                                                 homePath +
                                                 "/bin/apache/solaris/1.3.1/mod_iasp.so\"";
                        break;

                        case APACHE_VERSION_1_3_2:
                            IaspInitDirectives = "LoadModule iasp_module \"" +
                                                 homePath +
                                                 "/bin/apache/solaris/1.3.2/mod_iasp.so\"";
                        break;

                        case APACHE_VERSION_1_3_3:
                            IaspInitDirectives = "LoadModule iasp_module \"" +
                                                 homePath +
                                                 "/bin/apache/solaris/1.3.3/mod_iasp.so\"";
                        break;

                        case APACHE_VERSION_1_3_4:
                            IaspInitDirectives = "LoadModule iasp_module \"" +
                                                 homePath +
                                                 "/bin/apache/solaris/1.3.4/mod_iasp.so\"";
                        break;

                        case APACHE_VERSION_1_3_6:
                            IaspInitDirectives = "LoadModule iasp_module \"" +
                                                 homePath +
                                                 "/bin/apache/solaris/1.3.6/mod_iasp.so\"";
                        break;

                        case APACHE_VERSION_1_3_9:
                            IaspInitDirectives = "LoadModule iasp_module \"" +
                                                 homePath +
                                                 "/bin/apache/solaris/1.3.9/mod_iasp.so\"";
                        break;

                        case APACHE_VERSION_1_3_11:
                            IaspInitDirectives = "LoadModule iasp_module \"" +
                                                 homePath +
                                                 "/bin/apache/solaris/1.3.11/mod_iasp.so\"";
                        break;

                        case APACHE_VERSION_1_3_12:
                            IaspInitDirectives = "LoadModule iasp_module \"" +
                                                 homePath +
                                                 "/bin/apache/solaris/1.3.12/mod_iasp.so\"";
                        break;
                    }
                }
                break;

                // Code 8 (unixware).
                case 8: {

                     switch ( versionNumber ) {

                        case APACHE_VERSION_1_3_0:
                            IaspInitDirectives = "LoadModule iasp_module \"" +
                                                 homePath +
                                                 "/bin/apache/unixware/1.3.0/mod_iasp.so\"";
                        break;

                        case APACHE_VERSION_1_3_1:
                            IaspInitDirectives = "LoadModule iasp_module \"" +
                                                 homePath +
                                                 "/bin/apache/unixware/1.3.1/mod_iasp.so\"";
                        break;

                        case APACHE_VERSION_1_3_2:
                            IaspInitDirectives = "LoadModule iasp_module \"" +
                                                 homePath +
                                                 "/bin/apache/unixware/1.3.2/mod_iasp.so\"";
                        break;

                        case APACHE_VERSION_1_3_3:
                            IaspInitDirectives = "LoadModule iasp_module \"" +
                                                 homePath +
                                                 "/bin/apache/unixware/1.3.3/mod_iasp.so\"";
                        break;

                        case APACHE_VERSION_1_3_4:
                            IaspInitDirectives = "LoadModule iasp_module \"" +
                                                 homePath +
                                                 "/bin/apache/unixware/1.3.4/mod_iasp.so\"";
                        break;

                        case APACHE_VERSION_1_3_6:
                            IaspInitDirectives = "LoadModule iasp_module \"" +
                                                 homePath +
                                                 "/bin/apache/unixware/1.3.6/mod_iasp.so\"";
                        break;
                        case APACHE_VERSION_1_3_9:
                            IaspInitDirectives = "LoadModule iasp_module \"" +
                                                 homePath +
                                                 "/bin/apache/unixware/1.3.9/mod_iasp.so\"";
                        break;

                        case APACHE_VERSION_1_3_11:
                            IaspInitDirectives = "LoadModule iasp_module \"" +
                                                 homePath +
                                                 "/bin/apache/unixware/1.3.11/mod_iasp.so\"";
                        break;

                        case APACHE_VERSION_1_3_12:
                            IaspInitDirectives = "LoadModule iasp_module \"" +
                                                 homePath +
                                                 "/bin/apache/unixware/1.3.12/mod_iasp.so\"";
                        break;
                    }

                }
                break;

                // Code 9, linux on mips.
                case 9: {

                    switch ( versionNumber ) {

                        case APACHE_VERSION_1_3_0:
                            IaspInitDirectives = "LoadModule iasp_module \"" +
                                                 homePath +
                                                 "/bin/apache/linux/mips/1.3.0/mod_iasp.so\"";

                        break;

                        case APACHE_VERSION_1_3_1:
                            IaspInitDirectives = "LoadModule iasp_module \"" +
                                                 homePath +
                                                 "/bin/apache/linux/mips/1.3.1/mod_iasp.so\"";
                         break;

                        case APACHE_VERSION_1_3_2:
                            IaspInitDirectives = "LoadModule iasp_module \"" +
                                                 homePath +
                                                 "/bin/apache/linux/mips/1.3.2/mod_iasp.so\"";
                        break;

                        case APACHE_VERSION_1_3_3:
                            IaspInitDirectives = "LoadModule iasp_module \"" +
                                                 homePath +
                                                 "/bin/apache/linux/mips/1.3.3/mod_iasp.so\"";
                        break;

                        case APACHE_VERSION_1_3_4:
                            IaspInitDirectives = "LoadModule iasp_module \"" +
                                                 homePath +
                                                 "/bin/apache/linux/mips/1.3.4/mod_iasp.so\"";
                        break;

                        case APACHE_VERSION_1_3_6:
                            IaspInitDirectives = "LoadModule iasp_module \"" +
                                                 homePath +
                                                 "/bin/apache/linux/mips/1.3.6/mod_iasp.so\"";
                        break;

                        case APACHE_VERSION_1_3_9:
                            IaspInitDirectives = "LoadModule iasp_module \"" +
                                                 homePath +
                                                 "/bin/apache/linux/mips/1.3.9/mod_iasp.so\"";
                        break;

                        case APACHE_VERSION_1_3_11:
                            IaspInitDirectives = "LoadModule iasp_module \"" +
                                                 homePath +
                                                 "/bin/apache/linux/mips/1.3.11/mod_iasp.so\"";
                        break;

                        case APACHE_VERSION_1_3_12:
                            IaspInitDirectives = "LoadModule iasp_module \"" +
                                                 homePath +
                                                 "/bin/apache/linux/mips/1.3.12/mod_iasp.so\"";
                        break;

                    }

                }
                break;

                // Code 10 (bsd/os).
                case 10:
                    switch ( versionNumber ) {

                        case APACHE_VERSION_1_3_0:
                            IaspInitDirectives = "LoadModule iasp_module \"" +
                                                 homePath +
                                                 "/bin/apache/bsdi/1.3.0/mod_iasp.so\"";
                        break;

                        case APACHE_VERSION_1_3_1:
                            IaspInitDirectives = "LoadModule iasp_module \"" +
                                                 homePath +
                                                 "/bin/apache/bsdi/1.3.1/mod_iasp.so\"";
                         break;

                        case APACHE_VERSION_1_3_2:
                            IaspInitDirectives = "LoadModule iasp_module \"" +
                                                 homePath +
                                                 "/bin/apache/bsdi/1.3.2/mod_iasp.so\"";
                        break;

                        case APACHE_VERSION_1_3_3:
                            IaspInitDirectives = "LoadModule iasp_module \"" +
                                                 homePath +
                                                 "/bin/apache/bsdi/1.3.3/mod_iasp.so\"";
                        break;

                        case APACHE_VERSION_1_3_4:
                            IaspInitDirectives = "LoadModule iasp_module \"" +
                                                 homePath +
                                                 "/bin/apache/bsdi/1.3.4/mod_iasp.so\"";
                        break;

                        case APACHE_VERSION_1_3_6:
                            IaspInitDirectives = "LoadModule iasp_module \"" +
                                                 homePath +
                                                 "/bin/apache/bsdi/1.3.6/mod_iasp.so\"";
                        break;

                        case APACHE_VERSION_1_3_9:
                            IaspInitDirectives = "LoadModule iasp_module \"" +
                                                 homePath +
                                                 "/bin/apache/bsdi/1.3.9/mod_iasp.so\"";
                        break;

                        case APACHE_VERSION_1_3_11:
                            IaspInitDirectives = "LoadModule iasp_module \"" +
                                                 homePath +
                                                 "/bin/apache/bsdi/1.3.11/mod_iasp.so\"";
                        break;

                        case APACHE_VERSION_1_3_12:
                            IaspInitDirectives = "LoadModule iasp_module \"" +
                                                 homePath +
                                                 "/bin/apache/bsdi/1.3.12/mod_iasp.so\"";
                        break;

                    }
                break;

                // Code 11, linux on sparc.
                case 11: {

                    switch ( versionNumber ) {

                        case APACHE_VERSION_1_3_0:
                            IaspInitDirectives = "LoadModule iasp_module \"" +
                                                 homePath +
                                                 "/bin/apache/linux/sparc/1.3.0/mod_iasp.so\"";

                        break;

                        case APACHE_VERSION_1_3_1:
                            IaspInitDirectives = "LoadModule iasp_module \"" +
                                                 homePath +
                                                 "/bin/apache/linux/sparc/1.3.1/mod_iasp.so\"";
                         break;

                        case APACHE_VERSION_1_3_2:
                            IaspInitDirectives = "LoadModule iasp_module \"" +
                                                 homePath +
                                                 "/bin/apache/linux/sparc/1.3.2/mod_iasp.so\"";
                        break;

                        case APACHE_VERSION_1_3_3:
                            IaspInitDirectives = "LoadModule iasp_module \"" +
                                                 homePath +
                                                 "/bin/apache/linux/sparc/1.3.3/mod_iasp.so\"";
                        break;

                        case APACHE_VERSION_1_3_4:
                            IaspInitDirectives = "LoadModule iasp_module \"" +
                                                 homePath +
                                                 "/bin/apache/linux/sparc/1.3.4/mod_iasp.so\"";
                        break;

                        case APACHE_VERSION_1_3_6:
                            IaspInitDirectives = "LoadModule iasp_module \"" +
                                                 homePath +
                                                 "/bin/apache/linux/sparc/1.3.6/mod_iasp.so\"";
                        break;

                        case APACHE_VERSION_1_3_9:
                            IaspInitDirectives = "LoadModule iasp_module \"" +
                                                 homePath +
                                                 "/bin/apache/linux/sparc/1.3.9/mod_iasp.so\"";
                        break;

                        case APACHE_VERSION_1_3_11:
                            IaspInitDirectives = "LoadModule iasp_module \"" +
                                                 homePath +
                                                 "/bin/apache/linux/sparc/1.3.11/mod_iasp.so\"";
                        break;

                        case APACHE_VERSION_1_3_12:
                            IaspInitDirectives = "LoadModule iasp_module \"" +
                                                 homePath +
                                                 "/bin/apache/linux/sparc/1.3.12/mod_iasp.so\"";
                        break;

                    }

                }
                break;

                // Code 12 (freebsd).
                case 12: {

                    switch ( versionNumber ) {

                        case APACHE_VERSION_1_3_0:
                            IaspInitDirectives = "LoadModule iasp_module \"" +
                                                 homePath +
                                                 "/bin/apache/freebsd/1.3.0/mod_iasp.so\"";

                        break;

                        case APACHE_VERSION_1_3_1:
                            IaspInitDirectives = "LoadModule iasp_module \"" +
                                                 homePath +
                                                 "/bin/apache/freebsd/1.3.1/mod_iasp.so\"";
                         break;

                        case APACHE_VERSION_1_3_2:
                            IaspInitDirectives = "LoadModule iasp_module \"" +
                                                 homePath +
                                                 "/bin/apache/freebsd/1.3.2/mod_iasp.so\"";
                        break;

                        case APACHE_VERSION_1_3_3:
                            IaspInitDirectives = "LoadModule iasp_module \"" +
                                                 homePath +
                                                 "/bin/apache/freebsd/1.3.3/mod_iasp.so\"";
                        break;

                        case APACHE_VERSION_1_3_4:
                            IaspInitDirectives = "LoadModule iasp_module \"" +
                                                 homePath +
                                                 "/bin/apache/freebsd/1.3.4/mod_iasp.so\"";
                        break;

                        case APACHE_VERSION_1_3_6:
                            IaspInitDirectives = "LoadModule iasp_module \"" +
                                                 homePath +
                                                 "/bin/apache/freebsd/1.3.6/mod_iasp.so\"";
                        break;

                        case APACHE_VERSION_1_3_9:
                            IaspInitDirectives = "LoadModule iasp_module \"" +
                                                 homePath +
                                                 "/bin/apache/freebsd/1.3.9/mod_iasp.so\"";
                        break;

                        case APACHE_VERSION_1_3_11:
                            IaspInitDirectives = "LoadModule iasp_module \"" +
                                                 homePath +
                                                 "/bin/apache/freebsd/1.3.11/mod_iasp.so\"";
                        break;

                        case APACHE_VERSION_1_3_12:
                            IaspInitDirectives = "LoadModule iasp_module \"" +
                                                 homePath +
                                                 "/bin/apache/freebsd/1.3.12/mod_iasp.so\"";
                        break;

                    }

                }
                break;

            }
            // Write httpd.conf file
            if (!writeHttpdConf(confDir, IaspInitDirectives))
                return false;

            // Write the alias:/iasp and Iaspconfig settings
            if (!writeHttpdAlias(confDir))
                return false;

            // The start script is updated only after both httpd.conf passes succeed. Passing false
            // removes --with-xitami from the script.
            if (updateStartScript(false) == false)
                return false;

        } else if (confileName.equalsIgnoreCase( "obj.conf" )) {
            // obj.conf branch: the load-modules directive names the iaspinit and iaspservice
            // functions and the platform's shared library.
            String IaspInitDirectives = null;
            switch ( detectPlatform() ) {

                // Code 1 (windows): one iasp.dll per NSAPI code, with the three 3.6 codes sharing
                // one.
                case 1: {
                    switch ( versionNumber ) {

                        case NSAPI_VERSION_2_0:
                            IaspInitDirectives = "Init fn=\"load-modules\" funcs=\"iaspinit,iaspservice\"" +
                                " shlib=\"" + homePath + "/bin/nsapi/win32/2.0/iasp.dll\"";
                            break;

                        case NSAPI_VERSION_3_0:
                            IaspInitDirectives = "Init fn=\"load-modules\" funcs=\"iaspinit,iaspservice\"" +
                              " shlib=\"" + homePath + "/bin/nsapi/win32/3.0/iasp.dll\"";
                            break;

                        case NSAPI_VERSION_3_5:
                            IaspInitDirectives = "Init fn=\"load-modules\" funcs=\"iaspinit,iaspservice\"" +
                              " shlib=\"" + homePath + "/bin/nsapi/win32/3.5/iasp.dll\"";
                            break;

                        case NSAPI_VERSION_3_6:
                            IaspInitDirectives = "Init fn=\"load-modules\" funcs=\"iaspinit,iaspservice\"" +
                              " shlib=\"" + homePath + "/bin/nsapi/win32/3.6/iasp.dll\"";
                            break;

                        case NSAPI_VERSION_3_6_B:
                            IaspInitDirectives = "Init fn=\"load-modules\" funcs=\"iaspinit,iaspservice\"" +
                              " shlib=\"" + homePath + "/bin/nsapi/win32/3.6/iasp.dll\"";
                            break;

                        case NSAPI_VERSION_3_6_C:
                            IaspInitDirectives = "Init fn=\"load-modules\" funcs=\"iaspinit,iaspservice\"" +
                              " shlib=\"" + homePath + "/bin/nsapi/win32/3.6/iasp.dll\"";
                            break;

                        // The NETSCAPE codes leave the directive null. configureNetscape doesn't
                        // get this far with them, because selectSharedObject exits first.
                        case NETSCAPE_VERSION_1:
                            break;

                        case NETSCAPE_VERSION_2:
                            break;

                    }
                }
                break;

                // Codes 2 and 3 use a single NSAPI library for all six versions.
                case 2: {

                    switch ( versionNumber ) {

                        case NSAPI_VERSION_2_0:
                        case NSAPI_VERSION_3_0:
                        case NSAPI_VERSION_3_5:
                        case NSAPI_VERSION_3_6:
                        case NSAPI_VERSION_3_6_B:
                        case NSAPI_VERSION_3_6_C:
                            IaspInitDirectives = "Init fn=\"load-modules\" funcs=\"iaspinit,iaspservice\"" +
                              " shlib=\"" + homePath + "/bin/nsapi/linux/iasp.so\"";
                            break;

                        case NETSCAPE_VERSION_1:
                            break;

                        case NETSCAPE_VERSION_2:
                            break;
                    }
                }
                break;

                case 3: {

                    switch ( versionNumber ) {

                        case NSAPI_VERSION_2_0:
                        case NSAPI_VERSION_3_0:
                        case NSAPI_VERSION_3_5:
                        case NSAPI_VERSION_3_6:
                        case NSAPI_VERSION_3_6_B:
                        case NSAPI_VERSION_3_6_C:
                            IaspInitDirectives = "Init fn=\"load-modules\" funcs=\"iaspinit,iaspservice\"" +
                              " shlib=\"" + homePath + "/bin/nsapi/solaris/iasp.so\"";
                            break;

                        case NETSCAPE_VERSION_1:
                            break;

                        case NETSCAPE_VERSION_2:
                            break;
                    }
                }
                break;
                // Code 8 (unixware): every NSAPI code writes the path of the 2.0 library.
                case 8: {

                    switch ( versionNumber ) {

                        case NSAPI_VERSION_2_0:
                        case NSAPI_VERSION_3_0:
                        case NSAPI_VERSION_3_5:
                        case NSAPI_VERSION_3_6:
                        case NSAPI_VERSION_3_6_B:
                        case NSAPI_VERSION_3_6_C:
                            IaspInitDirectives = "Init fn=\"load-modules\" funcs=\"iaspinit,iaspservice\"" +
                              " shlib=\"" + homePath + "/bin/nsapi/unixware/2.0/iasp.so\"";
                            break;
                    }

                }
                break;

            }

            // Around this directive, writeObjConf also adds the iaspinit Init line, the NameTrans
            // lines and the iasp object.
            if (!writeObjConf(confDir, IaspInitDirectives))
                return false;
            if (!updateStartScript(false))
                return false;
            if (!guiMode)
                System.out.println("\"obj.conf\" configuration done!");
            return true;

        } else if (confileName.equalsIgnoreCase(configFileName)) {
            // The configuration file is rewritten first; the start script is changed only if that
            // succeeds.
            if (!writeRulesFile(confDir)) {
                return false;
            }
            return updateStartScript(true);
        } else
            return true;

        // Only the httpd.conf branch falls through to here, after all three of its steps have
        // succeeded.
        return true;
    }

    /**
     * Patches four files in place, in the order jserv.conf, jserv.properties, zone.properties,
     * httpd.conf. Each file is opened read-write and scanned to its end while earlier iasp lines
     * are marked with '#'. A new block is then appended where the scan stopped, at end of file.
     * Any exception prints a stack trace and returns false, and files already processed keep their
     * changes.
     */
    public boolean writeJservConfig(File jservConf,
                                    File jservProperties,
                                    File zoneProperties,
                                    File httpdConf,
                                    int versionNumber) {

        RandomAccessFile raf = null;
        int i = 0;
        String line = "";

        // Appended blocks use the platform's line separator.
        String EOL = System.getProperty("line.separator");

        String separator = File.separator;
        String libPath = "";

        try {
            if (guiMode) {
                // The library path uses a backslash in GUI mode and '/' on the console, whatever
                // the platform. The jar entries below join it to each file name with
                // File.separator.
                libPath = homeDirectory + "\\lib";
            }
            else {
                libPath = homeDirectory + "/lib";
            }

            // Processing jserv.conf file
            raf = new RandomAccessFile(jservConf, "rw");
            // Matching uses the trimmed, lowercased line. A match is marked by seeking back
            // lineLen bytes, which is the line's length plus one terminator byte, writing one '#'
            // byte there, and seeking forward to where reading resumes.
            while ((line = raf.readLine()) != null) {
                int lineLen;
                lineLen = line.length() + 1;
                line = line.trim().toLowerCase();
                // if there is the old configuration, set them as comment
                if (line.startsWith("apjservmount /iasp /iasp")) {
                    raf.seek(raf.getFilePointer() - lineLen );
                    raf.writeBytes( "#" );
                    raf.seek(raf.getFilePointer() + lineLen - 1);
                }
                else if (line.startsWith("apjservaction .asp /iasp/iasp")) {
                    raf.seek(raf.getFilePointer() - lineLen );
                    raf.writeBytes( "#" );
                    raf.seek(raf.getFilePointer() + lineLen - 1);
                }
            }
            // write a new configuration of the jservConfigure.
            raf.writeBytes((EOL + EOL +
                    "# begin iasp configure" + EOL +
                    "  ApJServMount /iasp /iasp " + EOL +
                    "  ApJServAction .asp /iasp/iasp " + EOL +
                    "# end iasp configure" + EOL));
            raf.close();


            // Processing jserv.properties file
            raf = new RandomAccessFile(jservProperties, "rw");
            // Builds the jserv.properties block: the iasp zone, the absolute path of
            // zone.properties, and one wrapper.classpath line for each jar in the library
            // directory plus the servlets directory under the home directory.
            String iaspConfig = EOL + EOL +
                    "# begin iasp configure" + EOL +
                    "  zones=iasp " + EOL +
                    "  iasp.properties=" + zoneProperties.getAbsolutePath() + EOL;
            iaspConfig += "  wrapper.classpath=" + libPath + separator + "iasplib.jar" + EOL;
            iaspConfig += "  wrapper.classpath=" + homeDirectory + separator + "servlets" + EOL;
            iaspConfig += "  wrapper.classpath=" + libPath + separator + "activation.jar" + EOL;
            iaspConfig += "  wrapper.classpath=" + libPath + separator + "asp2j.jar" + EOL;
            iaspConfig += "  wrapper.classpath=" + libPath + separator + "welrevik.jar" + EOL;
            iaspConfig += "  wrapper.classpath=" + libPath + separator + "hado.jar" + EOL;
            iaspConfig += "  wrapper.classpath=" + libPath + separator + "iasp_chart.jar" + EOL;
            iaspConfig += "  wrapper.classpath=" + libPath + separator + "iasp_exec.jar" + EOL;
            iaspConfig += "  wrapper.classpath=" + libPath + separator + "iasp_fileup.jar" + EOL;
            iaspConfig += "  wrapper.classpath=" + libPath + separator + "iasp_grid.jar" + EOL;
            iaspConfig += "  wrapper.classpath=" + libPath + separator + "iasp_http.jar" + EOL;
            iaspConfig += "  wrapper.classpath=" + libPath + separator + "iasp_image.jar" + EOL;
            iaspConfig += "  wrapper.classpath=" + libPath + separator + "iasp_inet.jar" + EOL;
            iaspConfig += "  wrapper.classpath=" + libPath + separator + "iasp_mail.jar" + EOL;
            iaspConfig += "  wrapper.classpath=" + libPath + separator + "iasp_nntp.jar" + EOL;
            iaspConfig += "  wrapper.classpath=" + libPath + separator + "iasp_pop3.jar" + EOL;
            iaspConfig += "  wrapper.classpath=" + libPath + separator + "iasp_sock.jar" + EOL;
            iaspConfig += "  wrapper.classpath=" + libPath + separator + "iasp_upload.jar" + EOL;
            iaspConfig += "  wrapper.classpath=" + libPath + separator + "jndi.jar" + EOL;
            iaspConfig += "  wrapper.classpath=" + libPath + separator + "JSManager.jar" + EOL;
            iaspConfig += "  wrapper.classpath=" + libPath + separator + "mail.jar" + EOL;
            iaspConfig += "  wrapper.classpath=" + libPath + separator + "pop3.jar" + EOL;
            iaspConfig += "  wrapper.classpath=" + libPath + separator + "rjax.jar" + EOL;
            iaspConfig += "  wrapper.classpath=" + libPath + separator + "samples.jar" + EOL;
            iaspConfig += EOL +
                    "# end iasp configure" + EOL;
            //
            // Comment out old configure
            //
            boolean foundIasp = false;
            // Between a # begin iasp configure line and the next # end iasp configure line,
            // wrapper.classpath lines are marked as well. zones and iasp.properties lines are
            // marked wherever they appear.
            while ((line = raf.readLine()) != null) {
                int lineLen;
                lineLen = line.length() + 1;
                line = line.trim().toLowerCase();
                // if there is the old configuration, set them as comment
                if (line.startsWith("# begin iasp configure")) {
                    foundIasp = true;
                } else {
                    if (line.startsWith("zones=iasp")) {
                        raf.seek(raf.getFilePointer() - lineLen );
                        raf.writeBytes( "#" );
                        raf.seek(raf.getFilePointer() + lineLen - 1);
                    }
                    else if (line.startsWith("iasp.properties=")) {
                        raf.seek(raf.getFilePointer() - lineLen );
                        raf.writeBytes( "#" );
                        raf.seek(raf.getFilePointer() + lineLen - 1);
                    }
                    else if (line.startsWith("zones")) {
                        raf.seek(raf.getFilePointer() - lineLen - 1);
                        raf.writeBytes( "#" );
                        raf.seek(raf.getFilePointer() + lineLen );
                    }
                    else if (line.startsWith("# end iasp configure")) {
                        foundIasp = false;
                    }
                    else if (line.startsWith("wrapper.classpath=") && (foundIasp)) {
                        raf.seek(raf.getFilePointer() - lineLen );
                        raf.writeBytes( "#" );
                        raf.seek(raf.getFilePointer() + lineLen - 1);
                    }
                }
            }

            raf.writeBytes(iaspConfig);
            raf.close();


            // Processing zone.prop file
            raf = new RandomAccessFile(zoneProperties, "rw");
            // zone.properties: any existing dispatcher servlet line is marked, and a block
            // declaring that servlet again is appended.
            while ((line = raf.readLine()) != null) {
                int lineLen;
                lineLen = line.length() + 1;
                line = line.trim().toLowerCase();
                // if there is the old configuration, set them as comment
                if (line.startsWith("servlet.iasp.code=dispatcher.dispatcherservlet")) {
                    raf.seek(raf.getFilePointer() - lineLen );
                    raf.writeBytes( "#" );
                    raf.seek(raf.getFilePointer() + lineLen - 1);
                }
            }
            // write a new configuration of the jservConfigure.
            raf.writeBytes((EOL + EOL +
                    "# begin iasp configure " + EOL +
                    " servlet.iasp.code=Dispatcher.DispatcherServlet" + EOL +
                    "# end iasp configure" + EOL));
            raf.close();



           // Processing http.conf file
            raf = new RandomAccessFile(httpdConf, "rw");
            // httpd.conf: a DocumentRoot already naming the home directory is marked, and a
            // DocumentRoot pointing at homeDirectory is appended.
            while ((line = raf.readLine()) != null) {
                int lineLen;
                lineLen = line.length() + 1;
                line = line.trim().toLowerCase();
                // if there is the old configuration, set them as comment
                if (line.startsWith("documentroot" + "\"" + homeDirectory + "\"")) {
                    raf.seek(raf.getFilePointer() - lineLen );
                    raf.writeBytes( "#" );
                    raf.seek(raf.getFilePointer() + lineLen - 1);
                }
            }

            // write a new configuration of the jservConfigure.
            raf.writeBytes((EOL + EOL +
                    "# begin iasp configure" + EOL +
                    "  DocumentRoot " + "\"" + homeDirectory + "\"" + EOL +
                    "# end iasp configure"));
            raf.close();

            return true;
        } catch(Exception e) {
            // The failure goes only to standard error; no message box is shown, even in GUI mode.
            e.printStackTrace();
            return false;
        }
    }

    /**
      * It reads the proxy host, proxy port, server manager port and
      * Xitami home settings from server.properties.
      *
      * @param      none
      * @return     the settings, or null on error
      */

    public Hashtable readServerProperties() {
        // Reads server.properties under the home directory into a table with the keys proxyhost,
        // proxyport, serverport and xitamihome, each present only when its line exists. After a
        // message, returns null when the file is missing, lacks read or write access, or fails
        // while being read.
        String fileString = homePath.replace('/', File.separatorChar) +
                                    File.separator + "properties" + File.separator +
                                    "server.properties";

        File fileObject = new File( fileString );
        if (!fileObject.exists()) {
            String msg = "file " + "\"" + fileString + "\"" +
                         "\n   not found, please try again!";
            if (guiMode) {
                MsgBox.MessageBox(  frame,
                                    "Connector Installation",
                                    msg,
                                    2,
                                    1);
                 }
            else
                System.out.println( msg );
            return null;
        }

        if (!fileObject.canRead() || !fileObject.canWrite()) {
             String msg =  "file " + "\"" + fileString + "\"" +
                           "\n cann't be read/written, you cann't coninute!";

            if (guiMode) {
                MsgBox.MessageBox(  frame,
                                    "Connector Installation",
                                    msg,
                                    2,
                                    1);
                 }
            else
                System.out.println( msg );
            return null;
        }

        Hashtable   props =  new Hashtable();
        String      inLine = null;
        String      token;
        RandomAccessFile raf = null;

        try {
            String chunk;
            int i = 0;
            raf = new RandomAccessFile(fileObject, "r");
            raf.seek( 0L );

            // Keys are matched at the start of each trimmed line, and a later line for the same
            // key replaces the earlier value.
            while ((inLine = raf.readLine()) != null) {
                // Keys are matched lowercased; the host name and xitamihome path keep their case.
                token = inLine.trim().toLowerCase();
                if (token.startsWith("proxyhost=")) {
                    chunk = inLine.trim();
                    props.put( "proxyhost", parseConfValue(chunk) );

                } else if (token.startsWith("proxyport=")) {
                    chunk = token;
                    props.put( "proxyport", parseConfValue(chunk) );

                } else if (token.startsWith("server.port=")) {
                    chunk = token;
                    props.put( "serverport", parseConfValue(chunk) );

                } else if (token.startsWith("xitamihome=")) {
                    // xitamihome is normalised and then given '/' separators, matching the form
                    // writeServerProperties writes. On a backslash system, XitamiHome=C:\xitami\
                    // yields C:/xitami.
                    chunk = inLine.trim();
                    token = parseConfValue(chunk);
                    token = normalizePath(token);
                    token = token.replace(File.separatorChar, '/');
                    props.put( "xitamihome", token );
                }

                i++;
            }
            raf.close();

        } catch (Exception e) {
            // The file is closed on the failure path as well, before the message and the null
            // return.
            try {
                if (raf != null)
                    raf.close();
            } catch (IOException ex) {}
            if (guiMode) {
                String msg = "error while updating '" + fileString + "' file";
                MsgBox.MessageBox(  frame,
                                    "Connector Installation",
                                    msg,
                                    2,
                                    1);
                 }
            else
                System.out.println( "error while updating '" + fileString + "'." );
            return null;
        }
        return props;
    }
    /**
     * Rewrites server.properties through a temporary copy in the home directory. Existing
     * ProxyHost, ProxyPort, server.port and XitamiHome lines take their values from props, and
     * every other line is copied. For SERVER_XITAMI, a XitamiHome block is appended when the file
     * had no such line. The method returns nothing, so callers can't tell success from failure;
     * problems are only reported.
     */
    public void writeServerProperties(Hashtable props, int typeServer) {

        // On the console the user first confirms or changes each of the three values;
        // promptProxySettings edits props in place.
        if (!guiMode)
            props = promptProxySettings(props, typeServer);

        String fileString = homePath.replace('/', File.separatorChar) +
                                    File.separator + "properties" + File.separator +
                                    "server.properties";

        BufferedReader br = null;
        PrintWriter    pw = null;
        BufferedWriter bw = null;
        FileReader     fr = null;

        File fileObject = null;

        try {
            fileObject = new File( fileString );
            fr =  new FileReader( fileObject );
            br = new BufferedReader( fr );
        } catch (FileNotFoundException e) {
            String msg = "can not find file '" +
                         fileString + "'";
            if (guiMode) {
                MsgBox.MessageBox(  frame,
                                    "Connector Installation",
                                    msg,
                                    2,
                                    1);
            }
            else
                System.out.println(msg);
            return;
        }

        // The temporary file is iasp plus the first free hexadecimal counter in the home
        // directory, such as iasp0.
        String tempFileString = homePath.replace('/', File.separatorChar) +
                                File.separator + "iasp";

        int fno = 0;
        File tempFile;
        for(fno = 0;
            (tempFile = new File(tempFileString + Integer.toHexString(fno))).exists();
            fno++);
            tempFileString = tempFileString + Integer.toHexString(fno);
            bw = null;

        boolean error = false;
        try {
            bw = new BufferedWriter( new FileWriter( tempFileString ) );
            pw = new PrintWriter( bw );


            String inLine;
            String token;

            // Stays true until a XitamiHome line has been seen; once it is false, the appended
            // block is skipped.
            boolean bXitamiHomePresent = true;

            while ( (inLine = br.readLine()) != null) {

                token = inLine.trim().toLowerCase();
                // Keys are matched ignoring case and rewritten in fixed case. A key missing from
                // props produces the text null, because concatenating a null value gives null: an
                // empty table turns ProxyPort=8080 into ProxyPort=null.
                if (token.startsWith("proxyhost=")) {
                    inLine = "ProxyHost=" + (String)props.get("proxyhost");
                } else if (token.startsWith("proxyport=")) {
                    inLine = "ProxyPort=" + (String)props.get("proxyport");
                } else if (token.startsWith("server.port=")) {
                    inLine = "server.port=" + (String)props.get("serverport");
                } else if (token.startsWith("xitamihome=")) {
                    bXitamiHomePresent = false;
                    // Without a xitamihome entry in props, the existing XitamiHome line is copied
                    // unchanged.
                    if (props.get("xitamihome") != null)
                        inLine = "XitamiHome=" +
                        ((String)props.get("xitamihome")).replace(File.separatorChar, '/');
                }

                pw.println(inLine);

            }
            // The appended value comes from the xitamiHome field, not from props, and is followed
            // by handler counts of 5 and 10.
            if (typeServer == SERVER_XITAMI && bXitamiHomePresent) {
                pw.println();
                pw.println("#if you support the Xitami Web Server please set these parameter XitamiHome/MinFreeHandlers/MaxFreeHandlers.");
                pw.println();
                pw.println("XitamiHome=" + (xitamiHome).replace(File.separatorChar, '/'));
                pw.println();
                pw.println("# MinFreeHandlers is the miminum of free connections for xitami server;");
                pw.println("# MaxFreeHandlers is the maximum of free connections for xitami server.");
                pw.println();
                pw.println("MinFreeHandlers=5");
                pw.println("MaxFreeHandlers=10");
            }
        } catch (Exception e) {
            if (guiMode) {
                String msg = "error while updating '" + fileString + "' file";
                MsgBox.MessageBox(  frame,
                                    "Connector Installation",
                                    msg,
                                    2,
                                    1);
                }
            else
                System.out.println("error while updating '" + fileString + "'.");
            error = true;
        } finally {
            try {
                br.close();
            } catch (Exception ex) {}

            try {
                pw.close();
            } catch (Exception ex) {}
        }


        if (error == true) {
            return;
        }

        // Check that the home directory still exists.

        File checkDir = new File(homePath);
        // The check uses homePath with its '/' separators, which java.io.File also accepts on
        // backslash systems.
        if (!checkDir.exists()) {
            return;
        }

        error = false;
        try {
            File tempf = new File(tempFileString);
            // Same delete-then-rename swap as the other writers; a failed rename leaves the new
            // settings in the temporary copy named in the message.
            fileObject.delete();
            error = !tempf.renameTo(fileObject);
        } catch (Exception e) {
            error = true;
        }
        if (error) {
            if (guiMode) {
                String msg = "Can not update file '" + fileString + "'.\n "
                             + "The updated configuration in saved in file '"
                             + tempFileString + "'.";
                MsgBox.MessageBox(  frame,
                                    "Connector Installation",
                                    msg,
                                    2,
                                    1);
            }
            else {
                System.out.println(
                                 "Can not update file '" + fileString + "'.");
                System.out.println(
                                 "The updated configuration in saved in file '"
                                 + tempFileString + "'.");
            }
            return;
        }
    }

    /**
     * Modal password prompt used by writeRulesFile. The text field starts with the default, and
     * password keeps that default unless OK or Enter copies the field's text into it. Cancel and
     * the window's close box only dispose the dialog.
     */
    public class PasswdDlg extends Dialog implements ActionListener, KeyListener
    {
        /**
         * Fixed size, used both for the bounds and for centring on the screen.
         */
        public int dialogWidth = 360;
        public int dialogHeight = 110;
        public Button okButton = new Button("   Ok    ");
        public Button cancelButton = new Button("Cancel");
        public Label messageLabel = new Label("Please enter password for Xitami authentication.");
        public Label passwordLabel = new Label("Password:");
        public TextField passwordField = new TextField();

        public String password = "";


        public PasswdDlg(Frame parent, String title, String p) {
            // true makes the dialog modal, so the caller's show call returns only after dispose.
            super(parent, title, true);

            super.setBackground(SystemColor.control);
            super.setForeground(SystemColor.controlText);

            this.setLayout(new BorderLayout());
            // p becomes both the initial field text and the value getPassword returns if the user
            // cancels.
            password = p;

            // The anonymous panels override getInsets to leave 5 pixels above and below and 20 at
            // each side around the message and the password row.
            Container innerInTC = new Panel() {
                public Insets getInsets() {
                    return new Insets(5, 20, 5, 20);
                }
            };
            Container innerCC = new Panel() {
                public Insets getInsets() {
                    return new Insets(5, 20, 5, 20);
                }
            };
            Container innerBC = new Panel();


            this.add(innerInTC, BorderLayout.NORTH);
            this.add(innerCC, BorderLayout.CENTER);
            this.add(innerBC, BorderLayout.SOUTH);

            messageLabel.setBackground(SystemColor.control);
            passwordLabel.setBackground(SystemColor.control);

            innerInTC.setLayout(new BorderLayout());
            innerInTC.add(messageLabel);

            innerCC.setLayout(new BorderLayout());
            innerCC.add(passwordLabel, BorderLayout.WEST);
            innerCC.add(passwordField, BorderLayout.CENTER);
            passwordField.setText(password);

            // The buttons are centred with 30 pixels between them and 7 above and below.
            innerBC.setLayout(new FlowLayout(FlowLayout.CENTER, 30, 7));
            innerBC.add(okButton);
            innerBC.add(cancelButton);

            okButton.addActionListener(this);
            cancelButton.addActionListener(this);

            // The key listener lets Enter in the field act as OK.
            passwordField.addKeyListener(this);

            // Closing the window disposes the dialog without reading the field.
            this.addWindowListener( new WindowAdapter() {
                public void windowClosing( WindowEvent evt ) {
                    dispose();
                }
            });

            // Centres the dialog: on a 1024 by 768 screen it is placed at x = (1024 - 360) / 2 =
            // 332 and y = (768 - 110) / 2 = 329.
            Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
            this.setBounds((d.width - dialogWidth ) / 2,
                           (d.height - dialogHeight) / 2,
                           dialogWidth, dialogHeight);
            this.setResizable( false );
        }

        /**
         * OK copies the field into password before disposing; Cancel disposes without touching it.
         */
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() == okButton) {
                password = passwordField.getText();
                dispose();
            } else {
                if (e.getSource() == cancelButton)
                    dispose();
            }
        }

        //used to get user password
        public String getPassword() {
            return password;
        }

        public void keyPressed(KeyEvent e) {
            // AWT reports the Enter key with the key character '\n', so pressing Enter in the
            // field copies its text and closes the dialog, as OK does.
            if (e.getKeyChar() == '\n') {
                password = passwordField.getText();
                dispose();
            }
        }

        /**
         * Only keyPressed is needed; the other two KeyListener methods do nothing.
         */
        public void keyReleased(KeyEvent e) {}
        public void keyTyped(KeyEvent e) {}
    }
}
