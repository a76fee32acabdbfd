/*
 * Splits a page into tokens for the compiler. Plain text between server constructs is stored in
 * the page context and queued as Response.WriteBlock calls. A state machine handles <% %>, <%= %>,
 * <%@ %>, server-side script and object tags, <!--#include--> and <!--METADATA-->. nextToken
 * drives parseToken, which advances the shared fields pos, current, lineCount and state, fills a
 * fresh compiler.leftValue with each token's text and location, and returns an int code. Most
 * errors abort through compiler.context and return 0.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

public class PageParser {
  public String source=null;
  public int pos = 0;
  public int lineCount;
  /**
   * Starts as a space so the first skipWhitespace reads the first real character; '\0' marks the
   * end of input.
   */
  public char current = ' ';
  public int state;
  /**
   * Stored as one past the text run's first index, since emitText subtracts one; the initial 1
   * starts the first run at index 0.
   */
  public int segmentStart = 1;
  public int segmentLine;
  public int startLine;
  public AspPageParser compiler;

  /**
   * Converts CRLF to LF first, so nextChar, which counts both '\n' and '\r', counts a Windows line
   * end once.
   */
  public PageParser(StringBuffer source, AspPageParser compiler) {
    this.source = new String(normalizeNewlines(source.toString()));
    this.compiler = compiler;
    this.pos = 0;
    lineCount = 0;
    segmentLine = 0;
  }

  /*
   * Returns the next token
   */
  public int nextToken() {
    int token;

    if (pos == source.length())
      return 0;
    token = parseToken();
    // A 0 token means the end was reached or the scan aborted, so the text from segmentStart up to
    // pos is queued as a final chunk.
    if(token == 0)
      emitText(pos);
    return token;
  }
  /*
   * Parses the token
   */
  public int parseToken() {
    int i, j;
       String temp;
       StringBuffer word;
    if (current == '\0')
      return 0;
    skipWhitespace();
    startLine = lineCount;
    while (pos < source.length()) {
      compiler.leftValue = new ParseToken();;
      // 262: inside a server-side <script> block
      if (state == 262) {
        compiler.leftValue.segment.lineNumber = lineCount;
        compiler.leftValue.segment.position = pos;
        while (true) {
          if (current == '<') {
            // Fewer than eight characters after '<' means '/script>' cannot fit, so the block is
            // reported unclosed with error 29.
            if (pos + 8 > source.length()) {
              compiler.context.abort(ErrorMessages.formatError(
                                  29,
                                  compiler.getScriptPath(),
                                  startLine));
              return 0;
            }
             if (source.substring(pos, pos+8).equalsIgnoreCase("/script>")) {
                   // The body runs from the first character after the opening tag's '>' up to just
                   // before the '<' at pos - 1.
                   String script = source.substring(compiler.leftValue.segment.position, pos - 1);
              compiler.leftValue.segment.text = script;

              pos += 8;
            current = nextChar();
                   return 265;
             }
          }
          current = nextChar();
          if (current == '\0') {
            compiler.context.abort(ErrorMessages.formatError(
                                  29,
                                  compiler.getScriptPath(),
                                  startLine));
            return 0;
          }
        }
      }
      // 272: inside a server-side <object> block
      else if (state == 272) {
        compiler.leftValue.segment.lineNumber = lineCount;
        compiler.leftValue.segment.position = pos;
        while (true) {
               // Aborts when fewer than eight characters remain, which is the room needed for
               // "/object>".
               if((pos + 8) > source.length()) {
        compiler.context.abort(ErrorMessages.formatError(
        25,
        compiler.getScriptPath(),
        startLine));
         return 0;
               }
          if (current == '<') {
            j = pos - 1;
          all: {
              current  = nextChar();
              skipWhitespace();
              if (current == '/') {
                // temp is everything between '/' and the next '>', and it must equal 'object'
                // ignoring case; the block text stops before the '<' at j.
                i = source.indexOf('>',pos);
                temp = source.substring (pos,i);
                if (temp.equalsIgnoreCase("object")) {
                      String script = source.substring(compiler.leftValue.segment.position, j);
                  compiler.leftValue.segment.text = script;
                  pos = i+1;
                  current = nextChar();
                  return 273;
                }
              } else
                current = nextChar();
            }
          } else 
            current = nextChar();
        }
      } else if (current == '<') {
        // This branch is reached in any state other than 262 and 272 whenever current is '<',
        // because this test comes before the checks for 259 to 276; j is the index of the '<'.
        j = pos - 1;
        current = nextChar();
        // Text before '<%' is queued first. The next non-blank character then picks the mode: '@'
        // gives 267, '=' gives 270 and anything else 259. That state is also returned as the
        // token.
        if (current == '%') {
          current = nextChar();
          skipWhitespace();
             emitText(j);
          if (current == '@') {
            current = nextChar();
              state = 267;
          } else if (current == '=') {
            current = nextChar();
            state = 270;
          } else
            state = 259;
          return state;
        } else if (current == '!') {
        current = nextChar();
        char next = nextChar();
        char afterNext = nextChar();
        compiler.leftValue.segment.position=j;
        while (Character.isWhitespace(afterNext)) {
          afterNext = nextChar();
        }
        if (current == '-' && next == '-' && afterNext == '#') {
          if(source.substring (pos, pos + 7).equalsIgnoreCase ("include")) {
            next = source.charAt(pos + 7);
            if(!(next == ' ' ||next == '='))
              continue;
            // Leaves current on the 'i', so in state 261 the next call reads 'include' as a word
            // through keywordToken.
            current = nextChar();
        emitText(j);
        state = 261;
        return state;
            }
        } else if (current == '-' && next == '-' &&
                   (afterNext == 'm' || afterNext == 'M')) {
        i = pos - 1;
        word = new StringBuffer();
        while (!Character.isWhitespace(afterNext)) {
          word.append(afterNext);
          afterNext = nextChar();
        }
        temp = word.toString();
        if (temp.equalsIgnoreCase("METADATA")) {
            emitText(j);
            state = 275;
            return state;
        } else
          pos = i;
        } else
        pos--;
      } else if (current=='S'||current=='s') {
              compiler.leftValue.segment.position = pos -1;
              word = new StringBuffer("");
              while(isLetter(current)|| isDigit(current))
              {
                  word.append(current);
                  current = nextChar();
              }
              temp = word.toString();

              if (temp.equalsIgnoreCase("SCRIPT")) {
                  if (current!=' ')
              continue;
            // temp is the tag text from after 'script ' up to the first '>'; runat and language
            // are read from it, and a tag without runat=server falls through and stays in the text
            // run.
            i = source.indexOf('>',pos);
            temp  = source.substring(pos,i);
            String runat = getAttribute("runat", temp).trim();
            String language = getAttribute("language", temp).trim();
            if (runat.equalsIgnoreCase("server")) {
            if (language.length() > 0) {
                // Only vbscript, jscript and javascript are accepted, ignoring case; another value
                // aborts with error 0 and an empty one with error 12.
                if (language.equalsIgnoreCase("vbscript") ||
                    language.equalsIgnoreCase("jscript")  ||
                                language.equalsIgnoreCase("javascript")) {
              emitText(j);
                state = 262;
                compiler.leftValue.segment.text = language;
                // pos jumps to the '>' and the tag's newlines are added by hand, since nextChar is
                // bypassed; the nextChar that follows consumes the '>'.
                pos+=temp.length();
                lineCount += countNewlines(temp);
                current = nextChar();
                return state;

                } else {
                compiler.context.abort (ErrorMessages.formatError(0, compiler.getScriptPath(), startLine));
                return 0;
                }
                } else {
                  compiler.context.abort (ErrorMessages.formatError(12, compiler.getScriptPath(), startLine));
                  return 0;
                }
            }
            }
        } else if (current == 'O' || current == 'o') {
              word = new StringBuffer("");
              while(isLetter(current)|| isDigit(current))
              {
                  word.append (current);
                  current = nextChar ();
              }
              temp = word.toString();
              if (temp.equalsIgnoreCase ("OBJECT")&&current == ' ') {
                  i = source.indexOf('>', pos);
                  temp = source.substring(pos, i);
                  String runat = getAttribute("runat", temp);
                  String id = getAttribute("ID", temp);
                  String progid = getAttribute("progid", temp);
                  String classid = getAttribute("classid", temp);
                  String scope = getAttribute("scope", temp);

                  if (runat.equalsIgnoreCase("server")) {
                    emitText(j);
                    state = 272;
                    // Attributes are packed as 'id,progid,classid,scope ' with empty fields for
                    // absent ones, so id=a progid=X gives 'a,X,, '.
                    compiler.leftValue.segment.text = (new StringBuffer(id)).append(",").append(progid).append(",").append(classid).append(",").append(scope).append(" ").toString();
              pos+=temp.length();
              lineCount += countNewlines(temp);
                    current = nextChar();
                    return state;
                  }
      }
      }
      // 259: inside a <% ... %> block
      } else if (state == 259) {
      // i is the index of the first non-blank character after '<%', and the text ends just before
      // '%>', so '<% x %>' yields 'x ' and '<%%>' yields an empty string.
      i = pos - 1;
      compiler.leftValue.segment.lineNumber = lineCount;
      compiler.leftValue.segment.position = i;
      char next = nextChar();
      while (true) {
        if (current == '%' && next == '>') {
          compiler.leftValue.segment.text = source.substring(i,pos-2);
          current = nextChar();
          return 260;
        }
        current = next;
        next = nextChar();
        // Running out of input before '%>' aborts with error 8, but the branch still returns 260
        // with blank text.
        if (current == '\0' || next == '\0') {
          compiler.context.abort(ErrorMessages.formatError(
                                8, compiler.getScriptPath(), startLine));
          compiler.leftValue.
                              segment.text = "  ";
          return 260;
        }
      }
    // 270: inside a <%= ... %> block, emitted as Response.Write
    } else if (state == 270) {
      compiler.leftValue.segment.lineNumber = lineCount;
      compiler.leftValue.segment.position = pos - 1;
      skipWhitespace();
      // start - 1 is the expression's first non-blank character, so '<%= x %>' becomes
      // 'Response.Write (x)' once trim removes the trailing blanks.
      int start = pos;
      char next = nextChar();
      while (true) {
        if (current == '%' && next == '>') {
          String expression = source.substring(start - 1, pos - 2);
          current = nextChar();
          compiler.leftValue.segment.text = "Response.Write (" + expression.trim() + ")";
          return 271;
        }
        current = next;
        next = nextChar();
        if (current == '\0' || next == '\0') {
          compiler.context.abort(ErrorMessages.formatError(
                                8, compiler.getScriptPath(), startLine));
          compiler.leftValue.segment.text = "  ";
          return 271;
        }
      }
    // 261: inside an <!--#include ... --> directive
    } else if (state == 261) {
    skipWhitespace();
        compiler.leftValue.segment.position = pos-1;
    // Words start with a letter and may hold letters, digits, ':', '.', '/', '\' and '_';
    // keywordToken decides their token code.
    if (isLetter(current)) {
      StringBuffer sb = new StringBuffer("");
      while (isLetter(current)|| isDigit(current)|| isPathChar(current))
      {
            sb.append (current);
        current = nextChar();
      }
          compiler.leftValue.segment.text = sb.toString ();
          return compiler.keywordToken(sb.toString());
    } else if (current == '"' || current == '\'') {
            // position is the first character inside the quote, and skipUntil returns the index of
            // the closing quote, so "a.inc" gives a.inc as token 257.
            compiler.leftValue.segment.position= pos;
            i = skipUntil(current);
            if (i == -1) {
          compiler.context.abort (ErrorMessages.formatError(20, compiler.getScriptPath(), startLine));
            }
            compiler.leftValue.segment.text = source.substring(compiler.leftValue.segment.position, i);
         return 257;
    } else {
      // Any other character, such as '=' or a '-' of '-->', is consumed and returned as its own
      // char code.
      char symbol = current;
      current = nextChar();
      return symbol;
    }
    // 267: inside a <%@ ... %> page command
    } else if (state == 267) {
      skipWhitespace();
      // Unlike state 261, a word here may also start with a digit, and an unclosed quote aborts
      // with error 19.
      if (isLetter(current) || isDigit(current)) {
        StringBuffer sb = new StringBuffer("");
        while (isLetter(current) || isDigit(current) || isPathChar(current))
        {
              sb.append (current);
          current = nextChar();
        }
            compiler.leftValue.segment.text = sb.toString ();
            return compiler.keywordToken(sb.toString());
      } else if (current == '"' || current == '\'') {
              compiler.leftValue.segment.position= pos;
              i = skipUntil(current);
              if (i == -1) {
            compiler.context.abort (ErrorMessages.formatError(19, compiler.getScriptPath(), startLine));
              }
              compiler.leftValue.segment.text = source.substring(compiler.leftValue.segment.position, i);
           return 257;
      } else {
        char symbol = current;
        current = nextChar();
        return symbol;
      }
         // 275: inside an <!--METADATA ... --> comment
         } else if (state == 275) {
        // i - 1 is the blank that ended 'METADATA', so the text runs from it to just before '-->'.
        // pos then steps back three, and state 276 returns '-', '-' and '>' one per call; reaching
        // the end first aborts with error 28.
        i = pos;
        char next = nextChar ();
        char afterNext = nextChar ();

        do {
          if(current == '-' && next == '-' && afterNext == '>') {
            compiler.leftValue.segment.text = source.substring(i-1,pos-3);
            state = 276;
            pos-=3;
            current = nextChar ();
            return state;
          }
          current = next;
          next = afterNext;
          afterNext = nextChar();
          if (afterNext == '\0') {
            compiler.context.abort(ErrorMessages.formatError(28, compiler.getScriptPath(), startLine));
            return 0;
          }
        }while(true);
      } else if (state == 276) {
         char symbol = current;
         current = nextChar();
         return symbol;
        }
      else
        current = nextChar();
    }
    return 0;
  }

    /**
     * True at index 0 or after a space, tab, CR or LF, so getAttribute skips matches inside longer
     * words, such as 'id' within 'progid'.
     */
    public boolean isAtTokenStart(String reference, int index) {
      if(index != 0) {
      if(reference.charAt(index - 1) != ' ' && reference.charAt(index - 1) != '\t'
         && reference.charAt(index - 1) != '\r' && reference.charAt(index - 1) != '\n')

       return false;
      }
      return true;
    }

    /**
     * Returns the value after '=' for the first case-insensitive match at a token start, allowing
     * spaces around '='. A double-quoted value runs to the next '"', and any other value to the
     * next space, which the appended space guarantees. Single quotes stay in the value, and a name
     * without '=' gives an empty string; language = "VBScript" yields VBScript.
     */
    public String getAttribute(String attribute, String reference) {
      reference = reference.trim() + " ";
      String value = "";
      int i, s;
      char c;

      s = attribute.length();
      for(i= 0 ; i >= 0 && i <= reference.length() - s; i++ ) {
     if(reference.substring(i, i + s).equalsIgnoreCase(attribute) && isAtTokenStart(reference, i)) {
         s = i + s;
         c = reference.charAt(s++);
         while(c == ' ')
             c = reference.charAt(s++);
         if(c == '=') {
        c = reference.charAt(s++);
        while(c == ' ')
            c = reference.charAt(s++);
        if(c == '"') {
          value = reference.substring(s, reference.indexOf('"', s));
        }
        else
            value=  reference.substring(s-1, reference.indexOf(' ', s));

        }
           return value;
     }

      }
   return "";
    }

  /*Skip Until char c
   */
  public int skipUntil(char c) {
    // Consumes through the next c and returns its index, leaving current on the character after
    // it. A CR or the end of input returns -1 instead; LF does not stop the scan.
    current = nextChar();
  while(true) {
     if( (current != c) && (current != '\r') && (current != '\0'))
       current = nextChar();
     else
       break;
  } // end while
  if(current == '\r' || current == '\0') {
     return -1;
  } else {
    current = nextChar();
    return pos-2;
  }
  }

  /**
   * Emit the pending text as a Response.WriteBlock call
   */
  public void emitText(int inputStart) {
    StringBuffer script = new StringBuffer("");
    CodeSegment segment ;
    String html;
    int j;

    if(segmentStart == 0)
      html = source.substring(segmentStart, inputStart);
    else
      html = source.substring(segmentStart - 1, inputStart);

    // Whitespace-only text queues nothing. Otherwise only the chunk's index travels in the script,
    // so the third stored chunk becomes Response.WriteBlock(2).
    if (html.trim().length()!=0) {
      j = compiler.context.addHtml(html);
      script.append("Response.WriteBlock(").append(j).append(")");
      segment =  new CodeSegment(script.toString(),
      segmentLine, segmentStart);
      compiler.queueScript (segment);
    }
  }

  /**
   * Replaces each CRLF with LF, and the next search starts one past the new LF, so 'a\r\nb'
   * becomes 'a\nb'.
   */
  public String normalizeNewlines(String str) {
    String placeHolder = "\r\n";
    int index = str.indexOf (placeHolder, 0);
    while (index >= 0) {
      str = str.substring(0, index) + "\n" + str.substring(index + 2);
      index = str.indexOf (placeHolder, index + 1);
    }
    return str;
  }

  public int getLineCount() {
    return lineCount;
  }
  /**
   * Counts every newline in the text, including one at index 0.
   */
  public int countNewlines(String s) {

    int n = 0;
    int pos = 0;

    while(true) {
      pos = s.indexOf('\n', pos);
      if(pos >= 0)
        n++;
      else
        return n;
      // Searching from one past each hit stops the same newline from being found again. Only '\n'
      // is counted here, whereas nextChar also counts '\r'.
      pos++;
    }
  }

    /*
     * Returns the next char of the source and increments the line count on newlines
     */
   public char nextChar() {
       if (pos == source.length())
        return (char)0;
   char temp = source.charAt(pos++);
      if (temp == '\n'||temp =='\r')
             lineCount++;
      return temp;
   }

    public int getState() {
      return state;
    }

    /**
     * getBytes uses the platform default charset before the bytes are decoded as charset; an
     * unknown charset name leaves the source unchanged.
     */
    public void convertEncoding(String charset) {

      try {
        source = new String(source.getBytes(), charset);
      } catch(UnsupportedEncodingException e) {
 
      }
    }

    /*
     * Starts a new text segment at the current position
     */
    public void markSegment() {
      // pos is one past current, which matches the one that emitText subtracts. segmentLine is
      // taken after skipping whitespace, so it is the line of the first non-blank character.
      // Stepping pos back makes the next nextChar reread current.
      segmentStart = pos;
      skipWhitespace();
      segmentLine = lineCount;
      pos--;
    }

    public void setSegmentStart(int s) {
      segmentStart = s;
    }

    /**
     * parseToken itself only ever sets 259, 261, 262, 267, 270, 272, 275 and 276, so leaving those
     * modes depends on this setter.
     */
    public void setState(int s) {
      state = s;
    }

    public void finish() {
      pos = source.length();
      current = '\0';
    }

    public boolean isPathChar(char c) {
      return (c == ':' || c == '.' || c == '/' || c == '\\' || c == '_');
    }

    /**
     * Leaves current on the first non-whitespace character with pos one past it, or sets current
     * to '\0' at the end.
     */
    public void skipWhitespace() {
    while (Character.isWhitespace(current)) {
      if (pos == source.length())
        current = '\0';
      else {
          current = nextChar();
        }
    }
  }

    public boolean isLetter(char c) {
      if((c >= 'a' && c <= 'z') ||
             (c >= 'A' && c <= 'Z'))
      return true;
      else
      return false;
    }

    public boolean isDigit(char c) {
     if(c >= '0' && c <= '9')
     return true;
     else
     return false;
    }

    public boolean isUnderscore(char c) {
    if(c == '_')
      return true;
    else
      return false;
    }
}
