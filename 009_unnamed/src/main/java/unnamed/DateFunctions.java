/*
 * Implements date and time built-ins over halctype values: converting values to dates, adding and
 * differencing intervals, extracting date parts, building dates from parts, and naming months and
 * weekdays. A date moves in two forms. One is a day serial, whole days plus a fractional time,
 * read through toNumber, coerceNumber or VariantDateConverter.toVariantDays. The other, for type 9
 * results, is milliseconds computed as (serial - 25569) * 86400000. To read calendar fields,
 * methods load those milliseconds into a GregorianCalendar with a moved Gregorian cutover,
 * subtract the zone and DST offsets found at that instant, and set the calendar again, so the
 * fields show the serial's wall-clock time in the default time zone. Each call builds its own
 * Calendar, and no method writes the static fields.
 */
package unnamed;

import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Holds only static methods and constants, so the methods can be called in any order without
 * setup.
 */
public class DateFunctions{

  /**
   * Converts h0 to a type 9 date. A date input is read as days through VariantDateConverter, and
   * any other value goes through this class's toNumber. A null reference throws code 13, base type
   * 13 throws code 94 tagged "cdate", and base type 11 throws code 91, all before any conversion.
   */
  public static halctype toDate(halctype h0) throws halcexcep
  {
    halctype hresult = new halctype();
    double dnum = 0;
    if(h0 == null) throw new halcexcep(13,null,null);
    short type = (short)HalcUtil.getBaseType(h0);
    if(type == 13) {
       halcexcep hcep = new halcexcep(94,null,null); hcep.setDynamicMessage("cdate");
      throw hcep;
    }
    else if(type == 11)
    throw new halcexcep(91,null,null);
    if(type == 9)
    dnum = VariantDateConverter.toVariantDays(h0);
    else
    dnum = toNumber(h0);
    // The day count becomes milliseconds with serial 25569 at 0; e.g. 25570.5 is 1.5 days, so d is
    // 129600000. The product stays a double, so the fraction of a day survives.
    hresult.d = ((double)(dnum - 25569) * 24L * 60L * 60L * 1000L);
    hresult.type = 9;
    return hresult;

  }

  /**
   * Returns today's local date at midnight, with no time part, as a type 9 value.
   */
  public static halctype today() throws halcexcep
  {
   java.util.Calendar c = new java.util.GregorianCalendar();
   long day = c.getTime().getTime();
   // Adding the zone and DST offsets turns the UTC instant into local wall-clock milliseconds, the
   // form that the field readers below undo before reading a Calendar.
   day += (c.get(c.ZONE_OFFSET) + c.get(c.DST_OFFSET));
   // The remainder by 86400000 is the time since local midnight, so subtracting it leaves the day
   // boundary; at 10:30 local, 37800000 ms are dropped.
   day -= day%(24*60*60*1000);//truncate it midnight
   halctype hresult = new halctype();
   hresult.d = day;
   hresult.type = 9;// date
   return hresult;
  }

  /**
   * Adds h1 units of the interval named by h0 to the date h2 and returns a type 9 date. The count
   * is rounded half-to-even, so 2.5 adds 2. Calendar.add carries the change into larger fields,
   * and the result goes back to offset-adjusted milliseconds. If the resulting year is outside 100
   * to 9999, code 5 tagged "dateadd" is thrown.
   */
  public static halctype dateAdd(halctype h0,halctype h1,halctype h2) throws halcexcep
  {
   int min = 0;
   double d;
   // h1 is checked before h2; for each, base type 11 throws 91 and base type 13 throws 94 tagged
   // "Null".
   short type = (short)HalcUtil.getBaseType(h1);
   if(type == 11)
   throw new halcexcep(91,null,null);
   if(type == 13){
     halcexcep hcep = new halcexcep(94,null,null); hcep.setDynamicMessage("Null");
   throw hcep;}
   else
   min = HalcUtil.roundHalfEven(HalcUtil.toNumber(h1));
   type = (short)HalcUtil.getBaseType(h2);
   if(type == 11)
   throw new halcexcep(91,null,null);
   if(type == 13){
     halcexcep hcep = new halcexcep(94,null,null); hcep.setDynamicMessage("Null");
     throw hcep;}
   else if(type == 9)
   d = VariantDateConverter.toVariantDays(h2);
   else
   d = toNumber(h2);
   // Same serial-to-milliseconds step as toDate; the cast to long drops any fraction of a
   // millisecond.
   long day = (long)((double)(d- 25569) * 24L * 60L * 60L * 1000L);
   java.util.Calendar c = new java.util.GregorianCalendar();
   // Moves this calendar's Julian/Gregorian cutover to a date built with the deprecated Date
   // constructor, so dates after it follow Gregorian leap rules; the same two lines recur in each
   // calendar reader below.
   java.util.Date date = new java.util.Date(-1990,0,0);
   ((java.util.GregorianCalendar)c).setGregorianChange(date);
   date = new java.util.Date(day);
   c.setTime(date);
   // The first setTime only measures the zone and DST offset at that instant; subtracting it and
   // setting again makes the calendar fields show the serial's own wall-clock time.
   day -= (c.get(c.ZONE_OFFSET) + c.get(c.DST_OFFSET));
   date = new java.util.Date(day);
   c.setTime(date);
   int type1  = 0;
   String intervalStr = HalcUtil.toStringValue(h0);
   if(intervalStr == null)
   throw new halcexcep(94,null,null);
  // Interval names are matched after lowercasing, so "YYYY" also selects years. "y" and "w" map to
  // DAY_OF_YEAR and DAY_OF_WEEK, which Calendar.add treats as adding days, while "ww" adds weeks
  // and "h" adds hours. An unknown name throws code 5.
  if((intervalStr = CaseInsensitiveStrings.toLowerCase(intervalStr)).compareTo("yyyy") == 0)
    type1 =  java.util.Calendar.YEAR;
  else if(intervalStr.compareTo("q") == 0){
    type1 =  QUARTER_CODE;
  }
   else if(intervalStr.compareTo("m") == 0)
    type1 =  java.util.Calendar.MONTH;
   else if(intervalStr.compareTo("y") == 0)
    type1 =  java.util.Calendar.DAY_OF_YEAR;
   else if(intervalStr.compareTo("d") == 0)
    type1 =  java.util.Calendar.DATE;
   else if(intervalStr.compareTo("w") == 0)
    type1 = 	java.util.Calendar.DAY_OF_WEEK;
   else if(intervalStr.compareTo("ww") == 0)
    type1 =  java.util.Calendar.WEEK_OF_YEAR;
   else if(intervalStr.compareTo("h") == 0)
    type1 =  java.util.Calendar.HOUR;
   else if(intervalStr.compareTo("n") == 0)
    type1 =  java.util.Calendar.MINUTE;
   else if(intervalStr.compareTo("s") == 0)
    type1 =  java.util.Calendar.SECOND;
   else
    throw new halcexcep(5,null,null);
   // Quarters have no Calendar field, so the QUARTER_CODE sentinel becomes three months per
   // quarter; 2 quarters add 6 months.
   if(type1 == QUARTER_CODE){
    min *= 3;
    c.add(java.util.Calendar.MONTH,min);
   }
    else
    c.add(type1,min);

   // The year check runs after the add, so adding one year to a date in 9999 throws here instead
   // of returning year 10000.
   int year = c.get(c.YEAR);
   if(year < 100 || year >= 10000)
      {	halcexcep hcep = new halcexcep(5,null,null); hcep.setDynamicMessage("dateadd");
      throw hcep;}
   halctype hresult = new halctype();
   day = c.getTime().getTime();
   // The offsets are read at the new instant and added back, giving the same local wall-clock form
   // that now() and today() produce.
   day += (c.get(c.ZONE_OFFSET) + c.get(c.DST_OFFSET));
   hresult.d = day;
   hresult.type = 9;// date
   return hresult;
  }

  /**
   * Counts how many interval units of h0 lie from date h1 to date h2 and returns the count as a
   * type 5 result, negative when h2 is earlier. Both dates go through this class's toNumber, so
   * base type 13 or an unsupported type throws code 13. Time intervals work on the raw serials,
   * and day, month, quarter and year intervals work on the DateParts2 fields.
   */
  public static halctype dateDiff(halctype h0,halctype h1,halctype h2) throws halcexcep
  {
   long lResult = 0,min,monthDays1 = 0,monthDays2 = 0;
   double leastDate=0,maxDate = 0;
   DateParts2 dp = new DateParts2();
   double d1 = toNumber(h1);
   double d2 = toNumber(h2);
   DateParts2 dp1 = new DateParts2();
   // setFromSerial fills year, month, day and quarter from the raw serial; dp itself serves only
   // for daysInMonth below.
   dp1.setFromSerial(d1);
   int year1 = dp1.year;
   int month1 = dp1.month;
   int date1  = dp1.day;
   int q1 = dp1.quarter;
   DateParts2 dp2 = new DateParts2();
   dp2.setFromSerial(d2);
   int year2 = dp2.year;
   int month2 = dp2.month;
   int date2  = dp2.day;
   int q2 = dp2.quarter;
   int type  = 0;
   // The interval is lowercased and mapped to the same Calendar field codes as in dateAdd; an
   // unknown name throws code 5.
   String intervalStr = CaseInsensitiveStrings.toLowerCase(HalcUtil.toStringValue(h0));
   if(intervalStr.compareTo("yyyy") == 0)
    type =  java.util.Calendar.YEAR;
   else if(intervalStr.compareTo("q") == 0)
    type =  QUARTER_CODE;
   else if(intervalStr.compareTo("m") == 0)
    type =  java.util.Calendar.MONTH;
   else if(intervalStr.compareTo("y") == 0)
    type =  java.util.Calendar.DAY_OF_YEAR;
  else if(intervalStr.compareTo("d") == 0)
    type =  java.util.Calendar.DATE;
   else if(intervalStr.compareTo("w") == 0)
    type = 	java.util.Calendar.DAY_OF_WEEK;
   else if(intervalStr.compareTo("ww") == 0)
    type =  java.util.Calendar.WEEK_OF_YEAR;
   else if(intervalStr.compareTo("h") == 0)
    type =  java.util.Calendar.HOUR;
   else if(intervalStr.compareTo("n") == 0)
    type =  java.util.Calendar.MINUTE;
   else if(intervalStr.compareTo("s") == 0)
    type =  java.util.Calendar.SECOND;
   else
    {
      throw new halcexcep(5,null,null);
   }
    switch(type){
      // leastDate and maxDate hold the ceiling of each serial in minutes. For a negative serial
      // that ceiling is its whole day, because the fraction counts forward from it; only the
      // negative branches use these values.
      case java.util.Calendar.MINUTE:
       leastDate = Math.ceil(d1) * 1440;
       maxDate = Math.ceil(d2) * 1440;
       double minuend = d2 * 1440;
       double subtrahend =  d1 * 1440;
       int minute1 = timePart(d1,(short)1);
       int minute2 = timePart(d2,(short)1);
       int second1 = timePart(d1,(short)2);
       int second2 = timePart(d2,(short)2);
       double mins;
       // Both serials non-negative: the floored minute counts are subtracted, so 12:00:59 to
       // 12:01:00 counts 1 because one minute boundary is crossed.
       if((d1>=0) && (d2 >=0))
       mins = Math.floor(minuend) - Math.floor(subtrahend);
       else if((d1 <0 ) && ( d2 <0 )) {
       // A negative serial's minutes are rebuilt as the day's minutes plus the hours from the
       // fraction times 60 plus the minute field from timePart; -1.2604 (6:15 on day -1) gives
       // -1440 + 360 + 15 = -1065.
       mins = maxDate - leastDate - Math.ceil((d2 - Math.ceil(d2))*24)*60 + minute2
               + Math.ceil((d1 - Math.ceil(d1))*24)*60 - minute1;
       // When exactly one of the two times has a nonzero seconds field, the count moves by one,
       // down when it is the first and up when it is the second.
       if((second1 !=0) && (second2 == 0))
       mins--;
       if((second2 !=0) && (second1 == 0))
       mins++;
       } else if((d1 < 0 ) && (d2 >= 0 )) {
       mins = Math.floor(minuend) - leastDate + Math.ceil((d1 - Math.ceil(d1))*24)*60 - minute1;
       if(second1 !=0)
       mins--;
       } else {
       mins = maxDate - Math.floor(subtrahend) - Math.ceil((d2 - Math.ceil(d2))*24)*60 + minute2;
       if(second2 !=0)
       mins++;
       }
       // Math.floor before the cast stops a negative fractional total from being truncated toward
       // zero.
       lResult = (long)Math.floor(mins);
       break;
     // Seconds follow the minute pattern one unit finer; for non-negative serials the raw
     // difference is floored at the end, so 0.5 to 0.5000116 days gives 1.
     case java.util.Calendar.SECOND:
       leastDate = Math.ceil(d1) * 86400;
       maxDate = Math.ceil(d2) * 86400;
       minuend = d2 * 86400;
       subtrahend = d1 * 86400;
       minute1 = timePart(d1,(short)1);
       minute2 = timePart(d2,(short)1);
       second1 = timePart(d1,(short)2);
       second2 = timePart(d2,(short)2);
       double secs;
       if((d1>=0) && (d2 >=0))
       secs = minuend - subtrahend;
       else if((d1 <0 ) && ( d2 <0 ))
       secs = maxDate - leastDate - Math.ceil((d2 - Math.ceil(d2))*24)*60*60 + minute2*60 + second2
               + Math.ceil((d1 - Math.ceil(d1))*24)*60*60 - minute1*60 - second1;
       else if((d1 < 0 ) && (d2 >= 0 ))
       secs = minuend - leastDate + Math.ceil((d1 - Math.ceil(d1))*24)*60*60 - minute1*60 - second1;
       else
       secs = maxDate - subtrahend - Math.ceil((d2 - Math.ceil(d2))*24)*60*60 + minute2*60 + second2;
       lResult = (long)Math.floor(secs);
       break;
     // Hours: equal serials give 0 outright. The branches below mix raw hour counts with their
     // ceiling day parts by the signs of the two serials.
     case java.util.Calendar.HOUR:
       double maxdate = Math.ceil( d2) * 24;
       leastDate = Math.ceil( d1) * 24;
       minuend = d2 * 24;
       subtrahend = d1 * 24 ;
       double hr;
       if( d1 ==  d2)
       hr = 0;
         else if((d2>=0) && (d1 >=0)){
       hr = minuend - subtrahend;
       // hr starts as the raw hour difference and gains one when the first time sits later within
       // its hour than the second. The final floor then counts hour boundaries: 12:45 to 13:15
       // gives 0.5 + 1, floored to 1, and 12:15 to 13:45 gives 1.5, floored to 1.
       if((subtrahend - Math.floor(subtrahend) > minuend - Math.floor(minuend)) && (subtrahend - Math.floor(subtrahend) != 0))
       hr++;}
       else if((d1 <0 ) && ( d2 <0 )) {
       if((d1-leastDate == 0) && (( d2 - maxdate) == 0))
       hr =  maxdate + maxdate - leastDate - leastDate - minuend +subtrahend;
       else if(minuend-Math.ceil(minuend) == 0)
      hr =  maxdate - leastDate - (minuend - maxdate) + (subtrahend-leastDate);
       else {
      hr =   maxdate - leastDate - (minuend - maxdate) + (subtrahend-leastDate) + 1;
       if((subtrahend-Math.ceil(subtrahend)) >= (minuend-Math.ceil(minuend)) && (subtrahend - Math.ceil(subtrahend) != 0))
       hr--;}
       } else if((d1 < 0 ) && ( d2 >=0 )) {
       if(d1-Math.ceil(d1) == 0)
      hr = minuend - subtrahend;
       else
       {hr =   minuend - leastDate + subtrahend - leastDate;
       if((subtrahend - Math.ceil(subtrahend) != 0) && (Math.abs(subtrahend-Math.ceil(subtrahend)) <= minuend - Math.floor(minuend)))
       hr--;}
       } else {
       hr =   maxdate - Math.floor(subtrahend) - (minuend-maxdate);
       if(Math.ceil(minuend) - minuend != 0)
       hr++;
       }
       lResult = (long)Math.floor(hr);
       break;
     case java.util.Calendar.DAY_OF_YEAR:
     // "y", "d", "w" and "ww" all count calendar days between the DateParts2 dates and ignore the
     // time of day.
     case java.util.Calendar.DATE: case java.util.Calendar.DAY_OF_WEEK: case java.util.Calendar.WEEK_OF_YEAR:
       long year =  0;
       int year3,year4,month3,month4,dt3,dt4;
       // The earlier date's fields go into year3/month3/dt3 and the later's into year4/month4/dt4,
       // so the day count is never negative; the sign is restored after the week handling.
       if(d2 >= d1){
        year3 = year1;
        year4 = year2;
        month3 = month1;
        month4 = month2;
        dt3 = date1;
        dt4 = date2;
        leastDate = d1;
        maxDate = d2;
        // From here on, year1 and year2 hold the two whole-day serials rather than years; only the
        // "ww" branch reads them.
        year1 = (int)d1;
        year2 = (int)d2;
       }
       else {
        year3 = year2;
        year4 = year1;
        month3 = month2;
        month4 = month1;
        dt3 = date2;
        dt4 = date1;
        leastDate = d2;
        maxDate = d1;
        year1 = (int)d2;
        year2 = (int)d1;

        }
       // Adds the lengths of the whole years from year3 up to but not including year4, using the
       // Gregorian leap rule inline.
       for(int j = year3;j<year4;j++)
          if(j%4 == 0 && j%100!=0 || j%400 == 0 )
           year += 366;
            else
           year += 365;

       for( int i = 1;i<month3;i++)
        monthDays1 += dp.daysInMonth(year3,i);
       for( int j = 1;j<month4;j++)
        monthDays2 += dp.daysInMonth(year4,j);
       // Days = year lengths - (days before month3 + dt3) + (days before month4 + dt4). For
       // 2020-03-01 to 2021-02-01: 366 - (60 + 1) + (31 + 1) = 337.
       min = year - monthDays1 - dt3 + monthDays2 + dt4;//here min = day
       if(type == java.util.Calendar.DAY_OF_WEEK)
       min = (int)(min/7);//min = weeks
       if(type == java.util.Calendar.WEEK_OF_YEAR){
       // The serial modulo 7 is moved into 1 to 7, since Java's % keeps the sign: -3 becomes 4 and
       // 0 becomes 7. The position comes from the serial alone and is used only to compare the two
       // dates.
       int hd1 = ( year1 % 7);
       if( hd1 <= 0 )
        hd1 += 7;

       int hd2 = ( year2 % 7);
       if( hd2 <= 0 )
        hd2 += 7;

       if(min < 0)
         min = - min;
       min/= 7;

       // Adds one week when the earlier date's position is past the later's, meaning the leftover
       // days wrap past position 7. Ten days from position 6 end at position 2, giving 1 + 1 = 2.
       if(hd1 > hd2)
      min+=1;}
      // d1 > d2 means the fields were swapped above, so the count is negated.
      if(d1 > d2)
       min = -min;
      lResult= min;
      break;
     // Year and month counts compare DateParts2 fields only, so 2020-12-31 to 2021-01-01 counts 1
     // year and 1 month.
     case QUARTER_CODE: case java.util.Calendar.YEAR: case java.util.Calendar.MONTH:
      int diffed = 0;
      if(type == java.util.Calendar.YEAR){
       min = year2 - year1;
       lResult = min;
       }
      else if(type == QUARTER_CODE){
      // Quarter fields are subtracted, and four quarters are added for each year of difference.
      min = (q2 - q1) + 4 * (year2 - year1) ;
      lResult = min;
      }
      else if(type == java.util.Calendar.MONTH){
      min = (month2 - month1) + 12 * (year2 - year1) ;
      lResult = min;
      }
    }
   halctype hresult = new halctype();
   hresult.d =(double)lResult;
   hresult.type = 5;// int
   return hresult;
  }


/**
 * Same interval difference as dateDiff, with h3 as the first day of the week. h3 is rounded
 * half-to-even; a negative value throws code 5, and values above 7 become 7. Only the "ww" result
 * depends on it; every other interval follows dateDiff's steps.
 */
public static halctype dateDiffWeekStart(halctype h0,halctype h1,halctype h2,halctype h3) throws halcexcep
  {
   int record = 0;
   long lResult = 0,min,monthDays1 = 0,monthDays2 = 0;
   double leastDate=0,maxDate = 0;
   DateParts2 dp = new DateParts2();
   double d1 = toNumber(h1);
   double d2 = toNumber(h2);
   int d3 = HalcUtil.roundHalfEven(HalcUtil.toNumber(h3));
   if(d3 < 0)
   throw new halcexcep(5,null,null);
   if(d3 > 7)
   d3 = 7;
   DateParts2 dp1 = new DateParts2();
   dp1.setFromSerial(d1);
   int year1 = dp1.year;
   int month1 = dp1.month;
   int date1  = dp1.day;
   int q1 = dp1.quarter;
   DateParts2 dp2 = new DateParts2();
   dp2.setFromSerial(d2);
   int year2 = dp2.year;
   int month2 = dp2.month;
   int date2  = dp2.day;
   int q2 = dp2.quarter;
   int type  = 0;
   String intervalStr = CaseInsensitiveStrings.toLowerCase(HalcUtil.toStringValue(h0));
   if(intervalStr.compareTo("yyyy") == 0)
    type =  java.util.Calendar.YEAR;
   else if(intervalStr.compareTo("q") == 0)
    type =  QUARTER_CODE;
   else if(intervalStr.compareTo("m") == 0)
    type =  java.util.Calendar.MONTH;
   else if(intervalStr.compareTo("y") == 0)
    type =  java.util.Calendar.DAY_OF_YEAR;
  else if(intervalStr.compareTo("d") == 0)
    type =  java.util.Calendar.DATE;
   else if(intervalStr.compareTo("w") == 0)
    type = 	java.util.Calendar.DAY_OF_WEEK;
   else if(intervalStr.compareTo("ww") == 0)
    type =  java.util.Calendar.WEEK_OF_YEAR;
   else if(intervalStr.compareTo("h") == 0)
    type =  java.util.Calendar.HOUR;
   else if(intervalStr.compareTo("n") == 0)
    type =  java.util.Calendar.MINUTE;
   else if(intervalStr.compareTo("s") == 0)
    type =  java.util.Calendar.SECOND;

   else
    {
      throw new halcexcep(5,null,null);
   }
    switch(type){
      case java.util.Calendar.MINUTE:
       leastDate = Math.ceil(d1) * 1440;
       maxDate = Math.ceil(d2) * 1440;
       double minuend = d2 * 1440;
       double subtrahend =  d1 * 1440;
       int minute1 = timePart(d1,(short)1);
       int minute2 = timePart(d2,(short)1);
       int second1 = timePart(d1,(short)2);
       int second2 = timePart(d2,(short)2);
       double mins;
       if((d1>=0) && (d2 >=0))
       mins = Math.floor(minuend) - Math.floor(subtrahend);
       else if((d1 <0 ) && ( d2 <0 )) {
       mins = maxDate - leastDate - Math.ceil((d2 - Math.ceil(d2))*24)*60 + minute2
               + Math.ceil((d1 - Math.ceil(d1))*24)*60 - minute1;
       if((second1 !=0) && (second2 == 0))
       mins--;
       if((second2 !=0) && (second1 == 0))
       mins++;
       } else if((d1 < 0 ) && (d2 >= 0 )) {
       mins = Math.floor(minuend) - leastDate + Math.ceil((d1 - Math.ceil(d1))*24)*60 - minute1;
       if(second1 !=0)
       mins--;
       } else {
       mins = maxDate - Math.floor(subtrahend) - Math.ceil((d2 - Math.ceil(d2))*24)*60 + minute2;
       if(second2 !=0)
       mins++;
       }
       lResult = (long)Math.floor(mins);
       break;
     case java.util.Calendar.SECOND:
       leastDate = Math.ceil(d1) * 86400;
       maxDate = Math.ceil(d2) * 86400;
       minuend = d2 * 86400;
       subtrahend = d1 * 86400;
       minute1 = timePart(d1,(short)1);
       minute2 = timePart(d2,(short)1);
       second1 = timePart(d1,(short)2);
       second2 = timePart(d2,(short)2);
       double secs;
       if((d1>=0) && (d2 >=0))
       secs = minuend - subtrahend;
       else if((d1 <0 ) && ( d2 <0 ))
       secs = maxDate - leastDate - Math.ceil((d2 - Math.ceil(d2))*24)*60*60 + minute2*60 + second2
               + Math.ceil((d1 - Math.ceil(d1))*24)*60*60 - minute1*60 - second1;
       else if((d1 < 0 ) && (d2 >= 0 ))
       secs = minuend - leastDate + Math.ceil((d1 - Math.ceil(d1))*24)*60*60 - minute1*60 - second1;
       else
       secs = maxDate - subtrahend - Math.ceil((d2 - Math.ceil(d2))*24)*60*60 + minute2*60 + second2;
       lResult = (long)Math.floor(secs);
       break;
     case java.util.Calendar.HOUR:
       double maxdate = Math.ceil( d2) * 24;
       leastDate = Math.ceil( d1) * 24;
       minuend = d2 * 24;
       subtrahend = d1 * 24 ;
       double hr;
       if( d1 ==  d2)
       hr = 0;
         else if((d2>=0) && (d1 >=0)){
       hr = minuend - subtrahend;
       if((subtrahend - Math.floor(subtrahend) > minuend - Math.floor(minuend)) && (subtrahend - Math.floor(subtrahend) != 0))
       hr++;}
       else if((d1 <0 ) && ( d2 <0 )) {
       if((d1-leastDate == 0) && (( d2 - maxdate) == 0))
       hr =  maxdate + maxdate - leastDate - leastDate - minuend +subtrahend;
       else if(minuend-Math.ceil(minuend) == 0)
      hr =  maxdate - leastDate - (minuend - maxdate) + (subtrahend-leastDate);
       else {
      hr =   maxdate - leastDate - (minuend - maxdate) + (subtrahend-leastDate) + 1;
       if((subtrahend-Math.ceil(subtrahend)) >= (minuend-Math.ceil(minuend)) && (subtrahend - Math.ceil(subtrahend) != 0))
       hr--;}
       } else if((d1 < 0 ) && ( d2 >=0 )) {
       if(d1-Math.ceil(d1) == 0)
      hr = minuend - subtrahend;
       else
       {hr =   minuend - leastDate + subtrahend - leastDate;
       if((subtrahend - Math.ceil(subtrahend) != 0) && (Math.abs(subtrahend-Math.ceil(subtrahend)) <= minuend - Math.floor(minuend)))
       hr--;}
       } else {
       hr =   maxdate - Math.floor(subtrahend) - (minuend-maxdate);
       if(Math.ceil(minuend) - minuend != 0)
       hr++;
       }
       lResult = (long)Math.floor(hr);
       break;
     case java.util.Calendar.DAY_OF_YEAR:
     case java.util.Calendar.DATE: case java.util.Calendar.DAY_OF_WEEK: case java.util.Calendar.WEEK_OF_YEAR:
       long year =  0;
       int year3,year4,month3,month4,dt3,dt4;
       if(d2 >= d1){
        year3 = year1;
        year4 = year2;
        month3 = month1;
        month4 = month2;
        dt3 = date1;
        dt4 = date2;
        leastDate = d1;
        maxDate = d2;
        year1 = (int)d1;
        year2 = (int)d2;
       }
       else {
        year3 = year2;
        year4 = year1;
        month3 = month2;
        month4 = month1;
        dt3 = date2;
        dt4 = date1;
        leastDate = d2;
        maxDate = d1;
        year1 = (int)d2;
        year2 = (int)d1;

        }
       for(int j = year3;j<year4;j++)
          if(j%4 == 0 && j%100!=0 || j%400 == 0 )
           year += 366;
            else
           year += 365;

       for( int i = 1;i<month3;i++)
        monthDays1 += dp.daysInMonth(year3,i);
       for( int j = 1;j<month4;j++)
        monthDays2 += dp.daysInMonth(year4,j);
       min = year - monthDays1 - dt3 + monthDays2 + dt4;//here min = day
       if(type == java.util.Calendar.DAY_OF_WEEK)
       min = (int)(min/7);//min = weeks
       if(type == java.util.Calendar.WEEK_OF_YEAR){
       int hd1 = ( year1 % 7);
       if( hd1 <= 0 )
        hd1 += 7;

       int hd2 = ( year2 % 7);
       if( hd2 <= 0 )
        hd2 += 7;

       if(min < 0)
         min = - min;
       min/= 7;

       // The base week count matches dateDiff's. The checks below then move it by one using the
       // DateParts2 weekday fields of h1 and h2 in argument order, not in the sorted order used
       // for the day count.
       if(hd1 > hd2)
      min+=1;
      // adjust for the requested first day of the week
      if(dp2.weekday > dp1.weekday) {
       // When h2's weekday is past h1's, one more week counts if d3 is after h1's weekday and no
       // later than h2's. The else-if takes one away when h2's weekday is before h1's and d3 is
       // after h2's and no later than h1's.
       if(d3 > dp1.weekday && dp2.weekday >=d3)
            min+=1;
      }
      else if((dp2.weekday < dp1.weekday) && (d3 <= dp1.weekday) && (d3 > dp2.weekday)) { min-=1; }
      }

      if(d1 > d2)
       min = -min;
      lResult= min;
      break;
     case QUARTER_CODE: case java.util.Calendar.YEAR: case java.util.Calendar.MONTH:
      int diffed = 0;
      if(type == java.util.Calendar.YEAR){
       min = year2 - year1;
       lResult = min;
       }
      else if(type == QUARTER_CODE){
      min = (q2 - q1) + 4 * (year2 - year1) ;
      lResult = min;
      }
      else if(type == java.util.Calendar.MONTH){
      min = (month2 - month1) + 12 * (year2 - year1) ;
      lResult = min;
      }
    }
   halctype hresult = new halctype();
   hresult.d =(double)lResult;
   hresult.type = 5;// int
   return hresult;
  }



  /**
   * Takes a fifth argument but passes only the first four to dateDiffWeekStart, so h4 has no
   * effect.
   */
  public static halctype dateDiffWithOptions(halctype h0,halctype h1, halctype h2, halctype h3, halctype h4) throws halcexcep
  {  return dateDiffWeekStart(h0,h1,h2,h3); }

  /**
   * Returns one field of date h1, chosen by interval h0, as a type 4 result. An unknown interval
   * throws code 8 and base type 11 throws code 91. A date is read as days and any other value
   * through toNumber, then it goes through the offset-corrected Calendar.
   */
  public static halctype datePart(halctype h0,halctype h1) throws halcexcep
  {
   double day,result = 0;
   int type  = 0;
   String intervalStr = CaseInsensitiveStrings.toLowerCase(HalcUtil.toStringValue(h0));
   if(intervalStr.compareTo("yyyy") == 0)
    type =  java.util.Calendar.YEAR;
   else if(intervalStr.compareTo("q") == 0)
    type =  QUARTER_CODE;
   else if(intervalStr.compareTo("m") == 0)
    type =  java.util.Calendar.MONTH;
   else if(intervalStr.compareTo("y") == 0)
    type =  java.util.Calendar.DAY_OF_YEAR;
   else if(intervalStr.compareTo("d") == 0)
    type =  java.util.Calendar.DATE;
   else if(intervalStr.compareTo("w") == 0)
    type = 	java.util.Calendar.DAY_OF_WEEK;
   else if(intervalStr.compareTo("ww") == 0)
    type =  java.util.Calendar.WEEK_OF_YEAR;
   else if(intervalStr.compareTo("h") == 0)
    type =  java.util.Calendar.HOUR;
   else if(intervalStr.compareTo("n") == 0)
    type =  java.util.Calendar.MINUTE;
   else if(intervalStr.compareTo("s") == 0)
    type =  java.util.Calendar.SECOND;
   else
    {
      throw new halcexcep(8,null,null);
   }
   short type1 = (short)HalcUtil.getBaseType(h1);
   if(type1 == 11)
   throw new halcexcep(91,null,null);
   if(type1 == 9)
   day = VariantDateConverter.toVariantDays(h1);
   else
   day = toNumber(h1);
   // A negative serial keeps its whole day and moves its fraction to the forward side: -1.25 (day
   // -1 at 6:00) becomes -1 - (-0.25) = -0.75, the same moment on one linear scale. The same step
   // recurs in the field readers below.
   if(day < 0){//dealing with negative date serials
    double no = Math.ceil(day);
    day = no - (day - no);
   }
   long day1 = (long)((double)(day- 25569) * 24L * 60L * 60L * 1000L) ;
   java.util.Calendar c = new java.util.GregorianCalendar();
   java.util.Date date = new java.util.Date(-1990,0,0);
   ((java.util.GregorianCalendar)c).setGregorianChange(date);
   date = new java.util.Date(day1);
   c.setTime(date);
   day1 -= (c.get(c.ZONE_OFFSET) + c.get(c.DST_OFFSET));
   date = new java.util.Date(day1);
   c.setTime(date);
   switch(type){
   case java.util.Calendar.YEAR: result = c.get(c.YEAR); break;
   // Calendar.MONTH counts from 0, so one is added to give 1 to 12.
   case java.util.Calendar.MONTH: result = c.get(c.MONTH);result++; break;
   case java.util.Calendar.DATE: result = c.get(c.DATE); break;
   // Calendar's numbering: 1 is Sunday through 7 Saturday.
   case java.util.Calendar.DAY_OF_WEEK: result = c.get(c.DAY_OF_WEEK); break;
   case java.util.Calendar.DAY_OF_YEAR:result = c.get(c.DAY_OF_YEAR); break;
   case java.util.Calendar.SECOND:result = c.get(c.SECOND); break;
   case java.util.Calendar.MINUTE:result = c.get(c.MINUTE); break;
   // "h" reads HOUR_OF_DAY, so the result runs 0 to 23 even though the interval code is the
   // 12-hour HOUR field.
   case java.util.Calendar.HOUR:result = c.get(c.HOUR_OF_DAY); break;
   // The week number follows the calendar's first-day-of-week and minimal-days settings for the
   // default locale.
   case java.util.Calendar.WEEK_OF_YEAR:result = c.get(c.WEEK_OF_YEAR); break;
   // Months 1-3 give quarter 1, 4-6 give 2, 7-9 give 3, and 10-12 give 4.
   case QUARTER_CODE:
    double a = c.get(c.MONTH)+1;
    if(a==1 || a==2 || a==3)
    result =1;
    else if(a==4 || a==5 || a==6)
    result =2;
    else if(a==7 || a==8 || a==9)
    result =3;
    else if(a==10 || a==11 || a==12)
    result =4;
 }
   halctype hresult = new halctype();
   hresult.d = result;
   hresult.type = 4;// int
   return hresult;
  }

  /**
   * Like datePart, but h2, rounded half-to-even, sets the first day of the week in Calendar's
   * numbering (1 Sunday to 7 Saturday). For "w", 0 keeps the plain Sunday-first weekday. Only "w"
   * and "ww" check that h2 lies within 0 to 7 and throw code 5 outside it.
   */
  public static halctype datePartWithWeekStart(halctype h0,halctype h1,halctype h2) throws halcexcep
  {
   double day,result = 0;
   int type  = 0;
   String intervalStr = CaseInsensitiveStrings.toLowerCase(HalcUtil.toStringValue(h0));
   if(intervalStr.compareTo("yyyy") == 0)
    type =  java.util.Calendar.YEAR;
   else if(intervalStr.compareTo("q") == 0)
    type =  QUARTER_CODE;
   else if(intervalStr.compareTo("m") == 0)
    type =  java.util.Calendar.MONTH;
   else if(intervalStr.compareTo("y") == 0)
    type =  java.util.Calendar.DAY_OF_YEAR;
   else if(intervalStr.compareTo("d") == 0)
    type =  java.util.Calendar.DATE;
   else if(intervalStr.compareTo("w") == 0)
    type = 	java.util.Calendar.DAY_OF_WEEK;
   else if(intervalStr.compareTo("ww") == 0)
    type =  java.util.Calendar.WEEK_OF_YEAR;
   else if(intervalStr.compareTo("h") == 0)
    type =  java.util.Calendar.HOUR;
   else if(intervalStr.compareTo("n") == 0)
    type =  java.util.Calendar.MINUTE;
   else if(intervalStr.compareTo("s") == 0)
    type =  java.util.Calendar.SECOND;
   else
    {
      throw new halcexcep(8,null,null);
   }
   short type1 = (short)HalcUtil.getBaseType(h1);
   if(type1 == 11)
   throw new halcexcep(91,null,null);
   if(type1 == 9)
   day = VariantDateConverter.toVariantDays(h1);
   else
   day = toNumber(h1);
   if(day < 0){//dealing with negative date serials
    double no = Math.ceil(day);
    day = no - (day - no);
   }
   int firstDay = HalcUtil.roundHalfEven(HalcUtil.toNumber(h2));
   long day1 = (long)((double)(day- 25569) * 24L * 60L * 60L * 1000L) ;
   java.util.Calendar c = new java.util.GregorianCalendar();
   java.util.Date date = new java.util.Date(-1990,0,0);
   ((java.util.GregorianCalendar)c).setGregorianChange(date);
   date = new java.util.Date(day1);
   c.setTime(date);
   day1 -= (c.get(c.ZONE_OFFSET) + c.get(c.DST_OFFSET));
   date = new java.util.Date(day1);
   // The first day is set before setTime, so WEEK_OF_YEAR is computed with it.
   c.setFirstDayOfWeek(firstDay);
   c.setTime(date);
   switch(type){
   case java.util.Calendar.YEAR: result = c.get(c.YEAR); break;
   case java.util.Calendar.MONTH: result = c.get(c.MONTH);result++; break;
   case java.util.Calendar.DATE: result = c.get(c.DATE); break;
   case java.util.Calendar.DAY_OF_WEEK:
    if(firstDay < 0 || firstDay > 7)
    throw new halcexcep(5,null,null);
    if(firstDay == 0)
    result = c.get(c.DAY_OF_WEEK);
    else {
     //weekday counted from the requested first day of the week
     int hd = c.get(c.DAY_OF_WEEK) - firstDay;
     // Shifts Calendar's weekday so the chosen first day reads 1: Wednesday (4) with first day 2
     // gives 3, and Sunday (1) with first day 2 gives -1 + 8 = 7.
     if(hd >= 0)
     result = hd + 1;
     else
     result = hd + 1 + 7;
    }
    break;
   case java.util.Calendar.DAY_OF_YEAR:result = c.get(c.DAY_OF_YEAR); break;
   case java.util.Calendar.SECOND:result = c.get(c.SECOND); break;
   case java.util.Calendar.MINUTE:result = c.get(c.MINUTE); break;
   case java.util.Calendar.HOUR:result = c.get(c.HOUR_OF_DAY); break;
   case java.util.Calendar.WEEK_OF_YEAR:
    if(firstDay < 0 || firstDay > 7)
    throw new halcexcep(5,null,null);
    result = c.get(c.WEEK_OF_YEAR);
    break;
   case QUARTER_CODE:
    double a = c.get(c.MONTH)+1;
    if(a==1 || a==2 || a==3)
    result =1;
    else if(a==4 || a==5 || a==6)
    result =2;
    else if(a==7 || a==8 || a==9)
    result =3;
    else if(a==10 || a==11 || a==12)
    result =4;
 }
   halctype hresult = new halctype();
   hresult.d = result;
   hresult.type = 4;// int
   return hresult;
  }

  /**
   * Extends datePartWithWeekStart with h3, the first-week-of-year rule, rounded half-to-even. For
   * "ww", a first day outside 0 to 7 or a rule outside 0 to 3 throws code 5. Rules 0 and 1 keep
   * Calendar's week number, and rules 2 and 3 adjust it by the weekday of January 1.
   */
  public static halctype datePartWithWeekOptions(halctype h0,halctype h1,halctype h2,halctype h3) throws halcexcep
  {
   double day,result = 0;
   int type  = 0;
   String intervalStr = CaseInsensitiveStrings.toLowerCase(HalcUtil.toStringValue(h0));
   if(intervalStr.compareTo("yyyy") == 0)
    type =  java.util.Calendar.YEAR;
   else if(intervalStr.compareTo("q") == 0)
    type =  QUARTER_CODE;
   else if(intervalStr.compareTo("m") == 0)
    type =  java.util.Calendar.MONTH;
   else if(intervalStr.compareTo("y") == 0)
    type =  java.util.Calendar.DAY_OF_YEAR;
   else if(intervalStr.compareTo("d") == 0)
    type =  java.util.Calendar.DATE;
   else if(intervalStr.compareTo("w") == 0)
    type = 	java.util.Calendar.DAY_OF_WEEK;
   else if(intervalStr.compareTo("ww") == 0)
    type =  java.util.Calendar.WEEK_OF_YEAR;
   else if(intervalStr.compareTo("h") == 0)
    type =  java.util.Calendar.HOUR;
   else if(intervalStr.compareTo("n") == 0)
    type =  java.util.Calendar.MINUTE;
   else if(intervalStr.compareTo("s") == 0)
    type =  java.util.Calendar.SECOND;
   else
    {
      throw new halcexcep(8,null,null);
   }
   int firstDay = HalcUtil.roundHalfEven(HalcUtil.toNumber(h2));
   int firstWeek = HalcUtil.roundHalfEven(HalcUtil.toNumber(h3));
   short type1 = (short)HalcUtil.getBaseType(h1);
   if(type1 == 11)
   throw new halcexcep(91,null,null);
   if(type1 == 9)
   day = VariantDateConverter.toVariantDays(h1);
   else
   day = toNumber(h1);
   if(day < 0){//dealing with negative date serials
    double no = Math.ceil(day);
    day = no - (day - no);
   }
   long day1 = (long)((double)(day- 25569) * 24L * 60L * 60L * 1000L) ;
   Calendar c = new GregorianCalendar();
   Date gregorianChange = new Date(-1990,0,0);
   ((GregorianCalendar)c).setGregorianChange(gregorianChange);
   Date date = new Date(day1);
   c.setTime(date);
   day1 -= (c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET));
   date.setTime(day1);
   c.setFirstDayOfWeek(firstDay);
   c.setTime(date);
   switch(type){
   case java.util.Calendar.YEAR: result = c.get(Calendar.YEAR); break;
   case java.util.Calendar.MONTH: result = c.get(Calendar.MONTH);result++; break;
   case java.util.Calendar.DATE: result = c.get(Calendar.DATE); break;
   case java.util.Calendar.DAY_OF_WEEK:
    if(firstDay < 0 || firstDay > 7)
    throw new halcexcep(5,null,null);
    if(firstDay == 0)
    result = c.get(Calendar.DAY_OF_WEEK);
    else {
     //weekday counted from the requested first day of the week
     int hd = c.get(Calendar.DAY_OF_WEEK) - firstDay;
     if(hd >= 0)
     result = hd + 1;
     else
     result = hd + 8;
    }
    break;
   case java.util.Calendar.DAY_OF_YEAR:result = c.get(Calendar.DAY_OF_YEAR); break;
   case java.util.Calendar.SECOND:result = c.get(Calendar.SECOND); break;
   case java.util.Calendar.MINUTE:result = c.get(Calendar.MINUTE); break;
   case java.util.Calendar.HOUR:result = c.get(Calendar.HOUR_OF_DAY); break;
   case java.util.Calendar.WEEK_OF_YEAR:
    if(firstDay < 0 || firstDay > 7 || firstWeek < 0 || firstWeek > 3)
    throw new halcexcep(5,null,null);
    if(firstWeek == 0 || firstWeek == 1) {
     result = c.get(Calendar.WEEK_OF_YEAR);
     break;
    }
    //weekday of January 1st, counted from the requested first day of the week
    Calendar jan1 = new GregorianCalendar();
    ((GregorianCalendar)jan1).setGregorianChange(gregorianChange);
    // Builds January 1 at 00:00:00 of the same year on a second calendar with the same cutover;
    // only its weekday is read below.
    jan1.set(c.get(Calendar.YEAR),0,1,0,0,0);
    Date jan1Time = jan1.getTime();
    ((GregorianCalendar)c).setGregorianChange(gregorianChange);
    jan1.setTime(jan1Time);
    int jan1Day = 0;
    if(firstDay == 0)
    jan1Day = jan1.get(Calendar.DAY_OF_WEEK);
    else {
     int hd = jan1.get(Calendar.DAY_OF_WEEK) - firstDay;
     if(hd >= 0)
     jan1Day = hd + 1;
     else if(hd < 0)
     jan1Day = hd + 8;
    }
    // Rule 2: if January 1 falls in the first four days of the week, Calendar's number stands;
    // otherwise one is taken off, and a result of 0 becomes 52.
    if(firstWeek == 2) {
     if(jan1Day < 5)
     result = c.get(Calendar.WEEK_OF_YEAR);
     else {
      result = c.get(Calendar.WEEK_OF_YEAR) - 1;
      if(result < 1)
      result = 52;
     }
    }
    else if(firstWeek == 3) {
     // Rule 3: the number stands only when January 1 is itself the first day of the week;
     // otherwise one is taken off in the same way, with 0 becoming 52.
     if(jan1Day == 1)
     result = c.get(Calendar.WEEK_OF_YEAR);
     else {
      result = c.get(Calendar.WEEK_OF_YEAR) - 1;
      if(result < 1)
      result = 52;
     }
    }
    break;
   case QUARTER_CODE:
    double a = c.get(Calendar.MONTH)+1;
    if(a==1 || a==2 || a==3)
    result =1;
    else if(a==4 || a==5 || a==6)
    result =2;
    else if(a==7 || a==8 || a==9)
    result =3;
    else if(a==10 || a==11 || a==12)
    result =4;
 }
   halctype hresult = new halctype();
   hresult.d = result;
   hresult.type = 4;// int
   return hresult;
  }

  /**
   * Builds a date from year h0, month h1 and day h2 and returns it as type 9 milliseconds. The
   * parts are checked as day, month, then year: base type 14 throws 13, 13 throws 94, 11 throws
   * 91. Each is read through VariantDateConverter and rounded half-to-even. Months past 1 to 12
   * carry into the year, and days past the month carry through the linear serial, so January 32 is
   * February 1.
   */
  public static halctype dateSerial(halctype h0,halctype h1,halctype h2) throws halcexcep
  {
   double days = 0;
   short st = (short)HalcUtil.getBaseType(h2);
   if(st == 14)
   throw new halcexcep(13,null,null);
   else if(st == 13)
   throw new halcexcep(94,null,null);
   else if(st == 11)
   throw new halcexcep(91,null,null);
   int day = HalcUtil.roundHalfEven(VariantDateConverter.toVariantDays(h2));
   st = (short)HalcUtil.getBaseType(h1);
   if(st == 14)
   throw new halcexcep(13,null,null);
   else if(st == 13)
   throw new halcexcep(94,null,null);
   else if(st == 11)
   throw new halcexcep(91,null,null);
   int month = HalcUtil.roundHalfEven(VariantDateConverter.toVariantDays(h1));
   st = (short)HalcUtil.getBaseType(h0);
   if(st == 14)
   throw new halcexcep(13,null,null);
   else if(st == 13)
   throw new halcexcep(94,null,null);
   else if(st == 11)
   throw new halcexcep(91,null,null);
   int year = HalcUtil.roundHalfEven(VariantDateConverter.toVariantDays(h0));
   // Day and month must fit in a short; the error text quotes the original argument.
   if(day > Short.MAX_VALUE || day < Short.MIN_VALUE)
   {String ss= HalcUtil.toStringValue(h2);
    halcexcep hcep = new halcexcep(6,null,null); hcep.setDynamicMessage("[number: " + ss + "]");
    throw hcep;}
   if(month > Short.MAX_VALUE || month < Short.MIN_VALUE)
   {String ss= HalcUtil.toStringValue(h1);
    halcexcep hcep = new halcexcep(6,null,null); hcep.setDynamicMessage("[number: " + ss + "]");
    throw hcep;}
   // Checked before months carry, so year 9999 with month 13 fails here, while year 10000 with
   // month 0 reaches the final range check.
   if(year > 9999 && month > 0)
   {halcexcep hcep = new halcexcep(5,null,null); hcep.setDynamicMessage("dateserial");
    throw hcep;}
   //bring the month into 1..12 and expand two-digit years
   if(month < 0) {
    // Negative months count back from the previous December: month -1 in 2020 gives 2020 + 0 - 1 =
    // 2019 and 12 + (-1) = 11, and month -12 gives December 2018.
    year = year + month/12 - 1;
    month = 12 + month%12;
    if(year < 30 && year >= -1900)
    year += 2000;
    else if(year >= 30 && year <= 99)
    year += 1900;
   }
   else if(month == 0) {
    // Month 0 is December of the previous year.
    month = 12;
    year--;
    if(year < 30 && year >= -1900)
    year += 2000;
    if(year >= 30 && year <= 99)
    year += 1900;
   }
   else if(month > 0) {
    // Multiples of 12 land on December: month 24 in 2020 gives 2021 and 12, while month 14 gives
    // 2021 and 2.
    if(month%12 == 0) {
     year = year + month/12 - 1;
     month = 12;
    }
    else {
     year += month/12;
     month %= 12;
    }
    // Years are expanded after the carry, so year 29 with month 13 becomes 30 and then 1930. Years
    // from -1900 to 29 gain 2000, and 30 to 99 gain 1900.
    if(year < 30 && year >= -1900)
    year += 2000;
    if(year >= 30 && year <= 99)
    year += 1900;
   }
   //days between 1900-01-01 and the start of the year
   if(year > 1899) {
    // Counts days from 1900 up to January 1 of the target year, adding one for each leap year.
    for(int y = 1900; y < year; y++) {
     days += 365;
     if(isLeapYear(y))
     days += 1;
    }
   }
   else {
    // Before 1900 the count runs backward from the end of 1899. It subtracts each full year after
    // the target year here, then each month after the target month below.
    for(int y = 1899; y > year; y--) {
     days -= 365;
     if(isLeapYear(y))
     days -= 1;
    }
   }
   if(year > 1899) {
    for(int m = 1; m < month; m++)
     days += daysInMonth(year,m);
   }
   else {
    for(int m = 12; m > month; m--)
     days -= daysInMonth(year,m);
   }
   double serial;
   // For 1970-01-01, 70 years with 17 leap days sum to 25567, so the serial is 25567 + 1 + 1 =
   // 25569, which becomes 0 ms. 1899-12-31 takes the other branch: 0 - (31 - 31) + 1 = 1.
   if(year > 1899)
   serial = days + (day + 1);
   else
   serial = days - (daysInMonth(year,month) - day) + 1.0;
   // A serial outside the accepted range throws code 5 tagged "dateserial".
   if(serial < -657435 || serial > 2958465)
   {halcexcep hcep = new halcexcep(5,null,null); hcep.setDynamicMessage("dateserial");
    throw hcep;}
   halctype hresult = new halctype();
   hresult.d = (serial - 25569) * 24 * 60 * 60 * 1000;
   hresult.type = 9; // date
   return hresult;
  }

  /**
   * Returns the whole-day part of h0 as a type 9 date at midnight. Base types 11 and 13 are
   * rejected before coerceNumber reads the value, and the cast truncates toward zero, so a date of
   * 45000.75 days gives day 45000.
   */
  public static halctype dateValue(halctype h0) throws halcexcep
  {
   long day;
   short type = (short)HalcUtil.getBaseType(h0);
   if(type == 11)
   throw new halcexcep(91,null,null);
   else if(type == 13){
      halcexcep hcep = new halcexcep(94,null,null); hcep.setDynamicMessage("Null");
   throw hcep;}
   double d = coerceNumber(h0,"datevalue");
   if(d < -657435 || d > 2958465)
   throw new halcexcep(5,null,null);
   else
   day = (long)d;
   day = (long)(day - 25569);
   day *= 24 * 60 * 60 *  1000;
   halctype hresult = new halctype();
   hresult.d = day;
   hresult.type = 9; // date
   return hresult;
  }



 /**
  * Returns the day of the month of h0 as a type 4 result, or a result of type 13 when h0 has base
  * type 13. A null reference throws 13 and base type 11 throws 91.
  */
 public static halctype getDay(halctype h0)  throws halcexcep
  {
   halctype hresult = new halctype();
   double date,gdate;
   if(h0 == null)
    throw new halcexcep(13,null,null);
   short type = (short)HalcUtil.getBaseType(h0);
   // A wrapper is replaced by its default property; if that is a wrapper too, the method recurses
   // until a plain value is reached.
   if(type == 32){ /*Wrapper Object*/
    h0 = HalcUtil.getDefaultPropertyRef(h0);
    type = (short)HalcUtil.getBaseType(h0);
    if(type == 32)
    return getDay(h0);//Recursion at its best
    }
   if(type == 11)
   throw new halcexcep(91,null,null);
   else if(type == 13){
    // The null result carries only its type and no value.
    hresult.type = 13;// null Variant
    return hresult;
    }
   double da = 0;
   date = toNumber(h0);
   if(date < 0){//dealing with negative date serials
    double no = Math.ceil(date);
    date = no - (date - no);
   }
   gdate = (double) ((date - 25569)  * 24 * 60 * 60 * 1000);
   java.util.Calendar c = new java.util.GregorianCalendar();
   java.util.Date date1 = new java.util.Date(-1990,0,0);
   ((java.util.GregorianCalendar)c).setGregorianChange(date1);
   date1 = new java.util.Date((long)gdate);
   c.setTime(date1);
   gdate -= (c.get(c.ZONE_OFFSET) + c.get(c.DST_OFFSET));
   date1 = new java.util.Date((long)gdate);
   c.setTime(date1);
   hresult.d = c.get(c.DATE);
   hresult.type = 4; // int
   return hresult;
  }

  /**
   * Splits a whole-day serial into {month 1-12, day, year} by walking years forward from 1900 or
   * backward from 1899, then walking months through the tables. Its numbering matches dateSerial:
   * t = 2 gives {1, 1, 1900} and t = 1 gives {12, 31, 1899}.
   */
  private static int[] decodeDayNumber(int t) {
    int[] ret = new int[3];
    int[] monthDay;
    int m = 0, y=0;
    // After the decrement, t counts days after 1899-12-31, so positive values are dates from 1900
    // on.
    t--;

    if(t>0) {
      y = 1900;
      // Peels off whole years while more than 365 days remain; a leap year takes one day more.
      while(t>365) {
        t-=365;
        if(isLeapYear(y)) t--;
        y++;
      }
      // If a leap day brought t to exactly 0, the date is December 31 of the year just passed,
      // which the else-if restores.
      if(t>0) {
        monthDay = isLeapYear(y) ? DAYS_IN_LEAP_MONTH : DAYS_IN_MONTH;
        // Index 0 of the tables is 0, so the walk effectively starts at month 1. It subtracts
        // month lengths until t would reach zero or below, then adds the last one back, so t is
        // the day within month m.
        for(m=0;m<13;m++) {
          t-=monthDay[m];
          if(t<=0) {t+=monthDay[m]; break;}
        }
      }
      else if(t>=-1 && t<1) { y--; m=12; t=31; }
    }
    else {
      if(t<=0) {
        y=1899;
        // Walks back from 1899 while more than a year of negative days remains; adding one more
        // year's length then makes t a day within year y.
        while(t<-365) {
          t+=365;
          if(isLeapYear(y)) t++;
          y--;
        }
        t+=365;
        if(isLeapYear(y)) t++;
        if(t>0) {
          monthDay = isLeapYear(y) ? DAYS_IN_LEAP_MONTH : DAYS_IN_MONTH;
          for(m=0;m<13;m++) {
            t-=monthDay[m];
            if(t<=0) {t+=monthDay[m]; break;}
          }
        }
        else if(t>=-1 && t<1) { y--; m=12; t=31; }
      }
    }
    ret[0] = m;
    ret[1] = t;
    ret[2] = y;
    return ret;
  }
  /**
   * Gregorian rule: divisible by 4 but not by 100, or divisible by 400; 1900 is not a leap year
   * and 2000 is.
   */
  private static boolean isLeapYear(int year) {
    if ((year % 4 == 0) && year % 100 != 0 || year % 400 == 0)
			return true;
    return false;
  }

  /**
   * Returns the hour 0 to 23 of h0 as a type 4 result, with getDay's handling of wrappers, null
   * references and base types 11 and 13.
   */
  public static halctype getHour(halctype h0) throws halcexcep
  {
   double date,gdate=0;
   halctype hresult = new halctype();
   if(h0 == null)
    throw new halcexcep(13,null,null);
   short type = (short)HalcUtil.getBaseType(h0);
   if(type == 32){ /*Wrapper Object*/
    h0 = HalcUtil.getDefaultPropertyRef(h0);
    type = (short)HalcUtil.getBaseType(h0);
    if(type == 32)
    return getHour(h0);//Recursion at its best
    }

   if(type == 11)
   throw new halcexcep(91,null,null);
   else if(type == 13){
    hresult.type = 13;// null Variant
    return hresult;
    }
   // A non-negative base type 9 value is already in milliseconds and skips the serial step. Any
   // other value, including a negative date, goes through toNumber and the conversion.
   if(type == 9 && h0.d >= 0)
   gdate = h0.d;
   else {
   double da = 0;
   date = toNumber(h0);
   if(date < 0){//dealing with negative date serials
    double no = Math.ceil(date);
    date = no - (date - no);
   }
   gdate = (double) ((date - 25569)  * 24 * 60 * 60 * 1000);}
   java.util.Calendar c = new java.util.GregorianCalendar();
   java.util.Date date1 = new java.util.Date(-1990,0,0);
   ((java.util.GregorianCalendar)c).setGregorianChange(date1);
   date1 = new java.util.Date((long)gdate);
   c.setTime(date1);
   gdate -= (c.get(c.ZONE_OFFSET) + c.get(c.DST_OFFSET));
   date1 = new java.util.Date((long)gdate);
   c.setTime(date1);
   hresult.d = c.get(c.HOUR_OF_DAY);
   hresult.type = 4; // int
   return hresult;
  }



 /**
  * Reports whether h0 can be read as a date, as type 2 with -1 (0xFFFFFFFF) for true and 0 for
  * false. A date is true; base types 1 to 8, 64 and 13 are false. A string is true only when
  * HalcUtil.parseDateSerial accepts it, and any other base type throws code 13.
  */
 public static halctype isDate(halctype h0)  throws halcexcep
  {
   int type;
   double d,iii;
   String tt;
   short type1 = (short)HalcUtil.getBaseType(h0);
   // A wrapper is unwrapped once through its default property, and the type is read again
   // afterwards.
   if(type1 == 32)
     h0 = ((halcwrap)h0.obj).getDeftProp();
   type1 = (short)HalcUtil.getBaseType(h0);
   switch(type1) {
     case 1:
     case 2:
     case 3:
     case 4:
     case 5:
     case 6:
     case 7:
     case 8:
     case 64:
      type = 0;
      break;
    case 9 :
      type = 0xFFFFFFFF;//true
      break;
    case 13:
      type = 0;
      break;
    case 12:
       // A null or blank string is false without parsing.
       String strval = HalcUtil.toStringValue(h0);
       if(strval == null)
       {type = 0;
       break;}
       else
       strval = strval.trim();
       if(strval.compareTo("") == 0)
       {type = 0;
       break;}
       if(HalcUtil.isNumeric(strval))
       {
       double num;
       try{
        num = HalcUtil.parseNumber(strval);
       }
       catch(NumberFormatException nexc) {
      halcexcep hcep = new halcexcep(13,null,null); hcep.setDynamicMessage("isdate");
        throw hcep;
       }
        // A non-negative numeric string with a dot is tried as hours and minutes when the part
        // before the dot is under 24 and the part after it is under 60, so "9.30" is tested as
        // "9:30". Otherwise the text is tested unchanged.
        if(strval.indexOf('.') != -1 && (num >= 0))
         {String strval1 = strval.substring(strval.indexOf('.')+1);
         double strnum = HalcUtil.parseNumber(strval1);
         String strval2 = strval.substring(0,strval.indexOf('.'));
         double strnum2 =HalcUtil.parseNumber(strval2);
         if((strnum2 < 24) && (strnum < 60))
         strval = strval.replace('.',':');
         if((strnum2 >= 24) || (strnum >= 60))
         {num = 0;}
        }       }
       // Only whether parseDateSerial throws matters; its result is not kept.
       try{
       double num1 = HalcUtil.parseDateSerial(strval);
       }catch(Exception e)
        {type = 0;
        break;}
        type = 0xFFFFFFFF;//true
        break;
     default:
   throw new halcexcep(13,null,null);
     }
   halctype hresult = new halctype();
   hresult.d= type;
   hresult.type = 2;// boolean
   return hresult;
  }


  /**
   * Returns the minute 0 to 59 of h0 as a type 4 result, with getHour's handling of wrappers and
   * types.
   */
  public static halctype getMinute(halctype h0) throws halcexcep
  {
   double date,gdate=0;
   halctype hresult = new halctype();
   if(h0 == null)
    throw new halcexcep(13,null,null);
   short type = (short)HalcUtil.getBaseType(h0);
   if(type == 32){ /*Wrapper Object*/
    h0 = HalcUtil.getDefaultPropertyRef(h0);
    type = (short)HalcUtil.getBaseType(h0);
    if(type == 32)
    return getMinute(h0);//Recursion at its best
    }

   if(type == 11)
   throw new halcexcep(91,null,null);
   else if(type == 13){
    hresult.type = 13;// null Variant
    return hresult;
    }
   // Only a base type 9 value strictly above 0 is used directly as milliseconds; a zero or
   // negative date goes through toNumber and the serial conversion.
   if(type == 9 && h0.d >0)
   gdate = h0.d;
   else {
   double da = 0;
   date = toNumber(h0);
   if(date < 0){//dealing with negative date serials
    double no = Math.ceil(date);
    date = no - (date - no);
   }
   gdate = (double) ((date - 25569)  * 24 * 60 * 60 * 1000);}
   java.util.Calendar c = new java.util.GregorianCalendar();
   java.util.Date date1 = new java.util.Date(-1990,0,0);
   ((java.util.GregorianCalendar)c).setGregorianChange(date1);
   date1 = new java.util.Date((long)gdate);
   c.setTime(date1);
   gdate -= (c.get(c.ZONE_OFFSET) + c.get(c.DST_OFFSET));
   date1 = new java.util.Date((long)gdate);
   c.setTime(date1);
   hresult.d = c.get(c.MINUTE);
   hresult.type = 4; // int
   return hresult;
  }


  /**
   * Returns the month 1 to 12 of h0 as a type 4 result. For base type 13, hresult keeps type 13
   * and reaches the final return with no value.
   */
  public static halctype getMonth(halctype h0) throws halcexcep
  {
   double date,gdate;
   halctype hresult = new halctype();
   if(h0 == null)
    throw new halcexcep(13,null,null);
   short type = (short)HalcUtil.getBaseType(h0);
   if(type == 32){ /*Wrapper Object*/
    h0 = HalcUtil.getDefaultPropertyRef(h0);
    type = (short)HalcUtil.getBaseType(h0);
    if(type == 32)
    return getMonth(h0);//Recursion at its best
    }
   if(type == 11)
   throw new halcexcep(91,null,null);
   else if(type == 13)
   hresult.type = 13;// null Variant
   else {
   double da = 0;
   date = toNumber(h0);
   if(date < 0){//dealing with negative date serials
    double no = Math.ceil(date);
    date = no - (date - no);
   }
   gdate = (double) ((date - 25569)  * 24 * 60 * 60 * 1000);
   java.util.Calendar c = new java.util.GregorianCalendar();
   java.util.Date date1 = new java.util.Date(-1990,0,0);
   ((java.util.GregorianCalendar)c).setGregorianChange(date1);
   date1 = new java.util.Date((long)gdate);
   c.setTime(date1);
   gdate -= (c.get(c.ZONE_OFFSET) + c.get(c.DST_OFFSET));
   date1 = new java.util.Date((long)gdate);
   c.setTime(date1);
   hresult.d = c.get(c.MONTH) + 1;
   hresult.type = 4; // int
   return hresult;
   }
  return hresult;
  }



  /**
   * Returns the English name of month h0 as a type 12 string. Base types 1 to 8 and 64 are rounded
   * half-to-even, and a date is rounded from its day count. A string must be numeric (else code
   * 13) and within int range (else code 6). Any other type throws 13, and a month outside 1 to 12
   * throws 5.
   */
  public static halctype monthName(halctype h0) throws halcexcep
  {
   short type = (short)HalcUtil.getBaseType(h0);
   double day = 0;
    switch(type) {
     case 1:
     case 2:
     case 3:
     case 4:
     case 5:
     case 6:
     case 7:
     case 8:
     case 64: day = HalcUtil.roundHalfEven(HalcUtil.toNumber(h0));
                                 break;
     case 9 : day = HalcUtil.roundHalfEven(VariantDateConverter.toVariantDays(h0));
                                 break;
     case 12: if(HalcUtil.isNumeric(h0.s)) {
                                   day = HalcUtil.roundHalfEven(HalcUtil.parseNumber(h0.s));
                                   if(day>Integer.MAX_VALUE || day<Integer.MIN_VALUE) throw new halcexcep(6,null,null);
                                 }
                                 else throw new halcexcep(13,null,null);
                                 break;
     default: throw new halcexcep(13,null,null);
     }
    int month = (int)day;
    if(month <= 0 || month > 12)
    throw new halcexcep(5,null,null);
   halctype hresult= new halctype();
   hresult.s = monthNameOf(month);
   hresult.type = 12; //string
   return hresult;

  }


 /**
  * Gives the full month name when h1 rounds to 0, and otherwise the first three letters, e.g.
  * "Sep" for 9.
  */
 public static halctype monthNameAbbrev(halctype h0,halctype h1) throws halcexcep
 {
  double d3 = HalcUtil.roundHalfEven(toNumber(h1));
  if(d3 == 0)
  return monthName(h0);
  else {
      String s1 = HalcUtil.toStringValue(monthName(h0)).substring(0,3);
      halctype hresult = new halctype();
      hresult.s = s1;
      hresult.type = 12; //string
      return hresult;
      }
 }

  /**
   * Length of a 1-based month, with February following isLeapYear; a month outside 1 to 12 gives
   * 0.
   */
  private static int daysInMonth(int year,int month)
  {
   int days = 0;
   switch(month)
   {
    case 1: case 3: case 5: case 7: case 8: case 10: case 12: days = 31; break;
    case 2: if(isLeapYear(year)) days = 29; else days = 28; break;
    case 4: case 6: case 9: case 11: days = 30; break;
   }
   return days;
  }

  /**
   * Returns the current date and time as type 9 milliseconds that include the local zone and DST
   * offset, the form the field readers undo before reading a Calendar.
   */
  public static halctype now() throws halcexcep
  {
   java.util.Calendar c = new java.util.GregorianCalendar();
   long time = c.getTime().getTime();
   long offset = c.get(c.ZONE_OFFSET) + c.get(c.DST_OFFSET);
   halctype hresult = new halctype();
   hresult.d = time + offset;
   hresult.type = 9;// date
   return hresult;
  }

  /**
   * Returns the second 0 to 59 of h0 as a type 4 result, using the same non-negative millisecond
   * shortcut and type handling as getHour.
   */
  public static halctype getSecond(halctype h0) throws halcexcep
  {
   double date,gdate=0;
   halctype hresult = new halctype();
   if(h0 == null)
    throw new halcexcep(13,null,null);
   short type = (short)HalcUtil.getBaseType(h0);
   if(type == 32){ /*Wrapper Object*/
    h0 = HalcUtil.getDefaultPropertyRef(h0);
    type = (short)HalcUtil.getBaseType(h0);
    if(type == 32)
    return getSecond(h0);//Recursion at its best
    }
   if(type == 11)
   throw new halcexcep(91,null,null);
   else if(type == 13){
    hresult.type = 13;// null Variant
    return hresult;
    }
   if(type == 9 && h0.d >=0)
   gdate = h0.d;
   else {
   double da = 0;
   date = toNumber(h0);
   if(date < 0){//dealing with negative date serials
    double no = Math.ceil(date);
    date = no - (date - no);
   }
   gdate = (double) ((date - 25569)  * 24 * 60 * 60 * 1000);}
   java.util.Calendar c = new java.util.GregorianCalendar();
   java.util.Date date1 = new java.util.Date(-1990,0,0);
   ((java.util.GregorianCalendar)c).setGregorianChange(date1);
   date1 = new java.util.Date((long)gdate);
   c.setTime(date1);
   gdate -= (c.get(c.ZONE_OFFSET) + c.get(c.DST_OFFSET));
   date1 = new java.util.Date((long)gdate);
   c.setTime(date1);
   hresult.d = c.get(c.SECOND);
   hresult.type = 4; // int
   return hresult;

  }

  /**
   * Returns the current local time of day as a type 9 date whose day part is serial day 0.
   */
  public static halctype timeOfDay() throws halcexcep
  {
   java.util.Calendar c = new java.util.GregorianCalendar();
   long day1 = c.getTime().getTime() + (c.get(c.ZONE_OFFSET) + c.get(c.DST_OFFSET));
   // The remainder by the day length is the number of milliseconds since local midnight.
   long time = day1%(24*60*60*1000);
   // Subtracting 25569 days places the time on serial day 0, so 06:00 local becomes serial 0.25.
   long day2 = time - (25569L*24*60*60*1000);//2209161600000
   halctype hresult = new halctype();
   hresult.d = day2;
   hresult.type = 9;// date
   return hresult;
  }
  /**
   * Returns the seconds since local midnight with millisecond precision as a type 6 value;
   * 01:02:03.500 gives 3723.5. Every field is read from the same Calendar instance, so they all
   * describe one instant.
   */
  public static halctype timer()
  {
   halctype hresult = new halctype();
   hresult.type = 6; //float
   java.util.Calendar c = new java.util.GregorianCalendar();
   double hr;
   hr = c.get(c.HOUR_OF_DAY);
   hr = hr*60*60;
   hr += c.get(c.MINUTE)*60;
   hr += c.get(c.SECOND);
   hr += c.get(c.MILLISECOND)/1000.0;
   hresult.d = hr;
   return hresult;
  }

 /**
  * Builds a time from hours h0, minutes h1 and seconds h2 and returns it as type 9 milliseconds.
  * Arguments are checked as seconds, minutes, then hours: base type 13 throws 94 tagged "Null", 14
  * throws 13, 11 throws 91. Each is rounded half-to-even and must fit in a short, else code 6.
  * Values past their usual range carry linearly into larger units.
  */
 public static halctype timeSerial(halctype h0,halctype h1,halctype h2) throws halcexcep
 {
   int s,m,h;
   short st = (short)HalcUtil.getBaseType(h2);
   if(st == 13)
   {halcexcep hcep = new halcexcep(94,null,null); hcep.setDynamicMessage("Null");
   throw hcep;}
   else if(st == 14)
   throw new halcexcep(13,null,null);
   else if(st == 11)
   throw new halcexcep(91,null,null);
   else
   s = HalcUtil.roundHalfEven(VariantDateConverter.toVariantDays(h2));
   if(s > Short.MAX_VALUE || s < Short.MIN_VALUE)
 {String ss= HalcUtil.toStringValue(h2);
 halcexcep hcep = new halcexcep(6,null,null); hcep.setDynamicMessage(ss);
  throw hcep;}
   st = (short)HalcUtil.getBaseType(h1);
   if(st == 13)
   {halcexcep hcep = new halcexcep(94,null,null); hcep.setDynamicMessage("Null");
   throw hcep;}
   else if(st == 14)
   throw new halcexcep(13,null,null);
   else if(st == 11)
   throw new halcexcep(91,null,null);
   else
   m = HalcUtil.roundHalfEven(VariantDateConverter.toVariantDays(h1));
   if(m > Short.MAX_VALUE || m < Short.MIN_VALUE)
   {String ss= HalcUtil.toStringValue(h1);
    halcexcep hcep = new halcexcep(6,null,null); hcep.setDynamicMessage(ss);
  throw hcep;}
   st = (short)HalcUtil.getBaseType(h0);
   if(st == 13)
   {halcexcep hcep = new halcexcep(94,null,null); hcep.setDynamicMessage("Null");
   throw hcep;}
   else if(st == 14)
   throw new halcexcep(13,null,null);
   else if(st == 11)
   throw new halcexcep(91,null,null);
   else
   h = HalcUtil.roundHalfEven(VariantDateConverter.toVariantDays(h0));
   if(h > Short.MAX_VALUE || h < Short.MIN_VALUE)
   {String ss= HalcUtil.toStringValue(h0);
    halcexcep hcep = new halcexcep(6,null,null); hcep.setDynamicMessage(ss);
  throw hcep;}
   // Whole days come from hours by integer division and go onto the serial scale; h = 26, m = 90,
   // s = 0 gives day 1 plus 2 hours plus 90 minutes, serial 1 + 3.5/24.
   long date =  (h/24L -  25569L) * 24L * 60L * 60L * 1000L;
   // Both / and % truncate toward zero, so h = -1 gives day 0 and -1 hour, one hour before serial
   // 0.
   long hourOfDay = h%24L;
   date += hourOfDay * 60L * 60L * 1000L;
   date += m * 60L * 1000L;
   date += s * 1000;
   halctype hresult =  new halctype();
   hresult.d = date;
   hresult.type = 9; //date
   return hresult;

 }

  /**
   * Returns only the time fraction of h0 as a type 9 value on serial day 0. Base types 14, 11 and
   * 13 are rejected before coerceNumber reads the value, and an out-of-range serial throws code 5.
   */
  public static halctype timeValue(halctype h0) throws halcexcep
  {
   double date,d1,d;
   date=0;
   halctype hresult = new halctype();
   short st = (short)HalcUtil.getBaseType(h0);
   if(st == 14)
   throw new halcexcep(13,null,null);
   else if(st == 11)
   throw new halcexcep(91,null,null);
   else if(st == 13){
      halcexcep hcep = new halcexcep(94,null,null); hcep.setDynamicMessage("Null");
   throw hcep;
   } else
   date = coerceNumber(h0,"timevalue");
   if(date < -657435 || date > 2958465)
   throw new halcexcep(5,null,null);
   // The fraction keeps the serial's sign: 1.75 gives 0.75 (18:00), and -1.25 gives -0.25.
   if(date >= 0)//ensure time serial
     d = date - Math.floor(date);
   else
     d = date - Math.ceil(date);
   d1 = d - 25569;
   d1 = d1 * 24 * 60 * 60 * 1000;
   hresult.d = d1;
   hresult.type = 9;
    return hresult;
  }

  /**
   * Splits the fraction of a serial into {hours, minutes, seconds}, rounded to whole seconds,
   * ignoring the sign and the whole days; 0.5 gives {12, 0, 0}.
   */
  private static int[] decodeTime(double t) {
    int h=0,m=0,s=0,t1;
    double t2;
    int[] time = new int[3];

    t = Math.abs(t);
    t1 = (int)t;
    t2 = t-t1;
    // Converts the day fraction to seconds; 0.75 becomes 64800.
    t = t2 * 24 * 3600;
    // Seconds are the rounded remainder, and the extra % 60 turns a rounded 60 into 0.
    s = HalcUtil.roundHalfEven(t%60) % 60;
    t2 = (t-s)/60.0;
    m = HalcUtil.roundHalfEven(t2%60) % 60;
    t2-=m;
    // With the minutes removed, t2 is the whole hours times 60, so dividing by 60 gives the hour.
    h = HalcUtil.roundHalfEven(t2 / 60.0);
      time[0] = h;
      time[1] = m;
      time[2] = s;
    return time;
  }

  /**
   * Returns Calendar's weekday of h0 (1 Sunday to 7 Saturday) as a type 4 result, unwrapping
   * wrappers and handling base types 11 and 13 as getDay does.
   */
  public static halctype dayOfWeek(halctype h0)  throws halcexcep
  {
   halctype hresult = new halctype();
   double date,gdate=0;
   short type = (short)HalcUtil.getBaseType(h0);
   if(type == 32){ /*Wrapper Object*/
    h0 = HalcUtil.getDefaultPropertyRef(h0);
    type = (short)HalcUtil.getBaseType(h0);
    if(type == 32)
    return dayOfWeek(h0);//Recursion at its best
    }
   if(type == 11)
   throw new halcexcep(91,null,null);
   else if(type == 13){
    hresult.type = 13;// null Variant
    return hresult;
    }
   double da = 0;
   date = toNumber(h0);
   if(date < 0){//dealing with negative date serials
    double no = Math.ceil(date);
    date = no - (date - no);
   }
   gdate = (long)((double) (date - 25569)  * 24 * 60 * 60 * 1000);
   java.util.Calendar c = new java.util.GregorianCalendar();
   java.util.Date date1 = new java.util.Date(-1990,0,0);
   ((java.util.GregorianCalendar)c).setGregorianChange(date1);
   date1 = new java.util.Date((long)gdate);
   c.setTime(date1);
   gdate -= (c.get(c.ZONE_OFFSET) + c.get(c.DST_OFFSET));
   date1 = new java.util.Date((long)gdate);
   c.setTime(date1);
   hresult.d = c.get(c.DAY_OF_WEEK);
   hresult.type = 4; // int
   return hresult;
  }

  /**
   * Returns the weekday of date h0 counted from first day h1, in Calendar's numbering, with 0
   * meaning plain Sunday-first, as a type 4 result. h1 is rounded and checked first: outside 0 to
   * 7, code 5 tagged "weekday" is thrown before h0 is examined.
   */
  public static halctype weekday(halctype h0,halctype h1) throws halcexcep
  {
   halctype hresult = new halctype();
   double d2;
   int d = HalcUtil.roundHalfEven(HalcUtil.toNumber(h1));
   if(!(d>7 || d < 0))
    {
   double date,gdate;
   short type = (short)HalcUtil.getBaseType(h0);
   if(type == 32){ /*Wrapper Object*/
    h0 = HalcUtil.getDefaultPropertyRef(h0);
    type = (short)HalcUtil.getBaseType(h0);
    if(type == 32)
    return weekday(h0,h1);//Recursion at its best
    }
   if(type == 11)
   throw new halcexcep(91,null,null);
   else if(type == 13){
    hresult.type = 13;// null Variant
    return hresult;
    }

   double da = 0;
   date = toNumber(h0);
   if(date < 0){//dealing with negative date serials
    double no = Math.ceil(date);
    date = no - (date - no);
   }
   gdate = (long)((double) (date - 25569)  * 24 * 60 * 60 * 1000);
   java.util.Calendar c = new java.util.GregorianCalendar();
   java.util.Date date1 = new java.util.Date(-1990,0,0);
   ((java.util.GregorianCalendar)c).setGregorianChange(date1);
   date1 = new java.util.Date((long)gdate);
   c.setTime(date1);
   gdate -= (c.get(c.ZONE_OFFSET) + c.get(c.DST_OFFSET));
   date1 = new java.util.Date((long)gdate);
   c.setTime(date1);
   if(d == 0)
   hresult.d = c.get(c.DAY_OF_WEEK);
   else {int hd = ( c.get(c.DAY_OF_WEEK) - d);
            // Shifts so the first day reads 1: Saturday (7) with h1 = 7 gives 1, and Friday (6)
            // with h1 = 7 gives -1 + 8 = 7.
            if( hd >= 0 )
            hresult.d = ++hd;
            else if( hd < 0 )
            hresult.d = (hd + 7 + 1);
         }
   hresult.type = 4; // int
   return hresult;
   }
 else
 {halcexcep hcep = new halcexcep(5,null,null); hcep.setDynamicMessage("weekday");
throw hcep;}
 }


 /**
  * Returns the English name of weekday h0, counted from first day h2, cut to three letters when h1
  * is nonzero. All three arguments are checked for base type 13 (code 94) and then 11 (code 91)
  * before any is converted. h1 of base type 14 means the name is not shortened; h0 must be 1 to 7
  * and h2 0 to 7, else code 5.
  */
 public static halctype weekdayName(halctype h0,halctype h1,halctype h2) throws halcexcep
  {
   int d2 = -1;
   String s;
   double d1 = 0;
   halctype hresult = new halctype();
   short type = (short)HalcUtil.getBaseType(h1);
   short type1 = (short)HalcUtil.getBaseType(h2);
   short type2 = (short)HalcUtil.getBaseType(h0);
   if(type == 13 || type1 == 13 || type2 == 13)
   throw new halcexcep(94,null,null);
   if(type == 11 || type1 == 11 || type2 == 11)
   throw new halcexcep(91,null,null);
   if(type == 14)
   d2 = 0;
   else
   d2 = HalcUtil.roundHalfEven(toNumber(h1));
   int d = HalcUtil.roundHalfEven(toNumber(h0));
   if((d>7||d <= 0))
   throw new halcexcep(5,null,null);
     int d3 = HalcUtil.roundHalfEven(toNumber(h2));
   if(d3 > 7 || d3 <0)
   throw new halcexcep(5,null,null);
   else {
      // With a first day, the index (h2 + h0 - 2) % 7 is used, where 0 is Sunday: h2 = 7 and h0 =
      // 1 give 6, Saturday. With h2 = 0 the index is h0 - 1, so 1 is Sunday.
      if(d2 == 0 && d3 != 0)
      s = weekdayNameOf(Math.abs((d3+d-2)%7));
      else if(d2 == 0 && d3 == 0)
      s = weekdayNameOf(d - 1);
      else if(d3 != 0)
      s = weekdayNameOf(Math.abs((d3+d-2)%7)).substring(0,3);
      else
      s = weekdayNameOf(d - 1).substring(0,3);
       }
   hresult.s = s;
   hresult.type = 12; // string
   return hresult;
  }


 /**
  * Returns the year of h0 as a type 4 result, with getDay's handling of wrappers, null references
  * and base types 11 and 13.
  */
 public static halctype getYear(halctype h0) throws halcexcep
  {
   double date,gdate;
   halctype hresult = new halctype();
   if(h0 == null)
    throw new halcexcep(13,null,null);
   short type = (short)HalcUtil.getBaseType(h0);
   if(type == 32){ /*Wrapper Object*/
    h0 = HalcUtil.getDefaultPropertyRef(h0);
    type = (short)HalcUtil.getBaseType(h0);
    if(type == 32)
    return getYear(h0);//Recursion at its best
    }
   if(type == 11)
   throw new halcexcep(91,null,null);
   else if(type == 13){
    hresult.type = 13;// null Variant
    return hresult;
    }

   double da = 0;
   date = toNumber(h0);
   if(date < 0){//dealing with negative date serials
    double no = Math.ceil(date);
    date = no - (date - no);
   }
   gdate = (double) ((date - 25569)  * 24 * 60 * 60 * 1000);
   java.util.Calendar c = new java.util.GregorianCalendar();
   java.util.Date date1 = new java.util.Date(-1990,0,0);
   ((java.util.GregorianCalendar)c).setGregorianChange(date1);
   date1 = new java.util.Date((long)gdate);
   c.setTime(date1);
   gdate -= (c.get(c.ZONE_OFFSET) + c.get(c.DST_OFFSET));
   date1 = new java.util.Date((long)gdate);
   c.setTime(date1);
   hresult.d = c.get(c.YEAR);
   hresult.type = 4; // int
   return hresult;
  }

  /**
   * Reads h as a day serial for dateValue and timeValue, using func as the error tag. A wrapper is
   * unwrapped once and a date is read directly. Base types 6, 7, 8, 12 and 64 are read from their
   * text, and any other type throws code 13. A result outside the accepted range throws code 6.
   */
  private static double coerceNumber(halctype h,String func) throws halcexcep
  {
    double d =0;
    String t;
    short type = (short)HalcUtil.getBaseType(h);
     if(type == 32){ /*Wrapper Object*/
    h = HalcUtil.getDefaultPropertyRef(h);
    type = (short)HalcUtil.getBaseType(h);
    }
    switch(type)
    {
     case 9: d = VariantDateConverter.toVariantDays(h); break;
     case 6:
     case 7:
     case 8:
     case 12:
     case 64: t = HalcUtil.toStringValue(h);
     if(HalcUtil.isNumeric(t))
     {
      try{
       d = new Double(t).doubleValue();
      }
      catch(NumberFormatException nexc) {
      halcexcep hcep = new halcexcep(13,null,null); hcep.setDynamicMessage(func);
        throw hcep;
      }
      // Text that parses as a number is accepted only as hours and minutes. It must contain a dot,
      // be positive, and have the part before the dot under 24 and the part after under 60, so
      // "9.30" becomes "9:30", while "45" or "25.10" throw code 13.
      if(t.indexOf('.') == -1 || !(d > 0))
      {halcexcep hcep = new halcexcep(13,null,null); hcep.setDynamicMessage(func);
        throw hcep;}
      String tDate = t.substring(t.indexOf('.')+1);
      double mnt = new Double(tDate).doubleValue();
      tDate = t.substring(0,t.indexOf('.'));
      double hr = new Double(tDate).doubleValue();
      if((hr < 24) && (mnt < 60))
      t = t.replace('.',':');
      if((hr >= 24) || (mnt >= 60))
          {halcexcep hcep = new halcexcep(13,null,null); hcep.setDynamicMessage(func);
        throw hcep;}
     }
     // The text goes to HalcUtil.toNumber as a string value first; only when that throws a
     // halcexcep is HalcUtil.parseDateSerial tried, and a failure there throws code 13.
     try{
        halctype ht = new halctype();
        ht.s = t;
        ht.type = 12;
        d = HalcUtil.toNumber(ht);}
         catch(halcexcep herror){
         try{
         d= HalcUtil.parseDateSerial(t);}catch(Exception exc)
       {halcexcep hcep = new halcexcep(13,null,null); hcep.setDynamicMessage(func);
        throw hcep;}
        }
     break;
     default: halcexcep hcep = new halcexcep(13,null,null); hcep.setDynamicMessage(func);
               throw hcep;
    }
    // The lower bound is inclusive here, so the boundary value itself is rejected.
    if(d <= -657435 || d > 2958465)
    throw new halcexcep(6,null,null);
  return d;
  }

 /**
  * Shared serial reader. Base types 1 to 8 and 64 go through HalcUtil.toNumber, and a date goes
  * through VariantDateConverter. A string goes through HalcUtil.toNumber with a parseDateSerial
  * fallback. Any other type, base type 13 included, throws code 13, and out-of-range results throw
  * code 6.
  */
 public static double toNumber(halctype h)  throws halcexcep
 {
    double d = 0;
    short type = (short)HalcUtil.getBaseType(h);
    // Only one level of wrapper is removed; the unwrapped value is read by type below.
    if(type == 32){ /*Wrapper Object*/
    h = HalcUtil.getDefaultPropertyRef(h);
    type = (short)HalcUtil.getBaseType(h);
    }
     switch(type)
    {
     case 1:
     case 2:
     case 3:
     case 4:
     case 5:
     case 6:
     case 7:
     case 8:
	 case 64: d = HalcUtil.toNumber(h); break;
	 case 9: d = VariantDateConverter.toVariantDays(h); break;
	 case 12: String t = HalcUtil.toStringValue(h);
     if(HalcUtil.isNumeric(t))
     {
      try{
       try{
        d = new Double(t).doubleValue();
      }catch(NumberFormatException nexc) {
      throw new halcexcep(13,null,null);
      }
      // A positive numeric string with a dot and no exponent is rewritten as hours:minutes when
      // its parts are under 24 and 60, so "2.15" goes on as "2:15" while "2.75" stays a number.
      // Any exception in this step is swallowed, and the text then goes on unchanged.
      if(CaseInsensitiveStrings.toLowerCase(t).indexOf('e') == -1 && t.indexOf('.') != -1 && (d > 0))
      {
      String tDate = t.substring(t.indexOf('.')+1);
      double mnt = new Double(tDate).doubleValue();
      tDate = t.substring(0,t.indexOf('.'));
      double hr = new Double(tDate).doubleValue();
      if((hr < 24) && (mnt < 60))
      t = t.replace('.',':');
      }
     }catch(Exception exc) {}
     }
      halctype ht = new halctype();
        ht.s = t;
        ht.type = 12;
      try{
        d = HalcUtil.toNumber(ht);}
         catch(halcexcep herror){
         try{
         d= HalcUtil.parseDateSerial(t);}catch(Exception exc)
       {throw new halcexcep(13,null,null);}}

	 break;
     default: throw new halcexcep(13,null,null);
     }
      // Values at or below -657435, or at or above 2958466, throw code 6, so a fraction just past
      // 2958465 is still accepted.
      if((d <= -657435 || d >= 2958466))
      throw new halcexcep(6,null,null);
  return d;
 }

  /**
   * Maps an interval name to 1 through 10 in the order yyyy, q, m, y, d, w, ww, h, n, s. The match
   * is exact, so "YYYY" is not accepted, and an unknown name throws code 8.
   */
  private static int intervalCode(String intervalStr) throws halcexcep
  {
   int type = 0;
   if(intervalStr.compareTo("yyyy") == 0)
    type =  1;
  else if(intervalStr.compareTo("q") == 0)
    type =  2;
   else if(intervalStr.compareTo("m") == 0)
    type =  3;
   else if(intervalStr.compareTo("y") == 0)
    type =  4;
  else if(intervalStr.compareTo("d") == 0)
    type =  5;
   else if(intervalStr.compareTo("w") == 0)
    type = 	6;
   else if(intervalStr.compareTo("ww") == 0)
    type =  7;
   else if(intervalStr.compareTo("h") == 0)
    type =  8;
   else if(intervalStr.compareTo("n") == 0)
    type =  9;
   else if(intervalStr.compareTo("s") == 0)
    type =  10;
	 else throw new halcexcep(8,null,null);
	return type;
  }

 /**
  * Returns the minute (portion 1) or second (portion 2) of serial i from an offset-corrected
  * Calendar after the negative-serial rewrite; any other portion gives 0. dateDiff and
  * dateDiffWeekStart take the time fields for their minute and second counts from here.
  */
 public static int timePart(double i,short timePortion) {
         double day = i;
         if(day < 0){//dealing with negative date serials
          double no = Math.ceil(day);
          day = no - (day - no);
         }
         double day1 = (day- 25569) * 24 * 60 * 60 * 1000;
         java.util.Calendar c = new java.util.GregorianCalendar();
         java.util.Date date = new java.util.Date(-1990,0,0);
         ((java.util.GregorianCalendar)c).setGregorianChange(date);
         date = new java.util.Date((long)day1);
         c.setTime(date);
         day1 -= (c.get(c.ZONE_OFFSET) + c.get(c.DST_OFFSET));
         date = new java.util.Date((long)day1);
         c.setTime(date);
   return timePortion==(short)1 ? c.get(c.MINUTE) : (timePortion==(short)2 ? c.get(c.SECOND) : 0);
 }

  /**
   * Interval code for quarters, chosen outside the range of the Calendar field constants it shares
   * switch statements with.
   */
  public final static int QUARTER_CODE = 55;

  /**
   * Month lengths indexed 1 to 12 with a leading 0, so decodeDayNumber's month walk can start at
   * index 0; the leap table differs only in February.
   */
  public static int[] DAYS_IN_MONTH = {0,31,28,31,30,31,30,31,31,30,31,30,31};
  public static int[] DAYS_IN_LEAP_MONTH =
    {0,31,29,31,30,31,30,31,31,30,31,30,31};


/**
 * English month name for 1 to 12; any other value gives null.
 */
private static String monthNameOf(int day)
{String monthName = null;
    switch(day)
    {
     case 1: monthName = "January";break;
     case 2: monthName = "February";break;
     case 3: monthName = "March";break;
     case 4: monthName = "April";break;
     case 5: monthName = "May";break;
     case 6: monthName = "June";break;
     case 7: monthName = "July";break;
     case 8: monthName = "August";break;
     case 9: monthName = "September";break;
     case 10: monthName = "October";break;
     case 11: monthName = "November";break;
     case 12: monthName = "December";break;
    }
    return monthName;
}
/**
 * English weekday name, with 0 as Sunday through 6 as Saturday; any other value throws code 5.
 */
private static String weekdayNameOf(int day) throws halcexcep
{
 String s;
 switch( day )
          {
         case 1: s = "Monday"; break;
         case 2: s = "Tuesday"; break;
         case 3: s = "Wednesday"; break;
         case 4: s = "Thursday"; break;
         case 5: s = "Friday"; break;
         case 6: s = "Saturday"; break;
         case 0: s = "Sunday"; break;
         default:
        throw new halcexcep(5,null,null);
          }
 return s;
}

}
