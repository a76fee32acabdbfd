/*
 * Works as two stacks at once: an int array managed here, and an object stack inherited from
 * SourcePosition that popObject and pushObject wrap. Evaluator uses only the object side as its
 * operand stack, while ValueStack keeps argument counts on the int side and the arguments on the
 * object side.
 */
package unnamed;

public class IntStack extends SourcePosition {

    public static final int INITIAL_CAPACITY = 8;
    public int[] data ;
    public int top ;
    public int capacity2 ;

    public IntStack() {
        this.data = new int[INITIAL_CAPACITY];
        this.top = 0;
        this.capacity2 = INITIAL_CAPACITY;
    }

    public IntStack(int initialCapacity)
    {
        super(initialCapacity);
        this.data = new int[initialCapacity];
        this.top = 0;
        this.capacity2 = initialCapacity;
    }


    /**
     * Grows by a fixed 8 slots and copies the old contents, so capacity runs 8, 16, 24 and so on.
     */
    private void grow2()
    {
        int[] tempArray = this.data;
        this.capacity2 += INITIAL_CAPACITY;
        this.data = new int[this.capacity2];
        System.arraycopy(tempArray, 0, this.data, 0, tempArray.length);
        tempArray = null;
    }

    /**
     * Returns true only when the int side holds no entries; it changes nothing.
     */
    public boolean grow()
    {
        return this.top == 0;
    }

    public int popInt()
    {
        // An empty int side yields -2 instead of throwing.
        if (this.top <= 0) {
            return -2;
        }
        int tempData = this.data[(--this.top)];
        return tempData;
    }

    /**
     * Stores value + 1 rather than value, so pushIntValue(-1) stores 0, and popInt then returns 0.
     */
    public void pushIntValue(int value)
    {
        // past 256 entries the int stack is discarded and started over
        if (this.top + 1 >= 256)
        {
            this.data = null;
            this.data = new int[INITIAL_CAPACITY];
            this.top = 0;
            this.capacity2 = INITIAL_CAPACITY;
        }
        // Keeps one slot spare: with capacity 8, a push at top 7 grows the array to 16 first.
        if (this.top + 1 >= this.capacity2) {
            grow2();
        }
        this.data[(this.top++)] = (value + 1);
    }

    /**
     * Stores the value exactly as given and grows only when every slot is full.
     */
    public void pushRaw(int value)
    {
        if (this.top >= this.capacity2) {
            grow2();
        }
        this.data[(this.top++)] = value;
    }

    public Object getAt(int pos) {
        return get(pos);
    }

    public boolean isEmptyBase() {
        return isEmpty();
    }

    public int sizeOf() {
        return getSize();
    }

    public Object popObject()
    {
        Object top = peek();
        pop();
        return top;
    }
    public void pushObject(Object value)
    {
        push(value);
    }
}
