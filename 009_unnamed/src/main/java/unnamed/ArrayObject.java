/*
 * Holds a script-side collection with two stores: a positional array indexed by number and a list
 * of named items taken from a call context, plus an optional tree of extra properties. loadItems
 * fills the named list from the context, either every item or those matching one name, and returns
 * a value pointing back at this object. getItem reads by number from the positional array or by
 * name from the named list, and setItem grows the positional array and stores copies. invokeM
 * handles a few built-in names directly and runs function-valued properties through the evaluator
 * that only loadItems stores, so loadItems must run before that path.
 */
package unnamed;

import halc.com.halccollection;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import ijscript.object.JObj;

import java.util.Vector;

public class ArrayObject extends JObj implements halccollection {
	/**
	 * Positional values; slots between written indices stay null until getItem fills them.
	 */
	public halctype[] items;
	/**
	 * Items copied from the call context by the most recent loadItems; each load replaces the
	 * whole array.
	 */
	public halctype[] namedItems;
	/**
	 * Shared by both stores: loadItems sets it to the number of named items, setItem raises it to
	 * the highest written index plus one, and getLength reports it.
	 */
	public int count = 0;

	/**
	 * Script-assigned properties; null until the first setProp.
	 */
	public PropertyTree props = null;
	public String[] propNameCache;
	public FunctionObject baseProps;
	/**
	 * Evaluator that invokeM uses to call function-valued properties; only loadItems assigns it.
	 */
	public ScriptEvaluator caller;

	public halctype loadItems (CallContext cc, halctype paramghalctype, ScriptEvaluator caller) {
		this.caller = caller;
		Vector v = null;
		String param1 = null;

		halctype ghalc2 = null;

		if (paramghalctype != null)
			param1 = paramghalctype.s;

		// A null, "*" or empty name selects every item, and any other name filters by that name.
		// The null test comes first, so param1 is never read when it is null.
		if (paramghalctype == null || (param1.compareTo("*") == 0) || param1.compareTo("")==0) {
			ghalc2 = new halctype();
			v = cc.getAllItems();

			namedItems = new halctype[v.size()];
			count = 0;

			// Drains the vector from the front, leaving it empty; e.g. three items fill
			// namedItems[0..2] and leave count at 3.
			while (!v.isEmpty()) {
				namedItems [count] = (halctype)v.elementAt(0);
				count ++;
				v.removeElementAt(0);
			}

			// The result refers to this object, so the script goes on working with the collection
			// that was just loaded.
			ghalc2.type = 16;
			ghalc2.s = null;
			ghalc2.obj = this;

			return ghalc2;
		}

		ghalc2 = new halctype();
		v = cc.getItemsByName (paramghalctype.s);

		namedItems = new halctype[v.size()];
		count = 0;

		while (!v.isEmpty()) {
			namedItems [count] = (halctype)v.elementAt(0);
			count ++;
			v.removeElementAt(0);
		}

		ghalc2.type = 16;
		ghalc2.s = null;
		ghalc2.obj = this;

		return ghalc2;
	}

	
	/**
	 * Returns the live array, not a copy, so later setItem writes are visible through it.
	 */
	public halctype[] getItems () {
		return items;
	}
	/**
	 * Gives a fresh value of type code 12 with the text "undefined", whatever the collection
	 * holds.
	 */
	public halctype getDeftProp() throws halcexcep {
		halctype val = new halctype ();
		val.type = 12;
		val.s = "undefined";
		return val;
	}

    public halctype getItem(halctype item) throws halcexcep {
        int intItem = -1;

        double td;

        // Any key whose type code is neither 12 nor 44 is converted to a number and used as an
        // index; the truncating cast turns 2.9 into 2 and -0.5 into 0.
        if (item.type != 12 && item.type != 44) {

            td = NumberConverter.toNumber(item).d;
            if (Double.isNaN (td))
                throw new halcexcep (9, "ijscript.object.JArr", "halc.resource.ijsRunErrRes");
            intItem = (int)td;
            // A negative or too-large index, or an array never written, yields an undefined value
            // rather than an exception.
            if(items == null||intItem >= items.length||intItem<0){
				halctype undef=new halctype();
				undef.type=12;
				undef.s = "undefined";
				return undef;
			}else{
				halctype ghalc = items[intItem];
				// A gap is filled with a fresh value of type code 1 and stored, so later reads of
				// that index return the same object.
				if(ghalc==null){
					ghalc=new halctype();
					ghalc.type=1;
					items[intItem]=ghalc;
				}
				return ghalc;
			}
        } else {

            int vb;

            // Keys of code 12 or 44 are matched by exact string comparison; the first matching
            // named item wins, and no match falls through to null.
            int l = namedItems.length;
            for (vb = 0; vb < l; vb++)
                if (namedItems[vb].s.compareTo(item.s) == 0)
                    return namedItems[vb];
        }
        return null;
    }


    public halctype getLength() throws halcexcep {

        halctype ghalc = new halctype();
        ghalc.type = 4;
        ghalc.d = (double)count;

        return ghalc;
    }

    /**
     * Stored properties take precedence. Only when none is found are toString and valueOf answered
     * with function values of code 15, and any other name gets a fresh value of code 1.
     */
    public halctype getProp(String name) throws halcexcep {
        halctype r = props != null ? props.getValue(name) : null;

        if (r == null) {

            r = new halctype();

            if (name.compareTo("toString") == 0) {
                r.type = 15;
                r.obj = "function toString() { [native code] }";
            } else {

                if (name.compareTo("valueOf") == 0) {
                    r.type = 15;
                    r.obj = "function valueOf() { [native code] }";
                    return r;
                }
                r.type = 1;
            }
        }
        return r;
    }

    /**
     * Puts the baseProps names first, followed by the keys of props, and keeps the result in
     * propNameCache.
     */
    public String[] getPropNames() {
        ObjectList oL = props.getKeys();
        String ftNames[] = baseProps.getPropNames();
        int fL = ftNames.length;

        int l = oL.size();

        propNameCache = new String [l + fL];

        System.arraycopy(ftNames, 0, propNameCache, 0, fL);

        for (int vb = 0; vb < l; vb++)
            propNameCache [vb + fL] = oL.get(vb).toString();

        return propNameCache;
    }

    /**
     * Maps a type code to its base code: codes above 32 keep their low five bits (44 becomes 12),
     * 16 stays 16, 18 through 31 become 15, and every other code is returned unchanged.
     */
    public static byte getBaseType(halctype ghalc) {
        return (ghalc.type > 32) ? (byte)(ghalc.type & 0x001f) :
			(ghalc.type == 16) ? ghalc.type :
            (ghalc.type > 17 && ghalc.type < 32) ? (byte)15 :
            ghalc.type;
    }

    public int getCount () {
        return count;
    }

	public boolean hasDefProp () {
		return false;
	}

		public void setDeftProp (halctype var) throws halcexcep {

		}


    /**
     * Single-argument dispatch: getItem, toString and valueOf are answered directly. Otherwise a
     * property of code 15 is called through caller with this object as the receiver, and any other
     * outcome yields a value of code 1.
     */
    public halctype invokeM(String name, halctype param1) throws halcexcep {
		halctype ghalc = null;

        if (name.equals("getItem"))
			return getItem (param1);

		if (name.compareTo("toString") == 0) {

			ghalc = new halctype();
			ghalc.type = 12;
			ghalc.s = toString ();

			return ghalc;

		} else if (name.compareTo("valueOf") == 0) {

			ghalc = new halctype();
			ghalc.type = 44;
			ghalc.obj = (Object)i();
			ghalc.s = (String)i();
			return ghalc;
		}

		halctype prop = getProp (name);

		if (prop.type == 15) {

			halctype[] params = null;
			if (param1 != null) {
				params = new halctype[1];
				params[0] = param1;
			}

			halctype thisObj = new halctype();
			thisObj.obj = this;
			thisObj.type = 16;

			ghalc = caller.callFunction(prop, params, thisObj);
		}

		if (ghalc == null) {
			ghalc = new halctype();
			ghalc.type = 1;
		}

		return ghalc;
	}

    /**
     * Array-argument dispatch: same as the single-argument form, but it also handles setItem with
     * two arguments. After setItem, control still goes on to the property lookup, and the empty
     * value made at the start is returned unless a stored setItem property is a function.
     */
    public halctype invokeM(String name, halctype[] args) throws halcexcep {
		halctype ghalc = new halctype();

		if (name.compareTo("getItem") == 0)
			return getItem (args[0]);

		if (name.compareTo("setItem") == 0) {

			setItem (args[0], args[1]);

		} else if (name.compareTo("toString") == 0) {

			halctype str = new halctype();
			str.type = 12;
			str.s = toString ();
			return str;

		} else if (name.compareTo("valueOf") == 0) {

			halctype val = new halctype();
			val.type = 44;
			val.obj = (Object)i();
			val.s = (String)i();
			return val;
		}

		halctype prop = getProp (name);

		if (prop.type == 15) {

			halctype[] params = null;
			if (args != null) {
				params = args;
			}

			halctype thisObj = new halctype();
			thisObj.obj = this;
			thisObj.type = 16;

			ghalc = caller.callFunction(prop, params, thisObj);
		}

		if (ghalc == null) {
			ghalc = new halctype();
			ghalc.type = 1;
		}

		return ghalc;
	}

    public void setItem(halctype item, halctype value) throws halcexcep {

        double td;
        int vb;

		// The key is converted to a number, and NaN is rejected before the truncating cast.
		td = NumberConverter.toNumber(item).d;
        if (Double.isNaN (td))
			throw new halcexcep (9, "ijscript.object.JArr", "halc.resource.ijsRunErrRes");

        vb = (int)td;

		try{
        // Writing at or past count grows the array to exactly vb + 1 slots and copies the first
        // count old slots; e.g. count 3 and vb 7 give 8 slots, with slots 3 to 6 left null.
        if (vb >= count) {

			if (items != null) {

                halctype[] t = items;
                items = new halctype[vb + 1];

                System.arraycopy(t, 0, items, 0, count);
                count = vb + 1;
            } else {
				items = new halctype[vb + 1];
				items[vb]=(halctype)value.clone();
				count = vb + 1;
            }
        }

        // Stores a clone, so later changes to the caller's value do not reach the array. Any
        // exception in this block is printed and not reported to the script.
        items[vb] = (halctype)value.clone();
		}
		catch(Exception e){
			e.printStackTrace();
		}

    }

	public void setProp (String name, halctype value)
		throws halcexcep {

		// The first property becomes the root of the tree, and later ones are added with put.
		if (props == null) {

			props = new PropertyTree (name);
			props.value = value;

		} else
			props.put (name, value);
	}

    public void setProp (String name, halctype[] args)
		throws halcexcep {


	}

	/**
	 * Enumerates the names of named items as strings, then the indices of non-null positional
	 * slots as numbers, then the property keys, leaving out "asp".
	 */
	public ValueEnumerator newEnum () throws halcexcep {
		ValueEnumerator e = new ValueEnumerator ();

        halctype ghalc = null;
        int l;
        int vb;

		if (namedItems != null) {
			l = namedItems.length;

			for (vb = 0; vb < l; vb++)
				if (namedItems[vb] != null) {
				ghalc = new halctype();
				ghalc.type = 12;
				ghalc.s = namedItems[vb].s;
				e.add(ghalc);
			}
		}

		if (items != null) {

			l = items.length;

			for (vb = 0; vb < l; vb++) { 
				if (items[vb] != null) {
				ghalc = new halctype();
				ghalc.type = 4;
				ghalc.d = (double)vb;
				e.add(ghalc);
			}
			}
		}

		if (props != null) {
			ObjectList l2 = props.getKeys();
			l = l2.size(); 

			for (vb = 0; vb < l; vb++) {
				ghalc = new halctype();
				ghalc.type = 12;
				ghalc.s = (String)l2.get (vb);

				if (ghalc.s.equals("asp")) continue;
				else e.add(ghalc);
			}
		}
		
		return e;
	}
}
