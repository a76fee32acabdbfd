/*
 * Models a script function object: its name, parameter names and body text, its own property map,
 * a shared property table, and an indexed item array. Every constructor seeds the own map with
 * toString and valueOf entries. getProp resolves a name through the own map, then the
 * constructor's and outer function's tables, then built-in names; invokeM adds special cases
 * chosen by the function's name (String.fromCharCode, Date.UTC, Date.parse) before handing
 * callable properties to the host. utcTime and parseDate turn date fields or date text into a
 * millisecond count through ScriptDate and java.util.Date.parse. setLinks must run before getProp
 * is asked for a name the own map lacks, because that path reads constructor.
 */
package unnamed;

import halc.com.halccollection;
import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import java.util.Date;

import script.dT.basicData;

import util.enum_.halcenum;
import util.vect.HalcVector;

public class JsFunction implements basicData, halcwrap, halccollection {
   public boolean hidden;
   public String name;
   /**
    * Function whose table getProp searches after the own map; set by setLinks, and when it is this
    * object that step is skipped.
    */
   public JsFunction constructor;
   /**
    * Next function searched by getProp and lookupProp; setLinks stores null instead of a
    * self-link, which keeps lookupProp's recursion from looping on itself.
    */
   public JsFunction outerScope;
   public String[] paramNames;
   public String body;
   /**
    * Values wrapped into a fresh ScriptArray each time the "arguments" property is read; null
    * until setArguments runs.
    */
   public halctype[] arguments;
   /**
    * Global context whose host runs callable properties in invokeM; it stays null after the
    * no-argument constructor.
    */
   public ScriptGlobals context;
   /**
    * Table of shared properties exposed as "prototype"; its keys are listed by getPropNames and
    * enumerated by newEnum.
    */
   public JScriptFunction propTable;
   /**
    * Indexed values written by setItem; slots may be null until getItem fills them.
    */
   public halctype[] items;
   /**
    * Logical length of items; indexes at or above it read as a fresh type-1 value and make setItem
    * grow the array.
    */
   public int itemCount;
   public SymbolNode scope;
   public String[] hiddenNames;
   /**
    * Own properties; getProp checks it first, so an entry here hides the prototype, constructor
    * and built-in names.
    */
   public SymbolMap props;
   /**
    * Builds the native function object, whose table is created here and told that this object owns
    * it.
    */
   public JsFunction() {
      this.itemCount = 0;
      this.scope = null;
      // Names reported first by getPropNames.
      this.hiddenNames = new String[]{"constructor", "prototype"};
      this.name = "Function";
      this.arguments = null;
      this.context = null;
      this.propTable = new JScriptFunction("a s p");
      this.props = new SymbolMap("a s p");
      this.outerScope = null;
      this.paramNames = null;
      this.body = "[native code]";
      this.propTable.setOwnerConstructor(this);
      // Each constructor adds these two entries, so newEnum skips the first two own keys.
      halctype toStringValue = new halctype();
      toStringValue.type = (byte) 15;
      toStringValue.obj = "function toString() { [native code] } ";
      this.props.put("toString", toStringValue);
      halctype valueOfValue = new halctype();
      valueOfValue.type = (byte) 15;
      valueOfValue.obj = "function valueOf() { [native code] } ";
      this.props.put("valueOf", valueOfValue);
   }

   /**
    * Takes parameter names and body from one array; a non-null parts array must hold at least one
    * element, or reading its last slot throws. Example: {"a", "b", "return a+b"} gives paramNames
    * {"a", "b"} and body "return a+b".
    */
   public JsFunction(ScriptGlobals globals, String functionName, String[] parts) {
      this.itemCount = 0;
      this.scope = null;
      this.hiddenNames = new String[]{"constructor", "prototype"};
      this.arguments = null;
      this.context = null;
      this.context = globals;
      this.name = functionName;
      // Reuses the global object's table instead of creating one, so this function and that object
      // see the same prototype entries.
      this.propTable = globals.objectObject.propTable;
      // all parts but the last are parameter names, the last one is the body
      if(parts != null) {
         // A single element is only a body, so paramNames stays null and "length" reads 0.
         if(parts.length > 1) {
            this.paramNames = new String[parts.length - 1];
            System.arraycopy(parts, 0, this.paramNames, 0, parts.length - 1);
         } else {
            this.paramNames = null;
         }

         this.body = parts[parts.length - 1];
      } else {
         this.paramNames = null;
         this.body = "";
      }

      this.props = new SymbolMap("a s p");
      halctype toStringValue = new halctype();
      toStringValue.type = (byte) 15;
      toStringValue.obj = "function toString() { [native code] } ";
      this.props.put("toString", toStringValue);
      halctype valueOfValue = new halctype();
      valueOfValue.type = (byte) 15;
      valueOfValue.obj = "function valueOf() { [native code] } ";
      this.props.put("valueOf", valueOfValue);
   }

   /**
    * Keeps the given parameter array itself, not a copy; later changes to that array show up in
    * toString and "length".
    */
   public JsFunction(ScriptGlobals globals, String functionName, String[] params, String functionBody) {
      this.itemCount = 0;
      this.scope = null;
      this.hiddenNames = new String[]{"constructor", "prototype"};
      this.arguments = null;
      this.context = null;
      this.name = functionName;
      // Unlike the parts constructor, this one gets a table of its own.
      this.propTable = new JScriptFunction("a s p");
      this.paramNames = params;
      this.body = functionBody;
      this.context = globals;
      this.props = new SymbolMap("a s p");
      halctype toStringValue = new halctype();
      toStringValue.type = (byte) 15;
      toStringValue.obj = "function toString() { [native code] } ";
      this.props.put("toString", toStringValue);
      halctype valueOfValue = new halctype();
      valueOfValue.type = (byte) 15;
      valueOfValue.obj = "function valueOf() { [native code] } ";
      this.props.put("valueOf", valueOfValue);
   }

   /**
    * Reuses the native setup and then renames, so the native body text and owner link stay in
    * place.
    */
   public JsFunction(String functionName) {
      this();
      this.name = functionName;
   }

   /**
    * Fills hours, minutes and seconds with zero of type code 4 and milliseconds with zero of type
    * code 5, then delegates to the seven-field form; the next three overloads do the same for
    * fewer missing fields.
    */
   public double utcTime(halctype year, halctype month, halctype day) {
      halctype zero = new halctype();
      zero.type = (byte) 4;
      zero.d = 0.0D;
      halctype zeroMillis = new halctype();
      zeroMillis.type = (byte) 5;
      zeroMillis.d = 0.0D;
      return this.utcTime(year, month, day, zero, zero, zero, zeroMillis);
   }

   public double utcTime(halctype year, halctype month, halctype day, halctype hours) {
      halctype zero = new halctype();
      zero.type = (byte) 4;
      zero.d = 0.0D;
      halctype zeroMillis = new halctype();
      zeroMillis.type = (byte) 5;
      zeroMillis.d = 0.0D;
      return this.utcTime(year, month, day, hours, zero, zero, zeroMillis);
   }

   public double utcTime(halctype year, halctype month, halctype day, halctype hours, halctype minutes) {
      halctype zero = new halctype();
      zero.type = (byte) 4;
      zero.d = 0.0D;
      halctype zeroMillis = new halctype();
      zeroMillis.type = (byte) 5;
      zeroMillis.d = 0.0D;
      return this.utcTime(year, month, day, hours, minutes, zero, zeroMillis);
   }

   public double utcTime(halctype year, halctype month, halctype day, halctype hours, halctype minutes, halctype seconds) {
      halctype zeroMillis = new halctype();
      zeroMillis.type = (byte) 5;
      zeroMillis.d = 0.0D;
      return this.utcTime(year, month, day, hours, minutes, seconds, zeroMillis);
   }

   /**
    * Converts each field to a number in order and returns NaN at the first NaN, so later fields
    * are never converted. The fields go into a ScriptDate, and its local time is shifted by the
    * timezone offset.
    */
   public double utcTime(halctype year, halctype month, halctype day, halctype hours, halctype minutes, halctype seconds, halctype millis) {
      int fieldCount = 7;
      // TypeConverter.toNumber returns a holder whose d field carries the numeric value.
      double value = TypeConverter.toNumber(year).d;
      halctype[] fields = new halctype[fieldCount];

      for(int index = 0; index < fieldCount; ++index) {
         fields[index] = new halctype();
         fields[index].type = (byte) 5;
      }

      if(Double.isNaN(value)) {
         return Double.NaN;
      } else {
         fields[0].d = value;
         value = TypeConverter.toNumber(month).d;
         if(Double.isNaN(value)) {
            return Double.NaN;
         } else {
            fields[1].d = value;
            value = TypeConverter.toNumber(day).d;
            if(Double.isNaN(value)) {
               return Double.NaN;
            } else {
               fields[2].d = value;
               value = TypeConverter.toNumber(hours).d;
               if(Double.isNaN(value)) {
                  return Double.NaN;
               } else {
                  fields[3].d = value;
                  value = TypeConverter.toNumber(minutes).d;
                  if(Double.isNaN(value)) {
                     return Double.NaN;
                  } else {
                     fields[4].d = value;
                     value = TypeConverter.toNumber(seconds).d;
                     if(Double.isNaN(value)) {
                        return Double.NaN;
                     } else {
                        fields[5].d = value;
                        value = TypeConverter.toNumber(millis).d;
                        if(Double.isNaN(value)) {
                           return Double.NaN;
                        } else {
                           // Milliseconds are truncated toward zero, so 1.9 becomes 1 and -1.9
                           // becomes -1.
                           fields[6].d = (double)((int)value);
                           halctype result = new halctype();
                           ScriptDate date = new ScriptDate(fields, result);
                           // the timezone offset is in minutes
                           return date.getTime() - date.getTimezoneOffset2() * 60000L;
                        }
                     }
                  }
               }
            }
         }
      }
   }

   public void addRef(int count) {
   }

   /**
    * Removes key.s from the own map and reports 1 or 0 under type code 2, depending on whether an
    * entry was removed; a null key throws.
    */
   public halctype deleteProp(halctype key) {
      String propName = key.s;
      halctype result = new halctype();
      result.type = (byte) 2;
      result.d = (double)(this.props.remove(propName)?1:0);
      return result;
   }

   public void destroy() {
   }

   /**
    * Produces a one-character string from a single code. A null code returns a type-12 result
    * whose s is never set.
    */
   public halctype fromCharCode(halctype code) {
      halctype result = new halctype();
      result.type = (byte) 12;
      if(code != null) {
         byte[] bytes = new byte[1];
         double value = code.d;
         // codes of 256 and above are shifted down before narrowing to a byte
         if((int)code.d >= 256) {
            value = code.d - 214.0D;
         }

         // The int cast and byte narrowing keep the low eight bits, and the byte is read with the
         // platform default charset. Example: 300 becomes 86, and 65 becomes "A".
         bytes[0] = (byte)((int)value);
         result.s = new String(bytes);
      }

      return result;
   }

   /**
    * Array form of fromCharCode, with one byte per code and the same 256 rule.
    */
   public halctype fromCharCode(halctype[] codes) {
      halctype result = new halctype();
      result.type = (byte) 12;
      if(codes != null) {
         int count = codes.length;
         byte[] bytes = new byte[count];

         for(int index = 0; index < count; ++index) {
            // The adjusted value is written back into each argument's d field, so the caller's
            // values change.
            if((int)codes[index].d >= 256) {
               codes[index].d -= 214.0D;
            }

            bytes[index] = (byte)((int)codes[index].d);
         }

         result.s = new String(bytes);
      }

      return result;
   }

   public String[] getParamNames() {
      return this.paramNames;
   }

   public String getBody() {
      return this.body;
   }

   public JsFunction getConstructor() {
      return this.constructor;
   }

   /**
    * The default value is the function's text from toString, under type code 12.
    */
   public halctype getDeftProp() throws halcexcep {
      halctype result = new halctype();
      result.type = (byte) 12;
      result.s = this.toString();
      return result;
   }

   public halctype callDefault(halctype[] args) throws halcexcep {
      return null;
   }

   public SymbolNode getScope() {
      return this.scope;
   }

   /**
    * A NaN key throws error 9. Any other key is truncated toward zero and read only inside [0,
    * itemCount).
    */
   public halctype getItem(halctype key) throws halcexcep {
      int index = -1;
      double number = TypeConverter.toNumber(key).d;
      if(Double.isNaN(number)) {
         throw new halcexcep(9, "ijscript.object.JArr", "halc.resource.ijsRunErrRes");
      } else {
         // Truncation means 2.7 reads slot 2 and -0.5 reads slot 0.
         index = (int)number;
         if(index < this.itemCount && index >= 0) {
            halctype item = this.items[index];
            // Stores the filler back into items, so later reads return the same object instead of
            // a new one each time.
            if(item == null) {
               item = new halctype();
               item.type = (byte) 1;
               this.items[index] = item;
            }

            return item;
         } else {
            // An out-of-range read builds a new value and leaves items unchanged.
            halctype undefinedValue = new halctype();
            undefinedValue.type = (byte) 1;
            return undefinedValue;
         }
      }
   }

   public String[] getMethodNames() {
      return null;
   }

   public String getName() {
      return this.name;
   }

   public Object getObject() {
      return this;
   }

   /**
    * Looks a name up in a fixed order: own map, prototype and constructor when absent, constructor
    * table, outer scope, then built-in names. Each miss returns a fresh value and never null.
    */
   public halctype getProp(String propName) throws halcexcep {
      halctype found = this.props.get(propName);
      // equalsIgnoreCase makes "Prototype" or "CONSTRUCTOR" match as well. An own entry under the
      // exact name hides both.
      if(found == null && propName.equalsIgnoreCase("prototype")) {
         halctype prototypeValue = new halctype();
         prototypeValue.type = (byte) 32;
         prototypeValue.obj = this.propTable;
         return prototypeValue;
      } else if(found == null && propName.equalsIgnoreCase("constructor")) {
         halctype constructorValue = new halctype();
         constructorValue.type = (byte) 15;
         constructorValue.obj = this.constructor;
         return constructorValue;
      } else {
         // This dereferences constructor, so a name absent from the own map needs setLinks to have
         // run first.
         if(found == null && this.constructor != this) {
            found = this.constructor.lookupProp(propName);
         }

         // Reached even after the constructor lookup, so a name missing from both tables is then
         // looked for up the outer chain.
         if(found == null && this.outerScope != null) {
            found = this.outerScope.lookupProp(propName);
         }

         if(found != null) {
            return found;
         } else {
            halctype result;
            // Each read wraps the current arguments in a new ScriptArray that fills result.
            if(propName.compareTo("arguments") == 0) {
               result = new halctype();
               new ScriptArray(this.context, this.arguments, result);
               return result;
            } else {
               // On the String function, reading fromCharCode as a property yields a one-space
               // string; calls go through invokeM instead.
               if(this.name.equals("String") && propName.equals("fromCharCode")) {
                  result = new halctype();
                  result.type = (byte) 12;
                  result.s = " ";
                  return result;
               }

               // Counts declared parameters. Example: paramNames {"a", "b"} gives 2, and a null
               // array gives 0.
               if(propName.compareTo("length") == 0) {
                  result = new halctype();
                  result.type = (byte) 4;
                  if(this.paramNames == null) {
                     result.d = 0.0D;
                  } else {
                     result.d = (double)this.paramNames.length;
                  }

                  return result;
               } else {
                  // The RegExp function reads the last match from static fields on RegExpObject,
                  // so every RegExp instance sees the same values.
                  if(this.name.equals("RegExp")) {
                     result = new halctype();
                     if(propName.equals("$1")) {
                        result.s = RegExpObject.group1;
                        result.type = (byte) 12;
                        return result;
                     }

                     if(propName.equals("$2")) {
                        result.s = RegExpObject.group2;
                        result.type = (byte) 12;
                        return result;
                     }

                     if(propName.equals("$3")) {
                        result.s = RegExpObject.group3;
                        result.type = (byte) 12;
                        return result;
                     }

                     if(propName.equals("$4")) {
                        result.s = RegExpObject.group4;
                        result.type = (byte) 12;
                        return result;
                     }

                     if(propName.equals("$5")) {
                        result.s = RegExpObject.group5;
                        result.type = (byte) 12;
                        return result;
                     }

                     if(propName.equals("$6")) {
                        result.s = RegExpObject.group6;
                        result.type = (byte) 12;
                        return result;
                     }

                     if(propName.equals("$7")) {
                        result.s = RegExpObject.group7;
                        result.type = (byte) 12;
                        return result;
                     }

                     if(propName.equals("$8")) {
                        result.s = RegExpObject.group8;
                        result.type = (byte) 12;
                        return result;
                     }

                     if(propName.equals("$9")) {
                        result.s = RegExpObject.group9;
                        result.type = (byte) 12;
                        return result;
                     }

                     if(propName.equals("index")) {
                        result.d = (double)RegExpObject.matchStart;
                        result.type = (byte) 4;
                        return result;
                     }

                     if(propName.equals("lastIndex")) {
                        result.d = (double)RegExpObject.matchEnd;
                        result.type = (byte) 4;
                        return result;
                     }

                     if(propName.equals("input")) {
                        result.s = RegExpObject.lastMatched;
                        result.type = (byte) 12;
                        return result;
                     }

                     // On RegExp any other name yields type code 1; toString, valueOf and
                     // length-free names never reach the branches below.
                     result.type = (byte) 1;
                     return result;
                  } else {
                     // Every constructor seeds toString and valueOf in the own map, so these
                     // branches run only once those entries are gone, for example after
                     // deleteProp.
                     if(found == null) {
                        if(propName.equals("toString")) {
                           result = new halctype();
                           result.type = (byte) 12;
                           result.s = this.toString();
                           return result;
                        }

                        if(propName.equals("valueOf")) {
                           result = new halctype();
                           result.type = (byte) 15;
                           result.obj = this;
                           return result;
                        }
                     }

                     if(this.name.equals("Date") && propName.equals("UTC")) {
                        result = new halctype();
                        halctype[] dateFields = new halctype[3];

                        for(int index = 0; index < 3; ++index) {
                           dateFields[index] = new halctype();
                        }

                        dateFields[0].type = (byte) 4;
                        dateFields[0].d = 1900.0D;
                        dateFields[1].type = (byte) 4;
                        dateFields[1].d = 0.0D;
                        dateFields[2].type = (byte) 4;
                        dateFields[2].d = 1.0D;
                        result.type = (byte) 5;
                        result.d = this.utcTime(dateFields[0], dateFields[1], dateFields[2]);
                     }

                     // found is null on every path that gets here, so the type-1 value is what
                     // callers receive.
                     if(found == null) {
                        result = new halctype();
                        result.type = (byte) 1;
                        return result;
                     } else {
                        return new halctype();
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Result order: the hidden list, then own keys, then prototype keys.
    */
   public String[] getPropNames() {
      // Keys are read from the own map and the prototype table on each call, so the array reflects
      // current contents.
      HalcVector ownKeys = this.props.getKeys();
      HalcVector prototypeKeys = this.propTable.getProperties().getKeys();
      int ownCount = ownKeys.size();
      int prototypeCount = prototypeKeys.size();
      String[] oldNames = this.hiddenNames;
      int oldCount = oldNames.length;
      // Duplicates are kept. Example: 2 hidden names, 2 own keys and 3 prototype keys give 7
      // entries, even when a key appears in more than one list.
      String[] names = new String[ownCount + prototypeCount + oldCount];
      System.arraycopy(oldNames, 0, names, 0, oldCount);

      int index;
      for(index = 0; index < ownCount; ++index) {
         names[index + oldCount] = ownKeys.elementAt(index).toString();
      }

      for(index = 0; index < prototypeCount; ++index) {
         names[index + oldCount + ownCount] = prototypeKeys.elementAt(index).toString();
      }

      return names;
   }

   /**
    * Returns the prototype table's slot map for the name without consulting the own map or any
    * other function.
    */
   public SymbolMap lookupSlots(String propName) {
      return this.propTable.getProperty(propName);
   }

   /**
    * Checks this function's prototype table, then walks outerScope recursively. The own map is not
    * consulted, so getProp's chain steps see only tables.
    */
   public halctype lookupProp(String propName) throws halcexcep {
      halctype found = this.propTable.getProp(propName);
      // The self check stops only a direct self-link; setLinks already stores null for that case.
      if(found == null && this.outerScope != null && this.outerScope != this) {
         found = this.outerScope.lookupProp(propName);
      }

      return found;
   }

   public JScriptFunction getPropTable() {
      return this.propTable;
   }

   /**
    * Reduces a type code to a base code. Codes above 32 keep their low five bits, so 44 becomes
    * 12.
    */
   public static byte typeOf(halctype value) {
      byte type = value.type;
      if(type > 32) {
         return (byte)(type & 31);
      } else {
         // Codes 18 through 31 all collapse to 15; 32, codes up to 17 and negative bytes come back
         // unchanged.
         return type != 16 && type > 17 && type < 32?(byte)15:type;
      }
   }

   public String getTypeName() {
      return "JScriptTypeInfo";
   }

   public boolean hasDefProp() {
      return false;
   }

   public boolean hasRef() {
      return false;
   }

   /**
    * Single-argument dispatch. Fixed method names come first, then the name-specific String and
    * Date cases, then a callable property. Anything else returns null, unlike the array form,
    * which returns a type-1 value.
    */
   public halctype invokeM(String methodName, halctype argument) throws halcexcep {
      if(methodName.equals("delete")) {
         return this.deleteProp(argument);
      } else {
         halctype result;
         if(methodName.equals("toString")) {
            result = new halctype();
            result.type = (byte) 12;
            result.s = this.toString();
            return result;
         } else if(methodName.equals("valueOf")) {
            result = new halctype();
            result.type = (byte) 15;
            result.obj = this;
            return result;
         } else if(methodName.equals("getBody")) {
            result = new halctype();
            result.type = (byte) 12;
            result.s = this.getBody();
            return result;
         } else if(methodName.equals("getArguments")) {
            result = new halctype();
            // The type code is left at its default here, and obj holds the raw parameter-name
            // array.
            result.obj = this.paramNames;
            return result;
         } else if(methodName.equals("getItem")) {
            result = new halctype();
            result.type = (byte) 1;
            return result;
         } else {
            // A missing argument yields a one-space string, the same as the property read in
            // getProp.
            if(this.name.equals("String") && methodName.equals("fromCharCode")) {
               if(argument == null) {
                  result = new halctype();
                  result.type = (byte) 12;
                  result.s = " ";
                  return result;
               }

               return this.fromCharCode(argument);
            }

            // Date.parse is handled only in this overload; the array form sends "parse" to
            // property lookup.
            if(this.name.equals("Date")) {
               if(methodName.equals("parse")) {
                  result = new halctype();
                  result.d = this.parseDate(argument);
                  if(Double.isNaN(result.d)) {
                     result.type = (byte) 7;
                  } else {
                     result.type = (byte) 5;
                  }

                  return result;
               }

               // Treats the argument as the year, with month 0 and day 1. Example: a year of 2000
               // gives midnight UTC on the first day of month 0 of 2000 as ScriptDate computes it.
               if(methodName.equals("UTC")) {
                  result = new halctype();
                  halctype[] dateFields = new halctype[3];

                  int index;
                  for(index = 0; index < 3; ++index) {
                     dateFields[index] = new halctype();
                  }

                  // A missing year is passed as type code 7 with d 0, and its numeric value then
                  // comes from TypeConverter.
                  if(argument == null) {
                     dateFields[0].type = (byte) 7;
                     dateFields[0].d = 0.0D;
                  } else {
                     dateFields[0] = argument;
                  }

                  dateFields[1].type = (byte) 4;
                  dateFields[1].d = 0.0D;
                  dateFields[2].type = (byte) 4;
                  dateFields[2].d = 1.0D;
                  result.d = this.utcTime(dateFields[0], dateFields[1], dateFields[2]);
                  if(Double.isNaN(result.d)) {
                     result.type = (byte) 7;
                  } else {
                     result.type = (byte) 5;
                  }

                  return result;
               }
            }

            // getProp never returns null on its shown paths, so reading the type code here is only
            // a check for a callable.
            result = this.getProp(methodName);
            if(result.type == 15) {
               try {
                  // Null means no arguments; one argument becomes a one-element array.
                  halctype[] args = null;
                  if(argument != null) {
                     args = new halctype[1];
                     args[0] = argument;
                  }

                  halctype thisObject = new halctype();
                  thisObject.obj = this;
                  thisObject.type = (byte) 32;
                  return this.context.host.invokeCallable(result, args, thisObject);
               } catch (Exception e) {
                  ;
               }
            }

            return null;
         }
      }
   }

   /**
    * A null args array counts as no argument.
    */
   public halctype invokeM(String methodName, halctype[] args) throws halcexcep {
      int argCount = args != null ? args.length : 0;
      halctype result;
      // With at least one code, the codes are turned into bytes by the array form of fromCharCode;
      // an empty or null array yields one space.
      if(this.name.equals("String") && methodName.equals("fromCharCode")) {
         result = new halctype();
         if(args != null && argCount != 0) {
            result = this.fromCharCode(args);
         } else {
            result.type = (byte) 12;
            result.s = " ";
         }

         return result;
      } else if(this.name.equals("Date") && methodName.equals("UTC")) {
         result = new halctype();
         int count = argCount;
         halctype[] dateFields = new halctype[3];

         for(int index = 0; index < 3; ++index) {
            dateFields[index] = new halctype();
         }

         switch(count) {
            // No argument or one is read as the one-argument form reads it.
            case 0:
            case 1:
               return this.invokeM(methodName, count == 0 ? null : args[0]);
            // With two arguments the day defaults to 1, matching the one-argument form.
            case 2:
               dateFields[0] = args[0];
               dateFields[1] = args[1];
               dateFields[2].type = (byte) 4;
               dateFields[2].d = 1.0D;
               result.d = this.utcTime(dateFields[0], dateFields[1], dateFields[2]);
               if(Double.isNaN(result.d)) {
                  result.type = (byte) 7;
               } else {
                  result.type = (byte) 5;
               }
               break;
            case 3:
               result.d = this.utcTime(args[0], args[1], args[2]);
               if(Double.isNaN(result.d)) {
                  result.type = (byte) 7;
               } else {
                  result.type = (byte) 5;
               }
               break;
            case 4:
               result.d = this.utcTime(args[0], args[1], args[2], args[3]);
               if(Double.isNaN(result.d)) {
                  result.type = (byte) 7;
               } else {
                  result.type = (byte) 5;
               }
               break;
            case 5:
               result.d = this.utcTime(args[0], args[1], args[2], args[3], args[4]);
               if(Double.isNaN(result.d)) {
                  result.type = (byte) 7;
               } else {
                  result.type = (byte) 5;
               }
               break;
            case 6:
               result.type = (byte) 5;
               result.d = this.utcTime(args[0], args[1], args[2], args[3], args[4], args[5]);
               if(Double.isNaN(result.d)) {
                  result.type = (byte) 7;
               } else {
                  result.type = (byte) 5;
               }
               break;
            case 7:
               result.d = this.utcTime(args[0], args[1], args[2], args[3], args[4], args[5], args[6]);
               if(Double.isNaN(result.d)) {
                  result.type = (byte) 7;
               } else {
                  result.type = (byte) 5;
               }
               break;
            // More than seven arguments are cut to the first seven.
            default:
               result.d = this.utcTime(args[0], args[1], args[2], args[3], args[4], args[5], args[6]);
               if(Double.isNaN(result.d)) {
                  result.type = (byte) 7;
               } else {
                  result.type = (byte) 5;
               }
         }

         return result;
      } else {
         // Other names go through getProp; only a type-15 result is called, with this function
         // wrapped as the receiver under code 32.
         halctype thisObject = new halctype();
         result = this.getProp(methodName);
         if(result.type == 15) {
            try {
               // Copies the argument references into a new array of the same length; the elements
               // themselves are shared.
               halctype[] callArgs = null;
               if(args != null) {
                  int count = args.length;
                  callArgs = new halctype[count];

                  for(int index = 0; index < count; ++index) {
                     callArgs[index] = args[index];
                  }
               }

               thisObject = new halctype();
               thisObject.obj = this;
               thisObject.type = (byte) 32;
               result = this.context.host.invokeCallable(result, callArgs, thisObject);
               return result;
            } catch (Exception e) {
               ;
            }
         }

         // A name that is not callable, or a call that threw, yields a type-1 value instead of
         // null.
         thisObject = new halctype();
         thisObject.type = (byte) 1;
         return thisObject;
      }
   }

   /**
    * Builds the names a for-in loop walks: prototype keys first, then filled item indexes as
    * numbers, then own keys other than "length".
    */
   public halcenum newEnum() throws halcexcep {
      halcenum names = new halcenum();
      HalcVector prototypeKeys = this.getPropTable().getProperties().getKeys();
      Object entry = null;
      int position = -1;

      // Walks the prototype keys from last to first, so they come out in the reverse of their
      // stored order.
      for(int index = prototypeKeys.size() - 1; index >= 0; --index) {
         halctype keyValue = new halctype();
         keyValue.type = (byte) 12;
         keyValue.s = (String)prototypeKeys.elementAt(index);
         names.add(keyValue);
      }

      // Own keys are added only inside this block, so a function that never had an item set
      // enumerates prototype keys alone.
      if(this.items != null) {
         int count = this.items.length;

         for(int index = 0; index < count; ++index) {
            halctype indexValue = new halctype();
            indexValue.type = (byte) 4;
            indexValue.d = (double)index;
            if(this.items[index] != null) {
               names.add(indexValue);
            }
         }

         // Reuses count for the own-key total after the item loop is done with it.
         HalcVector ownKeys = this.props.getKeys();
         count = ownKeys.size();

         // the first two entries are the built-in toString and valueOf
         for(int index = 2; index < count; ++index) {
            halctype keyValue = new halctype();
            keyValue.type = (byte) 12;
            keyValue.s = (String)ownKeys.elementAt(index);
            if(!keyValue.s.equals("length")) {
               names.add(keyValue);
            }
         }
      }

      return names;
   }

   /**
    * Parses date text into milliseconds. Only type code 12 (after typeOf) is parsed; codes 4, 7, 5
    * and 2 give NaN, as does any other code. The text is normalised step by step before
    * java.util.Date.parse sees it.
    */
   public double parseDate(halctype value) {
      double time = 0.0D;
      byte type = typeOf(value);
      if(type != 4 && type != 7 && type != 5 && type != 2) {
         if(type == 12) {
            try {
               // The added spaces let the backward and forward scans below always find a blank
               // before the first field and after the last.
               String text = (new StringBuffer(" ")).append(value.s).append(" ").toString();
               text = text.toLowerCase();
               // cut the text at a timezone marker and keep that part aside
               String zone = null;
               int position = text.indexOf("mt");
               if(position == -1) {
                  position = text.indexOf("tc");
               }

               if(position == -1) {
                  position = text.indexOf("st");
               }

               if(position == -1) {
                  position = text.indexOf("dt");
               }

               // The cut falls one character before the marker. Example: " 1/2/2000 gmt " gives
               // zone "gmt " and text " 1/2/2000 ", keeping the blank the year scan needs.
               if(position != -1) {
                  zone = text.substring(position - 1);
                  text = text.substring(0, position - 1);
               }

               Object prefix = null;
               Object suffix = null;
               // drop a part in parentheses
               int open = text.indexOf(40);
               if(open != -1) {
                  String head = text.substring(0, open);
                  int close = text.indexOf(41);
                  if(close != -1) {
                     String tail = text.substring(close + 1);
                     text = (new StringBuffer(String.valueOf(head))).append(tail).toString();
                  }
               }

               // Counts colons by cutting the text after each one; when a single colon is found,
               // rest holds the text after it.
               String rest = text;
               int colonCount = 0;
               int colon = rest.indexOf(58);
               while(rest.indexOf(58) != -1) {
                  ++colonCount;
                  rest = rest.substring(colon + 1);
                  colon = rest.indexOf(58);
               }

               char current;
               // a time given as hours and minutes only gets ":00" seconds appended
               if(colonCount == 1) {
                  // Commas become blanks only in the one-colon case, so the scan below can end on
                  // them.
                  text = text.replace(',', ' ');
                  int cursor = text.indexOf(58);
                  current = text.charAt(cursor);
                  // Example: " 10:30 " scans from the colon to the blank after "30" and becomes "
                  // 10:30:00 ". A colon already followed by a blank is left alone.
                  if(text.charAt(cursor + 1) != 32) {
                     while(current != 32) {
                        ++cursor;
                        if(cursor == text.length() - 1) {
                           current = 32;
                           break;
                        }

                        current = text.charAt(cursor);
                     }

                     // When the scan reaches the last character, ":00" is added at the very end
                     // instead.
                     if(cursor < text.length() - 1) {
                        text = (new StringBuffer(String.valueOf(text.substring(0, cursor)))).append(":00 ").append(text.substring(cursor + 1)).toString();
                     } else {
                        text = (new StringBuffer(String.valueOf(text))).append(":00").toString();
                     }
                  }
               }

               if(text.indexOf(45) != -1) {
                  // Dashes become slashes, and a year written first (yyyy-MM-dd) moves behind month
                  // and day. rest is reset here, so slashes are counted only when a dash existed or
                  // no colon was found.
                  text = text.replaceAll("(\\d{4})-(\\d+)-(\\d+)", "$2/$3/$1").replace('-', '/');
                  rest = text;
               }

               int slashCount = 0;

               // Counts slashes the same way. With no dash present, only slashes after the last
               // colon are counted.
               for(int slash = rest.indexOf(47); slash != -1; slash = rest.indexOf(47)) {
                  ++slashCount;
                  rest = rest.substring(slash + 1);
               }

               halctype[] dateFields = new halctype[3];
               int lastSlash = -1;
               int blank = 32;
               // rebuild a month/day/year date through ScriptDate
               if(slashCount == 2) {
                  int start = text.indexOf(47);
                  int firstSlash = start;

                  // Steps back from the first slash to the blank before the month; the leading pad
                  // makes sure one exists.
                  for(current = text.charAt(start); current != 32; current = text.charAt(start)) {
                     --start;
                  }

                  dateFields[1] = new halctype();
                  dateFields[1].type = (byte) 4;
                  // Double.valueOf ignores the leading blank that start points at. The month is
                  // stored zero-based, so "1" becomes 0.
                  dateFields[1].d = (double)(Double.valueOf(text.substring(start, firstSlash)).intValue() - 1);
                  String head = text.substring(0, start);
                  int end = firstSlash + 1;

                  // Walks forward to the second slash, which bounds the day.
                  for(current = text.charAt(end); current != 47; current = text.charAt(end)) {
                     ++end;
                  }

                  dateFields[2] = new halctype();
                  dateFields[2].type = (byte) 4;
                  dateFields[2].d = (double)Double.valueOf(text.substring(firstSlash + 1, end)).intValue();
                  ++end;
                  int yearStart = end;

                  // The year runs up to the next blank; a year at the very end relies on the
                  // trailing pad.
                  for(current = text.charAt(end); current != 32; current = text.charAt(end)) {
                     ++end;
                  }

                  dateFields[0] = new halctype();
                  dateFields[0].type = (byte) 4;
                  dateFields[0].d = (double)Double.valueOf(text.substring(yearStart, end)).intValue();
                  String tail = text.substring(end);
                  halctype result = new halctype();
                  // Text before and after the date is kept as it was. The date itself is rewritten
                  // from ScriptDate's month + 1, day of month and full year, so the parser sees
                  // the values ScriptDate reports.
                  ScriptDate date = new ScriptDate(dateFields, result);
                  text = (new StringBuffer(String.valueOf(head))).append(date.getMonth() + 1).append("/").append(date.getDate()).append("/").append(date.getFullYear()).append(tail).toString();
               }

               try {
                  if(zone != null) {
                     text = (new StringBuffer(String.valueOf(text))).append(zone).toString();
                  }

                  // Date.parse throws IllegalArgumentException on text it cannot read, and that
                  // maps to NaN.
                  time = (double)Date.parse(text);
               } catch (Exception e) {
                  time = Double.NaN;
               }

               // reject the result when the input shows neither its year nor a date separator
               if(!Double.isNaN(time)) {
                  halctype[] timeFields = new halctype[1];
                  timeFields[0] = new halctype();
                  timeFields[0].type = (byte) 5;
                  timeFields[0].d = time;
                  halctype result = new halctype();
                  long year = (new ScriptDate(timeFields, result)).getFullYear();
                  String yearText = (new StringBuffer(" ")).append(year).toString().trim();
                  // Example: "march 5" parsed into some year is rejected because the input has no
                  // year digits, no slash and no dash; "3/5" would be kept.
                  if(value.s.indexOf(yearText) == -1 && value.s.indexOf(47) == -1 && value.s.indexOf(45) == -1) {
                     time = Double.NaN;
                  }
               }
            } catch (Exception e) {
               time = Double.NaN;
            }
         } else {
            time = Double.NaN;
         }
      } else {
         time = Double.NaN;
      }

      return time;
   }

   public void setArguments(halctype[] args) {
      this.arguments = args;
   }

   /**
    * Sets the two chain links that getProp and lookupProp follow. A null outer throws, and an
    * outer equal to this is stored as null.
    */
   public void setLinks(JsFunction constructorFunction, JsFunction outer) {
      this.constructor = constructorFunction;
      if(outer.equals(this)) {
         this.outerScope = null;
      } else {
         this.outerScope = outer;
      }

   }

   public void setDeftProp(halctype value) throws halcexcep {
   }

   public void setItems(halctype[] values) throws halcexcep {
   }

   public void setScope(SymbolNode node) {
      this.scope = node;
   }

   /**
    * A NaN key throws error 9. Other keys are truncated and the value is stored as a clone, so
    * later changes to the caller's value do not reach items.
    */
   public void setItem(halctype key, halctype value) throws halcexcep {
      double number = TypeConverter.toNumber(key).d;
      if(Double.isNaN(number)) {
         throw new halcexcep(9, "ijscript.object.JArr", "halc.resource.ijsRunErrRes");
      } else {
         int index = (int)number;

         try {
            // Grows to exactly index + 1 and copies the old slots. Example: itemCount 3 and key 5
            // give length 6, with slots 3 and 4 left null for getItem to fill later.
            if(index >= this.itemCount) {
               halctype[] oldItems;
               if(this.items != null) {
                  oldItems = this.items;
                  this.items = new halctype[index + 1];
                  System.arraycopy(oldItems, 0, this.items, 0, this.itemCount);
                  this.itemCount = index + 1;
               } else {
                  this.items = new halctype[index + 1];
                  this.items[index] = (halctype)value.clone();
                  this.itemCount = index + 1;
               }
            }

            // Also runs after growth, so every store goes through this line.
            this.items[index] = (halctype)value.clone();
         } catch (Exception e) {
            e.printStackTrace();
         }

      }
   }

   public void setName(String functionName) {
      this.name = functionName;
   }

   /**
    * Writes to the RegExp function are ignored, so its match values in getProp cannot be shadowed
    * by own entries.
    */
   public void setProp(String propName, halctype value) throws halcexcep {
      if(this.name.equals("RegExp")) {
         return;
      }

      this.props.put(propName, value);
   }

   public void setProp(String propName, halctype[] values) throws halcexcep {
   }

   /**
    * Stores the value and marks the returned entry inactive; a null value from put would throw
    * here.
    */
   public void defineHidden(String propName, halctype value) {
      this.props.put(propName, value).active = false;
   }

   /**
    * Renders the source text. Parameters are joined from last to first, so {"a", "b"} prints as
    * "b,a".
    */
   public String toSourceText() {
      String params = "";
      if(this.paramNames != null) {
         for(int index = this.paramNames.length - 1; index >= 0; --index) {
            params = (new StringBuffer(String.valueOf(params))).append(this.paramNames[index]).toString();
            if(index != 0) {
               params = (new StringBuffer(String.valueOf(params))).append(",").toString();
            }
         }
      }

      return (new StringBuffer("\nfunction ")).append(this.name).append("(").append(params).append(") {\n    ").append(this.body).append("\n}\n").toString();
   }

   /**
    * Same text as toSourceText, except that a function named "anonymous" always prints the fixed
    * native Function text.
    */
   public String toString() {
      if(this.name.equals("anonymous")) {
         return "function Function() { [native code] } ";
      }

      String params = "";
      if(this.paramNames != null) {
         for(int index = this.paramNames.length - 1; index >= 0; --index) {
            params = (new StringBuffer(String.valueOf(params))).append(this.paramNames[index]).toString();
            if(index != 0) {
               params = (new StringBuffer(String.valueOf(params))).append(",").toString();
            }
         }
      }

      return (new StringBuffer("\nfunction ")).append(this.name).append("(").append(params).append(") {\n    ").append(this.body).append("\n}\n").toString();
   }
}
