/*
 * Holds an ordered list of AccessNode arguments plus one boolean flag that starts false. toArray
 * returns the nodes and toTypeArray returns each node's value field, in the same order, so both
 * arrays have size() entries.
 */
package unnamed;

import halc.datatype.halctype;

public class ArgumentList {

	public ObjectList items;

	public boolean flag = false;

	public void add(AccessNode arg) {
		items.add(arg);
	}

	public AccessNode[] toArray() {
		int size = items.size();
		AccessNode[] nodes = new AccessNode[size];
		for (int i = 0; i < size; i++) {
			nodes[i] = (AccessNode) items.get(i);
		}

		return nodes;
	}

	public boolean getFlag() {
		return flag;
	}

	public halctype[] toTypeArray() {
		int size = items.size();
		halctype[] types = new halctype[size];

		for (int i = 0; i < size; i++) {
			types[i] = ((AccessNode) items.get(i)).value;
		}

		return types;
	}

	public int size() {
		return items.size();
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public ArgumentList() {
		items = new ObjectList();
	}

	/**
	 * Starts the list with the given node, so size() is 1.
	 */
	public ArgumentList(AccessNode node) {
		items = new ObjectList();
		items.add(node);
	}

}
