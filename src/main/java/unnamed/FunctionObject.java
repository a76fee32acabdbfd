/*
 * Wraps a function description, looked up by name in a ScriptGlobals, as a script object whose
 * properties and methods the interpreter can use. The constructor links the caller's holder back
 * to this object and seeds props with toString and valueOf entries. Later reads fall from props to
 * the looked-up function, then to the globals' shared function object. invokeM answers a few
 * method names itself and sends any other name whose property has type 15 to the ScriptContext's
 * invokeCallable, passing this object as the receiver.
 */
package unnamed;

import halc.com.halccollection;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import util.enum_.halcenum;
import util.vect.HalcVector;

public class FunctionObject extends ScriptObject implements halccollection {

    public SymbolMap props;
    public JsFunction scope;
    public ScriptContext interpreter;

    /**
     * Returned by getPropNames2; it is a fixed list and does not follow what props actually holds.
     */
    public String[] propNames4 = {
        "arguments", "caller", "toString", "valueOf"
    };
    /**
     * Only these two are reported, although the single-argument invokeM also answers delete,
     * getBody and getArguments.
     */
    public String[] methodNames = {"toString", "valueOf"};
    /**
     * Set by the constructor and read by getProp as the last place to look up a property.
     */
    public ScriptGlobals realm = null;

    /**
     * Creates a function object for the named function of the given globals;
     * the holder's obj is set to this object.
     * @param group
     * @param topLevelName
     * @param funcDescHolder
     * @param exec
     */
    public FunctionObject(ScriptGlobals group,
            String topLevelName,
            halctype funcDescHolder,
            ScriptContext exec) {

        halctype a;
        // Set before anything else, so the holder points at this object even though the remaining
        // fields are filled in afterwards.
        funcDescHolder.obj = this;
        realm = group;
        props = new SymbolMap("a s p");
        // toString, getBody, getArgumentNames, getProp and newEnum all dereference scope without a
        // null check, so they depend on this lookup having returned an object.
        scope = group.lookupClass(topLevelName);
        interpreter = exec;
        a = new halctype();
        a.type = 15;
        a.obj = "function toString() { [native code] } ";
        props.put("toString", a);
        a = new halctype();
        a.type = 15;
        a.obj = "function valueOf() { [native code] } ";
        props.put("valueOf", a);
    }

    public Object getPrimitiveValue() {
        return scope.toSourceText();
    }

    /**
     * Removes an own property; the result's value is 1 when the map reports a removal.
     * @param helem
     */
    public halctype deleteProp(halctype helem) {
        halctype a;
        String name = helem.s;
        a = new halctype();
        a.type = 2;
        // Deleting a name that exists only on scope or on the globals' function object yields 0,
        // and getProp still finds it there.
        a.d = props.remove(name) ? 1 : 0;
        return a;
    }

    /**
     * @return the parameter names of the function
     */
    public String[] getArgumentNames() {
        return scope.getParamNames();
    }

    /**
     * @return the body source of the function
     */
    public String getBody() {
        return scope.getBody();
    }

    public halctype getDeftProp()
            throws halcexcep {

        halctype a = new halctype();
        a.type = 12;
        // Uses scope.toString() rather than toSourceText(), unlike toString and getPrimitiveValue,
        // so the two texts may differ.
        a.s = scope.toString();
        return a;
    }

    /**
     * Always returns null.
     * @param a
     */
    public halctype getItem(halctype a)
            throws halcexcep {

        return null;
    }

    public String[] getMethodNames() {
        return methodNames;
    }

    public halctype getProp(String name)
            throws halcexcep {

        // Lookup order is own props, then scope.lookupProp, then realm.functionObject.lookupProp.
        // For example, a name found in none of them gives a fresh empty halctype rather than null.
        halctype a = props.get(name);
        if (a == null) {
            a = scope.lookupProp(name);
        }
        // These checks run after the own and scope lookups and ignore case. An own property named
        // constructor, or the name "Constructor", is still answered with the function itself.
        if (name.equalsIgnoreCase("constructor")) {
            a = new halctype();
            a.type = 15;
            a.obj = scope;
            return a;
        }
        // caller is always reported as type 13 with the text "null", whatever props holds.
        if (name.equalsIgnoreCase("caller")) {
            a = new halctype();
            a.s = "null";
            a.type = 13;
            return a;
        }
        if (a == null) {
            a = realm.functionObject.lookupProp(name);
        }
        if (a == null) {
            a = new halctype();
        }
        return a;
    }

    public String[] getPropNames2() {
        return propNames4;
    }

    /**
     * returns false
     */
    public boolean hasDefProp() {
        return false;
    }

    /**
     * Handles the built-in methods, otherwise calls the property of that name
     * through the interpreter with this object as the receiver.
     * @param methodName
     * @param ourmethodparam
     */
    @Override
    public halctype invokeM(String methodName, halctype ourmethodparam)
            throws halcexcep {

        halctype func, res = new halctype();
        halctype[] args;
        args = null;

        // delete is handled only by this single-argument overload; the array overload looks
        // "delete" up as an ordinary property.
        if (methodName.equals("delete")) {
            res = deleteProp(ourmethodparam);
            return res;
        }
        if (methodName.equals("toString")) {
            res.type = 12;
            res.s = toString();
            return res;
        }
        if (methodName.equals("valueOf")) {
            res.type = 12;
            res.s = toString();
            return res;
        }
        if (methodName.equals("getBody")) {
            res.type = 12;
            res.s = getBody();
            return res;
        }
        if (methodName.equals("getArguments")) {
            // The result keeps the default type of a new halctype; only obj carries the name
            // array.
            res.obj = getArgumentNames();
            return res;
        }
        func = getProp(methodName);
        // A property of any other type is not called, and the empty result created above is
        // returned.
        if (func.type == 15) {
            // A null parameter makes the call with a null argument array rather than a one-element
            // array holding null.
            if (ourmethodparam != null) {
                args = new halctype[1];
                args[0] = ourmethodparam;
            }
            halctype thisValue = new halctype();
            thisValue.obj = this;
            thisValue.type = 15;
            res = interpreter.invokeCallable(func, args, thisValue);
        }

        return res;

    }

    public halctype invokeM(String methodName, halctype[] ourmethodparam)
            throws halcexcep {

        halctype func, res = new halctype();
        halctype[] args;
        args = null;
        if (methodName.equals("toString")) {
            res.type = 12;
            res.s = toString();
            return res;
        }
        if (methodName.equals("valueOf")) {
            res.type = 12;
            res.s = toString();
            return res;
        }

        func = getProp(methodName);
        if (func.type == 15) {
            if (ourmethodparam != null) {
                // The copy gives the callee its own array, while the halctype elements themselves
                // are shared.
                args = new halctype[ourmethodparam.length];  //copy the arguments
                int mm = ourmethodparam.length;
                for (int m = 0; m < mm; m++) {
                    args[m] = ourmethodparam[m];
                }
            }
            halctype thisValue = new halctype();
            thisValue.obj = this;
            thisValue.type = 15;
            res = interpreter.invokeCallable(func, args, thisValue);
        }
        return res;
    }

    /**
     * Enumerates the keys of the function's property table, then the own
     * property names.
     * @return
     */
    public halcenum newEnum() throws halcexcep {

        int mi;
        halcenum enu = new halcenum();

        // Names from the function's property table are added first, walking from the last key to
        // the first.
        HalcVector keys = scope.getPropTable().getKeys();

        halctype fc;
        halctype el = null;
        int li = -1;

        for (mi = ((keys).size()) - 1; mi >= 0; mi--) {
            fc = new halctype();
            fc.type = 12;
            fc.s = (String) (keys.elementAt(mi));
            enu.add(fc);
        }

        HalcVector aa = this.props.getKeys();
        int tt = aa.size();
        // The loop starts at index 2, which assumes the two entries seeded by the constructor
        // occupy the first two positions returned by getKeys.
        for (int w = 2; w < tt; w++) //skip toString  valueOf
        {
            fc = new halctype();
            fc.type = 12;
            fc.s = (String) aa.elementAt(w);
            enu.add(fc);
        }


        return enu;
    }

    /**
     * @param a
     */
    @Override
    public void setDeftProp(halctype a)
            throws halcexcep {
    }

    public void setItem(halctype a, halctype b)
            throws halcexcep {
    }

    @Override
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

    public void setProp(String a, halctype[] b)
            throws halcexcep {
    }

    @Override
    public String toString() {
        // invokeM returns this text for both toString and valueOf, so the two calls give the same
        // string.
        return scope.toSourceText();
    }
}
