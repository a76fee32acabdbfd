/*
 * Compiles and runs ASP-style script. reportError and reportWarning queue source units into two
 * growable lists, close() parses them with a ParserContext into the global and page CodeGenerators
 * and snapshots the symbol table, and finish() and flush() run each compiled program on a
 * ScriptExecutor2. Nested runs (executeBlock, callFunction, invokeCallable, invokeNamed, getValue)
 * follow one pattern: save the current scope and frame, bind arguments into a symbol node's
 * children while stacking their old values, attach a new frame, then release locals and restore in
 * reverse. bind() makes a per-host engine that shares the compiled code and copies the snapshot.
 */
package unnamed;

import halc.com.halccollection;
import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.util.Stack;
import java.util.Vector;

import object.buildin.appEventListener;
import object.buildin.objectcontextlistener;

import script.dT.basicData;

import util.vect.HalcVector;

public class AspScriptEngine
  implements PageProcessor, basicData, appEventListener, objectcontextlistener, ScriptContext
{
  public PageContext host = null;
  /**
   * Units queued by reportWarning and compiled by close() with load flag false. Only the first
   * pageBlockCount slots are filled, and the array grows by 8 when full.
   */
  public SourceUnit[] pageBlocks;
  public int pageBlockCount;
  /**
   * Units queued by reportError, compiled by close() with load flag true and run from globalScope
   * by finish(). They are filled and grown the same way as pageBlocks.
   */
  public SourceUnit[] globalBlocks;
  public int globalBlockCount;
  /**
   * Executor running now. Each nested run saves it, attaches a new ScriptExecutor2 and puts the
   * saved one back afterwards.
   */
  public ScriptExecutor2 currentFrame;
  public ParserContext blockRunner;
  /**
   * Generator for page code. Nested compiles push it on scopeStack and install a fresh one, so the
   * page's instructions stay in the pushed generator until it is popped back.
   */
  public CodeGenerator pageScope;
  public CodeGenerator globalScope;
  public ScriptSymbolTable environment;
  /**
   * Snapshot of environment taken at the end of close(), and null until then. initialize() and
   * bind() start an engine from a copy of it.
   */
  public ScriptSymbolTable sharedEnvironment;
  /**
   * Value the running code uses as its receiver object; objectStack holds the values it replaced
   * during calls.
   */
  public halctype currentObject;
  public Stack objectStack;
  public Stack scopeStack;
  /**
   * Each entry is the array of values that a call's parameter nodes held before binding; it is
   * popped afterwards to put those values back.
   */
  public Stack argumentStack;
  /**
   * Read as a pair: a function name on top, with that call's returned value beneath it. A call
   * pops both only when the top matches its own name.
   */
  public Stack callResults;
  /**
   * True only while getValue runs its code.
   */
  public boolean evaluating = false;
  public ScriptGlobals builtins;

  public AspScriptEngine()
  {
    this.pageBlocks = new SourceUnit[8];
    this.pageBlockCount = 0;
    this.globalBlocks = new SourceUnit[8];
    this.globalBlockCount = 0;

    this.blockRunner = new ParserContext();
    this.pageScope = new CodeGenerator();

    this.globalScope = new CodeGenerator();
    this.environment = new ScriptSymbolTable();
    this.sharedEnvironment = null;
    this.currentObject = null;
    this.objectStack = new Stack();
    // builtins needs this engine. initialize() then builds the frame and stacks, and leaves
    // environment as it is because sharedEnvironment is still null.
    this.builtins = new ScriptGlobals(this);initialize();
  }

  public void init()
  {
    initialize();
  }

  public boolean Application_OnEnd()
  {
    // Page index 1 is set before the handler runs. invokeNamed with bLocal false finds the handler
    // through resolveHostObject and returns null when there is none, so false means no handler
    // ran.
    this.host.setPageIndex(1);
    if (invokeNamed("Application_OnEnd", null, false) == null)
      return false;

    return true;
  }

  public boolean Application_OnStart() {
    this.host.setPageIndex(1);
    if (invokeNamed("Application_OnStart", null, false) == null)
      return false;

    return true;
  }

  public void run() {
    // Releases all symbols in environment; nothing happens when there is no table.
    if (this.environment != null)
      this.environment.releaseAll();
  }

  public boolean Session_OnEnd()
  {
    this.host.setPageIndex(1);
    if (invokeNamed("Session_OnEnd", null, false) == null)
      return false;

    return true;
  }

  public void OnTransactionCommit()
  {
    invokeNamed("OnTransactionCommit", null, false);
  }

  public void OnTransactionAbort()
  {
    invokeNamed("OnTransactionAbort", null, false);
  }

  public boolean Session_OnStart()
  {
    this.host.setPageIndex(1);
    if (invokeNamed("Session_OnStart", null, false) == null)
      return false;

    return true;
  }

  public void reportError(String fileName, int line, int column, String reason)
  {
    // The post-increment runs before the store fails, so inside the catch the count already
    // includes the new unit. Example: with 8 slots and count 8, count becomes 9, the array grows
    // to 17, slots 0 to 7 are copied and the unit goes into slot 8.
    try {
      this.globalBlocks[(this.globalBlockCount++)] = new SourceUnit(fileName, line, column, reason);
    }
    catch (IndexOutOfBoundsException e) {
      SourceUnit[] elementData = this.globalBlocks;
      this.globalBlocks = new SourceUnit[this.globalBlockCount + 8];
      System.arraycopy(elementData, 0, this.globalBlocks, 0, this.globalBlockCount - 1);
      this.globalBlocks[(this.globalBlockCount - 1)] = new SourceUnit(fileName, line, column, reason);
      elementData = null;
    }
  }

  public void reportWarning(String fileName, int line, int column, String reason)
  {
    // Same growth as reportError, applied to pageBlocks and pageBlockCount.
    try {
      this.pageBlocks[(this.pageBlockCount++)] = new SourceUnit(fileName, line, column, reason);
    }
    catch (IndexOutOfBoundsException e) {
      SourceUnit[] elementData = this.pageBlocks;
      this.pageBlocks = new SourceUnit[this.pageBlockCount + 8];
      System.arraycopy(elementData, 0, this.pageBlocks, 0, this.pageBlockCount - 1);
      this.pageBlocks[(this.pageBlockCount - 1)] = new SourceUnit(fileName, line, column, reason);
      elementData = null;
    }
  }

  /**
   * Compiles the trimmed text of data.s as a one-unit program, runs it in a new frame and returns
   * the frame's lastValue. It returns the type-1 default when data is null or the run leaves no
   * value.
   */
  public halctype executeBlock(halctype data)
  {
    halctype returnValue = new halctype();
    returnValue.type = 1;
    if (data == null) {
      return returnValue;
    }
    String newBlock = data.s.trim();
    SourceUnit[] blocks = new SourceUnit[1];
    // The unit takes the new text together with the start and text of the block the current frame
    // is running, so the current frame must have a current block.
    blocks[0] = new SourceUnit(newBlock, this.currentFrame.currentBlock.start, 0, this.currentFrame.currentBlock.text);
    ScriptExecutor2 oldFrame = this.currentFrame;
    // The page generator is stacked so the nested compile fills a fresh one. At the end it is
    // popped back, and the children of the current scope release their references.
    this.scopeStack.push(this.pageScope);
    this.pageScope = new CodeGenerator();
    this.blockRunner = new ParserContext();

    this.blockRunner.load(this, blocks, false);
    this.pageScope.resolveJumps();

    this.currentFrame = new ScriptExecutor2();
    this.currentFrame.attach(this, this.pageScope.headInstruction.next);
    if (this.currentFrame.lastValue != null) {
      returnValue = this.currentFrame.lastValue;
    }
    this.pageScope = ((CodeGenerator)this.scopeStack.pop());
    this.environment.releaseRefs(this.environment.currentScope.firstChild);
    this.currentFrame = oldFrame;
    return returnValue;
  }

  /**
   * Calls data as a function. Collections are indexed, builtin constructor names build values, and
   * named or function-typed user functions run in a new frame with arguments bound into their
   * parameter nodes; other names go to the host. Arguments are popped from the current frame's
   * stackTracker only when bLocal is true.
   */
  public halctype callFunction(halctype data, boolean bObject, boolean bLocal, halctype subObject) throws halcexcep
  {
    String functionName = data.s;
    SymbolNode symbol = null;
    String newBlock = null;
    halctype[] arguments = null;
    boolean useGlobal = false;
    int argCount = 0;
    byte bFallBack = 0;
    SourceUnit[] blocks = new SourceUnit[1];

    halctype[] parameters = null;
    halctype returnValue = new halctype();
    returnValue.type = 1;

    // Collection case: only with bLocal is the first popped value used as the key. Without it, or
    // when getItem throws, the result is null.
    if ((GlobalObjectResolver.isAspObjectName(functionName)) || (TypeConverter.getBaseType(data) == 32))
    {
      if (bLocal) {
        halctype[] params = this.currentFrame.stackTracker.popValues();
        try {
          return ((halccollection)data.obj).getItem(params[0]);
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
      return null;
    }
    else
    {
      int systemIndex;
      // A null name is accepted only for function-typed values (type 15), which carry their
      // function in obj.
      if ((functionName == null) && (data.type != 15))
      {
        throw new halcexcep(424, null, "halc.resource.ijsRunErrRes");
      }
      // For data types 18 to 31, the value's type replaces the looked-up builtin index; for
      // example, type 24 selects 3 and builds the date string. Type 19 throws 5002, and types 25,
      // 26, 28 and 29 keep the index from indexOfBuiltin.
      if ((systemIndex = this.currentFrame.objects.indexOfBuiltin(functionName)) != -1) {
        if ((data.type > 17) && (data.type < 32)) {
          switch (data.type) {
          case 30:
            systemIndex = 9;
            break;
          case 24:
            systemIndex = 3;
            break;
          case 23:
            systemIndex = 12;
            break;
          case 20:
            systemIndex = 11;
            break;
          case 18:
            systemIndex = 2;
            break;
          case 31:
            systemIndex = 1;
            break;
          case 22:
            systemIndex = 13;
            break;
          case 21:
            systemIndex = 7;
            break;
          case 27:
            systemIndex = 14;
            break;
          case 26:
          case 28:
          case 29:
          case 25:
          default:
            if (data.type != 19)
            {
              break;
            }
            throw new halcexcep(5002, null, "halc.resource.ijsRunErrRes");
          }

        }

        int c = 0;
        String[] s = null;
        if (bLocal) {
          parameters = this.currentFrame.stackTracker.popValues();
        }
        // s holds each argument's text and is used only by the function constructor, index 9.
        if (parameters != null) {
          c = parameters.length;
          s = new String[c];
          for (int i = 0; i < c; i++) {
            s[i] = parameters[i].s;
          }
        }
        halctype temp = null;
        switch (systemIndex) {
        case 1:
          if (c == 0)
            new ScriptArray(this.builtins, temp, returnValue, this);
          else if (c == 1)
            new ScriptArray(this.builtins, parameters[0], returnValue, this);
          else if (c > 1) {
            new ScriptArray(this.builtins, parameters, returnValue, this);
          }
          returnValue.type = 48;
          break;
        case 2:
          if (c > 0)
            new BooleanObject(this.builtins, parameters[0], returnValue, this);
          else {
            new BooleanObject(this.builtins, temp, returnValue, this);
          }
          returnValue.type = 34;
          break;
        case 3:
          // The date text keeps its first 19 characters plus its last 5. For example, a
          // 28-character string keeps indexes 0 to 18 and 23 to 27, so the text must be at least
          // 19 characters long.
          String date = new ScriptDate(this.builtins, null, returnValue, this).toString();
          int offset = date.length();
          String first = date.substring(0, 19);
          String last = date.substring(offset - 5, offset);
          returnValue.s = (first + last);
          returnValue.type = 12;
          break;
        case 7:
          returnValue.type = 32;
          if (c >= 1) {
            new EnumeratorObject(this.builtins, parameters[0], returnValue, this);
          }
          break;
        case 8:
          returnValue.type = 32;
          if (c == 0)
            new ErrorObject(this.builtins, (halctype)null, returnValue, this);
          else if (c == 1)
            new ErrorObject(this.builtins, parameters[0], returnValue, this);
          else {
            new ErrorObject(this.builtins, parameters, returnValue, this);
          }
          break;
        case 9:
          returnValue.type = 15;
          // The argument texts become the parameter list of a function registered under the name
          // anonymous, and the result wraps that registered function.
          JsFunction scope = new JsFunction(this.builtins, "anonymous", s);
          this.builtins.registerClass("anonymous", scope);
          new FunctionObject(this.builtins, "anonymous", returnValue, this);
          break;
        case 11:
          if (c > 0)
            returnValue = TypeConverter.toNumber(parameters[0]);
          else
            returnValue.d = 0.0D;
          returnValue.type = 7;
          break;
        case 12:
          if (c > 0) {
            // The copy keeps the argument's base type with 0x20 added by OR; for example, base
            // type 12 gives 0x2C, which is 44.
            byte oldType = TypeConverter.getBaseType(parameters[0]);
            returnValue = (halctype)parameters[0].clone();
            new ScriptObject(this.builtins, returnValue, this);
            returnValue.type = (byte)(0x20 | oldType);
          } else {
            new ScriptObject(this.builtins, returnValue, this);
            returnValue.type = 32;
          }
          break;
        case 13:
          returnValue.type = 32;
          // Only one or two arguments build a RegExpObject. With any other count, obj is left
          // unset while the type is still 32.
          if (c == 1) {
            returnValue.obj = new RegExpObject(this.builtins, parameters[0]);
          } else if (c == 2) {
            returnValue.obj = new RegExpObject(this.builtins, parameters[0], parameters[1]);
          }
          break;
        case 14:
          if (c > 0)
            returnValue = TypeConverter.toText(parameters[0]);
          else {
            returnValue.s = "";
          }
          returnValue.type = 12;
          break;
        case 15:
          // A type-17 argument is retyped to 32 and returned itself; other arguments are wrapped
          // in a JsArray. This case then falls through to the empty cases, and every builtin path
          // returns at the end of the switch.
          if (c > 0) {
            if (parameters[0].type == 17) {
              parameters[0].type = 32;
              returnValue = parameters[0];
            } else {
              returnValue.obj = new JsArray(this.builtins, parameters[0], this);
            }
          }
          returnValue.type = 32;
        case 4:
        case 5:
        case 6: case 10: } return returnValue;
      }

      // Receiver handling: bObject makes subObject current, and with neither bObject nor subObject
      // the receiver is cleared. In both cases the old receiver is stacked first.
      if (bObject) {
        this.objectStack.push(this.currentObject);
        this.currentObject = subObject;
      } else if ((subObject == null) && (!bObject))
      {
        this.objectStack.push(this.currentObject);
        this.currentObject = null;
      }
      SymbolNode current = this.environment.currentScope;
      ScriptExecutor2 oldFrame = this.currentFrame;

      // A symbol found by name, or a function-typed value without one, runs as script. Anything
      // else goes to the host in the final branch.
      symbol = this.environment.lookup(functionName);
      if ((symbol != null) || (data.type == 15))
      {
        // The callee's node becomes the current scope while its parameters are bound and its body
        // runs.
        if (symbol != null) {
          this.environment.currentScope = symbol;
        }

        this.scopeStack.push(this.pageScope);
        // Kind 3 symbols and function values take their argument names and body from the wrapped
        // object. The body is compiled afresh on each call.
        if (((symbol == null) && (data.type == 15)) || (symbol.kind == 3))
        {
          useGlobal = true;

          String[] argName = null;
          if (bLocal) {
            parameters = this.currentFrame.stackTracker.popValues();
          }

          halctype temp = null;
          if (symbol != null)
            argName = (String[])((halcwrap)symbol.value.obj).invokeM("getArguments", temp).obj;
          else {
            argName = (String[])((halcwrap)data.obj).invokeM("getArguments", temp).obj;
          }

          if (argName != null) {
            argCount = argName.length;
          }

          int count = 0;
          arguments = new halctype[argCount];
          // Parameter k, where k = argCount - i - 1 counts up from 0, is bound to a clone of
          // popped value k, and names beyond the popped values get type-1 values. Example: three
          // names and two values bind the first two to clones and the third to type 1. Each node's
          // previous value is kept in arguments so it can be restored.
          int i = argCount - 1; for (int j = 0; i >= 0; i--) {
            SymbolNode refnode = this.environment.lookupOrDefine(argName[(argCount - i - 1)]);
            if (bLocal) {
              if ((argCount - i - 1) >= parameters.length)
              {
                refnode.value = new halctype();
                refnode.value.type = 1;
                arguments[(argCount - i - 1)] = refnode.value;
              } else {
                arguments[(argCount - i - 1)] = refnode.value;

                refnode.value = ((halctype)parameters[(argCount - i - 1)].clone());
                // a string argument keeps its text in s; other values take the parameter's name
                if (TypeConverter.getBaseType(refnode.value) != 12)
                  refnode.value.s = argName[(argCount - i - 1)];
                try
                {
                  // A wrapped object gains a reference while the parameter holds it; any exception
                  // from that is ignored.
                  if (TypeConverter.getBaseType(refnode.value) == 32)
                    ((halcwrap)refnode.value.obj).addRef(1);
                }
                catch (Exception ex)
                {
                }
              }
            }
          }
          this.argumentStack.push(arguments);
          temp = null;
          if (symbol != null)
            newBlock = ((halcwrap)symbol.value.obj).invokeM("getBody", temp).s;
          else {
            newBlock = ((halcwrap)data.obj).invokeM("getBody", temp).s;
          }

          blocks[0] = new SourceUnit(newBlock, this.currentFrame.currentBlock.start, 0, this.currentFrame.currentBlock.text);
        }
        else
        {
          // Precompiled function: values bind into symbol.childNodes, and the class registered
          // under the name also receives the whole array. Child k takes parameters[argCount-1-k],
          // and when fewer values were popped the leading children get type-1 values. Example:
          // three children and two values give child 0 type 1, child 1 parameters[1] and child 2
          // parameters[0].
          if (bLocal) {
            argCount = 0;
            argCount = symbol.childNameList.length;
            arguments = new halctype[argCount];
            parameters = this.currentFrame.stackTracker.popValues();
            this.builtins.lookupClass(functionName).setArguments(parameters);
            int i = argCount - 1; for (int j = 0; i >= 0; i--)
              if (i >= parameters.length)
              {
                SymbolNode refnode = symbol.childNodes[(argCount - i - 1)];
                refnode.value = new halctype();
                refnode.value.type = 1;
                arguments[(argCount - i - 1)] = refnode.value;
              } else {
                SymbolNode refnode = symbol.childNodes[(argCount - i - 1)];
                arguments[(argCount - i - 1)] = refnode.value;

                refnode.value = ((halctype)parameters[i].clone());
                try
                {
                  if (TypeConverter.getBaseType(refnode.value) == 32)
                    ((halcwrap)refnode.value.obj).addRef(1);
                }
                catch (Exception e) {
                }
              }
            this.argumentStack.push(arguments);
          }
        }
        if (useGlobal) {
          this.pageScope = new CodeGenerator();
          // An empty body skips compiling and running, so the current frame stays in place.
          if (!"".equals(blocks[0].source)) {
            this.blockRunner = new ParserContext();
            this.blockRunner.load(this, blocks, false);
            this.pageScope.resolveJumps();

            this.currentFrame = new ScriptExecutor2();
            this.currentFrame.attach(this, this.pageScope.headInstruction.next);
          }
        } else {
          this.currentFrame = new ScriptExecutor2();
          // Precompiled functions start at the instruction stored in symbol.extra.
          this.currentFrame.attach(this, symbol.extra);
        }
        if ((subObject != null) && (bObject))
          this.currentObject = ((halctype)this.objectStack.pop());
        else if ((subObject == null) && (!bObject) && (!this.objectStack.empty()))
        {
          this.currentObject = ((halctype)this.objectStack.pop());
        }if ((!this.callResults.isEmpty()) && (functionName.compareTo((String)this.callResults.peek()) == 0))
        {
          // A result left for this function is taken, and its object gains a reference before
          // releaseRefs frees the callee's locals. The matching release at the end of this branch
          // undoes that added reference.
          this.callResults.pop();
          returnValue = (halctype)this.callResults.pop();
          if ((returnValue.obj != null) && (TypeConverter.getBaseType(returnValue) == 32))
          {
            ((halcwrap)returnValue.obj).addRef(1);
          }
        }
        // Undoes the setup in reverse: the page generator is popped, local references are
        // released, and the parameters' previous values go back into the callee scope's children
        // before the caller's scope is restored.
        this.pageScope = ((CodeGenerator)this.scopeStack.pop());
        this.environment.releaseRefs(this.environment.currentScope.firstChild);
        if ((!this.argumentStack.isEmpty()) && (arguments != null)) {
          arguments = (halctype[])this.argumentStack.pop();
          if (this.environment.currentScope.childNameList != null) {
            for (int i = 0; i < this.environment.currentScope.childNameList.length; i++) {
              this.environment.currentScope.childNodes[i].value = arguments[i];
            }
          }
        }
        this.environment.currentScope = current;

        this.currentFrame = oldFrame;
        if ((returnValue.obj != null) && (TypeConverter.getBaseType(returnValue) == 32))
        {
          ((halcwrap)returnValue.obj).addRef(-1);
        }
      }
      else
      {
        // Names the engine does not define go to the host as method calls, using the popped
        // values. If the host call throws, the type-1 default is kept, and its type still passes
        // through getTrueType.
        if (bLocal) {
          parameters = this.currentFrame.stackTracker.popValues();
        }
        try
        {
          returnValue = this.host.callMethod(1, functionName, parameters, true);
        } catch (Exception e) {
          e.printStackTrace();
        }
        returnValue.type = pubopt.getTrueType(returnValue.type);
        if ((subObject != null) && (bObject))
          this.currentObject = ((halctype)this.objectStack.pop());
        else if ((subObject == null) && (!bObject) && (!this.objectStack.empty()))
        {
          this.currentObject = ((halctype)this.objectStack.pop());
        }
      }
    }
    return returnValue;
  }

  /**
   * Runs the JsFunction in data.obj with the given arguments and, when invocant is given, that
   * object as receiver while the body runs. Its scope is resolved again in this engine's table
   * before the run. If that fails, the scope and receiver are restored and the type-1 default is
   * returned.
   */
  public halctype invokeCallable(halctype data, halctype[] arguments, halctype invocant)
  {
    int c = 0;
    String functionName = data.s;
    SymbolNode scope = null;

    halctype[] parameters = null;
    halctype returnValue = new halctype();
    returnValue.type = 1;

    if (invocant != null) {
      this.objectStack.push(this.currentObject);
      this.currentObject = invocant;
    }
    SymbolNode current = this.environment.currentScope;
    ScriptExecutor2 oldFrame = this.currentFrame;

    try
    {
      scope = ((JsFunction)data.obj).getScope();
      // A function nested below the top level is found by walking its scope's name path from the
      // outermost ancestor below global downward, looking each name up in the node found for the
      // one before. A top-level function is looked up directly by name.
      if ((!scope.parent.name.equals("global")) || (scope.parent.parent != null))
      {
        Vector childPath = new Vector();
        childPath.addElement(scope);
        for (; (!scope.name.equals("global")) || (scope.parent != null); scope = scope.parent)
        {
          childPath.addElement(scope);
        }
        c = childPath.size();
        scope = this.environment.globalScope;
        for (int i = c - 1; i >= 0; i--) {
          this.environment.currentScope = scope;
          scope = this.environment.lookup(((SymbolNode)childPath.elementAt(i)).name);
        }
        childPath.removeAllElements();
      } else {
        scope = this.environment.lookup(functionName);
      }
      ((JsFunction)data.obj).setScope(scope);
    }
    catch (Exception e) {
      e.printStackTrace();
      this.environment.currentScope = current;
      if (invocant != null) {
        this.currentObject = ((halctype)this.objectStack.pop());
      }
      return returnValue;
    }
    this.environment.currentScope = scope;
    c = 0;
    // Binding works as in callFunction's precompiled branch: child k gets a clone of
    // arguments[c-1-k], and leading children get type-1 values when fewer arguments are passed.
    // Null arguments or an empty parameter list bind nothing and push nothing.
    if (arguments != null) {
      c = scope.childNameList.length;
      if (c != 0) {
        halctype temp = null;
        parameters = new halctype[c];
        this.builtins.lookupClass(functionName).setArguments(arguments);
        int i = c - 1; for (int j = 0; i >= 0; i--)
          if (i >= arguments.length)
          {
            SymbolNode refnode = scope.childNodes[(c - i - 1)];
            refnode.value = new halctype();
            refnode.value.type = 1;
            parameters[(c - i - 1)] = refnode.value;
          } else {
            SymbolNode refnode = scope.childNodes[(c - i - 1)];
            parameters[(c - i - 1)] = refnode.value;

            refnode.value = ((halctype)arguments[i].clone());
            try
            {
              if (TypeConverter.getBaseType(refnode.value) == 32)
                ((halcwrap)refnode.value.obj).addRef(1);
            }
            catch (Exception e) {
            }
          }
        this.argumentStack.push(parameters);
      }
    }

    this.currentFrame = new ScriptExecutor2();
    this.currentFrame.attach(this, scope.extra);
    // The receiver is restored as soon as the body has run, before the result is read.
    if (invocant != null) {
      this.currentObject = ((halctype)this.objectStack.pop());
    }
    if ((!this.callResults.isEmpty()) && (functionName.compareTo((String)this.callResults.peek()) == 0))
    {
      this.callResults.pop();
      returnValue = (halctype)this.callResults.pop();
      if ((returnValue.obj != null) && (TypeConverter.getBaseType(returnValue) == 32))
      {
        ((halcwrap)returnValue.obj).addRef(1);
      }
    }
    this.environment.releaseRefs(this.environment.currentScope.firstChild);
    if ((!this.argumentStack.isEmpty()) && (parameters != null)) {
      parameters = (halctype[])this.argumentStack.pop();
      if (this.environment.currentScope.childNameList != null) {
        for (int i = 0; i < this.environment.currentScope.childNameList.length; i++) {
          this.environment.currentScope.childNodes[i].value = parameters[i];
        }
      }
    }
    this.environment.currentScope = current;

    this.currentFrame = oldFrame;
    if ((returnValue.obj != null) && (TypeConverter.getBaseType(returnValue) == 32))
    {
      ((halcwrap)returnValue.obj).addRef(-1);
    }
    return returnValue;
  }

  /**
   * Runs a named function with arguments bound as in invokeCallable. bLocal picks the lookup:
   * under the global scope, or through resolveHostObject. Returns null when no symbol is found,
   * which the event handlers read as no handler.
   */
  public halctype invokeNamed(String functionName, halctype[] arguments, boolean bLocal)
  {
    SymbolNode scope = null;
    int c = 0;
    boolean hasArguments = false;
    halctype[] parameters = null;
    halctype returnValue = new halctype();
    returnValue.type = 1;

    if (arguments != null)
      hasArguments = true;
    SymbolNode current = this.environment.currentScope;
    ScriptExecutor2 oldFrame = this.currentFrame;

    if (bLocal == true)
      scope = this.environment.findInScope(functionName, this.environment.globalScope);
    else {
      scope = this.environment.resolveHostObject(functionName);
    }
    if (scope == null)
    {
      if ((functionName.compareTo("Session_OnStart") != 0) && (functionName.compareTo("Session_OnEnd") != 0) && (functionName.compareTo("Application_OnStart") != 0) && (functionName.compareTo("Application_OnEnd") != 0))
      {
        return null;
      }

      return null;
    }

    this.environment.currentScope = scope;
    c = 0;
    if (hasArguments) {
      c = scope.childNameList.length;
      if (c != 0) {
        halctype temp = null;
        parameters = new halctype[c];
        this.builtins.lookupClass(functionName).setArguments(arguments);
        int i = c - 1; for (int j = 0; i >= 0; i--)
          if (i >= arguments.length)
          {
            SymbolNode refnode = scope.childNodes[(c - i - 1)];
            refnode.value = new halctype();
            refnode.value.type = 1;
            parameters[(c - i - 1)] = refnode.value;
          } else {
            SymbolNode refnode = scope.childNodes[(c - i - 1)];
            parameters[(c - i - 1)] = refnode.value;

            refnode.value = ((halctype)arguments[i].clone());
            try
            {
              if (TypeConverter.getBaseType(refnode.value) == 32)
                ((halcwrap)refnode.value.obj).addRef(1);
            }
            catch (Exception e) {
            }
          }
        this.argumentStack.push(parameters);
      }
    }

    this.currentFrame = new ScriptExecutor2();
    this.currentFrame.attach(this, scope.extra);
    if ((!this.callResults.isEmpty()) && (functionName.compareTo((String)this.callResults.peek()) == 0))
    {
      this.callResults.pop();
      returnValue = (halctype)this.callResults.pop();
      if ((returnValue.obj != null) && (TypeConverter.getBaseType(returnValue) == 32))
      {
        ((halcwrap)returnValue.obj).addRef(1);
      }
    }
    this.environment.releaseRefs(this.environment.currentScope.firstChild);
    if ((!this.argumentStack.isEmpty()) && (parameters != null)) {
      parameters = (halctype[])this.argumentStack.pop();
      if (this.environment.currentScope.childNameList != null) {
        for (int i = 0; i < this.environment.currentScope.childNameList.length; i++) {
          this.environment.currentScope.childNodes[i].value = parameters[i];
        }
      }
    }
    this.environment.currentScope = current;

    this.currentFrame = oldFrame;
    if ((returnValue.obj != null) && (TypeConverter.getBaseType(returnValue) == 32))
    {
      ((halcwrap)returnValue.obj).addRef(-1);
    }
    return returnValue;
  }

  /**
   * Creates the engine used for one host. The block arrays and both generators are the same
   * objects as this engine's, so compiled code is shared, while environment is a fresh copy of the
   * snapshot close() took.
   */
  public PageProcessor bind(PageContext host) {
    AspScriptEngine instance = new AspScriptEngine();
    instance.host = host;
    instance.pageBlocks = this.pageBlocks;
    instance.pageScope = this.pageScope;
    instance.globalBlocks = this.globalBlocks;
    instance.globalScope = this.globalScope;
    instance.environment.setContext(instance);

    instance.environment = this.sharedEnvironment.copyTo(instance.environment);

    return instance;
  }

  /**
   * When bSourceCode is false, returns the global symbol's value itself, changing a type-15 value
   * to type 47 in place, or null for an unknown name. Otherwise collections are indexed by the
   * first parameter, global function names go to the frame's objects, and anything else runs
   * through invokeNamed.
   */
  public halctype invoke(String name, halctype[] params, boolean bSourceCode) throws halcexcep
  {
    SymbolNode scope = null;
    scope = this.environment.findInScope(name, this.environment.globalScope);
    if ((scope == null) && (!bSourceCode))
    {
      return null;
    }if (!bSourceCode)
    {
      if ((scope.value != null) && (scope.value.type == 15))
      {
        scope.value.type = 47;
      }
      return scope.value;
    }
    // An empty array counts as no parameters, so a collection then yields a new empty value.
    if ((params != null) && (params.length == 0)) {
      params = null;
    }
    if ((scope != null) && (scope.value != null) && ((TypeConverter.getBaseType(scope.value) == 16) || (TypeConverter.getBaseType(scope.value) == 32)))
    {
      if (params == null)
        return new halctype();

      return ((halccollection)scope.value.obj).getItem(params[0]);
    }

    if (GlobalObjectResolver.isGlobalFunctionName(name)) {
      return this.currentFrame.objects.invokeGlobalByName(name, params);
    }

    return invokeNamed(name, params, true);
  }

  public ScriptGlobals getBuiltins() {
    return this.builtins;
  }

  /**
   * The names in the current scope, in name order: the debugger reads each one's value.
   */
  public HalcVector getResults() {
    HalcVector names = new HalcVector();
    addNames(this.environment.currentScope.firstChild, names);
    return names;
  }

  /**
   * In-order walk (left, node, right) that adds the names of nodes whose state is 0. The recursion
   * depth equals the tree's height.
   */
  private void addNames(SymbolNode tree, HalcVector names) {
    if (tree == null)
      return;
    addNames(tree.left, names);
    if (tree.state == 0)
      names.addElement(tree.name);
    addNames(tree.right, names);
  }

  public int getErrorCount() {
    return 1;
  }

  public PageContext getContext() {
    return this.host;
  }

  /**
   * Sets up a fresh frame and empty stacks. Once close() has taken a snapshot, environment is also
   * replaced by a new copy of it, so each run starts from the state close() recorded.
   */
  public void initialize()
  {
    this.currentFrame = new ScriptExecutor2();
    this.currentFrame.context = this;
    this.scopeStack = new Stack();
    this.argumentStack = new Stack();
    this.callResults = new Stack();

    if (this.sharedEnvironment != null) {
      this.environment = new ScriptSymbolTable();
      this.environment.setContext(this);
      this.environment = this.sharedEnvironment.copyTo(this.environment);
    }
  }

  /**
   * Global units compile first with load flag true, then page units, and the parser is reset
   * before each load. The snapshot is taken after both loads, so it holds whatever they put into
   * environment.
   */
  public void close()
  {
    if (this.globalBlockCount > 0) {
      this.blockRunner.reset();
      this.blockRunner.load(this, this.globalBlocks, true);
      this.globalScope.resolveJumps();
    }
    if (this.pageBlockCount > 0) {
      this.blockRunner.reset();
      this.blockRunner.load(this, this.pageBlocks, false);
      this.pageScope.resolveJumps();
    }

    this.sharedEnvironment = new ScriptSymbolTable();
    this.sharedEnvironment = this.environment.copyTo(this.sharedEnvironment);
  }

  public void onDispose() {
  }

  /**
   * Runs the compiled global code from the node after globalScope's head, only when global units
   * were queued. Exceptions are printed, not thrown; flush does the same for page code.
   */
  public void finish() {
    try {
      if (this.globalBlockCount > 0) {
        this.currentFrame.reset();
        this.currentFrame.attach(this, this.globalScope.headInstruction.next);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  /**
   * Runs the function of that name found under the global scope, with no arguments.
   */
  public void include(String incSrc) {
    invokeNamed(incSrc, null, true);
  }

  public void flush() {
    try
    {
      if (this.pageBlockCount > 0) {
        this.currentFrame.reset();
        this.currentFrame.attach(this, this.pageScope.headInstruction.next);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Compiles code as a nested page block and runs it. It then returns the value of a fixed host
   * symbol read afterwards, or an empty value when that symbol is absent.
   */
  public halctype getValue(String code) {
    this.evaluating = true;
    String newBlock = null;
    SourceUnit[] blocks = new SourceUnit[1];
    halctype result = new halctype();
    blocks[0] = new SourceUnit(code, this.currentFrame.currentBlock.start, 0, this.currentFrame.currentBlock.text);
    SymbolNode current = this.environment.currentScope;
    ScriptExecutor2 oldFrame = this.currentFrame;
    this.scopeStack.push(this.pageScope);

    this.pageScope = new CodeGenerator();
    this.blockRunner = new ParserContext();
    this.blockRunner.load(this, blocks, false);

    this.currentFrame = new ScriptExecutor2();
    this.currentFrame.attach(this, this.pageScope.headInstruction.next);
    SymbolNode symbol = this.environment.resolveHostObject("a1b2c3d4");
    if (symbol != null) {
      result = symbol.value;
    }
    this.pageScope = ((CodeGenerator)this.scopeStack.pop());
    this.environment.releaseRefs(this.environment.currentScope.firstChild);

    this.environment.currentScope = current;
    this.currentFrame = oldFrame;
    this.evaluating = false;
    return result;
  }

  /**
   * Links the host, points environment back at this engine and initializes its builtins.
   */
  public void setContext(PageContext host) {
    this.host = host;
    this.environment.setContext(this);
    this.environment.initBuiltins();
  }
}
