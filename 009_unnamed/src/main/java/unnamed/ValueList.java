package unnamed;

import halc.datatype.halctype;

/**
 * List of halctype values
 * */
public class ValueList
{
	public ObjectList items;

	public ValueList()
	{
		this.items = new ObjectList();
	}

	public ValueList(halctype value) {
		this.items = new ObjectList();
		this.items.add(value);
	}

	public void add(halctype value) {
		this.items.add(value);
	}

	/** Returns an array of the values added to the list: */
	public halctype[] toArray()
	{
		// Copies into a new array. Unlike PropertyBag.toArray, the list keeps its items.
		int i = this.items.size();
		halctype[] result = new halctype[i];
		for (int j = 0; j < i; j++)
			result[j] = ((halctype)this.items.get(j));
		return result;
	}

	public int size() {
		return this.items.size();
	}
}
