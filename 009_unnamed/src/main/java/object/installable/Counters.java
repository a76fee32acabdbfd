/*
 * Keeps named integer counters in a static store shared by every instance and persists them to
 * counters.txt in the java.home directory. The static initializer loads the file once per class
 * load, keying each line by its text before the first space and storing the whole line as the
 * value. Get, Increment, Remove and Set read and rewrite those lines while holding the shared
 * lock. destroy writes the whole store back through save. Scripts reach Increment, Remove and Get
 * through the single-argument invokeM and Set through the array form.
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

import unnamed.AppConfig;
import unnamed.PermissionAware;
import unnamed.ScriptSecurityManager;

public class Counters implements Serializable,halcwrap,PermissionAware {
    /**
     * Values are whole lines made of the name, two spaces and the count; Get and Increment parse
     * the number after the last space, so stored text must keep that shape.
     */
    public static AppConfig store = new AppConfig();
    public static String[] propNames = new String[0];
    /**
     * One monitor serves all instances, since the store it guards is static.
     */
    public static Object lock = new Object();
    public static String[] methodNames = {"Get", "Increment","Remove","Set"};
    public static String filePath = System.getProperty("java.home") + File.separator + "counters.txt";
    public ScriptSecurityManager  m_mgr  = null;

    static {
        // Any exception while loading is swallowed, leaving the store with whatever lines were
        // read before it.
        try {
            File file = new File(filePath);
            if (file.exists()) {
                BufferedReader bufr = null;
                String content = null;
                bufr = new BufferedReader(new FileReader(file));
                while ( (content = bufr.readLine()) != null) {
                    if (content.trim().length() > 0)
                    {
                        // The key is the text before the first space, so "hits  42" is stored
                        // under "hits".
                        int index = content.indexOf(" ");
                        String sName = content.substring(0,index).trim();
                        store.put(sName, content);
                    }
                }
                bufr.close();
            }
            else {
                // A missing file is created empty so that later saves write to an existing path.
                new BufferedWriter(new FileWriter(file)).close();
            }
        }
        catch (Exception ex) {}
    }

    public Counters() {
    }

     public int Get(String sName) throws Exception{
        int count = 0;
        synchronized (lock) {
            // An unknown name reads as 0 and is not added to the store.
            if (!store.containsKey(sName)) {
                return 0;
            }
            else {
                String content = (String) store.get(sName);
                int index = content.lastIndexOf(" ");
                // Stored lines look like "hits  42"; the text after the last space, trimmed,
                // parses to 42.
                content=content.substring(index).trim();
                count=Integer.parseInt(content);
            }
        }
        return count;
    }

    public void Increment(String sName) throws  Exception  {

        int count = 0;
        synchronized (lock) {
            if (store.containsKey(sName)) {
                String content = (String) store.get(sName);
                int index = content.lastIndexOf(" ");
                content=content.substring(index).trim();
                count=Integer.parseInt(content);
                count++;
                // The full line is rewritten in the same format the loader and Get expect, so
                // "hits  42" becomes "hits  43".
                store.put(sName, sName+"  "+count);
            }
            else {
                // A name not yet stored starts at 1.
                count = 1;
                store.put(sName, sName+"  "+count);
            }
         }

    }

    public void Remove(String sName) throws  Exception {
        synchronized (lock) {
                // Removal reaches the file only when destroy saves the store.
                store.remove(sName);
          }
   }

    public void Set(String sName, int lval) throws Exception {
          synchronized (lock) {
                store.put(sName, sName+"  "+lval);
          }
    }
    public int refCount=0;
    public void addRef(int v) {
        refCount+=v;
    }
    public void destroy() {
        try {
            // The file is written only here; any failure during save is swallowed, so changes made
            // since the last save can be lost.
            save();
        }
        catch (Throwable ex) {

        }
    }
  public void finalize() throws Throwable {
    }

    public halctype getDeftProp() throws halcexcep {
           throw new halcexcep(0xffff,"Counters Object","halc.resource.ObjRuntmErrRes");
    }

    public String[] getMethodNames() {
        return methodNames;
    }

    public Object getObject() {
        return this;
    }

    public halctype getProp(String prop) throws halcexcep {
        return null;
    }

    public String[] getPropNames() {
        return propNames;
    }

    public String getTypeName() {
        return "Counters";
    }

    public boolean hasDefProp() {
        return false;
    }

    public boolean hasRef() {
        if(refCount==0)
            return false;
        return true;
    }
   public halctype invokeM(String cmd, halctype arg) throws halcexcep {
                halctype rv = new halctype();
           try {                
             if (cmd.equalsIgnoreCase("Increment")) {
                    Increment(pubopt.toString(arg));
                    rv.type = 1;
                 }
                else if (cmd.equalsIgnoreCase("remove")) {
                    Remove(pubopt.toString(arg));
                    rv.type = 1;
                 }
                else if (cmd.equalsIgnoreCase("get")) {
                    int iv=Get(pubopt.toString(arg));
                    rv.type = 5;
                    rv.d = iv;
                 }
                else {
                    // Unknown method names return an empty result instead of an error, and Set
                    // cannot be reached through this single-argument form.
                    rv.type = 1;
                 }

                return rv;
            }
            catch (Exception  ex) {
                throw new halcexcep(450,"Runtime error","halc.resource.ObjRuntmErrRes");
            }
    }

   public halctype invokeM(String cmd, halctype[] arg) throws halcexcep {
    halctype rv = new halctype();
            try {
                if (cmd.equalsIgnoreCase("set")) {
                    // Expects the counter name then the new value; fewer than two arguments raise
                    // an index error, which becomes error 450.
                    Set(pubopt.toString(arg[0]),pubopt.toInt(arg[1]));
                    rv.type = 1;
                }
                else {
                    rv.type = 1;
                }
                return rv;
            }
            catch (Exception  ex) {
                throw new halcexcep(450,"Runtime error","halc.resource.ObjRuntmErrRes");
            }
    }

    public void setDeftProp(halctype property) throws halcexcep {

      throw new halcexcep(0xffff,"Counters Object","halc.resource.ObjRuntmErrRes");
    }

    public void setPermissionManager(ScriptSecurityManager mgr) {
         m_mgr = mgr;
    }

    public void setProp(String propName, halctype value) throws halcexcep {
    }

    public void setProp(String propName, halctype[] index) throws halcexcep {
    }

    private  void save() throws Throwable {

            // Values are read under the lock one at a time, then the whole file is replaced in a
            // single write.
            Enumeration  values=store.elements();
            String content="";

            while (values.hasMoreElements()) {
                    synchronized (lock) {
                        content=content+(String) values.nextElement()+"\n";
                    }
            }
            synchronized (lock) {
                BufferedWriter bw = new BufferedWriter(new FileWriter(filePath));
                bw.write(content);
                bw.flush();
                bw.close();
            }

     }

}
