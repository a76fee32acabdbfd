/*
 * Runs a statement-at-a-time stack machine: execute pulls Instructions from a Lexer, walks each
 * one's integer opcode slots, and handles each opcode by popping operands from a local ValueStack
 * and then either pushing a result or passing the work on. Operator work goes to the engine
 * context's eventBridge, member resolution and calls to classBinder, stores to variableScope, and
 * declarations to constantTable. Branch, loop and condition work goes to the ScriptParser held in
 * emitter. Argument lists are built across several opcodes in valueList, with counts kept on
 * counterStack, so opcode order within a statement matters. setContext must run before reset or
 * execute, since both read the context, and any exception clears every stack before handleError
 * decides whether it propagates.
 */
package unnamed;

import halc.exception.halcexcep;

import java.util.Stack;

import util.vect.HalcVector;

/**
 * Cloneable through clone below, which uses Object.clone, so a copy shares the same stacks, list,
 * emitter and context objects with the original rather than getting its own.
 */
public class Interpreter
  implements EngineConstants, Cloneable
{

  /**
   * execute's switch compares against literal numbers rather than these names; of the named
   * values, 256, 257, 258, 273 and 274 match cases there.
   */
  public static final int OP_257 = 257;

  public static final int OP_258 = 258;

  public static final int OP_259 = 259;

  public static final int OP_260 = 260;

  public static final int OP_261 = 261;

  public static final int OP_262 = 262;

  public static final int OP_263 = 263;

  public static final int OP_264 = 264;

  public static final int OP_265 = 265;

  public static final int OP_266 = 266;

  public static final int OP_267 = 267;

  public static final int OP_268 = 268;

  public static final int OP_269 = 269;

  public static final int OP_270 = 270;

  public static final int OP_271 = 271;

  public static final int OP_272 = 272;

  public static final int OP_273 = 273;

  public static final int OP_274 = 274;

  public static final int OP_275 = 275;

  public static final int OP_276 = 276;

  public static final int OP_277 = 277;

  public static final int OP_278 = 278;

  public static final int OP_279 = 279;

  public static final int OP_280 = 280;

  public static final int OP_281 = 281;

  public static final int OP_282 = 282;

  public static final int OP_283 = 283;

  public static final int OP_284 = 284;

  public static final int OP_285 = 285;

  public static final int OP_286 = 286;

  public static final int OP_287 = 287;

  public static final int OP_288 = 288;

  public static final int OP_289 = 289;

  public static final int OP_290 = 290;

  public static final int OP_291 = 291;

  public static final int OP_292 = 292;

  public static final int OP_293 = 293;

  public static final int OP_294 = 294;

  public static final int OP_295 = 295;

  public static final int OP_296 = 296;

  public static final int OP_297 = 297;

  public static final int OP_298 = 298;

  public static final int OP_299 = 299;

  public static final int OP_300 = 300;

  public static final int OP_301 = 301;

  public static final int OP_302 = 302;

  public static final int OP_303 = 303;

  public static final int OP_304 = 304;

  public static final int OP_305 = 305;

  public static final int OP_306 = 306;

  public static final int OP_307 = 307;

  public static final int OP_308 = 308;

  public static final int OP_309 = 309;

  public static final int OP_310 = 310;

  public static final int OP_311 = 311;

  public static final int OP_312 = 312;

  public static final int OP_313 = 313;

  public static final int OP_314 = 314;

  public static final int OP_315 = 315;

  public static final int OP_316 = 316;

  public static final int OP_317 = 317;

  public static final int OP_318 = 318;

  public static final int OP_319 = 319;

  public static final int OP_320 = 320;

  public static final int OP_321 = 321;

  public static final int OP_322 = 322;

  public static final int OP_323 = 323;

  public static final int OP_324 = 324;

  public static final int OP_325 = 325;

  public static final int OP_326 = 326;

  public static final int OP_327 = 327;

  public static final int OP_256 = 256;

  /**
   * Holds the same value as OP_275, so the two names are interchangeable in any comparison.
   */
  public static final int OP_275_ALIAS = 275;

  public static final int FLAG_1441 = 1441;

  public static final int LIMIT_200 = 200;

  public static final int LIMIT_1000 = 1000;

  public static final int MASK_NEG_4096 = -4096;

  /**
   * MODE_0 is the value opcodes 146 and 160 store into constantTable.kind, replacing the kinds set
   * by opcodes 34 and 35.
   */
  public static final int MODE_0 = 0;

  public static final int MODE_1 = 1;

  public static final int MODE_2 = 2;

  public static final int MODE_3 = 3;

  public static final int NONE = -1;

  /**
   * A ZERO slot in an instruction ends that instruction's opcode list in execute.
   */
  public static final int ZERO = 0;


  /**
   * Set to true by opcode 13; reset leaves it unchanged.
   */
  public boolean hasReturn = false;
  /**
   * Set by opcode 258 right after it pops a branch with popBranch(true), so that a following 243
   * or 244 does not pop again with popBranch(false); opcodes 242 to 246 and the error path in
   * execute clear it.
   */
  public boolean deferredStore = false;

  /**
   * Emptied, together with auxStack, by reset and by the error path in execute.
   */
  public Stack operandStack = new Stack();

  public Stack auxStack = new Stack();

  /**
   * Stack of ArgList entries being built: opcodes 70 and 211 open a new list from a popped value,
   * 71, 72 and 212 append to the newest one, and 125 and 127 detach the newest and remove it; 29,
   * 30, reset and errors clear it.
   */
  public HalcVector valueList = new HalcVector();

  /**
   * Holds Integer counters: opcode 73 pushes 0 and 74 replaces the top with one more, e.g. 2
   * becomes 3; the whole stack is passed to eventBridge.pushArgs by opcodes 71 and 72.
   */
  public Stack counterStack = new Stack();

  /**
   * Branch, loop and condition opcodes call into this parser; reset replaces it with one writing
   * to the context's output or deferred code.
   */
  public ScriptParser emitter = new ScriptParser();

  public ScriptParser pendingEmitter;

  /**
   * reset sets currentNode back to null and stateIndex and listIndex to 0.
   */
  public Symbol currentNode = null;
  public int stateIndex = 0;
  public int listIndex = 0;
  public int mark = 0;
  public String sourceName;
  public VbScriptEngine context;

  /**
   * Returns a shallow copy from Object.clone; if that throws, the exception is dropped and null is
   * returned, so callers get null rather than an exception.
   */
  public Object clone()
  {
    try {
      Interpreter copy = (Interpreter)super.clone();
      return copy;
    }
    catch (Exception e) {
    }
    return null;
  }

  /**
   * Prepares for a new run: resets MathFunctions, empties the operand, auxiliary and argument
   * collections, and builds a fresh emitter. counterStack, hasReturn and deferredStore are not
   * touched here. Requires context to be set first, since it reads currentContext.
   */
  public void reset()
  {
    MathFunctions.reset();
    this.operandStack.removeAllElements();
    this.auxStack.removeAllElements();
    this.valueList.removeAllElements();

    // A hidden current context writes into outputBuffer, any other into deferredCode; both paths
    // build a new ScriptParser, so branch state held by the old emitter is discarded.
    if (this.context.currentContext.hidden) {
      this.emitter = 
        new ScriptParser(this.context.outputBuffer);
    }
    else {
      this.emitter = 
        new ScriptParser(this.context.deferredCode);
    }
    // The new parser has to be linked to the context here, just as setContext links the one it
    // finds.
    this.emitter.setContext(this.context);

    this.currentNode = null;

    this.stateIndex = 0; this.listIndex = 0;
  }

  /**
   * Stores the engine and links the current emitter to it; an emitter created later by reset is
   * linked there instead.
   */
  public void setContext(VbScriptEngine ctx) {
    this.context = ctx;
    this.emitter.setContext(this.context);
  }

  /**
   * Runs statements until lexer.nextStatement returns null or the response reports isEnd, and
   * returns 0 whenever it returns normally. Operands live in a ValueStack local to this call, so
   * nothing on it survives between calls.
   */
  public int execute(Lexer lexer) throws Exception {
    ValueStack stack = new ValueStack();
    // Last SourceLine handed to the host, so the host is notified once per change of frame rather
    // than once per statement.
    SourceLine reported = null;

    while (true) {
      Instruction instr = lexer.nextStatement();
      if (instr == null) break;
      // each new source line is reported to the page context (the debugger stops there)
      if (lexer.frame != reported && !this.context.evaluating) {
        // paused is true only while handlePage runs, and the notice is skipped entirely while the
        // context is evaluating.
        this.context.paused = true;
        this.context.host.handlePage((reported = lexer.frame).number);
        this.context.paused = false;
      }

      // A label is pushed as an operand before the opcodes run only when it carries a value or a
      // name.
      if ((instr.label != null) && ((instr.label.value != null) || (instr.label.name != null))) {
        stack.push(instr.label);
      }
      for (int i = 0; i < instr.slots.length; ++i) {
        int op = instr.slots[i];

        // A zero slot ends this instruction's opcodes early; any slots after it are ignored.
        if (op == ZERO) break;
        // The end check runs before every opcode, so a response ended mid-statement stops
        // execution at once and returns 0 without clearing the stacks.
        if (this.context.response.isEnd) return 0;
        // Each opcode runs in its own try, so a failure stops the remaining opcodes of this
        // statement and, unless handleError makes it propagate, execution carries on with the next
        // statement.
        try
        {
          Variable v1;
          Variable v2;
          Variable v3;
          Variable v4;
          int lineNum;
          // Binary opcodes pop the right operand first into v1 and the left into v2, then pass
          // them as (v2, v1); e.g. with a then b pushed, opcode 97 pops b, then a, and calls
          // subtract(a, b).
          switch (op)
          {
          case 13:
            hasReturn = true;
            break;
          case 21:
            // The top value is passed to createObjectInstance and the one beneath it is discarded.
            v1 = stack.pop();
            stack.pop();
            stack.push(this.context.createObjectInstance(v1));
            break;
          case 25:
            // The top is discarded and the value beneath it is checked against constantTable.
            stack.pop();
            v2 = stack.pop();
            this.context.constantTable.checkNotDefined(v2);
            break;
          case 29:
            this.valueList.removeAllElements();
            break;
          case 30:
            this.valueList.removeAllElements();
            break;
          case 34:
            // Kinds 50 and 51 are the only ones for which opcode 44 calls redimArray; opcodes 146
            // and 160 set kind back to MODE_0.
            this.context.constantTable.kind = 50;

            break;
          case 35:
            this.context.constantTable.kind = 51;

            break;
          case 42:
            stack.pop();
            break;
          case 43:
            stack.pop();
            break;
          case 44:
            v1 = stack.pop();
            if ((this.context.constantTable.kind == 50) || 
              (this.context.constantTable.kind == 51)) {
              this.context.constantTable.redimArray(v1);
            }
            break;
          case 50:
            this.context.sessionEnded = true;
            break;
          case 61:
            this.context.sessionEnded = true;
            break;
          case 63:
            stack.pop();
            break;
          case 69:
            stack.pop();
            break;
          case 70:
            v1 = stack.pop();
            // Starts a new argument list seeded with the popped value.
            ArgList args = new ArgList(v1);
            this.valueList.addElement(args);
            break;
          case 71:
            // pushArgs runs before the value is popped and appended, and receives counterStack and
            // valueList directly; opcode 72 does the same with false.
            this.context.eventBridge.pushArgs(this.counterStack, this.valueList, true);

            v1 = stack.pop();
            ((ArgList)this.valueList.lastElement()).add(v1);
            break;
          case 72:
            this.context.eventBridge.pushArgs(this.counterStack, this.valueList, false);

            v1 = stack.pop();
            ((ArgList)this.valueList.lastElement()).add(v1);
            break;
          case 73:
            this.counterStack.push(new Integer(0));
            break;
          case 74:
            // Unboxes, increments and reboxes the top counter, e.g. 0 becomes 1.
            int val = ((Integer)this.counterStack.pop()).intValue();
            this.counterStack.push(new Integer(val + 1));
            break;
          case 76:
            v1 = stack.pop();
            v2 = new Variable();
            // Pushes a clone, so later opcodes that set reference, scope or flags on popped values
            // change the copy rather than v1.
            v2 = (Variable)v1.clone();
            stack.push(v2);
            break;
          case 78:
            v1 = stack.pop();
            v2 = stack.pop();
            v3 = this.context.eventBridge.compare(v2, v1, '>');
            stack.push(v3);
            break;
          case 79:
            v1 = stack.pop();
            v2 = stack.pop();
            v3 = this.context.eventBridge.compare(v2, v1, '<');
            stack.push(v3);
            break;
          case 80:
            v1 = stack.pop();
            v2 = stack.pop();
            v3 = this.context.eventBridge.referenceEquals(v2, v1);
            stack.push(v3);
            break;
          case 81:
            v1 = stack.pop();
            v2 = stack.pop();
            // Reference inequality is referenceEquals followed by negate with 'N', the same negate
            // call opcode 107 makes on a single operand.
            v3 = this.context.eventBridge.negate(this.context.eventBridge.referenceEquals(v2, v1), 'N');
            stack.push(v3);
            break;
          case 82:
            v1 = stack.pop();
            v2 = stack.pop();
            v3 = this.context.eventBridge.compare(v2, v1, 'G');
            stack.push(v3);
            break;
          case 83:
            v1 = stack.pop();
            v2 = stack.pop();
            v3 = this.context.eventBridge.compare(v2, v1, 'L');
            stack.push(v3);
            break;
          case 84:
            v1 = stack.pop();
            v2 = stack.pop();
            v3 = this.context.eventBridge.compare(v2, v1, '!');
            stack.push(v3);
            break;
          case 85:
            v1 = stack.pop();
            v2 = stack.pop();
            v3 = this.context.eventBridge.compare(v2, v1, '=');
            stack.push(v3);
            break;
          case 86:
            v1 = stack.pop();
            v2 = stack.pop();
            v3 = this.context.eventBridge.logicalAnd(v2, v1);
            stack.push(v3);
            break;
          case 87:
            v1 = stack.pop();
            v2 = stack.pop();
            v3 = this.context.eventBridge.bitwiseOr(v2, v1);
            stack.push(v3);
            break;
          case 88:
            v1 = stack.pop();
            v2 = stack.pop();
            v3 = this.context.eventBridge.bitwiseXor(v2, v1);
            stack.push(v3);
            break;
          case 90:
            v1 = stack.pop();
            v2 = stack.pop();
            v3 = this.context.eventBridge.bitwiseXnor(v2, v1);
            stack.push(v3);
            break;
          case 92:
            v1 = stack.pop();
            v2 = stack.pop();
            v3 = this.context.eventBridge.bitwiseImply(v2, v1);
            stack.push(v3);
            break;
          case 94:
            v1 = stack.pop();
            v2 = stack.pop();
            v3 = new Variable();
            v3 = this.context.eventBridge.addOrConcat(v2, v1);
            stack.push(v3);
            break;
          case 95:
            v1 = stack.pop();
            v2 = stack.pop();
            v3 = new Variable();
            v3 = this.context.eventBridge.add(v2, v1);
            stack.push(v3);
            break;
          case 97:
            v1 = stack.pop();
            v2 = stack.pop();
            v3 = new Variable();
            v3 = this.context.eventBridge.subtract(v2, v1);
            stack.push(v3);
            break;
          case 98:
            v1 = stack.pop();
            v2 = stack.pop();
            v3 = new Variable();
            v3 = this.context.eventBridge.multiply(v2, v1);
            stack.push(v3);
            break;
          case 100:
            v1 = stack.pop();
            v2 = stack.pop();
            v3 = new Variable();
            v3 = this.context.eventBridge.divideReal(v2, v1);
            stack.push(v3);
            break;
          case 102:
            v1 = stack.pop();
            v2 = stack.pop();
            v3 = new Variable();
            v3 = this.context.eventBridge.divide(v2, v1);
            stack.push(v3);
            break;
          case 103:
            v1 = stack.pop();
            v2 = stack.pop();
            // power takes its first argument from lower in the stack and its second from the top.
            stack.push(this.context.eventBridge.power(v2, v1));
            break;
          case 104:
            v1 = stack.pop();
            v2 = stack.pop();
            v3 = new Variable();
            v3 = this.context.eventBridge.modulo(v2, v1);
            stack.push(v3);
            break;
          case 105:
            v1 = stack.pop();
            // Unary opcodes pop one value; 105 passes 'U' and 107 passes 'N' to the same negate
            // method.
            v3 = this.context.eventBridge.negate(v1, 'U');
            stack.push(v3);
            break;
          case 107:
            v1 = stack.pop();
            v3 = this.context.eventBridge.negate(v1, 'N');
            stack.push(v3);
            break;
          case 110:
            v1 = stack.pop();
            v3 = this.context.eventBridge.wrap(v1);
            stack.push(v3);
            break;
          case 119:
            v1 = stack.pop();
            // The value below the top becomes the top's reference before resolving; the result is
            // pushed in a new Variable, not in v1.
            v1.reference = stack.pop().value;

            v2 = new Variable();
            v2.value = this.context.classBinder.resolveValue(v1);

            stack.push(v2);
            break;
          case 120:
            v1 = stack.pop();
            // Same as 119, except that flags is set to 600 first.
            v1.flags = 600;
            v1.reference = stack.pop().value;

            v2 = new Variable();
            v2.value = this.context.classBinder.resolveValue(v1);

            stack.push(v2);
            break;
          case 121:
            // Three operands: the top lends its scope, the second is resolved, and the third lends
            // its value as the reference.
            v1 = stack.pop();

            v3 = stack.pop();

            v2 = stack.pop();
            v3.scope = v1.scope;

            v3.reference = v2.value;

            v4 = new Variable();
            v4.value = this.context.classBinder.resolveValue(v3);

            stack.push(v4);
            break;
          case 122:
            v1 = stack.pop();
            v2 = stack.pop();
            v2.scope = v1.scope;

            v3 = new Variable();
            v3.value = this.context.classBinder.resolveValue(v2);

            stack.push(v3);
            break;
          case 123:
            v1 = stack.pop();

            v3 = new Variable();
            v3.value = this.context.classBinder.resolveValue(v1);

            stack.push(v3);
            break;
          case 124:
            v1 = stack.pop();
            v1.flags = 500;

            v2 = new Variable();
            v2.value = this.context.classBinder.resolveValue(v1);

            stack.push(v2);
            break;
          case 125:
            v2 = new Variable();
            // Detaches the newest ArgList from valueList and attaches it as the scope of an empty
            // Variable, which is pushed.
            ArgList argList = (ArgList)this.valueList.lastElement();
            v2.attachScope(argList);
            this.valueList.removeElement(argList);
            stack.push(v2);
            break;
          case 126:
            v3 = new Variable();
            v1 = stack.pop();
            // kind is raised by one on the popped value before it becomes the only entry of a
            // fresh ArgList attached to a new Variable.
            v1.kind += 1;

            v3.attachScope(new ArgList(v1));

            stack.push(v3);
            break;
          case 127:
            v1 = stack.pop();

            // Like 125, but the ArgList is attached to the popped value itself, which is pushed
            // back.
            argList = (ArgList)this.valueList.lastElement();
            v1.attachScope(argList);
            this.valueList.removeElement(argList);
            stack.push(v1);
            break;
          case 128:
            v1 = stack.pop();

            // Pops an argument and its target; the argument's kind is raised by one and it is
            // wrapped in a one-entry ArgList on the target.
            v1.kind += 1;
            v2 = stack.pop();
            v2.attachScope(new ArgList(v1));
            stack.push(v2);
            break;
          case 129:
            v1 = stack.pop();

            v3 = new Variable();
            v3.value = this.context.classBinder.resolveValue(v1);

            stack.push(v3);
            break;
          case 130:
            v1 = stack.pop();
            v1.reference = stack.pop().value;

            v3 = new Variable();
            v3.value = this.context.classBinder.resolveValue(v1);

            stack.push(v3);
            break;
          case 131:
            // Pushes emitter.currentWithValue() without popping anything.
            stack.push(this.emitter.currentWithValue());
            break;
          case 132:
            stack.pop();
            break;
          case 134:
            v1 = stack.pop();
            // Copies the top's scope to the value beneath it and pushes that value; the top itself
            // is dropped.
            v2 = stack.pop();
            v2.scope = v1.scope;

            stack.push(v2);
            break;
          case 135:
            v1 = stack.pop();
            v1.flags = 500;
            stack.push(v1);
            break;
          case 146:
            this.context.constantTable.kind = MODE_0;
            break;
          case 160:
            this.context.constantTable.kind = MODE_0;
            break;
          case 175:
            // Opcodes 175 and 176 differ only in the flag passed to resetStackDepth.
            this.emitter.resetStackDepth(true);
            break;
          case 176:
            this.emitter.resetStackDepth(false);
            break;
          case 177:
            this.context.inSubCall = true;
            break;
          case 178:
            // From the top: the value to store, the target, then a value whose value becomes the
            // target's reference; only v1.value is stored, not v1.
            v1 = stack.pop();
            v2 = stack.pop();
            v2.reference = stack.pop().value;
            this.context.variableScope.assign(v2, v1.value);
            break;
          case 179:
            // Four operands: as 178, with an extra scope source between the value and the target.
            v1 = stack.pop();
            v2 = stack.pop();
            v3 = stack.pop();
            v3.reference = stack.pop().value;
            v3.scope = v2.scope;
            this.context.variableScope.assign(v3, v1.value);
            break;
          case 180:
            v1 = stack.pop();
            v2 = stack.pop();
            this.context.variableScope.assign(v2, v1.value);
            break;
          case 181:
            v1 = stack.pop();
            v2 = stack.pop();
            v3 = stack.pop();
            v3.scope = v2.scope;
            this.context.variableScope.assign(v3, v1.value);

            break;
          case 182:
            v1 = stack.pop();
            v2 = stack.pop();
            v2.reference = stack.pop().value;
            // Opcodes 182 to 185 mirror 178 to 181, but call applyCompound instead of assign.
            this.context.variableScope.applyCompound(v2, v1.value);
            break;
          case 183:
            v1 = stack.pop();
            v2 = stack.pop();
            v3 = stack.pop();
            v3.reference = stack.pop().value;
            v3.scope = v2.scope;
            this.context.variableScope.applyCompound(v3, v1.value);
            break;
          case 184:
            v1 = stack.pop();
            v2 = stack.pop();
            this.context.variableScope.applyCompound(v2, v1.value);
            break;
          case 185:
            v1 = stack.pop();
            v2 = stack.pop();
            v3 = stack.pop();
            v3.scope = v2.scope;
            this.context.variableScope.applyCompound(v3, v1.value);
            break;
          case 186:
            v1 = stack.pop();
            v1.reference = stack.pop().value;
            // Opcodes 186 to 191 differ in whether a reference is taken from below the top and in
            // the flag passed to executeStatement.
            this.context.classBinder.executeStatement(v1, false);
            break;
          case 187:
            v1 = stack.pop();
            v1.reference = stack.pop().value;
            this.context.classBinder.executeStatement(v1, true);
            break;
          case 188:
            v1 = stack.pop();
            this.context.classBinder.executeStatement(v1, false);
            break;
          case 189:
            v1 = stack.pop();
            this.context.classBinder.executeStatement(v1, true);
            break;
          case 190:
            v1 = stack.pop();
            this.context.classBinder.executeStatement(v1, false);
            break;
          case 191:
            v1 = stack.pop();
            v1.reference = stack.pop().value;
            this.context.classBinder.executeStatement(v1, false);
            break;
          case 192:
            v1 = stack.pop();
            this.context.classBinder.eraseArray(v1);
            break;
          case 193:
            // Opcodes 193 and 194 both replace lastError with a new halcexcep; 193 drops one
            // operand and sets closed, while 194 drops two and clears it.
            this.context.lastError = new halcexcep();
            stack.pop();
            this.context.currentContext.closed = true;
            break;
          case 194:
            this.context.lastError = new halcexcep();
            stack.pop();
            stack.pop();
            this.context.currentContext.closed = false;
            break;
          case 195:
            v1 = stack.pop();
            v1.reference = stack.pop().value;
            this.context.classBinder.assign(v1);
            break;
          case 196:
            v1 = stack.pop();
            v2 = stack.pop();
            v2.reference = stack.pop().value;
            v2.scope = v1.scope;
            this.context.classBinder.assign(v2);
            break;
          case 197:
            v1 = stack.pop();
            this.context.classBinder.assign(v1);
            break;
          case 198:
            v1 = stack.pop();
            v2 = stack.pop();
            v2.scope = v1.scope;
            this.context.classBinder.assign(v2);
            break;
          case 199:
            v1 = stack.pop();
            this.context.classBinder.assign(v1);
            break;
          case 200:
            v1 = stack.pop();
            v1.reference = stack.pop().value;
            this.context.classBinder.assign(v1);
            break;
          case 206:
            v1 = stack.pop();
            this.emitter.pushValue(v1);
            break;
          case 209:
            if (this.emitter.branchFlags == null) {
              break;
            }

            if (this.emitter.branchFlags.isEmpty()) {
              break;
            }

            if (!this.emitter.branchFlags.isTrue()) {
              break;
            }

            // Reached only when branchFlags exists, is non-empty and is true; the jump target is
            // the end of the SourceLine just before currentContext.elementIndex in emitter.code.
            lineNum = ((SourceLine)this.emitter.code.elementAt(this.context.currentContext.elementIndex - 1)).getEnd();

            this.context.currentContext.jumpTo(lineNum);
            // skip the remaining opcodes of this statement
            i = instr.slots.length + 1;
            break;
          case 210:
            this.emitter.skipBranch();
            break;
          case 211:
            v1 = stack.pop();
            // Same as 70: a new ArgList seeded from the popped value.
            this.valueList.addElement(new ArgList(v1));
            break;
          case 212:
            v1 = stack.pop();
            ((ArgList)this.valueList.lastElement()).add(v1);
            break;
          case 215:
            this.emitter.caseMatch();
            break;
          case 216:
            this.emitter.discardPending();
            break;
          case 217:
            v1 = stack.pop();
            this.emitter.skipIfFalse(v1);
            break;
          case 218:
            this.emitter.jumpToStart();
            break;
          case 221:
            v1 = stack.pop();
            // Opcodes 221 and 222 pass the popped value with 322 or 320; 223 passes null with 292
            // and pops nothing.
            this.emitter.checkComparison(v1, 322);
            break;
          case 222:
            v1 = stack.pop();
            this.emitter.checkComparison(v1, 320);
            break;
          case 223:
            this.emitter.checkComparison(null, 292);
            break;
          case 224:
            v1 = stack.pop();
            this.emitter.checkCondition(v1, true);
            break;
          case 225:
            v1 = stack.pop();
            this.emitter.checkCondition(v1, false);
            break;
          case 227:
            this.emitter.nextIteration();
            break;
          case 231:
            v1 = stack.pop();
            v2 = stack.pop();
            // With two operands the deeper one goes first and the third argument is null; 232
            // passes all three, deepest first.
            this.emitter.forStart(v2, v1, null);
            break;
          case 232:
            v1 = stack.pop();
            v2 = stack.pop();
            v3 = stack.pop();
            this.emitter.forStart(v3, v2, v1);
            break;
          case 233:
            v1 = stack.pop();
            v2 = stack.pop();
            // Stores and then pushes the target back, so it stays available to the next opcode,
            // unlike 180, which leaves nothing.
            this.context.variableScope.assign(v2, v1.value);
            stack.push(v2);
            break;
          case 235:
            this.emitter.nextLoop(false);
            break;
          case 236:
            this.emitter.nextEach();
            break;
          case 237:
            v1 = stack.pop();
            v2 = stack.pop();
            v3 = new Variable();
            // Only the value of the top is copied into a fresh Variable, so forEachStart does not
            // receive v1 itself.
            v3.value = v1.value;
            this.emitter.forEachStart(v2, v3);
            break;
          case 242:
            this.deferredStore = false;
            break;
          case 243:
            // The pop is skipped when 258 has already popped this branch and set deferredStore;
            // either way the flag is cleared.
            if (!this.deferredStore) {
              this.emitter.popBranch(false);
            }
            this.deferredStore = false;
            break;
          case 244:
            if (!this.deferredStore) {
              this.emitter.popBranch(false);
            }
            this.deferredStore = false;
            break;
          case 245:
            this.deferredStore = false;
            break;
          case 246:
            this.deferredStore = false;
            break;
          case 249:
            this.emitter.pushCondition(stack.pop());
            break;
          case 252:
            this.emitter.conditionalJump();
            break;
          case 256:
            this.emitter.jumpIfTrue(stack.pop());
            break;
          case 257:
            // Same test and jump as opcode 209.
            if (this.emitter.branchFlags == null) {
              break;
            }

            if (this.emitter.branchFlags.isEmpty()) {
              break;
            }

            if (!this.emitter.branchFlags.isTrue()) {
              break;
            }

            lineNum = ((SourceLine)this.emitter.code.elementAt(this.context.currentContext.elementIndex - 1)).getEnd();

            this.context.currentContext.jumpTo(lineNum);
            // skip the remaining opcodes of this statement
            i = instr.slots.length + 1;

            break;
          case 258:
            // Pops with true and sets deferredStore, so the next 243 or 244 does not pop again.
            this.emitter.popBranch(true);
            this.deferredStore = true;
            break;
          case 273:
            // Opcode 273 hands the popped value to pushLoopCondition; 274 pops nothing from the
            // operand stack.
            this.emitter.pushLoopCondition(stack.pop());
            break;
          case 274:
            this.emitter.popWith();
            break;
          // Opcodes with no case here are ignored without error.
          default:
            break;
          }
        }
        catch (Exception e)
        {
          // Clears the local stack and every interpreter collection, so the next statement starts
          // empty; counterStack and deferredStore are reset here, although reset does not touch
          // them.
          stack.clear();
          this.operandStack.removeAllElements();
          this.auxStack.removeAllElements();
          this.valueList.removeAllElements();
          this.counterStack.removeAllElements();
          this.deferredStore = false;
          // If handleError returns true, the exception propagates out of execute; otherwise break
          // leaves only this instruction's slot loop and the next statement is read.
          if (this.context.handleError(e)) {
            throw e;
          }
          break;
        }
      }
    }
    // Reached when the lexer has no more statements.
    return 0;
  }
}
