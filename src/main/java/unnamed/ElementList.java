/*
 * Keeps ArgList entries in insertion order in a HalcVector and reads them back by index, as the
 * last entry, or as a typed array.
 */
package unnamed;

import util.vect.HalcVector;

// Ordered list of ArgList entries
public class ElementList {

	public HalcVector items = new HalcVector();
	
	/**
	 * Starts with one empty ArgList rather than with no entries.
	 */
	public ElementList() {
		items.addElement(new ArgList());
	}
	
	public ElementList(ArgList elem) {
		items.addElement(elem);
	}
		
	public void add(ArgList elem) {
		items.addElement(elem);
	}
	
	public ArgList[] toArray() {
		int n = size();
		ArgList[] result = new ArgList[n];
		for (int i = 0; i < n; ++i) {
			result[i] = (ArgList) items.elementAt(i);
		}
		return result;
	}

	public ArgList last() {
		return (ArgList) items.elementAt(items.size() - 1);
	}

	public ArgList get(int i) {
		return (ArgList) items.elementAt(i);
	}

	public int size() {
		return items.size();
	}

}
