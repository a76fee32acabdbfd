/*
 * Wraps an IntStack, keeping values on its object stack and a running counter on its int stack.
 * pushValue replaces the top counter with that counter plus one. popValues pops as many values as
 * the counter it removes, filling the array from the end so the result keeps push order.
 */
package unnamed;

import halc.datatype.halctype;

public class OperandStack
{
  public IntStack stack = new IntStack();
  
  public void drain() {
    while (!stack.isStackEmpty()) {
      stack.popObject();
    }
    while (!isIntStackEmpty()) {
      // intSize pops an int, so this loop empties the int stack.
      intSize();
    }
  }
  
  public halctype[] popValues() {
    int size = intSize();
    halctype[] a = new halctype[size];
    if (size == 0) {
      return a;
    }
    for (int i = size - 1; i >= 0; i--) {
      a[i] = ((halctype)stack.popObject());
    }
    return a;
  }
  
  public boolean isStackEmpty() {
    return stack.isStackEmpty();
  }
  
  public boolean isIntStackEmpty() {
    return stack.grow();
  }
  
  public int intSize() {
    return stack.popInt();
  }
  
  public void pushInt(int index) {
    stack.pushInt(index);
  }
  
  public halctype popObject() {
    return (halctype)stack.popObject();
  }
  
  public void pushValue(halctype x) {
    pushInt(intSize());
    stack.pushObject(x);
  }
}
