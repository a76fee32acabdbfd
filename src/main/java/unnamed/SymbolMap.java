package unnamed;

import halc.datatype.halctype;

import util.vect.HalcVector;

/**
 * Property table of the JScript objects: an unbalanced binary search tree keyed by
 * String.compareTo. The placeholder key "a s p" marks an empty root, which the first put takes
 * over. The root also keeps the names and values in insertion order for enumeration.
 */
public class SymbolMap {

  public String key;
  public boolean deletable;
  public boolean active = true;
  public halctype value;
  public SymbolMap left;
  public SymbolMap right;
  public HalcVector names = new HalcVector();
  public HalcVector values = new HalcVector();

  public SymbolMap(String theKey) {
    key = theKey;
    if (!theKey.equals("a s p") && !names.contains(theKey))
      names.addElement(theKey);
    value = null;
    left = null;
    right = null;
    deletable = true;
  }

  private SymbolMap findNode(String theKey) {
    SymbolMap node = this;
    int s;
    while (node != null) {
      if ((s = theKey.compareTo(node.key)) == 0)
        return node;
      node = (s < 0) ? node.left : node.right;
    }
    return null;
  }

  private SymbolMap insert(String theKey, halctype theValue) {
    SymbolMap parent = null;
    SymbolMap node = this;
    int s = -1;
    int at = names.indexOf(theKey);
    if (at == -1) {
      names.addElement(theKey);
      values.addElement(theValue);
    } else if (names.size() - at <= values.size()) {
      // counted from the end, as a root made with its own key lists that key without a value
      values.setElementAt(theValue, values.size() - names.size() + at);
    }
    if (key.equals("a s p")) {
      key = theKey;
      return this;
    }
    while (node != null) {
      s = theKey.compareTo(node.key);
      parent = node;
      if (s > 0)
        node = node.right;
      else if (s < 0)
        node = node.left;
      else
        return node;
    }
    if (s > 0)
      return parent.right = new SymbolMap(theKey);
    return parent.left = new SymbolMap(theKey);
  }

  /**
   * Removal only nulls the value; the name stays listed. Returns false for an absent or
   * non-deletable key.
   */
  public boolean remove(String theKey) {
    SymbolMap node = findNode(theKey);
    if (node == null || !node.deletable)
      return false;
    node.value = null;
    return true;
  }

  public SymbolMap find(String theKey) {
    return findNode(theKey);
  }

  public SymbolMap put(String theKey, halctype theValue) {
    SymbolMap node = insert(theKey, theValue);
    node.value = theValue;
    return node;
  }

  public halctype get(String theKey) {
    SymbolMap node = findNode(theKey);
    return (node != null) ? node.value : null;
  }

  public HalcVector getKeys() {
    return names;
  }

  public HalcVector getValues() {
    return values;
  }
}
