/*
 * Builds the global table of built-in constructor objects for one evaluator. Each FunctionObject
 * is created, registered by name in a property tree, and then seeded with fixed properties such as
 * the Number limits, the initial Array length and the RegExp match fields. Registration makes the
 * Function and Object entries the new object's scope, so those two are created before any
 * registerType call. The Math object is built from the Object entry before it is registered, and
 * getType later reads objects back by name.
 */
package unnamed;

import halc.datatype.halctype;

import script.dT.basicData;

public class GlobalScope implements basicData {

  public PropertyTree properties;
  public FunctionObject functionPrototype;
  public FunctionObject objectPrototype;
  public FunctionObject booleanPrototype;
  public FunctionObject datePrototype;
  public FunctionObject arrayPrototype;
  public FunctionObject numberPrototype;
  public FunctionObject stringPrototype;
  public FunctionObject regExpPrototype;

  public FunctionObject mathObject;
  public FunctionObject enumeratorPrototype;
  public FunctionObject vbArrayPrototype;
  public ScriptEvaluator interpreter;

  public GlobalScope(ScriptEvaluator parent) {

    interpreter =parent;
    // The placeholder key marks an empty root: the tree's first put, here for Function, takes over
    // that root instead of adding a child.
    properties = new PropertyTree("a s p");
    functionPrototype = new FunctionObject("Function");
    objectPrototype = new FunctionObject("Object");
    // Function is registered with itself as its own constructor scope, because setScope receives
    // functionPrototype here.
    registerType("Function", functionPrototype);
    registerType("Object", objectPrototype);

    booleanPrototype = new FunctionObject("Boolean");
    registerType("Boolean", booleanPrototype);

    datePrototype = new FunctionObject("Date");
    registerType("Date", datePrototype);

    arrayPrototype = new FunctionObject("Array");
    registerType("Array", arrayPrototype);

    numberPrototype = new FunctionObject("Number");
    registerType("Number", numberPrototype);

    stringPrototype = new FunctionObject("String");
    registerType("String", stringPrototype);

    enumeratorPrototype = new FunctionObject("Enumerator");
    registerType("Enumerator", enumeratorPrototype);


    vbArrayPrototype = new FunctionObject("VBArray");
    registerType("VBArray", vbArrayPrototype);


    halctype defaultProp;

    // Set the default properties of the Function object
    defaultProp = new halctype();
    // Each entry gets its own fresh halctype with no fields set, so a later write to one does not
    // reach the other.
    functionPrototype.setOwnProp("arguments", defaultProp);

    defaultProp = new halctype();
    functionPrototype.setOwnProp("caller", defaultProp);

    // Number constants
    // MAX_VALUE
    defaultProp = new halctype();
    defaultProp.type = 7;
    defaultProp.d = Double.MAX_VALUE;
    numberPrototype.setOwnProp("MAX_VALUE", defaultProp);

    //MIN_VALUE
    defaultProp = new halctype();
    defaultProp.type = 7;
    defaultProp.d = Double.MIN_VALUE;
    // Double.MIN_VALUE is the smallest positive double, not the most negative one.
    numberPrototype.setOwnProp("MIN_VALUE", defaultProp);

    //NaN
    defaultProp = new halctype();
    defaultProp.type = 7;
    defaultProp.d = Double.NaN;
    // Unlike the other constants, NaN also carries the text NaN in its string field.
    defaultProp.s = "NaN";
    numberPrototype.setOwnProp("NaN", defaultProp);

    //NEGATIVE_INFINITY
    defaultProp = new halctype();
    defaultProp.type = 7;
    defaultProp.d = Double.NEGATIVE_INFINITY;
    numberPrototype.setOwnProp("NEGATIVE_INFINITY", defaultProp);

    //POSITIVE_INFINITY
    defaultProp = new halctype();
    defaultProp.type = 7;
    defaultProp.d = Double.POSITIVE_INFINITY;
    numberPrototype.setOwnProp("POSITIVE_INFINITY", defaultProp);

    //Math object
    mathObject = new MathObject(objectPrototype);

    //Set the Array length at the initialization time
    defaultProp = new halctype();
    defaultProp.type = 4;
    defaultProp.d = 1;
    arrayPrototype.setOwnProp("length", defaultProp);

    // Register Math object in global object
    registerType("Math", mathObject);

    // Initialize the RegExp object and add it to the global scope
    initRegExp();
  }

  /**
   * Runs last in the constructor, after Function and Object exist, because registerType hands both
   * of them to the new RegExp object.
   */
  private void initRegExp(){
    regExpPrototype = new FunctionObject("RegExp");
    registerType("RegExp", regExpPrototype);

    // Set the default properties of the RegExp object
    halctype defaultProp;
    defaultProp = new halctype();
    defaultProp.d = -1;
    defaultProp.type = 7;
    // index and lastIndex both start at -1 and are set as own properties of the RegExp object.
    regExpPrototype.setOwnProp("index", defaultProp);

    defaultProp = new halctype();
    defaultProp.d = -1;
    defaultProp.type = 7;
    regExpPrototype.setOwnProp("lastIndex", defaultProp);

    defaultProp = new halctype();
    defaultProp.s = "        ";
    defaultProp.type = 12;
    // Each of $1 to $9 gets its own halctype holding a string of eight spaces, so the nine entries
    // never share an instance.
    regExpPrototype.setOwnProp("$1", defaultProp);

    defaultProp = new halctype();
    defaultProp.s = "        ";
    defaultProp.type = 12;
    regExpPrototype.setOwnProp("$2", defaultProp);

    defaultProp = new halctype();
    defaultProp.s = "        ";
    defaultProp.type = 12;
    regExpPrototype.setOwnProp("$3", defaultProp);

    defaultProp = new halctype();
    defaultProp.s = "        ";
    defaultProp.type = 12;
    regExpPrototype.setOwnProp("$4", defaultProp);

    defaultProp = new halctype();
    defaultProp.s = "        ";
    defaultProp.type = 12;
    regExpPrototype.setOwnProp("$5", defaultProp);

    defaultProp = new halctype();
    defaultProp.s = "        ";
    defaultProp.type = 12;
    regExpPrototype.setOwnProp("$6", defaultProp);

    defaultProp = new halctype();
    defaultProp.s = "        ";
    defaultProp.type = 12;
    regExpPrototype.setOwnProp("$7", defaultProp);

    defaultProp = new halctype();
    defaultProp.s = "        ";
    defaultProp.type = 12;
    regExpPrototype.setOwnProp("$8", defaultProp);

    defaultProp = new halctype();
    defaultProp.s = "        ";
    defaultProp.type = 12;
    regExpPrototype.setOwnProp("$9", defaultProp);

  }


  /**
   * Stores obj under name, replacing the value of any earlier entry with that name, and points its
   * scope at the Function and Object entries; both fields must already be set, as they are in the
   * constructor.
   */
  public void registerType(String name, FunctionObject obj) {
    // All the built-in defined toplevel functions
    // are registered here.
    halctype item = new halctype();
    item.obj = obj;
    obj.setScope(functionPrototype, objectPrototype);

    properties.put(name, item);
  }


  /**
   * Returns null for an unknown name; a deleted name keeps its node but its value is null, so it
   * also gives null.
   */
  public FunctionObject getType(String name) {
    halctype item = properties.getValue(name);
    if(item != null)
      return (FunctionObject)item.obj;

    return null;
  }
}
