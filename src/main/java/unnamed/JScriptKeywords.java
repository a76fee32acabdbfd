package unnamed;

/**
 * The JScript reserved words and the token codes the scanner returns for them. Any other word is
 * an identifier (0x13d). false, true and null (0x113, 0x133, 0x124) carry their values, and
 * function (0x11d) is announced to the parser, as the scanner expects.
 */
public class JScriptKeywords {
  public static final int BREAK = 0x102, CASE = 0x103, CATCH = 0x104, CONTINUE = 0x105,
      DEFAULT = 0x106, DELETE = 0x107, DO = 0x108, RETURN = 0x109, ELSE = 0x10a, FINALLY = 0x10b,
      FOR = 0x10c, IF = 0x10d, IN = 0x10e, INSTANCEOF = 0x10f, NEW = 0x110, SWITCH = 0x111,
      THIS = 0x112, FALSE = 0x113, THROW = 0x114, TRY = 0x115, TYPEOF = 0x116, VAR = 0x117,
      VOID = 0x118, WHILE = 0x119, WITH = 0x11a, FUNCTION = 0x11d, NULL = 0x124, TRUE = 0x133,
      IDENTIFIER = 0x13d;

  private static final String[] NAMES = {"break", "case", "catch", "continue", "default",
      "delete", "do", "else", "false", "finally", "for", "function", "if", "in", "instanceof",
      "new", "null", "return", "switch", "this", "throw", "true", "try", "typeof", "var", "void",
      "while", "with"};
  private static final int[] CODES = {BREAK, CASE, CATCH, CONTINUE, DEFAULT, DELETE, DO, ELSE,
      FALSE, FINALLY, FOR, FUNCTION, IF, IN, INSTANCEOF, NEW, NULL, RETURN, SWITCH, THIS, THROW,
      TRUE, TRY, TYPEOF, VAR, VOID, WHILE, WITH};

  public static int lookup(String word) {
    int i = java.util.Arrays.binarySearch(NAMES, word);
    return (i >= 0) ? CODES[i] : IDENTIFIER;
  }
}
