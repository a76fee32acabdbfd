/*
 * Converts script date values between milliseconds and day counts offset by VARIANT_EPOCH_DAYS,
 * and formats milliseconds through DateFormatter. Values of base type 9 are read as milliseconds
 * in d, and all others as day counts.
 */
package unnamed;

import halc.datatype.halctype;
import halc.exception.halcexcep;

import script.dT.basicData;

public class VariantDateConverter implements basicData {

  public static final int MS_PER_DAY = 86400000;
  public static final int VARIANT_EPOCH_DAYS = 25569;
  
  public static double toVariantDays(halctype v) throws halcexcep {
    // The long multiply keeps 25569*86400000 from overflowing int; 0 ms gives 25569.0, and
    // 86400000 ms gives 25570.0.
    if (DateConverter.getBaseType(v) == 9)
      return (double)((v.d + ((long)VARIANT_EPOCH_DAYS)*((long)MS_PER_DAY)) /
                      (86400000.0));
    else
      return DateConverter.toNumber(v);
  }
  
  public static String formatDate(double millisecs) {
    String str = null;
    
    try {
      // When formatting fails, the exception is swallowed and null is returned.
      str = DateFormatter.format(0,millisecs);
    }
    catch(halcexcep e) {
    }
    
    return str;
  }
  
  public static String toDateString(halctype v) throws halcexcep {
    return formatDate(v.d);
  }
  public static double toVariantDateValue(halctype v) throws halcexcep {
    return toVariantDays(v);
  }
  public static double toMillis(halctype v) {
    if (DateConverter.getBaseType(v) == 9)
      return v.d;
    else
      return v.d * 86400000.0;
  }
}
