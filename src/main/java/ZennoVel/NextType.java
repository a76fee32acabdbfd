package ZennoVel;

//linked list node holding a data position
class NextType
{
	/**
	 * A new node is always the tail: next starts as null until another node is linked after it.
	 */
	public NextType(int p)
	{
		datapos = p;
		next = null;
	}
	NextType next;
	int datapos;
}
