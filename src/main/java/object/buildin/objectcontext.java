/*
 * Keeps a list of transaction listeners and tells each one when the transaction is completed or
 * aborted.
 */
package object.buildin;

import util.vect.HalcVector;

public class objectcontext {
    public Object contextItem;
    public Object contextOwner;
	public HalcVector listeners = new HalcVector();
	public synchronized void addobjectcontextlistener(objectcontextlistener l) {
		listeners.addElement(l);
	}
	// Notifies a snapshot of the listeners: 1 = commit, 2 = abort
	private void notifyListeners(int event_type) {
		HalcVector list;
		// Callbacks run on a copy taken under the lock, so other threads may add or remove
		// listeners meanwhile; their changes apply from the next notification.
		synchronized(this) {
			list = (HalcVector) listeners.clone();
		}
		int cnt = list.size();
		for(int i=0; i<cnt; i++) {
			objectcontextlistener l = (objectcontextlistener) list.elementAt(i);
			switch(event_type) {
				case 1:
					l.OnTransactionCommit();
					break;
				case 2:
					l.OnTransactionAbort();
					break;
			}
		}
	}
	public synchronized void removeobjectcontextlistener(objectcontextlistener l) {
		listeners.removeElement(l);
	}
	public void setAbort(){
		notifyListeners(2);
	}
	public void setComplete(){
		notifyListeners(1);
	}
}
