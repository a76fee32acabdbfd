/*
 * Answers script calls to the engine's global functions and holds the name tables used to
 * recognise global objects, functions, prototypes and server objects. invokeGlobal compares the
 * called name with each global function name in turn and hands the argument to GlobalFunctions, to
 * the version getters, or, for eval, to the runner's context; an unknown name yields a fresh
 * default halctype. The runner given to setScope supplies the value stack for the argument-reading
 * methods and the context for eval, so it must be set before those run. Three lookups
 * binary-search their tables, which must stay sorted by String.compareTo.
 */
package unnamed;

import halc.com.halccollection;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import script.dT.basicData;

public class GlobalObject implements basicData
{
    /**
     * Runner whose valueStack provides call arguments and whose context evaluates eval; null until
     * setScope.
     */
    public ScriptRunner scope = null;
    public GlobalFunctions numericFunctions = new GlobalFunctions();
    
    // kept in alphabetical order for the binary search
    public static String[] objectNames = 
    {
        "ActiveXObject",
        "Array",
        "Boolean",
        "Date",
        "Dictionary",
        "Drive",
        "Drives",
        "Enumerator",
        "Function",
        "Global",
        "Number",
        "Object",
        "RegExp",
        "String",
        "VBArray",
    };
    
    /**
     * Order matters beyond lookup: initBuiltins gives each entry a type code by its index and
     * treats index 0 as the Math object.
     */
    public static String[] prototypeNames = {"Math", "Date", "Array", "Boolean",
        "Enumerator", "Function", "RegExp", "String", "Number", "Object"};
    
    /**
     * Sorted by String.compareTo, where upper case sorts before lower case, so the "ScriptEngine"
     * names precede "escape" for isGlobalFunction's binary search.
     */
    public static String[] globalFunctionNames = 
    {
        "ScriptEngine",
        "ScriptEngineBuildVersion",
        "ScriptEngineMajorVersion",
        "ScriptEngineMinorVersion",
        "escape",
        "eval",
        "isFinite",
        "isNaN",
        "parseFloat",
        "parseInt",
        "unescape",
    };
    
    /**
     * Sorted; isAspObject fixes the last index at 5, so adding a name also means changing that
     * bound.
     */
    public static String[] aspObjectNames = {"Application", "ObjectContext", "Request",
        "Response", "Server", "Session"};
    
    /**
     * Each getter builds a new halctype, so a caller can change the result without affecting later
     * calls.
     */
    public halctype getEngineName()
    {
        halctype j = new halctype();
        j.type = 12;
        j.s = "JScript";
        
        return j;
    }
    
    public halctype getBuildVersion()
    {
        halctype j = new halctype();
        j.type = 7;
        j.d = 2920;
        return j;
    }
    
    public halctype getMajorVersion()
    {
        halctype j = new halctype();
        j.type = 7;
        j.d = 4;
        return j;
    }
    
    public halctype getMinorVersion()
    {
        halctype j = new halctype();
        j.type = 7;
        j.d = 0;
        return j;
    }
    
    /**
     * Takes the key from the first argument on the runner's value stack, fetches that item from
     * the collection in j.obj and copies its string, type, number and object into ref in place. If
     * getItem throws halcexcep, the trace is printed and ref keeps its previous contents.
     */
    public void assignFromCollectionItem(halctype ref, halctype j)
    {
        halctype i[] = scope.valueStack.getArguments();
        halctype j1 = null;
        try
        {
           j1 = ((halccollection)j.obj).getItem(i[0]);
           ref.s = j1.s;
           ref.type = j1.type;
           ref.d = j1.d;
           ref.obj = j1.obj;
        }
        catch(halcexcep exc)
        {
            exc.printStackTrace();
        }
    }
    
    // Binary search for asp object
    public static boolean isAspObject(String s)
    {
        if(s == null)
            return false;
        
        // high starts at 5, the last index of the six server object names.
        int low = 0,
            high = 5,
            mid = (high + low) / 2;
        int sc = 0;
        
        while(low <= high)
        {
            sc = s.compareTo(aspObjectNames[mid]);
            
            if(sc > 0) {
                low = mid + 1;
            } else if(sc < 0) {
                high = mid - 1;
            } else if(sc == 0) {
                return true;
            }
            
            mid = (high + low) / 2;
        }
        
        return false;
    }
    
    /**
     * Matches exactly the ten names in prototypeNames; collectNames relies on this to leave
     * builtins out.
     */
    public static boolean isPrototypeName(String s)
    {
        if(s.compareTo("Array") == 0 ||
           s.compareTo("Boolean") == 0 ||
           s.compareTo("Date") == 0 ||
           s.compareTo("Math") == 0 ||
           s.compareTo("Number") == 0 ||
           s.compareTo("Object") == 0 ||
           s.compareTo("String") == 0 ||
           s.compareTo("Function") == 0 ||
           s.compareTo("RegExp") == 0 ||
           s.compareTo("Enumerator") == 0)
           return true;
        else
           return false;
    }
    
    /**
     * Example: "isNaN" checks index 5 "eval" (greater, low 6), index 8 "parseFloat" (less, high
     * 7), index 6 "isFinite" (greater, low 7), then finds index 7.
     */
    public static boolean isGlobalFunction(String s)
    {
        int low = 0,
            high = globalFunctionNames.length - 1,
            mid = (high + low) / 2;
        int sc = 0;
        
        while(low <= high)
        {
            sc = s.compareTo(globalFunctionNames[mid]);
            
            if(sc > 0) {
                low = mid + 1;
            } else if(sc < 0) {
                high = mid - 1;
            } else if(sc == 0) {
                return true;
            }
            
            mid = (high + low) / 2;
        }
        return false;
    }
    
    // Binary search for objects
    public int indexOfObjectName(String s)
    {
        // Returns the index in objectNames or -1. Example: "Array" checks index 7 "Enumerator",
        // then index 3 "Date", then finds index 1.
        int low = 0,
            high = objectNames.length - 1,
            mid = (high + low) / 2;
        int sc = 0;
        
        while(low <= high)
        {
            sc = s.compareTo(objectNames[mid]);
            
            if(sc > 0) {
                low = mid + 1;
            } else if(sc < 0) {
                high = mid - 1;
            } else if(sc == 0) {
                return mid;
            }
            
            mid = (high + low) / 2;
        }
        return -1;
    }
    
    public void setScope(ScriptRunner in)
    {
       scope = in;
    }
    
    /**
     * Arguments are read from the runner's value stack only when useRef is true; otherwise input
     * stays null and each function receives null. parseInt also gets the second argument only when
     * exactly two were passed.
     */
    public halctype invokeGlobal(halctype ref, boolean useRef)
    {
        halctype result = new halctype();
        String name = ref.s;
        halctype args[] = null, input = null;
        
        if(useRef)
        {
            args = scope.valueStack.getArguments();
            if(args.length >= 1)
                input = args[0];
        }
        
        if(name.compareTo("escape") == 0)
        {
            result = numericFunctions.escape(input);
        }
        else if(name.compareTo("unescape") == 0)
        {
            result = numericFunctions.unescape(input);
        }
        else if(name.compareTo("parseFloat") == 0)
        {
            result = numericFunctions.parseFloat(input);
        }
        else if(name.compareTo("parseInt") == 0)
        {
            if(args != null && args.length == 2)
                result = numericFunctions.parseInt(input, args[1]);
            else
                result = numericFunctions.parseInt(input);
        }
        else if(name.compareTo("isFinite") == 0)
        {
            result = numericFunctions.isFinite(input);
        }
        else if(name.compareTo("isNaN") == 0)
        {
            result = numericFunctions.isNaN(input);
        }
        else if(name.compareTo("ScriptEngine") == 0)
        {
            result = getEngineName();
        }
        else if(name.compareTo("ScriptEngineBuildVersion") == 0)
        {
            result = getBuildVersion();
        }
        else if(name.compareTo("ScriptEngineMajorVersion") == 0)
        {
            result = getMajorVersion();
        }
        else if(name.compareTo("ScriptEngineMinorVersion") == 0)
        {
            result = getMinorVersion();
        }
        else if(name.compareTo("eval") == 0)
        {
            // eval hands its first argument to the runner's context for evaluation.
            result = scope.context.evaluate(input);
        }
        
        return result;
    }
    
    /**
     * Same dispatch as the other overload, but with the arguments passed in directly; a null or
     * empty array gives the functions a null input.
     */
    public halctype invokeGlobal(String name, halctype j[])
    {
        halctype result = new halctype();
        halctype input = null;
        
        if(j != null && j.length >= 1)
            input = j[0];
        
        if(name.compareTo("escape") == 0)
        {
            result = numericFunctions.escape(input);
        }
        else if(name.compareTo("unescape") == 0)
        {
            result = numericFunctions.unescape(input);
        }
        else if(name.compareTo("parseFloat") == 0)
        {
            result = numericFunctions.parseFloat(input);
        }
        else if(name.compareTo("parseInt") == 0)
        {
            if(j != null && j.length == 2)
                result = numericFunctions.parseInt(input, j[1]);
            else
                result = numericFunctions.parseInt(input);
        }
        else if(name.compareTo("isFinite") == 0)
        {
            result = numericFunctions.isFinite(input);
        }
        else if(name.compareTo("isNaN") == 0)
        {
            result = numericFunctions.isNaN(input);
        }
        else if(name.compareTo("ScriptEngine") == 0)
        {
            result = getEngineName();
        }
        else if(name.compareTo("ScriptEngineBuildVersion") == 0)
        {
            result = getBuildVersion();
        }
        else if(name.compareTo("ScriptEngineMajorVersion") == 0)
        {
            result = getMajorVersion();
        }
        else if(name.compareTo("ScriptEngineMinorVersion") == 0)
        {
            result = getMinorVersion();
        }
        else if(name.compareTo("eval") == 0)
        {
            result = scope.context.evaluate(input);
        }
        
        return result;
    }
}
