/*
 * Keeps a singly linked list of OrderNode entries alongside the Hashtable so the sequence in which
 * keys arrived is remembered. put appends a new key at the tail, putTracked pushes it onto the
 * head, remove unlinks it, and clear drops the whole list. The keys and elements enumerations are
 * built by TableEnumeration over this table. Replacing the value of an existing key leaves its
 * place in the list unchanged, because a node is only linked when the underlying put returns null.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A Hashtable that remembers the insertion order of its keys.
 */
public class OrderedTable extends Hashtable {
    public OrderNode orderHead;

    /**
     * Defaults to 101 buckets and the standard 0.75 load factor.
     */
    public OrderedTable() {
        this(101, 0.75f);
    }

    public OrderedTable(int initialCapacity) {
        this(initialCapacity, 0.75f);
    }

    public OrderedTable(int initialCapacity, float loadFactor) {
        super(initialCapacity, loadFactor);
    }

    public synchronized void clear() {
        orderHead = null;
        super.clear();
    }

    public synchronized Enumeration elements() {
        return new TableEnumeration(this, false);
    }

    // Puts the entry and places a new key at the head of the order
    public synchronized Object putTracked(Object key, Object value) {
        Object obj = super.put(key, value);
        if (obj == null && key != null) {
            if (orderHead == null)
                orderHead = new OrderNode(key);
            else {
                OrderNode newNode = new OrderNode(key);
                newNode.next = orderHead;
                orderHead = newNode;
            }
        }
        return obj;
    }

    public synchronized Enumeration keys() {
        return new TableEnumeration(this, true);
    }

    /**
     * Appending walks the whole list to reach the tail, so each new key costs time linear in the
     * table size; keys already present are not relinked.
     */
    public synchronized Object put(Object key, Object value) {
        Object obj = super.put(key, value);
        if (obj == null && key != null) {
            if (this.orderHead != null) {
                OrderNode laterNode = this.orderHead;
                while (laterNode.next != null)
                    laterNode = laterNode.next;
                laterNode.next = new OrderNode(key);
            } else
                this.orderHead = new OrderNode(key);
        }

        return obj;
    }

    /**
     * The list is searched only when the key was actually in the table, and only the first node
     * with an equal key is unlinked.
     */
    public synchronized Object remove(Object key) {

        Object obj = super.remove(key);
        OrderNode currentSession = orderHead;
        OrderNode lastSession = null;
        if (obj != null) {
            while (currentSession != null && !key.equals(currentSession.key)) {
                lastSession = currentSession;
                currentSession = currentSession.next;
            }
            if (currentSession != null) {
                if (lastSession != null) {
                    lastSession.next = currentSession.next;
                } else {
                    orderHead = currentSession.next;
                }
            }
        }
        return obj;
    }


    /**
     * Removes whatever key sits at the head of the list: the earliest key added by put, or the
     * latest added by putTracked. Callers must make sure at least one key is tracked, because
     * orderHead is dereferenced directly.
     */
    public synchronized Object removeOldest() {
        Object obj = super.remove(orderHead.key);
        orderHead = orderHead.next;
        return obj;
    }
}
