package unnamed;

/**
 * A block of JScript source handed over by the page parser: its text, the line and column where it
 * starts in the page, and the page's name.
 */
public class SourceUnit {
  public String source;
  public int line;
  public int column;
  public String fileName;

  public SourceUnit(String source, int line, int column, String fileName) {
    this.source = source;
    this.line = line;
    this.column = column;
    this.fileName = fileName;
  }
}
