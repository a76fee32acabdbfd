package unnamed;

public class Instruction implements Cloneable {

	public Variable label;

	public int index;

	public int[] slots;

	public int[] oldSlots;
	/**
	 * size counts the used slots, while slots.length is the capacity.
	 */
	public int size = 0;
	
	public Instruction() {
		this.slots = new int[8];
	} // END constructor

	public Instruction(int i, Variable var) {
		this.label = var;
		this.index = i;
		this.slots = new int[8];
	} // END constructor

	public Instruction(Variable var) {
		this.label = var;
		this.slots = new int[8];
	} // END constructor

	// This inserts an index in its next slot, growing the slots by 8 when full
	public void push(int x) {
		int len = slots.length;
		try {
			// When full, capacity grows by 8: 8, 16, 24.
			if (this.size > (len - 1)) {
				oldSlots = new int[len];
				System.arraycopy(this.slots, 0, oldSlots, 0, len);
				slots = new int[len + 8];
				System.arraycopy(oldSlots, 0, this.slots, 0, len);
			}
			this.slots[this.size++] = x;
		} catch (Exception e) {
		}
	}

	// Also clones the label
	public Object clone() throws CloneNotSupportedException {
		// Slot arrays and the label are cloned, so pushes on the copy leave this instruction
		// unchanged.
		Instruction cmd = new Instruction();
		if (this.label != null) {
			cmd.label = (Variable) this.label.clone();
		}
		cmd.index = this.index;
		if (this.slots != null) {
			cmd.slots = this.slots.clone();
		}
		if (this.oldSlots != null) {
			cmd.oldSlots = this.oldSlots.clone();
		}
		cmd.size = this.size;
		return cmd;
	} // END clone

	/**
	 * Reset the integer slots associated with this instruction
	 */
	public void reset() {
		// Capacity also drops back to 8, and the earlier values are discarded.
		this.size = 0;
		this.slots = new int[8];
	}

} // END Instruction
