/*
 * Shared numeric constants that the compiler classes implement; SymbolTable2 uses several of them
 * as scope tags, symbol kinds and value types.
 */
package unnamed;

public interface CompilerConstants {
    int CODE_100 = 100;
    int CODE_200 = 200;
    int CODE_300 = 300;

    int CODE_400 = 400;
    int CODE_500 = 500;
    int CODE_600 = 600;

    short TOKEN_16 = 16;
    short TOKEN_17 = 17;
    short TOKEN_18 = 18;

    short TOKEN_19 = 19;
    short TOKEN_20 = 20;
    short TOKEN_21 = 21;

    int OP_49 = 49;
    int OP_50 = 50;
    int OP_51 = 51;
    int OP_52 = 52;
    int OP_53 = 53;
    int OP_54 = 54;
    /**
     * release returns early for symbols of this kind, so their values are not cleared.
     */
    int OP_55 = 55;

    int CODE_1001 = 1001;
    int CODE_1002 = 1002;

    /**
     * Name of this compiler.
     */
    String COMPILER_NAME		= "Halcyon Compiler";


    byte FLAG_1 = 1;
    byte FLAG_3 = 3;
    byte FLAG_2 = 2;
    byte FLAG_4 = 4;
    byte FLAG_5 = 5;
    byte FLAG_6 = 6;
    byte FLAG_7 = 7;

    byte FLAG_8 = 8;
    byte FLAG_9 = 9;
    byte FLAG_12 = 12;
    byte FLAG_11 = 11;
    byte FLAG_13 = 13;
    byte FLAG_14 = 14;
    byte FLAG_32 = 32;
    byte FLAG_16 = 16;
    /**
     * clearSymbol and clearArray set every cleared value to this type.
     */
    byte FLAG_64 = 64;
    byte FLAG_63 = 63;
    //number of milliseconds in a day.
    int MILLIS_PER_DAY = 24 * 60 * 60 * 1000;

    //number of date days between 12/30/1899 and 1/1/1970
    int DATE_OFFSET = 25569;


    /**
     * Tag bits ORed into symbol indices: a FLAG_1 scope gets FLAG_8388608, any other scope gets
     * FLAG_65536. getById removes the tag with XOR, so index 8388611 maps back to slot 3.
     */
    int FLAG_8388608 = 8388608;
    int FLAG_65536 = 65536;

    int CODE_NEG_246 = -246;

    int CODE_NEG_245 = -245;


} // interface CompilerConstants
