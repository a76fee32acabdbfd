package util.hash;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A Hashtable that can also find the key under which a value is stored.
 */
public class HalcHashtable extends Hashtable {
	public HalcHashtable() {
		super();
	}

	public HalcHashtable(int initialCapacity) {
		super(initialCapacity);
	}

	/**
	 * Returns the first key whose value equals value, or null when none does.
	 */
	public synchronized Object getKey(Object value) {
		for (Enumeration keys = keys(); keys.hasMoreElements();) {
			Object key = keys.nextElement();
			if (get(key).equals(value)) return key;
		}
		return null;
	}
}
