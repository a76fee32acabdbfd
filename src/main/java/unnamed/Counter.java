/*
 * Holds a single public integer count.
 */
package unnamed;

public class Counter
{
  public int count;

}
