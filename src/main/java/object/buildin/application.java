/*
 * Exposes an application-wide object to the scripting runtime: a shared contents collection of
 * named values, plus a staticObjects collection whose entries are created through the server on
 * first access. setConn supplies the connection, and ContentSetitem writes through that
 * connection. setServer supplies the server, and the static-object loaders do nothing without it.
 * Reads go through getItem, getProp, invokeM and getObject, and writes through setItem, setProp
 * and ContentSetitem. setItem and the contents and value branches of setProp reject the intrinsic
 * application, session, request, response and server objects. destroy releases one reference per
 * held object, destroys those left without references and empties both collections.
 */
package object.buildin;

import admin.App;

import halc.com.halccollection;
import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.util.Vector;

import util.enum_.halcenum;

public class application implements halcwrap, halccollection {
   /**
    * Set by setServer; while null, getObject returns null without loading, and the staticobjects
    * branches of getProp and invokeM create nothing.
    */
   public server server = null;
   /**
    * Replaced wholesale by setConn, so anything stored before that call is no longer reachable
    * through this object.
    */
   public collection contents = new collection();
   /**
    * Keyed by static-object id; an entry is either its raw registration value from setStaticObjs
    * or, once created, a halctype wrapping the server-created object.
    */
   public collection staticObjects = new collection();
   public boolean locked = false;
   public String[] propNames = {"Contents", "StaticObjects"};
   public String[] methodNames = {"Lock", "Unlock"};
   public appEventListener eventListener;
   public Vector staticObjectList;
   /**
    * Becomes true once a lookup finds nothing left to create; after that, lookups read
    * staticObjects directly without calling the server.
    */
   public boolean staticObjectsLoaded = false;
   public App app = null;
   /**
    * Reference count for this object; hasRef treats any nonzero value, negative included, as still
    * referenced.
    */
   public int refCount = 0;

   /**
    * Writes through the connection with app.addVal rather than into contents, so setConn must have
    * run first. An object key (type 32) is replaced by its default property, which must be
    * string-typed (type 12). A string key is used as given, not uppercased as setItem does. Keys
    * of other types, and object keys whose default property is missing or not a string, store
    * nothing.
    */
   public void ContentSetitem(halctype key, halctype value) throws
         halcexcep {
      // The value's reference is taken only when the value is actually stored.

      if (pubopt.getTrueType(key.type) == 32) {
         halctype deftValue  = ( (halcwrap) key.obj).getDeftProp();

         if (deftValue != null && pubopt.getTrueType(deftValue.type) == 12) {
            if (pubopt.getTrueType(value.type) == 32) {
               ( (halcwrap) value.obj).addRef(1);
            }
            app.addVal(pubopt.toString(deftValue), value);
         }
      }
      else if (pubopt.getTrueType(key.type) == 12) {
         if (pubopt.getTrueType(value.type) == 32) {
            ( (halcwrap) value.obj).addRef(1);
         }
         app.addVal(pubopt.toString(key), value);
      }
   }

   public void Lock() {
      locked = true;
   }

   public void Unlock() {
      locked = false;
   }

   public synchronized void addEventListener(appEventListener listener) {
      eventListener = listener;
   }

   public void addRef(int count) {
      refCount += count;
   }

   /**
    * Creates the object immediately from progid, falling back to clsid when progid is null. It
    * takes one reference on the new object and stores it under the static object's id. It calls
    * the server without a null check, so setServer must run first.
    */
   public void addstaticobject(StaticObject staticObject) throws Exception {
      Object lookup = null;
      halctype created = new halctype();

      if (staticObject.progid != null) {
         created.type = 32;
         created.obj = server.CreateObject(staticObject.progid, null);
         ( (halcwrap) created.obj).addRef(1);
      }
      else {
         created.type = 32;
         created.obj = server.CreateObject(staticObject.clsid, null);
         ( (halcwrap) created.obj).addRef(1);
      }

      staticObjects.setItem(staticObject.getId(), created);
   }

   public void close() {
      destroy();
   }

   /**
    * The listener is fired and cleared before the collections are released, so Application_OnEnd
    * still sees the stored values. A second call, such as finalize after close, does not fire it
    * again.
    */
   public void destroy() {
      Object entry = null;

      if (eventListener != null) {
         eventListener.Application_OnEnd();
         eventListener = null;
      }

      if (staticObjects != null) {
         // Positions are 1-based, matching the collection's getItem(int). Each object-typed entry
         // gives back one reference, and the object is destroyed only when no reference remains on
         // it.
         for (int index = 1; index <= staticObjects.getCount0(); ++index) {
            try {
               entry = staticObjects.getItem(index);
            } catch (halcexcep ignored) {}

            if (entry instanceof halctype) {
               if (pubopt.getTrueType( ( (halctype) entry).type) == 32) {
                  ( (halcwrap) ( (halctype) entry).obj).addRef( -1);

                  if ( ! ( (halcwrap) ( (halctype) entry).obj).hasRef()) {
                     ( (halcwrap) ( (halctype) entry).obj).destroy();
                  }
               }
            }
         }
      }

      // Same release pass for contents; a lookup that throws is ignored and the loop continues.
      if (contents != null) {
         for (int index = 1; index <= contents.getCount0(); ++index) {
            try {
               entry = contents.getItem(index);
            } catch (halcexcep ignored) {}

            if (entry instanceof halctype) {
               if (pubopt.getTrueType( ( (halctype) entry).type) == 32) {
                  ( (halcwrap) ( (halctype) entry).obj).addRef( -1);

                  if ( ! ( (halcwrap) ( (halctype) entry).obj).hasRef()) {
                     ( (halcwrap) ( (halctype) entry).obj).destroy();
                  }
               }
            }
         }
      }

      // Both collections are emptied after the release passes, so the wrappers are no longer
      // reachable from here even if other holders still reference them.
      contents.RemoveAll();
      staticObjects.RemoveAll();
   }

   /**
    * Runs destroy on collection; because destroy clears the listener, Application_OnEnd does not
    * fire again if close already ran.
    */
   public void finalize() throws Throwable {
      destroy();
      super.finalize();
   }

   /**
    * No default property exists, so any read fails with error 65535, consistent with hasDefProp
    * returning false.
    */
   public halctype getDeftProp() throws halcexcep {
      throw new halcexcep(65535,
                          "Runtime error", "halc.resource.ObjRuntmErrRes");
   }

   public appEventListener getEventListener() {
      return eventListener;
   }

   /**
    * Looks the key up case-insensitively by uppercasing its string form, checking contents before
    * staticObjects, so a name present in both resolves to contents. For example, key "Visits"
    * becomes "VISITS" and matches a value that setItem stored under "visits". Any exception is
    * printed and swallowed, and a miss returns a fresh type-1 value with an empty string.
    */
   public halctype getItem(halctype key) throws halcexcep {
      halctype result = new halctype();

      try {
         halctype upperKey = new halctype();
         upperKey.s = pubopt.toString(key).toUpperCase();
         upperKey.type = 12;
         Object lookup = null;
         halctype contentItem;

         if ( (contentItem = contents.getItem(upperKey)) != null) {
            return contentItem;
         }

         halctype staticItem;

         if ( (staticItem = staticObjects.getItem(upperKey)) != null) {
            return staticItem;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      result.type = 1;
      result.s = "";
      return result;
   }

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
    * Returns the static object for name and creates it on first request if its entry is still a
    * String. The created wrapper gets one reference, replaces the string, and then
    * staticObjectsLoaded is recomputed. Returns null when the name is missing or anything throws,
    * since exceptions are swallowed. Also returns null when no server is set and loading has not
    * finished.
    */
   public halctype getObject(String name) {
      try {
         if (staticObjectsLoaded) {
            return (halctype) staticObjects.getItem(name);
         }

         if (server != null) {
            Object lookup = null;
            Object entry = staticObjects.getItem(name);

            if (entry == null) {
               return null;
            }

            if (entry instanceof String) {
               halctype created = new halctype();
               created.obj = server.CreateObject( (String) entry, null);
               created.type = 32;
               ( (halcwrap) created.obj).addRef(1);
               staticObjects.setItem(name, created);

               // loaded only once every entry has been instantiated
               for (int index = 0; index < staticObjects.getCount0(); index++) {
                  // Item positions are 1-based, hence index + 1. For example, with three entries
                  // where only the second is still a string, the flag goes true, then false, and
                  // the loop breaks.
                  if (staticObjects.getItem(index + 1) instanceof halctype) {
                     staticObjectsLoaded = true;
                  }
                  else {
                     staticObjectsLoaded = false;
                     break;
                  }
               }

               return created;
            }
            else {
               return (halctype) entry;
            }
         }
      }
      catch (Exception e) {
      }

      return null;
   }

   /**
    * Lock and Unlock are reachable as property reads too: each performs the action and returns an
    * empty type-1 result. Unknown names raise error 450.
    */
   public halctype getProp(String name) throws halcexcep {
      halctype result = new halctype();

      if (name.equalsIgnoreCase("lock")) {
         Lock();
         result.type = 1;
         return result;
      }
      else if (name.equalsIgnoreCase("unlock")) {
         Unlock();
         result.type = 1;
         return result;
      }
      else if (name.equalsIgnoreCase("staticobjects")) {
         result.type = 32;
         Object lookup = null;

         // Creates every String entry in one pass by 1-based position, then marks loading done;
         // entries of other types are left as they are. Without a server, the collection is
         // returned with its raw entries.
         if (server != null && ! (staticObjectsLoaded)) {
            for (int index = 1; index <= staticObjects.getCount0(); ++index) {
               Object entry = staticObjects.getItem(index);

               if (entry instanceof String) {
                  halctype created = new halctype();
                  created.obj = server.CreateObject( (String) entry, null);
                  created.type = 32;
                  ( (halcwrap) created.obj).addRef(1);
                  staticObjects.setItem(index, created);
               }
            }

            staticObjectsLoaded = true;
            result.obj = staticObjects;
            return result;
         }
         else {
            result.obj = staticObjects;
            return result;
         }
      }
      else if (name.equalsIgnoreCase("contents")) {
         result.type = 32;
         result.obj = contents;
         return result;
      }
      else {
         throw new halcexcep(450, "Runtime error",
                             "halc.resource.ObjRuntmErrRes");
      }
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
      }

      return true;
   }

   /**
    * Dispatches a single-argument call by case-insensitive name. For staticobjects, a string-typed
    * arg (type 12) selects an entry by name, and any other arg is converted with toInt and selects
    * by position. Lazy creation and the loaded-flag rescan match getObject, but a missing entry
    * yields an empty type-1 result, while a missing server yields null.
    */
   public halctype invokeM(String name, halctype arg) throws halcexcep {
      halctype result = new halctype();

      if (name.equalsIgnoreCase("staticobjects")) {
         if (staticObjectsLoaded) {
            if (pubopt.getTrueType(arg.type) == 12) {
               return (halctype) this.staticObjects.getItem(pubopt.toString(arg));
            }
            else {
               return (halctype) this.staticObjects.getItem(pubopt.toInt(arg));
            }
         }
         else {
            if (server != null) {
               Object lookup = null;
               Object entry;

               if (pubopt.getTrueType(arg.type) == 12) {
                  entry = this.staticObjects.getItem(pubopt.toString(arg));
               }
               else {
                  entry = this.staticObjects.getItem(pubopt.toInt(arg));
               }

               if (entry == null) {
                  result.type = 1;
                  return result;
               }

               if (entry instanceof String) {
                  halctype created = new halctype();
                  created.obj = server.CreateObject( (String) entry, null);
                  created.type = 32;
                  ( (halcwrap) created.obj).addRef(1);

                  if (pubopt.getTrueType(arg.type) == 12) {
                     this.staticObjects.setItem(pubopt.toString(arg), created);
                  }
                  else {
                     this.staticObjects.setItem(pubopt.toInt(arg), created);
                  }

                  // loaded only once every entry has been instantiated
                  for (int index = 0;
                       index < this.staticObjects.getCount0(); index++) {
                     if (this.staticObjects.getItem(index + 1) instanceof
                         halctype) {
                        staticObjectsLoaded = true;
                     }
                     else {
                        staticObjectsLoaded = false;
                        break;
                     }
                  }

                  return created;
               }
               else {
                  return (halctype) entry;
               }
            }
            else {
               return null;
            }
         }
      }
      else if (name.equalsIgnoreCase("contents")) {
         // A null arg returns the whole contents collection as an object value. Any other arg goes
         // to the collection's own key lookup, without the uppercasing that getItem applies.
         if (arg == null) {
            result.type = 32;
            result.obj = this.contents;
            return result;
         }
         else {
            return this.contents.getItem(arg);
         }
      }
      else if (name.equalsIgnoreCase("Lock")) {
         Lock();
         result.type = 1;
         return result;
      }
      else if (name.equalsIgnoreCase("Unlock")) {
         Unlock();
         result.type = 1;
         return result;
      }
      else if (name.equalsIgnoreCase("value")) {
         // value is an alias for a contents item lookup but has no null-arg branch returning the
         // whole collection.
         return contents.getItem(arg);
      }
      else {
         throw new halcexcep(450, "Runtime error",
                             "halc.resource.ObjRuntmErrRes");
      }
   }

   /**
    * Calls with an argument array are not supported; every name fails with error 450.
    */
   public halctype invokeM(String name, halctype[] args) throws halcexcep {
      throw new halcexcep(450, "Runtime error",
                          "halc.resource.ObjRuntmErrRes");
   }

   public halcenum newEnum() throws halcexcep {
      return contents.newEnum();
   }

   /**
    * Binds the connection used by ContentSetitem and rebuilds contents as a collection backed by
    * it. Call it before storing values, since the previous contents object is discarded.
    */
   public void setConn(App conn) {
      app = conn;
      contents = new appCollection(conn);
   }

   public void setDeftProp(halctype value) throws halcexcep {
      throw new halcexcep(65535,
                          "Runtime error", "halc.resource.ObjRuntmErrRes");
   }

   /**
    * Rejects values whose object is an intrinsic application, session, request, response or server
    * object, with error 65527; a null obj passes, since instanceof is false for null. An
    * object-typed key is resolved through its default property and the call recurses, so chained
    * objects unwrap until a non-object key is reached. A missing default property raises 438.
    */
   public void setItem(halctype key, halctype value) throws halcexcep {
      byte keyType = pubopt.getTrueType(key.type);
      Object target = value.obj;

      if (target instanceof application || target instanceof session ||
          target instanceof request || target instanceof response ||
          target instanceof server) {
         throw new halcexcep(65527, "Runtime error",
                             "halc.resource.ObjRuntmErrRes");
      }

      if (keyType == 32) {
         halctype defaultProp = ( (halcwrap) key.obj).getDeftProp();

         if (defaultProp == null) {
            throw new halcexcep(438, null, null);
         }

         setItem(defaultProp, value);
      }
      else {
         halctype upperKey = new halctype();
         upperKey.type = 12;
         // Uppercasing here pairs with getItem's lookup: "Visits" is stored as "VISITS".
         upperKey.s = pubopt.toString(key).toUpperCase();

         // Contents writes are serialized on this object's monitor, the same lock that setProp's
         // contents and value branches use.
         synchronized (this) {
            contents.setItem(upperKey, value);
         }
      }
   }

   public void setProp(String name, halctype value) throws halcexcep {

   }

   /**
    * args[0] is the key and args[1] the value, so the array needs at least two elements. Keys are
    * handed to the collection as given, not uppercased.
    */
   public void setProp(String name, halctype[] args) throws halcexcep {
      if (name.equalsIgnoreCase("contents")) {
         Object target = args[1].obj;

         if (target instanceof application || target instanceof session ||
             target instanceof request || target instanceof response ||
             target instanceof server) {
            throw new halcexcep(65527, "Runtime error",
                                "halc.resource.ObjRuntmErrRes");
         }

         // contents is written under this object's monitor, so concurrent writers run one at a
         // time.
         synchronized (this) {
            contents.setItem(args[0], args[1]);
         }
      }
      else if (name.equalsIgnoreCase("staticobjects")) {
         // Static-object writes skip both the intrinsic-object check and the monitor that contents
         // writes use.
         staticObjects.setItem(args[0], args[1]);
      }
      else if (name.equalsIgnoreCase("value")) {
         // value mirrors the contents branch: the same rejection check and a locked write into
         // contents.
         Object target = args[1].obj;

         if (target instanceof application || target instanceof session ||
             target instanceof request || target instanceof response ||
             target instanceof server) {
            throw new halcexcep(65527, "Runtime error",
                                "halc.resource.ObjRuntmErrRes");
         }

         synchronized (this) {
            contents.setItem(args[0], args[1]);
         }
      }
      else {
         throw new halcexcep(450, "Runtime error",
                             "halc.resource.ObjRuntmErrRes");
      }
   }

   public void setServer(server newServer) {
      server = newServer;
   }

   /**
    * Registers each StaticObject's getprog() value under its getId() without creating anything.
    * The lookups later create an entry from this value when they find a String there.
    */
   public void setStaticObjs(Vector list) throws Exception {
      staticObjectList = list;
      new halctype();

      for (int index = 0; index < staticObjectList.size(); index++) {
         staticObjects.setItem(((StaticObject) staticObjectList.elementAt(index)).
                               getId(), ((StaticObject)
                                         staticObjectList.elementAt(index)).
                               getprog());
      }
   }
}
