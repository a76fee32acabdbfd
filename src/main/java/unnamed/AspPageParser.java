/*
 * Parses a server page (.asp, or a global .asa file) with a table-driven shift/reduce parser and
 * hands what it finds to script engines. Code blocks go to a primary or secondary PageProcessor,
 * include directives start a child parser over the included file, and object tags and type-library
 * directives feed the PageContext and typeLibs. The constructors read the whole page into
 * sourceText, and parse() wraps it in a PageParser lexer and runs parseTokens, whose reductions
 * call the handler methods. Script blocks seen before any engine exists are queued in scriptBlocks
 * and replayed once createDefaultEngine builds one. After parsing, finishEngines closes the
 * engines and drops the parse buffers. For each request, cloneForRequest binds the engines to a
 * fresh context, and executeRequest followed by runEnginesForRequest or endResponse drives them.
 */
package unnamed;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import hs.com.license.CountManager;
import hs.com.license.Feature;

import object.buildin.StaticObject;
import object.buildin.application;
import object.buildin.request;
import object.buildin.response;
import object.buildin.server;
import object.buildin.session;

import util.hash.HalcHashtable;
import util.vect.HalcVector;

public class AspPageParser
{
    /**
     * Exception list read when stateTable gives -2: a pair (-1, state) opens a state's entries,
     * then (token, rule) pairs follow until a negative token ends them.
     */
    public static final int[] ruleLengthTable;
    /**
     * Shift and goto targets, indexed by a state's base plus a token, or by a symbol's base plus a
     * state. An entry only counts when checkTable confirms it.
     */
    public static final int[] actionTable;
    /**
     * Per-state base offset into actionTable for shifting. The value -4096 (NO_ACTION) marks a
     * state that never shifts and only reduces.
     */
    public static final int[] gotoBaseTable;
    /**
     * Per nonterminal base offset into actionTable, used to find the goto state after a reduction.
     */
    public static final int[] symbolTable;
    /**
     * Maps each rule number to the nonterminal it produces. parseTokens uses this for the goto
     * step.
     */
    public static final int[] ruleSymbolTable;
    /**
     * Number of right-hand symbols per rule. parseTokens pops this many entries from both stacks
     * on a reduce.
     */
    public static final int[] ruleSizeTable;
    /**
     * Indexed by a candidate target state. It must equal the lookahead token for a shift, or the
     * negated symbol for a goto, for actionTable's entry to apply.
     */
    public static final int[] checkTable;
    /**
     * Default rule to reduce by in each state. 0 means a syntax error, and -2 means the rule
     * depends on the lookahead and is looked up in ruleLengthTable.
     */
    public static final int[] stateTable;
    /**
     * Token codes as parseTokens sees them. nextToken shifts the lexer's codes from 270 up down by
     * two to match this numbering.
     */
    public static final int TOKEN_NAME = 257;
    public static final int TOKEN_INCLUDE = 258;
    public static final int TOKEN_TEXT = 259;
    public static final int TOKEN_OPERATOR = 260;
    public static final int TOKEN_STRING = 261;
    public static final int TOKEN_NUMBER = 262;
    public static final int TOKEN_EQUALS = 263;
    public static final int TOKEN_COMMA = 264;
    public static final int TOKEN_LPAREN = 265;
    public static final int TOKEN_LANGUAGE = 266;
    public static final int TOKEN_END = 267;
    public static final int TOKEN_BLOCK = 268;
    public static final int TOKEN_DIRECTIVE = 269;
    public static final int TOKEN_SCRIPT = 270;
    public static final int TOKEN_VALUE = 271;
    public static final int TOKEN_CODEPAGE = 272;
    public static final int TOKEN_ATTR = 273;
    public static final int TOKEN_TAG = 274;
    public static final int TOKEN_EOL = 275;
    /**
     * Value 256 is the token the error-recovery loop looks for when it unwinds the state stack.
     */
    public static final int TOKEN_ERROR = 256;
    public static final int SYMBOL_COUNT = 29;
    public static final int STATE_COUNT = 231;
    /**
     * Size of both parser stacks. The constructors use the literal 200 rather than this constant.
     */
    public static final int STACK_SIZE = 200;
    public static final int MAX_SCRIPT_LINES = 1000;
    public static final int NO_ACTION = -4096;
    public static final int STATE_START = 0;
    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;
    public static final int STATE_THREE = 3;
    public static final int NONE = -1;
    public static final int ZERO = 0;
    /**
     * Set once in the static initializer from Feature.check().
     */
    public static CountManager countManager;
    public String sourcePath;
    public PageProcessor primaryEngine;
    public PageProcessor secondaryEngine;
    public PageContext context;
    /**
     * Set to true once a language directive has been accepted. A second directive then aborts in
     * setScriptLanguage.
     */
    public boolean useVbScript;
    /**
     * Whole page text with a newline appended, or null if the file could not be read.
     */
    public StringBuffer sourceText;
    public String filePath;
    public boolean asyncMode;
    /**
     * Replaced through setTypeLibTable and shared with request clones.
     */
    public HalcHashtable applicationObjects;
    /**
     * Constants loaded by parseDirective for a typelib directive, and shared with request clones.
     */
    public HalcHashtable typeLibs;
    public String language;
    /**
     * Script segments waiting for an engine. Include parsers receive this same vector.
     */
    public HalcVector scriptBlocks;
    public HalcVector sessionObjects;
    public String scriptName;
    /**
     * Canonical paths of the page and the includes currently being parsed. Each include path is
     * removed again after its child parser finishes, so the vector only holds the active include
     * chain.
     */
    public HalcVector includeFiles;
    /**
     * Every canonical path ever pulled in, never removed. hasNewerInclude compares each one's file
     * time against lastModified.
     */
    public HalcVector includeStamps;
    public Date lastModified;
    /**
     * Parser state stack and value stack. The two are indexed by separate tops in parseTokens but
     * grow and shrink together.
     */
    public int[] stateStack;
    public ParseToken[] slotStack;
    /**
     * Its segment is copied into each slot that receives a shifted token.
     */
    public ParseToken leftValue;
    public ParseToken currentSlot;
    public int errorRecovery;
    public int errorCount;
    /**
     * Holds -1 when no token has been read yet. After reading it holds the current token code,
     * with 0 standing for end of input.
     */
    public int lookahead;
    public int depth;
    public PageParser lexer;

    /**
     * Top-level page parser. The page's canonical path becomes entry 0 of both includeFiles and
     * includeStamps.
     */
    public AspPageParser(final String filePath, final PageContext context, final String language) {
        this.primaryEngine = null;
        this.secondaryEngine = null;
        this.useVbScript = false;
        this.sourceText = null;
        this.asyncMode = false;
        this.applicationObjects = new HalcHashtable();
        this.typeLibs = new HalcHashtable();
        this.scriptBlocks = new HalcVector();
        this.sessionObjects = new HalcVector();
        this.scriptName = null;
        this.includeFiles = new HalcVector();
        this.includeStamps = new HalcVector();
        this.stateStack = new int[200];
        this.slotStack = new ParseToken[200];
        this.leftValue = new ParseToken();
        this.currentSlot = new ParseToken();
        this.errorRecovery = 0;
        this.errorCount = 0;
        this.lookahead = -1;
        this.depth = 0;
        // Must come before readSourceFile, which reads this.filePath instead of its argument.
        this.filePath = filePath;
        this.sourceText = this.readSourceFile(filePath);
        this.context = context;
        this.language = language;
        this.includeFiles.addElement(this.canonicalPathOf(filePath));
        this.includeStamps.addElement(this.includeFiles.elementAt(0));
        // All 200 slot objects are made up front, because parseTokens reuses them in place rather
        // than allocating per token.
        for (int i = 0; i < 200; ++i) {
            this.slotStack[i] = new ParseToken();
        }
    }

    /**
     * Include parser. It takes over the parent's engines and shares the parent's scriptBlocks,
     * includeFiles and includeStamps vectors, so anything it queues or records is visible to the
     * parent.
     */
    public AspPageParser(final PageProcessor primaryEngine, final PageProcessor secondaryEngine, final PageContext context, final String filePath, final String language, final boolean useVbScript, final HalcVector scriptBlocks, final HalcVector includeFiles, final HalcVector includeStamps) {
        this.primaryEngine = null;
        this.secondaryEngine = null;
        this.useVbScript = false;
        this.sourceText = null;
        this.asyncMode = false;
        this.applicationObjects = new HalcHashtable();
        this.typeLibs = new HalcHashtable();
        this.scriptBlocks = new HalcVector();
        this.sessionObjects = new HalcVector();
        this.scriptName = null;
        this.includeFiles = new HalcVector();
        this.includeStamps = new HalcVector();
        this.stateStack = new int[200];
        this.slotStack = new ParseToken[200];
        this.leftValue = new ParseToken();
        this.currentSlot = new ParseToken();
        this.errorRecovery = 0;
        this.errorCount = 0;
        this.lookahead = -1;
        this.depth = 0;
        this.primaryEngine = primaryEngine;
        this.secondaryEngine = secondaryEngine;
        this.context = context;
        // Has to be set before the next line reads the file through this.filePath.
        this.filePath = filePath;
        this.sourceText = this.readSourceFile(filePath);
        this.language = language;
        this.useVbScript = useVbScript;
        this.scriptBlocks = scriptBlocks;
        this.includeFiles = includeFiles;
        this.includeStamps = includeStamps;
        for (int i = 0; i < 200; ++i) {
            this.slotStack[i] = new ParseToken();
        }
    }

    /**
     * This constructor is used for per-request copies. slotStack entries, leftValue and currentSlot
     * stay null, so this instance is not set up for parse().
     */
    private AspPageParser(final HalcVector sessionObjects, final HalcVector includeStamps, final boolean asyncMode, final String language) {
        this.primaryEngine = null;
        this.secondaryEngine = null;
        this.useVbScript = false;
        this.sourceText = null;
        this.asyncMode = false;
        this.applicationObjects = new HalcHashtable();
        this.typeLibs = new HalcHashtable();
        this.scriptBlocks = new HalcVector();
        this.sessionObjects = new HalcVector();
        this.scriptName = null;
        this.includeFiles = new HalcVector();
        this.includeStamps = new HalcVector();
        this.stateStack = new int[200];
        this.slotStack = new ParseToken[200];
        this.leftValue = null;
        this.currentSlot = null;
        this.errorRecovery = 0;
        this.errorCount = 0;
        this.lookahead = -1;
        this.depth = 0;
        this.asyncMode = asyncMode;
        this.sessionObjects = sessionObjects;
        this.includeStamps = includeStamps;
        this.language = language;
    }

    /**
     * Calls run() on each engine that exists, primary first. Any exception, including one from the
     * primary that skips the secondary, is swallowed.
     */
    public void closeEngines() {
        try {
            if (this.primaryEngine != null) {
                this.primaryEngine.run();
            }
            if (this.secondaryEngine != null) {
                this.secondaryEngine.run();
            }
        }
        catch (Exception ex) {}
    }

    /**
     * Drops the page text, queued blocks and parser stacks. parseTokens cannot run on this
     * instance afterwards.
     */
    public void releaseSource() {
        this.sourceText = null;
        this.scriptBlocks = null;
        this.scriptName = null;
        this.stateStack = null;
        this.slotStack = null;
    }

    /**
     * Clears both engine references and then calls finish() on the lexer, which must already exist
     * from parse().
     */
    public void releaseLexer() {
        this.primaryEngine = null;
        this.secondaryEngine = null;
        this.lexer.finish();
    }

    /**
     * Chooses an error message from the lexer's state at the point where the error rule was
     * reduced: 267 gives message 26, 259 or 270 gives 27, 261 gives 28, and 262 to 264 give 29.
     * Any other state aborts nothing.
     */
    public void reportSyntaxError() {
        if (this.lexer.state == 267) {
            this.context.abort(ErrorMessages.formatError(26, this.getScriptPath(), this.lexer.getLineCount()));
        }
        else if (this.lexer.state == 259 || this.lexer.state == 270) {
            this.context.abort(ErrorMessages.formatError(27, this.getScriptPath(), this.lexer.getLineCount()));
        }
        else if (this.lexer.state == 261) {
            this.context.abort(ErrorMessages.formatError(28, this.getScriptPath(), this.lexer.getLineCount()));
        }
        else if (this.lexer.state == 262 || this.lexer.state == 263 || this.lexer.state == 264) {
            this.context.abort(ErrorMessages.formatError(29, this.getScriptPath(), this.lexer.getLineCount()));
        }
    }

    /**
     * This checks the page itself (entry 0) and every include it has pulled in. setLastChecked
     * must be called first, because Date.after(null) throws. A missing file reports time 0 and so
     * never counts as newer.
     */
    public boolean hasNewerInclude() {
        // Walks from the newest recorded include back to the page itself and returns at the first
        // file whose modification time is later than lastModified.
        for (int i = this.includeStamps.size(); i >= 1; --i) {
            final String path = (String)this.includeStamps.elementAt(i - 1);
            final File file = new File(path);
            if (new Date(file.lastModified()).after(this.lastModified)) {
                return true;
            }
        }
        return false;
    }

    // Splits a "key=value key="value" ..." directive into a table and loads the referenced type library constants.
    public void parseDirective(final String directive) {
        // Receives every key=value pair found. Keys are lower-cased, and values may still carry
        // their quotes until trimQuotes runs.
        final HalcHashtable table = new HalcHashtable();
        try {
            int i = 0;
            String text = directive.trim();
            // The trailing space acts as a sentinel, so every scan below that stops at a space is
            // guaranteed to stop inside the string. An input that runs past it throws, and the
            // catch below keeps whatever pairs were already stored.
            text = String.valueOf(text) + " ";
            char current = text.charAt(i);
            while (true) {
                final StringBuffer sb = new StringBuffer();
                // Collects the key up to the '='. For the second and later pairs the leading
                // separator space is included and removed by trim below.
                while (current != '=') {
                    sb.append(current);
                    current = text.charAt(++i);
                }
                final String key = sb.toString().toLowerCase().trim();
                ++i;
                int valueStart;
                int valueEnd;
                // A quoted value runs from after the opening quote up to the closing quote. For
                // example, type="TypeLib" stores "TypeLib".
                if ((current = text.charAt(i)) == '\"') {
                    valueStart = ++i;
                    current = text.charAt(i);
                    while (current != '\"') {
                        current = text.charAt(++i);
                    }
                    valueEnd = i;
                }
                else if (current == ' ') {
                    valueStart = i;
                    while (current == ' ') {
                        current = text.charAt(++i);
                    }
                    while (current != ' ') {
                        current = text.charAt(++i);
                    }
                    valueEnd = i;
                }
                else {
                    // Unquoted value. The post-increment leaves i one past the terminating space,
                    // so the stored substring ends with that space and trim removes it. For
                    // example, lcid=1033 stores "1033".
                    valueStart = i;
                    while (current != ' ') {
                        current = text.charAt(i++);
                    }
                    valueEnd = i;
                }
                table.put(key, text.substring(valueStart, valueEnd).trim());
                boolean atEnd = false;
                // Moves to the next space after the value, such as the one following a closing
                // quote. The loop ends the parse once fewer than two characters remain.
                while (current != ' ') {
                    if (i >= text.length() - 2) {
                        atEnd = true;
                        break;
                    }
                    current = text.charAt(++i);
                }
                if (atEnd || i >= text.length() - 2) {
                    break;
                }
            }
        }
        catch (Exception ex) {}
        final String type = (String)table.get("type");
        final String file = (String)table.get("file");
        final String version = (String)table.get("version");
        final String lcid = (String)table.get("lcid");
        final String uuid = (String)table.get("uuid");
        final String typeValue = this.trimQuotes(type);
        final String fileValue = this.trimQuotes(file);
        final String versionValue = this.trimQuotes(version);
        final String lcidValue = this.trimQuotes(lcid);
        final String uuidValue = this.trimQuotes(uuid);
        short majorVersion;
        short minorVersion;
        // A version "2.1" splits at the dot into major 2 and minor 1. "3" gives 3 and 0, and a
        // missing version gives 0 and 0. Non-numeric text throws NumberFormatException here,
        // outside any catch.
        if (versionValue != null) {
            final int start = 0;
            final int dot = versionValue.indexOf(46, start);
            if (dot != -1) {
                majorVersion = new Short(versionValue.substring(start, dot));
                minorVersion = new Short(versionValue.substring(dot + 1));
            }
            else {
                majorVersion = new Short(versionValue);
                minorVersion = 0;
            }
        }
        else {
            minorVersion = (majorVersion = 0);
        }
        short localeId = 0;
        if (lcidValue != null) {
            localeId = new Short(lcidValue);
        }
        try {
            // When there is no type attribute, typeValue is null. The resulting exception is
            // caught below, which resets typeLibs to an empty table. Any type other than
            // typelib leaves typeLibs as it was.
            if (!typeValue.equalsIgnoreCase("typelib")) {
                return;
            }
            // Replaces the whole typeLibs table with the constants of the named library, which is
            // found by file, uuid, version and locale.
            this.typeLibs = ConstantLoader.loadConstants(fileValue, uuidValue, majorVersion, minorVersion, localeId);
        }
        catch (Exception ex2) {
            this.typeLibs = new HalcHashtable();
            ex2.printStackTrace();
        }
    }

    /**
     * Removes one pair of surrounding double quotes after trimming. For example, " \"1.0\" "
     * becomes "1.0", while a value with only one quote is returned trimmed but otherwise as is.
     * null passes through.
     */
    public String trimQuotes(String value) {
        if (value != null) {
            value = value.trim();
            if (value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
        }
        return value;
    }

    /**
     * Builds the primary engine from the page language: "vbscript" in any case gives a
     * VbScriptEngine, and every other language an AspScriptEngine. It then replays any queued
     * script blocks into it.
     */
    public void createDefaultEngine() {
        if (this.language.equalsIgnoreCase("vbscript")) {
            if (this.asyncMode) {
                this.primaryEngine = new VbScriptEngine();
            }
            else {
                this.primaryEngine = new VbScriptEngine();
            }
        }
        else if (this.asyncMode) {
            this.primaryEngine = new AspScriptEngine();
        }
        else {
            this.primaryEngine = new AspScriptEngine();
        }
        this.primaryEngine.setContext(this.context);
        this.runScriptBlocks();
    }

    /**
     * Names other than vbscript, jscript and javascript leave primaryEngine unchanged.
     */
    public void createEngineByName(final String language) {
        if (language.equalsIgnoreCase("vbscript")) {
            if (this.asyncMode) {
                this.primaryEngine = new VbScriptEngine();
            }
            else {
                this.primaryEngine = new VbScriptEngine();
            }
        }
        else if (language.equalsIgnoreCase("jscript") || language.equalsIgnoreCase("javascript")) {
            if (this.asyncMode) {
                this.primaryEngine = new AspScriptEngine();
            }
            else {
                this.primaryEngine = new AspScriptEngine();
            }
        }
        this.primaryEngine.setContext(this.context);
        this.runScriptBlocks();
    }

    /**
     * Builds the secondary engine for the language opposite to the page's. A primary engine is
     * also created if blocks are waiting in scriptBlocks, which replays them.
     */
    public void createSecondEngine() {
        if (this.language.equalsIgnoreCase("vbscript")) {
            if (this.asyncMode) {
                this.secondaryEngine = new AspScriptEngine();
            }
            else {
                this.secondaryEngine = new AspScriptEngine();
            }
        }
        else if (this.asyncMode) {
            this.secondaryEngine = new VbScriptEngine();
        }
        else {
            this.secondaryEngine = new VbScriptEngine();
        }
        this.secondaryEngine.setContext(this.context);
        if (this.primaryEngine == null && this.scriptBlocks.size() != 0) {
            this.createDefaultEngine();
        }
    }

    /**
     * Like createSecondEngine but picks the engine from the given name. A name other than
     * vbscript, jscript or javascript keeps the existing secondaryEngine.
     */
    public void createSecondEngineByName(final String language) {
        if (language.equalsIgnoreCase("vbscript")) {
            if (this.asyncMode) {
                this.secondaryEngine = new VbScriptEngine();
            }
            else {
                this.secondaryEngine = new VbScriptEngine();
            }
        }
        else if (language.equalsIgnoreCase("jscript") || language.equalsIgnoreCase("javascript")) {
            if (this.asyncMode) {
                this.secondaryEngine = new AspScriptEngine();
            }
            else {
                this.secondaryEngine = new AspScriptEngine();
            }
        }
        this.secondaryEngine.setContext(this.context);
        if (this.primaryEngine == null && this.scriptBlocks.size() != 0) {
            this.createDefaultEngine();
        }
    }

    /**
     * Moves the accumulated Response HTML and the registered prog ids from the current context
     * into the new one, switches to it, then re-initialises each existing engine and points it at
     * the new context.
     */
    public void transferContext(final PageContext context) {
        final response currentResponse = (response)this.context.lookupObject("Response");
        ((response)context.lookupObject("Response")).setHtmls(currentResponse.getHtmls());
        context.loadProgIds(this.context.getProgIds());
        this.context = context;
        if (this.primaryEngine != null) {
            this.primaryEngine.init();
            this.primaryEngine.setContext(this.context);
        }
        if (this.secondaryEngine != null) {
            this.secondaryEngine.init();
            this.secondaryEngine.setContext(this.context);
        }
    }

    // Reads the page named by the filePath field; the argument itself is not used.
    public StringBuffer readSourceFile(final String path) {
        RandomAccessFile randomAccessFile = null;
        try {
            final File file = new File(this.filePath);
            randomAccessFile = new RandomAccessFile(file, "r");
            // The file length is cast to int, so the buffer is sized from the length reported
            // before reading.
            final int length = (int)file.length();
            final byte[] array = new byte[length];
            randomAccessFile.readFully(array, 0, length);
            return new StringBuffer(new String(array).concat("\n"));
        }
        catch (Exception ex) {
            if (this.lexer != null) {
                this.lexer.finish();
            }
            return null;
        }
        finally {
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                }
                catch (Exception ex3) {}
            }
        }
    }

    /**
     * Runs the engines for a request while "Response" is taken out of the context's object table.
     * The finally block always puts it back, even if an engine throws.
     */
    public void runEnginesForRequest() throws Exception {
        final PageContextImpl scriptContextImpl = (PageContextImpl)this.context;
        final response savedResponse = (response)scriptContextImpl.objects.remove("Response");
        try {
        if (!this.context.isAborted()) {
            // The secondary engine runs first, with the global-file flag raised only for its
            // duration. The primary is then flushed and finished.
            if (this.secondaryEngine != null) {
                this.context.setPageIndex(this.secondaryEngine.getErrorCount());
                this.context.setGlobalFile(true);
                this.secondaryEngine.finish();
                this.context.setGlobalFile(false);
            }
            if (this.primaryEngine != null) {
                this.context.setPageIndex(this.primaryEngine.getErrorCount());
                this.primaryEngine.flush();
                // Checked again because flush() can lead to primaryEngine being cleared before
                // finish().
                if (this.primaryEngine != null) {
                    this.primaryEngine.finish();
                }
            }
        }
        else {
            // On an aborted page the engines are dropped instead of run.
            this.primaryEngine = null;
            this.secondaryEngine = null;
        }
        }
        finally {
            scriptContextImpl.objects.put("Response", savedResponse);
        }
    }

    /**
     * Same engine sequence as runEnginesForRequest, with "Response" kept in place, followed by
     * closeEngines. Afterwards Response.End() is always called and, when a Session exists, the
     * session is marked as at its end page.
     */
    public void endResponse() throws Exception {
        if (!this.context.isAborted()) {
            if (this.secondaryEngine != null) {
                this.context.setPageIndex(this.secondaryEngine.getErrorCount());
                this.context.setGlobalFile(true);
                this.secondaryEngine.finish();
                this.context.setGlobalFile(false);
            }
            if (this.primaryEngine != null) {
                this.context.setPageIndex(this.primaryEngine.getErrorCount());
                this.primaryEngine.flush();
                if (this.primaryEngine != null) {
                    this.primaryEngine.finish();
                }
            }
            this.closeEngines();
        }
        else {
            this.primaryEngine = null;
            this.secondaryEngine = null;
        }
        final response response = (response)this.context.lookupObject("Response");
        final session session = (session)this.context.lookupObject("Session");
        response.End();
        if (session != null) {
            session.setEndPage(true);
        }
    }

    /**
     * Path used in error messages. With no Request object the file path is used. An include uses
     * the path as written in its directive, a global .asa file gives "/Global.asa", and anything
     * else gives the request's script name.
     */
    public String getScriptPath() {
        final request request = (request)this.context.lookupObject("Request");
        if (request == null) {
            return this.filePath;
        }
        if (this.scriptName != null) {
            return this.scriptName;
        }
        if (this.filePath.toLowerCase().endsWith(".asa")) {
            return "/Global.asa";
        }
        return request.getScriptName();
    }

    /**
     * Replays the queued blocks in order into primaryEngine, which must already exist. When the
     * engine's error count is exactly 1, each block's text gets a ';' appended before it runs.
     * Global .asa files skip replay entirely.
     */
    public void runScriptBlocks() {
        if (this.filePath.toLowerCase().endsWith(".asa")) {
            return;
        }
        for (int i = 0; this.scriptBlocks.size() > i; ++i) {
            final CodeSegment segment = (CodeSegment)this.scriptBlocks.elementAt(i);
            if (this.primaryEngine.getErrorCount() == 1) {
                segment.text = String.valueOf(segment.text) + ";";
            }
            this.runScriptBlock(segment);
        }
    }

    /**
     * Handles an include directive whose text has the form kind=path, as built by reduction 22.
     * Only FILE and VIRTUAL are accepted; any other kind just moves the lexer's segment start back
     * to the directive's position.
     */
    public void processInclude(final CodeSegment segment) {
        final int index = segment.text.indexOf(61);
        final String kind = segment.text.substring(0, index).trim();
        String includePath = segment.text.substring(index + 1).trim();
        final String originalPath = includePath;
        if (!kind.equalsIgnoreCase("FILE") && !kind.equalsIgnoreCase("VIRTUAL")) {
            this.lexer.setSegmentStart(segment.position);
            return;
        }
        try {
            final request request = (request)this.context.lookupObject("Request");
            final server server = (server)this.context.lookupObject("Server");
            // A virtual path is resolved either by Server.MapPath, when the request URI contains a
            // fixed servlet class name, or by the request's real path after a leading '/' is
            // ensured. For example, "inc/a.asp" becomes "/inc/a.asp" first.
            if (kind.equalsIgnoreCase("virtual")) {
                if (request.getRequestURI().indexOf("bellelor.jaspservlet.jaspServlet") != -1) {
                    includePath = server.MapPath(includePath);
                }
                else {
                    if (!includePath.startsWith("/")) {
                        includePath = "/" + includePath;
                    }
                    includePath = request.getRealPath(includePath);
                }
            }
            else if (includePath.startsWith("/")) {
                this.context.abort(ErrorMessages.formatError(7, this.getScriptPath(), this.lexer.getLineCount()));
            }
            else {
                String baseDir = this.filePath.replace('\\', '/');
                baseDir = baseDir.substring(0, baseDir.lastIndexOf(47) + 1);
                includePath = String.valueOf(baseDir) + includePath;
            }
        }
        catch (Exception ex) {}
        // If the path could not be canonicalised, canonicalPathOf returns a single space, and the
        // existence check below then decides what happens.
        final String canonicalPath = this.canonicalPathOf(includePath);
        if (!new File(canonicalPath).exists()) {
            final StringBuffer sb = new StringBuffer(String.valueOf("Example Active Server Pages error<BR><BR>"));
            sb.append(originalPath);
            sb.append(", Line ");
            sb.append(this.lexer.getLineCount());
            sb.append("<p>");
            final StringBuffer message = new StringBuffer(String.valueOf(sb.toString()));
            message.append("the include file ");
            message.append(originalPath);
            message.append(" was not found");
            this.context.abort(message.toString());
            return;
        }
        // A path already on the active include chain means a file including itself directly or
        // through others, so the page aborts with message 30 instead of recursing. Sibling
        // includes of the same file are allowed, because each path is popped after its child
        // finishes.
        if (this.includeFiles.contains(canonicalPath)) {
            this.context.abort(ErrorMessages.formatError(30, this.getScriptPath(), this.lexer.getLineCount()));
            return;
        }
        this.includeFiles.addElement(canonicalPath);
        this.includeStamps.addElement(canonicalPath);
        // The child parser shares the engines, queue and include vectors. scriptName makes its
        // errors report the path as written in the directive.
        final AspPageParser scriptHost = new AspPageParser(this.primaryEngine, this.secondaryEngine, this.context, canonicalPath, this.language, this.useVbScript, this.scriptBlocks, this.includeFiles, this.includeStamps);
        scriptHost.scriptName = originalPath;
        scriptHost.parse();
        if (this.context.isAborted()) {
            // releaseLexer drops both engine references without ending them.
            this.releaseLexer();
        }
        else {
            // Pops this include from the active chain and adopts any engine the child created
            // while parsing.
            this.includeFiles.removeElementAt(this.includeFiles.size() - 1);
            this.primaryEngine = scriptHost.primaryEngine;
            this.secondaryEngine = scriptHost.secondaryEngine;
        }
    }

    /**
     * Sends one code block to the primary engine through reportWarning, creating a default engine
     * first if none exists. Script blocks are not allowed in a global .asa file.
     */
    public void runScriptBlock(final CodeSegment segment) {
        if (this.filePath.toLowerCase().endsWith(".asa")) {
            // Builds the reported path from the directory part of getScriptPath plus the file name
            // of filePath. For example, "/Global.asa" with C:\web\global.asa gives "/global.asa".
            final int slashIndex = this.getScriptPath().lastIndexOf(47);
            final int fileSlashIndex = this.filePath.replace('\\', '/').lastIndexOf(47);
            final StringBuffer sb = new StringBuffer(String.valueOf(this.getScriptPath().substring(0, slashIndex + 1)));
            sb.append(this.filePath.substring(fileSlashIndex + 1));
            final String scriptPath = sb.toString();
            this.context.abort(ErrorMessages.formatError(15, scriptPath, this.lexer.getLineCount()));
            return;
        }
        if (this.primaryEngine == null) {
            this.createDefaultEngine();
        }
        this.primaryEngine.reportWarning(segment.text, segment.lineNumber, segment.position, this.getScriptPath());
    }

    /**
     * Handles a script element with an explicit language. segment holds the language name and
     * segment2 the code. If the language differs from the page's, it goes to the secondary engine;
     * otherwise it goes to the primary.
     */
    public void runScriptPair(final CodeSegment segment, final CodeSegment segment2) {
        if (this.primaryEngine == null && this.scriptBlocks.size() != 0) {
            this.createDefaultEngine();
        }
        final String blockLanguage = segment.text.trim();
        boolean bothJavaScript = false;
        // jscript and javascript count as the same language, so a javascript block on a jscript
        // page still goes to the primary engine.
        if ((this.language.equalsIgnoreCase("javascript") || this.language.equalsIgnoreCase("jscript")) && (blockLanguage.equalsIgnoreCase("javascript") || blockLanguage.equalsIgnoreCase("jscript"))) {
            bothJavaScript = true;
        }
        if (!this.language.equalsIgnoreCase(blockLanguage) && !bothJavaScript) {
            if (this.secondaryEngine == null) {
                this.createSecondEngine();
            }
            this.secondaryEngine.reportError(segment2.text, segment2.lineNumber, segment2.position, this.getScriptPath());
        }
        else {
            if (this.primaryEngine == null) {
                this.createDefaultEngine();
            }
            this.primaryEngine.reportError(segment2.text, segment2.lineNumber, segment2.position, this.getScriptPath());
        }
    }

    /**
     * Runs the block at once if a primary engine exists, otherwise queues it in scriptBlocks for
     * runScriptBlocks. Blocks in global .asa files are dropped.
     */
    public void queueScript(final CodeSegment segment) {
        if (this.filePath.toLowerCase().endsWith(".asa")) {
            return;
        }
        if (this.primaryEngine != null) {
            if (this.primaryEngine.getErrorCount() == 1) {
                segment.text = String.valueOf(segment.text) + ";";
            }
            this.runScriptBlock(segment);
        }
        else {
            this.scriptBlocks.addElement(segment);
        }
    }

    /**
     * Handles an object tag whose text holds four comma-separated fields: id, progid, classid and
     * scope. Exactly one of progid and classid must be non-empty.
     */
    public void processObjectTag(final CodeSegment segment, final CodeSegment segment2) {
        StaticObject staticObject = null;
        final String text = segment.text;
        final int start = 0;
        // Each search starts after the previous comma. With fewer than three commas, substring
        // throws before the try block is entered.
        final int index = text.indexOf(44, start);
        final int index2 = text.indexOf(44, index + 1);
        final int index3 = text.indexOf(44, index2 + 1);
        final String objectId = text.substring(start, index).trim();
        final String progId = text.substring(index + 1, index2).trim();
        final String classId = text.substring(index2 + 1, index3).trim();
        final String scope = text.substring(index3 + 1).trim();
        try {
            if (objectId.length() == 0) {
                this.context.abort(ErrorMessages.formatError(13, this.getScriptPath(), this.lexer.getLineCount()));
            }
            if (classId.length() == 0 && progId.length() != 0) {
                staticObject = new StaticObject(objectId, progId, null);
            }
            else if (classId.length() != 0 && progId.length() == 0) {
                staticObject = new StaticObject(objectId, null, classId);
            }
            else {
                this.context.abort(ErrorMessages.formatError(9, this.getScriptPath(), this.lexer.getLineCount()));
            }
            final String lowerCase = this.filePath.toLowerCase();
            // With no scope, .asp pages create the object in the page context straight away.
            // Session and application scopes are only allowed in .asa files; session objects are
            // queued in sessionObjects and application objects are handed to the Application
            // object.
            if (scope.length() == 0) {
                if (lowerCase.endsWith(".asp")) {
                    if (progId.length() != 0) {
                        this.context.createObject(objectId, progId);
                    }
                    else if (classId.length() != 0) {
                        this.context.createObject(objectId, classId);
                    }
                }
            }
            else if (lowerCase.endsWith(".asa")) {
                if (scope.equalsIgnoreCase("session")) {
                    this.sessionObjects.addElement(staticObject);
                }
                else if (scope.equalsIgnoreCase("application")) {
                    ((application)this.context.lookupObject("Application")).addstaticobject(staticObject);
                }
                else {
                    this.context.abort(ErrorMessages.formatError(10, this.getScriptPath(), this.lexer.getLineCount()));
                }
            }
            else {
                this.context.abort(ErrorMessages.formatError(11, this.getScriptPath(), this.lexer.getLineCount()));
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The child shares sessionObjects, includeStamps, applicationObjects and typeLibs with this host. A
     * NullPointerException raised while an engine enters the new scope leaves that child engine
     * null.
     */
    public AspPageParser cloneForRequest(final request pageRequest, final response pageResponse, final PageContext scriptContext) {
        pageResponse.setHtmls(((response)this.context.lookupObject("Response")).getHtmls());
        scriptContext.loadProgIds(this.context.getProgIds());
        scriptContext.setCaseSensitive(this.context.isCaseSensitive());
        PageProcessor childEngine = null;
        try {
            if (this.primaryEngine != null) {
                childEngine = this.primaryEngine.bind(scriptContext);
            }
        }
        catch (NullPointerException ex) {}
        PageProcessor childSecondEngine = null;
        try {
            if (this.secondaryEngine != null) {
                childSecondEngine = this.secondaryEngine.bind(scriptContext);
            }
        }
        catch (NullPointerException ex2) {}
        final AspPageParser scriptHost = new AspPageParser(this.sessionObjects, this.includeStamps, this.asyncMode, this.language);
        scriptHost.primaryEngine = childEngine;
        scriptHost.secondaryEngine = childSecondEngine;
        scriptHost.context = scriptContext;
        scriptHost.applicationObjects = this.applicationObjects;
        scriptHost.typeLibs = this.typeLibs;
        return scriptHost;
    }

    /**
     * Looks up a directive keyword case-insensitively and stops at the "$EOT$" sentinel. INCLUDE
     * gives 258, LANGUAGE 266 and CODEPAGE 274; anything else gives 257 (TOKEN_NAME).
     */
    public int keywordToken(final String word) {
        final String[] keywords = { "INCLUDE", "LANGUAGE", "CODEPAGE", "$EOT$" };
        final int[] tokens = { 258, 266, 274 };
        int i = 0;
        while (!keywords[i].equalsIgnoreCase("$EOT$")) {
            if (word.equalsIgnoreCase(keywords[i])) {
                return tokens[i];
            }
            ++i;
        }
        return 257;
    }

    public void finish() {
        ((PageContextImpl)this.context).releaseResources();
    }

    /**
     * Resolves the path through File.getCanonicalPath, so equivalent spellings of one file compare
     * equal in includeFiles. On failure it returns a single space.
     */
    public String canonicalPathOf(final String path) {
        String canonicalPath;
        try {
            canonicalPath = new File(path).getCanonicalPath();
        }
        catch (Exception ex) {
            canonicalPath = " ";
        }
        return canonicalPath;
    }

    public PageContext getContext() {
        return this.context;
    }

    public HalcHashtable getTypeLibs() {
        return this.typeLibs;
    }

    public int getErrorCount() {
        return this.errorCount;
    }

    /**
     * The lexer is given this parser as well as the text. Exceptions thrown while parsing are
     * swallowed, so callers check the context's abort state rather than catching anything.
     */
    public void parse() {
        this.lexer = new PageParser(this.sourceText, this);
        try {
            this.parseTokens();
        }
        catch (Exception ex) {}
    }

    /**
     * When the page was not aborted, a default engine is created if blocks are still queued, so
     * that they run, and then both engines are closed. Parse buffers are released in every case.
     */
    public void finishEngines() {
        if (!this.context.isAborted()) {
            if (this.primaryEngine == null && this.scriptBlocks.size() != 0) {
                this.createDefaultEngine();
            }
            if (this.primaryEngine != null) {
                this.primaryEngine.close();
            }
            if (this.secondaryEngine != null) {
                this.secondaryEngine.close();
            }
        }
        this.releaseSource();
    }

    /**
     * Attaches the servlet request and response to the context before re-initialising each engine
     * for the new request.
     */
    public void executeRequest(final HttpServletRequest httpServletRequest, final HttpServletResponse httpServletResponse) {
        ((PageContextImpl)this.context).beginRequest(httpServletRequest, httpServletResponse);
        if (this.primaryEngine != null) {
            this.primaryEngine.init();
        }
        if (this.secondaryEngine != null) {
            this.secondaryEngine.init();
        }
    }

    public void setAsyncMode(final boolean asyncMode) {
        this.asyncMode = asyncMode;
    }

    public void setLanguage(final String language) {
        this.language = language;
    }

    /**
     * Handles the page's language directive. It may appear once per page and only before any
     * engine exists; only vbscript, jscript and javascript are accepted. Each abort reports the
     * line before the lexer's current count.
     */
    public void setScriptLanguage(final String newLanguage) {
        if (this.useVbScript) {
            final int slashIndex = this.getScriptPath().lastIndexOf(47);
            final int fileSlashIndex = this.filePath.replace('\\', '/').lastIndexOf(47);
            final StringBuffer sb = new StringBuffer(String.valueOf(this.getScriptPath().substring(0, slashIndex + 1)));
            sb.append(this.filePath.substring(fileSlashIndex + 1));
            sb.toString();
            this.context.abort(ErrorMessages.formatError(17, this.getScriptPath(), this.lexer.getLineCount() - 1));
            return;
        }
        if (newLanguage.equalsIgnoreCase("vbscript") || newLanguage.equalsIgnoreCase("jscript") || newLanguage.equalsIgnoreCase("javascript")) {
            if (this.primaryEngine != null || this.secondaryEngine != null) {
                this.context.abort(ErrorMessages.formatError(14, this.getScriptPath(), this.lexer.getLineCount() - 1));
                return;
            }
            this.language = newLanguage;
            this.useVbScript = true;
        }
        else {
            this.context.abort(ErrorMessages.formatError(0, this.getScriptPath(), this.lexer.getLineCount() - 1));
        }
    }

    /**
     * No directive of this parser turns a page's session state off, so a page keeps its Session.
     */
    public boolean isEnabled() {
        return true;
    }

    public void setLastChecked(final Date lastModified) {
        this.lastModified = lastModified;
    }

    /**
     * applicationObjects is never left null.
     */
    public void setTypeLibTable(final HalcHashtable applicationObjects) {
        if (applicationObjects == null) {
            this.applicationObjects = new HalcHashtable();
        }
        else {
            this.applicationObjects = applicationObjects;
        }
    }

    /**
     * Printable name for a token code in syntax-error reports. Because names is empty, any code
     * without a case here, including those above 256, is shown as a character: 65 gives char "A".
     */
    public String tokenName(final int token) {
        final String[] names = new String[0];
        switch (token) {
            case 256: {
                return "[error]";
            }
            case 0: {
                return "[end of file]";
            }
            case 9: {
                return "'\\t'";
            }
            case 10: {
                return "'\\n'";
            }
            case 12: {
                return "'\\f'";
            }
            case 13: {
                return "'\\r'";
            }
            case 8: {
                return "'\\b'";
            }
            default: {
                if (token > 256 && token < 256 + names.length) {
                    return names[token - 257];
                }
                final StringBuffer sb = new StringBuffer("char \"");
                sb.append((char)token);
                sb.append("\"");
                return sb.toString();
            }
        }
    }

    /**
     * PageParser numbers its tokens from "<%=" (270) on two above the tables' numbers.
     */
    private int nextToken() {
        // For example, lexer token 272 is returned as 270. Codes outside 270 to 276 pass through
        // unchanged, and negative codes are turned into end of input by the caller.
        final int token = this.lexer.nextToken();
        return (token >= 270 && token <= 276) ? token - 2 : token;
    }

    private void resetErrorRecovery() {
        this.errorRecovery = 0;
    }

    public void onParseError(final String message, final String tokenName, final PageParser pageParser) {
    }

    // Table-driven parser loop; reductions dispatch to the directive and script handlers above.
    public int parseTokens() {
        // stateTop and valueTop index stateStack and slotStack. Both start at 0 with state 0
        // pushed, so slot 0 pairs with the start state.
        int stateTop = -1;
        int valueTop = -1;
        int state = 0;
        this.stateStack[++stateTop] = state;
        ++valueTop;
        while (true) {
            int index = AspPageParser.gotoBaseTable[state];
            // A base above -4096 means this state has shift entries. The lookahead is read only
            // when a shift or a lookahead-dependent reduce needs it.
            if (index > -4096) {
                if (this.lookahead < 0) {
                    this.lookahead = this.nextToken();
                    if (this.lookahead < 0) {
                        this.lookahead = 0;
                    }
                }
                // Shift when base plus token falls within the action table and checkTable confirms
                // the target state expects this token. The token is consumed, its slot gets
                // leftValue's segment, and each shift brings error recovery one step closer to
                // normal.
                if ((index += this.lookahead) >= 0 && index < 231 && AspPageParser.checkTable[AspPageParser.actionTable[index]] == this.lookahead) {
                    this.lookahead = -1;
                    state = AspPageParser.actionTable[index];
                    ++valueTop;
                    this.currentSlot = this.slotStack[valueTop];
                    this.currentSlot.segment = this.leftValue.segment;
                    this.stateStack[++stateTop] = state;
                    if (this.errorRecovery > 0) {
                        --this.errorRecovery;
                    }
                    continue;
                }
            }
            int rule;
            // Otherwise reduce by the state's default rule. A value of -2 sends the lookup through
            // ruleLengthTable: first find the pair (-1, state), then scan (token, rule) pairs
            // until the token matches or a negative entry ends the list. A negative rule there
            // ends parsing with 0.
            if ((rule = AspPageParser.stateTable[state]) == -2) {
                if (this.lookahead < 0) {
                    this.lookahead = this.nextToken();
                    if (this.lookahead < 0) {
                        this.lookahead = 0;
                    }
                }
                int exceptionIndex;
                for (exceptionIndex = 0; AspPageParser.ruleLengthTable[exceptionIndex] != -1 || AspPageParser.ruleLengthTable[exceptionIndex + 1] != state; exceptionIndex += 2) {}
                do {
                    exceptionIndex += 2;
                } while (AspPageParser.ruleLengthTable[exceptionIndex] >= 0 && AspPageParser.ruleLengthTable[exceptionIndex] != this.lookahead);
                if ((rule = AspPageParser.ruleLengthTable[exceptionIndex + 1]) < 0) {
                    return 0;
                }
            }
            if (rule == 0) {
                switch (this.errorRecovery) {
                    // First error since recovery ended: each token the state could shift, other
                    // than the error token, is passed to onParseError as an expected token, then
                    // errorCount is incremented.
                    case 0: {
                        this.onParseError("syntax error", this.tokenName(this.lookahead), this.lexer);
                        final int base;
                        if ((base = AspPageParser.gotoBaseTable[state]) > -4096 && base < 231) {
                            for (int i = (base > 0) ? base : 0; i < 231; ++i) {
                                if (AspPageParser.checkTable[AspPageParser.actionTable[i]] == i - base && i - base != 256) {
                                    this.onParseError(null, this.tokenName(i - base), this.lexer);
                                }
                            }
                            this.onParseError(null, null, this.lexer);
                        }
                        this.onParseError(null, null, this.lexer);
                        ++this.errorCount;
                    }
                    // falls through into recovery
                    case 1:
                    case 2: {
                        this.errorRecovery = 3;
                        // Pops states until one can shift the error token 256, then pushes its
                        // target and resumes. If the stack empties, parsing ends with 1.
                        while (stateTop >= 0) {
                            final int errorIndex;
                            if ((errorIndex = AspPageParser.gotoBaseTable[this.stateStack[stateTop]] + 256) >= 0 && errorIndex < 231 && AspPageParser.checkTable[AspPageParser.actionTable[errorIndex]] == 256) {
                                state = AspPageParser.actionTable[errorIndex];
                                ++valueTop;
                                this.slotStack[valueTop].segment = this.currentSlot.segment;
                                this.stateStack[++stateTop] = state;
                                break;
                            }
                            // Read but not used; only the two decrements below matter for
                            // unwinding.
                            final int discardedBase = AspPageParser.gotoBaseTable[this.stateStack[stateTop]];
                            --stateTop;
                            --valueTop;
                        }
                        if (stateTop >= 0) {
                            continue;
                        }
                        return 1;
                    }
                    case 3: {
                        // Still in recovery after an error shift: the offending token is discarded
                        // and the next one read. At end of input parsing gives up with 1.
                        if (this.lookahead == 0) {
                            return 1;
                        }
                        this.lookahead = -1;
                        continue;
                    }
                    default:
                        break;
                }
            }
            // Pops the rule's symbols. valueBase keeps the old top so handlers can reach the
            // right-hand side: slotStack[valueBase] is the last symbol and valueBase - (n - 1) the
            // first for an n-symbol rule.
            stateTop -= AspPageParser.ruleSizeTable[rule];
            final int valueBase = valueTop;
            valueTop -= AspPageParser.ruleSizeTable[rule];
            if (this.slotStack[valueTop + 1] == null) {
                this.currentSlot = this.slotStack[valueTop + 1];
            }
            else {
                // The left-hand value reuses the slot object just above the old top and starts
                // with the first right-hand symbol's segment, so rules without their own case pass
                // that segment on.
                this.currentSlot = this.slotStack[valueBase + 1];
                this.currentSlot.segment = this.slotStack[valueTop + 1].segment;
            }
            final int symbol = AspPageParser.ruleSymbolTable[rule];
            // Goto after the reduce: the produced symbol's base plus the exposed state plus one.
            // When that is out of range or checkTable does not hold -symbol, the symbol's default
            // target is used.
            final int gotoIndex = AspPageParser.symbolTable[symbol] + this.stateStack[stateTop] + 1;
            if (gotoIndex >= 231 || AspPageParser.checkTable[state = AspPageParser.actionTable[gotoIndex]] != -symbol) {
                state = AspPageParser.actionTable[AspPageParser.symbolTable[symbol]];
            }
            switch (rule) {
                case 12: {
                    this.reportSyntaxError();
                    break;
                }
                case 13: {
                    // Most directive rules reset the lexer to state 0 and mark a new segment. Here
                    // the block runs before the reset, whereas rule 14 resets first.
                    this.runScriptBlock(this.slotStack[valueBase].segment);
                    this.lexer.setState(0);
                    this.lexer.markSegment();
                    break;
                }
                case 14: {
                    this.lexer.setState(0);
                    this.lexer.markSegment();
                    this.runScriptPair(this.slotStack[valueBase - 1].segment, this.slotStack[valueBase].segment);
                    break;
                }
                case 15: {
                    this.runScriptBlock(this.slotStack[valueBase].segment);
                    this.lexer.setState(0);
                    this.lexer.markSegment();
                    break;
                }
                case 16: {
                    this.lexer.setState(0);
                    this.lexer.markSegment();
                    // The language name is the fourth of the rule's six symbols.
                    this.setScriptLanguage(this.slotStack[valueBase - 2].segment.text);
                    break;
                }
                case 17: {
                    this.lexer.setState(0);
                    this.lexer.markSegment();
                    this.setScriptLanguage("VBSCRIPT");
                    // Forces VBSCRIPT as the language and passes the fourth symbol's text to the
                    // lexer's encoding conversion.
                    this.lexer.convertEncoding(this.slotStack[valueBase - 2].segment.text);
                    break;
                }
                case 18: {
                    this.context.abort(ErrorMessages.formatError(16, this.getScriptPath(), this.lexer.getLineCount()));
                    break;
                }
                case 19: {
                    this.lexer.setState(0);
                    this.lexer.markSegment();
                    this.processInclude(this.slotStack[valueBase - 1].segment);
                    break;
                }
                case 22: {
                    // Joins the first and third of five symbols as name=value and keeps the first
                    // one's position. For example, "file" and "inc.asp" give "file=inc.asp", the
                    // form processInclude splits at its first '='.
                    final StringBuffer sb = new StringBuffer(String.valueOf(this.slotStack[valueBase - 2].segment.text));
                    sb.append("=");
                    sb.append(this.slotStack[valueBase].segment.text);
                    this.currentSlot.segment.text = sb.toString();
                    this.currentSlot.segment.position = this.slotStack[valueBase - 4].segment.position;
                    break;
                }
                case 23: {
                    this.lexer.setSegmentStart(this.slotStack[valueBase - 1].segment.position);
                    this.lexer.setState(0);
                    break;
                }
                case 24: {
                    this.lexer.setState(0);
                    this.lexer.markSegment();
                    this.processObjectTag(this.slotStack[valueBase - 1].segment, this.slotStack[valueBase].segment);
                    break;
                }
                case 25: {
                    this.lexer.setState(0);
                    this.parseDirective(this.slotStack[valueBase - 3].segment.text);
                    this.lexer.markSegment();
                    break;
                }
                case 27: {
                    this.currentSlot.segment = this.slotStack[valueBase].segment;
                    break;
                }
                case 28: {
                    // Joins two symbol texts with a single space, as in "a" and "b" giving "a b".
                    final StringBuffer joinedText = new StringBuffer(String.valueOf(this.slotStack[valueBase - 1].segment.text));
                    joinedText.append(" ");
                    joinedText.append(this.slotStack[valueBase].segment.text);
                    this.currentSlot.segment.text = joinedText.toString();
                    break;
                }
            }
            // Swaps the slot objects at valueBase + 1 and the new top, so each ParseToken object
            // stays at exactly one stack position and the left-hand value sits on top. For a
            // one-symbol rule both indexes are the same.
            ++valueTop;
            this.slotStack[valueBase + 1] = this.slotStack[valueTop];
            this.slotStack[valueTop] = this.currentSlot;
            this.stateStack[++stateTop] = state;
        }
    }

    static {
        (ruleLengthTable = new int[7])[0] = -1;
        // Entries not assigned in this initializer stay 0 by Java array defaults, and 0 in
        // stateTable means the state has no default reduction.
        AspPageParser.ruleLengthTable[1] = 1;
        AspPageParser.ruleLengthTable[3] = -1;
        AspPageParser.ruleLengthTable[4] = -2;
        (actionTable = new int[231])[0] = 11;
        AspPageParser.actionTable[1] = 32;
        AspPageParser.actionTable[2] = 31;
        AspPageParser.actionTable[3] = 14;
        AspPageParser.actionTable[4] = 29;
        AspPageParser.actionTable[5] = 20;
        AspPageParser.actionTable[6] = 15;
        AspPageParser.actionTable[7] = 30;
        AspPageParser.actionTable[8] = 26;
        AspPageParser.actionTable[9] = 25;
        AspPageParser.actionTable[10] = 47;
        AspPageParser.actionTable[11] = 16;
        AspPageParser.actionTable[12] = 17;
        AspPageParser.actionTable[13] = 27;
        AspPageParser.actionTable[14] = 18;
        AspPageParser.actionTable[15] = 34;
        AspPageParser.actionTable[16] = 33;
        AspPageParser.actionTable[17] = 21;
        AspPageParser.actionTable[18] = 50;
        AspPageParser.actionTable[19] = 28;
        AspPageParser.actionTable[20] = 43;
        AspPageParser.actionTable[21] = 41;
        AspPageParser.actionTable[22] = 39;
        AspPageParser.actionTable[23] = 52;
        AspPageParser.actionTable[24] = 51;
        AspPageParser.actionTable[25] = 49;
        AspPageParser.actionTable[26] = 40;
        AspPageParser.actionTable[27] = 45;
        AspPageParser.actionTable[28] = 37;
        AspPageParser.actionTable[29] = 36;
        AspPageParser.actionTable[30] = 44;
        AspPageParser.actionTable[31] = 38;
        AspPageParser.actionTable[32] = 35;
        AspPageParser.actionTable[33] = 24;
        AspPageParser.actionTable[34] = 46;
        AspPageParser.actionTable[35] = 3;
        AspPageParser.actionTable[36] = 13;
        AspPageParser.actionTable[37] = 23;
        AspPageParser.actionTable[38] = 22;
        AspPageParser.actionTable[39] = 10;
        AspPageParser.actionTable[40] = 9;
        AspPageParser.actionTable[41] = 8;
        AspPageParser.actionTable[42] = 7;
        AspPageParser.actionTable[43] = 5;
        AspPageParser.actionTable[44] = 4;
        AspPageParser.actionTable[45] = 2;
        AspPageParser.actionTable[46] = 1;
        AspPageParser.actionTable[47] = 19;
        AspPageParser.actionTable[48] = 6;
        AspPageParser.actionTable[49] = 12;
        AspPageParser.actionTable[50] = 42;
        AspPageParser.actionTable[230] = 48;
        gotoBaseTable = new int[] { -256, -4096, -256, -4096, -4096, -4096, -4096, -4096, -4096, -4096, -4096, -4096, -12, -4096, -251, -257, -253, -262, -269, -273, -242, -4096, -4096, -4096, -13, -4096, -4096, -32, -33, -4096, -4096, -4096, -14, -235, -4096, -36, -236, -237, -15, -34, -4096, -3, -27, -4096, -37, -239, -38, -39, -4096, -4096, -4096, -4096, -4096 };
        (symbolTable = new int[16])[1] = 50;
        AspPageParser.symbolTable[2] = 49;
        AspPageParser.symbolTable[3] = 48;
        AspPageParser.symbolTable[4] = 47;
        AspPageParser.symbolTable[5] = 46;
        AspPageParser.symbolTable[6] = 45;
        AspPageParser.symbolTable[7] = 35;
        AspPageParser.symbolTable[8] = 44;
        AspPageParser.symbolTable[9] = 43;
        AspPageParser.symbolTable[10] = 42;
        AspPageParser.symbolTable[11] = 41;
        AspPageParser.symbolTable[12] = 40;
        AspPageParser.symbolTable[13] = 39;
        AspPageParser.symbolTable[14] = 37;
        AspPageParser.symbolTable[15] = 36;
        (ruleSymbolTable = new int[29])[1] = 5;
        AspPageParser.ruleSymbolTable[2] = 5;
        AspPageParser.ruleSymbolTable[3] = 6;
        AspPageParser.ruleSymbolTable[4] = 6;
        AspPageParser.ruleSymbolTable[5] = 7;
        AspPageParser.ruleSymbolTable[6] = 7;
        AspPageParser.ruleSymbolTable[7] = 7;
        AspPageParser.ruleSymbolTable[8] = 7;
        AspPageParser.ruleSymbolTable[9] = 7;
        AspPageParser.ruleSymbolTable[10] = 7;
        AspPageParser.ruleSymbolTable[11] = 7;
        AspPageParser.ruleSymbolTable[12] = 7;
        AspPageParser.ruleSymbolTable[13] = 9;
        AspPageParser.ruleSymbolTable[14] = 3;
        AspPageParser.ruleSymbolTable[15] = 11;
        AspPageParser.ruleSymbolTable[16] = 10;
        AspPageParser.ruleSymbolTable[17] = 10;
        AspPageParser.ruleSymbolTable[18] = 10;
        AspPageParser.ruleSymbolTable[19] = 8;
        AspPageParser.ruleSymbolTable[20] = 8;
        AspPageParser.ruleSymbolTable[21] = 14;
        AspPageParser.ruleSymbolTable[22] = 2;
        AspPageParser.ruleSymbolTable[23] = 15;
        AspPageParser.ruleSymbolTable[24] = 12;
        AspPageParser.ruleSymbolTable[25] = 13;
        AspPageParser.ruleSymbolTable[26] = 4;
        AspPageParser.ruleSymbolTable[27] = 1;
        AspPageParser.ruleSymbolTable[28] = 1;
        (ruleSizeTable = new int[29])[1] = 1;
        AspPageParser.ruleSizeTable[3] = 1;
        AspPageParser.ruleSizeTable[4] = 2;
        AspPageParser.ruleSizeTable[5] = 1;
        AspPageParser.ruleSizeTable[6] = 1;
        AspPageParser.ruleSizeTable[7] = 1;
        AspPageParser.ruleSizeTable[8] = 1;
        AspPageParser.ruleSizeTable[9] = 1;
        AspPageParser.ruleSizeTable[10] = 1;
        AspPageParser.ruleSizeTable[11] = 1;
        AspPageParser.ruleSizeTable[12] = 1;
        AspPageParser.ruleSizeTable[13] = 2;
        AspPageParser.ruleSizeTable[14] = 2;
        AspPageParser.ruleSizeTable[15] = 2;
        AspPageParser.ruleSizeTable[16] = 6;
        AspPageParser.ruleSizeTable[17] = 6;
        AspPageParser.ruleSizeTable[18] = 2;
        AspPageParser.ruleSizeTable[19] = 2;
        AspPageParser.ruleSizeTable[20] = 1;
        AspPageParser.ruleSizeTable[21] = 3;
        AspPageParser.ruleSizeTable[22] = 5;
        AspPageParser.ruleSizeTable[23] = 2;
        AspPageParser.ruleSizeTable[24] = 2;
        AspPageParser.ruleSizeTable[25] = 5;
        AspPageParser.ruleSizeTable[26] = 1;
        AspPageParser.ruleSizeTable[27] = 1;
        AspPageParser.ruleSizeTable[28] = 2;
        checkTable = new int[] { -4096, -5, -6, -7, -8, -9, -3, -10, -11, -12, -13, 256, -2, -15, 259, 262, 267, 268, 270, -4, 261, 273, -7, -14, 45, 260, 265, 266, 272, 257, 269, 271, 274, 258, 257, 45, 61, 61, 45, 257, 62, 257, -1, 257, 45, 61, 37, 37, 257, 62, 257, 62, 62 };
        (stateTable = new int[53])[0] = 2;
        AspPageParser.stateTable[1] = -2;
        AspPageParser.stateTable[2] = 1;
        AspPageParser.stateTable[3] = 3;
        AspPageParser.stateTable[4] = 5;
        AspPageParser.stateTable[5] = 6;
        AspPageParser.stateTable[6] = 7;
        AspPageParser.stateTable[7] = 8;
        AspPageParser.stateTable[8] = 9;
        AspPageParser.stateTable[9] = 10;
        AspPageParser.stateTable[10] = 11;
        AspPageParser.stateTable[11] = 12;
        AspPageParser.stateTable[13] = 20;
        AspPageParser.stateTable[21] = 26;
        AspPageParser.stateTable[22] = 4;
        AspPageParser.stateTable[23] = 19;
        AspPageParser.stateTable[25] = 13;
        AspPageParser.stateTable[26] = 14;
        AspPageParser.stateTable[29] = 18;
        AspPageParser.stateTable[30] = 15;
        AspPageParser.stateTable[31] = 24;
        AspPageParser.stateTable[34] = 23;
        AspPageParser.stateTable[40] = 21;
        AspPageParser.stateTable[43] = 27;
        AspPageParser.stateTable[48] = 28;
        AspPageParser.stateTable[49] = 25;
        AspPageParser.stateTable[50] = 22;
        AspPageParser.stateTable[51] = 16;
        AspPageParser.stateTable[52] = 17;
        // Runs once when the class loads, after every table is filled: Feature.check() supplies
        // countManager, then Feature.fillComs() is called.
        AspPageParser.countManager = Feature.check();
        Feature.fillComs();
    }
}
