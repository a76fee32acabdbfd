package unnamed;

/**
 * One received licence-server packet, kept in SessionState's linked pool until MessageCodec asks
 * for its command.
 */
public class ChunkBuffer {
	public byte[] buffer = new byte[150];
	public ChunkBuffer next;
}
