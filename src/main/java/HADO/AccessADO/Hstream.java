package HADO.AccessADO;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class Hstream extends
		InputStream {

	public Vector chunks;
	public int position = 0;
	public int limit = 0;

	public Hstream(Vector chunks) {
		this.chunks = chunks;
		limit = 20000;
	}

	public Hstream(Vector chunks, int limit) {
		this.chunks = chunks;
		this.limit = limit;
	}

    /**
     * Reads four bytes at the current position as a little-endian int.
     */
    public int getInt() throws IOException{
    	byte[] b=new byte[4];
    	this.read(b,0,4);
    	int t1=b[0]&0xff;
    	int t2=b[1]&0xff;
    	int t3=b[2]&0xff;
    	int t4=b[3]&0xff;
    	return t1|t2<<8|t3<<16|t4<<24;   
    }

	public int read() throws IOException {

		if (position >= limit)
			return -1;

		byte b[] = new byte[1];
		Access_Field.copyChunks(this.chunks, b, position, 1, 0, 0);
		position++;
		return b[0] & 0xff;
	}

	/**
	 * Reads up to b.length bytes of data from this input stream into an array of
	 * bytes.
	 */
	public int read(byte b[]) throws IOException {
	 
		int lth = b.length;

		if (position >= limit)
			return -1;
		if (limit - position < b.length)
			lth = limit - position;

		if (b == null)
			throw new IOException("Input null buffer.");
		Access_Field.copyChunks(this.chunks, b, position, lth, 0, 0);
 
		position += lth;
		return lth;
	}

	/**
	 * Reads up to len bytes of data at the current position into an array of
	 * bytes, starting at buffer offset off.
	 */
	public int read(byte b[], int off, int len) throws IOException {

		if (b == null)
			throw new IOException("Input null buffer.");

		if (position >= limit)
			return -1;
		if (limit - position < len)
			len = limit - position;

		if (off + len > b.length)
			throw new IOException("Input buffer overrange.");

		Access_Field.copyChunks(this.chunks, b, position, len, off, 0);
		position += len;
		return len;
	}

	public short readUnsignedShort() throws IOException {
		byte[] b = new byte[2];
		this.read(b,0, 2);
		b[0] &= 0xff;
		b[1] &= 0xff;
		return (short)((b[1] & 0xff) << 8 | (b[0] & 0xff));
	}
}
