/*
 * Resolves script global names: three sorted name tables are searched by binary search, and global
 * function calls are dispatched by comparing the name against each known function in turn. Calls
 * go to GlobalFunctions, to fixed engine-info values, or to the engine's context for eval and
 * RuntimeObject. The constructor leaves engine null, so setEngine must run before loadItemInto, an
 * argument-bearing invokeGlobalFunction, eval or RuntimeObject.
 */
package unnamed;

import halc.com.halccollection;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import script.dT.basicData;

public class ScriptGlobals implements basicData {

  //
  // Built in objects with global names
  //

  // ** NOTE: this list must be sorted for built-in name searches to work!
  public static String[] builtinNames = { 
    "ActiveXObject", "Array", "Boolean", "Date", "Dictionary", 
    "Drive", "Drives", "Enumerator", "Function", "Global", 
    "Number", "Object", "RegExp", "String", "VBArray" };

  /**
   * Unlike the other tables, this one is not in sorted order, so it cannot be searched with the
   * binary searches below.
   */
  public static String[] constructorNames = { 
    "Math", "Date", "Array", "Boolean", "Enumerator", "Function", 
    "RegExp", "String", "Number", "Object", "VBArray" };

  // ** NOTE: this list must be sorted for global function name searches to work!
  public static String[] globalFunctionNames = {
    "RuntimeObject", "ScriptEngine", "ScriptEngineBuildVersion", 
    "ScriptEngineMajorVersion", "ScriptEngineMinorVersion", "escape", 
    "eval", "isFinite", "isNaN", "parseFloat",
    "parseInt", "unescape" };

  // ** NOTE: this list must be sorted for ASP object name searches to work!
  public static String[] aspObjectNames = {
    "Application", "ObjectContext", "Request", "Response", 
    "Server", "Session" };

  /**
   * Performs escape, unescape, parseFloat, parseInt, isFinite and isNaN for both dispatch methods.
   */
  public GlobalFunctions globals; 
  /**
   * Supplies the current scope's arguments and the context used by eval and RuntimeObject; null
   * until setEngine is called.
   */
  public ScriptEngine2 engine; 

  public ScriptGlobals() {
    this.engine = null;
    this.globals = new GlobalFunctions();
  }

  /**
   * Each call builds a fresh value, with type code 12 and the name in s.
   */
  public halctype getScriptEngine() {
    halctype result = new halctype();
    result.type = 12;
    result.s = "JScript";
    return result;
  }

  /**
   * Numeric results use type code 7 with the number in d; the major and minor version methods
   * follow the same pattern.
   */
  public halctype getScriptEngineBuildVersion() {
    halctype result = new halctype();
    result.type = 7;
    result.d = 2920.0;
    return result;
  }

  public halctype getScriptEngineMajorVersion() {
    halctype result = new halctype();
    result.type = 7;
    result.d = 4.0;
    return result;
  }

  public halctype getScriptEngineMinorVersion() {
    halctype result = new halctype();
    result.type = 7;
    result.d = 0.0;
    return result;
  }

  // Copies the collection item selected by the first call argument into var
  public void loadItemInto(halctype var, halctype obj) {
    // The first argument of the current scope is the collection key; with no arguments this
    // indexing throws ArrayIndexOutOfBoundsException, which the catch below does not handle.
    halctype[] arguments = engine.scope.getArguments();
    try {
      halctype item = ((halccollection) obj.obj).getItem(arguments[0]);
      // Fields are copied one by one, so var itself is updated in place and any holder of var sees
      // the item's value.
      var.s = item.s;
      var.type = item.type;
      var.d = item.d;
      var.obj = item.obj;
    } catch (halcexcep ex) {
      // On a collection error var is left as it was and only the stack trace is printed.
      ex.printStackTrace();
    }
  }

  /**
   * Binary search over inclusive bounds a and b, case-sensitive through compareTo. For "Server":
   * a=0, b=5, midpoint 2 is "Request", which sorts before it, so a=3; midpoint (3+5)/2=4 is
   * "Server", giving true.
   */
  public static boolean isAspObjectName(String name) {
    if (name == null)
      return false;
    int a = 0;
    int b = aspObjectNames.length - 1;
    int compareIndex = (a + b) / 2;
    while (a <= b) {
      int c = name.compareTo(aspObjectNames[compareIndex]);
      if (c > 0)
        a = compareIndex + 1;
      else
      if (c < 0)
        b = compareIndex - 1;
      else
      if (c == 0)
        return true;
      compareIndex = (a + b) / 2;
    }
    return false;
  }

  /**
   * Same search without the null check, so name must not be null. The table order follows
   * compareTo, where uppercase sorts before lowercase, which is why "ScriptEngineMinorVersion"
   * precedes "escape".
   */
  public static boolean isGlobalFunctionName(String name) {
    int a = 0;
    int b = globalFunctionNames.length - 1;
    int compareIndex = (a + b) / 2;
    while (a <= b) {
      int c = name.compareTo(globalFunctionNames[compareIndex]);
      if (c > 0)
        a = compareIndex + 1;
      else
      if (c < 0)
        b = compareIndex - 1;
      else
      if (c == 0)
        return true;
      compareIndex = (a + b) / 2;
    }
    return false;
  }

  /**
   * Returns the matching index into builtinNames, or -1. For "Date": a=0, b=14, midpoint 7 is
   * "Enumerator", so b=6; midpoint 3 is "Date", giving 3.
   */
  public int indexOfBuiltinName(String name) {
    if (name == null)
      return -1;
    int a = 0;
    int b = builtinNames.length - 1;
    int compareIndex = (a + b) / 2;
    while (a <= b) {
      int c = name.compareTo(builtinNames[compareIndex]);
      if (c > 0)
        a = compareIndex + 1;
      else
      if (c < 0)
        b = compareIndex - 1;
      else
      if (c == 0)
        return compareIndex;
      compareIndex = (a + b) / 2;
    }
    return -1;
  }

  public void setEngine(ScriptEngine2 engine) {
    this.engine = engine;
  }

  /**
   * The function name is read from function.s. Scope arguments are fetched only when hasArguments
   * is set, so objectArg stays null otherwise; a name matching none of the branches returns a
   * fresh empty halctype.
   */
  public halctype invokeGlobalFunction(halctype function, boolean hasArguments) {
    halctype arguments[] = null;
    halctype objectArg = null;
    halctype result = new halctype();

    String functionString = function.s;
    // See if an argument was passed
    if (hasArguments) {
      arguments = engine.scope.getArguments();
      if (arguments.length >= 1)
        objectArg = (halctype) arguments[0];
    }

    if (functionString.compareTo("escape") == 0)
      result = globals.escape(objectArg);
    else
    if (functionString.compareTo("unescape") == 0)
      result = globals.unescape(objectArg);
    else
    if (functionString.compareTo("parseFloat") == 0)
      result = globals.parseFloat(objectArg);
    else
    if (functionString.compareTo("parseInt") == 0) {
      // The radix form is used only for exactly two arguments; one or three arguments take the
      // plain parseInt path.
      if (arguments != null && arguments.length == 2)
        result = globals.parseIntWithRadix(objectArg, arguments[1]);
      else
        result = globals.parseInt(objectArg);
    } else
    if (functionString.compareTo("isFinite") == 0)
      result = globals.isFinite(objectArg);
    else
    if (functionString.compareTo("isNaN") == 0)
      result = globals.isNaN(objectArg);
    else
    if (functionString.compareTo("ScriptEngine") == 0)
      result = (getScriptEngine());
    else
    if (functionString.compareTo("ScriptEngineBuildVersion") == 0)
      result = (getScriptEngineBuildVersion());
    else
    if (functionString.compareTo("ScriptEngineMajorVersion") == 0)
      result = (getScriptEngineMajorVersion());
    else
    if (functionString.compareTo("ScriptEngineMinorVersion") == 0)
      result = (getScriptEngineMinorVersion());
    else
    if (functionString.compareTo("eval") == 0)
      result = engine.context.evaluate(objectArg);
    else
    if (functionString.compareTo("RuntimeObject") == 0) {
      // Builds an array object from the context's source using objectArg and the context.
      result = (new ArrayObject().loadItems(engine.context.source, objectArg, 
        engine.context));
    }

    return result;
  }

  /**
   * Takes the arguments directly instead of from the engine scope, so engine is needed only for
   * eval and RuntimeObject. A null or empty array leaves objectArg null.
   */
  public halctype invokeGlobalByName(String function, halctype arguments[]) {
    halctype objectArg = null;
    halctype result = new halctype();

    // See if an argument was passed
    if (arguments != null && arguments.length >= 1)
      objectArg = (halctype) arguments[0];

    if (function.compareTo("escape") == 0)
      result = globals.escape(objectArg);
    else
    if (function.compareTo("unescape") == 0)
      result = globals.unescape(objectArg);
    else
    if (function.compareTo("parseFloat") == 0)
      result = globals.parseFloat(objectArg);
    else
    if (function.compareTo("parseInt") == 0) {
      if (arguments != null && arguments.length == 2)
        result = globals.parseIntWithRadix(objectArg, arguments[1]);
      else
        result = globals.parseInt(objectArg);
    } else
    if (function.compareTo("isFinite") == 0)
      result = globals.isFinite(objectArg);
    else
    if (function.compareTo("isNaN") == 0)
      result = globals.isNaN(objectArg);
    else
    if (function.compareTo("ScriptEngine") == 0)
      result = (getScriptEngine());
    else
    if (function.compareTo("ScriptEngineBuildVersion") == 0)
      result = (getScriptEngineBuildVersion());
    else
    if (function.compareTo("ScriptEngineMajorVersion") == 0)
      result = (getScriptEngineMajorVersion());
    else
    if (function.compareTo("ScriptEngineMinorVersion") == 0)
      result = (getScriptEngineMinorVersion());
    else
    if (function.compareTo("eval") == 0)
      result = engine.context.evaluate(objectArg);
    else
    if (function.compareTo("RuntimeObject") == 0) {
      result = (new ArrayObject().loadItems(engine.context.source, objectArg, 
        engine.context));
    }

    return result;
  }
}
