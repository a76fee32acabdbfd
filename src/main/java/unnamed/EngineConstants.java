/*
 * Constants shared by the classes that implement this interface, such as the script engine, which
 * read them by their bare names: type-code bytes for variant values, a by-reference flag bit and
 * its mask, time and size values, and numeric codes.
 */
package unnamed;

public interface EngineConstants {
  public static final int LEVEL_100 = 100;
  public static final int LEVEL_200 = 200;
  public static final int LEVEL_300 = 300;
  public static final int LEVEL_400 = 400;
  public static final int LEVEL_500 = 500;
  public static final int LEVEL_600 = 600;

  public static final short TYPE_SHORT_16 = 16;
  public static final short TYPE_SHORT_17 = 17;
  public static final short TYPE_SHORT_18 = 18;
  public static final short TYPE_SHORT_19 = 19;
  public static final short TYPE_SHORT_20 = 20;
  public static final short TYPE_SHORT_21 = 21;

  public static final int TYPE_CODE_49 = 49;
  public static final int TYPE_CODE_50 = 50;
  public static final int TYPE_CODE_51 = 51;
  public static final int TYPE_CODE_52 = 52;
  public static final int TYPE_CODE_53 = 53;
  public static final int TYPE_CODE_54 = 54;
  public static final int TYPE_CODE_55 = 55;

  public static final int CODE_1001 = 1001;
  public static final int CODE_1002 = 1002;

  public static final String COMPILER_NAME = "Example Toolchain";

  public static final byte TYPE_EMPTY = 1;
  public static final byte TYPE_INTEGER = 3;
  public static final byte TYPE_SMALLINT = 2;
  public static final byte TYPE_LONG = 4;
  public static final byte TYPE_SINGLE = 5;
  public static final byte TYPE_DOUBLE = 6;
  public static final byte TYPE_CURRENCY = 7;
  public static final byte TYPE_DATE = 8;
  public static final byte TYPE_OBJECT = 9;
  public static final byte TYPE_VARIANT = 12;
  public static final byte TYPE_STRING = 11;
  public static final byte TYPE_CODE_13 = 13;
  public static final byte TYPE_CODE_14 = 14;
  public static final byte TYPE_OBJECT_REF = 32;
  public static final byte TYPE_ERROR = 16;
  /**
   * FLAG_BYREF is the single bit 64 above every type code listed here. The engine ORs it into a
   * parameter value's type byte and treats any type of 64 or more as already carrying it.
   */
  public static final byte FLAG_BYREF = 64;
  /**
   * Works out to 63, the low six bits, so masking strips the flag: 64 | 11 is 75, and 75 & 63
   * gives 11 back.
   */
  public static final byte FLAG_MASK = FLAG_BYREF - 1;
  public static final byte TYPE_HANDLE = 18;

  /**
   * 24 * 60 * 60 * 1000 = 86,400,000, well within int range.
   */
  public static final int MILLIS_PER_DAY = 24 * 60 * 60 * 1000;
  public static final int DATE_OFFSET_DAYS = 25569;

  /**
   * Equals 2^23. The engine reads a variable slot at or above this value from the page-level
   * symbol table, and a lower slot from the running procedure's locals.
   */
  public static final int CHUNK_SIZE = 8388608;

  public static final int SIZE_64K = 65536;

  public static final int CODE_NEG_246 = -246;
  public static final int CODE_NEG_245 = -245;
  public static final int SIZE_1024 = 1024;
  public static final int SIZE_512 = 512;

}
