/*
 * Stack that caches its top entry. setTop records obj and pushes it, and pop removes the last
 * entry and resets top to the new last entry, or null when empty. peek reads only that cache, so
 * values added by the inherited push do not show there. Popping an empty stack throws
 * ArrayIndexOutOfBoundsException.
 */
package unnamed;

public class ValueStack2 extends ObjectStack2 {
    public Object top = null;

    public Object peek() {
        return top;
    }

    public Object pop() {
        Object tOb = items[--count];
        this.top = count >= 1 ? items[count - 1] : null;

        return tOb;
    }

    public void setTop(Object obj) {
        this.top = obj;
        push(obj);
    }
}
