/*
 * Holds one instruction: an AccessNode operand, a source line and a growable int list in data,
 * with count the number of slots in use. reset empties the list, and clone copies the operand,
 * both arrays and count.
 */
package unnamed;

public class Instruction implements Cloneable {

	public AccessNode operand;

	public int line;

	public int data[];

	public int spare[];

	public int count = 0;

	public void addInt(int ob) {
		int fixedSize = data.length;
		try {
			// Grows by 8 when full: with count 8 and length 8, data is copied through spare into a
			// 16-slot array, then the ninth int goes to index 8. Exceptions inside are ignored.
			if (count > (fixedSize - 1)) {
				spare = new int[fixedSize];
				System.arraycopy(data, 0, spare, 0, fixedSize);
				data = new int[fixedSize + 8];
				System.arraycopy(spare, 0, data, 0, fixedSize);
			}

			data[count++] = ob;
		} catch (Exception exc) {
		}
	}

	public Object clone() throws CloneNotSupportedException {
		Instruction op = new Instruction();

		if (operand != null) {
			op.operand = (AccessNode) operand.clone();
		}

		op.line = line;

		if (data != null) {
			op.data = (int[]) data.clone();
		}

		if (spare != null) {
			op.spare = (int[]) spare.clone();
		}

		op.count = count;

		return op;
	}

	public void reset() {
		count = 0;

		data = new int[8];
	}

	public Instruction(AccessNode operand) {
		this.operand = operand;

		data = new int[8];
	}

	public Instruction(int line, AccessNode operand) {
		this.operand = operand;
		this.line = line;

		data = new int[8];
	}

	public Instruction() {
		data = new int[8];
	}

}
