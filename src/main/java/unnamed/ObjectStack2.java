/*
 * Array-backed stack of objects; count is both the number of live entries and the next free slot,
 * and items and count are public so subclasses can pop directly. clone is shallow, so a copy
 * shares the same items array.
 */
package unnamed;

public class ObjectStack2 implements Cloneable {
    public static final int DEFAULT_CAPACITY = 10;
    public static final int GROW_STEP = 10;

    public Object[] items = null;
    public int count = -1;
    public int capacity = -1;

    public ObjectStack2() {
        capacity = DEFAULT_CAPACITY;
        items = new Object[this.capacity];
        this.count = 0;
    }

    public ObjectStack2(int size) {
        capacity = size;
        items = new Object[this.capacity];
        this.count = 0;
    }

    public void push(Object obj) {
        // Grows while one free slot remains: at capacity 10, the tenth push first widens the array
        // to 20.
        if ((count + 1) >= capacity) {
            //Increase Size
            grow();
        }

        items[count++] = obj;
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (Exception ex) {
            return null;
        }
    }

    public Object get(int index) {
        return items[index];
    }

    public boolean isEmpty() {
        return (count == 0);
    }

    /**
     * Grows the stack's backing array
     */
    private void grow() {
        Object[] oldItems = items;
        capacity += GROW_STEP;
        items = new Object[capacity];
        System.arraycopy(oldItems, 0, items, 0, oldItems.length);
        oldItems = null;
    }

    public void clear() {
        count = 0;
    }

    public void removeAt(int index) {
        // Shifts later entries left by one: removing index 1 of 4 moves entries 2 and 3 down and
        // leaves count at 3.
        for (int i = index; i < (this.count - 1); i++) {
            items[i] = items[i + 1];
        }
        count = count - 1;
    }

    public int size() {
        return this.count;
    }
}
