/*
 * Imitates a script RegExp object with plain substring searches rather than a regex engine. The
 * constructor or compilePattern stores the pattern and flags and fills charBuffer with the
 * pattern's special characters. exec runs execute and then matchInput; test runs testMatch and
 * then findMatch. Each walks charBuffer with groupPos while position follows the pattern, builds
 * literal text, and checks it against the input with String.indexOf. Answers are the matched text,
 * then comma-separated captures, or the literal string "null". Match state sits in static fields
 * shared by every instance and is copied to hostObject, so construction or compile must come
 * before exec and test.
 */
package unnamed;

import halc.com.halccollection;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import java.util.Arrays;

import ijscript.object.JObj;

public class RegExp extends JObj implements halccollection {

    /**
     * countParens adds to openParens and closeParens without clearing them. Only their equality,
     * stored in balanced, is read, and it decides whether a group mismatch in matchInput goes to
     * buildGroup or throws.
     */
    public int openParens = 0;
    public int closeParens = 0;
    public boolean balanced = false;
    /**
     * Text built by buildGroup for groups whose openings and closings don't line up. matchInput
     * resets it to empty on every run and appends it ahead of the captures.
     */
    public String trailer = new String();
    /**
     * Static, like ignoreCaseFlag, multilineFlag, lastIndex, matchIndex and the other static
     * fields below. Constructing, compiling or running any instance overwrites the values every
     * other instance reports.
     */
    public static boolean globalFlag = false;
    /**
     * Text between the innermost counted '(' of the current group and the first ')' after
     * position, as found by matchInput's '(' case. It is also the capture repeated in the listing
     * when hasGroups is false.
     */
    public String groupText = new String("null");
    /**
     * Number of '(' opened together at the current group, counting each extra '(' that follows
     * directly in charBuffer. matchInput compares it with the count of ')' entries that follow.
     */
    public int groupCount = 0;
    public static boolean ignoreCaseFlag = false;
    /**
     * Together with testActive and execActive this feeds isActive. The constructor sets it when it
     * stores a pattern, and matchInput and findMatch set the other two.
     */
    public boolean matchActive = false;
    public boolean testActive = false;
    public boolean execActive = false;
    /**
     * Index just past the last match, or -1 after a failure, a construction or a compile.
     */
    public static int lastIndex;
    public static boolean multilineFlag = false;
    /**
     * Start of the last match in the input as searched, or -1 when there is none.
     */
    public static int matchIndex;
    public int matchStart = 0;
    /**
     * Compared with -1 in matchInput's '(' case to choose where lastIndex is computed; it starts
     * at -1.
     */
    public int pendingIndex = -1;
    public boolean stickyFlag = false;
    /**
     * Index into charBuffer of the special character being handled. Each case moves it past what
     * it consumed: '[' and '{' move it by 2, because their closing bracket has its own slot.
     */
    public int groupPos = 0;
    // special characters of the pattern in order; ':' marks an unused slot
    public char charBuffer[] = new char[50];
    /**
     * Index into pattern of the special character last handled. Literal text is read from position
     * + 1, or from position itself when atStart or flag2 says position holds a literal.
     */
    public int position = 0;
    public int lastPos = 0;
    /**
     * Set when the pattern starts with a literal, or an alternative resumes after '|', so the next
     * case reads its text from position instead of position + 1. The case that reads it clears it
     * again.
     */
    public boolean atStart = false;
    /**
     * Capture texts for $1 to $9, written from slot 1 upward; slot 0 is not written by the
     * matching code. The constructor fills every slot with "", and each listing loop stops at the
     * first empty slot. Captures left by an earlier run on this instance are therefore listed too,
     * if no gap separates them.
     */
    public String[] groupValues = new String[11];
    public boolean hasGroups = false;
    
    /**
     * Scratch for the literal run or pattern tail a case is about to append.
     */
    public String token = new String();
    /**
     * Text assembled by matchInput and by findMatch's '+', '.', '[', '{' and '|' cases. Its first
     * occurrence in the input decides matchIndex.
     */
    public StringBuffer result = new StringBuffer();
    public StringBuffer trialBuf = new StringBuffer();
    /**
     * findMatch's '(', '*' and '?' cases build in workBuf and mirror it in matchBuf. Neither is
     * cleared when findMatch starts, and both are emptied once the input no longer contains
     * workBuf.
     */
    public StringBuffer matchBuf = new StringBuffer();
    public StringBuffer workBuf = new StringBuffer();
    
    /**
     * True while charBuffer holds no special character. The default case then searches the whole
     * pattern as a single literal.
     */
    public boolean simpleFlag = true;
    public String slots[] = new String[9];
    /**
     * Set by matchInput when a group is followed only by literal text.
     */
    public boolean lookahead = false;
    
    /**
     * Marks that this run already fixed matchIndex. Most steps update matchIndex only while it is
     * false, so the answer reports where the first literal piece was found.
     */
    public boolean matchFound = false;
    /**
     * Set by findMatch when its text covered the whole pattern. While it is true, the cases in
     * both walkers leave lastIndex alone.
     */
    public boolean fullMatch = false;
    public boolean evaluated = false;
    public boolean testMode = false;

    /**
     * Static record of the searched input. matchInput stores the text converted by
     * CaseInsensitiveStrings.toLowerCase; execute and testMatch replace it with originalInput
     * after a match; failures set the text "undefined".
     */
    public static String lastInput = null;
    /**
     * Input exactly as passed in, saved by matchInput and findMatch before any case conversion of
     * input.s.
     */
    public String originalInput = null;
    /**
     * Pattern text as given, never case converted. getProp, invokeM and toString report it.
     */
    public String source = null;
    /**
     * Copy of source that execute and testMatch write back into source after a match.
     */
    public String originalSource = null;
    public String patternCopy = null;
    public static String lastMatch = null;
    public static String lastParenText = null;
    public static String leftContext = null;
    public static String rightContext = null;
    public static String captured1 = null;
    public static String captured2 = null;
    public static String captured3 = null;
    public static String captured4 = null;
    public static String captured5 = null;
    public static String captured6 = null;
    public static String captured7 = null;
    public static String captured8 = null;
    public static String captured9 = null;
    public boolean unusedFlag = false;
    public int groupStart = 0;
    public int groupEnd = 0;
    public int pendingCount;
    
    /**
     * Order matters: invokeM maps a name to a switch case by its index here. Inserting or moving a
     * name changes which value each case returns.
     */
    public static String[] propNames = {"global", "ignoreCase", "index", "input", "lastIndex", "source", "lastMatch", "lastParen", "multiline", "leftContext", "rightContext", "$1", "$2", "$3", "$4", "$5", "$6", "$7", "$8", "$9"};
    public String[] methodNames = {"compile", "exec", "test"};

    /**
     * Text that is actually matched. It is lowercased when the flags are exactly "i" or "gi",
     * while source keeps the original.
     */
    public String pattern = null;
    /**
     * Flag text as given, or "defau" when none was passed. Only the exact values "i", "g" and "gi"
     * are recognized; "ig" counts as unrecognized.
     */
    public String flags = null;
    /**
     * Set whenever pattern is stored. scanPattern, isSpecialChar, countParens and buildGroup use
     * it as the pattern's bound.
     */
    public int patternLength;
    public ExecContext context;
    
    /**
     * Own property table: toString and valueOf go in first, then whatever setProp stores. getProp
     * falls back to it only for names outside its fixed list.
     */
    public PropertyTable properties;
    /**
     * Script-side object that execute and testMatch publish input, source, lastIndex, index and $1
     * to $9 to. newEnum lists the keys of its prototype.
     */
    public PropertyHost hostObject;
    
    /**
     * Delegates with no flag argument, so flags become "defau" and both static flags are cleared.
     * It then replaces the table the delegate built with a fresh one holding the same toString and
     * valueOf entries.
     */
    public RegExp(ExecContext execcontext, halctype reg) {
        this(execcontext, reg, null);
        halctype toStringFunc;
        halctype valueOfFunc;
        properties = new PropertyTable("a s p");
        toStringFunc = new halctype();
        toStringFunc.type = 15;
        toStringFunc.obj = "function toString() { [native code] } ";
        properties.put("toString", toStringFunc);
        valueOfFunc = new halctype();
        valueOfFunc.type = 15;
        valueOfFunc.obj = "function valueOf() { [native code] } ";
        properties.put("valueOf", valueOfFunc);
    }

    /**
     * Stores the pattern only when TypeConverter.typeOf reports 12. Otherwise it returns after
     * building the property table, leaving pattern and flags null. Flags "gi", for example, lower
     * the pattern's case and set both static flags true, while an unrecognized value such as "ig"
     * leaves both flags as they were and calls reset.
     */
    public RegExp(ExecContext execcontext, halctype halctype1, halctype halctype2) {
        hostObject = execcontext.host;
        properties = new PropertyTable("a s p");
        halctype halctype3 = new halctype();
        halctype3.type = 15;
        halctype3.obj = "function toString() { [native code] } ";
        properties.put("toString", halctype3);
        halctype halctype4 = new halctype();
        halctype4.type = 15;
        halctype4.obj = "function valueOf() { [native code] } ";
        properties.put("valueOf", halctype4);
        int i = 0;
        if(TypeConverter.typeOf(halctype1) == 12) {
            pattern = halctype1.s;
            patternCopy = halctype1.s;
            patternLength = pattern.length();
            source = halctype1.s;
            originalSource = halctype1.s;
            matchActive = true;
            // Every slot must hold "" before matching, because the capture loops call length() on
            // each slot until they reach an empty one.
            for(i = 0; i < 11; i++)
                groupValues[i] = new String("");

            // ':' marks unused slots, so tests such as charBuffer[groupPos + 1] == ':' tell that
            // no further special character follows.
            for(i = 0; i < 50; i++)
                charBuffer[i] = ':';

            scanPattern();
            // The constructor only clears simpleFlag; compilePattern sets it either way.
            if(charBuffer[0] != ':')
                simpleFlag = false;
            if(halctype2 == null)
                flags = "defau";
            else
                flags = halctype2.s;
            // Both are static, so a new instance resets what every other instance reports.
            matchIndex = -1;
            lastIndex = -1;
            testMode = false;
            // If the case conversion throws, the exception is caught and the pattern stays as
            // given.
            if(flags.equals("i") || flags.equals("gi"))
                try {
                    pattern = lowerCaseChars(pattern);
                }
                catch(Exception exception) { }
            if(flags.equals("defau")) {
                ignoreCaseFlag = false;
                globalFlag = false;
                return;
            }
            if(flags.equals("i")) {
                ignoreCaseFlag = true;
                globalFlag = false;
                return;
            }
            if(flags.equals("g")) {
                globalFlag = true;
                ignoreCaseFlag = false;
                return;
            }
            if(flags.equals("gi")) {
                globalFlag = true;
                ignoreCaseFlag = true;
                return;
            } else {
                reset();
                return;
            }
        } else {
            return;
        }
    }

    /**
     * Finds the last character that Character.toLowerCase changes and returns s itself when there
     * is none. Otherwise it copies s and lowers every changed character from that index down to 0;
     * characters after it need no change. "aBc" has its last change at index 1 and becomes "abc".
     * The length never changes, since the mapping is one char to one char.
     */
    private String lowerCaseChars(String s) {
        int k = s.length();
        int i = -1;
        for(int j = k - 1; j >= 0; j--) {
            char c = s.charAt(j);
            if(Character.toLowerCase(c) != c) {
                i = j;
                break;
            }
        }

        if(i == -1)
            return s;
        char ac[] = new char[k];
        s.getChars(0, k, ac, 0);
        for(int j = i; j >= 0; j--) {
            char c1 = ac[j];
            if(Character.toLowerCase(c1) != c1)
                ac[j] = Character.toLowerCase(c1);
        }

        return new String(ac);
    }

    /**
     * Skips each run of letters and digits and hands every other character to isSpecialChar,
     * storing the special ones in charBuffer in pattern order. "ab(c)d*" gives '(' ')' '*'.
     * charBuffer has 50 slots, so a 51st special character throws ArrayIndexOutOfBoundsException.
     * scanPattern sets hasGroups but never clears it.
     */
    public void scanPattern() {
        int i = 0;
        int j = 0;
        while(j < patternLength) {
            char c = pattern.charAt(j);
            while(Character.isLetterOrDigit(c) && j < patternLength) {
                j++;
                if(j < patternLength)
                    c = pattern.charAt(j);
            }
            if(isSpecialChar(c)) {
                charBuffer[i] = c;
                i++;
            }
            j++;
        }

        if(pattern.indexOf(')') != -1)
            hasGroups = true;
    }

    /**
     * Used only by getProp to choose the type code for lastIndex.
     */
    private boolean isActive() {
        return matchActive || testActive || execActive;
    }

    public int lengthOf(String s) {
        return s.length();
    }

	/**
	 * source, pattern and charBuffer take the new text; flags keep the constructor's values, which
	 * exec and test go on using; returns "/text/"
	 */
	public String compilePattern(halctype halctype1) {
        new String();
        // These three are static, so compiling here clears what every instance reports.
        matchIndex = -1;
        lastIndex = -1;
        lastInput = "undefined";
        source = halctype1.s;
        originalSource = halctype1.s;
        pattern = halctype1.s;
        patternCopy = halctype1.s;
        patternLength = pattern.length();
        // The flags stored by the constructor decide the case conversion; compile takes no flag
        // argument.
        if(flags != null && (flags.equals("i") || flags.equals("gi")))
            pattern = lowerCaseChars(pattern);
        for(int i = 0; i < 50; i++)
            charBuffer[i] = ':';
        // scanPattern can only set hasGroups, so it is cleared first for a new pattern without
        // ')'.
        hasGroups = false;
        scanPattern();
        simpleFlag = charBuffer[0] == ':';
        // The answer uses the argument as given: compiling "a+B" under flag "i" returns "/a+B/"
        // even though the stored pattern is "a+b".
        StringBuffer buf = new StringBuffer("/");
        buf.append(halctype1.s);
        buf.append("/");
        return buf.toString();
    }

    /**
     * Tests c against * ? + . | ( ) [ ] { }. The exception is '.', which stops counting everywhere
     * in the pattern once any group, meaning the text from a '(' to the next ')', contains a '.';
     * in "(a.b)c.d" neither dot is special. Each '(' needs a later ')', or substring gets end -1
     * and throws StringIndexOutOfBoundsException.
     */
    public boolean isSpecialChar(char c) {
        int i = pattern.indexOf("(");
        int j = 0;
        String s = new String();
        while(j < patternLength)
            if(i != -1) {
                j = pattern.indexOf(")", i);
                s = pattern.substring(i + 1, j);
                // a '.' inside a group is not treated as special
                if(s.indexOf('.') != -1)
                    return c == '*' || c == '?' || c == '+' || c == '|' || c == '(' || c == ')' || c == '[' || c == ']' || c == '{' || c == '}';
                i = pattern.indexOf("(", j);
            } else {
                j = patternLength;
            }
        if(c == '*' || c == '?' || c == '+' || c == '.' || c == '|' || c == '(' || c == ')' || c == '[' || c == ']' || c == '{' || c == '}')
            return true;
        else
            return false;
    }

	/**
	 * Runs matchInput and on success republishes input, source, lastIndex, index and $1 to $9 on
	 * hostObject. Exceptions from those setProp calls are caught and ignored, so the match text is
	 * still returned. The answer is matchInput's text either way, including the literal "null" on
	 * failure.
	 */
	public String execute(halctype halctype1)
        throws halcexcep {
        String s = new String();
        String s1 = matchInput(halctype1);
        if(!s1.equals("null")) {
            // restores the text as given before lowercasing, and source to the pattern last set
            // by the constructor or compile
            lastInput = originalInput;
            source = originalSource;
            halctype halctype2 = new halctype();
            halctype2.type = 12;
            halctype2.s = lastInput;
            halctype halctype4 = new halctype();
            halctype4.type = 12;
            halctype4.s = source;
            halctype halctype5 = new halctype();
            halctype5.type = 4;
            halctype5.d = lastIndex;
            halctype halctype6 = new halctype();
            halctype6.type = 4;
            halctype6.d = matchIndex;
            halctype halctype7 = new halctype();
            halctype7.type = 12;
            halctype7.s = getLastMatch();
            halctype halctype8 = new halctype();
            halctype8.type = 12;
            halctype8.s = getLastParen();
            halctype halctype9 = new halctype();
            halctype9.type = 12;
            halctype9.s = getLeftContext();
            halctype halctype10 = new halctype();
            halctype10.type = 12;
            halctype10.s = getRightContext();
            halctype halctype11 = new halctype();
            halctype11.type = 2;
            halctype11.d = getMultiline();
            // Slot 0 never receives text; slots 1 to 9 map to $1 to $9.
            halctype halctype12[] = new halctype[10];
            for(int i = 0; i < 10; i++) {
                halctype12[i] = new halctype();
                halctype12[i].type = 12;
            }

            halctype12[1].s = group1();
            halctype12[2].s = group2();
            halctype12[3].s = group3();
            halctype12[4].s = group4();
            halctype12[5].s = group5();
            halctype12[6].s = group6();
            halctype12[7].s = group7();
            halctype12[8].s = group8();
            halctype12[9].s = group9();
            try {
                hostObject.setProp("input", halctype2);
                hostObject.setProp("source", halctype4);
                hostObject.setProp("lastIndex", halctype5);
                hostObject.setProp("index", halctype6);
                hostObject.setProp("$1", halctype12[1]);
                hostObject.setProp("$2", halctype12[2]);
                hostObject.setProp("$3", halctype12[3]);
                hostObject.setProp("$4", halctype12[4]);
                hostObject.setProp("$5", halctype12[5]);
                hostObject.setProp("$6", halctype12[6]);
                hostObject.setProp("$7", halctype12[7]);
                hostObject.setProp("$8", halctype12[8]);
                hostObject.setProp("$9", halctype12[9]);
            }
            catch(Exception exception) { }
        } else {
            // On failure the statics are reset, so index and lastIndex read -1 and input reads
            // "undefined" from every instance.
            matchIndex = -1;
            lastIndex = -1;
            lastInput = "undefined";
        }
        return s1;
    }

    /**
     * Each groupN copies groupValues[N] into the static capturedN and returns it. Reading $N
     * through getProp or invokeM therefore also refreshes capturedN.
     */
    public String group1() {
        captured1 = groupValues[1];
        return captured1;
    }

    public String group2() {
        captured2 = groupValues[2];
        return captured2;
    }

    public String group3() {
        captured3 = groupValues[3];
        return captured3;
    }

    public String group4() {
        captured4 = groupValues[4];
        return captured4;
    }

    public String group5() {
        captured5 = groupValues[5];
        return captured5;
    }

    public String group6() {
        captured6 = groupValues[6];
        return captured6;
    }

    public String group7() {
        captured7 = groupValues[7];
        return captured7;
    }

    public String group8() {
        captured8 = groupValues[8];
        return captured8;
    }

    public String group9() {
        captured9 = groupValues[9];
        return captured9;
    }

    /**
     * Returns null for every index.
     */
    @Override
	public halctype getItem(halctype halctype1)
            throws halcexcep {
        return null;
    }

    @Override
	public String[] getMethodNames() {
        return methodNames;
    }

    /**
     * Fixed names are matched first, so a value stored with setProp under one of them never
     * reaches callers; any other name falls back to the properties table. "global" and
     * "ignoreCase" answer the text "undefined" with type 12, whatever globalFlag and
     * ignoreCaseFlag hold; isGlobal and isIgnoreCase return the flags themselves.
     */
    @Override
	public halctype getProp(String attrib)
      throws halcexcep {
      String slot = attrib;
      halctype halctype1 = null;
      if(slot.equals("global")) {
         halctype halctype2 = new halctype();
         halctype2.s = "undefined";
         halctype2.type = 12;
         return halctype2;
      }
      if(slot.equals("ignoreCase")) {
         halctype halctype3 = new halctype();
         halctype3.s = "undefined";
         halctype3.type = 12;
         return halctype3;
      }
      if(slot.equals("index")) {
         halctype halctype4 = new halctype();
         halctype4.d = getMatchIndex();
         halctype4.type = 4;
         return halctype4;
      }
      if(slot.equals("input")) {
         halctype halctype5 = new halctype();
         halctype5.s = getLastInput();
         halctype5.type = 12;
         return halctype5;
      }
      // Both branches read getLastIndex; only the type code differs: 1 while isActive holds, 4
      // otherwise.
      if(slot.equals("lastIndex")) {
         halctype halctype6 = new halctype();
         if(isActive()) {
            halctype6.d = getLastIndex();
            halctype6.type = 1;
         } else {
            halctype6.d = getLastIndex();
            halctype6.type = 4;
         }
         return halctype6;
      }
      if(slot.equals("source")) {
         halctype halctype7 = new halctype();
         halctype7.s = getSource();
         halctype7.type = 12;
         return halctype7;
      }
      if(slot.equals("lastMatch")) {
         halctype halctype8 = new halctype();
         halctype8.s = getLastMatch();
         halctype8.type = 12;
         return halctype8;
      }
      if(slot.equals("lastParen")) {
         halctype halctype9 = new halctype();
         halctype9.s = getLastParen();
         halctype9.type = 12;
         return halctype9;
      }
      if(slot.equals("leftContext")) {
         halctype halctype10 = new halctype();
         halctype10.s = getLeftContext();
         halctype10.type = 12;
         return halctype10;
      }
      if(slot.equals("multiline")) {
         halctype halctype11 = new halctype();
         halctype11.d = getMultiline();
         halctype11.type = 2;
         return halctype11;
      }
      if(slot.equals("rightContext")) {
         halctype halctype12 = new halctype();
         halctype12.s = getRightContext();
         halctype12.type = 12;
         return halctype12;
      }
      if(slot.equals("$1")) {
         halctype halctype13 = new halctype();
         halctype13.s = group1();
         halctype13.type = 12;
         return halctype13;
      }
      if(slot.equals("$2")) {
         halctype halctype14 = new halctype();
         halctype14.s = group2();
         halctype14.type = 12;
         return halctype14;
      }
      if(slot.equals("$3")) {
         halctype halctype15 = new halctype();
         halctype15.s = group3();
         halctype15.type = 12;
         return halctype15;
      }
      if(slot.equals("$4")) {
         halctype halctype16 = new halctype();
         halctype16.s = group4();
         halctype16.type = 12;
         return halctype16;
      }
      if(slot.equals("$5")) {
         halctype halctype17 = new halctype();
         halctype17.s = group5();
         halctype17.type = 12;
         return halctype17;
      }
      if(slot.equals("$6")) {
         halctype halctype18 = new halctype();
         halctype18.s = group6();
         halctype18.type = 12;
         return halctype18;
      }
      if(slot.equals("$7")) {
         halctype halctype19 = new halctype();
         halctype19.s = group7();
         halctype19.type = 12;
         return halctype19;
      }
      if(slot.equals("$8")) {
         halctype halctype20 = new halctype();
         halctype20.s = group8();
         halctype20.type = 12;
         return halctype20;
      }
      if(slot.equals("$9")) {
         halctype halctype21 = new halctype();
         halctype21.s = group9();
         halctype21.type = 12;
         return halctype21;
      }
      // halctype1 is still null on every path that gets here, so the table lookup always runs.
      if(halctype1 == null) {
         halctype1 = properties.getValue(attrib);
      }
      return halctype1;
   
   }

    @Override
	public String[] getPropNames() {
        return propNames;
    }

    /**
     * Throws StringIndexOutOfBoundsException when position is outside pattern, for example with an
     * empty pattern at position 0.
     */
    public char currentChar() {
        return pattern.charAt(position);
    }

    public boolean isGlobal() {
        if(globalFlag)
            return true;
        else
            return false;
    }

    public boolean isIgnoreCase() {
        if(ignoreCaseFlag)
            return true;
        else
            return false;
    }

    public int getMatchIndex() {
        return matchIndex;
    }

    public String getLastInput() {
        return lastInput;
    }

    public String getLastMatch() {
        return lastMatch;
    }

    public String getLastParen() {
        return lastParenText;
    }

    public int getLastIndex() {
        return lastIndex;
    }

    public String getLeftContext() {
        return leftContext;
    }

    /**
     * Maps the static multilineFlag to 1 or 0 so it fits the numeric d field.
     */
    public int getMultiline() {
        if(multilineFlag)
            return 1;
        else
            return 0;
    }

    public String getRightContext() {
        return rightContext;
    }

    public String getSource() {
        return source;
    }

    @Override
	public boolean hasDefProp() {
        return false;
    }

	public void reset() {
    }

    /**
     * test answers type 2 with 1.0 or 0.0; compile and exec answer strings; any other name is
     * looked up by its position in propNames
     */
    @Override
	public halctype invokeM(String halctype1, halctype halctype2)
            throws halcexcep {
        halctype halctype3 = new halctype();
        String s = halctype1;
        if(s.equals("test")) {
            halctype3.type = 2;
            if(testMatch(halctype2))
                halctype3.d = 1.0D;
            else
                halctype3.d = 0.0D;
            return halctype3;
        }
        if(s.equals("compile")) {
            halctype3.type = 12;
            halctype3.s = compilePattern(halctype2);
            return halctype3;
        }
        if(s.equals("exec")) {
            halctype halctype4[] = new halctype[1];
            halctype3.type = 12;
            halctype3.s = execute(halctype2);
            return halctype3;
        }
        // A name missing from propNames gives index -1 and falls to default. That returns a fresh
        // halctype whose fields were never set.
        switch(Arrays.asList(propNames).indexOf(s)) {
        // Cases 0 and 1 answer "undefined" just like getProp. Case 4 always uses type 4 for
        // lastIndex, where getProp switches on isActive.
        case 0:
            halctype3.s = "undefined";
            halctype3.type = 12;
            break;

        case 1:
            halctype3.s = "undefined";
            halctype3.type = 12;
            break;

        case 2:
            halctype3.d = getMatchIndex();
            halctype3.type = 4;
            break;

        case 3:
            halctype3.s = getLastInput();
            halctype3.type = 12;
            break;

        case 4:
            halctype3.d = getLastIndex();
            halctype3.type = 4;
            break;

        case 5:
            halctype3.s = getSource();
            halctype3.type = 12;
            break;

        case 6:
            halctype3.s = getLastMatch();
            halctype3.type = 12;
            break;

        case 7:
            halctype3.s = getLastParen();
            halctype3.type = 12;
            break;

        case 8:
            halctype3.d = getMultiline();
            halctype3.type = 2;
            break;

        case 9:
            halctype3.s = getLeftContext();
            halctype3.type = 12;
            break;

        case 10:
            halctype3.s = getRightContext();
            halctype3.type = 12;
            break;

        case 11:
            halctype3.s = group1();
            halctype3.type = 12;
            break;

        case 12:
            halctype3.s = group2();
            halctype3.type = 12;
            break;

        case 13:
            halctype3.s = group3();
            halctype3.type = 12;
            break;

        case 14:
            halctype3.s = group4();
            halctype3.type = 12;
            break;

        case 15:
            halctype3.s = group5();
            halctype3.type = 12;
            break;

        case 16:
            halctype3.s = group6();
            halctype3.type = 12;
            break;

        case 17:
            halctype3.s = group7();
            halctype3.type = 12;
            break;

        case 18:
            halctype3.s = group8();
            halctype3.type = 12;
            break;

        case 19:
            halctype3.s = group9();
            halctype3.type = 12;
            break;

        default:
            return halctype3;
        }
        return halctype3;
    }

    @Override
	public halctype invokeM(String s, halctype ahalctype[])
            throws halcexcep {
        return invokeM(s, ahalctype[0]);
    }

    /**
     * Applies Character.isDigit to every character and gives true for an empty string. matchRepeat
     * uses it to tell a two-digit count from the {n,} form.
     */
    public boolean isAllDigits(String intg) {
        boolean flag = true;
        int i = intg.length();
        for(int j = 0; j < i; j++)
            if(!Character.isDigit(intg.charAt(j)))
                flag = false;

        return flag;
    }

    /**
     * Walks the pattern's special characters in charBuffer order. Each case appends to result the
     * literal run ending at its character, then what that character matched in the input, and
     * checks result with indexOf. It then either moves position and groupPos on and reads the next
     * entry, or returns at the last one. Under flags "i" or "gi", input.s is overwritten with its
     * converted form, so the caller's halctype changes. Pattern "a.c" on "xabc" returns "abc",
     * with matchIndex 1 and lastIndex 4.
     */
    public String matchInput(halctype input)
      throws halcexcep {
      // position, groupPos, result, atStart, matchFound, fullMatch and trailer are fields; they
      // are reset here so each exec starts from the pattern start
      position = 0;
      groupPos = 0;
      result = new StringBuffer();
      atStart = false;
      matchFound = false;
      fullMatch = false;
      trailer = new String();
      matchActive = true;
      execActive = true;
      // set once a group has been seen
      boolean flag = false;
      originalInput = input.s;
      // lastInput gets the converted input even without an i flag; execute puts originalInput back
      // after a match.
      lastInput = CaseInsensitiveStrings.toLowerCase(input.s);
      evaluated = true;
      int slot = 1;
      if(flags.equals("i") || flags.equals("gi"))
         try {
            pattern = CaseInsensitiveStrings.toLowerCase(pattern);
            input.s = CaseInsensitiveStrings.toLowerCase(input.s);
         } catch(Exception exception1) {
         }
      // length is the pattern's length. If position ever reaches it, the text in result is the
      // answer.
      int length = pattern.length();
      input.s.length();
      // The first pattern character picks the first case. A special character is handled directly.
      // A letter or digit goes to default, which either searches the whole pattern (no special
      // characters) or sets atStart and jumps to charBuffer[0] with position still 0.
      char c1 = currentChar();
      while(true) {
      if(position >= length)
         return result.toString();
      switch(c1) {
      // Handles one group, or several adjacent openings at once. "((ab))" counts groupCount 2,
      // takes "ab" as groupText and stores it in both $1 and $2. groupCount starts again from 0 at
      // each group, because hasGroups is true whenever the pattern has a ')'.
      case '(': {
         if(hasGroups)
            groupCount = 0;
         // When the '(' is not at pattern index 0, the literal text before it goes into result
         // first, and its first occurrence can fix matchIndex.
         if(pattern.indexOf(c1, position) != 0) {
            if(atStart) {
               token = pattern.substring(position, pattern.indexOf(c1));
               atStart = false;
            } else {
               token = pattern.substring(position + 1, pattern.indexOf(c1, position));
            }
            result.append(token);
            int found = input.s.indexOf(result.toString());
            if(found != -1 && !matchFound) {
               matchIndex = found;
               matchFound = true;
            }
         }
         groupCount++;
         flag = true;
         new StringBuffer();
         int open = pattern.indexOf(c1, position);
         // Consecutive '(' entries in charBuffer count as nested openings. Each moves open one
         // character to the right, so open lands on the innermost '(' when the openings are
         // adjacent in the pattern too.
         if(charBuffer[groupPos + 1] == '(') {
            groupPos++;
            while(charBuffer[groupPos] == '(') {
               open++;
               groupCount++;
               groupPos++;
            }
         }
         int close = pattern.indexOf(")", position + 1);
         groupText = pattern.substring(open + 1, close);
         result.append(groupText);
         // Each opening counted in groupCount stores the same groupText in the next slot. slot
         // restarts at 1 on every run, so earlier captures are overwritten from the front.
         if(hasGroups)
            for(int j = 0; j < groupCount; j++) {
               groupValues[slot] = groupText;
               slot++;
            }

         StringBuffer stringbuffer1 = new StringBuffer();
         stringbuffer1.append(result.toString());
         int groupIndex = input.s.indexOf(stringbuffer1.toString());
         int closed = 0;
         // Counts the ')' entries that follow in charBuffer and leaves groupPos on the last of
         // them. If no ')' entry sits at groupPos, it counts one and steps forward.
         if(charBuffer[groupPos] == ')') {
            while(charBuffer[groupPos] == ')') {
               closed++;
               groupPos++;
            }
            groupPos--;
         } else {
            closed++;
            groupPos++;
         }
         // countParens must run before balanced is read. With balanced parens, a difference
         // between closed and groupCount goes to buildGroup instead of throwing.
         countParens();
         if(closed != groupCount && balanced)
            buildGroup(input);
         // With unbalanced parens, fewer closings than openings throw halcexcep 5020, and more
         // closings throw 5023.
         if(closed < groupCount && !balanced)
            throw new halcexcep(5020, "ijscript.object.RegExp", "halc.resource.ijsRunErrRes");
         if(closed > groupCount && !balanced)
            throw new halcexcep(5023, "ijscript.object.RegExp", "halc.resource.ijsRunErrRes");
         // groupIndex was taken from result, the literal prefix plus groupText; if that text is
         // absent the run ends here.
         if(groupIndex == -1)
            return new String("null");
         matchIndex = groupIndex;
         if(groupPos + 1 < length) {
            // No special character after the group: the pattern tail after the group's last ')' is
            // appended, and the whole text must occur in the input. "(ab)c" on "xabcx" gives rest
            // 0 + 2 + 2 = 4, finds "abc" at 1, answers "abc,ab" and sets lastIndex 1 + 3 = 4.
            if(charBuffer[groupPos + 1] == ':') {
               lookahead = true;
               // rest is the index just past the group: the opening's index, plus one '(' and one
               // ')' per counted group, plus the group text.
               int rest = pattern.indexOf(c1, position) + 2 * groupCount + groupText.length();
               if(rest < length)
                  stringbuffer1.append(pattern.substring(rest));
               if(input.s.indexOf(stringbuffer1.toString()) == -1)
                  return new String("null");
               result = new StringBuffer();
               result.append(stringbuffer1.toString());
               if(pendingIndex != -1) {
                  lastIndex = matchIndex + result.toString().length();
                  if(lookahead)
                     fullMatch = true;
               }
               if(testMode)
                  return result.toString();
               if(hasGroups) {
                  result.append(trailer);
                  // Captures are listed from slot 1 up to the first empty slot, each after a
                  // comma, so an array-like "text,cap1,cap2" string comes back.
                  for(int k2 = 1; groupValues[k2].length() != 0; k2++) {
                     result.append(",");
                     result.append(groupValues[k2]);
                  }

               } else {
                  if(trailer != null)
                     result.append(trailer);
                  for(int j5 = 0; j5 < groupCount; j5++) {
                     result.append(",");
                     result.append(groupText);
                  }

               }
               if(pendingIndex == -1)
                  lastIndex = matchIndex + stringbuffer1.toString().length();
               return result.toString();
            }
            // More special characters follow. position moves to the group's last ')', so the next
            // case reads literal text from just after it; for "(ab)c*" that is 0 + 2 + 2 - 1 = 3.
            StringBuffer stringbuffer2 = new StringBuffer();
            stringbuffer2.append(result.toString());
            if(input.s.indexOf(stringbuffer2.toString()) == -1)
               return new String("null");
            result = new StringBuffer();
            result.append(stringbuffer2.toString());
            position = pattern.indexOf(c1, position) + 2 * groupCount + groupText.length() - 1;
            groupPos++;
            c1 = charBuffer[groupPos];
            continue;
         }
         // When groupPos + 1 equals the pattern length, groupText is searched alone and returned
         // once per counted opening, joined with commas.
         if(groupPos + 1 == length) {
            int j4 = input.s.indexOf(groupText);
            if(j4 != -1) {
               StringBuffer stringbuffer3 = new StringBuffer();
               for(int j1 = 0; j1 < groupCount - 1; j1++) {
                  stringbuffer3.append(groupText);
                  stringbuffer3.append(",");
               }

               if(!matchFound)
                  matchIndex = j4;
               matchFound = true;
               lastIndex = matchIndex + groupText.length();
               return result.append(stringbuffer3.toString()).append(groupText).toString();
            }
            return new String("null");
         }
         continue;
      }

      // Star: the character just before '*' is the one repeated. After the literal run before it,
      // every consecutive copy the input holds at that point is appended, zero copies included.
      // '~' stands in for the input end and stops the copy loop.
      case '*': {
         new String();
         if(position < length) {
            // More special characters follow: only the literal run and the copies are appended
            // before moving on to the next entry.
            if(charBuffer[groupPos + 1] != ':') {
               String s11;
               if(atStart) {
                  s11 = pattern.substring(position, pattern.indexOf(c1) - 1);
                  atStart = false;
               } else if(trailer != null) {
                  s11 = pattern.substring(position, pattern.indexOf(c1, position + 1) - 1);
               } else {
                  s11 = pattern.substring(position + 1, pattern.indexOf(c1, position + 1) - 1);
               }
               result.append(s11);
               // When the literal run is empty, copies are sought from the first occurrence of the
               // repeated character, or from its first occurrence after where result occurs.
               char c4 = pattern.charAt(pattern.indexOf(c1, position + 1) - 1);
               int k1;
               char c9;
               if(s11.length() != 0) {
                  k1 = input.s.indexOf(result.toString()) + result.toString().length();
                  c9 = k1 < input.s.length() ? input.s.charAt(k1) : '~';
               } else {
                  if(result.toString().length() == 0)
                     k1 = input.s.indexOf(c4);
                  else
                     k1 = input.s.indexOf(c4, input.s.indexOf(result.toString()) + 1);
                  if(k1 != -1)
                     c9 = input.s.charAt(k1);
                  else
                     c9 = '~';
               }
               while(c4 == c9) {
                  result.append(c4);
                  k1++;
                  if(k1 < input.s.length())
                     c9 = input.s.charAt(k1);
                  else
                     c9 = '~';
               }
               // position moves onto the '*', so the next literal run starts just after it.
               position = pattern.indexOf(c1, position + 1);
               groupPos++;
               c1 = charBuffer[groupPos];
               continue;
            }
            // Last special character. "xa*b" on "zxaaab" builds "x", then "xaaa", then appends the
            // tail "b" to give "xaaab", matchIndex 1, lastIndex 6. On "xb" no copy follows and the
            // answer is "xb".
            String s6;
            if(atStart) {
               s6 = pattern.substring(position, pattern.indexOf(c1) - 1);
               atStart = false;
            } else {
               s6 = pattern.substring(position + 1, pattern.indexOf(c1, position + 1) - 1);
            }
            result.append(s6);
            char c7;
            // A '*' at pattern index 0 has nothing before it, so charAt(0), the '*' itself,
            // becomes the repeated character.
            if(pattern.indexOf(c1) == 0)
               c7 = pattern.charAt(0);
            else
               c7 = pattern.charAt(pattern.indexOf(c1, position + 1) - 1);
            int k1;
            char c8;
            if(s6.length() != 0) {
               k1 = input.s.indexOf(result.toString()) + result.toString().length();
               c8 = k1 < input.s.length() ? input.s.charAt(k1) : '~';
            } else {
               k1 = input.s.indexOf(c7);
               if(k1 != -1)
                  c8 = input.s.charAt(k1);
               else
                  c8 = '~';
            }
            while(c7 == c8) {
               result.append(c7);
               k1++;
               if(k1 < input.s.length())
                  c8 = input.s.charAt(k1);
               else
                  c8 = '~';
            }
            // At the last special character the rest of the pattern is appended literally, and the
            // whole text is located with indexOf.
            token = pattern.substring(pattern.indexOf(c1, position + 1) + 1);
            result.append(token);
            matchIndex = input.s.indexOf(result.toString());
            if(matchIndex != -1)
               matchFound = true;
            if(matchIndex != -1) {
               if(!fullMatch)
                  lastIndex = matchIndex + result.toString().length();
               // Captures are added only when a group was seen earlier in this run; in testMode
               // only the text comes back.
               if(flag) {
                  if(testMode)
                     return result.toString();
                  if(hasGroups) {
                     for(int k2 = 1; groupValues[k2].length() != 0; k2++) {
                        result.append(",");
                        result.append(groupValues[k2]);
                     }

                  } else {
                     for(int l4 = 0; l4 < groupCount; l4++) {
                        result.append(",");
                        result.append(groupText);
                     }

                  }
                  return result.toString();
               }
               return result.toString();
            }
            return new String("null");
         }
         continue;
      }

      // Plus: when more special characters follow, at least one copy of the preceding character
      // must follow the literal run, or the answer is "null". "ab+c*" on "ac" finds 'c' after "a"
      // and fails.
      case '+': {
         if(position < length) {
            if(charBuffer[groupPos + 1] != ':') {
               String s11;
               if(atStart) {
                  s11 = pattern.substring(position, pattern.indexOf(c1) - 1);
                  atStart = false;
               } else if(trailer != null) {
                  s11 = pattern.substring(position, pattern.indexOf(c1, position + 1) - 1);
               } else {
                  s11 = pattern.substring(position + 1, pattern.indexOf(c1, position + 1) - 1);
               }
               result.append(s11);
               char c7 = pattern.charAt(pattern.indexOf(c1, position + 1) - 1);
               int k1;
               char c9;
               if(s11.length() != 0) {
                  k1 = input.s.indexOf(result.toString()) + result.toString().length();
                  c9 = k1 < input.s.length() ? input.s.charAt(k1) : '~';
               } else {
                  k1 = input.s.indexOf(c7);
                  if(k1 != -1)
                     c9 = input.s.charAt(k1);
                  else
                     c9 = '~';
               }
               if(c7 == c9) {
                  while(c7 == c9) {
                     result.append(c7);
                     k1++;
                     if(k1 < input.s.length())
                        c9 = input.s.charAt(k1);
                     else
                        c9 = '~';
                  }
                  if(input.s.indexOf(result.toString()) == -1)
                     return new String("null");
                  position = pattern.indexOf(c1, position + 1);
                  groupPos++;
                  c1 = charBuffer[groupPos];
                  continue;
               }
               return new String("null");
            }
            // Last special character: copies are gathered as in the '*' case and the pattern tail
            // is appended. matchIndex is taken only if no earlier step of this run fixed it.
            String s13;
            if(atStart) {
               s13 = pattern.substring(position, pattern.indexOf(c1) - 1);
               atStart = false;
            } else {
               s13 = pattern.substring(position + 1, pattern.indexOf(c1, position + 1) - 1);
            }
            result.append(s13);
            char c10;
            if(pattern.indexOf(c1) == 0)
               c10 = pattern.charAt(0);
            else
               c10 = pattern.charAt(pattern.indexOf(c1, position + 1) - 1);
            int k1;
            char c12;
            if(s13.length() != 0) {
               k1 = input.s.indexOf(result.toString()) + result.toString().length();
               c12 = k1 < input.s.length() ? input.s.charAt(k1) : '~';
            } else {
               k1 = input.s.indexOf(c10);
               if(k1 != -1)
                  c12 = input.s.charAt(k1);
               else
                  c12 = '~';
            }
            while(c10 == c12) {
               result.append(c10);
               k1++;
               if(k1 < input.s.length())
                  c12 = input.s.charAt(k1);
               else
                  c12 = '~';
            }
            token = pattern.substring(pattern.indexOf(c1, position + 1) + 1);
            result.append(token);
            if(!matchFound) {
               matchIndex = input.s.indexOf(result.toString());
               if(matchIndex != -1)
                  matchFound = true;
            }
            if(input.s.indexOf(result.toString()) != -1) {
               if(!fullMatch)
                  lastIndex = matchIndex + result.toString().length();
               if(flag) {
                  if(testMode)
                     return result.toString();
                  if(hasGroups) {
                     for(int k2 = 1; groupValues[k2].length() != 0; k2++) {
                        result.append(",");
                        result.append(groupValues[k2]);
                     }

                  } else {
                     for(int i7 = 0; i7 < groupCount; i7++) {
                        result.append(",");
                        result.append(groupText);
                     }

                  }
                  return result.toString();
               }
               return result.toString();
            }
            return new String("null");
         }
         continue;
      }

      // Dot: appends the literal run, then whichever input character follows the first occurrence
      // of result. "a.c" on "xabc" takes 'b' from index 2. If that occurrence ends the input, the
      // answer is "null".
      case '.': {
         if(position < length) {
            if(charBuffer[groupPos + 1] != ':') {
               String s7;
               if(atStart) {
                  s7 = pattern.substring(position, pattern.indexOf(c1));
                  atStart = false;
               } else {
                  s7 = pattern.substring(position + 1, pattern.indexOf(c1, position + 1));
               }
               result.append(s7);
               int k1 = input.s.indexOf(result.toString()) + result.toString().length();
               if(k1 < input.s.length() && k1 != -1) {
                  result.append(input.s.charAt(k1));
                  matchIndex = input.s.indexOf(result.toString());
                  if(matchIndex != -1 && !fullMatch)
                     lastIndex = matchIndex + result.toString().length();
                  position = pattern.indexOf(c1, position + 1);
                  groupPos++;
                  c1 = charBuffer[groupPos];
                  continue;
               }
               return new String("null");
            }
            String s9;
            if(atStart) {
               s9 = pattern.substring(position, pattern.indexOf(c1));
               atStart = false;
            } else {
               s9 = pattern.substring(position + 1, pattern.indexOf(c1, position + 1));
            }
            result.append(s9);
            int k1 = input.s.indexOf(result.toString()) + result.toString().length();
            if(k1 < input.s.length() && k1 != -1) {
               result.append(input.s.charAt(k1));
               token = pattern.substring(pattern.indexOf(c1, position + 1) + 1);
               result.append(token);
               matchIndex = input.s.indexOf(result.toString());
               if(matchIndex != -1 && !fullMatch)
                  lastIndex = matchIndex + result.toString().length();
               if(flag) {
                  if(testMode)
                     return result.toString();
                  if(hasGroups) {
                     for(int k2 = 1; groupValues[k2].length() != 0; k2++) {
                        result.append(",");
                        result.append(groupValues[k2]);
                     }

                  } else {
                     for(int k3 = 0; k3 < groupCount; k3++) {
                        result.append(",");
                        result.append(groupText);
                     }

                  }
                  return result.toString();
               }
               if(input.s.indexOf(result.toString()) != -1)
                  return result.toString();
               return new String("null");
            }
            return new String("null");
         }
         continue;
      }

      // Question mark: the character before '?' is appended once if the input has it right after
      // result, and skipped otherwise. "colou?r" yields "color" on "color" and "colour" on
      // "colour", each with matchIndex 0.
      case '?': {
         if(position < length) {
            if(charBuffer[groupPos + 1] != ':') {
               String s12;
               if(atStart) {
                  s12 = pattern.substring(position, pattern.indexOf(c1) - 1);
                  atStart = false;
               } else {
                  s12 = pattern.substring(position + 1, pattern.indexOf(c1, position + 1) - 1);
               }
               result.append(s12);
               char c6 = pattern.charAt(pattern.indexOf(c1, position + 1) - 1);
               char c11;
               if(s12.length() != 0) {
                  int k1 = input.s.indexOf(result.toString()) + result.toString().length();
                  c11 = k1 < input.s.length() ? input.s.charAt(k1) : '~';
               } else {
                  int k1 = input.s.indexOf(c6);
                  if(k1 != -1)
                     c11 = input.s.charAt(k1);
                  else
                     c11 = '~';
               }
               if(c6 == c11)
                  result.append(c6);
               position = pattern.indexOf(c1, position + 1);
               groupPos++;
               c1 = charBuffer[groupPos];
               continue;
            }
            String s8;
            if(atStart) {
               s8 = pattern.substring(position, pattern.indexOf(c1) - 1);
               atStart = false;
            } else {
               s8 = pattern.substring(position + 1, pattern.indexOf(c1, position + 1) - 1);
            }
            result.append(s8);
            char c5;
            if(pattern.indexOf(c1) == 0)
               c5 = pattern.charAt(0);
            else
               c5 = pattern.charAt(pattern.indexOf(c1, position + 1) - 1);
            char c10;
            if(s8.length() != 0) {
               int k1 = input.s.indexOf(result.toString()) + result.toString().length();
               c10 = k1 < input.s.length() ? input.s.charAt(k1) : '~';
            } else {
               int k1 = input.s.indexOf(c5);
               if(k1 != -1)
                  c10 = input.s.charAt(k1);
               else
                  c10 = '~';
            }
            if(c5 == c10)
               result.append(c5);
            token = pattern.substring(pattern.indexOf(c1, position + 1) + 1);
            result.append(token);
            matchIndex = input.s.indexOf(result.toString());
            if(input.s.indexOf(result.toString()) != -1) {
               if(!fullMatch)
                  lastIndex = matchIndex + result.toString().length();
               if(flag) {
                  if(testMode)
                     return result.toString();
                  if(hasGroups) {
                     for(int k2 = 1; groupValues[k2].length() != 0; k2++) {
                        result.append(",");
                        result.append(groupValues[k2]);
                     }

                  } else {
                     for(int i4 = 0; i4 < groupCount; i4++) {
                        result.append(",");
                        result.append(groupText);
                     }

                  }
                  return result.toString();
               }
               return result.toString();
            }
            return new String("null");
         }
         continue;
      }

      // Class: charBuffer holds both '[' and ']', so the next special character is two slots on.
      // Only one input character is tested, the one after the first occurrence of the literal
      // text. "gr[ae]y" on "grey" takes 'e' and yields "grey", with lastIndex 4.
      case '[': {
         if(position < length) {
            int open = pattern.indexOf(c1, position);
            if(charBuffer[groupPos + 2] != ':') {
               String s1;
               if(atStart) {
                  // literal text and class bounds come from the first '[' at or after position
                  // and the first ']' after that '['
                  s1 = pattern.substring(position, open);
                  atStart = false;
               } else {
                  s1 = pattern.substring(position + 1, open);
               }
               result.append(s1);
               int i1 = pattern.indexOf("]", open);
               // A '^' right after '[' negates the class. matchClassChar returns '=' when the
               // input character is not listed, which is the passing case here: "a[^xy]c" on "abc"
               // accepts 'b'.
               if(pattern.charAt(open + 1) == '^') {
                  char c3 = matchClassChar(open, i1, input);
                  int k1 = input.s.indexOf(result.toString()) + result.toString().length();
                  if(c3 != '=')
                     return new String("null");
                  result.append(input.s.charAt(k1));
               } else {
                  char c2 = matchClassCharPlain(open, i1, input);
                  if(c2 == '=')
                     return new String("null");
                  result.append(c2);
               }
               if(!matchFound) {
                  matchIndex = input.s.indexOf(result.toString());
                  if(matchIndex != -1)
                     matchFound = true;
               }
               if(input.s.indexOf(result.toString()) != -1 && !fullMatch)
                  lastIndex = matchIndex + result.toString().length();
               // position goes to the ']', and groupPos moves past both bracket entries.
               position = i1;
               groupPos += 2;
               c1 = charBuffer[groupPos];
               continue;
            }
            String s2;
            if(atStart) {
               s2 = pattern.substring(position, open);
               atStart = false;
            } else {
               s2 = pattern.substring(position + 1, open);
            }
            result.append(s2);
            int i1 = pattern.indexOf("]", open);
            if(pattern.charAt(open + 1) == '^') {
               char c = matchClassChar(open, i1, input);
               int k1 = input.s.indexOf(result.toString()) + result.toString().length();
               if(c != '=')
                  return new String("null");
               result.append(input.s.charAt(k1));
            } else {
               char ch = matchClassCharPlain(open, i1, input);
               if(ch == '=')
                  return new String("null");
               result.append(ch);
            }
            token = pattern.substring(i1 + 1);
            result.append(token);
            if(!matchFound) {
               matchIndex = input.s.indexOf(result.toString());
               if(matchIndex != -1)
                  matchFound = true;
            }
            if(input.s.indexOf(result.toString()) != -1) {
               if(!fullMatch)
                  lastIndex = matchIndex + result.toString().length();
               return result.toString();
            }
            return new String("null");
         }
         continue;
      }

      // Counted repeat: the character before '{' is repeated as matchRepeat decides, and '}' has
      // its own charBuffer slot. The lookups use the first '{' of the pattern, not the one at
      // position. "ab{2}c" on "xabbc" builds "a", then "abb", then "abbc", with matchIndex 1 and
      // lastIndex 5.
      case '{': {
         new String();
         if(position < length) {
            if(charBuffer[groupPos + 2] != ':') {
               String s17;
               if(atStart) {
                  s17 = pattern.substring(position, pattern.indexOf(c1) - 1);
                  atStart = false;
               } else {
                  s17 = pattern.substring(position + 1, pattern.indexOf(c1) - 1);
               }
               result.append(s17);
               pattern.charAt(pattern.indexOf(c1) - 1);
               String s23 = matchRepeat(pattern.indexOf(c1), input);
               if(s23.equals("null"))
                  return new String("null");
               result.append(s23);
               if(!matchFound) {
                  matchIndex = input.s.indexOf(result.toString());
                  if(matchIndex != -1)
                     matchFound = true;
               }
               if(matchIndex != -1 && !fullMatch)
                  lastIndex = matchIndex + result.toString().length();
               // position jumps to the first occurrence in the pattern of the entry after '{',
               // which is its '}'.
               position = pattern.indexOf(charBuffer[groupPos + 1]);
               groupPos += 2;
               c1 = charBuffer[groupPos];
               continue;
            }
            String s18;
            if(atStart) {
               s18 = pattern.substring(position, pattern.indexOf(c1) - 1);
               atStart = false;
            } else {
               s18 = pattern.substring(position + 1, pattern.indexOf(c1) - 1);
            }
            result.append(s18);
            pattern.charAt(pattern.indexOf(c1) - 1);
            String s24 = matchRepeat(pattern.indexOf(c1), input);
            if(s24.equals("null"))
               return new String("null");
            result.append(s24);
            int i7 = pattern.indexOf(charBuffer[groupPos + 1]) + 1;
            if(i7 < length) {
               String s28 = pattern.substring(i7);
               result.append(s28);
            }
            if(!matchFound) {
               matchIndex = input.s.indexOf(result.toString());
               if(matchIndex != -1)
                  matchFound = true;
            }
            if(matchIndex != -1) {
               if(!fullMatch)
                  lastIndex = matchIndex + result.toString().length();
               if(flag) {
                  if(testMode)
                     return result.toString();
                  if(hasGroups) {
                     for(int k2 = 1; groupValues[k2].length() != 0; k2++) {
                        result.append(",");
                        result.append(groupValues[k2]);
                     }

                  } else {
                     for(int j7 = 0; j7 < groupCount; j7++) {
                        result.append(",");
                        result.append(groupText);
                     }

                  }
                  return result.toString();
               }
               return result.toString();
            }
            return new String("null");
         }
         continue;
      }

      // the left alternative runs from the segment start to the next '|' of the pattern and is
      // tried joined to the text matched so far; "cat|dog" on "hotdog" gives "dog", matchIndex 3,
      // lastIndex 6
      case '|': {
         if(position < length) {
            String s10;
            if(atStart) {
               s10 = pattern.substring(position, pattern.indexOf(c1, position));
               atStart = false;
            } else {
               s10 = pattern.substring(position + 1, pattern.indexOf(c1, position));
            }
            StringBuffer stringbuffer4 = new StringBuffer();
            stringbuffer4.append(result.toString()).append(s10);
            int l = input.s.indexOf(stringbuffer4.toString());
            result = new StringBuffer();
            // The left alternative wins as soon as it occurs, so "cat|dog" on "catdog" gives
            // "cat", matchIndex 0 and lastIndex 3, without trying "dog".
            if(l != -1) {
               result.append(stringbuffer4.toString());
               if(!matchFound) {
                  matchIndex = input.s.indexOf(result.toString());
                  if(matchIndex != -1)
                     matchFound = true;
               }
               if(matchIndex != -1 && !fullMatch)
                  lastIndex = matchIndex + result.toString().length();
               if(flag) {
                  if(testMode)
                     return result.toString();
                  if(hasGroups) {
                     for(int k2 = 1; groupValues[k2].length() != 0; k2++) {
                        result.append(",");
                        result.append(groupValues[k2]);
                     }

                  } else {
                     for(int l5 = 0; l5 < groupCount; l5++) {
                        result.append(",");
                        result.append(groupText);
                     }

                  }
                  return result.toString();
               }
               return result.toString();
            }
            if(l == -1) {
               // try the alternative after '|'
               if(charBuffer[groupPos + 1] != ':') {
                  // atStart makes the next case read the right alternative from just after this
                  // '|'.
                  atStart = true;
                  position = pattern.indexOf(c1, position) + 1;
                  groupPos++;
                  c1 = charBuffer[groupPos];
                  continue;
               }
               // Last '|': the right side is appended only if the input contains it.
               String s14 = pattern.substring(pattern.indexOf(c1, position) + 1);
               if(input.s.indexOf(s14) != -1)
                  result.append(s14);
               matchIndex = input.s.indexOf(result.toString());
               if(matchIndex != -1)
                  matchFound = true;
               if(matchIndex != -1 && !fullMatch)
                  lastIndex = matchIndex + result.toString().length();
               if(flag) {
                  if(testMode)
                     return result.toString();
                  // On this path one comma per counted group is added, without capture text.
                  for(int i6 = 0; i6 < groupCount; i6++)
                     result.append(",");
               }
               return result.toString();
            }
            return new String("null");
         }
         continue;
      }

      // Reached for letters and digits, for ')' and for the unused-slot marker ':'.
      default: {
         if(position < length) {
            new String();
            // With no special characters the whole pattern is one literal: "cat" on "concatenate"
            // gives "cat", matchIndex 3, lastIndex 6.
            if(simpleFlag) {
               token = pattern.substring(0);
               int found = input.s.indexOf(token);
               if(found != -1) {
                  matchIndex = found;
                  lastIndex = matchIndex + token.length();
                  return token;
               }
               return new String("null");
            }
            // A leading literal: atStart is set and control moves to the first special character,
            // with position left at the literal.
            if(Character.isLetterOrDigit(c1)) {
               atStart = true;
               c1 = charBuffer[groupPos];
               continue;
            }
            // A ')' reached as the current character with balanced parens: the text up to the next
            // ')' is appended. After a comma and the trailer, captures are listed from slot 2,
            // since balanced holds here.
            if(c1 == ')' && balanced) {
               String s16 = pattern.substring(position + 1, pattern.indexOf(c1, position + 1));
               result.append(s16);
               matchIndex = input.s.indexOf(result.toString());
               if(matchIndex != -1)
                  matchFound = true;
               if(matchIndex != -1) {
                  if(!fullMatch)
                     lastIndex = matchIndex + result.toString().length();
                  if(flag) {
                     result.append(",").append(trailer);
                     if(hasGroups) {
                        int k2 = 1;
                        if(balanced)
                           k2 = 2;
                        for(; groupValues[k2].length() != 0; k2++) {
                           result.append(",");
                           result.append(groupValues[k2]);
                        }

                     } else {
                        for(int l7 = 0; l7 < groupCount; l7++) {
                           result.append(",");
                           result.append(groupText);
                        }
                     }
                     return result.toString();
                  }
                  return result.toString();
               }
               continue;
            }
            return new String("null");
         }
         continue;
      }
      }
      }
   }

    /**
     * Lists the host prototype's keys in reverse order, then this object's own keys from the third
     * one on, each as a type 12 string entry. The constructor puts toString and valueOf into the
     * table before any other key.
     */
    @Override
	public ValueEnumerator newEnum()
            throws halcexcep {
        ValueEnumerator valueenumerator = new ValueEnumerator();
        ObjectList objectlist = hostObject.getPrototype().getProperties().getKeys();
        int j = 0;
        int k = objectlist.size();
        for(j = k - 1; j >= 0; j--) {
            halctype trb;
            trb = new halctype();
            trb.type = 12;
            trb.s = (String)objectlist.elementAt(j);
            valueenumerator.add(trb);
        }
        objectlist = properties.getKeys();
        k = objectlist.size();
        for(j = 2; j < k; j++) {
            halctype halctype1;
            halctype1 = new halctype();
            halctype1.type = 12;
            halctype1.s = (String)objectlist.elementAt(j);
            valueenumerator.add(halctype1);
        }
        return valueenumerator;
    }

    /**
     * Builds trailer from groupText plus the pattern characters after groupText's first
     * occurrence. ')' is dropped, and '*' or '+' append the preceding pattern character once per
     * further copy the input holds after the text built so far. With groupText "a", following
     * pattern text "b*)" and input "abbbc", the steps are "a", "ab", then two more 'b', giving
     * "abbb". matchInput reads the outcome through trailer. The copy scan has no length check, so
     * a run reaching the input end throws StringIndexOutOfBoundsException.
     */
    private String buildGroup(halctype halctype1) {
        int j = 0;
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append(groupText);
        int k = pattern.indexOf(groupText) + groupText.length();
        while(k < patternLength) {
            char c = pattern.charAt(k);
            switch(c) {
            case ')':
                if(j < groupCount)
                    j++;
                k++;
                break;

            case '*': {
                char prev = pattern.charAt(k - 1);
                for(int i = halctype1.s.indexOf(stringbuffer.toString()) + stringbuffer.toString().length(); halctype1.s.charAt(i) == prev; i++)
                    stringbuffer.append(prev);
                k++;
                break;
            }

            case '+': {
                char prev = pattern.charAt(k - 1);
                for(int i = halctype1.s.indexOf(stringbuffer.toString()) + stringbuffer.toString().length(); halctype1.s.charAt(i) == prev; i++)
                    stringbuffer.append(prev);
                k++;
                break;
            }

            default:
                stringbuffer.append(c);
                k++;
                break;
            }
        }
        trailer = stringbuffer.toString();
        return trailer;
    }

    /**
     * Counts every '(' and ')' of pattern into the fields and sets balanced from their equality.
     * The fields are not cleared here, so a second call on "(a)" compares 2 with 2.
     */
    public void countParens() {
        for(int i = 0; i < patternLength; i++) {
            char ch = pattern.charAt(i);
            if(ch == '(')
                openParens++;
            if(ch == ')')
                closeParens++;
        }

        if(openParens == closeParens)
            balanced = true;
        else
            balanced = false;
    }

    // negated class: returns the input char if it is listed after '^', else '='
    public char matchClassChar(int i, int j, halctype halctype1) {
        char c = '=';
        // k is the input index right after the first occurrence of result, and i += 2 skips '['
        // and '^'. When k equals the input length, charAt throws StringIndexOutOfBoundsException.
        int k = halctype1.s.indexOf(result.toString()) + result.toString().length();
        for(i += 2; i < j; i++)
            if(pattern.charAt(i) == halctype1.s.charAt(k))
                return halctype1.s.charAt(k);

        return c;
    }

    /**
     * Plain class: compares the input character after the first occurrence of result with each
     * pattern character between '[' at i and ']' at j. It returns the character on the first hit,
     * or '=' when nothing matches. Ranges are compared character by character, so "[a-c]" accepts
     * only 'a', '-' and 'c'.
     */
    public char matchClassCharPlain(int i, int j, halctype halctype1) {
        char c = '=';
        int k = halctype1.s.indexOf(result.toString()) + result.toString().length();
        for(i++; i < j; i++)
            if(pattern.charAt(i) == halctype1.s.charAt(k))
                return halctype1.s.charAt(k);

        return c;
    }

    /**
     * the body between '{' and the first '}' picks the form by its length: 1 character or 2
     * digits {n}, other 2 characters {n,}, 3 characters {n,m}; any other length gives "null"; returns only the
     * repeated copies of the character before '{'
     */
    public String matchRepeat(int i, halctype halctype1) {
        int j = pattern.indexOf("}");
        int k = halctype1.s.indexOf(result.toString()) + result.toString().length();
        String s = pattern.substring(i + 1, j);
        StringBuffer stringbuffer = new StringBuffer();
        // c, the character before '{', is the one repeated. The copies are located by their first
        // occurrence anywhere in the input, not after result.
        char c = pattern.charAt(i - 1);
        if(lengthOf(s) == 1 || lengthOf(s) == 2 && isAllDigits(s)) {
            // {n}
            int i1 = Integer.parseInt(s);
            // Body "2" with c 'b' builds "bb", and the answer is "null" unless the input contains
            // "bb".
            for(int j1 = 0; j1 < i1; j1++)
                stringbuffer.append(c);

            if(halctype1.s.indexOf(stringbuffer.toString()) == -1)
                return new String("null");
            return stringbuffer.toString();
        }
        if(lengthOf(s) == 2) {
            // {n,}
            int j2 = Integer.parseInt(pattern.substring(i + 1, j - 1));
            // Body "2," on input "abbbbc": "bb" first occurs at 1, two more 'b' follow, and the
            // answer is "bbbb".
            StringBuffer stringbuffer1 = new StringBuffer();
            for(int k2 = 0; k2 < j2; k2++)
                stringbuffer1.append(c);

            if(halctype1.s.indexOf(stringbuffer1.toString()) == -1)
                return new String("null");
            int k3 = halctype1.s.indexOf(stringbuffer1.toString()) + stringbuffer1.toString().length();
            char c1 = k3 < halctype1.s.length() ? halctype1.s.charAt(k3) : '~';
            while(c1 == c) {
                stringbuffer1.append(c);
                k3++;
                if(k3 < halctype1.s.length())
                    c1 = halctype1.s.charAt(k3);
                else
                    c1 = '~';
            }
            return stringbuffer1.toString();
        }
        if(lengthOf(s) == 3) {
            // {n,m}
            int l1 = 1;
            // Each bound is a single digit. "1,3" on "abbbbc" starts from "b" at index 1 and adds
            // copies while they follow and fewer than 3 are held, giving "bbb".
            String s3 = s.substring(0, l1);
            String s4 = s.substring(l1 + 1, l1 + 2);
            int l2 = Integer.parseInt(s3);
            int l3 = Integer.parseInt(s4);
            for(int l4 = 0; l4 < l2; l4++)
                stringbuffer.append(c);
            if(halctype1.s.indexOf(stringbuffer.toString()) != -1) {
                int i5 = halctype1.s.indexOf(stringbuffer.toString()) + stringbuffer.toString().length();
                int j5 = l2;
                char c2 = i5 < halctype1.s.length() ? halctype1.s.charAt(i5) : '~';
                while(c2 == c && j5 < l3) {
                    stringbuffer.append(c);
                    i5++;
                    j5++;
                    if(i5 < halctype1.s.length())
                        c2 = halctype1.s.charAt(i5);
                    else
                        c2 = '~';
                }

                if(halctype1.s.indexOf(stringbuffer.toString()) != -1)
                    return stringbuffer.toString();
                else
                    return new String("null");
            } else {
                return new String("null");
            }
        } else {
            return new String("null");
        }
    }

    @Override
	public void setItem(halctype halctype1, halctype halctype2)
            throws halcexcep {
    }

    /**
     * Stores into this object's own table, which getProp reads only for names outside its fixed
     * list. With properties null, a new table named after attrib is made and the value is put in
     * its value field.
     */
    @Override
	public void setProp(String attrib, halctype value)
            throws halcexcep {
    if(properties == null) {
      properties = new PropertyTable(attrib);
          properties.value = value;
    } else {
              properties.put(attrib, value);
    }
    }

    @Override
	public void setProp(String s, halctype ahalctype[])
            throws halcexcep {
    }

    /**
     * Runs findMatch and reports true only when findMatch returned text that the input, as
     * findMatch left it, contains. Any exception from findMatch counts as no match. On success it
     * recomputes lastIndex and publishes the same host properties as exec.
     */
    public boolean testMatch(halctype halctype1)
            throws halcexcep {
        String s1 = new String();
        // set only while findMatch runs, so a later exec on this instance still lists the captures
        testMode = true;
        try {
            s1 = findMatch(halctype1);
        }
        catch(Exception exception) {
            s1 = null;
        }
        testMode = false;
        if(s1 == null || halctype1.s.indexOf(s1) == -1) {
            matchIndex = -1;
            lastIndex = -1;
            lastInput = "undefined";
            return false;
        }
        lastInput = originalInput;
        source = originalSource;
        // Replaces the lastIndex findMatch set: for "(ab)c" on "xabcx" this gives 1 + 3 = 4.
        lastIndex = matchIndex + s1.length();
        halctype halctype2 = new halctype();
        halctype2.type = 12;
        halctype2.s = lastInput;
        halctype halctype4 = new halctype();
        halctype4.type = 12;
        halctype4.s = source;
        halctype halctype5 = new halctype();
        halctype5.type = 4;
        halctype5.d = lastIndex;
        halctype halctype6 = new halctype();
        halctype6.type = 4;
        halctype6.d = matchIndex;
        halctype halctype7 = new halctype();
        halctype7.type = 12;
        halctype7.s = getLastMatch();
        halctype halctype8 = new halctype();
        halctype8.type = 12;
        halctype8.s = getLastParen();
        halctype halctype9 = new halctype();
        halctype9.type = 12;
        halctype9.s = getLeftContext();
        halctype halctype10 = new halctype();
        halctype10.type = 12;
        halctype10.s = getRightContext();
        halctype halctype11 = new halctype();
        halctype11.type = 2;
        halctype11.d = getMultiline();
        halctype halctype12[] = new halctype[10];
        for(int j = 0; j < 10; j++) {
            halctype12[j] = new halctype();
            halctype12[j].type = 12;
        }

        halctype12[1].s = group1();
        halctype12[2].s = group2();
        halctype12[3].s = group3();
        halctype12[4].s = group4();
        halctype12[5].s = group5();
        halctype12[6].s = group6();
        halctype12[7].s = group7();
        halctype12[8].s = group8();
        halctype12[9].s = group9();
        try {
            hostObject.setProp("input", halctype2);
            hostObject.setProp("source", halctype4);
            hostObject.setProp("lastIndex", halctype5);
            hostObject.setProp("index", halctype6);
            hostObject.setProp("$1", halctype12[1]);
            hostObject.setProp("$2", halctype12[2]);
            hostObject.setProp("$3", halctype12[3]);
            hostObject.setProp("$4", halctype12[4]);
            hostObject.setProp("$5", halctype12[5]);
            hostObject.setProp("$6", halctype12[6]);
            hostObject.setProp("$7", halctype12[7]);
            hostObject.setProp("$8", halctype12[8]);
            hostObject.setProp("$9", halctype12[9]);
        }
        catch(Exception exception1) { }
        return true;
    }

    /**
     * Test-side walker over the same charBuffer entries as matchInput. It builds in workBuf and
     * matchBuf for '(', '*' and '?', and in result for the other cases. It starts from whatever
     * position, groupPos, result, workBuf and matchBuf the instance holds and resets none of them,
     * whereas matchInput starts position and groupPos at 0. At the last special character the
     * pattern tail is appended and located, and success sets fullMatch and lastInput. "(ab)c" on
     * "xabcx" on a fresh instance returns "abc" with matchIndex 1.
     */
    public String findMatch(halctype input)
      throws halcexcep {
      testActive = true;
      execActive = true;
      // set when the next literal run starts at the current position
      boolean flag2 = false;
      originalInput = input.s;
      // input.s is overwritten in place with the converted text, so the caller's halctype changes.
      if(flags.equals("i") || flags.equals("gi"))
         try {
            pattern = CaseInsensitiveStrings.toLowerCase(pattern);
            input.s = CaseInsensitiveStrings.toLowerCase(input.s);
         } catch(Exception exception) {
         }
      int slot = 1;
      evaluated = true;
      int count = 0;
      String s = new String("null");
      int length = pattern.length();
      input.s.length();
      char c = currentChar();
      while(true) {
      if(position >= length)
         return matchBuf.toString();
      switch(c) {
      case '(': {
         count = 0;
         // workBuf is dropped when the input no longer contains it, so this group starts afresh.
         if(input.s.indexOf(workBuf.toString()) == -1) {
            workBuf = new StringBuffer();
            matchBuf = new StringBuffer();
         }
         new StringBuffer();
         if(pattern.indexOf(c, position) != 0) {
            if(flag2) {
               token = pattern.substring(position, pattern.indexOf(c));
               flag2 = false;
            } else {
               token = pattern.substring(position + 1, pattern.indexOf(c, position));
            }
            workBuf.append(token);
            if(input.s.indexOf(workBuf.toString()) == -1) {
               workBuf = new StringBuffer();
               matchBuf = new StringBuffer();
               workBuf.append(token);
               matchBuf.append(token);
            }
         }
         // Adjacent openings are counted as in matchInput; a single '(' counts 1 and steps
         // groupPos onto its ')'.
         int l2 = pattern.indexOf(c, position);
         if(charBuffer[groupPos + 1] == '(') {
            groupPos++;
            count++;
            while(charBuffer[groupPos] == '(') {
               l2++;
               count++;
               groupPos++;
            }
         } else {
            count++;
            groupPos++;
         }
         int k = pattern.indexOf(")", position + 1);
         s = pattern.substring(l2 + 1, k);
         if(hasGroups)
            for(int l6 = 0; l6 < count; l6++) {
               groupValues[slot] = s;
               slot++;
            }

         workBuf.append(s);
         matchBuf = new StringBuffer();
         matchBuf.append(workBuf.toString());
         if(input.s.indexOf(matchBuf.toString()) == -1) {
            workBuf = new StringBuffer();
            matchBuf = new StringBuffer();
            workBuf.append(s);
            matchBuf.append(s);
         }
         int l = 0;
         if(charBuffer[groupPos] == ')') {
            while(charBuffer[groupPos] == ')') {
               l++;
               groupPos++;
            }
            groupPos--;
         } else {
            l++;
         }
         // A difference between openings and closings gives "null" here rather than an exception.
         if(l != count)
            return new String("null");
         // position lands on the group's last ')', by the same sum matchInput uses.
         position = pattern.indexOf(c, position) + 2 * count + s.length() - 1;
         groupPos++;
         if(charBuffer[groupPos] != ':') {
            c = charBuffer[groupPos];
            continue;
         }
         // No special character after the group: the remaining pattern text is appended, and
         // workBuf must occur in the input.
         workBuf.append(pattern.substring(position + 1));
         matchIndex = input.s.indexOf(workBuf.toString());
         if(matchIndex != -1) {
            lastIndex = matchIndex + workBuf.toString().length();
            fullMatch = true;
            lastInput = input.s;
            return workBuf.toString();
         }
         return new String("null");
      }

      // Copies are counted after the first occurrence of workBuf, or from the first occurrence of
      // the repeated character when workBuf is empty. "xa*b" on "zxaaab" builds "x", then "xaaa",
      // then appends "b" to give "xaaab", matchIndex 1, lastIndex 6.
      case '*': {
         new String();
         if(position < length) {
            String s8;
            if(flag2) {
               s8 = pattern.substring(position, pattern.indexOf(c) - 1);
               flag2 = false;
            } else {
               s8 = pattern.substring(position + 1, pattern.indexOf(c, position + 1) - 1);
            }
            workBuf.append(s8);
            char c4 = pattern.charAt(pattern.indexOf(c, position + 1) - 1);
            int k1 = workBuf.length() == 0 ? input.s.indexOf(c4) : input.s.indexOf(workBuf.toString());
            if(k1 != -1 && workBuf.length() != 0)
               k1 += workBuf.length();
            char c6;
            if(k1 != -1 && k1 < input.s.length())
               c6 = input.s.charAt(k1);
            else
               c6 = '~';
            while(k1 != -1 && c4 == c6) {
               workBuf.append(c4);
               k1++;
               if(k1 < input.s.length())
                  c6 = input.s.charAt(k1);
               else
                  c6 = '~';
            }
            matchBuf.append(workBuf.toString());
            matchBuf = new StringBuffer();
            matchBuf.append(workBuf.toString());
            if(input.s.indexOf(workBuf.toString()) == -1) {
               workBuf = new StringBuffer();
               matchBuf = new StringBuffer();
            }
         }
         position = pattern.indexOf(c, position + 1);
         groupPos++;
         if(charBuffer[groupPos] != ':') {
            c = charBuffer[groupPos];
            continue;
         }
         // If the whole text is missing, the pattern tail after '*' is tried on its own.
         workBuf.append(pattern.substring(position + 1));
         matchIndex = input.s.indexOf(workBuf.toString());
         if(matchIndex == -1) {
            workBuf = new StringBuffer();
            workBuf.append(pattern.substring(position + 1));
            matchIndex = input.s.indexOf(workBuf.toString());
         }
         if(matchIndex != -1) {
            lastIndex = matchIndex + workBuf.toString().length();
            fullMatch = true;
            lastInput = input.s;
            return workBuf.toString();
         }
         return new String("null");
      }

      // Builds in result, as matchInput's '+' case does. When more special characters follow, at
      // least one copy must follow or the answer is "null".
      case '+': {
         new String("");
         if(position < length) {
            if(charBuffer[groupPos + 1] != ':') {
               String s11;
               if(flag2) {
                  s11 = pattern.substring(position, pattern.indexOf(c) - 1);
                  flag2 = false;
               } else {
                  s11 = pattern.substring(position + 1, pattern.indexOf(c, position + 1) - 1);
               }
               result.append(s11);
               char c7 = pattern.charAt(pattern.indexOf(c, position + 1) - 1);
               int k1;
               char c9;
               if(s11.length() != 0) {
                  k1 = input.s.indexOf(result.toString()) + result.toString().length();
                  c9 = input.s.charAt(k1);
               } else {
                  k1 = input.s.indexOf(c7);
                  if(k1 != -1)
                     c9 = input.s.charAt(k1);
                  else
                     c9 = '~';
               }
               if(c7 == c9) {
                  while(c7 == c9) {
                     result.append(c7);
                     k1++;
                     if(k1 < input.s.length())
                        c9 = input.s.charAt(k1);
                     else
                        c9 = '~';
                  }
                  if(input.s.indexOf(result.toString()) == -1)
                     return new String("null");
                  position = pattern.indexOf(c, position + 1);
                  groupPos++;
                  c = charBuffer[groupPos];
                  continue;
               }
               return new String("null");
            }
            String s13;
            if(flag2) {
               s13 = pattern.substring(position, pattern.indexOf(c) - 1);
            } else {
               s13 = pattern.substring(position + 1, pattern.indexOf(c, position + 1) - 1);
            }
            result.append(s13);
            char c10;
            if(pattern.indexOf(c) == 0)
               c10 = pattern.charAt(0);
            else
               c10 = pattern.charAt(pattern.indexOf(c, position + 1) - 1);
            int k1;
            char c12;
            if(s13.length() != 0) {
               k1 = input.s.indexOf(result.toString()) + result.toString().length();
               c12 = input.s.charAt(k1);
            } else {
               k1 = input.s.indexOf(c10);
               if(k1 != -1)
                  c12 = input.s.charAt(k1);
               else
                  c12 = '~';
            }
            while(c10 == c12) {
               result.append(c10);
               k1++;
               if(k1 < input.s.length())
                  c12 = input.s.charAt(k1);
               else
                  c12 = '~';
            }
            token = pattern.substring(pattern.indexOf(c, position + 1) + 1);
            result.append(token);
            if(!matchFound) {
               matchIndex = input.s.indexOf(result.toString());
               if(matchIndex != -1)
                  matchFound = true;
            }
            if(input.s.indexOf(result.toString()) != -1) {
               if(!fullMatch)
                  lastIndex = matchIndex + result.toString().length();
               if(testMode)
                  return result.toString();
               if(hasGroups) {
                  for(int k2 = 1; groupValues[k2].length() != 0; k2++) {
                     result.append(",");
                     result.append(groupValues[k2]);
                  }

               } else {
                  for(int i7 = 0; i7 < count; i7++) {
                     result.append(",");
                     result.append(s);
                  }

               }
               return result.toString();
            }
            return new String("null");
         }
         continue;
      }

      // Takes the input character after the first occurrence of result, as matchInput's '.' case
      // does.
      case '.': {
         if(position < length) {
            if(charBuffer[groupPos + 1] != ':') {
               String s10;
               if(flag2) {
                  s10 = pattern.substring(position, pattern.indexOf(c));
                  flag2 = false;
               } else {
                  s10 = pattern.substring(position + 1, pattern.indexOf(c, position + 1));
               }
               result.append(s10);
               int k1 = input.s.indexOf(result.toString()) + result.toString().length();
               if(k1 < input.s.length() && k1 != -1) {
                  result.append(input.s.charAt(k1));
                  matchIndex = input.s.indexOf(result.toString());
                  if(matchIndex != -1 && !fullMatch)
                     lastIndex = matchIndex + result.toString().length();
                  position = pattern.indexOf(c, position + 1);
                  groupPos++;
                  c = charBuffer[groupPos];
                  continue;
               }
               return new String("null");
            }
            String s12;
            if(flag2) {
               s12 = pattern.substring(position, pattern.indexOf(c));
            } else {
               s12 = pattern.substring(position + 1, pattern.indexOf(c, position + 1));
            }
            result.append(s12);
            int k1 = input.s.indexOf(result.toString()) + result.toString().length();
            if(k1 < input.s.length() && k1 != -1) {
               result.append(input.s.charAt(k1));
               token = pattern.substring(pattern.indexOf(c, position + 1) + 1);
               result.append(token);
               matchIndex = input.s.indexOf(result.toString());
               if(matchIndex != -1 && !fullMatch)
                  lastIndex = matchIndex + result.toString().length();
               if(testMode)
                  return result.toString();
               if(hasGroups) {
                  for(int k2 = 1; groupValues[k2].length() != 0; k2++) {
                     result.append(",");
                     result.append(groupValues[k2]);
                  }
               } else {
                  for(int k4 = 0; k4 < count; k4++) {
                     result.append(",");
                     result.append(s);
                  }
               }
               return result.toString();
            }
            return new String("null");
         }
         continue;
      }

      // workBuf grows only by the character before '?'. It is added when the input has that
      // character right after workBuf's first occurrence, or anywhere when workBuf is empty; no
      // literal run is appended in this case. At the last special character the pattern tail
      // follows.
      case '?': {
         if(position < length) {
            char c2 = pattern.charAt(pattern.indexOf(c, position + 1) - 1);
            int k1 = workBuf.length() == 0 ? input.s.indexOf(c2) : input.s.indexOf(workBuf.toString());
            if(k1 != -1 && workBuf.length() != 0)
               k1 += workBuf.length();
            char c13 = k1 != -1 && k1 < input.s.length() ? input.s.charAt(k1) : '~';
            if(k1 != -1 && c2 == c13)
               workBuf.append(c2);
            matchBuf.append(workBuf.toString());
            if(input.s.indexOf(workBuf.toString()) == -1) {
               workBuf = new StringBuffer();
               matchBuf = new StringBuffer();
            }
         }
         position = pattern.indexOf(c, position + 1);
         groupPos++;
         if(charBuffer[groupPos] != ':') {
            c = charBuffer[groupPos];
            continue;
         }
         workBuf.append(pattern.substring(position + 1));
         matchIndex = input.s.indexOf(workBuf.toString());
         if(matchIndex != -1) {
            lastIndex = matchIndex + workBuf.toString().length();
            fullMatch = true;
            lastInput = input.s;
            return workBuf.toString();
         }
         return new String("null");
      }

      // The class bounds are the first '[' and the first ']' of the pattern, wherever position is.
      case '[': {
         if(position < length) {
            if(charBuffer[groupPos + 2] != ':') {
               String s3;
               if(flag2) {
                  s3 = pattern.substring(position, pattern.indexOf(c));
                  flag2 = false;
               } else {
                  s3 = pattern.substring(position + 1, pattern.indexOf(c));
               }
               result.append(s3);
               int k1 = pattern.indexOf("]");
               if(pattern.charAt(pattern.indexOf(c) + 1) == '^') {
                  char c1 = matchClassChar(pattern.indexOf(c), k1, input);
                  int k2 = input.s.indexOf(result.toString()) + result.toString().length();
                  if(c1 != '=')
                     return new String("null");
                  result.append(input.s.charAt(k2));
               } else {
                  char c5 = matchClassCharPlain(pattern.indexOf(c), k1, input);
                  if(c5 == '=')
                     return new String("null");
                  result.append(c5);
               }
               if(!matchFound) {
                  matchIndex = input.s.indexOf(result.toString());
                  if(matchIndex != -1)
                     matchFound = true;
               }
               if(input.s.indexOf(result.toString()) != -1 && !fullMatch)
                  lastIndex = matchIndex + result.toString().length();
               position = k1;
               groupPos += 2;
               c = charBuffer[groupPos];
               continue;
            }
            String s3;
            if(flag2) {
               s3 = pattern.substring(position, pattern.indexOf(c));
            } else {
               s3 = pattern.substring(position + 1, pattern.indexOf(c));
            }
            result.append(s3);
            int k1 = pattern.indexOf("]");
            if(pattern.charAt(pattern.indexOf(c) + 1) == '^') {
               char c1 = matchClassChar(pattern.indexOf(c), k1, input);
               int k2 = input.s.indexOf(result.toString()) + result.toString().length();
               if(c1 != '=')
                  return new String("null");
               result.append(input.s.charAt(k2));
            } else {
               char c5 = matchClassCharPlain(pattern.indexOf(c), k1, input);
               if(c5 == '=')
                  return new String("null");
               result.append(c5);
            }
            token = pattern.substring(k1 + 1);
            result.append(token);
            if(!matchFound) {
               matchIndex = input.s.indexOf(result.toString());
               if(matchIndex != -1)
                  matchFound = true;
            }
            if(input.s.indexOf(result.toString()) != -1) {
               if(!fullMatch)
                  lastIndex = matchIndex + result.toString().length();
               return result.toString();
            }
            return new String("null");
         }
         continue;
      }

      // Works as matchInput's '{' case, with count and s taking the place of groupCount and
      // groupText when captures are listed.
      case '{': {
         new String();
         if(position < length) {
            if(charBuffer[groupPos + 2] != ':') {
               String s16;
               if(flag2) {
                  s16 = pattern.substring(position, pattern.indexOf(c) - 1);
                  flag2 = false;
               } else {
                  s16 = pattern.substring(position + 1, pattern.indexOf(c) - 1);
               }
               result.append(s16);
               pattern.charAt(pattern.indexOf(c) - 1);
               String s25 = matchRepeat(pattern.indexOf(c), input);
               if(s25.equals("null"))
                  return new String("null");
               result.append(s25);
               if(!matchFound) {
                  matchIndex = input.s.indexOf(result.toString());
                  if(matchIndex != -1)
                     matchFound = true;
               }
               if(matchIndex != -1 && !fullMatch)
                  lastIndex = matchIndex + result.toString().length();
               position = pattern.indexOf(charBuffer[groupPos + 1]);
               groupPos += 2;
               c = charBuffer[groupPos];
               continue;
            }
            String s19;
            if(flag2) {
               s19 = pattern.substring(position, pattern.indexOf(c) - 1);
            } else {
               s19 = pattern.substring(position + 1, pattern.indexOf(c) - 1);
            }
            result.append(s19);
            pattern.charAt(pattern.indexOf(c) - 1);
            String s26 = matchRepeat(pattern.indexOf(c), input);
            if(s26.equals("null"))
               return new String("null");
            result.append(s26);
            int j7 = pattern.indexOf(charBuffer[groupPos + 1]) + 1;
            if(j7 < length) {
               String s29 = pattern.substring(j7);
               result.append(s29);
            }
            if(!matchFound) {
               matchIndex = input.s.indexOf(result.toString());
               if(matchIndex != -1)
                  matchFound = true;
            }
            if(matchIndex != -1) {
               if(!fullMatch)
                  lastIndex = matchIndex + result.toString().length();
               if(testMode)
                  return result.toString();
               if(hasGroups) {
                  for(int k2 = 1; groupValues[k2].length() != 0; k2++) {
                     result.append(",");
                     result.append(groupValues[k2]);
                  }
               } else {
                  for(int k7 = 0; k7 < count; k7++) {
                     result.append(",");
                     result.append(s);
                  }
               }
               return result.toString();
            }
            return new String("null");
         }
         continue;
      }

      // The left alternative is tried joined to result; on a hit, captures follow directly.
      case '|': {
         if(position < length) {
            String s14;
            if(flag2) {
               s14 = pattern.substring(position, pattern.indexOf(c));
            } else {
               s14 = pattern.substring(position + 1, pattern.indexOf(c));
            }
            StringBuffer stringbuffer1 = new StringBuffer();
            stringbuffer1.append(result.toString()).append(s14);
            int i2 = input.s.indexOf(stringbuffer1.toString());
            result = new StringBuffer();
            if(i2 != -1) {
               result.append(stringbuffer1.toString());
               if(!matchFound) {
                  matchIndex = input.s.indexOf(result.toString());
                  if(matchIndex != -1)
                     matchFound = true;
               }
               if(matchIndex != -1 && !fullMatch)
                  lastIndex = matchIndex + result.toString().length();
               if(hasGroups) {
                  for(int k2 = 1; groupValues[k2].length() != 0; k2++) {
                     result.append(",");
                     result.append(groupValues[k2]);
                  }

               } else {
                  for(int l3 = 0; l3 < count; l3++) {
                     result.append(",");
                     result.append(s);
                  }

               }
               return result.toString();
            }
            if(i2 == -1) {
               // try the alternative after '|'
               if(charBuffer[groupPos + 1] != ':') {
                  // flag2 makes the next case read the right alternative from just after the
                  // pattern's first '|'; groupPos is not advanced here.
                  flag2 = true;
                  position = pattern.indexOf(c) + 1;
                  c = charBuffer[groupPos + 1];
                  continue;
               }
               String s18 = pattern.substring(pattern.indexOf(c) + 1);
               if(input.s.indexOf(s18) != -1)
                  result.append(s18);
               matchIndex = input.s.indexOf(result.toString());
               if(matchIndex != -1)
                  matchFound = true;
               if(matchIndex != -1 && !fullMatch)
                  lastIndex = matchIndex + result.toString().length();
               if(testMode)
                  return result.toString();
               for(int i6 = 0; i6 < count; i6++)
                  result.append(",");

               return result.toString();
            }
            return new String("null");
         }
         continue;
      }

      // Only the whole-literal search and the leading-literal step are handled. Any other
      // character, ')' included, ends with "null".
      default: {
         if(position < length) {
            new String();
            if(simpleFlag) {
               token = pattern.substring(0);
               int found = input.s.indexOf(token);
               if(found != -1) {
                  matchIndex = found;
                  lastIndex = matchIndex + token.length();
                  return token;
               }
               return new String("null");
            }
            if(Character.isLetterOrDigit(c)) {
               flag2 = true;
               c = charBuffer[groupPos];
               continue;
            }
            return new String("null");
         }
         continue;
      }
      }
      }
   }

    @Override
	public String toString() {
        StringBuffer stringbuffer = new StringBuffer("/");
        stringbuffer.append(source);
        stringbuffer.append("/");
        return stringbuffer.toString();
    }

    public void decrementMatchStart() {
        matchStart--;
    }
}
