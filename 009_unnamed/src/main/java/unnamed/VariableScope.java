/*
 * Reads and writes script variables through the owner's context.registry, so setOwner must be
 * called before any other method. assignVariable looks the name up in the current scope, declares
 * it when it is missing, and stores a clone of the value with its flags set; reference counts of
 * halcwrap objects are adjusted around the store. getVariable resolves a name, answers Infinity
 * and NaN with number values, returns the key itself for global functions, and otherwise declares
 * unknown names in the global scope.
 */
package unnamed;

import halc.com.halcwrap;
import halc.datatype.halctype;

import script.dT.basicData;

public class VariableScope implements basicData {
    public static final int FLAG_READONLY = 1;
    public static final int FLAG_WRITABLE = 2;
    public static final int FLAG_DELETABLE = 4;
    public static final int FLAG_ENUMERABLE = 8;
    public static final int FLAG_CONFIGURABLE = 16;

    public Evaluator parent = null;

    /**
     * Sets flags to 1 on the symbol that lookup finds in the current scope, so the name must
     * already exist there.
     */
    public void setDefined(halctype variable)
    {
        Symbol item = null;
        Symbol table = parent.context.registry.currentScope;
        item = parent.context.registry.lookup(variable.s, table);
        item.flags = 1;
    }

    public void assignVariable(halctype variable, halctype value)
    {
        Object item = null;
        Symbol table = parent.context.registry.currentScope;
        item = parent.context.registry.lookup(variable.s, table);
        if (item == null) {
            item = parent.context.registry.declare(variable.s);
        }
        if (variable.obj != null)
        {
            int varType = TypeInfo.typeCode(variable);
            // wrapped native object: release the old reference
            if (varType == 0x20) {
                ((halcwrap)variable.obj).addRef(-1);
                if (!((halcwrap)variable.obj).hasRef()) {
                    ((halcwrap)variable.obj).destroy();
                }
            }
        }

        // A null value is stored as a fresh halctype, so the symbol always ends up with a value.
        if (value == null) {
            value = new halctype();
        }

        ((Symbol)item).value = ((halctype)value.clone());
        ((Symbol)item).flags = 1;
        // Type 15 values get flags 1 + 2 = 3, and their stored copy takes the symbol's name in s.
        if (value.type == 15) {
            ((Symbol)item).flags += 2;
            ((Symbol)item).value.s = ((Symbol)item).name;
        }
        if (value.obj != null)
        {
            int valType = TypeInfo.typeCode(value);
            // The variable now holds the wrapped object, so its reference count goes up by one.
            if (valType == 0x20) {
                ((halcwrap)value.obj).addRef(1);
            }
        }
    }

    public halctype getVariable(halctype key)
    {

        Object item = null;
        // resolve is called with just the name, while assignVariable and setDefined pass the
        // current scope to lookup explicitly.
        item = parent.context.registry.resolve(key.s);
        if (item == null) {
            // These apply only when the registry has no symbol of that name: Infinity yields a
            // type 7 value holding positive infinity, and NaN yields a type 7 value holding NaN.
            if ((item == null) && (key.s.compareTo("Infinity") == 0)) {
                halctype result = new halctype();
                result.type = 7;
                result.d = (1.0D / 0.0D);
                return result;
            } else if (item == null) {
                if (key.s.compareTo("NaN") == 0) {
                    halctype result = new halctype();
                    result.type = 7;
                    result.d = (0.0D / 0.0D);
                    return result;
                } else if (parent.globals.isGlobalFunction(key.s)) {
                    return key;
                }
            }
        }

        // an unknown name is created in the global scope
        if (item == null) {
            // currentScope is switched to globalScope only around declare and restored right
            // after, so the caller's scope is left as it was.
            Symbol globalObj = parent.context.registry.currentScope;
            parent.context.registry.currentScope = parent.context.registry.globalScope;
            item = parent.context.registry.declare(key.s);
            ((Symbol)item).flags = 1;
            parent.context.registry.currentScope = globalObj;
        }
        return ((Symbol)item).value;
    }

    public void setOwner(Evaluator owner)
    {
        this.parent = owner;
    }
}
