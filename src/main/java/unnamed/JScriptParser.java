package unnamed;

import halc.datatype.halctype;

import java.util.Stack;

/**
 * Recursive-descent parser of JScript. It reads ScriptScanner's tokens, records the postfix
 * opcodes of each expression through the scanner (ScriptExecutor2 runs them) and drives
 * CodeGenerator's statement methods, which cut the recorded opcodes into the nodes of the tree.
 * A syntax error is reported through the error reporter and ends the parse.
 */
public class JScriptParser {
  public ParserContext context;
  public ScriptScanner scanner;
  public CodeGenerator builder;
  /** for each open conditional-compilation block, whether its current branch is taken */
  public Stack conditionStack = new Stack();
  /** while clear, the scanner records no opcodes: the builder clears it in an untaken branch */
  public boolean recordOutput = true;

  private int tok;
  private CodeUnit unit;
  /** line of the token before the current one, for statements ended by a line break */
  private int previousLine;
  /** source block (from 1) of the token before the current one, for statements ended by '%>' */
  private int previousBlock;
  /** label of the statement being parsed next */
  private CodeUnit statementLabel;

  private static final int IDENT = 0x13d, NUMBER = 0x13b, STRING = 0x13c, MEMBER = 0x156;

  /** Thrown to end the parse after a syntax error has been reported. */
  private static class SyntaxError extends RuntimeException {
  }

  public JScriptParser(ParserContext context, ScriptScanner scanner, CodeGenerator builder) {
    this.context = context;
    this.scanner = scanner;
    this.builder = builder;
  }

  public void parseProgram() {
    try {
      next();
      while (tok != 0)
        statement();
    } catch (SyntaxError e) {
    }
  }

  /** The scanner announces '(' after token 0x138, which this grammar does not produce. */
  public void handleParen() {
  }

  /** The scanner announces the function keyword; functions are parsed as statements here. */
  public void handleFunction() {
  }

  /** The number (from 1) of the source block being read. */
  public int currentStart() {
    return scanner.getSourceIndex();
  }

  /** The running offset of the current token. */
  public int currentEnd() {
    return unit.offset;
  }

  public ObjectStack currentAttributes() {
    scanner.recordTokens = recordOutput;
    return scanner.takeTokens();
  }

  public CodeBlock2[] sourceBlocks() {
    return scanner.getSources();
  }

  // ---------------------------------------------------------------- tokens and opcodes

  private void next() {
    if (unit != null)
      previousLine = unit.lineNumber;
    previousBlock = currentStart();
    tok = scanner.nextToken();
    unit = context.currentUnit.unit;
  }

  private void fail(String message) {
    if (!context.errors.finished)
      context.errors.reportCompileError(message);
    throw new SyntaxError();
  }

  private CodeUnit expect(int kind, String message) {
    if (tok != kind)
      fail(message);
    CodeUnit u = unit;
    next();
    return u;
  }

  private boolean accept(int kind) {
    if (tok != kind)
      return false;
    next();
    return true;
  }

  private ItemBucket op(int code) {
    return scanner.createToken(code);
  }

  private void op(int code, halctype item) {
    op(code).add(item);
  }

  private static halctype name(String s) {
    halctype h = new halctype();
    h.type = 12;
    h.s = s;
    return h;
  }

  /** Closes the statement: ends the expression and appends its node. */
  private void endStatement(CodeUnit first) {
    op(9);
    builder.emitStatement(first);
  }

  private void semicolon() {
    if (!accept(';') && tok != '}' && tok != 0 && unit.lineNumber <= previousLine
        && currentStart() == previousBlock)
      fail("Expected ';'");
  }

  // ---------------------------------------------------------------- statements

  private void statement() {
    CodeUnit first = unit;
    CodeUnit label = statementLabel;
    statementLabel = null;
    switch (tok) {
      case '{':
        next();
        while (tok != '}') {
          if (tok == 0)
            fail("Expected '}'");
          statement();
        }
        next();
        return;
      case ';':
        next();
        return;
      case JScriptKeywords.VAR:
        next();
        varList();
        builder.emitStatement(first);
        semicolon();
        return;
      case JScriptKeywords.FUNCTION:
        functionDeclaration();
        return;
      case JScriptKeywords.IF:
        ifStatement();
        return;
      case JScriptKeywords.WHILE:
        next();
        builder.beginForStep(null);
        condition();
        loopRest(first, null);
        return;
      case JScriptKeywords.DO:
        doStatement();
        return;
      case JScriptKeywords.FOR:
        forStatement(label);
        return;
      case JScriptKeywords.SWITCH:
        switchStatement();
        return;
      case JScriptKeywords.BREAK:
      case JScriptKeywords.CONTINUE: {
        int kind = tok;
        next();
        if (tok == IDENT) {
          CodeUnit target = unit;
          next();
          if (kind == JScriptKeywords.BREAK)
            builder.emitLabeledBreak(first, target);
          else
            builder.emitLabeledContinue(first, target);
        } else if (kind == JScriptKeywords.BREAK) {
          builder.emitBreak(first);
        } else {
          builder.emitContinue(first);
        }
        semicolon();
        return;
      }
      case JScriptKeywords.RETURN:
        next();
        if (tok == ';' || tok == '}' || tok == 0) {
          op(32);
        } else {
          expression();
          op(31);
        }
        builder.emitStatement(first);
        semicolon();
        return;
      case JScriptKeywords.TRY:
        tryStatement();
        return;
      case JScriptKeywords.THROW:
        // the throw node jumps to the catch node that closes the enclosing try
        next();
        expression();
        op(81);
        builder.beginCatch(first, null);
        semicolon();
        return;
      case 0x157: // @if (condition)
      case 0x158: { // @elif (condition)
        int state = (tok == 0x157) ? 343 : 344;
        next();
        expect('(', "Expected '('");
        boolean taken = new ScriptOperators().toBoolean(constant());
        expect(')', "Expected ')'");
        branch(taken, state);
        return;
      }
      case 0x159: // @else
        next();
        branch(true, 345);
        return;
      case 0x15a: // @end
        next();
        branch(false, 346);
        return;
      case 0x15b: { // @set @name = value
        next();
        CodeUnit id = expect(IDENT, "Expected identifier");
        expect('=', "Expected '='");
        CodeUnit define = new CodeUnit();
        define.kind = NUMBER;
        define.value = constant();
        scanner.putDefine(name(id.text), define);
        return;
      }
      case JScriptKeywords.WITH:
        next();
        expect('(', "Expected '('");
        expression();
        expect(')', "Expected ')'");
        op(82);
        builder.emitStatement(first);
        statement();
        op(37);
        builder.emitStatement(first);
        return;
      case IDENT: {
        next();
        if (tok == ':') {
          next();
          builder.addPendingLabel(first);
          statementLabel = first;
          statement();
          return;
        }
        expression(first);
        endStatement(first);
        semicolon();
        return;
      }
      default:
        expression();
        endStatement(first);
        semicolon();
    }
  }

  /** var a = 1, b; declares each name in the current scope, assigning the initial values. */
  private void varList() {
    do {
      CodeUnit id = expect(IDENT, "Expected identifier");
      if (accept('=')) {
        assignment();
        op(55, name(id.text));
      } else {
        op(54, name(id.text));
      }
    } while (accept(','));
  }

  /** Parses a statement and, when it appended no node, appends a no-op in its place. */
  private void body(CodeUnit at) {
    int before = builder.instructionCount;
    statement();
    if (builder.instructionCount == before)
      builder.emitNop(at);
  }

  private void functionDeclaration() {
    CodeUnit functionToken = unit;
    next();
    CodeUnit nameToken = expect(IDENT, "Expected identifier");
    CodeUnit parameterStart = expect('(', "Expected '('");
    // the builder pops the parameters last first, the order in which the engine binds arguments
    int count = 0;
    if (tok != ')') {
      do {
        builder.pushToken(expect(IDENT, "Expected identifier"));
        count++;
      } while (accept(','));
    }
    expect(')', "Expected ')'");
    if (tok != '{')
      fail("Expected '{'");
    CodeUnit open = unit;
    if (count > 0)
      builder.pushIndex(count - 1);
    builder.beginFunctionDef(functionToken, nameToken, parameterStart, count > 0);
    next();
    int before = builder.instructionCount;
    while (tok != '}') {
      if (tok == 0)
        fail("Expected '}'");
      statement();
    }
    if (builder.instructionCount == before)
      builder.emitNop(open);
    builder.endFunctionBody(open);
    next();
  }

  /**
   * try { ... } catch (e) { ... }: the try node (endTry) remembers itself as the handler and runs
   * on into the block; the catch node (beginWhileLoop) binds a pending error and enters the catch
   * block, or skips it. The builder has no node for finally.
   */
  private void tryStatement() {
    CodeUnit tryToken = unit;
    next();
    if (tok != '{')
      fail("Expected '{'");
    op(76);
    builder.endTry(tryToken);
    statement();
    CodeUnit catchToken = expect(JScriptKeywords.CATCH, "Expected 'catch'");
    expect('(', "Expected '('");
    CodeUnit id = expect(IDENT, "Expected identifier");
    expect(')', "Expected ')'");
    if (tok != '{')
      fail("Expected '{'");
    op(78, name(id.text));
    builder.beginWhileLoop(catchToken, null);
    statement();
    builder.endConditionalBlock();
  }

  /** Opens, continues or closes a conditional-compilation block in the builder. */
  private void branch(boolean taken, int state) {
    builder.applyShortCircuitState(taken, state, 0, 0, 0);
    if (state != 343)
      conditionStack.pop();
    if (state != 346)
      conditionStack.push(Boolean.valueOf(recordOutput));
    scanner.recordTokens = recordOutput;
  }

  /**
   * The value of a conditional-compilation expression, worked out while parsing: constants and
   * @names, '!', parentheses and one comparison.
   */
  private halctype constant() {
    halctype value;
    if (accept('!')) {
      value = new halctype();
      value.type = 2;
      value.d = new ScriptOperators().toBoolean(constant()) ? 0 : 1;
      return value;
    }
    if (accept('(')) {
      value = constant();
      expect(')', "Expected ')'");
    } else if (tok == NUMBER || tok == STRING || tok == JScriptKeywords.TRUE || tok == JScriptKeywords.FALSE
        || (tok == IDENT && unit.text.startsWith("@"))) {
      value = unit.value;
      next();
    } else {
      fail("Syntax error");
      return null;
    }
    int code = tok;
    if (code != 0x140 && code != 0x143 && code != '<' && code != 0x141 && code != '>' && code != 0x142)
      return value;
    next();
    halctype right = constant();
    ScriptOperators ops = new ScriptOperators();
    try {
      switch (code) {
        case 0x140: return ops.looseEquals(value, right);
        case 0x143: return ops.looseNotEquals(value, right);
        case '<': return ops.lessThan(value, right);
        case 0x141: return ops.lessOrEquals(value, right);
        case '>': return ops.greaterThan(value, right);
        default: return ops.greaterOrEquals(value, right);
      }
    } catch (halc.exception.halcexcep e) {
      fail(e.getMessage());
      return null;
    }
  }

  private void condition() {
    expect('(', "Expected '('");
    expression();
    expect(')', "Expected ')'");
  }

  private void ifStatement() {
    CodeUnit ifToken = unit;
    next();
    condition();
    op(64);
    builder.beginIfStatement(ifToken, null);
    body(ifToken);
    if (tok == JScriptKeywords.ELSE) {
      CodeUnit elseToken = unit;
      next();
      // a no-op closes the then part, so the jump past the else part never replaces its last
      // statement's own target
      builder.emitNop(elseToken);
      builder.beginElseClause(elseToken);
      body(elseToken);
      builder.finishBranchGroup();
    } else {
      builder.endIfStatement();
    }
  }

  /**
   * A while or for loop once its test has been recorded, beginForStep(null) having marked where
   * the test's nodes begin: the test node, the step node (a no-op without a step) with the jump
   * back to the test, the body, and a no-op that jumps to the step.
   */
  private void loopRest(CodeUnit loopToken, Runnable step) {
    op(64);
    builder.beginForLoop(loopToken);
    if (step != null)
      step.run();
    else
      builder.emitNop(loopToken);
    builder.endForStep(loopToken);
    body(loopToken);
    builder.emitNop(loopToken);
    builder.endForLoop();
  }

  private void doStatement() {
    CodeUnit doToken = unit;
    next();
    builder.markLoopStart();
    builder.beginDoLoop(doToken, null);
    body(doToken);
    CodeUnit whileToken = expect(JScriptKeywords.WHILE, "Expected 'while'");
    condition();
    op(131);
    op(64);
    builder.beginIfStatement(whileToken, null);
    builder.endConditionalBlock();
    builder.endDoLoop();
    accept(';');
  }

  /** The initialiser's statements drop pending labels, so the loop's label is given again. */
  private void forStatement(CodeUnit label) {
    final CodeUnit forToken = unit;
    next();
    expect('(', "Expected '('");
    // for (var x in o) and for (x in o)
    if (tok == JScriptKeywords.VAR || tok == IDENT) {
      boolean declared = tok == JScriptKeywords.VAR;
      CodeUnit first = unit;
      if (declared)
        next();
      CodeUnit id = expect(IDENT, "Expected identifier");
      if (tok == JScriptKeywords.IN) {
        next();
        if (declared) {
          op(54, name(id.text));
          builder.emitStatement(first);
        }
        if (label != null)
          builder.addPendingLabel(label);
        builder.beginForStep(null);
        expression();
        expect(')', "Expected ')'");
        op(74, name(id.text));
        builder.beginForLoop(forToken);
        builder.emitNop(forToken);
        builder.endForStep(forToken);
        body(forToken);
        builder.emitNop(forToken);
        builder.endForLoop();
        return;
      }
      if (declared) {
        // var list as the initialiser
        if (accept('=')) {
          assignment();
          op(55, name(id.text));
        } else {
          op(54, name(id.text));
        }
        if (accept(','))
          varList();
        builder.emitStatement(first);
      } else {
        expression(id);
        endStatement(first);
      }
    } else if (tok != ';') {
      CodeUnit first = unit;
      expression();
      endStatement(first);
    }
    expect(';', "Expected ';'");
    if (label != null)
      builder.addPendingLabel(label);
    builder.beginForStep(null);
    if (tok != ';')
      expression();
    else
      op(148, trueValue());
    expect(';', "Expected ';'");
    Runnable step = new Runnable() {
      public void run() {
        if (tok != ')') {
          CodeUnit first = unit;
          expression();
          endStatement(first);
        } else {
          builder.emitNop(forToken);
        }
        expect(')', "Expected ')'");
      }
    };
    loopRest(forToken, step);
  }

  private static halctype trueValue() {
    halctype t = new halctype();
    t.type = 2;
    t.d = 1;
    return t;
  }

  /**
   * switch (x) { case a: ... default: ... }: each case tests the value, which a match removes so
   * that later cases fall through; default removes it unconditionally.
   */
  private void switchStatement() {
    CodeUnit switchToken = unit;
    next();
    condition();
    op(63);
    builder.beginSwitch(switchToken, null);
    expect('{', "Expected '{'");
    while (tok != '}') {
      CodeUnit caseToken = unit;
      if (accept(JScriptKeywords.CASE)) {
        expression();
        op(22);
      } else if (accept(JScriptKeywords.DEFAULT)) {
        op(23);
      } else {
        fail("Expected '}'");
      }
      expect(':', "Expected ':'");
      builder.beginConditionalBlock(caseToken, null);
      while (tok != JScriptKeywords.CASE && tok != JScriptKeywords.DEFAULT && tok != '}') {
        if (tok == 0)
          fail("Expected '}'");
        statement();
      }
    }
    next();
    builder.emitNop(switchToken);
    builder.endCaseBlock();
  }

  // ---------------------------------------------------------------- expressions

  private void expression() {
    assignment();
  }

  /** An expression whose first token, an identifier, has already been read. */
  private void expression(CodeUnit identifier) {
    assignmentFrom(identifier);
  }

  private void assignment() {
    assignmentFrom(null);
  }

  private static int assignOp(int tok) {
    switch (tok) {
      case '=': return 154;
      case 0x147: return 118;
      case 0x148: return 119;
      case 0x149: return 120;
      case 0x14a: return 121;
      case 0x14e: return 122;
      case 0x14f: return 123;
      case 0x150: return 124;
      case 0x151: return 125;
      case 0x14b: return 126;
      case 0x14d: return 127;
      case 0x14c: return 128;
      default: return 0;
    }
  }

  private void assignmentFrom(CodeUnit identifier) {
    // a plain identifier being assigned is pushed as a name, not read
    if (identifier == null && tok == IDENT) {
      identifier = unit;
      next();
    }
    if (identifier != null && tok == '=') {
      next();
      op(169, name(identifier.text));
      assignment();
      op(154);
      return;
    }
    int start = builder.instructionCount;
    conditional(identifier);
    int code = assignOp(tok);
    if (code != 0) {
      if (builder.instructionCount != start)
        fail("Cannot assign to this expression");
      next();
      if (code == 154)
        dropLastRead();
      assignment();
      op(code);
    }
  }

  /** Removes the value read (155) that ends a member or index reference about to be assigned. */
  private void dropLastRead() {
    ObjectStack tokens = scanner.tokens;
    if (tokens.size() == 0 || ((ItemBucket)tokens.peek()).index != 155)
      fail("Cannot assign to this expression");
    tokens.pop();
  }

  private void conditional(CodeUnit identifier) {
    logicalOr(identifier);
    if (tok == '?') {
      CodeUnit question = unit;
      next();
      op(64);
      builder.beginTernary(question, question);
      assignment();
      CodeUnit colon = expect(':', "Expected ':'");
      builder.emitTernaryColon(colon);
      assignment();
      builder.endTernary(colon);
    }
  }

  private void logicalOr(CodeUnit identifier) {
    logicalAnd(identifier);
    while (tok == 0x152) {
      CodeUnit orToken = unit;
      next();
      op(164);
      builder.beginOrExpression(orToken);
      logicalAnd(null);
      op(117);
      builder.endOrExpression(orToken);
    }
  }

  private void logicalAnd(CodeUnit identifier) {
    binary(identifier, 0);
    while (tok == 0x153) {
      CodeUnit andToken = unit;
      next();
      op(163);
      builder.beginAnd(andToken);
      binary(null, 0);
      op(116);
      builder.endAnd(andToken);
    }
  }

  /** Binary operators by precedence level, lowest first, each with its opcode. */
  private static final int[][][] LEVELS = {
    {{'|', 115}},
    {{'^', 114}},
    {{'&', 113}},
    {{0x140, 111}, {0x143, 112}, {0x154, 129}, {0x155, 130}},
    {{'<', 107}, {0x141, 108}, {'>', 109}, {0x142, 110}, {JScriptKeywords.INSTANCEOF, 162}},
    {{0x144, 104}, {0x145, 105}, {0x146, 106}},
    {{'+', 102}, {'-', 103}},
    {{'*', 99}, {'/', 100}, {'%', 101}},
  };

  private void binary(CodeUnit identifier, int level) {
    if (level == LEVELS.length) {
      unary(identifier);
      return;
    }
    binary(identifier, level + 1);
    for (;;) {
      int code = 0;
      for (int i = 0; i < LEVELS[level].length; i++)
        if (LEVELS[level][i][0] == tok)
          code = LEVELS[level][i][1];
      if (code == 0)
        return;
      next();
      binary(null, level + 1);
      op(code);
    }
  }

  private void unary(CodeUnit identifier) {
    if (identifier != null) {
      postfix(identifier);
      return;
    }
    int code;
    switch (tok) {
      case '!': code = 131; break;
      case '~': code = 132; break;
      case '-': code = 133; break;
      case '+': code = 134; break;
      case JScriptKeywords.TYPEOF: code = 139; break;
      case JScriptKeywords.VOID: code = 142; break;
      case 0x13e: code = 135; break;
      case 0x13f: code = 136; break;
      case JScriptKeywords.DELETE:
        next();
        op(140);
        postfix(null);
        dropLastRead();
        op(141);
        return;
      default:
        postfix(null);
        return;
    }
    next();
    unary(null);
    op(code);
  }

  private void postfix(CodeUnit identifier) {
    primaryChain(identifier);
    if (tok == 0x13e) {
      next();
      op(137);
    } else if (tok == 0x13f) {
      next();
      op(138);
    }
  }

  /**
   * A primary expression with its member accesses, indexes and calls. A reference chain starts
   * with a marker (170 for a name, 176 for any other value) and ends with a read (155).
   */
  private void primaryChain(CodeUnit identifier) {
    boolean chain;
    if (identifier != null) {
      reference(identifier.text);
      chain = true;
    } else {
      chain = primary();
    }
    while (tok == '.' || tok == '[' || tok == '(') {
      if (!chain) {
        op(176);
        chain = true;
      }
      if (tok == '.') {
        next();
        if (tok != MEMBER && tok != IDENT)
          fail("Expected identifier");
        op(179, name(unit.text));
        next();
      } else if (tok == '[') {
        next();
        op(173);
        expression();
        expect(']', "Expected ']'");
        op(174);
      } else {
        next();
        if (tok == ')') {
          next();
          op(175);
        } else {
          op(171);
          assignment();
          while (accept(','))  {
            assignment();
            op(144);
          }
          expect(')', "Expected ')'");
          op(172);
        }
        // a call's result that is indexed is read first and starts a new chain, as (f())[i] does
        if (tok == '[') {
          op(155);
          chain = false;
        }
      }
    }
    if (chain)
      op(155);
  }

  /**
   * Starts a chain at a name: a name that is called stays a name (176), so the call finds the
   * function, or the page's other engine, by it; any other name is read as a variable (170).
   */
  private void reference(String id) {
    op(169, name(id));
    op(tok == '(' ? 176 : 170);
  }

  /** Returns true when the primary leaves an open reference chain. */
  private boolean primary() {
    switch (tok) {
      case IDENT: {
        String id = unit.text;
        next();
        reference(id);
        return true;
      }
      case NUMBER:
      case STRING:
      case JScriptKeywords.TRUE:
      case JScriptKeywords.FALSE:
      case JScriptKeywords.NULL: {
        halctype value = unit.value;
        next();
        op(148, value);
        return false;
      }
      case JScriptKeywords.THIS:
        next();
        op(178);
        return true;
      case '(':
        next();
        expression();
        expect(')', "Expected ')'");
        return false;
      case '[': {
        next();
        if (accept(']')) {
          op(156);
          return false;
        }
        op(157);
        assignment();
        while (accept(',')) {
          assignment();
          op(144);
        }
        expect(']', "Expected ']'");
        op(158);
        return false;
      }
      case '{': {
        next();
        if (accept('}')) {
          op(159);
          return false;
        }
        do {
          if (tok != IDENT && tok != STRING && tok != NUMBER)
            fail("Expected identifier");
          String key = (tok == IDENT) ? unit.text : TypeConverter.toText(unit.value).s;
          next();
          expect(':', "Expected ':'");
          assignment();
          op(189, name(key));
        } while (accept(','));
        expect('}', "Expected '}'");
        op(186);
        return false;
      }
      case JScriptKeywords.NEW: {
        next();
        CodeUnit id = expect(IDENT, "Expected identifier");
        // new a.b(...): the constructor is the member's value
        boolean member = tok == '.';
        if (member) {
          reference(id.text);
          while (accept('.')) {
            if (tok != MEMBER && tok != IDENT)
              fail("Expected identifier");
            op(179, name(unit.text));
            next();
          }
          op(155);
        } else {
          op(169, name(id.text));
        }
        if (accept('(')) {
          if (accept(')')) {
            op(member ? 147 : 146);
          } else {
            op(157);
            assignment();
            while (accept(',')) {
              assignment();
              op(144);
            }
            expect(')', "Expected ')'");
            op(145);
          }
        } else {
          op(member ? 147 : 146);
        }
        return false;
      }
      default:
        fail("Syntax error");
        return false;
    }
  }
}
