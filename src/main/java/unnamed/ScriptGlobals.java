package unnamed;

import halc.datatype.halctype;

import script.dT.basicData;

/**
 * The JScript constructor registry: the built-in constructors (Object, Function, Array, ...) and
 * the script's own functions by name. Each registered constructor is linked to the Function and
 * Object constructors.
 */
public class ScriptGlobals implements basicData {
  public SymbolMap properties;
  public JsFunction functionObject;
  public JsFunction objectObject;
  public JsFunction booleanObject;
  public JsFunction dateObject;
  public JsFunction arrayObject;
  public JsFunction numberObject;
  public JsFunction stringObject;
  public JsFunction regExpObject;
  public JsFunction enumeratorObject;
  public JsFunction vbArrayObject;
  public JsFunction errorObject;
  public JsFunction mathObject;
  public AspScriptEngine host;

  public ScriptGlobals(AspScriptEngine host) {
    this.host = host;
    properties = new SymbolMap("a s p");
    functionObject = new JsFunction("Function");
    objectObject = new JsFunction("Object");
    registerClass("Function", functionObject);
    registerClass("Object", objectObject);
    registerClass("Boolean", booleanObject = new JsFunction("Boolean"));
    registerClass("Date", dateObject = new JsFunction("Date"));
    registerClass("Array", arrayObject = new JsFunction("Array"));
    registerClass("Number", numberObject = new JsFunction("Number"));
    registerClass("String", stringObject = new JsFunction("String"));
    registerClass("Enumerator", enumeratorObject = new JsFunction("Enumerator"));
    registerClass("VBArray", vbArrayObject = new JsFunction("VBArray"));
    registerClass("Error", errorObject = new JsFunction("Error"));
    registerClass("RegExp", regExpObject = new JsFunction("RegExp"));
    registerClass("Math", mathObject = new JsFunction("Math"));

    functionObject.defineHidden("arguments", new halctype());
    functionObject.defineHidden("caller", new halctype());
    numberObject.defineHidden("MAX_VALUE", number(Double.MAX_VALUE));
    numberObject.defineHidden("MIN_VALUE", number(Double.MIN_VALUE));
    halctype nan = number(Double.NaN);
    nan.s = "NaN";
    numberObject.defineHidden("NaN", nan);
    numberObject.defineHidden("NEGATIVE_INFINITY", number(Double.NEGATIVE_INFINITY));
    numberObject.defineHidden("POSITIVE_INFINITY", number(Double.POSITIVE_INFINITY));
    halctype length = number(1);
    length.type = 4;
    arrayObject.defineHidden("length", length);
    regExpObject.defineHidden("index", number(-1));
    regExpObject.defineHidden("lastIndex", number(-1));
    for (int i = 1; i <= 9; i++) {
      halctype group = new halctype();
      group.type = 12;
      group.s = "        ";
      regExpObject.defineHidden("$" + i, group);
    }
  }

  private static halctype number(double d) {
    halctype v = new halctype();
    v.type = 7;
    v.d = d;
    return v;
  }

  /** Registering a name again replaces its constructor. */
  public void registerClass(String name, JsFunction obj) {
    halctype item = new halctype();
    item.obj = obj;
    obj.setLinks(functionObject, objectObject);
    properties.put(name, item);
  }

  /** Returns null for an unknown name. */
  public JsFunction lookupClass(String name) {
    halctype item = properties.get(name);
    return (item != null) ? (JsFunction)item.obj : null;
  }
}
