/*
 * Singly linked list cell; clone recursively copies the whole following chain but shares the
 * values.
 */
package unnamed;

public class Node 
{
	public Object value;
	public Node next;
	
	public Node( Object v ) 
	{
		value = v;
	}
	
	public Object clone() 
	{
		Node retNode = new Node(value);
		retNode.next = (next!=null ? (Node) next.clone() : null);
		return retNode;
	}
}
