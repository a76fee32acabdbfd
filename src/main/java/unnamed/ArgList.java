/*
 * Keeps Variable objects in insertion order in a HalcVector, and copies them out either as a
 * Variable array or as an array of their value fields. It also holds a boolean flag that callers
 * set and read.
 */
package unnamed;

import halc.datatype.halctype;

import util.vect.HalcVector;

/**
 * Holds a list of arguments.
 */

public class ArgList
	{
	public HalcVector items;

	public boolean flagged = false;

	public ArgList()
		{
		items = new HalcVector();
		}

	public ArgList(Variable v)
		{
		items = new HalcVector();

		items.addElement(v);
		}

	public void add(Variable v)
		{
		items.addElement(v);
		}

	public Variable[] toArray()
		{
		int count = items.size();

		Variable[] alist = new Variable[count];

		for (int i = 0; i < count; i++)
			{
			alist[i] = (Variable) items.elementAt(i);
			}

		return alist;
		}

	public boolean isFlagged()
		{
		return flagged;
		}

	/**
	 * Entry i of the result is the value of the i-th Variable, and an empty list gives a
	 * zero-length array.
	 */
	public halctype[] toTypes()
		{
		int count = items.size();

		halctype[] typelist = new halctype[count];

		for (int i = 0; i < count; i++)
			{
			typelist[i] = ( (Variable) items.elementAt(i)).value;
			}

		return typelist;
		}

	public int size()
		{
		return items.size();
		}

	public void setFlagged(boolean b)
		{
		flagged = b;
		}
	}
