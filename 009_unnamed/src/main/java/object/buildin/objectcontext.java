/*
 * Keeps listeners that are told when a transaction ends: setComplete calls OnTransactionCommit and
 * setAbort calls OnTransactionAbort on each registered listener.
 */
package object.buildin;

import unnamed.ObjectList;

public class objectcontext
{
	public ObjectList listeners=new ObjectList();
	public Object contextOwner;
	public Object contextObject;

	public objectcontext()
	{
	}
	synchronized public void addobjectcontextlistener(objectcontextlistener obj)
	{
		listeners.add(obj);
	}
	// action 1 = commit, 2 = abort
	private void fireListeners(int action)
	{
		ObjectList _listeners = null;
		synchronized (this) {
			// Copying under the lock and calling outside it lets listeners register or unregister
			// during a notification without changing the current round.
			_listeners = (ObjectList) listeners.clone();
		}
		int count = _listeners.size();
		Object listener = null;
		for (int i = 0; i < count; i++) {
			listener = (objectcontextlistener) _listeners.get(i);
			switch (action) {
				case 1:
					((objectcontextlistener)listener).OnTransactionCommit();
					break;
				case 2:
				((objectcontextlistener)listener).OnTransactionAbort();
			}
		}

	}
	synchronized public void removeobjectcontextlistener(objectcontextlistener obj)
	{
		listeners.remove(obj);
	}
	public void setAbort()
	{
	  fireListeners(2);
	}
	public void setComplete()
	{
		fireListeners(1);
	}
}
