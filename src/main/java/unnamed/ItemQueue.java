/*
 * Holds a Vector of items alongside a timestamp starting at 0.
 */
package unnamed;

import java.util.Vector;

public class ItemQueue
{
  public long timestamp;

  public Vector items;

  public ItemQueue()
  {
    timestamp = 0;
  }
}
