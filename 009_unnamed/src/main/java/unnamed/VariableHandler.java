/*
 * Stores a value into a variable, an array element or an object member named by a HalcValueHolder,
 * in two parallel families: the assign methods copy the value in with DateConverter.assign, while
 * the load and read methods bind it with DateConverter.setReference. assignValue and loadValue are
 * the entry points. Each sends a holder with a target to the member writers and one without to the
 * name writers, then splits again on whether indexList is null. Name writers resolve the symbol
 * through the runtime and fall back to resolveVariable and to named objects. Chain writers walk
 * the subscript groups left to right and store through the last one.
 */
package unnamed;

import halc.datatype.halctype;
import halc.exception.halcexcep;

/**
 * Handles variable binding and index lookup.
 */
public class VariableHandler implements CompilerConstants {

    /**
     * Interpreter whose symbol table, context stacks, evaluator and named-object registry the
     * name-resolving and indirect methods use; it is null until setRuntime is called, so those
     * methods would throw a NullPointerException before then.
     */
    public Interpreter2 runtime;
    public boolean flag = false;

    // ========== Index retrieval helpers ==========

    private halctype[] popTypes() {
        halctype[] types;
        // Takes the top entry of the value stack, which must be a ValueNode or the cast throws
        // ClassCastException, removes it, and returns its value array.
        ValueNode valueNode = (ValueNode) runtime.context.valueStack.lastElement();
        runtime.context.valueStack.removeElementAt(runtime.context.valueStack.size() - 1);
        types = valueNode.getValues();
        return types;
    }

    /**
     * Rebuilds a list of value groups: the top of arrayCountStack gives how many groups there are,
     * and for each group the next pop of typeCountStack gives its size. Elements are taken from
     * the front of valueStack, not the top, so values come out in the order they were pushed. For
     * example, with arrayCount 2 and type counts 1 then 2, group 0 gets the oldest value and group
     * 1 the next two. Each entry of the result is a halctype[].
     */
    private Object[] popTypedArrays() {
        int arrayCount = (Integer)(runtime.context.arrayCountStack.pop());
        Object[] objArray = new Object[arrayCount];
        for (int i = 0; i < arrayCount; i++) {
            int typeCount = (Integer)(runtime.context.typeCountStack.pop());
            halctype[] types1 = new halctype[typeCount];

            for (int j = 0; j < typeCount; j++) {
                types1[j] = (halctype) runtime.context.valueStack.elementAt(0);
                runtime.context.valueStack.removeElementAt(0);
            }

            objArray[i] = types1;
        }
        return objArray;
    }

    // ========== Variable binding ==========

    private boolean matchesCurrentName(String name) {
        // Exact, case-sensitive comparison against the running function's name; with no running
        // function it reports false, so callers skip the function-value refresh.
        Symbol symbol = runtime.context.currentFunction;
        if(symbol == null)
            return false;
        else
            return name.equals(symbol.name);
    }

    /**
     * Name path for copying: a holder without an indexList is a plain variable, one with it has
     * subscripts.
     */
    private void assignVariable(HalcValueHolder varRef, halctype value) throws halcexcep {
        if (varRef.indexList == null) {
            loadName(varRef, value);
        } else {
            loadIndexedName(varRef, value);
        }
    }

    /**
     * Member path for copying: with no indexList this is a simple property store on target,
     * otherwise the subscripts are applied as a chain.
     */
    private void assignMember(HalcValueHolder varRef, halctype value) throws halcexcep {
        if (varRef.indexList == null) {
            writeField(varRef, value);
        } else {
            writeFieldChain(varRef, value);
        }
    }

    /**
     * Copies value into one element of baseRef, indexed by the single value indexVal; a null base
     * makes the call do nothing. A base of type 16 is reached through elementAtValues and the
     * element is overwritten in place; any other base gets a nameless indexed property store.
     */
    public void assignElement(halctype baseRef, halctype indexVal, halctype value) throws halcexcep {
        if (baseRef == null) {
            return;
        }
        byte baseType = DateConverter.getBaseType(baseRef);
        if (!(baseType >= 32)) {
            halcexcep excp = new halcexcep(13, null, null);
        }
        // The DateConverter calls take an index list, so the single index is wrapped in a
        // one-element array.
        halctype[] types = new halctype[1];
        types[0] = indexVal;
        if (baseType == 16) {
            halctype itemRef = DateConverter.elementAtValues(baseRef, types);
            DateConverter.assign(itemRef, value);
        } else {
            DateConverter.setIndexedProperty(baseRef, null, types, value);
        }
    }

    public void assignIndirect(HalcValueHolder varSrc, HalcValueHolder varDst, halctype indexVal,
                  halctype value) throws halcexcep {
        // The source is evaluated first and installed as the destination's target, because
        // evaluating varDst on the next line reads that target; swapping the two lines would
        // evaluate the destination against its old target.
        varDst.target = runtime.evaluator.evaluate(varSrc);
        assignElement(runtime.evaluator.evaluate(varDst), indexVal, value);
    }

    /**
     * Entry point for copy assignment: a non-null target means the holder names a member of an
     * object value, otherwise it names a variable.
     */
    public void assignValue(HalcValueHolder varRef, halctype value) throws halcexcep {
        if (varRef.target != null) {
            assignMember(varRef, value);
        } else {
            assignVariable(varRef, value);
        }
    }

    /**
     * Tries, in order, the symbol found by symbolId, then resolveVariable, then a named object.
     * Names matching a VB constant raise 501, and anything still unresolved raises 500; both
     * errors carry the name.
     */
    public void loadName(HalcValueHolder varRef, halctype value) throws halcexcep {
        String name = varRef.name;
        Symbol symbol = runtime.findSymbol(varRef.symbolId);
        halctype destObj = null;

        if (symbol != null) {
            // A found symbol whose current value has a type code below 32 is refused with error
            // 501.
            if (symbol.value.type < 32) {
                halcexcep excp = new halcexcep(501, null, null);
                excp.setDynamicMessage(name);
                throw excp;
            }
            Symbol symbol2 = runtime.context.currentFunction;
            // A symbol with a definition is only writable from inside the function of the same
            // name, compared ignoring case, and then both the symbol and the running function's
            // value receive the copy so the two stay equal.
            if (symbol.definition != null) {
                // Only the running function may assign to its own name
                if (symbol2 != null && name.equalsIgnoreCase(symbol2.name)) {
                    DateConverter.assign(symbol.value, value);
                    DateConverter.assign(symbol2.value, value);
                } else {
                    halcexcep excp = new halcexcep(501, null, null);
                    excp.setDynamicMessage(name);
                    throw excp;
                }
                return;
            }
            if (!symbol.declared) {
                // Symbol not yet declared...
                // Try to resolve the name elsewhere first
                halctype foundObj = runtime.resolveVariable(name, null, false);
                if (foundObj != null) {
                    DateConverter.assign(foundObj, value);
                    return;
                }
                // Strict mode refuses an undeclared name with error 501 and no name in the
                // message; otherwise the first store declares it, so later stores take the
                // declared path.
                if (runtime.strict) {
                    throw new halcexcep(501, null, null);
                }
                symbol.declared = true;
                DateConverter.assign(symbol.value, value);

                return;
            }
        } else {
            halctype foundIt = null;
            if ((foundIt = runtime.resolveVariable(name, null, false)) != null) {
                DateConverter.assign(foundIt, value);
                return;
            }
            // Not found as a variable, try a named object
            Object obj = runtime.objects.lookup(name);
            if (obj != null) {
                // The named object is wrapped in a fresh halctype tagged with type code 32 so
                // DateConverter can store through it like any other value.
                halctype objref = new halctype();
                objref.type = 32;
                objref.obj = obj;
                DateConverter.assign(objref, value);
                return;
            } else if (VbConstants.isVbConstant(name)) {
                halcexcep excp = new halcexcep(501, null, null);
                excp.setDynamicMessage(name);
                throw excp;
            }
            halcexcep excp = new halcexcep(500, null, null);
            excp.setDynamicMessage(name);
            throw excp;
        }

        // Declared ordinary symbol: copy the value in, then, if the symbol shares the running
        // function's name, refresh that function's value with a clone of the new symbol value.
        DateConverter.assign(symbol.value, value);
        if (matchesCurrentName(symbol.name)) {
            runtime.context.currentFunction.value = (halctype) symbol.value.clone();
        }
    }

    /**
     * Copies value into a subscripted variable such as a(1)(2). Each ValueNode holds the index
     * values of one subscript group, and every group except the last only navigates. At least one
     * group is assumed, since valueNodes[0] is read when no symbol is found.
     */
    public void loadIndexedName(HalcValueHolder varRef, halctype value) throws halcexcep {
        String name = varRef.name;
        ValueNode[] valueNodes = varRef.indexList.getNodes();
        int length = valueNodes.length;

        halctype targetRef = null;
        Symbol symbol = runtime.findSymbol(varRef.symbolId);
        if (symbol != null) {
            targetRef = symbol.value;
			// For a symbol of base type 16 and a(1)(2) = v, the loop first takes
			// elementAtValues(a, [1]), then hands the last group [2] together with v to the
			// three-argument assign, and returns without running the generic walk.
			if (DateConverter.getBaseType(targetRef) == 16) {
				for (int i = 0; i < length; i++) {
					if (i != length - 1) {
						targetRef = DateConverter.elementAtValues(targetRef, (valueNodes[i]).getValues());
					} else {
						DateConverter.assign(targetRef, (valueNodes[i]).getValues(), value);
					}
				}
				return;
			}
		}

		// targetRef is still null only when no symbol was found; a symbol of another base type
		// skips this lookup and goes straight to the generic walk with its value. Here a hit from
		// resolveVariable with the first index raises error 13, so only a named object can serve
		// as the base.
		if (targetRef == null) {
			if ((targetRef = runtime.resolveVariable(name, valueNodes[0].getValues(), true)) != null) {
				halcexcep excp = new halcexcep(13, null, null);
				excp.setDynamicMessage(name);
				throw excp;
			}

			Object obj = runtime.objects.lookup(name);
			if (obj == null) {
				halcexcep excp = new halcexcep(13, null, null);
				excp.setDynamicMessage(name);
				throw excp;
			}

			targetRef = new halctype();
			targetRef.type = 32;
			targetRef.obj = obj;
		}

		// Generic walk: middle groups go through getIndexed. The last group stores by element for
		// base type 16, or otherwise by nameless indexed property, passing the default property
		// reference of an object value (type 32) instead of the object itself.
		for (int i = 0; i < length; i++) {
			if (i < length - 1) {
				targetRef = DateConverter.getIndexed(targetRef, (valueNodes[i]).getValues());
			} else if (DateConverter.getBaseType(targetRef) == 16) {
				DateConverter.assign(DateConverter.elementAtValues(targetRef, (valueNodes[i]).getValues()), value);
			} else if (DateConverter.getBaseType(value) == 32) {
				DateConverter.setIndexedProperty(targetRef, null, (valueNodes[i]).getValues(), DateConverter.getDefaultPropertyRef(value));
			} else {
				DateConverter.setIndexedProperty(targetRef, null, (valueNodes[i]).getValues(), value);
			}
		}
	}

    /**
     * Stores value as the property named varRef.name on the object held in target.
     */
    public void writeField(HalcValueHolder varRef, halctype value) throws halcexcep {
        halctype halctype = varRef.target;
        String str = varRef.name;

        DateConverter.setProperty(halctype, str, value);
    }

    /**
     * With one subscript group the member is itself indexed, so obj.Item(3) = v becomes
     * setIndexedProperty(obj, "Item", [3], v). With more groups, as in obj.Items(1)(2) = v, the
     * first group is the argument list of invokeMember(obj, "Items", [1]), middle groups index
     * with getIndexed, and the last group [2] is stored into the result.
     */
    public void writeFieldChain(HalcValueHolder varRef, halctype value) throws halcexcep {
        halctype halctype = varRef.target;
        String str = varRef.name;
        ValueNode valueNodes[] = varRef.indexList.getNodes();
        int i = valueNodes.length;

        if (i != 1) {
            for (int j = 0; j < i; j++) {
                if (j == 0) {// first item: invoke the named member
                    halctype = DateConverter.invokeMember(halctype, str, (valueNodes[j]).getValues());
                } else if (j != i - 1) {
                    halctype = DateConverter.getIndexed(halctype, (valueNodes[j]).getValues());
                }
                else{
                    // Only the multi-group path swaps an object value (type 32) for its default
                    // property reference; for other values the continue skips that second store.
                    if (!(DateConverter.getBaseType(value) == 32)) {
                        DateConverter.setIndexedProperty(halctype, null, (valueNodes[j]).getValues(), value);
                        continue;
                    }
                    DateConverter.setIndexedProperty(halctype, null, (valueNodes[j]).getValues(), DateConverter.getDefaultPropertyRef(value));
                }
            }
        } else {
            DateConverter.setIndexedProperty(halctype, str, valueNodes[0].getValues(), value);

        }
    }

    /**
     * Reference-binding counterpart of assignVariable, split on indexList the same way.
     */
    private void readName(HalcValueHolder varRef, halctype value) throws halcexcep {
        if (varRef.indexList == null) {
            readNameDirect(varRef, value);
        } else {
            readIndexedName(varRef, value);
        }
    }

    /**
     * Reference-binding counterpart of assignMember.
     */
    private void loadMemberOrChain(HalcValueHolder varRef, halctype value) throws halcexcep {
        if (varRef.indexList == null) {
            writeNamedField(varRef, value);
        } else {
            writeNamedFieldChain(varRef, value);
        }
    }

    /**
     * Like assignElement, but the element or indexed property is bound with setReference instead
     * of copied into; a null base is likewise ignored.
     */
    public void loadElement(halctype baseRef, halctype indexVal, halctype value) throws halcexcep {
        if (baseRef == null) {
            return;
        }
        halctype[] types = new halctype[1];
        types[0] = indexVal;
        if (DateConverter.getBaseType(baseRef) == 16) {
            halctype itemRef = DateConverter.elementAtValues(baseRef, types);
            DateConverter.setReference(itemRef, value);
        } else {
            DateConverter.setIndexedProperty(baseRef, null, types, value);
        }
        return;
    }

    public void loadIndirect(HalcValueHolder varSrc, HalcValueHolder varDst, halctype indexVal,
                             halctype value) throws halcexcep {
        // Same ordering rule as assignIndirect: varDst.target must be set from varSrc before
        // varDst is evaluated.
        varDst.target = runtime.evaluator.evaluate(varSrc);
        loadElement(runtime.evaluator.evaluate(varDst), indexVal, value);
        return;
    }

    /**
     * Entry point for reference binding, dispatching on target exactly as assignValue does.
     */
    public void loadValue(HalcValueHolder varRef, halctype value) throws halcexcep {
        if (varRef.target != null) {
            loadMemberOrChain(varRef, value);
        } else {
            readName(varRef, value);
        }
    }

    /**
     * Mirrors loadName but binds with setReference, with two differences. An undeclared symbol
     * stays undeclared after the store. An unknown name is looked up as a named object before
     * resolveVariable, so when both exist the object wins here while the variable wins in
     * loadName.
     */
    public void readNameDirect(HalcValueHolder varRef, halctype value) throws halcexcep {
        String name = varRef.name;
        Symbol symbol = runtime.findSymbol(varRef.symbolId);
        halctype destObj = null;

        if (symbol != null) {
            destObj = symbol.value;
            if (destObj.type < 32) {
                halcexcep excp = new halcexcep(501, null, null);
                excp.setDynamicMessage(name);
                throw excp;
            }
            Symbol symbol2 = runtime.context.currentFunction;
            if (symbol.definition != null) {
                // Only the running function may assign to its own name
                if (symbol2 != null && name.equalsIgnoreCase(symbol2.name)) {
                    DateConverter.setReference(symbol.value, value);
                    DateConverter.setReference(symbol2.value, value);
                } else {
                    halcexcep excp = new halcexcep(501, null, null);
                    excp.setDynamicMessage(name);
                    throw excp;
                }
                return;
            }
            if (!symbol.declared) {
                // Symbol not yet declared...
                // Try to resolve the name elsewhere first
                halctype foundObj = runtime.resolveVariable(name, null, false);
                if (foundObj != null) {
                    DateConverter.setReference(foundObj, value);
                    return;
                }
                if (runtime.strict) {
                    throw new halcexcep(501, null, null);
                }
                DateConverter.setReference(symbol.value, value);

                return;
            }
        } else {
            Object obj = runtime.objects.lookup(name);
            if (obj != null) {
                halctype objref = new halctype();
                objref.type = 32;
                objref.obj = obj;
                DateConverter.setReference(objref, value);
                return;
            }
            halctype foundIt = null;
            if ((foundIt = runtime.resolveVariable(name, null, false)) != null) {
                DateConverter.setReference(foundIt, value);
                return;
            }
            if (VbConstants.isVbConstant(name)) {
                halcexcep excp = new halcexcep(501, null, null);
                excp.setDynamicMessage(name);
                throw excp;
            }
            halcexcep excp = new halcexcep(500, null, null);
            excp.setDynamicMessage(name);
            throw excp;
        }

        // destObj is the symbol's value captured above, so this binds the declared symbol and then
        // refreshes a same-named running function with a clone.
        DateConverter.setReference(destObj, value);
        if (matchesCurrentName(symbol.name)) {
            runtime.context.currentFunction.value = (halctype) symbol.value.clone();
        }
    }

    /**
     * Reference-binding counterpart of loadIndexedName; in strict mode a found but undeclared
     * symbol fails with error 500 before any store.
     */
    public void readIndexedName(HalcValueHolder varRef, halctype value) throws halcexcep {
        String name = varRef.name;
        ValueNode[] valueNodes = varRef.indexList.getNodes();
        int length = valueNodes.length;

        halctype targetRef = null;
        Symbol symbol = runtime.findSymbol(varRef.symbolId);
        if (symbol != null) {
            if (runtime.strict) {
                if (!symbol.declared) {
                    throw new halcexcep(500, null, null);
                }
            }
            targetRef = symbol.value;
            // For base type 16 every group but the last navigates through elementAtValues, and the
            // element reached by the last group is bound with setReference.
            if (DateConverter.getBaseType(targetRef) == 16) {
                for (int i = 0; i < length; i++) {
                    if (i != length - 1) {
                        targetRef = DateConverter.elementAtValues(targetRef, (valueNodes[i]).getValues());
                    } else {
                        halctype ref = DateConverter.elementAtValues(targetRef, (valueNodes[i]).getValues());
                        DateConverter.setReference(ref, value);
                    }
                }
                return;
            }
        }

        if (targetRef == null) {
            if ((targetRef = runtime.resolveVariable(name, valueNodes[0].getValues(), true)) != null) {
                halcexcep excp = new halcexcep(13, null, null);
                excp.setDynamicMessage(name);
                throw excp;
            }

            Object obj = runtime.objects.lookup(name);
            if (obj == null) {
                halcexcep excp = new halcexcep(13, null, null);
                excp.setDynamicMessage(name);
                throw excp;
            }

            targetRef = new halctype();
            targetRef.type = 32;
            targetRef.obj = obj;
        }

        // Same walk as in loadIndexedName, except that an object value is bound as is, without
        // swapping in its default property reference.
        for (int i = 0; i < length; i++) {
            if (i < length - 1) {
                targetRef = DateConverter.getIndexed(targetRef, (valueNodes[i]).getValues());
            } else if (DateConverter.getBaseType(targetRef) == 16) {
                DateConverter.setReference(DateConverter.elementAtValues(targetRef,
                        (valueNodes[i]).getValues()), value);
            } else {
                DateConverter.setIndexedProperty(targetRef, null, (valueNodes[i]).getValues(), value);
            }
        }
    }

    /**
     * Property store identical to writeField; the reference path reaches it through
     * loadMemberOrChain.
     */
    public void writeNamedField(HalcValueHolder varRef, halctype value) throws halcexcep {
        halctype halctype = varRef.target;
        String str = varRef.name;

        DateConverter.setProperty(halctype, str, value);
        return;
    }

    /**
     * Same chain walk as writeFieldChain, except that the last store passes value unchanged even
     * when it is an object.
     */
    public void writeNamedFieldChain(HalcValueHolder varRef, halctype value) throws halcexcep {
        halctype halctype = varRef.target;
        String str = varRef.name;
        ValueNode valueNodes[] = varRef.indexList.getNodes();
        int i = valueNodes.length;

        if (i != 1) {
            for (int j = 0; j < i; j++) {
                if (j == 0) {
                    halctype = DateConverter.invokeMember(halctype, str, (valueNodes[0]).getValues());
                } else if (j != i - 1) {
                    halctype = DateConverter.getIndexed(halctype, (valueNodes[j]).getValues());
                } else {
                    DateConverter.setIndexedProperty(halctype, null, (valueNodes[j]).getValues(), value);
                }
            }
        } else {
            DateConverter.setIndexedProperty(halctype, str, (valueNodes[0]).getValues(), value);
        }

        return;
    }

    /**
     * Must run before any name-resolving or indirect method, since those dereference runtime.
     */
    public void setRuntime(Interpreter2 interpreter2) {

        runtime = interpreter2;
    }

}
