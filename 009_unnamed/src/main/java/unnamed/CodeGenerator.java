/*
 * Links statement nodes to their jump targets while the program is read, and drives conditional
 * and loop control flow while it runs. The linking methods set each Block2 node's end index in
 * tree. Until the closing node arrives, they hold headers and pending jumps on doStack, nextStack,
 * wendStack, blockStack and the per-scope node stacks inside exitStack. Their exceptions become a
 * 'Syntax error' report. The run-time methods read the node at tree index reporter.frames.top - 1
 * and either fall through or jump to its end or to end + 1, keeping per-construct state on
 * parallel stacks that must be pushed and popped in step. Their exceptions are swallowed unless
 * reporter.isFatal accepts them, so setReporter must run before any of them.
 */
package unnamed;

import halc.datatype.halctype;
import halc.exception.halcexcep;

import java.util.Stack;

public class CodeGenerator implements CompilerConstants
{
  /**
   * Supplies the frames cursor, interpreter, comparator, emitter, symbol lookup, syntax error
   * reporting and the fatal-error test that the methods rely on.
   */
  public Machine reporter;
  /**
   * Holds one loop-kind marker per open loop: emitRangeCheck pushes 277 and compareAndRecord
   * pushes 266. advanceLoop and assignNullOrNext read the marker to choose which loop stacks to
   * pop.
   */
  public DoubleStack valueStack;
  // Compiled statement nodes
  public ObjectList tree = null;
  // Condition flags of the open conditional blocks
  public DoubleStack condStack = null;
  // Values tested by the open conditional blocks
  public OperandStack2 endStack;
  // Loop variables of the open For and For Each loops
  public OperandStack2 leftOperands = null;
  /**
   * Clones of the For loop variable's start value, pushed in step with leftOperands. When the
   * variable's base type is 9, advanceLoop adds the step to this clone.
   */
  public OperandStack2 rightOperands = null;
  // For loop limits and steps
  public DoubleStack stepStack = null;
  /**
   * Receives the step, while stepStack receives the loop's end value. advanceLoop reads them the
   * same way, and the four For stacks are always pushed and popped together.
   */
  public DoubleStack limitStack = null;
  /**
   * One enumerator per open For Each loop, parallel to the loop variable holder that
   * compareAndRecord pushes onto leftOperands.
   */
  public OperandStack2 forEachOperands = null;
  // Block scope stack - tracks open code blocks
  public Stack blockStack = new Stack<>();
  // Reference to the jump stack of the innermost block
  public Stack tempStack;
  public Stack loopStack = new Stack<>();
  /**
   * One ScopeState per scope opened by pushIfBlock. Its loopJumps collect nodes that closeDoBlock
   * later points at the closing node.
   */
  public Stack doStack = new Stack<>();
  /**
   * A stack of node stacks, one per scope opened by openExitScope. openStatement and
   * closeStatement chain consecutive nodes through the top one, and closeWendBlock pops it.
   */
  public Stack exitStack = new Stack<>();
  /**
   * One ScopeState per header pushed by pushNextFrame. addNextOperand collects pending nodes, and
   * closeNextBlock resolves them.
   */
  public Stack nextStack = new Stack<>();
  // Set while a statement is still expected
  public boolean hasPendingStatement = false;
  // Open While...Wend headers
  public Stack wendStack = new Stack<>();
  // Most recently closed block node and most recently opened block
  public Block2 currentNode;
  /**
   * The scope last created by pushCallFrame, which is also the top of blockStack until another
   * scope is pushed.
   */
  public ScopeState currentBlock;

  /**
   * True between beginSub and checkSubOrFunctionEnd; reset also clears it.
   */
  public boolean inSub=false;

  /**
   * Leaves tree null, so setTree must be called before any method that indexes the tree.
   */
  public CodeGenerator()
  {
    inSub = false;
    valueStack = new DoubleStack();
  }

  public CodeGenerator(ObjectList tree)
  {
    this.tree = tree;
    inSub = false;
    valueStack = new DoubleStack();
  }

  /**
   * While the top condition flag is still false, takes the top list from interpreter.valueNodes
   * and compares the top of endStack with its items, last to first, using '='. A match sets the
   * flag to true and falls through. A flag that is already true, or no match, jumps to the current
   * node's end, so once one branch has matched, later ones are skipped.
   */
  public void exitLoopIfFalse() throws Exception
  {
    try {
      int found = 0;
      if (!condStack.isTopTrue()) {
        HalcValueHolder value = (HalcValueHolder) endStack.peek();
        ValueList list = (ValueList) reporter.interpreter.valueNodes.peek();
        // Discards the list just peeked by shrinking the stack by one, so each test consumes one
        // list.
        reporter.interpreter.valueNodes.setSize(reporter.interpreter.valueNodes.size() - 1);
        halctype[] items = list.toArray();
        int length = items.length;
        HalcValueHolder item = new HalcValueHolder();
        int i = length - 1;
        while (i >= 0) {
          item.value = items[i];
          if (reporter.comparator.compare(value, item, '=').getBoolean()) {
            found = 1;
            break;
          }
          i--;
        }
      }
      if (found != 0) {
        condStack.pop();
        condStack.pushBoolean(true);
      }
      else {
        int target = ((Block2) tree.get(reporter.frames.top - 1)).getEnd();
        reporter.frames.jumpTo(target);
      }
    }
    catch (Exception e) {
      if (reporter.isFatal(e)) {
        throw e;
      }
    }
    return;
  }

  /**
   * When the flag is false, sets it to true and falls through; otherwise jumps to the current
   * node's end. Example: flag 0 becomes 1 and the body runs, so the next call on the same
   * conditional sees 1 and jumps.
   */
  public void branchOnCondition() throws Exception
  {
    int target = 0;
    try {
      if (!condStack.isTopTrue()) {
        condStack.pop();
        condStack.pushBoolean(true);
      }
      else {
        target = ((Block2) tree.get(reporter.frames.top - 1)).getEnd();
        reporter.frames.jumpTo(target);
      }
    }
    catch (Exception e) {
      if (reporter.isFatal(e)) {
        throw e;
      }
    }
    return;
  }

  /**
   * Uses exclusive or to jump one past the current node's end when val's boolean differs from
   * flag, e.g. flag true and val false. Equal values fall through.
   */
  public void jumpIfMismatch(HalcValueHolder val, boolean flag) throws Exception
  {
    try {
      if (flag ^ val.getBoolean()) {
        int target = ((Block2) tree.get(reporter.frames.top - 1)).getEnd();
        reporter.frames.jumpTo(target + 1);
      }
    }
    catch (Exception e) {
      if (reporter.isFatal(e)) {
        throw e;
      }
    }
    return;
  }

  /**
   * Takes the same steps as branchOnCondition.
   */
  public void skipIfFalse() throws Exception
  {
    try {
      if (!condStack.isTopTrue()) {
        condStack.pop();
        condStack.pushBoolean(true);
      }
      else {
        int target = ((Block2) tree.get(reporter.frames.top - 1)).getEnd();
        reporter.frames.jumpTo(target);
      }
    }
    catch (Exception e) {
      if (reporter.isFatal(e)) {
        throw e;
      }
    }
    return;
  }

  /**
   * Jumps to the current node's end if a branch already ran or val is false. Otherwise records
   * that this branch runs by setting the flag to true, and falls through.
   */
  public void jumpIfTrue(HalcValueHolder val) throws Exception
  {
    try {
      if (condStack.isTopTrue() || !val.getBoolean()) {
        int target = ((Block2) tree.get(reporter.frames.top - 1)).getEnd();
        reporter.frames.jumpTo(target);
      }
      else {
        condStack.pop();
        condStack.pushBoolean(true);
      }
    }
    catch (Exception e) {
      if (reporter.isFatal(e)) {
        throw e;
      }
    }
    return;
  }

  /**
   * Discards the innermost condition flag; flag is not read.
   */
  public void popCondition(boolean flag) throws Exception
  {
    try {
      condStack.pop();
    }
    catch (Exception e) {
      if (reporter.isFatal(e)) {
        throw e;
      }
    }
    return;
  }

  /**
   * Reports each construct still open at the end of input. The first test needs blockStack empty
   * and the last needs it non-empty, so 'Expected 'End'' is reported at most once per call.
   */
  public void checkStacksEmpty() throws Exception
  {
    if (!exitStack.empty() && blockStack.empty()) {
      reporter.syntaxErrors.report("Expected 'End'");
    }
    if (!doStack.empty()) {
      reporter.syntaxErrors.report("Expected 'Loop'");
    }
    if (!nextStack.empty()) {
      reporter.syntaxErrors.report("Expected 'Next'");
    }
    if (!wendStack.empty()) {
      reporter.syntaxErrors.report("Expected 'Wend'");
    }
    if (!blockStack.empty()) {
      reporter.syntaxErrors.report("Expected 'End'");
    }
  }

  /**
   * Closes the active routine. flag true expects the routine not to be a function and flag false
   * expects a function; a mismatch is reported. Afterwards the active routine, inSub, mode and
   * editor are reset.
   */
  public void checkSubOrFunctionEnd(boolean flag) throws Exception {
    try {
      if (flag && reporter.state.activeSub.kind.isFunction()) {
        reporter.syntaxErrors.report("Expected 'Sub'");
      }
      else if (!flag && !reporter.state.activeSub.kind.isFunction())
      {
        reporter.syntaxErrors.report("Expected 'Function'");
      }
      reporter.state.activeSub = null;
      inSub = false;
      reporter.mode = reporter.defaultMode;
      reporter.state.editor = reporter.state.subjectField;
    }
    catch (Exception e)
    {
      if (reporter.isFatal(e))
        throw e;
    }
  }

  /**
   * Undoes pushEndOperand by popping its flag and its tested value together, which keeps condStack
   * and endStack aligned.
   */
  public void endBlock()
    throws Exception
  {
    try
    {
      this.condStack.pop();
      this.endStack.pop();
    }
    catch (Exception e) {
      if (this.reporter.isFatal(e))
        throw e;
    }
  }

  /**
   * Jumps one past the current node's end.
   */
  public void incrementJump()
    throws Exception
  {
    try
    {
      int i = ((Block2)this.tree.get(this.reporter.frames.top - 1)).getEnd();
      this.reporter.frames.jumpTo(i + 1);
    }
    catch (Exception e) {
      if (this.reporter.isFatal(e)) {
        throw e;
      }
    }
    return;
  }

  /**
   * Leaves the innermost loop early: jumps past its node and pops its marker from valueStack.
   * Marker 277 pops the four For stacks. Any other marker is handled as For Each: the loop
   * variable's symbol is reset as advanceLoop does when an enumeration ends, and the enumerator is
   * popped.
   */
  public void assignNullOrNext() throws Exception
  {
    try {
      int index = 0;
      int tag = 0;
      index = ((Block2) tree.get(reporter.frames.top - 1)).getEnd();
      reporter.frames.jumpTo(index + 1);

      int opType = (int)valueStack.pop();

      boolean isLoopType = false;
      {
        OperatorRegistry o = reporter.interpreter;
        isLoopType = opType == 277;
      }


      if (isLoopType)
      {
        leftOperands.pop();
        rightOperands.pop();
        limitStack.pop();
        stepStack.pop();
      }
      else
      {
        HalcValueHolder vh = (HalcValueHolder)leftOperands.pop();
        tag = vh.tag;
        Symbol sym = reporter.findSymbol(tag);

        // Resets the symbol to type 64 and clears its number, string and object fields.
        sym.value.type = 64;
        sym.value.d = 0.0;
        sym.value.s = null;
        sym.value.obj = null;
        forEachOperands.pop();
      }
    }
    catch (Exception e) {
      if (reporter.isFatal(e)) {
        throw e;
      }
    }
    return;
  }

  /**
   * Checks an exit statement against the active routine: flag true expects a function and flag
   * false a non-function. It then appends the frames' current node to the tree. A null active
   * routine is reported first, and the kind checks are then skipped.
   */
  public void checkExit(boolean flag)
    throws Exception
  {
    try
    {
      if (reporter.state.activeSub == null)
      {
        reporter.syntaxErrors.report("Invalid '/exit'/ statement");
      }
      else if ((!flag) && (reporter.state.activeSub.kind.isFunction()))
      {
        reporter.syntaxErrors.report("Expected '/Sub'/");
      }
      else if ((flag) && (reporter.state.activeSub.kind.isFunction() != true))
      {
        reporter.syntaxErrors.report("Expected '/Function'/");
      }

      Block2 node = reporter.frames.currentNode;
      this.tree.add(node);
    }
    catch (Exception e) {
      if (this.reporter.isFatal(e))
        throw e;
    }
  }

  /**
   * Sets the cursor one past the number of frame entries; flag is not read.
   */
  public void resetStackIndex(boolean flag)
    throws Exception
  {
    try {
      reporter.frames.top = (reporter.frames.entries.size() + 1);
    }
    catch (Exception e)
    {
      if (this.reporter.isFatal(e))
        throw e;
    }
  }

  /**
   * Starts a For Each over the values that DateConverter.enumerate yields from val2. With at least
   * one value it pushes marker 266, the loop variable holder and the enumerator. It then assigns
   * the first value through emitTrue or emitFalse, depending on whether its type byte is 32, and
   * advanceLoop continues from the advanced enumerator. With no values it pushes nothing and jumps
   * past the loop node.
   */
  public void compareAndRecord(HalcValueHolder val, HalcValueHolder val2)
    throws Exception
  {
    try {
      ValueEnumerator iter = DateConverter.enumerate(val2.value);


      if (iter.hasMore())
      {


        valueStack.pushDouble(266);


        if (leftOperands == null) {
          leftOperands = new OperandStack2();
        }

        if (forEachOperands == null) {
          forEachOperands = new OperandStack2();
        }
        leftOperands.push(val);
        forEachOperands.push(iter);

        HalcValueHolder cursorVal = new HalcValueHolder();
        cursorVal.value = iter.current();
        iter.advance();

        if (cursorVal.getByte() == 32)
        {
          reporter.emitter.emitTrue(val, cursorVal.value);
        }
        else
        {
          reporter.emitter.emitFalse(val, cursorVal.value);
        }
      }
      else {
        int t = ((Block2)tree.get(reporter.frames.top - 1)).getEnd();
        reporter.frames.jumpTo(t + 1);
      }
    }
    catch (Exception e) {
      if (reporter.isFatal(e)) {
        throw e;
      }
    }
    return;
  }

  /**
   * Starts a For loop on the symbol named by valHold.tag, running to rangeHolder with an optional
   * step. It first adjusts the variable's type; a step of type 9 also turns both bounds into
   * numbers. It then decides entry from the step's sign and the two bounds. On entry it pushes
   * marker 277 and one item on each of the four For stacks; otherwise it jumps past the loop node.
   */
  public void emitRangeCheck(HalcValueHolder valHold, HalcValueHolder rangeHolder, HalcValueHolder stepHolder)
    throws Exception
  {
    try
    {
      if (stepStack == null) {
        stepStack = new DoubleStack();
      }
      Symbol sym = reporter.findSymbol(valHold.tag);
      double step = 1.0;
      double startBound = 0.0;
      double endBound = 0.0;
      // Without a step, the step stays 1.0 and only the variable's type is adjusted.
      if (stepHolder == null) {
        byte baseType = DateConverter.getBaseType(sym.value);
        if (baseType == 12) {
          sym.value.d = valHold.getDouble();
          sym.value.type = 71;
        }
        else if (baseType == 64) {
          sym.value.type = 68;
        }
      }
      else
      {
        step = stepHolder.getDouble();
        byte stepType = stepHolder.getByte();
        if (stepType == 9) {
          // A type 9 step is normalized before conversion, and a bound that fails numeric
          // conversion with halcexcep is parsed as a date serial instead.
          step = DateConverter.toNumber(ValueNormalizer.normalize(stepHolder.value));
          try {
            startBound = DateConverter.toNumber(sym.value);
          }
          catch (halcexcep e) {
            startBound = DateConverter.parseDateSerial(sym.value.s);
            valHold.value = sym.value;
          }
          sym.value.d = startBound;
          byte startBase = DateConverter.getBaseType(sym.value);
          if (startBase != 9) {
            // convert a day serial to milliseconds since 1970
            sym.value.d = ((sym.value.d - 25569.0) * 86400000.0);
            sym.value.type = 73;
          }
          try {
            endBound = rangeHolder.getDouble();
          }
          catch (halcexcep e) {
            endBound = DateConverter.parseDateSerial(rangeHolder.value.s);
          }
          rangeHolder.value.d = endBound;
          byte endBase = DateConverter.getBaseType(rangeHolder.value);
          // Same conversion as for the start value; e.g. 25570 becomes (25570 - 25569) * 86400000
          // = 86400000.
          if (endBase != 9) {
            rangeHolder.value.d = ((rangeHolder.value.d - 25569.0) * 86400000.0);
            rangeHolder.value.type = 73;
          }
        }
        else
        {
          // Type 71 is used when the step or the variable has base type 12. Otherwise the step's
          // type is used with bit 64 set, e.g. 3 | 64 = 67, and types already 64 or above are
          // kept.
          if ((stepType == 12) || (DateConverter.getBaseType(sym.value) == 12)) {
            sym.value.type = 71;
          }
          else {
            int newType = stepType;
            if (newType < 64) {
              newType |= 64;
            }
            sym.value.type = ((byte)newType);
          }
          sym.value.d = DateConverter.toNumber(sym.value);
        }
      }
      double curVal = sym.value.d;
      double endVal = rangeHolder.value.d;
      if ((stepHolder != null) && (stepHolder.getByte() == 9))
      {
      }

      // The comparison uses these normalized numbers, replacing the values read just above.
      curVal = DateConverter.toNumber(ValueNormalizer.normalize(sym.value));
      endVal = DateConverter.toNumber(ValueNormalizer.normalize(rangeHolder.value));

      // Enters when the step's sign and the overshoot test disagree. Step 1 from 1 to 5: up is
      // true and 1 > 5 is false, so it enters; from 6 to 5 both are true, so it skips. Step -1
      // from 5 to 1: up is false and 5 > 1 is true, so it enters. A step of 0 counts as upward.
      boolean directionUp = step >= 0.0;
      boolean outOfBounds = curVal > endVal;

      if ((directionUp ^ outOfBounds))
      {


        valueStack.pushDouble(277);


        if (stepStack == null) {
          stepStack = new DoubleStack();
        }

        if (leftOperands == null) {
          leftOperands = new OperandStack2();
        }
        if (rightOperands == null) {
          rightOperands = new OperandStack2();
        }
        if (limitStack == null) {
          limitStack = new DoubleStack();
        }

        // The clone keeps the start value apart from the variable. When its base type is 9, its
        // number is set to the normalized start, which advanceLoop then steps.
        halctype savedEnd = (halctype)sym.value.clone();

        if (DateConverter.getBaseType(savedEnd) == 9) {
          savedEnd.d = curVal;
        }

        rightOperands.push(savedEnd);

        leftOperands.push(sym.value);
        // stepStack gets the end value and limitStack gets the step; advanceLoop reads them in
        // this arrangement.
        stepStack.pushDouble(endVal);
        limitStack.pushDouble(step);
      }
      else if (curVal != endVal)
      {
        int t = ((Block2)tree.get(reporter.frames.top - 1)).getEnd();
        reporter.frames.jumpTo(t + 1);
      }
      else
      {

        // Equal bounds make the same pushes as the entering branch, so the body runs.
        valueStack.pushDouble(277);


        if (stepStack == null) {
          stepStack = new DoubleStack();
        }

        if (leftOperands == null) {
          leftOperands = new OperandStack2();
        }
        if (rightOperands == null) {
          rightOperands = new OperandStack2();
        }
        if (limitStack == null) {
          limitStack = new DoubleStack();
        }

        halctype savedEnd = (halctype)sym.value.clone();

        if (DateConverter.getBaseType(savedEnd) == 9) {
          savedEnd.d = curVal;
        }

        rightOperands.push(savedEnd);

        leftOperands.push(sym.value);
        stepStack.pushDouble(endVal);
        limitStack.pushDouble(step);
      }
    }
    catch (Exception e) {
      if (this.reporter.isFatal(e)) {
        throw e;
      }
    }
    return;
  }

  public boolean isInSubBody()
  {
    return inSub;
  }

  /**
   * Opens a conditional. A false val jumps to the node's end, not past it, and pushes flag 0; a
   * true val pushes 1. Later branch tests on the same conditional read this flag and skip once a
   * branch has run.
   */
  public void emitCondBranch(HalcValueHolder val)
    throws Exception
  {
    boolean condResult = false;
    if (condStack == null) {
      condStack = new DoubleStack();
    }

    condResult = val.getBoolean();

    if (!condResult)
    {
      int t = ((Block2)tree.get(reporter.frames.top - 1)).getEnd();
      this.reporter.frames.jumpTo(t);
      condStack.pushBoolean(false);
    }
    else {
      condStack.pushBoolean(true);
    }
  }

  /**
   * Mode 316 jumps when val is true, 314 when it is false, and any other mode always jumps. Mode
   * 288 lands on the node's end; every other mode lands one past it.
   */
  public void emitBinaryJump(HalcValueHolder val, int mode)
    throws Exception
  {
    try
    {
      boolean go = false;
      switch (mode)
      {
      case 316:
        go = val.getBoolean();
        break;
      case 314:
        go = !val.getBoolean();
        break;
      default:
        go = true;
      }

      if (go)
      {
        int t = ((Block2)tree.get(reporter.frames.top - 1)).getEnd();

        if (mode != 288) {
          reporter.frames.jumpTo(t + 1);
        }
        else {
          reporter.frames.jumpTo(t);
        }
      }
    }
    catch (Exception e) {
      if (reporter.isFatal(e)) {
        throw e;
      }
    }
    return;
  }

  /**
   * Runs for the innermost loop, whose kind is chosen by the valueStack marker. For marker 277 it
   * adds the step to the variable, or to its saved clone for base type 9, and widens the type for
   * large values. It then jumps one past the node's end to repeat, or pops all five loop entries
   * to finish. Otherwise it assigns the next enumerated value and jumps, or, once the enumerator
   * is exhausted, resets the variable and pops. flag is not read.
   */
  public void advanceLoop(boolean flag)
    throws Exception
  {
    try
    {
      int mode = (int)valueStack.peek();

      boolean isForLoop = mode == 277;

      if (isForLoop)
      {
        halctype loopVar = (halctype)leftOperands.peek();
        double cur = limitStack.peek();

        halctype end = null;
        if (DateConverter.getBaseType(loopVar) != 9)
        {
          end = loopVar;
          end.d += cur;
          // Values above 2147483647 get type 71, and otherwise values above 65535 get type 69,
          // unless the base type is 7; e.g. 65536 becomes type 69.
          if ((end.d > 2147483647.0) && (DateConverter.getBaseType(end) != 7))
          {
            end.type = 71;
          }
          else if ((end.d > 65535.0) && (DateConverter.getBaseType(end) != 7))
          {
            end.type = 69;
          }
        }
        else
        {
          end = (halctype)this.rightOperands.peek();
          end.d += cur;
          // With base type 9, the step is added to the saved clone, and the variable receives the
          // result converted to milliseconds, as in emitRangeCheck.
          loopVar.d = ((end.d - 25569.0) * 86400000.0);
        }
        double limit = stepStack.peek();
        boolean shouldAdvance = cur >= 0.0;
        boolean shouldStop = end.d > limit;

        // Repeats while the new value has not passed the end. Step 1, value 4 to 5, end 5: up is
        // true and 5 > 5 is false, so it repeats; 5 to 6: both are true and not equal, so it
        // finishes. Step -1, value 2 to 1, end 1: both are false, but the equality test repeats
        // once more.
        if (((shouldAdvance ^ shouldStop)) || (end.d == limit))
        {

          int t = ((Block2)tree.get(reporter.frames.top - 1)).end;
          reporter.frames.jumpTo(t + 1);
        }
        else
        {

          // Pops the same five entries that emitRangeCheck pushed, keeping the loop stacks aligned
          // for an enclosing loop.
          leftOperands.pop();
          rightOperands.pop();
          valueStack.pop();
          limitStack.pop();
          stepStack.pop();


        }
      }
      else
      {
        ValueEnumerator iter = (ValueEnumerator)forEachOperands.peek();

        if (iter.hasMore())
        {
          HalcValueHolder holder = null;
          holder = new HalcValueHolder();
          HalcValueHolder valHold = (HalcValueHolder)leftOperands.peek();
          holder.value = iter.current();
          iter.advance();

          // Type byte 32 goes through emitTrue and any other through emitFalse, as in
          // compareAndRecord.
          switch (holder.getByte())
          {
          case 32:
            reporter.emitter.emitTrue(valHold, holder.value);
            break;
          default:
            reporter.emitter.emitFalse(valHold, holder.value);
          }


          int t = ((Block2)tree.get(reporter.frames.top - 1)).getEnd();
          reporter.frames.jumpTo(t + 1);
        }
        else
        {
          HalcValueHolder holder = (HalcValueHolder)leftOperands.pop();
          int tag = holder.tag;
          Symbol sym = reporter.findSymbol(tag);

          // The enumeration is exhausted, so the variable is reset to type 64 with cleared fields,
          // as in assignNullOrNext.
          sym.value.type = 64;
          sym.value.d = 0.0;
          sym.value.s = null;
          sym.value.obj = null;
          valueStack.pop();
          forEachOperands.pop();
        }
      }
    }
    catch (Exception e) {
      if (reporter.isFatal(e)) {
        throw e;
      }
    }
    return;
  }

  /**
   * Empties the run-time stacks; the tree, the linking Stack fields and reporter are left as they
   * are. Stacks not yet created stay null.
   */
  public void reset()
  {
    inSub = false;
    valueStack.clear();

    if (condStack != null) {
      condStack.clear();
    }

    if (forEachOperands != null) {
      forEachOperands.clear();
    }

    if (this.endStack != null) {
      endStack.clear();
    }

    if (leftOperands != null) {
      leftOperands.clear();
    }

    if (rightOperands != null) {
      rightOperands.clear();
    }

    if (stepStack != null) {
      stepStack.clear();
    }

    if (limitStack != null)
      limitStack.clear();
  }

  /**
   * Opens a value-tested conditional by pushing the tested value and a false flag. exitLoopIfFalse
   * reads them later, and endBlock removes them together.
   */
  public void pushEndOperand(HalcValueHolder val)
    throws Exception
  {
    try
    {
      if (endStack == null) {
        endStack = new OperandStack2();
      }

      if (condStack == null) {
        condStack = new DoubleStack();
      }
      endStack.push(val);
      condStack.pushBoolean(false);
    }
    catch (Exception e) {
      if (reporter.isFatal(e)) {
        throw e;
      }
    }
    return;
  }


  public void setTree(ObjectList tree)
  {
    this.tree = tree;
  }

  //mark sub began
  public void beginSub()
  {
    inSub = true;
  }

  /**
   * Reports 'Expected statement' when a statement is still pending and leaves hasPendingStatement
   * unchanged. In the top scope of exitStack it sets the previously recorded node's end to the
   * last tree index and records the last node, so successive calls chain nodes: a node recorded at
   * 3 gets end 7 on the call made after node 7. Any failure, such as an empty exitStack, is
   * reported as 'Syntax error'.
   */
  public void closeStatement()
  {
    Block2 block = null;
    int pos = 0;
    int pos2 = 0;

    if (hasPendingStatement) {
      reporter.syntaxErrors.report("Expected statement");
    }
    try {
      Stack exits = (Stack)exitStack.peek();
      pos = tree.size() - 1;
      if (!exits.empty())
      {
        block = (Block2)exits.pop();
        block.end = pos;
      }
      pos2 = tree.size() - 1;
      exits.push(tree.get(pos2));
    } catch (Exception e) {
      reporter.syntaxErrors.report("Syntax error");
    }
  }

  /**
   * Marks a statement as pending, then links nodes exactly as closeStatement does.
   */
  public void openStatement()
  {
    Block2 block = null;
    int pos = 0;
    int pos2 = 0;

    hasPendingStatement = true;
    try {
      Stack exits = (Stack)exitStack.peek();
      pos = tree.size() - 1;
      if (!exits.empty())
      {
        block = (Block2)exits.pop();
        block.end = pos;
      }
      pos2 = tree.size() - 1;
      exits.push(tree.get(pos2));
    } catch (Exception e) {
      reporter.syntaxErrors.report("Syntax error");
    }
  }

  /**
   * Opens a doStack scope whose header is the last node, with its end first set to its own index;
   * closeDoBlock reads that index back.
   */
  public void pushIfBlock()
  {
    int pos = 0;

    ScopeState state = new ScopeState();
    pos = tree.size() - 1;
    Block2 block = (Block2)tree.get(pos);
    block.end = pos;
    state.loopScope = block;
    doStack.push(state);
  }

  /**
   * Resolves the innermost block's pending jump, or its header when none is pending, to the last
   * tree index, then makes the last node the new pending one. It is the only method here that
   * pushes onto operandStack, and it pops first when the stack is not empty, so at most one node
   * is ever there.
   */
  public void markElse()
  {
    try {
      tempStack = ((ScopeState)blockStack.peek()).operandStack;

      if (!tempStack.empty()) {
        Block2 block = (Block2)tempStack.pop();
        block.end = (tree.size() - 1);
        ((ScopeState)blockStack.peek()).operandStack.push(tree.get(tree.size() - 1));
      }
      else {
        ((ScopeState)blockStack.peek()).currentScope.end = (tree.size() - 1);
        ((ScopeState)blockStack.peek()).operandStack.push(tree.get(tree.size() - 1));
      }
    } catch (Exception e) {
      reporter.syntaxErrors.report("Syntax error");
    }
  }

  /**
   * Resolves as markElse does, but stores the last node as withScope instead of pushing it;
   * popBlock sets withScope's end when the block closes.
   */
  public void markElseIfBody()
  {
    try {
      tempStack = ((ScopeState)blockStack.peek()).operandStack;

      if (tempStack.empty()) {
        ((ScopeState)blockStack.peek()).currentScope.end = (tree.size() - 1);
      } else {
        Block2 block = (Block2)tempStack.pop();
        block.end = (tree.size() - 1);
      }
      ((ScopeState)blockStack.peek()).withScope = ((Block2)tree.get(tree.size() - 1));
    } catch (Exception e) {
      reporter.syntaxErrors.report("Syntax error");
    }
  }
  // closes the innermost block and sets the unresolved jump targets to its end
  public void popBlock()
  {
    try {
      if (blockStack.empty()) {
        reporter.syntaxErrors.report("Expected 'statement'");
      }
      ScopeState state = (ScopeState)blockStack.pop();

      tempStack = state.operandStack;
      if (!tempStack.empty()) {
        Block2 block = (Block2)tempStack.pop();
        // Only an end still at -1 is replaced, so an end set earlier is kept. The header's end
        // follows the same rule below, while withScope's end is always overwritten.
        if (block.end == -1) {
          block.end = (tree.size() - 1);
        }
      }
      // currentNode keeps the closed block's header after the scope is gone.
      currentNode = state.currentScope;
      Block2 block = state.withScope;

      if (block != null) {
        block.end = (tree.size() - 1);
      }
      if (currentNode.end == -1) {
        this.currentNode.end = (tree.size() - 1);
      }
    }
    catch (Exception e) {
      reporter.syntaxErrors.report("Syntax error");
    }
  }

  /**
   * Pops the node left in the top exitStack scope, points it at the last tree index and closes the
   * scope that openExitScope opened. No statement is pending afterwards.
   */
  public void closeWendBlock()
  {
    hasPendingStatement = false;
    try {
      Stack wends = (Stack)exitStack.peek();
      Block2 block = (Block2)wends.pop();
      block.end = (tree.size() - 1);
      exitStack.pop();
    } catch (Exception e) {
      reporter.syntaxErrors.report("Syntax error");
    }
  }

  public void setReporter(Machine reporter) {
    this.reporter = reporter;
  }

  /**
   * Adds the last node to the innermost doStack scope's pending jumps, which closeDoBlock points
   * at the closing node.
   */
  public void addDoOperand() {
    try {
      ScopeState state = (ScopeState)doStack.peek();
      state.loopJumps.push(tree.get(tree.size() - 1));
    } catch (Exception e) {
      reporter.syntaxErrors.report("Syntax error");
    }
  }

  /**
   * Adds the last node to the innermost nextStack scope's pending jumps, which closeNextBlock
   * resolves.
   */
  public void addNextOperand() {
    try {
      ScopeState state = (ScopeState)nextStack.peek();
      state.jumpStack.push(tree.get(tree.size() - 1));
    } catch (Exception e) {
      reporter.syntaxErrors.report("Syntax error");
    }
  }

  /**
   * Opens a nextStack scope whose header is the last node, with its end set to its own index.
   */
  public void pushNextFrame()
  {
    int pos = 0;
    ScopeState state = new ScopeState();
    pos = (tree.size() - 1);
    Block2 block = (Block2)tree.get(pos);
    block.end = pos;
    state.functionScope = block;
    nextStack.push(state);
  }
  // opens a new block scope at the last node
  public void pushCallFrame() {
    // Also kept in currentBlock; popBlock later copies its currentScope into currentNode.
    currentBlock = new ScopeState();
    currentBlock.currentScope = ((Block2)tree.get(tree.size() - 1));
    blockStack.push(currentBlock);
  }

  /**
   * Closes the innermost doStack scope at the last node. The closing node takes the header's end,
   * the header's end becomes the closing index, and each pending jump points at it. Example:
   * header at 4 (end 4), closing node at 10: node 10 gets end 4, while the header and pending
   * nodes get 10.
   */
  public void closeDoBlock()
  {
    int pos2 = 0;
    try {
      pos2 = tree.size() - 1;
      Block2 block1 = (Block2)tree.get(pos2);

      ScopeState state = (ScopeState)doStack.pop();
      Block2 block = state.loopScope;

      block1.end = block.end;
      block.end = (tree.size() - 1);

      while (!state.loopJumps.empty()) {
        block = (Block2)state.loopJumps.pop();
        block.end = pos2;
      }
    } catch (Exception e) {
      reporter.syntaxErrors.report("Syntax error");
    }
  }
  // links the Next node with its For header and resolves the pending jumps
  public void closeNextBlock() {
    int pos = 0;
    try {
      pos = tree.size() - 1;
      Block2 block1 = (Block2)tree.get(pos);

      ScopeState state = (ScopeState)nextStack.pop();
      Block2 block = state.functionScope;

      // The Next node receives the header's own index, since pushNextFrame set the header's end to
      // itself, and the header's end becomes the Next node's index.
      block1.end = block.end;
      block.end = pos;

      while (!state.jumpStack.empty()) {
        block = (Block2)state.jumpStack.pop();
        block.end = (tree.size() - 1);
      }
    } catch (Exception e) {
      reporter.syntaxErrors.report("Syntax error");
    }
  }

  /**
   * Each exit scope is a fresh node stack; until one exists, openStatement and closeStatement fail
   * with 'Syntax error'.
   */
  public void openExitScope() {
    exitStack.push(new Stack<>());
    hasPendingStatement = false;
  }

  /**
   * Pairs with addWendOperand: the closing node gets the header's index as its end, and the header
   * gets the closing node's index.
   */
  public void closeStatementBlock()
  {
    int pos = 0;
    try {
      pos = tree.size() - 1;
      Block2 block1 = (Block2)tree.get(pos);

      Block2 block = (Block2)wendStack.pop();

      block1.end = block.end;
      block.end = (tree.size() - 1);
    } catch (Exception e) {
      reporter.syntaxErrors.report("Syntax error");
    }
  }

  /**
   * Pushes the last node as a header, with its end set to its own index.
   */
  public void addWendOperand() {
    int pos = 0;
    pos = tree.size() - 1;
    Block2 block = (Block2)tree.get(pos);
    block.end = pos;
    wendStack.push(block);
  }

  /**
   * Jumps to the current node's end itself, not past it.
   */
  public void restoreStackIndex()
    throws Exception
  {
    try
    {
      int i = ((Block2)tree.get(reporter.frames.top - 1)).getEnd();
      reporter.frames.jumpTo(i);
    }
    catch (Exception e) {
      if (reporter.isFatal(e)) {
        throw e;
      }
    }
    return;
  }

  /**
   * Falls through when val is true, otherwise jumps one past the node's end.
   */
  public void stepIfNonZero(HalcValueHolder val)
    throws Exception
  {
    boolean stepResult = false;
    try {
      stepResult = val.getBoolean();

      if (!stepResult)
      {
        int t = ((Block2)tree.get(reporter.frames.top - 1)).getEnd();
        reporter.frames.jumpTo(t + 1);
      }
    }
    catch (Exception e) {
      if (reporter.isFatal(e)) {
        throw e;
      }
    }
    return;
  }

}
