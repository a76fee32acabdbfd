package unnamed;

import halc.datatype.halctype;

import script.dT.basicData;

/**
 * A named slot of the JScript scope tree. Nodes of one scope form a binary search tree under the
 * scope's firstChild; a function's node also holds its parameter nodes and its code.
 */
public class SymbolNode implements basicData {
  public String name;
  public int kind;
  public int state;
  public SymbolNode left;
  public SymbolNode right;
  public SymbolNode middle;
  public SymbolNode firstChild;
  public SymbolNode parent;
  public halctype value;
  public SymbolNode[] childNodes;
  public String[] childNameList;
  public TreeNode extra;

  /**
   * A new node reads as undefined and has state 0, so findInScope can match it.
   */
  public SymbolNode(String varName) {
    name = varName;
    value = new halctype();
    value.type = 1;
    value.s = "undefined";
  }

  /**
   * Copies kind, state and a clone of value; childNameList and extra are shared. Returns null if
   * the clone fails.
   */
  public SymbolNode copyInto(SymbolNode node) {
    try {
      node.kind = kind;
      node.state = state;
      node.value = (halctype)value.clone();
      node.childNameList = childNameList;
      node.extra = extra;
    } catch (Exception e) {
      e.printStackTrace();
      node = null;
    }
    return node;
  }
}
