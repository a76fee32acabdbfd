/*
 * Reads, assigns and declares script variables in the scope environment of the ScriptExecutor2
 * given to setContext. Assignment and declaration look only at the current scope and define the
 * name there when it is missing. A read of an unknown name defines it as undefined in the global
 * scope instead. Assignment also keeps the reference counts of wrapped objects (base type 32) in
 * step with what variables hold.
 */
package unnamed;

import halc.com.halcwrap;
import halc.datatype.halctype;

import script.dT.basicData;

public class VariableHandler
  implements basicData
{
  public ScriptExecutor2 context = null;
  
  public static final int FLAG_DEFINED = 1;
  public static final int FLAG_INITIALIZED = 2;
  public static final int FLAG_CONSTANT = 4;
  public static final int FLAG_HIDDEN = 8;
  public static final int FLAG_READONLY = 16;
  
  public void setContext(ScriptExecutor2 pContext) {
    context = pContext;
  }
  
  /**
   * variable carries the name in s. The reference on variable.obj is released and the reference
   * on newValue.obj is taken, and the scope keeps a clone of newValue.
   */
  public void assignVariable(halctype variable, halctype newValue) { String name = variable.s;
    SymbolNode origScope = null;
    origScope = context.context.environment.currentScope;
    
    SymbolNode symbol = context.context.environment.findInScope(name, origScope);
    if (symbol == null) {
      symbol = context.context.environment.define(name);
    }
    
    if ((variable.obj != null) && (TypeConverter.getBaseType(variable) == 32))
    {
      ((halcwrap)variable.obj).addRef(-1);
    }
    
    if (newValue == null) {
      newValue = new halctype();
    }
    
    // A clone is stored, so later changes to newValue do not reach the variable. Kind 1 marks a
    // plain variable, and adding 2 gives kind 3 for a type 15 value, whose stored copy also gets
    // the variable's name in s.
    symbol.value = ((halctype)newValue.clone());
    symbol.kind = 1;
    
    if (newValue.type == 15) {
      symbol.kind += 2;
      symbol.value.s = symbol.name;
    }
    
    // The new object's count is raised only after its clone is stored.
    if ((newValue.obj != null) && (TypeConverter.getBaseType(newValue) == 32))
    {

      ((halcwrap)newValue.obj).addRef(1);
    }
  }
  
  public halctype readVariable(halctype operand) {
    String name = operand.s;
    SymbolNode symbol = null;
    symbol = context.context.environment.lookup(name);
    if (symbol == null) {
      if (GlobalObjectResolver.isGlobalFunctionName(name)) {
        // A global function name with no symbol is handed back unchanged, and nothing is defined.
        return operand;
      }
    }
    // unknown names are defined as undefined in the global scope
    if (symbol == null) {
      SymbolNode savedScope = context.context.environment.currentScope;
      // The current scope is switched to the global one only for the define call and restored
      // right after, so the symbol lands globally from any scope. Its type 0 value is what
      // ExpressionExecutor's operand checks reject with error 5009.
      context.context.environment.currentScope = context.context.environment.globalScope;
      symbol = context.context.environment.define(name);
      symbol.kind = 1;
      symbol.value.type = 0;
      context.context.environment.currentScope = savedScope;
    }
    return symbol.value;
  }
  
  public void declareGlobal(String name)
  {
    SymbolNode globalScope = null;
    SymbolNode symbol = null;
    globalScope = context.context.environment.currentScope;
    // Acts only at the top level: the current scope must be named global and have no parent,
    // otherwise the call does nothing.
    if (globalScope.name.equals("global")) {
      if (globalScope.parent == null) {
        symbol = context.context.environment.findInScope(name, globalScope);
        if (symbol == null) {
          context.context.environment.define(name).kind = 1;
        }
      }
    }
  }
  
  public void declareIfScoped(halctype name) {
    SymbolNode currentScope = null;
    SymbolNode symbol = null;
    currentScope = context.context.environment.currentScope;
    // Only a scope with a parent gets a new symbol; at the outermost scope the name is left
    // undeclared.
    if (currentScope.parent != null) {
      symbol = context.context.environment.findInScope(name.s, currentScope);
      if (symbol == null) {
        context.context.environment.define(name.s).kind = 1;
      }
    }
  }
}
