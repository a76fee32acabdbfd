/*
 * Holds one operand; clone gives a shallow copy, or null if cloning fails.
 */
package unnamed;

public class OperandHolder
  implements Cloneable
{
  public HalcValueHolder operand;

  public Object clone()
  {
    try
    {
      return (OperandHolder)super.clone();
    }
    catch (CloneNotSupportedException e) {
    }
    return null;
  }
}
