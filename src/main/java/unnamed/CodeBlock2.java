package unnamed;

/**
 * One source block as the JScript scanner reads it: its text and name, the page line and column
 * where it starts (lineOffset, columnOffset), its first line in the parser's numbering (start) and
 * its character offset in the parser's running text (offset).
 */
public class CodeBlock2 {
  public String text;
  public String name;
  public int lineOffset;
  public int columnOffset;
  public int start;
  public int offset;

  public CodeBlock2(String text, String name, int lineOffset, int columnOffset) {
    this.text = text;
    this.name = name;
    this.lineOffset = lineOffset;
    this.columnOffset = columnOffset;
  }
}
