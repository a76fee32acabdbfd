/*
 * Keeps hit counts per page in one table shared by all instances, loaded from hitcnt.cnt under
 * java.home when the class loads and written back whole when an instance is destroyed or
 * finalized. Each instance is bound at construction to the real file path of the current request's
 * script, the key used by PageHit, Reset and the no-argument Hits; the forms taking a path map a
 * virtual path through the server object first. Scripts reach these operations by name through
 * getProp and invokeM.
 */
package object.installable;

import halc.com.halcwrap;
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

import unnamed.AppConfig;
import unnamed.PermissionAware;
import unnamed.ScriptSecurityManager;

/**
 * Counts hits per script path and stores them in a file under java.home.
 */

public class PageCounter implements Serializable,
                                    halcwrap,
                                    PermissionAware {
    
    /**
     * Every PageCounter in this JVM reads and writes this one file.
     */
    public static String dataFilePath = new StringBuffer()
        .append(System.getProperty("java.home"))
        .append(File.separator)
        .append("hitcnt.cnt").toString();

    public static File dataFile = new File(dataFilePath);

    public static String [] emptyPropNames = new String[0];
    public static String [] methodNames = {"Hits","PageHit","Reset"};
    
    public server server = null;
    public String pagePath = null;
    /**
     * Static, so every instance shares it. The key is the page path and the value the whole stored
     * line "path  count"; the count is parsed from the text after the last space each time it is
     * read.
     */
    public static AppConfig hitTable = new AppConfig();
    public ScriptSecurityManager m_mgr = null;

    public int refCount = 0;

    static{
        // Each non-blank line is keyed by the text before its last space, trimmed, e.g.
        // "/web/a.asp  7" gives key "/web/a.asp" and count 7; paths with spaces still work because
        // only the last space comes before the count. Any exception, such as a line without a
        // space, ends loading silently, keeping the lines read so far.
        try{
            BufferedReader br = null;
            if( dataFile.exists() ){
                br = new BufferedReader(new FileReader(dataFile));

                String buffer = null;
                while( (buffer = br.readLine()) != null ){
                    if( buffer.trim().length() > 0 ){
                        hitTable.put(buffer.substring(0,buffer.lastIndexOf(" ")).trim(), buffer);
                    }
                }
                br.close();
                br = null;
            }
        } catch(Exception ee){}
    }

    public PageCounter(server ser){
        server = ser;
        // The key is the filesystem path of the running script, so URLs that map to the same file
        // share one count.
        pagePath = server.getRequest().getRealPath(server.getRequest().getHeader("SCRIPT_NAME"));
    }

    public int Hits()
        throws Exception
    {
        if(hitTable.containsKey(pagePath)){
            String buffer = (String) hitTable.get(pagePath);
            // Works for loaded lines and for lines written by PageHit, since both end in a space
            // followed by the count.
            int hits = Integer.parseInt(buffer.substring(buffer.lastIndexOf(" ")).trim());
            return( hits );
        } else {
            return(0);
        }
    }

    /**
     * MapPath turns the virtual path into a real one so it matches the keys the constructor
     * produces; pages not in the table report 0.
     */
    public int Hits(String path)
        throws Exception
    {
        String local = server.MapPath(path);
        if(hitTable.containsKey(local)){
            String buff = (String) hitTable.get(local);
            return(Integer.parseInt(buff.substring(buff.lastIndexOf(" ")).trim()));
        } else {
            return(0);
        }
    }

    public void PageHit()
        throws Exception
    {
        // Locks the shared table so concurrent requests cannot lose an increment between reading
        // and rewriting a line; Hits and Reset take no lock.
        synchronized(hitTable){
        if(hitTable.containsKey(pagePath)){
            String buffer = (String) hitTable.get(pagePath);
            int hits = Integer.parseInt(buffer.substring(buffer.lastIndexOf(" ")).trim());
            hits++;
            // Two spaces separate path and count; loading trims the extra one away.
            String newBuff = new StringBuffer()
                .append(pagePath).append("  ").append(hits).toString();
            hitTable.put(pagePath, newBuff);
        } else {
            String newBuff = new StringBuffer()
                .append(pagePath).append("  ").append(1).toString();
            hitTable.put(pagePath,newBuff);
        }
        }
    }

    public void Reset()
        throws Exception
    {
        // Only existing entries are reset; a page with no entry already reports 0.
        if(hitTable.containsKey(pagePath)){
            String newBuff = new StringBuffer().append(pagePath).append("  ").append(0).toString();
            hitTable.put(pagePath,newBuff);            
        }
    }

    public void Reset(String path)
        throws Exception
    {
        String local = server.MapPath(path);
        if(hitTable.containsKey(local)){
            String newBuff = new StringBuffer().append(local).append("  ").append(0).toString();
            hitTable.put(local,newBuff);
        }
    }


    public void addRef(int by) {
        refCount += by;
    }
    
    /**
     * Runs the save directly and discards any error it throws.
     */
    public void destroy() {
        try{
            finalize();
        } catch(java.lang.Throwable ee){}
    }

    /**
     * Joins every stored line with a newline and overwrites the data file; since the table is
     * static, whichever instance saves writes the counts of all pages.
     */
    public void finalize()
        throws java.lang.Throwable     
    {
        Enumeration hitElements = hitTable.elements();
        String buff = new String();
        while(hitElements.hasMoreElements()){
            buff = new StringBuffer()
                .append(buff)
                .append(hitElements.nextElement())
                .append("\n").toString();
        }

        BufferedWriter wr = new BufferedWriter(new FileWriter(dataFilePath));
        wr.write(buff);
        wr.flush();
        wr.close();
        wr = null;
        super.finalize();
    }

    public halctype getDeftProp() throws halcexcep {
        throw new halcexcep(65535,"PageCounter Object","halc.resource.ObjRuntmErrRes");
    }

    public String[] getMethodNames() {
        return( methodNames );
    }

    public java.lang.Object getObject() {
        return( this );
    }

    /**
     * Treats hits, reset and pagehit as readable properties, the last two acting as calls; any
     * other name returns an empty result tagged 1, not an error. Exceptions from the counters,
     * such as an unparsable count, become error 450.
     */
    public halctype getProp(String name) throws halcexcep {

        halctype ret = new halctype();
        
        try{
            if(name.equalsIgnoreCase("hits")){
                ret.type = 5;
                ret.d = Hits();
            } else if(name.equalsIgnoreCase("reset")){
                Reset();
                ret.type = 1;
            } else if(name.equalsIgnoreCase("pagehit")){
                PageHit();
                ret.type = 1;
            } else {
                ret.type = 1;
            }
        } catch (Exception ee){
            throw new halcexcep(450, "Runtime error","halc.resource.ObjRuntmErrRes" );
        }
        return(ret);
    }

    public String[] getPropNames() {
        return( emptyPropNames );
    }

    public String getTypeName() {
        return( "PageCounter" );
    }

    public boolean hasDefProp() {
        return( false );
    }

    public boolean hasRef() {
        if(refCount == 0){
            return( false );
        } else {
            return( true );
        }
    }

    /**
     * Same names as getProp; given an argument, Hits and Reset act on that virtual path instead of
     * this page.
     */
    public halctype invokeM(String name, halctype param) throws halcexcep {

        halctype ret = new halctype();
        
        try{
            if(name.equalsIgnoreCase("hits")){
                if(param == null){
                    ret.type = 5;
                    ret.d = Hits();
                } else {
                    ret.type = 5;
                    ret.d = Hits(pubopt.toString(param));
                }
            } else if(name.equalsIgnoreCase("reset")){
                if(param == null){
                    Reset();
                } else {
                    Reset(pubopt.toString(param));
                }
                ret.type = 1;
            } else if(name.equalsIgnoreCase("pagehit")){
                PageHit();
                ret.type = 1;
            } else {
                ret.type = 1;
            }
        } catch(Exception ee){
            throw new halcexcep(450, "Runtime error","halc.resource.ObjRuntmErrRes" );
        }
        return( ret );
    }

    /**
     * Calls with an argument array are not dispatched and return null.
     */
    public halctype invokeM(String name, halctype[] params) throws halcexcep {
        return( null );
    }

    public void setDeftProp(halctype prop) throws halcexcep {
        throw new halcexcep(65535,"PageCounter Object","halc.resource.ObjRuntmErrRes");
    }

    /*********************************
     * Sets the permission manager
     */
    public void setPermissionManager( ScriptSecurityManager asec){
        m_mgr = asec;
    }

    /**
     * There are no writable properties; assignments are ignored.
     */
    public void setProp(String name, halctype param)
        throws halcexcep {
    }

    public void setProp(String name, halctype[] params)
        throws halcexcep {
    }

}
