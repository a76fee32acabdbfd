/*
 * A first-in, first-out queue of strings backed by a Vector; pop takes from the front and returns
 * null when the queue is empty.
 */
package unnamed;

import java.util.Vector;

public class StringQueue {
	public Vector items = null;
	
	public StringQueue() {
		items = new Vector();
	}
	
	public void add(String val) {
		items.addElement(val);
	}
	
	public void clear() {
		items.setSize(0);
	}
	
	public String pop() {
		if (items.size() == 0)
			return(null);
		String val = (String)items.elementAt(0);
		items.removeElementAt(0);
		return(val);
	}
	
	public int size() { return(items.size()); }
		

}
