/*
 * Runs and evaluates AccessNodes at run time: executeStatement and execute carry out call
 * statements, and getExpressionValue returns a node's value. Each path splits on whether the node
 * has argument lists and whether it has a target object. Member access goes to DateConverter. A
 * plain name is resolved first through the symbol at node.symbolIndex, then through builtins, host
 * objects, the eval and getref names, engine.invokeFunction, err, VB constants and host values.
 * Every argument list passes through evaluateArgumentList, which decides per argument whether the
 * callee receives the caller's value object or a copy. Multiple argument lists are applied left to
 * right, each later list indexing the previous result.
 */
package unnamed;

import halc.com.halcwrap;
import halc.datatype.halcarr;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

public class StatementExecutor implements EngineComponent {

	public Interpreter engine;

	public void setEngine(Interpreter engine) {
		this.engine = engine;
	}

	/** Executes a node, with or without argument lists */
	public void execute(AccessNode node) throws halcexcep {
		// A statement node without arguments calls its name; with arguments it goes through the
		// plain-name or member dispatch in assign.
		if(node.args == null) {
			assignVariable(node);
		} else {
			assign(node);
		}
	}

	/** Node without argument lists */
	private void assignVariable(AccessNode node) throws halcexcep {
		String id;
		int symbolIndex;
		Variable symbol;
		id = node.name;
		if(node.target != null) {
			// On a member access the target object's member is invoked or read, with no arguments.
			DateConverter.invokeOrGet(node.target, id, null);
			return;
		}
		symbolIndex = node.symbolIndex;
		symbol = engine.getSymbolById(symbolIndex);
		// A missing symbol, or one without a frame, is not a user procedure, so the name is tried
		// as a function; a null result raises error 13.
		if(symbol == null || symbol.frame == null) {
			if(engine.invokeFunction(id, null, true) == null) {
				throw new halcexcep(13, null, null);
			}
			return;
		}
		// Naming the procedure that is currently running as a bare statement is rejected.
		if(isCurrentFunctionName(id)) {
			throw new halcexcep(13, null, null);
		}
		engine.invokeSub(symbol, null);
	}

	/** Node with argument lists on a plain name */
	private void assignIndexedValue(AccessNode node) throws halcexcep {
		ArgumentGroups groups;
		String name;
		ArgumentList lists[];
		int symbolIndex;
		Variable symbol;
		groups = node.args;
		name = node.name;
		lists = groups.toArray();
		symbolIndex = node.symbolIndex;
		symbol = engine.getSymbolById(symbolIndex);
		if(symbol == null || symbol.frame == null) {
			throw new halcexcep(13, null, null);
		}
		// The first list is passed to the sub; if a second list exists the loop returns after the
		// by-name call, so lists beyond the second are never evaluated.
		for(int i = 0; i < lists.length; i++) {
			if(i == 0) {
				halctype arguments[];
				arguments = evaluateArguments(lists[0]);
				engine.invokeSub(symbol, arguments);
			} else {
				// more than one argument list: call by name with the first list
				if(engine.invokeFunction(name, evaluateArguments(lists[0]), true) == null) {
					throw new halcexcep(13, null, null);
				}
				return;
			}
		}
	}

	/** Node with argument lists on an object member */
	private void assignElement(AccessNode node) throws halcexcep {
		ArgumentGroups groups;
		String name;
		halctype target;
		ArgumentList lists[];
		groups = node.args;
		name = node.name;
		target = node.target;
		lists = groups.toArray();
		for(int i = 0; i < lists.length; i++) {
			halctype arguments[];
			if(i == 0) {
				arguments = evaluateArguments(lists[0]);
				DateConverter.invokeOrGet(target, name, arguments);
			} else {
				// The first call has already run when a second list raises error 13.
				throw new halcexcep(13, null, null);
			}
		}
	}

	/** Dispatcher: plain name vs. object member */
	private void assign(AccessNode node) throws halcexcep {
		if(node.target == null) {
			assignIndexedValue(node);
		} else {
			assignElement(node);
		}
	}

	/** Erase array contents in-place */
	public void clearArray(AccessNode node) throws halcexcep {
		Variable symbol;
		int symbolIndex;
		int count;
		int i;
		halctype element;
		symbolIndex = node.symbolIndex;
		symbol = engine.getSymbolById(symbolIndex);
		// Only values whose base type is 16 can be erased.
		if(symbol == null || DateConverter.getBaseType(symbol.value) != 16) {
			throw new halcexcep(13, null, null);
		}
		// Arrays typed above 1001 (declareDimension sets 1002 when bounds were given) keep their
		// shape and have every non-null element reset to type 64; others lose their dimensions and
		// storage entirely.
		if(symbol.type > 1001) {
			count = ArrayOps.elementCount((halcarr)symbol.value.obj);
			for(i = 0; i < count; i++) {
				element = ((halcarr)symbol.value.obj).array[i];
				if(element != null) {
					element.s = null;
					element.type = 64;
					element.d = 0.0D;
					element.obj = null;
				}
			}
			return;
		}
		((halcarr)symbol.value.obj).dim = 0;
		((halcarr)symbol.value.obj).sub = null;
		((halcarr)symbol.value.obj).array = null;
	}

	/** Reduce a node with one single-element argument list to that element */
	private AccessNode unwrapSingleArgument(AccessNode node) throws halcexcep {
		ArgumentList lists[];
		ArgumentList list;
		AccessNode nodes[];
		if(node.args == null) {
			return node;
		}
		lists = node.args.toArray();
		// An argument with its own lists must hold exactly one list of exactly one node, which
		// replaces it; anything else raises error 5.
		if(lists.length != 1) {
			throw new halcexcep(5, null, null);
		}
		list = lists[0];
		nodes = list.toArray();
		if(nodes.length != 1) {
			throw new halcexcep(5, null, null);
		}
		return nodes[0];
	}

	/** Evaluate list of arguments from sub/function calls */
	private halctype[] evaluateArgumentList(ArgumentList list) throws halcexcep {
		AccessNode nodes[];
		halctype values[];
		int length;
		AccessNode argument;
		nodes = list.toArray();
		values = new halctype[nodes.length];
		length = values.length;
		for(int i = 0; i < length; i++) {
			argument = unwrapSingleArgument(nodes[i]);
			values[i] = argument.value;
			// passMode above 1 always passes a clone whose type is reduced to its base type.
			// passMode 1 clones only when the call has two or more arguments. Every other case
			// puts the node's own value object in the array. Example: f(x) with passMode 1 passes
			// x's object itself, while f(x, y) passes copies.
			if(argument.passMode > 1) {
				values[i] = (halctype)argument.value.clone();
				values[i].type = DateConverter.getBaseType(values[i]);
				continue;
			}
			if(argument.passMode == 1 && length > 1) {
				values[i] = (halctype)argument.value.clone();
				values[i].type = DateConverter.getBaseType(values[i]);
			}
		}
		return values;
	}

	public halctype getValue(AccessNode node) throws halcexcep {
		halctype result;
		if(node.target == null) {
			result = getVariableValue(node);
		} else {
			result = getPropertyValue(node);
		}
		return result;
	}

	/** Evaluate with indexing = element or call */
	public halctype getIndexedValue(AccessNode node) throws halcexcep {
		halctype result;
		if(node.target == null) {
			result = callValue(node);
		} else {
			result = getIndexedPropertyValue(node);
		}
		return result;
	}

	/** Evaluate expression node (could be value or indexed value) */
	public halctype getExpressionValue(AccessNode node) throws halcexcep {
		halctype result;
		// Four routes in all: without lists a variable or property read, with lists a call or
		// element lookup on a name or member.
		if(node.args == null) {
			result = getValue(node);
		} else {
			result = getIndexedValue(node);
		}
		return result;
	}

	private halctype[] evaluateArguments(ArgumentList list) throws halcexcep {
		Object obj = null;
		return evaluateArgumentList(list);
	}

	public halctype getVariableValue(AccessNode node) throws halcexcep {
		String name;
		Variable symbol;
		halctype result;
		Object hostObject;
		Object obj = null;
		name = node.name;
		symbol = engine.getSymbolById(node.symbolIndex);
		if(symbol != null) {
			if(symbol.frame != null) {
				// A finished procedure frame may only be read by name from inside itself. Inside
				// its own unfinished body, the name returns symbol.value directly instead of
				// invoking the procedure again.
				if(symbol.frame.getFinished() && !isCurrentFunctionName(name)) {
					throw new halcexcep(13, null, null);
				}
				if(!symbol.frame.getFinished() && isCurrentFunctionName(name)) {
					return symbol.value;
				}
				result = engine.invokeSub(symbol, null);
				return result;
			} else if(symbol.active) {
				// Kind 500 on an active variable always throws: error 9 if its base type is 16,
				// error 13 otherwise.
				if(node.kind == 500) {
					if(DateConverter.getBaseType(symbol.value) != 16) {
						throw new halcexcep(13, null, null);
					}
					throw new halcexcep(9, null, null);
				}
				return symbol.value;
			}
		}
		hostObject = null;
		obj = null;
		// An unresolved name is tried in this order: builtin index, host object, eval/getref
		// (error 450 without arguments), function by name, err, VB constant, host value.
		int builtinIndex = node.builtinIndex;
		if(builtinIndex >= 0) {
			result = engine.builtins.call(builtinIndex, null);
			return result;
		}
		if((hostObject = engine.host.getObject(name)) != null) {
			result = new halctype();
			result.obj = hostObject;
			((halcwrap)hostObject).addRef(1);
			result.type = 32;
			return result;
		}
		if(name.equalsIgnoreCase("eval") || name.equalsIgnoreCase("getref")) {
			throw new halcexcep(450, null, null);
		}
		if((result = engine.invokeFunction(name, null, node.kind == 500)) != null)
			return result;
		if(node.kind == 500) {
			throw new halcexcep(13, null, null);
		}
		if(name.equalsIgnoreCase("err")) {
			result = new halctype();
			result.obj = engine.lastError;
			result.type = 32;
			return result;
		}
		halctype constant = null;
		if((constant = VbConstants2.lookupConstant(name)) != null) {
			return constant;
		}
		if((hostObject = engine.host.lookupValue(name.toLowerCase())) != null) {
			return wrapObject(hostObject);
		}
		// Before the engine is ready, a known but unresolved symbol is activated and returned as a
		// type 64 value rather than raising error 500.
		if(!engine.ready && symbol != null) {
			symbol.active = true;
			symbol.value.type = 64;
			return symbol.value;
		}
		throw new halcexcep(500, null, null);
	}

	public halctype callValue(AccessNode node) throws halcexcep {
		Variable symbol;
		String name;
		symbol = engine.getSymbolById(node.symbolIndex);
		name = node.name;
		halctype result = null;
		halctype value = null;
		ArgumentList lists[] = node.args.toArray();
		int count = lists.length;
		if(symbol != null) {
			if(symbol.frame != null) {
				if(symbol.frame.getFinished()) {
					throw new halcexcep(13, null, null);
				}
				// The first list calls the procedure, an empty list being passed as null, and the
				// procedure's value slot is reset to type 64 afterwards. Each later list indexes
				// the result; for f(1)(2), f runs with 1 and its result is indexed by 2.
				for(int i = 0; i < count; i++) {
					if(i == 0) {
						halctype arguments[];
						arguments = evaluateArguments(lists[0]);
						if(arguments.length == 0) {
							value = engine.invokeSub(symbol, null);
						} else {
							value = engine.invokeSub(symbol, arguments);
						}
						symbol.value = new halctype();
						symbol.value.type = 64;
						continue;
					}
					value = DateConverter.getIndexed(value, evaluateArguments(lists[i]));
				}
				return value;
			}
			// Inactive symbols come from registerName, so the name is first tried as a function;
			// results of base type 16 or 17 raise error 445.
			if(!symbol.active) {
				halctype arguments[];
				arguments = evaluateArguments(lists[0]);
				if((result = engine.invokeFunction(name, arguments, true)) != null) {
					if(DateConverter.getBaseType(result) == 16 || DateConverter.getBaseType(result) == 17) {
						throw new halcexcep(445, null, null);
					}
					for(int i = 1; i < count; i++) {
						result = DateConverter.getIndexed(result, evaluateArguments(lists[i]));
					}
					return result;
				}
				// Before the engine is ready, an inactive symbol's value is indexed with every
				// list instead of failing with 501.
				if(!engine.ready) {
					value = symbol.value;
					for(int i = 0; i < count; i++) {
						value = DateConverter.getIndexed(value, evaluateArguments(lists[i]));
					}
					return value;
				}
				throw new halcexcep(501, null, null);
			}
			value = symbol.value;
			// Active variables are indexed once per list: a(1)(2) looks up a(1), then element 2 of
			// that.
			for(int i = 0; i < count; i++) {
				value = DateConverter.getIndexed(value, evaluateArguments(lists[i]));
			}
			return value;
		}
		Object hostObject = null;
		value = null;
		int builtinIndex = node.builtinIndex;
		if(builtinIndex >= 0) {
			// Builtins receive only the first list; any later lists are not applied.
			value = engine.builtins.call(builtinIndex, evaluateArguments(lists[0]));
			return value;
		}
		if((hostObject = engine.host.getObject(name)) != null) {
			value = new halctype();
			value.obj = hostObject;
			value.type = 32;
		} else if(name.equalsIgnoreCase("eval")) {
			halctype values[];
			// eval needs exactly one argument. A non-string argument is converted to its string
			// form and returned without evaluation. A string is trimmed, an empty one reports a
			// syntax error, and the text is run as an assignment to a1b2c3d4 through
			// engine.getVariable, whose result is returned.
			if(lists[0] == null || lists[0].size() != 1) {
				throw new halcexcep(450, null, null);
			}
			values = lists[0].toTypeArray();
			value = (halctype)values[0].clone();
			if(value == null) {
				throw new halcexcep(13, null, null);
			}
			byte baseType = DateConverter.getBaseType(value);
			if(baseType == 11) {
				throw new halcexcep(91, null, null);
			}
			if(baseType != 12) {
				value.s = pubopt.toString(value);
				value.type = 12;
				if(value.s == null) {
					value.s = "";
				}
				return value;
			}
			String source = value.s.trim();
			if(source.length() < 1) {
				engine.output.error("Syntax error");
			}
			String script = (new StringBuffer("a1b2c3d4=")).append(source).append("\n").toString();
			return engine.getVariable(script);
		} else if(name.equalsIgnoreCase("getref")) {
			halctype values[];
			// getref needs one non-empty string naming a global procedure whose frame.size() is 0.
			// It returns a type 100 value holding a SymbolReference, which eraseVariable follows
			// when that value is later called as a statement.
			if(lists[0] == null || lists[0].size() != 1) {
				throw new halcexcep(450, null, null);
			}
			values = lists[0].toTypeArray();
			value = (halctype)values[0].clone();
			if(value == null) {
				throw new halcexcep(13, null, null);
			}
			byte baseType = DateConverter.getBaseType(value);
			if(baseType == 11) {
				throw new halcexcep(91, null, null);
			}
			if(baseType != 12) {
				throw new halcexcep(5, null, null);
			}
			if(value.s == null || value.s.equals("")) {
				throw new halcexcep(5, null, null);
			}
			Variable function = findFunction(value.s);
			if(function == null) {
				throw new halcexcep(5, null, null);
			}
			if(function.frame.size() > 0) {
				throw new halcexcep(450, null, null);
			}
			value = new halctype();
			value.type = 100;
			value.obj = new SymbolReference(engine, function);
			return value;
		} else {
			halctype arguments[];
			// Any other name is called as a function with the first list, and later lists index
			// its result; err is the fallback when no function answers.
			arguments = evaluateArguments(lists[0]);
			if((value = engine.invokeFunction(name, arguments, true)) != null) {
				if(DateConverter.getBaseType(value) == 16 || DateConverter.getBaseType(value) == 17) {
					throw new halcexcep(445, null, null);
				}
				for(int i = 1; i < count; i++) {
					value = DateConverter.getIndexed(value, evaluateArguments(lists[i]));
				}
				return value;
			}
			if(name.equalsIgnoreCase("err")) {
				value = new halctype();
				value.obj = engine.lastError;
				value.type = 32;
			}
		}
		// Reached for host objects and err: here every list, including the first, indexes the
		// value.
		for(int i = 0; i < count; i++) {
			value = DateConverter.getIndexed(value, evaluateArguments(lists[i]));
		}
		return value;
	}

	public halctype getPropertyValue(AccessNode node) throws halcexcep {
		halctype target;
		String name;
		halctype result;
		target = node.target;
		name = node.name;
		// Kind 600 reads the property through getProperty; every other kind uses getPropertyRef.
		if(node.kind == 600) {
			result = DateConverter.getProperty(target, name);
		} else {
			result = DateConverter.getPropertyRef(target, name);
		}
		return result;
	}

	public halctype getIndexedPropertyValue(AccessNode node) throws halcexcep {
		halctype target;
		String name;
		halctype result;
		Object obj = null;
		target = node.target;
		name = node.name;
		result = null;
		ArgumentList lists[] = node.args.toArray();
		halctype arguments[];
		int count = lists.length;
		for(int i = 0; i < count; i++) {
			arguments = evaluateArguments(lists[i]);
			if(i == 0) {
				// An empty first list reads the member as a property; a non-empty one invokes it
				// with those arguments, and later lists index the result.
				if(arguments.length == 0) {
					result = DateConverter.getPropertyRef(target, name);
					continue;
				}
				result = DateConverter.invokeMember(target, name, arguments);
				continue;
			}
			result = DateConverter.getIndexed(result, arguments);
		}
		return result;
	}

	private halctype wrapObject(Object value) {
		String className;
		className = value.getClass().getName();
		// Integer and Long become typed values 4 and 5, strings go through makeString, and any
		// other object is wrapped generically.
		if(className.equals("java.lang.Integer")) {
			return DateConverter.makeTypedValue(((Integer)value).intValue(), (byte)4);
		}
		if(className.equals("java.lang.Long")) {
			return DateConverter.makeTypedValue(((Long)value).longValue(), (byte)5);
		}
		if(className.equals("java.lang.String")) {
			return DateConverter.makeString(((String)value).toString());
		}
		return DateConverter.wrapObject(value);
	}

	private boolean isCurrentFunctionName(String name) {
		Variable current;
		// Compares against the procedure running now (engine.scope), not the one being parsed,
		// ignoring case.
		current = engine.scope.currentFunction;
		if(current == null) {
			return false;
		}
		return name.equalsIgnoreCase(current.name);
	}

	public boolean isRandomizeName(String name) {
		return name.equalsIgnoreCase("randomize");
	}

	/** Run a statement that names a procedure or variable without arguments */
	private void eraseVariable(AccessNode node) throws halcexcep {
		String name;
		Variable symbol;
		int symbolIndex;
		name = node.name;
		symbol = null;
		symbolIndex = node.symbolIndex;
		// Index -2 means no symbol was ever linked, so the lookup is skipped and the name is
		// resolved by other means.
		if(symbolIndex != -2)
			symbol = engine.getSymbolById(symbolIndex);
		try {
			// A variable holding a getref result (type 100) is replaced by the procedure it refers
			// to, so calling the variable runs that procedure.
			if(symbol != null && symbol.value != null && symbol.value.type == 100) {
				symbol = ((SymbolReference)symbol.value.obj).symbol;
				name = symbol.name;
			}
		} catch(Exception e) {
			e.printStackTrace();
			throw new halcexcep(13, null, null);
		}
		if(symbol != null) {
			if(symbol.frame == null) {
				// A plain variable used as a statement succeeds only when it is inactive and the
				// name answers as a function; otherwise error 13.
				if(!symbol.active && engine.invokeFunction(name, null, true) != null) {
					return;
				}
				throw new halcexcep(13, null, null);
			} else {
				engine.invokeSub(symbol, null);
			}
		} else {
			int builtinIndex = node.builtinIndex;
			if(builtinIndex >= 0) {
				engine.builtins.call(builtinIndex, null);
			} else {
				// Without arguments, eval and getref are errors, randomize runs RandomizeCommand,
				// and any other name must answer as a function, called here with false as the
				// third argument.
				if(name.equalsIgnoreCase("eval") || name.equalsIgnoreCase("getref")) {
					throw new halcexcep(450, null, null);
				}
				if(!name.equalsIgnoreCase("randomize")) {
					if(engine.invokeFunction(name, null, false) == null) {
						throw new halcexcep(13, null, null);
					}
				} else {
					RandomizeCommand.execute(name, null);
				}
			}
		}
	}

	/** Invoke variable/procedure with argument list */
	private void invokeWithArguments(AccessNode node, ArgumentList list) throws halcexcep {
		String name;
		int symbolIndex;
		Variable symb;
		halctype arguments[];
		name = node.name;
		symbolIndex = node.symbolIndex;
		symb = null;
		if(symbolIndex != -2)
			symb = engine.getSymbolById(symbolIndex);
		// Arguments are evaluated once, before any dispatch, and the same array goes to whichever
		// handler runs.
		arguments = evaluateArguments(list);
		if(symb != null) {
			if(symb.frame == null) {
				if(!symb.active && engine.invokeFunction(name, arguments, true) != null) {
					return;
				}
				throw new halcexcep(13, null, null);
			} else {
				engine.invokeSub(symb, arguments);
			}
		} else {
			int builtinIndex = node.builtinIndex;
			if(builtinIndex >= 0) {
				engine.builtins.call(builtinIndex, arguments);
				return;
			}
			if(name.equalsIgnoreCase("eval")) {
				if(arguments != null && arguments.length == 1) {
					halctype argument = (halctype)arguments[0].clone();
					if(argument == null) {
						throw new halcexcep(13, null, null);
					}
					byte baseType = DateConverter.getBaseType(argument);
					if(baseType == 11) {
						throw new halcexcep(91, null, null);
					}
					// As a statement, eval ignores non-string arguments and discards the evaluated
					// result.
					if(baseType != 12) {
						return;
					}
					String source = argument.s.trim();
					if(source.length() < 1) {
						engine.output.error("Syntax error");
					}
					source = (new StringBuffer("a1b2c3d4=")).append(source).append("\n").toString();
					engine.getVariable(source);
				} else {
					throw new halcexcep(450, null, null);
				}
			} else if(name.equalsIgnoreCase("getref")) {
				// As a statement, getref only checks its argument, raising the same errors as in
				// callValue, and produces no value.
				if(arguments != null && arguments.length == 1) {
					halctype argument = arguments[0];
					if(argument == null) {
						throw new halcexcep(13, null, null);
					}
					byte baseType = DateConverter.getBaseType(argument);
					if(baseType == 11) {
						throw new halcexcep(91, null, null);
					}
					if(baseType != 12) {
						throw new halcexcep(450, null, null);
					}
					if(argument.s == null || argument.s.equals("")) {
						throw new halcexcep(5, null, null);
					}
					Variable function = findFunction(argument.s);
					if(function == null) {
						throw new halcexcep(5, null, null);
					}
					if(function.frame.size() > 0) {
						throw new halcexcep(450, null, null);
					}
				} else {
					throw new halcexcep(450, null, null);
				}
			} else {
				if(!name.equalsIgnoreCase("randomize")) {
					if(engine.invokeFunction(name, arguments, true) == null) {
						throw new halcexcep(13, null, null);
					}
					return;
				}
				RandomizeCommand.execute(name, arguments);
			}
		}
	}

	/** Call a member without arguments */
	private void assignProperty(halctype target, String name) throws halcexcep {
		DateConverter.invokeOrGet(target, name, null);
	}

	/** Call a member with arguments */
	private void assignPropertyWithArguments(halctype target, String name, ArgumentList list) throws halcexcep {
		halctype arguments[];
		arguments = evaluateArguments(list);
		DateConverter.invokeOrGet(target, name, arguments);
	}

	/** Handle statement with or without arguments */
	public void executeStatement(AccessNode node, boolean withArguments) throws halcexcep {
		String name;
		halctype target;
		ArgumentList list;
		name = node.name;
		target = node.target;
		if(withArguments) {
			// The list is taken from the top of the argument stack and the stack shrinks by one
			// before dispatch, so it is removed even if the call throws.
			list = (ArgumentList)engine.scope.argStack.peek();
			engine.scope.argStack.setSize(engine.scope.argStack.size() - 1);
			if(target != null) {
				assignPropertyWithArguments(target, name, list);
			} else {
				invokeWithArguments(node, list);
			}
		} else {
			if(target != null) {
				assignProperty(target, name);
			} else {
				eraseVariable(node);
			}
		}
	}

	/** Find a procedure (SUB or FUNCTION) in the symbol table list */
	public Variable findFunction(String name) {
		Variable symbols[];
		// Only the global table is scanned; the first case-insensitive match that has a frame
		// wins, so plain variables with the same name are skipped.
		symbols = engine.symbols.toArray();
		for(int i = 0; i < symbols.length; i++) {
			if(name.equalsIgnoreCase(symbols[i].name) && symbols[i].frame != null) {
				return symbols[i];
			}
		}
		return null;
	}

}
