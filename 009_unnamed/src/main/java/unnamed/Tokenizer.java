/*
 * Breaks source text into integer token codes for a BASIC-style interpreter, and also hands out
 * compiled statements block by block. scanToken reads the current line through nextChar. It loads
 * the next string from lineBuffer, or the next Span at host.nextLine once the buffer is used up,
 * and advance wraps it to record lastToken and the afterOperator flag. Literal values such as
 * numbers, strings, dates and named constants are not returned but written into
 * host.state.current.value, which callers read after each token. Nearly every path goes through
 * host, so attach must run before scanning, and the look-ahead helpers save charIndex and put it
 * back. nextStatement instead treats sourceLines as a list of Block2 objects and walks their
 * entries, reusing lineIndex as the block index.
 */
package unnamed;

import halc.datatype.halctype;

import java.util.Calendar;

public class Tokenizer implements CompilerConstants {
  public boolean stopped = false;
  public int errorCount;
  // Index of the next entry in the current line list
  public int lineIndex = 0;
  public String line;
  /**
   * Code of the previous token: -1 before the first, 0 right after a new line is loaded; the
   * comment, rem and line-end cases treat -1 and 0 as nothing before this on the line.
   */
  public int lastToken;
  /**
   * Position of the character nextChar returns next; after a read it sits one past that character,
   * so each charIndex-- puts a peeked character back.
   */
  public int charIndex;
  public ObjectList sourceLines = null;
  public int tokenStart;
  public final String NEWLINE = "\n";
  /**
   * Once charIndex reaches this, scanToken loads the next line; starting at 0 makes the first call
   * load one.
   */
  public int lineLength = 0;
  /**
   * Counts for the current line only; both are reset when a line is loaded, and inParens goes
   * false when they match.
   */
  public int openParens = 0, closeParens = 0;
  /**
   * Set after operators, operator words and blanks that follow a token, cleared at each new line;
   * startsArgumentList uses it to answer false in most cases.
   */
  public boolean afterOperator = false;
  public boolean inParens = false;
  public Interpreter2 host;
  /**
   * Line strings of the Span being read; lineIndex indexes into it while scanning.
   */
  public ObjectList lineBuffer;
  /**
   * Set by seekLine; makes the next nextStatement call drop the current block and load the one at
   * lineIndex.
   */
  public boolean pushedBack = false;
  public boolean pendingFlag = false;
  public boolean inComment = false;
  /**
   * Block that openBlock creates and append adds to; nextStatement repoints it at the block it is
   * walking.
   */
  public Block2 currentBlock = null;
  public boolean tokenStarted = false;
  public int mark = 0;
  public int lineCount;
  public boolean dirty = false;
  public IntStack2 statementHolder;
  public boolean blockOpened = false;
  /**
   * True until scanToken loads its first line, which is the only place scanToken calls openBlock;
   * openBlock also uses it to pick the start offset, and neither reset nor setLines sets it back.
   */
  public boolean firstPass = true;

  /**
   * Leaves sourceLines and lineBuffer null; setLines supplies lines, but only reset or the other
   * constructor fills lineBuffer, which scanToken reads.
   */
  public Tokenizer() {
    this.line = null;
    this.lastToken = -1;
    this.charIndex = 0;
    this.lineIndex = 0;
    this.openParens = 0;
    this.closeParens = 0;
    this.afterOperator = false;
    this.inParens = false;
  }

  /**
   * With deferFirstLine false the first Span's items become lineBuffer at once, so lines must be
   * non-empty; with it true lineBuffer stays null until reset. lineCount bounds how far scanToken
   * moves host.nextLine.
   */
  public Tokenizer(ObjectList lines, boolean deferFirstLine) {
    this.line = null;
    this.lastToken = -1;
    this.charIndex = 0;
    this.lineIndex = 0;
    this.sourceLines = lines;
    if (!deferFirstLine) {
      lineBuffer = ( (Span) this.sourceLines.get(0)).getItems();
    }
    this.openParens = 0;
    this.closeParens = 0;
    this.afterOperator = false;
    this.inParens = false;
    this.lineCount = this.sourceLines.size();
  }

  public void skip() {
  }
  /**
   * Starts a Block2 at the span host.nextLine - 1, the one scanToken fetched last (span 0 right
   * after attach). Its start is that span's start plus lineIndex, one less once firstPass is
   * false: a span starting at 40 with lineIndex 3 gives 43, or 42 on a later pass.
   */
  public void openBlock() {
    Span lastSpan = (Span) this.sourceLines.get(host.nextLine - 1);
    if (lastSpan != null) {
      if (firstPass) {
        currentBlock = new Block2(lastSpan.start + lineIndex, 0, lastSpan.getLabel());
      }
      else {
        currentBlock = new Block2(lastSpan.start + lineIndex - 1, 0, lastSpan.getLabel());
      }
      host.blocks.add(this.currentBlock);
      host.state.blockClosed = false;
      currentBlock.add(new IntStack2());
      blockOpened = true;
      // The new block has already been added to the active host.blocks, so after this swap it is
      // not in the pending list that becomes active.
      if (host.switchPending) {
        host.switchPending = false;
        host.blocks = host.pendingBlocks;
        host.state.savedSource = host.state.pendingSource;
      }
    }
  }
  /**
   * Needs currentBlock from openBlock; returns this so calls can be chained.
   */
  public Tokenizer append(HalcValueHolder value) {
    currentBlock.add(new IntStack2(value));
    return this;
  }
  public void popContext() {
    host.blocks.removeAt(host.blocks.size() - 1);
  }
  /**
   * Needs at least two entries in host.blocks, since the one before the removed block becomes
   * current.
   */
  public void restoreBlock() {
    host.blocks.removeAt(host.blocks.size() - 1);
    currentBlock = (Block2) host.blocks.get(host.blocks.size() - 1);
  }
  /**
   * lineIndex doubles as the block index nextStatement reads; pushedBack makes that call switch
   * even if the current block still has entries.
   */
  public void seekLine(int index) {
    this.pushedBack = true;
    this.lineIndex = index;
  }
  /**
   * Clears host, so attach must be called again before scanning; firstPass, currentBlock and
   * sourceLines are kept.
   */
  public void reset() {
    this.stopped = false;
    this.errorCount = 0;
    this.lineIndex = 0;
    this.line = null;
    this.lastToken = -1;
    this.charIndex = 0;
    lineBuffer = ( (Span) this.sourceLines.get(0)).getItems();
    this.tokenStart = 0;
    this.lineLength = 0;
    this.openParens = 0;
    this.closeParens = 0;
    this.afterOperator = false;
    this.inParens = false;
    this.host = null;
    this.pushedBack = false;
    this.pendingFlag = false;
  }
  /**
   * Looks past a parenthesised list and classifies what follows it. It relies on charIndex
   * pointing at the '(' itself, so the first nextChar counts it as depth 1, and quoted strings are
   * skipped so parentheses inside them do not count. Returns classifyChar of the first non-blank
   * character after the matching ')', -1 when the line or a ' comment ends there or the list never
   * closes, and 0 after an error when start is not '('. Example: (a, (b)) + c goes through depth
   * 1, 2, 1, 0, then '+' gives 1.
   */
  private int scanArgs(char start) {
    int depth = 0, limit = 1;
    if (start != '(') {
      host.errors.report("System error");
      return 0;
    }
    char ch = start;
    while (limit != 0 && !isEndOfLine(ch)) {
      ch = nextChar();
      if (ch == '"') {
        int strOpen = 1;
        while (strOpen == 1) {
          ch = nextChar();
          while (ch != '"' && !isEndOfLine(ch)) {
            ch = nextChar();
          }

          // A second quote right after a closing one is an escaped quote and the string goes on;
          // any other character ends the string and is still checked for parentheses below, so
          // ("x") closes.
          if (ch == '"') {
            ch = nextChar();
            if (ch != '"') {
              strOpen++;
            }
            else {
              ch = nextChar();
            }
          }
          else {
            strOpen++;
          }
        }
      }
      if (ch == '(') {
        depth++;
      }
      if (ch == ')') {
        depth--;
      }
      if (depth == 0) {
        limit = 0;
      }
    }
    if (isEndOfLine(ch) || ch == '\'') {
      if (limit != 0) {
        return -1;
      }
    }
    ch = nextChar();
    int skipped = 0;

    while (ch == ' ' || ch == '\t') {
      skipped = 1;
      ch = nextChar();

    }
    if (skipped != 0 && ch == '!' || !isEndOfLine(ch) && ch != '\'') {
      return classifyChar(ch);
    }
    else {
      return -1;
    }
  }
  // Decides from the characters after a name whether they start an argument list.
  private boolean startsArgumentList(char ch) {
    // Saved so the '(' and '.'-digit look-aheads can restore the position.
    int saved = this.charIndex;
    int blanks = 0;
    // After code 10, ':' (58), then (311) or else (267) the parenthesis and operator state is
    // cleared as at the start of a line.
    if (lastToken == 10 || lastToken == 58 || lastToken == 311 || lastToken == 267) {
      afterOperator = false;
      lastToken = 0;
      this.openParens = 0;
      closeParens = 0;
      afterOperator = false;
      inParens = false;
    }
    if (isBlank(ch)) {
      blanks = 1;
      while (isBlank(ch)) {
        ch = nextChar();
      }
      // Steps back so charIndex points at the first non-blank character, which is where scanArgs
      // expects the '('.
      this.charIndex--;
    }
    if (ch == '(') {
      int argsKind = scanArgs(ch);
      this.charIndex = saved;
      if (lastToken == 311 || lastToken == 58 || lastToken == 267) {
        afterOperator = false;
      }
      // With afterOperator clear, nothing, a line end or ':' (-1, 4), or a quote or
      // ELSE/ELSEIF/END/REM (5) after the list answers true unless the previous token was 295; an
      // operator or comma (1) answers true unless inside parentheses. With afterOperator set, the
      // checks below answer false.
      if (!afterOperator) {
        switch (argsKind) {
          case -1:
          case 4:
          case 5:
            if (lastToken == 295) {
              return false;
            }
            return true;
          case 1:
            if (inParens) {
              return false;
            }
            return true;
          default:
            return false;
        }
      }
    }
    else if (ch == '.' && blanks != 0) {
      ch = nextChar();
      if (isDigit(nextChar())) {
        this.charIndex = saved;
        return true;
      }
    }
    int kind = classifyChar(ch);
    if (kind == 5) {
      return true;
    }
    // Only kinds 0 and 4 with no pending operator and no open parenthesis get past here.
    if (kind != 0 && kind != 4 || afterOperator || inParens) {
      return false;
    }
    // A following name answers true only if blanks came first, as in foo bar; a line end, ':' or '
    // answers true directly.
    if (!isEndOfLine(ch) && ch != '\'' && ch != ':' && ch != '"') {
      if (blanks != 0) {
        return true;
      }
      return false;
    }
    return true;
  }
  /**
   * Zeroing lineLength makes the next scanToken load a line, and clearing currentBlock makes
   * nextStatement start from sourceLines; lineBuffer, host and firstPass are left as they were.
   */
  public void setLines(ObjectList lines) {
    stopped = false;
    this.line = null;
    this.lastToken = -1;
    this.lineLength=0;
    this.charIndex = 0;
    this.lineIndex = 0;
    this.sourceLines = lines;
    this.lineCount = this.sourceLines.size();
    this.openParens = 0;
    this.closeParens = 0;
    this.afterOperator = false;
    this.inParens = false;
    currentBlock=null;
  }
  /**
   * Span 0 is already in lineBuffer, so the next span scanToken fetches is index 1.
   */
  public void attach(Interpreter2 comp) {
    this.host = comp;
    this.host.nextLine = 1;
  }
  /**
   * Has no bounds check: reading past the end of line throws StringIndexOutOfBoundsException, so
   * loops that stop on isEndOfLine rely on the line holding a line-end character.
   */
  private char nextChar() {
    return this.line.charAt(charIndex++);
  }
  /**
   * Also skips ':', so scanToken can tell whether only separators remain before the line end.
   */
  public char skipSeparators(char ch) {
    while (ch == ':' || ch == ' ' || ch == '\r') {
      ch = nextChar();
    }

    return ch;
  }
  /**
   * A blank after any token other than a line start (0) or ':' sets afterOperator unless inside
   * parentheses; in foo bar the blank after foo sets it.
   */
  public char skipBlanks(char ch) {
    while (isWhitespace(ch)) {
      if (! (this.lastToken == 0 || this.lastToken == ':' || this.inParens)) {
        this.afterOperator = true;
      }
      ch = nextChar();
    }
    return ch;
  }
  /**
   * Outside parentheses, 295 and the codes keywordTokens gives to and, or, not, eqv, xor, is and
   * mod set afterOperator.
   */
  public int advance() {

    this.lastToken = scanToken();
    if (! (this.inParens)) {
      if (this.lastToken == 295 || this.lastToken == 257 || this.lastToken == 298 ||
          this.lastToken == 292 || this.lastToken == 271 || this.lastToken == 317 ||
          this.lastToken == 286 || this.lastToken == 289) {
        this.afterOperator = true;
      }
    }
    return this.lastToken;
  }

  /**
   * Returns 0 once both the spans and lineBuffer are exhausted. Single characters come back as
   * their char value, keywords through keywordTokens, numbers and constants as 263, strings as 308
   * and #...# dates as 319, with the value in host.state.current.value.
   */
  public int scanToken() {
    // Handle line boundaries.
    if (this.charIndex >= this.lineLength) {
      // Runs before any line is loaded, so openBlock sees lineIndex 0.
      if (firstPass) {
        openBlock();
        firstPass = false;
      }
      // Indicate end of input if there are no more lines available.

      if (host.nextLine < lineCount || lineBuffer.size() > this.lineIndex) {
        // The buffer is used up, so the span at host.nextLine is fetched and nextLine moved past
        // it.
        if (lineBuffer.size() <= this.lineIndex) {
          Span temp = (Span) sourceLines.get(host.nextLine++);
          lineBuffer = temp.getItems();
          this.lineIndex = 0;
        }

        tokenStart = 0;
        line = (String) lineBuffer.get(lineIndex++);
        // Entries that are just "\n" are passed over while more remain; the last entry is taken
        // even if it is one.
        while (line.equalsIgnoreCase(NEWLINE) && lineBuffer.size() > lineIndex) {
          line = (String) lineBuffer.get(lineIndex++);
        }
        charIndex = 0;
        if (line != null) {
          lineLength = line.length();
        }
        // Reset state variables.
        lastToken = 0;
        openParens = 0;
        closeParens = 0;
        afterOperator = false;
        inParens = false;
      }
      else {
        tokenStart = 0;
        return 0;
      }
    }

    // Skip over any white space characters, as these have no meaning in basic.

    tokenStarted = false;
    char ch = nextChar();
    ch = skipBlanks(ch);

    // Scan date and time.
    if (ch == '#') {
      // parseDateTime consumes through the closing '#'. Its numeric result is then lowered by
      // 25569 × 86,400,000 = 2,209,161,600,000 milliseconds; the 25569L operand makes the product
      // long, which in int would overflow.
      parseDateTime();
      this.host.state.current.value.data.d = this.host.state.current.value.data.d - 25569L * (60 * 60 * 24 * 1000);
      return 319;
    }
    int currentIndex = charIndex - 1;
    // A fresh holder per token keeps an earlier token's value from being read as this one's.
    this.host.state.current.value = new HalcValueHolder();

    if (isLetter(ch)) {
      while (isLetter(ch) || isDigitAscii(ch) || ch == '_') {
        ch = nextChar();
      }
      // Steps back onto the character that ended the word, so substring covers exactly the
      // letters, digits and underscores read.
      charIndex--;
      String word = line.substring(currentIndex, charIndex);

      // Outside a member access, rem consumes the rest of the line and, like a ' comment, returns
      // 10 if a token came earlier on the line, or steps back onto the line end and returns 39 at
      // line start.
      if (word.equalsIgnoreCase("rem")) {
        if (lastToken != '.') {
          while (isEndOfLine(ch) != true) {
            ch = nextChar();
          }
          if (lastToken != -1 && lastToken != 10 && lastToken != 0) {
            return 10;
          }
          else {
            charIndex--;
            return 39;
          }
        }
        else {
          // As a member name the rest of the line is scanned but charIndex is put back, so only
          // the word is consumed and 282 is returned below.
          int memberEnd = charIndex;
          while (isEndOfLine(ch) != true) {
            ch = nextChar();
          }
          charIndex = memberEnd;
        }
      }
      this.host.state.current.value.text = word;
      // Any word right after '.', keyword or not, comes back as 282.
      if (lastToken == '.') {
        return 282;
      }
      // Handle keywords base on binary searches.
      int token = keywordToken(word);
      // 282 marks a non-keyword: it becomes 263 with the value stored if VbConstants knows it, 279
      // with functionIndex set if FunctionTable lists it, or stays 282.
      if (token == 282) {
        halctype constant=VbConstants.toHalType(word);
        if (constant!=null) {
          this.host.state.current.value.data=constant;
          return 263;
        }
        else {
          int localFunctionIndex=FunctionTable.indexOf(word);
          if (localFunctionIndex!=-1) {
            this.host.state.current.value.functionIndex=localFunctionIndex;
            return 279;
          }
        }
      }
      else if (token == 313 || token == 276 || token == 269 || token == 294 ||
               token == 293) {
        // The codes for true, false, empty, null and nothing get a fresh halctype along with their
        // text.
        this.host.state.current.value.data = new halctype();
        this.host.state.current.value.text = word;
      }
      return token;
    }
    // parseNumeric hands back a '.' with no digit after it as the '.' token.
    if (isDigit(ch) || ch == '.') {
      return parseNumeric(ch);
    }

    // &O and &H start octal and hex literals; any other '&' steps back over the peeked character
    // and falls through to return '&'.
    if (ch == '&') {
      if (this.inParens != true) {
        this.afterOperator = true;
      }
      long totalCode = 0;
      char next = nextChar();
      if (next == 'o' || next == 'O') { // octal
      ch = nextChar();

        // Backs up over both read characters so the next scan starts at the O.
        if (!isOctalDigit(ch)) {
          charIndex = charIndex - 2;
          return '&';
        }
        // 8 and 9 report an error but are still folded in; once the value passes 0xFFFFFFFF it is
        // pinned at 0x100000000 so it stops growing, and the overflow is reported after the loop.
        while (isDigit(ch)) {
          if (!isOctalDigit(ch)) {
            this.host.errors.report("Expected expression");

          }
          totalCode = totalCode * 8 + (ch - '0');
          if (totalCode > 0xFFFFFFFFL) {
            totalCode = 0x100000000L;
          }
          ch = nextChar();
        }
        if (totalCode > 0xFFFFFFFFL) {
          this.host.errors.report("Syntax error");
        }
        // Keeps the low 32 bits as a signed int: &O37777777777 (0xFFFFFFFF) becomes -1.
        totalCode = (int) totalCode;
        charIndex--;
        this.host.state.current.value.data = new halctype();
        this.host.state.current.value.data.d = totalCode;
        this.host.state.current.value.data.type = 5;

        // A trailing '&' belongs to the literal; anything else is put back.
        ch = nextChar();
        if (ch != '&') {
          charIndex--;
        }

        if (totalCode > Short.MAX_VALUE || totalCode < Short.MIN_VALUE) {
          this.host.state.current.value.data.type = 4;
        }
        return 263;
      }
      else if (next == 'h' || next == 'H') { // hex
        ch = nextChar();

        if (!isHexDigit(ch)) {
          charIndex = charIndex - 2;
          return '&';
        }
        // Letters add 10 plus their offset from 'a' or 'A', so &H1F gives 1 × 16 + 15 = 31.
        while (isHexDigit(ch)) {
          if (ch >= '0' && ch <= '9') {
            totalCode = totalCode * 16 + (ch - '0');
          }
          else if (ch >= 'a' && ch <= 'f') {
            totalCode = totalCode * 16 + 10 + (ch - 'a');
          }
          else {
            totalCode = totalCode * 16 + 10 + (ch - 'A');
          }
          if (totalCode > 0xFFFFFFFFL) {
            totalCode = 0x100000000L;
          }
          ch = nextChar();
        }
        if (totalCode > 0xFFFFFFFFL) {
          this.host.errors.report("Syntax error");
        }
        totalCode = (int) totalCode;
        // Values 32768 to 65535 wrap into the 16-bit signed range: &HFFFF gives -1, &H8000 gives
        // 32768 - 65536 = -32768, and both keep type 5, while &H10000 stays 65536 and becomes type
        // 4.
        if ( (totalCode >= 32768) && (totalCode <= 65535)) {
          if (totalCode == 65535) {
            totalCode = -1;
          }
          else {
            totalCode = totalCode - 65536;
          }
        }
        // Rereads the character that ended the digits to test it for a trailing '&'.
        charIndex--;
        ch = nextChar();
        this.host.state.current.value.data = new halctype();
        this.host.state.current.value.data.d = totalCode;
        this.host.state.current.value.data.type = 5;

        if (ch != '&') {
          charIndex--;
        }

        // check for Long
        if (totalCode > Short.MAX_VALUE || totalCode < Short.MIN_VALUE) {
          this.host.state.current.value.data.type = 4;
        }
        return 263;
      }
      else {
        charIndex--;
      }

    }

    // Same 10-or-39 result as a rem comment.
    if (ch == '\'') {
      while (isEndOfLine(ch) != true) {
        ch = nextChar();
      }
      if (lastToken != -1 && lastToken != 10 && lastToken != 0) {
        return 10;
      }
      else {
        charIndex--;
        return 39;
      }
    }
    // A doubled quote adds one quote, so "a""b" yields a"b; a line end before the closing quote is
    // put back and reported.
    if (ch == '\"') {
      int strOpen = 1;
      this.host.state.current.value.data = new halctype();
      StringBuffer str = new StringBuffer("");
      ch = nextChar();
      while (strOpen == 1) {
        while (ch != '"' && !isEndOfLine(ch)) {
          str.append(ch);
          ch = nextChar();
        }

        if (ch == '"') {
          ch = nextChar();
          if (ch == '"') {
            str.append(ch);
            ch = nextChar();
          }
          else {
            strOpen++;
            charIndex--;
          }
        }
        else {
          charIndex--;
          this.host.errors.report("Unterminated string constant");
          strOpen++;
        }
      }
      this.host.state.current.value.data.s = str.toString();
      this.host.state.current.value.data.type = 12;
      return 308;
    }

    // Restoring cSaved leaves the peeked character unconsumed when no pair is formed.
    if (ch == '<') {
      if (this.inParens != true) {
        this.afterOperator = true;
      }

      int cSaved = charIndex;
      char token = ch;
      ch = nextChar();
      if (ch == '>') {
        return 290;
      }
      if (ch == '=') {
        return 287;
      }
      charIndex = cSaved;
      return token;
    }

    // => gives 280 like >=, and =< gives 290 like <> and ><.
    if (ch == '=') {
      if (this.inParens != true) {
        this.afterOperator = true;
      }
      char token = ch;
      int cSaved = charIndex;

      ch = nextChar();
      if (ch == '>') {
        return 280;
      }
      if (ch == '<') {
        return 290;
      }
      charIndex = cSaved;
      return token;
    }

    if (ch == '>') {
      if (this.inParens != true) {
        this.afterOperator = true;
      }

      int cSaved = charIndex;
      char token = ch;
      ch = nextChar();
      if (ch == '=') {
        return 280;
      }
      if (ch == '<') {
        return 290;
      }
      charIndex = cSaved;
      return token;
    }

    // Elsewhere than after then (311), if only blanks and separators follow, the line-end
    // character is returned with them consumed, so a : \n ends with 10; otherwise the ':' comes
    // back alone.
    if (ch == ':') {
      if (lastToken == 311) {
        return ch;
      }
      else {
        char token = ch;
        int cSaved = charIndex;
        ch = nextChar();
        ch = skipBlanks(ch);
        ch = skipSeparators(ch);
        ch = skipBlanks(ch);
        if (isEndOfLine(ch)) {
          return ch;
        }
        else {
          charIndex = cSaved;
          return token;
        }
      }
    }
    // Handle newline characters.

    if (isEndOfLine(ch)) {
      // At line start (lastToken 0 or -1) the line end is put back and 39 returned instead.
      afterOperator = false;
      if (lastToken == 0 || lastToken == -1) {
        charIndex--;
        return 39;
      }

    }

    // Handle all other characters as single (reportable) simbols.
    if (ch == '=' && (this.inParens != true)) {
      afterOperator = true;
    }
    // In f((a)) inParens stays true until the second ')' makes the counts equal; '-' sets
    // afterOperator even inside parentheses.
    if (ch == '(') {
      openParens++;
      this.inParens = true;
    }
    if (ch == ')') {
      closeParens++;

      if (openParens == closeParens) {
        inParens = false;
      }
    }
    else if (ch == '-') {
      afterOperator = true;
    }
    return ch;
  }
  /**
   * ch was already read. Integer part from parseDigits, fraction from parseFraction, then an
   * optional exponent scales the sum; returns 263 with the value stored, '.' for a lone dot, or 0
   * after an error.
   */
  private int parseNumeric(char ch) {

    double preComma = 0, postComma = 0;
    double number = 0;
    int exp = 0;
    boolean beforeComma = true;
    if (ch == '.') {
      beforeComma = false;
    }
    char c=nextChar();
    if (!isDigit(c)&&(ch=='.')) {
      charIndex--;
      return '.';
    }
    else {
      charIndex--;

    }

    if (ch == '.') {
      postComma = this.parseFraction(nextChar());
    }
    else if (isDigit(ch)) {
      preComma = this.parseDigits(ch);
      ch = nextChar();
      if (ch == '.') {
        if (beforeComma == false) {
          this.host.errors.report("Expected end of statement");
          return 0;
        }
        beforeComma = false;
        ch = nextChar();
        if (isDigit(ch)) {
          postComma = this.parseFraction(ch);
        }
        else {
          // In 5. with no digit after the point the point is consumed and 5 is stored as a
          // fractional-typed number.
          charIndex--;
        }
      }
      else {
        charIndex--;
      }
    }

    number = preComma + postComma;

    ch = nextChar();
    if (ch == 'e' || ch == 'E') {
      // Fall back to exponential float parsing.
      ch = nextChar();
      if (ch == '+' || ch == '-') {
        boolean neg = true;
        if (ch == '+') {
          neg = false;
        }
        ch = nextChar();
        if (isDigit(ch)) {
          exp = (int) parseDigits(ch);
        }
        else {
          charIndex--;
        }

        if (exp > 308) {
          this.host.errors.report("Invalid number");
          return 0;
        }

        if (neg) {
          exp = -exp;
        }
      }
      else if (isDigit(ch)) {
        exp = (int) parseDigits(ch);
      }
      else {
        this.host.errors.report("Syntax error");
        return 0;
      }

      // scale the number, starting at the least significant

      if (exp < 0) {
        // 1.5E3 becomes 1.5 × 10 × 10 × 10 = 1500, stored as type 7.
        for (; exp < 0; exp++) {
          number = number / 10;
        }
      }
      else if (exp > 0) {
        for (; exp > 0; exp--) {
          number = number * 10;
        }
      }
      this.host.state.current.value.data = new halctype();
      this.host.state.current.value.data.d = number;
      this.host.state.current.value.data.type = 7;
    }
    else {
      charIndex--;
      // The existing data object is reused if there is one.
      if (beforeComma == false) {
        if (this.host.state.current.value.data == null) {
          this.host.state.current.value.data = new halctype();
        }
        this.host.state.current.value.data.d = number;
        this.host.state.current.value.data.type = 7;
      }
      else {
        // Whole numbers are typed by size: above Integer.MAX_VALUE 7, above Short.MAX_VALUE 5,
        // otherwise 4; 40000 gives 5 and 100 gives 4.
        this.host.state.current.value.data = new halctype();
        if (preComma > Integer.MAX_VALUE) {
          this.host.state.current.value.data.type = 7;
        }
        else if (preComma > Short.MAX_VALUE) {
          this.host.state.current.value.data.type = 5;
        }
        else {
          this.host.state.current.value.data.type = 4;
        }
        this.host.state.current.value.data.d = preComma;
      }
    }
    return 263;
  }

  /*
   * Reads the digits starting at ch as a whole number and leaves charIndex on
   * the first character after them.
   */

  private double parseDigits(char ch) {
    double n = 0;

    // consume all digits that precede the dot or the exponent indicator.

    while (isDigit(ch)) {
      // Accumulates in a double, so 123 is (1 × 10 + 2) × 10 + 3 and long digit runs do not
      // overflow an int.
      n = n * 10 + (ch - '0');
      ch = nextChar();
    }

    charIndex--;

    return n;
  }

  /*
   * Reads the digits starting at ch as the fractional part of a number and
   * leaves charIndex on the first character after them.
   */

  private double parseFraction(char ch) {
    double n = 0;
    long divide = 10;
    while (isDigit(ch)) {
      // Each digit is divided by the next power of ten: 25 gives 2/10 + 5/100 = 0.25.
      n += (double) (ch - '0') / divide;
      divide *= 10;
      ch = nextChar();
    }
    charIndex--;
    return n;
  }

  /**
   * Called when we encounter a # token. Parses the following date/time in
   * the format mm/dd/yyyy or hh:mm:ss.
   */
  private void parseDateTime() {

    // A fresh holder means a failed parse leaves an empty value rather than a previous token's.
    this.host.state.current.value = new HalcValueHolder();
    this.host.state.current.value.data = new halctype();
    try {

      // values gathers date parts (numbers or month names), time gathers hour, minute and second,
      // and ap keeps AM or PM.
      ObjectList values = new ObjectList();
      ObjectList time = new ObjectList();

      int maxCharIndex = this.line.length();
      String ap = "";

      // Skip white space.
      char ch = nextChar();
      while (isBlank(ch)) {
        ch = nextChar();

      }
      boolean timeStarted = false;
      char lastCh = ' ', nextToLast = ' ';
      boolean lastNumberIsYear = false;

      // Iterate over components of the date.

      charIndex--;
      // charIndex is first stepped back onto the first non-blank character so each branch reads
      // its part from there; the loop ends at the closing '#' or the line's end.
      while (ch != '#' && charIndex < maxCharIndex) {
        String temp;

        if (isDigitAscii(ch)) {
          lastNumberIsYear = true;
          int start = charIndex;
          while (isDigitAscii(ch)) {
            ch = nextChar();
          }
          if (!isDateSeparator(ch) && ch != '#' && !isLetter(ch)) {
            this.host.errors.report("Syntax error");
          }
          // charIndex is one past the character that ended the digits, hence charIndex - 1.
          temp = line.substring(start, charIndex - 1);
          boolean blank = false;
          while (isBlank(ch)) {
            ch = nextChar();
            blank = true;
          }
          // Backup one character.
          charIndex--;
          // A number goes to time when ':' follows it or the time has begun, else to values:
          // #10:30:15# fills time, #1/2/2000# fills values.
          if (!timeStarted && (isDigitAscii(ch) || isLetter(ch) || (isDateSeparator(ch) && ch != ':')) &&
              (blank || ch == '#') && values.size() <= 3 &&
              time.size() < 1) {
            values.add(temp.trim());
          }
          else if (ch != ':' && !timeStarted) {
            values.add(temp.trim());
          }
          else {
            if (! (lastCh == ':' || lastCh == ' ')) {
              this.host.errors.report("Syntax error");
            }
            time.add(temp.trim());
            timeStarted = true;
          }

          if (blank == true && isDigitAscii(ch) || isLetter(ch)) {
            nextToLast = lastCh;
            lastCh = ' ';
          }
        }
        else if (isLetter(ch)) {
          // A word is kept in ap if it is AM or PM, otherwise added to values as a month name.
          lastNumberIsYear = true;
          int start = charIndex;
          while (isLetter(ch)) {
            ch = nextChar();
          }
          temp = line.substring(start, charIndex - 1);
          temp = temp.trim();
          boolean blank = false;
          if (!isDateSeparator(ch) && ch != '#') {
            this.host.errors.report("Syntax error");
          }

            while (isBlank(ch)) {
              ch = nextChar();
              blank = true;
            }
            if (blank == true && isDigitAscii(ch)) {
              nextToLast = lastCh;
              lastCh = ' ';
            }

            charIndex--;
            // If the string is "AM" or "PM,", set the flag.
            if (temp.equalsIgnoreCase("AM") || temp.equalsIgnoreCase("PM")) {
              ap = temp;
            }
            else {
              if (timeStarted && values.size() > 3) {
                this.host.errors.report("Syntax error");
              }
              else {
                values.add(temp.trim());
              }
            }
        }
        else if (time.size() > 0 && ch != ':' && !isEndOfLine(ch) && ch != '\t' &&
                 ch != '\r' && ch != ' ') {
          this.host.errors.report("Syntax error");
          break;
        }
        else { // add token (which is whatever we've scanned so far) to list
          if (! (isDateSeparator(ch))) {
            this.host.errors.report("Syntax error");
            break;
          }
          else {
            // lastNumberIsYear is set after each number or word and cleared after each separator,
            // so 1//2 reports a syntax error.
            if (lastNumberIsYear == false || (!isDateSeparator(ch) && ch != '#')) {
              this.host.errors.report("Syntax error");
              break;
            }
          }
          if (ch != ' ' && ch != ':') {
            if (values.size() > 2 && timeStarted == false) {
              this.host.errors.report("Syntax error");
            }
            timeStarted = false;
            nextToLast = lastCh;
            lastCh = ch;
          }
          // This rereads the separator charIndex was left on; the next read moves past it when a
          // part preceded it.
          ch = nextChar();
          if (lastNumberIsYear == true && isDateSeparator(ch)) {
            ch = nextChar();
          }
          // Ignore white space.
          while (isBlank(ch)) {
            ch = nextChar();
          }

          // Back up one character
          if (isLetter(ch) || isDigitAscii(ch)) {
            charIndex--;
          }
          lastNumberIsYear = false;
        }
      }
      // Handle date/time of the form mm/dd/y hh AM

      if (values.size() > 2 && ap != "" && time.size() < 1) {
        if (nextToLast != ' ') {
          this.host.errors.report("Syntax error");
        }
        // In #1/2/2000 10 AM# the 10 arrived as a fourth date part and moves to time here.
        time.add(values.get(values.size() - 1));
        values.removeAt(values.size() - 1);
      }
      int valuesCount = values.size();
      int timeCount = time.size();
      // A bare hour without AM or PM reports an error.
      if (timeCount == 1 && ap == "") {
        this.host.errors.report("Syntax error");
      }
      // Error if we didn't see the termination character.
      if (ch == '#') {
        // charIndex was left on the closing '#', so this steps past it for the next scanToken.
        charIndex++;
      }
      else {
        this.host.errors.report("Syntax error");
      }

      HalcValueHolder date = null;
      HalcValueHolder t = null;
      // Accepts two or three date parts or two or three time parts, at most three of each, and
      // AM/PM only with a time.
      if ((valuesCount < 2 && timeCount < 2) || valuesCount > 3 || (timeCount < 1 && ap != "") ||
          timeCount > 3) {
        this.host.errors.report("Syntax error");
      }
      if (valuesCount == 2) {
        int month;
        int day, year;
        boolean monthMatched = false;
        // Digit strings sort before "A", so compareTo("A") > 0 marks a month name.
        if (((String) values.get(0)).compareTo("A") > 0) {
          month = this.parseMonth( (String) values.get(0));
          monthMatched = true;
        }
        else {
          month = Integer.valueOf( (String) values.get(0));
        }
        if (! (((String) (values.get(1))).compareTo("A") > 0)) {
          day = Integer.valueOf( (String) values.get(1));
        }
        else {
          if (monthMatched == true) {
            this.host.errors.report("Syntax error");
          }
          monthMatched = true;
          day = month;
          month = parseMonth( (String) values.get(1));
        }
        // For 13/5 tmp is 5, so month becomes 5 and day 13; if neither is 12 or less an error is
        // reported.
        if (monthMatched == false) {
          // Whichever of the two numbers is 12 or less is taken as the month.
          int tmp = month > 12 ? day : month;
          if (tmp > 12) {
            this.host.errors.report("Syntax error");
          }
          else if (tmp == day) {
            day = month;
          }
          month = tmp;
        }
        // chooseDateField returns 1 when day is past the month's length in year 1, as in 2/2000,
        // and that number becomes the year; otherwise the current calendar year is used.
        if (chooseDateField(month, day, 1) == 1) {
          year = day;
        }
        else {
          year = Calendar.getInstance().get(Calendar.YEAR);
        }
        if (month >= 1 && month <= 12 && (day > 31 || this.isValidDate(month, day, year))) {
          // if m/y
          date = this.host.valueFactory.createDate(month, 1.0, day);
        }
        else if (month >= 13 && month <= 31 && day >= 1 && day <= 12) {
          // if d/m
          date = this.host.valueFactory.createDate(day, month, year);
        }
        else {
          // standard
          date = this.host.valueFactory.createDate(month, day, year);
        }
      }
      else if (valuesCount == 3) {
        int month, day, year;
        boolean monthMatched = false;
        if (((String) values.get(0)).compareTo("A") > 0) {
          month = parseMonth( (String) values.get(0));
          monthMatched = true;
        }
        else {
          month = Integer.valueOf( (String) values.get(0));
        }
        if (! (((String) (values.get(1))).compareTo("A") > 0)) {
          day = Integer.valueOf( (String) values.get(1));
        }
        else {
          if (monthMatched == true) {
            this.host.errors.report("Syntax error");
          }
          monthMatched = true;
          day = month;
          month = parseMonth( (String) values.get(1));
        }
        if (! (((String) (values.get(2))).compareTo("A") > 0)) {
          year = Integer.valueOf( (String) values.get(2));
        }
        else {
          if (monthMatched == true) {
            this.host.errors.report("Syntax error");
          }
          int temp = month;
          month = parseMonth( (String) values.get(2));
          monthMatched = true;

          // A first number above 31 can only be the year.

          if (temp > 31) {
            year = temp;
          }
          else {
            // Otherwise the middle number is the year: 5 2000 May gives day 5, year 2000.
            year = day;
            day = temp;
          }
        }

        if (monthMatched == false) {

          // Whichever number is 12 or less is taken as the month.

          int tmp = month > 12 ? day : month;
          if (tmp > 12) {
            this.host.errors.report("Syntax error");
          }
          else if (tmp == day) {
            day = month;
          }
          else if (tmp == year) {
            year = month;
          }
          month = tmp;
        }

        // verify the date:
        if (this.chooseDateField(month, day, year) == day) {
          date = this.host.valueFactory.createDate(month, day, year);
        }
        else {
          date = this.host.valueFactory.createDate(month, year, day);
        }
      }
      // Missing minutes and seconds are 0, and AM is assumed when no AM/PM was given.
      if (timeCount == 1) {
        int hour = Integer.valueOf( (String) time.get(0));
        t = this.host.valueFactory.createTime(hour, 0.0, 0.0, ap == "" ? "AM" : ap);
      }
      else if (timeCount == 2) {
        int hour = Integer.valueOf( (String) time.get(0));
        int minute = Integer.valueOf( (String) time.get(1));
        t = this.host.valueFactory.createTime(hour, minute, 0.0, ap == "" ? "AM" : ap);
      }
      else if (timeCount == 3) {
        int hour = Integer.valueOf( (String) time.get(0));
        int minute = Integer.valueOf( (String) time.get(1));
        int second = Integer.valueOf( (String) time.get(2));
        t = this.host.valueFactory.createTime(hour, minute, second, ap == "" ? "AM" : ap);
      }
      // Date and time are merged by valueFactory.combine; otherwise whichever part exists becomes
      // the value.
      if (valuesCount > 1 && timeCount > 0) {
        this.host.state.current.value = host.valueFactory.combine(date, t);
      }
      else if (timeCount > 0) {
        this.host.state.current.value = t;
      }
      else if (date != null) {
        this.host.state.current.value = date;
      }
    }
    catch (Exception e) {
      // Any exception, such as a NumberFormatException from Integer.valueOf on a bad part, is
      // printed and reported as a syntax error.
      e.printStackTrace();
      this.host.errors.report("Syntax error");
    }
  }

  /**
   * Using binary search, index a string in a keywords string array. Returns the
   * index of the string in the array, or -1 if no such string is in the array.
   */
  private int binarySearch(String[] matrix, String buf) {
    int l = 0, middle, max = matrix.length - 1;
    // Relies on keywords being sorted under the same case-insensitive comparison.
    while (max >= l) {
      // calculate middle
      middle = (max + l) / 2;
      int compare = CaseInsensitiveStrings.compareIgnoreCase(buf, matrix[middle]);
      if (compare == 0) {
        return middle;
      }
      else if (compare > 0) {
        l = middle + 1;
      }
      else if (compare < 0) {
        max = middle - 1;
      }
    }
    return -1;
  }
  /**
   * The following arrays are used by the tokenizer to maintain the keywords in
   * the grammar. The keywords MUST stay sorted (a binary search gives a
   * logarithmic scan for keywords).
   *
   * Note: keywords[n] will be token keywordTokens[n]
   */

  public String keywords[] = {
      "and", "byref", "byval", "call", "case", "const", "dim", "do", "each",
      "else", "elseif", "empty", "end", "eqv", "erase", "exit", "explicit",
      "false", "for", "function", "goto", "if", "imp", "in", "is", "loop",
      "mod", "next", "not", "nothing", "null", "on", "option", "or",
      "preserve", "private", "public", "random", "redim", "rem", "resume",
      "select", "set", "step", "sub", "then", "to", "true", "until", "wend",
      "while", "xor"};
  /**
   * 282 for any non-keyword, which scanToken then tries as a constant or function name.
   */
  private int keywordToken(String keyword) {
    int token;
    if ( (token = binarySearch(keywords, keyword)) != -1) {
      return keywordTokens[token];
    }
    else {
      return 282;
    }

  }
  /**
   * Must stay index-aligned with keywords (52 entries each). Gaps such as 263, 279, 282 and 308
   * are the codes scanToken gives numbers and constants, function names, plain names and strings.
   */
  public int[] keywordTokens = new int[] {
      257, 258, 259, 260, 261, 262, 264, 265, 266,
      267, 268, 269, 270, 271, 272, 274, 275,
      276, 277, 278, 281, 283, 284, 285, 286, 288,
      289, 291, 292, 293, 294, 296, 297, 298, 299,
      300, 301, 302, 303, 304, 305, 306, 307,
      309, 310, 311, 312, 313, 314, 315, 316, 317
  };
  /**
   * Returns true when day is larger than the month's length in year y: month 2, day 29 gives true
   * for 2001 (29 > 28) and false for 2000. Slot 0 pads the tables so months 1 to 12 index
   * directly.
   */
  private boolean isValidDate(double month, double day, double y) {
    int m, d, year;
    m = (int) month;
    d = (int) day;
    year = (int) y;
    int[] daysInMonths = new int[] {
        0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31
    };
    int[] leapDaysInMonths = new int[] {
        0, 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31
    };
    int[] temp;
    if (isLeapYear(year)) {
      temp = leapDaysInMonths;
    }
    else {
      temp = daysInMonths;
    }
    return d > temp[m];
  }
  /**
   * Returns f unless it exceeds the month's length in year y; then y is returned, with an error if
   * y is also past the month's length (leap year judged from f).
   */
  public int chooseDateField(int month, int f, int y) {
    int[] daysInMonths = new int[] {
        0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31
    };
    int[] leapDaysInMonths = new int[] {
        0, 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31
    };

    if (f > ((isLeapYear(y)) ? leapDaysInMonths : daysInMonths)[month]) {
      if (y > ((isLeapYear(f)) ? leapDaysInMonths : daysInMonths)[month]) {
        this.host.errors.report("Syntax error");
      }
      return y;
    }
    return f;
  }
  /**
   * 2024 and 2000 are leap years, 1900 is not.
   */
  private boolean isLeapYear(int year) {
    return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
  }
  /**
   * Matches the first month whose full name contains the text, so dec gives 12; text under three
   * letters is reported but still matched, ju giving 6, and no match reports an error and returns
   * -1.
   */
  private int parseMonth(String month) {
    month = month.toLowerCase();
    month = month.trim();
    if (month.length() < 3) {
      this.host.errors.report("Syntax error");
    }
    String[] months = {
        "january", "february", "march", "april", "may", "june", "july", "august",
        "september", "october", "november", "december"
    };
    int i;
    for (i = 0; i < 12; i++) {
      if (months[i].indexOf(month) != -1) {
        return i + 1;
      }
    }
    if (i >= 12) {
      this.host.errors.report("Syntax error");
    }
    return -1;
  }
  /**
   * Blanks and '\r' count too, so spaces divide date parts.
   */
  private boolean isDateSeparator(char ch) {
    return (ch == '-' || ch == ':' || ch == '/' || ch == ',' || isWhitespace(ch));
  }
  private boolean isDigit(char ch) {
    return (ch >= '0' && ch <= '9');
  }
  private boolean isLetter(char ch) {
    return (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z');
  }
  private boolean isHexDigit(char ch) { // with 'h' or 'H'
    return isDigit(ch) || (ch >= 'a' && ch <= 'f') || (ch >= 'A' && ch <= 'F');
  }
  private boolean isOctal(char ch) {
    return ch >= '0' && ch <= '7';
  }
  private boolean isHexOrDigit(char ch) {
    return isDigitAscii(ch) || (ch >= 'a' && ch <= 'f') || (ch >= 'A' && ch <= 'F');
  }
  /**
   * Because skipBlanks consumes '\r' at the start of a token, scanToken meets a \r\n ending as its
   * '\n'.
   */
  public static boolean isEndOfLine(char ch) {
    return (ch == '\n' || ch == '\r' || ch == '\n' || ch == '\r' || ch == '\r');
  }
  private boolean isOctalDigit(char ch) {
    return ch >= '0' && ch <= '7';
  }
  private boolean isWhitespace(char ch) {
    return (ch == ' ' || ch == '\t' || ch == '\r');
  }
  private boolean isDigitAscii(char ch) {
  return (ch >= '0' && ch <= '9');
  }
  private boolean isBlank(char ch) {
    return (ch == ' ' || ch == '\t' || ch == '\r');
  }
  /**
   * Kinds: 1 for a comma, operator signs and operator words; 2 for '.', '!' and as; 3 for '='; 4
   * for ':' or a line end; 5 for a quote or ELSE, ELSEIF, END, REM; 0 otherwise.
   */
  private int classifyChar(char ch) {
    if (ch == ',' || ch == '<' || ch == '+' || ch == '*' || ch == '/' || ch == '\\' ||
        ch == '&' || ch == '^' || ch == '>') {
      return 1;
    }
    else if (ch == '.' || ch == '!') {
      return 2;
    }
    else if (ch == '=') {
      return 3;
    }
    else if (ch == ':' || isEndOfLine(ch)) {
      return 4;
    }
    else if (ch == '\"') {
      return 5;
    }
    else if (isLetter(ch)) {
      // Assumes ch was just read, so the word starts at charIndex - 1; restoring charIndex leaves
      // nothing consumed.
      int sPos = charIndex;
      while (isLetter(ch)) {
        ch = nextChar();

      }
      String str = line.substring(sPos - 1, charIndex - 1);
      charIndex = sPos;
      if (str.equalsIgnoreCase("and") || str.equalsIgnoreCase("or") ||
          str.equalsIgnoreCase("not") || str.equalsIgnoreCase("mod") ||
          str.equalsIgnoreCase("eqv") || str.equalsIgnoreCase("is") ||
          str.equalsIgnoreCase("like") || str.equalsIgnoreCase("imp") ||
          str.equalsIgnoreCase("xor")) {
        return 1;
      }
      if (str.equalsIgnoreCase("as")) {
        return 2;
      }
      else if (str.equalsIgnoreCase("ELSE") || str.equalsIgnoreCase("ELSEIF") ||
               str.equalsIgnoreCase("END") || str.equalsIgnoreCase("REM")) {
        return 5;
      }
      else {
        return 0;
      }
    }
    return 0;
  }
  /**
   * Once a block runs out, the next one comes from sourceLines[lineIndex] and is rewound. After
   * seekLine, the first entry of the target block is returned instead.
   */
  public IntStack2 nextStatement() {
    IntStack2 token=null;
    if (currentBlock != null) {
      token=this.currentBlock.nextOrNull();
    }
    // Moves on when the block is exhausted or seekLine asked for a jump; here sourceLines must
    // hold Block2 objects, not Spans.
    if (token == null||pushedBack) {
      if (lineIndex < lineCount) {

        currentBlock = (Block2) this.sourceLines.get(lineIndex++);
        // Rewinding lets a block that was already walked be replayed from its first entry.
        currentBlock.rewind();
        if (token==null||pushedBack) {
          token = currentBlock.nextOrNull();
        }
        pushedBack=false;
        // The statement's owner goes into host.runner.currentInstr on both return paths.
        this.host.runner.currentInstr.owner=token.owner;
        return token;
      }
    }
    else {
      this.host.runner.currentInstr.owner=token.owner;
      return token;
    }
    // Reached once every block has been used.
    return null;
  }
}
