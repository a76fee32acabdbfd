/*
 * Turns the lines of a BASIC-style program, held under labels, into integer token codes, and later
 * walks CodeBlocks to hand out instructions. scanToken reads lineText one character at a time
 * through nextChar, loads the next line or label as each runs out, and leaves each token's name or
 * value in the interpreter's shared lexValue node. nextToken stores the code in tokenType, which
 * later calls read as context, such as a statement start or member access after '.'. Literals,
 * including #...# dates through parseDateLiteral, are decoded in place. pushBlock, popAndRestore,
 * endBlock and nextStatement manage the pending block stack, currentBlock and jumps, so an
 * interpreter must be attached first.
 */
package unnamed;

import halc.datatype.halctype;

import java.util.Calendar;

/**
 * Cloneable through clone(), which is Object.clone and so shallow: a copy shares programLines,
 * currentLine, currentBlock and the interpreter with the original.
 */
public class BasicLexer implements TokenSource, Cloneable {
    public boolean compact = false;
    public boolean endOfLine = false;
    public int labelCount;
    /**
     * Position in currentLine of the next line text while scanning; nextStatement and endBlock
     * reuse it as the index of the next entry of programLines.
     */
    public int blockIndex = 0;
    public String lineText;
    /**
     * Code of the last token returned, -1 before any; scanToken, skipBlanks and isNumberStart read
     * it as context, and each new line sets it to 0, so 0 and -1 both mean a statement start.
     */
    public int tokenType;
    /**
     * Index of the next character of lineText that nextChar will return; many scans read one
     * character too far and then step this back by one.
     */
    public int charIndex;
    /**
     * While scanning, entries are read as CodeLabel objects whose targets hold line strings;
     * nextStatement and endBlock read the same list as CodeBlock objects.
     */
    public ObjectList programLines = null;
    public int tempFlag;
    /**
     * Each loaded line is compared case-insensitively with this to skip lines that hold only a
     * newline.
     */
    public final String NEWLINE = "\n";
    /**
     * Length of lineText; once charIndex reaches it, scanToken loads the next line.
     */
    public int lineLength = 0;
    /**
     * Counts of '(' and ')' since the start of the line or statement; insideParens is cleared when
     * they balance.
     */
    public int openParens = 0;
    public int closeParens = 0;
    /**
     * Set by blanks after a token, by operators and by operator keywords outside parentheses;
     * isNumberStart reads it to judge what follows.
     */
    public boolean spacePending = false;
    public boolean insideParens = false;
    public Interpreter interpreter;
    /**
     * Line strings of the label being scanned; it must be set before the first scanToken, as the
     * two-argument constructor does when skipFirstLine is false.
     */
    public ObjectList currentLine;
    /**
     * Set by endBlock so the next nextStatement leaves the current block and loads programLines at
     * blockIndex.
     */
    public boolean skipNext = false;
    public boolean jumpPending = false;
    public boolean visited = false;
    /**
     * Block receiving instructions from appendExpression and handing them out in nextStatement.
     */
    public CodeBlock currentBlock = null;
    public boolean tokenStartsLine = false;
    public int savedIndex = 0;
    public boolean returning = false;
    /**
     * Size of programLines when it was bound; scanning ends once interpreter.depth reaches it and
     * the current line list is used up.
     */
    public int blockCount;
    public boolean dirty = false;
    public Instruction lastStatement;
    public boolean firstStatement = false;
    /**
     * True until the first line load, when scanToken calls pushBlock exactly once.
     */
    public boolean needsInit = true;
    /**
     * Lowercase keywords searched by indexOfKeyword; keywordTokens holds the token code for the
     * keyword at the same index.
     */
    public static String[] keywords;
    public static int[] keywordTokens;

    /**
     * Leaves programLines, currentLine and the interpreter null, so they must be bound before
     * scanToken runs.
     */
    public BasicLexer() {
        this.lineText = null;
        this.tokenType = -1;
        this.charIndex = 0;
        this.blockIndex = 0;
        this.openParens = 0;
        this.closeParens = 0;
        this.spacePending = false;
        this.insideParens = false;
    }

    /**
     * Binds the program list and counts its labels. With skipFirstLine false, scanning starts on
     * the line list of the first label; with true, currentLine is left null.
     */
    public BasicLexer(final ObjectList programLines, final boolean skipFirstLine) {
        this.lineText = null;
        this.tokenType = -1;
        this.charIndex = 0;
        this.blockIndex = 0;
        this.programLines = programLines;
        if (!skipFirstLine) {
            this.currentLine = ((CodeLabel) this.programLines.get(0)).getTarget();
        }
        this.openParens = 0;
        this.closeParens = 0;
        this.spacePending = false;
        this.insideParens = false;
        this.blockCount = this.programLines.size();
    }

    /**
     * Looks past a parenthesized group starting at nextChar and classifies what follows it. Depth
     * is tracked and string literals are stepped over, a doubled quote staying inside the string,
     * so parentheses in strings don't count. Returns -1 when the line ends or a comment starts
     * before the group closes or right after it, else classifyChar of the next non-blank
     * character. charIndex is left past the scanned text; isNumberStart puts it back.
     */
    private int classifyParenthesized(char nextChar) {
        int depth = 0;
        int scanning = 1;
        // Only '(' may start the scan; anything else is reported as a system error and classified
        // as 0.
        if (nextChar != '(') {
            this.interpreter.output.raise("System error");
            return 0;
        }
        while (scanning != 0 && !isNewline(nextChar)) {
            nextChar = this.nextChar();
            if (nextChar == '\"') {
                int inString = 1;
                // inString stays 1 while a doubled quote continues the string; a single closing
                // quote or a newline ends the loop.
                while (inString == 1) {
                    for (nextChar = this.nextChar(); nextChar != '\"' && !isNewline(nextChar); nextChar = this.nextChar()) {
                    }
                    if (nextChar == '\"') {
                        nextChar = this.nextChar();
                        if (nextChar == '\"') {
                            nextChar = this.nextChar();
                        } else {
                            ++inString;
                        }
                    } else {
                        ++inString;
                    }
                }
            }
            if (nextChar == '(') {
                ++depth;
            }
            if (nextChar == ')') {
                --depth;
            }
            // Depth returns to 0 at the ')' matching the first '(': for (a(b)) that is the second
            // ')'.
            if (depth == 0) {
                scanning = 0;
            }
        }
        // A newline reached with the group still open means there is nothing to classify.
        if ((isNewline(nextChar) || nextChar == '\'') && scanning != 0) {
            return -1;
        }
        nextChar = this.nextChar();
        int hadBlank = 0;
        while (nextChar == ' ' || nextChar == '\t') {
            hadBlank = 1;
            nextChar = this.nextChar();
        }
        if ((hadBlank != 0 && nextChar == '!') || (!isNewline(nextChar) && nextChar != '\'')) {
            return this.classifyChar(nextChar);
        }
        return -1;
    }

    /**
     * Wraps the node in an Instruction on currentBlock, which must not be null, and returns this
     * so calls can be chained.
     */
    public BasicLexer appendExpression(final AccessNode node) {
        this.currentBlock.addOp(new Instruction(node));
        return this;
    }

    /**
     * Returns null instead of throwing if cloning fails.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Maps a word to its keyword code through a case-insensitive binary search; any other word
     * gives 282. "Dim" gives 264, "foo" gives 282.
     */
    private int keywordToken(final String word) {
        int notFound = -1;
        final int index;
        if ((index = this.indexOfKeyword(BasicLexer.keywords, word)) != -1) {
            return BasicLexer.keywordTokens[index];
        }
        return 282;
    }

    /**
     * Parses the text after an opening '#' up to the closing '#' into the interpreter's lexValue
     * node as a date, a time or both. Numbers and words are split into dateParts and timeParts by
     * what follows each: a ':' or an earlier ':' sends numbers to timeParts, AM or PM is kept as
     * meridiem, and other words are month names. The parts are then ordered into month, day and
     * year for the dates helper. Any exception, such as a non-numeric part reaching
     * Integer.valueOf or a read past the line, is reported as a syntax error.
     */
    private void parseDateLiteral() {
        try {
            final ObjectList dateParts = new ObjectList();
            final ObjectList timeParts = new ObjectList();
            final int length = this.lineText.length();
            String meridiem = "";
            char ch = this.nextChar();
            while (this.isBlank(ch)) {
                ch = this.nextChar();
            }
            boolean inTime = false;
            char separator = ' ';
            char prevSeparator = ' ';
            boolean hadValue = false;
            // Steps back so the loop starts with the first non-blank character unread; each branch
            // reads it again through nextChar.
            --this.charIndex;
            while (ch != '#') {
                if (this.charIndex >= length) {
                    break;
                }
                if (this.isNumeric(ch)) {
                    hadValue = true;
                    // start is the first digit, since charIndex was stepped back onto it; the loop
                    // reads past the digits plus one character, so the substring ends at charIndex
                    // - 1.
                    final int start = this.charIndex;
                    while (this.isNumeric(ch)) {
                        ch = this.nextChar();
                    }
                    if (!this.isDateSeparator(ch) && ch != '#' && !this.isLetter(ch)) {
                        this.interpreter.output.raise("Syntax error");
                    }
                    final String part = this.lineText.substring(start, this.charIndex - 1);
                    boolean hadBlank = false;
                    while (this.isBlank(ch)) {
                        ch = this.nextChar();
                        hadBlank = true;
                    }
                    // Steps back onto the character after any blanks so the next pass of the outer
                    // loop handles it.
                    --this.charIndex;
                    // A number followed by blanks and another value, or by '#', stays a date part
                    // while at most three date parts and no time parts exist; a number followed by
                    // ':', or any number once a time has started, is a time part. With '1/2/2020 3
                    // PM' the 3 lands in dateParts here and is moved to timeParts after the loop.
                    if (!inTime && (this.isNumeric(ch) || this.isLetter(ch) || (this.isDateSeparator(ch) && ch != ':')) && (hadBlank || ch == '#') && dateParts.size() <= 3 && timeParts.size() < 1) {
                        dateParts.add(part.trim());
                    } else if (ch == ':' || inTime) {
                        if (separator != ':' && separator != ' ') {
                            this.interpreter.output.raise("Syntax error");
                        }
                        timeParts.add(part.trim());
                        inTime = true;
                    } else {
                        dateParts.add(part.trim());
                    }
                    // A blank before the next number, or a following word, clears separator and
                    // remembers the previous one in prevSeparator for the check after the loop.
                    if ((hadBlank && this.isNumeric(ch)) || this.isLetter(ch)) {
                        prevSeparator = separator;
                        separator = ' ';
                    }
                } else if (this.isLetter(ch)) {
                    hadValue = true;
                    final int start = this.charIndex;
                    while (this.isLetter(ch)) {
                        ch = this.nextChar();
                    }
                    final String word = this.lineText.substring(start, this.charIndex - 1).trim();
                    boolean hadBlank = false;
                    if (!this.isDateSeparator(ch) && ch != '#') {
                        this.interpreter.output.raise("Syntax error");
                    }
                    while (this.isBlank(ch)) {
                        ch = this.nextChar();
                        hadBlank = true;
                    }
                    if (hadBlank && this.isNumeric(ch)) {
                        prevSeparator = separator;
                        separator = ' ';
                    }
                    --this.charIndex;
                    // AM and PM become the meridiem; any other word is a month name unless a ':'
                    // follows it.
                    if (!word.equalsIgnoreCase("AM") && !word.equalsIgnoreCase("PM")) {
                        if (ch == ':') {
                            this.interpreter.output.raise("Syntax error");
                        } else {
                            if (inTime && dateParts.size() > 3) {
                                this.interpreter.output.raise("Syntax error");
                                continue;
                            }
                            dateParts.add(word.trim());
                        }
                    } else {
                        meridiem = word;
                    }
                } else if (timeParts.size() > 0 && ch != ':' && !isNewline(ch) && ch != '\t' && ch != '\r' && ch != ' ') {
                    this.interpreter.output.raise("Syntax error");
                    break;
                } else {
                    if (!this.isDateSeparator(ch)) {
                        this.interpreter.output.raise("Syntax error");
                        break;
                    }
                    if (!hadValue || (!this.isDateSeparator(ch) && ch != '#')) {
                        this.interpreter.output.raise("Syntax error");
                        break;
                    }
                    // A '/', '-' or ',' leaves time mode; one more after three date parts is an
                    // error.
                    if (ch != ' ' && ch != ':') {
                        if (dateParts.size() > 2 && !inTime) {
                            this.interpreter.output.raise("Syntax error");
                        }
                        inTime = false;
                        prevSeparator = separator;
                        separator = ch;
                    }
                    // charIndex sits on the separator, so this first read returns it again and,
                    // after a value, the second read moves past it; blanks are skipped and a
                    // following value is stepped back onto, as the number and word branches expect
                    // to start on their first character.
                    ch = this.nextChar();
                    if (hadValue && this.isDateSeparator(ch)) {
                        ch = this.nextChar();
                    }
                    while (this.isBlank(ch)) {
                        ch = this.nextChar();
                    }
                    if (this.isLetter(ch) || this.isNumeric(ch)) {
                        --this.charIndex;
                    }
                    hadValue = false;
                }
            }
            // With a meridiem but no ':' time, the last of three or more date parts is the hour,
            // as in '1/2/2020 3 PM'; prevSeparator must then be a blank.
            if (dateParts.size() > 2 && meridiem != "" && timeParts.size() < 1) {
                if (prevSeparator != ' ') {
                    this.interpreter.output.raise("Syntax error");
                }
                timeParts.add(dateParts.get(dateParts.size() - 1));
                dateParts.remove(dateParts.size() - 1);
            }
            final int dateCount = dateParts.size();
            final int timeCount = timeParts.size();
            // A lone hour must come with AM or PM.
            if (timeCount == 1 && meridiem == "") {
                this.interpreter.output.raise("Syntax error");
            }
            // Moves past the closing '#' so scanning resumes after the literal.
            if (ch == '#') {
                ++this.charIndex;
            } else {
                this.interpreter.output.raise("Syntax error");
            }
            AccessNode dateNode = null;
            AccessNode timeNode = null;
            // Rejects fewer than two parts of both kinds, more than three of either, or a meridiem
            // without any time part.
            if ((dateCount < 2 && timeCount < 2) || dateCount > 3 || (timeCount < 1 && meridiem != "") || timeCount > 3) {
                this.interpreter.output.raise("Syntax error");
            }
            // Two parts give month and day, or month and year. For '1/2' the year is the current
            // one, giving January 2; for '1/2000', 2000 cannot be a day, fixDayMonth returns the
            // fallback 1, and the date becomes January 1, 2000.
            if (dateCount == 2) {
                boolean hasMonthName = false;
                int month;
                // A part beginning with a letter compares greater than "A" because digits sort
                // before letters, so it is read as a month name.
                if (((String) dateParts.get(0)).compareTo("A") > 0) {
                    hasMonthName = true;
                    month = this.monthNumber((String) dateParts.get(0));
                } else {
                    month = Integer.valueOf((String) dateParts.get(0));
                }
                int day;
                if (((String) dateParts.get(1)).compareTo("A") > 0) {
                    if (hasMonthName) {
                        this.interpreter.output.raise("Syntax error");
                    }
                    hasMonthName = true;
                    day = month;
                    month = this.monthNumber((String) dateParts.get(1));
                } else {
                    day = Integer.valueOf((String) dateParts.get(1));
                }
                // Without a month name, a first number above 12 is swapped with the second:
                // '25/12' becomes month 12, day 25. If both exceed 12 it is an error.
                if (!hasMonthName) {
                    int candidate;
                    if (month > 12) {
                        candidate = day;
                    } else {
                        candidate = month;
                    }
                    if (candidate > 12) {
                        this.interpreter.output.raise("Syntax error");
                    } else if (candidate == day) {
                        day = month;
                    }
                    month = candidate;
                }
                int year;
                // A zero month takes the day as the month, and a zero day becomes 1, both with
                // year 0.
                if (month == 0) {
                    if (day == 0 || day > 12) {
                        this.interpreter.output.raise("Syntax error");
                    }
                    year = 0;
                    month = day;
                    day = 1;
                } else if (day == 0) {
                    if (month == 0 || month > 12) {
                        this.interpreter.output.raise("Syntax error");
                    }
                    year = 0;
                    day = 1;
                } else if (this.fixDayMonth(month, day, 1) == 1 && day != 1) {
                    year = day;
                    day = 1;
                } else {
                    // Calendar field 1 is Calendar.YEAR, so a month and day alone fall in the
                    // current year.
                    year = Calendar.getInstance().get(1);
                }
                // A day that can't fall in the month is passed as the year with day 1; a month of
                // 13 to 31 with a day of 1 to 12 swaps the two.
                if (month >= 1 && month <= 12 && (day > 31 || this.dayExceedsMonth(month, day, year))) {
                    dateNode = this.interpreter.dates.makeDate(month, 1.0, day);
                } else if (month >= 13 && month <= 31 && day >= 1 && day <= 12) {
                    dateNode = this.interpreter.dates.makeDate(day, month, year);
                } else {
                    dateNode = this.interpreter.dates.makeDate(month, day, year);
                }
            } else if (dateCount == 3) {
                boolean hasMonthName = false;
                int month;
                if (((String) dateParts.get(0)).compareTo("A") > 0) {
                    month = this.monthNumber((String) dateParts.get(0));
                    hasMonthName = true;
                } else {
                    month = Integer.valueOf((String) dateParts.get(0));
                }
                int second;
                if (((String) dateParts.get(1)).compareTo("A") > 0) {
                    if (hasMonthName) {
                        this.interpreter.output.raise("Syntax error");
                    }
                    hasMonthName = true;
                    second = month;
                    month = this.monthNumber((String) dateParts.get(1));
                } else {
                    second = Integer.valueOf((String) dateParts.get(1));
                    if (second == 0) {
                        this.interpreter.output.raise("Syntax error");
                    }
                }
                int third;
                if (((String) dateParts.get(2)).compareTo("A") > 0) {
                    if (hasMonthName) {
                        this.interpreter.output.raise("Syntax error");
                    }
                    // A name in third place shifts the numbers: a first number above 31 is kept as
                    // the year, otherwise the first two become day and year in order, so '5 2020
                    // January' gives day 5, year 2020.
                    final int previous = month;
                    month = this.monthNumber((String) dateParts.get(2));
                    hasMonthName = true;
                    if (previous > 31) {
                        third = previous;
                    } else {
                        third = second;
                        second = previous;
                    }
                } else {
                    third = Integer.valueOf((String) dateParts.get(2));
                }
                if (!hasMonthName) {
                    int candidate;
                    if (month > 12) {
                        candidate = second;
                    } else {
                        candidate = month;
                    }
                    if (candidate > 12) {
                        this.interpreter.output.raise("Syntax error");
                    } else if (candidate == second) {
                        second = month;
                    } else if (candidate == third) {
                        third = month;
                    }
                    month = candidate;
                }
                // A zero month swaps with the third part, which must then be non-zero.
                if (month == 0) {
                    if (third == 0) {
                        this.interpreter.output.raise("Syntax error");
                    } else {
                        final int swap = third;
                        third = month;
                        month = swap;
                    }
                }
                // If the second part doesn't fit the month but the third does, they swap:
                // '1/2020/5' gives makeDate(1, 5, 2020).
                if (this.fixDayMonth(month, second, third) == second) {
                    dateNode = this.interpreter.dates.makeDate(month, second, third);
                } else {
                    dateNode = this.interpreter.dates.makeDate(month, third, second);
                }
            }
            // Time parts must be numeric; without a meridiem "AM" is passed, so '10:30:15' gives
            // makeTime(10, 30, 15, "AM").
            if (timeCount == 1) {
                if (((String) timeParts.get(0)).compareTo("A") > 0) {
                    this.interpreter.output.raise("Syntax error");
                }
                final int hours = Integer.valueOf((String) timeParts.get(0));
                timeNode = this.interpreter.dates.makeTime(hours, 0.0, 0.0, (meridiem == "") ? "AM" : meridiem);
            } else if (timeCount == 2) {
                if (((String) timeParts.get(0)).compareTo("A") > 0 || ((String) timeParts.get(1)).compareTo("A") > 0) {
                    this.interpreter.output.raise("Syntax error");
                }
                final int hours = Integer.valueOf((String) timeParts.get(0));
                final int minutes = Integer.valueOf((String) timeParts.get(1));
                timeNode = this.interpreter.dates.makeTime(hours, minutes, 0.0, (meridiem == "") ? "AM" : meridiem);
            } else if (timeCount == 3) {
                if (((String) timeParts.get(0)).compareTo("A") > 0 || ((String) timeParts.get(1)).compareTo("A") > 0 || ((String) timeParts.get(2)).compareTo("A") > 0) {
                    this.interpreter.output.raise("Syntax error");
                }
                final int hours = Integer.valueOf((String) timeParts.get(0));
                final int minutes = Integer.valueOf((String) timeParts.get(1));
                final int seconds = Integer.valueOf((String) timeParts.get(2));
                timeNode = this.interpreter.dates.makeTime(hours, minutes, seconds, (meridiem == "") ? "AM" : meridiem);
            }
            // A date with a time is combined into one value; with only a time the node holds the
            // time, otherwise the date.
            if (dateCount > 1 && timeCount > 0) {
                this.interpreter.globals.lexValue.node = this.interpreter.dates.combine(dateNode, timeNode);
            } else if (timeCount > 0) {
                this.interpreter.globals.lexValue.node = timeNode;
            } else {
                this.interpreter.globals.lexValue.node = dateNode;
            }
        } catch (Exception ex) {
            this.interpreter.output.raise("Syntax error");
        }
    }

    /**
     * Drops the top of the interpreter's pending block stack without changing currentBlock.
     */
    public void popBlock() {
        this.interpreter.pending.remove(this.interpreter.pending.size() - 1);
    }

    /**
     * Drops the top pending block and makes the one below it current, so at least one must remain
     * after the pop.
     */
    public void popAndRestore() {
        this.interpreter.pending.remove(this.interpreter.pending.size() - 1);
        this.currentBlock = (CodeBlock) this.interpreter.pending.get(this.interpreter.pending.size() - 1);
    }

    /**
     * Binary search that relies on array being sorted in the order CaseFolder.compareIgnoreCase
     * uses; returns the index of the match or -1.
     */
    private int indexOfKeyword(final String[] array, final String word) {
        int low = 0;
        int mid = 0;
        int cmp = 0;
        int high = array.length - 1;
        while (high >= low) {
            mid = (high + low) / 2;
            cmp = CaseFolder.compareIgnoreCase(word, array[mid]);
            if (cmp == 0) {
                return mid;
            }
            if (cmp > 0) {
                low = mid + 1;
            } else if (cmp < 0) {
                high = mid - 1;
            }
        }
        return -1;
    }

    /**
     * Returns the number of the first month whose lowercase full name contains the trimmed text,
     * which needs at least three characters: "Jan" gives 1, and "ber" gives 9 since September is
     * the first match. No match raises a syntax error and returns -1.
     */
    private int monthNumber(final String s) {
        final String lowerCase = s.toLowerCase();
        final String trim = lowerCase.trim();
        if (trim.length() < 3) {
            this.interpreter.output.raise("Syntax error");
        }
        final String[] months = {"january", "february", "march", "april", "may", "june", "july", "august", "september", "october", "november", "december"};
        final int found = 0;
        for (int i = 0; i < 12; ++i) {
            if (months[i].indexOf(trim) != -1) {
                return i + 1;
            }
        }
        this.interpreter.output.raise("Syntax error");
        return -1;
    }

    /**
     * Returns the character at charIndex and advances; there is no bounds check, so loops that
     * scan until a newline rely on the line containing one, as charAt throws past the end.
     */
    private char nextChar() {
        return this.lineText.charAt(this.charIndex++);
    }

    /**
     * Called with the first digit after the point already read: '25' adds 2/10 and 5/100 for 0.25.
     * Leaves charIndex on the first non-digit.
     */
    private double readFraction(char digit) {
        double fraction = 0.0;
        long place = 10L;
        while (this.isDigit(digit)) {
            fraction += (double) (digit - '0') / place;
            place *= 10L;
            digit = this.nextChar();
        }
        --this.charIndex;
        return fraction;
    }

    /**
     * Same reading rule as readFraction: '123' followed by ')' gives 123.0 with charIndex on ')'.
     */
    private double readInteger(char digit) {
        double value = 0.0;
        while (this.isDigit(digit)) {
            value = value * 10.0 + (digit - '0');
            digit = this.nextChar();
        }
        --this.charIndex;
        return value;
    }

    // Returns whichever of the two numbers fits as a day of the given month.
    public int fixDayMonth(final int month, final int first, final int second) {
        // Days per month indexed 1 to 12, with index 0 holding 0; a month outside 0 to 12 throws
        // ArrayIndexOutOfBoundsException.
        final int[] common = new int[13];
        common[1] = 31;
        common[2] = 28;
        common[3] = 31;
        common[4] = 30;
        common[5] = 31;
        common[6] = 30;
        common[7] = 31;
        common[8] = 31;
        common[9] = 30;
        common[10] = 31;
        common[11] = 30;
        common[12] = 31;
        final int[] commonDays = common;
        final int[] leap = new int[13];
        leap[1] = 31;
        leap[2] = 29;
        leap[3] = 31;
        leap[4] = 30;
        leap[5] = 31;
        leap[6] = 30;
        leap[7] = 31;
        leap[8] = 31;
        leap[9] = 30;
        leap[10] = 31;
        leap[11] = 30;
        leap[12] = 31;
        final int[] leapDays = leap;
        // Each number is checked against the month's length in a year given by the other:
        // fixDayMonth(2, 29, 2024) returns 29, while fixDayMonth(2, 30, 2024) checks 2024 against
        // February in year 30, fails and raises a syntax error.
        if (first > (this.isLeapYear(second) ? leapDays : commonDays)[month]) {
            if (second > (this.isLeapYear(first) ? leapDays : commonDays)[month] || second == 0) {
                this.interpreter.output.raise("Syntax error");
            }
            return second;
        }
        return first;
    }

    /**
     * Blanks count as separators too, so '1 2 2020' splits like '1/2/2020'.
     */
    private boolean isDateSeparator(final char c) {
        return c == '-' || c == ':' || c == '/' || c == ',' || this.isWhitespace(c);
    }

    private boolean isHexDigit(final char c) {
        return this.isDigit(c) || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F');
    }

    private boolean isDigit(final char c) {
        return c >= '0' && c <= '9';
    }

    /**
     * Looks ahead from c and at the token state to decide the result, putting charIndex back after
     * the parenthesis and '.' checks that read past it.
     */
    private boolean isNumberStart(final char c) {
        char nextChar = c;
        final int charIndex = this.charIndex;
        boolean hadBlank = false;
        // After a newline, ':', THEN or ELSE (codes 10, 58, 311, 267) a new statement begins, so
        // the token and parenthesis state starts over.
        if (this.tokenType == 10 || this.tokenType == 58 || this.tokenType == 311 || this.tokenType == 267) {
            this.spacePending = false;
            this.tokenType = 0;
            this.openParens = 0;
            this.closeParens = 0;
            this.spacePending = false;
            this.insideParens = false;
        }
        if (this.isBlank(nextChar)) {
            hadBlank = true;
            while (this.isBlank(nextChar)) {
                nextChar = this.nextChar();
            }
            --this.charIndex;
        }
        // For a parenthesized group the answer depends on what follows the ')': end of line, ':',
        // a quote or an ELSE/END/REM word gives true unless the last token was 295, and an
        // operator gives true only outside parentheses.
        if (nextChar == '(') {
            int kind = this.classifyParenthesized(nextChar);
            this.charIndex = charIndex;
            // After THEN, ':' or ELSE an earlier blank doesn't count.
            if (this.tokenType == 311 || this.tokenType == 58 || this.tokenType == 267) {
                this.spacePending = false;
            }
            if (!this.spacePending) {
                switch (kind) {
                    case -1:
                    case 4:
                    case 5: {
                        return this.tokenType != 295;
                    }
                    case 1: {
                        return !this.insideParens;
                    }
                    default: {
                        return false;
                    }
                }
            }
        } else if (nextChar == '.' && hadBlank) {
            nextChar = this.nextChar();
            if (this.isDigit(this.nextChar())) {
                this.charIndex = charIndex;
                return true;
            }
        }
        // Otherwise the next character decides: a quote or ELSE/END/REM word gives true; a plain
        // character or statement end gives true, outside parentheses with no pending blank, when
        // it is a newline, comment quote, ':' or quote, or came after a blank.
        final int charKind = this.classifyChar(nextChar);
        if (charKind == 5) {
            return true;
        }
        if ((charKind == 0 || charKind == 4) && !this.spacePending && !this.insideParens) {
            return isNewline(nextChar) || nextChar == '\'' || nextChar == ':' || nextChar == '\"' || hadBlank;
        }
        return false;
    }

    private boolean isOctalDigit(final char c) {
        return c >= '0' && c <= '7';
    }

    /**
     * Classes: 1 for operator characters and the words AND, OR, NOT, MOD, EQV, IS, LIKE, IMP and
     * XOR; 2 for '.', '!' and AS; 3 for '='; 4 for ':' and newlines; 5 for the quote and ELSE,
     * ELSEIF, END and REM; 0 for anything else.
     */
    private int classifyChar(final char c) {
        switch (c) {
            case ',':
            case '*':
            case '+':
            case '/':
            case '<':
            case '>':
            case '^':
            case '\\':
            case '&': {
                return 1;
            }
            case '.':
            case '!': {
                return 2;
            }
            case '=': {
                return 3;
            }
            case ':': {
                return 4;
            }
            case '\"': {
                return 5;
            }
            default: {
                if (isNewline(c)) {
                    return 4;
                }
                if (this.isLetter(c)) {
                    // c has already been read, so the word starts at charIndex - 1, and charIndex
                    // is put back so the word is only peeked at: on "mod x" this finds "mod" and
                    // returns 1.
                    final int charIndex = this.charIndex;
                    char letter = c;
                    while (this.isLetter(letter)) {
                        letter = this.nextChar();
                    }
                    final String substring = this.lineText.substring(charIndex - 1, this.charIndex - 1);
                    this.charIndex = charIndex;
                    if (substring.equalsIgnoreCase("and") || substring.equalsIgnoreCase("or") || substring.equalsIgnoreCase("not") || substring.equalsIgnoreCase("mod") || substring.equalsIgnoreCase("eqv") || substring.equalsIgnoreCase("is") || substring.equalsIgnoreCase("like") || substring.equalsIgnoreCase("imp") || substring.equalsIgnoreCase("xor")) {
                        return 1;
                    }
                    if (substring.equalsIgnoreCase("as")) {
                        return 2;
                    }
                    if (substring.equalsIgnoreCase("ELSE") || substring.equalsIgnoreCase("ELSEIF") || substring.equalsIgnoreCase("END") || substring.equalsIgnoreCase("REM")) {
                        return 5;
                    }
                    return 0;
                } else {
                    return 0;
                }
            }
        }
    }

    private boolean isBlank(final char c) {
        return c == ' ' || c == '\t' || c == '\r';
    }

    /**
     * Gregorian rule: 2024 and 2000 are leap years, 1900 is not.
     */
    private boolean isLeapYear(int year) {
        return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
    }

    /**
     * Truncates the doubles to ints and tests the day against the month's length in that year: (2,
     * 29, 2023) is true, (2, 29, 2024) false.
     */
    private boolean dayExceedsMonth(final double month, final double day, final double year) {
        final int monthIndex = (int) month;
        final int dayValue = (int) day;
        final int yearValue = (int) year;
        final int[] common = new int[13];
        common[1] = 31;
        common[2] = 28;
        common[3] = 31;
        common[4] = 30;
        common[5] = 31;
        common[6] = 30;
        common[7] = 31;
        common[8] = 31;
        common[9] = 30;
        common[10] = 31;
        common[11] = 30;
        common[12] = 31;
        final int[] commonDays = common;
        final int[] leapDays = new int[13];
        leapDays[1] = 31;
        leapDays[2] = 29;
        leapDays[3] = 31;
        leapDays[4] = 30;
        leapDays[5] = 31;
        leapDays[6] = 30;
        leapDays[7] = 31;
        leapDays[8] = 31;
        leapDays[9] = 30;
        leapDays[10] = 31;
        leapDays[11] = 30;
        leapDays[12] = 31;
        return dayValue > (this.isLeapYear(yearValue) ? leapDays : commonDays)[monthIndex];
    }

    private boolean isHexLetterOrDigit(final char c) {
        return this.isNumeric(c) || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F');
    }

    private boolean isLetter(final char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    /**
     * True only for '\n' and '\r'.
     */
    public static boolean isNewline(final char c) {
        return c == '\n' || c == '\r' || c == '\n' || c == '\r' || c == '\r';
    }

    private boolean isNumeric(final char c) {
        return c >= '0' && c <= '9';
    }

    private boolean isOctalDigitCode(final char c) {
        return c >= '0' && c <= '7';
    }

    private boolean isWhitespace(final char c) {
        return c == ' ' || c == '\t' || c == '\r';
    }

    public void onStart() {
    }

    /**
     * Starts a CodeBlock for the label at interpreter.depth - 1, placed at the label's start plus
     * blockIndex - 1 and named after it, pushes it on the pending stack, clears globals.blockFlag
     * and seeds it with an empty Instruction.
     */
    public void pushBlock() {
        final CodeLabel codeLabel;
        if ((codeLabel = (CodeLabel) this.programLines.get(this.interpreter.depth - 1)) != null) {
            this.currentBlock = new CodeBlock(codeLabel.startPos + this.blockIndex - 1, 0, codeLabel.getName());
            this.interpreter.pending.add(this.currentBlock);
            this.interpreter.globals.blockFlag = false;
            this.currentBlock.addOp(new Instruction());
        }
    }

    /**
     * Makes the next nextStatement jump to programLines[index]: skipNext forces a block change,
     * blockIndex is kept in savedIndex and replaced, and the cursor of the current block is reset
     * before currentBlock is cleared, so that block replays from its start.
     */
    public void endBlock(final int index) {
        this.skipNext = true;
        this.returning = true;
        this.savedIndex = this.blockIndex;
        this.blockIndex = index;
        this.currentBlock.resetCursor();
        this.currentBlock = null;
    }

    /**
     * Clears scanning state and detaches the interpreter; programLines, currentLine, currentBlock
     * and needsInit are kept, and attach must run again before scanning.
     */
    public void resetState() {
        this.endOfLine = false;
        this.labelCount = 0;
        this.blockIndex = 0;
        this.lineText = null;
        this.tokenType = -1;
        this.charIndex = 0;
        this.tempFlag = 0;
        this.lineLength = 0;
        this.openParens = 0;
        this.closeParens = 0;
        this.spacePending = false;
        this.insideParens = false;
        this.interpreter = null;
        this.skipNext = false;
        this.jumpPending = false;
    }

    /**
     * Binds a new program list and clears per-line state, but keeps currentLine, needsInit and the
     * interpreter.
     */
    public void initFrom(final ObjectList programLines) {
        this.endOfLine = false;
        this.lineText = null;
        this.tokenType = -1;
        this.lineLength = 0;
        this.charIndex = 0;
        this.blockIndex = 0;
        this.programLines = programLines;
        this.blockCount = this.programLines.size();
        this.openParens = 0;
        this.closeParens = 0;
        this.spacePending = false;
        this.insideParens = false;
        this.currentBlock = null;
    }

    /**
     * depth 1 makes programLines[0] the label pushBlock uses and programLines[1] the next one
     * scanToken moves to.
     */
    public void attach(final Interpreter interpreter) {
        (this.interpreter = interpreter).depth = 1;
    }

    /**
     * Skips ':', spaces and carriage returns, but not tabs.
     */
    public char skipSpaces(char nextChar) {
        while (nextChar == ':' || nextChar == ' ' || nextChar == '\r') {
            nextChar = this.nextChar();
        }
        return nextChar;
    }

    /**
     * Each blank after a token other than a statement start (0) or ':' (58), outside parentheses,
     * sets spacePending.
     */
    public char skipBlanks(char nextChar) {
        while (this.isWhitespace(nextChar)) {
            if (this.tokenType != 0 && this.tokenType != 58 && !this.insideParens) {
                this.spacePending = true;
            }
            nextChar = this.nextChar();
        }
        return nextChar;
    }

    /**
     * Also sets spacePending, outside parentheses, after code 295 and the operator keywords AND,
     * OR, NOT, EQV, XOR, IS and MOD.
     */
    public int nextToken() {
        this.tokenType = this.scanToken();
        if (!this.insideParens && (this.tokenType == 295 || this.tokenType == 257 || this.tokenType == 298 || this.tokenType == 292 || this.tokenType == 271 || this.tokenType == 317 || this.tokenType == 286 || this.tokenType == 289)) {
            this.spacePending = true;
        }
        return this.tokenType;
    }

    /**
     * Returns the code of the next token, 0 at the end of the program. Keywords give their table
     * code, other words and bracketed names 282, numeric and constant literals 263, strings 308,
     * dates 319, and single characters their own char value. The name or literal value is left in
     * a new AccessNode at interpreter.globals.lexValue.node.
     */
    public int scanToken() {
        Object value = null;
        // When the line is used up the next is loaded: on first use the first block is pushed, at
        // the last label with no lines left 0 is returned, and when the current label's lines run
        // out scanning moves to the label at interpreter.depth.
        if (this.charIndex >= this.lineLength) {
            if (this.needsInit) {
                this.needsInit = false;
                this.pushBlock();
            }
            if (this.interpreter.depth >= this.blockCount && this.currentLine.size() <= this.blockIndex) {
                this.tempFlag = 0;
                return 0;
            }
            if (this.currentLine.size() <= this.blockIndex) {
                this.currentLine = ((CodeLabel) this.programLines.get(this.interpreter.depth++)).getTarget();
                this.blockIndex = 0;
            }
            this.tempFlag = 0;
            this.lineText = (String) this.currentLine.get(this.blockIndex++);
            // Lines holding only a newline are skipped while more lines remain in the label.
            while (this.lineText.equalsIgnoreCase(this.NEWLINE) && this.currentLine.size() > this.blockIndex) {
                this.lineText = (String) this.currentLine.get(this.blockIndex++);
            }
            this.charIndex = 0;
            if (this.lineText != null) {
                this.lineLength = this.lineText.length();
            }
            // A new line is a new statement, so token and parenthesis state start over.
            this.tokenType = 0;
            this.openParens = 0;
            this.closeParens = 0;
            this.spacePending = false;
            this.insideParens = false;
        }
        this.tokenStartsLine = false;
        final char first = this.skipBlanks(this.nextChar());
        char c = first;
        if (first == '#') {
            this.parseDateLiteral();
            // 25569 days (1899-12-30 to 1970-01-01) in milliseconds
            this.interpreter.globals.lexValue.node.value.d = this.interpreter.globals.lexValue.node.value.d - 25569L * 86400000L;
            return 319;
        }
        // start is the token's first character, which first already consumed.
        final int start = this.charIndex - 1;
        this.interpreter.globals.lexValue.node = new AccessNode();
        // A bracketed name keeps its brackets: '[my var]' gives the name '[my var]'. If the line
        // ends first, the newline is left unread.
        if (c == '[') {
            while (c != ']' && !isNewline(c)) {
                c = this.nextChar();
            }
            if (c != ']') {
                --this.charIndex;
            }
            this.interpreter.globals.lexValue.node.name = this.lineText.substring(start, this.charIndex);
            return 282;
        }
        if (this.isLetter(c)) {
            while (this.isLetter(c) || this.isNumeric(c) || c == '_') {
                c = this.nextChar();
            }
            --this.charIndex;
            final String word = this.lineText.substring(start, this.charIndex);
            // REM as a statement consumes the rest of the line: after another token it returns 10,
            // taking the newline with it; at a statement start it returns 39 and leaves the
            // newline for the next call. After a '.', the line is consumed and the word still
            // comes back as 282 below.
            if (word.equalsIgnoreCase("rem")) {
                if (this.firstStatement) {
                    this.interpreter.output.raise("Must be first statement on the line");
                }
                if (this.tokenType != 46) {
                    while (!isNewline(c)) {
                        c = this.nextChar();
                    }
                    if (this.tokenType != -1 && this.tokenType != 10 && this.tokenType != 0 && this.tokenType != 58) {
                        return 10;
                    }
                    --this.charIndex;
                    return 39;
                } else {
                    while (!isNewline(c)) {
                        c = this.nextChar();
                    }
                    --this.charIndex;
                }
            }
            int identifierToken = 282;
            Object constantValue = null;
            this.interpreter.globals.lexValue.node.name = word;
            int functionIndex = -1;
            // After '.', a word is a member name, so in 'x.End' the End is not the END keyword.
            if (this.tokenType == 46) {
                return 282;
            }
            final int token = this.keywordToken(word);
            // A non-keyword is looked up as a named constant, returned as 263 with its value, then
            // as a builtin function name, whose index is recorded on the node.
            if (token == 282) {
                halctype constant;
                if ((constant = VbConstants2.lookupConstant(word)) != null) {
                    this.interpreter.globals.lexValue.node.value = constant;
                    return 263;
                }
                int builtinIndex;
                if ((builtinIndex = BuiltinFunctions.indexOf(word)) != -1) {
                    this.interpreter.globals.lexValue.node.builtinIndex = builtinIndex;
                    return 282;
                }
            } else if (token == 313 || token == 276 || token == 269 || token == 294 || token == 293) {
                this.interpreter.globals.lexValue.node.value = new halctype();
                this.interpreter.globals.lexValue.node.name = word;
            }
            return token;
        } else if (this.isDigit(c) || c == '.') {
            int exponent = 0;
            double unusedValue = 0.0;
            // -1 once a decimal point has been read
            int pointSeen = 0;
            double integerPart = 0.0;
            double fractionPart = 0.0;
            if (c == '.') {
                pointSeen = -1;
            }
            // Peeks one character: for a '.' with no digit after it charIndex is put back and 46
            // returned, otherwise the peek is undone on the next line.
            if (!this.isDigit(this.nextChar()) && c == '.') {
                --this.charIndex;
                return 46;
            }
            --this.charIndex;
            if (c == '.') {
                fractionPart = this.readFraction(this.nextChar());
            } else if (this.isDigit(c)) {
                integerPart = this.readInteger(c);
                final char nextChar = this.nextChar();
                if (nextChar == '.') {
                    if (pointSeen != 0) {
                        this.interpreter.output.raise("Expected end of statement");
                        return 0;
                    }
                    pointSeen = -1;
                    final char afterPoint = this.nextChar();
                    if (this.isDigit(afterPoint)) {
                        fractionPart = this.readFraction(afterPoint);
                    } else {
                        --this.charIndex;
                    }
                } else {
                    --this.charIndex;
                }
            }
            double number = integerPart + fractionPart;
            // An 'e' or 'E' starts an exponent with an optional sign: '1.5E+3' multiplies 1.5 by
            // 10 three times for 1500.
            final char marker = this.nextChar();
            if (marker == 'e' || marker == 'E') {
                final char sign = this.nextChar();
                if (sign == '+' || sign == '-') {
                    int negative = 1;
                    if (sign == '+') {
                        negative = 0;
                    }
                    final char digit = this.nextChar();
                    if (this.isDigit(digit)) {
                        exponent = (int) this.readInteger(digit);
                    } else {
                        --this.charIndex;
                    }
                    // A zero mantissa returns 0 before the range check, so '0E+999' is accepted.
                    if (number == 0.0) {
                        this.interpreter.globals.lexValue.node.value = new halctype();
                        this.interpreter.globals.lexValue.node.value.d = 0.0;
                        this.interpreter.globals.lexValue.node.value.type = 7;
                        return 263;
                    }
                    // Positive exponents above 308 are rejected; negative ones are allowed up to
                    // 1073741819.
                    if ((negative == 0 && exponent > 308) || (negative != 0 && exponent > 1073741819)) {
                        this.interpreter.output.raise("Invalid number");
                        return 0;
                    }
                    if (negative != 0) {
                        exponent = -exponent;
                    }
                } else {
                    // Without a sign the exponent must start with a digit: '2E3' gives 2000, while
                    // '2Ex' is a syntax error.
                    if (this.isDigit(sign)) {
                        exponent = (int) this.readInteger(sign);
                        if (number != 0.0 && exponent > 308) {
                            this.interpreter.output.raise("Invalid number");
                            return 0;
                        }
                    } else {
                        this.interpreter.output.raise("Syntax error");
                        return 0;
                    }
                }
                // Scales by repeated multiplication or division by 10, one step per unit of
                // exponent.
                if (exponent < 0) {
                    while (exponent < 0) {
                        number /= 10.0;
                        ++exponent;
                    }
                } else if (exponent > 0) {
                    while (exponent > 0) {
                        number *= 10.0;
                        --exponent;
                    }
                }
                this.interpreter.globals.lexValue.node.value = new halctype();
                this.interpreter.globals.lexValue.node.value.d = number;
                this.interpreter.globals.lexValue.node.value.type = 7;
                return 263;
            }
            // No exponent: the character read as marker is put back.
            --this.charIndex;
            // Any number written with a decimal point gets type 7.
            if (pointSeen != 0) {
                if (this.interpreter.globals.lexValue.node.value == null) {
                    this.interpreter.globals.lexValue.node.value = new halctype();
                }
                this.interpreter.globals.lexValue.node.value.d = number;
                this.interpreter.globals.lexValue.node.value.type = 7;
                return 263;
            }
            this.interpreter.globals.lexValue.node.value = new halctype();
            // Integers are typed by size: up to 32767 type 4, up to 2147483647 type 5, above that
            // type 7, so '40000' gives type 5.
            if (integerPart > 2.147483647E9) {
                this.interpreter.globals.lexValue.node.value.type = 7;
            } else if (integerPart > 32767.0) {
                this.interpreter.globals.lexValue.node.value.type = 5;
            } else {
                this.interpreter.globals.lexValue.node.value.type = 4;
            }
            this.interpreter.globals.lexValue.node.value.d = integerPart;
            return 263;
        } else {
            // '&O' and '&H' start octal and hex literals; any other '&', and one whose prefix has
            // no valid digit after it, returns the '&' character itself (38) with charIndex just
            // after the '&'.
            if (c == '&') {
                if (!this.insideParens) {
                    this.spacePending = true;
                }
                double literal = 0;
                final char radix = this.nextChar();
                if (radix == 'o' || radix == 'O') {
                    char digit = this.nextChar();
                    if (!this.isOctalDigit(digit)) {
                        this.charIndex -= 2;
                        return 38;
                    }
                    // Every digit is consumed and an 8 or 9 is reported, so '&O17' gives 15.
                    while (this.isDigit(digit)) {
                        if (!this.isOctalDigit(digit)) {
                            this.interpreter.output.raise("Expected expression");
                        }
                        literal = 8 * literal + (digit - '0');
                        digit = this.nextChar();
                    }
                    if (literal > 4294967295.0) {
                        this.interpreter.output.raise("Syntax error");
                    }
                    // Narrowing through long to int wraps values above 2147483647 to negatives.
                    literal = (int) (long) literal;
                    --this.charIndex;
                    this.interpreter.globals.lexValue.node.value = new halctype();
                    this.interpreter.globals.lexValue.node.value.d = literal;
                    this.interpreter.globals.lexValue.node.value.type = 4;
                    // A trailing '&' is consumed as part of the literal; any other character is
                    // left unread.
                    if (this.nextChar() != '&') {
                        this.charIndex--;
                    }
                    // Values outside the 16-bit range get type 5 instead of 4.
                    if (literal > 32767 || literal < -32768) {
                        this.interpreter.globals.lexValue.node.value.type = 5;
                    }
                    return 263;
                } else {
                    if (radix == 'h' || radix == 'H') {
                        char digit = this.nextChar();
                        if (!this.isHexDigit(digit)) {
                            this.charIndex -= 2;
                            return 38;
                        }
                        // '&HFF' gives 255; '&HFFFFFFFF' gives 4294967295, which the int cast
                        // below turns into -1.
                        while (this.isHexDigit(digit)) {
                            if (digit >= '0' && digit <= '9') {
                                literal = 16 * literal + (digit - '0');
                            } else if (digit >= 'a' && digit <= 'f') {
                                literal = 16 * literal + 10 + (digit - 'a');
                            } else {
                                literal = 16 * literal + 10 + (digit - 'A');
                            }
                            digit = this.nextChar();
                        }
                        if (literal > 4294967295.0) {
                            this.interpreter.output.raise("Syntax error");
                        }
                        literal = (int) (long) literal;
                        // 16-bit hex literals wrap to negative integers
                        if (literal >= 32768 && literal <= 65535) {
                            // '&H8000' becomes -32768 and '&HFFFF' becomes -1, while '&H10000'
                            // stays 65536 and gets type 5.
                            if (literal == 65535) {
                                literal = -1;
                            } else {
                                literal -= 65536;
                            }
                        }
                        --this.charIndex;
                        final char suffix = this.nextChar();
                        this.interpreter.globals.lexValue.node.value = new halctype();
                        this.interpreter.globals.lexValue.node.value.d = literal;
                        this.interpreter.globals.lexValue.node.value.type = 4;
                        if (suffix != '&') {
                            this.charIndex--;
                        }
                        if (literal > 32767 || literal < -32768) {
                            this.interpreter.globals.lexValue.node.value.type = 5;
                        }
                        return 263;
                    }
                    // A digit right after '&' is a syntax error; the character after '&' is then
                    // put back.
                    if (radix >= '0' && radix <= '9') {
                        this.interpreter.output.raise("Syntax error");
                    }
                    this.charIndex--;
                }
            } else if (c == '\'') {
                // A ' comment ends like REM: after another token it returns 10, consuming the
                // newline; at a statement start it returns 39 with the newline left unread.
                while (!isNewline(c)) {
                    c = this.nextChar();
                }
                if (this.tokenType != -1 && this.tokenType != 10 && this.tokenType != 0 && this.tokenType != 58) {
                    return 10;
                }
                --this.charIndex;
                return 39;
            } else if (c == '\"') {
                // A doubled quote inside the literal stands for one quote, so "a""b" gives a"b; a
                // newline before the closing quote is reported as unterminated and ends the
                // string.
                int open = 1;
                this.interpreter.globals.lexValue.node.value = new halctype();
                final StringBuffer sb = new StringBuffer("");
                char ch = this.nextChar();
                while (open == 1) {
                    while (ch != '\"' && !isNewline(ch)) {
                        sb.append(ch);
                        ch = this.nextChar();
                    }
                    if (ch == '\"') {
                        ch = this.nextChar();
                        if (ch == '\"') {
                            sb.append(ch);
                            ch = this.nextChar();
                        } else {
                            ++open;
                            // Steps back onto the character after the closing quote.
                            --this.charIndex;
                        }
                    } else {
                        --this.charIndex;
                        this.interpreter.output.raise("Unterminated string constant");
                        ++open;
                    }
                }
                this.interpreter.globals.lexValue.node.value.s = sb.toString();
                this.interpreter.globals.lexValue.node.value.type = 12;
                return 308;
            } else if (c != '?') {
                // Two-character comparisons are read in either order: '<>' and '><' give 290, '<='
                // and '=<' give 287, '>=' and '=>' give 280. A lone character returns its own code
                // with charIndex put back.
                if (c == '<') {
                    if (!this.insideParens) {
                        this.spacePending = true;
                    }
                    final int saved = this.charIndex;
                    final char operator = c;
                    final char following = this.nextChar();
                    if (following == '>') {
                        return 290;
                    }
                    if (following == '=') {
                        return 287;
                    }
                    this.charIndex = saved;
                    return operator;
                } else if (c == '>') {
                    if (!this.insideParens) {
                        this.spacePending = true;
                    }
                    final int saved = this.charIndex;
                    final char operator = c;
                    final char following = this.nextChar();
                    if (following == '=') {
                        return 280;
                    }
                    if (following == '<') {
                        return 290;
                    }
                    this.charIndex = saved;
                    return operator;
                } else if (c == '=') {
                    if (!this.insideParens) {
                        this.spacePending = true;
                    }
                    final int saved = this.charIndex;
                    final char operator = c;
                    final char following = this.nextChar();
                    if (following == '>') {
                        return 280;
                    }
                    if (following == '<') {
                        return 287;
                    }
                    this.charIndex = saved;
                    return operator;
                } else if (c == ':') {
                    // After THEN a ':' is returned as is.
                    if (this.tokenType == 311) {
                        return c;
                    }
                    final char colon = c;
                    final int saved = this.charIndex;
                    // A run of ':' and blanks that reaches the end of the line returns the newline
                    // character, so trailing colons end the statement; otherwise only the one ':'
                    // is taken.
                    final char afterColons = this.skipBlanks(this.skipSpaces(this.skipBlanks(this.nextChar())));
                    if (isNewline(afterColons)) {
                        return afterColons;
                    }
                    this.charIndex = saved;
                    return colon;
                } else if (isNewline(c)) {
                    this.spacePending = false;
                    if (this.tokenType == 0 || this.tokenType == -1) {
                        --this.charIndex;
                        return 39;
                    }
                }
            } else {
                // A '?' is reported and still returned below as its own character.
                this.interpreter.output.raise("Invilad character");
            }
            if (c == '=' && !this.insideParens) {
                this.spacePending = true;
            }
            // Parentheses are counted so insideParens stays set until the ')' matching the first
            // '(': in 'f(a(b))' it clears at the last ')'.
            if (c == '(') {
                ++this.openParens;
                this.insideParens = true;
            }
            if (c == ')') {
                ++this.closeParens;
                if (this.openParens == this.closeParens) {
                    this.insideParens = false;
                }
            } else if (c == '-') {
                this.spacePending = true;
            }
            return c;
        }
    }

    /**
     * Returns the next instruction of currentBlock; when it has none, or skipNext is set, the
     * block at blockIndex becomes current with its cursor reset, and if no instruction was taken
     * its first one is used. The returned instruction's operand is copied into
     * interpreter.scope.statement. Returns null once blockIndex reaches blockCount.
     */
    public Instruction nextStatement() {
        Instruction instruction = null;
        if (this.currentBlock != null) {
            instruction = this.currentBlock.nextOpOrNull();
        }
        if (instruction != null && !this.skipNext) {
            this.interpreter.scope.statement.operand = instruction.operand;
            return instruction;
        }
        if (this.blockIndex >= this.blockCount) {
            return null;
        }
        this.currentBlock = (CodeBlock) this.programLines.get(this.blockIndex++);
        this.currentBlock.resetCursor();
        if (instruction == null) {
            instruction = this.currentBlock.nextOpOrNull();
        }
        this.skipNext = false;
        this.interpreter.scope.statement.operand = instruction.operand;
        return instruction;
    }

    static {
        // keywords must stay sorted for indexOfKeyword, with keywordTokens in step at the same
        // length: keywords[45] is "then" and keywordTokens[45] is 311.
        BasicLexer.keywords = new String[]{"and", "byref", "byval", "call", "case", "const", "dim", "do", "each", "else", "elseif", "empty", "end", "eqv", "erase", "exit", "explicit", "false", "for", "function", "goto", "if", "imp", "in", "is", "loop", "mod", "next", "not", "nothing", "null", "on", "option", "or", "preserve", "private", "public", "random", "redim", "rem", "resume", "select", "set", "step", "sub", "then", "to", "true", "until", "wend", "while", "xor"};
        BasicLexer.keywordTokens = new int[]{257, 258, 259, 260, 261, 262, 264, 265, 266, 267, 268, 269, 270, 271, 272, 274, 275, 276, 277, 278, 281, 283, 284, 285, 286, 288, 289, 291, 292, 293, 294, 296, 297, 298, 299, 300, 301, 302, 303, 304, 305, 306, 307, 309, 310, 311, 312, 313, 314, 315, 316, 317};
    }
}
