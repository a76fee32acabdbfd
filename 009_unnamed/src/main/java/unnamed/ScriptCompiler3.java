/*
 * Pre-scans script source, split into spans of lines, for Function or Sub headers and Const
 * definitions. The constructor stores the spans and owner and runs tokenize at once, so building
 * the object performs the whole scan. tokenize walks each line one character at a time with a
 * small per-line state: keywords set the state, the name after Function or Sub is defined in the
 * owner's globals and becomes currentFunction, and a Const name followed by a string, decimal,
 * signed, hex or octal literal is defined with that value. reportError prints a message, or writes
 * an HTML error page through the response object.
 */
package unnamed;

import halc.datatype.halctype;
import halc.resource.ibsCompilerErr;

import object.buildin.response;

public class ScriptCompiler3 implements CompilerConstants {
  /**
   * The named states all carry 1 << 8, giving 257 to 262, so they never equal the plain 1 and -1
   * that tokenize uses as neutral states.
   */
  public static final int STATE_FUNCTION_START = 1 << 8 | 1;

  private static final int STATE_EXIT = 1 << 8 | 2;

  public static final int STATE_END = 1 << 8 | 3;

  public static final int STATE_CONST = 1 << 8 | 4;

  public static final int STATE_VALUE = 1 << 8 | 5;

  public static final int STATE_AFTER_VALUE = 1 << 8 | 6;

  public ObjectList segments = null;

  public ObjectList currentLines = null;

  public String line;

  public Interpreter2 context = null;

  public int segmentCount = 0;

  public int lineCount = 0;

  /**
   * One-based number of the span being scanned, bumped before its lines are read; reportError uses
   * segments.get(segmentIndex - 1) to reach that span.
   */
  public int segmentIndex;

  /**
   * Counts every line scanned so far across all spans, starting at 1, and is not reset between
   * spans.
   */
  public int lineIndex;

  public int pendingState = -1;

  /**
   * Function whose body the scan is in. Consts seen while it is set go to its own table. It
   * persists across lines and segments until End is followed by Function or Sub.
   */
  public Symbol currentFunction = null;

  public ScriptCompiler3(ObjectList spans, Interpreter2 owner) {
    segments = spans;
    context = owner;
    segmentCount = spans.size();
    // The scan runs inside the constructor, so owner's globals and errors must already be usable.
    tokenize();
  }

  private boolean isHexDigit(char ch) {
    return ((isDigit(ch)) || ((ch >= 'a') && (ch <= 'f')) || ((ch >= 'A') && (ch <= 'F')));
  }

  private boolean isOctalDigit(char ch) {
    return (ch >= '0') && (ch <= '7');
  }

  private boolean isLetter(char ch) {
    return ((ch >= 'a') && (ch <= 'z')) || ((ch >= 'A') && (ch <= 'Z'));
  }

  private boolean isDigit(char ch) {
    return (ch >= '0') && (ch <= '9');
  }

  /**
   * Only space, tab and carriage return; used to skip blanks between a sign and its digits.
   */
  private boolean isWhitespace(char ch) {
    return (ch == ' ') || (ch == '\t') || (ch == '\r');
  }

  private void reportError(String message) {
    // Standalone mode only prints; otherwise the runtime is marked failed before the page is
    // written, and any exception while writing is ignored.
    if (context.standalone) {
      context.runtime.printError(message);
    } else {
      response resp =
          (response) context.runtime.getObject("response");
      context.runtime.setFailed(true);

      Span span = (Span) segments.get(segmentIndex - 1);
      // The line shown is span.start + lineIndex - 1, so span.start 10 with lineIndex 3 reports
      // 12.
      String details =
          message + "<p>" + span.getLabel() + "  " + "line " + ((span.start + lineIndex) - 1)
              + "<p>";
      String header =
          "<HTML/><TITLE/>" + "Compilation Error Report Page. " + "</TITLE><BODY/><p>"
              + "VBScript compilation error " + ibsCompilerErr.getErrNo(message) + " :"
              + "<p>" + "<p>";
      String trailer = "<p><br><p></BODY></HTML>";
      try {
        resp.setContentType("text/html");
        resp.Write(header + details + trailer);
        resp.End();
      } catch (Exception exc) {
      }
    }
  }

  // Scans the source lines for Function/Sub declarations and Const definitions.
  private void tokenize() {
    // Most recent Const name; a literal met in STATE_VALUE is stored under it.
    String ident = "";

    int startIdx = 0;

    int nm = 0;

    int i = 0;

    while (nm < segmentCount) {
      currentLines = ((Span) segments.get(nm)).getItems();
      lineCount = currentLines.size();
      segmentIndex++;

      i = 0;

      while (i < lineCount) {
        lineIndex++;
        line = (String) currentLines.get(i);
        int k = 0;

        // state restarts at -1 on every line, so a Const whose value sits on the next line defines
        // nothing.
        int state = -1;
        char ch;

        // Only a line feed, an apostrophe, Rem or a quote with no closing quote ends this loop, so
        // each line must contain one of these; reading past its end makes charAt throw
        // StringIndexOutOfBoundsException.
        for (;;) {
          ch = line.charAt(k++);
          // startIdx is one past the character just read, so startIdx - 1 is where the current
          // token began.
          startIdx = k;

          if (isLetter(ch)) {
            while ((isLetter(ch)) || (ch == '_') || (isDigit(ch))) {
              ch = line.charAt(k++);
            }

            // Step back so the character that ended the word, such as a quote or line feed, is
            // examined on the next pass.
            k--;
            String word = line.substring(startIdx - 1, k);

            if ((word.equalsIgnoreCase("function")) || (word.equalsIgnoreCase("sub"))) {
              // After End, Function or Sub closes the current function instead of opening one, so
              // later Consts go to globals. After Exit it neither opens nor closes one.
              if (state == STATE_EXIT) {
                state = 1;
              } else if (state != STATE_END) {
                state = STATE_FUNCTION_START;
              } else {
                currentFunction = null;
              }
            } else if (word.equalsIgnoreCase("rem")) {
              break;
            } else if (word.equalsIgnoreCase("exit")) {
              state = STATE_EXIT;
            } else if (word.equalsIgnoreCase("end")) {
              state = STATE_END;
            } else if (word.equalsIgnoreCase("const")) {
              state = STATE_CONST;
            } else if (state == STATE_FUNCTION_START) {
              Symbol sym = context.globals.define(word, 1);
              currentFunction = sym;
              sym.value = DateConverter.makeTypedValue(0.0,
                  (byte) 64);
              // The new Recorder supplies owner.state, the table that this function's later Consts
              // are defined into.
              sym.owner = new Recorder();
              sym.kind = 8388608;
              state = 1;
            } else if (state == STATE_CONST) {
              state = STATE_VALUE;

              ident = word;
            }
          } else if (ch == '"') {
            // Looks for the closing quote from just after the opening one; with none, the rest of
            // the line is skipped.
            int l = line.indexOf("\"", k);
            if (l < 0) {
              break;
            }
            if (state == STATE_VALUE) {
              Symbol sym = null;
              if (currentFunction != null) {
                sym = currentFunction.owner.state.define(ident, -1);
              } else {
                sym = context.globals.define(ident, 1);
              }

              sym.value = new halctype();
              sym.value.type = 12;
              // The value is the text between the quotes: Const S = "ab" stores ab with tag 12.
              sym.value.s = line.substring(k, l);
              sym.kind = 55;
              sym.enabled = true;
              state = STATE_AFTER_VALUE;
            } else {
              state = 1;
            }

            // Resume just past the closing quote.
            k = l + 1;
          } else if (ch == 39) {
            break;
          } else if (ch == 10) {
            break;
          } else if (ch == ',') {
            // A comma after a value returns to STATE_CONST, so Const A = 1, B = 2 defines both A
            // and B.
            if (state == STATE_AFTER_VALUE) {
              state = STATE_CONST;
            } else {
              state = 1;
            }
          } else if ((ch == '-') || (ch == '+')) {
            // A sign counts as part of a number only in STATE_VALUE; elsewhere it resets the state
            // to -1.
            if (state == STATE_VALUE) {
              ch = line.charAt(k++);
              while (isWhitespace(ch)) {
                ch = line.charAt(k++);
              }
              int numStart = k - 1;

              if (isDigit(ch)) {
                while ((isDigit(ch)) || (ch == '.')) {
                  ch = line.charAt(k++);
                }

                if ((ch == 'e') || (ch == 'E')) {
                  ch = line.charAt(k++);
                  if ((ch == '+') || (ch == '-')) {
                    ch = line.charAt(k++);
                  }

                  while (isDigit(ch)) {
                    ch = line.charAt(k++);
                  }
                }
              }

              k--;
              // No digit followed the sign: report it, drop to -1, and continue so the character
              // at k is read again.
              if (k == numStart) {
                context.errors.report("Expected expression");
                state = -1;
                continue;
              }
              // The sign is joined to the digits without the blanks: Const N = - 42 yields -42,
              // stored as -42.0.
              String literal = line.charAt(startIdx - 1) + line.substring(numStart, k);

              Symbol sym = null;
              if (currentFunction != null) {
                sym = currentFunction.owner.state.define(ident, -1);
              } else {
                sym = context.globals.define(ident, 1);
              }

              sym.value = new halctype();
              sym.value.type = 7;
              sym.value.d = Double.valueOf(literal);
              sym.kind = 55;
              sym.enabled = true;
              state = STATE_AFTER_VALUE;
            } else {
              state = -1;
            }
          } else if (isDigit(ch)) {
            if (state == STATE_VALUE) {
              // Digits and dots, then an optional exponent with sign: 1.5e3 becomes 1500.0.
              while ((isDigit(ch)) || (ch == '.')) {
                ch = line.charAt(k++);
              }

              if ((ch == 'e') || (ch == 'E')) {
                ch = line.charAt(k++);
                if ((ch == '+') || (ch == '-')) {
                  ch = line.charAt(k++);
                }

                while (isDigit(ch)) {
                  ch = line.charAt(k++);
                }
              }

              // k steps back to the first character after the literal so it is examined next.
              k--;
              String literal = line.substring(startIdx - 1, k);

              Symbol sym = null;
              if (currentFunction != null) {
                sym = currentFunction.owner.state.define(ident, -1);
              } else {
                sym = context.globals.define(ident, 1);
              }

              sym.value = new halctype();
              sym.value.type = 7;
              // A literal such as 1.2.3 passes the digit-and-dot scan, but Double.valueOf then
              // throws NumberFormatException, which is not caught here.
              sym.value.d = Double.valueOf(literal);
              sym.kind = 55;
              sym.enabled = true;
              state = STATE_AFTER_VALUE;
            } else {
              state = -1;
            }
          } else if (ch == '&') {
            if (state == STATE_VALUE) {
              int value = 0;
              ch = line.charAt(k++);

              if ((ch == 'H') || (ch == 'h')) {
                ch = line.charAt(k++);
                // With no hex digit after &H an error is reported, yet the Const is still defined,
                // with value 0.
                if (!isHexDigit(ch)) {
                  context.errors.report("Expected expression");
                }

                while (isHexDigit(ch)) {
                  // Accumulates base 16: &H1F gives 1 * 16 + 15 = 31.
                  if ((ch >= '0') && (ch <= '9')) {
                    value = value * 16 + ch - '0';
                  } else if ((ch >= 'a') && (ch <= 'f')) {
                    value = value * 16 + 10 + ch - 'a';
                  } else {
                    value = value * 16 + 10 + ch - 'A';
                  }

                  ch = line.charAt(k++);
                }

                if ((value > Integer.MAX_VALUE) || (value < Integer.MIN_VALUE)) {
                  context.errors.report("Syntax error");
                }

                // Values 32768 to 65535 are folded into the signed 16-bit range: &H8000 becomes
                // -32768 and &HFFFF becomes -1, while &H10000 stays 65536.
                if ((value >= 32768) && (value <= 65535)) {
                  if (value == 65535) {
                    value = -1;
                  } else {
                    value -= 65536;
                  }
                }

                Symbol sym = null;
                if (currentFunction != null) {
                  sym = currentFunction.owner.state.define(ident, -1);
                } else {
                  sym = context.globals.define(ident, 1);
                }

                sym.value = new halctype();
                sym.value.type = 7;
                sym.value.d = value;
                sym.kind = 55;
                sym.enabled = true;
                // Step back so the character after the hex digits is examined again.
                k--;
              } else if ((ch == 'o') || (ch == 'O')) {
                ch = line.charAt(k++);

                // Digits 8 and 9 are reported but still added in base 8; &O17 gives 1 * 8 + 7 =
                // 15, and no 16-bit folding applies.
                while (isDigit(ch)) {
                  if (!isOctalDigit(ch)) {
                    context.errors.report("Expected expression");
                  }

                  value = value * 8 + ch - '0';
                  ch = line.charAt(k++);
                }

                if ((value > Integer.MAX_VALUE) || (value < Integer.MIN_VALUE)) {
                  context.errors.report("Syntax error");
                }

                k--;

                Symbol sym = null;
                if (currentFunction != null) {
                  sym = currentFunction.owner.state.define(ident, -1);
                } else {
                  sym = context.globals.define(ident, 1);
                }

                sym.value = new halctype();
                sym.value.type = 7;
                sym.value.d = value;
                sym.kind = 55;
                sym.enabled = true;
              }
              // Set even when & is followed by neither H nor O; then no Const is defined and that
              // character is consumed.
              state = STATE_AFTER_VALUE;
            } else {
              state = -1;
            }
          }
        }

        i++;
      }

      nm++;
    }
  }
}
