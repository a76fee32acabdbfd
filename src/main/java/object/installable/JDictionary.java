/*
 * Implements a script dictionary mapping string keys to halctype values, kept in a collection that
 * also gives positional access for Items and Keys. Script access arrives through getProp, setProp
 * and the two invokeM overloads, which look the name up in propNames or methodNames and dispatch
 * by index to Add, Exists, getItem, setItem, Remove, RemoveAll and setKey. In COMPARE_TEXT mode
 * each lookup or store first lower-cases a String key, so keys differing only in case meet;
 * COMPARE_BINARY uses keys as given. Object values stored through the halctype overload of setItem
 * get their reference count raised. destroy empties the collection and drops it.
 */
package object.installable;

import halc.com.halccollection;
import halc.com.halcwrap;
import halc.com.security.PermissionManager;
import halc.com.security.SecureAddon;
import halc.datatype.halcarr;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import object.buildin.collection;

import script.dT.basicData;

import util.enum_.halcenum;
import util.hcstr.hcstring;

public class JDictionary implements halcwrap, basicData, halccollection, SecureAddon {
    /**
     * PropNames
     */
    public static String[] propNames = { "CompareMode", "Count", "Item",
        "Items", "Key", "Keys", "RemoveAll" };

    /**
     * MethodNames
     */
    public static String[] methodNames = { "Add", "Exists", "Item", "Items",
        "Keys", "Remove", "RemoveAll" };

    /**
     * compare binary (case sensitive)
     */
    public static final int COMPARE_BINARY = 0;

    /**
     * compare text (case insensitive)
     */
    public static final int COMPARE_TEXT = 1;

    /**
     * Either COMPARE_BINARY or COMPARE_TEXT; setCompareMode rejects any other value and any change
     * once the dictionary holds entries.
     */
    public int                     compareMode;

    public int                     spareInt;

    public collection              items;

    public PermissionManager       m_mgr = null;

    public int                     refCount;

    public JDictionary() {
        refCount = 0;
        items = new collection();
        compareMode = COMPARE_BINARY;
    }

    /**
     * Add the key and item to Dictionary
     * 
     * @param key
     *              key
     * @param item
     * @throws halcexcep
     *                               <br>
     *                               ObjRuntmErrRes<br>
     *                               internal 457
     */
    public void Add(halctype key, halctype item) throws halcexcep {
        halctype jt;
        // Shallow copy: the new halctype shares obj with the caller's item, so an object value
        // refers to the same object afterwards.
        jt = copyValue(item);
        // In text mode a string key is lower-cased on the caller's halctype itself before the
        // duplicate check, so the caller sees the lower-cased text afterwards.
        if (compareMode == COMPARE_TEXT && pubopt.getTrueType(key.type) == 12) {
            key.s = key.s.toLowerCase();
        }
        // An existing key raises 457, so Add never overwrites; replacing a value goes through
        // setItem instead.
        if (this.Exists(pubopt.toString(key))) {
            throw new halcexcep(457, "Runtime error", "halc.resource.ObjRuntmErrRes");
        }
        // Resolves to the halctype overload, which raises the reference count when the value is an
        // object.
        this.setItem(key, jt);
    }

    /**
     * Test whether key exist or not return bool
     * 
     * @param key
     *              key
     * @return boolean
     */
    public boolean Exists(String key) throws halcexcep {
        // Remove and setKey pass keys they have already lower-cased; doing it again here gives the
        // same text, so the double step is harmless.
        if (compareMode == COMPARE_TEXT) {
            key = key.toLowerCase();
        }
        if (items.getItem(key) != null) {
            return true;
        }
        return false;
    }

    /**
     * return the array of items
     * 
     * @return halctype[]
     * @throws halcexcep
     */
    public halctype[] Items() throws halcexcep {
        int count = getCount();
        // An empty dictionary yields null rather than an empty array; getProp turns that into a
        // zero-length array for the script.
        if (count == 0) {
            return null;
        }
        halctype[] jt = new halctype[count];
        for (int i = 0; i < jt.length; i++) {
            // Entries are fetched by positions 1 through count: with 3 entries i runs 0 to 2 and
            // reads positions 1, 2 and 3.
            jt[i] = (halctype) items.getItem(i + 1);
        }
        return jt;
    }

    /**
     * return the array of keys
     * 
     * @return Object[]
     * @throws halcexcep
     */
    public Object[] Keys() throws halcexcep {
        int count = getCount();
        if (count == 0) {
            return null;
        }
        // Each key is wrapped in a fresh halctype of type 12 holding the stored key string, so the
        // Object[] is really a halctype array that callers cast back.
        halctype[] keys = new halctype[count];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = new halctype();
            keys[i].type = 12;
            keys[i].s = (String) items.getItemkey(i + 1);
        }
        return keys;
    }

    /**
     * Remove the item specified by key
     * 
     * @param key
     *              key
     * @throws halcexcep
     *                               <br>
     *                               ObjRuntmErrRes<br>
     *                               internal 32811
     */
    public void Remove(Object key) throws halcexcep {
        if (compareMode == COMPARE_TEXT) {
            // key is cast to String here and again for Exists, so only string keys are accepted.
            key = ((String) key).toLowerCase();
        }
        // Removing a missing key raises 32811 before the collection is touched.
        if (!Exists((String) key)) {
            throw new halcexcep(32811, "Runtime error", "halc.resource.ObjRuntmErrRes");
        }
        try {
            // An exception from the collection is printed and not rethrown, so the script call
            // still completes.
            items.remove(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * remove all the items from Dictionary
     */
    public void RemoveAll() {
        // The null check lets RemoveAll be called after destroy has dropped the collection.
        if (items != null) {
            items.RemoveAll();
        }
    }

    /**
     * add reference count
     * 
     * @param value
     *              value
     */
    public void addRef(int value) {
        // A negative value releases references; hasRef tests the result against zero.
        refCount = refCount + value;
    }

    /**
     * copy the halctype
     * 
     * @param jt
     *               jt
     * @return halctype
     */
    private halctype copyValue(halctype jt) {
        halctype copy = new halctype();
        copy.type = jt.type;
        copy.d = jt.d;
        copy.obj = jt.obj;
        copy.s = jt.s;
        return copy;
    }

    /*
     * (non-Javadoc)
     * 
     * @see halc.com.halcwrap#destroy()
     */
    public void destroy() {
        // After this items is null, so the dictionary must not be used again except through
        // RemoveAll, which checks for null.
        if (items != null) {
            items.RemoveAll();
            items = null;
        }
    }

    /**
     * Get the compare mode
     * 
     * @return the compareMode
     */
    public int getCompareMode() {
        return compareMode;
    }

    /**
     * @return Number of items in Dictionary
     */
    public int getCount() {
        return items.getCount0();
    }

    /*
     * (non-Javadoc)
     * 
     * @see halc.com.halcwrap#getDeftProp()
     */
    public halctype getDeftProp() throws halcexcep {
        throw new halcexcep(65535, "Runtime error", "halc.resource.ObjRuntmErrRes");
    }

    /**
     * return the item specified by key
     * 
     * @param key
     * @return halctype
     * @throws halcexcep
     */
    public halctype getItem(halctype key) throws halcexcep {
        halctype jt = new halctype();
        Object found = null;
        // The String argument selects the Object overload, which applies the text-mode
        // lower-casing; a miss returns a new halctype of type 1 instead of null.
        if ((found = getItem(pubopt.toString(key))) == null) {
            jt.type = 01;
        } else {
            // A hit returns the stored halctype itself, not a copy.
            jt = (halctype) found;
        }
        return jt;
    }

    /**
     * get the item specified by key
     * 
     * @param key
     * @return Object, or null if the key is absent
     * @throws halcexcep
     */
    public Object getItem(Object key) throws halcexcep {
        // In text mode key must be a String because of the cast; in binary mode any key object is
        // passed straight to the collection.
        if (compareMode == COMPARE_TEXT) {
            key = ((String) key).toLowerCase();
        }
        return items.getItem(key);
    }

    /*
     * (non-Javadoc)
     * 
     * @see halc.com.halcwrap#getMethodNames()
     */
    public String[] getMethodNames() {
        return JDictionary.methodNames;
    }

    /*
     * (non-Javadoc)
     * 
     * @see halc.com.halcwrap#getObject()
     */
    public Object getObject() {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see halc.com.halcwrap#getProp(java.lang.String)
     */
    public halctype getProp(String propName) throws halcexcep {
        int idx;
        halctype jt = new halctype();
        halcarr arr = new halcarr();
        // Example: Count has index 1, so case 1 returns the entry count with type 4.
        idx = hcstring.findstring(JDictionary.propNames, propName);
        switch (idx) {
            case 0:
                int com = this.getCompareMode();
                jt.type = 4;
                jt.d = com;
                break;
            case 1:
                int count = this.getCount();
                jt.type = 4;
                jt.d = count;
                break;
            case 3:
                if (this.Items() != null) {
                    jt.type = 16;
                    arr.dim = 1;
                    halctype[] values = this.Items();
                    arr.sub = new int[1];
                    // sub[0] holds the upper bound, length minus one: three values give sub[0] =
                    // 2, meaning indexes 0 to 2.
                    arr.sub[0] = values.length - 1;
                    arr.array = values;
                    jt.obj = arr;
                } else {
                    // With no entries the script still gets an array, with zero-length sub and
                    // values, whereas Keys below returns type 1.
                    jt.type = 16;
                    arr.dim = 1;
                    halctype[] empty = new halctype[0];
                    arr.sub = new int[0];
                    arr.array = empty;
                    jt.obj = arr;
                }
                break;
            case 5:
                Object[] keys = this.Keys();
                if (keys != null) {
                    jt.type = 16;
                    arr.dim = 1;
                    arr.sub = new int[1];
                    arr.sub[0] = keys.length - 1;
                    arr.array = (halctype[]) keys;
                    jt.obj = arr;
                } else {
                    jt.type = 1;
                }
                break;
            case 6:
                // Reading RemoveAll empties the dictionary as a side effect and returns type 1.
                this.RemoveAll();
                jt.type = 1;
                break;
            default:
                throw new halcexcep(438, "Runtime error", "halc.resource.ObjRuntmErrRes");
        }
        return jt;
    }

    /*
     * (non-Javadoc)
     * 
     * @see halc.com.halcwrap#getPropNames()
     */
    public String[] getPropNames() {
        return JDictionary.propNames;
    }

    /*
     * (non-Javadoc)
     * 
     * @see halc.com.halcwrap#getTypeName()
     */
    public String getTypeName() {
        return "Dictionary";
    }

    /*
     * (non-Javadoc)
     * 
     * @see halc.com.halcwrap#hasDefProp()
     */
    public boolean hasDefProp() {
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see halc.com.halcwrap#hasRef()
     */
    public boolean hasRef() {
        if (refCount == 0) {
            return false;
        }
        return true;

    }

    /*
     * (non-Javadoc)
     * 
     * @see halc.com.halcwrap#invokeM(java.lang.String,halc.datatype.halctype)
     */
    public halctype invokeM(String methodName, halctype jt)
            throws halcexcep {
        halctype result = new halctype();
        int idx = 0;
        // The single argument is turned into a string key by pubopt.toString before each lookup.
        idx = hcstring.findstring(JDictionary.methodNames, methodName);
        switch (idx) {
            case 1:
                boolean b;
                b = this.Exists(pubopt.toString(jt));
                // True is encoded as -1 and false as 0 in d.
                result.type = 2;
                if (b) {
                    result.d = -1;
                } else {
                    result.d = 0;
                }
                break;
            case 2:
                // A missing key returns type 1 rather than raising; a hit returns the stored
                // halctype.
                if (this.getItem(pubopt.toString(jt)) == null) {
                    result.type = 01;
                } else {
                    result = (halctype) this.getItem(pubopt.toString(jt));
                }
                break;
            case 3:
                // Passing the method name Items to getProp hits its case 3, so the method and the
                // property return the same array.
                result = this.getProp(methodName);
                break;
            case 4:
                halcarr arr = new halcarr();
                Object[] keys = this.Keys();
                if (keys != null) {
                    result.type = 16;
                    arr.dim = 1;
                    arr.sub = new int[1];
                    arr.sub[0] = keys.length - 1;
                    arr.array = (halctype[]) keys;
                    result.obj = arr;
                } else {
                    result.type = 1;
                }
                break;
            case 5:
                // Remove raises 32811 when the key is absent.
                this.Remove(pubopt.toString(jt));
                result.type = 01;
                break;
            case 6:
                this.RemoveAll();
                result.type = 01;
                break;
            default:
                throw new halcexcep(438, "Runtime error", "halc.resource.ObjRuntmErrRes");
        }
        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see halc.com.halcwrap#invokeM(java.lang.String,halc.datatype.halctype[])
     */
    public halctype invokeM(String methodName, halctype[] args)
            throws halcexcep {
        halctype result = new halctype();
        int idx = 0;
        idx = hcstring.findstring(JDictionary.methodNames, methodName);
        switch (idx) {
            case 0:
                // Add needs at least two arguments, key then value, and raises 457 on an existing
                // key.
                this.Add(args[0], args[1]);
                result.type = 1;
                break;
            case 2:
                // The String key selects the Object overload of setItem, so unlike Add the value
                // is stored as given, without a copy or a reference-count increase, and an
                // existing key is overwritten.
                this.setItem(pubopt.toString(args[0]), args[1]);
                result.type = 01;
                break;
            default:
                throw new halcexcep(438, "Runtime error", "halc.resource.ObjRuntmErrRes");
        }
        return result;
    }

    /**
     * return an enumeration over the items
     * 
     * @return halcenum
     * @throws halcexcep
     */
    public halcenum newEnum() throws halcexcep {
        return items.newEnum();
    }

    /**
     * Set the compare mode, COMPARE_BINARY (default) or COMPARE_TEXT; it can
     * only change while the Dictionary is empty
     * 
     * @param i
     *              the compareMode to set
     * @exception halcexcep
     */
    public void setCompareMode(int i) throws halcexcep {
        // Only 0 or 1 passes. With entries stored in mode 0, setting 1 raises 5 while setting 0
        // again succeeds since nothing changes; on an empty dictionary either value is accepted.
        if (i != 0 && i != 1) {
            throw new halcexcep(5, "Runtime error", "halc.resource.ObjRuntmErrRes");
        }
        if (items.getCount0() != 0 && compareMode != i) {
            throw new halcexcep(5, "Runtime error", "halc.resource.ObjRuntmErrRes");
        }
        this.compareMode = i;
    }

    /**
     * Setting the default property is not supported
     * 
     * @param jt
     * @throws halcexcep
     *                               internal 65535
     */
    public void setDeftProp(halctype jt) throws halcexcep {
        throw new halcexcep(65535, "Runtime error", "halc.resource.ObjRuntmErrRes");
    }

    /**
     * Set Item specified by key
     * 
     * @param key
     * @param jt
     * @throws halcexcep
     *                               <br>
     */
    public void setItem(halctype key, halctype jt) throws halcexcep {
        halctype deftValue = null;
        // Storing an object value raises that object's reference count by one.
        if (pubopt.getTrueType(jt.type) == 32) {
            halcwrap obj = (halcwrap) jt.obj;
            obj.addRef(1);
        }
        byte objtype = pubopt.getTrueType(key.type);
        switch (objtype) {
            case 32:
                // An object key must expose a non-null default property, else 438; the key is
                // still stored through its string conversion.
                halcwrap obj = (halcwrap) key.obj;
                deftValue = obj.getDeftProp();
                if (deftValue == null) {
                    throw new halcexcep(438, null, null);
                }
                setItem(pubopt.toString(key), jt);
                break;
            case 12:
                setItem(pubopt.toString(key), jt);
                break;
            default:
                setItem(pubopt.toString(key), jt);
        }
    }

    /**
     * Set Item specified by key
     * 
     * @param key
     * @param jt
     * @throws halcexcep
     */
    public void setItem(Object key, Object jt) throws halcexcep {
        // Same cast rule as getItem: only String keys work in text mode.
        if (compareMode == COMPARE_TEXT) {
            key = ((String) key).toLowerCase();
        }
        items.setItem(key, jt);
    }

    /**
     * Set Key specified by key
     * 
     * @param key_old
     *              , key_new
     * @throws halcexcep
     */
    public void setKey(Object key_old, Object key_new) throws halcexcep {
        // Only the old key is lower-cased; the new key is stored as given, and the collection
        // finds it in any case.
        if (compareMode == COMPARE_TEXT) {
            key_old = ((String) key_old).toLowerCase();
        }
        // A missing old key raises 32811 before the collection is asked to rename.
        if (!Exists((String) key_old)) {
            throw new halcexcep(32811, "Runtime error", "halc.resource.ObjRuntmErrRes");
        }
        items.changeKey(key_old, key_new);
    }

    /*
     * (non-Javadoc)
     * 
     * @see halc.com.security.SecureAddon#setPermissionManager(halc.com.security.PermissionManager)
     */
    public void setPermissionManager(PermissionManager mgr) {
        m_mgr = mgr;
    }

    /*
     * (non-Javadoc)
     * 
     * @see halc.com.halcwrap#setProp(java.lang.String,halc.datatype.halctype)
     */
    public void setProp(String propName, halctype jt)
            throws halcexcep {
        int idx;
        idx = hcstring.findstring(JDictionary.propNames, propName);
        switch (idx) {
            case 0:
                // CompareMode is the only property writable with a single value; it is converted
                // with pubopt.toInt and then passes setCompareMode's checks.
                this.setCompareMode(pubopt.toInt(jt));
                return;
            default:
                throw new halcexcep(438, "Runtime error", "halc.resource.ObjRuntmErrRes");
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see halc.com.halcwrap#setProp(java.lang.String,halc.datatype.halctype[])
     */
    public void setProp(String propName, halctype[] args)
            throws halcexcep {
        // Names match ignoring case; Item assigns through setItem and Key renames through setKey,
        // each taking two arguments, and any other name returns without effect or error.
        if (propName.equalsIgnoreCase("Item")) {
            setItem(pubopt.toString(args[0]), args[1]);
        }
        else if (propName.equalsIgnoreCase("Key")) {
            setKey(pubopt.toString(args[0]), pubopt.toString(args[1]));
        }
        
    }
}
