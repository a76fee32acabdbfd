/*
 * Registers declared names as symbols and sets up procedure bodies to receive generated code. A
 * name goes into one of three tables. Inside a procedure (executor.procSymbol set) it goes to that
 * procedure's local table. Otherwise it goes to a new entry from createProcedure when the engine
 * is ready, or to the global procedures table. enterProcedure sets procSymbol, swaps in a fresh
 * output buffer and parser, keeps the previous ones in cachedCode and previousParser, and empties
 * argStack. Fields kind and frame carry the current declaration kind and procedure scope between
 * calls.
 */
package unnamed;

import halc.datatype.halctype;
import halc.exception.halcexcep;

import util.vect.HalcVector;

public class DeclarationHandler implements EngineConstants {

    public VbScriptEngine context;
    /**
     * Declaration kind passed to createProcedure; in assignValue 50 and 51 only bind the name, and
     * in redimArray 51 reshapes the existing value rather than replacing it.
     */
    public int kind = 0;
    /**
     * Scope of the procedure last entered; loadDeclaration adds to it, so enterProcedure must have
     * run first.
     */
    public Scope frame = null;

    public DeclarationHandler() {
        this.kind = 0;
        this.frame = null;
    }

    /**
     * Adds the name to the frame's symbol table with -1 and records the new index in v.slot before
     * the Variable itself joins the frame.
     */
    public void loadDeclaration(Variable v, boolean isFunction) throws halcexcep {
        Symbol sym = frame.options.addSymbol(v.name, -1);
        v.slot = sym.index;
        frame.add(v, isFunction);
    }

    /**
     * While resetting, only an existing procedure during evaluation is re-entered, reusing its
     * scope; otherwise nothing changes. When ready, flags below 500 gain 2000 (e.g. 3 becomes
     * 2003), then a new procedure and Scope are made. Inside that Scope a symbol of the same name
     * gets a type 64 value and a non-null scope, the mark assignVariable checks before allowing
     * writes. When not ready, the procedure must already exist with type 8388608, else an error is
     * reported and nothing is entered.
     */
    public void enterProcedure(Variable v, int flags) {
        Symbol sym = context.procedures.lookup(v.name);
        if (context.resetting) {
            if (sym != null && context.evaluating) {
                v.slot = sym.index;
                frame = sym.scope;
                sym.visible = true;

                // generated code goes into the procedure's own buffer
                context.cachedCode = context.outputBuffer;
                context.executor.procSymbol = sym;
                context.outputBuffer = new HalcVector();
                frame.setSubItems(context.outputBuffer);

                // The current parser is saved before being replaced, so previousParser keeps the
                // one that was active outside the procedure.
                context.executor.previousParser = context.executor.parser;
                context.executor.parser = new ScriptParser(context.outputBuffer);
                context.executor.parser.setContext(context);
                frame.options.setContext(context);
                frame.setVersion(flags);
                sym.type = v.flags;
                context.executor.argStack.removeAllElements();
            }
            return;
        }

        if (context.ready) {
            if (flags < 500) {
                flags += 2000;
            }
            sym = context.createProcedure(v, flags, true);
            frame = new Scope();
            sym.scope = frame;

            Symbol resultSymbol = sym.scope.options.addSymbol(v.name, -1);
            resultSymbol.value = new halctype();
            resultSymbol.value.type = 64;
            resultSymbol.scope = new Scope();
        } else if (sym == null) {
            context.errorReporter.reportError("Vbscript load error");
            return;
        } else {
            if (sym.type != 8388608) {
                context.errorReporter.reportError("Name redefined");
                return;
            }
            v.slot = sym.index;
            frame = sym.scope;
        }
        sym.visible = true;


        context.cachedCode = context.outputBuffer;
        context.executor.procSymbol = sym;
        context.outputBuffer = new HalcVector();
        frame.setSubItems(context.outputBuffer);

        context.executor.previousParser = context.executor.parser;
        context.executor.parser = new ScriptParser(context.outputBuffer);
        context.executor.parser.setContext(context);
        frame.options.setContext(context);
        frame.setVersion(flags);
        // sym.type is overwritten with v.flags only after flags has been used for the frame
        // version.
        sym.type = v.flags;
        context.executor.argStack.removeAllElements();
    }

    /**
     * Returns null while resetting, or after reporting "Name redefined" when the name equals the
     * current procedure's. Otherwise it finds or creates the symbol, giving a newly made one a
     * type 64 value. v.value then shares the symbol's value object and the symbol is marked
     * visible.
     */
    public Symbol resolve(Variable v) throws halcexcep {
        Symbol sym = null;
        if (context.resetting) {
            return sym;
        }
        Symbol target;
        String name = v.name;
        if (context.executor.procSymbol != null) {
            if (context.executor.procSymbol.name.equalsIgnoreCase(name)) {
                context.errorReporter.reportError("Name redefined");
                return sym;
            } else {
                target = context.executor.procSymbol.scope.options.lookup(name);
            }
        } else {
            if (context.ready) {
                target = context.createProcedure(v, kind, false);
            } else {
                target = context.procedures.lookup(name);
            }
        }
        if (target == null) {
            if (context.executor.procSymbol != null) {
                target = context.executor.procSymbol.scope.options.addSymbol(name, -1);
                v.slot = target.index;
                context.host.setDefaultLanguage(name);
            } else {
                target = context.procedures.lookup(name);
                if (target == null) {
                    target = context.procedures.addSymbol(name, 1);
                }
                v.slot = target.index;
            }
            target.value = new halctype();
            target.value.type = 64;
        }
        v.value = target.value;
        target.visible = true;

        return target;
    }

    /**
     * Always replaces the symbol's value with a fresh type 64 value, even for a global symbol that
     * already existed. Local symbols are left hidden. A symbol made through createProcedure takes
     * kind as its type and does not set v.slot.
     */
    public Symbol bindName(Variable v) {
        Symbol sym = null;
        if (context.executor.procSymbol != null) {
            Symbol local = context.executor.procSymbol
                    .scope.options.addSymbol(v.name, -1);
            v.slot = local.index;
            context.host.setDefaultLanguage(v.name);
            local.visible = false;
            sym = local;
        } else if (context.ready) {
            sym = context.createProcedure(v, kind, false);
            sym.type = kind;
        } else {
            sym = context.procedures.lookup(v.name);
            if (sym == null) {
                sym = context.procedures.addSymbol(v.name, 1);
            }
            v.slot = sym.index;
        }
        sym.value = new halctype();
        sym.value.type = 64;


        return sym;
    }

    /**
     * Takes the last ArgList from the chosen stack and then clears that whole stack. Each argument
     * becomes an int, e.g. arguments 3 and 5 give [3, 5]. A base type other than 4 or 5, or a
     * negative value, reports "Expected integer constant", but the converted value is still
     * returned.
     */
    public int[] popIntConstants(boolean local) throws halcexcep {
        int dims[] = null;
        ArgList list;
        if (local) {
            list = (ArgList) context.currentFrame.valueList.lastElement();
            context.currentFrame.valueList.removeAllElements();
        } else {
            list = (ArgList) context.executor.argStack.lastElement();
            context.executor.argStack.removeAllElements();
        }
        halctype[] argv = list.toTypes();

        dims = new int[argv.length];
        for (int i = 0; i < argv.length; i++) {
            dims[i] = VariantConverter.toInt(argv[i]);
            if ((VariantConverter.getBaseType(argv[i]) != 4
                    && VariantConverter.getBaseType(argv[i]) != 5) || dims[i] < 0) {
                context.errorReporter.reportError("Expected integer constant");
            }
        }
        return dims;
    }

    /**
     * Gives v a slot when the name resolves. The order is local table, then the active object's
     * members (only when ready), then the global table. Names with a reference, err, randomize,
     * eval, getref, host objects, flags 666, constants, built-in function ids and host globals are
     * left untouched. Anything else gets a hidden placeholder through bindName.
     */
    public void markReference(Variable v) throws halcexcep {
        Symbol sym = null;
        Symbol local = null;
        String name = v.name.toLowerCase();
        if (v.reference != null) {
            return;
        }


        if (name.equalsIgnoreCase("err")
                || name.equalsIgnoreCase("randomize")
                || name.equalsIgnoreCase("eval")
                || name.equalsIgnoreCase("getref")
                || context.host.lookupObject(name) != null) {
            return;
        }
        if (context.executor.procSymbol != null) {
            local = context.executor.procSymbol.scope.options.lookup(name);
        }
        if (local == null) {
            if (!context.ready) {
                sym = context.procedures.lookup(name);
            } else {
                // findMember receives the name as written, while every other lookup here uses the
                // lowercased copy.
                sym = context.activeObject.findMember(v.name);
                if (sym == null) {
                    sym = context.procedures.lookup(name);
                }
            }
        } else {
            sym = local;
        }

        if (sym != null) {
            v.slot = sym.index;
            return;
        } else if (v.flags == 666) {
            return;
        } else if (context.host.lookupObject(name) != null) {
            return;
        } else if (VbConstants.isVbConstant(name)) {
            return;
        } else if (KeywordTable.findFunctionId(name) != -1) {
            return;
        } else if (context.host.lookupGlobal(name.toLowerCase()) != null) {
            return;
        } else {
            Symbol placeholder = bindName(v);
            placeholder.visible = false;
            return;
        }
    }

    /**
     * No-op while resetting. Kinds 50 and 51 only bind the name. Other kinds give the symbol
     * fromIntArray(dims), with dims popped from argStack when multiExpr and empty otherwise. The
     * symbol is stamped 1002 for multiExpr and 1001 without, the codes assignVariable and
     * redimArray check later.
     */
    public void assignValue(Variable v, boolean multiExpr)
            throws halcexcep {

        if (context.resetting) {
            return;
        }
        Symbol sym = null;
        if (kind == 50
                || kind == 51) {
            bindVariable(v);
        } else {
            int dims[] = (multiExpr) ? popIntConstants(false) : new int[0];
            if (context.executor.procSymbol != null) {
                Symbol local = context.executor.procSymbol
                        .scope.options.addSymbol(v.name, -1);
                v.slot = local.index;
                context.host.setDefaultLanguage(v.name);
                sym = local;
            } else {
                if (context.ready) {
                    sym = context.createProcedure(v, kind, false);
                } else {
                    sym = context.procedures.lookup(v.name);
                    if (sym == null) {
                        sym = context.procedures.addSymbol(v.name, 1);
                    }
                    v.slot = sym.index;
                }
            }
            sym.value = VariantConverter.fromIntArray(dims);
            sym.visible = true;
            sym.type = multiExpr ? 1002
                    : 1001;
            v.value = sym.value;
        }
    }

    public void doNothing(Variable v, Variable tag, boolean multiExpr)
            throws Exception {
        return;
    }

    /**
     * Reuses any symbol findSymbol returns; otherwise creates it in the local table inside a
     * procedure or the global table outside. v.slot is set in both cases.
     */
    public void bindVariable(Variable v) throws halcexcep {
        Symbol sym = context.findSymbol(v.name);
        if (sym == null) {
            if (context.executor.procSymbol != null) {
                sym = context.executor.procSymbol
                        .scope.options.addSymbol(v.name, -1);
                context.host.setDefaultLanguage(v.name);
            } else {
                sym = context.procedures.addSymbol(v.name, 1);
                context.host.setDefaultLanguage(v.name);
            }
        }
        v.slot = sym.index;
    }

    /**
     * A symbol stamped 1002 cannot be redimensioned: error 10. Kind 51 needs a base type 64 or 16
     * value, and a visible symbol must already be 16, else error 13.
     */
    public void redimArray(Variable v) throws halcexcep {
        Symbol sym = null;
        sym = context.lookupSymbol(v);
        if (sym != null && sym.type == 1002) {
            throw new halcexcep(10, null, null);
        }

        byte type = VariantConverter.getBaseType(sym.value);

        if (((type != 64 && type != 16)
                || (sym.visible && type != 16))
                && kind == 51) {
            throw new halcexcep(13, null, null);
        }

        // A type 64 value is replaced by a fresh halctype before the new dimensions are applied.
        if (type == 64) {
            sym.value = new halctype();
        }

        int dims[] = popIntConstants(true);

        // valueList is cleared on success and on failure alike; a failure is rethrown only when
        // handleError returns true.
        try {
            if (kind == 51) {
                HalcArrayUtil.redimArray(sym.value, dims);
            } else {
                sym.value =
                        VariantConverter.fromIntArray(dims);
            }
            context.currentFrame.valueList.removeAllElements();
        } catch (halcexcep e) {
            context.currentFrame.valueList.removeAllElements();
            if (context.handleError(e)) {
                throw e;
            }
        }
    }

    /**
     * A name a named function answers to is reported as redefined. A script constant's name raises
     * 1041 carrying the lowercased name.
     */
    public void checkNotDefined(Variable v) throws halcexcep {
        halctype ref = context.callNamedFunction(v.name, null, false);
        if (ref != null) {
            context.errorReporter.reportError("Name redefined");
            return;
        }
        if (VbConstants.isVbConstant(v.name)) {
            halcexcep e = new halcexcep(1041, null, null);
            e.setDynamicMessage(v.name.toLowerCase());
            throw e;
        }
    }

    public void setContext(VbScriptEngine ctx) {
        context = ctx;
    }

    /**
     * Only slots marked -2 are resolved here; when findSymbol finds nothing, the slot stays -2.
     */
    public void resolveForward(Variable v) {
        if (v.slot != -2) {
            return;
        }

        Symbol sym = context.findSymbol(v.name);
        if (sym != null) {
            v.slot = sym.index;
            return;
        }
    }
}
