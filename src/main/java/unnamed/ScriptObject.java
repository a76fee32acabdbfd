package unnamed;

import halc.com.halccollection;
import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import script.dT.basicData;

import util.enum_.halcenum;
import util.vect.HalcVector;

public class ScriptObject implements basicData, halcwrap, halccollection {
   /**
    * Symbol table
    */
   public SymbolMap table;

   /**
    * prototype or initial parent for symbol table.
    */
   public JsFunction parent;

   /**
    * Context invoking this object
    */
   public ScriptContext invoker;

   /**
    * Collecton of all the property names
    */
   public String[] propNames;

   /**
    * Collection of all the methods names
    */
   public String[] methodNames = {"toString", "valueOf"};

   public ScriptObject() {
   }

   /**
    * Constructor taking the default object class as parent.
    * @param gs Environment.
    * @param smv Pointer to ScriptObject
    * @param invoker Context invoking this object
    */
   public ScriptObject(ScriptGlobals gs, halctype smv, ScriptContext invoker) {
      // Must run before smv.obj is set only for ordering clarity; smv is the caller's slot that
      // receives this object.
      this.parent = gs.objectObject;
      smv.obj = this;
      // Both constructors put toString and valueOf first; newEnum skips the first two keys on that
      // basis.
      table = new SymbolMap("a s p");

      this.invoker = invoker;
      // Obligatory built in methods
      halctype str = new halctype();
      str.type = 15;
      str.obj = "function toString() { [native code] } ";
      table.put("toString", str);
      str = new halctype();
      str.type = 15;
      str.obj = "function valueOf() { [native code] } ";
      table.put("valueOf", str);
   }

   /**
    * Constructor taking the named class as parent.
    * @param gs Environment.
    * @param smv Pointer to ScriptObject
    * @param invoker Context invoking this object
    */
   public ScriptObject(ScriptGlobals gs, halctype smv, String clazz,
         ScriptContext invoker) {
      // The parent comes from the named class, so a name lookupClass does not resolve leaves
      // parent as whatever it returns.
      this.parent = gs.lookupClass(clazz);
      smv.obj = this;
      table = new SymbolMap("a s p");

      this.invoker = invoker;
      // Obligatory built in methods
      halctype str = new halctype();
      str.type = 15;
      str.obj = "function toString() { [native code] } ";
      table.put("toString", str);
      str = new halctype();
      str.type = 15;
      str.obj = "function valueOf() { [native code] } ";
      table.put("valueOf", str);
   }

   ////////////////////////////
   /// Javascript Variables ///
   ////////////////////////////
   /**
    * Called when this variable is being copied; does nothing.
    */
   public void addRef(int count) {
   }

   /**
    * Attempt to delete the property named prop.
    * @param prop Property to remove
    * @return true if it is successfully deleted,
    *        false if it is not
    */
   public halctype deleteProp(halctype prop) {
      String mem = prop.s;
      halctype rdbool = new halctype();
      rdbool.type = 2;
      // The result is a boolean-like value of type 2: 1 when a key was removed, 0 otherwise.
      rdbool.d = (table.remove(mem)) ? 1 : 0;
      return rdbool;
   }

   /**
    * Nothing to free; does nothing.
    */
   public void destroy() {
   }

   /**
    * The default property is the string form of the object, of type 12.
    */
   public halctype getDeftProp() throws halcexcep {
      halctype rd = new halctype();
      rd.type = 12;
      rd.s = this.toString();
      return rd;
   }

   /**
    * Retrieve primitive value
    */
   public halctype defaultValue(halctype[] params) throws halcexcep {
      halctype rd = new halctype();
      rd.type = 12;
      rd.s = this.toString();
      return rd;
   }

   /**
    * Items are not supported; returns an empty value.
    */
   public halctype getItem(halctype idx) throws halcexcep {
      // Always a fresh default value, whatever the index.
      return new halctype();
   }

   /**
    * Binary search of key in the sorted array arr.
    * @return index of key, or -1 if it is not found
    */
   public int binarySearch(String[] arr, String key) {
      // arr must be sorted in the natural String order; an empty array returns -1 without touching
      // it. The midpoint is recomputed after each step, as ret is read before the loop test.
      int low = 0;
      int high = arr.length - 1;
      int ret = (low + high) / 2;

      while (low <= high) {
         int c = key.compareTo(arr[ret]);
         if (c > 0) {
            low = ret + 1;
         } else if (c < 0) {
            high = ret - 1;
         } else {
            return ret;
         }
         ret = (low + high) / 2;
      }
      return -1;
   }

   public String[] getMethodNames() {
      return methodNames;
   }

   public Object getObject() {
      return this;
   }

   /**
    * Finds property at prop.
    * @param prop Member to retrieve
    * @return the pointer to property
    */
   public halctype getProp(String prop) throws halcexcep {
      // Lookup order is own table, then a synthetic "constructor" that yields the parent, then the
      // parent's lookup. A missing name yields a fresh value of type 1 and never null.
      halctype ret = table.get(prop);
      if (ret == null) {
         // The match ignores case, so "Constructor" also resolves to the parent when no own
         // property shadows it.
         if (prop.equalsIgnoreCase("constructor")) {
            ret = new halctype();
            ret.type = 15;
            ret.obj = parent;
         }
      }

      if (ret == null) {
         // Requires parent to be non-null; the no-argument constructor leaves it null.
         ret = parent.lookupProp(prop);
      }
      if (ret == null) {
         ret = new halctype();
         ret.type = 1;
      }
      return ret;
   }

   /**
    * Parent names come first, own names after; for 3 parent names and 2 own keys the result has 5
    * entries, the own ones at index 3 and 4. The array is rebuilt and also kept in propNames on
    * every call.
    */
   public String[] getPropNames() {
      HalcVector vb = table.getKeys();
      String[] pp = parent.getPropNames();

      int start = pp.length;
      int sz = vb.size();
      propNames = new String[start + sz];
      System.arraycopy(pp, 0, propNames, 0, start);

      for (int ctr = 0; ctr < sz; ctr++) {
         propNames[ctr + start] = vb.elementAt(ctr).toString();
      }
      return propNames;
   }

   /**
    * Returns the name of the type.
    */
   public String getTypeName() {
      return "JScriptTypeInfo";
   }

   /**
    * Returns true if this type has default property.
    */
   public boolean hasDefProp() {
      return false;
   }

   /**
    * Returns true if this object has one or more references.
    */
   public boolean hasRef() {
      return false;
   }

   /**
    * Invoke method from script object.
    */
   public halctype invokeM(String name, halctype param)
         throws halcexcep {
      // Unlike the array overload, this one handles "delete" and throws code 438 when the name
      // resolves to nothing.
      halctype ret = new halctype();
      if (name.compareTo("delete") == 0) {
         return deleteProp(param);
      } else if (name.compareTo("toString") == 0) {
         ret.type = 12;
         ret.s = this.toString();
         return ret;
      } else if (name.compareTo("valueOf") == 0) {
         Object obj = this.toPrimitive();
         ret.type = 44;
         ret.obj = obj;
         // The cast holds because toPrimitive returns toString() here.
         ret.s = (String)obj;
         return ret;
      }

      halctype prop = this.getProp(name);
      // Only a type 15 property is called; this object is passed as the this value with type 32.
      // Any other found type returns the empty ret.
      if (prop.type == 15) {
         halctype[] args = null;
         // A null param calls with a null argument array rather than one null argument.
         if (param != null) {
            args = new halctype[1];
            args[0] = param;
         }
         halctype tmp = new halctype();
         tmp.obj = this;
         tmp.type = 32;
         ret = invoker.invokeCallable(prop, args, tmp);
      }
      if (prop.type == 1) {
         // Reached only when getProp found nothing, since it returns type 1 in that case.
         throw new halcexcep(438, null, "halc.resource.ijsRunErrRes");
      }
      return ret;
   }

   /**
    * Invoke method from script object.
    */
   public halctype invokeM(String name, halctype[] params)
         throws halcexcep {
      halctype ret = new halctype();
      if (name.compareTo("toString") == 0) {
         ret.type = 12;
         ret.s = this.toString();
         return ret;
      } else if (name.compareTo("valueOf") == 0) {
         Object obj = this.toPrimitive();
         ret.type = 44;
         ret.obj = obj;
         ret.s = (String)obj;
         return ret;
      }

      halctype prop = this.getProp(name);
      if (prop.type == 15) {
         // The arguments are copied into a new array before the call.
         halctype[] args = null;
         if (params != null) {
            int len = params.length;
            args = new halctype[len];
            for (int ctr = 0; ctr < len; ctr++) {
               args[ctr] = params[ctr];
            }
         }
         halctype tmp = new halctype();
         tmp.obj = this;
         tmp.type = 32;
         ret = invoker.invokeCallable(prop, args, tmp);
      }
      return ret;
   }

   /**
    * Creates a new enumerator of this data type.
    */
   public halcenum newEnum() throws halcexcep {
      halcenum ret = new halcenum();
      HalcVector vb = parent.getPropTable().getKeys();
      int lim = -1;
      halctype ref = null;

      // Prototype keys are added last to first, before this object's own keys.
      for (int ctr = vb.size() - 1; ctr >= 0; ctr--) {
         ref = new halctype();
         ref.type = 12;
         ref.s = (String)vb.elementAt(ctr);
         ret.add(ref);
      }
      vb = table.getKeys();
      lim = vb.size();

      // skip the two built in methods
      for (int ctr = 2; ctr < lim; ctr++) {
         ref = new halctype();
         ref.type = 12;
         ref.s = (String)vb.elementAt(ctr);
         ret.add(ref);
      }
      return ret;
   }

   //////////////////
   /// JavaScript ///
   //////////////////

   /**
    * Default property cannot be set; does nothing.
    */
   public void setDeftProp(halctype param) throws halcexcep {
   }

   ////////////////
   /// Function ///
   ////////////////
   /**
    * Not callable; does nothing.
    */
   public void call(halctype[] params) throws halcexcep {
   }

   //////////////
   /// Object ///
   //////////////
   /**
    * Items are not supported; does nothing.
    */
   public void setItem(halctype item, halctype param) throws halcexcep {
   }

   /**
    * Sets the property member to data at param.
    */
   public void setProp(String member, halctype param)
         throws halcexcep {
      long i = -1;
      // The stored value is a clone, so later changes to the caller's halctype do not reach the
      // table.
      halctype nparam = (halctype)param.clone();
      try {
         double d = Double.valueOf(member).doubleValue();
         i = (long)d;
         if (i == d) {
            member = String.valueOf(i);
         }
      } catch (NumberFormatException ike) {
         // The catch stores the value, then execution falls through to the store below, so a
         // non-numeric name is put twice with the same clone; the second put repeats the first.
         if (table == null) {
            // create a memory map
            table = new SymbolMap(member);
            table.value = nparam;
         } else {
            table.put(member, nparam);
         }
      }
      if (table == null) {
         // create a memory map
         table = new SymbolMap(member);
         table.value = nparam;
      } else {
         table.put(member, nparam);
      }
   }

   public void setProp(String member, halctype[] param)
         throws halcexcep {
   }

   public String toString() {
      return "[object Object]";
   }

   public Object toPrimitive() {
      return this.toString();
   }
}
