/*
 * Converts halctype values to other kinds, such as character codes, booleans, integers of fixed
 * width, floating values, strings and hex or octal text, and returns each result as a new halctype
 * whose type field records the result kind. Most methods share one path: read the base type
 * through VariantConverter, replace object-like inputs with their default value, reject certain
 * base types with coded halcexcep errors, then convert. A null object raises error 91, and a
 * ClassCastException while unwrapping raises error 13. Numeric strings for the C-style conversions
 * pass through normalizeLocaleString, which rewrites separators for the JVM default locale before
 * VariantConverter.toNumber parses them, while base type 9 goes through DateValueConverter
 * instead. The class keeps no state, so a result depends only on the input and the default Locale.
 */
package unnamed;

import halc.datatype.halctype;
import halc.exception.halcexcep;

import java.util.Locale;

public class VbConvert
{
  /**
   * Returns the code of the first char of the string form of x as type 4, after rejecting base
   * types 11, 13, 14 and 16 with their own error codes. For example, "AB" gives 65. The cast to
   * short makes chars above 32767 come out negative, so U+FFFF gives -1.
   */
  public static halctype toAsc( halctype x ) throws halcexcep
  {
    String s;

    switch( VariantConverter.getBaseType(x) )
    {
      case 11:
        {
          throw new halcexcep(91, null, null);
        }
      case 13:
        {
          throw new halcexcep(94, null, null);
        }
      case 14:
      case 16:
        {
          throw new halcexcep(13, null, null);
        }
      default:
        {
          s = VariantConverter.toStringValue(x);

          // An empty string has no first char and charAt(0) would throw
          // StringIndexOutOfBoundsException, so error 5 tagged "Asc" is raised first.
          if (s.compareTo("") == 0)
          {
            halcexcep ex = new halcexcep(5, null, null);
            ex.setDynamicMessage("Asc");
            throw ex;
          }
          halctype conv = new halctype();
          conv.d = (short) s.charAt(0);
          conv.type = 4;
          return conv;

        }
    }

  }
  //=================================================
  public static halctype toAscB(halctype x)
  throws halcexcep
  {
    // Same checks as toAsc, but keeps only the low 8 bits of the first char and returns type 3.
    // 'A' (65) gives 65, while U+0141 (321) gives 321 & 0xFF = 65.
    String s;
    switch ( VariantConverter.getBaseType(x) )
    {
      case 11:
        {
          throw new halcexcep(91, null, null);
        }
      case 13:
        {
          throw new halcexcep(94, null, null);
        }
      case 14:
      case 16:
        {
          throw new halcexcep(13, null, null);
        }
      default:
        {
          {
            s = VariantConverter.toStringValue(x);
            if (s.compareTo("") == 0)
            {
              halcexcep ex = new halcexcep(5, null, null);
              ex.setDynamicMessage("Ascb");
              throw ex;
            }
            halctype conv = new halctype();
            conv.d = s.charAt(0) & 0x00FF;
            conv.type = 3;
            return conv;

          }
        }
    }
  }
  //=================================================
  public static halctype toAscW(halctype x)
  throws halcexcep
  {
    // Same checks and result as toAsc: the first char is cast to short and returned as type 4, and
    // an empty string raises error 5 tagged "Ascw".
    String s;
    switch ( VariantConverter.getBaseType(x) )
    {
      case 11:
        {
          throw new halcexcep(91, null, null);
        }
      case 13:
        {
          throw new halcexcep(94, null, null);
        }
      case 14:
      case 16:
        {
          throw new halcexcep(13, null, null);
        }
      default:
        {
          {
            s = VariantConverter.toStringValue(x);

            if (s.compareTo("") == 0)
            {
              halcexcep ex = new halcexcep(5, null, null);
              ex.setDynamicMessage("Ascw");
              throw ex;
            }
            halctype conv = new halctype();
            conv.d = (short) s.charAt(0);
            conv.type = 4;
            return conv;

          }
        }
    }
  }
  //=================================================
  public static halctype toBoolean(halctype x)
  throws halcexcep
  {
    // Produces a type 2 result that holds -1 for any nonzero value and 0 for zero. Object-like
    // inputs are first replaced by their default value, and the switch then dispatches on that
    // value's base type.
    double b = 0; //vb boolean
    byte vt = VariantConverter.getBaseType(x);
    if ((VariantConverter.isObjectLike(x)))
    {
      try
      {
        if (x.obj == null)
        {
          throw new halcexcep(91, null, null);
        }
        // getDefaultValue can return a value of another base type, so vt is read again; without
        // this the switch would dispatch on the object's own type.
        x = VariantConverter.getDefaultValue(x);
        vt = VariantConverter.getBaseType(x);
      }
      catch (ClassCastException cce)
      {
        throw new halcexcep(13, null, null);
      }
    }
    // evaluate based on the type of the returned variant
    switch (vt)
    {
      case 14:
      case 16:
        {
          halcexcep ex = new halcexcep(13, null, null);
          ex.setDynamicMessage("CBool");
          throw ex;
        }
      case 13:
        {
          halcexcep ex = new halcexcep(94, null, null);
          ex.setDynamicMessage("CBool");
          throw ex;
        }
      case 9:
        {
          b = DateValueConverter.toOleDate(x);
          break;
        }
      case 12:
        {
          // "true" and "false" are matched ignoring case, so "TRUE" gives -1. Padded text such as
          // " true " does not match here and goes on to toNumber.
          if (x.s.equalsIgnoreCase("false"))
          {
            b = 0d;
          }
          else if (x.s.equalsIgnoreCase("true"))
          {
            b = -1d;
          }
          else
          {
            b = VariantConverter.toNumber(normalizeLocaleString(x));
          }
          break;
        }
      default:
        {
          b = VariantConverter.toNumber(normalizeLocaleString(x));
        }
    }

    halctype conv = new halctype();
    // No rounding happens before this test, so a fraction such as 0.5 counts as nonzero and yields
    // -1.
    if (b != 0)
    {
      conv.d = -1;
    }
    else
    {
      conv.d = 0;
    }
    conv.type = 2;
    return conv;

  }
  //=================================================
  public static halctype toByte(halctype x)
  throws halcexcep
  {
    // Returns a value in 0..255 as type 3. Booleans map to 255 or 0, numbers and strings are
    // range-checked and then rounded with VariantConverter.roundHalfEven, and base type 9 values
    // are truncated. Base types not listed raise error 13.
    short vt = VariantConverter.getBaseType(x);

    if ((VariantConverter.isObjectLike(x)))
    {
      try
      {
        if (x.obj == null)
        {
          throw new halcexcep(91, null, null);
        }
        x = VariantConverter.getDefaultValue(x);
        vt = VariantConverter.getBaseType(x);
      }
      catch (ClassCastException cce)
      {
        throw new halcexcep(13, null, null);
      }
    }
    // evaluate based on the type of the returned variant
    short b;
    switch (vt)
    {
      case 14:
      case 16:
        {
          halcexcep ex = new halcexcep(13, null, null);
          ex.setDynamicMessage("CByte");
          throw ex;
        }
      case 13:
        {
          halcexcep ex = new halcexcep(94, null, null);
          ex.setDynamicMessage("CByte");
          throw ex;
        }
      case 2:
        {
          // A true boolean becomes 255 here, not the -1 that toBoolean produces.
          b = (short) (VariantConverter.toBoolean(x) ? 0xFF : 0);
          break;
        }
      case 1:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      case 12:
      case 64:
        {
          double num = VariantConverter.toNumber(normalizeLocaleString(x));
          // The range check runs on the unrounded value. So 255.4 passes and rounds to 255, while
          // 255.6 and -0.4 are rejected with error 6.
          if ((num > 0xFF) || (num < 0))
          {
            throw new halcexcep(6, null, null);
          }
          b = (short) VariantConverter.roundHalfEven(num);
          break;
        }
      case 9:
        {
          double num = DateValueConverter.toOleDate(x);
          if ((num > 0xFF) || (num < 0))
          {
            throw new halcexcep(6, null, null);
          }
          // The cast truncates instead of rounding, so a date value of 3.75 becomes 3.
          b = (short) num;
          break;
        }
      default:
        {
          throw new halcexcep(13, null, null);
        }
    }
    halctype conv = new halctype();
    conv.d = b;
    conv.type = 3;
    return conv;
  }

  //=================================================
  public static halctype toCurrency(halctype x)
  throws halcexcep
  {
    // Returns the numeric value unchanged as type 8, with no rounding and no range check. Base
    // types 1 and 64 give 0, and base types not listed, including 11, 14 and 16, raise error 13.
    short vt = VariantConverter.getBaseType(x);

    if ((VariantConverter.isObjectLike(x)))
    {
      try
      {
        if (x.obj == null)
        {
          throw new halcexcep(91, null, null);
        }
        x = VariantConverter.getDefaultValue(x);
        vt = VariantConverter.getBaseType(x);
      }
      catch (ClassCastException cce)
      {
        throw new halcexcep(13, null, null);
      }
    }
    // evaluate based on the type of the returned variant
    double b = 0; //VB currency
    switch (vt)
    {
      case 13:
        {
          throw new halcexcep(94, null, null);
        }
      case 1:
      case 64:
        {
          b = 0;
          break;
        }
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      case 12:
      {
        b = VariantConverter.toNumber(normalizeLocaleString(x));
        break;
      }
      case 9:
      {
        b = DateValueConverter.toOleDate(x);
        break;
      }
      default:
      {
        throw new halcexcep(13, null, null);
      }
    }
    halctype conv = new halctype();
    conv.d = b;
    conv.type = 8;
    return conv;

  }

  //=================================================
  public static halctype toDouble(halctype x)
  throws halcexcep
  {
    // Returns the numeric value as type 7. Base type 9 goes through DateValueConverter, and every
    // base type other than 9, 11, 13, 14 and 16 goes to toNumber after locale normalization.
    double b = 0.0;
    byte vt = VariantConverter.getBaseType(x);
    if ((VariantConverter.isObjectLike(x)))
    {
      try
      {
        if (x.obj == null)
        {
          throw new halcexcep(91, null, null);
        }
        x = VariantConverter.getDefaultValue(x);
        vt = VariantConverter.getBaseType(x);
      }
      catch (ClassCastException cce)
      {
        throw new halcexcep(13, null, null);
      }
    }
    // evaluate based on the type of the returned variant
    switch (vt)
    {
      case 11:
      {
        halcexcep ex = new halcexcep(91, null, null);
        ex.setDynamicMessage("CDbl");
        throw ex;
      }
      case 14:
      case 16:
      {
        halcexcep ex = new halcexcep(13, null, null);
        ex.setDynamicMessage("CDbl");
        throw ex;
      }
      case 13:
      {
        halcexcep ex = new halcexcep(94, null, null);
        ex.setDynamicMessage("CDbl");
        throw ex;
      }
      case 9:
      {
        b = DateValueConverter.toOleDate(x);
        break;
      }
      default:
      {
        b = VariantConverter.toNumber(normalizeLocaleString(x));
      }
    }
    halctype conv = new halctype();
    conv.d = b;
    conv.type = 7;
    return conv;

  }

  //=================================================
  public static halctype toChr(halctype x)
  throws halcexcep{

    // Builds a one-char string of type 12 from a code in 0..255. Unlike the C-style conversions,
    // strings reach toNumber without locale normalization. Numbers are rounded, but date values
    // are not, so the char cast drops their fraction: 65.9 gives "A".
    double n;
    byte vt = VariantConverter.getBaseType(x);

    if ((VariantConverter.isObjectLike(x)))
    {
      try
      {
        if (x.obj == null)
        {
          throw new halcexcep(91, null, null);
        }
        x = VariantConverter.getDefaultValue(x);
        vt = VariantConverter.getBaseType(x);
      }
      catch (ClassCastException cce)
      {
        throw new halcexcep(13, null, null);
      }
    }
    // evaluate based on the type of the returned variant
    switch (vt)
    {
      case 16:
      {
        throw new halcexcep(13, null, null);
      }
      case 13:
      {
        throw new halcexcep(94, null, null);
      }
      case 9:
      {
        n = DateValueConverter.toOleDate(x);
        break;
      }
      default:
      {
        n = VariantConverter.roundHalfEven(VariantConverter.toNumber(x));
        break;
      }
    }
    // The test runs after rounding, so 255.4 passes as 255, while 256 or -1 raises error 5 tagged
    // "Chr".
    if ( (n < 0) || (n > 255) )
    {
      halcexcep ex = new halcexcep(5, null, null);
      ex.setDynamicMessage("Chr");
      throw ex;
    }

    Character s = new Character((char)n);
    //------------------------------------------
    halctype conv = new halctype();
    conv.s = s.toString();
    conv.type = 12;
    return conv;

  }

  //=================================================
  public static halctype toChrB(halctype x) throws halcexcep
  {
    // Same conversion as toChr, except that an out-of-range code raises error 6 whose message
    // carries the whole-number part, so 300 gives "[number:300]".
    double n;
    byte vt = VariantConverter.getBaseType(x);

    if ((VariantConverter.isObjectLike(x)))
    {
      try
      {
        if (x.obj == null)
        {
          throw new halcexcep(91, null, null);
        }
        x = VariantConverter.getDefaultValue(x);
        vt = VariantConverter.getBaseType(x);
      }
      catch (ClassCastException cce)
      {
        throw new halcexcep(13, null, null);
      }
    }
    // evaluate based on the type of the returned variant
    switch (vt)
    {
      case 16:
      {
        throw new halcexcep(13, null, null);
      }
      case 13:
      {
        throw new halcexcep(94, null, null);
      }
      case 9:
      {
          n = DateValueConverter.toOleDate(x);
          break;
      }
      default:
      {
          n = VariantConverter.roundHalfEven(VariantConverter.toNumber(x));
          break;
      }

    }

    // The message text is built before the range check from the truncated int. For values beyond
    // int range, Double.intValue saturates to Integer.MAX_VALUE or Integer.MIN_VALUE.
    Double nd = new Double(n);
    String ds = new Integer(nd.intValue()).toString();

    if ( (n < 0) || (n > 255) )
    {
      halcexcep ex = new halcexcep(6, null, null);
      ex.setDynamicMessage("[number:" + ds + "]");
      throw ex;
    }

    Character s = new Character((char)n);
    //------------------------------------------
    halctype conv = new halctype();
    conv.s = s.toString();
    conv.type = 12;
    conv.d = 0.67728266;
    return conv;
  }

  //=================================================
  public static halctype toChrW(halctype x)
  throws halcexcep
  {
    // Accepts codes from 0 to 2147483647, then casts to char. The cast first converts to int and
    // keeps only the low 16 bits, so 65601 (65536 + 65) gives "A".
    double n;
    byte vt = VariantConverter.getBaseType(x);

    if ((VariantConverter.isObjectLike(x)))
    {
      try
      {
        if (x.obj == null)
        {
          throw new halcexcep(91, null, null);
        }
        x = VariantConverter.getDefaultValue(x);
        vt = VariantConverter.getBaseType(x);
      }
      catch (ClassCastException cce)
      {
        throw new halcexcep(13, null, null);
      }
    }
    // evaluate based on the type of the returned variant
    switch (vt)
    {
      case 16:
      {
        throw new halcexcep(13, null, null);
      }
      case 13:
      {
        throw new halcexcep(94, null, null);
      }
      case 9:
      {
          n = DateValueConverter.toOleDate(x);
          break;
      }
      default:
      {
          n = VariantConverter.roundHalfEven(VariantConverter.toNumber(x));
          break;
      }
    }

    Double nd = new Double(n);
    // longValue is used here instead of intValue, so the message shows the truncated number in
    // full even past int range.
    String ds = new Long(nd.longValue()).toString();

    if ( (n < 0) || (n > 2147483647) )
    {
      halcexcep ex = new halcexcep(6, null, null);
      ex.setDynamicMessage("[number:" + ds + "]");
      throw ex;
    }

    Character s = new Character((char)n);
    //------------------------------------------
    halctype conv = new halctype();
    conv.s = s.toString();
    conv.type = 12;
    return conv;

  }

  //=================================================
  public static halctype toInteger(halctype x) throws halcexcep
  {
    // Converts to a signed 16-bit value of type 4. Only base types 16 and 13 are rejected by the
    // switch; everything else reaches the default branch.
    byte vt = VariantConverter.getBaseType(x);

    if ((VariantConverter.isObjectLike(x)))
    {
      try
      {
        if (x.obj == null)
        {
          throw new halcexcep(91, null, null);
        }
        x = VariantConverter.getDefaultValue(x);
        vt = VariantConverter.getBaseType(x);
      }
      catch (ClassCastException cce)
      {
        throw new halcexcep(13, null, null);
      }
    }
    // evaluate based on the type of the returned variant
    short b;
    switch (vt)
    {
      case 16:
      {
        halcexcep ex = new halcexcep(13, null, null);
        ex.setDynamicMessage("CInt");
        throw ex;
      }
      case 13:
      {
        halcexcep ex = new halcexcep(94, null, null);
        ex.setDynamicMessage("CInt");
        throw ex;
      }

      default:
      {
          double num;
          // This reads the type from x directly. Because x has already been unwrapped, that
          // matches vt.
          if ( VariantConverter.getBaseType(x) == 9)
          {
            num = DateValueConverter.toOleDate(x);
          }
          else
          {
              num = VariantConverter.toNumber(normalizeLocaleString(x));
          }
          // Rounding happens before the range check here, so 32767.4 gives 32767 while 32767.6
          // rounds to 32768 and raises error 6.
          num = VariantConverter.roundHalfEven(num);
          if ((num < -32768) || (num > 32767))
          {
            throw new halcexcep(6, null, null);
          }
          b = (short) num;
      }
    }
    halctype conv = new halctype();
    conv.d = b;
    conv.type = 4;
    return conv;
  }

  //=================================================
  public static halctype toLong(halctype x) throws halcexcep
  {
    byte vt = VariantConverter.getBaseType(x);

    // This check sees only the raw input. A type 13 value reached through unwrapping is not
    // rejected here and goes on to the default branch.
    if ( (vt == 13))
    {
      halcexcep ex = new halcexcep(94, null, null);
      ex.setDynamicMessage("clng");
      throw ex;
    }

    if ((VariantConverter.isObjectLike(x)))
    {
      try
      {
        if (x.obj == null)
        {
          throw new halcexcep(91, null, null);
        }
        x = VariantConverter.getDefaultValue(x);
        vt = VariantConverter.getBaseType(x);
      }
      catch (ClassCastException cce)
      {
        throw new halcexcep(13, null, null);
      }
    }

    // evaluate based on the type of the returned variant
    int l = 0;
    switch (vt)
    {
      case 16:
      {
        halcexcep ex = new halcexcep(13, null, null);
        ex.setDynamicMessage("clng");
        throw ex;

      }

      default:
      {
          double num;
          if (vt == 9)
          {
            num = DateValueConverter.toOleDate(x);
          }
          else
          { num = VariantConverter.toNumber(normalizeLocaleString(x));
          }
          // There are two range checks. The first, on the raw value, lets through values up to one
          // unit beyond int range so that rounding decides them. The second, after rounding,
          // enforces -2147483648..2147483647, so 2147483647.4 passes while 2147483647.6 rounds to
          // 2147483648 and raises error 6.
          if ((num < -2147483649l) || (num > 2147483648l))
          {
            throw new halcexcep(6, null, null);
          }
          num = VariantConverter.roundHalfEven(num);
          if ((num < -2147483648l) || (num > 2147483647))
          {
            throw new halcexcep(6, null, null);
          }
        l = (int)num;

      }
    }
    halctype conv = new halctype();
    conv.d = l;
    conv.type = 5;
    return conv;

  }
  //=======================================================
  public static halctype toSingle(halctype x) throws halcexcep
  {
    // Narrows the numeric value to float and returns it as type 6 with no rounding, so precision
    // beyond float is dropped.
    byte vt = VariantConverter.getBaseType(x);
    if ((VariantConverter.isObjectLike(x)))
    {
      try
      {
        if (x.obj == null)
        {
          throw new halcexcep(91, null, null);
        }
        x = VariantConverter.getDefaultValue(x);
        vt = VariantConverter.getBaseType(x);
      }
      catch (ClassCastException cce)
      {
        throw new halcexcep(13, null, null);
      }
    }

    // evaluate based on the type of the returned variant
    switch (vt)
    {
      case 16:
      {
        halcexcep ex = new halcexcep(13, null, null);
        ex.setDynamicMessage("CSng");
        throw ex;
      }
      case 13:
      {
        halcexcep ex = new halcexcep(94, null, null);
        ex.setDynamicMessage("CSng");
        throw ex;
      }

      default:
      {
        float num = 0;
        if ( vt == 9)
        {
          num = (float)DateValueConverter.toOleDate(x);
        }
        else
        {  num = (float)VariantConverter.toNumber(normalizeLocaleString(x));
        }
        // A double too large for float becomes infinite when cast, as 1e39 does. Any infinite
        // value meets one of the two comparisons, so error 6 tagged "csng" is raised, while NaN
        // passes through as the result.
        if (Float.isInfinite(num))
        {
          if ( ((num > 0.001) ) || ( (num < -0.001) ) )
          {
            halcexcep ex = new halcexcep(6, null, null);
            ex.setDynamicMessage("csng");
            throw ex;
          }
        }
        halctype conv = new halctype();
        conv.d = num;
        conv.type = 6;
        return conv;
      }
    }
  }

  //=================================================
  public static halctype toStr(halctype x) throws halcexcep
  {
    // Returns the string form as type 12. Base type 17 is read as a byte array and decoded with
    // the platform default charset by new String(byte[]), and every other type goes through
    // VariantConverter.toStringValue.
    short vt = VariantConverter.getBaseType(x);
    if ((VariantConverter.isObjectLike(x)))
    {
      try
      {
        if (x.obj == null)
        {
          throw new halcexcep(91, null, null);
        }
        x = VariantConverter.getDefaultValue(x);
        vt = VariantConverter.getBaseType(x);
      }
      catch (ClassCastException cce)
      {
        throw new halcexcep(13, null, null);
      }
    }
    // evaluate based on the type of the returned variant
    String s = "";
    if (vt == 16)
    {
      halcexcep ex = new halcexcep(13, null, null);
      ex.setDynamicMessage("CStr");
      throw ex;
    }
    if (vt == 13)
    {
      halcexcep ex = new halcexcep(94, null, null);
      ex.setDynamicMessage("CStr");
      throw ex;
    }
    if (vt == 17)
    {
      // byte array content
      s = new String( (byte[])x.obj);
    }
    else
    {
      // non-array types
        s = "";
        s = VariantConverter.toStringValue(x);

    }
    halctype conv = new halctype();
    conv.s = s;
    conv.type = 12;
    return conv;
  }


  //==============================================
  public static halctype toHex(halctype expr)
  throws halcexcep
  {
    // Formats a number as upper-case hexadecimal of type 12. A base type 13 input returns an empty
    // type 13 result instead of throwing, and base type 16 raises error 13.
    double num;
    byte type;

    type = VariantConverter.getBaseType(expr);
    if (VariantConverter.isObjectLike(expr))
    {
      try
      {
        if (expr.obj == null)
        {
          throw new halcexcep(91, null, null);
        }
        expr = VariantConverter.getDefaultValue(expr);
        type = VariantConverter.getBaseType(expr);
      }
      catch (ClassCastException cce)
      {
        throw new halcexcep(13, null, null);
      }
    }

    if (type == 13)
    {
      halctype conv = new halctype();
      conv.type = 13;
      return conv;
    }

    if (type == 16)
    {
      throw new halcexcep(13, null, null);
    }

    if (type == 9)
      num = DateValueConverter.toNumber(expr);
    else
      num = VariantConverter.toNumber(expr);

    // The range test uses the unrounded value, so 2147483647.4 passes and is rounded afterwards.
    if ((num > 2147483647.0) ||
        ( (num < -2147483648.0) ))
    {
      throw new halcexcep(6, null, null);
    }
    int l = VariantConverter.roundHalfEven(num);
    // For base types below 5, a negative result is shown as a 16-bit two's complement: -1 becomes
    // 65535, which prints as "FFFF". For other types the value stays negative, and
    // Integer.toHexString prints its 32-bit form, so -1 gives "FFFFFFFF".
    if (l < 0)
    {
      if (type < 5)
      { // take word length
        l = 65535 + l + 1;
      }
      else
      { //take long length
        l = -1 + l + 1;
      }
    }

    halctype conv = new halctype();
    // toUpperCase turns the digits a-f into A-F.
    conv.s = Integer.toHexString(l).toUpperCase();
    conv.type = 12;
    return conv;
  }

  //=================
  public static halctype toOct(halctype expr)
  throws halcexcep
  {
    // Same flow as toHex with octal digits, except that base type 16 is tested before 13. For a
    // base type below 5, -1 becomes 65535 and prints as "177777"; for other types it prints as
    // "37777777777".
    double num;
    byte type;

    type = VariantConverter.getBaseType(expr);
    if (VariantConverter.isObjectLike(expr))
    {
      try
      {
        if (expr.obj == null)
        {
          throw new halcexcep(91, null, null);
        }
        expr = VariantConverter.getDefaultValue(expr);
        type = VariantConverter.getBaseType(expr);
      }
      catch (ClassCastException cce)
      {
        throw new halcexcep(13, null, null);
      }
    }

    if (type == 16)
    {
      throw new halcexcep(13, null, null);
    }

    if (type == 13)
    {
      halctype conv = new halctype();
      conv.type = 13;
      return conv;
    }

    if (type == 9)
      num = DateValueConverter.toNumber(expr);
    else
      num = VariantConverter.toNumber(expr);

    if ((num > 2147483647.0) ||
        ( (num < -2147483648.0) ))
    {
      throw new halcexcep(6, null, null);
    }
    // As in toHex, rounding comes after the range check.
    int l = VariantConverter.roundHalfEven(num);
    if (l < 0)
    {
      if (type < 5)
      { // take word length
        l = 65535 + l + 1;
      }
      else
      { //take long length
        l = -1 + l + 1;
      }
    }

    halctype conv = new halctype();
    // Octal digits have no letters, so toUpperCase leaves the text as it is.
    conv.s = Integer.toOctalString(l).toUpperCase();
    conv.type = 12;
    return conv;
  }

  /**
   * Rewrites number separators through chained char replacements that use 'a' as a temporary
   * marker. Types 1 and 2 first turn any existing 'a' into 'b' so the marker is unique. Type 0
   * turns "1'234.5" into "1,234.5", type 1 turns "1.234,5" into "1,234.5", and type 2 turns "1
   * 234,5" into "1,234.5".
   */
  private static String applyLocaleReplacements( String input, int separatorType )
  {
    String tmp=input;
    switch(separatorType)
    {
      case 0: // apostrophe becomes comma
        {tmp=tmp.replace(',','a').replace('\'',',');
          break;}
      case 1: // swap '.' and ','
        {tmp=tmp.replace('a','b').replace(',','a').replace('.',',').replace('a','.');
          break;}
      case 2: // space becomes comma, comma becomes '.'
        {tmp=tmp.replace('a','b').replace(',','a').replace(' ',',').replace('a','.');
          break;}
      // Any other separatorType returns the input unchanged.
      default:
        break;
    }
    return tmp;
  }
  /**
   * Only string values (type 12, by reference too) are changed; every other type is returned as
   * given. The string is trimmed and its separators are rewritten for the default locale in a
   * copy, so the caller's value is left as it was.
   */
  private static halctype normalizeLocaleString( halctype input )
  {
    // The rewrite is chosen from the ISO 639-2 language code and ISO 3166 alpha-3 country code of
    // the JVM default locale. Country codes CHE and BEL are tested before any language, so they
    // decide the rewrite whatever the language.
    String lang = Locale.getDefault().getISO3Language();
    String country = Locale.getDefault().getISO3Country();
    halctype strObj =  input;

    // shortcut
    if (VariantConverter.getBaseType(strObj) != 12 )
      return input;

    strObj = (halctype) input.clone();
    // Trimming applies to every string, including those in locales that get no separator rewrite.
    strObj.s=strObj.s.trim();
    if ( country.equalsIgnoreCase("CHE") )
    {
      strObj.s = applyLocaleReplacements(strObj.s, 0);
    }
    else if (country.equalsIgnoreCase("BEL")
             ) {
      strObj.s = applyLocaleReplacements(strObj.s, 1);
    } else if (lang.equalsIgnoreCase("cat") || lang.equalsIgnoreCase("dan") ||
               lang.equalsIgnoreCase("isl") || lang.equalsIgnoreCase("heb") ||
               lang.equalsIgnoreCase("ell") || lang.equalsIgnoreCase("hrv") ||
               lang.equalsIgnoreCase("jpn") || lang.equalsIgnoreCase("kor") ||
               lang.equalsIgnoreCase("ron") || lang.equalsIgnoreCase("lit") ||
               lang.equalsIgnoreCase("mkd") || lang.equalsIgnoreCase("nld") ||
               lang.equalsIgnoreCase("por") || lang.equalsIgnoreCase("srp") ||
               lang.equalsIgnoreCase("slv") || lang.equalsIgnoreCase("sqi") ||
               lang.equalsIgnoreCase("tur") || lang.equalsIgnoreCase("ukr") || lang.equalsIgnoreCase("deu")
               || lang.equalsIgnoreCase("ita")
    )
    {
      // A language in this list gets the type 1 swap of '.' and ','. Because the else-if chain
      // stops at the first match, srp is settled here even though it also appears in the next
      // list.
      strObj.s = applyLocaleReplacements(strObj.s, 1);
    } else if (lang.equalsIgnoreCase("bel") || lang.equalsIgnoreCase("bel") ||
               lang.equalsIgnoreCase("ces") || lang.equalsIgnoreCase("fin") ||
               lang.equalsIgnoreCase("hun") || lang.equalsIgnoreCase("lav") ||
               lang.equalsIgnoreCase("nor") || lang.equalsIgnoreCase("pol") ||
               lang.equalsIgnoreCase("rus") || lang.equalsIgnoreCase("slk") ||
               lang.equalsIgnoreCase("srp") || lang.equalsIgnoreCase("swe") ||
               lang.equalsIgnoreCase("fra")
    ) {
      // Languages in this list get type 2, where a space acts as the grouping mark and ',' becomes
      // the decimal point.
      strObj.s = applyLocaleReplacements(strObj.s, 2);
    } else if (lang.equalsIgnoreCase("spa"))
    { // these Spanish-speaking countries keep the string unchanged
      // Spanish with one of these countries returns the trimmed copy with no rewrite; any other
      // country with Spanish, ESP included, gets the type 1 swap.
      if ( country.equalsIgnoreCase("BOL") // BOLIVIA
           || country.equalsIgnoreCase("COL") // COLOMBIA
           || country.equalsIgnoreCase("CRI") // COSTA RICA
           || country.equalsIgnoreCase("DOM") // DOMINICAN REPUBLIC
           || country.equalsIgnoreCase("ECU") // ECUADOR
           || country.equalsIgnoreCase("GTM") // GUATEMALA
           || country.equalsIgnoreCase("HND") // HONDURAS
           || country.equalsIgnoreCase("MEX") // MEXICO
           || country.equalsIgnoreCase("NIC") // NICARAGUA
           || country.equalsIgnoreCase("PAN") // PANAMA
           || country.equalsIgnoreCase("PRI") // PUERTO RICO
           || country.equalsIgnoreCase("SLV") // EL SALVADOR
          )
      {
        return strObj;
      }
      strObj.s = applyLocaleReplacements(strObj.s, 1);
    }
    // A locale that matches no branch also gets the trimmed copy back, with its separators
    // untouched.
    return strObj;
  }


}
