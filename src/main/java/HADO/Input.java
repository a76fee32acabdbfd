/*
 * Serves a byte array as an InputStream: `pos` marks the next unread byte, every read advances it,
 * and each read returns -1 once `pos` reaches `len`.
 */
package HADO;

import java.io.IOException;
import java.io.InputStream;

public class Input
    extends InputStream {
  public byte[] ByteArry = null;
  public int pos = 0;
  public int len;

  public Input(byte[] b) {
    ByteArry = b;
    len = ByteArry.length;
  }

  public int read() throws java.io.IOException {
    byte[] b = new byte[1];

    if (pos >= len) {
      return -1;
    }

    b[0] = ByteArry[pos];
    pos++;
    // Masking maps byte -1 to 255, so only the end of data returns -1.
    return b[0] & 0xff;
  }

  public int read(byte b[]) throws java.io.IOException {
    if (b == null) {
      throw new java.io.IOException(
          "Input null buffer.");
    }

    if (pos >= len) {
      return -1;
    }

    int i = b.length;

    if ( (len - pos) < b.length) {
      i = len - pos;
    }

    System.arraycopy(ByteArry, pos, b, 0, i);
    pos += i;

    return i;
  }

  public int read(byte b[], int offset, int length) throws java.io.IOException {
    if (b == null) {
      throw new java.io.IOException(
          "Input null buffer.");
    }

    if (pos >= len) {
      return -1;
    }

    // Copies the smallest of `length`, `b.length` and the bytes left; with 10 bytes left and
    // length 4, it copies 4.
    int i = b.length < length ? b.length : length;

    if ( (len - pos) < i) {
      i = len - pos;
    }

    System.arraycopy(ByteArry, pos, b, offset, i);
    pos += i;

    return i;
  }

}
