/*
 * Keeps objects in an array-backed last-in-first-out stack that also allows indexed reads, removal
 * from the middle and reading the oldest entry. Pushes write at index size and grow the array in
 * steps of 15. Pop and removeAt only lower size or shift entries, so the array shrinks only
 * through clear.
 */
package unnamed;

public class ObjectStack
{
    public static final int DEFAULT_CAPACITY = 15;
    public static final int CAPACITY_STEP = 15;
    public Object[] elements;
    public int size;
    public int capacity;

    public ObjectStack()
    {
        super();
        this.elements = null;
        this.size = -1;
        this.capacity = -1;
        this.capacity = 15;
        this.elements = new Object[this.capacity];
        this.size = 0;
    }

    public ObjectStack(int capacity)
    {
        super();
        this.elements = null;
        this.size = -1;
        this.capacity = -1;
        this.capacity = capacity;
        this.elements = new Object[this.capacity];
        this.size = 0;
    }

    public void push(Object item)
    {
        // Grows one push early: with capacity 15, the push that would fill slot 14 first enlarges
        // the array to 30.
        if (this.size + 1 >= this.capacity)
        {
            this.grow();
        }
        this.elements[this.size++] = item;
    }

    /**
     * The index is not checked against size, so an index at or past size returns whatever the
     * array holds there.
     */
    public Object get(int index)
    {
        return this.elements[index];
    }

    public boolean isEmpty()
    {
        return this.size == 0;
    }

    public Object getBottom()
    {
        if (this.size == 0)
        {
            return null;
        }
        else
        {
            return this.elements[0];
        }
    }

    private void grow()
    {
        Object[] oldElements = null;
        oldElements = this.elements;
        this.capacity += 15;
        this.elements = new Object[this.capacity];
        System.arraycopy(oldElements, 0, this.elements, 0, oldElements.length);
        oldElements = null;
    }

    public Object peek()
    {
        if (this.size == 0)
        {
            return null;
        }
        else
        {
            return this.elements[this.size - 1];
        }
    }

    /**
     * Resets capacity to 15 even when the stack was built with another capacity.
     */
    public void clear()
    {
        this.size = 0;
        this.capacity = 15;
        this.elements = null;
        this.elements = new Object[this.capacity];
    }

    /**
     * Shifts each later entry down one slot; removing index 1 from a, b, c leaves a, c with size
     * 2.
     */
    public void removeAt(int index)
    {
        int i = 0;
        i = index;
        while (i < this.size - 1)
        {
            this.elements[i] = this.elements[i + 1];
            i++;
        }
        this.size--;
    }

    /**
     * Only lowers size; the popped reference stays in the array until a later push overwrites it.
     */
    public void pop()
    {
        this.size--;
    }

    public int getSize()
    {
        return this.size;
    }
}
