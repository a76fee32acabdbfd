package util.enum_;

import halc.datatype.halctype;
import java.util.Vector;

/**
 * The values a For Each loop walks: filled with add, then read with getItem and moveNext until
 * hasMoreElement is false.
 */
public class halcenum {
	private Vector items = new Vector();
	private int current = 0;

	public void add(halctype item) {
		items.addElement(item);
	}

	public boolean hasMoreElement() {
		return current < items.size();
	}

	public halctype getItem() {
		return (halctype) items.elementAt(current);
	}

	public void moveNext() {
		current++;
	}

	public void setCurrentIndex(int index) {
		current = index;
	}
}
