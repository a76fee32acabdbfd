/*
 * Holds the application-wide state of a scripting host: a contents collection of named values and
 * a staticObjects collection of objects created through the server. Script calls arrive by name
 * through getProp, invokeM and setProp. These route to one of the two collections or to
 * Lock/Unlock. Static objects can first be stored as unresolved entries by setStaticObjs;
 * server.CreateObject turns a String entry into a wrapped object on first access, and
 * allStaticResolved records when no unresolved entry remains. setServer must run before lazy
 * resolution can happen; without a server, unresolved lookups return null. destroy fires the end
 * event, drops one reference from each wrapped item, destroys those left without references, then
 * empties both collections.
 */
package object.buildin;

import halc.com.halccollection;
import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.util.Vector;

import unnamed.ValueEnumerator;

public class application
	implements halcwrap, halccollection 
{

	/**
	 * Set once a scan finds that every staticObjects entry is a halctype; later lookups then skip
	 * the server and cast entries directly.
	 */
	public boolean allStaticResolved = false;
	public server server = null;
	public collection contents = new collection();
	public collection staticObjects = new collection();
	public boolean locked = false;
	/**
	 * Reported by getPropNames; getProp matches names case-insensitively and also answers "lock"
	 * and "unlock".
	 */
	public String propNames[] = {"Contents", "StaticObjects"};
	public String methodNames[] = {"Lock", "Unlock"};
	/**
	 * Only one listener is kept: addEventListener replaces any earlier one, and destroy clears it
	 * after calling Application_OnEnd, so each registered listener gets the event at most once.
	 */
	public appEventListener eventListener;
	public Vector staticObjs;
	/**
	 * Changed by addRef and tested by hasRef, which treats any nonzero value, negative included,
	 * as still referenced.
	 */
	public int refCount = 0;

	/**
	 * Only sets the flag; writes to contents are serialized by synchronized(this) in setItem and
	 * setProp, not by this flag.
	 */
	public void Lock() {
		locked = true;
	}

	public void Unlock() {
		locked = false;
	}

	public synchronized void addEventListener(appEventListener listener) {
            eventListener = listener;
	}

	public void addRef(int changeValue) {
		refCount += changeValue;
	}

	/**
	 * Creates the object at once rather than lazily, by progid when present and otherwise by
	 * clsid. It takes one reference on the object and stores it as a type-32 value under the
	 * object's id, so later lookups find it already resolved.
	 */
	public void addstaticobject(StaticObject obj) throws Exception {
		//obj에 있는 것을 평가하고 담는다...
		Object it = null;
		halctype value = new halctype();
		if (obj.progid != null) {
			// type 32 holds a wrapped object
			value.type = 32;
			value.obj = server.CreateObject(obj.progid, null);
			((halcwrap)value.obj).addRef(1);
		} else {
			value.type = 32;
			value.obj = server.CreateObject(obj.clsid, null);
			((halcwrap)value.obj).addRef(1);
		}
		staticObjects.setItem(obj.getId(), value);
	}

	public void close() {
		destroy();
	}

	public void destroy() { //release and remove all objects
		Object eachObj = null;
		//do a callback here...
		if (eventListener != null) {
			eventListener.Application_OnEnd();
			eventListener = null;
		}
		
		// Each wrapped entry loses the reference taken when it was stored; an object still
		// referenced elsewhere keeps a nonzero count and is not destroyed.
		if (staticObjects != null) {
			// Collection positions are 1-based, so the loop runs from 1 to getCount0().
			for (int i=1; i<=staticObjects.getCount0(); i++) {
				try {
					eachObj = staticObjects.getItem(i);
				} catch (halcexcep he) {}
				if (eachObj instanceof halctype) {
					if (pubopt.getTrueType(((halctype)eachObj).type) == 32) {
						((halcwrap) ((halctype)eachObj).obj).addRef(-1);
						if(!((halcwrap) ((halctype)eachObj).obj).hasRef()) {
							((halcwrap)((halctype)eachObj).obj).destroy();
						}
					}
				}
			}
		}

		if (contents != null) {
			for (int j=1; j<=contents.getCount0(); j++) {
				try {
					eachObj = contents.getItem(j);
				} catch (halcexcep he) {}
				if (eachObj instanceof halctype) {
					if (pubopt.getTrueType(((halctype)eachObj).type) == 32) {
						((halcwrap) ((halctype)eachObj).obj).addRef(-1);
						if(!((halcwrap) ((halctype)eachObj).obj).hasRef()) {
							((halcwrap)((halctype)eachObj).obj).destroy();
						}
					}
				}
			}
		}
		// Emptying comes after both release loops so they can still read every item; RemoveAll
		// itself releases nothing.
		contents.RemoveAll();
		staticObjects.RemoveAll();
	}
	
	/**
	 * Repeats destroy when the object is collected. After an earlier destroy, both collections are
	 * empty and the listener is null, so this pass has nothing left to release.
	 */
	public void finalize() throws Throwable {
		destroy();
		super.finalize();
	}

	/**
	 * There is no default property; hasDefProp reports false and this always throws error 65535.
	 */
	public halctype getDeftProp() throws halcexcep {
		halcexcep he = new halcexcep(65535, "Runtime error", "halc.resource.ObjRuntmErrRes");
		throw he;
	}
	
	public appEventListener getEventListener() {
		return eventListener;
	}
		
	/**
	 * The key is uppercased here and lowercased again by the collection, so "Foo", "FOO" and "foo"
	 * reach the same entry. Any exception is printed, and the method then falls through to an
	 * empty type-12 string result.
	 */
	public halctype getItem(halctype val) throws halcexcep {
		//1st use contents->then staticObjs
		try{
			Object value;
			halctype ht = new halctype();
			ht.s = pubopt.toString(val).toUpperCase();
			ht.type = 12;
			if ((value = contents.getItem(ht))!=null) {
				return (halctype)value;
			} else if ((value = staticObjects.getItem(ht))!=null) {
				return (halctype)value;
			}
		} catch(Exception e)
		{
			e.printStackTrace();
		}
		halctype retu = new halctype();
		retu.type = 12;
		retu.s = "";
		return retu;
	}

	/**
	 * Counts only contents, not staticObjects.
	 */
	public halctype getItemCount() throws halcexcep {
		return contents.getItemCount();
	}

	public String[] getMethodNames() {
		return methodNames;
	}

	public Object getObject() {
		return this;
	}

	/**
	 * An entry held as a String is passed to server.CreateObject and given one reference. It is
	 * written back under the same name as a type-32 value and returned. The whole collection is
	 * then rescanned so that allStaticResolved turns true only when no non-halctype entry is left.
	 * Any exception yields null.
	 */
	public halctype getObject(String name) {
		Object retu = null;
		halctype retval = null;
		try {
			if (allStaticResolved) {
				return (halctype)staticObjects.getItem(name);
			} else if (server != null) {
				retu = staticObjects.getItem(name);
				if (retu == null)
					return null;
				if (retu instanceof String) {
					retval = new halctype();
					retval.obj = server.CreateObject((String)retu, null);
					((halcwrap)retval.obj).addRef(1);
					retval.type = 32;
					staticObjects.setItem(name, retval);
					//now check whether all static objects are resolved
					for (int i=0; i<staticObjects.getCount0(); i++) {
						if (!(staticObjects.getItem(i+1) instanceof halctype)) {
							allStaticResolved = false;
							break;
						}
						allStaticResolved = true;
					}
					return retval;
				} 
				return (halctype)retu;
			}
		} catch (Exception e) {}

		return null;
	}

	/**
	 * Reading "staticobjects" resolves every String entry in one pass, writing by position so each
	 * entry keeps its key. It then marks all entries as resolved and returns the collection itself
	 * as a type-32 value. Unknown names throw 450.
	 */
	public halctype getProp(String propName) throws halcexcep {
		halctype retu = new halctype();
		if (propName.equalsIgnoreCase("lock")) { //lock
			Lock();
			retu.type = 1;
		} else if (propName.equalsIgnoreCase("unlock")) { //unlock
			Unlock();
			retu.type = 1;
		} else if (propName.equalsIgnoreCase("staticobjects")) { //staticObjects
			retu.type = 32;
			Object it = null;
			halctype retval;

			if (server != null && !allStaticResolved) {
				for (int i=1; i<=staticObjects.getCount0(); i++) {
					it = staticObjects.getItem(i);
					if(it instanceof String)
					{
					retval = new halctype();
					retval.obj = server.CreateObject((String) it, null);
					((halcwrap)retval.obj).addRef(1);
						retval.type = 32;
						staticObjects.setItem(i, retval);
					}

				}
				allStaticResolved = true;
				retu.obj = staticObjects;
				return retu;
			} else {
				retu.obj = staticObjects;
				return retu;
			}
		} else if (propName.equalsIgnoreCase("contents")) {
			retu.type = 32;
			retu.obj = contents;
			return retu;
		} else {
			halcexcep he = new halcexcep(450, "Runtime error", "halc.resource.ObjRuntmErrRes");
			throw he;
		}
		return retu;
	}

	public String[] getPropNames() {
		return propNames;
	}

	public String getTypeName() {
		return "IApplicationObject";
	}
	
	public boolean hasDefProp() {
		return false;
	}

	public boolean hasRef() {
		if (refCount == 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Call form of the properties. "staticobjects" looks up by key when the argument is type 12
	 * and by 1-based position otherwise. It resolves a String entry on first use and writes it
	 * back using the same kind of key. A position outside the collection throws from
	 * collection.getItem(int). "contents" and "value" both read contents.
	 */
	public halctype invokeM(String methodName, halctype arg) throws halcexcep {
		Object it = null;
		halctype retu = new halctype();
		if (methodName.equalsIgnoreCase("staticobjects")) { //staticObjects
			if (allStaticResolved) {
				if (pubopt.getTrueType(arg.type) == 12) { 
					return (halctype)staticObjects.getItem(pubopt.toString(arg));
				} else {
					return (halctype)staticObjects.getItem(pubopt.toInt(arg));
				}
			} else if (server != null) {
 				it = null;
				halctype hv;
				if (pubopt.getTrueType(arg.type) == 12) {
					it = staticObjects.getItem(pubopt.toString(arg)); 
				} else {
					it = staticObjects.getItem(pubopt.toInt(arg));
				}
				if (it == null) {
					return null;
				} else if (it instanceof String) {
					hv = new halctype();
					hv.obj = server.CreateObject((String) it, null);
					((halcwrap)hv.obj).addRef(1);
					hv.type = 32;
					if (pubopt.getTrueType(arg.type) == 12) { 
						staticObjects.setItem(pubopt.toString(arg), hv);
					} else {
						staticObjects.setItem(pubopt.toInt(arg), hv);
					}
					// Unlike the scan in getObject, this one sets the flag true for each halctype
					// entry and false at the first other entry; the end result is the same.
					for (int i=0; i<staticObjects.getCount0(); i++) {
						//first check if "hv" is in every element of the array
						if (staticObjects.getItem(i+1) instanceof halctype)
							allStaticResolved = true;
						else {
							allStaticResolved = false;
							break;
						}
					}
					return hv;
				} else {
					return (halctype)it;
				}
			} else {
				return null;
			}
		} else if (methodName.equalsIgnoreCase("contents")) { //contents
			return contents.getItem(arg);
		} else if (methodName.equalsIgnoreCase("Lock")) { //lock
			Lock();
			retu.type = 1;
		} else if (methodName.equalsIgnoreCase("Unlock")) { //unlock
			Unlock();
			retu.type = 1;
		} else if (methodName.equalsIgnoreCase("value")) { //contents
			return contents.getItem(arg);
		} else {
			halcexcep he = new halcexcep(450, "Runtime error", "halc.resource.ObjRuntmErrRes");
			throw he;
		}
		return retu;
	}

	/**
	 * Calls with several arguments always throw 450.
	 */
	public halctype invokeM(String methodName, halctype[] args)
			throws halcexcep {
		halcexcep he = new halcexcep(450, "Runtime error", "halc.resource.ObjRuntmErrRes");
		throw he;
	}

	/**
	 * Enumerates the keys of contents only.
	 */
	public ValueEnumerator newEnum() throws halcexcep {
		return contents.newEnum();
	}

	public void setDeftProp(halctype newDeftProp) throws halcexcep {
		halcexcep he = new halcexcep(65535, "Runtime error", "halc.resource.ObjRuntmErrRes");
		throw he;
	}
	
	/**
	 * Stores a value in contents under the uppercased string form of del. Host objects
	 * (application, session, request, response, server) are rejected with 65527 before anything is
	 * stored. When del is itself a wrapped object, its default property becomes the key and the
	 * call recurses; a null default property throws 438. contents.setItem takes one reference on a
	 * wrapped newVAl.
	 */
	public void setItem(halctype del, halctype newVAl) throws halcexcep {
		byte delType = pubopt.getTrueType(del.type);
		Object obj = newVAl.obj;
		if (obj instanceof application || obj instanceof session || obj instanceof request ||
			obj instanceof response || obj instanceof server) {
			throw new halcexcep(65527, "Runtime error", "halc.resource.ObjRuntmErrRes");	
		}

		if (delType == 32) {
			halctype delProp = ((halcwrap)del.obj).getDeftProp();
			if (delProp == null) {
				throw new halcexcep(438, null, null);
 			} else {
				setItem(delProp, newVAl);
			}
		} else {
			halctype key = new halctype();
			key.type = 12;
			key.s = pubopt.toString(del).toUpperCase();
			
			synchronized(this) {
				contents.setItem(key, newVAl);
			}
		}
	}
	
	/**
	 * Ignores every call; writes that pass a single value change nothing.
	 */
	public void setProp(String propName, halctype newVAl)
			throws halcexcep {
	}

	/**
	 * args[0] is the key and args[1] is the value. Writes take this object's monitor, so
	 * concurrent writers run one at a time.
	 */
	public void setProp(String methodName, halctype[] args)
			throws halcexcep {
		if (methodName.equalsIgnoreCase("contents")) { //contents
			Object obj = args[1].obj;
			if (obj instanceof application || obj instanceof session || obj instanceof request ||
			     obj instanceof response || obj instanceof server) {
				throw new halcexcep(65527, "Runtime error", "halc.resource.ObjRuntmErrRes");
			}
			synchronized(this) {
				contents.setItem(args[0], args[1]);
			}
		} else if (methodName.equalsIgnoreCase("staticobjects")) { //staticObjects
			// Unlike the contents and value branches, this branch applies neither the host-object
			// check nor the lock.
			staticObjects.setItem(args[0], args[1]);
		} else if (methodName.equalsIgnoreCase("value")) { //contents
			Object obj = args[1].obj;
			if (obj instanceof application || obj instanceof session || obj instanceof request ||
			     obj instanceof response || obj instanceof server) {
				throw new halcexcep(65527, "Runtime error", "halc.resource.ObjRuntmErrRes");
			}
			synchronized(this) {
				contents.setItem(args[0], args[1]);
			}
		} else {
			halcexcep he = new halcexcep(450, "Runtime error", "halc.resource.ObjRuntmErrRes");
			throw he;
		}
	}

	/**
	 * Needed before any lazy static-object resolution; while it is null, unresolved lookups return
	 * null.
	 */
	public void setServer(server server2) {
		this.server = server2;
	}
	
	/**
	 * Records each StaticObject as an unresolved entry keyed by getId() and holding the getprog()
	 * value. Later lookups pass that value to server.CreateObject when it is a String. Nothing is
	 * created here, and allStaticResolved is left unchanged.
	 */
	public void setStaticObjs(Vector staicObjs2) throws Exception {
		//go thru each items in the vector and try to call corresponding setItem() in the collection class(staticObjects)
		staticObjs = staicObjs2;
		Object initValue = null;
		initValue = new halctype();
		for (int i=0; i<staticObjs.size(); i++) {
			staticObjects.setItem(((StaticObject)staticObjs.elementAt(i)).getId(), ((StaticObject)staticObjs.elementAt(i)).getprog());
		}
	}
}
