/*
 * Implements a script Date object that stores a broken-down local date and time in public fields
 * and derives every other view from them. The constructors, and each setter given numbers that are
 * not NaN, route their input through setComponents. It carries milliseconds up through seconds,
 * minutes, hours and days, lets setYearMonthDay settle the month and year, and then refreshes
 * tzOffset for the resulting local time. getTime turns the fields back into milliseconds since
 * 1970 through the getUTC helpers, and that value is written into the shared result holder. The
 * two invokeM overloads dispatch script calls by their position in methodNames3, mostly answer NaN
 * once the invalid flag is set, and pass unknown names to a callable property through invoker3.
 * Date strings are rewritten by parseDate and then read with Date.parse.
 */
package unnamed;

import halc.com.halccollection;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import java.util.Date;
import java.util.TimeZone;

import util.enum_.halcenum;
import util.vect.HalcVector;

/**
 * The halccollection members getItem, setItem, setDeftProp and the array form of setProp are empty
 * or return null, and getDeftProp and hasDefProp give fixed answers. In practice the object is
 * used through getProp, setProp, getPropNames, newEnum and the two invokeM overloads.
 */
public class ScriptDate
   extends ScriptObject
   implements halccollection
{
   // class constants
   public static int[] daysPerMonth =
   { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
   /**
    * Month lengths indexed from 0 for January; daysPerMonth above is the common-year table, and
    * this one differs only in February's 29. getTime, setYearMonthDay, setUTCMonth and the getUTC
    * helpers pick one of the two with isLeapYear, so both tables must keep twelve entries in
    * calendar order.
    */
   public static int[] daysPerLeapMonth =
   { 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
   /**
    * Lower-case full names for parseMonthName, which compares exactly and case-sensitively, so
    * callers must pass lower-case text; index i is the 0-based month number.
    */
   public static String[] monthNames =
   { "january", "february", "march", "april", "may", "june", "july", "august", 
    "september", "october", "november", "december" };
   /**
    * Three-letter forms checked by parseMonthName at the same index as monthNames, so position i
    * in both arrays yields the same month number i.
    */
   public static String[] shortMonthNames =
   { "jan", "feb", "mar", "apr", "may", "jue", "jul", "agu", "sep", "oct", 
    "nov", "dec" };
   /**
    * Ordered so that the position matches getDay's numbering, 0 for Sunday through 6 for Saturday;
    * parseWeekday returns the position of an exact lower-case match.
    */
   public static String[] dayNames =
   { "sun", "mon", "tue", "wed", "thu", "fri", "sat" };
   /**
    * Ascending from a to z, the order findCharIndex's binary search requires of any array it is
    * given.
    */
   public static char[] letters =
   { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n',
    'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z' };
   public static int[] methodCodes =
   { 10, 11, 12, 13, 14, 15, 16, 17, 18, 999, 19, 20, 21, 8, 7, 6, 5, 4, 3, 2, 
    1, 0, -1, -2, -3, 9 };
   /**
    * Sorted in ascending String order, with UTC first because capital letters sort before lower
    * case. Both invokeM overloads switch on the position the lookup returns, so case 1 is getDate,
    * case 29 is setTime and case 42 is valueOf. Adding or removing a name shifts every later
    * position, and every case label after it must move to match.
    */
   public static String[] methodNames3 =
   { "UTC", "getDate", "getDay", "getFullYear", "getHours", 
    "getMilliseconds", "getMinutes", "getMonth", "getSeconds", "getTime", 
    "getTimezoneOffset", "getUTCDate", "getUTCDay", "getUTCFullYear", 
    "getUTCHours", "getUTCMilliseconds", "getUTCMinutes", "getUTCMonth", 
    "getUTCSeconds", "getVarDate", "getYear", "parse", "setDate", 
    "setFullYear", "setHours", "setMilliseconds", "setMinutes", "setMonth", 
    "setSeconds", "setTime", "setUTCDate", "setUTCFullYear", "setUTCHours", 
    "setUTCMilliseconds", "setUTCMinutes", "setUTCMonth", "setUTCSeconds", 
    "setYear", "toGMTString", "toLocaleString", "toString", "toUTCString", 
    "valueOf" };

   // instance variables
   public int year;
   /**
    * Local calendar fields as normalized by setComponents and setYearMonthDay: month runs 0 to 11
    * and day from 1 to the length of that month. The year declared above may be zero or negative,
    * which toString and toGMTString print in B.C form.
    */
   public int month;
   public int day;
   /**
    * Local hours 0 to 23, with minutes and seconds 0 to 59 once setComponents has carried overflow
    * upward and borrowed for negative input.
    */
   public int hours;
   public int minutes;
   public int seconds;
   /**
    * 0 to 999 after setComponents. getTime adds it last when counting forward from 1970 and
    * subtracts it from 1000 when counting back from a date before 1970.
    */
   public long milliseconds;
   /**
    * Minutes east of UTC in effect at the stored local time, the negation of
    * java.util.Date.getTimezoneOffset; for example 60 for a zone one hour ahead and -480 for one
    * eight hours behind. setComponents recomputes it after every change, and getTime, getDay,
    * toString and every getUTC helper depend on it.
    */
   public int tzOffset;
   /**
    * Minutes east of UTC for the default zone without daylight saving: getRawOffset is in
    * milliseconds, so 3,600,000 becomes 60. toString compares it with tzOffset to choose a
    * standard or a daylight zone name.
    */
   public int rawZoneOffset = -1;
   /**
    * One-shot flag armed by the array invokeM before a setUTCFullYear call with three or more
    * arguments when tzOffset is positive. setUTCFullYear consumes it by adding a day when the
    * offset did not change, and clears it only on that path.
    */
   public boolean dstForward = false;
   /**
    * The same pattern for setUTCMonth: the array invokeM arms it when tzOffset is zero or
    * positive, and setUTCMonth adds a day and clears it when the offset stayed the same across the
    * change.
    */
   public boolean dstBackward = false;
   /**
    * Sticky NaN marker, set by NaN arguments, unreadable strings and by getTime for values above
    * 8.64e15. Most invokeM cases then return NaN or the string NaN without touching the fields.
    * Only the constructors, setUTCFullYear and the three-argument setFullYear in the array invokeM
    * set it back to false.
    */
   public boolean invalid = false;
   public boolean adjusted = false;
   /**
    * Own properties of this instance; both constructors seed it with toString and valueOf entries
    * of type 15, and getProp reads it before scope.
    */
   public SymbolMap properties;
   /**
    * Fallback for properties not held locally, taken from globals.dateObject by the first
    * constructor; getProp, getPropNames and newEnum all read it.
    */
   public JsFunction scope;
   /**
    * Holder handed to the constructor: its obj points back at this object and its d carries the
    * current time value, which each successful setter rewrites.
    */
   public halctype result;
   /**
    * Calls a script-defined function property when invokeM gets a name that is not in
    * methodNames3; only the first constructor sets it.
    */
   public ScriptContext invoker3;
   /**
    * Default zone, read at construction and read again by setComponents for dates from April 1 to
    * April 4.
    */
   public TimeZone timeZone;
   public boolean initialized = false;
   /**
    * Rebuilt by every getPropNames call, with scope names first and own keys after them.
    */
   public String[] propNameCache;

   // constructors
   public ScriptDate(ScriptGlobals globals, halctype[] params, halctype result,
      ScriptContext invoker3)
   {
      // Builds the date from script arguments. No array means now, a single argument is read by
      // its basic type, and two to seven or more are local year, month, day, hours, minutes,
      // seconds and milliseconds. Every accepted path ends in setComponents, and the block at the
      // end turns the outcome into result.d.
      this.invoker3 = invoker3;
      this.result = result;
      // Linking the holder first means later setters only need to update result.d on the same
      // object.
      result.obj = this;
      this.scope = globals.dateObject;
      this.properties = new SymbolMap("a s p");
      // add the special "toString" property to the Date object
      halctype convertFunc = new halctype();
      // Both entries are type 15 holders, the type invokeM requires before it will call a
      // property. newEnum skips the first two own keys on the expectation that they are these two.
      convertFunc.type = 15;
      convertFunc.obj = "function toString() { [native code] } ";
      properties.put("toString", convertFunc);
      // add the special "valueOf" property to the Date object
      halctype valueOfFunc = new halctype();
      valueOfFunc.type = 15;
      valueOfFunc.obj = "function valueOf() { [native code] } ";
      properties.put("valueOf", valueOfFunc);

      // determine time zone info
      timeZone = TimeZone.getDefault();
      // getRawOffset counts milliseconds east of UTC, so dividing by 60000 gives minutes with the
      // same sign as tzOffset.
      this.rawZoneOffset = timeZone.getRawOffset() / 60000;

      // initialize variables
      invalid = false;
      // Local field values for the multi-argument cases; parts not given stay 0, except the day,
      // which those calls pass as 1.
      long yearPart = 0;
      long monthPart = 0;
      long dayPart = 0;
      long hourPart = 0;
      long minutePart = 0;
      long secondPart = 0;
      long msPart = 0;

      // depending on how many parameters there are we'll recreate the date
      if (params == null)
      {
         // With no arguments the date is now: setComponents starts from 1970-01-01 00:00 local,
         // adds tzOffset as minutes and the epoch milliseconds, and carries them upward. For
         // example a clock of 86,400,000 ms with tzOffset 0 becomes 86,400 s, then 1,440 min, then
         // 24 h, and so January 2, 1970 at 00:00.
         tzOffset = -(new Date().getTimezoneOffset());
         long time = System.currentTimeMillis();
         setComponents(1970, 0, 1, 0, tzOffset, 0, time);
      }
      else
      {
         // check how many parameters
         switch (params.length)
         {
         case 1:
            // toBasicType folds codes above 32 into their low five bits and maps 18 to 31 onto 15,
            // so the tests below see one code per kind; raw 73, for instance, arrives here as 9.
            byte type = toBasicType(params[0]);

            // check if it's a string, number, or a date
            if (type == 1)
            {
               // Type 1 leaves the fields at their zero defaults and only marks the date invalid,
               // so result.d becomes NaN at the end.
               invalid = true;
            }
            else if (type == 13)
            {
               // setComponents recomputes tzOffset from the resulting fields, so the offset read
               // here only decides the minute argument. Date(70, 0, 1) is the deprecated
               // local-time constructor for January 1, 1970.
               tzOffset = -new Date(70, 0, 1).getTimezoneOffset();
               setComponents(1970, 0, 1, 0, tzOffset, 0, 0);
            }
            else if (type == 2)
            {
               tzOffset = -new Date(70, 0, 1, 0, 0, 0).getTimezoneOffset();
               // Type 2 maps a d of 0 to the epoch and any other d to one millisecond after it.
               if (params[0].d == 0)
               {
                  setComponents(1970, 0, 1, 0, tzOffset, 0, 0);
               }
               else
               {
                  setComponents(1970, 0, 1, 0, tzOffset, 0, 1);
               }
            }
            else if (type == 4 || type == 5 || type == 7 || type == 9)
            {
               // we've got to check if it's not NaN, or the value
               // is not greater than 8.64e15
               if (Double.isNaN(params[0].d) || params[0].d > 8.64e15)
               {
                  invalid = true;
               }
               else
               {
                  // set the time to where the number is referencing against 
                  // Jan 1, 1970 (i.e., the msec since that date).
                  tzOffset = -(new Date((long) params[0].d).getTimezoneOffset());
                  // Types 4, 5, 7 and 9 are read as milliseconds since the epoch and truncated
                  // toward zero. Raw type codes 73 and 9 first have 8 * 60 * 60 * 1000 =
                  // 28,800,000 ms (eight hours) taken off, and other numeric types are used as
                  // they are.
                  long timeInMillis;
                  if (params[0].type != 73 && params[0].type != 9)
                  {
                     timeInMillis = (long) (params[0].d);
                  }
                  else
                  {
                     timeInMillis = (long) (params[0].d) - 8 * 60 * 60 * 1000;
                  }
                  long time = timeInMillis;

                  // different time zone cases
                  if (tzOffset == 0){
                     // The offset is passed as minutes so the fields come out in local time; for
                     // time 0 and a tzOffset of 60 the stored fields read 01:00:00.000 on January
                     // 1, 1970.
                     setComponents(1970, 0, 1, 0, 0, 0, time);
                  }
                  if (tzOffset > 0){
                     setComponents(1970, 0, 1, 0, tzOffset, 0, time);
                  }
                  if (tzOffset < 0){
                     setComponents(1970, 0, 1, 0, tzOffset, 0, time);
                  }
               }
            }
            else if (type == 12)
            {
               // it's a date in a string form, so let's parse it first.
               // initialize local variables first
               long time = 0;

               // parse the date
               time = (long) parseDate(params[0].s);

               // set the time zone correctly
               tzOffset = -(new Date(time).getTimezoneOffset());
               // parseDate sets invalid and returns NaN when the text cannot be read. Java casts
               // NaN to 0, so the offset above is the epoch's, and the fields are only filled
               // while invalid is still false.
               if (!invalid){
                  setComponents(1970, 0, 1, 0, tzOffset, 0, time);
               }
            }
            else
            {
               // it's an object so let's convert it to a primitive type first

               // convert it to a number first
               try
               {
                  double x = Double.valueOf("undefined").intValue();
               }
               catch (NumberFormatException e)
               {
                  this.invalid = true;
               }
               tzOffset = -(new Date(1900, 0, 1).getTimezoneOffset());
               setComponents(1900, 0, 1, 0, 0, 0, 0);
            }
            break;
         // For two to seven arguments, Java's cast to long drops fractions toward zero and turns
         // NaN into 0. setComponents therefore still runs after a NaN argument, and only the
         // invalid flag makes result.d NaN.
         case 2:
            double yr = TypeConverter.toNumber(params[0]).d;
            double mth = TypeConverter.toNumber(params[1]).d;
            if (Double.isNaN(yr) || Double.isNaN(mth))
            {
               invalid = true;
            }
            yearPart = (long) yr;
            monthPart = (long) mth;
            // the year is <0, 99> range, override it by 1900 + year specified
            if (yearPart >= 0 && yearPart < 100)
            {
               // For example 95 becomes 1995, while 100, -1 and 2024 pass unchanged.
               yearPart += 1900;
            }
            // Month overflow is left to setComponents; (2023, 12) becomes January 1, 2024, and
            // (2023, -1) becomes December 1, 2022.
            setComponents(yearPart, monthPart, 1, 0, 0, 0, 0);
            break;
         case 3:
            yr = TypeConverter.toNumber(params[0]).d;
            mth = TypeConverter.toNumber(params[1]).d;
            double dom = TypeConverter.toNumber(params[2]).d;
            if (Double.isNaN(yr) || Double.isNaN(mth) || Double.isNaN(dom))
            {
               invalid = true;
            }
            yearPart = (long) yr;
            monthPart = (long) mth;
            dayPart = (long) dom;
            // the year is <0, 99> range, override it by 1900 + year specified
            if (yearPart >= 0 && yearPart < 100)
            {
               yearPart += 1900;
            }
            // Day 0 or a negative day borrows from the previous month, so (2023, 2, 0) gives
            // February 28, 2023, and (2023, 0, 32) gives February 1.
            setComponents(yearPart, monthPart, dayPart, 0, 0, 0, 0);
            break;
         case 4:
            yr = TypeConverter.toNumber(params[0]).d;
            mth = TypeConverter.toNumber(params[1]).d;
            dom = TypeConverter.toNumber(params[2]).d;
            double h = TypeConverter.toNumber(params[3]).d;
            if (Double.isNaN(yr) || Double.isNaN(mth) || Double.isNaN(dom)
               || Double.isNaN(h))
            {
               invalid = true;
            }
            yearPart = (long) yr;
            monthPart = (long) mth;
            dayPart = (long) dom;
            hourPart = (long) h;
            // the year is <0, 99> range, override it by 1900 + year specified
            if (yearPart >= 0 && yearPart < 100)
            {
               yearPart += 1900;
            }
            // Hours beyond 23 roll into days: hour 30 on January 1 gives January 2 at 06:00.
            setComponents(yearPart, monthPart, dayPart, hourPart, 0, 0, 0);
            break;
         case 5:
            yr = TypeConverter.toNumber(params[0]).d;
            mth = TypeConverter.toNumber(params[1]).d;
            dom = TypeConverter.toNumber(params[2]).d;
            h = TypeConverter.toNumber(params[3]).d;
            double mi = TypeConverter.toNumber(params[4]).d;
            if (Double.isNaN(yr) || Double.isNaN(mth) || Double.isNaN(dom)
               || Double.isNaN(h) || Double.isNaN(mi))
            {
               invalid = true;
            }
            yearPart = (long) yr;
            monthPart = (long) mth;
            dayPart = (long) dom;
            hourPart = (long) h;
            minutePart = (long) mi;
            // the year is <0, 99> range, override it by 1900 + year specified
            if (yearPart >= 0 && yearPart < 100)
            {
               yearPart += 1900;
            }
            // A negative minute borrows from the hour and then the day: minute -1 at 00:00 on
            // March 1, 2023 gives February 28 at 23:59.
            setComponents(yearPart, monthPart, dayPart, hourPart, minutePart, 0, 0);
            break;
         case 6:
            yr = TypeConverter.toNumber(params[0]).d;
            mth = TypeConverter.toNumber(params[1]).d;
            dom = TypeConverter.toNumber(params[2]).d;
            h = TypeConverter.toNumber(params[3]).d;
            mi = TypeConverter.toNumber(params[4]).d;
            double s = TypeConverter.toNumber(params[5]).d;
            if (Double.isNaN(yr) || Double.isNaN(mth) || Double.isNaN(dom)
               || Double.isNaN(h) || Double.isNaN(mi) || Double.isNaN(s))
            {
               invalid = true;
            }
            yearPart = (long) yr;
            monthPart = (long) mth;
            dayPart = (long) dom;
            hourPart = (long) h;
            minutePart = (long) mi;
            secondPart = (long) s;
            // the year is <0, 99> range, override it by 1900 + year specified
            if (yearPart >= 0 && yearPart < 100)
            {
               yearPart += 1900;
            }
            // Seconds carry into minutes the same way; 90 seconds becomes 1 minute and 30 seconds.
            setComponents(yearPart, monthPart, dayPart, hourPart, minutePart, secondPart, 0);
            break;
         case 7:
            yr = TypeConverter.toNumber(params[0]).d;
            mth = TypeConverter.toNumber(params[1]).d;
            dom = TypeConverter.toNumber(params[2]).d;
            h = TypeConverter.toNumber(params[3]).d;
            mi = TypeConverter.toNumber(params[4]).d;
            s = TypeConverter.toNumber(params[5]).d;
            double ms = TypeConverter.toNumber(params[6]).d;
            if (Double.isNaN(yr) || Double.isNaN(mth) || Double.isNaN(dom)
               || Double.isNaN(h) || Double.isNaN(mi) || Double.isNaN(s)
               || Double.isNaN(ms))
            {
               invalid = true;
            }
            yearPart = (long) yr;
            monthPart = (long) mth;
            dayPart = (long) dom;
            hourPart = (long) h;
            minutePart = (long) mi;
            secondPart = (long) s;
            msPart = (long) ms;
            // the year is <0, 99> range, override it by 1900 + year specified
            if (yearPart >= 0 && yearPart < 100)
            {
               yearPart += 1900;
            }
            // Milliseconds are carried first, so 1500 adds one second and keeps 500.
            setComponents(yearPart, monthPart, dayPart, hourPart, minutePart, secondPart, msPart);
            break;
         // More than seven arguments use the first seven; the rest are not read.
         default:
            yr = TypeConverter.toNumber(params[0]).d;
            mth = TypeConverter.toNumber(params[1]).d;
            dom = TypeConverter.toNumber(params[2]).d;
            h = TypeConverter.toNumber(params[3]).d;
            mi = TypeConverter.toNumber(params[4]).d;
            s = TypeConverter.toNumber(params[5]).d;
            ms = TypeConverter.toNumber(params[6]).d;
            if (Double.isNaN(yr) || Double.isNaN(mth) || Double.isNaN(dom)
               || Double.isNaN(h) || Double.isNaN(mi) || Double.isNaN(s)
               || Double.isNaN(ms))
            {
               invalid = true;
            }
            yearPart = (long) yr;
            monthPart = (long) mth;
            dayPart = (long) dom;
            hourPart = (long) h;
            minutePart = (long) mi;
            secondPart = (long) s;
            msPart = (long) ms;
            // the year is <0, 99> range, override it by 1900 + year specified
            if (yearPart >= 0 && yearPart < 100)
            {
               yearPart += 1900;
            }
            setComponents(yearPart, monthPart, dayPart, hourPart, minutePart, secondPart, msPart);
            break;
         }
      }

      // get the correct time value
      if (!invalid)
      {
         // there's no greater than 8.64e15 date supported
         if (getTime() > 8.64e15)
         {
            // getTime may already have set invalid for this case; the flag and the NaN result are
            // both set here so that later getters and the holder agree.
            invalid = true;
            result.d = Double.NaN;
         }
         else
         {
            // result.d receives the UTC milliseconds computed from the fields, for example 0 for
            // 00:00:00 on January 1, 1970 UTC.
            result.d = getTime();
         }
      }
      else
      {
         result.d = Double.NaN;
      }
   }

   /**
    * Variant without globals or invoker3; parseDate uses it to normalize a month, day and year,
    * and scope and invoker3 stay null on objects built this way. Its argument handling matches the
    * first constructor except for type 2, which reads the offset in effect now.
    */
   public ScriptDate(halctype[] paramlist, halctype result)
   {
      // let's recreate how many parameters there are and create the correct
      // Date object
      this.result = result;
      result.obj = this;
      this.properties = new SymbolMap("a s p");
      // add the special "toString" property to the Date object
      halctype convertFunc = new halctype();
      convertFunc.type = 15;
      convertFunc.obj = "function toString() { [native code] } ";
      properties.put("toString", convertFunc);
      // add the special "valueOf" property to the Date object
      halctype valueOfFunc = new halctype();
      valueOfFunc.type = 15;
      valueOfFunc.obj = "function valueOf() { [native code] } ";
      properties.put("valueOf", valueOfFunc);

      // determine time zone info
      timeZone = TimeZone.getDefault();
      this.rawZoneOffset = timeZone.getRawOffset() / 60000;

      // initialize variables
      invalid = false;
      long yearPart = 0;
      long monthPart = 0;
      long dayPart = 0;
      long hourPart = 0;
      long minutePart = 0;
      long secondPart = 0;
      long msPart = 0;

      // check the parameter length
      if (paramlist == null)
      {
         tzOffset = -(new Date().getTimezoneOffset());
         long time = System.currentTimeMillis();
         setComponents(1970, 0, 1, 0, tzOffset, 0, time);
      }
      else
      {
         // Argument counts and their reading are the same as in the first constructor: one
         // argument by type, two to seven as local components, and more than seven limited to the
         // first seven.
         switch (paramlist.length)
         {
         case 1:
            // check what kind of parameter is being passed
            byte type = toBasicType(paramlist[0]);
            if (type == 1)
            {
               invalid = true;
            }
            else if (type == 13)
            {
               tzOffset = -(new Date(70, 0, 1).getTimezoneOffset());
               setComponents(1970, 0, 1, 0, tzOffset, 0, 0);
            }
            else if (type == 2)
            {
               // Unlike the first constructor, the offset passed as minutes is the one in effect
               // now rather than at the epoch.
               tzOffset = -(new Date().getTimezoneOffset());
               if (paramlist[0].d == 0){
                  setComponents(1970, 0, 1, 0, tzOffset, 0, 0);
               }else
               {
                  setComponents(1970, 0, 1, 0, tzOffset, 0, 1);
               }
            }
            else if (type == 4 || type == 5 || type == 7 || type == 9)
            {
               // we got to check first if it's not NaN, and not > 8.64e15
               if (Double.isNaN(paramlist[0].d) || paramlist[0].d > 8.64e15)
               {
                  // invalid date value
                  invalid = true;
               }
               else
               {
                  // Same reading as the first constructor: milliseconds since 1970, eight hours
                  // less for raw types 73 and 9. For example 3,600,000 with raw type 5 and
                  // tzOffset 0 gives 01:00 on January 1, 1970.
                  tzOffset = -(new Date((long) paramlist[0].d).getTimezoneOffset());
                  long timeInMillis;
                  if (paramlist[0].type != 73 && paramlist[0].type != 9)
                  {
                     timeInMillis = (long) (paramlist[0].d);
                  }
                  else
                  {
                     timeInMillis = (long) (paramlist[0].d) - 8 * 60 * 60 * 1000;
                  }
                  long time = timeInMillis;

                  // different time zone cases
                  if (tzOffset == 0){
                     setComponents(1970, 0, 1, 0, 0, 0, time);
                  }
                  if (tzOffset > 0){
                     setComponents(1970, 0, 1, 0, tzOffset, 0, time);
                  }
                  if (tzOffset < 0){
                     setComponents(1970, 0, 1, 0, tzOffset, 0, time);
                  }
               }
            }
            else if (type == 12)
            {
               // parse the string first
               long time = 0;

               // parseDate builds a ScriptDate through this constructor when the text holds a
               // month/day/year date. The nested object receives three numbers, so it parses no
               // string itself and the nesting stops there.
               time = (long) parseDate(paramlist[0].s);
               tzOffset = -(new Date(time).getTimezoneOffset());
               if (!invalid){
                  setComponents(1970, 0, 1, 0, tzOffset, 0, time);
               }
            }
            else
            {
               // object, pass it to a primitive first
               try
               {
                  double x = Double.valueOf("undefined").intValue();
               }
               catch (NumberFormatException e)
               {
                  this.invalid = true;
               }
               tzOffset = -(new Date(1900, 0, 1).getTimezoneOffset());
               setComponents(1900, 0, 1, 0, 0, 0, 0);
            }
            break;
         case 2:
            double yr = TypeConverter.toNumber(paramlist[0]).d;
            double mth = TypeConverter.toNumber(paramlist[1]).d;
            if (Double.isNaN(yr) || Double.isNaN(mth))
            {
               invalid = true;
            }
            yearPart = (long) yr;
            monthPart = (long) mth;
            // the year is <0, 99> range, override it by 1900 + year specified
            if (yearPart >= 0 && yearPart < 100)
            {
               yearPart += 1900;
            }
            // Two arguments set the first day of that month at 00:00 local; (2024, 1) is February
            // 1, 2024.
            setComponents(yearPart, monthPart, 1, 0, 0, 0, 0);
            break;
         case 3:
            yr = TypeConverter.toNumber(paramlist[0]).d;
            mth = TypeConverter.toNumber(paramlist[1]).d;
            double dom = TypeConverter.toNumber(paramlist[2]).d;
            if (Double.isNaN(yr) || Double.isNaN(mth) || Double.isNaN(dom))
            {
               invalid = true;
            }
            yearPart = (long) yr;
            monthPart = (long) mth;
            dayPart = (long) dom;
            // the year is <0, 99> range, override it by 1900 + year specified
            if (yearPart >= 0 && yearPart < 100)
            {
               yearPart += 1900;
            }
            // parseDate relies on this three-argument path: years 0 to 99 become 1900 to 1999 and
            // overflowing days roll forward, so (2023, 1, 30) gives March 2, 2023.
            setComponents(yearPart, monthPart, dayPart, 0, 0, 0, 0);
            break;
         case 4:
            yr = TypeConverter.toNumber(paramlist[0]).d;
            mth = TypeConverter.toNumber(paramlist[1]).d;
            dom = TypeConverter.toNumber(paramlist[2]).d;
            double h = TypeConverter.toNumber(paramlist[3]).d;
            if (Double.isNaN(yr) || Double.isNaN(mth) || Double.isNaN(dom)
               || Double.isNaN(h))
            {
               invalid = true;
            }
            yearPart = (long) yr;
            monthPart = (long) mth;
            dayPart = (long) dom;
            hourPart = (long) h;
            // the year is <0, 99> range, override it by 1900 + year specified
            if (yearPart >= 0 && yearPart < 100)
            {
               yearPart += 1900;
            }
            setComponents(yearPart, monthPart, dayPart, hourPart, 0, 0, 0);
            break;
         case 5:
            yr = TypeConverter.toNumber(paramlist[0]).d;
            mth = TypeConverter.toNumber(paramlist[1]).d;
            dom = TypeConverter.toNumber(paramlist[2]).d;
            h = TypeConverter.toNumber(paramlist[3]).d;
            double mi = TypeConverter.toNumber(paramlist[4]).d;
            if (Double.isNaN(yr) || Double.isNaN(mth) || Double.isNaN(dom)
               || Double.isNaN(h) || Double.isNaN(mi))
            {
               invalid = true;
            }
            yearPart = (long) yr;
            monthPart = (long) mth;
            dayPart = (long) dom;
            hourPart = (long) h;
            minutePart = (long) mi;
            // the year is <0, 99> range, override it by 1900 + year specified
            if (yearPart >= 0 && yearPart < 100)
            {
               yearPart += 1900;
            }
            setComponents(yearPart, monthPart, dayPart, hourPart, minutePart, 0, 0);
            break;
         case 6:
            yr = TypeConverter.toNumber(paramlist[0]).d;
            mth = TypeConverter.toNumber(paramlist[1]).d;
            dom = TypeConverter.toNumber(paramlist[2]).d;
            h = TypeConverter.toNumber(paramlist[3]).d;
            mi = TypeConverter.toNumber(paramlist[4]).d;
            double s = TypeConverter.toNumber(paramlist[5]).d;
            if (Double.isNaN(yr) || Double.isNaN(mth) || Double.isNaN(dom)
               || Double.isNaN(h) || Double.isNaN(mi) || Double.isNaN(s))
            {
               invalid = true;
            }
            yearPart = (long) yr;
            monthPart = (long) mth;
            dayPart = (long) dom;
            hourPart = (long) h;
            minutePart = (long) mi;
            secondPart = (long) s;
            // the year is <0, 99> range, override it by 1900 + year specified
            if (yearPart >= 0 && yearPart < 100)
            {
               yearPart += 1900;
            }
            setComponents(yearPart, monthPart, dayPart, hourPart, minutePart, secondPart, 0);
            break;
         case 7:
            yr = TypeConverter.toNumber(paramlist[0]).d;
            mth = TypeConverter.toNumber(paramlist[1]).d;
            dom = TypeConverter.toNumber(paramlist[2]).d;
            h = TypeConverter.toNumber(paramlist[3]).d;
            mi = TypeConverter.toNumber(paramlist[4]).d;
            s = TypeConverter.toNumber(paramlist[5]).d;
            double ms = TypeConverter.toNumber(paramlist[6]).d;
            if (Double.isNaN(yr) || Double.isNaN(mth) || Double.isNaN(dom)
               || Double.isNaN(h) || Double.isNaN(mi) || Double.isNaN(s)
               || Double.isNaN(ms))
            {
               invalid = true;
            }
            yearPart = (long) yr;
            monthPart = (long) mth;
            dayPart = (long) dom;
            hourPart = (long) h;
            minutePart = (long) mi;
            secondPart = (long) s;
            msPart = (long) ms;
            // the year is <0, 99> range, override it by 1900 + year specified
            if (yearPart >= 0 && yearPart < 100)
            {
               yearPart += 1900;
            }
            setComponents(yearPart, monthPart, dayPart, hourPart, minutePart, secondPart, msPart);
            break;
         default:
            yr = TypeConverter.toNumber(paramlist[0]).d;
            mth = TypeConverter.toNumber(paramlist[1]).d;
            dom = TypeConverter.toNumber(paramlist[2]).d;
            h = TypeConverter.toNumber(paramlist[3]).d;
            mi = TypeConverter.toNumber(paramlist[4]).d;
            s = TypeConverter.toNumber(paramlist[5]).d;
            ms = TypeConverter.toNumber(paramlist[6]).d;
            if (Double.isNaN(yr) || Double.isNaN(mth) || Double.isNaN(dom)
               || Double.isNaN(h) || Double.isNaN(mi) || Double.isNaN(s)
               || Double.isNaN(ms))
            {
               invalid = true;
            }
            yearPart = (long) yr;
            monthPart = (long) mth;
            dayPart = (long) dom;
            hourPart = (long) h;
            minutePart = (long) mi;
            secondPart = (long) s;
            msPart = (long) ms;
            // the year is <0, 99> range, override it by 1900 + year specified
            if (yearPart >= 0 && yearPart < 100)
            {
               yearPart += 1900;
            }
            setComponents(yearPart, monthPart, dayPart, hourPart, minutePart, secondPart, msPart);
            break;
         }
      }

      // get the time value calculated from the given parameters
      if (!invalid)
      {
         // no value greater than 8.64e15 is supported by the JDate class
         if (getTime() > 8.64e15)
         {
            invalid = true;
            result.d = Double.NaN;
         }
         else
         {
            // The value stored here is what parseDate's nested object would report through
            // getTime; parseDate itself reads only its month, date and year fields.
            result.d = getTime();
         }
      }
      else
      {
         result.d = Double.NaN;
      }
   }

   // class methods
   public int getDate()
   {
      // Local day of the month, 1-based; it does not look at invalid, so callers check the flag
      // first, as invokeM does.
      return day;
   }

   /**
    * Local weekday with 0 for Sunday: getTime is shifted by tzOffset minutes into local
    * milliseconds, and whole days are counted from January 1, 1970, a Thursday (4).
    */
   private int getDay()
   {
      long dayMils = -1;

      // getTime is UTC; adding 60000 * tzOffset gives local milliseconds, e.g. 3,600,000 more for
      // a tzOffset of 60.
      long time = (long) (getTime()) + 60000 * tzOffset;
      int day = -1;

      dayMils = 24 * 60 * 60 * 1000;
      day = 0;
      // Java's / truncates toward zero, so a negative time that is not a whole number of days
      // divides to one day too many; the -1 below floors it. For time -1 the quotient is 0 and (4
      // + 0 - 1 + 7) % 7 = 3, Wednesday, December 31, 1969.
      if (time % dayMils != 0)
      {
         if (time < 0)
         {
            day = ((((4 + (int) ((time / dayMils) % 7)) - 1) + 7) % 7);
         }
         else
         {
            // For time 3 * 86,400,000 + 1 the quotient is 3 and (4 + 3) % 7 = 0, Sunday, January
            // 4, 1970.
            day = (4 + (int) ((time / dayMils) % 7)) % 7;
         }
      }
      else
      {
         if (time < 0)
         {
            // An exact negative multiple needs no floor step: -86,400,000 gives quotient -1 and (4
            // - 1 + 7) % 7 = 3. Adding 7 keeps the result non-negative, since % keeps the sign of
            // the dividend.
            day = ((4 + (int) ((time / dayMils) % 7)) + 7) % 7;
         }
         else
         {
            day = (4 + (int) ((time / dayMils) % 7)) % 7;
         }
      }
      return day;
   }

   /**
    * Returns a fresh type 12 holder with the text undefined on every call, while hasDefProp
    * reports false.
    */
   public halctype getDeftProp()
   {
      halctype undefined = new halctype();
      undefined.type = 12;
      undefined.s = "undefined";
      return undefined;
   }

   public int getFullYear()
   {
      return year;
   }

   private int getHours()
   {
      return hours;
   }

   /**
    * Indexed reads are not supported and return null.
    */
   public halctype getItem(halctype index)
      throws halcexcep
   {
      return null;
   }

   /**
    * Returns the 0-based index of a full or three-letter month name matched exactly and
    * case-sensitively: march gives 2, mar gives 2, and March gives -1.
    */
   private int parseMonthName(String month)
   {
      for (int i = 0; i < 12; i++)
      {
         if (monthNames[i].compareTo(month) == 0
            || shortMonthNames[i].compareTo(month) == 0)
         {
            return i;
         }
      }
      return -1;
   }

   /**
    * Binary search over an ascending array, returning the index of ch or -1. For letters and 'c':
    * mid 12 ('m') moves end to 11, mid 5 ('f') moves end to 4, and mid 2 holds 'c'.
    */
   private int findCharIndex(char[] chArray, char ch)
   {
      // do a binary search since the chArray is sorted in ascending order
      int begin = 0;
      int end = chArray.length - 1;
      int mid = (end + begin) / 2;

      while (begin <= end)
      {
         // use the midpoint as the search point
         if (ch > chArray[mid])
         {
            begin = mid + 1;
         }
         else if (ch < chArray[mid])
         {
            end = mid - 1;
         }
         else
         {
            return mid;
         }
         // The midpoint is recomputed after each move, and the loop stops once begin passes end; a
         // character below 'a' in letters drives end down to -1.
         mid = (end + begin) / 2;
      }

      // not found
      return -1;
   }

   /**
    * Returns the shared static array itself, so a caller that writes into it changes the dispatch
    * positions for every instance.
    */
   public String[] getMethodNames()
   {
      return methodNames3;
   }

   private long getMilliseconds()
   {
      return milliseconds;
   }

   private int getMinutes()
   {
      return minutes;
   }

   public int getMonth()
   {
      return month;
   }

   /**
    * Lookup order is own properties, then scope, then a constructor entry pointing at scope, and
    * finally a fresh type 1 holder, so the result is never null.
    */
   public halctype getProp(String key)
      throws halcexcep
   {
      // look up the item
      halctype value = properties.get(key);
      if (value == null)
      {
         // scope is only consulted when the own map has no entry, so an own property hides a scope
         // property of the same name.
         value = scope.lookupProp(key);
      }

      // let's handle the special "constructor" case now
      if (value == null && key.equalsIgnoreCase("constructor"))
      {
         // Matched without regard to case, so Constructor and CONSTRUCTOR also return scope as a
         // type 32 holder when nothing else defines them.
         value = new halctype();
         value.type = 32;
         value.obj = this.scope;
      }

      // something doesn't get through, undefined
      if (value == null)
      {
         value = new halctype();
         value.type = 1;
      }
      return value;
   }

   /**
    * Concatenates scope names and own keys into a new array; duplicates are kept, so a name
    * present in both appears twice.
    */
   public String[] getPropNames()
   {
      HalcVector keys = properties.getKeys();
      String[] scopeProps = scope.getPropNames();
      int dataLen = scopeProps.length;
      int propLen = keys.size();
      propNameCache = new String[dataLen + propLen];
      System.arraycopy(scopeProps, 0, propNameCache, 0, dataLen);
      for (int i = 0; i < propLen; i++)
      {
         propNameCache[i + dataLen] = keys.elementAt(i).toString();
      }
      return propNameCache;
   }

   /**
    * Codes above 32 keep their low five bits, 18 to 31 become 15, and 16, 17, 32 and everything up
    * to 15 pass unchanged. For example 73 & 0x1F is 9 and 44 & 0x1F is 12.
    */
   public static byte toBasicType(halctype var)
   {
      byte type = var.type;
      if (type > 32)
      {
         type = (byte) (type & 0x1F);
      }
      else if (type == 16)
      {
         return type;
      }
      else if (type > 17 && type < 32)
      {
         return 15;
      }
      return type;
   }

   private int getSeconds()
   {
      return seconds;
   }

   /**
    * Milliseconds since 1970-01-01 UTC, built from the UTC views of the fields rather than the
    * local ones. It sets invalid when the distance from 1970 passes 8.64e15, but it returns the
    * computed value either way.
    */
   public double getTime()
   {
      double time = 0;
      int totalDays = 0;

      // get particular dates
      int yr = getUTCFullYear();
      // Seconds and milliseconds are read straight from the fields because tzOffset is in whole
      // minutes and cannot change them.
      int hr = getUTCHours();
      int date = getUTCDate();
      int mn = getUTCMonth();
      int min = getUTCMinutes();
      double maxJDate = 8.64e15;

      // start timing from 1970 up to the given date
      if (yr >= 1970)
      {
         // get time now
         time += seconds;
         // The time within the year is first counted in seconds: seconds, minutes, hours and the
         // days before date, then scaled to milliseconds. For 03:00:00 on January 2, 1970 UTC that
         // is 10,800 + 86,400 = 97,200 s, or 97,200,000 ms.
         time += min * 60;
         time += hr * 60 * 60;
         // The 60.0 makes this product a double; date 1 adds nothing, since the first day is
         // counted from its start.
         time += ((date - 1) * 24 * 60 * 60.0);
         time = time * 1000;
         time += milliseconds;

         // compute the total number of days passed
         if (mn != 0)
         {
            // Days in the whole months before mn, from the table that matches yr; for March 2024
            // that is 31 + 29 = 60.
            if (isLeapYear(yr))
            {
               for (int i = 0; i < mn; i++)
               {
                  totalDays += daysPerLeapMonth[i];
               }
            }
            else
            {
               for (int i = 0; i < mn; i++)
               {
                  totalDays += daysPerMonth[i];
               }
            }
         }
         else
         {
            // point to the first day in the year
            totalDays = 0;
         }

         // add the days of the leap and non-leap years that
         // have passed since 1970
         for (int j = 1970; j < yr; j++)
         {
            // Each full year from 1970 up to yr adds 365 or 366 days; for yr 1973 that is 365 +
            // 365 + 366 = 1096, 1972 being a leap year.
            if (isLeapYear(j))
            {
               totalDays += 366;
            }
            else
            {
               totalDays += 365;
            }
         }

         // finalize time by converting it to msec
         time += totalDays * 24.0 * 3600.0 * 1000.0;
      }
      else
      {
         // the given yr is smaller than 1970
         double t2 = time;
         // Before 1970 the value is counted backward: t2 measures from the stored instant to the
         // end of its year and then on to 1970, and it is negated at the end. The rest of the
         // current second, minute, hour and day come first; for 23:59:59.999 on December 31, 1969
         // the terms are 1, 0, 0 and 0, giving -1.
         t2 += ((1000 - milliseconds));
         t2 += (((59 - seconds) * 1000));
         t2 += (((59 - min) * 60) * 1000);
         t2 += (((23 - hr) * 60) * 60) * 1000;

         if (isLeapYear(yr))
         {
            // Whole days left in the current month after date; on December 1 that is 30 days.
            t2 += ((daysPerLeapMonth[mn] - date) * 24 * 60 * 60.0) * 1000;
            // add the days of the months after the current one
            for (int i = 11; i > mn; i--)
            {
               // Months after mn add their full length; for October that is November and December,
               // 61 days.
               totalDays += daysPerLeapMonth[i];
            }
         }
         else
         {
            t2 += ((daysPerMonth[mn] - date) * 24 * 60 * 60.0) * 1000;
            // add the days of the months after the current one
            for (int i = 11; i > mn; i--)
            {
               totalDays += daysPerMonth[i];
            }
         }

         // calculate from the year to 1970 as the time span
         for (int j = yr + 1; j < 1970; j++)
         {
            // Full years strictly between yr and 1970; for yr 1968 only 1969 counts, adding 365.
            if (isLeapYear(j))
            {
               totalDays += 366;
            }
            else
            {
               totalDays += 365;
            }
         }

         // add the total days in msec, then negate the time
         t2 += totalDays * 24.0 * 3600.0 * 1000;
         // The magnitude is tested before negation, so the 8.64e15 limit applies to dates before
         // 1970 as well.
         if (t2 > maxJDate)
         {
            invalid = true;
         }
         // For 00:00:00.000 on December 31, 1969: 1000 + 59,000 + 3,540,000 + 82,800,000 =
         // 86,400,000, so the result is -86,400,000.
         return -t2;
      }

      // no date greater than 8.64e15 is supported
      if (time > maxJDate)
      {
         invalid = true;
      }

      return time;
   }

   /**
    * Minutes to add to local time to reach UTC, the sign used by java.util.Date.getTimezoneOffset;
    * a tzOffset of 60 gives -60.
    */
   public long getTimezoneOffset2()
   {
      long offset = -tzOffset;
      return offset;
   }

   /**
    * Derives the UTC day from the local day, hour and minute without building a timestamp. An
    * eastern offset can move it back a day or to the last day of the previous month, and a western
    * one forward a day or to day 1. correct is the minute part of the offset: for tzOffset 330 it
    * is -30, so minutes 10 give mi -20, a borrow from the hour.
    */
   private int getUTCDate()
   {
      int date = 0;
      int mn = getMonth();
      int mi = minutes;
      int correct = -tzOffset % 60;

      mi = mi + correct;

      // take the UTC date
      if (tzOffset >= 0)
      {
         // the mi is negative
         if (mi < 0)
         {
            if (day != 1)
            {
               // With a borrowed minute the hour boundary moves one hour later: for tzOffset 330
               // at 05:10 on the 10th, 5 is less than 6, so the UTC date is the 9th (23:40 UTC).
               if (hours >= tzOffset / 60 + 1 && hours < 24)
               {
                  date = day;
               }
               else
               {
                  date = day - 1;
               }
            }
            else
            {
               if (hours >= tzOffset / 60 + 1 && hours < 24)
               {
                  date = day;
               }
               else
               {
                  // last day of the previous month
                  if (isLeapYear(getFullYear()))
                  {
                     // Day 1 steps back to the last day of the previous month; (mn - 1 + 12) % 12
                     // maps January to December's index 11 and its 31 days. The leap test uses the
                     // local year.
                     date = daysPerLeapMonth[(mn - 1 + 12) % 12];
                  }
                  else
                  {
                     date = daysPerMonth[(mn - 1 + 12) % 12];
                  }
               }
            }
         }
         else
         {
            if (day != 1)
            {
               // Without a borrow, the local day holds once hours reach the whole-hour offset; for
               // tzOffset 120 at 01:00 on the 10th, the UTC date is the 9th.
               if (hours >= tzOffset / 60 && hours < 24)
               {
                  date = day;
               }
               else
               {
                  date = day - 1;
               }
            }
            else
            {
               if (hours >= tzOffset / 60 && hours < 24)
               {
                  date = day;
               }
               else
               {
                  // last day of the previous month
                  if (isLeapYear(getFullYear()))
                  {
                     date = daysPerLeapMonth[(mn - 1 + 12) % 12];
                  }
                  else
                  {
                     date = daysPerMonth[(mn - 1 + 12) % 12];
                  }
               }
            }
         }
      }
      else
      {
         // mi is >60
         if (mi > 60)
         {
            // increment to the next day depending on the case
            if (isLeapYear(getFullYear()))
            {
               if (day != daysPerLeapMonth[mn])
               {
                  // When the minute part of a western offset carries past 60, the threshold drops
                  // by one hour: for tzOffset -330 at 18:40, mi is 70 and 18 >= 24 - 5 - 1, so the
                  // UTC date is the next day (00:10 UTC).
                  if (hours >= 24 - Math.abs(tzOffset / 60) - 1)
                  {
                     date = day + 1;
                  }
                  else
                  {
                     date = day;
                  }
               }
               else if (day == daysPerLeapMonth[mn])
               {
                  if (hours >= 24 - Math.abs(tzOffset / 60) - 1)
                  {
                     // On the last day of the month the next UTC date is day 1; moving the month
                     // is left to getUTCMonth.
                     date = 1;
                  }
                  else
                  {
                     date = day;
                  }
               }
               else
               {
                  date = day;
               }
            }
            else
            {
               if (day != daysPerMonth[mn])
               {
                  if (hours >= 24 - Math.abs(tzOffset / 60) - 1)
                  {
                     date = day + 1;
                  }
                  else
                  {
                     date = day;
                  }
               }
               else if (day == daysPerMonth[mn])
               {
                  if (hours >= 24 - Math.abs(tzOffset / 60) - 1)
                  {
                     date = 1;
                  }
                  else
                  {
                     date = day;
                  }
               }
               else
               {
                  date = day;
               }
            }
         }
         else
         {
            if (isLeapYear(getFullYear()))
            {
               if (day != daysPerLeapMonth[mn])
               {
                  // Without a minute carry: for tzOffset -300 at 20:00 on the 10th, 20 >= 19 gives
                  // the 11th, while 18:00 stays on the 10th.
                  if (hours >= 24 - Math.abs(tzOffset / 60))
                  {
                     date = day + 1;
                  }
                  else
                  {
                     date = day;
                  }
               }
               else if (day == daysPerLeapMonth[mn])
               {
                  if (hours >= 24 - Math.abs(tzOffset / 60))
                  {
                     date = 1;
                  }
                  else
                  {
                     date = day;
                  }
               }
               else
               {
                  date = day;
               }
            }
            else
            {
               if (day != daysPerMonth[mn])
               {
                  if (hours >= 24 - Math.abs(tzOffset / 60))
                  {
                     date = day + 1;
                  }
                  else
                  {
                     date = day;
                  }
               }
               else if (day == daysPerMonth[mn])
               {
                  if (hours >= 24 - Math.abs(tzOffset / 60))
                  {
                     date = 1;
                  }
                  else
                  {
                     date = day;
                  }
               }
               else
               {
                  date = day;
               }
            }
         }
      }

      // return the correct date
      return date;
   }

   /**
    * Same weekday arithmetic as getDay, but on getTime directly, so it counts UTC days; 0 ms gives
    * 4, Thursday.
    */
   private int getUTCDay()
   {
      long dayMils = -1;
      long time = (long) getTime();
      int day = -1;

      dayMils = 24 * 60 * 60 * 1000;
      day = 0;
      if (time % dayMils != 0)
      {
         if (time < 0)
         {
            day = ((((4 + (int) ((time / dayMils) % 7)) - 1) + 7) % 7);
         }
         else
         {
            day = (4 + (int) ((time / dayMils) % 7)) % 7;
         }
      }
      else
      {
         if (time < 0)
         {
            day = ((4 + (int) ((time / dayMils) % 7)) + 7) % 7;
         }
         else
         {
            day = (4 + (int) ((time / dayMils) % 7)) % 7;
         }
      }
      return day;
   }

   /**
    * The year changes only across New Year: east of UTC the early hours of January 1 belong to the
    * previous UTC year, and west of UTC the late hours of December 31 belong to the next.
    */
   private int getUTCFullYear()
   {
      int year = 0;
      int mi = minutes;
      int correct = -tzOffset % 60;

      mi = mi + correct;
      if (tzOffset > 0)
      {
         // the UTC time may still be in the previous year
         if (mi < 0 && month == 0 && day == 1 && hours >= 0
            && hours < tzOffset / 60 + 1)
         {
            // For tzOffset 330 at 05:10 on January 1, mi is -20 and 5 is below 6, so the UTC year
            // is one less (23:40 UTC on December 31).
            year = this.year - 1;
         }
         else if (month == 0 && day == 1 && hours >= 0 && hours < tzOffset / 60)
         {
            // For tzOffset 120 at 01:00 on January 1, 1 is below 2, so the previous year is
            // returned.
            year = this.year - 1;
         }
         else
         {
            year = this.year;
         }
      }
      else if (tzOffset == 0)
      {
         // no time zone difference
         year = this.year;
      }
      else
      {
         // mi is > 60
         if (mi > 60)
         {
            // increment to the next year depending on the case
            if (month == 11 && day == 31)
            {
               // For tzOffset -330 at 18:40 on December 31, the carried minute lowers the
               // threshold to 18, so the next year is returned.
               if (hours >= 24 - Math.abs(tzOffset / 60) - 1)
               {
                  year = this.year + 1;
               }
               else
               {
                  year = this.year;
               }
            }
            else
            {
               year = this.year;
            }
         }
         else
         {
            if (month == 11 && day == 31)
            {
               // For tzOffset -300 at 19:00 on December 31, 19 >= 19 gives the next year.
               if (hours >= 24 - Math.abs(tzOffset / 60))
               {
                  year = this.year + 1;
               }
               else
               {
                  year = this.year;
               }
            }
            else
            {
               year = this.year;
            }
         }
      }

      // return the correct UTC full yr
      return year;
   }

   /**
    * Subtracts the whole hours of tzOffset from the local hour, one hour more when the minute part
    * borrows and one hour less when it carries, and wraps into 0 to 23 by adding or subtracting
    * 24.
    */
   private int getUTCHours()
   {
      int hr = 0;
      int correct = -tzOffset % 60;
      int mi = minutes + correct;

      if (tzOffset > 0)
      {
         // the mi is negative
         if (mi < 0)
         {
            // For tzOffset 330 at 10:10, mi is -20 and the UTC hour is 10 - 5 - 1 = 4; at 03:10 it
            // wraps to 24 + 3 - 5 - 1 = 21.
            if (hours >= tzOffset / 60 + 1 && hours <= 24)
            {
               hr = hours - tzOffset / 60 - 1;
            }
            else
            {
               // add 24 hrs to the current time since the hrs are negative.
               hr = 24 + hours - tzOffset / 60 - 1;
            }
         }
         else
         {
            if (hours >= tzOffset / 60 && hours <= 24)
            {
               // For tzOffset 120 at 10:00 the result is 8; at 01:00 it wraps to 24 + 1 - 2 = 23.
               hr = hours - tzOffset / 60;
            }
            else
            {
               // add 24 hrs to the current time since the hrs are negative.
               hr = 24 + hours - tzOffset / 60;
            }
         }
      }
      else if (mi > 60)
      {
         // use the absolute value of the time zone hours
         if (hours + Math.abs(tzOffset / 60) + 1 < 24)
         {
            // Here tzOffset is zero or negative, so subtracting tzOffset / 60 adds hours. For -330
            // at 10:40, mi is 70 and the result is 10 + 5 + 1 = 16; at 18:40 the else branch gives
            // 18 + 5 - 24 + 1 = 0.
            hr = hours - tzOffset / 60 + 1;
         }
         else
         {
            // subtract 24 from the resulting hour
            hr = hours - tzOffset / 60 - 24 + 1;
         }
      }
      else
      {
         // For tzOffset -480 at 10:00 the UTC hour is 18, and at 20:00 it wraps to 20 + 8 - 24 =
         // 4; a tzOffset of 0 also lands here and returns hours unchanged.
         if (hours + Math.abs(tzOffset / 60) < 24)
         {
            hr = hours - tzOffset / 60;
         }
         else
         {
            hr = hours - tzOffset / 60 - 24;
         }
      }
      return hr;
   }

   private long getUTCMilliseconds()
   {
      return milliseconds;
   }

   /**
    * Applies the minute part of the offset and wraps it within the hour: for tzOffset 330 at
    * 10:10, 10 - 30 = -20 becomes 40, and for -330 at 10:40, 40 + 30 = 70 becomes 10.
    */
   private int getUTCMinutes()
   {
      int mi;
      int correct = -tzOffset % 60;
      mi = minutes + correct;
      if (mi < 0)
      {
         mi = 60 + mi;
      }
      else if (mi > 60)
      {
         mi = mi - 60;
      }
      return mi;
   }

   /**
    * Moves the month only when the UTC date crosses a month boundary, using the same hour
    * thresholds as getUTCDate. December wraps to 0 and January back to 11, while the change of
    * year is left to getUTCFullYear.
    */
   private int getUTCMonth()
   {
      int month = 0;
      int mn = getMonth();
      int mi = minutes;
      int correct = -tzOffset % 60;

      mi = mi + correct;

      // take the UTC month
      if (tzOffset > 0)
      {
         // check whether the UTC time is still in the previous month
         if (mi < 0 && day == 1 && hours >= 0 && hours < tzOffset / 60 + 1)
         {
            // January 1 in its early hours wraps back to month 11; getUTCFullYear supplies the
            // earlier year.
            if (this.month == 0)
            {
               month = 11;
            }
            else
            {
               month = this.month - 1;
            }
         }
         else if (day == 1 && hours >= 0 && hours < tzOffset / 60)
         {
            // For tzOffset 120 at 01:00 on March 1, the UTC month is 1, February.
            if (this.month != 0)
            {
               month = this.month - 1;
            }
            else
            {
               month = 11;
            }
         }
         else
         {
            month = this.month;
         }
      }
      else if (tzOffset == 0)
      {
         month = this.month;
      }
      else
      {
         // mi is >60, add on 1 to the current month if appropriate
         if (mi > 60)
         {
            // it's a leap year
            if (isLeapYear(getFullYear()))
            {
               if (day == daysPerLeapMonth[mn])
               {
                  // With a carried minute the threshold is one hour earlier than in the branch
                  // below.
                  if (hours >= 24 - Math.abs(tzOffset / 60) - 1)
                  {
                     if (this.month == 11)
                     {
                        month = 0;
                     }
                     else
                     {
                        month = this.month + 1;
                     }
                  }
                  else
                  {
                     month = this.month;
                  }
               }
               else
               {
                  month = this.month;
               }
            }
            else
            {
               // it's a nonleap year
               if (day == daysPerMonth[mn])
               {
                  if (hours >= 24 - Math.abs(tzOffset / 60) - 1)
                  {
                     if (this.month == 11)
                     {
                        month = 0;
                     }
                     else
                     {
                        month = this.month + 1;
                     }
                  }
                  else
                  {
                     month = this.month;
                  }
               }
               else
               {
                  month = this.month;
               }
            }
         }
         else
         {
            // mi is <= 60, add on 1 to the current month if appropriate
            if (isLeapYear(getFullYear()))
            {
               if (day == daysPerLeapMonth[mn])
               {
                  if (hours >= 24 - Math.abs(tzOffset / 60))
                  {
                     if (this.month == 11)
                     {
                        month = 0;
                     }
                     else
                     {
                        month = this.month + 1;
                     }
                  }
                  else
                  {
                     month = this.month;
                  }
               }
               else
               {
                  month = this.month;
               }
            }
            else
            {
               // it's a nonleap year
               if (day == daysPerMonth[mn])
               {
                  // For tzOffset -300 at 20:00 on January 31 in a common year, 20 >= 19 gives UTC
                  // month 1, February.
                  if (hours >= 24 - Math.abs(tzOffset / 60))
                  {
                     if (this.month == 11)
                     {
                        month = 0;
                     }
                     else
                     {
                        month = this.month + 1;
                     }
                  }
                  else
                  {
                     month = this.month;
                  }
               }
               else
               {
                  month = this.month;
               }
            }
         }
      }

      // return the correct month
      return month;
   }

   private int getUTCSeconds()
   {
      return seconds;
   }

   /**
    * Gives the same text as toString, including NaN for an invalid date.
    */
   private String getVarDate()
   {
      return this.toString();
   }

   /**
    * Returns 0 for sun through 6 for sat, matching getDay's numbering, or -1 when no three-letter
    * lower-case name matches exactly.
    */
   private int parseWeekday(String day)
   {
      for (int i = 0; i < 7; i++)
      {
         if (dayNames[i].compareTo(day) == 0)
         {
            return i;
         }
      }
      return -1;
   }

   /**
    * For 1995, % 1000 gives 995 and % 100 gives 95; year 0 and negative years fall to the last
    * branch and come back as stored.
    */
   private int getYear()
   {
      // years between 1900 and 1999 are returned with two digits
      if (year > 0 && year < 1900){
         return year;
      }
      else if (year >= 1900 && year <= 1999){
         return year % 1000 % 100;
      }
      else{
         return year;
      }
   }

   public boolean hasDefProp()
   {
      return false;
   }

   /**
    * Dispatches a call with at most one argument. Getters give NaN with type 7 when invalid is
    * set, and setters need a non-null param or throw error 449; a setter's result is type 7 for
    * NaN and type 5 otherwise. Names not in methodNames3 must resolve through getProp to a type 15
    * value, which invoker3 calls with this object as the receiver.
    */
   public halctype invokeM(String name, halctype param)
      throws halcexcep
   {
      halctype jsdate = new halctype();

      // check special "parse" and "UTC" cases
      if (name.compareTo("parse") == 0 || name.compareTo("UTC") == 0)
      {
         // parse and UTC are refused with error 438 before the lookup; there is no case for their
         // positions, 21 and 0.
         throw new halcexcep(438, "ijscript.object.JDate",
            "halc.resource.ijsRunErrRes");
      }

      // look up the corresponding method requested
      int mnum = binarySearch(methodNames3, name);
      // The case labels are positions in methodNames3; position 21 (parse) and position 0 (UTC)
      // never get here.
      switch (mnum)
      {
      case 1:
         if (!invalid)
         {
            jsdate.type = 7;
            // getDate answers with type 7, while the other getters use type 4 or 5.
            jsdate.d = getDate();
         }
         else
         {
            jsdate.type = 7;
            jsdate.d = Double.NaN;
         }
         break;
      case 2:
         if (!invalid)
         {
            jsdate.type = 4;
            jsdate.d = getDay();
         }
         else
         {
            jsdate.type = 7;
            jsdate.d = Double.NaN;
         }
         break;
      case 3:
         if (!invalid)
         {
            jsdate.type = 4;
            jsdate.d = getFullYear();
         }
         else
         {
            jsdate.type = 7;
            jsdate.d = Double.NaN;
         }
         break;
      case 4:
         if (!invalid)
         {
            jsdate.type = 4;
            jsdate.d = getHours();
         }
         else
         {
            jsdate.type = 7;
            jsdate.d = Double.NaN;
         }
         break;
      case 5:
         if (!invalid)
         {
            jsdate.type = 5;
            jsdate.d = getMilliseconds();
         }
         else
         {
            jsdate.type = 7;
            jsdate.d = Double.NaN;
         }
         break;
      case 6:
         if (!invalid)
         {
            jsdate.type = 4;
            jsdate.d = getMinutes();
         }
         else
         {
            jsdate.type = 7;
            jsdate.d = Double.NaN;
         }
         break;
      case 7:
         if (!invalid)
         {
            jsdate.type = 4;
            jsdate.d = getMonth();
         }
         else
         {
            jsdate.type = 7;
            jsdate.d = Double.NaN;
         }
         break;
      case 8:
         if (!invalid)
         {
            jsdate.type = 4;
            jsdate.d = getSeconds();
         }
         else
         {
            jsdate.type = 7;
            jsdate.d = Double.NaN;
         }
         break;
      case 9:
         if (!invalid)
         {
            jsdate.type = 5;
            // getTime and valueOf (case 42) give the same millisecond value with type 5.
            jsdate.d = getTime();
         }
         else
         {
            jsdate.type = 7;
            jsdate.d = Double.NaN;
         }
         break;
      case 10:
         if (!invalid)
         {
            jsdate.type = 4;
            jsdate.d = getTimezoneOffset2();
         }
         else
         {
            jsdate.type = 7;
            jsdate.d = Double.NaN;
         }
         break;
      case 11:
         if (!invalid)
         {
            jsdate.type = 4;
            jsdate.d = getUTCDate();
         }
         else
         {
            jsdate.type = 7;
            jsdate.d = Double.NaN;
         }
         break;
      case 12:
         if (!invalid)
         {
            jsdate.type = 4;
            jsdate.d = getUTCDay();
         }
         else
         {
            jsdate.type = 7;
            jsdate.d = Double.NaN;
         }
         break;
      case 13:
         if (!invalid)
         {
            jsdate.type = 4;
            jsdate.d = getUTCFullYear();
         }
         else
         {
            jsdate.type = 7;
            jsdate.d = Double.NaN;
         }
         break;
      case 14:
         if (!invalid)
         {
            jsdate.type = 4;
            jsdate.d = getUTCHours();
         }
         else
         {
            jsdate.type = 7;
            jsdate.d = Double.NaN;
         }
         break;
      case 15:
         if (!invalid)
         {
            jsdate.type = 4;
            jsdate.d = getUTCMilliseconds();
         }
         else
         {
            jsdate.type = 7;
            jsdate.d = Double.NaN;
         }
         break;
      case 16:
         if (!invalid)
         {
            jsdate.type = 4;
            jsdate.d = getUTCMinutes();
         }
         else
         {
            jsdate.type = 7;
            jsdate.d = Double.NaN;
         }
         break;
      case 17:
         if (!invalid)
         {
            jsdate.type = 4;
            jsdate.d = getUTCMonth();
         }
         else
         {
            jsdate.type = 7;
            jsdate.d = Double.NaN;
         }
         break;
      case 18:
         if (!invalid)
         {
            jsdate.type = 4;
            jsdate.d = getUTCSeconds();
         }
         else
         {
            jsdate.type = 7;
            jsdate.d = Double.NaN;
         }
         break;
      case 19:
         if (!invalid)
         {
            jsdate.type = 12;
            jsdate.s = getVarDate();
         }
         else
         {
            jsdate.type = 12;
            jsdate.s = "NaN";
         }
         break;
      case 20:
         // old non-standard method, two digits for the years 1900..1999
         if (!invalid)
         {
            jsdate.type = 4;
            jsdate.d = getYear();
         }
         else
         {
            jsdate.type = 7;
            jsdate.d = Double.NaN;
         }
         break;
      case 22:
         if (!invalid)
         {
            if (param != null)
            {
               // A NaN return means the setter has already set invalid, and the type chosen below
               // reflects that.
               jsdate.d = setDate(param);
               // take care of the NaN problem in this method
               if (Double.isNaN(jsdate.d))
               {
                  jsdate.type = 7;
               }
               else
               {
                  jsdate.type = 5;
               }
            }
            else
            {
               throw new halcexcep(449, "ijscript.object.JDate",
                  "halc.resource.ijsRunErrRes");
            }
         }
         else
         {
            jsdate.type = 7;
            jsdate.d = Double.NaN;
         }
         break;
      case 23:
         if (!invalid)
         {
            if (param != null)
            {
               jsdate.d = setFullYear(param);
               // take care of the NaN problem in this method
               if (Double.isNaN(jsdate.d))
               {
                  jsdate.type = 7;
               }
               else
               {
                  jsdate.type = 5;
               }
            }
            else
            {
               throw new halcexcep(449, "ijscript.object.JDate",
                  "halc.resource.ijsRunErrRes");
            }
         }
         else
         {
            jsdate.type = 7;
            jsdate.d = Double.NaN;
         }
         break;
      case 24:
         if (!invalid)
         {
            if (param != null)
            {
               jsdate.d = setHours(param);
               // take care of the NaN problem in this method
               if (Double.isNaN(jsdate.d))
               {
                  jsdate.type = 7;
               }
               else
               {
                  jsdate.type = 5;
               }
            }
            else
            {
               throw new halcexcep(449, "ijscript.object.JDate",
                  "halc.resource.ijsRunErrRes");
            }
         }
         else
         {
            jsdate.type = 7;
            jsdate.d = Double.NaN;
         }
         break;
      case 25:
         if (!invalid)
         {
            if (param != null)
            {
               jsdate.d = setMilliseconds(param);
               // take care of the NaN problem in this method
               if (Double.isNaN(jsdate.d))
               {
                  jsdate.type = 7;
               }
               else
               {
                  jsdate.type = 5;
               }
            }
            else
            {
               throw new halcexcep(449, "ijscript.object.JDate",
                  "halc.resource.ijsRunErrRes");
            }
         }
         else
         {
            jsdate.type = 7;
            jsdate.d = Double.NaN;
         }
         break;
      case 26:
         if (!invalid)
         {
            if (param != null)
            {
               jsdate.d = setMinutes(param);
               // take care of the NaN problem in this method
               if (Double.isNaN(jsdate.d))
               {
                  jsdate.type = 7;
               }
               else
               {
                  jsdate.type = 5;
               }
            }
            else
            {
               throw new halcexcep(449, "ijscript.object.JDate",
                  "halc.resource.ijsRunErrRes");
            }
         }
         else
         {
            jsdate.type = 7;
            jsdate.d = Double.NaN;
         }
         break;
      case 27:
         if (!invalid)
         {
            if (param != null)
            {
               jsdate.d = setMonth(param);
               // take care of the NaN problem in this method
               if (Double.isNaN(jsdate.d))
               {
                  jsdate.type = 7;
               }
               else
               {
                  jsdate.type = 5;
               }
            }
            else
            {
               throw new halcexcep(449, "ijscript.object.JDate",
                  "halc.resource.ijsRunErrRes");
            }
         }
         else
         {
            jsdate.type = 7;
            jsdate.d = Double.NaN;
         }
         break;
      case 28:
         if (!invalid)
         {
            if (param != null)
            {
               jsdate.d = setSeconds(param);
               // take care of the NaN problem in this method
               if (Double.isNaN(jsdate.d))
               {
                  jsdate.type = 7;
               }
               else
               {
                  jsdate.type = 5;
               }
            }
            else
            {
               throw new halcexcep(449, "ijscript.object.JDate",
                  "halc.resource.ijsRunErrRes");
            }
         }
         else
         {
            jsdate.type = 7;
            jsdate.d = Double.NaN;
         }
         break;
      case 29:
         if (param != null)
         {
            // setTime is the one setter in this overload that runs whatever invalid holds.
            jsdate.d = setTime(param);
            // take care of the NaN problem in this method
            if (Double.isNaN(jsdate.d))
            {
               jsdate.type = 7;
            }
            else
            {
               jsdate.type = 5;
            }
         }
         else
         {
            throw new halcexcep(449, "ijscript.object.JDate",
               "halc.resource.ijsRunErrRes");
         }
         break;
      case 30:
         if (!invalid)
         {
            if (param != null)
            {
               jsdate.d = setUTCDate(param);
               // take care of the NaN problem in this method
               if (Double.isNaN(jsdate.d))
               {
                  jsdate.type = 7;
               }
               else
               {
                  jsdate.type = 5;
               }
            }
            else
            {
               throw new halcexcep(449, "ijscript.object.JDate",
                  "halc.resource.ijsRunErrRes");
            }
         }
         else
         {
            jsdate.type = 7;
            jsdate.d = Double.NaN;
         }
         break;
      case 31:
         if (!invalid)
         {
            if (param != null)
            {
               jsdate.d = setUTCFullYear(param);
               // take care of the NaN problem in this method
               if (Double.isNaN(jsdate.d))
               {
                  jsdate.type = 7;
               }
               else
               {
                  jsdate.type = 5;
               }
            }
            else
            {
               throw new halcexcep(449, "ijscript.object.JDate",
                  "halc.resource.ijsRunErrRes");
            }
         }
         else
         {
            jsdate.type = 7;
            jsdate.d = Double.NaN;
         }
         break;
      case 32:
         if (!invalid)
         {
            if (param != null)
            {
               jsdate.d = setUTCHours(param);
               // take care of the NaN problem in this method
               if (Double.isNaN(jsdate.d))
               {
                  jsdate.type = 7;
               }
               else
               {
                  jsdate.type = 5;
               }
            }
            else
            {
               throw new halcexcep(449, "ijscript.object.JDate",
                  "halc.resource.ijsRunErrRes");
            }
         }
         else
         {
            jsdate.type = 7;
            jsdate.d = Double.NaN;
         }
         break;
      case 33:
         if (!invalid)
         {
            if (param != null)
            {
               jsdate.d = setUTCMilliseconds(param);
               // take care of the NaN problem in this method
               if (Double.isNaN(jsdate.d))
               {
                  jsdate.type = 7;
               }
               else
               {
                  jsdate.type = 5;
               }
            }
            else
            {
               throw new halcexcep(449, "ijscript.object.JDate",
                  "halc.resource.ijsRunErrRes");
            }
         }
         else
         {
            jsdate.type = 7;
            jsdate.d = Double.NaN;
         }
         break;
      case 34:
         if (!invalid)
         {
            if (param != null)
            {
               jsdate.d = setUTCMinutes(param);
               // take care of the NaN problem in this method
               if (Double.isNaN(jsdate.d))
               {
                  jsdate.type = 7;
               }
               else
               {
                  jsdate.type = 5;
               }
            }
            else
            {
               throw new halcexcep(449, "ijscript.object.JDate",
                  "halc.resource.ijsRunErrRes");
            }
         }
         else
         {
            jsdate.type = 7;
            jsdate.d = Double.NaN;
         }
         break;
      case 35:
         if (!invalid)
         {
            if (param != null)
            {
               jsdate.d = setUTCMonth(param);

               // take care of the NaN problem in this method
               if (Double.isNaN(jsdate.d))
               {
                  jsdate.type = 7;
               }
               else
               {
                  jsdate.type = 5;
               }
            }
            else
            {
               throw new halcexcep(449, "ijscript.object.JDate",
                  "halc.resource.ijsRunErrRes");
            }
         }
         else
         {
            jsdate.type = 7;
            jsdate.d = Double.NaN;
         }
         break;
      case 36:
         if (!invalid)
         {
            if (param != null)
            {
               jsdate.d = setUTCSeconds(param);
               // take care of the NaN problem in this method
               if (Double.isNaN(jsdate.d))
               {
                  jsdate.type = 7;
               }
               else
               {
                  jsdate.type = 5;
               }
            }
            else
            {
               throw new halcexcep(449, "ijscript.object.JDate",
                  "halc.resource.ijsRunErrRes");
            }
         }
         else
         {
            jsdate.type = 7;
            jsdate.d = Double.NaN;
         }
         break;
      case 37:
         if (!invalid)
         {
            if (param != null)
            {
               jsdate.d = setYear(param);
               // take care of the NaN problem in this method
               if (Double.isNaN(jsdate.d))
               {
                  jsdate.type = 7;
               }
               else
               {
                  jsdate.type = 5;
               }
            }
            else
            {
               throw new halcexcep(449, "ijscript.object.JDate",
                  "halc.resource.ijsRunErrRes");
            }
         }
         else
         {
            jsdate.type = 7;
            jsdate.d = Double.NaN;
         }
         break;
      case 38:
         if (!invalid)
         {
            jsdate.type = 12;
            jsdate.s = toGMTString();
         }
         else
         {
            jsdate.type = 12;
            jsdate.s = "NaN";
         }
         break;
      case 39:
         if (!invalid)
         {
            jsdate.type = 12;
            jsdate.s = toLocaleString();
         }
         else
         {
            jsdate.type = 12;
            jsdate.s = "NaN";
         }
         break;
      case 40:
         if (!invalid)
         {
            jsdate.type = 12;
            jsdate.s = toString();
         }
         else
         {
            jsdate.type = 12;
            jsdate.s = "NaN";
         }
         break;
      case 41:
         if (!invalid)
         {
            jsdate.type = 12;
            jsdate.s = toUTCString();
         }
         else
         {
            jsdate.type = 12;
            jsdate.s = "NaN";
         }
         break;
      case 42:
         if (!invalid)
         {
            jsdate.type = 5;
            jsdate.d = getTime();
         }
         else
         {
            jsdate.type = 7;
            jsdate.d = Double.NaN;
         }
         break;
      default:
         break;
      }
      // if mnum =-1 check for user defined property
      if (mnum == -1)
      {
         // getProp never returns null, so an unknown name yields a type 1 holder and this branch
         // throws 438.
         halctype val = getProp(name);
         if (val.type != 15)
         {
            throw new halcexcep(438, "ijscript.object.JDate",
               "halc.resource.ijsRunErrRes");
         }
         else
         {
            // user defined new function
            halctype[] args = null;
            // A single argument becomes a one-element array, and a null param becomes a null
            // array.
            if (param != null)
            {
               args = new halctype[1];
               args[0] = param;
            }
            halctype thisArg = new halctype();
            thisArg.obj = this;
            thisArg.type = 9;
            // thisArg is a type 9 holder whose obj is this date, so the called function sees it as
            // its receiver.
            jsdate = invoker3.invokeCallable(val, args, thisArg);
         }
      }

      // check to return the correct instance
      if (jsdate == null)
      {
         // Reached only when invokeCallable returns null.
         throw new halcexcep(449, "ijscript.object.JDate",
            "halc.resource.ijsRunErrRes");
      }
      return jsdate;
   }

   /**
    * Array form of invokeM that also takes the extra arguments of setFullYear, setHours,
    * setMinutes, setMonth, setSeconds and their UTC forms. Unlike the single-argument form, parse
    * and UTC get no early error. setMilliseconds and setTime run whatever invalid holds, and so do
    * setFullYear and setUTCFullYear when given three or more arguments. An unknown, non-callable
    * name returns the blank holder instead of throwing.
    */
   public halctype invokeM(String name, halctype[] parameters)
      throws halcexcep
   {
      int paramCount = 0;
      // define param list counter
      if (parameters != null)
      {
         // paramCount chooses the overload in the setter cases; a null array leaves it 0.
         paramCount = parameters.length;
      }

      halctype jsdate = new halctype();

      // look up the corresponding method requested
      int mnum = binarySearch(methodNames3, name);
      switch (mnum)
      {
      case 1:
         if (!invalid)
         {
            jsdate.type = 7;
            jsdate.d = getDate();
         }
         else
         {
            jsdate.type = 7;
            jsdate.d = Double.NaN;
         }
         break;
      case 2:
         if (!invalid)
         {
            jsdate.type = 4;
            jsdate.d = getDay();
         }
         else
         {
            jsdate.type = 7;
            jsdate.d = Double.NaN;
         }
         break;
      case 3:
         if (!invalid)
         {
            jsdate.type = 4;
            jsdate.d = getFullYear();
         }
         else
         {
            jsdate.type = 7;
            jsdate.d = Double.NaN;
         }
         break;
      case 4:
         if (!invalid)
         {
            jsdate.type = 4;
            jsdate.d = getHours();
         }
         else
         {
            jsdate.type = 7;
            jsdate.d = Double.NaN;
         }
         break;
      case 5:
         if (!invalid)
         {
            jsdate.type = 5;
            jsdate.d = getMilliseconds();
         }
         else
         {
            jsdate.type = 7;
            jsdate.d = Double.NaN;
         }
         break;
      case 6:
         if (!invalid)
         {
            jsdate.type = 4;
            jsdate.d = getMinutes();
         }
         else
         {
            jsdate.type = 7;
            jsdate.d = Double.NaN;
         }
         break;
      case 7:
         if (!invalid)
         {
            jsdate.type = 4;
            jsdate.d = getMonth();
         }
         else
         {
            jsdate.type = 7;
            jsdate.d = Double.NaN;
         }
         break;
      case 8:
         if (!invalid)
         {
            jsdate.type = 4;
            jsdate.d = getSeconds();
         }
         else
         {
            jsdate.type = 7;
            jsdate.d = Double.NaN;
         }
         break;
      case 9:
         if (!invalid)
         {
            jsdate.type = 5;
            jsdate.d = getTime();
         }
         else
         {
            jsdate.type = 7;
            jsdate.d = Double.NaN;
         }
         break;
      case 10:
         if (!invalid)
         {
            jsdate.type = 4;
            jsdate.d = getTimezoneOffset2();
         }
         else
         {
            jsdate.type = 7;
            jsdate.d = Double.NaN;
         }
         break;
      case 11:
         if (!invalid)
         {
            jsdate.type = 4;
            jsdate.d = getUTCDate();
         }
         else
         {
            jsdate.type = 7;
            jsdate.d = Double.NaN;
         }
         break;
      case 12:
         if (!invalid)
         {
            jsdate.type = 4;
            jsdate.d = getUTCDay();
         }
         else
         {
            jsdate.type = 7;
            jsdate.d = Double.NaN;
         }
         break;
      case 13:
         if (!invalid)
         {
            jsdate.type = 4;
            jsdate.d = getUTCFullYear();
         }
         else
         {
            jsdate.type = 7;
            jsdate.d = Double.NaN;
         }
         break;
      case 14:
         if (!invalid)
         {
            jsdate.type = 4;
            jsdate.d = getUTCHours();
         }
         else
         {
            jsdate.type = 7;
            jsdate.d = Double.NaN;
         }
         break;
      case 15:
         if (!invalid)
         {
            jsdate.type = 4;
            jsdate.d = getUTCMilliseconds();
         }
         else
         {
            jsdate.type = 7;
            jsdate.d = Double.NaN;
         }
         break;
      case 16:
         if (!invalid)
         {
            jsdate.type = 4;
            jsdate.d = getUTCMinutes();
         }
         else
         {
            jsdate.type = 7;
            jsdate.d = Double.NaN;
         }
         break;
      case 17:
         if (!invalid)
         {
            jsdate.type = 4;
            jsdate.d = getUTCMonth();
         }
         else
         {
            jsdate.type = 7;
            jsdate.d = Double.NaN;
         }
         break;
      case 18:
         if (!invalid)
         {
            jsdate.type = 4;
            jsdate.d = getUTCSeconds();
         }
         else
         {
            jsdate.type = 7;
            jsdate.d = Double.NaN;
         }
         break;
      case 19:
         if (!invalid)
         {
            jsdate.type = 12;
            jsdate.s = getVarDate();
         }
         else
         {
            jsdate.type = 12;
            jsdate.s = "NaN";
         }
         break;
      case 20:
         // old non-standard method, two digits for the years 1900..1999
         if (!invalid)
         {
            jsdate.type = 4;
            jsdate.d = getYear();
         }
         else
         {
            jsdate.type = 7;
            jsdate.d = Double.NaN;
         }
         break;
      case 22:
         if (!invalid)
         {
            if (parameters != null)
            {
               // Only parameters[0] is read; further arguments are not passed on.
               jsdate.d = setDate(parameters[0]);
               // take care of the NaN problem in this method
               if (Double.isNaN(jsdate.d))
               {
                  jsdate.type = 7;
               }
               else
               {
                  jsdate.type = 5;
               }
            }
            else
            {
               throw new halcexcep(449, "ijscript.object.JDate",
                  "halc.resource.ijsRunErrRes");
            }
         }
         else
         {
            jsdate.type = 7;
            jsdate.d = Double.NaN;
         }
         break;
      case 23:
         if (parameters != null)
         {
            switch (paramCount)
            {
            case 2:
               if (!invalid)
               {
                  // Two arguments give year and month; the day falls back to the current day.
                  jsdate.d = setFullYear(parameters[0], parameters[1]);
                  // take care of the NaN problem in this method
                  if (Double.isNaN(jsdate.d))
                  {
                     jsdate.type = 7;
                  }
                  else
                  {
                     jsdate.type = 5;
                  }
               }
               else
               {
                  jsdate.type = 7;
                  jsdate.d = Double.NaN;
               }
               break;
            case 3:
               // Clearing invalid first lets three numbers rebuild a date that was invalid, since
               // setFullYear takes year, month and day from them and the time of day from the
               // fields.
               invalid = false;
               jsdate.d = setFullYear(parameters[0], parameters[1],
                  parameters[2]);
               // take care of the NaN problem in this method
               if (Double.isNaN(jsdate.d))
               {
                  jsdate.type = 7;
               }
               else
               {
                  jsdate.type = 5;
               }
               break;
            default:
               invalid = false;
               jsdate.d = setFullYear(parameters[0], parameters[1],
                  parameters[2]);
               // take care of the NaN problem in this method
               if (Double.isNaN(jsdate.d))
               {
                  jsdate.type = 7;
               }
               else
               {
                  jsdate.type = 5;
               }
               break;
            }
         }
         else
         {
            throw new halcexcep(449, "ijscript.object.JDate",
               "halc.resource.ijsRunErrRes");
         }
         break;
      case 24:
         if (parameters != null)
         {
            switch (paramCount)
            {
            case 2:
               if (!invalid)
               {
                  jsdate.d = setHours(parameters[0], parameters[1]);
                  // take care of the NaN problem in this method
                  if (Double.isNaN(jsdate.d))
                  {
                     jsdate.type = 7;
                  }
                  else
                  {
                     jsdate.type = 5;
                  }
               }
               else
               {
                  jsdate.type = 7;
                  jsdate.d = Double.NaN;
               }
               break;
            case 3:
               if (!invalid)
               {
                  jsdate.d = setHours(parameters[0], parameters[1],
                     parameters[2]);
                  // take care of the NaN problem in this method
                  if (Double.isNaN(jsdate.d))
                  {
                     jsdate.type = 7;
                  }
                  else
                  {
                     jsdate.type = 5;
                  }
               }
               else
               {
                  jsdate.type = 7;
                  jsdate.d = Double.NaN;
               }
               break;
            case 4:
               if (!invalid)
               {
                  jsdate.d = setHours(parameters[0], parameters[1],
                     parameters[2], parameters[3]);
                  // take care of the NaN problem in this method
                  if (Double.isNaN(jsdate.d))
                  {
                     jsdate.type = 7;
                  }
                  else
                  {
                     jsdate.type = 5;
                  }
               }
               else
               {
                  jsdate.type = 7;
                  jsdate.d = Double.NaN;
               }
               break;
            default:
               if (!invalid)
               {
                  jsdate.d = setHours(parameters[0], parameters[1],
                     parameters[2], parameters[3]);
                  // take care of the NaN problem in this method
                  if (Double.isNaN(jsdate.d))
                  {
                     jsdate.type = 7;
                  }
                  else
                  {
                     jsdate.type = 5;
                  }
               }
               else
               {
                  jsdate.type = 7;
                  jsdate.d = Double.NaN;
               }
               break;
            }
         }
         else
         {
            throw new halcexcep(449, "ijscript.object.JDate",
               "halc.resource.ijsRunErrRes");
         }
         break;
      case 25:
         if (parameters != null)
         {
            // Runs whatever invalid holds; a NaN argument leaves a type 7 result.
            jsdate.d = setMilliseconds(parameters[0]);
            // take care of the NaN problem in this method
            if (Double.isNaN(jsdate.d))
            {
               jsdate.type = 7;
            }
            else
            {
               jsdate.type = 5;
            }
         }
         else
         {
            throw new halcexcep(449, "ijscript.object.JDate",
               "halc.resource.ijsRunErrRes");
         }
         break;
      case 26:
         if (parameters != null)
         {
            switch (paramCount)
            {
            case 2:
               if (!invalid)
               {
                  jsdate.d = setMinutes(parameters[0], parameters[1]);
                  // take care of the NaN problem in this method
                  if (Double.isNaN(jsdate.d))
                  {
                     jsdate.type = 7;
                  }
                  else
                  {
                     jsdate.type = 5;
                  }
               }
               else
               {
                  jsdate.type = 7;
                  jsdate.d = Double.NaN;
               }
               break;
            case 3:
               if (!invalid)
               {
                  jsdate.d = setMinutes(parameters[0], parameters[1],
                     parameters[2]);
                  // take care of the NaN problem in this method
                  if (Double.isNaN(jsdate.d))
                  {
                     jsdate.type = 7;
                  }
                  else
                  {
                     jsdate.type = 5;
                  }
               }
               else
               {
                  jsdate.type = 7;
                  jsdate.d = Double.NaN;
               }
               break;
            default:
               if (!invalid)
               {
                  jsdate.d = setMinutes(parameters[0], parameters[1],
                     parameters[2]);
                  // take care of the NaN problem in this method
                  if (Double.isNaN(jsdate.d))
                  {
                     jsdate.type = 7;
                  }
                  else
                  {
                     jsdate.type = 5;
                  }
               }
               else
               {
                  jsdate.type = 7;
                  jsdate.d = Double.NaN;
               }
               break;
            }
         }
         else
         {
            throw new halcexcep(449, "ijscript.object.JDate",
               "halc.resource.ijsRunErrRes");
         }
         break;
      case 27:
         if (parameters != null)
         {
            switch (paramCount)
            {
            case 2:
               if (!invalid)
               {
                  jsdate.d = setMonth(parameters[0], parameters[1]);
                  // take care of the NaN problem in this method
                  if (Double.isNaN(jsdate.d))
                  {
                     jsdate.type = 7;
                  }
                  else
                  {
                     jsdate.type = 5;
                  }
               }
               else
               {
                  jsdate.type = 7;
                  jsdate.d = Double.NaN;
               }
               break;
            default:
               if (!invalid)
               {
                  jsdate.d = setMonth(parameters[0], parameters[1]);
                  // take care of the NaN problem in this method
                  if (Double.isNaN(jsdate.d))
                  {
                     jsdate.type = 7;
                  }
                  else
                  {
                     jsdate.type = 5;
                  }
               }
               else
               {
                  jsdate.type = 7;
                  jsdate.d = Double.NaN;
               }
               break;
            }
         }
         else
         {
            throw new halcexcep(449, "ijscript.object.JDate",
               "halc.resource.ijsRunErrRes");
         }
         break;
      case 28:
         if (parameters != null)
         {
            switch (paramCount)
            {
            case 2:
               if (!invalid)
               {
                  jsdate.d = setSeconds(parameters[0], parameters[1]);
                  // take care of the NaN problem in this method
                  if (Double.isNaN(jsdate.d))
                  {
                     jsdate.type = 7;
                  }
                  else
                  {
                     jsdate.type = 5;
                  }
               }
               else
               {
                  jsdate.type = 7;
                  jsdate.d = Double.NaN;
               }
               break;
            default:
               if (!invalid)
               {
                  jsdate.d = setSeconds(parameters[0], parameters[1]);
                  // take care of the NaN problem in this method
                  if (Double.isNaN(jsdate.d))
                  {
                     jsdate.type = 7;
                  }
                  else
                  {
                     jsdate.type = 5;
                  }
               }
               else
               {
                  jsdate.type = 7;
                  jsdate.d = Double.NaN;
               }
               break;
            }
         }
         else
         {
            throw new halcexcep(449, "ijscript.object.JDate",
               "halc.resource.ijsRunErrRes");
         }
         break;
      case 29:
         if (parameters != null)
         {
            // The type is 5 here even when setTime returns NaN.
            jsdate.type = 5;
            jsdate.d = setTime(parameters[0]);
         }
         else
         {
            throw new halcexcep(449, "ijscript.object.JDate",
               "halc.resource.ijsRunErrRes");
         }
         break;
      case 30:
         if (!invalid)
         {
            if (parameters != null)
            {
               jsdate.d = setUTCDate(parameters[0]);
               // take care of the NaN problem in this method
               if (Double.isNaN(jsdate.d))
               {
                  jsdate.type = 7;
               }
               else
               {
                  jsdate.type = 5;
               }
            }
            else
            {
               throw new halcexcep(449, "ijscript.object.JDate",
                  "halc.resource.ijsRunErrRes");
            }
         }
         else
         {
            jsdate.type = 7;
            jsdate.d = Double.NaN;
         }
         break;
      case 31:
         if (parameters != null)
         {
            switch (paramCount)
            {
            case 2:
               if (!invalid)
               {
                  jsdate.d = setUTCFullYear(parameters[0], parameters[1]);
                  // take care of the NaN problem in this method
                  if (Double.isNaN(jsdate.d))
                  {
                     jsdate.type = 7;
                  }
                  else
                  {
                     jsdate.type = 5;
                  }
               }
               else
               {
                  jsdate.type = 7;
                  jsdate.d = Double.NaN;
               }
               break;
            case 3:
               // Arms the one-shot correction in setUTCFullYear for zones east of UTC; it is
               // cleared there only when the offset did not change.
               if (tzOffset > 0){
                  dstForward = true;
               }
               jsdate.d = setUTCFullYear(parameters[0], parameters[1],
                  parameters[2]);
               // take care of the NaN problem in this method
               if (Double.isNaN(jsdate.d))
               {
                  jsdate.type = 7;
               }
               else
               {
                  jsdate.type = 5;
               }
               break;
            default:
               if (tzOffset > 0)
               {
                  dstForward = true;
               }
               jsdate.d = setUTCFullYear(parameters[0], parameters[1],
                  parameters[2]);
               // take care of the NaN problem in this method
               if (Double.isNaN(jsdate.d))
               {
                  jsdate.type = 7;
               }
               else
               {
                  jsdate.type = 5;
               }
               break;
            }
         }
         else
         {
            throw new halcexcep(449, "ijscript.object.JDate",
               "halc.resource.ijsRunErrRes");
         }
         break;
      case 32:
         if (parameters != null)
         {
            switch (paramCount)
            {
            case 2:
               if (!invalid)
               {
                  jsdate.d = setUTCHours(parameters[0], parameters[1]);
                  // take care of the NaN problem in this method
                  if (Double.isNaN(jsdate.d))
                  {
                     jsdate.type = 7;
                  }
                  else
                  {
                     jsdate.type = 5;
                  }
               }
               else
               {
                  jsdate.type = 7;
                  jsdate.d = Double.NaN;
               }
               break;
            case 3:
               if (!invalid)
               {
                  jsdate.d = setUTCHours(parameters[0], parameters[1],
                     parameters[2]);
                  // take care of the NaN problem in this method
                  if (Double.isNaN(jsdate.d))
                  {
                     jsdate.type = 7;
                  }
                  else
                  {
                     jsdate.type = 5;
                  }
               }
               else
               {
                  jsdate.type = 7;
                  jsdate.d = Double.NaN;
               }
               break;
            case 4:
               if (!invalid)
               {
                  jsdate.d = setUTCHours(parameters[0], parameters[1],
                     parameters[2], parameters[3]);
                  // take care of the NaN problem in this method
                  if (Double.isNaN(jsdate.d))
                  {
                     jsdate.type = 7;
                  }
                  else
                  {
                     jsdate.type = 5;
                  }
               }
               else
               {
                  jsdate.type = 7;
                  jsdate.d = Double.NaN;
               }
               break;
            default:
               if (!invalid)
               {
                  jsdate.d = setUTCHours(parameters[0], parameters[1],
                     parameters[2], parameters[3]);
                  // take care of the NaN problem in this method
                  if (Double.isNaN(jsdate.d))
                  {
                     jsdate.type = 7;
                  }
                  else
                  {
                     jsdate.type = 5;
                  }
               }
               else
               {
                  jsdate.type = 7;
                  jsdate.d = Double.NaN;
               }
               break;
            }
         }
         else
         {
            throw new halcexcep(449, "ijscript.object.JDate",
               "halc.resource.ijsRunErrRes");
         }
         break;
      case 33:
         if (!invalid)
         {
            if (parameters != null)
            {
               // The type is set to 5 before the call, so a NaN result keeps type 5.
               jsdate.type = 5;
               jsdate.d = setUTCMilliseconds(parameters[0]);
            }
            else
            {
               throw new halcexcep(449, "ijscript.object.JDate",
                  "halc.resource.ijsRunErrRes");
            }
         }
         else
         {
            jsdate.type = 7;
            jsdate.d = Double.NaN;
         }
         break;
      case 34:
         if (parameters != null)
         {
            switch (paramCount)
            {
            case 2:
               if (!invalid)
               {
                  jsdate.d = setUTCMinutes(parameters[0], parameters[1]);
                  // take care of the NaN problem in this method
                  if (Double.isNaN(jsdate.d))
                  {
                     jsdate.type = 7;
                  }
                  else
                  {
                     jsdate.type = 5;
                  }
               }
               else
               {
                  jsdate.type = 7;
                  jsdate.d = Double.NaN;
               }
               break;
            case 3:
               if (!invalid)
               {
                  jsdate.d = setUTCMinutes(parameters[0], parameters[1],
                     parameters[2]);
                  // take care of the NaN problem in this method
                  if (Double.isNaN(jsdate.d))
                  {
                     jsdate.type = 7;
                  }
                  else
                  {
                     jsdate.type = 5;
                  }
               }
               else
               {
                  jsdate.type = 7;
                  jsdate.d = Double.NaN;
               }
               break;
            default:
               if (!invalid)
               {
                  jsdate.d = setUTCMinutes(parameters[0], parameters[1],
                     parameters[2]);
                  // take care of the NaN problem in this method
                  if (Double.isNaN(jsdate.d))
                  {
                     jsdate.type = 7;
                  }
                  else
                  {
                     jsdate.type = 5;
                  }
               }
               else
               {
                  jsdate.type = 7;
                  jsdate.d = Double.NaN;
               }
               break;
            }
         }
         else
         {
            throw new halcexcep(449, "ijscript.object.JDate",
               "halc.resource.ijsRunErrRes");
         }
         break;
      case 35:
         if (parameters != null)
         {
            switch (paramCount)
            {
            case 2:
               if (!invalid)
               {
                  // mark the month change so that the date is corrected
                  // for UTC after the month is set
                  byte type = parameters[1].type;
                  // Arms the one-shot day correction in setUTCMonth for zones at or east of UTC.
                  if (tzOffset >= 0){
                     dstBackward = true;
                  }
                  jsdate.d = setUTCMonth(parameters[0], parameters[1]);
                  // take care of the NaN problem in this method
                  if (Double.isNaN(jsdate.d))
                  {
                     jsdate.type = 7;
                  }
                  else
                  {
                     jsdate.type = 5;
                  }
               }
               else
               {
                  jsdate.type = 7;
                  jsdate.d = Double.NaN;
               }
               break;
            default:
               if (!invalid)
               {
                  // mark the month change so that the date is corrected
                  // for UTC after the month is set
                  byte type = parameters[1].type;
                  if (tzOffset >= 0){
                     dstBackward = true;
                  }
                  jsdate.d = setUTCMonth(parameters[0], parameters[1]);
                  // take care of the NaN problem in this method
                  if (Double.isNaN(jsdate.d))
                  {
                     jsdate.type = 7;
                  }
                  else
                  {
                     jsdate.type = 5;
                  }
               }
               else
               {
                  jsdate.type = 7;
                  jsdate.d = Double.NaN;
               }
               break;
            }
         }
         else
         {
            throw new halcexcep(449, "ijscript.object.JDate",
               "halc.resource.ijsRunErrRes");
         }
         break;
      case 36:
         if (parameters != null)
         {
            switch (paramCount)
            {
            case 2:
               if (!invalid)
               {
                  jsdate.d = setUTCSeconds(parameters[0], parameters[1]);
                  // take care of the NaN problem in this method
                  if (Double.isNaN(jsdate.d))
                  {
                     jsdate.type = 7;
                  }
                  else
                  {
                     jsdate.type = 5;
                  }
               }
               else
               {
                  jsdate.type = 7;
                  jsdate.d = Double.NaN;
               }
               break;
            default:
               if (!invalid)
               {
                  jsdate.d = setUTCSeconds(parameters[0], parameters[1]);
                  // take care of the NaN problem in this method
                  if (Double.isNaN(jsdate.d))
                  {
                     jsdate.type = 7;
                  }
                  else
                  {
                     jsdate.type = 5;
                  }
               }
               else
               {
                  jsdate.type = 7;
                  jsdate.d = Double.NaN;
               }
               break;
            }
         }
         else
         {
            throw new halcexcep(449, "ijscript.object.JDate",
               "halc.resource.ijsRunErrRes");
         }
         break;
      case 37:
         if (!invalid)
         {
            if (parameters != null)
            {
               jsdate.type = 5;
               jsdate.d = setYear(parameters[0]);
            }
            else
            {
               throw new halcexcep(449, "ijscript.object.JDate",
                  "halc.resource.ijsRunErrRes");
            }
         }
         else
         {
            jsdate.type = 7;
            jsdate.d = Double.NaN;
         }
         break;
      case 38:
         if (!invalid)
         {
            jsdate.type = 12;
            jsdate.s = toGMTString();
         }
         else
         {
            jsdate.type = 12;
            jsdate.s = "NaN";
         }
         break;
      case 39:
         if (!invalid)
         {
            jsdate.type = 12;
            jsdate.s = toLocaleString();
         }
         else
         {
            jsdate.type = 12;
            jsdate.s = "NaN";
         }
         break;
      case 40:
         if (!invalid)
         {
            jsdate.type = 12;
            jsdate.s = toString();
         }
         else
         {
            jsdate.type = 12;
            jsdate.s = "NaN";
         }
         break;
      case 41:
         if (!invalid)
         {
            jsdate.type = 12;
            jsdate.s = toUTCString();
         }
         else
         {
            jsdate.type = 12;
            jsdate.s = "NaN";
         }
         break;
      case 42:
         if (!invalid)
         {
            jsdate.type = 5;
            jsdate.d = getTime();
         }
         else
         {
            jsdate.type = 7;
            jsdate.d = Double.NaN;
         }
         break;
      default:
         break;
      }

      // if mnum < 0 check for user defined property
      if (mnum == -1)
      {
         // Unlike the single-argument form, a name that does not resolve to type 15 falls through,
         // and the blank jsdate created above is returned.
         halctype val = getProp(name);
         if (val.type == 15)
         {
            // user defined new functions
            // convert parameters to halctype
            halctype[] args = null;
            if (parameters != null)
            {
               int argLen = parameters.length;
               // The arguments are copied into a new array of the same length, so the called
               // function gets its own array.
               args = new halctype[argLen];
               for (int i = 0; i < argLen; i++)
               {
                  args[i] = parameters[i];
               }
            }
            halctype thisArg = new halctype();
            thisArg.obj = this;
            thisArg.type = 9;
            jsdate = invoker3.invokeCallable(val, args, thisArg);
         }
      }

      // check to return the correct instance
      if (jsdate == null)
      {
         throw new halcexcep(449, "ijscript.object.JDate",
            "halc.resource.ijsRunErrRes");
      }
      return jsdate;
   }

   /**
    * Enumerates scope keys from last to first, then own keys from index 2 onward, each wrapped as
    * a type 12 string holder.
    */
   public halcenum newEnum()
      throws halcexcep
   {
      halcenum props = new halcenum();

      // add the property names of the Date constructor first
      HalcVector keys = scope.getPropTable().getKeys();
      halctype value = null;
      int keyLen = -1;
      // Walking backward puts the scope keys out in the reverse of getKeys order.
      for (int i = keys.size() - 1; i >= 0; i--)
      {
         value = new halctype();
         value.type = 12;
         value.s = (String) keys.elementAt(i);
         props.add(value);
      }

      // let's grab the local instance property keys, then add them in
      // the enumeration that gets returned
      keys = properties.getKeys();
      // The skip is by position: it drops the first two keys getKeys lists, which are the toString
      // and valueOf entries only while they stay first. With two or fewer own keys nothing is
      // added.
      keyLen = keys.size();
      // skip the toString and valueOf local properties
      for (int i = 2; i < keyLen; i++)
      {
         value = new halctype();
         value.type = 12;
         value.s = (String) keys.elementAt(i);
         props.add(value);
      }

      return props;
   }

   /**
    * Rewrites free text into a form Date.parse accepts and returns its result in milliseconds; any
    * failure sets invalid and returns NaN. The steps are: pad and lower-case, cut off a zone
    * suffix, drop one parenthesized part, add seconds to an hh:mm time, and turn yyyy-MM-dd into
    * MM/dd/yyyy. An MM/dd/yyyy date is then normalized through a ScriptDate, the zone text is put
    * back, and the result is parsed.
    */
   private double parseDate(String datestr)
   {
      try
      {
         // pad the datestr with spaces
         datestr = (new StringBuffer(" ").append(datestr)
            .append(" ")).toString();
         // convert the date string to lowercase
         datestr = datestr.toLowerCase();
         // split off the time zone part, e.g. "gmt", "utc", "pst", "pdt"
         String tzStr = null;
         // The first of mt, tc, st or dt marks the zone, and the cut starts one character earlier;
         // for ' dec 25, 1995 13:30 gmt ' the zone text is 'gmt '. The leading pad keeps index - 1
         // from going below 0.
         int index = datestr.indexOf("mt");
         if (index == -1)
         {
            index = datestr.indexOf("tc");
         }
         if (index == -1)
         {
            index = datestr.indexOf("st");
         }
         if (index == -1)
         {
            index = datestr.indexOf("dt");
         }
         if (index != -1)
         {
            tzStr = datestr.substring(index - 1);
            datestr = datestr.substring(0, index - 1);
         }
         String month = null;
         // remove any "(" ... ")" part
         index = datestr.indexOf('(');
         if (index != -1)
         {
            // Only the first ( and the first ) after it are used; the text between them is
            // removed, so 'mon jan 1 (local)' loses '(local)'. An opening bracket without a
            // closing one leaves the text unchanged.
            String first = datestr.substring(0, index);
            index = datestr.indexOf(')');
            if (index != -1)
            {
               String second = datestr.substring(index + 1);
               datestr = first + second;
            }
         }
         // check for the number of possible ":" in the datestr, this is to
         // determine whether to add additional seconds to the time string
         // or not (the time must not have the component of seconds)
         String rest = datestr;
         // rest is cut after each colon in turn, so colCount ends as the number of colons, and
         // rest then holds the text after the last colon.
         int colCount = 0;
         index = rest.indexOf(':');
         while (rest.indexOf(':') != -1)
         {
            colCount++;
            rest = rest.substring(index + 1);
            index = rest.indexOf(':');
         }
         // if it's one, then append ":00" to the time 
         if (colCount == 1)
         {
            // replace the "," with a space for easier parsing in java
            datestr = datestr.replace(',', ' ');
            // When the colon is followed by digits, colIndex walks to the next space and :00 goes
            // in before it, so '13:30 ' becomes '13:30:00 '. If the scan reaches the last
            // character first, :00 is appended at the end.
            int colIndex = datestr.indexOf(':');
            char num = datestr.charAt(colIndex);
            if (datestr.charAt(colIndex + 1) != ' ')
            {
               while (num != ' ')
               {
                  colIndex++;
                  if (colIndex != datestr.length() - 1)
                  {
                     num = datestr.charAt(colIndex);
                  }
                  else
                  {
                     num = ' ';
                  }
               }
               if (colIndex < datestr.length() - 1)
               {
                  datestr = (new StringBuffer(datestr.substring(0, colIndex))).append(":00 ").append
                     (datestr.substring(colIndex + 1)).toString();
               }
               else
               {
                  datestr = (new StringBuffer(datestr)).append(":00").toString();
               }
            }
         }
         // this is the yyyy-MM-dd string pattern case: the year moves behind
         // month and day, as the MM/dd/yyyy reading below takes them
         if (datestr.indexOf('-') != -1)
         {
            // yyyy-MM-dd is rearranged with the year last, so 2020-03-15 becomes 03/15/2020, and
            // any other hyphen becomes a slash; rest is reset to the whole string so the slash
            // count sees all of it.
            datestr = datestr.replaceAll("(\\d{4})-(\\d+)-(\\d+)", "$2/$3/$1").replace('-', '/');
            rest = datestr;
         }
         // count the "/" in the remaining string
         int dCount = 0;
         // Without the hyphen step, rest is the text after the last colon, or the whole string
         // when there is no colon, and only slashes there are counted.
         index = rest.indexOf('/');
         while (index != -1)
         {
            dCount++;
            rest = rest.substring(index + 1);
            index = rest.indexOf('/');
         }
         if (dCount == 2)
         {
            // grab the MM/dd/yyyy datestr
            halctype[] params = new halctype[3];
            int j = -1;
            char ch = ' ';
            // index references the first "/"
            index = datestr.indexOf('/');
            // From the first slash, index walks back to the space before the month, which the
            // leading pad supplies; the month is then stored 0-based.
            j = index;
            ch = datestr.charAt(index);
            // go back till a space to find the start of the month
            while (ch != ' ')
            {
               index--;
               ch = datestr.charAt(index);
            }
            // grab the month, zero based
            params[1] = new halctype();
            params[1].type = 4;
            // For ' 02/30/2023 ' the values read are month 1, day 30 and year 2023.
            params[1].d = Double.valueOf(datestr.substring(index, j)).intValue() - 1;

            // keep the part of the datestr in front of the date
            String front = datestr.substring(0, index);
            int end = j + 1;
            ch = datestr.charAt(end);
            // find the second "/" to get the day
            while (ch != '/')
            {
               end++;
               ch = datestr.charAt(end);
            }
            // grab the day
            params[2] = new halctype();
            params[2].type = 4;
            params[2].d = Double.valueOf(datestr.substring(j + 1, end)).intValue();

            // now grab the year
            end++;
            int start = end;
            ch = datestr.charAt(end);
            // The year ends at the next space, which the trailing pad supplies when the date ends
            // the text.
            while (ch != ' ')
            {
               end++;
               ch = datestr.charAt(end);
            }

            params[0] = new halctype();
            params[0].type = 4;
            params[0].d = Double.valueOf(datestr.substring(start, end)).intValue();
            // grab the part behind the date
            String back = datestr.substring(end);
            // let a date instance normalize the values
            halctype thisArg = new halctype();
            // The three-argument constructor rolls the day over, so 02/30/2023 is rewritten as
            // 3/2/2023, without leading zeros; years 0 to 99 come back as 1900 to 1999.
            ScriptDate parsed = new ScriptDate(params, thisArg);
            // rebuild the datestr from the normalized values, the month is
            // zero based so 1 is added
            datestr = (new StringBuffer(front)).append
               (parsed.getMonth() + 1).append("/").append(parsed.getDate())
               .append("/").append(parsed.getFullYear()).append(back).toString();
         }
         double time = 0;
         try
         {
            if (tzStr != null)
            {
               // The zone text is put back after normalization so Date.parse applies it.
               datestr = new StringBuffer(datestr).append(tzStr).toString();
            }
            // Date.parse is the deprecated java.util.Date parser; it throws
            // IllegalArgumentException for text it cannot read, and the catch turns that into NaN.
            time = Date.parse(datestr);
         }
         catch (Exception e)
         {
            // the datestr is not in a format the JAVA Date class parses
            invalid = true;
            return Double.NaN;
         }

         // return the parsed number
         return time;
      }
      catch (Exception ex)
      {
         // Also catches failures from the scanning above, such as a NumberFormatException or an
         // index running past the end of the string.
         invalid = true;
         return Double.NaN;
      }
   }

   /**
    * Normalizes a possibly out-of-range local date and time into the fields. Each unit is split
    * into a remainder kept in its field and a carry added to the next larger unit, borrowing for
    * negatives so milliseconds, seconds, minutes and hours end non-negative. setYearMonthDay then
    * settles the day, month and year, and tzOffset is refreshed for the result.
    */
   private void setComponents(long yr, long mth, long d, long h, long min,
      long s, long ms)
   {
      // for milliseconds
      if (ms >= 0)
      {
         // For ms 2500: milliseconds becomes 500 and 2 seconds are carried.
         milliseconds = (int) (ms % 1000);
         s = s + (ms - ms % 1000) / 1000;
      }
      else
      {
         // ms divides the 1000 evenly, just get the positive of it
         if (ms % 1000 == 0)
         {
            milliseconds = 0;
            s = s - (-ms / 1000);
         }
         else
         {
            // ms doesn't divide the 1000 evenly
            if (ms % 1000 != 0)
            {
               // For ms -1500: -1500 % 1000 is -500, so milliseconds becomes 500 and s drops by
               // (-500 + 1500) / 1000 + 1 = 2, since -1500 ms is -2 s plus 500 ms.
               milliseconds = (int) ((ms % 1000) + 1000);
            }
            else
            {
               ms = 0;
            }
            s = s - (((ms % 1000) - ms) / 1000 + 1);
         }
      }
      // for seconds
      if (s >= 0)
      {
         // For s 130: 2 minutes are carried and seconds becomes 10.
         min = min + (s - s % 60) / 60;
         seconds = (int) (s % 60);
      }
      else
      {
         // s divides the 60 evenly, just get the positive of it
         if (s % 60 == 0)
         {
            min = min - (-s / 60);
            seconds = 0;
         }
         else
         {
            // For s -61: s % 60 is -1, so min drops by 60 / 60 + 1 = 2 and seconds becomes 59.
            min = min - (((s % 60) - s) / 60 + 1);
            if (s % 60 != 0)
            {
               seconds = (int) ((s % 60) + 60);
            }
            else
            {
               seconds = 0;
            }
         }
      }
      // for minutes
      if (min >= 0)
      {
         h = h + (min - min % 60) / 60;
         minutes = (int) (min % 60);
      }
      else
      {
         // min divides the 60 evenly, just get the positive of it
         if (min % 60 == 0)
         {
            // Exact multiples borrow without a remainder; min -120 takes 2 hours and leaves
            // minutes at 0.
            h = h - (-min / 60);
            minutes = 0;
         }
         else
         {
            // For min -1: h drops by 1 and minutes becomes 59.
            h = h - (((min % 60) - min) / 60 + 1);
            if (min % 60 != 0)
            {
               minutes = (int) ((min % 60) + 60);
            }
            else
            {
               minutes = 0;
            }
         }
      }
      // for hours
      // For example, h = 30 moves d forward by 1 and leaves hours 6.
      if (h >= 0)
      {
         d = d + (h - h % 24) / 24;
         hours = (int) (h % 24);
      }
      else
      {
         if (h % 24 != 0)
         {
            // For h -5: d drops by 1 and hours becomes 19; for h -24 the else branch drops d by
            // exactly 1 and hours becomes 0.
            d = d - (((h % 24) - h) / 24 + 1);
         }
         else
         {
            d = d - ((h % 24) - h) / 24;
         }
         if ((int) h % 24 != 0)
         {
            hours = (int) (h % 24) + 24;
         }
         else
         {
            hours = 0;
         }
      }
      // set the values for yr, mth and day since they still need
      // to be computed yet
      setYearMonthDay(yr, mth, d);

      // up to the 4th of April the zone's offset for that moment is used
      if (month == 3 && day <= 4)
      {
         // From April 1 to 4 the offset comes from TimeZone.getOffset for that local instant, and
         // elsewhere from Date.getTimezoneOffset negated; both give minutes east of UTC, so a zone
         // one hour ahead yields 60 either way. Both build a deprecated local-time Date, which
         // takes the year minus 1900.
         timeZone = TimeZone.getDefault();
         tzOffset = timeZone.getOffset(new Date(year - 1900, month, day, hours, minutes, seconds)
            .getTime()) / 60000;
      }
      else
      {
         tzOffset = -(new Date(year - 1900, month, day, hours, minutes, seconds)
            .getTimezoneOffset());
      }
   }

   /**
    * Replaces the day of the month and keeps the time of day, letting setComponents roll overflow:
    * day 32 in January 2023 becomes February 1, and 0 becomes the last day of the previous month.
    */
   private double setDate(halctype jsdate)
      throws halcexcep
   {
      // the parameter is used as the day, the hours, minutes and
      // seconds are kept
      double date = (TypeConverter.toNumber(jsdate)).d;

      // check if the date is not NaN
      if (Double.isNaN(date))
      {
         // invalid date
         invalid = true;
         // A NaN argument marks the date invalid but leaves the fields and result.d as they were.
         return Double.NaN;
      }
      setComponents(year, month, (long) date, hours, minutes, seconds, milliseconds);
      double time = getTime();
      if (!invalid)
      {
         result.d = time;
         return time;
      }
      result.d = Double.NaN;
      return Double.NaN;
   }

   public void setDeftProp(halctype value)
      throws halcexcep
   {
   }

   /**
    * Fills month and day from the fields and defers to the three-argument form.
    */
   private double setFullYear(halctype yr)
      throws halcexcep
   {
      // recreate the corresponding three argument set
      // up method call
      halctype m = new halctype();
      m.type = 4;
      m.d = month;

      halctype d = new halctype();
      d.type = 4;
      d.d = day;

      return setFullYear(yr, m, d);
   }

   private double setFullYear(halctype yr, halctype mnth)
      throws halcexcep
   {
      halctype d = new halctype();
      d.type = 4;
      d.d = day;
      return setFullYear(yr, mnth, d);
   }

   /**
    * Takes year, month and day as given, with no 0-99 mapping, and keeps the time of day; setting
    * 2023 on February 29, 2024 rolls to March 1, 2023.
    */
   private double setFullYear(halctype yr, halctype mnth, halctype date)
      throws halcexcep
   {
      double year = (TypeConverter.toNumber(yr)).d;
      double mon = (TypeConverter.toNumber(mnth)).d;
      double day = (TypeConverter.toNumber(date)).d;

      // check if one of the variables is NaN
      if (Double.isNaN(year) || Double.isNaN(mon) || Double.isNaN(day))
      {
         invalid = true;
         return Double.NaN;
      }
      setComponents((long) year, (long) mon, (long) day, hours, minutes,
         seconds, milliseconds);
      double time = getTime();
      if (!invalid)
      {
         result.d = time;
         return time;
      }
      result.d = Double.NaN;
      return Double.NaN;
   }

   /**
    * Fills minutes, seconds and milliseconds from the fields as type 4 and type 5 holders and
    * calls the four-argument form.
    */
   private double setHours(halctype hr)
      throws halcexcep
   {
      // recreate the corresponding four argument set
      // up method call
      halctype m = new halctype();
      m.type = 4;
      m.d = minutes;

      halctype s = new halctype();
      s.type = 4;
      s.d = seconds;

      halctype msec = new halctype();
      msec.type = 5;
      msec.d = milliseconds;

      return setHours(hr, m, s, msec);
   }

   private double setHours(halctype hr, halctype min)
      throws halcexcep
   {
      // recreate the corresponding four argument set
      // up method call
      halctype sec = new halctype();
      sec.type = 4;
      sec.d = seconds;

      halctype msec = new halctype();
      msec.type = 5;
      msec.d = milliseconds;

      return setHours(hr, min, sec, msec);
   }

   private double setHours(halctype hr, halctype min, halctype sec)
      throws halcexcep
   {
      // recreate the corresponding four argument set
      // up method call
      halctype msec = new halctype();
      msec.type = 5;
      msec.d = milliseconds;

      return setHours(hr, min, sec, msec);
   }

   /**
    * Replaces the time of day on the current date; hour 25 moves to the next day at 01:00 and hour
    * -1 to the previous day at 23:00.
    */
   private double setHours(halctype hr, halctype min, halctype sec,
      halctype ms)
      throws halcexcep
   {
      double hour = (TypeConverter.toNumber(hr)).d;
      double minute = (TypeConverter.toNumber(min)).d;
      double second = (TypeConverter.toNumber(sec)).d;
      double millisec = (TypeConverter.toNumber(ms)).d;

      // check if one of the variables is NaN
      if (Double.isNaN(hour) || Double.isNaN(minute) || Double.isNaN(second)
         || Double.isNaN(millisec))
      {
         invalid = true;
         return Double.NaN;
      }
      setComponents(year, month, day, (long) hour, (long) minute,
         (long) second, (long) millisec);
      double time = getTime();
      if (!invalid)
      {
         result.d = time;
         return getTime();
      }
      result.d = Double.NaN;
      return Double.NaN;
   }

   public void setItem(halctype index, halctype value)
      throws halcexcep
   {
   }

   /**
    * Only milliseconds are replaced; 1000 or more carries into the seconds, so 1500 adds a second
    * and leaves 500.
    */
   private double setMilliseconds(halctype ms)
      throws halcexcep
   {
      double mseconds = (TypeConverter.toNumber(ms)).d;

      // check if the variable is NaN
      if (Double.isNaN(mseconds))
      {
         invalid = true;
         return Double.NaN;
      }
      setComponents(year, month, day, hours, minutes, seconds, (long) mseconds);
      double time = getTime();
      if (!invalid)
      {
         result.d = time;
         return time;
      }
      result.d = Double.NaN;
      return Double.NaN;
   }

   private double setMinutes(halctype min)
      throws halcexcep
   {
      // recreate the corresponding three argument set
      // up method call
      halctype sec = new halctype();
      sec.type = 4;
      sec.d = seconds;

      halctype msec = new halctype();
      msec.type = 5;
      msec.d = milliseconds;

      return setMinutes(min, sec, msec);
   }

   private double setMinutes(halctype min, halctype sec)
      throws halcexcep
   {
      // recreate the corresponding three argument set
      // up method call

      halctype msec = new halctype();
      msec.type = 5;
      msec.d = milliseconds;

      return setMinutes(min, sec, msec);
   }

   /**
    * Replaces minutes, seconds and milliseconds; minute 90 becomes minute 30 of the next hour.
    */
   private double setMinutes(halctype min, halctype sec, halctype ms)
      throws halcexcep
   {
      double minute = (TypeConverter.toNumber(min)).d;
      double second = (TypeConverter.toNumber(sec)).d;
      double millisec = (TypeConverter.toNumber(ms)).d;

      // check if one of the variables is NaN
      if (Double.isNaN(minute) || Double.isNaN(second) || Double.isNaN(millisec))
      {
         invalid = true;
         return Double.NaN;
      }
      setComponents(year, month, day, hours, (long) minute, (long) second,
         (long) millisec);
      double time = getTime();
      if (!invalid)
      {
         result.d = time;
         return time;
      }
      result.d = Double.NaN;
      return Double.NaN;
   }

   /**
    * Keeps the current day, so January 31, 2023 moved to month 1 rolls past February's 28 days to
    * March 3.
    */
   private double setMonth(halctype mnth)
      throws halcexcep
   {
      // recreate the corresponding two argument set
      // up method call
      halctype date = new halctype();
      date.type = 7;
      date.d = getDate();

      return setMonth(mnth, date);
   }

   /**
    * Month 12 becomes January of the next year and -1 becomes December of the previous year
    * through setYearMonthDay.
    */
   private double setMonth(halctype mnth, halctype date)
      throws halcexcep
   {
      double mon = (TypeConverter.toNumber(mnth)).d;
      double day = (TypeConverter.toNumber(date)).d;

      // check if one of the variables is NaN
      if (Double.isNaN(mon) || Double.isNaN(day))
      {
         invalid = true;
         return Double.NaN;
      }
      setComponents(year, (long) mon, (long) day, hours, minutes, seconds,
         milliseconds);
      double time = getTime();
      if (!invalid)
      {
         result.d = time;
         return time;
      }
      result.d = Double.NaN;
      return Double.NaN;
   }

   /**
    * Adds or replaces an own property. The null branch builds a map from the key and stores the
    * value on it directly; both constructors create properties, so their objects take the put
    * branch.
    */
   public void setProp(String key, halctype val)
      throws halcexcep
   {
      if (properties == null)
      {
         properties = new SymbolMap(key);
         properties.value = val;
      }
      else
      {
         properties.put(key, val);
      }
   }

   public void setProp(String key, halctype[] params)
      throws halcexcep
   {
   }

   private double setSeconds(halctype s)
      throws halcexcep
   {
      // recreate the corresponding two argument set
      // up method call
      halctype msec = new halctype();
      msec.type = 5;
      msec.d = milliseconds;

      return setSeconds(s, msec);
   }

   /**
    * Valid numbers go through setComponents; any NaN falls through to the end, marking the date
    * invalid and leaving result.d as it was. Second 75 becomes 15 seconds into the next minute.
    */
   private double setSeconds(halctype s, halctype ms)
      throws halcexcep
   {
      // get the parameter seconds and milliseconds
      double second = (TypeConverter.toNumber(s)).d;
      double millisec = (TypeConverter.toNumber(ms)).d;

      if (!Double.isNaN(second) && !Double.isNaN(millisec))
      {
         setComponents(year, month, day, hours, minutes, (long) second,
            (long) millisec);
         double time = getTime();
         if (!invalid)
         {
            result.d = time;
            return time;
         }
         result.d = Double.NaN;
         return Double.NaN;
      }
      invalid = true;
      return Double.NaN;
   }

   /**
    * Rebuilds every field from a millisecond count since 1970, the same way as the one-number
    * constructor but without its eight-hour step for raw types 73 and 9. invalid is only set here
    * for NaN; getTime may set it for values above 8.64e15, and result.d receives the value either
    * way.
    */
   private double setTime(halctype time)
      throws halcexcep
   {
      double ms = (TypeConverter.toNumber(time)).d;
      long seconds = -1;

      // a NaN time value gives NaN
      if (Double.isNaN(ms))
      {
         invalid = true;
         return Double.NaN;
      }
      // set the time to where the number is referencing against
      // Jan 1, 1970 (i.e., the msec since that date).
      long timeInMillis = (long) ms;
      // The offset for that instant is passed as minutes so the fields read as local time;
      // setComponents then recomputes it.
      tzOffset = -(new Date(timeInMillis).getTimezoneOffset());
      setComponents(1970, 0, 1, 0, tzOffset, 0, timeInMillis);
      double time1 = getTime();
      result.d = time1;
      return time1;
   }

   /**
    * Treats the argument as a UTC day and turns it into a local day. East of UTC, while the local
    * hour is below the whole offset hours, the UTC day is one behind, so the local day becomes dom
    * + 1, a month earlier when the current day is 1. West of UTC a non-negative dom is used as is,
    * and a negative one is offset by a value from the month tables.
    */
   private double setUTCDate(halctype d)
      throws halcexcep
   {
      double date = (TypeConverter.toNumber(d)).d;

      // convert the parameter to UTC date
      if (!Double.isNaN(date))
      {
         long dom = (long) date;

         if (tzOffset >= 0)
         {
            if (dom >= 0)
            {
               // if the current time is before the time zone hour,
               // the UTC date is one day behind
               if (hours < tzOffset / 60)
               {
                  if (day == 1)
                  {
                     // For tzOffset 120 at 01:00 on the 10th, setUTCDate(5) stores local day 6,
                     // which is 23:00 UTC on the 5th.
                     setComponents(year, month - 1, dom + 1, hours, minutes,
                        seconds, milliseconds);
                  }
                  else
                  {
                     setComponents(year, month, dom + 1, hours, minutes, seconds,
                        milliseconds);
                  }
               }
               else
               {
                  setComponents(year, month, dom, hours, minutes, seconds,
                     milliseconds);
               }
            }
            else
            {
               setComponents(year, month, dom, hours, minutes, seconds,
                  milliseconds);
            }
         }
         if (tzOffset < 0)
         {
            if (dom >= 0)
            {
               setComponents(year, month, dom, hours, minutes, seconds,
                  milliseconds);
            }
            else // dom < 0
            {
               if (month == 0)
               {
                  setComponents(year, month, 31 + dom, hours, minutes, seconds,
                     milliseconds);
               }
               else
               {
                  if (isLeapYear(month))
                  {
                     setComponents(year, month,
                        daysPerLeapMonth[month - 1] + dom, hours, minutes,
                        seconds, milliseconds);
                  }
                  else
                  {
                     setComponents(year, month,
                        daysPerMonth[month] - 1 + dom, hours, minutes, seconds,
                        milliseconds);
                  }
               }
            }
         }

         double time = getTime();
         if (!invalid)
         {
            result.d = time;
            return time;
         }
         result.d = Double.NaN;
         return Double.NaN;
      }
      invalid = true;
      return Double.NaN;
   }

   private double setUTCFullYear(halctype yr)
      throws halcexcep
   {
      // recreate the corresponding three argument set
      // up method call

      halctype m = new halctype();
      m.type = 4;
      m.d = month;

      halctype d = new halctype();
      d.type = 4;
      d.d = day;

      return setUTCFullYear(yr, m, d);
   }

   private double setUTCFullYear(halctype yr, halctype mnth)
      throws halcexcep
   {
      // recreate the corresponding three argument set
      // up method call

      halctype d = new halctype();
      d.type = 4;
      d.d = day;

      return setUTCFullYear(yr, mnth, d);
   }

   /**
    * Sets year, month and day, then compares the offset before and after. A smaller new offset
    * takes an hour off, a larger one adds an hour, and an unchanged offset with dstForward armed
    * adds a day and clears the flag. When the date was invalid, tzOffset is first added to the
    * minutes and invalid is cleared.
    */
   private double setUTCFullYear(halctype yr, halctype mth, halctype d)
      throws halcexcep
   {
      double yearNum = (TypeConverter.toNumber(yr)).d;
      double monthNum = (TypeConverter.toNumber(mth)).d;
      double dayNum = (TypeConverter.toNumber(d)).d;

      // check if one of the variables is NaN
      if (!Double.isNaN(yearNum) && !Double.isNaN(monthNum) && !Double.isNaN(dayNum))
      {
         boolean isInvalidDate = invalid;
         long newYear = (long) yearNum;
         long mon = (long) monthNum;
         long dd = (long) dayNum;

         // used to detect a time zone offset change caused by the new date
         int prevTimeOffset = tzOffset;

         // if the date was invalid, the time zone offset is added
         // to the minutes
         if (isInvalidDate)
         {
            if (tzOffset >= 0)
            {
               // minutes + tzOffset shifts the stored time by the offset; for tzOffset 60 at 10:00
               // the fields become 11:00.
               setComponents(newYear, mon, dd, hours, minutes + tzOffset, seconds,
                  milliseconds);
            }

            if (tzOffset < 0)
            {

               // If the date is BC (year < 0)
               if (newYear < 0)
               {
                  // West of UTC a negative year is stored one lower, so -5 becomes -6.
                  setComponents(newYear - 1, mon, dd, hours, minutes + tzOffset, seconds,
                     milliseconds);
               }
               else
               {
                  setComponents(newYear, mon, dd, hours, minutes + tzOffset, seconds,
                     milliseconds);
               }
            }
            invalid = false;
         }
         else
         {
            if (tzOffset >= 0)
            {
               setComponents(newYear, mon, dd, hours, minutes, seconds,
                  milliseconds);
            }

            if (tzOffset < 0)
            {

               // If the date is BC (year < 0)
               if (newYear < 0)
               {
                  setComponents(newYear - 1, mon, dd, hours, minutes, seconds, milliseconds);
               }
               else
               {
                  setComponents(newYear, mon, dd, hours, minutes, seconds, milliseconds);
               }
            }
         }

         // compare the time zone difference after new date change
         if (prevTimeOffset > tzOffset)
         {
            // An offset that fell, say from 120 to 60, takes the hour down by one; at hour 0
            // setComponents borrows from the previous day.
            setComponents(year, month, day, hours - 1, minutes, seconds,
               milliseconds);
         }
         else if (prevTimeOffset == tzOffset && dstForward)
         {
            // With dstForward armed and the offset unchanged, the day moves forward one and the
            // flag is cleared, so a later call does not repeat the step.
            setComponents(year, month, day + 1, hours, minutes, seconds,
               milliseconds);
            dstForward = false;
         }
         else if (prevTimeOffset < tzOffset)
         {
            setComponents(year, month, day, hours + 1, minutes, seconds,
               milliseconds);
         }
         double time = getTime();
         if (!invalid)
         {
            result.d = time;
            return getTime();
         }
         result.d = Double.NaN;
         return Double.NaN;
      }
      invalid = true;
      return Double.NaN;
   }

   private double setUTCHours(halctype hr)
      throws halcexcep
   {
      // recreate the corresponding four argument set
      // up method call
      halctype m = new halctype();
      m.type = 4;
      m.d = minutes;

      halctype s = new halctype();
      s.type = 4;
      s.d = seconds;

      halctype msec = new halctype();
      msec.type = 5;
      msec.d = milliseconds;

      return setUTCHours(hr, m, s, msec);
   }

   private double setUTCHours(halctype hr, halctype min)
      throws halcexcep
   {
      // recreate the corresponding four argument set
      // up method call

      halctype sec = new halctype();
      sec.type = 4;
      sec.d = seconds;

      halctype msec = new halctype();
      msec.type = 5;
      msec.d = milliseconds;

      return setUTCHours(hr, min, sec, msec);
   }

   private double setUTCHours(halctype hr, halctype min, halctype sec)
      throws halcexcep
   {
      // recreate the corresponding four argument set
      // up method call

      halctype msec = new halctype();
      msec.type = 5;
      msec.d = milliseconds;

      return setUTCHours(hr, min, sec, msec);
   }

   /**
    * Adds the argument to the current local hour rather than replacing it, so hours 10 with
    * argument 2 passes 12 to setComponents; minutes, seconds and milliseconds are replaced.
    */
   private double setUTCHours(halctype hr, halctype min, halctype sec,
      halctype ms)
      throws halcexcep
   {
      double hour = (TypeConverter.toNumber(hr)).d;
      double minute = (TypeConverter.toNumber(min)).d;
      double second = (TypeConverter.toNumber(sec)).d;
      double millisec = (TypeConverter.toNumber(ms)).d;

      // check if one of the variables is NaN
      if (Double.isNaN(hour) || Double.isNaN(minute) || Double.isNaN(second)
         || Double.isNaN(millisec))
      {
         invalid = true;
         return Double.NaN;
      }
      setComponents(year, month, day, (long) hour + hours, (long) minute,
         (long) second, (long) millisec);
      double time = getTime();
      if (!invalid)
      {
         result.d = time;
         return getTime();
      }
      result.d = Double.NaN;
      return Double.NaN;
   }

   /**
    * Matches setMilliseconds, since a whole-minute offset leaves local and UTC milliseconds equal.
    */
   private double setUTCMilliseconds(halctype ms)
      throws halcexcep
   {
      double mseconds = (TypeConverter.toNumber(ms)).d;

      // check if one of the variables is NaN
      if (Double.isNaN(mseconds))
      {
         invalid = true;
         return Double.NaN;
      }
      setComponents(year, month, day, hours, minutes, seconds, (long) mseconds);
      double time = getTime();
      if (!invalid)
      {
         result.d = time;
         return time;
      }
      result.d = Double.NaN;
      return Double.NaN;
   }

   private double setUTCMinutes(halctype min)
      throws halcexcep
   {
      // recreate the corresponding three argument set
      // up method call

      halctype s = new halctype();
      s.type = 4;
      s.d = seconds;

      halctype msec = new halctype();
      msec.type = 5;
      msec.d = milliseconds;

      return setUTCMinutes(min, s, msec);
   }

   private double setUTCMinutes(halctype min, halctype sec)
      throws halcexcep
   {
      // recreate the corresponding three argument set
      // up method call

      halctype msec = new halctype();
      msec.type = 5;
      msec.d = milliseconds;

      return setUTCMinutes(min, sec, msec);
   }

   /**
    * Passes the minutes to setComponents as local minutes, the same way setMinutes does.
    */
   private double setUTCMinutes(halctype min, halctype sec, halctype ms)
      throws halcexcep
   {
      double minute = (TypeConverter.toNumber(min)).d;
      double second = (TypeConverter.toNumber(sec)).d;
      double milsec = (TypeConverter.toNumber(ms)).d;

      // check if one of the variables is NaN
      if (Double.isNaN(minute) || Double.isNaN(second) || Double.isNaN(milsec))
      {
         invalid = true;
         return Double.NaN;
      }
      setComponents(year, month, day, hours, (long) minute, (long) second,
         (long) milsec);
      double time = getTime();
      if (!invalid)
      {
         result.d = time;
         return time;
      }
      result.d = Double.NaN;
      return Double.NaN;
   }

   /**
    * Works out the day to pass along with the month. A non-negative or non-numeric month keeps the
    * current day, while a negative month takes the current day clamped to the length of the month
    * it lands in. A string month is read with Double.valueOf and truncated, with unreadable text
    * giving 0.
    */
   private double setUTCMonth(halctype mnth)
      throws halcexcep
   {
      // recreate the corresponding two argument set up method call,
      // the day is limited to the length of the resulting month
      halctype d = new halctype();
      d.type = 4;
      if (mnth == null)
      {
         d.type = 4;
         d.d = day;
         return setUTCMonth(mnth, d);
      }
      byte type = toBasicType(mnth);
      int mon;
      if (type != 4 && type != 7 && type != 5)
      {
         if (type != 12)
         {
            d.type = 4;
            d.d = day;
            return setUTCMonth(mnth, d);
         }
         try
         {
            mon = Double.valueOf(mnth.s).intValue();
         }
         catch (NumberFormatException e)
         {
            mon = 0;
         }
      }
      else
      {
         mon = (int) mnth.d;
      }
      if (mon >= 0)
      {
         d.d = day;
         return setUTCMonth(mnth, d);
      }
      // a negative month goes back into previous years
      int newMonth;
      int newYear;
      if (Math.abs(tzOffset / 60) + hours < 24)
      {
         // n counts whole years in the magnitude of mon: for mon -14, n is (14 - 2) / 12 = 1,
         // newMonth is 24 - 14 = 10 (November) and newYear is two years back, so a current day of
         // 31 is clamped to 30.
         int n = (Math.abs(mon) - Math.abs(mon) % 12) / 12;
         newMonth = (n + 1) * 12 + mon;
         newYear = year - n - 1;
      }
      else
      {
         int utcYear = getUTCFullYear();
         if (year != utcYear)
         {
            // When the local and UTC years differ, the count starts from mon + 11; mon -1 gives
            // November, 10, in the current year.
            newMonth = mon + 11;
            if (newMonth >= 0)
            {
               newYear = year;
            }
            else
            {
               int n = (Math.abs(newMonth) - Math.abs(newMonth) % 12) / 12;
               newMonth = (n + 1) * 12 + newMonth;
               newYear = year - n - 1;
            }
         }
         else
         {
            int n = (Math.abs(mon) - Math.abs(mon) % 12) / 12;
            newMonth = (n + 1) * 12 + mon;
            newYear = year - n - 1;
         }
      }
      if (isLeapYear(newYear))
      {
         if (day > daysPerLeapMonth[newMonth])
         {
            d.d = daysPerLeapMonth[newMonth];
         }
         else
         {
            d.d = day;
         }
         d.type = 4;
      }
      else
      {
         if (day > daysPerMonth[newMonth])
         {
            d.d = daysPerMonth[newMonth];
         }
         else
         {
            d.d = day;
         }
         d.type = 4;
      }
      return setUTCMonth(mnth, d);
   }

   /**
    * Sets month and day on the local fields, then applies the same offset comparison as
    * setUTCFullYear, using dstBackward. West of UTC a negative month is resolved here, normally
    * moving back n + 1 years to month (n + 1) * 12 + mn.
    */
   private double setUTCMonth(halctype mnth, halctype date)
      throws halcexcep
   {
      double mon = (TypeConverter.toNumber(mnth)).d;
      double d = (TypeConverter.toNumber(date)).d;

      if (!Double.isNaN(mon) && !Double.isNaN(d))
      {
         // check how the month changes so that we can set
         // it correctly accordingly to UTC, if we don't
         // do this, we will get wrong date values
         long mn = (long) mon;
         long dd = (long) d;

         int prevOffset = tzOffset;

         // If the JavaVM is ahead of UTC time then subtract the time
         // difference from the current local time to obtain UTC time
         if (tzOffset >= 0)
         {
            // At or east of UTC the month and day go to setComponents unchanged, and
            // setYearMonthDay folds any overflow.
            setComponents(year, mn, dd, hours, minutes, seconds, milliseconds);
         }
         // If the JavaVM is behind of UTC time then add the time difference
         // to the current local time to obtain UTC time
         if (tzOffset < 0)
         {
            // If the month is POSITIVE (>= 0)
            if (mn >= 0)
            {
               setComponents(year, mn, dd, hours, minutes, seconds, milliseconds);
            }
            else // month is < 0                               
            {
               int intYear = getUTCFullYear();
               if (hours + Math.abs(tzOffset / 60) < 24)
               {

                  // The "n" is needed in order to compute the year
                  long n = (Math.abs(mn) - (Math.abs(mn) % 12)) / 12;
                  // For mn -14: n is 1, so the year drops by 2 and the month is 24 - 14 = 10,
                  // November.
                  setComponents((year - n - 1), ((n + 1) * 12 + mn), dd,
                     hours, minutes, seconds, milliseconds);
               }
               else if (intYear != year)
               {
                  // If the Utc year is not of current local time year then
                  // the next available month is the current year
                  setComponents(year, 11 + mn, dd, hours, minutes, seconds,
                     milliseconds);
               }
               else
               {
                  setComponents(year, mn, dd, hours, minutes, seconds,
                     milliseconds);
               }
            }
         }

         // compare the time zone difference after new month change
         // This comparison is needed to handle the daylight savings
         if (prevOffset > tzOffset)
         {
            // Offsets are compared after the month is set; a drop, say from 120 to 60, takes an
            // hour off and a rise adds one.
            setComponents(year, month, day, hours - 1, minutes, seconds,
               milliseconds);
         }
         else if (prevOffset == tzOffset && dstBackward)
         {
            setComponents(year, month, day + 1, hours, minutes, seconds,
               milliseconds);
            dstBackward = false;
         }
         else if (prevOffset < tzOffset)
         {
            setComponents(year, month, day, hours + 1, minutes, seconds,
               milliseconds);
         }
         double time = getTime();
         if (!invalid)
         {
            result.d = time;
            return time;
         }
         result.d = Double.NaN;
         return Double.NaN;
      }
      invalid = true;
      return Double.NaN;
   }

   private double setUTCSeconds(halctype s)
      throws halcexcep
   {
      // recreate the corresponding two argument set
      // up method call
      halctype msec = new halctype();
      msec.type = 5;
      msec.d = milliseconds;

      return setUTCSeconds(s, msec);
   }

   /**
    * Replaces seconds and milliseconds; a whole-minute offset leaves them the same in local and
    * UTC time.
    */
   private double setUTCSeconds(halctype s, halctype ms)
      throws halcexcep
   {
      // get the parameter seconds to set the UTC time
      // and the milliseconds also
      double second = (TypeConverter.toNumber(s)).d;
      double millisec = (TypeConverter.toNumber(ms)).d;

      // check that the two are not NaN
      if (Double.isNaN(second) || Double.isNaN(millisec))
      {
         invalid = true;
         return Double.NaN;
      }
      setComponents(year, month, day, hours, minutes, (long) second,
         (long) millisec);
      double time = getTime();
      if (!invalid)
      {
         result.d = time;
         return time;
      }
      result.d = Double.NaN;
      return Double.NaN;
   }

   /**
    * Two-digit form: 0 to 99 become 1900 to 1999, so 95 gives 1995, and any other value, such as
    * 2024 or -5, is used as is. Month, day and time are kept, so February 29 rolls to March 1 in a
    * common year.
    */
   private double setYear(halctype yr)
      throws halcexcep
   {
      double year = (TypeConverter.toNumber(yr)).d;
      long n = -1;

      // check if the year is NaN, then return NaN for a num value
      if (Double.isNaN(year))
      {
         invalid = true;
         return Double.NaN;
      }

      // set the value for the yr, 0..99 means 1900..1999
      if ((long) year >= 0 && (long) year < 100)
      {
         long num = (long) year;
         setComponents((1900 + num), month, day, hours, minutes, seconds, milliseconds);
         double time = getTime();
         if (!invalid)
         {
            result.d = time;
            return time;
         }
         result.d = Double.NaN;
         return Double.NaN;
      }
      else
      {
         long yearnum = (long) year;
         setComponents(yearnum, month, day, hours, minutes, seconds, milliseconds);
         double time = getTime();
         if (!invalid)
         {
            result.d = time;
            return time;
         }
         result.d = Double.NaN;
         return Double.NaN;
      }
   }

   /**
    * Turns a year, a month of any sign and a day of any sign into a valid year, 0-based month and
    * 1-based day in the fields. The month is folded into 0 to 11 first, with its carry added to
    * the year. The day is then walked forward through month lengths while too large and backward
    * while negative, and a day of 0 means the last day of the previous month.
    */
   private void setYearMonthDay(long year, long month, long date)
   {
      // check if date is not in range, it means that there's
      // a month overflow or not overflow, so we need to recompute
      // the year, month and day values accordingly

      // define helper variables
      long leftOver = -1;
      long n = -1;
      long m = Math.abs(month);

      if (month > 0)
      {
         // For month 13: leftOver is 1 and n is 1, so (2023, 13) becomes February 2024.
         leftOver = month % 12;
         n = (month - leftOver) / 12;
         month = leftOver;
         year = year + n;
      }
      else if (month < 0)
      {
         leftOver = m % 12;
         n = -1;
         long newMonthIndex;
         if (month % 12 != 0)
         {
            // For month -1: -1 % 12 is -1, giving index 11, and the year drops by (1 - 1) / 12 + 1
            // = 1; month -12 leaves index 0 and drops exactly one year.
            newMonthIndex = 12 + (month % 12);
         }
         else
         {
            newMonthIndex = 0;
         }
         // the number of years is distance away from the
         // current months and years
         if (leftOver != 0)
         {
            year = year - ((m - leftOver) / 12 + 1);
         }
         else
         {
            year = year - (m - leftOver) / 12;
         }
         month = newMonthIndex;
      }

      // initialize a counter
      long i = 0;

      if (isLeapYear(year))
      {
         // initialize local variables from the month info
         long monthBound = daysPerLeapMonth[(int) month];
         long newMonth = month;
         long newYear = year;
         long newDate = date;

         if (newDate > monthBound)
         {
            // For (2024, 0, 60): 60 - 31 = 29 moves to February, whose leap bound is 29, so the
            // result is February 29, 2024.
            while (newDate > monthBound)
            {
               // the date now must deduct the no. of days in this month
               newDate = newDate - monthBound;
               // set the new bounds
               if (newMonth == 11)
               {
                  newMonth = 0;
                  newYear = newYear + 1;
               }
               else
               {
                  newMonth = newMonth + 1;
               }
               // check if the new year is a leap year or not
               if (isLeapYear(newYear))
               {
                  monthBound = daysPerLeapMonth[(int) newMonth];
               }
               else
               {
                  monthBound = daysPerMonth[(int) newMonth];
               }
            }
         }
         // if the date is < 0
         if (newDate < 0)
         {
            // take account for the negative value of date
            long prevBound;
            if (newMonth != 0)
            {
               prevBound = daysPerLeapMonth[(int) newMonth - 1];
            }
            else
            {
               prevBound = 31;
            }
            // Adding the previous month's length climbs toward zero: (2024, 2, -1) adds February's
            // 29 to give 28 and moves to February, so the date is February 28, 2024.
            while (newDate < 0)
            {
               // add the negative day here
               newDate = newDate + prevBound;
               // set the new bounds for month and year
               if (newMonth == 0)
               {
                  newMonth = 11;
                  newYear = newYear - 1;
               }
               else
               {
                  newMonth = newMonth - 1;
               }
               // in January the previous month is December with 31 days
               if (newMonth == 0)
               {
                  prevBound = 31;
               }
               else
               {
                  if (isLeapYear(newYear - 1))
                  {
                     prevBound = daysPerLeapMonth[(int) newMonth - 1];
                  }
                  else
                  {
                     prevBound = daysPerMonth[(int) newMonth - 1];
                  }
               }
            }
         }
         // Day 0 maps to the last day of the previous month: (2024, 0, 0) gives December 31, 2023
         // and (2024, 2, 0) gives February 29.
         if (newDate == 0)
         {
            if (newMonth == 0)
            {
               // that's the last day in Dec of the previous year
               this.month = 11;
               this.year = (int) newYear - 1;
               this.day = 31;
            }
            else if (isLeapYear(newYear))
            {
               // last day of the previous month
               this.month = (int) newMonth - 1;
               this.day = daysPerLeapMonth[this.month];
               this.year = (int) newYear;
            }
            else
            {
               // last day of the previous month
               this.month = (int) newMonth - 1;
               this.day = daysPerMonth[this.month];
               this.year = (int) newYear;
            }
         }
         else
         {
            // set for the newDate value
            this.year = (int) newYear;
            this.month = (int) newMonth;
            this.day = (int) newDate;
         }
      }
      else
      {
         // initialize local variables from the month info
         long monthBound = daysPerMonth[(int) month];
         long newMonth = month;
         long newYear = year;
         long newDate = date;

         if (newDate > monthBound)
         {
            // For (2023, 0, 60): 60 - 31 = 29 moves to February, then 29 - 28 = 1 moves to March,
            // giving March 1, 2023.
            while (newDate > monthBound)
            {
               // the date now must deduct the no. of days in this month
               newDate = newDate - monthBound;
               // set the new bounds for the month
               if (newMonth == 11)
               {
                  newMonth = 0;
                  newYear = newYear + 1;
               }
               else
               {
                  newMonth = newMonth + 1;
               }
               // check if the new year is a leap year or not
               if (isLeapYear(newYear))
               {
                  monthBound = daysPerLeapMonth[(int) newMonth];
               }
               else
               {
                  monthBound = daysPerMonth[(int) newMonth];
               }
            }
         }
         // if the date is < 0
         if (newDate < 0)
         {
            // take account for the negative value of date
            long prevBound;
            if (newMonth != 0)
            {
               prevBound = daysPerMonth[(int) newMonth - 1];
            }
            else
            {
               prevBound = 31;
            }
            while (newDate < 0)
            {
               // add the negative day here
               newDate = newDate + prevBound;
               // set the new bounds
               if (newMonth == 0)
               {
                  newMonth = 11;
                  newYear = newYear - 1;
               }
               else
               {
                  newMonth = newMonth - 1;
               }
               if (newMonth == 0)
               {
                  // in January the previous month is December with 31 days
                  prevBound = 31;
               }
               else
               {
                  // check if the year is leap year
                  if (isLeapYear(newYear))
                  {
                     prevBound = daysPerLeapMonth[(int) newMonth - 1];
                  }
                  else
                  {
                     prevBound = daysPerMonth[(int) newMonth - 1];
                  }
               }
            }
         }

         if (newDate == 0)
         {
            if (newMonth == 0)
            {
               // that's the last day in Dec of the previous year
               this.month = 11;
               this.year = (int) newYear - 1;
               this.day = 31;
            }
            else if (isLeapYear(newYear))
            {
               // last day of the previous month
               this.month = (int) newMonth - 1;
               this.day = daysPerLeapMonth[this.month];
               this.year = (int) newYear;
            }
            else
            {
               // last day of the previous month
               this.month = (int) newMonth - 1;
               this.day = daysPerMonth[this.month];
               this.year = (int) newYear;
            }
         }
         else
         {
            // set for the newDate value
            this.year = (int) newYear;
            this.month = (int) newMonth;
            this.day = (int) newDate;
         }
      }
   }

   /**
    * Gregorian rule: 2024 and 2000 are leap years, while 1900 and 2023 are not. Negative years
    * follow the same arithmetic, since each test only compares a remainder with zero.
    */
   private static boolean isLeapYear(long year)
   {
      if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0)
      {
         return true;
      }
      return false;
   }

   /**
    * Builds text like 'Sun, 5 Jan 1997 17:03:07 UTC' from the UTC getters. The day of the month is
    * not padded, while hours, minutes and seconds are padded to two digits; a negative year is
    * printed as its magnitude plus one followed by B.C, so -1 prints as 2 B.C.
    */
   private String toGMTString()
   {
      // define variables
      String day = null;

      // get the individual year, time zone parts
      int year = getUTCFullYear();
      int date = getUTCDate();
      int month = getUTCMonth();
      int hour = getUTCHours();
      int dayOfWeek = getUTCDay();
      int minute = getUTCMinutes();

      // now append as what the GMT time should be in string form
      switch (dayOfWeek)
      {
      case 0:
         day = "Sun,";
         break;
      case 1:
         day = "Mon,";
         break;
      case 2:
         day = "Tue,";
         break;
      case 3:
         day = "Wed,";
         break;
      case 4:
         day = "Thu,";
         break;
      case 5:
         day = "Fri,";
         break;
      // Any weekday number other than 0 to 5 prints Sat.
      default:
         day = "Sat,";
         break;
      }
      // append the day part to the gmt
      day = day + " " + date + " ";
      switch (month)
      {
      case 0:
         day += "Jan";
         break;
      case 1:
         day += "Feb";
         break;
      case 2:
         day += "Mar";
         break;
      case 3:
         day += "Apr";
         break;
      case 4:
         day += "May";
         break;
      case 5:
         day += "Jun";
         break;
      case 6:
         day += "Jul";
         break;
      case 7:
         day += "Aug";
         break;
      case 8:
         day += "Sep";
         break;
      case 9:
         day += "Oct";
         break;
      case 10:
         day += "Nov";
         break;
      case 11:
         day += "Dec";
         break;
      }
      if (year >= 0)
      {
         day = day + " " + year + " ";
      }
      else
      {
         day = day + " " + (Math.abs(year) + 1) + " B.C ";
      }
      // format the time
      if (hour < 10)
      {
         day = day + "0" + hour + ":";
      }
      else
      {
         day = day + hour + ":";
      }
      if (minute < 10)
      {
         day = day + "0" + minute + ":";
      }
      else
      {
         day = day + minute + ":";
      }
      // seconds is the stored field; with a whole-minute offset it is also the UTC second.
      if (seconds < 10)
      {
         day = day + "0" + seconds + " UTC";
      }
      else
      {
         day = day + seconds + " UTC";
      }
      return day;
   }

   /**
    * Local fields as MM/dd/yyyy HH:mm:ss ending with a line feed, e.g. '03/05/2024 09:07:02'; a
    * negative year prints as its magnitude plus one followed by B.C.
    */
   private String toLocaleString()
   {
      // format is like: 12/15/2002 15:40:15
      String date = "";

      // get the month
      int month = getMonth() + 1;
      if (month < 10)
      {
         date = date + "0" + month + "/";
      }
      else
      {
         date = date + month + "/";
      }

      // get the day
      int day = getDate();
      if (day < 10)
      {
         date = date + "0" + day + "/";
      }
      else
      {
         date = date + day + "/";
      }

      // get the year
      int year = getFullYear();
      if (year >= 0)
      {
         date = date + year + " ";
      }
      else
      {
         date = date + (Math.abs(year) + 1) + " B.C ";
      }

      // get the hours
      int hour = getHours();
      if (hour < 10)
      {
         date = date + "0" + hour + ":";
      }
      else
      {
         date = date + hour + ":";
      }

      // get the minute
      int minute = getMinutes();
      if (minute < 10)
      {
         date = date + "0" + minute + ":";
      }
      else
      {
         date = date + minute + ":";
      }

      // get the seconds
      int second = getSeconds();
      if (second < 10)
      {
         date = date + "0" + second + "\n";
      }
      else
      {
         date = date + second + "\n";
      }

      return date;
   }

   /**
    * Local text like 'Sun Jan 5 09:03:07 PST 1997', or NaN for an invalid date. The zone part is a
    * standard name for four offsets when tzOffset equals rawZoneOffset, a daylight name for four
    * others when it differs, or UTC for offset 0. Any other offset prints UTC followed by a signed
    * hhmm offset.
    */
   public String toString()
   {
      if (invalid)
      {
         return "NaN";
      }

      // get all the different portions of the datestr
      String defaultStr = null;
      // get the year
      int year = getFullYear();
      // get the day
      int day = getDate();
      // get the month
      int month = getMonth();
      // get the hours
      int hour = getHours();
      // get the day of the week
      int dayOfWeek = getDay();

      // format the time zone offset
      String timeOffset = null;
      int hrs = -1;
      if (tzOffset < 0)
      {
         // hrs is the whole hours of the offset's magnitude; for tzOffset 330, hrs is 5 and the
         // minute part 30 gives '+0530 ', and for -480 the result is '-0800 '.
         hrs = (Math.abs(tzOffset) - (Math.abs(tzOffset) % 60)) / 60;
      }
      else
      {
         hrs = (tzOffset - (tzOffset % 60)) / 60;
      }
      // A part-hour offset appends its minutes after the hours, so 330 gives +0530; a whole-hour
      // offset appends 00.
      if (tzOffset % 60 != 0)
      {
         if (tzOffset < 0)
         {
            if (hrs < 10)
            {
               timeOffset = "-0" + hrs + (-tzOffset % 60) + " ";
            }
            else
            {
               timeOffset = "-" + hrs + (-tzOffset % 60) + " ";
            }
         }
         else
         {
            if (hrs < 10)
            {
               timeOffset = "+0" + hrs + (tzOffset % 60) + " ";
            }
            else
            {
               timeOffset = "+" + hrs + (tzOffset % 60) + " ";
            }
         }
      }
      else
      {
         if (tzOffset < 0)
         {
            if (hrs < 10)
            {
               timeOffset = "-0" + hrs + "00 ";
            }
            else
            {
               timeOffset = "-" + hrs + "00 ";
            }
         }
         else
         {
            if (hrs < 10)
            {
               timeOffset = "+0" + hrs + "00 ";
            }
            else
            {
               timeOffset = "+" + hrs + "00 ";
            }
         }
      }

      // get the day of week first
      switch (dayOfWeek)
      {
      case 0:
         defaultStr = "Sun ";
         break;
      case 1:
         defaultStr = "Mon ";
         break;
      case 2:
         defaultStr = "Tue ";
         break;
      case 3:
         defaultStr = "Wed ";
         break;
      case 4:
         defaultStr = "Thu ";
         break;
      case 5:
         defaultStr = "Fri ";
         break;
      default:
         defaultStr = "Sat ";
         break;
      }
      switch (month)
      {
      case 0:
         defaultStr += "Jan";
         break;
      case 1:
         defaultStr += "Feb";
         break;
      case 2:
         defaultStr += "Mar";
         break;
      case 3:
         defaultStr += "Apr";
         break;
      case 4:
         defaultStr += "May";
         break;
      case 5:
         defaultStr += "Jun";
         break;
      case 6:
         defaultStr += "Jul";
         break;
      case 7:
         defaultStr += "Aug";
         break;
      case 8:
         defaultStr += "Sep";
         break;
      case 9:
         defaultStr += "Oct";
         break;
      case 10:
         defaultStr += "Nov";
         break;
      case 11:
         defaultStr += "Dec";
         break;
      }
      defaultStr = defaultStr + " " + day + " ";
      // append the hours
      if (hour < 10)
      {
         defaultStr = defaultStr + "0" + hour + ":";
      }
      else
      {
         defaultStr = defaultStr + hour + ":";
      }
      // append the minutes
      if (minutes < 10)
      {
         defaultStr = defaultStr + "0" + minutes + ":";
      }
      else
      {
         defaultStr = defaultStr + minutes + ":";
      }
      // format the seconds and the time zone name, standard time when
      // the offset equals the raw offset, daylight time otherwise
      if (tzOffset == rawZoneOffset)
      {
         // Standard time: a zone at -480 prints PST, and one at 60 prints 'UTC+0100 ' before the
         // year.
         if (seconds < 10)
         {
            switch (tzOffset)
            {
            case -480:
               defaultStr = defaultStr + "0" + seconds + " PST";
               break;
            case -420:
               defaultStr = defaultStr + "0" + seconds + " MST";
               break;
            case -360:
               defaultStr = defaultStr + "0" + seconds + " CST";
               break;
            case -300:
               defaultStr = defaultStr + "0" + seconds + " EST";
               break;
            case 0:
               defaultStr = defaultStr + "0" + seconds + " UTC";
               break;
            default:
               defaultStr = defaultStr + "0" + seconds + " UTC" + timeOffset;
               break;
            }
         }
         else
         {
            switch (tzOffset)
            {
            case -480:
               defaultStr = defaultStr + seconds + " PST";
               break;
            case -420:
               defaultStr = defaultStr + seconds + " MST";
               break;
            case -360:
               defaultStr = defaultStr + seconds + " CST";
               break;
            case -300:
               defaultStr = defaultStr + seconds + " EST";
               break;
            case 0:
               defaultStr = defaultStr + seconds + " UTC";
               break;
            default:
               defaultStr = defaultStr + seconds + " UTC" + timeOffset;
               break;
            }
         }
      }
      else
      {
         // tzOffset differs from the raw offset, so daylight names are used, and -420 prints PDT.
         // Any other offset, including a zone east of UTC during daylight time, prints UTC with
         // the signed offset.
         if (seconds < 10)
         {
            switch (tzOffset)
            {
            case -420:
               defaultStr = defaultStr + "0" + seconds + " PDT";
               break;
            case -360:
               defaultStr = defaultStr + "0" + seconds + " MDT";
               break;
            case -300:
               defaultStr = defaultStr + "0" + seconds + " CDT";
               break;
            case -240:
               defaultStr = defaultStr + "0" + seconds + " EDT";
               break;
            case 0:
               defaultStr = defaultStr + "0" + seconds + " UTC";
               break;
            default:
               defaultStr = defaultStr + "0" + seconds + " UTC" + timeOffset;
               break;
            }
         }
         else
         {
            switch (tzOffset)
            {
            case -420:
               defaultStr = defaultStr + seconds + " PDT";
               break;
            case -360:
               defaultStr = defaultStr + seconds + " MDT";
               break;
            case -300:
               defaultStr = defaultStr + seconds + " CDT";
               break;
            case -240:
               defaultStr = defaultStr + seconds + " EDT";
               break;
            case 0:
               defaultStr = defaultStr + seconds + " UTC";
               break;
            default:
               defaultStr = defaultStr + seconds + " UTC" + timeOffset;
               break;
            }
         }
      }
      // append the year
      if (year >= 0)
      {
         // The year comes last, after the zone text; a negative year prints as its magnitude plus
         // one followed by B.C.
         defaultStr += " " + year;
      }
      else
      {
         defaultStr += " " + (Math.abs(year) + 1) + " B.C";
      }
      // return the default datestr
      return defaultStr;
   }

   /**
    * Gives the same text as toGMTString.
    */
   private String toUTCString()
   {
      return toGMTString();
   }

}
