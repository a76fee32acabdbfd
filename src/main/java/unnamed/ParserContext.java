package unnamed;

import script.dT.basicData;

/**
 * Drives the compilation of JScript source blocks: holds the scanner, the parser, the error
 * reporter, the engine being compiled for and the source being read, and hands the parser's
 * statements to the engine's tree builder.
 */
public class ParserContext implements basicData {
  public AspScriptEngine runtime;
  public ScriptScanner lineInfo;
  public JScriptParser parser;
  public ErrorReporter errors;
  public ScriptUnitRef currentUnit = new ScriptUnitRef();
  public CodeBlock2 previousSource;
  public CodeBlock2 currentSource;
  public CodeBlock2 primarySource;
  public CodeBlock2 secondarySource;

  public ParserContext() {
    reset();
  }

  public void reset() {
    lineInfo = null;
    parser = null;
    previousSource = null;
    currentSource = null;
    errors = new ErrorReporter(this);
  }

  /**
   * Compiles the blocks into the engine's global code (global.asa) or page code. Each block keeps
   * its page position; blocks are numbered from line 1 in one running text.
   */
  public void load(AspScriptEngine engine, SourceUnit[] blocks, boolean global) {
    runtime = engine;
    CodeGenerator builder = global ? engine.globalScope : engine.pageScope;
    builder.setContext(this);
    int count = 0;
    while (count < blocks.length && blocks[count] != null)
      count++;
    CodeBlock2[] sources = new CodeBlock2[count];
    int offset = 0;
    for (int i = 0; i < count; i++) {
      SourceUnit u = blocks[i];
      // blocks are trimmed here, as the scanner would, so scanner positions are offsets in text
      String text = u.source.trim();
      int lead = u.source.indexOf(text.length() > 0 ? text.charAt(0) : ' ');
      int lines = 0;
      for (int c = 0; c < lead && c < u.source.length(); c++)
        if (u.source.charAt(c) == '\n')
          lines++;
      // the page parser counts lines from 0, the scanner from 1
      sources[i] = new CodeBlock2(text, u.fileName, u.line + lines, u.column);
      sources[i].start = i + 1;
      sources[i].offset = offset;
      offset += text.length();
    }
    primarySource = sources[0];
    secondarySource = sources[sources.length - 1];
    errors.finished = false;
    lineInfo = new ScriptScanner(this, sources);
    parser = new JScriptParser(this, lineInfo, builder);
    parser.parseProgram();
  }
}
