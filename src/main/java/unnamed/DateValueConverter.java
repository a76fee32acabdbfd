/*
 * Converts script values between a millisecond form and the OLE day-count form, and formats them
 * as date text through VbDateFormatter. Values whose base type is 9 are treated as milliseconds
 * since 1970; any other base type is handled as a plain number of days.
 */
package unnamed;

import halc.datatype.halctype;
import halc.exception.halcexcep;

import script.dT.basicData;

public class DateValueConverter implements basicData
{

public static final int msPerDay=1000*60*60*24;
// days between the OLE date epoch (1899-12-30) and 1970-01-01
public static final int oleDateOffsetDays=25569;

public static double toOleDate(halctype ht)throws halcexcep
{
  int baseType=VariantConverter.getBaseType(ht);
  if(baseType!=9) return VariantConverter.toNumber(ht);
  
  long days=oleDateOffsetDays;
 
  // ht.d is milliseconds since 1970, so ht.d = 0 gives (0 + 25569 * 86400000) / 86400000 =
  // 25569.0.
  return (ht.d+days*msPerDay)/(msPerDay*1.0);
}

public static String formatDateValue(double ole)
{
 String rslt=null;

 try
 {
  rslt=VbDateFormatter.formatDateTime(0,ole);
 }
 catch(halcexcep pn){}

 // Stays null when the formatter throws halcexcep, so callers can get null back.
 return rslt;
}

public static String toDateString(halctype ht)throws halcexcep
{
 return formatDateValue(ht.d);
}

public static double toNumber(halctype ht)throws halcexcep
{
  return VbConvert.toDouble(ht).d;
}

public static double toMilliseconds(halctype ht)
{
 // Base type 9 already holds milliseconds; any other value is read as days, so 1.5 becomes
 // 129600000.0.
 if(VariantConverter.getBaseType(ht)==9)
  return ht.d;
 else
  return ht.d*(msPerDay*1.0);
}

}
