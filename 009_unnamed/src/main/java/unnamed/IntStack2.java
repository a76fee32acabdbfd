/*
 * Growable int list, optionally tied to an AccessNode2 owner and an index, with size counting the
 * ints stored. addInt adds 8 slots when full, copying through oldValues; reset drops back to 8
 * empty slots.
 */
package unnamed;

public class IntStack2 {

	public AccessNode2 owner;

	public int values[];

	public int oldValues[];

	public int size = 0;

	public int index;

	public void addInt(int ob) {
		int fixedSize = values.length;
		try {
			if (size > (fixedSize - 1)) {
				oldValues = new int[fixedSize];
				System.arraycopy(values, 0, oldValues, 0, fixedSize);
				values = new int[fixedSize + 8];
				System.arraycopy(oldValues, 0, values, 0, fixedSize);
			}

			values[size++] = ob;
		} catch (Exception exc) {
			// Failures are printed to standard output, not thrown.
			System.out.println(exc);
		}
	}

	public void reset() {
		size = 0;
		values = new int[8];
	}

	public IntStack2() {
		values = new int[8];
	}

	public IntStack2(int index, AccessNode2 owner) {
		this.owner = owner;
		this.index = index;
		values = new int[8];
	}

	public IntStack2(AccessNode2 owner) {
		this.owner = owner;
		values = new int[8];
	}

}
