package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Hashtable that also keeps a linked list of its keys, used by the ordered enumerators.
 */
public class OrderedHashtable extends Hashtable
{
	public Node head;

	public OrderedHashtable() { this(101,0.75F); }
	public OrderedHashtable(int initialCapacity) { this(initialCapacity,0.75F); }
	public OrderedHashtable(int initialCapacity, float loadFactor)
	{
		super(initialCapacity,loadFactor);
	}
	public synchronized void clear()
	{
		head= null;
		super.clear();
	}

	public synchronized Enumeration elements()
	{
		return new HashtableEnumerator(this,false); // return my own enumeration.
	}

	public synchronized Object putOrdered(Object key, Object value)
	{
		// A key is added to the list only on first insertion; replacing a value keeps its
		// position.
		Object obj= super.put(key,value);
		// only add unique keys.
		if (obj==null && key!=null)
		{
			// putOrdered puts new keys at the front, while put appends them at the end.
			if (head==null)
				head= new Node(key);
			else
			{
				Node newn= new Node(key);

				newn.next=head;
				head=newn;
			}
		}
		return obj;
	}

	public synchronized Enumeration keys()
	{
		return new HashtableEnumerator(this,true); // return my own enumeration.
	}

	public synchronized Object put(Object key, Object value)
	{
		Object obj= super.put(key,value);
		// only add unique keys.
		if (obj==null && key!=null)
		{
			// go to the end of the chain.
			if (head!=null)
			{
				Node last= head;

				while (last.next!=null)
					last=last.next;

				// we found the last one, add me.
				last.next= new Node(key);
			}
			else // head==null
				head= new Node(key);
		}
		return obj;
	}

	public synchronized Object remove(Object key)
	{
		Object obj= super.remove(key);
		Node curr= head;
		Node prev= null;

		// The list is walked only when the key was actually present.
		if (obj!=null)
		{
			while (curr!=null)
			{
				if (key.equals(curr.value))
					break;

				prev=curr;
				curr=curr.next;
			}

			if (curr!=null)
			{
				if (prev!=null)
					prev.next=curr.next;
				else // prev==null
					head=curr.next;
			}
		}
		return obj;
	}
	public synchronized Object removeHead()
	{
		// Fails with a null pointer when the table has no keys.
		Object val= super.remove(head.value);

		// now lets reset the head to the next

		head= head.next;

		return val;
	}
}
