/*
 * Keeps Variables on a fixed 500-slot array, with count giving the next free slot. push throws an
 * Exception once 500 items are held, and pop throws one on an empty stack.
 */
package unnamed;

/**
 * Implement a simple fixed-size stack of variables.
 *
 */
public class ValueStack
{
    public Variable[] items = new Variable[500];
    public int count = 0;

    public boolean isEmpty()
    {
        if (count <= 0)
        {
            return true;
        }

        return false;
    }

    /**
     * Precondition: the stack is not empty; with count 0 the array access throws
     * ArrayIndexOutOfBoundsException.
     */
    public Variable peek()
    {
        return (items[count - 1]);
    }

    public Variable pop()
        throws Exception
    {
        if (count == 0)
        {
            throw new Exception("Pop an empty Stack");
        }

        return items[--count];
    }

    public void push(Variable obj)
        throws Exception
    {
        if (count > (500 - 1))
        {
            throw new Exception("Stack OverFlow.");
        }

        items[count++] = obj;
    }

    /**
     * Only resets count; the old references stay in items until they are overwritten.
     */
    public void clear()
    {
        count = 0;
    }

    public int size()
    {
        return count;
    }
}
