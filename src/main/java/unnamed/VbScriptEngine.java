/*
 * Compiles VBScript page code and runs it for a host page context, and dispatches named calls and
 * events into it. reportWarning and reportError add code blocks to appStartCode and
 * sessionStartCode. close() parses the app-start code into outputBuffer, checks for unclosed
 * blocks, moves the output to deferredCode and parses the session-start code into a fresh
 * outputBuffer. bind() clones the compiled engine for one page, and flush() and finish() then
 * execute deferredCode and outputBuffer. invokeProcedure, executeSnippet and getValue push the
 * current frame, lexer context and output buffer onto frameStack, contextStack and outputStack,
 * and pop them afterwards; handleError unwinds the same three stacks, so they must stay in step.
 */
package unnamed;

import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.util.Enumeration;
import java.util.Stack;

import object.buildin.appEventListener;
import object.buildin.objectcontextlistener;
import object.buildin.response;

import util.hash.HalcHashtable;
import util.vect.HalcVector;

public class VbScriptEngine
    implements PageProcessor, EngineConstants, appEventListener, objectcontextlistener, Cloneable {
  /**
   * Page-level table of procedures and global variables, looked up by name; bind gives each page
   * its own clone.
   */
  public SymbolTable procedures = null;
  public ScriptExecutor classBinder = null;
  public BuiltinFunctions initializer = null;
  public AssignmentHandler variableScope = null;
  public DeclarationHandler constantTable = null;
  public PageContext host;
  public CodeLoader codeLoader;
  /**
   * Raw code blocks queued by reportWarning (app start) and reportError (session start); close()
   * parses them and then sets both to null.
   */
  public HalcVector appStartCode = null;
  public HalcVector sessionStartCode = null;

  public HalcHashtable namedObjects = null;
  /**
   * The running interpreter and lexer context; nested calls save them on frameStack and
   * contextStack and restore them on return.
   */
  public Interpreter currentFrame;
  public Lexer currentContext;
  public Stack frameStack;
  public Stack contextStack;
  public int callDepth = 0;
  public halcexcep lastError = new halcexcep();
  public Evaluator eventBridge;
  public ErrorReporter2 errorReporter;
  public HalcVector pendingOutput = new HalcVector();
  /**
   * Receives what the parser emits, because executor.parser.setCode is pointed at it before each
   * parse.
   */
  public HalcVector outputBuffer = new HalcVector();
  public boolean inSubCall = false;
  public LalrParser executor;
  public response response = null;
  public boolean sessionEnded = false;
  public boolean resetting = false;
  /**
   * Filled by close() with the parsed app-start code; flush() runs it and bind clones it line by
   * line.
   */
  public HalcVector deferredCode = null;
  public HalcVector cachedCode = null;
  public boolean evaluating = false;
  // true while the page waits in host.handlePage: what is evaluated then is the debugger's
  public boolean paused = false;
  /**
   * Maps a lower-cased name to the spelling the host resolved, so callNamedFunction passes the
   * same spelling to the host on later calls.
   */
  public HalcHashtable nameCache = new HalcHashtable();
  public Stack outputStack = null;
  /**
   * Script classes registered by registerObject, keyed by the name as written;
   * createObjectInstance matches those keys without regard to case.
   */
  public HalcHashtable externalObjects = null;
  /**
   * The class whose members are being declared or looked up; createProcedure and findProcedure
   * need it set.
   */
  public ScriptClass activeObject = null;
  public boolean ready = false;
  /**
   * Parallel to CLASS_NAMES: the key at an index maps to the Java class name at the same index.
   */
  public static final String[] CLASS_KEYS = {
      "regexp"};

  public static final String[] CLASS_NAMES = {
      "ibscript.rinterp.regexp"};

  /**
   * Builds the helper objects and attaches each one to this engine. currentContext and executor
   * are not created here: bind() and close() create them before code runs.
   */
  public VbScriptEngine() {
    MathFunctions.reset();

    procedures = new SymbolTable();
    this.procedures.setContext(this);
    appStartCode = new HalcVector();
    sessionStartCode = new HalcVector();

    callDepth = 0;
    errorReporter = new ErrorReporter2();
    errorReporter.setContext(this);
    currentFrame = new Interpreter();
    currentFrame.setContext(this);
    classBinder = new ScriptExecutor();
    this.classBinder.setContext(this);
    initializer = new BuiltinFunctions(this);
    constantTable = new DeclarationHandler();
    this.constantTable.setContext(this);
    variableScope = new AssignmentHandler();
    this.variableScope.setContext(this);
    frameStack = new Stack();
    contextStack = new Stack();
    namedObjects = new HalcHashtable(6);
    this.eventBridge = new Evaluator();
    this.eventBridge.setContext(this);

  }

  /**
   * Clears the call state and reattaches the helpers. This needs currentContext to exist; if it
   * does not, the reset stops at that point and the exception is swallowed. resetting stays true
   * afterwards.
   */
  public void init() {
    try {
      this.resetting = true;
      this.callDepth = 0;
      this.inSubCall = false;
      this.currentFrame.reset();
      this.currentFrame.setContext(this);
      this.currentContext.reset();
      this.currentContext.attach(this);
      this.constantTable.setContext(this);
      this.initializer.setContext(this);
      this.classBinder.setContext(this);
      this.variableScope.setContext(this);
      this.contextStack.removeAllElements();
      this.frameStack.removeAllElements();
      if (this.outputStack != null) {
        this.outputStack.removeAllElements();
      }
    }
    catch (Exception e) {

    }
  }

  /**
   * Looks up the procedure by name and runs it through invokeProcedure. A missing
   * Session/Application OnStart or OnEnd handler returns null silently, any other missing name is
   * reported first, and any exception also returns null.
   */
  public halctype callProcedure(String methodName, halctype[] psarr) {
    Symbol symbol = this.procedures.lookup(methodName);
    if (symbol == null) {
      if (!methodName.equalsIgnoreCase("session_onstart") &&
          !methodName.equalsIgnoreCase("session_onend") &&
          !methodName.equalsIgnoreCase("application_onstart") &&
          !methodName.equalsIgnoreCase("application_onend")) {
        this.errorReporter.reportError("Call Method: No method " + methodName +
                                       " found");
      }
      return null;
    }
    try {
      if (psarr != null) {
        return this.invokeProcedure(symbol, psarr);
      }
      else {
        return this.invokeProcedure(symbol, null);
      }
    }
    catch (Exception exception) {
      return null;
    }
  }

  /**
   * Builds a per-page engine from this compiled one. It gets its own clone of the procedure table,
   * the script classes, the deferred code and the output lines. The raw app-start and session-start vectors stay
   * shared, so later changes to either are seen by both engines.
   */
  public PageProcessor bind(PageContext sc) {

    try {
      VbScriptEngine engine = new VbScriptEngine();
      engine.procedures = (SymbolTable) this.procedures.clone();
      engine.procedures.setContext(engine);
      engine.executor = new LalrParser();
      // Shared by reference and not copied, as are the session-start blocks.
      engine.appStartCode = this.appStartCode;

      engine.currentContext = new Lexer();
      engine.currentContext.attach(engine);
      if (this.deferredCode != null) {
        engine.deferredCode = new HalcVector();
        int i = this.deferredCode.size();
        for (int j = 0; j < i; j++) {
          engine.deferredCode.addElement( ( (SourceLine)this.deferredCode
              .elementAt(j)).clone());
        }
      }
      // Both the new interpreter's emitter and its lexer point at the cloned deferred code, so
      // flush() on the bound engine runs this copy. If the compiled engine has no deferred code,
      // both receive null.
      engine.currentFrame.emitter.setCode(engine.deferredCode);
      engine.currentContext.load(engine.deferredCode);

      engine.sessionStartCode = this.sessionStartCode;

      engine.namedObjects = (HalcHashtable) this.namedObjects.clone();
      // The page's script classes, each calling its members back in the new engine.
      if (this.externalObjects != null) {
        engine.externalObjects = new HalcHashtable();
        for (Enumeration keys = this.externalObjects.keys(); keys.hasMoreElements(); ) {
          Object key = keys.nextElement();
          ScriptClass scriptClass = (ScriptClass) ((ScriptClass) this.externalObjects.get(key)).clone();
          scriptClass.engine = engine;
          engine.externalObjects.put(key, scriptClass);
        }
      }
      engine.inSubCall = this.inSubCall;
      if (this.pendingOutput != null) {
        engine.pendingOutput = (HalcVector) this.pendingOutput.clone();
      }
      if (this.outputBuffer != null) {
        engine.outputBuffer = new HalcVector();
        int k = this.outputBuffer.size();
        for (int l = 0; l < k; l++) {
          engine.outputBuffer.addElement( ( (SourceLine)this.outputBuffer
              .elementAt(l)).clone());
        }
      }
      engine.inSubCall = this.inSubCall;
      if (this.cachedCode != null) {
        engine.cachedCode = (HalcVector) this.cachedCode.clone();
      }
      // Stores the page context and fetches its Response object; a failure anywhere in the binding
      // returns null.
      engine.setContext(sc);

      return engine;
    }
    catch (Exception exception) {
      return null;
    }

  }

  /**
   * Runs a script fragment inside the scope of the procedure that is currently running, then
   * returns the text of the result variable "a1b2c3d4". If that variable is not found or an
   * exception occurs, it returns an empty string of type TYPE_STRING.
   */
  public halctype executeSnippet(String scriptText) {
    try {
      if (this.outputStack == null) {
        outputStack = new Stack();
      }
      this.evaluating = true;
      outputStack.push(this.outputBuffer);
      outputBuffer = new HalcVector();
      contextStack.push(this.currentContext);
      HalcVector scriptArray = this.splitLines(scriptText);
      HalcVector blockList = new HalcVector();
      blockList.addElement(new CodeBlock(scriptArray, 0, 0, null));

      boolean savedInSubCall = inSubCall;
      inSubCall = false;

      new CodeLoader(blockList, this, true);

      currentContext = new Lexer(blockList, false);
      // The flag marks this context as a fragment. handleError then takes the failing line from
      // the context below it and does not release slots while unwinding.
      currentContext.flag = true;

      variableScope.setContext(this);
      currentContext.attach(this);

      executor.setContext(this);
      executor.parser.setCode(outputBuffer);

      // The snippet runs inside the calling procedure's scope
      Symbol symbol;
      symbol = currentFrame.currentNode;
      executor.procSymbol = currentFrame.currentNode;
      this.executor.parse(currentContext);
      frameStack.push(currentFrame);

      currentFrame = new Interpreter();
      currentFrame.setContext(this);
      currentFrame.emitter.setCode(outputBuffer);
      currentContext.attach(this);
      currentContext.load(outputBuffer);
      this.currentFrame.currentNode = symbol;
      currentFrame.execute(currentContext);

      inSubCall = savedInSubCall;
      // Because procSymbol is cleared here, the findSymbol call below searches only the page-level
      // table.
      this.executor.procSymbol = null;
      if (!frameStack.empty()) {
        this.currentFrame = (Interpreter) frameStack.pop();
        this.currentContext = (Lexer) contextStack.pop();
        this.outputBuffer = (HalcVector) outputStack.pop();
      }

      Symbol resultSymbol = this.findSymbol("a1b2c3d4");
      halctype halctype = new halctype();
      if (resultSymbol != null) {
        halctype = resultSymbol.value;
        // Resets the result variable so that a later fragment that does not assign it cannot
        // return this value again.
        resultSymbol.value = VariantConverter.fromNumber(0.0, (byte) 64);
        halctype.s = pubopt.toString(halctype);
        if (halctype.s == null) {
          halctype.s = "";
        }

        this.evaluating = false;
        return halctype;
      }

    }
    catch (Exception exception) {
      handleError(exception);
      this.evaluating = false;
    }
    this.evaluating = false;
    halctype emptyResult = new halctype();
    emptyResult.s = "";
    emptyResult.type = TYPE_STRING;

    return emptyResult;
  }

  /**
   * Runs the deferred (app-start) code in the current frame. It does nothing when that code is
   * empty.
   */
  public void flush() {
    if (this.deferredCode.size() < 1) {
      return;
    }
    try {
      currentFrame.emitter.reset();
      currentFrame.emitter.setCode(deferredCode);
      currentContext.attach(this);
      currentContext.load(deferredCode);
      currentFrame.execute(currentContext);
    }
    catch (Exception exception) {
      handleError(exception);
    }
  }

  /**
   * Scans the saved contexts from the innermost outward and returns true as soon as any of them
   * has closed set; handleError uses this to decide whether to resume in an outer context.
   */
  public boolean hasOnErrorHandler() {
    for (int scopeLevel = this.contextStack.size() - 1; scopeLevel >= 0; scopeLevel--) {
      Lexer scope = (Lexer) this.contextStack.elementAt(scopeLevel);
      if (scope.closed) {
        return true;
      }
    }
    return false;
  }

  public PageContext getContext() {
    return host;
  }

  /**
   * Works like executeSnippet but leaves executor.procSymbol untouched, so the fragment does not
   * run inside the calling procedure's locals.
   */
  public halctype getValue(String scriptText) {
    try {
      if (this.outputStack == null) {
        outputStack = new Stack();
      }
      this.evaluating = true;

      outputStack.push(this.outputBuffer);
      outputBuffer = new HalcVector();
      contextStack.push(this.currentContext);

      HalcVector scriptArray = this.splitLines(scriptText);

      HalcVector sourceList = new HalcVector();
      sourceList.addElement(new CodeBlock(scriptArray, 0, 0, null));
      boolean savedInSubCall = inSubCall;
      inSubCall = false;

      new CodeLoader(sourceList, this, true);

      currentContext = new Lexer(sourceList, false);
      currentContext.flag = true;
      variableScope.setContext(this);
      currentContext.attach(this);

      executor.setContext(this);
      executor.parser.setCode(outputBuffer);

      this.executor.parse(currentContext);
      frameStack.push(currentFrame);

      currentFrame = new Interpreter();
      currentFrame.setContext(this);
      currentFrame.emitter.setCode(outputBuffer);
      currentContext.attach(this);
      currentContext.load(outputBuffer);
      currentFrame.execute(currentContext);

      inSubCall = savedInSubCall;
      if (!frameStack.empty()) {
        this.currentFrame = (Interpreter) frameStack.pop();
        this.currentContext = (Lexer) contextStack.pop();
        this.outputBuffer = (HalcVector) outputStack.pop();

      }

      Symbol symbol = this.findSymbol("a1b2c3d4");
      halctype halctype = new halctype();
      if (symbol != null) {
        halctype = symbol.value;
        symbol.value = VariantConverter.fromNumber(0.0, (byte) 64);
        // an object is handed back as it is: one without a default property has no text
        if (pubopt.getTrueType(halctype.type) != 32) halctype.s = pubopt.toString(halctype);
        if (halctype.s == null) {
          halctype.s = "";
        }

        this.evaluating = false;
        return halctype;
      }
    }
    catch (Exception exception) {
      handleError(exception);
      this.evaluating = false;
    }
    this.evaluating = false;
    halctype halctype1 = new halctype();
    halctype1.s = "";
    halctype1.type = TYPE_STRING;
    return halctype1;
  }

  public void onIdle() {
  }

  public void setContext(PageContext sc) {
    this.host = sc;
    this.response = (response) this.host.lookupObject("Response");
  }

  /**
   * Each event entry point resets the host's page index to 0 and returns true only if the handler
   * exists and its call produced a non-null value.
   */
  public boolean Session_OnStart() {
    this.host.setPageIndex(0);
    if (this.callProcedure("session_onstart", null) != null) {
      return true;
    }
    return false;
  }

  public boolean Application_OnStart() {
    this.host.setPageIndex(0);
    if (this.callProcedure("application_onstart", null) != null) {
      return true;
    }
    return false;
  }

  public boolean Application_OnEnd() {
    this.host.setPageIndex(0);
    if (this.callProcedure("application_onend", null) != null) {
      return true;
    }
    return false;
  }

  public boolean Session_OnEnd() {
    this.host.setPageIndex(0);
    if (this.callProcedure("session_onend", null) != null) {
      return true;
    }
    return false;
  }

  // The page's OnTransactionCommit/OnTransactionAbort, when it has one, for ObjectContext.
  public void OnTransactionCommit() {
    // The existence check matters: these names are not on callProcedure's silent list, so calling
    // a missing handler would report "No method".
    if (this.procedures.lookup("ontransactioncommit") != null)
      this.callProcedure("ontransactioncommit", null);
  }

  public void OnTransactionAbort() {
    if (this.procedures.lookup("ontransactionabort") != null)
      this.callProcedure("ontransactionabort", null);
  }

  /**
   * The names in the running frame's scope (the procedure's locals, or the page's globals at the
   * top level), procedures left out: the debugger reads each one's value.
   */
  public HalcVector getResults() {
    SymbolTable table = currentFrame.currentNode == null ? procedures : currentFrame.currentNode.scope.options;
    HalcVector names = new HalcVector();
    Symbol[] symbols = table.toArray();
    for (int i = 0; i < symbols.length; i++)
      if (symbols[i].scope == null)
        names.addElement(symbols[i].name);
    return names;
  }

  /**
   * Reports 0 whatever errors have occurred.
   */
  public int getErrorCount() {
    return 0;
  }

  /**
   * Releases the slots of the page-level table; it does nothing if the table is null.
   */
  public void run() {
    if (procedures == null) return;

    this.procedures.releaseSlots();
  }

  /**
   * Runs the procedure with that name with no arguments and discards both the result and any
   * exception.
   */
  public void include(String includeName) {
    try {
      this.callProcedure(includeName, null);
    }
    catch (Exception exception) {
    }
    return;
  }

  /**
   * Searches the locals of executor.procSymbol first, when it is set, then the page-level table.
   * It returns null if neither has the name.
   */
  public Symbol findSymbol(String variableName) {
    Symbol local = null;

    if (this.executor.procSymbol != null) {
      local = this.executor.procSymbol.scope.options.lookup(variableName);
    }

    if (local == null) {
      local = this.procedures.lookup(variableName);
    }

    return local;
  }

  /**
   * If any script class is registered, only those classes are searched, and a name that does not
   * match throws error 429 in the final else. If none is registered, resolveClassName maps the
   * name to a Java class that is instantiated, e.g. "RegExp" becomes ibscript.rinterp.regexp with
   * type TYPE_OBJECT_REF. A script class is cloned, initialized and typed TYPE_HANDLE.
   */
  public Variable createObjectInstance(Variable variable) throws Exception {
    String className = null;
    Object classInstance = null;
    ScriptClass scriptClassInstance = null;

    if (this.externalObjects != null) {
      Enumeration keyEnum = this.externalObjects.keys();
      while (keyEnum.hasMoreElements()) {
        String key = (String) keyEnum.nextElement();
        if (! (key.equalsIgnoreCase(variable.name))) {

          continue;
        }
        scriptClassInstance = (ScriptClass) this.externalObjects.get(key);
        break;
      }
    }

    else {
      className = resolveClassName(variable.name);
      if (className == null) {
        throw new halcexcep(429, null, null);
      }
      Class classObject = null;
      try {
        classObject = Class.forName(className);
      }
      catch (ClassNotFoundException classNotFoundException) {
      }
      if (classObject == null) {
        throw new halcexcep(429, null, null);
      }
      classInstance = classObject.newInstance();
    }
    Variable result = new Variable();
    result.value = new halctype();
    result.value.s = variable.name;

    if (scriptClassInstance != null) {
      result.value.type = TYPE_HANDLE;
      result.value.obj = scriptClassInstance.clone();
      ( (ScriptClass) result.value.obj).classInitialize();
    }
    else if (classInstance != null) {
      result.value.type = TYPE_OBJECT_REF;
      result.value.obj = classInstance;
    }
    else {
      throw new halcexcep(429, null, null);
    }

    return result;
  }

  /**
   * The compile step. It loads both block lists, then parses the app-start code and checks that
   * every block is closed. If an error has already been reported it stops early and clears the
   * reported flag. On exit the raw block lists are set to null.
   */
  public void close() {
    try {
      if (this.appStartCode.size() >= 1) {
        new CodeLoader(this.appStartCode, this, false);
      }

      if (this.sessionStartCode.size() >= 1) {
        new CodeLoader(this.sessionStartCode, this, false);
      }

      if (this.errorReporter.reported) {
        this.errorReporter.reported = false;
        return;
      }
      if (this.appStartCode.size() >= 1) {
        this.callDepth = 0;
        this.executor = new LalrParser();
        this.currentContext = new Lexer(this.appStartCode, false);
        currentContext.attach(this);
        this.executor.setContext(this);
        this.executor.parser.setCode(this.outputBuffer);

        this.executor.parse(this.currentContext);
        ScriptParser parser = this.executor.parser;
        if (this.errorReporter.reported) {
          this.errorReporter.reported = false;
          return;
        }
        // A block still open on the parser's stacks at the end of the app-start code is reported
        // with the keyword that should have closed it.
        if (!parser.loopStack.empty() || !parser.nestedStacks.empty() || this.ready) {
          this.errorReporter.reportError("Expected \'End\'");
        }
        if (!parser.doStack.empty()) {
          this.errorReporter.reportError("Expected \'Loop\'");
        }

        if (!parser.forStack.empty()) {
          this.errorReporter.reportError("Expected \'Next\'");
        }
        if (!parser.selectStack.empty()) {
          this.errorReporter.reportError("Expected \'Wend\'");
        }
      }

      // The app-start output becomes deferredCode, and the session-start code is parsed into a new
      // outputBuffer that finish() later runs. Without session-start code, outputBuffer is left
      // empty, so finish() returns at once.
      if (this.sessionStartCode.size() >= 1) {
        this.deferredCode = (HalcVector) this.outputBuffer.clone();
        this.outputBuffer.removeAllElements();
        this.outputBuffer = new HalcVector();

        this.callDepth = 0;
        this.currentContext = new Lexer(this.sessionStartCode, false);
        this.currentContext.attach(this);
        if (this.executor == null) {
          this.executor = new LalrParser();
        }
        this.executor.setContext(this);
        this.executor.parser.setCode(this.outputBuffer);

        this.executor.parse(this.currentContext);
      }
      else {
        this.deferredCode = (HalcVector) this.outputBuffer.clone();
        this.outputBuffer.removeAllElements();
      }

      this.appStartCode = null;
      this.sessionStartCode = null;

    }
    catch (Exception ex) {
      handleError(ex);
    }
  }

  /**
   * Compares the name case-insensitively, scanning from the last key back to the first; returns
   * null when no key matches.
   */
  public String resolveClassName(String className) {
    for (int keyIndex = CLASS_KEYS.length; keyIndex > 0; ) {
      --keyIndex;
      if (className.equalsIgnoreCase(CLASS_KEYS[keyIndex])) {
        return CLASS_NAMES[keyIndex];
      }
    }
    return null;
  }

  /**
   * Executes the parsed session-start code in the current context. hidden is set only while it
   * runs and is cleared only if the run succeeds.
   */
  public void finish() {
    if (this.outputBuffer.size() < 1) {
      return;
    }
    try {
      this.callDepth = 0;
      this.currentContext.hidden = true;
      currentContext.attach(this);
      boolean savedClosed = this.currentContext.closed;

      // The closed flag is saved before load and restored after it, so it keeps the value it had
      // before load.
      this.currentContext.load(this.outputBuffer);
      this.currentContext.closed = savedClosed;
      this.currentFrame.emitter.setCode(this.outputBuffer);
      this.currentFrame.execute(this.currentContext);
      this.currentContext.hidden = false;
    }
    catch (Exception exception) {
      handleError(exception);
    }
  }

  /**
   * Selects the case from the symbol kind (scope null means a variable) and from isFunction. A
   * variable with no arguments and not called as a function returns its value. A variable called
   * as a function with arguments is indexed through getItem2. A procedure not called as a function
   * returns a type -1 value holding its name. A procedure called as a function is run. Every other
   * combination returns null.
   */
  public halctype invoke(String methodName, halctype[] psarr, boolean isFunction) throws
      halcexcep {
    Symbol symbol = this.procedures.lookup(methodName);
    if (symbol == null || symbol.visible == false) {
      return null;
    }
    if (symbol.scope == null || isFunction == false) {
      if (isFunction == false && psarr == null && symbol.scope == null) {
        return symbol.value;
      }
      if (isFunction == false && symbol.scope != null) {
        halctype halctype = new halctype();
        halctype.type = -1;
        halctype.s = symbol.name;
        return halctype;
      }
      if (isFunction == true && psarr != null && symbol.scope == null) {
        return VariantConverter.getItem2(symbol.value, psarr);
      }
      else {
        return null;
      }
    }

    return this.invokeProcedure(symbol, psarr);
  }

  /**
   * Forwards the call to host.callMethod with index 0, passing null instead of an empty argument
   * array. The first name that returns a non-null result is cached under its lower-case form:
   * after "Foo" succeeds once, a later "FOO" is sent as "Foo". A result of type TYPE_ERROR is
   * retyped to 0x30 (48), and any exception returns null.
   */
  public halctype callNamedFunction(String functionName, halctype[] psArray, boolean invokeMethod) throws
      halcexcep {
    try {
      Object object = null;
      String resolvedName = (String) this.nameCache.get(functionName.toLowerCase());

      if (resolvedName != null) {
        functionName = resolvedName;
      }
      halctype halctype;
      if (psArray != null && psArray.length >= 1) {
        halctype = this.host.callMethod(0, functionName, psArray, invokeMethod);
      }
      else {
        halctype = this.host.callMethod(0, functionName, null, invokeMethod);
      }
      if (resolvedName == null && halctype != null) {
        this.nameCache.put(functionName.toLowerCase(), functionName);
      }
      if (halctype != null && halctype.type == TYPE_ERROR) {
        halctype.type = (short) (0x0030);
      }
      return halctype;
    }
    catch (Exception ex) {
      return null;
    }
  }

  /**
   * Records the error, then takes the first matching path: report it back to a paused debugger,
   * resume in an enclosing closed context, or abort the page with an HTML error message. A context
   * that is itself closed only has its frame rewound.
   */
  public boolean handleError(Exception ex) {
    boolean errFlag = false;
    try {
      this.lastError = (halcexcep) ex;
    }
    catch (ClassCastException castEx) {
      // Any exception that is not a halcexcep is replaced by error 800200004, and errFlag leaves
      // the message out of the page output.
      lastError = new halcexcep(800200004, null, null);
      lastError.setMessage("Vbscript Interpretation Error");
      errFlag = true;
    }
    // an error of the debugger's own evaluation goes back to it, and the page goes on
    if (this.evaluating && this.paused) {
      host.handleEvent(lastError.getMessage());
      return false;
    }

    // An enclosing context has its closed flag set: drop the current call and go on there
    if (!currentContext.closed && (currentFrame.currentNode != null || this.evaluating) &&
        hasOnErrorHandler()) {
      this.currentContext = (Lexer) this.contextStack.pop();
      this.outputBuffer = (HalcVector) this.outputStack.pop();
      if (currentFrame.currentNode == null) {
        this.evaluating = false;
      }
      else {
        currentFrame.currentNode.scope.options.releaseSlots();
      }
      this.currentFrame = (Interpreter) this.frameStack.pop();
      return true;
    }

    if (!currentContext.closed) {
      host.setAborted(true);
      SourceLine errLine;
      // For a fragment, the failing line is taken from the context that ran it. nextStatement has
      // already moved elementIndex past the failing line.
      if (currentContext.flag) {
        Lexer lowerContext = (Lexer) contextStack.peek();
        errLine = (SourceLine) lowerContext.segments.elementAt(lowerContext.
            elementIndex - 1);
      }
      else {
        errLine = (SourceLine) currentContext.segments.elementAt(currentContext.
            elementIndex - 1);
      }
      // Unwind every nested call before reporting
      while (!contextStack.empty()) {
        this.outputBuffer = (HalcVector) this.outputStack.pop();
        // Fragment frames either share the calling procedure's node or have none, so their slots
        // are not released here.
        if (!currentContext.flag) {
          currentFrame.currentNode.scope.options.releaseSlots();
        }

        this.currentContext = (Lexer) this.contextStack.pop();
        this.currentFrame = (Interpreter) this.frameStack.pop();
      }

      StringBuffer strBuff = new StringBuffer();
      // Produces markup such as "Vbscript Runtime error 'ASP 0185 : 13'", then the message, then
      // the file name and line number of the failing source line; the page response is then ended.
      strBuff.append("<font face=\"Arial\" size=2> <BR> ");
      if (errFlag) {
        strBuff.append("Vbscript Interpretation ");
      }
      else {
        strBuff.append("Vbscript Runtime ");
      }

      strBuff.append("</font> <font face=\"Arial\" size=2>error ");
      strBuff.append("\'ASP 0185 : ");

      strBuff.append(lastError.getNumber());
      strBuff.append("\'</font>");
      strBuff.append("<font face=\"Arial\" size=2><p>");

      if (!errFlag) {
        strBuff.append(lastError.getMessage());
      }

      strBuff.append("</font><p>");
      strBuff.append("<font face=\"Arial\" size=2>");
      strBuff.append(errLine.name);
      strBuff.append("</font><font face=\"Arial\" size=2>,line ");
      strBuff.append(errLine.number);
      strBuff.append("</font> <BR> <p>");

      try {
        this.response.setContentType("text/html");
        this.response.Write(strBuff.toString());
        response.End();
        return false;
      }
      catch (Exception exception) {
        return false;
      }
    }
    if (this.currentContext.frame != null) {
      currentContext.frame.rewind();
      currentContext.frame = null;
    }
    return false;
  }

  /**
   * Queues a snippet as a session-start block with its position and label, and switches the host
   * to case-insensitive mode. It must be called before close(), which reads these blocks and then
   * sets the vector to null.
   */
  public void reportError(String codeSnippet, int lineNumber, int columnNumber,
                          String label) {
    HalcVector sourceLines = this.splitLines(codeSnippet);
    this.sessionStartCode.addElement(new CodeBlock(sourceLines, lineNumber,
        columnNumber, label));

    this.host.setCaseSensitive(false);
  }

  /**
   * Same as reportError, but the snippet is queued as an app-start block.
   */
  public void reportWarning(String codeSnippet, int lineNumber, int columnNumber,
                            String label) {
    HalcVector sourceLines = this.splitLines(codeSnippet);
    this.appStartCode.addElement(new CodeBlock(sourceLines, lineNumber,
                                               columnNumber, label));

    this.host.setCaseSensitive(false);
  }

  /**
   * Runs a procedure in a fresh frame on a copy of its block, so recursion gets separate locals.
   * Arguments are cloned into parameter slots with FLAG_BYREF set. After the run, by-reference
   * parameters whose caller arguments were variables are copied back. Any failure returns null with
   * the stacks put back to their depth on entry.
   */
  public halctype invokeProcedure(Symbol procedureSymbol, halctype[] psarr) throws
      halcexcep {
    int paramCount;

    paramCount = procedureSymbol.scope.size();
    // A procedure with parameters that is called without arguments throws error 5 before any stack
    // is touched. If psarr is shorter than the parameter count, an exception is raised inside the
    // try and the call returns null.
    if (paramCount != 0 && psarr == null) {
      throw new halcexcep(5, null, null);
    }

    int outDepth = 0;
    // Depths are recorded on entry so the catch block can pop back down to exactly these levels.
    int frameDepth = frameStack.size();
    int contextDepth = contextStack.size();
    try {
      if (this.outputStack == null) {
        this.outputStack = new Stack();
      }
      outDepth = outputStack.size();
      outputStack.push(this.outputBuffer);

      this.outputBuffer = procedureSymbol.scope.getSubItems();
      frameStack.push(this.currentFrame);
      currentFrame = new Interpreter();
      currentFrame.setContext(this);
      currentFrame.currentNode = new Symbol(procedureSymbol.name);
      currentFrame.currentNode.scope = procedureSymbol.scope.copy();

      halctype returnValue = new halctype();
      returnValue.type = 64;
      currentFrame.currentNode.value = returnValue;
      currentFrame.emitter.setCode(currentFrame.currentNode.scope.getSubItems());

      Symbol[] paramSymbols = new Symbol[paramCount];
      SymbolTable symbolTable = null;
      symbolTable = currentFrame.currentNode.scope.options;
      if (psarr != null) {
        for (int paramIndex = 0; paramIndex < paramCount; paramIndex++) {
          // An object argument gets an extra reference before it is cloned into the parameter
          // slot.
          if (VariantConverter.getBaseType(psarr[paramIndex]) == TYPE_OBJECT_REF &&
              psarr[paramIndex].obj != null) {
            ( (halcwrap) psarr[paramIndex].obj).addRef(1);
          }
          Variable paramVar = (Variable) currentFrame.currentNode.scope.elements.
              elementAt(paramIndex);
          // Procedures with a version above 500 find their parameters by name, older ones by slot
          // id.
          if (procedureSymbol.scope.version > 500) {
            paramSymbols[paramIndex] = symbolTable.lookup(paramVar.name);
          }
          else {
            paramSymbols[paramIndex] = symbolTable.getById(paramVar.slot);
          }
          paramSymbols[paramIndex].value = (halctype) psarr[paramIndex].clone();
          byte varType = paramSymbols[paramIndex].value.type;
          // Example: an argument of type 11 (TYPE_STRING) becomes 11 | 64 = 75; a type already at
          // 64 or above is left as it is.
          paramSymbols[paramIndex].value.type = varType >= FLAG_BYREF ?
              varType : (byte) (varType | FLAG_BYREF);
        }
      }

      this.contextStack.push(this.currentContext);

      this.currentContext = new Lexer(currentFrame.currentNode.scope.getSubItems(), true);
      this.currentContext.attach(this);
      currentFrame.execute(currentContext);

      boolean[] byRefFlags = new boolean[paramCount];
      for (int paramIndex = 0; paramIndex < paramCount; paramIndex++) {
        byte argType = psarr[paramIndex].type;
        // An argument already carrying FLAG_BYREF (type of 64 or more) is a variable that can take
        // the copied-back value. A lower type is a temporary that is skipped, except type 16 (an
        // array), which the parameter received as a copy and which is copied back.
        // When psarr is null and paramCount is 0, this loop does nothing.
        byRefFlags[paramIndex] = argType < FLAG_BYREF;
        if (argType == TYPE_ERROR) {
          byRefFlags[paramIndex] = false;
        }
      }

      // Copy by-reference parameters back to the caller's arguments
      for (int paramIndex = 0; paramIndex < paramCount; paramIndex++) {
        // The scope's flag list marks the by-reference parameters; a parameter whose flag is false
        // is never copied back.
        if (! ( (Boolean) procedureSymbol.scope.flags.elementAt(paramIndex)).
            booleanValue()) {
          continue;
        }
        if (byRefFlags[paramIndex]) {
          continue;
        }
        byte baseType = VariantConverter.getBaseType(paramSymbols[paramIndex].value);
        // Strings and objects are assigned through assignObject; every other type has its fields
        // copied directly into the caller's value.
        if (baseType == TYPE_OBJECT_REF || baseType == TYPE_STRING) {
          VariantConverter.assignObject(psarr[paramIndex], paramSymbols[paramIndex].value);
        }
        else {
          psarr[paramIndex].type = paramSymbols[paramIndex].value.type;
          psarr[paramIndex].s = paramSymbols[paramIndex].value.s;
          psarr[paramIndex].obj = paramSymbols[paramIndex].value.obj;
          psarr[paramIndex].d = paramSymbols[paramIndex].value.d;
        }
      }

      // The return value is cloned before the locals are released, so it survives releaseSlots.
      halctype returnResult = (halctype) currentFrame.currentNode.value.clone();

      currentFrame.currentNode.scope.options.releaseSlots();
      currentFrame = (Interpreter) frameStack.pop();
      currentContext = (Lexer) contextStack.pop();
      outputBuffer = (HalcVector) outputStack.pop();

      return returnResult;
    }
    catch (Exception exception) {
      exception.printStackTrace();
      while (outputStack != null && outputStack.size() > outDepth) {
        outputBuffer = (HalcVector) outputStack.pop();
      }
      while (frameStack.size() > frameDepth) {
        currentFrame = (Interpreter) frameStack.pop();
      }
      while (contextStack.size() > contextDepth) {
        currentContext = (Lexer) contextStack.pop();
      }
      return null;

    }
  }

  /**
   * Looks up the member by its lower-cased, trimmed name in the active class; activeObject must be
   * set.
   */
  public Symbol findProcedure(String procedureName) {
    return this.activeObject.lookupMember(procedureName.toLowerCase().trim());
  }

  /**
   * Inside a procedure with version above 500, the name is tried first among the active class's
   * members, and a found member with no value gets a type-64 default. Otherwise the slot decides:
   * -1 gives null, 8388610 (at or above CHUNK_SIZE) reads the page table, and 5 reads the running
   * procedure's locals.
   */
  public Symbol lookupSymbol(Variable op) throws halcexcep {
    Symbol symbol = null;
    Object variable = null;
    if (this.currentFrame.currentNode != null &&
        this.currentFrame.currentNode.scope.version > 500) {
      symbol = findProcedure(op.name);
      if (symbol != null && symbol.value == null) {
        symbol.value = new halctype();
        symbol.value.type = 64;
      }
      if (symbol != null) {
        return symbol;
      }
    }
    int ch_index = op.slot;

    if (ch_index == -1) {
      return null;
    }
    if (ch_index >= CHUNK_SIZE) {
      symbol = this.procedures.getById(ch_index);
    }
    else {
      symbol = this.currentFrame.currentNode.scope.options.getById(ch_index);
    }
    return symbol;
  }

  /**
   * Registers a lower-cased, trimmed name in the active class and gives it a type-64 default
   * value.
   */
  public Symbol createProcedure(Variable var, int symbolKind,
                                boolean PublicScoped) {
    Symbol newSymbol = new Symbol(var.name.toLowerCase().trim());

    this.activeObject.registerSymbol(newSymbol, symbolKind, PublicScoped);

    newSymbol.value = new halctype();
    newSymbol.value.type = 64;
    return newSymbol;
  }

  /**
   * The new class becomes activeObject, so the members declared after this call are added to it.
   */
  public void registerObject(Variable var) {
    this.activeObject = new ScriptClass(var.name.toLowerCase().trim(),
                                        this);
    if (this.externalObjects == null) {
      this.externalObjects = new HalcHashtable();
    }
    this.externalObjects.put(var.name, this.activeObject);
  }

  /**
   * Splits at '\n', or at '\r' only when no '\n' is left, trims each line and ends it with "\n";
   * the remainder is added with "\n". Example: "a\rb\nc" yields "a\rb\n" and "c\n", while "a\rb"
   * yields "a\n" and "b\n". Empty text gives a single "\n".
   */
  private HalcVector splitLines(String scriptText) {
    int nlSearchFrom = 0, nlFound = 0;
    String codeLocation = new Character('\n').toString();
    String errText = new Character('\r').toString();
    String strTemp = scriptText;
    nlFound = strTemp.indexOf(codeLocation, nlSearchFrom);
    if (nlFound == -1) {
      nlFound = strTemp.indexOf(errText, nlSearchFrom);
    }

    HalcVector sourceVec = new HalcVector();
    while (nlFound != -1) {
      try {
        String codeString = "";
        int qoutePos = 0;
        codeString = strTemp.substring(nlSearchFrom, nlFound + 1);
        codeString = codeString.trim();
        codeString = codeString.concat("\n");

        strTemp = strTemp.substring(nlFound + 1);
        sourceVec.addElement(codeString);
        for (; qoutePos > 0; qoutePos -= 1) {
          sourceVec.addElement("\n");
        }
        nlFound = strTemp.indexOf(codeLocation, nlSearchFrom);
        if (nlFound == -1) {
          nlFound = strTemp.indexOf(errText, nlSearchFrom);
        }
      }
      catch (Exception exception) {

      }
    }
    if (strTemp != null) {
      sourceVec.addElement(strTemp + "\n");
    }
    return sourceVec;
  }

  private void clearFlags() {
  }
}
