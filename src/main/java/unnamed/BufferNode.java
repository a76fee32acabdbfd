/*
 * Singly linked node carrying a fixed 150-byte buffer; next points to the following node.
 */
package unnamed;

public class BufferNode
{
  public BufferNode next;
  public byte[] buffer = new byte[150];
  public static final int BUFFER_SIZE = 150;
}
