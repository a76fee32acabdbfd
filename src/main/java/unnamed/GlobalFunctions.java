package unnamed;

import halc.datatype.halctype;

/**
 * The JScript global functions escape, unescape, parseInt, parseFloat, isNaN and isFinite.
 */
public class GlobalFunctions {

  private static final String UNESCAPED =
      "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789@*_+-./";

  private static halctype number(double d) {
    halctype r = new halctype();
    r.type = 7;
    r.d = d;
    return r;
  }

  private static halctype bool(boolean b) {
    halctype r = new halctype();
    r.type = 2;
    r.d = b ? 1 : 0;
    return r;
  }

  private static String text(halctype v) {
    return TypeConverter.toText(v).s;
  }

  /** Letters, digits and @*_+-./ stay; others become %XX, or %uXXXX above 255. */
  public halctype escape(halctype arg) {
    String s = text(arg);
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (UNESCAPED.indexOf(c) >= 0) {
        sb.append(c);
      } else if (c < 256) {
        sb.append('%').append(Character.toUpperCase(Character.forDigit(c >> 4, 16)))
          .append(Character.toUpperCase(Character.forDigit(c & 15, 16)));
      } else {
        String h = Integer.toHexString(c).toUpperCase();
        sb.append("%u").append("0000".substring(h.length())).append(h);
      }
    }
    halctype r = new halctype();
    r.type = 12;
    r.s = sb.toString();
    return r;
  }

  /** Decodes %XX and %uXXXX; malformed sequences stay as they are. */
  public halctype unescape(halctype arg) {
    String s = text(arg);
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c == '%') {
        int n = (i + 1 < s.length() && s.charAt(i + 1) == 'u') ? 4 : 2;
        int from = (n == 4) ? i + 2 : i + 1;
        if (from + n <= s.length() && Character.digit(s.charAt(from), 16) >= 0) {
          try {
            sb.append((char)Integer.parseInt(s.substring(from, from + n), 16));
            i = from + n - 1;
            continue;
          } catch (NumberFormatException e) {
          }
        }
      }
      sb.append(c);
    }
    halctype r = new halctype();
    r.type = 12;
    r.s = sb.toString();
    return r;
  }

  /** The longest leading decimal number of the trimmed text, or NaN. */
  public halctype parseFloat(halctype arg) {
    String s = text(arg).trim();
    int i = 0, n = s.length();
    if (i < n && (s.charAt(i) == '+' || s.charAt(i) == '-')) i++;
    if (s.startsWith("Infinity", i))
      return number(s.charAt(0) == '-' ? Double.NEGATIVE_INFINITY : Double.POSITIVE_INFINITY);
    int digits = 0;
    while (i < n && Character.isDigit(s.charAt(i))) { i++; digits++; }
    if (i < n && s.charAt(i) == '.') {
      i++;
      while (i < n && Character.isDigit(s.charAt(i))) { i++; digits++; }
    }
    if (digits == 0)
      return number(Double.NaN);
    if (i < n && (s.charAt(i) == 'e' || s.charAt(i) == 'E')) {
      int j = i + 1;
      if (j < n && (s.charAt(j) == '+' || s.charAt(j) == '-')) j++;
      int k = j;
      while (k < n && Character.isDigit(s.charAt(k))) k++;
      if (k > j) i = k;
    }
    return number(Double.parseDouble(s.substring(0, i)));
  }

  public halctype parseInt(halctype arg) {
    return parse(text(arg), 0);
  }

  public halctype parseIntRadix(halctype arg, halctype radix) {
    return parse(text(arg), (int)TypeConverter.toNumber(radix).d);
  }

  /**
   * Radix 0 means 10, or 16 after a 0x prefix, or 8 after a leading 0. Radix outside 2..36 gives
   * NaN, as does text with no leading digit.
   */
  private halctype parse(String text, int radix) {
    text = text.trim();
    boolean negative = false;
    if (text.startsWith("-") || text.startsWith("+")) {
      negative = text.charAt(0) == '-';
      text = text.substring(1);
    }
    if ((radix == 0 || radix == 16) && (text.startsWith("0x") || text.startsWith("0X"))) {
      text = text.substring(2);
      radix = 16;
    } else if (radix == 0) {
      radix = (text.startsWith("0") && text.length() > 1) ? 8 : 10;
    }
    if (radix < 2 || radix > 36)
      return number(Double.NaN);
    double value = 0;
    int i = 0;
    for (; i < text.length(); i++) {
      int d = Character.digit(text.charAt(i), radix);
      if (d < 0) break;
      value = value * radix + d;
    }
    if (i == 0)
      return number(Double.NaN);
    return number(negative ? -value : value);
  }

  public halctype isNaN(halctype arg) {
    return bool(Double.isNaN(TypeConverter.toNumber(arg).d));
  }

  public halctype isFinite(halctype arg) {
    double d = TypeConverter.toNumber(arg).d;
    return bool(!Double.isNaN(d) && !Double.isInfinite(d));
  }

  /** The numeric value of an array element used as an argument. */
  public halctype evalNumber(halctype arg) {
    return TypeConverter.toNumber(arg);
  }
}
