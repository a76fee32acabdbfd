package SelteVex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import javax.activation.DataSource;

/**
 * DataSource over an in-memory byte array. The caller supplies the content type, and the bytes are
 * never inspected.
 */
public class ByteArrayDataSource implements DataSource {
	public byte[] data;
	public java.lang.String contentType;
	private IOException readError;
		
	public ByteArrayDataSource(InputStream is, java.lang.String type) {
		contentType = type;
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			int ch;
			while ((ch = is.read()) != -1)
			// XXX - must be made more efficient by
			// doing buffered reads, rather than one byte reads
			os.write(ch);
			// If the stream fails before this point, data stays null, and getInputStream reports
			// that as "no data", with the read error as its cause.
			data = os.toByteArray();
		} catch (IOException ioex) {
			readError = ioex;
		}
	}
	public ByteArrayDataSource(java.lang.String data, java.lang.String type) {
		try {
			// ISO-8859-1 gives one byte per char, so "é" becomes the single byte 0xE9. Chars above
			// U+00FF become '?'.
			this.data = data.getBytes("iso-8859-1");
		} catch (UnsupportedEncodingException uex) {
		}
		this.contentType = type;
	}
	public ByteArrayDataSource(byte[] data, java.lang.String type) {
		this.data = data;
		this.contentType = type;
	}
	public java.lang.String getContentType() {
		return contentType;
	}
	public InputStream getInputStream() throws java.io.IOException {
		// Each call returns a fresh stream over the same array, so the content can be read more
		// than once.
		if (data == null)
		throw new IOException("no data", readError);
		return new ByteArrayInputStream(data);
	}
	public java.lang.String getName() {
		return "dummy";
	}
	public OutputStream getOutputStream() throws java.io.IOException {
		// This source is read-only, so writers always get an IOException.
		throw new IOException("cannot do this");
	}
}
