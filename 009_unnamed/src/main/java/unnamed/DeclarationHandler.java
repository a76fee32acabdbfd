/*
 * Builds the symbol side of declarations while a script is parsed, and resizes arrays while it
 * runs. Names go into the current procedure's locals when engine.parser.currentFunction is set,
 * and otherwise into the global engine.symbols table. The resulting index is stored on the
 * AccessNode so StatementExecutor can fetch the symbol later. declareFunction switches the parser
 * into a procedure body and must run before resolveAndExecute, which uses the frame it sets. Array
 * bounds come off a stack of ArgumentLists: the parser's boundsStack for DIM and the runtime
 * argStack for REDIM.
 */
package unnamed;

import halc.datatype.halctype;
import halc.exception.halcexcep;

/**
 * Handles declarations like DIM, REDIM, SUB, FUNCTION, and resolves symbols
 */
public class DeclarationHandler implements EngineComponent {

	public Interpreter engine;
	public int kind = 0; // 50 or 51 while in ReDim, 51 with Preserve
	/**
	 * Frame of the procedure most recently entered by declareFunction; resolveAndExecute
	 * dereferences it, so calling that method before any declareFunction fails on the initial
	 * null.
	 */
	public ExecFrame frame = null;

	public DeclarationHandler() {
		kind = 0;
		frame = null;
	}

	/** Register the name in the current frame's locals and pass the node on to the frame */
	public void resolveAndExecute(AccessNode node, boolean flag) throws halcexcep {
		Variable symbol;
		// Locals are added with -1, while new globals elsewhere in this class are added with 1.
		symbol = frame.locals.add(node.name, -1);
		node.symbolIndex = symbol.index;
		frame.pushValue(node, flag);
	}

	/** Declare a function/subprogram */
	public void declareFunction(AccessNode node, boolean flag) {
		Variable symbol;
		// Like resolveVariable and declareDimension, this does nothing at all while
		// engine.skipDeclarations is set.
		if(engine.skipDeclarations)
			return;
		symbol = engine.symbols.find(node.name);
		if(symbol == null) {
			engine.output.error("Vbscript load error");
			return;
		}
		// The procedure must already be in the global table with type 8388608; any other type is
		// reported as a redefinition and leaves the parser state unchanged.
		if(symbol.type != 8388608) {
			engine.output.error("Name redefined");
			return;
		}
		node.symbolIndex = symbol.index;
		// From here the parser enters the procedure body: its frame becomes current, the pending
		// block list is saved and replaced by a fresh one owned by the frame, and a new compiler
		// writing into that list replaces the old one, which is kept in previousCompiler.
		engine.parser.currentFunction = symbol;
		frame = symbol.frame;
		engine.savedResult = engine.pending;
		engine.pending = new ObjectList();
		frame.setBlocks(engine.pending);
		engine.parser.previousCompiler = engine.parser.compiler;
		engine.parser.compiler = new ScriptCompiler2(engine.pending);
		engine.parser.compiler.setHost(engine);
		frame.locals.setEngine(engine);
		// Frame is marked finished only when flag is false; StatementExecutor rejects calls on
		// finished frames.
		frame.setFinished(!flag);
		// The placeholder type is overwritten with the node's kind, so declaring the same name
		// again hits the redefinition error above.
		symbol.type = node.kind;
		engine.parser.boundsStack.pop();
	}

	/** Ensure a symbol is defined as a variable and initialize empty value */
	public Variable declareVariable(AccessNode node) {
		Variable symbol;
		Object obj = null;
		if(engine.parser.currentFunction != null) {
			// Inside a procedure the name always becomes a local; at top level an existing global
			// is reused instead of being added twice.
			symbol = engine.parser.currentFunction.frame.locals.add(node.name, -1);
			node.symbolIndex = symbol.index;
			engine.host.addName(node.name);
		} else {
			symbol = engine.symbols.find(node.name);
			if(symbol == null)
				symbol = engine.symbols.add(node.name, 1);
			node.symbolIndex = symbol.index;
		}
		// The value is replaced even when the symbol already existed, so redeclaring resets it to
		// type 64.
		symbol.value = new halctype();
		symbol.value.type = 64;
		return symbol;
	}

	/** Resolve a name as a variable, creating it if necessary */
	public Variable resolveVariable(AccessNode node) throws halcexcep {
		String name;
		Variable symbol;
		if(engine.skipDeclarations)
			return null;
		name = node.name;
		symbol = null;
		// Lookup searches only one table: the current procedure's locals inside a procedure, the
		// globals otherwise.
		if(engine.parser.currentFunction != null) {
			symbol = engine.parser.currentFunction.frame.locals.find(name);
		} else {
			symbol = engine.symbols.find(name);
		}
		if(symbol == null) {
			if(engine.parser.currentFunction != null) {
				symbol = engine.parser.currentFunction.frame.locals.add(name, -1);
				// symbolIndex is only written when the symbol is created; for a found symbol the
				// node keeps whatever index it already had.
				node.symbolIndex = symbol.index;
				engine.host.addName(name);
			} else {
				symbol = engine.symbols.find(name);
				if(symbol == null)
					symbol = engine.symbols.add(name, 1);
				node.symbolIndex = symbol.index;
			}
			symbol.value = new halctype();
			symbol.value.type = 64;
		}
		// The node gets the symbol's own value object, not a copy.
		node.value = symbol.value;
		symbol.active = true;
		return symbol;
	}

	/** Pop integer bounds from the stack for new array or redim */
	public int[] popIntegers(boolean atRuntime) throws halcexcep {
		Object obj = null;
		int bounds[];
		ArgumentList list;
		halctype values[];
		// REDIM bounds are evaluated at run time and sit on engine.scope.argStack; DIM bounds are
		// parse-time constants on the parser's boundsStack.
		if(atRuntime) {
			list = (ArgumentList)engine.scope.argStack.peek();
			engine.scope.argStack.pop();
		} else {
			list = (ArgumentList)engine.parser.boundsStack.peek();
			engine.parser.boundsStack.pop();
		}
		values = list.toTypeArray();
		bounds = new int[values.length];
		for(int i = 0; i < values.length; i++) {
			bounds[i] = DateConverter.toInt32(values[i]);
			if(atRuntime) {
				continue;
			}
			// At parse time each bound must have base type 4 or 5 and be non-negative, otherwise
			// an error is reported; the converted bounds are returned either way. Example: a list
			// holding 3 and 5 yields {3, 5}.
			if(DateConverter.getBaseType(values[i]) == 4 || DateConverter.getBaseType(values[i]) == 5) {
				if(bounds[i] < 0) {
					engine.output.error("Expected integer constant");
				}
				continue;
			}
			engine.output.error("Expected integer constant");
		}
		return bounds;
	}

	/**
	 * Resolve a name to a symbol, declaring it as an inactive variable if it is unknown.
	 */
	public void registerName(AccessNode node) throws halcexcep {
		Variable local;
		Variable global;
		String name;
		local = null;
		name = node.name;
		// Member accesses and the names err, randomize, eval and getref, plus host objects, never
		// get a symbol.
		if(node.target != null)
			return;
		if(name.equalsIgnoreCase("err") || name.equalsIgnoreCase("randomize") || name.equalsIgnoreCase("eval") || name.equalsIgnoreCase("getref") || engine.host.getObject(name) != null) {
			return;
		}
		if(engine.parser.currentFunction != null) {
			if((local = engine.parser.currentFunction.frame.locals.find(name)) != null) {
				node.symbolIndex = local.index;
				return;
			}
		}
		if(local == null) {
			if((global = engine.symbols.find(name)) != null) {
				node.symbolIndex = global.index;
				return;
			}
		}
		// Kind 666 nodes are only linked to existing symbols, never declared.
		if(node.kind == 666) {
			return;
		}
		// Constants, builtins and host values are left undeclared so evaluation still reaches them
		// by name.
		if(engine.host.getObject(name) != null || VbConstants2.isVbConstant(name) || BuiltinFunctions.indexOf(name) != -1 || engine.host.lookupValue(name.toLowerCase()) != null) {
			return;
		}
		global = declareVariable(node);
		// Inactive symbols make StatementExecutor try invokeFunction by name before treating the
		// name as a variable.
		global.active = false;
	}

	/** Declare an array with specified dimension sizes */
	public void declareDimension(AccessNode node, boolean hasBounds) throws halcexcep {
		int bounds[];
		Variable symbol;
		if(engine.skipDeclarations)
			return;
		symbol = null;
		// Inside REDIM only the variable's existence is ensured here; reDimArray sizes it at run
		// time.
		if(kind == 50 || kind == 51) {
			ensureVariable(node);
			return;
		}
		if(hasBounds) {
			bounds = popIntegers(false);
		} else {
			bounds = new int[0];
		}
		if(engine.parser.currentFunction != null) {
			symbol = engine.parser.currentFunction.frame.locals.add(node.name, -1);
			node.symbolIndex = symbol.index;
			engine.host.addName(node.name);
		} else {
			symbol = engine.symbols.find(node.name);
			if(symbol == null)
				symbol = engine.symbols.add(node.name, 1);
			node.symbolIndex = symbol.index;
		}
		symbol.value = DateConverter.makeArray(bounds);
		symbol.active = true;
		// Type 1002 marks arrays declared with bounds, which reDimArray refuses to resize and
		// clearArray empties element by element; 1001 marks DIM without bounds.
		symbol.type = hasBounds ? 1002 : 1001;
		node.value = symbol.value;
	}

	/** Intentionally does nothing */
	public void skipAssignment(AccessNode target, AccessNode source, boolean flag) {
	}

	/** Look up a symbol, creating it if needed, and mark it active */
	public void ensureVariable(AccessNode node) throws halcexcep {
		Object obj = null;
		Variable symbol;
		// engine.findSymbol does the lookup; only a miss creates the symbol, and only the global
		// branch reports the name to the host.
		symbol = engine.findSymbol(node.name);
		if(symbol == null) {
			if(engine.parser.currentFunction != null) {
				symbol = engine.parser.currentFunction.frame.locals.add(node.name, -1);
				node.symbolIndex = symbol.index;
			} else {
				symbol = engine.symbols.add(node.name, 1);
				node.symbolIndex = symbol.index;
				engine.host.addName(node.name);
			}
		}
		node.symbolIndex = symbol.index;
		symbol.active = true;
	}

	/** REDIM an array variable */
	public void reDimArray(AccessNode node) throws halcexcep {
		Variable symbol;
		int bounds[];
		symbol = engine.getSymbolById(node.symbolIndex);
		// Arrays declared with bounds (type 1002) cannot be re-dimensioned and raise error 10.
		if(symbol != null && symbol.type == 1002)
			throw new halcexcep(10, null, null);
		symbol.active = true;
		bounds = popIntegers(true);
		try {
			// Kind 51 resizes the existing value in place; otherwise a new array replaces the old
			// contents.
			if(kind == 51) {
				ArrayOps.redimPreserve(symbol.value, bounds);
			} else {
				symbol.value = DateConverter.makeArray(bounds);
			}
			// One more entry is popped from the argument stack on both the success and the failure
			// path.
			engine.scope.argStack.pop();
		} catch(halcexcep e) {
			engine.scope.argStack.pop();
			// An error is rethrown only when engine.handleError returns true; otherwise execution
			// continues.
			if(engine.handleError(e)) {
				throw e;
			}
		}
	}

	/** Ensure name is not a reserved VB constant */
	public void checkNotReserved(AccessNode node) throws halcexcep {
		halcexcep error;
		if(VbConstants2.isVbConstant(node.name)) {
			error = new halcexcep(1041, null, null);
			// The lower-cased name becomes the error's message.
			error.setDynamicMessage(node.name.toLowerCase());
			throw error;
		}
	}

	public void setEngine(Interpreter engine) {
		this.engine = engine;
	}

	/**
	 * Link a node that has no symbol index yet to an existing symbol.
	 */
	public void linkExistingName(AccessNode node) {
		Variable symbol;
		// Only nodes still carrying the -2 index are linked; -2 is also the value
		// StatementExecutor treats as having no symbol to fetch.
		if(node.symbolIndex != -2) return;
		if((symbol = engine.findSymbol(node.name)) != null) {
			node.symbolIndex = symbol.index;
		}
	}

}
