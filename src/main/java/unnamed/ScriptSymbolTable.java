package unnamed;

import halc.com.halcwrap;
import halc.datatype.halcarr;
import halc.datatype.halctype;
import halc.datatype.pubopt;

import script.dT.basicData;

/**
 * The JScript scope tree: global and function scopes, each holding its names in a binary search
 * tree under firstChild. Names not found in the scope chain are asked of the page's host.
 */
public class ScriptSymbolTable implements basicData {
  public SymbolNode globalScope;
  public SymbolNode currentScope;
  /** scope used as the parent of nodes while child scopes are cloned */
  public SymbolNode callScope;
  public AspScriptEngine host = null;

  public ScriptSymbolTable() {
    globalScope = new SymbolNode("global");
    currentScope = globalScope;
  }

  /**
   * Clones the global tree into the copy's globalScope node; host is shared. Returns null on
   * failure, including an empty global tree.
   */
  public ScriptSymbolTable copyTo(ScriptSymbolTable copy) {
    SymbolNode saveCall = callScope;
    try {
      callScope = copy.globalScope;
      copy.globalScope.firstChild = cloneScope(globalScope.firstChild);
      copy.currentScope = copy.globalScope;
      copy.callScope = copy.globalScope;
      copy.host = host;
      return copy;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    } finally {
      callScope = saveCall;
    }
  }

  /** Binds the built-in constructor names (Math, Date, Array, ...) in the global scope. */
  public void initBuiltins() {
    int[] types = {15, 24, 31, 18, 21, 30, 22, 27, 20, 23, 19, 25};
    for (int c = 0; c < GlobalObjectResolver.nativeObjectNames.length; c++) {
      halctype obj = new halctype();
      obj.s = GlobalObjectResolver.nativeObjectNames[c];
      obj.obj = host.getBuiltins().lookupClass(obj.s);
      obj.type = (byte)types[c];
      if (c == 0) {
        JMath math = new JMath((JsFunction)obj.obj);
        math.setInvoker(host);
        obj.obj = math;
      }
      SymbolNode check = define(obj.s);
      check.value = obj;
      check.kind = 1;
    }
  }

  private SymbolNode cloneScope(SymbolNode scope) {
    SymbolNode clone = new SymbolNode(scope.name);
    try {
      if (scope.left != null)
        clone.left = cloneScope(scope.left);
      if (scope.right != null)
        clone.right = cloneScope(scope.right);
      if (scope.middle != null)
        clone.middle = cloneScope(scope.middle);
      if (scope.firstChild != null) {
        SymbolNode save = callScope;
        callScope = clone;
        clone.firstChild = cloneScope(scope.firstChild);
        callScope = save;
      }
      if (scope.parent != null)
        clone.parent = callScope;
      clone = scope.copyInto(clone);
      if (clone.childNameList != null) {
        int n = clone.childNameList.length;
        clone.childNodes = new SymbolNode[n];
        for (int c = 0; c < n; c++)
          clone.childNodes[c] = findInScope(clone.childNameList[c], clone);
      }
    } catch (Exception e) {
      e.printStackTrace();
      clone = null;
    }
    return clone;
  }

  /**
   * Searches only n's own names, never its ancestors. A matching name whose state is not 0 gives
   * null.
   */
  public SymbolNode findInScope(String name, SymbolNode n) {
    SymbolNode next = n.firstChild;
    while (next != null) {
      int c = name.compareTo(next.name);
      if (c == 0)
        return (next.state == 0) ? next : null;
      next = (c < 0) ? next.left : next.right;
    }
    return null;
  }

  /** Searches currentScope, then its ancestors. */
  private SymbolNode lookupChain(String s) {
    for (SymbolNode scope = currentScope; scope != null; scope = scope.parent) {
      SymbolNode res = findInScope(s, scope);
      if (res != null)
        return res;
    }
    return null;
  }

  /**
   * Deletes a name: the node found through the scope chain, unless its kind is 2, has its object
   * destroyed and its state set to 1, which hides it from every later findInScope.
   */
  public SymbolNode resolve(String searchName) {
    SymbolNode res = (currentScope == null) ? null : lookupChain(searchName);
    if (res != null && res.kind != 2) {
      Object o = (res.value == null) ? null : res.value.obj;
      if (o != null)
        ((halcwrap)o).destroy();
      res.state = 1;
    }
    return res;
  }

  /**
   * Inserts a new node into currentScope's tree. While the global tree is empty the first name
   * always goes there.
   */
  public SymbolNode define(String varName) {
    SymbolNode newVar = new SymbolNode(varName);
    if (globalScope.firstChild == null) {
      globalScope.firstChild = newVar;
      currentScope = globalScope;
      newVar.parent = globalScope;
      return newVar;
    }
    if (currentScope.firstChild == null) {
      currentScope.firstChild = newVar;
      newVar.parent = currentScope;
      return newVar;
    }
    SymbolNode c = currentScope.firstChild;
    int comp;
    while (true) {
      comp = varName.compareTo(c.name);
      if (comp == 0) {
        // a redefinition takes the old node's place in the tree
        newVar.left = c.left;
        newVar.right = c.right;
        newVar.parent = currentScope;
        replace(currentScope, c, newVar);
        return newVar;
      }
      SymbolNode next = (comp < 0) ? c.left : c.right;
      if (next == null)
        break;
      c = next;
    }
    if (comp < 0)
      c.left = newVar;
    else
      c.right = newVar;
    newVar.parent = currentScope;
    return newVar;
  }

  private void replace(SymbolNode scope, SymbolNode old, SymbolNode by) {
    if (scope.firstChild == old) {
      scope.firstChild = by;
      return;
    }
    SymbolNode c = scope.firstChild;
    while (c != null) {
      if (c.left == old) { c.left = by; return; }
      if (c.right == old) { c.right = by; return; }
      c = (old.name.compareTo(c.name) < 0) ? c.left : c.right;
    }
  }

  /** Looks only in currentScope before defining there. */
  public SymbolNode lookupOrDefine(String varName) {
    if (globalScope.firstChild == null)
      return define(varName);
    SymbolNode resolved = findInScope(varName, currentScope);
    return (resolved == null) ? define(varName) : resolved;
  }

  public void releaseAll() {
    if (globalScope != null)
      releaseRefs(globalScope.firstChild);
  }

  /** Drops one reference of every object held in the tree (left and right links only). */
  public void releaseRefs(SymbolNode tree) {
    if (tree == null)
      return;
    releaseRefs(tree.left);
    releaseRefs(tree.right);
    try {
      Object o = tree.value.obj;
      if (o != null) {
        if (!((halcwrap)o).hasRef())
          return;
        ((halcwrap)o).addRef(-1);
        if (!((halcwrap)o).hasRef())
          ((halcwrap)o).destroy();
        tree.value.obj = null;
      }
      if (tree.kind == 2)
        tree.value.s = tree.name;
    } catch (Exception e) {
    }
  }

  /**
   * The scope chain first, then the page's objects (Response, Request, ...) by name; a host hit
   * comes back as a node linked into no scope.
   */
  public SymbolNode lookup(String globalName) {
    SymbolNode res = (currentScope == null) ? null : lookupChain(globalName);
    if (res == null) {
      Object otmp = host.host.lookupObject(globalName);
      if (otmp != null) {
        res = new SymbolNode(globalName);
        res.value = TypeConverter.fromObject(otmp);
        res.value.s = globalName;
      }
    }
    return res;
  }

  /**
   * The scope chain first, then the host: its object of that name, a call of the name, then the
   * lower-cased name. Any failure is swallowed.
   */
  public SymbolNode resolveHostObject(String globalName) {
    SymbolNode res = (currentScope == null) ? null : lookupChain(globalName);
    if (res != null)
      return res;
    halctype value = null;
    try {
      Object o = host.host.lookupObject(globalName);
      if (o == null) {
        value = host.host.callMethod(1, globalName, null, false);
        if (value != null)
          value.type = pubopt.getTrueType(value.type);
        if (value == null) {
          Object otmp = host.host.lookupObject(globalName.toLowerCase());
          if (otmp != null) {
            value = TypeConverter.fromObject(otmp);
            value.s = globalName;
          }
        } else if (value.type == 16) {
          // host arrays are registered with the constructor registry
          ((halcarr)value.obj).setCtoreg(host.getBuiltins());
          value.type = 17;
          value.s = globalName;
        }
      } else {
        value = new halctype();
        value.obj = o;
        value.s = globalName;
      }
    } catch (Exception e) {
    }
    if (value == null)
      return null;
    res = new SymbolNode(globalName);
    res.value = value;
    return res;
  }

  public void setContext(AspScriptEngine host) {
    this.host = host;
  }

  /** RuntimeObject(name): the value of the global name, when there is one. */
  public java.util.Vector matchNames(String name) {
    java.util.Vector v = new java.util.Vector();
    SymbolNode n = findInScope(name, globalScope);
    if (n != null && n.value != null)
      v.addElement(n.value);
    return v;
  }

  /** RuntimeObject(): the values of all global names, in name order. */
  public java.util.Vector getTopLevelNames() {
    java.util.Vector v = new java.util.Vector();
    addValues(globalScope.firstChild, v);
    return v;
  }

  private void addValues(SymbolNode tree, java.util.Vector v) {
    if (tree == null)
      return;
    addValues(tree.left, v);
    if (tree.state == 0 && tree.value != null)
      v.addElement(tree.value);
    addValues(tree.right, v);
  }
}
