/*
 * Links and runs the control-flow blocks of a script in two phases. While code blocks are
 * collected into valueStack, the push, mark, add and close methods use labelStack, blockStack,
 * doStack, nextStack and wendStack to set the end index of each opening, branch, exit and closing
 * block so that it refers to its partner. At run time the emit and check methods read the current
 * block at host.frame.position - 1 and call host.frame.jumpTo with its jump target, or one past
 * it, to skip or repeat code. Conditional blocks share conditionBlock, which holds one flag per
 * open block saying whether a branch was already taken. For and For Each loops keep parallel
 * stacks (codeBuffer, pendingLeft, pendingRight, forStepBlock, forLoopBlock, pendingLoopVars) that
 * are pushed when a loop is entered and popped together when it ends or is left; host and
 * valueStack must be set before use.
 */
package unnamed;

import halc.datatype.halctype;
import halc.exception.halcexcep;

/**
 * ScriptCompiler2 - control-flow support for script blocks.
 *
 * This class manages:
 * - Block boundaries of conditional and loop blocks (Do/Loop, For/Next, While/Wend)
 * - Jumps between these blocks at run time
 * - Counters, steps and end values of For and For Each loops
 */
public class ScriptCompiler2 implements Constants {

    // Reference to the interpreter/executor
    public Interpreter host;
    // Kind of each open For loop (277: For, 266: For Each)
    public DoubleStack2 codeBuffer;

    // Set while inside a procedure body
    public boolean inProcedure = false;
    // Code blocks, indexed by position
    public NameList valueStack = null;
    // Whether a branch of each open conditional block was taken
    public DoubleStack2 conditionBlock = null;
    // Values tested by open conditional blocks
    public ValueStack2 pendingValues;
    // Loop variables of open For and For Each loops
    public ValueStack2 pendingLeft = null;
    // Copies of the counters of open For loops
    public ValueStack2 pendingRight = null;
    // End values of open For loops
    public DoubleStack2 forStepBlock = null;
    // Step values of open For loops
    public DoubleStack2 forLoopBlock = null;
    // Enumerators of open For Each loops
    public ValueStack2 pendingLoopVars = null;
    // Open blocks closed by 'End'
    public java.util.Stack blockStack = new java.util.Stack();
    // Branch blocks of the block being processed
    public java.util.Stack currentList;
    public java.util.Stack elseStack = new java.util.Stack();
    /**
     * One ParserState per open Do block, pushed by pushDoBlock and popped by closeDoLoop; its
     * nameStack collects the exit blocks that addLoopExit registers.
     */
    public java.util.Stack doStack = new java.util.Stack();
    // One stack of branch blocks per open block
    public java.util.Stack labelStack = new java.util.Stack();
    /**
     * One ParserState per open For block, pushed by pushNextBlock and popped by closeNext; its
     * pendingStack collects the exit blocks that addNextExit registers.
     */
    public java.util.Stack nextStack = new java.util.Stack();
    // When set, a further branch reports "Expected statement"
    public boolean expectingStatement = false;
    /**
     * The opening CodeBlock of each open While block, pushed by pushWendBlock and popped by
     * closeWend.
     */
    public java.util.Stack wendStack = new java.util.Stack();
    // Head block of the last closed block
    public CodeBlock lastNode;
    // Block being opened
    public ParserState currentBlock;

    /**
     * Leaves valueStack null, so setStack must be called before any method that reads blocks;
     * codeBuffer is created here because reset clears it without a null check.
     */
    public ScriptCompiler2() {
        inProcedure = false;
        codeBuffer = new DoubleStack2();
    }

    /**
     * Same as the no-argument constructor but with the block list set, so only host still has to
     * be given through setHost.
     */
    public ScriptCompiler2(NameList blocks) {
        valueStack = blocks;
        inProcedure = false;
        codeBuffer = new DoubleStack2();
    }

    /**
     * Tests one case line of the innermost block opened by emitOpenBlock: the stored value is
     * compared with '=' against each value in the list taken from host.scope.gotoStack, last to
     * first, and the first hit marks the block as taken so execution falls into the body. If a
     * branch was already taken, no comparison runs and control jumps to the block's target.
     * Example: testing 3 against (1, 3) checks 3 first, matches and falls through.
     */
    public void checkLoopCondition() throws Exception {
        try {
            int matched = 0;
            if (!this.conditionBlock.topIsTrue()) {
                AccessNode testValue = (AccessNode)this.pendingValues.peek();
                ArgumentList caseList = (ArgumentList)this.host.scope.gotoStack.last();
                // Only reached when no branch was taken yet; the list is dropped from gotoStack by
                // shrinking it one entry.
                this.host.scope.gotoStack.setSize(this.host.scope.gotoStack.size() - 1);
                halctype[] caseValues = caseList.toTypeArray();
                int count = caseValues.length;
                AccessNode candidate = new AccessNode();

                for(int index = count - 1; index >= 0; --index) {
                    candidate.value = caseValues[index];
                    if (this.host.operators.apply(testValue, candidate, '=').isTrue()) {
                        matched = 1;
                        break;
                    }
                }
            }

            if (matched != 0) {
                this.conditionBlock.pop();
                this.conditionBlock.pushBoolean(true);
            } else {
                int target = ((CodeBlock)this.valueStack.get(this.host.frame.position - 1)).getJumpTarget();
                this.host.frame.jumpTo(target);
            }
        } catch (Exception ex) {
            // handleError decides the outcome: when it returns true the exception is rethrown,
            // otherwise it is swallowed and execution continues at whatever position the frame
            // holds. The other run-time methods with a try block follow the same pattern.
            if (this.host.handleError(ex)) {
                throw ex;
            }
        }

    }

    /**
     * Acts as a catch-all branch: when no earlier branch of the innermost conditional block was
     * taken, it marks the block taken and falls into the body; otherwise it jumps to the current
     * block's target.
     */
    public void loopIteration() throws Exception {
        try {
            if (!this.conditionBlock.topIsTrue()) {
                // Replacing the top flag with true, rather than pushing a new one, keeps one entry
                // per open block for finishBranch or emitEndBlock to pop.
                this.conditionBlock.pop();
                this.conditionBlock.pushBoolean(true);
            } else {
                int target = ((CodeBlock)this.valueStack.get(this.host.frame.position - 1)).getJumpTarget();
                this.host.frame.jumpTo(target);
            }
        } catch (Exception ex) {
            if (this.host.handleError(ex)) {
                throw ex;
            }
        }

    }

    /**
     * Jumps to one past the current block's target when the value's truth differs from expected,
     * and falls through when they agree; a value whose base type is 13 counts as false. Example:
     * expected true with a false value gives true XOR false = true, so the jump is taken.
     */
    public void emitCondition(AccessNode value, boolean expected) throws Exception {
        try {
            boolean truth = false;
            byte baseType;
            if ((baseType = TypeUtils.getBaseType(value.value)) == 13) {
                truth = false;
            } else {
                truth = value.isTrue();
            }

            if (expected ^ truth) {
                int target = ((CodeBlock)this.valueStack.get(this.host.frame.position - 1)).getJumpTarget();
                this.host.frame.jumpTo(target + 1);
            }
        } catch (Exception ex) {
            if (this.host.handleError(ex)) {
                throw ex;
            }
        }

    }

    /**
     * Same logic as loopIteration: the first caller after no branch was taken falls through, and
     * every later one jumps.
     */
    public void emitNextIteration() throws Exception {
        try {
            if (!this.conditionBlock.topIsTrue()) {
                this.conditionBlock.pop();
                this.conditionBlock.pushBoolean(true);
            } else {
                int target = ((CodeBlock)this.valueStack.get(this.host.frame.position - 1)).getJumpTarget();
                this.host.frame.jumpTo(target);
            }
        } catch (Exception ex) {
            if (this.host.handleError(ex)) {
                throw ex;
            }
        }

    }

    /**
     * Enters a further branch only when no earlier branch of the innermost block was taken and the
     * condition is true; once a branch was taken, && short-circuits, so isTrue is not called and
     * control jumps.
     */
    public void emitIfBranch(AccessNode condition) throws Exception {
        try {
            if (!this.conditionBlock.topIsTrue() && condition.isTrue()) {
                this.conditionBlock.pop();
                this.conditionBlock.pushBoolean(true);
            } else {
                int target = ((CodeBlock)this.valueStack.get(this.host.frame.position - 1)).getJumpTarget();
                this.host.frame.jumpTo(target);
            }
        } catch (Exception ex) {
            if (this.host.handleError(ex)) {
                throw ex;
            }
        }

    }

    /**
     * Ends a conditional block opened by emitDoLoopCondition by dropping its taken-flag; the flag
     * parameter is not read.
     */
    public void finishBranch(boolean flag) throws Exception {
        try {
            this.conditionBlock.pop();
        } catch (Exception ex) {
            if (this.host.handleError(ex)) {
                throw ex;
            }
        }

    }

    /**
     * Reports one error per kind of block still open once all code is read; several messages can
     * be reported together, and both labelStack and blockStack produce "Expected 'End'".
     */
    public void checkBlocksClosed() throws Exception {
        if (!this.labelStack.empty()) {
            this.host.output.reportError("Expected 'End'");
        }

        if (!this.doStack.empty()) {
            this.host.output.reportError("Expected 'Loop'");
        }

        if (!this.nextStack.empty()) {
            this.host.output.reportError("Expected 'Next'");
        }

        if (!this.wendStack.empty()) {
            this.host.output.reportError("Expected 'Wend'");
        }

        if (!this.blockStack.empty()) {
            this.host.output.reportError("Expected 'End'");
        }

    }

    /**
     * A mismatch between the closing keyword and the header's isSub only reports an error, after
     * which the procedure state is cleared anyway: host.pending gets host.savedResult and
     * activeScope returns to globalScope.
     */
    public void endProcedure(boolean endsFunction) throws Exception {
        try {
            if (endsFunction && this.host.procedures.current.header.isSub()) {
                this.host.output.reportError("Expected 'Sub'");
            } else if (!endsFunction && !this.host.procedures.current.header.isSub()) {
                this.host.output.reportError("Expected 'Function'");
            }

            this.host.procedures.current = null;
            this.inProcedure = false;
            this.host.pending = this.host.savedResult;
            this.host.procedures.activeScope = this.host.procedures.globalScope;
        } catch (Exception ex) {
            if (this.host.handleError(ex)) {
                throw ex;
            }
        }

    }

    /**
     * Closes a block opened by emitOpenBlock; both stacks are popped so they stay the same depth.
     */
    public void emitEndBlock() throws Exception {
        try {
            this.conditionBlock.pop();
            this.pendingValues.pop();
        } catch (Exception ex) {
            if (this.host.handleError(ex)) {
                throw ex;
            }
        }

    }

    /**
     * Jumps unconditionally to one past the current block's target, without touching any loop
     * stack.
     */
    public void emitPushCounter() throws Exception {
        try {
            int target = ((CodeBlock)this.valueStack.get(this.host.frame.position - 1)).getJumpTarget();
            this.host.frame.jumpTo(target + 1);
        } catch (Exception ex) {
            if (this.host.handleError(ex)) {
                throw ex;
            }
        }

    }

    /**
     * Leaves the innermost loop by jumping past the current block's target and popping that loop's
     * state, so the stacks match the loops still open. For kind 277 the counter, its copy, the
     * step and the limit are dropped. For any other kind the loop variable is reset to type 64
     * with zero, a null string and a null object, and its enumerator is dropped.
     */
    public void emitForStart() throws Exception {
        try {
            int target = ((CodeBlock)this.valueStack.get(this.host.frame.position - 1)).getJumpTarget();
            this.host.frame.jumpTo(target + 1);
            int kind = (int)this.codeBuffer.pop();
            ScriptCompiler scope = this.host.scope;
            if (kind == 277) {
                this.pendingLeft.pop();
                this.pendingRight.pop();
                this.forLoopBlock.pop();
                this.forStepBlock.pop();
            } else {
                AccessNode loopVar = (AccessNode)this.pendingLeft.pop();
                Variable variable = this.host.getSymbolById(loopVar.symbolId);
                variable.value.type = (byte)64;
                variable.value.d = 0.0D;
                variable.value.s = null;
                variable.value.obj = null;
                this.pendingLoopVars.pop();
            }
        } catch (Exception ex) {
            if (this.host.handleError(ex)) {
                throw ex;
            }
        }

    }

    /**
     * Checks that the exit statement matches the procedure it is in, reporting an error for each
     * mismatch, then appends host.frame.exitBlock to the block list whether or not an error was
     * reported.
     */
    public void emitExit(boolean exitsSub) throws Exception {
        try {
            if (this.host.procedures.current == null) {
                this.host.output.reportError("Invalid '/exit'/ statement");
            } else if (!exitsSub && this.host.procedures.current.header.isSub()) {
                this.host.output.reportError("Expected '/Sub'/");
            } else if (exitsSub && !this.host.procedures.current.header.isSub()) {
                this.host.output.reportError("Expected '/Function'/");
            }

            CodeBlock exitBlock = this.host.frame.exitBlock;
            this.valueStack.add(exitBlock);
        } catch (Exception ex) {
            if (this.host.handleError(ex)) {
                throw ex;
            }
        }

    }

    /**
     * Sets the frame position one past the number of lines; the flag parameter is not read.
     */
    public void resetStackPointer(boolean flag) throws Exception {
        try {
            this.host.frame.position = this.host.frame.lines.size() + 1;
        } catch (Exception ex) {
            if (this.host.handleError(ex)) {
                throw ex;
            }
        }

    }

    /**
     * An enumerator over the collection is taken; when it has an element, kind 266, the loop
     * variable and the enumerator are pushed and the first element is assigned before the body
     * runs, with assignObject used for elements of type 32. An empty collection pushes nothing and
     * jumps to one past the current block's target, so no loop state is left for it.
     */
    public void emitAssignment(AccessNode loopVar, AccessNode collection) throws Exception {
        try {
            ValueEnumerator enumerator = TypeUtils.enumerate(collection.value);
            if (enumerator.hasMore()) {
                DoubleStack2 kinds = this.codeBuffer;
                ScriptCompiler scope = this.host.scope;
                kinds.push(266);
                if (this.pendingLeft == null) {
                    this.pendingLeft = new ValueStack2();
                }

                if (this.pendingLoopVars == null) {
                    this.pendingLoopVars = new ValueStack2();
                }

                this.pendingLeft.push2(loopVar);
                this.pendingLoopVars.push2(enumerator);
                AccessNode element = new AccessNode();
                element.value = enumerator.current();
                enumerator.advance();
                if (element.getType() == 32) {
                    this.host.assigner.assignObject(loopVar, element.value);
                } else {
                    this.host.assigner.assign(loopVar, element.value);
                }
            } else {
                int target = ((CodeBlock)this.valueStack.get(this.host.frame.position - 1)).getJumpTarget();
                this.host.frame.jumpTo(target + 1);
            }
        } catch (Exception ex) {
            if (this.host.handleError(ex)) {
                throw ex;
            }
        }

    }

    /**
     * Without a step node the step is 1. With a step of type 9, counter and limit are converted
     * with (d - 25569) * 8.64E7 unless they already have base type 9. Example: a counter of 25570
     * becomes 86400000 and gets type 73.
     */
    public void emitForLoop(AccessNode counterNode, AccessNode limitNode, AccessNode stepNode) throws Exception {
        try {
            if (this.forStepBlock == null) {
                this.forStepBlock = new DoubleStack2();
            }

            Variable counter = this.host.getSymbolById(counterNode.symbolId);
            double step = 1.0D;
            double current;
            byte type;
            if (stepNode == null) {
                step = 1.0D;
                if ((type = TypeUtils.getBaseType(counter.value)) == 12) {
                    counter.value.d = counterNode.toNumber();
                    counter.value.type = (byte)71;
                } else if (type == 64) {
                    counter.value.type = 68;
                }
            } else {
                step = stepNode.toNumber();
                type = stepNode.getType();
                if (type == 9) {
                    step = TypeUtils.toNumber(ValueResolver.resolve(stepNode.value));

                    try {
                        counter.value.d = TypeUtils.toNumber(counter.value);
                    } catch (halcexcep ex) {
                        // A counter whose number conversion throws halcexcep is parsed from its
                        // string with parseDateSerial, and the node is pointed at the counter's
                        // value so later reads see the parsed number.
                        counter.value.d = TypeUtils.parseDateSerial(counter.value.s);
                        counterNode.value = counter.value;
                    }

                    if (TypeUtils.getBaseType(counter.value) != 9) {
                        counter.value.d = (counter.value.d - 25569.0D) * 8.64E7D;
                        counter.value.type = 73;
                    }

                    try {
                        limitNode.value.d = limitNode.toNumber();
                    } catch (halcexcep ex) {
                        limitNode.value.d = TypeUtils.parseDateSerial(limitNode.value.s);
                    }

                    if (TypeUtils.getBaseType(limitNode.value) != 9) {
                        limitNode.value.d = (limitNode.value.d - 25569.0D) * 8.64E7D;
                        limitNode.value.type = 73;
                    }
                } else {
                    if (type != 12 && TypeUtils.getBaseType(counter.value) != 12) {
                        // For a step of another type, the counter takes the step's type with bit
                        // 64 set when it is below 64 (type 3 becomes 67), or type 71 when the step
                        // or the counter has base type 12.
                        counter.value.type = type < 64 ? (byte)(type | 64) : type;
                    } else {
                        counter.value.type = 71;
                    }

                    counter.value.d = TypeUtils.toNumber(counter.value);
                }
            }

            current = counter.value.d;
            double limit = limitNode.value.d;
            if (stepNode != null) {
                byte stepKind;
                stepKind = stepNode.getType();
                if (stepKind == 9) {
                }
            }

            // current and limit are recomputed here from the resolved values, replacing what was
            // read just above; these are the numbers the skip test and the stacks use.
            current = TypeUtils.toNumber(ValueResolver.resolve(counter.value));
            limit = TypeUtils.toNumber(ValueResolver.resolve(limitNode.value));

            // Worked cases: start 5, limit 1, step 1 is positive and beyond, so it skips; start 1,
            // limit 5, step -1 is neither, and 1 != 5, so it skips; start equal to limit always
            // runs. A step of 0 counts as positive.
            boolean positiveStep = !(step >= 0.0D) ? false : true;
            boolean beyondLimit = !(current > limit) ? false : true;
            // Skip the loop body when the start already lies past the end
            if (!(positiveStep ^ beyondLimit) && current != limit) {
                int target = ((CodeBlock)this.valueStack.get(this.host.frame.position - 1)).getJumpTarget();
                this.host.frame.jumpTo(target + 1);
                return;
            }

            // State is pushed only when the body will run, as five parallel entries: kind 277, the
            // limit, the step, the counter value and a clone of it. emitNextStep and emitForStart
            // each pop all five together.
            this.codeBuffer.push(277);
            if (this.forStepBlock == null) {
                this.forStepBlock = new DoubleStack2();
            }

            if (this.pendingLeft == null) {
                this.pendingLeft = new ValueStack2();
            }

            if (this.pendingRight == null) {
                this.pendingRight = new ValueStack2();
            }

            if (this.forLoopBlock == null) {
                this.forLoopBlock = new DoubleStack2();
            }

            halctype counterCopy = (halctype)counter.value.clone();
            // For a clone of base type 9, d is set to the resolved start so emitNextStep can add
            // the step to it and derive the counter from it.
            if (TypeUtils.getBaseType(counterCopy) == 9) {
                counterCopy.d = current;
            }

            this.pendingRight.push2(counterCopy);
            this.pendingLeft.push2(counter.value);
            this.forStepBlock.push(limit);
            this.forLoopBlock.push(step);
        } catch (Exception ex) {
            if (this.host.handleError(ex)) {
                throw ex;
            }
        }

    }

    public boolean isInProcedure() {
        return this.inProcedure;
    }

    /**
     * Opens a conditional block: a false condition jumps to the current block's target and records
     * false, and a true one records true so later branches of the block are skipped. It has no try
     * block, so an exception from isTrue reaches the caller directly.
     */
    public void emitDoLoopCondition(AccessNode condition) throws Exception {
        if (this.conditionBlock == null) {
            this.conditionBlock = new DoubleStack2();
        }

        if (!condition.isTrue()) {
            int target = ((CodeBlock)this.valueStack.get(this.host.frame.position - 1)).getJumpTarget();
            this.host.frame.jumpTo(target);
            this.conditionBlock.pushBoolean(false);
        } else {
            this.conditionBlock.pushBoolean(true);
        }

    }

    /**
     * With operator 314 a true value falls through, with 316 a false one does, and any other
     * operator always jumps. The jump goes to the target itself for operator 288 and to one past
     * it otherwise.
     */
    public void emitComparisonJump(AccessNode value, int operator) throws Exception {
        try {
            boolean jump = true;
            switch(operator) {
                case 314:
                    if (value.isTrue()) {
                        jump = false;
                    }
                    break;
                case 316:
                    if (!value.isTrue()) {
                        jump = false;
                    }
            }

            if (jump) {
                int target = ((CodeBlock)this.valueStack.get(this.host.frame.position - 1)).getJumpTarget();
                if (operator != 288) {
                    this.host.frame.jumpTo(target + 1);
                } else {
                    this.host.frame.jumpTo(target);
                }
            }
        } catch (Exception ex) {
            if (this.host.handleError(ex)) {
                throw ex;
            }
        }

    }

    /**
     * Reads the innermost loop's kind from codeBuffer without popping it. For kind 277 it adds the
     * step to the counter and either ends the loop or jumps back; for any other kind it takes the
     * next element from the enumerator.
     */
    public void emitNextStep(boolean flag) throws Exception {
        try {
            int kind = (int)this.codeBuffer.peek();
            if (kind == 277) {
                halctype counter = (halctype)this.pendingLeft.peek();
                double step = this.forLoopBlock.values[this.forLoopBlock.top];
                halctype next;
                // A counter not of base type 9 is stepped itself, and its type widens to 71 above
                // 2147483647 or to 69 above 65535 unless its base type is 7; for example, 65535
                // plus 1 gives 65536 and type 69. For base type 9 the clone is stepped and the
                // counter is derived with the emitForLoop formula.
                if (TypeUtils.getBaseType(counter) != 9) {
                    next = counter;
                    next.d += step;
                    if (next.d > 2.147483647E9D && TypeUtils.getBaseType(next) != 7) {
                        next.type = 71;
                    } else if (next.d > 65535.0D && TypeUtils.getBaseType(next) != 7) {
                        next.type = 69;
                    }
                } else {
                    next = (halctype)this.pendingRight.peek();
                    next.d += step;
                    counter.d = (next.d - 25569.0D) * 8.64E7D;
                }

                double limit = this.forStepBlock.values[this.forStepBlock.top];
                // Same test as in emitForLoop, applied to the stepped value: with limit 3 and step
                // 1, a counter of 3 steps to 4, which is beyond, so the loop ends; a counter of 2
                // steps to 3, equal to the limit, so the body runs again.
                boolean positiveStep = !(step >= 0.0D) ? false : true;
                boolean beyondLimit = !(next.d > limit) ? false : true;
                // Loop finished: drop its state, otherwise jump back to the loop body
                if (!(positiveStep ^ beyondLimit) && next.d != limit) {
                    this.pendingLeft.pop();
                    this.pendingRight.pop();
                    this.codeBuffer.pop();
                    this.forLoopBlock.pop();
                    this.forStepBlock.pop();
                } else {
                    // closeNext sets this block's end to the For block's index, so end + 1 is the
                    // first block of the body.
                    CodeBlock nextBlock = (CodeBlock)this.valueStack.get(this.host.frame.position - 1);
                    int end = nextBlock.end;
                    this.host.frame.jumpTo(end + 1);
                }
            } else {
                ValueEnumerator enumerator = (ValueEnumerator)this.pendingLoopVars.peek();
                // Each further element is assigned the same way as the first one in
                // emitAssignment, then control jumps to one past the current block's target.
                if (enumerator.hasMore()) {
                    AccessNode element = new AccessNode();
                    AccessNode loopVar = (AccessNode)this.pendingLeft.peek();
                    element.value = enumerator.current();
                    enumerator.advance();
                    if (element.getType() == 32) {
                        this.host.assigner.assignObject(loopVar, element.value);
                    } else {
                        this.host.assigner.assign(loopVar, element.value);
                    }

                    int target = ((CodeBlock)this.valueStack.get(this.host.frame.position - 1)).getJumpTarget();
                    this.host.frame.jumpTo(target + 1);
                } else {
                    // When the elements run out, the loop variable is reset the same way as in
                    // emitForStart, and the kind and the enumerator are popped.
                    AccessNode finishedVar = (AccessNode)this.pendingLeft.pop();
                    Variable variable = this.host.getSymbolById(finishedVar.symbolId);
                    variable.value.type = (byte)64;
                    variable.value.d = 0.0D;
                    variable.value.s = null;
                    variable.value.obj = null;
                    this.codeBuffer.pop();
                    this.pendingLoopVars.pop();
                }
            }
        } catch (Exception ex) {
            if (this.host.handleError(ex)) {
                throw ex;
            }
        }

    }

    /**
     * Clears the run-time stacks and the procedure flag; labelStack, blockStack, doStack,
     * nextStack and wendStack are left as they are, and stacks never created stay null.
     */
    public void reset() {
        this.inProcedure = false;
        this.codeBuffer.clear();
        if (this.conditionBlock != null) {
            this.conditionBlock.clear();
        }

        if (this.pendingLoopVars != null) {
            this.pendingLoopVars.clear();
        }

        if (this.pendingValues != null) {
            this.pendingValues.clear();
        }

        if (this.pendingLeft != null) {
            this.pendingLeft.clear();
        }

        if (this.pendingRight != null) {
            this.pendingRight.clear();
        }

        if (this.forStepBlock != null) {
            this.forStepBlock.clear();
        }

        if (this.forLoopBlock != null) {
            this.forLoopBlock.clear();
        }

    }

    /**
     * The tested value and a not-taken flag are pushed as a pair, so checkLoopCondition can
     * compare against the value and emitEndBlock can pop both.
     */
    public void emitOpenBlock(AccessNode value) throws Exception {
        try {
            if (this.pendingValues == null) {
                this.pendingValues = new ValueStack2();
            }

            if (this.conditionBlock == null) {
                this.conditionBlock = new DoubleStack2();
            }

            this.pendingValues.push2(value);
            this.conditionBlock.pushBoolean(false);
        } catch (Exception ex) {
            if (this.host.handleError(ex)) {
                throw ex;
            }
        }

    }

    public void setHost(Interpreter host) {
        this.host = host;
    }

    public void setStack(NameList blocks) {
        this.valueStack = blocks;
    }

    public void enterProcedure() {
        this.inProcedure = true;
    }

    /**
     * Starts a new branch in the innermost label scope. The previous branch block gets the newest
     * block's index as its end, and the newest block becomes the open branch. Example: with 5
     * blocks the block at index 4 is pushed; a call at 8 blocks gives block 4 end 7 and pushes
     * block 7.
     */
    public void markStatementEnd() {
        if (this.expectingStatement) {
            this.host.output.reportError("Expected statement");
        }

        try {
            java.util.Stack branches = (java.util.Stack)this.labelStack.peek();
            int index = this.valueStack.size() - 1;
            if (!branches.empty()) {
                ((CodeBlock)branches.pop()).end = index;
            }

            branches.push(this.valueStack.get(index));
        } catch (Exception ex) {
            this.host.output.reportError("Syntax error");
        }

    }

    /**
     * Links branches the same way as markStatementEnd, but first sets expectingStatement, so a
     * later markStatementEnd reports "Expected statement" until endStatementMark or pushLabelScope
     * clears the flag.
     */
    public void markStatementBegin() {
        this.expectingStatement = true;

        try {
            java.util.Stack branches = (java.util.Stack)this.labelStack.peek();
            int index = this.valueStack.size() - 1;
            if (!branches.empty()) {
                ((CodeBlock)branches.pop()).end = index;
            }

            branches.push(this.valueStack.get(index));
        } catch (Exception ex) {
            this.host.output.reportError("Syntax error");
        }

    }

    /**
     * The newest block is recorded as an open Do block with its end set to its own index for now,
     * so closeDoLoop can copy that index to the closing block.
     */
    public void pushDoBlock() {
        ParserState state = new ParserState();
        int index = this.valueStack.size() - 1;
        CodeBlock block = (CodeBlock)this.valueStack.get(index);
        block.end = index;
        state.currentScope = block;
        this.doStack.push(state);
    }

    /**
     * Closes the previous branch of the innermost block on blockStack and opens the newest block
     * as the next branch. With no earlier branch recorded, the head block from pushIfBlock
     * receives the end instead.
     */
    public void markElse() {
        try {
            this.currentList = ((ParserState)this.blockStack.peek()).blockStack;
            if (!this.currentList.empty()) {
                CodeBlock previous = (CodeBlock)this.currentList.pop();
                previous.end = this.valueStack.size() - 1;
                ((ParserState)this.blockStack.peek()).blockStack.push(this.valueStack.get(this.valueStack.size() - 1));
            } else {
                ((ParserState)this.blockStack.peek()).globalScope.end = this.valueStack.size() - 1;
                ((ParserState)this.blockStack.peek()).blockStack.push(this.valueStack.get(this.valueStack.size() - 1));
            }
        } catch (Exception ex) {
            this.host.output.reportError("Syntax error");
        }

    }

    /**
     * Sets the end of the open branch, or of the head if none is open, to the newest block's
     * index, and stores the newest block as activeScope, whose end popBlock sets later.
     */
    public void markEndIf() {
        try {
            this.currentList = ((ParserState)this.blockStack.peek()).blockStack;
            if (this.currentList.empty()) {
                ((ParserState)this.blockStack.peek()).globalScope.end = this.valueStack.size() - 1;
            } else {
                CodeBlock previous = (CodeBlock)this.currentList.pop();
                previous.end = this.valueStack.size() - 1;
            }

            ((ParserState)this.blockStack.peek()).activeScope = (CodeBlock)this.valueStack.get(this.valueStack.size() - 1);
        } catch (Exception ex) {
            this.host.output.reportError("Syntax error");
        }

    }

    /**
     * Closes the innermost block on blockStack at the newest block's index. The open branch and
     * the head get that index only if their end is still -1, while activeScope, when set, always
     * gets it.
     */
    public void popBlock() {
        try {
            CodeBlock block;
            // The error is reported, but pop still runs and throws on an empty stack, so "Syntax
            // error" is reported as well.
            if (this.blockStack.empty()) {
                this.host.output.reportError("Expected 'statement'");
            }

            ParserState state = (ParserState)this.blockStack.pop();
            this.currentList = state.blockStack;
            if (!this.currentList.empty()) {
                block = (CodeBlock)this.currentList.pop();
                if (block.end == -1) {
                    block.end = this.valueStack.size() - 1;
                }
            }

            this.lastNode = state.globalScope;
            block = state.activeScope;
            if (block != null) {
                block.end = this.valueStack.size() - 1;
            }

            if (this.lastNode.end == -1) {
                this.lastNode.end = this.valueStack.size() - 1;
            }
        } catch (Exception ex) {
            this.host.output.reportError("Syntax error");
        }

    }

    /**
     * Closes the innermost label scope: its open branch gets the newest block's index as its end
     * and the scope is removed. If no branch is open, pop throws, "Syntax error" is reported and
     * the scope stays.
     */
    public void endStatementMark() {
        this.expectingStatement = false;

        try {
            java.util.Stack branches = (java.util.Stack)this.labelStack.peek();
            CodeBlock last = (CodeBlock)branches.pop();
            last.end = this.valueStack.size() - 1;
            this.labelStack.pop();
        } catch (Exception ex) {
            this.host.output.reportError("Syntax error");
        }

    }

    /**
     * Registers the newest block as an exit of the innermost Do block; closeDoLoop later sets its
     * end to the closing block's index.
     */
    public void addLoopExit() {
        try {
            ((ParserState)this.doStack.peek()).nameStack.push(this.valueStack.get(this.valueStack.size() - 1));
        } catch (Exception ex) {
            this.host.output.reportError("Syntax error");
        }

    }

    /**
     * Registers the newest block as an exit of the innermost For block; closeNext later sets its
     * end to the closing block's index.
     */
    public void addNextExit() {
        try {
            ((ParserState)this.nextStack.peek()).pendingStack.push(this.valueStack.get(this.valueStack.size() - 1));
        } catch (Exception ex) {
            this.host.output.reportError("Syntax error");
        }

    }

    /**
     * Records the newest block like pushDoBlock does, but in functionScope of a state pushed onto
     * nextStack.
     */
    public void pushNextBlock() {
        ParserState state = new ParserState();
        int index = this.valueStack.size() - 1;
        CodeBlock block = (CodeBlock)this.valueStack.get(index);
        block.end = index;
        state.functionScope = block;
        this.nextStack.push(state);
    }

    /**
     * Opens a block on blockStack with the newest block as its head and no branches yet;
     * currentBlock keeps a reference to the new state.
     */
    public void pushIfBlock() {
        this.currentBlock = new ParserState();
        this.currentBlock.globalScope = (CodeBlock)this.valueStack.get(this.valueStack.size() - 1);
        this.blockStack.push(this.currentBlock);
    }

    /**
     * Cross-links a Do block, its closing block and its exits. Example: Do at index 2, an exit at
     * 5 and the closing block at 8 give the closing block end 2, the Do block end 8 and the exit
     * end 8.
     */
    public void closeDoLoop() {
        try {
            int index = this.valueStack.size() - 1;
            CodeBlock loopBlock = (CodeBlock)this.valueStack.get(index);
            ParserState state = (ParserState)this.doStack.pop();
            CodeBlock doBlock = state.currentScope;
            loopBlock.end = doBlock.end;
            doBlock.end = this.valueStack.size() - 1;

            while(!state.nameStack.empty()) {
                CodeBlock exitBlock = (CodeBlock)state.nameStack.pop();
                exitBlock.end = index;
            }
        } catch (Exception ex) {
            this.host.output.reportError("Syntax error");
        }

    }

    /**
     * Cross-links a For block, its closing block and its exits. Example: For at index 3 and the
     * closing block at 9 give the closing block end 3 and the For block end 9, which is why
     * emitNextStep jumps to end + 1 = 4.
     */
    public void closeNext() {
        try {
            int index = this.valueStack.size() - 1;
            ParserState state = (ParserState)this.nextStack.pop();
            CodeBlock forBlock = state.functionScope;
            CodeBlock nextBlock = (CodeBlock)this.valueStack.get(index);
            nextBlock.end = forBlock.end;
            forBlock.end = index;

            while(!state.pendingStack.empty()) {
                CodeBlock exitBlock = (CodeBlock)state.pendingStack.pop();
                exitBlock.end = this.valueStack.size() - 1;
            }
        } catch (Exception ex) {
            this.host.output.reportError("Syntax error");
        }

    }

    /**
     * Opens a new label scope with no branches and clears expectingStatement.
     */
    public void pushLabelScope() {
        this.labelStack.push(new java.util.Stack());
        this.expectingStatement = false;
    }

    /**
     * Cross-links a While block and its closing block like closeDoLoop, without exits: the closing
     * block gets the While block's index and the While block gets the closing index.
     */
    public void closeWend() {
        try {
            int index = this.valueStack.size() - 1;
            CodeBlock wendBlock = (CodeBlock)this.valueStack.get(index);
            CodeBlock whileBlock = (CodeBlock)this.wendStack.pop();
            wendBlock.end = whileBlock.end;
            whileBlock.end = this.valueStack.size() - 1;
        } catch (Exception ex) {
            this.host.output.reportError("Syntax error");
        }

    }

    /**
     * Records the newest block as an open While block with its end at its own index, which
     * closeWend copies to the closing block.
     */
    public void pushWendBlock() {
        int index = this.valueStack.size() - 1;
        CodeBlock block = (CodeBlock)this.valueStack.get(index);
        block.end = index;
        this.wendStack.push(block);
    }

    /**
     * Jumps unconditionally to the current block's target itself, not one past it.
     */
    public void checkLoopReturn() throws Exception {
        try {
            int target = ((CodeBlock)this.valueStack.get(this.host.frame.position - 1)).getJumpTarget();
            this.host.frame.jumpTo(target);
        } catch (Exception ex) {
            if (this.host.handleError(ex)) {
                throw ex;
            }
        }

    }

    /**
     * Falls through on a true condition and jumps to one past the target on a false one, with no
     * taken-flag bookkeeping.
     */
    public void emitIfFalse(AccessNode condition) throws Exception {
        try {
            if (!condition.isTrue()) {
                int target = ((CodeBlock)this.valueStack.get(this.host.frame.position - 1)).getJumpTarget();
                this.host.frame.jumpTo(target + 1);
            }
        } catch (Exception ex) {
            if (this.host.handleError(ex)) {
                throw ex;
            }
        }

    }
}
