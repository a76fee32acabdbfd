/*
 * Evaluates chained member, call and index expressions of a script using three parallel stacks:
 * operands holds pending targets and names, opcodes holds the kind of access still waiting to be
 * resolved, and argCounts holds how many operands belong to that access. Each step (evaluate,
 * applyOperator, putValue, invokeHandle) pops the pending opcode and count, resolves the previous
 * step against the runtime, then pushes its result with a new opcode for the next step to build
 * on. getValue, assignTo and deleteMember end a chain by consuming the last pending step. Argument
 * and index lists travel separately on runtime.stackTracker, and setRuntime must be called before
 * any method that reaches runtime.
 */
package unnamed;

import halc.com.halccollection;
import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import java.util.Stack;

import script.dT.basicData;

import util.vect.HalcVector;

public class ScriptEvaluator
  implements basicData {

	/**
	 * Holds targets and member names of the pending access; pushOperand also bumps the count on
	 * top of argCounts, so a count of 2 means a target under a name and a count of 1 means a
	 * single callee or indexed value.
	 */
	public Stack operands;
	/**
	 * Objects registered through addObject and searched by name in invokeHandle and evaluate;
	 * removeObject drops the most recent one, so registrations behave as a stack.
	 */
	public HalcVector objects;
	/**
	 * Mirrors whether objects is non-empty, letting invokeHandle and evaluate skip the search.
	 */
	public boolean hasObjects;
	/**
	 * When set, getValue returns its argument without touching the stacks; deleteMember clears it.
	 */
	public boolean paused;
	/**
	 * Pending access kinds, read as -1 through peekOpcode when empty; evaluate pushes 1 or 2,
	 * applyOperator and invokeHandle push 3, putValue pushes 4.
	 */
	public IntStack opcodes;
	/**
	 * One count per pending opcode, kept in step with opcodes: handlers pop both and push both
	 * again, and pushOperand increments the top entry.
	 */
	public IntStack argCounts;
	public ScriptExecutor2 runtime;
	/**
	 * Set by resolveGlobal when there is no current object, so the next applyOperator on an empty
	 * opcode stack looks the name up in the global scope instead of stacking it.
	 */
	public boolean lookupPending;

	/**
	 * Starts with empty stacks and no registered objects; runtime stays null until setRuntime.
	 */
	public ScriptEvaluator() {
		operands = new Stack();
		objects = new HalcVector(3, 3);
		hasObjects = false;
		paused = false;
		opcodes = new IntStack();
		argCounts = new IntStack();
		lookupPending = false;
	}

	/**
	 * A type-0 entry is rejected with error 5009 and leaves objects unchanged.
	 */
	public void addObject(halctype p_halctype) throws halcexcep {
		if (p_halctype.type == 0) {
			throw new halcexcep(5009, null, "halc.resource.ijsRunErrRes");
		} else {
			objects.addElement(p_halctype);
			hasObjects = true;
		}
	}

	/**
	 * Each loop pops until grow() reports true, the same empty test peekOpcode and hasNoOpcodes
	 * use; objects, paused and lookupPending are left as they are.
	 */
	public void clear() {
		while (!operands.empty()) {
			operands.pop();
		}
		while (!(opcodes.grow())) {
			opcodes.popInt();
		}
		while (!(argCounts.grow())) {
			argCounts.popInt();
		}
	}

	/**
	 * Starts a member access on a registered object exposing p_halctype's name: after setCount(0),
	 * pushing the object and then the name leaves a count of 2 under opcode 3, which getValue or
	 * applyOperator later resolves as a property read. Returns null and pushes nothing when no
	 * object is registered or none matches.
	 */
	public halctype invokeHandle(halctype p_halctype) {
		if (!hasObjects) {
			return null;
		} else {
			halctype h = findByPropName(p_halctype);
			if (h == null) {
				return null;
			}
			setCount(0);
			pushOperand(h);
			pushOperand(p_halctype);
			pushOpcode(3);
			return p_halctype;
		}
	}

	/**
	 * Ends a chain with a delete. With nothing pending, the name is resolved in the environment.
	 * Under opcode 3 with two operands, the name is popped before the variable reference beneath
	 * it, and that variable's object receives "delete" with the name. Under opcode 4 the newest
	 * argument list is always popped, and its first value is the key when exactly one operand is
	 * pending. Other cases return null with the opcode and count consumed.
	 */
	public halctype deleteMember(halctype p_halctype) throws halcexcep {
		int opcode = peekOpcode();
		if (opcode == -1) {
			runtime.context.environment.resolve(p_halctype.s);
			paused = false;
			return p_halctype;
		}
		halctype[] hargs = null;
		int argcount = getArgCount();
		halctype retType = null;
		switch (opcode) {
		case 3: // '\003'
			halctype h = null;
			halctype variableRef = null;
			if (argcount == 2) {
				halctype temp = popOperand();
				variableRef = popOperand();
				h = runtime.variables.readVariable(variableRef);
				if (h.obj != null) {
					retType = ((halcwrap) h.obj).invokeM("delete", temp);
				}
			}
			break;

		case 4: // '\004'
			hargs = runtime.stackTracker.popValues();
			if (argcount == 1) {
				halctype ho = popOperand();
				h = runtime.variables.readVariable(ho);
				if (h.obj != null) {
					retType = ((halcwrap) h.obj).invokeM("delete", hargs[0]);
				}
				h = null;
			}
			break;

		default:
			break;
		}
		paused = false;
		return retType;
	}

	public halctype getValue(halctype p_halctype) throws halcexcep {
		// While paused the stacks stay untouched and the argument comes back unchanged.
		if (paused) {
			return p_halctype;
		}
		int opcode = peekOpcode();
		if (opcode == -1) {
			return p_halctype;
		}
		halctype[] hargs = null;
		halctype h = null;
		halctype retType = null;
		int argcount = getArgCount();
		switch (opcode) {
		default:
			break;

		// Property read with the name on top and the target beneath; after wrapValue a target
		// still of type 1 raises 6000, and one without an object yields a type-1 result.
		case 3: // '\003'
			if (argcount == 2) {
				halctype temp = popOperand();
				h = popOperand();
				wrapValue(h);
				if (h.type == 1) {
					throw new halcexcep(6000, null, "halc.resource.ijsRunErrRes");
				}
				if (h.obj == null) {
					retType = new halctype();
					retType.type = 1;
				} else {
					retType = ((halcwrap) h.obj).getProp(temp.s);
				}
			}
			break;

		// The count picks between a single callee, resolved by resolveItem, and a target with a
		// method name, resolved by invokeMethod; opcode 1 passes true for getMethod so arguments
		// are taken from stackTracker.
		case 1: // '\001'
		case 2: // '\002'
			if (argcount == 1) {
				h = popOperand();
				if (opcode == 2) {
					retType = resolveItem(h, false);
				} else if (opcode == 1) {
					retType = resolveItem(h, true);
				}
			} else if (argcount == 2) {
				halctype temp = popOperand();
				halctype temp2 = popOperand();
				if (opcode == 2) {
					retType = invokeMethod(temp2, temp, false);
				} else if (opcode == 1) {
					retType = invokeMethod(temp2, temp, true);
				}
			}
			break;

		// Index read: the operand's type decides how the newest argument list is applied; arrays
		// and collections key on its last value, while types from 32 up read a property named by
		// the first value as text.
		case 4: // '\004'
			h = popOperand();
			// A missing operand still consumes the argument list so it is not left for a later
			// step.
			if (h == null) {
				hargs = runtime.stackTracker.popValues();
				halctype vu = new halctype();
				vu.type = 1;
				return vu;
			}
			if (TypeConverter.getBaseType(h) == 16) {
				hargs = runtime.stackTracker.popValues();
				if (hargs.length >= 1) {
					wrapValue(h);
					if (h.obj instanceof ScriptArray) {
						retType = ((halcwrap) h.obj).invokeM("getItem",
								hargs[hargs.length - 1]);
					} else if (h.obj instanceof ArrayObject) {
						retType = ((halcwrap) h.obj).invokeM("getItem",
								hargs[hargs.length - 1]);
					} else {
						retType = new halctype();
						retType.type = 1;
					}
				}
			} else if (h.type == 31) {
				hargs = runtime.stackTracker.popValues();
				if (hargs.length >= 1) {
					wrapValue(h);
					retType = ((halccollection) h.obj)
							.getItem(hargs[hargs.length - 1]);
				}
			} else if (h.type >= 32) {
				wrapValue(h);
				hargs = runtime.stackTracker.popValues();
				if (hargs != null) {
					retType = ((halcwrap) h.obj).getProp(TypeConverter
							.toText(hargs[0]).s);
				}
			} else if (h.type == 0) {
				throw new halcexcep(5009, null, "halc.resource.ijsRunErrRes");
			}
			// A list is popped here too, which is a second pop when a branch above already took
			// one and produced nothing.
			if (retType == null) {
				hargs = runtime.stackTracker.popValues();
				halctype vu = new halctype();
				vu.type = 1;
				return vu;
			}
			break;
		}
		return retType;
	}

	/**
	 * Starts or extends an index access. With nothing pending, the operand is pushed under opcode
	 * 4 with a count of 1. Under opcode 3 with two operands, the property is read first and
	 * becomes the value to index. Other counts return an empty halctype with nothing pushed.
	 */
	public halctype putValue(halctype p_halctype) throws halcexcep {
		halctype h = null;
		int opcode = peekOpcode();
		switch (opcode) {
		default:
			break;

		case -1:
			pushOpcode(4);
			setCount(0);
			pushOperand(p_halctype);
			break;

		case 3: // '\003'
			if (getArgCount() == 2) {
				halctype[] pair = new halctype[2];
				pair[1] = popOperand();
				pair[0] = popOperand();
				wrapValue(pair[0]);
				if (pair[0].obj == null) {
					throw new halcexcep(6000, null, "halc.resource.ijsRunErrRes");
				}
				h = ((halcwrap) pair[0].obj).getProp(pair[1].s);
				pushOpcode(4);
				setCount(0);
				pushOperand(h);
				return h;
			}
			return new halctype();

		case 4: // '\004'
			// The count is popped only to keep argCounts in step with opcodes; each opcode 4
			// pushed in this class carries one operand.
			getArgCount();
			halctype arg2 = popOperand();
			if (TypeConverter.getBaseType(arg2) == 1) {
				throw new halcexcep(6000, null, "halc.resource.ijsRunErrRes");
			}
			// For an array-like value two lists are stacked: the newest is set aside, the one
			// beneath supplies the index, and h is pushed as the next value to index.
			if (TypeConverter.getBaseType(arg2) == 16) {
				halctype[] hargs = runtime.stackTracker.popValues();
				halctype[] hargs_index = runtime.stackTracker.popValues();
				if (hargs_index.length >= 1) {
					wrapValue(p_halctype);
					h = ((halccollection) arg2.obj).getItem(hargs_index[0]);
				}
				// Put the first argument list back for the following call.
				runtime.stackTracker.pushInt(-1);
				for (int i = 0; i < hargs.length; i++) {
					runtime.stackTracker.pushValue(hargs[i]);
				}

				setCount(0);
				pushOpcode(4);
				pushOperand(h);
				return h;
			}
			// Other value types return p_halctype with the pending step consumed and nothing
			// pushed.
			break;
		}
		return p_halctype;
	}

	/**
	 * The count is popped, so calling this twice for one opcode would read the count of the step
	 * beneath.
	 */
	public int getArgCount() {
		return getCount();
	}

	/**
	 * Handles a member-access step and leaves opcode 3 pending unless it returns early. Example:
	 * applyOperator(a, b) on empty stacks pushes a and b with count 2; applyOperator(x, c) then
	 * pops them, reads property b of a, ignores x and pushes that value with c; a final getValue
	 * reads property c of it.
	 */
	public halctype applyOperator(halctype theRefObject, halctype operand)
			throws halcexcep {
		halctype temp = null;
		halctype temp2 = null;
		int opcode = peekOpcode();
		switch (opcode) {
		case -1:
			// The name becomes a global lookup instead of a member; -1 is pushed back so the stack
			// still reads as empty for the next call, and the early return adds no opcode 3.
			if (lookupPending) {
				pushOpcode(-1);
				lookupPending = false;
				String s = operand.s;
				SymbolNode symbolnode = runtime.context.environment
						.findInScope(s, runtime.context.environment.globalScope);
				if (symbolnode == null) {
					halctype retval = new halctype();
					retval.type = 1;
					return retval;
				}
				return symbolnode.value;
			} else {
				setCount(0);
				pushOperand(theRefObject);
				pushOperand(operand);
			}
			break;

		case 1: // '\001'
		case 2: // '\002'
			// A pending call is completed first, and its result becomes the target whose member is
			// named by operand.
			int argCount = getArgCount();
			if (argCount == 1) {
				temp = popOperand();
				if (opcode == 2) {
					temp2 = resolveItem(temp, false);
				} else if (opcode == 1) {
					temp2 = resolveItem(temp, true);
				}
			} else if (argCount == 2) {
				halctype member = popOperand();
				halctype target = popOperand();
				if (opcode == 2) {
					temp2 = invokeMethod(target, member, false);
				} else if (opcode == 1) {
					temp2 = invokeMethod(target, member, true);
				}
			}
			setCount(0);
			pushOperand(temp2);
			pushOperand(operand);
			break;

		case 3: // '\003'
			argCount = getArgCount();
			// With one operand the count is restored as 1, so pushing the name makes it 2, the
			// same shape as a fresh target-and-name pair.
			if (argCount == 1) {
				setCount(argCount);
				pushOperand(operand);
				break;
			}
			if (argCount != 2) {
				break;
			}
			temp = popOperand();
			temp2 = popOperand();
			wrapValue(temp2);
			// A target with no object ends the chain with an empty halctype and no opcode pushed.
			if (temp2.obj == null) {
				return new halctype();
			}
			halctype temp3 = ((halcwrap) temp2.obj).getProp(temp.s);
			setCount(0);
			pushOperand(temp3);
			pushOperand(operand);
			break;

		// Collection-like values other than type 16 key on the first value of the newest list;
		// type 16 and base type 15 pass the whole list to getItem. Other types push nothing, but
		// opcode 3 still goes on.
		case 4: // '\004'
			argCount = getArgCount();
			temp = popOperand();
			if (TypeConverter.getBaseType(temp) == 16
					&& temp.type != 16) {
				halctype[] hargs = runtime.stackTracker.popValues();
				if (hargs.length < 1) {
					break;
				}
				wrapValue(temp);
				temp2 = ((halccollection) temp.obj).getItem(hargs[0]);
				setCount(0);
				pushOperand(temp2);
				pushOperand(operand);
				break;
			}
			if (temp.type == 16) {
				halctype[] hargs = runtime.stackTracker.popValues();
				if (temp.obj != null) {
					temp2 = ((halcwrap) temp.obj).invokeM("getItem", hargs);
				}
				setCount(0);
				pushOperand(temp2);
				pushOperand(operand);
				break;
			}
			if (TypeConverter.getBaseType(temp) == 15) {
				halctype[] hargs = runtime.stackTracker.popValues();
				if (temp.obj != null) {
					temp2 = ((halcwrap) temp.obj).invokeM("getItem", hargs);
				}
				setCount(0);
				pushOperand(temp2);
				pushOperand(operand);
			}
			break;
		}
		pushOpcode(3);
		return operand;
	}

	/**
	 * Without a current object it returns null and sets lookupPending, so the following
	 * applyOperator treats the name as a global.
	 */
	public halctype resolveGlobal() {
		if (runtime.context.currentObject != null) {
			return runtime.context.currentObject;
		}
		lookupPending = true;
		return null;
	}

	/**
	 * Scans registered objects in order, comparing the name case-insensitively with each object's
	 * method names and then its property names, and returns the first match. An object whose
	 * lookup throws, for example because its obj is not a halcwrap, is skipped.
	 */
	private halctype findByMemberName(halctype indexData) {
		halctype v = null;
		int sz = objects.size();
		int s2 = 0;
		String names[] = null;
		for (int i = 0; i <= sz - 1; i++) {
			v = (halctype) objects.elementAt(i);
			try {
				names = ((halcwrap) v.obj).getMethodNames();
				if (names != null) {
					s2 = names.length;
					for (int k = 0; k < s2; k++) {
						if (indexData.s.equalsIgnoreCase(names[k])) {
							return v;
						}
					}

				}
				names = ((halcwrap) v.obj).getPropNames();
				if (names != null) {
					s2 = names.length;
					for (int k = 0; k < s2; k++) {
						if (indexData.s.equalsIgnoreCase(names[k])) {
							return v;
						}
					}

				}
			} catch (Exception _ex) {
			}
		}

		return null;
	}

	/**
	 * Looks for an exact, case-sensitive property name across all registered objects before
	 * falling back to findByMemberName. Example: with X holding property "Name" and Y holding
	 * method "name", registered in that order, "name" finds no exact property and the fallback
	 * returns X, because X's property matches ignoring case before Y is checked.
	 */
	private halctype findByPropName(halctype indexData) {
		halctype v = null;
		int sz = objects.size();
		int s2 = 0;
		String names[] = null;
		for (int i = 0; i < sz; i++) {
			v = (halctype) objects.elementAt(i);
			try {
				names = ((halcwrap) v.obj).getPropNames();
				if (names != null) {
					s2 = names.length;
					for (int k = 0; k < s2; k++) {
						if (indexData.s.compareTo(names[k]) == 0) {
							return v;
						}
					}

				}
			} catch (Exception _ex) {
			}
		}
		v = findByMemberName(indexData);
		return v;
	}

	/**
	 * Calls the named member on the target after wrapValue. With getMethod the newest argument
	 * list is popped: several values go as an array, while a single value goes alone and must not
	 * be type 0. Without getMethod the member is invoked with a null argument and nothing is
	 * popped.
	 */
	private halctype invokeMethod(halctype theRefObject, halctype operand, boolean getMethod)
			throws halcexcep {
		halctype[] hargs = null;
		halctype temp3 = null;
		if (TypeConverter.getBaseType(theRefObject) == 1) {
			throw new halcexcep(6000, null, "halc.resource.ijsRunErrRes");
		}
		wrapValue(theRefObject);
		if (getMethod) {
			hargs = runtime.stackTracker.popValues();
			if (hargs.length > 1) {
				temp3 = ((halcwrap) theRefObject.obj).invokeM(operand.s, hargs);
			} else {
				if (hargs[0].type == 0) {
					throw new halcexcep(5009, null,
							"halc.resource.ijsRunErrRes");
				}
				temp3 = ((halcwrap) theRefObject.obj).invokeM(operand.s,
						hargs[0]);
				if (temp3 != null && temp3.type == 0) {
					// Not a method: index the property's collection instead.
					halctype temp = ((halcwrap) theRefObject.obj).getProp(operand.s);
					temp3 = ((halcwrap) temp.obj).invokeM("Item", hargs[0]);
					temp = null;
				}
			}
		} else {
			temp3 = ((halcwrap) theRefObject.obj).invokeM(operand.s, (halctype) null);
		}
		return temp3;
	}

	/**
	 * Resolves a lone callee. The type-16 path is tried first. An unnamed operand holding a
	 * base-type-32 object is then indexed by the first value of the newest list, and any exception
	 * falls back to callFunction. A named operand goes to invokeGlobal, to loadItem for names
	 * isAspObjectName accepts, or else to callFunction.
	 */
	private halctype resolveItem(halctype operand, boolean getMethod)
			throws halcexcep {
		halctype temp2 = null;
		halctype[] hargs = null;
		String s = operand.s;
		// For type 16, a failing getItem puts its arguments back and falls through to name
		// resolution; it does not propagate.
		if (operand.type == 16) {
			hargs = runtime.stackTracker.popValues();
			try {
				if (hargs.length > 1) {
					temp2 = ((halcwrap) operand.obj).invokeM("getItem", hargs);
				} else {
					temp2 = ((halcwrap) operand.obj).invokeM("getItem", hargs.length == 0 ? null : hargs[0]);
				}
				return temp2;
			} catch (halcexcep _ex) {
				temp2 = null;
				runtime.stackTracker.pushInt(-1);
				for (int i = 0; i < hargs.length; i++) {
					runtime.stackTracker.pushValue(hargs[i]);
				}
			}
		}
		if (s == null) {
			if (operand.obj != null
					&& TypeConverter.getBaseType(operand) == 32) {
				hargs = runtime.stackTracker.popValues();
				try {
					temp2 = ((halccollection) operand.obj).getItem(hargs[0]);
					return temp2;
				} catch (Exception _ex) {
					temp2 = null;
				}
			}
			temp2 = runtime.context.callFunction(operand, false, getMethod, null);
		} else {
			// A called name comes without its value: one that holds an object (Request, Session,
			// Application, a variable set to one) gives that object's default item.
			SymbolNode n = operand.obj == null ? runtime.context.environment.lookup(s) : null;
			if (n != null && TypeConverter.getBaseType(n.value) == 32)
				operand = n.value;
			if (runtime.objects.isGlobalFunctionName(s))
				temp2 = runtime.objects.invokeGlobal(operand, getMethod);
			else if (runtime.objects.isAspObjectName(s)) {
				temp2 = new halctype();
				temp2 = runtime.objects.loadItem(temp2, operand);
			} else {
				temp2 = runtime.context.callFunction(operand, false, getMethod, null);
			}
		}
		return temp2;
	}

	/**
	 * Handles a call or bare-name step and leaves opcode 1 when getMethod is set, else 2. Names
	 * isGlobalFunctionName accepts are invoked at once without touching any stack.
	 */
	public halctype evaluate(halctype operand, boolean getMethod)
			throws halcexcep {
		String s = null;
		if (operand != null) {
			s = operand.s;
		}
		halctype temp2 = null;
		halctype[] hargs = null;

		if (s != null && runtime.objects.isGlobalFunctionName(s)) {
			return runtime.objects.invokeGlobal(operand, getMethod);
		}
		int opcode = peekOpcode();
		switch (opcode) {
		default:
			break;

		case -1:
			// Base type 16 on a value not of type 16 is rejected with 5002 at the start of a
			// chain.
			if (TypeConverter.getBaseType(operand) == 16
					&& operand.type != 16) {
				throw new halcexcep(5002, null,
						"halc.resource.ijsRunErrRes");
			}
			setCount(0);
			// A registered object exposing the name is pushed beneath it, making the count 2 so
			// the call is later made as a method on that object; otherwise the count is 1 and
			// resolveItem handles it.
			if (hasObjects) {
				temp2 = findByMemberName(operand);
				if (temp2 != null) {
					pushOperand(temp2);
				}
			}
			pushOperand(operand);
			break;

		case 1: // '\001'
		case 2: // '\002'
			int argCount = getArgCount();
			// The newest list belongs to this call, not the pending one: it is set aside so
			// resolveItem or invokeMethod pops the list beneath, then put back before the result
			// is pushed.
			hargs = runtime.stackTracker.popValues();
			if (argCount == 1) {
				operand = popOperand();
				if (opcode == 2) {
					temp2 = resolveItem(operand, false);
				} else if (opcode == 1) {
					temp2 = resolveItem(operand, true);
				}
			} else if (argCount == 2) {
				halctype temp3 = popOperand();
				halctype arg2 = popOperand();
				if (opcode == 2) {
					temp2 = invokeMethod(arg2, temp3, false);
				} else if (opcode == 1) {
					temp2 = invokeMethod(arg2, temp3, true);
				}
			}
			runtime.stackTracker.pushInt(-1);
			for (int i = 0; i < hargs.length; i++) {
				runtime.stackTracker.pushValue(hargs[i]);
			}
			setCount(0);
			pushOperand(temp2);
			break;

		case 4: // '\004'
			operand = popOperand();
			int bt = TypeConverter.getBaseType(operand);
			hargs = null;
			// With getMethod the newest list is likewise held aside so the index list beneath
			// serves the pending index step.
			if (getMethod)
				hargs = runtime.stackTracker.popValues();
			if (bt == 16) {
				halctype[] indexArgs = runtime.stackTracker.popValues();
				if (indexArgs.length >= 1) {
					wrapValue(operand);
					temp2 = ((halcwrap) operand.obj).invokeM("getItem", indexArgs[0]);
				}
			} else if (operand.type == 31) {
				halctype[] indexArgs = runtime.stackTracker.popValues();
				if (indexArgs.length >= 1) {
					wrapValue(operand);
					temp2 = ((halccollection) operand.obj).getItem(indexArgs[indexArgs.length - 1]);
				}
			} else if (operand.type >= 32) {
				wrapValue(operand);
				halctype[] indexArgs = runtime.stackTracker.popValues();
				if (indexArgs != null) {
					temp2 = ((halcwrap) operand.obj).getProp(TypeConverter
							.toText(indexArgs[0]).s);
				}
			}
			// An unindexable value discards one more list and yields a type-1 value, so the chain
			// goes on with that instead of null.
			if (temp2 == null) {
				runtime.stackTracker.popValues();
				temp2 = new halctype();
				temp2.type = 1;
			}
			if (getMethod) {
				runtime.stackTracker.pushInt(-1);
				for (int i = 0; i < hargs.length; i++) {
					runtime.stackTracker.pushValue(hargs[i]);
				}

			}
			setCount(0);
			pushOperand(temp2);
			break;
		}
		if (getMethod) {
			pushOpcode(1);
		} else {
			pushOpcode(2);
		}
		return temp2;
	}
	
	/**
	 * Uses grow(), the class's empty test for an IntStack.
	 */
	public boolean hasNoOpcodes() {
		return opcodes.grow();
	}

	/**
	 * Ensures operand has a wrapper in obj before members are used. It returns at once when one
	 * exists and the base type is not 16, and otherwise builds a wrapper matching the base type.
	 * The wrapper is not stored here; callers read operand.obj afterwards. Base types with no
	 * case, including 16, leave operand as it was.
	 */
	private void wrapValue(halctype operand) throws halcexcep {
		byte bt = TypeConverter.getBaseType(operand);
		if (operand.obj != null && bt != 16) {
			return;
		}
		ScriptGlobals global = runtime.context.getBuiltins();

        switch (bt) {
            case 32: // ' '
                new ScriptObject(global, operand, runtime.context);
                break;
            case 5: // '\005'
            case 7: // '\007'
            case 4: // '\004'
                new NumberObject(global, operand, runtime.context);
                break;
            case 12: // '\f'
                new StringObject(global, operand, runtime.context);
                break;
            case 2: // '\002'
                // The boolean wrapper receives a separate halctype carrying only type and d, plus
                // the operand itself.
                halctype t = new halctype();
                t.type = operand.type;
                t.d = operand.d;
                new BooleanObject(global, t, operand, runtime.context);
                break;
            case 9: // '\t'
                // A type above 64 is refused; otherwise d is passed as a single type-5 argument.
                if (operand.type > 64) {
                    throw new halcexcep(6000, null, "halc.resource.ijsRunErrRes");
                }
                halctype hargs[] = new halctype[1];
                hargs[0] = new halctype();
                hargs[0].type = 5;
                hargs[0].d = operand.d;
                new ScriptDate(global, hargs, operand, runtime.context);
                break;
            default:
                break;
        }
	}

	public boolean hasNoCounts() {
		return argCounts.grow();
	}

	/**
	 * Pops rather than peeks, which lets pushOperand replace the count with count+1.
	 */
	public int getCount() {
		return argCounts.popInt();
	}

	private void setCount(int i) {
		argCounts.pushRawInt(i);
	}

	public int getOpcode() {
		return opcodes.popInt();
	}

	/**
	 * Returns null on an empty stack instead of throwing, which getValue's opcode 4 path checks
	 * for.
	 */
	public halctype popOperand() {
		if (!operands.isEmpty())
			return (halctype) operands.pop();
		else
			return null;
	}

	public void pushOpcode(int p_int) {
		opcodes.pushRawInt(p_int);
	}

	/**
	 * Needs a count already on argCounts, set first with setCount; setCount(0) followed by two
	 * pushOperand calls leaves a count of 2.
	 */
	public void pushOperand(halctype operand) {
		operands.push(operand);
		int i = getCount();
		setCount(i + 1);
	}

	/**
	 * Drops the last registered object, pairing with addObject like a stack; hasObjects turns
	 * false once none remain.
	 */
	public void removeObject() {
		objects.removeElementAt(objects.size() - 1);
		if (objects.isEmpty())
			hasObjects = false;
	}

	public void setPaused(boolean p_boolean) {
		paused = p_boolean;
	}

	public void setRuntime(ScriptExecutor2 p_runtime) {
		runtime = p_runtime;
	}
	
	/**
	 * Ends a chain by storing operand; value is passed to assignVariable only when nothing is
	 * pending. Opcode 2 refuses assignment with 5003, opcode 3 sets the named property, opcode 4
	 * stores into an element or property, and opcode 1 stores through a call-shaped target.
	 */
	public void assignTo(halctype value, halctype operand) throws halcexcep {
		halctype temp3 = null;
		halctype[] hargs = null;
		halctype[] array = null;

		int opcode = peekOpcode();
		int argCount;
		if (opcode == -1)
			runtime.variables.assignVariable(value, operand);
		else {
			argCount = getArgCount();
			switch (opcode) {
			case 2: // '\002'
				throw new halcexcep(5003, null, "halc.resource.ijsRunErrRes");
			
			case 3: // '\003'
				if (argCount == 2) {
					temp3 = popOperand();
					halctype temp4 = popOperand();
					String s2 = temp3.s;
					wrapValue(temp4);
					if (temp4.obj != null) {
						((halcwrap) temp4.obj).setProp(s2, operand);
						temp4 = null;
					}
					temp3 = null;
				}
				break;

			case 4: // '\004'
				temp3 = popOperand();
				// Collections key on the last index value; type-16 arrays get the index values
				// followed by operand as one setItem list, so indices 1 and 2 with value v give
				// [1, 2, v].
				if (TypeConverter.getBaseType(temp3) == 16 && temp3.type != 16 || temp3.type == 31) {
					hargs = runtime.stackTracker.popValues();
					if (hargs.length >= 1) {
						((halccollection) temp3.obj).setItem(hargs[hargs.length - 1], operand);
					}
				} else if (temp3.type == 16) {
					array = runtime.stackTracker.popValues();
					if (array != null) {
						hargs = null;
						hargs = new halctype[array.length + 1];
						int m = 0;
						for (m = 0; m <= array.length - 1; m++) {
							hargs[m] = array[m];
						}
						hargs[array.length] = operand;
						if (array.length > 1) {
							((halcwrap) temp3.obj).invokeM("setItem", hargs);
						} else {
							((halcwrap) temp3.obj).invokeM("setItem", hargs);
						}
					}
				} else if (temp3.type >= 32) {
					wrapValue(temp3);
					array = runtime.stackTracker.popValues();
					if (array != null) {
						((halcwrap) temp3.obj).setProp(TypeConverter.toText(array[0]).s, operand);
					}
				} else if (temp3.type == 0) {
					throw new halcexcep(5009, null, "halc.resource.ijsRunErrRes");
				}
				break;

			case 1: // '\001'
				if (argCount == 1) {
					temp3 = popOperand();
					// For a single callee, base type 1 raises 424 and base types 2 through 12
					// raise 5003.
					byte bt = TypeConverter.getBaseType(temp3);
					if (bt == 1) 
						throw new halcexcep(424, null, "halc.resource.ijsRunErrRes");
					else if (bt >= 2 && bt <= 12) {
						throw new halcexcep(5003, null, "halc.resource.ijsRunErrRes");
					} else if (temp3.type == 16) {
						array = runtime.stackTracker.popValues();
						if (array != null) {
							hargs = null;
							hargs = new halctype[array.length + 1];
							int m = 0;
							for (m = 0; m <= array.length - 1; m++) {
								hargs[m] = array[m];
							}
							hargs[array.length] = operand;
							if (array.length > 1) {
								((halcwrap) temp3.obj).invokeM(
										"setItem", hargs);
							} else {
								((halcwrap) temp3.obj).invokeM(
										"setItem", hargs);
							}
						}
					} else {
						// Other objects are treated as collections keyed by the last index value,
						// after every index is checked for type 0.
						if (temp3.obj != null) {
							array = runtime.stackTracker.popValues();
							int numElements = array.length;
							for (int j = 0; j < numElements; j++)
								if (array[j].type == 0)
									throw new halcexcep(5009, null, "halc.resource.ijsRunErrRes");

							((halccollection) temp3.obj)
							.setItem(array[numElements - 1], operand);
							array = null;
						}
					}
				} else if (argCount == 2) {
					// A target with a member name receives setProp with that name and the index
					// values followed by operand.
					temp3 = popOperand();
					halctype temp4 = popOperand();
					String s2 = temp3.s;
					wrapValue(temp4);
					array = runtime.stackTracker.popValues();
					if (array != null) {
						hargs = null;
						hargs = new halctype[array.length + 1];
						int m = 0;
						for (m = 0; m <= array.length - 1; m++) {
							hargs[m] = array[m];
						}
						hargs[array.length] = operand;
						((halcwrap) temp4.obj).setProp(s2, hargs);
					}
					temp4 = null;
				}
				break;

			default:
				break;
			}
		}
	}

	// Pops the pending opcode, or returns -1 when none is left.
	private int peekOpcode() {
		if (opcodes.grow()) {
			return -1;
		} else {
			return opcodes.popInt();
		}
	}
}
