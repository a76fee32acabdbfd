/*
 * Holds call arguments on an IntStack's object side and a running count of them on its int side.
 * push pops the count and stores it back one higher, and popArray pops the count and then that
 * many arguments.
 */
package unnamed;

import halc.datatype.halctype;

public class ValueStack {

    public IntStack stack;

    public ValueStack()
    {
        stack = new IntStack();
    }

    /**
     * Removes at most one argument and, when a count is present, pops that count too.
     */
    public void clearStack()
    {
        if (!stack.isEmptyBase())
        {
            stack.popObject();
        }
        if (!isEmpty())
        {
            size();
        }
    }

    /**
     * Fills the array from the end so arguments come back in push order: after pushing a, then b,
     * ret is [a, b]. A count must be open first; on an empty int side size() returns -2 and the
     * array allocation throws.
     */
    public halctype[] popArray()
    {
        int arraySize = size() ;
        halctype[] ret = new halctype[arraySize];
        if (arraySize == 0)
        {
            return ret;
        }

        while(arraySize > 0)
        {
            ret[arraySize - 1] = (halctype)stack.popObject();
            arraySize --;
        }
        return ret;
    }

    public boolean isEmpty()
    {
        return stack.grow();
    }

    /**
     * Pops the count, so every call consumes it.
     */
    public int size()
    {
        return stack.popInt();
    }

    public void pushInt(int data)
    {
        stack.pushIntValue(data);
    }

    public halctype pop()
    {
        halctype ret = (halctype)stack.popObject();
        return ret;
    }

    public void push(halctype value)
    {
        // A count c is stored back as c + 1, because pushIntValue adds one to what size()
        // returned.
        pushInt(size());
        stack.pushObject(value);
    }

}
