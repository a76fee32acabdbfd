/*
 * Implements a script object that wraps one string value and gives it string methods, HTML wrapper
 * methods and simple regular-expression support. Each method builds a fresh halctype result tagged
 * with a numeric type code. Calls arrive through the two invokeM overloads, which turn the method
 * name into a position in METHOD_NAMES, fill in default arguments and call the matching method.
 * Any name they do not handle goes to getProp and then to invoker.invokeCallable, and halcexcep
 * 6001 is thrown when neither gives a result. value is fixed at construction, while props and
 * allPropNames change through setProp, deleteProp and getPropNames.
 */
package unnamed;

import halc.com.halccollection;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import java.util.Vector;

import util.enum_.halcenum;
import util.regExp.vElement;
import util.vect.HalcVector;

/** StringObject is the script object wrapping a string value. */
public class StringObject extends ScriptObject implements halccollection {

 
    /**
     * Kept in sorted order because both invokeM switches use a name's position in this array as
     * the case number, so inserting a name here shifts every case after it and needs matching
     * edits in both switches.
     */
    public static String[] METHOD_NAMES = { "anchor", "big",
            "blink", "bold", "charAt", "charCodeAt", "concat", "fixed",
            "fontcolor", "fontsize", "fromCharCode", "indexOf", "italics",
            "lastIndexOf", "link", "match", "replace", "search", "slice",
            "small", "split", "strike", "sub", "substr", "substring", "sup",
            "toLowerCase", "toString", "toUpperCase", "valueOf"
    };

    public String[] OWN_PROP_NAMES = {
            "length", "toString", "valueOf"
    };

    /**
     * Text of the wrapped value, computed once in the constructor; every string method reads it,
     * and none of them changes it.
     */
    public String value;

    /**
     * Own properties, seeded by the constructor with toString and valueOf entries; setProp adds to
     * it and deleteProp removes from it.
     */
    public SymbolMap props;

    public int flags;

    /**
     * Taken from context.stringObject; getProp falls back to it for unknown names, and
     * getPropNames and newEnum list its keys ahead of the own keys.
     */
    public JsFunction prototype;

    public ScriptGlobals context;

    /**
     * Used only by the invokeM fallback to call a callable property found through getProp.
     */
    public ScriptContext invoker;

    /**
     * Holder this object wraps; the constructor rewrites its s, obj and type fields, and toString
     * and toPrimitive convert a clone of it.
     */
    public halctype self;

    /**
     * Rebuilt from scratch on every getPropNames call, so a caller keeping an earlier array sees
     * no later property changes.
     */
    public String[] allPropNames;

    public StringObject(ScriptGlobals context, halctype self,
            ScriptContext invoker) {
        this.self = self;
        this.invoker = invoker;
        // Converts the holder to text first; the result is written back into self.s on the next
        // line, so self and value hold the same text from here on.
        this.value = TypeConverter.toText(self).s;
        self.s = this.value;
        // Back-reference from the holder to this object, so code that holds only the halctype can
        // reach the wrapper.
        self.obj = this;
        this.self = self;
        this.context = context;
        this.prototype = context.stringObject;
        props = new SymbolMap("a s p");

        // Each seeded entry has type code 15 and a native-code stub string as obj, the same shape
        // getProp builds for built-in method names.
        halctype func = new halctype();
        func.type = 15;
        func.obj = "function toString() { [native code] } ";
        props.put("toString", func);

        func = new halctype();
        func.type = 15;
        func.obj = "function valueOf() { [native code] } ";
        props.put("valueOf", func);

        // Set only after toText has read self above, so that conversion still sees the holder's
        // original type code; getBaseType maps 44 to 44 & 31 = 12.
        self.type = 44;
    }
    
    /**Lowercases every uppercase letter; returns the same string
     * when it has none.*/
    private String lowerToLastUpper(String str) {
        char incase;
        // Converting everything to lowercase upto the last upper case
        int l = str.length();
        int a = -1;
        char c;
        // Scans backwards, so a is the highest index whose character changes when lowercased;
        // characters after it are already lowercase.
        for (int i = l - 1; i >= 0; i--) {
            c = str.charAt(i);
            if (Character.toLowerCase(c) != c) {
                a = i;
                break;
            }
        }
        // Returning str itself, not a copy, when nothing changes lets callers get back the
        // identical String instance.
        if (a == -1)
            return str;
        else {
            char[] tc = new char[l];
            str.getChars(0, l, tc, 0);
            // Works from a down to 0 only, which is enough because nothing after a changes; for
            // example "aBc" gives a = 1 and yields "abc".
            for (int i = a; i >= 0; i--) {
                incase = tc[i];
                if (Character.toLowerCase(incase) != incase) {
                    tc[i] = Character.toLowerCase(incase);
                }
            }
            return new String(tc);
        }
    }
    
    /**Uppercases every lowercase letter; returns the same string
     * when it has none.*/
    private String upperToLastLower(String str) {
        char incase;
        //Converting everything to uppercase
        int l = str.length();
        int a = -1;  
        char c;
        for (int i = l - 1; i >= 0; i--) {  //finding the last lowercase char
            c = str.charAt(i);
            if (Character.toUpperCase(c) != c) {
                a = i;
                break;
            }
        } 
        if (a == -1)
            return str;
        else {
            char[] tc = new char[l];
            str.getChars(0, l, tc, 0);
            // Unlike the lowercase helper, this pass covers the whole array, so a only decides
            // whether a copy is made; for example "abC" gives "ABC".
            for (int i = l - 1; i >= 0; i--) {
                incase = tc[i];
                if (Character.toUpperCase(incase) != incase) {
                    tc[i] = Character.toUpperCase(incase);
                }
            }
            return new String(tc);
        }
    }

    public halctype anchor() {
        halctype ret = new halctype();
        ret.type = 12;
        StringBuffer sb = new StringBuffer("<A NAME=");
        // With no name this appends an empty quoted attribute, so "x" becomes <A NAME="">x</A>.
        sb.append("\"" ).append("\">" ).append(value).append("</A>");
        ret.s = sb.toString();
        return ret;
    }

    public halctype anchorWithName(halctype name) {
        halctype ret = new halctype();
        ret.type = 12;
        String s = TypeConverter.toText(name).s;
        StringBuffer sb = new StringBuffer("<A NAME=");
        // The name is converted to text and inserted unescaped, so name "n" on "x" gives <A
        // NAME="n">x</A>.
        sb.append("\"" ).append(s).append("\">" ).append(value).append("</A>");
        ret.s = sb.toString();
        return ret;
    }

    public halctype big() {
        halctype ret = new halctype();
        ret.type = 12;
        StringBuffer sb = new StringBuffer("<BIG>");
        sb.append(value).append("</BIG>");
        ret.s = sb.toString();
        return ret;
    }

    public halctype blink() {
        halctype ret = new halctype();
        ret.type = 12;
        StringBuffer sb = new StringBuffer("<BLINK>");
        sb.append(value).append("</BLINK>");
        ret.s = sb.toString();
        return ret;
    }

    public halctype bold() {
        halctype ret = new halctype();
        ret.type = 12;
        StringBuffer sb = new StringBuffer("<B>");
        sb.append(value).append("</B>");
        ret.s = sb.toString();
        return ret;
    }

    public halctype charAt(halctype pos) {
        // The cast truncates toward zero, so 1.9 reads as index 1, and Java maps NaN to 0.
        int p = (int) TypeConverter.toNumber(pos).d;
        int l;
        halctype ret = new halctype();
        ret.type = 12;
        // When value is null, s is left unset on the result; an index outside 0..length-1 gives
        // the empty string.
        if (value != null) {
            l = value.length();
            if (p >= 0 && p < l) {

                if (p != value.length()) {
                    ret.s = value.substring(p, p + 1);
                }

            } else {
                ret.s = "";                
            }
        }
        return ret;
    }

    public halctype charCodeAt(halctype pos) {
        halctype ret = new halctype();
        ret.type = 7;
        // Same truncation as charAt; out-of-range positions give NaN instead of an empty string.
        int p = (int) TypeConverter.toNumber(pos).d;
        char c;
        if (p < value.length() && p >= 0) {
            c = value.charAt(p);
            // Character.hashCode returns the char value itself, so "A" at position 0 yields 65, a
            // UTF-16 code unit.
            ret.d = new Character(c).hashCode();
        } else
            ret.d = Double.NaN;
        return ret;
    }

    public halctype concat(halctype arg) {
        // The converted argument holder is reused as the result, with the receiver's text put in
        // front, so "ab".concat("c") gives "abc"; a null value prints as "null" through
        // String.valueOf.
        halctype ret = TypeConverter.toText(arg);
        ret.s = new StringBuffer(String.valueOf(this.value)).append(ret.s).toString();
        return ret;
    }

    public halctype deleteProp(halctype prop) {
        // Reads prop.s directly without converting, so the argument must already carry the name in
        // s.
        String s = prop.s;
        halctype ret = new halctype();
        ret.type = 2;

        // Result has type code 2 with d set to 1.0 when props held the key and 0.0 otherwise.
        ret.d = props.remove(s)?1.0:0.0;
        return ret;
    }

    public halctype fixed() {
        halctype ret = new halctype();
        ret.type = 12;
        ret.s = new StringBuffer("<TT>" ).append(value).append("</TT>").toString();
        return ret;
    }

    public halctype fontcolor(halctype color) {
        halctype ret = new halctype();
        ret.type = 12;
        String s = TypeConverter.toText(color).s;
        StringBuffer sb = new StringBuffer("<FONT COLOR=");
        sb.append("\"" ).append(s).append("\">" ).append(value).append("</FONT>");
        ret.s = sb.toString();
        return ret;
    }

    public halctype fontsize(halctype size) {
        halctype ret = new halctype();
        ret.type = 12;
        // A size of type code 13 is forced to 3 whatever toNumber returns; a NaN size also prints
        // as 3.
        double d = TypeConverter.toNumber(size).d;
        if (size.type == 13)
            d = 3;
        StringBuffer sb = new StringBuffer("<FONT SIZE=");
        // A finite size is appended as a double, so size 5 on "x" gives <FONT SIZE="5.0">x</FONT>.
        if (Double.isNaN(d))
            sb.append("\"" ).append(3).append("\">" ).append(
                    value).append("</FONT>");
        else
            sb.append("\"" ).append(d).append("\">" ).append(
                    value).append("</FONT>");
        ret.s = sb.toString();
        return ret;
    }

    public halctype fromCharCode() {
        halctype ret = new halctype();
        ret.type = 12;
        ret.s = "";
        return ret;
    }

    public halctype fromCharCode(halctype[] arg) {
        halctype ret = new halctype();
        ret.type = 12;
        ret.s = "";
        int l = arg.length;
        // One byte per argument, then decoded with the platform default charset through new
        // String(byte[]).
        byte[] b = new byte[l];
        if (l == 0)
            return ret;
        for (int i = 0; i < l; i++) {
            // Each number is truncated through long and int to a byte, keeping only the low 8
            // bits, so 65 gives 'A' and 321 also gives 'A'.
            b[i] = (byte) (int) (long) TypeConverter.toNumber(arg[i]).d;
        }
        String str = new String(b);
        ret.s = str;
        return ret;
    }

    public halctype getDeftProp() throws halcexcep {
        // The local shadows the value field; the result is always the text "undefined" with type
        // code 12.
        halctype value = new halctype();
        value.type = 12;
        value.s = "undefined";
        return value;
    }

    public halctype getItem(halctype id) throws halcexcep {
        return null;
    }

    public String[] getMethodNames() {
        return METHOD_NAMES;
    }

    public halctype getProp(String id) throws halcexcep {
        halctype value = new halctype();

        // Checked before everything else, so an own property named length is never returned; d
        // stays unset when value is null.
        if (id.equals("length")) {
            if (this.value != null)
                value.d = this.value.length();
            value.type = 4;
            return value;
        }
        // Because this check comes before props, own entries under any name in METHOD_NAMES,
        // including the toString and valueOf entries the constructor seeds, are never returned
        // here; a stub with type code 15 is built instead.
        if (binarySearch(METHOD_NAMES, id) != -1) {
            value.type = 15;
            value.obj = new StringBuffer("\nfunction ").append(id).append(
                    "() { [native code] }\n").toString();
            return value;
        }

        // Lookup order is own props, then the prototype, then the constructor special case, then a
        // fallback with type code 1.
        value = props.get(id);
        if (value == null) {
            value = prototype.lookupProp(id);
        }
        // Matched case-insensitively and only when neither map has the name, returning the
        // prototype itself with type code 32.
        if (value == null
                && (id.equalsIgnoreCase("constructor"))) {
            value = new halctype();
            value.type = 32;
            value.obj = prototype;
        }

        if (value == null) {
            value = new halctype();
            value.type = 1;
        }

        return value;
    }

    public String[] getPropNames() {
        // Prototype names fill the front of the array and own keys follow in the order getKeys
        // gives them.
        HalcVector vec = props.getKeys();
        String[] arr = prototype.getPropNames();
        int s = arr.length;
        int n = vec.size();
        allPropNames = new String[s + n];
        System.arraycopy(arr, 0, allPropNames, 0, s);
        for (int i = 0; i < n; i++)
            allPropNames[i + s] = vec.elementAt(i).toString();
        return allPropNames;
    }

    public static byte getBaseType(halctype obj) {
        // Codes above 32 keep their low five bits, so 48 becomes 16 and 44 becomes 12; 16 stays
        // 16, codes 18 to 31 become 15, and all others, including 17 and 32, are returned
        // unchanged.
        byte type = obj.type;
        if (type > 32)
            return (byte) (type & 31);
        else if (type == 16)
            return type;
        else if (type > 17 && type < 32)
            return 15;
        return type;
    }

    public boolean hasDefProp() {
        return false;
    }

    public halctype indexOf() {
        halctype ret = new halctype();
        ret.type = 7;
        ret.d = -1;
        return ret;
    }

    /**
     * Despite the parameter name this is a plain text search; the argument is converted to text
     * and passed to String.indexOf, with no regular expression matching.
     */
    public halctype indexOf(halctype regExpr) {
        halctype ret = new halctype();
        ret.type = 7;
        String str = null;
        str = TypeConverter.toText(regExpr).s;
        // An empty value gives -1 even when searching for the empty string.
        if (value != null && value.compareTo("") != 0) {
            ret.d = value.indexOf(str, 0);
        } else {
            // Nothing to search in
            ret.d = -1;
        }
        return ret;
    }

    public halctype indexOf(halctype regExpr, halctype fromIndex) {
        halctype ret = new halctype();
        ret.type = 7;
        String str = null;
        str = TypeConverter.toText(regExpr).s;
        // Negative starts are raised to 0, and a start past the end gives -1; for example "abcabc"
        // searching "c" from 3 gives 5.
        int frmidx = (int) TypeConverter.toNumber(fromIndex).d;
        if (value != null && value.compareTo("") != 0) {
            if (frmidx < 0)
                frmidx = 0;
            if (frmidx > value.length()) {
                ret.d = -1;
                return ret;
            }
            ret.d = value.indexOf(str, frmidx);
        } else {
            // Nothing to search in
            ret.d = -1;
        }
        return ret;
    }

    public halctype invokeM(String id, halctype param)
            throws halcexcep {
        halctype resultObj = null;
        // delete is handled before the name lookup because it is not in METHOD_NAMES.
        if (id.equals("delete"))
            return this.deleteProp(param);

        // For a name outside METHOD_NAMES no case matches, resultObj stays null and the fallback
        // below takes over.
        int i = binarySearch(METHOD_NAMES, id);
        switch (i) {
        case 0:
            if (param == null) {
                resultObj = anchor();
                break;
            }
            resultObj = anchorWithName(param);
            break;
        case 1:
            resultObj = big();
            break;
        case 2:
            resultObj = blink();
            break;
        case 3:
            resultObj = bold();
            break;
        case 4:
            // A null argument is replaced with a fresh holder whose d is 0, so charAt and
            // charCodeAt then read position 0.
            if (param == null) {
                param = new halctype();
                param.d = 0;
            }
            resultObj = charAt(param);
            break;
        case 5:
            if (param == null) {
                param = new halctype();
                param.d = 0;
            }
            resultObj = charCodeAt(param);
            break;
        case 6:
            if (param == null) {
                param = new halctype();
                param.type = 12;
                param.s = "";
            }
            resultObj = concat(param);
            break;
        case 7:
            resultObj = fixed();
            break;
        case 8:
            if (param == null) {
                // null works same as pssing nothing
                param = new halctype();
                param.type = 12;
                param.s = "#33ff33#";
            }
            resultObj = fontcolor(param);
            break;
        case 9:
            if (param == null) {
                param = new halctype();
                param.type = 4;
                param.d = 3;
            } else {
                // These steps overwrite fields of the caller's holder in place; type code 2, or
                // code 7 holding NaN, gets size 3 while its type code is kept.
                if (param.type == 2
                        || (param.type == 7 && Double
                                .isNaN(param.d))) {
                    param.d = 3;
                }
                // A base type of 16 means param.obj is cast to ScriptArray: an array with null
                // elements becomes size 3, otherwise its first element is evaluated as the number.
                if (getBaseType(param) == 16
                        && ((ScriptArray) param.obj).elements == null) {
                    param.type = 4;
                    param.d = 3;
                } else if (getBaseType(param) == 16
                        && ((ScriptArray) param.obj).elements != null) {
                    // A new GlobalFunctions is created for each call just to evaluate that first
                    // element.
                    GlobalFunctions gf = new GlobalFunctions();
                    param.type = 4;
                    param.d = gf.evalNumber(((ScriptArray) param.obj).elements[0]).d;
                } else if (param.type != 5 && param.d == 0) {
                    param.d = 3;
                    param.type = 4;
                }

            }

            resultObj = fontsize(param);
            break;
        case 10:
            if (param == null) {
                resultObj = fromCharCode();
                break;
            }
            resultObj = fromCharCode(new halctype[] { param });
            break;
        case 11:
            if (param == null) {
                resultObj = indexOf();
                break;
            }
            resultObj = indexOf(param);
            break;
        case 12:
            resultObj = italics();
            break;
        case 13:
            if (param == null) {
                resultObj = lastIndexOf();
                break;
            }
            resultObj = lastIndexOf(param);
            break;
        case 14:
            if (param == null) {
                resultObj = link();
                break;
            }
            resultObj = link(param);
            break;
        case 15:
            if (param == null) {
                resultObj = match();
                break;
            }
            resultObj = match(param);
            break;
        case 16:
            if (param == null) {
                resultObj = replace();
                break;
            }
            // With only a search argument the replacement text is the literal "undefined", so
            // "a-b".replace("-") gives "aundefinedb".
            halctype tmp = new halctype();
            tmp.type = 12;
            tmp.s = "undefined";
            resultObj = replace(param, tmp);
            break;
        case 17:
            if (param == null)
                resultObj = search();
            else
                resultObj = search(param);
            break;
        case 18:
            if (param == null) {
                resultObj = slice();
                break;
            }
            resultObj = slice(param);
            break;
        case 19:
            resultObj = small();
            break;
        case 20:
            if (param == null)
            	// returns a single element array holding the string
                resultObj = split();
            else
            	resultObj = split(param);
            break;
        case 21:
            resultObj = strike();
            break;
        case 22:
            resultObj = sub();
            break;
        case 23:
            if (param == null) {
                resultObj = substr();
                break;
            }
            resultObj = substr(param);
            break;
        case 24:
            if (param == null) {
                resultObj = substring();
                break;
            }
            resultObj = substring(param);
            break;
        case 25:
            resultObj = sup();
            break;
        case 26:
            resultObj = toLowerCase();
            break;
        case 27:
            resultObj = new halctype();
            resultObj.s = toString();
            resultObj.type = 12;
            break;
        case 28:
            resultObj = toUpperCase();
            break;
        case 29:
            resultObj = new halctype();
            resultObj.s = toPrimitive().toString();
            resultObj.type = 12;
            break;
        }

        // Reached for names outside METHOD_NAMES, and for any case that left resultObj null.
        if (resultObj == null) {
            halctype method = getProp(id);

            if (method.type == 15) {
                halctype[] callArgs = null;

                // The single argument is wrapped in a one-element array; with no argument the
                // callable gets a null array.
                if (param != null) {
                    callArgs = new halctype[1];
                    callArgs[0] = param;
                }

                // The receiver passed to the callable points back to this object and carries type
                // code 12.
                halctype receiver = new halctype();

                receiver.obj = this;
                receiver.type = 12;

                resultObj = invoker.invokeCallable(method, callArgs, receiver);
            }
        }

        // Thrown when the name is neither built in nor a property with type code 15, or when the
        // callable returned null.
        if (resultObj == null)
            throw new halcexcep(6001,
                    "ijscript.object.JStr",
                    "halc.resource.ijsRunErrRes");

        return resultObj;
    }

    public halctype invokeM(String id, halctype[] param)
            throws halcexcep {
        halctype resultObj = null;

        int i = binarySearch(METHOD_NAMES, id);
        // first is null both when param is null and when it is empty, so the cases using it can
        // pick their no-argument form.
        halctype first = (param != null && param.length > 0) ? param[0] : null;
        switch (i) {
        case 0:
            // In this overload anchor, fontcolor and link read no arguments and produce the same
            // output as their zero-argument forms in the single-argument overload.
            resultObj = anchor();
            break;
        case 1:
            resultObj = big();
            break;
        case 2:
            resultObj = blink();
            break;
        case 3:
            resultObj = bold();
            break;
        case 4:
            halctype pr = new halctype();
            pr.d = 0;
            pr.type = 7;
            if (first != null)
                pr = first;
            resultObj = charAt(pr);
            break;
        case 5:
            pr = new halctype();
            pr.d = 0;
            pr.type = 7;
            if (first != null)
                pr = first;
            resultObj = charCodeAt(pr);
            break;
        case 6:
            // Starts from the receiver's own text and appends each non-null argument's text in
            // order, so "a" with arguments "b" and "c" gives "abc".
            pr = new halctype();
            pr.s = "";
            pr.type = 12;
            resultObj = concat(pr);
            if (param != null) {
                for (int j = 0; j < param.length; j++) {
                    if (param[j] != null)
                        resultObj.s = resultObj.s + TypeConverter.toText(param[j]).s;
                }
            }
            break;
        case 7:
            resultObj = fixed();
            break;
        case 8:
            pr = new halctype();
            pr.s = "#33ff33#";
            pr.type = 12;
            resultObj = fontcolor(pr);
            break;
        case 9:
           halctype arg = new halctype();
           // Reads param[0] directly, so this case needs a non-null array with at least one
           // element; the normalising steps then follow the single-argument overload.
           arg = param[0];
                if (arg == null) {
                    arg = new halctype();
                    arg.type = 4;
                    arg.d = 3;
                } else {
                    if (arg.type == 2
                            || (arg.type == 7 && Double.isNaN(arg.d))) {
                        arg.d = 3;
                    }
                    if (getBaseType(arg) == 16
                            && ((ScriptArray) arg.obj).elements == null) {
                        arg.type = 4;
                        arg.d = 3;
                    } else if (getBaseType(arg) == 16
                            && ((ScriptArray) arg.obj).elements != null) {
                        GlobalFunctions gf = new GlobalFunctions();
                        arg.type = 4;
                        arg.d = gf.evalNumber(((ScriptArray) arg.obj).elements[0]).d;
                    } else if (arg.type != 5 && arg.d == 0) {
                        arg.d = 3;
                        arg.type = 4;
                    }

                }
               resultObj = fontsize(arg);
            break;
        case 10:
            // The whole array is passed on, so each argument supplies one byte; a null array
            // throws inside fromCharCode.
            resultObj = fromCharCode(param);
            break;
        case 11:
            // This case and the indexOf, lastIndexOf, replace, slice, substr and substring cases
            // read param[0] and param[1] directly, so the array must hold at least two elements.
            resultObj = indexOf(param[0], param[1]);
            break;
        case 12:
            resultObj = italics();
            break;
        case 13:
            resultObj = lastIndexOf(param[0], param[1]);
            break;
        case 14:
            resultObj = link();
            break;
        case 15:
            if (first != null)
                resultObj = match(first);
            else
                resultObj = match();
            break;
        case 16:
            resultObj = replace(param[0], param[1]);
            break;
        case 17:
            if (first != null)
                resultObj = search(first);
            else
                resultObj = search();
            break;
        case 18:
            resultObj = slice(param[0], param[1]);
            break;
        case 19:
            resultObj = small();
            break;
        case 20:
            if (first != null)
                resultObj = split(first);
            else
                resultObj = split();
            break;
        case 21:
            resultObj = strike();
            break;
        case 22:
            resultObj = sub();
            break;
        case 23:
            resultObj = substr(param[0], param[1]);
            break;
        case 24:
            resultObj = substring(param[0], param[1]);
            break;
        case 25:
            resultObj = sup();
            break;
        case 26:
            resultObj = toLowerCase();
            break;
        case 27:
            resultObj = new halctype();
            resultObj.s = toString();
            resultObj.type = 12;
            break;
        case 28:
            resultObj = toUpperCase();
            break;
        case 29:
            resultObj = new halctype();
            resultObj.s = toPrimitive().toString();
            resultObj.type = 12;
            break;
        }

        if (resultObj == null) {
            halctype method = getProp(id);

            if (method.type == 15) {
                halctype[] callArgs = null;

                if (param != null) {
                    // Unlike the single-argument overload, every argument is copied, keeping their
                    // order.
                    callArgs = new halctype[param.length];

                    for (int j = 0, l = callArgs.length; j < l; ++j) {
                        callArgs[j] = param[j];
                    }
                }

                halctype receiver = new halctype();

                receiver.obj = this;
                receiver.type = 12;

                resultObj = invoker.invokeCallable(method, callArgs, receiver);
            }
        }

        if (resultObj == null)
            throw new halcexcep(6001,
                    "ijscript.object.JStr",
                    "halc.resource.ijsRunErrRes");

        return resultObj;
    }

    public halctype italics() {
        halctype ret = new halctype();
        ret.type = 12;
        StringBuffer sb = new StringBuffer("<I>");
        sb.append(value).append("</I>");
        ret.s = sb.toString();
        return ret;
    }

    public double toDouble(StringObject s) {
        // Parses the other object's toString text with Double.valueOf, which throws
        // NumberFormatException for non-numeric text.
        return Double.valueOf(s.toString());
    }

    public halctype lastIndexOf() {
        halctype ret = new halctype();
        ret.type = 7;
        ret.d = -1;
        return ret;
    }

    public halctype lastIndexOf(halctype regExpr) {
        halctype ret = new halctype();
        ret.type = 7;
        String str = null;
        str = TypeConverter.toText(regExpr).s;
        if (value != null && value.compareTo("") != 0) {
            // Starting at value.length() makes the search cover the whole string.
            ret.d = value.lastIndexOf(str, value.length());
        } else {
            // Nothing to search in
            ret.d = -1;
        }
        return ret;
    }

    public halctype lastIndexOf(halctype regExpr, halctype fromIndex) {
        halctype ret = new halctype();
        ret.type = 7;
        String str = null;
        str = TypeConverter.toText(regExpr).s;
        // A start past the end is lowered to the length, and a negative start gives -1; for
        // example "abcabc" searching "b" back from 3 gives 1.
        int frmidx = (int) TypeConverter.toNumber(fromIndex).d;
        if (value != null && !value.equals("")) {
            int len = value.length();
            if (frmidx > len) {
                frmidx = len;
            }
            if (frmidx < 0) {
                ret.d = -1;
                return ret;
            }
            ret.d = value.lastIndexOf(str, frmidx);
        } else {

            ret.d = -1;
        }
        return ret;
    }

    public halctype link() {
        halctype ret = new halctype();
        ret.type = 12;
        StringBuffer sb = new StringBuffer("<A HREF=");
        // With no URL this appends an empty quoted attribute, so "x" becomes <A HREF="">x</A>.
        sb.append("\"" ).append("\">" ).append(value).append("</A>");
        ret.s = sb.toString();
        return ret;
    }

    public halctype link(halctype url) {
        halctype ret = new halctype();
        ret.type = 12;
        String s = TypeConverter.toText(url).s;
        StringBuffer sb = new StringBuffer("<A HREF=");
        sb.append("\"" ).append(s).append("\">" ).append(value).append("</A>");
        ret.s = sb.toString();
        return ret;
    }

    /**
     * No pattern gives type code 13 with the text "null".
     */
    public halctype match() {
        halctype value = new halctype();
        value.type = 13;
        value.s = "null";
        return value;
    }

    public halctype match(halctype obj) {
        RegExpObject reg = null;
        String val = null;
        halctype ret = new halctype();
        // Only an argument whose base type is 32 is tried as a pattern, by casting its obj to
        // RegExpObject.
        if (getBaseType(obj) == 32)
        {
            try
            {
                reg = (RegExpObject) obj.obj;
                halctype arg = new halctype();
                arg.type = 12;
                arg.s = value;
                // test must run before matches is read, since the result array is built from the
                // matches the test left behind.
                if (reg.test(arg))
                {
                    // One array element per recorded match, each holding that match's text; the
                    // wrapper gets type code 48, which getBaseType maps to 16.
                    int l = reg.matches.size();
                    ScriptArray sa = new ScriptArray();
                    sa.elements = new halctype[l];
                    for(int i=0;i<l;i++)
                    {
                        sa.elements[i] = new halctype();
                        sa.elements[i].type = 12;
                        sa.elements[i].s = ((vElement)reg.matches.elementAt(i)).val;
                    }
                    sa.length = l;
                    ret.type = 48;
                    ret.obj = sa;
                    return ret;
                }
            }
            catch(Exception e)
            {}//do nothing
        }
        // A pattern that failed to match, or threw, also lands here and is searched as plain text
        // using its converted form.
        val = TypeConverter.toText(obj).s;
        if (value.indexOf(val)==-1)
        {
            ret.type = 13;
            return ret;
        }
        // On a plain-text hit the array holds the search text itself, not a slice of value.
        ScriptArray sa = new ScriptArray();
        sa.elements = new halctype[1];
        sa.elements[0] = new halctype();
        sa.elements[0].type = 12;
        sa.elements[0].s = val;
        sa.length = 1;
        ret.type = 48;
        ret.obj = sa;
        return ret;
    }

    public halcenum newEnum() throws halcexcep {
        halcenum enu = new halcenum();
        HalcVector jenum;
        // Iterates over a clone of the prototype's key list rather than the list held by its
        // property table.
        jenum = (HalcVector) prototype.
                getPropTable().
                getKeys().
                clone();
        int size;
        int l;
        l = jenum.size() - 1;
        halctype var;
        // Prototype keys are added from the last to the first, so they come out in reverse of
        // getKeys order, before the own keys.
        for (size = l; size >= 0; size--) {
            var = new halctype();
            var.type = 12;
            var.s = (String) jenum.elementAt(size);
            enu.add(var);
        }
        HalcVector coll = props.getKeys();
        l = coll.size();
        // the first two own keys are toString and valueOf
        for (int i = 2; i < l; i++) {
            var = new halctype();
            var.type = 12; 
            var.s = (String)coll.elementAt(i);
            enu.add(var);
        }

        return enu;
    }

    public halctype replace() {
        halctype ret = new halctype();
        ret.type = 12;
        ret.s = value;
        return ret;
    }

    public halctype replace(halctype searchString, halctype replString) {
        // The replacement is converted to text once, up front, and reused for every match.
        String iterate = TypeConverter.toText(replString).s;
        String repl =iterate;
        halctype ret = new halctype();
        int i;
        ret.type = 12;
        // Any argument whose base type is not 32 is matched as plain text.
        if(getBaseType(searchString)!=32)
        {
            String search = TypeConverter.toText(searchString).s;
            i = value.indexOf(search);
            if (i==-1)
            {
                ret.s = value;
                return ret;
            }
            // Only the first occurrence is replaced, so "aXbX" with "X" and "-" gives "a-bX".
            ret.s = new StringBuffer(value.substring(0, i)).append(repl).
                    append(value.substring(i + search.length())).toString();
            return ret;
        }
        else
        {
            // From here the argument is cast to RegExpObject, with no exception handling as match
            // and search have.
            RegExpObject regObj = (RegExpObject) searchString.obj;
            halctype arg = new halctype();
            arg.type = 12;
            arg.s = value;
            boolean result;
            // test fills regObj.matches and regObj.matcher.rep, which the loop below reads; when
            // it fails, value is returned unchanged.
            result = regObj.test(arg);
            if (result)
            {
                String strings = "";
                int m=-1,s=-1,e=-1;
                String u = "";
                Vector v;
                int n = regObj.matches.size();
                v = regObj.matcher.rep;
                u=repl;
                // Treats firstid as the start and lastid as the end of each match, copying the
                // text between matches and inserting the replacement in place of each one.
                for(int k=0;k<n;k++)
                {
                    s = ((vElement)regObj.matches.elementAt(k)).firstid;
                    m = ((vElement)regObj.matches.elementAt(k)).lastid;
                    // rep holds one Vector of group texts per match, read by the same index k;
                    // when rep is empty the replacement is used as is.
                    if(!v.isEmpty())
                    {
                        u = repl;
                            // group values of this match, substituted for $1..$9
                            Vector tmpV = (Vector)v.elementAt(k);
                            switch(tmpV.size())
                            {
                            case 1:
                                // Substitution runs $1 upward on the growing result, so text
                                // inserted for $1 that itself contains "$2" is replaced again in
                                // the next step.
                                u = replaceAll(repl,"$1",(String)tmpV.elementAt(0));
                                break;
                            case 2:
                                u = replaceAll(repl,"$1",(String)tmpV.elementAt(0));
                                u = replaceAll(u,"$2",(String)tmpV.elementAt(1));
                                break;
                            case 3:
                                u = replaceAll(repl,"$1",(String)tmpV.elementAt(0));
                                u = replaceAll(u,"$2",(String)tmpV.elementAt(1));
                                u = replaceAll(u,"$3",(String)tmpV.elementAt(2));
                                break;
                            case 4:
                                u = replaceAll(repl,"$1",(String)tmpV.elementAt(0));
                                u = replaceAll(u,"$2",(String)tmpV.elementAt(1));
                                u = replaceAll(u,"$3",(String)tmpV.elementAt(2));
                                u = replaceAll(u,"$4",(String)tmpV.elementAt(3));
                                break;
                            case 5:
                                u = replaceAll(repl,"$1",(String)tmpV.elementAt(0));
                                u = replaceAll(u,"$2",(String)tmpV.elementAt(1));
                                u = replaceAll(u,"$3",(String)tmpV.elementAt(2));
                                u = replaceAll(u,"$4",(String)tmpV.elementAt(3));
                                u = replaceAll(u,"$5",(String)tmpV.elementAt(4));
                                break;
                            case 6:
                                u = replaceAll(repl,"$1",(String)tmpV.elementAt(0));
                                u = replaceAll(u,"$2",(String)tmpV.elementAt(1));
                                u = replaceAll(u,"$3",(String)tmpV.elementAt(2));
                                u = replaceAll(u,"$4",(String)tmpV.elementAt(3));
                                u = replaceAll(u,"$5",(String)tmpV.elementAt(4));
                                u = replaceAll(u,"$6",(String)tmpV.elementAt(5));
                                break;
                            case 7:
                                u = replaceAll(repl,"$1",(String)tmpV.elementAt(0));
                                u = replaceAll(u,"$2",(String)tmpV.elementAt(1));
                                u = replaceAll(u,"$3",(String)tmpV.elementAt(2));
                                u = replaceAll(u,"$4",(String)tmpV.elementAt(3));
                                u = replaceAll(u,"$5",(String)tmpV.elementAt(4));
                                u = replaceAll(u,"$6",(String)tmpV.elementAt(5));
                                u = replaceAll(u,"$7",(String)tmpV.elementAt(6));
                                break;
                            case 8:
                                u = replaceAll(repl,"$1",(String)tmpV.elementAt(0));
                                u = replaceAll(u,"$2",(String)tmpV.elementAt(1));
                                u = replaceAll(u,"$3",(String)tmpV.elementAt(2));
                                u = replaceAll(u,"$4",(String)tmpV.elementAt(3));
                                u = replaceAll(u,"$5",(String)tmpV.elementAt(4));
                                u = replaceAll(u,"$6",(String)tmpV.elementAt(5));
                                u = replaceAll(u,"$7",(String)tmpV.elementAt(6));
                                u = replaceAll(u,"$8",(String)tmpV.elementAt(7));
                                break;
                            case 9:
                                u = replaceAll(repl,"$1",(String)tmpV.elementAt(0));
                                u = replaceAll(u,"$2",(String)tmpV.elementAt(1));
                                u = replaceAll(u,"$3",(String)tmpV.elementAt(2));
                                u = replaceAll(u,"$4",(String)tmpV.elementAt(3));
                                u = replaceAll(u,"$5",(String)tmpV.elementAt(4));
                                u = replaceAll(u,"$6",(String)tmpV.elementAt(5));
                                u = replaceAll(u,"$7",(String)tmpV.elementAt(6));
                                u = replaceAll(u,"$8",(String)tmpV.elementAt(7));
                                u = replaceAll(u,"$9",(String)tmpV.elementAt(8));
                                break;
                            default:
                                // More than nine groups fall here, and only $1 to $9 are filled.
                                u = replaceAll(repl,"$1",(String)tmpV.elementAt(0));
                                u = replaceAll(u,"$2",(String)tmpV.elementAt(1));
                                u = replaceAll(u,"$3",(String)tmpV.elementAt(2));
                                u = replaceAll(u,"$4",(String)tmpV.elementAt(3));
                                u = replaceAll(u,"$5",(String)tmpV.elementAt(4));
                                u = replaceAll(u,"$6",(String)tmpV.elementAt(5));
                                u = replaceAll(u,"$7",(String)tmpV.elementAt(6));
                                u = replaceAll(u,"$8",(String)tmpV.elementAt(7));
                                u = replaceAll(u,"$9",(String)tmpV.elementAt(8));
                            }
                    }
                    // The first match copies value from position 0; later ones copy from the
                    // previous match's end e, so matches at [1,2) and [3,5) in "a1b22c" with "-"
                    // build "a-b-" before the tail.
                    if (k ==0)
                        strings = new StringBuffer(strings).append(value.substring(0,s)).append(u).toString();
                    else
                        strings = new StringBuffer(strings).append(value.substring(e,s)).append(u).toString();
                    // e remembers this match's end so the next iteration copies only the text
                    // between matches.
                    e = m;
                }
                // Appends the text after the final match; in the example above substring(5) adds
                // "c", giving "a-b-c".
                strings = new StringBuffer(strings).append(value.substring(m)).toString();

                ret.s = strings;
            }
            else
                ret.s = value;
            return ret;
        }
    }

    private String replaceAll(String val,String in,String withOut)
    {
        String retString="";
        int l = val.length();
        int s = in.length();
        // A literal replacement, not a regular expression; it searches only the text left after
        // each hit.
        int i = val.indexOf(in);
        String result=val;
        while(i!=-1)//loop till all $ are replaced
        {
            retString = new StringBuffer(retString).append(result.substring(0,i)).
                    append(withOut).toString();
            // Dropping the matched prefix means text already inserted is never rescanned, so a
            // replacement containing the search text cannot loop.
            result = result.substring(i + s);
            i = result.indexOf(in);
        }
        retString = new StringBuffer(retString).append(result).toString();
        result = retString;
        return result;
    }
    public halctype search() {
        halctype ret = new halctype();
        ret.type = 13;
        return ret;
    }

    public halctype search(halctype tentativeMatch) {
        byte type = getBaseType(tentativeMatch);
        halctype ret = new halctype();
        int found;
        // A pattern yields the start of its first match with type code 4, or -1; if the pattern
        // throws, the code falls through to a plain-text search.
        if (type == 32) {
            try {
                ret.type = 4;
                RegExpObject reg = (RegExpObject) tentativeMatch.obj;
                halctype arg = new halctype();
                arg.type = 12;
                arg.s = value;
                if(reg.test(arg))
                {
                    ret.d = ((vElement)reg.matches.elementAt(0)).firstid;
                    return ret;
                }
                else
                {
                    ret.d = -1;
                    return ret;
                }
            } catch (Exception e) {
            }
        }
        // Plain-text search of the converted argument, returning the first index or -1, both with
        // type code 4.
        String search = TypeConverter.toText(tentativeMatch).s;
        found = value.indexOf(search);
        if (found==-1)
        {
            ret.type = 4;
            ret.d = -1;
            return ret;
        }
        ret.type = 4;
        ret.d = found;
        return ret;
    }

    public void setDeftProp(halctype value) throws halcexcep {
    }

    public void setItem(halctype id, halctype value)
            throws halcexcep {
    }

    public void setProp(String id, halctype value)
            throws halcexcep {
        // When props is null a new map is built from id and value is assigned to its value field
        // instead of going through put.
        if (props == null) {
            props = new SymbolMap(id);
            props.value = value;
        } else {
            props.put(id, value);
        }
    }

    public void setProp(String id, halctype[] value)
            throws halcexcep {
    }

    public halctype slice() {
        halctype ret = new halctype();
        ret.s = this.value;
        ret.type = 12;
        return ret;
    }

    public halctype slice(halctype beginSlice) {

        halctype ret = new halctype();
        ret.type = 12;
        int pos = (int) TypeConverter.toNumber(beginSlice).d;
        // Any start of zero or below returns the whole string, so "hello" sliced from -2 gives
        // "hello", not "lo".
        if (pos == 0 || pos < 0) {
            ret.s = this.value.substring(0);
        } else {
            if (pos < 0)
                pos = 0;
            int l = this.value.length();
            // A start equal to the length gives the empty string, and a start beyond it also gives
            // the empty string.
            if (pos <= l)
                ret.s = this.value.substring(pos, l);
            else
                ret.s = "";
        }
        return ret;
    }

    public halctype slice(halctype beginSlice, halctype endSlice) {

        halctype ret = new halctype();
        ret.type = 12;
        int pos = (int) TypeConverter.toNumber(beginSlice).d;
        int endPos = (int) TypeConverter.toNumber(endSlice).d;
        int l = this.value.length();

        // An end of 0 always gives the empty string, whatever the start.
        if (endPos == 0) {
            ret.s = "";
            return ret;
        }
        // When both are negative the start is ignored and only the end trims, so "hello" with -3
        // and -1 gives "hell".
        if (pos < 0 && endPos < 0) {
            if (-endPos >= l) {
                ret.s = "";
                return ret;
            } else {
                ret.s = this.value.substring(0, l + endPos);
                return ret;
            }
        }
        if (pos < 0)
            pos = 0;
        // A start at or past the last index gives the empty string; a positive end is clamped to
        // the length.
        if (pos <= l - 1) {
            if (endPos > 0) {
                if (pos < endPos) {
                    if (endPos >= l)
                        ret.s = this.value.substring(pos);
                    else
                        ret.s = this.value.substring(pos, endPos);
                } else {
                    ret.s = "";
                }
            } else {
                // A negative end counts back from the length, so "hello" with 1 and -1 gives
                // substring(1, 4), "ell".
                if (l - pos > -endPos)
                    ret.s = this.value.substring(pos, l + endPos);
                else
                    ret.s = "";
            }
        } else {
            ret.s = "";
        }
        return ret;
    }

    public halctype small() {
        halctype ret = new halctype();
        ret.type = 12;
        ret.s = new StringBuffer("<SMALL>" ).append(value).append("</SMALL>" ).toString();
        return ret;
    }

    public halctype split() {
    	
    	    halctype ret= new halctype();        
            ScriptArray sa = new ScriptArray();
            sa.elements = new halctype[1];
            sa.elements[0] = new halctype();
            sa.elements[0].type = 12;
            sa.elements[0].s = value;
            sa.length =1;
            ret.type = 48;
            ret.obj = sa;
            return ret;
    	}
    	
    public halctype split(halctype seperator) {
        ScriptArray ret = new ScriptArray();
        halctype d = new halctype();
        d.type = 44;
        // The separator is always used as literal text; when at least two characters long and
        // wrapped in slashes, the slashes are stripped, so "//" becomes empty and splits per
        // character.
        String s = TypeConverter.toText(seperator).s;
        int len = s.length();
        int endPos = len - 1;
        if (endPos == -1 || endPos == 0) {
            // too short to be wrapped in slashes
        } else {
            if (s.charAt(0) == '/' && s.charAt(endPos) == '/') {
                // strip the surrounding slashes
                s = s.substring(1, endPos);
            }
        }
        // An empty receiver returns a holder with type code 44 and an empty s, not an array holder
        // with type code 48.
        if (this.value.equals("")) {
            d.s = this.value;
            return d;
        }
        int l = this.value.length();
        // An empty separator yields one element per character.
        if (s.equals("")) {
            ret.elements = new halctype[l];
            ret.length = l;
            for (int i = 0; i < l; i++) {
                ret.elements[i] = new halctype();
                ret.elements[i].type = 12;
                ret.elements[i].s = this.value.substring(i, i + 1);
            }
            d.type = 48;
            d.obj = ret;
            return d;
        }
        String strings = this.value;
        Vector vect = new Vector();
        int index = strings.indexOf(s);
        l = s.length();
        // Each found separator cuts off one element, and the remainder after the last one is
        // always added, so "a,b,,c" with "," gives "a", "b", "", "c".
        while (index != -1) {
            vect.addElement(strings.substring(0, index));
            strings = strings.substring(index + l);
            index = strings.indexOf(s);
        }
        vect.addElement(strings);
        ret.length = vect.size();
        ret.elements = new halctype[ret.length];
        for (int i = 0; i < ret.length; i++) {
            ret.elements[i] = new halctype();
            ret.elements[i].type = 12;
            ret.elements[i].s = (String) vect.elementAt(i);
        }
        d.type = 48;

        d.obj = ret;
        return d;
    }

    public halctype strike() {
        halctype ret = new halctype();
        ret.type = 12;
        StringBuffer sb = new StringBuffer("<STRIKE>");
        sb.append(value).append("</STRIKE>");
        ret.s = sb.toString();
        return ret;
    }

    public halctype sub() {
        halctype ret = new halctype();
        ret.type = 12;
        ret.s = new StringBuffer("<SUB>" ).append(value).append("</SUB>" ).toString();
        return ret;
    }

    public halctype substr() {
        halctype ret = new halctype();
        ret.type = 12;
        ret.s = this.value;
        return ret;
    }

    public halctype substr(halctype start) {
        int st;
        int end;
        halctype ret = new halctype();
        ret.type = 12;
        st = (int) TypeConverter.toNumber(start).d;
        end = value.length();
        // A start inside the string gives the rest from there; a negative start gives the whole
        // string, so "hello" from -2 gives "hello"; a start at or past the end gives the empty
        // string.
        if (st >= 0 && st + 1 <= end) {
            ret.s = this.value.substring(st);
            return ret;
        } else if (st < 0) {
            ret.s = this.value.substring(0);
            return ret;
        } else {
            ret.s = "";
            return ret;
        }
    }

    public halctype substr(halctype start, halctype length) {
        int st;
        int len;
        int end;
        halctype ret = new halctype();
        ret.type = 12;
        st = (int) TypeConverter.toNumber(start).d;
        len = (int) TypeConverter.toNumber(length).d;
        end = value.length();
        // A negative start is raised to 0 rather than counted back from the end.
        if (st < 0) {
            st = 0;
        }
        // A start at or past the end, or a length of zero or less, gives the empty string.
        if (st + 1 > end) {
            ret.s = "";
            return ret;
        } else if (len > 0) {
            // The length is capped at the characters left, which also keeps st + len from
            // overflowing; "hello" with 1 and 3 gives "ell".
            if (len >= end - st)
                ret.s = this.value.substring(st);
            else
                ret.s = this.value.substring(st, st + len);
            return ret;
        } else {
            ret.s = "";
            return ret;
        }
    }

    public halctype substring() {
        halctype ret = new halctype();
        ret.type = 12;
        ret.s = this.value;
        return ret;
    }

    public halctype substring(halctype start) {
        int st = (int) TypeConverter.toNumber(start).d;
        // A negative start becomes 0, and a start past the end becomes the length.
        if (st < 0)
            st = 0;
        if (st > this.value.length())
            st = this.value.length();
        halctype ret = new halctype();
        ret.type = 12;
        ret.s = this.value.substring(st);
        return ret;
    }

    public halctype substring(halctype start, halctype end) {
        int st = (int) TypeConverter.toNumber(start).d;
        int e = (int) TypeConverter.toNumber(end).d;
        int tmp;
        halctype ret = new halctype();
        ret.type = 12;

        int l = value.length();
        // Swapping first means the order of the two arguments does not matter, so "hello" with 4
        // and 1 gives "ell".
        if (st > e) {
            tmp = st;
            st = e;
            e = tmp;
        }
        if (st < 0)
            st = 0;
        // A negative end collapses onto the start, so the result is empty.
        if (e < 0)
            e = st;
        // A start past the length gives the empty string; otherwise the end is clamped to the
        // length, so "hello" with -2 and 3 gives "hel".
        if (st > l) {
            ret.s = "";
        } else {
            if (e >= l)
                e = l;
            ret.s = this.value.substring(st, e);
        }
        return ret;
    }

    public halctype sup() {
        halctype ret = new halctype();
        ret.type = 12;
        StringBuffer sb = new StringBuffer("<SUP>" );
        sb.append(value).append("</SUP>" );
        ret.s = sb.toString();
        return ret;
    }

    public halctype toLowerCase() {
        halctype ret = new halctype();
        ret.type = 12;
        // The helper returns value itself when nothing needs lowering.
        ret.s = lowerToLastUpper(value);
        return ret;
    }

    public String toString() {
        String toString;
        // Converts a clone of self rather than self itself, the same way toPrimitive does.
        halctype tempSelf = (halctype) self.clone();
        toString = TypeConverter.toText(tempSelf).s;
        return toString;
    }

    public halctype toUpperCase() {
        halctype ret = new halctype();
        ret.type = 12;
        ret.s = upperToLastLower(value);
        return ret;
    }

    public Object toPrimitive() {
        Object s;
        // Returns the same text as toString, typed as Object; invokeM turns it back into a holder
        // with type code 12 for valueOf.
        halctype tempSelf = (halctype) self.clone();
        s = TypeConverter.toText(tempSelf).s;
        return s;
    }

}
