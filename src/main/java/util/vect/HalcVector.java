/*
 * A growable array of objects. Elements live in slots 0 to elementCount-1 of elementData, and the
 * array length is the capacity. Adding past the capacity goes through grow, which reallocates and
 * copies only the live slots. Removals shift the tail left and null the freed slot so the array
 * drops that reference. Enumeration and toString walk the elements through the VectorEnumerator
 * built from this instance.
 */
package util.vect;

import hsm.awt.VectorEnumerator;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.NoSuchElementException;

public class HalcVector
  implements Cloneable, Serializable
{
  /**
   * Only the first elementCount slots hold elements; the rest are spare capacity.
   */
  public Object[] elementData;
  public int elementCount;
  /**
   * When positive, grow adds this many slots; zero or less makes grow double the array instead.
   */
  public int capacityIncrement;
  public static final long VECTOR_SERIAL_VERSION = -2767605614048989439L;

  public HalcVector()
  {
    // Capacity 10 with increment 0, so the first growth doubles to 20.
    this(10);
  }

  public HalcVector(int initialCapacity)
  {
    this(initialCapacity, 0);
  }

  public HalcVector(int initialCapacity, int capacityIncrement)
  {
    this.elementData = new Object[initialCapacity];
    this.capacityIncrement = capacityIncrement;
  }

  public void addElement(Object element)
  {
    int i = this.elementCount + 1;
    // Reallocates only when the next slot would fall past the array end.
    if (i > this.elementData.length)
      grow(i);
    this.elementData[(this.elementCount++)] = element;
  }

  public final int capacity()
  {
    return this.elementData.length;
  }

  public Object clone()
  {
    try
    {
      HalcVector copy = (HalcVector)super.clone();
      // The copy's array is sized to exactly elementCount, so the copy starts with no spare
      // capacity; the element objects themselves are shared, not cloned.
      copy.elementData = new Object[this.elementCount];
      System.arraycopy(this.elementData, 0, copy.elementData, 0, this.elementCount);
      return copy;
    }
    catch (CloneNotSupportedException e)
    {
      // super.clone does not throw here because the class implements Cloneable.
      throw new InternalError();
    }
  }

  public final boolean contains(Object element)
  {
    return indexOf(element, 0) >= 0;
  }

  public void copyInto(Object[] target)
  {
    int i = this.elementCount;
    // Copies from the last element down to index 0; target must hold at least elementCount slots.
    while (i-- > 0)
      target[i] = this.elementData[i];
  }

  public Object elementAt(int index)
  {
    if (index >= this.elementCount)
      throw new ArrayIndexOutOfBoundsException(index +  " >= " +  this.elementCount);
    // A negative index passes the upper-bound check, makes the array access throw, and is then
    // reported with the "< 0" message.
    try {
		return this.elementData[index];
	} catch (ArrayIndexOutOfBoundsException e) {}
	throw new ArrayIndexOutOfBoundsException(index +  " < 0");
  }

  public Enumeration elements()
  {
    return new VectorEnumerator(this);
  }

  public void ensureCapacity(int minCapacity)
  {
    if (minCapacity > this.elementData.length)
      grow(minCapacity);
  }

  private void grow(int minCapacity)
  {
    int i = this.elementData.length;
    Object[] oldData = this.elementData;
    // Example: length 10 with increment 0 gives 20, with increment 5 gives 15; ensureCapacity(50)
    // from 10 then raises it to 50.
    int j = this.capacityIncrement > 0 ? i + this.capacityIncrement : i * 2;
    if (j < minCapacity)
      j = minCapacity;
    // From an empty array of length 0, doubling gives 0, so j becomes minCapacity, e.g. 1 on the
    // next add.
    this.elementData = new Object[j];
    System.arraycopy(oldData, 0, this.elementData, 0, this.elementCount);
  }

  public Object firstElement()
  {
    if (this.elementCount == 0)
      throw new NoSuchElementException();
    return this.elementData[0];
  }

  public final int indexOf(Object element)
  {
    return indexOf(element, 0);
  }

  public int indexOf(Object element, int start)
  {
    // The argument's own equals is called against each slot, scanning forward from start.
    for (int i = start; i < this.elementCount; i++)
      if (element.equals(this.elementData[i]))
        return i;
    return -1;
  }

  public void insertElementAt(Object element, int index)
  {
    int i = this.elementCount + 1;
    // index may equal elementCount, which appends at the end.
    if (index >= i)
      throw new ArrayIndexOutOfBoundsException(index +  " > " +  this.elementCount);
    if (i > this.elementData.length)
      grow(i);
    // Shifts the tail right by one; arraycopy copes with the overlap. With 3 elements and index 1,
    // slots 1 and 2 move to 2 and 3.
    System.arraycopy(this.elementData, index, this.elementData, index + 1, this.elementCount - index);
    this.elementData[index] = element;
    this.elementCount += 1;
  }

  public final boolean isEmpty()
  {
    return this.elementCount == 0;
  }

  public Object lastElement()
  {
    if (this.elementCount == 0)
      throw new NoSuchElementException();
    return this.elementData[(this.elementCount - 1)];
  }

  public final int lastIndexOf(Object element)
  {
    return lastIndexOf(element, this.elementCount - 1);
  }

  public int lastIndexOf(Object element, int start)
  {
    // Scans backward from start toward index 0.
    for (int i = start; i >= 0; i--)
      if (element.equals(this.elementData[i]))
        return i;
    return -1;
  }

  public void removeAllElements()
  {
    for (int i = 0; i < this.elementCount; i++)
      this.elementData[i] = null;
    // Capacity is kept; only references are cleared.
    this.elementCount = 0;
  }

  public boolean removeElement(Object element)
  {
    int i = indexOf(element);
    if (i >= 0)
    {
      removeElementAt(i);
      return true;
    }
    return false;
  }

  public void removeElementAt(int index)
  {
    if (index >= this.elementCount)
      throw new ArrayIndexOutOfBoundsException(index +  " >= " +  this.elementCount);
    if (index < 0)
      throw new ArrayIndexOutOfBoundsException(index);
    // Counts the elements after index; with 5 elements and index 1, three elements move left.
    int i = this.elementCount - index - 1;
    if (i > 0)
      System.arraycopy(this.elementData, index + 1, this.elementData, index, i);
    this.elementCount -= 1;
    // Clears the slot left duplicated by the shift.
    this.elementData[this.elementCount] = null;
  }

  public void setElementAt(Object element, int index)
  {
    if (index >= this.elementCount)
      throw new ArrayIndexOutOfBoundsException(index +  " >= " +  this.elementCount);
    this.elementData[index] = element;
  }

  public void setSize(int newSize)
  {
    // Growth past the capacity reallocates, and the new slots are null; shrinking nulls the
    // discarded slots.
    if ((newSize > this.elementCount) && (newSize > this.elementData.length))
      grow(newSize);
    else
      for (int i = newSize; i < this.elementCount; i++)
        this.elementData[i] = null;
    this.elementCount = newSize;
  }

  public final int size()
  {
    return this.elementCount;
  }

  public String toString()
  {
    // i is the last index, so an empty vector skips the loop and yields "[]".
    int i = size() - 1;
    StringBuffer buffer = new StringBuffer();
    Enumeration enumeration = elements();
	buffer.append("[");
    for (int j = 0; j <= i; j++)
    {
      Object element = enumeration.nextElement();
      buffer.append(String.valueOf(element));
      if (j < i)
		  buffer.append(", ");
    }
    buffer.append("]");
    return buffer.toString();
  }

  public void trimToSize()
  {
    int i = this.elementData.length;
    if (this.elementCount < i)
    {
      Object[] oldData = this.elementData;
      // Capacity becomes exactly elementCount, so the next add always triggers grow.
      this.elementData = new Object[this.elementCount];
      System.arraycopy(oldData, 0, this.elementData, 0, this.elementCount);
    }
  }
}
