/*
 * Turns an array of script source blocks into tokens for a parser, one token per nextToken call,
 * and writes each token's text, value and position into the shared ParserContext. nextToken calls
 * scanToken, which reads the current block's trimmed text through nextChar and unreadChar and
 * loads the next block in the array when the current one is used up. Line breaks come back from
 * scanToken as NEWLINE; nextToken counts and drops them, except after token 0x109, where they
 * become 0x3b. The previous token's code, kept in lastTokenType, settles ambiguous cases such as
 * whether '/' divides or starts a regular expression. Conditional-compilation names starting with
 * '@' are looked up in the defines table and added to it, and putDefine fills that table subject
 * to the parser's condition stack.
 */
package unnamed;

import halc.datatype.halctype;

import script.dT.basicData;

import util.hash.HalcHashtable;

public class ScriptScanner implements basicData
{
	/**
	 * Token code scanToken returns for a line break; \r\n counts as a single break.
	 */
	public static final int NEWLINE = 348;
    
	/**
	 * Shared with the parser: the scanner copies currentSource and previousSource into it, reports
	 * errors through it and writes each finished token into its currentUnit.
	 */
	public ParserContext context;
    /**
     * CodeUnit of the last token that had text; it stays null until nextToken has produced one,
     * and getTokenStart and getTokenEnd read it.
     */
    public CodeUnit token;
    public int lastTokenType;
    /**
     * Per-token results that scanToken fills in and nextToken copies into the unit. nextToken then
     * resets them so one token's value cannot carry into the next.
     */
    public int tokenKind;
    public String tokenText;
    public halctype tokenValue;
    /**
     * ItemBuckets made by createToken while recordTokens is true; takeTokens hands them over and
     * empties the stack.
     */
    public ObjectStack tokens;
    /**
     * Blocks scanned in array order; sourceIndex is the index of the next one to load.
     */
    public CodeBlock2[] sources;
    public CodeBlock2 previousSource;
    public CodeBlock2 currentSource;
    /**
     * Line and column offsets of the current block, added to the block-relative lineNumber and
     * position when locations are reported.
     */
    public int sourceOffset;
    public int columnBase;
    public int sourceIndex;
    /**
     * Text of the current block with leading and trailing whitespace removed. position indexes
     * into it and can pass sourceLength, because nextChar keeps advancing at the end.
     */
    public String sourceText;
    public int sourceLength;
    public int position;
    /**
     * 1-based line within the current block, including the leading blank lines that trimSource
     * dropped.
     */
    public int lineNumber;
    /**
     * Conditional-compilation names, keyed with their '@', mapped to CodeUnits.
     */
    public HalcHashtable defines;
    public boolean recordTokens;

    /**
     * Leaves context and sources null, so a scanner built this way has no block to read until both
     * are set.
     */
    public ScriptScanner()
    {
        this.context = null;
        this.token = null;
        this.lastTokenType = 0;
        this.tokenKind = 0;
        this.tokenText = null;
        this.tokenValue = null;
        this.tokens = new ObjectStack();
        this.sources = null;
        this.previousSource = null;
        this.currentSource = null;
        this.sourceOffset = 0;
        this.columnBase = 0;
        this.sourceIndex = 0;
        this.sourceText = null;
        this.sourceLength = 0;
        this.position = 0;
        this.lineNumber = 1;
        this.defines = new HalcHashtable();
        this.recordTokens = true;
        this.initDefines();
    }

    /**
     * Requires sources to have a non-null first element, because the first block's offsets and
     * text are read at once; afterwards sourceIndex is 1.
     */
    public ScriptScanner(ParserContext context, CodeBlock2[] sources)
    {
        this.context = null;
        this.token = null;
        this.lastTokenType = 0;
        this.tokenKind = 0;
        this.tokenText = null;
        this.tokenValue = null;
        this.tokens = new ObjectStack();
        this.sources = null;
        this.previousSource = null;
        this.currentSource = null;
        this.sourceOffset = 0;
        this.columnBase = 0;
        this.sourceIndex = 0;
        this.sourceText = null;
        this.sourceLength = 0;
        this.position = 0;
        this.lineNumber = 1;
        this.defines = new HalcHashtable();
        this.recordTokens = true;
        this.initDefines();
        this.context = context;
        this.sources = sources;

        // Previous and current both start as the first block, so the context has a previous block
        // from the start.
        this.currentSource = nextSource();
        this.previousSource = currentSource;
        context.previousSource = previousSource;
        context.currentSource = currentSource;

        this.sourceOffset = this.currentSource.lineOffset;
        this.columnBase = this.currentSource.columnOffset;
        // trimSource runs after lineNumber is 1, so the leading blank lines it strips are added on
        // top of that.
        this.sourceText = trimSource(this.currentSource.text);
        this.sourceLength = this.sourceText.length();
    }

    /**
     * Seeds the defines table. All eight names map to one shared CodeUnit of kind 0x13d whose
     * value has type 2 and number 0.0. A change made through one entry's value, such as the name
     * written during an '@' lookup, is therefore seen through all of them.
     */
    private void initDefines()
    {
        CodeUnit u = new CodeUnit();
        halctype v = new halctype();

        v.type = 2;
        v.d = 0.0;
        u.kind = 0x13d;
        u.value = v;

        this.defines.put("@_win32", u);
        this.defines.put("@_win16", u);
        this.defines.put("@_mac", u);
        this.defines.put("@_alpha", u);
        this.defines.put("@_x86", u);
        this.defines.put("@_mc680x0", u);
        this.defines.put("@_PowerPC", u);
        this.defines.put("@_jscript", u);
    }

    /**
     * Wraps a token type in a new ItemBucket and, while recordTokens is set, keeps it for
     * takeTokens; the bucket is returned either way.
     */
    public ItemBucket createToken(int tokenType)
    {
        ItemBucket token = new ItemBucket(tokenType);

        if (this.recordTokens) {
            this.tokens.push(token);
        }

        return token;
    }

    public String getSourceName()
    {
        return this.context.currentSource.name;
    }

    /**
     * Adds the block's line offset to the block-relative line; for example, lineNumber 3 in a
     * block with lineOffset 10 gives 13.
     */
    public int getLineNumber()
    {
        return this.lineNumber + this.sourceOffset;
    }

    /**
     * Scans one token starting at position and returns its code. Single-character tokens return
     * their own character code; longer operators, literals, names and keywords return codes of 256
     * or more; line breaks return NEWLINE. Code 0 means either the end of all blocks (tokenText
     * null) or a reported error. Comments are skipped by calling itself again.
     */
    private int scanToken()
    {
        // Loads blocks until one has characters left. Each switch resets position and lineNumber
        // and reapplies the block's offsets; blocks whose trimmed text is empty are passed over.
        while (this.position >= this.sourceLength || this.sourceText.compareTo("") == 0) {
            this.previousSource = this.currentSource;
            this.context.previousSource = previousSource;

            this.currentSource = nextSource();

            // No blocks are left, so tokenText null and code 0 tell nextToken the input is done.
            if (this.currentSource == null) {
                this.tokenText = null;
                return 0;
            }

            this.context.currentSource = this.currentSource;
            this.sourceOffset = this.currentSource.lineOffset;
            this.columnBase = this.currentSource.columnOffset;
            this.position = 0;
            this.lineNumber = 1;
            this.sourceText = trimSource(this.currentSource.text);
            this.sourceLength = this.sourceText.length();
        }
            
        char ch = 0;
        ch = nextChar();
        // Only spaces and tabs are skipped here; line breaks must reach the switch to become
        // NEWLINE tokens.
        ch = skipSpaces(ch);
                
	    // Operators are matched greedily: the scanner reads ahead and steps back with unreadChar
	    // when the extra character is not part of the token. For '!=x' it reads '=', then 'x',
	    // unreads 'x' and returns 0x143.
	    switch(ch) {
		    case '!':
                ch = nextChar();
                
                if (ch == '=') {
                    ch = nextChar();

                    if (ch == '=') {
                        this.tokenText = "!==";
                        return 0x155;
                    }

                    unreadChar();
                    this.tokenText = "!=";
                    return 0x143;
                }

                unreadChar();
                this.tokenText = "!";
                return 0x21;

            case '"':
            case '\'': {
                // s is the index of the opening quote, since nextChar has already moved past it.
                int s = position - 1;
                StringBuffer word = new StringBuffer("");
                char sch = ch;
                // prevCh holds the previous raw character, so the character after a backslash is
                // treated as an escape. It is set to 0 after an escape that must not start another
                // one.
                char prevCh = 0;   

                for(;;) {
                    ch = nextChar();

                    if (prevCh == '\\') {
                        switch (ch) {
                            case 'b':
                                word.append('\b');
                                break;
                            case 't':
                                word.append('\t');
                                break;
                            case 'n':
                                word.append('\n');
                                break;
                            case 'f':
                                word.append('\f');
                                break;
                            case 'r':
                                word.append('\r');
                                break;
                            case '"':
                                word.append('"');
                                break;
                            case '\'':
                                word.append('\'');
                                break;
                            case '\\':
                                word.append('\\');
                                // Clearing ch stops the second backslash of a doubled backslash
                                // from escaping the character after it.
                                ch = 0;
                                break;
                            case 'x':
                            case 'u':
                                int find = 0;
                                int n = 0;

                                if (ch == 'u')
                                    n = 3;
                                else
                                    n = 1;

                                int i = 0;

                                for (; i <= n; i++) {
                                    ch = nextChar();

                                    if(!isHexDigit(ch)) {
                                        context.errors.reportCompileError("Expected ';'");
                                        return 0;
                                    }
                                }

                                // The digits just read end at position, so they start n + 1
                                // characters back. For \x41 this takes '41' and appends the
                                // character with code 0x41.
                                int temp = position;
                                int start = temp - n - 1;
                                String code = sourceText.substring(start, temp);
                                find = (int)Long.parseLong(code, 16);
                                word.append((char)find);
                                break;
                            default:                                
                                // Reads up to three octal digits, starting with ch. The loop stops
                                // one character past the last digit, so end and idx bracket the
                                // digits. For \101x, j reaches 3, the substring is '101', and 'x'
                                // is unread for the next pass.
                                if (isOctalDigit(ch)) {
                                    int j = 0;
                                    
                                    for (; j < 3; ch = nextChar(), ++j)
                                        if(!isOctalDigit(ch)) break;

                                    int end = position - j - 1;
                                    int idx = position - 1;

								    String str = sourceText.substring(end, idx);
								    word.append((char)Long.parseLong(str, 8));
                                    unreadChar();
                                    // ch is cleared for the same reason as after a doubled
                                    // backslash.
                                    ch = 0;
                                }
                                else {
                                    // Any other escaped character stands for itself; for example,
                                    // \q gives q.
                                    word.append(ch);
                                }
								break;
                        }
                    }
                    else {                                             
                        // Only the quote character that opened the literal can close it.
                        if(ch == sch) break;
                            	       
                        // A raw line break, or a zero character (which nextChar also returns past
                        // the block end), means the literal never closed.
                        if(ch == '\n' || ch == '\0') {
                            context.errors.reportCompileError("Unterminated string constant"); 
                            return 0;
                        }

		                // The backslash itself is not kept; the next pass sees it in prevCh.
		                if(ch != '\\') {
		                    word.append(ch);
		                }
		            }

                    prevCh = ch;
                }

                // tokenText is the raw source between the quotes, always wrapped in double quotes;
                // tokenValue.s holds the decoded text, with type 12. For example, source 'it'
                // gives the tokenText "it".
                tokenKind = 2;
                s += 1;
                
                int e = position - 1;

                String tempText = sourceText.substring(s, e);
                this.tokenText = new StringBuffer("\"").append(tempText).append("\"").toString();
                this.tokenValue = new halctype();
                this.tokenValue.s = word.toString();
                this.tokenValue.type = 12;

                return 0x13c;
            }

            case '%':
                ch = nextChar();

                if (ch == '=') {
                    this.tokenText = "%=";
                    return 0x14e;
                }

                unreadChar();
                this.tokenText = "%";
                return 0x25;
                
            case '&':
                ch = nextChar();
                
                if (ch == '=') {
                    this.tokenText = "&=";
                    return 0x14b;
                }

                if (ch == '&') {
                    this.tokenText = "&&";
                    return 0x153;
                }

                unreadChar();
                this.tokenText = "&";
                return 0x26;

            case '*':
                ch = nextChar();
                
                if (ch == '=') {
                    this.tokenText = "*=";
                    return 0x149;
                }

                unreadChar();
                this.tokenText = "*";
                return 0x2a;

    		case '+':            				
			    ch = nextChar();
                
                if (ch == '=') {
                    this.tokenText = "+=";
                    return 0x147;
                }

                if (ch == '+') {
                    this.tokenText = "++";
                    return 0x13e;
                }

                unreadChar();
                this.tokenText = "+";
                return 0x2b;

    		case '-':
			    ch = nextChar();
                
                if (ch == '=') {
                    this.tokenText = "-=";
                    return 0x148;
                }

                if (ch == '-') {
                    this.tokenText = "--";
                    return 0x13f;
                }

                unreadChar();
                this.tokenText = "-";
                return 0x2d;

			case '/': {
                
			    // Loops so that several comments in a row, or a comment followed by '/', are
			    // handled here. Any other token after a comment is scanned by calling scanToken
			    // again.
			    for (;;) {  
				    ch = nextChar();

                    if(ch == '/') {
					    ch = nextChar();

						// Reads to the end of the line, or to the end of the block via the zero
						// that nextChar returns past the end.
						while (!(ch == '\r' || ch == '\n' || ch == '\0'))
						    ch = nextChar();
						
						// A line comment that runs to the end of its block loads the next block
						// here, with the same steps as the loop at the top of scanToken; if no
						// block is left, the input ends.
						if (ch == '\0' && position >= this.sourceLength) {
                            this.previousSource = this.currentSource;
                            this.context.previousSource = this.previousSource;
                            this.currentSource = nextSource();

                            if (this.currentSource == null) {
                                this.tokenText = null;
                                return 0;
                            }

                            this.context.currentSource = this.currentSource;
                            this.sourceOffset = this.currentSource.lineOffset;
                            this.columnBase = this.currentSource.columnOffset;
                            this.position = 0;
                            this.lineNumber = 1;
                            this.sourceText = this.trimSource(this.currentSource.text);
                            this.sourceLength = this.sourceText.length();
					    }

						// The line break is consumed and counted here, so a line ending in a //
						// comment yields no NEWLINE token.
						if (ch == '\r') {
						    ch = nextChar();
                            
                            if (ch != '\n')
    							unreadChar();
                                
							++this.lineNumber;
						}
						else if (ch == '\n')
						    ++this.lineNumber;
                            
						ch = nextChar();
						ch = skipSpaces(ch);

					    if (ch == '/') continue;

						// Steps back over the non-'/' character so the recursive call starts on
						// it.
						unreadChar();
						return scanToken();
					}
					else {					
						if (ch == '*') {  
						    int depth = 1;

                            char curCh = 0;
                            char prevCh = 0;                              
							prevCh = nextChar();
							curCh = nextChar();
							
							// The first two body characters are read ahead of the loop, so a line
							// break there is counted separately.
							if (prevCh == '\r' || prevCh == '\n')
						    	++this.lineNumber;

							if (curCh == '\r') {
							    if (nextChar() != '\n')
							        unreadChar();

							    ++this.lineNumber;
							}
							else if (curCh == '\n' && prevCh != '\r')
							    ++this.lineNumber;

                            // An unterminated block comment is reported once reads run past the
                            // end of the source.
                            for(;;) {
								
                                if (prevCh == '*' && curCh == '/')
							    	--depth;

								if (depth == 0) break;

							    prevCh = curCh;

							    curCh = nextChar();

							    // The test is strictly greater than because reading the last real
							    // character leaves position equal to sourceLength, while a read
							    // past the end leaves it one higher.
							    if (curCh == '\0' && this.position > this.sourceLength) {
							        context.errors.reportCompileError("Expected '*/'");
							        return 0;
							    }

							    // A \r\n pair counts as one line; a lone \r is stepped back over.
							    if (curCh == '\r') {
                                    char nextCh = nextChar();
							
								    if (nextCh != '\n')
								   		unreadChar();
                                        
                                    ++this.lineNumber;
								}
								else if (curCh == '\n')
							        ++this.lineNumber;
							}                                    

                            ch = nextChar();
                            ch = skipSpaces(ch);

					        if (ch == '/') continue;

							unreadChar();
							return scanToken();
						}
                            
						// '/=' is the compound operator except after '(' or '='. There the code
						// falls through and, since those codes are below 256, reads a regular
						// expression that begins with '='.
						if (ch == '=' && this.lastTokenType != 0x28 && this.lastTokenType != 0x3d) {
							this.tokenText = "/=";
							return 0x14a;
						}

						// After any token coded 256 or more, or after ')' or ']', '/' is division.
						// After other single characters, or at the start of input, it opens a
						// regular expression. unreadChar gives back the character after '/'.
						if (this.lastTokenType >= 256 || this.lastTokenType == 0x29 || this.lastTokenType == 0x5d) {						
							unreadChar();
							this.tokenText = "/";
							return 0x2f;
						}

						char curCh = 0;
                        char prevCh = 0;
                        halctype re = null;
                        halctype reg = null;
                        re = new halctype();
						reg = new halctype();
						re.type = 12;
						reg.type = 12;
						// s is the index of the opening '/', two characters back from position.
						int s = position - 2;
                        int twoString = 1;
      					prevCh = ch;      
						curCh = nextChar();
                        
						// The loop body runs once: every path either returns or increments
						// twoString and continues, which ends the loop.
						while (twoString == 1) {
							// An escaped '/' is stepped over so it does not end the pattern.
							if (prevCh == '\\' && curCh == '/')
							    curCh = nextChar();

							while (!(curCh == '/' || curCh == '\n' || curCh == '\r' || curCh == '\0')) {
							    prevCh = curCh;
							    curCh = nextChar();

								if (prevCh == '\\' && curCh == '/')
								    curCh = nextChar();
							}

    						if (curCh == '/') {							    
                                // The pattern is the text between the slashes, without flags.
                                re.s = this.sourceText.substring(s + 1, this.position - 1);
							
								curCh = nextChar();

								// Recognises the flags i, g, ig and gi and stores them in reg.s.
								// Further g or i letters are consumed but do not change reg.s; for
								// example, '/a/igg' keeps 'ig'. A letter or digit right after the
								// flags, once spaces, tabs and \r are skipped, is an error.
								if (curCh == 'i') {
									curCh = nextChar();

									if(curCh == 'g') {
										curCh = nextChar();

										while (isRegExpFlag(curCh))
										    curCh = nextChar();

                                        ch = skipWhitespace(curCh);

										if (isIdentStart(ch) || isDigit(ch)) {
											context.errors.reportCompileError("Expected ';'");
											return 0;
										}

										reg.s = "ig";        
										// Steps back one character so the character after the
										// flags and whitespace is scanned as the next token.
										--this.position; 
                                        twoString++;                                        
										continue;
										
									}

									// When the character after the flag is a newline or ';', the
									// letter check is skipped and only the step back is done.
									if (curCh != '\n' && curCh != ';') {
										while (isRegExpFlag(curCh))
										    curCh = nextChar();

                                        ch = skipWhitespace(curCh);

										if (isIdentStart(ch) || isDigit(ch)) {
											this.context.errors.reportCompileError("Expected ';'");
											return 0;
										}

										reg.s = "i";        
										--this.position;
                                        twoString++;                                     
										continue;
									}
								
									reg.s = "i";  
                                    --this.position;      
                                    twoString++;                               
									continue;
								}

								if(curCh == 'g') {
									curCh = nextChar();

									if (curCh == 'i') {
										curCh = nextChar();

										while (isRegExpFlag(curCh))
										  curCh = nextChar();

										ch = skipWhitespace(curCh);

										if( isIdentStart(ch) || isDigit(ch) ) {
											context.errors.reportCompileError("Expected ';'");
											return 0;
										}

										reg.s = "gi"; 
										--this.position;   
										twoString++;                                      
										continue;
									}

									if (curCh != '\n' && curCh != ';') {
										while(isRegExpFlag(curCh))
										    curCh = nextChar();

										ch = skipWhitespace(curCh);

                                        if (isIdentStart(ch) || isDigit(ch)) {
											context.errors.reportCompileError("Expected ';'");
											return 0;
										}

										reg.s = "g";    
										--this.position;         
										twoString++;                                   
										continue;
									}

									reg.s = "g";
                                    --this.position;
                                    twoString++;
									continue;
								}

								// With no flag letter, the character after the closing '/' is
								// given back and reg.s is not assigned.
								--this.position;
                                twoString++;
								continue;
							}
							
                            // Reaching the end of the block before a closing '/' is an error.
                            if (curCh == '\0') {
							    context.errors.reportCompileError("Expected '/'");
								return 0;
							}

							else {
							    // A line break before a closing '/' ends the pattern there without
							    // an error, and the break is given back to be scanned as NEWLINE.
							    re.s = this.sourceText.substring(s + 1, this.position - 1);
							    reg.s = null;
                                --this.position;
                                twoString++;
								continue;
							}
						}

						// The token text is rebuilt from the source between the opening slash and
						// the character before position; for '/a/;' it is '/a/'.
						this.tokenKind = 2;
						int e = this.position - 1;
                        String temp = this.sourceText.substring(s + 1, e);
                        this.tokenText = new StringBuffer("/").append(temp).append("/").toString();
						this.tokenValue = new halctype();

						// A failed check reports an error, but the literal is still returned.
						if (!this.isValidRegExp(re.s))
						    this.context.errors.reportCompileError("Unexpected quantifier");

						// reg.s decides which RegExpObject constructor receives the flags.
						if (reg.s == null)
                            this.tokenValue.obj = new RegExpObject(this.context.runtime.getBuiltins(), re);
						else
						    this.tokenValue.obj = new RegExpObject(this.context.runtime.getBuiltins(), re, reg);

						// Regular expressions share code 0x13c with strings; the value type, 32
						// here and 12 for strings, tells them apart.
						this.tokenValue.type = 32;
						return 0x13c;
					}
                }
            }

    		case '<':
            
			    ch = nextChar();
                
                if (ch == '=') {
                    this.tokenText = "<=";
                    return 0x141;
                }

                if (ch == '<') {
                    ch = nextChar();
                    
                    if (ch == '=') {
                        this.tokenText = "<<=";
                        return 0x14f;
                    }

                    unreadChar();
                    this.tokenText = "<<";
                    return 0x144;
                }

                unreadChar();
                this.tokenText = "<";
                return 0x3c;

    		case '=':
                ch = nextChar();
                
                if (ch == '=') {
                    ch = nextChar();

                    if (ch == '=') {
                        this.tokenText = "===";
                        return 0x154;
                    }

                    unreadChar();
                    this.tokenText = "==";
                    return 0x140;
                }

                unreadChar();
                this.tokenText = "=";
                return 0x3d;

    		case '>':            				
			    ch = nextChar();
                
                if (ch == '=') {
                    this.tokenText = ">=";
                    return 0x142;
                }

                if (ch == '>') {
                    ch = nextChar();
                    
                    if (ch == '=') {
                        this.tokenText = ">>=";
                        return 0x150;
                    }

                    if (ch == '>') {
                        ch = nextChar();
                        
                        if (ch == '=') {
                            this.tokenText = ">>>=";
                            return 0x151;
                        }

                        unreadChar();
                        this.tokenText = ">>>";
                        return 0x146;
                    }

                    unreadChar();
                    this.tokenText = ">>";
                    return 0x145;
                }

                unreadChar();
                this.tokenText = ">";
                return 0x3e;

    		case '^':
                ch = nextChar();
                
                if (ch == '=') {
                    this.tokenText = "^=";
                    return 0x14d;
                }

                unreadChar();
                this.tokenText = "^";
                return 0x5e;

    		case '|':
                ch = nextChar();
                
                if (ch == '=') {
                    this.tokenText = "|=";
                
                    return 0x14c;
                }

                if (ch == '|') {
                    this.tokenText = "||";
                    return 0x152;
                }

                unreadChar();
                this.tokenText = "|";
                return 0x7c;

    		case '~':
                this.tokenText = new Character(ch).toString();
                return (int)ch;

            case '@': {
            
                // aRot is the index just after '@'.
                int aRot = position;
                ch = nextChar();
                
                if (isIdentStart(ch)) {
                    for (; isIdentStart(ch) || isDigit(ch); ch = nextChar());
                }
                else if (isDigit(ch)) {
                    for (; isDigit(ch); ch = nextChar());
                }
                else {
                    // A lone '@' with no name or digits after it is returned as its character
                    // code.
                    unreadChar();
                    this.tokenText = "@";
                    return 64;
                }
    
			    String dName = null;
                // Stepping position back leaves the character after the name to be scanned next;
                // dName does not include the '@'.
                dName = this.sourceText.substring(aRot, --this.position);
                if (dName.compareTo("if") == 0) {
                    this.tokenText = "@if";
                    return 0x157;
                }

                if (dName.compareTo("else") == 0) {
                    this.tokenText = "@else";
                    return 0x159;
                }

                if (dName.compareTo("elif") == 0) {
                    this.tokenText = "@elif";
                    return 0x158;
                }

                if (dName.compareTo("set") == 0) {
                    this.tokenText = "@set";
                    return 0x15b;
                }

                if (dName.compareTo("end") == 0) {
                    this.tokenText = "@end";
                    return 0x15a;
                }

                // Any other name becomes '@name' and is looked up in defines.
                this.tokenKind = 1;
                this.tokenText = new StringBuffer("@").append(dName.trim()).toString();
                CodeUnit unit = (CodeUnit)this.defines.get(this.tokenText);
                
                if (unit == null) {
                    
                    // '@cc_on' is dropped and the next token is scanned in its place, unless it
                    // follows '@set' or has been defined.
                    if (this.lastTokenType != 0x15b && this.tokenText.compareTo("@cc_on") == 0) {
                        return scanToken();
                    }

                    // Right after '@set', an unknown name is the variable being set; it is
                    // returned as 0x13d with its name in tokenValue.s.
                    if (this.lastTokenType == 0x15b) {
                        this.tokenValue = new halctype();
                        this.tokenValue.s = this.tokenText;
                        return 0x13d;
                    }
                    
                    // Any other unknown name is defined on first use as a NaN number of type 7 and
                    // kind 0x13b, so later uses find it in defines.
                    halctype value = new halctype();
                    value.type = 7;
                    value.d = Double.NaN;
                    CodeUnit newUnit = new CodeUnit();
                    newUnit.kind = 0x13b;
                    newUnit.value = value;
                    value.s = this.tokenText;
                    this.tokenValue = value;
                    this.defines.put(this.tokenValue.s, newUnit);
                    return 0x13b;
                }
                else {                    
                    // The stored value object itself is returned, after its s field is set to the
                    // name. While the predefined names still share one value, that s holds
                    // whichever of them was looked up last.
                    unit.value.s = this.tokenText;
                    this.tokenValue = unit.value;
                // After '@set', even a defined name comes back as 0x13d; elsewhere the stored kind
                // is returned.
                if (this.lastTokenType == 0x15b)
                    return 0x13d;

                return unit.kind;
                }
            }

            default: {
                // A '(' right after token 0x138 calls the parser's handleParen hook before the '('
                // is returned.
                if (this.lastTokenType == 0x138 && ch == '(') {
                    this.context.parser.handleParen();
                }                     
         
                if (ch == '~' || ch == '(' || ch == ')' || ch == '[' || ch == ']' || ch == ';' || ch == ',' || ch == '{' || ch == '}' || ch == '?' || ch == ':') {
                    this.tokenText = new Character(ch).toString();
                    return (int)ch;
                }                                      

				// dec marks where the token starts in sourceText.
				int dec = position - 1;
                // A '.' followed by a digit starts a number such as '.5'; any other '.' is
                // returned as 0x2e, with only the following character given back.
                if (ch == '.') {
                    ch = nextChar();

				    if (isDigit(ch)) {						
                        while (isDigit(ch) || ch == 'e' || ch == 'E') {
                            
						    // After an exponent letter a sign is consumed; any other character is
						    // given back and read again by the loop, so both '.5e3' and '.5e+3'
						    // are scanned whole.
						    if (ch == 'E' || ch == 'e') {
						        
                                ch = nextChar();

							    if (ch != '+' && ch != '-')									
                                    unreadChar();										         
                            }
                            
                            ch = nextChar();
                        }
                
                        this.tokenKind = 1;
                        // position steps back to the character that ended the number.
                        int end = --position;
                        this.tokenText = this.sourceText.substring(dec, end).trim();
                        this.tokenValue = new halctype();
                        this.tokenValue.type = 7;
						try {
						    this.tokenValue.d = Double.valueOf(this.tokenText).doubleValue();
						}
						catch (Exception ex) {
							this.context.errors.reportCompileError("Expected ';'"); 
						    return 0;
						}
						return 0x13b;
					}

				    unreadChar();
				    return 0x2e;
				}

				// \r, \r\n and \n each produce a single NEWLINE; nextToken does the line counting.
				if (ch == '\r') {

                    ch = nextChar();

					if (ch == '\n')							
					    return 0x15c;

                    unreadChar();
					return 0x15c;
				}

			    if (ch == '\n')
				    return 0x15c;

                if (ch == '`' || ch == '#') {
                    this.context.errors.reportCompileError("Invalid character");
					return 0;
				}

                dec = position - 1;

			    if (isIdentStart(ch)) {
                    
                    while (isIdentStart(ch) || isDigit(ch))
                        ch = nextChar();                        
                }
			    else if (isDigit(ch)) {
				    // A leading 0 selects hex (0x...) or octal (0 followed by octal digits);
				    // otherwise scanning falls through to decimal.
				    if (ch == '0') {
				       
                        ch = nextChar();

					    if (ch == 'X' || ch == 'x') {
                            char repCh = 0;

						    repCh = nextChar();

							// At least one hex digit is required, and the digits may not run into
							// a letter or '.'. For example, '0x1F' gives type 5 with value 31.
							if (isHexDigit(repCh)) {
						        
                                for (; isHexDigit(repCh); repCh = nextChar());                                         

                                if (isIdentStart(repCh) || repCh == '.') {
							        this.context.errors.reportCompileError("Expected ';'"); 
						            return 0;
						        }

                                this.tokenKind = 1;
                                int end = --position;
                                this.tokenText = this.sourceText.substring(dec, end).trim();
                                this.tokenValue = new halctype();
						        this.tokenValue.type = 5;
							    this.tokenValue.d = Long.parseLong(this.tokenText.substring(2), 16);
						        
                                return 0x13b;
				            }

							this.context.errors.reportCompileError("Expected ';'"); 
                            return 0;
						}

						// Extra leading zeros are dropped by moving dec forward; for example,
						// '0017' is scanned as '017'.
						if (ch != '.') {
    				        while (ch == '0') {
                                ++dec;
                                ch = nextChar();
                            }

						    // If the octal digits are followed by 8 or 9, the number is decimal:
						    // dec moves past the remaining leading zero and decimal scanning
						    // continues, so '0789' gives 789. Otherwise '017' becomes type 5 with
						    // value 15.
						    if (isOctalDigit(ch)) {
                                
						        while (isOctalDigit(ch))
							        ch = nextChar();								        
						        
                                if (isDigit(ch)) {
                                    ++dec;
                                }
						        else if (isIdentStart(ch) || ch == '.') {								    
							        this.context.errors.reportCompileError("Expected ';'"); 
								    return 0;
                                }
                                else {
                                    this.tokenKind = 1;
                                    int end = --position;
                                    this.tokenText = this.sourceText.substring(dec, end).trim();
							        this.tokenValue = new halctype();
                                    this.tokenValue.type = 5;
                                    this.tokenValue.d = Long.parseLong(this.tokenText.trim(), 8);	
                                    return 0x13b;
                                }
						    }
						    else {
                                // A 0 followed by a letter is an error. If it is followed by 8 or
                                // 9, the zero is dropped, so '09' is scanned as '9'.
                                if (isIdentStart(ch)) {
							        this.context.errors.reportCompileError("Expected ')'"); 
                                    return 0;
						        }

                                if (isDigit(ch)) {
                                    ++dec;
                                    ch = nextChar();
						        }
						    }
						}
					}

                    // Decimal scan over digits, dots and exponents with an optional sign.
                    for (; isDigit(ch) || ch == '.' || ch == 'E' || ch == 'e';) {
                        if (ch == 'E' || ch == 'e') {

                            ch = nextChar();
                            
                            if (ch  != '+' && ch != '-')                                    
                                unreadChar();                                
                        }

						// A dot followed by another dot ends the number before the first dot. For
						// example, '1..' yields '1' and leaves both dots to be scanned again.
						if (ch == '.') {
						    ch = nextChar();

							if (ch == '.') {
							    unreadChar();
                                break;
                            } 

                            unreadChar();
                        }
                        
                        // A zero inside a number followed by x, as in '10x5', is an error.
                        if (ch == '0') {
                            char tempch = 0;
                            tempch = nextChar();

							if (tempch == 'x' || tempch == 'X') {
							    this.context.errors.reportCompileError("Expected ';'"); 
            	                return 0;
						    }

                        unreadChar();
                        }

                        ch = nextChar();
                    }

					// Spaces and tabs are skipped to see what follows the number; trim removes
					// them from tokenText again after position steps back.
					for (; ch == ' ' || ch == '\t'; ch = nextChar());

				    // A number running straight into a letter, digit or quote is an error, and a
				    // number followed by '(' is reported as 'Function expected'.
				    if (!isIdentStart(ch) && !isDigit(ch) && ch != '\"' && ch != '\'') {
					    if (ch == '(') {
                            this.context.errors.reportCompileError("Function expected"); 
					        return 0;
					    }
                            
                        this.tokenKind = 1;
                        int end = --position;
                        this.tokenText = this.sourceText.substring(dec, end).trim();
                        this.tokenValue = new halctype();

					    try {
                            int e = 0;
                            int rot = 0;
                            int dot = 0;                            

                            dot = this.tokenText.indexOf('.');
   						    rot = this.tokenText.indexOf("e");
						    e = this.tokenText.indexOf("E");
                            
						    // A dot with no digit after it gets a '0' inserted, so '5.' parses as
						    // '5.0'; the exponent indexes shift by one to match.
						    if((dot != -1) && (dot + 1 >= this.tokenText.length() || !isDigit(this.tokenText.charAt(dot+1)))) {
                                StringBuffer swap = new StringBuffer(this.tokenText);
                                swap.insert(dot+1, '0');
                                this.tokenText = swap.toString();     
						        rot+=1;
						        e+=1;
						    }	

						    double d  = Double.valueOf(this.tokenText).doubleValue();

						    // Whole numbers up to Integer.MAX_VALUE get type 5 and larger ones
						    // type 7; for example, 42 is type 5 and 3000000000 is type 7.
						    if ((dot == -1) && (rot == -1) && (e == -1)) {
							    if (d > Integer.MAX_VALUE)
    							    this.tokenValue.type = 7;
						        else
						            this.tokenValue.type = 5;

                                this.tokenValue.d = d;
                            }
						    else {						
							    // A literal with a dot or exponent gets type 7 unless its value is
							    // zero, in which case type 5 and 0 are stored. For example, '0.0'
							    // is type 5, while '1.5' and '0.05' are type 7.
							    if ((d != 0) && ((dot == -1) || (this.tokenText.charAt(dot-1) != '0') || (this.tokenText.charAt(dot+1) != '0') || (isDigit(this.tokenText.charAt(dot + 2))))) {
							        this.tokenValue.type = 7;
                                    this.tokenValue.d = d;
                                }
					        else {
							    this.tokenValue.type = 5;
                                this.tokenValue.d = 0;
						    }
				        }
					        return 0x13b;
                        }
					    catch (Exception ex) {
					        this.context.errors.reportCompileError("Expected ';'"); 
					        return 0;
                        }
					}

					this.context.errors.reportCompileError("Expected ';'"); 
					return 0;
				}

				// Names reach this point; position steps back to the first character after the
				// name.
				this.tokenText = this.sourceText.substring(dec, --position).trim();

			    // After '.', a name is a member name and is returned as 0x156 without a keyword
			    // lookup, so keywords can be used as member names.
			    if (lastTokenType == 46) {
			        this.tokenValue = new halctype();
                    this.tokenValue.s = tokenText;
                    return 0x156;
                }

                // The keyword table gives the token code. A few codes also get a preset value
                // here, and 0x11d calls the parser's handleFunction hook.
                int kind = JScriptKeywords.lookup(this.tokenText);
        
				if (kind == 0x113) {
                    this.tokenKind = 1;
				    this.tokenValue = new halctype();
				    this.tokenValue.type = 2;
				    this.tokenValue.d = 0.0;
				}
				else if (kind == 0x124) {
				    this.tokenKind = 2;
				    this.tokenValue = new halctype();
				    this.tokenValue.d = 0.0;
				    this.tokenValue.s = "null";
				    this.tokenValue.type = 13;
				}
				else if (kind == 0x13d) {							    
				    this.tokenKind = 4;
				    this.tokenValue = new halctype();
				    this.tokenValue.s = this.tokenText;
				}
				else if (kind == 0x133) {
					this.tokenKind = 1;
				    this.tokenValue = new halctype();
				    this.tokenValue.type = 2;
				    this.tokenValue.d = 1.0;
				}
				else if (kind == 0x11d) {
					this.context.parser.handleFunction();
				}

				return kind;
            }
        }
    }

    /**
     * Column of position in the block, after adding columnBase.
     */
    public int getColumn() {
        return position + columnBase;
    }

    /**
     * Returns the recorded line number of the last token that had text.
     */
    public int getTokenStart() {
        return token.lineNumber;
    }

    /**
     * Returns that token's start column.
     */
    public int getTokenEnd() {
        return token.startColumn;
    }

    /**
     * Copies the recorded buckets in index order into a new stack, then clears the recorded list,
     * so each bucket is handed out once.
     */
    public ObjectStack takeTokens() {
        ObjectStack result = new ObjectStack();
        int len = tokens.size();

        for(int i = 0;i < len; ++i) {
            Object r = tokens.get(i);
            result.push((ItemBucket)r);
        }

        tokens.clear();

        return result;
    }

    public CodeBlock2[] getSources() {
        return sources;
    }

    public int getSourceIndex() {
        return sourceIndex;
    }

    /**
     * Returns the character at position, or 0 once past the end, and advances position in both
     * cases. Past-end checks elsewhere rely on this, and unreadChar undoes one step.
     */
    private char nextChar() {
        char ch = 0;
        if (position < sourceLength) {
		    ch = sourceText.charAt(position);
	     }
            position += 1;
        return ch;
    }
	/**
	 * Accepts ASCII hex digits in either case.
	 */
	private boolean isHexDigit(char ch) {
		if (ch >= 48 && ch <= 57)
			return true;
		else if (ch >= 97 && ch <= 102)
			     return true;
		     else if (ch >= 65 && ch <= 70)
		              return true;				
	    return false;
    }

    /**
     * Accepts ASCII letters, '_' and '$' only.
     */
    private boolean isIdentStart(char ch) {
		if (ch >= 'a' && ch <= 'z')
			return true;
		else if (ch >= 65 && ch <= 90)
		         return true;
		     else if (ch == 95)
				      return true;
				  else if (ch == 36)
					       return true;
    	return false;
    }

    private boolean isDigit(char ch) {
		if (ch >= '0' && ch <= '9')		
		    return true;

		return false;
    }

    private boolean isOctalDigit(char ch) {
		if (ch >= '0' && ch <= '7')		
		    return true;
		
		return false;
    }

    /**
     * Only g and i count as flags.
     */
    private boolean isRegExpFlag(char ch) {
    	if (ch == 103 || ch == 105)
        	return true;

    	return false;
    }

    /**
     * Returns the block at sourceIndex and advances the index, or returns null once the array is
     * used up. A null element also comes back as null, which scanToken treats as the end of input.
     */
    private CodeBlock2 nextSource() {
        CodeBlock2 source = null;
        
        if (this.sourceIndex < this.sources.length) {
            if ((source = this.sources[this.sourceIndex++]) != null);
        }

        return source;
    }

    /**
     * Rejects a pattern if it starts with a quantifier, or starts with '(' or '[' with no closing
     * character anywhere. It also rejects one with more unescaped '(' than ')', where a '(' at
     * index 0 is not counted, or with one of *, [, + or ? directly repeated, as in 'a**'.
     */
    private boolean isValidRegExp(String word) {
        if (word == "")
            return true;

        char ch = word.charAt(0);
        int len = word.length();
        int leftBracket = 0;
        int i = 0;

        if (ch == '+' || ch == '*' || ch == '?') {
            return false;
        }
        
        if ((ch == '(' && word.indexOf(41) == -1) || 
            (ch == '[' && word.indexOf(93) == -1))
            return false;

        for (; i < len; i += 1) {
            char chIn = word.charAt(i);
            
            if (chIn == '(' && i > 0 && word.charAt(i - 1) != '\\')
                ++leftBracket;

            if (chIn == ')' && (i == 0 || word.charAt(i - 1) != '\\'))
                --leftBracket;

            if ((i < len - 1) && chIn == word.charAt(i + 1) && 
                (chIn == '*' || chIn == '[' || chIn == '+' || chIn == '?'))
                return false;
        }
        
        if (leftBracket > 0)
            return false;

        return true;
    }

    /**
     * While the parser's condition stack is non-empty, a define is stored only if the top entry
     * reads as 'true', ignoring case; with an empty stack it is always stored. key.s is the table
     * key.
     */
    public void putDefine(halctype key, CodeUnit value) {
        if (!this.context.parser.conditionStack.empty()) {
            Object obj = this.context.parser.conditionStack.peek();

            if (obj.toString().equalsIgnoreCase("true"))
                this.defines.put(key.s, value);
        }
        else {
            this.defines.put(key.s, value);
        }
    }

    /**
     * Also skips \r, unlike skipSpaces; it is called only after regular-expression flags.
     */
    private char skipWhitespace(char ch) 
    {
        while (ch == ' ' || ch == '\r' || ch == '\t')
            ch = nextChar();

        return ch;
    }

    private char skipSpaces(char ch) 
    {
        while (ch == ' ' || ch == '\t')
            ch = nextChar();

        return ch;
    }

      /**
       * Strips characters at or below space from both ends and adds each newline in the stripped
       * prefix to lineNumber, so reported lines still match the untrimmed block. For example, text
       * starting with two newlines then ' x' returns 'x' and adds 2. The input string is returned
       * unchanged when nothing is trimmed.
       */
      private String trimSource(String text) 
    {
            int length  = text.length();     
            int end  = length;          
            int start = 0;                        

            char[] chars  = new char[length];

            text.getChars(0, length, chars, 0);
    
            for (; start < end && chars[start] <= ' '; start += 1) {                 
                if (chars[start] == '\n')
                    lineNumber += 1;
            }

            for (; start < end && chars[end - 1] <= ' '; end -= 1);

            if (start <= 0 && end >= length)
                return text;

            return text.substring(start, end);
    }

    /**
     * Steps position back one, undoing the last nextChar, including a read past the end.
     */
    private void unreadChar() {
        char ch = 0;
        
        if (position < sourceLength)
            ch = sourceText.charAt(position);

        --position;
    }

    /**
     * Starts a fresh CodeUnit in the context before scanning, scans one token, and fills the unit
     * with its text, location, kind and value.
     */
    public int nextToken() {
        this.context.currentUnit.unit = new CodeUnit();
        int tt = scanToken();

	// A line break right after token 0x109 comes back as 0x3b, and the fresh unit is not filled
	// in. lastTokenType is not updated on this path, so any further line breaks that follow also
	// come back as 0x3b.
	if ((this.lastTokenType == 0x109) && (tt == NEWLINE)) {
		++this.lineNumber; 
		return 0x3b;
	}
		
        // Other line breaks are counted and skipped by scanning again.
        if (tt == NEWLINE) {
            ++this.lineNumber;        
		    return nextToken();
        }

        this.lastTokenType = tt;                
        this.context.currentUnit.unit.text  = this.tokenText;

        // Columns are worked out from the end of the token. For '+=' at index 5, position is 7
        // after the scan, so with columnBase 0 the token spans 5 to 7. offset adds
        // currentSource.offset to the start position in the trimmed text.
        if (this.tokenText != null) {
            int end   = getColumn();
		    int start = end - this.tokenText.length();
		    this.context.currentUnit.unit.lineNumber = getLineNumber();
		    this.context.currentUnit.unit.startColumn = start;
		    this.context.currentUnit.unit.endColumn = end;
		    this.context.currentUnit.unit.offset = this.currentSource.offset + this.position - this.tokenText.length();
		    this.token = this.context.currentUnit.unit;
	     }

        this.context.currentUnit.unit.kind  = tt;
        this.context.currentUnit.unit.valueKind = this.tokenKind;
        this.context.currentUnit.unit.value = this.tokenValue;
        //all set to default value
        this.tokenKind = 0;
        this.tokenText = "";
        this.tokenValue = null;

        return tt;
    }
}
