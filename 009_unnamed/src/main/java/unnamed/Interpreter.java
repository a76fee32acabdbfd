/*
 * Compiles and runs script source in a collect, compile, execute cycle. warning() and error() join
 * continued lines and queue labelled blocks in two lists. flush() compiles both lists and parses
 * them into op lists kept in savedPending and pending, and reset() and close() then execute those
 * lists through a BasicLexer frame and the current ScriptCompiler scope. A procedure call saves
 * the caller's scope, frame and pending list on three stacks that are pushed and popped together,
 * runs the body in a fresh scope and copies by-reference arguments back; handleError unwinds the
 * same stacks and writes an HTML error page to the Response object obtained in setScope. Helper
 * components get this instance through setEngine, setContext or setOwner, and enterScope clones
 * the compiled state into a new Interpreter for another ScriptContext.
 */
package unnamed;

import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.util.Stack;

import object.buildin.appEventListener;
import object.buildin.response;

public class Interpreter
        implements Compiler, Constants, appEventListener, Cloneable {

    /**
     * Global symbol table; callSub and callFunction look names up only here, while getSymbolById
     * and findSymbol can also consult a procedure's local table.
     */
    public SymbolTable symbols = null;
    public StatementExecutor statementExecutor = null;
    public EngineComponent engineComponent = null;
    public EngineExtension extension = null;
    public AssignmentEmitter assignmentEmitter = null;
    public DeclarationHandler declarationHandler = null;
    public ScriptContext host;
    public VbScriptCompiler vbCompiler;
    /**
     * Blocks added by warning(); flush compiles and parses them first, and the op list they
     * produce ends up in savedPending for reset().
     */
    public ObjectList pendingBlocks = null;
    /**
     * Blocks added by error(); flush parses them after pendingBlocks into a fresh pending list,
     * which close() runs. Both lists are set to null at the end of flush, and enterScope shares
     * them by reference with the copy.
     */
    public ObjectList queuedBlocks = null;
    public AppConfig settings = null;
    public ScriptCompiler scope;
    public BasicLexer frame;
    /**
     * scopeStack, frameStack and pendingStack are pushed by invokeSub and getVariable and popped
     * together, and handleError pops one entry from each per unwound level, so their depths must
     * stay in step.
     */
    public Stack scopeStack;
    public Stack frameStack;
    public int depth = 0;
    public halcexcep lastError = new halcexcep();
    public OperatorEvaluator operatorEvaluator;
    public ErrorPageWriter output;
    public ObjectList retained = new ObjectList();
    /**
     * Op list being emitted or executed; during a call the caller's list waits on pendingStack.
     */
    public ObjectList pending = new ObjectList();
    public boolean ready = false;
    public ScriptParser parser;
    public response response = null;
    public boolean flagY = false;
    public boolean flagZ = false;
    /**
     * Copy of pending taken in flush before the queued blocks are parsed; reset() re-executes it
     * and enterScope deep-copies it into the new instance.
     */
    public ObjectList savedPending = null;
    public ObjectList savedResult = null;
    public boolean inCall = false;
    public AppConfig nameCache = new AppConfig();
    /**
     * Created lazily by the first invokeSub or getVariable; begin() checks it for null before
     * clearing it.
     */
    public Stack pendingStack = null;

    /**
     * Creates the helper components and points each back at this instance; frame, host, parser and
     * response stay null until flush, getVariable, enterScope or setScope set them.
     */
    public Interpreter() {
        this.symbols = new SymbolTable();
        this.symbols.setOwner(this);
        this.pendingBlocks = new ObjectList();
        this.queuedBlocks = new ObjectList();
        this.depth = 0;
        this.output = new ErrorPageWriter();
        this.output.setContext(this);
        this.scope = new ScriptCompiler();
        this.scope.setContext(this);
        this.statementExecutor = new StatementExecutor();
        this.statementExecutor.setEngine(this);
        this.engineComponent = new EngineComponent(this);
        this.extension = null;
        this.declarationHandler = new DeclarationHandler();
        this.declarationHandler.setEngine(this);
        this.assignmentEmitter = new AssignmentEmitter();
        this.assignmentEmitter.setEngine(this);
        this.scopeStack = new Stack();
        this.frameStack = new Stack();
        this.settings = new AppConfig(6);
        this.operatorEvaluator = new OperatorEvaluator();
        this.operatorEvaluator.setOwner(this);
    }

    /**
     * Resets per-run state before executing: depth, scope, helper wiring and all three stacks. It
     * dereferences frame, so flush or enterScope must have created one first; any exception is
     * swallowed.
     */
    public void begin() {
        try {
            this.flagZ = true;
            this.depth = 0;
            this.ready = false;
            this.scope.reset();
            this.scope.setContext(this);
            this.frame.getScope();
            this.frame.attach(this);
            this.declarationHandler.setEngine(this);
            this.engineComponent.setEngine(this);
            this.statementExecutor.setEngine(this);
            this.assignmentEmitter.setEngine(this);
            this.frameStack.removeAllElements();
            this.scopeStack.removeAllElements();
            if (this.pendingStack != null) {
                this.pendingStack.removeAllElements();
            }
            return;
        } catch (Exception e) {
        }
    }

    /**
     * The event subs run at scope depth 0. callSub returns null both when the sub is not defined
     * and when the call fails, so false means either, and for these four event names a missing sub
     * writes no error page.
     */
    public boolean Application_OnEnd() {
        this.host.setScopeDepth(0);
        if (callSub("application_onend", null) != null) {
            return true;
        }
        return false;
    }

    public boolean Application_OnStart() {
        this.host.setScopeDepth(0);
        if (callSub("application_onstart", null) != null) {
            return true;
        }
        return false;
    }

    /**
     * Calls into the host at depth 0, passing null instead of an empty argument array. Example: a
     * first call as "MyFunc" that returns a value caches "myfunc" to "MyFunc", and a later call as
     * "MYFUNC" is sent to the host as "MyFunc". Any exception is swallowed and null returned.
     */
    public halctype invokeFunction(String name, halctype[] args, boolean isCall)
            throws halcexcep {
        try {
            halctype result = null;
            String resolvedName = name;
            // remembers the spelling under which a name was first resolved, keyed by lower case
            String cachedName = (String) this.nameCache.get(resolvedName.toLowerCase());
            if (cachedName != null) {
                resolvedName = cachedName;
            }
            if (args == null || args.length < 1) {
                result = this.host.callFunction(0, resolvedName, null, isCall);
            } else {
                result = this.host.callFunction(0, resolvedName, args, isCall);
            }
            // Only a non-null result is cached, so a name that produced nothing is retried with
            // the caller's spelling next time.
            if ((cachedName == null) && (result != null)) {
                this.nameCache.put(resolvedName.toLowerCase(), resolvedName);
            }
            if ((result != null) && (result.type == 16)) {
                result.type = 48;
            }
            return result;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Releases the values of the global variables; the symbol tree and slot array themselves stay.
     */
    public void end() {
        if (this.symbols == null) {
            return;
        }
        this.symbols.releaseAll();
    }

    public boolean Session_OnEnd() {
        this.host.setScopeDepth(0);
        if (callSub("session_onend", null) != null) {
            return true;
        }
        return false;
    }

    public boolean Session_OnStart() {
        this.host.setScopeDepth(0);
        if (callSub("session_onstart", null) != null) {
            return true;
        }
        return false;
    }

    /**
     * error() and warning() differ only in the list they fill: error() feeds queuedBlocks, which
     * becomes the pending code run by close(), and warning() feeds pendingBlocks, compiled first
     * by flush. Both switch the host to case-insensitive mode.
     */
    public void error(String source, int start, int end, String label) {
        ObjectList lines = joinContinuations(source);
        this.queuedBlocks.add(new CodeLabel(lines, start, end, label));
        this.host.setCaseSensitive(false);
    }

    public void warning(String source, int start, int end, String label) {
        ObjectList lines = joinContinuations(source);
        this.pendingBlocks.add(new CodeLabel(lines, start, end, label));
        this.host.setCaseSensitive(false);
    }

    /**
     * Runs a user procedure and returns a clone of its result value, or null on any failure. It
     * saves the caller's state, binds the arguments to the procedure's locals, executes the body
     * in a new BasicLexer, copies by-reference arguments back, releases the locals, and then
     * restores the caller's scope, frame and pending list.
     */
    public halctype invokeSub(Variable procedure, halctype[] args) {
        // Depths before any push, so the catch block pops only what this call pushed.
        int scopeDepth = this.scopeStack.size();
        int frameDepth = this.frameStack.size();
        int pendingDepth = (this.pendingStack == null) ? 0 : this.pendingStack.size();
        try {
            if (this.pendingStack == null) {
                this.pendingStack = new Stack();
            }
            this.pendingStack.push(this.pending);
            // The procedure's frame is read in this order: first the op list that becomes pending,
            // then the parameter count.
            this.pending = procedure.frame.nextOpOrNull();
            int paramCount = procedure.frame.nextOp();
            this.scopeStack.push(this.scope);
            this.scope = new ScriptCompiler();
            this.scope.setContext(this);
            // The new scope's currentFrame is named after the procedure; its value starts at type
            // 64 and is what the call returns.
            this.scope.currentFrame = new Variable(procedure.name);
            this.scope.currentFrame.frame = procedure.frame.getStart();
            halctype emptyResult = new halctype();
            emptyResult.type = 64;
            this.scope.currentFrame.value = emptyResult;
            this.scope.codeEmitter.load(this.scope.currentFrame.frame.nextOpOrNull());
            Variable[] params = new Variable[paramCount];
            SymbolTable locals = this.scope.currentFrame.frame.end;

            // With args null no parameter is bound; an args array shorter than paramCount makes
            // args[k] throw, which the catch turns into a null result.
            for (int k = 0; k < paramCount; k++) {
                if (args == null) {
                    break;
                }
                // Object arguments of base type 32 get an extra reference here because releasing
                // the locals at the end calls addRef(-1) on object values.
                if ((HalcUtil.getBaseType(args[k]) == 32) &&
                        (args[k].obj != null)) {
                    ((halcwrap) args[k].obj).addRef(1);
                }
                // Each parameter is the local variable named by the k-th entry of the procedure's
                // name list, and it receives a clone of the argument.
                params[k] = locals.find(((AccessNode) this.scope.currentFrame.frame
                        .name.get(k)).name);
                params[k].value = ((halctype) args[k].clone());
                byte valueType = params[k].value.type;
                // Types below 64 get bit 0x40 set, e.g. 8 becomes 72, while 64 and above stay as
                // they are.
                params[k].value.type = (valueType >= 64 ? valueType : (byte) (valueType | 0x40));
            }
            this.frameStack.push(this.frame);
            this.frame = new BasicLexer(this.scope.currentFrame.frame
                    .nextOpOrNull(), true);
            this.frame.attach(this);
            this.scope.execute(this.frame);
            // An entry is true when no args were passed or the argument's type is below 64, and
            // such arguments are never written back.
            boolean[] belowVariantFlag = new boolean[paramCount];

            for (int k = 0; k < paramCount; k++) {
                belowVariantFlag[k] = ((args == null) || (args[k].type < 64));
            }
            // copy the values of by-reference parameters back to the caller's arguments
            for (int k = 0; k < paramCount; k++) {
                // Write-back needs the procedure's by-reference flag for slot k, a Boolean in
                // frame.start, and an argument of type 64 or above. Example: an argument of type
                // 72 under a true flag receives the local's final value, while one of type 8 keeps
                // its value.
                if ((((Boolean) procedure.frame.start.get(k))
                        .booleanValue()) &&
                        (!belowVariantFlag[k])) {
                    byte baseType = HalcUtil.getBaseType(params[k].value);
                    // Base types 32 and 11 go through HalcUtil.setReference; other values are
                    // copied field by field into the caller's own halctype object.
                    if ((baseType == 32) || (baseType == 11)) {
                        HalcUtil.setReference(args[k], params[k].value);
                    } else {
                        args[k].type = params[k].value.type;
                        args[k].s = params[k].value.s;
                        args[k].obj = params[k].value.obj;
                        args[k].d = params[k].value.d;
                    }
                }
            }
            // The result is cloned before the locals are released, and then the caller's scope,
            // frame and pending list are popped.
            halctype result =
                    (halctype) this.scope.currentFrame.value.clone();
            this.scope.currentFrame.frame.end.releaseAll();
            this.scope = ((ScriptCompiler) this.scopeStack.pop());
            this.frame = ((BasicLexer) this.frameStack.pop());
            this.pending = ((ObjectList) this.pendingStack.pop());
            return result;
        } catch (Exception e) {
            // put back whatever of the caller's state is still pushed and release the locals
            if (this.scopeStack.size() > scopeDepth) {
                if ((this.scope.currentFrame != null) && (this.scope.currentFrame.frame != null) &&
                        (this.scope.currentFrame.frame.end != null)) {
                    this.scope.currentFrame.frame.end.releaseAll();
                }
                this.scope = ((ScriptCompiler) this.scopeStack.pop());
            }
            if (this.frameStack.size() > frameDepth) {
                this.frame = ((BasicLexer) this.frameStack.pop());
            }
            if ((this.pendingStack != null) && (this.pendingStack.size() > pendingDepth)) {
                this.pending = ((ObjectList) this.pendingStack.pop());
            }
        }
        // Reached only through the catch block; callSub and the event methods treat null as
        // failure.
        return null;
    }

    /**
     * Looks the name up in the global table only, so it cannot reach a procedure-local symbol. A
     * missing name writes "No method ... found" to the error page, except for the four event
     * names, which may be left undefined.
     */
    public halctype callSub(String name, halctype[] args) {
        Variable procedure = this.symbols.find(name);

        if (procedure == null) {
            if ((!name.equalsIgnoreCase("session_onstart")) &&
                    (!name.equalsIgnoreCase("session_onend")) &&
                    (!name.equalsIgnoreCase("application_onstart")) &&
                    (!name.equalsIgnoreCase("application_onend")))
                this.output.writeErrorPage(new StringBuffer().append("Call Method: No method ").append(name).append(" found").toString());
            return null;
        }
        halctype result = null;
        if (args != null) {
            result = invokeSub(procedure, args);
        } else {
            result = invokeSub(procedure, null);
        }
        return result;
    }

    /**
     * Builds a separate Interpreter for another ScriptContext. The symbol table is cloned, the
     * pending and saved op lists are copied block by block, and settings, retained and savedResult
     * are cloned. The copy's emitter and frame are loaded from its savedPending so that reset()
     * can run it, and null is returned if anything throws.
     */
    public Compiler enterScope(ScriptContext context) {
        try {
            Interpreter copy = new Interpreter();
            copy.symbols = ((SymbolTable) this.symbols.clone());
            copy.symbols.setOwner(copy);

            // Shared, not copied: blocks queued through either instance land in the same list.
            copy.pendingBlocks = this.pendingBlocks;

            copy.frame = new BasicLexer();
            copy.frame.attach(copy);
            if (this.savedPending != null) {
                copy.savedPending = new ObjectList();
                int size = this.savedPending.size();

                for (int j = 0; j < size; j++) {
                    copy.savedPending.add(((CodeBlock) this.savedPending.get(j)).clone());
                }
            }
            copy.scope.codeEmitter.load(copy.savedPending);
            copy.frame.initFrom(copy.savedPending);

            copy.queuedBlocks = this.queuedBlocks;
            copy.settings = ((AppConfig) this.settings.clone());
            copy.ready = this.ready;
            if (this.retained != null) {
                copy.retained = ((ObjectList) this.retained.clone());
            }
            if (this.pending != null) {
                copy.pending = new ObjectList();
                int size = this.pending.size();
                for (int j = 0; j < size; j++) {
                    copy.pending.add(((CodeBlock) this.pending.get(j)).clone());
                }
            }
            copy.ready = this.ready;
            if (this.savedResult != null) {
                copy.savedResult = ((ObjectList) this.savedResult.clone());
            }
            copy.setScope(context);
            return copy;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Records the error and decides how far to unwind. Anything that is not a halcexcep becomes
     * error 800200004 with a fixed message, and the page then omits the message text.
     */
    public boolean handleError(Exception error) {
        boolean interpretationError = false;
        try {
            this.lastError = ((halcexcep) error);
        } catch (ClassCastException e) {
            this.lastError = new halcexcep(800200004, null, null);
            this.lastError.setMessage("Vbscript Interpretation Error");
            interpretationError = true;
        }
        // Inside a procedure, when the current frame's endOfLine is clear but some saved frame has
        // it set, only the innermost call level is popped and true is returned instead of writing
        // a page.
        if ((!this.frame.endOfLine) && (this.scope.currentFrame != null) && (inErrorHandler())) {
            this.frame = ((BasicLexer) this.frameStack.pop());
            this.pending = ((ObjectList) this.pendingStack.pop());
            this.scope.currentFrame.frame.end.releaseAll();
            this.scope = ((ScriptCompiler) this.scopeStack.pop());
            return true;
        }
        if (!this.frame.endOfLine) {

            // Otherwise, with endOfLine clear, the run is marked ended, every level is unwound,
            // and an HTML page goes to the response.
            this.host.setEnded(true);
            CodeBlock failedBlock;
            // A compact frame comes from getVariable and is built over a temporary block list, so
            // the failing block is taken from the enclosing frame on the stack.
            if (this.frame.compact) {
                BasicLexer outer = (BasicLexer) this.frameStack.peek();
                failedBlock = (CodeBlock) outer.programLines.get(outer.blockIndex);
            } else {
                failedBlock = (CodeBlock) this.frame.programLines.get(this.frame.blockIndex);
            }
            // unwind every nested call frame
            while (!this.frameStack.empty()) {
                this.pending = ((ObjectList) this.pendingStack.pop());
                if (!this.frame.compact) {
                    this.scope.currentFrame.frame.end.releaseAll();
                }
                this.frame = ((BasicLexer) this.frameStack.pop());
                this.scope = ((ScriptCompiler) this.scopeStack.pop());
            }

            // The page shows Runtime or Interpretation, the error number, the message for runtime
            // errors only, and then the block's name and its level printed as the line.
            StringBuffer page = new StringBuffer();
            page.append("<font face=\"Arial\" size=2> <BR> ");
            if (interpretationError) {
                page.append("Vbscript Interpretation ");
            } else {
                page.append("Vbscript Runtime ");
            }
            page.append("</font> <font face=\"Arial\" size=2>error ");
            page.append("'ASP 0185 : ");
            page.append(this.lastError.getNumber());
            page.append("'</font>");
            page.append("<font face=\"Arial\" size=2><p>");
            if (!interpretationError) {
                page.append(this.lastError.getMessage());
            }
            page.append("</font><p>");
            page.append("<font face=\"Arial\" size=2>");
            page.append(failedBlock.name);
            page.append("</font><font face=\"Arial\" size=2>,line ");
            page.append(failedBlock.level);
            page.append("</font> <BR> <p>");

            // Failures while writing or ending the response are ignored, and false is returned
            // either way.
            try {
                this.response.setContentType("text/html");
                this.response.Write(page.toString());
                this.response.End();
            } catch (Exception e) {
            }
            return false;
        }
        // With endOfLine set nothing is unwound: the current block's cursor is reset and the block
        // cleared.
        if (this.frame.currentBlock != null) {
            this.frame.currentBlock.resetCursor();
            this.frame.currentBlock = null;
        }
        return false;
    }

    /**
     * Resolves a global name by its kind and how it is used. A procedure with isCall true runs
     * through invokeSub, and a variable read with isCall false and no args returns its own value
     * object. A procedure named without a call yields a type -1 halctype carrying the name in s,
     * and a variable called with args returns HalcUtil.getIndexed of its value. Unknown or
     * inactive names and the remaining combinations, such as a variable read with args but isCall
     * false, give null.
     */
    public halctype callFunction(String name, halctype[] args, boolean isCall)
            throws halcexcep {
        Variable symbol = this.symbols.find(name);
        halctype result;
        if ((symbol == null) || (!symbol.active)) {
            return null;
        }
        if ((symbol.frame != null) && (isCall == true)) {
            result = invokeSub(symbol, args);
            return result;
        }
        if ((isCall == false) && (args == null) &&
                (symbol.frame == null)) {
            return symbol.value;
        }
        if ((isCall == false) && (symbol.frame != null)) {
            result = new halctype();
            result.type = -1;
            result.s = symbol.name;
            return result;
        }
        if ((isCall == true) && (args != null) &&
                (symbol.frame == null)) {
            return HalcUtil.getIndexed(symbol.value, args);
        }
        return null;
    }

    /**
     * Lists the names in the running procedure's local table when inside a call, otherwise in the
     * global table; a call whose local table is null yields an empty list.
     */
    public ObjectList getCode() {
        ObjectList names = new ObjectList();
        if (this.scope.currentFrame != null) {
            if (this.scope.currentFrame.frame.end != null) {
                collectNames(names, this.scope.currentFrame.frame.end.getRoot());
            }
        } else if (this.symbols != null)
            collectNames(names, this.symbols.getRoot());
        return names;
    }

    public int getDepth() {
        return 0;
    }

    public ScriptContext getScope() {
        return this.host;
    }

    /**
     * Post-order walk: the parent subtree (smaller names), then the child subtree (larger names),
     * then the node. The output is therefore not alphabetical; a root "m" with "a" and "z" gives
     * a, z, m.
     */
    private void collectNames(ObjectList ref, Variable node) {
        if (node == null) {
            return;
        }
        Variable left = node.parent;
        Variable right = node.child;
        if (left != null) {
            collectNames(ref, left);
        }
        if (right != null) {
            collectNames(ref, right);
        }
        ref.add(node.name);
    }

    /**
     * Prefers the locals of the function currently being parsed, so a local shadows a global of
     * the same name; parser must be set.
     */
    public Variable findSymbol(String name) {
        Variable symbol = null;
        if (this.parser.currentFunction != null) {
            symbol = this.parser.currentFunction.frame.end.find(name);
        }
        if (symbol == null) {
            symbol = this.symbols.find(name);
        }
        return symbol;
    }

    /**
     * Compiles both block lists with VbScriptCompiler, parses pendingBlocks into pending and
     * reports unclosed constructs. It then snapshots pending into savedPending and parses
     * queuedBlocks into a new pending list. Any exception goes to handleError.
     */
    public void flush() {
        try {
            if (this.pendingBlocks.size() >= 1) {
                new VbScriptCompiler(this.pendingBlocks, this);
            }
            if (this.queuedBlocks.size() >= 1) {
                new VbScriptCompiler(this.queuedBlocks, this);

            }
            if (this.pendingBlocks.size() >= 1) {
                this.depth = 0;
                this.parser = new ScriptParser();
                this.frame = new BasicLexer(this.pendingBlocks, false);
                this.frame.attach(this);
                this.parser.setEngine(this);
                this.parser.emitter.load(this.pending);
                this.parser.parse(this.frame);

                // report blocks that were opened but never closed
                ScriptCompiler2 emitter = this.parser.emitter;
                // The two "Expected 'End'" checks test blockStack empty and non-empty, so at most
                // one of them fires; these checks cover only the pendingBlocks parse.
                if ((emitter.blockStack.empty()) &&
                        (!emitter.labelStack.empty()))
                    this.output.writeErrorPage("Expected 'End'");
                if (!emitter.doStack.empty())
                    this.output.writeErrorPage("Expected 'Loop'");
                if (!emitter.nextStack.empty())
                    this.output.writeErrorPage("Expected 'Next'");
                if (!emitter.wendStack.empty())
                    this.output.writeErrorPage("Expected 'Wend'");
                if (!emitter.blockStack.empty())
                    this.output.writeErrorPage("Expected 'End'");
            }
            if (this.queuedBlocks.size() >= 1) {
                // The code parsed from pendingBlocks is kept in savedPending for reset(), and
                // pending is replaced by a fresh list for the queued blocks.
                this.savedPending = ((ObjectList) this.pending.clone());
                this.pending.clear();
                this.pending = new ObjectList();
                this.depth = 0;

                this.frame = new BasicLexer(this.queuedBlocks, false);
                this.frame.attach(this);
                if (this.parser == null) {
                    this.parser = new ScriptParser();
                }
                this.parser.setEngine(this);
                this.parser.emitter.load(this.pending);
                this.parser.parse(this.frame);
            } else {
                // Without queued blocks, savedPending gets the snapshot and pending is emptied, so
                // close() finds nothing to run.
                this.savedPending = ((ObjectList) this.pending.clone());
                this.pending.clear();
            }

            // Both lists are dropped once compiled.
            this.pendingBlocks = null;
            this.queuedBlocks = null;
            return;
        } catch (Exception e) {
            handleError(e);
        }
    }

    /**
     * Splits source at "\n" into one entry per source line and joins lines continued with "_". The
     * "_" must follow a space, a tab or one of . ( ) , + - * / > < = & \ ". The underscore is
     * dropped, the next line is appended after two spaces, and one "\n" entry per joined line
     * follows, so the entry count matches the source line count. Example: "x = 1 + _\n2\ny\n"
     * gives "x = 1 +   2\n", "\n", "y\n", "\n"; the remainder after the last newline is always
     * added as a final entry.
     */
    private ObjectList joinContinuations(String code) {
        String rest = code;
        int newline = rest.indexOf("\n", 0);
        ObjectList lines = new ObjectList();
        while (newline != -1) {
            try {
                newline = rest.indexOf("\n", 0);
                String line = rest.substring(0, newline + 1);

                int joined = 0;
                String current = line.trim();
                // a trailing "_" continues the statement on the next line
                while ((current.endsWith(" _")) || (current.endsWith("\t_")) || (current.endsWith("._")) || (current.endsWith("(_")) || (current.endsWith(")_")) || (current.endsWith(",_")) || (current.endsWith("+_")) || (current.endsWith("-_")) || (current.endsWith("*_")) || (current.endsWith("/_")) || (current.endsWith(">_")) || (current.endsWith("<_")) || (current.endsWith("=_")) || (current.endsWith("&_")) || (current.endsWith("\\_")) || (current.endsWith("\"_"))) {
                    joined++;
                    String head = current.substring(0, current.length() - 1);
                    rest = rest.substring(newline + 1);
                    newline = rest.indexOf("\n", 0);
                    // When the continued line is the last one and has no trailing newline, the
                    // joined text and its padding are returned at once.
                    if (newline == -1) {
                        lines.add(new StringBuffer().append(head).append(rest).append("\n").toString());
                        while (joined > 0) {
                            lines.add("\n");
                            joined--;
                        }
                        return lines;
                    }
                    String next = rest.substring(0, newline + 1).trim();
                    current = new StringBuffer().append(head).append("  ").append(next).toString().trim();
                    // A join that ends in "&", as when the continued line is blank, gets ""
                    // appended, so s = "a" &_ followed by an empty line becomes s = "a" &"".
                    if (current.endsWith("&")) {
                        current = new StringBuffer().append(current).append("\"\"").toString();
                    }
                }
                current = current.concat("\n");

                rest = rest.substring(newline + 1);
                newline = rest.indexOf("\n", 0);

                lines.add(current);
                // pad with empty lines so line numbers stay aligned with the source
                while (joined > 0) {
                    lines.add("\n");
                    joined--;
                }
            } catch (Exception e) {
            }
        }
        if (rest != null) {
            lines.add(new StringBuffer().append(rest).append("\n").toString());
        }
        return lines;
    }

    private void idle() {
    }

    public void resetHook() {
    }

    /**
     * Executes the pending op list built by flush, and does nothing when it is empty. endOfLine is
     * saved around initFrom and written back. visited is true while the code runs and is cleared
     * only if it finishes without an exception.
     */
    public void close() {
        if (this.pending.size() < 1) {
            return;
        }
        try {
            this.depth = 0;

            this.frame.visited = true;
            this.frame.attach(this);
            boolean endOfLine = this.frame.endOfLine;
            this.frame.initFrom(this.pending);
            this.frame.endOfLine = endOfLine;
            this.scope.codeEmitter.load(this.pending);
            this.scope.execute(this.frame);

            this.frame.visited = false;
            return;
        } catch (Exception e) {
            handleError(e);
        }
    }

    public void emit(String name) {
        callSub(name, null);
    }

    /**
     * Clears the emitter and re-executes savedPending, the code compiled from pendingBlocks;
     * savedPending must have been set by flush or enterScope.
     */
    public void reset() {
        if (this.savedPending.size() < 1) {
            return;
        }
        try {
            this.scope.codeEmitter.clear();
            this.scope.codeEmitter.load(this.savedPending);
            this.frame.attach(this);
            this.frame.initFrom(this.savedPending);
            this.scope.execute(this.frame);
            return;
        } catch (Exception e) {
            handleError(e);
        }
    }

    /**
     * Compiles and runs a snippet within the current state, then returns the value of the symbol
     * named "a1b2c3d4" as a type 12 halctype holding its string form, resetting that symbol to 0.0
     * with type 64. The frame and pending list are pushed first and the scope after parsing, and
     * all three are restored afterwards; ready is cleared during compilation and put back.
     */
    public halctype getVariable(String code) {
        try {
            if (this.pendingStack == null) {
                this.pendingStack = new Stack();
            }

            this.pendingStack.push(this.pending);
            this.pending = new ObjectList();
            this.frameStack.push(this.frame);
            ObjectList lines = joinContinuations(code);
            ObjectList blocks = new ObjectList();
            blocks.add(new CodeLabel(lines, 0, 0, null));
            boolean wasReady = this.ready;
            this.ready = false;
            new VbScriptCompiler(blocks, this);
            this.frame = new BasicLexer(blocks, false);
            // Marked compact so that handleError takes the failing block from the enclosing frame
            // and skips releasing locals for this level.
            this.frame.compact = true;
            this.assignmentEmitter.setEngine(this);
            this.frame.attach(this);
            this.parser.setEngine(this);
            this.parser.emitter.load(this.pending);
            this.parser.parse(this.frame);
            this.scopeStack.push(this.scope);
            this.scope = new ScriptCompiler();
            this.scope.setContext(this);
            // The scope executes with the parser's emitter, which holds the op list just parsed
            // into pending.
            this.scope.codeEmitter = this.parser.emitter;
            this.scope.codeEmitter.load(this.pending);
            this.frame.attach(this);
            this.frame.initFrom(this.pending);
            this.scope.execute(this.frame);

            this.ready = wasReady;
            if (!this.scopeStack.empty()) {
                this.scope = ((ScriptCompiler) this.scopeStack.pop());
                this.frame = ((BasicLexer) this.frameStack.pop());
                this.pending = ((ObjectList) this.pendingStack.pop());
            }
            Variable resultSymbol = findSymbol("a1b2c3d4");
            halctype result = new halctype();
            if (resultSymbol != null) {
                result = resultSymbol.value;
                resultSymbol.value = HalcUtil.makeTypedValue(0.0D, (byte) 64);
                result.s = pubopt.toString(result);
            }
            // With no such symbol the result is an empty string, still typed 12.
            if (result.s == null) {
                result.s = "";
            }
            result.type = 12;

            this.inCall = false;
            return result;
        } catch (Exception e) {
            handleError(e);

            this.inCall = false;
        }
        return null;
    }

    /**
     * Routes ids tagged by SymbolTable.define: ids of 8388608 or above go to the global table,
     * others to the current procedure's locals, and -1 means no symbol. The local branch needs a
     * current procedure frame.
     */
    public Variable getSymbolById(int id)
            throws halcexcep {
        if (id == -1) {
            return null;
        }
        Variable symbol = null;
        if (id >= 8388608) {
            symbol = this.symbols.getById(id);
        } else {
            symbol = this.scope.currentFrame.frame.end.getById(id);
        }
        return symbol;
    }

    /**
     * Binds the host context and caches its "Response" object, which handleError writes the error
     * page to; it must be called before host or response are used.
     */
    public void setScope(ScriptContext context) {
        this.host = context;
        this.response = ((response) this.host.getObject("Response"));
    }

    /**
     * Scans saved frames from the innermost outward for one with endOfLine set; the current frame
     * itself is not checked.
     */
    public boolean inErrorHandler() {
        for (int i = this.frameStack.size() - 1; i >= 0; i--) {
            if (((BasicLexer) this.frameStack.elementAt(i)).endOfLine == true) {
                return true;
            }
        }
        return false;
    }
}
