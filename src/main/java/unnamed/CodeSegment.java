/*
 * Holds a piece of page text, trimmed by the three-argument constructor, with the line and
 * position recorded for it.
 */
package unnamed;

public class CodeSegment {
  public String text = "";
  public int lineNumber = 0;
  public int position = 0;

  public CodeSegment(String text, int lineNumber, int position) {
    this.text = text.trim();
    this.lineNumber = lineNumber;
    this.position = position;
  }

  public CodeSegment() {
  }

}
