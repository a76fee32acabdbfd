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
   * value carries the name in s. The reference on value.obj is released and the reference on
   * value2.obj is taken, and the scope keeps a clone of value2.
   */
  public void assignVariable(halctype value, halctype value2) { String name = value.s;
    SymbolNode origScope = null;
    origScope = context.context.environment.currentScope;
    
    SymbolNode scope = context.context.environment.findInScope(name, origScope);
    if (scope == null) {
      scope = context.context.environment.define(name);
    }
    
    if ((value.obj != null) && (TypeConverter.getBaseType(value) == 32))
    {
      ((halcwrap)value.obj).addRef(-1);
    }
    
    if (value2 == null) {
      value2 = new halctype();
    }
    
    ((SymbolNode)scope).value = ((halctype)value2.clone());
    // Kind 1 marks a plain variable. For type 15 it becomes 3, and the stored value takes the
    // symbol name in s.
    scope.kind = 1;
    
    if (value2.type == 15) {
      scope.kind += 2;
      scope.value.s = scope.name;
    }
    
    if ((value2.obj != null) && (TypeConverter.getBaseType(value2) == 32))
    {

      ((halcwrap)value2.obj).addRef(1);
    }
  }
  
  /**
   * Known global function names are returned as the operand itself, without being defined.
   */
  public halctype readVariable(halctype operand) {
    String name = operand.s;
    SymbolNode n = null;
    n = context.context.environment.lookup(name);
    if (n == null) {
      if (GlobalObjectResolver.isGlobalFunctionName(name)) {
        return operand;
      }
    }
    // unknown names are defined as undefined in the global scope
    if (n == null) {
      // Switches to the global scope only for the define, then restores the current scope.
      SymbolNode tmp = context.context.environment.currentScope;
      context.context.environment.currentScope = context.context.environment.globalScope;
      n = context.context.environment.define(name);
      n.kind = 1;
      n.value.type = 0;
      context.context.environment.currentScope = tmp;
    }
    return n.value;
  }
  
  public void declareGlobal(String name)
  {
    SymbolNode globalScope = null;
    SymbolNode n = null;
    globalScope = context.context.environment.currentScope;
    // Only acts in the root scope named "global".
    if (globalScope.name.equals("global")) {
      if (globalScope.parent == null) {
        n = context.context.environment.findInScope(name, globalScope);
        if (n == null) {
          context.context.environment.define(name).kind = 1;
        }
      }
    }
  }
  
  public void declareIfScoped(halctype name) {
    SymbolNode currentScope = null;
    SymbolNode n = null;
    currentScope = context.context.environment.currentScope;
    // Only acts inside a nested scope, never at the root.
    if (currentScope.parent != null) {
      n = context.context.environment.findInScope(name.s, currentScope);
      if (n == null) {
        context.context.environment.define(name.s).kind = 1;
      }
    }
  }
}
