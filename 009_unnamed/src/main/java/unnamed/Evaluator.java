/*
 * Runs a script as a graph of Attributes nodes, each carrying a list of SyntaxNode expressions
 * that drive a small stack machine. attach stores the host context and its Response object, binds
 * the helpers back to this evaluator, and starts execute at once; the helpers themselves are built
 * by reset, which the constructor calls. Within a node, expressions push and pop halctype values
 * on a local operand stack, move call arguments onto valueStack, and delegate arithmetic to
 * expressionOps, name lookup to variables and scopeChain, and branch bookkeeping to properties.
 * The last expression that sets nextState decides which branch moveNode follows. The run stops
 * when no node remains, an error has been reported, or the response has ended.
 */
package unnamed;

import halc.datatype.halctype;

import object.buildin.response;

public class Evaluator {

    /**
     * Host the script runs in: it supplies the Response object, the symbol registry that
     * VariableScope reads and writes, and the ready flag and flushOutput used before
     * output-sensitive expressions.
     */
    public ScriptHost2      context;
    public Operators2       expressionOps;
    /**
     * Argument stack for calls: its int side counts the arguments pushed since the last
     * pushInt(-1), and its object side holds the arguments themselves.
     */
    public ValueStack       valueStack;
    public VariableScope    variables;
    /**
     * Helper whose test, push, pop and iterate methods supply nextState for several control
     * opcodes.
     */
    public ForInState       properties;
    public ReferenceEvaluator scopeChain;
    public GlobalObject     globals;
    public ErrorReporter    errorHandler;
    public Attributes       currentNode;
    /**
     * Value left by the latest opcode 5 expression that found the operand stack non-empty; null
     * after reset.
     */
    public halctype         result;
    /**
     * Direction handed to moveNode once the current node is done: 1 prefers trueBranch, and other
     * values pick a branch as moveNode describes. execute puts it back to 1 after every node.
     */
    public int              nextState;

    /**
     * Taken from the host object named "Response"; when it is set and its isEnd flag is true,
     * execute returns before starting the next node.
     */
    public response         response;

    /**
     * Builds the helpers through reset so those fields are non-null before attach; context stays
     * null until attach sets it.
     */
    public Evaluator()
    {
        reset();
    }

    /**
     * Starts a run synchronously and returns only after execute has walked the graph or stopped.
     * The host object named "Response" is cast to response, so an object of another type throws
     * ClassCastException before execution starts. reset is not called here, so stacks, variables
     * and helper state from an earlier run carry over unless the caller resets first.
     */
    public void attach(ScriptHost2 context, Attributes startNode)
    {
        this.context = context;
        this.response = (response)context.host.getObject("Response");
        this.currentNode = startNode;
        // Helpers are bound after context is set and before execute, because expressions reach the
        // host through them; VariableScope, for example, reads parent.context.registry.
        attachHandlers();
        execute();
    }

    /**
     * Follows one edge from currentNode. Direction 1 takes trueBranch and falls back to
     * falseBranch when trueBranch is null. Otherwise, direction 2 takes falseBranch and every
     * other value takes trueBranch. For example, nextState 3 on an ordinary node goes to
     * trueBranch, but on an 0x15e node it becomes 2 and goes to falseBranch. A null branch ends
     * the execute loop.
     */
    private void moveNode(int direction)
    {
        if (currentNode == null) {
            return;
        }

        if (direction == 1) {
            if (this.currentNode.trueBranch != null) {
                this.currentNode = this.currentNode.trueBranch;
            } else {
                this.currentNode = this.currentNode.falseBranch;
            }
        } else {

            // opcode 350 swaps the meaning of directions 2 and 3
            if (this.currentNode.opcode == 0x15e) {
                // Only 2 becomes 3, and every other value, not just 3, becomes 2. On these nodes
                // direction 2 therefore goes to trueBranch, and any other direction except 1 goes
                // to falseBranch.
                if (direction == 2) {
                    direction = 3;
                } else {
                    direction = 2;
                }
            }

            if (direction == 2) {
                this.currentNode = this.currentNode.falseBranch;
            } else {
                this.currentNode = this.currentNode.trueBranch;
            }
        }
    }

    /**
     * Replaces each helper with a fresh instance, clears the node, result and response, and sets
     * nextState back to 1. Only errorHandler is bound to this evaluator here; the other helpers
     * get their owner in attachHandlers, so after a reset they have none until attach runs.
     */
    public void reset()
    {
        this.expressionOps = new Operators2();
        this.valueStack = new ValueStack();
        this.variables = new VariableScope();
        this.properties = new ForInState();
        this.scopeChain = new ReferenceEvaluator();
        this.globals = new GlobalObject();
        this.errorHandler = new ErrorReporter();
        this.errorHandler.setRuntime(this);
        this.currentNode = null;
        this.result = null;
        this.nextState = 1;
        this.response = null;
    }

    /**
     * Gives expressionOps, variables, properties, scopeChain and globals their back-reference to
     * this evaluator. valueStack needs none, and errorHandler was already bound in reset.
     */
    private void attachHandlers() {
        this.expressionOps.setContext(this);
        this.variables.setOwner(this);
        this.properties.setContext(this);
        this.scopeChain.setContext(this);
        this.globals.setScope(this);
    }

    // Runs the node graph: every node holds a list of expressions that are
    // evaluated in order, then the next node is chosen from nextState.
    private int execute() {
        // operandStack is created once per run, outside the node loop, so a value pushed by one
        // node's expressions can still be popped by a later node. Only its object side is used
        // here.
        SourcePosition info = null;
        int opcode ;
        int varIndex;
        IntStack operandStack = new IntStack();
        halctype value1, value2;

        // errorReported is checked only between nodes, so after a failure the remaining
        // expressions of the current node still run before the loop ends.
        while (currentNode != null && !errorHandler.errorReported) {
            // Checked before each node, so an ended response stops the run before any further
            // expression is evaluated; the method returns 0 here as it does at the end.
            if (response != null && response.isEnd) {
                return 0;
            }

            info = currentNode.expressions;
            // varIndex holds the number of expressions in the node, not a position; zero means the
            // node only moves on along direction 1.
            varIndex = info.getSize();

            if (varIndex != 0)
            {
                // Only the node's last expression decides whether pending output is flushed, and
                // the flush happens before any of the node's expressions run, and only when the
                // host reports ready.
                opcode = ((SyntaxNode)info.get(varIndex - 1)).opcode ;
                switch (opcode) {
                    case 5: case 9: case 10: case 13: case 15: case 16: case 17:
                    case 18: case 19: case 20: case 21: case 22: case 23: case 37:
                        if(context.ready){
                            context.flushOutput();
                        }
                        break;
                }
            }
            for (int exprIndex = 0; exprIndex < varIndex ; exprIndex ++){
                SyntaxNode expr = (SyntaxNode)info.get(exprIndex);
                opcode = expr.opcode ;
                // Each expression has its own try, so a failure affects only that expression. The
                // catch leaves a placeholder on the operand stack, and evaluation continues with
                // the next expression.
                try
                {
                    switch (opcode)
                    {
                        case 106:
                            value1 = scopeChain.getCurrentProperty();
                            scopeChain.setOp(-1);
                            operandStack.pushObject(value1);
                            break;
                        // With [x, y] on top of the operand stack, x is moved to valueStack as an
                        // argument and y stays on the operand stack.
                        case 83:
                            value1 = (halctype)operandStack.popObject();
                            value2 = (halctype)operandStack.popObject();
                            valueStack.push(value2);
                            operandStack.pushObject(value1);
                            break;
                        // Pops the argument, then the callee. For [f, a], a is pushed onto
                        // valueStack and callFunction(f, true) replaces both with its result.
                        case 84:
                            value1 = (halctype)operandStack.popObject();
                            value2 = (halctype)operandStack.popObject();
                            valueStack.push(value1);
                            operandStack.pushObject(expressionOps.callFunction(value2, true));
                            break;
                        // Same shape as 84, but the callee goes through scopeChain.evaluateCall;
                        // opcode 102 does the same with evaluateItem.
                        case 100:
                            value1 = (halctype)operandStack.popObject();
                            value2 = (halctype)operandStack.popObject();
                            valueStack.push(value1);
                            operandStack.pushObject(scopeChain.evaluateCall(value2, true));
                            break;
                        case 102:
                            value1 = (halctype)operandStack.popObject();
                            value2 = (halctype)operandStack.popObject();
                            valueStack.push(value1);
                            operandStack.pushObject(scopeChain.evaluateItem(value2));
                            break;
                        // Calls the popped value with flag false and moves no argument to
                        // valueStack itself; opcode 103 is the scopeChain counterpart.
                        case 86:
                            value1 = (halctype)operandStack.popObject();
                            operandStack.pushObject(expressionOps.callFunction(value1, false));
                            break;
                        case 103:
                            value1 = (halctype)operandStack.popObject();
                            operandStack.pushObject(scopeChain.evaluateCall(value1, false));
                            break;
                        // Drops at most one argument and one count from valueStack, keeps
                        // direction 1, and takes the operand stack's top as result only when there
                        // is one, so an empty stack leaves the previous result in place.
                        case 5:
                            valueStack.clearStack();
                            nextState = 1;
                            if (!operandStack.isEmptyBase()) {
                                result = (halctype)operandStack.popObject();
                            }
                            break;
                        // Opcodes 7, 8 and 20 to 23 only select direction 2, which is falseBranch
                        // on ordinary nodes and trueBranch on 0x15e nodes.
                        case 7:
                            nextState = 2;
                            break;
                        case 8:
                            nextState = 2;
                            break;
                        // Opcodes 9 and 95 let properties.testOperand turn the popped value into
                        // the direction; 13 and 15 do the same through testResult and testInitial.
                        case 9:
                            value1 = (halctype)operandStack.popObject();
                            nextState = properties.testOperand(value1);
                            break;
                        case 95:
                            value1 = (halctype)operandStack.popObject();
                            nextState = properties.testOperand(value1);
                            break;
                        case 13:
                            value1 = (halctype)operandStack.popObject();
                            nextState = properties.testResult(value1);
                            break;
                        case 15:
                            value1 = (halctype)operandStack.popObject();
                            nextState = properties.testInitial(value1);
                            break;
                        case 10:
                            value1 = (halctype)operandStack.popObject();
                            properties.pushValue(value1);
                            nextState = 1;
                            break;
                        // Passes the popped value to properties.pushReference and forces direction
                        // 2; opcode 19 does the same with null and pops nothing.
                        case 18:
                            value1 = (halctype)operandStack.popObject();
                            properties.pushReference(value1);
                            nextState = 2;
                            break;
                        // Direction 3 goes to trueBranch on ordinary nodes and to falseBranch on
                        // 0x15e nodes.
                        case 16:
                            nextState = 3;
                            break;
                        // Operand 0 names a variable. Its current value, read through getVariable,
                        // goes to iterateNext together with the popped value, and the returned
                        // direction picks the branch.
                        case 17:
                            value1 = (halctype)operandStack.popObject();
                            value2 = (halctype)expr.operands.get(0);
                            value2 = variables.getVariable(value2);
                            nextState = properties.iterateNext(value2, value1);
                            break;
                        case 20:
                            nextState = 2;
                            break;
                        case 21:
                            nextState = 2;
                            break;
                        case 22:
                            nextState = 2;
                            break;
                        case 23:
                            nextState = 2;
                            break;
                        // Opens an argument count: pushIntValue stores -1 + 1 = 0. Each later
                        // valueStack.push raises it by one, so after pushing a and b the count is
                        // 2. Opcodes 99 and 101 do the same.
                        case 96:
                            valueStack.pushInt(-1);
                            break;
                        case 99:
                            valueStack.pushInt(-1);
                            break;
                        case 101:
                            valueStack.pushInt(-1);
                            break;
                        case 80:
                            value1 = (halctype)operandStack.popObject();
                            operandStack.pushObject(scopeChain.resolveValue(value1));
                            break;
                        case 81:
                            value1 = (halctype)operandStack.popObject();
                            value1 = expressionOps.undefinedValue(value1);
                            operandStack.pushObject(value1);
                            break;
                        case 94:
                            value1 = (halctype)operandStack.popObject();
                            value1 = scopeChain.evaluateGet(value1);
                            operandStack.pushObject(value1);
                            break;
                        // Pops the value, then its target, assigns through scopeChain, and pushes
                        // the value back so the assignment itself yields that value to the next
                        // expression.
                        case 93:
                            value1 = (halctype)operandStack.popObject();
                            value2 = (halctype)operandStack.popObject();
                            scopeChain.assignValue(value2, value1);
                            operandStack.pushObject(value1);
                            break;
                        // When scopeChain finds no target for the popped name, the name is
                        // replaced by the variable's value, which may declare it in the global
                        // scope. If lookup is suspended, the name is kept as it is. Both paths
                        // reset scopeChain with setOp(-1). When a target exists, the name passes
                        // through unchanged.
                        case 98:
                            value1 = (halctype)operandStack.popObject();
                            if (scopeChain.resolveTarget(value1) == null) {
                                if (!scopeChain.suspended) {
                                    value1 = variables.getVariable(value1);
                                    operandStack.pushObject(value1);
                                } else {
                                    operandStack.pushObject(value1);
                                }
                                scopeChain.setOp(-1);
                            } else {
                                operandStack.pushObject(value1);
                            }
                            break;
                        case 104:
                            scopeChain.setOp(-1);
                            break;
                        case 19:
                            properties.pushReference(null);
                            nextState = 2;
                            break;
                        case 37:
                            value1 = (halctype)operandStack.popObject();
                            scopeChain.recordOperand(value1);
                            nextState = 1;
                            break;
                        case 24:
                            scopeChain.popFrame();
                            break;
                        case 11:
                            value1 = (halctype)operandStack.popObject();
                            nextState = properties.popIfMatch(value1);
                            break;
                        case 12:
                            nextState = properties.pop();
                            break;
                        case 79:
                            scopeChain.setSuspended(true);
                            break;
                        // Marks the name in operand 0 through setDefined, which looks it up only
                        // in the current scope; nothing is popped or pushed.
                        case 32:
                            value2 = (halctype)expr.operands.get(0);
                            variables.setDefined(value2);
                            break;
                        // Output is flushed before the store when the host is ready. The name
                        // comes from operand 0 and the value from the operand stack, and nothing
                        // is pushed back.
                        case 33:
                            if(context.ready){
                                context.flushOutput();
                            }
                            value2 = (halctype)expr.operands.get(0);
                            value1 = (halctype)operandStack.popObject();
                            variables.assignVariable(value2, value1);
                            break;
                        // Opcodes 87 to 92 and 97 push the expression's own operand 0 object onto
                        // the operand stack.
                        case 87:
                            operandStack.pushObject(expr.operands.get(0));
                            break;
                        case 88:
                            operandStack.pushObject(expr.operands.get(0));
                            break;
                        case 89:
                            operandStack.pushObject(expr.operands.get(0));
                            break;
                        case 90:
                            operandStack.pushObject(expr.operands.get(0));
                            break;
                        case 91:
                            operandStack.pushObject(expr.operands.get(0));
                            break;
                        case 92:
                            operandStack.pushObject(expr.operands.get(0));
                            break;
                        case 97:
                            operandStack.pushObject(expr.operands.get(0));
                            break;
                        // Opcodes 74 to 77 read the variable named by operand 0, possibly
                        // declaring it globally, and push the result of increment or decrement.
                        // The flag is false for 74 and 75 and true for 76 and 77.
                        case 74:
                            value2 = (halctype)expr.operands.get(0);
                            value2 = variables.getVariable(value2);
                            operandStack.pushObject(expressionOps.increment(value2, false));
                            break;
                        case 75:
                            value2 = (halctype)expr.operands.get(0);
                            value2 = variables.getVariable(value2);
                            operandStack.pushObject(expressionOps.decrement(value2, false));
                            break;
                        case 76:
                            value2 = (halctype)expr.operands.get(0);
                            value2 = variables.getVariable(value2);
                            operandStack.pushObject(expressionOps.increment(value2, true));
                            break;
                        case 77:
                            value2 = (halctype)expr.operands.get(0);
                            value2 = variables.getVariable(value2);
                            operandStack.pushObject(expressionOps.decrement(value2,true));
                            break;
                        // Opcodes 70, 71, 72 and 78 replace the top value with the result of a
                        // one-operand operation.
                        case 70:
                            value1 = (halctype)operandStack.popObject();
                            operandStack.pushObject(expressionOps.logicalNot(value1));
                            break;
                        case 71:
                            value1 = (halctype)operandStack.popObject();
                            operandStack.pushObject(expressionOps.bitwiseNot(value1));
                            break;
                        case 72:
                            value1 = (halctype)operandStack.popObject();
                            operandStack.pushObject(expressionOps.negate(value1));
                            break;
                        case 78:
                            value1 = (halctype)operandStack.popObject();
                            operandStack.pushObject(expressionOps.typeOf(value1));
                            break;
                        // Binary opcodes pop the right operand first. For a + b the stack holds
                        // [a, b], so value1 is b, value2 is a, and the call receives (a, b). Every
                        // two-operand case below, through opcode 56, keeps this order.
                        case 57:
                            value1 = (halctype)operandStack.popObject();
                            value2 = (halctype)operandStack.popObject();
                            operandStack.pushObject(expressionOps.add(value2, value1));
                     break;
                        case 58:
                            value1 = (halctype)operandStack.popObject();
                            value2 = (halctype)operandStack.popObject();
                            operandStack.pushObject(expressionOps.subtract(value2, value1));
                            break;
                        case 59:
                            value1 = (halctype)operandStack.popObject();
                            value2 = (halctype)operandStack.popObject();
                            operandStack.pushObject(expressionOps.multiply(value2, value1));
                            break;
                        case 60:
                            value1 = (halctype)operandStack.popObject();
                            value2 = (halctype)operandStack.popObject();
                            operandStack.pushObject(expressionOps.divide(value2, value1));
                            break;
                        case 61:
                            value1 = (halctype)operandStack.popObject();
                            value2 = (halctype)operandStack.popObject();
                            operandStack.pushObject(expressionOps.modulo(value2, value1));
                            break;
                        // The Copy and Assign variants take their operands in the same order and
                        // differ only in which expressionOps method receives them.
                        case 41:
                            value1 = (halctype)operandStack.popObject();
                            value2 = (halctype)operandStack.popObject();
                            operandStack.pushObject(expressionOps.addCopy(value2, value1));
                            break;
                        case 42:
                            value1 = (halctype)operandStack.popObject();
                            value2 = (halctype)operandStack.popObject();
                            operandStack.pushObject(expressionOps.subtractCopy(value2, value1));
                            break;
                        case 38:
                            value1 = (halctype)operandStack.popObject();
                            value2 = (halctype)operandStack.popObject();
                            operandStack.pushObject(expressionOps.multiplyCopy(value2, value1));
                            break;
                        case 39:
                            value1 = (halctype)operandStack.popObject();
                            value2 = (halctype)operandStack.popObject();
                            operandStack.pushObject(expressionOps.divideCopy(value2, value1));
                            break;
                        case 40:
                            value1 = (halctype)operandStack.popObject();
                            value2 = (halctype)operandStack.popObject();
                            operandStack.pushObject(expressionOps.moduloCopy(value2, value1));
                            break;
                        case 62:
                            value1 = (halctype)operandStack.popObject();
                            value2 = (halctype)operandStack.popObject();
                            operandStack.pushObject(expressionOps.shiftLeftAssign(value2, value1));
                            break;
                        case 63:
                            value1 = (halctype)operandStack.popObject();
                            value2 = (halctype)operandStack.popObject();
                            operandStack.pushObject(expressionOps.shiftRightAssign(value2, value1));
                            break;
                        case 64:
                            value1 = (halctype)operandStack.popObject();
                            value2 = (halctype)operandStack.popObject();
                            operandStack.pushObject(expressionOps.unsignedShiftRightAssign(value2, value1));
                            break;
                        case 65:
                            value1 = (halctype)operandStack.popObject();
                            value2 = (halctype)operandStack.popObject();
                            operandStack.pushObject(expressionOps.bitAndAssign(value2, value1));
                            break;
                        case 66:
                            value1 = (halctype)operandStack.popObject();
                            value2 = (halctype)operandStack.popObject();
                            operandStack.pushObject(expressionOps.bitXorAssign(value2, value1));
                            break;
                        case 67:
                            value1 = (halctype)operandStack.popObject();
                            value2 = (halctype)operandStack.popObject();
                            operandStack.pushObject(expressionOps.bitOrAssign(value2, value1));
                            break;
                        case 43:
                            value1 = (halctype)operandStack.popObject();
                            value2 = (halctype)operandStack.popObject();
                            operandStack.pushObject(expressionOps.shiftLeft(value2, value1));
                            break;
                        case 44:
                            value1 = (halctype)operandStack.popObject();
                            value2 = (halctype)operandStack.popObject();
                            operandStack.pushObject(expressionOps.shiftRight(value2, value1));
                            break;
                        case 45:
                            value1 = (halctype)operandStack.popObject();
                            value2 = (halctype)operandStack.popObject();
                            operandStack.pushObject(expressionOps.unsignedShiftRight(value2, value1));
                            break;
                        case 46:
                            value1 = (halctype)operandStack.popObject();
                            value2 = (halctype)operandStack.popObject();
                            operandStack.pushObject(expressionOps.lessThan(value2, value1));
                            break;
                        case 47:
                            value1 = (halctype)operandStack.popObject();
                            value2 = (halctype)operandStack.popObject();
                            operandStack.pushObject(expressionOps.lessOrEqual(value2, value1));
                            break;
                        case 48:
                            value1 = (halctype)operandStack.popObject();
                            value2 = (halctype)operandStack.popObject();
                            operandStack.pushObject(expressionOps.greaterThan(value2, value1));
                            break;
                        case 49:
                            value1 = (halctype)operandStack.popObject();
                            value2 = (halctype)operandStack.popObject();
                            operandStack.pushObject(expressionOps.greaterOrEqual(value2, value1));
                            break;
                        case 50:
                            value1 = (halctype)operandStack.popObject();
                            value2 = (halctype)operandStack.popObject();
                            operandStack.pushObject(expressionOps.looseEquals(value2, value1));
                            break;
                        case 51:
                            value1 = (halctype)operandStack.popObject();
                            value2 = (halctype)operandStack.popObject();
                            operandStack.pushObject(expressionOps.looseNotEquals(value2, value1));
                            break;
                        case 68:
                            value1 = (halctype)operandStack.popObject();
                            value2 = (halctype)operandStack.popObject();
                            operandStack.pushObject(expressionOps.strictEquals(value2, value1));
                            break;
                        case 69:
                            value1 = (halctype)operandStack.popObject();
                            value2 = (halctype)operandStack.popObject();
                            operandStack.pushObject(expressionOps.strictNotEquals(value2, value1));
                            break;
                        case 52:
                            value1 = (halctype)operandStack.popObject();
                            value2 = (halctype)operandStack.popObject();
                            operandStack.pushObject(expressionOps.bitAnd(value2, value1));
                            break;
                        case 53:
                            value1 = (halctype)operandStack.popObject();
                            value2 = (halctype)operandStack.popObject();
                            operandStack.pushObject(expressionOps.bitXor(value2, value1));
                            break;
                        case 54:
                            value1 = (halctype)operandStack.popObject();
                            value2 = (halctype)operandStack.popObject();
                            operandStack.pushObject(expressionOps.bitOr(value2, value1));
                            break;
                        case 55:
                            value1 = (halctype)operandStack.popObject();
                            value2 = (halctype)operandStack.popObject();
                            operandStack.pushObject(expressionOps.logicalAnd(value2, value1));
                            break;
                        case 56:
                            value1 = (halctype)operandStack.popObject();
                            value2 = (halctype)operandStack.popObject();
                            operandStack.pushObject(expressionOps.logicalOr(value2, value1));
                            break;
                        // Calls the popped value with flag false and pushes the result, then pops
                        // one count from valueStack's int side and discards it.
                        case 85:
                            value1 = (halctype)operandStack.popObject();
                            value1 = expressionOps.callFunction(value1, false);
                            operandStack.pushObject(value1);
                            valueStack.size();
                            break;
                        // Both inputs come from the expression's operands, so nothing is popped;
                        // scopeChain is reset with setOp(-1) first.
                        case 108:
                            value1 = (halctype)expr.operands.get(0);
                            value2 = (halctype)expr.operands.get(1);
                            scopeChain.setOp(-1);
                            operandStack.pushObject(scopeChain.applyBinary(value1, value2));
                            break;
                        // Operand 0 becomes the second argument of applyBinary and the popped
                        // value the first.
                        case 107:
                            value1 = (halctype)expr.operands.get(0);
                            value2 = (halctype)operandStack.popObject();
                            operandStack.pushObject(scopeChain.applyBinary(value2, value1));
                            break;
                        // Trace for [f, a]: a goes to valueStack, and r =
                        // applyBinary(callFunction(f, true), operand 0) is pushed. The 110 steps
                        // then pop r and push applyBinary(callFunction(r, false), operand 0), so
                        // two values become one.
                        case 109:
                            scopeChain.setOp(-1);
                            value1 = (halctype)operandStack.popObject();
                            value2 = (halctype)operandStack.popObject();
                            valueStack.push(value1);
                            value1 = expressionOps.callFunction(value2, true);
                            value2 = (halctype)expr.operands.get(0);
                            operandStack.pushObject(scopeChain.applyBinary(value1, value2));
                            // falls through: 109 also runs the steps of 110
                        case 110:
                            scopeChain.setOp(-1);
                            value1 = (halctype)operandStack.popObject();
                            value2 = expressionOps.callFunction(value1, false);
                            value1 = (halctype)expr.operands.get(0);
                            operandStack.pushObject(scopeChain.applyBinary(value2, value1));
                            break;
                        // Unknown opcodes leave both stacks and nextState untouched.
                        default:
                            break;
                        }
                } catch (Exception ex) {
                    // A value of type 4 takes the failed expression's place, so later expressions
                    // still find an operand, and then the exception goes to errorHandler.
                    value1 = new halctype();
                    value1.type = 4;
                    operandStack.pushObject(value1);
                    errorHandler.reportException(ex);
                }
            }

            // The direction comes from the last expression in the node that set nextState.
            // Resetting it to 1 afterwards means that a node whose expressions never set it
            // prefers trueBranch.
            moveNode(nextState);
            nextState = 1;
        }

        // Returns 0 whether the graph ran out, an error was reported, or the response ended.
        return 0 ;
    }

}
