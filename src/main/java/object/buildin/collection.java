/*
 * Implements the Halc Script Collection object: an ordered vector of datapack entries, each
 * holding a key and an item, with a hash mapping each lower-cased key to its 0-based slot. Items
 * are stored either by key, where new keys are appended, or by 1-based position, where positional
 * entries carry no hash entry. Every removal shifts the hash's slots above the removed one down by
 * one, so the vector and the hash stay aligned. Scripts reach it through getProp, invokeM and
 * setProp, which dispatch to the item, key, remove and RemoveAll operations. Wrapped objects (type
 * 32) are reference-counted: storing one through setItem(halctype, halctype) adds a reference, and
 * replacing one releases it, destroying it once no references remain.
 */
package object.buildin;

import halc.com.halccollection;
import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.StringTokenizer;

import util.enum_.halcenum;
import util.hash.HalcHashtable;
import util.vect.HalcVector;

/**
 * Collection object of Halc Script
 */

public class collection implements halccollection, halcwrap {

    public HalcVector collect = null;	//collection 
    public HalcHashtable hash = null;		// lower-cased key -> index in collect
    /**
     * Number of entries, kept in step with collect.size() by every add and remove; new keys take
     * it as their slot.
     */
    public int count = 0;
    /**
     * Script-level reference count, changed only through addRef; hasRef reports whether it is
     * nonzero.
     */
    public int refCount = 0;
    public boolean valuesEncoded = false;	// values kept URL-encoded, as the query string's are

    public collection() {
	collect = new HalcVector();
	hash = new HalcHashtable();
    }

    /**
     * All entries share the single type 1 halctype built here, which the method's comment
     * describes as undefined. Keyless entries are reset by position and keyed ones by key, so the
     * hash is not altered.
     */
    public void EmptyAll() throws halcexcep {
	// reset all items to undefined
	halctype et = new halctype();
	et.type = 1;
	Object key;
	for (int i = 1; i <= count; i++) {
	    key = getItemkey(i);
	    if (((String) key).length() == 0) {
		setItem(i, et);
	    } else {
		setItem((String) getItemkey(i), et);
	    }
	}
    }

    public void RemoveAll() {
	if (count > 0) {
	    collect.removeAllElements();
	    hash.clear();
	}
	count = 0;
    }

    public void addRef(int i) {
	refCount += i;
    }

    /**
     * Moves the hash entry from key1 to key2, both lower-cased, and rebuilds the datapack at the
     * same slot with the new key and the old item. The 1-based position passed to datapack is the
     * slot plus one.
     */
    public void changeKey(Object key1, Object key2) {
	if (!collect.isEmpty()) {
	    Object intValue;
	    intValue = hash.get(((String) key1).toLowerCase());
	    hash.remove(((String) key1).toLowerCase());
	    hash.put(((String) key2).toLowerCase(), intValue);
	    //datapack
	    datapack dp = (datapack) collect.elementAt(
		    ((Integer) intValue).intValue());
	    dp = new datapack(((Integer) intValue).intValue() + 1,
		    key2, dp.item);
	    collect.setElementAt(dp, ((Integer) intValue).intValue());
	}
    }

    // Shallow copy of the given item
    private halctype copyItem(halctype item) {
	halctype halc = new halctype();
	halc.type = item.type;
	halc.d = item.d;
	halc.obj = item.obj;
	halc.s = item.s;
	return halc;
    }

    // delete Object
    public void delete(Object value) {
	int i = 0;
	if (collect != null) {
	    for (i = 0; i < count; i++) {
		datapack dp = (datapack) collect.elementAt(i);
		// Matches on the wrapped object, not the halctype; only the first match is removed, and
		// its key is dropped from the hash if it has one.
		if (value.equals(((halctype) dp.item).obj)) {
		    // remove item(not key and index)
		    collect.removeElementAt(i);
		    // remove key
		    if (hash.containsKey(((String) dp.key).toLowerCase())) {
			hash.remove(((String) dp.key).toLowerCase());
		    }
		    count--;
		    // shift the indexes after the removed one by -1
		    Enumeration e = hash.keys();
		    // Example: keys a, b, c at slots 0, 1, 2; deleting b's item (slot 1) leaves c's hash
		    // value changed from 2 to 1, while a stays at 0.
		    while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			Integer position = (Integer) hash.get(key);
			if (position.intValue() > i) {
			    hash.put(key, new Integer(position.intValue() - 1));
			}
		    }

		    return;
		}
	    }
	}
    }

    public void destroy() {
    }

    public int getCount0() {
	return count;
    }

    /**
     * Each call builds its result fresh from the entries, so it reflects the current keys and
     * items.
     */
    public halctype getDeftProp() throws halcexcep {
	halctype item = new halctype();
	item.type = 12;
	int i = 0;
	StringBuffer sb = new StringBuffer();
	String key = "";
	String item0 = "";
	Object writeSet = null;
	datapack vp = null;
	for (i = 0; i < count; i++) {
	    vp = (datapack) collect.elementAt(i);
	    // The default property is a query string: key=value pairs joined by '&'. Values containing
	    // ", " become one pair per token, e.g. a with "1, 2" gives a=1&a=2. Keyless items add
	    // their value alone. Keys and values are URL-encoded, values only unless valuesEncoded.
	    key = URLEncoder.encode(vp.key.toString());
	    item0 = vp.item.toString();
	    if (key != null && key.trim().length() != 0) {
		if (item0.indexOf(", ") != -1) {
		    StringTokenizer st = new StringTokenizer(item0, ", ");
		    StringBuffer tmp = new StringBuffer();
		    while (st.hasMoreTokens()) {
			tmp.append(key);
			tmp.append("=");
			tmp.append(valuesEncoded ? st.nextToken() : URLEncoder.encode(st.nextToken()));
			tmp.append("&");
		    }

		    sb.append(tmp.toString());
		} else {
		    sb.append(key);
		    sb.append("=");
		    sb.append(valuesEncoded ? item0 : URLEncoder.encode(item0));
		    sb.append("&");
		}
	    } else {
		sb.append(item0);
		sb.append("&");
	    }
	}

	// Drops the trailing '&' added after the last pair; an empty collection yields an empty
	// string.
	if (sb.length() > 0) {
	    item.s = sb.toString().substring(0, sb.length() - 1);
	} else {
	    item.s = sb.toString();
	}
	return item;
    }

    /**
     * Takes a 1-based position. Indexes above size throw error 65534; index 0 passes the check,
     * but elementAt(-1) fails and the catch returns null.
     */
    public Object getItem(int index) throws halcexcep {
	int count = collect.size();
	if (index < 0 || index > count) {
	    throw new halcexcep(65534, "Runtime error", "halc.resource.ObjRuntmErrRes");
	}
	Object obj = null;
	try {
	    obj = collect.elementAt(index - 1);
	    if (obj == null) {
		return null;
	    }
	    return ((datapack) obj).item;
	} catch (Exception e) {
	    return null;
	}
    }

    /**
     * Chooses the lookup by the index's true type: type 32 uses the wrapped object's default
     * property as the index, type 12 looks up by key, and anything else by position. A found
     * halctype is returned as is, a found halcwrap is wrapped as type 32, and a missing item
     * becomes type 1 with a null obj. The result is null only when the wrapped index has no
     * default property.
     */
    public halctype getItem(halctype index) throws halcexcep {
	halctype halc = new halctype();
	byte trueType = pubopt.getTrueType(index.type);
	Object found = null;
	if (trueType == 32) {
	    halctype deftValue = ((halcwrap) index.obj).getDeftProp();
	    if (deftValue != null) {
		if (pubopt.getTrueType(deftValue.type) != 12) {
		    found = getItem(pubopt.toInt(deftValue));
		    if (found != null && found instanceof halctype) {
			return (halctype) found;
		    } else if (found instanceof halcwrap) {
			halc.type = 32;
			halc.obj = found;
			return halc;
		    }
		    halc.type = 1;
		    halc.obj = null;

		    return halc;
		} else {
		    found = getItem(pubopt.toString(deftValue));
		    if (found != null && found instanceof halctype) {
			return (halctype) found;
		    } else if (found instanceof halcwrap) {
			halc.type = 32;
			halc.obj = found;
			return halc;
		    }
		    halc.type = 1;
		    halc.obj = null;

		    return halc;
		}
	    }
	    return null;
	} else if (trueType == 12) {
	    found = getItem(pubopt.toString(index));
	    if (found != null && found instanceof halctype) {
		return (halctype) found;
	    } else if (found instanceof halcwrap) {
		halc.type = 32;
		halc.obj = found;
		return halc;
	    }
	    halc.type = 1;
	    halc.obj = null;

	    return halc;
	}
	found = getItem(pubopt.toInt(index));
	if (found != null && found instanceof halctype) {
	    return (halctype) found;
	} else if (found instanceof halcwrap) {
	    halc.type = 32;
	    halc.obj = found;
	    return halc;
	}
	halc.type = 1;
	halc.obj = null;
	return halc;
    }

    public Object getItem(Object index) throws halcexcep {
	// Lookup is case-insensitive because the hash holds only lower-cased keys.
	index = ((String) index).toLowerCase();
	Object index0 = hash.get(index);
	if (index0 != null) {
	    Integer index1 = (Integer) index0;
	    return ((datapack) collect.elementAt(index1.intValue())).item;
	}
	return null;
    }

    public halctype getItemCount() {
	halctype item = new halctype();
	item.type = 5;
	item.d = count;
	return item;
    }

    /**
     * Returns an empty string for a position outside 1..size, and for keyless entries whatever key
     * their datapack holds.
     */
    public Object getItemkey(int i) {
	int j = collect.size();
	if (i >= 1 && i <= j && !collect.isEmpty()) {
	    return ((datapack) collect.elementAt(i - 1)).key;
	}

	return new String("");
    }

    public String[] getMethodNames() {
	return null;
    }

    public Object getObject() {
	return this;
    }

    public halctype getProp(String propName) throws halcexcep {
	halctype item = new halctype();
	if (propName.equalsIgnoreCase("count")) {
	    item.type = 5;
	    item.d = count;
	    return item;
	} else if (propName.equalsIgnoreCase("removeall")) {
	    RemoveAll();
	    item.type = 1;
	    return item;
	} else if (propName.equalsIgnoreCase("Item")) {
	    return getDeftProp();
	}

	// Unknown property names return null rather than throwing.
	return null;
    }

    public String[] getPropNames() {
	return null;
    }

    public String getTypeName() {
	return "Collection";
    }

    public boolean hasDefProp() {
	return true;
    }

    /**
     * Returns true while refCount is nonzero, including when it is negative.
     */
    public boolean hasRef() {
	if ((refCount == 0) != false) {
	    return false;
	}

	return true;
    }

    public halctype invokeM(String methodName, halctype arg) throws halcexcep {
	halctype item = new halctype();
	item.type = 1;
	if (methodName.equalsIgnoreCase("item")) {
	    return getItem(arg);
	} else if (methodName.equalsIgnoreCase("key")) {
	    // A non-string argument returns the key text at that position. A string argument is
	    // returned unchanged when an item exists under it, and as an empty string when it does
	    // not.
	    if (pubopt.getTrueType(arg.type) != 12) {
		item.s = (String) getItemkey(pubopt.toInt(arg));
		item.type = 12;
		return item;
	    } else {
		halctype found = getItem(arg);
		if (found.type == 1) {
		    item.s = "";
		    item.type = 12;
		    return item;
		}
		return arg;
	    }
	} else if (methodName.equalsIgnoreCase("RemoveAll")) {
	    RemoveAll();
	    return item;
	} else if (methodName.equalsIgnoreCase("remove")) {
	    if (pubopt.getTrueType(arg.type)
		    != 12) {
		remove(pubopt.toInt(arg));
		return item;
	    } else {
		remove(pubopt.toString(arg));
		return item;
	    }
	}
	// Any other method name raises error 450.
	throw new halcexcep(450, "Runtime error", "halc.resource.ObjRuntmErrRes");
    }

    public halctype invokeM(String methodName, halctype[] args) throws halcexcep {
	return null;
    }

    public halcenum newEnum() throws halcexcep {
	halcenum et = new halcenum();
	int j = collect.size();
	Object obj;
	if (j < 1) {
	    return et;
	}
	String name = "";
	String s = "";
	for (int i = 0; j > i; i++) {
	    halctype item = new halctype();
	    item.type = 12;
	    obj = collect.elementAt(i);
	    if (obj != null) {
		name = (String) ((datapack) obj).key;
		// Keyed entries are listed by their key as type 12. Entries whose key is empty or blank
		// are listed as type 4 carrying their 1-based position, e.g. the third entry gives d = 3
		// and s = "3".
		if (name != "" && name != null && name.trim().length() != 0) {
		    item.s = name;
		    et.add(item);
		} else {
		    // items without a key are enumerated by their 1-based position
		    item.type = 4;
		    name = Integer.toString(i + 1);
		    item.d = i + 1;
		    item.s = name;
		    et.add(item);
		}
	    }
	}
	return et;
    }

    /**
     * Unlike RemoveAll, this clears even when count is 0 and ignores exceptions from either
     * container.
     */
    public void clear() {
	try {
	    collect.removeAllElements();
	} catch (Exception ex) {
	}
	try {
	    hash.clear();
	} catch (Exception e) {
	}
	count = 0;
    }

    /**
     * Takes a 1-based position, so the hash entry to drop is the one whose value is the 0-based
     * slot i - 1. Example: a, b, c at slots 0, 1, 2; remove(2) drops b, and c's slot moves from 2
     * to 1. Positions below 1 are ignored.
     */
    public void remove(int i) {
	if (i > 0) {
	    collect.removeElementAt(i - 1);
	    // remove key
	    Integer ik = new Integer(i - 1);
	    if (hash.contains(ik)) {
		hash.remove(hash.getKey(ik));
	    }
	    count--;
	    // shift the indexes after the removed one by -1
	    Enumeration e = hash.keys();
	    while (e.hasMoreElements()) {
		String key = (String) e.nextElement();
		Integer position = (Integer) hash.get(key);
		if (position.intValue() > i - 1) {
		    hash.put(key, new Integer(position.intValue() - 1));
		}
	    }

	    return;
	}
    }

    /**
     * Case-insensitive. A name that is absent, including a keyless entry, leaves the collection
     * unchanged.
     */
    public void remove(Object name) {
	name = ((String) name).toLowerCase();
	if (hash.containsKey(name)) {
	    Integer index = (Integer) hash.get((String) name);
	    hash.remove(name);
	    // remove item(not key and index)
	    collect.removeElementAt(index.intValue());
	    count--;

	    // shift the indexes after the removed one by -1
	    Enumeration e = hash.keys();
	    while (e.hasMoreElements()) {
		String key = (String) e.nextElement();
		Integer position = (Integer) hash.get(key);
		if (position.intValue() > index.intValue()) {
		    hash.put(key, new Integer(position.intValue() - 1));
		}
	    }

	    return;
	}
    }

    public void setDeftProp(halctype value) throws halcexcep {
	throw new halcexcep(450, "Runtime error", "halc.resource.ObjRuntmErrRes");
    }

    /**
     * A 1-based position. Indexes below 1 are ignored. An index past the end inserts a keyless
     * entry at slot index - 1 and bumps count; with size 2, setItem(3, x) appends at slot 2.
     * Otherwise the existing entry's key is kept and only its item is replaced.
     */
    public void setItem(int index, Object item) throws halcexcep {
	int size = collect.size();
	if (index < 1) {
	    return;
	} else if (index > size) {
	    datapack vp1 = new datapack(index, item);
	    collect.insertElementAt(vp1, index - 1);
	    count++;
	    return;
	}
	Object old = getItem(index);
	// A wrapped object being overwritten loses one reference and is destroyed once hasRef reports
	// none left.
	if (old instanceof halctype && item instanceof halctype) {
	    if (pubopt.getTrueType(((halctype) old).type)
		    == 32) {
		((halcwrap) ((halctype) old).obj).addRef(-1);
		if (!((halcwrap) ((halctype) old).obj).hasRef()) {
		    ((halcwrap) ((halctype) old).obj).destroy();
		}
	    }
	}
	String key = (String) getItemkey(index);
	datapack vp = new datapack(index, key, item);
	collect.setElementAt(vp, index - 1);
    }

    //must be halctype
    public void setItem(halctype index, halctype item) throws halcexcep {
	// The stored value is a shallow copy, so later changes to the caller's halctype fields do not
	// reach the collection, though a wrapped object is shared. Its reference count is raised
	// before the index is resolved.
	halctype copy = copyItem(item);
	if (pubopt.getTrueType(copy.type)
		== 32) {
	    ((halcwrap) copy.obj).addRef(1);
	}

	if (pubopt.getTrueType(index.type)
		== 32) {
	    halctype deftValue = ((halcwrap) index.obj).getDeftProp();
	    if (deftValue != null) {
		if (pubopt.getTrueType(deftValue.type)
			!= 12) {
		    setItem(pubopt.toInt(deftValue), copy);
		} else {
		    setItem(pubopt.toString(deftValue), copy);
		}
	    }
	} else if (pubopt.getTrueType(index.type)
		== 12) {
	    setItem(pubopt.toString(index), copy);
	} else {
	    setItem(pubopt.toInt(index), copy);
	}
    }

    public void setItem(Object index, Object item) throws halcexcep {
	// keys are stored in lower case
	String lowerKey = ((String) index).toLowerCase();
	// With an empty vector the first key takes slot count, which is 0 when count tracks the vector
	// size.
	if (collect.isEmpty()) {
	    datapack vp1 = new datapack(1, index, item);
	    collect.addElement(vp1);
	    hash.put(lowerKey, new Integer(count));
	    count++;
	    return;
	}
	// put key and set index 
	int size = collect.size();
	int slot = -1;

	if (hash.containsKey(lowerKey)) {
	    slot = ((Integer) hash.get(lowerKey)).intValue();
	}

	String key = null;
	Object old = null;
	// An existing key replaces its item in place at the same slot; an unknown key gives slot -1
	// and falls to the append branch.
	if (slot < size && slot >= 0) {
	    old = getItem(lowerKey);
	    if (old instanceof halctype && item instanceof halctype) {
		if (pubopt.getTrueType(((halctype) old).type)
			== 32) {
		    // release the replaced object
		    ((halcwrap) ((halctype) old).obj).addRef(-1);
		    if (!((halcwrap) ((halctype) old).obj).hasRef()) {
			((halcwrap) ((halctype) old).obj).destroy();
		    }
		}
	    }
	    // datapack carries the 1-based position (slot + 1) while the hash keeps the 0-based slot;
	    // the original key text, not the lower-cased one, is stored for display.
	    datapack vp1 = new datapack(
		    slot + 1,
		    index,
		    item);
	    collect.setElementAt(vp1, slot);
	} else {
	    datapack vp1 = new datapack(size + 1, index, item);
	    collect.addElement(vp1);
	    // The new key maps to count, which equals size only while count tracks collect.size();
	    // setItem(int) past the end also bumps count, so the two must stay in step.
	    hash.put(lowerKey, new Integer(count));
	    count++;
	}
    }

    /**
     * Ignored: single-value property writes have no effect.
     */
    public void setProp(String propName, halctype item) throws halcexcep {
    }

    /**
     * Only the item property is handled; other names are ignored.
     */
    public void setProp(String propName, halctype[] args) throws halcexcep {
	if (propName.equalsIgnoreCase("item")) {
	    // args[0] is the index and args[1] the value; both must be present.
	    setItem(args[0], args[1]);
	}
    }
}
