/*
 * Wraps a script string value in an object that answers string method calls and property lookups
 * for a script interpreter. The constructor converts the given holder to text once, keeps it in
 * value, and points the holder back at this object. Every string method reads value and returns a
 * new halctype that carries a type code and either text or a number. The two invokeM overloads
 * choose a method by the name's position in methodNames. A name outside that table is looked up
 * with getProp, and a function-type result (code 15) is run through the interpreter with this
 * object as receiver.
 */
package unnamed;

import halc.com.halccollection;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import ijscript.object.JArr;
import ijscript.object.JObj;

/**
 * Own properties are kept in props; lookups that miss there fall back to the prototype taken from
 * the GlobalScope at construction.
 */
public class StringObject extends JObj implements halccollection {

  /**
   * Both invokeM switches select by index in this array, so inserting, removing or reordering a
   * name shifts every case after it. getProp also reports any name listed here as a native
   * function.
   */
  public static String[] methodNames = { "anchor","big","blink","bold","charAt","charCodeAt","concat","fixed","fontcolor","fontsize","fromCharCode","indexOf","italics","lastIndexOf","link","match","replace","search","slice","small","split","strike","sub","substr","substring","sup","toLowerCase","toString","toUpperCase","valueOf" };
    /**
     * Rebuilt from scratch on every getPropNames call and returned directly.
     */
    public String[] cachedPropNames;
  public String[] propNames = {"length", "toString", "valueOf"};
  /**
   * Text captured once in the constructor; later changes to the holder do not update it, and all
   * string methods read this field.
   */
  public String value;
  /**
   * Starts with entries for toString and valueOf; setProp adds to it and deleteProp removes from
   * it.
   */
  public PropertyTree props;
  public int position;
  /**
   * Fallback for getProp, the result for a "constructor" lookup, and the source of the inherited
   * names in getPropNames and newEnum.
   */
  public FunctionObject prototype;
  public GlobalScope scope;
  /**
   * Used only to run script functions found through getProp when invokeM gets a name outside
   * methodNames.
   */
  public ScriptEvaluator interpreter;
  /**
   * Read by toString and valueOf2, each of which converts a clone of it rather than the holder
   * itself.
   */
  public halctype holder;

//-------------------------------------------------------------------------------------------------------------------------------
  public StringObject(GlobalScope globalscope, halctype held1, ScriptEvaluator scriptevaluator)
  {
    holder = held1;
    interpreter = scriptevaluator;
    // The text conversion runs once here; value then stays fixed for the life of the object.
    value = TypeConverter.toText(held1).s;
    // Writing the text and this wrapper back into the caller's holder lets code that holds the
    // same halctype reach this object.
    held1.s = value;
    held1.obj = this;
    holder = held1;
    scope = globalscope;
    prototype = scope.stringPrototype;
    props = new PropertyTree("a s p");
    // Each seeded entry gets type code 15 and a native-code text body, matching the shape getProp
    // builds for table methods.
    halctype held2 = new halctype();
    held2.type = 15;
    held2.obj = "function toString() { [native code] } ";
    props.put("toString", held2);
    halctype held3 = new halctype();
    held3.type = 15;
    held3.obj = "function valueOf() { [native code] } ";
    props.put("valueOf", held3);
    // The type code is set last, after the text and object fields of the holder are already in
    // place.
    held1.type = 44;
  }

   /**
    * Finds the last index h whose character changes under lowercasing, then lowercases positions 0
    * to h. Characters after h are already lowercase, so the result equals lowercasing every
    * character. Example: "AbC" gives h = 2 and returns "abc". "abc" gives h = -1 and returns the
    * same string with no copy.
    */
   private String lowerCaseTail(String s)
    {
        int i = s.length();
        int h = -1;
        for(int k = i - 1; k >= 0; k--)
        {
            char c1 = s.charAt(k);
            if(Character.toLowerCase(c1) != c1)
            {
                h = k;
                break;
            }
        }

        // No character changes, so the original string is returned and no array is allocated.
        if(h == -1)
            return s;
        char ac1[] = new char[i];
        s.getChars(0, i, ac1, 0);
        for(int j = h; j >= 0; j--)
        {
            char c = ac1[j];
            if(Character.toLowerCase(c) != c)
                ac1[j] = Character.toLowerCase(c);
        }

        return new String(ac1);
    }

    /**
     * Same scan as lowerCaseTail for uppercase. Once any character changes, the second loop walks
     * the whole array. Example: "aB" stops at h = 0 and returns "AB".
     */
    private String upperCaseTail(String s)
    {
        int i = s.length();
        int h = -1;
        for(int k = i - 1; k >= 0; k--)
        {
            char c1 = s.charAt(k);
            if(Character.toUpperCase(c1) != c1)
            {
                h = k;
                break;
            }
        }

        if(h == -1)
            return s;
        char ac1[] = new char[i];
        s.getChars(0, i, ac1, 0);
        for(int j = i - 1; j >= 0; j--)
        {
            char c = ac1[j];
            if(Character.toUpperCase(c) != c)
                ac1[j] = Character.toUpperCase(c);
        }

        return new String(ac1);
    }

    /**
     * Builds an anchor with an empty name: value "x" gives <A NAME="">x</A>.
     */
    public halctype anchor()
    {
        halctype held1 = new halctype();
        held1.type = 12;
        StringBuffer stringbuffer = new StringBuffer("<A NAME=");
        stringbuffer.append("\"").append("\">").append(value).append("</A>");
        held1.s = stringbuffer.toString();
        return held1;
    }

    /**
     * The argument is converted to text and placed between the quotes. Value "x" with argument
     * "top" gives <A NAME="top">x</A>.
     */
    public halctype anchor(halctype held1)
    {
        halctype held2 = new halctype();
        held2.type = 12;
        String s = TypeConverter.toText(held1).s;
        StringBuffer stringbuffer = new StringBuffer("<A NAME=");
        stringbuffer.append("\"").append(s).append("\">").append(value).append("</A>");
        held2.s = stringbuffer.toString();
        return held2;
    }

    /**
     * big, blink, bold, fixed, italics, small, strike, sub and sup all wrap value in a fixed tag
     * pair with no escaping and return type code 12.
     */
    public halctype big()
    {
        halctype held1 = new halctype();
        held1.type = 12;
        StringBuffer stringbuffer = new StringBuffer("<BIG>");
        stringbuffer.append(value).append("</BIG>");
        held1.s = stringbuffer.toString();
        return held1;
    }

    public halctype blink()
    {
        halctype held1 = new halctype();
        held1.type = 12;
        StringBuffer stringbuffer = new StringBuffer("<BLINK>");
        stringbuffer.append(value).append("</BLINK>");
        held1.s = stringbuffer.toString();
        return held1;
    }

    public halctype bold()
    {
        halctype held1 = new halctype();
        held1.type = 12;
        StringBuffer stringbuffer = new StringBuffer("<B>");
        stringbuffer.append(value).append("</B>");
        held1.s = stringbuffer.toString();
        return held1;
    }

    /**
     * The index is converted to a number and truncated toward zero by the int cast. With value
     * "abc", 1.9 becomes 1 and gives "b". Any index below 0 or at least the length gives "".
     */
    public halctype charAt(halctype held1)
    {
        int i = -1;
        int j = (int)TypeConverter.toNumber(held1).d;
        halctype held2 = new halctype();
        held2.type = 12;
        if(value != null)
        {
            int k = value.length();
            if(j >= 0 && j < k)
            {
                if(j != value.length())
                    held2.s = value.substring(j, j + 1);
            } else
            {
                held2.s = "";
            }
        }
        return held2;
    }

    /**
     * Character.hashCode returns the char's own value, so this yields the code unit at the index.
     * An index outside 0 to length minus 1 yields NaN (0.0 / 0.0). The result carries type code 7.
     */
    public halctype charCodeAt(halctype held1)
    {
        halctype held2 = new halctype();
        held2.type = 7;
        int i = (int)TypeConverter.toNumber(held1).d;
        if(i < value.length() && i >= 0)
        {
            char c = value.charAt(i);
            held2.d = (new Character(c)).hashCode();
        } else
        {
            held2.d = (0.0D / 0.0D);
        }
        return held2;
    }

    /**
     * Reuses the halctype returned by toText as the result rather than allocating a new one.
     * String.valueOf turns a null value into "null". Example: value "ab" and argument 5 give
     * "ab5".
     */
    public halctype concat(halctype held1)
    {
        halctype held2 = TypeConverter.toText(held1);
        held2.s = (new StringBuffer(String.valueOf(value))).append(held2.s).toString();
        return held2;
    }

    /**
     * The name is read straight from held1.s without conversion. The result carries code 2 with
     * 1.0 when props reported a removal, otherwise 0.0.
     */
    public halctype deleteProp(halctype held1)
    {
        String s = held1.s;
        halctype held2 = new halctype();
        held2.type = 2;
        held2.d = props.remove(s) ? 1.0D : 0.0D;
        return held2;
    }

    public halctype fixed()
    {
        halctype held1 = new halctype();
        held1.type = 12;
        held1.s = (new StringBuffer("<TT>")).append(value).append("</TT>").toString();
        return held1;
    }

    /**
     * Same shape as anchor: the converted argument goes inside COLOR="...".
     */
    public halctype fontcolor(halctype held1)
    {
        halctype held2 = new halctype();
        held2.type = 12;
        String s = TypeConverter.toText(held1).s;
        StringBuffer stringbuffer = new StringBuffer("<FONT COLOR=");
        stringbuffer.append("\"").append(s).append("\">").append(value).append("</FONT>");
        held2.s = stringbuffer.toString();
        return held2;
    }

    /**
     * An argument with type code 13, or one that converts to NaN, is written as size 3. Any other
     * number is appended as a double, so 5 appears as "5.0": <FONT SIZE="5.0">value</FONT>.
     */
    public halctype fontsize(halctype held1)
    {
        halctype held2 = new halctype();
        held2.type = 12;
        double d = TypeConverter.toNumber(held1).d;
        if(held1.type == 13)
            d = 3D;
        StringBuffer stringbuffer = new StringBuffer("<FONT SIZE=");
        if(Double.isNaN(d))
            stringbuffer.append("\"").append(3).append("\">").append(value).append("</FONT>");
        else
            stringbuffer.append("\"").append(d).append("\">").append(value).append("</FONT>");
        held2.s = stringbuffer.toString();
        return held2;
    }

    /**
     * With no arguments the result is an empty string.
     */
    public halctype fromCharCode()
    {
        halctype held1 = new halctype();
        held1.type = 12;
        held1.s = "";
        return held1;
    }


    /**
     * Each argument is converted to a number and cast through long and int to byte, so only the
     * low eight bits remain. For example, 321 keeps 65. The bytes are then decoded with the
     * platform default charset.
     */
    public halctype fromCharCode(halctype aheld[])
    {
        halctype held1 = new halctype();
        held1.type = 12;
        held1.s = "";
        int i = aheld.length;
        byte abyte0[] = new byte[i];

        // An empty argument array returns "" before any conversion.
        if(i == 0)
            return held1;
        for(int j = 0; j < i; j++)
        {
            double d = TypeConverter.toNumber(aheld[j]).d;
            abyte0[j] = (byte)(int)(long)d;
        }

        held1.s = new String(abyte0);
        return held1;
    }

    /**
     * The default property always reads as the text "undefined" with code 12.
     */
    public halctype getDeftProp()
        throws halcexcep
    {
        halctype held1 = new halctype();
        held1.type = 12;
        held1.s = "undefined";
        return held1;
    }

    public halctype getItem(halctype held1) throws halcexcep {
        return null;
    }

    public String[] getMethodNames()
    {
        return methodNames;
    }

    /**
     * Resolution order: "length" first (type code 4, with d left unset when value is null); then
     * any name in methodNames; then own props; then the prototype chain; then "constructor"
     * compared without case, which yields the prototype with code 32; otherwise a code 1 result.
     * Table names are checked before props, so an own property named, for example, "bold" or
     * "toString" is never returned here.
     */
    public halctype getProp(String s)
        throws halcexcep
    {
        halctype held1 = new halctype();
        if(s.equals("length"))
        {
            if(value != null)
                held1.d = value.length();
            held1.type = 4;
            return held1;
        }
        if(indexOfName(methodNames, s) != -1)
        {
            held1.type = 15;
            held1.obj = (new StringBuffer("\nfunction ")).append(s).append("() { [native code] }\n").toString();
            return held1;
        }
        held1 = props.getValue(s);
        if(held1 == null)
            held1 = prototype.lookupProp(s);
        if(held1 == null && s.equalsIgnoreCase("constructor"))
        {
            held1 = new halctype();
            held1.type = 32;
            held1.obj = prototype;
        }
        if(held1 == null)
        {
            held1 = new halctype();
            held1.type = 1;
        }
        return held1;
    }

    /**
     * Inherited names come first and own keys follow. With 3 prototype names and 2 own keys, the
     * array has 5 entries and the own keys sit at indexes 3 and 4.
     */
    public String[] getPropNames()
    {
        ObjectList objectlist = props.getKeys();
        String as[] = prototype.getPropNames();
        int i = as.length;
        int j = objectlist.size();
        cachedPropNames = new String[i + j];
        System.arraycopy(as, 0, cachedPropNames, 0, i);
        for(int k = 0; k < j; k++)
            cachedPropNames[k + i] = objectlist.get(k).toString();

        return cachedPropNames;
    }

    /**
     * Folds type codes into a smaller set. Any code above 32 keeps only its low five bits, so 44
     * becomes 12 and 48 becomes 16. Code 16 passes through, codes 18 to 31 become 15, and every
     * other code, including 32, is returned unchanged.
     */
    public static byte normalizeType(halctype held1)
    {
        byte byte0 = held1.type;
        if(byte0 > 32)
            return (byte)(byte0 & 0x1f);
        if(byte0 == 16)
            return byte0;
        if(byte0 > 17 && byte0 < 32)
            return 15;
        else
            return byte0;
    }

    public boolean hasDefProp()
    {
        return false;
    }

    /**
     * With no search text the result is always -1.
     */
    public halctype indexOf()
    {
        halctype held1 = new halctype();
        held1.type = 7;
        held1.d = -1D;
        return held1;
    }

    /**
     * A null or empty value gives -1 even for an empty search text. Otherwise this is a literal
     * text search from position 0.
     */
    public halctype indexOf(halctype held1)
    {
        halctype held2 = new halctype();
        held2.type = 7;
        Object obj = null;
        String s = TypeConverter.toText(held1).s;
        if(value == null || value.compareTo("") == 0)
            held2.d = -1D;
        else
            held2.d = value.indexOf(s, 0);
        return held2;
    }

    /**
     * A negative start is raised to 0, and a start beyond the length gives -1. Example: "abcabc",
     * "c", 3 gives 5.
     */
    public halctype indexOf(halctype held1, halctype held2)
    {
        halctype held3 = new halctype();
        held3.type = 7;
        Object obj = null;
        String s = TypeConverter.toText(held1).s;
        int i = (int)TypeConverter.toNumber(held2).d;
        if(value == null || value.compareTo("") == 0)
        {
            held3.d = -1D;
        } else
        {
            if(i < 0)
                i = 0;
            if(i > value.length())
            {
                held3.d = -1D;
                return held3;
            }
            held3.d = value.indexOf(s, i);
        }
        return held3;
    }

    /**
     * Handles a call with at most one argument, where held1 == null means no argument was passed.
     * "delete" is checked before the method table and goes straight to deleteProp.
     */
    public halctype invokeM(String s, halctype held1)
        throws halcexcep
    {
        halctype held2 = null;
        // "delete" is not in methodNames, so without this branch it would fall through to getProp.
        if(s.equals("delete"))
            return deleteProp(held1);
        switch(indexOfName(methodNames, s))
        {
        default:
            break;

        case 0: // '\0'
            if(held1 == null)
                held2 = anchor();
            else
                held2 = anchor(held1);
            break;

        case 1: // '\001'
            held2 = big();
            break;

        case 2: // '\002'
            held2 = blink();
            break;

        case 3: // '\003'
            held2 = bold();
            break;

        case 4: // '\004'
            if(held1 == null)
            {
                held1 = new halctype();
                held1.d = 0.0D;
            }
            held2 = charAt(held1);
            break;

        case 5: // '\005'
            if(held1 == null)
            {
                held1 = new halctype();
                held1.d = 0.0D;
            }
            held2 = charCodeAt(held1);
            break;

        case 6: // '\006'
            if(held1 == null)
            {
                held1 = new halctype();
                held1.type = 12;
                held1.s = "";
            }
            held2 = concat(held1);
            break;

        case 7: // '\007'
            held2 = fixed();
            break;

        case 8: // '\b'
            // A missing colour is replaced by the fixed text "#33ff33#".
            if(held1 == null)
            {
                held1 = new halctype();
                held1.type = 12;
                held1.s = "#33ff33#";
            }
            held2 = fontcolor(held1);
            break;

        case 9: // '\t'
            // missing, boolean, NaN, array or zero sizes are mapped to a default font size
            if(held1 == null)
            {
                // These rewrites change the caller's halctype in place. A boolean (code 2), or
                // code 7 holding NaN, gets 3. An array whose elements are null gets code 4 with 3,
                // and a non-empty array gets code 4 with 0. Any other non-5 code whose d is 0
                // becomes code 4 with 3.
                held1 = new halctype();
                held1.type = 4;
                held1.d = 3D;
            } else
            {
                if(held1.type == 2 || held1.type == 7 && Double.isNaN(held1.d))
                    held1.d = 3D;
                if(normalizeType(held1) == 16 && ((JArr)held1.obj).elements == null)
                {
                    held1.type = 4;
                    held1.d = 3D;
                } else
                if(normalizeType(held1) == 16 && ((JArr)held1.obj).elements != null)
                {
                    held1.type = 4;
                    held1.d = 0.0D;
                } else
                if(held1.type != 5 && held1.d == 0.0D)
                {
                    held1.d = 3D;
                    held1.type = 4;
                }
            }
            held2 = fontsize(held1);
            break;

        case 10: // '\n'
            held2 = fromCharCode();
            break;

        case 11: // '\013'
            if(held1 == null)
                held2 = indexOf();
            else
                held2 = indexOf(held1);
            break;

        case 12: // '\f'
            held2 = italics();
            break;

        case 13: // '\r'
            if(held1 == null)
                held2 = lastIndexOf();
            else
                held2 = lastIndexOf(held1);
            break;

        case 14: // '\016'
            if(held1 == null)
                held2 = link();
            else
                held2 = link(held1);
            break;

        case 15: // '\017'
            if(held1 == null)
                held2 = match();
            else
                held2 = match(held1);
            break;

        case 16: // '\020'
            if(held1 == null)
                held2 = replace();
            else
            {
                halctype held3 = new halctype();
                held3.type = 12;
                held3.s = "undefined";
                held2 = replace(held1, held3);
            }
            break;

        case 17: // '\021'
            if(held1 == null)
                held2 = search();
            else
                held2 = search(held1);
            break;

        case 18: // '\022'
            if(held1 == null)
                held2 = slice();
            else
                held2 = slice(held1);
            break;

        case 19: // '\023'
            held2 = small();
            break;

        case 20: // '\024'
            if(held1 == null)
                held2 = split();
            else
                held2 = split(held1);
            break;

        case 21: // '\025'
            held2 = strike();
            break;

        case 22: // '\026'
            held2 = sub();
            break;

        case 23: // '\027'
            if(held1 == null)
                held2 = substr();
            else
                held2 = substr(held1);
            break;

        case 24: // '\030'
            if(held1 == null)
                held2 = substring();
            else
                held2 = substring(held1);
            break;

        case 25: // '\031'
            held2 = sup();
            break;

        case 26: // '\032'
            held2 = toLowerCase();
            break;

        case 27: // '\033'
            // toString builds its text from the holder, not from value.
            held2 = new halctype();
            held2.s = toString();
            held2.type = 12;
            break;

        case 28: // '\034'
            held2 = toUpperCase();
            break;

        case 29: // '\035'
            // This one-argument path tags the valueOf result with code 44, while the array path
            // uses code 12.
            held2 = new halctype();
            held2.s = valueOf2().toString();
            held2.type = 44;
            break;
        }
        // Only names outside methodNames get here. Their getProp result is called only when it
        // carries code 15, with the single argument wrapped in a one-element array (or a null
        // array when there is none). The receiver is passed as a code 12 halctype whose obj is
        // this object.
        if(held2 == null)
        {
            halctype held4 = getProp(s);
            if(held4.type == 15)
            {
                halctype ahold[] = null;
                if(held1 != null)
                {
                    ahold = new halctype[1];
                    ahold[0] = held1;
                }
                halctype held6 = new halctype();
                held6.obj = this;
                held6.type = 12;
                held2 = interpreter.callFunction(held4, ahold, held6);
            }
        }
        // Raised when the name is neither a table method nor a property with code 15, for example
        // an unknown name for which getProp returns code 1.
        if(held2 == null)
            throw new halcexcep(6001, "ijscript.object.JStr", "halc.resource.ijsRunErrRes");
        else
            return held2;
    }

    /**
     * Array-argument form of the dispatcher. Many cases ignore the array and call the no-argument
     * version. The indexOf, lastIndexOf, replace, slice, substr and substring cases read aheld[0]
     * and aheld[1], so the array needs at least two entries for them. fontsize reads aheld[0], and
     * fromCharCode takes the whole array.
     */
    public halctype invokeM(String s, halctype aheld[])
        throws halcexcep
    {
        halctype held1 = null;
        switch(indexOfName(methodNames, s))
        {
        default:
            break;

        case 0: // '\0'
            held1 = anchor();
            break;

        case 1: // '\001'
            held1 = big();
            break;

        case 2: // '\002'
            held1 = blink();
            break;

        case 3: // '\003'
            held1 = bold();
            break;

        case 4: // '\004'
            halctype held2 = new halctype();
            held2.d = 0.0D;
            held2.type = 7;
            held1 = charAt(held2);
            break;

        case 5: // '\005'
            halctype held3 = new halctype();
            held3.d = 0.0D;
            held3.type = 7;
            held1 = charCodeAt(held3);
            break;

        case 6: // '\006'
            halctype held4 = new halctype();
            held4.s = "";
            held4.type = 12;
            held1 = concat(held4);
            break;

        case 7: // '\007'
            held1 = fixed();
            break;

        case 8: // '\b'
            halctype held5 = new halctype();
            held5.s = "#33ff33#";
            held5.type = 12;
            held1 = fontcolor(held5);
            break;

        case 9: // '\t'
            // missing, boolean, NaN, array or zero sizes are mapped to a default font size
            halctype held6 = new halctype();
            // A null first entry gets the same default size of 3 as a missing argument in the
            // single-argument path.
            halctype held7 = aheld[0];
            if(held7 == null)
            {
                held7 = new halctype();
                held7.type = 4;
                held7.d = 3D;
            } else
            {
                if(held7.type == 2 || held7.type == 7 && Double.isNaN(held7.d))
                    held7.d = 3D;
                if(normalizeType(held7) == 16 && ((JArr)held7.obj).elements == null)
                {
                    held7.type = 4;
                    held7.d = 3D;
                } else
                if(normalizeType(held7) == 16 && ((JArr)held7.obj).elements != null)
                {
                    held7.type = 4;
                    held7.d = 0.0D;
                } else
                if(held7.type != 5 && held7.d == 0.0D)
                {
                    held7.d = 3D;
                    held7.type = 4;
                }
            }
            held1 = fontsize(held7);
            break;

        case 10: // '\n'
            held1 = fromCharCode(aheld);
            break;

        case 11: // '\013'
            held1 = indexOf(aheld[0], aheld[1]);
            break;

        case 12: // '\f'
            held1 = italics();
            break;

        case 13: // '\r'
            held1 = lastIndexOf(aheld[0], aheld[1]);
            break;

        case 14: // '\016'
            held1 = link();
            break;

        case 15: // '\017'
            held1 = match();
            break;

        case 16: // '\020'
            held1 = replace(aheld[0], aheld[1]);
            break;

        case 17: // '\021'
            held1 = search();
            break;

        case 18: // '\022'
            held1 = slice(aheld[0], aheld[1]);
            break;

        case 19: // '\023'
            held1 = small();
            break;

        case 20: // '\024'
            held1 = split();
            break;

        case 21: // '\025'
            held1 = strike();
            break;

        case 22: // '\026'
            held1 = sub();
            break;

        case 23: // '\027'
            held1 = substr(aheld[0], aheld[1]);
            break;

        case 24: // '\030'
            held1 = substring(aheld[0], aheld[1]);
            break;

        case 25: // '\031'
            held1 = sup();
            break;

        case 26: // '\032'
            held1 = toLowerCase();
            break;

        case 27: // '\033'
            held1 = new halctype();
            held1.s = toString();
            held1.type = 12;
            break;

        case 28: // '\034'
            held1 = toUpperCase();
            break;

        case 29: // '\035'
            held1 = new halctype();
            held1.s = valueOf2().toString();
            held1.type = 12;
            break;
        }
        // Before the interpreter is called, the arguments are put into a fresh array of the same
        // length, in the same order.
        if(held1 == null)
        {
            halctype held8 = getProp(s);
            if(held8.type == 15)
            {
                halctype ahold[] = null;
                if(aheld != null)
                {
                    int i = aheld.length;
                    ahold = new halctype[i];
                    for(int j = 0; j < i; j++)
                        ahold[j] = aheld[j];

                }
                halctype held10 = new halctype();
                held10.obj = this;
                held10.type = 12;
                held1 = interpreter.callFunction(held8, ahold, held10);
            }
        }
        if(held1 == null)
            throw new halcexcep(6001, "ijscript.object.JStr", "halc.resource.ijsRunErrRes");
        else
            return held1;
    }

    public halctype italics()
    {
        halctype held1 = new halctype();
        held1.type = 12;
        StringBuffer stringbuffer = new StringBuffer("<I>");
        stringbuffer.append(value).append("</I>");
        held1.s = stringbuffer.toString();
        return held1;
    }

    /**
     * Parses the other object's toString text with Double.valueOf, which throws
     * NumberFormatException when the text is not numeric.
     */
    public double toNumber(StringObject stringobject)
    {
        return Double.valueOf(stringobject.toString()).doubleValue();
    }

    public halctype lastIndexOf()
    {
        halctype held1 = new halctype();
        held1.type = 7;
        held1.d = -1D;
        return held1;
    }

    /**
     * Searching from value.length() finds the last occurrence anywhere. Example: "abcabc" with "b"
     * gives 4. A null or empty value gives -1.
     */
    public halctype lastIndexOf(halctype held1)
    {
        halctype held2 = new halctype();
        held2.type = 7;
        Object obj = null;
        String s = TypeConverter.toText(held1).s;
        if(value == null || value.compareTo("") == 0)
            held2.d = -1D;
        else
            held2.d = value.lastIndexOf(s, value.length());
        return held2;
    }

    /**
     * A start past the length is lowered to the length, and a negative start gives -1. Example:
     * "abcabc", "b", 3 gives 1.
     */
    public halctype lastIndexOf(halctype held1, halctype held2)
    {
        halctype held3 = new halctype();
        held3.type = 7;
        Object obj = null;
        String s = TypeConverter.toText(held1).s;
        int i = (int)TypeConverter.toNumber(held2).d;
        if(value == null || value.equals(""))
        {
            held3.d = -1D;
        } else
        {
            int j = value.length();
            if(i > j)
                i = j;
            if(i < 0)
            {
                held3.d = -1D;
                return held3;
            }
            held3.d = value.lastIndexOf(s, i);
        }
        return held3;
    }

    /**
     * Same shape as anchor, with HREF in place of NAME.
     */
    public halctype link()
    {
        halctype held1 = new halctype();
        held1.type = 12;
        StringBuffer stringbuffer = new StringBuffer("<A HREF=");
        stringbuffer.append("\"").append("\">").append(value).append("</A>");
        held1.s = stringbuffer.toString();
        return held1;
    }

    public halctype link(halctype held1)
    {
        halctype held2 = new halctype();
        held2.type = 12;
        String s = TypeConverter.toText(held1).s;
        StringBuffer stringbuffer = new StringBuffer("<A HREF=");
        stringbuffer.append("\"").append(s).append("\">").append(value).append("</A>");
        held2.s = stringbuffer.toString();
        return held2;
    }

    /**
     * With no pattern the result carries code 13 and the text "null".
     */
    public halctype match()
    {
        halctype held1 = new halctype();
        held1.type = 13;
        held1.s = "null";
        return held1;
    }

    /**
     * The argument is matched as literal text, not as a pattern. With no occurrence, the result
     * carries code 32 and an empty halctype in obj. On a hit, the result is set to code 48 and
     * passed, with a one-element array holding the search text, to the JArr constructor.
     */
    public halctype match(halctype held1)
    {
        halctype held2 = new halctype();
        int i = -1;
        String s = TypeConverter.toText(held1).s;
        i = value.indexOf(s);
        if(i == -1)
        {
            held2.type = 32;
            held2.obj = new halctype();
            return held2;
        }
        halctype ahold[] = new halctype[1];
        halctype held3 = new halctype();
        held3.type = 12;
        held3.s = s;
        ahold[0] = held3;
        held2.type = 48;
        JArr jarr = new JArr(scope, ahold, held2, interpreter);
        return held2;
    }

    /**
     * Prototype keys are added first, walking a snapshot from the last key to the first. Own keys
     * are added next, starting at position 2 of props' key list, so the first two positions are
     * not enumerated.
     */
    public ValueEnumerator newEnum()
        throws halcexcep
    {
        ValueEnumerator valueenumerator = new ValueEnumerator();
        ObjectList objectlist = prototype.getProperties().getKeys().snapshot();
        Object obj = null;
        int i = -1;
        for(int j = objectlist.size() - 1; j >= 0; j--)
        {
            halctype held3 = new halctype();
            held3.type = 12;
            held3.s = (String)objectlist.get(j);
            valueenumerator.add(held3);
        }

        objectlist = props.getKeys();
        int k = objectlist.size();
        for(int l = 2; l < k; l++)
        {
            halctype held2 = new halctype();
            held2.type = 12;
            held2.s = (String)objectlist.get(l);
            valueenumerator.add(held2);
        }

        return valueenumerator;
    }

    /**
     * With no arguments the value is returned unchanged.
     */
    public halctype replace()
    {
        halctype held1 = new halctype();
        held1.type = 12;
        held1.s = value;
        return held1;
    }

    /**
     * Only the first literal occurrence is replaced. Example: "a-b-c" with "-" and "+" gives
     * "a+b-c". With no occurrence, value is returned as is.
     */
    public halctype replace(halctype held1, halctype held2)
    {
        halctype held3 = new halctype();
        held3.type = 12;
        if(value == "undefined" || value == "null" || value == null || value == "")
        {
            held3.s = "";
            return held3;
        }
        StringBuffer stringbuffer = new StringBuffer();
        String s = new String();
        String s1 = TypeConverter.toText(held1).s;
        String s2 = TypeConverter.toText(held2).s;
        int i = s1.length();
        int j = -1;
        j = value.indexOf(s1);
        if(j != -1)
        {
            stringbuffer.append(value.substring(0, j));
            stringbuffer.append(s2);
            stringbuffer.append(value.substring(j + i));
            held3.s = stringbuffer.toString();
        } else
        {
            held3.s = value;
        }
        return held3;
    }

    /**
     * With no argument the result carries code 13 and no text or number is set.
     */
    public halctype search()
    {
        halctype held1 = new halctype();
        held1.type = 13;
        return held1;
    }

    /**
     * Literal search from position 0, returning the index with code 4, or -1 when the text is
     * absent.
     */
    public halctype search(halctype held1)
    {
        halctype held2 = new halctype();
        held2.type = 4;
        String s = TypeConverter.toText(held1).s;
        held2.d = value.indexOf(s, 0);
        return held2;
    }

    public void setDeftProp(halctype held1)
        throws halcexcep
    {
    }

    public void setItem(halctype held1, halctype held2)
        throws halcexcep
    {
    }

    /**
     * When props already exists the entry is added with put. Otherwise a new tree is built from
     * the name and given the value directly.
     */
    public void setProp(String s, halctype held1)
        throws halcexcep
    {
        if(props == null)
        {
            props = new PropertyTree(s);
            props.value = held1;
        } else
        {
            props.put(s, held1);
        }
    }

    public void setProp(String s, halctype aheld[])
        throws halcexcep
    {
    }

    public halctype slice()
    {
        halctype held1 = new halctype();
        held1.s = value;
        held1.type = 12;
        return held1;
    }

    /**
     * A start of zero or below returns the whole value, so negative starts are not counted from
     * the end. Example: "hello" with 2 gives "llo", with -2 gives "hello", and with 9 gives "".
     */
    public halctype slice(halctype held1)
    {
        halctype held2 = new halctype();
        held2.type = 12;
        int i = (int)TypeConverter.toNumber(held1).d;
        if(i == 0 || i < 0)
        {
            held2.s = value.substring(0);
            return held2;
        }
        if(i < 0)
            i = 0;
        int i1 = value.length();
        if(i <= i1)
            held2.s = value.substring(i, i1);
        else
            held2.s = "";
        return held2;
    }

    /**
     * An end of 0 gives "". When both bounds are negative, the start is ignored and the result
     * runs from 0 to length plus end: "hello", -3, -1 gives "hell". Otherwise a negative start
     * becomes 0. A positive end gives the text from start to end, or "" when start is not below
     * end. A negative end counts back from the length: "hello", 1, -2 gives "el".
     */
    public halctype slice(halctype held1, halctype held2)
    {
        halctype held3 = new halctype();
        held3.type = 12;
        int i = (int)TypeConverter.toNumber(held1).d;
        int j = (int)TypeConverter.toNumber(held2).d;
        int k = value.length();
        if(j == 0)
        {
            held3.s = "";
            return held3;
        }
        if(i < 0 && j < 0)
        {
            int k1 = 0;
            if(-j >= k)
            {
                held3.s = "";
                return held3;
            } else
            {
                held3.s = value.substring(k1, k + j);
                return held3;
            }
        }
        if(i < 0)
            i = 0;
        // A start at or past the last index gives "" whatever the end.
        if(i <= k - 1)
        {
            if(j > 0)
            {
                if(i < j)
                {
                    if(j >= k)
                        held3.s = value.substring(i);
                    else
                        held3.s = value.substring(i, j);
                    return held3;
                } else
                {
                    held3.s = "";
                    return held3;
                }
            }
            if(k - i > -j)
            {
                held3.s = value.substring(i, k + j);
                return held3;
            } else
            {
                held3.s = "";
                return held3;
            }
        } else
        {
            held3.s = "";
            return held3;
        }
    }

    public halctype small()
    {
        halctype held1 = new halctype();
        held1.type = 12;
        held1.s = (new StringBuffer("<SMALL>")).append(value).append("</SMALL>").toString();
        return held1;
    }

    public halctype split()
    {
        halctype held1 = new halctype();
        held1.s = value;
        held1.type = 12;
        return held1;
    }

    /**
     * The result is joined text with code 44, not an array. Each separator occurrence becomes a
     * comma: "a--b" split on "-" gives "a,,b". An empty separator puts a comma between characters:
     * "abc" gives "a,b,c". An empty value returns "".
     */
    public halctype split(halctype held1)
    {
        halctype held2 = new halctype();
        held2.type = 44;
        String s = TypeConverter.toText(held1).s;
        if(value.equals(""))
        {
            held2.s = value;
            return held2;
        }
        int i = value.length();
        StringBuffer stringbuffer = new StringBuffer("");
        // The empty separator needs its own branch, since indexOf("") would return 0 on every pass
        // and the loop below would never end.
        if(s.equals(""))
        {
            for(int l = 0; l < i - 1; l++)
            {
                stringbuffer.append(value.charAt(l));
                stringbuffer.append(',');
            }

            stringbuffer.append(value.charAt(i - 1));
            held2.s = stringbuffer.toString();
            return held2;
        }
        String s1 = value;
        int j = s1.indexOf(s);
        int k = s.length();
        // Each pass cuts the text just after the found separator, so the next search starts after
        // it.
        for(; j != -1; j = s1.indexOf(s))
        {
            stringbuffer.append(s1.substring(0, j));
            stringbuffer.append(',');
            s1 = s1.substring(j + k);
        }

        stringbuffer.append(s1);
        held2.s = stringbuffer.toString();
        return held2;
    }

    public halctype strike()
    {
        halctype held1 = new halctype();
        held1.type = 12;
        StringBuffer stringbuffer = new StringBuffer("<STRIKE>");
        stringbuffer.append(value).append("</STRIKE>");
        held1.s = stringbuffer.toString();
        return held1;
    }

    public halctype sub()
    {
        halctype held1 = new halctype();
        held1.type = 12;
        held1.s = (new StringBuffer("<SUB>")).append(value).append("</SUB>").toString();
        return held1;
    }

    public halctype substr()
    {
        halctype held1 = new halctype();
        held1.type = 12;
        held1.s = value;
        return held1;
    }

    /**
     * A negative start returns the whole value, and a start at or past the length gives "".
     * Example: "hello" with 1 gives "ello".
     */
    public halctype substr(halctype held1)
    {
        halctype held2 = new halctype();
        held2.type = 12;
        int i = (int)TypeConverter.toNumber(held1).d;
        int k = value.length();
        if(i < 0 || i + 1 > k)
            if(i < 0)
                held2.s = value.substring(0);
            else
                held2.s = "";
        else
            held2.s = value.substring(i);
        return held2;
    }

    /**
     * The second argument is a length, not an end index. The start is raised to 0 when negative. A
     * length of zero or below gives "", and a length that runs past the end takes the rest.
     * Example: "hello", 1, 3 gives "ell".
     */
    public halctype substr(halctype held1, halctype held2)
    {
        halctype held3 = new halctype();
        held3.type = 12;
        int i = (int)TypeConverter.toNumber(held1).d;
        int j = (int)TypeConverter.toNumber(held2).d;
        int k = value.length();
        if(i < 0)
            i = 0;
        if(i + 1 > k)
        {
            held3.s = "";
            return held3;
        }
        if(j > 0)
        {
            if(j >= k - i)
                held3.s = value.substring(i);
            else
                held3.s = value.substring(i, i + j);
            return held3;
        } else
        {
            held3.s = "";
            return held3;
        }
    }

    public halctype substring()
    {
        halctype held1 = new halctype();
        held1.type = 12;
        held1.s = value;
        return held1;
    }

    /**
     * The start is clamped into 0 to the length, so substring never throws here. Example: "hello"
     * with 9 gives "".
     */
    public halctype substring(halctype held1)
    {
        int i = (int)TypeConverter.toNumber(held1).d;
        if(i < 0)
            i = 0;
        if(i > value.length())
            i = value.length();
        halctype held2 = new halctype();
        held2.type = 12;
        held2.s = value.substring(i);
        return held2;
    }

    /**
     * Bounds are swapped when start exceeds end, then clamped. Example: "hello", 4, 1 becomes 1, 4
     * and gives "ell". With -2, 3 the start becomes 0 and gives "hel". A negative end left after
     * the swap is set equal to the start, which gives "".
     */
    public halctype substring(halctype held1, halctype held2)
    {
        int i = (int)TypeConverter.toNumber(held1).d;
        int j = (int)TypeConverter.toNumber(held2).d;
        halctype held3 = new halctype();
        held3.type = 12;
        int k = value.length();
        if(i > j)
        {
            int i1 = i;
            i = j;
            j = i1;
        }
        if(i < 0)
            i = 0;
        if(j < 0)
            j = i;
        if(i > k)
        {
            held3.s = "";
            return held3;
        }
        if(j >= k)
            j = k;
        held3.s = value.substring(i, j);
        return held3;
    }

    public halctype sup()
    {
        halctype held1 = new halctype();
        held1.type = 12;
        StringBuffer stringbuffer = new StringBuffer("<SUP>");
        stringbuffer.append(value).append("</SUP>");
        held1.s = stringbuffer.toString();
        return held1;
    }

    public halctype toLowerCase()
    {
        halctype held1 = new halctype();
        held1.type = 12;
        held1.s = lowerCaseTail(value);
        return held1;
    }

    /**
     * The text comes from converting a clone of holder, not from value.
     */
    public String toString()
    {
        return TypeConverter.toText((halctype)holder.clone()).s;
    }

    public halctype toUpperCase()
    {
        halctype held1 = new halctype();
        held1.type = 12;
        held1.s = upperCaseTail(value);
        return held1;
    }

    /**
     * Same conversion as toString; invokeM calls this for valueOf.
     */
    public Object valueOf2()
    {
        return TypeConverter.toText((halctype)holder.clone()).s;
    }
}
