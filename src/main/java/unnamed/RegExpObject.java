/*
 * Holds a regular expression's source text and flags, compiles it with the util.regExp pattern
 * class, and runs each exec or test call through a freshly created match object. A successful
 * match copies up to nine captures into the instance's groups array, then into the static group1
 * to group9 fields, and sets the static matchStart, matchEnd and lastMatched. Because these are
 * static, they reflect the latest call on any instance. The compile methods replace the compiled
 * pattern and reset the static bounds. invokeM dispatches by method name; its array form sends
 * compile with two arguments to compileWithFlags and every other call to the single-argument form.
 */
package unnamed;

import halc.com.halccollection;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import java.util.Vector;

import util.enum_.halcenum;
import util.regExp.match;
import util.regExp.pattern;
import util.regExp.vElement;
import util.vect.HalcVector;

public class RegExpObject extends ScriptObject implements halccollection {

    /**
     * Static, so every instance shares it; the constructor and both compile methods reset the two
     * bounds to -1.
     */
    public static int matchStart = -1;
    public static int matchEnd = -1;
    /**
     * exec and test set this to the input text; compile and a failed test set it to the text
     * "undefined".
     */
    public static String lastMatched = null;

    // groups of the last successful match ($1 to $9)
    public static String group1 = "";
    public static String group2 = "";
    public static String group3 = "";
    public static String group4 = "";
    public static String group5 = "";
    public static String group6 = "";
    public static String group7 = "";
    public static String group8 = "";
    public static String group9 = "";

    /**
     * Filled only by test; exec keeps its match list in a local variable.
     */
    public Vector matches = null;
    public String source = null;
    public String pattern = "";
    public String flags = null;
    /**
     * Per-instance copy of the captures. It is cleared to empty strings before each successful
     * match is recorded, so captures from an earlier match do not linger.
     */
    public String[] groups = new String[9];
    public boolean global = false;
    public boolean ignoreCase = false;
    public pattern compiledPattern = null;
    public match matcher = null;
    public SymbolMap props;
    public JsFunction scope;
    /**
     * Static and returned by getPropNames; getProp answers these two names when props has no entry
     * for them.
     */
    public static String propNames5[] = {"lastIndex", "source"};
    public String methodNames6[] = {"compile", "exec", "test"};

    public RegExpObject(ScriptGlobals group, halctype p) {
        this(group, p, null);
    }

    /**
     * 
     * @param ggg
     * @param p       is string for pattern, source , as reference to load ...
     * @param flags   probably string and may be one of(g,i,gi) no error reported if otherwise
     */
    public RegExpObject(ScriptGlobals ggg, halctype p, halctype flags) {
        halctype a;

        scope = ggg.regExpObject;
        props = new SymbolMap("a s p");
        a = new halctype();
        a.type = 15;
        a.obj = "function toString() { [native code] } ";
        props.put("toString", a);
        a = new halctype();
        a.type = 15;
        a.obj = "function valueOf() { [native code] } ";
        props.put("valueOf", a);
        matchStart = -1;
        matchEnd = -1;
        for (int zz = 0; zz < 9; zz++) {
            groups[zz] = "";
        }


        // Only a p of base type 12 sets pattern, source and flags. Otherwise pattern stays "",
        // source and flags stay null, and the empty pattern is compiled below.
        if (TypeConverter.getBaseType(p) == 12) {
            pattern = (p.s);
            source = (p.s);
            if (flags == null) {
                this.flags = "";
            } else {
                this.flags = flags.s;
            }
            // Flag strings other than "", "i", "g", "gi" and "ig" match no branch. Both booleans
            // then stay false while the unrecognised text is kept in flags; "gi" is stored as
            // "ig".
            if (this.flags.equals("")) {
                this.ignoreCase = false;
                this.global = false;
            } else if (this.flags.equals("i")) {
                this.ignoreCase = true;
                this.global = false;
            } else if (this.flags.equals("g")) {
                this.global = true;
                this.ignoreCase = false;
            } else if (this.flags.equals("gi") || this.flags.equals("ig")) {
                this.flags = "ig";
                this.global = true;
                this.ignoreCase = true;
            }

        }
        String s = pattern;
        compiledPattern = new pattern();
        // The tree compiled here is reused by exec and test until a compile call replaces
        // compiledPattern.
        compiledPattern.LoadScript(s);
    }

    /**
     * Recompiles from the argument's text without touching flags, ignoreCase or global. For
     * example, "a+" returns "/a+/" even if the object was built with "g".
     */
    public String compileSource(halctype patternText) {
        String p = TypeConverter.toText(patternText).s;
        String r = "";
        matchStart = -1;
        matchEnd = -1;
        lastMatched = "undefined";
        source = p;
        String retVal = "/" + p + "/";
        compiledPattern = new pattern();
        compiledPattern.LoadScript(p);
        return retVal;
    }

    public String compileWithFlags(halctype patternText, halctype flagText) {
        String p = TypeConverter.toText(patternText).s;
        // Lowercasing lets "GI" or "I" through. Any other value, including "", makes the method
        // return null with no state changed.
        String flags = TypeConverter.toText(flagText).s.toLowerCase();
        String a = "";
        String b = "";
        if (flags.compareTo("i") == 0 || flags.compareTo("g") == 0 || flags.compareTo("gi") == 0 || flags.compareTo("ig") == 0) {
            a = p;
            b = flags;
        } else {
            a = null;
        }
        p = a;
        flags = b;
        a = null;
        b = null;
        if (p == null) {
            return null;
        }
        String r = "";
        matchStart = -1;
        matchEnd = -1;
        lastMatched = "undefined";
        source = p;
        // For example, pattern "a+" with flags "gi" gives "/a+/gi". The instance's own ignoreCase,
        // global and flags fields are updated as well.
        String retVal = "/" + p + "/" + flags;
        compiledPattern = new pattern();
        compiledPattern.LoadScript(p);
        // The returned text keeps "gi" as given, while the stored flags are normalised to "ig" as
        // in the constructor.
        this.flags = flags.equals("gi") ? "ig" : flags;
        this.ignoreCase = flags.indexOf('i') >= 0;
        this.global = flags.indexOf('g') >= 0;
        return retVal;
    }

    /**
     *
     * @param input
     */
    public halctype exec(halctype input)
            throws halcexcep {
        halctype retVal = new halctype();
        matcher = new match();
        // The result keeps type 48 with the ScriptArray in obj, unless nothing matches.
        retVal.type = 48;
        String args = TypeConverter.toText(input).s;
        matcher.setargStr(args);
        Vector tmpV = matcher.matchStr((compiledPattern.getTree()), ignoreCase, global);

        // When nothing matches, only a type-13 value is returned; groups, the static fields and
        // lastMatched keep their earlier values.
        if (tmpV.isEmpty()) {
            retVal.type = 13;
            return retVal;
        }

        // Unlike test, exec sets lastMatched only once a match has been found.
        lastMatched = args;
        for (int zz = 0; zz < 9; zz++) {
            groups[zz] = "";
        }


        // When rep is empty there are no capture lists, numBackRefs stays -1, and the array built
        // below holds just the matched text.
        Vector backRefs = matcher.rep;
        int numBackRefs = -1;
        ScriptArray myArr = new ScriptArray();
        // With repetitions, element 0 is the matched text. Elements 1 to captureCount come from the
        // first repetition, while the groups are taken from the last one. For example, 3 captures
        // give a 4-element array.
        if (!backRefs.isEmpty()) {
            numBackRefs = backRefs.size();
            Vector lastCaptures = (Vector) (backRefs.lastElement());
            Vector firstCaptures = (Vector) (backRefs.elementAt(0));
            int captureCount = lastCaptures.size();
            myArr.elements = new halctype[captureCount + 1];
            myArr.length = captureCount + 1;
            // element 0 is the matched text, the rest come from the first repetition
            for (int bf = 0; bf < captureCount + 1; bf++) {
                myArr.elements[bf] = new halctype();
                myArr.elements[bf].type = 12;
                if (bf == 0) {
                    myArr.elements[bf].s = ((vElement) (tmpV.elementAt(0))).val;
                } else {
                    myArr.elements[bf].s = (String) (firstCaptures.elementAt(bf - 1));
                }
            }
            // groups are taken from the last repetition, at most nine
            if (captureCount <= 9) {
                // Only the first nine captures are kept. When fewer than nine are captured, the
                // higher slots are left empty.
                for (int i = 0; i < captureCount; i++)
                {
                    groups[i] = ((String) lastCaptures.elementAt(i));
                }
            } else {
                for (int i = 0; i < 9; i++)
                {
                    groups[i] = ((String) lastCaptures.elementAt(i));
                }
            }
        }

        // The groups are published even when there were no captures, in which case all nine are
        // empty strings.
        group1 = groups[0];
        group2 = groups[1];
        group3 = groups[2];
        group4 = groups[3];
        group5 = groups[4];
        group6 = groups[5];
        group7 = groups[6];
        group8 = groups[7];
        group9 = groups[8];

        // match bounds come from the last match element
        int whereToStream = (tmpV.size()) - 1;
        matchStart = ((vElement) (tmpV.elementAt(whereToStream))).firstid;
        matchEnd = ((vElement) (tmpV.elementAt(whereToStream))).lastid;

        // numBackRefs stays -1 exactly when rep was empty, so this test picks between the capture
        // array and the one-element array.
        if (numBackRefs != -1)
        {
            retVal.obj = myArr;
        } else // no groups: an array holding only the matched text
        {
            myArr.elements = new halctype[1];
            myArr.elements[0] = new halctype();
            myArr.elements[0].type = 12;
            myArr.elements[0].s = ((vElement) (tmpV.elementAt(0))).val;
            myArr.length = 1;
            retVal.obj = myArr;
        }
        return retVal;

    }

    public halctype getItem(halctype a)
            throws halcexcep {

        return null;
    }

    public String[] getMethodNames() {
        return methodNames6;
    }

    public halctype getProp(String name)
            throws halcexcep {

        // Own props come first, so a property stored under lastIndex or source through setProp
        // hides the built-in answer.
        halctype a = props.get(name);
        if (a == null) {
            if (name.equals("lastIndex")) {
                // lastIndex is answered with a fresh type-1 value, not with matchEnd or any other
                // match position.
                a = new halctype();
                a.type = 1;
            } else if (name.equals("source")) {
                a = new halctype();
                a.s = source;
                a.type = 12;
            }
        }

        // Any other unknown name also yields a type-1 value rather than null.
        if (a == null) {
            a = new halctype();
            a.type = 1;
        }
        return a;
    }

    public String[] getPropNames() {
        return propNames5;
    }

    public boolean hasDefProp() {
        return false;
    }

    /**
     *
     * @param method
     * @param allparam
     */
    public halctype invokeM(String method, halctype allparam)
            throws halcexcep {
        halctype res = new halctype();
        if (method.equals("test")) {
            // test's boolean comes back as type 2, with d set to 1 for a match and 0 otherwise.
            if (test(allparam)) {
                res.type = 2;
                res.d = 1;
            } else {
                res.type = 2;
                res.d = 0;
            }
            return res;
        } else if (method.equals("compile")) {
            res.type = 12;
            res.s = compileSource(allparam);
            return res;
        } else if (method.equals("exec")) {
            return exec(allparam);
        } else if (method.equals("toString")) {
            res.type = 12;
            res.s = toString();
            return res;
        } else {
            res.type = 1;
            return res;
        }

    }

    public halctype invokeM(String a, halctype[] b)
            throws halcexcep {

        halctype res = new halctype();
        // compile with two or more arguments also takes flags. Every other call uses only b[0], or
        // undefined when no argument is given.
        if (a.compareTo("compile") == 0 && b.length >= 2) {
            res.type = 12;
            res.s = compileWithFlags(b[0], b[1]);
            return res;
        } else {
            halctype arg = new halctype();
            arg.type = 1;
            return invokeM(a, b.length > 0 ? b[0] : arg);
        }
    }

    public halcenum newEnum()
            throws halcexcep {

        halcenum semiEnumeratable = new halcenum();
        // Same ordering as the function object: table keys from last to first, then own property
        // names.
        HalcVector tableKeys = scope.getPropTable().getKeys();


        halctype entry;
        int mi;
        for (mi = ((tableKeys).size()) - 1; mi >= 0; mi--) {
            entry = new halctype();
            entry.type = 12;
            entry.s = (String) (tableKeys.elementAt(mi));
            semiEnumeratable.add(entry);

        }

        HalcVector propKeys = this.props.getKeys();
        int propCount = propKeys.size();
        for (int w = 2; w < propCount; w++) { //skip toString  valueOf
            entry = new halctype();
            entry.type = 12;
            entry.s = (String) propKeys.elementAt(w);
            semiEnumeratable.add(entry);
        }


        return semiEnumeratable;
    }

    /**
     *
     * @param a
     * @param b
     */
    public void setItem(halctype a, halctype b)
            throws halcexcep {
    }

    public void setProp(String a, halctype b)
            throws halcexcep {

        // When props is null, a new map is built around the name and the value goes into its value
        // field instead of through put.
        if (props == null) {
            props = new SymbolMap(a);
            props.value = b;
        } else {
            props.put(a, b);
        }
    }

    /**
     *
     * @param a
     * @param b
     */
    public void setProp(String a, halctype[] b)
            throws halcexcep {
    }

    public boolean test(halctype input) {
        String p = TypeConverter.toText(input).s;
        // lastMatched is set before matching and reset to "undefined" on failure, unlike exec,
        // which leaves it alone when nothing matches.
        lastMatched = p;
        matcher = new match();
        matcher.setargStr(p);
        // The match list is kept in matches. test builds no result array and only records groups
        // and match bounds.
        matches = matcher.matchStr((compiledPattern.getTree()), ignoreCase, global);
        if (matches.isEmpty()) {
            lastMatched = "undefined";
            return false;
        }
        for (int zz = 0; zz < 9; zz++) {
            groups[zz] = "";
        }
        Vector backRefs = matcher.rep;
        // Captures are handled as in exec: groups come from the last capture list, at most nine of
        // them.
        if (!backRefs.isEmpty()) {
            int numBackRefs = (backRefs.size());
            Vector lastCaptures = (Vector) (backRefs.lastElement());
            int captureCount = lastCaptures.size();
            if (captureCount <= 9) {
                for (int i = 0; i < captureCount; i++)
                {
                    groups[i] = ((String) lastCaptures.elementAt(i));
                }
            } else {
                for (int i = 0; i < 9; i++)
                {
                    groups[i] = ((String) lastCaptures.elementAt(i));
                }
            }
        }

        group1 = groups[0];
        group2 = groups[1];
        group3 = groups[2];
        group4 = groups[3];
        group5 = groups[4];
        group6 = groups[5];
        group7 = groups[6];
        group8 = groups[7];
        group9 = groups[8];
        int whereToStream = (matches.size()) - 1;
        // As in exec, the bounds come from the last element of the match list.
        matchStart = ((vElement) (matches.elementAt(whereToStream))).firstid;
        matchEnd = ((vElement) (matches.elementAt(whereToStream))).lastid;

        return true;

    }

    public String toString() {
        // If the constructor got a pattern of another base type, source and flags are null, and
        // string concatenation then gives "/null/null".
        return "/" + source + "/" + flags;
    }
}
