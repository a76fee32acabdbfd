package unnamed;

/**
 * Defines a stack of double precision numbers
 */
public class DoubleStack2
{
    /**
     * Slots 0 to top are in use; top is -1 when empty.
     */
    public int capacity = 0;
    public int top = -1;
    public double[] values = null;
    public static final int growth = 10;

    /**
     * Creates an object of type DoubleStack2 with a default size.
     */
    public DoubleStack2()
    {
        this.capacity = 8;
        this.values = new double[8];
        this.top = -1;
    }

    /**
     * Defines whether value ontop of the stack is TRUE
     */
    public boolean topIsTrue()
    {
        // The stack must not be empty. Any value other than 0.0 counts as true, NaN included.
        return (this.values[this.top] != 0.0);
    }

    /**
     * Defines whether the data stack is currently empty
     */
    public boolean isEmpty()
    {
        return (this.top == -1);
    }

    /**
     * Returns the value atop of the stack without removing it
     */
    public double peek()
    {
        // On an empty stack, top is -1 and the array access throws.
        return this.values[this.top];
    }

    /**
     * Removes and returns the value atop of the stack
     */
    public double pop()
    {
        return this.values[this.top--];
    }

    /**
     * Pushes the specified value onto the stack
     *
     * @param value Value to push onto the stack
     */
    public void push(double value)
    {
        // Grows once all slots are used: with capacity 8, the ninth push grows it to 18, then 28.
        if(this.top + 1 >= this.capacity)
        {
            this.grow();
        }

        this.values[++this.top] = value;
    }

    /**
     * Pushes the specified value as a boolean value onto the stack
     *
     * @param value Boolean to push onto the stack
     */
    public void pushBoolean(boolean value)
    {
        if(this.top + 1 >= this.capacity)
        {
            this.grow();
        }

        // True is stored as 1 and false as 0, matching topIsTrue.
        this.values[++this.top] = (value ? 1 : 0);
    }

    private void grow()
    {
        double[] prevValue = this.values;
        this.capacity += growth;
        this.values = new double[capacity];
        System.arraycopy(prevValue, 0, this.values, 0, prevValue.length);
    }

    /**
     * Clears the stack
     */
    public void clear()
    {
        // Keeps the grown array; old values are overwritten by later pushes.
        this.top = -1;
    }
}
