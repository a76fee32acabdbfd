/*
 * Counts hits per page for scripts. All instances share one static table, which is loaded at class
 * initialisation from a count file in the home directory and written back whole by finalize, which
 * destroy calls. Each instance is tied at construction to the real path of the script serving the
 * current request. Hits, PageHit and Reset read or change that page's entry, or another page's
 * entry when a path is passed and mapped through server.MapPath. Entries hold the full line "path
 * count", with two spaces, exactly as written to the file.
 */
package object.installable;

import halc.com.halcwrap;
import halc.com.security.PermissionManager;
import halc.com.security.SecureAddon;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Serializable;
import java.util.Enumeration;

import object.buildin.server;

import servlet.http.util.SysInfo;

import util.hash.HalcHashtable;

public class PageCounter implements Serializable, halcwrap,
        SecureAddon {
    /**
     * Home path plus "hitcnt.cnt"; the same file is read at class load and overwritten in
     * finalize.
     */
    public static String hitsFilePath = new StringBuffer(String.valueOf(SysInfo.getHomePath())).append(File.separator).append(
            "hitcnt.cnt").toString();

    public static File hitsFile = new File(hitsFilePath);

    /**
     * No properties are listed, though getProp still answers Hits, Reset and PageHit.
     */
    public static String[] propNames = new String[0];

    public static String[] methodNames = { "Hits", "PageHit", "Reset" };

    public server server = null;

    public String pagePath = null;

    /**
     * Keyed by real page path. Each value is the whole file line, and counts are parsed from the
     * text after its last space.
     */
    public static HalcHashtable hitsTable = new HalcHashtable();

    public PermissionManager m_mgr = null;

    public int refCount = 0;

    static {
        try {
            BufferedReader read = null;

            if (hitsFile.exists()) {
                read = new BufferedReader(new FileReader(hitsFile));

                String line = null;

                // Lines are parsed in the form PageHit writes. For "/a  5" the last space is at
                // index 3, so the key ends before index 2 and is "/a". A non-blank line without a
                // space throws, and the catch around the whole loop keeps the entries read so far.
                while ((line = read.readLine()) != null)
                    if (line.trim().length() > 0)
                        hitsTable.put(line.substring(0, line.lastIndexOf(" ") - 1), line);

                read.close();
            }
        }
        catch (java.lang.Exception e) {
        }
    }

    public PageCounter(server server) {
        this.server = server;

        // The key for this page is the real path of the request's SCRIPT_NAME, so the server must
        // hold a current request when the counter is built.
        this.pagePath = this.server.getRequest().getRealPath(
                this.server.getRequest().getHeader("SCRIPT_NAME"));
    }

    public int Hits() throws java.lang.Exception {
        if (hitsTable.containsKey(pagePath)) {
            String entry = (String) hitsTable.get(pagePath);

            // For "/a  5", the text from the last space is " 5", which trims to 5. A page with no
            // entry counts as 0.
            int hits = Integer
                    .parseInt((entry.substring(entry.lastIndexOf(" "))).trim());

            return hits;
        }
        else
            return 0;
    }

    public int Hits(String path) throws java.lang.Exception {
        // Mapped first so the key has the same real-path form as pagePath.
        path = server.MapPath(path);

        if (hitsTable.containsKey(path)) {
            String entry = (String) hitsTable.get(path);

            int hits = Integer
                    .parseInt((entry.substring(entry.lastIndexOf(" "))).trim());

            return hits;
        }
        else
            return 0;
    }

    public void PageHit() throws java.lang.Exception {
        // Synchronized on the shared table, so two hits on one page cannot both read the same
        // count and lose an increment.
        synchronized (hitsTable) {
        if (hitsTable.containsKey(pagePath)) {
            String entry = (String) hitsTable.get(pagePath);

            int hits = Integer
                    .parseInt((entry.substring(entry.lastIndexOf(" "))).trim()) + 1;

            // The two spaces keep the format that the static loader parses.
            hitsTable.put(pagePath, new StringBuffer(String.valueOf(pagePath))
                    .append("  ").append(hits).toString());
        }
        else
            hitsTable.put(pagePath, new StringBuffer(String.valueOf(pagePath))
                    .append("  ").append(1).toString());
        }
    }

    public void Reset() throws java.lang.Exception {
        // Only an existing entry is reset to 0; a page never hit stays absent and still reports 0.
        if (hitsTable.containsKey(pagePath)) {

            hitsTable.put(pagePath, new StringBuffer(String.valueOf(pagePath))
                    .append("  ").append(0).toString());
        }
    }

    public void Reset(String path) throws java.lang.Exception {
        path = server.MapPath(path);

        if (hitsTable.containsKey(path)) {
            hitsTable.put(path, new StringBuffer(String.valueOf(path))
                    .append("  ").append(0).toString());
        }
    }

    public void addRef(int count) {
        refCount = refCount + count;
    }

    public void destroy() {
        try {
            this.finalize();
        }
        catch (java.lang.Throwable t) {
        }
    }

    /**
     * Writes every entry, one per line, replacing the whole file. Counts reach disk only when this
     * runs, through destroy or garbage collection.
     */
    public void finalize() throws java.lang.Throwable {
        Enumeration enumeration = hitsTable.elements();

        String iterObj = "";

        while (enumeration.hasMoreElements())
            iterObj = new StringBuffer(iterObj).append(
                    enumeration.nextElement()).append("\n").toString();

        BufferedWriter out = new BufferedWriter(new FileWriter(hitsFilePath));

        out.write(iterObj);

        out.flush();

        out.close();

        super.finalize();
    }

    public halctype getDeftProp() throws halcexcep {
        throw (new halcexcep(65535, "PageCounter Object",
                "halc.resource.ObjRuntmErrRes"));
    }

    public String[] getMethodNames() {
        return methodNames;
    }

    public Object getObject() {
        return this;
    }

    /**
     * Reading Reset or PageHit performs that action and returns type 1, while Hits returns the
     * count in d with type 5. Other names return type 1 without error, and any exception becomes
     * error 450.
     */
    public halctype getProp(String property) throws halcexcep {
        halctype retVal = new halctype();

        try {
            if (property.equalsIgnoreCase("hits")) {
                retVal.type = 5;

                retVal.d = Hits();

                return retVal;
            }
            else if (property.equalsIgnoreCase("reset")) {
                Reset();

                retVal.type = 1;

                return retVal;
            }
            else if (property.equalsIgnoreCase("pagehit")) {
                PageHit();

                retVal.type = 1;

                return retVal;
            }
        }
        catch (java.lang.Exception e) {
            throw (new halcexcep(450, "Runtime error",
                    "halc.resource.ObjRuntmErrRes"));
        }

        retVal.type = 1;

        return retVal;
    }

    public String[] getPropNames() {
        return propNames;
    }

    public String getTypeName() {
        return ("PageCounter");
    }

    public boolean hasDefProp() {
        return false;
    }

    /**
     * Any non-zero count, including a negative one, reports a reference.
     */
    public boolean hasRef() {
        if (refCount == 0)
            return false;
        else
            return true;
    }

    /**
     * A null param acts on the current page, otherwise on the page at the given path; PageHit
     * ignores param. Unknown names return type 1 without error.
     */
    public halctype invokeM(String method, halctype param)
            throws halcexcep {
        halctype retVal = new halctype();

        try {
            if (method.equalsIgnoreCase("hits")) {
                if (param == null) {
                    retVal.type = 5;

                    retVal.d = Hits();

                    return (retVal);
                }
                else {
                    retVal.type = 5;

                    retVal.d = Hits(pubopt.toString(param));

                    return (retVal);
                }
            }
            else if (method.equalsIgnoreCase("reset")) {
                if (param == null)
                    Reset();
                else
                    Reset(pubopt.toString(param));

                retVal.type = 1;

                return retVal;
            }
            else if (method.equalsIgnoreCase("pagehit")) {
                PageHit();

                retVal.type = 1;

                return retVal;
            }
        }
        catch (java.lang.Exception e) {
            throw (new halcexcep(450, "Runtime error",
                    "halc.resource.ObjRuntmErrRes"));
        }

        retVal.type = 1;

        return retVal;
    }

    public halctype invokeM(String method, halctype params[])
            throws halcexcep {
        return null;
    }

    public void setDeftProp(halctype newval) throws halcexcep {
        throw (new halcexcep(65535, "PageCounter Object",
                "halc.resource.ObjRuntmErrRes"));
    }

    public void setPermissionManager(PermissionManager mgr) {
        m_mgr = mgr;
    }

    public void setProp(String property, halctype newval)
            throws halcexcep {}

    public void setProp(String property, halctype args[])
            throws halcexcep {}
}
