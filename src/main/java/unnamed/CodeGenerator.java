/*
 * Builds a flat, singly linked list of TreeNode instructions as the parser reports statements,
 * expressions and blocks, and afterwards links each node to the nodes it falls through or jumps
 * to. Most begin methods append a node and push it on one of several stacks (openBlocks,
 * conditionStack, catchStack, tryStack). The matching end method pops that node and writes a
 * target position taken from the instruction count at that moment. Break and continue nodes wait
 * on pendingJumps until an enclosing loop, switch or block closes and claims them, and
 * resolveJumps must run after generation to turn the stored positions into node links.
 * applyShortCircuitState is a separate state machine that switches the parser's recordOutput flag
 * for conditional-compilation levels.
 */
package unnamed;

import halc.datatype.halctype;

import java.util.Stack;

import script.dT.basicData;

import util.vect.HalcVector;

/**
 * Keeps all generation state in public fields. setContext must be called before any method that
 * builds a node, since resolveSourceName and currentLocation read the context.
 */
public class CodeGenerator implements basicData {
    /**
     * Null after construction; the parser, error reporter, runtime and source descriptors are all
     * reached through it.
     */
    public ParserContext context;
    /**
     * Sentinel created by the first append. Real instructions start at headInstruction.next, so
     * the first one is index 0 for findInstructionAt and position 1 in the counts stored on nodes.
     */
    public TreeNode headInstruction;
    /**
     * Last appended node; several end methods use it as the parent that collects resolved jumps
     * and closed blocks.
     */
    public TreeNode tailInstruction;
    /**
     * Number of real nodes, sentinel excluded. A node built with instructionCount + 1 records the
     * position it takes once appended.
     */
    public int instructionCount;
    /**
     * Blocks still open (if, loops, switch, with, function, conditional, labeled); end methods pop
     * the top and check its kind.
     */
    public Stack openBlocks;
    /**
     * Break (258) and continue (265) nodes not yet claimed by a closing construct; unclaimed
     * entries are put back in their original order.
     */
    public Stack pendingJumps;
    /**
     * Kind 297 nodes from beginTry and beginTryBlock; endFunctionBody drops entries that lie
     * inside the function it closes.
     */
    public Stack tryStack;
    /**
     * Holds 304 nodes from beginCatch and 308 nodes from endTry; beginWhileLoop drains them.
     */
    public Stack catchStack;
    /**
     * Open '&&', '||' and ternary nodes; each closing or colon method pops the top and reports
     * when the kind does not match.
     */
    public Stack conditionStack;
    /**
     * Holds the positions pushed by beginForStep and consumed by endForStep.
     */
    public Stack switchStack;
    /**
     * One entry per for loop, pushed by beginForLoop and popped by endForLoop; endForStep can
     * replace the top entry.
     */
    public Stack continueTargets;
    /**
     * Filled by markLoopStart and consumed by endDoLoop.
     */
    public Stack breakTargets;
    /**
     * Filled by markSwitchStart and consumed by endSwitchBlock and endForEach.
     */
    public Stack switchMarks;
    /**
     * Label nodes from addPendingLabel. The next labeled construct takes the first one's text, and
     * most other emitters just clear the list.
     */
    public HalcVector pendingLabels;
    /**
     * Tokens pushed by the parser; beginFunctionDef pops its parameter names from here.
     */
    public Stack tokenStack;
    /**
     * Grows in steps of eight. indexCapacity mirrors its length and indexTop is the next free
     * slot.
     */
    public int[] indexStack;
    public int indexCapacity;
    public int indexTop;
    /**
     * For each open function, holds the enclosing scope, the parser start position and the
     * function symbol, pushed in that order.
     */
    public Stack functionStack;

    /**
     * Saved flagEnabled and flagPending values of enclosing conditional-compilation levels, pushed
     * when a nested level opens and restored when it closes.
     */
    public Stack savedOuterFlags;
    public Stack savedInnerFlags;
    /**
     * flagEnabled tells whether the current level may record output; flagPending tells whether one
     * of its branches has already turned recording on.
     */
    public boolean flagEnabled;
    public boolean flagPending;
    /**
     * Depth of open conditional-compilation levels; zero outside any.
     */
    public int nestingLevel;
    /**
     * One condition value per open level. statementStates keeps the matching 343/344/345 markers
     * used to check branch order.
     */
    public Stack conditionValues;
    public Stack statementStates;

    /**
     * Starts with conditional compilation enabled, nothing pending and an eight-slot index stack;
     * context stays null until setContext runs.
     */
    public CodeGenerator() {
        this.savedOuterFlags = new Stack();
        this.savedInnerFlags = new Stack();
        this.flagEnabled = true;
        this.flagPending = false;
        this.nestingLevel = 0;
        this.conditionValues = new Stack();
        this.statementStates = new Stack();
        this.context = null;
        this.headInstruction = null;
        this.tailInstruction = null;
        this.instructionCount = 0;
        this.openBlocks = new Stack();
        this.pendingJumps = new Stack();
        this.tryStack = new Stack();
        this.catchStack = new Stack();
        this.conditionStack = new Stack();
        this.switchStack = new Stack();
        this.continueTargets = new Stack();
        this.breakTargets = new Stack();
        this.switchMarks = new Stack();
        this.pendingLabels = new HalcVector();
        this.tokenStack = new Stack();
        this.indexStack = new int[8];
        this.indexCapacity = 8;
        this.indexTop = 0;
        this.functionStack = new Stack();
    }

    /**
     * Appends in constant time through tailInstruction. The first call also creates the kind-0
     * sentinel head, so resolveJumps and findInstructionAt can start from headInstruction.next.
     */
    public void appendInstruction(TreeNode node) {
        if (this.headInstruction == null) {
            this.headInstruction = new TreeNode(0, 0, 0, 0, 0, (String)null);
            this.headInstruction.next = node;
            this.tailInstruction = node;
            ++this.instructionCount;
        } else {
            this.tailInstruction.next = node;
            this.tailInstruction = node;
            ++this.instructionCount;
        }
    }

    /**
     * Walks instructionCount nodes from the first real one and, by kind, sets parent to the
     * fall-through or stored target node and prev to the jump target. Stored positions go through
     * findInstructionAt, which counts from zero, so position p links to the node after the one at
     * position p. An exception during the walk ends it early and is ignored, and nodes handled
     * before it keep their links. Pending labels are cleared at the end.
     */
    public void resolveJumps() {
        TreeNode current = null;
        int branch = 0;
        int branchStart = 0;

        try {
            current = this.headInstruction.next;

            for (int i = 0; i < this.instructionCount; ++i) {
                branch = current.kind;
                branchStart = current.level;

                switch (branch) {
                    // Ternary colon: its end target, set by endTernary, becomes the next node to
                    // run.
                    case 58:
                        current.parent = this.findInstructionAt(current.end);
                        break;
                    // Nodes that can go two ways: parent is the fall-through node and prev is the
                    // node after the stored endLine position.
                    case 63:
                    case 260:
                    case 282:
                    case 285:
                    case 312:
                    case 313:
                    case 338:
                    case 339:
                        current.parent = current.next;
                        current.prev = this.findInstructionAt(current.endLine);
                        break;
                    // Kinds 258, 265, 280, 297 and 304 get only a jump link here; parent is not
                    // set.
                    case 258:
                    case 265:
                    case 280:
                    case 297:
                    case 304:
                        current.prev = this.findInstructionAt(current.endLine);
                        break;
                    // Kinds with two stored targets: parent follows end and prev follows endLine.
                    case 261:
                    case 279:
                    case 308:
                    case 350:
                        current.parent = this.findInstructionAt(current.end);
                        current.prev = this.findInstructionAt(current.endLine);
                        break;
                    // Labeled blocks (269) and switches (301) simply fall through.
                    case 269:
                    case 301:
                        current.parent = current.next;
                        break;
                    default:
                        // Level 281 is set on a closing node by beginElseClause, endForLoop,
                        // endDoLoop, endForStep and endSwitchBlock; such a node is linked through
                        // prev to its endLine target. Other nodes get no parent when end is -1 and
                        // fall through otherwise.
                        if (branchStart == 281) {
                            current.prev = this.findInstructionAt(current.endLine);
                        } else if (current.end == -1) {
                            current.parent = null;
                        } else {
                            current.parent = current.next;
                        }
                }

                current = current.next;
            }
        } catch (Exception e) {
        }

        if (!this.pendingLabels.isEmpty()) {
            this.pendingLabels.removeAllElements();
        }

    }

    /**
     * Appends a kind-339 node and leaves it on conditionStack for endAnd to fill in its jump
     * target.
     */
    public void beginAnd(CodeUnit expressionStart) {
        TreeNode conditionStart = new TreeNode(339, expressionStart.offset, this.instructionCount + 1, -1, expressionStart.lineNumber, this.resolveSourceName(expressionStart.offset));
        conditionStart.attributes = this.currentLocation();
        this.appendInstruction(conditionStart);
        this.conditionStack.push(conditionStart);
    }

    /**
     * The marker's own position, instructionCount + 1, becomes the 339 node's endLine, so
     * resolveJumps links the 339 node to the node after this marker. Example: && at 4, right
     * operand at 5–6, marker at 7; endLine 7 resolves to the node at position 8. A mismatched top
     * is reported but still popped, and the marker is appended either way.
     */
    public void endAnd(CodeUnit expressionEnd) {
        TreeNode markerNode = new TreeNode(0, expressionEnd.offset, this.instructionCount + 1, -1, expressionEnd.lineNumber, this.resolveSourceName(expressionEnd.offset));
        markerNode.attributes = this.currentLocation();
        TreeNode conditionStart = (TreeNode)this.conditionStack.pop();
        if (conditionStart.kind == 339) {
            conditionStart.endLine = this.instructionCount + 1;
        } else {
            this.context.errors.reportCompileError("'&&' operator no match");
        }

        this.appendInstruction(markerNode);
    }

    /**
     * Appends a plain kind-0 node and drops pending labels, so they cannot attach to a later loop
     * or block.
     */
    public void emitNop(CodeUnit trigger) {
        TreeNode nopNode = new TreeNode(0, trigger.offset, this.instructionCount + 1, -1, trigger.lineNumber, this.resolveSourceName(trigger.offset));
        this.currentLocation();
        if (!this.pendingLabels.isEmpty()) {
            this.pendingLabels.removeAllElements();
        }

        this.appendInstruction(nopNode);
    }

    /**
     * Appends an unlabeled break whose target slot first holds its own position. The enclosing
     * construct's end method finds it on pendingJumps and overwrites that target; a break that is
     * never claimed stays on the stack.
     */
    public void emitBreak(CodeUnit breakToken) {
        TreeNode breakNode = new TreeNode(258, breakToken.offset, -1, this.instructionCount + 1, breakToken.lineNumber, this.resolveSourceName(breakToken.offset));
        breakNode.label = "";
        breakNode.attributes = this.currentLocation();
        this.appendInstruction(breakNode);
        this.pendingJumps.push(breakNode);
    }

    /**
     * Same as emitBreak, but the label text limits which construct may claim the node to one whose
     * label compares equal.
     */
    public void emitLabeledBreak(CodeUnit breakToken, CodeUnit labelToken) {
        TreeNode breakNode = new TreeNode(258, breakToken.offset, -1, this.instructionCount + 1, breakToken.lineNumber, this.resolveSourceName(breakToken.offset));
        breakNode.label = labelToken.text;
        breakNode.attributes = this.currentLocation();
        this.appendInstruction(breakNode);
        this.pendingJumps.push(breakNode);
    }

    /**
     * Requires a non-empty openBlocks, since peek on an empty Stack throws. If the top is already
     * a 260 block, it is closed first with endLine set to the current count, the position of the
     * last node before the new one, and the new 260 block then takes its place. Example: with
     * count 8 here, the old block closes at 8 and the new one takes position 9.
     */
    public void beginConditionalBlock(CodeUnit conditionStart, CodeUnit condition) {
        if (((TreeNode)this.openBlocks.peek()).kind == 260) {
            TreeNode previous = (TreeNode)this.openBlocks.pop();
            previous.endLine = this.instructionCount;
        }

        TreeNode blockNode = new TreeNode(260, conditionStart.offset, this.instructionCount + 1, -1, conditionStart.lineNumber, this.resolveSourceName(conditionStart.offset));
        blockNode.attributes = this.currentLocation();
        this.openBlocks.push(blockNode);
        this.appendInstruction(blockNode);
    }

    /**
     * Pops whatever is on top; only a 261 node gets its endLine set, and any other kind is dropped
     * unchanged.
     */
    public void endConditionalBlock() {
        TreeNode conditionalNode = (TreeNode)this.openBlocks.pop();
        if (conditionalNode.kind == 261) {
            conditionalNode.endLine = this.instructionCount;
        }

    }

    /**
     * Appends the catch node (261) of a try statement. The pending throw nodes (304) and then the
     * try node (308) below them jump to it; anything else below is reported. endConditionalBlock
     * closes the catch block.
     */
    public void beginWhileLoop(CodeUnit whileToken, CodeUnit condition) {
        TreeNode whileNode = new TreeNode(261, whileToken.offset, this.instructionCount + 1, -1, whileToken.lineNumber, this.resolveSourceName(whileToken.offset));
        whileNode.attributes = this.currentLocation();
        this.appendInstruction(whileNode);
        this.openBlocks.push(whileNode);
        // Each consecutive 304 entry at the top of catchStack is pointed at instructionCount - 1,
        // the position just before the new 261 node, and popped.
        if (!this.catchStack.isEmpty()) {
            TreeNode catchHandler;
            for(catchHandler = (TreeNode)this.catchStack.peek(); catchHandler.kind == 304; catchHandler = (TreeNode)this.catchStack.peek()) {
                catchHandler.endLine = this.instructionCount - 1;
                this.catchStack.pop();
                if (this.catchStack.isEmpty()) {
                    break;
                }
            }

            // The entry left after the run of 304s must be a 308 node, which gets the same target.
            // If the run emptied the stack, catchHandler still holds the last 304 node, so the
            // error is reported.
            if (catchHandler.kind == 308) {
                catchHandler.endLine = this.instructionCount - 1;
                this.catchStack.pop();
            } else {
                this.context.errors.reportCompileError("Exception thrown and not caught");
            }
        }
    }

    /**
     * Each push*State checks the top marker and replaces it. 343 (level opened) and 344 may be
     * followed by 345, and after 345 another 344 or 345 is reported. An empty stack or a wrong top
     * is reported before the pop runs.
     */
    public void pushAndState() {
        if (this.statementStates.isEmpty()) {
            this.context.errors.reportCompileError("syntax error");
        }

        int top = (Integer)this.statementStates.pop();
        if (top != 343 && top != 344) {
            this.context.errors.reportCompileError("syntax error");
        }

        this.statementStates.push(new Integer(345));
    }

    /**
     * Accepts 343 or 344 on top and leaves 344, so any number of these may follow the opening 343
     * before a 345.
     */
    public void pushOrState() {
        if (this.statementStates.isEmpty()) {
            this.context.errors.reportCompileError("syntax error");
        }

        int top = (Integer)this.statementStates.pop();
        if (top != 343 && top != 344) {
            this.context.errors.reportCompileError("syntax error");
        }

        this.statementStates.push(new Integer(344));
    }

    /**
     * Unlike pushOrState, this accepts only 344 on top; 343 or any other value is reported. It
     * then leaves 344.
     */
    public void pushNotState() {
        if (this.statementStates.isEmpty()) {
            this.context.errors.reportCompileError("syntax error");
        }

        int top = (Integer)this.statementStates.pop();
        if (top != 343) {
            if (top != 344) {
                this.context.errors.reportCompileError("syntax error");
            }
        } else {
            this.context.errors.reportCompileError("syntax error");
        }

        this.statementStates.push(new Integer(344));
    }

    /**
     * Removes the top marker when there is one; an empty stack is reported instead of being
     * popped.
     */
    public void popState() {
        if (this.statementStates.isEmpty()) {
            this.context.errors.reportCompileError("syntax error");
        } else {
            this.statementStates.pop();
        }

    }

    /**
     * Marks a newly opened level; applyShortCircuitState calls this for kind 343.
     */
    public void pushStartState() {
        this.statementStates.push(new Integer(343));
    }

    /**
     * Token kind 16 goes through emitNop, which attaches no attributes. Any other token gets a
     * kind-0 node carrying the parser's current attributes, and both paths clear pending labels.
     */
    public void emitStatement(CodeUnit trigger) {
        if (trigger.kind == 16) {
            this.emitNop(trigger);
        } else {
            TreeNode statementNode = new TreeNode(0, trigger.offset, this.instructionCount + 1, -1, trigger.lineNumber, this.resolveSourceName(trigger.offset));
            statementNode.attributes = this.currentLocation();
            if (!this.pendingLabels.isEmpty()) {
                this.pendingLabels.removeAllElements();
            }

            this.appendInstruction(statementNode);
        }
    }

    /**
     * Valid only when some block on openBlocks has kind 269, 312, 279, 350 or 285. Without one,
     * the error is reported and nothing is appended.
     */
    public void emitContinue(CodeUnit continueToken) {
        Stack temp = new Stack();
        TreeNode block = null;
        boolean found = false;
        if (this.openBlocks.isEmpty()) {
            this.context.errors.reportCompileError("Can't have 'continue' outside of loop");
        } else {
            // look for an enclosing loop without disturbing the block stack
            while(!this.openBlocks.isEmpty()) {
                block = (TreeNode)this.openBlocks.pop();
                temp.push(block);
                if (block.kind == 269 || block.kind == 312 || block.kind == 279 || block.kind == 350 || block.kind == 285) {
                    found = true;
                    break;
                }
            }

            while(!temp.isEmpty()) {
                this.openBlocks.push(temp.pop());
            }

            if (!found) {
                this.context.errors.reportCompileError("Can't have 'continue' outside of loop");
            } else {
                // As with a break, the target slot holds the node's own position until a closing
                // loop claims it.
                TreeNode continueNode = new TreeNode(265, continueToken.offset, -1, this.instructionCount + 1, continueToken.lineNumber, this.resolveSourceName(continueToken.offset));
                continueNode.label = "";
                continueNode.attributes = this.currentLocation();
                this.appendInstruction(continueNode);
                this.pendingJumps.push(continueNode);
            }
        }
    }

    /**
     * Same search and error handling as emitContinue. The label text is kept so that only a
     * construct with an equal label claims it, and endCaseBlock reports it if it names the block
     * being closed.
     */
    public void emitLabeledContinue(CodeUnit continueToken, CodeUnit labelToken) {
        Stack temp = new Stack();
        TreeNode block = null;
        boolean found = false;
        if (this.openBlocks.isEmpty()) {
            this.context.errors.reportCompileError("Can't have 'continue' outside of loop");
        } else {
            while(!this.openBlocks.isEmpty()) {
                block = (TreeNode)this.openBlocks.pop();
                temp.push(block);
                if (block.kind == 269 || block.kind == 312 || block.kind == 279 || block.kind == 350 || block.kind == 285) {
                    found = true;
                    break;
                }
            }

            while(!temp.isEmpty()) {
                this.openBlocks.push(temp.pop());
            }

            if (!found) {
                this.context.errors.reportCompileError("Can't have 'continue' outside of loop");
            } else {
                TreeNode continueNode = new TreeNode(265, continueToken.offset, -1, this.instructionCount + 1, continueToken.lineNumber, this.resolveSourceName(continueToken.offset));
                continueNode.label = labelToken.text;
                continueNode.attributes = this.currentLocation();
                this.appendInstruction(continueNode);
                this.pendingJumps.push(continueNode);
            }
        }
    }

    /**
     * Takes the first pending label's text, if any, discards the rest, and opens a 269 block that
     * continue statements accept as an enclosing target.
     */
    public void beginLabeledBlock(CodeUnit labelStart) {
        TreeNode labeledBlock = new TreeNode(269, labelStart.offset, this.instructionCount + 1, -1, labelStart.lineNumber, this.resolveSourceName(labelStart.offset));
        if (!this.pendingLabels.isEmpty()) {
            labeledBlock.label = ((TreeNode)this.pendingLabels.firstElement()).label;
            this.pendingLabels.removeAllElements();
        }

        labeledBlock.attributes = this.currentLocation();
        this.appendInstruction(labeledBlock);
        this.openBlocks.push(labeledBlock);
    }

    /**
     * Pops the top block and hands its children to the tail node, setting each child's target to
     * the current count: 350 children get end, others endLine. The block's own endLine is set only
     * if none of its children has kind 279, 312 or 285, while a 350 block always gets end instead.
     * The block then joins the tail's children with its own child list emptied.
     */
    public void finishBranchGroup() {
        TreeNode current = (TreeNode)this.openBlocks.pop();
        TreeNode branch = null;
        boolean anyBranchWithChildren = false;
        TreeNode parent = this.tailInstruction;
        int branchCount = current.children.size();

        for(int i = 0; i < branchCount; ++i) {
            branch = (TreeNode)current.children.elementAt(i);
            if (branch.kind == 350) {
                branch.end = this.instructionCount;
            } else {
                branch.endLine = this.instructionCount;
            }

            if (branch.kind == 279 || branch.kind == 312 || branch.kind == 285) {
                anyBranchWithChildren = true;
            }

            parent.children.addElement(branch);
        }

        current.children.removeAllElements();
        if (current.kind == 350) {
            current.end = this.instructionCount;
            parent.children.addElement(current);
        } else {
            if (!anyBranchWithChildren) {
                current.endLine = this.instructionCount;
            }

            parent.children.addElement(current);
        }
    }

    /**
     * Closes the pending if (282) at the current count, then marks the current tail with level 281
     * and pushes it on openBlocks in the if's place. A top that is not 282 is reported, but it has
     * already been popped.
     */
    public void beginElseClause(CodeUnit elseToken) {
        TreeNode ifNode = (TreeNode)this.openBlocks.pop();
        if (ifNode.kind == 282) {
            ifNode.endLine = this.instructionCount;
        } else {
            this.context.errors.reportCompileError("else no match");
        }

        TreeNode elseNode = this.tailInstruction;
        elseNode.level = 281;
        this.openBlocks.push(elseNode);
    }

    /**
     * Pops the continue target pushed by beginForLoop before anything else, so that stack stays
     * paired with for loops even when the top block is wrong. The tail is marked level 281 so
     * resolveJumps links it to its stored target.
     */
    public void endForLoop() {
        int continueTarget = (Integer)this.continueTargets.pop();
        TreeNode forNode = null;
        TreeNode candidate = null;
        TreeNode parent = this.tailInstruction;
        parent.level = 281;
        if (!this.openBlocks.empty()) {
            forNode = (TreeNode)this.openBlocks.pop();
            if (forNode.kind == 279) {
                forNode.endLine = this.instructionCount;
                // Children already collected on the tail are redirected to the continue target and
                // then replaced by the for node itself.
                int childCount = parent.children.size();
                boolean anyBranchWithChildren = false;

                for(int i = 0; i < childCount; ++i) {
                    candidate = (TreeNode)parent.children.elementAt(i);
                    candidate.endLine = continueTarget;
                    if (candidate.kind == 312 || candidate.kind == 279 || candidate.kind == 285) {
                        anyBranchWithChildren = true;
                    }
                }

                parent.children.removeAllElements();
                parent.children.addElement(forNode);
                // A tail that is not 350 and has no 279/312/285 child stores the target in
                // endLine; otherwise it goes in end.
                if (parent.kind != 350 && !anyBranchWithChildren) {
                    parent.endLine = continueTarget;
                } else {
                    parent.end = continueTarget;
                }
            } else {
                this.context.errors.reportCompileError("no for match");
            }
        }

        Stack temp = new Stack();

        TreeNode jumpNode;
        // Claims pending jumps that start after the for node, whose current target lies within it,
        // and that are unlabeled or carry its label. Breaks go to the current count. Continues go
        // to the continue target, and the for node, not the continue, is added to the tail's
        // children. Example: for at 10 closing at count 20; a break at 15 still targeting 15 is
        // moved to 20, while a break at 8 stays pending.
        while(!this.pendingJumps.empty()) {
            jumpNode = (TreeNode)this.pendingJumps.pop();
            if (jumpNode.startLine > forNode.startLine && jumpNode.endLine <= forNode.endLine && (jumpNode.label == "" || jumpNode.label.compareTo(forNode.label) == 0)) {
                if (jumpNode.kind == 258) {
                    jumpNode.endLine = this.instructionCount;
                    candidate = jumpNode;
                } else {
                    jumpNode.endLine = continueTarget;
                    candidate = forNode;
                }

                parent.children.addElement(candidate);
            } else {
                temp.push(jumpNode);
            }
        }

        // Unclaimed jumps were reversed into temp, and pushing them back restores their original
        // order for outer constructs.
        while(!temp.empty()) {
            this.pendingJumps.push(temp.pop());
        }

    }

    /**
     * Closes a do loop in the same way as endForLoop, but redirects to the break target taken from
     * markLoopStart. Matched continues go to the tail, the node that tests the loop's condition.
     */
    public void endDoLoop() {
        // Pairs with markLoopStart; the value is popped even when the top block is not a do node.
        int breakTarget = (Integer)this.breakTargets.pop();
        TreeNode doNode = null;
        TreeNode candidate = null;
        TreeNode parent = this.tailInstruction;
        parent.level = 281;
        if (!this.openBlocks.empty()) {
            doNode = (TreeNode)this.openBlocks.pop();
            if (doNode.kind == 285) {
                doNode.endLine = this.instructionCount;
                int childCount = parent.children.size();
                boolean anyBranchWithChildren = false;

                for(int i = 0; i < childCount; ++i) {
                    candidate = (TreeNode)parent.children.elementAt(i);
                    candidate.endLine = breakTarget;
                    if (candidate.kind == 312 || candidate.kind == 279 || candidate.kind == 285) {
                        anyBranchWithChildren = true;
                    }
                }

                parent.children.removeAllElements();
                parent.children.addElement(doNode);
                if (parent.kind != 350 && !anyBranchWithChildren) {
                    parent.endLine = breakTarget;
                } else {
                    parent.end = breakTarget;
                }
            } else {
                this.context.errors.reportCompileError("no for match");
            }
        }

        Stack temp = new Stack();

        TreeNode jumpNode;
        while(!this.pendingJumps.empty()) {
            jumpNode = (TreeNode)this.pendingJumps.pop();
            if (jumpNode.startLine > doNode.startLine && jumpNode.endLine <= doNode.endLine && (jumpNode.label == "" || jumpNode.label.compareTo(doNode.label) == 0)) {
                // Breaks go to the current count and continues to instructionCount - 1; unlike
                // endForLoop, matched jumps are not added to the tail's children.
                if (jumpNode.kind == 258) {
                    jumpNode.endLine = this.instructionCount;
                } else {
                    jumpNode.endLine = this.instructionCount - 1;
                }
            } else {
                temp.push(jumpNode);
            }
        }

        while(!temp.empty()) {
            this.pendingJumps.push(temp.pop());
        }

    }

    /**
     * Opens a 285 block carrying the first pending label; endDoLoop closes it, and continue
     * accepts it as an enclosing loop.
     */
    public void beginDoLoop(CodeUnit doToken, CodeUnit condition) {
        TreeNode doNode = new TreeNode(285, doToken.offset, this.instructionCount + 1, -1, doToken.lineNumber, this.resolveSourceName(doToken.offset));
        if (!this.pendingLabels.isEmpty()) {
            doNode.label = ((TreeNode)this.pendingLabels.firstElement()).label;
            this.pendingLabels.removeAllElements();
        }

        doNode.attributes = this.currentLocation();
        this.appendInstruction(doNode);
        this.openBlocks.push(doNode);
    }

    /**
     * Pops the position left by beginForStep. Without a step token it only replaces the top
     * continue target, so continues then aim at that position instead of the loop start. With one,
     * the for node's end becomes the position of the node appended next, and that node, marked
     * level 281, carries stepTarget as its target. Example: step node at 11 and count 15 here give
     * for.end = 16, and the new node at 16 targets 11. The for node is pushed back for endForLoop.
     */
    public void endForStep(CodeUnit stepEnd) {
        int stepTarget = (Integer)this.switchStack.pop();
        if (stepEnd == null) {
            this.continueTargets.pop();
            this.continueTargets.push(new Integer(stepTarget));
        } else {
            TreeNode forNode = (TreeNode)this.openBlocks.pop();
            if (forNode.kind == 279) {
                forNode.end = this.instructionCount + 1;
            }

            TreeNode bodyNode = new TreeNode(0, stepEnd.offset, -1, stepTarget, stepEnd.lineNumber, this.resolveSourceName(stepEnd.offset));
            bodyNode.level = 281;
            bodyNode.attributes = this.currentLocation();
            this.appendInstruction(bodyNode);
            this.openBlocks.push(forNode);
        }
    }

    /**
     * Records where the step code begins: with a token, the position of the step node appended
     * here; without one, the current count, which is the last position already appended.
     */
    public void beginForStep(CodeUnit stepStart) {
        if (stepStart == null) {
            this.switchStack.push(new Integer(this.instructionCount));
        } else {
            this.switchStack.push(new Integer(this.instructionCount + 1));
            TreeNode stepNode = new TreeNode(0, stepStart.offset, this.instructionCount + 1, -1, stepStart.lineNumber, this.resolveSourceName(stepStart.offset));
            stepNode.attributes = this.currentLocation();
            this.appendInstruction(stepNode);
        }
    }

    /**
     * Pushes the for node's own position as the default continue target, then opens a 279 block
     * with the first pending label. endForStep may replace that target, and endForLoop pops it.
     */
    public void beginForLoop(CodeUnit forToken) {
        this.continueTargets.push(new Integer(this.instructionCount + 1));
        TreeNode forNode = new TreeNode(279, forToken.offset, this.instructionCount + 1, -1, forToken.lineNumber, this.resolveSourceName(forToken.offset));
        if (!this.pendingLabels.isEmpty()) {
            forNode.label = ((TreeNode)this.pendingLabels.firstElement()).label;
            this.pendingLabels.removeAllElements();
        }

        forNode.attributes = this.currentLocation();
        this.appendInstruction(forNode);
        this.openBlocks.push(forNode);
    }

    public void endFunctionBody(CodeUnit closeToken) {
        // The tail at closing time has its end cleared to -1, its children detached with endLine
        // -1, and the function node set as its only child.
        TreeNode functionNode = this.tailInstruction;
        TreeNode start = (TreeNode)this.openBlocks.pop();
        if (start.kind == 280) {
            start.endLine = this.instructionCount;
            functionNode.end = -1;
            int childCount = functionNode.children.size();

            for(int i = 0; i < childCount; ++i) {
                TreeNode child = (TreeNode)functionNode.children.elementAt(i);
                child.endLine = -1;
            }

            functionNode.children.removeAllElements();
            functionNode.children.addElement(start);
        } else {
            this.context.errors.reportCompileError("function no match");
        }

        // Pops in reverse of beginFunctionDef's pushes: symbol, body start, then the enclosing
        // scope.
        SymbolNode metadata = (SymbolNode)this.functionStack.pop();
        String functionName = metadata.name;
        int bodyStart = (Integer)this.functionStack.pop();
        // The body text is cut from the parser's source blocks between the recorded start and the
        // closing token, without its outer braces.
        String bodyText = this.extractSourceText(bodyStart, this.context.parser.currentStart(), closeToken.offset, this.context.parser.currentEnd());
        ScriptGlobals globals = this.context.runtime.getBuiltins();
        // The function is registered under its name in the runtime's builtins and also stored as
        // the symbol's value; the symbol's extra points to the node after the function's end
        // position.
        JsFunction function = new JsFunction(globals, functionName, metadata.childNameList, bodyText);
        globals.registerClass(functionName, function);
        metadata.value = new halctype();
        metadata.value.type = 15;
        metadata.value.obj = function;
        metadata.value.s = functionName;
        metadata.extra = this.findInstructionAt(start.end);
        function.setScope(metadata);
        // Restores the scope that was current before beginFunctionDef.
        this.context.runtime.environment.currentScope = (SymbolNode)this.functionStack.pop();
        if (!this.tryStack.isEmpty()) {
            // detach try blocks that lie inside the finished function
            for(TreeNode peek = (TreeNode)this.tryStack.peek(); peek.start >= closeToken.lineNumber && peek.startLine >= closeToken.offset && peek.end <= this.instructionCount; peek = (TreeNode)this.tryStack.peek()) {
                peek.endLine = -1;
                this.tryStack.pop();
                if (this.tryStack.isEmpty()) {
                    break;
                }
            }
        }

    }

    /**
     * Looks up or defines the function's symbol, makes it a child of the current scope, and
     * switches currentScope to it before any parameter is looked up. The parameter count is
     * popIndex's value, one more than what pushIndex received, and that many tokens are popped,
     * the most recently pushed one becoming parameterNames[0]. The three functionStack pushes at
     * the end must keep this order for endFunctionBody.
     */
    public void beginFunctionDef(CodeUnit functionToken, CodeUnit nameToken, CodeUnit parameterStart, boolean hasParameters) {
        TreeNode functionNode = new TreeNode(280, functionToken.offset, this.instructionCount + 1, -1, functionToken.lineNumber, this.resolveSourceName(functionToken.offset));
        functionNode.attributes = this.currentLocation();
        SymbolNode symbol = this.context.runtime.environment.lookupOrDefine(nameToken.text);
        SymbolNode parentScope = this.context.runtime.environment.currentScope;
        symbol.kind = 2;
        symbol.parent = parentScope;
        this.context.runtime.environment.currentScope = symbol;
        if (hasParameters) {
            int parameterCount = this.popIndex();
            String[] parameterNames = new String[parameterCount];
            SymbolNode[] parameterSymbols = new SymbolNode[parameterCount];

            for(int i = 0; i < parameterCount; ++i) {
                CodeUnit parameter = this.popToken();
                parameterNames[i] = parameter.text;
                parameterSymbols[i] = this.context.runtime.environment.lookupOrDefine(parameterNames[i]);
            }

            symbol.childNameList = parameterNames;
            symbol.childNodes = parameterSymbols;
        }

        if (!this.pendingLabels.isEmpty()) {
            this.pendingLabels.removeAllElements();
        }

        this.appendInstruction(functionNode);
        this.openBlocks.push(functionNode);
        this.functionStack.push(parentScope);
        this.functionStack.push(new Integer(this.context.parser.currentStart()));
        this.functionStack.push(symbol);
    }

    /**
     * Offsets before the secondary source's start belong to the primary source, and any offset at
     * or past it to the secondary one. Example: with the secondary start at 500, offset 499 gets
     * the primary name and 500 the secondary.
     */
    private String resolveSourceName(int offset) {
        String sourceName = null;
        if (offset < this.context.secondarySource.start) {
            sourceName = this.context.primarySource.name;
        } else {
            sourceName = this.context.secondarySource.name;
        }

        return sourceName;
    }

    /**
     * Takes a zero-based index from the first real node, so a stored one-based position p yields
     * the node after position p. Returns null for a negative index, for one above the count, and
     * for one equal to the count, since the loop stops before it. Example: with 5 nodes, 4 returns
     * the fifth node and 5 returns null.
     */
    private TreeNode findInstructionAt(int targetIndex) {
        if (targetIndex >= 0 && targetIndex <= this.instructionCount) {
            TreeNode current = this.headInstruction.next;

            for(int index = 0; index < this.instructionCount; ++index) {
                if (index == targetIndex) {
                    return current;
                }

                current = current.next;
            }

            return null;
        } else {
            return null;
        }
    }

    /**
     * Reads the attributes from the parser at call time, so each node gets the location that is
     * current when it is built.
     */
    private ObjectStack currentLocation() {
        return this.context.parser.currentAttributes();
    }

    /**
     * Closes an if (282) at the current count and adds it to the tail's children; any other kind
     * is reported and, being already popped, dropped.
     */
    public void endIfStatement() {
        TreeNode ifNode = (TreeNode)this.openBlocks.pop();
        if (ifNode.kind == 282) {
            ifNode.endLine = this.instructionCount;
            this.tailInstruction.children.addElement(ifNode);
        } else {
            this.context.errors.reportCompileError("if no match");
        }

    }

    /**
     * Appends a kind-63 node and leaves it on conditionStack for emitTernaryColon.
     */
    public void beginTernary(CodeUnit conditionStart, CodeUnit trueStart) {
        TreeNode ternaryNode = new TreeNode(63, conditionStart.offset, this.instructionCount + 1, -1, conditionStart.lineNumber, this.resolveSourceName(conditionStart.offset));
        ternaryNode.attributes = this.currentLocation();
        this.appendInstruction(ternaryNode);
        this.conditionStack.push(ternaryNode);
    }

    /**
     * Gives the 63 node the colon's position as endLine, so resolveJumps links it to the first
     * node after the colon, and puts the colon on conditionStack in its place for endTernary.
     * Example: ? at 5, true branch at 6–7, colon at 8, false branch at 9–11; endLine 8 resolves to
     * node 9.
     */
    public void emitTernaryColon(CodeUnit colonToken) {
        TreeNode colonNode = new TreeNode(58, colonToken.offset, -1, -1, colonToken.lineNumber, this.resolveSourceName(colonToken.offset));
        colonNode.attributes = this.currentLocation();
        TreeNode conditionStart = (TreeNode)this.conditionStack.pop();
        if (conditionStart.kind == 63) {
            conditionStart.endLine = this.instructionCount + 1;
        } else {
            this.context.errors.reportCompileError("condition expression no match");
        }

        this.appendInstruction(colonNode);
        this.conditionStack.push(colonNode);
    }

    /**
     * Sets the colon's end to the terminator's position, so resolveJumps makes the node after the
     * terminator the colon's parent; in the example above, a terminator at 12 links the colon to
     * node 13.
     */
    public void endTernary(CodeUnit terminator) {
        TreeNode terminatorNode = new TreeNode(0, terminator.offset, this.instructionCount + 1, -1, terminator.lineNumber, this.resolveSourceName(terminator.offset));
        terminatorNode.attributes = this.currentLocation();
        TreeNode colonNode = (TreeNode)this.conditionStack.pop();
        if (colonNode.kind == 58) {
            colonNode.end = this.instructionCount + 1;
        } else {
            this.context.errors.reportCompileError("condition expression no match");
        }

        this.appendInstruction(terminatorNode);
    }

    /**
     * Opens a 282 block for endIfStatement or beginElseClause; pending labels are dropped, not
     * attached.
     */
    public void beginIfStatement(CodeUnit ifToken, CodeUnit conditionToken) {
        TreeNode ifNode = new TreeNode(282, ifToken.offset, this.instructionCount + 1, -1, ifToken.lineNumber, this.resolveSourceName(ifToken.offset));
        if (!this.pendingLabels.isEmpty()) {
            this.pendingLabels.removeAllElements();
        }

        ifNode.attributes = this.currentLocation();
        this.appendInstruction(ifNode);
        this.openBlocks.push(ifNode);
    }

    /**
     * Adds eight slots and copies the old contents; indexTop is unchanged.
     */
    private void growIndexStack() {
        int[] oldStack = this.indexStack;
        this.indexCapacity += 8;
        this.indexStack = new int[this.indexCapacity];
        System.arraycopy(oldStack, 0, this.indexStack, 0, oldStack.length);
    }

    /**
     * Records the label at the current count rather than count + 1 and appends nothing; the next
     * construct that reads pendingLabels takes its text.
     */
    public void addPendingLabel(CodeUnit labelToken) {
        TreeNode labelNode = new TreeNode(0, labelToken.offset, this.instructionCount, -1, labelToken.lineNumber, this.resolveSourceName(labelToken.offset));
        labelNode.label = labelToken.text;
        this.pendingLabels.addElement(labelNode);
    }

    /**
     * Returns the stored value, which is one above what pushIndex received; requires indexTop > 0.
     */
    public int popIndex() {
        return this.indexStack[--this.indexTop];
    }

    /**
     * Stores value + 1 and grows once indexTop + 1 reaches capacity, so with eight slots the
     * eighth push first grows the array to sixteen. Example: pushIndex(2) followed by popIndex()
     * returns 3.
     */
    public void pushIndex(int value) {
        if (this.indexTop + 1 >= this.indexCapacity) {
            this.growIndexStack();
        }

        this.indexStack[this.indexTop] = value + 1;
        ++this.indexTop;
    }

    /**
     * Appends a kind-338 node for endOrExpression to close.
     */
    public void beginOrExpression(CodeUnit expressionStart) {
        TreeNode orExpression = new TreeNode(338, expressionStart.offset, this.instructionCount + 1, -1, expressionStart.lineNumber, this.resolveSourceName(expressionStart.offset));
        orExpression.attributes = this.currentLocation();
        this.appendInstruction(orExpression);
        this.conditionStack.push(orExpression);
    }

    /**
     * Mirrors endAnd for kind 338: the marker's position becomes the node's endLine, and a
     * mismatched top is reported but still popped.
     */
    public void endOrExpression(CodeUnit expressionEnd) {
        TreeNode markerNode = new TreeNode(0, expressionEnd.offset, this.instructionCount + 1, -1, expressionEnd.lineNumber, this.resolveSourceName(expressionEnd.offset));
        markerNode.attributes = this.currentLocation();
        TreeNode conditionStart = (TreeNode)this.conditionStack.pop();
        if (conditionStart.kind == 338) {
            conditionStart.endLine = this.instructionCount + 1;
        } else {
            this.context.errors.reportCompileError("'||' operator no match");
        }

        this.appendInstruction(markerNode);
    }

    /**
     * Drives conditional compilation: 343 opens a level (@if), 344 and 345 continue it (@elif,
     * @else), and 346 closes it (@end). Only the first true branch at a level turns recordOutput
     * on and sets flagPending, so later branches at the same level record nothing.
     */
    public void applyShortCircuitState(boolean conditionValue, int stateKind, int a, int b, int c) {
        switch (stateKind) {
            // Opening a level records its condition, pushes the 343 marker and goes one level
            // deeper.
            case 343:
                this.conditionValues.push(new Boolean(conditionValue));
                this.pushStartState();
                ++this.nestingLevel;
                // For nested levels, the outer flags are saved and the inner level starts enabled
                // only if the outer level's current branch is the one being recorded. This keeps a nested
                // true branch from re-enabling output inside a branch the outer level has skipped.
                if (this.nestingLevel > 1) {
                    this.savedOuterFlags.push(new Boolean(this.flagEnabled));
                    this.savedInnerFlags.push(new Boolean(this.flagPending));
                    if (this.flagPending && this.context.parser.recordOutput) {
                        this.flagEnabled = true;
                    } else {
                        this.flagEnabled = false;
                    }

                    this.flagPending = false;
                }

                // A branch records output only when it is true, nothing at this level has recorded
                // yet, and the level is enabled.
                if (conditionValue) {
                    if (!this.flagPending && this.flagEnabled) {
                        this.context.parser.recordOutput = true;
                        this.flagPending = true;
                    } else {
                        this.context.parser.recordOutput = false;
                    }
                } else {
                    this.context.parser.recordOutput = false;
                }
                break;
            case 344:
            case 345:
                // isTrue is the negation of the stored value of the previous branch and is what a
                // 345 branch stores, while a 344 branch stores its own condition. Any exception
                // from the order check is ignored, so recording below is still decided.
                boolean isTrue = true;
                if (!this.conditionValues.empty() && this.conditionValues.peek().toString().equalsIgnoreCase("true")) {
                    isTrue = false;
                }

                if (!this.conditionValues.empty()) {
                    this.conditionValues.pop();
                }

                try {
                    if (stateKind == 344) {
                        this.conditionValues.push(new Boolean(conditionValue));
                        this.pushOrState();
                    } else {
                        this.conditionValues.push(new Boolean(isTrue));
                        this.pushAndState();
                    }
                } catch (Exception e) {
                }

                // Example: @if false followed by a true 344 branch records output and sets
                // flagPending, so a later true 345 branch at that level records nothing.
                if (conditionValue) {
                    if (!this.flagPending && this.flagEnabled) {
                        this.context.parser.recordOutput = true;
                        this.flagPending = true;
                    } else {
                        this.context.parser.recordOutput = false;
                    }
                } else {
                    this.context.parser.recordOutput = false;
                }
                break;
            case 346:
                --this.nestingLevel;
                // Taken before the saved flags are restored, so it tells whether the level being
                // closed was enabled.
                boolean outerActive = this.flagEnabled;
                if (!this.conditionValues.empty()) {
                    this.conditionValues.pop();
                }

                this.popState();
                if (!this.savedOuterFlags.empty()) {
                    this.flagEnabled = (Boolean)this.savedOuterFlags.pop();
                }

                if (!this.savedInnerFlags.empty()) {
                    this.flagPending = (Boolean)this.savedInnerFlags.pop();
                }

                // Recording resumes only if the enclosing level had a recording branch and the
                // closed level was enabled. Example: a nested level opened inside a recording
                // outer branch starts enabled, so on closing both hold and recording turns back
                // on.
                if (this.flagPending && outerActive) {
                    this.context.parser.recordOutput = true;
                } else {
                    this.context.parser.recordOutput = false;
                }

                // Leaving the outermost level discards any leftover saved flags and restores the
                // initial state: enabled, nothing pending, and output recorded.
                if (this.nestingLevel == 0) {
                    if (!this.savedOuterFlags.empty()) {
                        this.savedOuterFlags.pop();
                    }

                    if (!this.savedInnerFlags.empty()) {
                        this.savedInnerFlags.pop();
                    }

                    this.context.parser.recordOutput = true;
                    this.flagEnabled = true;
                    this.flagPending = false;
                }
        }

    }

    /**
     * headerLine and tailLine are one-based indices into the parser's source blocks, and offsets
     * are absolute, made block-relative by subtracting block.offset. The character at startOffset
     * is skipped by the +1. If the tail block begins at or after endOffset, the text ends in the
     * block before it. Example: one block at offset 100 holding "function f(){ return 1; }", with
     * startOffset 112 and endOffset 124, gives substring(13, 24) = " return 1; ", which trims to
     * "return 1;".
     */
    private String extractSourceText(int headerLine, int tailLine, int startOffset, int endOffset) {
        CodeBlock2[] blocks = this.context.parser.sourceBlocks();
        String sourceText = "";
        --headerLine;
        --tailLine;
        if (blocks[tailLine].offset >= endOffset) {
            --tailLine;
        }

        for(int i = headerLine; i <= tailLine; ++i) {
            CodeBlock2 block = blocks[i];
            // Single block: an empty range gives empty text, and an end at or past the block's end
            // takes the rest of the block.
            if (headerLine == tailLine) {
                if (startOffset == endOffset) {
                    sourceText = "";
                } else if (endOffset >= block.offset + block.text.length()) {
                    sourceText = block.text.substring(startOffset - block.offset + 1);
                } else {
                    sourceText = block.text.substring(startOffset - block.offset + 1, endOffset - block.offset);
                }
            } else {
                // Across blocks: the rest of the first block after startOffset, every middle block
                // whole, and the last block up to endOffset. An exception while slicing appends
                // the whole block instead.
                try {
                    if (i == headerLine) {
                        sourceText = block.text.substring(startOffset - block.offset + 1);
                    } else if (i == tailLine) {
                        if (endOffset >= block.offset + block.text.length()) {
                            sourceText = sourceText + block.text;
                        } else {
                            sourceText = sourceText + block.text.substring(0, endOffset - block.offset);
                        }
                    } else {
                        sourceText = sourceText + block.text;
                    }
                } catch (Exception e) {
                    sourceText = sourceText + block.text;
                }
            }
        }

        // After trimming, at most one leading '{' and one trailing '}' are removed; whitespace
        // inside them stays.
        sourceText = sourceText.trim();
        if (sourceText.startsWith("{")) {
            sourceText = sourceText.substring(1);
        }

        if (sourceText.endsWith("}")) {
            sourceText = sourceText.substring(0, sourceText.length() - 1);
        }

        return sourceText;
    }

    /**
     * Appends a 297 node with both target slots at -1 and keeps it on tryStack, where
     * endFunctionBody can later set its endLine to -1.
     */
    public void beginTry(CodeUnit tryStart) {
        TreeNode tryNode = new TreeNode(297, tryStart.offset, -1, -1, tryStart.lineNumber, this.resolveSourceName(tryStart.offset));
        tryNode.attributes = this.currentLocation();
        this.appendInstruction(tryNode);
        this.tryStack.push(tryNode);
    }

    /**
     * Builds the same node as beginTry.
     */
    public void beginTryBlock(CodeUnit tryToken, CodeUnit blockStart) {
        TreeNode tryNode = new TreeNode(297, tryToken.offset, -1, -1, tryToken.lineNumber, this.resolveSourceName(tryToken.offset));
        tryNode.attributes = this.currentLocation();
        this.appendInstruction(tryNode);
        this.tryStack.push(tryNode);
    }

    /**
     * Saves the current count, the last appended position, for endDoLoop to use as its target.
     */
    public void markLoopStart() {
        this.breakTargets.push(new Integer(this.instructionCount));
    }

    /**
     * Must run before any method that builds a node.
     */
    public void setContext(ParserContext ctx) {
        this.context = ctx;
    }

    /**
     * Saves the current count for endSwitchBlock or endForEach.
     */
    public void markSwitchStart() {
        this.switchMarks.push(new Integer(this.instructionCount));
    }

    /**
     * The node is not appended, so instructionCount and the list stay unchanged and pending labels
     * are kept.
     */
    public void emitEmptyStatement(CodeUnit semicolonToken) {
        TreeNode emptyNode = new TreeNode(0, semicolonToken.offset, this.instructionCount + 1, -1, semicolonToken.lineNumber, this.resolveSourceName(semicolonToken.offset));
        ObjectStack attributes = this.currentLocation();
        emptyNode.attributes = attributes;
    }

    /**
     * Pops open blocks down to and including the nearest 301 switch node, closing each block above
     * it at the current count; jumpNode ends up as the block just above the switch. If no 301 is
     * found, the stack is emptied and blockNode is the last block popped.
     */
    public void endCaseBlock() {
        TreeNode jumpNode = null;
        TreeNode blockNode = null;
        TreeNode parent = null;

        while(this.openBlocks != null && !this.openBlocks.empty()) {
            blockNode = (TreeNode)this.openBlocks.pop();
            if (blockNode.kind == 301) {
                break;
            }

            blockNode.endLine = this.instructionCount;
            jumpNode = blockNode;
        }

        parent = this.tailInstruction;
        // The tail's children are replaced by that block alone, or left empty when the switch was
        // on top.
        parent.children.removeAllElements();
        if (jumpNode != null) {
            parent.children.addElement(jumpNode);
        }

        Stack temp = new Stack();

        TreeNode pendingJump;
        while(!this.pendingJumps.empty()) {
            pendingJump = (TreeNode)this.pendingJumps.pop();
            // Breaks that come after the block and match its label are resolved to the current
            // count. A labeled continue that names the block is reported and ends the scan; other
            // continues are left for the enclosing loop.
            if (pendingJump.startLine > blockNode.startLine && pendingJump.kind == 258 && (pendingJump.label == "" || pendingJump.label.compareTo(blockNode.label) == 0)) {
                pendingJump.endLine = this.instructionCount;
                parent.children.addElement(pendingJump);
            } else if (pendingJump.kind == 265) {
                if (pendingJump.label != "" && pendingJump.label.compareTo(blockNode.label) == 0) {
                    this.context.errors.reportCompileError("Can't have 'continue' outside of loop");
                    break;
                } else {
                    temp.push(pendingJump);
                }
            } else {
                temp.push(pendingJump);
            }
        }

        while(!temp.empty()) {
            this.pendingJumps.push(temp.pop());
        }

    }

    /**
     * Opens a 301 block carrying the first pending label; endCaseBlock pops down to it and
     * endSwitchBlock closes it.
     */
    public void beginSwitch(CodeUnit switchToken, CodeUnit label) {
        TreeNode switchNode = new TreeNode(301, switchToken.offset, this.instructionCount + 1, -1, switchToken.lineNumber, this.resolveSourceName(switchToken.offset));
        if (!this.pendingLabels.isEmpty()) {
            switchNode.label = ((TreeNode)this.pendingLabels.firstElement()).label;
            this.pendingLabels.removeAllElements();
        }

        switchNode.attributes = this.currentLocation();
        this.appendInstruction(switchNode);
        this.openBlocks.push(switchNode);
    }

    /**
     * Appends a 304 node with both target slots at -1; beginWhileLoop sets its endLine when it
     * drains catchStack.
     */
    public void beginCatch(CodeUnit catchToken, CodeUnit labelToken) {
        TreeNode catchNode = new TreeNode(304, catchToken.offset, -1, -1, catchToken.lineNumber, this.resolveSourceName(catchToken.offset));
        catchNode.attributes = this.currentLocation();
        this.appendInstruction(catchNode);
        this.catchStack.push(catchNode);
    }

    /**
     * Appends the try node (308): it runs on into the try block, and on an error jumps to the
     * catch node that beginWhileLoop appends. beginCatch appends a throw node (304).
     */
    public void endTry(CodeUnit tryToken) {
        TreeNode catchNode = new TreeNode(308, tryToken.offset, this.instructionCount + 1, -1, tryToken.lineNumber, this.resolveSourceName(tryToken.offset));
        if (!this.pendingLabels.isEmpty()) {
            catchNode.label = ((TreeNode)this.pendingLabels.firstElement()).label;
            this.pendingLabels.removeAllElements();
        }

        catchNode.attributes = this.currentLocation();
        this.appendInstruction(catchNode);
        // beginWhileLoop expects this node below any 304 entries pushed after it.
        this.catchStack.push(catchNode);
    }

    /**
     * Plain LIFO access; beginFunctionDef relies on it for parameter names.
     */
    public CodeUnit popToken() {
        return (CodeUnit)this.tokenStack.pop();
    }

    public void pushToken(CodeUnit token) {
        this.tokenStack.push(token);
    }

    public void endSwitchBlock() {
        // Pops the mark from markSwitchStart and the top open block without checking its kind,
        // closes that block at the current count, and marks the tail level 281.
        int switchTarget = (Integer)this.switchMarks.pop();
        TreeNode switchNode = (TreeNode)this.openBlocks.pop();
        switchNode.endLine = this.instructionCount;
        TreeNode parent = this.tailInstruction;
        parent.level = 281;
        int childCount = parent.children.size();
        boolean anyBranchWithChildren = false;

        TreeNode candidate;
        // The tail's existing children are redirected to the switch mark and then replaced by the
        // switch node.
        for(int i = 0; i < childCount; ++i) {
            candidate = (TreeNode)parent.children.elementAt(i);
            candidate.endLine = switchTarget;
            if (candidate.kind == 312 || candidate.kind == 279 || candidate.kind == 285) {
                anyBranchWithChildren = true;
            }
        }

        parent.children.removeAllElements();
        parent.children.addElement(switchNode);
        if (parent.kind != 350 && !anyBranchWithChildren) {
            parent.endLine = switchTarget;
        } else {
            parent.end = switchTarget;
        }

        Stack temp = new Stack();

        TreeNode jumpNode;
        // Claims jumps inside the switch that are unlabeled or carry its label: breaks go to the
        // current count and continues to the mark, and every claimed jump joins the tail's
        // children.
        while(!this.pendingJumps.empty()) {
            jumpNode = (TreeNode)this.pendingJumps.pop();
            if (jumpNode.startLine > switchNode.startLine && jumpNode.endLine <= switchNode.endLine && (jumpNode.label == "" || jumpNode.label.compareTo(switchNode.label) == 0)) {
                if (jumpNode.kind == 258) {
                    jumpNode.endLine = this.instructionCount;
                } else {
                    jumpNode.endLine = switchTarget;
                }

                parent.children.addElement(jumpNode);
            } else {
                temp.push(jumpNode);
            }
        }

        while(!temp.empty()) {
            this.pendingJumps.push(temp.pop());
        }

    }

    /**
     * Opens a 312 block carrying the first pending label; continue accepts it as an enclosing
     * target.
     */
    public void beginWithStatement(CodeUnit withToken, CodeUnit expressionStart) {
        TreeNode withNode = new TreeNode(312, withToken.offset, this.instructionCount + 1, -1, withToken.lineNumber, this.resolveSourceName(withToken.offset));
        if (!this.pendingLabels.isEmpty()) {
            withNode.label = ((TreeNode)this.pendingLabels.firstElement()).label;
            this.pendingLabels.removeAllElements();
        }

        withNode.attributes = this.currentLocation();
        this.appendInstruction(withNode);
        this.openBlocks.push(withNode);
    }

    public void endWithStatement() {
        // A kind-0 node copied from the tail's location is appended before closing, so the 313
        // block's endLine equals that node's position and the new node becomes the parent that
        // holds the block.
        TreeNode codeNode = new TreeNode(0, this.tailInstruction.startLine + 1, this.instructionCount + 1, -1, this.tailInstruction.start, this.tailInstruction.text);
        codeNode.attributes = this.currentLocation();
        this.appendInstruction(codeNode);
        TreeNode withNode = (TreeNode)this.openBlocks.pop();
        if (withNode.kind == 313) {
            withNode.endLine = this.instructionCount;
            TreeNode parent = this.tailInstruction;
            parent.children.removeAllElements();
            parent.children.addElement(withNode);
        } else {
            this.context.errors.reportCompileError("with no match");
        }

    }

    /**
     * Opens the 313 block that endWithStatement expects; pending labels are dropped.
     */
    public void beginWithBody(CodeUnit bodyToken, CodeUnit terminator) {
        TreeNode withBodyNode = new TreeNode(313, bodyToken.offset, this.instructionCount + 1, -1, bodyToken.lineNumber, this.resolveSourceName(bodyToken.offset));
        if (!this.pendingLabels.isEmpty()) {
            this.pendingLabels.removeAllElements();
        }

        withBodyNode.attributes = this.currentLocation();
        this.appendInstruction(withBodyNode);
        this.openBlocks.push(withBodyNode);
    }

    public void endForEach() {
        // Expects two open blocks. The top one is changed to kind 350, and the one below supplies
        // the start, label and end used here; that end minus one becomes the 350 node's endLine.
        // Jumps whose start lies between the two blocks' starts and that match the lower block's
        // label are claimed: breaks take the 350 node's end and continues the switchMarks
        // position, and both are added to the 350 node's children.
        int targetLine = (Integer)this.switchMarks.pop();
        TreeNode forEachNode = (TreeNode)this.openBlocks.pop();
        TreeNode blockNode = (TreeNode)this.openBlocks.pop();
        forEachNode.kind = 350;
        forEachNode.endLine = blockNode.end - 1;
        Stack temp = new Stack();

        while(!this.pendingJumps.empty()) {
            TreeNode jumpNode = (TreeNode)this.pendingJumps.pop();
            if (jumpNode.startLine > blockNode.startLine && jumpNode.startLine < forEachNode.startLine && (jumpNode.label == "" || jumpNode.label.compareTo(blockNode.label) == 0)) {
                if (jumpNode.kind == 258) {
                    jumpNode.endLine = forEachNode.end;
                } else {
                    jumpNode.endLine = targetLine;
                }

                forEachNode.children.addElement(jumpNode);
            } else {
                temp.push(jumpNode);
            }
        }

        while(!temp.empty()) {
            this.pendingJumps.push(temp.pop());
        }

    }
}
