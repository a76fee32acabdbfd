/*
 * Pre-scans tokenized script lines and registers names in context.procedures in one pass: Function
 * and Sub headers, module-level variables (made visible by Dim), and Const values given as
 * strings, decimal, &H or &O numbers, True, False or names known to VbConstants. Both constructors
 * store the lines and engine, point context.codeLoader at this instance and call parseLines, so
 * constructing a CodeLoader performs the whole scan. parseLines reads each token string one
 * character at a time. A local state, set by keywords and reset by ':' or ',', steers it, together
 * with the shared fields token, position, currentFunction and inClass.
 */
package unnamed;

import halc.datatype.halctype;

import util.vect.HalcVector;

public class CodeLoader implements EngineConstants {
    //source lines to load
    public HalcVector lines = null;
    /**
     * Token strings of the line being scanned; parseLines replaces it for each CodeBlock, and
     * token holds the one string currently being read.
     */
    public HalcVector tokens = null;
    /**
     * String under the scanner; position indexes into it, and parseLines, skipBlanks and
     * checkLiteralEnd all read and advance this same pair.
     */
    public String token = null;
    /**
     * Engine whose procedures table, errorReporter, host and currentFrame the scan uses; both
     * constructors point its codeLoader back at this instance.
     */
    public VbScriptEngine context = null;
    //position and states
    public int position;
    /**
     * STATE_DIM : the following token belongs to a Dim definition
     */
    public static final int STATE_DIM = 0xfe;
    /**
     * STATE_DOT : the state after the  "." token.
     */
    public static final int STATE_DOT = 0xff;
    /**
     * Set by End; a Function or Sub that follows closes the current function, and a Class that
     * follows closes the class block.
     */
    public static final int STATE_END = 0x100;
    /**
     * Set by Function or Sub when not after End or Exit; the next identifier becomes the procedure
     * symbol, after which state becomes 1, a value no branch tests, so the parameter names are
     * passed over.
     */
    public static final int STATE_FUNCTION = 0x101;
    /**
     * Set by Exit; the Function or Sub that follows returns the state to -1 without clearing
     * currentFunction, so the scan stays inside the body.
     */
    public static final int STATE_EXIT = 0x103;
    /**
     * Set by Const, and again by a comma after a finished value, so the next identifier is taken
     * as a constant's name.
     */
    public static final int STATE_CONST = 0x104;
    /**
     * Set once the constant's name is stored in SBVar; the next literal, True, False or
     * VbConstants name supplies the value.
     */
    public static final int STATE_CONST_NAME = 0x105;
    /**
     * Set after a constant's value is stored; a comma leads back to STATE_CONST, which is how
     * 'Const a = 1, b = 2' defines both names.
     */
    public static final int STATE_VALUE_DONE = 0x106;
    //Current Function Symbol :
    public Symbol currentFunction = null;
    /**
     * True from a Dim until a ':' or the end of the token string; a name first seen while it is
     * set is created visible, and a Dim of a name that is already visible is reported as
     * redefined.
     */
    public boolean inDim = false;
    /**
     * When true, function headers, Dim of visible names and unsigned decimal constants skip the
     * 'Name redefined' report, and a Dim no longer changes an existing symbol's visibility.
     */
    public boolean skipRedefCheck = false;
    //set while inside a Class block
    public boolean inClass = false;
    /**
     * Number of CodeBlock entries in lines; parseLines iterates exactly this many.
     */
    public int lineCount = 0;
    public int tokenCount = 0;
    /**
     * lineIndex and tokenIndex count, from 1, the line and token being scanned; tokenIndex
     * restarts on each line while lineIndex keeps growing over the whole pass.
     */
    public int lineIndex = 0;
    public int tokenIndex;

    /**
     * Module-level pass: currentFunction starts null, so names outside Function and Sub bodies
     * become module symbols. The scan has finished by the time the constructor returns.
     */
    public CodeLoader(HalcVector arg_lines, VbScriptEngine arg_context,
        boolean arg_skipRedefCheck) {
        lines = arg_lines;
        context = arg_context;
        // Assigned before parseLines runs, so the engine already refers to this loader during the
        // scan.
        context.codeLoader = this;
        skipRedefCheck = arg_skipRedefCheck;
        lineCount = arg_lines.size();
        this.parseLines();
    }

    /**
     * Scan for code that belongs to a running procedure: with arg_isSub true, currentFunction
     * starts as the current frame's node. Free names are then not added as module variables, and
     * string and numeric constants go into that node's scope.options, so that scope must exist.
     */
    public CodeLoader(HalcVector arg_lines, VbScriptEngine arg_context,
        boolean arg_skipRedefCheck, boolean arg_isSub) {
        lines = arg_lines;
        context = arg_context;
        context.codeLoader = this;
        skipRedefCheck = arg_skipRedefCheck;
        //start inside the current frame's function
        if (arg_isSub) {
            currentFunction = context.currentFrame.currentNode;
        }

        lineCount = arg_lines.size();
        this.parseLines();
    }

    //////////////////////////////////////////////
    private boolean isHexDigit(char ch) {
        return (isDigit(ch) || (ch >= 'a') && (ch <= 'f') ||
        (ch >= 'A') && (ch <= 'F'));
    }

    public String[] reservedWords = {
            "and", "byref", "byval", "call", "case", "class", "const", "dim",
            "default", "do", "each", "else", "elseif", "empty", "end", "eqv",
            "erase", "exit", "explicit", "false", "for", "function", "get",
            "goto", "if", "imp", "in", "is", "let", "loop", "mod", "new",
            "next", "not", "nothing", "null", "on", "option", "or", "preserve",
            "private", "property", "public", "random", "redim", "rem",
            "resume", "select", "set", "step", "sub", "then", "to", "true",
            "until", "wend", "while", "with", "xor"
        };

    ///////////////////////////////
    private boolean isReservedWord(String str) {
        // Binary search that halves lo..hi on each String.compareTo result. Example for 'mod'
        // among the 59 entries: the midpoints visited are loop, redim, on, next and then mod,
        // which returns true.
        int lo = 0, mid = 0, hi = 0;
        hi = reservedWords.length - 1;

        while (hi >= lo) {
            mid = (hi + lo) / 2;

            int compare = str.compareTo(reservedWords[mid]);

            if (compare == 0) {
                return true;
            } else if (compare > 0) {
                lo = mid + 1;
            } else if (compare < 0) {
                hi = mid - 1;
            }
        }

        return false;
    }

    private boolean isOctalDigit(char ch) {
        return ((ch >= '0') && (ch <= '7'));
    }

    private boolean isLetter(char ch) {
        return ((ch >= 'a') && (ch <= 'z')) || ((ch >= 'A') && (ch <= 'Z'));
    }

    private boolean isDigit(char ch) {
        return ((ch >= '0') && (ch <= '9'));
    }

    /**
     * Returns true, after reporting 'Expected literal constant', when the first non-blank
     * character after a literal is not a line break, a quote comment, a comma or the start of a
     * trailing REM; every caller returns on true, ending the pass.
     */
    private boolean checkLiteralEnd(char ch) {
        //the after literal char should be newline, ',', blankstuff, letter, digit
        ch = skipBlanks(ch);

        if (isLetter(ch)) {
            //only a trailing REM comment may follow
            if (!token.substring(position - 1).toUpperCase().startsWith("REM")) {
                context.errorReporter.reportError("Expected literal constant");

                return true;
            }
        } else if (!isLineBreak(ch) && (ch != '\'') && (ch != ',')) {
            context.errorReporter.reportError("Expected literal constant");

            return true;
        }

        return false;
    }

    private boolean isBlank(char ch) {
        // Carriage return counts as blank as well as a line break, so skipBlanks steps over it and
        // a CR LF ending is seen at the LF.
        return (ch == ' ') || (ch == '\t') || (ch == 0x0D);
    }

    private boolean isLineBreak(char ch) {
        return (ch == 0x0A) || (ch == 0x0D);
    }

    /**
     * Returns ch unchanged, without moving position, when ch is not blank; otherwise reads forward
     * from position until a non-blank character and leaves position one past it.
     */
    private char skipBlanks(char ch) {
        while (isBlank(ch)) {
            ch = token.charAt(position++);
        }

        return ch;
    }

    /**
     * Drives the whole scan. Each token string starts at position 0 with state -1 and inDim false,
     * so neither carries into the next token, while currentFunction and inClass carry across
     * tokens and lines. The labelled loop leaves a token only at a line break, a quote comment,
     * REM or a Class header, so each token string needs one of these, since reading past its end
     * throws StringIndexOutOfBoundsException.
     */
    private void parseLines() {
        //scan per line per token
        //detect the symbol's scope while reading
        char ch;
        // Name of the constant being defined, saved on entering STATE_CONST_NAME and used by
        // whichever literal branch then stores the value.
        String SBVar = "";
        String strEnum = "";
        Object tempObj = null;

        for (int lineNo = 0; lineNo < lineCount; lineNo++) {
            // Each line entry is cast to CodeBlock, and its getValues vector supplies that line's
            // token strings.
            tokens = ((CodeBlock) lines.elementAt(lineNo)).getValues();
            tokenIndex = 0;
            tokenCount = tokens.size();
            lineIndex++;

            for (int tokenNo = 0; tokenNo < tokenCount; tokenNo++) {
                tokenIndex++;
                token = (String) tokens.elementAt(tokenNo);
                // inDim and position restart for every token string, so a Dim never reaches into
                // the next token.
                inDim = false;
                position = 0;

                int state = -1;

                //process the token.
                getCharLoop: 
                while (true) {
                    // Each pass consumes one character; branches that read further either leave
                    // position just past what they used or step it back one, so the terminator is
                    // read again here.
                    ch = token.charAt(position++);

                    // tokenStart is one past the first character, so substring(tokenStart - 1,
                    // ...) below starts at that letter, digit or sign.
                    int tokenStart = position;

                    if (isLetter(ch)) {
                        //letter
                        while (isLetter(ch) || (ch == '_') || isDigit(ch)) {
                            ch = token.charAt(position++);
                        }

                        // Steps back onto the first character that is not part of the name, so the
                        // next pass reads it again; ch still holds it for the '.' test and
                        // checkLiteralEnd.
                        position--;

                        // Lowercased, so 'Foo' and 'FOO' pass the same key to the symbol table,
                        // the reserved-word search and SBVar.
                        String id = token.substring((tokenStart - 1), position)
                                         .toLowerCase();

                        //"class" opens a class block, "end class" closes it
                        if (id.equalsIgnoreCase("class")) {
                            // 'End Class' reaches here with STATE_END and clears inClass; a Class
                            // at the start of a statement sets inClass and drops the rest of the
                            // token, class name included. In any other state the word goes on to
                            // the checks below.
                            if (state == STATE_END) {
                                inClass = false;
                            }
                            else if (state == -1) {
                                inClass = true;

                                break getCharLoop;
                            }
                        }

                        //inside a class block only "end" is handled
                        if (id.equalsIgnoreCase("end") || !inClass) {
                            //function or sub header, or the end of one
                            if (id.equalsIgnoreCase("function") ||
                                    id.equalsIgnoreCase("sub")) {
                                // After Exit or End, Function or Sub only returns state to -1; End
                                // also clears currentFunction, so names after 'End Function' are
                                // module level again. Otherwise the keyword opens a header.
                                if ((state == STATE_EXIT) ||
                                        (state == STATE_END)) {
                                    if (state == STATE_END) {
                                        this.currentFunction = null;
                                    }

                                    state = -1;
                                } else {
                                    state = STATE_FUNCTION;
                                }
                            }
                            //if REM, skip.
                            else if (id.equalsIgnoreCase("rem")) {
                                // REM discards the rest of the token string, comment text
                                // included.
                                break getCharLoop;
                            }
                            //if exit, change to exit state
                            else if (id.equalsIgnoreCase("exit")) {
                                state = STATE_EXIT;
                            }
                            //Dim surroudings.
                            else if (id.equalsIgnoreCase("dim")) {
                                inDim = true;
                                //change the state to Dim
                                state = STATE_DIM;
                            }
                            //end stuff
                            else if (id.equalsIgnoreCase("end")) {
                                state = STATE_END;
                            }
                            //const stuff
                            else if (id.equalsIgnoreCase("const")) {
                                state = STATE_CONST;
                            }
                            else if (state == STATE_FUNCTION) {
                                Symbol sym;
                                // Procedures share context.procedures with module names. A hidden
                                // entry, such as one created when 'Foo' was called before its
                                // header, is reused and overwritten. A visible one (Dim'd or
                                // already defined) is reported as redefined unless skipRedefCheck
                                // is set.
                                sym = context.procedures.lookup(id);

                                if (sym == null) {
                                    sym = context.procedures.addSymbol(id, 1);
                                    //this function is not defined , should be created, then record its number. 
                                } else if (sym.visible && !skipRedefCheck) {
                                    context.errorReporter.reportError("Name redefined");

                                    return;
                                }

                                // The header symbol becomes the current function with a fresh
                                // Scope, whose options table later receives that function's string
                                // and numeric constants; while it is set, plain names in the body
                                // are not registered at module level.
                                this.currentFunction = sym;
                                //this is a function.
                                sym.value = VariantConverter.fromNumber(0.0,
                                        (byte) 64);
                                //put the function's scope into symbol
                                Scope sc = new Scope();
                                this.currentFunction.scope = sc;
                                sym.type = 8388608;
                                state = 1;
                            } else if (state == STATE_CONST) {
                                //the name of the constant
                                state = STATE_CONST_NAME;
                                SBVar = id;
                            } else if (state == STATE_CONST_NAME) {
                                //check literal end
                                Symbol sym;

                                int endPosition = position;
                                // A value name such as True must be followed, after blanks, by a
                                // line break, quote, comma or REM.
                                if (checkLiteralEnd(ch)) {
                                    return;
                                }
                                // The terminator is scanned again, so a comment after it stays one.
                                position = endPosition;

                                // The name is tried against VbConstants first, and its index, not
                                // a value, is stored in d with type 7; True and False are stored
                                // with type 2 as -1 and 0. All three add to context.procedures
                                // even inside a function, and any other name defines nothing and
                                // leaves state at STATE_CONST_NAME.
                                int constNum = VbConstants.indexOfSpecialName(id);

                                if (constNum != -1) {
                                    sym = context.procedures.addSymbol(SBVar, 1);
                                    sym.value = new halctype();
                                    sym.value.type = 7;
                                    sym.value.d = constNum;
                                    sym.type = 55;
                                    sym.visible = true;
                                    //change to const done state
                                    state = STATE_VALUE_DONE;
                                }
                                //boolean constant : true ,false
                                else if (id.equalsIgnoreCase("false")) {
                                    sym = context.procedures.addSymbol(SBVar, 1);
                                    sym.value = new halctype();
                                    sym.value.type = 2;
                                    sym.value.d = 0;
                                    sym.type = 55;
                                    sym.visible = true;
                                    //change to const done state
                                    state = STATE_VALUE_DONE;
                                } else if (id.equalsIgnoreCase("true")) {
                                    sym = context.procedures.addSymbol(SBVar, 1);
                                    sym.value = new halctype();
                                    sym.value.type = 2;
                                    sym.value.d = -1;
                                    sym.type = 55;
                                    sym.visible = true;
                                    state = STATE_VALUE_DONE;
                                }
                            } else if (((state != STATE_DOT) && (ch != '.')) &&
                                    (this.currentFunction == null) &&
                                    (KeywordTable.findFunctionId(id) == -1) &&
                                    !isReservedWord(id) &&
                                    (context.host.lookupObject(id) == null)) {
                                //look the name up in the symbol table
                                Symbol sym = context.procedures.lookup(id);

                                if (sym == null) //this symbol is not defined , should be created, then record its number. 
                                 {
                                    Symbol symbol = context.procedures.addSymbol(id, 1);

                                    // Created visible only under Dim; a first plain use creates it
                                    // hidden, so a later 'Dim x' or Function header with that name
                                    // passes the redefinition check, while 'Dim x' twice reports
                                    // 'Name redefined' unless skipRedefCheck is set.
                                    if (this.inDim) {
                                        symbol.visible = true;
                                    } else {
                                        symbol.visible = false;
                                    }

                                    symbol.value = new halctype();
                                    symbol.value.type = 64;
                                } else {
                                    // Dim of an already visible name is a redefinition. Otherwise
                                    // Dim makes a non-constant symbol visible, and a plain use
                                    // leaves it as it is. Constants (type 55) keep theirs.
                                    if (sym.visible && inDim && !skipRedefCheck) {
                                        context.errorReporter.reportError(
                                            "Name redefined");

                                        return;
                                    } else if ((sym.type != 55) &&
                                            !skipRedefCheck) {
                                        sym.visible |= inDim;
                                    }
                                }
                            }
                        }
                    } else
                    //none letter , the first byte may be any char
                    {
                        //inside a class block only line breaks and comments matter
                        if (inClass && !isLineBreak(ch) && (ch != '\'')) {
                            // Strings and numbers in a class body are consumed here one character
                            // at a time and define nothing.
                            continue getCharLoop;
                        }

                        //if this char is ':' , disable the dim
                        if (ch == ':') {
                            //End a statement, flush Dim's state.
                            inDim = false;
                            state = -1;
                        }
                        //StringConst
                        else if (ch == '"') {
                            // Reads to the closing quote; a doubled quote inside adds one quote
                            // character, so "a""b" yields a"b. After the closing quote, position
                            // steps back so the following character is scanned normally, and a
                            // line break before any closing quote is reported as an unterminated
                            // string.
                            int strChState = 1;
                            StringBuffer sb = new StringBuffer("");
                            char strChar = token.charAt(position++);

                            while (strChState == 1) {
                                while ((strChar != '"') && !isLineBreak(strChar)) {
                                    sb.append(strChar);
                                    strChar = token.charAt(position++);
                                }

                                if (strChar == '"') {
                                    strChar = token.charAt(position++);

                                    if (strChar == '"') {
                                        sb.append(strChar);
                                        strChar = token.charAt(position++);
                                    } else {
                                        strChState++;
                                        position--;
                                    }
                                } else {
                                    //Unterminated String const
                                    context.errorReporter.reportError(
                                        "Unterminated string constant");

                                    return;
                                }
                            }

                            // Only as a Const value does a string define anything. Inside a
                            // function it is added to currentFunction.scope.options. At module
                            // level it reuses or creates an entry in context.procedures, and a
                            // name that is already visible is reported as redefined. A string
                            // anywhere else resets state to -1.
                            if (state == STATE_CONST_NAME) {
                                Symbol sym = null;

                                if (currentFunction != null) {
                                    sym = currentFunction.scope.options.addSymbol(SBVar,
                                            -1);
                                } else {
                                    sym = context.procedures.lookup(SBVar);

                                    if (sym == null) {
                                        sym = context.procedures.addSymbol(SBVar, 1);
                                    } else if (sym.visible) {
                                        context.errorReporter.reportError(
                                            "Name redefined");

                                        return;
                                    }
                                }

                                sym.value = new halctype();
                                sym.value.type = 12;
                                sym.value.s = sb.toString();
                                sym.type = 55;
                                sym.visible = true;
                                state = STATE_VALUE_DONE;
                            } else {
                                state = -1;
                            }
                        } else if (ch == '\'') {
                            //comment begins, given up this line
                            break getCharLoop;
                        } else if (isLineBreak(ch)) {
                            //LineBreak
                            break getCharLoop;
                        } else if (ch == '.') {
                            //the next symbol belongs to a class
                            state = STATE_DOT;
                        } else if (ch == ',') {
                            //Comma   , stay in dim
                            if (state == STATE_VALUE_DONE) {
                                state = STATE_CONST;
                                //change to const state
                            } //"Dim a, b" mode, stay in dim 
                            else if (state != STATE_DIM) {
                                //Dim exp, turn off dim state
                                state = -1;
                            }
                        }
                         //numerical const stuff
                        else if ((ch == '+') || (ch == '-')) {
                            //+ or - must follow the const's name
                            if (state == STATE_CONST_NAME) {
                                Symbol sym = null;
                                ch = token.charAt(position++);

                                if (isDigit(ch)) {
                                    // Digits and dots are taken together; an exponent letter may
                                    // be followed by one sign and more digits, as in 1.5E+3.
                                    while (isDigit(ch) || (ch == '.')) {
                                        ch = token.charAt(position++);
                                    }
                                    //Exponential digit 
                                    if ((ch == 'e') || (ch == 'E')) {
                                        //Scientific Notation
                                        ch = token.charAt(position++);

                                        if (ch == '+') {
                                            ch = token.charAt(position++);
                                        } else if (ch == '-') {
                                            ch = token.charAt(position++);
                                        }

                                        while (isDigit(ch)) {
                                            ch = token.charAt(position++);
                                        }
                                    }

                                    if (checkLiteralEnd(ch)) {
                                        return;
                                    }
                                } else {
                                    context.errorReporter.reportError(
                                        "Expected literal constant");

                                    return;
                                }

                                position--;

                                // If checkLiteralEnd skipped blanks, position-- lands on the
                                // terminator rather than right after the digits, so the substring
                                // can end in blanks; Double.valueOf ignores surrounding
                                // whitespace, so '5 ' still parses as 5.
                                String digitString = token.substring((tokenStart -
                                        1), position);
                                tempObj = null;

                                //get the const symbol 
                                if (currentFunction != null) {
                                    sym = currentFunction.scope.options.addSymbol(SBVar,
                                            -1);
                                } else {
                                    sym = context.procedures.lookup(SBVar);

                                    if (sym == null) {
                                        sym = context.procedures.addSymbol(SBVar, 1);
                                    } else if (sym.visible) {
                                        context.errorReporter.reportError(
                                            "Name redefined");

                                        return;
                                    }
                                }

                                //create the const
                                sym.value = new halctype();

                                double tempNum = Double.valueOf(digitString)
                                                       .doubleValue();

                                sym.value.d = tempNum;

                                // The type follows the value. A nonzero fractional part gives 7. A
                                // whole number gives 7 above 2147483647 in magnitude, 5 above
                                // Short.MAX_VALUE (32767), and 4 otherwise. Examples: 100 gives 4,
                                // -40000 gives 5, 3000000000 gives 7.
                                if ((tempNum - (long) tempNum) != 0) {
                                    //double
                                    sym.value.type = 7;
                                } else {
                                    //integer, find the min bit 
                                    double absNum = Math.abs(tempNum);

                                    if (absNum > 2147483647.0) {
                                        sym.value.type = 7;
                                    } else if (absNum > Short.MAX_VALUE)
                                     {
                                        sym.value.type = 5;
                                    } else {
                                        sym.value.type = 4;
                                    }
                                }

                                sym.type = 55;
                                sym.visible = true;
                                state = STATE_VALUE_DONE;
                            } else {
                                state = -1;
                            }
                        } else {
                            //ch is digit
                            if (isDigit(ch)) {
                                // Same scan as the signed branch, started on the first digit; here
                                // a visible module name is reported as redefined only when
                                // skipRedefCheck is false.
                                if (state == STATE_CONST_NAME) {
                                    Symbol sym = null;

                                    while (isDigit(ch) || (ch == '.')) {
                                        ch = token.charAt(position++);
                                    }

                                    //Exponential digit 
                                    if ((ch == 'e') || (ch == 'E')) {
                                        //Scientific notation
                                        ch = token.charAt(position++);

                                        if (ch == '+') {
                                            ch = token.charAt(position++);
                                        } else if (ch == '-') {
                                            ch = token.charAt(position++);
                                        }

                                        while (isDigit(ch)) {
                                            ch = token.charAt(position++);
                                        }
                                    }

                                    if (checkLiteralEnd(ch)) {
                                        return;
                                    }

                                    position--;

                                    String digitString = token.substring((tokenStart -
                                            1), position);
                                    tempObj = null;

                                    //get the const symbol 
                                    if (currentFunction != null) {
                                        sym = currentFunction.scope.options.addSymbol(SBVar,
                                                -1);
                                    } else {
                                        sym = context.procedures.lookup(SBVar);

                                        if (sym == null) {
                                            sym = context.procedures.addSymbol(SBVar,
                                                    1);
                                        } else if (sym.visible && !skipRedefCheck) {
                                            context.errorReporter.reportError(
                                                "Name redefined");

                                            return;
                                        }
                                    }

                                    //create the const
                                    sym.value = new halctype();

                                    double tempNum = Double.valueOf(digitString)
                                                           .doubleValue();
                                    sym.value.d = tempNum;

                                    // The same size rule applies: 1E3 parses to 1000.0 and gets
                                    // type 4, and 2.5 gets type 7.
                                    if ((tempNum - (long) tempNum) != 0) {
                                        //double
                                        sym.value.type = 7;
                                    } else {
                                        //integer, find the min bit 
                                        double absNum = Math.abs(tempNum);

                                        if (absNum > 2147483647.0) {
                                            sym.value.type = 7;
                                        } else if (absNum > Short.MAX_VALUE) {
                                            sym.value.type = 5;
                                        } else {
                                            sym.value.type = 4;
                                        }
                                    }

                                    sym.type = 55;
                                    sym.visible = true;
                                    state = STATE_VALUE_DONE;
                                } else {
                                    state = -1;
                                }
                            } else if (ch == '&') {
                                // &H and &O literals are read only as Const values; any other '&',
                                // such as string concatenation, resets state to -1.
                                if (state == STATE_CONST_NAME) {
                                    double iConst = 0;
                                    ch = token.charAt(position++);

                                    if ((ch == 'H') || (ch == 'h')) {
                                        ch = token.charAt(position++);

                                        if (!isHexDigit(ch)) {
                                            context.errorReporter.reportError(
                                                "Expected expression");
                                        }

                                        // Digits accumulate in a double, 16 per place: &H1F gives
                                        // 1*16 + 15 = 31.
                                        while (isHexDigit(ch)) {
                                            if ((ch >= '0') && (ch <= '9')) {
                                                iConst = (iConst * 16) +
                                                    (ch - '0');
                                            } else if ((ch >= 'a') &&
                                                    (ch <= 'f')) {
                                                iConst = (iConst * 16) + 10 +
                                                    (ch - 'a');
                                            } else {
                                                iConst = (iConst * 16) + 10 +
                                                    (ch - 'A');
                                            }

                                            ch = token.charAt(position++);
                                        }

                                        if (checkLiteralEnd(ch)) {
                                            return;
                                        }

                                        if (iConst > 4294967295.0) {
                                            context.errorReporter.reportError(
                                                "Syntax error");
                                        }
                                        // The value is cut to 32 bits through long then int, then
                                        // 32768 to 65535 are folded into the negative 16-bit
                                        // range. &H8000 (32768) becomes -32768, &HFFFF (65535)
                                        // becomes -1, and &HFFFFFFFF (4294967295) becomes -1
                                        // already at the int cast.
                                        iConst = (int) (long) iConst;

                                        if ((iConst >= 32768) &&
                                                (iConst <= 65535L)) {
                                            if (iConst == 65535L) {
                                                iConst = -1;
                                            } else {
                                                iConst -= 65536L;
                                            }
                                        }

                                        Symbol sym = null;

                                        if (currentFunction != null) {
                                            sym = currentFunction.scope.options.addSymbol(SBVar,
                                                    -1);
                                        } else {
                                            sym = context.procedures.lookup(SBVar);

                                            if (sym == null) {
                                                sym = context.procedures.addSymbol(SBVar,
                                                        1);
                                            } else if (sym.visible) {
                                                context.errorReporter.reportError(
                                                    "Name redefined");

                                                return;
                                            }
                                        }

                                        //create the const
                                        sym.value = new halctype();
                                        // Hex constants are stored with type 5 whatever their
                                        // size.
                                        sym.value.type = 5;
                                        sym.value.d = iConst;
                                        sym.type = 55;
                                        sym.visible = true;
                                        state = STATE_VALUE_DONE;
                                        // Steps back so the terminator that checkLiteralEnd
                                        // stopped on is read again by the main loop.
                                        position--;
                                    } else if ((ch == 'o') || (ch == 'O')) {
                                        //octal
                                        ch = token.charAt(position++);

                                        // Each digit adds 8 per place, so &O17 gives 1*8 + 7 = 15;
                                        // the loop runs over every decimal digit and reports 8 or
                                        // 9 as 'Expected expression'. No 16-bit folding follows,
                                        // and the value is stored with type 5.
                                        while (isDigit(ch)) {
                                            if (!isOctalDigit(ch)) {
                                                context.errorReporter.reportError(
                                                    "Expected expression");
                                            }

                                            iConst = (iConst * 8) + (ch - '0');
                                            ch = token.charAt(position++);
                                        }

                                        if (iConst > 4294967295.0) {
                                            context.errorReporter.reportError(
                                                "Syntax error");
                                        }
                                        iConst = (int) (long) iConst;

                                        // Steps back onto the first non-digit so the main loop
                                        // reads it.
                                        position--;

                                        Symbol sym = null;

                                        if (currentFunction != null) {
                                            sym = currentFunction.scope.options.addSymbol(SBVar,
                                                    -1);
                                        } else {
                                            sym = context.procedures.lookup(SBVar);

                                            if (sym == null) {
                                                sym = context.procedures.addSymbol(SBVar,
                                                        1);
                                            } else if (sym.visible) {
                                                context.errorReporter.reportError(
                                                    "Name redefined");

                                                return;
                                            }
                                        }

                                        //create the const
                                        sym.value = new halctype();
                                        sym.value.type = 5;
                                        sym.value.d = iConst;
                                        sym.type = 55;
                                        sym.visible = true;
                                        state = STATE_VALUE_DONE;
                                    }
                                } else {
                                    state = -1;
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
