/*
 * Runs a stack-based interpreter over statements supplied by a Tokenizer, one statement at a time,
 * until the tokenizer returns null or the machine reports its end state. Each statement may push
 * one operand onto a local operand stack, then its opcodes are dispatched through one large switch
 * in run. Arithmetic, comparison and logic go to machine.operators, assignments and script loading
 * go to machine.scriptHandler and machine.variables, and branching and loop bookkeeping go to the
 * accumulator. The executing flag and skipNext, shared across statements, suppress most opcodes
 * inside a skipped branch while a fixed set of control opcodes still runs. setMachine must be
 * called before run, since run and the accumulator both use the machine.
 */
package unnamed;

import halc.datatype.halctype;
import halc.exception.halcexcep;

import java.util.Stack;

/**
 * Holds the interpreter state that lives across statements: value-node stacks for building
 * composite values, the machine and accumulator references, and the flags that decide whether
 * opcodes take effect.
 */
public class Interpreter3 implements CompilerConstants {

   /**
    * Each TOKEN_n constant holds the integer n; these and the remaining public constants are not
    * read anywhere in this class, which uses literal opcode numbers in its switch instead.
    */
   public static final int TOKEN_257 = 257,
             TOKEN_258 = 258,
             TOKEN_259 = 259,
             TOKEN_260 = 260,
             TOKEN_261 = 261,
             TOKEN_262 = 262,
             TOKEN_263 = 263,
             TOKEN_264 = 264,
             TOKEN_265 = 265,
             TOKEN_266 = 266,
             TOKEN_267 = 267,
             TOKEN_268 = 268,
             TOKEN_269 = 269,
             TOKEN_270 = 270,
             TOKEN_271 = 271,
             TOKEN_272 = 272,
             TOKEN_273 = 273,
             TOKEN_274 = 274,
             TOKEN_275 = 275,
             TOKEN_276 = 276,
             TOKEN_277 = 277,
             TOKEN_278 = 278,
             TOKEN_279 = 279,
             TOKEN_280 = 280,
             TOKEN_281 = 281,
             TOKEN_282 = 282,
             TOKEN_283 = 283,
             TOKEN_284 = 284,
             TOKEN_285 = 285,
             TOKEN_286 = 286,
             TOKEN_287 = 287,
             TOKEN_288 = 288,
             TOKEN_289 = 289,
             TOKEN_290 = 290,
             TOKEN_291 = 291,
             TOKEN_292 = 292,
             TOKEN_293 = 293,
             TOKEN_294 = 294,
             TOKEN_295 = 295,
             TOKEN_296 = 296,
             TOKEN_297 = 297,
             TOKEN_298 = 298,
             TOKEN_299 = 299,
             TOKEN_300 = 300,
             TOKEN_301 = 301,
             TOKEN_302 = 302,
             TOKEN_303 = 303,
             TOKEN_304 = 304,
             TOKEN_305 = 305,
             TOKEN_306 = 306,
             TOKEN_307 = 307,
             TOKEN_308 = 308,
             TOKEN_309 = 309,
             TOKEN_310 = 310,
             TOKEN_311 = 311,
             TOKEN_312 = 312,
             TOKEN_313 = 313,
             TOKEN_314 = 314,
             TOKEN_315 = 315,
             TOKEN_316 = 316,
             TOKEN_317 = 317,
             TOKEN_318 = 318,
             TOKEN_319 = 319,
             TOKEN_256 = 256,
             TOKEN_248 = 248,
             TOKEN_1229 = 1229,
             TOKEN_200 = 200,
             LIMIT_1000 = 1000,
             FLAG_MASK = -4096,
             STATE_IDLE = 0,
             STATE_ACTIVE = 1,
             STATE_DONE = 2,
             STATE_ERROR = 3,
             NO_INDEX = -1,
             NO_VALUE = 0;

   /**
    * Public and never assigned inside this class.
    */
   public String name;
   /**
    * Shared runtime the interpreter delegates to; it is null until setMachine is called, and run
    * dereferences it on every opcode to check machine.state.isEnd.
    */
   public Machine machine;
   /**
    * Set by opcode 13; run never reads or clears it, so it stays true once set.
    */
   public boolean pendingBreak = false;
   /**
    * Set only by opcode 247 and cleared by 232 to 235; while true, the next 232 or 233 skips
    * popping the condition, which keeps 247 and that closing opcode from popping the same
    * condition twice.
    */
   public boolean skipNext = false;
   /**
    * Raw Stack fields kept on the instance; run works with its own local OperandStack, and reset
    * empties these.
    */
   public Stack operands = new Stack<>();
   public Stack operators = new Stack<>();
   /**
    * Stack of ValueNode objects under construction: opcodes 68, 69 and 200 push a node, 70, 72 and
    * 201 add to the top node, and 123 and 125 remove it, so nested composites close in last-in,
    * first-out order.
    */
   public NameList valueNodes = new NameList();
   public NameList tempNodes = new NameList();
   /**
    * Both arrays have 200 slots; the constructor fills every register slot, while the int array
    * keeps Java's default of zero.
    */
   public int[] states = new int[200];
   public Register[] registers = new Register[200];
   /**
    * Receives the machine through setMachine and owns the condition stack that opcodes 198, 204
    * and 246 inspect through accumulator.condition.
    */
   public Accumulator accumulator = new Accumulator();
   public Accumulator helper;
   public Node rootNode = null;
   public Register tempSlot = null;
   public Register resultSlot = null;
   /**
    * Set to -1 in the constructor and in reset.
    */
   public int lastIndex = -1;
   public int depth = 0;
   public int count = 0;
   public int flags = 0;
   // false while the current branch is skipped
   public boolean executing = true;

   /**
    * Builds fresh temp and result registers and a Register object for each of the 200 slots, so no
    * slot in registers is null after construction.
    */
   public Interpreter3() {
      this.tempSlot = new Register();
      this.resultSlot = new Register();
      this.lastIndex = -1;

      // The bound 200 matches the array length given at its declaration; a larger bound would
      // throw ArrayIndexOutOfBoundsException.
      for(int index = 0; index < 200; ++index) {
         this.registers[index] = new Register();
      }

   }

   // opcodes that are handled even while the current branch is skipped
   public boolean isSpecialToken(int code) {
      // Without this set, a branch skipped by 246 could never be re-enabled, because 198, 204,
      // 205, 232, 233 and 247 are the opcodes in run that set executing back to true, and each is
      // listed here along with 241, 245 and 246.
      switch(code) {
         case 233:
         case 232:
         case 241:
         case 245:
         case 246:
         case 247:
         case 198:
         case 204:
         case 205:
            return true;
         default:
            return false;
      }
   }

   /**
    * Empties the instance stacks and node lists and replaces the temp and result registers;
    * executing, skipNext, pendingBreak, the registers array and the machine link are left as they
    * were.
    */
   public void reset() {
      this.operands.removeAllElements();
      this.operators.removeAllElements();
      this.valueNodes.clear();
      this.tempNodes.clear();
      this.accumulator.reset();
      this.rootNode = null;
      // New Register objects are created rather than cleared, so any code still holding the old
      // ones keeps its values.
      this.tempSlot = new Register();
      this.resultSlot = new Register();
      this.lastIndex = -1;
   }

   /**
    * Passing the machine on to the accumulator keeps both pointing at the same runtime; calling
    * run before this method throws NullPointerException at the first opcode.
    */
   public void setMachine(Machine machine) {
      this.machine = machine;
      this.accumulator.setMachine(this.machine);
   }

   // executes the opcodes of every statement delivered by the tokenizer
   public int run(Tokenizer tokenizer) throws Exception {
      // The operand stack is local, so values left on it when run returns are discarded and a
      // later call to run starts with an empty stack.
      OperandStack operandStack = new OperandStack();
      Register[] slots = new Register[5];
      int counter = 0;
      int marker = -1;

      // Loops until the tokenizer has no more statements; that null, or the machine's end state,
      // is the only way out besides an exception rethrown from the catch block.
      while(true) {
         Instruction instruction = tokenizer.nextStatement();
         if (instruction == null) {
            return 0;
         }

         // The statement's operand is pushed before any of its opcodes run, so those opcodes find
         // it on top; in a skipped branch it is not pushed, and an operand with both value and
         // reference null is never pushed.
         if (this.executing && instruction.operand != null && (instruction.operand.value != null || instruction.operand.reference != null)) {
            operandStack.push(instruction.operand);
         }

         // Opcode arrays are zero-terminated: the first 0 ends the statement even if later entries
         // are non-zero.
         for(int index = 0; index < instruction.opcodes.length; ++index) {
            int opcode = instruction.opcodes[index];
            if (opcode == 0) {
               break;
            }

            // Checked before every opcode, so an end state reached partway through a statement
            // stops the remaining opcodes of that statement too.
            if (this.machine.state.isEnd) {
               return 0;
            }

            // The try wraps each opcode on its own, so one failing opcode does not abort the rest
            // of the statement unless handleError asks for a rethrow.
            try {
               // In a skipped branch only the opcodes accepted by isSpecialToken run; all others
               // are ignored without touching the stack.
               if (this.executing || this.isSpecialToken(opcode)) {
                  switch(opcode) {
                  case 13:
                     this.pendingBreak = true;
                     break;
                  // Consumes two operands: the top one is discarded and the one beneath it is
                  // added to the current frame.
                  case 23: {
                     this.machine.flushPending();
                     operandStack.pop();
                     Value2 top = operandStack.pop();
                     this.machine.frame.addValue(top);
                     break;
                  }
                  // 27 flushes pending output only when a call is pending, while 28 clears the
                  // pending-call flag without flushing; both then drop every value node under
                  // construction.
                  case 27:
                     if (this.machine.pendingCall) {
                        this.machine.pendingCall = false;
                        this.machine.flushPending();
                     }

                     this.valueNodes.clear();
                     break;
                  case 28:
                     if (this.machine.pendingCall) {
                        this.machine.pendingCall = false;
                     }

                     this.valueNodes.clear();
                     break;
                  // Modes 50 and 51 are what opcode 42 checks before adding a field to the frame.
                  case 32:
                     this.machine.flushPending();
                     this.machine.frame.mode = 50;
                     break;
                  case 33:
                     this.machine.flushPending();
                     this.machine.frame.mode = 51;
                     break;
                  case 40:
                     operandStack.pop();
                     break;
                  case 41:
                     this.machine.pendingCall = true;
                     operandStack.pop();
                     break;
                  // The popped field is added only when the frame mode is 50 or 51; either way the
                  // mode returns to 0, so a second 42 without a new 32 or 33 adds nothing.
                  case 42: {
                     this.machine.pendingCall = true;
                     Value2 field = operandStack.pop();
                     if (this.machine.frame.mode == 50 || this.machine.frame.mode == 51) {
                        this.machine.frame.addField(field);
                     }

                     this.machine.frame.mode = 0;
                     break;
                  }
                  // Opcodes 48 and 59 both only set machine.suppressed; run never clears it.
                  case 48:
                     this.machine.suppressed = true;
                     break;
                  // Opcodes 40, 57, 58, 61 and 67 each discard the top operand without using it.
                  case 57:
                     operandStack.pop();
                     break;
                  case 58:
                     operandStack.pop();
                     break;
                  case 59:
                     this.machine.suppressed = true;
                     break;
                  case 61:
                     operandStack.pop();
                     break;
                  case 67:
                     operandStack.pop();
                     break;
                  // Starts a new value node from the popped operand's value; opcode 200 does the
                  // same.
                  case 68: {
                     Value2 item = operandStack.pop();
                     this.valueNodes.push(new ValueNode(item.value));
                     break;
                  }
                  // Starts a node with a placeholder typed value of 0.0 and type 64, then adds the
                  // popped value as its first element.
                  case 69: {
                     Value2 item = operandStack.pop();
                     this.valueNodes.push(new ValueNode(HalcUtil.makeTypedValue(0.0, (byte)64)));
                     ((ValueNode)this.valueNodes.peek()).add(item.value);
                     break;
                  }
                  // Appends to the most recent node, so one of 68, 69 or 200 must have run first.
                  case 70: {
                     Value2 item = operandStack.pop();
                     ((ValueNode)this.valueNodes.peek()).add(item.value);
                     break;
                  }
                  // Appends the same kind of placeholder that 69 starts with, without touching the
                  // operand stack.
                  case 72: {
                     halctype empty = HalcUtil.makeTypedValue(0.0, (byte)64);
                     ((ValueNode)this.valueNodes.peek()).add(empty);
                     break;
                  }
                  // Pops two operands and pushes a clone of the top one, so the net effect
                  // replaces the second operand with a copy of the first and shrinks the stack by
                  // one.
                  case 74: {
                     Value2 top = operandStack.pop();
                     operandStack.pop();
                     new Value2();
                     operandStack.push((Value2)top.clone());
                     break;
                  }
                  // Binary opcodes pop the right operand first, so the left one is the deeper
                  // value: pushing a then b and running 76 computes compare(a, b, '>') and leaves
                  // one result in their place.
                  case 76: {
                     Value2 right = operandStack.pop();
                     Value2 left = operandStack.pop();
                     operandStack.push(this.machine.operators.compare(left, right, '>'));
                     break;
                  }
                  case 77: {
                     Value2 right = operandStack.pop();
                     Value2 left = operandStack.pop();
                     operandStack.push(this.machine.operators.compare(left, right, '<'));
                     break;
                  }
                  // 78 and 79 use the same two-operand layout as the comparisons, calling xnor and
                  // andNot on the machine's operators.
                  case 78: {
                     Value2 right = operandStack.pop();
                     Value2 left = operandStack.pop();
                     operandStack.push(this.machine.operators.xnor(left, right));
                     break;
                  }
                  case 79: {
                     Value2 right = operandStack.pop();
                     Value2 left = operandStack.pop();
                     operandStack.push(this.machine.operators.andNot(left, right));
                     break;
                  }
                  // The character passed to compare selects the comparison; 80 to 83 use 'G', 'L',
                  // '!' and '=' with the same operand order as 76.
                  case 80: {
                     Value2 right = operandStack.pop();
                     Value2 left = operandStack.pop();
                     operandStack.push(this.machine.operators.compare(left, right, 'G'));
                     break;
                  }
                  case 81: {
                     Value2 right = operandStack.pop();
                     Value2 left = operandStack.pop();
                     operandStack.push(this.machine.operators.compare(left, right, 'L'));
                     break;
                  }
                  case 82: {
                     Value2 right = operandStack.pop();
                     Value2 left = operandStack.pop();
                     operandStack.push(this.machine.operators.compare(left, right, '!'));
                     break;
                  }
                  case 83: {
                     Value2 right = operandStack.pop();
                     Value2 left = operandStack.pop();
                     operandStack.push(this.machine.operators.compare(left, right, '='));
                     break;
                  }
                  // 84 to 86 apply and, or and xor; each shrinks the stack by one.
                  case 84: {
                     Value2 right = operandStack.pop();
                     Value2 left = operandStack.pop();
                     operandStack.push(this.machine.operators.and(left, right));
                     break;
                  }
                  case 85: {
                     Value2 right = operandStack.pop();
                     Value2 left = operandStack.pop();
                     operandStack.push(this.machine.operators.or(left, right));
                     break;
                  }
                  case 86: {
                     Value2 right = operandStack.pop();
                     Value2 left = operandStack.pop();
                     operandStack.push(this.machine.operators.xor(left, right));
                     break;
                  }
                  // 88 calls identical and 90 calls concat, again with the deeper value as the
                  // left operand.
                  case 88: {
                     Value2 right = operandStack.pop();
                     Value2 left = operandStack.pop();
                     operandStack.push(this.machine.operators.identical(left, right));
                     break;
                  }
                  case 90: {
                     Value2 right = operandStack.pop();
                     Value2 left = operandStack.pop();
                     operandStack.push(this.machine.operators.concat(left, right));
                     break;
                  }
                  // Arithmetic keeps the same order: with 7 pushed and then 2, opcode 93 calls
                  // subtract(7, 2) and opcode 96 calls divide(7, 2).
                  case 92: {
                     Value2 right = operandStack.pop();
                     Value2 left = operandStack.pop();
                     new Value2();
                     operandStack.push(this.machine.operators.add(left, right));
                     break;
                  }
                  case 93: {
                     Value2 right = operandStack.pop();
                     Value2 left = operandStack.pop();
                     new Value2();
                     operandStack.push(this.machine.operators.subtract(left, right));
                     break;
                  }
                  case 95: {
                     Value2 right = operandStack.pop();
                     Value2 left = operandStack.pop();
                     new Value2();
                     operandStack.push(this.machine.operators.multiply(left, right));
                     break;
                  }
                  case 96: {
                     Value2 right = operandStack.pop();
                     Value2 left = operandStack.pop();
                     new Value2();
                     operandStack.push(this.machine.operators.divide(left, right));
                     break;
                  }
                  case 98: {
                     Value2 right = operandStack.pop();
                     Value2 left = operandStack.pop();
                     new Value2();
                     operandStack.push(this.machine.operators.modulo(left, right));
                     break;
                  }
                  case 100: {
                     Value2 right = operandStack.pop();
                     Value2 left = operandStack.pop();
                     new Value2();
                     operandStack.push(this.machine.operators.intDivide(left, right));
                     break;
                  }
                  case 102: {
                     Value2 right = operandStack.pop();
                     Value2 left = operandStack.pop();
                     new Value2();
                     operandStack.push(this.machine.operators.power(left, right));
                     break;
                  }
                  // Unary opcodes pop one operand and push one result, passing 'U' for 103 and 'N'
                  // for 105, so the stack depth is unchanged.
                  case 103: {
                     Value2 operand = operandStack.pop();
                     operandStack.push(this.machine.operators.unary(operand, 'U'));
                     break;
                  }
                  case 105: {
                     Value2 operand = operandStack.pop();
                     operandStack.push(this.machine.operators.unary(operand, 'N'));
                     break;
                  }
                  // The declared variable returned by the script handler replaces the popped
                  // operand on the stack.
                  case 108: {
                     Value2 operand = operandStack.pop();
                     operandStack.push(this.machine.scriptHandler.declareVariable(operand));
                     break;
                  }
                  // 117, 118 and 128 share one layout: the target is on top and the value beneath
                  // it becomes the target's halValue before assignFromStack runs, so two operands
                  // are consumed and one result is pushed.
                  case 117: {
                     Value2 target = operandStack.pop();
                     target.halValue = operandStack.pop().value;
                     Value2 result = new Value2();
                     result.value = this.machine.scriptHandler.assignFromStack(target);
                     operandStack.push(result);
                     break;
                  }
                  case 118: {
                     Value2 target = operandStack.pop();
                     target.halValue = operandStack.pop().value;
                     Value2 result = new Value2();
                     result.value = this.machine.scriptHandler.assignFromStack(target);
                     operandStack.push(result);
                     break;
                  }
                  // Consumes three operands: the top supplies properties, the middle is the
                  // target, and the deepest supplies the halValue.
                  case 119: {
                     Value2 right = operandStack.pop();
                     Value2 target = operandStack.pop();
                     Value2 index2 = operandStack.pop();
                     target.properties = right.properties;
                     target.halValue = index2.value;
                     Value2 result = new Value2();
                     result.value = this.machine.scriptHandler.assignFromStack(target);
                     operandStack.push(result);
                     break;
                  }
                  // Like 119 without the halValue operand: the top operand's properties are copied
                  // onto the target beneath it.
                  case 120: {
                     Value2 right = operandStack.pop();
                     Value2 target = operandStack.pop();
                     target.properties = right.properties;
                     Value2 result = new Value2();
                     result.value = this.machine.scriptHandler.assignFromStack(target);
                     operandStack.push(result);
                     break;
                  }
                  // 121, 122 and 127 pass the popped target to assignFromStack unchanged and push
                  // a new Value2 holding only the returned value.
                  case 121: {
                     Value2 target = operandStack.pop();
                     Value2 result = new Value2();
                     result.value = this.machine.scriptHandler.assignFromStack(target);
                     operandStack.push(result);
                     break;
                  }
                  case 122: {
                     Value2 target = operandStack.pop();
                     Value2 result = new Value2();
                     result.value = this.machine.scriptHandler.assignFromStack(target);
                     operandStack.push(result);
                     break;
                  }
                  // Turns the innermost value node into a stack value and removes that node, so
                  // after a matching 68 or 200, elements added by 70 or 201 end up inside one
                  // operand.
                  case 123: {
                     Value2 result = new Value2();
                     ValueNode node = (ValueNode)this.valueNodes.peek();
                     result.attachProperties(node);
                     this.valueNodes.remove(node);
                     operandStack.push(result);
                     break;
                  }
                  // Unless the frame mode is 260, the attached node holds a clone whose type is
                  // replaced by HalcUtil.getBaseType, so the original value's own type field is
                  // not changed.
                  case 124: {
                     Value2 result = new Value2();
                     halctype value = operandStack.pop().value;
                     if (this.machine.frame.mode != 260) {
                        halctype copy = (halctype)value.clone();
                        copy.type = HalcUtil.getBaseType(copy);
                        result.attachProperties(new ValueNode(copy));
                     } else {
                        result.attachProperties(new ValueNode(value));
                     }

                     operandStack.push(result);
                     break;
                  }
                  // Attaches the innermost node to the popped target rather than to a new value,
                  // then pushes the target back, so depth is unchanged.
                  case 125: {
                     Value2 target = operandStack.pop();
                     ValueNode node = (ValueNode)this.valueNodes.peek();
                     target.attachProperties(node);
                     this.valueNodes.remove(node);
                     operandStack.push(target);
                     break;
                  }
                  // The value on top is cloned with its type set to the base type and attached to
                  // the target beneath it; two operands are consumed and the target is pushed
                  // back.
                  case 126: {
                     halctype value = operandStack.pop().value;
                     Value2 target = operandStack.pop();
                     halctype copy = (halctype)value.clone();
                     copy.type = HalcUtil.getBaseType(copy);
                     target.attachProperties(new ValueNode(copy));
                     operandStack.push(target);
                     break;
                  }
                  case 127: {
                     Value2 target = operandStack.pop();
                     Value2 result = new Value2();
                     result.value = this.machine.scriptHandler.assignFromStack(target);
                     operandStack.push(result);
                     break;
                  }
                  case 128: {
                     Value2 target = operandStack.pop();
                     target.halValue = operandStack.pop().value;
                     Value2 result = new Value2();
                     result.value = this.machine.scriptHandler.assignFromStack(target);
                     operandStack.push(result);
                     break;
                  }
                  // Pops and pushes the same object, leaving the stack as it was.
                  case 129:
                     operandStack.push(operandStack.pop());
                     break;
                  // Copies the top operand's properties onto the one beneath it, keeps that lower
                  // operand and drops the top one.
                  case 130: {
                     Value2 right = operandStack.pop();
                     Value2 left = operandStack.pop();
                     left.properties = right.properties;
                     operandStack.push(left);
                     // 135 and 136 only flush pending output and touch no operand.
                     break;
                  }
                  case 135:
                     this.machine.flushPending();
                     break;
                  case 136:
                     this.machine.flushPending();
                     break;
                  // 137 and 138 pass false and 139 passes true to assignValue; each replaces the
                  // target's value with the result and pushes the target back.
                  case 137: {
                     Value2 target = operandStack.pop();
                     target.value = this.machine.scriptHandler.assignValue(target, false);
                     operandStack.push(target);
                     break;
                  }
                  case 138: {
                     Value2 target = operandStack.pop();
                     target.value = this.machine.scriptHandler.assignValue(target, false);
                     operandStack.push(target);
                     break;
                  }
                  case 139: {
                     Value2 target = operandStack.pop();
                     target.value = this.machine.scriptHandler.assignValue(target, true);
                     operandStack.push(target);
                     break;
                  }
                  // Both return the frame mode to 0, undoing 32, 33 or 190; only 145 flushes
                  // first.
                  case 145:
                     this.machine.flushPending();
                     this.machine.frame.mode = 0;
                     break;
                  case 147:
                     this.machine.frame.mode = 0;
                     break;
                  // 164 and 165 differ only in the boolean passed to resetStackIndex.
                  case 164:
                     this.machine.flushPending();
                     this.accumulator.resetStackIndex(true);
                     break;
                  case 165:
                     this.machine.flushPending();
                     this.accumulator.resetStackIndex(false);
                     break;
                  // Sets machine.forceEmit without flushing or touching the stack.
                  case 166:
                     this.machine.forceEmit = true;
                     break;
                  // Stores in 167 to 170 follow one layout, read from the top: source, then an
                  // optional reference whose properties go to the target, then the target, then an
                  // optional value for halValue; 167 consumes three operands, 168 four, 169 two
                  // and 170 three, and none pushes a result.
                  case 167: {
                     this.machine.flushPending();
                     Value2 source = operandStack.pop();
                     Value2 target = operandStack.pop();
                     target.halValue = operandStack.pop().value;
                     this.machine.variables.storeValue(target, source.value);
                     break;
                  }
                  case 168: {
                     this.machine.flushPending();
                     Value2 source = operandStack.pop();
                     Value2 reference = operandStack.pop();
                     Value2 target = operandStack.pop();
                     target.halValue = operandStack.pop().value;
                     target.properties = reference.properties;
                     this.machine.variables.storeValue(target, source.value);
                     break;
                  }
                  case 169: {
                     this.machine.flushPending();
                     Value2 source = operandStack.pop();
                     Value2 target = operandStack.pop();
                     this.machine.variables.storeValue(target, source.value);
                     break;
                  }
                  case 170: {
                     this.machine.flushPending();
                     Value2 source = operandStack.pop();
                     Value2 reference = operandStack.pop();
                     Value2 target = operandStack.pop();
                     target.properties = reference.properties;
                     this.machine.variables.storeValue(target, source.value);
                     break;
                  }
                  case 171: {
                     this.machine.flushPending();
                     Value2 source = operandStack.pop();
                     Value2 target = operandStack.pop();
                     target.halValue = operandStack.pop().value;
                     this.machine.variables.loadValue(target, source.value);
                     break;
                  }
                  // 171 to 174 mirror 167 to 170 exactly, but call loadValue instead of
                  // storeValue.
                  case 172: {
                     this.machine.flushPending();
                     Value2 source = operandStack.pop();
                     Value2 reference = operandStack.pop();
                     Value2 target = operandStack.pop();
                     target.halValue = operandStack.pop().value;
                     target.properties = reference.properties;
                     this.machine.variables.loadValue(target, source.value);
                     break;
                  }
                  case 173: {
                     this.machine.flushPending();
                     Value2 source = operandStack.pop();
                     Value2 target = operandStack.pop();
                     this.machine.variables.loadValue(target, source.value);
                     break;
                  }
                  case 174: {
                     this.machine.flushPending();
                     Value2 source = operandStack.pop();
                     Value2 reference = operandStack.pop();
                     Value2 target = operandStack.pop();
                     target.properties = reference.properties;
                     this.machine.variables.loadValue(target, source.value);
                     break;
                  }
                  // 175 to 180 pop a target, optionally set its halValue from the next operand,
                  // and call loadScript; only 176 and 178 pass true.
                  case 175: {
                     this.machine.flushPending();
                     Value2 target = operandStack.pop();
                     target.halValue = operandStack.pop().value;
                     this.machine.scriptHandler.loadScript(target, false);
                     break;
                  }
                  case 176: {
                     this.machine.flushPending();
                     Value2 target = operandStack.pop();
                     target.halValue = operandStack.pop().value;
                     this.machine.scriptHandler.loadScript(target, true);
                     break;
                  }
                  case 177: {
                     this.machine.flushPending();
                     Value2 target = operandStack.pop();
                     this.machine.scriptHandler.loadScript(target, false);
                     break;
                  }
                  case 178: {
                     this.machine.flushPending();
                     Value2 target = operandStack.pop();
                     this.machine.scriptHandler.loadScript(target, true);
                     break;
                  }
                  case 179: {
                     this.machine.flushPending();
                     Value2 target = operandStack.pop();
                     this.machine.scriptHandler.loadScript(target, false);
                     break;
                  }
                  case 180: {
                     this.machine.flushPending();
                     Value2 target = operandStack.pop();
                     target.halValue = operandStack.pop().value;
                     this.machine.scriptHandler.loadScript(target, false);
                     break;
                  }
                  // Resolves the popped target and pushes nothing back, so the stack shrinks by
                  // one.
                  case 181: {
                     this.machine.flushPending();
                     Value2 target = operandStack.pop();
                     this.machine.scriptHandler.resolveVariable(target);
                     break;
                  }
                  // Sets a fresh pending error and turns errorState on; opcode 183 turns it off
                  // again.
                  case 182:
                     this.machine.flushPending();
                     this.machine.pendingError = new halcexcep(-1, null, null);
                     this.machine.errorState.active = true;
                     break;
                  // Unless the popped flag has d equal to 0.0 and type 4, a "Syntax error" is
                  // reported: a flag with d of 1.0, or d of 0.0 with any other type, triggers the
                  // report, and errorState is cleared either way.
                  case 183: {
                     this.machine.flushPending();
                     this.machine.pendingError = new halcexcep(-1, null, null);
                     Value2 flag = operandStack.pop();
                     if (flag.value.d != 0.0 || flag.value.type != 4) {
                        this.machine.reporter.reportCompilationError("Syntax error");
                     }

                     this.machine.errorState.active = false;
                     break;
                  }
                  // 184 to 189 perform the same assignments as 117 to 128 but discard the result,
                  // so unlike those opcodes they leave nothing on the stack.
                  case 184: {
                     this.machine.flushPending();
                     Value2 target = operandStack.pop();
                     target.halValue = operandStack.pop().value;
                     this.machine.scriptHandler.assignFromStack(target);
                     break;
                  }
                  case 185: {
                     this.machine.flushPending();
                     Value2 right = operandStack.pop();
                     Value2 target = operandStack.pop();
                     target.halValue = operandStack.pop().value;
                     target.properties = right.properties;
                     this.machine.scriptHandler.assignFromStack(target);
                     break;
                  }
                  case 186: {
                     this.machine.flushPending();
                     Value2 target = operandStack.pop();
                     this.machine.scriptHandler.assignFromStack(target);
                     break;
                  }
                  case 187: {
                     this.machine.flushPending();
                     Value2 right = operandStack.pop();
                     Value2 target = operandStack.pop();
                     target.properties = right.properties;
                     this.machine.scriptHandler.assignFromStack(target);
                     break;
                  }
                  case 188: {
                     this.machine.flushPending();
                     Value2 target = operandStack.pop();
                     this.machine.scriptHandler.assignFromStack(target);
                     break;
                  }
                  case 189: {
                     this.machine.flushPending();
                     Value2 target = operandStack.pop();
                     target.halValue = operandStack.pop().value;
                     this.machine.scriptHandler.assignFromStack(target);
                     break;
                  }
                  // This mode makes opcode 124 attach the original value instead of a base-typed
                  // clone.
                  case 190:
                     this.machine.frame.mode = 260;
                     break;
                  // Hands the popped operand to the accumulator, so the stack shrinks by one.
                  case 195: {
                     this.machine.flushPending();
                     Value2 operand = operandStack.pop();
                     this.accumulator.pushEndOperand(operand);
                     break;
                  }
                  // Only re-enables execution when the top condition is true; it never turns
                  // execution off.
                  case 198:
                     if (this.accumulator.condition != null && !this.accumulator.condition.isEmpty() && this.accumulator.condition.isTopTrue()) {
                        this.executing = true;
                     }
                     break;
                  case 199:
                     this.accumulator.exitLoopIfFalse();
                     break;
                  // Same effect as 68: starts a value node from the popped operand.
                  case 200: {
                     Value2 item = operandStack.pop();
                     this.valueNodes.push(new ValueNode(item.value));
                     break;
                  }
                  // Same effect as 70: appends to the innermost node.
                  case 201: {
                     Value2 item = operandStack.pop();
                     ((ValueNode)this.valueNodes.peek()).add(item.value);
                     break;
                  }
                  // Re-enables execution on a true condition like 198, then lets the accumulator
                  // branch on that condition whether or not it was true.
                  case 204:
                     if (this.accumulator.condition != null && !this.accumulator.condition.isEmpty() && this.accumulator.condition.isTopTrue()) {
                        this.executing = true;
                     }

                     this.accumulator.branchOnCondition();
                     break;
                  // Closes the block and always turns execution back on, ending any skip started
                  // by 246.
                  case 205:
                     this.accumulator.endBlock();
                     this.executing = true;
                     break;
                  case 206: {
                     this.machine.flushPending();
                     Value2 operand = operandStack.pop();
                     this.accumulator.stepIfNonZero(operand);
                     break;
                  }
                  case 207:
                     this.accumulator.endStatement();
                     break;
                  // 210 and 211 pop one operand and differ only in the code given to
                  // emitBinaryJump, 316 or 314; 212 passes no operand and 288.
                  case 210: {
                     this.machine.flushPending();
                     Value2 operand = operandStack.pop();
                     this.accumulator.emitBinaryJump(operand, 316);
                     break;
                  }
                  case 211: {
                     this.machine.flushPending();
                     Value2 operand = operandStack.pop();
                     this.accumulator.emitBinaryJump(operand, 314);
                     break;
                  }
                  // After 213 or 214 set awaitingValue, the next 212 skips its flush and clears
                  // the flag; without one of those, 212 flushes as usual.
                  case 212:
                     if (!this.machine.awaitingValue) {
                        this.machine.flushPending();
                     } else {
                        this.machine.awaitingValue = false;
                     }

                     this.accumulator.emitBinaryJump(null, 288);
                     break;
                  case 213: {
                     this.machine.flushPending();
                     this.machine.awaitingValue = true;
                     Value2 operand = operandStack.pop();
                     this.accumulator.jumpIfMismatch(operand, true);
                     break;
                  }
                  case 214: {
                     this.machine.flushPending();
                     this.machine.awaitingValue = true;
                     Value2 operand = operandStack.pop();
                     this.accumulator.jumpIfMismatch(operand, false);
                     break;
                  }
                  // Touches only the accumulator, not the operand stack.
                  case 216:
                     this.machine.flushPending();
                     this.accumulator.incrementJump();
                     break;
                  // 220 passes two operands and null as the third; 221 pops three, with the
                  // deepest as the value and the top as the upper bound.
                  case 220: {
                     this.machine.flushPending();
                     Value2 right = operandStack.pop();
                     Value2 left = operandStack.pop();
                     this.accumulator.emitRangeCheck(left, right, null);
                     break;
                  }
                  case 221: {
                     this.machine.flushPending();
                     Value2 upper = operandStack.pop();
                     Value2 lower = operandStack.pop();
                     Value2 value = operandStack.pop();
                     this.accumulator.emitRangeCheck(value, lower, upper);
                     break;
                  }
                  // Unlike 169, no flush happens first and the target is pushed back, so the store
                  // can feed a following opcode.
                  case 222: {
                     Value2 source = operandStack.pop();
                     Value2 target = operandStack.pop();
                     this.machine.variables.storeValue(target, source.value);
                     operandStack.push(target);
                     break;
                  }
                  // 224 and 225 flush and then call the accumulator without touching the operand
                  // stack.
                  case 224:
                     this.machine.flushPending();
                     this.accumulator.advanceLoop(false);
                     break;
                  case 225:
                     this.machine.flushPending();
                     this.accumulator.assignNullOrNext();
                     break;
                  // The right operand is passed as a new Value2 carrying only its value, so
                  // compareAndRecord does not get its other fields.
                  case 226: {
                     this.machine.flushPending();
                     Value2 right = operandStack.pop();
                     Value2 left = operandStack.pop();
                     Value2 copy = new Value2();
                     copy.value = right.value;
                     this.accumulator.compareAndRecord(left, copy);
                     break;
                  }
                  // If 247 ran just before, skipNext is true: the first 232 or 233 then leaves the
                  // condition stack alone and only clears the flag, because 247 has already popped
                  // that condition.
                  case 232:
                     if (!this.skipNext) {
                        this.accumulator.popCondition(false);
                        this.executing = true;
                     }

                     this.skipNext = false;
                     break;
                  case 233:
                     if (!this.skipNext) {
                        this.accumulator.popCondition(false);
                        this.executing = true;
                     }

                     this.skipNext = false;
                     break;
                  // 234 and 235 only clear skipNext; since they are not special opcodes, inside a
                  // skipped branch they do nothing.
                  case 234:
                     this.skipNext = false;
                     break;
                  case 235:
                     this.skipNext = false;
                     break;
                  // The condition operand is popped and passed straight to the accumulator after a
                  // flush.
                  case 238:
                     this.machine.flushPending();
                     this.accumulator.emitCondBranch(operandStack.pop());
                     break;
                  // Does something only when executing, but being special it is reached while
                  // skipping too.
                  case 239:
                     if (this.executing) {
                        this.machine.flushPending();
                     }
                     break;
                  case 241:
                     this.accumulator.skipIfFalse();
                     break;
                  // The flush happens only when executing, but an operand is popped and passed to
                  // jumpIfTrue in either case.
                  case 245:
                     if (this.executing) {
                        this.machine.flushPending();
                     }

                     this.accumulator.jumpIfTrue(operandStack.pop());
                     break;
                  // Sets executing to false when the top condition is true; this is the only line
                  // in run that turns execution off.
                  case 246:
                     if (this.accumulator.condition != null && !this.accumulator.condition.isEmpty() && this.accumulator.condition.isTopTrue()) {
                        this.executing = false;
                     }
                     break;
                  // Pops the condition with true and arms skipNext, so the next 232 or 233 does
                  // not pop a second time.
                  case 247:
                     this.accumulator.popCondition(true);
                     this.skipNext = true;
                     this.executing = true;
                     break;
                  // Opcodes not listed are ignored and leave the stack untouched.
                  default:
                     break;
                  }
               }
            } catch (Exception error) {
               // push a value of error type so the stack stays balanced
               Value2 errorValue = new Value2();
               errorValue.value = new halctype();
               errorValue.value.type = 64;
               operandStack.push(errorValue);
               // When handleError returns true the exception ends run; otherwise the next opcode
               // runs with the type-64 value on top, and operands already popped by the failed
               // opcode are not restored.
               if (this.machine.handleError(error)) {
                  throw error;
               }
            }
         }
      }
   }
}
