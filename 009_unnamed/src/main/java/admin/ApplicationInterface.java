/*
 * Static, synchronized entry points over the server's application settings. getApplicationContent
 * looks an application up through ApplicationUtil and falls back to the root application's values.
 * The compiler getters read fixed positions of ServiceFunction.getCompilerSetting, and
 * getScriptLogContent reads server.properties under the home path. main and
 * setUpload_Application_Path both add applications through
 * ApplicationUtil.AddOneApplicationByNameAndPathName and turn its succ codes 1 to 8 into resource
 * messages. main prints these messages, while setUpload_Application_Path throws one as an
 * IOException.
 */
package admin;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

import unnamed.NameList;

/**
 * Static helpers for application settings.
 */
public class ApplicationInterface {

    /**
	 * Returns the content of the named application, or the root
	 * application's content when none is found.
	 */
    static public synchronized final ApplicationContent getApplicationContent(String aname,boolean encoded) throws SecurityException {
        ApplicationContent aa;
        RootApplication_Info bb;

        // Null and empty names return null rather than the root fallback, so callers must check
        // for null.
        if (aname == null) {
            return null;
        }
        if (aname.equals("")) {
            return null;
        }

        //get application infomation by name
        aa = ApplicationUtil.getApplicationContentByFilePathName(aname,encoded);
        if (aa != null) {
            return aa;
        }

        //cannot find aname ,return root information
        bb = ApplicationUtil.ServerManagerGetApplication_Info();
        aa = ApplicationUtil.ApplicationContentToApplication_Info(bb);
        aa.RealPath = null;
        aa.ApplicationName = "Root";

        return aa;
    }

    /**
	 * Returns the application settings taken from the root application.
	 */
    static public synchronized final ApplicationSettingsContent getApplicationSettingsContent() {
        RootApplication_Info bb;
        ApplicationSettingsContent aa;

        bb = ApplicationUtil.ServerManagerGetApplication_Info();
        aa = new ApplicationSettingsContent();
        aa.MaxApplicationNumber = bb.maa;
        return aa;
    }

    /**
	 * Returns the compiler direction setting.
	 */
    static public synchronized final int getAspPreCompilerDirection() throws IOException {
        Object obj[];

        obj = ServiceFunction.getCompilerSetting();
        // Index 3 of the setting array holds the direction as an Integer; the update setting is
        // read from index 1.
        return ((Integer) obj[3]).intValue();
    }

    /**
	 * Returns the pre-compiler path with '/' separators and a trailing '/'.
	 */
    static public synchronized final String getAspPreCompilerPathName() throws IOException {
        String aname;

        aname = ServiceFunction.getAspPreCompilerPathName1();
        // Backslashes are replaced before trimming and a slash is appended when missing, e.g.
        // "C:\pre\out " becomes "C:/pre/out/". The trimmed value must not be empty, because its
        // last character is read.
        aname = aname.replace('\\', '/');
        aname = aname.trim();
        if (aname.charAt(aname.length() - 1) != '/') {
            aname += '/';
        }
        return aname;
    }

    /**
	 * Returns the compiler update setting.
	 */
    static public synchronized final int getAspPreCompilerUpdate() throws IOException {
        Object obj[];

        obj = ServiceFunction.getCompilerSetting();
        return ((Integer) obj[1]).intValue();
    }

    /**
	 * Reads the script log settings from the server properties file.
	 */
    static public synchronized final LogContent getScriptLogContent() {
        LogContent aa;
        Properties prp;
        String Filename;

        prp = null;
        // Path is the home path, then "properties", then "server.properties", joined with the
        // platform separator.
        Filename = ResourceMessage.getHomePath();
        Filename += File.separator;
        Filename += "properties";
        Filename += File.separator;
        Filename += "server";
        Filename += ".properties";
        try {
            prp = ServiceUtil.LoadProperties(Filename);
        }
        catch (IOException e) {
            // A missing or unreadable file leaves prp null, and that null is still passed to each
            // ServiceFunction getter below.
            prp = null;
        }

        aa = new LogContent();
        aa.EnableLog = ServiceFunction.getScriptEnableLog(prp);
        aa.LogFileName = ServiceFunction.getScriptFileName(prp);
        aa.LogTo = ServiceFunction.getScriptLogTo(prp);
        aa.FileSize = ServiceFunction.getScriptFileSize(prp);
        // The stored size is the setting multiplied by 1024, so a setting of 512 becomes 524288.
        aa.FileSize *= 1024;

        return aa;
    }

    /**
     * Command-line tool: reads a properties file whose keys are application names and whose values
     * are real paths. It creates each application, reports each failure on stderr and exits with
     * status 0 whether or not any failed.
     */
    static public void main(String[] args) {
        String filename, realpath, name;
        Properties prp;
        NameList TkProperties, TkValues;
        Enumeration strs;
        int len, i;
        OperationResult aa;
        String ResultString;
        int CreateFailureNumber;
        boolean HaveFail;

        if (args == null) {
            System.err.println("Please provide a filename !");
            return;
        }
        if (args.length < 1) {
            System.err.println("Please provide a filename !");
            return;
        }
        filename = args[0];

        if (filename == null) {
            System.err.println("Please provide a filename !");
            return;
        }

        prp = null;
        try {
            prp = ServiceUtil.LoadProperties(filename);
        }
        catch (java.io.IOException e) {
            prp = null;
        }
        if (prp == null) {
            System.err.println(filename + " is wrong !");
            return;
        }

        //////////////////////////////////////////////////////////////////////////////
        //get the list
        //////////////////////////////////////////////////////////////////////////////
        len = prp.size();
        // Capacity is kept at least 1, even for an empty file.
        if (len < 1) {
            len = 1;
        }
        TkProperties = new NameList(len);
        TkValues = new NameList(len);
        strs = prp.propertyNames();
        for (; strs.hasMoreElements(); ) {
            String key, value, trimmedKey;

            key = (String) strs.nextElement();
            value = prp.getProperty(key);
            if (key == null || value == null) {
                continue;
            }
            trimmedKey = key.trim();
            realpath = value.trim();
            // Entries whose trimmed key or value is empty are skipped and not counted in len.
            if (trimmedKey.equals("") || realpath.equals("")) {
                continue;
            }
            TkProperties.add(trimmedKey);
            TkValues.add(realpath);
        }

        //////////////////////////////////////////////////////////////////////////////
        //try to create the addon application
        //////////////////////////////////////////////////////////////////////////////
        HaveFail = false;
        CreateFailureNumber = 0;
        len = TkProperties.size();
        for (i = 0; i < len; i++) {
            name = (String) TkProperties.get(i);
            realpath = (String) TkValues.get(i);
            aa = ApplicationUtil.AddOneApplicationByNameAndPathName(name, realpath);
            // succ 0 is success and codes 1 to 8 each select a message; any other code is skipped
            // without counting as a failure.
            if (aa.succ == 0) {
                continue;
            }
            if (aa.succ == 1) {
                ResultString = ResourceMessage.getResourceMessage(2);
            }
            else if (aa.succ == 2) {
                ResultString = "'" + realpath + ResourceMessage.getResourceMessage(37);
            }
            else if (aa.succ == 3) {
                ResultString = ResourceMessage.getResourceMessage(7) + aa.CommMessage + ResourceMessage.getResourceMessage(4);
            }
            else if (aa.succ == 4) {
                ResultString = "'" + aa.CommMessage + ResourceMessage.getResourceMessage(1);
            }
            else if (aa.succ == 5) {
                ResultString = ResourceMessage.getResourceMessage(3) + name + ResourceMessage.getResourceMessage(38);
            }
            else if (aa.succ == 6) {
                ResultString = ResourceMessage.getResourceMessage(3) + aa.CommMessage + ResourceMessage.getResourceMessage(39);
            }
            else if (aa.succ == 7 || aa.succ == 8) {
                ResultString = ResourceMessage.getResourceMessage(40) + aa.CommMessage;
            }
            else {
                continue;
            }
            HaveFail = true;
            CreateFailureNumber++;
            System.err.println("Cannot create application '" + name + "' ,Because " + ResultString);
        }

        //////////////////////////////////////////////////////////////////////////////
        //output result
        //////////////////////////////////////////////////////////////////////////////
        System.err.println("");
        System.err.println("*************************************");
        if (!HaveFail) {
            // len is the number of usable entries, so with no failures it equals the number
            // created.
            System.err.println("Very good ! you have created " + len + " applications.");
        }
        else {
            System.out.println("Created count : " + (len - CreateFailureNumber));
            System.out.println("Failed  count : " + (CreateFailureNumber));
        }
        System.exit(0);
    }

    ////////////////////////////////////////////////////////////////////////////////
    public synchronized static final void setUpload_Application_Path(String name, String realpath) throws IOException {
        String tb, td;
        OperationResult aa;

        if (name == null) {
            throw new IOException(ResourceMessage.getResourceMessage(54));
        }
        if (realpath == null) {
            throw new IOException(ResourceMessage.getResourceMessage(55));
        }
        tb = name.trim();
        td = realpath.trim();
        if (tb.equals("")) {
            throw new IOException(ResourceMessage.getResourceMessage(54));
        }
        if (td.equals("")) {
            throw new IOException(ResourceMessage.getResourceMessage(55));
        }
        aa = ApplicationUtil.AddOneApplicationByNameAndPathName(tb, td);
        if (aa.succ == 0) {
            return;
        }
        if (aa.succ == 1) {
            throw new IOException(ResourceMessage.getResourceMessage(2));
        }
        if (aa.succ == 2) {
            throw new IOException("'" + td + ResourceMessage.getResourceMessage(37));
        }
        if (aa.succ == 3) {
            throw new IOException(ResourceMessage.getResourceMessage(7) + aa.CommMessage + ResourceMessage.getResourceMessage(4));
        }
        if (aa.succ == 4) {
            throw new IOException("'" + aa.CommMessage + ResourceMessage.getResourceMessage(1));
        }
        if (aa.succ == 5) {
            throw new IOException(ResourceMessage.getResourceMessage(56) + tb + ResourceMessage.getResourceMessage(38));
        }
        if (aa.succ == 6) {
            throw new IOException(ResourceMessage.getResourceMessage(56) + aa.CommMessage + ResourceMessage.getResourceMessage(39));
        }
        if (aa.succ == 7 || aa.succ == 8) {
            throw new IOException(ResourceMessage.getResourceMessage(40) + aa.CommMessage);
        }
    }
}
