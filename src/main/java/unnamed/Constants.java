/*
 * Holds shared numeric and text constants, available unqualified to the classes that implement
 * this interface, such as Interpreter and SymbolTable. Several values match literals used there:
 * 8388608 and 65536 are the id tags set in SymbolTable.define, 55 and 1001 appear in the release
 * checks, and 64, 32, 16, 12 and 11 are compared against value types.
 */
package unnamed;

public abstract interface Constants {
    public static final int CODE_100 = 100;
    public static final int CODE_200 = 200;
    public static final int CODE_300 = 300;
    public static final int CODE_400 = 400;
    public static final int CODE_500 = 500;
    public static final int CODE_600 = 600;
    public static final short TOKEN_16 = 16;
    public static final short TOKEN_17 = 17;
    public static final short TOKEN_18 = 18;
    public static final short TOKEN_19 = 19;
    public static final short TOKEN_20 = 20;
    public static final short TOKEN_21 = 21;
    public static final int OP_49 = 49;
    public static final int OP_50 = 50;
    public static final int OP_51 = 51;
    public static final int OP_52 = 52;
    public static final int OP_53 = 53;
    public static final int OP_54 = 54;
    public static final int OP_55 = 55;
    public static final int CODE_1001 = 1001;
    public static final int CODE_1002 = 1002;
    public static final String COMPILER_NAME = "Halcyon Compiler";
    public static final byte FLAG_1 = 1;
    public static final byte FLAG_3 = 3;

    public static final byte FLAG_2 = 2;
    public static final byte FLAG_4 = 4;
    public static final byte FLAG_5 = 5;
    public static final byte FLAG_6 = 6;
    public static final byte FLAG_7 = 7;
    public static final byte FLAG_8 = 8;
    public static final byte FLAG_9 = 9;
    public static final byte FLAG_12 = 12;
    public static final byte FLAG_11 = 11;
    public static final byte FLAG_13 = 13;
    public static final byte FLAG_14 = 14;
    public static final byte FLAG_32 = 32;
    public static final byte FLAG_16 = 16;
    public static final byte FLAG_64 = 64;
    public static final byte FLAG_63 = 63;
    /**
     * 24 × 60 × 60 × 1000 milliseconds.
     */
    public static final int MILLIS_PER_DAY = 86400000;
    public static final int DATE_OFFSET = 25569;
    /**
     * 8388608 is 1 << 23 and 65536 is 1 << 16, so the two id tags occupy separate bits.
     */
    public static final int FLAG_8388608 = 8388608;
    public static final int FLAG_65536 = 65536;
    public static final int CODE_NEG_246 = -246;
    public static final int CODE_NEG_245 = -245;
    public static final int SIZE_1024 = 1024;
    public static final int SIZE_512 = 512;
}
