/*
 * Keeps an ordered, case-insensitive map of script values. collect holds datapack entries in
 * insertion order, and hash maps each lowercased key to that entry's 0-based position in collect,
 * while callers use 1-based positions. A key can be given as an int position, a string, or a
 * type-32 wrapped object whose default property supplies the key; the halctype overloads route to
 * the int or String overloads. Every removal shifts the positions stored in hash down by one for
 * the entries after the removed slot, and count has to stay equal to the list size. Replacing a
 * wrapped value drops one reference from the old object and destroys it once it has none.
 */
package object.buildin;

import halc.com.halccollection;
import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.util.Enumeration;

import unnamed.AppConfig;
import unnamed.ObjectList;
import unnamed.ValueEnumerator;

public class collection 
	implements halccollection, halcwrap 
{

	/**
	 * Entries in order; each datapack carries the key as the caller spelled it, or no key, plus
	 * the item.
	 */
	public ObjectList collect = null;
	/**
	 * Maps a lowercased key to an Integer 0-based position in collect; entries added by position
	 * without a key get no hash entry.
	 */
	public AppConfig hash = null;
	/**
	 * Kept by hand alongside collect; new keyed entries take count as their hash position, so the
	 * two must agree.
	 */
	public int count = 0;
	public int refCount = 0;

	public collection() {
		collect = new ObjectList();
		hash = new AppConfig();
	}

	/**
	 * Writes a type-1 value into every slot, addressing keyed entries by key and keyless ones by
	 * position, so size and keys stay the same.
	 */
	public void EmptyAll() throws halcexcep {
		halctype nul = new halctype();
		nul.type = 1;
		Object k;
		for (int i=1; i<=count; i++) {
			k = getItemkey(i);
			if (((String)k).length() == 0) {
				//use itemIndex self
				setItem(i, nul);
			} else {
				//use itemKey
				setItem((String)getItemkey(i), nul);
			}
		}
	}

	/**
	 * Drops every entry without touching reference counts; owners of wrapped items release them
	 * first, as application.destroy does.
	 */
	public void RemoveAll() {
		if (count > 0) {
			collect.removeAllItems();
			hash.removeAllEntries();
		}
		count = 0;
	}

	public void addRef (int changeValue) {
		refCount += changeValue;
	}
	
	/**
	 * Moves the hash slot from oldkey to newkey and rewrites the datapack at the same position
	 * with the new key; the item and its position do not change.
	 */
	public void changeKey(Object oldkey, Object newkey) {
		if (!collect.isEmpty()) {
			Object ind = hash.get(((String)oldkey).toLowerCase());
			hash.remove(((String)oldkey).toLowerCase());
			hash.put(((String)newkey).toLowerCase(), ind);
			int index = ((Integer)ind).intValue();
			datapack oldPack = (datapack)collect.itemAt(index);
			datapack newPack = new datapack(index + 1, newkey, oldPack.item);
			collect.replaceAt(newPack, index);
		}
	}

	/**
	 * Shallow copy: obj is shared, not cloned.
	 */
	private halctype copyValue(halctype t) {
		halctype ht = new halctype();
		ht.type = t.type;
		ht.d = t.d;
		ht.obj = t.obj;
		ht.s = t.s;
		return ht;
	}
	
	/**
	 * Removes only the first entry whose wrapped object equals obj and drops its key, then lowers
	 * every hash position above the removed slot by one. Example: a->0, b->1, c->2; deleting b's
	 * object leaves a->0, c->1. No reference is released.
	 */
	public void delete(Object obj) {
		
		if (collect == null)
			 return;

		for (int i=0; i<count; i++) {
			datapack pack = (datapack)collect.itemAt(i);
			if (obj.equals(((halctype)pack.item).obj)) {
				//remove it
				
				collect.removeAt(i);
				count--;
				
				if (hash.hasKey(((String)pack.key).toLowerCase())) {
					hash.remove(((String)pack.key).toLowerCase()); //collection itself case insensitive
				}

				Enumeration theKeys = hash.keys();
				while(theKeys.hasMoreElements()) {
					String theKey = (String)theKeys.nextElement();
					Integer theVal = (Integer)hash.get(theKey);
					if (theVal.intValue() > i) {
						hash.put(theKey, new Integer(theVal.intValue()-1));
					}
				}
				return;
			}
		}
	}
	
	/**
	 * Does nothing; items are released by replacement in setItem or by the owner before it empties
	 * the collection.
	 */
	public void destroy() {

	}

	public int getCount0() {
		return count;
	}

	/**
	 * Renders entries as a query string: "key=value" for keyed items and the bare value for
	 * keyless ones, joined by '&', with every space then turned into '+'. Example: keys a and b
	 * with items printing as 1 and "2 3" give a=1&b=2+3; an empty collection gives an empty
	 * string.
	 */
	public halctype getDeftProp() throws halcexcep {
		String output = "";
		String key = "";
		int i = 0;
		
		for (i=0; i<count - 1; i++) {
			datapack tmp = (datapack)collect.itemAt(i);
			key = tmp.key.toString();
			
			if (key == "" || key == null || (key.trim().length()) == 0) {
				output = output + tmp.item.toString() + "&";
			} else {
				output = output + key + "=" + tmp.item.toString() + "&";
			}
		}
		
		// The last entry is added after the loop so no trailing '&' follows it. After the loop i
		// is count-1; with one entry the loop is skipped and i stays 0.
		if (count > 0) {
			datapack tmp = (datapack)collect.itemAt(i);
			key = tmp.key.toString();
			
			if (key.length() == 0) {
				output = output + tmp.item.toString();
			} else {
				output = output + key + "=" + tmp.item.toString();
			}
		}
		//need to convert ' ' to '+' 
		String final_output = output.replace(' ', '+');
		halctype outputType = new halctype();
		outputType.type = 12;
		outputType.s = final_output;
		return outputType;
	}

	/**
	 * Position n reads collect slot n-1; anything outside 1..itemCount throws 65534 rather than
	 * returning null.
	 */
	public Object getItem(int index1) throws halcexcep {
		Object result = null;
		int collcount = collect.itemCount(); 
		if (index1 >= 1 && index1 <= collcount) {
			if (!collect.isEmpty()) { //returns true if is empty
				datapack current = (datapack)collect.itemAt(index1 - 1);
				result = current.item;
				return result;
			}
		}
		throw new halcexcep(65534, "Runtime error", "halc.resource.ObjRuntmErrRes");
	}

	/**
	 * Dispatches on the key's type. A wrapped object is replaced by its default property, and a
	 * null default property gives null. Type 12 reads by key, and anything else reads by 1-based
	 * position, which throws when out of range. A missing key comes back as a type-1 value with a
	 * null obj, not as null.
	 */
	public halctype getItem(halctype index1) throws halcexcep {
		Object result = null;
		halctype result2 = new halctype();
		if (pubopt.getTrueType(index1.type) == 32) {
			halctype retType = ((halcwrap)index1.obj).getDeftProp();
			if (retType != null) {
				if (pubopt.getTrueType(retType.type) != 12) {
					result = getItem(pubopt.toInt(retType));
					if (result != null) {
						return (halctype)result;
					} else {
						result2.type = 1;
						result2.obj = null;
						return result2;
					}
				} else {
					result = getItem(pubopt.toString(retType));
					if (result != null) {
						return (halctype)result;
					} else {
						result2.type = 1;
						result2.obj = null;
						return result2;
					}
				}
			} else {
				return null;
			}
		}
		
		if (pubopt.getTrueType(index1.type) == 12) {
			result = getItem(pubopt.toString(index1));
			if (result != null) {
				return (halctype)result;
			} else {
				result2.type = 1;
				result2.obj = null;
				return result2;
			}
		} else {
			result = getItem(pubopt.toInt(index1));
			if (result != null) {
				return (halctype)result;
			} else {
				result2.type = 1;
				result2.obj = null;
				return result2;
			}
		} 
	}
	
	/**
	 * Expects a String and lowercases it, so lookups ignore case. Returns the stored item, or null
	 * when the key has no hash entry.
	 */
	public Object getItem(Object index) throws halcexcep {
		Object result = null;
		int savedLocation = -1;
		String uppercase_key = ((String)index).toLowerCase(); //collection itself is case insensitive
		if ((Object)uppercase_key instanceof halctype) {
			if (((halctype)(Object)uppercase_key).type == 1) {
				throw new halcexcep(65533, "Runtime error", "halc.resource.ObjRuntmErrRes");
			}
		}
		if (hash.hasKey(uppercase_key)) {
			//found it
			savedLocation = ((Integer)hash.get(uppercase_key)).intValue();
			return ((datapack)(collect.itemAt(savedLocation))).item;
		} else {
			return null; //the key cannot be found
		}
	}

	/**
	 * Returns count as type 5 with the number in d; getProp("count") reports the same number as
	 * type 4.
	 */
	public halctype getItemCount() {
		halctype returnType = new halctype();
		returnType.type = 5;
		returnType.d = count;
		return returnType;
	}

	/**
	 * Returns the key at a 1-based position, or an empty string when the position is outside the
	 * collection.
	 */
	public Object getItemkey(int index1) {
		Object result = new String("");
		int collcount = collect.itemCount(); 

		if (index1 >= 1 && index1 <= collcount) {
			if (!collect.isEmpty()) {
				datapack current = (datapack)collect.itemAt(index1 - 1);
				Object key = current.key;
				result = key;
			}
		}
		return result;
	}

	public String[] getMethodNames() {
		return null;
	}

	public Object getObject() {
		return this;
	}

	/**
	 * Answers "count" and "removeall"; any other name returns null rather than throwing.
	 */
	public halctype getProp(String propName) throws halcexcep {
		//"count"
		halctype retu = new halctype();
		if (propName.equalsIgnoreCase("count")) { //count
			retu.type = 4;
			retu.d = this.count;
			return retu;
		} else if (propName.equalsIgnoreCase("removeall")) { //removeAll
			//just empty the collection...
			RemoveAll();
			retu.type = 1;
		} else {
			return null;
		}
		return retu;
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

	public boolean hasRef() {
		if (refCount == 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * With a non-string argument, "key" returns the key at that position. With a string argument
	 * it returns the argument itself when that key is present, else an empty string. "remove"
	 * picks the position or key overload by argument type. Removal calls return a type-1 value,
	 * and unknown names throw 450.
	 */
	public halctype invokeM(String methodName, halctype obj) throws halcexcep {
		halctype retu = new halctype();
		retu.type = 1;

		//"item"	Returns the item at the specified location in the collection 
		if (methodName.equalsIgnoreCase("item")) { //item
			return getItem(obj);
		} 
		else //"key"	Returns the key for the collection item. 
		if(methodName.equalsIgnoreCase("key")) { //key
			if (pubopt.getTrueType(obj.type) != 12) { //first check if obj is a string otherwise do a internal change
				retu.s = (String)getItemkey(pubopt.toInt(obj));
				retu.type = 12;
				return retu;
			} else {
				//if key exists return key...otherwise return an empty string...
				//try lookout in the hashtable
				if (getItem(obj).type != 1) {
					return obj;
				} else {
					retu.s = "";
					retu.type = 12;
					return retu;
				}
			}
		} 
		else //"RemoveAll" Removes all the items in the specified collection
		if (methodName.equalsIgnoreCase("RemoveAll"))
		{
			RemoveAll(); //remove all the items in this collection object...
		} 
		else //"Remove" removes one item by index or by key
		if (methodName.equalsIgnoreCase("remove")) {
			if (pubopt.getTrueType(obj.type) != 12) 
			{ //if "obj" is a number...invoke the internal one directly...
				remove(pubopt.toInt(obj));
			} 
			else //otherwise it is a string key value...pass to the key version
			{	remove(pubopt.toString(obj));
			}
		} 
		else {
			halcexcep he = new halcexcep(450, "Runtime error", "halc.resource.ObjRuntmErrRes"); //invalid operation
			throw he;
		}

		return retu;
	}

	/**
	 * Calls with several arguments return null.
	 */
	public halctype invokeM(String methodName, halctype[] objs) throws halcexcep {
		return null;
	}
	
	/**
	 * Produces one value per entry: its key as type 12, or, when the key is blank, its 1-based
	 * position as type 4 with both s and d set. Example: keys a, "", b give "a", 2, "b".
	 */
	public ValueEnumerator newEnum() throws halcexcep {
	//an empty collection gives an empty enumerator
		ValueEnumerator ve = new ValueEnumerator();
		int count = collect.itemCount();
		if (count < 1)
			return ve;
		Object result = null;
		String key = "";
        String string_value = "";
		for (int i = 0; count > i; i++) {
			string_value = "";
			halctype haltp = new halctype();
			haltp.type = 12;	
			result = collect.itemAt(i);
			if ( result != null) {
			    key = (String) ((datapack)result).key;
				// items without a key are listed by their 1-based position
				if ((key == "") || key == null || (key.trim().length()) == 0) {
					haltp.type = 4;
					key = Integer.toString(i+1);
					haltp.d = i+1;
				}
				haltp.s = key;
				ve.addValue(haltp);
			}
		}
		return ve;
	}
	
	/**
	 * Like RemoveAll but with no count check; failures from either store are ignored, and count is
	 * always reset.
	 */
	public void clear() {
		try
		{
			collect.removeAllItems();
		}catch(Exception e)
		{
		}
		
		try
		{
			hash.removeAllEntries();
		}catch(Exception e)
		{
			
		}
			count=0;
	}

	/**
	 * Removes slot index1-1 and drops the hash entry pointing at it, since keyless entries have
	 * none. It then shifts higher positions down by one. Example: a->0, b->1, c->2 and remove(2)
	 * leaves a->0, c->1. Positions below 1 are ignored, and no reference is released.
	 */
	public void remove(int index1) {
		if (index1 > 0) {
			collect.removeAt(index1 - 1);
			//remove the item in the hash
			Integer hashKey = new Integer(index1 - 1);
			if (hash.hasValue(hashKey)) {
				hash.remove(hash.keyOf(hashKey));
			}
			count--;
			//index = index - 1
			Enumeration theKeys = hash.keys();
			while(theKeys.hasMoreElements()) {
				String theKey = (String)theKeys.nextElement();
				Integer theVal = (Integer)hash.get(theKey);
				if (theVal.intValue() > index1 - 1) {
					hash.put(theKey, new Integer(theVal.intValue()-1));
				}
			}
		}
	}

	/**
	 * The key is matched case-insensitively, and an absent key changes nothing. The same position
	 * shift as remove(int) keeps hash aligned with collect.
	 */
	public void remove(Object  index1) {
		String uppercase_index1 = ((String)index1).toLowerCase();
		if (hash.hasKey(uppercase_index1)) {
			int savedLocation = ((Integer)hash.get((String)uppercase_index1)).intValue();
			hash.remove(uppercase_index1);
			collect.removeAt(savedLocation);
			count--;
			//clean up the collection...hash
			Enumeration theKeys = hash.keys();
			while(theKeys.hasMoreElements()) {
				String theKey = (String)theKeys.nextElement();
				Integer theVal = (Integer)hash.get(theKey);
				if (theVal.intValue() > savedLocation) {
					hash.put(theKey, new Integer(theVal.intValue()-1));
				}
			}
		}
	}

	/**
	 * Writing the default property always throws 450.
	 */
	public void setDeftProp(halctype newDeftProp) throws halcexcep {
		halcexcep he = new halcexcep(450, "Runtime error", "halc.resource.ObjRuntmErrRes");
		throw he;
	}

	/**
	 * A position past the end inserts a keyless entry at slot index-1 and increments count. At an
	 * existing position the key is kept. When both the old and new values are halctype, the old
	 * wrapped value is released, and the new value then replaces it. Positions below 1 are
	 * ignored.
	 */
	public void setItem(int index, Object newVal)
			throws halcexcep {
		int collcount = collect.itemCount(); 
		if (index  < 1) {
			return;
		}
		Object key;
		if (index > collcount) {
			datapack tmp = new datapack(index, newVal);
			collect.insertAt(tmp, index - 1);
			this.count++;
		} else {
			Object result = getItem(index);
			if ((result instanceof halctype) && (newVal instanceof halctype)) {
				if (pubopt.getTrueType(((halctype)result).type) == 32) {
					((halcwrap) ((halctype)result).obj).addRef(-1);
					if(!((halcwrap) ((halctype)result).obj).hasRef())
					{
						((halcwrap)((halctype)result).obj).destroy();
					}
				}
			}
			key = getItemkey(index);
			datapack tmp = new datapack(index, (String)key, newVal);
			collect.replaceAt(tmp, index - 1);
		}
	}

	/**
	 * Takes one reference on a wrapped newVal before dispatching, so the collection holds that
	 * reference. The key's type then picks the overload, as in getItem(halctype).
	 */
	public void setItem(halctype index, halctype newVal) throws halcexcep {
		if (pubopt.getTrueType(newVal.type) == 32) {
			((halcwrap)newVal.obj).addRef(1);
		} 
		if (pubopt.getTrueType(index.type) == 32) {
			halctype retType = ((halcwrap)index.obj).getDeftProp();
			if (retType != null) {
				if (pubopt.getTrueType(retType.type) != 12) {
					setItem(pubopt.toInt(retType), newVal);
				} else {
					setItem(pubopt.toString(retType), newVal);
				}
			}
		} else if (pubopt.getTrueType(index.type) == 12) {
			setItem(pubopt.toString(index), newVal);
		} else {
			setItem(pubopt.toInt(index), newVal);
		} 
	}

	/**
	 * New keys, and keys whose hash position is at or beyond the list end, are appended and mapped
	 * to count. An existing key releases its old wrapped value and is replaced in place, and the
	 * datapack takes the caller's spelling of the key. Example: setItem("Name", v1) then
	 * setItem("NAME", v2) leaves one entry keyed NAME with hash name->0.
	 */
	public void setItem(Object index,Object newVal)
			throws halcexcep {
		String uppercase_index = ((String)index).toLowerCase();
		// For the first entry, hash position 0 equals count before the increment.
		if (collect.isEmpty()) {
			datapack tmp = new datapack(1, index, newVal);
			collect.append(tmp); //add it
			hash.put(uppercase_index, new Integer(count));
			count++;
		} else {
			int lowerKey = collect.itemCount();
			int key = -1;
			Object obj = null;
			Object value = null;
			if (hash.hasKey(uppercase_index)) {
				key = ((Integer)hash.get(uppercase_index)).intValue();
			}
			if ((key >= lowerKey) || (key < 0)) { 
				//append the value as a new element
				datapack tmp = new datapack(lowerKey + 1, index, newVal);
				collect.append(tmp);
				hash.put(uppercase_index, new Integer(count));
				count++;
			} else {
				value = getItem(uppercase_index);
				if (value instanceof halctype && newVal instanceof halctype) {
					if (pubopt.getTrueType(((halctype)value).type) == 32) {
						((halcwrap) ((halctype)value).obj).addRef(- 1);
						if(!((halcwrap)((halctype)value).obj).hasRef()) {
							((halcwrap)((halctype)value).obj).destroy();
						}
					}
				}
				datapack itemData = new datapack(key + 1, index, newVal);
				collect.replaceAt(itemData, key);
			}
		}
	}

	/**
	 * Ignores every call.
	 */
	public void setProp(String propName, halctype newVAl)
			throws halcexcep {

	}

	/**
	 * Handles only "item", using newVal[0] as the key and newVal[1] as the value; other names are
	 * ignored.
	 */
	public void setProp(String methodName, halctype[] newVal)
			throws halcexcep {
		if (methodName.equalsIgnoreCase("item")) { //item
			setItem(newVal[0], newVal[1]);
		}
	}
}
