/*
 * Carries out script assignments into variables, array elements and object members along two
 * parallel routes. The assign route writes with VariantConverter.assign and the apply route writes
 * with assignObject. Each entry point (assign, applyCompound) checks the source first. It then
 * dispatches on two fields of the target: reference, an owning value, and scope, argument lists. A
 * bare name is resolved in this order: engine symbol, host object, named function. Every method
 * works through context, which setContext must supply first, and a write to the frame's current
 * loop node is mirrored into that node.
 */
package unnamed;

import halc.datatype.halctype;
import halc.exception.halcexcep;

public class AssignmentHandler implements EngineConstants {

    public boolean active = false;
    /**
     * Engine supplying frames, symbol lookup, host objects and function calls; null until
     * setContext runs, so no other method may be called before it.
     */
    public VbScriptEngine context;

    /**
     * Unwraps one level of parentheses: a Variable without scope is returned as is, otherwise it
     * must hold exactly one argument list of exactly one argument, else error 5 is thrown; e.g.
     * one list holding one argument yields that argument, while two lists or two arguments throw.
     */
    private Variable singleArgument(Variable v)
            throws halcexcep {
        if (v.scope == null) {
            return v;
        }
        ArgList list[] = v.scope.toArray();
        if (list.length != 1) {
            throw new halcexcep(5, null, null);
        }
        Variable args[] = list[0].toArray();
        if (args.length != 1) {
            throw new halcexcep(5, null, null);
        }
        return args[0];
    }

    /**
     * Evaluates each argument to a value in order. Kind above 1 is always cloned and reduced to
     * its base type. Kind 1 is cloned only when the list has two or more arguments. Any other kind
     * passes the variable's own value object, so a callee writing through it changes the variable;
     * e.g. a lone kind-1 argument is shared, but in a two-argument list each kind-1 argument is a
     * clone.
     */
    private halctype[] evalArgs(ArgList lst) throws halcexcep {
        halctype args[] = null;
        Variable argVars[] = lst.toArray();
        args = new halctype[argVars.length];
        for (int j = 0; j < argVars.length; j++) {
            Variable iv = singleArgument(argVars[j]);

            args[j] = iv.value;

            if (iv.kind > 1) {
                args[j] = (halctype) iv.value.clone();
                args[j].type = VariantConverter.getBaseType(args[j]);
            } else if (iv.kind == 1 && argVars.length > 1) {
                args[j] = (halctype) iv.value.clone();
                args[j].type = VariantConverter.getBaseType(args[j]);
            }
        }
        return args;
    }

    private Object[] popArrayArgs() {
        int N = (Integer) context.currentFrame.operandStack.pop();
        Object[] args = new Object[N];
        for (int i = 0; i < N; i++) {
            int M = (Integer) context.currentFrame.auxStack.pop();
            halctype items[] = new halctype[M];
            for (int j = 0; j < M; j++) {
                items[j] = (halctype) context.currentFrame.valueList.elementAt(0);

                context.currentFrame.valueList.removeElementAt(0);
            }
            args[i] = items;
        }
        return args;

    }

    /**
     * Produces the same array evalArgs builds for lst, since aobj is null on every call; every
     * indexed path below evaluates each argument list through here, one list per step.
     */
    private halctype[] evalArgsCopy(ArgList lst) throws halcexcep {
        Object aobj = null;
        return (aobj != null) ? (halctype[]) aobj : (this.evalArgs(lst));
    }

    /**
     * True only when the frame has a current node whose name equals name exactly; the match is
     * case-sensitive, unlike the equalsIgnoreCase checks in assignVariable and applyVariable.
     */
    private boolean isForVariable(String name) {
        Symbol tsym = context.currentFrame.currentNode;
        if (tsym == null) {
            return false;
        } else if (name.equals(tsym.name)) {
            return true;
        }
        return false;
    }

    /**
     * Route for targets with no reference: no scope means a plain name, scope means the name is
     * followed by argument lists.
     */
    private void assignSimple(Variable target, halctype source) throws halcexcep {
        if (target.scope == null) {
            assignVariable(target, source);
        } else {
            assignIndexedTarget(target, source);
        }
    }

    /**
     * Route for targets that have a reference: no scope sets a named property on it, scope goes
     * through the member with arguments.
     */
    private void assignIndexed(Variable target, halctype source) throws halcexcep {
        if (target.scope == null) {
            assignDirect(target, source);
        } else {
            assignMemberCall(target, source);
        }
    }

    /**
     * A null leftSide is ignored. Otherwise innerIdx is the single index; a base type 16 container
     * has that element looked up and assigned in place, any other container at 14 or above gets
     * its default member element set (null member name).
     */
    public void assignTyped(halctype leftSide, halctype innerIdx, halctype source)
            throws halcexcep {
        if (leftSide == null) {
            return;
        }
        byte type = VariantConverter.getBaseType(leftSide);

        // Type codes below 14 are no collection: type mismatch.
        if (type < 14) {
            throw new halcexcep(13, null, null);
        }
        halctype[] idx = new halctype[1];
        idx[0] = innerIdx;

        if (type == 16) {
            VariantConverter.assign(VariantConverter.getElementByValues(leftSide, idx), source);
        } else {
            VariantConverter.setMemberElement(leftSide, null, idx, source);
        }
    }

    /**
     * The object must be resolved and stored as target.reference before target is resolved,
     * because resolving target reads that reference.
     */
    public void assignMember(Variable object, Variable target, halctype innerIdx, halctype source)
            throws halcexcep {
        target.reference = context.classBinder.resolveValue(object);

        assignTyped(context.classBinder.resolveValue(target), innerIdx, source);


    }

    public void assign(Variable target, halctype source)
            throws halcexcep {
        // Base type 11 sources are refused with error 13 before any lookup, so nothing is written.
        if (VariantConverter.getBaseType(source) == 11) {
            throw new halcexcep(13, null, null);
        }
        // reference null, scope null goes to assignVariable; reference null with scope goes to
        // assignIndexedTarget; reference set without scope goes to assignDirect; both set goes to
        // assignMemberCall.
        if (target.reference == null) {
            assignSimple(target, source);
        } else {
            assignIndexed(target, source);
        }
    }

    /**
     * Resolution order is symbol, host object, the name err, script constant (rejected with 501),
     * then a named function. If none matches, the method returns without writing anything. On
     * success target.value points at whatever value object received the write.
     */
    public void assignVariable(Variable target, halctype source)
            throws halcexcep {
        String name = target.name;
        Symbol sym = context.lookupSymbol(target);
        Symbol currentNode = null;
        if (sym != null) {


            // A base type 16 value on a symbol stamped 1001 or 1002, the codes
            // DeclarationHandler.assignValue gives the symbols it declares, cannot be overwritten
            // as a whole: error 13.
            if (VariantConverter.getBaseType(sym.value) == 16
                    && (sym.type == 1002
                    || sym.type == 1001)) {
                throw new halcexcep(13, null, null);
            }


            // Compares the raw type, not the base type, against 14; lower codes raise 501 carrying
            // the name.
            if (sym.value.type < 14) {
                halcexcep e = new halcexcep(501, null, null);
                e.setDynamicMessage(name);
                throw e;
            }
            currentNode = context.currentFrame.currentNode;

            // A symbol with its own scope is writable only while the frame's current node has the
            // same name, compared ignoring case; then the symbol and the node both receive source
            // so the two stay equal, otherwise 501.
            if (sym.scope != null) {
                if (currentNode != null && name.equalsIgnoreCase(currentNode.name)) {
                    VariantConverter.assign(sym.value, source);
                    VariantConverter.assign(currentNode.value, source);
                    target.value = sym.value;
                    return;
                } else {
                    halcexcep e = new halcexcep(501, null, null);
                    e.setDynamicMessage(name);
                    throw e;
                }
            }

            // For a hidden symbol a named function of that name is tried first. If it returns no
            // value, the symbol takes the write and becomes visible, but only outside a sub call;
            // inside one it is error 500.
            if (!sym.visible) {
                halctype val = context.callNamedFunction(name, null, false);
                if (val != null) {
                    VariantConverter.assign(val, source);
                    target.value = val;
                    return;
                } else {
                    if (!context.inSubCall) {
                        VariantConverter.assign(sym.value, source);
                        target.value = sym.value;
                        sym.visible = true;
                        return;
                    } else {
                        throw new halcexcep(500, null, null);
                    }
                }
            }

            VariantConverter.assign(sym.value, source);
            target.value = sym.value;

            // The loop node gets a clone of the new value rather than the symbol's value object
            // itself.
            if (isForVariable(sym.name)) {
                context.currentFrame.currentNode.value = (halctype) sym.value.clone();
            }
        } else {
            Object hostObject = null;

            // A host object is wrapped in a fresh type 32 value and the write goes through that
            // wrapper; the err name is handled the same way with context.lastError.
            if ((hostObject = context.host.lookupObject(name)) != null) {
                halctype ref = new halctype();
                ref.type = 32;
                ref.obj = hostObject;
                VariantConverter.assign(ref, source);
                target.value = ref;
                return;
            } else if (name.equalsIgnoreCase("err")) {
                halctype ref = new halctype();
                ref.obj = context.lastError;
                ref.type = 32;
                VariantConverter.assign(ref, source);
                target.value = ref;
                return;
            } else if (VbConstants.isVbConstant(name)) {
                halcexcep e = new halcexcep(501, null, null);
                e.setDynamicMessage(name);
                throw e;
            }

            halctype ref = null;
            if ((ref = context.callNamedFunction(name, null, false)) != null) {
                VariantConverter.assign(ref, source);
                target.value = ref;
                return;
            }
        }
    }

    /**
     * Writes through argument lists after a name. Given a symbol with base type 16, every list
     * except the last selects an element and the last stores source with assignAtValues; e.g. two
     * lists (1) and (2) fetch element 1, then store at 2 inside it. Without a symbol a host object
     * is wrapped as type 32. Failing that, error 13 is thrown whether or not the named function,
     * called with the first list, returns a value.
     */
    public void assignIndexedTarget(Variable target, halctype source)
            throws halcexcep {
        String name = target.name;
        ArgList lst[] = target.scope.toArray();
        int count = lst.length;
        halctype val = null;


        Symbol sym = context.lookupSymbol(target);
        if (sym != null) {
            val = sym.value;

            // A found symbol of another base type keeps val set, so the host lookup below is
            // skipped and the generic walk is used.
            if (VariantConverter.getBaseType(val) == 16) {
                int N = count;
                for (int i = 0; i < N; i++) {
                    if (i != N - 1) {
                        val = VariantConverter.getElementByValues(val, this.evalArgsCopy(lst[i]));
                    } else {
                        VariantConverter.assignAtValues(val, this.evalArgsCopy(lst[i]), source);
                    }
                }
                return;
            }
        }
        if (val == null) {
            Object hostObject = context.host.lookupObject(name);
            if (hostObject == null) {
                halctype ref = null;
                if ((ref = context.callNamedFunction(name, this.evalArgsCopy(lst[0]), true)) != null) {
                    halcexcep e = new halcexcep(13, null, null);
                    e.setDynamicMessage(name);
                    throw e;
                }
                halcexcep e = new halcexcep(13, null, null);
                e.setDynamicMessage(name);
                throw e;
            } else {
                val = new halctype();
                val.type = 32;
                val.obj = hostObject;
            }
        }
        // Generic walk: lists before the last go through getItem2, the last picks the write. A
        // base type 16 element is assigned in place; a type 32 source is first reduced to its
        // default value; anything else is stored through the default member.
        int N = count;
        for (int i = 0; i < N; i++) {
            if (i < N - 1) {
                val = VariantConverter.getItem2(val, this.evalArgsCopy(lst[i]));
            } else {
                if (VariantConverter.getBaseType(val) == 16) {
                    VariantConverter.assign(VariantConverter.getElementByValues(val, this.evalArgsCopy(lst[i])), source);
                } else if (VariantConverter.getBaseType(source) == 32) {
                    VariantConverter.setMemberElement(val, null, this.evalArgsCopy(lst[i]), VariantConverter.getDefaultValue(source));
                } else {
                    VariantConverter.setMemberElement(val, null, this.evalArgsCopy(lst[i]), source);
                }
            }
        }
    }

    /**
     * Sets the property named target.name on the reference value.
     */
    public void assignDirect(Variable target, halctype source)
            throws halcexcep {
        VariantConverter.setProperty(target.reference, target.name, source);
    }

    /**
     * With one argument list the named member is set with those arguments. With more, the first
     * list invokes the member, middle lists go through getItem2, and the last sets the default
     * element; e.g. three lists run invokeMember with list 0, getItem2 with list 1, then
     * setMemberElement with list 2. A type 32 source is replaced by its default value before the
     * final store.
     */
    public void assignMemberCall(Variable target, halctype source)
            throws halcexcep {
        halctype ref = target.reference;
        String name = target.name;
        ArgList lst[] = target.scope.toArray();
        int count = lst.length;
        if (count == 1) {
            VariantConverter.setMemberElement(ref, name, this.evalArgsCopy(lst[0]), source);
        } else {
            int N = count;
            for (int i = 0; i < N; i++) {
                if (i == 0) {
                    ref = VariantConverter.invokeMember(ref, name, this.evalArgsCopy(lst[i]));
                } else {
                    if (i != N - 1) {
                        ref = VariantConverter.getItem2(ref, this.evalArgsCopy(lst[i]));
                    } else {
                        if (VariantConverter.getBaseType(source) == 32) {
                            VariantConverter.setMemberElement(ref, null, this.evalArgsCopy(lst[i]), VariantConverter.getDefaultValue(source));
                        } else {
                            VariantConverter.setMemberElement(ref, null, this.evalArgsCopy(lst[i]), source);
                        }
                    }
                }
            }
        }
    }

    /**
     * Same shape as assignTyped, but with no check of the container type, and a base type 16
     * element receives the source through assignObject.
     */
    public void applyReverse(halctype leftSide, halctype innerIdx, halctype source)
            throws halcexcep {
        if (leftSide == null) {
            return;
        }

        halctype[] idx = new halctype[1];
        idx[0] = innerIdx;

        if (VariantConverter.getBaseType(leftSide) == 16) {
            VariantConverter.assignObject(VariantConverter.getElementByValues(leftSide, idx), source);
        } else {
            VariantConverter.setMemberElement(leftSide, null, idx, source);
        }
    }

    /**
     * As in assignMember, the object is resolved into target.reference before the target itself is
     * resolved.
     */
    public void applyMember(Variable object, Variable target, halctype innerIdx, halctype source)
            throws halcexcep {
        target.reference = context.classBinder.resolveValue(object);

        applyReverse(context.classBinder.resolveValue(target), innerIdx, source);

    }

    public void applyCompound(Variable target, halctype source)
            throws halcexcep {
        // Accepted sources are base types 18, 11 or 32, or any raw type from 33 to 63; e.g. raw
        // type 40 passes whatever its base type is, while base type 4 with raw type 4 raises 424.
        byte type = VariantConverter.getBaseType(source);

        if (type != 18 && type != 11
                && type != 32
                && (source.type <= 32 || source.type >= 64)) {
            throw new halcexcep(424, null, null);
        }

        if (target.reference == null) {
            applySimple(target, source);
        } else {
            applyIndexed(target, source);
        }
    }

    /**
     * Mirrors assignVariable using assignObject, with three differences. No 1001 or 1002 check is
     * made. A host object name raises 438 instead of being wrapped. A named function is tried
     * before the constant check, and a name that nothing matches returns without writing.
     */
    public void applyVariable(Variable target, halctype source)
            throws halcexcep {
        String name = target.name;
        Symbol sym = context.lookupSymbol(target);
        Symbol currentNode = null;
        halctype val = null;
        if (sym != null) {
            val = sym.value;

            if (val.type < 14) {
                halcexcep e = new halcexcep(501, null, null);
                e.setDynamicMessage(name);
                throw e;
            }
            currentNode = context.currentFrame.currentNode;

            // A symbol with its own scope only takes the object while the current node bears its
            // name, and the node is updated too, otherwise 501.
            if (sym.scope != null) {
                if (currentNode != null && name.equalsIgnoreCase(currentNode.name)) {
                    VariantConverter.assignObject(sym.value, source);
                    VariantConverter.assignObject(currentNode.value, source);
                    return;
                } else {
                    halcexcep e = new halcexcep(501, null, null);
                    e.setDynamicMessage(name);
                    throw e;
                }
            }

            if (!sym.visible) {
                halctype ref = context.callNamedFunction(name, null, false);
                if (ref != null) {
                    VariantConverter.assignObject(ref, source);
                    return;
                } else {
                    if (!context.inSubCall) {
                        sym.visible = true;
                        VariantConverter.assignObject(sym.value, source);
                        return;
                    }
                }
                // Reached only inside a sub call when the named function gave nothing and the
                // symbol is still hidden, so this throws 500 each time it runs.
                if (context.inSubCall && !sym.visible) {
                    throw new halcexcep(500, null, null);
                }


            }

        } else {
            if (context.host.lookupObject(name) != null) {
                throw new halcexcep(438, null, null);
            }

            halctype ref = null;
            if ((ref = context.callNamedFunction(name, null, false)) != null) {
                VariantConverter.assignObject(ref, source);
                return;
            } else if (VbConstants.isVbConstant(name)) {
                halcexcep e = new halcexcep(501, null, null);
                e.setDynamicMessage(name);
                throw e;
            }
            return;
        }

        // Reached only when a symbol was found, so val and sym are set here.
        VariantConverter.assignObject(val, source);

        // Keeps the current loop node holding a clone after an object write to its variable.
        if (isForVariable(sym.name)) {
            context.currentFrame.currentNode.value = (halctype) sym.value.clone();
        }
    }

    /**
     * Same walk as assignIndexedTarget, except that a symbol still hidden inside a sub call is
     * refused with 500 first. Base type 16 elements receive the source through assignObject. A
     * type 32 source is stored as is, not reduced to its default value.
     */
    public void applyIndexedTarget(Variable target, halctype source)
            throws halcexcep {
        String name = target.name;
        ArgList lst[] = target.scope.toArray();
        int count = lst.length;
        halctype val = null;


        Symbol sym = context.lookupSymbol(target);
        if (sym != null) {
            if (context.inSubCall && !sym.visible) {
                throw new halcexcep(500, null, null);
            }


            val = sym.value;

            if (VariantConverter.getBaseType(val) == 16) {
                int N = count;
                for (int i = 0; i < N; i++) {
                    if (i != N - 1) {
                        val = VariantConverter.getElementByValues(val, this.evalArgsCopy(lst[i]));
                    } else {
                        VariantConverter.assignObject(VariantConverter.getElementByValues(val, this.evalArgsCopy(lst[i])), source);
                    }
                }
                return;
            }
        }
        if (val == null) {
            Object hostObject = context.host.lookupObject(name);
            if (hostObject == null) {
                halctype ref = null;
                if ((ref = context.callNamedFunction(name, this.evalArgsCopy(lst[0]), true)) != null) {
                    halcexcep e = new halcexcep(13, null, null);
                    e.setDynamicMessage(name);
                    throw e;
                }
                halcexcep e = new halcexcep(13, null, null);
                e.setDynamicMessage(name);
                throw e;
            } else {
                val = new halctype();
                val.type = 32;
                val.obj = hostObject;
            }
        }
        int N = count;
        for (int i = 0; i < N; i++) {
            if (i < N - 1) {
                val = VariantConverter.getItem2(val, this.evalArgsCopy(lst[i]));
            } else {
                if (VariantConverter.getBaseType(val) == 16) {
                    VariantConverter.assignObject(VariantConverter.getElementByValues(val, this.evalArgsCopy(lst[i])), source);
                } else {
                    VariantConverter.setMemberElement(val, null, this.evalArgsCopy(lst[i]), source);
                }
            }
        }
    }

    /**
     * A base type 18 receiver is a ScriptClass and takes the member directly through setMember;
     * every other receiver goes through setProperty.
     */
    public void applyDirect(Variable target, halctype source)
            throws halcexcep {
        halctype ref = target.reference;
        String name = target.name;
        if (VariantConverter.getBaseType(ref) == 18) {
            ((ScriptClass) ref.obj).setMember(name, source);
        } else {
            VariantConverter.setProperty(ref, name, source);
        }
    }

    /**
     * Same step sequence as assignMemberCall, but whenever the receiver has base type 18 the final
     * store uses ScriptClass.setMemberArgs: with the member name for a single list, with a null
     * name after a chain. The first step reads lst[0], which is lst[i] when i is 0.
     */
    public void applyMemberCall(Variable target, halctype source)
            throws halcexcep {
        halctype ref = target.reference;
        String name = target.name;
        ArgList lst[] = target.scope.toArray();
        int count = lst.length;
        if (count == 1) {
            if (VariantConverter.getBaseType(ref) == 18) {
                ((ScriptClass) ref.obj).setMemberArgs(name, this.evalArgsCopy(lst[0]), source);
            } else {
                VariantConverter.setMemberElement(ref, name, this.evalArgsCopy(lst[0]), source);
            }
        } else {
            int N = count;
            for (int i = 0; i < N; i++) {
                if (i == 0) {
                    ref = VariantConverter.invokeMember(ref, name, this.evalArgsCopy(lst[0]));
                } else {
                    if (i != N - 1) {
                        ref = VariantConverter.getItem2(ref, this.evalArgsCopy(lst[i]));
                    } else {
                        if (VariantConverter.getBaseType(ref) == 18) {
                            ((ScriptClass) ref.obj).setMemberArgs(null, this.evalArgsCopy(lst[i]), source);
                        } else {
                            VariantConverter.setMemberElement(ref, null, this.evalArgsCopy(lst[i]), source);
                        }
                    }
                }
            }
        }
    }

    /**
     * Counterpart of assignSimple for object writes.
     */
    private void applySimple(Variable target, halctype source)
            throws halcexcep {
        if (target.scope == null) {
            applyVariable(target, source);
        } else {
            applyIndexedTarget(target, source);
        }
    }

    /**
     * Counterpart of assignIndexed for object writes.
     */
    private void applyIndexed(Variable target, halctype source)
            throws halcexcep {
        if (target.scope == null) {
            applyDirect(target, source);
        } else {
            applyMemberCall(target, source);
        }
    }

    /**
     * Must be called before any other method, since every path reads context.
     */
    public void setContext(VbScriptEngine ctx) {
        context = ctx;
    }
}
