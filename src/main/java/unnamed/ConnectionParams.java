/*
 * Packs the six integers a DatabaseConnection is created with: the first two go into header and
 * the remaining four, in constructor order, go into options.
 */
package unnamed;

public class ConnectionParams implements Cloneable {
  
  public static final short VERSION = 4;
  public static final short LEVEL = 5;
  public static final short BLOCK_SIZE = 1;
  public static final short CHUNK_SIZE = 4;
  
  public int header[] = new int[2];
  public int options[];

  public ConnectionParams (int k1, int k2,
                           int level, int blockSize,
                           int inBufSize, int outBufSize) {
    header[0] = k1;
    header[1] = k2;
    options = new int[4];

    options[0] = level;
    options[1] = blockSize;
    options[2] = inBufSize;
    options[3] = outBufSize;
  }

 
}
