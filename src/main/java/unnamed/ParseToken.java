/*
 * Wraps one CodeSegment; clone is shallow, so a copy shares that segment.
 */
package unnamed;

public class ParseToken implements Cloneable {
  public CodeSegment segment = new CodeSegment();

  public Object clone() {
    try {
  ParseToken clone = (ParseToken)super.clone();
  return clone;
    } catch(CloneNotSupportedException e) {
    return null;
    }
  }
}
