/*
 * Runs the operand-level steps of a script executor: pushing and dropping operands, truth tests
 * that turn a value into a branch code, matching a value against the top of the operand stack,
 * variable assignment and for-in stepping. Each test returns 3 when its condition holds and 2 when
 * it does not. The push, test and for-in methods reject an operand of type 0 with halcexcep 5009.
 * Truthiness and loose equality come from the arithmetic helper of the ScriptExecutor2 given to
 * setContext, so setContext must run before any method that reads context.
 */
package unnamed;

import halc.com.halccollection;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import java.util.Stack;

import script.dT.basicData;

import util.enum_.halcenum;

public class ExpressionExecutor
  implements basicData
{
  public ScriptExecutor2 context = null;
  /**
   * Iterators for the active for-in loops, one for each source at the same depth of
   * enumSourceStack; the top pair belongs to the innermost loop.
   */
  public Stack enumStack = new Stack();
  public Stack enumSourceStack = new Stack();
  
  /**
   * Holds the operands from pushOperand; testMatchesTop compares against its top and pops it on a
   * match, and discardOperand drops it.
   */
  public Stack valueStack = new Stack();
  
  public void setContext(ScriptExecutor2 pContext) {
    context = pContext;
  }
  
  public void pushOperand(halctype operand) throws halcexcep {
    if (operand.type == 0) {
      throw new halcexcep(5009, null, "halc.resource.ijsRunErrRes");
    }
    valueStack.push(operand);
  }
  

  public int testCondition(halctype operand)
    throws halcexcep
  {
    if (operand.type == 0) {
      throw new halcexcep(5009, null, "halc.resource.ijsRunErrRes");
    }
    // A truthy operand gives branch code 3 and a falsy one gives 2; testInstance, testHasType and
    // testIsMember use the same mapping.
    if (context.arithmetic.toBoolean(operand)) {
      return 3;
    }
    return 2;
  }
  
  public int testInstance(halctype operand) throws halcexcep {
    if (operand.type == 0) {
      throw new halcexcep(5009, null, "halc.resource.ijsRunErrRes");
    }
    if (context.arithmetic.toBoolean(operand)) {
      return 3;
    }
    return 2;
  }
  

  public int testMatchesTop(halctype op)
    throws halcexcep
  {
    if (op.type == 0) {
      throw new halcexcep(5009, null, "halc.resource.ijsRunErrRes");
    }
    
    // With nothing on the stack there is no value to compare, so the test counts as a match and
    // nothing is popped.
    if (valueStack.isEmpty()) {
      return 3;
    }
    halctype inst = (halctype)valueStack.peek();
    // looseEquals reports a match as a value whose d is 1.0. Example: an op of type 5 holding 2
    // against a top of type 7 holding 2 matches, is popped and yields 3. A loosely equal top of
    // type 12 still yields 2 and stays on the stack.
    halctype instanceValue = context.arithmetic.looseEquals(op, inst);
    
    // equal numbers match across numeric types, other values need the same type
    if (instanceValue.d == 1.0D) {
      if (((op.type == 4) || (op.type == 5) || (op.type == 7)) && ((inst.type == 4) || (inst.type == 5) || (inst.type == 7)))
      {
        valueStack.pop();
        return 3;
      }
      if (op.type != inst.type) {
        return 2;
      }
      valueStack.pop();
      return 3;
    }
    
    return 2;
  }
  
  public void assignVariable(halctype name, halctype value) throws halcexcep {
    String name_str = name.s;
    SymbolNode origScope = null;
    origScope = context.context.environment.currentScope;
    
    // Only the current scope is searched, so a same-named variable in an enclosing scope is not
    // updated and a new symbol is defined instead.
    SymbolNode symbol = context.context.environment.findInScope(name_str, origScope);
    if (symbol == null) {
      symbol = context.context.environment.define(name_str);
      symbol.kind = 1;
    }
    
    // The symbol holds the very halctype object the caller passed, so later changes to that object
    // show through the variable.
    symbol.value = value;
  }
  
  /**
   * Returns 3 whether or not there was an operand to pop.
   */
  public int discardOperand() {
    if (valueStack.isEmpty()) {
      return 3;
    }
    valueStack.pop();
    
    return 3;
  }
  
  public int nextForIn(halctype current, halctype source) throws halcexcep {
    if (source.type == 0) {
      throw new halcexcep(5009, null, "halc.resource.ijsRunErrRes");
    }
    halcenum iter = null;
    // Sources are compared by identity. The same object on top means its loop is continuing, and
    // any other object starts a new, nested loop.
    if (enumSourceStack.isEmpty()) {
      enumSourceStack.push(source);
    }
    else if (source != (halctype)enumSourceStack.peek()) {
      enumSourceStack.push(source);
    } else {
      iter = (halcenum)enumStack.peek();
    }
    try {
      if (iter == null) {
        // A fresh iterator is made only on the first step of a loop, starting at index 0, and is
        // pushed to pair with its source.
        iter = ((halccollection)source.obj).newEnum();
        iter.setCurrentIndex(0);
        enumStack.push(iter);
      }
      
      if (iter.hasMoreElement()) {
        halctype next = iter.getItem();
        // The item is copied field by field into current, so the caller's loop variable object is
        // updated in place rather than replaced.
        current.d = next.d;
        current.type = next.type;
        current.s = next.s;
        current.obj = next.obj;
        
        iter.moveNext();
        return 3;
      }
    } catch (Exception e) {
      // A failure while creating or stepping the iterator is printed and then treated like the end
      // of the loop, which returns 2.
      e.printStackTrace();
    }
    // Reached at the end of the iteration or after an exception, and pops the source and, if one was
    // pushed, its iterator so the stacks stay paired.
    if (enumStack.size() == enumSourceStack.size()) {
      enumStack.pop();
    }
    enumSourceStack.pop();
    
    return 2;
  }
  
  public void pushContextValue(halctype operand) throws halcexcep {
    halctype scope = null;
    if ((operand != null) && (operand.type == 0)) {
      throw new halcexcep(5009, null, "halc.resource.ijsRunErrRes");
    }
    // The scope name is pushed after the value, so it ends up on top of callResults.
    String scopeName = context.context.environment.currentScope.name;
    if (operand == null) {
      // A null operand is replaced by a new value of type 1.
      scope = new halctype();
      scope.type = 1;
      context.context.callResults.push(scope);
    } else {
      context.context.callResults.push(operand);
    }
    
    context.context.callResults.push(scopeName);
  }
  
  public int testHasType(halctype operand) throws halcexcep
  {
    if (operand.type == 0) {
      throw new halcexcep(5009, null, "halc.resource.ijsRunErrRes");
    }
    if (context.arithmetic.toBoolean(operand)) {
      return 3;
    }
    return 2;
  }
  
  public int testIsMember(halctype operand) throws halcexcep
  {
    if (operand.type == 0) {
      throw new halcexcep(5009, null, "halc.resource.ijsRunErrRes");
    }
    if (context.arithmetic.toBoolean(operand)) {
      return 3;
    }
    return 2;
  }
  
  public int testIsNotMember(halctype operand) throws halcexcep {
    if (operand.type == 0) {
      throw new halcexcep(5009, null, "halc.resource.ijsRunErrRes");
    }
    // The mapping is inverted here: a truthy operand gives 2 and a falsy one gives 3.
    if (context.arithmetic.toBoolean(operand)) {
      return 2;
    }
    return 3;
  }
}
