package unnamed;

import util.hash.HalcHashtable;

/**
 * A request or reply of the debug port: named values, sent as a serialized object.
 */
public class ValueMap extends HalcHashtable
{
  public boolean has(Object key)
  {
    return containsKey(key);
  }
}
