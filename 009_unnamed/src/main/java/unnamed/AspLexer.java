package unnamed;

import java.io.UnsupportedEncodingException;

/*Asp lex */
public class AspLexer {


    /**
     * The lexer is a state machine. tokenType holds the last token returned and selects how
     * scanNext reads the next one. Results are passed back through context.leftSlot.span.
     */
    public AspPage context;                  // Back link into the context
    public String source = null;           // source code from the .asp file
    public int position = 0;               // current position within the source
    public int line;                        // current line within the source
    /**
     * Holds the character last read by nextChar, or 0 once the input is used up. position is then
     * one past it.
     */
    public char current = ' ';             // current character within the source

    public int tokenType;                   // type of the most recent token
    /**
     * This is one past the first character of pending HTML, which is why it starts at 1. A value
     * of 0 means offset 0 of the source.
     */
    public int tokenStart = 1;              // position at which the token starts
    public int tokenLine;                   // line at which the token starts
    public int scriptLine;                  // line at which the current scan started

    /**
     * Construct the lexer and initialize its state.
     */
    public AspLexer(StringBuffer source, AspPage context) {
        // All offsets refer to the normalized text, so a CRLF in the file counts as one character
        // and one line end.
        this.source = normalizeNewlines(source.toString());
        this.context = context;
        this.position = 0;
        this.line = 0;
        this.tokenLine = 0;
    } // AspLexer


    /**
     * Signal that we've reached the end of the input.
     */
    public void finish() {

        // Both are needed: advance stops when position is at the end, and scanNext stops when
        // current is 0.
        position = source.length();
        current = 0;

    } // finish


    /**
     * Returns true if the character could be part of a path name besides
     * letters and digits: colon, dot, slash, backslash and underscore.
     */
    public boolean isPathChar(char ch) {

        if (ch == ':' || ch == '.' || ch == '/' || ch == '\\' || ch == '_')
            return true;

        return false;

    } // isPathChar


    /**
     * Returns true if the character is a letter.
     */
    public boolean isLetter(char ch) {

        if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z'))
            return true;

        return false;

    } // isLetter


    /**
     * Returns true if the character is a digit
     */
    public boolean isDigit(char ch) {

        if (ch >= '0' && ch <= '9')
            return true;

        return false;

    } // isDigit


    /**
     * Returns true if the character is a underscore
     */
    public boolean isUnderscore(char ch) {

        if (ch == '_')
            return true;

        return false;

    } // isUnderscore


    /**
     * Extract the value of the ATTRIBUTE from the RUNAT string.
     */
    public String getAttribute(String attribute, String runat) {

        // The trailing space ends an unquoted value at the end of the string; for example,
        // "runat=server" yields "server".
        runat = runat.trim() + " ";
        int position = 0;
        int length = attribute.length();
        char ch;

        while (position >= 0 && position <= runat.length() - length) {
            // Extract a substring that may match the attribute name
            String match = runat.substring(position, position + length);

            // If we found a match of the current position, retrieve it
            if (match.equalsIgnoreCase(attribute) && (position == 0 || runat.charAt(position - 1) == ' ')) {
                position += length;
                // Spaces are allowed on both sides of '='.
                ch = runat.charAt(position++);
                while (ch == ' ')
                    ch = runat.charAt(position++);

                // We should have an '='. Return empty text 
                // if it isn't there
                if (ch != '=')
                    return "";

                ch = runat.charAt(position++);
                while (ch == ' ')
                    ch = runat.charAt(position++);

                // If there is a leading quote, then we must take
                // everything from there to the closing quote. Otherwise
                // we stop at the first space
                String value;
                // A quoted value runs to the next double quote. An unquoted one starts at ch,
                // which is already consumed (hence position - 1), and stops at the next space. For
                // example, 'language = "VBScript" runat=server' gives VBScript and server.
                if (ch == '\"')
                    value = runat.substring(position, runat.indexOf('\"', position));
                else
                    value = runat.substring(position - 1, runat.indexOf(' ', position));

                return value;
            } // if

            // Increment to the next position
            ++position;

        } // while

        // An absent attribute yields an empty string, the same as a name not followed by '='.
        return "";

    } // getAttribute


    /**
     * Advance until the target character is found. Returns the position of the
     * target, or -1 if a carriage return or the end of the input comes first.
     */
    public int skipTo(char target) {
        // The opening quote under current on entry is skipped; scanning starts at the next
        // character.
        current = nextChar();
        // A '\r' here can only be a lone one, since CRLF pairs were normalized. It and the end of
        // input both end the search.
        while (current != target && current != '\r' && current != '\0')
            current = nextChar();
        if (current == '\r' || current == '\0')
            return -1;

        current = nextChar();
        // After the extra read, position is two past the target, so this is the target's index.
        // Callers use it as the exclusive end of a quoted value.
        return position - 2;
    } // skipTo


    /* Emit the text from the tokenStart to the position indicated
     * @param position the position to stop at.*/
    public void emitText(int position) {

        String text;

        // tokenStart is one past the first character of the text, except 0, which means offset 0.
        if (tokenStart == 0)
            text = source.substring(tokenStart, position);
        else
            text = source.substring(tokenStart - 1, position);

        // Queue a WriteBlock call for the text. If the text is empty
        // or only whitespace, do not emit anything
        if (text.trim().length() == 0)
            return;
        // The text goes to getVariable, and only the returned id appears in the generated call,
        // e.g. Response.WriteBlock(3).
        int varId=context.context.getVariable(text);
        String constantSymbol="Response.WriteBlock("+varId+")";
        TextSpan span = new TextSpan(constantSymbol, tokenLine, tokenStart);
        context.queueScriptBlock(span);

    } // emitText


    /**
     * Returns the source string after converting newline
     * characters into \n instead of \r\n
     */
    public String normalizeNewlines(String source) {

        String crlf = "\r\n";
        int position = source.indexOf(crlf, 0);

        while (position >= 0) {
            // Each CRLF becomes one LF; a lone '\r' stays. For example, "a\r\nb\r\n" becomes
            // "a\nb\n".
            source = source.substring(0, position) + "\n" + source.substring(position + 2);
            // The new '\n' sits at position, so the search resumes just after it.
            position = source.indexOf(crlf, position + 1);
        } // while

        return source;

    } // normalizeNewlines


    /**
     * Returns the current line
     */
    public int getLine() {
        return line;
    } // getLine


    /**
     * Returns the number of lines in the specified string. The string
     * must be normalized, meaning that all lines must be newline only
     * characters.
     */
    public int countLines(String text) {

        int position = 0;
        int count = 0;

        while (position >= 0) {
            // Expects normalized text. Each '\n' found moves the search past it; "a\nb\nc" gives
            // 2.
            position = text.indexOf('\n', position);
            if (position < 0)
                return count;
            ++position;
            ++count;
        } // while

        return count;

    } // countLines


    /**
     * Retrieve the next character from the source, counting line ends.
     * Returns 0 at the end of the input.
     */
    public char nextChar() {
        // At the end, 0 is returned and position does not move, so repeated calls keep returning
        // 0.
        if (position == source.length())
            return 0;

        char ch = source.charAt(position++);

        // Both line ends are counted. After normalization a '\r' is always a lone one, so no pair
        // is counted twice.
        if (ch == '\n' || ch == '\r')
            ++line;

        return ch;
    } // nextChar


    /*  Get the current token.
     *  @return the current token or 0 if we're done.  */
    public int getTokenType() {
        return tokenType;
    } // getTokenType


    /*Re-decode the source using the given encoding.*/
    public void convertEncoding(String encoding) {
        try {
            // getBytes uses the platform default charset, and the bytes are then decoded with the
            // named encoding. An unsupported name leaves source unchanged.
            source = new String(source.getBytes(), encoding);
        } catch (UnsupportedEncodingException exception) {
        }
    } // convertEncoding


    /*
     * Begin a token stored from the current position of the
     * script, skipping whitespace if needed.
     */
    public void beginToken() {
        // tokenStart is taken before whitespace is skipped, so emitted text keeps its leading
        // blanks. tokenLine is the line of the first non-blank character.
        tokenStart = position;
        skipWhitespace();
        tokenLine = line;
        --position;
    } // beginToken


    /**
     * Set the starting position of the current
     * token explicitly instead of deriving it
     * from the current position.
     */
    public void setTokenStart(int tokenStart) {
        this.tokenStart = tokenStart;
    } // setTokenStart


    /**
     * Explicitly set the type of the current token.
     */
    public void setTokenType(int tokenType) {
        this.tokenType = tokenType;
    } // setTokenType


    /**
     * Skip any leading whitespace within the input stream.
     */
    public void skipWhitespace() {
        while (Character.isWhitespace(current)) {
            // At the end, current becomes 0, which ends the loop since 0 is not whitespace.
            if (position == source.length())
                current = 0;
            else
                current = nextChar();
        } // while
    } // skipWhitespace


    /*
     * Retrieve the next token from the input stream. If no token is
     * found, the remaining text is emitted.
     * @return        next token
     */
    public int advance() {
        // Returns 0 without emitting any pending text.
        if (position == source.length())
            return 0;

        int token = scanNext();

        // A 0 from scanNext, at the end or after a reported error, flushes the HTML from
        // tokenStart up to position.
        if (token == 0)
            emitText(position);

        return token;
    } // advance


    /* Helper method for advance () which does the dirty work of
     * trying to get the next token.
     * @return        next token
     */
    public int scanNext() {
        // current is 0 only after the input ran out or finish was called.
        if (current == 0)
            return 0;

        int startPosition, position;
        char ch;
        skipWhitespace();
        // Error messages below report the line where this scan began, not where the problem was
        // found.
        scriptLine = line;

        while (this.position < source.length()) {
            // Each pass gets a fresh holder. span.start takes the line and span.end the offset
            // where captured text begins.
            context.leftSlot = new StateHolder();
            // Inside a server script block: read until the closing script tag
            if (tokenType == 262) {
                context.leftSlot.span.start = line;
                context.leftSlot.span.end = this.position;

                // Match either </SCRIPT> or </script>
                while (true) {
                    while (current != '<') {
                        current = nextChar();
                        // Input ended before a closing tag, which is error 29.
                        if (current == 0) {
                            context.context.reportError(AspErrors.formatError(29, context.currentScriptName(), scriptLine));
                            return 0;
                        } // if
                    } // while

                    // Fewer than 8 characters after '<' cannot hold "/script>".
                    if (this.position + 8 > source.length()) {
                        context.context.reportError(AspErrors.formatError(29, context.currentScriptName(), scriptLine));
                        return 0;
                    } // if

                    // Extract the script text and move to the next input character
                    if (source.substring(this.position, this.position + 8).equalsIgnoreCase("/script>")) {
                        // position - 1 is the index of '<', so the text excludes the closing tag.
                        String scriptText = source.substring(context.leftSlot.span.end, this.position - 1);
                        context.leftSlot.span.text = scriptText;
                        // The tag is skipped without nextChar; it holds no line end.
                        this.position += 8;
                        current = nextChar();
                        return 265;
                    } // if

                    current = nextChar();
                } // while
            } // if

            // Scan the input until we have found the close of object tag '</object>'. 
            // Store the text of the object block in the span.
            // 
            // If we don't find the close tag, report an error.
            if (tokenType == 270) {
                // 270 follows a server <OBJECT> tag. The body up to </object> is captured the same
                // way.
                context.leftSlot.span.start = line;
                context.leftSlot.span.end = this.position;
                while (true) {
                    // Fewer than 9 characters left ends with error 25.
                    if (this.position + 9 > source.length()) {
                        context.context.reportError(AspErrors.formatError(25, context.currentScriptName(), scriptLine));
                        return 0;
                    } // if

                    // Scan for an opening '<' and skip any whitespace after it
                    if (current == '<') {
                        startPosition = this.position - 1;
                        current = nextChar();
                        // Whitespace is allowed between '<' and '/', as in "< /object>".
                        skipWhitespace();
                    } else {
                        current = nextChar();
                        continue;
                    }

                    // Found the start of an object close tag. Read everything up until the end of the tag
                    if (current == '/') {
                        // The name between '/' and '>' must be exactly "object", in any case.
                        // Other closing tags are passed over.
                        position = source.indexOf('>', this.position);
                        String token = source.substring(this.position, position);

                        if (token.equalsIgnoreCase("object")) {
                            // The text ends before the '<' of the closing tag.
                            String scriptText = source.substring(context.leftSlot.span.end, startPosition);
                            context.leftSlot.span.text = scriptText;
                            // Resume just past the '>'.
                            this.position = position + 1;
                            current = nextChar();
                            return 271;
                        } // if
                    } // if
                    else
                        current = nextChar();
                } // while
            } // if

            // If encountered a '<%' sequence, emit any HTML text encountered so far and switch
            // over to VBSCRIPT tokens
            if (current == '<') {
                // Index of '<', which is the end of any pending HTML.
                startPosition = this.position - 1;
                current = nextChar();

                // Found the start of a script block. Emit the text before it and
                // determine the kind of block: directive, inline expression or script
                if (current == '%') {
                    current = nextChar();
                    // Whitespace is skipped first, so "<% @" and "<% =" also count as a directive
                    // and an expression.
                    skipWhitespace();
                    // HTML before the '<' is flushed before the mode switches.
                    emitText(startPosition);

                    // '@' gives 267, '=' gives 268, and anything else gives 259.
                    if (current == '@') {
                        current = nextChar();
                        tokenType = 267;
                    } else if (current == '=') {
                        current = nextChar();
                        tokenType = 268;
                    } else
                        tokenType = 259;

                    return tokenType;
                } // if

                // Is it an HTML comment block '<!--'? Try to match a server-side
                // include or a METADATA block but ignore anything else
                if (current == '!') {
                    // current, ch and ch1 hold the three characters after '!'. Blanks before the
                    // fourth are skipped, so "<!-- #include" matches too.
                    current = nextChar();
                    ch = nextChar();
                    char ch1 = nextChar();
                    // Remember where the tag starts
                    context.leftSlot.span.end = startPosition;
                    while (Character.isWhitespace(ch1))
                        ch1 = nextChar();

                    // Scan for '<!--#include' or '<!--METADATA'. Otherwise step back
                    // one character and continue processing the content
                    if ((current == '-') && (ch == '-') && (ch1 == '#')) {
                        // "include" is matched in any case and must be followed by a space or '='.
                        if (source.substring(this.position, this.position + 7).equalsIgnoreCase("include")) {
                            ch = source.charAt(this.position + 7);

                            if (ch == ' ' || ch == '=') {
                                current = nextChar();
                                emitText(startPosition);
                                tokenType = 261;
                                return tokenType;
                            } // if
                        } // if
                    } // if
                    else if ((current == '-') && (ch == '-') && ((ch1 == 'm') || (ch1 == 'M'))) {
                        // possible "<!--METADATA TYPE="TypeLib" ...."
                        position = this.position - 1;
                        // position holds the index of the word's first letter and is restored
                        // below if the word is not METADATA.
                        StringBuffer token = new StringBuffer();
                        while (!Character.isWhitespace(ch1)) {
                            token.append(ch1);
                            ch1 = nextChar();
                        }

                        if (token.toString().equalsIgnoreCase("METADATA")) {
                            emitText(startPosition);
                            tokenType = 273;
                            return tokenType;
                        }

                        // Not a METADATA block, so rescan from the word's first letter as HTML.
                        this.position = position;
                    } // if
                    else
                        --this.position;
                } // if

                // Is it a script block <SCRIPT runat=server Language=VBScript>?
                else if ((current == 'S') || (current == 's')) {
                    context.leftSlot.span.end = this.position - 1;
                    StringBuffer token = new StringBuffer("");
                    while (isLetter(current) || isDigit(current)) {
                        token.append(current);
                        current = nextChar();
                    } // while

                    // Only SCRIPT followed directly by a space is a candidate; a bare <script>
                    // stays HTML.
                    if (token.toString().equalsIgnoreCase("SCRIPT") && current == ' ') {
                        // The attribute text runs up to, but not including, the next '>'.
                        position = source.indexOf('>', this.position);
                        String runatString = source.substring(this.position, position);

                        // Extract the runat and language attributes and
                        // compare them against the values we're looking for
                        String runat = getAttribute("runat", runatString).trim();
                        String language = getAttribute("language", runatString).trim();

                        // Construct a start script token and set the language used.
                        // Leave the current pointer past the '>'
                        if (runat.equalsIgnoreCase("server")) {
                            // A missing language is error 12. A language other than VBScript,
                            // JScript or JavaScript is error 0.
                            if (language.length() == 0) {
                                context.context.reportError(AspErrors.formatError(12, context.currentScriptName(), scriptLine));
                                return 0;
                            } else if (!language.equalsIgnoreCase("vbscript") && !language.equalsIgnoreCase("jscript") && !language.equalsIgnoreCase("javascript")) {
                                context.context.reportError(AspErrors.formatError(0, context.currentScriptName(), scriptLine));
                                return 0;
                            } // if

                            emitText(startPosition);
                            tokenType = 262;
                            // The language name is returned to the caller in the span.
                            context.leftSlot.span.text = language;
                            // position now points at '>'. The next read consumes it, so script
                            // text starts right after the tag.
                            this.position += runatString.length();
                            // The skipped attributes were not read by nextChar, so their line ends
                            // are added here.
                            line += countLines(runatString);
                            current = nextChar();
                            return tokenType;
                        } // if
                    } // if
                } // if
                // Is it an object block?
                else if ((current == 'O') || (current == 'o')) {
                    //  scan for OBJECT TAG                                
                    StringBuffer token = new StringBuffer("");
                    while (isLetter(current) || isDigit(current)) {
                        token.append(current);
                        current = nextChar();
                    } // while

                    // Only OBJECT followed by a space is a candidate. Without runat=server the tag
                    // stays HTML.
                    if (token.toString().equalsIgnoreCase("OBJECT") && current == ' ') {
                        position = source.indexOf('>', this.position);
                        String runatString = source.substring(this.position, position);

                        String runat = getAttribute("runat", runatString);
                        String objid = getAttribute("ID", runatString);
                        String progid = getAttribute("progid", runatString);
                        String classid = getAttribute("classid", runatString);
                        String scope = getAttribute("scope", runatString);

                        if (runat.equalsIgnoreCase("server")) {
                            // Construct a start object token holding the attributes.
                            // Leave the current pointer past the '>'                   
                            emitText(startPosition);
                            tokenType = 270;
                            // Attributes are passed as one comma-joined string with a trailing
                            // space, and absent ones are empty. For example, ID=a progid=b gives
                            // "a,b,, ".
                            context.leftSlot.span.text = objid + "," + progid + "," + classid + "," + scope + " ";
                            this.position += runatString.length();
                            // As with scripts, line ends in the skipped attributes are counted
                            // here.
                            line += countLines(runatString);
                            current = nextChar();
                            return tokenType;
                        } // if
                    } // if
                } // if
            } // else

            // Inside a <% ... %> block, read until the closing %> sequence
            else if (tokenType == 259) {
                // 259 follows "<%": the statement text up to "%>" is returned as 260. current and
                // ch form a two-character window.
                startPosition = this.position - 1;
                context.leftSlot.span.start = line;
                context.leftSlot.span.end = startPosition;
                ch = nextChar();

                // On exit, current is the '%' at position - 2 and ch is the '>' at position - 1,
                // so the text ends before "%>".
                while (true) {
                    // Search for the end of the script tag block
                    if (current == '%' && ch == '>')
                        break;

                    current = ch;
                    ch = nextChar();

                    // An unclosed block reports error 8 but still returns 260, with blank text.
                    if (current == 0 || ch == 0) {
                        context.context.reportError(AspErrors.formatError(8, context.currentScriptName(), scriptLine));
                        context.leftSlot.span.text = "  ";
                        return (260);
                    } // if
                } // while

                // Found the end of the current script block. Retrieve the text until the
                // current character and move to the next position
                String scriptText = source.substring(startPosition, this.position - 2);
                context.leftSlot.span.text = scriptText;
                // Leaves current on the character after "%>".
                current = nextChar();
                return (260);
            } // if
            // Inside a <%@ directive, return keywords, quoted strings or single characters
            else if (tokenType == 267) {
                // Inside a directive, a quoted value gives 257 with the text between the quotes.
                // Any other symbol is returned as its own character code (e.g. '=' as 61), and a
                // word goes through keywordToken.
                skipWhitespace();

                if (!isLetter(current) && !isDigit(current)) {
                    if (current == '\'' || current == '\"') {
                        context.leftSlot.span.end = this.position;
                        position = skipTo(current);
                        // An unterminated quote reports error 19.
                        if (position == -1) {
                            context.context.reportError(AspErrors.formatError(19, context.currentScriptName(), scriptLine));
                            return 0;
                        } // if
                        context.leftSlot.span.text = source.substring(context.leftSlot.span.end, position);
                        return (257);
                    } // if 
                    else {
                        ch = current;
                        current = nextChar();
                        return (int) ch;
                    } // else
                } // if

                StringBuffer string1 = new StringBuffer("");
                // Path characters keep values such as file names in one word.
                while (isLetter(current) || isDigit(current) || isPathChar(current)) {
                    string1.append(current);
                    current = nextChar();
                } // while

                context.leftSlot.span.text = string1.toString();
                return (context.keywordToken(string1.toString()));
            } // if
            // If inside a <%= expression, simply read until a %> sequence is encountered
            else if (tokenType == 268) {
                // 268 follows "<%=". The expression up to "%>" is wrapped and returned as 269; for
                // example, "<%= x %>" gives "Response.Write (x)".
                startPosition = this.position - 1;
                context.leftSlot.span.start = line;
                context.leftSlot.span.end = startPosition;
                skipWhitespace();

                startPosition = this.position;
                ch = nextChar();

                while (true) {
                    // Search for the end of the script tag block
                    if (current == '%' && ch == '>')
                        break;

                    current = ch;
                    ch = nextChar();

                    // Stop at the end of the input if the block is never closed
                    if (ch == 0 && this.position == source.length()) {
                        context.context.reportError(AspErrors.formatError(8, context.currentScriptName(), scriptLine));
                        return 0;
                    } // if
                } // while

                // Found the end of the current script block. Retrieve the text until the
                // current character and move to the next position
                String inlineText = new String("Response.Write ");
                // The '%' is at position - 2, so the expression excludes
                // "%>". trim drops surrounding blanks.
                String expression = source.substring(startPosition - 1, this.position - 2);
                current = nextChar();
                context.leftSlot.span.text = inlineText + "(" + expression.trim() + ")";
                return (269);
            } // if

            // If we're within an include directive, extract the keyword or the
            // quoted file name and return it.
            else if (tokenType == 261) {
                skipWhitespace();
                // 261 follows "<!--#include". Words starting with a letter go through
                // keywordToken, a quoted file name gives 257, and any other character is returned
                // as its code.
                context.leftSlot.span.end = this.position - 1;

                if (isLetter(current)) {
                    StringBuffer string1 = new StringBuffer("");
                    while (isLetter(current) || isDigit(current) || isPathChar(current)) {
                        string1.append(current);
                        current = nextChar();
                    } // while

                    context.leftSlot.span.text = string1.toString();
                    return (context.keywordToken(string1.toString()));
                } // if 
                else if (current == '\"' || current == '\'') {
                    context.leftSlot.span.end = this.position;
                    position = skipTo(current);
                    // An unterminated quote reports error 20.
                    if (position == -1) {
                        context.context.reportError(AspErrors.formatError(20, context.currentScriptName(), scriptLine));
                        return 0;
                    } // if
                    context.leftSlot.span.text = source.substring(context.leftSlot.span.end, position);
                    return (257);
                } // if 
                else {
                    ch = current;
                    current = nextChar();
                    return (int) ch;
                } // else
            } // if

            // If inside a metadata block, read until the '-->' and return
            // the content of the block.
            else if (tokenType == 273) {
                // 273 follows "<!--METADATA". current, ch1 and ch2 slide forward until they read
                // "-->".
                startPosition = this.position;
                char ch1 = nextChar();
                char ch2 = nextChar();

                while (current != '-' || ch1 != '-' || ch2 != '>') {
                    current = ch1;
                    ch1 = ch2;
                    ch2 = nextChar();

                    // Stop at the end of the input if the comment is never closed
                    if (ch2 == 0 && this.position == source.length()) {
                        // An unclosed comment reports error 28.
                        context.context.reportError(AspErrors.formatError(28, context.currentScriptName(), scriptLine));
                        return 0;
                    } // if
                } // while

                // position - 3 is the first '-' of "-->", so the closing marker is left out.
                context.leftSlot.span.text = source.substring(startPosition - 1, this.position - 3);
                tokenType = 274;
                // Step back so the "-->" is read again and returned one character at a time in
                // mode 274.
                this.position -= 3;
                current = nextChar();
                return (tokenType);
            } // if

            // After a metadata block, return each character as a token.
            else if (tokenType == 274) {
                // After metadata, characters are returned one at a time as their codes.
                ch = current;
                current = nextChar();
                return ((int) ch);
            } // if

            // Skip past the unrecognized character and continue
            else
                current = nextChar();
        } // while

        // The input ended while in HTML, and advance then emits the remaining text.
        return 0;

    } // scanNext


} // this class
