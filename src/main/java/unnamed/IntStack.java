/*
 * Extends ObjectStack with a separate int stack in its own array, so objects and ints are pushed
 * and popped independently. pushInt stores each value plus one, while pushRawInt stores it as
 * given and never resets.
 */
package unnamed;

public class IntStack
  extends ObjectStack
{
  public int[] intItems;
  
  public int intCount;
  
  public int intCapacity;
  public static final int INT_DEFAULT_CAPACITY = 8;
  
  public IntStack()
  {
    intItems = new int[8];
    intCount = 0;
    intCapacity = 8;
  }
  
  public IntStack(int maxsize) {
    super(maxsize);
    intItems = new int[maxsize];
    intCount = 0;
    intCapacity = maxsize;
  }
  
  private void growArray() {
    int[] b = intItems;
    intCapacity += 8;
    intItems = new int[intCapacity];
    System.arraycopy(b, 0, intItems, 0, b.length);
  }
  
  /**
   * Reports whether the int stack is empty; no array is resized.
   */
  public boolean grow() {
    return intCount == 0;
  }
  
  // -2 when no int is left
  public int popInt() {
    return intCount <= 0 ? -2 : intItems[(--intCount)];
  }
  
  // stores v + 1; the int stack starts over once it reaches 256 entries
  public void pushInt(int v)
  {
    // This fires when intCount is 255, so at most 255 values are held before the int stack is
    // emptied and reset to capacity 8.
    if (intCount + 1 >= 256) {
      intItems = null;
      intItems = new int[8];
      intCount = 0;
      intCapacity = 8;
    }
    // Growth happens one slot early. At capacity 8 the array grows to 16 when intCount is 7,
    // before index 7 is written.
    if (intCount + 1 >= intCapacity) {
      growArray();
    }
    intItems[(intCount++)] = (v + 1);
  }
  
  public void pushRawInt(int v) {
    if (intCount + 1 >= intCapacity) {
      growArray();
    }
    intItems[(intCount++)] = v;
  }
  
  public Object getAt(int idx) {
    return get(idx);
  }
  
  public boolean isStackEmpty() {
    return isEmpty();
  }
  

  public int intSize()
  {
    return size();
  }
  
  public Object popObject()
  {
    Object o = peek();
    pop();
    return o;
  }
  
  public void pushObject(Object o)
  {
    push(o);
  }
}
