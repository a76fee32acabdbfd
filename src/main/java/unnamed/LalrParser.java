package unnamed;

import halc.datatype.halctype;

import java.util.Stack;

/**
 * Table-driven LR parser for VBScript sources. Shifted tokens come from the Lexer, whose
 * tokenSlot value each shifted node takes. Reductions record the Interpreter's opcodes for their
 * rules in the Lexer's current frame, which the Interpreter replays, and drive the declaration
 * handler and the code generator (ScriptParser) of the engine.
 */
public class LalrParser implements EngineConstants {

    // LR parsing tables

    /** Default reductions that depend on the lookahead: (-1, state) followed by (token, rule) pairs. */
    public static final int[] exceptionTable;
    /**
     * Packed next states, TABLE_SIZE long. Shifts index it by action base plus token, and gotos by
     * offset plus exposed state plus one. Every hit must be confirmed through checkTable.
     */
    public static final int[] stateTable;
    /**
     * Indexed by state: where its shift row starts in stateTable. NO_ACTION marks a state that
     * never shifts.
     */
    public static final int[] actionBaseTable;
    /**
     * Indexed by nonterminal number, as found in ruleSymbolTable. The entry is where that symbol's
     * goto row starts, and stateTable at the entry itself is its default goto.
     */
    public static final int[] ruleOffsets;
    /**
     * Indexed by rule: the nonterminal on its left side. A goto for it is valid only where
     * checkTable holds the negated number.
     */
    public static final int[] ruleSymbolTable;
    /**
     * Indexed by rule: how many symbols a reduction pops. Unset entries are 0, meaning empty rules
     * that pop nothing.
     */
    public static final int[] ruleLengthTable;
    /**
     * Indexed by state: the symbol whose transition enters that state, either a token code or a
     * negated nonterminal number. Entry 0 is -4096, which no lookup can match, so unset stateTable
     * slots read as empty.
     */
    public static final int[] checkTable;
    /**
     * Indexed by state: the rule reduced when no shift applies. 0 means a syntax error and -2
     * defers to exceptionTable.
     */
    public static final int[] defaultActionTable;

    /**
     * These names and tokenToString do not match the codes the tables read, which OLD_TOKENS
     * lists (Dim is 264 there, not 263). 256 is the error token, 0 is end of input, and single
     * characters arrive as their own character codes. TABLE_SIZE is the length of stateTable and
     * STACK_SIZE the depth of both parse stacks.
     */
    public static final int
        TOKEN_AND = 257,
        TOKEN_BYREF = 258,
        TOKEN_BYVAL = 259,
        TOKEN_CALL = 260,
        TOKEN_CASE = 261,
        TOKEN_CONST = 262,
        TOKEN_DIM = 263,
        TOKEN_DO = 264,
        TOKEN_EACH = 265,
        TOKEN_ELSE = 266,
        TOKEN_ELSEIF = 267,
        TOKEN_EMPTY = 268,
        TOKEN_END = 269,
        TOKEN_EQV = 270,
        TOKEN_ERASE = 271,
        TOKEN_EXIT = 272,
        TOKEN_FALSE = 273,
        TOKEN_FOR = 274,
        TOKEN_FUNCTION = 275,
        TOKEN_GE = 276,
        TOKEN_GOTO = 277,
        TOKEN_IF = 278,
        TOKEN_IMP = 279,
        TOKEN_IN = 280,
        TOKEN_IS = 281,
        TOKEN_LE = 282,
        TOKEN_LOOP = 283,
        TOKEN_MOD = 284,
        TOKEN_NE = 285,
        TOKEN_NEXT = 286,
        TOKEN_NOT = 287,
        TOKEN_NOTHING = 288,
        TOKEN_NULL = 289,
        TOKEN_ON = 290,
        TOKEN_OPTION = 291,
        TOKEN_OR = 292,
        TOKEN_PRESERVE = 293,
        TOKEN_PRIVATE = 294,
        TOKEN_PUBLIC = 295,
        TOKEN_RANDOM = 296,
        TOKEN_REDIM = 297,
        TOKEN_REM = 298,
        TOKEN_RESUME = 299,
        TOKEN_SELECT = 300,
        TOKEN_SET = 301,
        TOKEN_STEP = 302,
        TOKEN_SUB = 303,
        TOKEN_THEN = 304,
        TOKEN_TO = 305,
        TOKEN_TRUE = 306,
        TOKEN_UNTIL = 307,
        TOKEN_WEND = 308,
        TOKEN_WHILE = 309,
        TOKEN_XOR = 310,
        TOKEN_INCLUDE = 311,
        TOKEN_312 = 312,
        TOKEN_313 = 313,
        TOKEN_314 = 314,
        TOKEN_315 = 315,
        TOKEN_316 = 316,
        TOKEN_317 = 317,
        TOKEN_318 = 318,
        TOKEN_319 = 319,
        TOKEN_ERROR = 0x100,
        MAX_KEYWORD_CODE = 0xf8,
        TABLE_SIZE = 1229,
        STACK_SIZE = 200,
        MAX_ITERATIONS = 1000,
        NO_ACTION = -4096,
        ZERO = 0,
        ONE = 1,
        TWO = 2,
        THREE = 3,
        NO_TOKEN = -1,
        TOKEN_EOF = 0;

    /**
     * The tables above come from an older grammar than the engine's Lexer and Interpreter. Indexed
     * by Lexer code minus 257: the code the tables read for it. Class, Default, Get, Let, New,
     * Property and With have no code here: nextToken hands them on in forms the tables know.
     */
    static final int[] OLD_TOKENS = {
        257, 258, 259, 260, 261, 999, 262, 263, 999, 264, 265, 266, 267, 268, 269, 270,
        271, 272, 273, 274, 275, 276, 277, 278, 279, 280, 999, 281, 282, 283, 284, 285,
        286, 287, 999, 288, 289, 290, 999, 291, 292, 293, 294, 295, 296, 297, 298, 299,
        300, 999, 301, 302, 303, 304, 305, 306, 307, 308, 309, 310, 311, 312, 313, 314,
        315, 316, 999, 317, 318, 319, '.'};

    /**
     * Pairs of (rule of these tables, Interpreter opcode that does its work). Rules not listed
     * give the Interpreter nothing to do.
     */
    static final int[] RULE_PAIRS = {
        23, 25, 27, 29, 28, 30, 32, 34, 33, 35, 40, 42, 41, 43, 42, 44, 48, 50, 59, 61,
        68, 70, 69, 71, 70, 72, 71, 73, 72, 74, 74, 76, 76, 78, 77, 79, 78, 90, 79, 92,
        80, 82, 81, 83, 82, 84, 83, 85, 84, 86, 85, 87, 86, 88, 88, 80, 90, 94, 92, 95,
        93, 97, 95, 98, 96, 100, 98, 104, 100, 102, 102, 103, 103, 105, 105, 107, 108, 110,
        117, 119, 118, 120, 119, 121, 120, 122, 121, 123, 122, 124, 123, 125, 124, 126,
        125, 127, 126, 128, 127, 129, 128, 130, 130, 134, 147, 146,
        164, 175, 165, 176, 166, 177, 167, 178, 168, 179, 169, 180, 170, 181, 171, 182,
        172, 183, 173, 184, 174, 185, 175, 186, 176, 187, 177, 188, 178, 189, 179, 190,
        180, 191, 181, 192, 182, 193, 183, 194, 184, 195, 185, 196, 186, 197, 187, 198,
        188, 199, 189, 200, 195, 206, 198, 209, 199, 215, 200, 211, 201, 212, 204, 210,
        205, 216, 206, 217, 207, 218, 210, 221, 211, 222, 212, 223, 213, 224, 214, 225,
        216, 227, 220, 231, 221, 232, 222, 233, 224, 235, 225, 236, 226, 237, 231, 242,
        232, 243, 233, 244, 234, 245, 235, 246, 238, 249, 241, 252, 245, 256, 246, 257,
        247, 258};

    static final int[] ENGINE_RULES = new int[248];

    static {
        for (int i = 0; i < RULE_PAIRS.length; i += 2)
            ENGINE_RULES[RULE_PAIRS[i]] = RULE_PAIRS[i + 1];
    }

    static int oldToken(int tok) {
        return tok > TOKEN_ERROR && tok - 257 < OLD_TOKENS.length ? OLD_TOKENS[tok - 257] : tok;
    }

    /** Appends the Interpreter's opcode for rule to the last Instruction of the current frame. */
    void record(Lexer lexer, int rule) {
        Instruction last = (Instruction) lexer.frame.items.lastElement();
        if (ENGINE_RULES[rule] != 0)
            last.push(ENGINE_RULES[rule]);
    }

    /** Appends an Interpreter opcode that no rule of these tables gives. */
    void emit(Lexer lexer, int opcode) {
        ((Instruction) lexer.frame.items.lastElement()).push(opcode);
    }

    /** A token read ahead (-1 for none) and the operand it shifts with. */
    int queued = -1;
    Variable queuedOwner;
    /**
     * The kind the next class member procedure is entered with: its modifier (Public 307, Private
     * 305, Default 265), plus 500, 1000 or 1500 for Property Get, Let or Set.
     */
    int member = 0;

    int queue(int next, Variable owner, int tok) {
        queued = next;
        queuedOwner = owner;
        return tok;
    }

    /**
     * The next token for the tables. What the old grammar lacks goes on in forms it has, the
     * operand of a token marked in flags with what the rules then give the engine. Class Name and
     * End Class are empty statements that open and close the class the declarations then fill;
     * With expr reads as "w = expr" with w marked 273, End With as an empty statement marked 274,
     * and inside With a '.' after a blank (327) as "w." with w marked 131, the With object
     * (elsewhere it is '.'). New Name is Name marked 21. In a class, Public, Private and Default
     * before Sub, Function or Property set member, and Property Get is a Function, Let and Set a
     * Sub; End and Exit Property are End and Exit Sub marked 306.
     */
    int nextToken(Lexer lexer) {
        if (queued >= 0) {
            int tok = queued;
            queued = -1;
            tokenSlot.owner = queuedOwner;
            return tok;
        }
        int tok = lexer.readToken();
        Variable word = tokenSlot.owner;
        switch (tok) {
          case 262: // Class
            lexer.readToken();
            context.registerObject(tokenSlot.owner);
            context.ready = true;
            return 39;
          case 323: // With
            tokenSlot.owner = word = new Variable();
            word.flags = 273;
            return queue('=', word, oldToken(285));
          case 327:
            if (parser.withStack == null || parser.withStack.empty())
                return '.';
            word.flags = 131;
            return queue('.', word, oldToken(285));
          case 295: // New
            tok = lexer.readToken();
            tokenSlot.owner.flags = 21;
            return oldToken(tok);
          case 272: // End
          case 276: // Exit
            int next = lexer.readToken();
            if (tok == 272 && next == 262) {
                context.ready = false;
                return 39;
            }
            if (tok == 272 && next == 323) {
                tokenSlot.owner.flags = 274;
                return 39;
            }
            if (next == 306) {
                tokenSlot.owner.flags = 306;
                next = 316;
            }
            queue(oldToken(next), tokenSlot.owner, 0);
            tokenSlot.owner = word;
            return oldToken(tok);
        }
        if (context.ready && (tok == 305 || tok == 307)) { // Private, Public
            int next = lexer.readToken();
            if (next != 265 && next != 280 && next != 306 && next != 316) {
                queue(oldToken(next), tokenSlot.owner, 0);
                tokenSlot.owner = word;
                return oldToken(tok);
            }
            member = tok;
            tok = next;
        }
        if (context.ready && tok == 265) { // Default
            member = tok;
            tok = lexer.readToken();
        }
        if (context.ready && (tok == 280 || tok == 306 || tok == 316)) { // Function, Property, Sub
            member = member != 0 ? member : 307;
            if (tok == 306) {
                tok = lexer.readToken();
                member += tok == 283 ? 500 : tok == 291 ? 1000 : 1500; // Get, Let, Set
                tok = tok == 283 ? 280 : 316;
            }
        }
        return oldToken(tok);
    }

    /**
     * What End or Exit Sub (Property when marked 306) or Function gives the code generator to check
     * against the procedure's kind; in a class, a Sub or Function's kind is its modifier.
     */
    int closing(ParseNode word, int written) {
        int kind = procSymbol == null ? written : procSymbol.scope.getVersion();
        return word.owner.flags == 306 ? 306 : context.ready && kind != 306 ? kind : written;
    }

    public String sourceName;
    public VbScriptEngine context;

    /**
     * recoveryPending is true while a lexer frame opened by rule 237 or 240 is open. Rule 229
     * closes that frame; rules 232, 233 and 234 keep it for the end of a one-line If and rule 241
     * for its Else, and only clear the flag.
     */
    public boolean
        returnPending = false,
        blockPending = false,
        recoveryPending = false,
        inStatement = false,
        inLoop = false;

    /**
     * paused is cleared by the Lexer whenever it opens a new frame.
     */
    public boolean paused = false;

    public Stack valueStack = new Stack();
    public Stack scopeStack = new Stack();
    /**
     * Holds the ArgLists built by rules 68 to 72. Rules 70 and 72 add to the top list, so rule
     * 68 or 69 must have pushed one first. Rules 27, 28, 141, 142 and 145 empty it. The
     * declaration handler takes array bounds from its top list.
     */
    public Stack argStack = new Stack();

    /**
     * inParameters is set by rule 62 and cleared by rule 63; while it is set, rules 40 and 41 pass
     * the name up as their value. printPending is cleared by rule 235 or by rule 5, which also
     * closes a code block when it was set.
     */
    public boolean inParameters = false,
        printPending = false;

    /**
     * Both parse stacks have STACK_SIZE (200) slots, and parse never checks that bound.
     */
    public int[] stateIndices = new int[STACK_SIZE];
    /**
     * The constructor fills this with distinct nodes, and parse only swaps nodes between
     * slots. Each slot therefore keeps its own object.
     */
    public ParseNode[] nodeStack = new ParseNode[STACK_SIZE];

    /**
     * parser is the code generator in use. While a procedure is compiled the declaration handler
     * saves the enclosing one in previousParser and puts a new one here; the end of the procedure
     * puts it back.
     */
    public ScriptParser parser = new ScriptParser();
    public ScriptParser previousParser;

    /**
     * The procedure being compiled, or null at top level.
     */
    public Symbol procSymbol = null;

    /**
     * tokenSlot supplies the value given to each shifted token; the Lexer sets it.
     */
    public ParseNode
        tokenSlot = null,
        currentNode = null;

    /**
     * lookahead is -1 when no token is held and 0 at end of input. recoveryState is 0 in normal
     * parsing, becomes 3 on recovery, and drops by one per shift.
     */
    public int lookahead = -1,
               lastToken = -1,
               errorCount = 0,
               recoveryState = 0,
               recoveryCount = 0;

    static {
        exceptionTable = new int[]{-1, 1, 0, -1, -2, 0, -1, 2, 0, 1, -2, 5, 0};

        int[] table = new int[TABLE_SIZE];
        table[0] = 136;
        table[1] = 35;
        table[2] = 338;
        table[3] = 114;
        table[4] = 196;
        table[5] = 155;
        table[6] = 195;
        table[7] = 344;
        table[8] = 194;
        table[9] = 224;
        table[10] = 193;
        table[11] = 279;
        table[12] = 209;
        table[13] = 277;
        table[14] = 179;
        table[15] = 263;
        table[16] = 166;
        table[17] = 176;
        table[18] = 182;
        table[19] = 186;
        table[20] = 327;
        table[21] = 229;
        table[22] = 235;
        table[23] = 228;
        table[24] = 188;
        table[25] = 229;
        table[26] = 235;
        table[27] = 228;
        table[28] = 167;
        table[29] = 165;
        table[30] = 181;
        table[31] = 244;
        table[32] = 240;
        table[33] = 178;
        table[34] = 198;
        table[35] = 107;
        table[36] = 188;
        table[37] = 148;
        table[38] = 149;
        table[39] = 262;
        table[40] = 152;
        table[41] = 208;
        table[42] = 157;
        table[43] = 160;
        table[44] = 67;
        table[45] = 113;
        table[46] = 203;
        table[47] = 187;
        table[48] = 202;
        table[49] = 153;
        table[50] = 171;
        table[51] = 185;
        table[52] = 150;
        table[53] = 229;
        table[54] = 235;
        table[55] = 228;
        table[56] = 93;
        table[57] = 67;
        table[58] = 205;
        table[59] = 171;
        table[60] = 35;
        table[61] = 164;
        table[62] = 180;
        table[63] = 161;
        table[64] = 328;
        table[65] = 177;
        table[66] = 175;
        table[67] = 190;
        table[68] = 156;
        table[69] = 217;
        table[70] = 124;
        table[71] = 174;
        table[72] = 127;
        table[73] = 117;
        table[74] = 126;
        table[75] = 108;
        table[76] = 125;
        table[77] = 120;
        table[78] = 35;
        table[79] = 35;
        table[80] = 229;
        table[81] = 235;
        table[82] = 228;
        table[83] = 66;
        table[84] = 341;
        table[85] = 340;
        table[86] = 35;
        table[87] = 35;
        table[88] = 123;
        table[89] = 8;
        table[90] = 215;
        table[91] = 197;
        table[92] = 4;
        table[93] = 207;
        table[94] = 199;
        table[95] = 248;
        table[96] = 122;
        table[97] = 119;
        table[98] = 245;
        table[99] = 183;
        table[100] = 35;
        table[101] = 6;
        table[102] = 60;
        table[103] = 269;
        table[104] = 3;
        table[105] = 35;
        table[106] = 62;
        table[107] = 210;
        table[108] = 67;
        table[109] = 100;
        table[110] = 101;
        table[111] = 159;
        table[112] = 206;
        table[113] = 218;
        table[114] = 33;
        table[115] = 222;
        table[116] = 105;
        table[117] = 113;
        table[118] = 106;
        table[119] = 219;
        table[120] = 221;
        table[121] = 5;
        table[122] = 121;
        table[123] = 218;
        table[124] = 226;
        table[125] = 163;
        table[126] = 218;
        table[127] = 358;
        table[128] = 343;
        table[129] = 219;
        table[130] = 331;
        table[131] = 108;
        table[132] = 219;
        table[133] = 163;
        table[134] = 350;
        table[135] = 218;
        table[136] = 253;
        table[137] = 347;
        table[138] = 223;
        table[139] = 108;
        table[140] = 246;
        table[141] = 219;
        table[142] = 294;
        table[143] = 218;
        table[144] = 322;
        table[145] = 247;
        table[146] = 321;
        table[147] = 286;
        table[148] = 256;
        table[149] = 219;
        table[150] = 31;
        table[151] = 242;
        table[152] = 259;
        table[153] = 243;
        table[154] = 258;
        table[155] = 271;
        table[156] = 220;
        table[157] = 229;
        table[158] = 235;
        table[159] = 228;
        table[160] = 356;
        table[161] = 168;
        table[162] = 354;
        table[163] = 355;
        table[164] = 117;
        table[165] = 117;
        table[166] = 170;
        table[167] = 191;
        table[168] = 192;
        table[169] = 33;
        table[170] = 169;
        table[171] = 172;
        table[172] = 325;
        table[173] = 317;
        table[174] = 111;
        table[175] = 189;
        table[176] = 261;
        table[177] = 255;
        table[178] = 108;
        table[179] = 108;
        table[180] = 241;
        table[181] = 348;
        table[182] = 108;
        table[183] = 108;
        table[184] = 117;
        table[185] = 268;
        table[186] = 346;
        table[187] = 200;
        table[188] = 201;
        table[189] = 117;
        table[190] = 293;
        table[191] = 266;
        table[192] = 211;
        table[193] = 117;
        table[194] = 213;
        table[195] = 264;
        table[196] = 218;
        table[197] = 249;
        table[198] = 250;
        table[199] = 267;
        table[200] = 272;
        table[201] = 265;
        table[202] = 252;
        table[203] = 273;
        table[204] = 274;
        table[205] = 275;
        table[206] = 276;
        table[207] = 31;
        table[208] = 278;
        table[209] = 283;
        table[210] = 184;
        table[211] = 5;
        table[212] = 97;
        table[213] = 35;
        table[214] = 281;
        table[215] = 94;
        table[216] = 282;
        table[217] = 86;
        table[218] = 236;
        table[219] = 106;
        table[220] = 222;
        table[221] = 85;
        table[222] = 236;
        table[223] = 64;
        table[224] = 63;
        table[225] = 287;
        table[226] = 33;
        table[227] = 222;
        table[228] = 290;
        table[229] = 61;
        table[230] = 291;
        table[231] = 106;
        table[232] = 292;
        table[233] = 59;
        table[234] = 57;
        table[235] = 106;
        table[236] = 230;
        table[237] = 56;
        table[238] = 52;
        table[239] = 51;
        table[240] = 78;
        table[241] = 232;
        table[242] = 280;
        table[243] = 204;
        table[244] = 77;
        table[245] = 232;
        table[246] = 216;
        table[247] = 50;
        table[248] = 233;
        table[249] = 231;
        table[250] = 236;
        table[251] = 234;
        table[252] = 233;
        table[253] = 9;
        table[254] = 49;
        table[255] = 234;
        table[256] = 48;
        table[257] = 47;
        table[258] = 39;
        table[259] = 237;
        table[260] = 102;
        table[261] = 103;
        table[262] = 113;
        table[263] = 237;
        table[264] = 31;
        table[265] = 157;
        table[266] = 29;
        table[267] = 160;
        table[268] = 323;
        table[269] = 175;
        table[270] = 329;
        table[271] = 339;
        table[272] = 27;
        table[273] = 232;
        table[274] = 26;
        table[275] = 113;
        table[276] = 337;
        table[277] = 113;
        table[278] = 238;
        table[279] = 335;
        table[280] = 233;
        table[281] = 25;
        table[282] = 238;
        table[283] = 234;
        table[284] = 24;
        table[285] = 23;
        table[286] = 22;
        table[287] = 342;
        table[288] = 116;
        table[289] = 21;
        table[290] = 20;
        table[291] = 237;
        table[292] = 146;
        table[293] = 222;
        table[294] = 19;
        table[295] = 15;
        table[296] = 345;
        table[297] = 14;
        table[298] = 145;
        table[299] = 13;
        table[300] = 232;
        table[301] = 12;
        table[302] = 285;
        table[303] = 11;
        table[304] = 10;
        table[305] = 142;
        table[306] = 75;
        table[307] = 233;
        table[308] = 137;
        table[309] = 270;
        table[310] = 234;
        table[311] = 67;
        table[312] = 44;
        table[313] = 17;
        table[314] = 336;
        table[315] = 46;
        table[316] = 284;
        table[317] = 312;
        table[318] = 313;
        table[319] = 307;
        table[320] = 222;
        table[321] = 128;
        table[322] = 144;
        table[323] = 143;
        table[324] = 112;
        table[325] = 314;
        table[326] = 45;
        table[327] = 127;
        table[328] = 117;
        table[329] = 126;
        table[330] = 108;
        table[331] = 351;
        table[332] = 352;
        table[333] = 330;
        table[334] = 311;
        table[335] = 333;
        table[336] = 222;
        table[337] = 140;
        table[338] = 306;
        table[339] = 339;
        table[340] = 334;
        table[341] = 310;
        table[342] = 141;
        table[343] = 18;
        table[344] = 357;
        table[345] = 110;
        table[346] = 163;
        table[347] = 353;
        table[348] = 139;
        table[349] = 127;
        table[350] = 117;
        table[351] = 126;
        table[352] = 73;
        table[353] = 359;
        table[354] = 236;
        table[355] = 43;
        table[356] = 339;
        table[357] = 289;
        table[358] = 362;
        table[359] = 158;
        table[360] = 360;
        table[361] = 361;
        table[362] = 42;
        table[363] = 339;
        table[364] = 154;
        table[365] = 308;
        table[366] = 309;
        table[367] = 32;
        table[368] = 363;
        table[369] = 41;
        table[370] = 16;
        table[371] = 68;
        table[372] = 90;
        table[373] = 87;
        table[374] = 173;
        table[375] = 69;
        table[376] = 80;
        table[377] = 232;
        table[378] = 93;
        table[379] = 98;
        table[380] = 65;
        table[381] = 74;
        table[382] = 28;
        table[383] = 37;
        table[384] = 233;
        table[385] = 55;
        table[386] = 104;
        table[387] = 234;
        table[388] = 92;
        table[389] = 96;
        table[390] = 212;
        table[391] = 316;
        table[392] = 7;
        table[393] = 67;
        table[394] = 84;
        table[395] = 99;
        table[396] = 2;
        table[397] = 1;
        table[398] = 89;
        table[399] = 79;
        table[400] = 88;
        table[401] = 162;
        table[402] = 82;
        table[403] = 132;
        table[404] = 332;
        table[405] = 131;
        table[406] = 332;
        table[407] = 40;
        table[408] = 38;
        table[409] = 130;
        table[410] = 58;
        table[411] = 71;
        table[412] = 70;
        table[413] = 83;
        table[414] = 72;
        table[415] = 30;
        table[416] = 91;
        table[417] = 76;
        table[418] = 36;
        table[419] = 81;
        table[420] = 134;
        table[421] = 95;
        table[422] = 102;
        table[423] = 129;
        table[424] = 32;
        table[425] = 138;
        table[426] = 54;
        table[427] = 53;
        table[428] = 68;
        table[429] = 90;
        table[430] = 87;
        table[431] = 133;
        table[432] = 69;
        table[433] = 80;
        table[434] = 118;
        table[435] = 93;
        table[436] = 98;
        table[437] = 109;
        table[438] = 74;
        table[440] = 37;
        table[442] = 55;
        table[445] = 92;
        table[446] = 96;
        table[450] = 67;
        table[451] = 84;
        table[454] = 102;
        table[455] = 102;
        table[456] = 79;
        table[457] = 163;
        table[458] = 349;
        table[459] = 82;
        table[460] = 127;
        table[461] = 117;
        table[462] = 126;
        table[464] = 40;
        table[465] = 38;
        table[468] = 71;
        table[469] = 70;
        table[471] = 72;
        table[472] = 30;
        table[474] = 76;
        table[475] = 36;
        table[478] = 95;
        table[481] = 32;
        table[483] = 54;
        table[484] = 53;
        table[485] = 68;
        table[486] = 90;
        table[487] = 87;
        table[489] = 69;
        table[490] = 80;
        table[492] = 93;
        table[493] = 98;
        table[495] = 74;
        table[497] = 37;
        table[499] = 55;
        table[502] = 92;
        table[503] = 96;
        table[507] = 67;
        table[508] = 84;
        table[509] = 214;
        table[513] = 79;
        table[514] = 163;
        table[515] = 331;
        table[516] = 82;
        table[517] = 127;
        table[518] = 117;
        table[519] = 126;
        table[521] = 40;
        table[522] = 38;
        table[525] = 71;
        table[526] = 70;
        table[528] = 72;
        table[529] = 30;
        table[531] = 76;
        table[532] = 36;
        table[535] = 95;
        table[538] = 254;
        table[540] = 54;
        table[541] = 53;
        table[543] = 116;
        table[547] = 146;
        table[550] = 257;
        table[553] = 145;
        table[554] = 260;
        table[560] = 142;
        table[563] = 137;
        table[565] = 116;
        table[566] = 67;
        table[567] = 163;
        table[568] = 326;
        table[569] = 146;
        table[570] = 127;
        table[571] = 117;
        table[572] = 126;
        table[575] = 145;
        table[576] = 128;
        table[577] = 144;
        table[578] = 143;
        table[582] = 142;
        table[585] = 137;
        table[588] = 67;
        table[592] = 140;
        table[597] = 141;
        table[598] = 128;
        table[599] = 144;
        table[600] = 143;
        table[603] = 139;
        table[605] = 163;
        table[606] = 319;
        table[608] = 127;
        table[609] = 117;
        table[610] = 126;
        table[614] = 140;
        table[619] = 141;
        table[625] = 139;
        table[633] = 163;
        table[634] = 315;
        table[636] = 127;
        table[637] = 117;
        table[638] = 126;
        table[641] = 163;
        table[642] = 288;
        table[644] = 127;
        table[645] = 117;
        table[646] = 126;
        table[655] = 318;
        table[658] = 320;
        table[661] = 324;
        table[669] = 163;
        table[670] = 225;
        table[672] = 127;
        table[673] = 117;
        table[674] = 126;
        table[676] = 116;
        table[680] = 146;
        table[686] = 145;
        table[693] = 142;
        table[696] = 137;
        table[699] = 67;
        table[709] = 128;
        table[710] = 144;
        table[711] = 143;
        table[715] = 163;
        table[718] = 127;
        table[719] = 117;
        table[720] = 126;
        table[724] = 163;
        table[725] = 140;
        table[727] = 127;
        table[728] = 227;
        table[729] = 126;
        table[730] = 141;
        table[733] = 116;
        table[736] = 139;
        table[737] = 146;
        table[743] = 145;
        table[750] = 142;
        table[753] = 137;
        table[756] = 67;
        table[766] = 128;
        table[767] = 144;
        table[768] = 143;
        table[770] = 163;
        table[773] = 127;
        table[775] = 126;
        table[778] = 163;
        table[781] = 127;
        table[782] = 140;
        table[783] = 126;
        table[786] = 116;
        table[787] = 141;
        table[790] = 146;
        table[793] = 139;
        table[796] = 145;
        table[799] = 229;
        table[800] = 235;
        table[801] = 228;
        table[803] = 142;
        table[806] = 137;
        table[809] = 67;
        table[819] = 128;
        table[820] = 144;
        table[821] = 143;
        table[824] = 116;
        table[828] = 146;
        table[829] = 115;
        table[834] = 145;
        table[835] = 140;
        table[840] = 141;
        table[841] = 142;
        table[844] = 137;
        table[846] = 139;
        table[847] = 67;
        table[852] = 116;
        table[856] = 146;
        table[857] = 128;
        table[858] = 144;
        table[859] = 143;
        table[860] = 116;
        table[862] = 145;
        table[864] = 146;
        table[869] = 142;
        table[870] = 145;
        table[872] = 137;
        table[873] = 140;
        table[875] = 67;
        table[877] = 142;
        table[878] = 141;
        table[880] = 137;
        table[883] = 67;
        table[884] = 139;
        table[885] = 128;
        table[886] = 144;
        table[887] = 143;
        table[888] = 116;
        table[892] = 146;
        table[893] = 128;
        table[894] = 144;
        table[895] = 143;
        table[898] = 145;
        table[901] = 140;
        table[905] = 142;
        table[906] = 141;
        table[908] = 137;
        table[909] = 140;
        table[911] = 67;
        table[912] = 139;
        table[914] = 141;
        table[920] = 139;
        table[921] = 128;
        table[922] = 144;
        table[923] = 143;
        table[934] = 116;
        table[937] = 140;
        table[938] = 146;
        table[942] = 141;
        table[943] = 116;
        table[944] = 145;
        table[946] = 239;
        table[947] = 146;
        table[948] = 139;
        table[951] = 142;
        table[953] = 145;
        table[954] = 137;
        table[957] = 67;
        table[958] = 251;
        table[960] = 142;
        table[963] = 137;
        table[966] = 67;
        table[967] = 128;
        table[968] = 144;
        table[969] = 143;
        table[976] = 128;
        table[977] = 144;
        table[978] = 143;
        table[983] = 140;
        table[988] = 141;
        table[989] = 116;
        table[992] = 140;
        table[993] = 146;
        table[994] = 139;
        table[996] = 236;
        table[997] = 141;
        table[999] = 145;
        table[1001] = 146;
        table[1003] = 139;
        table[1006] = 142;
        table[1007] = 145;
        table[1009] = 137;
        table[1010] = 230;
        table[1012] = 67;
        table[1014] = 142;
        table[1015] = 135;
        table[1016] = 34;
        table[1017] = 137;
        table[1019] = 232;
        table[1020] = 67;
        table[1022] = 128;
        table[1023] = 144;
        table[1024] = 143;
        table[1026] = 233;
        table[1029] = 234;
        table[1030] = 128;
        table[1031] = 144;
        table[1032] = 143;
        table[1037] = 237;
        table[1038] = 140;
        table[1043] = 141;
        table[1046] = 140;
        table[1049] = 139;
        table[1051] = 141;
        table[1052] = 147;
        table[1055] = 151;
        table[1056] = 238;
        table[1057] = 139;
        table[1058] = 295;
        table[1059] = 296;
        table[1060] = 297;
        table[1061] = 298;
        table[1062] = 299;
        table[1063] = 300;
        table[1064] = 301;
        table[1065] = 302;
        table[1066] = 303;
        table[1067] = 304;
        table[1068] = 305;
        table[1075] = 34;
        table[1093] = 34;
        table[1094] = 34;
        table[1101] = 34;
        table[1102] = 34;
        table[1115] = 34;
        table[1120] = 34;
        table[1228] = 34;
        stateTable = table;

        actionBaseTable = new int[]{111, -4096, -4096, -4096, 201, 201, 56, 56, -4096, 58, -4096, -4096, -4096, -4096, -4096, -4096,
                -4096, -4096, -4096, -4096, -4096, -4096, -4096, -4096, -4096, -4096, -4096, -4096, -4096, -4096, -4096,
                -4096, -4096, -4096, -238, 284, -238, -238, -223, -238, -233, -238, -238, -4096, -4096, -4096, -4096,
                -4096, -4096, -4096, -4096, -4096, -4096, 730, -4096, -249, -4096, -4096, -4096, 168, -4096, -4096,
                -4096, -211, -220, -238, -4096, -4096, -4096, -4096, -245, -248, -281, 170, -259, 170, -194, 225, 225,
                -306, -310, 730, -4096, -251, 730, 168, 168, -4096, -234, -236, -209, 51, -225, -4096, -299, -4096,
                -4096, 730, -4096, 168, -4096, -4096, 58, 58, 225, -4096, -4096, 29, -4096, 95, 730, 120, 629, -4096,
                684, -35, 738, -4096, -254, 142, 108, -258, 6, 98, 1, -4096, 738, 738, 738, -4096, -4096, -4096, 162,
                -4096, -4096, -238, 137, -4096, -4096, -4096, -4096, -4096, -4096, -4096, -4096, -4096, -4096, -238, 93,
                -4096, -4096, -238, 136, -266, 151, -4096, -4096, 161, 147, -4096, 159, -4096, 156, 675, -4096, -4096,
                -4096, -4096, 56, -4096, -4096, -247, -4096, 141, -4096, 42, -4096, -4096, -4096, -4096, -4096, -4096,
                -4096, -4096, 114, -4096, -4096, -4096, -4096, -4096, 730, -4096, -4096, 730, 730, 730, 730, -296, 730,
                -300, 56, 56, -4096, -4096, 730, -4096, 730, -4096, -238, -4096, -4096, 201, 225, -4096, 86, 730, 120,
                601, 675, -4096, 730, -4096, 684, 149, 101, -4096, -4096, -4096, 738, 738, 738, 738, 738, 738, 738, 738,
                738, 738, 738, -35, 738, 738, 738, 738, 738, 738, 738, 738, 738, 1, 1, 20, 593, 133, 103, 565, 85, 83,
                730, 132, 103, 527, -271, -199, -238, 474, -238, 675, -238, 730, -174, -4096, -4096, -4096, -4096,
                -4096, -4096, 730, -4096, -4096, 84, -4096, -305, -4096, -4096, -4096, 730, -4096, -4096, 145, 96,
                -4096, -4096, -4096, -4096, -4096, -4096, -39, 739, -4096, -4096, -4096, -4096, 20, 97, -7, -4096, 108,
                -258, -258, 6, 98, 1, 1, -4096, -4096, 140, 417, 103, -4096, 73, 730, 730, -4096, 103, 306, -4096,
                -4096, -4096, -4096, -4096, -4096, 121, -4096, -4096, -4096, 119, -4096, -238, 87, -4096, -4096, -4096,
                730, -4096, -4096, -4096, -4096, -4096, -4096, 730, -4096, -4096, -4096, -4096, -174, -4096, -4096, 89,
                -4096, -4096, -4096, -238, -4096};

        ruleOffsets = new int[]{
            0, 9, 829, 434, 97, 77, 122, 88, 70, 96, 76,
            431, 0, 425, 423, 5, 420, 419, 416, 413, 410,
            409, 401, 405, 1015, 83, 403, 400, 398, 397, 396,
            104, 92, 395, 101, 392, 253, 89, 390, 386, 382,
            380, 374, 71, 370, 369, 364, 362, 359, 68, 138,
            355, 352, 99, 343, 326, 315, 314, 2, 313, 312,
            309, 306, 3, 304, 303, 301, 299, 297, 295, 294,
            290, 289, 286, 285, 284, 281, 274, 272, 266, 258,
            257, 256, 254, 247, 244, 243, 242, 240, 239, 238,
            237, 234, 233, 102, 229, 106, 224, 223, 221, 217,
            215, 212};

        table = new int[248];
        table[1] = 29;
        table[2] = 29;
        table[3] = 29;
        table[4] = 30;
        table[5] = 33;
        table[6] = 30;
        table[7] = 31;
        table[8] = 31;
        table[9] = 32;
        table[10] = 34;
        table[11] = 34;
        table[12] = 35;
        table[13] = 38;
        table[14] = 35;
        table[15] = 39;
        table[16] = 35;
        table[17] = 36;
        table[18] = 36;
        table[19] = 12;
        table[20] = 40;
        table[21] = 42;
        table[22] = 42;
        table[23] = 43;
        table[24] = 41;
        table[25] = 41;
        table[26] = 41;
        table[27] = 44;
        table[28] = 44;
        table[29] = 45;
        table[30] = 45;
        table[31] = 45;
        table[32] = 47;
        table[33] = 47;
        table[34] = 46;
        table[35] = 46;
        table[36] = 46;
        table[37] = 46;
        table[38] = 48;
        table[39] = 48;
        table[40] = 15;
        table[41] = 15;
        table[42] = 49;
        table[43] = 51;
        table[44] = 51;
        table[45] = 27;
        table[46] = 27;
        table[47] = 27;
        table[48] = 54;
        table[49] = 54;
        table[50] = 28;
        table[51] = 28;
        table[52] = 28;
        table[53] = 57;
        table[54] = 57;
        table[55] = 57;
        table[56] = 57;
        table[57] = 58;
        table[58] = 58;
        table[59] = 59;
        table[60] = 59;
        table[61] = 52;
        table[62] = 61;
        table[63] = 53;
        table[64] = 53;
        table[65] = 55;
        table[66] = 55;
        table[67] = 62;
        table[68] = 50;
        table[69] = 50;
        table[70] = 50;
        table[71] = 63;
        table[72] = 63;
        table[73] = 1;
        table[74] = 1;
        table[75] = 2;
        table[76] = 2;
        table[77] = 2;
        table[78] = 2;
        table[79] = 2;
        table[80] = 2;
        table[81] = 2;
        table[82] = 2;
        table[83] = 2;
        table[84] = 2;
        table[85] = 2;
        table[86] = 2;
        table[87] = 3;
        table[88] = 3;
        table[89] = 4;
        table[90] = 4;
        table[91] = 5;
        table[92] = 5;
        table[93] = 5;
        table[94] = 7;
        table[95] = 7;
        table[96] = 7;
        table[97] = 6;
        table[98] = 6;
        table[99] = 9;
        table[100] = 9;
        table[101] = 8;
        table[102] = 8;
        table[103] = 10;
        table[104] = 10;
        table[105] = 10;
        table[106] = 10;
        table[107] = 10;
        table[108] = 10;
        table[109] = 10;
        table[110] = 21;
        table[111] = 21;
        table[112] = 16;
        table[113] = 16;
        table[114] = 16;
        table[115] = 16;
        table[116] = 16;
        table[117] = 23;
        table[118] = 23;
        table[119] = 23;
        table[120] = 23;
        table[121] = 23;
        table[122] = 23;
        table[123] = 22;
        table[124] = 22;
        table[125] = 22;
        table[126] = 22;
        table[127] = 24;
        table[128] = 24;
        table[129] = 25;
        table[130] = 25;
        table[131] = 13;
        table[132] = 11;
        table[133] = 11;
        table[134] = 11;
        table[135] = 60;
        table[136] = 56;
        table[137] = 14;
        table[138] = 14;
        table[139] = 14;
        table[140] = 26;
        table[141] = 37;
        table[142] = 37;
        table[143] = 37;
        table[144] = 37;
        table[145] = 37;
        table[146] = 37;
        table[147] = 37;
        table[148] = 37;
        table[149] = 37;
        table[150] = 37;
        table[151] = 37;
        table[152] = 37;
        table[153] = 37;
        table[154] = 37;
        table[155] = 37;
        table[156] = 37;
        table[157] = 37;
        table[158] = 37;
        table[159] = 37;
        table[160] = 37;
        table[161] = 37;
        table[162] = 37;
        table[163] = 37;
        table[164] = 78;
        table[165] = 78;
        table[166] = 67;
        table[167] = 65;
        table[168] = 65;
        table[169] = 65;
        table[170] = 65;
        table[171] = 65;
        table[172] = 65;
        table[173] = 65;
        table[174] = 65;
        table[175] = 64;
        table[176] = 64;
        table[177] = 64;
        table[178] = 64;
        table[179] = 64;
        table[180] = 64;
        table[181] = 66;
        table[182] = 69;
        table[183] = 69;
        table[184] = 68;
        table[185] = 68;
        table[186] = 68;
        table[187] = 68;
        table[188] = 68;
        table[189] = 68;
        table[190] = 80;
        table[191] = 70;
        table[192] = 70;
        table[193] = 70;
        table[194] = 70;
        table[195] = 81;
        table[196] = 82;
        table[197] = 82;
        table[198] = 86;
        table[199] = 85;
        table[200] = 87;
        table[201] = 87;
        table[202] = 83;
        table[203] = 83;
        table[204] = 88;
        table[205] = 84;
        table[206] = 72;
        table[207] = 73;
        table[208] = 71;
        table[209] = 71;
        table[210] = 89;
        table[211] = 89;
        table[212] = 89;
        table[213] = 90;
        table[214] = 90;
        table[215] = 90;
        table[216] = 74;
        table[217] = 75;
        table[218] = 75;
        table[219] = 75;
        table[220] = 91;
        table[221] = 91;
        table[222] = 17;
        table[223] = 18;
        table[224] = 92;
        table[225] = 79;
        table[226] = 20;
        table[227] = 19;
        table[228] = 76;
        table[229] = 76;
        table[230] = 76;
        table[231] = 76;
        table[232] = 77;
        table[233] = 77;
        table[234] = 77;
        table[235] = 77;
        table[236] = 98;
        table[237] = 97;
        table[238] = 93;
        table[239] = 94;
        table[240] = 94;
        table[241] = 99;
        table[242] = 95;
        table[243] = 95;
        table[244] = 100;
        table[245] = 101;
        table[246] = 102;
        table[247] = 96;
        ruleSymbolTable = table;

        table = new int[248];
        table[1] = 1;
        table[2] = 1;
        table[4] = 2;
        table[6] = 4;
        table[7] = 1;
        table[8] = 2;
        table[9] = 1;
        table[10] = 1;
        table[11] = 2;
        table[12] = 1;
        table[14] = 4;
        table[16] = 3;
        table[17] = 1;
        table[18] = 2;
        table[19] = 1;
        table[20] = 2;
        table[21] = 1;
        table[22] = 3;
        table[23] = 3;
        table[24] = 2;
        table[25] = 2;
        table[26] = 1;
        table[27] = 2;
        table[28] = 2;
        table[29] = 1;
        table[30] = 1;
        table[31] = 1;
        table[32] = 1;
        table[33] = 2;
        table[34] = 1;
        table[35] = 3;
        table[36] = 1;
        table[37] = 3;
        table[38] = 1;
        table[39] = 3;
        table[40] = 1;
        table[41] = 3;
        table[42] = 4;
        table[43] = 2;
        table[44] = 1;
        table[45] = 2;
        table[46] = 1;
        table[47] = 2;
        table[48] = 1;
        table[49] = 1;
        table[50] = 2;
        table[51] = 1;
        table[52] = 2;
        table[53] = 1;
        table[54] = 2;
        table[55] = 3;
        table[56] = 4;
        table[57] = 1;
        table[58] = 1;
        table[59] = 1;
        table[60] = 1;
        table[61] = 2;
        table[63] = 4;
        table[64] = 2;
        table[65] = 2;
        table[66] = 1;
        table[67] = 2;
        table[68] = 1;
        table[69] = 2;
        table[70] = 3;
        table[71] = 1;
        table[72] = 2;
        table[73] = 1;
        table[74] = 2;
        table[75] = 1;
        table[76] = 3;
        table[77] = 3;
        table[78] = 3;
        table[79] = 3;
        table[80] = 3;
        table[81] = 3;
        table[82] = 3;
        table[83] = 3;
        table[84] = 3;
        table[85] = 3;
        table[86] = 3;
        table[87] = 1;
        table[88] = 3;
        table[89] = 1;
        table[90] = 3;
        table[91] = 1;
        table[92] = 3;
        table[93] = 3;
        table[94] = 1;
        table[95] = 3;
        table[96] = 3;
        table[97] = 1;
        table[98] = 3;
        table[99] = 1;
        table[100] = 3;
        table[101] = 1;
        table[102] = 3;
        table[103] = 2;
        table[104] = 2;
        table[105] = 2;
        table[106] = 1;
        table[107] = 1;
        table[108] = 1;
        table[109] = 1;
        table[110] = 1;
        table[111] = 1;
        table[112] = 1;
        table[113] = 1;
        table[114] = 1;
        table[115] = 1;
        table[116] = 1;
        table[117] = 2;
        table[118] = 4;
        table[119] = 3;
        table[120] = 2;
        table[121] = 1;
        table[122] = 3;
        table[123] = 3;
        table[124] = 3;
        table[125] = 4;
        table[126] = 4;
        table[127] = 1;
        table[128] = 2;
        table[129] = 2;
        table[130] = 3;
        table[131] = 1;
        table[132] = 1;
        table[133] = 1;
        table[134] = 1;
        table[135] = 2;
        table[136] = 2;
        table[137] = 1;
        table[138] = 3;
        table[139] = 4;
        table[140] = 1;
        table[141] = 1;
        table[142] = 1;
        table[143] = 1;
        table[144] = 1;
        table[145] = 1;
        table[146] = 1;
        table[147] = 1;
        table[148] = 1;
        table[149] = 1;
        table[150] = 1;
        table[151] = 1;
        table[152] = 1;
        table[153] = 1;
        table[154] = 1;
        table[155] = 1;
        table[156] = 1;
        table[157] = 1;
        table[158] = 1;
        table[159] = 1;
        table[160] = 1;
        table[161] = 1;
        table[162] = 1;
        table[163] = 1;
        table[164] = 2;
        table[165] = 2;
        table[166] = 2;
        table[167] = 4;
        table[168] = 5;
        table[169] = 3;
        table[170] = 4;
        table[171] = 5;
        table[172] = 6;
        table[173] = 4;
        table[174] = 5;
        table[175] = 2;
        table[176] = 3;
        table[177] = 1;
        table[178] = 2;
        table[179] = 3;
        table[180] = 4;
        table[181] = 2;
        table[182] = 4;
        table[183] = 4;
        table[184] = 3;
        table[185] = 4;
        table[186] = 2;
        table[187] = 3;
        table[188] = 4;
        table[189] = 5;
        table[190] = 1;
        table[191] = 1;
        table[192] = 1;
        table[193] = 1;
        table[194] = 1;
        table[195] = 3;
        table[196] = 2;
        table[197] = 1;
        table[199] = 3;
        table[200] = 1;
        table[201] = 3;
        table[202] = 2;
        table[203] = 1;
        table[204] = 2;
        table[205] = 2;
        table[206] = 2;
        table[207] = 1;
        table[208] = 1;
        table[209] = 1;
        table[210] = 3;
        table[211] = 3;
        table[212] = 1;
        table[213] = 3;
        table[214] = 3;
        table[215] = 1;
        table[216] = 2;
        table[217] = 1;
        table[218] = 1;
        table[219] = 1;
        table[220] = 2;
        table[221] = 4;
        table[222] = 4;
        table[223] = 2;
        table[224] = 1;
        table[225] = 2;
        table[226] = 3;
        table[227] = 3;
        table[228] = 1;
        table[229] = 1;
        table[230] = 1;
        table[231] = 1;
        table[232] = 1;
        table[233] = 1;
        table[234] = 2;
        table[235] = 2;
        table[236] = 2;
        table[237] = 2;
        table[238] = 3;
        table[239] = 1;
        table[240] = 2;
        table[241] = 1;
        table[242] = 1;
        table[243] = 2;
        table[244] = 2;
        table[245] = 2;
        table[246] = 1;
        table[247] = 2;
        ruleLengthTable = table;

        checkTable = new int[]{-4096, -29, -30, -31, -32, 10, -34, -35, -37, -36, -64, -65, -66, -67, -68, -69, -44, -59, -54,
                -70, -71, -72, -73, -74, -75, -76, -77, -78, -40, -79, 304, 39, 256, 58, -24, -12, 307, 272, 297, -80,
                296, -45, -47, -51, -60, -55, -56, -81, -82, -83, -84, -89, -90, 316, 315, 274, -91, -92, -20, -93, -94,
                -95, -96, -97, -98, -41, -25, 282, 260, 264, 301, 300, 303, -52, 270, -62, 306, -85, -88, 288, 265, -17,
                291, -19, 283, -99, -100, 262, -27, -28, 261, -18, 277, 267, -101, 310, 278, -102, 268, -33, -31, -31,
                -36, -36, -39, 58, -25, -12, 46, -22, 61, -50, 40, -1, -63, -2, 259, 44, -3, -4, -5, -6, -9, -7, -8,
                -10, 45, 43, 292, -14, -21, -23, -26, -11, -16, -24, -12, 279, -13, 319, 308, 313, 276, 294, 293, 269,
                263, -24, -12, -12, 275, -24, -12, 282, -46, -15, -49, -12, -48, -49, -12, -1, -22, 40, 310, 278, 265,
                277, -34, -96, -94, 270, -96, -42, -43, -12, 262, 310, 278, 262, 310, 278, 299, -53, 40, 310, 278, 306,
                283, -53, 261, -37, -37, 316, 314, 316, 314, -1, 285, -1, -34, -34, 282, 282, -86, 267, 61, -12, 266,
                311, -1, -32, -38, -37, -22, 61, -50, 40, 40, 46, 61, -1, -63, -50, -1, 41, -1, 44, 62, 60, 271, 284,
                280, 287, 290, 61, 257, 298, 317, -2, 286, 38, 43, 45, 289, 92, 42, 47, 94, -8, -8, -2, 40, -12, -22,
                40, -12, -22, 61, -12, -22, 40, 305, 281, 44, 40, 44, 40, 44, 61, -61, 41, -1, -1, -1, -1, -1, 309, -1,
                311, -87, -1, -1, -12, -31, -37, 61, -1, 41, -50, -1, -1, -1, 41, 41, -2, -2, -2, -2, -2, -2, -2, -2,
                -2, -2, -2, -4, -5, -6, -6, -9, -7, -8, -8, -10, 41, -50, 40, -22, 41, -22, 61, 61, -1, -22, 40, 41,
                291, 263, -15, -49, 41, -50, -49, -43, -1, -57, -15, -58, -12, 259, 258, -1, 44, 312, -1, 41, 41, 41,
                41, 61, -1, -1, 41, 41, 44, 41, -15, 40, -1, -1, -15, -58, -15};

        table = new int[364];
        table[0] = 3;
        table[1] = -2;
        table[2] = -2;
        table[3] = 2;
        table[5] = 7;
        table[6] = 9;
        table[7] = 10;
        table[8] = 12;
        table[9] = 15;
        table[10] = 141;
        table[11] = 142;
        table[12] = 143;
        table[13] = 144;
        table[14] = 145;
        table[15] = 146;
        table[16] = 147;
        table[17] = 148;
        table[18] = 149;
        table[19] = 150;
        table[20] = 151;
        table[21] = 152;
        table[22] = 153;
        table[23] = 154;
        table[24] = 155;
        table[25] = 156;
        table[26] = 157;
        table[27] = 158;
        table[28] = 159;
        table[29] = 160;
        table[30] = 161;
        table[31] = 162;
        table[32] = 163;
        table[33] = 17;
        table[35] = 177;
        table[43] = 59;
        table[44] = 60;
        table[45] = 48;
        table[46] = 49;
        table[47] = 191;
        table[48] = 192;
        table[49] = 193;
        table[50] = 194;
        table[51] = 208;
        table[52] = 209;
        table[54] = 207;
        table[56] = 217;
        table[57] = 218;
        table[58] = 219;
        table[59] = 228;
        table[60] = 229;
        table[61] = 230;
        table[62] = 231;
        table[63] = 232;
        table[64] = 233;
        table[66] = 127;
        table[67] = 19;
        table[68] = 190;
        table[69] = 29;
        table[70] = 30;
        table[71] = 31;
        table[72] = 32;
        table[73] = 44;
        table[75] = 66;
        table[77] = 197;
        table[78] = 203;
        table[79] = 212;
        table[80] = 215;
        table[82] = 224;
        table[85] = 239;
        table[86] = 242;
        table[87] = 26;
        table[90] = 198;
        table[93] = 241;
        table[95] = 46;
        table[96] = 51;
        table[98] = 246;
        table[100] = 4;
        table[101] = 8;
        table[102] = 11;
        table[103] = 13;
        table[105] = 18;
        table[106] = 128;
        table[107] = 175;
        table[108] = 129;
        table[109] = 108;
        table[111] = 178;
        table[113] = 68;
        table[115] = 73;
        table[117] = 71;
        table[118] = 75;
        table[119] = 87;
        table[120] = 89;
        table[121] = 91;
        table[122] = 97;
        table[123] = 99;
        table[124] = 94;
        table[125] = 101;
        table[129] = 106;
        table[130] = 107;
        table[131] = 109;
        table[132] = 137;
        table[133] = 110;
        table[134] = 111;
        table[136] = 121;
        table[137] = 140;
        table[138] = 132;
        table[139] = 133;
        table[140] = 134;
        table[141] = 112;
        table[142] = 113;
        table[143] = 114;
        table[144] = 115;
        table[145] = 116;
        table[146] = 131;
        table[149] = 181;
        table[150] = 166;
        table[152] = 186;
        table[154] = 27;
        table[155] = 34;
        table[156] = 36;
        table[157] = 40;
        table[158] = 28;
        table[159] = 38;
        table[161] = 206;
        table[162] = 108;
        table[164] = 164;
        table[165] = 165;
        table[166] = 216;
        table[167] = 225;
        table[168] = 237;
        table[169] = 234;
        table[170] = 236;
        table[172] = 235;
        table[173] = 20;
        table[174] = 21;
        table[176] = 24;
        table[177] = 47;
        table[178] = 52;
        table[179] = 25;
        table[180] = 45;
        table[181] = 50;
        table[182] = 33;
        table[183] = 43;
        table[184] = 62;
        table[185] = 135;
        table[186] = 136;
        table[187] = 205;
        table[188] = 247;
        table[189] = 65;
        table[191] = 196;
        table[192] = 202;
        table[197] = 220;
        table[200] = 240;
        table[201] = 243;
        table[202] = 61;
        table[203] = 67;
        table[205] = 204;
        table[207] = 223;
        table[209] = 244;
        table[210] = 245;
        table[213] = 16;
        table[214] = 108;
        table[216] = 176;
        table[219] = 130;
        table[221] = 169;
        table[224] = 68;
        table[225] = 179;
        table[226] = 69;
        table[227] = 72;
        table[239] = 74;
        table[249] = 103;
        table[250] = 104;
        table[251] = 105;
        table[253] = 117;
        table[254] = 120;
        table[259] = 184;
        table[260] = 187;
        table[271] = 64;
        table[272] = 195;
        table[273] = 210;
        table[274] = 211;
        table[275] = 213;
        table[276] = 214;
        table[278] = 226;
        table[279] = 238;
        table[280] = 199;
        table[281] = 200;
        table[283] = 227;
        table[284] = 6;
        table[285] = 14;
        table[287] = 167;
        table[288] = 180;
        table[290] = 68;
        table[291] = 170;
        table[292] = 70;
        table[293] = 123;
        table[294] = 124;
        table[295] = 76;
        table[296] = 77;
        table[297] = 78;
        table[298] = 79;
        table[299] = 80;
        table[300] = 81;
        table[301] = 82;
        table[302] = 83;
        table[303] = 84;
        table[304] = 85;
        table[305] = 86;
        table[306] = 88;
        table[307] = 90;
        table[308] = 92;
        table[309] = 93;
        table[310] = 98;
        table[311] = 100;
        table[312] = 95;
        table[313] = 96;
        table[314] = 102;
        table[315] = 138;
        table[318] = 119;
        table[319] = 122;
        table[323] = 173;
        table[324] = 185;
        table[326] = 188;
        table[327] = 182;
        table[328] = 183;
        table[329] = 35;
        table[330] = 37;
        table[331] = 41;
        table[333] = 39;
        table[334] = 22;
        table[335] = 23;
        table[337] = 53;
        table[339] = 40;
        table[340] = 57;
        table[341] = 58;
        table[342] = 221;
        table[344] = 222;
        table[345] = 168;
        table[346] = 125;
        table[347] = 126;
        table[348] = 139;
        table[349] = 118;
        table[351] = 171;
        table[352] = 174;
        table[353] = 189;
        table[354] = 42;
        table[356] = 63;
        table[357] = 54;
        table[359] = 201;
        table[360] = 172;
        table[361] = 55;
        table[363] = 56;
        defaultActionTable = table;
    }

    /**
     * Prefills the node stack, so shifts, error shifts and reductions always find a holder to
     * write into. parse reuses these holders instead of allocating new ones.
     */
    public LalrParser() {
        currentNode = new ParseNode();
        tokenSlot = new ParseNode();
        lookahead = -1;

        for (int i = 0; i < STACK_SIZE; ++i)
            nodeStack[i] = new ParseNode();
    }

    /**
     * Empties the value, scope and argument stacks and the code generator, and replaces the
     * current nodes. The holders in nodeStack keep their operands, and flags such as inParameters,
     * printPending and recoveryPending keep their values.
     */
    public void reset() {
        inStatement = false;

        // abandon any state
        valueStack.removeAllElements();
        scopeStack.removeAllElements();
        argStack.removeAllElements();
        parser.reset();

        procSymbol = null;
        tokenSlot = new ParseNode();
        currentNode = new ParseNode();

        lookahead = -1;
    }

    /**
     * Must run before parse, which reads the response, errors, declarations and constants from
     * the engine. The code generator also reports through it.
     */
    public void setContext(VbScriptEngine context) {
        this.context = context;
        parser.setContext(this.context);
    }

    /**
     * Gives a readable form of a token code: keywords by name, end of input and the error token as
     * bracketed text, some control characters escaped. Any other code becomes its character in
     * quotes after a space, so 40 gives  "(".
     */
    public static String tokenToString(int tok) {
        int i = 0;
        // Must equal the number of keyword codes, 257 to 311. The names below are listed in code
        // order.
        int keywordCount = 55;
        String[] k = new String[keywordCount];

        k[i++] = "AND"; k[i++] = "BYREF"; k[i++] = "BYVAL";
        k[i++] = "CALL"; k[i++] = "CASE"; k[i++] = "CONST";
        k[i++] = "DIM"; k[i++] = "DO"; k[i++] = "EACH";
        k[i++] = "ELSE"; k[i++] = "ELSEIF"; k[i++] = "EMPTY";
        k[i++] = "END"; k[i++] = "EQV"; k[i++] = "ERASE";
        k[i++] = "EXIT"; k[i++] = "FALSE"; k[i++] = "FOR";
        k[i++] = "FUNCTION"; k[i++] = "GE"; k[i++] = "GOTO";
        k[i++] = "IF"; k[i++] = "IMP"; k[i++] = "IN";
        k[i++] = "IS"; k[i++] = "LE"; k[i++] = "LOOP";
        k[i++] = "MOD"; k[i++] = "NE"; k[i++] = "NEXT";
        k[i++] = "NOT"; k[i++] = "NOTHING"; k[i++] = "NULL";
        k[i++] = "ON"; k[i++] = "OPTION"; k[i++] = "OR";
        k[i++] = "PRESERVE"; k[i++] = "PRIVATE"; k[i++] = "PUBLIC";
        k[i++] = "RANDOM"; k[i++] = "REDIM"; k[i++] = "REM";
        k[i++] = "RESUME"; k[i++] = "SELECT"; k[i++] = "SET";
        k[i++] = "STEP"; k[i++] = "SUB"; k[i++] = "THEN";
        k[i++] = "TO"; k[i++] = "TRUE"; k[i++] = "UNTIL";
        k[i++] = "WEND"; k[i++] = "WHILE"; k[i++] = "XOR";
        // This last name pairs with TOKEN_INCLUDE, code 311.
        k[i++] = "INCLUDE_1A2B3C4D";

        switch (tok) {
          case TOKEN_EOF: return "[end of file]";
          case '\b': return "'\\b'";
          case '\t': return "'\t'";
          case '\n': return "'\\n'";
          case '\f': return "'\\f'";
          case '\r': return "'\r'";
          case TOKEN_ERROR: return "[error]";
          default:
            // Codes 257 to 311 map to k[tok - 257]; TOKEN_WHILE, 309, gives k[52], "WHILE". Codes
            // 312 to 319 fall through to the character form.
            if (tok > TOKEN_ERROR && tok <= TOKEN_ERROR + keywordCount) {
                return k[tok - (TOKEN_ERROR + 1)];
            }
            return new StringBuffer(" \"")
                .append((char) tok)
                .append('\"').toString();
        }
    }

    /**
     * Runs the LR automaton over the tokens from lexer and applies each rule's action as it
     * reduces. Returns 0 on acceptance or when the response has ended, and 1 when error recovery
     * reaches end of input. Syntax errors are reported to context.errorReporter, and exceptions
     * thrown by rule actions go to context.handleError while parsing continues.
     */
    public int parse(Lexer lexer) {
        int state = ZERO;
        // The locals alias the instance arrays, so holder swaps made during the parse remain in
        // nodeStack after it returns.
        int[] pstack = stateIndices;
        ParseNode[] dstack = nodeStack;
        int pLoc = -1; // position on state stack
        int dLoc = -1; // position on node stack

        lookahead = NO_TOKEN;
        errorCount = ZERO;
        recoveryState = ZERO;

        // State 0 is pushed with node slot 0 beside it. From here on dLoc always equals pLoc,
        // since every shift, error pop and reduction moves both by the same amount.
        pLoc += 1;
        pstack[pLoc] = state;
        dLoc += 1;

      parseLoop:
        while (!context.response.isEnd) {
          stateLoop:
            while (true) {
                // shift, if the lookahead has a legal transition
                int actionNum = actionBaseTable[state];
                // A base equal to NO_ACTION means the state has no shift row and acts only through
                // its default action.
                if (actionNum > NO_ACTION) {
                    // A token is read only when the state has a shift row or needs the lookahead
                    // to choose a reduction. Default reductions therefore run without consuming
                    // input. A negative result from nextToken is treated as end of input.
                    if (lookahead < 0 && (lookahead = nextToken(lexer)) < 0) {
                        lookahead = TOKEN_EOF;
                    }
                    // Shift rows of all states are packed into stateTable: a state's row starts at
                    // its base and is indexed by token code. For example, state 0 has base 111, so
                    // '\n' (10) gives index 121. stateTable[121] is 5 and checkTable[5] is 10, so
                    // the parser shifts into state 5.
                    int index = actionNum + lookahead;
                    int next;
                    // checkTable is indexed by the target state, not by the index. Each state
                    // records the one symbol that leads into it, so a slot that belongs to another
                    // state's row fails the test. Unset stateTable slots hold 0, and checkTable[0]
                    // is -4096, which matches no token and no negated symbol.
                    if (index > 0 && index < TABLE_SIZE &&
                        checkTable[next = stateTable[index]] == lookahead) {
                        lastToken = lookahead;
                        // Clearing lookahead consumes the token, and the next state that needs one
                        // reads a fresh token.
                        lookahead = NO_TOKEN;
                        state = next;
                        dLoc += 1;
                        currentNode = dstack[dLoc];
                        // The shifted token's node takes whatever operand tokenSlot holds at the
                        // moment of the shift. The holder object stays in its slot; only the
                        // operand reference is copied.
                        currentNode.owner = tokenSlot.owner;
                        pLoc += 1;
                        pstack[pLoc] = state;
                        // Each shift after a recovery lowers recoveryState. After three shifted
                        // tokens, a new error is reported instead of being absorbed.
                        if (recoveryState > 0) {
                            recoveryState--;
                        }
                        break stateLoop;
                    }
                }

                // otherwise use the default action, looking up reductions that depend on the lookahead
                int rule;
                // defaultActionTable gives the rule to reduce when nothing shifts. 0 means a
                // syntax error, and -2 means the rule depends on the lookahead and is found in
                // exceptionTable.
                if ((rule = defaultActionTable[state]) == -2) {
                    if (lookahead < 0 && (lookahead = nextToken(lexer)) < 0) {
                        lookahead = TOKEN_EOF;
                    }
                    int k;
                    // Find the (-1, state) header by stepping over whole pairs. Every state marked
                    // -2 in defaultActionTable needs a header here, or the index runs past the end
                    // of the array. Only states 1 and 2 are marked -2, and both have headers.
                    for (k = ZERO; exceptionTable[k] != -1 || exceptionTable[k + 1] != state; k += 2) {
                    }
                    // Walk the (token, rule) pairs until the token matches or a negative token
                    // ends the list; that negative pair holds the fallback rule. In state 1, end
                    // of input (0) stops on (0, -1), and any other token stops on (-2, 0), a
                    // syntax error. In state 2, end of input gives rule 1 and anything else gives
                    // rule 5.
                    do {
                        k += 2;
                    } while (exceptionTable[k] >= 0 && exceptionTable[k] != lookahead);
                    // A negative rule means the input is accepted, and the parse ends with 0.
                    if ((rule = exceptionTable[k + 1]) < 0) {
                        return ZERO;
                    }
                }

                // error handler: recover by popping to a state that shifts the error token
              recovery:
                {
                    // Rule 0 is a syntax error. recoveryState counts the tokens that must still
                    // shift before errors are reported again. At 0 the error is reported, at 1 or
                    // 2 recovery runs without a message, and 3 means nothing has shifted since the
                    // last recovery.
                    if (rule == 0) {
                        switch (recoveryState) {
                          // Only the first error of a run is reported and counted in errorCount.
                          // The cases for 1 and 2 recover the same way but stay silent.
                          case 0:
                            context.errorReporter.reportError("Syntax error");
                            errorCount++;
                            // fall through
                          case 1:
                          case 2:
                            // This is set before popping, so errors are not reported again until
                            // three tokens have shifted.
                            recoveryState = THREE;
                            // Pop states, and the nodes beside them, until one has a shift on
                            // TOKEN_ERROR (256). Both stacks drop together, so dLoc stays equal to
                            // pLoc.
                            while (pLoc >= 0) {
                                // This is the same packed lookup as a shift, with TOKEN_ERROR as
                                // the token.
                                int index = actionBaseTable[pstack[pLoc]] + TOKEN_ERROR;
                                if (index >= 0 && index < TABLE_SIZE &&
                                    checkTable[stateTable[index]] == TOKEN_ERROR) {
                                    // Push the state reached on the error token and restart from
                                    // parseLoop. The offending lookahead is still held, so it is
                                    // tried again after the error shift.
                                    state = stateTable[index];
                                    dLoc += 1;
                                    // The error token's node takes the operand of the node most
                                    // recently shifted or reduced.
                                    dstack[dLoc].owner = currentNode.owner;
                                    pLoc += 1;
                                    pstack[pLoc] = state;
                                    continue parseLoop;
                                }
                                pLoc--;
                                dLoc--;
                            }
                            // This is reached only when no state on the stack shifts the error
                            // token; the lookahead is then dropped as for case 3.
                            break;
                          case 3:
                            // Another error before any token has shifted since recovery. No states
                            // are popped, and the lookahead is discarded.
                            break;
                          default:
                            break recovery;
                        }
                        // At end of input there is nothing left to discard, so the parse gives up
                        // and returns 1.
                        if (lookahead == TOKEN_EOF) {
                            return ONE;
                        }
                        // Drop the token and retry the current state with the next one.
                        lookahead = NO_TOKEN;
                        continue stateLoop;
                    }
                }

                // reduce
                pLoc -= ruleLengthTable[rule];
                // For a rule of length n, the right-hand symbols sit in dstack[top - n + 1]
                // through dstack[top]. The actions below therefore reach $1 at top - n + 1 and $n
                // at top. Rule 41, of length 3, reads its first symbol at top - 2.
                int top = dLoc;
                dLoc -= ruleLengthTable[rule];
                // The left side's value defaults to the operand of its first right-hand symbol.
                // That value is placed in the spare holder just above the old top, so the popped
                // holders stay intact while the actions below read them. For an empty rule, dLoc +
                // 1 is top + 1, and the spare holder keeps the operand it already had.
                if (dstack[dLoc + 1] == null) {
                    currentNode = dstack[dLoc + 1];
                } else {
                    currentNode = dstack[top + 1];
                    currentNode.owner = dstack[dLoc + 1].owner;
                }
                int symbol = ruleSymbolTable[rule];
                // The goto lookup adds the nonterminal's offset, the exposed state and one, and a
                // hit needs checkTable to hold the negated symbol number. Take rule 1 (symbol 29)
                // reduced with state 0 exposed: 397 + 0 + 1 = 398. stateTable[398] is 89 and
                // checkTable[89] is -28, not -29, so the lookup misses.
                int gotoIndex = ruleOffsets[symbol] + pstack[pLoc] + 1;
                if (gotoIndex >= TABLE_SIZE || checkTable[state = stateTable[gotoIndex]] != -symbol) {
                    // On a miss, the slot at the symbol's own offset is the default goto. For
                    // symbol 29, stateTable[397] is 1, and checkTable[1] is -29. Nothing checks
                    // this fallback, so every nonterminal's offset slot must hold a real state.
                    state = stateTable[ruleOffsets[symbol]];
                }

                // process the action code for this production
                try {
                    // Case labels are rule numbers, the same indices used by ruleLengthTable and
                    // ruleSymbolTable, so renumbering the grammar means renumbering these cases.
                    // Rules without a case keep $1 as their value. Most cases append the
                    // rule's opcode to the last Instruction of the lexer's current frame. That
                    // needs the frame to hold at least one Instruction; otherwise the exception is
                    // caught below.
                    switch (rule) {
                      // Closes the code block left open while printPending was set, then clears
                      // the flag in either case.
                      case 5:
                        if (printPending) {
                            parser.closeLoop();
                        }
                        printPending = false;
                        break;
                      case 7:
                        lexer.beginFrame();
                        break;
                      case 13:
                        returnPending = true;
                        lexer.beginFrame();
                        break;
                      case 14:
                        lexer.beginFrame();
                        break;
                      case 15:
                        lexer.beginFrame();
                        break;
                      case 17:
                        returnPending = true;
                        break;
                      // New Name pushes two values, which opcode 21 takes; the With object's name
                      // pushes none and opcode 131 pushes the object.
                      case 19:
                        currentNode.owner = dstack[top].owner;
                        if (currentNode.owner.flags == 21)
                            lexer.addStatement(currentNode.owner);
                        if (currentNode.owner.flags != 131)
                            lexer.addStatement(dstack[top].owner);
                        if (currentNode.owner.flags == 131)
                            emit(lexer, 131);
                        break;
                      case 23:
                        record(lexer, rule);
                        break;
                      case 27:
                        record(lexer, rule);
                        argStack.removeAllElements();
                        break;
                      case 28:
                        record(lexer, rule);
                        argStack.removeAllElements();
                        break;
                      case 29:
                        context.constantTable.kind = 49;
                        break;
                      case 30:
                        context.constantTable.kind = 52;
                        break;
                      case 31:
                        context.constantTable.kind = 53;
                        break;
                      case 32:
                        record(lexer, rule);
                        context.constantTable.kind = 50;
                        break;
                      case 33:
                        record(lexer, rule);
                        context.constantTable.kind = 51;
                        break;
                      // Inside a parameter list the name becomes the value and is not declared;
                      // outside one it is declared in the current scope, in a class as a member.
                      case 40:
                        if (!inParameters && context.ready) {
                            context.constantTable.resolve(dstack[top].owner);
                        } else if (!inParameters) {
                            context.constantTable.bindVariable(dstack[top].owner);
                        } else {
                            currentNode.owner = dstack[top].owner;
                        }
                        record(lexer, rule);
                        break;
                      // Rule 41 has three symbols, so top - 2 is its first. Inside parameters that
                      // symbol becomes the value; otherwise scope.leave receives it with false.
                      case 41:
                        if (!inParameters) {
                            context.constantTable.assignValue(dstack[top - 2].owner, false);
                        } else {
                            currentNode.owner = dstack[top - 2].owner;
                        }
                        record(lexer, rule);
                        break;
                      // Rule 42 has four symbols, so top - 3 is its first, and scope.leave
                      // receives it with true.
                      case 42:
                        record(lexer, rule);
                        context.constantTable.assignValue(dstack[top - 3].owner, true);
                        break;
                      case 43:
                        context.constantTable.kind = 0;
                        context.constantTable.frame = null;
                        parser.activate();
                        break;
                      case 44:
                        context.constantTable.kind = 0;
                        context.constantTable.frame = null;
                        parser.activate();
                        break;
                      case 45:
                        context.constantTable.kind = -1;
                        // currentNode.owner is the same object as $1's operand, so setting owner
                        // here also changes the operand $1 holds. The same applies to rules 46 to
                        // 52.
                        currentNode.owner.flags = 16;
                        break;
                      case 46:
                        context.constantTable.kind = -1;
                        currentNode.owner.flags = 16;
                        break;
                      case 47:
                        context.constantTable.kind = -1;
                        currentNode.owner.flags = 17;
                        break;
                      case 48:
                        record(lexer, rule);
                        context.constantTable.kind = 0;
                        parser.activate();
                        break;
                      case 50:
                        context.constantTable.kind = -1;
                        currentNode.owner.flags = 18;
                        break;
                      case 51:
                        context.constantTable.kind = -1;
                        currentNode.owner.flags = 18;
                        break;
                      case 52:
                        context.constantTable.kind = -1;
                        currentNode.owner.flags = 19;
                        break;
                      case 53:
                        context.constantTable.loadDeclaration(dstack[top].owner, false);
                        break;
                      // 258 is the value rule 58 stores in scope.state, and it selects enter with
                      // false. In either branch the state is reset to 0 afterwards.
                      case 54:
                        if (context.constantTable.kind == 258) {
                            context.constantTable.loadDeclaration(dstack[top].owner, false);
                        } else {
                            context.constantTable.loadDeclaration(dstack[top].owner, true);
                        }
                        context.constantTable.kind = 0;
                        break;
                      case 55:
                        context.constantTable.loadDeclaration(dstack[top].owner, false);
                        break;
                      // Same choice as rule 54, but with four symbols, so top is $4.
                      case 56:
                        if (context.constantTable.kind == 258) {
                            context.constantTable.loadDeclaration(dstack[top].owner, false);
                        } else {
                            context.constantTable.loadDeclaration(dstack[top].owner, true);
                        }
                        context.constantTable.kind = 0;
                        break;
                      case 57:
                        record(lexer, rule);
                        break;
                      case 58:
                        context.constantTable.kind = 258;
                        record(lexer, rule);
                        break;
                      case 59:
                        context.sessionEnded = true;
                        record(lexer, rule);
                        break;
                      // $2 takes $1's owner before it is resolved. Rule 67 does the same but
                      // resolves with true.
                      case 61:
                        dstack[top].owner.flags = dstack[top - 1].owner.flags;
                        context.constantTable.enterProcedure(dstack[top].owner, member != 0 ? member : 316);
                        member = 0;
                        record(lexer, rule);
                        break;
                      case 62:
                        inParameters = true;
                        break;
                      case 63:
                        inParameters = false;
                        break;
                      case 65:
                        context.constantTable.frame = null;
                        break;
                      case 66:
                        context.constantTable.frame = null;
                        break;
                      case 67:
                        dstack[top].owner.flags = dstack[top - 1].owner.flags;
                        context.constantTable.enterProcedure(dstack[top].owner, member != 0 ? member : 280);
                        member = 0;
                        record(lexer, rule);
                        break;
                      case 68:
                        argStack.push(new ArgList(dstack[top].owner));
                        record(lexer, rule);
                        break;
                      case 69:
                        // Seeds a new list with a value from ValueFactory, then adds $2's kind to
                        // it.
                        argStack.push(new ArgList(new Variable(VariantConverter.fromNumber(0.0, (byte) 64))));
                        ((ArgList) argStack.peek()).add(dstack[top].owner);
                        record(lexer, rule);
                        break;
                      // Appends $3's kind to the list on top of argStack.
                      case 70:
                        ((ArgList) argStack.peek()).add(dstack[top].owner);
                        record(lexer, rule);
                        break;
                      // Adds a value made the same way as rule 69's seed instead of an operand's
                      // kind.
                      case 72: {
                        ((ArgList) argStack.peek()).add(new Variable(VariantConverter.fromNumber(0.0, (byte) 64)));
                        record(lexer, rule);
                        break;
                      }
                      case 73:
                        currentNode.owner = dstack[top].owner;
                        break;
                      case 74:
                        currentNode.owner = dstack[top].owner;
                        record(lexer, rule);
                        break;
                      case 75:
                        currentNode.owner = dstack[top].owner;
                        break;
                      case 76:
                      case 77:
                      case 78:
                      case 79:
                      case 80:
                      case 81:
                      case 82:
                      case 83:
                      case 84:
                      case 85:
                      case 86:
                        record(lexer, rule);
                        break;
                      case 87:
                        currentNode.owner = dstack[top].owner;
                        break;
                      case 88:
                        record(lexer, rule);
                        break;
                      case 89:
                        currentNode.owner = dstack[top].owner;
                        break;
                      case 90:
                        record(lexer, rule);
                        break;
                      case 91:
                        currentNode.owner = dstack[top].owner;
                        break;
                      case 92:
                      case 93:
                        record(lexer, rule);
                        break;
                      case 94:
                        currentNode.owner = dstack[top].owner;
                        break;
                      case 95:
                      case 96:
                        record(lexer, rule);
                        break;
                      case 97:
                        currentNode.owner = dstack[top].owner;
                        break;
                      case 98:
                        record(lexer, rule);
                        break;
                      case 99:
                        currentNode.owner = dstack[top].owner;
                        break;
                      case 100:
                        record(lexer, rule);
                        break;
                      case 101:
                        currentNode.owner = dstack[top].owner;
                        break;
                      case 102:
                      case 103:
                      case 105:
                        record(lexer, rule);
                        break;
                      case 107:
                        currentNode.owner = dstack[top].owner;
                        break;
                      case 108:
                        record(lexer, rule);
                        break;
                      case 110:
                        currentNode.owner = dstack[top].owner;
                        break;
                      case 111:
                        currentNode.owner = dstack[top].owner;
                        break;
                      // Rules 112 to 116 ignore the matched token's operand. Their value is a
                      // constant made by the evaluator from a fixed token code and then registered
                      // with the lexer.
                      case 112:
                        currentNode.owner = context.eventBridge.fromCode(319);
                        lexer.addStatement(currentNode.owner);
                        break;
                      case 113:
                        currentNode.owner = context.eventBridge.fromCode(278);
                        lexer.addStatement(currentNode.owner);
                        break;
                      case 114:
                        currentNode.owner = context.eventBridge.fromCode(299);
                        lexer.addStatement(currentNode.owner);
                        break;
                      case 115:
                        currentNode.owner = context.eventBridge.fromCode(298);
                        lexer.addStatement(currentNode.owner);
                        break;
                      case 116:
                        currentNode.owner = context.eventBridge.fromCode(271);
                        lexer.addStatement(currentNode.owner);
                        break;
                      case 117:
                        currentNode.owner = dstack[top - 1].owner;
                        record(lexer, rule);
                        break;
                      case 118:
                        currentNode.owner = dstack[top - 3].owner;
                        record(lexer, rule);
                        break;
                      case 119:
                        currentNode.owner = dstack[top - 2].owner;
                        record(lexer, rule);
                        break;
                      // $1 is given owner 666 before it is bound. Rule 121 binds its single symbol
                      // without touching owner.
                      case 120:
                        dstack[top - 1].owner.flags = 666;
                        context.constantTable.markReference(dstack[top - 1].owner);
                        currentNode.owner = dstack[top - 1].owner;
                        record(lexer, rule);
                        break;
                      case 121:
                        currentNode.owner = dstack[top].owner;
                        if (currentNode.owner.flags == 21) {
                            emit(lexer, 21);
                            break;
                        }
                        context.constantTable.markReference(dstack[top].owner);
                        record(lexer, rule);
                        break;
                      case 122:
                        dstack[top - 2].owner.flags = 666;
                        context.constantTable.markReference(dstack[top - 2].owner);
                        currentNode.owner = dstack[top - 2].owner;
                        record(lexer, rule);
                        break;
                      case 123:
                      case 124:
                      case 125:
                      case 126:
                        record(lexer, rule);
                        break;
                      case 127:
                        if (dstack[top].owner.flags != 131)
                            context.constantTable.markReference(dstack[top].owner);
                        record(lexer, rule);
                        break;
                      // $2's value takes $1's kind, and $2 rather than $1 becomes the result.
                      case 128:
                        dstack[top].owner.reference = dstack[top - 1].owner.value;
                        currentNode.owner = dstack[top].owner;
                        record(lexer, rule);
                        break;
                      case 129:
                        currentNode.owner = dstack[top - 1].owner;
                        record(lexer, rule);
                        break;
                      case 130:
                        dstack[top - 2].owner.flags = 666;
                        currentNode.owner = dstack[top - 2].owner;
                        record(lexer, rule);
                        break;
                      case 131:
                        currentNode.owner = dstack[top].owner;
                        lexer.addStatement(dstack[top].owner);
                        break;
                      case 132:
                        currentNode.owner = dstack[top].owner;
                        break;
                      case 133:
                        currentNode.owner = dstack[top].owner;
                        lexer.addStatement(dstack[top].owner);
                        break;
                      case 134:
                        currentNode.owner = dstack[top].owner;
                        lexer.addStatement(dstack[top].owner);
                        break;
                      case 135:
                        parser.checkEndStatement(closing(dstack[top], 316));
                        record(lexer, rule);
                        break;
                      case 136:
                        parser.checkEndStatement(closing(dstack[top], 280));
                        record(lexer, rule);
                        break;
                      case 137:
                      case 138:
                      case 139:
                        record(lexer, rule);
                        break;
                      case 140:
                        currentNode.owner = dstack[top].owner;
                        lexer.addStatement(dstack[top].owner);
                        break;
                      case 141:
                        argStack.removeAllElements();
                        break;
                      case 142:
                        argStack.removeAllElements();
                        break;
                      case 145:
                        argStack.removeAllElements();
                        break;
                      case 147:
                        context.constantTable.kind = 0;
                        record(lexer, rule);
                        break;
                      case 162:
                        if (dstack[top].owner.flags == 274) {
                            parser.endWith();
                            emit(lexer, 274);
                        }
                        break;
                      case 164:
                        parser.exitStatement(closing(dstack[top], 316));
                        record(lexer, rule);
                        break;
                      case 165:
                        parser.exitStatement(closing(dstack[top], 280));
                        record(lexer, rule);
                        break;
                      case 166:
                        context.inSubCall = true;
                        record(lexer, rule);
                        break;
                      case 167:
                      case 168:
                        record(lexer, rule);
                        break;
                      case 169:
                        if (dstack[top - 2].owner.flags == 273) {
                            parser.pushWith(dstack[top - 2].owner);
                            emit(lexer, 273);
                            break;
                        }
                        context.constantTable.markReference(dstack[top - 2].owner);
                        record(lexer, rule);
                        break;
                      case 170:
                        dstack[top - 3].owner.flags = 666;
                        context.constantTable.markReference(dstack[top - 3].owner);
                        record(lexer, rule);
                        break;
                      case 171:
                      case 172:
                        record(lexer, rule);
                        break;
                      // Rule 173 has four symbols, so top - 2 here is $2, not $1 as in rule 169.
                      // Likewise rule 174 has five symbols, so its top - 3 is $2.
                      case 173:
                        context.constantTable.markReference(dstack[top - 2].owner);
                        record(lexer, rule);
                        break;
                      case 174:
                        dstack[top - 3].owner.flags = 666;
                        context.constantTable.markReference(dstack[top - 3].owner);
                        record(lexer, rule);
                        break;
                      case 175:
                      case 176:
                        record(lexer, rule);
                        break;
                      case 177:
                        context.constantTable.markReference(dstack[top].owner);
                        record(lexer, rule);
                        break;
                      case 178:
                        dstack[top - 1].owner.flags = 666;
                        context.constantTable.markReference(dstack[top - 1].owner);
                        record(lexer, rule);
                        break;
                      case 179:
                        dstack[top - 2].owner.flags = 666;
                        context.constantTable.markReference(dstack[top - 2].owner);
                        record(lexer, rule);
                        break;
                      case 180:
                        record(lexer, rule);
                        break;
                      case 181:
                        context.constantTable.markReference(dstack[top].owner);
                        record(lexer, rule);
                        break;
                      case 183:
                        lexer.addStatement(dstack[top - 2].owner).addStatement(dstack[top].owner);
                        record(lexer, rule);
                        break;
                      case 182:
                        lexer.addStatement(dstack[top - 2].owner);
                        // falls through
                      case 184:
                      case 185:
                        record(lexer, rule);
                        break;
                      // Rules 186 to 188 are each one symbol longer than rules 177 to 179, so the
                      // same offsets from top pick $2 rather than $1.
                      case 186:
                        context.constantTable.markReference(dstack[top].owner);
                        record(lexer, rule);
                        break;
                      case 187:
                        dstack[top - 1].owner.flags = 666;
                        context.constantTable.markReference(dstack[top - 1].owner);
                        record(lexer, rule);
                        break;
                      case 188:
                        dstack[top - 2].owner.flags = 666;
                        context.constantTable.markReference(dstack[top - 2].owner);
                        record(lexer, rule);
                        break;
                      case 189:
                      case 190:
                        record(lexer, rule);
                        break;
                      case 195:
                        record(lexer, rule);
                        parser.beginNested();
                        break;
                      case 197:
                        lexer.popFrameAndRestore();
                        break;
                      case 198:
                        record(lexer, rule);
                        break;
                      case 199:
                        parser.endStatement();
                        lexer.sawOperator = false;
                        record(lexer, rule);
                        lexer.beginFrame();
                        lexer.firstOnLine = false;
                        break;
                      case 200:
                      case 201:
                        record(lexer, rule);
                        break;
                      case 203:
                        lexer.popFrameAndRestore();
                        break;
                      case 204:
                        parser.beginStatement();
                        record(lexer, rule);
                        lexer.beginFrame();
                        lexer.firstOnLine = false;
                        break;
                      case 205:
                        parser.endNestedBlock();
                        record(lexer, rule);
                        break;
                      case 206:
                        parser.beginSelect();
                        record(lexer, rule);
                        break;
                      case 207:
                        parser.endSelect();
                        record(lexer, rule);
                        break;
                      case 208:
                        parser.endDo();
                        break;
                      case 209:
                        parser.beginDoLoop();
                        break;
                      case 210:
                      case 211:
                      case 212:
                      case 213:
                      case 214:
                        record(lexer, rule);
                        break;
                      case 216:
                        parser.addDoExit();
                        record(lexer, rule);
                        break;
                      case 220:
                      case 221:
                      case 222:
                        record(lexer, rule);
                        break;
                      // Rule 223 has two symbols, so top is $2. Rule 227 has three, so its top is
                      // $3.
                      case 223:
                        parser.beginForLoop();
                        context.constantTable.markReference(dstack[top].owner);
                        break;
                      case 224:
                        parser.endFor();
                        record(lexer, rule);
                        break;
                      case 225:
                        parser.addLoopExit();
                        record(lexer, rule);
                        break;
                      case 226:
                        record(lexer, rule);
                        break;
                      case 227:
                        parser.beginForLoop();
                        context.constantTable.markReference(dstack[top].owner);
                        break;
                      // Closes the lexer block only if it is still pending from rule 237 or 240.
                      case 229:
                        if (recoveryPending) {
                            lexer.popFrameAndRestore();
                            recoveryPending = false;
                        }
                        break;
                      case 232:
                        recoveryPending = false;
                        parser.closeLoop();
                        record(lexer, rule);
                        break;
                      case 233:
                        recoveryPending = false;
                        parser.closeLoop();
                        record(lexer, rule);
                        break;
                      case 234:
                        recoveryPending = false;
                        record(lexer, rule);
                        break;
                      case 235:
                        printPending = false;
                        record(lexer, rule);
                        break;
                      // Opens the block that recoveryPending tracks. Rules 229, 232, 233, 234 and
                      // 241 settle it.
                      case 237:
                        recoveryPending = true;
                        lexer.beginFrame();
                        break;
                      case 238:
                        parser.beginBlock();
                        record(lexer, rule);
                        lexer.beginFrame();
                        break;
                      case 240:
                        lexer.beginFrame();
                        recoveryPending = true;
                        lexer.firstOnLine = false;
                        break;
                      // A block still pending from rule 237 holds this Else.
                      case 241:
                        recoveryPending = false;
                        parser.markLoopBody();
                        record(lexer, rule);
                        lexer.beginFrame();
                        break;
                      case 245:
                        parser.markLoopBody();
                        record(lexer, rule);
                        break;
                      case 71:
                      case 231:
                      case 246:
                        record(lexer, rule);
                        break;
                      case 247:
                        parser.closeLoop();
                        record(lexer, rule);
                        break;
                      default:
                        break;
                    }
                } catch (Exception ex) {
                    currentNode.owner = new Variable();
                    context.handleError(ex);
                }
                // The spare holder that now carries the result trades places with the holder in
                // the left side's slot. Swapping keeps every slot holding its own ParseNode.
                // If one object sat in two slots, a later write to its operand through one slot
                // would show up in the other. For an empty rule, dLoc and top + 1 are the same
                // index and nothing moves.
                dLoc += 1;
                dstack[top + 1] = dstack[dLoc];
                dstack[dLoc] = currentNode;

                // save the new state on the state stack
                pLoc += 1;
                pstack[pLoc] = state;
                break stateLoop;
            }
        }
        return ZERO;
    }
}
