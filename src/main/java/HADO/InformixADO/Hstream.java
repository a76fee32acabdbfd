package HADO.InformixADO;

import java.util.Vector;

// db specific stream
public class Hstream extends java.io.InputStream {
	public Vector chunks;
	public int position = 0;
	public int limit;    // number of readable bytes
		
	public Hstream(Vector v){
		chunks = v;
		limit = 20000;
	}

	public Hstream(Vector v,int limit){
		chunks = v; this.limit = limit;
	}
	
	public int getInt() throws java.io.IOException {
	// Reads four bytes at the current position as a little-endian int.
		byte b[];
		b = new byte[4];
		this.read(b, 0, 4);
		return (b[0] & 0xFF) |
           ((b[1] & 0xFF) << 8) |
           ((b[2] & 0xFF) << 16) |
           ((b[3] & 0xFF) << 24);		
	}
	
	public int read() throws java.io.IOException {
	// The overloaded read method that just uses defaults.
		if (position >= limit) return -1;
		byte buf[] = new byte[1];
		Informix_Field.copyChunkBytes(chunks,buf,position,1,0,0);
		position++;
		return buf[0] & 0x00FF;
	}
	
	public int read(byte buf[]) throws java.io.IOException {
	// The overloaded read method that just uses defaults.
		int length = buf.length;
		if (position >= limit) return -1;
		if (limit - position < buf.length) length = limit - position;
		if (buf == null) throw new java.io.IOException("Input null buffer.");
		Informix_Field.copyChunkBytes(chunks,buf,position,length,0,0);
		position += length;
		return length;
	}
		
	
	public int read(byte b[], int off, int len) throws java.io.IOException {
		if (b == null) throw new java.io.IOException("Input null buffer.");
		if (position >= limit) return -1;
		int length = len;
		if (limit - position < len) length = limit - position;
		if (off + length > b.length) throw new java.io.IOException(
				"Input buffer overrange.");
		Informix_Field.copyChunkBytes(chunks,b,position,length,off,0);
		position += length;
		return length;
	}
	

	public short readUnsignedShort() throws java.io.IOException {
	// Reads two bytes at the current position as a little-endian short.
		byte b[];b = new byte[2];
		this.read(b, 0, 2);
		b[0] &= 0xff;b[1] &= 0xff;
		return (short) ((b[1] & 0xff) << 8 | (b[0] & 0xff));
	}

}
