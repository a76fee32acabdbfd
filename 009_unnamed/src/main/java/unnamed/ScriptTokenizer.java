package unnamed;

import halc.datatype.halctype;

import script.dT.basicData;

/**
 * This class takes a list of SourceChunk objects, and
 * creates TokenInfo objects.
 */
public class ScriptTokenizer
    implements basicData
{
    public static final int TOKEN_EOL = 348;
    public CodeLoader context;
    public TokenInfo currentToken;
    public int tokenType;
    public String tokenText;
    public halctype tokenValue;
    public ObjectStack recordedNodes;
    public ObjectList sourceList;
    public SourceChunk previousSource;
    public SourceChunk currentSource;
    public int baseLine;
    public int baseOffset;
    public int sourceIndex;
    public String sourceText;
    public int sourceLength;
    public int position;
    public int line;
    public AppConfig ccConstants;
    public boolean recording;

    public ScriptTokenizer()
    {
        super();
        this.context = null;
        this.currentToken = null;
        this.tokenType = 0;
        this.tokenText = null;
        this.tokenValue = null;
        this.recordedNodes = new ObjectStack();
        this.sourceList = new ObjectList();
        this.previousSource = null;
        this.currentSource = null;
        this.baseLine = 0;
        this.baseOffset = 0;
        this.sourceIndex = 0;
        this.sourceText = null;
        this.sourceLength = 0;
        this.position = 0;
        this.line = 1;
        this.ccConstants = new AppConfig();
        this.recording = true;
        this.initConditionals();
    }

    public ScriptTokenizer(CodeLoader context, ObjectList sourceList)
    {
        this();
        this.context = context;
        this.sourceList = sourceList;
        this.currentSource = this.nextSource();
        this.previousSource = this.currentSource;
        context.previousChunk = this.currentSource;
        context.currentChunk = this.currentSource;
        this.baseLine = this.currentSource.line;
        this.baseOffset = this.currentSource.offset;
        this.sourceText = this.trimSource(this.currentSource.text);
        this.sourceLength = this.sourceText.length();
    }

    // Predefined conditional compilation variables; they all share one token.
    private void initConditionals()
    {
        TokenInfo token = new TokenInfo();
        halctype value = new halctype();
        value.type = 2;
        value.d = 0.0;
        token.kind = 317;
        token.value = value;
        this.ccConstants.put("@_win32", token);
        this.ccConstants.put("@_win16", token);
        this.ccConstants.put("@_mac", token);
        this.ccConstants.put("@_alpha", token);
        this.ccConstants.put("@_x86", token);
        this.ccConstants.put("@_mc680x0", token);
        this.ccConstants.put("@_PowerPC", token);
        this.ccConstants.put("@_jscript", token);
    }

    public SyntaxNode createNode(int kind)
    {
        SyntaxNode node;
        node = new SyntaxNode(kind);
        if (this.recording != false)
        {
            this.recordedNodes.push(node);
        }
        return node;
    }

    public int getLine()
    {
        return this.line + this.baseLine;
    }

    private int scanToken()
    {
        char ch = 0;
        char next = 0;
        char prev = 0;
        int start = 0;
        int end = 0;
        int count = 0;
        String text;
        StringBuffer buffer;
        int kind;
        // Move on to the next source chunk once the current one is used up.
        while ((this.position >= this.sourceLength) || (this.sourceText.compareTo("") == 0))
        {
            this.previousSource = this.currentSource;
            this.context.previousChunk = this.previousSource;
            this.currentSource = this.nextSource();
            if (this.currentSource == null)
            {
                this.tokenText = null;
                return 0;
            }
            this.context.currentChunk = this.currentSource;
            this.baseLine = this.currentSource.line;
            this.baseOffset = this.currentSource.offset;
            this.position = 0;
            this.line = 1;
            this.sourceText = this.trimSource(this.currentSource.text);
            this.sourceLength = this.sourceText.length();
        }
        ch = this.readChar();
        ch = this.skipSpaces(ch);
        switch (ch)
        {
        case'!':
            ch = this.readChar();
            if (ch == '=')
            {
                ch = this.readChar();
                if (ch == '=')
                {
                    this.tokenText = "!==";
                    return 341;
                }
                else
                {
                    this.unreadChar();
                    this.tokenText = "!=";
                    return 323;
                }
            }
            else
            {
                this.unreadChar();
                this.tokenText = "!";
                return '!';
            }
        case'"':
        case'\'':
            start = this.position - 1;
            buffer = new StringBuffer("");
            prev = 0;
            for (;;)
            {
                next = this.readChar();
                if (prev != '\\')
                {
                    if ((next != ch) && (next != '\n') && (next != '\u0000'))
                    {
                        if (next != '\\')
                        {
                            buffer.append(next);
                        }
                        prev = next;
                        continue;
                    }
                    if (next != ch)
                    {
                        this.context.reporter.readConstants("Unterminated string constant");
                    }
                    text = this.sourceText.substring(start + 1, this.position - 1);
                    this.tokenText = new StringBuffer("\"").append(text).append("\"").toString();
                    this.tokenValue = new halctype();
                    this.tokenValue.s = buffer.toString();
                    this.tokenValue.type = 12;
                    return 316;
                }
                switch (next)
                {
                case'\"':
                    buffer.append('\"');
                    break;
                case'\'':
                    buffer.append('\'');
                    break;
                case'\\':
                    buffer.append('\\');
                    prev = 0;
                    continue;
                case'b':
                    buffer.append('\b');
                    break;
                case'f':
                    buffer.append('\f');
                    break;
                case'n':
                    buffer.append('\n');
                    break;
                case'r':
                    buffer.append('\r');
                    break;
                case't':
                    buffer.append('\t');
                    break;
                case'u':
                case'x':
                    // \\u takes four hex digits, \\x two.
                    if (next == 'u')
                    {
                        count = 3;
                    }
                    else
                    {
                        count = 1;
                    }
                    for (int i = 0; i <= count; i++)
                    {
                        next = this.readChar();
                        if (this.isHexDigit(next) == false)
                        {
                            this.context.reporter.readConstants("Expected \';\'");
                        }
                    }
                    buffer.append((char)Long.parseLong(this.sourceText.substring(this.position - count - 1, this.position), 16));
                    break;
                default:
                    if (this.isOctalDigit(next) != false)
                    {
                        // Up to three octal digits.
                        count = 0;
                        while ((count < 3) && (this.isOctalDigit(next) != false))
                        {
                            next = this.readChar();
                            count++;
                        }
                        buffer.append((char)Long.parseLong(this.sourceText.substring(this.position - count - 1, this.position - 1), 8));
                        this.unreadChar();
                        prev = 0;
                        continue;
                    }
                    buffer.append(next);
                    break;
                }
                prev = next;
            }
        case'%':
            ch = this.readChar();
            if (ch == '=')
            {
                this.tokenText = "%=";
                return 334;
            }
            else
            {
                this.unreadChar();
                this.tokenText = "%";
                return '%';
            }
        case'&':
            ch = this.readChar();
            if (ch == '=')
            {
                this.tokenText = "&=";
                return 331;
            }
            else if (ch == '&')
            {
                this.tokenText = "&&";
                return 339;
            }
            else
            {
                this.unreadChar();
                this.tokenText = "&";
                return '&';
            }
        case'*':
            ch = this.readChar();
            if (ch == '=')
            {
                this.tokenText = "*=";
                return 329;
            }
            else
            {
                this.unreadChar();
                this.tokenText = "*";
                return '*';
            }
        case'+':
            ch = this.readChar();
            if (ch == '=')
            {
                this.tokenText = "+=";
                return 327;
            }
            else if (ch == '+')
            {
                this.tokenText = "++";
                return 318;
            }
            else
            {
                this.unreadChar();
                this.tokenText = "+";
                return '+';
            }
        case'-':
            ch = this.readChar();
            if (ch == '=')
            {
                this.tokenText = "-=";
                return 328;
            }
            else if (ch == '-')
            {
                this.tokenText = "--";
                return 319;
            }
            else
            {
                this.unreadChar();
                this.tokenText = "-";
                return '\u002d';
            }
        case'/':
            // Skip line and block comments; a '/' right after one starts the next comment.
            while (ch == '/')
            {
                ch = this.readChar();
                if (ch == '/')
                {
                    next = this.readChar();
                    while ((next != '\r') && (next != '\n') && (next != '\u0000'))
                    {
                        next = this.readChar();
                    }
                    if ((next == '\u0000') && (this.position >= this.sourceLength))
                    {
                        this.previousSource = this.currentSource;
                        this.context.previousChunk = this.previousSource;
                        this.currentSource = this.nextSource();
                        if (this.currentSource == null)
                        {
                            this.tokenText = null;
                            return 0;
                        }
                        this.context.currentChunk = this.currentSource;
                        this.baseLine = this.currentSource.line;
                        this.baseOffset = this.currentSource.offset;
                        this.position = 0;
                        this.line = 1;
                        this.sourceText = this.trimSource(this.currentSource.text);
                        this.sourceLength = this.sourceText.length();
                    }
                    if (next == '\r')
                    {
                        next = this.readChar();
                        if (next != '\n')
                        {
                            this.unreadChar();
                        }
                        this.line++;
                    }
                    else if (next == '\n')
                    {
                        this.line++;
                    }
                    ch = this.readChar();
                    ch = this.skipSpaces(ch);
                    if (ch == '\r')
                    {
                        ch = this.readChar();
                        if (ch != '\n')
                        {
                            this.unreadChar();
                        }
                        this.line++;
                        ch = this.readChar();
                    }
                    else if (ch == '\n')
                    {
                        this.line++;
                        ch = this.readChar();
                    }
                    if (ch != '/')
                    {
                        this.unreadChar();
                        return this.scanToken();
                    }
                }
                else
                {
                    if (ch == '*')
                    {
                        int depth = 1;
                        prev = this.readChar();
                        next = this.readChar();
                        if ((prev == '\r') || (prev == '\n'))
                        {
                            this.line++;
                        }
                        if (next == '\r')
                        {
                            if (this.readChar() != '\n')
                            {
                                this.unreadChar();
                            }
                            this.line++;
                        }
                        else if ((next == '\n') && (prev != '\r'))
                        {
                            this.line++;
                        }
                        while (depth != 0)
                        {
                            if ((next == '\u0000') && (this.position > this.sourceLength))
                            {
                                this.context.reporter.readConstants("Unterminated comment");
                                break;
                            }
                            if ((prev == '*') && (next == '/'))
                            {
                                depth--;
                            }
                            if (depth == 0)
                            {
                                break;
                            }
                            else
                            {
                                prev = next;
                                next = this.readChar();
                                if (next == '\r')
                                {
                                    if (this.readChar() != '\n')
                                    {
                                        this.unreadChar();
                                    }
                                    this.line++;
                                }
                                else if (next == '\n')
                                {
                                    this.line++;
                                }
                            }
                        }
                        ch = this.readChar();
                        ch = this.skipSpaces(ch);
                        if (ch != '/')
                        {
                            this.unreadChar();
                            return this.scanToken();
                        }
                    }
                    else
                    {
                        break;
                    }
                }
            }
            if (ch == '=')
            {
                this.tokenText = "/=";
                return 330;
            }
            else if ((this.tokenType >= 256) || (this.tokenType == ')') || (this.tokenType == ']'))
            {
                this.unreadChar();
                this.tokenText = "/";
                return '/';
            }
            else
            {
                // A '/' that cannot be a division starts a regular expression literal.
                halctype pattern = new halctype();
                halctype flags = new halctype();
                pattern.type = 12;
                flags.type = 12;
                start = this.position - 2;
                int scanning = 1;
                this.unreadChar();
                ch = this.readChar();
                while (scanning == 1)
                {
                    while ((ch != '/') && (ch != '\n') && (ch != '\r') && (this.position <= this.sourceLength))
                    {
                        prev = ch;
                        ch = this.readChar();
                        if ((prev == '\\') && (ch == '/'))
                        {
                            ch = this.readChar();
                        }
                    }
                    if (ch == '/')
                    {
                        pattern.s = this.sourceText.substring(start + 1, this.position - 1);
                        ch = this.readChar();
                        // Optional "i" and "g" flags, followed by a line end or ';'.
                        if (ch == 'i')
                        {
                            ch = this.readChar();
                            if (ch == 'g')
                            {
                                ch = this.readChar();
                                while (this.isFlagChar(ch) != false)
                                {
                                    ch = this.readChar();
                                }
                                ch = this.skipSpaceAndCr(ch);
                                if ((ch != '\n') && (ch != ';'))
                                {
                                    this.context.reporter.readConstants("Expected \';\'");
                                }
                                else
                                {
                                    flags.s = "ig";
                                    this.position--;
                                    scanning++;
                                }
                            }
                            else if ((ch != '\n') && (ch != ';'))
                            {
                                while (this.isFlagChar(ch) != false)
                                {
                                    ch = this.readChar();
                                }
                                ch = this.skipSpaceAndCr(ch);
                                if ((ch != '\n') && (ch != ';'))
                                {
                                    this.context.reporter.readConstants("Expected \';\'");
                                }
                                else
                                {
                                    flags.s = "i";
                                    this.position--;
                                    scanning++;
                                }
                            }
                            else
                            {
                                flags.s = "i";
                                this.position--;
                                scanning++;
                            }
                        }
                        else if (ch == 'g')
                        {
                            ch = this.readChar();
                            if (ch == 'i')
                            {
                                ch = this.readChar();
                                while (this.isFlagChar(ch) != false)
                                {
                                    ch = this.readChar();
                                }
                                ch = this.skipSpaceAndCr(ch);
                                if ((ch != '\n') && (ch != ';'))
                                {
                                    this.context.reporter.readConstants("Expected \';\'");
                                }
                                else
                                {
                                    flags.s = "gi";
                                    this.position--;
                                    scanning++;
                                }
                            }
                            else if ((ch != '\n') && (ch != ';'))
                            {
                                while (this.isFlagChar(ch) != false)
                                {
                                    ch = this.readChar();
                                }
                                ch = this.skipSpaceAndCr(ch);
                                if ((ch != '\n') && (ch != ';'))
                                {
                                    this.context.reporter.readConstants("Expected \';\'");
                                }
                                else
                                {
                                    flags.s = "g";
                                    this.position--;
                                    scanning++;
                                }
                            }
                            else
                            {
                                flags.s = "g";
                                this.position--;
                                scanning++;
                            }
                        }
                        else
                        {
                            this.position--;
                            scanning++;
                        }
                    }
                    else
                    {
                        this.context.reporter.readConstants("Unterminated regular expression literal");
                        pattern.s = this.sourceText.substring(start + 1, this.position - 1);
                        flags.s = null;
                        this.position--;
                        scanning++;
                    }
                }
                text = this.sourceText.substring(start + 1, this.position - 1);
                this.tokenText = new StringBuffer("/").append(text).append("/").toString();
                this.tokenValue = new halctype();
                if (flags.s == null)
                {
                    this.tokenValue.obj = new RegExp(this.context.engine.getContext(), pattern);
                }
                else
                {
                    this.tokenValue.obj = new RegExp(this.context.engine.getContext(), pattern, flags);
                }
                this.tokenValue.type = 32;
                return 316;
            }
        case'<':
            ch = this.readChar();
            if (ch == '=')
            {
                this.tokenText = "<=";
                return 321;
            }
            else if (ch == '<')
            {
                ch = this.readChar();
                if (ch == '=')
                {
                    this.tokenText = "<<=";
                    return 335;
                }
                else
                {
                    this.unreadChar();
                    this.tokenText = "<<";
                    return 324;
                }
            }
            else
            {
                this.unreadChar();
                this.tokenText = "<";
                return '<';
            }
        case'=':
            ch = this.readChar();
            if (ch == '=')
            {
                ch = this.readChar();
                if (ch == '=')
                {
                    this.tokenText = "===";
                    return 340;
                }
                else
                {
                    this.unreadChar();
                    this.tokenText = "==";
                    return 320;
                }
            }
            else
            {
                this.unreadChar();
                this.tokenText = "=";
                return '=';
            }
        case'>':
            ch = this.readChar();
            if (ch == '=')
            {
                this.tokenText = ">=";
                return 322;
            }
            else if (ch == '>')
            {
                ch = this.readChar();
                if (ch == '=')
                {
                    this.tokenText = ">>=";
                    return 336;
                }
                else if (ch == '>')
                {
                    ch = this.readChar();
                    if (ch == '=')
                    {
                        this.tokenText = ">>>=";
                        return 337;
                    }
                    else
                    {
                        this.unreadChar();
                        this.tokenText = ">>>";
                        return 326;
                    }
                }
                else
                {
                    this.unreadChar();
                    this.tokenText = ">>";
                    return 325;
                }
            }
            else
            {
                this.unreadChar();
                this.tokenText = ">";
                return '>';
            }
        case'@':
            // Conditional compilation keywords and variables.
            start = this.position;
            ch = this.readChar();
            if (this.isIdentStart(ch))
            {
                while (this.isIdentStart(ch) || this.isDigit(ch))
                {
                    ch = this.readChar();
                }
            }
            else if (this.isDigit(ch))
            {
                while (this.isDigit(ch))
                {
                    ch = this.readChar();
                }
            }
            else
            {
                this.unreadChar();
                this.tokenText = "@";
                return '@';
            }
            this.position--;
            text = this.sourceText.substring(start, this.position);
            if (text.compareTo("if") == 0)
            {
                this.tokenText = "@if";
                return 343;
            }
            else if (text.compareTo("else") == 0)
            {
                this.tokenText = "@else";
                return 345;
            }
            else if (text.compareTo("elif") == 0)
            {
                this.tokenText = "@elif";
                return 344;
            }
            else if (text.compareTo("set") == 0)
            {
                this.tokenText = "@set";
                return 347;
            }
            else if (text.compareTo("end") == 0)
            {
                this.tokenText = "@end";
                return 346;
            }
            else
            {
                this.tokenText = new StringBuffer("@").append(text.trim()).toString();
                TokenInfo constant = (TokenInfo)this.ccConstants.get(this.tokenText);
                if (constant == null)
                {
                    if ((this.tokenType != 347) && (this.tokenText.compareTo("@cc_on") == 0))
                    {
                        return this.scanToken();
                    }
                    else
                    {
                        if (this.tokenType != 347)
                        {
                            this.context.reporter.readConstants("Conditional compilation is turned off");
                        }
                        this.tokenValue = new halctype();
                        this.tokenValue.s = this.tokenText;
                        return 317;
                    }
                }
                else
                {
                    constant.value.s = this.tokenText;
                    this.tokenValue = constant.value;
                    if (this.tokenType == 347)
                    {
                        return 317;
                    }
                    else
                    {
                        return constant.kind;
                    }
                }
            }
        case'^':
            ch = this.readChar();
            if (ch == '=')
            {
                this.tokenText = "^=";
                return 333;
            }
            else
            {
                this.unreadChar();
                this.tokenText = "^";
                return '^';
            }
        case'|':
            ch = this.readChar();
            if (ch == '=')
            {
                this.tokenText = "|=";
                return 332;
            }
            else if (ch == '|')
            {
                this.tokenText = "||";
                return 338;
            }
            else
            {
                this.unreadChar();
                this.tokenText = "|";
                return '|';
            }
        default:
            if (((ch == '~') || (ch == '(') || (ch == ')') || (ch == '[') || (ch == ']') || (ch == ';') || (ch == ',') || (ch == '{') || (ch == '}') || (ch == '?')) || (ch == ':'))
            {
                this.tokenText = new Character(ch).toString();
                return ch;
            }
            else
            {
                start = this.position - 1;
                if (ch == '.')
                {
                    ch = this.readChar();
                    if (this.isDigit(ch) == false)
                    {
                        this.unreadChar();
                        this.tokenText = ".";
                        return '.';
                    }
                    else
                    {
                        while (this.isDigit(ch) != false)
                        {
                            ch = this.readChar();
                        }
                        end = this.position - 1;
                        this.position = end;
                        this.tokenText = this.sourceText.substring(start, end).trim();
                        this.tokenValue = new halctype();
                        this.tokenValue.type = 7;
                        try
                        {
                            this.tokenValue.d = new Double(this.tokenText);
                        }
                        catch (Exception exception)
                        {
                            this.context.reporter.readConstants("Expected \';\'");
                        }
                        return 315;
                    }
                }
                else
                {
                    if (ch == '\r')
                    {
                        ch = this.readChar();
                        if (ch == '\n')
                        {
                            return TOKEN_EOL;
                        }
                        this.unreadChar();
                        return TOKEN_EOL;
                    }
                    else if (ch == '\n')
                    {
                        return TOKEN_EOL;
                    }
                    else
                    {
                        if ((ch == '`') || (ch == '#'))
                        {
                            this.context.reporter.readConstants("Invalid character");
                        }
                        start = this.position - 1;
                        if (this.isIdentStart(ch) != false)
                        {
                            while ((this.isIdentStart(ch) != false) || (this.isDigit(ch) != false))
                            {
                                ch = this.readChar();
                            }
                        }
                        else if (this.isDigit(ch) != false)
                        {
                            if (ch == '0')
                            {
                                ch = this.readChar();
                                if ((ch != 'X') && (ch != 'x'))
                                {
                                    if (ch != '.')
                                    {
                                        if (this.isOctalDigit(ch) != false)
                                        {
                                            while (this.isOctalDigit(ch) != false)
                                            {
                                                ch = this.readChar();
                                            }
                                            if ((this.isIdentStart(ch) != false) || (this.isDigit(ch) != false) || (ch == '.'))
                                            {
                                                this.context.reporter.readConstants("Expected \';\'");
                                            }
                                            end = this.position - 1;
                                            this.position = end;
                                            this.tokenText = this.sourceText.substring(start, end).trim();
                                            this.tokenValue = new halctype();
                                            this.tokenValue.type = 5;
                                            this.tokenValue.d = Long.parseLong(this.tokenText, 8);
                                            return 315;
                                        }
                                        else if (this.isDigit(ch) != false)
                                        {
                                            this.context.reporter.readConstants("Expected \')\'");
                                        }
                                    }
                                }
                                else
                                {
                                    ch = this.readChar();
                                    if (this.isHexDigit(ch) != false)
                                    {
                                        while (this.isHexDigit(ch) != false)
                                        {
                                            ch = this.readChar();
                                        }
                                        if ((this.isIdentStart(ch) != false) || (ch == '.'))
                                        {
                                            this.context.reporter.readConstants("Expected \';\'");
                                        }
                                        end = this.position - 1;
                                        this.position = end;
                                        this.tokenText = this.sourceText.substring(start, end).trim();
                                        this.tokenValue = new halctype();
                                        this.tokenValue.type = 5;
                                        this.tokenValue.d = Long.parseLong(this.tokenText.substring(2), 16);
                                        return 315;
                                    }
                                    else
                                    {
                                        this.context.reporter.readConstants("Expected \';\'");
                                    }
                                }
                            }
                        DIGIT_LOOP:
                            while ((this.isDigit(ch) != false) || (ch == '.') || (ch == 'E') || (ch == 'e'))
                            {
                                if ((ch == 'E') || (ch == 'e'))
                                {
                                    ch = this.readChar();
                                    if ((ch != '+') && (ch != '-'))
                                    {
                                        this.unreadChar();
                                    }
                                }
                                if (ch == '.')
                                {
                                    ch = this.readChar();
                                    if (ch == '.')
                                    {
                                        this.unreadChar();
                                        break DIGIT_LOOP;
                                    }
                                    else
                                    {
                                        this.unreadChar();
                                    }
                                }
                                if (ch == '0')
                                {
                                    ch = this.readChar();
                                    if ((ch == 'x') || (ch == 'X'))
                                    {
                                        this.context.reporter.readConstants("Expected \';\'");
                                        break DIGIT_LOOP;
                                    }
                                    else
                                    {
                                        this.unreadChar();
                                    }
                                }
                                ch = this.readChar();
                            }
                            end = this.position - 1;
                            this.position = end;
                            this.tokenText = this.sourceText.substring(start, end).trim();
                            this.tokenValue = new halctype();
                            if (this.tokenText.indexOf('.') != -1)
                            {
                                this.tokenValue.type = 7;
                            }
                            else
                            {
                                this.tokenValue.type = 5;
                            }
                            try
                            {
                                this.tokenValue.d = new Double(this.tokenText);
                            }
                            catch (Exception exception)
                            {
                                this.context.reporter.readConstants("Expected \';\'");
                            }
                            return 315;
                        }
                        else
                        {
                            ch = this.readChar();
                        }
                        end = this.position - 1;
                        this.position = end;
                        this.tokenText = this.sourceText.substring(start, end).trim();
                        // A name right after '.' is a property name, never a keyword.
                        if (this.tokenType == 46)
                        {
                            this.tokenValue = new halctype();
                            this.tokenValue.s = this.tokenText;
                            return 342;
                        }
                        kind = KeywordTable.lookup(this.tokenText);
                        switch (kind)
                        {
                        case 307:
                            this.tokenValue = new halctype();
                            this.tokenValue.type = 2;
                            this.tokenValue.d = 1.0;
                            break;
                        case 275:
                            this.tokenValue = new halctype();
                            this.tokenValue.type = 2;
                            this.tokenValue.d = 0.0;
                            break;
                        case 317:
                            this.tokenValue = new halctype();
                            this.tokenValue.s = this.tokenText;
                            break;
                        case 292:
                            this.tokenValue = new halctype();
                            this.tokenValue.d = 0.0;
                            this.tokenValue.s = "null";
                            this.tokenValue.type = 13;
                            break;
                        }
                        return kind;
                    }
                }
            }
        }
    }

    public int getPosition()
    {
        return this.position + this.baseOffset;
    }

    public AppConfig getCcConstants()
    {
        return this.ccConstants;
    }

    public int getTokenLine()
    {
        return this.currentToken.line;
    }

    public int getTokenStart()
    {
        return this.currentToken.start;
    }

    public ObjectStack takeRecordedNodes()
    {
        ObjectStack nodes = null;
        int count = 0;
        int i = 0;
        nodes = new ObjectStack();
        count = this.recordedNodes.getSize();
        i = 0;
        while (i < count)
        {
            nodes.push((SyntaxNode)this.recordedNodes.get(i));
            i++;
        }
        this.recordedNodes.clear();
        return nodes;
    }

    public ObjectList getSourceList()
    {
        return this.sourceList;
    }

    public int getSourceIndex()
    {
        return this.sourceIndex;
    }

    public int nextToken()
    {
        int kind = 0;
        int start = 0;
        int end = 0;
        this.context.tokenHolder.token = new TokenInfo();
        kind = this.scanToken();
        if (kind == TOKEN_EOL)
        {
            this.line++;
            return this.nextToken();
        }
        this.tokenType = kind;
        this.context.tokenHolder.token.text = this.tokenText;
        if (this.tokenText != null)
        {
            end = this.getPosition();
            start = end - this.tokenText.length();
            this.context.tokenHolder.token.line = this.getLine();
            this.context.tokenHolder.token.start = start;
            this.context.tokenHolder.token.end = end;
            this.currentToken = this.context.tokenHolder.token;
        }
        this.context.tokenHolder.token.kind = kind;
        this.context.tokenHolder.token.value = this.tokenValue;
        this.tokenValue = null;
        return kind;
    }

    // Returns '\0' past the end of the text, but still advances.
    private char readChar()
    {
        char ch = '\u0000';
        if (this.position < this.sourceLength)
        {
            ch = this.sourceText.charAt(this.position);
        }
        this.position++;
        return ch;
    }

    private boolean isHexDigit(char ch)
    {
        return ((ch >= '0') && (ch <= '9')) || ((ch >= 'a') && (ch <= 'f')) || ((ch >= 'A') && (ch <= 'F'));
    }

    private boolean isIdentStart(char ch)
    {
        return ((ch >= 'a') && (ch <= 'z')) || ((ch >= 'A') && (ch <= 'Z')) || (ch == '_') || (ch == '$');
    }

    private boolean isDigit(char ch)
    {
        return (ch >= '0') && (ch <= '9');
    }

    private boolean isOctalDigit(char ch)
    {
        return (ch >= '0') && (ch <= '7');
    }

    private boolean isFlagChar(char ch)
    {
        return ch == 'g' || ch == 'i';
    }

    private SourceChunk nextSource()
    {
        SourceChunk chunk = null;
        if (this.sourceIndex < this.sourceList.size())
        {
            chunk = (SourceChunk)this.sourceList.get(this.sourceIndex++);
        }
        return chunk;
    }

    public void setCcConstants(AppConfig constants)
    {
        this.ccConstants = constants;
    }

    public void defineConditional(halctype name, TokenInfo token)
    {
        this.ccConstants.put(name.s, token);
    }

    private char skipSpaceAndCr(char ch)
    {
        while ((ch == ' ') || (ch == '\r') || (ch == '\t'))
        {
            ch = this.readChar();
        }
        return ch;
    }

    private char skipSpaces(char ch)
    {
        while ((ch == ' ') || (ch == '\t'))
        {
            ch = this.readChar();
        }
        return ch;
    }

    // Trims the chunk, counting the newlines it drops at the front.
    private String trimSource(String source)
    {
        int first = 0;
        int length = source.length();
        int last = length;
        char[] chars = new char[last];
        source.getChars(0, last, chars, 0);
        while ((first < last) && (chars[first] <= 32))
        {
            if (chars[first] == '\n')
            {
                this.line++;
            }
            first++;
        }
        while ((first < last) && (chars[last - 1] <= 32))
        {
            last--;
        }
        if ((first > 0) || (last < length))
        {
            return source.substring(first, last);
        }
        else
        {
            return source;
        }
    }

    private void unreadChar()
    {
        char ch = '\u0000';
        if (this.position < this.sourceLength)
        {
            ch = this.sourceText.charAt(this.position);
        }
        this.position--;
    }
}
