/*
 * Runs a compiled script tree. attach installs the engine and the root node, and execute walks the
 * nodes one at a time. For each node it runs the opcode buckets against a local stack of ValueSlot
 * entries, then moves to the parent or prev node as the state left by those opcodes chooses.
 * Helper objects created in reset do the arithmetic, variable, scope and call work, and
 * wireModules hands each of them this object. A stack of remembered nodes and a stack of error
 * values let a failing opcode resume at a handler node, and the Response object's end flag stops
 * the run between opcodes.
 */
package unnamed;

import halc.datatype.halctype;
import halc.exception.halcexcep;

import java.util.Stack;

import object.buildin.response;

import script.dT.basicData;

/**
 * Script interpreter.
 * Walks a tree of nodes and executes the opcodes of each node against an
 * operand stack, then moves on to the next node according to the resulting state.
 */
public class ScriptExecutor2 implements basicData {

  /**
   * Engine given to attach; execute reads its host, its evaluating flag and its builtins, so it
   * must be set before execute runs.
   */
  public  AspScriptEngine    context;
  public  ScriptOperators    arithmetic;
  /**
   * Side stack fed by several opcodes through pushValue and pushInt(-1); opcodes 9, 67 and 72
   * drain it.
   */
  public  OperandStack       stackTracker;
  public  VariableHandler    variables;
  public  ExpressionExecutor scopes;
  public  ScriptEvaluator    calls;
  public  GlobalObjectResolver  objects;
  public  ErrorReporter      control;
  /**
   * Cursor of the walk; execute stops when it becomes null, and both advance and the exception
   * path move it.
   */
  public  TreeNode       currentBlock;
  /**
   * Value popped by the last 9, 67 or 72 opcode that found a non-empty operand stack; reset clears
   * it to null.
   */
  public  halctype           lastValue;
  /**
   * Move code for advance. Opcodes set it while a node runs, the last one written wins, and
   * execute puts it back to 1 after each node. Example: a node whose final opcode is 71 leaves 3,
   * so advance takes the parent of an ordinary node.
   */
  public int state;
  /**
   * Taken from the host in attach; when its isEnd is set, execute empties its stack and returns
   * before the next opcode.
   */
  public response response;

  /**
   * Builds the helper objects through reset; no tree is run until attach is called.
   */
  public ScriptExecutor2() {
    reset();
  }

  /**
   * Set the runtime context and start execution.
   *
   * @param ctx  the AspScriptEngine providing the global object
   * @param ib   the root node to execute
   */
  public void attach(AspScriptEngine ctx, TreeNode ib) {
    // Order matters: context must be set before the Response lookup and before execute reads
    // context.host and context.evaluating.
    this.context      = ctx;
    // The cast throws ClassCastException if the host returns an object of another class under this
    // name; a null result leaves the end checks in execute switched off.
    this.response     = (response)ctx.host.lookupObject("Response");
    this.currentBlock = ib;
    // Calls each helper's setter again, now that context and response are filled in.
    this.wireModules();
    // Runs the whole tree before attach returns; the int result of execute is dropped.
    this.execute();
  }

  /** Result kind of a one-operand operation: kinds below 8 get 8 added. */
  private static int atLeastEight(int bits) {
    // Example: 4 becomes 12, 1 becomes 9, and 9 stays 9.
    return bits >= 8 ? bits : bits + 8;
  }

  /**
   * Result kind of a two-operand operation: the larger kind if it is at least 8,
   * otherwise the first operand's kind plus 8.
   */
  private static int maxAtLeastEight(int flagA, int flagB) {
    // On a tie flagA is taken, though both are equal then.
    int m = flagA >= flagB ? flagA : flagB;
    // The fallback adds 8 to flagA, not to the larger kind. flagA 1 with flagB 4 gives m 4 and a
    // result of 9, while flagA 4 with flagB 1 gives 12, and flagA 2 with flagB 9 gives 9.
    return m >= 8 ? m : flagA + 8;
  }

  /**
   * Advance to the next node. For nodes of kind 350 the meaning of
   * modes 2 and 3 is swapped.
   */
  private void advance(int mode) {
    // With no current node the walk has already ended, so advance does nothing.
    if (this.currentBlock == null) {
      return;
    }
    // Mode 1, the default state, prefers the parent link and falls back to prev only when there is
    // no parent.
    if (mode == 1) {
      if (this.currentBlock.parent != null) {
        this.currentBlock = this.currentBlock.parent;
      } else {
        this.currentBlock = this.currentBlock.prev;
      }
    } else {
      // The swap is not limited to 2 and 3: any mode other than 2 becomes 2 here. On a 350 node,
      // mode 2 therefore goes to parent and every other mode goes to prev.
      if (this.currentBlock.kind == 350) {
        mode = (mode == 2) ? 3 : 2;
      }
      // On other nodes mode 2 takes prev and any mode other than 1 and 2 takes parent.
      if (mode == 2) {
        this.currentBlock = this.currentBlock.prev;
      } else {
        // Either link may be null, which ends the loop in execute.
        this.currentBlock = this.currentBlock.parent;
      }
    }
  }

  /**
   * Reset all state and create fresh sub-modules.
   */
  public void reset() {
    // Fresh helpers are built on each call, so state held inside the old ones is dropped.
    this.arithmetic    = new ScriptOperators();
    this.stackTracker  = new OperandStack();
    this.variables     = new VariableHandler();
    this.scopes        = new ExpressionExecutor();
    this.calls         = new ScriptEvaluator();
    this.objects = new GlobalObjectResolver();
    // ErrorReporter is given this object here rather than in wireModules, so attach does not wire
    // it again; execute reads its finished flag on every node.
    this.control = new ErrorReporter();
    this.control.setRuntime(this);
    // With a null cursor, execute would return at once; attach supplies the node.
    this.currentBlock  = null;
    this.lastValue     = null;
    // 1 is the neutral move code, which advance treats as parent-then-prev.
    this.state         = 1;
    this.response      = null;
    // Must follow the creation of the helpers above, since wireModules calls a setter on each
    // field.
    this.wireModules();
  }

  /**
   * Wire the sub-modules to this object.
   */
  private void wireModules() {
    // Each helper receives this same executor; the setter names differ, but the object passed is
    // the same.
    this.arithmetic.setRuntime(this);
    this.variables.setContext(this);
    this.scopes.setContext(this);
    this.calls.setRuntime(this);
    this.objects.setHost(this);
  }

  /**
   * Main interpreter loop.
   * Walks the tree node by node, dispatching each opcode in its attribute list.
   */
  private int execute() {
    // Operand stack of ValueSlot entries. Each entry holds a value and a small kind code that
    // later opcodes check, such as the kind 4 needed by 135 to 138 and by 154.
    IntStack objstack = new IntStack();
    // Nodes pushed by opcode 76 and popped by 78; while it is non-empty, the catch below resumes
    // at its top node instead of reporting.
    Stack  nodestack = new Stack();
    // Error values waiting for opcode 78, filled by opcode 81 and by the catch block.
    Stack  excepstack = new Stack();
    // Collects the operands moved by opcodes 189 and 190 for the object built after the switch.
    IntStack   objstack2 = new IntStack();
    // Starting at -1 makes the first node report its start line, unless that start is itself -1.
    int reported = -1;

    // The loop also ends when the ErrorReporter's finished flag is set.
    while (this.currentBlock != null && !this.control.finished) {
      // Checked once per node here and again before each opcode, so an end request takes effect in
      // the middle of a node.
      if (this.response != null && this.response.isEnd) {
        // Leftover operands are dropped and the call helper cleared, the same cleanup as the
        // normal exit at the end.
        while (! (objstack.isStackEmpty())) {
          objstack.popObject();
        }
        this.calls.clear();
        return 0;
      }
      // each new source line is reported to the page context (the debugger stops there)
      if (this.currentBlock.start != reported && !this.context.evaluating) this.context.host.handlePage(reported = this.currentBlock.start);
      // Buckets of this node; each holds an opcode index and its literal items.
      ObjectStack v = this.currentBlock.attributes;
      int count = v.size();
      // The children are emptied on every visit, before the opcodes run.
      if (!this.currentBlock.children.isEmpty()) {
        this.currentBlock.children.removeAllElements();
      }
      // count is read once, before the loop; the opcodes run in list order and each bucket's index
      // picks the case.
      for (int i = 0; i < count; ++i) {
        ItemBucket p = (ItemBucket) v.get(i);
        int attr = p.index;
        // A Response end set by the previous opcode stops the run before this one.
        if (this.response != null && this.response.isEnd) {
          while (! (objstack.isStackEmpty())) {
            objstack.popObject();
          }
          this.calls.clear();
          return 0;
        }
        try {
          // Binary cases pop right, then left, because the left operand was pushed first. Every
          // case ends with continue except 182 and 186, which reach the shared tail after the
          // switch.
          switch (attr) {

            // Drains the side stack and keeps the top operand in lastValue after
            // checkNotUndefined; an empty operand stack leaves lastValue unchanged.
            case 9:
            case 67:
            case 72:
              this.stackTracker.drain();
              this.state = 1;
              if (!objstack.isStackEmpty()) {
                this.lastValue = ((ValueSlot)objstack.popObject()).value;
                this.arithmetic.checkNotUndefined(this.lastValue);
              }
              continue;

            // These opcodes only set move code 2, with which advance takes prev on ordinary nodes.
            case 11:
            case 13:
            case 15:
            case 17:
              this.state = 2;
              continue;

            // The int result of the scope helper is used directly as the move code for advance.
            case 22: {
              halctype value = ((ValueSlot)objstack.popObject()).value;
              this.state = this.scopes.testMatchesTop(value);
              continue;
            }

            // No operand is popped here; the scope helper alone decides the move code.
            case 23:
              this.state = this.scopes.discardOperand();
              continue;

            // Pushes the popped value into the scope helper (32 pushes null instead), and both
            // opcodes then pick move code 2.
            case 31: {
              halctype value = ((ValueSlot)objstack.popObject()).value;
              this.scopes.pushContextValue(value);
              this.state = 2;
              continue;
            }

            case 32:
              this.scopes.pushContextValue(null);
              this.state = 2;
              continue;

            // Opcodes 33 to 36 change only the move code.
            case 33:
              this.state = 2;
              continue;

            case 34:
              this.state = 2;
              continue;

            case 35:
              this.state = 2;
              continue;

            case 36:
              this.state = 2;
              continue;

            // Leaves the move code alone.
            case 37:
              this.calls.removeObject();
              continue;

            // Declares the name held in the bucket's first item and does not touch the stack.
            case 54: {
              halctype name = (halctype)p.items.get(0);
              this.variables.declareIfScoped(name);
              continue;
            }

            // The value is checked before assignment, so a failing check leaves the variable
            // untouched and goes to the catch below.
            case 55: {
              halctype name = (halctype)p.items.get(0);
              halctype value = ((ValueSlot)objstack.popObject()).value;
              this.arithmetic.checkNotUndefined(value);
              this.variables.assignVariable(name, value);
              continue;
            }

            case 59: {
              halctype value = ((ValueSlot)objstack.popObject()).value;
              this.state = this.scopes.testIsMember(value);
              continue;
            }

            // Moves the top operand into the scope helper and resets the move code to 1.
            case 63: {
              halctype value = ((ValueSlot)objstack.popObject()).value;
              this.scopes.pushOperand(value);
              this.state = 1;
              continue;
            }

            case 64: {
              halctype value = ((ValueSlot)objstack.popObject()).value;
              this.state = this.scopes.testCondition(value);
              continue;
            }

            case 70: {
              halctype value = ((ValueSlot)objstack.popObject()).value;
              this.state = this.scopes.testHasType(value);
              continue;
            }

            case 71:
              this.state = 3;
              continue;

            // Reads the current value of the bucket's named variable and passes it, with the
            // popped value, to nextForIn, whose result becomes the move code.
            case 74:
            case 75: {
              halctype value = ((ValueSlot)objstack.popObject()).value;
              halctype name = (halctype)p.items.get(0);
              halctype current = this.variables.readVariable(name);
              this.state = this.scopes.nextForIn(current, value);
              continue;
            }

            /**
             * Remember current node for exception handler.
             */
            case 76:
              // The node stays on the stack until opcode 78 pops it; the catch block only peeks,
              // so later errors also resume at this node until 78 runs.
              nodestack.push(this.currentBlock);
              this.state = 1;
              continue;

            case 78: {
              // Pops without a check, so 78 must follow a matching 76; on an empty stack,
              // Stack.pop throws EmptyStackException, which goes to the catch.
              nodestack.pop();
              halctype name = (halctype)p.items.get(0);
              // With no pending error, the name stays unassigned and move code 2 is used.
              if (excepstack.isEmpty()) {
                this.state = 2;
                continue;
              }
              this.state = 1;
              // Takes the most recent error and binds it through the scope helper, not through the
              // variable handler used by opcode 55.
              halctype error = (halctype) excepstack.pop();
              this.scopes.assignVariable(name, error);
              continue;
            }

            case 81: {
              // Queues the popped value as a pending error for 78 and picks move code 2, the same
              // code the catch block uses.
              excepstack.push(((ValueSlot)objstack.popObject()).value);
              this.state = 2;
              continue;
            }

            case 82: {
              halctype value = ((ValueSlot)objstack.popObject()).value;
              this.calls.addObject(value);
              this.state = 1;
              continue;
            }

            // The result kind comes from maxAtLeastEight; for example, a kind 2 left and a kind 1
            // right give 10.
            case 99: {
              ValueSlot right = (ValueSlot)objstack.popObject();
              ValueSlot left = (ValueSlot)objstack.popObject();
              halctype result = this.arithmetic.multiply(left.value, right.value);
              objstack.pushObject(new ValueSlot(result, maxAtLeastEight(left.attributes, right.attributes)));
              continue;
            }

            case 100: {
              ValueSlot right = (ValueSlot)objstack.popObject();
              ValueSlot left = (ValueSlot)objstack.popObject();
              halctype result = this.arithmetic.divide(left.value, right.value);
              objstack.pushObject(new ValueSlot(result, maxAtLeastEight(left.attributes, right.attributes)));
              continue;
            }

            case 101: {
              ValueSlot right = (ValueSlot)objstack.popObject();
              ValueSlot left = (ValueSlot)objstack.popObject();
              halctype result = this.arithmetic.remainder(left.value, right.value);
              objstack.pushObject(new ValueSlot(result, maxAtLeastEight(left.attributes, right.attributes)));
              continue;
            }

            case 102: {
              ValueSlot right = (ValueSlot)objstack.popObject();
              ValueSlot left = (ValueSlot)objstack.popObject();
              halctype result = this.arithmetic.add(left.value, right.value);
              objstack.pushObject(new ValueSlot(result, maxAtLeastEight(left.attributes, right.attributes)));
              continue;
            }

            case 103: {
              ValueSlot right = (ValueSlot)objstack.popObject();
              ValueSlot left = (ValueSlot)objstack.popObject();
              halctype result = this.arithmetic.subtract(left.value, right.value);
              objstack.pushObject(new ValueSlot(result, maxAtLeastEight(left.attributes, right.attributes)));
              continue;
            }

            case 104: {
              ValueSlot right = (ValueSlot)objstack.popObject();
              ValueSlot left = (ValueSlot)objstack.popObject();
              halctype result = this.arithmetic.shiftLeft(left.value, right.value);
              objstack.pushObject(new ValueSlot(result, maxAtLeastEight(left.attributes, right.attributes)));
              continue;
            }

            case 105: {
              ValueSlot right = (ValueSlot)objstack.popObject();
              ValueSlot left = (ValueSlot)objstack.popObject();
              halctype result = this.arithmetic.shiftRight(left.value, right.value);
              objstack.pushObject(new ValueSlot(result, maxAtLeastEight(left.attributes, right.attributes)));
              continue;
            }

            case 106: {
              ValueSlot right = (ValueSlot)objstack.popObject();
              ValueSlot left = (ValueSlot)objstack.popObject();
              halctype result = this.arithmetic.unsignedShiftRight(left.value, right.value);
              objstack.pushObject(new ValueSlot(result, maxAtLeastEight(left.attributes, right.attributes)));
              continue;
            }

            case 107: {
              ValueSlot right = (ValueSlot)objstack.popObject();
              ValueSlot left = (ValueSlot)objstack.popObject();
              halctype result = this.arithmetic.lessThan(left.value, right.value);
              objstack.pushObject(new ValueSlot(result, maxAtLeastEight(left.attributes, right.attributes)));
              continue;
            }

            case 108: {
              ValueSlot right = (ValueSlot)objstack.popObject();
              ValueSlot left = (ValueSlot)objstack.popObject();
              halctype result = this.arithmetic.lessOrEquals(left.value, right.value);
              objstack.pushObject(new ValueSlot(result, maxAtLeastEight(left.attributes, right.attributes)));
              continue;
            }

            case 109: {
              ValueSlot right = (ValueSlot)objstack.popObject();
              ValueSlot left = (ValueSlot)objstack.popObject();
              halctype result = this.arithmetic.greaterThan(left.value, right.value);
              objstack.pushObject(new ValueSlot(result, maxAtLeastEight(left.attributes, right.attributes)));
              continue;
            }

            case 110: {
              ValueSlot right = (ValueSlot)objstack.popObject();
              ValueSlot left = (ValueSlot)objstack.popObject();
              halctype result = this.arithmetic.greaterOrEquals(left.value, right.value);
              objstack.pushObject(new ValueSlot(result, maxAtLeastEight(left.attributes, right.attributes)));
              continue;
            }

            case 111: {
              ValueSlot right = (ValueSlot)objstack.popObject();
              ValueSlot left = (ValueSlot)objstack.popObject();
              halctype result = this.arithmetic.looseEquals(left.value, right.value);
              objstack.pushObject(new ValueSlot(result, maxAtLeastEight(left.attributes, right.attributes)));
              continue;
            }

            case 112: {
              ValueSlot right = (ValueSlot)objstack.popObject();
              ValueSlot left = (ValueSlot)objstack.popObject();
              halctype result = this.arithmetic.looseNotEquals(left.value, right.value);
              objstack.pushObject(new ValueSlot(result, maxAtLeastEight(left.attributes, right.attributes)));
              continue;
            }

            case 113: {
              ValueSlot right = (ValueSlot)objstack.popObject();
              ValueSlot left = (ValueSlot)objstack.popObject();
              halctype result = this.arithmetic.bitAnd(left.value, right.value);
              objstack.pushObject(new ValueSlot(result, maxAtLeastEight(left.attributes, right.attributes)));
              continue;
            }

            case 114: {
              ValueSlot right = (ValueSlot)objstack.popObject();
              ValueSlot left = (ValueSlot)objstack.popObject();
              halctype result = this.arithmetic.bitXor(left.value, right.value);
              objstack.pushObject(new ValueSlot(result, maxAtLeastEight(left.attributes, right.attributes)));
              continue;
            }

            case 115: {
              ValueSlot right = (ValueSlot)objstack.popObject();
              ValueSlot left = (ValueSlot)objstack.popObject();
              halctype result = this.arithmetic.bitOr(left.value, right.value);
              objstack.pushObject(new ValueSlot(result, maxAtLeastEight(left.attributes, right.attributes)));
              continue;
            }

            case 116: {
              ValueSlot right = (ValueSlot)objstack.popObject();
              ValueSlot left = (ValueSlot)objstack.popObject();
              halctype result = this.arithmetic.logicalAnd(left.value, right.value);
              objstack.pushObject(new ValueSlot(result, maxAtLeastEight(left.attributes, right.attributes)));
              continue;
            }

            case 117: {
              ValueSlot right = (ValueSlot)objstack.popObject();
              ValueSlot left = (ValueSlot)objstack.popObject();
              halctype result = this.arithmetic.logicalOr(left.value, right.value);
              objstack.pushObject(new ValueSlot(result, maxAtLeastEight(left.attributes, right.attributes)));
              continue;
            }

            // The in-place variants 118 to 128 use the same pop order and result kind as the plain
            // operators above them.
            case 118: {
              ValueSlot right = (ValueSlot)objstack.popObject();
              ValueSlot left = (ValueSlot)objstack.popObject();
              halctype result = this.arithmetic.addInPlace(left.value, right.value);
              objstack.pushObject(new ValueSlot(result, maxAtLeastEight(left.attributes, right.attributes)));
              continue;
            }

            case 119: {
              ValueSlot right = (ValueSlot)objstack.popObject();
              ValueSlot left = (ValueSlot)objstack.popObject();
              halctype result = this.arithmetic.subtractInPlace(left.value, right.value);
              objstack.pushObject(new ValueSlot(result, maxAtLeastEight(left.attributes, right.attributes)));
              continue;
            }

            case 120: {
              ValueSlot right = (ValueSlot)objstack.popObject();
              ValueSlot left = (ValueSlot)objstack.popObject();
              halctype result = this.arithmetic.multiplyInPlace(left.value, right.value);
              objstack.pushObject(new ValueSlot(result, maxAtLeastEight(left.attributes, right.attributes)));
              continue;
            }

            case 121: {
              ValueSlot right = (ValueSlot)objstack.popObject();
              ValueSlot left = (ValueSlot)objstack.popObject();
              halctype result = this.arithmetic.divideInPlace(left.value, right.value);
              objstack.pushObject(new ValueSlot(result, maxAtLeastEight(left.attributes, right.attributes)));
              continue;
            }

            case 122: {
              ValueSlot right = (ValueSlot)objstack.popObject();
              ValueSlot left = (ValueSlot)objstack.popObject();
              halctype result = this.arithmetic.remainderInPlace(left.value, right.value);
              objstack.pushObject(new ValueSlot(result, maxAtLeastEight(left.attributes, right.attributes)));
              continue;
            }

            case 123: {
              ValueSlot right = (ValueSlot)objstack.popObject();
              ValueSlot left = (ValueSlot)objstack.popObject();
              halctype result = this.arithmetic.shiftLeftInPlace(left.value, right.value);
              objstack.pushObject(new ValueSlot(result, maxAtLeastEight(left.attributes, right.attributes)));
              continue;
            }

            case 124: {
              ValueSlot right = (ValueSlot)objstack.popObject();
              ValueSlot left = (ValueSlot)objstack.popObject();
              halctype result = this.arithmetic.shiftRightInPlace(left.value, right.value);
              objstack.pushObject(new ValueSlot(result, maxAtLeastEight(left.attributes, right.attributes)));
              continue;
            }

            case 125: {
              ValueSlot right = (ValueSlot)objstack.popObject();
              ValueSlot left = (ValueSlot)objstack.popObject();
              halctype result = this.arithmetic.unsignedShiftRightInPlace(left.value, right.value);
              objstack.pushObject(new ValueSlot(result, maxAtLeastEight(left.attributes, right.attributes)));
              continue;
            }

            case 126: {
              ValueSlot right = (ValueSlot)objstack.popObject();
              ValueSlot left = (ValueSlot)objstack.popObject();
              halctype result = this.arithmetic.bitAndInPlace(left.value, right.value);
              objstack.pushObject(new ValueSlot(result, maxAtLeastEight(left.attributes, right.attributes)));
              continue;
            }

            case 127: {
              ValueSlot right = (ValueSlot)objstack.popObject();
              ValueSlot left = (ValueSlot)objstack.popObject();
              halctype result = this.arithmetic.bitXorInPlace(left.value, right.value);
              objstack.pushObject(new ValueSlot(result, maxAtLeastEight(left.attributes, right.attributes)));
              continue;
            }

            case 128: {
              ValueSlot right = (ValueSlot)objstack.popObject();
              ValueSlot left = (ValueSlot)objstack.popObject();
              halctype result = this.arithmetic.bitOrInPlace(left.value, right.value);
              objstack.pushObject(new ValueSlot(result, maxAtLeastEight(left.attributes, right.attributes)));
              continue;
            }

            case 129: {
              ValueSlot right = (ValueSlot)objstack.popObject();
              ValueSlot left = (ValueSlot)objstack.popObject();
              halctype result = this.arithmetic.strictEquals(left.value, right.value);
              objstack.pushObject(new ValueSlot(result, maxAtLeastEight(left.attributes, right.attributes)));
              continue;
            }

            case 130: {
              ValueSlot right = (ValueSlot)objstack.popObject();
              ValueSlot left = (ValueSlot)objstack.popObject();
              halctype result = this.arithmetic.strictNotEquals(left.value, right.value);
              objstack.pushObject(new ValueSlot(result, maxAtLeastEight(left.attributes, right.attributes)));
              continue;
            }

            // Unary cases pop one slot and use atLeastEight, so a kind 4 operand yields 12.
            case 131: {
              ValueSlot slot = (ValueSlot)objstack.popObject();
              halctype result = this.arithmetic.logicalNot(slot.value);
              objstack.pushObject(new ValueSlot(result, atLeastEight(slot.attributes)));
              continue;
            }

            case 132: {
              ValueSlot slot = (ValueSlot)objstack.popObject();
              halctype result = this.arithmetic.bitwiseNot(slot.value);
              objstack.pushObject(new ValueSlot(result, atLeastEight(slot.attributes)));
              continue;
            }

            case 133: {
              ValueSlot slot = (ValueSlot)objstack.popObject();
              halctype result = this.arithmetic.unaryMinus(slot.value);
              objstack.pushObject(new ValueSlot(result, atLeastEight(slot.attributes)));
              continue;
            }

            case 134: {
              ValueSlot slot = (ValueSlot)objstack.popObject();
              halctype result = this.arithmetic.unaryPlus(slot.value);
              objstack.pushObject(new ValueSlot(result, atLeastEight(slot.attributes)));
              continue;
            }

            // Only kind 4 slots are accepted. A literal from 148 to 153 (kind 1 or 2) or a kind 8
            // result throws error 5008, which the catch block then handles.
            case 135: {
              ValueSlot slot = (ValueSlot)objstack.popObject();
              if (slot.attributes != 4) {
                throw new halcexcep(5008, null, "halc.resource.ijsRunErrRes");
              }
              // The boolean is the only difference between 135 and 137, and between 136 and 138.
              halctype result = this.arithmetic.increment(slot.value, false);
              objstack.pushObject(new ValueSlot(result, atLeastEight(slot.attributes)));
              continue;
            }

            case 136: {
              ValueSlot slot = (ValueSlot)objstack.popObject();
              if (slot.attributes != 4) {
                throw new halcexcep(5008, null, "halc.resource.ijsRunErrRes");
              }
              halctype result = this.arithmetic.decrement(slot.value, false);
              objstack.pushObject(new ValueSlot(result, atLeastEight(slot.attributes)));
              continue;
            }

            case 137: {
              ValueSlot slot = (ValueSlot)objstack.popObject();
              if (slot.attributes != 4) {
                throw new halcexcep(5008, null, "halc.resource.ijsRunErrRes");
              }
              halctype result = this.arithmetic.increment(slot.value, true);
              objstack.pushObject(new ValueSlot(result, atLeastEight(slot.attributes)));
              continue;
            }

            case 138: {
              ValueSlot slot = (ValueSlot)objstack.popObject();
              if (slot.attributes != 4) {
                throw new halcexcep(5008, null, "halc.resource.ijsRunErrRes");
              }
              halctype result = this.arithmetic.decrement(slot.value, true);
              objstack.pushObject(new ValueSlot(result, atLeastEight(slot.attributes)));
              continue;
            }

            case 139: {
              ValueSlot slot = (ValueSlot)objstack.popObject();
              halctype result = this.arithmetic.typeOf(slot.value);
              objstack.pushObject(new ValueSlot(result, atLeastEight(slot.attributes)));
              continue;
            }

            // Sets the call helper's paused flag, which opcode 170 reads.
            case 140:
              this.calls.setPaused(true);
              continue;

            case 141: {
              ValueSlot slot = (ValueSlot)objstack.popObject();
              halctype result = this.calls.deleteMember(slot.value);
              objstack.pushObject(new ValueSlot(result, atLeastEight(slot.attributes)));
              continue;
            }

            case 142: {
              ValueSlot slot = (ValueSlot)objstack.popObject();
              halctype result = this.arithmetic.voidValue(slot.value);
              objstack.pushObject(new ValueSlot(result, atLeastEight(slot.attributes)));
              continue;
            }

            // Checks the top value and pushes a new slot with the same value and kind, so the
            // operand stays on the stack.
            case 143:
            case 167: {
              ValueSlot slot = (ValueSlot)objstack.popObject();
              this.arithmetic.checkNotUndefined(slot.value);
              objstack.pushObject(new ValueSlot(slot.value, slot.attributes));
              continue;
            }

            // Both values are checked; the left value goes to the side stack, and the right value
            // stays as the result.
            case 144: {
              ValueSlot right = (ValueSlot)objstack.popObject();
              ValueSlot left = (ValueSlot)objstack.popObject();
              halctype result = right.value;
              this.arithmetic.checkNotUndefined(left.value);
              this.arithmetic.checkNotUndefined(right.value);
              this.stackTracker.pushValue(left.value);
              objstack.pushObject(new ValueSlot(result, maxAtLeastEight(left.attributes, right.attributes)));
              continue;
            }

            // The right value goes to the side stack before construct runs on the left value with
            // true; the result kind is fixed at 8.
            case 145: {
              ValueSlot right = (ValueSlot)objstack.popObject();
              ValueSlot left = (ValueSlot)objstack.popObject();
              this.stackTracker.pushValue(right.value);
              halctype result = this.arithmetic.construct(left.value, true);
              objstack.pushObject(new ValueSlot(result, 8));
              continue;
            }

            // 146 and 147 are identical: construct with false, then intSize on the side stack,
            // whose return value is dropped.
            case 146: {
              ValueSlot slot = (ValueSlot)objstack.popObject();
              halctype result = this.arithmetic.construct(slot.value, false);
              this.stackTracker.intSize();
              objstack.pushObject(new ValueSlot(result, 8));
              continue;
            }

            case 147: {
              ValueSlot slot = (ValueSlot)objstack.popObject();
              halctype result = this.arithmetic.construct(slot.value, false);
              this.stackTracker.intSize();
              objstack.pushObject(new ValueSlot(result, 8));
              continue;
            }

            /**
             * Push the literal of the bucket onto the operand stack.
             */
            case 148:
              // Opcodes 148, 149, 151 and 152 use kind 1, and 150 and 153 use kind 2; neither kind
              // passes the kind 4 checks of 135 to 138 or 154.
              objstack.pushObject(new ValueSlot((halctype)p.items.get(0), 1));
              continue;

            case 149:
              objstack.pushObject(new ValueSlot((halctype)p.items.get(0), 1));
              continue;

            case 150:
              objstack.pushObject(new ValueSlot((halctype)p.items.get(0), 2));
              continue;

            case 151:
              objstack.pushObject(new ValueSlot((halctype)p.items.get(0), 1));
              continue;

            case 152:
              objstack.pushObject(new ValueSlot((halctype)p.items.get(0), 1));
              continue;

            case 153:
              objstack.pushObject(new ValueSlot((halctype)p.items.get(0), 2));
              continue;

            // The target must be kind 4. The assigned value is pushed back with kind 8, so an
            // increment applied directly to this result is rejected.
            case 154: {
              ValueSlot right = (ValueSlot)objstack.popObject();
              ValueSlot left = (ValueSlot)objstack.popObject();
              if (left.attributes != 4) {
                throw new halcexcep(5008, null, "halc.resource.ijsRunErrRes");
              }
              this.calls.assignTo(left.value, right.value);
              objstack.pushObject(new ValueSlot(right.value, 8));
              continue;
            }

            // Replaces the top value through getValue but keeps its kind.
            case 155: {
              ValueSlot slot = (ValueSlot)objstack.popObject();
              halctype result = this.calls.getValue(slot.value);
              objstack.pushObject(new ValueSlot(result, slot.attributes));
              continue;
            }

            // 156 and 159 take no operand and push a kind 8 result.
            case 156: {
              halctype result = this.arithmetic.newFunction();
              objstack.pushObject(new ValueSlot(result, 8));
              continue;
            }

            // 157, 168, 171 and 173 push -1 onto the side stack and nothing onto the operand
            // stack.
            case 157:
              this.stackTracker.pushInt(-1);
              continue;

            // The popped value is both stored on the side stack and passed to newFunctionFromArgs;
            // the result is kind 4.
            case 158: {
              ValueSlot slot = (ValueSlot)objstack.popObject();
              this.stackTracker.pushValue(slot.value);
              halctype result = this.arithmetic.newFunctionFromArgs(slot.value);
              objstack.pushObject(new ValueSlot(result, 4));
              continue;
            }

            case 159: {
              halctype result = this.arithmetic.newObject();
              objstack.pushObject(new ValueSlot(result, 8));
              continue;
            }

            // The kinds of the operands are dropped; the result is always kind 8.
            case 162: {
              halctype right = ((ValueSlot)objstack.popObject()).value;
              halctype left = ((ValueSlot)objstack.popObject()).value;
              halctype result = this.arithmetic.instanceOf(left, right);
              objstack.pushObject(new ValueSlot(result, 8));
              continue;
            }

            // The slot goes back unchanged after the test, so 163 and 164 leave the operand in
            // place while they set the move code.
            case 163: {
              ValueSlot slot = (ValueSlot)objstack.popObject();
              this.state = this.scopes.testInstance(slot.value);
              objstack.pushObject(slot);
              continue;
            }

            case 164: {
              ValueSlot slot = (ValueSlot)objstack.popObject();
              this.state = this.scopes.testIsNotMember(slot.value);
              objstack.pushObject(slot);
              continue;
            }

            // Same as 59: pops the value and takes the move code from testIsMember.
            case 166: {
              halctype value = ((ValueSlot)objstack.popObject()).value;
              this.state = this.scopes.testIsMember(value);
              continue;
            }

            case 168:
              this.stackTracker.pushInt(-1);
              continue;

            // Kind 4 makes this literal acceptable to 135 to 138 and to 154.
            case 169:
              objstack.pushObject(new ValueSlot((halctype)p.items.get(0), 4));
              continue;

            // A null from invokeHandle means the slot is replaced by the variable it names, or
            // kept as it is while paused, and pushOpcode(-1) is recorded. Any other result puts
            // the slot back unchanged with no opcode pushed.
            case 170: {
              ValueSlot slot = (ValueSlot)objstack.popObject();
              if (this.calls.invokeHandle(slot.value) == null) {
                if (!this.calls.paused) {
                  halctype value = this.variables.readVariable(slot.value);
                  objstack.pushObject(new ValueSlot(value, slot.attributes));
                } else {
                  objstack.pushObject(new ValueSlot(slot.value, slot.attributes));
                }
                this.calls.pushOpcode(-1);
                continue;
              }
              objstack.pushObject(new ValueSlot(slot.value, slot.attributes));
              continue;
            }

            case 171:
              this.stackTracker.pushInt(-1);
              continue;

            // The right value goes to the side stack first, then evaluate runs on the left value
            // with true; the result is kind 4.
            case 172: {
              ValueSlot right = (ValueSlot)objstack.popObject();
              ValueSlot left = (ValueSlot)objstack.popObject();
              this.stackTracker.pushValue(right.value);
              halctype result = this.calls.evaluate(left.value, true);
              objstack.pushObject(new ValueSlot(result, 4));
              continue;
            }

            case 173:
              this.stackTracker.pushInt(-1);
              continue;

            // The right value goes to the side stack, then putValue runs on the left value; the
            // result is kind 4.
            case 174: {
              ValueSlot right = (ValueSlot)objstack.popObject();
              ValueSlot left = (ValueSlot)objstack.popObject();
              this.stackTracker.pushValue(right.value);
              halctype result = this.calls.putValue(left.value);
              objstack.pushObject(new ValueSlot(result, 4));
              continue;
            }

            // One-operand form of 172: evaluate with false, and nothing goes to the side stack.
            case 175: {
              ValueSlot slot = (ValueSlot)objstack.popObject();
              halctype result = this.calls.evaluate(slot.value, false);
              objstack.pushObject(new ValueSlot(result, 4));
              continue;
            }

            // Records -1 with the call helper and leaves the operand unchanged.
            case 176: {
              ValueSlot slot = (ValueSlot)objstack.popObject();
              this.calls.pushOpcode(-1);
              objstack.pushObject(new ValueSlot(slot.value, slot.attributes));
              continue;
            }

            // Needs no operand; the resolved value is pushed with kind 8.
            case 178: {
              halctype result = this.calls.resolveGlobal();
              this.calls.pushOpcode(-1);
              objstack.pushObject(new ValueSlot(result, 8));
              continue;
            }

            // The name comes from the bucket's first item and the target from the stack.
            case 179: {
              halctype name = (halctype)p.items.get(0);
              halctype target = ((ValueSlot)objstack.popObject()).value;
              halctype result = this.calls.applyOperator(target, name);
              objstack.pushObject(new ValueSlot(result, 4));
              continue;
            }

            // Both arguments come from the bucket, so the stack is untouched until the result is
            // pushed.
            case 180: {
              halctype first = (halctype)p.items.get(0);
              halctype second = (halctype)p.items.get(1);
              this.calls.pushOpcode(-1);
              halctype result = this.calls.applyOperator(first, second);
              objstack.pushObject(new ValueSlot(result, 4));
              continue;
            }

            // pushOpcode runs before the pops, so -1 is recorded even if a pop or construct then
            // throws.
            case 181: {
              this.calls.pushOpcode(-1);
              halctype right = ((ValueSlot)objstack.popObject()).value;
              halctype left = ((ValueSlot)objstack.popObject()).value;
              this.stackTracker.pushValue(right);
              halctype constructed = this.arithmetic.construct(left, true);
              halctype name = (halctype)p.items.get(0);
              halctype result = this.calls.applyOperator(constructed, name);
              objstack.pushObject(new ValueSlot(result, 4));
              continue;
            }
            // does not fall through into 182

            case 182: {
              // Same order as 181, but with one operand and construct with false.
              this.calls.pushOpcode(-1);
              halctype value = ((ValueSlot)objstack.popObject()).value;
              halctype constructed = this.arithmetic.construct(value, false);
              halctype name = (halctype)p.items.get(0);
              halctype result = this.calls.applyOperator(constructed, name);
              objstack.pushObject(new ValueSlot(result, 4));
              // break, unlike continue, sends 182 to the tail after the switch, which also builds
              // an object from objstack2 and pushes it, so 182 leaves two slots.
              break;
            }

            // Leaves the switch at once and so runs only the tail below.
            case 186:
              break;

            /**
             * Move the top operand, followed by the bucket's literal,
             * onto the collected argument stack.
             */
            case 189: {
              // The literal lands above the value moved with it, so objstack2 holds
              // value-then-literal pairs.
              objstack2.pushObject(objstack.popObject());
              objstack2.pushObject(new ValueSlot((halctype)p.items.get(0), 2));
              continue;
            }

            // Same as 189.
            case 190: {
              objstack2.pushObject(objstack.popObject());
              objstack2.pushObject(new ValueSlot((halctype)p.items.get(0), 2));
              continue;
            }

            // Unknown opcodes are skipped without changing the move code.
            default:
              continue;
          }
          // Opcodes that leave the switch build a value from the collected arguments.
          halctype result = this.arithmetic.newObjectWithProps(objstack2);
          // Pushed with kind 8, like the other built values.
          objstack.pushObject(new ValueSlot(result, 8));
        } catch (Exception e) {
          // Catches any Exception from an opcode, including failed casts and empty-stack pops, not
          // only halcexcep.
          if (!nodestack.isEmpty()) {
            // Resume at the node remembered by the enclosing exception handler.
            this.currentBlock = (TreeNode) nodestack.pop();
            nodestack.push(this.currentBlock);
            halcexcep scriptError = null;
            // For an exception of any other class the cast throws, and scriptError stays null.
            try {
              scriptError = (halcexcep) e;
            } catch (ClassCastException ignored) {}
            // errorValue starts empty and is passed to the ErrorObject constructor with the two
            // arguments; that same object is the one queued below.
            halctype errorValue = new halctype();
            halctype[] errorArgs = new halctype[2];
            // Exceptions other than halcexcep get number 0 and an empty description.
            if (scriptError == null) {
              halctype number = new halctype();
              number.d = 0.0;
              number.type = 5;
              errorArgs[0] = number;
              halctype description = new halctype();
              description.s = "";
              description.type = 12;
              errorArgs[1] = description;
            } else {
              // The number and description come from the halcexcep.
              halctype number = new halctype();
              number.d = scriptError.getNumber();
              number.type = 5;
              errorArgs[0] = number;
              halctype description = new halctype();
              description.s = scriptError.getDescription();
              description.type = 12;
              errorArgs[1] = description;
            }
            ScriptGlobals scope = this.context.getBuiltins();
            new ErrorObject(scope, errorValue, errorArgs);
            // The queued value is later popped by opcode 78 and bound to its name.
            excepstack.push(errorValue);
            // With move code 2, advance leaves the handler node to prev on an ordinary node, or to
            // parent on a 350 node.
            this.state = 2;
            // This break sits in the catch, outside the switch, so it ends the bucket loop,
            // skipping the remaining buckets of the node that failed; advance then moves on from
            // the handler node.
            break;
          }
          // Without a handler the error is printed and reported, and the loop goes on with the
          // next bucket of the same node.
          e.printStackTrace();
          this.control.reportException(e);
        }
      }
      // Uses the last move code set in this node, or 1 when none was set.
      advance(this.state);
      // Reset so that the next node starts from the default move.
      this.state = 1;
    }
    // Normal exit once currentBlock is null or finished is set, with the same cleanup as the end
    // checks.
    while (!(objstack.isStackEmpty())) {
      objstack.popObject();
    }
    this.calls.clear();
    // Every exit path returns 0.
    return 0;
  }

}
