/*
 * Maintains script variable and array symbols for a Machine. For each name it decides whether the
 * name lives in the current procedure's scope state or in the global table, and writes the chosen
 * symbol's index into the Value2's slot. Array bounds are popped as a ValueNode from either the
 * compiler's value stack or the executor's operand stack and converted to ints before an array
 * value is built or resized. loadScript switches the compiler into a declared procedure, replacing
 * its name list and code generator and setting the scope that assignValue later uses. The mode
 * field steers array handling: 50 and 51 only ensure the name, and 51 also makes assignFromStack
 * resize rather than replace.
 */
package unnamed;

import halc.datatype.halctype;
import halc.exception.halcexcep;

public class ScriptHandler implements CompilerConstants {
    public Machine context;
    /**
     * Only the values 50 and 51 are checked in this class; any other value takes the default array
     * paths.
     */
    public int mode = 0;
    /**
     * Null until loadScript runs; assignValue dereferences it, so a procedure must have been
     * loaded first.
     */
    public Recorder scope = null;

    /**
     * Rejects names that VbConstants reports as constants with error 1041, carrying the lowercased
     * name as the message; other names pass silently.
     */
    public void checkReservedName(Value2 value) throws halcexcep {
        String varname = value.name;
        if (VbConstants.isVbConstant(varname)) {
            final halcexcep ex = new halcexcep(1041, null, null);
            ex.setDynamicMessage(varname.toLowerCase());
            throw ex;
        }
    }
    
    public void assignArray(final Value2 value, final boolean filled) throws halcexcep {
        // Nothing is declared while the machine is suspended
        if (context.suspended ) {
            return;
        }
        
        Symbol sym = null;
        // In modes 50 and 51 no array is built here: the name is only found or created, and any
        // resize is left to assignFromStack.
        if (mode == 50 || mode == 51 ) {
            ensureVariable(value);
            return;
        }
        
        // A filled declaration pops its bounds from the compiler value stack, so a node holding 3
        // and 4 gives {3, 4}; an unfilled one gets an empty bounds array.
        int[] arr = (filled ? takeValues(false) : new int[0]);
        // Inside a procedure a new local is always defined and its name registered; at top level
        // an existing global is reused, otherwise one is defined.
        if (context.compiler.currentProcedure != null) {
            sym = context.compiler.currentProcedure.owner.state.define(value.name, -1);
            value.slot = sym.index;
            context.registry.add(value.name);
        }
        else {
            sym = context.globals.lookup(value.name);
            if (sym == null) {
                sym = context.globals.define(value.name, 1);
            }
            value.slot = sym.index;
        }
        sym.value = DateConverter.makeArray(arr);
        // Kind 1002 marks a filled array, and assignFromStack refuses such symbols with error 10;
        // kind 1001 symbols may be assigned later.
        sym.kind = (filled ? 1002 : 1001);
        value.value = sym.value;
    }

    /**
     * On success this also pops one entry from the compiler value stack; the early returns leave
     * that stack untouched.
     */
    public void loadScript(Value2 scrNameValue, boolean dlload) {
        // Nothing is loaded while the machine is suspended
        if (context.suspended) {
            return;
        }

        // The name must already be declared as a procedure
        final Symbol sym = context.globals.lookup(scrNameValue.name);
        // Only a global already declared with kind 8388608 can be loaded; anything else is
        // reported through the context and leaves compiler state unchanged.
        if (sym == null) {
            context.reporter.report("Vbscript load error");
            return;
        }
        
        // A successful load overwrites the kind with the value's flags, so loading the same name
        // again reports "Name redefined" unless those flags equal 8388608.
        if (sym.kind != 8388608) {
            context.reporter.report("Name redefined");
            return;
        }

        scrNameValue.slot = sym.index;
        context.compiler.currentProcedure = sym;
        scope = sym.owner;
        // Only one saved name list and generator are kept, so a second load overwrites the saved
        // pair.
        context.previousNames = context.names;
        context.names = new NameList();
        scope.setNameList(context.names);
        context.compiler.previousGenerator = context.compiler.generator;
        // The new generator and the scope share the same fresh NameList.
        context.compiler.generator = new CodeGenerator(context.names);
        context.compiler.generator.setReporter(context);

        scope.state.bind(context);
        
        if (dlload) {
            scope.setDone(false);
        }
        else {
            scope.setDone(true);
        }

        // update the symbol kind
        sym.kind = scrNameValue.flags;

        // drop the top of the value stack
        context.compiler.valueStack.pop();
    }

    public void bindParameter(final Value2 value, final Value2 parent, final boolean forByref) {
    }

    /**
     * Needs a symbol at value.slot that is not a filled array (kind 1002), otherwise error 10. It
     * pops two entries from the executor stack: the bounds node inside takeValues, then one more,
     * also on failure.
     */
    public void assignFromStack(Value2 value) throws halcexcep {
        final Symbol sym = context.symbolAt(value.slot);
        if (sym == null || sym.kind == 1002) {
            throw new halcexcep(10, null, null);
        }
        sym.enabled = true;
        int[] arr = takeValues(true);
        try {
            // Mode 51 resizes the existing array through ArrayOps; other modes replace it with a
            // new array built from the popped bounds.
            if (mode == 51) {
                ArrayOps.resize(sym.value, arr);
            }
            else {
                sym.value = DateConverter.makeArray(arr);
            }
            context.executor.operandStack.pop();
        }
        catch (halcexcep hex) {
            context.executor.operandStack.pop();
            // Errors the machine does not judge fatal are swallowed after the pop.
            if (context.isFatal(hex)) {
                throw hex;
            }
        }
    }

    /**
     * Returns null while suspended. Lookup goes local first, then global; a name found in neither
     * is declared implicitly as in declareVariable, with its slot set and an empty halctype of
     * type 64.
     */
    public Symbol resolveVariable(final Value2 value) throws halcexcep {
        if (context.suspended) {
            return null;
        }
        final String name = value.name;
        Symbol sym = null;
        if (context.compiler.currentProcedure != null) {
            sym = context.compiler.currentProcedure.owner.state.lookup(name);
            if (sym == null) {
                sym = context.globals.lookup(name);
            }
        }
        else {
            sym = context.globals.lookup(name);
        }
        if (sym == null) {
            // not declared yet: declare it implicitly
            if (context.compiler.currentProcedure != null) {
                sym = context.compiler.currentProcedure.owner.state.define(name, -1);
                value.slot = sym.index;
                context.registry.add(name);
            }
            else {
                sym = context.globals.lookup(name);
                if (sym == null) {
                    sym = context.globals.define(name, 1);
                }
                value.slot = sym.index;
            }
            sym.value = new halctype();
            sym.value.type = 64;
        }
        value.value = sym.value;
        sym.enabled = true;
        return sym;
    }
    
    /**
     * Unlike resolveVariable, this does not look for an existing local first. The value is always
     * replaced by an empty type-64 halctype, even when an existing global symbol is reused.
     */
    public Symbol declareVariable(final Value2 value) {
        Symbol sym = null;
        if (context.compiler.currentProcedure != null) {
            sym = context.compiler.currentProcedure.owner.state.define(value.name, -1);
            value.slot = sym.index;
            context.registry.add(value.name);
        }
        else {
            sym = context.globals.lookup(value.name);
            if (sym == null) {
                sym = context.globals.define(value.name, 1);
            }
            value.slot = sym.index;
        }
        sym.value = new halctype();
        sym.value.type = 64;
        return sym;
    }

    public void assignValue(final Value2 value, final boolean dim) throws halcexcep {
        // Defines the name in the loaded procedure's scope state, then lets the scope record the
        // declaration with the dim flag.
        final Symbol sym = scope.state.define(value.name, -1);
        value.slot = sym.index;
        scope.declare(value, dim);
    }

    /**
     * Uses the machine's own findSymbol, then defines a local or global when nothing is found;
     * here only new globals are added to the registry.
     */
    public void ensureVariable(final Value2 value) throws halcexcep {
        Symbol sym = null;
        sym = context.findSymbol(value.name);
        if (sym == null) {
            if (context.compiler.currentProcedure != null) {
                sym = context.compiler.currentProcedure.owner.state.define(value.name, -1);
                value.slot = sym.index;
            }
            else {
                sym = context.globals.define(value.name, 1);
                value.slot = sym.index;
                context.registry.add(value.name);
            }
        }
        else {
            value.slot = sym.index;
        }
        sym.enabled = true;
    }

    /**
     * forAssign chooses the executor's operand stack over the compiler's value stack; the top
     * entry must be a ValueNode, and each of its values goes through DateConverter.toInt32.
     */
    public int[] takeValues(final boolean forAssign) throws halcexcep {
        ValueNode node = null;
        if (forAssign) {
            node = (ValueNode)context.executor.operandStack.peek();
            context.executor.operandStack.pop();
        }
        else {
            node = (ValueNode)context.compiler.valueStack.peek();
            context.compiler.valueStack.pop();
        }
        final halctype[] values = node.getValues();
        final int[] arr = new int[values.length];
        for (int i = 0; i < values.length; ++i) {
            arr[i] = DateConverter.toInt32(values[i]);
        }
        return arr;
    }

    public void resolveForwardRef(final Value2 value) {
        // Only slots still marked -2 are resolved; if the name is not found, the slot stays -2.
        if (value.slot != -2) {
            return;
        }
        final Symbol sym = context.findSymbol(value.name);
        if (sym != null) {
            value.slot = sym.index;
        }
    }

    public void checkImplicitVariable(final Value2 value) throws halcexcep {
        Symbol sym = null;
        
        // Nothing to do when the value already carries a value
        final String name = value.name;
        // Nothing is done when a value is already attached, for err and randomize in any letter
        // case, or for registered names.
        if (value.halValue != null) {
            return;
        }
        if (name.equalsIgnoreCase("err") || name.equalsIgnoreCase("randomize") ||
            context.registry.find(name) != null) {
            return;
        }
        if (context.compiler.currentProcedure != null) {
            sym = context.compiler.currentProcedure.owner.state.lookup(name);
            if (sym != null) {
                value.slot = sym.index;
                return;
            }
            if (sym == null) {
                final Symbol parent = context.globals.lookup(name);
                if (parent != null) {
                    value.slot = parent.index;
                    return;
                }
            }
        }
        else {
            final Symbol parent = context.globals.lookup(name);
            if (parent != null) {
                value.slot = parent.index;
                return;
            }
        }
        
        // Flags 666 stop here, after binding to an existing symbol has been tried but before any
        // symbol is created.
        if (value.flags == 666) {
            return;
        }
        
        // create the symbol as a throwaway
        if (context.registry.find(name) == null && !VbConstants.isVbConstant(name) &&
            FunctionTable.indexOf(name) == -1 && context.registry.findObject(name.toLowerCase()) == null) {
            sym = declareVariable(value);
            // The symbol stays disabled until resolveVariable, ensureVariable or assignFromStack
            // sets enabled.
            sym.enabled = false;
        }
    }

    /**
     * Must run before most other methods, since they dereference context.
     */
    public void setContext(final Machine machine) {
        context = machine;
    }

    /**
     * Leaves context null, so setContext has to follow.
     */
    public ScriptHandler() {
        mode = 0;
        scope = null;
    }
}
