package MiriRix;

/**
 * Holds a value together with its type code.
 */
public class Data {
  /**
   * The type code starts at -1 and the value at null until a caller assigns them. Both fields are
   * public.
   */
  public byte type=-1;
  public Object val=null;
  public Data() {
  }
}
