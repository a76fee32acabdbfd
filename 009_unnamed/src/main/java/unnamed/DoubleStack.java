/*
 * Array-backed stack of doubles that also holds boolean flags as 1 or 0; top indexes the last
 * element and is -1 when empty. Peek and pop on an empty stack index -1 and throw
 * ArrayIndexOutOfBoundsException.
 */
package unnamed;

public class DoubleStack
{
  public int capacity = 0;
  public int top = -1;
  public double[] data = null;
  public static final int GROW_STEP = 10;

  public DoubleStack()
  {
    capacity = 8;
    data = new double[8];
    top = -1;
  }

  public boolean isTopTrue()
  {
    return data[top] != 0.0D;
  }

  public boolean isEmpty() {
    return top == -1;
  }

  public double peek()
  {
    return data[top];
  }

  public double pop()
  {
    return data[(top--)];
  }

  public void pushDouble(double value)
  {
    // Grows by GROW_STEP when full; e.g. capacity 8 becomes 18 on the ninth push.
    if (top + 1 >= capacity) {
      grow();
    }
    data[(++top)] = value;
  }

  public void pushBoolean(boolean b)
  {
    if (top + 1 >= capacity) {
      grow();
    }
    data[(++top)] = (b ? 1 : 0);
  }

  private void grow() {
    double[] old = data;
    capacity += GROW_STEP;
    data = new double[capacity];

    System.arraycopy(old, 0, data, 0, old.length);
  }

  public void clear() {
    top = -1;
  }
}
