/*
 * Callbacks that objectcontext invokes when a transaction commits or aborts.
 */
package object.buildin;

import java.util.EventListener;

public interface objectcontextlistener extends EventListener {
	public void OnTransactionAbort();
	public void OnTransactionCommit();
}
