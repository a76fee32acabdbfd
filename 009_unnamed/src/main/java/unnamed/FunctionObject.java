/*
 * Represents a script function value: its name, argument names and body text, a shared or fresh
 * prototype (properties), a tree of own properties and a growable array of indexed items. Property
 * reads go through getProp, which tries own properties, the synthesized "prototype" and
 * "constructor", the parent's prototype chain through lookupProp, the fallback chain, and finally
 * computed names such as "arguments" and "length". invokeM answers a fixed set of built-in method
 * names itself, including String.fromCharCode, Date.parse and Date.UTC. Other names are looked up
 * with getProp and, when the result has type code 15, run through context.interpreter with this
 * object as the receiver. The Date helpers are chained: the shorter utcTime variants pad missing
 * fields and call utcTime7, and toNumber reshapes a date string before handing it to Date.parse.
 * getProp dereferences parent whenever a name is not found locally, so setScope is expected to run
 * before such lookups.
 */
package unnamed;

import halc.com.halccollection;
import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import ijscript.object.JArr;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import script.dT.basicData;

public class FunctionObject implements basicData, halcwrap, halccollection
{
    /**
     * Besides display, the name selects behavior: "String" and "Date" enable the fromCharCode,
     * parse and UTC branches in getProp and invokeM, and "anonymous" makes toString return fixed
     * text.
     */
    public String name;
    /**
     * May be null, in which case "length" reports 0 and the printed parameter list is empty.
     */
    public String[] argNames;
    public String body;

    public boolean enabled;

    //Returned as "constructor" and searched first for inherited properties
    public FunctionObject parent;

    //Searched for a property after the parent; null if it would point to this object
    public FunctionObject fallback;

    /**
     * Set through setArgs; getProp hands it to a JArr when "arguments" is requested.
     */
    public halctype[] args = null;

    /**
     * Gives the first constructor its objectPrototype and gives invokeM the interpreter it calls;
     * the no-argument constructors leave it null.
     */
    public GlobalScope context = null;

    /**
     * A non-null parms must hold at least one element, because the body is always read from its
     * last slot. For example, {"a", "b", "return a+b"} gives argNames {"a", "b"} and body "return
     * a+b", while a one-element array gives no arguments. properties is assigned the same
     * FunctionPrototype object the context's objectPrototype uses, so changes through either one
     * are seen by both.
     */
    public FunctionObject(GlobalScope context, String name, String[] parms) {
        this.context = context;
        this.name = name;
        this.properties = ((FunctionObject)context.objectPrototype).properties;
        if (parms != null) {
            //The last element is the body, the others are the argument names
            if (parms.length > 1) {
                argNames = new String[parms.length - 1];
                System.arraycopy(parms, 0, this.argNames, 0, parms.length - 1);
            }else {
                argNames = null;
            }
            body = parms[parms.length - 1];
        }else {
            argNames = null;
            body = "";
        }
        // Because getProp checks ownProps first, these two stubs are what "toString" and "valueOf"
        // resolve to until they are deleted. Only after deleteProp removes them does getProp reach
        // its own synthesized toString and valueOf branches.
        ownProps = new PropertyTree("a s p");
        halctype temptype = new halctype();
        temptype.type = 15;
        temptype.obj = "function toString() { [native code] } ";
        ownProps.put("toString", temptype);
        temptype = new halctype();
        temptype.type = 15;
        temptype.obj = "function valueOf() { [native code] } ";
        ownProps.put("valueOf", temptype);
    }

    /**
     * Unlike the first constructor, this one gives the function a prototype of its own instead of
     * sharing the context's. Unlike the no-argument constructor, it does not call setOwner on that
     * prototype.
     */
    public FunctionObject(GlobalScope context, String name, String[] argNames, String body) {
        this.name = name;
        properties = new FunctionPrototype("a s p");
        this.argNames = argNames;
        this.body = body;
        this.context = context;
        ownProps = new PropertyTree("a s p");
        halctype temptype = new halctype();
        temptype.type = 15;
        temptype.obj = "function toString() { [native code] } ";
        ownProps.put("toString", temptype);
        temptype = new halctype();
        temptype.type = 15;
        temptype.obj = "function valueOf() { [native code] } ";
        ownProps.put("valueOf", temptype);
    }

    //Indexed items; null until the first setItem
    public halctype items[];
    /**
     * Counts slots up to and including the highest index ever set. getItem treats any index at or
     * above it as absent, and setItem grows the array when an index reaches it.
     */
    public int itemCount = 0;

    public CallDispatcher callHandler = null;

    public VariableNode host = null;

    /**
     * Creates the built-in Function object with a native body.
     */
    public FunctionObject()
    {
        super();
        name = "Function";
        properties = new FunctionPrototype("a s p");
        ownProps = new PropertyTree("a s p");
        fallback = null;
        argNames = null;
        body = "[native code]";
        // Links the new prototype back to this object. Of the constructors shown, only this one
        // makes the link.
        properties.setOwner(this);

        //Stubs for static functions
        halctype temptype = new halctype();
        temptype.type = 15;
        temptype.obj = "function toString() { [native code] } ";
        ownProps.put("toString", temptype);
        temptype = new halctype();
        temptype.type = 15;
        temptype.obj = "function valueOf() { [native code] } ";
        ownProps.put("valueOf", temptype);
    }

    /**
     * Runs the no-argument constructor first, so the result has a native body, its own prototype
     * and a null context; only the name is replaced.
     */
    public FunctionObject(String name) {
        this();
    	this.name = name;
    }

    //Date.UTC helpers; missing time fields default to zero
    public double utcTime3(halctype arg0, halctype arg1, halctype arg2) {        
        // A single zero-valued object with type code 4 is passed for every missing hour, minute
        // and second slot. utcTime7 only reads its arguments, so sharing one object is enough.
        halctype month = new halctype();
        month.type = 4;
        month.d = 0.0;
        halctype ms = new halctype();
        ms.type = 5;
        ms.d = 0.0;
        return utcTime7(arg0, arg1, arg2, month, month, month, ms);
    }

    public double utcTime4(halctype arg0, halctype arg1, halctype arg2, halctype arg3) {
        halctype month = new halctype();
        month.type = 4;
        month.d = 0.0;
        halctype ms = new halctype();
        ms.type = 5;
        ms.d = 0.0;
        return utcTime7(arg0, arg1, arg2, arg3, month, month, ms);
    }

    public double utcTime5(halctype arg0, halctype arg1, halctype arg2, halctype arg3,
            halctype arg4) {
        halctype month = new halctype();
        month.type = 4;
        month.d = 0.0;
        halctype ms = new halctype();
        ms.type = 5;
        ms.d = 0.0;
        return utcTime7(arg0, arg1, arg2, arg3, arg4, month, ms);
    }

    public double utcTime6(halctype arg0, halctype arg1, halctype arg2, halctype arg3,
            halctype arg4, halctype arg5) {
        halctype ms = new halctype();
        ms.type = 5;
        ms.d = 0.0;
        return utcTime7(arg0, arg1, arg2, arg3, arg4, arg5, ms);
    }

    /**
     * Each field goes through TypeConverter.toNumber and is then cast to int, which truncates
     * toward zero, so 2.9 hours becomes 2. GregorianCalendar is lenient by default and counts
     * months from 0, so month 12 of 1999 lands in January 2000.
     */
    public double utcTime7(halctype arg0, halctype arg1, halctype arg2,
                       halctype arg3, halctype arg4, halctype arg5, halctype arg6) {
                       
        double temp;

        long offset;

        //Convert each arg to an int; any NaN makes the result NaN
        temp = TypeConverter.toNumber(arg0).d;
        if(Double.isNaN(temp)) return Double.NaN;
        int year = (int)temp;
        
        temp = TypeConverter.toNumber(arg1).d;
        if(Double.isNaN(temp)) return Double.NaN;
        int month = (int)temp;
        temp = TypeConverter.toNumber(arg2).d;
        if(Double.isNaN(temp)) return Double.NaN;
        int date = (int)temp;
        temp = TypeConverter.toNumber(arg3).d;
        if(Double.isNaN(temp)) return Double.NaN;
        int hours = (int)temp;
        temp = TypeConverter.toNumber(arg4).d;
        if(Double.isNaN(temp)) return Double.NaN;
        int minutes = (int)temp;
        temp = TypeConverter.toNumber(arg5).d;
        if(Double.isNaN(temp)) return Double.NaN;
        int seconds = (int)temp;
        temp = TypeConverter.toNumber(arg6).d;
        if(Double.isNaN(temp)) return Double.NaN;
        int ms = (int)temp;
        
        //Years below 100 are taken as 19xx
        if(year < 100) year = year + 1900;
        Calendar cal = new GregorianCalendar();
        cal.set(year, month, date, hours, minutes, seconds);        
        // cal.set leaves the calendar's millisecond field at the current time's value, which is
        // why the seconds are truncated below before the requested ms are added.
        long time = cal.getTime().getTime();
    
        // getRawOffset is the zone's standard offset and excludes daylight saving. In a zone at
        // UTC+1 (3600000 ms), 2000-01-01 00:00 local is 1999-12-31T23:00Z; adding 3600000 gives
        // 2000-01-01T00:00Z, so the fields are read as if they were UTC.
        offset = (long)TimeZone.getDefault().getRawOffset();

        //Add the offset for the time zone
        time = time + offset;

        //Drop the milliseconds left over from the current time
        time = ( (time/1000) * 1000 );

        //Then add the requested ms
        time = time + ms;

        return time;
    }
    
    /**
     * No-op for this object type, as are destroy, setDeftProp, assignDefault and the array form of
     * setProp.
     */
    public void addRef(int lId) {}

    //Deletes a property from this object's own properties
    public halctype deleteProp(halctype prop) {
        String sprop = prop.s;
        halctype retval = new halctype();
        retval.type = 2;
        retval.d = ownProps.remove(sprop) ? 1 : 0;
        return retval;
    }

    public void destroy() {

    }

    /**
     * A null argument gives a type 12 value whose s is never set. Otherwise, for example, 65
     * becomes the single byte 65 and 300 becomes 86. Values from 128 to 255 wrap to negative
     * bytes, and the byte is decoded with the platform default charset.
     */
    public halctype fromCharCode(halctype arg0) {
        byte[] bastring;
        halctype retval = new halctype();
        retval.type = 12;
        if (arg0 != null) {            
            bastring = new byte[1];
            //If the arg is greater than 255 then subtract 214
            double d = arg0.d;
            if ((int)arg0.d >= 256) {
                d = arg0.d - 214;
            }
            bastring[0] = (byte)((int)d);
            retval.s = new String(bastring);
        }
        return retval;
    }

    /**
     * Applies the same byte conversion as fromCharCode to every element. The minus-214 adjustment
     * is written back into args[i].d, so the caller's values are changed. A null array gives a
     * type 12 value whose s is never set.
     */
    public halctype fromCharCodes(halctype[] args) {
        halctype retval = new halctype();
        retval.type = 12;
        if (args == null)
            return retval;
        int len = args.length;
        byte[] bastring = new byte[len];
        for (int i = 0; i < len; i++) {
            //If the arg is greater than 255 then subtract 214
            if ((int)args[i].d >= 256) {
                args[i].d = args[i].d - 214;
            }
            bastring[i] = (byte)(((int)(args[i].d)));
        }
        retval.s = new String(bastring);

        return retval;
    }

    public String[] getArgNames() {
        return argNames;
    }


    public String getBody() {
        return body;
    }

    public FunctionObject getParent() {
        return parent;
    }

    /**
     * The default property is the string form from toString, wrapped with type code 12.
     */
    public halctype getDeftProp()
                                throws halcexcep {
        halctype item = new halctype();
        item.type = 12;
        item.s = toString();
        return item;
    }

    /**
     * Always returns null, whatever the arguments.
     */
    public halctype invokeDefault(halctype[] args)
                                           throws halcexcep {
        return null;
    }

    public VariableNode getHost() {
        return host;
    }

    public CallDispatcher getCallHandler() {
        return callHandler;
    }

    /**
     * A NaN index throws halcexcep code 9. Otherwise the index is truncated by an int cast, so 2.7
     * reads slot 2 and -0.5 reads slot 0. An out-of-range index returns a fresh type 1 value
     * without storing it. A null slot inside the range is filled with a type 1 value, so later
     * reads of that slot return the same object.
     */
    public halctype getItem(halctype ind) throws halcexcep {

        final int index = -1;
        double lgIndex = TypeConverter.toNumber(ind).d;

        if (Double.isNaN(lgIndex)) {
            throw new halcexcep(9, "ijscript.object.JArr", "halc.resource.ijsRunErrRes");
        } else if ((int)lgIndex >= itemCount || (int)lgIndex < 0) {
            halctype temp = new halctype();
            temp.type = 1;
            return temp;
        } else {
            if (items[(int)lgIndex] == null) {
                halctype temp = new halctype();
                temp.type = 1;
                items[(int)lgIndex] = temp;
                return items[(int)lgIndex];
            } else {
                return items[(int)lgIndex];
            }
        }
    }

    public String[] getMethodNames()
    {
        return null;
    }
    
    public String getName() {
        return name;
    }

    public Object getObject() {
        return this;
    }

    /**
     * The lookup order is: own properties; then "prototype" and "constructor", matched ignoring
     * case and only when no own property has that name; then parent.lookupProp when parent is not
     * this object; then the fallback chain; then computed names. Because the "prototype" and
     * "constructor" branches return at once, those names never reach the parent or the fallback.
     */
    public halctype getProp(String name) throws halcexcep {
        halctype prop = ownProps.getValue(name);
        if(prop == null && name.equalsIgnoreCase("prototype")) {
            halctype tempType = new halctype();
            tempType.type = 32;
            tempType.obj = properties;
            return tempType;
        } else if(prop == null && name.equalsIgnoreCase("constructor")) {
            halctype tempType = new halctype();
            tempType.type = 15;
            tempType.obj = parent;
            return tempType;
        } else if (prop == null && parent != this) {
            prop = parent.lookupProp(name);
        }

        if (prop == null && fallback != null) {
            prop = fallback.lookupProp(name);
        }

        if (prop != null) {
            return prop;
        }

        //We then look for special properties
        if (name.compareTo("arguments") == 0) {
            halctype temptype = new halctype();
            // The JArr constructor is given the context, the args set by setArgs and temptype, and
            // temptype is what is returned.
            new JArr(context, args, temptype);
            return temptype;
        } else if (this.name.equals("String") && name.equals("fromCharCode")) {
            halctype temptype = new halctype();
            temptype.type = 12;
            temptype.s = " ";
            return temptype;
        } else if (name.compareTo("length") == 0) {
            halctype temptype = new halctype();
            temptype.type = 4;
            if (argNames == null) {
                temptype.d = 0;
            } else {
                temptype.d = argNames.length;
            }
            return temptype;
        } else if (prop == null){
            if (name.equals("toString")) {
                halctype temptype = new halctype();
                temptype.type = 12;
                temptype.s = this.toString();
                return temptype;
            } else if (name.equals("valueOf")) {
                halctype temptype = new halctype();
                temptype.type = 15;
                temptype.obj = this;
                return temptype;
            } else if (this.name.equals("Date") && name.equals("UTC")) {
                halctype utcType = new halctype();
                halctype[] utcArgs = new halctype[3];
                for (int i = 0; i < 3; i++) {
                    utcArgs[i] = new halctype();
                }
                utcArgs[0].type = 4;
                utcArgs[0].d = 1900;
                utcArgs[1].type = 4;
                utcArgs[1].d = 0;
                utcArgs[2].type = 4;
                utcArgs[2].d = 1;

                utcType.type = 5;
                utcType.d = this.utcTime3(utcArgs[0], utcArgs[1], utcArgs[2]);
            }
            halctype temptype = new halctype();
            temptype.type = 1;
            return temptype;
        } else {
            return new halctype();
        }
    }
    
    /**
     * The result holds reservedNames first, then the own keys, then the prototype's keys, with no
     * duplicates removed. For example, own keys toString and valueOf plus one inherited key x give
     * constructor, prototype, toString, valueOf, x.
     */
    public String[] getPropNames()
    {
        ObjectList ownPropNames = ownProps.getKeys();
        ObjectList inheritedPropNames = properties.getProperties().getKeys();
        int nown = ownPropNames.size();
        int ninherited = inheritedPropNames.size();
        
        String[] temparray = reservedNames;
        int preset = temparray.length;
        
        String[] names = new String[nown + ninherited + preset];
        System.arraycopy(temparray, 0, names, 0, preset);
        
        for (int i = 0; i < nown; i++) {
            names[i + preset] = ownPropNames.get(i).toString();
        }
        for (int i = 0; i < ninherited; i++) {
            names[i + preset + nown] = inheritedPropNames.get(i).toString();
        }

        return names;
    }
    
    /**
     * Searches only the prototype; own properties and the fallback are not consulted.
     */
    public PropertyTree findSlot(String sprop)
    {
        return properties.findProperty(sprop);
    }

    /**
     * Returns the requested property or null.
     * Searches the prototype and then the fallback.
     */
    public halctype lookupProp(String name)
                                    throws halcexcep
    {
        halctype prop = properties.getProp(name);
        if(prop == null && fallback != null) {
          if(fallback == this) {
            return prop;
          }
                else {
                        prop = fallback.lookupProp(name);
                }
        }
        return prop;
    }

    public FunctionPrototype getProperties()
    {
        return properties;
    }

    //Maps the type of a halctype to its base type code
    public static byte toTypeCode(halctype thetype) {
        byte type;

        type = thetype.type;
        if(type > 32) type = (byte)(type & 31);
        //For functions
        else if(type == 16) return type;
        //For objects and arrays
        else if((type > 17) && (type < 32)) return 15;
        return type;
    }
    
    public String getTypeName()
    {
        return "JScriptTypeInfo";
    }    
    
    public boolean hasDefProp()
  {
    return false;
  }
    
    public boolean hasRef()
    {
        return false;
    }    
    
    /**
     * "delete" is handled first for any function name and treats param as the key. "getArguments"
     * leaves the type code at its default and places the argNames array in obj.
     */
    public halctype invokeM(String method, halctype param)
                           throws halcexcep
    {
        if(method.equals("delete")) {
            return deleteProp(param);
        }

        halctype item = new halctype();

        if (method.equals("toString")) {
            halctype temptype = new halctype();
            temptype.type = 12;
            temptype.s = this.toString();
            return temptype;
        } else if (method.equals("valueOf")) {
            halctype temptype = new halctype();
            temptype.type = 15;
            temptype.obj = this;
            return temptype;
        } else if (method.equals("getBody")) {
            halctype temptype = new halctype();
            temptype.type = 12;
            temptype.s = this.getBody();
            return temptype;
        } else if (method.equals("getArguments")) {
            halctype temptype = new halctype();
            temptype.obj = this.getArgNames();
            return temptype;
        } else if (method.equals("getItem")) {
            halctype temptype = new halctype();
            temptype.type = 1;
            return temptype;
        } else if (name.equals("String") && method.equals("fromCharCode")) {
            if (param == null) {
                halctype temptype = new halctype();
                temptype.type = 12;
                temptype.s = " ";
                return temptype;
            } else
            {
                return this.fromCharCode(param);
            }

        } else if (name.equals("Date") && method.equals("parse")) {
                item.d = this.toNumber(param);
                if (Double.isNaN(item.d)) {
                    item.type = 7;                    
                } else {
                    item.type = 5;
                }
                return item;
        } else if (name.equals("Date") && method.equals("UTC")) {
            halctype[] utcArgs = new halctype[3];
            for (int i = 0; i < 3; i++) {
                utcArgs[i] = new halctype();
            }

            //The single param is the year; month 0 and day 1 are used
            if (param == null) {
                utcArgs[0].type = 7;
                utcArgs[0].d = 0;
            } else {
                utcArgs[0] = param;                
            }
            utcArgs[1].type = 4;
            utcArgs[1].d = 0;
            utcArgs[2].type = 4;
            utcArgs[2].d = 1;

            item.d = this.utcTime3(utcArgs[0], utcArgs[1], utcArgs[2]);
            if (Double.isNaN(item.d)) {
                item.type = 7;
            } else {
                item.type = 5;
            }
            return item;
        } else {
            // getProp never returns null here, so reading item.type is safe from that source.
            // Anything other than a type 15 result, or any exception from the interpreter call,
            // makes this form return null.
            item = getProp(method);
            if (item.type == 15) {
                try {
                    halctype[] args2 = null;
                    if (param != null) {
                        args2 = new halctype[1];
                        args2[0] = param;
                    }
                    halctype thisObj = new halctype();
                    thisObj.obj = this;
                    thisObj.type = 32;
                    return context.interpreter.call(item, args2, thisObj);
                } catch (Exception ex) {
                }
            }
            return null;
        }
    }

    /**
     * Same dispatch as the single-parameter form, but only String.fromCharCode and Date.UTC are
     * handled directly; "toString", "delete" and the rest go through the generic property call. On
     * failure this form returns a type 1 value instead of null.
     */
    public halctype invokeM(String method, halctype[] args)
                           throws halcexcep
    {
        int i;
        int count = args != null ? args.length : 0;

        // With no arguments the result is a single space, matching the single-parameter form. With
        // arguments, fromCharCodes rewrites each args[i].d that is 256 or more.
        if  (name.equals("String") && method.equals("fromCharCode")) {
            halctype itemstring = new halctype();
            if ((args == null) || (count == 0)) {
                itemstring.type = 12;
                itemstring.s = " ";
                return itemstring;
            } else
            {
                return this.fromCharCodes(args);
            }
        } else if (name.equals("Date") && method.equals("UTC")) {

            halctype tempType = new halctype();
            int argcount = count;
            halctype[] utcArgs = new halctype[3];
            for (i = 0; i < 3; i++) {
                utcArgs[i] = new halctype();
            }
            // The number of arguments picks the helper. For example, UTC(2000, 0, 1, 12) goes to
            // utcTime4, giving hour 12 with minutes, seconds and ms of 0. Arguments past the
            // seventh are ignored.
            switch (argcount) {
                // No argument or one is read as the one-argument form reads it.
                case 0:
                case 1:
                    return this.invokeM(method, argcount == 0 ? null : args[0]);
                case 2:
                    //Year and month given, day defaults to 1
                    utcArgs[0] = args[0];
                    utcArgs[1] = args[1];
                    utcArgs[2].type = 4;
                    utcArgs[2].d = 1;

                    tempType.d = (double)this.utcTime3(utcArgs[0], utcArgs[1], utcArgs[2]);
                    if (Double.isNaN(tempType.d)) {
                        tempType.type = 7;
                    } else {
                        tempType.type = 5;
                    }
                    break;
                case 3:
                    tempType.d = (double)this.utcTime3(args[0], args[1], args[2]);
                    if (Double.isNaN(tempType.d)) {
                        tempType.type = 7;
                    } else {
                        tempType.type = 5;
                    }
                    break;
                case 4:
                    tempType.d = (double)this.utcTime4(args[0], args[1], args[2], args[3]);
                    if (Double.isNaN(tempType.d)) {
                        tempType.type = 7;
                    } else {
                        tempType.type = 5;
                    }
                    break;
                case 5:
                    tempType.d = (double)this.utcTime5(args[0], args[1], args[2], args[3],args[4]);
                    if (Double.isNaN(tempType.d)) {
                        tempType.type = 7;
                    } else {
                        tempType.type = 5;
                    }
                    break;
                case 6:
                    tempType.type = 5;
                    tempType.d = (double)this.utcTime6(args[0], args[1], args[2], args[3],
                            args[4], args[5]);
                    if (Double.isNaN(tempType.d)) {
                        tempType.type = 7;
                    } else {
                        tempType.type = 5;
                    }
                    break;
                case 7:
                    tempType.d = (double)this.utcTime7(args[0], args[1], args[2], args[3],
                            args[4], args[5], args[6]);
                    if (Double.isNaN(tempType.d)) {
                        tempType.type = 7;
                    } else {
                        tempType.type = 5;
                    }
                    break;
                default:
                    tempType.d = (double)this.utcTime7(args[0], args[1], args[2], args[3],
                            args[4], args[5], args[6]);
                    if (Double.isNaN(tempType.d)) {
                        tempType.type = 7;
                    } else {
                        tempType.type = 5;
                    }
            }
            return tempType;
        } else {
            halctype item = new halctype();
            item = getProp(method);
            if (item.type == 15) {
                try {
                    // The interpreter receives a new array holding the same element objects, so it
                    // can change the array without touching the caller's.
                    halctype[] copy = null;
                    if (args != null) {
                        int argscount2 = args.length;
                        copy = new halctype[argscount2];
                        for (int i3 = 0; i3 < argscount2; i3++) {                            
                            copy[i3] = args[i3];
                        }
                    }
                    halctype scope = new halctype();
                    scope.obj = this;          
                    scope.type = 32;
          
                    return context.interpreter.call(item, copy, scope);
                } catch (Exception ex) {
                }
            }
            halctype ret = new halctype();
            ret.type = 1;
            return ret;
        }
    }

    /**
     * Inherited names are added as type 12 values, in reverse of the order the prototype's tree
     * reports them.
     */
    public ValueEnumerator newEnum()
                                   throws halcexcep
    {
        ValueEnumerator values = new ValueEnumerator();

        //Inherited property names, last first
        ObjectList v = getProperties().getProperties().getKeys();
        halctype temptype;
        Object aprop = null;
        int i = -1;
        int length = v.size();
        for(i = length - 1; i >= 0; i--) {
            temptype = new halctype();
            temptype.type = 12;
            temptype.s = (String)v.get(i);
            values.add(temptype);
        }

        //Indices of the set items, then own property names except the
        //first two and "length"
        if (items != null) {
            int ind = -1;
            for (i = items.length, ind = 0; ind < i; ind++) {
                temptype = new halctype();
                temptype.type = 4;
                temptype.d = ind;
                if (items[ind] != null)
                    values.add(temptype);
            }

            v = ownProps.getKeys();
            length = v.size();
            // Starts at the third key, leaving out the first two keys that ownProps reports.
            for(i = 2; i < length; i++) {
                temptype = new halctype();
                temptype.type = 12;
                temptype.s = (String)v.get(i);
                if(temptype.s.equals("length")) {
                    continue;
                }
                else
                    values.add(temptype);
            }
        }
        return values;
    }

    //Parses a date string into milliseconds, NaN if it cannot be parsed
    public double toNumber(halctype item) {

        byte type = toTypeCode(item);
        String thedate;
        String datePart = null;

        if ( (type == 4) || (type == 7) || (type == 5) || (type == 2)) {
            return Double.NaN;
        } else if (type == 12) {

            double milli = Double.NaN;


            try {
                // The leading and trailing spaces guarantee that a zone marker is found at index 1
                // or later, so mute - 1 is never negative. They also give the forward scans below
                // a space to stop at.
                thedate = " " + item.s + " ";
                thedate = thedate.toLowerCase();
                int mute = -1;

                // Markers can match inside words. For " august 5 ", "st" is found and the text is
                // split into " augu" and "ust 5 ". The removed tail is reattached just before
                // Date.parse, so only the colon and slash handling skips it.
                mute = thedate.indexOf("mt");
                if (mute == -1)
                    mute = thedate.indexOf("tc");
                if (mute == -1)
                    mute = thedate.indexOf("st");
                if (mute == -1)
                    mute = thedate.indexOf("dt");

                //Cut off the time zone part; it is appended again before parsing
                if (mute != -1) {
                    datePart = thedate.substring(mute - 1);
                    thedate = thedate.substring(0, mute - 1);
                }
                //These next few lines strip any text between parentheses
                int startParse = thedate.indexOf('(');
                if (startParse != -1) {
                    String newdate = thedate.substring(0,startParse);
                    int endParse = thedate.indexOf(')');
                    if (endParse != -1) {
                        String second = thedate.substring(endParse + 1);
                        thedate = newdate + second;
                    }
                }

                //Count the ':' characters in the date string
                String rest = thedate;
                int colons = 0;
                int mark = rest.indexOf(':');
                while (rest.indexOf(':') != -1) {
                    colons++;
                    rest = rest.substring(mark + 1);
                    mark = rest.indexOf(':');
                }

                //If there is only one ':' in the date string, this adds
                //second values to it
                if (colons == 1) {

                    //Overwrite commas with spaces
                    thedate = thedate.replace(',',' ');
                    mark = thedate.indexOf(':');
                    char car = thedate.charAt(mark);

                    //One last check to make sure a time part is specified
                    if (thedate.charAt(mark + 1) != ' ') {
                        //Scan up to space
                        while (!(car == ' ')) {
                            mark++;
                            if (mark != (thedate.length() -1))
                                car = thedate.charAt(mark);
                            else
                                car = ' ';
                        }
                        //Insert the string ":00" before the space
                        if (mark < (thedate.length() - 1)) {
                            String newthedate = thedate.substring(0,mark);
                            String beta = thedate.substring(mark + 1);
                            newthedate = newthedate + ":00 ";
                            newthedate = newthedate + beta;
                            thedate = newthedate;
                        } else {
                            thedate = thedate + ":00";
                        }
                    }
                }

                //Dashes are read as slashes, and a year written first (yyyy-MM-dd) moves behind month and day
                if (thedate.indexOf('-') != -1) {
                    thedate = thedate.replaceAll("(\\d{4})-(\\d+)-(\\d+)", "$2/$3/$1").replace('-','/');
                    rest = thedate;
                }

                //Count the '/' characters
                int slashes = 0;
                mark = rest.indexOf('/');
                while (mark != -1) {
                    slashes++;
                    rest = rest.substring(mark + 1);
                    mark = rest.indexOf('/');
                }

                halctype[] param = new halctype[3];
                int num = -1;
                int num2 = 32;

                //Rebuild a month/day/year date from its parts
                if (slashes == 2) {
                    int slash = thedate.indexOf('/');
                    int start = slash;

                    //Go back to the space before the month
                    for (char car = thedate.charAt(start); car != ' '; car = thedate.charAt(start)) {
                        start--;
                    }

                    //Store month
                    param[1] = new halctype();
                    param[1].type = 4;
                    param[1].d = Double.valueOf(thedate.substring(start, slash)).
                            intValue() - 1;
                    String prefix = thedate.substring(0, start);

                    //Go forward to the next forward slash
                    int end = slash + 1;
                    for (char car = thedate.charAt(end); car != '/'; car = thedate.charAt(end)) {
                        end++;
                    }

                    //Store day
                    param[2] = new halctype();
                    param[2].type = 4;
                    param[2].d = Double.valueOf(thedate.substring(slash + 1, end)).
                            intValue();

                    end++;
                    int yearStart = end;

                    //Go forward to a space
                    for (char car = thedate.charAt(end); car != ' '; car = thedate.charAt(end)) {
                        end++;
                    }

                    //Store year
                    param[0] = new halctype();
                    param[0].type = 4;
                    param[0].d = Double.valueOf(thedate.substring(yearStart, end)).
                            intValue();

                    String suffix = thedate.substring(end);

                    DateParts parts = new DateParts(param, new halctype());
                    thedate = prefix + (parts.getMonth() + 1) + "/" + parts.getDay() + "/" +
                        parts.getYear() + suffix;
                }

                try {                    
                	if (datePart != null)
                		thedate = thedate + datePart;
                    // java.util.Date.parse reads the text in the default time zone unless the text
                    // names a zone. Any exception it throws turns into NaN.
                    milli = Date.parse(thedate);
                } catch (Exception ex) {
                    milli = Double.NaN;
                }

                //If the parsed year is not in the original string and no / or -
                //was used, the date is rejected
                if (!Double.isNaN(milli)) {
                    halctype[] params = new halctype[1];
                    params[0] = new halctype();
                    params[0].type = 5;
                    params[0].d = milli;
                    long n = new DateParts(params, new halctype()).getYear();
                    String mn = " " + n;
                    mn = mn.trim();
                    if (item.s.indexOf(mn) == -1 && (item.s.indexOf('/') == -1) && (item.s.indexOf('-') == -1)) {
                        milli = Double.NaN;
                    }
                }

                return milli;
            }
            catch (Exception ex) {
                return Double.NaN;
            }
        } else {
            return Double.NaN;
        }
    }

        public void setArgs(halctype[] args)
        {
            this.args = args;
        }

/**
 * Sets the parent and the fallback; a fallback equal to this object is stored as null
 */
    public void setScope(FunctionObject parent, FunctionObject fallback) {
        this.parent = parent;
        if(fallback.equals(this)) this.fallback = null;
        else this.fallback = fallback;
    }

    public void setDeftProp(halctype item) throws halcexcep {
    }

    public void assignDefault(halctype[] values)
                      throws halcexcep
    {
    }
    
    public void setHost(VariableNode host)
    {
        this.host = host;
    }

    public void setCallHandler(CallDispatcher x)
    {
        callHandler = x;
    }

    /**
     * A NaN index throws halcexcep code 9; other indices are truncated by an int cast.
     */
    public void setItem(halctype item, halctype value)
                 throws halcexcep
    {

        double lgIndex = TypeConverter.toNumber(item).d;

        if (Double.isNaN(lgIndex)) {
            throw new halcexcep(9, "ijscript.object.JArr", "halc.resource.ijsRunErrRes");
        } else {
            int index = (int)lgIndex;
            try {
                //Check for indeces greater than length of the array, need
                //to increase size of items if this is the case
                if (index >= itemCount) {
                    if (items != null) {
                        halctype[] temp = items;
                        items = new halctype[index + 1];
                        System.arraycopy(temp, 0, items, 0, itemCount);
                        itemCount = index + 1;
                    } else {
                        items = new halctype[index + 1];
                        items[index] = (halctype)value.clone();
                        itemCount = index + 1;
                    }
                }
                items[index] = (halctype)value.clone();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Writes only to ownProps, so it shadows but never changes a prototype or fallback property of
     * the same name.
     */
    public void setProp(String name, halctype value) throws halcexcep 
    {
        ownProps.put(name, value);
    }
    
    public void setProp(String name, halctype[] values)
                 throws halcexcep
    {
    }

    //Sets an own property that cannot be deleted
    public void setOwnProp(String name, halctype item) {
        // Uses the entry that PropertyTree.put returns to mark the property as not deletable.
        ownProps.put(name, item).deletable = false;
    }


    /**
     * Argument names are written in reverse order. For example, argNames {"a", "b"} with name f
     * and body x give "\nfunction f(b,a) {\n    x\n}\n".
     */
    public String toSourceText() {
        String temp = "";
        int i = -1;
        if (argNames != null) {
            for(i = argNames.length - 1; i >= 0; i--) {
                temp = temp + argNames[i];
                if(i != 0) {
                    temp = temp + ",";
                }
            }
        }
        return "\nfunction " + name + "(" + temp + ") {\n    " + body + "\n}\n";
    }

    public String toString() {
        // A function named "anonymous" always prints as the native Function text. Every other
        // function prints exactly as toSourceText does.
        if(this.name.equals("anonymous")) return "function Function() { [native code] } ";
        String temp = "";
        int i = -1;
        if (argNames != null) {
            for(i = argNames.length - 1; i >= 0; i--) {
                temp = temp + argNames[i];
                if(i != 0) {
                    temp = temp + ",";
                }
            }
        }
        return "\nfunction " + name + "(" + temp + ") {\n    " + body + "\n}\n";
    }

    /**
     * Returned for "prototype" with type code 32, and searched by lookupProp, findSlot,
     * getPropNames and newEnum.
     */
    public FunctionPrototype properties;
    public PropertyTree ownProps;

    /**
     * getPropNames lists these first even though they are not stored in ownProps; getProp
     * synthesizes them instead.
     */
    public String[] reservedNames = {"constructor", "prototype"};
}
