package unnamed;

import util.vect.HalcVector;

public class SourceLine implements Cloneable {

	public int number;
	public int kind;
	public String name;
	public int start;
	public int end;
	public int cursor;
	public HalcVector items = null;

	public SourceLine(int num, int kind, String name) {
		start = -1;
		end = -1;
		items = null;
		cursor = 0;
		// number is stored one-based. clone passes number - 1 to get the same value back.
		this.number = num + 1;
		this.kind = kind;
		this.name = name;
		this.items = new HalcVector();
	}

	// Method adds items to ITEMS list
	public void addItem(Instruction item) {
		this.items.addElement(item);
	} // END additem

	public Object clone() {
		try {
			// The copy keeps end but has start -1 and cursor 0. Each instruction is cloned.
			SourceLine s = new SourceLine(this.number - 1, this.kind, this.name);
			s.end = this.end;
			// Add code items
			int i = this.items.size();
			for (int j = 0; j < i; j++) {
				s.items.addElement(((Instruction) this.items.elementAt(j)).clone());
			}
			return s;
		} catch (Exception e) {
			// Any clone failure yields null.
			return null;
		}

	} // END clone

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}

	// Returns the next item, and increments the cursor
	public Instruction nextItem() {
		return ((Instruction) this.items.elementAt(cursor++));
	}
	
	/**
	 * Returns null at the end without moving the cursor.
	 */
	public Instruction tryNextItem() {
		if (cursor < this.items.size()) {
			return ((Instruction) this.items.elementAt(cursor++));
		} else {
			return null;
		}
	}

	// Moves the cursor back to the first item
	public void rewind() {
		this.cursor = 0;
	}

	public void setStart(int s) {
		this.start = s;
	}

	public void setEnd(int e) {
		this.end = e;
	}

}
