/*
 * Keeps named integer counters in a static table shared by every instance and stored in
 * counters.txt under the home path. The static block loads the file once when the class loads, and
 * destroy writes the whole table back. Each entry is stored as a full text line, the name followed
 * by two spaces and the value, keyed by name; Get and Increment parse the number after the last
 * space. Get, Increment, Remove and Set hold the static lock while they touch the table.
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

import servlet.http.util.SysInfo;

import util.hash.HalcHashtable;

/**
 * This class implements a ASP-like Counters component.
 */
public class Counters
	implements Serializable, halcwrap, SecureAddon {

	public static String[] propNames = {};
	public static String[] methodNames = {
		"Get", "Increment", "Remove", "Set"};
	public static HalcHashtable counters = new HalcHashtable();
	public static String counterFile = SysInfo.getHomePath() +
		File.separator + "counters.txt";
	public static Object lock = new Object();
  public PermissionManager m_mgr=null;

	static {
		/**
		 * Load the counter values from the file
		 */

		try {

			File f = new File(counterFile);
			if (f.exists()) {
				BufferedReader br = null;
					br = new BufferedReader(new FileReader(f));
				String line = null;
				while ( (line = br.readLine() ) != null) {
					if (line.trim().length() > 0) {
						int index = line.indexOf(" ");
						// The key is the text before the first space, and the whole line is kept
						// as the value.
						String key = line.substring(0, index).trim();
						counters.put(key, line);
					}
				}
				br.close();
			}
			else {
				(new BufferedWriter(new FileWriter(f))).close();
			}
		}
		catch (Exception e) {
			// Any load failure is ignored, which leaves whatever entries were read before it.
			;
		}

	}

	public int refCount = 0;

	public Counters() {
	}

	public void addRef(int n) {
		refCount += n;
	}

	public void finalize() throws Throwable {
	}

	public void destroy() {
		try {
			// Any failure while saving is swallowed, so counts changed since the last load can be
			// lost without notice.
			save();
		}
		catch (Throwable t) {}
	}

	public int Get(String name) throws Exception {
		synchronized (lock) {
			if (counters.containsKey(name)) {
				String value = (String) counters.get(name);
				// For the entry "hits  42", the text after the last space parses to 42; an unknown
				// name gives 0.
				int index = value.lastIndexOf(" ");
				return Integer.parseInt(value.substring(index).trim());
			}
			else {
				return 0;
			}
		}
	}

	public halctype getDeftProp() throws halcexcep {
		throw new halcexcep(65535, "Counters Object",
							"halc.resource.ObjRuntmErrRes");
	}

	public String[] getMethodNames() {
		return methodNames;
	}

	public Object getObject() {
		return this;
	}

	public halctype getProp(String name) throws halcexcep {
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
		if ( (refCount) == 0) {
			return false;
		}
		else {
			return true;
		}
	}

	public void Increment(String name) throws Exception {
		int value = 0;
		synchronized (lock) {
			if (counters.containsKey(name)) {
				String str = (String) counters.get(name);
				int index = str.lastIndexOf(" ");
				value = Integer.parseInt(str.substring(index).trim());
				counters.put(name, name + "  " + (value + 1));
			}
			else {
				// Incrementing a name that is not yet stored starts it at 1.
				counters.put(name, name + "  " + 1);
			}
		}
	}

	/**
	 * An unknown method name falls through and returns an empty type 1 result; any exception
	 * becomes error 450.
	 */
	public halctype invokeM(String methodName, halctype arg) throws halcexcep {

		halctype result = new halctype();
		try {
			if (methodName.equalsIgnoreCase("Increment")) {
				Increment(pubopt.toString(arg));
				result.type = 1;
				return result;
			}
			else if (methodName.equalsIgnoreCase("remove")) {
				Remove(pubopt.toString(arg));
				result.type = 1;
				return result;
			}
			else if (methodName.equalsIgnoreCase("get")) {
				// The count is returned as a double in d.
				result.type = 5;
				result.d = Get(pubopt.toString(arg));
				return result;
			}
		}
		catch (Exception ex) {
			throw new halcexcep(450, "Runtime error",
								"halc.resource.ObjRuntmErrRes");

		}
		result.type = 1;
		return result;

	}

	public halctype invokeM(String methodName, halctype[] args) throws halcexcep {

		halctype result = new halctype();
		try {

			// Only set is handled, and it needs at least two arguments; fewer throw inside the try
			// and surface as error 450.
			if (methodName.equalsIgnoreCase("set")) {
				Set(pubopt.toString(args[0]), pubopt.toInt(args[1]));
				result.type = 1;
			}
		}
		catch (Exception ex) {
			throw new halcexcep(450, "Runtime error",
								"halc.resource.ObjRuntmErrRes");

		}
		result.type = 1;
		return result;

	}

	public void Remove(String name) throws Exception {
		synchronized (lock) {
			counters.remove(name);
		}
	}

	private void save() throws Throwable {

		BufferedWriter out;
			String content = "";
			// The file is rewritten from scratch with one line per entry. The lock is held for
			// each element and again for the write, but not across both.
			Enumeration en = counters.elements();
			while (en.hasMoreElements()) {
				synchronized (lock) {
					content += (String) en.nextElement() + "\n";
				}
			}
			synchronized (lock) {
					out = new BufferedWriter(
							new FileWriter(new File(counterFile)));
					out.write(content);
					out.flush();
					out.close();
				}

	}

	public void Set(String name, int value) throws Exception {
		synchronized (lock) {
			// Set overwrites any existing line for the name.
			counters.put(name, name + "  " + value);
		}
	}

  public void setDeftProp(halctype dft) throws halcexcep {
		throw new halcexcep(65535,"Counters Object","halc.resource.ObjRuntmErrRes");	
	}

  public void setPermissionManager(PermissionManager mgr) { m_mgr=mgr; }

  public void setProp(String name,halctype prop) throws halcexcep {
    
	}

  public void setProp(String name,halctype[] prop) throws halcexcep {
    
	}

}
