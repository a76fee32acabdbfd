package unnamed;

import halc.datatype.halctype;

/**
 * One token of a JScript source as the scanner hands it to the parser: its kind, text, value and
 * position (line and columns).
 */
public class CodeUnit {
  public int kind;
  public int valueKind;
  public String text;
  public halctype value;
  public int lineNumber;
  public int startColumn;
  public int endColumn;
  /** character offset of the token in the parser's running text of all blocks */
  public int offset;
}
