/*
 * Holds a byte array paired with an integer offset.
 */
package unnamed;

public class ByteSegment
{
  public byte[] bytes;

  public int offset;
}
