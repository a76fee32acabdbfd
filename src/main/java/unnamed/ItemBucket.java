/*
 * Holds an integer index and an ObjectStack, created with argument 2, onto which add pushes each
 * given value.
 */
package unnamed;

import halc.datatype.halctype;

public class ItemBucket
{
  public int index;
  public ObjectStack items;

  public ItemBucket(int itemIndx)
  {
    index = itemIndx;
    items = new ObjectStack(2);
  }

  public void add(halctype item)
  {
	items.push(item);
  }

}
