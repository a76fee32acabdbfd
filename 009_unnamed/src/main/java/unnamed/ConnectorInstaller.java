/*
 * Wires a connector module into a web server's configuration. It checks that the module for this
 * OS and server version exists under iaspHome, updates properties/server.properties, and rewrites
 * httpd.conf, obj.conf or the file named by xitamiConfigName. installApache, installNetscape and
 * installXitami validate the directory and call writeServerProperties. They then call
 * configureHttpd, configureObjConf or configureServer, which reach configureFile; configureFile
 * builds the module line and hands it to a rewrite method. Each rewrite writes a new iasp<hex>
 * file beside the original and swaps it in by delete and rename, while guiMode picks dialogs or
 * console prompts.
 */
package unnamed;

import connector.Connector;
import connector.iasp_connector;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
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
 * An instance is bound to one mode for its lifetime, and GUI-mode paths read frame, panel and the
 * text fields directly. Those are filled only by the Connector constructor, so GUI use needs an
 * instance built that way. Static iaspHome is shared by every instance and is used both as a file
 * location and as text pasted into config lines.
 */
public class ConnectorInstaller {
    /**
     * Server kinds passed to writeServerProperties as its serverType; only SERVER_XITAMI changes
     * what it writes, by appending a XitamiHome block when server.properties has none.
     */
    public final int SERVER_APACHE = 1;
    public final int SERVER_NETSCAPE = 2;
    public final int SERVER_TYPE_3 = 3;
    public final int SERVER_XITAMI = 4;

    /**
     * Version codes passed as serverType to checkSharedObject and configureFile, which map each
     * one to a module path under iaspHome. The RESERVED_ codes match no case in either table, so
     * checkSharedObject finds no module and ends the program.
     */
    public final int APACHE_1_3_0= 11;
    public final int APACHE_1_3_1= 12;
    public final int APACHE_1_3_2= 13;
    public final int APACHE_1_3_3= 14;
    public final int APACHE_1_3_4= 15;
    public final int APACHE_1_3_6= 16;
    public final int APACHE_1_3_9= 17;
    public final int RESERVED_31 = 31;
    public final int RESERVED_32 = 32;
    public final int NSAPI_2_0 = 41;
    public final int NSAPI_3_0 = 42;
    public final int NSAPI_3_5 = 43;
    public final int NSAPI_3_6 = 44;
    public final int RESERVED_51 = 51;
    public final int RESERVED_52 = 52;

    /**
     * True routes every message and input through MsgBox, PasswdDlg and the Connector's text
     * fields; false prints to System.out and reads answers from System.in.
     */
    public boolean guiMode;
    /**
     * configureFile routes to rewriteRulesProperties only when the name passed to it equals this
     * value, ignoring case, so installXitami sets it before calling configureServer. It stays
     * empty until then.
     */
    public String          xitamiConfigName = "";

    //GUI mode objects
    public Connector     connector = null;
    public Frame frame;
    public Panel panel;
    public TextField proxyHostField = null;
    public TextField proxyPortField = null;
    public TextField serverPortField = null;
    public TextField objProxyHostField = null;
    public TextField objProxyPortField = null;
    public TextField objServerPortField = null;
    public TextField xitamiProxyHostField = null;
    public TextField xitamiProxyPortField = null;
    public TextField xitamiServerPortField = null;
    public TextField xitamiHomeField = null;
    /**
     * Directory written as XitamiHome when server.properties has no such line yet. installXitami
     * overwrites the copy taken from the Connector with the normalized path the user chose.
     */
    public String xitamiHome;

    public iasp_connector iaspConnector = null;

    /**
     * Install root from SysInfo, kept with forward slashes so it can be pasted into config
     * directives unchanged. Code that opens files under it turns '/' back into File.separatorChar
     * first.
     */
    public static String iaspHome;
    /**
     * Result of detectOsType at class load, -1 when os.name matches none of the OS_ codes;
     * checkSharedObject and configureFile call detectOsType again rather than reading this.
     */
    public static int osType = -1;

    /**
     * detectOsType returns these codes. configureFile builds httpd.conf lines only for OS_NT,
     * OS_LINUX, OS_SOLARIS and OS_UNIXWARE, and obj.conf lines only for OS_NT, OS_SOLARIS and
     * OS_UNIXWARE.
     */
    public static final int OS_NT           = 1;
    public static final int OS_LINUX        = 2;
    public static final int OS_SOLARIS      = 3;
    public static final int OS_AIX          = 4;
    public static final int OS_0S2          = 5;
    public static final int OS_NETWARE      = 6;
    public static final int OS_OS390        = 7;
    public static final int OS_UNIXWARE     = 8;

    static {
        osType = detectOsType();

        //init paths
        iaspHome = SysInfo.getHomeDirectory();
        // Order matters: normalizePath maps both slash kinds to File.separatorChar and drops
        // trailing ones, and only then does every separator become '/'. Example on Windows:
        // 'C:\iasp\' becomes 'C:\iasp', then 'C:/iasp', the form later concatenated into
        // LoadModule, Alias and Init lines.
        iaspHome = normalizePath(iaspHome);
        iaspHome = iaspHome.replace(File.separatorChar,'/');
    }

    /**
     * Copies the GUI objects out of the Connector once, so the install methods can read the proxy
     * host, port and server port fields of the chosen server kind. MsgBox calls take frame as
     * their owner, and the success path switches cards on panel.
     */
    public ConnectorInstaller(boolean guiMode, Connector connector){
        this.guiMode = guiMode;
        this.connector = connector;
        this.panel = connector.getPanel();
        this.frame = connector.getFrame();
        this.proxyHostField = connector.getProxyHostField();
        this.proxyPortField = connector.getProxyPortField();
        this.serverPortField = connector.getServerPortField();
        this.objProxyHostField = connector.getObjProxyHostField();
        this.objProxyPortField = connector.getObjProxyPortField();
        this.objServerPortField = connector.getObjServerPortField();
        this.xitamiProxyHostField = connector.getXitamiProxyHostField();
        this.xitamiProxyPortField = connector.getXitamiProxyPortField();
        this.xitamiServerPortField = connector.getXitamiServerPortField();
        this.xitamiHomeField = connector.getXitamiHomeField();
        this.xitamiHome = connector.getXitamiHome();
    }

    /**
     * Stores only the connector. frame, panel, every text field and xitamiHome stay null, so this
     * instance fits the console paths, which never read them.
     */
    public ConnectorInstaller(boolean guiMode, iasp_connector connS){
        this.guiMode = guiMode;
        this.iaspConnector  = connS;
    }

    /**
     * The module check runs first, so a missing module or server.properties ends the program
     * before httpd.conf is touched. The result is configureFile's: false when reading, writing or
     * renaming failed.
     */
    public boolean configureHttpd(String serverPath,int serverType){
        boolean ret=true;
        checkSharedObject(serverType);
        serverPath = normalizePath(serverPath);
        if (!guiMode)
            System.out.println();
        String confFile = "httpd.conf";
        ret = configureFile(serverPath,confFile,serverType);
        if (!guiMode && ret)
            System.out.println("\"httpd.conf\" configuration done!");
        return(ret);
    }

    /**
     * Unlike configureHttpd, the path is not normalized here and no done message is printed,
     * because configureFile's obj.conf branch prints that itself in console mode.
     */
    public boolean configureObjConf(String serverPath, int serverType){
        int BUFFER_SIZE=1;
        boolean ret = true;
        checkSharedObject(serverType);
        if (!guiMode)
            System.out.println();
        String confFile = "obj.conf";
        ret =  configureFile(serverPath,confFile,serverType);

        return(ret);
    }

    /**
     * For each of proxyhost, proxyport and serverport, it shows the current value in angle
     * brackets and replaces it only with a non-empty typed line. Enter, end of input and a read
     * error all keep the shown value. The same Hashtable is modified and returned, and serverType
     * is not consulted.
     */
    private Hashtable promptProxySettings(Hashtable settings, int serverType){
        BufferedReader inputedCommand = new BufferedReader(new InputStreamReader(System.in));
        String input="";

        System.out.println();
        // A key missing from settings prints as '<null>' here, because string concatenation of a
        // null value gives the text null.
        System.out.print("setting for \"Proxy Host IP Address\" <"+settings.get("proxyhost")+"> ");
        System.out.flush();
        try{
                   input = inputedCommand.readLine();
        }catch(IOException ioe){
            input = null;
        }
        if (input != null && !input.equals(""))
            settings.put("proxyhost",input);

        System.out.print("setting for \"Proxy Port\" <"+ settings.get("proxyport")+"> ");
        System.out.flush();
        try{
            input = inputedCommand.readLine();
        }catch(IOException ioe){
            input = null;
        }
        if (input != null && !input.equals(""))
            settings.put("proxyport",input);

        System.out.print("setting for \"Server manager port\" <"+ settings.get("serverport")+"> ");
        System.out.flush();
        try{
            input = inputedCommand.readLine();
        }catch(IOException ioe){
            input = null;
        }
        if (input != null && !input.equals(""))
            settings.put("serverport",input);

        return(settings);
    }

    /**
     * Used for the file named by xitamiConfigName, and no module check is made on this path. A
     * configName that matches neither httpd.conf, obj.conf nor xitamiConfigName makes
     * configureFile return true without writing anything.
     */
    public boolean configureServer(String serverPath, int serverType, String configName){
        boolean ret=true;
        if (!guiMode)
            System.out.println();
        ret = configureFile(serverPath,configName,serverType);
        if (!guiMode && ret)
            System.out.println("\""+configName+"\" configuration done!");
        return(ret);
    }

    /**
     * GUI mode returns false only when validation fails; otherwise it writes server.properties and
     * configures httpd.conf, and returns true even when configureHttpd failed. Console mode loops
     * until a usable directory is given, then returns false only when the user asks to configure
     * another server.
     */
    public boolean installApache(String serverPath,int serverType){
        Hashtable settings = new Hashtable();
        boolean ret=true;

        String answer=null;
        String confFile=null;

        if (guiMode){
            if (!(new File(serverPath)).isDirectory()){
                String message = "Directory \"" + serverPath+"\"" +  " doesn't exist, please try again!";
                MsgBox.showMessage(frame,"Connector Installation",message,2,1);
                return(false);
            }

            // The file is checked as serverPath plus File.separator plus httpd.conf; a trailing
            // separator in serverPath still resolves, since java.io.File normalizes a doubled
            // separator.
            confFile = new StringBuffer().append(serverPath).append(File.separator).append("httpd.conf").toString();
            File f = new File(confFile);

            if (!f.exists()){
                String message = "file " + "\"" + confFile + "\"" +  " \n   not found, please try again!";
                MsgBox.showMessage(frame,"Connector Installation",message,2,1);
                return(false);
            }else
                if (!f.canRead() || !f.canWrite()){
                    String message = "file " + "\"" + confFile + "\"" +  " cann't be read/written, you cann't coninute!";
                    MsgBox.showMessage(frame,"Connector Installation",message,2,1);
                    return(false);
                }


            // server.properties is updated from the three fields before httpd.conf is rewritten,
            // so the new proxy settings stay even if the httpd.conf step fails afterwards.
            settings.put("proxyhost",proxyHostField.getText());
            settings.put("proxyport",proxyPortField.getText());
            settings.put("serverport",serverPortField.getText());
            writeServerProperties(settings,SERVER_APACHE);
            ret=configureHttpd(serverPath,serverType);
            if (ret){
                // A result of 32768 exits the program, 65536 breaks out and shows the "select"
                // card of panel, and any other value returns true without switching cards.
                int result = MsgBox.showMessage(frame,"Connector Installation", "Configuration successful!", 98304,0);
                switch(result){
                    case 32768:{
                        System.exit(0);
                        break;
                    }
                    case 65536:{
                        break;
                    }
                    default:{
                        return(true);
                    }
                }

                ((CardLayout)panel.getLayout()).show(panel,"select");
            }

        }else{
            // Each pass resets ret, and it turns true only when the directory holds an httpd.conf
            // that can be read and written. The server.properties read must also succeed, or the
            // prompt repeats. A missing httpd.conf jumps straight to the loop test with ret false;
            // an httpd.conf that cannot be read or written exits with status 0.
            DataInputStream inputedCommand = new DataInputStream(System.in);
            do{
                ret=false;
                System.out.print("Please Enter the Apache conf directory >");
                System.out.flush();
                try{
                    // On IOException serverPath keeps its previous value, which on the first pass
                    // is the method argument.
                    serverPath = inputedCommand.readLine();
                }catch(IOException ioe){
                }
                // A null line means System.in reached end of input, which ends the program with
                // status 0 instead of looping forever.
                if (serverPath == null)
                    System.exit(0);
                if ((new File(serverPath)).isDirectory()){
                    confFile= new StringBuffer().append(serverPath).append(File.separator).append("httpd.conf").toString();
                    File f = new File(confFile);

                    if (!f.exists()){
                        System.out.println("file \""+confFile+"\"");
                        System.out.println("  not found, please try again!");
                        continue;
                    }
                    if (!f.canRead() || !f.canWrite()){
                        System.out.println("file " + "\"" + confFile + "\"" + " cann't be read/written, you cann't coninute!");
                        System.exit(0);
                    }
                    ret=true;
                }else{
                    System.out.println("Directory \"" +serverPath+"\""+" doesn't exist, please try again!");
                }

                // readServerProperties returns null when server.properties is missing, not
                // readable and writable, or fails to parse. The table from the second call becomes
                // the defaults that promptProxySettings shows.
                if(readServerProperties()!=null){
                    settings = readServerProperties();
                }else{
                    ret=false;
                }

            } while(!ret);

            // Strips trailing separators and unifies slashes before the path reaches
            // configureHttpd, which normalizes once more.
            serverPath = normalizePath(serverPath);

            // In console mode this call first runs promptProxySettings, so the user confirms or
            // edits the three values read from server.properties.
            writeServerProperties(settings,SERVER_APACHE);

            ret=configureHttpd(serverPath,serverType);
            if (ret){
                System.out.println();
                boolean get=false;
                answer = "";
                // 'Y' in any case returns false so the caller can offer another server, 'N' ends
                // the loop, and anything else asks again. End of input exits with status 0.
                do{
                    get=true;
                    System.out.print("Do you want to configure another web server(Y/N):");
                    System.out.flush();
                    BufferedReader inprop = new BufferedReader(new InputStreamReader(System.in));
                    try{
                        answer = inprop.readLine();
                    }catch(IOException ioe){
                    }
                    if (answer == null)
                        System.exit(0);

                    if (answer.equalsIgnoreCase("Y"))
                        return(false);

                    if (answer.equalsIgnoreCase("N"))
                        get=false;

                    System.out.println();
                } while(get==true);

                System.out.println("Configuration successful!");
                System.out.println("You can access Instant ASP documentation and samples");
                System.out.println("under virtual directory: /iasp/");
            }
        }
        return(true);
    }

    /**
     * Finds the module for this OS and server version under iaspHome and checks that it and
     * properties/server.properties exist. Only Windows, Linux, Solaris and UnixWare have modules
     * here, and Linux only for Apache. A missing match ends the program with -1 and a missing
     * file with 1; in GUI mode a dialog is shown first.
     */
    private void checkSharedObject(int serverType){
        String soFile=null, propertiesLoc;

        propertiesLoc = new StringBuffer().append(iaspHome).append("/properties/server.properties").toString();
        switch(detectOsType()){
            case OS_NT:{
                   switch(serverType){
                       case  APACHE_1_3_0:{
                           // Example: with iaspHome 'C:/iasp' and APACHE_1_3_6 the module checked
                           // is 'C:/iasp/bin/apache/win32/1.3.6/iasp.dll'. configureFile builds
                           // the matching LoadModule line from the same path.
                           soFile = new StringBuffer().append(iaspHome).append("/bin/apache/win32/1.3.0/iasp.dll").toString();
                           break;
                       }
                       case  APACHE_1_3_1:{
                           soFile = new StringBuffer().append(iaspHome).append("/bin/apache/win32/1.3.1/iasp.dll").toString();
                           break;
                       }
                       case  APACHE_1_3_2:{
                           soFile = new StringBuffer().append(iaspHome).append("/bin/apache/win32/1.3.2/iasp.dll").toString();
                           break;
                       }
                       case  APACHE_1_3_3:{
                           soFile = new StringBuffer().append(iaspHome).append("/bin/apache/win32/1.3.3/iasp.dll").toString();
                           break;
                       }
                       case  APACHE_1_3_4:{
                           soFile = new StringBuffer().append(iaspHome).append("/bin/apache/win32/1.3.4/iasp.dll").toString();
                           break;
                       }
                       case  APACHE_1_3_6:{
                           soFile = new StringBuffer().append(iaspHome).append("/bin/apache/win32/1.3.6/iasp.dll").toString();
                           break;
                       }
                       case  APACHE_1_3_9:{
                           soFile = new StringBuffer().append(iaspHome).append("/bin/apache/win32/1.3.9/iasp.dll").toString();
                           break;
                       }
                       case  NSAPI_2_0:{
                           soFile = new StringBuffer().append(iaspHome).append("/bin/nsapi/win32/2.0/iasp.dll").toString();
                           break;
                       }
                       case  NSAPI_3_0:{
                           soFile = new StringBuffer().append(iaspHome).append("/bin/nsapi/win32/3.0/iasp.dll").toString();
                           break;
                       }
                       case  NSAPI_3_5:{
                           soFile = new StringBuffer().append(iaspHome).append("/bin/nsapi/win32/3.5/iasp.dll").toString();
                           break;
                       }
                       case  NSAPI_3_6:{
                           soFile = new StringBuffer().append(iaspHome).append("/bin/nsapi/win32/3.6/iasp.dll").toString();
                           break;
                       }
                       default:
                           break;
                   }
                   break;
            }
            case OS_LINUX:{
                    switch(serverType){
                        case  APACHE_1_3_0:{
                            soFile = new StringBuffer().append(iaspHome).append("/bin/apache/linux/1.3.0/mod_iasp.so").toString();
                            break;
                        }
                        case  APACHE_1_3_1:{
                            soFile = new StringBuffer().append(iaspHome).append("/bin/apache/linux/1.3.1/mod_iasp.so").toString();
                            break;
                        }
                        case  APACHE_1_3_2:{
                            soFile = new StringBuffer().append(iaspHome).append("/bin/apache/linux/1.3.2/mod_iasp.so").toString();
                            break;
                        }
                        case  APACHE_1_3_3:{
                            soFile = new StringBuffer().append(iaspHome).append("/bin/apache/linux/1.3.3/mod_iasp.so").toString();
                            break;
                        }
                        case  APACHE_1_3_4:{
                            soFile = new StringBuffer().append(iaspHome).append("/bin/apache/linux/1.3.4/mod_iasp.so").toString();
                            break;
                        }
                        case  APACHE_1_3_6:{
                            soFile = new StringBuffer().append(iaspHome).append("/bin/apache/linux/1.3.6/mod_iasp.so").toString();
                            break;
                        }
                        case  APACHE_1_3_9:{
                            soFile = new StringBuffer().append(iaspHome).append("/bin/apache/linux/1.3.9/mod_iasp.so").toString();
                            break;
                        }
                        default:
                            break;
                    }
                    break;
            }
            case OS_SOLARIS:{
                    switch(serverType){
                        case  APACHE_1_3_0:{
                            // Here Apache codes map to mod_iasp.so under
                            // bin/apache/solaris/<version>, while NSAPI codes map to iasp.so under
                            // bin/nsapi/solaris/<version>.
                            soFile = new StringBuffer().append(iaspHome).append("/bin/apache/solaris/1.3.0/mod_iasp.so").toString();
                            break;
                        }
                        case  APACHE_1_3_1:{
                            soFile = new StringBuffer().append(iaspHome).append("/bin/apache/solaris/1.3.1/mod_iasp.so").toString();
                            break;
                        }
                        case  APACHE_1_3_2:{
                            soFile = new StringBuffer().append(iaspHome).append("/bin/apache/solaris/1.3.2/mod_iasp.so").toString();
                            break;
                        }
                        case  APACHE_1_3_3:{
                            soFile = new StringBuffer().append(iaspHome).append("/bin/apache/solaris/1.3.3/mod_iasp.so").toString();
                            break;
                        }
                        case  APACHE_1_3_4:{
                            soFile = new StringBuffer().append(iaspHome).append("/bin/apache/solaris/1.3.4/mod_iasp.so").toString();
                            break;
                        }
                        case  APACHE_1_3_6:{
                            soFile = new StringBuffer().append(iaspHome).append("/bin/apache/solaris/1.3.6/mod_iasp.so").toString();
                            break;
                        }
                        case  APACHE_1_3_9:{
                            soFile = new StringBuffer().append(iaspHome).append("/bin/apache/solaris/1.3.9/mod_iasp.so").toString();
                            break;
                        }
                        case  NSAPI_2_0:{
                            soFile = new StringBuffer().append(iaspHome).append("/bin/nsapi/solaris/2.0/iasp.so").toString();
                            break;
                        }
                        case  NSAPI_3_0:{
                            soFile = new StringBuffer().append(iaspHome).append("/bin/nsapi/solaris/3.0/iasp.so").toString();
                            break;
                        }
                        case  NSAPI_3_5:{
                            soFile = new StringBuffer().append(iaspHome).append("/bin/nsapi/solaris/3.5/iasp.so").toString();
                            break;
                        }
                        case  NSAPI_3_6:{
                            soFile = new StringBuffer().append(iaspHome).append("/bin/nsapi/solaris/3.6/iasp.so").toString();
                            break;
                        }
                        default:
                            break;
                    }
                    break;
            }
            case OS_AIX:{
                    break;
            }
            case OS_0S2:{
                    break;
            }
            case OS_NETWARE:{
                    break;
            }
            case OS_OS390:{
                    break;
            }
            case OS_UNIXWARE:{
                    switch(serverType){
                        case  APACHE_1_3_0:{
                            soFile = new StringBuffer().append(iaspHome).append("/bin/apache/unixware/1.3.0/mod_iasp.so").toString();
                            break;
                        }
                        case  APACHE_1_3_1:{
                            soFile = new StringBuffer().append(iaspHome).append("/bin/apache/unixware/1.3.1/mod_iasp.so").toString();
                            break;
                        }
                        case  APACHE_1_3_2:{
                            soFile = new StringBuffer().append(iaspHome).append("/bin/apache/unixware/1.3.2/mod_iasp.so").toString();
                            break;
                        }
                        case  APACHE_1_3_3:{
                            soFile = new StringBuffer().append(iaspHome).append("/bin/apache/unixware/1.3.3/mod_iasp.so").toString();
                            break;
                        }
                        case  APACHE_1_3_4:{
                            soFile = new StringBuffer().append(iaspHome).append("/bin/apache/unixware/1.3.4/mod_iasp.so").toString();
                            break;
                        }
                        case  APACHE_1_3_6:{
                            soFile = new StringBuffer().append(iaspHome).append("/bin/apache/unixware/1.3.6/mod_iasp.so").toString();
                            break;
                        }
                        case  APACHE_1_3_9:{
                            soFile = new StringBuffer().append(iaspHome).append("/bin/apache/unixware/1.3.9/mod_iasp.so").toString();
                            break;
                        }
                        case  NSAPI_2_0:{
                            soFile = new StringBuffer().append(iaspHome).append("/bin/nsapi/unixware/2.0/iasp.so").toString();
                            break;
                        }
                        case  NSAPI_3_0:{
                            soFile = new StringBuffer().append(iaspHome).append("/bin/nsapi/unixware/3.0/iasp.so").toString();
                            break;
                        }
                        case  NSAPI_3_5:{
                            soFile = new StringBuffer().append(iaspHome).append("/bin/nsapi/unixware/3.5/iasp.so").toString();
                            break;
                        }
                        case  NSAPI_3_6:{
                            soFile = new StringBuffer().append(iaspHome).append("/bin/nsapi/unixware/3.6/iasp.so").toString();
                            break;
                        }
                        default:
                            break;
                    }
                    break;
            }
            default:
                //we don't know the platform's information!
                break;
        }

        // Both branches exit with -1, so code below this point only runs with a non-null soFile.
        if (!guiMode && soFile == null){
            System.out.println("Could not find shared object for your platform in this package.");
            System.out.println("Please contact Northwind Labs for additional patches.");
            System.out.println("Program terminates");
            System.exit(-1);
        }else if (soFile == null){
            MsgBox.showMessage(frame,"Connector Installation","Could not find shared object for your platform in this package. Program is terminated!",2,1);
            System.exit(-1);
        }

        // The paths use the forward slashes of iaspHome; java.io.File accepts '/' on Windows as
        // well as on Unix.
        File soTest = new File(soFile);
        File propFile = new File(propertiesLoc);

        if( (!soTest.exists()) || (!propFile.exists())){
            String message = null;
            // GUI mode exits inside this branch, so the console lines after it run only when
            // guiMode is false.
            if (guiMode){
                message = " Warning: " +"File " +"\""+soFile+"\""+" or"+"\n" + " " + "\""+propertiesLoc+"\""+"\n" + " can not be found!  Your installation is corrupt. Program is terminated!";
                MsgBox.showMessage(frame,
                                   "Connector Installation",
                                   message,
                                   2,
                                   1);
                System.exit(1);
            }

            System.out.println();
            System.out.println(" Warning: "+"File "+ "\"" + soFile + "\"" + " or");
            System.out.println("               \"" + propertiesLoc + "\"" + " can not be found!!");
            System.out.println(" Your installation is corrupt. Program is terminated!");
            System.exit(1);
        }
    }


    /**
     * Trims the path, maps both '\' and '/' to File.separatorChar, then removes every trailing
     * separator. Example on Unix: ' /opt/iasp// ' becomes '/opt/iasp'. A path made only of
     * separators, such as '/', becomes an empty string. On Unix a backslash inside a name is also
     * turned into a separator.
     */
    public static String normalizePath(String path){
        String newPath = null;

        newPath = path.trim();
        newPath = newPath.replace('\\',File.separatorChar);
        newPath = newPath.replace('/',File.separatorChar);

        while(newPath.endsWith(File.separator))
            newPath = newPath.substring(0,newPath.length()-1);

        return(newPath);
    }

    /**
     * Returns the text after the first '=' up to the next '=' or '#', trimmed. Example: 'ProxyPort
     * = 8080 # default' tokenizes into 'ProxyPort ' and ' 8080 # default', giving '8080'.
     * StringTokenizer drops empty tokens, so 'a==b' gives 'b', 'a=b=c' gives 'b', and both 'a='
     * and '=b' throw NoSuchElementException.
     */
    private String parseConfigValue(String keyValuePair){
        StringTokenizer st = new StringTokenizer(keyValuePair,"=");
        st.nextToken();
        String trimedCommend = st.nextToken();
        // A '#' right after the '=' yields an empty value: 'x=#note' returns an empty string.
        int commend = trimedCommend.indexOf('#');
        String value;
        if (commend == -1){
            value = trimedCommend.substring(0).trim();
        }else
            value = trimedCommend.substring(0,commend).trim();

        return(value);
    }

    /**
     * os.name is lower-cased and tested by substring in the order shown, and the first hit wins;
     * -1 means none matched. Example: 'Windows 2000' gives OS_NT, while a name such as 'SunOS'
     * contains none of the tested words and gives -1.
     */
    public static int detectOsType(){
        String osName = System.getProperty("os.name");
        osName = osName.toLowerCase();
        if (osName.indexOf("windows")!=-1){
               return(OS_NT);
        }

        if (osName.indexOf("linux")!=-1){
               return(OS_LINUX);
        }

        if (osName.indexOf("solaris")!=-1){
               return(OS_SOLARIS);
        }

        if (osName.indexOf("aix")!=-1){
               return(OS_AIX);
        }

        if (osName.indexOf("os/2")!=-1){
               return(OS_0S2);
        }

        if (osName.indexOf("netware")!=-1){
               return(OS_NETWARE);
        }

        if (osName.indexOf("os/390")!=-1){
               return(OS_OS390);
        }

        if (osName.indexOf("unixware")!=-1){
               return(OS_UNIXWARE);
        }

        return(-1);
    }

    /**
     * Copies httpd.conf unchanged except that earlier LoadModule lines for iasp_module are
     * commented out, then appends a blank line, a marker comment and loadModule. The copy replaces
     * the original afterwards. It returns false after reporting a missing file, a write error, a
     * vanished directory or a failed rename.
     */
    private boolean rewriteHttpdConf(String serverDir,String loadModule){
        BufferedReader in = null;
        String line;
        File confFile = null;

        String confFileName = new StringBuffer().append(serverDir).append(File.separator).append("httpd.conf").toString();

        try{
            confFile = new File(confFileName);
            in = new BufferedReader(new FileReader(confFile));
        }catch(FileNotFoundException fioe){
            if (guiMode){
                String message = "can not find file '" + confFileName + "'";
                MsgBox.showMessage(frame,"Connector Installation",message,2,1);
            }else
                System.out.println("can not find file '" + confFileName + "'");
            return(false);
        }

        // Picks the first unused name iasp0, iasp1 and so on in serverDir, with the index in hex.
        // Example: if iasp0 and iasp1 exist the copy goes to iasp2, and index 10 gives iaspa. The
        // other rewrite methods and writeServerProperties use the same scheme in their own
        // directories.
        String newFileName = new StringBuffer().append(serverDir).append(File.separator).append("iasp").toString();

        int newFileIdx = 0;
        while((new File(new StringBuffer().append(newFileName).append(Integer.toHexString(newFileIdx)).toString())).exists())
            newFileIdx ++;

        newFileName = new StringBuffer().append(newFileName).append(Integer.toHexString(newFileIdx)).toString();
        PrintWriter out = null;

        boolean error = false;
        try{
            out = new PrintWriter(new BufferedWriter(new FileWriter(newFileName)));

            line = null;
            while ((line = in.readLine()) != null){
                String lowerCasedLine = line.trim().toLowerCase();
                // 'loadmodule' has 10 characters, so length()>10 ensures a module name follows.
                // 'LoadModule iasp_module x.so' is written as '#LoadModule iasp_module x.so',
                // which leaves the line appended below as the only active load after repeated
                // runs.
                if (lowerCasedLine.startsWith("loadmodule") && lowerCasedLine.length()>10){
                    String tmp = lowerCasedLine.substring(10);
                    if (tmp.trim().startsWith("iasp_module"))
                        line = "#"+line;
                }
                // The original line is written with its own case and spacing; only the test uses
                // the trimmed, lower-cased copy.
                out.println(line);
            }

            out.println();
            out.println("# iASP Setting");
            out.println(loadModule);
        }catch(Exception e){
            if (guiMode){
                String message = "error while updating '"+confFileName +"' file";
                MsgBox.showMessage(frame,"Connector Installation",message,2,1);
            }else
                System.out.println("error while updating '"+confFileName +"' file" );
            error = true;
        }finally{
                try{
                    // Both closes run even after an error. If FileWriter failed, out is still null
                    // and the resulting exception is swallowed by the empty catch.
                    in.close();
                }catch(Exception e){
                }

                try{
                    out.close();
                }catch(Exception e){
                }
        }

        if (error)
            return(false);

        // The directory is checked again before the swap, and false is returned with the temp file
        // left in place.
        if (!(new File(serverDir)).exists())
            return(false);

        boolean renamingError=false;
        try{
            File newFile = new File(newFileName);
            File oldFile = confFile;
            // Replaces the original by deleting it and renaming the temp file onto its name. When
            // renameTo returns false, the temp file's name is reported so its content can still be
            // used.
            oldFile.delete();
            renamingError = !newFile.renameTo(oldFile);
        }catch(Exception re){
            renamingError = true;
        }

        if (renamingError){
            if (guiMode){
                String message = "Can not update file '" + confFileName + "'.\n The updated configuration in saved in file '" + newFileName + "'.";
                MsgBox.showMessage(frame,"Connector Installation",message,2,1);
            }else{
                System.out.println( "Can not update file '"+confFileName+"'.");
                System.out.println( "The updated configuration in saved in file '"+newFileName+"'.");
            }
            return(false);
        }

        return(true);
    }

    /**
     * Runs after rewriteHttpdConf succeeded, reading the file that method produced. Existing
     * 'IaspConfig server', 'IaspConfig rules' and Alias /iasp lines are commented out, and fresh
     * ones pointing into iaspHome are appended. Failures are reported and returned the same way as
     * in rewriteHttpdConf.
     */
    private boolean addApacheAlias(String serverDir){

        BufferedReader in = null;
        String line;
        File confFile = null;

        String confFileName = new StringBuffer().append(serverDir).append(File.separator).append("httpd.conf").toString();

        try{
            confFile = new File(confFileName);
            in = new BufferedReader(new FileReader(confFile));
        }catch(FileNotFoundException fioe){
            if (guiMode){
                String message = "can not find file '" + confFileName + "'";
                MsgBox.showMessage(frame,"Connector Installation",message,2,1);
            }else
                System.out.println("can not find file '" + confFileName + "'");
            return(false);
        }

        String newFileName = new StringBuffer().append(serverDir).append(File.separator).append("iasp").toString();

        int newFileIdx = 0;
        while((new File(new StringBuffer().append(newFileName).append(Integer.toHexString(newFileIdx)).toString())).exists())
            newFileIdx ++;

        newFileName = new StringBuffer().append(newFileName).append(Integer.toHexString(newFileIdx)).toString();
        PrintWriter out = null;

        boolean error = false;
        try{
            out = new PrintWriter(new BufferedWriter(new FileWriter(newFileName)));

            line = null;
            while ((line = in.readLine()) != null){
                String lowerCasedLine = line.trim().toLowerCase();
                // 'iaspconfig' has 10 characters, so length()>10 guarantees an argument to test
                // after it.
                if (lowerCasedLine.startsWith("iaspconfig") && lowerCasedLine.length()>10){
                    String tmp = lowerCasedLine.substring(10).trim().toLowerCase();
                    if (tmp.startsWith("server") || tmp.startsWith("rules"))
                        line = "#"+line;
                }else if (lowerCasedLine.startsWith("alias") && lowerCasedLine.length()>5){
                        // 'alias' has 5 characters. startsWith("/iasp") also matches longer
                        // targets, so 'Alias /iaspdocs x' is commented out as well.
                        String tmp = lowerCasedLine.substring(5).trim().toLowerCase();
                        if (tmp.startsWith("/iasp"))
                            line = "#" + line;
                }
                out.println(line);
            }

            out.println();

            // Example with iaspHome '/opt/iasp': 'Alias /iasp "/opt/iasp"', 'IaspConfig server
            // "/opt/iasp/properties/server.properties"' and the same for rules.properties.
            out.println("Alias /iasp \"" + iaspHome + "\"");
            out.println("IaspConfig server \"" + iaspHome + "/properties/server.properties\"");
            out.println("IaspConfig rules \"" + iaspHome + "/properties/rules.properties\"");

        }catch(Exception e){
            if (guiMode){
                String message = "error while updating '"+confFileName +"' file";
                MsgBox.showMessage(frame,"Connector Installation",message,2,1);
            }else
                System.out.println("error while updating '"+confFileName +"' file" );
            error = true;
        }finally{
                try{
                    in.close();
                }catch(Exception e){
                }

                try{
                    out.close();
                }catch(Exception e){
                }
        }

        if (error)
            return(false);

        if (!(new File(serverDir)).exists())
            return(false);

        boolean renamingError = false;
        try{
            File newFile = new File(newFileName);
            File oldFile = confFile;
            oldFile.delete();
            renamingError = !newFile.renameTo(oldFile);
        }catch(Exception re){
            renamingError = true;
        }

        if (renamingError){
            if (guiMode){
                String message = "Can not update file '" + confFileName + "'.\n The updated configuration in saved in file '" + newFileName + "'.";
                MsgBox.showMessage(frame,"Connector Installation",message,2,1);
            }else{
                System.out.println( "Can not update file '"+confFileName+"'.");
                System.out.println( "The updated configuration in saved in file '"+newFileName+"'.");
            }
            return(false);
        }

        return(true);
    }

    /**
     * Rebuilds obj.conf in a fixed order: the leading comment and blank lines, then initIASP and
     * an iaspinit Init line, then the rest of the file. In that rest, earlier loader Init lines
     * are commented out and two NameTrans lines open the default object. The first iasp object's
     * body becomes a single Service line, and a new iasp object is appended when none exists.
     */
    private boolean rewriteObjConf(String serverDir,String initIASP){
        BufferedReader in = null;
        String line;
        File confFile = null;

        String confFileName = new StringBuffer().append(serverDir).append(File.separator).append("obj.conf").toString();

        try{
            confFile = new File(confFileName);
            in = new BufferedReader(new FileReader(confFile));
        }catch(FileNotFoundException fioe){
            if (guiMode){
                String message = "can not find file '" + confFileName + "'";
                MsgBox.showMessage(frame,"Connector Installation",message,2,1);
            }else
                System.out.println( "can not find file '" + confFileName + "'");
            return(false);
        }

        String newFileName = new StringBuffer().append(serverDir).append(File.separator).append("iasp").toString();

        int newFileIdx = 0;
        while((new File(new StringBuffer().append(newFileName).append(Integer.toHexString(newFileIdx)).toString())).exists())
            newFileIdx ++;

        newFileName = new StringBuffer().append(newFileName).append(Integer.toHexString(newFileIdx)).toString();
        PrintWriter out = null;

        boolean error = false;
        boolean iaspFound = false;
        try{
            out = new PrintWriter(new BufferedWriter(new FileWriter(newFileName)));

            line = null;
            String lstCommend=null;
            // The first line that is neither blank nor a comment stops the loop and stays in line,
            // so the do-while below processes it instead of losing it.
            while ((line = in.readLine()) != null){
                lstCommend = line.trim();
                if (lstCommend.startsWith("#") || lstCommend.length() == 0)
                    out.println(line);
                else
                    break;
            }

            // lstCommend holds the last line read. After a break it is the first directive, which
            // has no '#', so no blank line is added. After end of file it is the file's last line,
            // and a blank line is added only when that line is a comment.
            if (lstCommend!=null && lstCommend.startsWith("#"))
                out.println();

            // The loader Init line and the iaspinit Init line are placed before every directive of
            // the original file.
            out.println(initIASP);
            out.println("Init fn=\"iaspinit\" property=\"" + iaspHome + "/properties/server.properties\"");

            // line is null when the file held only comments and blanks; then the do-while is
            // skipped and only the iasp object is appended.
            if (line !=null){
            do{
              String lowerCasedLine = line.trim().toLowerCase();
              // Comments out loader lines that earlier runs wrote: a load-modules Init naming
              // iaspinit,iaspservice, or an iaspinit Init with a property= value. The 'init'
              // prefix test ignores case, but the attribute tests are case-sensitive on the
              // original line.
              if (lowerCasedLine.startsWith("init") && ( ((line.indexOf("fn=\"load-modules\"")!=-1) && (line.indexOf("funcs=\"iaspinit,iaspservice\"")!=-1)) || ((line.indexOf("fn=\"iaspinit\"")!=-1) && (line.indexOf("property=")!=-1)))){
                  out.println("#"+line);
              }else if ((lowerCasedLine.startsWith("<object") && (line.indexOf("name=\"default\"")!=-1)) || (lowerCasedLine.startsWith("<object") && (line.indexOf("name=default")!=-1))){
                        // The default object is matched by quoted or unquoted name=default,
                        // case-sensitive. Its header is written and the two NameTrans lines follow
                        // it directly, before any of the object's own directives.
                        out.println(line);

                        out.println("NameTrans fn=\"assign-name\" from=\"*.asp\" name=\"iasp\"");
                        out.println("NameTrans fn=\"pfx2dir\" from=\"/iasp\" dir=\"" + iaspHome + "\"");
                        // Copies the default object's body up to its closing tag, which is
                        // consumed and written back as '</Object>'. If the file ends without a
                        // closing tag, '</Object>' is still written and the next readLine in the
                        // outer loop returns null.
                        while ((line = in.readLine()) != null){
                            String ln = line.trim().toLowerCase();
                            if (ln.startsWith("</object"))
                                break;

                            // The from="*.asp" test runs on the lower-cased line, while the fn
                            // tests and from="/iasp" run on the original, so only this one
                            // attribute is matched regardless of case.
                            if (ln.startsWith("nametrans") && (((line.indexOf("fn=\"assign-name\"")!=-1) && (ln.indexOf("from=\"*.asp\"")!=-1)) || ((line.indexOf("fn=\"pfx2dir\"")!=-1) && (line.indexOf("from=\"/iasp\"")!=-1)))){
                                line = "#"+line;
                            }
                            out.println(line);
                        }
                        out.println("</Object>");
                        // The current line has already been consumed, so continue goes to the
                        // do-while test, which reads the next line.
                        continue;
              }else if (!iaspFound && lowerCasedLine.startsWith("<object") && line.indexOf("name=\"iasp\"")!=-1){
                  // Only the first iasp object is rewritten; its old body is dropped. A later
                  // object with the same name reaches the final else, and it and its body are
                  // copied unchanged.
                  iaspFound = true;
                  out.println(line);
                  out.println("Service fn=\"iaspservice\"");
                  // skip the old body of the iasp object
                  while ((line = in.readLine()) != null){
                      if (line.trim().toLowerCase().startsWith("</object"))
                          break;
                  }
                  out.println("</Object>");
              }else
                  out.println(line);
            }while((line = in.readLine()) != null);
            }

            // Reached when no iasp object was seen, including a file with only comments; the
            // object is appended at the end.
            if (!iaspFound){
                out.println("<Object name=\"iasp\">");
                out.println("Service fn=\"iaspservice\"");
                out.println("</Object>");
            }

        }catch(Exception e){
            if (guiMode){
                String message = "error while updating '"+confFileName +"' file";
                MsgBox.showMessage(frame,"Connector Installation",message,2,1);
            }else
                System.out.println("error while updating '"+confFileName +"' file" );
            error = true;
        }finally{
                try{
                    in.close();
                }catch(Exception e){
                }

                try{
                    out.close();
                }catch(Exception e){
                }
        }

        if (error)
            return(false);

        if (!(new File(serverDir)).exists())
            return(false);


        boolean renamingError = false;
        try{
            File newFile = new File(newFileName);
            File oldFile = confFile;
            oldFile.delete();
            renamingError = !newFile.renameTo(oldFile);
        }catch(Exception re){
            renamingError = true;
        }

        if (renamingError){
            if (guiMode){
                String message = "Can not update file '" + confFileName + "'.\n The updated configuration in saved in file '" + newFileName + "'.";
                MsgBox.showMessage(frame,"Connector Installation",message,2,1);
            }else{
                System.out.println( "Can not update file '"+confFileName+"'.");
                System.out.println( "The updated configuration in saved in file '"+newFileName+"'.");
            }
            return(false);
        }

        return(true);

    }

    private boolean rewriteRulesProperties(String xitamiHome){
        BufferedReader inFile =  null;
        BufferedReader inProperties = null;
        BufferedReader in = null;
        String line=null,rulesPropertiesLoc=null;
        File confFile = null,rulesPropertiesFile=null;
        String xitamiConfPath;

        // The config path joins the directory with the field xitamiConfigName, which installXitami
        // set before calling configureServer.
        xitamiConfPath = new StringBuffer().append(xitamiHome).append(File.separator).append(xitamiConfigName).toString();
        // iaspHome holds '/', so it is turned back into platform separators before the properties
        // path is opened.
        rulesPropertiesLoc = new StringBuffer().append(iaspHome.replace('/',File.separatorChar)).append(File.separator).append("properties").append(File.separator).append("rules.properties").toString();

        //open the Xitami configuration twice: once to rewrite it, once to look up the current password
        try{
            confFile = new File(xitamiConfPath);
            inFile = new BufferedReader(new FileReader(confFile));
            inProperties = new BufferedReader(new FileReader(confFile));
        }catch(FileNotFoundException fioe){
            if (guiMode){
                String message = "can not find file '" + xitamiConfPath + "'";
                MsgBox.showMessage(frame,"Connector Installation",message,2,1);
            }else
                System.out.println("can not find file '" + xitamiConfPath+"'" );
            return(false);
        }

        try{
            rulesPropertiesFile = new File(rulesPropertiesLoc);
            in = new BufferedReader(new FileReader(rulesPropertiesFile));
        }catch(FileNotFoundException fioe){
            if (guiMode){
                String message = "can not find file '" + rulesPropertiesLoc + "'";
                MsgBox.showMessage(frame,"Connector Installation",message,2,1);
            }else
                System.out.println( "can not find file '" + rulesPropertiesLoc+"'" );
            // Both readers on the config are already open here and are closed before returning,
            // since the finally block below is not reached.
            try{
                inFile.close();
                inProperties.close();
            }catch(IOException ioe){
            }
            return(false);
        }

        String newFileName = new StringBuffer().append(xitamiHome).append(File.separator).append("iasp").toString();

        int newFileIdx = 0;
        while((new File(new StringBuffer().append(newFileName).append(Integer.toHexString(newFileIdx)).toString())).exists())
            newFileIdx ++;

        newFileName = new StringBuffer().append(newFileName).append(Integer.toHexString(newFileIdx)).toString();
        PrintWriter out = null;
        String authPassword="";
        // allowAll starts true and is replaced each time an allow-all= line is read, so each later
        // line sees the value of the most recent one.
        boolean error = false,foundASP=false,foundASPUP=false,foundIASP=false,foundServlet=false,allowAll=true, foundLRWP=false,foundAlias=false,foundLRWPAPP=false;
        try{
            out = new PrintWriter(new BufferedWriter(new FileWriter(newFileName)));
            line=null;
            String destLine;
            String fileLine, trimedFileLine, lowerCaseFileLine;
            // This first pass only sets flags. The prefixes are case-sensitive, so '*.asp' and
            // '*.ASP' are tracked separately, and together the flags decide which entries are
            // written at the end.
            while((line = in.readLine()) != null){
                destLine = line.trim();
                if (destLine.startsWith("*.asp")){
                   foundASP = true;
                }else if (destLine.startsWith("*.ASP")){
                   foundASPUP = true;
                }else if (destLine.startsWith("*.iasp")){
                   foundIASP = true;
                }else if (destLine.startsWith("/servlet/*"))
                    foundServlet = true;
            }

        //write out the Xitami configuration
        while ((fileLine = inFile.readLine()) !=  null){
            trimedFileLine = fileLine.trim();
            lowerCaseFileLine = trimedFileLine.toLowerCase();
            // '[lrwp]' with its closing bracket does not match '[LRWP-Application]', so the two
            // section flags stay independent; both header lines are copied unchanged by the
            // println below.
            if (lowerCaseFileLine.startsWith("[lrwp]"))
                foundLRWP=true;
            else if (lowerCaseFileLine.startsWith("[alias]")){
                // The header is printed here and fileLine is replaced, so the shared println below
                // writes the iasp entry directly under it. Example: iaspHome '/opt/iasp' yields
                // '[Alias]' followed by '    iasp=/opt/iasp'.
                foundAlias=true;
                out.println(fileLine);
                fileLine = "    iasp="+iaspHome;
            }
            else if (lowerCaseFileLine.startsWith("[lrwp-application]"))
                foundLRWPAPP=true;
            else if (lowerCaseFileLine.startsWith("allow-all=") && trimedFileLine.length()>10){
                // 'allow-all=' has 10 characters, so length()>10 guarantees a value. Only a value
                // of exactly '0', after trimming and dropping a '#' comment, turns allowAll off;
                // '1', 'no' or '00' keep it on.
                String allowAllString=parseConfigValue(trimedFileLine);

                allowAll = !allowAllString.equals("0");
                if (!allowAll){

                    if (guiMode){
                    while ((line = inProperties.readLine())!=null){
                        destLine = line.trim();
                        if (destLine.startsWith(".asp=")){
                            authPassword = parseConfigValue(destLine);
                            break;
                        }else if (destLine.startsWith(".ASP=")){
                            authPassword = parseConfigValue(destLine);
                            break;
                        }else if (destLine.startsWith(".iasp=")){
                            authPassword = parseConfigValue(destLine);
                            break;
                        }else if (destLine.startsWith("/servlet/*=")){
                            authPassword = parseConfigValue(destLine);
                            break;
                        }
                    }

                    if (authPassword.equals("*"))
                        authPassword = "";

                    // PasswdDlg is modal, so show() returns only after OK, Enter, Cancel or the
                    // close button disposes it. Cancel and closing return the default passed in,
                    // since only OK and Enter replace the stored password.
                    PasswdDlg pd = new PasswdDlg(frame,"Connector Installation",authPassword);
                    pd.show();
                    authPassword = pd.getPassword();
                }else{ //prompt mode
                    while ((line = inProperties.readLine())!=null){
                        destLine = line.trim();
                        if (destLine.startsWith(".asp=")){
                            authPassword = parseConfigValue(destLine);
                            break;
                        }else if (destLine.startsWith(".ASP=")){
                            authPassword = parseConfigValue(destLine);
                            break;
                        }else if (destLine.startsWith(".iasp=")){
                            authPassword = parseConfigValue(destLine);
                            break;
                        }else if (destLine.startsWith("/servlet/*=")){
                            authPassword = parseConfigValue(destLine);
                            break;
                        }
                    }

                    if (authPassword.equals("*"))
                        authPassword = "";

                    BufferedReader inputedCommand = new BufferedReader(new InputStreamReader(System.in));
                    System.out.println("Please enter password for Xitami authentication.");
                    System.out.print("Password <"+authPassword+"> ");
                    System.out.flush();
                    // On IOException authPassword keeps the default looked up above.
                    try{
                        authPassword = inputedCommand.readLine();
                    }catch(IOException ioe){
                    }
                    System.out.println();
                }
            }
        }else if (lowerCaseFileLine.startsWith("iasp=")){
            // Every iasp= line is kept as a comment; the entry pointing at iaspHome is written
            // right after the [Alias] header.
            fileLine = "#"+fileLine;
         }else if (trimedFileLine.startsWith(".asp=")){
             // With allowAll off, an existing protection entry is commented out here; the block
             // after the copy writes it again with the new password.
             if (!allowAll){
                 fileLine = "#" + fileLine;
            }
        }else if (trimedFileLine.startsWith(".ASP=")){
            if (!allowAll){
                fileLine = "#" + fileLine;
            }
        }else if (lowerCaseFileLine.startsWith("/servlet/*=")){
            if (!allowAll){
                fileLine = "#" + fileLine;
            }
        }else if (trimedFileLine.startsWith(".iasp=")){
            if (!allowAll){
                fileLine = "#" + fileLine;
            }
        }
                // Every line of the config, changed or not, is written here, except the [Alias]
                // header, which was printed above.
                out.println(fileLine);
        }

        // write info if the configuration does not have the LRWP or Alias sections
        if (!foundLRWP){
            out.println();
            out.println("[LRWP]");
            // A section added here allows all connections, so it needs no password entries.
            out.println("    allow-all=1");
        }

        if (!foundAlias){
            out.println();
            out.println("[Alias]");
            out.println("    iasp="+iaspHome);
        }

        if (!allowAll){
            if (!foundLRWPAPP){
                out.println();
                out.println("[LRWP-Application]");
            }

            // A blank password is stored as '*', the same value the lookup above shows as empty.
            if (authPassword.trim().equals(""))
                authPassword="*";

            if (foundASP)
                out.println(".asp="+authPassword);

            if (foundASPUP)
                out.println(".ASP="+authPassword);

            if (foundIASP)
                 out.println(".iasp="+authPassword);

            if (foundServlet)
                 out.println("/servlet/*="+authPassword);
        }
        }catch(Exception e){
            // The message names the config file, so an error in the properties scan above is
            // reported as a config-file error too.
            String message = "error while updating '"+xitamiConfPath +"' file";
            if (guiMode)
                MsgBox.showMessage(frame,"Connector Installation",message,2,1);
            else
                System.out.println(message);
            error = true;
        }finally{
                try{
                    inFile.close();
                    inProperties.close();
                    in.close();
                }catch(Exception e){
                }

                try{
                    out.close();
                }catch(Exception e){
                }
        }

        if (error)
            return(false);

        // The directory is checked again before the swap; when it is gone, false is returned and
        // the temp file stays.
        if (!(new File(xitamiHome)).exists())
            return(false);


        boolean renamingError = false;
        try{
            File newFile = new File(newFileName);
            File oldFile = confFile;
            // Same delete-then-rename swap as in rewriteHttpdConf; on failure the temp file's name
            // is reported.
            oldFile.delete();
            renamingError = !newFile.renameTo(oldFile);
        }catch(Exception re){
            renamingError = true;
        }

        if (renamingError){
            if (guiMode){
                String message = "Can not update file '" + xitamiConfPath + "'.\n The updated configuration in saved in file '" + newFileName + "'.";
                MsgBox.showMessage(frame,"Connector Installation",message,2,1);
            }else{
                System.out.println( "Can not update file '"+xitamiConfPath+"'.");
                System.out.println( "The updated configuration in saved in file '"+newFileName+"'.");
            }
            return(false);
        }

        return(true);
    }

    /**
     * Dispatches on confFileName, ignoring case. httpd.conf builds a LoadModule line and runs
     * rewriteHttpdConf and then addApacheAlias; obj.conf builds a load-modules Init line and runs
     * rewriteObjConf. A name equal to xitamiConfigName runs rewriteRulesProperties, and any other
     * name returns true without changes.
     */
    public boolean configureFile(String serverDir,String confFileName,int serverType){
        String loadModule;
        String initIASP=null;
        boolean ret=true;

        // Only '/' is converted; each rewrite method appends File.separator and the file name to
        // this directory.
        serverDir = serverDir.replace('/',File.separatorChar);

        if (confFileName.equalsIgnoreCase("httpd.conf")){
            ///1:choose the LoadModule line==========================================
            loadModule = null;

            // The OS and version table mirrors checkSharedObject. An OS or version with no case
            // leaves loadModule null.
            switch(detectOsType()){
                case OS_NT:{
                    switch (serverType){
                        case APACHE_1_3_0:{
                            loadModule ="LoadModule iasp_module \"" + iaspHome + "/bin/apache/win32/1.3.0/iasp.dll\"";
                            break;
                        }
                        case APACHE_1_3_1:{
                            loadModule ="LoadModule iasp_module \"" + iaspHome + "/bin/apache/win32/1.3.1/iasp.dll\"";
                            break;
                        }
                        case APACHE_1_3_2:{
                            loadModule ="LoadModule iasp_module \"" + iaspHome + "/bin/apache/win32/1.3.2/iasp.dll\"";
                            break;
                        }
                        case APACHE_1_3_3:{
                            loadModule ="LoadModule iasp_module \"" + iaspHome + "/bin/apache/win32/1.3.3/iasp.dll\"";
                            break;
                        }
                        case APACHE_1_3_4:{
                            loadModule ="LoadModule iasp_module \"" + iaspHome + "/bin/apache/win32/1.3.4/iasp.dll\"";
                            break;
                        }
                        case APACHE_1_3_6:{
                            loadModule ="LoadModule iasp_module \"" + iaspHome + "/bin/apache/win32/1.3.6/iasp.dll\"";
                            break;
                        }
                        case APACHE_1_3_9:{
                            loadModule ="LoadModule iasp_module \"" + iaspHome + "/bin/apache/win32/1.3.9/iasp.dll\"";
                            break;
                        }
                        default:{
                            break;
                        }
                      }
                      break;
                }
                case OS_LINUX:{
                    switch (serverType){
                        case APACHE_1_3_0:{
                            // Example: iaspHome '/opt/iasp' with APACHE_1_3_0 gives 'LoadModule
                            // iasp_module "/opt/iasp/bin/apache/linux/1.3.0/mod_iasp.so"', with
                            // the path quoted as httpd.conf expects.
                            loadModule = "LoadModule iasp_module \"" + iaspHome + "/bin/apache/linux/1.3.0/mod_iasp.so\"";
                            break;
                        }
                        case APACHE_1_3_1:{
                            loadModule = "LoadModule iasp_module \"" + iaspHome + "/bin/apache/linux/1.3.1/mod_iasp.so\"";
                            break;
                        }
                        case APACHE_1_3_2:{
                            loadModule = "LoadModule iasp_module \"" + iaspHome + "/bin/apache/linux/1.3.2/mod_iasp.so\"";
                            break;
                        }
                        case APACHE_1_3_3:{
                            loadModule = "LoadModule iasp_module \"" + iaspHome + "/bin/apache/linux/1.3.3/mod_iasp.so\"";
                            break;
                        }
                        case APACHE_1_3_4:{
                            loadModule = "LoadModule iasp_module \"" + iaspHome + "/bin/apache/linux/1.3.4/mod_iasp.so\"";
                            break;
                        }
                        case APACHE_1_3_6:{
                            loadModule = "LoadModule iasp_module \"" + iaspHome + "/bin/apache/linux/1.3.6/mod_iasp.so\"";
                            break;
                        }
                        case APACHE_1_3_9:{
                            loadModule = "LoadModule iasp_module \"" + iaspHome + "/bin/apache/linux/1.3.9/mod_iasp.so\"";
                            break;
                        }

                        default:{
                            break;
                        }
                    }
                    break;
                }
                case OS_SOLARIS:{
                    switch (serverType){
                        case APACHE_1_3_0:{
                            loadModule = "LoadModule iasp_module \"" + iaspHome + "/bin/apache/solaris/1.3.0/mod_iasp.so\"";
                            break;
                        }
                        case APACHE_1_3_1:{
                            loadModule = "LoadModule iasp_module \"" + iaspHome + "/bin/apache/solaris/1.3.1/mod_iasp.so\"";
                            break;
                        }
                        case APACHE_1_3_2:{
                            loadModule = "LoadModule iasp_module \"" + iaspHome + "/bin/apache/solaris/1.3.2/mod_iasp.so\"";
                            break;
                        }
                        case APACHE_1_3_3:{
                            loadModule = "LoadModule iasp_module \"" + iaspHome + "/bin/apache/solaris/1.3.3/mod_iasp.so\"";
                            break;
                        }
                        case APACHE_1_3_4:{
                            loadModule = "LoadModule iasp_module \"" + iaspHome + "/bin/apache/solaris/1.3.4/mod_iasp.so\"";
                            break;
                        }
                        case APACHE_1_3_6:{
                            loadModule = "LoadModule iasp_module \"" + iaspHome + "/bin/apache/solaris/1.3.6/mod_iasp.so\"";
                            break;
                        }
                        case APACHE_1_3_9:{
                            loadModule = "LoadModule iasp_module \"" + iaspHome + "/bin/apache/solaris/1.3.9/mod_iasp.so\"";
                            break;
                        }

                        default:{
                            break;
                        }
                    }
                    break;
                }
                case OS_AIX:{
                    break;
                }
                case OS_0S2:{
                    break;
                }
                case OS_NETWARE:{
                    break;
               }
                case OS_OS390:{
                    break;
               }
               case OS_UNIXWARE:{
                    switch (serverType){
                        case APACHE_1_3_0:{
                            loadModule = "LoadModule iasp_module \"" + iaspHome + "/bin/apache/unixware/1.3.0/mod_iasp.so\"";
                            break;
                        }
                        case APACHE_1_3_1:{
                            loadModule = "LoadModule iasp_module \"" + iaspHome + "/bin/apache/unixware/1.3.1/mod_iasp.so\"";
                            break;
                        }
                        case APACHE_1_3_2:{
                            loadModule = "LoadModule iasp_module \"" + iaspHome + "/bin/apache/unixware/1.3.2/mod_iasp.so\"";
                            break;
                        }
                        case APACHE_1_3_3:{
                            loadModule = "LoadModule iasp_module \"" + iaspHome + "/bin/apache/unixware/1.3.3/mod_iasp.so\"";
                            break;
                        }
                        case APACHE_1_3_4:{
                            loadModule = "LoadModule iasp_module \"" + iaspHome + "/bin/apache/unixware/1.3.4/mod_iasp.so\"";
                            break;
                        }
                        case APACHE_1_3_6:{
                            loadModule = "LoadModule iasp_module \"" + iaspHome + "/bin/apache/unixware/1.3.6/mod_iasp.so\"";
                            break;
                        }
                        case APACHE_1_3_9:{
                            loadModule = "LoadModule iasp_module \"" + iaspHome + "/bin/apache/unixware/1.3.9/mod_iasp.so\"";
                            break;
                        }

                        default:{
                            break;
                        }
                    }
                    break;
                }
                default:{
                    break;
                }
            }
            ret = rewriteHttpdConf(serverDir,loadModule);
            // addApacheAlias reads the httpd.conf that rewriteHttpdConf just produced, so it runs
            // only when that swap succeeded.
            if (ret)
                ret = addApacheAlias(serverDir);

        }else if (confFileName.equalsIgnoreCase("obj.conf")){
            ///2:choose the Init load-modules line==========================================
            initIASP = null;

            // There is no Linux case here. When this is reached through configureObjConf,
            // checkSharedObject has already ended the program for Linux with an NSAPI code.
            switch(detectOsType()){
                case OS_NT:{
                    switch (serverType){
                        case NSAPI_2_0:{
                            // Example: iaspHome 'C:/iasp' with NSAPI_3_5 gives 'Init
                            // fn="load-modules" funcs="iaspinit,iaspservice"
                            // shlib="C:/iasp/bin/nsapi/win32/3.5/iasp.dll"'.
                            initIASP ="Init fn=\"load-modules\" funcs=\"iaspinit,iaspservice\" shlib=\"" + iaspHome + "/bin/nsapi/win32/2.0/iasp.dll\"";
                            break;
                          }
                          case NSAPI_3_0:{
                            initIASP ="Init fn=\"load-modules\" funcs=\"iaspinit,iaspservice\" shlib=\"" + iaspHome + "/bin/nsapi/win32/3.0/iasp.dll\"";
                            break;
                          }
                          case NSAPI_3_5:{
                            initIASP ="Init fn=\"load-modules\" funcs=\"iaspinit,iaspservice\" shlib=\"" + iaspHome + "/bin/nsapi/win32/3.5/iasp.dll\"";
                            break;
                          }
                          case NSAPI_3_6:{
                            initIASP ="Init fn=\"load-modules\" funcs=\"iaspinit,iaspservice\" shlib=\"" + iaspHome + "/bin/nsapi/win32/3.6/iasp.dll\"";
                            break;
                          }
                          default:{
                            break;
                          }
                      }
                      break;
                }
                case OS_SOLARIS:{
                    switch (serverType){
                        case NSAPI_2_0:{
                            initIASP ="Init fn=\"load-modules\" funcs=\"iaspinit,iaspservice\" shlib=\"" + iaspHome + "/bin/nsapi/solaris/2.0/iasp.so\"";
                            break;
                        }
                        case NSAPI_3_0:{
                            initIASP = "Init fn=\"load-modules\" funcs=\"iaspinit,iaspservice\" shlib=\""  + iaspHome + "/bin/nsapi/solaris/3.0/iasp.so\"";
                            break;
                        }
                        case NSAPI_3_5:{
                            initIASP = "Init fn=\"load-modules\" funcs=\"iaspinit,iaspservice\" shlib=\""  + iaspHome + "/bin/nsapi/solaris/3.5/iasp.so\"";
                            break;
                          }
                        case NSAPI_3_6:{
                            initIASP = "Init fn=\"load-modules\" funcs=\"iaspinit,iaspservice\" shlib=\""  + iaspHome + "/bin/nsapi/solaris/3.6/iasp.so\"";
                            break;
                        }

                        default:{
                            break;
                        }
                    }
                    break;
                }
                case OS_AIX:{
                    break;
                }
                case OS_0S2:{
                    break;
                }
                case OS_NETWARE:{
                    break;
                }
                case OS_OS390:{
                    break;
                }
                case OS_UNIXWARE:{
                    switch (serverType){
                        case NSAPI_2_0:{
                            initIASP = "Init fn=\"load-modules\" funcs=\"iaspinit,iaspservice\" shlib=\""  + iaspHome + "/bin/nsapi/unixware/2.0/iasp.so\"";
                            break;
                          }
                          case NSAPI_3_0:{
                            initIASP = "Init fn=\"load-modules\" funcs=\"iaspinit,iaspservice\" shlib=\""  + iaspHome + "/bin/nsapi/unixware/3.0/iasp.so\"";
                            break;
                          }
                          case NSAPI_3_5:{
                            initIASP = "Init fn=\"load-modules\" funcs=\"iaspinit,iaspservice\" shlib=\""  + iaspHome + "/bin/nsapi/unixware/3.5/iasp.so\"";
                            break;
                          }
                          case NSAPI_3_6:{
                            initIASP = "Init fn=\"load-modules\" funcs=\"iaspinit,iaspservice\" shlib=\""  + iaspHome + "/bin/nsapi/unixware/3.6/iasp.so\"";
                            break;
                        }

                        default:{
                            break;
                        }
                    }
                    break;
                }
                default:{
                    break;
                }
            }

            // rewriteObjConf also writes an iaspinit Init line pointing at server.properties,
            // right after this one.
            ret = rewriteObjConf(serverDir,initIASP);
            if (ret && (!guiMode))
                System.out.println("\"obj.conf\" configuration done!");
        }else if (confFileName.equalsIgnoreCase(xitamiConfigName)){
            // serverDir is the directory holding the file, and rewriteRulesProperties rejoins it
            // with xitamiConfigName.
            ret = rewriteRulesProperties(serverDir);
        }

        return(ret);
    }

    /**
     * Same shape as installApache, but it checks obj.conf and reads the obj* fields. In the
     * console loop, a missing obj.conf does not skip the server.properties read, so both messages
     * can appear in one pass. Console mode returns false only when the user asks to configure
     * another server.
     */
    public boolean installNetscape(String serverPath,int serverType){
        Hashtable settings = new Hashtable();

        boolean ret=true;

        if (guiMode){
            if (!(new File(serverPath)).isDirectory()){
                String message = "Directory " + "\"" + serverPath + "\"" +  " doesn't exist" + "\n" + " Please try again with the correct path!";
                MsgBox.showMessage(frame,"Connector Installation",message,2,1);
                return(false);
            }

            // Built by plain concatenation on the raw serverPath; the GUI branch passes that path
            // on without normalizing it.
            File f = new File(serverPath + File.separator + "obj.conf");
            if (!f.exists()){
                String message = "file " + "\"" +  serverPath + File.separator + "obj.conf" + "\"" +  " not found." + "\n" + " Please try again with the correct path!";
                MsgBox.showMessage(frame,"Connector Installation",message,2,1);
                return(false);
            }else
                if (!f.canRead() || !f.canWrite()){
                    String message = "file " + "\"" +  serverPath + File.separator + "obj.conf" + "\"" +  " can't be read/written." + "\n" + " Please make the file writable and run the connector again.";
                    MsgBox.showMessage(frame,"Connector Installation",message,2,1);
                    return(false);
                }


            // The values come from the obj* fields, not the httpd.conf fields that installApache
            // reads.
            settings.put("proxyhost",objProxyHostField.getText());
            settings.put("proxyport",objProxyPortField.getText());
            settings.put("serverport",objServerPortField.getText());
            writeServerProperties(settings,SERVER_NETSCAPE);

            ret=configureObjConf(serverPath,serverType);
            if (ret){
                // 32768 exits, 65536 shows the "select" card, and any other result returns true,
                // as in installApache.
                int result = MsgBox.showMessage(frame,"Connector Installation", "Configuration successful!", 98304,0);
                switch(result){
                    case 32768:{
                        System.exit(0);
                        break;
                    }
                    case 65536:{
                        break;
                    }
                    default:{
                        return(true);
                    }
                }

                ((CardLayout)panel.getLayout()).show(panel,"select");
            }

        }else{
            // The loop ends only when obj.conf exists and is readable and writable and
            // server.properties was read. A missing directory or obj.conf asks again; an
            // unwritable obj.conf or end of input exits with status 0.
            DataInputStream inputedCommand = new DataInputStream(System.in);
            do{
                ret=false;
                System.out.println("Please enter the configuration directory of");
                System.out.print("your Netscape Enterprise/FastTrack server >");
                System.out.flush();
                try{
                    serverPath = inputedCommand.readLine();
                }catch(IOException ioe){
                }
                if (serverPath == null)
                    System.exit(0);
                if ((new File(serverPath)).isDirectory()){
                    File f = new File(serverPath + File.separator + "obj.conf");
                    if (!f.exists()){
                        System.out.println("file " + "\"" + serverPath + File.separator + "obj.conf" + "\"" +  " not found.");
                        System.out.println("Please try again with the correct path!");
                    }else{
                        if (!f.canRead() || !f.canWrite()){
                            System.out.println("file " + "\"" + serverPath + File.separator + "obj.conf" + "\"" +  " can't be read/written");
                            System.out.println("Please make the file writable and run the connector again.");
                            System.exit(0);
                        }
                        ret=true;
                    }

                }else{
                    System.out.println("Directory " + "\"" + serverPath + "\"" + " doesn't exist");
                    System.out.println("Please try again with the correct path!");
                }

                // A null here keeps ret false, so an unreadable server.properties repeats the
                // prompt even after a good directory.
                if(readServerProperties()!=null){
                    settings = readServerProperties();
                }else{
                    ret=false;
                }

            } while(!ret);

            // Trailing separators are removed before configureObjConf builds the obj.conf path
            // from this directory.
            serverPath = normalizePath(serverPath);

            if (settings==null){
                return(false);
            }

            writeServerProperties(settings,SERVER_NETSCAPE);

            ret=configureObjConf(serverPath,serverType);
            if (ret){
                System.out.println();
                int result = 0;
                boolean get=false;
                do{
                    get=true;
                    System.out.print("Do you want to configure another web server(Y/N):");
                    System.out.flush();

                    // read() returns one character code. 89 or 121 (Y or y) returns false so
                    // another server can be configured, and 78 or 110 (N or n) ends the loop. On
                    // IOException result keeps its previous value.
                    BufferedReader isr = new BufferedReader(new InputStreamReader(System.in));
                    try{
                        result = isr.read();
                    }catch(IOException ioe){
                    }
                    if (result==89 || result==121)
                        return(false);

                    if (result==78 || result == 110)
                        get=false;
                    System.out.println();
                } while(get==true);

                System.out.println("Configuration successful!");
                System.out.println("You can access Instant ASP documentation and samples");
                System.out.println("under virtual directory: /iasp/");
            }

        }
        return(true);
    }

    /**
     * Builds a table from server.properties with keys proxyhost, proxyport, serverport and
     * xitamihome, each present only if its line exists; a later duplicate line overwrites an
     * earlier one. proxyport and serverport are parsed from the lower-cased line, so their values
     * come back lower-cased. proxyhost keeps its case, and xitamihome is normalized to forward
     * slashes. It returns null on any failure after reporting it.
     */
    public Hashtable readServerProperties(){
        Hashtable settings = new Hashtable();
        String propertyFile,input, value = null;
        RandomAccessFile raFile = null;
        File f = null;

        // iaspHome holds '/', so it is converted back to the platform separator before building
        // the file path.
        propertyFile = iaspHome.replace('/',File.separatorChar) + File.separator + "properties" + File.separator + "server.properties";
        f = new File(propertyFile);

        // Write access is required as well as read access, so a read-only server.properties also
        // makes this method return null.
        if(!f.exists()){
            String message = "file " + "\"" + propertyFile + "\"" +  "\n" +  "   not found, please try again!";
            if (guiMode)
                MsgBox.showMessage(frame,"Connector Installation",message,2,1);
            else
                System.out.println(message);
            return(null);
        }else
            if (!f.canRead() || !f.canWrite()){
                String message = "file " + "\"" + propertyFile + "\"" +  "\n" + " cann't be read/written, you cann't coninute!";
                if (guiMode)
                MsgBox.showMessage(frame,"Connector Installation",message,2,1);
                else
                    System.out.println(message);
                return(null);
            }

        try{
            // RandomAccessFile.readLine turns each byte into one char, so non-ASCII bytes are not
            // decoded as UTF-8.
            raFile = new RandomAccessFile(f,"r");

            int i=0;

            raFile.seek(0);

            while( (input = raFile.readLine()) != null ){

                input = input.trim();
                String lowerInput = input.toLowerCase();
                if (lowerInput.startsWith("proxyhost=")){
                    value = parseConfigValue(input);
                    settings.put("proxyhost",value);
                }else if (lowerInput.startsWith("proxyport=")){
                    // Because lowerInput is parsed, a value such as '80A' is stored as '80a'.
                    value = parseConfigValue(lowerInput);
                    settings.put("proxyport",value);
                }else if (lowerInput.startsWith("server.port=")){
                    value = parseConfigValue(lowerInput);
                    settings.put("serverport",value);
                }else if (lowerInput.startsWith("xitamihome=")){
                    // Example: 'XitamiHome=C:\xitami\' is stored as 'C:/xitami' on Windows, after
                    // normalizePath and the separator swap.
                    value = parseConfigValue(input);
                    value = normalizePath(value);
                    value = value.replace(File.separatorChar,'/');
                    settings.put("xitamihome",value);
                }
                    i++;
            }
            raFile.close();
        }catch(Exception e){
            try{
                if (raFile != null)
                    raFile.close();
            }catch(IOException ioe){
            }
            if (guiMode){
                String message = "error while updating '" + propertyFile + "' file";
                MsgBox.showMessage(frame,"Connector Installation",message,2,1);
            }else
                System.out.println("error while updating '" + propertyFile + "'.");

            return(null);
        }

        return(settings);
    }

    /**
     * Rewrites server.properties through a temp file in iaspHome. ProxyHost, ProxyPort and
     * server.port lines get values from the table, XitamiHome is replaced when the table has
     * xitamihome, and all other lines are copied. Failures are reported and the method returns
     * without throwing, so callers go on to configure the server either way.
     */
    public void writeServerProperties(Hashtable settings,int serverType){
        BufferedReader in = null;
        String line;
        File confFile = null;
        // inSettings is the same object as settings, so values entered at the console also appear
        // in the caller's table.
        Hashtable inSettings = settings;

        // In console mode the user confirms or edits the three values before anything is written.
        if (!guiMode)
            inSettings = promptProxySettings(inSettings,serverType);


        // server.properties is looked up under iaspHome with its '/' turned back into the platform
        // separator.
        String confFileName = iaspHome.replace('/',File.separatorChar) + File.separator + "properties" + File.separator + "server.properties";

        try{
            confFile = new File(confFileName);
            in = new BufferedReader(new FileReader(confFile));
        }catch(FileNotFoundException fioe){
            String message = "can not find file '" + confFileName + "'";
            if (guiMode)
                MsgBox.showMessage(frame,"Connector Installation",message,2,1);
            else
                System.out.println(message);
            return;
        }

        // The temp file is created in iaspHome itself, using the iasp<hex> naming shown in
        // rewriteHttpdConf.
        String newFileName = iaspHome.replace('/',File.separatorChar) + File.separator + "iasp";

        int newFileIdx = 0;
        while((new File(new StringBuffer().append(newFileName).append(Integer.toHexString(newFileIdx)).toString())).exists())
            newFileIdx ++;

        newFileName = new StringBuffer().append(newFileName).append(Integer.toHexString(newFileIdx)).toString();
        PrintWriter out = null;

        boolean error = false;
        try{
            out = new PrintWriter(new BufferedWriter(new FileWriter(newFileName)));

            line = null;
            // Starts true and turns false when an existing XitamiHome line is met, so the block
            // below is never added twice.
            boolean writeXitamiHome = true;
            while ((line = in.readLine()) != null){
                String lowerLine = line.trim().toLowerCase();
                if (lowerLine.startsWith("proxyhost=")){
                    line = "ProxyHost=" + (String)inSettings.get("proxyhost");
                }else if (lowerLine.startsWith("proxyport=")){
                    line = "ProxyPort=" + (String)inSettings.get("proxyport");
                }else if (lowerLine.startsWith("server.port=")){
                    line = "server.port=" + (String)inSettings.get("serverport");
                }else if (lowerLine.startsWith("xitamihome=")){
                    writeXitamiHome = false;
                    String xitamiHomeSetting = (String)inSettings.get("xitamihome");
                    // keep the existing line when no Xitami home is being configured
                    if (xitamiHomeSetting != null)
                        line = "XitamiHome=" + xitamiHomeSetting.replace(File.separatorChar,'/');
                }
                out.println(line);
            }
            // Only for SERVER_XITAMI when the file had no XitamiHome line. It writes the
            // xitamiHome field, not the table entry, plus fixed MinFreeHandlers=5 and
            // MaxFreeHandlers=10; installXitami sets that field just before calling.
            if (serverType==SERVER_XITAMI && writeXitamiHome){
                out.println();
                out.println("#if you support the Xitami Web Server please set these parameter XitamiHome/MinFreeHandlers/MaxFreeHandlers.");
                out.println();
                out.println("XitamiHome="+xitamiHome.replace(File.separatorChar,'/'));
                out.println();
                out.println("# MinFreeHandlers is the miminum of free connections for xitami server;");
                out.println("# MaxFreeHandlers is the maximum of free connections for xitami server.");
                out.println();
                out.println("MinFreeHandlers=5");
                out.println("MaxFreeHandlers=10");
            }
        }catch(Exception e){
            if (guiMode){
                String message = "error while updating '"+confFileName +"' file";
                MsgBox.showMessage(frame,"Connector Installation",message,2,1);
            }else
                System.out.println("error while updating '"+confFileName +"'." );
            error = true;
        }finally{
                try{
                    in.close();
                }catch(Exception e){
                }

                try{
                    out.close();
                }catch(Exception e){
                }
        }

        if (error)
            return;

        // The home directory is checked again before the swap; when it is missing, the method
        // returns silently and the temp file stays.
        if (!(new File(iaspHome)).exists())
            return;


        boolean renamingError = false;
        try{
            File newFile = new File(newFileName);
            File oldFile = confFile;
            oldFile.delete();
            renamingError = !newFile.renameTo(oldFile);
        }catch(Exception re){
            renamingError = true;
        }

        if (renamingError){
            if (guiMode){
                String message = "Can not update file '" + confFileName + "'.\n The updated configuration in saved in file '" + newFileName + "'.";
                MsgBox.showMessage(frame,"Connector Installation",message,2,1);
            }else{
                System.out.println("Can not update file '"+confFileName+"'.");
                System.out.println("The updated configuration in saved in file '"+newFileName+"'.");
            }
            return;
        }

        return;
    }

    /**
     * Finds the file to edit. If xitami.cfg is missing, defaults.cfg must exist and be readable
     * and writable. Otherwise xitami.cfg only needs to be readable, its last defaults= value names
     * the file (defaults.cfg when none), and that file must be readable and writable. The name and
     * the normalized directory are then stored in the fields, server.properties is written, and
     * the file is rewritten.
     */
    public boolean installXitami(String serverPath, int serverType){
        String answer=null,confFile, configName=null;
        Hashtable settings = new Hashtable();

        if (guiMode){
            if (!(new File(serverPath)).isDirectory()){
                String message = "Directory " + "\"" + serverPath+"\"" + " doesn't exist, please try again!";
                MsgBox.showMessage(frame,"Connector Installation",message,2,1);
                return(false);
            }


            // Example: the directory '/srv/xi' leads to '/srv/xi/xitami.cfg', and then to
            // whichever file its defaults= line names.
            confFile = new StringBuffer().append(serverPath).append(File.separator).append("xitami.cfg").toString();
            File f = new File(confFile);
            if (!f.exists()){
                // The fallback file must be readable and writable, because configureServer
                // rewrites it in place.
                String dirName = new StringBuffer().append(serverPath).append(File.separator).append("defaults.cfg").toString();
                File df = new File(dirName);

                if (!df.exists()){
                    String message = "file " + "\"" + confFile + "\""+ " and " + "\"" + dirName + "\"" + " \n" + "   not found, please try again!";
                    MsgBox.showMessage(frame,"Connector Installation",message,2,1);
                    return(false);
                }

                if (!df.canRead() || !df.canWrite()){
                    String message = "file " + "\"" + dirName + "\"" +  " cann't be read/written, you cann't coninute!";
                    MsgBox.showMessage(frame,"Connector Installation",message,2,1);
                    return(false);
                }

                configName = "defaults.cfg";
            }else
                if (!f.canRead()){
                    // xitami.cfg itself is only read, to find the file name, so write access is
                    // not required.
                    String message = "file " + "\"" + confFile + "\"" +  " cann't be read, you cann't coninute!";
                    MsgBox.showMessage(frame,"Connector Installation",message,2,1);
                    return(false);
                }else{
                    RandomAccessFile raFile=null;
                    try{
                        raFile = new RandomAccessFile(f,"r");

                        int i=0;
                        raFile.seek(0);
                        String input=null, value;
                        while( (value = raFile.readLine()) != null ){
                            input = value.trim();
                            // 'defaults=' has 9 characters, so length()>9 requires a value. Each
                            // match overwrites configName, so the last line wins. A value that
                            // still makes parseConfigValue throw NoSuchElementException ends the
                            // scan and keeps any name found before it.
                            if (input.toLowerCase().startsWith("defaults=") && input.length()>9){
                                value = parseConfigValue(input);
                                configName = value;
                            }
                            i++;
                        }
                        raFile.close();
                    }catch(NoSuchElementException nsee){
                    }catch(Exception e){
                        String message = "error while reading '"+confFile +"' file";
                        MsgBox.showMessage(frame,"Connector Installation",message,2,1);
                        return(false);
                    }

                    // No usable defaults= line falls back to defaults.cfg, e.g. a xitami.cfg
                    // containing only comments.
                    if (configName==null || configName.equals(""))
                        configName = "defaults.cfg";

                    confFile = new StringBuffer().append(serverPath).append(File.separator).append(configName).toString();
                    f = new File(confFile);
                    if (!f.exists()){
                        String message = "file " + "\"" + confFile + "\"" +  " \n" +  "   not found, please try again!";
                        MsgBox.showMessage(frame,"Connector Installation",message,2,1);
                        return(false);
                    }

                    if (!f.canRead() || !f.canWrite()){
                        String message = "file " + "\"" + confFile + "\"" +  " cann't be read/written, you cann't coninute!";
                        MsgBox.showMessage(frame,"Connector Installation",message,2,1);
                        return(false);
                    }
                }//end reading xitami.cfg

            // These two fields must be set before configureServer: configureFile matches
            // configName against xitamiConfigName, and writeServerProperties may write the
            // xitamiHome field.
            xitamiConfigName = configName;
            String xitami = normalizePath(serverPath);
            xitamiHome = xitami;

            settings.put("proxyhost",xitamiProxyHostField.getText());
            settings.put("proxyport",xitamiProxyPortField.getText());
            settings.put("serverport",xitamiServerPortField.getText());
            // Putting xitamihome in the table makes writeServerProperties replace an existing
            // XitamiHome line instead of keeping the old one.
            settings.put("xitamihome",xitamiHome);
            writeServerProperties(settings,SERVER_XITAMI);
            boolean ret = configureServer(xitami,serverType,configName);
            if (ret){
                int result = MsgBox.showMessage(frame,"Connector Installation", "Configuration successful!", 98304,0);
                switch(result){
                    case 32768:{
                        System.exit(0);
                        break;
                    }
                    case 65536:{
                        break;
                    }
                    default:{
                        return(true);
                    }
                }


                ((CardLayout)panel.getLayout()).show(panel,"select");
            }

        }else{
            boolean error = false;
            DataInputStream inputedCommand = new DataInputStream(System.in);
            // error turns true when the directory or both config files are missing, or when
            // server.properties cannot be read; the prompt then repeats. An unreadable xitami.cfg,
            // a missing or unwritable named file, or a read error exits with status 0.
            do{
                System.out.print("Please Enter the Xitami home directory >");
                System.out.flush();
                try{
                    serverPath = inputedCommand.readLine();
                }catch(IOException ioe){
                }
                if (serverPath == null)
                    System.exit(0);
                // Reset on every pass, so only problems found in this pass cause another prompt.
                error=false;
                if ((new File(serverPath)).isDirectory()){
                    RandomAccessFile raFile=null;
                    confFile = new StringBuffer().append(serverPath).append(File.separator).append("xitami.cfg").toString();
                    File f = new File(confFile);
                    if (!f.exists()){
                        String dirName = new StringBuffer().append(serverPath).append(File.separator).append("defaults.cfg").toString();
                        File df = new File(dirName);

                        if (!df.exists()){
                            System.out.println("file " + "\"" + confFile + "\""+ " and " + "\"" + dirName + "\"");
                            System.out.println("  not found, please try again!");
                            error=true;
                            continue;
                        }

                        if (!df.canRead() || !df.canWrite()){
                            System.out.println("file " + "\"" + dirName + "\"" +  " cann't be read/written, you cann't coninute!");
                            System.exit(0);
                        }

                        configName = "defaults.cfg";
                    }else
                        if (!f.canRead()){
                            System.out.println("file " + "\"" + confFile + "\"" +  " cann't be read, you cann't coninute!");
                            System.exit(0);
                        }else{
                            try{
                                raFile = new RandomAccessFile(f,"r");
                                int i=0;
                                raFile.seek(0);
                                String input=null, value;
                                while ( (value = raFile.readLine()) != null){
                                    input = value.trim();
                                    if (input.toLowerCase().startsWith("defaults=") && input.length()>9){
                                        value = parseConfigValue(input);
                                        configName = value;
                                    }
                                    i++;
                                }
                                raFile.close();
                            }catch(NoSuchElementException nsee){
                            }catch(Exception e){
                                System.out.println("error while reading '"+confFile +"' file");
                                System.exit(0);
                            }

                            if (configName==null || configName.equals(""))
                                configName = "defaults.cfg";

                            confFile = new StringBuffer().append(serverPath).append(File.separator).append(configName).toString();
                            f = new File(confFile);

                            if (!f.exists()){
                                System.out.println("file " + "\"" + confFile + "\"");
                                System.out.println("  not found, please try again!");
                                System.exit(0);
                            }else
                                if (!f.canRead() || !f.canWrite()){
                                    System.out.println("file " + "\"" + confFile + "\"" +  " cann't be read/written, you cann't coninute!");
                                    System.exit(0);
                                }
                        }//end reading xitami.cfg

                }else{

                    System.out.println("Directory " + "\"" + serverPath+"\"" + " doesn't exist, please try again!");
                    error=true;
                }

                // The table from the second read becomes the defaults that promptProxySettings
                // shows during writeServerProperties.
                if(readServerProperties()!=null){
                    settings = readServerProperties();
                }else{
                    error=true;
                }
            } while(error);

            // Same ordering rule as in the GUI branch: both fields are set before
            // writeServerProperties and configureServer run.
            xitamiConfigName = configName;
            String xitami = normalizePath(serverPath);
            xitamiHome = xitami;

            if (settings!=null){
                settings.put("xitamihome",xitamiHome);
            }

            // In console mode this prompts for the proxy values, then writes them together with
            // xitamihome.
            writeServerProperties(settings,SERVER_XITAMI);

            boolean ret = configureServer(xitami,serverType,configName);
            if (ret){
                System.out.println();
                boolean get=false;
                answer = "";
                // 'Y' in any case returns false to offer another server, 'N' ends the loop, and
                // other input asks again; end of input exits with status 0.
                do{
                    get=true;
                    System.out.print("Do you want to configure another web server(Y/N):");
                    System.out.flush();
                    BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
                    try{
                        answer = input.readLine();
                    }catch(IOException ioe){
                    }
                    if (answer == null)
                        System.exit(0);
                    if (answer.equalsIgnoreCase("Y"))
                        return(false);

                    if (answer.equalsIgnoreCase("N"))
                        get=false;

                    System.out.println();
                } while (get==true);

                System.out.println("Configuration successful!");
                System.out.println("You can access Instant ASP documentation and samples");
                System.out.println("under virtual directory: /iasp/");
            }
        }

        return(true);
    }

    /**
     * Modal dialog with a prefilled password field. OK or Enter stores the field text and closes
     * the dialog; Cancel or the close button closes it and keeps the initial value. The caller
     * reads getPassword after show returns.
     */
    public class PasswdDlg extends Dialog implements ActionListener, KeyListener{
        public final ConnectorInstaller owner;
        /**
         * 280+80 gives 360 by 110 pixels; the constructor centres a window of this size on the
         * screen.
         */
        public int width=280+80,height=110;
        public Button okButton = new Button("   Ok    ");
        public Button cancelButton = new Button("Cancel");
        public Label promptLabel = new Label("Please enter password for Xitami authentication.");
        public Label passwordLabel = new Label("Password:");
        public TextField passwordField = new TextField();
        public String password="";

        /**
         * The third argument true makes the dialog modal, which is why rewriteRulesProperties can
         * read the password right after show().
         */
        public PasswdDlg(Frame parent, String title,String password){
            super(parent,title,true);
            owner = ConnectorInstaller.this;
            setBackground(SystemColor.control);
            setForeground(SystemColor.controlText);

            // Modal dialog
            BorderLayout borderLayout = new BorderLayout();
            setLayout(borderLayout);

            // The initial value is kept as the result, so Cancel and the close button return it
            // unchanged.
            this.password = password;


            // SidePaddedPanel adds 8 pixels on each side of the prompt, and OffsetPanel shifts the
            // password row by its own insets.
            Panel promptPanel = new SidePaddedPanel();
            Panel passwordPanel = new OffsetPanel();
            Panel buttonPanel = new Panel();

            add(promptPanel,"North");
            add(passwordPanel,"Center");
            add(buttonPanel,"South");

            promptLabel.setBackground(SystemColor.control);
            passwordLabel.setBackground(SystemColor.control);

            BorderLayout borderLayout1 = new BorderLayout();

            promptPanel.setLayout(borderLayout1);
            promptPanel.add(promptLabel);

            borderLayout1 = new BorderLayout();
            passwordPanel.setLayout(borderLayout1);

            passwordPanel.add(passwordLabel,"West");
            passwordPanel.add(passwordField,"Center");

            // The field starts with the looked-up default, so OK without typing returns that
            // value.
            passwordField.setText(password);


            // Buttons are centred with 30 pixels between them and 7 pixels above and below.
            FlowLayout flowLayout1 = new FlowLayout(FlowLayout.CENTER,30,7);

            buttonPanel.setLayout(flowLayout1);
            buttonPanel.add(okButton);
            buttonPanel.add(cancelButton);

            okButton.addActionListener(this);
            cancelButton.addActionListener(this);
            passwordField.addKeyListener(this);

            // WindowCloser only disposes the window, so closing it leaves password at its initial
            // value, like Cancel.
            addWindowListener(new WindowCloser());

            Toolkit toolkit = Toolkit.getDefaultToolkit();
            Dimension dim = toolkit.getScreenSize();
            // Example: on a 1024 by 768 screen the dialog is placed at x (1024-360)/2 = 332 and y
            // (768-110)/2 = 329.
            setBounds((dim.width-width)/2,(dim.height-height)/2,width,height);

            setResizable(false);
        }

        /**
         * Only OK copies the field text; both buttons dispose the dialog, which lets the modal
         * show() call return.
         */
        public void actionPerformed(ActionEvent ae){
            if (ae.getSource()==okButton){
                password = passwordField.getText();
                dispose();
            }

            if (ae.getSource()==cancelButton)
                dispose();
        }

        public String getPassword(){
            return(password);
        }

        public void keyTyped(KeyEvent e){
        }

        /**
         * Enter in the password field acts like OK, because AWT reports '\n' as the key char of
         * the Enter key.
         */
        public void keyPressed(KeyEvent e){
            char key = e.getKeyChar();
            if (key == '\n'){
                password = passwordField.getText();
                dispose();
            }
        }

        public void keyReleased(KeyEvent e){
        }

    }

}
