/*
 * Keeps an ordered list of ValueLists in items. hasDefault tells whether the bag began with its
 * own empty list or with one the caller supplied.
 */
package unnamed;

/** List of ValueLists: */
public class PropertyBag
{
	public ObjectList items;
	public boolean hasDefault;

	public PropertyBag()
	{
		this.items = new ObjectList();
		this.hasDefault = true;
		this.items.add(new ValueList());
	}

	public PropertyBag(ValueList values)
	{
		this.items = new ObjectList();
		this.hasDefault = false;
		this.items.add(values);
	}

	public void add(ValueList values) {
		this.items.add(values);
	}

	/** Returns an array of ValueLists added to the bag,
	 *   then clears the bag
	 */
	public ValueList[] toArray()
	{
		int i = size();
		ValueList[] result = new ValueList[i];
		for (int j = 0; j < i; j++)
			result[j] = ((ValueList)this.items.get(j));
		// Clearing after the copy makes the read one-shot: the bag holds nothing once toArray has
		// returned.
		this.items.clear();
		return result;
	}

	public ValueList last() {
		return (ValueList)this.items.get(this.items.size() - 1);
	}

	public ValueList get(int index) {
		return (ValueList)this.items.get(index);
	}

	public int size() {
		return this.items.size();
	}
}
