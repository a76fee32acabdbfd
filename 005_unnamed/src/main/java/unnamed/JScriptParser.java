package unnamed;

import java.util.Stack;

/**
 * Recursive-descent parser of JScript. Reads ScriptScanner's tokens, records the expression
 * opcodes of each statement through the scanner and drives CodeGenerator's statement methods.
 */
public class JScriptParser {
  public ParserContext context;
  public ScriptScanner scanner;
  public CodeGenerator builder;
  public Stack conditionStack = new Stack();
  public boolean suppressOutput;

  public JScriptParser(ParserContext context, ScriptScanner scanner, CodeGenerator builder) {
    this.context = context;
    this.scanner = scanner;
    this.builder = builder;
  }

  public void parseProgram() {
  }

  public void handleParen() {
  }

  public void handleFunction() {
  }

  public int currentStart() {
    return 0;
  }

  public int currentEnd() {
    return 0;
  }

  public ObjectStack currentAttributes() {
    return scanner.takeTokens();
  }

  public CodeBlock2[] sourceBlocks() {
    return scanner.getSources();
  }
}
