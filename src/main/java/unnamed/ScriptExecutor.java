/*
 * Turns a script operand, a Variable, into a value read, a call, an assignment statement or an
 * array erase, using the VbScriptEngine held in context. An operand with a non-null reference is
 * handled by VariantConverter member operations on that reference; otherwise getVariable and
 * callFunction try, in order, a symbol from context.lookupSymbol, a non-negative index run through
 * context.initializer, host objects, the built-in names eval, execute, executeglobal, getref and
 * err, and finally context.callNamedFunction. Each argument list after the first indexes the
 * previous result through VariantConverter.getItem2. setContext must be called before the methods
 * that read context, and executeStatement with dispatch expects an ArgList on top of the current
 * frame's valueList.
 */
package unnamed;

import halc.com.halcwrap;
import halc.datatype.halcarr;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

/**
 * Resolves, calls and assigns script operands against the symbols and frames of the VbScriptEngine
 * set by setContext; a failed lookup is reported by throwing halcexcep.
 */
public class ScriptExecutor implements EngineConstants {

	/**
	 * Public, so it can also be replaced directly; most methods read it without a null check.
	 */
	public VbScriptEngine context;

	/**
	 * A null scope means the operand carries no argument lists.
	 */
	public void assign(Variable o) throws halcexcep
	{
		if (o.scope == null) {
			assignVariable(o);
		} else {
			assignDispatch(o);
		}
	}

	/**
	 * Does not store a value: a procedure symbol is invoked with no arguments. If the symbol's
	 * scope is not isVersion316, only getVersion 280 allows the call; any other version raises 13.
	 */
	private void assignVariable(Variable o) throws halcexcep
	{
		String name = o.name;

		// With a reference, the name is called as a member of that value with no arguments.
		if (o.reference == null) {
			int Slot = o.slot;
			Symbol symbol = context.lookupSymbol(o);
			if (symbol != null && symbol.scope != null) {
				if (symbol.scope.isVersion316() == false) {
					int t = symbol.scope.getVersion();
					Interpreter frame = context.currentFrame;
					if (t == 280) {
						context.invokeProcedure(symbol,null);
						return;
					} else {
						throw new halcexcep(13,null,null);
					}
				}
				context.invokeProcedure(symbol,null);
				return;
			}

			// No procedure symbol matched, so a named function is tried; a null result means
			// nothing was found and raises 13.
			if (context.callNamedFunction(name,null,true) != null) {
				return;
			}
			throw new halcexcep(13,null,null);
		} else {
			VariantConverter.callMember(o.reference,name,null);
			return;
		}

	}

	/**
	 * Only a procedure symbol is accepted, and only the first list's values reach it. With two
	 * lists, as in f(1)(2), the procedure runs with [1], then callNamedFunction is also called
	 * with [1] and its result decides between return and error 13. With zero lists nothing is
	 * called.
	 */
	private void assignWithArgs(Variable o) throws halcexcep
	{
		ElementList e = o.scope;
		String name = o.name;
		ArgList args[] = e.toArray();

		Symbol symbol = context.lookupSymbol(o);
		if (symbol != null && symbol.scope != null) {
			for (int i = 0; i < args.length; i++) {
				if (i == 0) {
				context.invokeProcedure(symbol,prepareArgs(args[0]));
				} else {
					// more than one argument list: fall back to a named function call
					if (context.callNamedFunction(name,prepareArgs(args[0]),true) != null) {
						return;
					}
					throw new halcexcep(13,null,null);
				}
			}
			return;
		}

		throw new halcexcep(13,null,null);
	}

	/**
	 * The first argument list is passed to a member call on the reference; a second list raises 13
	 * and zero lists do nothing.
	 */
	private void setIndexedValue(Variable o) throws halcexcep
	{
		ElementList e = o.scope;
		String name = o.name;
		ArgList args[] = e.toArray();
		for (int i = 0; i < args.length; i++) {
			if (i == 0) {
				VariantConverter.callMember(o.reference,name,prepareArgs(args[0]));
			} else {
				throw new halcexcep(13,null,null);
			}
		}
		return;
	}

	private void assignDispatch(Variable o) throws halcexcep
	{
		if (o.reference == null) {
			assignWithArgs(o);
		} else {
			setIndexedValue(o);
		}
	}


	/**
	 * Requires a symbol whose value has base type 16 and holds a halcarr. A symbol type above 1001
	 * keeps the storage and clears each non-null element to type 64 with null s and obj and d of
	 * 0; other types lose dimensions and storage. Anything else raises 13.
	 */
	public void eraseArray(Variable o) throws halcexcep
	{
		Symbol symbol = context.lookupSymbol(o);
		if (symbol != null && VariantConverter.getBaseType(symbol.value) == 16) {
			halcarr h = ((halcarr) symbol.value.obj);
			if (symbol.type > 1001) {
				// reset each element to the empty value
				int l = HalcArrayUtil.elementCount(h);
				for (int i = 0; i < l; i++) {
					halctype z = ((halcarr) symbol.value.obj).array[i];
					if (z != null) {
						z.s = null;
						z.type = 64;
						z.d = 0d;
						z.obj = null;
					}
				}
			} else {
				// drop the array storage
				((halcarr) symbol.value.obj).dim = 0;
				((halcarr) symbol.value.obj).sub = new int[0];
				((halcarr) symbol.value.obj).array = null;
			}
			return;
		}
		throw new halcexcep(13,null,null);
	}

	/**
	 * An operand without scope is returned unchanged. With scope it must hold exactly one list of
	 * exactly one variable, which replaces it; two lists, or one list of two variables, raise 5.
	 */
	private Variable unwrapSingle(Variable operand) throws halcexcep
	{
		ElementList lists = operand.scope;
		if (lists != null) {
			ArgList argLists[] = lists.toArray();
			if (argLists.length != 1) {
				throw new halcexcep(5,null,null);
			}
			Variable variables[] = argLists[0].toArray();
			if (variables.length != 1) {
				throw new halcexcep(5,null,null);
			}
			operand = variables[0];
		}
		return operand;
	}

	/* Evaluates one argument list.  Arguments of a kind above 1, or of
	 * kind 1 in a list of several arguments, are passed as copies.
	 */
	private halctype [] evaluateArgs(ArgList arg) throws halcexcep
	{

		Variable [] variables = arg.toArray();
		halctype values[] = new halctype[variables.length];
		for (int i = 0; i < values.length; i++) {
			Variable variable = variables[i];
			variable = unwrapSingle(variable);
			// By default the slot holds the variable's own value object, not a copy.
			values[i] = variable.value;

			if (variable.kind > 1) {
				values[i] = (halctype) variable.value.clone();
				// The copy's type is reset to the base type VariantConverter reports for it.
				values[i].type = VariantConverter.getBaseType(values[i]);
			} else if (variable.kind == 1 && values.length > 1) {
				values[i] = (halctype) variable.value.clone();
				values[i].type = VariantConverter.getBaseType(values[i]);
			}
		}
		return values;
	}

	/**
	 * Reads without argument lists: plain names go through getVariable, operands with a reference
	 * through getMember.
	 */
	public halctype getValue(Variable m) throws halcexcep
	{
		if (m.reference == null) {
			return getVariable(m);
		} else {
			return getMember(m);
		}
	}

	/**
	 * Calls with argument lists: plain names go through callFunction, operands with a reference
	 * through callMember.
	 */
	public halctype evaluate(Variable m) throws halcexcep
	{
		if (m.reference == null) {
			return callFunction(m);
		} else {
			return callMember(m);
		}
	}

	/**
	 * A value already present on the operand wins, so it is never looked up again.
	 */
	public halctype resolveValue(Variable v) throws halcexcep {
		if (v.value != null)  {
			return v.value;
		}
		if (v.scope == null) {
			return getValue(v);
		} else {
			return evaluate(v);
		}
	}

	private halctype [] prepareArgs(ArgList x) throws halcexcep
	{
		return evaluateArgs(x);
	}

	/**
	 * For a procedure symbol, the isVersion316 flag and whether the name matches the current
	 * frame's node choose the result. A true flag off the current node raises 13. A false flag on
	 * the current node returns the stored value. The other two pairs invoke the procedure with no
	 * arguments.
	 */
	public halctype getVariable(Variable o) throws halcexcep {
		String name = o.name;


		Symbol symbol = context.lookupSymbol(o);
		if (symbol != null) {
			if (symbol.scope != null) {
				if (symbol.scope.isVersion316() == true &&
					isCurrentTarget(name) == false) {
					throw new halcexcep(13,null,null);
				} else if(symbol.scope.isVersion316() == false &&
					isCurrentTarget(name) == true) {
						return symbol.value;
				}
				return context.invokeProcedure(symbol,null);
			}
			// A visible symbol returns its value unless flags is 500. In that case a base type 16
			// raises 9 and any other raises 13.
			if (symbol.visible) {
				if (o.flags == 500) {
					if (VariantConverter.getBaseType(symbol.value) != 16) {
						throw new halcexcep(13,null,null);
					} else {
						throw new halcexcep(9,null,null);
					}
				}
				
				return symbol.value;
			} else {
				if (symbol.value.type == 16) {
					// array values are returned as they are
					return symbol.value;
				}
			}
		}

		halctype r = null;
		// Only a symbol that is not visible and whose value is not type 16 reaches this point;
		// symbol stays set for the fallback at the end.
		int i = o.index;
		if (i >= 0) {
			r = context.initializer.invoke(i,null);
			return r;
		}

		Object obj = null;
		// The host object's reference count is raised by one before it is wrapped as type 32.
		if ((obj = context.host.lookupObject(name)) != null) {
			r = new halctype();
			r.obj = obj;
			((halcwrap) obj).addRef(1);
			r.type = 32;
			return r;
		} else if (name.equalsIgnoreCase("eval")) {
			throw new halcexcep(450,null,null);
		} else if (name.equalsIgnoreCase("getref")) {
			throw new halcexcep(450,null,null);
		} else if (name.equalsIgnoreCase("err")) {
			r = new halctype();
			r.obj = context.lastError;
			r.type = 32;
			return r;
		} else if ((r = VbConstants.findConstant(name)) != null) {
			return r;
		} else if ((obj = context.host.lookupGlobal(name.toLowerCase())) != null) {
			return toHalctype(obj);
		} else if ((r = context.callNamedFunction(name,null,(o.flags == 500))) != null) {
			return r;
		}
		if (o.flags == 500) {
			throw new halcexcep(13,null,null);
		}

		// outside a sub call a known symbol becomes a pending empty value
		if (context.inSubCall == false && symbol != null) {
			// Marking the symbol visible makes later reads take the visible branch and return this
			// same value object.
			symbol.visible = true;
			symbol.value.type = 64;
			return symbol.value;
		}
		// Raised inside a sub call, or when no symbol exists at all.
		throw new halcexcep(500,null,null);
	}

	public halctype callFunction(Variable m) throws halcexcep
	{
		halctype r = null;
		Symbol symbol = context.lookupSymbol(m);
		String name = m.name;
		Object obj = null;
		// scope must be non-null here; s is the number of argument lists.
		ArgList args[] = m.scope.toArray();
		int s = args.length;
		if (symbol != null) {
			// A procedure symbol whose scope is isVersion316 raises 13. Otherwise the first list
			// calls it, with null arguments when that list is empty, and each later list indexes
			// the result.
			if (symbol.scope != null) {
				if (symbol.scope.isVersion316() == true) {
					throw new halcexcep(13,null,null);
				}
					for (int i = 0; i < s; i++) {
						if (i == 0) {
							halctype[] o = prepareArgs(args[0]);
							if (o.length == 0) {
								r = context.invokeProcedure(symbol,null);
							} else {
								r = context.invokeProcedure(symbol,o);
							}

							// After the call, the symbol's value is replaced by a new halctype of
							// type 64.
							symbol.value = new halctype();
							symbol.value.type = 64;
						} else {
							r = VariantConverter.getItem2(r,prepareArgs(args[i]));
						}
					}
					return r;
				}

			if (!symbol.visible) {
				halctype firstArgs[] = prepareArgs(args[0]);
				r = null;
				// An array symbol is indexed by its first argument list; each further list indexes
				// the previous result.
				if (VariantConverter.getBaseType(symbol.value) == 16) {
					r = symbol.value;
					for (int i = 0; i < s; i++) {
						r = VariantConverter.getItem2(r, prepareArgs(args[i]));
					}
					return r;
				}
				if ((r = context.callNamedFunction(name,firstArgs,true)) != null) {
					// Results of base type 16 or 17 cannot be indexed further here and raise error
					// 445 when more argument lists follow.
					if (args.length == 1 || (VariantConverter.getBaseType(r) != 16 &&
					VariantConverter.getBaseType(r) != 17)) {
						for (int i = 1; i < args.length; i++) {
							r = VariantConverter.getItem2(r,prepareArgs(args[i]));
						}
						return r;
					} else {
						throw new halcexcep(445,null,null);
					}
				}
				// Outside a sub call, the symbol's value is indexed by every list, and any
				// exception becomes 13. Inside a sub call, 501 is raised.
				if (context.inSubCall == false) {
					try {
						halctype h = symbol.value;
						for (int i = 0; i < s; i++) {
							h = VariantConverter.getItem2(h,prepareArgs(args[i]));
						}
						return h;
					} catch (Exception ex)  {
						ex.printStackTrace();
						throw new halcexcep(13,null,null);
					}
				}
				throw new halcexcep(501,null,null);
			} else {
				// A visible symbol is indexed by each list in turn: a(1)(2) becomes
				// getItem2(getItem2(a,[1]),[2]).
				halctype h = symbol.value;
				for (int i = 0; i < s; i++) {
					h = VariantConverter.getItem2(h,prepareArgs(args[i]));
				}
				return h;
			}
		}

		if (m.index >= 0) {
			r = context.initializer.invoke(m.index,prepareArgs(args[0]));
			for (int i = 1; i < s; i++) {
				r = VariantConverter.getItem2(r,prepareArgs(args[i]));
			}
			return r;
		}

		// r is not returned here. The loop at the end applies every argument list, the first
		// included, to the host object.
		if ((obj = context.host.lookupObject(name)) != null) {
			r = new halctype();
			r.obj = obj;
			r.type = 32;
		} else if (name.equalsIgnoreCase("eval")) {
			// Takes the single argument through toTypes and clones it, not through prepareArgs.
			// Base type 11 raises 91. A non-string is returned as its string form, empty if that
			// is null, without running anything.
			if (args[0] != null && args[0].size() == 1) {
				halctype q = (halctype)(args[0].toTypes()[0].clone());
				if (q == null) {
					throw new halcexcep(13,null,null);
				} else if (VariantConverter.getBaseType(q) == 11)  {
					throw new halcexcep(91,null,null);
				} else if (VariantConverter.getBaseType(q) != 12)  {
					q.s = pubopt.toString(q);
					q.type = 12;
					if (q.s == null) {
						q.s = "";
					}
					return q;
				}
				String es = q.s.trim();
				if (es.length() < 1) {
					// An empty expression is reported, but execution still goes on to build and
					// run the snippet.
					context.errorReporter.reportError("Syntax error");
				}

				// the expression is run as an assignment statement
				String is = "a1b2c3d4" + "=" + es + "\n";

				r = context.executeSnippet(is);
				return r;
			} else {
				throw new halcexcep(450,null,null);
			}

		} else if (name.equalsIgnoreCase("execute") ||
			name.equalsIgnoreCase("executeglobal")) {
			// Only a string argument is accepted. execute runs it with executeSnippet, while
			// executeglobal runs it with context.getValue, and either result is returned.
			if (args[0] != null && args[0].size() == 1) {
				halctype q = (halctype)(args[0].toTypes()[0].clone());
				if (q == null) {
					throw new halcexcep(13,null,null);
				} else if (VariantConverter.getBaseType(q) == 11)  {
					throw new halcexcep(91,null,null);
				} else if (VariantConverter.getBaseType(q) != 12)  {
					throw new halcexcep(13,null,null);
				}
				if (name.equalsIgnoreCase("execute")) {
					r = context.executeSnippet(q.s);
				} else {
					r = context.getValue(q.s);
				}
				return r;
			} else {
				throw new halcexcep(450,null,null);
			}
		} else if (name.equalsIgnoreCase("getref")) {
			if (args[0] != null && args[0].size() == 1) {
				halctype q = (halctype)(args[0].toTypes()[0].clone());
				if (q == null) {
					throw new halcexcep(13,null,null);
				} else if (VariantConverter.getBaseType(q) == 11)  {
					throw new halcexcep(91,null,null);
				} else if (VariantConverter.getBaseType(q) != 12)  {
					throw new halcexcep(5,null,null);
				}
				if (q.s == null || q.s.equals("")) {
					throw new halcexcep(5,null,null);
				}
				// The name must be a non-empty string that matches a procedure through
				// findVariable. A procedure whose scope is not empty raises 450. The result is
				// type 100 and wraps an ObjectRef to the symbol.
				Symbol sym = findVariable(q.s);
				if (sym == null) {
					throw new halcexcep(5,null,null);
				} else if (sym.scope.size() > 0) {
					throw new halcexcep(450,null,null);
				}

				r = new halctype();
				r.type = 100;
				r.obj = new ObjectRef(context,sym);
				return r;
			} else {
				throw new halcexcep(450,null,null);
			}

		} else if (name.equalsIgnoreCase("err")) {
			// As with host objects, the error object falls through to the final loop, which
			// applies every list to it.
			r = new halctype();
			r.obj = context.lastError;
			r.type = 32;
		} else if ((r = context.callNamedFunction(name,prepareArgs(args[0]),true)) != null) {

			// The first list is the call's arguments. A result of base type 16 or 17 followed by
			// more lists raises 445; otherwise each further list indexes it.
			if ((VariantConverter.getBaseType(r) == 16 ||
				VariantConverter.getBaseType(r) == 17) && args.length > 1) {
				throw new halcexcep(445,null,null);
			}
			for (int i = 1; i < args.length; i++) {
				r = VariantConverter.getItem2(r,prepareArgs(args[i]));
			}
			return r;
		}
			// For a name nothing matched, r is still null here and is passed to getItem2 as is.
			for (int i = 0; i < args.length; i++) {
				r = VariantConverter.getItem2(r,prepareArgs(args[i]));
			}

			return r;	
	}

	public halctype getMember(Variable m) throws halcexcep
	{
		halctype h = m.reference;
		String name = m.name;

		// flags 600 selects a named-member lookup; any other value reads a property.
		if (m.flags == 600) {
			return VariantConverter.getNamedMember(h,name);
		} else {
			return VariantConverter.getProperty(h,name);
		}
	}

	/**
	 * An empty first list reads a property and a non-empty one invokes the member. Later lists
	 * index the result, so obj.Item(1)(2) invokes Item with [1] and then indexes with [2]. Zero
	 * lists return null.
	 */
	public halctype callMember(Variable m) throws halcexcep
	{
		halctype h = m.reference;
		String name = m.name;
		ArgList args[] = m.scope.toArray();
		halctype r = null;
		for (int i = 0; i < args.length; i++) {
			halctype o[] = prepareArgs(args[i]);
			if (i == 0) {
				if (o.length == 0) {
					r = VariantConverter.getProperty(h,name);
				} else {
					r = VariantConverter.invokeMember(h,name,o);
				}
			} else {
				r = VariantConverter.getItem2(r,o);
			}
		}
		return r;
	}

	/**
	 * Integer and Long become numbers tagged 4 and 5 and String becomes a string value; any other
	 * class is wrapped by fromObject.
	 */
	private halctype toHalctype(Object o) {
		String clsName = o.getClass().getName();
		if (clsName.equals("java.lang.Integer")) {
			return VariantConverter.fromNumber(((Integer) o).intValue(),(byte) 4);
		}
		if (clsName.equals("java.lang.Long")) {
			return VariantConverter.fromNumber(((Long) o).longValue(),(byte) 5);
		}
		if (clsName.equals("java.lang.String")) {
			return VariantConverter.fromString(((String) o).toString());
		}

		return VariantConverter.fromObject(o);
	}
	/**
	 * Compares case-insensitively with the name of the current frame's currentNode; a null node
	 * gives false.
	 */
	private boolean isCurrentTarget(String name)
	{
		Symbol cnode = context.currentFrame.currentNode;
		if (cnode == null) {
			return false;
		}
		if (name.equalsIgnoreCase(cnode.name) == true) {
			return true;
		}
		return false;
	}

	public boolean isRandomize(String name)
	{
		if (name.equalsIgnoreCase("randomize")) {
			return true;
		}
		return false;
	}

	/**
	 * Runs a statement with no arguments and no reference. A symbol holding a type-100 value is
	 * replaced by the function of its ObjectRef, and a failed cast raises 13.
	 */
	private void releaseTarget(Variable o) throws halcexcep
	{
		String name = o.name;
		Symbol symbol = context.lookupSymbol(o);
		// follow a reference value to the symbol it refers to
		try {
			if (symbol != null && symbol.value != null &&
				symbol.value.type == 100) {
				ObjectRef ref = (ObjectRef) symbol.value.obj;
				symbol = ref.function;
				name = symbol.name;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new halcexcep(13,null,null);
		}

		// A symbol without scope resolves only when it is not visible and a named function exists.
		// A procedure is invoked with no arguments.
		if (symbol != null) {
			if (symbol.scope == null) {
				if (!symbol.visible && context.callNamedFunction(name,null,true) != null) {
					return;
				}
				throw new halcexcep(13,null,null);
			}
			context.invokeProcedure(symbol,null);
			return;
		}

		if (o.index >= 0) {
			context.initializer.invoke(o.index,null);
			return;
		}

		// These three names need an argument, so calling them bare raises 450.
		if (name.equalsIgnoreCase("eval") ||
			name.equalsIgnoreCase("getref") ||
			name.equalsIgnoreCase("execute")) {
			throw new halcexcep(450,null,null);
		}


		if (name.equalsIgnoreCase("randomize")) {
			Randomizer.execute(name, null);
			return;
		}
		// Unlike the other named-function calls here, this one passes false as the last argument.
		if (context.callNamedFunction(name,null,false) != null) {
			return;
		}
		throw new halcexcep(13,null,null);
	}

	/**
	 * The argument list is evaluated once, before any resolution, and the same values go to
	 * whatever is finally called.
	 */
	private void executeWithArgs(Variable o, ArgList r) throws halcexcep
	{
		String name = o.name;
		int Slot = o.slot;

		Symbol symbol = context.lookupSymbol(o);
		halctype args[] = prepareArgs(r);

		// Only a pending symbol or a procedure is resolved here; any other symbol falls through
		// to the index and name checks.
		if (symbol != null && (symbol.visible || symbol.scope != null)) {
			// Only a visible symbol has a null scope at this point, so !symbol.visible is false
			// and this branch raises 13.
			if (symbol.scope == null) {
				if (!symbol.visible &&
					context.callNamedFunction(name,args,true) != null) {
					return;
				}
				throw new halcexcep(13,null,null);
			} else {
				context.invokeProcedure(symbol,args);
			}
			return;
		} else if (o.index >= 0) {
			context.initializer.invoke(o.index,args);
			return;
		}
		if (name.equalsIgnoreCase("eval")) {
			if (args == null || args.length != 1) {
				throw new halcexcep(450,null,null);
			} else {
				halctype q = (halctype)args[0].clone();
				if (q == null) {
					throw new halcexcep(13,null,null);
				} else if (VariantConverter.getBaseType(q) == 11)  {
					throw new halcexcep(91,null,null);
				} else if (VariantConverter.getBaseType(q) != 12)  {
					// As a statement, a non-string argument is silently ignored rather than
					// returned.
					return;
				}
				String es = q.s.trim();
				if (es.length() < 1) {
					context.errorReporter.reportError("Syntax error");
				}

				String is = "a1b2c3d4" + "=" + es + "\n";
				context.executeSnippet(is);
				return;
			}
		} else if (name.equalsIgnoreCase("execute") ||
			name.equalsIgnoreCase("executeglobal")) {
			if (args == null || args.length != 1) {
				throw new halcexcep(450,null,null);
			} else {
				halctype q = (halctype)args[0].clone();
				if (q == null) {
					throw new halcexcep(13,null,null);
				} else if (VariantConverter.getBaseType(q) == 11)  {
					throw new halcexcep(91,null,null);
				} else if (VariantConverter.getBaseType(q) != 12)  {
					throw new halcexcep(13,null,null);
				}
				if (name.equalsIgnoreCase("execute")) {
					// The result of either run is discarded.
					context.executeSnippet(q.s);
				} else {
					context.getValue(q.s);
				}
				return;
			}
		} else if (name.equalsIgnoreCase("getref")) {
			// as a statement the reference is only validated, not returned
			if (args == null || args.length != 1) {
				throw new halcexcep(450,null,null);
			} else {
				halctype q = args[0];
				if (q == null) {
					throw new halcexcep(13,null,null);
				} else if (VariantConverter.getBaseType(q) == 11)  {
					throw new halcexcep(91,null,null);
				} else if (VariantConverter.getBaseType(q) != 12)  {
					// Here a non-string raises 450, where the expression form of getref raises 5.
					throw new halcexcep(450,null,null);
				}
				if (q.s == null || q.s.equals("")) {
					throw new halcexcep(5,null,null);
				}
				Symbol sym = findVariable(q.s);
				if (sym == null) {
					throw new halcexcep(5,null,null);
				} else if (sym.scope.size() > 0) {
					throw new halcexcep(450,null,null);
				}
				return;
			}

		} else if (name.equalsIgnoreCase("randomize")) {
			// Unlike the bare statement, Randomizer receives the evaluated arguments.
			Randomizer.execute(name, args);
			return;
		}
		if (context.callNamedFunction(name,args,true) != null) {
			return;
		}
		throw new halcexcep(13,null,null);
	}

	private void setMember(halctype obj, String name) throws halcexcep
	{
		VariantConverter.callMember(obj, name,null);
	}

	private void setMemberWithArgs(halctype obj, String name, ArgList args)
		throws halcexcep
	{


		halctype s[] = prepareArgs(args);
		VariantConverter.callMember(obj, name,s);
	}

	/**
	 * With dispatch true the top ArgList is removed before the call runs, so it is consumed even
	 * when the call throws. Without dispatch, no arguments are passed.
	 */
	public void executeStatement(Variable o, boolean dispatch) throws halcexcep
	{
		String name = o.name;
		halctype h = o.reference;
		if (dispatch == true) {
			// the argument list is taken from the top of the frame's value list
			ArgList row = (ArgList)
				context.currentFrame.valueList.lastElement();
			context.currentFrame.valueList.removeElementAt(context.currentFrame.valueList.size() - 1);
			if (h != null) {
				setMemberWithArgs(h,name,row);
				return;
			} else {
				executeWithArgs(o,row);
				return;
			}
		} else if (h != null) {
			setMember(h,name);
			return;
		} else {
			releaseTarget(o);
			return;
		}
	}

	// finds a procedure symbol by name, ignoring case
	public Symbol findVariable(String nn) {
		// The first procedure in order whose name matches wins; symbols with a null scope are
		// skipped. nn must not be null.
		Symbol nodes[] = context.procedures.toArray();
		for (int k = 0; k < nodes.length; k++) {
			if (nn.equalsIgnoreCase(nodes[k].name) &&
				nodes[k].scope != null) {
				return nodes[k];
			}
		}
		return null;
	}

	/**
	 * Must run before the methods that read context.
	 */
	public void setContext(VbScriptEngine e) {
		this.context = e;
	}
}
