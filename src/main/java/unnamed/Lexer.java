/*
 * Splits script source, stored as a list of code blocks each holding text lines, into tokens and
 * returns each token as an integer code, while the token's name or value is put into the engine
 * executor's tokenSlot.owner. scanToken fetches the next line from currentParts when the current
 * line is used up, and moves to the next block by raising the engine's callDepth. It then
 * dispatches on the first non-blank character to read names and keywords, numbers, &H and &O
 * literals, strings, comments, #...# date literals and operators. Public fields carry the scan
 * state between calls: pos, lineLength and currentLine mark the position, and lastToken,
 * sawOperator and the parenthesis counters steer how '.', comments and line ends are coded. An
 * engine must be given through attach before scanning, and segments through load or the
 * constructor; nextStatement, jumpTo and the frame methods work on SourceLine frames held in
 * segments and in the engine's outputBuffer.
 */
package unnamed;

import halc.datatype.halctype;

import java.util.Calendar;

import util.hcstr.hcstring;
import util.vect.HalcVector;

/**
 * Implements Cloneable so that clone can use Object.clone, whose copy is shallow: the copy shares
 * segments, currentParts, frame and interpreter with the original.
 */
public class Lexer implements EngineConstants, Cloneable
{
    /* -=-=- Variable Declarations -=-=- */
    public boolean flag = false;
    public boolean closed = false;
    public int count;
    /**
     * scanToken uses it as the index of the next line to read from currentParts, already advanced
     * past the line being scanned, while nextStatement and jumpTo use it as an index into
     * segments.
     */
    public int elementIndex = 0;    // Index pointing to the current line of code
    /**
     * Stays null until scanToken fetches the first line.
     */
    public String currentLine; // Contains the current line of code to be parsed
    /**
     * Holds -1 before any token is read, and 0 just after a new line is fetched. The rem, comment,
     * line-end and '.' checks in scanToken treat both values as the start of a line.
     */
    public int lastToken; // Variable used to store the token ID of the previous token
    /**
     * Every nextChar call returns the character at pos and moves pos past it, so many branches
     * step back with pos-- to leave one character unread for the next call.
     */
    public int pos;        // Position within current line of code (ie: Current position that is being scanned for the next token)
    /**
     * scanToken, beginFrame and the constructors cast the elements to CodeBlock, while
     * nextStatement casts them to SourceLine.
     */
    public HalcVector segments = null; // Code segments that make up the program
    public int tokenValue;
    public final String lineSeparator = "\n";                // Line terminator of the source lines
    /**
     * Starts at 0 so that the first scanToken call finds pos >= lineLength and fetches a line.
     */
    public int lineLength = 0;                    // Length of current line of code
    public int openParens = 0;        // Number of "open parentheses" that have been met on the current line of code
    /**
     * inParens is cleared only when this count catches up with openParens.
     */
    public int closeParens = 0;        // Number of "closing parentheses" that have been met on the current line of code
    /**
     * Set by blanks that follow a token, by operators, and by operator keywords outside
     * parentheses; cleared for each new line and at each line end. The '.' decision in scanToken
     * reads it.
     */
    public boolean sawOperator = false;
    public boolean inParens = false;
    /**
     * Must be set through attach before scanToken or parseDateLiteral runs, since errors and token
     * values go through it.
     */
    public VbScriptEngine interpreter;
    /**
     * Always holds the lines of the block at index callDepth-1: it starts at block 0 with
     * callDepth set to 1, and scanToken advances both together.
     */
    public HalcVector currentParts;
    public boolean resumeNeeded = false;            // Set by jumpTo, cleared once the next frame is fetched
    public boolean ended = false;
    public boolean hidden = false;
    /**
     * SourceLine that receives instructions; beginFrame creates it, jumpTo clears it and
     * nextStatement replaces it.
     */
    public SourceLine frame = null;
    public boolean lineBreakSeen = false;
    /**
     * Keeps the elementIndex that was current before the last jumpTo.
     */
    public int savedIndex = 0;
    public boolean jumping = false;
    /**
     * Cached size of segments; scanToken compares callDepth with it to tell when the last block is
     * reached.
     */
    public int segmentCount;
    public boolean flagged = false;
    public Instruction pendingStatement;
    /**
     * When true, a rem keyword reports an error.
     */
    public boolean firstOnLine = false;
    /**
     * Makes scanToken call beginFrame once, before the first line is fetched; load sets it again.
     */
    public boolean needsInit = true;
    /**
     * Must stay in ascending order as hcstring.compareTo sees it, because keywordToken looks
     * entries up by binary search.
     */
    public static String[] KEYWORDS = { "and", "byref", "byval", "call", "case", "class", "const", "default", "dim", "do", "each", "else", "elseif", "empty", "end", "eqv", "erase", "exit", "explicit", "false", "for", "function", "get", "goto", "if", "imp", "in", "is", "let", "loop", "mod", "new", "next", "not", "nothing", "null", "on", "option", "or", "preserve", "private", "property", "public", "random", "redim", "rem", "resume", "select", "set", "step", "sub", "then", "to", "true", "until", "wend", "while", "with", "xor" };
    /**
     * The code at each index belongs to the keyword at the same index in KEYWORDS, so the two
     * arrays must be edited together.
     */
    public static int[] KEYWORD_CODES = { 257, 258, 259, 260, 261, 262, 263, 265, 266, 267, 268, 269, 270, 271, 272, 273, 274, 276, 277, 278, 279, 280, 283, 284, 286, 287, 288, 289, 291, 292, 293, 295, 296, 297, 298, 299, 301, 302, 303, 304, 305, 306, 307, 308, 309, 310, 311, 312, 313, 315, 316, 317, 318, 319, 320, 321, 322, 323, 324 };

    /* -=-=- Constructors -=-=- */
    public Lexer()
    {
        currentLine = null;
        // With no segments set, this instance cannot scan until load supplies a program.
        lastToken = -1;
        pos = 0;
        elementIndex = 0;
        openParens = 0;
        closeParens = 0;
        sawOperator = false;
        inParens = false;
    }

    public Lexer(HalcVector segmentsList,boolean flagged)
    {
        currentLine = null;
        lastToken = -1;
        pos = 0;
        elementIndex = 0;
        segments=segmentsList;
        // The parameter shadows the field of the same name, which is left unchanged; when it is
        // true, currentParts stays unset and the first segment is not read.
        if(!flagged)
            currentParts = ((CodeBlock)segments.elementAt(0)).getValues();
        openParens = 0;
        closeParens = 0;
        sawOperator = false;
        inParens = false;
        // load recomputes this count, so a later change of program does not need this constructor.
        segmentCount = segments.size();
    }

    /* -=-=- Methods -=-=- */
    public Lexer addStatement(Variable inst)
    {
        // Wraps the variable in an Instruction and appends it to the current frame, so frame must
        // already be set by beginFrame or nextStatement. Returning this lets calls be chained.
        frame.addItem(new Instruction(inst));
        return(this);
    }

    public Object clone()
    {
        try
        {
            // Object.clone copies fields only, so the copy shares the vectors and the engine; any
            // exception yields null instead of a copy.
            return( (Lexer)super.clone());
        }
        catch( Exception e)
        {
            return(null);
        }
    }

    private int keywordToken(String value)
    {
        int i = -1;
        // Example: "dim" is found at index 8 of KEYWORDS, so KEYWORD_CODES[8], 266, is returned; a
        // word that is not found gives 285, the general identifier code.
        if((i = binarySearch(KEYWORDS,value)) != -1)
        {
            return(KEYWORD_CODES[i]);
        }
        return(285);
    }

    /**
     * Reads a #...# literal starting just past the '#'; numeric groups before a ':' become date
     * fields, groups joined by ':' become time fields, and AM or PM is kept as the suffix. The
     * result is left in tokenSlot.owner.
     */
    private void parseDateLiteral()
    {
        // A fresh Variable with an empty value is stored first, so scanToken's adjustment of
        // value.d has an object to work on even when neither a date nor a time is built.
        interpreter.executor.tokenSlot.owner = new Variable();
        interpreter.executor.tokenSlot.owner.value = new halctype();
        try
        {
            HalcVector dateElements = new HalcVector();
            HalcVector timeElements = new HalcVector();
            int i, start, len = currentLine.length();
            // c is the first character after the opening '#'; prev and sep remember the last two
            // separators that closed a field group.
            char c = nextChar(), sep = ' ', prev = ' ';
            String suffix = "";
            boolean skipped = false, gotToken = false;
            while(isBlank(c))
                c = nextChar();
            i = 0;
            // Steps back so pos indexes c itself; at the top of the loop c is always the character
            // at pos, which the substring(start,pos-1) calls depend on.
            pos--;

            /* Read in all elements between hash ('#') sign and last hash or end of line */
            while (c != '#' && pos < len)
            {
                if (isDecimalDigit(c))
                {        // Decimal element
                    gotToken = true;
                    start = pos;
                    while(isDecimalDigit(c))
                        c = nextChar();
                    // A run of digits must be followed by a separator, '#' or a letter.
                    if(!isSeparator(c) && c != '#' && !isLetter(c))
                        interpreter.errorReporter.reportError("Syntax error");
                    String element = currentLine.substring(start,pos-1);
                    skipped = false;
                    while(isBlank(c))
                    { // Ignore blank spaces between element and seperator
                        c = nextChar();
                        skipped = true;
                    }
                    // Restores the rule that pos indexes c after the blanks were skipped.
                    pos--;
                    // A number followed by ':' or read while i is 1 becomes a time field; every
                    // other number goes to dateElements, through this test or the final else.
                    // Example: in #1/2/2000 10:30# the fields 1, 2 and 2000 become date fields,
                    // while 10 (followed by ':') and 30 (read with i set to 1) become time fields.
                    if(i == 0 && (isDecimalDigit(c) || isLetter(c) || (isSeparator(c) && c != ':')) && (skipped || c == '#') && dateElements.size() <= 3 && timeElements.size() < 1)
                        dateElements.addElement(element.trim());
                    else if( c == ':' || i != 0)
                    {
                        // A time field is rejected right after a date separator, as in #1/10:30#,
                        // where sep still holds '/'.
                        if(sep != ':' && sep != ' ')
                            interpreter.errorReporter.reportError("Syntax error");
                        timeElements.addElement(element.trim());
                        // From here on, numbers are time fields until a date separator resets i to
                        // 0.
                        i = 1;
                    }
                    else
                        dateElements.addElement(element.trim());

                    // Blanks followed by a digit, or a following letter, end the current group, so
                    // sep goes back to a blank and its old value moves to prev.
                    if((skipped && isDecimalDigit(c)) || isLetter(c))
                    {
                        prev = sep;
                        sep = ' ';
                    }
                }
                else if(isLetter(c))
                {
                    // Letter runs are either AM or PM, which become the suffix wherever they
                    // stand, or month names, which join the date fields.
                    gotToken = true;
                    start = pos;
                    while(isLetter(c))
                        c = nextChar();
                    String element = currentLine.substring(start,pos-1).trim();
                    skipped = false;
                    if(!isSeparator(c) && c != '#')
                        interpreter.errorReporter.reportError("Syntax error");
                    while(isBlank(c))
                    {
                        c = nextChar();
                        skipped = true;
                    }
                    if(skipped && isDecimalDigit(c))
                    {
                        prev = sep;
                        sep = ' ';
                    }
                    pos--;
                    if(element.equalsIgnoreCase("AM") || element.equalsIgnoreCase("PM"))
                    {
                        suffix = element;
                    }
                    else if(c == ':')
                    {
                        interpreter.errorReporter.reportError("Syntax error");
                    }
                    else if(i != 0 && dateElements.size() > 3)
                    {
                        interpreter.errorReporter.reportError("Syntax error");
                    }
                    else
                        dateElements.addElement(element.trim());
                }
                else if ((timeElements.size() > 0  && c != ':' && !isEol(c) && c != '\t' && c != '\r' && c != ' '))
                {
                    interpreter.errorReporter.reportError("Syntax error");
                    break;
                }
                else if(!isSeparator(c))
                {
                    interpreter.errorReporter.reportError("Syntax error");
                    break;
                }
                else if(!gotToken || (!isSeparator(c) && c != '#'))
                {
                    interpreter.errorReporter.reportError("Syntax error");
                    break;
                }
                else
                {
                    // Any separator other than a space or ':' ends a date group: it returns
                    // parsing to date fields and becomes sep. A fourth date field, as in
                    // #1/2/3/4#, is rejected here.
                    if(c != ' ' && c != ':')
                    {
                        if(dateElements.size() > 2 && i == 0)
                            interpreter.errorReporter.reportError("Syntax error");
                        i = 0;
                        prev = sep;
                        sep = c;
                    }
                    // This reads the separator at pos again; the next call moves to the character
                    // after it.
                    c = nextChar();
                    if(gotToken && isSeparator(c))
                        c = nextChar();            // Next char after separator
                    while(isBlank(c))
                        c = nextChar();
                    // Steps back only before a digit or letter, so a second separator is seen next
                    // with gotToken false.
                    if(isLetter(c) || isDecimalDigit(c))
                        pos--;
                    gotToken = false;
                }
            }

            // With AM or PM, three date fields and no time field, the last date field becomes the
            // hour. Example: #1/2 3 PM# gives date fields 1 and 2 and hour 3, and prev is a blank
            // when 3 is read; in #1/2/3 PM# prev is '/' and the literal is rejected.
            if (dateElements.size() > 2 && suffix != "" && timeElements.size() < 1)
            {
                if (prev != ' ')
                    interpreter.errorReporter.reportError("Syntax error");
                timeElements.addElement(dateElements.elementAt(dateElements.size()-1));
                dateElements.removeElementAt(dateElements.size()-1);
            }

            // start and i are reused from here on as the counts of date fields and time fields.
            start = dateElements.size();
            i = timeElements.size();
            if(i == 1 && suffix == "")
                interpreter.errorReporter.reportError("Syntax error");

            // pos indexes the closing '#', so pos++ moves past it.
            if(c == '#')
                pos++;
            else
                interpreter.errorReporter.reportError("Syntax error");

            Variable date = null, time = null;
            // Rejected: fewer than two date fields together with fewer than two time fields, more
            // than three date or time fields, or AM or PM with no time field; #10# fails the first
            // test.
            if ((start < 2 && i < 2) || start > 3 || (i < 1 && suffix != "") || i > 3)
                interpreter.errorReporter.reportError("Syntax error");
            if(start == 2)
            { // Date values consist only of two valid fields
                boolean FOUND_MONTH = false;
                int a, b, c2, tot;
                // Digits sort before "A", so only fields that start with a letter are taken as
                // month names.
                if (((String)dateElements.elementAt(0)).compareTo("A") > 0)
                {
                    a = parseMonth((String)dateElements.elementAt(0));
                    FOUND_MONTH = true;
                }
                else
                    a = Integer.valueOf((String)dateElements.elementAt(0)).intValue();

                // A month name in second place moves the number in first place into b and puts the
                // month into a.
                if (((String)dateElements.elementAt(1)).compareTo("A") > 0)
                {
                    if(FOUND_MONTH)
                        interpreter.errorReporter.reportError("Syntax error");
                    FOUND_MONTH = true;
                    b = a;
                    a = parseMonth((String)dateElements.elementAt(1));
                }
                else
                    b = Integer.valueOf((String)dateElements.elementAt(1)).intValue();

                // Makes a the month: without a month name, a value over 12 in a is swapped with b.
                // Example: #25/12# gives a=25 and b=12, so c2 becomes 12, b takes 25 and a ends as
                // 12; #13/14# is rejected.
                c2 = a;
                if(!FOUND_MONTH && c2 > 12)
                    c2 = b;
                if(c2 > 12)
                    interpreter.errorReporter.reportError("Syntax error");
                else if(c2 == b)
                    b = a;
                a = c2;
                // A zero month takes the other field as month, with 1 in b and year 0; #0/5# gives
                // makeDate(5, 1, 0).
                if(a == 0)
                {
                    if(b == 0 || b > 12)
                        interpreter.errorReporter.reportError("Syntax error");
                    tot = 0;
                    a = b;
                    b = 1;
                }
                else if(b == 0)
                {
                    if(a == 0 || a > 12)
                        interpreter.errorReporter.reportError("Syntax error");
                    b = 1;
                    tot = 0;
                }
                else if(resolveDay(a,b,1) == 1 &&  b != 1)
                {
                    tot = b;
                    b = 1;
                }
                else                /* no year given: use the current year */
                    tot = Calendar.getInstance().get(Calendar.YEAR);
                // When b is over 31 or too large for month a in year tot, b is passed last and 1
                // is passed in the middle.
                if(a >= 1 && a <= 12 && (b > 31 || isValidDate((double)a, (double)b, (double)tot)))
                    date = interpreter.eventBridge.makeDate(a,1.,b);
                else if (a >= 13 && a <= 31 && b >= 1 && b <= 12)
                    date = interpreter.eventBridge.makeDate(b,a,tot);
                else
                    date = interpreter.eventBridge.makeDate(a,b,tot);
            }
            else if(start == 3)
            {
                int a, b, c2, d;
                boolean FOUND_MONTH = false;
                if (((String) dateElements.elementAt(0)).compareTo("A") > 0)
                {
                    a = parseMonth((String)dateElements.elementAt(0));
                    FOUND_MONTH = true;
                }
                else
                    a = Integer.valueOf((String)dateElements.elementAt(0)).intValue();

                if (((String)dateElements.elementAt(1)).compareTo("A") > 0)
                {
                    if (FOUND_MONTH)
                        interpreter.errorReporter.reportError("Syntax error");

                    FOUND_MONTH = true;
                    b = a;
                    a = parseMonth((String)dateElements.elementAt(1));
                }
                else
                {
                    b = Integer.valueOf((String)dateElements.elementAt(1)).intValue();
                    if(b == 0)
                        interpreter.errorReporter.reportError("Syntax error");
                }

                // A month name in third place: a first number over 31 is taken as d and b is kept;
                // otherwise the first number goes to b and the second to d. Example: #10 2020 May#
                // gives a=5, b=10 and d=2020.
                if (((String)dateElements.elementAt(2)).compareTo("A") > 0)
                {
                    /* Same as above, but check to see if second member were a month too */
                    if(FOUND_MONTH)
                        interpreter.errorReporter.reportError("Syntax error");

                    FOUND_MONTH = true;
                    c2 = a;
                    a = parseMonth((String)dateElements.elementAt(2));
                    if(c2 > 31)
                    {
                        d = c2;
                    }
                    else
                    {
                        d = b;
                        b = c2;
                    }
                }
                else
                {
                    d = Integer.valueOf((String)dateElements.elementAt(2)).intValue();
                }
                // Without a month name, a is used as month if it is 12 or less, otherwise b, and
                // the field it came from takes a's old value. Example: #25/12/2020# ends with
                // a=12, b=25 and d=2020.
                c2 = a;
                if(!FOUND_MONTH)
                {
                    if(c2 > 12)
                        c2 = b;
                    if(c2 > 12)
                        interpreter.errorReporter.reportError("Syntax error");
                    else if(c2 == b)
                        b = a;
                    else if(c2 == d)
                        d = a;
                    a = c2;
                }
                // A zero month takes the last field's value and the year becomes 0; when both are
                // zero the literal is rejected.
                if(a == 0)
                {
                    if (d != 0)
                    {        // Swap the zero month with the last field
                        c2 = d;
                        d = 0;
                        a = c2;
                    }
                    else
                        interpreter.errorReporter.reportError("Syntax error");
                }
                // resolveDay returns b when b fits as a day of month a in year d, and otherwise
                // returns d, so b and d are swapped. Example: #2/2020/15# finds 2020 larger than
                // 28 and 15 no larger than 29, so makeDate gets (2, 15, 2020).
                if(resolveDay(a, b, d) == b)
                {
                    date = interpreter.eventBridge.makeDate(a,b,d);
                }
                else
                    date = interpreter.eventBridge.makeDate(a,d,b);
            }
            // Time fields missing from the literal are passed as zero, and the AM or PM suffix is
            // passed on as read.
            if(i == 1)
            {
                int hour;
                // A time field that starts with a letter is rejected.
                if (((String)timeElements.elementAt(0)).compareTo("A") > 0)
                    interpreter.errorReporter.reportError("Syntax error");
                hour = Integer.valueOf((String)timeElements.elementAt(0)).intValue();
                time = interpreter.eventBridge.makeTime(hour,0.0,0.0,suffix);
            }
            else if (i == 2)
            {
                int hour, minute;
                if (((String)timeElements.elementAt(0)).compareTo("A") > 0
                        || ((String)timeElements.elementAt(1)).compareTo("A") > 0)
                    interpreter.errorReporter.reportError("Syntax error");
                hour = Integer.valueOf((String)timeElements.elementAt(0)).intValue();
                minute = Integer.valueOf((String)timeElements.elementAt(1)).intValue();
                time = interpreter.eventBridge.makeTime(hour,minute,0.0,suffix);
            }
            else if(i == 3)
            {
                int hour, minute , second;
                if (((String)timeElements.elementAt(0)).compareTo("A") > 0
                        || ((String)timeElements.elementAt(1)).compareTo("A") > 0
                        || ((String)timeElements.elementAt(2)).compareTo("A") > 0)
                    interpreter.errorReporter.reportError("Syntax error");
                hour = Integer.valueOf((String)timeElements.elementAt(0)).intValue();
                minute = Integer.valueOf((String)timeElements.elementAt(1)).intValue();
                second = Integer.valueOf((String)timeElements.elementAt(2)).intValue();
                time = interpreter.eventBridge.makeTime(hour,minute,second,suffix);
            }
            // Two or more date fields and a time give a combined value, a time alone gives the
            // time, and a date alone gives the date; with neither, the empty Variable from the
            // start is left in place.
            if(start > 1 && i > 0)
                interpreter.executor.tokenSlot.owner = interpreter.eventBridge.addDates(date,time);
            else if(i > 0)
                interpreter.executor.tokenSlot.owner = time;
            else if(date != null)
                interpreter.executor.tokenSlot.owner = date;
        }
        catch(Exception e)
        {
            // Any exception, such as a NumberFormatException from Integer.valueOf on an oversized
            // field or a StringIndexOutOfBoundsException when nextChar runs past the end of the
            // line, is reported as a syntax error.
            interpreter.errorReporter.reportError("Syntax error");
        }
    }

    public void popFrame()
    {
        // Removes the last entry of outputBuffer but leaves frame as it is, so frame may still
        // point at the removed SourceLine.
        interpreter.outputBuffer.removeElementAt(interpreter.outputBuffer.size()-1);
    }

    public void popFrameAndRestore()
    {
        interpreter.outputBuffer.removeElementAt(interpreter.outputBuffer.size()-1);
        // Needs at least two entries in outputBuffer, because frame is set to the entry that
        // becomes the last one.
        frame = (SourceLine)interpreter.outputBuffer.elementAt(interpreter.outputBuffer.size()-1);
    }

    private int binarySearch(String [] values, String target)
    {
        int bottom, top, mid, cmp;
        bottom = 0;
        top = values.length - 1;
        mid = 0;
        // Classic halving search over the whole array; it returns the matching index, or -1 once
        // top passes bottom.
        while (top >= bottom) {
            mid = (top + bottom) / 2;
            // Matching and ordering depend on hcstring.compareTo, so KEYWORDS must be sorted by
            // that comparison.
            cmp = hcstring.compareTo(target, values[mid]);
            if (cmp == 0) {
                return mid;
            }
            if (cmp > 0) {
                bottom = mid + 1;
            }
            else if (cmp < 0) {
                top = mid - 1;
            }
        }
        return -1;
    }

    private int parseMonth(String element)
    {
        int i;
        String month;
        // Input is lowercased and trimmed; fewer than three letters is a syntax error.
        month = element.toLowerCase().trim();
        if(month.length() < 3)
            interpreter.errorReporter.reportError("Syntax error");
        String months[] = {"january","february","march","april","may","june","july","august","september","october","november","december"};
        i = 0;
        do
        {
            // Returns the 1-based number of the first month whose name contains the text anywhere;
            // "dec" gives 12 and "sept" gives 9. Unmatched text is reported, and -1 is returned.
            if(months[i].indexOf(month) != -1)
            {
                return(i+1);
            }
        }while(++i < 12);
        interpreter.errorReporter.reportError("Syntax error");
        return(-1);
    }

    private char nextChar()
    {
        // Throws StringIndexOutOfBoundsException once pos passes the end of currentLine.
        return currentLine.charAt(pos++);
    }

    private double readFraction(char c)
    {
        // c must already be consumed. Each digit adds its value over 10, 100 and so on: "25" gives
        // 0.2 + 0.05 = 0.25, and pos is left on the first non-digit.
        double n = 0;
        double d = 10;
        while(isDigit(c))
        {
            n += (c - '0') / d;
            d *= 10;
            c = nextChar();
        }
        pos--;
        return n;
    }

    private double readInteger(char c)
    {
        // Same pos convention as readFraction: "407" builds 4, 40 and then 407.
        double n = 0;
        while(isDigit(c))
        {
            n *= 10;
            n += (c - '0');
            c = nextChar();
        }
        pos--;
        return n;
    }

    public int resolveDay(int month, int day, int year)
    {
        int[] common = {0,31,28,31,30,31,30,31,31,30,31,30,31};
        int[] leap = {0,31,29,31,30,31,30,31,31,30,31,30,31};
        // days follows the leap rule for year, and days2 applies it to day in case day turns out
        // to be the year; month must lie from 0 to 12 to index the tables.
        int days[] = (isLeapYear(year) ? leap : common);
        int days2[] = (isLeapYear(day) ? leap : common);
        // A day that fits the month is returned as is. Otherwise year is tried as the day and is
        // rejected when it is zero or too large for the month; for example, resolveDay(2, 2020,
        // 15) returns 15.
        if(day > days[month])
        { // Means we might have the month, day and year values all out of order
            if(year > days2[month] || year == 0)
            {
                interpreter.errorReporter.reportError("Syntax error");
            }
            return(year);
        }
        return(day);
    }

    private boolean isSeparator(char c)
    {
        // Blanks count as separators, so date fields may be split by spaces as well as by '-',
        // ':', '/' and ','.
        return ( c=='-' || c==':' || c=='/' || c==',' || isSpaceOrTab(c));
    }

    private boolean isHexDigit(char c)
    {
        // Accepts both upper- and lower-case hexadecimal letters.
        return(isDigit(c) || (c>='a' && c<='f') || (c>= 'A' && c <= 'F'));
    }

    private boolean isDigit(char c)
    {
        return(c >= '0' && c <= '9');
    }

    private boolean isOctalDigit(char c)
    {
        return(c >= '0' && c <= '7');
    }


    private boolean isBlank(char c)
    {
        return(c == ' ' || c == '\t');
    }

    private boolean isLeapYear(int year)
    {
        // Gregorian rule: 2024 and 2000 are leap years, 1900 is not.
        return(((year % 4) == 0 && (year % 100) != 0) || (year % 400) == 0);
    }

    /* Returns true if the day exceeds the length of the month */
    private boolean isValidDate(double month, double day, double year)
    {
        // The fractional parts are dropped, and the month must be from 0 to 12 to index the
        // tables.
        int m = (int)month,d = (int)day,y = (int)year;
        int[] common = {0,31,28,31,30,31,30,31,31,30,31,30,31};
        int[] leap = {0,31,29,31,30,31,30,31,31,30,31,30,31};
        int [] days = (isLeapYear(y) ? leap : common);
        return(d > days[m]);
    }

    private boolean isHexChar(char c)
    {
        return(isDecimalDigit(c) || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F'));
    }

    private boolean isLetter(char c)
    {
        return( (c>='a' && c<='z') || (c>='A' && c<='Z'));
    }

    /* Returns true if (char)c c is any of the delimiters of end of line */
    public static boolean isEol(char c)
    {
        // Only '\n' and '\r' count as line ends; the method is static so that it can be used
        // without an instance.
        return(c == '\n' || c == '\r' || c == '\n' || c == '\r' ||c == '\r');
    }

    private boolean isDecimalDigit(char c)
    {
        return (c >= '0' && c <= '9');
    }

    private boolean isOctalChar(char c)
    {
        return (c >= '0' && c <= '7');
    }

    private boolean isSpaceOrTab(char c)
    {
        return (c == ' ' || c == '\t');
    }

    public void onStart()
    {
    }

    public void beginFrame()
    {
        // Uses the block at callDepth-1, which is the block currentParts comes from, so callDepth
        // must be at least 1, as attach and load set it.
        CodeBlock segment  = ((CodeBlock)segments.elementAt(interpreter.callDepth-1));
        if(segment != null)
        {
            // The frame records the block's start plus elementIndex - 1 as its line, and is added
            // to outputBuffer with an empty Instruction as its first item.
            frame = new SourceLine(segment.start + elementIndex - 1,0, segment.getName());
            interpreter.outputBuffer.addElement(frame);
            interpreter.executor.paused = false;
            frame.addItem(new Instruction());
        }
    }

    public void jumpTo(int offset)
    {
        // The next nextStatement call sees resumeNeeded with frame null, and loads
        // segments[offset] as the new frame.
        resumeNeeded = true;
        jumping = true;
        savedIndex = elementIndex;
        elementIndex = offset;
        // frame must be non-null here; it is rewound before being dropped.
        frame.rewind();
        frame = null;
    }

    public void reset()
    {
        // Clears scan state and detaches the engine, so attach must be called again; segments,
        // currentParts, frame and needsInit are left unchanged.
        closed = false;
        count = 0;
        elementIndex = 0;
        currentLine = null;
        lastToken = -1;
        pos = 0;
        tokenValue = 0;
        lineLength = 0;
        openParens = 0;
        closeParens = 0;
        sawOperator = false;
        inParens = false;
        interpreter = null;
        resumeNeeded = false;
        ended = false;
    }

    public void load(HalcVector program)
    {
        closed = false;
        currentLine = null;
        lastToken = -1;
        lineLength = 0;
        pos = 0;
        elementIndex = 0;
        segments = program;
        segmentCount = segments.size();
        // currentParts is null when the program is empty or its first element is not a CodeBlock.
        currentParts = (segmentCount > 0 && segments.elementAt(0) instanceof CodeBlock) ? ((CodeBlock)segments.elementAt(0)).getValues() : null;
        needsInit = true;
        // Setting callDepth to 1 keeps currentParts matched to block callDepth-1.
        if(interpreter != null)
            interpreter.callDepth = 1;
        openParens = 0;
        closeParens = 0;
        sawOperator = false;
        inParens = false;
        frame = null;
    }

    public void attach(VbScriptEngine engine)
    {
        interpreter = engine;
        // Starts at the first block, matching currentParts taken from segments[0].
        interpreter.callDepth = 1;
    }

    public char skipSeparators(char c)
    {
        // Returns the first character that is not ':', a space or a tab; that character has
        // already been consumed.
        for(;c == ':' || c == ' ' || c == '\t';)
        {
            c = nextChar();
        }
        return(c);
    }

    public char skipBlanks(char c)
    {
        for(;isSpaceOrTab(c);)
        {
            // A blank after a token, except at the line start or after ':', sets sawOperator
            // outside parentheses. This is how "x .y" is told apart from "x.y" in the '.'
            // decision.
            if (lastToken != 0 && lastToken != ':' && !inParens)
                sawOperator = true;
            c = nextChar();
        }
        return(c);
    }

    public int readToken()
    {
        // Stores the result in lastToken, which scanToken reads on its next call.
        lastToken = scanToken();
        /* operator keywords (and, or, not, eqv, xor, is, mod) */
        if (!inParens && (lastToken == 300 || lastToken == 257 || lastToken == 303 || lastToken == 297 || lastToken == 273 || lastToken == 324 || lastToken == 289 || lastToken == 293))
            sawOperator = true;
        return( lastToken );
    }

    public int scanToken()
    {
        Object obj = null;
        char c;
        int p = 0;
        // The current line is used up, so the next line is fetched and the per-line state is
        // reset.
        if(pos >= lineLength)
        {
            if(needsInit)
            {
                needsInit = false;
                beginFrame();
            }
            // End of input: the last block is current and all its lines are read, so 0 is returned
            // with tokenValue 0.
            if(interpreter.callDepth >= segmentCount && currentParts.size() <= elementIndex )
            {
                tokenValue = 0;
                return(0);
            }
            else if (currentParts.size() <= elementIndex)
            {
                // Reads the block at index callDepth and then raises callDepth, which keeps
                // currentParts at block callDepth-1.
                currentParts = ((CodeBlock)segments.elementAt(interpreter.callDepth++)).getValues();
                elementIndex = 0;
            }
            tokenValue=0;
            /* Next source element */
            currentLine = (String)currentParts.elementAt(elementIndex++);
            // Lines holding only "\n" are skipped, except when such a line is the last one of the
            // block.
            while( currentLine.equalsIgnoreCase("\n") && currentParts.size() > elementIndex )
                currentLine = (String)currentParts.elementAt(elementIndex++);
            pos = 0;
            if(currentLine != null)
                lineLength = currentLine.length();
            // 0 in lastToken marks the start of a line for the following checks; parenthesis
            // counts and sawOperator start over for each line.
            lastToken = 0;
            openParens = 0;
            closeParens = 0;
            sawOperator = false;
            inParens = false;
        }
        lineBreakSeen = false;
        // Blanks before the token may set sawOperator through skipBlanks.
        c = skipBlanks(nextChar());
        if (c == '#' ) {
            // parseDateLiteral leaves pos after the closing '#', and the value's d field is
            // shifted before code 326 is returned.
            parseDateLiteral();
            interpreter.executor.tokenSlot.owner.value.d -= 25569L * 86400000L;        // shift by 25569 days, in milliseconds
            return (326);
        }
        p = pos-1;
        // Each token gets a fresh Variable, so no name or value is carried over from the previous
        // token.
        interpreter.executor.tokenSlot.owner = new Variable();
        if( c == '[' ) {
            // Reads up to ']' or the line end; the name keeps its brackets, so [my var] gives the
            // name "[my var]". Without ']', the line-end character is left unread.
            while(c != ']' && !isEol(c))
                c = nextChar();
            if(c != ']')
                pos--;
            interpreter.executor.tokenSlot.owner.name = currentLine.substring(p,pos);
            return(285);
        }
        else if(isLetter(c))
        {
            // A name starts with a letter and goes on with letters, digits and underscores.
            while(isLetter(c) || isDecimalDigit(c) || c == '_')
                c = nextChar();
            pos--;
            String tmp = currentLine.substring(p,pos);
            /* is it the "rem" style string? */
            if(tmp.equalsIgnoreCase("rem"))
            {
                boolean b = false;
                if(firstOnLine) interpreter.errorReporter.reportError("Must be first statement on the line");
                // After '.' or code 327, "rem" is a member name and goes on to the identifier code
                // below.
                if(lastToken == '.' || lastToken == 327) {
                    /* a member named rem: the name is returned below */
                }
                else {
                    // The rest of the line is consumed as a comment. Code 10 is returned when
                    // tokens came before it on the line; otherwise the line-end character is left
                    // unread and 39 is returned.
                    while(!isEol(c))
                    {
                        c = nextChar();
                        b = true;
                    }
                    if(lastToken != -1 && lastToken != 10 && lastToken != 0 && lastToken != ':')
                    {
                        return(10);
                    }
                    else
                    {
                        if(b)
                            pos--;
                        return(39);
                    }
                }
            }
            int res = 285;/* start with general identifier */
            obj = null;
            interpreter.executor.tokenSlot.owner.name = tmp;
            int i = -1;
            // After '.' or code 327 the word is a member name, so keywords, constants and
            // functions are not looked up: obj.end gives 285 with the name "end".
            if(lastToken == '.' || lastToken == 327)
            {
                /* do nothing, just use the general identifier */
            }
            else if ((res = keywordToken(tmp)) == 285)
            {
                /* is it a constant?  If it is return the value and type we found */
                halctype hold;
                // Constants return 264 with their value; names found in KeywordTable return 285
                // with the table index saved in index.
                if((hold = VbConstants.findConstant(tmp)) != null)
                {
                    interpreter.executor.tokenSlot.owner.value = hold;
                    return(264);
                }
                else if((i = KeywordTable.findFunctionId(tmp)) != -1)
                {
                    /* remember the table index of the identifier */
                    interpreter.executor.tokenSlot.owner.index = i;
                    return(285);
                }
            }
            else if(res == 319 || res == 278 || res == 271 || res == 299 || res == 298)
            {
                /* true, false, empty, null and nothing carry a value */
                interpreter.executor.tokenSlot.owner.value = new halctype();
                interpreter.executor.tokenSlot.owner.name = tmp;
            }
            return(res);
        }
        else if(isDigit(c) || c == '.') {
            int exp = 0;
            double intPart = 0, fractionPart = 0;
            boolean clean = false;
            if(c == '.')
                clean = true;
            // A '.' with no digit after it is a dot token. '.' is returned for member access when
            // a token already precedes on the line, the line start, code 10, ':' and code 323
            // aside, and the character before the dot is not a blank and no operator came before.
            // Otherwise 327 is returned: x.y gives '.', x .y gives 327.
            if(!isDigit(nextChar()) && c == '.') {
                pos--;
                if(lastToken != -1 && lastToken != 10 && lastToken != 0 && lastToken != ':' && lastToken != 323 && (pos < 2 ||!isBlank(currentLine.charAt(pos-2))) && (!sawOperator || lastToken == 264 || lastToken == 285 || lastToken == ')'))
                    return('.');
                else
                    return(327);
            }
            // Undoes the lookahead made by the test above, which also runs when c is a digit.
            pos--;
            // ".5" sets fractionPart to 0.5; "3.14" reads 3 and then .14, and "3." consumes the
            // dot and adds no fraction.
            if(c == '.')
                fractionPart = readFraction(nextChar());
            else if (isDigit(c))
            {
                intPart = readInteger(c);
                c = nextChar();
                if(c == '.')
                {
                    if(clean)
                    {
                        interpreter.errorReporter.reportError("Expected end of statement");
                        return(0);
                    }
                    clean = true;
                    char b = nextChar();
                    if(isDigit(b))
                        fractionPart = readFraction(b);
                    else
                        pos--;
                }
                else
                {
                    pos--;
                }
            }
            double number = intPart + fractionPart;
            c = nextChar();
            if(c == 'e' || c == 'E')
            {
                c = nextChar();
                // A signed exponent is read here. A zero mantissa returns 0 at once, whatever the
                // exponent. A positive exponent over 308 is reported as an invalid number.
                if (c == '+' || c == '-') {
                    boolean neg = false;
                    if (c == '+')
                        neg = false;
                    else
                        neg = true;
                    c = nextChar();
                    if(isDigit(c))
                        exp = (int)readInteger(c);
                    else
                        pos--;
                    if(number == 0)
                    {
                        interpreter.executor.tokenSlot.owner.value = new halctype();
                        interpreter.executor.tokenSlot.owner.value.d = 0;
                        interpreter.executor.tokenSlot.owner.value.type = 7;
                        return(264);
                    }
                    else if((!neg && exp > 308) || (neg && exp > 1073741819))
                    {
                        interpreter.errorReporter.reportError("Invalid number");
                        return(0);
                    }
                    else
                    {
                        if(neg)
                            exp = -exp;
                    }
                }
                else if (isDigit(c)) {
                    exp = (int)readInteger(c);
                    if(number != 0 && exp > 308)
                    {
                        interpreter.errorReporter.reportError("Invalid number");
                        return(0);
                    }
                }
                else
                {
                    interpreter.errorReporter.reportError("Syntax error");
                    return( 0 );
                }
                // Scales by repeated multiplication or division by 10: "1.5e3" becomes 1.5 × 10 ×
                // 10 × 10 = 1500.
                if (exp < 0) {
                    while (exp < 0) {
                        number /= 10;
                        exp++;
                    }
                }
                else if(exp > 0) {
                    while (exp > 0) {
                        number *= 10;
                        exp--;
                    }
                }
                interpreter.executor.tokenSlot.owner.value = new halctype();
                interpreter.executor.tokenSlot.owner.value.d = number;
                interpreter.executor.tokenSlot.owner.value.type = 7;
                return(264);
            }
            else
            {
                // No exponent, so the character after the number is left unread. A number with a
                // dot gets type 7.
                pos--;
                if(clean) {
                    if (interpreter.executor.tokenSlot.owner.value == null)
                        interpreter.executor.tokenSlot.owner.value = new halctype();
                    interpreter.executor.tokenSlot.owner.value.d = number;
                    interpreter.executor.tokenSlot.owner.value.type = 7;
                }
                else
                {
                    interpreter.executor.tokenSlot.owner.value = new halctype();
                    // Whole numbers are typed by size: 100 gives type 4, 40000 gives 5 and
                    // 3000000000 gives 7.
                    if(intPart > 2147483647) interpreter.executor.tokenSlot.owner.value.type = 7;
                    else if(intPart > 32767) interpreter.executor.tokenSlot.owner.value.type = 5;
                    else interpreter.executor.tokenSlot.owner.value.type = 4;
                    interpreter.executor.tokenSlot.owner.value.d = intPart;
                }
            }
            return(264);
        }
        else if(c == '&') {
            if(!inParens)
                sawOperator = true;
            double num = 0;
            c = nextChar();
            // After "&O" with no octal digit, both characters are unread except '&', so the letter
            // is scanned again as the start of a name.
            if(c == 'o' || c == 'O')
            {
                char hold = nextChar();
                if(!isOctalDigit(hold))
                {
                    pos -= 2;
                    return('&');
                }
                // Loops over decimal digits so that 8 or 9 is reported as an error; "&O17" gives 1
                // × 8 + 7 = 15.
                while(isDigit(hold))
                {
                    if(!isOctalDigit(hold))
                        interpreter.errorReporter.reportError("Expected expression");
                    num = (num*8)+(hold-'0');
                    hold = nextChar();
                }
                // More than 32 bits is an error; 32-bit values wrap to a signed int.
                if(num > 4294967295.0)
                    interpreter.errorReporter.reportError("Syntax error");
                // The cast keeps the low 32 bits as a signed value: &O37777777777, which is
                // 4294967295, becomes -1.
                num = (int)(long)num;
                pos--;
                interpreter.executor.tokenSlot.owner.value = new halctype();
                interpreter.executor.tokenSlot.owner.value.d = num;
                interpreter.executor.tokenSlot.owner.value.type = 4;
                // An optional trailing '&' is consumed; a value outside -32768 to 32767 gets type
                // 5 instead of 4.
                char cc = nextChar();
                if (cc != '&') pos--;
                if(num > 32767 || num < -32768)
                    interpreter.executor.tokenSlot.owner.value.type = 5;
                return(264);
            }
            else if(c == 'h' || c == 'H')
            {
                char hold = nextChar();
                if(!isHexDigit(hold))
                {
                    pos -= 2;
                    return('&');
                }
                // "&HFF" gives 15 × 16 + 15 = 255, with type 4.
                while(isHexDigit(hold))
                {
                    if(hold >= '0' && hold <= '9')
                    {
                        num = (num*16) + (hold - '0');
                    }
                    else if(hold >= 'a' && hold <= 'f')
                    {
                        num = (num*16) + 10 + (hold - 'a');
                    }
                    else
                    {
                        num = (num*16) + 10 + (hold - 'A');
                    }
                    hold = nextChar();
                }
                if(num > 4294967295.0)
                    interpreter.errorReporter.reportError("Syntax error");
                // The low 32 bits are kept signed: &HFFFFFFFF becomes -1, and &H80000000 becomes
                // -2147483648 with type 5.
                num = (int)(long)num;
                // Values from 32768 to 65535 become negative: &HFFFF gives -1 and &H8000 gives
                // 32768 - 65536 = -32768.
                if(num >= 32768 && num <= 65535)
                {
                    /* values from 32768 to 65535 wrap to negative 16-bit values */
                    if(num == 65535)
                        num = -1;
                    else
                        num -= 65536;
                }
                // The character after the digits is read again so that a trailing '&' is consumed.
                pos--;
                hold = nextChar();
                interpreter.executor.tokenSlot.owner.value = new halctype();
                interpreter.executor.tokenSlot.owner.value.d = num;
                interpreter.executor.tokenSlot.owner.value.type = 4;
                if (hold != '&') pos--;
                if(num > 32767 || num < -32768)
                    interpreter.executor.tokenSlot.owner.value.type = 5;
                return(264);
            }
            else if(c >= '0' && c <= '9')
            {
                interpreter.errorReporter.reportError("Syntax error");
            }
            // '&' with neither O nor H after it: the next character is left unread and '&' falls
            // through to be returned as a plain character.
            pos--;
            c = '&';
        }
        else if(c == '\'') {
            // Like rem: code 10 when tokens came before on the line, otherwise code 39 with the
            // line-end character left unread.
            while(!isEol(c))
                c = nextChar();
            if(lastToken != -1 && lastToken != 10 && lastToken != 0 && lastToken != ':')
            {
                return(10);
            }
            pos--;
            return (39);
        }
        else if(c == '"') {
            boolean hold = true;
            interpreter.executor.tokenSlot.owner.value = new halctype();
            StringBuffer b = new StringBuffer("");
            c = nextChar();
            // A doubled quote adds one quote and reading goes on, so "say ""hi""" gives say "hi".
            // The string is stored with type 12 and code 314 is returned.
            while(hold) {
                while(c != '"' && !isEol(c))
                {
                    b.append(c);
                    c = nextChar();
                }

                if(c == '"')
                {
                    c=nextChar();
                    if(c == '"') {
                        b.append(c);
                        c = nextChar();
                        continue;
                    }
                    hold = false;
                    // The character after the closing quote is left unread.
                    pos--;
                }
                else
                {
                    // The string ran into the line end; that character is left unread and an error
                    // is reported.
                    hold = false;
                    pos--;
                    interpreter.errorReporter.reportError("Unterminated string constant");
                }
            }
            interpreter.executor.tokenSlot.owner.value.s = b.toString();
            interpreter.executor.tokenSlot.owner.value.type = 12;
            return(314);
        }
        else if(c == '?')
            interpreter.errorReporter.reportError("Invilad character");
        else if(c == '<')
        {
            // Two-character operators share codes: "<>" and "><" give 294, "<=" and "=<" give 290,
            // and ">=" and "=>" give 282. A single character is returned alone, with pos restored.
            if (!inParens)
                sawOperator = true;
            int op = pos;
            char opc = c;
            c = nextChar();
            if(c == '>')
                return(294);
            else if(c == '=')
                return(290);
            else
            {
                pos = op;
                return(opc);
            }
        }
        else if(c == '>')
        {
            if (!inParens)
                sawOperator = true;
            int op = pos;
            char opc = c;
            c = nextChar();
            if(c == '=')
                return(282);
            else if(c == '<')
                return(294);
            else
            {
                pos = op;
                return(opc);
            }
        }
        else if(c == '=')
        {
            if (!inParens)
                sawOperator = true;
            int op = pos;
            char opc = c;
            c = nextChar();
            if(c == '>')
                return(282);
            else if(c == '<')
                return(290);
            else
            {
                pos = op;
                return(opc);
            }
        }
        else if(c == ':')
        {
            // Colons after code 317 are returned as they are.
            if(lastToken == 317) /* skip :'s after "then" */
                return( c );
            char opc = c;
            int op = pos;
            // If only blanks and colons follow up to the line end, they are consumed and 10 is
            // returned as a line end; otherwise pos is restored and ':' is returned, so the text
            // after it is scanned next.
            c = nextChar();
            c = skipBlanks(c);
            c = skipSeparators(c);
            c = skipBlanks(c);
            if(isEol(c))
                return(10);
            else
                pos = op;
            return( opc );
        }
        else if(isEol(c)) {
            // At the start of a line the end character is left unread and 39 is returned. Through
            // readToken, lastToken then becomes 39, so the next call reads the same character
            // again and returns 10.
            sawOperator = false;
            if(lastToken != 0 && lastToken != -1)
            {
                return(10);
            }
            pos--;
            return(39);
        }
        if(c == '=' && !inParens)
        {
            sawOperator = true;
        }
        if(c == '(') {
            // inParens stays set until closeParens equals openParens.
            openParens++;
            inParens = true;
        }
        if(c == ')') {
            closeParens++;
            if (openParens == closeParens)
                inParens = false;
        }
        else if(c == '-') {
            // Unlike the other operators, '-' sets sawOperator even inside parentheses.
            sawOperator = true;
        }
        else if(c == '_')
        {
            /* line continuation: an underscore at the end of the line */
            char opc = c;
            int op = pos;
            c = nextChar();
            // When the line-end character is the last one of currentLine, pos reaches lineLength
            // and the recursive call fetches the next line.
            if(isEol(c))
            {
                return scanToken();
            }
            else
            {
                pos = op;
                return(opc);
            }
        }
        // Any other character is returned as its own character value.
        return(c);
    }

    public Instruction nextStatement()
    {
        /* -=-=- Variable Declarations -=-=- */
        Instruction inst = null;
        // Items come from the current frame until it runs out, or until jumpTo sets resumeNeeded.
        if(frame != null)
            inst = frame.tryNextItem();
        if( inst != null && !resumeNeeded)
            return inst;
        // null signals that no SourceLine is left in segments.
        if(elementIndex >= segmentCount)
            return null;
        // The next SourceLine is taken from segments at elementIndex and rewound before use.
        frame = (SourceLine)segments.elementAt(elementIndex++);
        frame.rewind();
        // An item already taken from the old frame is kept and returned in place of the new
        // frame's first item.
        if( inst == null)
            inst = frame.tryNextItem();
        resumeNeeded = false;
        return inst;
    }
}
