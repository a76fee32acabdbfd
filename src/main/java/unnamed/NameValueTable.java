/*
 * A multimap from string keys to string values, kept as two parallel Vectors where index i pairs a
 * key with its value, and count tracks the number of pairs. add appends even duplicate keys, put
 * replaces the first match, getValues collects every match, and remove deletes them all.
 */
package unnamed;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class NameValueTable implements Serializable{ 
	
	/**
	 * clear reuses this to size the new vectors.
	 */
	public int initialCapacity;
	public int count;
	// Must contain equal vector sizes
	public Vector keys;
	public Vector values;

	public NameValueTable() {
		this(10);
	}
	
	public NameValueTable(int initialCapacity) {
		super();
		this.initialCapacity = initialCapacity;
		count = 0;
		keys = new Vector(initialCapacity);
		values = new Vector(initialCapacity);
	}
	
	public void add(String key, String value) {
		// Null and blank keys are silently dropped, here and in put.
		if (key == null || key.trim().length() == 0)
			return;
		keys.addElement(key);
		values.addElement(value); 
		count++;
	}

	public void clear() {
		keys = new Vector(initialCapacity);
		values = new Vector(initialCapacity);
		count = 0;
	}
	
	public boolean containsKey(String key) { 
		return keys.indexOf(key) != -1;
	}
	
	/**
	 * Returns the values in insertion order, or null when the key is absent.
	 */
	public String[] getValues(String key) {
		if (keys.indexOf(key) == -1)
			return null;
		Vector matchingValues = new Vector();
		for (int i=0; i < keys.size(); i++) {
			if (key.equals((String)keys.elementAt(i))) {
				matchingValues.addElement(values.elementAt(i));
			}
		}
		if (matchingValues.size() == 0)
			return (null);
		String[] vals = new String[matchingValues.size()];
		for (int i=0; i<matchingValues.size(); i++) {
			vals[i] = (String)matchingValues.elementAt(i);
		}
		return (vals);
	}
	
	/**
	 * Only distinct keys are returned, in Hashtable order rather than insertion order. The loop
	 * relies on count matching the vector size.
	 */
	public Enumeration keys() { 
		Hashtable h = new Hashtable();
		for (int i=0; i<count; i++) {
			String key = (String)keys.elementAt(i);
			h.put(key,key);
		}
		return(h.keys());
	}
	
	/**
	 * Only the first occurrence is replaced. For example, after add a=1, add a=2 and put a=3,
	 * getValues("a") returns {3,2}.
	 */
	public void put(String key, String value) {
		if (key == null || key.trim().length() == 0)
			return;
		int index = keys.indexOf(key);
		if (index == -1) {
			add(key, value);
		} else {
			values.setElementAt(value, index);
		}
	}
	
	public void remove(String key) {
		// Each pass removes one pair and lowers count until no key matches.
		while (keys.indexOf(key) != -1) {
			int index = keys.indexOf(key);
			keys.removeElementAt(index);
			values.removeElementAt(index);
			count--;
		}
	}
	
	public int size() {
		return(count);
	}
	
	/**
	 * Produces output such as {a={3,2},b={x}}.
	 */
	public String toString() {
		String nameValueStr = "{";
		for (Enumeration k=keys(); k.hasMoreElements();) {
			String key = (String)k.nextElement();
			nameValueStr += key + "={";
			String[] vals = getValues(key);
			for (int i=0; i<vals.length; i++) {
				nameValueStr += vals[i];
				if (i < vals.length-1)
					nameValueStr += ",";
			}
			nameValueStr += "}";
			if (k.hasMoreElements()) {
				nameValueStr += ",";
			}
		}
		nameValueStr += "}";
		return(nameValueStr);
	}
}
