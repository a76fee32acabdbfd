/*
 * Fixed-capacity stack of AccessNode items in a 500-slot array, with top as the next free slot.
 * push throws once 500 items are held, and pop throws when empty.
 */
package unnamed;

public class OperandStack3 {
	static final int MAX_SIZE = 500;

	public AccessNode[] items;

	public int top;

	public boolean isEmpty() {
		if (top <= 0) {
			return true;
		} else {
			return false;
		}
	}

	public AccessNode peek() {
		// No check on top: on an empty stack items[-1] throws ArrayIndexOutOfBoundsException.
		return items[top - 1];
	}

	public AccessNode pop() throws Exception {
		if (top == 0) {
			throw new Exception("Pop an empty Stack");
		} else {
			return items[--top];
		}
	}

	public void push(AccessNode item) throws Exception {
		if (top > MAX_SIZE - 1) {
			throw new Exception("Stack OverFlow.");
		} else {
			items[top++] = item;
		}
	}

	public void clear() {
		top = 0;
	}

	public int size() {
		return top;
	}

	public OperandStack3() {
		items = new AccessNode[MAX_SIZE];
	}

}
