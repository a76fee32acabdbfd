/*
 * A growable array-backed stack of objects whose count is the next free slot. Capacity grows by
 * GROW_STEP elements, and pop only lowers count, leaving the old reference in the array.
 */
package unnamed;

public class ObjectStack
{
  public Object[] items = null;
  public int count = -1;
  public int capacity = -1;
  public static final int DEFAULT_CAPACITY = 8;
  public static final int GROW_STEP = 8;
  
  public ObjectStack(int maxsize) {
    capacity = maxsize;
    items = new Object[capacity];
    count = 0;
  }
  

  public ObjectStack()
  {
    capacity = 8;
    items = new Object[capacity];
    count = 0;
  }
  
  public void push(Object o) {
    // Resizes while one slot is still free: count 7 with capacity 8 grows to 16 before index 7 is
    // written.
    if (count + 1 >= capacity) {
      grow();
    }
    items[(count++)] = o;
  }
  
  public Object get(int idx) {
    return items[idx];
  }
  

  public boolean isEmpty()
  {
    return count == 0;
  }
  

  public Object first()
  {
    if (count == 0) {
      return null;
    }
    return items[0];
  }
  


  private void grow()
  {
    Object[] b = items;
    capacity += 8;
    items = new Object[capacity];
    System.arraycopy(b, 0, items, 0, b.length);
  }
  
  public Object peek() {
    if (count == 0) {
      return null;
    }
    return items[(count - 1)];
  }
  
  /**
   * Goes back to a fresh array of the default capacity, however far it had grown.
   */
  public void clear()
  {
    count = 0;
    capacity = 8;
    items = null;
    items = new Object[capacity];
  }
  
  /**
   * Shifts every element above n down by one; n is not checked against count.
   */
  public void removeAt(int n) {
    for (int j = n; j < count - 1; j++) {
      items[j] = items[(j + 1)];
    }
    count -= 1;
  }
  
  public void pop() {
    count -= 1;
  }
  
  public int size() {
    return count;
  }
}
