/*
 * Runs precompiled statements. execute() pulls each Instruction from a BasicLexer, pushes its
 * operand onto a new OperandStack3 and dispatches every token in the instruction's data array
 * through one switch. Operator tokens pop one or two operands and push the result from the
 * interpreter's operators. Evaluator and assigner tokens load, store, call or erase named values.
 * Control-flow tokens are forwarded to the ScriptCompiler2 emitter, which moves the current frame.
 * Argument lists are assembled on gotoStack, with per-list counts on counterStack. setContext()
 * must precede reset(), since reset() reads context.frame. A failing token clears the stacks and
 * is rethrown only when the interpreter's handleError() says so.
 */
package unnamed;

import halc.exception.halcexcep;

import java.util.Stack;

/**
 * Executes the token streams of the statements contained in a BasicLexer,
 * using an operand stack and the associated Interpreter.
 */
public class ScriptCompiler implements Constants, Cloneable {
    
    // numeric constants
    public static final int 
    TOKEN_257 = 257, TOKEN_258 = 258,
    TOKEN_259 = 259, TOKEN_260 = 260,
    TOKEN_261 = 261, TOKEN_262 = 262,
    TOKEN_263 = 263, TOKEN_264 = 264,
    TOKEN_265 = 265, TOKEN_266 = 266,
    TOKEN_267 = 267, TOKEN_268 = 268,
    TOKEN_269 = 269, TOKEN_270 = 270,
    TOKEN_271 = 271, TOKEN_272 = 272,
    TOKEN_273 = 273, TOKEN_274 = 274,
    TOKEN_275 = 275, TOKEN_276 = 276,
    TOKEN_277 = 277, TOKEN_278 = 278,
    TOKEN_279 = 279, TOKEN_280 = 280,
    TOKEN_281 = 281, TOKEN_282 = 282,
    TOKEN_283 = 283, TOKEN_284 = 284,
    TOKEN_285 = 285, TOKEN_286 = 286,
    TOKEN_287 = 287, TOKEN_288 = 288,
    TOKEN_289 = 289, TOKEN_290 = 290,
    TOKEN_291 = 291, TOKEN_292 = 292,
    TOKEN_293 = 293, TOKEN_294 = 294,
    TOKEN_295 = 295, TOKEN_296 = 296,
    TOKEN_297 = 297, TOKEN_298 = 298,
    TOKEN_299 = 299, TOKEN_300 = 300,
    TOKEN_301 = 301, TOKEN_302 = 302,
    TOKEN_303 = 303, TOKEN_304 = 304,
    TOKEN_305 = 305, TOKEN_306 = 306,
    TOKEN_307 = 307, TOKEN_308 = 308,
    TOKEN_309 = 309, TOKEN_310 = 310,
    TOKEN_311 = 311, TOKEN_312 = 312,
    TOKEN_313 = 313, TOKEN_314 = 314,
    TOKEN_315 = 315, TOKEN_316 = 316,
    TOKEN_317 = 317, TOKEN_318 = 318,
    TOKEN_319 = 319, TOKEN_256 = 256,
    TOKEN_248 = 248, TOKEN_1244 = 1244,
    TOKEN_200 = 200, TOKEN_1000 = 1000,
    TOKEN_NEG_4096 = -4096;
    
    
    public static final int 
    MODE_0 = 0, MODE_1 = 1,
    MODE_2 = 2, MODE_3 = 3;
    
    public static final int
    MODE_NEG_1 = -1, MODE_ZERO_ALT = 0;
    // END CONSTANT DECLARATIONS
    

    
        // set by token 13
    public boolean pendingFlag = false;
    
        // set by token 247; while set, tokens 232 and 233 do not finish the branch
    public boolean resumeFlag = false;
    
    public String sourceName;
    
    
        // handle to the associated interpreter
    public Interpreter context;


    /*
     * These Stack & ObjectList attributes serve as temporary storage
     * during execution.
     */
    public Stack savedStack = new Stack();
    public Stack loopStack = new Stack();
    /**
     * Holds ArgumentList objects being assembled: tokens 67 and 200 push a new list seeded with
     * one operand, 68, 69 and 201 append to the top list, 122 and 124 attach the top list to a
     * node and remove it, 26 and 27 empty it.
     */
    public ObjectList gotoStack = new ObjectList();
    public ObjectList auxStack = new ObjectList();
    /**
     * Integer counters: token 70 pushes 0, token 71 replaces the top with top + 1; tokens 68 and
     * 69 pass this stack, together with gotoStack, to pushEmptyOperands.
     */
    public Stack counterStack = new Stack();
    public int[] intStack;
    /**
     * Fixed at 200 entries; the constructor and reset() fill every slot with a fresh JumpLabel, so
     * no slot is ever null.
     */
    public JumpLabel[] labelTable;
    
    /**
     * Receives all control-flow tokens; reset() replaces it with a new emitter built from the
     * interpreter's pending data.
     */
    public ScriptCompiler2 codeEmitter = new ScriptCompiler2();
    public ScriptCompiler2 savedEmitter;
    
    
    public Variable currentFrame = null;
 
    public JumpLabel breakLabel = null;
    public JumpLabel continueLabel = null;
    /**
     * -1 means no label is selected; the constructor and reset() both restore this value.
     */
    public int currentLabelIndex = -1;
    public int depth = 0;
    public int blockDepth = 0;
    public int nestingLevel = 0;
    

    
    
    //==================================================
    // PUBLIC METHODS
    //==================================================
    
    public ScriptCompiler() {
        
        // Both tables hold exactly 200 entries, and no shown code grows them.
        intStack = new int[ 200 ];
        labelTable = new JumpLabel[ 200 ];
        
        breakLabel = new JumpLabel();
        continueLabel = new JumpLabel();
        
        currentLabelIndex = -1;
        
        for (int index = 0; index < 200; index++)
            labelTable[index] = new JumpLabel();
        
    }
    
    
    /*
     * Performs a shallow copy of this Objects data.
     */
    public Object clone() {
        
        // The copy is shallow: the clone shares the stacks, arrays, emitter and interpreter of the
        // original, so a push through one is seen by the other. If super.clone() throws, null is
        // returned.
        ScriptCompiler clone = null;
        
        
        try {
                
            clone = (ScriptCompiler) super.clone();
            
        }
        catch (Exception e) {
            
        }
        
        return clone;
    }
  
    
    
    /*
     * Resets the temporary stacks used each time a BasicLexer is executed.
     */
    public void reset() {
        savedStack.removeAllElements();
        loopStack.removeAllElements();
        gotoStack.clear();
        auxStack.clear();
        
        // The emitter is seeded from context.pending when the current frame has been visited,
        // otherwise from context.savedPending; context and context.frame must both be non-null
        // here.
        if (context.frame.visited) {
            codeEmitter = new ScriptCompiler2(context.pending);
        }
        else {
            codeEmitter = new ScriptCompiler2(context.savedPending);
        }
        
        
        currentFrame = null;
        
        // Labels are replaced with new objects, not cleared in place, so any code still holding an
        // old label keeps its old state.
        for (int i = 0; i < 200; i++) {
            labelTable[i] = new JumpLabel();
        }
        
        breakLabel = new JumpLabel();
        continueLabel = new JumpLabel();
        
        currentLabelIndex = -1;
        
        blockDepth = 0;
        depth = 0;
        
    }
    
    /*
     * Sets the current context.
     */
    public void setContext( Interpreter contextObj ) {
        context = contextObj;
        // Only the emitter held at this moment receives the host; an emitter created later by
        // reset() is built through its constructor instead.
        codeEmitter.setHost(context);
    }
    
    
    
    /*
     * Executes the tokens of every statement returned by the given lexer.
     * Returns 0 when the statements are exhausted or the response has ended.
     * Exceptions that the interpreter's handleError() reports as fatal are rethrown.
     */
    public int execute(BasicLexer records) throws Exception {
        
        Instruction record;
        
        int token;
        
        // A fresh operand stack per call, so operands never carry over from one execute() call to
        // the next.
        OperandStack3 stack = new OperandStack3();
        
        JumpLabel[] tempLabelList = new JumpLabel[5];
        
        
        AccessNode term1;
        AccessNode tmp1;
        AccessNode tmp2;
        AccessNode tmp3;
        ArgumentList argList;
        
        
        int index = 0;
        int previousIndex = -1;
        
        
        // The loop ends when the lexer returns null; every statement is read exactly once per
        // call.
        while ( (record = records.nextStatement()) != null ) {
            
            
            // An operand is pushed only when it carries a value or a name, so an operand with both
            // null adds nothing and tokens that pop see the entry beneath it.
            if ( (record.operand != null) 
                 && ( (record.operand.value != null) || (record.operand.name != null) )
            ) {
                
                stack.push(record.operand);
            }
            
            for (int i = 0; i < record.data.length; i++) {
                
                token = record.data[i];
                
                // A zero token ends this instruction; any entries after it in the data array are
                // ignored.
                if (token == 0) {
                    
                    break;
                }
                
                // Checked before every token: once the response has ended, execute() returns 0 at
                // once, leaving the remaining tokens unrun and the stacks as they are.
                if (context.response.isEnd) {
                 
                    return 0;
                }

                
                try {
                    
                    // Tokens with no case here fall to default and do nothing, so unknown tokens
                    // are silently skipped.
                    switch (token) {
                        
                        case 13:
                            pendingFlag = true;
                            break;
                            
                        case 22:
                            // The top entry is discarded; the entry beneath it names the array to
                            // erase.
                            stack.pop();
                            tmp2 = stack.pop();
                            context.declarations.eraseArray(tmp2);
                            break;
                            
                        case 26:
                            gotoStack.clear();
                            break;
                            
                        case 27:
                            gotoStack.clear();
                            break;
                            
                        case 31:
                            // Tokens 31 and 32 set the declaration kind to 50 or 51, token 41
                            // redimensions only under one of those two kinds, and tokens 145 and
                            // 147 set the kind back to 0.
                            context.declarations.kind = 50;
                            break;
                            
                        case 32:
                            context.declarations.kind = 51;
                            break;
                            
                        case 39:
                            stack.pop();
                            break;
                            
                        case 40:
                            stack.pop();
                            break;
                            
                        case 41:
                            // The operand is popped even when the kind does not allow
                            // redimensioning, so the stack stays balanced in both cases.
                            tmp1 = stack.pop();
                            
                            if (context.declarations.kind != 50 && context.declarations.kind != 51) {
                                break;
                            }
                            
                            context.declarations.reDimArray(tmp1);
                            break;
                            
                        case 47:
                            context.flagY = true;
                            break;
                            
                        case 58:
                            context.flagY = true;
                            break;
                            
                        case 60:
                            stack.pop();
                            break;
                            
                        case 66:
                            stack.pop();
                            break;
                            
                        case 67:
                            tmp1 = stack.pop();
                            argList = new ArgumentList(tmp1);
                            gotoStack.push(argList);
                            break;
                            
                        case 68:
                            // Empty operands are pushed through the interpreter's operators before
                            // the popped operand is appended to the top argument list; tokens 68
                            // and 69 differ only in the boolean passed.
                            context.operators.pushEmptyOperands(counterStack, gotoStack, true);
                            tmp1 = stack.pop();
                            ((ArgumentList) gotoStack.peek()).add(tmp1);
                            break;
                            
                        case 69:
                            context.operators.pushEmptyOperands(counterStack, gotoStack, false);
                            tmp1 = stack.pop();
                            ((ArgumentList) gotoStack.peek()).add(tmp1);
                            break;
                            
                        case 70:
                            counterStack.push(new Integer(0));
                            break;
                            
                        case 71:
                            // Pop on an empty counterStack throws EmptyStackException, which the
                            // catch below passes to handleError() like any other failure.
                            int count = (Integer) counterStack.pop();
                            counterStack.push(new Integer(count + 1));
                            break;
                            
                        case 73:
                            tmp1 = stack.pop();
                            new AccessNode();
                            // Replaces the top operand with its clone, so later changes to the
                            // pushed node do not reach the original.
                            stack.push((AccessNode) tmp1.clone());
                            break;
                            
                        case 75:
                            // Binary operators pop the right operand first: tmp1 is the top
                            // (right), tmp2 the left. For "a - b" the stack holds a then b, so
                            // subtract(a, b) is called.
                            tmp1 = stack.pop();
                            tmp2 = stack.pop();
                            // Each comparison uses the same operand order and differs only in the
                            // character passed to compare().
                            stack.push(context.operators.compare(tmp2, tmp1, '>'));
                            break;
                            
                        case 76:
                            tmp1 = stack.pop();
                            tmp2 = stack.pop();
                            stack.push(context.operators.compare(tmp2, tmp1, '<'));
                            break;
                            
                        case 77:
                            tmp1 = stack.pop();
                            tmp2 = stack.pop();
                            stack.push(context.operators.bitXnor(tmp2, tmp1));
                            break;
                            
                        case 78:
                            tmp1 = stack.pop();
                            tmp2 = stack.pop();
                            stack.push(context.operators.bitImply(tmp2, tmp1));
                            break;
                            
                        case 79:
                            tmp1 = stack.pop();
                            tmp2 = stack.pop();
                            stack.push(context.operators.compare(tmp2, tmp1, 'G'));
                            break;
                            
                        case 80:
                            tmp1 = stack.pop();
                            tmp2 = stack.pop();
                            stack.push(context.operators.compare(tmp2, tmp1, 'L'));
                            break;
                            
                        case 81:
                            tmp1 = stack.pop();
                            tmp2 = stack.pop();
                            stack.push(context.operators.compare(tmp2, tmp1, '!'));
                            break;
                            
                        case 82:
                            tmp1 = stack.pop();
                            tmp2 = stack.pop();
                            stack.push(context.operators.compare(tmp2, tmp1, '='));
                            break;
                            
                        case 83:
                            tmp1 = stack.pop();
                            tmp2 = stack.pop();
                            stack.push(context.operators.bitAnd(tmp2, tmp1));
                            break;
                            
                        case 84:
                            tmp1 = stack.pop();
                            tmp2 = stack.pop();
                            stack.push(context.operators.bitOr(tmp2, tmp1));
                            break;
                            
                        case 85:
                            tmp1 = stack.pop();
                            tmp2 = stack.pop();
                            stack.push(context.operators.bitXor(tmp2, tmp1));
                            break;
                            
                        case 87:
                            tmp1 = stack.pop();
                            tmp2 = stack.pop();
                            stack.push(context.operators.identical(tmp2, tmp1));
                            break;
                            
                        case 89:
                            tmp1 = stack.pop();
                            tmp2 = stack.pop();
                            stack.push(context.operators.concat(tmp2, tmp1));
                            break;
                            
                        case 91:
                            tmp1 = stack.pop();
                            tmp2 = stack.pop();
                            new AccessNode();
                            stack.push(context.operators.add(tmp2, tmp1));
                            break;
                            
                        case 92:
                            tmp1 = stack.pop();
                            tmp2 = stack.pop();
                            new AccessNode();
                            stack.push(context.operators.subtract(tmp2, tmp1));
                            break;
                            
                        case 94:
                            tmp1 = stack.pop();
                            tmp2 = stack.pop();
                            new AccessNode();
                            stack.push(context.operators.multiply(tmp2, tmp1));
                            break;
                            
                        case 95:
                            tmp1 = stack.pop();
                            tmp2 = stack.pop();
                            new AccessNode();
                            stack.push(context.operators.divide(tmp2, tmp1));
                            break;
                            
                        case 97:
                            tmp1 = stack.pop();
                            tmp2 = stack.pop();
                            new AccessNode();
                            stack.push(context.operators.modulo(tmp2, tmp1));
                            break;
                            
                        case 99:
                            tmp1 = stack.pop();
                            tmp2 = stack.pop();
                            new AccessNode();
                            stack.push(context.operators.intDivide(tmp2, tmp1));
                            break;
                            
                        case 101:
                            tmp1 = stack.pop();
                            tmp2 = stack.pop();
                            new AccessNode();
                            stack.push(context.operators.power(tmp2, tmp1));
                            break;
                            
                        case 102:
                            tmp1 = stack.pop();
                            // Unary tokens pop one operand and push the result; 102 and 104 differ
                            // only in the character passed.
                            stack.push(context.operators.applyUnary(tmp1, 'U'));
                            break;
                            
                        case 104:
                            tmp1 = stack.pop();
                            stack.push(context.operators.applyUnary(tmp1, 'N'));
                            break;
                            
                        case 107:
                            tmp1 = stack.pop();
                            stack.push(context.operators.evaluate(tmp1));
                            break;
                            
                        case 116:
                            tmp1 = stack.pop();
                            // The top entry is the node to evaluate and the entry beneath it
                            // supplies its subscript; only the resulting value is pushed, wrapped
                            // in a new node.
                            tmp1.subscript = stack.pop().value;
                            term1 = new AccessNode();
                            term1.value = context.evaluator.getExpressionValue(tmp1);
                            stack.push(term1);
                            break;
                            
                        case 117:
                            tmp1 = stack.pop();
                            // Mode 600 is set on the node before it is evaluated; token 121 sets
                            // 500 instead.
                            tmp1.mode = 600;
                            tmp1.subscript = stack.pop().value;
                            term1 = new AccessNode();
                            term1.value = context.evaluator.getExpressionValue(tmp1);
                            stack.push(term1);
                            break;
                            
                        case 118:
                            tmp1 = stack.pop();
                            tmp2 = stack.pop();
                            tmp3 = stack.pop();
                            // Three operands: the top supplies the type, the next is the node to
                            // evaluate, and the third supplies its subscript.
                            tmp2.type = tmp1.type;
                            tmp2.subscript = tmp3.value;
                            term1 = new AccessNode();
                            term1.value = context.evaluator.getExpressionValue(tmp2);
                            stack.push(term1);
                            break;
                            
                        case 119:
                            tmp1 = stack.pop();
                            tmp2 = stack.pop();
                            tmp2.type = tmp1.type;
                            term1 = new AccessNode();
                            term1.value = context.evaluator.getExpressionValue(tmp2);
                            stack.push(term1);
                            break;
                            
                        case 120:
                            tmp1 = stack.pop();
                            term1 = new AccessNode();
                            term1.value = context.evaluator.getExpressionValue(tmp1);
                            stack.push(term1);
                            break;
                            
                        case 121:
                            tmp1 = stack.pop();
                            tmp1.mode = 500;
                            term1 = new AccessNode();
                            term1.value = context.evaluator.getExpressionValue(tmp1);
                            stack.push(term1);
                            break;
                            
                        case 122:
                            term1 = new AccessNode();
                            // A new node takes the top argument list, which is then removed from
                            // gotoStack, so each list is attached to at most one node.
                            argList = (ArgumentList) gotoStack.peek();
                            term1.setArguments(argList);
                            gotoStack.removeItem(argList);
                            stack.push(term1);
                            break;
                            
                        case 123:
                            term1 = new AccessNode();
                            tmp1 = stack.pop();
                            // A single operand becomes the only argument, with its nesting count
                            // raised by one; token 125 does the same but attaches it to a node
                            // popped from the stack.
                            tmp1.nesting++;
                            term1.setArguments(new ArgumentList(tmp1));
                            stack.push(term1);
                            break;
                            
                        case 124:
                            term1 = stack.pop();
                            argList = (ArgumentList) gotoStack.peek();
                            term1.setArguments(argList);
                            gotoStack.removeItem(argList);
                            stack.push(term1);
                            break;
                            
                        case 125:
                            tmp1 = stack.pop();
                            tmp1.nesting++;
                            term1 = stack.pop();
                            term1.setArguments(new ArgumentList(tmp1));
                            stack.push(term1);
                            break;
                            
                        case 126:
                            tmp1 = stack.pop();
                            term1 = new AccessNode();
                            term1.value = context.evaluator.getExpressionValue(tmp1);
                            stack.push(term1);
                            break;
                            
                        case 127:
                            tmp1 = stack.pop();
                            tmp1.subscript = stack.pop().value;
                            term1 = new AccessNode();
                            term1.value = context.evaluator.getExpressionValue(tmp1);
                            stack.push(term1);
                            break;
                            
                        case 128:
                            // Pops and pushes back the same entry, so the stack is unchanged
                            // unless it is empty, in which case pop throws.
                            stack.push(stack.pop());
                            break;
                            
                        case 129:
                            tmp1 = stack.pop();
                            term1 = stack.pop();
                            term1.type = tmp1.type;
                            stack.push(term1);
                            break;
                            
                        case 145:
                            context.declarations.kind = 0;
                            break;
                            
                        case 147:
                            context.declarations.kind = 0;
                            break;
                            
                        case 164:
                            codeEmitter.setMode(true);
                            break;
                            
                        case 165:
                            codeEmitter.setMode(false);
                            break;
                            
                        case 166:
                            context.resumeOnError = true;
                            break;
                            
                        // 167 - 170: store a value
                        case 167:
                            // Store layout: the top is the value source, the next is the target
                            // node, the third gives the target's subscript. For x(2) = 5 the stack
                            // holds 2, x, 5 from bottom to top.
                            tmp1 = stack.pop();
                            tmp2 = stack.pop();
                            tmp2.subscript = stack.pop().value;
                            context.assigner.store(tmp2, tmp1.value);
                            break;
                            
                        // Four operands: value, type source, target, subscript, from top down; the
                        // target takes both the subscript and the type before the store.
                        case 168:
                            tmp1 = stack.pop();
                            tmp2 = stack.pop();
                            tmp3 = stack.pop();
                            tmp3.subscript = stack.pop().value;
                            tmp3.type = tmp2.type;
                            context.assigner.store(tmp3, tmp1.value);
                            break;
                            
                        case 169:
                            tmp1 = stack.pop();
                            tmp2 = stack.pop();
                            context.assigner.store(tmp2, tmp1.value);
                            break;
                            
                        case 170:
                            tmp1 = stack.pop();
                            tmp2 = stack.pop();
                            tmp3 = stack.pop();
                            tmp3.type = tmp2.type;
                            context.assigner.store(tmp3, tmp1.value);
                            break;
                            
                        // 171 - 174: load a value
                        case 171:
                            // Tokens 171 to 174 pop operands in the same layouts as 167 to 170 but
                            // call load() instead of store().
                            tmp1 = stack.pop();
                            tmp2 = stack.pop();
                            tmp2.subscript = stack.pop().value;
                            context.assigner.load(tmp2, tmp1.value);
                            break;
                            
                        case 172:
                            tmp1 = stack.pop();
                            tmp2 = stack.pop();
                            tmp3 = stack.pop();
                            tmp3.subscript = stack.pop().value;
                            tmp3.type = tmp2.type;
                            context.assigner.load(tmp3, tmp1.value);
                            break;
                            
                        case 173:
                            tmp1 = stack.pop();
                            tmp2 = stack.pop();
                            context.assigner.load(tmp2, tmp1.value);
                            break;
                            
                        case 174:
                            tmp1 = stack.pop();
                            tmp2 = stack.pop();
                            tmp3 = stack.pop();
                            tmp3.type = tmp2.type;
                            context.assigner.load(tmp3, tmp1.value);
                            break;
                            
                        case 175:
                            tmp1 = stack.pop();
                            tmp1.subscript = stack.pop().value;
                            // Tokens 175 to 180 each pop the node to execute, some also pop a
                            // subscript from beneath it, and they differ in the boolean passed to
                            // execute().
                            context.evaluator.execute(tmp1, false);
                            break;
                            
                        case 176:
                            tmp1 = stack.pop();
                            tmp1.subscript = stack.pop().value;
                            context.evaluator.execute(tmp1, true);
                            break;
                            
                        case 177:
                            tmp1 = stack.pop();
                            context.evaluator.execute(tmp1, false);
                            break;
                            
                        case 178:
                            tmp1 = stack.pop();
                            context.evaluator.execute(tmp1, true);
                            break;
                            
                        case 179:
                            tmp1 = stack.pop();
                            context.evaluator.execute(tmp1, false);
                            break;
                            
                        case 180:
                            tmp1 = stack.pop();
                            tmp1.subscript = stack.pop().value;
                            context.evaluator.execute(tmp1, false);
                            break;
                            
                        case 181:
                            tmp1 = stack.pop();
                            context.evaluator.clearArray(tmp1);
                            break;
                            
                        case 182:
                            // Resets the last error to a new exception, discards one operand and
                            // marks the frame's end of line; token 183 discards two and clears
                            // that mark.
                            context.lastError = new halcexcep();
                            stack.pop();
                            context.frame.endOfLine = true;
                            break;
                            
                        case 183:
                            context.lastError = new halcexcep();
                            stack.pop();
                            stack.pop();
                            context.frame.endOfLine = false;
                            break;
                            
                        case 184:
                            tmp1 = stack.pop();
                            tmp1.subscript = stack.pop().value;
                            context.evaluator.execute(tmp1);
                            break;
                            
                        case 185:
                            tmp1 = stack.pop();
                            tmp2 = stack.pop();
                            tmp2.subscript = stack.pop().value;
                            tmp2.type = tmp1.type;
                            context.evaluator.execute(tmp2);
                            break;
                            
                        case 186:
                            tmp1 = stack.pop();
                            context.evaluator.execute(tmp1);
                            break;
                            
                        case 187:
                            tmp1 = stack.pop();
                            tmp2 = stack.pop();
                            tmp2.type = tmp1.type;
                            context.evaluator.execute(tmp2);
                            break;
                            
                        case 188:
                            tmp1 = stack.pop();
                            context.evaluator.execute(tmp1);
                            break;
                            
                        case 189:
                            tmp1 = stack.pop();
                            tmp1.subscript = stack.pop().value;
                            context.evaluator.execute(tmp1);
                            break;
                            
                        case 195:
                            tmp1 = stack.pop();
                            codeEmitter.emitOpenBlock(tmp1);
                            break;
                            
                        case 198:
                            // jump to the end of a pending condition block
                            if (    (codeEmitter.conditionBlock != null)
                                    && !codeEmitter.conditionBlock.isClosed()
                                    && (codeEmitter.conditionBlock.isPending())
                                ) 
                            {
                                // Runs only when a condition block exists, is not closed and is
                                // pending; the end position comes from the emitter's block at
                                // blockIndex - 1, and the frame jumps there.
                                int end = 
                                    ((CodeBlock) codeEmitter.valueStack.get(context.frame.blockIndex - 1)).getEnd();
                                
                                context.frame.endBlock(end);
                            }
                            break;
                            
                        case 199:
                            codeEmitter.checkLoopCondition();
                            break;
                            
                        case 200:
                            tmp1 = stack.pop();
                            gotoStack.push(new ArgumentList(tmp1));
                            break;
                            
                        case 201:
                            tmp1 = stack.pop();
                            ((ArgumentList) gotoStack.peek()).add(tmp1);
                            break;
                            
                        case 204:
                            codeEmitter.loopIteration();
                            break;
                            
                        case 205:
                            codeEmitter.emitEndBlock();
                            break;
                            
                        case 206:
                            tmp1 = stack.pop();
                            codeEmitter.emitIfFalse(tmp1);
                            break;
                            
                        case 207:
                            codeEmitter.emitLoopReturn();
                            break;
                            
                        case 210:
                            tmp1 = stack.pop();
                            // Tokens 210 and 211 pop the compared operand; token 212 passes no
                            // operand, so the emitter receives null.
                            codeEmitter.emitComparisonJump(tmp1, 316);
                            break;
                            
                        case 211:
                            tmp1 = stack.pop();
                            codeEmitter.emitComparisonJump(tmp1, 314);
                            break;
                            
                        case 212:
                            codeEmitter.emitComparisonJump(null, 288);
                            break;
                            
                        case 213:
                            tmp1 = stack.pop();
                            codeEmitter.emitCondition(tmp1, true);
                            break;
                            
                        case 214:
                            tmp1 = stack.pop();
                            codeEmitter.emitCondition(tmp1, false);
                            break;
                            
                        case 216:
                            codeEmitter.emitPushCounter();
                            break;
                            
                        case 220:
                            tmp1 = stack.pop();
                            tmp2 = stack.pop();
                            // For a loop with two operands the third argument is null; token 221
                            // passes all three, oldest entry first.
                            codeEmitter.emitForLoop(tmp2, tmp1, null);
                            break;
                            
                        case 221:
                            tmp1 = stack.pop();
                            tmp2 = stack.pop();
                            tmp3 = stack.pop();
                            codeEmitter.emitForLoop(tmp3, tmp2, tmp1);
                            break;
                            
                        case 222:
                            tmp1 = stack.pop();
                            tmp2 = stack.pop();
                            // After the store the target is pushed back, so it stays on the stack
                            // for the next token.
                            context.assigner.store(tmp2, tmp1.value);
                            stack.push(tmp2);
                            break;
                            
                        case 224:
                            codeEmitter.emitNextStep(false);
                            break;
                            
                        case 225:
                            codeEmitter.emitExit();
                            break;
                            
                        case 226:
                            tmp1 = stack.pop();
                            tmp2 = stack.pop();
                            // Only the value is copied into a new node, so the emitter never
                            // receives the popped node itself or its other fields.
                            tmp3 = new AccessNode();
                            tmp3.value = tmp1.value;
                            codeEmitter.emitAssignment(tmp2, tmp3);
                            break;
                            
                        case 231:
                            // Tokens 231, 234 and 235 only clear resumeFlag.
                            resumeFlag = false;
                            break;
                            
                        case 232:
                            // finishBranch(false) is skipped when token 247 set resumeFlag; the
                            // flag is cleared either way. For 247 then 232, finishBranch(true)
                            // runs once and 232 only clears the flag.
                            if (!resumeFlag) {
                                codeEmitter.finishBranch(false);
                            }
                            resumeFlag = false;
                            break;
                            
                        case 233:
                            if (!resumeFlag) {
                                codeEmitter.finishBranch(false);
                            }
                            resumeFlag = false;
                            break;
                            
                        case 234:
                            resumeFlag = false;
                            break;
                            
                        case 235:
                            resumeFlag = false;
                            break;
                            
                        case 238:
                            codeEmitter.emitDoLoopCondition(stack.pop());
                            break;
                            
                        case 241:
                            codeEmitter.emitNextIteration();
                            break;
                            
                        case 245:
                            codeEmitter.emitIfBranch(stack.pop());
                            break;
                            
                        case 246:
                            // jump to the end of a pending condition block
                            if (    (codeEmitter.conditionBlock != null)
                                    && !codeEmitter.conditionBlock.isClosed()
                                    && (codeEmitter.conditionBlock.isPending())
                                ) 
                            {
                                int end = 
                                    ((CodeBlock) codeEmitter.valueStack.get(context.frame.blockIndex - 1)).getEnd();
                                
                                context.frame.endBlock(end);
                            }
                            break;
                            
                        case 247:
                            // The flag set here stops the next 232 or 233 from finishing the
                            // branch a second time.
                            codeEmitter.finishBranch(true);
                            resumeFlag = true;
                            break;
                            
                        default:
                            break;
                    }
                    
                } catch( Exception e ) {
                    
                    // Every working stack, including the operand stack, is emptied, so the next
                    // instruction starts from a clean state whatever the failing token left
                    // behind.
                    stack.clear();
                    savedStack.removeAllElements();
                    loopStack.removeAllElements();
                    gotoStack.clear();
                    auxStack.clear();
                    resumeFlag = false;
                    
                    // When handleError() returns true the exception leaves execute(); otherwise
                    // the break skips the rest of this instruction's tokens and the next statement
                    // runs.
                    if ( context.handleError( e ) ) {
                        throw e;
                    }
                    
                    break;
                    
                }       // end of try/catch block
                
            }   // end of tokens loop
            
        }   // end of statement-object loop

        
        // Reached when the lexer has no statements left.
        return 0;
        
    }

}
