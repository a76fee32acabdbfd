/*
 * Doubly linked list node holding one object identifier with previous and next links.
 */
package HADO.AccessADO;

import java.io.Serializable;

public class OIDNODE implements Serializable {
	public OIDNODE Prev;
	public OIDNODE Next;
	public Object Oid;

	public OIDNODE(Object Object) {
		Prev=null;
		Next=null;
		Oid = Object;
	}
}
