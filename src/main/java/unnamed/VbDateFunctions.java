package unnamed;

import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import util.hcstr.hcstring;

public class VbDateFunctions
{
  /**
   * Month lengths indexed 1 to 12; index 0 is a zero pad so that a month number can be used
   * directly. splitSerialDay relies on the leading 0 when it walks the table.
   */
  public static int[]    monthDays           =
                                       { 0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
  public static int[]    leapMonthDays       =
                                       { 0, 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };

  /**
   * A single Calendar and Date are shared by every method in the class. Every method that uses
   * them locks on scratchDate, and any new use must lock on it too, because setTime followed by
   * get is not atomic.
   */
  public static Calendar calendar            = new GregorianCalendar();
  public static Date     scratchDate         = new Date();

  /**
   * This is the interval code dateAdd uses for quarters. It is not one of Calendar's field
   * numbers, so it cannot be confused with a real field, and it is turned into a month add of
   * three times the count.
   */
  public static final int    quarterCode         = 55;
  /**
   * This is half a second expressed in days: 1 / 172800 ≈ 0.00000579.
   */
  public static final double halfSecondDays      = (1.0 / (24 * 60 * 60 * 2));

  /**
   * The shared calendar gets a Gregorian cutover far in the past, so it applies Gregorian rules to
   * every year it is asked about, including years before 1582. The deprecated Date constructor
   * adds 1900 to its year argument, which gives year -90, and day 0 rolls back to the last day of
   * the month before.
   */
  static
  {
    // move the Gregorian cutover of the shared calendar far into the past
    Date gregorianChange = new Date(-1990, 0, 0);
    ((GregorianCalendar) calendar).setGregorianChange(gregorianChange);
  }

  /**
   * returns the serial value for a date expression
   * 
   * @param vdate
   *          <code>halctype</code> date expression
   * @return <code>halctype</code> the number of milliseconds since midnight 1/1/1970 Javatime
   * @exception halcexcep
   *              Invalid date expression.
   * @see #toSerial
   */
  public static halctype toDate(halctype vdate) throws halcexcep
  {
    halctype rvst = new halctype();

    if (vdate == null)
      throw new halcexcep(13, null, null); // Type mismatch

    double dt;

    short ndtyp;
    ndtyp = (short) VariantConverter.getBaseType(vdate);
    if (ndtyp == 13)
    {
      // Invalid use of Null
      halcexcep err = new halcexcep(94, null, null);
      err.setDynamicMessage("cdate");
      throw err;
    }
    else if (ndtyp == 11)
      throw new halcexcep(91, null, null); // Object variable or With block variable not set

    else if (ndtyp == 9)
      dt = DateValueConverter.toOleDate(vdate);
    else
      dt = toSerial(vdate);

    // this takes an ole date
    dt = (dt - 25569) * 86400 * 1000;

    rvst.d = dt;
    rvst.type = 9;

    return rvst;
  }

  /**
   * Returns the current local date at midnight.
   */
  public static halctype today() throws halcexcep
  { 
    long now = System.currentTimeMillis(); 
    
    long tzOffset = 0;
    synchronized(scratchDate) {
      scratchDate.setTime(now);
      calendar.setTime(scratchDate);
      tzOffset = (calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)); 
    }
    now += tzOffset;
    // Truncates to a whole day. For example, 90061000 ms (1 day, 1 h, 1 min, 1 s) becomes
    // 86400000. This assumes the shifted time is not negative; a negative remainder would round
    // toward 1970 instead.
    now = now - (now % (60 * 60 * 24 * 1000));
    
    
    halctype rvst = new halctype();
    rvst.d = now;
    rvst.type = 9;
  
    return rvst;
  
  }
  
  /**
   * Adds a specified time interval to a date and returns the result.
   * 
   * @param interval
   *          <code>halctype</code> Required. String expression that is the interval of time you
   *          want to add. See table 1.
   *          <p>
   *          table 1<br>
   *          yyyy Year<br>
   *          q Quarter<br>
   *          m Month<br>
   *          y Day of year<br>
   *          d Day<br>
   *          w Weekday<br>
   *          ww Week of year<br>
   *          h Hour<br>
   *          n Minute<br>
   *          s Second
   * @param number
   *          <code>halctype</code> Required. Numeric expression that is the number of intervals to add. Can
   *          be positive (to get dates in the future) or negative (to get dates in the past).
   * @param date
   *          <code>halctype</code> whose interval is to be added to
   * @return <code>halctype</code>
   * @exception halcexcep
   *              Invalid procedure call or argument.
   * @see #dateSerial
   * @see #dateDiff
   * @see #now
   */
  public static halctype dateAdd(halctype interval, halctype number, halctype date) throws halcexcep
  {
    int yr = 0;

    short ndtyp = (short) VariantConverter.getBaseType(number);

    if (ndtyp == 11)
      throw new halcexcep(91, null, null); // Object variable or With block variable not set
    else if (ndtyp == 13)
    {
      // Invalid use of Null
      halcexcep err = new halcexcep(94, null, null);
      err.setDynamicMessage("Null");
      throw err;
    }

    int numbr = VariantConverter.roundHalfEven(VariantConverter.toNumber(number));

    ndtyp = (short) VariantConverter.getBaseType(date);

    if (ndtyp == 11)
      throw new halcexcep(91, null, null); // Object variable or With block variable not set
    else if (ndtyp == 13)
    {
      // Invalid use of Null
      halcexcep err = new halcexcep(94, null, null);
      err.setDynamicMessage("Null");
      throw err;
    }

    double dt;
    if (ndtyp == 9)
      dt = DateValueConverter.toOleDate(date);
    else
      dt = toSerial(date);

    // this takes an ole date
    dt = (long) ((dt - 25569) * 86400 * 1000);

    // now get the interval - converted to the calendar indicator
    int cal = 0;
    String intervalName = VariantConverter.toStringValue(interval);
    // Interval codes are compared case-insensitively, so "YYYY" and "yyyy" are the same. Any other
    // text, including an empty string, gives error 5.
    if (intervalName != null) intervalName = hcstring.tolowcase(intervalName);

    if (intervalName == null)
      throw new halcexcep(94, null, null);
    else if (intervalName.compareTo("yyyy") == 0)
      cal = Calendar.YEAR;
    else if (intervalName.compareTo("q") == 0)
      cal = quarterCode;
    else if (intervalName.compareTo("m") == 0)
      cal = Calendar.MONTH;
    else if (intervalName.compareTo("y") == 0)
      cal = Calendar.DAY_OF_YEAR;
    else if (intervalName.compareTo("d") == 0)
      cal = Calendar.DAY_OF_MONTH;
    else if (intervalName.compareTo("w") == 0)
      cal = Calendar.DAY_OF_WEEK;
    else if (intervalName.compareTo("ww") == 0)
      cal = Calendar.WEEK_OF_YEAR;
    else if (intervalName.compareTo("h") == 0)
      cal = Calendar.HOUR;
    else if (intervalName.compareTo("n") == 0)
      cal = Calendar.MINUTE;
    else if (intervalName.compareTo("s") == 0)
      cal = Calendar.SECOND;
    else
      throw new halcexcep(5, null, null); // invalid procedure call or argument

    double d = 0;
    synchronized (scratchDate)
    {
      scratchDate.setTime((long) dt);
      calendar.setTime(scratchDate);
      // zone and daylight saving offset at that moment
      long millis1 = calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
      scratchDate.setTime((long) dt - millis1);
      calendar.setTime(scratchDate);

      // Calendar.add rolls larger fields over. For example, adding 1 month to Jan 31 gives the
      // last day of February and not March 3.
      if (cal == quarterCode)
        calendar.add(Calendar.MONTH, numbr * 3);
      else
        calendar.add(cal, numbr);

      int newYear = calendar.get(Calendar.YEAR);
      // The result must stay within years 100 to 9999. Outside that range the call fails with
      // error 5 instead of returning a date.
      if (newYear < 100 || newYear >= 10000)
      {
        halcexcep err = new halcexcep(5, null, null);
        err.setDynamicMessage("dateadd");
        throw err; // invalid procedure call or argument
      }

      // The offset is added back to return to wall-clock milliseconds. It is read at the new
      // moment, so an add that crosses a DST change still keeps the same wall-clock hour.
      d = calendar.getTime().getTime() + calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
    }
    halctype rvst = new halctype();
    rvst.d = d;
    rvst.type = 9;

    return rvst;
  }

  /**
   * Returns the number of time intervals between two dates
   * 
   * @param interval
   *          <code>halctype</code> Required. String expression that is the interval of time.
   *          See table 1.
   *          <p>
   *          table 1<br>
   *          yyyy Year<br>
   *          q Quarter<br>
   *          m Month<br>
   *          y Day of year<br>
   *          d Day<br>
   *          w Weekday<br>
   *          ww Week of year<br>
   *          h Hour<br>
   *          n Minute<br>
   *          s Second
   * @param d1
   *          <code>halctype</code> date expressions. Required. Dates to be used in the
   *          calculation.
   * @return <code>halctype</code>
   * @exception halcexcep
   *              Invalid procedure call or argument.
   * @see #dateSerial
   * @see #dateAdd
   * @see #now
   */
  public static halctype dateDiff(halctype interval, halctype d1, halctype d2) throws halcexcep
  {
    double serialld1 = 0;
    double serialld2 = 0;

    DateParts parts = new DateParts();

    serialld1 = toSerial(d1);
    serialld2 = toSerial(d2);

    int year1 = 0;
    int mo1 = 0;
    int dy1 = 0;
    int yr1 = 0;
    int yearn = 0;
    int mon = 0;
    int dy = 0;
    int yrn = 0;

    DateParts startParts = new DateParts();
    startParts.setSerial(serialld1);
    yearn = startParts.year;
    mon = startParts.month;
    dy = startParts.day;
    yrn = startParts.quarter;

    DateParts endParts = new DateParts();
    endParts.setSerial(serialld2);

    yr1 = endParts.year;
    mo1 = endParts.month;
    dy1 = endParts.day;
    year1 = endParts.quarter;

    double dDiff = 0;
    int cds = 0;
    // The interval must be one of the ten codes after lower-casing. Anything else gives error 5. A
    // null string would fail inside tolowcase or compareTo before this check is reached.
    String intervalName = hcstring.tolowcase(VariantConverter.toStringValue(interval));

    if (intervalName.compareTo("yyyy") == 0)
      cds = 1;
    else if (intervalName.compareTo("q") == 0)
      cds = 2;
    else if (intervalName.compareTo("m") == 0)
      cds = 3;
    else if (intervalName.compareTo("y") == 0)
      cds = 4;
    else if (intervalName.compareTo("d") == 0)
      cds = 5;
    else if (intervalName.compareTo("w") == 0)
      cds = 6;
    else if (intervalName.compareTo("ww") == 0)
      cds = 7;
    else if (intervalName.compareTo("h") == 0)
      cds = 8;
    else if (intervalName.compareTo("n") == 0)
      cds = 9;
    else if (intervalName.compareTo("s") == 0)
      cds = 10;
    else
      throw new halcexcep(5, null, null); // invalid procedure call or argument

    int calctype = cds;

    int daysof1 = 0;
    int daysof2 = 0;
    long dayLeap = 0;
    double mult = 0;

    switch (calctype)
    {
      // Years, quarters and months count calendar boundaries only. Dec 31 to Jan 1 gives 1 year,
      // and Jan 1 to Dec 31 of the same year gives 0.
      case 1:
        dDiff = yr1 - yearn;
        break;
      case 2:
        // Quarters are the whole-year difference times 4 plus the quarter difference. For example,
        // 2020 Q4 to 2021 Q1 gives 4 + 1 - 4 = 1.
        dDiff = yr1 - yearn;
        dDiff *= 4;
        dDiff = (dDiff + year1) - yrn;
        break;
      case 3:
        dDiff = (yr1 - yearn);
        dDiff *= 12;
        dDiff = (dDiff + mo1) - mon;
        break;
      case 4:
      case 5:
      case 6:
      case 7:
      {
        int yearnu = yearn;
        int yr1nu = yr1;
        int monthnu = mon;
        int mo1nu = mo1;
        int dynu = dy;
        int dy1nu = dy1;
        double serialldnu1 = serialld1;
        double serialldnu2 = serialld2;
        int nudays2 = (int) serialld1;
        int nudays1 = (int) serialld2;

        // The endpoints are swapped so that the year loop always runs forward. The sign is
        // restored at the end.
        if (serialld2 < serialld1)
        {
          yearnu = yr1;
          yr1nu = yearn;
          monthnu = mo1;
          mo1nu = mon;
          dynu = dy1;
          dy1nu = dy;
          serialldnu1 = serialld2;
          serialldnu2 = serialld1;
          nudays1 = (int) serialld1;
          nudays2 = (int) serialld2;
        }

        // dDiff will finally get the number of days between the two dates
        for (int i = yearnu; i < yr1nu; i++)
        {
          if (((i % 4 == 0) && (i % 100 != 0)) || (i % 400 == 0))
            dDiff += 366;
          else
            dDiff += 365;
        }

        daysof1 = daysof2 = 0;
        for (int mtmp = 1; mtmp < monthnu; mtmp++)
          daysof1 += parts.daysInMonth(yearnu, mtmp);

        for (int mtmp = 1; mtmp < mo1nu; mtmp++)
          daysof2 += parts.daysInMonth(yr1nu, mtmp);

        // Turns the whole-year total into the exact day count. The start's day of year is
        // subtracted and the end's is added. For example, Mar 1 2020 to Feb 1 2021 gives 366 - (31
        // + 29 + 1) + (31 + 1) = 337.
        dDiff = (dDiff - daysof1 - dynu) + daysof2 + dy1nu;

        if (calctype == 6)
        {
          // For "w" the day count is truncated to whole weeks. For example, 13 days gives 1.
          dDiff = ((int) (dDiff / 7));
        }

        if (calctype == 7)
        {

          // The serial day modulo 7, shifted into 1 to 7, gives a weekday position for each
          // endpoint. These positions are compared to decide whether a week boundary falls inside
          // the leftover days.
          int nuday2 = nudays2 % 7;
          if (nuday2 <= 0)
          {
            nuday2 += 7;
          }

          int nuday1 = nudays1 % 7;
          if (nuday1 <= 0)
          {
            nuday1 += 7;
          }

          if (dDiff < 0)
          {
            dDiff = -dDiff;
          }
          // Whole weeks are counted on the absolute day count, and one more week is added when the
          // later date's weekday position is past the earlier one's.
          dDiff = (long) (dDiff / 7);

          if (nuday2 > nuday1)
          {
            dDiff += 1;
          }
        }

        // The sign is restored after the swap above, so an earlier d2 gives a negative count.
        if (serialld1 > serialld2)
          dDiff = -dDiff;

        break;
      }
      case 8:

        // The whole day of each serial rounded toward positive infinity, in hours. The branches
        // below use it for negative serials, whose fraction counts away from zero.
        double lDate1Mod = Math.ceil(serialld1) * 24;
        double lDate2Mod = Math.ceil(serialld2) * 24;

        double hr1 = serialld1 * 24;
        double hr2 = serialld2 * 24;
        if (serialld1 == serialld2)
        {
          dDiff = 0;
        }
        else if (serialld1 >= 0 && serialld2 >= 0)
        {
          // With both serials non-negative, the hour difference plus 1 when the start's hour
          // fraction is past the end's gives the number of hour boundaries crossed once floored.
          // For example, 10.75 h to 11.25 h gives 0.5 + 1 = 1.5, which floors to 1.
          dDiff = hr2 - hr1;

          double fractlDate1 = hr1 - Math.floor(hr1);
          double fractlDate2 = hr2 - Math.floor(hr2);
          if ((fractlDate1 > fractlDate2) && (fractlDate1 != 0))
            dDiff += 1;
        }
        else if (serialld1 < 0 && serialld2 < 0)
        {
          double fractlDate1 = serialld1 - lDate1Mod;
          double fractlDate2 = serialld2 - lDate2Mod;
          if ((fractlDate1 == 0) && (fractlDate2 == 0))
          {
            dDiff = ((lDate2Mod + lDate2Mod) - (lDate1Mod + lDate1Mod)) - hr2 + hr1;
          }
          else
          {
            // get fractional part of hours
            double fractlHr1 = hr1 - Math.ceil(hr1);
            double fractlHr2 = hr2 - Math.ceil(hr2);
            if (fractlHr2 == 0)
            {
              dDiff = (lDate2Mod - lDate1Mod) - (hr2 - lDate2Mod) + (hr1 - lDate1Mod);
            }
            else
            {
              dDiff = (lDate2Mod - lDate1Mod) - (hr2 - lDate2Mod) + (hr1 - lDate1Mod) + 1;
              if ((fractlHr1 >= fractlHr2) && (fractlHr1 != 0))
                dDiff -= 1;
            }
          }
        }
        else if (serialld1 < 0 && serialld2 >= 0)
        {
          if (serialld1 - Math.ceil(serialld1) == 0)
          {
            dDiff = hr2 - hr1;
          }
          else
          {

            dDiff = hr2 - lDate1Mod + (hr1 - lDate1Mod);
            double fractlDate1 = hr1 - Math.ceil(hr1);
            double fractldate2 = hr2 - Math.floor(hr2);

            if ((fractlDate1 != 0) && (Math.abs(fractlDate1) <= fractldate2))
              dDiff -= 1;
          }
        }
        else
        {
          dDiff = lDate2Mod - Math.floor(hr1) - (hr2 - lDate2Mod);
          if (Math.ceil(hr2) - hr2 != 0)
            dDiff += 1;
        }
        // The count is floored so that a partial hour past the last boundary is not counted.
        dDiff = Math.floor(dDiff);
        break;
      case 9:
        double lDate1Mod2 = Math.ceil(serialld1) * 1440;
        double lDate2Mod2 = Math.ceil(serialld2) * 1440;

        double min1 = serialld1 * 1440;
        double min2 = serialld2 * 1440;

        // These give the minute and second of each endpoint after the negative-serial flip inside
        // timePart. The negative branches rebuild the time from these values.
        int min12 = timePart(serialld1, (short) 1);
        int min22 = timePart(serialld2, (short) 1);

        int gsec1 = timePart(serialld1, (short) 2);

        int gsec2 = timePart(serialld2, (short) 2);

        if (serialld1 >= 0 && serialld2 >= 0)
        {
          // With both serials non-negative, minutes are counted as the difference of whole minutes
          // since serial 0. For example, 10.9 min to 11.1 min gives 1.
          dDiff = Math.floor(min2) - Math.floor(min1);
        }
        else if (serialld1 < 0 && serialld2 < 0)
        {
          dDiff = ((lDate2Mod2 - lDate1Mod2) - (Math.ceil((serialld2 - Math.ceil(serialld2)) * 24) * 60) + min22 + (Math.ceil((serialld1 - Math.ceil(serialld1))
              * 24) * 60) - min12);

          // add in the seconds
          if ((gsec1 != 0) && (gsec2 == 0))
            dDiff -= 1;

          if ((gsec2 != 0) && (gsec1 == 0))
            dDiff += 1;
        }
        else if (serialld1 < 0 && serialld2 >= 0)
        {
          dDiff = Math.floor(min2) - lDate1Mod2 + (Math.ceil((serialld1 - Math.ceil(serialld1)) * 24) * 60) - min12;

          if (gsec1 != 0)
            dDiff -= 1;
        }
        else
        {
          dDiff = (lDate2Mod2 - Math.floor(min1) - (Math.ceil((serialld2 - Math.ceil(serialld2)) * 24) * 60) + min22);

          if (gsec2 != 0)
            dDiff += 1;
        }

        dDiff = Math.floor(dDiff);
        break;
      case 10:
        double lDate1Mod3 = Math.ceil(serialld1) * 86400;
        double lDate2Mod3 = Math.ceil(serialld2) * 86400;

        double sec1 = serialld1 * 86400;
        double sec2 = serialld2 * 86400;

        int min13 = timePart(serialld1, (short) 1);

        int min23 = timePart(serialld2, (short) 1);

        int gsec13 = timePart(serialld1, (short) 2);

        int gsec23 = timePart(serialld2, (short) 2);

        if (serialld1 >= 0 && serialld2 >= 0)
        {
          // With both serials non-negative, the seconds are the raw difference, floored at the
          // end.
          dDiff = sec2 - sec1;
        }
        else if (serialld1 < 0 && serialld2 < 0)
        {
          dDiff = (lDate2Mod3 - lDate1Mod3) - (Math.ceil((serialld2 - Math.ceil(serialld2)) * 24) * 60 * 60) + (min23 * 60) + gsec23 + (Math.ceil((serialld1 - Math
              .ceil(serialld1)) * 24) * 60 * 60) - (min13 * 60) - gsec13;
        }
        else if (serialld1 < 0 && serialld2 >= 0)
          dDiff = sec2 - lDate1Mod3 + (Math.ceil((serialld1 - Math.ceil(serialld1)) * 24) * 60 * 60) - (min13 * 60) - gsec13;
        else
          dDiff = ((lDate2Mod3 - sec1) - (Math.ceil((serialld2 - Math.ceil(serialld2)) * 24) * 60 * 60) + (min23 * 60) + gsec23);

        dDiff = Math.floor(dDiff);
        break;

    } // end select
    halctype rvst = new halctype();
    rvst.d = dDiff;
    rvst.type = 5;

    return rvst;

  }

  /**
   * Returns the number of time intervals between two dates
   * 
   * @param interval
   *          <code>halctype</code> Required. String expression that is the interval of time.
   *          See table 1.
   *          <p>
   *          table 1<br>
   *          yyyy Year<br>
   *          q Quarter<br>
   *          m Month<br>
   *          y Day of year<br>
   *          d Day<br>
   *          w Weekday<br>
   *          ww Week of year<br>
   *          h Hour<br>
   *          n Minute<br>
   *          s Second
   * @param d1
   *          <code>halctype</code> date expressions. Required. Dates to be used in the
   *          calculation.
   * @param firstDayofWeekvb
   *          constant that specifies the first day of the week.
   * @return <code>halctype</code>
   * @exception halcexcep
   *              Invalid procedure call or argument.
   * @see #dateSerial
   * @see #dateAdd
   * @see #dateDiff
   * @see #now
   */
  public static halctype dateDiffWeek(halctype interval, halctype d1, halctype d2, halctype firstDayofWeekvb) throws halcexcep
  {
    double serialld1 = 0;
    double serialld2 = 0;
    DateParts parts = new DateParts();

    serialld1 = toSerial(d1);
    serialld2 = toSerial(d2);

    int firstDayofWeek1 = VariantConverter.roundHalfEven(VariantConverter.toNumber(firstDayofWeekvb));

    if (firstDayofWeek1 < 0)
      throw new halcexcep(5, null, null); // invalid procedure call or argument

    if (firstDayofWeek1 > 7)
      firstDayofWeek1 = 7;

    int yr1 = 0;
    int moo1 = 0;
    int dy1 = 0;
    int yrt1 = 0;
    int yearn = 0;
    int mon = 0;
    int dy = 0;
    int yrn = 0;

    DateParts startParts = new DateParts();
    startParts.setSerial(serialld1);
    yearn = startParts.year;
    mon = startParts.month;
    dy = startParts.day;
    yrn = startParts.quarter;

    DateParts endParts = new DateParts();
    endParts.setSerial(serialld2);

    yr1 = endParts.year;
    moo1 = endParts.month;
    dy1 = endParts.day;
    yrt1 = endParts.quarter;

    double dDiff = 0;
    int cds = 0;
    String intervalName = hcstring.tolowcase(VariantConverter.toStringValue(interval));

    if (intervalName.compareTo("yyyy") == 0)
      cds = 1;
    else if (intervalName.compareTo("q") == 0)
      cds = 2;
    else if (intervalName.compareTo("m") == 0)
      cds = 3;
    else if (intervalName.compareTo("y") == 0)
      cds = 4;
    else if (intervalName.compareTo("d") == 0)
      cds = 5;
    else if (intervalName.compareTo("w") == 0)
      cds = 6;
    else if (intervalName.compareTo("ww") == 0)
      cds = 7;
    else if (intervalName.compareTo("h") == 0)
      cds = 8;
    else if (intervalName.compareTo("n") == 0)
      cds = 9;
    else if (intervalName.compareTo("s") == 0)
      cds = 10;
    else
      throw new halcexcep(5, null, null); // invalid procedure call or argument

    int calctype = cds;

    int daysof1 = 0;
    int daysof2 = 0;
    long dayLeap = 0;
    double mult = 0;

    switch (calctype)
    {
      case 1:
        dDiff = yr1 - yearn;
        break;
      case 2:
        dDiff = yr1 - yearn;
        dDiff *= 4;
        dDiff = (dDiff + yrt1) - yrn;
        break;
      case 3:
        dDiff = (yr1 - yearn);
        dDiff *= 12;
        dDiff = (dDiff + moo1) - mon;
        break;
      case 4:
      case 5:
      case 6:
      case 7:
        int yearnu = yearn;
        int yr1nu = yr1;
        int monthnu = mon;
        int mo1nu = moo1;
        int dynu = dy;
        int dy1nu = dy1;
        double serialldnu1 = serialld1;
        double serialldnu2 = serialld2;
        int nudays2 = (int) serialld1;
        int nudays1 = (int) serialld2;

        if (serialld2 < serialld1)
        {
          yearnu = yr1;
          yr1nu = yearn;
          monthnu = moo1;
          mo1nu = mon;
          dynu = dy1;
          dy1nu = dy;
          serialldnu1 = serialld2;
          serialldnu2 = serialld1;

          nudays1 = (int) serialld1;
          nudays2 = (int) serialld2;
        }
        // dDiff will finally get the number of days between the two dates
        for (int i = yearnu; i < yr1nu; i++)
        {
          if (((i % 4 == 0) && (i % 100 != 0)) || (i % 400 == 0))
            dDiff += 366;
          else
            dDiff += 365;
        }

        daysof1 = daysof2 = 0;
        for (int mtmp = 1; mtmp < monthnu; mtmp++)
          daysof1 += parts.daysInMonth(yearnu, mtmp);

        for (int mtmp = 1; mtmp < mo1nu; mtmp++)
          daysof2 += parts.daysInMonth(yr1nu, mtmp);

        dDiff = (dDiff - daysof1 - dynu) + daysof2 + dy1nu;

        if (calctype == 6)
          dDiff = ((int) (dDiff / 7));

        if (calctype == 7)
        {

          int nuday2 = nudays2 % 7;
          if (nuday2 <= 0)
            nuday2 += 7;

          // The normalised positions are written back so that the comparison below uses the 1 to 7
          // values.
          nudays2 = nuday2;

          int nuday1 = nudays1 % 7;
          if (nuday1 <= 0)
            nuday1 += 7;

          nudays1 = nuday1;

          if (dDiff < 0)
            dDiff = -dDiff;

          dDiff = (long) (dDiff / 7);
          if (nudays2 > nudays1)
            dDiff += 1;

          // correct for the requested first day of the week
          if (endParts.weekday > startParts.weekday)
          {
            if ((firstDayofWeek1 > startParts.weekday) && (endParts.weekday >= firstDayofWeek1))
              dDiff += 1;
          }
          else if (endParts.weekday < startParts.weekday)
          {
            if ((firstDayofWeek1 <= startParts.weekday) && (firstDayofWeek1 > endParts.weekday))
              dDiff -= 1;
          }
        }

        if (serialld1 > serialld2)
        {
          dDiff = -dDiff;
        }

        break;

      case 8:

        double lDate1Mod = Math.ceil(serialld1) * 24;
        double lDate2Mod = Math.ceil(serialld2) * 24;

        double hr1 = serialld1 * 24;
        double hr2 = serialld2 * 24;
        if (serialld1 == serialld2)
        {
          dDiff = 0;
        }
        else if (serialld1 >= 0 && serialld2 >= 0)
        {
          dDiff = hr2 - hr1;

          double fractlDate1 = hr1 - Math.floor(hr1);
          double fractlDate2 = hr2 - Math.floor(hr2);
          if ((fractlDate1 > fractlDate2) && (fractlDate1 != 0))
            dDiff += 1;
        }
        else if (serialld1 < 0 && serialld2 < 0)
        {
          double fractlDate1 = serialld1 - lDate1Mod;
          double fractlDate2 = serialld2 - lDate2Mod;
          if ((fractlDate1 == 0) && (fractlDate2 == 0))
          {
            dDiff = ((lDate2Mod + lDate2Mod) - (lDate1Mod + lDate1Mod)) - hr2 + hr1;
          }
          else
          {

            // get fractional part of hours
            double fractlHr1 = hr1 - Math.ceil(hr1);
            double fractlHr2 = hr2 - Math.ceil(hr2);
            if (fractlHr2 == 0)
            {
              dDiff = (lDate2Mod - lDate1Mod) - (hr2 - lDate2Mod) + (hr1 - lDate1Mod);
            }
            else
            {
              dDiff = (lDate2Mod - lDate1Mod) - (hr2 - lDate2Mod) + (hr1 - lDate1Mod) + 1;
              if ((fractlHr1 >= fractlHr2) && (fractlHr1 != 0))
                dDiff -= 1;
            }
          }

        }
        else if (serialld1 < 0 && serialld2 >= 0)
        {
          if (serialld1 - Math.ceil(serialld1) == 0)
          {
            dDiff = hr2 - hr1;
          }
          else
          {

            dDiff = hr2 - lDate1Mod + (hr1 - lDate1Mod);

            double fractlDate1 = hr1 - Math.ceil(hr1);
            double fractldate2 = hr2 - Math.floor(hr2);

            if ((fractlDate1 != 0) && (Math.abs(fractlDate1) <= fractldate2))
              dDiff -= 1;

          }

        }
        else
        {
          dDiff = lDate2Mod - Math.floor(hr1) - (hr2 - lDate2Mod);
          if (Math.ceil(hr2) - hr2 != 0)
            dDiff += 1;
        }

        dDiff = Math.floor(dDiff);

        break;
      case 9:
        double lDate1Mod2 = Math.ceil(serialld1) * 1440;
        double lDate2Mod2 = Math.ceil(serialld2) * 1440;

        double min1 = serialld1 * 1440;
        double min2 = serialld2 * 1440;

        int min12 = timePart(serialld1, (short) 1);
        int min22 = timePart(serialld2, (short) 1);

        int gsec1 = timePart(serialld1, (short) 2);

        int gsec2 = timePart(serialld2, (short) 2);

        if (serialld1 >= 0 && serialld2 >= 0)
        {
          dDiff = Math.floor(min2) - Math.floor(min1);

        }
        else if (serialld1 < 0 && serialld2 < 0)
        {
          dDiff = ((lDate2Mod2 - lDate1Mod2) - (Math.ceil((serialld2 - Math.ceil(serialld2)) * 24) * 60) + min22 + (Math.ceil((serialld1 - Math.ceil(serialld1))
              * 24) * 60) - min12);

          // add in the seconds
          if ((gsec1 != 0) && (gsec2 == 0))
            dDiff -= 1;

          if ((gsec2 != 0) && (gsec1 == 0))
            dDiff += 1;
        }
        else if (serialld1 < 0 && serialld2 >= 0)
        {
          dDiff = Math.floor(min2) - lDate1Mod2 + (Math.ceil((serialld1 - Math.ceil(serialld1)) * 24) * 60) - min12;

          if (gsec1 != 0)
            dDiff -= 1;
        }
        else
        {
          dDiff = (lDate2Mod2 - Math.floor(min1) - (Math.ceil((serialld2 - Math.ceil(serialld2)) * 24) * 60) + min22);

          if (gsec2 != 0)
            dDiff += 1;
        }

        dDiff = Math.floor(dDiff);
        break;
      case 10:
        double lDate1Mod3 = Math.ceil(serialld1) * 86400;
        double lDate2Mod3 = Math.ceil(serialld2) * 86400;

        double sec1 = serialld1 * 86400;
        double sec2 = serialld2 * 86400;

        int min13 = timePart(serialld1, (short) 1);

        int min23 = timePart(serialld2, (short) 1);

        int gsec13 = timePart(serialld1, (short) 2);

        int gsec23 = timePart(serialld2, (short) 2);

        if (serialld1 >= 0 && serialld2 >= 0)
        {
          dDiff = sec2 - sec1;
        }
        else if (serialld1 < 0 && serialld2 < 0)
        {
          dDiff = (lDate2Mod3 - lDate1Mod3) - (Math.ceil((serialld2 - Math.ceil(serialld2)) * 24) * 60 * 60) + (min23 * 60) + gsec23
              + (Math.ceil((serialld1 - Math.ceil(serialld1)) * 24) * 60 * 60) - (min13 * 60) - gsec13;
        }
        else if (serialld1 < 0 && serialld2 >= 0)
        {
          dDiff = sec2 - lDate1Mod3 + (Math.ceil((serialld1 - Math.ceil(serialld1)) * 24) * 60 * 60) - (min13 * 60) - gsec13;
        }
        else
        {
          dDiff = ((lDate2Mod3 - sec1) - (Math.ceil((serialld2 - Math.ceil(serialld2)) * 24) * 60 * 60) + (min23 * 60) + gsec23);
        }
        dDiff = Math.floor(dDiff);
        break;

    } // end select

    halctype rvst = new halctype();
    rvst.d = dDiff;
    rvst.type = 5;

    return rvst;
  }

  /**
   * Returns the number of time intervals between two dates; the first week of the year is
   * accepted but not used.
   * 
   * @param interval
   *          <code>halctype</code> Required. String expression that is the interval of time.
   * @param d1
   *          <code>halctype</code> date expressions. Required. Dates to be used in the
   *          calculation.
   * @param firstDayofWeek
   *          constant that specifies the first day of the week.
   * @param firstWeekofYear
   *          constant that specifies the first week of the year.
   * @return <code>halctype</code>
   * @exception halcexcep
   *              Invalid procedure call or argument.
   * @see #dateDiffWeek
   */
  public static halctype dateDiffWeekYear(halctype interval, halctype d1, halctype d2, halctype firstDayofWeek, halctype firstWeekofYear) throws halcexcep
  {
    return dateDiffWeek(interval, d1, d2, firstDayofWeek);
  }

  /**
   * Returns the calendar component out of a date/time value.
   * 
   * @param interval
   *          <code>halctype</code> Required. String expression that is the interval of time.
   *          See table 1.
   *          <p>
   *          table 1<br>
   *          yyyy Year<br>
   *          q Quarter<br>
   *          m Month<br>
   *          y Day of year<br>
   *          d Day<br>
   *          w Weekday<br>
   *          ww Week of year<br>
   *          h Hour<br>
   *          n Minute<br>
   *          s Second
   * @param vdate
   *          <code>halctype</code> date expression. Required. the date to be interrogated.
   * @return <code>halctype</code> Returns an integer containing the specified component
   * @exception halcexcep
   *              Invalid procedure call or argument.
   * @see #dateSerial
   * @see #dateValue
   */
  public static halctype datePart(halctype interval, halctype vdate) throws halcexcep
  {
    double lsvidate = 0;
    int calctype = 0;
    halctype rvst = new halctype();

    String sinterval = VariantConverter.toStringValue(interval);
    sinterval = hcstring.tolowcase(sinterval);

    // determine the date part. that we are to get
    if (sinterval.compareTo("yyyy") == 0)
      calctype = 1;
    else if (sinterval.compareTo("q") == 0)
      calctype = 2;
    else if (sinterval.compareTo("m") == 0)
      calctype = 3;
    else if (sinterval.compareTo("y") == 0)
      calctype = 4;
    else if (sinterval.compareTo("d") == 0)
      calctype = 5;
    else if (sinterval.compareTo("w") == 0)
      calctype = 6;
    else if (sinterval.compareTo("ww") == 0)
      calctype = 7;
    else if (sinterval.compareTo("h") == 0)
      calctype = 8;
    else if (sinterval.compareTo("n") == 0)
      calctype = 9;
    else if (sinterval.compareTo("s") == 0)
      calctype = 10;
    else
      throw new halcexcep(8, null, null); // invalid date part argument

    // turn the vdate into a serial day
    double dt;
    short vt = (short) VariantConverter.getBaseType(vdate);

    if (vt == 13)
    {
      // a null date yields null
      rvst.type = 13;
      return rvst;
    }
    else if (vt == 11)
      throw new halcexcep(91, null, null); // Object variable not set

    if (vt == 9)
      dt = DateValueConverter.toOleDate(vdate);
    else
      dt = toSerial(vdate);
    // A negative serial stores the whole days with a minus sign and the time as a positive
    // fraction. This rewrites it as one linear number. For example, -1.25 (Dec 29 1899 at 06:00)
    // becomes -1 + 0.25 = -0.75, which is 06:00 on the same day counted forward.
    if (dt < 0)
      dt = Math.ceil(dt) - (dt - Math.ceil(dt));

    // this returns a millisecond count since Jan 1st 1970 - Java time
    dt = (long) ((dt - 25569) * 86400 * 1000);

    double serial = dt;
    int rv = 0;

    synchronized (scratchDate)
    {
      scratchDate.setTime((long) serial);
      calendar.setTime(scratchDate);
      // zone and daylight saving offset at that moment
      long millis = calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
      scratchDate.setTime((long) serial - millis);
      calendar.setTime(scratchDate);

      switch (calctype)
      {
        case 1:
          // YEAR
          rv = calendar.get(Calendar.YEAR);
          break;
        case 2:
          // QUARTER
          int nuday = (calendar.get(Calendar.MONTH) + 1);
          // Months 1 to 3 give quarter 1, 4 to 6 give 2, 7 to 9 give 3, and 10 to 12 give 4.
          if (nuday < 10)
          {
            if (nuday < 4)
              rv = 1;
            else if (nuday < 7)
              rv = 2;
            else
              rv = 3;
          }
          else
            rv = 4;
          break;
        case 3:
          // MONTH
          rv = calendar.get(Calendar.MONTH) + 1;
          break;
        case 4:
          // DAY OF YEAR
          rv = calendar.get(Calendar.DAY_OF_YEAR);
          break;
        case 5:
          // DAY
          rv = calendar.get(Calendar.DATE);
          break;
        case 6:
        {
          // WEEKDAY
          int numday = calendar.get(Calendar.DAY_OF_WEEK);
          rv = numday;
        }
          break;
        case 7:
          // WEEK OF YEAR
          rv = calendar.get(Calendar.WEEK_OF_YEAR);
          break;
        case 8:
          // HOUR
          rv = calendar.get(Calendar.HOUR_OF_DAY);
          break;
        case 9:
          // MINUTE
          rv = calendar.get(Calendar.MINUTE);
          break;
        case 10:
          // SECOND
          rv = calendar.get(Calendar.SECOND);
          break;
      }
    }
    rvst.d = rv;
    rvst.type = 4;
    return rvst;
  }

  /**
   * Returns the name of a weekday.
   * 
   * @return <code>halctype</code>
   * @param interval
   *          the weekday number, a whole number from 1 to 7.
   * @param weekdayNumberis
   *          whether the name is abbreviated; 0 or empty gives the full name.
   * @param firstdayofweekvb
   *          one of the vb date constants for the first day of the week.
   * @exception halcexcep
   *              invalid procedure call or argument.
   */
  public static halctype weekdayName(halctype interval, halctype weekdayNumberis, halctype firstdayofweekvb) throws halcexcep
  {
    halctype rvst = null;
    double serial = 0;
    int numbr1 = 0;
    int firstdayofweek = 0;
    rvst = new halctype();

    short vt = (short) VariantConverter.getBaseType(firstdayofweekvb);
    short vt2 = (short) VariantConverter.getBaseType(weekdayNumberis);
    short vt3 = (short) VariantConverter.getBaseType(interval);

    if ((vt == 13) || (vt2 == 13) || (vt3 == 13))
    {
      throw new halcexcep(94, null, null); // invalid use of null
    }
    else if ((vt == 11) || (vt2 == 11) || (vt3 == 11))
      throw new halcexcep(91, null, null); // Object variable
    else if (vt2 == 14)
      serial = 0;
    else
    {
      serial = VariantConverter.roundHalfEven(toSerial(weekdayNumberis));
    }
    numbr1 = VariantConverter.roundHalfEven(toSerial(interval));
    if ((numbr1 > 7) || (numbr1 <= 0))
      throw new halcexcep(5, null, null); // invalid procedure call or argument

    firstdayofweek = VariantConverter.roundHalfEven(toSerial(firstdayofweekvb));
    if ((firstdayofweek > 7) || (firstdayofweek < 0))
    {
      throw new halcexcep(5, null, null); // invalid procedure call or argument
    }

    int dayofweek = numbr1;
    String dayname = null;

    if (serial == 0) // full name
    {
      if (firstdayofweek != 0)
        dayname = weekdayNameOf(Math.abs(firstdayofweek + dayofweek - 2) % 7);
      else
        dayname = weekdayNameOf(dayofweek - 1);
    }
    else if (firstdayofweek != 0)
      dayname = weekdayNameOf(Math.abs(firstdayofweek + dayofweek - 2) % 7).substring(0, 3);
    else
      dayname = weekdayNameOf(dayofweek - 1).substring(0, 3);

    rvst.s = dayname;
    rvst.type = 12;
    return rvst;
  }

  /**
   * Returns the date for a given year, month and day.
   * 
   * @param year
   *          the year.
   * @param month
   *          the month; values outside 1 to 12 roll over into other years.
   * @param day
   *          the day of the month.
   * @return <code>halctype</code>
   * @exception halcexcep
   *              type mismatch.
   * @exception halcexcep
   *              overflow.
   * @exception halcexcep
   *              invalid procedure call or argument.
   */
  public static halctype dateSerial(halctype year, halctype month, halctype day) throws halcexcep
  {
    double nd = 0;
    int yr = 0;
    int mo = 0;
    int dy = 0;

    int vt = (short) VariantConverter.getBaseType(day);
    if (vt == 14)
      throw new halcexcep(13, null, null); // Type mismatch
    else if (vt == 13)
      throw new halcexcep(94, null, null); // Invalid use of Null
    else if (vt == 11)
      throw new halcexcep(91, null, null); // Object variable not set

    dy = VariantConverter.roundHalfEven(DateValueConverter.toOleDate(day));

    vt = (short) VariantConverter.getBaseType(month);
    if (vt == 14)
      throw new halcexcep(13, null, null); // Type mismatch
    else if (vt == 13)
      throw new halcexcep(94, null, null); // Invalid use of Null
    else if (vt == 11)
      throw new halcexcep(91, null, null); // Object variable not set

    mo = VariantConverter.roundHalfEven(DateValueConverter.toOleDate(month));

    vt = (short) VariantConverter.getBaseType(year);
    if (vt == 14)
      throw new halcexcep(13, null, null); // Type mismatch
    else if (vt == 13)
      throw new halcexcep(94, null, null); // Invalid use of Null
    else if (vt == 11)
      throw new halcexcep(91, null, null); // Object variable not set

    yr = VariantConverter.roundHalfEven(DateValueConverter.toOleDate(year));

    if (dy > 32767 || dy < -32768)
    {
      String valueText = VariantConverter.toStringValue(day);
      halcexcep err = new halcexcep(6, null, null); // Overflow
      err.setDynamicMessage("[number: " + valueText + "]");

      throw err;
    }

    if (mo > 32767 || mo < -32768)
    {
      String valueText = VariantConverter.toStringValue(month);
      halcexcep err = new halcexcep(6, null, null); // Overflow
      err.setDynamicMessage("[number: " + valueText + "]");

      throw err;
    }

    // A year above 9999 is rejected at once only for a positive month. With a zero or negative
    // month it is left to the final serial range check, because such months pull the year down.
    if (yr > 9999 && (mo > 0))
    {
      halcexcep err = new halcexcep(5, null, null); // ILLEGAL VALUE
      err.setDynamicMessage("dateserial");
      throw err;
    }

    // normalize the month to 1..12, moving the overflow into the year;
    // two digit years are mapped to 1930..2029
    if (mo < 0)
    {
      // For a negative month, Java division truncates toward zero. For example, mo = -1 gives yr -
      // 1 and month 12 + (-1) = 11, which is November of the year before. mo = -13 gives yr - 2
      // and month 11. mo = -12 gives yr - 2 and month 12, because -12 % 12 is 0.
      yr = yr + (mo / 12) - 1;
      mo = 12 + (mo % 12);

      // Two-digit years are mapped after the month carry. Years 0 to 29, and negative years down
      // to -1900, get 2000 added, so 5 becomes 2005 and -1 becomes 1999. Years 30 to 99 get 1900
      // added.
      if ((yr < 30) && (yr >= -1900))
        yr += 2000;

      if ((yr >= 30) && (yr <= 99))
        yr += 1900;

    }
    else if (mo == 0)
    {
      yr = yr - 1;
      mo = 12;

      if ((yr < 30) && (yr >= -1900))
        yr += 2000;

      if ((yr >= 30) && (yr <= 99))
        yr += 1900;

    }
    else if (mo > 0)
    {
      // Exact multiples of 12 stay in December of the year before, instead of becoming month 0.
      // For example, mo = 24 gives yr + 1 and month 12. mo = 14 gives yr + 1 and month 2.
      if ((mo % 12) == 0)
      {
        yr = yr + (mo / 12) - 1;
        mo = 12;
      }
      else
      {
        yr = yr + (mo / 12);
        mo = (mo % 12);
      }

      if ((yr < 30) && (yr >= -1900))
        yr += 2000;

      if ((yr >= 30) && (yr <= 99))
        yr += 1900;

    }

    // nd counts whole years away from 1900 (forward) or from 1899 (backward). The month and day
    // terms below then place the date inside its year.
    if (yr > 1899)
    {
      for (int i1 = 1900; i1 < yr; i1++)
      {
        // Every year adds 365 days and leap years add one more. Both branches of the leap test do
        // the same thing, so it is the standard Gregorian rule.
        nd += 365;
        int k = 365;
        if ((i1 % 4 == 0) && (i1 % 100 != 0))
        {
          k = 366;
        }
        else if (i1 % 400 == 0)
        {
          k = 366;
        }
        if (366 == k)
        {
          nd += 1;
        }
      }
    }
    else
    { // year less then 1900
      for (int i2 = 1899; i2 > yr; i2--)
      {
        nd -= 365;
        long k = 365;
        if ((i2 % 4 == 0) && (i2 % 100 != 0))
        {
          k = 366;
        }
        else if (i2 % 400 == 0)
        {
          k = 366;
        }

        if (366 == k)
        {
          nd -= 1;
        }
      }
    }

    // add the days of the months before the given one (or subtract those
    // after it for years before 1900)
    if (yr > 1899)
    {
      for (int i2 = 1; i2 < mo; i2++)
      {
        nd += daysInMonth(yr, i2);
      }
    }
    else
    {
      // For years before 1900 the count works backward from Dec 31 of that year, so the months
      // after the target month are subtracted.
      for (int i3 = 12; i3 > mo; i3--)
      {
        nd -= daysInMonth(yr, i3);
      }
    }

    // The +1 puts Jan 1 1900 at serial 2 and Dec 31 1899 at serial 1. For example, (1900, 1, 1)
    // gives 0 + 1 + 1 = 2, and (1899, 12, 31) gives 0 - (31 - 31) + 1 = 1. These match the
    // serial-0 = Dec 30 1899 origin used by the 25569 offset.
    if (yr > 1899)
      nd = nd + dy + 1;
    else
      nd = nd - (daysInMonth(yr, mo) - dy) + 1;

    // -657435 and 2958465 bound the serials accepted for years 100 to 9999. The day is not checked
    // against the month length, so day 0 or day 40 simply rolls into the neighbouring month.
    if ((nd < -657435) || (nd > 2958465))
    { // this is the range of valid dates
      halcexcep err = new halcexcep(5, null, null); // ILLEGAL VALUE
      err.setDynamicMessage("dateserial");
      throw err;
    }

    // milliseconds from midnight Jan 1, 1970
    double millis = (nd - 25569) * 86400 * 1000;

    halctype result = new halctype();
    result.d = millis;
    result.type = 9;

    return result;
  }

  /**
   * Returns a date value (type 9) containing the date part of an expression.
   * 
   * @return <code>halctype</code>
   * @param ival
   *          a variant, string, or datetime constant.
   * @exception halcexcep
   *              type mismatch.
   */
  public static halctype dateValue(halctype ival) throws halcexcep
  {
    int argType = 0;
    argType = (short) VariantConverter.getBaseType(ival);

    if (argType == 11)
      throw new halcexcep(91, null, null); // Object variable
    else if (argType == 13)
    {
      // Invalid use of Null
      halcexcep err = new halcexcep(94, null, null);
      err.setDynamicMessage("Null");
      throw err;
    }

    double serial = toDoubleOfType(ival, "datevalue");

    if ((serial < -657435) || (serial > 2958465))
    { // this is the range of valid dates

      halcexcep err = new halcexcep(5, null, null); // Illegal value
      throw err;
    }

    // this takes an ole date
    long millis = (((long) serial - 25569) * 86400l * 1000l);

    halctype result = new halctype();
    result.d = millis;
    result.type = 9;

    return result;
  }

  /**
   * Returns a whole number between 1 and 31, inclusive, representing the day of the month.
   * 
   * @return <code>halctype</code>
   * @param vdate
   *          a date
   * @exception halcexcep
   *              type mismatch.
   * @exception halcexcep
   *              object variable is not set.
   * @see #month
   * @see #year
   */
  public static halctype day(halctype vdate) throws halcexcep
  {
    halctype rvst = new halctype();

    double lsvidate = 0;

    if (vdate == null)
      throw new halcexcep(13, null, null); // Type mismatch

    short numtyp = (short) VariantConverter.getBaseType(vdate);

    if (VariantConverter.isObjectLike(vdate))
    {
      if (vdate.obj == null)
      {
        throw new halcexcep(91, null, null); // object variable not set
      }
      // An object is replaced by its default property. If that property is itself object-like
      // (type 32), the method calls itself again on it.
      vdate = VariantConverter.getDefaultValue(vdate);
      numtyp = (short) VariantConverter.getBaseType(vdate);
      if (numtyp == 32)
      {
        return day(vdate);
      }
    }
    if (numtyp == 11)
      throw new halcexcep(91, null, null); // Object variable

    if (numtyp == 13)
    {
      // a null date yields null
      rvst.type = 13;
    }
    else
    {
      // turn the vdate into a serial day
      double serial = toSerial(vdate);

      // Negative serials are rewritten to linear form so that the calendar sees the right time of
      // day. For example, -1.25 becomes -0.75.
      if (serial < 0)
        serial = Math.ceil(serial) - (serial - Math.ceil(serial));

      // this returns the java time for a serial day
      double dt = (serial - 25569) * 86400 * 1000;
      int rv = 0;

      synchronized (scratchDate)
      {
        scratchDate.setTime((long) dt);
        calendar.setTime(scratchDate);
        // zone and daylight saving offset at that moment
        long millis = calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
        scratchDate.setTime((long) dt - millis);
        calendar.setTime(scratchDate);

        rv = calendar.get(Calendar.DATE);
      }

      rvst.d = rv;
      rvst.type = 4;
    }

    return rvst;
  }

  /**
   * Splits a serial day number into month, day of month and year, counted from 1900.
   * 
   * @return an array of month, day and year
   */
  private static int[] splitSerialDay(int day)
  {
    int year = 0;
    int month = 0;
    // The pre-decrement makes serial 1 the last day before 1900. After it, the remaining count is
    // the 1-based day within 1900 and later.
    if (--day > 0)
    {
      year = 1900;
      while (day > 365)
      {
        day -= 365;
        if (isLeapYear(year))
          day--;
        year++;
      }
      if (day > 0)
      {
        int[] days = isLeapYear(year) ? leapMonthDays : monthDays;
        // Index 0 of the table is 0, so the first pass takes nothing off and the loop exits on the
        // month in which the remaining day count runs out.
        for (month = 0; month < 13; month++)
        {
          day -= days[month];
          if (day <= 0)
          {
            day += days[month];
            break;
          }
        }
      }
      else if (day >= -1 && day < 1)
      {
        year--;
        month = 12;
        day = 31;
      }
    }
    else if (day <= 0)
    {
      year = 1899;
      while (day < -365)
      {
        day += 365;
        if (isLeapYear(year))
          day++;
        year--;
      }
      // For dates before 1900 the remaining negative count is turned into a day of the year. For
      // example, serial 0 gives day -1, then 364, which is Dec 30 1899.
      day = 365 + day;
      if (isLeapYear(year))
        day++;
      if (day > 0)
      {
        int[] days = isLeapYear(year) ? leapMonthDays : monthDays;
        for (month = 0; month < 13; month++)
        {
          day -= days[month];
          if (day <= 0)
          {
            day += days[month];
            break;
          }
        }
      }
      else if (day >= -1 && day < 1)
      {
        year--;
        month = 12;
        day = 31;
      }
    }
    int[] parts = new int[3];
    parts[0] = month;
    parts[1] = day;
    parts[2] = year;
    return parts;
  }

  /**
   * Returns a whole number between 0 and 23, inclusive, representing the hour of the day.
   * 
   * @return <code>halctype</code>
   * @param vdate
   *          any expression from which time information can be recognized.
   * @exception halcexcep
   *              type mismatch.
   * @see #minute
   * @see #second
   */
  public static halctype hour(halctype vdate) throws halcexcep
  {
    halctype rvst = new halctype();

    if (vdate == null)
      throw new halcexcep(13, null, null); // Type mismatch

    short numtyp = (short) VariantConverter.getBaseType(vdate);

    if (VariantConverter.isObjectLike(vdate))
    {
      if (vdate.obj == null)
      {
        throw new halcexcep(91, null, null); // object variable not set
      }
      vdate = VariantConverter.getDefaultValue(vdate);
      numtyp = (short) VariantConverter.getBaseType(vdate);
      if (numtyp == 32)
      {
        return hour(vdate);
      }
    }
    if (numtyp == 11)
      throw new halcexcep(91, null, null); // Object variable

    if (numtyp == 13)
    {
      // a null date yields null
      rvst.type = 13;
    }
    else
    {
      double serial = toSerial(vdate);

      // A negative serial's fraction already counts forward from midnight, so only the sign is
      // dropped. For example, -1.75 gives 18:00.
      if (serial < 0)
        serial = -serial;

      // half a second, so that rounding gives the nearest second
      double addoffset = 0.5 * (1.0 / (24 * 60 * 60));
      // Half a second is added before truncating, so 11:59:59.6 reads as hour 12. A value at
      // 23:59:59.5 or later wraps to hour 0 because the whole day is cut off.
      double dsd = (serial + addoffset) - (long) (serial + addoffset);
      dsd = 24 * dsd;
      int rv = 0;
      rv = (int) dsd;

      rvst.d = rv;
      rvst.type = 4;
    }

    return rvst;
  }

  /**
   * Returns a date value (type 9) containing the time for a specific hour, minute, and second.
   * 
   * @return <code>halctype</code>
   * @param hour
   *          a number between 0-23, or a numeric expression.
   * @param minute
   *          any numeric expression.
   * @param second
   *          any numeric expression.
   * @exception halcexcep
   *              type mismatch.
   * @exception halcexcep
   *              overflow.
   */
  public static halctype timeSerial(halctype hour, halctype minute, halctype second) throws halcexcep
  {

    double millis = 0;

    int deftype = (short) VariantConverter.getBaseType(second);
    int seconds = 0;
    if (deftype == 13)
    {
      // Invalid use of Null
      halcexcep err = new halcexcep(94, null, null);
      err.setDynamicMessage("Null");
      throw err;
    }
    else if (deftype == 14)
      throw new halcexcep(13, null, null); // Type mismatch
    else if (deftype == 11)
      throw new halcexcep(91, null, null); // Object variable
    seconds = VariantConverter.roundHalfEven(DateValueConverter.toOleDate(second));

    if (seconds > 32767 || seconds < -32768)
    {
      String valueText = VariantConverter.toStringValue(second);
      halcexcep err = new halcexcep(6, null, null); // Overflow
      err.setDynamicMessage(valueText);
      throw err;
    }

    deftype = (short) VariantConverter.getBaseType(minute);
    if (deftype == 13)
    {
      // Invalid use of Null
      halcexcep err = new halcexcep(94, null, null);
      err.setDynamicMessage("Null");
      throw err;
    }
    else if (deftype == 14)
      throw new halcexcep(13, null, null); // Type mismatch
    else if (deftype == 11)
      throw new halcexcep(91, null, null); // Object variable
    int minutes = VariantConverter.roundHalfEven(DateValueConverter.toOleDate(minute));

    if (minutes > 32767 || minutes < -32768)
    {
      String valueText = VariantConverter.toStringValue(minute);
      halcexcep err = new halcexcep(6, null, null); // Overflow
      err.setDynamicMessage(valueText);
      throw err;
    }

    deftype = (short) VariantConverter.getBaseType(hour);
    if (deftype == 13)
    {
      // Invalid use of Null
      halcexcep err = new halcexcep(94, null, null);
      err.setDynamicMessage("Null");
      throw err;
    }
    else if (deftype == 14)
      throw new halcexcep(13, null, null); // Type mismatch
    else if (deftype == 11)
      throw new halcexcep(91, null, null); // Object variable
    int hours = VariantConverter.roundHalfEven(DateValueConverter.toOleDate(hour));

    if (hours > 32767 || hours < -32768)
    {
      String valueText = VariantConverter.toStringValue(hour);
      halcexcep err = new halcexcep(6, null, null); // Overflow
      err.setDynamicMessage(valueText);
      throw err;
    }

    // Whole days of hours go through the 25569 epoch shift; the rest are added as raw
    // milliseconds. For example, (25, 0, 0) gives (1 - 25569) days plus 1 hour, which is Dec 31
    // 1899 at 01:00. The seconds product is int arithmetic, which is safe within the 16-bit bound.
    millis = ((((long) hours / 24) - 25569) * 86400l * 1000l) + ((hours % 24) * 60l * 60l * 1000l) + ((minutes * 60l * 1000l) + (seconds * 1000));

    halctype result = new halctype();
    result.d = millis;
    result.type = 9;

    return result;
  }

  /**
   * Returns a whole number between 0 and 59, inclusive, representing the minute of the hour.
   * 
   * @return <code>halctype</code>
   * @param vdate
   *          any expression from which time information can be recognized.
   * @exception halcexcep
   *              type mismatch.
   * @see #hour
   * @see #second
   */
  public static halctype minute(halctype vdate) throws halcexcep
  {
    halctype rvst = new halctype();

    if (vdate == null)
      throw new halcexcep(13, null, null); // Type mismatch

    short numtyp = (short) VariantConverter.getBaseType(vdate);

    if (VariantConverter.isObjectLike(vdate))
    {
      if (vdate.obj == null)
      {
        throw new halcexcep(91, null, null); // object variable not set
      }
      vdate = VariantConverter.getDefaultValue(vdate);
      numtyp = (short) VariantConverter.getBaseType(vdate);
      if (numtyp == 32)
      {
        return minute(vdate);
      }
    }
    if (numtyp == 11)
      throw new halcexcep(91, null, null); // Object variable

    if (numtyp == 13)
    {
      // a null date yields null
      rvst.type = 13;
    }
    else
    {
      double serial = toSerial(vdate);

      if (serial < 0)
        serial = -serial;

      // half a second, so that rounding gives the nearest second
      double addoffset = 0.5 * (1.0 / (24 * 60 * 60));
      // The day fraction times 24 gives hours, and the fraction of that times 60 gives minutes.
      // For example, serial 0.5104167 plus half a second gives 12.25 h and minute 15.
      double dsd = (serial + addoffset) - (long) (serial + addoffset);
      double dsd2 = 24 * dsd;
      dsd = 60 * (dsd2 - (long) dsd2);
      int rv = 0;
      rv = (int) dsd;

      rvst.d = rv;
      rvst.type = 4;
    }

    return rvst;
  }

  /**
   * Returns a whole number between 1 and 12, inclusive, representing the month of the year.
   * 
   * @return <code>halctype</code>
   * @param vdate
   *          a date
   * @exception halcexcep
   *              type mismatch.
   * @exception halcexcep
   *              object variable is not set.
   */
  public static halctype month(halctype vdate) throws halcexcep
  {
    halctype rvst = new halctype();

    double lsvidate = 0;

    if (vdate == null)
      throw new halcexcep(13, null, null); // Type mismatch

    short numtyp = (short) VariantConverter.getBaseType(vdate);

    if (VariantConverter.isObjectLike(vdate))
    {
      if (vdate.obj == null)
      {
        throw new halcexcep(91, null, null); // object variable not set
      }
      vdate = VariantConverter.getDefaultValue(vdate);
      numtyp = (short) VariantConverter.getBaseType(vdate);
      if (numtyp == 32)
      {
        return month(vdate);
      }
    }
    if (numtyp == 11)
      throw new halcexcep(91, null, null); // Object variable

    if (numtyp == 13)
    {
      // a null date yields null
      rvst.type = 13;
    }
    else
    {
      double serial = toSerial(vdate);

      if (serial < 0)
        serial = Math.ceil(serial) - (serial - Math.ceil(serial));

      // this returns the java time for a serial day
      double dt = (serial - 25569) * 86400 * 1000;
      int rv = 0;

      synchronized (scratchDate)
      {
        scratchDate.setTime((long) dt);
        calendar.setTime(scratchDate);
        // zone and daylight saving offset at that moment
        long millis = calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
        scratchDate.setTime((long) dt - millis);
        calendar.setTime(scratchDate);

        rv = calendar.get(Calendar.MONTH) + 1;
      }

      rvst.d = rv;
      rvst.type = 4;
    }

    return rvst;
  }

  /**
   * Returns the full name of the month.
   * 
   * @param monthint
   *          the number of the month, 1 to 12. For example, January is 1 and February is 2.
   * @return <code>halctype</code> containing the month name.
   * @exception halcexcep
   *              <code> expression is less than 1 or greater than 12. </code>
   * @see VbDateFunctions#monthNameAbbrev
   */
  public static halctype monthName(halctype monthint) throws halcexcep
  {
    int amt = 0;
    double dnw = 0;

    short modelType = (short) VariantConverter.getBaseType(monthint);
    switch (modelType)
    {
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      case 64:
      {
        dnw = VariantConverter.roundHalfEven(VariantConverter.toNumber(monthint));
        break;
      }
      case 9:
      {
        dnw = VariantConverter.roundHalfEven(DateValueConverter.toOleDate(monthint));
        break;
      }
      case 12:
      {
        if (VariantConverter.isNumericString(monthint.s))
        {
          dnw = VariantConverter.roundHalfEven(VariantConverter.parseNumber(monthint.s));

          // A numeric string outside the int range gives error 6 before the (int) cast below could
          // clip it.
          if ((dnw > 2.147483647E9) || (dnw < -2.147483648E9))
          {
            throw new halcexcep(6, null, null); // Overflow
          }

          break;
        }
        throw new halcexcep(13, null, null); // Type Mismatch
      }
      default:
        throw new halcexcep(13, null, null); // Type Mismatch
    } // end of switch

    amt = (int) dnw;

    if ((amt <= 0) || (amt > 12))
    {
      throw new halcexcep(5, null, null); // Illegal function call
    }

    String rval = monthNameOf(amt);

    halctype rvst = new halctype();

    rvst.s = rval;
    rvst.type = 12;

    return rvst;
  }

  /**
   * Returns the name of the month, abbreviated to three letters unless abbrev is 0.
   * 
   * @param month
   *          the number of the month. For example, January is 1 and February is 2.
   * @param abbrev
   *          0 for the full name, anything else for the abbreviation.
   * @return <code>halctype</code> containing the month name.
   * @exception halcexcep
   *              <code> expression is less than 1 or greater than 12. </code>
   * @see VbDateFunctions#monthName
   */
  public static halctype monthNameAbbrev(halctype month, halctype abbrev) throws halcexcep
  {
    double maxnbrle = VariantConverter.roundHalfEven(toSerial(abbrev));

    if (maxnbrle == 0)
      return monthName(month);

    String mo = VariantConverter.toStringValue(monthName(month));

    mo = mo.substring(0, 3);

    halctype rvst = new halctype();
    rvst.s = mo;
    rvst.type = 12;

    return rvst;
  }

  /**
   * Returns 0 for a month outside 1 to 12. The dateSerial loops only pass normalised months.
   */
  private static int daysInMonth(int yr, int mo)
  {
    int days = 0;

    switch (mo)
    {
      case 1:
        days = 31;
        break;
      case 2:
        days = 28;
        if (isLeapYear(yr))
          days = 29;
        break;
      case 3:
        days = 31;
        break;
      case 4:
        days = 30;
        break;
      case 5:
        days = 31;
        break;
      case 6:
        days = 30;
        break;
      case 7:
        days = 31;
        break;
      case 8:
        days = 31;
        break;
      case 9:
        days = 30;
        break;
      case 10:
        days = 31;
        break;
      case 11:
        days = 30;
        break;
      case 12:
        days = 31;
        break;
    }
    return days;
  }

  /**
   * Returns a date/time expression representing the current date and time in the local time zone.
   * 
   * @return <code>halctype</code> containing the local date and time.
   */
  public static halctype now() throws halcexcep
  {
    long now = System.currentTimeMillis();

    // get the default local time zone
    long tzOffset = 0;
    synchronized (scratchDate)
    {
      scratchDate.setTime(now);
      calendar.setTime(scratchDate);
      tzOffset = (calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET));
    }

    // shift to the local wall-clock time
    now += tzOffset;

    halctype rvst = new halctype();
    rvst.d = now;
    rvst.type = 9;

    return rvst;
  }

  /**
   * Returns a whole number between 0 and 59, inclusive, representing the second of the minute.
   * 
   * @return <code>halctype</code>
   * @param vdate
   *          any expression from which time information can be recognized.
   * @exception halcexcep
   *              type mismatch.
   * @see #hour
   * @see #minute
   */
  public static halctype second(halctype vdate) throws halcexcep
  {
    halctype rvst = new halctype();

    if (vdate == null)
      throw new halcexcep(13, null, null); // Type mismatch

    short numtyp = (short) VariantConverter.getBaseType(vdate);

    if (VariantConverter.isObjectLike(vdate))
    {
      if (vdate.obj == null)
      {
        throw new halcexcep(91, null, null); // object variable not set
      }
      vdate = VariantConverter.getDefaultValue(vdate);
      numtyp = (short) VariantConverter.getBaseType(vdate);
      if (numtyp == 32)
      {
        return second(vdate);
      }
    }
    if (numtyp == 11)
      throw new halcexcep(91, null, null); // Object variable

    if (numtyp == 13)
    {
      // a null date yields null
      rvst.type = 13;
    }
    else
    {
      double serial = toSerial(vdate);

      if (serial < 0)
        serial = -serial;

      // half a second, so that rounding gives the nearest second
      double addoffset = 0.5 * (1.0 / (24 * 60 * 60));
      double dsd = (serial + addoffset) - (long) (serial + addoffset);
      double dsd3 = 1440 * dsd;
      // The fraction of the minutes of the day times 60 gives the second. The (int) casts assume
      // under 2^31 minutes, which holds because the value is below 1440.
      dsd = 60 * (dsd3 - (int) dsd3);
      int rv = 0;
      rv = (int) dsd;

      rvst.d = rv;
      rvst.type = 4;
    }

    return rvst;
  }

  /**
   * Returns the current local time of day as a date value on Dec 30, 1899.
   * 
   * @return <code>halctype</code> containing a date value.
   */
  public static halctype time() throws halcexcep
  {
    long now = System.currentTimeMillis();

    // get the default local time zone
    long tzOffset = 0;
    synchronized (scratchDate)
    {
      scratchDate.setTime(now);
      calendar.setTime(scratchDate);
      tzOffset = (calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET));
    }

    // shift to the local wall-clock time
    now += tzOffset;
    now = now % (86400000l); // modulus by days in milliseconds

    // 1899 dec 30 to 1970 jan 1
    now = now - 2209161600000l;

    halctype rvst = new halctype();
    rvst.d = now;
    rvst.type = 9;

    return rvst;
  }

  /**
   * Returns the number of seconds elapsed since local midnight.
   * 
   * @return <code>halctype</code> containing the number of seconds, rounded to two decimal places.
   */
  public static halctype timer()
  {
    halctype rvst = new halctype();
    rvst.type = 6;
    long now = System.currentTimeMillis();
    long tzOffset = 0;
    synchronized (scratchDate)
    {
      scratchDate.setTime(now);
      calendar.setTime(scratchDate);
      tzOffset = (calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET));
    }
    now += tzOffset;
    now = (now % (86400000l));

    double dl = now;
    double d = pubopt.Round(dl / 1000.0 * 100.0) / 100.0;

    rvst.d = d;
    return rvst;
  }

  /**
   * Determines whether an expression can be converted to a date
   * 
   * @param IsVar
   *          any expression
   * @return <code>halctype</code> boolean, -1 for true and 0 for false
   */
  public static halctype isDate(halctype IsVar) throws halcexcep
  {
    double rv = 0;

    int docmdstring = 0;
    String docmdstringob = "";
    double d = 0.0;
    int numtyp = (short) VariantConverter.getBaseType(IsVar);

    if (VariantConverter.isObjectLike(IsVar))
    {
      if (IsVar.obj == null)
      {
        throw new halcexcep(91, null, null);
      }

      IsVar = ((halcwrap) IsVar.obj).getDeftProp();
    }
    numtyp = (short) VariantConverter.getBaseType(IsVar);

    switch (numtyp)
    {
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      case 64:
        rv = 0; // false
        break;
      case 9:
        rv = -1; // true
        break;
      case 12:
      {
        docmdstring = 1;
        docmdstringob = VariantConverter.toStringValue(IsVar);

        if (docmdstringob == null)
        {
          rv = 0; // false;
          break;
        }

        docmdstringob = docmdstringob.trim();
        if (docmdstringob.compareTo("") == 0)
        {
          rv = 0; // false;
          break;
        }

        if (VariantConverter.isNumericString(docmdstringob))
        {
          try
          {
            d = VariantConverter.parseNumber(docmdstringob);
          }
          catch (NumberFormatException e)
          {
            halcexcep err = new halcexcep(13, null, null);
            err.setDynamicMessage("isdate");
            throw err;
          }

          // A positive number with a decimal point whose integer part is below 24 and whose
          // fraction digits are below 60 is read as a time. For example, "12.30" becomes "12:30"
          // before parsing. "25.10" is left as is.
          int p = docmdstringob.indexOf('.');
          if ((p != -1) && (d >= 0))
          {
            // this is looks to be HH.mm
            double number2 = VariantConverter.parseNumber(docmdstringob.substring(p + 1));
            double number3 = VariantConverter.parseNumber(docmdstringob.substring(0, p));
            if ((number3 < 24) && (number2 < 60))
              docmdstringob = docmdstringob.replace('.', ':');
          }
        }

        // Any parse failure means "not a date" here and is not reported as an error.
        try
        {
          d = VariantConverter.parseDate(docmdstringob);

          rv = -1; // true
        }
        catch (Exception e)
        {
          rv = 0; // FALSE;
        }
      }
        break;
      case 13:
        rv = 0; // false;
        break;
      default:
        throw new halcexcep(13, null, null);
    } // end of switch

    halctype rvst = new halctype();
    rvst.d = rv;
    rvst.type = 2;

    return rvst;
  }

  /**
   * Returns a date value holding only the time portion of an expression
   * 
   * @return <code>halctype</code>
   * @exception halcexcep
   *              type mismatch.
   * @exception halcexcep
   *              object variable is not set.
   */
  static public halctype timeValue(halctype vdate) throws halcexcep
  {
    halctype rvst = new halctype();

    double dnw = 0;
    int vt = (short) VariantConverter.getBaseType(vdate);
    if (vt == 14)
      throw new halcexcep(13, null, null); // Type mismatch
    else
    if (vt == 11)
      throw new halcexcep(91, null, null); // Object variable
    else
    if (vt == 13)
    {
      // Invalid use of Null
      halcexcep err = new halcexcep(94, null, null);
      err.setDynamicMessage("Null");
      throw err;
    }

    double nd = toDoubleOfType(vdate, "timevalue");

    if ((nd < -657435) || (nd > 2958465))
    { // this is the range of valid dates
      halcexcep err = new halcexcep(5, null, null); // Illegal value
      throw err;
    }

    // keep only the fraction of the day
    if (nd >= 0)
    {
      // Only the fraction is kept. For a negative serial it keeps its minus sign, so -1.25 becomes
      // -0.25.
      dnw = nd - Math.floor(nd);
    }
    else
    {
      dnw = nd - Math.ceil(nd);
    }
    nd = dnw;

    double nddt = (nd - 25569) * 86400 * 1000;

    rvst.d = nddt;
    rvst.type = 9;
    return rvst;
  }

  /**
   * Splits the time of a serial date into hours, minutes and seconds.
   */
  private static int[] serialToDateParts(double serial)
  {
    double dt = Math.abs(serial);
    double secondsOfDay = (dt - ((int) dt)) * 24 * 60 * 60;
    int seconds = VariantConverter.roundHalfEven(secondsOfDay % 60) % 60;
    double minutesOfDay = (secondsOfDay - seconds) / 60;
    int minutes = VariantConverter.roundHalfEven(minutesOfDay % 60) % 60;
    int hours = VariantConverter.roundHalfEven((minutesOfDay - minutes) / 60);

    int[] nuarr = new int[3];

    nuarr[0] = hours;
    nuarr[1] = minutes;
    nuarr[2] = seconds;

    return nuarr;
  }

  /**
   * returns the weekday for a date, Sunday being 1
   * 
   * @param vdate
   *          a date (not null)
   * @exception halcexcep
   *              type mismatch.
   * @exception halcexcep
   *              object variable is not set.
   * @see #dateSerial
   * @see #dateAdd
   * @see #dateDiffWeek
   * @see #now
   */
  public static halctype weekdayNumber(halctype vdate) throws halcexcep
  {
    halctype rvst = new halctype();

    double lsvidate = 0;

    short numtyp = (short) VariantConverter.getBaseType(vdate);

    if (VariantConverter.isObjectLike(vdate))
    {
      if (vdate.obj == null)
      {
        throw new halcexcep(91, null, null); // object variable not set
      }
      vdate = VariantConverter.getDefaultValue(vdate);
      numtyp = (short) VariantConverter.getBaseType(vdate);
      if (numtyp == 32)
      {
        return weekdayNumber(vdate);
      }
    }
    if (numtyp == 11)
      throw new halcexcep(91, null, null); // Object variable

    if (numtyp == 13)
    {
      // a null date yields null
      rvst.type = 13;
    }
    else
    {
      double serial = toSerial(vdate);

      if (serial < 0)
        serial = Math.ceil(serial) - (serial - Math.ceil(serial));

      double dt = (long) (((serial) - 25569) * 86400 * 1000);

      int mo2 = 0;
      int rv = 0;

      synchronized (scratchDate)
      {
        scratchDate.setTime((long) dt);
        calendar.setTime(scratchDate);
        // zone and daylight saving offset at that moment
        long millis = calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
        scratchDate.setTime((long) dt - millis);
        calendar.setTime(scratchDate);

        mo2 = calendar.get(Calendar.DAY_OF_WEEK);
        rv = mo2;
      }

      rvst.d = rv;
      rvst.type = 4;
    }

    return rvst;
  }

  /**
   * returns the weekday for a date counted from the given first day of the week
   *  
   */
  public static halctype weekdayNumber(halctype vdate, halctype firstdayofweek) throws halcexcep
  {

    halctype rvst = new halctype();

    double lsvidate = 0;

    int firstdayofweek1 = VariantConverter.roundHalfEven(VariantConverter.toNumber(firstdayofweek));
    if ((firstdayofweek1 > 7) || (firstdayofweek1 < 0))
    {
      halcexcep err = new halcexcep(5, null, null); // invalid procedure call or argument
      err.setDynamicMessage("weekday");
      throw err;
    }

    short numtyp = (short) VariantConverter.getBaseType(vdate);

    if (VariantConverter.isObjectLike(vdate))
    {
      if (vdate.obj == null)
      {
        throw new halcexcep(91, null, null); // object variable not set
      }
      vdate = VariantConverter.getDefaultValue(vdate);
      numtyp = (short) VariantConverter.getBaseType(vdate);
      if (numtyp == 32)
      {
        return weekdayNumber(vdate, firstdayofweek);
      }
    }
    if (numtyp == 11)
      throw new halcexcep(91, null, null); // Object variable

    if (numtyp == 13)
    {
      // a null date yields null
      rvst.type = 13;
    }
    else
    {
      double serial = toSerial(vdate);

      if (serial < 0)
        serial = Math.ceil(serial) - (serial - Math.ceil(serial));

      double dt = (long) (((serial) - 25569) * 86400 * 1000);

      int mo2 = 0;
      int rv = 0;

      synchronized (scratchDate)
      {
        scratchDate.setTime((long) dt);
        calendar.setTime(scratchDate);
        // zone and daylight saving offset at that moment
        long millis = calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
        scratchDate.setTime((long) dt - millis);
        calendar.setTime(scratchDate);

        if (firstdayofweek1 == 0)
        {
          mo2 = calendar.get(Calendar.DAY_OF_WEEK);
          rv = mo2;
        }
        else
        {
          mo2 = calendar.get(Calendar.DAY_OF_WEEK);
          // Shifts the Sunday-based weekday so that the chosen first day becomes 1. For example,
          // Sunday (1) with Monday (2) first gives -1 + 1 + 7 = 7.
          mo2 -= firstdayofweek1;
          if (mo2 >= 0)
          {
            mo2 += 1;
            rv = mo2;
          }
          else if (mo2 < 0)
          {
            mo2 += 1;
            mo2 += 7;
            rv = mo2;
          }
        }
      }

      rvst.d = rv;
      rvst.type = 4;
    }

    return rvst;
  }

  /**
   * Returns the year of a date
   * 
   * @param vdate
   *          a date (not null)
   * @exception halcexcep
   *              type mismatch.
   * @exception halcexcep
   *              object variable is not set.
   * @see #month
   * @see #day
   */
  public static halctype year(halctype vdate) throws halcexcep
  {
    halctype rvst = new halctype();

    double lsvidate = 0;

    if (vdate == null)
      throw new halcexcep(13, null, null); // Type mismatch

    short numtyp = (short) VariantConverter.getBaseType(vdate);

    if (VariantConverter.isObjectLike(vdate))
    {
      if (vdate.obj == null)
      {
        throw new halcexcep(91, null, null); // object variable not set
      }
      vdate = VariantConverter.getDefaultValue(vdate);
      numtyp = (short) VariantConverter.getBaseType(vdate);
      if (numtyp == 32)
      {
        return year(vdate);
      }
    }
    if (numtyp == 11)
      throw new halcexcep(91, null, null); // Object variable

    if (numtyp == 13)
    {
      // a null date yields null
      rvst.type = 13;
    }
    else
    {
      double serial = toSerial(vdate);

      if (serial < 0)
        serial = Math.ceil(serial) - (serial - Math.ceil(serial));

      // this returns the java time for a serial day
      double dt = (serial - 25569) * 86400 * 1000;
      int nuday = 0;
      int rv = 0;

      synchronized (scratchDate)
      {
        scratchDate.setTime((long) dt);
        calendar.setTime(scratchDate);
        // zone and daylight saving offset at that moment
        long millis = calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
        scratchDate.setTime((long) dt - millis);
        calendar.setTime(scratchDate);

        nuday = calendar.get(Calendar.YEAR);
        rv = nuday;
      }

      rvst.d = rv;
      rvst.type = 4;
    }

    return rvst;
  }

  /**
   * Like datePart, with firstdayofweek applied to "w" and "ww". Its range is checked only for
   * those two intervals, after setFirstDayOfWeek has already been called.
   */
  public static halctype datePartWeek(halctype interval, halctype vdate, halctype firstdayofweek) throws halcexcep
  {
    double lsvidate = 0;
    int calctype = 0;
    int firstdayofweek1 = 0;
    int rv = 0;
    int nuday = 0;

    String sinterval = hcstring.tolowcase(VariantConverter.toStringValue(interval));

    halctype rvst = new halctype();

    if (sinterval.compareTo("yyyy") == 0)
      calctype = 1;
    else if (sinterval.compareTo("q") == 0)
      calctype = 2;
    else if (sinterval.compareTo("m") == 0)
      calctype = 3;
    else if (sinterval.compareTo("y") == 0)
      calctype = 4;
    else if (sinterval.compareTo("d") == 0)
      calctype = 5;
    else if (sinterval.compareTo("w") == 0)
      calctype = 6;
    else if (sinterval.compareTo("ww") == 0)
      calctype = 7;
    else if (sinterval.compareTo("h") == 0)
      calctype = 8;
    else if (sinterval.compareTo("n") == 0)
      calctype = 9;
    else if (sinterval.compareTo("s") == 0)
      calctype = 10;
    else
      throw new halcexcep(8, null, null); // invalid date part argument

    // turn the vdate into a serial day
    double dt;
    int vt = (short) VariantConverter.getBaseType(vdate);

    if (vt == 13)
    {
      // a null date yields null
      rvst.type = 13;
      return rvst;
    }
    else if (vt == 11)
      throw new halcexcep(91, null, null); // Object variable

    if (vt == 9)
      dt = DateValueConverter.toOleDate(vdate);
    else
      dt = toSerial(vdate);
    if (dt < 0)
      dt = Math.ceil(dt) - (dt - Math.ceil(dt));

    firstdayofweek1 = VariantConverter.roundHalfEven(VariantConverter.toNumber(firstdayofweek));

    // this returns a millisecond count since Jan 1st 1970 - Java time
    dt = (dt - 25569) * 86400 * 1000l;

    double serial = dt;

    synchronized (scratchDate)
    {
      scratchDate.setTime((long) serial);
      calendar.setTime(scratchDate);
      // zone and daylight saving offset at that moment
      long millis = calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
      scratchDate.setTime((long) serial - millis);
      // The first day of the week is set on a copy, so the shared calendar keeps its own setting
      // for every later user of it, including datePart's "ww".
      Calendar calendar = (Calendar) VbDateFunctions.calendar.clone();
      if (firstdayofweek1 != 0)
        calendar.setFirstDayOfWeek(firstdayofweek1);
      calendar.setTime(scratchDate);

      switch (calctype)
      {
        case 1:
          // YEAR
          rv = calendar.get(Calendar.YEAR);
          break;
        case 2:
          // QUARTER
          int month = (calendar.get(Calendar.MONTH) + 1);
          switch (month)
          {
            case 1:
            case 2:
            case 3:
              rv = 1;
              break;
            case 4:
            case 5:
            case 6:
              rv = 2;
              break;
            case 7:
            case 8:
            case 9:
              rv = 3;
              break;
            case 10:
            case 11:
            case 12:
              rv = 4;
              break;
          }
          break;
        case 3:
          // MONTH
          rv = calendar.get(Calendar.MONTH) + 1;
          break;
        case 4:
          // DAY OF YEAR
          rv = calendar.get(Calendar.DAY_OF_YEAR);
          break;
        case 5:
          // DAY
          rv = calendar.get(Calendar.DATE);
          break;
        case 6:
        {
          // WEEKDAY
          if ((firstdayofweek1 < 0) || (firstdayofweek1 > 7))
            throw new halcexcep(5, null, null);
          else if (firstdayofweek1 == 0)
          { // the first day of the week doesn't matter
            nuday = calendar.get(Calendar.DAY_OF_WEEK);
            rv = nuday;
          }
          else
          {
            nuday = calendar.get(Calendar.DAY_OF_WEEK);
            nuday -= firstdayofweek1;
            if (nuday >= 0)
            {
              nuday += 1;
              rv = nuday;
            }
            else if (nuday < 0)
            {
              nuday += 1;
              nuday += 7;
              rv = nuday;
            }
          }
        }
          break;
        case 7:
          // WEEK OF YEAR
          if ((firstdayofweek1 < 0) || (firstdayofweek1 > 7))
            throw new halcexcep(5, null, null);
          rv = calendar.get(Calendar.WEEK_OF_YEAR);
          break;
        case 8:
          // HOUR
          rv = calendar.get(Calendar.HOUR_OF_DAY);
          break;
        case 9:
          // MINUTE
          rv = calendar.get(Calendar.MINUTE);
          break;
        case 10:
          // SECOND
          rv = calendar.get(Calendar.SECOND);
          break;
      } // end switch
    }

    rvst.d = rv;
    rvst.type = 4;
    return rvst;
  }

  /**
   * Like datePartWeek, and for "ww" it also honours firstweekofyear. Values 0 and 1 use the
   * calendar's own week numbering, 2 requires a first week with at least four days, and 3 requires
   * a first full week.
   */
  public static halctype datePartWeekYear(halctype interval,
                                              halctype vdate,
                                              halctype firstdayofweek,
                                              halctype firstweekofyear) throws halcexcep
  {
    double lsvidate = 0;
    int calctype = 0;
    int firstdayofweek1 = 0;
    int firstweekofyear1 = 0;
    int rv = 0;

    String sinterval = hcstring.tolowcase(VariantConverter.toStringValue(interval));

    halctype rvst = new halctype();

    if (sinterval.compareTo("yyyy") == 0)
      calctype = 1;
    else if (sinterval.compareTo("q") == 0)
      calctype = 2;
    else if (sinterval.compareTo("m") == 0)
      calctype = 3;
    else if (sinterval.compareTo("y") == 0)
      calctype = 4;
    else if (sinterval.compareTo("d") == 0)
      calctype = 5;
    else if (sinterval.compareTo("w") == 0)
      calctype = 6;
    else if (sinterval.compareTo("ww") == 0)
      calctype = 7;
    else if (sinterval.compareTo("h") == 0)
      calctype = 8;
    else if (sinterval.compareTo("n") == 0)
      calctype = 9;
    else if (sinterval.compareTo("s") == 0)
      calctype = 10;
    else
      throw new halcexcep(8, null, null); // invalid date part argument

    firstdayofweek1 = VariantConverter.roundHalfEven(VariantConverter.toNumber(firstdayofweek));
    firstweekofyear1 = VariantConverter.roundHalfEven(VariantConverter.toNumber(firstweekofyear));

    // turn the vdate into a serial day
    double dt;
    int vt = (short) VariantConverter.getBaseType(vdate);

    if (vt == 13)
    {
      // a null date yields null
      rvst.type = 13;
      return rvst;
    }
    else if (vt == 11)
      throw new halcexcep(91, null, null); // Object variable

    if (vt == 9)
      dt = DateValueConverter.toOleDate(vdate);
    else
      dt = toSerial(vdate);
    if (dt < 0)
      dt = Math.ceil(dt) - (dt - Math.ceil(dt));

    // this returns a millisecond count since Jan 1st 1970 - Java time
    dt = (long) ((dt - 25569) * 86400 * 1000l);

    double serial = dt;

    synchronized (scratchDate)
    {
      scratchDate.setTime((long) serial);
      calendar.setTime(scratchDate);
      // zone and daylight saving offset at that moment
      long millis = calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
      scratchDate.setTime((long) serial - millis);
      Calendar calendar = (Calendar) VbDateFunctions.calendar.clone();
      if (firstdayofweek1 != 0)
        calendar.setFirstDayOfWeek(firstdayofweek1);
      calendar.setTime(scratchDate);

      switch (calctype)
      {
        case 1:
          // YEAR
          rv = calendar.get(Calendar.YEAR);
          break;
        case 2:
          // QUARTER
          int month = (calendar.get(Calendar.MONTH) + 1);
          switch (month)
          {
            case 1:
            case 2:
            case 3:
              rv = 1;
              break;
            case 4:
            case 5:
            case 6:
              rv = 2;
              break;
            case 7:
            case 8:
            case 9:
              rv = 3;
              break;
            case 10:
            case 11:
            case 12:
              rv = 4;
              break;
          }
          break;
        case 3:
          // MONTH
          rv = calendar.get(Calendar.MONTH) + 1;
          break;
        case 4:
          // DAY OF YEAR
          rv = calendar.get(Calendar.DAY_OF_YEAR);
          break;
        case 5:
          // DAY
          rv = calendar.get(Calendar.DATE);
          break;
        case 6:
        {
          // WEEKDAY
          int nuday = 0;
          if ((firstdayofweek1 < 0) || (firstdayofweek1 > 7))
            throw new halcexcep(5, null, null);
          else if (firstdayofweek1 == 0)
          { // the first day of the week doesn't matter
            nuday = calendar.get(Calendar.DAY_OF_WEEK);
            rv = nuday;
          }
          else
          {
            nuday = calendar.get(Calendar.DAY_OF_WEEK);
            nuday -= firstdayofweek1;
            if (nuday >= 0)
            {
              nuday += 1;
              rv = nuday;
            }
            else if (nuday < 0)
            {
              // This is the same as adding 1 and then 7 in datePartWeek, so a day before the first
              // day of the week wraps to the end.
              nuday += 8;
              rv = nuday;
            }
          }
        }
          break;
        case 7:
        {
          // WEEK OF YEAR
          if ((firstdayofweek1 < 0) || (firstdayofweek1 > 7) || (firstweekofyear1 < 0) || (firstweekofyear1 > 3))
          {
            throw new halcexcep(5, null, null);
          }

          if ((firstweekofyear1 == 0) || (firstweekofyear1 == 1))
          {
            rv = calendar.get(Calendar.WEEK_OF_YEAR);
          }
          else
          {

            // The calendar is built for Jan 1 of the date's year at local midnight, only to read
            // which weekday the year starts on.
            GregorianCalendar nucalendar = new GregorianCalendar();
            nucalendar.setGregorianChange(new Date(-1990, 0, 0));
            nucalendar.set(calendar.get(Calendar.YEAR), 0, 1, 0, 0, 0);
            Date dtx = nucalendar.getTime();
            // move the Gregorian cutover of the working calendar far into the past
            Date gregorianChange = new Date(-1990, 0, 0);
            ((GregorianCalendar) calendar).setGregorianChange(gregorianChange);

            nucalendar.setTime(dtx);

            int en = 0;
            int firstdayofyear = 0;

            // weekday of January 1st
            if (firstdayofweek1 == 0)
            {
              en = nucalendar.get(Calendar.DAY_OF_WEEK);
              firstdayofyear = en;
            }
            else
            {
              int numday = nucalendar.get(Calendar.DAY_OF_WEEK);
              numday -= firstdayofweek1;
              if (numday >= 0)
                firstdayofyear = numday + 1;
              else if (numday < 0)
                firstdayofyear = numday + 8;
            }

            switch (firstweekofyear1)
            {
              case 2:
              {
                // first week with at least four days
                if (firstdayofyear < 5)
                {
                  rv = calendar.get(Calendar.WEEK_OF_YEAR);
                }
                else
                {
                  rv = (calendar.get(Calendar.WEEK_OF_YEAR) - 1);
                  if (rv < 1)
                  {
                    // A date in the last week of the year before gets 52 here, even in a year that
                    // has 53 weeks.
                    rv = 52;
                  }
                }
                break;
              }
              case 3:
              {
                // first full week
                if (firstdayofyear == 1)
                {
                  rv = calendar.get(Calendar.WEEK_OF_YEAR);
                }
                else
                {
                  rv = (calendar.get(Calendar.WEEK_OF_YEAR) - 1);
                  if (rv < 1)
                  {
                    rv = 52;
                  }
                }
                break;
              }
              default:
                break;
            } // end switch
          }

          break;
        }
        case 8:
          // HOUR
          rv = calendar.get(Calendar.HOUR_OF_DAY);
          break;
        case 9:
          // MINUTE
          rv = calendar.get(Calendar.MINUTE);
          break;
        case 10:
          // SECOND
          rv = calendar.get(Calendar.SECOND);
          break;
      }
    } // end of synchronized
    rvst.d = rv;
    rvst.type = 4;

    return rvst;

  }

  /**
   * Turns a value into a serial for dateValue and timeValue. Numeric strings must look like HH.mm,
   * or errstring goes into a type-mismatch error. The result must lie in (-657435, 2958465], or
   * error 6 is thrown.
   */
  private static double toDoubleOfType(halctype var, String errstring) throws halcexcep
  {
    double nw = 0;

    short stype = (short) VariantConverter.getBaseType(var);

    if (VariantConverter.isObjectLike(var))
    {
      var = VariantConverter.getDefaultValue(var);
      stype = (short) VariantConverter.getBaseType(var);
    }

    switch (stype)
    {
      case 6:
      case 7:
      case 8:
      case 12:
      case 64:
      {
        String ident = VariantConverter.toStringValue(var);

        if (VariantConverter.isNumericString(ident))
        {
          double number1;
          try
          {
            number1 = new Double(ident).doubleValue();
          }
          catch (NumberFormatException dze)
          {
            halcexcep err = new halcexcep(13, null, null); // Type mismatch
            err.setDynamicMessage(errstring);
            throw err;
          }

          // a number is only accepted as a positive HH.mm value
          if ((ident.indexOf('.') == -1) || !(number1 > 0))
          {
            halcexcep err = new halcexcep(13, null, null); // Type mismatch
            err.setDynamicMessage(errstring);
            throw err;
          }

          double number2 = new Double(ident.substring(ident.indexOf('.') + 1)).doubleValue();
          double number3 = new Double(ident.substring(0, ident.indexOf('.'))).doubleValue();
          if ((number3 < 24) && (number2 < 60))
          {
            ident = ident.replace('.', ':');
          }
          if ((number3 >= 24) || (number2 >= 60))
          {
            halcexcep err = new halcexcep(13, null, null); // Type mismatch
            err.setDynamicMessage(errstring);
            throw err;
          }
        }

        try
        {
          halctype newv = new halctype();
          newv.s = ident;
          newv.type = 12;
          // A string that is a plain number is taken as a serial. Otherwise it is parsed as date
          // text, and a parse failure gives error 13.
          nw = VariantConverter.toNumber(newv);
        }
        catch (halcexcep ex)
        {
          try
          {
            nw = VariantConverter.parseDate(ident);
          }
          catch (Exception ex1)
          {
            halcexcep err = new halcexcep(13, null, null); // Type mismatch
            err.setDynamicMessage(errstring);
            throw err;
          }
        }
        break;
      }

      case 9:
      {
        nw = DateValueConverter.toOleDate(var);
        break;
      }

      default:
      {
        halcexcep err = new halcexcep(13, null, null); // Type mismatch
        err.setDynamicMessage(errstring);
        throw err;
      }
    }

    if ((nw <= -657435) || (nw > 2958465))
    {
      throw new halcexcep(6, null, null); // Overflow
    }

    return nw;
  }

  /**
   * Converts an expression to a serial day number.
   */
  public static double toSerial(halctype var) throws halcexcep
  {
    double nw = 0;
    short stype;

    stype = (short) VariantConverter.getBaseType(var);

    if (VariantConverter.isObjectLike(var))
    {
      if (var.obj == null)
      {
        throw new halcexcep(91, null, null); // Object variable or With block not set
      }

      var = VariantConverter.getDefaultValue(var);
      stype = (short) VariantConverter.getBaseType(var);

    }

    switch (stype)
    {
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      case 64:
        nw = VariantConverter.toNumber(var);
        break;
      case 9:
      {
        nw = DateValueConverter.toOleDate(var);
        break;
      }
      case 12:
      {
        String ident = VariantConverter.toStringValue(var);

        if (VariantConverter.isNumericString(ident))
        {
          // a failed HH.mm check leaves the string unchanged
          try
          {
            double number1;
            try
            {
              number1 = new Double(ident).doubleValue();
            }
            catch (NumberFormatException dze)
            {
              throw new halcexcep(13, null, null); // Type mismatch
            }

            // Exponent forms such as "1.2e3" are excluded so that they are not mistaken for HH.mm.
            // For example, "9.45" becomes "9:45" and is then parsed as a time.
            if ((hcstring.tolowcase(ident).indexOf('e') == -1) && (ident.indexOf('.') != -1) && (number1 > 0))
            {
              double number2 = new Double(ident.substring(ident.indexOf('.') + 1)).doubleValue();
              double number3 = new Double(ident.substring(0, ident.indexOf('.'))).doubleValue();
              if ((number3 < 24) && (number2 < 60))
              {
                ident = ident.replace('.', ':');
              }
            }
          }
          catch (Exception e)
          {
          }
        }

        try
        {
          halctype newv = new halctype();
          newv.s = ident;
          newv.type = 12;
          nw = VariantConverter.toNumber(newv);
        }
        catch (halcexcep e)
        {
          try
          {
            nw = VariantConverter.parseDate(ident);
          }
          catch (Exception ae)
          {
            throw new halcexcep(13, null, null); // Type mismatch
          }
        }
        break;
      }

      default:
        throw new halcexcep(13, null, null); // Type mismatch
    }

    double bs = nw;
    if ((bs <= -657435) || (bs >= 2.958466E6d))
    {
      halcexcep err = new halcexcep(6, null, null); // Overflow
      throw err;
    }

    return nw;
  }

  /**
   * Maps a lower-case interval code to 1 to 10 in the same order as the switches above. Unknown
   * codes give error 8.
   */
  private static int intervalCode(String sinterval) throws halcexcep
  {
    // determine the date part. that we are to get
    int calctype = 0;
    if (sinterval.compareTo("yyyy") == 0)
      calctype = 1;
    else if (sinterval.compareTo("q") == 0)
      calctype = 2;
    else if (sinterval.compareTo("m") == 0)
      calctype = 3;
    else if (sinterval.compareTo("y") == 0)
      calctype = 4;
    else if (sinterval.compareTo("d") == 0)
      calctype = 5;
    else if (sinterval.compareTo("w") == 0)
      calctype = 6;
    else if (sinterval.compareTo("ww") == 0)
      calctype = 7;
    else if (sinterval.compareTo("h") == 0)
      calctype = 8;
    else if (sinterval.compareTo("n") == 0)
      calctype = 9;
    else if (sinterval.compareTo("s") == 0)
      calctype = 10;
    else
    {
      halcexcep err = new halcexcep(8, null, null); // invalid date part argument
      throw err;
    }

    return calctype;
  }

  // idw_unit 1 returns the minute, 2 the second, anything else 0
  public static int timePart(double ido_time_param, short idw_unit)
  {
    double ole_Date = ido_time_param;

    if (ole_Date < 0)
      ole_Date = Math.ceil(ole_Date) - (ole_Date - Math.ceil(ole_Date));

    // this resets it to millis
    ole_Date = (ole_Date - 25569) * 86400 * 1000;
    Calendar calendar = new GregorianCalendar();
    Date tts = new Date(-(1990), 0, 0);
    ((GregorianCalendar) calendar).setGregorianChange(tts);
    Date st = new java.util.Date((long) (ole_Date));
    calendar.setTime(st);

    // The zone and DST offset at that moment is removed so that the calendar fields show the
    // wall-clock time the serial encodes.
    st.setTime((long) (ole_Date - (long) (calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET))));
    calendar.setTime(st);

    if (idw_unit == 1)
      return calendar.get(Calendar.MINUTE);
    if (idw_unit == 2)
      return calendar.get(Calendar.SECOND);

    return 0;
  }

  /**
   * Gregorian rule. For example, 2000 and 2024 are leap years, and 1900 is not.
   */
  private static boolean isLeapYear(int year)
  {
    if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)) return true;

    return false;
  }

  /**
   * Returns null for any index outside 1 to 12. monthName checks the range before calling this.
   */
  private static String monthNameOf(int index)
  {
    String rv = null;

    switch (index)
    {
      case 1:
        rv = "January";
        break;
      case 2:
        rv = "February";
        break;
      case 3:
        rv = "March";
        break;
      case 4:
        rv = "April";
        break;
      case 5:
        rv = "May";
        break;
      case 6:
        rv = "June";
        break;
      case 7:
        rv = "July";
        break;
      case 8:
        rv = "August";
        break;
      case 9:
        rv = "September";
        break;
      case 10:
        rv = "October";
        break;
      case 11:
        rv = "November";
        break;
      case 12:
        rv = "December";
        break;
    }
    return rv;
  }

  /**
   * The index is Sunday-based, from 0 to 6. Any other index gives error 5.
   */
  private static String weekdayNameOf(int index) throws halcexcep
  {
    String rv = null;

    switch (index)
    {
      case 0:
        rv = "Sunday";
        break;
      case 1:
        rv = "Monday";
        break;
      case 2:
        rv = "Tuesday";
        break;
      case 3:
        rv = "Wednesday";
        break;
      case 4:
        rv = "Thursday";
        break;
      case 5:
        rv = "Friday";
        break;
      case 6:
        rv = "Saturday";
        break;
      default:
        throw new halcexcep(5, null, null);
    }
    return rv;
  }

} // end of class
