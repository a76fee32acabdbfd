/*
 * Holds a byte array together with an integer length field.
 */
package unnamed;

public class DataBlock
{
  public byte[] data;

  public int length;

  public DataBlock()
  {
  }
}
